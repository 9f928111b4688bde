/*
 * Turns per-device detail rows gathered by an MRUMResourceTest into separator-joined lines and
 * then uploads them for one measure instance. battery_Charging_dd reads the test's
 * ddCarrierDetailsHt map and picks the row list keyed by info without its leading '+'. It builds
 * one line per row through addLine and calls uploadResults afterwards. The static entity, set by
 * each constructor, labels every error-log entry, so the most recently constructed instance
 * decides that label.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MRUMResourceTest_DD extends EgTest_DD{
	 boolean uploadStatus=false;
	 private MRUMResourceTest obj = null;
	 public static String entity = "";
	 public MRUMResourceTest_DD(String testType) {
		 super(testType);
		 entity = testType;
	 }
	 /**
	  * Adds the detailed diagnosis lines for the given info and uploads the results.
	  */
		public void battery_Charging_dd(String methodName, String measureName, String instanceName, String testName, String portNo, String domainName, String info, String readtime,
				String server, String type, EgTest test) {
			try {
				obj = (MRUMResourceTest) test;
				HashMap ddHashtable = obj.ddCarrierDetailsHt;
				// An empty or missing map returns here, so this call does no upload either.
				if (ddHashtable == null || ddHashtable.size() == 0){
					return;
				}

				String realInfo = "";
				// realInfo is info minus a leading '+'; info without the '+' leaves realInfo
				// empty.
				if(info.startsWith("+"))
					realInfo = info.substring(1, info.length());

				if (ddHashtable != null && ddHashtable.size() > 0){
					ArrayList list = (ArrayList) ddHashtable.get(realInfo);
					if (list != null){
						for (int i=0; i< list.size() ; i++){
							ArrayList ddList= (ArrayList) list.get(i);
							// Rows with fewer than two entries are skipped. A row shorter than the
							// highest index read below throws, and the catch logs it, which ends
							// the loop.
							if(ddList == null || ddList.size() < 2){
									continue;
								}
								
								String deviceId = (String) ddList.get(21);
								String cpu_usage = (String)ddList.get(27);
								String device_Name =(String)ddList.get(4);
								String os_Name = (String)ddList.get(5);
								String os_Version =(String)ddList.get(6);
								String carrier = (String)ddList.get(14);
								String mobile_IP = (String)ddList.get(19);
								String battery_Status =(String)ddList.get(9);
								String batteryCharging_Type = (String)ddList.get(10);
								String battery_Level = (String)ddList.get(11);
								String network_Status = (String)ddList.get(12);
								String network_Type = (String)ddList.get(13);
								String session_Duration = (String)ddList.get(16);
								String userName=(String)ddList.get(17);
								String attributes=(String)ddList.get(18);
								String memory_usage=(String)ddList.get(20)+" (in MB)";

								// Sixteen fields in a fixed column order, with device id first and
								// attributes last, and memory placed between carrier and CPU.
								String ddLine = deviceId+fieldSep + userName + fieldSep + mobile_IP + fieldSep + device_Name + fieldSep + os_Name +fieldSep + os_Version + fieldSep + battery_Status + fieldSep + batteryCharging_Type + fieldSep
										+ battery_Level + fieldSep + network_Status + fieldSep + network_Type + fieldSep + carrier + fieldSep + memory_usage + fieldSep + cpu_usage + fieldSep + session_Duration + fieldSep + attributes;

								addLine(ddLine);
					         }
					     }
				}
			} catch (Exception e) {
				logToErrorFile("Error", entity, e.toString());
				e.printStackTrace();
			}
			// This step is reached even after an exception in the line-building loop, because it
			// sits outside the first try.
			try {
			uploadStatus=uploadResults(methodName, measureName, testName, portNo, domainName, info, readtime, server, type);	
				
				if (uploadStatus) {
				}else{

				}
			} catch (Exception e) {
				e.printStackTrace();
			logToErrorFile("Error", entity, "Exception while uploading");
			}

		}
}
