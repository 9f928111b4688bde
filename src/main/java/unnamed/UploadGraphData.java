/*
 * Reads O365 license-usage test settings from eg_agents.ini, runs PowerShell scripts to fetch
 * graph details per O365 domain, and POSTs the results as one serialized Hashtable to the
 * manager's UpdateGraphServlet. All work starts in the constructor: it fixes the install and log
 * paths, then calls uploadGraphDetails, which builds the URL through getUrlString, reads settings
 * through readIniFile and queries each domain through readGraphDetails and getO365Domain. Progress
 * and failures are appended to the agent's error_log through logToErrorFile rather than thrown.
 */
package unnamed;

import com.eg.EgCheckAgent;
import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class UploadGraphData {
	
	private static String fileSeparator =  System.getProperty("file.separator");
	private String egInstallDir = null;
	private String logFilePath = null;
	/**
	 * Stays 0 unless a request is sent and answered, so a skipped send is logged as a failed
	 * upload with code 0.
	 */
	private int responseCode = 0;
	private O365Util util = O365Util.getInstance();
	private EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Command prefix that runs powershell under the configured domain account; rebuilt on each
	 * readGraphDetails call.
	 */
	private String runAs;
	
	public UploadGraphData(){
		egInstallDir = EgCheckAgent.loadEgCounterIniFile().getProperty("EgInstallDir");
		egInstallDir = egInstallDir.endsWith(fileSeparator)?egInstallDir:egInstallDir+fileSeparator;
		// The log path must be set before uploadGraphDetails runs, because every step logs through
		// logToErrorFile, which writes to this path.
		logFilePath = egInstallDir + "agent"+fileSeparator+"logs"+fileSeparator+"error_log";
		uploadGraphDetails();	
	}

	private String getUrlString(){
		String urlStr = null;
		String mgrhost = null;
		try{
			String mgrport = null;
			String s1;
			int usingSSL = 0;
			EgConfigInfo configInfo = new EgConfigInfo();
			String setupfile = configInfo.optEgurkha + "/agent/config/eg_setup.ini";
			IniFile setupIniFile = new IniFile(setupfile, true);
			String[] subjectList = setupIniFile.getSubjects();
			if ((subjectList != null) && (subjectList.length > 0)) {
				s1 = subjectList[0];
				int idx = s1.indexOf(58);
				// A subject without ':' returns null, which makes uploadGraphDetails open no
				// connection.
				if (idx < 0) {
					return urlStr;
				}
				mgrhost = s1.substring(0, idx);
				mgrport = s1.substring(idx + 1);
				for (String proplin : setupIniFile.getLinesUnderSubject(s1)) {
					if (proplin.toLowerCase().contains("ssl")) {
						String sslvalue = proplin.trim().split("=")[1];
						if ((sslvalue != null) && (sslvalue.length() > 0) && ((sslvalue.trim().equalsIgnoreCase("true")) || (sslvalue.trim().equalsIgnoreCase("yes")))) {
							usingSSL = 1;
						}
					}
				}
			}
			String prot = "http:";
			if (usingSSL != 0) {
				prot = "https:";
			}
			urlStr = prot + "//" + mgrhost + ":" + mgrport + EgConfigInfo.egMgrUrl;
			// Makes sure exactly one separator precedes the servlet name, whatever egMgrUrl ends
			// with.
			urlStr = urlStr.endsWith("/") ? urlStr : urlStr + "/";
			urlStr += "com.eg.UpdateGraphServlet";
		}
		catch(Exception ex){
			logToErrorFile("[ERROR] [UploadGraphData]: - Error occured while build manager servlet url "+ex.toString());
			ex.printStackTrace();
		}
		return urlStr;

	}
	

	/**
	 * Opens an http or https POST connection matching the URL's scheme, then reads settings and
	 * fetches graph details per domain. The details go out in a single serialized object. It
	 * returns early, sending nothing, when no settings or no details are found. The scheme test is
	 * repeated at each step so the matching connection object is used.
	 */
	private void uploadGraphDetails()
	{
		logToErrorFile("[INFO] [UploadGraphData]: - Inside the uploadGraphDetails() method");
		HttpURLConnection conn = null;
		HttpsURLConnection conns = null;
		String urlStr = getUrlString();
		logToErrorFile("[INFO] [UploadGraphData]: - urlString: "+urlStr);
		try {
			
			if((urlStr != null) && (urlStr.trim().length() > 0) && urlStr.startsWith("https")) {
				 // urlString is https configured servlet
				URL url = new URL(null, urlStr);
				try{
					 // Create a trust manager that does not validate certificate chains
					TrustManager[] trustAllCerts = { new X509TrustManager() {
						public X509Certificate[] getAcceptedIssuers() { return null; }
						public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {}
						public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {}
					} };
					KeyManager[] km = null;
					SSLContext sc = SSLContext.getInstance("SSL");
					sc.init(km, trustAllCerts, new SecureRandom());
					// host names are not verified
					HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
					HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
						public boolean verify(String hostname, SSLSession sess) {
							return true;
						}
					});
				}
				catch(Exception ex){
					logToErrorFile("[ERROR] [UploadGraphData]: - Error occured while set certificate for the https url "+ex.toString());
					ex.printStackTrace();
					return;
				}
				
				conns = (HttpsURLConnection) url.openConnection();
				conns.setRequestMethod("POST");
				conns.setDoOutput(true);
				conns.setDoInput(true);
				conns.setRequestProperty("Content-Type", "text/html");
			}
			else if(urlStr != null && urlStr.trim().length()>0){ // urlString is http configured servlet
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Content-Type", "text/html");
			}
					
			// Only the one map is ever added, so a single object is written to the stream.
			ArrayList<Hashtable<String, ArrayList<String>>> objLst = new ArrayList<Hashtable<String, ArrayList<String>>>();
			Hashtable<String, ArrayList<String>> graphDetailsMap = new Hashtable<String, ArrayList<String>>();
			
			// Keyed by O365 domain; each value holds the nine settings in the order they appeared
			// on the ini line.
			Hashtable<String, ArrayList<String>> o365InvalidUserDetailsMap = readIniFile();// O365 test details read from eg_agents.ini
			
			if(o365InvalidUserDetailsMap == null || o365InvalidUserDetailsMap.isEmpty()) {
				logToErrorFile("[INFO] [UploadGraphData]: - O365 Test details are not found in eg_agent.ini");
				return;
			}
			
			logToErrorFile("[INFO] [UploadGraphData]: - O365 Test details are found in eg_agent.ini");
			
			
			Enumeration<String> o365DetailsKeys = o365InvalidUserDetailsMap.keys();
			
			
			String domainName = "";
			String proxyPort = "";
			String proxyUserName = "";
			String proxyHost = "";
			String proxyPwd = "";
			String domainPwd = "";
			String domainUserName = "";
			String o365Pwd = "";
			String o365UserName = "";
			
			while(o365DetailsKeys.hasMoreElements()) {
				
				String o365Domain = o365DetailsKeys.nextElement();
				
				ArrayList<String> details = o365InvalidUserDetailsMap.get(o365Domain);
				
				// Fixed positions assume the ini line lists user, password, domain user, domain
				// password, domain name, proxy host, port, proxy user and proxy password in that
				// order.
				o365UserName = details.get(0);
				o365Pwd = details.get(1);
				
				domainUserName = details.get(2);
				domainPwd = details.get(3);
				domainName = details.get(4);
				
				proxyHost = details.get(5);
				proxyPort = details.get(6);
				proxyUserName = details.get(7);
				proxyPwd = details.get(8);
				
				
				ArrayList<String> graphDetails = readGraphDetails(o365UserName, o365Pwd, domainUserName, domainPwd, domainName, proxyHost, proxyPort,proxyUserName, proxyPwd);
				
				// Domains whose script output yields nothing, or null, are left out of the upload.
				if((graphDetails != null) && !graphDetails.isEmpty()) {
					graphDetailsMap.put(o365Domain, graphDetails);
				}
			}
			
			if(graphDetailsMap == null || graphDetailsMap.isEmpty()) {
				logToErrorFile("[INFO] [UploadGraphData]: - O365 Graph details are not found to upload");
				return;
			}
			
			logToErrorFile("[INFO] [UploadGraphData]: - O365 Graph details are found to upload");
			
			objLst.add(graphDetailsMap);
						
			if(objLst != null) {
				// The body is Java serialization despite the text/html content type, so the
				// servlet must read it with an ObjectInputStream.
				ObjectOutputStream oos = null;
				if((urlStr != null) && (urlStr.trim().length() > 0) && urlStr.startsWith("https"))
					 oos = new ObjectOutputStream(conns.getOutputStream());
				else if(urlStr != null && urlStr.trim().length()>0)
					oos = new ObjectOutputStream(conn.getOutputStream());
						
				if(oos != null) {
					for(int i=0;i<objLst.size();i++) {
						oos.writeObject(objLst.get(i));
					}
					oos.flush();
					oos.close();
				}
				
				
				if((urlStr != null) && (urlStr.trim().length() > 0) && urlStr.startsWith("https")) {
					// Reading the response code completes the request after the body stream is
					// closed.
					responseCode = conns.getResponseCode();
				}
				else if(urlStr != null && urlStr.trim().length()>0) {
					responseCode = conn.getResponseCode();
				}
					
				
				if (responseCode == HttpURLConnection.HTTP_OK) {
					logToErrorFile("[INFO] [UploadGraphData]: - O365 Graph details are uploaded successfully...!");
				}
				else {
					logToErrorFile("[INFO] [UploadGraphData]: - O365 Graph details are not uploaded successfully. responseCode = "+responseCode);
				}
			}
		}
		catch(Exception ex){
			logToErrorFile("[ERROR] [UploadGraphData]: - Error occured while upload O365 graph details "+ex.toString());
			ex.printStackTrace();
			return;
		}
		finally
		{
			try {
				// Disconnects whichever connection the scheme selected; any error here is ignored
				// so it cannot mask the outcome above.
				if((urlStr != null) && (urlStr.trim().length() > 0) && urlStr.startsWith("https")) {
					 conns.disconnect();
				}
				else if(urlStr != null && urlStr.trim().length()>0){
					conn.disconnect();
				}
			}
			catch(Exception ex){}
		}
	}
	
	/**
	 * Parses each line starting with O365LicnsUsgTest, ignoring case. The key before '=' is split
	 * on ':' and its last part is the domain. The value is split on '-' into "Label value" options
	 * whose second word is kept, with passwords decrypted. Example:
	 * "O365LicnsUsgTest:h:example.com=-O365_User_Name a -O365_Password p" maps "example.com" to
	 * [a, decrypt(p)]. A later line for the same domain replaces the earlier one.
	 */
	public Hashtable<String, ArrayList<String>> readIniFile(){
		logToErrorFile("[INFO] [UploadGraphData]: - Inside the readIniFile() method");
		BufferedReader reader = null;
		Hashtable<String, ArrayList<String>> userDetailsMap = new Hashtable<String, ArrayList<String>>();
		try{
			//eg_agents.ini path
			String egAgentsIniLoc = EgInstallInfo.getInstallDir() + fileSeparator + "agent" + fileSeparator+"config"+fileSeparator+"eg_agents.ini";
			reader = new BufferedReader(new FileReader(egAgentsIniLoc));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if(line.trim().toLowerCase().startsWith("O365LicnsUsgTest".trim().toLowerCase())) {
					String[] latestArr = line.split("=");
					if(latestArr != null && latestArr.length >0) {
						if(latestArr[0].trim().length()>0) {
							
							String[] o365DomainArr  = latestArr[0].trim().split(":");
							String o365Domain = o365DomainArr[o365DomainArr.length-1].trim();
							
							String[] splitarr = latestArr[1].split("-");
							
							ArrayList<String> userDetailsList = new ArrayList<String>();
							
							for(String str : splitarr) {
								if(str.trim().length() > 0) {
									str = str.trim().replace("-", "");
									// Lowercasing the whole option lets labels match regardless of
									// case, and the value is lowercased with it.
									str = str.toLowerCase();
									if(str.startsWith("O365_User_Name".toLowerCase())) {
										
										String uName = str.split(" ")[1];
										
										uName = uName.trim();
										userDetailsList.add(uName);
									}
									else if(str.startsWith("O365_Password".toLowerCase())){
										String pwd = str.split(" ")[1];
										pwd = pwd.trim();
										pwd = EgCrypt.decrypt(pwd);
										userDetailsList.add(pwd);
									}
									else if(str.startsWith("Domain_User_Name".toLowerCase())){
										String domainUserName = str.split(" ")[1];
										domainUserName = domainUserName.trim();
										userDetailsList.add(domainUserName);
									}
									else if(str.startsWith("Domain_Password".toLowerCase())){
										String domainPassword = str.split(" ")[1];
										domainPassword = domainPassword.trim();
										domainPassword = EgCrypt.decrypt(domainPassword);
										userDetailsList.add(domainPassword);
									}
									else if(str.startsWith("Domain_Name".toLowerCase())){
										String domainName = str.split(" ")[1];
										domainName = domainName.trim();
										userDetailsList.add(domainName);
									}
									else if(str.startsWith("Proxy_Host".toLowerCase())){
										String remoteId = str.split(" ")[1];
										remoteId = remoteId.trim();
										userDetailsList.add(remoteId);
									}
									else if(str.startsWith("Proxy_Port".toLowerCase())){
										String port = str.split(" ")[1];
										port = port.trim();
										userDetailsList.add(port);
									}
									else if(str.startsWith("Proxy_User_Name".toLowerCase())){
										String proxyUserName = str.split(" ")[1];
										proxyUserName = proxyUserName.trim();
										userDetailsList.add(proxyUserName);
									}
									else if(str.startsWith("Proxy_Password".toLowerCase())){
										String proxyPassword = str.split(" ")[1];
										proxyPassword = proxyPassword.trim();
										proxyPassword = EgCrypt.decrypt(proxyPassword);
										userDetailsList.add(proxyPassword);
									}
								}
							}
							
							if(o365Domain != null && o365Domain.trim().length()>0 && userDetailsList!=null && !userDetailsList.isEmpty()) {
								userDetailsMap.put(o365Domain, userDetailsList);
							}
						}
					}
				}
			}
			reader.close();
		}
		catch(Exception ex){
			logToErrorFile("[ERROR] [UploadGraphData]: - Error occured while read eg_agent.ini "+ex.toString());
			ex.printStackTrace();
			// On a read or parse error the entries gathered so far are still returned.
			return userDetailsMap;
		}
		finally
		{
			try{
				if(reader != null)
					reader.close();
			}
			catch(IOException ex){
			}
			
		}
		return userDetailsMap;
	}
	
	

    /**
     * To get the o365 initial domain name by using the given credentials
     * @return the initial domain, or null if it could not be found
     */
    public String getO365Domain(String o365UserName, String o365Password, String domainUserName, String domainPassword, String domainName, String remoteIp, String port, String proxyUserName, String proxyPassword) {
    	logToErrorFile("[INFO] [UploadGraphData]: - Inside the getO365Domain() method");
    	String domain = null;
		// All nine values must be non-blank, including proxy and domain fields that callers may
		// set to "none", before the initial domain lookup is tried.
		if ((o365UserName != null) && (o365UserName.trim().length() != 0) 
				&& (o365Password != null) && (o365Password.trim().length() != 0)
				&& (domainUserName != null) && (domainUserName.trim().length() != 0)
				&& (domainPassword != null) && (domainPassword.trim().length() != 0)
				&& (domainName != null) && (domainName.trim().length() != 0)
				&& (remoteIp != null) && (remoteIp.trim().length() != 0)
				&& (port != null) && (port.trim().length() != 0)
				&& (proxyUserName != null) && (proxyUserName.trim().length() != 0)
				&& (proxyPassword != null) && (proxyPassword.trim().length() != 0)) {
			domain = util.getInitialDomain(o365UserName, o365Password, domainUserName, domainPassword, domainName, remoteIp, port, proxyUserName, proxyPassword);

			// A blank lookup result is turned into null so callers test only for null.
			if ((domain != null) && (domain.trim().length() != 0)) {
			} else {
				logToErrorFile("[ERROR] [UploadGraphData]: - Please check the O365 credentials");
				domain = null;
			}
		} else {
			logToErrorFile("[ERROR] [UploadGraphData]: - Please check the O365 credentials it's empty or null");
			domain = null;
		}
		return domain;
	}
    
   
    /**
     * Returns the fields for the credential's domain, read from GetGraphDetails.ps1 output. It
     * returns null when the domain can't be resolved or the tenant id line has no '~' value. It
     * returns an empty list when no output header matches. On another error it returns what was
     * gathered so far.
     */
    public ArrayList<String> readGraphDetails(String o365UserName, String o365Password, String domainUserName, String domainPassword, String domainName, String remoteIp, String port, String proxyUserName, String proxyPassword) {
    	
    	logToErrorFile("[INFO] [UploadGraphData]: - Inside the readGraphDetails() method");
    	ArrayList<String> graphDetailsList = new ArrayList<String>();
    	
    	try
		{
    		String o365Domain = getO365Domain(o365UserName, o365Password, domainUserName, domainPassword, domainName, remoteIp, port, proxyUserName, proxyPassword);

    		if((o365Domain == null) || (o365Domain.trim().length() == 0)) {
    			logToErrorFile("[INFO] [UploadGraphData]: - O365 Domain is empty or null");
    			return null;
    		}

    		logToErrorFile("[INFO] [UploadGraphData]: - O365 Domain is "+o365Domain);
						
			runAs = EgInstallInfo.getInstallDir()+"/"+"bin/eGRunAS.exe "+domainUserName+" "+EgCrypt.oldencrypt(domainPassword)+" "+domainName+" "+"powershell";
			
			// The IE proxy script runs at most once per process, since the static flag is cleared
			// after the first run, and only when proxy credentials are not "none".
			if(!proxyUserName.equalsIgnoreCase("none") && !proxyPassword.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
				String psPathIE = EgInstallInfo.getInstallDir()+"/"+"lib/UpdateIEProxySettings.ps1 "+proxyUserName+":"+proxyPassword;
				String cmdIE = "powershell.exe \""+psPathIE;
				
				// With domain user, password and name all other than "none", the script runs
				// through eGRunAS as that account instead of plain powershell.
				if(!domainUserName.equalsIgnoreCase("none") && !domainPassword.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
					cmdIE = runAs+" \"-file "+psPathIE+"\"";
				
				egUtil.getSyncExecOutputLinesForPSCommand(cmdIE);
				
				O365Util.isFrstRunIE = false;
			}
			
			String psPath = EgInstallInfo.getInstallDir()+"\\lib\\GetGraphDetails.ps1\" ";
			String cmd = "powershell.exe \""+psPath;
			
			if(!domainUserName.equalsIgnoreCase("none") && !domainPassword.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
				cmd = runAs+" \"-file "+psPath+"\"";
						
			ArrayList<ArrayList<String>> psStdOutErr = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
			
			// The result is expected as [stdout lines, stderr lines]; stderr is only logged and
			// stdout is still parsed.
			if((psStdOutErr != null) && (psStdOutErr.size() == 2)) {
				ArrayList<String> errArr = psStdOutErr.get(1);
				
				if((errArr != null) && (errArr.size() > 0))
					logToErrorFile("[ERROR] [UploadGraphData]: - Error occured while run GetGraphDetails script"+errArr);
									
					ArrayList<String> outArr = psStdOutErr.get(0);
					
					if((outArr == null) || (outArr.size() == 0)) {
						logToErrorFile("[INFO] [UploadGraphData]: - O365 graph details not found for "+o365Domain);
					}
					
					// A header line starting with '[' that contains the domain marks a block of
					// "key~value" lines. Example: "[example.com]" followed by "Name~abc" adds
					// "example.com" and then "abc". Values come from offsets 1, 2, 6, 4 and 5 in
					// that order, so the tenant id is fourth and offset 3 is skipped.
					for(int i=0; i<outArr.size(); i++) {
						
						if((outArr.get(i).trim().length() > 0) && outArr.get(i).trim().startsWith("[") && outArr.get(i).trim().toLowerCase().contains(o365Domain.trim().toLowerCase())) {
							
							graphDetailsList.add(outArr.get(i).replace("[", "").replace("]", ""));//o365 domain
							
							graphDetailsList.add(outArr.get(i+1).split("~")[1].trim());
							
							graphDetailsList.add(outArr.get(i+2).split("~")[1].trim());
							
							try {
								graphDetailsList.add(outArr.get(i+6).split("~")[1].trim()); // tenant id
							}
							catch(ArrayIndexOutOfBoundsException as){
								logToErrorFile("[ERROR] [UploadGraphData]: - Tenant Id not found in O365 graph details for "+o365Domain);
								return null;
							}
							
							graphDetailsList.add(outArr.get(i+4).split("~")[1].trim());
							
							graphDetailsList.add(outArr.get(i+5).split("~")[1].trim());
							
							return graphDetailsList;
						}
					}
				}
			}
		catch(Exception ex){
			logToErrorFile("[ERROR] [UploadGraphData]: - Error occured while read O365 graph details "+ex.toString());
			ex.printStackTrace();
			return graphDetailsList;
		}
    	
		return graphDetailsList;
    }
	
	
	
	
	/**
	 * Synchronized and reopened in append mode on each call, so concurrent messages don't
	 * interleave and each line is prefixed with the current date.
	 */
	public synchronized void logToErrorFile(String msg) {
		PrintWriter out= null;
		try    {
			out= new PrintWriter(new FileWriter(logFilePath, true));
			out.println(new EgDateInfo().egetDate() + " "  +msg);
		}
		catch (IOException e) {
			System.err.println("Cannot open log file " + e.toString());
			e.printStackTrace();
		} finally {
			if(out != null){
				out.close();
			}
		}
	}
	
	/**
	 * Constructing the object performs the whole read, fetch and upload.
	 */
	public static void main(String[] args) {
		new UploadGraphData();
	}
}
