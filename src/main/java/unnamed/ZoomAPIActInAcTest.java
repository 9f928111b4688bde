/*
 * Counts hosts that held meetings and hosts that held none on a stored report date, by querying
 * the users report endpoint appended to zoomapiurl, and keeps per-user detail rows for a later
 * upload. The constructor turns the Show_N_DD parameter into showNDD, which caps how many rows
 * each list keeps. computeMeasures runs two passes in order, active then inactive. Each pass reads
 * its own date from the data file, fetches and parses the users, counts them, builds rows and
 * writes the date back. Rows pile up in activeHostDD and inActiveHostDD until freeTest replaces
 * them; the _DD class reads both lists directly.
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

public class ZoomAPIActInAcTest extends ZoomAPIBase {
	/**
	 * Holds the date of the pass running now; it is the last field of every row, and the inactive
	 * pass overwrites the active pass's value.
	 */
	private String reportDate = "";
	/**
	 * -1 keeps every row, 0 keeps none, and a positive value is the most rows kept per list; the
	 * host counts are never capped.
	 */
	private int showNDD = -1;

	public ZoomAPIActInAcTest( String args[] )
	{
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;
		String val = getValueForParam("Show_N_DD");
		// "25" gives 25, "abc" fails to parse and gives 10, "all" gives -1 and "none" gives 0; a
		// null or blank value leaves the default of -1.
		if( val!=null && val.trim().length()>0 && !val.trim().equalsIgnoreCase("none") && !val.trim().equalsIgnoreCase("all") ){
			try{
				showNDD = Integer.parseInt(val.trim());
			}catch (Exception e) {
				showNDD = 10;
			}
		}else if( val!=null && val.trim().length()>0 && !val.trim().equalsIgnoreCase("none") && val.trim().equalsIgnoreCase("all") ){
			showNDD = -1;
		}else if( val!=null && val.trim().length()>0 && val.trim().equalsIgnoreCase("none")){
			showNDD = 0;
		}
	}
	
	/**
	 * Each row has twelve fields joined by "~!~", in this order: id, email, name, type, dept,
	 * meetings, participants, minutes, created, last login, client version and report date. Both
	 * lists are package-private so the _DD class can read them.
	 */
	ArrayList<String> activeHostDD = new ArrayList<String>();
	ArrayList<String> inActiveHostDD = new ArrayList<String>();  

	/**
	 * computeMeasures only appends, so rows from an earlier run stay in the lists until this is
	 * called.
	 */
	public void freeTest()
	{
		activeHostDD = new ArrayList<String>();
		inActiveHostDD = new ArrayList<String>();
	}

	public void computeMeasures( Hashtable st )
	{	
		int activehost=0,inactivehost=0;
		List<String> userResponse = null; 
		String add,querytosend="";
		try {
			reportDate = readDatefromDataIniFile(readDataFile, entity+"_ActiveHost", "ZoomAPIReport", false);//get hold of date
			// An invalid date returns at once: no measure is added and the inactive pass never
			// runs.
			if(isValidDate(reportDate)){
				querytosend ="report/users?page_size=300&type=active&from="+reportDate+"&to="+reportDate;
				add = zoomapiurl+querytosend;
				URIBuilder builder= new URIBuilder(add);
				URI upload= builder.build();	
				// Each string in the list is parsed on its own, and all of them feed the same
				// counters and list.
				userResponse=getRequest(upload.toString());
				if(userResponse != null && !userResponse.isEmpty()){
					for(String jsonResponse: userResponse ) {
						Gson gson = new Gson();
						JsonElement element = gson.fromJson (jsonResponse, JsonElement.class);
						JsonObject resultsjsonObject = null;
						JsonArray array = null;
						if(element.isJsonArray()) {
							array = element.getAsJsonArray();
						}
						// Only the first element of a top-level JSON array is read; a response in
						// any other shape adds nothing and logs nothing.
						if(array!= null && !array.isJsonNull() && array.size()>0 && array.get(0).isJsonObject()){
							resultsjsonObject = array.get(0).getAsJsonObject();
						}
						JsonObject reportjsonObject = null;
						if( resultsjsonObject!=null && resultsjsonObject.has("users") ){
							JsonArray usersArray = resultsjsonObject.get("users").getAsJsonArray().isJsonNull()?null:resultsjsonObject.get("users").getAsJsonArray();
							if(usersArray!= null && usersArray.size()>0){
								for(int u=0; u < usersArray.size(); u++){
									JsonObject userjson = usersArray.get(u).getAsJsonObject();
									if(userjson !=null) {
										String userID = isNull(findValue("id",userjson));
										String userEmail = isNull(findValue("email",userjson));
										String userName = isNull(findValue("user_name",userjson));
										String userType = isNull(findValue("type",userjson));
										String userDept = isNull(findValue("dept",userjson));
										String userMeetings = isNull(findValue("meetings",userjson));
										String userMeetingMinutes = isNull(findValue("meeting_minutes",userjson));
										String userparticipants = isNull(findValue("participants",userjson));										
										String userCreatedTime = isNull(findValue("create_time",userjson));
										if( (userCreatedTime!=null && userCreatedTime.trim().length()>0) && !userCreatedTime.trim().equalsIgnoreCase("Not Available")){
											userCreatedTime = convertDate(userCreatedTime);
										}
										String userLastLogin = isNull(findValue("last_login_time",userjson));
										if( (userLastLogin!=null && userLastLogin.trim().length()>0) && !userLastLogin.trim().equalsIgnoreCase("Not Available")){
											userLastLogin = convertDate(userLastLogin);
										}																		
										String userclient = isNull(findValue("last_client_version",userjson));
										
										// A meetings value that is not a whole number makes
										// parseInt throw, which ends the whole method in the outer
										// catch with no measure added.
										if(userMeetings != null && userMeetings.trim().length()>0 && !userMeetings.equalsIgnoreCase("Not Available") && Integer.parseInt(userMeetings)>0){											
											// For example, with showNDD 10 and 25 hosts that held
											// meetings, 10 rows are kept and activehost ends at
											// 25.
											if(showNDD==-1){
												activeHostDD.add(userID+"~!~"+userEmail+"~!~"+userName+"~!~"+getUserType(userType)+"~!~"+userDept+"~!~"+userMeetings+"~!~"+userparticipants+"~!~"+userMeetingMinutes+"~!~"+userCreatedTime+"~!~"+userLastLogin+"~!~"+userclient+"~!~"+reportDate);
											}else if(showNDD == 0){

											}else if(activeHostDD.size() < showNDD){
												activeHostDD.add(userID+"~!~"+userEmail+"~!~"+userName+"~!~"+getUserType(userType)+"~!~"+userDept+"~!~"+userMeetings+"~!~"+userparticipants+"~!~"+userMeetingMinutes+"~!~"+userCreatedTime+"~!~"+userLastLogin+"~!~"+userclient+"~!~"+reportDate);
											}
											activehost++;
										}							
									}
								}
							}else {
								System.err.println("ZoomAPIActInAcTest-->[" + reportingName + "] " + "No data found for active host on "+reportDate);
							}
						}				
					}
				}else {
					System.err.println("ZoomAPIActInAcTest-->[" + reportingName + "] " + "No data found for active host on "+reportDate);
				}	
				// Stores the date it just processed under the same section and key it was read
				// from.
				writeToFile(readDataFile, "ZoomAPIReport",entity+"_ActiveHost",reportDate);
			}else {
				System.err.println("ZoomAPIActInAcTest-->[" + reportingName + "] " + "[" + entity + "_ActiveHost] No data found for date "+reportDate);
				return;
			}	
			
			reportDate = readDatefromDataIniFile(readDataFile, entity+"_InActiveHost", "ZoomAPIReport", false);//get hold of date
			if(isValidDate(reportDate)){
				querytosend ="report/users?page_size=300&from="+reportDate+"&to="+reportDate;
				add = zoomapiurl+querytosend;
				URIBuilder builder= new URIBuilder(add);
				URI upload= builder.build();	
				userResponse=getRequest(upload.toString());
				if(userResponse != null && !userResponse.isEmpty()){
					for(String jsonResponse: userResponse ) {
						Gson gson = new Gson();
						JsonElement element = gson.fromJson (jsonResponse, JsonElement.class);
						JsonObject resultsjsonObject = null;
						JsonArray array = null;
						if(element.isJsonArray()) {
							array = element.getAsJsonArray();
						}
						if(array!= null && !array.isJsonNull() && array.size()>0 && array.get(0).isJsonObject()){
							resultsjsonObject = array.get(0).getAsJsonObject();
						}
						JsonObject reportjsonObject = null;
						if( resultsjsonObject!=null && resultsjsonObject.has("users") ){
							JsonArray usersArray = resultsjsonObject.get("users").getAsJsonArray().isJsonNull()?null:resultsjsonObject.get("users").getAsJsonArray();
							if(usersArray!= null && usersArray.size()>0){
								for(int u=0; u < usersArray.size(); u++){
									JsonObject userjson = usersArray.get(u).getAsJsonObject();
									if(userjson !=null) {
										String userID = isNull(findValue("id",userjson));
										String userEmail = isNull(findValue("email",userjson));
										String userName = isNull(findValue("user_name",userjson));
										String userType = isNull(findValue("type",userjson));
										String userDept = isNull(findValue("dept",userjson));
										String userMeetings = isNull(findValue("meetings",userjson));
										String userMeetingMinutes = isNull(findValue("meeting_minutes",userjson));
										String userparticipants = isNull(findValue("participants",userjson));										
										String userCreatedTime = isNull(findValue("create_time",userjson));
										if( (userCreatedTime!=null && userCreatedTime.trim().length()>0) && !userCreatedTime.trim().equalsIgnoreCase("Not Available")){
											userCreatedTime = convertDate(userCreatedTime);
										}
										String userLastLogin = isNull(findValue("last_login_time",userjson));
										if( (userLastLogin!=null && userLastLogin.trim().length()>0) && !userLastLogin.trim().equalsIgnoreCase("Not Available")){
											userLastLogin = convertDate(userLastLogin);
										}						
										String userclient = isNull(findValue("last_client_version",userjson));
										
										// Only a meetings count of exactly 0 marks a host as
										// inactive.
										if(userMeetings != null && userMeetings.trim().length()>0 && !userMeetings.equalsIgnoreCase("Not Available") && Integer.parseInt(userMeetings)==0){
											if(showNDD==-1){
												inActiveHostDD.add(userID+"~!~"+userEmail+"~!~"+userName+"~!~"+getUserType(userType)+"~!~"+userDept+"~!~"+userMeetings+"~!~"+userparticipants+"~!~"+userMeetingMinutes+"~!~"+userCreatedTime+"~!~"+userLastLogin+"~!~"+userclient+"~!~"+reportDate);
											}else if(showNDD == 0){

											}else if(inActiveHostDD.size() < showNDD){
												inActiveHostDD.add(userID+"~!~"+userEmail+"~!~"+userName+"~!~"+getUserType(userType)+"~!~"+userDept+"~!~"+userMeetings+"~!~"+userparticipants+"~!~"+userMeetingMinutes+"~!~"+userCreatedTime+"~!~"+userLastLogin+"~!~"+userclient+"~!~"+reportDate);
											}
											inactivehost++;
										}								
									}
								}
							}else {
								System.err.println("ZoomAPIActInAcTest-->[" + reportingName + "] " + "No data found for inactive host on "+reportDate);
							}
						}						
					}
				}else {
					System.err.println("ZoomAPIActInAcTest-->[" + reportingName + "] " + "No data found for inactive host on "+reportDate);
				}	
				writeToFile(readDataFile, "ZoomAPIReport",entity+"_InActiveHost",reportDate);
			}else {
				System.err.println("ZoomAPIActInAcTest-->[" + reportingName + "] " + "[" + entity + "_InActiveHost] No data found for date "+reportDate);
				return;
			}	
			// The order matters: active count first, inactive count second.
			ArrayList<Double> rList = new ArrayList<Double>();
			rList.add(new Double(activehost));
			rList.add(new Double(inactivehost));
			addNewMeasure(rList);
			
		} catch (Exception e) {
			System.err.println("ZoomAPIActInAcTest-->[" + reportingName + "] " + "Exception occurred - "+e);
			e.printStackTrace();
		}
	}
}
