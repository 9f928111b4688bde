/*
 * Turns three JSON documents holding RADIUS, certificate and RSA/directory authentication settings
 * into one row of text measures. computeMeasures looks up each document in the inherited
 * urlsResponse map, parses it, and walks attributeNames by position. The index decides which
 * document a key is read from and which values become YES/NO. Results are collected in a table
 * keyed by index and then copied into a list of measureCount entries, with "-" for any gap, before
 * addNewMeasure gets it. Any failure sets configError and logs a message instead of adding a row.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONObject;

public class HrznUagAuthSts_cf extends VMwareHrznUAGConfigBase {
	private static final String currntClassName = "HrznUagAuthSts_cf";	
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";
	
	/**
	 * Built once, right after the superclass constructor returns, so later changes to
	 * reportingName (such as the one in main) do not change it; for reportingName "uag1" it is
	 * ":uag1".
	 */
	String rprtngNamePrfxCln = new StringBuilder(":").append(reportingName).toString();

	/**
	 * Lookup prefixes for urlsResponse; the full key is prefix plus rprtngNamePrfxCln, e.g.
	 * "HrznUagAuthSts_cf_Radius:uag1".
	 */
	private static final String urlResponseKeyRadius = "HrznUagAuthSts_cf_Radius";
	private static final String urlResponseKeyCert = "HrznUagAuthSts_cf_Cert";
	private static final String urlResponseKeyRssa = "HrznUagAuthSts_cf_Rsaa";

	/**
	 * These strings are JSON keys, not values; some repeat (for example "enabled" is used at
	 * indexes 0, 21 and 33) because the position in attributeNames, not the key, picks which
	 * document is searched.
	 */
	String enableRadius = "enabled";
	String authenticationType = "authType";
	String numOfAuthenticationAttemptsAllowed = "numIterations";
	String numberOfAttemptsToRadiusServer = "numAttempts";
	String TimeoutInSeconds = "serverTimeout";
	String radiusServerHostName = "hostName";
	String authenticationPort = "authPort";
	String realmPrefix = "realmPrefix";
	String realmSuffix = "realmSuffix";
	String nameIdScndSuffix = "nameIdSuffix";
	String loginPagePassphraseHint = "radiusDisplayHint";
	String enableBasicMsChapv2vald = "enableBasicMSCHAPv2Validation_1";
	String enableScndServer = "enabledAux";
	String numberOfAttemptsToScndRadiusServer = "numAttempts_2";
	String scndSrvrTimeoutInSeconds = "serverTimeout_2";
	String radiusServerHostnameAddressForScndServer = "hostName_2";
	String authenticationPortForScndServer = "authPort_2";
	String authenticationTypeForScndServer = "authType_2";
	String realmPrefixForScndServer = "realmPrefix_2";
	String realmSuffixForScndServer = "realmSuffix_2";
	String enableBscMsChapvValdForScndrvr = "enableBasicMSCHAPv2Validation_2";
	String enableX509Certificate = "enabled";
	String rootAndIntermediateCaCerts = "caCertificates";
	String enableCertRevocation = "enableCertRevocation";
	String useCrlFromCertificates = "enableCertCRL";
	String crlLocation = "crlLocation";
	String enableOcspRevocation = "enableOCSP";
	String useCrlInCaseOfOcspFailure = "enableOCSPCRLFailover";
	String sendOcspNonce = "sendOCSPNonce";
	String ocspUrl = "ocspURL";
	/**
	 * Same key as enableOcspRevocation, so indexes 26 and 30 read the same JSON field and both are
	 * mapped to YES/NO.
	 */
	String useOcspUrlFromCertificate = "enableOCSP";
	String enableConsentFormBfrAuth = "enableConsentForm";
	String consentFormContent = "consentForm";
	String enableRsaAaAdapter = "enabled";
	String soapEndpoint = "soapEndpoint";
	String soapUsername = "soapUsername";
	String rsaDomain = "rsaaaDomain";
	String enableOobEmail = "enableOOBEmail";
	String enableOobSms = "enableOOBSMS";
	String enableRsaaSecurid = "enableSecurId";
	String enableSecretQuestion = "enableQuestions";
	String numEnrollmentQuestions = "numQuestionsToEnroll";
	String numChallengeQuestions = "numQuestionsToChallenge";
	String numOfAuthAtmsAllowed = "maxRetries";
	String typeOfDirectory = "dirType";
	String serverHost = "host";
	String serverPort = "port";
	String useTls = "isSsl";
	String useDnsServiceLocation = "useSrv";
	String baseDn = "baseDN";
	String bindDn = "bindDN";
	String directoryCertificate = "cert";
	String useStarttls = "useStartTls";
	
	
	/**
	 * Order is binding: indexes 0-20 are read from the RADIUS document, 21-32 from the certificate
	 * document and 32 onward from the RSA/directory one, 53 entries in all, and each index is also
	 * the measure's position; inserting or moving an entry shifts every hard-coded index in
	 * computeMeasures.
	 */
	String attributeNames[] = { enableRadius, authenticationType, numOfAuthenticationAttemptsAllowed,
			numberOfAttemptsToRadiusServer, TimeoutInSeconds, radiusServerHostName, authenticationPort, realmPrefix,
			realmSuffix, nameIdScndSuffix, loginPagePassphraseHint, enableBasicMsChapv2vald, enableScndServer,
			numberOfAttemptsToScndRadiusServer, scndSrvrTimeoutInSeconds, radiusServerHostnameAddressForScndServer,
			authenticationPortForScndServer, authenticationTypeForScndServer, realmPrefixForScndServer,
			realmSuffixForScndServer, enableBscMsChapvValdForScndrvr,

			enableX509Certificate, rootAndIntermediateCaCerts, enableCertRevocation, useCrlFromCertificates,
			crlLocation, enableOcspRevocation, useCrlInCaseOfOcspFailure, sendOcspNonce, ocspUrl,
			useOcspUrlFromCertificate, enableConsentFormBfrAuth, consentFormContent,

			enableRsaAaAdapter, soapEndpoint, soapUsername, rsaDomain, enableOobEmail, enableOobSms, enableRsaaSecurid,
			enableSecretQuestion, numEnrollmentQuestions, numChallengeQuestions, numOfAuthAtmsAllowed,
			typeOfDirectory, serverHost, serverPort, useTls, useDnsServiceLocation, baseDn, bindDn,
			directoryCertificate, useStarttls };
	
	/**
	 * Passes the args to the superclass, then hands the measureCount value to setMeasureCount and
	 * sets the config-info test flag.
	 */
	public HrznUagAuthSts_cf(String[] args) {
		super(args);		
		setMeasureCount(measureCount);			
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable paramlist) {
		String methodName = "computeMeasures";
		
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, new StringBuilder("paramlist: ").append(paramlist).toString(),null);
		}

		try {
			computeValues();

			// All three responses must be present before any parsing; a missing one throws, and
			// the catch block turns that into configError with no row added.
			if (urlsResponse == null || urlsResponse.size() <= 0
					|| urlsResponse.get(new StringBuilder(urlResponseKeyRadius).append(rprtngNamePrfxCln).toString()) == null
					|| urlsResponse.get(new StringBuilder(urlResponseKeyCert).append(rprtngNamePrfxCln).toString()) == null
					|| urlsResponse.get(new StringBuilder(urlResponseKeyRssa).append(rprtngNamePrfxCln).toString()) == null) {
				throw new Exception(new StringBuilder("[").append(entity).append("] [").append(reportingName).append(
						"] skipping this run beacuse base class not provided url response So, it will run at next frequency").toString());
			}
			
			String jsonUrlRspnsRad = urlsResponse.get(new StringBuilder(urlResponseKeyRadius).append(rprtngNamePrfxCln).toString()).toString().trim();
			String jsonUrlRspnsCert = urlsResponse.get(new StringBuilder(urlResponseKeyCert).append(rprtngNamePrfxCln).toString()).toString().trim();
			String jsonUrlRspnsRssa = urlsResponse.get(new StringBuilder(urlResponseKeyRssa).append(rprtngNamePrfxCln).toString()).toString().trim();

			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName,new StringBuilder("jsonUrlRspnsRad: ").append(jsonUrlRspnsRad).toString(),null);
				logForDebug(CONST_DEBUG, currntClassName, methodName,new StringBuilder("jsonUrlRspnsCert: ").append(jsonUrlRspnsCert).toString(),null);
				logForDebug(CONST_DEBUG, currntClassName, methodName,new StringBuilder("jsonUrlRspnsRssa: ").append(jsonUrlRspnsRssa).toString(),null);
			}

			// Trimmed empty text is treated like a missing response, since new JSONObject("")
			// would fail anyway.
			if (jsonUrlRspnsRad.length() <= 0 || jsonUrlRspnsCert.length() <= 0 || jsonUrlRspnsRssa.length() <= 0) {
				throw new Exception(new StringBuilder("[").append(entity).append("] [").append(reportingName).append(
						"] skipping this run beacuse base class not provided url response So, it will run at next frequency").toString());
			}
			
			// A body that is not a JSON object makes the constructor throw a runtime
			// JSONException, which the catch below also handles.
			JSONObject jsonObjectRads = new JSONObject(jsonUrlRspnsRad);
			JSONObject jsonObjectCert = new JSONObject(jsonUrlRspnsCert);
			JSONObject jsonObjectRsaa = new JSONObject(jsonUrlRspnsRssa);

			if (jsonObjectRads != null && jsonObjectCert != null && jsonObjectRsaa != null) {
				Object crntMsrVal = null;
				String crntMsrKey = "";
				Hashtable msrsTable = new Hashtable();

				// has() is checked before get() because org.json's get throws for absent keys; an
				// absent key leaves crntMsrVal null, which later becomes "-".
				for (int incr = 0; incr < attributeNames.length; incr++) {
					crntMsrKey = attributeNames[incr];
					crntMsrVal = null;

					if (incr <= 20) { // Authentication Methods - Radius
						if (jsonObjectRads.has(crntMsrKey)
								&& jsonObjectRads.get(crntMsrKey) != null) {
							crntMsrVal = jsonObjectRads.get(crntMsrKey);

							// Flag fields: only a value whose text is exactly "true" gives YES, so
							// Boolean true gives YES while "TRUE" or "1" gives NO.
							if (incr == 0 || incr == 11 || incr == 12 || incr == 20) {
								crntMsrVal = ((crntMsrVal.toString()
										.equals(String.valueOf(true)))
												? "YES"
												: "NO");
							}
						}
					} else if (incr >= 21 && incr <= 32) { // Authentication
																// Methods -
																// Certificates
						if (jsonObjectCert.has(crntMsrKey)
								&& jsonObjectCert.get(crntMsrKey) != null) {
							crntMsrVal = jsonObjectCert.get(crntMsrKey);

							if (crntMsrVal != null) {
								// Certificate flags use the same exact-"true" rule; indexes 25,
								// 29, 31 and 32 keep their raw value.
								if (incr == 21 || incr == 23 || incr == 24 || incr == 26 || incr == 27
										|| incr == 28 || incr == 30) {
									crntMsrVal = ((crntMsrVal.toString()
											.equals(String.valueOf(true)))
													? "YES"
													: "NO");
								} else if (incr == 22) {
									// The CA certificate text has its line breaks removed so the
									// measure is a single line.
									crntMsrVal = crntMsrVal.toString().replace("\n", "");
								}
							}

							// A JSON null reads back as the text "null" and is replaced with "-"
							// here for certificate fields.
							if (crntMsrVal == null
									|| crntMsrVal.toString().equalsIgnoreCase("null")) {
								crntMsrVal = CONST_HYPEN;
							}
						}
					} else { // Authentication Methods - RSA Adaptive
								// Authentication and directory settings
						if (jsonObjectRsaa.has(crntMsrKey)
								&& jsonObjectRsaa.get(crntMsrKey) != null) {
							crntMsrVal = jsonObjectRsaa.get(crntMsrKey);

							// Indexes 37-40 map "checked" to NO and any other value to YES;
							// indexes 33, 47, 48 and 52 use the exact-"true" rule; the rest pass
							// through unchanged.
							if (incr == 37 || incr == 38 || incr == 39 || incr == 40) {
								crntMsrVal = ((crntMsrVal.toString()
										.equals("checked"))
												? "NO"
												: "YES");
							} else if ((incr == 33 || incr == 47 || incr == 48 || incr == 52)) {
								crntMsrVal = ((crntMsrVal.toString()
										.equals(String.valueOf(true)))
												? "YES"
												: "NO");
							}
						}
					}

					// Empty strings and absent keys both end up as "-", so every index 0-52 gets a
					// non-empty entry.
					if (crntMsrVal == null || crntMsrVal.toString().length() == 0) {
						crntMsrVal = CONST_HYPEN;
					}

					// The int index is boxed to Integer, matching the boxed lookups in the next
					// loop.
					msrsTable.put(incr, crntMsrVal.toString());
				}

				ArrayList curMsrs = new ArrayList();
				crntMsrVal = CONST_HYPEN;
				// Copies positions 0 to measureCount-1 in order: if measureCount is above 53 the
				// extra positions are "-", and if it is below, trailing attributes are dropped.
				for (int incr = 0; incr < measureCount; incr++) {
					crntMsrVal = CONST_HYPEN;

					// Catches the text "null" that a JSON null in the RADIUS or RSA document
					// leaves behind (length 4, so it passes the check at 208) and turns it into
					// "-".
					if (msrsTable.get(incr) != null && msrsTable.get(incr).toString().length() > 0
							&& !msrsTable.get(incr).toString().equals("null")) {
						crntMsrVal = msrsTable.get(incr).toString();
					} else {
						crntMsrVal = CONST_HYPEN;
					}

					if (incr < measureCount) {
						curMsrs.add(crntMsrVal);
					}
				}

				if (isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName,
							new StringBuilder("curMsrs: ").append(curMsrs).toString(), null);
				}

				addNewMeasure(curMsrs);
			}

		} catch (Exception e) {
			// JSON errors, missing responses and any exception from computeValues or addNewMeasure
			// all end here.
			configError = true;

			if (isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			} else {
				// Outside debug mode the same fixed message is logged whatever the actual cause,
				// so the exception detail is seen only with isDebug on.
				logToErrorFile("Error", entity,
						new StringBuilder("[").append(entity).append("] [").append(reportingName).append(
								"] skipping this run beacuse base class not provided url response So, it will run at next frequency.")
								.toString());
			}
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
	}

	/**
	 * Writes a timestamped line to standard output; any exception raised while logging is caught
	 * and printed, so logging never escapes into the caller.
	 */
	private static void logForDebug(String level, String className, String methodName, String message, Throwable t) {
		try {
			String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());

			if (t == null) {
				System.out.println(new StringBuilder(curDate).append(" : ").append(level).append(" : ")
						.append(className).append(": ").append(methodName).append(" : ").append(message).toString());
			} else {
				// When a throwable is given, its message is printed in place of the message
				// argument.
				System.out.println(new StringBuilder(curDate).append(" : ").append(level).append(" : ")
						.append(className).append(": ").append(methodName).append(" : ")
						.append(t.getMessage()).toString());
				// The stack trace goes to standard error, so it may interleave out of order with
				// the line printed to standard output.
				t.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Runs one pass from the command line: prints usage, reads reportingName and the two debug
	 * flags through getValueForParam, and calls computeMeasures with an empty parameter table.
	 */
	public static void main(String[] args) {
		HrznUagAuthSts_cf thisObj = new HrznUagAuthSts_cf(args);
		System.out.println("Invoke the main method as below.");
		System.out.println(new StringBuilder().append("\t").append("java").append(" ").append(currntClassName).append(" ")
				.append("\"-trgtHost\" \"<trgtHost>\" \"-username\" \"<Username>\" \"-password\" \"<Password>\" \"-port\" \"<port>\" \"-ssl\" \"<ssl>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"").toString());

		thisObj.reportingName = thisObj.getValueForParam("reportingName");
		// Boolean.valueOf is true only for "true" in any case; anything else, including null,
		// gives false.
		isDebug = Boolean.valueOf(thisObj.getValueForParam("isDebug"));
		isDebug_methodEntryExit = Boolean.valueOf(thisObj.getValueForParam("isDebug_methodEntryExit"));
		// Copies the flags into the base class's static fields so its logging follows the same
		// settings.
		VMwareHrznUAGConfigBase.isDebug = isDebug;
		VMwareHrznUAGConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
		thisObj.computeMeasures(new Hashtable());
	}
}
