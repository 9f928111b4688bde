/*
 * Checks whether a monitored server can be reached and reports the outcome as a list of
 * "label$#$status" rows. The constructor parses "-key:value" arguments into fields and into a
 * key/value params array, then runs validate at once. When a SID is given, validate opens a JMX
 * connection and, if that succeeds, compares the dispatcher and server IDs that SapWasGenericTest
 * reads over that connection with the configured ones. Without a SID it sends a
 * GetSystemInstanceList SOAP request to the WSDL or central WSDL port through SapControlBase. The
 * check methods leave error text in validationErrorMap and set flags such as isFaultCode, and
 * validate matches that text and those flags to choose which rows to add.
 */
package unnamed;

import com.sap.jmx.remote.JmxConnectionFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.management.MBeanServerConnection;

/**
 * This class is used to validate the SAP WAS Server.
 *
 * Instance based configurations (SID given) are validated through a JMX
 * connection, checking the connector port, the credentials, the dispatcher ID
 * and the server IDs.
 *
 * Other configurations are validated through a SOAP call on the WSDL Port or,
 * if no WSDL Port is given, on the Central WSDL Port.
 */

public class SapWasSystemValidator extends EgServerValidator {

    /**
     * Each is rebuilt from params on every call: sapControlBase in getWSDLConnection,
     * sapWasGenericTest in isSapWasInstanceReachable.
     */
    private SapControlBase sapControlBase = null;
    private SapWasGenericTest sapWasGenericTest = null;

    /**
     * Port used for the JMX provider URL and for the reachability probe in getWSDLConnection;
     * -connectorport, -wsdl_port and -central_wsdl_port all write it, so whichever comes last in
     * the argument list wins.
     */
    private String connectorport = "";
    private String username = "";
    private String password = "";
    /**
     * A non-empty wsdl_port selects the WSDL port for URLs, labels and messages; central_wsdl_port
     * is used only when wsdl_port is empty.
     */
    private String wsdl_port = "";
    private String central_wsdl_port = "";
    private String instanceName = "";
    private String dispatcherID = "";
    private String serverIDs = "";

    /**
     * Set by getWSDLConnection and read by validate to pick the rows for a failed WSDL check:
     * isWSDLPortFailed for an invoke error, isWSDLorCWSDLPortFailed for a port mix-up fault,
     * isFaultCode for rejected credentials.
     */
    private boolean isWSDLPortFailed = false;
    private boolean isWSDLorCWSDLPortFailed = false;
    private boolean isFaultCode = false;
    /**
     * isSSL gates the https retry in checkSAPWasWSDLConnectivity; isSSLPort is raised by
     * getWSDLConnection when the plain http call hit an invoke error and connectorport still
     * answers.
     */
    private boolean isSSL = false;

    /**
     * Starts true and turns false only when a non-empty argument list carries no usable SID, so an
     * empty argument list still takes the JMX path.
     */
    private boolean isInstanceBased = true;
    private boolean sslFlag = false;
    private boolean isFromManager = false;

    private String wsdlUrl = "";
    /**
     * Holds the latest error text per check: "SAPWas_Connectivity" for the JMX or SOAP check and
     * "SAPWas_Instance" for the dispatcher and server ID check; a later put under the same key
     * replaces the earlier text.
     */
    private Hashtable validationErrorMap = new Hashtable();
    /**
     * Each entry has the form "label$#$status", where status is OK, NA, Failed or an error
     * message.
     */
    private ArrayList validationMsgs = null;
    /**
     * Key at an even index and its value at the next index, handed to SapControlBase and
     * SapWasGenericTest.
     */
    private String params[] = null;
    private boolean isAuthenticatedUser = false;
    private boolean isSSLPort = false;
    /**
     * Raised in isSapWasInstanceReachable when neither the configured nor the found dispatcher ID
     * is "none"; validate adds a Dispatcher ID row only then.
     */
    private boolean isFoundDispatcherID = false;

    // JMX Connection Variables
    private MBeanServerConnection mbsc = null;

