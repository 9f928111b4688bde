/*
 * Turns the desktop pool JSON held in the inherited urlsResponse table into one row of text
 * measures per pool, with the pool's base name as the descriptor. computeMeasures reads each JSON
 * string in the list stored under the pool key. For each pool it pulls settings from the base,
 * desktopSettings and manualDesktopData sections into a per-pool Hashtable, then lays them out in
 * the order of attributeNames, with a hyphen for anything not found. Enum codes and booleans
 * become display labels on the way; access group ids become names through the table getAccsGrpDtls
 * builds from a second response, and getSortedBlkTimes flattens blackout windows into one string.
 * A missing response or any exception ends the run with configError set, and main sets the debug
 * flags from its arguments and runs a single pass.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

/**
 * Per-pool values live only in local tables inside computeMeasures, so no pool data is carried
 * from one call to the next through fields declared in this class.
 */
public class HrznPODDesktops_cf extends VMwareHrznPodConfigBase 
{
	/**
	 * Passed to logForDebug so each debug line names the class it came from.
	 */
	private static final String currntClassName	=	"HrznPODDesktops_cf";
	/**
	 * Static and non-final so main can switch it on from a command-line argument; it gates the
	 * dumps of raw responses, parsed objects and built rows.
	 */
	private static boolean isDebug = false;
	/**
	 * Gates only the Entered and Exited lines written at the start and end of each method.
	 */
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION		=	"EXCEPTION";
	private static final String CONST_DEBUG			=	"DEBUG";
	/**
	 * Written into a row for any attribute whose value was not found or could not be mapped for
	 * that pool.
	 */
	private static final String CONST_HYPEN			=	"-";
	
	/**
	 * Instance initializers run after super(params) returns, so this suffix takes whatever
	 * reportingName holds at that moment; assigning reportingName later, as main does, leaves it
	 * unchanged. Example: reportingName podA gives ":podA".
	 */
	String rprtngNamePrfxCln = ":" + reportingName;
	
	/**
	 * Joined with rprtngNamePrfxCln to form the urlsResponse key, e.g. "HrznPODDesktops_cf1:podA";
	 * the value there is read as an ArrayList of pool JSON strings.
	 */
	private static final String urlResponseKey 		= "HrznPODDesktops_cf1";
	/**
	 * Same join for the access group response, but that value is read as one JSON array string
	 * rather than a list.
	 */
	private static final String accsGrpRspnsKey		= "HrznPODDesktops_cf2";
	
	/**
	 * Maps the upper-case day tokens of blackout entries to display text; a token missing from
	 * this table is left out of the day list, and ALL stands for the whole week.
	 */
	private static Hashtable dayskeyValues = new Hashtable();
	
	static
	{
		dayskeyValues.put("MONDAY","Monday");
		dayskeyValues.put("TUESDAY","Tuesday");
		dayskeyValues.put("WEDNESDAY","Wednesday");
		dayskeyValues.put("THURSDAY","Thursday");
		dayskeyValues.put("FRIDAY","Friday");
		dayskeyValues.put("SATURDAY","Saturday");
		dayskeyValues.put("SUNDAY","Sunday");
		dayskeyValues.put("ALL","All seven days of the week");
	}
		
	 /**
	  * Each name below is both the JSON key read from the response and the key in the per-pool
	  * msrs table, so changing one value changes the lookup and the output slot together.
	  */
	 String displayName="displayName";
	 String enableAutomaticAssignment="automaticAssignment";
	 String accessGroup="accessGroup";
	 String description="description";
	 String state="enabled";
	 String connectionServerRestrictions="connectionServerRestrictions";
	 String categoryFolder="categoryFolderName";
	 String sessionTypes="supportedSessionType";
	 String remoteMachinePowerPolicy = "powerPolicy";
	 String emptySessionTimeoutPolicy_ApplicationsOnly = "emptySessionTimeoutPolicy";
	 String emptySessionTimeoutPeriod_ApplicationsOnly = "emptySessionTimeoutMinutes";
	 String whenTimeoutOccurs = "logoffAfterTimeout";
	 String automaticallyLogoffAfterDisconnectTimePolicy = "automaticLogoffPolicy";
	 String automaticallyLogoffAfterDisconnectTimePeriod = "automaticLogoffMinutes";
	 String allowUsersToRestart_ResetTheirMachines="allowUsersToResetMachines";
	 String allowUsersToInitiateSeparateDesktopSessionsFromDifferentClientDevices_DesktopsOnly = "allowMultipleSessionsPerUser";
	 String defaultDisplayProtocol="defaultDisplayProtocol";
	 String allowUsersToChooseProtocol="allowUsersToChooseProtocol";
	 String renderer_3D="renderer3D";
	 String vRamSize="vRamSizeMB";
	 String maxNumberOfMonitors="maxNumberOfMonitors";
	 String maxResolutionOfAnyOneMonitor="maxResolutionOfAnyOneMonitor";
	 String htmlAccess="enableHTMLAccess";
	 String allowSessionCollaboration="enableCollaboration";
	 String useViewStorageAccelerator="useViewStorageAccelerator";
	 String regenerateStorageAcceleratorAfter="regenerateViewStorageAcceleratorDays";
	 String blackoutTimes="blackoutTimes";
	 String transparentPageSharingScope="transparentPageSharingScope";
	

