/*
 * Reports this agent's startup details to the manager and saves the same details to the local
 * counter ini. upload() first normalises the OS name. It then writes the local record through
 * writeInfoForEgCheckAgent and posts the startup list to AgentInfoServlet through a
 * ConnectionThread, which checkForTimeout watches. The properties field p holds the loaded ini and
 * is shared by the write, the upload and getCounterToContactManager, which needs p loaded before
 * it is called. getOsProcType runs java -version and uname to work out a processor label that is
 * sent with the upload.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgCheckAgent;
import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDebugInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

public class UploadAgentInfo {
	/**
	 * Must be set through the one-argument constructor; upload and writeInfoForEgCheckAgent read
	 * its config, host name and proxy flags, so an instance made with the no-argument constructor
	 * can only use encode and getOsProcType.
	 */
	private EgMainAgent mainAgent;
	/**
	 * Starts true and is reset to true at the start of each upload; writeInfoForEgCheckAgent
	 * stores it before the upload runs, so the ini records the previous attempt's result (true on
	 * the first call).
	 */
	private boolean agentInfoUploaded = true;

	/**
	 * Reloaded from the counter ini by each write and upload call, so its contents reflect
	 * whichever of those ran last.
	 */
	public Properties p;

	public UploadAgentInfo(EgMainAgent main) {
		mainAgent = main;
	}
	
	public UploadAgentInfo() {
	}
	/**
	 * Maps the OS name to a manager label, writes the local record, then posts; for example
	 * "Windows 10" matches " 10" and becomes Windows2012, while "Windows Server 2019" falls
	 * through to the "2019" test and becomes Windows2019.
	 */
	public boolean upload() {
		String strOsName = System.getProperty("os.name");
		// On Windows the helper's OS string replaces the JVM property when it is non-blank, so the
		// later matching sees the helper's wording.
		if(strOsName.toLowerCase().indexOf("win")>=0 )
		{
			String str=new WindowsOsHelper().setOs();
			if(str!=null && str.trim().length()>0){
				strOsName = str.trim();
			}
		}
		String strOsName1 = strOsName.toLowerCase();
		
		if (strOsName1.indexOf("windows") > -1){
			// Tests run in order and the first match wins, so a name containing "7" anywhere is
			// labelled Windows2008 before the later year checks are reached.
			if((strOsName1.indexOf("vista")>=0) ||(strOsName1.indexOf("2008")>=0)|| (strOsName1.indexOf(" 7")>=0)|| (strOsName1.indexOf("7")>=0)){
				strOsName="Windows2008";//Windows Vista or Windows Server 2008
			}else if ((strOsName1.indexOf("2012")>=0) ||(strOsName1.indexOf(" 8")>=0 ) || (strOsName1.indexOf("8")>=0 )|| (strOsName1.indexOf(" 10")>=0)){strOsName="Windows2012";
			}else if (strOsName1.indexOf("2016") >= 0) {
				strOsName = "Windows2016";
			}else if (strOsName1.indexOf("2019") >= 0) {
				strOsName = "Windows2019";
			}else if ((strOsName1.indexOf("2022") >= 0) || (strOsName1.indexOf(" 11") >= 0)) {
				strOsName = "Windows2022";
			}
				else{
				// Any Windows name that matches none of the patterns is reported as Windows2012.
				strOsName="Windows2012";
			}
		}
		else if(strOsName.equalsIgnoreCase("sunos")){
			strOsName = "Solaris";
		}else if (strOsName.equalsIgnoreCase("HP-UX") || strOsName.equalsIgnoreCase("HPUX")){
			strOsName = "HPUX";
		}
		
		String jreVerStr=System.getProperty("java.version");
		
		boolean uploaded;
		// When the JRE version is known, the nine-argument overloads are used so the ini and the
		// posted list also carry the JRE version and processor type.
		if(jreVerStr!=null){
			writeInfoForEgCheckAgent(EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+EgMainAgent.port+mainAgent.configInfo.egMgrUrl,strOsName, jreVerStr);

			uploaded = upload(EgMainAgent.ipStr,EgInstallInfo.getAgentVersion() ,mainAgent.getHostName(),strOsName,EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+EgMainAgent.port+mainAgent.configInfo.egMgrUrl,((mainAgent.isProxySet) && (mainAgent.isAuthenticationRequired)),EgMainAgent.proxyUsername,EgMainAgent.proxyPassword,jreVerStr);
		}
		else{
			writeInfoForEgCheckAgent(EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+EgMainAgent.port+mainAgent.configInfo.egMgrUrl,strOsName);

			uploaded = upload(EgMainAgent.ipStr,EgInstallInfo.getAgentVersion() ,mainAgent.getHostName(),strOsName,EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+EgMainAgent.port+mainAgent.configInfo.egMgrUrl,((mainAgent.isProxySet) && (mainAgent.isAuthenticationRequired)),EgMainAgent.proxyUsername,EgMainAgent.proxyPassword);
		}
		// A desktop agent reports success even if the post failed, so callers never retry for it.
		if(EgMainAgent.isDesktopAgent())
			return true;
		return uploaded;
	}
	
	/**
	 * Posts the startup list without JRE or processor details and returns false on a malformed
	 * URL, on a 404 seen after a timeout, or on any exception during the connection; the URL is
	 * always rebuilt from the shared manager settings rather than taken from strSrvUrl.
	 */
	public boolean upload(String ipStr,String installSerial,String hostNameStr,String osName,String strSrvUrl,boolean isAuth,String strUName,String strPasswd) {

		agentInfoUploaded = true;
		String urlName = EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+EgMainAgent.port+mainAgent.configInfo.egMgrUrl+"com.eg.AgentInfoServlet";
		URL url = null;
		try {
			url = new URL(urlName);
		} catch (MalformedURLException e) {
			writeDebugInfo ("Malformed URL " + urlName);
			return false;
		}
		writeDebugInfo("UploadAgentInfo.upload() : url is created");

		HttpURLConnection servletConn = null;
		try {
			// A missing or non-numeric proxy port leaves the port at 0 in the proxy address.
			if (mainAgent.isProxySet) {
				int pxyPortInt = 0;
				try{
					if(EgMainAgent.proxyPort!=null)
						pxyPortInt=Integer.parseInt(EgMainAgent.proxyPort.trim());
				}catch(Exception e){}
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(EgMainAgent.proxyHost, pxyPortInt));
				servletConn = (HttpURLConnection) url.openConnection(proxy);
			}else{
				servletConn = (HttpURLConnection) url.openConnection();
			}
			servletConn.setRequestMethod("POST");
			servletConn.setDoOutput(true);
			servletConn.setDoInput(true);
			servletConn
			.setRequestProperty("Content-Type", "text/html");
			// The servlet reads fields by position: marker, IP, host, OS, version, "a", then
			// upgrade package and time, then the alias only if it is non-empty, so the list has
			// eight or nine entries.
			ArrayList xmit = new ArrayList();
			xmit.add("AgentStartup");
			xmit.add(ipStr);
			xmit.add(hostNameStr);
			xmit.add(osName);
			xmit.add(installSerial);
			xmit.add("a");
			// If loading the ini fails, the upgrade and alias entries are skipped but the shorter
			// list is still posted.
			try{
				p = EgCheckAgent.loadEgCounterIniFile();
				String strLastUpdatePackage = p.getProperty("LastUpgradedPackage");
				String strLastUpdateTime = p.getProperty("LastUpgradedTime");
				if(strLastUpdatePackage==null || strLastUpdatePackage.length()==0)
					strLastUpdatePackage = "None";
				if(strLastUpdateTime==null || strLastUpdateTime.length()==0)
					strLastUpdateTime = "None";
				xmit.add(strLastUpdatePackage);
				xmit.add(strLastUpdateTime);
				String strAgentAliasName = p.getProperty("AgentAliasName");
				writeDebugInfo("strAgentAliasName ___________ "+strAgentAliasName);
				if(strAgentAliasName!=null && strAgentAliasName.length()>0)
					xmit.add(strAgentAliasName);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
			writeDebugInfo("xmit ____________ "+xmit);
			ConnectionThread connThread = new ConnectionThread(servletConn,false,xmit);
			writeDebugInfo("UploadAgentInfo.upload() : Connected to servlet");
			// The response code is checked only when checkForTimeout returns false; when the
			// thread finishes in time the result stays true whatever the code.
			if (!checkForTimeout(connThread)) {
				if (connThread.code == 404)
					agentInfoUploaded = false;
			}
			servletConn = null;
		} catch (ConnectException ne) {
			writeDebugInfo("ConnectException while writing agent startup info to AgentInfoServlet"+ne.toString());
			agentInfoUploaded = false;
		} catch (Exception e) {
			writeDebugInfo("Exception while writing agent startup info to AgentInfoServlet"+e.toString());
			e.printStackTrace();
			agentInfoUploaded = false;

		} finally {
		}

		return agentInfoUploaded;
	}
	
	/**
	 * Same flow as the eight-argument overload, but inserts the JRE version and, when available,
	 * the processor label after the "a" entry, before the upgrade fields.
	 */
	public boolean upload(String ipStr,String installSerial,String hostNameStr,String osName,String strSrvUrl,boolean isAuth,String strUName,String strPasswd,String strJreVer) {

		agentInfoUploaded = true;
		String urlName = EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+EgMainAgent.port+mainAgent.configInfo.egMgrUrl+"com.eg.AgentInfoServlet";
		URL url = null;
		try {
			url = new URL(urlName);
		} catch (MalformedURLException e) {
			writeDebugInfo ("Malformed URL " + urlName);
			return false;
		}
		writeDebugInfo("new     UploadAgentInfo.upload() : url is created");

		HttpURLConnection servletConn = null;
		try {
			if (mainAgent.isProxySet) {
				int pxyPortInt = 0;
				try{
					if(EgMainAgent.proxyPort!=null)
						pxyPortInt=Integer.parseInt(EgMainAgent.proxyPort.trim());
				}catch(Exception e){}
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(EgMainAgent.proxyHost, pxyPortInt));
				servletConn = (HttpURLConnection) url.openConnection(proxy);
			}else{
				servletConn = (HttpURLConnection) url.openConnection();
			}
			servletConn.setRequestMethod("POST");
			servletConn.setDoOutput(true);
			servletConn.setDoInput(true);
			servletConn
			.setRequestProperty("Content-Type", "text/html");
			ArrayList xmit = new ArrayList();
			xmit.add("AgentStartup");
			xmit.add(ipStr);
			xmit.add(hostNameStr);
			xmit.add(osName);
			xmit.add(installSerial);
			xmit.add("a");
			xmit.add(strJreVer);
			// Add the OS processor type
			String strOsValue = getOsProcType();
			// getOsProcType returns "N/A" rather than null on failure, so this entry is normally
			// present.
			if(strOsValue!=null){
				xmit.add(strOsValue);
			}
			try{
				p = EgCheckAgent.loadEgCounterIniFile();
				String strLastUpdatePackage = p.getProperty("LastUpgradedPackage");
				String strLastUpdateTime = p.getProperty("LastUpgradedTime");
				if(strLastUpdatePackage==null || strLastUpdatePackage.length()==0)
					strLastUpdatePackage = "None";
				if(strLastUpdateTime==null || strLastUpdateTime.length()==0)
					strLastUpdateTime = "None";
				xmit.add(strLastUpdatePackage);
				xmit.add(strLastUpdateTime);
				String strAgentAliasName = p.getProperty("AgentAliasName");
				writeDebugInfo("strAgentAliasName ___________ "+strAgentAliasName);
				if(strAgentAliasName!=null && strAgentAliasName.length()>0)
					xmit.add(strAgentAliasName);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			ConnectionThread connThread = new ConnectionThread(servletConn,false,xmit);
			writeDebugInfo("UploadAgentInfo.upload() : Connected to servlet");
			if (!checkForTimeout(connThread)) {
				if (connThread.code == 404)
					agentInfoUploaded = false;
			}
			servletConn = null;
		} catch (ConnectException ne) {
			writeDebugInfo("ConnectException while writing agent startup info to AgentInfoServlet"+ne.toString());
			agentInfoUploaded = false;
		} catch (Exception e) {
			writeDebugInfo("Exception while writing agent startup info to AgentInfoServlet"+e.toString());
			e.printStackTrace();
			agentInfoUploaded = false;

		} finally {
		}

		return agentInfoUploaded;
	}

	/**
	 * Builds an HTTP Basic Authorization value: "Basic " followed by the Base64 of user:password,
	 * for example user "a" and password "b" encode "a:b".
	 */
	public String encode(String strUName,String strPasswd){
		String str = com.eg.Base64Coder.encodeString(strUName+":"+strPasswd);
		return "Basic "+str;
	}

	/**
	 * Polls the connection thread in 250 ms steps until it reports done (returns true) or the
	 * configured response timeout is used up (interrupts and stops it, returns false). With a 600
	 * ms timeout it sleeps 250 and 250, then shortens the step to 100; once the measured total
	 * reaches 600 the remaining step is 0 or less and it stops the thread.
	 */
	private boolean checkForTimeout(ConnectionThread connThread){

		EgConfigInfo egConfigInfo = new EgConfigInfo("agent") ;
		long getResponseCodeTimeout = egConfigInfo.getResponseCodeTimeout;

		long sleepSpan = 250;
		long totalSleep = 0;
		do{
			long preTime = System.currentTimeMillis();
			// Elapsed time is measured around the sleep rather than assumed, because
			// suspendForPeriod can return early on interrupt.
			suspendForPeriod(sleepSpan);
			// done is read only after each sleep, so even an instant reply costs at least one
			// step.
			if(connThread.done)
				return true;
			long postTime = System.currentTimeMillis();

			long th = postTime - preTime;
			totalSleep += th;
			// A negative interval means the wall clock moved backwards; polling ends and the
			// thread is stopped as on timeout.
			if(th<0)
				break;
			if(getResponseCodeTimeout-totalSleep<sleepSpan){
				sleepSpan = getResponseCodeTimeout-totalSleep;
				// continue in a do-while jumps to the loop condition, so the shortened final step
				// is slept only while the total is still below the timeout.
				if(sleepSpan>0)
					continue;
				connThread.interrupt();
				Thread.currentThread().yield();
				connThread.stop();
				return false;
			}
		}while(totalSleep<getResponseCodeTimeout);
		connThread.interrupt();
		Thread.currentThread().yield();
		connThread.stop();
		return false;
	}

	/**
	 * Interrupts are swallowed, so the sleep may end early without signalling the caller.
	 */
	private void suspendForPeriod(long time){
		try{
			Thread.sleep(time);
		}catch(InterruptedException e){
		}
	}

	/**
	 * Saves agent identity, manager URL, proxy settings and upgrade scheduling into the counter
	 * ini so a separate checker can use them; the proxy password is encrypted before it is stored.
	 */
	private void writeInfoForEgCheckAgent(String strSrvUrl,String osName){
		String ipStr=EgMainAgent.ipStr;// get the IP Address of the machine which is to be monitored
		String hostNameStr=mainAgent.getHostName();
		String egInstallDir=EgInstallInfo.getInstallDir();
		String agentVersion=EgInstallInfo.getAgentVersion();

		writeDebugInfo(ipStr+", "+EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+EgMainAgent.port+mainAgent.configInfo.egMgrUrl+", "+egInstallDir+", "+osName+", "+agentVersion);
		p=EgCheckAgent.loadEgCounterIniFile();
		p.setProperty("AgentID", ipStr);       				
		p.setProperty("AgentVersion",agentVersion);
		p.setProperty("AgentOS", osName);
		p.setProperty("HostName", hostNameStr);
		p.setProperty("URLString", EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+EgMainAgent.port+mainAgent.configInfo.egMgrUrl);
		p.setProperty("EgInstallDir", egInstallDir);
		p.setProperty("AgentInfoUploaded", (agentInfoUploaded?"true":"false"));
		p.setProperty("IsProxySet", (EgMainAgent.isProxySet ? "true":"false"));
		p.setProperty("IsAuthenticationRequired", (EgMainAgent.isAuthenticationRequired ? "true":"false"));
		// Absent or empty proxy settings are stored as the literal "none" so every key is always
		// written.
		String pxyHost = (EgMainAgent.proxyHost!=null&&EgMainAgent.proxyHost.length()>0?EgMainAgent.proxyHost:"none");
		String pxyPort = (EgMainAgent.proxyPort!=null&&EgMainAgent.proxyPort.length()>0?EgMainAgent.proxyPort:"none");
		String pxyUserName = (EgMainAgent.proxyUsername!=null&&EgMainAgent.proxyUsername.length()>0?EgMainAgent.proxyUsername:"none");
		String pxyPassword = (EgMainAgent.proxyPassword!=null&&EgMainAgent.proxyPassword.length()>0?EgMainAgent.proxyPassword:"none");
		p.setProperty("Ssl", (EgInstallInfo.isSSL() ? "true":"false"));
		p.setProperty("HighSecurity", (mainAgent.highSecurity ? "true":"false"));
		p.setProperty("ProxyHost", pxyHost);
		p.setProperty("ProxyPort", pxyPort);
		p.setProperty("ProxyUsername", pxyUserName);
		p.setProperty("ProxyPassword", EgCrypt.encrypt(pxyPassword,true));
		String strCounter = p.getProperty("UpgradeCounter");
		// An existing upgrade counter is kept; only a missing or empty one is reset to 0.
		if(strCounter==null || strCounter.equals(""))
			p.setProperty("UpgradeCounter", (new Integer(0).toString()));
		// p must already hold the loaded ini here, because getCounterToContactManager reads and
		// updates it.
		p.setProperty("StartUpgradeProcessAt", getCounterToContactManager());
		p.setProperty("AgentAliasName", EgMainAgent.agentAliasName);
		EgCheckAgent.storeEgCounterIniFile(p);   

	}

	/**
	 * Same as the two-argument form, plus a JREVersion entry.
	 */
	private void writeInfoForEgCheckAgent(String strSrvUrl,String osName,String jreVer){
		String ipStr=EgMainAgent.ipStr;// get the IP Address of the machine which is to be monitored
		String hostNameStr=mainAgent.getHostName();
		String egInstallDir=EgInstallInfo.getInstallDir();
		String agentVersion=EgInstallInfo.getAgentVersion();

		writeDebugInfo(ipStr+", "+EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+EgMainAgent.port+mainAgent.configInfo.egMgrUrl+", "+egInstallDir+", "+osName+", "+agentVersion);
		p=EgCheckAgent.loadEgCounterIniFile();
		p.setProperty("AgentID", ipStr);       				
		p.setProperty("AgentVersion",agentVersion);
		p.setProperty("AgentOS", osName);
		p.setProperty("HostName", hostNameStr);
		p.setProperty("JREVersion", jreVer);
		p.setProperty("URLString", EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+EgMainAgent.port+mainAgent.configInfo.egMgrUrl);
		p.setProperty("EgInstallDir", egInstallDir);
		p.setProperty("AgentInfoUploaded", (agentInfoUploaded?"true":"false"));
		p.setProperty("IsProxySet", (EgMainAgent.isProxySet ? "true":"false"));
		p.setProperty("IsAuthenticationRequired", (EgMainAgent.isAuthenticationRequired ? "true":"false"));
		String pxyHost = (EgMainAgent.proxyHost!=null&&EgMainAgent.proxyHost.length()>0?EgMainAgent.proxyHost:"none");
		String pxyPort = (EgMainAgent.proxyPort!=null&&EgMainAgent.proxyPort.length()>0?EgMainAgent.proxyPort:"none");
		String pxyUserName = (EgMainAgent.proxyUsername!=null&&EgMainAgent.proxyUsername.length()>0?EgMainAgent.proxyUsername:"none");
		String pxyPassword = (EgMainAgent.proxyPassword!=null&&EgMainAgent.proxyPassword.length()>0?EgMainAgent.proxyPassword:"none");
		p.setProperty("Ssl", (EgInstallInfo.isSSL() ? "true":"false"));
		p.setProperty("HighSecurity", (mainAgent.highSecurity ? "true":"false"));
		p.setProperty("ProxyHost", pxyHost);
		p.setProperty("ProxyPort", pxyPort);
		p.setProperty("ProxyUsername", pxyUserName);
		p.setProperty("ProxyPassword", EgCrypt.encrypt(pxyPassword,true));
		String strCounter = p.getProperty("UpgradeCounter");
		if(strCounter==null || strCounter.equals(""))
			p.setProperty("UpgradeCounter", (new Integer(0).toString()));
		p.setProperty("StartUpgradeProcessAt", getCounterToContactManager());
		p.setProperty("AgentAliasName", EgMainAgent.agentAliasName);
		EgCheckAgent.storeEgCounterIniFile(p);   

	}

	/**
	 * Output appears only when agent debugging is enabled.
	 */
	private void writeDebugInfo(String str){
		if(EgDebugInfo.getAgentdebug())
			System.out.println(str);
	}

	/**
	 * Returns the upgrade start point to store. If GenerateUpgradeCounter is "false" and a
	 * previous point exists, it re-enables generation and keeps the old value once. Otherwise it
	 * returns a random integer in [0, interval), for example 0 to 287 with the default interval of
	 * 288.
	 */
	public String getCounterToContactManager(){

		// A missing or empty flag is treated as "true", so a fresh ini always gets a random value.
		if(p.getProperty("GenerateUpgradeCounter")==null || p.getProperty("GenerateUpgradeCounter").equals(""))
			p.setProperty("GenerateUpgradeCounter", "true");
		if(p.getProperty("GenerateUpgradeCounter").equalsIgnoreCase("false")){
			if(p.getProperty("StartUpgradeProcessAt")!=null){		
				p.setProperty("GenerateUpgradeCounter", "true");
				return p.getProperty("StartUpgradeProcessAt");
			}
		}

		// Pick a random point within the configured auto-upgrade interval
		long strCounter = 288;
		// The interval is read from eg_autoupgrade.ini first and from eg_tests.ini only when the
		// first has no value; a non-numeric value throws NumberFormatException to the caller.
		String egInstallDir=EgInstallInfo.getInstallDir();
		if(!egInstallDir.endsWith(System.getProperty("file.separator")))
			egInstallDir = egInstallDir+System.getProperty("file.separator");
		String configDir = egInstallDir+"agent"+System.getProperty("file.separator")+"config"+System.getProperty("file.separator");
		IniFile ef2 = new IniFile(configDir+"eg_tests.ini");
		IniFile ef1 = new IniFile(configDir+"eg_autoupgrade.ini");
		String strCounterStr = ef1.getValue("AGENT_SETTINGS","AutoUpgradeInterval");
		if(strCounterStr==null || strCounterStr.equals(""))
			strCounterStr = ef2.getValue("AGENT_SETTINGS","AutoUpgradeInterval");

		if(strCounterStr!=null && !strCounterStr.equals(""))
			strCounter = Integer.parseInt(strCounterStr);

		// Zero or negative intervals fall back to 288, which also keeps nextInt from rejecting its
		// bound.
		if(strCounter<=0)
			strCounter = 288;

		Random rand=new Random();
		return (new Integer(rand.nextInt((int)(strCounter))).toString());

	}
	/**
	 * Returns "sparc" or "i86" on Solaris, "ia64" or "risc" on HP-UX, and "64bit" or "32bit"
	 * elsewhere, with "#ppc64le" appended on Linux when uname -m reports it; any failure returns
	 * "N/A".
	 */
	public static String getOsProcType(){
		String procType="N/A";
		String machineType="";//"ppc64le";
		String strOsValue = "N/A";	
		int iToken = 0;
		try{
			EgUtilities eu = EgUtilities.createInstance();
			String strOsName=System.getProperty("os.name").toLowerCase();
			String command;
			if(strOsName.equalsIgnoreCase("SUNOS"))
			{
				command = "/sbin/uname -p";
				// This java -version output is only printed; the value parsed below comes from the
				// uname command set just above.
				String strCmd = EgInstallInfo.getInstallDir()+"/jre/bin/java -version";
				ArrayList execVals = eu.getExecOutputLines(strCmd);
				if (execVals != null && execVals.size() == 2){				
					System.out.println(execVals);
				}
				
			} else if(strOsName.equalsIgnoreCase("HP-UX") || strOsName.equalsIgnoreCase("HPUX"))
			{				
				command = "/sbin/uname -m";
				String strCmd = EgInstallInfo.getInstallDir()+"/jre/bin/java -version";
				ArrayList execVals = eu.getExecOutputLines(strCmd);
				if (execVals != null && execVals.size() == 2){				
					System.out.println(execVals);
				}
			} else
			{	
				if(strOsName.indexOf("windows") > -1){
					command = "cmd.exe /c "+EgInstallInfo.getInstallDir()+"/jre/bin/java -version";
				}else{
					command = EgInstallInfo.getInstallDir()+"/jre/bin/java -version";
				}
			}

			// The helper returns two lists of output lines; a result with fewer than two lists
			// counts as failure.
			ArrayList execVals = eu.getExecOutputLines(command);
			if (execVals == null || execVals.size() < 2){
				System.out.println("Failed to get Os Processor type...");
				return strOsValue;
			}else{
				ArrayList al0 = (ArrayList)execVals.get(0);
				ArrayList al1 = (ArrayList)execVals.get(1);
				// java -version writes its banner to standard error, so the second list must be
				// non-empty; for uname the second list must be empty and the first must have
				// lines.
				if(command!=null && command.endsWith("java -version")){//for java -version
					if (al1 == null || al1.size() == 0){
						System.out.println("Failed to get Os Processor type...");
						return strOsValue;
					}
				}else{
					if (al1!=null && al1.size() > 0){
						System.out.println("Failed to get Os Processor type...");
						return strOsValue;
					}if (al0 == null || al0.size() == 0){
						System.out.println("Failed to get Os Processor type...");
						return strOsValue;
					}
				}
			}

			ArrayList aListParse = new ArrayList();
			if(command!=null && command.endsWith("java -version")){
				aListParse.addAll((ArrayList)execVals.get(1));
			}else{
				aListParse.addAll((ArrayList)execVals.get(0));
			}

			System.out.println("aListParse ____________"+aListParse);

			String strToken;
			// Each non-null line resets the default label, and the loop stops at the first line
			// that proves the alternative; an empty list leaves "N/A".
			for (iToken = 0; iToken < aListParse.size(); iToken++){
				strToken = (String)aListParse.get(iToken);
				if(strToken!=null){
					strToken.trim();
					if(strOsName.equalsIgnoreCase("SUNOS"))
					{
						procType = "i86";
						if(strToken.toUpperCase().indexOf("SPARC")>-1){
							procType = "sparc";
							break;
						}
					} else if(strOsName.equalsIgnoreCase("HP-UX") || strOsName.equalsIgnoreCase("HPUX"))
					{
						procType = "risc";
						if(strToken.equalsIgnoreCase("ia64")){
							procType = "ia64";
							break;
						}
					} 
					else
					{
						procType = "32bit";
						// Only HotSpot or OpenJDK banner lines containing "64-Bit" count as
						// 64-bit; any other JVM banner yields "32bit".
						if((strToken.startsWith("Java HotSpot") && strToken.indexOf("64-Bit")>-1)||(strToken.startsWith("OpenJDK") && strToken.indexOf("64-Bit")>-1)){
							procType = "64bit";
							break;
						}
					}			

				}
			}

			System.out.println("strOsName ___________ "+strOsName);
			// strOsName was lowercased, so this matches "Linux" as reported by the JVM.
			if(strOsName!=null && strOsName.equalsIgnoreCase("LINUX")){
				ArrayList arr = eu.getExecOutputLines("uname -m");
				if (arr != null && arr.size() == 2){
					ArrayList al_arr = (ArrayList)arr.get(0);
					if(al_arr!=null && al_arr.size()>0){
						ArrayList arr2 = (ArrayList)al_arr;
						machineType = (String)arr2.get(0);
						System.out.println("strMachType ____________ "+machineType);
						if(machineType!=null && machineType.equals("ppc64le")){
							// For example "64bit" becomes "64bit#ppc64le"; other machine types
							// leave the label unchanged.
							procType = procType + "#" + machineType; 
						}
					}
				}

			}
			strOsValue=procType;
		}catch(Exception ex){
			System.out.println("Execution of command for Os Processor type failed!");
			ex.printStackTrace();
		}
		return strOsValue;
	}
}
