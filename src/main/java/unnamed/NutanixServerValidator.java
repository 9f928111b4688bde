/*
 * Checks whether a Nutanix Prism server can be reached and logged into, using settings passed as
 * "name:value" arguments. The constructor parses those arguments into fields and then calls
 * validate(), so the results are ready once construction ends. validate first tries an
 * authenticated GET through getConnection. If that fails, it narrows the cause with the host check
 * isIPReachable and the web port check isSpecificPortReachable. Each outcome appends
 * "label$#$status" strings to validationMsgs, which callers read through getValidationMsgs.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.codec.binary.Base64;

class NutanixServerValidator extends EgServerValidator
{
    /**
     * Holds the connection most recently opened by getConnection so that disconnect can close it;
     * each call to getConnection replaces it.
     */
    public HttpURLConnection connection = null;

    public String reportingName = "";
    public String test = "";
    public String host = "";

    public String port = "";

    public String webport = "";
    public String PrismUser = "";
    public String PrismPassword = "";

    public String domain = "";
    public String vCenterIp = "";
    /**
     * Set to true by getConnection when a Prism IP is configured and used instead of host.
     */
    public boolean isUsingVC = false;
    /**
     * After parsing this holds the text "true" or "false", not the raw value: "-agentless:Y" gives
     * "true", and any other value gives "false".
     */
    public String isAgentLess = "";
    public boolean isSSL = false;
    public String alMode = "";
    public String alUser = "";
    public String alPassword = "";
    public String sshPort = "";
    public String validationErrorMessage = "";

    /**
     * Path placed after "<ip>:<webport>". getConnection appends "clusters" to it to form the
     * request URL.
     */
    public String prefix = "/PrismGateway/services/rest/v1/";
    /**
     * Created in the constructor before validate runs, because validate appends to it.
     */
    public ArrayList validationMsgs = null;

    public NutanixServerValidator(String parameters[], Boolean trueVal)    {
        super(parameters);

        if(parameters != null && parameters.length > 0)  {

            // Each parameter is split at its first ":", so values may contain further colons. A
            // parameter with no ":" makes indexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException, which this loop does not catch.
            for(int idx=0; idx<parameters.length; idx++)
            {
                String parameter = parameters[idx];

                String paramName = parameter.substring(0,parameter.indexOf(":"));

                String paramVal = parameter.substring(parameter.indexOf(":")+1);

                // Only the name is trimmed, and values keep any surrounding spaces. For example,
                // "-webport:9440" gives the name "-webport" and the value "9440".
                paramName = paramName.trim();

                // Names are matched case-insensitively. Unrecognised names are ignored, and a
                // repeated name overwrites the earlier value.
                if(paramName != null && paramName.equalsIgnoreCase("-host")) {
                    host = paramVal;
                } else if(paramName != null && paramName.equalsIgnoreCase("-port")) {
                    port = paramVal;
                } else if(paramName != null && paramName.equalsIgnoreCase("-webport")) {
                    webport = paramVal;
                } else if(paramName != null && paramName.equalsIgnoreCase("-ssl")) {

                    String val = paramVal;
                    // SSL is on only for "true" or "yes" in any case. Any other value, including
                    // an empty one, turns it off.
                    if(val != null && (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes")))
                        isSSL=true;
                    else
                        isSSL=false;
                } else if(paramName != null && paramName.equalsIgnoreCase("-rptname")) {
                    reportingName = paramVal;
                } else if(paramName != null && paramName.equalsIgnoreCase("-test")) {
                    test = paramVal;
                } else if(paramName != null && paramName.equalsIgnoreCase("-Prism_IP")) {
                    // The Prism IP takes priority over host when getConnection picks the address
                    // to call.
                    vCenterIp = paramVal;
                } else if(paramName != null && (paramName.equalsIgnoreCase("-Prism_user") ||
                        paramName.equalsIgnoreCase("-Nutanix_prism_user")))
                {    
                    PrismUser = paramVal;
                } else if(paramName != null && (paramName.equalsIgnoreCase("-Prism_password") ||
                        paramName.equalsIgnoreCase("-Nutanix_prism_password")))
                {       
                    // The value is decrypted with EgCrypt, and everything from the first "~EG~"
                    // onward is dropped. For example, a decrypted "secret~EG~x" becomes "secret".
                    String decryptedPasswd = EgCrypt.decrypt(paramVal);
                    if(decryptedPasswd.indexOf("~EG~") != -1)
                        decryptedPasswd = decryptedPasswd.substring(0,decryptedPasswd.indexOf("~EG~"));
                    PrismPassword = decryptedPasswd;
                } else if(paramName != null && paramName.equalsIgnoreCase("-domain")) {
                    domain = paramVal;
                } else if(paramName != null && paramName.equalsIgnoreCase("-agentless")) {
                    isAgentLess = paramVal;
                    if(isAgentLess != null && isAgentLess.equalsIgnoreCase("y"))
                        isAgentLess = "true";
                    else
                        isAgentLess = "false";
                } else if(paramName != null && paramName.equalsIgnoreCase("-sshPort")) {
                    sshPort = paramVal;
                } else if(paramName != null && paramName.equalsIgnoreCase("-almode")) {
                    alMode = paramVal;
                } else if(paramName != null && paramName.equalsIgnoreCase("-aluser")) {
                    alUser = paramVal;
                } else if(paramName != null && paramName.equalsIgnoreCase("-alpassword")) {
                    // Decrypted and trimmed at "~EG~" the same way as the Prism password.
                    String decryptedPasswd = EgCrypt.decrypt(paramVal);
                    if(decryptedPasswd.indexOf("~EG~") != -1)
                        decryptedPasswd = decryptedPasswd.substring(0,decryptedPasswd.indexOf("~EG~"));
                    alPassword = decryptedPasswd;
                }
            }
        }
        validationMsgs = new ArrayList();
        // Validation runs during construction, so callers only read the results.
        validate();
    }

    /**
     * Any exception is printed and swallowed, which leaves validationMsgs holding whatever was
     * added before it.
     */
    public void validate() {
        try {

            /** SECTION 1. CHECK IF A CONNECTION TO THE SERVER CAN BE ESTABLISHED USING THE SPECIFIED CREDENTIALS.. *
             *   IF THIS IS FAILED, CHECK IF THE SERVER IS REACHABLE.. IF THIS IS FAILED, CONN RESULT FAILURE *
             *   AND RETURN TO THE PAGE TO FIX THE HOSTIP... IF THE HOST IS REACHABLE, CHECK IF THE WEBPORT *
             *   IS OPEN. IF NOT, CONN RESULT = FAILURE AND RETURN TO THE PAGE TO FIX THE WEBPORT CONFIG *
             *   IF THE WEBPORT IS OPEN, CONN RESULT = FAILURE AND THE ERROR IS IN INCORRECT CREDENTIALS */

            if(!getConnection()) {
                // Each branch adds three messages in a fixed order: connectivity, then host, then
                // web port.
                if(!isIPReachable()) {
                    validationMsgs.add("Nutanix Prism Connectivity$#$Failed");
                    validationMsgs.add("Host IP/Name$#$Nutanix Prism IP/Name '"+vCenterIp+"' is invalid or Nutanix Prism IP/Name is unreachable");
                    //the web port is not checked when the host is unreachable
                    validationMsgs.add("Web Port$#$NA");				
                }
                else //host is reachable; check whether the web port accepts connections
                {
                    if(!isSpecificPortReachable(webport)) {
                        validationMsgs.add("Nutanix Prism Connectivity$#$Failed");
                        validationMsgs.add("Host IP/Name$#$OK");
                        validationMsgs.add("Web Port$#$Nutanix Prism Webport settings is incorrect");
                    } else {	//probably invalid credentials
                        // The host is reachable and the port is open but the request did not
                        // return 200, so the failure is reported as rejected credentials.
                        validationMsgs.add("Nutanix Prism Connectivity$#$Invalid username/password; logon denied");
                        validationMsgs.add("Host IP/Name$#$OK");
                        validationMsgs.add("Web Port$#$OK");
                    }
                }
            } else {	//if connection can be successfully established.
                validationMsgs.add("Nutanix Prism Connectivity$#$OK");
                validationMsgs.add("Host IP/Name$#$OK");
                validationMsgs.add("Web Port$#$OK");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getConnection(){
        String url = "";
        String ip = "";
        // The Prism IP is used unless it is null, empty or "none" in any case. Otherwise the
        // request goes to host.
        if(vCenterIp != null && vCenterIp.length() > 0 && !vCenterIp.equalsIgnoreCase("none")){
            ip = vCenterIp;
            isUsingVC = true;
        }else{
            ip = host;
        }
        if(isSSL)
            url = "https://"+ip+":"+webport+prefix+"clusters";
        else
            url = "http://"+ip+":"+webport+prefix+"clusters";
        if(url == null || url.equalsIgnoreCase(""))
            return false;

        HttpsURLConnection sslCon = null;
        try{
            // For https, EgSSL's enableSSL is called before the connection is opened. A failure
            // there is only printed, and the request is still attempted.
            if (url.startsWith("https")) {
                EgSSL.getInstance().enableSSL();
                SSLSocketFactory factory =(SSLSocketFactory)SSLSocketFactory.getDefault();
                sslCon = null;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        try {
            URL apiurl = new URL(url);
            // Builds the Basic authorization value from "user:password" in the platform default
            // charset. For example, "admin:pw" encodes to "YWRtaW46cHc=".
            String webPwd= PrismUser + ":" + PrismPassword;  
            byte[] encoded = Base64.encodeBase64(webPwd.getBytes());
            String encodedWebPwd = new String(encoded);
            connection = (HttpURLConnection)apiurl.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // The connect timeout is 500 ms and the read timeout is 3*60*1000 = 180000 ms, which
            // is three minutes.
            connection.setConnectTimeout(500);
            connection.setReadTimeout(3*60*1000);
            connection.setRequestProperty("Authorization", "Basic " + encodedWebPwd);
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Only HTTP 200 counts as success. The connection is closed on both paths, and
            // exceptions such as timeouts or unknown hosts also lead to false.
            if (responseCode != 200) {
                disconnect();
                return false;
            }else{
                disconnect();
                return true;
            }

        }catch(Exception e){
            disconnect();
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing when no connection has been opened, and ignores any error raised while closing.
     */
    public void disconnect(){
        try{
            if(connection != null)
                connection.disconnect();

        }catch(Exception e){
        }

    }
    /**
     * Returns the list filled by validate. Each entry is a label and a status joined by "$#$".
     */
    public ArrayList getValidationMsgs(){
        return validationMsgs;
    }

    /**
     * Results stay in the validator's list and are not printed.
     */
    public static void main(String[] args){
        NutanixServerValidator validator = new NutanixServerValidator(args, new Boolean(true));
    }
}
