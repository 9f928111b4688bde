/*
 * Turns one JSON document of gateway system settings into a single ordered row of text values.
 * computeMeasures calls computeValues, then looks up the response stored in urlsResponse under
 * this class's key plus the reporting name, parses it as a JSON object, and reads each name in
 * attributeNames from it. Booleans at fixed positions become YES or NO, the syslog server list is
 * flattened into one sorted string, and absent or empty values become a hyphen. The row, cut to
 * measureCount entries, is passed to addNewMeasure; any exception sets configError and is logged
 * instead.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class HrznUagSysCnfg_cf extends VMwareHrznUAGConfigBase {

	private static final String currntClassName = HrznUagSysCnfg_cf.class.getSimpleName();
	/**
	 * Both flags start false and are set only by main, which also copies them onto the base class
	 * statics.
	 */
	private static boolean isDebug = false, isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION", CONST_DEBUG = "DEBUG", CONST_HYPEN = "-";
	
	/**
	 * Built once when the instance is initialised, which is after super(args) returns, so it uses
	 * whatever reportingName holds at that point.
	 */
	String rprtngNamePrfxCln = new StringBuilder(":").append(reportingName).toString();
	/**
	 * Joined with the colon-prefixed reporting name to form the urlsResponse key, so a reporting
	 * name of uag1 gives HrznUagSysCnfg_cf:uag1.
	 */
	private static final String urlResponseKey = "HrznUagSysCnfg_cf";
	
	String uagName = "uagName", locale = "locale", passwordAge = "adminPasswordExpirationDays", cipherSuites = "cipherSuites", enableTls10 = "tls10Enabled", enableTls11 = "tls11Enabled",enableTls12 = 
					"tls12Enabled",	enableTls13 = "tls13Enabled",	syslogType = "sysLogType",	syslogUrl = "syslogUrl", syslogServers = "tlsSyslogServerSettings", syslogAuditUrl = "syslogAuditUrl",
					healthCheckUrl = "healthCheckUrl", cookiesToBeCached = "cookiesToBeCached", quiesceMode = "quiesceMode", monitorInterval = "monitorInterval", authenticationTimeout = "authenticationTimeout",
					bodyReceiveTimeout = "bodyReceiveTimeoutMsec", maximumConnectionsperSession = "maxConnectionsAllowedPerSession", clientConnectionIdleTimeout = "clientConnectionIdleTimeout",
					requestTimeout = "requestTimeoutMsec", clockSkewTolerance = "clockSkewTolerance", maxAllowedSystemCpu = "maxSystemCPUAllowed", sessionTimeout = "sessionTimeout", joinCeip = "ceipEnabled",
					enableSnmp = "snmpEnabled", adminDisclaimerText = "adminDisclaimerText", dns = "dns", dnsSearch = "dnsSearch", ntpServers = "ntpServers", fallBackNtpServers = "fallBackNtpServers", 
					ssl30Enabled = "ssl30Enabled", honorCipherOrder = "honorCipherOrder";

	/**
	 * Order matters: computeMeasures picks special handling by index (10 for the syslog server
	 * list; 4 to 7, 14, 24 and 25 for booleans) and emits values in this order, so inserting or
	 * moving a name shifts both.
	 */
	String[] attributeNames = { uagName, locale, passwordAge, cipherSuites, enableTls10, enableTls11, enableTls12, enableTls13, syslogType, syslogUrl, syslogServers, syslogAuditUrl, healthCheckUrl,
					cookiesToBeCached, quiesceMode, monitorInterval, authenticationTimeout, bodyReceiveTimeout, maximumConnectionsperSession, clientConnectionIdleTimeout, requestTimeout, clockSkewTolerance, 
					maxAllowedSystemCpu, sessionTimeout, joinCeip, enableSnmp, adminDisclaimerText, dns, dnsSearch, ntpServers, fallBackNtpServers, honorCipherOrder, ssl30Enabled };

	public HrznUagSysCnfg_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable paramlist) {
		String methodName = "computeMeasures";
		if (isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if (isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("paramlist: ").append(paramlist).toString(), null);

		try {
			computeValues();
			// A missing map, an empty map, or no entry for this key all abort the run through the
			// catch block rather than producing a row.
			if (urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(new StringBuilder(urlResponseKey).append(rprtngNamePrfxCln).toString()) == null)
				throw new Exception(new StringBuilder("[").append(entity).append("] [").append(reportingName).append("] skipping this run beacuse base class not provided url response So, it will run at next frequency").toString());
			
			// The stored value is converted with toString and trimmed, so whitespace-only content
			// counts as empty in the next check.
			final String jsonUrlRspns = urlsResponse.get(new StringBuilder(urlResponseKey).append(rprtngNamePrfxCln).toString()).toString().trim();
			if (isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("jsonUrlRspns: ").append(jsonUrlRspns).toString(), null);
			if (jsonUrlRspns == null || jsonUrlRspns.length() <= 0) throw new Exception(new StringBuilder("[").append(entity).append("] [").append(reportingName).append("] skipping this run beacuse base class not provided url response So, it will run at next frequency").toString());
			
			final JSONObject jsonObject = new JSONObject(jsonUrlRspns);
			if (isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("jsonObject: ").append(jsonObject).toString(), null);
			if (jsonObject != null) { //1
				
				String crntMsrKey = null;
				Object crntJsonVal = null;
				final Hashtable msrsTable = new Hashtable();
				// Only names present in the JSON reach msrsTable; absent names are filled with a
				// hyphen later, when the row is built.
				for (int incr=0; incr<attributeNames.length; incr++) { //2
					
					crntMsrKey = attributeNames[incr];
					if (jsonObject.has(crntMsrKey) && jsonObject.get(crntMsrKey) != null) { //3
						
						crntJsonVal = jsonObject.get(crntMsrKey);
						if (incr == 10) { //4
							
							// The value is re-parsed from its text form, so it must serialise as a
							// JSON array or the whole run fails.
							final JSONArray sysServers = new JSONArray(crntJsonVal.toString());
							if (sysServers != null) { //5
								
								final ArrayList sysServersLst = new ArrayList();
								for (int incrm=0; incrm<sysServers.length(); incrm++) { //6
								
									final JSONObject srvcPrvdrCrOb = sysServers.getJSONObject(incrm);
									// A server entry is kept only if hostname, port and
									// acceptedPeer are all present; partial entries are silently
									// dropped.
									if (srvcPrvdrCrOb != null && srvcPrvdrCrOb.has("hostname") && srvcPrvdrCrOb.has("port") && srvcPrvdrCrOb.has("acceptedPeer") && srvcPrvdrCrOb.get("hostname") != null && 
										srvcPrvdrCrOb.get("port") != null && srvcPrvdrCrOb.get("acceptedPeer") != null) //7
										sysServersLst.add(new StringBuilder(srvcPrvdrCrOb.get("hostname").toString()).append(" : ").append(srvcPrvdrCrOb.get("port").toString()).append(" : ").append(srvcPrvdrCrOb.get("acceptedPeer").toString()).toString());
								} //6

								// Sorting is plain string order on the joined text, so hostnames a
								// and b with ports 6514 and 514 give "a : 6514 : ... , b : 514 :
								// ..." whatever order the JSON listed them in.
								Collections.sort(sysServersLst);
								final StringBuffer srvrProvSb = new StringBuffer();
								for (int incrm=0; incrm<sysServersLst.size(); incrm++) { //8
									
									srvrProvSb.append(sysServersLst.get(incrm).toString());
									// The separator goes between items only, so one server yields
									// no comma and an empty list yields an empty string.
									if (incrm < (sysServersLst.size() - 1)) srvrProvSb.append(" , ");
								} //8
								
								crntJsonVal = srvrProvSb.toString();
							} //5
						} else if (incr == 4 || incr == 5 || incr == 6 || incr == 7 || incr == 14 || incr == 24 || incr == 25) { //4
							
							// Only the exact text true maps to YES, so false, True or any other
							// value becomes NO.
							crntJsonVal = crntJsonVal.toString().equals("true") ? "YES" : "NO";
						} //4
						
						// Empty strings, such as an empty syslog server list, are stored as a
						// hyphen so every present key has visible content.
						if (crntJsonVal == null || crntJsonVal.toString().length() == 0) crntJsonVal = CONST_HYPEN;
						msrsTable.put(crntMsrKey, crntJsonVal.toString());
					} //3
				} //2
				
				final ArrayList curMsrs = new ArrayList();
				String crntMsrVal = CONST_HYPEN;
				// Walks attributeNames again rather than msrsTable so the row keeps the array
				// order, with a hyphen for each missing name.
				for (int incr=0; incr<attributeNames.length; incr++) { //9
					crntMsrVal = CONST_HYPEN;
					
					if (msrsTable.get(attributeNames[incr]) != null && msrsTable.get(attributeNames[incr]).toString().length() > 0) //10
							crntMsrVal = msrsTable.get(attributeNames[incr]).toString();
					else crntMsrVal = CONST_HYPEN;
					
					// Names at index measureCount and beyond are read but not added, so the row
					// never has more than measureCount entries.
					if (incr < measureCount) curMsrs.add(crntMsrVal);
				} //9
					
				if (isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("curMsrs: ").append(curMsrs).toString(), null);
				addNewMeasure(curMsrs);
			} //1
		} /** Catch All Errors - Start **/
		catch (Exception e) {
			// Parse errors and failed lookups also land here, and outside debug mode the same
			// fixed skip message is logged whatever the real cause was.
			configError = true;
			if (isDebug) logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			else logToErrorFile("Error", entity, new StringBuilder("[").append(entity).append("] [").append(reportingName).append("] skipping this run beacuse base class not provided url response So, it will run at next frequency.").toString());
		} /** Catch All Errors - End **/
		if (isDebug_methodEntryExit) logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
	}

	/**
	 * Method to log current class or method details with message for Troubleshooting
	 * @param level Level
	 * @param className Current Class Name
	 * @param methodName Current Method Name
	 * @param message Message to log
	 * @param t Throwable to log with its stack trace, or null
	 */
	private static void logForDebug(final String level, final String className, final String methodName, final String message, final Throwable t) {
		try {
			// A new formatter is made on each call; hh is a 12-hour clock and the pattern has no
			// AM/PM marker.
			final String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if (t == null) System.out.println(new StringBuilder(curDate).append(" : ").append(level).append(" : ").append(className).append(": ").append(methodName).append(" : ").append(message).toString());
			else {
				System.out.println(new StringBuilder(curDate).append(" : ").append(level).append(" : ").append(className).append(": ").append(methodName).append(" : ").append(t.getMessage()).toString());
				// The message goes to standard output while the stack trace goes to standard
				// error, so the two can interleave differently.
				t.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	public static void main(String args[]) {
		HrznUagSysCnfg_cf thisObj = new HrznUagSysCnfg_cf(args);
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava HrznUagSysCnfg_cf \"-trgtHost\" \"<trgtHost>\" \"-username\" \"<Username>\" \"-password\" \"<Password>\" \"-port\" \"<port>\" \"-ssl\" \"<ssl>\" \"-reportingName\" \"<reportingName>\" " + "\"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		
		// reportingName is set after the constructor has already built rprtngNamePrfxCln from the
		// earlier value.
		thisObj.reportingName = thisObj.getValueForParam("reportingName");
		// Boolean.valueOf gives false for a missing or non-true parameter, so debug stays off
		// unless the parameter is given as true.
		isDebug = Boolean.valueOf(thisObj.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(thisObj.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		VMwareHrznUAGConfigBase.isDebug = isDebug;
		VMwareHrznUAGConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		// An empty table is passed; computeMeasures only logs paramlist and reads its input from
		// urlsResponse.
		thisObj.computeMeasures(new Hashtable());
	}
}
