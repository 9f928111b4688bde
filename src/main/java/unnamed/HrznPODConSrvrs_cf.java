/*
 * Turns connection-server configuration JSON into one row of display values per server. After
 * computeValues runs, it reads three JSON responses from the inherited urlsResponse table: the
 * server list, the unauthenticated-access users and the RADIUS authenticators. The two lookup
 * responses become id-to-name tables first. Then each server object's general, authentication and
 * backup sections are flattened into a Hashtable of display strings keyed by JSON field name. That
 * table is read in attributeNames order, with "-" for any absent value, and the row goes to
 * addNewMeasure under the server's name. A missing or empty response aborts the run with
 * configError set.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Declares no response or output storage of its own: urlsResponse, entity, reportingName,
 * measureCount and configError are all inherited from VMwareHrznPodConfigBase.
 */
public class HrznPODConSrvrs_cf extends VMwareHrznPodConfigBase {

    /**
     * Serves both as the tag in debug lines and as the prefix of the three urlsResponse keys
     * below, so renaming the class changes which response entries are looked up.
     */
    private static final String currntClassName = HrznPODConSrvrs_cf.class.getSimpleName();
    /**
     * Both debug flags are static and default to off; main sets them from the command line and
     * copies them into the base class's flags of the same names.
     */
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";
    /**
     * Placeholder written for every measure that has no value in the current server's collection.
     */
    private static final String CONST_HYPEN = "-";
    /**
     * Field initialisers run after the superclass constructor returns, so this captures
     * reportingName as it stood then; a later assignment to reportingName, as main makes, does not
     * change this suffix.
     */
    String rprtngNamePrfxCln = ":" + reportingName;

    /**
     * With the suffix appended, the lookup key is, for example, "HrznPODConSrvrs_cf1:" followed by
     * the reporting name; "1" selects the server list read by computeMeasures.
     */
    private static final String urlResponseKey = currntClassName + "1";
    /**
     * Key for the response that getunAuthUsrsDtls turns into a userId-to-loginName table.
     */
    private static final String unAuthAcsUsrUrlRspKey = currntClassName + "2";
    /**
     * Key for the response that getRadsAuthctrsDtls turns into an id-to-label table.
     */
    private static final String radAuthrUrlRspKey = currntClassName + "3";

    /**
     * Maps the ldapBackupFrequencyTime codes to display text; the table is filled once when the
     * class loads and is only read afterwards. A code missing from it gives no value, so the
     * measure shows "-".
     */
    private static Hashtable backUpFrqncy = new Hashtable();
    static {
        backUpFrqncy.put("HOUR_1", "Every hour");
        backUpFrqncy.put("HOUR_6", "Every 6 hours");
        backUpFrqncy.put("HOUR_12", "Every 12 hours");
        backUpFrqncy.put("DAY_1", "Every day");
        backUpFrqncy.put("DAY_2", "Every 2 days");
        backUpFrqncy.put("WEEK_1", "Every 1 week");
        backUpFrqncy.put("WEEK_2", "Every 2 weeks");
        backUpFrqncy.put("HOUR_0", "Never");
    }

    //General Details measurs.
    String tags = "tags";
    /**
     * Each String field here holds the JSON key read from the response, and the same string is the
     * key in tmpMsrsCollection; its position in attributeNames fixes the column the value lands
     * in.
     */
    String state = "enabled";
    /**
     * The JSON flag says whether the tunnel is bypassed, so computeMeasures reports the opposite
     * value under this key.
     */
    String useSecureTunnelConnectionToMachine = "bypassTunnel";
    String externalURL = "externalURL";
    String usePcoipSecureGatewayForPcoipConnectionsToMachine = "bypassPCoIPGateway";
    String pcoipExternalURL = "externalPCoIPURL";
    String blastSecureGateway = "bypassAppBlastGateway";
    String blastExternalURL = "externalAppblastURL";
    //End of General Details measurs.

