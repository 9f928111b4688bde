/*
 * Collects per-appstack measures from the manager that the base class connects to. computeMeasures
 * fetches data through the base class and picks endpoints by appVolVersion. It reduces each source
 * to a Hashtable keyed by appstack, package or snapvol name. getParserOutPutData yields the core
 * [status, assignments, attachments] row for each appstack. getApplnDataForPackage or
 * getParseApplnData build name-to-list tables of "~!~"-joined strings, and the list sizes become
 * counts. On 4.0 and later, getAssigDataForPackage opens its own session and queries each user's
 * assignments, merging them through getAssigForPck; the three public tables are shared state that
 * computeMeasures reassigns and freeTest resets.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Each computeMeasures pass adds one measure row per appstack through addNewMeasure, holding
 * status, assignment count, attachment count and application count in that order.
 */
class AppVolAppStackTest extends AppVolumeMgrBase
{
	/**
	 * Maps a package or appstack name to a list of "~!~"-joined application strings; the list size
	 * for an appstack becomes its fourth measure.
	 */
	public Hashtable ht_application = new Hashtable();
	/**
	 * Maps a name to a list of assignment strings; on 4.0 and later the list size replaces the
	 * assignment count in that appstack's measure row.
	 */
	public Hashtable ht_appAssign   = new Hashtable();							
	/**
	 * Maps a snapvol name to attachment strings; computeMeasures fills it only on the pre-4.0 path
	 * and does not read it itself.
	 */
	public Hashtable ht_appStacksAttach = new Hashtable();
	
	/**
	 * Constructor of AppVolAppStackTest
	 * @param argv
	 */
	public AppVolAppStackTest(String argv[])
	{
		super(argv);
	}
	
