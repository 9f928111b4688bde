/*
 * Builds argument lists for an SNMP subtree walk from the test's parameters and parses the
 * returned "oid=value" lines into the parallel arrays lhs and rhs, which subclasses read in
 * computeMeasures. The constructor reads the version, credentials, port, timeout, transport and
 * target overrides once. runSnmpCmdForOid then picks one of three argument layouts and runs the
 * walk, either directly or on a helper thread watched by checkForTimeout. When the walk returns
 * nothing it retries with the parent OID, then fills lhs, rhs and resultMsg. Each call that passes
 * the early checks replaces lhs, rhs, resultMsg and mibName, so callers must read them before the
 * next walk. Timing lines can go to a size-rotated log file, and reportMetrics keeps call records
 * in a static table shared by all instances.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.snmpgetsubtree;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p>
 * Title:EgSnmpGenericTest
 * </p>
 * 
 * <p>
 * Description:Generic class for all snmp generic based test.
 * </p>
 */

public abstract class EgSnmpGenericTest extends GenericTest {
	/**
	 * Static, so switching it on makes every instance's single-argument runSnmpCmdForOid append
	 * one timing line per call through printOut.
	 */
	public static boolean logOutput = false;

	/**
	 * Copied from EgMainAgent.snmpExecThread only when a port parameter is present; when true,
	 * walks run on an EgSnmpGenericTestHelper thread with a bounded wait.
	 */
	private boolean useThread = false;

	public String community = "public";

	public String snmpWalkCmd = "snmpgetsubtree";

	private boolean isWindowsOS = false;

	/**
	 * OID suffixes after mibName, with the leading separator removed; lhs[i] pairs with rhs[i].
	 */
	public String[] lhs;

	public String[] rhs;

	/**
	 * When set, it forces snmpVersion to "v2" at the start of every walk and again before the
	 * retry, overriding the constructor's choice.
	 */
	public boolean isSnmpV2 = false;

	private EgUtilities egutil = EgUtilities.createInstance();

	/**
	 * In seconds, passed to snmpgetsubtree; the helper-thread wait is timeOut * 1500 ms, so 10
	 * gives 15000 ms.
	 */
	private int timeOut = 10;
	public String snmpPortNo = "161";

	/**
	 * Keyed first by entity, then by reportingName; the size check in reportMetrics counts only
	 * entity keys, and when it passes the limit everything is cleared.
	 */
	private static Hashtable snmpMetrics = new Hashtable();
	private static long maxSnmpMetrics = 100000;

	/* The variables used for SNMPv3 tests */
	
	public String username = null;
	public String authPass = null;
	public String authType = null;
	/**
	 * Any value other than v1, v2 or none (ignoring case) sends the constructor and
	 * runSnmpCmdForOid down the v3 path.
	 */
	public String snmpVersion = "v1";

	public String encryptType = null;
	public String encryptPass = null;
	public String transportLayer = "udp";
	public String managementCardIp = null;
	public String primaryControllerIP = null;
	public String secondaryControllerIP = null;

	public boolean isEncryptionEnabled = false;
	/**
	 * Normalised to the empty string when absent or "none", so the v3 argument list always has a
	 * non-null context at its context slot.
	 */
	public String str_Context = "";
	/**
	 * Set to "yes" or "no" only on the v3 path; it stays "" for v1, v2 and none.
	 */
	public String engineIDVal = "";

	public String test_name = "";
	/** For Result Messages */
	protected Hashtable resultMsg = new Hashtable();
	public String mibName;
	/**
	 * Static lock so only one instance at a time performs log rotation; the append itself is not
	 * under this lock.
	 */
	private static String logSync = new String("log");
    private static String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir()+"/agent/logs/" +(new java.lang.String("SNMPResultLog"));

