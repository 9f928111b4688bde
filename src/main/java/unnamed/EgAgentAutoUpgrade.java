/*
 * Drives an agent's self-upgrade against its manager over HTTP(S). The constructor loads settings
 * once from the counter properties through EgCheckAgent, sets up SSL and proxy details, and sends
 * startup info if that is not yet recorded. downloadPackage then posts a request to the upgrade
 * servlet on a worker thread and waits on it with a polling timeout. It installs the returned
 * package and writes either the success or a rescheduled retry back into the counter properties.
 * Every request gets its connection from getConnection, and a checkForTimeout overload watches the
 * thread doing the I/O. Progress goes to an autoupgrade log with one rotated backup, and errors go
 * to a separate error log; the constructor sets the static paths of both.
 */
package unnamed;

import com.eg.ConnectionThread;
import com.eg.EgCheckAgent;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgSSL;
import com.eg.IniFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Holds per-instance settings read by the constructor. The two log paths are static, so every
 * instance writes to the paths set by the most recent construction.
 */
public class EgAgentAutoUpgrade 
{

	
	/**
	 *  Variable to hold proxy set information.  
	 */
	private boolean isProxySet1 = false;    
	/** Field to hold AgentOS information.*/    
	private String os = null;          
	/**
	 *  Variable to hold agentID information.
	 */
	private String agentID = null;
	/** Field to hold AgentVersion information.*/          
	private String agentVersion = null;	          
	/** Field to hold file path for downloaded package*/            
	private String filePath = null;                 
	/**
	 * Field to hold the manager URL read from eg_counter.ini
	 */
	private String urlString = null;                          
	/** Field to hold HostName information. */            
	private String hostName = null;       
	/** Field to hold the eG install directory*/        
	private String installDir = null;                           
	/**
	 * System dependent file separator is stored in this String.
	 */
	private String fileSeparator;
	/**
	 *  Field to hold name of the downloaded autoupgrade package
	 */
	private String packageName = null;                      
	/**
	 * user name specified in eg_counter.ini
	 */
	private String proxyUserName = null;
	/**
	 * password for user specified in eg_counter.ini
	 */
	private String proxyPassword = null;
	/**
	 * proxyhost set in eg_counter.ini
	 */
	private String proxyHost = null;
	/**
	 * proxyport set in eg_counter.ini
	 */
	private String proxyPort = null;

	/**
	 * Variable to hold Ssl Settings
	 */
	private String sslFlag = null;
	/**
	 * When true, enableSSL keeps the default TLS setup instead of installing the custom trust
	 * manager and hostname verifier.
	 */
	private boolean highSecurity = false;
	/**
	 * Whether startup info is recorded as sent; downloadPackage refuses to contact the upgrade
	 * servlet while this is false.
	 */
	private boolean agentInfoUploaded = false;
	/**
	 * Read from IsAuthenticationRequired. It only has an effect together with isProxySet1, where
	 * it loads the proxy credentials and makes getConnection install a default Authenticator.
	 */
	private boolean IsAuthenticationRequired=false;
	/**
	 *  Path of the auto upgrade log file. */
	 public static String egAgentAutoUpgradeOut = null;           
	                      