	 /**
	  * This order is the column order of every row passed to addNewMeasure; only the first
	  * measureCount entries are emitted, so inserting a name shifts every later column.
	  */
	 String[] attributeNames = new String[]
					{
			 			displayName,
			 			enableAutomaticAssignment,
			 			accessGroup,
			 			description,
			 			state,
			 			connectionServerRestrictions,
			 			categoryFolder,
			 			sessionTypes,
			 			remoteMachinePowerPolicy,
			 			emptySessionTimeoutPolicy_ApplicationsOnly,
			 			emptySessionTimeoutPeriod_ApplicationsOnly,
			 			whenTimeoutOccurs,
			 			automaticallyLogoffAfterDisconnectTimePolicy,
			 			automaticallyLogoffAfterDisconnectTimePeriod,
			 			allowUsersToRestart_ResetTheirMachines,
			 			allowUsersToInitiateSeparateDesktopSessionsFromDifferentClientDevices_DesktopsOnly,
			 			defaultDisplayProtocol,
			 			allowUsersToChooseProtocol,
			 			renderer_3D,
			 			vRamSize,
			 			maxNumberOfMonitors,
			 			maxResolutionOfAnyOneMonitor,
			 			htmlAccess,
			 			allowSessionCollaboration,
			 			useViewStorageAccelerator,
			 			regenerateStorageAcceleratorAfter,
			 			blackoutTimes,
			 			transparentPageSharingScope			 			
					};

	public HrznPODDesktops_cf(String params[])
	{
			super(params);
			setMeasureCount(measureCount);	
			 setConfigInfoTestFlag(true);
	}

