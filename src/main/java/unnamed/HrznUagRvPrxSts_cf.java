/*
 * Turns a JSON array response into one measure row per array element, keyed by that element's
 * instanceId. computeMeasures calls computeValues first, then reads the response text from the
 * inherited urlsResponse table under "HrznUagRvPrxSts_cf:" plus the reporting name. Each element's
 * fields are read in the order of attributeNames and normalized: the flag becomes YES/NO, auth
 * codes become readable labels, and nested arrays or objects are flattened by getCertDetials,
 * getParsdData or an inline loop into sorted " , "-joined text. Absent or empty values become "-".
 * Any failure sets configError and skips the run; logForDebug prints only when the static debug
 * flags are on.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HrznUagRvPrxSts_cf extends VMwareHrznUAGConfigBase {

	private static final String currntClassName = "HrznUagRvPrxSts_cf";
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";
	/**
	 * Field initializers run after the superclass constructor, so this captures reportingName as
	 * it stands then; a later assignment to reportingName, as main makes, does not change this
	 * value or the lookup key built from it.
	 */
	String rprtngNamePrfxCln = new StringBuilder(":").append(this.reportingName).toString();
	private static final String urlResponseKey = currntClassName;
	String instanceId = "instanceId";
	String enableReverseProxySettings = "enabled";
	String proxyDestinationUrl = "proxyDestinationUrl";
	String proxyDestinationUrlThumbprints = "proxyDestinationUrlThumbprints";
	String authMethod = "authMethods";
	String healthCheckUriPath = "healthCheckUrl";
	String samlSp = "samlSP";
	String externalUrl = "externalUrl";
	String proxyPattern = "proxyPattern";
	String unSecurePattern = "unSecurePattern";
	String authCookie = "authCookie";
	String loginRedirectUrl = "loginRedirectURL";
	String proxyHostPattern = "proxyHostPattern";
	String trustedCertificates = "trustedCertificates";
	String responseSecurityHeaders = "securityHeaders";
	String hostEntries = "hostEntries";
	String enableIdentityBridging = "enableIdentityBridging";
	String authenticationTypes = "wrpAuthConsumeType";
	String targetServicePrincipalName = "targetSPN";
	String serviceLandingPage = "landingPagePath";
	String userHeaderName = "userNameHeader";
	/**
	 * Order matters twice: positions 0, 3, 12, 13 and 14 pick the special conversions in
	 * computeMeasures, and the same order sets the column order of each measure row, cut to the
	 * first measureCount entries.
	 */
	String[] attributeNames = { enableReverseProxySettings, proxyDestinationUrl, proxyDestinationUrlThumbprints, authMethod,
			healthCheckUriPath, samlSp, externalUrl, proxyPattern, unSecurePattern, authCookie, loginRedirectUrl, proxyHostPattern,
			trustedCertificates, responseSecurityHeaders, hostEntries, enableIdentityBridging, authenticationTypes, targetServicePrincipalName, serviceLandingPage,
			userHeaderName };

	public HrznUagRvPrxSts_cf(String paramArrayOfString[]) {
		super(paramArrayOfString);
		setMeasureCount(this.measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable paramlist) {
		String methodName = "computeMeasures";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("paramlist: ").append(paramlist).toString(), null);

		try {
			computeValues();
			// A missing table, an empty table or a missing entry for this key all throw, so the
			// catch below marks configError and no rows are added this run.
			if (urlsResponse == null || urlsResponse.size() <= 0 || (urlsResponse != null && urlsResponse.get(new StringBuilder(urlResponseKey).append(this.rprtngNamePrfxCln).toString()) == null))
				throw new Exception(new StringBuilder("[").append(entity).append("] [").append(this.reportingName)
						.append("] skipping this run beacuse base class not provided url response So, it will run at next frequency").toString());
			String jsonUrlRspns = urlsResponse.get(new StringBuilder(urlResponseKey).append(this.rprtngNamePrfxCln).toString()).toString().trim();
			// Newlines are removed before parsing; if nothing is left, the check below throws
			// instead of parsing an empty string.
			jsonUrlRspns = jsonUrlRspns.replace("\n", "");
			if (isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("jsonUrlRspns: ").append(jsonUrlRspns).toString(), null);

			if (jsonUrlRspns.length() <= 0)
				throw new Exception(new StringBuilder("[").append(entity).append("] [").append(this.reportingName)
						.append("] skipping this run beacuse base class not provided url response So, it will run at next frequency").toString());

			JSONArray jsonArray = new JSONArray(jsonUrlRspns);
			if (jsonArray != null) {
				if (isDebug)
					logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("jsonArray: ").append(jsonArray).toString(), null);
				for (int inc = 0; inc < jsonArray.length(); inc++) {
					JSONObject jsonObject = jsonArray.getJSONObject(inc);
					if (jsonObject == null || jsonObject.get(instanceId) == null)
						continue;
					String curDescriptor = jsonObject.get(instanceId).toString();

					Hashtable msrsTable = new Hashtable();
					for (int incr = 0; incr < attributeNames.length; incr++) {
						String crntMsrKey = attributeNames[incr];

						// check the attribute is present or not
						if (jsonObject.has(crntMsrKey) && jsonObject.get(crntMsrKey) != null) {
							Object crntMsrVal = jsonObject.get(crntMsrKey);

							// Index 0 (enabled) gives "YES" only for the exact text "true". Index
							// 3 (authMethods) maps four known codes to labels, e.g. "radius-auth"
							// to "Radius", and passes others through. Index 12
							// (trustedCertificates) goes to getCertDetials, index 13
							// (securityHeaders) to the loop below, and index 14 (hostEntries) to
							// getParsdData.
							if (incr == 3) {
								crntMsrVal = crntMsrVal.toString();
								if ("certificate-auth".equalsIgnoreCase(crntMsrVal.toString()))
									crntMsrVal = "X.509 Certificate";
								else if ("rsaaa-auth".equalsIgnoreCase(crntMsrVal.toString()))
									crntMsrVal = "RSA Adaptive Authentication";
								else if ("radius-auth".equalsIgnoreCase(crntMsrVal.toString()))
									crntMsrVal = "Radius";
								else if ("securid-auth".equalsIgnoreCase(crntMsrVal.toString()))
									crntMsrVal = "RSA SecurID";
							} else if (incr == 0)
								crntMsrVal = crntMsrVal.toString().equals("true") ? "YES" : "NO";
							else if (incr == 14)
								// For combing many Elements into One
								crntMsrVal = getParsdData(crntMsrVal.toString());
							else if (incr == 13) {
								// Each header becomes "name : value", sorted as plain strings, so
								// {"X-B":"2","X-A":"1"} yields "X-A : 1 , X-B : 2".
								JSONObject scrtyHdrsJsObj = new JSONObject(crntMsrVal.toString());
								ArrayList rsHsdrs = new ArrayList();
								Iterator keys = scrtyHdrsJsObj.keys();
								while (keys.hasNext()) {
									String key = (String) keys.next();
									rsHsdrs.add(new StringBuilder(String.valueOf(key)).append(" : ").append(scrtyHdrsJsObj.get(key).toString()).toString());
								}
								Collections.sort(rsHsdrs);
								StringBuffer scrHdrs = new StringBuffer();
								for (int incrm = 0; incrm < rsHsdrs.size(); incrm++) {
									scrHdrs.append(rsHsdrs.get(incrm));
									if (incrm < rsHsdrs.size() - 1)
										scrHdrs.append(" , ");
								}
								crntMsrVal = scrHdrs.toString();
							} else if (incr == 12)
								crntMsrVal = getCertDetials(crntMsrVal.toString());

							// Helpers return "" on empty or unparseable input; that and any other
							// empty text is stored as "-".
							if (crntMsrVal == null || crntMsrVal.toString().length() == 0)
								crntMsrVal = "-";
							msrsTable.put(crntMsrKey, crntMsrVal.toString());
						}
						// For Identity Management and Identity Bridging as one
					}
					// Runs after the attribute loop, so it overrides any stored
					// enableIdentityBridging value with "Yes" whenever either related key is
					// present.
					if (jsonObject.has(authenticationTypes) || jsonObject.has(targetServicePrincipalName))
						msrsTable.put(enableIdentityBridging, "Yes");

					// A missing authMethods key means no separate auth method, shown as
					// "Passthrough".
					if (!jsonObject.has(authMethod))
						msrsTable.put(authMethod, "Passthrough");

					// Every attributeNames position yields "-" unless msrsTable holds non-empty
					// text for it. Only positions below measureCount are added, so the row length
					// is at most measureCount.
					ArrayList curMsrs = new ArrayList();
					for (int incr = 0; incr < attributeNames.length; incr++) {
						String crntMsrVal = "-";
						if (msrsTable.get(attributeNames[incr]) != null && msrsTable.get(attributeNames[incr]).toString().length() > 0)
							crntMsrVal = msrsTable.get(attributeNames[incr]).toString();
						else
							crntMsrVal = "-";
						if (incr < this.measureCount)
							curMsrs.add(crntMsrVal);
					}// for ends
					if (isDebug)
						logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("curDescriptor: ").append(curDescriptor).append(" , ")
								.append("curMsrs: ").append(curMsrs).toString(), null);
					// The row is reported under the instanceId text, so two elements with the same
					// instanceId are both passed on with the same descriptor.
					addNewMeasure(curDescriptor, curMsrs);
				}
			}
		} catch (Exception e) {
			// Any exception, including a JSON parse error, ends processing of the remaining
			// elements. Without debug, the same fixed message is logged whatever the cause.
			this.configError = true;
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			else
				logToErrorFile("Error", this.entity, new StringBuilder("[").append(this.entity).append("] [").append(this.reportingName)
						.append("] skipping this run beacuse base class not provided url response So, it will run at next frequency.").toString());
		}
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
	}

	/**
	 * With a Throwable, the throwable's message is printed in place of the message argument and
	 * its stack trace goes to stderr. Errors in logging itself are only printed.
	 */
	private static void logForDebug(String level, String className, String methodName, String message, Throwable t) {
		try {
			String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if (t == null)
				System.out.println(new StringBuilder(String.valueOf(curDate)).append(" : ").append(level).append(" : ").append(className).append(": ")
						.append(methodName).append(" : ").append(message).toString());
			else {
				System.out.println(new StringBuilder(String.valueOf(curDate)).append(" : ").append(level).append(" : ").append(className).append(": ")
						.append(methodName).append(" : ").append(t.getMessage()).toString());
				t.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Expects a JSON array of objects with "name" and "data". Elements lacking either are skipped.
	 * Each kept one becomes "name : data" with newlines removed, and the list is sorted and joined
	 * with " , ". Null, empty or unparseable input returns "", because the exception is swallowed.
	 */
	private String getCertDetials(String inptval) {
		String methodName = "getCertDetials";
		String rstVal = "";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("inptval: ").append(inptval).toString(), null);
		try {
			if (inptval != null && inptval.length() > 0) {
				JSONArray certfctJsonAr = new JSONArray(inptval);
				if (certfctJsonAr != null) {
					ArrayList crtfctDetlsLst = new ArrayList();
					for (int incrm = 0; incrm < certfctJsonAr.length(); incrm++) {
						JSONObject crntCrtDts = certfctJsonAr.getJSONObject(incrm);
						if (crntCrtDts == null || !crntCrtDts.has("name") || !crntCrtDts.has("data") || crntCrtDts.get("name") == null
								|| crntCrtDts.get("data") == null)
							continue;
						String crntData = crntCrtDts.get("data").toString().replace("\n", "");
						// Angle brackets in certificate data become "&gt" and "&lt", with no
						// trailing semicolon, before display.
						crntData = crntData.replace(">", "&gt").replace("<", "&lt");
						crtfctDetlsLst.add(new StringBuilder(String.valueOf(crntCrtDts.get("name").toString())).append(" : ").append(crntData).toString());
					}
					Collections.sort(crtfctDetlsLst);
					StringBuffer crtfctDtls = new StringBuffer();
					for (int incrm = 0; incrm < crtfctDetlsLst.size(); incrm++) {
						crtfctDtls.append(crtfctDetlsLst.get(incrm).toString());
						if (incrm < crtfctDetlsLst.size() - 1)
							crtfctDtls.append(" , ");
					}
					rstVal = crtfctDtls.toString();
				}
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("rstVal: ").append(rstVal).toString(), null);
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		return rstVal;
	}

	/**
	 * Each array element's string form is sorted and joined with " , ", e.g. ["b host","a host"]
	 * gives "a host , b host". Null, empty or unparseable input returns "".
	 */
	private String getParsdData(String inputVal) {
		String methodName = "getParsdData";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("inputVal: ").append(inputVal).toString(), null);
		String crntMsrVal = "";
		try {
			if (inputVal != null && inputVal.length() > 0) {
				JSONArray hstEntrisJson = new JSONArray(inputVal);
				if (hstEntrisJson != null) {
					ArrayList hostEntries = new ArrayList();
					for (int incrm = 0; incrm < hstEntrisJson.length(); incrm++) {
						hostEntries.add(hstEntrisJson.get(incrm).toString());
					}
					Collections.sort(hostEntries);
					StringBuffer hstEntrisSb = new StringBuffer();
					for (int incr = 0; incr < hostEntries.size(); incr++) {
						hstEntrisSb.append(hostEntries.get(incr));
						if (incr < hostEntries.size() - 1)
							hstEntrisSb.append(" , ");
					}
					crntMsrVal = hstEntrisSb.toString();
				}
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("crntMsrVal: ").append(crntMsrVal).toString(), null);
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		return crntMsrVal;
	}

	/**
	 * Standalone run: after construction it sets reportingName and copies both debug flags into
	 * this class and the base class, then runs one pass with an empty parameter table.
	 */
	public static void main(String paramArrayOfString[]) {
		HrznUagRvPrxSts_cf thisObj = new HrznUagRvPrxSts_cf(paramArrayOfString);
		System.out.println("Invoke the main method as below.");
		System.out
				.println(
						"\tjava HrznUagRvPrxSts_cf \"-trgtHost\" \"<trgtHost>\" \"-username\" \"<Username>\" \"-password\" \"<Password>\" \"-port\" "
								+ "\"<port>\" \"-ssl\" \"<ssl>\" "
								+ "\"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		thisObj.reportingName = thisObj.getValueForParam("reportingName");
		isDebug = Boolean.valueOf(thisObj.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(thisObj.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		VMwareHrznUAGConfigBase.isDebug = isDebug;
		VMwareHrznUAGConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		Hashtable paramList = new Hashtable();
		thisObj.computeMeasures(paramList);
	}

}