	/**
	 * Error log path. It is empty until a constructor runs, and after that it points at
	 * agent/logs/error_log under the install directory.
	 */
	private static String s_errorlog = "";
	/**
	 * Gates the package-name report that installAndUpdateAgentConfigXml sends when the agent is
	 * not running as a DA.
	 */
	private boolean updatedLastPackageIDThroughServlet = false;	


/**
 * Every setting is read from the counter properties here, once. Later edits to that file are not
 * seen by this instance, except where a method reloads the file itself.
 */
public EgAgentAutoUpgrade() 
{	
	fileSeparator = System.getProperty("file.separator");
	Properties prop = EgCheckAgent.loadEgCounterIniFile();
	agentID = prop.getProperty("AgentID");
	agentVersion	= prop.getProperty("AgentVersion");
	urlString 		= prop.getProperty("URLString"); 
	installDir      = prop.getProperty("EgInstallDir");
	os 				= prop.getProperty("AgentOS");
	// new Boolean(null) is false, so a missing AgentInfoUploaded key counts as not uploaded.
	agentInfoUploaded = new Boolean(prop.getProperty("AgentInfoUploaded")).booleanValue();
	String isAuthRequired = prop.getProperty("IsAuthenticationRequired");
	if(isAuthRequired!=null && isAuthRequired.equalsIgnoreCase("true"))
		 this.IsAuthenticationRequired = true;
	String str = prop.getProperty("HighSecurity");
	if (str != null && str.equalsIgnoreCase("true")) 
	{
		highSecurity = true;
	}    		
	
	// enableSSL reads both sslFlag and highSecurity, so both must be set before it is called.
	sslFlag = prop.getProperty("Ssl");
	enableSSL();
	
	String s = prop.getProperty("IsProxySet");
	if (s != null && s.equalsIgnoreCase("true")) 
	{
		this.isProxySet1 = true;
		proxyHost = prop.getProperty("ProxyHost");
		proxyPort = prop.getProperty("ProxyPort");
		if(IsAuthenticationRequired)
		{
			proxyUserName = prop.getProperty("ProxyUsername");
			proxyPassword = prop.getProperty("ProxyPassword");
			// Stored encrypted, decrypted once here, and used in plain form by the Authenticator
			// in getConnection. An empty value is left as it is.
			if(proxyPassword!=null && proxyPassword.length()>0)
			proxyPassword = EgCrypt.decrypt(proxyPassword);
		}
	}
	// The startup report is retried on every construction until the flag is recorded as true,
	// because downloadPackage will not proceed without it.
	if(!agentInfoUploaded)
			agentInfoUploaded = uploadAgentInfo();
	
			// A trailing separator is added because other methods build paths as installDir +
			// "agent". For example "/opt/app" becomes "/opt/app/", which gives
			// "/opt/app/agent/config/eg_tests.ini".
			if(!installDir.endsWith(System.getProperty("file.separator")))
				installDir = installDir + System.getProperty("file.separator");
	//autoupgradelog 
	egAgentAutoUpgradeOut = installDir + fileSeparator +  "agent" + fileSeparator + "logs" + fileSeparator + "autoupgrade.log";
	//errorlog
	s_errorlog = installDir + fileSeparator +  "agent" + fileSeparator + "logs" + fileSeparator + "error_log";
}

