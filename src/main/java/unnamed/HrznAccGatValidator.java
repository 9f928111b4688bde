/*
 * Reads "-name:value" arguments into connection settings and probes an access gateway's REST
 * log-level endpoint, recording each outcome as a "label$#$result" string. The constructor fills
 * the host, port, username, password and ssl fields, then calls validate. validate calls
 * getConnection, which sets the shared message and isDebugLogEnabled fields; validate then reads
 * them to choose which messages to add. The JSON response is parsed by getParsedJsonObject and
 * judged by getDebugLogEnabled. Callers read the results through getValidationMsgs once
 * construction returns.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Validate the connectivity, debug Log level with horizon UAG Server (Access Gateway)
 * 
 */
public class HrznAccGatValidator extends EgServerValidator {
   
    /** The host. */
    private String host = "";
    /** The port no. */
    private int portNo = 9443;
    /** The username. */
    private String username = "";
    /** The password. */
    private String password = "";
      /** The ssl. */
    private String ssl = "";
    /** The message. */
    private String message = "";
    /** The is debug log enabled. */
    private boolean isDebugLogEnabled = true;
    /** The validation msgs. */
    private ArrayList validationMsgs = new ArrayList();
    /**
     * HrznAccGatValidator constructor Validate the Connectivity, debugLogEnabled with horizon UAG Server (Access Gateway).
     *
     * 
     * @param args  Input Arguments required for login 
     * @param repositoryFlg  not used.
     */
    public HrznAccGatValidator(String[] args, Boolean repositoryFlg) {
        super(args);
        String name = "";
        String value = "";
        String param = "";
        if (args != null && args.length > 0) {
            for (int j = 0; j < args.length; j++) {
                param = args[j];
                // Each argument must contain a colon: the name is the text before the first colon
                // and the value is everything after it, so "-host:a:b" yields the value "a:b".
                name = param.substring(0, param.indexOf(":"));
                value = param.substring(param.indexOf(":") + 1);
                // Names are matched after trimming and ignoring case. Unknown names are skipped,
                // and a repeated name overwrites the earlier value.
                if (name.trim() != null
                        && name.trim().equalsIgnoreCase("-host")) {
                    this.host =  value;
                } else if (name.trim() != null
                        && name.trim().equalsIgnoreCase("-port")) {
                    // A value that is not a number throws NumberFormatException out of the
                    // constructor. When no "-port" argument is given, 9443 stays in effect.
                    this.portNo = Integer.parseInt(value);
                } else if (name.trim() != null && name.trim().equalsIgnoreCase("-username")) {
                    this.username = value;
                } else if (name.trim() != null
                        && name.trim().equalsIgnoreCase("-password")) {
                	
                	// The password arrives encrypted and is turned back into plain text by EgCrypt
                	// before it is used for Basic authentication.
                	String decPassword = EgCrypt.decrypt(value);
                	
                	// strip the trailing marker appended to the decrypted password
                	int endIndex = decPassword.indexOf("~EG~");
            		if(endIndex!=-1){
            			decPassword = decPassword.substring(0, endIndex);
            		}
            		this.password = decPassword;
                	
                }else if (name.trim() != null
                        && name.trim().equalsIgnoreCase("-ssl")) {
                    this.ssl =  value;
                }

            }
        }
        // A fresh list is created just before validate, so the list holds only this run's
        // messages.
        validationMsgs = new ArrayList();
        validate();
    }
    /**
     * Test the Access Gateway connectivity and debug log level,
     * adding the results to the validation messages.
     */
    public void validate(){ 
    	try{
    	 // getConnection returns true only on HTTP 200, and it also leaves the message and
    	 // isDebugLogEnabled values that the branches below read.
    	 if(getConnection(this.host,this.portNo,this.username,this.password,this.ssl))
         {                                                      
                                            
                // Here the message holds the debug-mode text set in getConnection after the log
                // levels were parsed.
                if(!this.isDebugLogEnabled){
                      
                      validationMsgs.add("Access Gateway Connectivity$#$OK");
                      validationMsgs.add("Debug Mode is not enabled$#$Failed - "+this.message);
                      validationMsgs.add("Host IP/Name$#$OK");
                    
                 }else{
                       validationMsgs.add("Access Gateway Connectivity$#$OK");
                       validationMsgs.add("Host IP/Name$#$OK");
                 }
                
         }
         else{
                    // When the request failed, the host row depends on the superclass's
                    // isIPReachable, while the message carries the reason recorded by
                    // getConnection.
                    if(!isIPReachable()){
                    validationMsgs.add("Access Gateway Connectivity$#$Failed - "+this.message);
                    validationMsgs.add("Host IP/Name$#$Host IP/Name  '"+this.host+"' is invalid or Host IP/Name is unreachable");
                    }else{
                    validationMsgs.add("Access Gateway Connectivity$#$Failed - "+this.message);
                    validationMsgs.add("Host IP/Name$#$OK");
                    }
          
         }
    	}catch(Exception e){
    		// Any exception is printed and swallowed, leaving whatever messages were already
    		// added.
    		e.printStackTrace();
    	}
  }
    /**
     * This method gets connection.
     * @param host It holds the host name.
     * @param port It holds the port name
     * @param username It holds the user name.
     * @param password It holds the password.
     * @param ssl It holds the ssl info
     * @return boolean value.
     */
	public boolean getConnection(String host,int port,String username,String password,String ssl) {
		   boolean isConnected = false;
		   String httpType = "http";
		   
		   // Only "true" or "yes" (any case) select https and install the SSL defaults. Any other
		   // value, including null, selects plain http.
		   if( (ssl!=null && ssl.equalsIgnoreCase("true")) || (ssl!=null && ssl.equalsIgnoreCase("yes")) ){
		   httpType = "https";
		   //add ssl cert 
		   installSSL();
		   
		   }else{
		     // This preset remains the message when the response is neither 200 nor 401 and no
		     // exception occurs.
		     message =  "SSL handshake exception";
		   }
		   
		   try {
			   
			   String urlString = httpType + "://" + host + ":" + port+ "/rest/v1/monitor/getLogLevels"; 
			   System.out.println("[HrznAccGatValidator] urlString ---> "+urlString +" username --> "+username +" password --> ****");
			   URLConnection.setDefaultAllowUserInteraction(true);
			   ReportAuthenticator rp = new ReportAuthenticator();
			   rp.setCredentials(username,password);
			   // Authenticator.setDefault replaces the default authenticator for the whole JVM,
			   // not only for this connection.
			   Authenticator.setDefault(rp);
			   //Create a connection
			   HttpURLConnection connection =  (HttpURLConnection) new URL(urlString).openConnection();
			   connection.setRequestMethod("GET"); 
			   // The header starts empty and is replaced with Basic credentials unless the
			   // username or password is the literal "none".
			   connection.setRequestProperty("Authorization", "");
			   connection.setRequestProperty("Cache-control", "no-cache"); 
			   connection.setDoOutput(true); 
			   connection.setDoInput(true); 
			   connection.setRequestProperty("Content-Type", "text/xml"); 
			   if(!username.equals("none") && !password.equals("none")){
			   connection.setRequestProperty("Authorization", encode(username,password)); 
			   }			   
			   connection.connect(); 
			   // For a 401 status, getResponseCode returns the code without throwing, which lets
			   // the branch below record the logon-denied message.
			   int statusCode = connection.getResponseCode();
			   System.out.println("[HrznAccGatValidator] responsecode ---> "+statusCode);
			  
			   if ( statusCode == HttpURLConnection.HTTP_OK ) {
				   this.host = host;
				   isConnected = true;
				   BufferedReader br = new BufferedReader(new InputStreamReader((connection.getInputStream()))); 
				   String line="";
				   String completeRes="";
				   
				   try{
					        // Lines are joined with no separator, so line breaks are dropped,
					        // which JSON parsing tolerates.
					        while ((line = br.readLine()) != null) {
					        	completeRes = completeRes + "" + line;
					        }
					       br.close();
					        
				    }
			   
			    catch(Exception ex){
				
				  ex.printStackTrace();
				
				
			   } 
			   
			    // The flag is recomputed only on the 200 path. validate reads it only when
			    // getConnection returned true, so a stale value is never used.
			    isDebugLogEnabled = getDebugLogEnabled(completeRes);
			    if(!isDebugLogEnabled){
			    message = "Debug mode is not enabled in Log level settings. Enable this in admin console to run the test Horizon UAG Sessions";
			    }
			    
			    
			   }else if ( statusCode == HttpURLConnection.HTTP_UNAUTHORIZED ) {
				   
				   message = "Invalid username/password : logon denied";
			   }
			   connection.disconnect();
		     } catch ( ConnectException e) {
		  	
			e.printStackTrace();
			// ConnectException, UnknownHostException and SocketTimeoutException all yield the same
			// unreachable-host text.
			message = "Host IP/Name$#$Host IP/Name  '"+this.host+"' is invalid or Host IP/Name is unreachable";
			
			} catch ( UnknownHostException e1) {
			e1.printStackTrace();
			message = "Host IP/Name$#$Host IP/Name  '"+this.host+"' is invalid or Host IP/Name is unreachable";
			
		  } catch ( SocketTimeoutException e2) {
			
			e2.printStackTrace();
			message = "Host IP/Name$#$Host IP/Name  '"+this.host+"' is invalid or Host IP/Name is unreachable";
			
		} catch (SocketException e3) {
			
			e3.printStackTrace();
			// ConnectException is a subclass of SocketException, so it must be caught above this
			// clause or its specific message would be lost.
			message = "SSL handshake exception";
			
			
		 } catch (Exception e4) {
			
			e4.printStackTrace();
			// Other failures store the full stack trace, produced by the superclass helper, as the
			// message.
			message = getStackTraceAsString(e4);  
			  
		 }
		return isConnected;
	}
	