	/**
	 * Free up down hashtable
	 */
	public void freeTest()
	{
		// Replaces the tables instead of clearing them, so a reference taken earlier to an old
		// table keeps its contents.
		ht_application = new Hashtable();
		ht_appAssign   = new Hashtable();							
		ht_appStacksAttach = new Hashtable();
		
	}
	/**
	 * Method to compute measures for appstacks
	 * @param args hashtable containing all the values of arguments set for the test unit
	 */
	@Override
	public void computeMeasures(Hashtable args) 
	{
		try
		{
			// Called before isConnected is tested; if the flag is false afterwards, nothing is
			// fetched and no measures are added.
			collectMeasures();
			if (!isConnected)
			{
				System.err.println(new Date()+":"+reportingName+": AppVolAppStackTest : Connection with AppVolume fails hence returning");
				return;
			}

			ArrayList al_appStksData   = null;			
			ArrayList al_appData       = null;
			ArrayList al_appStkAtchDat = null;
			ArrayList al_assigData     = null;
			
			Hashtable ht_finalDat      = null;
			
			// Version 4.0 and later use the package, product and user endpoints, where records sit
			// in a "data" envelope; older versions use the appstacks, attachments, applications
			// and assignments lists.
			if (appVolVersion >= 4.0)
			{
				al_appStksData = getTestObjectData("app_packages",reportingName);
				al_appData     = getTestObjectData("app_products",reportingName);
				al_assigData   = getTestObjectData("app_assignments",reportingName);
				// getAssigDataForPackage reads user objects (id, application_assignment_count), so
				// the list handed to it is the users response.
				al_assigData   = getTestObjectData("users",reportingName);

				ht_appAssign = getAssigDataForPackage(al_assigData);												

				// Here the raw response is unwrapped by parseData first, so getParserOutPutData
				// receives parsed arrays rather than JSON text.
				ArrayList responseData = AppVolumeHelper.parseData(al_appStksData,"data");								
				ht_finalDat = getParserOutPutData(responseData ,"data");					
				// Keys are the package names listed in each product's app_packages, the same kind
				// of name that keys ht_finalDat.
				ht_application = getApplnDataForPackage(al_appData,"data");																
			}
			else
			{
				al_appStksData   = getTestObjectData("appstacks",reportingName);
				al_appStkAtchDat = getTestObjectData("attachments",reportingName);									
				al_appData       = getTestObjectData("applications",reportingName);
				al_assigData     = getTestObjectData("assignments",reportingName);

				// Older versions pass the raw fetched list; getParserOutPutData parses any String
				// element itself.
				ht_finalDat = getParserOutPutData(al_appStksData,"appstacks");					
				ht_appStacksAttach = getParseApplnData(al_appStkAtchDat, "attachments","attachments");

				// These tables are keyed by snapvol name, and ht_application is later looked up by
				// appstack name, so an appstack gets an application count only when a record's
				// snapvol name equals it.
				ht_application = getParseApplnData(al_appData, "applications","applications");									
				ht_appAssign   = getParseApplnData(al_assigData, "assignments","assignments");									
			}
			
			// ht_finalDat is null when no appstack data came back or its parsing threw; in that
			// case no measures are added.
			if (ht_finalDat != null)
			{			
				Enumeration appStk = ht_finalDat.keys();
				while (appStk.hasMoreElements())
				{
					double na = -5;									
					double cs = -5;			
					// Each key is an appstack name; "-" holds the row of a record that had no
					// name.
					String objName = (String) appStk.nextElement();
					if (objName == null || objName.length() == 0)
						continue;
					// Stays 0 when no application list exists for this name, so the fourth measure
					// is reported as 0 rather than left out.
					double asgnedTo = 0;
					ArrayList al = (ArrayList) ht_finalDat.get(objName);
					ArrayList whatAssign = new ArrayList();
					if (ht_application != null && ht_application.containsKey(objName))
					{
						 // Example: a package listed under three products yields asgnedTo = 3.
						 whatAssign = (ArrayList) ht_application.get(objName);		
						 asgnedTo = whatAssign.size();
					}
					
					// On 4.0 and later, the assignment count from the package record is replaced
					// by the number of user assignments gathered for that package.
					if (appVolVersion >= 4.0)
					{
						whatAssign = new ArrayList();
						if (ht_appAssign != null && ht_appAssign.containsKey(objName))
						{
							 whatAssign = (ArrayList) ht_appAssign.get(objName);													 
							 double assignCount = whatAssign.size();
							 // replace the assignment count with the collected per-package assignments
							 if (al != null && al.size() > 2)
							 {
								// Index 1 is the assignment slot of the [status, assignments,
								// attachments] row. Example: row [1.0, 5.0, 2.0] with three
								// collected user assignments becomes [1.0, 3.0, 2.0].
								al.set(1, assignCount);
							 }
							 
						}

					}
					
					// Appends the application count, giving four values in order: status,
					// assignments, attachments, applications.
					al.add(new Double(asgnedTo));
					
					// The row list is handed over as is; it is the same list object stored in
					// ht_finalDat.
					addNewMeasure(objName,al);
				}
			}
			
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Method to parse the get response
	 * @param rawIPData arraylist of data 
	 * @param whichObj	for accepting string(which data)
	 * @return
	 */
	private Hashtable getParserOutPutData(ArrayList rawIPData, String whichObj)
	{
		// Returns null, not an empty table, for missing or empty input; computeMeasures then adds
		// nothing.
		if (rawIPData == null || rawIPData.size() == 0)
			return null;
		
		Hashtable ht_outData = new Hashtable();
		
		try 
		{
			if (rawIPData != null)
			{	
				for(int raw=0;raw<rawIPData.size();raw++)
				{
					Object obj = rawIPData.get(raw);
					JSONObject outputObj = null;
					JSONArray outputDat = null;

					// Elements are accepted either as JSON text or as an already parsed JSONArray.
					if (obj instanceof String)
					{
						outputDat = AppVolumeHelper.stringToJSONArray((String) obj);													
					}
					else
					{
						outputDat = (JSONArray) obj;
					}
					
					if (outputDat != null)
					{
						for(int dat=0;dat<outputDat.size();dat++)
						{					
							outputObj = (JSONObject) outputDat.get(dat);
							// Flattens the object into a Hashtable; a null result skips the
							// record.
							Hashtable ht_data = AppVolumeHelper.getKeyValuePair(outputObj);
							String appStkName = "-";
							double na = -5;									
							double cs = -5;
							double attach = -5;
							if (ht_data != null)
							{
								if (ht_data.containsKey("name"))
								{
									if (ht_data.get("name") != null)
										appStkName = (String) ht_data.get("name");
								}
								if (ht_data.containsKey("assignments_total"))
								{
									if (ht_data.get("assignments_total") != null)
										na = (Long) ht_data.get("assignments_total");										
								}
								
								// assignment_count is read after assignments_total, so when both
								// are present assignment_count wins; attachment_count wins over
								// attachments_total the same way. Values are cast to Long, so a
								// decimal JSON number throws and the whole table becomes null.
								if (ht_data.containsKey("assignment_count"))
								{
									if (ht_data.get("assignment_count") != null)
									na = (Long) ht_data.get("assignment_count");										
								}								
								if (ht_data.containsKey("attachments_total"))
								{
									if (ht_data.get("attachments_total") != null)
										attach = (Long) ht_data.get("attachments_total");										
								}
								if (ht_data.containsKey("attachment_count"))
								{
									if (ht_data.get("attachment_count") != null)
									attach = (Long) ht_data.get("attachment_count");										
								}
								
								// Status maps to 1 for enabled and 2 for unprovisioned, ignoring
								// case, and to 0 for any other text; it stays -5 when absent or
								// null.
								if (ht_data.containsKey("status"))
								{
									if (ht_data.get("status") != null)
									{
										String strStus = (String) ht_data.get("status");	
										
										if (strStus.equalsIgnoreCase("enabled"))
										{
											cs = 1;
										}
										else if (strStus.equalsIgnoreCase("unprovisioned"))
										{
											cs = 2;
										}
										else
											cs = 0;
									}
								}								
								// Example: status "Enabled", assignment_count 3 and
								// attachments_total 7 give [1.0, 3.0, 7.0].
								ArrayList al_finalData = new ArrayList();
								al_finalData.add(new Double(cs));
								al_finalData.add(new Double(na));
								al_finalData.add(new Double(attach));														
								// Records with the same name overwrite each other, so only the
								// last one's row is kept.
								if (al_finalData != null && al_finalData.size() > 0)
									ht_outData.put(appStkName, al_finalData);
							}
						}
					}
				}					
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure discards the rows gathered so far and returns null.
			ht_outData = null;
		}	
		
		return ht_outData;
	}
	
	/**
	 * Method to get the Application name against package name
	 * @param al_appData contains the data for applications attached
	 * @return hastable containing Applicationname against package name
	 */
	private Hashtable getApplnDataForPackage(ArrayList al_appData, String entityName)
	{
		// Null or empty input returns null; otherwise a table is returned, possibly partial or
		// empty, even if parsing fails partway.
		if (al_appData == null || al_appData.size() == 0)
			return null;

		Hashtable ht_data = new Hashtable();
		
		try
		{
			// Each element returned by parseData is cast to a JSONArray of product objects;
			// another type throws and ends the scan, keeping the entries added so far.
			ArrayList rawData   = AppVolumeHelper.parseData(al_appData, entityName);
			if (rawData != null)
			{
				for (int applns=0;applns<rawData.size();applns++)
				{	
					JSONArray pkgArray = (JSONArray)rawData.get(applns);

					if (pkgArray != null)
					{
						for (int array=0;array<pkgArray.size();array++)
						{								
							JSONObject pkgObject = (JSONObject) pkgArray.get(array);
							if (pkgObject != null)
							{						
								String applnName   = "-";
								String version    = "-";
								String appCreatedAt = "-";
								String applnStatus = "-";
								String packageName = "-";
								String patchFile   = "";
								
								if (pkgObject.containsKey("name"))
								{
									if (pkgObject.get("name") != null)
									{
										applnName = (String) pkgObject.get("name");
									}	
								}				
								if (pkgObject.containsKey("version"))
								{
									if (pkgObject.get("version") != null)
									{
										version = (String) pkgObject.get("version");
									}
									// Only a single space or an empty string is normalised to "-";
									// a null value keeps the "-" default.
									if (version.equalsIgnoreCase(" ") || version.length() == 0)
										version = "-";
								}																
								if (pkgObject.containsKey("created_at_human"))
								{
									if (pkgObject.get("created_at_human") != null)
									{
										appCreatedAt = (String) pkgObject.get("created_at_human");											
									}
									if (appCreatedAt.equalsIgnoreCase(" ") || appCreatedAt.length() == 0)
										appCreatedAt = "-";
								}	
																
								// packageName and applnStatus still hold "-" at this point, so the
								// string reads name~!~version~!~-~!~-~!~created.
								String finalData = applnName+"~!~"+version+"~!~"+packageName+"~!~"+applnStatus+"~!~"+appCreatedAt;
								// The same product string is appended under every package named in
								// app_packages, so one product can count toward several appstacks.
								if (pkgObject.containsKey("app_packages"))
								{
									JSONArray appsArray = (JSONArray) pkgObject.get("app_packages");
									if (appsArray != null)
									{
										for (int arry=0;arry<appsArray.size();arry++)
										{								
											JSONObject obj = (JSONObject) appsArray.get(arry);
											if (obj != null)
											{						
												if (obj.containsKey("name"))
												{
													if (obj.get("name") != null)
													{
														packageName = (String) obj.get("name");
														if (packageName != null)
														{
															// Lists grow in place; putting the list back stores
															// the same object again.
															if (ht_data != null && ht_data.containsKey(packageName))
															{
																ArrayList piList = (ArrayList) ht_data.get(packageName);
																piList.add(finalData);
																ht_data.put(packageName,piList);
															}
															else
															{
																ArrayList piList = new ArrayList();
																piList.add(finalData);
																ht_data.put(packageName, piList);															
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
				}									
			}
		}
		catch(Exception e)
		{
			// Errors are printed and the partly filled table is returned.
			e.printStackTrace();
		}
		
		return ht_data;	
	}
	
	/**
	 * Method to get the assignments for each user and store against package name
	 * @param al_assigData for accepting arrayList of assignment data
	 * @return hastable containing the Assignment details against package name
	 */
	
	private Hashtable getAssigDataForPackage(ArrayList al_assigData)
	{		
		// Returns null when there is no user data and an empty table when no session can be
		// obtained; computeMeasures treats both as having no per-package assignments.
		if (al_assigData == null || al_assigData.size() == 0)
			return null;

		Hashtable ht_data = new Hashtable();
		
		// A separate connection is built from the base class's URL, prefix and credentials; its
		// session id authorises the per-user requests below.
		AppVolumeConnection avc = new AppVolumeConnection();
		
		String strSessionId = "";
		try 
		{
			int response = avc.isAVMConnected(str_url+prefix,avmUser,avmPass);
			// Only a 200 response reads the session id, and an empty id stops collection with an
			// empty table.
			if (response == 200)				
			{
				strSessionId = avc.session_id;
			
				if (strSessionId == null || strSessionId.length() == 0)
				{
					System.out.println( reportingName+ " AppVolAppStackTest session id is empty so wont collect appstack assignment data..");				
					return ht_data;
				}
			}
		} 
		catch (Exception e1) 
		{
			return ht_data;
		}		

		try
		{						
			if (al_assigData != null)
			{				
				for (int data=0;data<al_assigData.size();data++)
				{	
					// Each element is the JSON text of a users response; a non-String element
					// throws, which ends the whole scan.
					String usrId = (String) al_assigData.get(data);

					JSONArray obj = AppVolumeHelper.stringToJSONArray(usrId);
					
					if (obj != null)
					{
						for (int dat=0;dat<obj.size();dat++)
						{
							Hashtable ht_data1 = AppVolumeHelper.getKeyValuePair((JSONObject) obj.get(dat));
							long userId = 0;
							if (ht_data1 != null)
							{
								if (ht_data1.containsKey("id"))
								{
									if (ht_data1.get("id") != null)
										userId = (Long) ht_data1.get("id");
								}								
								// Users without a positive application_assignment_count are
								// skipped, so a request is made only for users that have
								// assignments.
								if (ht_data1.containsKey("application_assignment_count"))
								{
									if (ht_data1.get("application_assignment_count") != null)
									{
										long appAssCnt = (Long)ht_data1.get("application_assignment_count");
										if (appAssCnt > 0)
										{
											if (avc != null)
											{
												try
												{
													// Example: user id 42 requests str_url +
													// "/app_volumes/users/42/assignments"; userId stays
													// 0 when the record has no id.
													ArrayList al_assiData = avc.getData(str_url+"/app_volumes/users/"+userId+"/assignments", strSessionId);
													if (al_assiData != null)
													{
														ArrayList al_assiData1 = AppVolumeHelper.parseData(al_assiData, "data");
														
														// Merges this user's assignments into ht_data under
														// their package names.
														getAssigForPck(al_assiData1, ht_data);														
													}
												}catch (Exception e)
												{
													// A failed request for one user is printed, and the
													// loop goes on with the next user.
													e.printStackTrace();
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
			e.printStackTrace();
		}
		
		return ht_data;
	}
	
	/**
	 * Method to get the assignments against package name
	 * @param responseD arraylist of data 
	 * @param ht_data assignment data for each package name
	 */
	private void getAssigForPck(ArrayList responseD, Hashtable ht_data)
	{
		// Adds entries to the caller's table and returns nothing; empty input leaves the table
		// unchanged.
		if (responseD == null || responseD.size() == 0)
			return;

		if (responseD != null)
		{
			for(int raw=0;raw<responseD.size();raw++)
			{
				try
				{
					JSONArray outputDat = (JSONArray)responseD.get(raw);
					JSONObject customerObject = null;
					
					if (outputDat != null)
					{
						for(int data=0;data<outputDat.size();data++)
						{
							customerObject = (JSONObject) outputDat.get(data);
							String package_name = "";
							String entity_upn  = "-";
							String createDate  = "-";
							
							if (customerObject != null)
							{		
								String entityType = "";
								// only user assignments are collected
								if (customerObject.containsKey("entity_type") && customerObject.get("entity_type") != null)
								{
									// A missing or null entity_type does not exclude the record.
									entityType = (String) customerObject.get("entity_type");
									if (!entityType.equalsIgnoreCase("user"))
										continue;	
								}
								if (customerObject.containsKey("entity_upn"))
								{
									if (customerObject.get("entity_upn") != null)
										entity_upn = (String) customerObject.get("entity_upn");
								}	
								
								if (customerObject.containsKey("app_package_name"))
								{
									if (customerObject.get("app_package_name") != null)
										package_name = (String) customerObject.get("app_package_name");
								}		
								if (customerObject.containsKey("created_at_human"))
								{
									if (customerObject.get("created_at_human") != null)
										createDate = (String) customerObject.get("created_at_human");
								}								
							}
							// package_name starts empty, so records with no package name, and null
							// objects, are dropped.
							if (package_name == null || package_name.length() == 0)
								continue;
							
							// Example: entity_upn "u1" with no created_at_human gives "u1~!~-".
							String finalData = entity_upn+"~!~"+createDate;
							
							if (ht_data != null && ht_data.containsKey(package_name))
							{
								// Lists are shared across users, so each package's list size is
								// its number of user assignments over all users queried.
								ArrayList assigList = (ArrayList) ht_data.get(package_name);
								assigList.add(finalData);
								ht_data.put(package_name,assigList);
							}
							else
							{
								ArrayList assigList = new ArrayList();
								assigList.add(finalData);
								ht_data.put(package_name, assigList);															
							}		
						}
					}
				}
				catch (Exception e)
				{
					// skip this block and go on with the next one
				}
			}					
		}
		
		return;
	}
	
	/**
	 * Method to parse the get response
	 * @param rawIPData arraylist of data 
	 * @param whichCase for accepting string(attachments, applications, assignments)
	 * @param whichObj	for accepting string(which data)
	 * @return
	 */
	private Hashtable getParseApplnData(ArrayList rawIPData, String whichCase, String whichObj)
	{
		// Returns null for missing input or on any exception; otherwise it maps each snapvol name
		// to a list of strings whose layout depends on whichCase.
		if (rawIPData == null || rawIPData.size() == 0)
			return null;

		Hashtable ht_data = new Hashtable();
		
		try
		{
			// whichObj names the envelope that parseData unwraps; whichCase only selects the
			// output layout.
			ArrayList rawData   = AppVolumeHelper.parseData(rawIPData, whichObj);
			if (rawData != null)
			{
				for (int applns=0;applns<rawData.size();applns++)
				{	
					JSONArray pkgArray = (JSONArray)rawData.get(applns);

					if (pkgArray != null)
					{
						for (int array=0;array<pkgArray.size();array++)
						{								
							JSONObject pkgObject = (JSONObject) pkgArray.get(array);
							Hashtable strObj = AppVolumeHelper.getKeyValuePair(pkgObject);	
							// Starts empty, so records with no snapvol fields are grouped under
							// the empty-string key.
							String snapVolume = "";
							
							String appstackOwner   = "-";
							
							String applnName   = "-";
							String publisher   = "-";
							String version    = "-";
							String appCreatedAt = "-";
							String volumeType = "-";
							String assignable = "-";
							String storageLoc  = "-";
							String entityName  = "-";
							String duration   = "-";
							String computerName   = "-";
							
							if (strObj != null)
							{			
								if (strObj.containsKey("volume_type"))
								{
									if (strObj.get("volume_type") != null)
									{
										volumeType = (String) strObj.get("volume_type");										
										// Records of writable volumes are skipped entirely and add
										// no entry.
										if (volumeType.equalsIgnoreCase("writable") || volumeType.equalsIgnoreCase("writable volume"))
											continue;
									}
								}									
								if (strObj.containsKey("name"))
								{
									if (strObj.get("name") != null)
									{
										applnName = (String) strObj.get("name");
									}	
								}				
								if (strObj.containsKey("version"))
								{
									if (strObj.get("version") != null)
									{
										version = (String) strObj.get("version");
									}
									if (version.equalsIgnoreCase(" ") || version.length() == 0)
										version = "-";
								}
								if (strObj.containsKey("publisher"))
								{
									if (strObj.get("publisher") != null)
									{
										publisher = (String) strObj.get("publisher");											
									}
									if (publisher.equalsIgnoreCase(" ") || publisher.length() == 0)
										publisher = "-";
								}	
								// snapvol is resolved through AppVolumeHelper.getEntityName; a
								// snapvol_name read later overrides it.
								if (strObj.containsKey("snapvol"))
								{
									if (strObj.get("snapvol") != null)
									{
										String tempSnapName =  (String) strObj.get("snapvol");
										snapVolume =  AppVolumeHelper.getEntityName(tempSnapName);											
									}										
								}			
								if (strObj.containsKey("assignable"))
								{
									if (strObj.get("assignable") != null)
									{
										// assignable must be a JSON boolean; any other type throws
										// and the whole table becomes null.
										assignable = ((Boolean) strObj.get("assignable")).toString();										
									}
									if (assignable.equalsIgnoreCase(" ") || assignable.length() == 0)
										assignable = "-";
								}	
							
								if (strObj.containsKey("created_at_human"))
								{
									if (strObj.get("created_at_human") != null)
									{
										appCreatedAt = (String) strObj.get("created_at_human");											
									}
									if (appCreatedAt.equalsIgnoreCase(" ") || appCreatedAt.length() == 0)
										appCreatedAt = "-";
								}	
								
								if (strObj.containsKey("snapvol_name"))
								{
									if (strObj.get("snapvol_name") != null)
									{
										snapVolume = (String) strObj.get("snapvol_name");											
									}
									if (snapVolume.equalsIgnoreCase(" ") || snapVolume.length() == 0)
										snapVolume = "-";
								}		
								// event_time_human is read after created_at_human, so it wins when
								// both are present.
								if (strObj.containsKey("event_time_human"))
								{
									if (strObj.get("event_time_human") != null)
									{
										appCreatedAt = (String) strObj.get("event_time_human");											
									}
									if (appCreatedAt.equalsIgnoreCase(" ") || appCreatedAt.length() == 0)
										appCreatedAt = "-";
								}																		
						
								if (strObj.containsKey("snapvol_file"))
								{
									if (strObj.get("snapvol_file") != null)
									{
										// The nested value is cast to Hashtable, and
										// storage_location is read from it only when the map is
										// non-empty.
										Hashtable ht_SnapVolFile = (Hashtable) strObj.get("snapvol_file");
										if (ht_SnapVolFile != null && ht_SnapVolFile.size() > 0)
										{
											if (ht_SnapVolFile.containsKey("storage_location"))
											{
												storageLoc  = (String) ht_SnapVolFile.get("storage_location");											
												if (storageLoc.equalsIgnoreCase(" ") || storageLoc.length() == 0)
													storageLoc = "-";
											}																							
										}											
									}												
								}			
						
								if (strObj.containsKey("entity"))
								{
									if (strObj.get("entity") != null)
									{
										String tempEntityName =  (String) strObj.get("entity");
										entityName =  AppVolumeHelper.getEntityName(tempEntityName);		
										// A name ending in "$" is cut at its first "$"; for
										// example, "PC01$" becomes "PC01".
										if (entityName.endsWith("$"))
											entityName = entityName.substring(0,entityName.indexOf("$"));
										if (entityName.equalsIgnoreCase(" ") || entityName.length() == 0)
											entityName = "-";									
									}										
								}									
								
								if (strObj.containsKey("entity_upn"))
								{										
									if (strObj.get("entity_upn") != null)
									{
										String tempAppLoginName =  (String) strObj.get("entity_upn");											
										// The same trailing-$ trim as for entity, applied to the
										// raw upn without getEntityName.
										if (tempAppLoginName.endsWith("$"))
											appstackOwner = tempAppLoginName.substring(0,tempAppLoginName.indexOf("$"));
										else
											appstackOwner =  tempAppLoginName;
									}	
								}
							
								if (strObj.containsKey("computer"))
								{
									if (strObj.get("computer") != null)
									{
										String tempComputerName =  AppVolumeHelper.getEntityName((String) strObj.get("computer"));											
										if (tempComputerName.endsWith("$"))
											computerName = tempComputerName.substring(0,tempComputerName.indexOf("$"));
										else
											computerName = tempComputerName;
										if (computerName.equalsIgnoreCase(" ") || computerName.length() == 0)
											computerName = "-";
									}	
								}		
								if (strObj.containsKey("duration"))
								{
									if (strObj.get("duration") != null)
									{
										duration = (String) strObj.get("duration");											
									}
									if (duration.equalsIgnoreCase(" ") || duration.length() == 0)
										duration = "-";
								}	
							}
								
							String finalData = "";
							
							// An unknown whichCase leaves finalData empty, yet that empty string
							// is still stored under the key.
							if (whichCase.equalsIgnoreCase("applications"))
							{
								finalData = applnName+"~!~"+version+"~!~"+publisher+"~!~"+assignable+"~!~"+appCreatedAt;
							}									
							else if (whichCase.equalsIgnoreCase("assignments"))
							{
								finalData = appstackOwner+"~!~"+appCreatedAt;
							}
							else if (whichCase.equalsIgnoreCase("attachments"))
							{
								finalData = entityName+"~!~"+computerName+"~!~"+storageLoc+"~!~"+appCreatedAt+"~!~"+duration;
							}
							
							// Each record adds one string, so a list's size counts the records
							// that share a snapvol name.
							if (ht_data != null && ht_data.containsKey(snapVolume))
							{
								ArrayList piList = (ArrayList) ht_data.get(snapVolume);
								piList.add(finalData);
								ht_data.put(snapVolume,piList);
							}
							else
							{
								ArrayList piList = new ArrayList();
								piList.add(finalData);
								ht_data.put(snapVolume, piList);															
							}	
						}
					}
				}									
			}
		}
		catch(Exception e)
		{
			ht_data = null;
		}
		
		return ht_data;	
	}
		
	/**
	 * Usage
	 */
	@SuppressWarnings("unchecked")
	public static void main(String [] args)
	{
		// Runs one collection pass from the command line; computeMeasures does not read the table
		// it is given.
		AppVolAppStackTest obj = new AppVolAppStackTest(args);
		Hashtable ht_measures =  new Hashtable();
		obj.computeMeasures(ht_measures);
	}


}