	@SuppressWarnings({ "rawtypes" })
	public void computeMeasures(Hashtable paramlist)
	{
		final String methodName	=	"computeMeasures";

		if(isDebug_methodEntryExit)
		{
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		if(isDebug)
		{
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramlist, null);
		}
		
		try
		{

			// computeValues is called before urlsResponse is checked; if the pool key has no entry
			// afterwards, the else branch throws and the run is skipped.
			computeValues();
		
			// The checks short-circuit, so get is never called on a null or empty table; failing
			// any of the three leads to the exception in the else branch.
			if((urlsResponse != null) && (urlsResponse.size() > 0) && (urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) != null))
			{
				
				ArrayList resonseList = (ArrayList)urlsResponse.get(urlResponseKey + rprtngNamePrfxCln);
				
				if(resonseList != null && resonseList.size() > 0)
				{
					// Built once per run and shared by all pools; it throws when the access group
					// response is absent or blank, and that aborts the whole run through the catch
					// below even though pool data exists.
					Hashtable accs = getAccsGrpDtls();
					
					for(int i = 0 ; i < resonseList.size(); i++)
					{
						// Each list entry is turned to text with toString; an empty string is
						// skipped with no row and no error.
						String jsonUrlRspns = resonseList.get(i).toString();
						
						if(isDebug)
						{
							logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);
						}

						if((jsonUrlRspns != null) && (jsonUrlRspns.length() > 0))
						{
							JsonObject crntJsonObject = getParsedJsonObject(jsonUrlRspns);
							
							if(isDebug)
							{
								logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObject: " + crntJsonObject, null);
							}
					
							if(crntJsonObject != null)
							{
								// Stays empty when there is no base section or no name, and the
								// empty string is still used as the descriptor.
								String curDescriptor = "";
								JsonObject tmpObject = null;
								JsonArray tmpArray = null;
								// Values are either display strings or raw JsonElements; both
								// become text through toString when the row is built.
								Hashtable msrs = new Hashtable();
	
								if(crntJsonObject.has("base"))
								{
									// The section is re-parsed from its text rather than cast, so
									// it goes through the same getParsedJsonObject path as the
									// top-level object.
									tmpObject = getParsedJsonObject((crntJsonObject.get("base")).toString());
	
									if(tmpObject.has("name") && tmpObject.get("name") != null)
									{
										// Gson's toString keeps the quotes of a JSON string, so a
										// name arrives as "pool1" with quotes and is passed to
										// replace with a quote pattern and an empty replacement.
										curDescriptor = replace((tmpObject.get("name")).toString(),"\"","").toString();
									}
	
									if(tmpObject.has(displayName))
									{
										JsonElement displayNameOjct = tmpObject.get(displayName);
	
										if(displayNameOjct != null)
										{
											msrs.put(displayName, replace(displayNameOjct.toString(),"\"",""));
										}
									}
	
									if(tmpObject.has(accessGroup))
									{
										JsonElement accessGroupOjct = tmpObject.get(accessGroup);
	
										if(accessGroupOjct != null)
										{
											// The lookup key is the id's JSON text with its
											// quotes, which is how getAccsGrpDtls stores ids; the
											// stored names keep their quotes and lose them only
											// here. An id missing from the table leaves the column
											// as a hyphen.
											Object accessGrpName = accs.get(accessGroupOjct.toString());
											if(accessGrpName != null)
											{
												msrs.put(accessGroup, replace(accessGrpName.toString(),"\"",""));
											}
										}
									}
	
	
									if(tmpObject.has(description))
									{
										JsonElement descriptionOjct = tmpObject.get(description);
										if(descriptionOjct != null)
										{
	
											// Gson's toString writes a line break inside a string
											// as the two characters backslash and n, and that
											// two-character sequence is what goes to replace here,
											// before the quote pass.
											String rplce = "\\n";
											String descriptionStr = replace(descriptionOjct.toString(), rplce, "");
											msrs.put(description, replace(descriptionStr,"\"",""));
										}
									}
								}
	
								if(crntJsonObject.has("desktopSettings"))
								{
									tmpObject = getParsedJsonObject((crntJsonObject.get("desktopSettings")).toString());
	
									if(tmpObject.has(state))
									{
										JsonElement stateOjct = tmpObject.get(state);
										if(stateOjct != null)
										{
											// Compared with the unquoted JSON literal true; false,
											// a quoted "true" or a JSON null all give Disable.
											msrs.put(state, stateOjct.toString().equals("true") ? "Enabled" : "Disable");
										}
									}
	
									if(tmpObject.has(connectionServerRestrictions))
									{
										JsonElement conectServRestJCsnt = tmpObject.get(connectionServerRestrictions);
										
										if(conectServRestJCsnt != null)
										{
											String tmpStr = null;
											// Servers are joined with " , " in array order, e.g.
											// ["cs1","cs2"] gives "cs1 , cs2"; an empty array
											// leaves tmpStr null, so nothing is stored and the
											// column shows a hyphen.
											tmpArray = getParsedJsonArray(conectServRestJCsnt.toString());
										
											if(tmpArray != null && tmpArray.size() != 0)
											{
												ArrayList conectServelList = new ArrayList();
		
												for(int j = 0; j < tmpArray.size(); j++)
												{
													if( tmpArray.get(j) != null)
													{
														conectServelList.add(replace(tmpArray.get(j).toString(),"\"",""));
													}
												}
		
												if(conectServelList.size() > 0)
												{
													StringBuilder conectServel = new StringBuilder();
		
													for(int j = 0; j < conectServelList.size(); j++)
													{
														conectServel.append(conectServelList.get(j));
														// The separator goes only between items, so a single
														// server yields just its name.
														if( j < conectServelList.size() -1)		
														{
															conectServel.append(" , ");
														}
													}
		
													tmpStr = conectServel.toString();
												}
											}
		
											if(tmpStr != null)
											{
												msrs.put(connectionServerRestrictions, tmpStr);
											}
										}
									}
	
									if(tmpObject.has(categoryFolder))
									{
										JsonElement categryJCsnt = tmpObject.get(categoryFolder);
									
										if(categryJCsnt != null)
										{
											msrs.put(categoryFolder, replace(categryJCsnt.toString(),"\"",""));
										}
									}
	
									// logoffSettings is a nested object under desktopSettings;
									// each field in it is optional and is read only when present.
									if(tmpObject.has("logoffSettings"))
									{
										JsonObject tmpObject1 = getParsedJsonObject(tmpObject.get("logoffSettings").toString());
	
										if(tmpObject1 != null)
										{
		
											if(tmpObject1.has(remoteMachinePowerPolicy))
											{
												JsonElement remoteMchnPlcyElm = tmpObject1.get(remoteMachinePowerPolicy);
												
												if(remoteMchnPlcyElm != null)
												{
													remoteMchnPlcyElm.toString();
													String rplce = "\"";
													String remoteMchnPlcy = replace(remoteMchnPlcyElm.toString(),rplce,"");								
													// Known codes get display labels, e.g. SUSPEND
													// becomes Suspend; any other code is stored as it
													// is, without its quotes.
													if (remoteMchnPlcy.equals("TAKE_NO_POWER_ACTION"))
													{
														remoteMchnPlcy = "Take no power action";
													}
													else if (remoteMchnPlcy.equals("ALWAYS_POWERED_ON"))
													{
														remoteMchnPlcy = "Always Powered On";
													}
													else if (remoteMchnPlcy.equals("SUSPEND"))
													{
														remoteMchnPlcy = "Suspend";
													}
													else if (remoteMchnPlcy.equals("POWER_OFF"))
													{
														remoteMchnPlcy = "Power Off";
													}
													msrs.put(remoteMachinePowerPolicy, remoteMchnPlcy);
												}
											}
		
											if(tmpObject1.has(emptySessionTimeoutPolicy_ApplicationsOnly))
											{
												JsonElement emptySessTimeoutPolicyOjct = tmpObject1.get(emptySessionTimeoutPolicy_ApplicationsOnly);
												
												if(emptySessTimeoutPolicyOjct != null)
												{
													String rplce = "\"";
													String emptySessTimeoutPolicy = replace(emptySessTimeoutPolicyOjct.toString(),rplce,"");
													// Update value.
													if (emptySessTimeoutPolicy.equals("IMMEDIATELY"))
													{
														emptySessTimeoutPolicy = "Immediately";
													}
													else if (emptySessTimeoutPolicy.equals("NEVER"))
													{
														emptySessTimeoutPolicy = "Never";
													}
													else if (emptySessTimeoutPolicy.equals("AFTER"))
													{
														emptySessTimeoutPolicy = "After Minutes";
													}
													// AFTER is shown as After Minutes; the minute count
													// itself is stored separately from
													// emptySessionTimeoutMinutes below.
													msrs.put(emptySessionTimeoutPolicy_ApplicationsOnly, emptySessTimeoutPolicy);
												}
											}
		
		
											if(tmpObject1.has(emptySessionTimeoutPeriod_ApplicationsOnly))
											{
												JsonElement emptySesTimeoutPerdOjct = tmpObject1.get(emptySessionTimeoutPeriod_ApplicationsOnly);
												if(emptySesTimeoutPerdOjct != null)
												{
													// Stored as the raw element, so a JSON number such
													// as 30 appears as the text 30 in the row.
													msrs.put(emptySessionTimeoutPeriod_ApplicationsOnly, emptySesTimeoutPerdOjct);
												}
											}
		
		
											if(tmpObject1.has(whenTimeoutOccurs))
											{
												JsonElement elemtJCsnt = tmpObject1.get(whenTimeoutOccurs);
												
												if(elemtJCsnt != null)
												{
													// JSON true maps to Log Off and every other value to
													// Disconnect.
													msrs.put(whenTimeoutOccurs, elemtJCsnt.toString().equals("true") ? "Log Off" : "Disconnect");
												}
											}
		
		
											if(tmpObject1.has(automaticallyLogoffAfterDisconnectTimePolicy))
											{
												JsonElement autoLogOffAfterDisconnectoJect = tmpObject1.get(automaticallyLogoffAfterDisconnectTimePolicy);
		
												if(autoLogOffAfterDisconnectoJect != null)
												{
													String rplce = "\"";
													String autoLogOffAfterDisconnect = replace(autoLogOffAfterDisconnectoJect.toString(),rplce,"");
													// Update value.
													
													if (autoLogOffAfterDisconnect.equals("IMMEDIATELY"))
													{
														autoLogOffAfterDisconnect = "Immediately";
													}
													else if (autoLogOffAfterDisconnect.equals("NEVER"))
													{
														autoLogOffAfterDisconnect = "Never";
													}
													else if (autoLogOffAfterDisconnect.equals("AFTER"))
													{
														autoLogOffAfterDisconnect = "After Minutes";
													}
		
													// Same IMMEDIATELY, NEVER and AFTER labels as the
													// empty session policy; other codes pass through
													// unquoted.
													msrs.put(automaticallyLogoffAfterDisconnectTimePolicy, autoLogOffAfterDisconnect);
												}
											}
		
											if(tmpObject1.has(automaticallyLogoffAfterDisconnectTimePeriod))
											{
												JsonElement autoLogOfAfterDisconCnectOjct = tmpObject1.get(automaticallyLogoffAfterDisconnectTimePeriod);
													
												if(autoLogOfAfterDisconCnectOjct != null)
												{
													// Raw element again, so the row shows the number as
													// written in the JSON.
													msrs.put(automaticallyLogoffAfterDisconnectTimePeriod, autoLogOfAfterDisconCnectOjct);		
												}	
											}
		
		
											if(tmpObject1.has(allowUsersToRestart_ResetTheirMachines))
											{
												JsonElement elemtJCsnt = tmpObject1.get(allowUsersToRestart_ResetTheirMachines);
												
												if(elemtJCsnt != null)
												{
													
													// JSON true gives Yes, anything else No; the
													// multiple-session flag below follows the same rule.
													msrs.put(allowUsersToRestart_ResetTheirMachines, elemtJCsnt.toString().equals("true") ? "Yes" : "No");
												}
											}
		
											if(tmpObject1.has(allowUsersToInitiateSeparateDesktopSessionsFromDifferentClientDevices_DesktopsOnly))
											{
												JsonElement elemtJCsnt = tmpObject1.get(allowUsersToInitiateSeparateDesktopSessionsFromDifferentClientDevices_DesktopsOnly);
												
												if(elemtJCsnt != null)
												{
												
													msrs.put(allowUsersToInitiateSeparateDesktopSessionsFromDifferentClientDevices_DesktopsOnly, elemtJCsnt.toString().equals("true") ? "Yes" : "No");
												}
											}
		
										}
									}
	
	
									if(tmpObject.has("displayProtocolSettings"))
									{
										// displayProtocolSettings is a second nested object under
										// desktopSettings, read independently of logoffSettings.
										JsonObject tmpObject1 = getParsedJsonObject((tmpObject.get("displayProtocolSettings")).toString());
										
										if(tmpObject1 != null)
										{
	
											if(tmpObject1.has(defaultDisplayProtocol))
											{
												JsonElement defaultDispalyProOjct = tmpObject1.get(defaultDisplayProtocol);
													
												if(defaultDispalyProOjct != null)
												{
													String rplce = "\"";
													// RDP, PCOIP and BLAST get display names; an
													// unlisted protocol code is stored unquoted as it
													// came.
													String defaultDispalyPro = replace(defaultDispalyProOjct.toString(),rplce,"");
													// Update value.
													if (defaultDispalyPro.equals("RDP"))
													{
														defaultDispalyPro = "Microsoft RDP";
													}
													else if (defaultDispalyPro.equals("PCOIP"))
													{
														defaultDispalyPro = "PCoIP";
													}
													else if (defaultDispalyPro.equals("BLAST"))
													{
														defaultDispalyPro = "VMware Blast";
													}
													msrs.put(defaultDisplayProtocol, defaultDispalyPro);
												}
												
											}
	
	
											if(tmpObject1.has(allowUsersToChooseProtocol))
											{
												JsonElement dispalyProOjct = tmpObject1.get(allowUsersToChooseProtocol);
	
												if(dispalyProOjct != null)
												{
													// Update boolean value.
													String rplce = "\"";
													// Unlike the other flags, quotes are removed before
													// comparing, so both true and "true" count as Yes.
													msrs.put(allowUsersToChooseProtocol, replace(dispalyProOjct.toString(),rplce,"").equals("true")? "Yes" : "No");
	
												}
											}
	
											if(tmpObject1.has("pcoipDisplaySettings"))
											{
												// pcoipDisplaySettings sits one level deeper, under
												// displayProtocolSettings, and holds the renderer,
												// video memory and monitor fields.
												JsonObject tmpObject2 = getParsedJsonObject((tmpObject1.get("pcoipDisplaySettings")).toString());
	
												if(tmpObject2.has(renderer_3D))
												{
													JsonElement renderOjct = tmpObject2.get(renderer_3D);
	
													if(renderOjct != null)
													{
														String rplce = "\"";
														// MANAGE_BY_VSPHERE_CLIENT, AUTOMATIC, SOFTWARE,
														// HARDWARE and DISABLED get labels; other values
														// pass through unquoted.
														String render = replace(renderOjct.toString(),rplce,"");
														// Update value.
														if (render.equals("MANAGE_BY_VSPHERE_CLIENT"))
														{
															render = "Manage using vSphere Client";
														}
														else if (render.equals("AUTOMATIC"))
														{
															render = "Automatic";
														}
														else if (render.equals("SOFTWARE"))
														{
															render = "Software";
														}
														else if (render.equals("HARDWARE"))
														{
															render = "Hardware";
														}
														else if (render.equals("DISABLED"))
														{
															render = "Disabled";
														}
														msrs.put(renderer_3D, render);
													}
													
												}
	
												if(tmpObject2.has(vRamSize))
												{
													JsonElement vRamOjct = tmpObject2.get(vRamSize);
	
													if(vRamOjct != null)
													{
														// Stored raw, so the row carries the megabyte figure
														// as the JSON number text.
														msrs.put(vRamSize, vRamOjct);
													}
												}
	
												if(tmpObject2.has(maxNumberOfMonitors))
												{
													JsonElement maxMonitorOjct = tmpObject2.get(maxNumberOfMonitors);
	
													if(maxMonitorOjct != null)
													{
														msrs.put(maxNumberOfMonitors, maxMonitorOjct);
													}
												}
	
	
												if(tmpObject2.has(maxResolutionOfAnyOneMonitor))
												{
													JsonElement maxResolutObjct = tmpObject2.get(maxResolutionOfAnyOneMonitor);
	
													if(maxResolutObjct != null)
													{
														String rplce = "\"";
														// Resolution codes become width-by-height text, e.g.
														// WUXGA becomes 1920x1200; an unlisted code is
														// stored unquoted as it came.
														String maxResolut = replace(maxResolutObjct.toString(),rplce,"");
														// Update value.
														if (maxResolut.equals("WUXGA"))
														{
															maxResolut = "1920x1200";
														}
														else if (maxResolut.equals("WSXGA_PLUS"))
														{
															maxResolut = "1680x1050";
														}
														else if (maxResolut.equals("WQXGA"))
														{
															maxResolut = "2560x1600";
														}
														else if (maxResolut.equals("UHD"))
														{
															maxResolut = "3840x2160";
														}
														msrs.put(maxResolutionOfAnyOneMonitor, maxResolut);
													}
													
												}
	
											}
	
											if(tmpObject1.has(htmlAccess))
											{
												JsonElement hTMLOjct = tmpObject1.get(htmlAccess);
	
												if(hTMLOjct != null)
												{
													// JSON true gives Enabled, any other value Disabled;
													// collaboration below uses the same rule.
													msrs.put(htmlAccess, hTMLOjct.toString().equals("true")? "Enabled" : "Disabled");
												}
												
											}
										   
	
											if(tmpObject1.has(allowSessionCollaboration))
											{
												JsonElement coUserDetlsOjct = tmpObject1.get(allowSessionCollaboration);
	
												if(coUserDetlsOjct != null)
												{
													msrs.put(allowSessionCollaboration, coUserDetlsOjct.toString().equals("true")? "Enabled" : "Disabled");
												}					
											}
										}
									}
	
	
									// Read directly from desktopSettings, not from a nested
									// section, so it is still reported when the protocol or logoff
									// sections are missing.
									if(tmpObject.has(sessionTypes))
									{
										JsonElement elemtJCsnt = tmpObject.get(sessionTypes);
	
										if(elemtJCsnt != null)
										{
											// Update value.
											String rplce = "\"";
											String sessionType = replace(elemtJCsnt.toString(),rplce,"");
											if (sessionType.equals("DESKTOP"))
											{
												sessionType = "Desktop";
											}
											else if (sessionType.equals("APPLICATION"))
											{
												sessionType = "Application";
											}
											else if (sessionType.equals("DESKTOP_AND_APPLICATION"))
											{
												sessionType = "Desktop & Application";
											}
											msrs.put(sessionTypes, (sessionType));
										}
									}
	
								}
	
								// manualDesktopData is read independently of desktopSettings, so a
								// pool lacking one of the two sections still reports the fields of
								// the other.
								if(crntJsonObject.has("manualDesktopData"))
								{
									tmpObject = getParsedJsonObject((crntJsonObject.get("manualDesktopData")).toString());
	
									if(tmpObject.has("userAssignment"))
									{
										JsonObject tmpObject1 = getParsedJsonObject((tmpObject.get("userAssignment")).toString());
	
										if(tmpObject1 != null && tmpObject1.has(enableAutomaticAssignment))
										{
											
											JsonElement elemtJCsnt = tmpObject1.get(enableAutomaticAssignment);
											
											if(elemtJCsnt != null)
											{
												// Stored raw, so the row shows the JSON text such as
												// true or false rather than Yes or No.
												msrs.put(enableAutomaticAssignment, elemtJCsnt);
											}
										}
									}

									if(tmpObject.has("viewStorageAcceleratorSettings"))
									{
										JsonObject tmpObject1 = getParsedJsonObject((tmpObject.get("viewStorageAcceleratorSettings")).toString());

										if(tmpObject1.has(useViewStorageAccelerator))
										{
											JsonElement elemtJCsnt = tmpObject1.get(useViewStorageAccelerator);
											if(elemtJCsnt != null)
											{
												msrs.put(useViewStorageAccelerator, elemtJCsnt);
											}
										}

										if(tmpObject1.has(regenerateStorageAcceleratorAfter))
										{
											JsonElement elemtJCsnt = tmpObject1.get(regenerateStorageAcceleratorAfter);

											if(elemtJCsnt != null)
											{
												msrs.put(regenerateStorageAcceleratorAfter, elemtJCsnt);
											}
										}

										if(tmpObject1.has(blackoutTimes))
										{
											JsonElement blckOffTmsJCsnt = tmpObject1.get(blackoutTimes);

											if(blckOffTmsJCsnt != null)
											{
												// getSortedBlkTimes returns null when no entry has
												// both days and times; the column then stays a
												// hyphen.
												String sortdBlkTms = getSortedBlkTimes(blckOffTmsJCsnt.toString());
												
												if(sortdBlkTms != null)
												{
													msrs.put(blackoutTimes, sortdBlkTms);
												}
											}
										}
	
									}
	
									if(tmpObject.has("virtualCenterManagedCommonSettings"))
									{
										JsonObject tmpObject1 = getParsedJsonObject((tmpObject.get("virtualCenterManagedCommonSettings")).toString());
	
										if(tmpObject1 != null && tmpObject1.has(transparentPageSharingScope))
										{
											JsonElement transparentPageSharingScopeOjct = tmpObject1.get(transparentPageSharingScope);
											
											if(transparentPageSharingScopeOjct != null)
											{
												String rplce = "\"";
												String pageSharingScope = replace(transparentPageSharingScopeOjct.toString(),rplce,"");
												// DESKTOP, VM, POD and GLOBAL get display labels;
												// any other scope is stored unquoted as it came.
												if (pageSharingScope.equals("DESKTOP"))
												{
													pageSharingScope = "Desktop Pool";
												}
												else if (pageSharingScope.equals("VM"))
												{
													pageSharingScope = "Virtual Machine";
												}
												else if (pageSharingScope.equals("POD"))
												{
													pageSharingScope = "Pod";
												}
												else if (pageSharingScope.equals("GLOBAL"))
												{
													pageSharingScope = "Global";
												}
												msrs.put(transparentPageSharingScope, pageSharingScope);
											}
										}
									
									}
	
								}

								// For each attribute name in order, the row takes the stored
								// value's text or a hyphen; with the 28 names here and, say,
								// measureCount 20, only the first 20 columns are added.
								ArrayList rstList = new ArrayList();

								for(int j = 0; j < attributeNames.length; j++)
								{
									String msr = CONST_HYPEN;

									if(msrs.get(attributeNames[j]) != null)
									{
										msr = msrs.get(attributeNames[j]).toString();
									}
									// A measureCount above the name count just gives a shorter
									// row; a row never holds more than measureCount entries.
									if( j < measureCount)
									{
										rstList.add(msr);
									}
								}

								if(isDebug)
								{
									logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: " + curDescriptor + ", curMsrs: " + rstList, null);
								}
									
								// One call per parsed pool string; two pools with no base name
								// would both be added under the empty descriptor.
								addNewMeasure(curDescriptor, rstList);
								}
						}
					}
				}
			}
			else
			{
				// Thrown so that the catch below handles a missing pool response the same way as
				// any other failure.
				throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
		}
		catch(Exception e)
		{
			// Every exception lands here, JSON parsing and cast failures included, and outside
			// debug mode each one logs the same fixed message instead of the exception's own text.
			configError = true;
			if(isDebug)logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			else logToErrorFile("Error",entity,"[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
		}

		if(isDebug_methodEntryExit)
		{
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
	}

	/**
	 * Builds one "days : start - end" entry per blackout window, sorts the entries as strings,
	 * joins them with " , " and removes quotes once at the end; e.g.
	 * [{"days":["MONDAY"],"startTime":"08:00","endTime":"10:00"}] gives Monday : 08:00 - 10:00,
	 * and null is returned when no entry has both parts.
	 */
	private String getSortedBlkTimes(String blkOtTmsStr) throws Exception
	{
		
		String methodName	=	"getSortedBlkTimes";

		if(isDebug_methodEntryExit)
		{
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		if(isDebug)
		{
			logForDebug(CONST_DEBUG, currntClassName, methodName, "blkOtTmsStr: " + blkOtTmsStr, null);
		}
		
		String sortdBlkTms = null;
		
		JsonArray blackoutTimesArray = getParsedJsonArray(blkOtTmsStr);
		
		if(blackoutTimesArray != null)
		{
			ArrayList blckOutTmList = new ArrayList();
			JsonObject tmpObject = null;
			StringBuilder blckOutSb = null;
			
			for(int i = 0; i < blackoutTimesArray.size(); i++)
			{
			
				tmpObject = getParsedJsonObject(blackoutTimesArray.get(i).toString());
				
				if(tmpObject != null)
				{
					String daysStr = null;
					String timeStr = null;

					// days stays null, and the entry is dropped, when the key is missing, the
					// array is empty or no token is in dayskeyValues.
					if(tmpObject.has("days") && tmpObject.get("days") != null)
					{
						JsonArray daysArray  = getParsedJsonArray((tmpObject.get("days").toString()));
						StringBuilder days = null;
						
						if(daysArray != null && daysArray.size() > 0)
						{
							ArrayList dayslsit = new ArrayList();
							
							for(int j = 0; j < daysArray.size(); j++)
							{
								if(daysArray.get(j) != null)
								{
									dayslsit.add(daysArray.get(j));
								}
							}
							
							Collections.sort(dayslsit);
							
							if(dayslsit.size() > 0)
							{
								days = new StringBuilder();
								
								for(int j = 0; j < dayslsit.size(); j++)
								{
									String day = dayslsit.get(j).toString();
									// Quotes are removed before the lookup because the table keys
									// are bare tokens such as MONDAY.
									day = replace(day,"\"","");
									
									// An unknown day token is left out rather than shown raw.
									if(dayskeyValues.get(day) != null)
									{
										days.append(dayskeyValues.get(day));
										
										if(j < dayslsit.size() -1 )
										{
											days.append(" , ");
										}
									}
									
								}
								
							}
							
						}
						
						if(days != null)
						{
							daysStr = days.toString();
						}
						
					}
					
					// Both times must be present; their text keeps its quotes here and loses them
					// only after the entries are joined.
					if(tmpObject.has("startTime")  && tmpObject.get("startTime") != null && tmpObject.has("endTime")  && tmpObject.get("endTime") != null)
					{
						timeStr = (tmpObject.get("startTime") + " - " + tmpObject.get("endTime"));
					}
					
					// An entry needs both parts; a window with days but no endTime, for example,
					// is not listed.
					if(daysStr != null && timeStr != null)
					{
						blckOutTmList.add(daysStr + " : " + timeStr);
					}
					
				}
				
			}
			
			
			// This is a plain string sort, so entries order by their day text, e.g. Friday before
			// Monday, not by the order of the week.
			Collections.sort(blckOutTmList);
			
			if(blckOutTmList.size() > 0)
			{
				blckOutSb = new StringBuilder();

				for(int j = 0; j < blckOutTmList.size(); j++)
				{
					blckOutSb.append(blckOutTmList.get(j));
					if(j < blckOutTmList.size() -1)
					{
						blckOutSb.append(" , ");
					}
				}
			}
			
			if(blckOutSb != null)
			{
				String replace = "\"";
				// One quote pass over the joined text removes the quotes that came in with
				// startTime and endTime.
				sortdBlkTms = replace(blckOutSb.toString(),replace,"");
			}
		}
		
		if(isDebug)
		{
			logForDebug(CONST_DEBUG, currntClassName, methodName, "sortdBlkTms: " + sortdBlkTms, null);
		}
		
		if(isDebug_methodEntryExit)
		{
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		
		return sortdBlkTms;
	}

	// Maps access group ids, including those of child groups, to their names.
	@SuppressWarnings("unchecked")
	private Hashtable getAccsGrpDtls() throws Exception
	{
		final String methodName	=	"getAccsGrpDtls";
		
		if(isDebug_methodEntryExit)
		{
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		
		// Keys and values are the JSON text of each id and base.name, quotes included, e.g. "grp1"
		// with quotes maps to "Group One" with quotes; computeMeasures looks ids up in the same
		// quoted form.
		Hashtable<String, String> accsGrpDtls = new Hashtable<String, String>();
		
		// Unlike the pool key, this value is read as a single trimmed string; a missing key or a
		// blank string throws, which computeMeasures treats as a skipped run.
		if((urlsResponse != null) && (urlsResponse.size() > 0) && (urlsResponse.get(accsGrpRspnsKey + rprtngNamePrfxCln) != null))
		{
			
			String jsonUrlRspns = urlsResponse.get(accsGrpRspnsKey + rprtngNamePrfxCln).toString().trim();
			
			if(isDebug)
			{
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);
			}

			if((jsonUrlRspns != null) && (jsonUrlRspns.length() > 0))
			{
				
				JsonArray tmpArray = getParsedJsonArray(jsonUrlRspns);
				
				if(tmpArray != null && tmpArray.size() > 0)
				{
					for(int i = 0; i < tmpArray.size(); i++)
					{
						// The element is cast, so every top-level entry must be a JSON object or a
						// ClassCastException ends the run.
						JsonObject tmpObject = (JsonObject)tmpArray.get(i);

						String id = null;
						String name = null;

						if(tmpObject.has("id") && tmpObject.get("id") != null)
						{
							id = tmpObject.get("id").toString();
						}

						if(tmpObject.has("base"))
						{
							JsonObject tmpObject2 = getParsedJsonObject((tmpObject.get("base")).toString());

							if(tmpObject2.has("name") && tmpObject2.get("name") != null)
							{
								name = tmpObject2.get("name").toString();
							}
						}

						// An entry lacking either id or name is skipped silently, but its children
						// are still read.
						if(id != null && name != null)
						{
							accsGrpDtls.put(id, name);
						}
						
						// Only one level of children is read, so groups nested deeper are not
						// added; a repeated id overwrites the earlier name.
						if(tmpObject.has("children"))
						{
							JsonElement elemtJCsnt = tmpObject.get("children");

							if(elemtJCsnt != null)
							{
								JsonArray childArray = getParsedJsonArray(elemtJCsnt.toString());

								if(childArray.size() > 0)
								{
									for(int j = 0; j < childArray.size(); j++)
									{
										JsonObject childObject = (JsonObject)childArray.get(j);

										id = null;
										name = null;


										if(childObject.has("id") && childObject.get("id") != null)
										{
											id = childObject.get("id").toString();
										}


										if(childObject.has("base") && childObject.get("base") != null)
										{
											JsonObject tmpObject2 = getParsedJsonObject((childObject.get("base")).toString());

											if(tmpObject2.has("name") && tmpObject2.get("name") != null)
											{
												name = tmpObject2.get("name").toString();
											}
										}

										if(id != null && name != null)
										{
											accsGrpDtls.put(id, name);
										}
									}
								}
							}
						}
					}
				}
			}
			else
			{
				throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			
		}
		else
		{
			throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
		}
		
		if(isDebug)
		{
			logForDebug(CONST_DEBUG, currntClassName, methodName, "accsGrpDtls: " + accsGrpDtls, null);
		}

		if(isDebug_methodEntryExit)
		{
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		
		return accsGrpDtls;
	}

	/**
	 * Prints a timestamped line to standard output; when a throwable is given, its message
	 * replaces the message argument and its stack trace goes to standard error. Failures inside
	 * are caught, so logging never throws to its caller.
	 */
	private static void logForDebug(String msgType, String className, String methodName, String message, Throwable e)
	{
		try
		{
			// A new formatter on each call, so no SimpleDateFormat instance is shared between
			// threads.
			String date = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());

			if(e == null)
			{
				System.out.println(date + " : " + msgType + " : " + className + ": " + methodName+ " : " + message);
			}
			else
			{
				System.out.println(date + " : " + msgType + " : " + className + ": " + methodName+ " : " + e.getMessage());
				e.printStackTrace(System.err);
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace(System.err);
		}

	}


	/**
	 * Stand-alone entry point: prints the expected arguments, builds an instance from args, sets
	 * the name and debug flags from them, then runs one computeMeasures pass.
	 */
	@SuppressWarnings("unchecked")
	public static void main(String []args)
	{
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava HrznPODDesktops_cf \"-Connection_server_name\" \"<Connectionservername>\" "
				+ "\"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" "
				+ "\"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		
		HrznPODDesktops_cf cls = new HrznPODDesktops_cf(args);
		// Set after construction, so rprtngNamePrfxCln, already fixed by the initializer, does not
		// take this value.
		cls.reportingName = cls.getValueForParam("reportingName");
		// Boolean.valueOf yields true only for the text true in any case; a missing or other value
		// leaves the flag off.
		isDebug = Boolean.valueOf(cls.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(cls.getValueForParam("isDebug_methodEntryExit")).booleanValue();

		// Copies both flags into the base class's static fields so they match the ones this class
		// uses.
		VMwareHrznPodConfigBase.isDebug = isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		// The empty table is only logged; the data still comes from urlsResponse.
		cls.computeMeasures((new Hashtable()));

	}
}