	/**
	 * This method returns debug mode enabled or not.
	 * @param jasonformat The jasonformat.
	 * @return boolean value.
	 */
    private boolean getDebugLogEnabled(String jasonformat) {
		
		boolean result = false;
		JsonObject jobj =null;
		
		String loglevel = "";
		
		try{
		// An empty or blank body counts as debug not enabled.
		if(jasonformat == null || jasonformat.trim().length() == 0){
		return result;
		}
		
		jobj = getParsedJsonObject(jasonformat);
		
		if(jobj == null){
			return result;
		}
		
		// The keys are tried in a fixed order: "view", then "HORIZON_ALL", then HORIZON_AUTH
		// combined with at least one of the HORIZON_BLAST, HORIZON_PCOIP or HORIZON_TUNNEL keys.
		// Only the first matching group is evaluated, and no match leaves the result false.
		if(jobj.has("view")){
			// A JSON string element's toString includes its quotes, so "\"DEBUG\"" becomes DEBUG
			// after they are stripped. An object or array value never equals DEBUG.
			loglevel = replace((jobj.get("view")).toString(),"\"","");
			if(loglevel != null && loglevel.trim().length()>0){
				if(loglevel.equalsIgnoreCase("DEBUG")){
				result = true;
				}else{
				result = false;
				} 
		    }
			
		}else if(jobj.has("HORIZON_ALL")){
				loglevel = replace((jobj.get("HORIZON_ALL")).toString(),"\"","");
				if(loglevel != null && loglevel.trim().length()>0){
					if(loglevel.equalsIgnoreCase("DEBUG")){
					result = true;
					}else{
					result = false;
					} 
				}
		 
		}else if(jobj.has("HORIZON_AUTH") && (jobj.has("HORIZON_BLAST") || jobj.has("HORIZON_PCOIP") || jobj.has("HORIZON_TUNNEL"))){
			  String Authloglevel = replace((jobj.get("HORIZON_AUTH")).toString(),"\"","");
			  String Blastloglevel = jobj.has("HORIZON_BLAST") ? replace((jobj.get("HORIZON_BLAST")).toString(),"\"","") : "";
			  String pcoiploglevel = jobj.has("HORIZON_PCOIP") ? replace((jobj.get("HORIZON_PCOIP")).toString(),"\"","") : "";
			  String tunelloglevel = jobj.has("HORIZON_TUNNEL") ? replace((jobj.get("HORIZON_TUNNEL")).toString(),"\"","") : "";
			  if (Authloglevel != null && Authloglevel.trim().length() > 0 && (( Blastloglevel != null && Blastloglevel.trim().length() > 0)|| ( pcoiploglevel != null && pcoiploglevel.trim().length() > 0 ) || ( tunelloglevel != null && tunelloglevel.trim().length() > 0 ) )){
				  // Both the auth level and at least one present channel level must be DEBUG. For
				  // example, AUTH "DEBUG", PCOIP "INFO" and TUNNEL "debug" give true, while AUTH
				  // "INFO" gives false whatever the others are.
				  if(Authloglevel.equalsIgnoreCase("DEBUG") && ( Blastloglevel.equalsIgnoreCase("DEBUG") || pcoiploglevel.equalsIgnoreCase("DEBUG") || tunelloglevel.equalsIgnoreCase("DEBUG"))){
			      result = true;
			      } else {
			      result = false; 
			      }
			      
		    }
		}      
		}catch(Exception e){
			// Any error while reading the levels leaves the result false.
			e.printStackTrace();
		}
		return result;
	}
    
