/*
 * Collects HAProxy global statistics by starting a separate Java process (HAPStatHelper) that
 * fetches the stats URL and prints the page between marker lines. It then parses the first table
 * row of that page into name/value pairs. The constructor reads configuration once per instance,
 * keyed by reportingName, and builds URL parts, the SSL choice and extra -D JVM options.
 * collectMetrics limits collection to about one run per 0.9 of measurePeriod for each
 * reportingName, using static hashtables shared by all instances. setMetrics calls
 * getSSLUrlContent, convertToDocument and ConvertTokenizer in turn, then publishes valueHash in
 * the static measuresHash under reportingName.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HAProxyInfoTestBase extends GenericTest {
	/**
	 * The value "none" makes setMetrics build the URL from protocol, targetHost and haProxyPort
	 * instead of using this field.
	 */
	private String haProxyURL = "none";
	private String haProxyUsername = "";
	private String haProxyPassword = "";
	private String haProxyPort = "";
	private String protocol = "http";
	
    /**
     * These static maps are keyed by reportingName, so every instance with the same reportingName
     * reads and writes the same entries.
     */
    private static Hashtable lastTimeHash = new Hashtable();//Stores the last execution time
	/**
	 * Holds one lock string per reportingName; new String gives each a distinct object, so
	 * instances synchronise only with others that have the same reportingName.
	 */
	private static Hashtable syncStringHash = new Hashtable();
	/**
	 * Maps reportingName to "HaProxyInfo_N"; that string becomes haSynch, the monitor that
	 * collectMetrics locks on.
	 */
	private static Hashtable vmHash = new Hashtable();
	private static String globalSynch = new String("ha_proxy_info");
	private String haSynch = new String("HaProxyInfo");
	public String lockstr = new String("HA_PROXY_INFO");
	/**
	 * Incremented only under globalSynch when a reportingName is first seen, so each reportingName
	 * gets its own N.
	 */
	private static int nsCount = 0;	
		
	private long lastTime = 0;
	private boolean isDataCollected = false;
	/**
	 * Set from haproxy_timeout; a value that is not a number falls back to 240 and the error is
	 * logged.
	 */
	private long HAPROXY_API_TIMEOUT = 240;
	
	private boolean isSsl = false;
	private static boolean isSslDone = false;
	private static String sslSynch = new String("sslSynch");
	
	/**
	 * Maps reportingName to the valueHash object itself, so later writes to valueHash show through
	 * this entry.
	 */
	public static Hashtable measuresHash = new Hashtable();
	private ArrayList systemPropKeyList = new ArrayList();
	private ArrayList systemPropValueList = new ArrayList();
	/**
	 * Entries from one parse stay until the same key is written again; nothing here removes them.
	 */
	public Hashtable valueHash = new Hashtable();
	private String systemProp = "";
	
	public HAProxyInfoTestBase(String[] args) {
		super(args);
		
		needAgentlessDD = true;
		
		// Only the first instance for a reportingName registers its lock string and monitor name
		// and stores lastTime 0 in lastTimeHash.
		synchronized(globalSynch){
			if((String)syncStringHash.get(reportingName) == null) {	
				String syncString = new String(reportingName);
				syncStringHash.put(reportingName, syncString);						
				
				String vmName = new String("HaProxyInfo_"+nsCount);
				nsCount++;

				vmHash.put(reportingName, vmName);	
				
				setLastExecutionTime();	
			}
			lockstr = (String)syncStringHash.get(reportingName);				
		}   
		
		synchronized(lockstr){
			String haProxyUrlStat = (String) getValueForParam("haproxy_stats_url");				
			if(haProxyUrlStat != null && haProxyUrlStat.trim().length()>0 && !haProxyUrlStat.trim().equalsIgnoreCase("none")) {
				haProxyURL = haProxyUrlStat.trim();
			}	
			
			String userName = (String) getValueForParam("haproxy_username");				
			if(userName != null && userName.trim().length()>0) {
				haProxyUsername = userName.trim();
			}	
			
			String pwd = (String) getValueForParam("haproxy_password");				
			if(pwd != null && pwd.trim().length()>0) {
				haProxyPassword = pwd.trim();
			}	
			
			String port = (String) getValueForParam("haproxy_port");				
			if(port != null && port.trim().length()>0) {
				haProxyPort = port.trim();					
			}	
				
			// The flag is set only by "Yes" or "True" (case-insensitive); any other non-blank
			// value sets it false, and a blank value leaves the default false.
			String useSsl = (String)getValueForParam("ssl");			
			if (useSsl != null && useSsl.trim().length()>0){	
				useSsl = useSsl.trim();
				if(useSsl.equalsIgnoreCase("Yes") || useSsl.equalsIgnoreCase("True")) {
					isSsl = true;
		        }
				else{
					isSsl = false;	  					       	
				}					
			}

			if(isSsl) {
				protocol = "https";
			}			
			
			String timeout = (String)getValueForParam("haproxy_timeout");			
			if (timeout != null && timeout.trim().length()>0){	
				try{
					HAPROXY_API_TIMEOUT = Long.parseLong(timeout.trim());
				}catch(Exception e){
					HAPROXY_API_TIMEOUT = 240;
					logToErrorFile("ERROR", HAProxyInfoTestBase.class.getSimpleName(), EgInstallInfo.getStackTraceAsString(e));
				}						
			}
						
			// Keys and values are comma-separated lists matched by position; keys "a,b" and values
			// "1,2" become " -Da=1  -Db=2 " in systemProp.
			String systemPrpKey  = (String)getValueForParam("system_property_key");							
			systemPropKeyList = new ArrayList();
			if (systemPrpKey != null && systemPrpKey.trim().length()>0){					
				systemPropKeyList = myTokenizer(systemPrpKey, ",");		
				if(systemPropKeyList == null){
					systemPropKeyList = new ArrayList();
				}
			}
			
			String systemPrpValue  = (String)getValueForParam("system_property_value");							
			systemPropValueList = new ArrayList();
			if (systemPrpValue != null && systemPrpValue.trim().length()>0){					
				systemPropValueList = myTokenizer(systemPrpValue, ",");		
				if(systemPropValueList == null){
					systemPropValueList = new ArrayList();
				}
			}
			
			systemProp = getSystemProperty(systemPropKeyList, systemPropValueList);
			if(systemProp == null){
				systemProp = "";
			}
						
		}
							
		// Writes this instance's lastTime, still 0, under reportingName, so the next
		// collectMetrics for that name sees a large delta and collects.
		setLastExecutionTime();
		// From here on, all instances sharing a reportingName serialise collectMetrics on the same
		// string object.
		haSynch = (String)vmHash.get(reportingName);
			
	}


	protected void collectMetrics() {
		synchronized(haSynch) {	
			// Loads the shared last run time, which another instance with the same reportingName
			// may have updated.
			getLastExectionTime();
			long currTime = System.currentTimeMillis();
			long delta =  currTime - lastTime;
			isDataCollected = false;

			// With measurePeriod 300000, delta must reach 270000 before a new collection starts.
			if (delta < (0.9 * measurePeriod)) 
			{} // too soon to collect data again
			else {
				isDataCollected = true;
				// The time is stored before setMetrics runs, so a failed or slow collection still
				// counts as a run for the interval check.
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}

			if (isDataCollected)
			{		
				System.out.println("["+HAProxyInfoTestBase.class.getSimpleName()+"] Data collection starting at " + new Date() + " for " + reportingName);				
				setMetrics();				
				System.out.println("["+HAProxyInfoTestBase.class.getSimpleName()+"] Data collection ended at " + new Date() + " for " + reportingName);				
				setLastExecutionTime();
			}


		}
	}


	private void setMetrics() {		
		try{

			String url = protocol+"://"+ targetHost+":"+ haProxyPort+"/haproxy_stats";			
			if(!haProxyURL.equalsIgnoreCase("none")) {
				url = haProxyURL;				
			}
			System.out.println("["+HAProxyInfoTestBase.class.getSimpleName()+"] urlStr " + url+ " for " + reportingName);
			
			Document doc = getSSLUrlContent(url);

			if (doc == null) {				
				return;
			}
						
			// A page without a tbody makes get(0) throw; the catch below logs it and leaves
			// measuresHash unchanged.
			Element table = doc.getElementsByTag("tbody").get(0);
			// Re-parses only the first child node, so body().text() returns that node's plain text
			// without markup.
			Document rows = Jsoup.parse(table.childNodes().get(0).toString());
			Element link = rows.select("p").first();
			String retStr = rows.body().text();
						
			if(retStr == null || retStr.length() == 0){
				return;
			}
			
			StringTokenizer st = new StringTokenizer(retStr,";");	

			// Fewer than seven ';'-separated segments leaves valueHash and measuresHash untouched.
			if(st.countTokens()>= 7){

				String st1 = st.nextToken(); 
				String st2 = st.nextToken();
				String st3 = st.nextToken();
				String st4 = st.nextToken();			
				String st5 = st.nextToken();
				String st6 = st.nextToken();
				String st7 = st.nextToken();

				if(st1 != null&& st1.length() >0){
					// n>0 and x>0 also skip a keyword at index 0; for "A uptime = 5 system B
					// memmax = 10" this yields uptime→5 and then memmax→10.
					int n = st1.indexOf("uptime");
					int x = st1.indexOf("system");						
					if(n>0 && x > 0){				
						// x-1 drops the character just before "system", which in the example above
						// is the space after "5".
						String temp = st1.substring(n,x-1);
						if(temp != null &&  temp.length()> 0) {
							ConvertTokenizer(temp,"=");
						}					
					}
					int y = st1.indexOf("memmax");
					if(y>0){		
						String temp1 = st1.substring(y);
						if(temp1 != null &&  temp1.length()> 0) {
							ConvertTokenizer(temp1,"=");
						}						
					}

				}

				if(st2 != null && st2.length() >0){
					int n = st2.indexOf("ulimit-n");
					int x = st2.indexOf("maxsock");
					if(n>0 && x > 0){				
						// The slice from "ulimit-n" stops before "maxsock", and the rest from
						// "maxsock" to the end of the segment is parsed as a second pair.
						String temp = st2.substring(n,x-1);
						if(temp != null &&  temp.length()> 0) {
							ConvertTokenizer(temp,"=");
						}	
						String temp1 = st2.substring(x);
						if(temp1 != null &&  temp1.length()> 0) {
							ConvertTokenizer(temp1,"=");
						}						
					}

				}
				
				if(st3 != null && st3.length() >0){
					ConvertTokenizer(st3,"=");					
				}

				if(st4 != null && st4.length() >0){
					int n = st4.indexOf("maxpipes");
					int x = st4.indexOf("current");
					if(n>0 && x > 0){				
						// Same two-part split as above, with "maxpipes" first and the remainder
						// starting at "current".
						String temp = st4.substring(n,x-1);
						if(temp != null &&  temp.length()> 0) {
							ConvertTokenizer(temp,"=");
						}	
						String temp1 = st4.substring(x);
						if(temp1 != null &&  temp1.length()> 0) {
							ConvertTokenizer(temp1,"=");
						}						
					}
				}

				if(st5 != null && st5.length() >0){
					ConvertTokenizer(st5,"=");					
				}
				if(st6 != null && st6.length() >0){
					int n = st6.indexOf("conn");
					int x = st6.indexOf("Running");						
					if(n>0 && x > 0){				
						String temp = st6.substring(n,x-1);
						if(temp != null &&  temp.length()> 0) {
							ConvertTokenizer(temp,"=");
						}	
						String temp1 = st6.substring(x);
						if(temp1 != null &&  temp1.length()> 0) {
							// This tail is split on ':' rather than '=', so for "Running: 3" the
							// key is "Running" and the value is "3".
							ConvertTokenizer(temp1,":");
						}										
					}

				}
				
				if(st7 != null && st7.length() >0){
					int n = st7.indexOf("idle");
					int x = st7.indexOf("active");
					if(n>0 && x > 0){				
						// Unlike the other slices this one ends at x, not x-1, so any trailing
						// whitespace is removed only by the trim in ConvertTokenizer.
						String temp = st7.substring(n,x);							
						if(temp != null &&  temp.length()> 0) {
							ConvertTokenizer(temp,"=");
						}					
					}
				}

				measuresHash.put(reportingName, valueHash);
			}


		}catch(Exception e){
			logToErrorFile("ERROR", HAProxyInfoTestBase.class.getSimpleName(), EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Stores a pair only when the delimiter yields exactly two non-empty tokens; StringTokenizer
	 * drops empty tokens, so "=5" and "a=b=c" store nothing, and any delimiter other than "=" or
	 * ":" does nothing.
	 */
	public void ConvertTokenizer(String data, String token){
		
		if(token.equalsIgnoreCase("=")){
			StringTokenizer tk = new StringTokenizer(data,"=");
			if(tk.countTokens()==2){
				String wstype1 = tk.nextToken().trim();
				String value1 = tk.nextToken().trim();
				valueHash.put(wstype1, value1);
			}
			
			
		}else if(token.equalsIgnoreCase(":")){
			StringTokenizer tk = new StringTokenizer(data,":");
			if(tk.countTokens()==2){
				String wstype1 = tk.nextToken().trim();
				String value1 = tk.nextToken().trim();
				valueHash.put(wstype1, value1);
			}
			
		}
	}
		

	private void clearMetrics() {
		// set Hashtables to an empty state
		measuresHash.put(reportingName, new Hashtable());
	}

	/**
	 * Publishes this instance's lastTime under reportingName for other instances to read.
	 */
	private void setLastExecutionTime(){
		lastTimeHash.put(reportingName, new Long(lastTime));        
	}

	/**
	 * If reportingName has no entry, lastTime keeps its current value.
	 */
	private void getLastExectionTime() {	
		Long lastTimeLong = (Long)lastTimeHash.get(reportingName);
		if(lastTimeLong != null) {
			lastTime = lastTimeLong.longValue();
		}
	}

	
	/**
	 * Splits on the literal delimiter and trims each piece, keeping empty pieces: "a,,b" gives
	 * ["a","","b"], and a trailing delimiter adds a final "".
	 */
	private ArrayList myTokenizer(String str, String numOfTok) {
		if(str == null || str.length() == 0){
			return new ArrayList();
		}
		
		String keyword = numOfTok; // ","
		ArrayList tokens = new ArrayList();
		String token = null;
		int index=-1;
		int first=0;	
		index = str.indexOf(keyword);  
		
		while(index >=0){			
			token = str.substring(first, index);  
			first = index+keyword.length();
			tokens.add(token.trim());	
			index = str.indexOf(keyword, first);		
		}
		tokens.add(str.substring(first).trim());	

		return tokens;
	}	
	
	
	/**
	 * Builds a command line that runs HAPStatHelper in a new JVM from the install's jre, passes
	 * the URL and credentials, captures its output and converts the marked section into a
	 * Document; it returns null on blank input, empty output or an exception.
	 */
	private Document getSSLUrlContent(String sneUrl) {
		Document doc = null;

		if(sneUrl == null || sneUrl.trim().length() == 0){
			return null;
		}
		
		try{

			String javaCmd = "java ";		
			String execCmd = "";
			String cmd = "";
			String binDir = EgInstallInfo.getInstallDir()+"/jre/bin/";

			String clientParameter="";
			String javaVersion = System.getProperty("java.version");
			if(javaVersion==null){
				javaVersion = "";
			}
			
			// Versions are compared as strings; "1.8.0" sorts after "1.5", so it counts as above
			// 1.5.
			boolean java15Version = (javaVersion.compareTo("1.5")>0)? true:false;
			
			String jreVersion = System.getProperty("java.specification.version");
			if(jreVersion==null){
				jreVersion = "";
			}			
			
			System.out.println("["+HAProxyInfoTestBase.class.getSimpleName()+"] javaVersion ="+javaVersion + " ; jreVersion ="+jreVersion);
			
			boolean isWindowsOS=false;			
			String osName = System.getProperty("os.name");
			if(osName==null){
				osName = "";
			}
			
			osName = osName.trim().toLowerCase();
			
			if(osName.indexOf("win")>-1){
				isWindowsOS = true;
			}
			
			String errorFile = null;
			// String order picks the branch: "11.0.2" takes this one, while "1.8.0" falls to the
			// 1.7 branch because '.' sorts before '0'.
			if(javaVersion.compareTo("10.0")>0) {
				errorFile = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				if(isWindowsOS){
					errorFile = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				}
			} else if(javaVersion.compareTo("1.7")>0){
				errorFile = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
				if(isWindowsOS){
					errorFile = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				}
			}
			else if(javaVersion.compareTo("1.6")>0){
				errorFile = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if(isWindowsOS){
					errorFile = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
				}
			}
			
			if(errorFile!=null){
				javaCmd += errorFile + " ";
			}

		
			// The classpath separator is ';' on Windows and ':' elsewhere, matching the JVM's path
			// syntax.
			String dLimit = ":";		
			if(isWindowsOS){
				dLimit = ";";		
			}

			String classPath = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar"+dLimit+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar"+dLimit
			+EgInstallInfo.getInstallDir()+"/lib/dnsjava.jar"+dLimit;

			String classPathWithFlag="";
			
			if(isWindowsOS){
				// The quotes keep install paths that contain spaces intact when cmd.exe parses the
				// command.
				classPathWithFlag = " -cp \"" +classPath+"\"";
			}
			else{
				classPathWithFlag = " -cp " +classPath+" ";
			}
			
			System.out.println("["+HAProxyInfoTestBase.class.getSimpleName()+"] Os_Name =" + osName+" ; isWindowsOS="+isWindowsOS);

			String javaCommand = null;			
			boolean isJavaClient= false;
			javaCommand = binDir + javaCmd;
			
			if(isWindowsOS){		
				isJavaClient= true;
				// On Windows, -client is added only when the jre has a client directory and the
				// version is above 1.5.
				File f = new File(EgInstallInfo.getInstallDir()+"/jre/bin/client");  
				if(!f.exists()){ 
					isJavaClient = false;				
				}	

				if(java15Version && isJavaClient){
					javaCommand = "cmd.exe /c "+binDir + javaCmd;
					clientParameter= " -client ";
				}
				else{
					javaCommand = "cmd.exe /c "+binDir + javaCmd;					
				}
			}
			else{
				
				if(java15Version){					
					clientParameter= " -client ";
				}				
			}

			String jvmOptParam="";
			jvmOptParam = systemProp+clientParameter;		
			
			// The check ignores case, so an SNI setting supplied through the system properties is
			// kept and not overridden.
			if(jvmOptParam.toUpperCase().indexOf("JSSE.ENABLESNIEXTENSION")<0){
				jvmOptParam = " -Djsse.enableSNIExtension=false " + jvmOptParam;
			}
				
				
			System.out.println("["+HAProxyInfoTestBase.class.getSimpleName()+"] java15Version ="+java15Version+" ; isClient="+isJavaClient);
			System.out.println("["+HAProxyInfoTestBase.class.getSimpleName()+"] javaCommand ="+javaCommand+" ; jvmOptions="+jvmOptParam+" param "+classPathWithFlag);

			execCmd = javaCommand+jvmOptParam+" "+classPathWithFlag+" HAPStatHelper -url "+ sneUrl+" -username "+haProxyUsername+" -password "+haProxyPassword +"";		

			// the password is masked in the logged command
			System.out.println("["+HAProxyInfoTestBase.class.getSimpleName()+"] execCmd ="+javaCommand+jvmOptParam+" "+classPathWithFlag+" HAPStatHelper -url "+ sneUrl+" -username "+haProxyUsername+" -password ******");					

			ArrayList execRetVal = EgUtilities.createInstance().getExecOutputLines(execCmd);
			ArrayList myresult = new ArrayList();
			// Element 1 of the exec result is read as error lines and logged; element 0 as the
			// output lines.
			if(execRetVal != null && execRetVal.size() > 1){
				ArrayList errorLines = (ArrayList) execRetVal.get(1);
				if(errorLines != null && errorLines.size() > 0){
					String err = errorLines.toString();									
					logToErrorFile("ERROR", entity, err);						
				}	
				myresult = (ArrayList) execRetVal.get(0);
			}
			if(myresult == null || myresult.size() == 0){
				return null;
			}
			doc = convertToDocument(myresult);	

		} catch (Exception e) {

			e.printStackTrace();
		}


		return doc;  	
	}
	
	/**
	 * Skips keys that are blank or "none" and keys with no non-blank value at the same index;
	 * "~#~" inside a value becomes a comma, since commas separate list entries.
	 */
	private String getSystemProperty(ArrayList sKey, ArrayList sValue){
		String parm = "";
		if(sKey == null || sValue == null){			
			return " ";
		}
		
		String param1 = "~#~";

		int size = sKey.size();

		for(int i = 0; i< size; i++){

			String key = (String)sKey.get(i);
			if(key == null || key.trim().length() == 0 || key.trim().equalsIgnoreCase("none")){				
				continue;
			}

			String val = i < sValue.size() ? (String)sValue.get(i) : null;	
			if(val == null || val.trim().length() == 0){
				System.err.println("["+HAProxyInfoTestBase.class.getSimpleName()+"] couldn't get the value for key : "+key);
				continue;
			}
			
			System.out.println("["+HAProxyInfoTestBase.class.getSimpleName()+"] Key ="+key +" value ="+val+"");
			key = key.trim();
			val = replaceAll(val.trim(),param1,",");
			parm += " -D"+key+"="+val+" ";
		}
		return parm;
	}

	/**
	 * Replaces literal text without regular expressions; "x~#~y" with key "~#~" and replacement
	 * "," gives "x,y".
	 */
	private String replaceAll(String org, String key,String rep){
		StringBuffer buf = new StringBuffer();
		while(org.indexOf(key) > -1){
			String temp = org.substring(0, org.indexOf(key));
			temp = temp + rep;
			buf.append(temp);
			org = org.substring(org.indexOf(key) + key.length(),org.length());		
		}
		if(org.length() >0){
			buf.append(org);	
		}
		return buf.toString();

	}
	
	/**
	 * Joins, with no separator, the non-empty lines after the start marker and stops at the end
	 * marker; without a start marker the content is empty and an empty Document is returned.
	 */
	private Document convertToDocument(ArrayList result){
		Document doc=null;
		try{	
			String temp = "";
			String content = "";
			boolean start = false;
			
			int size = result.size();
			for(int i = 0; i< size; i++)	{
				temp = (String)result.get(i);
				if(temp == null || temp.length()== 0){
					continue;
				}
				if(temp.indexOf("------URL Content Starts----------") > -1){
					start = true;
				}else if(temp.indexOf("------URL Content Ends----------") > -1){
					start = false;
					break;
				}else if(start){
					content += temp;
				}
			}
			
			doc = Jsoup.parse(content);
			
		}catch(Exception e){
			System.out.println("["+HAProxyInfoTestBase.class.getSimpleName()+"] Exception occured while connecting with the URL!");
			e.printStackTrace();
		}
		return doc;	
	}

}
