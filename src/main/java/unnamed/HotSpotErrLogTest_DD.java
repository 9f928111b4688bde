/*
 * Turns HotSpotErrLogTest's Hs_err_pid_files_dd into detail lines, each a file name plus its
 * modification time as yyyy-MM-dd HH:mm:ss, joined by fieldSep. Lines are added in
 * case-insensitive name order and then uploaded through uploadResults. An empty or null map
 * returns before the upload.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

public class HotSpotErrLogTest_DD extends EgTest_DD {
    
	
	boolean uploadStatus=false;
    public HotSpotErrLogTest_DD(String p) {
        super(p);
    }

    public void Hs_err_pid_files_dd(String servername,
            String process_name,
            String ignoredParam,
            String rootDir,
            String port,
            String DID,
            String configDir,
            String customerName,
            String DIinstancename,
            String timeStamp,
            EgTest pgt){
    	
    	try {
    		// The cast of pgt is inside the try, so a test of another type is only logged, and the
    		// upload below is still attempted.
    		Hashtable errFiles= ((HotSpotErrLogTest)pgt).Hs_err_pid_files_dd ;
    		if(errFiles == null || errFiles.size() == 0) {
    			return;
    		}
    		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		ArrayList keySet = new ArrayList();
    		keySet.addAll(errFiles.keySet());
    		Collections.sort(keySet, String.CASE_INSENSITIVE_ORDER);
    		int size=keySet.size();    		
    		for(String fname : (ArrayList<String>)keySet) {
    			String lmptime=(String)errFiles.get(fname);
    		    // The stored string is parsed back to epoch millis and formatted in the JVM's
    		    // default time zone.
    		    String dt1 = format1.format(new Date(Long.parseLong(lmptime)));
    		    addLine(fname + fieldSep + dt1);
    		}
    	}catch(	Exception e) {
    		logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
    	}
        try {
        	// The upload outcome is kept in uploadStatus, and both branches simply return.
        	uploadStatus=uploadResults(servername, process_name, rootDir, port, DID, configDir, customerName, DIinstancename, timeStamp);
        	if(uploadStatus)
        		return;
        	return;
        }catch(Exception e) {
        	logToErrorFile("Error","Exception while uploading HotSpotErrLogTest_DD");
        }
	}
}
