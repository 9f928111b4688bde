package unnamed;
import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EgMainAgent extends EgAgentCommon 
{
	public com.eg.EgConfigInfo configInfo;
	public String entity="EgMainAgent";
	public static String mgrIp;
	public static String port="8080"; 
	public String hostName = EgInstallInfo.getHostName(true);
	public String fqdn = getFullyQualifiedDomainName();
	public static boolean isProxySet = false;
	public static String proxyHost;
	public static String proxyPort;
	public static String ipStr="";
	public String idDigestStr = null;
	public  String[] configFile;
	public   long[] configUpdateTime;
	public long lastMgrFileDownloadTime;

	private static boolean _isDesktopAgent = false;

	private static String javaver = System.getProperty("java.version");  
	public static String ip_sep = null;
	public static String ipV6Identifier = null;
	public static String uaid = null;
	private static String geoFileName = EgInstallInfo.getInstallDir() +"/agent/config/eg_geomapxml.ini";
	public static ArrayList uniqueNicks = new ArrayList();

	public static boolean isWVD = false;
	public static String wvdSubscriptionId = "";
	public static String wvdResourceGroupName = "";
	public static String wvdHostPoolName = "";
	public static String wvdHostName = "";
	public static String wvdHostPoolUniqueName = "";
	public static String agentAliasName="";
	public static Hashtable iniCheckSumHash = new Hashtable();

	public boolean isSameCS = false;


	private boolean getHttpFileFromMgr(String reqFile, String outFile, boolean createDir) {	
		int _isGeoFile = 0;

		if (outFile.equals(geoFileName))
		{
			_isGeoFile = 1;
		}

		PrintWriter out = null;
		URL url = null;
		String outTmpFile = null;
		File outTmpFileHandle = null;
		String file = reqFile.substring(this.configInfo.homeDir.length());
		try{
			String isDesktopStr = null;

			// On a 1.3 runtime the manager is asked not to AES encrypt the reply.
			if (javaver.indexOf("1.3") > -1)
				isDesktopStr = "&AESencrypt=false";
			else
				isDesktopStr =  "";

			if (hostName == null)
				hostName ="";

			if (_isDesktopAgent)
			{
				if (isDesktopStr.length() == 0)
					url = new URL(EgInstallInfo.urlPrefix +"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.download?isDesktop=true&hostname="+hostName+"&gzip="+EgConfigInfo.useGzip+"&fqdn="+this.fqdn);
				else
					url = new URL(EgInstallInfo.urlPrefix +"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.download?isDesktop=true&hostname="+hostName+isDesktopStr+"&gzip="+EgConfigInfo.useGzip+"&fqdn="+this.fqdn);
			}
			else
			{
				if (isDesktopStr.length() == 0)
					url = new URL(EgInstallInfo.urlPrefix +"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.download?hostname="+hostName+"&gzip="+EgConfigInfo.useGzip+"&fqdn="+this.fqdn);
				else
					url = new URL(EgInstallInfo.urlPrefix +"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.download?hostname="+hostName+isDesktopStr+"&gzip="+EgConfigInfo.useGzip+"&fqdn="+this.fqdn);

			}
		}
		catch ( MalformedURLException e) {    		
			if (_isDesktopAgent)
				logToErrorFile("ERROR",entity,"Invalid url "+EgInstallInfo.urlPrefix +"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.download?isDesktop=true");
			else
				logToErrorFile("ERROR",entity,"Invalid url "+EgInstallInfo.urlPrefix +"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.download");
			return false;
		}
		try{    		
			HttpURLConnection uc = null;            
			if (isProxySet){
				int intPort = 0;  

				// A missing or non-numeric proxy port leaves intPort at 0.
				try{
					if(proxyPort != null)
						intPort=Integer.parseInt(proxyPort.trim());
				} catch (Exception e) {

				}

				InetSocketAddress address = new InetSocketAddress(proxyHost, intPort); 

				Proxy proxy = new Proxy(Proxy.Type.HTTP, address); 
				uc = (HttpURLConnection) url.openConnection(proxy);

			}else
				uc = (HttpURLConnection) url.openConnection(); 

			uc.setRequestMethod("POST");
			uc.setDoOutput(true);
			uc.setDoInput(true);
			uc.setRequestProperty("Content-Type", "text/html;charset=UTF-8"); 

			ArrayList xmitList = new ArrayList();
			xmitList.add ("Ip="+ipStr);
			xmitList.add ("File="+file);
			xmitList.add (this.idDigestStr);

			// The unique id and WVD flag are sent only with these two files; for WVD hosts the
			// host pool name and host name follow, so the order of entries must match what the
			// manager reads.
			if(file!=null && (file.endsWith("eg_agents.ini") || file.endsWith("eg_trappriority.ini") )){
				// agent Uniq id sent To agent Manager

				xmitList.add ("UID="+uaid);
				// device type flag: true when running as a WVD host

				xmitList.add (isWVD+"");

				if(isWVD){
					wvdHostPoolUniqueName = new WVDHostPoolDownload(wvdSubscriptionId,wvdHostPoolName,wvdResourceGroupName,uaid).getUniqueHostPoolName();					
					System.out.println("*******  AVD Unique Host Pool Name    : "+ wvdHostPoolUniqueName);
					logToErrorFile ( "INFO", entity,"AVD Unique Host Pool Name  : "+wvdHostPoolUniqueName);

					if(wvdHostPoolUniqueName!=null && wvdHostPoolUniqueName.trim().length()>0)
						agentAliasName = wvdHostPoolUniqueName;


					logToErrorFile ( "INFO", entity,"Agent Alias Name           : "+agentAliasName);

					// For a WVD host the Ip field is rebuilt from the host pool alias, plus the
					// host name when one is known, and replaces the first entry of the list, which
					// was built earlier from the plain ipStr.
					ipStr = ipV6Identifier + agentAliasName;

					if (hostName!=null && !hostName.equals("") )
						ipStr = ipStr + ip_sep + hostName;

					xmitList.set(0,"Ip="+ipStr);

					xmitList.add (wvdHostPoolUniqueName);
					xmitList.add (wvdHostName);
					System.out.println("*******  AVD eg_agents.ini xmit       : "+ xmitList  );
					logToErrorFile("INFO", entity,"AVD eg_agents.ini xmit     : "+ipStr);
				}

			}	

			// These files depend on the monitored targets, so the unique nick list is sent; it is
			// fetched once and cached in the static list, and later calls rebuild the
			// comma-separated string from the cache.
			if (_isGeoFile == 1  ||  file.endsWith("eg_thresholds.ini") ||  file.endsWith("eg_infogroup.ini") || file.endsWith("eg_maintenance.ini") ||  file.endsWith("eg_externalDiscovery.ini") )
			{
				String hostPortStr = "";
				int size = EgMainAgent.uniqueNicks.size();

				if( EgMainAgent.uniqueNicks==null || size <= 0 )
				{
					hostPortStr = getUniqueNicks();
					StringTokenizer stk = new StringTokenizer (hostPortStr, ",");
					while (stk.hasMoreTokens())
						EgMainAgent.uniqueNicks.add(stk.nextToken());
				}
				else
				{
					for(int i =0; i < size; i++)
						hostPortStr += ","+(String)EgMainAgent.uniqueNicks.get(i);

					// The loop puts a comma before every entry, so the leading one is removed;
					// with ["a","b"] the string ",a,b" becomes "a,b".
					if (hostPortStr!=null && hostPortStr.startsWith(","))
						hostPortStr  = hostPortStr.substring(1);
				}

				xmitList.add("TargetHosts="+hostPortStr);                
			}

			String checkSum = (String) iniCheckSumHash.get(file);

			if(checkSum!=null)			
				xmitList.add ("checkSum="+checkSum);
			else			
				xmitList.add ("NeedCheckSum");



			com.eg.ConnectionThread ct = new com.eg.ConnectionThread (uc, false, xmitList);

			int code = 0;
			ArrayList stringList = null;
			// The reply code and data are read only when the connection thread finished within the
			// timeout.
			boolean noTimeout = checkForTimeout(ct, true);


			if (noTimeout)
			{
				code = ct.code;
				stringList = ct.data;
			}

			if (! noTimeout)
			{
				logToErrorFile("Warn",this.entity,"URL Connection timed out ... ");
				return false;
			}
			else  if (code != 200)
			{
				// A missing auto-upgrade config file on the manager is treated as success, so its
				// absence does not count as a failed download.
				if ( file  != null  &&  file.indexOf(this.configInfo.egAgentAutoUpgradeConfigFile) > -1) 
				{
					logToErrorFile("Warn",this.entity,this.configInfo.egAgentAutoUpgradeConfigFile+" File was not found in the manager side, Please check it...");
					return true;
				}else{
					logToErrorFile("Warn",this.entity,"URL Connection returned bad response; Error Code "+code+". ipStr is "+ipStr);
					return false;
				} 


			}    			
			else
				if (stringList == null || stringList.size() == 0)
				{	
					return false;
				}

			// manager reports an unchanged checksum: only record the file timestamp
			String line = (String) stringList.get(0);
			// The manager's first line is either "sameCS" or a line whose text after '=' is the
			// file timestamp; with "sameCS" the second line carries that timestamp and no file
			// content follows, so only the stored times are updated and the local file is left as
			// it is.
			if (line.equalsIgnoreCase("sameCS" )) 
			{

				try {  

					line = (String) stringList.get(1);


					if (line != null)
					{
						int i=line.indexOf("=");
						if (i >=0 )
						{
							long newUT = Long.parseLong(line.substring(i+1));
							this.lastMgrFileDownloadTime = newUT; 

							int configFileSize = this.configFile.length;
							for (int j = 0; j < configFileSize; j++ )
							{
								if (file.endsWith(this.configFile[j]) )
								{
									// configUpdateTime is written under the instance lock; the
									// first configFile entry that the requested path ends with
									// gets the new time.
									synchronized(this) {
										this.configUpdateTime[j] = newUT;
									}
									break;
								}
							}
						}   
					}
				}catch (Exception ex)
				{
				}

				this.isSameCS = true;
				return true;  

			}


			//open new file
			File tmpdir = new File (this.configInfo.tmpDir);
			try {
				// Content is written to a temp file in tmpDir first and moved over the target only
				// after a successful diff, so a partial download never overwrites the current
				// file.
				outTmpFileHandle = File.createTempFile("Eg_a_", ".ini", tmpdir);
				outTmpFile = outTmpFileHandle.getAbsolutePath();

				out = new PrintWriter(new OutputStreamWriter( new FileOutputStream (outTmpFileHandle), "UTF-8" ));
			}
			catch (Exception e) {
				logToErrorFile("ERROR",this.entity,"Cannot open output file "+outTmpFile+" "+e.toString()); 
				if ( out != null)
					out.close();
				if (outTmpFileHandle != null)
				{
					try{outTmpFileHandle.delete();}catch(Exception ex){}
				}
				return false;
			}

			// First line holds the file timestamp and is not written to the file.

			String line2 = null;
			boolean chkSumFound = false;

			try
			{
				// A second line containing '=' is taken as the new checksum; it is cached per file
				// so the next request sends "checkSum=" instead of "NeedCheckSum", and it is then
				// skipped when the body is written.
				if (stringList.size() > 1) {

					line2 = (String) stringList.get(1);
					if (line2 != null)
					{
						int j=line2.indexOf("=");

						if (j >=0 )
						{
							chkSumFound = true;
							String chkSum = line2.substring(j+1);
							iniCheckSumHash.put(file,chkSum);
						}
					}
				}
			}
			catch(Exception e)
			{
				System.out.println("EgMainAgent : error reqFile  " + file);
			}


			int len = stringList.size();

			int index  = 1;

			if(chkSumFound)
			{
				index = 2;
			}

			// Body lines start at index 1, or at 2 when a checksum line was found; a reply of only
			// the timestamp line still produces an empty temp file that goes through the diff.
			for (int i = index; i < len; i++)
			{
				out.println((String) stringList.get(i));
				// PrintWriter hides I/O errors, so checkError is tested after each line and the
				// partly written temp file is removed on failure.
				if (out.checkError())
				{
					out.close();
					try{outTmpFileHandle.delete();}catch(Exception ex){}
					return false;
				}
			}

			if ( out != null)    	 
				out.close();

			// diffFile decides the outcome: 1 moves the temp file over the target (and for the geo
			// map file also fetches the related geo files), 0 drops the temp file, and a negative
			// result drops it and reports failure.
			int ret = diffFile(outTmpFile, outFile);

			if ( ret == 1 ) {
				EgInstallInfo.fileRename(outTmpFile, outFile);
				if (_isGeoFile == 1){
					downloadGeoFiles();
				}
			} else if ( ret == 0 ) {
				try{ outTmpFileHandle.delete(); } catch(Exception ex) {};
			} else if ( ret < 0 ) {
				try{outTmpFileHandle.delete();}catch(Exception ex){ return false;}
				return false;
			}

			// The timestamp is recorded only after the file has been replaced or found equal, so a
			// failed write never advances configUpdateTime.
			if (line != null)
			{
				int i=line.indexOf("=");
				if (i >=0 )
				{
					// A timestamp that does not parse as a long throws here and falls to the outer
					// catch, which reports failure even though the file was already renamed.
					long newUT = Long.parseLong(line.substring(i+1));
					this.lastMgrFileDownloadTime = newUT; 

					int configFileSize = this.configFile.length;
					for (int j = 0; j < configFileSize; j++ )
					{
						if (file.endsWith(this.configFile[j]) )
						{
							synchronized(this) {
								this.configUpdateTime[j] = newUT;
							}
							break;
						}
					}
				}
			} 

			return true;
		}catch(Exception e)
		{    		 
			e.printStackTrace();
			// remove  tmp file if it is there
			logToErrorFile("Warn",this.entity,"UrlConnection Failed to "+url.toString());

			if ( out != null)
				out.close();
			if (outTmpFileHandle != null)
			{
				try{outTmpFileHandle.delete();}catch(Exception ex){}
			}
		}   

		return false; 

	}



	/**
	 * Sets both the HTTP and HTTPS proxy system properties to the same host and port; if a put
	 * throws, that group's saved values are put back. The result reflects only the HTTPS step,
	 * because success there resets ok to true.
	 */
	public boolean setProxy(String host, String port){
		String savedProxyHost = null;
		String savedProxyPort = null;
		String savedProxySet = null;

		try{
			savedProxySet = (String) System.getProperties().get("proxySet");
			savedProxyHost = (String) System.getProperties().get("proxyHost");
			savedProxyPort = (String) System.getProperties().get("proxyPort");

		}catch(Exception ex){
			ex.printStackTrace();
		}
		//Set the new proxy
		boolean ok = true;
		try{
			System.getProperties().put("proxySet", "true");
			System.getProperties().put("proxyHost", host);
			System.getProperties().put("proxyPort", port);
		}catch(Exception ex){
			ok = false;
			ex.printStackTrace();
			System.getProperties().put("proxySet", savedProxySet);
			System.getProperties().put("proxyHost", savedProxyHost);
			System.getProperties().put("proxyPort", savedProxyPort);
		}

		String savedHttpsHost = null;
		String savedHttpsPort = null;
		String savedHttpsSet = null;
		try{
			savedHttpsHost = (String) System.getProperties().get("https.proxyHost");
			savedHttpsPort = (String) System.getProperties().get("https.proxyPort");
			savedHttpsSet  = (String) System.getProperties().get("https.proxySet");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			System.getProperties().put("https.proxySet", "true");
			System.getProperties().put("https.proxyHost", host);
			System.getProperties().put("https.proxyPort", port);
			ok = true;
		}catch(Exception ex){
			ok = false;
			ex.printStackTrace();
			System.getProperties().put("https.proxySet",savedHttpsSet);
			System.getProperties().put("https.proxyHost", savedHttpsHost);
			System.getProperties().put("https.proxyPort", savedHttpsPort);
		} 
		return ok;

	}


}