	/**
	* This method downloads an autoupgrade package from eG manager.
	*
	**/

public void downloadPackage() 
{
	
	URL url = null;
	
	// When startup info was never recorded, nothing is sent and resetUpgradeNowFlag is not called.
	if(!agentInfoUploaded) 
	{
		writeToAgentAutoUpgradeLog("Agent startup info has not been uploaded to Manager");
		logToErrorFile("ERROR","AgentAutoUpgrade","Agent startup info has not been uploaded to Manager");
		writeToAgentAutoUpgradeLog("Upgrade process can not continue...");
		logToErrorFile("ERROR","AgentAutoUpgrade","Upgrade process can not continue...");
		return;
	}
	
	
	HttpURLConnection conn = null;
	try 
	{
		// A DA adds type=da to the query string. The servlet name is appended directly to
		// urlString.
		if(EgCheckAgent.isDa)
			url = new URL(urlString + "com.eg.UpgradeServlet" + "?" + "type=da");
		else
 		url = new URL(urlString + "com.eg.UpgradeServlet");
	} 
	
	catch (MalformedURLException mal) 
	{
		mal.printStackTrace();
		return;
	}
 	
	try 
	{
		
		// getConnection only configures the request; the transfer itself runs inside
		// DownloadUpgradeFile.
		conn = getConnection(url);
		
		if (conn == null)
		{
			writeToAgentAutoUpgradeLog("EgAgentAutoUpgrade : Unable to connect the eG manager...");
			return;
		}			
		
		// Write the version information to DA.
		ArrayList params = new ArrayList();
		// Parameters are positional: request type "1", agent ID, OS, the optional alias, and then,
		// for a DA only, the last upgraded package and the version.
		params.add("1");
		// Write AgentID, AgentOS
		params.add(agentID);
		
		params.add(os);
		// if Agent Alias name is specified, then add it to the ArrayList
		try
		{
			// The file is reloaded so the alias reflects its current content. A failure here is
			// printed, and the request goes on without an alias.
			Properties egCounterProp = EgCheckAgent.loadEgCounterIniFile();
			String agentAliasName = egCounterProp.getProperty ("AgentAliasName");
			if (agentAliasName != null && agentAliasName.length () > 0)
				params.add (agentAliasName);
		}
		catch (Exception ex) { ex.printStackTrace (); }
		
		if (EgCheckAgent.isDa)
		{
			Properties props = EgCheckAgent.loadEgCounterIniFile();
			String lastUpgradedPackage = props.getProperty("LastUpgradedPackage");
			// This local reads the current AgentVersion from the file and hides the field that the
			// constructor loaded.
			String agentVersion = props.getProperty("AgentVersion");
			// The "" + prefix turns a missing value into the text "null" instead of a null list
			// entry.
			params.add( "" + lastUpgradedPackage );
			params.add( "" + agentVersion );		

		}

		DownloadUpgradeFile cThr = new DownloadUpgradeFile(conn,params,egAgentAutoUpgradeOut);
		// Waits up to the download timeout. On a timeout the worker is stopped and the response
		// code stays 0, which leads to the failed-upgrade branch.
		boolean respData = checkForTimeout(cThr, true);
		 
		int responseCode = 0;
	    
	    if (respData) 
	       responseCode = cThr.code;
		
		// Only a 200 response with respData 0 leads to an install. Every other combination
		// reschedules through updateEgCounterForFailedUpgrade.
		if(responseCode == 200) // response obtained from DA
		{
			if(cThr.respData==0)
			{
		 	// DATA available - the downloaded file needs to be installed ..
  			 	filePath = cThr.filePath;
  			 		
		 	// A false result also covers a successful install whose package-name report could not
		 	// be sent, and that case is rescheduled as well.
		 	if (installAndUpdateAgentConfigXml()) {
		 		// nothing needs to be done ...
		 	}
			else {
  			 	// Installation has failed 
				//  update EgCounterIniFile ... 
				updateEgCounterForFailedUpgrade();
				
			}
			}
		
			else {
				updateEgCounterForFailedUpgrade();
			}
			
			
		  
		}
		else
		{
		 	// No usable response from the manager.
		 	// UpgradeCounter and StartUpgradeProcessAt still need to be modified.
			updateEgCounterForFailedUpgrade();

		}
	
	
		cThr = null;
	}
	catch (Exception e) { e.printStackTrace();}
	// Clears pending UPGRADE_NOW entries after every attempt that got this far, including attempts
	// that threw, but not after the early returns above.
	resetUpgradeNowFlag();
}//end of downloadPackage

/**
 * Installs the package at filePath, then stores packageName and the UTC time as
 * LastUpgradedPackage and LastUpgradedTime. For a non-DA agent it may also report the name back.
 * It returns false only when the install fails or when the report cannot be sent at all; a non-200
 * reply to the report is only logged.
 */
private boolean  installAndUpdateAgentConfigXml() 
	{
		// Now the package has to be installed ...
		// An installer is presented here.
		
		AgentPackageInstaller	package_installer = new AgentPackageInstaller(filePath,os,installDir);		
		if (!package_installer.installThePackage()) {
			writeToAgentAutoUpgradeLog("EgAgentAutoUpgrade : Installation failed");
			logToErrorFile("ERROR","EgAgentAutoUpgrade", "Installation Failed");
			return false;
		}
		
		// On successful install, record the upgraded package and the upgrade time
		Properties props = EgCheckAgent.loadEgCounterIniFile();		
		// Stored as a number string in the counter properties.
		long LastUpGradedTime = new EgDateInfo().egetUTCDate(false);
		
		props.setProperty("LastUpgradedPackage", packageName);
		props.setProperty("LastUpgradedTime",LastUpGradedTime+"");
		EgCheckAgent.storeEgCounterIniFile(props);
		writeToAgentAutoUpgradeLog("EgAgentAutoUpgrade : Installation successful");
		// When not running as a DA, report the installed package name to the manager.
		if(!EgCheckAgent.isDa)
		{
			if(updatedLastPackageIDThroughServlet)
			{
	
					String urlstr = urlString+"com.eg.UpgradeServlet";
					URL url;
					try
					{
					url = new URL(urlstr);
					}
					catch (MalformedURLException mal)
						{
						writeToAgentAutoUpgradeLog( "Malformed URL " + urlstr);
							return false;
						}

					try{
				
								HttpURLConnection 	conn = null;
								conn = getConnection(url);
										if (conn == null) {
												writeToAgentAutoUpgradeLog("EgAgentAutoUpgrade : Unable to connect the eG manager...");
												return false;
										}

										// Request type "2" carries the agent ID and then the
										// package name, unlike type "1", which downloadPackage
										// uses to fetch a package.
										ArrayList params = new ArrayList();
										// packagename ...
										params.add("2");
										// Write AgentID, package name
										params.add(agentID);
										params.add(packageName);

										ConnectionThread cThr = new ConnectionThread( conn, false,  null, false , params , null, 0 );
										
										// This short-request overload waits at least 3 times
										// msecPerMin.
										boolean respData = checkForTimeout(cThr, true);
									
										int responseCode = 0;
										if (respData) {
										//check for the connection's responsecode after timeout
											responseCode = cThr.code;
										}
									
									
										if (responseCode == 200) {
												//Updated Package Name
												writeToAgentAutoUpgradeLog("Package Name has been updated");
										} else {
												writeToAgentAutoUpgradeLog("Package name has not been updated");
										}
							
							
							} catch (Exception ex) {
											writeToAgentAutoUpgradeLog(  "Exception while updating package name" + ex.toString());
											logToErrorFile("ERROR","EgAgentAutoUpgrade","Exception while updating package name" + ex.toString());
											
							}
			
			}			
		}

		return true;
	}

/**
 * Builds a Basic authorization header value: username and password joined by a colon, encoded with
 * Base64Coder, and prefixed with "Basic ". For "u" and "p", the text "u:p" is what gets encoded.
 */
public String encode(String username,String password){
	String userNamePassword = username+":"+password;
	String encoded = com.eg.Base64Coder.encodeString(userNamePassword);
	return "Basic "+encoded;
}

/**
 * An interrupt ends the sleep early and is swallowed. The timeout loops then measure a shorter
 * diff and carry on.
 */
private void suspendForPeriod( long waitTime )
{
	try { Thread.sleep( waitTime );} catch( InterruptedException e ) {;}
	return;
}//suspendForPeriod