    /**
     * Each argument is split at its first colon, so the value may hold colons of its own; the key
     * is trimmed and the value is not. For example "-ServerIDs:srv:1$srv:2" gives key "-ServerIDs"
     * and value "srv:1$srv:2".
     */
    public SapWasSystemValidator(String argArray[], Boolean fromManager) {
        super(argArray);

        if(argArray != null && argArray.length > 0)
        {
            // Two slots per argument, so argument i keeps its pair at index 2i and 2i+1.
            params = new String[argArray.length*2];

            int j = 0;
            for(int i=0; i<argArray.length; i++)
            {
                String strTemp = argArray[i];
                String strKey = strTemp.substring(0, strTemp.indexOf(":"));
                String strValue = strTemp.substring(strTemp.indexOf(":")+1);
                strKey = strKey.trim();

                if(strKey != null && strKey.equalsIgnoreCase("-host"))
                    host = strValue;
                else if(strKey != null && strKey.equalsIgnoreCase("-wsdl_port")) {
                    // A WSDL port also serves as connector port, because getWSDLConnection probes
                    // connectorport before it raises isSSLPort.
                    wsdl_port = strValue;
                    connectorport = strValue;
                }
                else if(strKey != null && strKey.equalsIgnoreCase("-port"))
                    port = strValue;
                else if(strKey != null && strKey.equalsIgnoreCase("-connectorport"))
                    connectorport = strValue;
                else if(strKey != null && strKey.equalsIgnoreCase("-central_wsdl_port")) {
                    central_wsdl_port = strValue;
                    connectorport = strValue;
                }
                else if(strKey != null && strKey.equalsIgnoreCase("-username"))
                    username = strValue;
                else if(strKey != null && strKey.equalsIgnoreCase("-password"))
                {
                    // The value goes through EgCrypt.decrypt, and a trailing "~EG~" marker is cut
                    // off at its first occurrence before the password is used.
                    password = com.eg.EgCrypt.decrypt(strValue);
                    if(password != null && password.length() > 0)
                    {
                        if(password.endsWith("~EG~"))
                            password = password.substring(0, password.indexOf("~EG~"));
                    }
                }
                else if(strKey != null && strKey.equalsIgnoreCase("-os_username"))
                    username = strValue;
                else if(strKey != null && strKey.equalsIgnoreCase("-os_password"))
                {
                    password = com.eg.EgCrypt.decrypt(strValue);
                    if(password != null && password.length() > 0)
                    {
                        if(password.endsWith("~EG~"))
                            password = password.substring(0, password.indexOf("~EG~"));
                    }
                }
                else if(strKey != null && strKey.equalsIgnoreCase("-SID"))
                    instanceName = strValue;
                else if(strKey != null && strKey.equalsIgnoreCase("-ssl"))
                {
                    // Only "true", in any letter case, sets sslFlag; any other value leaves it
                    // false.
                    if(strValue.equalsIgnoreCase("true"))
                        sslFlag = true;
                }
                else if(strKey != null && strKey.equalsIgnoreCase("-DispatcherID"))
                {
                    System.out.println("sapwasvalidation constructor dispatcherID value: "+strValue);
                    dispatcherID = strValue;
                }
                else if(strKey != null && strKey.equalsIgnoreCase("-ServerIDs"))
                {
                    System.out.println("sapwasvalidation constructor serverIDs value: "+strValue);
                    serverIDs = strValue;
                }


                // The params copy is what SapControlBase and SapWasGenericTest see. Specific
                // server IDs are replaced there by "default", and password keys carry the
                // decrypted password, not the raw argument. For example "-ServerIDs:srv:1" becomes
                // the pair "-ServerIDs", "default".
                if(strKey != null && strKey.equalsIgnoreCase("-ServerIDs") && (!strValue.equalsIgnoreCase("default")))
                {
                    params[j] = strKey;
                    params[j+1] = "default";
                }
                else if(strKey != null && (strKey.equalsIgnoreCase("-password") || strKey.equalsIgnoreCase("-os_password")))
                {
                    params[j] = strKey;
                    params[j+1] = password;
                }
                else
                {
                    System.out.println("sapwasvalidation constructor key: "+strKey);
                    System.out.println("sapwasvalidation constructor value: "+strValue);
                    params[j] = strKey;
                    params[j+1] = strValue;
                }

                // initialize validation msgs array
                validationMsgs = new ArrayList();
                j +=2;
            }

            // A SID that is null, "NULL", "none" or empty, in any letter case, switches to the
            // WSDL-based check.
            if(instanceName == null || instanceName.equalsIgnoreCase("NULL") || instanceName.equalsIgnoreCase("none") || instanceName.length() == 0)
                isInstanceBased = false;
        }

        System.out.println("sapwasvalidation constructor isInstanceBased: "+isInstanceBased);
        // Validation runs inside the constructor, so the message list is filled as soon as the
        // object exists.
        validate();
        isFromManager = fromManager.booleanValue();
    }

