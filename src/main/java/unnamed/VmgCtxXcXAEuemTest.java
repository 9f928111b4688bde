/*
 * Collects end-user experience measures for guest VMs, one guest per computeMeasuresFor call, with
 * finishWork run after all guests. The constructor reads limits from test parameters and from the
 * agent's eg_tests.ini. For each guest it reads the client session list, skips guests whose
 * sessions match what was last recorded, and runs commands by one of four routes: cloud, the
 * agent's own host, a wmi/tcp inside view, or the hypervisor helpers. The helper built for each
 * guest receives this instance and parses the raw output. The static tables are shared by all
 * instances, and finishWork prunes them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgCtxXcXAEuemTest extends VmgTestBase {
	private boolean showMgrTime = false;
	/**
	 * Starts at 15 minutes, but the constructor always replaces it with three measure periods.
	 */
	private long maxTime = 15*EgConfigInfo.msecPerMin;
	/**
	 * hash table for remembering VMs/machines we have reported
	 */
	public static Hashtable alreadyReportedVMHash = new Hashtable ();
	/**
	 * hash table for remembering the time each VM/machine was last seen running.
	 */
	public Hashtable runningVMTimeHash = new Hashtable ();
	/**
	 * hashtable for storing Client Session Enumeration measures
	 * per test invocation.
	 */
	public Hashtable CSEListHash_dd = new Hashtable ();
	/**
	 * Reset to an empty table by freeTest, together with CSEListHash_dd and reconnectHash.
	 */
	public Hashtable ddHash = new Hashtable ();
	/**
	 * Static, so every instance shares one value. A constructor overwrites it only when the ini
	 * key is present, so a missing key keeps whatever an earlier instance set.
	 */
	public static long maxLogonDuration  = 15*60;
	/**
	 * Stays -1 when CitrixEuemMaxSCSD is missing, and falls back to -1 when the value is not an
	 * integer.
	 */
	public static long maxSCSD = -1;
	/**
	 * vm name ------ id value
	 */
	public Hashtable idValHash = new Hashtable ();
	public Hashtable tot_file_DD = new Hashtable ();
	/**
	 * When true, computeMeasuresFor prints trace lines to standard output.
	 */
	public boolean isDebugOn = false;		
	public Hashtable previousHashTable= new Hashtable() ;
	/**
	 * hash table for caching location of user mapped.
	 */
	public static Hashtable geoInfoHash = new Hashtable ();
	/**
	 * hash table for caching lastUpdate location of user mapped.
	 */
	public static Hashtable geoInfoHashLastUpdateTime = new Hashtable ();
	/** 
	 * Threshold limit for file server disk usage.
	 */
	public double thresholdQuota=10.00;
	
	/**
	 * Threshold for profile size.
	 */
	public double ProfileSizeLimit=100.00;
	
	/**
	 * Folders to exclude in profile, separated by "~!~".
	 */
	public String excludeProfileDir="";
	
	/**
	 * Store EUEM-IDs which have reported during some session.
	 */
	public Hashtable reconnectHash = new Hashtable ();
	
	/**
	 * if monitor has reported data, set it to true.
	 */
	public boolean isReported = false;
	
	/**
	 * if first time to test.
	 */
	public boolean isFirstTime = true;

	public VmgCtxXcXAEuemTest (String[] argv)
	{
		super(argv);
		setMeasureCount(measureCount);
		// Manager time is used only when the parameter is "yes" or "true", in any case; the flag
		// is later passed to parseWindowsOutput.
		String getMoInfo = getValueForParam ("Report_Using_ManagerTime");
		if (getMoInfo!=null && ((getMoInfo.equalsIgnoreCase ("yes"))
			|| (getMoInfo.equalsIgnoreCase ("true")))) {
			showMgrTime = true;
		} else {
			showMgrTime = false;
		}
		maxTime = 3*measurePeriod;
		IniFile ini = new IniFile (EgInstallInfo.getInstallDir () +
			"/agent/config/eg_tests.ini", false);
		String MaxLongDurationInfo = ini.getValue ("AGENT_SETTINGS", "CitrixEuemMaxLogonDuration");
		// The value is trimmed before parsing, so "1200 " gives 1200. A non-integer value resets
		// the limit to 900.
		if (MaxLongDurationInfo != null) {
			try {
				maxLogonDuration = Integer.parseInt (MaxLongDurationInfo.trim ());
			} catch (Exception e) {
				maxLogonDuration = 15*60;
			}
		}
		String MaxScsdInfo = ini.getValue ("AGENT_SETTINGS", "CitrixEuemMaxSCSD");
		if (MaxScsdInfo != null) {
			try {
				maxSCSD = Integer.parseInt (MaxScsdInfo.trim ());
			} catch (Exception e) {
				maxSCSD = -1;
			}
		}
		// A null value, "none" or an empty string keeps 100.00, and so does an unparsable number.
		// For example, "250.5" gives 250.5.
		String psl = getValueForParam ("ProfileSizeLimit");
		if (psl!=null && !psl.equalsIgnoreCase("none") && psl.length()!=0) {
			try {
				this.ProfileSizeLimit = Double.parseDouble (psl);
			} catch (Exception e) {
				this.ProfileSizeLimit = 100.00;
			}
		} else {
			this.ProfileSizeLimit = 100.00;
		}
		
		// Same rules as ProfileSizeLimit, with a default of 10.00.
		psl = getValueForParam ("FileSizeLimit");
		if (psl!=null && !psl.equalsIgnoreCase("none") && psl.length()!=0) {
			try {
				this.thresholdQuota = Double.parseDouble (psl);
			} catch (Exception e) {
				this.thresholdQuota = 10.00;
			}
		} else {
			this.thresholdQuota = 10.00;
		}
		
		// The list is lower-cased, split on commas and rejoined with "~!~". An entry equal to
		// "recycle.bin" gets a "$" prefix. For example, "Temp, Recycle.Bin" becomes
		// "temp~!~$recycle.bin".
		psl = getValueForParam ("Exclude_folders");
		if (psl!=null && !psl.equalsIgnoreCase("none") && !psl.equalsIgnoreCase("null")) {
			psl = psl.trim().toLowerCase();
			ArrayList tmpValArray = myTokenizer (psl, ",");
			if (tmpValArray!=null) {
				int noOfItems = tmpValArray.size ();
				if (noOfItems>0) {
					for (int i=0; i<noOfItems; i++) {
						String val = (String)tmpValArray.get(i);
						if (val!=null && val.trim().length()!=0) {
							val = val.trim();
							if (val.equalsIgnoreCase("Recycle.Bin")) {
								val = "$" + val;
							}
							if (i==0) {
								this.excludeProfileDir = val;
							} else {
								this.excludeProfileDir += "~!~" + val;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Release system resources.
	 */
	public void freeTest ()
	{
		// Only the per-invocation tables are replaced. idValHash, runningVMTimeHash and the static
		// tables keep their contents across invocations.
		ddHash = new Hashtable ();
		CSEListHash_dd = new Hashtable ();
		reconnectHash = new Hashtable ();
	}

	/**
	 * For extra check during compute measure for a given guest
	 */
	public boolean validateVmGuest (VmGuest vmg)
	{
		// The only check is for null; any non-null guest passes.
		boolean canReport = false;
		try {
			if (vmg == null) {
				canReport = false;
			} else {
				canReport = true;
			}
		} catch (Exception e) {
			e.printStackTrace ();
			canReport = false;
		}
		return canReport;
	}

	/**
	 * method for computing measures for a given guest.
	 */
	public void computeMeasuresFor(VmGuest vmg) {
		try {
			if (!validateVmGuest (vmg)) {
				return ;
			}
			if (!vmg.isOperatingSystem(0)) {
				return ;
			}
			// A guest with no OS info, or an architecture that is blank or "-", is skipped. A
			// missing brokeredBy keeps "Unknown", which is also skipped below.
			String osArch = null;
			String brokeredBy="Unknown";
			if(vmg !=null && vmg.getOsInfo()!=null)
			{
				osArch = vmg.getOsInfo().getOsArch();
				brokeredBy=vmg.getOsInfo().getBrokeredBy();				
			}
			if(osArch==null || osArch.trim().length()==0||osArch.trim().equals("-"))
			{
				return ;
			}
			if(isDebugOn)
				System.out.println("[VmgCtxXcXAEuemTest] brokered by ->"+brokeredBy+"  vmname ->"+vmg.getVmName());
			// Only guests brokered by something other than "Unknown" or "vmware" are measured,
			// compared case-insensitively.
			if(brokeredBy.equalsIgnoreCase("Unknown")||brokeredBy.equalsIgnoreCase("vmware"))
			{
				return;
			}
			// The trimmed, lower-cased name is the key for every per-VM table in this class.
			String strVmName = vmg.getVmName().trim().toLowerCase();
			String usedReportingName = getDescriptorToReport(vmg);
			long nowMillis = System.currentTimeMillis ();
			// Recorded before any early return, so a guest skipped below still counts as seen
			// running now.
			runningVMTimeHash.put (strVmName, new Long (nowMillis));
			// For descriptors without "_on_", a guest already in the table is removed and skipped.
			// It is skipped on one call and processed on the next.
			if(usedReportingName.indexOf("_on_")==-1)
			{
				//check we already report this VM before
				if (alreadyReportedVMHash!=null && alreadyReportedVMHash.containsKey(strVmName)) {
					alreadyReportedVMHash.remove(strVmName);
					return ;
				}
			}
			ArrayList outputLines = null;
			String strIP = vmg.getIpAddress ();
			String listStr = "";
			CommandInfo cmdInfo = null;
			String idVal = "";
			ArrayList processList = null;
			  
			// A new helper is created for each guest and given this test instance.
			VmgCtxXcXAEuemTestHelper vmr_helper = new VmgCtxXcXAEuemTestHelper(this);
			
			// Cloud route: read the client names, parse the custom command's output as next-time
			// data, then run the EUEM command only for "_on_" descriptors not yet reported.
			if (vmg.isCloudVm()) {
				/** get Client Name in cloud **/
				processList  = getVmgTestResult (vmg,VmCommands.getTSClientNames(vmg));
				if(processList!=null && processList.size()>0)
					listStr = setUsernameWithID(processList);
				    			
				// For "_on_" descriptors the table holds the client string in the form
				// "name~!~id". If it equals the current listStr, ignoring case, the sessions are
				// unchanged and the guest is skipped.
				if(usedReportingName.indexOf("_on_")>0 && alreadyReportedVMHash!=null && alreadyReportedVMHash.containsKey(strVmName))
				{
					String clientName = (String) alreadyReportedVMHash.get(strVmName);
					if(clientName!=null && clientName.trim().length()>0 && clientName.trim().equalsIgnoreCase(listStr))
					{
						return;
					}
				}
				
				cmdInfo = VmCommands.getVmgCtxCustomCommand (vmg);
				ArrayList cloudDDOutput = getVmgTestResult (vmg,cmdInfo);
				if(isDebugOn)
					System.out.println(reportingName+" [VmgCtxXcXAEuemTest]  VM: "+strVmName+"  cloudDDOutput next Time   -->"+cloudDDOutput);
				vmr_helper.parseOutNextTime (cloudDDOutput, strVmName,usedReportingName,listStr);
				cmdInfo = VmCommands.getVmgCtxEuemTestCommand(vmg);
				// The key is checked again because the check above returns only when the stored
				// client string matches.
				if(usedReportingName.indexOf("_on_")>0 && !alreadyReportedVMHash.containsKey(strVmName))
				{
					outputLines = getVmgTestResult (vmg, cmdInfo);
				}
			} else {
				// The guest's IP is one of the agent's own addresses on a Windows agent, so its
				// commands run through the local helpers: VmHelper when esx is set, otherwise
				// EsxHelper with esxi.
				if(isMyOsWindows && eGAgentIpAddressList!=null && strIP!=null && eGAgentIpAddressList.contains(strIP) && vmg.isOperatingSystem(0))
				{
					cmdInfo = VmCommands.getTSClientNamesForLocalhost(vmg);
					if(esx!=null)
						processList = VmHelper.getVmHelper().getCommandOutput(cmdInfo.getCommand());
					else
						processList = EsxHelper.getEsxHelper().getCommandOutput(esxi,vmg,cmdInfo);						
				}
				else
				{
					cmdInfo = VmCommands.getTSClientNames(vmg);
					// Guests seen through wmi or tcp are queried directly; other inside views go
					// through the hypervisor helpers.
					if((vmg.getInsideView().equalsIgnoreCase("wmi")||vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0))
					{
						processList = getVmgTestResult(vmg, cmdInfo);
					}
					else
					if(esx!=null)
						processList = VmHelper.getVmHelper().getCommandOutput(cmdInfo.getCommand());
					else
						processList = EsxHelper.getEsxHelper().getCommandOutput(vmg,cmdInfo);
				}
				
				if(processList!=null && processList.size()>0)
					listStr = setUsernameWithID(processList);
					
				if(usedReportingName.indexOf("_on_")>0 && alreadyReportedVMHash!=null && alreadyReportedVMHash.containsKey(strVmName))
				{
					String clientName = (String) alreadyReportedVMHash.get(strVmName);
					if(clientName!=null && clientName.trim().length()>0 && clientName.trim().equalsIgnoreCase(listStr))
					{
						return;
					}
				}
				
				if(isMyOsWindows && eGAgentIpAddressList!=null && strIP!=null && eGAgentIpAddressList.contains(strIP) && vmg.isOperatingSystem(0))
				{
					CommandInfo cmdInfoHost = VmCommands.getVmgCtxEuemTestCmdForLocalhost (vmg);
					if(esx!=null)
					{
						VmHelper vm_helper = VmHelper.getVmHelper();
						// For a reported "_on_" guest neither branch runs, so outputLines stays
						// null. For other descriptors the table entry is dropped.
						if(usedReportingName.indexOf("_on_")>0 && !alreadyReportedVMHash.containsKey(strVmName))
						{
							outputLines = vm_helper.getCommandOutput(cmdInfoHost.getCommand());
						} 
						else
						if(usedReportingName.indexOf("_on_")==-1)
						{
							alreadyReportedVMHash.remove(strVmName);
						}
						if(isDebugOn)
							System.out.println("[VmgCtxXcXAEuemTest]  VM: "+strVmName+"  output   -->"+outputLines);
						
						// A stored id selects the next-time query. Without one, the first-time
						// query runs and its output goes to parseOutFirstTime. A stored empty id
						// runs neither query.
						if (idValHash != null && idValHash.containsKey (strVmName)) {//get the next time
							idVal = (String)idValHash.get (strVmName);
							if (idVal != null&&idVal.length()>0) {
								ArrayList ddOutput = vm_helper.getCommandOutput(VmCommands.getVmgEuemGPCmdForNextTime (vmg, idVal.trim ()).getCommand());
								vmr_helper.parseOutNextTime (ddOutput, strVmName,usedReportingName,listStr);
							}
						} else {//get the id value
							ArrayList ddOutput = vm_helper.getCommandOutput(VmCommands.getVmgEuemGPCmdForFirstTime (vmg).getCommand());
						    vmr_helper.parseOutFirstTime (ddOutput, strVmName);
						}
					}
					else{
						EsxHelper esx_helper = EsxHelper.getEsxHelper();
						if(usedReportingName.indexOf("_on_")>0 && !alreadyReportedVMHash.containsKey(strVmName))
						{
							outputLines = esx_helper.getCommandOutput(cmdInfoHost.getCommand());
						} 
						else
						if(usedReportingName.indexOf("_on_")==-1)
						{
							alreadyReportedVMHash.remove(strVmName);
						}
						if(isDebugOn)
							System.out.println("[VmgCtxXcXAEuemTest]  VM: "+strVmName+"  output   -->"+outputLines);
						
						if (idValHash != null && idValHash.containsKey (strVmName)) {//get the next time
							idVal = (String)idValHash.get (strVmName);
							if (idVal != null&&idVal.length()>0) {
								ArrayList ddOutput = esx_helper.getCommandOutput(VmCommands.getVmgEuemGPCmdForNextTime (vmg, idVal.trim ()).getCommand());
								vmr_helper.parseOutNextTime (ddOutput, strVmName, usedReportingName,listStr);
							}
						} else {//get the id value
							ArrayList ddOutput = esx_helper.getCommandOutput(VmCommands.getVmgEuemGPCmdForFirstTime (vmg).getCommand());
						    vmr_helper.parseOutFirstTime (ddOutput, strVmName);
						}						
					}
				}
				else
				{
					// Remote wmi/tcp route: derive a GP record id from the guest's clocks and GP
					// log, then fetch next-time data with it.
					cmdInfo = VmCommands.getVmgCtxEuemTestCommand (vmg);
					if((vmg.getInsideView().equalsIgnoreCase("wmi")||vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0))
					{
						//first time test code-------------------------------------
						long vmrServerTime = 0;
						long systemTime = 0;
						String ddid_ss = "";
						String tsIdValue_ss="";
						String testCmd_ss = "";
						ArrayList cmdOutput = null;
						CommandInfo gpocmd = VmCommands.callGPQueryFirstTimeForEuem(vmg);
						if((vmg.getInsideView().equalsIgnoreCase("wmi")||vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0))
						{
							try{
								cmdOutput = getVmgTestResult(vmg, gpocmd);
							}catch (Exception q){
								String errorStackTrace=EgInstallInfo.getStackTraceAsString(q);
								logToErrorFile("ERROR", entity, errorStackTrace);
							}
						}
						if(cmdOutput!=null && cmdOutput.size()!=0)
						{
							testCmd_ss = vmr_helper.getParsedGPQueryFirstTime(cmdOutput);
							if(testCmd_ss!=null && testCmd_ss.trim().length()!=0)
							{
								processList = getVmgTestResult(vmg, VmCommands.getVMSystemTime(vmg,testCmd_ss.trim()));
								if(processList!=null && processList.size()>=2)
								{
									tsIdValue_ss = (String) processList.get(0);
									if(tsIdValue_ss!=null && tsIdValue_ss.length()>0)
									{
										systemTime = Long.parseLong(tsIdValue_ss.trim());
									}
									tsIdValue_ss = (String) processList.get(1);
									if(tsIdValue_ss!=null && tsIdValue_ss.trim().length()>0)
									{
										vmrServerTime = Long.parseLong(tsIdValue_ss.trim());
									}
								}
								
								// Both times must be non-negative, with system time at least
								// server time. The difference is divided by 60000 to get minutes.
								// For example, 1,000,000 minus 400,000 is 600,000, which gives 10
								// and proceeds; a gap of 59,999 gives 0 and is skipped.
								if(vmrServerTime>=0 && systemTime>=0 && systemTime>=vmrServerTime)
								{
									long diffTime_ss = (systemTime-vmrServerTime);
									//not less or equal 0, same time not need retrieve the source.
									if(diffTime_ss>0) { 
										long diffValue = diffTime_ss/(1000*60);
										if(isDebugOn)System.out.println("[" +entity+ "]diffValue =>"+diffValue+" strVmName =>"+strVmName + "for the strVmName:reportingName =>" + strVmName + ":"+reportingName);
										if(diffValue >0 && diffValue <= 15)//only retrieve the source within 15 minutes
										{
											ArrayList gpOutputXML = null;
											// The GP query runs again. The first parsed element
											// must split on "~!~" into more than 17 fields. Its
											// first field minus one becomes the id, so "42" gives
											// "41".
											CommandInfo gpocmd1 = VmCommands.callGPQueryFirstTimeForEuem(vmg);
											if((vmg.getInsideView().equalsIgnoreCase("wmi")||vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0))
											{
												try
												{
													gpOutputXML = getVmgTestResult(vmg, gpocmd1);
												}catch (Exception q){
													q.printStackTrace();
													// A failure of the second query ends this guest's
													// processing, with no output parsed.
													return;
												}
											}
											if(gpOutputXML!=null && gpOutputXML.size()!=0)
											{	
												
												if(isDebugOn)System.out.println("[" +entity+ " ] the gpolicy output with XML =>"+gpOutputXML+ " for the strVmName:reportingName =>" + strVmName + ":"+reportingName);
												ArrayList gpLogOutput = vmr_helper.getParsedGPLogOutput(gpOutputXML);
												if(isDebugOn)System.out.println("[" +entity+ " ] the the gpolicy parsed output =>"+gpLogOutput+ " for the strVmName:reportingName =>" + strVmName + ":"+reportingName);
												
												String gpO = (String)(gpLogOutput.get(0));
												if(gpO!=null && gpO.trim().length()!=0)
												{
													ArrayList allcmp = myTokenizer((String)gpO.trim(), "~!~");
													if(allcmp!=null && allcmp.size()>17)
													{
														int cmpNum = Integer.parseInt((String) allcmp.get(0));
														cmpNum = cmpNum -1;
														ddid_ss = cmpNum+"";
													}
												}
											}
										}
									}
								}
							}
						}
						// The id is set only when the 1 to 15 minute window and the field-count
						// check both passed.
						if(ddid_ss!=null && ddid_ss.trim().length()>0)
						{
							processList = getVmgTestResult (vmg, VmCommands.getVmgEuemGPCmdForNextTime (vmg, ddid_ss.trim ()));
							if(isDebugOn)
							System.out.println("[VmgCtxXcXAEuemTest]  VM: "+strVmName+"  ddOutput next Time   -->"+processList);
							vmr_helper.parseOutNextTime (processList, strVmName, usedReportingName,listStr);
						}
						if(usedReportingName.indexOf("_on_")>0 && !alreadyReportedVMHash.containsKey(strVmName))
						{
							outputLines = getVmgTestResult(vmg, cmdInfo);
						}
						if(isDebugOn)
							System.out.println("[VmgCtxXcXAEuemTest]  VM: "+strVmName+"  output   -->"+outputLines);
					}
					else{
						// Unlike the other routes, this route skips on a matching client string
						// without requiring an "_on_" descriptor. The EUEM output is then fetched
						// through a hypervisor helper.
						String strMa = (String) alreadyReportedVMHash.get(strVmName);
						if(strMa!=null && strMa.trim().length()> 0 && listStr!=null && listStr.equalsIgnoreCase(strMa))
						{
							return;
						}							
						if(esx!=null)
							outputLines = VmHelper.getVmHelper().getCommandOutput(esx, vmg,cmdInfo);
						else
							outputLines = EsxHelper.getEsxHelper().getCommandOutput(esxi,vmg,cmdInfo);
					}
				}
			}
			// The table carries the guest into parseWindowsOutput. outputLines may be null when no
			// EUEM command ran on the chosen route.
			Hashtable table = new Hashtable ();
			table.put ("vmg", vmg);
			vmr_helper.parseWindowsOutput (outputLines, table, showMgrTime,usedReportingName,strVmName,listStr,this.excludeProfileDir);
		} catch (Exception e) {
			// Any failure while handling this guest is printed and ends this call only.
			e.printStackTrace ();
		}
	}

	/**
	 * finish work after all guests are processed
	 */
	public void finishWork() {
		// Registered guests that are not in state VM_EXECUTION_STATE_ON are dropped from the
		// reported and running tables, so they are handled afresh when they come back.
		ArrayList vmglist = EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
		if(vmglist!=null)
		{			
			int mgsnodes = vmglist.size();
			for(int i=0;i<mgsnodes;i++)
			{
				VmGuest vmg = (VmGuest) vmglist.get(i);
				if(vmg.getState().equalsIgnoreCase("VM_EXECUTION_STATE_ON"))
				{
					continue;
				}
				String strVmName = vmg.getVmName().toLowerCase();
				//forget VMs that are no longer running
				if (alreadyReportedVMHash != null && alreadyReportedVMHash.containsKey (strVmName)) {
					alreadyReportedVMHash.remove(strVmName);
					runningVMTimeHash.remove(strVmName);
				}
			}
		}
		
		// Geo entries whose last update is 30 minutes (1,800,000 ms) old or more are removed from
		// both geo tables together.
		long myTime = System.currentTimeMillis ();
		Enumeration enume = geoInfoHashLastUpdateTime.keys (); 
		
		while (enume.hasMoreElements ()) {
			String strVmName = (String)enume.nextElement ();
			Long lastMillis = (Long)geoInfoHashLastUpdateTime.get (strVmName);
			if (lastMillis == null) {
				continue;
			}
			long diffTime = myTime - lastMillis.longValue ();
			if (diffTime >= 30*60*1000L) {
				geoInfoHashLastUpdateTime.remove (strVmName);
				geoInfoHash.remove (strVmName);
			}
		}
		
		// isFirstTime is cleared after the first run in which isReported is true.
		if(isReported){
			if(isFirstTime)
				isFirstTime = false;			
		}
	}

	/**
	 * Ignores both arguments and always returns true.
	 */
	public boolean parse (ArrayList list, Hashtable table)
	{
		return true;
	}

	/**
	 * for testing only
	 */
	public static void main(String[] argv) {
		// Runs one measurement pass with an empty argument table.
		Hashtable args = new Hashtable ();
		VmgCtxXcXAEuemTest test = new VmgCtxXcXAEuemTest (argv);
		test.computeMeasures (args);
	}

	/** 
	* convert date string to long time (millis seconds)
	*/
	private long cvtDateToLong(String date) {
		try {
			date = date.trim ();
			// Expects a date, a literal T, then a time with milliseconds. The string is parsed in
			// the default time zone, and -1 is returned when it does not parse.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			ParsePosition position=new ParsePosition(0);
			Date currentTime_2 =sdf.parse(date);
			return currentTime_2.getTime ();
		} catch (ParseException e) {
			return -1;
		}
	}
	
	/** 
	* check whether or not have reconnected-session on current machine.
	*/
	public boolean checkReconnectedSession (VmGuest vmg, String euemId) {
		boolean isReconnectedSession = false;
		try {
			ArrayList<String> resultList = null;
			CommandInfo cmdInfo = null;
			String result = "";
			cmdInfo = VmCommands.getReconnectSessCommand (vmg, euemId);
			// The command runs only for wmi/tcp guests that pass isOperatingSystem(0); for other
			// guests the result is false.
			if((vmg.getInsideView().equalsIgnoreCase("wmi")||vmg.getInsideView().equalsIgnoreCase("tcp")) &&
				vmg.isOperatingSystem(0))
			{
				resultList = getVmgTestResult(vmg, cmdInfo);
			}
			if (resultList == null || resultList.size () == 0) {
				isReconnectedSession = false;
			} else {
				result = (String)resultList.get (0);
				if (result != null && result.trim ().length ()>0) {
					result = result.trim ();
					// Boolean.parseBoolean is true only for "true" in any case, so any other first
					// line gives false. A failure is logged and also returns false.
					isReconnectedSession = Boolean.parseBoolean (result);
				} else {
					isReconnectedSession = false;
				}
			}
		} catch (Exception e) {
			String errorStackTrace=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errorStackTrace);
		}
		return isReconnectedSession;
	}

	
	/**
	 * Builds the client string compared against alreadyReportedVMHash values. Each line must be
	 * "id;state;name".
	 */
	private String setUsernameWithID (ArrayList list) {
		String returnList="";
		String process = "";
		if(list!=null && list.size()!=0)
		{
			StringTokenizer st = null;
			for(int i =0,lsize = list.size();i<lsize;i++)
			{
				process = ((String) list.get(i)).trim();
				
				if(process==null || process.trim().length()==0)
				{
					continue;
				}				
				process = process.trim();
				// Lines containing "Services" are skipped, as are lines whose state is "-".
				if(process.indexOf("Services") >-1)
				{
					continue;
				}
				st = new StringTokenizer(process, ";");
				// StringTokenizer merges empty fields, so "2;;bob" has two tokens and is dropped.
				if(st==null || st.countTokens()!=3)
				{
					continue;
				}
				String id = st.nextToken();
				String state = st.nextToken();
				if(state.equalsIgnoreCase("-"))
				{
					continue;
				}
				String name = st.nextToken().toLowerCase();
				// Each qualifying line overwrites the result, so only the last one counts. For
				// example, "2;Active;Bob" followed by "3;-;Ann" gives "bob~!~2".
				returnList = name+"~!~"+id;				
			}
		}
		return returnList;
	}
}