 /**
  * Parses the servlet reply: a four-byte status, then, for a package, a file name ended by '$',
  * then the file bytes. Returns 0 when the file was saved, and sets packageName and filePath.
  * Returns 1 for a status-only reply, a null stream, an over-long name or any exception.
  */
 private int getFile(HttpURLConnection con ) {
	int errorCode = 0;

	FileOutputStream os = null;
	
	DataInputStream dataInputStream = null;
	try	{
		InputStream is = con.getInputStream();

		if(is==null)
		{
				return 1;
		}
		/** First 4 bytes returned by the servlet makes up the response code.*/
		byte[] bufferforResCode = new byte[4];
		dataInputStream = new DataInputStream(is);
		// These four bytes are read before it is known whether they are a status. If they are not
		// one of the RC codes, they are the start of the file name, which is why they are copied
		// into the name buffer below.
		dataInputStream.read(bufferforResCode);
		String responseCodeStr = new String(bufferforResCode);
		
		// RC01, RC05 and RC02 to RC04 each end the call with 1 after a log line; no file is
		// written.
		if (responseCodeStr.equals("RC01"))
		{
			writeToAgentAutoUpgradeLog("Auto upgrade is disabled");
			dataInputStream.close();
			return 1;
		}
		else if(responseCodeStr.equals("RC05"))
		{
			writeToAgentAutoUpgradeLog("No package to upgrade");
			dataInputStream.close();
			return 1;
		}
		else if(responseCodeStr.equals("RC02") || responseCodeStr.equals("RC03") || responseCodeStr.equals("RC04"))
		{

			writeToAgentAutoUpgradeLog("Attempt to download upgrade package has resulted in an error code of "+responseCodeStr );
			dataInputStream.close();
			return 1;
		}
		else {
	
		/** Reading the filename */
			 StringBuffer filnameBuffer = new StringBuffer();
		 
		 	filnameBuffer.append(new String(bufferforResCode));

			 byte[] bufferforfilename = new byte[1];
		 	/** Reading till the delimiter "$" is obtained */
			 int count = 0;
			 boolean abort = false;
			 // Example: the stream "pkg1.zip$" followed by data yields "pkg1" from the status read
			 // and ".zip" from this loop. At most 101 bytes are appended here, so a name longer
			 // than 105 characters with no '$' aborts.
			 while(true) {
				 dataInputStream.read(bufferforfilename);
				 String temp = new String(bufferforfilename);
				 
				 if (temp.equals("$")) break;
				 if (count > 100) {
					 abort = true;
					 break;
				 }	
				 filnameBuffer.append(new String(bufferforfilename));
				 count++;
				}

			if (abort) {
					writeToAgentAutoUpgradeLog("Data Stream would be corrupted. Attempt to download upgrade package failed");
					logToErrorFile("ERROR","AgentAutoUpgrade","Data Stream would be corrupted. Attempt to download upgrade package failed");
					dataInputStream.close();
					return 1;
			} else packageName = filnameBuffer.toString();
			writeToAgentAutoUpgradeLog("Going to download " + packageName);
			// The file is written to the agent directory under the name the server sent, and
			// filePath keeps its absolute path for the installer.
			File packageDirectory = new File(EgInstallInfo.getInstallDir()+System.getProperty("file.separator")+"agent"+ System.getProperty("file.separator") + packageName);
		
			filePath = packageDirectory.getAbsolutePath();
			os = new FileOutputStream(packageDirectory);
	
			int n = 0;
		
			byte[] b = new byte[1024];
			// Copies in 1 KB chunks until end of stream. The length of the file is never checked
			// against a declared size.
			while ((n = dataInputStream.read(b)) != -1) {
				os.write(b, 0, n);
			}
			os.close();
			dataInputStream.close();
			writeToAgentAutoUpgradeLog("File has been downloaded and is available for install");

		}

	} catch (Exception e) // catching exceptions occured here could be readtimeout exceptions
								// or unexpected HTTPServer exceptions
	{
		// Read timeouts and server errors end up here. Both streams are closed when they were
		// opened, and the result becomes 1.
		System.out.println(e);
		errorCode = 1;
		try {
			if (os != null)
				os.close();
			if (dataInputStream != null)
				dataInputStream.close();

		} catch (Exception ex) {
		} // paranoia programming
		e.printStackTrace();
	}
		return errorCode;
}


/**
 * Records a failed or skipped attempt: UpgradeCounter is decremented, a fresh random
 * StartUpgradeProcessAt is picked, and both are written back.
 */
private void updateEgCounterForFailedUpgrade()
{
	Properties prop = EgCheckAgent.loadEgCounterIniFile();
	int upgradeCounter = 0;
	int AutoUpgradeInterval = 288;
	int startUpgradeProcessAtInterval = AutoUpgradeInterval; //Default interval

	try
		{ upgradeCounter = Integer.parseInt(prop.getProperty("UpgradeCounter"));
		  upgradeCounter = upgradeCounter - 1; }
	catch(NumberFormatException nfex)
		{ upgradeCounter = 0;}
	
	// The stored value read here is overwritten below by the random pick.
	try //For Future use .. StartUpgradeProcessAtInterval can be used to reset AutoUpgradeInterval
		{ startUpgradeProcessAtInterval = Integer.parseInt(prop.getProperty("StartUpgradeProcessAt")); }
	catch(NumberFormatException nfex)
		{ startUpgradeProcessAtInterval = AutoUpgradeInterval; }
	
			// calculate the randomized StartUpgradeProcessAt interval
			// Read the AutoUpgradeInterval, if its not listed in the eg_autoupgrade.ini
			// use the default from eg_tests.ini
			IniFile fileisTest = new IniFile(installDir + "agent" + System.getProperty("file.separator")
							         + "config" + System.getProperty("file.separator")+"eg_tests.ini"); 
			IniFile fileisupgrade = new IniFile(installDir + "agent" + System.getProperty("file.separator")
							         + "config" + System.getProperty("file.separator")+"eg_autoupgrade.ini"); 
			// eg_autoupgrade.ini takes precedence. eg_tests.ini is read only when the key there is
			// null or empty.
			String temp = fileisupgrade.getValue("AGENT_SETTINGS","AutoUpgradeInterval");
			if (temp == null || temp.equals("")) 
				temp = fileisTest.getValue("AGENT_SETTINGS","AutoUpgradeInterval");
						
			
			AutoUpgradeInterval = 0 ;
			// A missing or non-numeric value falls back to 24*12, which is 288.
			try{ AutoUpgradeInterval = Integer.parseInt(temp); }
			catch(NumberFormatException nfex){ AutoUpgradeInterval = 24*12;}// default interval
			Random r = new Random();
			// nextInt returns 0 up to the interval minus one, so with 288 the new start value lies
			// between 0 and 287.
			int temp1 = r.nextInt(AutoUpgradeInterval);
			if ( temp1 > AutoUpgradeInterval )
				temp1 = temp1 - AutoUpgradeInterval; 
			
			startUpgradeProcessAtInterval = temp1;

					
	prop.setProperty("UpgradeCounter", new Integer(upgradeCounter).toString());
	prop.setProperty("StartUpgradeProcessAt", new Integer(startUpgradeProcessAtInterval).toString());
	
	EgCheckAgent.storeEgCounterIniFile(prop);
}


/**
 * Posts an "AgentStartup" request with the agent ID, hostName, OS and version to AgentInfoServlet.
 * It returns the agentInfoUploaded field. This method only ever sets that field to false, either
 * on an exception or when the request times out with code 404.
 */
private boolean uploadAgentInfo()
{
	Properties props = EgCheckAgent.loadEgCounterIniFile();
	String isProxySet =  props.getProperty("isProxySet");
	String urlstr = urlString+"com.eg.AgentInfoServlet";
	URL url;
	HttpURLConnection 	con = null;
	try
	{
		url = new URL(urlstr);
	}
	catch (MalformedURLException me)
	{
		writeToAgentAutoUpgradeLog("Malformed URL " + urlstr);
		return false;
	}

	try
	{
			
			
			con = getConnection(url);
			if(con == null)
			{
				writeToAgentAutoUpgradeLog("EgAgentAutoUpgrade : Unable to connect the eG manager...");
				return false;
			}

			ArrayList params = new ArrayList();
			params.add("AgentStartup");
			// Write AgentID, Hostname, AgentOS, AgentVersion
			params.add(agentID);
			params.add(hostName);
			params.add(os);
			params.add(agentVersion);

			ConnectionThread cThr = new ConnectionThread( con, false,  null, false , params , null, 0 );

			
			// A request that finished, or timed out with a code other than 404, leaves the flag as
			// it was.
			boolean rData = checkForTimeout(cThr, true);
			if (!rData && cThr.code == 404)
				agentInfoUploaded = false;

			cThr = null;
	} 
	catch (Exception ex) 
	{
			writeToAgentAutoUpgradeLog(  "Exception while writing agent startup info to AgentInfoServlet" + ex.toString());
			ex.printStackTrace();
			agentInfoUploaded=false;
	}
	finally
	{
		con = null;
	}

	return agentInfoUploaded;
 


}
	/**
	 * Polls cThr every 250 ms until it reports done or the configured response-code timeout
	 * passes. This overload has no minimum timeout. A diff below zero, as when the clock is set
	 * back, ends the wait at once.
	 */
	private boolean checkForTimeout(ConnectionThread cThr) {
			EgConfigInfo cnf = new EgConfigInfo("agent");
			long elapsed = 0;
			long waitTime = 250;
			long timeOut = EgConfigInfo.getResponseCodeTimeout;
			long startTime;
			long diff;
			while (true) {
				startTime = System.currentTimeMillis();
				suspendForPeriod(waitTime);
				if (cThr.done) {
					return true;
				}
				diff = System.currentTimeMillis() - startTime;
				elapsed += diff;
				if (elapsed >= timeOut || diff < 0) {
					// The worker is interrupted and then stopped, and false is returned, so
					// callers keep a response code of 0.
					cThr.interrupt();
			Thread.yield();
			cThr.stop();
					break;
				}

				// Shortens the last sleep so the total wait does not run past timeOut. With
				// timeOut 900, three 250 ms sleeps leave 150, so the fourth sleep is 150 and
				// elapsed reaches 900.
				if ((timeOut - elapsed) < waitTime)
					waitTime = (timeOut - elapsed);

				if (waitTime <= 0) {
					cThr.interrupt();
					Thread.yield();
					cThr.stop();
					break;
				}
			}

			return false;


	}