	private static double MB_TO_BYTES = 1024 * 1024;
	private static double DEBUG_LOG_FILE_SIZE_IN_MB = 10;
	/**
	 * Holds 10 * 1048576 = 10485760, compared directly against File.length(), which is in bytes.
	 */
	private static double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
	/**
	 * Constructor
	 * 
	 * @param args
	 *            String[]
	 */
	public EgSnmpGenericTest(String[] args) {
		super(args);
		// May be null; the large block below runs only when this is non-empty, so without it the
		// timeout, transport, target overrides and thread mode keep their defaults.
		snmpPortNo = getValueForParam("snmpPort"); //$NON-NLS-1$

		snmpVersion = getValueForParam("snmpversion");
		if (snmpVersion == null) {
			snmpVersion = "v1";
		}

		// Every version string except v1, v2 and none is treated as SNMPv3 and reads user
		// credentials instead of a community.
		if (!snmpVersion.equalsIgnoreCase("v1")
				&& !snmpVersion.equalsIgnoreCase("v2")
				&& !snmpVersion.equalsIgnoreCase("none")) {

			username = getValueForParam("username");

			String authPassTemp = getValueForParam("authpass");

			if (authPassTemp != null) {
				// The password parameter is passed through EgCrypt.decrypt before it is stored.
				authPass = EgCrypt.decrypt(authPassTemp);
			}

			authType = getValueForParam("authtype");

			String encryptFlagTemp = getValueForParam("encryptflag"); 

			if (encryptFlagTemp != null) {
				// Boolean(String) yields true only for "true" in any case, so "yes" leaves
				// encryption off here.
				isEncryptionEnabled = (new Boolean(encryptFlagTemp))
						.booleanValue();
			}



			if (isEncryptionEnabled) {
				encryptType = getValueForParam("encrypttype"); 
                String encryptPassTemp =getValueForParam("encryptpassword"); 
                    if (encryptPassTemp != null){
                     encryptPass=EgCrypt.decrypt(encryptPassTemp);
                     }
				// The defaults are chained with else-if, so only one is applied: if encryptType is
				// null it becomes "des" and a null encryptPass stays null.
				if (encryptType == null) {
					encryptType = "des"; 
				} else if (encryptPass == null) {
					encryptPass = "none"; 
				}
			}

			// Same single-default chain: a null username becomes "none" but authPass and authType
			// are then left as read, even if null.
			if (username == null) {
				username = "none"; 
			} else if (authPass == null) {
				authPass = "none"; 
			} else if (authType == null) {
				authType = "md5"; 
			}
			String enId = getValueForParam("engineid");

			// Only "true" or "yes" (trimmed, any case) turn the engine-id flag on; anything else,
			// including absence, gives "no".
			if (enId != null && (enId.trim().equalsIgnoreCase("true") || enId.trim().equalsIgnoreCase("yes")) ){             
                engineIDVal = "yes"; 
                }else{
                engineIDVal = "no"; 
                }

		} else {
			// v1, v2 and none all use a community string, defaulting to "none" when the parameter
			// is missing.
			community = getValueForParam("snmpCommunity");
			if (community == null) {
				community = "none"; 
			}

		}

		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
			isWindowsOS = true;
		}

