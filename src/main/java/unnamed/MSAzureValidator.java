/*
 * Validates Azure tenant ID, client ID and client password by launching a separate JVM that runs a
 * GetAccessToken class and reading what it prints. The constructor parses colon-separated
 * key:value arguments into credential and proxy fields, then calls validate(), which calls
 * getAccessToken(). getAccessToken() builds the child command, runs it through runCommand() and
 * readLines(), takes the token from standard output and turns standard error into a reason kept in
 * message. validate() then records label$#$status strings that getValidationMsgs() returns, so the
 * results exist as soon as construction finishes.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class MSAzureValidator extends EgServerValidator {
	
	/**
	 * Credential fields filled by the constructor and passed in this order as the child's three
	 * positional arguments; each stays empty if its argument is absent.
	 */
	private String tenantID = "";
	private String clientID = "";
	/**
	 * Holds the password re-encrypted with EgCrypt after any ~EG~ suffix is stripped from its
	 * decrypted form, so the encrypted value, not plain text, is what reaches the child process.
	 */
	private String clientPassword = "";
	private String accessToken = "";
	/**
	 * Reason for a failed token request, set only while parsing the child's standard error and
	 * appended to the failure entry in validate().
	 */
	private String message = "";
	
	/**
	 * Each entry is a label and an OK or Failed status joined by $#$.
	 */
	private ArrayList validationMsgs = new ArrayList();
	public static Hashtable URL_percent_encoding = new Hashtable();
	public static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	public static com.eg.EgConfigInfo configInfo = new com.eg.EgConfigInfo("agent");
	public static final String defaultApiVersion = "2015-01-01";
	public static final String webAppProviderDefaultVersion = "2016-08-01";
	public static final String webAppProvider = "Microsoft.Web/sites";
	/**
	 * Proxy settings, read only when more than three arguments are given; a blank value becomes
	 * "none", which getAccessToken treats as no proxy for host and port.
	 */
	private String strProxyHost="";
	private String strProxyPort="";
	private String strProxyUser="";
	private String strProxyPass="";
	
	/*********************************************************************
	* Constructor
	**********************************************************************/
	public MSAzureValidator (String[] args, Boolean isFromManager) {
		super(args);
		
		URL_percent_encoding.put(" ", "%20");
		URL_percent_encoding.put("[", "%5B");
		URL_percent_encoding.put("]", "%5D");
		URL_percent_encoding.put("^", "%5E");
		URL_percent_encoding.put("<", "%3C");
		URL_percent_encoding.put(">", "%3E");
		URL_percent_encoding.put("{", "%7B");
		URL_percent_encoding.put("}", "%7D");
		URL_percent_encoding.put("`", "%80");
		URL_percent_encoding.put("|", "%7C");
		
		// Each argument must contain a colon: the key is the text before the first colon and the
		// value is everything after it, so -client_id:abc:def yields key -client_id and value
		// abc:def. An entry without a colon makes substring throw out of the constructor.
		if ((args != null) && (args.length > 0))	{
			for (int i=0; i<args.length; i++)	{
				String argsEntry = args[i];
				String key = argsEntry.substring(0, argsEntry.indexOf(":"));
				String value = argsEntry.substring(argsEntry.indexOf(":")+1);
				if (key != null ) 	{
					key = key.trim();
					if ( key.equalsIgnoreCase("-tenant_id") )	{
						tenantID = value;
					} else if ( key.equalsIgnoreCase("-client_id") )	{
						clientID = value;
					} else if ( key.equalsIgnoreCase("-client_password") || key.equalsIgnoreCase("-client_pwd")) {
						// A blank password is skipped, leaving clientPassword empty rather than
						// passing a blank string to EgCrypt.
						if (value == null || value.trim().length() == 0) {
							continue;
						}
						value = EgCrypt.decrypt(value);
						// The decrypted text may carry a suffix starting at ~EG~, and only the
						// part before it is kept, so secret~EG~x becomes secret.
						int index = value.indexOf("~EG~");
						if (index != -1) {
							value = value.substring(0, index);
						}
						clientPassword = EgCrypt.encrypt(value);
					}
				}
				// Proxy keys are matched in a separate chain, so they are recognised only with at
				// least four arguments; with fewer, the proxy fields stay empty and no proxy is
				// passed to the child.
				if(args.length > 3)
				{
					if ( key.equalsIgnoreCase("-proxyHost") )     {
						if (value == null || value.trim().length() == 0) {
							value = "none";
						}
						strProxyHost = value;
					} 
					else if ( key.equalsIgnoreCase("-proxyPort"))     {
						if (value == null || value.trim().length() == 0) {
							value = "none";
						}
						strProxyPort = value;
					}
					else if ( key.equalsIgnoreCase("-proxyUsername"))     {
						if (value == null || value.trim().length() == 0) {
							value = "none";
						}
						strProxyUser = value;
					}
					else if ( key.equalsIgnoreCase("-proxyPassword"))     {
						// Unlike the client password, the proxy password is kept decrypted because
						// it is handed to the child as is.
						if (value == null || value.trim().length() == 0) {
							strProxyPass = "none";
						}
						else{
							value = EgCrypt.decrypt(value);
							int index = value.indexOf("~EG~");
							if (index != -1) {
								value = value.substring(0, index);
							}
							strProxyPass = value;
						}
					}
				}
				
			}
		}
		
		System.out.println("[MSAzureValidator] tenantID "+tenantID + " clientID "+clientID+" clientPassword : "+clientPassword+" strProxyHost : "+strProxyHost+" strProxyPort : "+strProxyPort+" strProxyUser : "+strProxyUser+" strProxyPass : "+(strProxyPass.length() > 0 ? "****" : ""));
		// Reset before validate() so the entries come only from this run.
		validationMsgs = new ArrayList();
		validate();
	}
	
	/*
	 * This method is used to validate the credentials
	 * 		tenant id
	 * 		client id
	 * 		client password
	 */
	public void validate()	{
		
		String headerMsg = "MS Azure Credentials Validation";
		String separator = "$#$";
		String successStr = "OK";
		String failedStr = "Failed";
		
		try {
			// getAccessToken returns an empty string rather than null on any failure, so an empty
			// token is the failure signal here.
			accessToken = getAccessToken(tenantID, clientID, clientPassword);
			
			boolean isAccessTokenCreated = false;
			if (accessToken != null && accessToken.trim().length() > 0)	{
				isAccessTokenCreated = true;
			}
			
			if (!isAccessTokenCreated) {
				// On failure only the header entry is added, carrying the reason from message; the
				// per-field OK entries are added only on success.
				validationMsgs.add(headerMsg+separator+failedStr+" - "+message);
				return;
			} else {
				validationMsgs.add(headerMsg+separator+successStr);
				validationMsgs.add("Tenant ID"+separator+successStr);
				validationMsgs.add("Client ID"+separator+successStr);
				validationMsgs.add("Client Password"+separator+successStr);
				System.out.println(" validate() validationMsgs "+validationMsgs);
			} 
			
		} catch (Exception e) {
			// An exception leaves validationMsgs with whatever was added before it, possibly
			// nothing.
			e.printStackTrace();
		}
	}
	
	public ArrayList getValidationMsgs() {
		return validationMsgs;
	}
	
	private String getAccessToken(String tenantId, String client_id, String client_pwd) {
		String accessToken = "";
		try {
			// Classpath for the child JVM, rooted at the install directory and joined with ';'.
			String classpath = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar;"+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar;"+EgInstallInfo.getInstallDir()+"/lib/commons-codec.jar;"+EgInstallInfo.getInstallDir()+"/lib/commons-httpclient.jar;"+EgInstallInfo.getInstallDir()+"/lib/commons-httpcore.jar;"+EgInstallInfo.getInstallDir()+"/lib/commons-logging.jar;"+EgInstallInfo.getInstallDir()+"/lib/mail.jar;"+EgInstallInfo.getInstallDir()+"/lib/gson.jar;"+EgInstallInfo.getInstallDir()+"/agent/lib/json-smart.jar;"+EgInstallInfo.getInstallDir()+"/agent/lib/slf4j-api.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/adal4j.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/commons-lang.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/oauth2-oidc-sdk.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/content-type.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/nimbus-jose-jwt.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/msal4j.jar";
			String sys_os = System.getProperty("os.name") ;
			// Only an os.name of exactly linux switches to ':' separators; every other OS keeps
			// the ';' list.
			if ( sys_os.equalsIgnoreCase("linux")) 
			{ 
				classpath = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:"+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar:"+EgInstallInfo.getInstallDir()+"/lib/commons-codec.jar:"+EgInstallInfo.getInstallDir()+"/lib/commons-httpclient.jar:"+EgInstallInfo.getInstallDir()+"/lib/commons-httpcore.jar:"+EgInstallInfo.getInstallDir()+"/lib/commons-logging.jar:"+EgInstallInfo.getInstallDir()+"/lib/mail.jar:"+EgInstallInfo.getInstallDir()+"/lib/Azure/adal4j.jar:"+EgInstallInfo.getInstallDir()+"/lib/Azure/commons-lang.jar:"+EgInstallInfo.getInstallDir()+"/lib/Azure/nimbus-jose-jwt.jar:"+EgInstallInfo.getInstallDir()+"/lib/Azure/oauth2-oidc-sdk.jar:"+EgInstallInfo.getInstallDir()+"/lib/Azure/content-type.jar:"+EgInstallInfo.getInstallDir()+"/lib/Azure/msal4j.jar";
			}
			
			// To check whether java.version is 10 and above or not and if it is then added System property for error file, heap dump path and coredump on crash.
			String javaVersion = System.getProperty("java.version");
			String heapDumpPath = "";
			
			// Version strings are compared as text. 11.0.2 sorts after 10.0 and gets the options
			// that send error files and heap dumps to the null device and disable core dumps.
			// 1.8.0_292 sorts before 10.0 but after 1.7 and gets the NUL options with
			// CreateMinidumpOnCrash disabled. Anything else gets no extra options.
			if (javaVersion.compareTo("10.0") > 0) {
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash"; // Specify /dev/null or somedirectory to suppress core dump files.
				if(sys_os != null && sys_os.toLowerCase().indexOf("win") >= 0)
				{
					// Specify NUL or somedirectory to suppress hs dump files.
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				}
			}
			else if(javaVersion.compareTo("1.7") > 0)
			{
				// Specify NUL or somedirectory to suppress hs dump files.
				heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			}
			
			String javaPath = EgInstallInfo.getInstallDir()+"/jre/bin/java";
			List<String> command = new ArrayList<String>();
			command.add(javaPath);
			if (heapDumpPath.length() > 0) {
				// Split on spaces so each -XX option becomes its own command argument.
				command.addAll(Arrays.asList(heapDumpPath.split(" ")));
			}
			command.add("-cp");
			command.add(classpath);
			// Positional order is what the child receives: class name, tenant, client ID, client
			// password, then optionally proxy host, port, user and password.
			command.add("GetAccessToken");
			command.add(tenantId);
			command.add(client_id);
			command.add(client_pwd);
			// Proxy arguments are appended only when both host and port are set and not none; user
			// and password then follow even if empty or none.
			if(strProxyHost != null && strProxyHost.trim().length() > 0 && !strProxyHost.equalsIgnoreCase("none") && strProxyPort != null && strProxyPort.trim().length() > 0 && !strProxyPort.equalsIgnoreCase("none"))
			{
				command.add(strProxyHost);
				command.add(strProxyPort);
				command.add(strProxyUser);
				command.add(strProxyPass);
			}
		    
		    ArrayList totalList =new ArrayList();
		    System.out.println("[MSAzureValidator] [getAccessToken] Get ExecOutputLine start time =>"+new Date());
		    
		    // Blocks until the child exits; the result holds the standard output lines at index 0
		    // and the standard error lines at index 1.
		    totalList=runCommand(command);
		    
		    System.out.println("[MSAzureValidator] [getAccessToken] Get ExecOutputLine end time =>"+new Date());
	
	    System.out.println("[MSAzureValidator] [getAccessToken] output of command --->"+totalList);
	    
	    
	    if(totalList == null || totalList.size() < 2)
	    {
	    	return accessToken;
	    }
	
	    ArrayList outList = (ArrayList) totalList.get(0);
	    ArrayList errList = (ArrayList) totalList.get(1);
	
	    // Standard error only feeds message; the token is still taken from standard output below
	    // even if errors were printed.
	    if(errList != null && errList.size() > 0)
	    {
	    	String defaultMsg ="Unable to validate. Something went wrong!!";
	    	int errSize = errList.size();
	    	String errorStr = "\"error\":";
	    	
	    	for(int k=0; k< errSize; k++)
	    	{
	    		String errout = (String) errList.get(k);
	    		if(errout != null && errout.trim().length() != 0){
	    			errout = errout.trim();
	    			// SLF4J logger notices are ignored so they never become the failure reason.
	    			if(errout.indexOf("SLF4J:") <= -1){
	    				int startIndex = 0;
	    				String errMsg = "";
	    				// Extracts the JSON error field up to the next ", ". For
	    				// {"error":"invalid_client", "error_description":"..."}, errMsg becomes
	    				// "error":"invalid_client", which maps to the client password message.
	    				if(errout.indexOf(errorStr) > -1){
	    					startIndex = errout.indexOf(errorStr);
	    					if(startIndex > -1){
	    						errMsg = errout.substring(startIndex);
	    						int endIndex = errMsg.indexOf(", ");
	    						if(endIndex > -1){
	    							errMsg = errMsg.substring(0, endIndex);
	    						}
	    						
	    					}
	    				}
	    				
	    				// A line without an error field sets the generic message and scanning goes
	    				// on, so a later error field or a network exception can still replace it.
	    				if(errMsg == null || errMsg.trim().length() <= 0){
	    					message = defaultMsg;
	    					
	    					if(errout.indexOf("java.net.UnknownHostException:") >-1 || errout.indexOf("java.net.ConnectException:") >-1){
	        					message = "Reasons : Internet may not be available (OR) Unable to connect the URL https://management.azure.com";
	        					break;
	        				}
	    					// keep scanning the remaining error lines
	    					continue;
	    				}
	    				errMsg = errMsg.trim();
	    				
	    				if(errMsg.indexOf("invalid_request") > -1){
	    					message = "Tenant ID is invalid";
	    				}else if(errMsg.indexOf("invalid_client") > -1){
	    					message = "Client password is invalid";
	    				}else if(errMsg.indexOf("unauthorized_client") > -1){
	    					message = "Client ID is invalid";
	    				} else {
	    					message = defaultMsg;
	    				}
	    				
	    				// The first line with an error field decides the message, and later lines
	    				// are not read.
	    				break;
	    			}
	    		}
	    	}
	    }
	    
	    if(outList == null || outList.size() == 0 )
	    {
	    	return accessToken;
	    }
	    int outSize = outList.size();
	    for (int i=0; i < outSize; i++)
	    {
	    	String line = (String) outList.get(i);
	    	if(line != null && line.trim().length() != 0){
	    		line = line.trim();
	    		// The token is everything after the first colon of the first line that starts with
	    		// AccessToken:, so AccessToken:abc gives abc; without such a line the empty string
	    		// is returned.
	    		if(line.startsWith("AccessToken:") ){
	    			accessToken = line.substring(line.indexOf(":") + 1 );
	    			break;
	    		}
	    	}
	    }
		}catch (Exception e) {
		e.printStackTrace();
		}
		System.out.println("accessToken "+(accessToken.length() > 0 ? "****" : ""));
		return accessToken;
	}
	
	/**
	 * Standard error is drained on its own thread while this thread reads standard output, so the
	 * child cannot stall on a full pipe. join() and then waitFor() ensure both lists are complete
	 * before they are returned as [stdout, stderr]. The exit code is not inspected.
	 */
	private static ArrayList runCommand(List<String> command) throws IOException, InterruptedException {
		final Process process = new ProcessBuilder(command).start();
		final ArrayList errList = new ArrayList();
		Thread errReader = new Thread() {
			public void run() {
				readLines(process.getErrorStream(), errList);
			}
		};
		errReader.start();
		ArrayList outList = new ArrayList();
		readLines(process.getInputStream(), outList);
		errReader.join();
		process.waitFor();
		ArrayList totalList = new ArrayList();
		totalList.add(outList);
		totalList.add(errList);
		return totalList;
	}
	
	/**
	 * Appends each line until the end of the stream. An IOException stops reading early but keeps
	 * the lines already added, and the reader is closed in every case.
	 */
	private static void readLines(InputStream in, ArrayList lines) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Constructing the object runs the full validation; the returned messages are not printed
	 * here, so only the console logging shows the result.
	 */
	public static void main(String args[])
	{
		MSAzureValidator obj = new MSAzureValidator(args, new Boolean(true));
		obj.getValidationMsgs();
	}

}