   /**
    * Synchronized on this instance only, while all instances share the same static path. A file
    * that has reached 1,000,000 bytes is renamed to .1 before writing, so only one older copy is
    * kept. The file is opened in append mode and closed after each line.
    */
   public synchronized void writeToAgentAutoUpgradeLog(String str)
	{
		
		String date  = new EgDateInfo().egetDate(false);
		
		
		File logfile = new File(egAgentAutoUpgradeOut);
		PrintWriter logFileStream = null;
			if (logfile.exists() && (logfile.length() >= (1000*1000))) {

			// keep one backup of the log once it reaches the size limit
			EgInstallInfo.fileRename(egAgentAutoUpgradeOut,egAgentAutoUpgradeOut+".1" );
		}
		try {
			 logFileStream = new PrintWriter(new FileWriter(egAgentAutoUpgradeOut, true));
		} catch (Exception e) {
			System.err
					.println("writeToAgentAutoUpgradeLog: Cannot open log file ");
			return;
		}
		
		logFileStream.println( date + " : " + str);
		logFileStream.close();
	}

	// Appends a dated entry to the agent error log.
	public void logToErrorFile(String type,String function, String str)
	{
		String date  = new EgDateInfo().egetDate(false);

		PrintWriter logFileStream = null;

		try {
			 logFileStream = new PrintWriter(new FileWriter(s_errorlog, true));
		} catch (Exception e) {
			System.err.println("Cannot open log file "); 
			return;
		}
		// The line format is date, type, then function and message separated by a colon, for
		// example "<date> ERROR AgentAutoUpgrade: Installation Failed". This log is never rotated.
		logFileStream.println(new String(date + " " + type +" "+function+": "+str));
		logFileStream.close();
	}
/**
 * Sets the system proxy properties, for https when SSL is enabled.
 */
public boolean setProxy(String proxyHost, String proxyPort) {
	String proxyEnable = null;
	String errhost = null;
	String errport = null;
	boolean ret;
	// Only null or exactly "false" selects the plain keys. Any other value sets the https keys,
	// including one such as "TRUE" that enableSSL ignores.
	if (sslFlag == null || sslFlag.equals("false")) {
		try {
			// The previous values are saved so that the catch below can restore them if setting
			// the new ones throws.
			proxyEnable = (String) System.getProperties().get("proxySet");
			errhost = (String) System.getProperties().get("proxyHost");
			errport = (String) System.getProperties().get("proxyPort");
		} catch (Exception e) {
			e.printStackTrace();

		}
		try {
			System.getProperties().put("proxySet", "true");
			System.getProperties().put("proxyHost", proxyHost);
			System.getProperties().put("proxyPort", proxyPort);
			ret = true;
		} catch (Exception e) {
			// set back the values
			ret = false;
			e.printStackTrace();
			System.getProperties().put("proxySet", proxyEnable);
			System.getProperties().put("proxyHost", errhost);
			System.getProperties().put("proxyPort", errport);
		}

	}
	else{
		try {
			proxyEnable = (String) System.getProperties().get("https.proxySet");
			errhost = (String) System.getProperties().get("https.proxyHost");
			errport = (String) System.getProperties().get("https.proxyPort");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			System.getProperties().put("https.proxySet", "true");
			System.getProperties().put("https.proxyHost", proxyHost);
			System.getProperties().put("https.proxyPort", proxyPort);
			ret = true;
		} catch (Exception e) {
			// set back the values
			ret = false;
			e.printStackTrace();
			System.getProperties().put("https.proxySet", proxyEnable);
			System.getProperties().put("https.proxyHost", errhost);
			System.getProperties().put("https.proxyPort", errport);

		}
	}

	return ret;
}


/**
 * Acts only when Ssl is exactly "true". Unless highSecurity is set, it installs MyX509TrustManager
 * and MyHostnameVerifier as the process-wide defaults for HttpsURLConnection, so they apply to
 * every HTTPS connection opened later in this JVM, not only to this class's connections. If setup
 * throws, the exception is printed and the earlier defaults stay.
 */
private void enableSSL()
{
	// set SSL factory, to enable self signed certificates during normal mode only
	if( sslFlag != null && sslFlag.equals("true"))
	{
		EgSSL.getInstance().enableSSL();
				SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		SSLContext ctx = null;
		if (!highSecurity) 
		{
			try 
			{
					MyX509TrustManager tm = new MyX509TrustManager();
					KeyManager[] km = null;
					TrustManager[] trustManagers = { tm };
					ctx = SSLContext.getInstance("SSL");
		            ctx.init(km, trustManagers, new SecureRandom());
		            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		            MyHostnameVerifier verifier = new MyHostnameVerifier();
		            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
			} 
			catch (Exception exException) 
			{
				exException.printStackTrace();
			}
		}
	
	}//end of if

}

