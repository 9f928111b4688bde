/*
 * Turns the JSON global-settings response that the base class leaves in urlsResponse into one row
 * of display strings. computeMeasures calls computeValues first. It then fetches the response
 * under a key built from the class name and the reporting name and parses it with Gson. It reads
 * the generalData, securityData and clientRestrictionConfiguration sections into a Hashtable keyed
 * by JSON attribute name. Finally it walks attributeNames to build the row in a fixed column
 * order, using - for anything absent. The static debug flags are shared by all instances, and main
 * sets them. Any failure sets configError and logs a fixed message instead of adding a row.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODGlblStgs_cf extends VMwareHrznPodConfigBase {

	private static final String currntClassName = "HrznPODGlblStgs_cf";

	/**
	 * Static, so every instance shares one value; main sets both flags from the isDebug and
	 * isDebug_methodEntryExit arguments.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";
	/**
	 * A field initializer, so it is built once when the instance is created, after the superclass
	 * constructor returns; a later assignment to reportingName does not change it.
	 */
	String rprtngNamePrfxCln = ":" + reportingName;
	/**
	 * Joined with rprtngNamePrfxCln to form the urlsResponse key, e.g. a reporting name of pod1
	 * gives HrznPODGlblStgs_cf:pod1.
	 */
	private static final String urlResponseKey = "HrznPODGlblStgs_cf";

	/**
	 * Maps the type code of each clientData entry to the text shown in the report; a code not in
	 * this table is dropped from the clientData column. The static block fills it once and later
	 * code only reads it.
	 */
	private static Hashtable horizonClntsKeyVals = new Hashtable();

	// general settings
	String viewAdministratorSessionTimeout = "viewAPISessionTimeoutMinutes";

	/**
	 * Each String field here holds a JSON attribute name, and that same name is the key used in
	 * globalParameters and the entry in attributeNames.
	 */
	String forciblyDisconnectUsersTimePolicy = "clientMaxSessionTimePolicy";
	String forciblyDisconnectUsersTimePeriod = "clientMaxSessionTimeMinutes";

	String singleSignOn = "applicationSSOTimeoutPolicy";
	String clientidleSessionTimeoutPolicy = "clientIdleSessionTimeoutPolicy";
	String clientidleSessionTimeout = "clientIdleSessionTimeoutMinutes";

	String discardSSOCredentialsTimePolicy = "desktopSSOTimeoutPolicy";
	String discardSSOCredentialsTimePeriod = "desktopSSOTimeoutMinutes";

	String enableAutomaticStatusUpdates = "enableAutomaticStatusUpdates";
	String displayPreLoginMessage = "displayPreLoginMessage";
	String preLoginMessage = "preLoginMessage";

	String displayWarningBeforeForcedLogoff = "displayWarningBeforeForcedLogoff";
	String afterWarningLogOffAfter = "forcedLogoffTimeoutMinutes";
	String forcedLogoffMessage = "forcedLogoffMessage";

	String enableWindowsServerDesktops = "enableServerInSingleUserMode";
	String cleanUpCredentialWhenTabClosedForHTMLAccess = "enableCredentialCleanupForHTMLAccess";

	String hideServerInformationInClientUserInterface = "hideServerInformationInClient";
	String hideDomainListInClientUserInterface = "hideDomainListInClient";
	String sendDomainList = "sendDomainList";

	// security
	String reauthenticateSecureTunnelConnectionsAfterNetworkInterruption = "reauthSecureTunnelAfterInterruption";

	// restricted clients
	String clientData = "clientData";
	/**
	 * These two and clientData are read from clientRestrictionConfiguration rather than
	 * generalData.
	 */
	String blockAdditionalClients = "blockAdditionalClients";
	String message = "message";

	/**
	 * The array order is the column order of the row: 23 names, of which only the first
	 * measureCount are emitted, each as its display value or - when the response lacked it.
	 */
	String[] attributeNames = { viewAdministratorSessionTimeout, forciblyDisconnectUsersTimePolicy,
			forciblyDisconnectUsersTimePeriod,

			singleSignOn, clientidleSessionTimeoutPolicy, clientidleSessionTimeout,
			discardSSOCredentialsTimePolicy, discardSSOCredentialsTimePeriod,

			enableAutomaticStatusUpdates,
			displayPreLoginMessage, preLoginMessage,

			displayWarningBeforeForcedLogoff, afterWarningLogOffAfter, forcedLogoffMessage,

			enableWindowsServerDesktops, cleanUpCredentialWhenTabClosedForHTMLAccess,

			hideServerInformationInClientUserInterface, hideDomainListInClientUserInterface, sendDomainList,

			reauthenticateSecureTunnelConnectionsAfterNetworkInterruption,

			clientData, blockAdditionalClients, message };

	static {

		// client type codes mapped to display names
		horizonClntsKeyVals.put("WINDOWS", "Horizon Client for Windows");
		horizonClntsKeyVals.put("MAC", "Horizon Client for Mac");
		horizonClntsKeyVals.put("HTMLACCESS", "Horizon Client for HTML Access");
		horizonClntsKeyVals.put("LINUX", "Horizon Client for Linux");
		horizonClntsKeyVals.put("IOS", "Horizon Client for iOS");
		horizonClntsKeyVals.put("ANDROID", "Horizon Client for Android");
		horizonClntsKeyVals.put("WINSTORE", "Horizon Client for UWP");
		horizonClntsKeyVals.put("CHROME", " Horizon Client for Chrome");
	}

	/**
	 * Field initializers such as rprtngNamePrfxCln and attributeNames run after super(args)
	 * returns and before setMeasureCount is called.
	 */
	public HrznPODGlblStgs_cf(String[] args) {

		super(args);
		setMeasureCount(measureCount);

		setConfigInfoTestFlag(true);

	}// end of constructor

	/**
	 * Reads the global settings response provided by the base class and adds
	 * one measure row with the configured attribute values.
	 * 
	 * @param paramList
	 */

	@Override
	public void computeMeasures(Hashtable paramList) {

		String methodName = "computeMeasures";

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramList, null);
		}

		try {

			// Called before urlsResponse is read; this class never assigns urlsResponse itself, so
			// the table checked below comes from the base class.
			computeValues();

			// A null table, an empty one or no entry for this key all throw; the catch below then
			// sets configError and logs, and no row is added this run.
			if (urlsResponse == null || urlsResponse.size() <= 0
					|| urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) == null) {

				throw new Exception("[" + entity + "] [" + reportingName
						+ "] skipping this run beacuse base class not provided url response" + " So, it will run at next frequency");

			}

			String jsonUrlRspns = urlsResponse.get(urlResponseKey + rprtngNamePrfxCln).toString().trim();

			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);
			}

			// A response that is blank after trim takes the same path as a missing one.
			if (jsonUrlRspns == null || jsonUrlRspns.length() <= 0) {

				throw new Exception("[" + entity + "] [" + reportingName
						+ "] skipping this run beacuse base class not provided url response" + " So, it will run at next frequency");

			}


			// A null parse result skips the whole block below, so the run ends with neither a row
			// nor an error.
			JsonObject jsonObject = getParsedJsonObject(jsonUrlRspns);
			
			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonObject: " + jsonObject, null);
			}

			if (jsonObject != null) {

				// Display values keyed by JSON attribute name; an attribute absent from the
				// response is never put, and the column loop then reports it as -.
				Hashtable globalParameters = new Hashtable();

				/*
				 * 1) attribute values from 'generalData'
				 * 2) attribute values from 'securityData'
				 * 3) attribute values from 'clientRestrictionConfiguration'
				 */
				if (jsonObject.has("generalData")) {

					// Each section is re-parsed from its JSON text; a section that parses to null
					// is skipped while the other sections are still read.
					JsonObject generalData = getParsedJsonObject(jsonObject.get("generalData").toString());

					if (generalData != null) {

						// Minute values are stored as the JsonElement itself, and the column
						// loop's toString turns a numeric 30 into 30.
						if (generalData.has(viewAdministratorSessionTimeout) 
								&& generalData.get(viewAdministratorSessionTimeout) != null) {
							
							globalParameters.put(viewAdministratorSessionTimeout, generalData.get(viewAdministratorSessionTimeout));
							
						}

						if (generalData.has(forciblyDisconnectUsersTimePolicy) 
								&& generalData.get(forciblyDisconnectUsersTimePolicy) != null) {
							
							// Gson's toString wraps a string primitive in double quotes, so they
							// are removed before the comparison; TIMEOUT_AFTER is shown as After
							// ... minutes, and any other value is shown as Never.
							String forciblyDisUsrsTimePlcy = replace(generalData.get(forciblyDisconnectUsersTimePolicy).toString(),"\"","");
							
							forciblyDisUsrsTimePlcy =forciblyDisUsrsTimePlcy.equals("TIMEOUT_AFTER") ? "After ... minutes": "Never";
							globalParameters.put(forciblyDisconnectUsersTimePolicy,forciblyDisUsrsTimePlcy);
							
						}

						if (generalData.has(forciblyDisconnectUsersTimePeriod) 
								&& generalData.get(forciblyDisconnectUsersTimePeriod) != null) {
							
							globalParameters.put(forciblyDisconnectUsersTimePeriod, generalData.get(forciblyDisconnectUsersTimePeriod));
						}

						if (generalData.has(singleSignOn) 
								&& generalData.get(singleSignOn) != null) {
							
							// Only DISABLED maps to Disabled; any other policy value is reported
							// as Enabled.
							String singleSignOnAttrValue = replace(generalData.get(singleSignOn).toString(),"\"","");
							singleSignOnAttrValue = singleSignOnAttrValue.equals("DISABLED") ? "Disabled": "Enabled";
							
							globalParameters.put(singleSignOn,singleSignOnAttrValue);
							
						}

						if (generalData.has(clientidleSessionTimeoutPolicy) 
								&& generalData.get(clientidleSessionTimeoutPolicy) != null) {
							
							String clientidleSesTimePolicyVal = replace(generalData.get(clientidleSessionTimeoutPolicy).toString(),"\"","").toString();
							clientidleSesTimePolicyVal = (clientidleSesTimePolicyVal.equals("TIMEOUT_AFTER")) ? "After ... minutes" : "Never";
									
							globalParameters.put(clientidleSessionTimeoutPolicy,clientidleSesTimePolicyVal);
							
						}

						if (generalData.has(clientidleSessionTimeout) 
								&& generalData.get(clientidleSessionTimeout) != null) {
							
							globalParameters.put(clientidleSessionTimeout, generalData.get(clientidleSessionTimeout));
							
						}

						if (generalData.has(discardSSOCredentialsTimePolicy) 
								&& generalData.get(discardSSOCredentialsTimePolicy) != null) {
							
							// Three known values are translated; a value outside them is kept as
							// received, minus its quotes.
							String disCredTp = replace(generalData.get(discardSSOCredentialsTimePolicy).toString(),"\"","").toString();

							if ("DISABLE_AFTER".equals(disCredTp)) {
								disCredTp = "After ... minutes";
							} else if ("ALWAYS_ENABLED".equals(disCredTp)) {
								disCredTp = "Never";
							} else if ("DISABLED".equals(disCredTp)) {
								disCredTp = "Disabled";
							}

							globalParameters.put(discardSSOCredentialsTimePolicy,disCredTp);
						}

						if (generalData.has(discardSSOCredentialsTimePeriod) 
								&& generalData.get(discardSSOCredentialsTimePeriod) != null) {
							
							globalParameters.put(discardSSOCredentialsTimePeriod, generalData.get(discardSSOCredentialsTimePeriod));
						}

						if (generalData.has(enableAutomaticStatusUpdates) 
								&& generalData.get(enableAutomaticStatusUpdates) != null) {
							
							// A JSON boolean true has the toString text true and gives Enabled;
							// false or any other value, including the quoted string "true", gives
							// Disabled. The Yes/No flags below follow the same rule.
							String enbAutoStsUpdatesVal = (generalData.get(enableAutomaticStatusUpdates).toString().equals("true")) ? "Enabled" : "Disabled";											
							globalParameters.put(enableAutomaticStatusUpdates, enbAutoStsUpdatesVal);
						}

						if (generalData.has(displayPreLoginMessage) 
								&& generalData.get(displayPreLoginMessage) != null) {
							
							String dplyPreLoginMsgVal = (generalData.get(displayPreLoginMessage).toString().equals("true")) ? "Yes" : "No";											
							globalParameters.put(displayPreLoginMessage, dplyPreLoginMsgVal);
						
						}

						if (generalData.has(preLoginMessage) 
								&& generalData.get(preLoginMessage) != null) {

							// In Gson's JSON text a newline is the two characters backslash and n.
							// That pair is removed first, then the quotes, so a message Hi,
							// newline, There is reported as HiThere.
							String preLogMesStr = replace(generalData.get(preLoginMessage).toString(),"\\n","");
							preLogMesStr = replace(preLogMesStr,"\"","");
														
							globalParameters.put(preLoginMessage,preLogMesStr);

						}

						if (generalData.has(displayWarningBeforeForcedLogoff) 
								&& generalData.get(displayWarningBeforeForcedLogoff) != null) {
							
							String dplyWrnBefForcedLogOffStr = generalData.get(displayWarningBeforeForcedLogoff).toString().equals("true") ? "Yes": "No";
							globalParameters.put(displayWarningBeforeForcedLogoff,dplyWrnBefForcedLogOffStr);
							
						}

						if (generalData.has(afterWarningLogOffAfter) 
								&& generalData.get(afterWarningLogOffAfter) != null) {
							
							globalParameters.put(afterWarningLogOffAfter, generalData.get(afterWarningLogOffAfter));
							
						}

						if (generalData.has(forcedLogoffMessage) 
								&& generalData.get(forcedLogoffMessage) != null) {
						
							// Cleaned the same way as preLoginMessage.
							String forcedLogOffMsgVal = replace(generalData.get(forcedLogoffMessage).toString(),"\\n","");							
							forcedLogOffMsgVal = replace(forcedLogOffMsgVal,"\"","");														
							globalParameters.put(forcedLogoffMessage, forcedLogOffMsgVal);
							
						}

						if (generalData.has(enableWindowsServerDesktops) 
								&& generalData.get(enableWindowsServerDesktops) != null) {
							
							globalParameters.put(enableWindowsServerDesktops, generalData.get(enableWindowsServerDesktops).toString().equals("true") ? "Yes" : "No");
							
						}

						if (generalData.has(cleanUpCredentialWhenTabClosedForHTMLAccess) 
								&& generalData.get(cleanUpCredentialWhenTabClosedForHTMLAccess) != null) {
							
							String cleanUpCreWhenTbClsHTMLAPIValue = (generalData.get(cleanUpCredentialWhenTabClosedForHTMLAccess).toString().equals("true")) ? "Yes" : "No";
							globalParameters.put(cleanUpCredentialWhenTabClosedForHTMLAccess, cleanUpCreWhenTbClsHTMLAPIValue);
							
						}

						if (generalData.has(hideServerInformationInClientUserInterface) 
								&& generalData.get(hideServerInformationInClientUserInterface) != null) {
							
							String hidSrvInformationInClntValue = (generalData.get(hideServerInformationInClientUserInterface).toString().equals("true")) ? "Yes" : "No";
							globalParameters.put(hideServerInformationInClientUserInterface, hidSrvInformationInClntValue);
							
						}

						if (generalData.has(hideDomainListInClientUserInterface) 
								&& generalData.get(hideDomainListInClientUserInterface) != null) {
							
							String hidDomainListInClntValue = (generalData.get(hideDomainListInClientUserInterface).toString().equals("true")) ? "Yes" : "No";
							globalParameters.put(hideDomainListInClientUserInterface, hidDomainListInClntValue);
							
						}

						if (generalData.has(sendDomainList) 
								&& generalData.get(sendDomainList) != null) {
							
							String sendDomainListInClntValue = (generalData.get(sendDomainList).toString().equals("true")) ? "Yes" : "No";
							globalParameters.put(sendDomainList, sendDomainListInClntValue);
							
						}
					}

				} // if generalData

				if (jsonObject.has("securityData")) {

					// Only the secure-tunnel reauthentication flag is read from this section; true
					// gives Yes and anything else gives No.
					JsonObject securityData = getParsedJsonObject(jsonObject.get("securityData").toString());

					if (securityData != null 
							&& securityData.has(reauthenticateSecureTunnelConnectionsAfterNetworkInterruption)
							&& securityData.get(reauthenticateSecureTunnelConnectionsAfterNetworkInterruption) != null) {

						String reAuthSecTnlConAftNetIntChkValue = (securityData.get(reauthenticateSecureTunnelConnectionsAfterNetworkInterruption).toString().equals("true")) ? "Yes": "No";
								
						globalParameters.put(reauthenticateSecureTunnelConnectionsAfterNetworkInterruption,reAuthSecTnlConAftNetIntChkValue);

					}
				} // if securityData

				if (jsonObject.has("clientRestrictionConfiguration")) {

					JsonObject clientRestrictionConfiguration = getParsedJsonObject(jsonObject.get("clientRestrictionConfiguration").toString());
					if (clientRestrictionConfiguration != null) {

						if (clientRestrictionConfiguration.has("clientData") && clientRestrictionConfiguration.get("clientData") != null) {

							// Each element must be a JSON object; the cast below throws for any
							// other element, and the outer catch then abandons the whole run.
							JsonArray clientDataArray = getParsedJsonArray(clientRestrictionConfiguration.get("clientData").toString());
							
							StringBuilder strG = null;
							if (clientDataArray != null && clientDataArray.size() != 0) {

								ArrayList jsnObjVal = new ArrayList();

								for (int i = 0; i < clientDataArray.size(); i++) {

									JsonObject typeVal = (JsonObject) clientDataArray.get(i);

									// Entries lacking type or version are skipped rather than
									// reported with a placeholder.
									if (typeVal.has("type") && typeVal.get("type") != null 
											&& typeVal.has("version") && typeVal.get("version") != null) {

										// Quotes are stripped from type so it matches the table
										// keys. The version is appended through toString, so a
										// string version keeps its quotes until the replace on the
										// joined text.
										String type = replace(typeVal.get("type").toString(),"\"","");
										
										// only known client types are reported
										if(horizonClntsKeyVals.get(type)!=null){
											jsnObjVal.add(horizonClntsKeyVals.get(type) + " : " + typeVal.get("version"));
										}
									}
									
								}

								// Sorting by the natural String order of the finished text makes
								// the output independent of array order; with MAC 5.1 and WINDOWS
								// 5.0 in either order, the MAC entry comes first, then " , ", then
								// the WINDOWS entry.
								Collections.sort(jsnObjVal);
								
								if(jsnObjVal.size() > 0){
									
									strG = new StringBuilder();
									
									for(int r =0; r < jsnObjVal.size(); r++){
										
										strG.append(jsnObjVal.get(r));
										
										if(r < (jsnObjVal.size() -1)){
											strG.append(" , ");
										}
									}
								}
								
							}
							// strG is still null when the array was empty or every entry was
							// dropped, so clientData is then reported as -.
							if (strG != null) {
								String clientDatStr = replace(strG.toString(),"\"","");												
								globalParameters.put(clientData, clientDatStr);

							}
						}

						if (clientRestrictionConfiguration.has(blockAdditionalClients) 
								&& clientRestrictionConfiguration.get(blockAdditionalClients) != null) {
							
							String blkAddClntValue = (clientRestrictionConfiguration.get(blockAdditionalClients).toString().equals("true")) ? "Yes" : "No";											
							globalParameters.put(blockAdditionalClients, blkAddClntValue);
							
						}
						if (clientRestrictionConfiguration.has(message) && clientRestrictionConfiguration.get(message) != null) {
							String msgStr = replace(clientRestrictionConfiguration.get(message).toString(),"\\n","");
							msgStr = replace(msgStr,"\"","");
														
							globalParameters.put(message, msgStr);

						}

					}
				} // if clientRestrictionConfiguration

				ArrayList curMsrs = new ArrayList();
				// Iterating attributeNames rather than globalParameters keeps the columns fixed
				// whatever the response contained; indexes at or beyond measureCount are skipped.
				for (int j = 0; j < attributeNames.length; j++) {

					String ivmAttVal = "-";

					if (globalParameters.get(attributeNames[j]) != null) {
						ivmAttVal = globalParameters.get(attributeNames[j]).toString();
					}

					if (j < measureCount) {
						curMsrs.add(ivmAttVal);
					}

				}

				if (isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "curMsrs: " + curMsrs, null);
				}

				// Only reached when the response parsed to an object, so each successful run adds
				// exactly one row.
				addNewMeasure(curMsrs);

			} // end of jsonObject

		} catch (Exception e) {

			// Every exception thrown in the try ends here whatever its cause. configError is set,
			// and outside debug mode the fixed message below is written instead of the exception
			// text.
			configError = true;
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			} else {

				logToErrorFile("Error", entity,
						"[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response"
								+ " So, it will run at next frequency.");

			}

		}

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}

	}

	/**
	 * Prints a debug line prefixed with the current date and time; when an
	 * exception is given, its message is printed and its stack trace goes to
	 * standard error.
	 */

	private static void logForDebug(String logLvl, String currntClassName, String methodName, String dbgMsg, Throwable e) {

		try {

			// A new formatter per call, because SimpleDateFormat is not thread-safe and this
			// static method could be reached from several instances.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String date = sdf.format(new Date());

			if (e == null) {

				System.out.println(date + " : " + logLvl + " : " + currntClassName + ": " + methodName + " : " + dbgMsg);

			} else {
				System.out.println(date + " : " + logLvl + " : " + currntClassName + ": " + methodName + " : " + e.getMessage());
				e.printStackTrace(System.err);

			}

		} catch (Exception ex) {

			// Logging failures are printed but not rethrown, so a debug call cannot abort
			// computeMeasures.
			ex.printStackTrace(System.err);

		}
	}

	/**
	 * Standalone entry point. It prints the expected argument form and builds an instance. It then
	 * sets reportingName and the debug flags from the parsed arguments and runs computeMeasures
	 * once with an empty parameter table.
	 */
	public static void main(String args[]) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava HrznPODGlblStgs_cf \"-Connection_server_name\" \"<Connectionservername>\""
				+ " \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\""
				+ " \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

		HrznPODGlblStgs_cf hrznPODGlblStgs = new HrznPODGlblStgs_cf(args);
		hrznPODGlblStgs.reportingName = hrznPODGlblStgs.getValueForParam("reportingName");
		// Boolean.valueOf is true only for the text true in any letter case, so any other value,
		// null included, leaves debugging off.
		isDebug = Boolean.valueOf(hrznPODGlblStgs.getValueForParam("isDebug"));
		isDebug_methodEntryExit = Boolean.valueOf(hrznPODGlblStgs.getValueForParam("isDebug_methodEntryExit"));

		// The base class keeps separate static flags of the same names; both pairs are set so they
		// agree.
		VMwareHrznPodConfigBase.isDebug = isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;

		hrznPODGlblStgs.computeMeasures(new Hashtable());
	}
}// end of class
