/*
 * Collects site data at most once per measurement period for each reportingName and shares the
 * results through static tables. Instances with the same reportingName share one lock String and
 * one last-run time. When several of them call collectMetrics together, only the first caller that
 * finds at least 90% of the period elapsed does the work, and the others skip. setMeasures fills
 * in ini defaults and asks CtxXcXDGetODataInfo to fetch data. It then copies eight named sections
 * from that class's parsedOutputHash into siteOutputHash under "reportingName:Section" keys. The
 * protected get* helpers turn raw boxed codes into display strings or ints, giving "-" or a
 * negative value for null.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.Hashtable;

public class CtxXcXDODataBase extends GenericTest
{
	/**
	 * Start time of the last run in epoch milliseconds. It is copied to and from lastTimeHash, so
	 * it reflects a run by any instance with the same reportingName.
	 */
	private long lastTime = 0;
	/**
	 * The constructor replaces this with the String held in syncStringHash for reportingName. Each
	 * instance with that name gets the same object, so synchronizing on it serializes only those
	 * instances.
	 */
	public String lockstr = new String("OData");
	/**
	 * Global lock around the check-then-insert on syncStringHash and lastTimeHash, so two
	 * instances with a new name cannot both create a lock.
	 */
	private static String sync = new String("oDataApi");
	/**
	 * Global lock held while the ini file is read, defaulted and saved, so instances with
	 * different reportingName values do not write the file at the same time.
	 */
	private static String iniSync = new String("GBS");
	/**
	 * Maps reportingName to the single lock String shared by all instances with that name.
	 */
	public static Hashtable syncStringHash = new Hashtable();
	/**
	 * Maps reportingName to a Long last-run time. It is seeded with 0 the first time a name is
	 * seen, so the first check sees an elapsed time equal to the current epoch time.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Published results keyed "reportingName:Section". Each value is a Hashtable, which is empty
	 * when that section was absent from the fetched output.
	 */
	public static Hashtable siteOutputHash = new Hashtable();
	public static Hashtable controllerOutputHash = new Hashtable();
	private String controllerIPs = "";
	/**
	 * Stays 80 when Controller_port is absent, "null", "none", or not an integer.
	 */
	private int controllerPortNo = 80;
	private String username = "";
	private String password = "";
	private String fqdn = "";
	private boolean isSsl = false;
	public String ctxSiteName = "none";
	public String ctxSitePort = "none";
	public String hostNameOfController = "";
	public boolean isCtxSiteConfigured = false;
	public static long maxLogonDuration = 60 * 15;
	public static boolean isReportByNewDescriptor = EgMainAgent.isReportNewInfoForXD7;

	// Constructor
	public CtxXcXDODataBase(String args[]) {
		super(args);

		fixedTestPeriod = true;
		needAgentlessDD = true;

		// Obtain a lock object with the current test name.
		synchronized (sync) {
			// Only the first instance for a name creates the lock and seeds the time with 0. Later
			// instances reuse both, which is why the check and the insert must happen under the
			// same lock.
			if (syncStringHash.get(this.reportingName) == null) {
				// A new String object is made, so the lock is a distinct instance rather than
				// whatever String object reportingName refers to.
				String syncString = new String(this.reportingName);
				syncStringHash.put(this.reportingName, syncString);
				lastTimeHash.put(this.reportingName, new Long(0));
			}
			this.lockstr = (String) syncStringHash.get(this.reportingName);
		}

		// Get username , password details from the test menu
		String temp = getValueForParam("Username");
        // Each parameter is used only when present and not "null" or "none" (any case, surrounding
        // blanks ignored); otherwise the field's default stays. A usable username also sets
        // AgentDiscovery.isToRunDiscovery.
        if ( (temp != null) && (!temp.trim().equalsIgnoreCase("Null")) && 
              (!temp.trim().equalsIgnoreCase("None")) ) {
            this.username = temp;
            AgentDiscovery.isToRunDiscovery = true;
        }
        temp = getValueForParam("Password");
        if ( (temp != null) && (!temp.trim().equalsIgnoreCase("Null")) && 
              (!temp.trim().equalsIgnoreCase("None")) ) {
            // Stores the value returned by EgCrypt.oldencrypt, not the raw text, and that stored
            // value is what is later passed to CtxXcXDGetODataInfo.
            this.password = com.eg.EgCrypt.oldencrypt(temp);
        }
        
        //Set the controller Fully qualified domain
        temp = getValueForParam("Fully_qualified_domain_name");
        if ( (temp != null) && (!temp.trim().equalsIgnoreCase("Null")) && 
              (!temp.trim().equalsIgnoreCase("None")) ) {
            // Upper-cased before storing, e.g. "corp.local" becomes "CORP.LOCAL".
            this.fqdn = temp.toUpperCase();
        }
        
        // Set the IP address of the controller
        temp = getValueForParam("Controller_ip_address");
        if ( (temp != null) && (!temp.trim().equalsIgnoreCase("Null")) && 
              (!temp.trim().equalsIgnoreCase("None")) ) {
            this.controllerIPs = temp;
        }
        
        // Set the controller port no
        temp = getValueForParam("Controller_port");
        if ( (temp != null) && (!temp.trim().equalsIgnoreCase("Null")) && 
                (!temp.trim().equalsIgnoreCase("None")) ) {
             try{
            	 // Trimmed before parsing, so " 443 " gives 443, while "abc" falls back to 80.
            	 this.controllerPortNo = Integer.parseInt(temp.trim());
             }catch(Exception ex){
            	 this.controllerPortNo = 80;
             }
         }
		
		// Set the ssl flag
        temp = getValueForParam("ssl");
        // Unlike the other parameters, this value is not trimmed. Only "yes" or "true" in any case
        // turn SSL on, so " yes" counts as off, and blank or "none" keeps the default of false.
        if (temp != null && temp.length() != 0 && (!temp.equalsIgnoreCase("none"))) {
              this.isSsl = (temp.equalsIgnoreCase("yes") || temp.equalsIgnoreCase("true"));
        }
		// Writes this instance's lastTime, still 0, into lastTimeHash without taking any lock. A
		// newly built instance therefore makes the next collectMetrics call for its name run
		// regardless of earlier runs.
		setLastExectionTime();
	}

	/**
	 * Refreshes isReportByNewDescriptor on each call, then runs setMeasures under the per-name
	 * lock only when at least 90% of measurePeriod has passed since the shared last-run time.
	 * Example: with measurePeriod 300000, a call 270000 ms after the last run proceeds, while one
	 * at 269999 ms returns without work. Calls arriving up to 10% early still run.
	 */
	public void collectMetrics() {
		this.isReportByNewDescriptor = EgMainAgent.isReportNewInfoForXD7;
		// Lock on the object shared by tests with the current test name.
		synchronized (lockstr) {
			// Get the last execution time from HashTable
			getLastExectionTime();

			boolean ifexecutetask = false;
			long currTime = System.currentTimeMillis();
			if ((currTime - lastTime) >= (this.measurePeriod * 0.9)) {
				ifexecutetask = true;
				this.lastTime = currTime;
			}

			if (ifexecutetask) {
				setMeasures();
				// Overwrites the start time with the finish time, so the next window is measured
				// from the end of this collection and a slow fetch pushes the next run later.
				this.lastTime = System.currentTimeMillis();
				// Publishes the new time while the lock is still held, so an instance waiting on
				// the same lock sees it and skips its own run.
				setLastExectionTime();
			}
		}
	}

	/**
	 * Ensures the ini defaults exist, fetches data for this reportingName, and republishes each of
	 * the eight sections into siteOutputHash.
	 */
	private void setMeasures() {
		synchronized (iniSync) {
			String egHome = EgInstallInfo.getInstallDir();
			String jarFilePath = egHome + "/agent/config/eg_odata.ini";
			com.eg.IniFile iniFile = new com.eg.IniFile(jarFilePath, true);
			if(iniFile != null){
				String trimClientInfo = iniFile.getValue("SETTINGS", "ClientInfo");
				// A key is written only when it is missing or blank, so values already present are
				// kept. The file is saved on every call whether or not anything changed.
				if (trimClientInfo == null || trimClientInfo.trim().length() == 0) {
					iniFile.setValue("SETTINGS", "ClientInfo", "true");
				}
				trimClientInfo = iniFile.getValue("SETTINGS", "MaxSessionDays");
				if (trimClientInfo == null || trimClientInfo.trim().length() == 0) {
					iniFile.setValue("SETTINGS", "MaxSessionDays", "15");
				}
				trimClientInfo = iniFile.getValue("SETTINGS", "Debug");
				if (trimClientInfo == null || trimClientInfo.trim().length() == 0) {
					iniFile.setValue("SETTINGS", "Debug", "false");
				}
				iniFile.saveFile();
			}
		}
		
		// A new fetcher is built on each run from the constructor's settings. Its results are read
		// back from its static parsedOutputHash under reportingName, not from a return value.
		com.egurkha.CtxXcXDGetODataInfo execInfoCls = new com.egurkha.CtxXcXDGetODataInfo(
				this.username, this.password,this.fqdn,this.controllerIPs, this.reportingName,isSsl,this.controllerPortNo);
		
		try {
			execInfoCls.getExecData();
			// If parsedOutputHash holds no entry for reportingName, outputHash is null and the
			// next lookup throws. That exception is caught below, and siteOutputHash keeps
			// whatever an earlier run stored.
			Hashtable outputHash = (Hashtable) com.egurkha.CtxXcXDGetODataInfo.parsedOutputHash.get(reportingName);
			
			// Each missing section is replaced by an empty Hashtable, so after a successful run
			// readers find a table under all eight keys.
			Hashtable deliveryGroupsHashtable = (Hashtable) outputHash.get("Delivery Groups");
			if(deliveryGroupsHashtable == null) deliveryGroupsHashtable = new Hashtable();
			
			Hashtable machinesHashtable = (Hashtable) outputHash.get("Machines");
			if(machinesHashtable == null) machinesHashtable = new Hashtable();
			
			Hashtable connectionFailuresHashtable = (Hashtable) outputHash.get("Connection Failures");
			if(connectionFailuresHashtable == null) connectionFailuresHashtable = new Hashtable();
			
			Hashtable allConnectionsHashtable = (Hashtable) outputHash.get("All Connections");
			if(allConnectionsHashtable == null) allConnectionsHashtable = new Hashtable();
			
			Hashtable logonPerformanceHashtable = (Hashtable) outputHash.get("Logon Performance");
			if(logonPerformanceHashtable == null) logonPerformanceHashtable = new Hashtable();
			
			Hashtable sessionsHashtable = (Hashtable) outputHash.get("Sessions");
			if(sessionsHashtable == null) sessionsHashtable = new Hashtable();
			
			Hashtable desktopMachinesHashtable = (Hashtable) outputHash.get("Desktop Machines");
			if(desktopMachinesHashtable == null) desktopMachinesHashtable = new Hashtable();
			
			Hashtable serverMachinesHashtable = (Hashtable) outputHash.get("Server Machines");
			if(serverMachinesHashtable == null) serverMachinesHashtable = new Hashtable();
			
			// Keys are reportingName, a colon, and the section name; e.g. a reportingName of
			// "site1" gives "site1:Machines". Each put replaces the previous run's table.
			siteOutputHash.put(this.reportingName + ":Delivery Groups", deliveryGroupsHashtable);
			siteOutputHash.put(this.reportingName + ":Machines", machinesHashtable);
			siteOutputHash.put(this.reportingName + ":Sessions", sessionsHashtable);
			siteOutputHash.put(this.reportingName + ":Desktop Machines", desktopMachinesHashtable);
			siteOutputHash.put(this.reportingName + ":Server Machines", serverMachinesHashtable);
			siteOutputHash.put(this.reportingName + ":Connection Failures",connectionFailuresHashtable);
			siteOutputHash.put(this.reportingName + ":All Connections", allConnectionsHashtable);
			siteOutputHash.put(this.reportingName + ":Logon Performance",logonPerformanceHashtable);

		} catch (Exception e) {
			// Any failure, whether in the fetch or in reading its output, is logged with its stack
			// trace and the method returns normally, so collectMetrics still advances the last-run
			// time.
			String trace = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "CtxXcXDODataBase", "getExecData method " + trace);
		}
	}

	private void setLastExectionTime() {
		// Boxes the current lastTime into the shared table. Every caller except the constructor
		// holds lockstr.
		lastTimeHash.put(this.reportingName, new Long(this.lastTime));
	}

	private void getLastExectionTime() {
		// Unboxes without a null check, relying on the constructor having seeded an entry for
		// reportingName.
		this.lastTime = ((Long) lastTimeHash.get(this.reportingName)).longValue();
	}

	/**
	 * Null, empty or whitespace-only input becomes "-"; any other value is returned untrimmed.
	 */
	protected String getStringValue(String sValue) {
		if (sValue == null || sValue.trim().length() == 0) return "-";
		return sValue;
	}
	/**
	 * Null yields -5; otherwise the wrapped int is returned.
	 */
	protected int getIntValue(Integer iValue) {
		int tempIntVal = -5;
		if (iValue == null)	return tempIntVal;
		try { tempIntVal = iValue.intValue();  } catch (Exception ex) {}
		return tempIntVal;
	}
	
	/**
	 * Null yields -5; otherwise the wrapped long is returned.
	 */
	protected long getLongValue(Long lValue) {
		long ltValue = -5l;
		if (lValue == null) return ltValue;
		
		try {
			ltValue = lValue.longValue();
		} catch (Exception ex) {}
		return ltValue;
	}
	
	/**
	 * Returns "true" or "false", or "-" for null.
	 */
	protected String getBooleanValue(Boolean bValue) {
		String sBoolVal = "-";
		if (bValue == null) return sBoolVal;
		
		try {
			sBoolVal = bValue.booleanValue() + ""; 
		} catch (Exception ex) {}
		return sBoolVal;
	}
	
	/**
	 * Maps codes 0 through 9 to names, e.g. 3 gives "On". Null and any other code give "-".
	 */
	protected String getPowerState(Integer iValue) {
		String strValue = "-";
		if(iValue == null) return strValue;
		try {
			int iPowerStateValue = iValue.intValue();
			if (iPowerStateValue == 0) {strValue = "Unknown"; } else if(iPowerStateValue == 1) {strValue = "Unavailable"; } 
			else if (iPowerStateValue == 2) { strValue = "Off";} else if (iPowerStateValue == 3) { strValue = "On"; } else if (iPowerStateValue == 4) {
	        	strValue = "Suspended"; } else if (iPowerStateValue == 5) { strValue = "TurningOn"; } else if (iPowerStateValue == 6) {
	        	strValue = "TurningOff"; } else if (iPowerStateValue == 7) { strValue = "Suspending"; } else if (iPowerStateValue == 8) {
	        	strValue = "Resuming"; } else if (iPowerStateValue == 9) { strValue = "Unmanaged";
	        }
		} catch (Exception e) {}		
		return strValue;
	}
	
	/**
	 * Maps codes 0 through 5 to names, e.g. 2 gives "FailedToStart". Null and any other code give
	 * "-".
	 */
	protected String getFaultState(Integer iValue) {
		String strValue = "-";
		if(iValue == null) return strValue;
		try {
			int iFaultStateValue = iValue.intValue();
			
			if (iFaultStateValue == 0) { strValue = "Unknown"; } else if (iFaultStateValue == 1) { strValue = "None"; } 
	        else if (iFaultStateValue == 2) {strValue = "FailedToStart";} else if (iFaultStateValue == 3) {strValue = "StuckOnBoot"; } 
	        else if (iFaultStateValue == 4) { strValue = "Unregistered"; } else if (iFaultStateValue == 5) { strValue = "MaxCapacity";
	        }
      
    } catch (Exception e) { }
     return strValue;
	}

	
	/**
	 * Code 0 and any code outside 1 through 4 give "-", the same as null; e.g. 2 gives "Draining".
	 */
	protected String getWindowsConnectionSetting(Integer iValue) {
		String strValue = "-";
		if(iValue == null) return strValue;
		try {
			int iWindowsConnectionSettingValue = iValue.intValue();
			if (iWindowsConnectionSettingValue == 0) { strValue = "-"; } 
	        else if (iWindowsConnectionSettingValue == 1) { strValue = "Logon Enabled"; }
	        else if (iWindowsConnectionSettingValue == 2) { strValue = "Draining"; }
	        else if (iWindowsConnectionSettingValue == 3) {strValue = "Draining Until Restart";}
	        else if (iWindowsConnectionSettingValue == 4) { strValue = "Logon Disabled";
	        } else {
	        	strValue = "-";
	        }
		} catch (Exception e) {			
		}
		return strValue;
	}
	
	/**
	 * Only 1 and 2 are named. Null, 0 or any other code give "-".
	 */
	protected String getSessionSupport(Integer iValue) {
		String strValue = "-";
		if(iValue == null) return strValue;
		try {
			int iSessionSupportValue = iValue.intValue();
			if (iSessionSupportValue == 1) {strValue = "SingleSession"; } 
			else if (iSessionSupportValue == 2) { strValue = "MultiSession";
	        }
		} catch (Exception e) { }
		return strValue;
	}
	
	/**
	 * Codes 0, 1 and 2 are named. Null and any other code give "-".
	 */
	protected String getRegistrationState(Integer iValue) {
		String strValue = "-";
		if(iValue == null) return strValue;
		try {
			int iRegistrationStateValue = iValue.intValue();
			if (iRegistrationStateValue == 0) { strValue = "Unknown";}
	        else if (iRegistrationStateValue == 1){ strValue = "Registered"; }
	        else if (iRegistrationStateValue == 2){ strValue = "Unregistered"; }
	        
		} catch (Exception e) { }
		return strValue;
	}
	
	/**
	 * Returns the raw code unchanged, with -1 standing for null.
	 */
	protected int getSessionState(Integer iValue) {
		int iValueToRet = -1;
		if(iValue == null) return iValueToRet;
		try {
			iValueToRet = iValue.intValue();
		} catch(Exception ex) {}
		return iValueToRet;
	}
	
	/**
	 * 0 gives "Private" and 1 gives "Shared"; null and any other code give "-".
	 */
	protected String getDesktopKind(Integer iValue) {
		String strValue = "-";
		if(iValue == null) return strValue;
		try {
			int iDesktopTypeValue = iValue.intValue();
			if (iDesktopTypeValue == 0) { strValue = "Private"; } 
			else if (iDesktopTypeValue == 1) { strValue = "Shared";
	        }
		} catch (Exception e) {	}
		return strValue;
	}
	
	/**
	 * 1 gives "Static" and 2 gives "Random"; null and any other code give "-".
	 */
	protected String getAllocationType(Integer iValue) {
		String strValue = "-";
		if(iValue == null) return strValue;
		try {
			int iAllocationTypeValue = iValue.intValue();
			if (iAllocationTypeValue == 1) { strValue = "Static";} 
			else if (iAllocationTypeValue == 2) { strValue = "Random";
	        }
		} catch (Exception e) { }
		return strValue;
	} 
	
	/**
	 * Codes 1 through 3 are named, e.g. 3 gives "Personal vDisk". Null, 0 and values outside 1
	 * through 3 give "-".
	 */
	protected String getPersistentUserChange(Integer iValue) {
		String strValue = "-";
		if(iValue == null) return strValue;
		try {
			int iPersistentUserChangesValue = iValue.intValue();
			if (iPersistentUserChangesValue == 0) { strValue ="-";} 
	        else if (iPersistentUserChangesValue == 1) { strValue ="Discard"; } 
	        else if (iPersistentUserChangesValue == 2) { strValue = "On Local Disk"; } 
	        else if (iPersistentUserChangesValue == 3) { strValue = "Personal vDisk"; }
	        else { strValue ="-"; }
	    
		} catch( Exception e1) {
	  	}
		return strValue;
	}
	
	/**
	 * Codes 1 through 3 map to the names exactly as spelled here; null and any other code give
	 * "-".
	 */
	protected String getProvisiongType(Integer iValue) {
		String strValue = "-";
		if(iValue == null) return strValue;
		
		try {
			int iProvTypeValue = iValue.intValue();
			if (iProvTypeValue == 1) { strValue = "Machine Creation Service";} 
			else if (iProvTypeValue == 2) { strValue = "Provisiong Server";} 
			else if (iProvTypeValue == 3) { strValue = "Manual"; }
		} catch (Exception e) { }
		return strValue;
	}
	
	/**
	 * Named codes fall in separate ranges: 0 to 2, 100 to 113, 200 to 208, 300 to 301, and 1000 to
	 * 1002. A code in a gap between them, e.g. 50, gives "-", as does null.
	 */
	protected String getLastDeregisteredReason(Integer iValue) {
		String strValue = "-";
		if(iValue == null) return strValue;
		try {
			int iDeregCodeValue = iValue.intValue();
			if (iDeregCodeValue == 0) { strValue = "AgentShutdown";} 
			else if (iDeregCodeValue == 1) { strValue = "AgentSuspended";} 
			else if (iDeregCodeValue == 2) { strValue = "AgentRequested";} 
			else if (iDeregCodeValue == 100) { strValue = "IncompatibleVersion";} 
			else if (iDeregCodeValue == 101) { strValue = "AgentAddressResolutionFailed";} 
			else if (iDeregCodeValue == 102) { strValue = "AgentNotContactable";} 
			else if (iDeregCodeValue == 103) { strValue = "AgentWrongActiveDirectoryOU";} 
			else if (iDeregCodeValue == 104) { strValue = "EmptyRegistrationRequest";} 
			else if (iDeregCodeValue == 105) { strValue = "MissingRegistrationCapabilities";} 
			else if (iDeregCodeValue == 106) { strValue = "MissingAgentVersion";} 
			else if (iDeregCodeValue == 107) { strValue = "InconsistentRegistrationCapabilities";} 
			else if (iDeregCodeValue == 108) { strValue = "NotLicensedForFeature";} 
			else if (iDeregCodeValue == 109) { strValue = "UnsupportedCredentialSecurityVersion";} 
			else if (iDeregCodeValue == 110) { strValue = "InvalidRegistrationRequest";} 
			else if (iDeregCodeValue == 111) { strValue = "SingleMultiSessionMismatch";} 
			else if (iDeregCodeValue == 112) { strValue = "FunctionalLevelTooLowForCatalog";} 
			else if (iDeregCodeValue == 113) { strValue = "FunctionalLevelTooLowForDesktopGroup";} 
			else if (iDeregCodeValue == 200) { strValue = "PowerOff";} 
			else if (iDeregCodeValue == 201) { strValue = "DesktopRestart";} 
			else if (iDeregCodeValue == 202) { strValue = "DesktopRemoved";} 
			else if (iDeregCodeValue == 203) { strValue = "AgentRejectedSettingsUpdate";} 
			else if (iDeregCodeValue == 204) { strValue = "SendSettingsFailure";} 
			else if (iDeregCodeValue == 205) { strValue = "SessionAuditFailure";} 
			else if (iDeregCodeValue == 206) { strValue = "SessionPrepareFailure";} 
			else if (iDeregCodeValue == 207) { strValue = "ContactLost";} 
			else if (iDeregCodeValue == 208) { strValue = "SettingsCreationFailure";} 
			else if (iDeregCodeValue == 300) { strValue = "UnknownError";} 
			else if (iDeregCodeValue == 301) { strValue = "BrokerRegistrationLimitReached";} 
			else if (iDeregCodeValue == 1000) { strValue = "HardRegistrationPending";} 
			else if (iDeregCodeValue == 1001) { strValue = "SoftRegistered";} 
			else if (iDeregCodeValue == 1002) { strValue = "Unknown";} 
		} catch(Exception e) {
			
		}
		return strValue;
	}

	/**
	 * Folds a failure code into a group number from 1 to 5. It returns 0 for null, for codes in no
	 * group, and on any exception. Example: 13 and 100 both give 3, while 12, 21 and 1 give 0.
	 */
	protected int getConnectionFailureCategory(Integer iValue) {
		int iVallToRet = 0;
		if(iValue == null) return iVallToRet;
		
		try {
			int iFailureCategory = iValue.intValue();
			if ((iFailureCategory == 4) || (iFailureCategory == 6) || (iFailureCategory == 7)
					|| (iFailureCategory == 8)) {
				iVallToRet = 1;
			} else if ((iFailureCategory == 2) || (iFailureCategory == 3) || (iFailureCategory == 17)
					|| (iFailureCategory == 18) || (iFailureCategory == 19) || (iFailureCategory == 20)
					|| (iFailureCategory == 101)) {
				iVallToRet = 2;
			} else if ((iFailureCategory == 13) || (iFailureCategory == 100)) {
				iVallToRet = 3;
			} else if ((iFailureCategory == 5) || (iFailureCategory == 11)) {
				iVallToRet = 4;
			} else if ((iFailureCategory == 9) || (iFailureCategory == 10) || (iFailureCategory == 14)
					|| (iFailureCategory == 15) || (iFailureCategory == 16)) {
				iVallToRet = 5;
			}else {
				iVallToRet = 0;
			}
		} catch(Exception e) {
			iVallToRet = 0;
		}
		return iVallToRet;
	}
	
	/**
	 * Names codes 0 through 23 plus 100 and 101; e.g. 101 gives "MachineNotFunctional", while 24
	 * or null gives "-".
	 */
	protected String getConnectionFailureReason(Integer iValue) {
		String strValue = "-";
		if(iValue == null) return strValue;
		
		try {
			int iFailureReasonValue = iValue.intValue();
			if (iFailureReasonValue == 0) { strValue = "Unknown"; } else if (iFailureReasonValue == 1) { strValue = "None"; } else if (iFailureReasonValue == 2) {
	     		strValue = "SessionPreparation"; } else if (iFailureReasonValue == 3) { strValue = "RegistrationTimeout"; } else if (iFailureReasonValue == 4) {
	      		strValue = "ConnectionTimeout"; } else if (iFailureReasonValue == 5) { strValue = "Licensing"; } else if (iFailureReasonValue == 6) {
	       		strValue = "Ticketing"; } else if (iFailureReasonValue == 7) { strValue = "Other"; } else if (iFailureReasonValue == 8) {
	       		strValue = "GeneralFail"; } else if (iFailureReasonValue == 9) { strValue = "MaintenanceMode"; } else if (iFailureReasonValue == 10) {
	        		strValue = "ApplicationDisabled"; } else if (iFailureReasonValue == 11) { strValue = "LicenseFeatureRefused"; } else if (iFailureReasonValue == 12) {
	       		strValue = "NoDesktopAvailable"; } else if (iFailureReasonValue == 13) { strValue = "SessionLimitReached"; } else if (iFailureReasonValue == 14) {
	        		strValue = "DisallowedProtocol"; } else if (iFailureReasonValue == 15) { strValue = "ResourceUnavailable"; } else if (iFailureReasonValue == 16) {
	        		strValue = "ActiveSessionReconnectDisabled"; } else if (iFailureReasonValue == 17) { strValue = "NoSessionToReconnect"; } else if (iFailureReasonValue == 18) {
	       	 		strValue = "SpinUpFailed"; } else if (iFailureReasonValue == 19) { strValue = "Refused"; } else if (iFailureReasonValue == 20) {
	        		strValue = "ConfigurationSetFailure"; } else if (iFailureReasonValue == 21) { strValue = "MaxTotalInstancesExceeded"; } else if (iFailureReasonValue == 22) {
	       		strValue = "MaxPerUserInstancesExceeded"; } else if (iFailureReasonValue == 23) { strValue = "CommunicationError"; } else if (iFailureReasonValue == 100) {
	       		strValue = "NoMachineAvailable"; } else if (iFailureReasonValue == 101) { strValue = "MachineNotFunctional";
	        }
		} catch(Exception e) {
			strValue = "-";
		}
		return strValue;
	}

	/**
	 * Splits on a literal delimiter string, not a regular expression or a set of characters, and
	 * trims each piece. Empty pieces are kept, and null or empty input gives an empty list.
	 */
	private java.util.ArrayList myTokenizer(String srcStr, String delimeter) {
		if (srcStr == null || srcStr.length() == 0) {
			return new java.util.ArrayList();
		}
		java.util.ArrayList arrList = new java.util.ArrayList();
		String subStr = null;
		int destPos = 0, startIndex = 0;
		destPos = srcStr.indexOf(delimeter);
		// Each pass takes the text up to the next delimiter and resumes just past it. The
		// delimeter must be non-empty: an empty one is found at the same index every pass and the
		// loop never advances.
		while (destPos >= 0) {
			subStr = srcStr.substring(startIndex, destPos);
			arrList.add(subStr.trim());

			startIndex = destPos + delimeter.length();
			destPos = srcStr.indexOf(delimeter, startIndex);
		}

		// The text after the last delimiter is always added, so n delimiters give n+1 tokens. A
		// trailing delimiter yields a final empty token; e.g. "a #~# b#~#" with "#~#" gives a, b,
		// and an empty string.
		arrList.add(srcStr.substring(startIndex).trim());

		return arrList;
	}

	/**
	 * Builds one instance from the command-line arguments and runs a single collection through the
	 * same timing check.
	 */
	public static void main(String args[]) {
		CtxXcXDODataBase test = new CtxXcXDODataBase(args);
		test.collectMetrics();
		System.out.println("Hello World!");
	}

}