    /**
     * Tests host reachability first, then connectivity, then, for instance-based setups, the
     * dispatcher and server IDs. It stops at the first failing stage, and rows for later stages
     * read NA. Exceptions are printed and swallowed, so any rows already added are kept.
     */
    public void validate() {
        try {
            System.out.println("validate started ");
            System.out.println("validate isInstanceBased: "+isInstanceBased);
            if(isInstanceBased)		// Instance based validation
            {
                // Validate JMX Connectivity
                if(!isIPReachable())
                {
                    String host_ip = host;
                    validationMsgs.add("SAP WAS Connectivity$#$Failed");
                    validationMsgs.add("Host IP/Name$#$"+"Host IP/Name  '"+host_ip+"' is invalid or unreachable");
                    validationMsgs.add("Connector Port$#$NA");
                    validationMsgs.add("Instance Name$#$NA");

                }
                else if(!checkSapWasJMXConnectivity())
                {
                    System.out.println("validate isInstanceBased else if ");
                    // The error text is matched by fragment. Text taken from a connection or login
                    // cause may contain "Cannot open connection" or "Cannot authenticate the
                    // user", a DestinationException yields "Connector Port is down or
                    // unavailable", and every missing-jar text ends in "missing for JMX
                    // Connection".
                    String sapWasConnectivityErrorMsg = (String)validationErrorMap.get("SAPWas_Connectivity");
                    System.out.println("validate sapWasConnectivityErrorMsg: "+sapWasConnectivityErrorMsg);

                    if(sapWasConnectivityErrorMsg != null && sapWasConnectivityErrorMsg.indexOf("Cannot open connection")>-1)		// Exception :Cannot open connection
                    {
                        validationMsgs.add("Host IP/Name or Connector Port$#$"+sapWasConnectivityErrorMsg);
                        validationMsgs.add("Username/Password$#$NA");
                        validationMsgs.add("SID$#$NA");
                        validationMsgs.add("SAP WAS Connectivity$#$Failed");
                    }
                    else if(sapWasConnectivityErrorMsg != null && sapWasConnectivityErrorMsg.indexOf("Cannot authenticate the user")>-1)	// Exception : Cannot authenticate the user
                    {
                        validationMsgs.add("Host IP/Name $#$OK");
                        validationMsgs.add("Connector Port$#$OK");
                        validationMsgs.add("Username/Password$#$"+sapWasConnectivityErrorMsg);
                        validationMsgs.add("SID$#$NA");
                        validationMsgs.add("SAP WAS Connectivity$#$Failed");
                    }
                    else if(sapWasConnectivityErrorMsg != null && sapWasConnectivityErrorMsg.indexOf("Connector Port is down")>-1)		// Connector port unavailable
                    {
                        validationMsgs.add("Host IP/Name$#$OK");
                        validationMsgs.add("Connector Port$#$"+sapWasConnectivityErrorMsg);
                        validationMsgs.add("Username/Password$#$NA");
                        validationMsgs.add("SID$#$NA");
                        validationMsgs.add("SAP WAS Connectivity$#$Failed");
                    }
                    else if(sapWasConnectivityErrorMsg != null && sapWasConnectivityErrorMsg.indexOf("missing for JMX Connection")>-1)		// Missing SAP jars
                    {
                        validationMsgs.add("Host IP/Name$#$OK");
                        validationMsgs.add("Connector Port$#$NA");
                        validationMsgs.add("Username/Password$#$NA");
                        validationMsgs.add("SID$#$NA");
                        validationMsgs.add("SAP WAS Connectivity$#$"+sapWasConnectivityErrorMsg);
                    }
                    else
                    {
                        // Unmatched text, such as "Invalid Username/Password logon denied",
                        // reports the port as OK and puts the raw message on the connectivity row.
                        validationMsgs.add("Host IP/Name$#$OK");
                        validationMsgs.add("Connector Port$#$OK");
                        validationMsgs.add("Username/Password$#$NA");
                        validationMsgs.add("SID$#$NA");
                        validationMsgs.add("SAP WAS Connectivity$#$"+sapWasConnectivityErrorMsg);
                    }

                }
                else
                {
                    // Check SAP WAS Instance
                    System.out.println("validate isInstanceBased else ");
                    // Runs only after a JMX connection succeeded, because
                    // isSapWasInstanceReachable passes the open mbsc on to SapWasGenericTest.
                    if(!isSapWasInstanceReachable())
                    {
                        System.out.println("validate isInstanceBased instance not reachable");
                        String sapWasInstanceErrors = (String)validationErrorMap.get("SAPWas_Instance");
                        System.out.println("validate isInstanceBased sapWasInstanceErrors:"+sapWasInstanceErrors);

                        validationMsgs.add("Host IP/Name$#$OK");
                        validationMsgs.add("Connector Port$#$OK");
                        validationMsgs.add("Username/Password$#$OK");

                        // Instance errors are told apart by fragment: "SAP WAS Instance '...' is
                        // not running" marks the SID as bad, "Invalid Dispatcher ID: x" marks the
                        // dispatcher, and any other text, normally "Invalid Server IDS: ...", goes
                        // to the server IDs row.
                        if(sapWasInstanceErrors != null && sapWasInstanceErrors.indexOf("SAP WAS Instance")>-1)
                        {
                            validationMsgs.add("SID$#$"+sapWasInstanceErrors);
                        }
                        else if(sapWasInstanceErrors != null && sapWasInstanceErrors.indexOf("Dispatcher ID")>-1)
                        {
                            validationMsgs.add("SID$#$OK");
                            validationMsgs.add("Dispatcher ID$#$"+sapWasInstanceErrors);
                            validationMsgs.add("Server IDS$#$NA");
                        }
                        else
                        {
                            validationMsgs.add("SID$#$OK");
                            // The Dispatcher ID row appears only when a dispatcher comparison took
                            // place.
                            if(isFoundDispatcherID)
                                validationMsgs.add("Dispatcher ID$#$OK");
                            validationMsgs.add("Server IDS$#$"+sapWasInstanceErrors);
                        }
                        validationMsgs.add("SAP WAS Connectivity$#$OK");
                    }
                    else
                    {
                        validationMsgs.add("Host IP/Name$#$OK");
                        validationMsgs.add("Connector Port$#$OK");
                        validationMsgs.add("Username/Password$#$OK");
                        validationMsgs.add("SID$#$OK");

                        if(isFoundDispatcherID)
                            validationMsgs.add("Dispatcher ID$#$OK");
                        // When serverIDs is left at "default", no server IDs were compared, so no
                        // row is added for them.
                        if(!serverIDs.equalsIgnoreCase("default"))
                            validationMsgs.add("Server IDS$#$OK");
                        validationMsgs.add("SAP WAS Connectivity$#$OK");
                    }
                }
            }
            else
            {
                // Non instance based validation using the WSDL ports
                System.out.println("validate else ");
                if(!isIPReachable())
                {
                    String host_ip = host;
                    validationMsgs.add("Host IP/Name$#$"+"Host IP/Name  '"+host_ip+"' is invalid or unreachable");

                    // The port row is labelled after the port the URL used: the WSDL port when one
                    // is set, otherwise the central WSDL port.
                    if(wsdl_port != null && wsdl_port.trim().length() > 0)
                        validationMsgs.add("WSDL Port$#$NA");
                    else
                        validationMsgs.add("Central WSDL Port$#$NA");

                    validationMsgs.add("OS Username/Password$#$NA");
                    validationMsgs.add("SAP WAS Connectivity$#$Failed");
                }
                else if(!checkSAPWasWSDLConnectivity())
                {
                    // Compose error msg for SAP WAS WSDL Connectivity
                    String sapWasWSDLConnectivityErrorMsg = (String)validationErrorMap.get("SAPWas_Connectivity");
                    System.out.println("validate WSDL_ConnectivityErrMsg: "+sapWasWSDLConnectivityErrorMsg);
                    System.out.println("validate isWSDLorCWSDLPortFailed: "+isWSDLorCWSDLPortFailed);
                    System.out.println("validate isFaultCode: "+isFaultCode);
                    System.out.println("validate isWSDLPortFailed: "+isWSDLPortFailed);

                    // getWSDLConnection can fail without storing any text, for example on an empty
                    // SOAP response, so a generic message fills the gap.
                    if(sapWasWSDLConnectivityErrorMsg == null)
                        sapWasWSDLConnectivityErrorMsg = "Something went wrong.";

                    // The flags are checked in a fixed order: rejected credentials, then a port
                    // mix-up fault, then an invoke error on the port, and only one branch adds
                    // rows. Because the message was defaulted above, every other failure lands in
                    // the last branch, which adds three rows.
                    if(isFaultCode)
                    {
                        validationMsgs.add("Host IP/Name$#$OK");
                        if(wsdl_port != null && wsdl_port.length() > 0)
                            validationMsgs.add("WSDL Port$#$NA");
                        else
                            validationMsgs.add("Central WSDL Port$#$NA");
                        validationMsgs.add("OS Username/Password$#$"+sapWasWSDLConnectivityErrorMsg);
                        validationMsgs.add("SAP WAS Connectivity$#$"+sapWasWSDLConnectivityErrorMsg);
                    }
                    else if(isWSDLorCWSDLPortFailed)
                    {
                        validationMsgs.add("Host IP/Name$#$OK");
                        if(wsdl_port != null && wsdl_port.length() > 0)
                            validationMsgs.add("WSDL Port$#$Failed");
                        else
                            validationMsgs.add("Central WSDL Port$#$Failed");
                        validationMsgs.add("OS Username/Password$#$OK");
                        validationMsgs.add("SAP WAS Connectivity$#$"+sapWasWSDLConnectivityErrorMsg);
                    }
                    else if(isWSDLPortFailed)
                    {
                        String sub_error = "";
                        if(wsdl_port != null && wsdl_port.length() > 0)
                            sub_error = "SAP System is down";
                        else
                            sub_error = "SAP System is down";

                        validationMsgs.add("Host IP/Name$#$OK");
                        if(wsdl_port != null && wsdl_port.length() > 0)
                            validationMsgs.add("WSDL Port$#$OK");
                        else
                            validationMsgs.add("Central WSDL Port$#$OK");
                        // The port row reads OK here and an extra "SAP System up" row reports
                        // Failed, since the invoke error is reported as the system being down.
                        validationMsgs.add("SAP System up$#$Failed");
                        validationMsgs.add("OS Username/Password$#$NA");
                        validationMsgs.add("SAP WAS Connectivity$#$"+sub_error);
                    }
                    else if(sapWasWSDLConnectivityErrorMsg != null)
                    {
                        validationMsgs.add("Host IP/Name$#$OK");
                        validationMsgs.add("OS Username/Password$#$NA");
                        validationMsgs.add("SAP WAS Connectivity$#$"+sapWasWSDLConnectivityErrorMsg);
                    }
                }
                else
                {
                    System.out.println("validation no error for wsdl ");
                    validationMsgs.add("Host IP/Name$#$OK");
                    if(wsdl_port != null && wsdl_port.trim().length() > 0)
                        validationMsgs.add("WSDL Port$#$OK");
                    else
                        validationMsgs.add("Central WSDL Port$#$OK");
                    validationMsgs.add("OS Username/Password$#$OK");
                    validationMsgs.add("SAP WAS Connectivity$#$OK");
                }
            }

            if(isFromManager)
                return;

            else
                return;
        } catch (Exception e){
            String errMsg = e.getMessage();
            System.out.println("validate errMsg: "+errMsg);
        }
    }

