/*
 * Builds detail lines for one trace key from rows an MRUMTraceTest stored in ddTraceHT, and then
 * uploads them. no_of_hits_dd strips the leading '+' from info to find the rows. It trims them
 * with getFiltedDDList to the topDDCount slowest by the index-8 execution time, writes sixteen
 * fields per row via addLine, and calls uploadResults last. entity is static, so the last
 * constructed instance sets the label used in error logs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MRUMTraceTest_DD extends EgTest_DD{
	 boolean uploadStatus=false;
	 private MRUMTraceTest obj = null;
	 public static String entity = "";
	 public MRUMTraceTest_DD(String testType) {
		 super(testType);
		 entity = testType;
	 }
	 /**
	  * Adds the detailed diagnosis lines for the given info and uploads the results.
	  */
		@SuppressWarnings("unchecked")
		public void no_of_hits_dd(String methodName, String measureName, String instanceName, String testName, String portNo, String domainName, String info, String readtime,
				String server, String type, EgTest test) {
			try {
				obj = (MRUMTraceTest) test;
				HashMap ddHashtable = obj.ddTraceHT;
				String topNDDCount = obj.topDDCount;
				
				// An empty map ends the call before the upload step.
				if (ddHashtable == null || ddHashtable.size() == 0){
					return;
				}

				String realInfo = "";
				if(info.startsWith("+"))
					realInfo = info.substring(1, info.length());

				if (ddHashtable != null && ddHashtable.size() > 0){
					ArrayList ddTraceList = (ArrayList) ddHashtable.get(realInfo);
					if (ddTraceList != null){
						// Ordering and trimming happen before the size check below, so a row that
						// is later skipped still takes one of the top-N slots.
						ddTraceList = getFiltedDDList(ddTraceList, topNDDCount);
						for (int i=0; i< ddTraceList.size() ; i++){
							ArrayList ddList= (ArrayList) ddTraceList.get(i);
							// Rows under thirteen entries are skipped. A row of 13 to 18 entries
							// throws on a later index, which the catch logs and which stops the
							// loop.
							if(ddList == null || ddList.size() < 13){
									continue;
								}
								
							String User_Experience = (String)ddList.get(0);
							String device_name =(String)ddList.get(4);
							String os_name = (String)ddList.get(5);
							String os_version = (String)ddList.get(6);
							String country = (String)ddList.get(7);
							String exec_time =(String)ddList.get(8);
							String battery_status = (String)ddList.get(9);
							String battery_charging_type =(String)ddList.get(10);
							String battery_level = (String)ddList.get(11);
							String network_status =(String)ddList.get(12);
							String network_type =(String) ddList.get(13);
							String carrier_name = (String)ddList.get(14);
							String instrumentation_type =(String)ddList.get(15);
							String session_duration = (String)ddList.get(16);
							String user_name = (String)ddList.get(17);
							String attributes = (String)ddList.get(18);

							// The same columns as the SQLite detail line, minus method, activity
							// and query table.
							String ddLine = User_Experience + fieldSep + user_name + fieldSep + device_name + fieldSep + os_name + fieldSep + os_version + fieldSep + country + fieldSep + exec_time +
											fieldSep + battery_status + fieldSep + battery_charging_type + fieldSep + battery_level + fieldSep + network_status + fieldSep + network_type + fieldSep + carrier_name + fieldSep + instrumentation_type 
											+ fieldSep + session_duration + fieldSep + attributes;
							addLine(ddLine);
					     }
					}
				 }
			} catch (Exception e) {
				logToErrorFile("Error", entity, e.toString());
				e.printStackTrace();
			}
			try {
			uploadStatus = uploadResults(methodName, measureName, testName, portNo, domainName, info, readtime, server, type);	
			if (uploadStatus) {
			}else{
			}
			} catch (Exception e) {
					e.printStackTrace();
				logToErrorFile("Error", entity, "Exception while uploading");
			}

		}
		
		/**
		 * Sorts the entries by execution time, longest first, and keeps at most topNDDCount of them.
		 */
		@SuppressWarnings("unchecked")
		private ArrayList getFiltedDDList(ArrayList ddList, String topNDDCount) {
			ArrayList filteredDDList = new ArrayList();
			try {
				// A count or execution time that fails to parse sends control to the catch, which
				// returns the input list untouched.
				int ddCount = Integer.parseInt(topNDDCount);
				int ddListSize = ddList.size();
				ArrayList[] ddListInArray = new ArrayList[ddListSize];

				for (int k = 0; k < ddListSize; k++) {
					ddListInArray[k] = (ArrayList) ddList.get(k);
				}
				// Each later row moves up past any earlier row with a smaller rounded time, giving
				// descending order; times 1.2, 9.6 and 5.0 round to 1, 10 and 5, and end up as 10,
				// 5, 1.
				for (int i = 0; i < ddListSize; i++) {
					for (int j = 0; j < i; j++) {

						ArrayList iAList = ddListInArray[i];
						ArrayList jAList = ddListInArray[j];

						long iexecutionTime = Math.round(Double.parseDouble((String) iAList.get(8)));
						long jexecutionTime = Math.round(Double.parseDouble((String) jAList.get(8)));

						if (iexecutionTime > jexecutionTime) {
							ArrayList tempList = ddListInArray[i];
							ddListInArray[i] =  ddListInArray[j];
							ddListInArray[j] = tempList;
						}
					}
				}
				// Lists no longer than the count come back as the original object in their
				// original order; longer ones keep the first ddCount sorted rows.
				if(ddListSize > ddCount){
					for (int k = 0; k < ddCount; k++) {
						filteredDDList.add(ddListInArray[k]); 
					}
				}
				else{
					filteredDDList = ddList;
				}
				return filteredDDList;

			} catch (Throwable th) {
				th.printStackTrace();
				return ddList;
			}
		}
}
