/*
 * Builds GPU utilization detail rows for one entry of the test's ddHash and uploads them. The key
 * is parent1 with any leading "+" removed; its value is a list of per-process rows, which EgSorter
 * orders on element 4, the average utilization, as Doubles in descending order. Each row with at
 * least 13 elements is written with addLine in a different column order. uploadResults runs
 * whether or not any rows were built.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAGPUAppTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false ;

	public CtxXcXAGPUAppTest_DD(String logFileLoc) {
		super(logFileLoc);
	}
	
	public void GPU_utilization_dd(
		    String logFileLoc1,
		    String testFileLoc1,
		    String personality1, 
		    String language1, 
		    String log_file_threshold1, 
		    String egLogSizeLimit1,
		    String parent1, 
		    String egCopyThreshold1, 
		    String myLogLevel1, 
		    String logType1, 
		    EgTest copy)
		  {
		        
		    
			Hashtable ddHash = null;
			
			try {
				CtxXcXAGPUAppTest test = (CtxXcXAGPUAppTest)copy;
				ddHash = test.ddHash;
				
				// A missing or empty hash, key entry or sorted list returns without uploading.
				if (ddHash == null || ddHash.size() == 0) {
					return;
				}
				 String md5Digest = parent1 ;
				   
				   if (md5Digest.startsWith("+")) {
					   md5Digest = parent1.substring(1,parent1.length());
				   }
				   
				   ArrayList aListVal = (ArrayList)ddHash.get(md5Digest);
				   if (aListVal == null || aListVal.size() == 0) {
				       return ;
				   }
				  
				  EgSorter sorter = new EgSorter(aListVal, 4);
                  ArrayList sortedList = (ArrayList)sorter.sort(4, "Double", "desc");
                  if (sortedList == null || sortedList.size() == 0) {
                            return ;
                  }
				   
				  for (int i=0; i< sortedList.size(); i++) {
					  
					  ArrayList dataLine = (ArrayList)sortedList.get(i);
					  
					  if (dataLine != null && dataLine.size() >= 13) {
						  
						  Long pid = (Long)dataLine.get(0);
						  Long epochVal = (Long)dataLine.get(1);
						  String sessionName = (String)dataLine.get(2);
						  Double numSamples = (Double)dataLine.get(3);
	
						  Double avgUtil = (Double)dataLine.get(4);
						  Double maxUtil = (Double)dataLine.get(5);
						  Double minUtil = (Double)dataLine.get(6);
						  Double installedMem = (Double)dataLine.get(7);
						  Double freeMem = (Double)dataLine.get(8);
						  Double avgMem = (Double)dataLine.get(9);
						  Double startTime = (Double)dataLine.get(10);
						  String fullPath = (String)dataLine.get(11);
						  String appName = (String)dataLine.get(12);
						  fullPath.toLowerCase();
						  // The output order is epoch, pid, session, samples, average, maximum,
						  // average memory, start time, path, application, minimum, installed
						  // memory and free memory.
						  String newDataLine =  epochVal + fieldSep + pid + fieldSep + sessionName + fieldSep + numSamples + fieldSep + avgUtil +
						                        fieldSep + maxUtil + fieldSep + avgMem + fieldSep + startTime + fieldSep + fullPath + fieldSep + appName 
						                        + fieldSep + minUtil + fieldSep + installedMem + fieldSep + freeMem ;
						  addLine(newDataLine) ;
					  }
				  }
				   
			} catch (Exception e){
				
			}
			
			// An exception while building rows ends that stage, but rows already added still go to
			// this upload.
			try {
				 uploadStatus = uploadResults( 
				         logFileLoc1,
				         testFileLoc1,
				         language1,
				         log_file_threshold1,
				         egLogSizeLimit1,
				         parent1,
				         egCopyThreshold1,
				         myLogLevel1,
				         logType1) ;
				if (uploadStatus) {
				}
			} catch (Exception e) {
				e.printStackTrace() ;
				logToErrorFile ("Error" , "Exception while uploading") ;
			}
			
	  }

}
