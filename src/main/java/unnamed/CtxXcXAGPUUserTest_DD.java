/*
 * Builds per-process GPU utilization detail rows for one ddHash entry of CtxXcXAGPUUserTest and
 * uploads them. The lookup, the descending sort on element 4 and the upload work as in the
 * application variant. Here, though, rows need only 12 elements, and the third output column is a
 * display name derived from element 2. Rows are emitted with addLine in sorted order.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAGPUUserTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false ;

	public CtxXcXAGPUUserTest_DD(String logFileLoc) {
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
				CtxXcXAGPUUserTest test = (CtxXcXAGPUUserTest)copy;
				ddHash = test.ddHash;
				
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
					  // Rows with fewer than 12 elements are skipped; element 12, when present,
					  // supplies the name only when test.isShowNvidiaData is off.
					  if (dataLine != null && dataLine.size() >= 12) {
						  
						  Long pid = (Long)dataLine.get(0);
						  Long epochVal = (Long)dataLine.get(1);
						  String ipAddressName = (String)dataLine.get(2);
						  Double numSamples = (Double)dataLine.get(3);
	
						  Double avgUtil = (Double)dataLine.get(4);
						  Double maxUtil = (Double)dataLine.get(5);
						  Double minUtil = (Double)dataLine.get(6);
						  Double installedMem = (Double)dataLine.get(7);
						  Double freeMem = (Double)dataLine.get(8);
						  Double avgMem = (Double)dataLine.get(9);
						  Double startTime = (Double)dataLine.get(10);
						  String fullPath = (String)dataLine.get(11);
						  
						  // With test.isShowNvidiaData on, the lowercased value is cut after its
						  // last backslash. When EgMainAgent.isShowProcessDesc is set, its
						  // extension is also dropped and a description from
						  // EgMainAgent.processNameDescHash replaces it if one exists; for
						  // example, "c:\apps\tool.exe" becomes "tool.exe", then "tool", then its
						  // description.
						  String appName = ipAddressName.toLowerCase() ;
					        if (test.isShowNvidiaData) {
					       
					            int indx = appName.lastIndexOf("\\") ;
					            if (indx > 0) {
					                appName = appName.substring(indx+1) ;
					            }
					            
					            if (EgMainAgent.isShowProcessDesc) {
					                indx = appName.lastIndexOf(".") ;
					                if (indx > 0) {
					                    appName = appName.substring(0, indx) ;
					                }
					                String appDesc = (String)EgMainAgent.processNameDescHash.get(appName.toLowerCase()) ;
					                if (appDesc != null && appDesc.trim().length() > 0) {
					                    appName = appDesc  ;
					                }
					            }
					        } else {
			                      // Otherwise element 12 is used when present, and the unmodified
			                      // element 2 when it is not.
			                      if(dataLine.size() >= 13){
			                         appName = (String)dataLine.get(12) ;
                                  }else{
                                     appName = ipAddressName;
                                  }
			                    }
						  // The output order is epoch, pid, display name, samples, average,
						  // maximum, average memory, start time, the unmodified element 2, path,
						  // minimum, installed memory and free memory.
						  String newDataLine = epochVal + fieldSep + pid + fieldSep + appName + fieldSep + numSamples + fieldSep + avgUtil +
	                                           fieldSep + maxUtil + fieldSep + avgMem + fieldSep + startTime + fieldSep + ipAddressName + fieldSep + fullPath 
	                                           + fieldSep + minUtil + fieldSep + installedMem + fieldSep + freeMem ; 
						  addLine(newDataLine) ;
					  }
				  }
				   
			} catch (Exception e){
				
			}
			
			// This runs even when row building threw; upload failures are printed and logged.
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