    // This method is used to check connectivity of SAP WAS using the WSDL Port or the Central WSDL Port
    public boolean checkSAPWasWSDLConnectivity()
    {
        String protocol = "http://";
        String wsdlUrl = "";

        // First try without SSL
        if(wsdl_port != null && wsdl_port.length() > 0)
            wsdlUrl = protocol+host+":"+wsdl_port+"/?wsdl";
        else
            wsdlUrl = protocol+host+":"+ central_wsdl_port+"/?wsdl";

        // The plain http call must run first. If it ends in an invoke error while isSSL holds and
        // connectorport is reachable, getWSDLConnection raises isSSLPort, and that flag selects
        // the https retry below.
        boolean status = getWSDLConnection(wsdlUrl);
        System.out.println("checkSapAbapWSDLConnectivity bfr ssl ........status: "+status);

        // Try with SSL
        if(isSSL)
        {
            System.out.println("checkSapAbapWSDLConnectivity ........isSSL: "+isSSL);

            if(isSSLPort) // try for SSL
            {
                protocol = "https://";
                if(wsdl_port != null && wsdl_port.length() > 0)
                    wsdlUrl = protocol+host+":"+wsdl_port+"/?wsdl";
                else
                    wsdlUrl = protocol+host+":"+ central_wsdl_port+"/?wsdl";
                // The https result replaces the http result as the return value.
                status = getWSDLConnection(wsdlUrl);
            }
            else
            {
                // We have Failed with WSDL or Central WSDL
                String result = "";
                // Without isSSLPort the port is reported as down, and this text replaces any text
                // the http call stored.
                if(wsdl_port != null && wsdl_port.length() > 0)
                    result = "WSDL Port is down or unavailable";
                else
                    result = "Central WSDL Port is down or unavailable";

                validationErrorMap.put("SAPWas_Connectivity", result);
                return false;
            }
        }
        return status;
    }

