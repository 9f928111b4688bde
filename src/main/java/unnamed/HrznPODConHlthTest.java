/*
 * Turns JSON tables kept in NewMeasureHash, under keys ending in ":" plus reportingName, into
 * health measures for each connection server. computeMeasures calls computeValues, then walks the
 * ConnectionServerHealth array and maps each entry's status, certificate and connection fields to
 * numeric codes. For each server it calls getLocalPodName to build the measure key and
 * getLdapBackupState to add two backup codes. It hands a ten-value list to addNewMeasure and keeps
 * per-key text in the Hashtable fields, which HrznPODConHlthTest_DD reads afterwards.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznPODConHlthTest extends VMwareHrznPodBase{

	/**
	 * Detail tables read by HrznPODConHlthTest_DD. Each is replaced by a new instance in freeTest
	 * and at the start of computeMeasures, so readers see only the latest run.
	 */
	public Hashtable statusDDHash = new Hashtable();
	public Hashtable validCertDDHash = new Hashtable();
	public Hashtable expireCertDDHash = new Hashtable();
	/**
	 * Static, so one instance is shared by all tests. It turns the parsed long time values into
	 * the date strings stored in the detail tables.
	 */
	private static com.eg.EgDateInfo mgr_dateInfo = new com.eg.EgDateInfo();
	/**
	 * Unlike the other tables, this one is keyed by the bare server name from
	 * ConnectionServerList, not by the pod-prefixed measure key.
	 */
	public Hashtable backupStatusDD = new Hashtable();
	
	public HrznPODConHlthTest(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest	= true; 
		
	}
	public void freeTest() {
		statusDDHash = new Hashtable();
		validCertDDHash = new Hashtable();
		expireCertDDHash = new Hashtable();
		backupStatusDD = new Hashtable();
		
	}
	
	public void computeMeasures(Hashtable unUsedhash) 
	{
		// Fresh tables mean a server missing from this run leaves no stale detail behind, even
		// when one of the early returns below fires.
		statusDDHash = new Hashtable();
		validCertDDHash = new Hashtable();
		expireCertDDHash = new Hashtable();
		backupStatusDD = new Hashtable();
		
		try {
			computeValues(); // Read data from the server
			
			
			// Any of these early returns ends the run with empty tables and no measures added.
			if(NewMeasureHash == null || NewMeasureHash.size() == 0 || !NewMeasureHash.containsKey("ConnectionServerHealth:"+reportingName))
			{
				System.out.println("["+entity+"] ["+reportingName+"] ConnectionServerHealth table is empty. so it will return !!!");
				return;
			}

			String tableStr = (String)NewMeasureHash.get("ConnectionServerHealth:"+reportingName);
			if(tableStr == null || tableStr.length() == 0)
			{
				System.out.println("["+entity+"] ["+reportingName+"] ConnectionServerHealth string table is empty. so it will return !!!");
				return;
			}
			tableStr = tableStr.trim();
			// A null result from getParsedJsonArray ends the run quietly.
			JsonArray jArr = getParsedJsonArray(tableStr);
			if(jArr == null)
			{
				return;
			}
			int cntr = jArr.size();
			for(int i = 0; i < cntr; i++)
			{
				String version = "";
				String build = "";
				String isDefCert = "";
				String validCert = "";
				String certStartDate = "";
				String certExpDate = "";
				String replError = "";
				// -5 marks a value that was not reported. A status outside the four known strings,
				// or a missing field, keeps -5. isUp is fixed at 1.
				double status = -5;
				double defaultCertFlag = -5;
				double validCertFlag = -5;
				double expireDays = -5;
				double isUp = 1;
				double certValidDays = 0;
				double certExpDays = 0;
				double currClientConn = 0;
				double replFlag = -5;
				JsonObject jObj = (JsonObject)jArr.get(i);
				
								
				if(jObj != null && jObj.has("name"))
				{
					// Gson's toString keeps the JSON quotes around string values, so each read
					// strips '"'. An entry with a blank name is skipped and produces no measure.
					String tmpJobId = jObj.get("name").toString();
					tmpJobId = replace(tmpJobId,"\"","");
					if(tmpJobId == null || tmpJobId.trim().length() == 0)
					{
						continue;
					}
					tmpJobId = tmpJobId.trim();
					
					String tmpStatus = "";
					if ( jObj.has("status"))
					{
						tmpStatus = jObj.get("status").toString();
						tmpStatus = replace(tmpStatus,"\"","");
						if(tmpStatus != null && tmpStatus.trim().length() > 0)
						{
							tmpStatus = tmpStatus.trim();
							// Matching ignores case, so "not_responding" also yields 2.
							if(tmpStatus.equalsIgnoreCase("OK") )
								status = 1;
							else if(tmpStatus.equalsIgnoreCase("NOT_RESPONDING") )
							{
								status = 2;
							}
							else if(tmpStatus.equalsIgnoreCase("UNKNOWN") )
							{
								status = 3;
							} else if (tmpStatus.equalsIgnoreCase("ERROR")) {
								status = 4;
							}
						}									
					}
					
	   
					if ( jObj.has("version"))
					{
						version = jObj.get("version").toString();
						version = replace(version,"\"","");
					}
					
					if ( jObj.has("build"))
					{
						build = jObj.get("build").toString();
						build = replace(build,"\"","");
					}
					
					
					if ( jObj.has("defaultCertificate"))
					{
						isDefCert = jObj.get("defaultCertificate").toString();
						isDefCert = replace(isDefCert,"\"","");
						if(isDefCert != null && isDefCert.trim().length() > 0)
						{
							if(isDefCert.equalsIgnoreCase("True"))
								defaultCertFlag = 1;
							else if(isDefCert.equalsIgnoreCase("False"))
							{
								defaultCertFlag = 0;
							}
						}
					}
					
					
					if ( jObj.has("replicationStatus"))
					{
						// Get the replication status of each server
						String  tableString = jObj.get("replicationStatus").toString();
						
						// The nested array is serialized and parsed again so it can go through the
						// same getParsedJsonArray path as the top-level table.
						JsonArray jArr1 = getParsedJsonArray(tableString);
							
						if(jArr1 != null)
						{
							int cntr1 = jArr1.size();
						
							for(int j = 0; j < cntr1; j++)
							{
								JsonObject jObj1 = (JsonObject)jArr1.get(j);
								if(jObj1 == null)
									continue;
								
								// A nested entry without serverName, status or message throws a
								// NullPointerException. The outer catch then ends the whole run.
								String serverName = jObj1.get("serverName").toString();
								serverName = replace(serverName,"\"","");
								String tmpChSt = jObj1.get("status").toString();
								tmpChSt = replace(tmpChSt,"\"","");
		
								
								if(tmpChSt != null && tmpChSt.trim().length() > 0)
								{
									tmpChSt = tmpChSt.trim();
									if(tmpChSt.equalsIgnoreCase("OK") )
										replFlag = 1;
									else if(tmpChSt.equalsIgnoreCase("ERROR") )
									{
										replFlag = 2;
									}							
								}
								
								String tmpError = jObj1.get("message").toString();
								tmpError = replace(tmpError,"\"","");
								// replFlag carries over between nested entries, and replError
								// keeps only the last failing server, as serverName~!~message.
								if(replFlag == 2)
								{
									replError = serverName+"~!~"+tmpError;
								}
							}
						}
					}
					
					// Get the client connections table details
					if ( jObj.has("connectionData"))
					{
						String  strData = jObj.get("connectionData").toString();
						JsonObject jObj1 = getParsedJsonObject(strData);
						if(jObj1 != null && jObj1.has("numConnections"))
						{
							String tmpStr = jObj1.get("numConnections").toString();
							tmpStr = replace(tmpStr,"\"","");
							if(tmpStr != null && tmpStr.trim().length() > 0)
							{
								// The count arrives as text and is converted with
								// EgLangInfo.getDoubleValue. It stays 0 when connectionData or
								// numConnections is absent.
								currClientConn = EgLangInfo.getDoubleValue(tmpStr.trim());
							}
						}
					}
					
					if ( jObj.has("certificateHealth"))
					{
						// Get the certificate validity and its start and expiration times
						String  strData = jObj.get("certificateHealth").toString();
						JsonObject jObj1 = getParsedJsonObject(strData);
						if(jObj1 != null)
						{
							long currentTime = 0;
							long expireTime = 0;
							if(jObj1.has("valid"))
							{
								String tmpValid = jObj1.get("valid").toString();
								tmpValid = replace(tmpValid,"\"","");
								if(tmpValid != null && tmpValid.trim().length() > 0)
								{
									tmpValid = tmpValid.trim();
									if(tmpValid.equalsIgnoreCase("True"))
										validCertFlag = 1;
									else if(tmpValid.equalsIgnoreCase("False"))
									{
										validCertFlag = 0;
									}
								}
							}
							if(jObj1.has("startTime"))
							{
								String tmpStr = jObj1.get("startTime").toString();
								tmpStr = replace(tmpStr,"\"","");
								if(tmpStr != null && tmpStr.trim().length() > 0)
								{
									tmpStr = tmpStr.trim();
									// A non-numeric time throws NumberFormatException. The outer
									// catch stops processing of every remaining server.
									long tmpDate = Long.parseLong(tmpStr);
									certStartDate = mgr_dateInfo.egetDate(tmpDate);
								}
							}
							if(jObj1.has("expirationTime"))
							{
								String tmpStr = jObj1.get("expirationTime").toString();
								tmpStr = replace(tmpStr,"\"","");
								if(tmpStr != null && tmpStr.trim().length() > 0)
								{
									expireTime = Long.parseLong(tmpStr.trim());
									certExpDate = mgr_dateInfo.egetDate(expireTime);
								}
							}
							currentTime = System.currentTimeMillis();
							
							// expireTime stays 0 when expirationTime is absent, so this case fails
							// and expireDays becomes -5. The same happens for an expiry already in
							// the past.
							if(expireTime >= currentTime)
							{
								// Long arithmetic divides the millisecond gap by 60000. For
								// example, an expiry 5,400,000 ms ahead gives 90.
								expireDays = (expireTime - currentTime)/60000;
							}
							else
							{
								expireDays = -5;
							}
						}
					}
					// This is called once per server. A null or empty pod name leaves the key as
					// the bare server name; otherwise it becomes, for example, "PodA~cs01".
					String tmpKey = getLocalPodName();
					String connName = ""; 
					if(tmpKey != null && tmpKey.trim().length() > 0)
					{
						connName = tmpKey+"~"+tmpJobId;
					}
					else
						connName = tmpJobId;
					
					if(validCertFlag == 0)
						validCertDDHash.put(connName,validCert);
					certValidDays = certExpDays = 0;
					String certDates = certStartDate+"~!~"+certExpDate;
					// Without certificateHealth both dates are empty and the stored text is just
					// "~!~".
					expireCertDDHash.put(connName,certDates);
					
					double ldapBckpState = -5;
					double ldapBckpProgress = -5;
					// This is called once per server, so the server list is parsed again and
					// backupStatusDD is rebuilt each time.
					Hashtable backupStateHsh = getLdapBackupState();
					System.out.println("["+entity+"] ["+reportingName+"] getmeasure =>"+backupStateHsh+" for the connection server name =>"+tmpJobId);
					// The lookup uses the bare server name, which must equal general.name in
					// ConnectionServerList. Both backup codes stay -5 when there is no match or
					// the list holds fewer than two values.
					if(backupStateHsh != null && backupStateHsh.containsKey(tmpJobId))
					{
						ArrayList bkpInfo = (ArrayList)backupStateHsh.get(tmpJobId);
						if(bkpInfo != null && bkpInfo.size() >= 2)
						{
							Double d = (Double)bkpInfo.get(0);
							System.out.println("["+entity+"] ["+reportingName+"] d=>"+d);
							ldapBckpState = d.doubleValue();
							ldapBckpProgress = ((Double)bkpInfo.get(1)).doubleValue();
						}
					}
					
					// Position in this list identifies the measure, so the ten values must keep
					// this order.
					ArrayList tmpConnList = new ArrayList();		
					tmpConnList.add(new Double(status));
					tmpConnList.add(new Double(defaultCertFlag));
					tmpConnList.add(new Double(validCertFlag));
					tmpConnList.add(new Double(expireDays));
					tmpConnList.add(new Double(isUp));
					tmpConnList.add(new Double(certValidDays));
					tmpConnList.add(new Double(certExpDays));
					tmpConnList.add(new Double(currClientConn));
					tmpConnList.add(new Double(ldapBckpState));
					tmpConnList.add(new Double(ldapBckpProgress));
					
					if (isDebugOn) 
						System.out.println("["+entity+"] ["+reportingName+"] info ->"+connName+" measureList ->"+tmpConnList);
					
					addNewMeasure(connName, tmpConnList);
				}
			}
		}
		catch (Exception e) 
		{ 
			// Measures added before the failure are kept, and the later entries are dropped.
			String errorStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorStr);
		}				
	}
	
	/**
	 * Builds a map from server name to a two-value list: the backup status code, then the
	 * in-progress code. It also fills backupStatusDD with text. A missing or unparseable table
	 * yields an empty map.
	 */
	private Hashtable getLdapBackupState()
	{
		backupStatusDD = new Hashtable();
		Hashtable tmpTbl = new Hashtable();
		
		try 
		{
			if(NewMeasureHash == null || NewMeasureHash.size() == 0 || !NewMeasureHash.containsKey("ConnectionServerList:"+reportingName))
			{
				System.out.println("["+entity+"] ["+reportingName+"] ConnectionServerList table is empty. so it will return !!!");
				return tmpTbl;
			}

			String tableStr = (String)NewMeasureHash.get("ConnectionServerList:"+reportingName);
			if(tableStr == null || tableStr.length() == 0)
			{
				System.out.println("["+entity+"] ["+reportingName+"] ConnectionServerList string table is empty. so it will return !!!");
				return tmpTbl;
			}
			tableStr = tableStr.trim();
			JsonArray jArr = getParsedJsonArray(tableStr);
			if(jArr == null)
			{
				return tmpTbl;
			}
			int cntr = jArr.size();
			for(int i = 0; i < cntr; i++)
			{
				String name = "";
				String lastLdapBackStatus = "";
				double status = -5;
				double inProgress = -5;
				
				JsonObject jObj = (JsonObject)jArr.get(i);
								
				if(jObj != null && jObj.has("id"))
				{
					// If general is absent, get returns null and the entry is skipped.
					JsonObject jGeneral = (JsonObject)jObj.get("general");
					if(jGeneral == null)
					{
						continue;
					}
					name = jGeneral.get("name").toString();
					name = replace(name,"\"","");
					if(name == null || name.length() == 0)
					{
						continue;
					}
					name = name.trim();
					
					ArrayList vals = new ArrayList();
					JsonObject jObj1 = (JsonObject)jObj.get("backup");
					
					if(jObj1 != null)
					{
						// If backup lacks any of the fields read below, a NullPointerException
						// jumps to the catch. The map collected so far is then returned.
						lastLdapBackStatus = jObj1.get("lastLdapBackupStatus").toString();
						lastLdapBackStatus = replace(lastLdapBackStatus,"\"","");
						// A server with an empty last-backup status gets neither codes nor detail
						// text.
						if(lastLdapBackStatus == null || lastLdapBackStatus.length() == 0)
						{
							continue;
						}
						lastLdapBackStatus = lastLdapBackStatus.trim();							
						
						if(lastLdapBackStatus != null && lastLdapBackStatus.trim().length() > 0)
						{
							// Known results map to 1 through 5, ignoring case. Any other text
							// leaves -5.
							if(lastLdapBackStatus.equalsIgnoreCase("OK"))
								status = 1;
							else if(lastLdapBackStatus.equalsIgnoreCase("DiskFull"))
							{
								status = 2;
							}
							else if(lastLdapBackStatus.equalsIgnoreCase("UnableCreateDir"))
							{
								status = 3;
							}
							else if(lastLdapBackStatus.equalsIgnoreCase("ViewComposerBackupFailed"))
							{
								status = 4;
							}
							else if(lastLdapBackStatus.equalsIgnoreCase("ERROR_UNKNOWN"))
							{
								status = 5;
							}
						}	
						
						String tmpInProg = jObj1.get("isBackupInProgress").toString();
						tmpInProg = replace(tmpInProg,"\"","");
						if(tmpInProg != null && tmpInProg.trim().length() > 0)
						{
							tmpInProg = tmpInProg.trim();
							// true gives 1 and false gives 2. Anything else keeps -5.
							if(tmpInProg.equalsIgnoreCase("true"))
								inProgress = 1;
							else if(tmpInProg.equalsIgnoreCase("false"))
							{
								inProgress = 2;
							}
						}
						
						String tmpStr = jObj1.get("ldapBackupFrequencyTime").toString();
						tmpStr = replace(tmpStr,"\"","");
						if(tmpStr != null && tmpStr.trim().length() > 0)
						{
							tmpStr = tmpStr.trim();
							// Known frequency codes become readable text. An unknown code is
							// passed through unchanged.
							if(tmpStr.equalsIgnoreCase("HOUR_1"))
								tmpStr = "Backup every 1 hour";
							else if(tmpStr.equalsIgnoreCase("HOUR_6"))
							{
								tmpStr = "Backup every 6 hours";
							}
							else if(tmpStr.equalsIgnoreCase("HOUR_12"))
							{
								tmpStr = "Backup every 12 hours";
							}
							else if(tmpStr.equalsIgnoreCase("DAY_1"))
							{
								tmpStr = "Backup every 1 day";
							}
							else if(tmpStr.equalsIgnoreCase("DAY_2"))
							{
								tmpStr = "Backup every 2 days";
							}
							else if(tmpStr.equalsIgnoreCase("WEEK_1"))
							{
								tmpStr = "Backup every 1 week";
							}
							else if(tmpStr.equalsIgnoreCase("WEEK_2"))
							{
								tmpStr = "Backup every 2 weeks";
							}
							else if(tmpStr.equalsIgnoreCase("HOUR_0"))
							{
								tmpStr = "Never Backup";
							}
						}
						String ldapBckFreq = tmpStr;
						
						String ldapBackupMaxNumber = jObj1.get("ldapBackupMaxNumber").toString();
						ldapBackupMaxNumber = replace(ldapBackupMaxNumber,"\"","");
						
						String ldapBackupFolder = jObj1.get("ldapBackupFolder").toString();
						ldapBackupFolder = replace(ldapBackupFolder,"\"","");
						
						String tmpDt = jObj1.get("lastLdapBackupTime").toString();
						tmpDt = replace(tmpDt,"\"","");
						String lastBackTime = "";
						try
						{
							long tme = Long.parseLong(tmpDt);
							lastBackTime = mgr_dateInfo.egetDate(tme);
						}
						catch (Exception e)
						{
							// a missing or non-numeric backup time leaves the date empty
						}
							
						String ldapBackupTimeOffset = jObj1.get("ldapBackupTimeOffset").toString();
						ldapBackupTimeOffset = replace(ldapBackupTimeOffset,"\"","");
													
						// The five fields are joined by "~!~" in a fixed order: frequency, max
						// number, folder, last backup date, time offset.
						String tmpBackupTbl = ldapBckFreq+"~!~"+ldapBackupMaxNumber+"~!~"+ldapBackupFolder+"~!~"+lastBackTime+"~!~"+ldapBackupTimeOffset; 
						backupStatusDD.put(name,tmpBackupTbl);
						
						vals.add(new Double(status));
						vals.add(new Double(inProgress));
						tmpTbl.put(name, vals);
						
					}		
				}
			}
		} 
		catch (Exception e) 
		{
			String errorStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorStr);
		}			
		// After an exception the map holds the servers processed before it.
		return tmpTbl;
	}
	/**
	 * Returns the display name of the local pod, "" if none is marked local,
	 * or null if the pod list is not available.
	 */
	private String getLocalPodName()
	{
		String tmpLocalName = "";

		try
		{
			if(NewMeasureHash == null || NewMeasureHash.size() == 0 || !NewMeasureHash.containsKey("PODList:"+reportingName))
			{
				System.out.println("["+entity+"] ["+reportingName+"] PODList table is empty. so it will return !!!");
				return null;
			}

			String tableStr = (String)NewMeasureHash.get("PODList:"+reportingName);
			if(tableStr == null || tableStr.length() == 0)
			{
				System.out.println("["+entity+"] ["+reportingName+"] PODList string table is empty. so it will return !!!");
				return null;
			}	

			JsonArray jArr = getParsedJsonArray(tableStr);
			if(jArr == null)
			{
				return null;
			}

			int cntr = jArr.size();
			for(int i = 0; i < cntr; i++)
			{
				String id = "";
				String pName = "";
				String locationName = "";
				String superPod = "";
				String localPod = "";

				// Entries are not null-checked here. A null entry throws, the catch logs it, and
				// the method returns "".
				JsonObject jObj = (JsonObject)jArr.get(i);
				//Getting block for each pod
				if(jObj.has("id"))
				{
					id = jObj.get("id").toString();
					if(jObj.has("displayName"))
					{
						pName = jObj.get("displayName").toString();
						pName = replace(pName,"\"","");
					}
					if(jObj.has("localPod"))
					{
						localPod = jObj.get("localPod").toString();
						localPod= replace(localPod,"\"","");
						// The first entry marked local wins. Its displayName is returned, or "" if
						// that entry has no displayName.
						if(localPod != null && localPod.equalsIgnoreCase("True"))
						{
							tmpLocalName = pName;
							break;
						}
					}
				}				
			}
		} 
		catch (Exception e) 
		{
			String errorStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorStr);
		}
		return tmpLocalName; 
	}
}
