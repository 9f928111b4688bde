/*
 * Requests the current room metrics, sorts each room by its health value into critical, warning or
 * without-issue groups, and counts the rooms in each group plus a total. Alongside the counts it
 * stores one "~!~"-joined row of fourteen fields per room in the matching list, up to the per-list
 * limit held in showNDD, which the constructor derives from the Show_N_DD parameter.
 * ZoomAPIRoomsTest_DD reads those three lists directly, and freeTest replaces them with empty
 * ones. Counters are shared across all response strings, and addNewMeasure is called once per
 * string, each time with the running totals.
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

public class ZoomAPIRoomsTest extends ZoomAPIBase{
	
	/**
	 * -1 stores every row, 0 stores none, and a positive value caps each list at that many rows;
	 * it stays -1 when Show_N_DD is missing or blank.
	 */
	private int showNDD = -1;
	ArrayList<String> criticalRoomsDD = new ArrayList<String>();
	ArrayList<String> warningRoomsDD = new ArrayList<String>();
	ArrayList<String> roomswithoutIssuesDD = new ArrayList<String>();
	
	public ZoomAPIRoomsTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		String traitValue = getValueForParam("Show_N_DD");
		
		// A numeric value becomes the cap, so "25" gives 25 and "-5" gives -5, which stores no
		// rows since no list size is ever below it; non-numeric text other than "all" or "none"
		// falls back to 10.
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
		// computeMeasures only appends, so without this reset rows from earlier runs would pile up
		// and be uploaded again.
		criticalRoomsDD = new ArrayList<String>();
		warningRoomsDD = new ArrayList<String>();
		roomswithoutIssuesDD = new ArrayList<String>();
	}

	@Override
	public void computeMeasures(Hashtable componentTable) {
		
		// Declared outside the response loop, so the counts keep growing across response strings.
		int IntZAComp = 0;  // Total Rooms
		int IntZAComp1 = 0; // Critical rooms
		int IntZAComp2 = 0; // Rooms With Warning
		int IntZAComp3 = 0; // Rooms without Issues
		
		try {
			
			// No date range is sent, unlike the quality and activity queries, so this reads the
			// current room state.
			String relativeURI = "metrics/zoomrooms?page_size=300";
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
					
					if (jsonObject!=null && jsonObject.has("zoom_rooms")) {
						dataArray = jsonObject.get("zoom_rooms").getAsJsonArray().isJsonNull()? null: jsonObject.get("zoom_rooms").getAsJsonArray();
						if(dataArray!=null && dataArray.size()>0) {
							for(int i=0;i<dataArray.size(); i++) {
								JsonObject dataObject = dataArray.get(i).getAsJsonObject();
								
								if(dataObject!=null) {
									
									String id = isNull(findValue("id", dataObject));          
									String roomName = isNull(findValue("room_name", dataObject));  
									String calenderName = isNull(findValue("calendar_name", dataObject));
									String health = isNull(findValue("health", dataObject));
									String email = isNull(findValue("email", dataObject));
									String accountType = isNull(findValue("account_type", dataObject));
									String status = isNull(findValue("status", dataObject));
									String device_ip = isNull(findValue("device_ip", dataObject));
									String camera = isNull(findValue("camera", dataObject));
									String microphone = isNull(findValue("microphone", dataObject));
									String speaker = isNull(findValue("speaker", dataObject));
									String location = isNull(findValue("location", dataObject));
									String lastStartTime = isNull(findValue("last_start_time", dataObject));
									
									// Only a real timestamp is passed to convertDate; blank or
									// "Not Available" values are stored unchanged.
									if(lastStartTime!=null && lastStartTime.trim().length()>0 && !lastStartTime.trim().equalsIgnoreCase("Not Available")) {
										lastStartTime = convertDate(lastStartTime);
									}
									
									String issuesStr = "";
									JsonArray issues = null;
									
									if(dataObject.has("issues")) {
										issues = dataObject.get("issues").getAsJsonArray().isJsonNull()? null: dataObject.get("issues").getAsJsonArray();
										// Stringifying the array and removing brackets and quotes
										// turns ["a","b"] into a,b; brackets or quotes inside an
										// issue's own text are removed too, and issuesStr stays
										// empty when "issues" is absent.
										issuesStr = issues.toString();
										issuesStr = issuesStr.replace("[", "").replace("]", "").replace("\"", "").trim();
									}
									
									
									// Health decides the group: "critical" in any case first, then
									// any value containing the lower-case text "warning", and
									// everything else, including blank, counts as without issues.
									if(health.trim().equalsIgnoreCase("critical")) {
										IntZAComp1++;
										
										if(showNDD==-1) {
											// Fields go in this order: id, room name, calendar
											// name, health, issues, email, account type, status,
											// device IP, location, camera, microphone, speaker,
											// last start time; location sits in a different place
											// than where it is read.
											criticalRoomsDD.add(id+"~!~"+roomName+"~!~"+calenderName+"~!~"+health+"~!~"+issuesStr+"~!~"+email+"~!~"+accountType+"~!~"+status+"~!~"+device_ip+"~!~"+location+"~!~"+camera+"~!~"+microphone+"~!~"+speaker+"~!~"+lastStartTime);
										}else if(showNDD==0) {
											
										}else if( criticalRoomsDD.size()< showNDD) {
											criticalRoomsDD.add(id+"~!~"+roomName+"~!~"+calenderName+"~!~"+health+"~!~"+issuesStr+"~!~"+email+"~!~"+accountType+"~!~"+status+"~!~"+device_ip+"~!~"+location+"~!~"+camera+"~!~"+microphone+"~!~"+speaker+"~!~"+lastStartTime);
										}
									}else if(health.trim().contains("warning")){
										IntZAComp2++;
										
										if(showNDD==-1) {
											warningRoomsDD.add(id+"~!~"+roomName+"~!~"+calenderName+"~!~"+health+"~!~"+issuesStr+"~!~"+email+"~!~"+accountType+"~!~"+status+"~!~"+device_ip+"~!~"+location+"~!~"+camera+"~!~"+microphone+"~!~"+speaker+"~!~"+lastStartTime);
										}else if(showNDD==0) {
											
										}else if( warningRoomsDD.size()< showNDD) {
											warningRoomsDD.add(id+"~!~"+roomName+"~!~"+calenderName+"~!~"+health+"~!~"+issuesStr+"~!~"+email+"~!~"+accountType+"~!~"+status+"~!~"+device_ip+"~!~"+location+"~!~"+camera+"~!~"+microphone+"~!~"+speaker+"~!~"+lastStartTime);
										}
										
									}else {
										IntZAComp3++;
										
										if(showNDD==-1) {
											roomswithoutIssuesDD.add(id+"~!~"+roomName+"~!~"+calenderName+"~!~"+health+"~!~"+issuesStr+"~!~"+email+"~!~"+accountType+"~!~"+status+"~!~"+device_ip+"~!~"+location+"~!~"+camera+"~!~"+microphone+"~!~"+speaker+"~!~"+lastStartTime);
										}else if(showNDD==0) {
											
										}else if( roomswithoutIssuesDD.size()< showNDD) {
											roomswithoutIssuesDD.add(id+"~!~"+roomName+"~!~"+calenderName+"~!~"+health+"~!~"+issuesStr+"~!~"+email+"~!~"+accountType+"~!~"+status+"~!~"+device_ip+"~!~"+location+"~!~"+camera+"~!~"+microphone+"~!~"+speaker+"~!~"+lastStartTime);
										}
										
									}
									// Every non-null room object is counted once here, so the
									// total equals the sum of the three group counts.
									IntZAComp++;
								}
							}
						}
					}	
					
					// Inside the loop, so two response strings mean two addNewMeasure calls, the
					// second carrying totals for both strings.
					ArrayList MeasuresArray = new ArrayList();
					MeasuresArray.add(new Double(IntZAComp));   
					MeasuresArray.add(new Double(IntZAComp1));
					MeasuresArray.add(new Double(IntZAComp2));
					MeasuresArray.add(new Double(IntZAComp3));
					addNewMeasure(MeasuresArray);
				}
			
			}else {
				// Logs the request URI together with the null or empty response.
				System.err.println("ZoomAPIRoomsTest-->["+reportingName+"]"+uri.toString()+" - API response - "+jsonContentList);
			}
		}catch(Exception ex) {
			System.err.println("ZoomAPIRoomsTest-->["+reportingName+"] Exception occurred - "+ex);
			ex.printStackTrace();
		}
		
	}

}