    // This method is used to validate SAP WAS Server using WSDL Port
    public boolean getWSDLConnection(String wsdlUrl)
    {
        try {
            // A new SapControlBase is built from params on each call. The operation is
            // GetSystemInstanceList for either port kind, and the raw SOAP response decides the
            // outcome.
            sapControlBase = new SapControlBase(params);

            String operationName 	= "";
            if(wsdl_port != null && wsdl_port.length() > 0)
                operationName 	= "GetSystemInstanceList";
            else
                operationName 	= "GetSystemInstanceList";

            System.out.println("wsdl Url 1==> "+ wsdlUrl);

            String requestSoap 		= sapControlBase.getSoapRequest(operationName);
            String responseSoap 	= SapControlBase.invokeOperation(requestSoap, operationName, wsdlUrl, username, password);
            ArrayList parsedArrayList = new ArrayList();

            // An empty or blank response returns false without storing any error text.
            if(responseSoap == null || responseSoap.trim().length() == 0)
            {
                System.out.println("Cannot get soap response from invokeOperation()");
                return false;
            }
            else
            {
                // Parse the SOAP Response
                if(responseSoap == null)
                    return false;
                else
                {
                    System.out.println("getWSDLConnection soapResponse: "+responseSoap);
                    String errMsg = "";
                    String result = "";

                    // A SOAP fault is classified by its text, with each marker required past the
                    // first character. "Invalid Credentials" sets isFaultCode. The enqueue or
                    // shared-memory failures set isWSDLorCWSDLPortFailed and are reported as the
                    // other kind of port having been configured. Any other fault reports the port
                    // as down and sets no flag.
                    if(responseSoap.indexOf("faultcode")>=0 || responseSoap.indexOf("faultstring")>=0)
                    {
                        if(responseSoap.indexOf("Invalid Credentials")>0)
                        {
                            errMsg = "Invalid Username/Password; logon denied";
                            isFaultCode = true;
                        }
                        else if(responseSoap.indexOf("EnqMon_GetTable failed")>0 || responseSoap.indexOf("JsfOpenShm failed: object not found")>0)
                        {
                            if(wsdl_port != null && wsdl_port.length() > 0)
                                errMsg = "Central WSDL port value configured for WSDL port";
                            else
                                errMsg = "WSDL port value configured for Central WSDL port";
                            isWSDLorCWSDLPortFailed = true;
                        }
                        else
                        {
                            if(wsdl_port != null && wsdl_port.length() > 0)
                                errMsg = "WSDL Port is down or unavailable";
                            else
                                errMsg = "Central WSDL Port is down or unavailable";
                        }

                        validationErrorMap.put("SAPWas_Connectivity", errMsg);
                        return false;
                    }
                    else if(responseSoap.indexOf("ERROR in Invoke Operation >")>-1)
                    {
                        // On the first invoke error with isSSL set, a reachable connectorport
                        // raises isSSLPort and stores no message, so checkSAPWasWSDLConnectivity
                        // retries over https. Otherwise isWSDLPortFailed is raised and the port is
                        // reported as down.
                        if(!isSSLPort && isSSL && isSpecificPortReachable(connectorport))
                        {
                            isSSLPort = true;
                        }
                        else
                        {
                            if(wsdl_port != null && wsdl_port.length() > 0)
                            {
                                isWSDLPortFailed = true;
                                errMsg = "WSDL Port is down or unavailable";
                            }
                            else
                            {
                                isWSDLPortFailed = true;
                                errMsg = "Central WSDL Port is down or unavailable";
                            }

                            validationErrorMap.put("SAPWas_Connectivity", errMsg);
                        }

                        return false;
                    }
                }
            }

            // Any response without fault markers and without an invoke error counts as success.
            return true;
        }
        catch (Exception e)
        {
            String result = "";
            String errMsg = e.getMessage();
            System.out.println("getWSDLConnection errMsg: "+errMsg);

            // An exception becomes "SAP Connectivity failue due to <message>", which validate
            // shows on the connectivity row.
            result = "SAP Connectivity failue due to "+errMsg;
            validationErrorMap.put("SAPWas_Connectivity", result);
            return false;
        }
    }

