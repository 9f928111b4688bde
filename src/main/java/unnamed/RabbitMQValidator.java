/*
 * Checks whether a RabbitMQ management endpoint can be reached and logged into, and records the
 * outcome as "label$#$status" strings in validationMsgs. The constructor parses "-name:value"
 * arguments, decrypts the passwords, builds a Basic authorization value and then calls validate().
 * validate() first runs the inherited reachability checks and then calls
 * checkRabbitMQConnectivity(). Without SSL, a helper thread sends a GET to /api/overview while
 * checkForTimeout polls it. With SSL, getDataFromExe launches a separate Java process and
 * parseJSONText pulls the status code out of its marked output. All the print and put methods feed
 * the static debugLogToFile, which shares one size-rotated debug file.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Scanner;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

public class RabbitMQValidator extends EgServerValidator
{
	public String reportingName		= "";
	
	public		String test				= "";
	public		String host 			= "";
	public		String port 			= "";

	public      String isAgentLess		= "";

	public		String alMode			= "";
	public		String alUser			= "";
	public		String alPassword		= "";

	public		String url				= "";

	/**
	 * Both default to "none", so when neither argument is given the Basic token encodes
	 * "none:none".
	 */
	public		String user				= "none";
	public		String password			= "none";
	/**
	 * Stays null unless -ssl is given; only a case-insensitive "true" sets isSSL, which routes the
	 * check through the external process instead of the in-process HTTP call.
	 */
	public		String ssl				= null;
	public		boolean isSSL			= false;
	/**
	 * The constructor sets this to two times EgConfigInfo.msecPerMin whenever it is still zero.
	 */
	private		long timeout;
	public		boolean isConnectivityOk=false;
    public      boolean isTableInfoComing = true;
    public		boolean meAgentLess=false;
    public		String connectivityMsg="";
	public		String subject="WORKING_TESTS";
	/**
	 * Built after parsing as test + "#~#" + reportingName + ":" + port + ":" + host. For example,
	 * test "T1", rptname "R1", port 15672 and host "mq1" give "T1#~#R1:15672:mq1".
	 */
	public		String key			= "";
	public		String errorMsg		= "error";
	public		String validationMsg	= "";
    /**
     * One-line summary of the last HTTP outcome, set by checkRabbitMQConnectivity() next to the
     * two entries it adds.
     */
    public		String validationErrorMsg="";
	public boolean isFromManager=false;
    public		boolean isTargetIp=true;
	/**
	 * Null until the constructor creates it just before validate(). Each entry is a label and a
	 * status joined by "$#$", and entries appear in the order the checks append them.
	 */
	public ArrayList validationMsgs=null;
	public  Hashtable validationErrorMap=new Hashtable();


    protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
	protected static final int DEFAULT_READ_TIMEOUT = 60000;
	protected static final String METHOD_GET = "GET";
	protected static final String AUTHORIZATION_KEY = "Authorization";
	protected static final String CONTENT_TYPE_KEY = "Content-Type";
	protected static final String CONTENT_TYPE_VALUE = "application/json";
	protected static final String CACHE_CONTROL_KEY = "Cache-Control";
	protected static final String CACHE_CONTROL_VALUE = "no-cache";
	/**
	 * Set once in the constructor from the final user and password, after every argument has been
	 * read; it stays null when no arguments were given.
	 */
	protected String token = null;



	EgUtilities egutil = EgUtilities.createInstance();
    String logMessage = "";
	/**
	 * These stay null until their arguments appear, and become the literal "none" when given as
	 * empty, "null" or "none". getDataFromExe and the -tls_version default both test them against
	 * that literal.
	 */
	String trustStoreFile = null;
	String privateKeyFile = null;
	String privateKeyFilePassword = null;
	String tlsVersion = null;
	boolean privateKeyAvailable = false;


    protected  static final String NULL					= "null";
	protected  static final String NONE					= "none";
	protected  static final String HYPHEN				= "-";

	/**
	 * Milliseconds taken from -timeout_seconds, or 0 when that argument is absent; it is forwarded
	 * to the executor process as -timeout.
	 */
	private long collectionTimeout;
	private static final long collectionTimeout_Chk = 50l;
	/**
	 * Seconds used when -timeout_seconds is not a number: "abc" gives 120 × 1000 = 120000 ms.
	 */
	private static final String def_IdleTimeout="120";


	protected static final String TEST_NAME			="RabbitMQValidator";
	protected static final int ASCII_CODE_FOR_SPACE=32;
	protected static final String SPACE				= new String(" ");
   /**
    * The name is padded with one space on each side so that, when concatenated, it stays separate
    * from the classpath before it and the arguments after it.
    */
   protected static final String BASE_REST_EXECUTOR_CLASS =
			SPACE+TEST_NAME+"RESTExecutor"+SPACE;
	 protected static final String LOG_FILE_NAME = TEST_NAME+"Log";
	 protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE=TEST_NAME+"LogSizeLimitInMB";
	 /**
	  * Resolved once when the class loads; rotation moves the full file to this path plus ".1".
	  */
	 protected static final String DEBUG_LOG_ABSOLUTE_PATH	= EgInstallInfo.getInstallDir()+ "/agent/logs/"+ LOG_FILE_NAME;
	 protected static final double MB_TO_BYTES = 1024*1024;
	 protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 1;
	 /**
	  * Despite its name, this holds a byte count: by default 1 × 1048576 = 1048576.0. Every print
	  * method writes to the file only while this is above zero.
	  */
	 protected double debugLogSizeLimitInMB	= DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;

	 String javaOptions="java";
	 String heapDumpPath=null;

    protected  static final String COLONS = ":";
    /**
     * The executor output must contain RABBITMQ_REST_OUTPUT: followed directly by SEPERATOR_1, and
     * then tokens separated by SEPERATOR_1. One of those tokens carries the status code after
     * RABBITMQ_ENDPOINT_URL_OUTPUT:.
     */
    private static final String RABBITMQ_REST_OUTPUT="RABBITMQ_REST_OUTPUT:";
	private static final String RABBITMQ_ENDPOINT_URL_OUTPUT="RABBITMQ_ENDPOINT_URL_OUTPUT:";
	private  static final String SEPERATOR_1  = "~!~";

	protected  static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	protected  static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	String entity=TEST_NAME;
    protected  static final String DEBUG	= "DEBUG    ";
	protected static final String ERROR				= "ERROR    ";
	protected static final String INFO				= "INFO     ";
	protected static final String CRITICAL			= "CRITICAL ";
	protected static final String WARNING			= "WARNING  ";



	/**
	 * Parsing, normalizing and validating all happen here, so fields and messages are ready as
	 * soon as construction returns. Any exception is only logged, which leaves later steps undone.
	 */
	public RabbitMQValidator(String[] argv,Boolean isFromManager)
	{
		super(argv);
		String methodName=methodNameTemplate("Constructor");

		try
		{
			if(argv!=null && argv.length >0)
			{
				for(int i=0; i<argv.length; i++)
				{
					String arg=argv[i];
					// Each argument must contain a colon, because the split happens at the first
					// colon; an argument without one makes substring throw, and the outer catch
					// then skips everything after it, validate() included. A value may itself
					// contain colons: "-truststore_file:C:\certs\t.jks" gives the name
					// "-truststore_file" and the value "C:\certs\t.jks".
					String argName=arg.substring(0,arg.indexOf(":"));
					String argValue=arg.substring(arg.indexOf(":")+1);

					// Names are matched case-insensitively, and unrecognized names fall through
					// every branch and are ignored without any message.
					String argShort=argName.trim();

					if(argShort != null && argShort.equalsIgnoreCase("-host"))
					{
						host=argValue;
					}
					else if(argShort != null && argShort.equalsIgnoreCase("-port"))
					{
						port=argValue;
					}
					else if(argShort != null && argShort.equalsIgnoreCase("-rptname"))
					{
						reportingName=argValue;
					}
					else if(argShort != null && argShort.equalsIgnoreCase("-test"))
					{
						test=argValue;
					}
					else if(argShort != null && argShort.equalsIgnoreCase("-username"))
					{
						user=argValue;
					}
					else if(argShort != null && argShort.equalsIgnoreCase("-password"))
					{
						password=argValue;
						// An empty value, "null" or "none" (any case) becomes "none" and is never
						// decrypted. Any other value goes through EgCrypt.decrypt.
						if(password!=null && (password.trim().length()==0 || password.equalsIgnoreCase(NULL) || password.equalsIgnoreCase(NONE)))
						{
							password=NONE;
							logMessage=methodName+"Password is null or empty ";
							printOut(logMessage);
							logMessage="";
						}
						else
						{
							password=EgCrypt.decrypt(password);
							// Everything from the first "~EG~" onward is cut off, so "abc~EG~xyz"
							// becomes "abc"; a value without that marker is kept whole.
							if (password.indexOf("~EG~") != -1)
							{
								password=password.substring(0,password.indexOf("~EG~"));
							}
						}

					}
					else if(argShort != null && argShort.equalsIgnoreCase("-ssl"))
					{
						ssl=argValue;
					}
					else if(argShort != null && argShort.equalsIgnoreCase("-agentless"))
					{
						isAgentLess=argValue;
						// Only "y" in any case sets meAgentLess. Any other value, "n" included,
						// stores the string "false".
						if(isAgentLess!=null && isAgentLess.equalsIgnoreCase("y"))
						{
                            meAgentLess=true;
						}
						else
						{
                            isAgentLess="false";
						}

					}
					else if(argShort != null && argShort.equalsIgnoreCase("-almode"))
					{
						alMode=argValue;
					}
					else if(argShort != null && argShort.equalsIgnoreCase("-aluser"))
					{
						alUser=argValue;
					}
					else if(argShort != null && argShort.equalsIgnoreCase("-alpassword"))
					{
						alPassword=argValue;
					}

					else if(argShort != null && argShort.equalsIgnoreCase("-timeout_seconds")){
						String temp_collectionTimeout = argValue;
						printOut(methodName+"Timeout string value in constructor : "+temp_collectionTimeout);
						try{
							// Seconds are converted to milliseconds, so "30" becomes 30000.
							collectionTimeout = (Long.parseLong(temp_collectionTimeout)* 1000);
						}catch(NumberFormatException ne){
							//Fall back to the default timeout
							try{
								collectionTimeout = (Long.parseLong(def_IdleTimeout)* 1000);
							}catch(NumberFormatException ne2){}

						}
					}

					//For trustStoreFile

					else if (argShort != null && argShort.equalsIgnoreCase("-truststore_file"))
					{
						trustStoreFile = argValue;
						// Normalized the same way as the password, but the value is kept as given
						// rather than decrypted.
						if( trustStoreFile == null ||trustStoreFile.trim().length() == 0 || trustStoreFile.equalsIgnoreCase("null") || trustStoreFile.equalsIgnoreCase("none"))
						{
							trustStoreFile = "none";
							logMessage = methodName+"Truststore File  null or empty ";
							printOut(logMessage);
							logMessage="";
						}
					}

					//For privateKeyFile

					else if (argShort != null && argShort.equalsIgnoreCase("-private_key_file"))
					{
						privateKeyFile = argValue;
						if( privateKeyFile == null ||privateKeyFile.trim().length() == 0 || privateKeyFile.equalsIgnoreCase("null") || privateKeyFile.equalsIgnoreCase("none"))
						{
							privateKeyFile = "none";
							logMessage = methodName+"Private Key File  null or empty ";
							printOut(logMessage);
							logMessage="";
						}

					}

					//For Private Key File Passphrase

					else if (argShort != null && argShort.equalsIgnoreCase("-private_key_file_password"))
					{
						privateKeyFilePassword = argValue;
						if(privateKeyFilePassword!=null && (privateKeyFilePassword.trim().length()==0 || privateKeyFilePassword.equalsIgnoreCase(NULL) || privateKeyFilePassword.equalsIgnoreCase(NONE)))
						{
							privateKeyFilePassword=NONE;
							logMessage=methodName+"Private Key File Password is null or empty ";
							printOut(logMessage);
							logMessage="";
						}
						else
						{
							privateKeyFilePassword=EgCrypt.decrypt(privateKeyFilePassword);
							if (privateKeyFilePassword.indexOf("~EG~") != -1)
							{
								privateKeyFilePassword=privateKeyFilePassword.substring(0,privateKeyFilePassword.indexOf("~EG~"));
							}
						}
					}

					//For tlsversion

					else if (argShort != null && argShort.equalsIgnoreCase("-tls_version"))
					{
						tlsVersion = argValue;
						if(tlsVersion == null || tlsVersion.trim().length()==0 || tlsVersion.equalsIgnoreCase(NULL) || tlsVersion.equalsIgnoreCase(NONE))
						{
							// The != tests compare references, so they match the literal "none"
							// stored above, while a field not yet parsed is still null and passes.
							// The default therefore depends on argument order: a blank
							// -tls_version that comes before -private_key_file gets "TLSv1.2".
							if(privateKeyFile !="none" && privateKeyFile !="null" && privateKeyFilePassword !="none" && privateKeyFilePassword !="null")
							{
								tlsVersion= "TLSv1.2";
							}
							else
							{
								tlsVersion= "none";
							}
							logMessage=methodName+"TLS Version is null or empty from user input";
							printOut(logMessage);
							logMessage="";
						}
					}


				// The INI read and scheme choice sit inside the argument loop, so they run once
				// per argument. The last pass, made after every argument is known, sets the final
				// values.
				String egInstall = EgInstallInfo.getInstallDir() +"/agent/config/eg_tests.ini";
			    IniFile myIniFile = new IniFile(egInstall,false);
			    String strIniEntryForLogFileSize = myIniFile. getValue("AGENT_SETTINGS",INI_ENTRY_FOR_LOG_FILE_SIZE);
				if(strIniEntryForLogFileSize != null && strIniEntryForLogFileSize.length() >0 ){
					String strLogSizeLimitInMB = strIniEntryForLogFileSize.trim();
					try{
					// The INI value is in megabytes: "5" gives 5 × 1048576 = 5242880 bytes. An
					// unparsable value falls back to 1 MB, and "0" or a negative value turns file
					// logging off.
					debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
					debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
					printOut(methodName+"strLogSizeLimitInMB value in bytes : "+debugLogSizeLimitInMB);
					}catch(Exception btbe){
						printOut(methodName+"Conversion error for strLogSizeLimitInMB value to bytes : "+strLogSizeLimitInMB+" ,exception :"+btbe.toString());
						debugLogSizeLimitInMB = MB_TO_BYTES;
					}
				}else{
					debugLogSizeLimitInMB = MB_TO_BYTES;
				}

				if("true".equalsIgnoreCase(ssl)){
					url="https://";
					isSSL=true;
				}else{
					url="http://";
				}
			}
			// Uses the final, decrypted password, so the order of -username and -password does not
			// matter.
			token = createBasicAuthToken(user, password);
		}// end of if argv
			if(this.timeout==0)
				this.timeout=2*EgConfigInfo.msecPerMin;

			// Any host that is not a dotted quad, such as a DNS name, clears isTargetIp.
			if(!isIpAddress(host))
			{
				isTargetIp=false;
			}

			key=test+"#~#"+reportingName+":"+port+":"+host;

			// The list must exist before validate() appends to it. isFromManager is assigned only
			// after validate() returns, so while validate() runs the field still holds its initial
			// false.
			validationMsgs = new ArrayList();
			validate();
			this.isFromManager= isFromManager.booleanValue();

		}catch(Exception e)
		{
			printOutStackTrace(methodName+"Error :",e);
		}
	}

	/**
	 * Results are appended rather than replaced, so calling this again adds more entries. A
	 * reachability failure adds three entries and stops there. Success adds Host and Port, and
	 * checkRabbitMQConnectivity() then adds User/Password and Connectivity, four entries in all.
	 */
	public void validate()
	{
		String methodName=methodNameTemplate("validate");

		try{

			printOut(methodName+"admin_host "+host);
			if (!isIPReachable())
			{
				String tempHost=host;
				if(url !=null && !url.equals(""))
				{
								tempHost=host;
				}

				validationMsgs.add("RabbitMQ Server Connectivity$#$NA");
				validationMsgs.add("Host IP/Name$#$Host IP/Name  '"+tempHost+"' is invalid or Host IP/Name is unreachable");
				validationMsgs.add("Port$#$NA");
			}
			else if(!isPortReachable())
			{
				validationMsgs.add("RabbitMQ Server Connectivity$#$NA");
				validationMsgs.add("Host IP/Name$#$OK");
				validationMsgs.add("Port$#$Port settings is incorrect or RabbitMQ Server is down");
			}
			else
			{
				validationMsgs.add("Host IP/Name$#$OK");
				validationMsgs.add("Port$#$OK");
                checkRabbitMQConnectivity();
				printOut(methodName+"final arrayList "+getValidationMsgs());
			}
            if(isFromManager)
			{

			}

		}catch(Exception e)
		{
			printOutStackTrace(methodName+"Error :",e);
			e.printStackTrace();
		}


	}

	public boolean isIpAddress( String ipStr )

	{

		StringTokenizer st1 = new StringTokenizer(ipStr, ".");

		if(!( st1.countTokens() == 4 ))

		{

		  return false;

		}

		int f1 = st1.countTokens();

		for(int k1 = 0; k1 < f1; k1++)

		{

		  try

		  {

			int i2 = Integer.parseInt( st1.nextToken() );

			if( i2 > 255 || i2 < 0 )

				return false;

		  }

		  catch( Exception e )

		  {

		  return false;

		  }

		}

		return true;

	}

	class RabbitMQHostnameVerifier implements HostnameVerifier {
            public boolean verify(String hostname, SSLSession session){
                return true;
            }

            public boolean verify(String s, String s1){
                return true;

            }
    }

	class RabbitMQX509TrustManager implements X509TrustManager {
		  public void checkClientTrusted(X509Certificate[] ax509certificate, String s)
		      throws CertificateException {
		  }

		  public void checkServerTrusted(X509Certificate[] ax509certificate, String s)
		      throws CertificateException {
		  }

		  public X509Certificate[] getAcceptedIssuers() {
		    return null;
		  }
		}

	/**
	 * Returns "Basic " followed by Base64Coder's encoding of "username:password"; with the
	 * defaults, the text encoded is "none:none".
	 */
	private String createBasicAuthToken(String username, String password) {
		String encoded = com.eg.Base64Coder.encodeString(username + ":" + password);
		return "Basic " + encoded;
	}

	/**
	 * Only 200, 500, 404, 503 and 401 get specific messages. Every other value, including 0 from a
	 * timeout, a failed connection or empty executor output, leads to "Unable to validate".
	 * User/Password is marked OK only on 200.
	 */
	public void checkRabbitMQConnectivity() {


		double code=0;
		String jsonText=null;
		String methodName=methodNameTemplate("checkRabbitMQConnectivity");

		if (isSSL)
		{
			printOut(methodName+" Calling SSL or MTLS with exec method ");
			jsonText=getDataFromExe("overview");
            printOut(methodName+" Calling SSL or MTLS with exec method jsonText : "+jsonText);
			// The code arrives as text extracted from the executor output. An empty extraction
			// makes convertToDouble return 0, which falls to the final branch.
			code = convertToDouble(parseJSONText(jsonText));

			printOut(methodName+" Calling SSL or MTLS with exec method jsonText code : "+code);

		}
		else
		{
			printOut(methodName+" Calling Non-SSL with normal method ");
			code = checkRabbitMQConnectivityForNonSSL();

		}
		if (code == 200)
		{
			validationErrorMsg="code 200 - Server is running normal";
			validationMsgs.add("User/Password$#$OK");
			validationMsgs.add("RabbitMQ Server Connectivity$#$OK");
		}

		else if (code == 500)
		{
			validationErrorMsg="Error 500 - No Response from server due to internal server error";
			validationMsgs.add("User/Password$#$NA");
			validationMsgs.add("RabbitMQ Server Connectivity$#$No Response from server due to internal server error");
		}

		else if (code == 404)
		{
			validationErrorMsg="Error 404 - No Response from server";
			validationMsgs.add("User/Password$#$NA");
			validationMsgs.add("RabbitMQ Server Connectivity$#$No Response from server");
		}
		else if (code == 503)
		{
			validationErrorMsg="Error 503 - The server is currently unavailable or not started";
			validationMsgs.add("User/Password$#$NA");
			validationMsgs.add("RabbitMQ Server Connectivity$#$The server is currently unavailable or not started");
		}

		else if (code == 401)
		{
			validationErrorMsg="Error 401 - Unauthorized: Access is denied due to invalid credentials";
			validationMsgs.add("User/Password$#$NA");
			validationMsgs.add("RabbitMQ Server Connectivity$#$ Access denied. Please check Username/Password");
		}

		else
		{
			validationErrorMsg="Unable to validate";
			validationMsgs.add("User/Password$#$NA");
			validationMsgs.add("RabbitMQ Server Connectivity$#$ Unable to validate");

		}
	}

    public int checkRabbitMQConnectivityForNonSSL() {

		HttpURLConnection connection = null;
         String methodName=methodNameTemplate("checkRabbitMQConnectivityForNonSSL");

		String inputStr="";
		String myURL = "http://" +host+":"+port;
		String statsUrl =myURL+"/api/overview";

		URL urlObject = null;

		try {
			urlObject = new URL(null,statsUrl);
		} catch (MalformedURLException e) {

			logMessage = methodName+ " MalformedURLException ";
			printOutStackTrace(logMessage,e);
			logMessage="";
			e.printStackTrace();
		}
		try {
			connection = (HttpURLConnection) urlObject.openConnection();
		} catch (IOException e) {

			logMessage = methodName+ " HttpURLConnection  error ";
			printOutStackTrace(logMessage,e);
			logMessage="";
			e.printStackTrace();

		}
		try {
			connection.setRequestMethod(METHOD_GET);
		} catch (ProtocolException e) {

			logMessage = methodName+ " Your HTTP connection does not support  setRequestMethod ";
			printOutStackTrace(logMessage,e);
			logMessage="";
			e.printStackTrace();
		}

		// The Authorization header carries the Basic token built in the constructor, so
		// credentials are sent with the first request.
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
		connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
		connection.addRequestProperty(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE);
		connection.setRequestProperty(AUTHORIZATION_KEY, token);
		connection.setRequestProperty(CACHE_CONTROL_KEY, CACHE_CONTROL_VALUE);

		// The thread starts itself in its constructor, so the request is already in flight when
		// polling begins.
		RabbitMQConnectionThread t1 = new  RabbitMQConnectionThread(connection,methodName);


		int code=0;
		// The thread's code is read only when it finished. After a timeout, 0 is returned even if
		// the thread had already recorded a code.
		boolean b = checkForTimeout(t1);
		if (b)
		{
			code=t1.code;

		}

	  if( (!b) || code != 200){
		  logMessage=methodName+" Timing out or invalid response code:"+code;
		  printOut(logMessage);
		  logMessage="";
	   }
	   // Runs after the wait, whether it succeeded or not.
	   connection.disconnect();
       return code;
    }

	/**
	 * Carries the request for checkRabbitMQConnectivityForNonSSL. Its public fields are read by
	 * the polling thread once done is true. done is set only as the last step of run(), so any
	 * early return leaves it false and the caller waits out the full limit.
	 */
	class RabbitMQConnectionThread extends Thread {

		private HttpURLConnection method;
		private  String methodName="[run]:";
		public  String responseString=null;
		public  boolean done = false;
		public 	int code=0;

		/**
		 * Calls start() itself, so a caller must not start it again; a second start() throws
		 * IllegalThreadStateException.
		 */
		public RabbitMQConnectionThread(HttpURLConnection method,String methodName)
		{
			this.method = method;
			this.methodName+=methodName;
			this.start();
		}

		public void run(){

			try {
				method.connect();
			} catch (IOException e) {

				logMessage = methodName+ " Error : URL connect and returned ";
				printOutStackTrace(logMessage,e);
				logMessage="";
				e.printStackTrace();
				return;
			}

			try {
				logMessage = methodName+ " and its Response code :" + method.getResponseCode();
				printOut(logMessage);
				logMessage="";
			} catch (IOException e) {

				logMessage = methodName+ " Error ";

				printOutStackTrace(logMessage,e);
				logMessage="";
				e.printStackTrace();
				return;
			}

			InputStream resultStream = null;

			try {
				code=method.getResponseCode();
				printOut(methodName+"code "+code);
				// A 200 reply is read from getInputStream(). Any other code is read from
				// getErrorStream(), so code and responseString always come from the same reply.
				if(code == 200)
				{
					resultStream = method.getInputStream();
				}
				else
				{
					resultStream = method.getErrorStream();
				}
				printOut(methodName+"Response before decode :" + method.getErrorStream());

			} catch (IOException e) {
				logMessage = methodName+ " response  exception ";
				printOutStackTrace(logMessage,e);
				logMessage="";
				e.printStackTrace();
				return;
			}

			try {
				 responseString = decodeResponse(resultStream);
				printOut(methodName+"After decode for the method  " + methodName + "  ====> Response  : " + responseString);
			} catch (IOException e) {
				logMessage = methodName+ " response after decode , Error ";
				printOutStackTrace(logMessage,e);
				logMessage="";
				e.printStackTrace();
				return;
			} finally {

				if (null != resultStream) {
					try {
						resultStream.close();
					} catch (IOException e) {

						// For Close operation
						logMessage = methodName+ "  response close error ";
						printOutStackTrace(logMessage,e);
						logMessage="";
						e.printStackTrace();
						return;
					}

				}
			}
			done = true;
		}
	}


    /**
     * The delimiter \A matches only at the start of input, so next() returns the whole stream as
     * one token; an empty stream yields "". Scanner(InputStream) decodes with the platform default
     * charset.
     */
    protected String decodeResponse(InputStream resultStream) throws IOException {
		Scanner s = new Scanner(resultStream);
		s.useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
    }

	/**
	 * Sleeps in steps, checking t.done after each one, until the thread finishes or the steps add
	 * up to maxWait. Returns true only when done was seen.
	 */
	private boolean checkForTimeout(RabbitMQConnectionThread t)
	{
		String methodName=methodNameTemplate("checkForTimeout");
		long sentNow=0;
		// With msecPerMin at 60000, maxWait is 120000 ms, and 250 ms steps allow up to 480 checks.
		long maxWait=2L*EgConfigInfo.msecPerMin;
		for(long sleepTime = 250;true;){

			// The step is never shorter than EgAgentCommon.minimumSleep, which can stretch the
			// first step past 250 ms.
			if(sleepTime < EgAgentCommon.minimumSleep){
				sleepTime = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(sleepTime);

			if(t.done){
				return true;
			}
			sentNow=sentNow+sleepTime;

			if(sentNow>= maxWait)
			{

				logMessage = methodName+ "Timed out and hence going to kill the thread :" + System.currentTimeMillis();
				printOut(logMessage);
				logMessage="";
				// interrupt() and stop() act on t, while currentThread() and yield() are static
				// and concern the polling thread itself.
				t.interrupt();
				t.currentThread();

				t.yield();
				logMessage = methodName+ " Timed out and killed the thread :" + System.currentTimeMillis();
				printOut(logMessage);
				logMessage="";
				t.stop();
				return false;
			}

			// Shortens the final step so the total does not pass maxWait. With maxWait 120000,
			// sentNow 119900 and a 250 ms step, the next sleep is 100 ms, unless minimumSleep
			// raises it back on the next pass.
			if(  (maxWait-sentNow) < sleepTime){
				sleepTime = maxWait-sentNow;
			}
			if(sleepTime <= 0){
				logMessage = methodName+ " sleepTime less than zero in checkForTimeout :" + System.currentTimeMillis();
				printOut(logMessage);
				logMessage="";
				t.interrupt();
				t.currentThread();
				t.yield();

				t.stop();
				return false;
			}
		}
	}

	/**
	 * Sleeps until a fixed deadline, going back to sleep for the remainder when woken early. For
	 * 250 ms with a wake-up after 100 ms, it sleeps again for about 150 ms. Interruptions are
	 * printed to stdout and do not end the wait.
	 */
	private void suspendForPeriod(long timeMillis) {
		long tt = System.currentTimeMillis();
		tt += timeMillis;
		long tt2 = timeMillis;
		while( tt2 > 0 ) {
			try {
				Thread.sleep(tt2);
			} catch(Exception e) {System.out.println(e); }
			tt2 = tt - System.currentTimeMillis();
		}
		return;
	}


	/**
	 * The constructor has already run validate(), so this extra call appends a second
	 * User/Password and Connectivity pair to the list that is printed.
	 */
	public static void main(String[] args)
	{
		String ms[]={"-host:192.168.11.147","-port:15672","-username:admin","-password:password","-ssl:false","-test:RabMQCluster"};
		RabbitMQValidator  rm=new RabbitMQValidator(ms,new Boolean(false));
		rm.checkRabbitMQConnectivity();
		System.out.println(rm.getValidationMsgs());
	}


	/**
	 * Logs the entries and then returns the field itself, so a caller that changes the list
	 * changes this object's state.
	 */
	public ArrayList getValidationMsgs()
	{
		String methodName=methodNameTemplate("getValidationMsgs");
		printOut(methodName+"Validation messages :"+validationMsgs);
		return validationMsgs;
	}


	/**
	 * Runs a separate JVM with RabbitMQValidatorRESTExecutor against the given URI suffix, and
	 * returns its stdout lines joined into one string. It resets javaOptions and heapDumpPath on
	 * each call so that options never pile up across calls.
	 */
	public String getDataFromExe(String requestCommand)
	{

		 String methodName = methodNameTemplate("getDataFromExe");

		 String responseString="";

			heapDumpPath=null;
		 javaOptions="java";
		 try
		 {
			String osName=System.getProperty("os.name");
			String javaVersion = System.getProperty("java.version");
			String osArch = System.getProperty("os.arch");
			// Versions are compared character by character, not numerically. A value "1.x" with x
			// above 7 sorts above "1.7" but below "10.0", because '.' sorts before '0'.
			if(javaVersion.compareTo("10.0") > 0 ){
				// These flags send the child JVM's error file and heap dump to the null device,
				// which is "/dev/null" or "NUL" on Windows.
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				if ( osName != null && osName.toLowerCase().indexOf("win")>=0)
				{
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				}
				printOut(methodName+"javaVersion 10.0 HeapDumpPath :"+ heapDumpPath );

			}else	if(javaVersion.compareTo("1.7") > 0 ){
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
				if ( osName != null && osName.toLowerCase().indexOf("win")>=0)
				{
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				}
				printOut(methodName+"javaVersion 1.7  HeapDumpPath :"+ heapDumpPath );
			}else	if(javaVersion.compareTo("1.6") > 0 ){
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if ( osName != null && osName.toLowerCase().indexOf("win")>=0)
				{
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
				}
				printOut(methodName+"javaVersion 1.6 HeapDumpPath :"+ heapDumpPath );
			}
			if(heapDumpPath != null){
				printOut(methodName+" HeapDumpPath :"+ heapDumpPath);
				javaOptions = javaOptions +" "+ heapDumpPath;
				printOut(methodName+" HeapDumpPath :"+ heapDumpPath +" java options : "+ javaOptions);
			}

		}catch(Exception exp)  {
			printOutStackTrace(methodName+"Error while set the heapDumpPath to call rexec process  :",exp);
		}
			printOut(methodName+" javaOptions "+javaOptions);

		// Reference comparison again: the trust store property is added unless the key file or its
		// password was normalized to the literal "none". Fields never given stay null and also add
		// it.
		if (privateKeyFile !="none" && privateKeyFile !="null" && privateKeyFilePassword !="none" && privateKeyFilePassword !="null")
		{
			javaOptions = javaOptions+ " -Djavax.net.ssl.trustStore="+trustStoreFile;
			printOut(methodName+"Calling MTLS enabled  javaOptions "+javaOptions);
		}

		ArrayList outArrayList=new ArrayList();
		String jsonText="";
		String systemInfo="";
		String command = "";
		String inputStr="";

		// Both passwords were decrypted in the constructor and are encrypted again here, so the
		// command line carries them only in encrypted form.
		String passowrdtmp=EgCrypt.encrypt(password, true);
		String privateKeyFilePasswordTime=EgCrypt.encrypt(privateKeyFilePassword, true);

		// Numbers go out in their internal units: a 30-second timeout appears as "-timeout 30000",
		// and the default log size as "-log_size 1048576.0".
		String args=" -host "+host+" -port "+port+" -username "+user+" -password "+passowrdtmp+" -timeout "+collectionTimeout+
				" -rptName "+reportingName+" -entity "+entity+" -log_size "+debugLogSizeLimitInMB+
				" -private_key_file  "+privateKeyFile+" -private_key_file_password "+privateKeyFilePasswordTime+
				" -tls_version "+tlsVersion+" -uri "+requestCommand;
        String os="";
		String isWindows="";
		String lNxEgLibs = "";

		boolean bIsJava15Plus = false;
		String osFirstLetter="";
		try
		{
			 // Any "win" in the lowercased OS name selects the Windows command; otherwise any
			 // "aix" selects the variant without -client.
			 osFirstLetter=System.getProperty("os.name").toLowerCase();
			String java_version = System.getProperty("java.version");
			bIsJava15Plus = java_version.compareTo("1.5") > 0 ? true : false;
			if(osFirstLetter.indexOf("win")>=0)
			{
				isWindows="yes";
			}
			if(isWindows.equals("yes"))
			{
				// javaOptions begins with "java", so the Windows command starts with cmd.exe /c
				// and the install directory's jre\bin\java. The classpath is quoted and separated
				// by ';'.
				os="cmd.exe /c ";
				lNxEgLibs= EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar" + ";";
				lNxEgLibs=lNxEgLibs+EgInstallInfo.getInstallDir()+"\\lib\\eg_util.jar" + ";";
				lNxEgLibs=lNxEgLibs+EgInstallInfo.getInstallDir()+"\\lib\\commons-codec.jar" + ";";
				lNxEgLibs=lNxEgLibs+EgInstallInfo.getInstallDir()+"\\agent\\lib\\json-simple-1.1.1.jar" ;
				os=os+EgInstallInfo.getInstallDir()+"\\jre\\"+ "bin\\";

				if(bIsJava15Plus)
			{
				command = os+javaOptions +" -client -cp \""+lNxEgLibs +"\""+ BASE_REST_EXECUTOR_CLASS+ args ;
			}
			else
			{
				command = os+javaOptions +" -cp \""+lNxEgLibs +"\""+ BASE_REST_EXECUTOR_CLASS+ args ;
			}

			}else{
				// Non-Windows commands use a fixed JRE directory under /opt rather than the
				// install directory, and an unquoted classpath separated by ':'.
				if (osFirstLetter.indexOf("aix")>=0) {
					os = "/opt/egurkha/jre/" + "bin/";
					lNxEgLibs = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + COLONS;
					lNxEgLibs = lNxEgLibs + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + COLONS;
					lNxEgLibs = lNxEgLibs + EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar" + COLONS;
					lNxEgLibs = lNxEgLibs + EgInstallInfo.getInstallDir() + "/agent/lib/json-simple-1.1.1.jar";
					command = os + javaOptions + " -cp " + lNxEgLibs + BASE_REST_EXECUTOR_CLASS + args;
				}else {
					if (bIsJava15Plus) {
						os = "/opt/egurkha/jre/" + "bin/";
						lNxEgLibs = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + COLONS;
						lNxEgLibs = lNxEgLibs + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + COLONS;
						lNxEgLibs = lNxEgLibs + EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar" + COLONS;
						lNxEgLibs = lNxEgLibs + EgInstallInfo.getInstallDir() + "/agent/lib/json-simple-1.1.1.jar";
						command = os + javaOptions + " -client -cp " + lNxEgLibs + BASE_REST_EXECUTOR_CLASS + args;

					} else {
						os = "/opt/egurkha/jre/" + "bin/";
						lNxEgLibs = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + COLONS;
						lNxEgLibs = lNxEgLibs + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + COLONS;
						lNxEgLibs = lNxEgLibs + EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar" + COLONS;
						lNxEgLibs = lNxEgLibs + EgInstallInfo.getInstallDir() + "/agent/lib/json-simple-1.1.1.jar";
						command = os + javaOptions + " -cp " + lNxEgLibs + BASE_REST_EXECUTOR_CLASS + args;
					}
				}

			}

			 printOut(methodName+"Inside execute program "+command);
	        printOut(methodName+"Going to call getExecOutputLines to execute"+BASE_REST_EXECUTOR_CLASS);


			// The result is treated as a pair of lists: index 0 holds stdout lines and index 1
			// holds stderr lines.
			ArrayList outputAndErrorList = egutil.getExecOutputLines(command);

			printOut(methodName+"Completed  getExecOutputLines method call for"+BASE_REST_EXECUTOR_CLASS);
			ArrayList errArrayList;

			 // Fewer than two lists only logs a warning. A null result then makes get(0) throw,
			 // and the catch below logs it, leaving outArrayList empty so "" is returned.
			 if(outputAndErrorList == null || outputAndErrorList.size() < 2)
			{
				logMessage=methodName+"Rexec process returned null or some exception "+outputAndErrorList;
				putWarningMessageToLogfile(logMessage);
				logMessage="";
			}

             outArrayList  = (ArrayList)outputAndErrorList.get(0);

			if(outputAndErrorList != null && !outputAndErrorList.isEmpty() && outputAndErrorList.size()>0)
			{
				 errArrayList = (ArrayList)outputAndErrorList.get(1);

				// Stderr output is only logged; it does not change the returned text.
				if(errArrayList != null && !errArrayList.isEmpty() && errArrayList.size()>0)
				{
					logMessage=methodName+"Rexec process some exception : errArrayList  "+errArrayList;
					putWarningMessageToLogfile(logMessage);
					logMessage="";
				}
			}


           }catch(Exception exp)
		  {
             printOutStackTrace(methodName+"Error while rexec process :",exp);
			}

			printOut(methodName+"Output ArrayList  :"+ outArrayList);

		 if(outArrayList != null && !outArrayList.isEmpty() && outArrayList.size()>0)
			{
			for(int i=0;i<outArrayList.size();i++)
			{
				String tmp =""+outArrayList.get(i);
				printOut(methodName+"Output ArrayList Before adding  :"+ tmp);
				// Lines starting with "-" are dropped, and the rest are joined with no separator.
				// ["-x", "RABBITMQ_REST_OUTPUT:~!~", "RABBITMQ_ENDPOINT_URL_OUTPUT:200"] becomes
				// "RABBITMQ_REST_OUTPUT:~!~RABBITMQ_ENDPOINT_URL_OUTPUT:200".
				if(!tmp.startsWith("-"))
				{
					jsonText=jsonText+outArrayList.get(i);
				}
				else
				{
					printOut(methodName+"Skipping the line "+tmp);
				}
			}

			}

			printOut(methodName+"Output ArrayList After construct   :"+ jsonText);
		return jsonText;
	}

	/**
	 * Returns the text after RABBITMQ_ENDPOINT_URL_OUTPUT:, or "" when it is missing. For
	 * "noiseRABBITMQ_REST_OUTPUT:~!~RABBITMQ_ENDPOINT_URL_OUTPUT:200~!~" the leading noise is
	 * dropped and the tokens become "RABBITMQ_ENDPOINT_URL_OUTPUT:200" and "". The result is
	 * "200", and the empty token only logs a warning.
	 */
	private String parseJSONText(String jsonText)
	{
       String methodName=methodNameTemplate("parseJSONText");

		String strResponse="";


		if(jsonText != null && jsonText.trim().length()>0)
		{

			int startPoint=jsonText.indexOf(RABBITMQ_REST_OUTPUT);
			if(startPoint >= 0)
			{
				jsonText=jsonText.substring(startPoint);
			}

			if(jsonText.startsWith(RABBITMQ_REST_OUTPUT))
			{

				String rabbitRESTOutputTxt="";
				// Skips the marker plus the separator's length, so the separator must directly
				// follow the marker.
				rabbitRESTOutputTxt=jsonText.substring(RABBITMQ_REST_OUTPUT.length()+SEPERATOR_1.length());

				printOut(methodName+"Text 1 :"+rabbitRESTOutputTxt);
				try
				{
					ArrayList outputArr=myTokenizer(rabbitRESTOutputTxt,SEPERATOR_1);
					if(outputArr !=null && !outputArr.isEmpty() && outputArr.size()>0)
					{
						for(int n=0;n<outputArr.size();n++)
						{
							String s=""+outputArr.get(n);
							if(s != null && s.trim().length()>0)
							{
								 printOut("********** S :"+s);


								// If several tokens carry the endpoint marker, the last one wins.
								if(s.startsWith(RABBITMQ_ENDPOINT_URL_OUTPUT))
								{
									strResponse=s.substring(RABBITMQ_ENDPOINT_URL_OUTPUT.length());

								}
							}
							else
							{
								logMessage=methodName+ "tokenize error ";
								putWarningMessageToLogfile(logMessage);
								logMessage="";

							}
						}
					}
					else
					{
						printOut(methodName+ "Text 1  tokenize error :"+rabbitRESTOutputTxt);
					}


				}catch(Exception je2)
				{
					printOutStackTrace(methodName+ "Exception while parsing the json text value ",je2);
				}
            printOut(methodName+ "Response string  :"+strResponse);

			}
			else
			{
				logMessage=methodName+ "Output not available ,please check the "+DEBUG_LOG_ABSOLUTE_PATH+" logs folder for more details";
				putWarningMessageToLogfile(logMessage);
				logMessage="";
			}

		}
		else
		{
			logMessage=methodName+ "JSON Text Output is empty or null  ,please check the "+DEBUG_LOG_ABSOLUTE_PATH+"  logs  for more details";
			putWarningMessageToLogfile(logMessage);
			logMessage="";
		}


      return strResponse;
	}

    /**
     * Splits on the full delimiter string and always keeps the piece after the last delimiter.
     * "a~!~b~!~" gives "a", "b" and "". Repeated delimiters give empty pieces, and a null or empty
     * input returns null rather than an empty list.
     */
    private  ArrayList myTokenizer( String s, String   delimiter)
	{

		 if( s == null || s.length() == 0)
		 {
			 return null;
		 }

		ArrayList dest = new ArrayList();
		int start = 0;
		String subString=null;

		int end = s.indexOf(delimiter);
		while (end >= 0) {
			subString=s.substring(start, end);
			dest.add(subString);
			start = end + delimiter.length();
			end = s.indexOf(delimiter, start);
		}
		subString=s.substring(start);
		dest.add(subString);

		 return dest;
	}

	/**
	 * Always use this methods template to the beginning of every print or put statements  or logging.
	 *
	 * @param methodName String, Name of the Method to be Printed for console and log file.
	 * @return Template String.
	 */
	protected String methodNameTemplate(String methodName)
	{
		// "validate" becomes "[validate] :".
		return "[" + methodName + "] :";
	}


	/**
	 * Normal Prints to Console. By default this method does interting to data log file.
	 *
	 * @param s String, Partial String to be inserted with in a Pre populated Template.
	 */
	public void printOut(String s)
	{
		// Writes to the file first through the two-argument overload, then to the console with the
		// DEBUG tag.
		boolean printToConsole = true;
		printOut(s,printToConsole);
		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+s);
	}
	public void printOut(String s,boolean printToConsole)
	{
		// With a size limit of zero or below, nothing reaches the file, and printOut(String) then
		// only prints to the console.
		if(debugLogSizeLimitInMB>0){
		debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+s,debugLogSizeLimitInMB);
		}
	}

	/**
	 * Prints Error Messages to Log File and to Console. These are used for defensive scenarios also.
	 *
	 * @param s
	 */
	public void putErrorMessageToLogfile(String s)
	{

		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+s);
		if(debugLogSizeLimitInMB>0){
			debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+s,debugLogSizeLimitInMB);
			}

	}



	/**
	 * Normal Prints to Console and Log file. Includes Date and Time also.
	 *
	 * @param s String, Partial String to be inserted with in a Pre populated Template.
	 */
	public void putInfoMessageToLogfile(String s)
	{

		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+s);

		if(debugLogSizeLimitInMB>0){
			debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+s,debugLogSizeLimitInMB);
			}

	}

	/**
	 * Warning Messages to Console and to Log File. These are used for defensive scenarios also.
	 *
	 * @param s
	 */
	public void putWarningMessageToLogfile(String s)
	{

		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+s);
		if(debugLogSizeLimitInMB>0){
			debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+s,debugLogSizeLimitInMB);
			}
	}

	/**
	 * This Method is Utility . Prints Stack Trace Information Seperately. Useful while trapping in Exceptions Block.
	 *
	 * @param exception String, Complete Error Message or use of general exception.toString
	 * @param myException , Exception whose stack trace is logged.
	 */
	public void printOutStackTrace(String exception , Exception myException)
	{
		// Puts the whole stack trace into a single ERROR entry. If rendering the trace fails, the
		// exception's toString() is used instead.
		String err;
		String stackTraceMsg = "[StackTrace] :"+exception+" :";
		try
		{
		    StringWriter sw = new StringWriter();
		    PrintWriter pw = new PrintWriter(sw);
		    myException.printStackTrace(pw);
		    err = sw.toString();
		    pw.close();
		}
		catch(Exception e)
		{
		    err=myException.toString();
		}
		putErrorMessageToLogfile(stackTraceMsg+err);
	}

	/**
	 * Static and synchronized, so every instance appends to the one shared path one message at a
	 * time. At most one rotated copy is kept, because the previous ".1" is deleted before each
	 * rotation.
	 */
	public static synchronized void debugLogToFile(String in,double strSizeLimit)
	{
		try{

				// Rotate the log to ".1" once it reaches the size limit
				PrintWriter debugLogWriter = null;
				String myPath = DEBUG_LOG_ABSOLUTE_PATH;
				File myFile = new File(myPath);
				String strOldFile = "";
				// Rotation happens before writing. With a 1048576-byte limit and a file of 1050000
				// bytes, the file becomes ".1", and this message starts a new file.
				if(myFile.exists() && myFile.length() >= strSizeLimit){
					strOldFile = myPath+".1";
					File myOldFile = new File(strOldFile);
					if(myOldFile.exists()){
						myOldFile.delete();
					}
					EgInstallInfo.fileRename(myPath,strOldFile);

				}
				try{
					// Opens in append mode. If the file cannot be opened, the message is dropped
					// without notice.
					debugLogWriter = new PrintWriter(new FileWriter(myPath, true));
				}catch(Exception logDirExcep){
					if(debugLogWriter != null)debugLogWriter.close();
					debugLogWriter = null;
					return;
				}
				debugLogWriter.println(in);
				debugLogWriter.close();
				}catch(Exception mainLogException){
					debugLogToFile("[debugLogToFile] : Exception is : "+mainLogException.toString(),strSizeLimit);

				}
			}

	/**
	 * Null, blank, "null" and "none" return 0 without parsing. Other text is trimmed and given to
	 * EgLangInfo.getDoubleValue, and any exception there also yields 0, so " 200 " is parsed as
	 * "200".
	 */
	protected double convertToDouble(String strTemp){
		String methodName = "[convertToDouble] :";
		double dTemp = 0l;
		if(strTemp != null && strTemp.trim().length() > 0  && !(strTemp.equalsIgnoreCase("null")) && !(strTemp.equalsIgnoreCase("none"))){
			String strTemp_M = validateString(strTemp);
			if(strTemp_M.equalsIgnoreCase("-")){
				return dTemp;
			}else{
				try{
					dTemp = EgLangInfo.getDoubleValue(strTemp_M,true);

				}catch(Exception re){dTemp = 0.0;}
			}
		}else{
			return dTemp;
		}
		return dTemp;

	}

	protected String validateString(String in) {
		return validateString(in,"-");
	}

	/**
	 * Returns defaultVal for null, blank, "null" or "none" in any case, and the trimmed input
	 * otherwise. The one-argument form uses "-" as the default, which convertToDouble treats as 0.
	 */
	protected String validateString(String in,String defaultVal) {
		String out = defaultVal;

		if(in == null){
			return out;
		}else {
			if(in.trim().length() == 0 || in.equalsIgnoreCase("null") || in.equalsIgnoreCase("none")){
				return out;
			}else{
				try{
					out = in.trim();
				}catch(Exception e){
					return out;
				}
			}
		}
		return out;

	}




}
