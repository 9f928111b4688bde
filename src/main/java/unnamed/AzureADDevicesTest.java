/*
 * Polls Azure AD devices through the Graph API and turns them into five measures: total, enabled,
 * stale, recently registered and recently removed devices. computeMeasures gets an access token,
 * fetches the device list and hands it to getAzureADDeviceDetails, which walks the pages and calls
 * getAzureADDeviceOwnerDetails once per device. Dates pass through getCustomDateFormat so that
 * isGivenDateInRange can age them in whole days. Stale devices become "~!~"-joined lines kept in
 * azureADDevicesHash under the reporting name for AzureADDevicesTest_DD to read. Removed devices
 * are found by comparing each poll with a static per-reporting-name snapshot of device IDs and
 * last sign-in times that lasts across runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class AzureADDevicesTest extends AzureARMTestBase
{
	/**
	 * Maps reportingName to the ArrayList of stale-device lines from the latest computeMeasures;
	 * it is public so AzureADDevicesTest_DD can read it, and freeTest replaces it with an empty
	 * table.
	 */
	public Hashtable azureADDevicesHash = new Hashtable();
	
	/**
	 * Both limits are in whole days and stay 0 when their parameter is absent or empty;
	 * isGivenDateInRange returns false for any limit of 0 or below, so a stale limit of 0 yields
	 * no stale devices.
	 */
	private int staleDaysLimit;
	private int recentDaysLimit;
	
	private static final String CONST_TTL_DVCS = "TOTAL_DEVICES";
	private static final String CONST_ENBLD_DVCS = "ENABLED_DEVICES";
	private static final String CONST_STL_DVCS = "STALE_DEVICES";
	private static final String CONST_RCNTLY_RGSTRD_DVCS = "RECENTLY_REGISTRED_DEVICES";
	private static final String CONST_RCNTLY_RMVD_DVCS = "RECENTLY_REMOVED_DEVICES";
	
	private static final String CONST_DVC_OWNR_NM = "DEVICE_OWNER_NAME";
	private static final String CONST_DVC_USR_NM = "DEVICE_USER_NAME";
	
	
	private static final String CONST_DVC_CMD = "devices";
	private static final String CONST_DVC_RGSTRD_OWNRS_CMD = "/registeredOwners";
	
	/**
	 * 24 * 60 * 60 * 1000; dividing an elapsed millisecond span by it truncates to whole days.
	 */
	private static final long DAY_IN_MILLISECONDS = 86400000L;
	/**
	 * Static, so every instance in the JVM shares it: reportingName maps to a Hashtable of
	 * deviceId to last sign-in string (or "" when none), the snapshot that later polls compare
	 * against to count removed devices.
	 */
	private static Hashtable allDvcsForTracking = new Hashtable();
	/**
	 * Also static: it stays true until the first poll in the JVM that yields device data, and
	 * while it is true getAzureADDeviceDetails stores a snapshot without counting removals.
	 */
	private static boolean isFirstTime = true;
	

	public AzureADDevicesTest(String[] param)
	{
		super(param);
		
		// reseting the measureCount
		setMeasureCount(measureCount);
		// overriding value
		isNewDynamicInfoTest = true;
		
		// A non-numeric value makes Integer.parseInt throw NumberFormatException out of the
		// constructor.
		String staleDaysLimitStr = getValueForParam("stale_days_limit");
		if(staleDaysLimitStr != null && !"".equals(staleDaysLimitStr))
		{
			staleDaysLimit = Integer.parseInt(staleDaysLimitStr);
		}
		
		String recentDaysLimitStr = getValueForParam("recent_days_limit");
		if(recentDaysLimitStr != null && !"".equals(recentDaysLimitStr))
		{
			recentDaysLimit = Integer.parseInt(recentDaysLimitStr);
		}
	}
	
	@Override
	public void freeTest()
	{
		// A fresh table drops the stale lines of earlier runs.
		this.azureADDevicesHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable breakup)
	{
		try
		{
			getAuthendicationForAAD();
			
			// The token is looked up per reportingName; with no token or a blank one the method
			// returns without adding a measure.
			if(AzureAccessTokenHashForAAD != null && AzureAccessTokenHashForAAD.get(reportingName)!= null)
			{
				String accessToken = (String)AzureAccessTokenHashForAAD.get(reportingName);
				
				if(accessToken != null && accessToken.trim().length() > 0)
				{
					// to get the devices ouput from AzureAD Devices command
					String deviceOutput = connectHttpClientAndExecuteCmdForAAD(CONST_DVC_CMD);
					
					if(deviceOutput != null && deviceOutput.trim().length() > 0)
					{
						deviceOutput = deviceOutput.trim();
						if(isDebugOn)
						{
							System.out.println("[AzureADDevicesTest] deviceOutput: "+deviceOutput);
						}
						
						// The returned table is empty when no page held a non-empty "value" array,
						// and then no measure is added.
						Hashtable deviceHash = getAzureADDeviceDetails(deviceOutput);
						if(deviceHash != null && deviceHash.size() > 0)
						{
							// This flag is cleared only after getAzureADDeviceDetails has run, so
							// the first successful poll stores its snapshot and the next poll
							// starts counting removals.
							if(isFirstTime)
							{
								isFirstTime = false;
							}
							
							ArrayList deviceList = (deviceHash.get(CONST_STL_DVCS) == null) ? null : (ArrayList)deviceHash.get(CONST_STL_DVCS);
							
							// -5 is reported for any count absent from deviceHash.
							int totalDevices = (deviceHash.get(CONST_TTL_DVCS) == null)? -5 : (int) ((Integer)deviceHash.get(CONST_TTL_DVCS)).intValue();
							int enabledDevices = (deviceHash.get(CONST_ENBLD_DVCS) == null)? -5 : (int) ((Integer)deviceHash.get(CONST_ENBLD_DVCS)).intValue();
							int recentlyRegidterdDevices = (deviceHash.get(CONST_RCNTLY_RGSTRD_DVCS) == null)? -5 : (int) ((Integer)deviceHash.get(CONST_RCNTLY_RGSTRD_DVCS)).intValue();
							int recentlyRemovedDevices = (deviceHash.get(CONST_RCNTLY_RMVD_DVCS) == null)? -5 : (int) ((Integer)deviceHash.get(CONST_RCNTLY_RMVD_DVCS)).intValue();
							
							azureADDevicesHash.put(reportingName, deviceList);
							
							// Measure order is total, enabled, stale (the size of the stale-line
							// list), recently registered, recently removed, each passed to
							// addNewMeasure as a Double.
							ArrayList record = new ArrayList();
					        record.add(new Double(totalDevices));
					        record.add(new Double(enabledDevices));
					        record.add(new Double(deviceList.size()));
					        record.add(new Double(recentlyRegidterdDevices));
					        record.add(new Double(recentlyRemovedDevices));
					        
					        addNewMeasure(record);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception, from a failed request or from parsing, is logged with its stack
			// trace, and no further measure is added for this run.
			String exceptionStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,exceptionStackTrace);
		}
	}
	
	// Parses the (paginated) Graph API devices response into device counts and stale device lines
	private Hashtable getAzureADDeviceDetails(String deviceOutput)
	{
		Hashtable outHash = new Hashtable();
		
		try
		{
			Hashtable allDevicesHash = new Hashtable();
			
			ArrayList linesList = new ArrayList();
			
			String line = "";
			
			int totalDevices = 0;
			int enabled_Devices = 0;
			
			int recentlyRegisteredDevices = 0;
			int recentlyRemovedDevices = 0;
			
			if(deviceOutput != null && deviceOutput.trim().length() > 0)
			{
				// collectPaginatedData with "Graph" yields one JSON string per page; the counters
				// and lists below accumulate across all pages.
				ArrayList jsonOutpArr = collectPaginatedData(deviceOutput, "Graph");
				
				if(jsonOutpArr != null && jsonOutpArr.size() > 0)
				{
					
					for(int i = 0; i < jsonOutpArr.size(); i++)
					{
						String jsonOutpStr = (String)jsonOutpArr.get(i);
						if(jsonOutpStr != null && jsonOutpStr.trim().length() > 0)
						{
							JsonObject jsonOutpObj = getParsedJsonObject(jsonOutpStr.trim());
							// Pages without a "value" member are skipped; a "value" that is not an
							// array fails the cast and is logged, which leaves devicesJsonArr
							// null.
							if(jsonOutpObj != null && jsonOutpObj.has("value") && jsonOutpObj.get("value") != null)
							{
								JsonArray devicesJsonArr = null;
								
								try
								{
									devicesJsonArr = (JsonArray)jsonOutpObj.get("value");
								}
								catch(Exception e)
								{
									logToErrorFile(entity,"Error", "Exception occured while parsing node \'value\': "+jsonOutpObj.get("value"));
								}
								
								if(devicesJsonArr != null && devicesJsonArr.size() > 0)
								{
									for(int j = 0; j < devicesJsonArr.size(); j++)
									{
										JsonObject deviceJsonObj = null;
										
										try
										{
											deviceJsonObj = (JsonObject)devicesJsonArr.get(j);
										}
										catch(Exception e)
										{
											logToErrorFile(entity,"Error", "Exception occured while parsing devicesJsonArr: "+devicesJsonArr.get(j));
										}
										
										if(deviceJsonObj != null)
										{
											String displayName = "";
											String objectId = "";
											String deviceId = "";
											
											String accountEnabled = "";
											String operatingSystem = "";
											String operatingSystemVer = "";
											
											String mdmAppId = "";
											String isCompliant = "";
											String createdDateTime = "";

											String approximateLastSignInDateTime = "";
											String userNameLocal = "";	
											
											// A device with no "id", or with an id that is JSON
											// null (Gson renders JsonNull as "null"), is skipped
											// and counted in no measure.
											if( !(deviceJsonObj.has("id") && deviceJsonObj.get("id") != null) ||
													(deviceJsonObj.has("id") && deviceJsonObj.get("id") != null && "null".equalsIgnoreCase(String.valueOf(deviceJsonObj.get("id")).trim()))
											)
											{
												continue;
											}
											
											if(deviceJsonObj.has("id") && deviceJsonObj.get("id") != null)
											{
												// Gson's toString keeps the JSON quotes around
												// string values, so each field is stripped of double
												// quotes and then trimmed.
												objectId = (deviceJsonObj.get("id")).toString();
												objectId = replace(objectId, "\"", "");
												objectId = objectId.trim();
											}
											
											if(deviceJsonObj.has("deviceId") && deviceJsonObj.get("deviceId") != null)
											{
												deviceId = (deviceJsonObj.get("deviceId")).toString();
												deviceId = replace(deviceId, "\"", "");
												deviceId = deviceId.trim();
											}
											
											if(deviceJsonObj.has("displayName") && deviceJsonObj.get("displayName") != null)
											{
												displayName = (deviceJsonObj.get("displayName")).toString();
												displayName = replace(displayName, "\"", "");
												displayName = displayName.trim();
											}
											if(deviceJsonObj.has("accountEnabled") && deviceJsonObj.get("accountEnabled") != null)
											{
												accountEnabled = (deviceJsonObj.get("accountEnabled")).toString();
												accountEnabled = replace(accountEnabled, "\"", "");
												accountEnabled = accountEnabled.trim();
											}
											if(deviceJsonObj.has("operatingSystem") && deviceJsonObj.get("operatingSystem") != null)
											{
												operatingSystem = (deviceJsonObj.get("operatingSystem")).toString();
												operatingSystem = replace(operatingSystem, "\"", "");
												operatingSystem = operatingSystem.trim();
											}
											if(deviceJsonObj.has("operatingSystemVersion") && deviceJsonObj.get("operatingSystemVersion") != null)
											{
												operatingSystemVer = (deviceJsonObj.get("operatingSystemVersion")).toString();
												operatingSystemVer = replace(operatingSystemVer, "\"", "");
												operatingSystemVer = operatingSystemVer.trim();
											}
											if(deviceJsonObj.has("mdmAppId") && deviceJsonObj.get("mdmAppId") != null)
											{
												mdmAppId = (deviceJsonObj.get("mdmAppId")).toString();
												mdmAppId = replace(mdmAppId, "\"", "");
												mdmAppId = mdmAppId.trim();
											}
											if(deviceJsonObj.has("isCompliant") && deviceJsonObj.get("isCompliant") != null)
											{
												isCompliant = (deviceJsonObj.get("isCompliant")).toString();
												isCompliant = replace(isCompliant, "\"", "");
												isCompliant = isCompliant.trim();
											}
											
											if(deviceJsonObj.has("createdDateTime") && deviceJsonObj.get("createdDateTime") != null)
											{
												createdDateTime = (deviceJsonObj.get("createdDateTime")).toString();
												createdDateTime = replace(createdDateTime, "\"", "");
												
												createdDateTime = createdDateTime.trim();
												// The value becomes "MM/dd/yyyy, hh:mm:ss a";
												// getCustomDateFormat returns null when it cannot
												// parse the value, and that null flows into the line
												// text and the date checks.
												createdDateTime = getCustomDateFormat(createdDateTime);
											}
											if(deviceJsonObj.has("approximateLastSignInDateTime") && deviceJsonObj.get("approximateLastSignInDateTime") != null)
											{
												approximateLastSignInDateTime = (deviceJsonObj.get("approximateLastSignInDateTime")).toString();
												approximateLastSignInDateTime = replace(approximateLastSignInDateTime, "\"", "");
												
												approximateLastSignInDateTime = approximateLastSignInDateTime.trim();
												approximateLastSignInDateTime = getCustomDateFormat(approximateLastSignInDateTime);
											}
											
											// This makes one registeredOwners request per device,
											// keyed by object id; when no owner is found both
											// names come back null and appear as "null" in the
											// stale line.
											Hashtable ownerNameHash = getAzureADDeviceOwnerDetails(objectId);
											String deviceOwnerName = (String)ownerNameHash.get(CONST_DVC_OWNR_NM);
											String deviceUserName = (String)ownerNameHash.get(CONST_DVC_USR_NM);
											
											/* when isCompliant "true" means "Compliant"
											 *     isCompliant "false" means "Uncompliant"
											 *     isCompliant is null means "Unavailable"
											 */
											if(mdmAppId != null && "null".equalsIgnoreCase(mdmAppId))
											{
												// A JSON null mdmAppId reads as "null" after
												// toString and is shown as "None".
												mdmAppId = "None";
											}
											if(isCompliant != null && "null".equalsIgnoreCase(isCompliant))
											{
												isCompliant = "N/A";
											}
											
											// The count comes after the id check, so total covers
											// every device with a usable id, enabled or not.
											totalDevices++;
											
											// Any value other than the text true, including a
											// missing field, becomes "No"; the check below
											// therefore matches on "Yes".
											accountEnabled = (accountEnabled != null && accountEnabled.equalsIgnoreCase("true")) ? "Yes" : "No";
											// only for Enabled devices --> Count
											if(accountEnabled != null && (accountEnabled.equalsIgnoreCase("true") || accountEnabled.equalsIgnoreCase("Yes")))
											{
												enabled_Devices++;
											}
											
											// Stale Devices: last sign-in at least staleDaysLimit days ago
											if(isGivenDateInRange(approximateLastSignInDateTime, staleDaysLimit))
											{
												
												// With staleDaysLimit 30, a device last signed in 30
												// days and 2 hours ago gives 30 whole days, which
												// meets the limit and makes it stale; one last seen
												// 29 days ago is not stale.
												line = "";
												// The line has twelve fields in this order: display
												// name, owner name, user principal name, enabled,
												// OS, OS version, MDM app id, compliance, created,
												// last sign-in, device id, object id.
												line =  displayName+"~!~"+deviceOwnerName+"~!~"+deviceUserName+"~!~"+accountEnabled+"~!~"+operatingSystem+"~!~"+operatingSystemVer+"~!~"+mdmAppId+"~!~"+isCompliant+"~!~"+createdDateTime+"~!~"+approximateLastSignInDateTime+"~!~"+deviceId+"~!~"+objectId;
												
												linesList.add(line);
											}
											
											
											// Recently Registered Devices: created within the last recentDaysLimit days
											if( !isGivenDateInRange(createdDateTime, recentDaysLimit))
											{
												// isGivenDateInRange returns false for a creation
												// under recentDaysLimit days old and also for a null
												// or unparseable date or a limit of 0 or less, so
												// all of these count; with a limit of 7, a device
												// created 3 days ago counts and one created 10 days
												// ago does not.
												recentlyRegisteredDevices++;
											}
											
											// Hashtable rejects null values, so a missing or
											// unparseable sign-in time is stored as ""; devices
											// that lack a deviceId all share the key "" and
											// collapse to one entry.
											if(approximateLastSignInDateTime == null)
											{
												allDevicesHash.put(deviceId, "");
											}
											else
											{
												allDevicesHash.put(deviceId, approximateLastSignInDateTime);
											}
										}
									}
									
									// Recently removed devices within the last recentDaysLimit days
									// Look up the allDeviceForTracking with the reportingName if not first time.
									
									if(isFirstTime)
									{
										// While isFirstTime is set, the snapshot for this
										// reportingName is replaced and no removals are counted.
										Hashtable allDevicesHashTemp = new Hashtable();
										allDevicesHashTemp.put(reportingName, allDevicesHash);
										
										allDvcsForTracking.putAll(allDevicesHashTemp);
									}
									else
									{
										if(allDvcsForTracking.get(reportingName) == null)
										{
											// A reportingName with no snapshot yet, such as one
											// first polled after the JVM's first poll, gets its
											// baseline here and reports 0 removals this time.
											Hashtable allDevicesHashTemp = new Hashtable();
											allDevicesHashTemp.put(reportingName, allDevicesHash);
											
											allDvcsForTracking.putAll(allDevicesHashTemp);
										}
										else
										{
											// This is the stored snapshot table itself, so the
											// changes below update it in place before it is put
											// back.
											Hashtable existingDevices = (Hashtable)allDvcsForTracking.get(reportingName);
											Set olderDevices = new HashSet();
												
											// Both sets are key-set views, so removeAll on them
											// also removes the matching entries from
											// existingDevices and allDevicesHash.
											Set oldDeviceKeys = existingDevices.keySet();
											Set newDeviceKeys = allDevicesHash.keySet();
											
											oldDeviceKeys.removeAll(allDevicesHash.keySet());
											if(oldDeviceKeys != null && oldDeviceKeys.size() > 0)
											{
												for(Object deviceId : oldDeviceKeys)
												{
													String lastSeenTime = (String)existingDevices.get(deviceId);
													
													// A device missing from this poll counts as recently
													// removed when its stored last sign-in is under
													// recentDaysLimit days old or blank; with a limit of
													// 7, one seen 2 days ago counts, and one seen 40
													// days ago is queued for removal from the snapshot.
													if(!isGivenDateInRange(lastSeenTime, recentDaysLimit))// isGivenDateInRange return false means recently seen.
													{
														recentlyRemovedDevices++;
													}
													else
													{
														olderDevices.add(deviceId);
													}
												}
											}
											
											// Add or update new devices
											newDeviceKeys.removeAll(existingDevices.keySet());
											if(newDeviceKeys != null && newDeviceKeys.size() > 0)
											{
												for(Object deviceId : newDeviceKeys)
												{
													String lastSeenTime = (String)allDevicesHash.get(deviceId);
													if(lastSeenTime != null)
													{
														// An empty-string time is still non-null, so such
														// devices are stored too.
														existingDevices.put(deviceId, lastSeenTime);
													}
												}
											}
											
											// updating the devices hash with latest added and removed devices
											if(olderDevices != null && olderDevices.size() > 0)
											{
												// Removing through the key-set view deletes those
												// entries from the snapshot.
												existingDevices.keySet().removeAll(olderDevices);
											}
											
											allDvcsForTracking.put(reportingName, existingDevices);
										}
									}
									
									// These puts run after each non-empty page, but the counters
									// are cumulative, so the values left after the last page cover
									// every page.
									outHash.put(CONST_TTL_DVCS, totalDevices);
									outHash.put(CONST_ENBLD_DVCS, enabled_Devices);
									outHash.put(CONST_STL_DVCS, linesList);
									outHash.put(CONST_RCNTLY_RGSTRD_DVCS, recentlyRegisteredDevices);
									outHash.put(CONST_RCNTLY_RMVD_DVCS, recentlyRemovedDevices);
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			String exceptionStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,exceptionStackTrace);
		}
		
		if(isDebugOn)
		{
			System.out.println("[AzrADDevicesTest] device details outList--->"+outHash);	
		}
		
		return outHash;
	}
	
	/**
	 * Fetches devices/{id}/registeredOwners for one device object id and returns the owner's
	 * display name and user principal name; with several owners each one overwrites the previous,
	 * so the last one listed wins, and an empty id, no owners or a failure give an empty table.
	 */
	private Hashtable getAzureADDeviceOwnerDetails(String deviceId)
	{	
		Hashtable outHash = new Hashtable();
		
		try
		{
			if(deviceId != null && !deviceId.equals(""))
			{
				String deviceOwnrOutStmp = connectHttpClientAndExecuteCmdForAAD(CONST_DVC_CMD+"/"+deviceId+CONST_DVC_RGSTRD_OWNRS_CMD);
				
				if(deviceOwnrOutStmp != null && deviceOwnrOutStmp.trim().length() > 0)
				{
					ArrayList jsonOutpArr = collectPaginatedData(deviceOwnrOutStmp, "Graph");
				
					if(jsonOutpArr != null && jsonOutpArr.size() > 0)
					{
						for(int i = 0; i < jsonOutpArr.size(); i++)
						{
							String jsonOutpStr = (String)jsonOutpArr.get(i);
							
							if(jsonOutpStr != null && jsonOutpStr.trim().length() > 0)
							{
								JsonObject jsonOutpObj = getParsedJsonObject(jsonOutpStr.trim());
								
								if(jsonOutpObj != null && jsonOutpObj.has("value") && jsonOutpObj.get("value") != null)
								{
									JsonArray deviceOwnerParsedArr = null;
									
									try
									{
										deviceOwnerParsedArr = (JsonArray)jsonOutpObj.get("value");
									}
									catch(Exception e)
									{
										logToErrorFile(entity,"Error", "Exception occured while parsing node \'value\': "+jsonOutpObj.get("value"));
									}
									
									if(deviceOwnerParsedArr != null && deviceOwnerParsedArr.size() > 0)
									{
										for(int j = 0; j < deviceOwnerParsedArr.size(); j++)
										{
											JsonObject deviceOwnerObj = null;
											
											try
											{
												deviceOwnerObj = (JsonObject)deviceOwnerParsedArr.get(j);
											}
											catch(Exception e)
											{
												logToErrorFile(entity,"Error", "Exception occured while parsing deviceOwnerParsedArr: "+deviceOwnerParsedArr.get(j));
											}
											
											if(deviceOwnerObj != null)
											{
												String ownerDisplayName = "";
												String ownerUserPrincipalName = "";
												
												// Owners without an "id" member are ignored; a
												// missing name field is stored as an empty string.
												if(deviceOwnerObj.has("id") && deviceOwnerObj.get("id") != null)
												{
													if(deviceOwnerObj.has("displayName") && deviceOwnerObj.get("displayName") != null)
													{
														ownerDisplayName = (deviceOwnerObj.get("displayName")).toString();
														ownerDisplayName = replace(ownerDisplayName, "\"", "").trim();
													}
													
													if(deviceOwnerObj.has("userPrincipalName") && deviceOwnerObj.get("userPrincipalName") != null)
													{
														ownerUserPrincipalName = (deviceOwnerObj.get("userPrincipalName")).toString();
														ownerUserPrincipalName = replace(ownerUserPrincipalName, "\"", "").trim();
													}
													
													outHash.put(CONST_DVC_OWNR_NM, ownerDisplayName);
													outHash.put(CONST_DVC_USR_NM, ownerUserPrincipalName);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			String exceptionStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,exceptionStackTrace);
		}
		
		if(isDebugOn)
		{
			System.out.println("[AzureADDevicesTest] deviceOwnerDetails outList--->"+outHash);	
		}
		
		return outHash;
	}
	
	/**
	 * Returns true when at least limitDays whole days have passed since the given time; a time 10
	 * days and 5 hours ago gives 10 days, which is true for a limit of 7 and false for a limit of
	 * 14.
	 */
	private boolean isGivenDateInRange(String approximateLastSignInDateTime, int limitDays)
	{
		boolean isInTheDateRangeOfLimitDays = false;
		try
		{
			// when negative value for limitDays, This method will return true anyway. so, always false for negative values. 
			if(approximateLastSignInDateTime != null && approximateLastSignInDateTime.trim().length() > 0
					&& !"null".equalsIgnoreCase(approximateLastSignInDateTime.trim()) && limitDays > 0)
			{
				// A null, blank or "null" date, a limit of 0 or less, or a parse failure (which is
				// logged) all give false.
				Date currentDate = new Date();
				// The pattern must match the output of getCustomDateFormat, because the stored
				// strings come from there.
				SimpleDateFormat cng = new SimpleDateFormat("MM/dd/yyyy, hh:mm:ss a");
				Date parsedDate2 = cng.parse(approximateLastSignInDateTime);
				long diff = currentDate.getTime() - parsedDate2.getTime();
				// Integer division truncates, so 6 days 23 hours counts as 6; a future date gives
				// a negative value that never meets a positive limit.
				long diffInMinutes = ((diff / DAY_IN_MILLISECONDS));
				
				if(diffInMinutes >= limitDays)
				{
					isInTheDateRangeOfLimitDays = true;
				}
			}
		}
		catch(Exception e)
		{
			String exceptionStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,exceptionStackTrace);
		}
		
		return isInTheDateRangeOfLimitDays;
	}
	
	/**
	 * Reformats a Z-suffixed ISO-style timestamp into "MM/dd/yyyy, hh:mm:ss a"; it returns null
	 * for null, blank or "null" input, for any value not ending in z or Z, and when both patterns
	 * fail to parse.
	 */
	public String getCustomDateFormat(String dateTimeStr)
	{
		SimpleDateFormat desiredFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm:ss a");
		String dateTimeStrNew = null;
		try
		{
			if(dateTimeStr != null && dateTimeStr.trim().length() > 0 && !"null".equalsIgnoreCase(dateTimeStr) && dateTimeStr.toLowerCase().trim().endsWith("z"))
			{
				// The quoted 'Z' is matched as a literal letter, not parsed as a time zone.
				SimpleDateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				Date date = defaultFormat.parse(dateTimeStr);
				dateTimeStrNew = desiredFormat.format(date);
			}
		}
		catch(Exception e)
		{
			try
			{
				if(dateTimeStr != null && dateTimeStr.trim().length() > 0 && !"null".equalsIgnoreCase(dateTimeStr) && dateTimeStr.toLowerCase().trim().endsWith("z"))
				{
					// This fallback pattern is tried only after the first parse throws; if it
					// fails too, the first exception is the one logged.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss'Z'");
					Date date = format.parse(dateTimeStr);
					dateTimeStrNew = desiredFormat.format(date);
				}
			}
			catch(Exception ex)
			{
				String exceptionStackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity,exceptionStackTrace);
			}
		}
		
		return dateTimeStrNew;
	}
	
}