    // This method is used to validate SAP WAS Instance using JMX Connection
    public boolean checkSapWasJMXConnectivity()
    {
        try
        {
            System.out.println("checkSapWasJMXConnectivity method started: ");

            // JNDI settings for the JMX connector: the principal and credentials come from the
            // parsed username and password, and the provider URL is host:connectorport, for
            // example "h1:1234".
            Properties properties = new Properties();
            properties.setProperty("java.naming.factory.initial", "com.sap.engine.services.jndi.InitialContextFactoryImpl");
            properties.setProperty("java.naming.security.principal", username);
            properties.setProperty("java.naming.security.credentials", password);
            properties.setProperty("java.naming.provider.url", host+":"+connectorport);

            // The connection is kept in mbsc for isSapWasInstanceReachable; a null result fails
            // without storing any text.
            mbsc = JmxConnectionFactory.getMBeanServerConnection("service:jmx:com.sap.engine.services.jmx.connector.p4:", properties);

            if(mbsc != null)
                return true;
            else
                return false;

        }
        catch (NoClassDefFoundError e)
        {
            // A missing class means a missing client library. The class name in the error picks
            // which jar is named, with a generic text when none matches, and every text ends in
            // "missing for JMX Connection", which validate matches.
            String errMsg = e.getMessage();
            System.out.println("checkSapWasJMXConnectivity errMsg: "+errMsg);

            String result = "SAP WAS supported jars are missing for JMX Connection";

            if(errMsg.indexOf("JmxConnectionFactory")>-1)	// jmx
                result = "SAP WAS supported jar file 'com_sap_pj_jmx.jar' is missing for JMX Connection";
            else if(errMsg.indexOf("SAPIOException")>-1)	// exceptions
                result = "SAP WAS supported jar file 'exception.jar' is missing for JMX Connection";
            else if(errMsg.indexOf("InitialContextFactoryImpl")>-1)	// logging
                result = "SAP WAS supported jar file 'logging.jar' is missing for JMX Connection";

            validationErrorMap.put("SAPWas_Connectivity", result);
            return false;
        }
        catch (Exception e)
        {
            String result = "";
            // The whole stack trace is searched, so causes nested deep in the chain are still
            // found.
            String errMsg = getStackTraceAsString(e);
            System.out.println("checkSapWasJMXConnectivity errMsg exception: "+errMsg);

            String invCred_delim = "Caused by: com.sap.engine.services.rmi_p4.P4IOException: ";
            String logExp_Delim = "Caused by: com.sap.engine.services.security.exceptions.BaseLoginException: ";

            // For a connection or login cause, the text after the cause prefix is kept up to the
            // first "at ", where the next stack frame line starts. For example "Caused by:
            // ...P4IOException: Cannot open connection to h1\n\tat x.y" yields "Cannot open
            // connection to h1".
            if(errMsg.indexOf(invCred_delim)>-1)
            {
                result = errMsg.substring(errMsg.indexOf(invCred_delim) + invCred_delim.length());
                result = result.substring(0, result.indexOf("at ")).trim();
            }
            else if(errMsg.indexOf(logExp_Delim)>-1)
            {
                result = errMsg.substring(errMsg.indexOf(logExp_Delim) + logExp_Delim.length());
                result = result.substring(0, result.indexOf("at ")).trim();
            }
            else if(errMsg.indexOf("DestinationException")>0)
                result = "Connector Port is down or unavailable";
            else if(errMsg.indexOf("NoPermissionException")>0)
                result = "Invalid Username/Password logon denied";
            else if(errMsg.indexOf("ConnectorFactory")>-1)
                result = "SAP WAS supported jar file 'sapj2eeclient.jar' is missing for JMX Connection";

            // When no pattern matches, result stays empty, and that empty text is what validate
            // receives.
            System.out.println("checkSapWasJMXConnectivity validationErrorMsg: "+result);
            validationErrorMap.put("SAPWas_Connectivity", result);
            return false;
        }
    }