		if (snmpPortNo != null && !snmpPortNo.equals("")) { // NO ECI
			if (community == null || community.equals("")) {
				community = "none"; 
			}
			// A port that does not parse as an integer falls back to "161"; a value like "16x1" is
			// replaced, not trimmed.
			try{
				Integer.parseInt(snmpPortNo);
			}catch(NumberFormatException e){
				snmpPortNo="161";// default value of snmp port
				e.printStackTrace();
			}
			// Precedence is the timeout parameter, then the SNMPTIMEOUT system property, then 10;
			// an unparsable parameter silently leaves 10 and does not consult the property.
			String timeOutStr = getValueForParam("timeout"); //$NON-NLS-1$
			timeOut = 10;// default is 10 seconds
			if (timeOutStr != null) { // NO ECI
				try {
					timeOut = Integer.parseInt(timeOutStr);
				} catch (Exception e) { // NO ECI
				}
			} else {
				String snmpTimeout = System.getProperty("SNMPTIMEOUT");
				if (snmpTimeout != null) {
					int tempTimeout = 10;
					try {
						tempTimeout = Integer.parseInt(snmpTimeout);
					} catch (Exception e) { // NO ECI
					}
					timeOut = tempTimeout;
				}
			}

			String data_over_tcp = getValueForParam("data_over_tcp"); 

			// TCP is chosen only for "true" or "yes"; every other value, or none, gives UDP, which
			// becomes the last argument in each layout.
			if (data_over_tcp  != null && (data_over_tcp .trim().equalsIgnoreCase("true") ||
                data_over_tcp .trim().equalsIgnoreCase("yes"))){
                transportLayer = "tcp"; 
                }else{
                transportLayer = "udp"; 
                }
			
			managementCardIp = getValueForParam("management_card_ip"); 
			// The management card address replaces targetHost, and a primary controller address
			// below replaces it again, so the primary controller wins when both are given.
			if (managementCardIp != null) {
				targetHost = managementCardIp;
			}
			
			primaryControllerIP = getValueForParam("primary_controller_ip"); 
			
			
			if (primaryControllerIP != null)
				targetHost = primaryControllerIP;
			
			secondaryControllerIP = getValueForParam("secondary_controller_ip"); 
			str_Context = getValueForParam("context"); 
			
			if(str_Context == null || str_Context.length() == 0 || str_Context.equalsIgnoreCase("none")){
				str_Context = "";
			}
			useThread = EgMainAgent.snmpExecThread;
		} else {
			snmpPortNo = "161"; // default value of snmp port
		}
	}

	/**
	 * Times the walk against targetHost and, when logOutput is on, logs
	 * "date,mibName,target,durationMs,result" through printOut.
	 */
	public boolean runSnmpCmdForOid(String mibName) {
		long startT = System.currentTimeMillis();
		boolean result = runSnmpCmdForOid(mibName, targetHost);
		
		long duration = System.currentTimeMillis() - startT;
		if (logOutput) {
			String output = new Date() + "," + //NO I18N
					mibName + "," + //NO I18N
					targetHost + "," + //NO I18N
					duration + "," + //NO I18N
					result;
			printOut(output);
		}
		return result;
		
	}

	/**
	 * Appends a four-element record [mibName, ip, duration as Long, result as Boolean] under the
	 * current entity and reportingName fields, not under the ip argument.
	 */
	public void reportMetrics(String mibName, String ip, long duration, boolean result){
		if (snmpMetrics.size() > maxSnmpMetrics){
			snmpMetrics.clear();
		}
	
		Hashtable ipSnmpMetricsTable = (Hashtable) snmpMetrics.get(entity);
		if (ipSnmpMetricsTable == null){
			ipSnmpMetricsTable = new Hashtable();
			snmpMetrics.put(entity, ipSnmpMetricsTable);
		}
		ArrayList resultList = (ArrayList) ipSnmpMetricsTable.get(reportingName);
		if (resultList == null){
			resultList = new ArrayList();
			ipSnmpMetricsTable.put(reportingName, resultList);
		}
		
		ArrayList result_list = new ArrayList();
		result_list.add(mibName);
		result_list.add(ip);
		result_list.add(new Long(duration));
		result_list.add(new Boolean(result));
	
		resultList.add(result_list);
	}
	public boolean runSnmpCmdForOid(String mibName, String test_name,
			boolean test) {
		// test_name persists in the field, so later calls still take the NetworkConnTest path if
		// that name was given once.
		this.test_name = test_name;
		return runSnmpCmdForOid(mibName, targetHost);
	}

	/**
	 * Runs snmpgetsubtree for the OID against the target and splits the
	 * output into lhs (OID suffixes) and rhs (values).
	 * 
	 * @param mibName
	 *            String
	 */

	public boolean runSnmpCmdForOid(String mibName, String theTarget) {
		// toEnd and startTime are inherited from GenericTest; a set toEnd makes every walk fail
		// immediately without touching lhs or rhs.
		if (mibName == null || toEnd) {
			return false;
		}
		
		startTime = System.currentTimeMillis();
		// A scalar OID such as "1.3.6.1.2.1.1.3.0" is walked as its prefix "1.3.6.1.2.1.1.3", and
		// that stripped form is what later lines must start with.
		if (mibName.endsWith(".0")){ 
			mibName = mibName.substring(0,mibName.lastIndexOf(".0")); //$NON-NLS-1$
		}
		
		String param_list[] = null;

		if (isSnmpV2) {
			snmpVersion = "v2"; 
		}

		// Layout for v1 or v2 has 10 arguments with the OID at index 8; the retry and the debug
		// print rely on these fixed positions.
		if (snmpVersion.equalsIgnoreCase("v1") || 
				snmpVersion.equalsIgnoreCase("v2")) {
			param_list = new String[10];
			param_list[0] = "-p"; 
			param_list[1] = "" + snmpPortNo; 
			param_list[2] = "-c"; 
			param_list[3] = community;
			param_list[4] = "-o"; 

			param_list[5] = "-v"; 

			if (snmpVersion.equalsIgnoreCase("v1")) {
				param_list[6] = "1"; 
			} else {
				param_list[6] = "2"; 
			}

			param_list[7] = theTarget;
			param_list[8] = mibName;
			param_list[9] = transportLayer;
		}

		else {

			// v3 without privacy has 19 arguments: OID at 14, password at 12, context at 16,
			// engine-id flag at 17.
			if (!isEncryptionEnabled) {
				param_list = new String[19];
				param_list[0] = "-o"; 
				param_list[1] = "-w"; 
				param_list[2] = "2"; 		
				param_list[3] = "-v"; 
				param_list[4] = "3"; 		
				param_list[5] = "-p"; 
				param_list[6] = "" + snmpPortNo; 		
				param_list[7] = "-u"; 
				param_list[8] = username;
				param_list[9] = "-a"; 
				param_list[10] = authType;
				param_list[11] = "-A"; 
				param_list[12] = authPass;
				param_list[13] = theTarget;
				param_list[14] = mibName;
				param_list[15] = "-n"; 
				param_list[16] = str_Context;
				param_list[17] = engineIDVal;
				param_list[18] = transportLayer;

			} else {
				// v3 with privacy has 23 arguments: OID at 18, auth password at 12, privacy
				// password at 16, context at 20, engine-id flag at 21.
				param_list = new String[23];
				param_list[0] = "-o"; 
				param_list[1] = "-w"; 
				param_list[2] = "2"; 		
				param_list[3] = "-v"; 
				param_list[4] = "3"; 		
				param_list[5] = "-p"; 
				param_list[6] = "" + snmpPortNo; 		
				param_list[7] = "-u"; 
				param_list[8] = username;
				param_list[9] = "-a"; 
				param_list[10] = authType;
				param_list[11] = "-A"; 
				param_list[12] = authPass;
				param_list[13] = "-x"; 
				param_list[14] = encryptType;
				param_list[15] = "-X"; 
				param_list[16] = encryptPass;
				param_list[17] = theTarget;
				param_list[18] = mibName;
				param_list[19] = "-n"; 
				param_list[20] = str_Context;
				param_list[21] = engineIDVal;	
				param_list[22] = transportLayer;
			}
		}
		
		ArrayList measureValList = new ArrayList();

		// NetworkConnTest always walks on the calling thread, even when useThread is set.
		if (test_name != null && test_name.equalsIgnoreCase("NetworkConnTest")){
			measureValList = (new snmpgetsubtree(param_list, timeOut, EgMainAgent.snmpRetries, test_name)).getSubTree();
		}else if(useThread){
			EgSnmpGenericTestHelper helper = new EgSnmpGenericTestHelper(
					param_list, timeOut, EgMainAgent.snmpRetries, test_name);
			// The wait is 1.5 times the SNMP timeout in milliseconds; if the helper is stopped,
			// measureValList becomes null and the call falls into the failure branch.
			if (checkForTimeout(helper, timeOut * 1500L)) {
				measureValList = helper.measureValList;
			} else {
				measureValList = null;
			}
		}else{
			measureValList = (new snmpgetsubtree(param_list, timeOut, EgMainAgent.snmpRetries, test_name)).getSubTree();
		}
		String oid = "";

		// The retry happens only for an empty list, not for null, so a timed-out thread walk is
		// not retried.
		if (measureValList != null && measureValList.size() == 0){
			/* Retry with the parent OID */
			oid = mibName;
			// Drops the last OID component, for example "1.3.6.1.2.1.1.3" becomes "1.3.6.1.2.1.1",
			// then writes it into the layout's OID slot.
			oid = oid.substring(0, oid.lastIndexOf("."));
 			
			if (isSnmpV2) {
				snmpVersion = "v2"; 
			}

			if (snmpVersion.equalsIgnoreCase("v1") || 
					snmpVersion.equalsIgnoreCase("v2")) {
				param_list[8] = oid;
			} else {
				if (!isEncryptionEnabled) {
					param_list[14] = oid;
				} else {
					param_list[18] = oid;
				}
			}
		
			ArrayList retryValList = new ArrayList();

			if (test_name != null && test_name.equalsIgnoreCase("NetworkConnTest")){
				retryValList = (new snmpgetsubtree(param_list, timeOut, EgMainAgent.snmpRetries, test_name)).getSubTree();
			}else if(useThread){
				EgSnmpGenericTestHelper helper = new EgSnmpGenericTestHelper(
						param_list, timeOut, EgMainAgent.snmpRetries, test_name);
				// If this wait times out, retryValList stays as the empty list created above and
				// nothing is added.
				if (checkForTimeout(helper, timeOut * 1500L)) {
					retryValList = helper.measureValList;
				}
			}else{
				retryValList = (new snmpgetsubtree(param_list, timeOut, EgMainAgent.snmpRetries, test_name)).getSubTree();
			}

			// From the parent walk, keeps only the whole lines that have an '='-separated token
			// exactly equal to the original OID, so "1.3.6.1.2.1.1.3=1234" survives for mibName
			// "1.3.6.1.2.1.1.3".
			if (retryValList != null && retryValList.size() > 0) {
				int listSize = retryValList.size();
				
				for (int ind = 0; ind < listSize; ind++) {
					String retVal = (String) retryValList.get(ind);
					StringTokenizer st = new StringTokenizer(retVal, "=");
					while(st.hasMoreTokens()) {
						String getOid = st.nextToken();
						if (getOid.equalsIgnoreCase(mibName)) {
							measureValList.add(retVal);
						}
					}
				}
			}
		}

		// Results from the previous walk are discarded before parsing, so a failure leaves lhs and
		// rhs null.
		resultMsg = new Hashtable();
		lhs = null;
		rhs = null;
		ArrayList measVList = new ArrayList();
		ArrayList rhsList = new ArrayList();
		this.mibName = mibName;
		
		if (measureValList != null && measureValList.size() > 0) {
			int listSize = measureValList.size();
			for (int ind = 0; ind < listSize; ind++) {
				String currVal = ((String) measureValList.get(ind)).trim();
 				if(currVal != null) {
					// Any line containing the walker's timeout text aborts the parse with false,
					// but resultMsg records the first line of the list, not necessarily the
					// matching one.
					if (currVal.indexOf("time out after retries") > -1) {
						resultMsg.put("Exception", (String) measureValList.get(0));
						return false;
					}
				}
				// For mibName "1.3.6.1.2.1.2.2.1.2" and line "1.3.6.1.2.1.2.2.1.2.3=eth0", the OID
				// part loses every occurrence of mibName, then its first character, giving lhs "3"
				// and rhs "eth0".
				if (currVal.startsWith(mibName)) {
					int idx = currVal.indexOf('=');
					if (idx >= 0) {
						oid = currVal.substring(0, idx);
						String rhsVal = currVal.substring(idx + 1);
						oid = replace(oid, mibName, ""); //$NON-NLS-1$
						if (oid.length() > 0) {
							oid = new String(oid.substring(1));
						}
						
						// Removes every double quote, so a value of "\"eth0\"" is stored as eth0.
						if (rhsVal.indexOf("\"") > -1){
							rhsVal = replace(rhsVal, "\"", ""); 
						}
						rhsList.add(rhsVal);
						measVList.add(oid);
					}
				}
			}
			
			Object rhsArr[] = rhsList.toArray();
			rhs = new String[rhsArr.length];
			for (int od = 0; od < rhsArr.length; od++) {
				rhs[od] = rhsArr[od].toString();
			}

			Object measVArr[] = measVList.toArray();
			lhs = new String[measVArr.length];
			for (int od = 0; od < measVArr.length; od++) {
				lhs[od] = measVArr[od].toString();
			}
			// A non-empty list can still return false when no line starts with mibName or contains
			// '='.
			if (lhs.length > 0){
				return true;
			}
			return false;
		} else {
			resultMsg.put("Exception","Failed to get output from the target host, Kindly check the credentials which you have provided");

			//This message is very useful for debugging if the test stops running
			StringBuffer output = new StringBuffer("java com/eg/snmpgetsubtree");
			for (int i = 0; i < param_list.length; i++){
				output.append(" ");

				// For v3 only, the printed command shows an empty context as "" and an empty
				// engine-id flag as "no"; passwords at 12 and, with privacy, 16 are replaced by a
				// quoted space if blank or by EgCrypt.encrypt output, changing param_list in
				// place.
				if (snmpVersion.equalsIgnoreCase("v3")) {
				
					if (str_Context != null && str_Context.trim().length() == 0){
						if (!isEncryptionEnabled && i == 16){
							param_list[i] = "\"\"";
						}
						else if (isEncryptionEnabled && i == 20){
							param_list[i] = "\"\"";
						}
					}

					if (engineIDVal == null || engineIDVal.trim().length() == 0){
						if (!isEncryptionEnabled && i == 17){
							param_list[i] = "no";
						}
						else if (isEncryptionEnabled && i == 21){
							param_list[i] = "no";
						}
					}

					if (authPass != null && authPass.trim().length() == 0){
						if (i == 12){
							param_list[i] = "\" \"";
						}
					}
					if (authPass != null && authPass.trim().length() > 0){
						if (i == 12){
							param_list[i] = EgCrypt.encrypt(param_list[i]);
						}
					}

					if (isEncryptionEnabled){
						if (encryptPass != null && encryptPass.trim().length() == 0){
							if (i == 16){
								param_list[i] = "\" \"";
							}
						}
						if (encryptPass != null && encryptPass.trim().length() > 0){
							if (i == 16){
								param_list[i] = EgCrypt.encrypt(param_list[i]);
							}
						}
					}
				}	
				output.append(param_list[i]);	
			}
					
					
			// errorMsg is inherited; it carries the printed command, reportingName, community and
			// the stripped OID.
			errorMsg = new String("Failed to run " + output + " for " + reportingName + 
					" with community " + community + " and MIB="  + this.mibName);
           
			System.out.println(new Date() + 
					"From EgSnmpGenericTest :" + errorMsg);
			return false;
		}
	}

	/**
	 * computeMeasures
	 * 
	 * @param queue_control_object
	 *            Hashtable
	 */
	public abstract void computeMeasures(Hashtable queue_control_object);

	/**
	 * replace a String by another in a given string
	 */
	public String replace(String line, String in_oldString, String in_newString) {
		
		// A null line, null or empty search string, or null replacement returns the input
		// unchanged; an empty search string would otherwise match at every position.
		if (line == null){
			return line;
		}
		
		if (in_oldString == null) {
			return line;
		}
		
		if ((in_oldString.length() == 0)) {
			return line;
		}
		
		if ((in_newString == null)) {
			return line;
		}
		
		String work = line;
		
		
		int i = 0;
		
		i = work.indexOf(in_oldString, 0);
		
		if (i < 0) {
			return line;
		}
		
		char[] string = line.toCharArray();
		char[] newString = in_newString.toCharArray();
		char[] oldString = in_oldString.toCharArray();
		
		int oLength = oldString.length;
		
		StringBuilder newLine;
		
		// The buffer gets 16 extra characters per added character only when the replacement is
		// longer than the search string.
		int suffixDiff = newString.length - oLength;
		
		if(suffixDiff < 0) {
			suffixDiff = 0;
		}
		
		newLine = new StringBuilder(string.length + suffixDiff * 
				16);
		
		int newPos = 0;
		int k = 0;
		
		// Matches are replaced left to right without overlap, resuming after each match:
		// replace("1.3.6.1.3", "1.3", "") gives ".6." because the second "1.3" is also removed.
		for (; i >= 0; i = work.indexOf(in_oldString, newPos)) {
			
			newLine.append(string, k, i-k);
			newLine.append(newString);
			k = i + oLength;
			newPos = k;
		}
		
		// Copies whatever follows the last match.
		newLine.append(string, k, string.length-k);
		work = newLine.toString();
		return work;
	}
	
	/**
	 * freeTest
	 */
	@Override
	public void freeTest() {
		// Releases only the parsed arrays; resultMsg and mibName keep their last values.
		lhs = null;
		rhs = null;
	}
	
	/**
	 * The thread starts itself in its constructor, so the walk is already running when
	 * checkForTimeout receives it; done becomes true only after getSubTree returns.
	 */
	class EgSnmpGenericTestHelper extends Thread{
		public boolean done = false;
		private String[] args = null;
		private int timeout = 10;
		private int retries = 2;
		private String testName = "";
		public ArrayList measureValList = null;
				
		public EgSnmpGenericTestHelper(String[] args, int timeout, int retries, String testName){
			this.args = args;
			this.timeout = timeout;
			this.retries = retries;
			this.testName = testName;
			// Starts as an empty list so a reader sees an empty result, not null, before the walk
			// finishes.
			measureValList = new ArrayList();
			this.start();
		}
		
		public void run(){
			measureValList = (new snmpgetsubtree(args, timeout, retries, testName)).getSubTree();
			done = true;
		}
	}
	
	
	/**
	 * Polls every 50 ms and checks done before the elapsed total, so a walk that ends during the
	 * last sleep still succeeds; for timeOut 120 it sleeps 50, 50, then 20, and at 120 ms stops
	 * the thread.
	 */
	public boolean checkForTimeout(EgSnmpGenericTestHelper engine, long timeOut) {
		long totalSleepTime = 0;
		long SLEEP_TIME = 50;
		for (;;) {
			suspendForPeriod(SLEEP_TIME);
			if (engine.done) {
				return true;
			}
			totalSleepTime += SLEEP_TIME;
			if (totalSleepTime >= timeOut) {
				// The thread is interrupted first, then Thread.stop ends it outright whether or
				// not it has reacted to the interrupt.
				engine.interrupt();
				Thread.currentThread().yield();
				engine.stop();
				System.out.println(
						new Date()
								+ " ====> [EgSnmpGenericTest] totalSleepTime is greater than timeout " +
								",thread killed and checkForTimeout returned false for "
								+ reportingName);
				return false;
			}
			// Shrinks the final sleep to the remaining budget so the total wait never exceeds
			// timeOut.
			SLEEP_TIME = (timeOut - totalSleepTime) < SLEEP_TIME ? (timeOut - totalSleepTime)
					: SLEEP_TIME;
			if (SLEEP_TIME <= 0) {
				engine.interrupt();
				Thread.currentThread().yield();
				engine.stop();
				System.out.println(
						new Date()
								+ " ====>[EgSnmpGenericTest] sleepTime less than zero" +
								" ,thread killed and checkForTimeout returned false for "
								+ reportingName);
				return false;
			}
		}
	}
	
	
	/**
	 * Repeats the sleep until the full wall-clock period has passed, because Thread.sleep can end
	 * early on interrupt; a 50 ms sleep cut off at 30 ms sleeps about 20 ms more.
	 */
	public void suspendForPeriod(long sleepTime) {
		long startTime = System.currentTimeMillis();
        long waitTime = sleepTime;
        while (waitTime > 0){
			try {
				Thread.sleep(waitTime);
			} catch (Exception e) { // NO ECI
			}
			long intTime = System.currentTimeMillis();
			waitTime = sleepTime - (intTime - startTime);
		}
	}
	
	public void printOut(String logMesg) {
		// Each line is reportingName, entity, then the caller's comma-separated message, checked
		// against the 10485760-byte limit.
		debugLogToFile(reportingName + "," + entity + "," + logMesg, debugLogSizeLimitInMB); //NO I18N
    }
 
    public void debugLogToFile(String logMesg, double limit) {
		try {
			PrintWriter log = null;
			String PERFMON_LOG_LOCATION = DEBUG_LOG_LOCATION;
			File debugLogFile = new File(PERFMON_LOG_LOCATION);
			// The size is rechecked inside the lock so that, when several threads see a full file,
			// only the first one rotates it.
			if (debugLogFile.exists() &&
					(debugLogFile.length() >= limit)){
				synchronized (logSync){
					if (debugLogFile.exists() &&
							(debugLogFile.length() >= limit)){
						String fileName1 = PERFMON_LOG_LOCATION + ".1";
						File debugLogFile1 = null;
						File debugLogFile2 = null;
						debugLogFile1 = new File(fileName1);
						// Rotation shifts full files down one step: ".2" becomes ".3" after
						// deleting an old ".3", ".1" becomes ".2", and the main file becomes ".1",
						// keeping at most three old files.
						if (debugLogFile1.exists() && 
								(debugLogFile1.length() >= limit)){
							String fileName2 = PERFMON_LOG_LOCATION + ".2";
							debugLogFile2 = new File(fileName2);
							if (debugLogFile2.exists() &&
									(debugLogFile2.length() >= limit)){
								String fileName3 = PERFMON_LOG_LOCATION + ".3";
								File debugLogFile3 = new File(fileName3);
								if (debugLogFile3.exists()){
									debugLogFile3.delete();
								}
								EgInstallInfo.fileRename(fileName2, fileName3);
							}
						    EgInstallInfo.fileRename(fileName1, fileName2);					
						}
						EgInstallInfo.fileRename(PERFMON_LOG_LOCATION, fileName1);				
					}		
				}		
			}	
			try{
				// Opens in append mode; if opening fails the message is dropped silently, while
				// other I/O errors are only printed.
				log = new PrintWriter(new FileWriter(PERFMON_LOG_LOCATION, true));
			}catch(Exception e){
				if (log != null){
					log.close();
				}
				return;
			}
			log.println(logMesg);
			log.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
}
