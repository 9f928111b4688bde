/*
 * Turns the Success and Failure row lists that an HrznReplTest holds in its ddHash into
 * detailed-diagnosis lines, then uploads them through the inherited uploadResults. Both methods
 * follow the same path: look up their key, skip short rows, split column 1 into domain and host,
 * join the fields with fieldSep, call addLine for each row, then upload. Success lines end with
 * the literal -5, while failure lines end with the readme words from index 4 onward.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Extends EgTest_DD to build the detailed diagnosis for Horizon replication
 * success and failure data. Each row is added with addLine() and the
 * collected results are then uploaded.
 */

public class HrznReplTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the latest uploadResults call from either method, and stays false until
	 * an upload returns true.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Gates the console prints of each built line and of the upload result.
	 */
	boolean isDebugOn = false;

	public HrznReplTest_DD(String entityName) {
		super(entityName);
	}


	public void No_of_success_dd(String str1, String str2, String str3,
			String str4, String str5, String str6, String str7,
			String str8, String str9, String str10, EgTest testObj){

		ArrayList successHt = null;

		try{

			Hashtable ddHash = ((HrznReplTest)testObj).ddHash; //retrieve the completed look up data

			// A missing or empty map, or no Success key, returns here before the upload step, so
			// nothing is uploaded for this run.
			if(ddHash == null || ddHash.size() == 0 || !ddHash.containsKey("Success")){
				return;
			}

			ArrayList rows = (ArrayList)ddHash.get("Success");

			if(rows == null || rows.size() == 0){
				return;
			}

			int total = rows.size();

			for(int i=0; i<total; i++){

				ArrayList values = (ArrayList)rows.get(i);

				// Rows need at least host, host info and an outcome at index 3, and shorter rows
				// are skipped silently.
				if(values == null || values.size() < 4){
					continue;
				}


				String hostName = (String)values.get(0);
				
				//host info
				String hostDomInfo = (String)values.get(1);
				String domainName = "";
				String hostNameVal = "";
				
				// Splits on the backslash. For example, CORP\host1 via gw gives domain CORP and,
				// after trim and upper-casing, HOST1 VIA GW, which the VIA check cuts to HOST1 by
				// stopping one character before VIA to drop the space. Without a backslash the
				// whole value becomes the domain part and the host is unknown.
				if(hostDomInfo.indexOf("\\") > -1){
					
					StringTokenizer strVal = new StringTokenizer(hostDomInfo, "\\");
					domainName = strVal.nextToken();
					hostNameVal = strVal.nextToken().trim().toUpperCase();
					
					if(hostNameVal.indexOf("VIA") > -1) {
						hostNameVal = hostNameVal.substring(0,(hostNameVal.indexOf("VIA"))-1);
					}
					
					hostDomInfo = domainName + fieldSep + hostNameVal;
				}else{					
					hostDomInfo =  hostDomInfo + fieldSep + "unknown";
				}

				String replicationOutCome = (String)values.get(3);

				String line = hostName + fieldSep + hostDomInfo + fieldSep + replicationOutCome + fieldSep + -5;

				if (isDebugOn) {
					System.out.println("[HrznReplTest_DD] success data--> " + line);
				}//end of if

				this.addLine(line);
			}
		}catch(Exception e){
			this.logToErrorFile("ERROR", EgInstallInfo.getStackTraceAsString(e));
		}

		//	upload the fact, dimension table results to Database by calling super class method
		try {
			uploadStatus = uploadResults(str1,str2,str4,str5,str6,str7,str8,str9,str10);
			if (isDebugOn) {
				System.out.println("[HrznReplTest_DD]uploadStatus--> "+uploadStatus);
			}
			if(uploadStatus){
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error","Exception while uploading");
		}

	}

	public void No_of_failure_dd(String str1, String str2, String str3,
			String str4, String str5, String str6, String str7,
			String str8, String str9, String str10, EgTest testObj){

		ArrayList failureHt = null;

		try{

			Hashtable ddHash = ((HrznReplTest)testObj).ddHash; //retrieve the completed look up data

			// Same early return as the success path: without a Failure list nothing is uploaded.
			if(ddHash == null || ddHash.size() == 0 || !ddHash.containsKey("Failure")){
				return;
			}

			ArrayList failureRows = (ArrayList)ddHash.get("Failure");

			if(failureRows == null || failureRows.size() == 0){
				return;
			}

			int total = failureRows.size();

			for(int i=0; i<total; i++){

				ArrayList values = (ArrayList)failureRows.get(i);
				
				if(values == null || values.size() < 4){
					continue;
				}

				String hostName = (String)values.get(0);
				
				//host info
				String hostDomInfo = (String)values.get(1);
				String domainName = "";
				String hostNameVal = "";
				
				if(hostDomInfo.indexOf("\\") > -1){
					
					StringTokenizer strVal = new StringTokenizer(hostDomInfo, "\\");
					domainName = strVal.nextToken();
					hostNameVal = strVal.nextToken().trim().toUpperCase();
					
					if(hostNameVal.indexOf("VIA") > -1) {
						hostNameVal = hostNameVal.substring(0,(hostNameVal.indexOf("VIA"))-1);
					}
					
					hostDomInfo = domainName + fieldSep + hostNameVal;
				}else{					
					hostDomInfo =  hostDomInfo + fieldSep + "unknown";
				}

				String replicationOutCome = (String)values.get(3);
				
				//Readme info
				int readMeStrSize = values.size();
				String finalReadmeStr = "";
				
				// Columns from index 4 onward are the readme words. For the row [h, CORP\x, n,
				// Failed, disk, full] the loop builds "disk full " and the trim removes the
				// trailing space. A row of exactly four values gives an empty readme.
				for ( int j=4; j<readMeStrSize; j++ ){
					
					String readMeStrComp = (String)values.get(j);
					finalReadmeStr = finalReadmeStr + readMeStrComp + " ";
				}
				
				finalReadmeStr = finalReadmeStr.trim();

				String line = hostName + fieldSep + hostDomInfo + fieldSep + replicationOutCome + fieldSep + finalReadmeStr;

				if (isDebugOn) {
					System.out.println("[HrznReplTest_DD] failure data--> " + line);
				}//end of if

				this.addLine(line);
			}
		}catch(Exception e){
			this.logToErrorFile("ERROR", EgInstallInfo.getStackTraceAsString(e));
		}

		//	upload the fact, dimension table results to Database by calling super class method
		try {
			uploadStatus = uploadResults(str1,str2,str4,str5,str6,str7,str8,str9,str10);
			if (isDebugOn) {
				System.out.println("[HrznReplTest_DD]uploadStatus--> "+uploadStatus);
			}
			if(uploadStatus){
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error","Exception while uploading");
		}

	}

}