    public boolean isSapWasInstanceReachable()
    {
        // Compares the configured dispatcher and server IDs with those SapWasGenericTest reads
        // through the shared mbsc. A mismatch stores text under "SAPWas_Instance" and returns
        // false.
        try
        {
            System.out.println("isSapWasInstanceReachable started");

            ArrayList seapServerIDsArr = new ArrayList();

            boolean isServerExists = false;
            String invalidServerIDs = "";
            sapWasGenericTest = new SapWasGenericTest(params);
            sapWasGenericTest.mbsc = this.mbsc;

            // The result is read as "dispatcher|server,server,...", where each server entry may
            // carry a "prefix:" part. An empty or null result skips every comparison and counts as
            // reachable.
            String clusIDs = sapWasGenericTest.populateClusterIDs(dispatcherID, "default");
            System.out.println("isSapWasInstanceReachable clusIDs:"+clusIDs);

            if(clusIDs == null || clusIDs.length() <= 0)
                return true;
            else
            {
                String dispID = "";
                // For example, "123|srv:456,srv:789" gives dispID "123" and, once the prefixes are
                // stripped, the server IDs 456 and 789.
                dispID = clusIDs.substring(0, clusIDs.indexOf("|"));

                String serverIDsList = clusIDs.substring(clusIDs.indexOf("|")+1);
                StringTokenizer serverIDsList_st = new StringTokenizer(serverIDsList,",");
                System.out.println("isSapWasInstanceReachable clusIDs serverIDList:"+serverIDsList_st);

                // Skip the dispatcher check when either the configured or the found dispatcher ID is "none"
                if(!dispatcherID.equalsIgnoreCase("none") && !dispID.equalsIgnoreCase("none"))				// Found Valid Dispatcher ID
                {
                    System.out.println("isSapWasInstanceReachable dispID is not none");
                    // isFoundDispatcherID is raised before the comparison, so it stays true even
                    // when the two IDs then differ.
                    isFoundDispatcherID = true;
                    // The match ignores letter case, and a mismatch returns here before any server
                    // ID is checked.
                    if(dispID.equalsIgnoreCase(dispatcherID))
                    {
                        // dispatcher ID matches
                    }
                    else
                    {
                        System.out.println("isSapWasInstanceReachable Invalid Dispatcher ID -  dispID : "+dispID+",dispatcherID:"+dispatcherID);
                        String dispatcherErrMsg = "Invalid Dispatcher ID: "+dispatcherID;
                        validationErrorMap.put("SAPWas_Instance", dispatcherErrMsg);
                        return false;
                    }
                }

                while(serverIDsList_st.hasMoreTokens())
                {
                    String tmpServerID = serverIDsList_st.nextToken();
                    if(tmpServerID.indexOf(":")>-1)
                        tmpServerID = tmpServerID.substring(tmpServerID.indexOf(":") + 1);
                    seapServerIDsArr.add(tmpServerID);
                }

                System.out.println("isSapWasInstanceReachable serverIDsArr: "+seapServerIDsArr);

                // A configured "default" accepts whatever servers were found.
                if(serverIDs.equalsIgnoreCase("default"))
                {
                    System.out.println("isSapWasInstanceReachable serverIDs default");
                    isServerExists = true;
                }
                else
                {
                    System.out.println("isSapWasInstanceReachable serverIDs not default");
                    System.out.println("isSapWasInstanceReachable serverIDs list :"+serverIDs);
                    ArrayList invalidServerIDArr = new ArrayList();

                    // Several IDs are joined with "$". Each is compared without its prefix, and
                    // each unmatched one is collected once, in its original form, separated by
                    // commas. For serverIDs "srv:456$srv:111" against found IDs 456 and 789,
                    // invalidServerIDs becomes "srv:111". A "default" token is never reported.
                    if(serverIDs.indexOf("$")>-1)
                    {
                        System.out.println("isSapWasInstanceReachable serverIDs contains $");
                        // ServerID Contains $. Parse and verify (prefix:serverID$prefix:serverID) format
                        StringTokenizer serverID_strToken = new StringTokenizer(serverIDs,"$");

                        while(serverID_strToken.hasMoreTokens())
                        {
                            String tmpServerID = serverID_strToken.nextToken();
                            String orgServerID = tmpServerID;

                            System.out.println("isSapWasInstanceReachable serverIDs tmpServerID: "+tmpServerID);

                            // Remove the first Portion of ServerID. We need to compare only server ID
                            if(tmpServerID.indexOf(":")>-1)
                                tmpServerID = tmpServerID.substring(tmpServerID.indexOf(":") + 1);
                            System.out.println("isSapWasInstanceReachable serverIDs serverID "+tmpServerID);

                            if(seapServerIDsArr.contains(tmpServerID))
                            {
                                // server id found
                            }
                            else
                            {
                                if(!invalidServerIDArr.contains(orgServerID) && !orgServerID.equalsIgnoreCase("default"))
                                {
                                    if(invalidServerIDs.length() > 0)
                                        invalidServerIDs += ",";

                                    System.out.println("isSapWasInstanceReachable serverIDs invalidServerIDs: "+invalidServerIDs);
                                    invalidServerIDs += orgServerID;
                                    invalidServerIDArr.add(orgServerID);
                                }
                            }
                        }

                        // If error length is 0 ( Valid Server ID)
                        if(invalidServerIDs.length() == 0)
                            isServerExists = true;

                        System.out.println("isSapWasInstanceReachable serverIDs invalidServerIDs list: "+invalidServerIDs);
                    }
                    else
                    {
                        // Single server ID. We can validate this directly
                        System.out.println("isSapWasInstanceReachable serverIDs else");
                        // A single ID is compared without its prefix but reported with it.
                        String tmpServerID = serverIDs;
                        if(serverIDs.indexOf(":")>-1)
                            tmpServerID = serverIDs.substring(serverIDs.indexOf(":") + 1);

                        System.out.println("isSapWasInstanceReachable serverIDs: "+tmpServerID);
                        if(seapServerIDsArr.contains(tmpServerID))
                        {
                            System.out.println("isSapWasInstanceReachable isServerExists true");
                            isServerExists = true;
                        }
                        else
                        {
                            System.out.println("isSapWasInstanceReachable isServerExists false");
                            isServerExists = false;
                            invalidServerIDs += serverIDs;
                        }
                    }
                }

                System.out.println("isSapWasInstanceReachable isServerExists: "+isServerExists);
                if(isServerExists)
                    return true;
                else
                {
                    // For example "Invalid Server IDS: srv:111", which validate puts on the Server
                    // IDS row.
                    String instErrMsg = "Invalid Server IDS: "+invalidServerIDs;
                    validationErrorMap.put("SAPWas_Instance", instErrMsg);
                    return false;
                }
            }
        } catch(Exception e) {
            String errMsg = e.getMessage();
            System.out.println("isSapWasInstanceReachable errMsg :"+errMsg);

            // An exception with a non-null message that lacks "InstanceNotFoundException" past its
            // first character, raised after sapWasGenericTest was built, falls through to return
            // true. A null message or an InstanceNotFoundException records the instance as not
            // running and returns false.
            if(sapWasGenericTest != null && errMsg != null && (errMsg == null || errMsg.indexOf("InstanceNotFoundException")<=0))
            {

            }
            else
            {
                String result = "SAP WAS Instance '"+instanceName+"' is not running or unavailable";
                validationErrorMap.put("SAPWas_Instance", result);
                return false;
            }

        }
        return true;
    }

    /**
     * Returns the list itself, so any change the caller makes to it shows in this object too.
     */
    public ArrayList getValidationMsgs() {
        System.out.println("validationMsgs : "+ validationMsgs);
        return validationMsgs;
    }

    public static void main(String[] args) {
        try{
            // Runs a validation from command-line arguments with fromManager false. Exceptions are
            // swallowed, so the outcome can be seen only through the printed lines.
            new SapWasSystemValidator(args, new Boolean(false));
        } catch(Exception e){
        }
    }
}