	/**
	 * Opens, without connecting, a POST connection to url, going through an HTTP proxy when
	 * isProxySet1 is true. Returns null when any step throws, and every caller checks for that
	 * before use.
	 */
	private HttpURLConnection getConnection(URL url)
	{
		HttpURLConnection conn=null;
	try
	{
		if(isProxySet1)
		{
			// A missing or unparsable ProxyPort leaves port 0.
			int port = 0;	
			try
			{
				if(proxyPort!= null)
				{
					port = Integer.parseInt(proxyPort.trim());
				}
			}catch(Exception nf){}
			Proxy proxy;
			InetSocketAddress address = new InetSocketAddress(proxyHost,port);
					
			proxy = new Proxy(Proxy.Type.HTTP,address);
			
			conn = (HttpURLConnection) url.openConnection(proxy);

		}
		else
		{
		//open the URLConnection
		
		conn = (HttpURLConnection) url.openConnection();
		}
		// set 
			conn.setRequestMethod("POST");

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type","application/octet-stream");
			conn.setRequestProperty("Content-length",""+0);
							
			
				// Authenticator.setDefault is process-wide, so these proxy credentials are offered
				// for any authentication challenge in the JVM. The setting is repeated on every
				// call.
				if(isProxySet1 && IsAuthenticationRequired)
				{
					Authenticator.setDefault(new Authenticator()
					{
						protected PasswordAuthentication getPasswordAuthentication()
						{
							
						return new PasswordAuthentication(proxyUserName,proxyPassword.toCharArray());
						}
					});
				}

	}
	catch(Exception e)
	{
		conn = null;
		System.out.println("Exception occured while getting HTTP connection for the URL :" + url);
		writeToAgentAutoUpgradeLog ( "Exception occured while getting HTTP connection for the URL :" + url);
		e.printStackTrace();
	}
	return conn;
	}


/**
 * Same polling as the one-argument version, but the timeout has a floor of 3 times msecPerMin, so
 * a smaller configured value is raised to that floor.
 */
public boolean checkForTimeout(com.eg.ConnectionThread cThr, boolean sendAuthorization ) {
		EgConfigInfo cnf = new EgConfigInfo("agent");
		long elapsed = 0;
		long waitTime = 250;
		long timeOut = cnf.getResponseCodeTimeout;
		if (timeOut < (3*cnf.msecPerMin) ) {
		 timeOut = (3*cnf.msecPerMin);	
		}
		long startTime;
		long diff;
		while (true) {
			
			startTime = System.currentTimeMillis();
			suspendForPeriod(waitTime);
			if (cThr.done) {
				return true;
			}
			diff = System.currentTimeMillis() - startTime;
			elapsed += diff;
			if (elapsed >= timeOut || diff < 0) {
				cThr.interrupt();
				Thread.currentThread();
				Thread.yield();
				cThr.stop();
				break;
			}

			if ((timeOut - elapsed) < waitTime)
				waitTime = (timeOut - elapsed);

			if (waitTime <= 0) {
				cThr.interrupt();
				Thread.currentThread();
				Thread.yield();
				cThr.stop();
				break;
			}
		}
		
		return false;
	}


/**
 * Download variant: the floor is msecPerMin*60*12, which is 720 times msecPerMin. A package
 * transfer gets that long before its worker is stopped.
 */
public boolean checkForTimeout(DownloadUpgradeFile cThr, boolean sendAuthorization ) {
		EgConfigInfo cnf = new EgConfigInfo("agent");
		long elapsed = 0;
		long waitTime = 250;
		long timeOut = cnf.getResponseCodeTimeout;
		if (timeOut < (cnf.msecPerMin*60*12) ) {
		 timeOut = (cnf.msecPerMin*60*12);	
		}
		long startTime;
		long diff;
		while (true) {
			
			startTime = System.currentTimeMillis();
			suspendForPeriod(waitTime);
			if (cThr.done) {
				return true;
			}
			diff = System.currentTimeMillis() - startTime;
			elapsed += diff;
			if (elapsed >= timeOut || diff < 0) {
				cThr.interrupt();
				Thread.currentThread();
				Thread.yield();
				cThr.stop();
				break;
			}

			if ((timeOut - elapsed) < waitTime)
				waitTime = (timeOut - elapsed);

			if (waitTime <= 0) {
				cThr.interrupt();
				Thread.currentThread();
				Thread.yield();
				cThr.stop();
				break;
			}
		}
		
		return false;
	}


/**
 * Clears the UPGRADE_NOW section after an attempt. It edits eg_autoupgrade.ini when that section
 * has entries there, and otherwise eg_tests.ini. flag records which file was chosen, so the
 * deletes and the save go to the same one.
 */
private void resetUpgradeNowFlag () {
		System.out.println ("Calling ResetUPgradeNow Method...");
		Properties prop = EgCheckAgent.loadEgCounterIniFile ();
		String agentName = prop.getProperty("AgentID");
		
		if (agentName == null) return;
		Vector agentVect = new Vector();
		// Splits AgentID on ':'. For "a:b:c" the vector ends up holding a, b and c; an ID with no
		// colon gives one entry.
		int tmp = agentName.indexOf (":");
		while (tmp > -1) {
			agentVect.add (agentName.substring(0, tmp));
			agentName = agentName.substring (tmp + 1);
			tmp = agentName.indexOf (":");
		}
		agentVect.add (agentName);

		String egInstallDir = EgInstallInfo.getInstallDir();

		String installDir = egInstallDir + (egInstallDir.endsWith (
			System.getProperty ("file.separator")) ? "" : 
			System.getProperty ("file.separator"));	

		
		String clsName = 
			installDir + "agent" + System.getProperty ("file.separator") 
				   + "config" + System.getProperty ("file.separator")
			 + "eg_tests.ini";

		IniFile fileisTest = new IniFile (clsName); 
		IniFile fileisupgrade = null;
		String tempClsName = 
			installDir + "agent" + System.getProperty ("file.separator") 
				   + "config" + System.getProperty ("file.separator")
				   + "eg_autoupgrade.ini";
		boolean flag = true;
		
		fileisupgrade = new IniFile (tempClsName, true); 
		String vars[] = fileisupgrade.getVariables("UPGRADE_NOW");
		if (vars == null || vars.length <= 0) {
			vars = fileisTest.getVariables("UPGRADE_NOW");
			flag = false;
		}
			
		// No section in either file means there is nothing to clear.
		if (vars == null) return;
		boolean updateiniFile = false;
		for (int i = 0; i < vars.length; i++) {
			System.out.println (vars[i]);
		
			if (flag == false) fileisTest.deleteValue("UPGRADE_NOW", vars[i]);
			else fileisupgrade.deleteValue ("UPGRADE_NOW", vars[i]);
			updateiniFile = true;
		}
		// The chosen file is saved once, and only when at least one entry was removed.
		if (updateiniFile) {
			if (flag == false) fileisTest.saveFile (); 
			else fileisupgrade.saveFile ();
		}
	}

}