    //Authentication Details measurs.
    String delegationOfAuthenticationToVmwareHorizon_SAML = "samlSupport";
    String enableWorkspaceONEMode = "workspaceOneModeEnabled";
    String workspaceONEServerHostname = "workspaceOneHostName";
    String blockConnectionsFromClientsThatDontSupportWorkspaceONEMode = "workspaceOneBlockOldClients";
    String smartCardAuthenticationForUsers = "smartCardSupport";
    String disconnectUserSessionsOnSmartCardRemoval = "logoffWhenRemoveSmartCard";
    String allowSmartCardUserNameHints = "enableSmartCardUserNameHint";
    /**
     * Not read from the JSON under this name; it only keys the value derived from
     * unauthenticatedAccessConfig's "enabled" flag.
     */
    String unauthenticatedAccess = "UnauthenticatedAccess";
    /**
     * Read from the unauthenticatedAccessConfig object, together with defaultUser,
     * clientPuzzleDifficulty and blockUnsupportedClients.
     */
    String defaultSessionTimeout = "userIdleTimeout";
    String defaultUnauthenticatedAccessUser = "defaultUser";
    String loginDecelerationLevel = "clientPuzzleDifficulty";
    String blockNonCompliantClients = "blockUnsupportedClients";
    /**
     * Also not a JSON key; it holds "Disabled", "RADIUS" or the rsaSecureIdConfig label, worked
     * out from two separate config objects.
     */
    String twoFactorAuthentication = "twoFactorAuthentication";
    /**
     * This key and the two after it are read from the radiusConfig object inside authentication.
     */
    String enforceTwoFactorandWindowsUsernameMatching = "radiusNameMapping";
    String useSameUsernamePasswordForRadiusandWindowsAuthentication = "radiusSSO";
    String radiusAuthenticator = "radiusAuthenticator";
    String smartCardAuthenticationForAdministrators = "smartCardSupportForAdmin";
    //End of Authentication Details measurs.

    //Backup Details measurs.
    String automaticBackupFrequency = "ldapBackupFrequencyTime";
    /**
     * The backup offset and max-number values are stored as the raw JSON elements, with no
     * mapping.
     */
    String backupTimeOffset = "ldapBackupTimeOffset";
    String maxNumberOfBackups = "ldapBackupMaxNumber";
    String folderLocation = "ldapBackupFolder";
    //End of Backup Details measurs.

    String[] attributeNames = new String[]{
            //General Details measurs.
            tags, state, useSecureTunnelConnectionToMachine, externalURL, usePcoipSecureGatewayForPcoipConnectionsToMachine, pcoipExternalURL, blastSecureGateway, blastExternalURL,
            //Authentication Details measurs.
            delegationOfAuthenticationToVmwareHorizon_SAML, enableWorkspaceONEMode, workspaceONEServerHostname, blockConnectionsFromClientsThatDontSupportWorkspaceONEMode,
            smartCardAuthenticationForUsers, disconnectUserSessionsOnSmartCardRemoval, allowSmartCardUserNameHints, unauthenticatedAccess, defaultSessionTimeout, defaultUnauthenticatedAccessUser,
            loginDecelerationLevel, blockNonCompliantClients, twoFactorAuthentication, enforceTwoFactorandWindowsUsernameMatching, useSameUsernamePasswordForRadiusandWindowsAuthentication,
            radiusAuthenticator, smartCardAuthenticationForAdministrators,
            //Backup Details measurs.
            automaticBackupFrequency, backupTimeOffset, maxNumberOfBackups, folderLocation
    };

