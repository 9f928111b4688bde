/*
 * Copies the lines stored under a key in the test object's numOfVolumes_Dd table into this result
 * via addLine, then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrNtAppCpctyPlTest_DD extends EgTest_DD {
	
	
	boolean uploadStatus=false;
	
	AzrNtAppCpctyPlTest azrNtAppCpctyPlTest = null;
	
	public AzrNtAppCpctyPlTest_DD(String object) {
		super(object);
	}
	
	public void numofvolumes_dd(String testId, String os, String column2, String browser, String resultsObject, String extra, String key, String column7,
			String column8, String column9, EgTest egtest){
		try{ 
			azrNtAppCpctyPlTest = (AzrNtAppCpctyPlTest) egtest;
			Hashtable numOfVolumes_Dd = azrNtAppCpctyPlTest.numOfVolumes_Dd;
			if(numOfVolumes_Dd!=null && numOfVolumes_Dd.size()>0){
				String realInfo = key;
				// A leading "+" is dropped before lookup, so keys "+abc" and "abc" find the same
				// list.
				if(realInfo.startsWith("+")){
					realInfo = realInfo.substring(1);
				}
				
				ArrayList list = (ArrayList) numOfVolumes_Dd.get(realInfo);
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						String line = (String) list.get(i);
						// Null or blank entries are skipped, but kept lines are added untrimmed.
						if(line!=null && line.trim().length()>0)
							addLine(line);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Separate try block, so the upload still runs when the lookup above throws.
		try{
			uploadStatus = uploadResults(testId, os, browser, resultsObject, extra, key, column7, column8, column9);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	
	

}
