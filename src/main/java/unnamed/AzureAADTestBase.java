/*
 * Polls the Microsoft Graph directory audit log for each reporting name and turns every audit
 * record into one ~!~-separated text line kept in a shared static table. collectAuditLogActivity
 * first checks that an access token exists and loads the last poll time from a static table. Only
 * when at least 90% of measurePeriod has passed does it build an activityDateTime filter, run the
 * query and pass the reply to parseJsonObject. parseJsonObject walks each page, saves a lower
 * bound for the next query in lastEventTimeHash and flattens each record. All static tables are
 * keyed by reportingName, so instances share the tables but keep per-name state; getManagerTime
 * separately shifts a timestamp by the real time zone's raw offset.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgDateInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

public class AzureAADTestBase extends AzureARMTestBase {
	/**
	 * Maps each reportingName to its latest list of audit lines; collectAuditLogActivity fills or
	 * clears the entry, and all instances share the table.
	 */
	public static Hashtable AzureADAuditLogHash = new Hashtable();
	/**
	 * Static store of the last poll time per reportingName; the instance field lastTimeForAAD is
	 * only a working copy, loaded by getObjects and written back by fillObjects.
	 */
	private static Hashtable lastTimeHashForAAD = new Hashtable();
	private long lastTimeForAAD = 0;
	public Hashtable userHashTable = new Hashtable();
	/**
	 * Shared by all instances and used only in getManagerTime, whose input must match this
	 * millisecond pattern or parsing fails.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", new Locale("","")); //no timezone set, so the time is parsed as local
	private static EgDateInfo dateInfo = new EgDateInfo();
    /**
     * Per reportingName, the raw activityDateTime of a page's first record, reused by
     * collectAuditLogActivity as the gt bound of the next query.
     */
    public static Hashtable lastEventTimeHash = new Hashtable();
	/**
	 * When true, the next poll ignores lastEventTimeHash and starts from the fixed look-back
	 * window; collectAuditLogActivity clears it after one use.
	 */
	boolean isFirstTime = false;
	private static double timeInterval = 570000;  //9.5 minutes in milliseconds

	public AzureAADTestBase(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Runs one poll cycle; early returns for a missing token or an empty reply skip fillObjects,
	 * and any exception is logged to the error file.
	 */
	public void collectAuditLogActivity() {
		try {
			getAuthendicationForAAD();
			if(isDebugOn) {
				System.out.println("["+entity+"] AzureAccessTokenHashForAAD: "+AzureAccessTokenHashForAAD);
			}
			// Without a token for this reportingName there is nothing to query, so the cycle stops
			// here.
			if(AzureAccessTokenHashForAAD == null || ! AzureAccessTokenHashForAAD.containsKey(reportingName)) {
				return;
			}
			String TokenValue = (String)AzureAccessTokenHashForAAD.get(reportingName);
			if(isDebugOn) {
				System.out.println("["+entity+"] TokenValue: "+TokenValue);
			}
			if(TokenValue == null || TokenValue.trim().length() == 0) {
				return;
			}
			// Must run before the interval check so that diff uses the time stored for this
			// reportingName, not whatever this instance last held.
			getObjects();
			long now = System.currentTimeMillis();
			long diff = now - lastTimeForAAD;
			// The 0.90 factor lets a poll run slightly early: with measurePeriod 300000 ms,
			// maxTime is 270000, so a call 280000 ms after the last poll proceeds.
			long maxTime = (long) (.90 * measurePeriod);
			if (diff >= maxTime) {
				String dateStr = "";
				// Formats in UTC so the filter value matches the Z suffix added below.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				Calendar cal = Calendar.getInstance();
				//interval converted from milliseconds to minutes
				int minutes = (int)timeInterval/(60*1000);
				// The cast binds to timeInterval before the division, so 570000/60000 gives 9 by
				// integer division and the window starts 9 minutes before now.
				cal.add(Calendar.MINUTE, -minutes);
				Date date = cal.getTime();
				String currentDateStr = sdf.format(date);
				// dateStr is still empty at this point, so the Z is always appended, giving a
				// value such as ...T10:06:00.000Z.
				if(dateStr.indexOf("Z") == -1) {
					currentDateStr = currentDateStr+"Z";
				}
				if(isFirstTime) {
					dateStr = currentDateStr;
					isFirstTime = false;
				}
				else {
					// Prefers the event time saved by the previous parse so the query resumes from
					// there; a blank or absent entry falls back to the fixed window.
					if (lastEventTimeHash.containsKey(reportingName)) {
						String lastEvtTime = (String) lastEventTimeHash.get(reportingName);
						if(lastEvtTime != null && lastEvtTime.trim().length() > 0) {
							dateStr = lastEvtTime; 
						}
						else if(lastEvtTime == null || lastEvtTime.trim().length() == 0) {
							dateStr = currentDateStr;
						}
					}
					else {
						dateStr = currentDateStr;
					}
				}
				// The %20 sequences are URL-encoded spaces, giving the Graph filter
				// activityDateTime gt followed by dateStr.
				String command = "auditLogs/directoryAudits?&$filter=activityDateTime%20gt%20"+dateStr;
				if(isDebugOn) {
					System.out.println("["+entity+"] command: "+command);
				}
				String auditLogOutStr = connectHttpClientAndExecuteCmdForAAD(command);
				if(isDebugOn) {
					System.out.println("["+entity+"] auditLogOutStr: "+auditLogOutStr);
				}
				// Returning here skips both the poll-time update and fillObjects, so the next call
				// polls again at once.
				if(auditLogOutStr == null || auditLogOutStr.trim().length() == 0) {
					if(isDebugOn) {
						System.out.println("["+entity+"] auditLogOutStr is null or empty. So return!");
					}
					return;
				}
				auditLogOutStr = auditLogOutStr.trim();
				ArrayList auditLogList = parseJsonObject(auditLogOutStr);
				if(isDebugOn) {
					System.out.println("["+entity+"] auditLogList--->"+auditLogList);
				}
				// An empty result removes the entry, so readers of AzureADAuditLogHash never see
				// lines from an older poll.
				if(auditLogList != null && auditLogList.size() > 0) {
					AzureADAuditLogHash.put(reportingName, auditLogList);
				}
				else if(auditLogList == null || auditLogList.size() == 0) {
					AzureADAuditLogHash.remove(reportingName);
				}
				// Set only after a non-empty reply has been parsed.
				lastTimeForAAD = now;
			}
			// Runs whether or not a poll happened; when none did, it stores back the same time
			// that getObjects loaded.
			fillObjects();
		} catch (Exception e) {
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, err);
		}
	}
	
	/**
	 * Returns one line per record that has an id. The try encloses every loop, so the first
	 * exception stops all further records and pages and returns the lines gathered so far. A
	 * record missing correlationId is one such case, because get returns null for it.
	 */
	private ArrayList parseJsonObject(String auditLogOutStr) {
		ArrayList aList = new ArrayList();
		try {
			// Each element of the returned list is handled below as one JSON document holding a
			// value array.
			ArrayList metricCollectList = collectPaginatedData(auditLogOutStr, "Graph");
			int metricCount = metricCollectList.size();
			for(int n = 0;n < metricCount; n++) {
				String auditLogOut = (String)metricCollectList.get(n);
				if(auditLogOut != null && auditLogOut.trim().length() != 0) {
					auditLogOut = auditLogOut.trim();
					JsonObject object = (JsonObject) getParsedJsonObject(auditLogOut);
					if (object != null && object.has("value")) {
						JsonArray jsonArr = (JsonArray) object.get("value");
						if(jsonArr != null && jsonArr.size() != 0) {
							int arrSize = jsonArr.size();
							JsonObject jsonObj = null;
							for(int k = 0;k < arrSize; k++) {
								jsonObj = (JsonObject) jsonArr.get(k);
								if (jsonObj != null && jsonObj.has("id")) {
									// toString on a JsonElement yields JSON text, so string values
									// arrive wrapped in quotes that replace removes; a JSON null
									// becomes the text null.
									String correlationId = jsonObj.get("correlationId").toString();
									correlationId = replace(correlationId, "\"", "");
									String category = jsonObj.get("category").toString();
									category = replace(category, "\"", "");
									String result = jsonObj.get("result").toString();
									result = replace(result, "\"", "");
									String reason = jsonObj.get("resultReason").toString();
									reason = replace(reason, "\"", "");
									String displayName = jsonObj.get("activityDisplayName").toString();
									displayName = replace(displayName, "\"", "");
									String dateTimeStr = jsonObj.get("activityDateTime").toString();
									dateTimeStr = replace(dateTimeStr, "\"", "");
									// Only the first record of each page is saved, as the raw
									// string before the reformatting below, so after several pages
									// the stored bound comes from the last page reached.
									if(k == 0) {
										lastEventTimeHash.put(reportingName, dateTimeStr);
									}
									if(dateTimeStr != null && dateTimeStr.trim().length() > 0) {
										dateTimeStr = dateTimeStr.trim();
										// Everything from the dot on is cut, so
										// ...T10:15:30.1234567Z becomes ...T10:15:30 and is
										// rewritten as MM/dd/yyyy HH:mm:ss; both formats use the
										// default zone, so the clock time is not shifted.
										if(dateTimeStr.indexOf(".") > -1) {
											dateTimeStr = dateTimeStr.substring(0, dateTimeStr.indexOf("."));
										}
										SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
										java.util.Date date = format.parse(dateTimeStr);
										SimpleDateFormat readableFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
										dateTimeStr = readableFormat.format(date);
									}
									String loggedByService = jsonObj.get("loggedByService").toString();
									loggedByService = replace(loggedByService, "\"", "");
									String modifiedProperty = "";
									String targetStr = "";
									String initiatedType = "";
									String initiatedBy = "";
									JsonObject initObj = (JsonObject) jsonObj.get("initiatedBy");			
									// User is handled before app, so when both are present the app
									// values overwrite initiatedType and initiatedBy.
									if (initObj != null && (initObj.has("user") || initObj.has("app"))) {
										if (initObj.has("user")) {
											JsonElement userEle = initObj.get("user");
											// A JSON null member prints as null; this check keeps
											// getAsJsonObject from failing on it.
											if (userEle != null && !userEle.toString().equalsIgnoreCase("null")) {				
												JsonObject userObj = userEle.getAsJsonObject();
												if (userObj != null && !userObj.toString().equalsIgnoreCase("null")) {
													String userid= userObj.get("id").toString();
													userid = replace(userid, "\"", "");
													String username = userObj.get("displayName").toString();
													username = replace(username, "\"", "");
													String principalName = userObj.get("userPrincipalName").toString();
													principalName = replace(principalName, "\"", "");
													String ipAddress = userObj.get("ipAddress").toString();
													ipAddress = replace(ipAddress, "\"", "");
													
													initiatedType = "User";
													// Name preference is displayName, then
													// userPrincipalName, then id; the IP is appended in
													// parentheses unless its text contains null.
													if(username != null && username.trim().length() > 0 && !username.equalsIgnoreCase("null")) {
														if(ipAddress.indexOf("null") == -1) {
															initiatedBy = username+" ("+ipAddress+")";
														}
														else {
															initiatedBy = username;
														}
													}
													else if (principalName != null && principalName.trim().length() > 0 && !principalName.equalsIgnoreCase("null")) {
														if(ipAddress.indexOf("null") == -1) {
															initiatedBy = principalName+" ("+ipAddress+")";
														}
														else {
															initiatedBy = principalName;
														}
													}
													else if (userid != null && userid.trim().length() > 0 && !userid.equalsIgnoreCase("null")) {
														if(ipAddress.indexOf("null") == -1) {
															initiatedBy = userid+" ("+ipAddress+")";
														}
														else {
															initiatedBy = userid;
														}
													}
													else if(ipAddress.indexOf("null") == -1) {
														initiatedBy = ipAddress;
													}
													else {
														initiatedBy = "-";
													}													
												}
											}
										}
										if (initObj.has("app")) {
											JsonElement appEle = initObj.get("app");
											if (appEle != null && !appEle.toString().equalsIgnoreCase("null")) {				
												JsonObject appObj = appEle.getAsJsonObject();
												if (appObj != null && !appObj.toString().equalsIgnoreCase("null")) {
													String appId = appObj.get("appId").toString();
													appId = replace(appId, "\"", "");
													String displayName1 = appObj.get("displayName").toString();
													displayName1 = replace(displayName1, "\"", "");
													String servicePrincipalId = appObj.get("servicePrincipalId").toString();
													servicePrincipalId = replace(servicePrincipalId, "\"", "");
													String servicePrincipalName = appObj.get("servicePrincipalName").toString();
													servicePrincipalName = replace(servicePrincipalName, "\"", "");
													initiatedType = "Application";
													
													// Application preference is displayName, then
													// servicePrincipalName, then servicePrincipalId,
													// with appId as the last resort.
													if(displayName1 != null && displayName1.trim().length() > 0 && !displayName1.equalsIgnoreCase("-")) {
														initiatedBy = displayName1;
													}
													else if(servicePrincipalName != null && servicePrincipalName.trim().length() > 0 && !servicePrincipalName.equalsIgnoreCase("-")) {
														initiatedBy = servicePrincipalName;
													}
													else if(servicePrincipalId != null && servicePrincipalId.trim().length() > 0 && !servicePrincipalId.equalsIgnoreCase("-")) {
														initiatedBy = servicePrincipalId;
													}
													else {
														initiatedBy = appId;
													}
												}
											}
										}
									}
									// Each target adds type:displayName, or type:id when it has no
									// display name, to the comma-separated targetStr.
									JsonArray targetArr = (JsonArray) jsonObj.get("targetResources");
									if(targetArr != null && targetArr.size() > 0) {
										int targetArrSize = targetArr.size();
										JsonObject targetObj = null;
										for(int h = 0;h < targetArrSize; h++) {
											targetObj = (JsonObject) targetArr.get(h);
											if(targetObj != null && !targetObj.toString().equalsIgnoreCase("null")) {
												String objectId = targetObj.get("id").toString();
												objectId = replace(objectId, "\"", "");
												if(objectId.length() > 0) {
													objectId = objectId.trim();
												}
												JsonElement displayEle = targetObj.get("displayName");
												String displayName2 = "";
												if(displayEle != null && !displayEle.toString().equalsIgnoreCase("null")) {
													displayName2 = displayEle.getAsString();
													displayName2 = replace(displayName2, "\"", "");
												}
												JsonElement typeEle = targetObj.get("type");
												String targetType2 = "";
												if(typeEle != null && !typeEle.toString().equalsIgnoreCase("null")) {
													targetType2 = typeEle.getAsString();
													targetType2 = replace(targetType2, "\"", "");
												}
												JsonArray modifiedArr = (JsonArray) targetObj.get("modifiedProperties");
												String modifiedPropLcl = "";
												if(modifiedArr != null && modifiedArr.size() > 0) {
													int arrSize1 = modifiedArr.size();
													JsonObject modifiedObj = null;
													for(int k1 = 0;k1 < arrSize1; k1++) {
														modifiedObj = (JsonObject) modifiedArr.get(k1);
														if (modifiedObj != null && modifiedObj.has("displayName")) {
															String displayName3 = modifiedObj.get("displayName").toString();
															// The pattern is backslash-quote, so escaped quotes
															// inside these JSON-encoded values are unescaped
															// while the outer quotes stay, e.g. "[\"x\"]"
															// becomes "["x"]".
															displayName3 = replace(displayName3, "\\\"", "\"");
															String oldValue = "";
															String newValue = "";
															if(modifiedObj.has("oldValue")) {
																oldValue = modifiedObj.get("oldValue").toString();
																oldValue = replace(oldValue, "\\\"", "\"");
															}
															if(modifiedObj.has("newValue")) {
																newValue = modifiedObj.get("newValue").toString();
																newValue = replace(newValue, "\\\"", "\"");
															}
															// Entries look like
															// displayName:X,oldValue:Y,newValue:Z, leaving out a
															// blank old or new value; the entries of one target
															// are joined by #*#.
															String temp = "displayName:"+displayName3;
															if(oldValue.trim().length() > 0) {
																temp = temp+",oldValue:"+oldValue;
															}
															if(newValue.trim().length() > 0) {
																temp = temp+",newValue:"+newValue;
															}
															if(modifiedPropLcl.trim().length() == 0) {
																modifiedPropLcl = temp;
															}
															else {
																modifiedPropLcl = modifiedPropLcl+"#*#"+temp;
															}
														}
													} 	
												}
												String targetLcl = "";
												if(displayName2 != null && displayName2.trim().length() > 0) {
													targetLcl = targetType2+":"+displayName2;
												}
												else {
													targetLcl = targetType2+":"+objectId;				
												}
												if(targetStr != null && targetStr.trim().length() == 0) {
													targetStr = targetLcl;
												}
												else {
													targetStr = targetStr+","+targetLcl;
												}
												// Targets without modified properties add nothing
												// here; lists from different targets are joined by
												// ^#^.
												if(modifiedPropLcl != null && modifiedPropLcl.trim().length() > 0) {
													if(modifiedProperty != null && modifiedProperty.trim().length() == 0) {
														modifiedProperty = modifiedPropLcl;
													}
													else {
														modifiedProperty = modifiedProperty+"^#^"+modifiedPropLcl;
													}
												}
											}
										}
									}
									
									// Blank fields become N/A so that no column of the line is
									// empty; correlationId gets no such default.
									if(category.trim().length() == 0) {
										category = "N/A";
									}
									if(dateTimeStr.trim().length() == 0) {
										dateTimeStr = "N/A";
									}
									if(displayName.trim().length() == 0) {
										displayName = "N/A";
									}
									if(loggedByService.trim().length() == 0) {
										loggedByService = "N/A";
									}
									if(result.trim().length() == 0) {
										result = "N/A";
									}
									if(reason.trim().length() == 0) {
										reason = "N/A";
									}
									if(initiatedType.trim().length() == 0) {
										initiatedType = "N/A";
									}
									if(initiatedBy.trim().length() == 0) {
										initiatedBy = "N/A";
									}
									if(targetStr.trim().length() == 0) {
										targetStr = "N/A";
									}
									if(modifiedProperty.trim().length() == 0) {
										modifiedProperty = "N/A";
									}
									// Field order is category, time, activity name, logging
									// service, result, reason, initiator type, initiator, targets,
									// modified properties and correlationId, separated by ~!~.
									String line = category+"~!~"+dateTimeStr+"~!~"+displayName+"~!~"+loggedByService+"~!~"+result+"~!~"+reason+"~!~"+initiatedType+"~!~"+initiatedBy+"~!~"+targetStr+"~!~"+modifiedProperty+"~!~"+correlationId;
									aList.add(line);
								}
							}	
						}
						else {
							// A page whose value array is empty returns a new empty list, dropping
							// any lines already built from earlier pages; a page without value
							// does the same below.
							return new ArrayList();
						}
					}
					else {
						return new ArrayList();
					}
				}
			}
		} catch (Exception e) {
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, err);
		}
		if(isDebugOn) {
			System.out.println("["+entity+"] aList--->"+aList);
		}
		return aList;
	}
	
	
	/**
	 * Copies this reportingName's stored poll time into lastTimeForAAD; with no entry the field
	 * keeps its value, 0 on a new instance, which makes the first diff large enough to poll.
	 */
	private void getObjects() {
		if (lastTimeHashForAAD != null && lastTimeHashForAAD.containsKey(reportingName)) {
			Long lastT = (Long) lastTimeHashForAAD.get(reportingName);
			if (lastT != null) {
				lastTimeForAAD = lastT.longValue();
			}
		}
	}

	/**
	 * Writes lastTimeForAAD back under reportingName so the next cycle, from this or another
	 * instance with the same name, sees it.
	 */
	private void fillObjects() {
		lastTimeHashForAAD.put(reportingName, new Long(lastTimeForAAD));
	}
	
	/**
	 * Parses generatedTime as local time, adds the raw offset of the real time zone and formats
	 * the result with egetDate; a parse failure or a time before the epoch gives an empty string.
	 */
	@Override
	public String getManagerTime(String generatedTime) {
		String managerTime = "";
		try {
			java.util.Date date = dateFormat.parse(generatedTime);
			if (date == null) {
				return managerTime;
			}
			long mangerTimeInMillis = date.getTime();
			if (mangerTimeInMillis < 0) {
				return managerTime;
			}
			// getRawOffset leaves out daylight-saving time, so only the zone's standard offset is
			// added.
			long offset = EgDateInfo.getRealTimeZone().getRawOffset();
			mangerTimeInMillis = mangerTimeInMillis + offset;
			managerTime = dateInfo.egetDate(mangerTimeInMillis);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return managerTime;
	}
}