    /**
	 * This method returns JsonObject.
	 * 
	 * @param inputStr The inputStr.
	 * @return JsonObject object.
	 */
	private JsonObject getParsedJsonObject(String inputStr) {
		
		JsonObject jsonObject = null;

		if (inputStr == null || inputStr.trim().length() == 0 ){
			return null;
		}
		
		System.out.println("[HrznAccGatValidator] inputStr ==> "+inputStr);
		
		try {
			JsonReader rdr = new JsonReader(new StringReader(inputStr)); 
			// Lenient mode accepts non-strict JSON, such as unquoted names or single-quoted
			// strings.
			rdr.setLenient(true);
			JsonParser parser = new JsonParser();
			JsonElement rootElem = parser.parse(rdr);
			// A top-level array or primitive yields null, which the caller treats as debug not
			// enabled.
			if(rootElem != null && rootElem.isJsonObject()){
				jsonObject = rootElem.getAsJsonObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
    
   /**
    * Replaces every literal occurrence of from with to. Trace for "\"DEBUG\"" with from "\"" and
    * to "": the first quote at index 0 appends "" and leaves DEBUG\"; the next quote at index 5
    * appends DEBUG and leaves ""; nothing remains, so the result is DEBUG. The from argument must
    * be non-empty, because an empty string is always found at index 0 and the target would never
    * shrink.
    */
   private String replace(String target, String from, String to) {
	  StringBuffer results = new StringBuffer();
	  int index = target.indexOf(from);
	  while (index > -1) {
	    results.append(target.substring(0, target.indexOf(from)) + to);
	    target = target.substring(target.indexOf(from) + from.length(),target.length());
	    index = target.indexOf(from);
	  }
	  if (target.length() > 0) {
	    results.append(target);
	  }
	  return results.toString();
	}
	
	/**
	 * Encodes the given login credentials.
	 * @param username The username.
	 * @param password The password.
	 * @return String object.
	 */
	private  String encode(String username, String password) {
		// Builds a standard HTTP Basic header value: the Base64 of "username:password" prefixed
		// with "Basic ".
		String base64coded = com.eg.Base64Coder.encodeString(username + ":" + password);
		return "Basic " + base64coded;
	}
	
	/**
	 * This method installs SSL certificate.
	 */
	public void installSSL(){
	    try{
		    //To install SSL
		    EgSSL.getInstance();
		    // The steps below install process-wide defaults for HttpsURLConnection. getConnection
		    // runs this before opening the connection, so the defaults apply to that request.
		    EgSSL.enableSSL();
		    SSLSocketFactory sslFact =(SSLSocketFactory)SSLSocketFactory.getDefault();
		    MyX509TrustManager   tm = new MyX509TrustManager();
		    TrustManager tma[] = {tm};
		    KeyManager[] km = null;
		    SSLContext sslContext = SSLContext.getInstance("SSL");
		    sslContext.init(km, tma, new SecureRandom());
		    // The socket factory and hostname verifier are JVM-wide defaults, used by
		    // HttpsURLConnection instances created after this call.
		    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		    HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
	     }catch(Exception e) {
		    e.printStackTrace();
		}
	}
	 /**
     * Get all the validation messages.
     * @return ArrayList
     */
    public ArrayList getValidationMsgs(){
        
         // Returns the live list built during construction, not a copy.
         return validationMsgs;
    }
    /** 
     * Main method.
     * To run open command prompt
     * provide the following arguments
     * eg: java HrznAccGatValidator "-host:10.10.10.10" "-username:administrator" "-password:password"
     */ 
  public static void main(String arg[]) {
    
     // The whole validation runs inside the constructor, so the messages are ready as soon as it
     // returns.
     HrznAccGatValidator validate = new HrznAccGatValidator(arg, new Boolean(true));
     ArrayList msg_data = validate.getValidationMsgs();
    
  }
}
