/*
 * Runs one discovery sweep from the command line, and all the work happens inside the constructor.
 * It reads the agent test INI, the external discovery INI and eg_testparam.ini. From them it
 * builds an ordered list of component types, with high-priority types first and then low-priority
 * types by descending priority number, and loads each type's test class. It then gathers SNMP
 * credentials and IP ranges and scans each range. With ICMP on, it runs fping (nfping on Windows)
 * and creates a StartTestForIPAddresses for every address reported alive. With ICMP off, it walks
 * every address in batches of maxAddrPing. Thread starts and the final wait both depend on the
 * startThreads and endThreads counters.
 */
package unnamed;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.IPV6Helper;
import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class EgAgentExtDiscovery {
		
	/**
	 * Set to false whenever the constructor returns early on bad arguments or missing
	 * configuration; callers read it after construction.
	 */
	public boolean d_success = true;
    private String entity = "EgAgentExtDiscovery";
    /**
     * Same path that checkRollLog builds on its own, so the roll check and the append always
     * target one file.
     */
    private String errorFile = EgInstallInfo.getInstallDir()+"/agent/logs/AgentDiscLog";
    /**
     * Index 0 is the running command's stdout and index 1 its stderr; shared by
     * executeFpingAndTest, executeProgram and both cleanup methods.
     */
    BufferedReader[] rd;
	Process process;
	/**
	 * Last IPv6 address handed out; getNextIpAddress resumes from it once ipAddrCount is above 0.
	 */
	String nextIPv6Address;
	/**
	 * Static default of 30, overwritten from SERVICE_MISC_ARGS; caps startThreads minus endThreads
	 * before another tester is created.
	 */
	static int maxThreads = 30;
	int endThreads=0;
	int startThreads=0;
	
	/**
	 * Number of one-second waits in the final loop before the remaining threads in threadGroup are
	 * interrupted.
	 */
	int maxTimeOut = 60;
	/**
	 * Batch size for the non-ICMP scan and the length of nextAddressList.
	 */
	int maxAddrPing = 20;
	ThreadGroup threadGroup;
	/**
	 * Holds the current batch of addresses; only the first numAddresses slots are meaningful.
	 */
	String[] nextAddressList;
	int numAddresses = 0;
	/**
	 * startAddresses and endAddresses run parallel to ipRange; a range that fails to parse leaves
	 * both slots null.
	 */
	String[] startAddresses;
	String[] endAddresses;

	/**
	 * serverTypes is in probe order, and testClasses, tempVals and classPtrs share its indexes.
	 * Slots stay null for types that have no entry in the discovery section.
	 */
	String[] serverTypes;
	String[] testClasses;
	String[] specVals;
	String[] tempVals;
	String[] ipRange;

	/**
	 * Octet state for the IPv4 walk in getNextIpAddress: the parsed start, the parsed end and the
	 * current address.
	 */
	int[] startValues = new int[4];
	int[] endValues = new int[4];
	int[] nextIp = new int[4];
	/**
	 * Reset to 0 for each range; the value 1 marks the first call, which returns the start address
	 * itself.
	 */
	int ipAddrCount = 0;
	boolean useIcmpForDiscovery = true;
	public int discTimeOut;
	Class[] classPtrs;
	/**
	 * Number of high-priority types at the front of serverTypes; the low-priority ones follow from
	 * this index on.
	 */
	int highIndex = 0;
	String allowDuplicates = "false";	
	/**
	 * Maps a priority number, as written in LOW_PRIORITY_COMPONENTS, to a TreeSet of component
	 * names with that priority.
	 */
	public Hashtable LowPriorityComponents = new Hashtable();
	public  Hashtable discDoneHT = new Hashtable();
	public  Hashtable credentialHT = new Hashtable();
	public ArrayList NotRunNWIPList = new ArrayList();
	/**
	 * Filled from COMPONENTTYPE_OID_MAPPING with every key that is not a # or ; comment.
	 */
	public Hashtable networkDevHT = new Hashtable();
	public ArrayList nwDevExeCodeList = new ArrayList();
	public Hashtable discResultHT = new Hashtable();
	/**
	 * discResultHT and discCompCredentailHT are only written to the final log line here; the
	 * tester objects receive this instance.
	 */
	public Hashtable discCompCredentailHT = new Hashtable();
	
	String  inFile1;
	String  inFile2;
	String agentHostName = "";
	String mgrIP = "";
	String[] agentIPAddress;
	String snmpDiscRetries = null;

	 /** minimum sleep interval used by suspendTesterForPeriod */
	 public static  long minSleep    = 50L;
	 
	/**
	 * Static and set once the constructor sees "win" in os.name; it picks nfping over fping and
	 * the nfping output parser.
	 */
	public static boolean isWindows = false;
	/**
	 * Builds the instance and discards it; d_success is not turned into an exit status.
	 */
	public static void main(String[] args) {
		new EgAgentExtDiscovery(args);
	}

	/**
	 * Expects ten arguments in fixed pairs: -inFile1 path, -inFile2 path, -hostName name, -mgrIp
	 * address and -ipaddress list. Flags are matched case-insensitively, and only by position.
	 */
	public EgAgentExtDiscovery(String[] args) {


		if(args.length < 10 || !args[0].equalsIgnoreCase("-inFile1") || !args[2].equalsIgnoreCase("-inFile2") ||  !args[4].equalsIgnoreCase("-hostName")|| !args[6].equalsIgnoreCase("-mgrIp") || !args[8].equalsIgnoreCase("-ipaddress")) {
			logToDiscFile("Usage","EgAgentExtDiscovery  -inFile1 <eg_agentTests.ini> -inFile2 <eg_externalDiscovery.ini>");
			d_success = false;
			return;

		} 
			inFile1 = new String(args[1]);
			inFile2 = new String (args[3]);
			agentHostName = new String(args[5]);
			mgrIP = new String(args[7]);
			String ipAddress = new String(args[9]);
			// The -ipaddress value is split on commas into agentIPAddress; a blank value leaves
			// that array null.
			if(ipAddress != null && ipAddress.trim().length() > 0) {
				StringTokenizer st =  new StringTokenizer(ipAddress, ",");
				agentIPAddress = new String[st.countTokens()];
				int i = 0;
				while(st.hasMoreTokens()) {
					agentIPAddress[i] = st.nextToken();
					i++;
				}
			}
			String strOs = System.getProperty("os.name").toLowerCase();
			if(strOs.indexOf("win") >= 0) {
				isWindows = true;
			}

			long startTimeExe = System.currentTimeMillis();
			IniFile inidata = new IniFile(inFile1);
			IniFile extInidata = new IniFile(inFile2);
			IniFile gblinidata = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_testparam.ini",false);
			threadGroup =new ThreadGroup("Discover Servers tests");
			// Each required section is checked in turn, and any section that is absent or empty
			// stops discovery with d_success false.
			String[] serviceArgs = inidata.getVariables("SERVICE_MISC_ARGS");
			if (serviceArgs == null || serviceArgs.length == 0) {
				logToDiscFile("ERROR", "SERVICE_MISC_ARGS section does not exist");
				d_success = false;
				return;
			}
			String[] keys1 = gblinidata.getVariables("COMPONENTTYPE_OID_MAPPING");
			if (keys1 == null || keys1.length == 0) {
				logToDiscFile("ERROR", "COMPONENTTYPE_OID_MAPPING section does not exist");
				d_success = false;
				return;
			}
			String[] agentSetting = inidata.getVariables("AGENT_SETTINGS");
			if (agentSetting == null || agentSetting.length == 0) {
				logToDiscFile("ERROR", "AGENT_SETTINGS section does not exist");
				d_success = false;
				return;
			}

			String[] highPriorityVar = inidata.getVariables("HIGH_PRIORITY_COMPONENTS");
			if (highPriorityVar == null || highPriorityVar.length == 0) {
				logToDiscFile("ERROR", "HIGH_PRIORITY_COMPONENTS section does not exist");
				d_success = false;
				return;
			}

			String[] lowPriorityVar = inidata.getVariables("LOW_PRIORITY_COMPONENTS");
			if(lowPriorityVar == null || lowPriorityVar.length == 0) {
				logToDiscFile("ERROR", "LOW_PRIORITY_COMPONENTS section does not exist");
				d_success = false;
				return;
			}
			String discTimeout = inidata.getValue("AGENT_SETTINGS","DiscTimeout");
			if(discTimeout == null || discTimeout .equals("")) {
				logToDiscFile("ERROR", "Discovery Timeout is not defined!");
				d_success = false;
				return;
			}
			discTimeOut = Integer.parseInt(discTimeout);
			// Both values parse inside one try, so a failure on either one (a missing key gives a
			// null string) resets both to 30 and 20, even if the first had parsed.
			try{
				maxThreads = Integer.parseInt(inidata.getValue("SERVICE_MISC_ARGS","DiscoveryMgrMaxThreads"));
				maxAddrPing = Integer.parseInt(inidata.getValue("SERVICE_MISC_ARGS","DiscoveryMgrMaxAddrPing"));
			}catch(Exception sMisc) {
				maxThreads = 30;
				maxAddrPing = 20;
				logToDiscFile("ERROR", "Exception while get the MaxThread and MaxAddrPing!");
			}	
			ArrayList list = new ArrayList();
			ArrayList high = new ArrayList();
			ArrayList low = new ArrayList();

			String[] keys = inidata.getVariables("HIGH_PRIORITY_COMPONENTS");
			String[] keys2 = inidata.getVariables("LOW_PRIORITY_COMPONENTS");
			// Keys that start with # or contain Format: are treated as comment or template lines
			// and skipped; this applies to both priority lists.
			for(int iI = 0;iI < keys.length;iI++) {
				if(keys[iI].startsWith("#") || keys[iI].indexOf("Format:") != -1)
				{
					continue;
				}
				high.add(keys[iI]);
			}
			for(int iI = 0;iI < keys2.length;iI++) {
				if(keys2[iI].startsWith("#") || keys2[iI].indexOf("Format:") != -1)
				{
					continue;
				}
				low.add(keys2[iI]);
			}
			keys1 = gblinidata.getVariables("COMPONENTTYPE_OID_MAPPING");
			for(int iInd = 0;iInd < keys1.length;iInd++) {
				String tmp = keys1[iInd];
				if(tmp.startsWith("#") || tmp.startsWith(";")) continue; 
				String val = gblinidata.getValue("COMPONENTTYPE_OID_MAPPING",tmp);
				networkDevHT.put(tmp,val);
			}

			String execCode = inidata.getValue("SERVICE_MISC_ARGS","DiscoverNetworkDeviceThroughCode");

			// A comma-separated value keeps only the non-blank tokens, while a value with no comma
			// is stored whole and untrimmed.
			if(execCode != null && execCode.trim().length() > 0) {
				if (execCode.trim().indexOf(",") > -1) {
					StringTokenizer netDevExec = new StringTokenizer(execCode, ",");
					while(netDevExec.hasMoreElements()) {
						String token = netDevExec.nextToken();
						if(token != null && token.trim().length() > 0){
							
							nwDevExeCodeList.add(token);
						
						}
					}
				
				}
				else {
					nwDevExeCodeList.add(execCode);
					
				}
			}



			try{
				allowDuplicates = inidata.getValue("AGENT_SETTINGS","DiscoverBasedOnPriority");
			}catch(Exception m) {
				allowDuplicates = "false";
				logToDiscFile("ERROR", "Exception while get the allowDuplicates from AGENT_SETTINGS section");
			}
			// The per-agent section in inFile2 is named after the -hostName argument.
			String sectionName = agentHostName;
			System.out.println("[EgAgentExtDiscovery] Agent nickNames:" + sectionName);
			String[] excDiscKeys = extInidata.getVariables(sectionName);
			if(excDiscKeys == null  ||  excDiscKeys.length == 0) {
				d_success  = false;
				logToDiscFile("ERROR", sectionName + " section does not exist");
				return;
			} 
			String useIcmp =extInidata.getValue(sectionName,"UseIcmpForDiscovery");
			// Only the explicit text false, in any case, turns ICMP off; a missing or other value
			// keeps fping-based discovery.
			if(useIcmp != null && useIcmp.trim().length() > 0 && useIcmp.trim().equalsIgnoreCase("false")) {
				useIcmpForDiscovery = false;
			}
			// The two lists are joined with a comma, so the comma branch below handles the
			// combined value. If getValue returns null, that side becomes the text null, and the
			// ~|~ check drops it.
			String disKey  = extInidata.getValue(sectionName,"NetworkDevices") + "," + extInidata.getValue(sectionName,"Applications");

			ArrayList disKeyArrOld = new ArrayList();
			Hashtable disKeyHt = new Hashtable();
			if(disKey != null && disKey.trim().length() > 0) {
				if (disKey.trim().indexOf(",") > -1) {
					StringTokenizer disKeyStr = new StringTokenizer(disKey, ",");
					while(disKeyStr.hasMoreTokens()) {
						String tmpTest = disKeyStr.nextToken();
						// StringTokenizer treats ~ and | as separate delimiter characters and
						// merges runs of them. So App~|~Test~|~8080 gives App, Test and 8080, and
						// any entry with other than three parts is ignored.
						if(tmpTest != null && tmpTest.trim().length() > 0 && tmpTest.trim().indexOf("~|~") > -1) {
							StringTokenizer arrSearch = new StringTokenizer(tmpTest, "~|~");
							if(arrSearch.countTokens() == 3) {
								String apName = arrSearch.nextToken();
								String testName = arrSearch.nextToken();
								String searchPartten =  arrSearch.nextToken();
								// The third part is turned into a -port argument, so 8080 becomes
								// -port 8080 and a lone dash becomes -port NULL. A value already
								// starting with -port is kept as it is.
								if(!searchPartten.startsWith("-port")) {
									if(searchPartten.equals("-")){
										searchPartten = "-port NULL";
									}
									else {
										searchPartten = "-port " + searchPartten;
									}
								}
								disKeyArrOld.add(apName);
								ArrayList tmpList = new ArrayList();
								tmpList.add(testName);
								tmpList.add(searchPartten);
								// A later entry with the same component name replaces the earlier
								// mapping, although disKeyArrOld keeps both names.
								disKeyHt.put(apName,tmpList);
							}
						}
					}					 
				}
				else {
					if(disKey.trim().indexOf("~|~") > -1) {
						StringTokenizer disKeyStr = new StringTokenizer(disKey, "~|~");
						ArrayList tmpList = new ArrayList();
						if(disKeyStr.countTokens() == 3) {
							String apName = disKeyStr.nextToken();
							String testName = disKeyStr.nextToken();
							String searchPartten =  disKeyStr.nextToken();
							if(!searchPartten.startsWith("-port")) {
								if(searchPartten.equals("-")){
									// The single-entry branch writes the dash case as -port null
									// in lower case.
									searchPartten = "-port null";
								}
								else {
									searchPartten = "-port " + searchPartten;
								}
							}
							disKeyArrOld.add(apName);
							tmpList.add(testName);
							tmpList.add(searchPartten);
							disKeyHt.put(apName,tmpList);
						}
					}
				}	
			} 
			ArrayList disKeyArrNew = new ArrayList();
			ArrayList highList = new ArrayList(); 
			ArrayList lowList = new ArrayList(); 
			if(disKeyArrOld != null && disKeyArrOld.size() > 0) {
				for(int iTemp = 0; iTemp < disKeyArrOld.size(); iTemp ++ ) {
					String tmpKey = (String) disKeyArrOld.get(iTemp);
					if(tmpKey != null && tmpKey.trim().length() > 0) {
						// Names found in neither priority list are dropped. High-priority names
						// keep their configured order, and low-priority names are grouped by their
						// priority number.
						if(high.contains(tmpKey)) {
							highList.add(tmpKey);
						}
						else if(low.contains(tmpKey)) {
							String priorityNo = inidata.getValue("LOW_PRIORITY_COMPONENTS",tmpKey);
							if(LowPriorityComponents.containsKey(priorityNo)) {
								TreeSet tmpSet = (TreeSet)LowPriorityComponents.get(priorityNo);
								tmpSet.add(tmpKey);
								LowPriorityComponents.put(priorityNo,tmpSet);
							}
							else {
								TreeSet tmpSetNew =  new TreeSet();
								tmpSetNew.add(tmpKey);
								LowPriorityComponents.put(priorityNo,tmpSetNew);
							}
							// The priority value must be an integer, and list collects each
							// distinct number once for the sort below.
							int iint = Integer.parseInt(priorityNo);	
							if(!list.contains(new Integer(iint)) ){
								list.add(new Integer(iint));
							}
						}
					}
				}	 
			} 
			// Sorted in descending order, so priorities 1, 3, 2 are visited as 3, 2, 1. Inside one
			// priority the TreeSet yields names alphabetically, and lowList skips names it already
			// has.
			Collections.sort(list, Collections.reverseOrder());
			for(int ii = 0;  ii < list.size(); ii++) {
				String key = String.valueOf((Integer)list.get(ii));
				if(LowPriorityComponents.containsKey(key)) {
					TreeSet tmpSetNew = (TreeSet)LowPriorityComponents.get(key);
					Iterator tmpItr = tmpSetNew.iterator();
					while (tmpItr.hasNext()) {
						String tmpStr = (String) tmpItr.next();
						if(!lowList.contains(tmpStr)) lowList.add(tmpStr);
					}
				}
			} 
			highIndex = highList.size();
			highList.addAll(lowList);
			serverTypes = new String[highList.size()];
			highList.toArray(serverTypes);
			specVals = new String[serverTypes.length];
			testClasses = new String[serverTypes.length];
			classPtrs = new Class[serverTypes.length];
			tempVals = new String[serverTypes.length];
			// Each type with a mapping gets its test class name, its -port argument and a Class
			// loaded from com.eg plus the class name. If loading fails, the failure is logged and
			// the Class slot is left null.
			for(int init = 0; init < serverTypes.length; init++) {
				String tstType = serverTypes[init];
				if(disKeyHt != null && !disKeyHt.isEmpty() && disKeyHt.size() > 0 && disKeyHt.containsKey(tstType)) {
					ArrayList val = (ArrayList)disKeyHt.get(tstType);
					if(val != null && val.size() == 2) {
						testClasses[init] = (String)val.get(0);
						tempVals[init] = (String)val.get(1);
						try{
							classPtrs[init]=Class.forName("com.eg." + testClasses[init]);
						}
						catch(Exception exc){
							System.out.println("[EgAgentExtDiscovery]"+"Status for class Exception:"+testClasses[init]);
							logToDiscFile("ERROR","Exception in testclass:"+testClasses[init]);
							classPtrs[init] = null;
						}
					}
				}
			}
			// The retry count is passed as it is to every tester and may be null.
			snmpDiscRetries =extInidata.getValue(sectionName,"SNMPRetryCount");
			String v1Credintial = extInidata.getValue(sectionName,"SNMP_v1");
			String v2Credintial = extInidata.getValue(sectionName,"SNMP_v2");
			String v3Credintial = extInidata.getValue(sectionName,"SNMP_v3");

            ArrayList result;
			// changeMyComFormat returns null for a single entry without #eghash#, so only
			// non-empty results are stored under v1 or v2.
			if(v1Credintial != null && v1Credintial.trim().length() > 0) {
				result = new ArrayList();
				result = changeMyComFormat(v1Credintial);
				if(result != null && result.size() >0)  credentialHT.put("v1",result);
			}
			if(v2Credintial != null && v2Credintial.trim().length() > 0) {
				result = new ArrayList();
				result = changeMyComFormat(v2Credintial);
				if(result != null && result.size() >0) credentialHT.put("v2",result);
			}
			// v3 entries are kept whole, not reformatted, and only those containing #eghash#
			// survive; the value none yields nothing.
			if(v3Credintial != null && v3Credintial.trim().length() > 0) {
				ArrayList finalResult = new ArrayList();
				if(v3Credintial != null && v3Credintial.trim().length() > 0 && !v3Credintial.trim().equalsIgnoreCase("none")) {
					if(v3Credintial.trim().indexOf("~|~") < 0) {
						if(v3Credintial.trim().indexOf("#eghash#") > -1) finalResult.add(v3Credintial);
					}
					else {
						StringTokenizer tokenizm = new StringTokenizer(v3Credintial, "~|~");
						while(tokenizm.hasMoreTokens()) {
							String tmpst = tokenizm.nextToken();
							if(tmpst.trim().indexOf("#eghash#") > -1) finalResult.add(tmpst) ;
						}	
					}
				}
				if(finalResult != null && finalResult.size() >0)  credentialHT.put("v3",finalResult);
			}
			//IP Address Range
			String IPRange = extInidata.getValue(sectionName,"IP_RANGES");
			String csv = null;
			String tmpIpRange = null;
			// IP_RANGES holds start-end pairs separated by commas. The array is sized by the token
			// count and filled from the front with the pairs that split into exactly two parts.
			if(IPRange != null && IPRange.trim().length() > 0) {	
				if (IPRange.trim().indexOf(",") > -1){
					StringTokenizer ipAddr = new StringTokenizer(IPRange, ",");
					ipRange = new String[ipAddr.countTokens()];
					int iLoop = 0;
					while(ipAddr.hasMoreTokens()) {
						tmpIpRange = ipAddr.nextToken();	
						if(tmpIpRange != null && tmpIpRange.trim().length() > 0 && tmpIpRange.trim().indexOf("-") > -1) {
							if(new StringTokenizer(tmpIpRange , "-").countTokens() == 2) {
								ipRange[iLoop] = tmpIpRange;
								iLoop ++;
							}
						}
					}

				}
				else {
					// A single value must contain a dash; otherwise discovery stops with d_success
					// false.
					if(IPRange.trim().indexOf("-") > -1){
						ipRange = new String[1];
						if(new StringTokenizer(IPRange , "-").countTokens() == 2) {
							ipRange[0] = IPRange;
						}
					}
					else {
						System.out.println("[EgAgentExtDiscovery]IP Range is not in corrrect format.");
						logToDiscFile("ERROR","IP Range is not in corrrect format." + IPRange);
						d_success = false;
						return;
					}
				}
			}
			else{
				System.out.println("[EgAgentExtDiscovery]IP Range is not available");
				logToDiscFile("ERROR", "IP Range is not available." );
				d_success = false;
				return;
			}		

			// Each range is split into its two endpoints here, and a range that does not split
			// into two parts only logs an error.
			startAddresses = new String[ipRange.length];
			endAddresses  =new String[ipRange.length];
			for(int initInd = 0; initInd < ipRange.length; initInd++) {
				StringTokenizer ipStr = new StringTokenizer(ipRange[initInd], "-");
				if(ipStr.countTokens() != 2){
					logToDiscFile("ERROR", "Exception occur while Parsing IP Range"+ipRange[initInd]);
					continue;	
				}
				startAddresses[initInd] = new String(ipStr.nextToken());
				endAddresses[initInd] = new String(ipStr.nextToken());
			}
			// For each range the counters are reset and addresses are taken until getNextIpAddress
			// returns null. A range of 45 addresses with maxAddrPing at 20 is handed over in
			// batches of 20, 20 and 5.
			if(!useIcmpForDiscovery) {
				for(int iT = 0; iT < startAddresses.length; iT++) {
					ipAddrCount = 0;
					nextAddressList = new String[maxAddrPing];
					numAddresses = 0;
					do {
						String nextAddress = getNextIpAddress(startAddresses[iT],endAddresses[iT]);
						if(nextAddress== null) {
							if(numAddresses > 0) 	executeFpingAndTest(numAddresses); 
							numAddresses = 0;
							break;
						} 
						else {
							nextAddressList[numAddresses] = new String(nextAddress);
							numAddresses++;
							if(numAddresses == maxAddrPing) {	
								executeFpingAndTest(numAddresses); 
								numAddresses = 0;
							}
						}
					}while(true); 	
				}	
			}
			else {
				executeFpingAndTest();
			}
			// Waits about one second per pass while testers are counted as outstanding, and stops
			// early once the thread group has no active threads. From pass maxTimeOut on, every
			// pass interrupts each active thread in the group.
			int loopCount = 0;
			long millisToSleep=1000;
			while(startThreads - endThreads> 0){
				suspendTesterForPeriod(millisToSleep * 1);
				loopCount++;
				int threadCount = threadGroup.activeCount();
				if (threadCount <= 0){
					break;
				}	
				if(loopCount >= maxTimeOut) {
					Thread[] threadList=new Thread[threadCount];
					threadGroup.enumerate(threadList);
					for (int i=0; i<threadCount; i++){
						if (threadList[i] != null){
							threadList[i].interrupt();
							Thread.yield();
						}
					}
					threadList = null;
					if(threadCount <= 0) {
						System.out.println("[EgAgentExtDiscovery_ThreadLoop]Before break for thread:"+ threadGroup.activeCount());
						break;
					}
				}
		   }
			long endTimeExe = System.currentTimeMillis();
			// Logs both result tables and the elapsed time in milliseconds since the constructor
			// started its work.
			logToDiscFile("Info", "discovery result:" +discResultHT + ",Credential list:"+discCompCredentailHT+",Time Taken:" + (endTimeExe-startTimeExe));
	}
  	private void suspendTesterForPeriod(long millis) {
	   // Sleeps until millis have passed by the wall clock, recomputing the remainder after each
	   // sleep. A remainder below minSleep is rounded up to 50 ms, so the wait can overshoot by up
	   // to that much. An interrupt ends the wait early.
	   long waitStart = System.currentTimeMillis();
   	   long millisRemaining = millis;
	   while (millisRemaining > 0) {
			if (millisRemaining < minSleep){
				millisRemaining = minSleep;
			} 
			try {
				Thread.sleep(millisRemaining);
			} catch (InterruptedException e) {
				break;
			}
			millisRemaining = millis - (System.currentTimeMillis() - waitStart);
		   }
  	}
	private ArrayList changeMyComFormat(String inString) {
		// Given a#eghash#comm#eghash#tick, it keeps comm#eghash#tick and drops the first field.
		// Entries that are not in three parts are skipped. Blank or none input gives an empty
		// list, and a single entry without #eghash# gives null. Several entries are split on the
		// characters ~ and |, so those characters cannot appear inside a community string.
		ArrayList result1= new ArrayList();
		if(inString != null && inString.trim().length() > 0 && !inString.trim().equalsIgnoreCase("none")) {
			if(inString.trim().indexOf("~|~") < 0) {
				if(inString.trim().indexOf("#eghash#") > -1)  {
					ArrayList tmp = myTokenizer(inString, "#eghash#");
					if( tmp != null && tmp.size() == 3) {
						String comString =  (String) tmp.get(1);
						String timeTick  =  (String) tmp.get(2);
						if(comString != null && comString.trim().length() > 0) result1.add(comString+"#eghash#"+timeTick);
					}
				}
				else {
					logToDiscFile("ERROR","Invalid community string:"+inString);
					return null;
				}
			}
			else {
				StringTokenizer credInt = new StringTokenizer(inString, "~|~");
				while(credInt.hasMoreTokens()) {
					ArrayList tmp = myTokenizer(credInt.nextToken(), "#eghash#");
					if( tmp != null && tmp.size() == 3) {
						String comString =  (String) tmp.get(1);
						String timeTick  =  (String) tmp.get(2);
						result1.add(comString+"#eghash#"+timeTick);
					}			
				}
			}
		}
		return result1;
	}
	public ArrayList myTokenizer(String Str, String delimiter) {
		// Splits on the whole delimiter string, unlike StringTokenizer, and keeps empty tokens
		// after trimming. So a#eghash##eghash#b gives a, an empty string and b. Non-empty input
		// always yields at least one token, while null or empty input gives an empty list.
		if (Str == null || Str.length() == 0 )return new ArrayList();
		ArrayList al = new ArrayList();
		int unknown = 0;
		int pos = 0;
		int nextpos;
		nextpos = Str.indexOf(delimiter);
		while (nextpos >= 0) {
			String token = Str.substring(pos, nextpos).trim();
			al.add(token);
			pos = nextpos + delimiter.length();
			nextpos = Str.indexOf(delimiter, pos);
		}
		String token = Str.substring(pos).trim();
		al.add(token);
		return al;
	}
	private void executeFpingAndTest() {
		// Runs one ping sweep per range. On Windows it uses nfping with start/end and a fixed set
		// of options, and elsewhere fping -g start end, which lists the reachable hosts.
		for (int l = 0; l < startAddresses.length; l++) {
			String addr1 = startAddresses[l];
			String addr2 = endAddresses[l];
			String command = "";
			if(isWindows) {
				String addrRange = addr1 + "/" +addr2;
				String commandO = new String("cmd.exe /c nfping ");

				command =  commandO + "-p10 -g " + addrRange + " -w 500 -n 1 -i -l 2";
			}
			else {
				String addrRange = addr1 + " " +addr2; 
				command = new String("fping -g " + addrRange );
			}
			//			fping -g 10.2.2.1 10.2.2.12 (output 10.2.2.1 is alive , ....) 

			rd = executeProgram(command);	
			if (rd == null || rd[0] == null) {
				if (rd != null && rd.length >= 2) {
					cleanup();
				} 			
			}
			// a failed launch leaves rd unusable; the catch below then ends the scan
			try {
				ArrayList output = new ArrayList();

				String tmp;
				int cnt = 0;
				ArrayList lines = new ArrayList();
				// numAddresses is 0 on this path, because only the batch scan sets it, and cnt is
				// at least 1 when compared. So every output line is read.
				while( ( (tmp = rd[0].readLine()) != null) ) {
					cnt++;
					lines.add(tmp);	
					if(cnt == numAddresses) {
						break;
					}
				}
				// Both streams are already read, so cleanup(true) only destroys the process and
				// clears rd without draining again.
				cleanup(true);
				for(int i = 0; i < lines.size(); i++) {
					String line = (String)lines.get(i);
					StringTokenizer st;
					String addr = "";
					if(isWindows) {
						// An nfping line must start with Reply[. The text before its first colon
						// is split on whitespace, and the third word is taken as the address.
						if(!line.startsWith("Reply[")){
							logToDiscFile("Warn","No response output from nfping! " + line);
							continue;
						}
						st = new StringTokenizer(line,":");
						if(st.countTokens() < 2) { 
							logToDiscFile("Warn","Unexpected nfping output! " + line);
							continue;
						}
						String addrTemp = st.nextToken();
						StringTokenizer st1 = new StringTokenizer(addrTemp);
						if(st1.countTokens() < 3) { 
							logToDiscFile("Warn","Unexpected nfping output! " + line);
							continue;
						}
						String garbage;
						garbage = st1.nextToken();
						garbage = st1.nextToken();
						addr = st1.nextToken();
					}
					else {
						st = new StringTokenizer(line);
						//10.2.2.1 is alive
						if(st.countTokens() < 3) { 
							logToDiscFile("Warn","Unexpected fping output! " + line);
							continue;
						}
						addr = st.nextToken();
						st.nextToken();
						if (!st.nextToken().equalsIgnoreCase("alive")) {
							continue;
						}
					}
					// Polls every 250 ms while the outstanding tester count is at maxThreads.
					while (startThreads - endThreads >= maxThreads) {
						wait(250);
					}	
					// Every address reported alive gets a StartTestForIPAddresses built from the
					// shared parallel arrays, the thread group and this instance; the reference is
					// not kept.
					StartTestForIPAddresses StartTestForIPAddressesObj = new StartTestForIPAddresses( addr , serverTypes, testClasses, tempVals,  snmpDiscRetries, threadGroup,this);
				}// END For Loop 
			} 
			catch(Exception e) {
				// cleanup drains both streams before destroying the process, and the break skips
				// any remaining ranges.
				cleanup(); 
				break;
			}
		}
	}
	private void executeFpingAndTest(int numAddresses) {
		// The numAddresses parameter shadows the field and covers only the filled part of
		// nextAddressList; the throttle works as in the ICMP path.
		for(int l = 0; l < numAddresses; l++) {
			while(startThreads - endThreads >= maxThreads) {
				try{
					wait(250);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			StartTestForIPAddresses StartTestForIPAddressesObjTemp = new StartTestForIPAddresses(nextAddressList[l], serverTypes, testClasses, tempVals,  snmpDiscRetries, threadGroup,this);
		}
	}
	/**
	 * Takes an int, so it is a separate overload and not Object.wait(long); it needs no monitor
	 * and ignores interrupts.
	 */
	void wait(int n){
		try {
			Thread.sleep(n);
		}
		catch(InterruptedException e) {}
		return;
	}
	private String getNextIpAddress(String addr1, String addr2) {
		// Anything that is not valid IPv4 is handled as IPv6. After the first address, the walk
		// resumes from nextIPv6Address rather than from the configured start.
		if (!IPV6Helper.validateIPV4(addr1)) {
			if (ipAddrCount > 0)
				addr1 = nextIPv6Address;
			if (!IPV6Helper.validateIPV6(addr1))
				return null;
			nextIPv6Address = getNextIpv6Address(addr1, addr2);
			return nextIPv6Address;
		}
		ipAddrCount++;
		// The first call parses both endpoints into octet arrays and returns the start address
		// unchanged; a malformed endpoint logs a warning and ends the range.
		if (ipAddrCount == 1) { // first element
			StringTokenizer st1 = new StringTokenizer(addr1, ".");
			if (st1.countTokens() != 4) {
				logToDiscFile("Warn", "Error in getNextIpAddress method Starting:" + addr1);
				return null;
			}
			for (int i = 0; i < 4; i++) {
				startValues[i] = Integer.parseInt(st1.nextToken());
			}
			StringTokenizer st2 = new StringTokenizer(addr2, ".");
			if (st2.countTokens() != 4) {
				logToDiscFile("Warn", "Error in getNextIpAddress method ending:" + addr2);
				return null;
			}
			for (int i = 0; i < 4; i++) {
				endValues[i] = Integer.parseInt(st2.nextToken());
			}
			for (int i = 0; i < 4; i++) {
				nextIp[i] = startValues[i];
			}
			String ipAddress = nextIp[0] + "." + nextIp[1] + "." + nextIp[2] + "." + nextIp[3];
			return ipAddress;

		} else { // find the next address		
			while (true) {
				nextIp[3] = nextIp[3] + 1;
				if (nextIp[3] == 256) {
					nextIp[3] = 0;
					nextIp[2]++;
					if (nextIp[2] == 256) {
						nextIp[2] = 0;
						nextIp[1]++;
						if (nextIp[1] == 256) {
							nextIp[1] = 0;
							nextIp[0]++;

							if (nextIp[0] == 256) {
								return null; // end of ip address
							}
						}
					}
				}
				// check the ip address to see if it is larger then end ip address
				for (int i = 0; i < 4; i++) {
					if (endValues[i] > nextIp[i]) {
						String ipAddress = nextIp[0] + "." + nextIp[1] + "." + nextIp[2] + "." + nextIp[3];
						return ipAddress;
					} else {
						if (endValues[i] < nextIp[i])
							return null; // passed the end.
					}
				}
				// Reached only when every octet equals the end address, so the end address itself
				// is included.
				String ipAddress = nextIp[0] + "." + nextIp[1] + "." + nextIp[2] + "." + nextIp[3];
				return ipAddress;
			} // End of while
		} // end of else
	}
	private String getNextIpv6Address(String addr1, String addr2) {
		// ipAddrCount counts IPv6 steps here. The first call returns the start address, expanded
		// if it contains ::, and later calls step forward from it.
		if ((addr1 == null) || (addr2 == null))	return null;	
		ipAddrCount++;
		String compressedAddr1 = addr1;
		String compressedAddr2 = addr2;
		if (compressedAddr1.indexOf("::") > -1) {
			compressedAddr1 = expandIP(compressedAddr1);
		}
		if (ipAddrCount == 1) {
			return compressedAddr1;
		}
		// The candidate and the end address are compared byte by byte through InetAddress. Equal
		// leading bytes are skipped, and the first byte that differs decides the result. When all
		// bytes are equal the last byte passes, so the end address is included.
		String addr = getNextIP(compressedAddr1);
		InetAddress currAddr = null;
		InetAddress addr2Ip = null;
		try {
			currAddr = InetAddress.getByName(addr);
			addr2Ip = InetAddress.getByName(compressedAddr2); 
		}
		catch(Exception e1) {
		}
		// addr2 is parsed by InetAddress and so may stay in compressed :: form.
		byte[] currByte = currAddr.getAddress();
		byte[] addr2Byte = addr2Ip.getAddress();
		boolean okToContinue = false;
		for (int i=0,len=currByte.length; i<len; i++) {
			// convert bytes to integers
			int a1 = byteToInt(currByte[i]);
			int a2imte = byteToInt(addr2Byte[i]);
			if(a1 == a2imte && i != len-1) continue;
			if(a1 <= a2imte) {
				okToContinue = true;
			}
			else {
				okToContinue = false;
			}
			break;
		}
		if(okToContinue) {
			return addr;
		}
		else {
			return null;
		}
	}
	public String getNextIP(String addr) {
		// Needs the full form with eight colon-separated groups. It adds one to the last group and
		// carries into the next group up whenever a group is ffff. So fe80:0:0:0:0:0:0:ffff
		// becomes fe80:0:0:0:0:0:1:0000.
		StringTokenizer st = new StringTokenizer(addr,":");
		String[] arr = new String[8];
		int i = 0;
		while(st.hasMoreTokens()) {
			arr[i++] = st.nextToken();
		}
		for(int j=arr.length-1;j>-1;j--) {
			String hexVal = arr[j];
			if (!hexVal.equalsIgnoreCase("ffff")) {
				long dec = Long.parseLong(hexVal, 16);
				// Long.toHexString does not pad, so an incremented group such as 9 becomes a, and
				// wrapped groups are written as 0000.
				arr[j] = Long.toHexString(dec+1);
				break;
			}
			arr[j]="0000";
		}
		return (arr[0]+":"+arr[1]+":"+arr[2]+":"+arr[3]+":"+arr[4]+":"+arr[5]+":"+arr[6]+":"+arr[7]);
	}
	/**
	 * expand IP address
	 */
	public String expandIP(String addr) {
		// Counts the colons and fills in the missing groups as 0. So fe80::1, with two colons,
		// gets 8 minus 2 zero groups and becomes fe80:0:0:0:0:0:0:1. A leading or trailing :: has
		// one colon fewer to account for, hence 9 minus count there.
		int count = 0;
		for (int i=0; i<addr.length(); i++) {
			char ch = addr.charAt(i);
			if (ch == ':') {
				count++;
			}
		}
		String address = addr;
		String new_addr = "";
		if (addr.startsWith("::")) {
			new_addr = addr.substring(2);
			new_addr = appendZeroes(9-count) + new_addr;
		}
		else if (addr.endsWith("::")) {
			new_addr = addr.substring(0,addr.length() - 2);
			new_addr = new_addr + ":"+ appendZeroes(9-count);
		}
		else {
			int index = address.indexOf("::");
			String str1 = address.substring(0, index);
			String str2 = address.substring(index+2);
			new_addr = str1 + ":" + appendZeroes(8-count) + str2;
		}
		// Drops the colon that appendZeroes leaves at the end when the :: was trailing.
		if (new_addr.endsWith(":")) {
			new_addr = new_addr.substring(0, new_addr.length() - 1);
		}
		return new_addr;
	}
	private String appendZeroes(int count) {
		// Returns count copies of 0:, and an empty string when count is zero or negative.
		String result="";
		for (int i=0; i<count; i++) {
			result =result+"0:";
		}
		return result;
	}
	/**
	 * convert byte to an integer
	 */
	private int byteToInt(byte b) {
		// Masks off the sign extension, so byte -1 becomes 255 and bytes compare as unsigned
		// values.
		int x = b & 0xff;
		return x;
	}
	/**
	 * This method executes the command and returns
         * a result set of type BufferedReader.
	 */
	public BufferedReader[] executeProgram(String cmd) {
		// Runtime.exec with a single string splits the command on whitespace. On failure the
		// process field is cleared and null is returned. On success index 0 reads stdout and index
		// 1 reads stderr; this local rd shadows the field.
		BufferedReader[] rd = null;
		Runtime rt = Runtime.getRuntime();
		try {
			process = rt.exec(cmd);
			rd = new BufferedReader[2];
			rd[1] = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			rd[0] = new BufferedReader(new InputStreamReader(process.getInputStream()));
		}
		catch (Exception e) {
			process = null;
			e.printStackTrace();
		}
		return rd;
	}
	public void closeReader(BufferedReader  br) {
		// Reads the stream to its end before closing it, and ignores errors from either step.
		if (br == null)
			return;
		try {
			while (br.readLine() != null) { }
		} catch (Exception e) {
		}
		try {
			br.close();
		} catch (Exception e) {}
	}
	/* Close Wrapper */
	private void cleanup() {
		// Drains and closes stdout and then stderr, destroys the process and clears rd, so the
		// next range starts with no leftover state.
		if(rd != null && rd.length >= 2) {
			closeReader(rd[Integer.valueOf(0)]);
			closeReader(rd[Integer.valueOf(1)]);
		}
		if (process != null) {
			process.destroy();
			process = null; 
		}
		rd = null;
	}
	private void cleanup(boolean wasError) {
		// Passing true skips the draining, and the process is destroyed and rd cleared either way.
		if(!wasError && rd != null && rd.length >= 2){
			closeReader(rd[Integer.valueOf(0)]);
			closeReader(rd[Integer.valueOf(1)]);
		}
		if (process != null) {
			process.destroy();
			process = null; 
		}
		rd = null;
	}

	private void logToDiscFile(String logType, String message) {
		// Each message rolls the log first when needed, then reopens the file in append mode and
		// writes one line: the date, the type, the entity and then the message. If the file cannot
		// be opened, the message is dropped with a note to stderr.
		EgDateInfo egDateInf = new EgDateInfo();                                   
		String date = egDateInf.egetDate();                        
		PrintWriter printLog = null;
		try{
			checkRollLog();
			printLog = new PrintWriter(new FileWriter(errorFile,true));
		}catch(Exception e){
			System.err.println("Cannot open log file ");
			return;
		}
		StringBuffer buf = new StringBuffer();
		buf.append(date).append(" ").append(logType).append(" ").append(entity).append(": ").append(message);
		printLog.println(new String(buf));
		printLog.close();
		printLog = null;
	}
	public void checkRollLog() {
		String logFileName = "AgentDiscLog";
		// Rolls once the live file reaches 5 MB, which is 5242880 bytes; a missing file needs no
		// roll.
		double logfileSize = 5.0*1024*1024;  
		File dbLogFile = new File(EgInstallInfo.getInstallDir()+"/agent/logs/" + logFileName);
		if (!dbLogFile.exists()) {
			return;
		}
		if (dbLogFile.length() >= logfileSize) {
			int i =10;
			int j=10;
			// With highest backup N, the loop renames .N to .N+1 and so on down to .1 to .2,
			// starting at 9 when N is 10 or more. With .1 and .2 present it moves .2 to .3 and .1
			// to .2.
			int lastfilenumber  = findLastFileNumber();
			if(lastfilenumber < 10) {
				i = lastfilenumber;

			}
			else  {
				i = 10 -1;

			}
			for (; i >0 ; i--){
				EgInstallInfo.fileRename(EgInstallInfo.getInstallDir()+ "/agent/logs/" +  logFileName +"."+i,
						EgInstallInfo.getInstallDir()+"/agent/logs/" + logFileName +"."+(i+1));
			}	
			// The loop always leaves i at 0, so the live file is then renamed to .1. A file still
			// present after that is deleted.
			if (i == 0 ) {
				EgInstallInfo.fileRename(EgInstallInfo.getInstallDir()+"/agent/logs/" + logFileName, EgInstallInfo.getInstallDir()+"/agent/logs/" + logFileName + ".1");
			}
			if(dbLogFile.exists()) {
				dbLogFile.delete();

			}
		}
		dbLogFile =null;
	}
	public int findLastFileNumber() {
		// Scans the log directory for files whose names contain AgentDiscLog and reads the text
		// after the last dot as a number. AgentDiscLog.7 counts as 7, names with no dot or a
		// non-numeric suffix are ignored, and 0 is returned when nothing matches.
		int maxNumber=0;
		int i;
		String fileNm = "AgentDiscLog";
		try {
			File file1  = new File(EgInstallInfo.getInstallDir()+"/agent/logs/");
			if(file1 == null || !file1.exists()) return 0;
			File[] covfiles = file1.listFiles( );
			file1 = null;
			if ( covfiles == null || covfiles.length <= 0 ) {
				return 0;
			}
			int len = covfiles.length;
			for ( i=0;i<len;i++ ) {
				if ( covfiles[i].isDirectory() ) {
					continue ;
				}
				else {
					String temp = covfiles[i].getName() ;
					int pos = temp.indexOf(fileNm);
					if ( pos != -1 ) {
						pos = temp.lastIndexOf(".");
						if (pos >=0 ) {
							temp=temp.substring(pos+1);
							int fileNumber = 0;
							try{
								fileNumber = Integer.parseInt(temp);
							}catch(Exception nfe){
								covfiles[i] =null;
								continue;
							}
							if (maxNumber < fileNumber) {
								maxNumber = fileNumber;
							}
							covfiles[i] =null;
						}
					}
				}
			}
		}
		catch(Exception io) {
			io.printStackTrace();
		}
		return maxNumber; 
	}	
}