    /**
     * Hands the command-line arguments to the base class, then passes the inherited measureCount
     * to setMeasureCount and sets the config-info flag. Each row built in computeMeasures is
     * capped at measureCount values.
     */
    public HrznPODConSrvrs_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable paramList) {
        final String methodName = "computeMeasures";
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramList, null);
        }
        try {
            // Runs before urlsResponse is inspected, so the checks below see whatever state
            // computeValues leaves behind.
            computeValues();

            // An absent table, an empty table or an absent server-list entry all abort the run by
            // jumping to the catch block.
            if (urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) == null) {
                throw new Exception("[" + entity + "] [" + reportingName
                        + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
            }
            String jsonUrlRspns = urlsResponse.get(urlResponseKey + rprtngNamePrfxCln).toString().trim();
            if (isDebug) {
                logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);
            }
            if (jsonUrlRspns == null || jsonUrlRspns.length() <= 0) {
                throw new Exception("[" + entity + "] [" + reportingName
                        + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
            }
            // A null or empty array adds no rows and raises no error. In that case the two lookup
            // responses are never read either.
            JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);
            if (isDebug) {
                logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: " + jsonArray, null);
            }
            if (jsonArray != null && jsonArray.size() > 0) {
                // Both lookup tables are built once per run, before the loop, so a missing lookup
                // response throws before any row reaches addNewMeasure.
                Hashtable radsAuthDtls = getRadsAuthctrsDtls();
                Hashtable unAuthUsrDtls = getunAuthUsrsDtls();
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Reset for every server, so a server without a "name" is reported under an
                    // empty descriptor rather than the previous server's name.
                    String curDescriptor = "";
                    // Collects the display values for one server only; any attribute not put here
                    // is written as "-".
                    Hashtable tmpMsrsCollection = new Hashtable();
                    JsonObject crntJsonObj = (JsonObject) jsonArray.get(i);
                    if (isDebug) {
                        logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: " + crntJsonObj, null);
                    }

                    // here is General details measurs.
                    if (crntJsonObj.has("general")) {
                        // The section is re-parsed from its JSON text, so a null result from
                        // getParsedJsonObject simply skips the whole general block.
                        JsonObject generalJsonObj = getParsedJsonObject(crntJsonObj.get("general").toString());
                        if (generalJsonObj != null) {

                            if (generalJsonObj.has("name") && generalJsonObj.get("name") != null) {
                                // Gson's toString keeps the quotes around a string value, which
                                // replace removes; for example "cs-01" with quotes becomes cs-01.
                                curDescriptor = replace(generalJsonObj.get("name").toString(), "\"", "").toString();
                            }
                            if (generalJsonObj.has(tags)) {
                                StringBuilder tmpTags = null;
                                final JsonElement generalJsonElmnt = generalJsonObj.get(tags);
                                // An empty tags array leaves tmpTags null, so nothing is stored
                                // and the tags measure shows "-".
                                if (generalJsonElmnt != null && generalJsonElmnt.toString().length() > 0) {
                                    JsonArray generalJsonArray = getParsedJsonArray(generalJsonElmnt.toString());
                                    if (generalJsonArray != null && generalJsonArray.size() != 0) {
                                        ArrayList<String> tmpTagsList = new ArrayList();
                                        for (int j = 0; j < generalJsonArray.size(); j++) {
                                            if (generalJsonArray.get(j) != null) {
                                                tmpTagsList.add(replace(generalJsonArray.get(j).toString(), "\"", ""));
                                            }
                                        }
                                        // Joins the quote-stripped tags with " , " and adds no
                                        // separator after the last one; for example ["a","b"]
                                        // becomes "a , b".
                                        for (int j = 0; j < tmpTagsList.size(); j++) {
                                            if (tmpTags == null) {
                                                tmpTags = new StringBuilder();
                                            }
                                            tmpTags.append(tmpTagsList.get(j));
                                            if (j < tmpTagsList.size() - 1) {
                                                tmpTags.append(" , ");
                                            }
                                        }
                                    }
                                    if (tmpTags != null) {
                                        tmpMsrsCollection.put(tags, tmpTags.toString());
                                    }
                                }
                            }
                            if (generalJsonObj.has(state) && generalJsonObj.get(state) != null) {
                                // Only the exact JSON text true counts as enabled; false or any
                                // other value is reported as "Disabled".
                                tmpMsrsCollection.put(state, (generalJsonObj.get(state).toString().equals("true") ? "Enabled" : "Disabled"));
                            }

                            if (generalJsonObj.has(useSecureTunnelConnectionToMachine) && generalJsonObj.get(useSecureTunnelConnectionToMachine) != null) {
                                // Inverted because the JSON flag records a bypass: bypassTunnel
                                // true is reported as "false", and false or any other value as
                                // "true".
                                tmpMsrsCollection.put(useSecureTunnelConnectionToMachine, ((generalJsonObj.get(useSecureTunnelConnectionToMachine).toString().equals("true"))
                                        ? "false" : "true"));
                            }

                            if (generalJsonObj.has(externalURL) && generalJsonObj.get(externalURL) != null) {
                                tmpMsrsCollection.put(externalURL, replace(generalJsonObj.get(externalURL).toString(), "\"", ""));
                            }

                            if (generalJsonObj.has(usePcoipSecureGatewayForPcoipConnectionsToMachine) && generalJsonObj.get(usePcoipSecureGatewayForPcoipConnectionsToMachine) != null) {
                                // Same inversion as the tunnel flag: bypassPCoIPGateway true is
                                // reported as "false", and any other value as "true".
                                tmpMsrsCollection.put(usePcoipSecureGatewayForPcoipConnectionsToMachine,
                                        ((generalJsonObj.get(usePcoipSecureGatewayForPcoipConnectionsToMachine).toString().equals("true"))
                                                ? "false" : "true"));
                            }

                            if (generalJsonObj.has(pcoipExternalURL) && generalJsonObj.get(pcoipExternalURL) != null) {
                                tmpMsrsCollection.put(pcoipExternalURL, replace(generalJsonObj.get(pcoipExternalURL).toString(), "\"", ""));
                            }

                            if (generalJsonObj.has(blastSecureGateway) && generalJsonObj.get(blastSecureGateway) != null) {
                                // Values other than true and false are kept as their raw JSON
                                // text.
                                String blastScrtGtwy = generalJsonObj.get(blastSecureGateway).toString();
                                if (blastScrtGtwy.equals("true")) {
                                    blastScrtGtwy = "Do not use Blast Secure Gateway";
                                } else if (blastScrtGtwy.equals("false")) {
                                    blastScrtGtwy = "Use Blast Secure Gateway for all Blast connections to machine";
                                }
                                // the HTML-access-only flag overrides the gateway setting above
                                if (generalJsonObj.has("directHTMLABSG") && generalJsonObj.get("directHTMLABSG") != null && generalJsonObj.get("directHTMLABSG").toString().equals("true")) {
                                    blastScrtGtwy = "Use Blast Secure Gateway for only HTML Access connections to machine";
                                }
                                tmpMsrsCollection.put(blastSecureGateway, blastScrtGtwy);
                            }

                            if (generalJsonObj.has(blastExternalURL) && generalJsonObj.get(blastExternalURL) != null) {
                                tmpMsrsCollection.put(blastExternalURL, replace(generalJsonObj.get(blastExternalURL).toString(), "\"", ""));
                            }
                        }
                    }

                    // here is Authentication details measurs.
                    if (crntJsonObj.has("authentication")) {
                        JsonObject authJsonObj = getParsedJsonObject(crntJsonObj.get("authentication").toString());
                        if (authJsonObj != null) {

                            if (authJsonObj.has("samlConfig") && authJsonObj.get("samlConfig") != null) {
                                // samlSupport and the Workspace ONE fields sit one and two levels
                                // down, inside samlConfig and samlConfig.workspaceOneData.
                                JsonObject samlConfigJsonObj = getParsedJsonObject(authJsonObj.get("samlConfig").toString());
                                if (samlConfigJsonObj != null) {

                                    if (samlConfigJsonObj.has(delegationOfAuthenticationToVmwareHorizon_SAML)
                                            && samlConfigJsonObj.get(delegationOfAuthenticationToVmwareHorizon_SAML) != null) {
                                        String dlgtnOfAthntcn = replace(samlConfigJsonObj.get(delegationOfAuthenticationToVmwareHorizon_SAML).toString(), "\"", "").trim();
                                        // Quotes are stripped and the value trimmed before
                                        // matching; the MULTI_ and plain forms map to the same
                                        // label, and any other value is reported as it stands.
                                        if (dlgtnOfAthntcn.equals("MULTI_ENABLED") || dlgtnOfAthntcn.equals("ENABLED")) {
                                            dlgtnOfAthntcn = "Allowed";
                                        } else if (dlgtnOfAthntcn.equals("DISABLED")) {
                                            dlgtnOfAthntcn = "Disabled";
                                        } else if (dlgtnOfAthntcn.equals("MULTI_REQUIRED") || dlgtnOfAthntcn.equals("REQUIRED")) {
                                            dlgtnOfAthntcn = "Required";
                                        }
                                        tmpMsrsCollection.put(delegationOfAuthenticationToVmwareHorizon_SAML, dlgtnOfAthntcn);
                                    }

                                    if (samlConfigJsonObj.has("workspaceOneData") && samlConfigJsonObj.get("workspaceOneData") != null) {
                                        JsonObject workspaceOneJsonObj = getParsedJsonObject(samlConfigJsonObj.get("workspaceOneData").toString());
                                        if (workspaceOneJsonObj != null) {

                                            if (workspaceOneJsonObj.has(enableWorkspaceONEMode) && workspaceOneJsonObj.get(enableWorkspaceONEMode) != null) {
                                                // Stores the JsonElement itself, not a string. The
                                                // fill loop's toString then gives its JSON text, for
                                                // example true for a boolean.
                                                tmpMsrsCollection.put(enableWorkspaceONEMode, workspaceOneJsonObj.get(enableWorkspaceONEMode));
                                            }
                                            if (workspaceOneJsonObj.has(workspaceONEServerHostname) && workspaceOneJsonObj.get(workspaceONEServerHostname) != null) {
                                                tmpMsrsCollection.put(workspaceONEServerHostname, replace(workspaceOneJsonObj.get(workspaceONEServerHostname).toString(), "\"", ""));
                                            }
                                            if (workspaceOneJsonObj.has(blockConnectionsFromClientsThatDontSupportWorkspaceONEMode)
                                                    && workspaceOneJsonObj.get(blockConnectionsFromClientsThatDontSupportWorkspaceONEMode) != null) {
                                                tmpMsrsCollection.put(blockConnectionsFromClientsThatDontSupportWorkspaceONEMode,
                                                        workspaceOneJsonObj.get(blockConnectionsFromClientsThatDontSupportWorkspaceONEMode));
                                            }
                                        }
                                    }
                                }
                            }

                            if (authJsonObj.has(smartCardAuthenticationForUsers) && authJsonObj.get(smartCardAuthenticationForUsers) != null) {
                                String smrtCrdAthntcnForUsers = replace(authJsonObj.get(smartCardAuthenticationForUsers).toString(), "\"", "");
                                // OFF, OPTIONAL and REQUIRED become display labels; any other
                                // value passes through without its quotes.
                                if (smrtCrdAthntcnForUsers.equals("OFF")) {
                                    smrtCrdAthntcnForUsers = "Not Allowed";
                                } else if (smrtCrdAthntcnForUsers.equals("OPTIONAL")) {
                                    smrtCrdAthntcnForUsers = "Optional";
                                } else if (smrtCrdAthntcnForUsers.equals("REQUIRED")) {
                                    smrtCrdAthntcnForUsers = "Required";
                                }
                                tmpMsrsCollection.put(smartCardAuthenticationForUsers, smrtCrdAthntcnForUsers);
                            }

                            if (authJsonObj.has(disconnectUserSessionsOnSmartCardRemoval) && authJsonObj.get(disconnectUserSessionsOnSmartCardRemoval) != null) {
                                // Stored as the raw JsonElement, so the row shows its JSON text.
                                tmpMsrsCollection.put(disconnectUserSessionsOnSmartCardRemoval, authJsonObj.get(disconnectUserSessionsOnSmartCardRemoval));
                            }

                            if (authJsonObj.has(allowSmartCardUserNameHints) && authJsonObj.get(allowSmartCardUserNameHints) != null) {
                                tmpMsrsCollection.put(allowSmartCardUserNameHints, authJsonObj.get(allowSmartCardUserNameHints));
                            }

                            if (authJsonObj.has("unauthenticatedAccessConfig") && authJsonObj.get("unauthenticatedAccessConfig") != null) {
                                JsonObject unAuthJsonObj = getParsedJsonObject(authJsonObj.get("unauthenticatedAccessConfig").toString());

                                if (unAuthJsonObj.has("enabled") && unAuthJsonObj.get("enabled") != null) {
                                    // Same rule as the general state flag: only the JSON text true
                                    // reads as "Enabled".
                                    tmpMsrsCollection.put(unauthenticatedAccess, (unAuthJsonObj.get("enabled").toString().equals("true") ? "Enabled" : "Disabled"));
                                }
                                if (unAuthJsonObj.has(defaultUnauthenticatedAccessUser) && unAuthJsonObj.get(defaultUnauthenticatedAccessUser) != null) {
                                    // The JSON text of defaultUser must match a key in
                                    // unAuthUsrDtls. Both sides come from JsonElement.toString, so
                                    // a string id keeps its quotes on both sides and still
                                    // matches.
                                    String userName = unAuthJsonObj.get(defaultUnauthenticatedAccessUser).toString().trim();
                                    String usrname = null;
                                    if (unAuthUsrDtls.get(userName) != null) {
                                        usrname = unAuthUsrDtls.get(userName).toString();
                                    }
                                    // An id with no entry in the lookup table stores nothing, so
                                    // the row shows "-" rather than the raw id.
                                    if (usrname != null) {
                                        tmpMsrsCollection.put(defaultUnauthenticatedAccessUser, usrname);
                                    }
                                }
                                if (unAuthJsonObj.has(loginDecelerationLevel) && unAuthJsonObj.get(loginDecelerationLevel) != null) {
                                    String lgnDcltnLvl = unAuthJsonObj.get(loginDecelerationLevel).toString();
                                    // Only the three listed values get a label; any other
                                    // difficulty value is reported as its raw JSON text.
                                    if (lgnDcltnLvl.equals("14")) {
                                        lgnDcltnLvl = "Low";
                                    } else if (lgnDcltnLvl.equals("21")) {
                                        lgnDcltnLvl = "Medium";
                                    } else if (lgnDcltnLvl.equals("31")) {
                                        lgnDcltnLvl = "High";
                                    }
                                    tmpMsrsCollection.put(loginDecelerationLevel, lgnDcltnLvl);
                                }
                                if (unAuthJsonObj.has(defaultSessionTimeout) && unAuthJsonObj.get(defaultSessionTimeout) != null) {
                                    tmpMsrsCollection.put(defaultSessionTimeout, unAuthJsonObj.get(defaultSessionTimeout));
                                }
                                if (unAuthJsonObj.has(blockNonCompliantClients) && unAuthJsonObj.get(blockNonCompliantClients) != null) {
                                    tmpMsrsCollection.put(blockNonCompliantClients, unAuthJsonObj.get(blockNonCompliantClients));
                                }
                            }
                            if (authJsonObj.has(smartCardAuthenticationForAdministrators) && authJsonObj.get(smartCardAuthenticationForAdministrators) != null) {
                                // Uses the same OFF, OPTIONAL and REQUIRED mapping as the user
                                // smart-card setting, on the admin field.
                                String smrtCardAthntcnForAdmins = replace(authJsonObj.get(smartCardAuthenticationForAdministrators).toString(), "\"", "");
                                if (smrtCardAthntcnForAdmins.equals("OFF")) {
                                    smrtCardAthntcnForAdmins = "Not Allowed";
                                } else if (smrtCardAthntcnForAdmins.equals("OPTIONAL")) {
                                    smrtCardAthntcnForAdmins = "Optional";
                                } else if (smrtCardAthntcnForAdmins.equals("REQUIRED")) {
                                    smrtCardAthntcnForAdmins = "Required";
                                }
                                tmpMsrsCollection.put(smartCardAuthenticationForAdministrators, smrtCardAthntcnForAdmins);
                            }
                        }
                        // Starts as "Disabled" and stays so unless one of the enabled flags below
                        // is the JSON text true.
                        String twoFactorAthtcn = "Disabled";
                        if (authJsonObj.has("radiusConfig")) {
                            JsonObject tmpJsonObj = getParsedJsonObject(authJsonObj.get("radiusConfig").toString());
                            if (tmpJsonObj != null) {
                                if (tmpJsonObj.has(enforceTwoFactorandWindowsUsernameMatching)
                                        && tmpJsonObj.get(enforceTwoFactorandWindowsUsernameMatching) != null) {
                                    tmpMsrsCollection.put(enforceTwoFactorandWindowsUsernameMatching, tmpJsonObj.get(enforceTwoFactorandWindowsUsernameMatching));
                                }
                                if (tmpJsonObj.has(useSameUsernamePasswordForRadiusandWindowsAuthentication)
                                        && tmpJsonObj.get(useSameUsernamePasswordForRadiusandWindowsAuthentication) != null) {
                                    tmpMsrsCollection.put(useSameUsernamePasswordForRadiusandWindowsAuthentication, tmpJsonObj.get(useSameUsernamePasswordForRadiusandWindowsAuthentication));
                                }
                                if (tmpJsonObj.has(radiusAuthenticator) && tmpJsonObj.get(radiusAuthenticator) != null) {
                                    String radsAthctrsName = null;
                                    String tmpRadsAthctrsName = tmpJsonObj.get(radiusAuthenticator).toString();
                                    // Same lookup rule as the default user: the authenticator's
                                    // JSON text must equal a key built by getRadsAuthctrsDtls,
                                    // otherwise nothing is stored.
                                    if (radsAuthDtls.get(tmpRadsAthctrsName) != null) {
                                        radsAthctrsName = radsAuthDtls.get(tmpRadsAthctrsName).toString();
                                    }
                                    if (radsAthctrsName != null) {
                                        tmpMsrsCollection.put(radiusAuthenticator, radsAthctrsName);
                                    }
                                }
                                if (tmpJsonObj.has("radiusEnabled") && tmpJsonObj.get("radiusEnabled") != null
                                        && tmpJsonObj.get("radiusEnabled").toString().equals("true")) {
                                    twoFactorAthtcn = "RADIUS";
                                }
                            }
                        }
                        // Checked after radiusConfig, so when both are enabled the
                        // rsaSecureIdConfig label overwrites "RADIUS".
                        if (authJsonObj.has("rsaSecureIdConfig")) {
                            JsonObject tmpJsonObj = getParsedJsonObject(authJsonObj.get("rsaSecureIdConfig").toString());
                            if (tmpJsonObj != null && tmpJsonObj.has("secureIdEnabled") && tmpJsonObj.get("secureIdEnabled") != null
                                    && tmpJsonObj.get("secureIdEnabled").toString().equals("true")) {
                                twoFactorAthtcn = "RSA SecurID";
                            }
                        }
                        // Written for every server that has an authentication section, so this
                        // measure is never "-" for such a server.
                        tmpMsrsCollection.put(twoFactorAuthentication, twoFactorAthtcn);
                    }

                    // here is Backup details measurs.
                    if (crntJsonObj.has("backup")) {
                        JsonObject backupJsonObj = getParsedJsonObject(crntJsonObj.get("backup").toString());
                        if (backupJsonObj != null) {
                            if (backupJsonObj.has(automaticBackupFrequency) && backupJsonObj.get(automaticBackupFrequency) != null) {
                                // The frequency code is stripped of quotes and looked up in
                                // backUpFrqncy; for example, "DAY_1" becomes "Every day". An
                                // unknown code leaves the measure as "-".
                                String backupFrqn = replace(backupJsonObj.get(automaticBackupFrequency).toString(), "\"", "");
                                if (backUpFrqncy.get(backupFrqn) != null) {
                                    tmpMsrsCollection.put(automaticBackupFrequency, backUpFrqncy.get(backupFrqn).toString());
                                }
                            }
                            if (backupJsonObj.has(backupTimeOffset) && backupJsonObj.get(backupTimeOffset) != null) {
                                tmpMsrsCollection.put(backupTimeOffset, backupJsonObj.get(backupTimeOffset));
                            }
                            if (backupJsonObj.has(maxNumberOfBackups) && backupJsonObj.get(maxNumberOfBackups) != null) {
                                tmpMsrsCollection.put(maxNumberOfBackups, backupJsonObj.get(maxNumberOfBackups));
                            }
                            if (backupJsonObj.has(folderLocation) && backupJsonObj.get(folderLocation) != null) {
                                String fldrLctn = replace(backupJsonObj.get(folderLocation).toString(), "\"", "");
                                // The Java literals mean two backslashes and one. This turns the
                                // doubled backslashes of JSON escaping back into single ones, so a
                                // folder written as C:\\backup in the JSON text becomes C:\backup.
                                fldrLctn = replace(fldrLctn, "\\\\", "\\");
                                tmpMsrsCollection.put(folderLocation, fldrLctn);
                            }
                        }
                    }

                    //Fill msrs for current instance.
                    String curMsrVal = CONST_HYPEN;
                    ArrayList<String> curMsrs = new ArrayList();
                    // Walks attributeNames in declared order, so that array sets the column order.
                    // With 29 names and a measureCount of, say, 25, the last four backup values
                    // would be dropped.
                    for (int j = 0; j < attributeNames.length; j++) {
                        curMsrVal = CONST_HYPEN;
                        if (tmpMsrsCollection.get(attributeNames[j]) != null) {
                            curMsrVal = tmpMsrsCollection.get(attributeNames[j]).toString();
                        }
                        if (j < measureCount) {
                            curMsrs.add(curMsrVal);
                        }
                    }
                    if (isDebug) {
                        logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs, null);
                    }
                    // Called once per server inside the loop. If a later server throws, the rows
                    // already passed here for earlier servers have already been handed over.
                    addNewMeasure(curDescriptor, curMsrs);
                }
            }
        } catch (Exception e) {
            // Every failure path, including the skip exceptions thrown above, ends here with
            // configError set to true.
            configError = true;
            if (isDebug) {
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
            } else {
                // Outside debug mode the same fixed "skipping this run" text is logged whatever
                // the exception was; its message and stack trace appear only when isDebug is on.
                logToErrorFile("Error", entity, "[" + entity + "] [" + reportingName
                        + "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");//Just specify readable msg.
            }
        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        }
    }

    /**
     * Builds a table from each authenticator's id JSON text to its general.label, with quotes
     * stripped. Entries lacking either part are skipped, and a repeated id keeps the last label.
     * Throws, aborting computeMeasures, when the response is absent or blank.
     */
    private Hashtable getRadsAuthctrsDtls() throws Exception {
        final String methodName = "getRadsAuthctrsDtls";
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        }
        Hashtable radsAuthDtls = new Hashtable();
        if (urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(radAuthrUrlRspKey + rprtngNamePrfxCln) == null) {
            throw new Exception("[" + entity + "] [" + reportingName
                    + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
        }
        String jsonUrlRspns = urlsResponse.get(radAuthrUrlRspKey + rprtngNamePrfxCln).toString().trim();
        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);
        }
        if (jsonUrlRspns == null || jsonUrlRspns.length() <= 0) {
            throw new Exception("[" + entity + "] [" + reportingName
                    + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
        }
        JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Assumes every array element is an object; a different element type throws
                // ClassCastException.
                JsonObject tmpJsonObj = (JsonObject) jsonArray.get(i);
                String Id = null;
                String name = null;
                if (tmpJsonObj.has("id") && tmpJsonObj.get("id") != null) {
                    // The id is kept as raw JSON text, quotes included for a string id, to match
                    // how computeMeasures builds its lookup key.
                    Id = tmpJsonObj.get("id").toString();
                }
                if (tmpJsonObj.has("general")) {
                    JsonObject genrlJsonDtls = getParsedJsonObject(tmpJsonObj.get("general").toString());
                    if (genrlJsonDtls != null && genrlJsonDtls.has("label") && genrlJsonDtls.get("label") != null) {
                        name = replace(genrlJsonDtls.get("label").toString(), "\"", "");
                    }
                }
                // Only complete pairs are stored, because a Hashtable rejects null keys and
                // values.
                if (Id != null && name != null) {
                    radsAuthDtls.put(Id, name);
                }
            }
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "radsAuthDtls: " + radsAuthDtls, null);
        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        }
        return radsAuthDtls;
    }

    /**
     * Builds a table from each entry's userData.userId JSON text to its loginName with quotes
     * removed. Entries without userData, an id or a name are skipped, and a repeated id keeps the
     * last name. Throws when the response is absent or blank.
     */
    private Hashtable getunAuthUsrsDtls() throws Exception {
        final String methodName = "getunAuthUsrsDtls";
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        }
        Hashtable unAuthUsrDtls = new Hashtable();
        if (urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(unAuthAcsUsrUrlRspKey + rprtngNamePrfxCln) == null) {
            throw new Exception("[" + entity + "] [" + reportingName
                    + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
        }
        String jsonUrlRspns = urlsResponse.get(unAuthAcsUsrUrlRspKey + rprtngNamePrfxCln).toString().trim();
        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);
        }
        if (jsonUrlRspns == null || jsonUrlRspns.length() <= 0) {
            throw new Exception("[" + entity + "] [" + reportingName
                    + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
        }
        JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject tmpJsonObj = (JsonObject) jsonArray.get(i);
                if (tmpJsonObj.has("userData") && tmpJsonObj.get("userData") != null) {
                    JsonObject userDataJsonobj = getParsedJsonObject(tmpJsonObj.get("userData").toString());
                    String userId = null;
                    String loginName = null;
                    if (userDataJsonobj.has("userId") && userDataJsonobj.get("userId") != null) {
                        // Kept as raw JSON text to match the trimmed defaultUser text looked up in
                        // computeMeasures.
                        userId = userDataJsonobj.get("userId").toString();
                    }
                    if (userDataJsonobj.has("loginName") && userDataJsonobj.has("loginName") && userDataJsonobj.get("loginName") != null) {
                        loginName = replace(userDataJsonobj.get("loginName").toString(), "\"", "");
                    }
                    if (userId != null && loginName != null) {
                        unAuthUsrDtls.put(userId, loginName);
                    }
                }
            }
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "unAuthUsrDtls: " + unAuthUsrDtls, null);
        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        }
        return unAuthUsrDtls;
    }

    /**
     * Writes a timestamped line to standard output. When a Throwable is given, its message
     * replaces lgMsg and its stack trace goes to standard error. Any failure while logging is
     * printed to standard error and not rethrown.
     */
    private static void logForDebug(String level, String classNam, String mthdNam, String lgMsg, Throwable t) {
        try {
            // A new formatter is built on every call, so no formatter state is shared between log
            // lines.
            String timestamp = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
            if (t != null) {
                System.out.println(timestamp + " : " + level + " : " + classNam + ": " + mthdNam + " : " + t.getMessage());
                t.printStackTrace(System.err);
            } else {
                System.out.println(timestamp + " : " + level + " : " + classNam + ": " + mthdNam + " : " + lgMsg);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Command-line harness: prints the expected arguments, builds an instance from them and runs
     * one computeMeasures pass with an empty parameter table.
     */
    public static void main(String[] args) {
        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava HrznPODConSrvrs_cf \"-Connection_server_name\" \"<Connectionservername>\""
                + " \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\""
                + " \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

        HrznPODConSrvrs_cf testMObj = new HrznPODConSrvrs_cf(args);
        // Set after construction, so rprtngNamePrfxCln keeps the value it captured during
        // construction and this assignment does not change the response keys.
        testMObj.reportingName = testMObj.getValueForParam("reportingName");
        // Boolean.valueOf yields true only for "true", in any letter case; a missing parameter or
        // any other text turns debugging off.
        isDebug = Boolean.valueOf(testMObj.getValueForParam("isDebug"));
        isDebug_methodEntryExit = Boolean.valueOf(testMObj.getValueForParam("isDebug_methodEntryExit"));
        // Copies both flags into the base class so that its own logging follows the same settings.
        VMwareHrznPodConfigBase.isDebug = isDebug;
        VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
        testMObj.computeMeasures(new Hashtable());
    }
}
