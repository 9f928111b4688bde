/*
 * Counts HotSpot crash logs that are new in a folder since the previous run and reports that count
 * as the single measure. The new files and their modification times are left in
 * Hs_err_pid_files_dd for HotSpotErrLogTest_DD. The static logfiles_lmp keeps the previous run's
 * file names and is shared by all instances. The first run only records a baseline and reports -5.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class HotSpotErrLogTest extends GenericTest{
	
    /**
     * "none" means the folder is the install directory's lib subfolder.
     */
    private String filesLocation="none";
    /**
     * Maps a new log's file name to its lastModified millis as a decimal string;
     * HotSpotErrLogTest_DD reads it, and each run after the first clears and refills it.
     */
    public Hashtable Hs_err_pid_files_dd=new Hashtable();
    /**
     * Null until the first computeMeasures call, which is how the baseline run is detected.
     */
    private static ArrayList logfiles_lmp = null;
    
    
	public HotSpotErrLogTest(String[] params) {
		super(params);
		setMeasureCount(1);
		isNewDynamicInfoTest=true;
		filesLocation= getValueForParam("hs_err_pid_files_location");
		// Null, blank, "null" and "none" in any case all fall back to "none".
		if (filesLocation == null || filesLocation.trim().length() == 0 || filesLocation.trim().toLowerCase().equals("null") || filesLocation.trim().equalsIgnoreCase("none")) {
			filesLocation="none";
		}
		
	}
	
	
	
	public void computeMeasures(Hashtable dynamicObj ){
		Hashtable logfiles = new Hashtable();
		ArrayList logFiles = new ArrayList();
		File folder = null ;
		int currentval=0;
		if(filesLocation != null && (!filesLocation.equalsIgnoreCase("none"))) {
			folder=new File(filesLocation);
		} else {
            String installDir = EgInstallInfo.getInstallDir();
            String sep = System.getProperty("file.separator");
            String locDir = installDir+sep+"lib" ;
            folder = new File(locDir);
		}
	       // A missing folder or a null listing leaves the current set empty, so a later run
	       // reports 0 and forgets the old names.
	       if (folder != null && folder.exists()){
	           File[] listOfFiles = folder.listFiles();
	           if(listOfFiles!=null){
		           int nolog=listOfFiles.length;
		           if(nolog >0){
		           for (int i = 0; i < nolog; i++) {
		             if (listOfFiles[i].isFile()) {
		                 String filename = listOfFiles[i].getName();
		                 String lwcfilename=filename.toLowerCase();
		                 // The match is on the lowercased name, so "java_hs_err_pid1234.LOG"
		                 // counts; directories are skipped by the isFile check.
		                 if(lwcfilename.indexOf("hs_err_pid")>-1
		                		 && lwcfilename.endsWith(".log")){
		                	 logFiles.add(filename);
		                	 logfiles.put(filename, listOfFiles[i].lastModified()+"");
		                 }
		           		}
		           	}
		           }
	           }
	           }
	           
	           
	           if(logfiles_lmp == null) {
			       currentval=-5; // skipping data for error files present at agent startup.
			       logfiles_lmp = new ArrayList();
			       if (!logFiles.isEmpty())
			    	   logfiles_lmp.addAll(logFiles);
	           }else {
	           		ArrayList errFiles=new ArrayList();
	           		errFiles.addAll(logFiles);
	           		if (!logfiles_lmp.isEmpty())
	           			errFiles.removeAll(logfiles_lmp);
	           		currentval=errFiles.size();
	           		Hs_err_pid_files_dd.clear();
			    	for(int i=0;i<currentval;i++){
			    		String filename=(String)errFiles.get(i);
			    		if(logfiles.containsKey(filename)){
			    			String lmptime=(String)logfiles.get(filename);
			    			Hs_err_pid_files_dd.put(filename,lmptime);
			    		}
			    	}
			    	
			    	if (!logfiles_lmp.isEmpty())
			    		logfiles_lmp.clear();
			    	// The baseline becomes the current listing, so deleted files drop out of it.
			    	logfiles_lmp.addAll(logFiles);
	           }
	    
			ArrayList measure = new ArrayList();
	        measure.add(new Double(currentval));
	        addNewMeasure(measure);
	 }
	
	
	public void freeTest() {
		// Replaces the map with an empty one rather than clearing it.
		Hs_err_pid_files_dd=new Hashtable();
	}
}
