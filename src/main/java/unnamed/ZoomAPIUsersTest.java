/*
 * Counts the users of a Zoom account and keeps per-category detail rows for them. computeMeasures
 * sends three GET requests through getRequest: all users, then status=inactive, then
 * status=pending. It parses each response string with Gson and reads the users array of the first
 * object. For every user it tallies a total, a type count (Basic, Licensed, On-prem) and a status
 * count (active, inactive, pending), and may append a "~!~"-joined row to the matching lists, up
 * to the cap in showNDD, which the constructor sets from the Show_N_DD parameter. The seven counts
 * go to addNewMeasure in a fixed order, and freeTest resets the row lists between runs.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;

public class ZoomAPIUsersTest extends ZoomAPIBase {

	/**
	 * Cap on detail rows kept per list: -1 keeps every row, 0 keeps none and a positive n keeps
	 * the first n. It stays -1 when Show_N_DD is missing or blank, so the default is unlimited.
	 */
	private int showNDD = -1;
	
	/**
	 * Detail rows per category, one string per user, appended during computeMeasures and replaced
	 * with empty lists by freeTest. The type lists (basic, licensed, on-prem) collect rows from
	 * all three requests, while each status list is filled from a single request.
	 */
	ArrayList<String> basicUsersDD = new ArrayList<String>();
	ArrayList<String> licensedUsersDD = new ArrayList<String>();
	ArrayList<String> onpremUsersDD= new ArrayList<String>();
	ArrayList<String> activeUsersDD = new ArrayList<String>();
	ArrayList<String> inActiveUsersDD = new ArrayList<String>();
	ArrayList<String> pendingUsersDD = new ArrayList<String>();
	
	/**
	 * Sets the base flags, then derives showNDD from the Show_N_DD parameter; all list fields are
	 * already empty at this point.
	 */
	public ZoomAPIUsersTest(String[] theParams)
	{
		super(theParams);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// Show_N_DD accepts "none", "all" or a number, compared case-insensitively after trimming.
		String showNDDVal = getValueForParam("Show_N_DD");
		// Any non-blank value other than none or all is parsed as the cap. A negative number other
		// than -1, for example -5, is stored as is; the later test size() < -5 is then never true,
		// so no rows are kept.
		if (showNDDVal != null && showNDDVal.trim().length() > 0 && !showNDDVal.trim().equalsIgnoreCase("none") && !showNDDVal.trim().equalsIgnoreCase("all") ) {
			try {
				showNDD = Integer.parseInt(showNDDVal.trim());
			} catch (Exception e) {
				// A value that is not an integer, such as "ten", falls back to a cap of 10 rather
				// than failing construction.
				showNDD = 10;
			}
		} else if (showNDDVal != null && showNDDVal.trim().length() > 0 && !showNDDVal.trim().equalsIgnoreCase("none") && showNDDVal.trim().equalsIgnoreCase("all") ) {
			showNDD = -1;
		} else if (showNDDVal != null && showNDDVal.trim().length() > 0 && showNDDVal.trim().equalsIgnoreCase("none") ) {
			// "none" sets 0, which still lets every count be computed but stops every list from
			// taking rows.
			showNDD = 0;
		}
	}
	
	/* (non-Javadoc)
	 * @see unnamed.ZoomAPIBase#freeTest()
	 */
	@Override
	public void freeTest() {

		// computeMeasures only appends to these lists. Without this reset, rows from an earlier
		// run would stay, and with a positive cap they would fill the quota before any new user is
		// added.
		basicUsersDD = new ArrayList<String>();
		licensedUsersDD = new ArrayList<String>();
		onpremUsersDD= new ArrayList<String>();
		activeUsersDD = new ArrayList<String>();
		inActiveUsersDD = new ArrayList<String>();
		pendingUsersDD = new ArrayList<String>();
		
	}
	/**
	 * Builds the seven counts from scratch on each call; they are local, so a failed run reports
	 * nothing rather than a partial total. The three request blocks differ only in the query
	 * string and in which status they count, so a change to parsing or to the row layout has to be
	 * made in all three.
	 */
	@Override
	public void computeMeasures(Hashtable htMeasures)
	{
		int USER_COUNT = 0;
		int BASIC_COUNT = 0;
		int LICENSED_COUNT = 0;
		int ONPREM_COUNT = 0;
		int ACTIVE_COUNT = 0;
		int INACTIVE_COUNT = 0;
		int PENDING_COUNT = 0;
		
		JsonElement jsonReportElems = null;
		try {
			
			// No status filter here; the same user record shape is expected from all three
			// queries, each sending page_size=300 as a query parameter.
			String strGetLiveMeetingsURL = zoomapiurl+"users?page_size=300";
			// URIBuilder parses the string, so a malformed zoomapiurl throws URISyntaxException,
			// which the catch at the end handles by skipping the whole run.
			URI getLiveMeetingsURI = new URIBuilder(strGetLiveMeetingsURL).build();
			String getLiveMeetingsURIStr = getLiveMeetingsURI.toString();
			// getRequest returns a list of response strings, each parsed on its own below; a null
			// or empty list adds no users from this query.
			List meetingsJSONList = getRequest(getLiveMeetingsURIStr);
			if (meetingsJSONList != null && !meetingsJSONList.isEmpty())
			{
				Iterator it = meetingsJSONList.iterator();
				while (it.hasNext())
				{
					String nextResult = (String)it.next();
					Gson gson = new Gson();
					
					// Gson parses the text into a generic tree, so no class mapping is needed;
					// malformed JSON throws and ends the run in the catch.
					jsonReportElems = (JsonElement) gson.fromJson(nextResult,
							JsonElement.class);
					JsonObject fetchResponceObj = null;
					JsonArray jsonReportObjs = null;
					// Each response is expected to be a JSON array. If it is not, jsonReportObjs
					// stays null, the next check throws NullPointerException, and the catch at the
					// end drops all counts for this run.
					if (jsonReportElems.isJsonArray()) {
						jsonReportObjs = jsonReportElems.getAsJsonArray();
					}

					// Only element 0 of the array is read, and only when it is a JSON object; any
					// further elements are ignored.
					if (!jsonReportObjs.isJsonNull() && jsonReportObjs.size() > 0) {
						if (jsonReportObjs.get(0).isJsonObject()) {
							fetchResponceObj = (JsonObject) jsonReportObjs.get(0)
									.getAsJsonObject();
						}
					}
					JsonArray usersArry = null;
					// The users member must be a JSON array; if it holds something else,
					// getAsJsonArray throws and the run ends in the catch.
					if (fetchResponceObj != null
							&& fetchResponceObj.has("users")) {
						usersArry = (fetchResponceObj.get("users")
								.getAsJsonArray().isJsonNull() ? null
								: fetchResponceObj.get("users").getAsJsonArray());
					}
					if (usersArry != null && usersArry.size() > 0)
					{
						for (int a = 0; a < usersArry.size(); a++)
						{
							// Each entry must be a JSON object, otherwise getAsJsonObject throws.
							JsonObject nextUser = (JsonObject)usersArry.get(a).getAsJsonObject();
							if (nextUser != null)
							{
								// Every field is read through findValue and passed through isNull.
								// The later checks treat blank and the text "Not Available" as
								// values to leave untouched, and these strings go into the rows as
								// they are.
								String id = isNull(findValue("id", nextUser));
								String pmi = isNull(findValue("pmi", nextUser));
								String fname = isNull(findValue("first_name", nextUser));
								String lname = isNull(findValue("last_name", nextUser));
								String email = isNull(findValue("email", nextUser));
								String phone = isNull(findValue("phone_number", nextUser));
								String status = isNull(findValue("status", nextUser));
								String tzone = isNull(findValue("timezone", nextUser));
								
								String verified = isNull(findValue("verified", nextUser));
								// Only "1" becomes "Yes"; any other real value, such as "0",
								// becomes "No", while blank and "Not Available" are kept.
								if (verified != null && verified.trim().length() > 0 && !verified.trim().equalsIgnoreCase("Not Available")) {
									if (verified.trim().equalsIgnoreCase("1")) {
										verified = "Yes";
									} else {
										verified = "No";
									}
								}
								
								// getUserType maps the raw type value to a name. Only the results
								// Basic, Licensed and On-prem are counted by type below; any other
								// type adds to USER_COUNT alone.
								String typeStr = isNull(findValue("type", nextUser));
								if (typeStr != null && typeStr.trim().length() > 0 && !typeStr.equalsIgnoreCase("Not Available")) {
									typeStr = getUserType(typeStr);
								}
								
								String dept = isNull(findValue("dept", nextUser));
								String language = isNull(findValue("language", nextUser));
								
								String createdAtStr = isNull(findValue("created_at", nextUser));					
								// Both timestamps go through convertDate only when present, so
								// missing dates appear in the rows exactly as isNull returned
								// them.
								if(createdAtStr != null && createdAtStr.trim().length() > 0 && !createdAtStr.trim().equalsIgnoreCase("Not Available")) {
									createdAtStr = convertDate(createdAtStr);
								}
								
								String lastLoginTimeStr = isNull(findValue("last_login_time", nextUser));
								
								if(lastLoginTimeStr != null && lastLoginTimeStr.trim().length() > 0 && !lastLoginTimeStr.trim().equalsIgnoreCase("Not Available")) {
									lastLoginTimeStr = convertDate(lastLoginTimeStr);
								}
								
								// Counted before any type or status test, so it equals the number
								// of user objects read across all three queries, including a user
								// returned by more than one of them.
								USER_COUNT ++;
								
								if(typeStr.trim().equalsIgnoreCase("Basic")) {
									BASIC_COUNT ++;
									
									// Row cap check: with showNDD 3 and three rows already in
									// basicUsersDD, a fourth Basic user still raises BASIC_COUNT
									// but is not added. Counts are never capped, only rows.
									if (showNDD == -1) {
										// Row layout, 14 fields joined by "~!~": id, pmi, first
										// name, last name, email, phone, status, verified, type,
										// dept, language, created at, last login, timezone.
										basicUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr + "~!~" + tzone);
									} else if (showNDD != 0 && basicUsersDD.size() < showNDD) {
										basicUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr  + "~!~" + tzone);
									}
									
								} else if(typeStr.trim().equalsIgnoreCase("Licensed")) {
									LICENSED_COUNT ++;
									
									if (showNDD == -1) {
										licensedUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr + "~!~" + tzone);
									} else if (showNDD != 0 && licensedUsersDD.size() < showNDD) {
										licensedUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr  + "~!~" + tzone);
									}
									
								} else if(typeStr.trim().equalsIgnoreCase("On-prem")) {
									ONPREM_COUNT ++;
									
									if (showNDD == -1) {
										onpremUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr + "~!~" + tzone);
									} else if (showNDD != 0 && onpremUsersDD.size() < showNDD) {
										onpremUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr  + "~!~" + tzone);
									}
									
								}
								
								// The active count and list come from this unfiltered query only;
								// a status other than "active" (ignoring case) adds to no status
								// count in this block.
								if(status.trim().equalsIgnoreCase("active")) {
									ACTIVE_COUNT ++;
									if (showNDD == -1) {
										activeUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr + "~!~" + tzone);
									} else if (showNDD != 0 && activeUsersDD.size() < showNDD) {
										activeUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr  + "~!~" + tzone);
									}
								}
							}
						}
					}
				}
			}
					
			/**************************INACTIVE USERS**********************************************/
			
			String strGetLiveMeetingsURL1 = zoomapiurl+"users?page_size=300&status=inactive";
			// Second query, filtered to inactive users. Parsing and type counting repeat the first
			// block, so these users also add to the type counts and type lists.
			URI getLiveMeetingsURI1 = new URIBuilder(strGetLiveMeetingsURL1).build();
			String getLiveMeetingsURIStr1 = getLiveMeetingsURI1.toString();
			List meetingsJSONList1 = getRequest(getLiveMeetingsURIStr1);
			if (meetingsJSONList1 != null && !meetingsJSONList1.isEmpty())
			{
				Iterator it = meetingsJSONList1.iterator();
				while (it.hasNext())
				{
					String nextResult = (String)it.next();
					Gson gson = new Gson();
					
					jsonReportElems = (JsonElement) gson.fromJson(nextResult,
							JsonElement.class);
					JsonObject fetchResponceObj = null;
					JsonArray jsonReportObjs = null;
					if (jsonReportElems.isJsonArray()) {
						jsonReportObjs = jsonReportElems.getAsJsonArray();
					}

					if (!jsonReportObjs.isJsonNull() && jsonReportObjs.size() > 0) {
						if (jsonReportObjs.get(0).isJsonObject()) {
							fetchResponceObj = (JsonObject) jsonReportObjs.get(0)
									.getAsJsonObject();
						}
					}
					JsonArray usersArry = null;
					if (fetchResponceObj != null
							&& fetchResponceObj.has("users")) {
						usersArry = (fetchResponceObj.get("users")
								.getAsJsonArray().isJsonNull() ? null
								: fetchResponceObj.get("users").getAsJsonArray());
					}
					if (usersArry != null && usersArry.size() > 0)
					{
						for (int a = 0; a < usersArry.size(); a++)
						{
							JsonObject nextUser = (JsonObject)usersArry.get(a).getAsJsonObject();
							if (nextUser != null)
							{
								String id = isNull(findValue("id", nextUser));
								String pmi = isNull(findValue("pmi", nextUser));
								String fname = isNull(findValue("first_name", nextUser));
								String lname = isNull(findValue("last_name", nextUser));
								String email = isNull(findValue("email", nextUser));
								String phone = isNull(findValue("phone_number", nextUser));
								String status = isNull(findValue("status", nextUser));
								String tzone = isNull(findValue("timezone", nextUser));
								
								String verified = isNull(findValue("verified", nextUser));
								if (verified != null && verified.trim().length() > 0 && !verified.trim().equalsIgnoreCase("Not Available")) {
									if (verified.trim().equalsIgnoreCase("1")) {
										verified = "Yes";
									} else {
										verified = "No";
									}
								}
								
								String typeStr = isNull(findValue("type", nextUser));
								if (typeStr != null && typeStr.trim().length() > 0 && !typeStr.equalsIgnoreCase("Not Available")) {
									typeStr = getUserType(typeStr);
								}
								
								String dept = isNull(findValue("dept", nextUser));
								String language = isNull(findValue("language", nextUser));
								
								String createdAtStr = isNull(findValue("created_at", nextUser));					
								if(createdAtStr != null && createdAtStr.trim().length() > 0 && !createdAtStr.trim().equalsIgnoreCase("Not Available")) {
									createdAtStr = convertDate(createdAtStr);
								}
								
								String lastLoginTimeStr = isNull(findValue("last_login_time", nextUser));
								
								if(lastLoginTimeStr != null && lastLoginTimeStr.trim().length() > 0 && !lastLoginTimeStr.trim().equalsIgnoreCase("Not Available")) {
									lastLoginTimeStr = convertDate(lastLoginTimeStr);
								}
								
								USER_COUNT ++;
								
								// A Basic user from this query adds to the same BASIC_COUNT and
								// basicUsersDD as the first block and shares that list's cap with
								// rows added earlier.
								if(typeStr.trim().equalsIgnoreCase("Basic")) {
									BASIC_COUNT ++;
									if (showNDD == -1) {
										basicUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr  + "~!~" + tzone);
									} else if (showNDD != 0 && basicUsersDD.size() < showNDD) {
										basicUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr  + "~!~" + tzone);
									}
								} else if(typeStr.trim().equalsIgnoreCase("Licensed")) {
									LICENSED_COUNT ++;
									if (showNDD == -1) {
										licensedUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr + "~!~" + tzone);
									} else if (showNDD != 0 && licensedUsersDD.size() < showNDD) {
										licensedUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr + "~!~" + tzone);
									}
								} else if(typeStr.trim().equalsIgnoreCase("On-prem")) {
									ONPREM_COUNT ++;
									if (showNDD == -1) {
										onpremUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr  + "~!~" + tzone);
									} else if (showNDD != 0 && onpremUsersDD.size() < showNDD) {
										onpremUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr + "~!~" + tzone);
									}
								}
								
								// Only this block feeds INACTIVE_COUNT and inActiveUsersDD. The
								// status is still tested, so a record with another status is
								// counted by type but not here.
								if(status.trim().equalsIgnoreCase("inactive")) {
									INACTIVE_COUNT ++;
									if (showNDD == -1) {
										inActiveUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr  + "~!~" + tzone);
									} else if (showNDD != 0 && inActiveUsersDD.size() < showNDD) {
										inActiveUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr + "~!~" + tzone);
									}
								}
							}
						}
					}
				}
			}
			
			/**************************PENDING USERS**********************************************/
			
			String strGetLiveMeetingsURL3 = zoomapiurl+"users?page_size=300&status=pending";
			// Third query, filtered to pending users, parsed and counted like the other two.
			URI getLiveMeetingsURI3 = new URIBuilder(strGetLiveMeetingsURL3).build();
			String getLiveMeetingsURIStr3 = getLiveMeetingsURI3.toString();
			List meetingsJSONList3 = getRequest(getLiveMeetingsURIStr3);
			if (meetingsJSONList3 != null && !meetingsJSONList3.isEmpty())
			{
				Iterator it = meetingsJSONList3.iterator();
				while (it.hasNext())
				{
					String nextResult = (String)it.next();
					Gson gson = new Gson();
					
					jsonReportElems = (JsonElement) gson.fromJson(nextResult,
							JsonElement.class);
					JsonObject fetchResponceObj = null;
					JsonArray jsonReportObjs = null;
					if (jsonReportElems.isJsonArray()) {
						jsonReportObjs = jsonReportElems.getAsJsonArray();
					}

					if (!jsonReportObjs.isJsonNull() && jsonReportObjs.size() > 0) {
						if (jsonReportObjs.get(0).isJsonObject()) {
							fetchResponceObj = (JsonObject) jsonReportObjs.get(0)
									.getAsJsonObject();
						}
					}
					JsonArray usersArry = null;
					if (fetchResponceObj != null
							&& fetchResponceObj.has("users")) {
						usersArry = (fetchResponceObj.get("users")
								.getAsJsonArray().isJsonNull() ? null
								: fetchResponceObj.get("users").getAsJsonArray());
					}
					if (usersArry != null && usersArry.size() > 0)
					{
						for (int a = 0; a < usersArry.size(); a++)
						{
							JsonObject nextUser = (JsonObject)usersArry.get(a).getAsJsonObject();
							if (nextUser != null)
							{
								String id = isNull(findValue("id", nextUser));
								String pmi = isNull(findValue("pmi", nextUser));
								String fname = isNull(findValue("first_name", nextUser));
								String lname = isNull(findValue("last_name", nextUser));
								String email = isNull(findValue("email", nextUser));
								String phone = isNull(findValue("phone_number", nextUser));
								String status = isNull(findValue("status", nextUser));
								String tzone = isNull(findValue("timezone", nextUser));
								
								String verified = isNull(findValue("verified", nextUser));
								if (verified != null && verified.trim().length() > 0 && !verified.trim().equalsIgnoreCase("Not Available")) {
									if (verified.trim().equalsIgnoreCase("1")) {
										verified = "Yes";
									} else {
										verified = "No";
									}
								}
								
								String typeStr = isNull(findValue("type", nextUser));
								if (typeStr != null && typeStr.trim().length() > 0 && !typeStr.equalsIgnoreCase("Not Available")) {
									typeStr = getUserType(typeStr);
								}
								
								String dept = isNull(findValue("dept", nextUser));
								String language = isNull(findValue("language", nextUser));
								
								String createdAtStr = isNull(findValue("created_at", nextUser));					
								if(createdAtStr != null && createdAtStr.trim().length() > 0 && !createdAtStr.trim().equalsIgnoreCase("Not Available")) {
									createdAtStr = convertDate(createdAtStr);
								}
								
								String lastLoginTimeStr = isNull(findValue("last_login_time", nextUser));
								
								if(lastLoginTimeStr != null && lastLoginTimeStr.trim().length() > 0 && !lastLoginTimeStr.trim().equalsIgnoreCase("Not Available")) {
									lastLoginTimeStr = convertDate(lastLoginTimeStr);
								}
								
								USER_COUNT ++;
								
								if(typeStr.trim().equalsIgnoreCase("Basic")) {
									BASIC_COUNT ++;
									if (showNDD == -1) {
										basicUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr + "~!~" + tzone);
									} else if (showNDD != 0 && basicUsersDD.size() < showNDD) {
										basicUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr  + "~!~" + tzone);
									}
								} else if(typeStr.trim().equalsIgnoreCase("Licensed")) {
									LICENSED_COUNT ++;
									if (showNDD == -1) {
										licensedUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr + "~!~" + tzone);
									} else if (showNDD != 0 && licensedUsersDD.size() < showNDD) {
										licensedUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr + "~!~" + tzone);
									}
								} else if(typeStr.trim().equalsIgnoreCase("On-prem")) {
									ONPREM_COUNT ++;
									if (showNDD == -1) {
										onpremUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr  + "~!~" + tzone);
									} else if (showNDD != 0 && onpremUsersDD.size() < showNDD) {
										onpremUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr + "~!~" + tzone);
									}
								}
								
								// Only this block feeds PENDING_COUNT and pendingUsersDD, and only
								// for records whose status reads pending.
								if(status.trim().equalsIgnoreCase("pending")) {
									PENDING_COUNT ++;
									if (showNDD == -1) {
										// Pending rows end at the last login field and so have 13
										// fields, one fewer than the other lists, because timezone
										// is not appended.
										pendingUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr);
									} else if (showNDD != 0 && pendingUsersDD.size() < showNDD) {
										pendingUsersDD.add(id + "~!~" + pmi + "~!~" + fname + "~!~" + lname + "~!~" + email + "~!~" + phone + "~!~" + status + "~!~" + verified + "~!~" + typeStr + "~!~" + dept + "~!~" + language + "~!~" + createdAtStr + "~!~" + lastLoginTimeStr);
									}
								}
							}
						}
					}
				}
			}
			
			// Seven values in this fixed order: total, Basic, Licensed, On-prem, active, inactive,
			// pending. The list carries no names, so position alone identifies each count.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(USER_COUNT));
			measureList.add(new Double(BASIC_COUNT));
			measureList.add(new Double(LICENSED_COUNT));
			measureList.add(new Double(ONPREM_COUNT));
			measureList.add(new Double(ACTIVE_COUNT));
			measureList.add(new Double(INACTIVE_COUNT));
			measureList.add(new Double(PENDING_COUNT));
			// Reached once per run, and only after all three queries finish without an exception.
			addNewMeasure(measureList);
			
		} catch (Exception theEx) {
			// Any failure in a request, a URI or the JSON shape lands here. The error is printed
			// with reportingName and no measure is added, while rows already appended stay in the
			// lists until freeTest.
			System.err.println("ZoomAPIUsersTest-->[" + reportingName + "] Exception occurred - " + theEx);
			theEx.printStackTrace();
		}
	}
}
