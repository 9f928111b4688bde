/*
 * Reads a report date from the data file, requests the activity report for that one day, and
 * counts entries whose type is "Sign in" or "Sign out", ignoring case. For each counted entry it
 * stores a "~!~"-joined row of six fields in signInDD or signOutDD, limited per list by showNDD,
 * which the constructor derives from Show_N_DD the same way ZoomAPIRoomsTest does. Entries of any
 * other type are neither counted nor stored. After all response strings are read, the date is
 * passed to writeToFile and both counts are published in one addNewMeasure call.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;

public class ZoomAPISignIOTest extends ZoomAPIBase{

	private String reportDate = "";
	/**
	 * -1 stores every row, 0 stores none, a positive value caps each list; unparsable text other
	 * than "all" or "none" gives 10.
	 */
	private int showNDD = -1;
	ArrayList<String> signInDD = new ArrayList<String>();
	ArrayList<String> signOutDD = new ArrayList<String>();

	public ZoomAPISignIOTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		String traitValue = getValueForParam("Show_N_DD");
		
		if(traitValue!=null && traitValue.trim().length()>0 && !traitValue.trim().equalsIgnoreCase("none") && !traitValue.trim().equalsIgnoreCase("all")) {
			try {
				showNDD = Integer.parseInt(traitValue.trim());
			}catch(Exception ex) {
				showNDD = 10;
			}
		}else if(traitValue!=null && traitValue.trim().length()>0 && !traitValue.trim().equalsIgnoreCase("none") && traitValue.trim().equalsIgnoreCase("all")) {
			showNDD = -1;
		}else if(traitValue!=null && traitValue.trim().length()>0 && traitValue.trim().equalsIgnoreCase("none")) {
			showNDD = 0;
		}
	}

	@Override
	public void freeTest() {
		// computeMeasures only appends, so this reset keeps rows from earlier runs out of the
		// lists.
		signInDD = new ArrayList<String>();
		signOutDD = new ArrayList<String>();
	}


	@Override
	public void computeMeasures(Hashtable componentTable) {

		// Both counters add up entries across every response string and are published once, after
		// the loop.
		int IntZAComp20 = 0; // Sign In Activity
		int IntZAComp21 = 0; // Sign out activity

		try {
			reportDate = readDatefromDataIniFile(readDataFile,entity,"ZoomAPIReport",false);
			// An invalid date returns before the request and before writeToFile, so no measures
			// are added.
			if(!isValidDate(reportDate)) {
				System.err.println("ZoomAPISignIOTest-->["+reportingName+"] No data found for date "+reportDate);
				return;
			}
			
			String relativeURI = "report/activities?page_size=300&from="+reportDate+"&to="+reportDate;
			String targetURI = zoomapiurl+relativeURI;
			
			URI uri = new URIBuilder(targetURI).build();
			List<String> jsonContentList = getRequest(uri.toString());
			
			if(jsonContentList!=null && !jsonContentList.isEmpty()) {
				for(String jsonContent: jsonContentList) {
					JsonElement jelement = new Gson().fromJson(jsonContent.toString(), JsonElement.class);
					JsonObject jsonObject = null;
					JsonArray jsonArray = null;
					
					if (jelement.isJsonArray()) {
						jsonArray = jelement.getAsJsonArray();
					}
					if (!jsonArray.isJsonNull() && jsonArray.size()>0 && jsonArray.get(0).isJsonObject()) {
						jsonObject = jsonArray.get(0).getAsJsonObject();
					}
					
					JsonArray dataArray = null;
					
					if (jsonObject!=null && jsonObject.has("activity_logs")) {
						dataArray = jsonObject.get("activity_logs").getAsJsonArray().isJsonNull()? null: jsonObject.get("activity_logs").getAsJsonArray();
						if(dataArray!=null && dataArray.size()>0) {
							for(int i=0;i<dataArray.size(); i++) {
								JsonObject dataObject = dataArray.get(i).getAsJsonObject();
								
								if(dataObject!=null) {
									
									String email = isNull(findValue("email", dataObject));
									String dateTime = isNull(findValue("time", dataObject));
									
									// Only a real timestamp is passed to convertDate; otherwise
									// the raw value goes into the row.
									if(dateTime!=null && dateTime.trim().length()>0 && !dateTime.trim().equalsIgnoreCase("Not Available")) {
										dateTime = convertDate(dateTime);
									}
									
									String ipAddress = isNull(findValue("ip_address", dataObject));
									String clientType = isNull(findValue("client_type", dataObject));
									String version = isNull(findValue("version", dataObject));
									String dataType = isNull(findValue("type", dataObject));
									
									// The match is whole-string and ignores case, so "SIGN IN"
									// counts while "Sign in failed" does not.
									if(dataType.equalsIgnoreCase("Sign in")) {
										IntZAComp20++;
										
										if(showNDD==-1) {
											// Row fields: email, converted time, IP address,
											// client type, version, and the queried reportDate as
											// the last field.
											signInDD.add(email+"~!~"+dateTime+"~!~"+ipAddress+"~!~"+clientType+"~!~"+version+"~!~"+reportDate);
										}else if(showNDD==0) {
											
										}else if( signInDD.size()< showNDD) {
											signInDD.add(email+"~!~"+dateTime+"~!~"+ipAddress+"~!~"+clientType+"~!~"+version+"~!~"+reportDate);
										}
									
									}else if(dataType.equalsIgnoreCase("Sign out")) {
										IntZAComp21++;
										
										if(showNDD==-1) {
											signOutDD.add(email+"~!~"+dateTime+"~!~"+ipAddress+"~!~"+clientType+"~!~"+version+"~!~"+reportDate);
										}else if(showNDD==0) {
											
										}else if( signOutDD.size()< showNDD) {
											signOutDD.add(email+"~!~"+dateTime+"~!~"+ipAddress+"~!~"+clientType+"~!~"+version+"~!~"+reportDate);
										}
									}
									
								}
							}
						}else {
							// Logged for each response string whose activity_logs array is empty;
							// counting continues with the next string.
							System.err.println("ZoomAPISignIOTest-->["+reportingName+"] No data found for date "+reportDate);
						}
					}
				}
			}else {
				System.err.println("ZoomAPISignIOTest-->["+reportingName+"] No data found for date "+reportDate);
			}
			writeToFile(readDataFile,"ZoomAPIReport",entity,reportDate);
			ArrayList MeasuresArray = new ArrayList();
			// Sign-in count first, then sign-out; list position decides which measure each value
			// fills.
			MeasuresArray.add(new Double(IntZAComp20));
			MeasuresArray.add(new Double(IntZAComp21));
			addNewMeasure(MeasuresArray);
			
		} catch (Exception e) {
			// Any failure before addNewMeasure, such as a bad URL or unparsable JSON, lands here
			// and the run publishes no measures.
			System.err.println("ZoomAPISignIOTest-->["+reportingName+"] Exception occurred - "+e);
			e.printStackTrace();
		}

	}

}
