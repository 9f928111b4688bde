/*
 * Writes drill-down rows for one latency measure from the ddHash of the CtxXcXDTrafficTest passed
 * in, then uploads them. Each row is local IP, remote IP and latency joined by fieldSep and added
 * with addLine before uploadResults runs.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDTrafficTest_DD extends EgTest_DD {
    /**
     * Holds the result of the last upload; it is not updated when Latency_dd returns early.
     */
    public boolean uploadStatus=false;
    
    
    public CtxXcXDTrafficTest_DD(String testName) {
        super(testName);
    }

    public void Latency_dd(String filePath, String filename, String uploadSubDir, String uploadMachineName, String userName, 
    String password, String dirWithTimeStmp,String fileNameWithTime,String measureType,EgTest test ){
        	
        int subColumnCount = 0;
        // This cast is outside the try, so a test of any other type throws out of this method.
        CtxXcXDTrafficTest obj = (CtxXcXDTrafficTest)test;
		
		try {
            
            Hashtable ddHash = obj.ddHash;
            // An empty table, or a measure with no list, returns before the upload step, so
            // nothing is uploaded for it.
            if(ddHash == null || ddHash.size() == 0)
                return;
            
            String key = measureType;
            
            // A leading "+" is dropped, e.g. "+PVS to License Server" looks up "PVS to License
            // Server".
            if(measureType.startsWith("+")){
                key = measureType.substring(1,measureType.length());                
            }
                
            ArrayList ddList= (ArrayList)ddHash.get(key);
            
            String tempStr = "";
            if(ddList == null || ddList.size() == 0){
                return;
            }

            subColumnCount = ddList.size();
            
            for(int index=0;index<subColumnCount;index++){
                
                ArrayList connList = (ArrayList)ddList.get(index);
                if(connList == null || connList.size() < 3){
                    continue;
                }
                
                String localIp = (String)connList.get(0);
                String remoteIp = (String)connList.get(1);
                Double latency = (Double)connList.get(2);
                
                // -5 when no latency was stored, the same unknown marker the collecting test uses.
                Double measureVal = -5d;
                
                if(latency != null){
                    measureVal = (double)latency;
                }
                
                tempStr = localIp+fieldSep+remoteIp+fieldSep+measureVal;
                
                addLine(tempStr);
            }

        }catch(Exception e){
            System.out.println("["+"CtxXcXDTrafficTest_DD"+"] Exception occured while calling the Latency_dd(-) "+e);                
			String err = EgInstallInfo.getStackTraceAsString(e);				
			logToErrorFile("ERROR","CtxXcXDTrafficTest_DD",err);
			e.printStackTrace();
        }
        // Runs even when row building threw, uploading whatever lines were added before the
        // failure.
        try{
            uploadStatus= uploadResults(filePath, filename, uploadSubDir, uploadMachineName, userName, password, dirWithTimeStmp,fileNameWithTime,measureType);
        }catch (Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
        
    }    
}
