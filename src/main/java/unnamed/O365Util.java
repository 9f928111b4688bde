/*
 * Runs PowerShell scripts and curl to gather O365 data, caching the results in static maps that
 * every instance shares. getGraphDetails and getAppDetails run a details script, pick out the
 * block for one app switch, and store it as a "~!~"-joined string whose last field is the data
 * file's write time. isFileModified compares that stored time with the .dat file on disk to decide
 * whether to rerun the script. getInitialDomain passes the cached app details to its own script
 * and caches the domain under the full command line. Script runs and cache updates happen inside a
 * lock on the class, and the other helpers handle file cleanup, INI dates, a byte-shift encoding,
 * proxy authentication and a token request.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class O365Util {
	
	/**
	 * Filled by getInstance on its first call, and that one object is returned on every later
	 * call.
	 */
	static O365Util O365obj= null;
	/**
	 * Cleared after the proxy script has run once, so only the first proxied call to
	 * getGraphDetails, getAppDetails or getInitialDomain pushes proxy settings for the whole JVM.
	 */
	public static boolean isFrstRunIE=true;
	/**
	 * Maps each full domain command line, encoded secrets included, to the domain it produced. An
	 * empty domain is stored too.
	 */
	public static HashMap intaildomainCmdVal = new HashMap();
	/**
	 * Keyed by app switch, each value is "name~!~id~!~created~!~writeTime". Only non-empty results
	 * other than "none" are stored.
	 */
	public static HashMap appDetailsMap = new HashMap();
	/**
	 * Works like appDetailsMap, but its values have five fields and the write time is the fifth,
	 * at index 4.
	 */
	public static HashMap graphDetailsMap = new HashMap();
	/**
	 * Shared by addDate and readDatefromDataIniFile. SimpleDateFormat keeps mutable state, which
	 * is why its uses in readDatefromDataIniFile run inside synchronized(this).
	 */
	DateFormat ndformat = new SimpleDateFormat( "yyyy-MM-dd", Locale.ENGLISH );
	/**
	 * Charset handed to getExecOutputLines for reading the curl output.
	 */
	private String encoding = "ISO-8859-1";


	/**
	 * Returns true when no usable time was cached, or when the data file's modification time,
	 * formatted as MM/dd/yyyy HH:mm:ss, sorts after the cached time. Returns false when the file
	 * is missing, when its time is equal or older, or on any error.
	 */
	public boolean isFileModified(boolean isGraph,String appLastWriteTime) {
		
		try {

			String installDir = EgInstallInfo.getInstallDir();
			File file  = null;
			if(isGraph)
				file = new File(installDir + "/agent/O365/MsGraph/GraphDetails.dat");
			else
				file = new File(installDir + "/agent/O365/AppInfo/AppDetails.dat");
			
			if (!file.exists())
				return false;

			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			String formattedTime = sdf.format(file.lastModified());

			// The comparison is plain String order on the formatted text, so both sides must use
			// the same pattern for the result to mean anything.
			if (appLastWriteTime == null || appLastWriteTime.trim().length()<=0 || appLastWriteTime.trim().equalsIgnoreCase("none") || formattedTime.compareTo(appLastWriteTime)>0 ) {
				
				return true;

			} 
		} catch (Exception ex) {
			System.err.println("[O365Util] Error occured while check the last modified date of MsGraph/AppInfo file. " + ex.toString());
			ex.printStackTrace();
			return false;
		}

		return false;

	}

	/**
	 * Returns the graph details for one app switch, rerunning GetGraphDetails.ps1 only when the
	 * cache has no entry or isFileModified reports that GraphDetails.dat changed; otherwise the
	 * cached string is returned. The result is null on a failure before anything is cached, or an
	 * empty or partial string when the script output breaks parsing. The user, password, client
	 * key and client ID parameters are not used here.
	 */
	public String getGraphDetails(String userName, String passWrd, String runas_Username, String runas_Password, String runas_Domainname, String clientKey, String clientId, 
			String proxyHost, String proxyPort, String appswitch) {
		
		String graphDetails= null;
		
		try {
			boolean isRefresh=true;
			graphDetails = (String) graphDetailsMap.get(appswitch);
			if(graphDetails!=null && graphDetails.trim().length()>0 && !graphDetails.trim().equalsIgnoreCase("none")) { 
				try {
				// The fifth "~!~" field is the write time with its spaces stored as "!@!", and
				// restoring the spaces lets isFileModified compare it. An entry with fewer fields
				// throws here and leaves isRefresh true, which forces a rerun.
				String ifileTime = graphDetails.trim().split("~!~")[4].trim().replace("!@!", " ");
				isRefresh =isFileModified(true,ifileTime);
				} catch(Exception ex) {
					// cached entry without a write time: refresh it
				}
			}
				EgUtilities eGUtlObj = EgUtilities.createInstance();
				// Prefix that launches powershell through eGRunAS.exe with an encoded password. It
				// is used only when none of the three run-as values is "none".
				String runas_Cred = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + runas_Username + " " + EgCrypt.oldencrypt(runas_Password) + " " + runas_Domainname + " powershell";
				
				// Proxy settings are pushed once per JVM, a limit shared with the other two script
				// methods through isFrstRunIE.
				if (!proxyHost.equalsIgnoreCase("none") && !proxyPort.equalsIgnoreCase("none") && isFrstRunIE) {
					
					String IEScript = EgInstallInfo.getInstallDir()+ "/lib/UpdateIEProxySettings.ps1 " + proxyHost +":"+ proxyPort;
					String ie_proxy_cmd = "powershell.exe \"" + IEScript;
					if (!runas_Username.equalsIgnoreCase("none") && !runas_Password.equalsIgnoreCase("none") && !runas_Domainname.equalsIgnoreCase("none")) {
						ie_proxy_cmd = runas_Cred + " \"-file " + IEScript + "\"";
					}
					eGUtlObj.getSyncExecOutputLinesForPSCommand(ie_proxy_cmd);
					isFrstRunIE = false;
				}
					

				String GetGraphDetail = EgInstallInfo.getInstallDir() + "\\lib\\GetGraphDetails.ps1 \"";
				// When the EgMainAgent flag is set, the copy under bin/PSSignedScripts replaces
				// the lib script.
				if(EgMainAgent.isPSSignedScriptEnabled)
					GetGraphDetail = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/GetGraphDetails.ps1 \"";
				String subappBitsCmd = "powershell.exe \"" + GetGraphDetail;
				if (!runas_Username.equalsIgnoreCase("none") && !runas_Password.equalsIgnoreCase("none") && !runas_Domainname.equalsIgnoreCase("none")) {
					subappBitsCmd = runas_Cred + " \"-file " + GetGraphDetail + "\"";
				}

				// The class lock serializes script runs and map updates across threads and
				// instances.
				synchronized(O365Util.class) {
				if (isRefresh || !graphDetailsMap.containsKey(appswitch)) {
					 ArrayList appOutputList = eGUtlObj.getSyncExecOutputLinesForPSCommand(subappBitsCmd);
			            // The helper's result is expected as two lists, with standard output at
			            // index 0 and errors at index 1. Any other shape leaves graphDetails as it
			            // was read from the cache.
			            if (appOutputList != null && appOutputList.size() == 2) {
			                ArrayList Error = (ArrayList) appOutputList.get(1);
			                if (Error != null && Error.size() > 0) {
			                    System.err.println("[O365Util] Error occured in GetGraphDetails script. " + Error);
			                }
			                ArrayList graphOutput = (ArrayList) appOutputList.get(0);
			                if (graphOutput == null || graphOutput.size() == 0) {
			                    System.err.println("[O365Util] O365 graph details not found for " + appswitch);
			                }
			                
			                // Reset before parsing so that a fresh run never keeps pieces of the
			                // cached string.
			                graphDetails = "";
			                for (int i=0; i<graphOutput.size(); i++) {
			                	String line = ((String)graphOutput.get(i)).trim();
			                	// A header is a line that starts with "[" and contains the app
			                	// switch, ignoring case. The next five lines must hold name, ID,
			                	// created date, created time and updated date, each after a '~'.
			                	// Too few lines throw and end the method through the outer catch,
			                	// and a later matching header overwrites an earlier one.
			                	if(line.length() >0 && line.startsWith("[") && line.toLowerCase().contains(appswitch.trim().toLowerCase())) {
			                		String Name_Splt = ((String)graphOutput.get(i+1)).trim();
			                		String appName = Name_Splt.substring(Name_Splt.indexOf('~')+1).trim();
				                	String ID_Splt = ((String)graphOutput.get(i+2)).trim();
			                		String appID = ID_Splt.substring(ID_Splt.indexOf('~')+1).trim();
				                	String CreatedsplittedDate = ((String)graphOutput.get(i+3)).split("~")[1].trim();
				                	String CreatedspllttedTime = ((String)graphOutput.get(i+4)).split("~")[1].trim();
				                	// The created time goes in front of the created date, with no
				                	// separator between them.
				                	String createDateTime = CreatedspllttedTime+CreatedsplittedDate;
			                		String UpdateSplitDate = ((String)graphOutput.get(i+5)).split("~")[1].trim();
			                		graphDetails = appName + "~!~" + appID + "~!~" + createDateTime+ "~!~" +UpdateSplitDate;
			                	}
			                	 // Each LastWriteTime line appends its value as a new field, with
			                	 // spaces turned into "!@!". With no matching header, the result
			                	 // starts with "~!~".
			                	 if (line.length() >0 && line.toLowerCase().startsWith("LastWriteTime~".toLowerCase())) {
				                	 String GraphlasTWriteTime=line.split("~")[1].trim().replace(" ", "!@!");
				                	 graphDetails=graphDetails+"~!~"+GraphlasTWriteTime;
				                 }
			                }

			                // A failed or empty run is not cached, so any older entry stays in
			                // place.
			                if(graphDetails!=null && graphDetails.trim().length()>0 && !graphDetails.trim().equalsIgnoreCase("none")) { 
			                	graphDetailsMap.put(appswitch, graphDetails);
			                }
			            }
				}
				else {
					// The cache is fresh, so the stored value is returned without running the
					// script.
					graphDetails = (String) graphDetailsMap.get(appswitch);
				}
				}
		} 
		catch (Exception ex) {
			System.err.println("[O365Util] Error occured while read O365 graph details " + ex.toString());
			ex.printStackTrace();
			
		}
		
		return graphDetails;
		
	}
	
	
	/**
	 * Follows the same flow as getGraphDetails, but for GetAppDetails.ps1 and AppDetails.dat. The
	 * result has three data fields plus the write time, so the cached write time is at index 3.
	 */
	public String getAppDetails(String userName, String passWrd, String runas_Username, String runas_Password, String runas_Domainname, String clientKey, String clientId, 
			String proxyHost, String proxyPort, String appswitch) {
		
		String appDetails= null;
		
		try 
		{
			boolean isRefresh=true;
			appDetails = (String) appDetailsMap.get(appswitch);
			if(appDetails!=null && appDetails.trim().length()>0 && !appDetails.trim().equalsIgnoreCase("none")) { 
				try {
				// Index 3 holds the write time, and a missing field throws and keeps isRefresh
				// true.
				String ifileTime = appDetails.trim().split("~!~")[3].trim().replace("!@!", " ");
				isRefresh =isFileModified(false,ifileTime);
				} catch(Exception ex) {
					// cached entry without a write time: refresh it
				}
			}
						
			EgUtilities eGUtlObj = EgUtilities.createInstance();
			String runas_Cred = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + runas_Username + " " + EgCrypt.oldencrypt(runas_Password) + " " + runas_Domainname + " powershell";
			
			if (!proxyHost.equalsIgnoreCase("none") && !proxyPort.equalsIgnoreCase("none") && isFrstRunIE) {
				
				String IEScript = EgInstallInfo.getInstallDir()+ "/lib/UpdateIEProxySettings.ps1 " + proxyHost +":"+ proxyPort;
				String ie_proxy_cmd = "powershell.exe \"" + IEScript;
				if (!runas_Username.equalsIgnoreCase("none") && !runas_Password.equalsIgnoreCase("none") && !runas_Domainname.equalsIgnoreCase("none")) {
					ie_proxy_cmd = runas_Cred + " \"-file " + IEScript + "\"";
				}
				eGUtlObj.getSyncExecOutputLinesForPSCommand(ie_proxy_cmd);
				isFrstRunIE = false;
			}
				

			String GetAdAppDetails = EgInstallInfo.getInstallDir() + "\\lib\\GetAppDetails.ps1 \"";
			if(EgMainAgent.isPSSignedScriptEnabled)
				 GetAdAppDetails = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/GetAppDetails.ps1 \"";
			String subappBitsCmd = "powershell.exe \"" + GetAdAppDetails;
			if (!runas_Username.equalsIgnoreCase("none") && !runas_Password.equalsIgnoreCase("none") && !runas_Domainname.equalsIgnoreCase("none")) {
				subappBitsCmd = runas_Cred + " \"-file " + GetAdAppDetails + "\"";
			}
			
			synchronized(O365Util.class) {
			if (isRefresh || !appDetailsMap.containsKey(appswitch)) {
				 ArrayList appOutputList = eGUtlObj.getSyncExecOutputLinesForPSCommand(subappBitsCmd);
		            if (appOutputList != null && appOutputList.size() == 2) {
		                ArrayList Error = (ArrayList) appOutputList.get(1);
		                if (Error != null && Error.size() > 0) {
		                    System.err.println("[O365Util] Error occured in GetAppDetails script. " + Error);
		                }
		                ArrayList appOutput = (ArrayList) appOutputList.get(0);
		                if (appOutput == null || appOutput.size() == 0) {
		                    System.err.println("[O365Util] O365 app details not found for " + appswitch);
		                }
		                
		                appDetails = "";
		                for (int i=0; i<appOutput.size(); i++) {
		                	String line = ((String)appOutput.get(i)).trim();
		                	// After a matching header, only three lines are read: name and ID (the
		                	// text after the first '~') and created date (the second '~' field).
		                	if(line.length() >0 && line.startsWith("[") && line.toLowerCase().contains(appswitch.trim().toLowerCase())) {
		                		String Name_Splt = ((String)appOutput.get(i+1)).trim();
		                		String appName = Name_Splt.substring(Name_Splt.indexOf('~')+1).trim();
			                	String ID_Splt = ((String)appOutput.get(i+2)).trim();
		                		String appID = ID_Splt.substring(ID_Splt.indexOf('~')+1).trim();
			                	String CreatedsplittedDate = ((String)appOutput.get(i+3)).split("~")[1].trim();
			                		appDetails = appName + "~!~" + appID + "~!~"+ CreatedsplittedDate ;
		                	}
		                	 if (line.length() >0 && line.toLowerCase().startsWith("LastWriteTime~".toLowerCase())) {
			                	 String AppLasTWriteTime=line.split("~")[1].trim().replace(" ", "!@!");
			                	 appDetails=appDetails+"~!~"+AppLasTWriteTime;
			                 }
		                }
		               

		                // Empty results and "none" are not cached, so getInitialDomain calls back
		                // into this method on its next run.
		                if(appDetails!=null && appDetails.trim().length()>0 && !appDetails.trim().equalsIgnoreCase("none")) { 
		                	appDetailsMap.put(appswitch, appDetails);
		                }
		            }
			}
			else {
				appDetails = (String) appDetailsMap.get(appswitch);
			}
			}
		} 
		catch (Exception ex) {
			System.err.println("[O365Util] Error occured while read O365 app details " + ex.toString());
			ex.printStackTrace();
			
		}
		
		return appDetails;
		
	}
	
	/**
	 * The form without an app switch: no app details are passed to the script ("none").
	 */
	public String getInitialDomain(String userName, String passWrd, String runas_Username, String runas_Password, String runas_Domainname, String clientKey, String clientId,
			String proxyHost, String proxyPort)
	{
		return getInitialDomain(userName, passWrd, runas_Username, runas_Password, runas_Domainname, clientKey, clientId, proxyHost, proxyPort, "none");
	}

	/**
	 * Returns the first dot-separated label of the domain line that the script flags with "true".
	 * Returns "" when app details for the switch are missing, no line is flagged, or anything
	 * fails. Results are cached by the complete command line, so a different password, proxy or
	 * app detail string triggers a new script run.
	 */
	public String getInitialDomain(String userName, String passWrd, String runas_Username, String runas_Password, String runas_Domainname, String clientKey, String clientId, 
			String proxyHost, String proxyPort,String appswitch) 
	{
		String domain = "";
		String appDetails = "none";
		
		try 
		{
			
			EgUtilities eGUtlObj = EgUtilities.createInstance();
			String runas_Cred = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + runas_Username + " " + EgCrypt.oldencrypt(runas_Password) + " " + runas_Domainname + " powershell";
			
			if (!proxyHost.equalsIgnoreCase("none") && !proxyPort.equalsIgnoreCase("none") && isFrstRunIE) {
				
				String IEScript = EgInstallInfo.getInstallDir()+ "/lib/UpdateIEProxySettings.ps1 " + proxyHost +":"+ proxyPort;
				String ie_proxy_cmd = "powershell.exe \"" + IEScript;
				if (!runas_Username.equalsIgnoreCase("none") && !runas_Password.equalsIgnoreCase("none") && !runas_Domainname.equalsIgnoreCase("none")) {
					ie_proxy_cmd = runas_Cred + " \"-file " + IEScript + "\"";
				}
				eGUtlObj.getSyncExecOutputLinesForPSCommand(ie_proxy_cmd);
				isFrstRunIE = false;
			}
			
			//get AppDetails from Hashmap to pass to powershell script
			//if not cached then get AppDetails from Powershell script
			if(!appswitch.equalsIgnoreCase("none")) {
				// A cached entry is used as it is, without the write-time check that getAppDetails
				// makes.
				if(appDetailsMap.containsKey(appswitch))
					appDetails = (String) appDetailsMap.get(appswitch);
				else
					appDetails = getAppDetails(userName, passWrd, runas_Username, runas_Password, runas_Domainname, clientKey, clientId, proxyHost, proxyPort, appswitch);
				
				// Without app details, the domain script is skipped, "" is returned and nothing is
				// cached.
				if(appDetails==null || appDetails.trim().length()<=0 || appDetails.trim().equalsIgnoreCase("none"))
				{
					 System.err.println("[Initial Domain]: AppInfo details not found for " + appswitch);
					 return domain;
				}   
				
			}
			
			// Password and client ID go through O365Encrypt before they reach the command line.
			// appDetails is appended last, as "none" when no switch was given.
			String initialDomainCmd = EgInstallInfo.getInstallDir()+ "\\lib\\O365MSOLDomain.ps1 " + userName + " " + O365Encrypt(passWrd) + " " + clientKey + " " +O365Encrypt(clientId)+" "+
					proxyHost +":"+ proxyPort +  " " + appDetails;
			if(EgMainAgent.isPSSignedScriptEnabled)
				initialDomainCmd = EgInstallInfo.getInstallDir()+ "/bin/PSSignedScripts/lib/O365MSOLDomain.ps1 " + userName + " " + O365Encrypt(passWrd) + " " + clientKey + " " +O365Encrypt(clientId)+" "+
				proxyHost +":"+ proxyPort +  " " + appDetails;;

			 String cmd = "powershell.exe \"" + initialDomainCmd;
			 if (!runas_Username.equalsIgnoreCase("none") && !runas_Password.equalsIgnoreCase("none") && !runas_Domainname.equalsIgnoreCase("none"))
				 	cmd = runas_Cred + " \"-file " + initialDomainCmd + "\"";
	
				synchronized(O365Util.class) {
				// The cache check and fill happen under the same class lock that the detail
				// methods use.
				if(!intaildomainCmdVal.containsKey(cmd)) {
			            ArrayList appOutputList = eGUtlObj.getSyncExecOutputLinesForPSCommand(cmd);
			            if (appOutputList != null && appOutputList.size() == 2) 
			            {
			                ArrayList Error = (ArrayList)appOutputList.get(1);
			                 if (Error != null && Error.size() > 0) 
							{
			                    System.err.println("[Initial Domain]: Error occured in powershell script"+Error);
			                }
			                 ArrayList initialData = (ArrayList) appOutputList.get(0);
			                 if (initialData == null || initialData.size() == 0)
								System.err.println("[Initial Domain]: No domain details found");						
							
			                for (int i=0; i<initialData.size(); i++) 
			                {
			                	String path = (String)initialData.get(i);
			                	// Lines are split on '~', and when field 4 is "true" the domain is
			                	// field 0 up to its first dot, so "tenant.example.com~a~b~c~true"
			                	// gives "tenant". A line with fewer than five fields throws and
			                	// ends the method with "" or the domain found so far, without
			                	// caching. The last flagged line wins.
			                	if (path.contains("~"))
			                	{
			                		String[] split = path.split("~");
				                	if(split[4].trim().equalsIgnoreCase("true"))
				                	{
				                		domain = split[0].trim().split("\\.")[0].trim();
				                	}
			                	}
		
				            }
			            }
			            
			            // Stored even when empty, so this method does not rerun the same command
			            // while the entry exists.
			            intaildomainCmdVal.put(cmd, domain);
				}
				else {
					domain=(String) intaildomainCmdVal.get(cmd);
				}
				}
		
			 return domain;
		}
		catch (Exception ex) {
			System.err.println("Fail to get Initial domain - O365Util"+ex);
			return domain;
		}
	}

	  /**
	   * Builds an Authenticator that answers only proxy challenges. For the requesting protocol,
	   * it reads the <protocol>.proxyHost, proxyPort, proxyUser and proxyPassword system
	   * properties, falling back to the given values. Those credentials are returned only when the
	   * host (ignoring case) and the port match the request; every other request gets null,
	   * meaning no credentials.
	   */
	  public Authenticator getAuthenticator( final String proxyHst, final String proxyPrt, final String proxyUsr, final String proxyPass ) {

	        Authenticator netPasswdObj = new Authenticator( ) {

	            protected PasswordAuthentication getPasswordAuthentication( ) {
	                if( getRequestorType( ) == Authenticator.RequestorType.PROXY ) {
	                    String protocol = getRequestingProtocol( ).toLowerCase( );
	                    String host = System.getProperty( protocol + ".proxyHost", proxyHst );
	                    String port = System.getProperty( protocol + ".proxyPort", proxyPrt );
	                    String user = System.getProperty( protocol + ".proxyUser", proxyUsr );
	                    String password = System.getProperty( protocol + ".proxyPassword", proxyPass );

	                    // The port must parse as an integer, since a non-numeric value throws
	                    // NumberFormatException from this callback.
	                    if( getRequestingHost( ).toLowerCase( ).equals( host.toLowerCase( ) )
	                        &&
	                        Integer.parseInt( port ) == getRequestingPort( )
	                      )
	                        return new PasswordAuthentication( user, password.toCharArray( ) );
	                }
	                return null;
	            }
	        };

	        return netPasswdObj;

	    }

	  /**
	   * Looks at files named keyword + seconds + extension whose seconds are at or below the third
	   * argument. It keeps the two names that sort highest and deletes the other candidates,
	   * leaving files above the limit untouched. Any failure, such as a non-numeric part after the
	   * keyword or a path that is not a directory, stops the method with a stack trace.
	   */
	  public void deleteUnwantedFiles(String dirPath, String keyWord, long sevenDaystoSeconds){
			
			ArrayList<String> tempList = new ArrayList();
			
			File dirFile = new File(dirPath);
			try{
				// Create the file array
				String[] fileList = dirFile.list();
				
				// Iterate through the array and get the files starting with the keyword
				for(int i =0; i<fileList.length;i++){
					String tempFile = fileList[i];
					
					if(tempFile.startsWith(keyWord)){
						// The number is the text between the keyword and the first dot, so keyword
						// "Out" and the name "Out1700.csv" give 1700.
						Long fileSeconds = Long.parseLong(tempFile.substring(keyWord.length(), tempFile.indexOf(".")));
						
						if(fileSeconds<=sevenDaystoSeconds){
							// adding the files to a tempList
							tempList.add(tempFile);
						}	
					}
				}
				// Sort the files, newest first
				Collections.sort(tempList, Collections.reverseOrder());
				
				// Keep the first 2 elements and delete the rest
				if(tempList.size()>2){
					// Sorting is by name in reverse string order, which matches numeric order only
					// when the numbers have the same digit count. Indexes 0 and 1 are kept, so
					// candidates Out3, Out2 and Out1 lose only Out1.
					for(int j=2;j<tempList.size();j++){
						String tempToDelete = tempList.get(j);
						
						File fileToDelete = new File(dirPath +"//"+tempToDelete);
						
						// deleting the files no more needed.
						if (fileToDelete.delete() ) { 
							System.out.println(fileToDelete.getName() + " is deleted!"); 
						}
					}
				}
				
			}catch(Exception sre){
				sre.printStackTrace();
			}
		}

		/**
		 * Returns the name that sorts last as a string among files starting with the keyword.
		 * Returns "" when none match and a single space when an exception occurs, for example when
		 * dirPath is not a directory.
		 */
		public String getLatestFile(String dirPath, String keyWord){
			
			ArrayList<String> tempList = new ArrayList();
			
			File dirFile = new File(dirPath);
			try{
				// Create the file array
				String[] fileList = dirFile.list();
				
				// Iterate through the array and get the files starting with the keyword
				for(int i =0; i<fileList.length;i++){
					String tempFile = fileList[i];
					
					if(tempFile.startsWith(keyWord)){
						// adding the files to a tempList
						tempList.add(tempFile);
					}
				}
				// Sort the files 
				Collections.sort(tempList, Collections.reverseOrder());
				
				// return the top most file which is latest
				if(tempList.size()>0)
					return tempList.get(0);
				else{
					System.err.println("No Files Are Availble in this folder start with "+keyWord);
					return "";
				}
				
			}catch(Exception sre){
				sre.printStackTrace();
			}
			
			return " ";
		}
		
		/*
		 * Parse the given String into multiple other Strings using delimeter
		 */
		ArrayList mytokens(String inputLine, String delim)
		{
		    // Each character of delim acts as its own delimiter and empty tokens are dropped, so
		    // "a,,b;c" with ",;" gives a, b and c. Null or empty input or delimiter gives an empty
		    // list.
		    ArrayList toks = new ArrayList();
		    
		    if(inputLine == null || inputLine.length() <= 0 || delim == null || delim.length() <= 0)
		        return toks;
		    
		    StringTokenizer st = new StringTokenizer(inputLine, delim);
		    
		    while (st.hasMoreTokens())
		        toks.add(st.nextToken());
		    return toks;
		}
		
		/**
		 * Returns the age of the timestamp in a file name, in units given by the second argument
		 * in seconds. With 86400, a file stamped 172800 seconds ago gives 2. Any failure returns
		 * 0, including a zero divisor or a name without a dot.
		 */
		public int HowOldIsLatestFile(String fileName, int days) {
			int noOfDays = 0;
			try
			{

				// The ten characters just before the first dot must hold epoch seconds.
				String date = fileName.substring(0, fileName.indexOf("."));
				// the last 10 characters of the name are the epoch seconds
				date = date.substring(date.length() - 10);
				long timeStampSeconds = Long.parseLong(date);
				Date netDate = (new Date(timeStampSeconds * 1000));

				// The UTC wall-clock text is parsed back without its zone, so it is read in the
				// JVM's default time zone and the age shifts by that zone's offset from UTC.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
				sf.setTimeZone(TimeZone.getTimeZone("UTC"));
				String UTCDate = sf.format(netDate);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date d = sdf.parse(UTCDate);

				timeStampSeconds = d.getTime();

				timeStampSeconds = timeStampSeconds / 1000;

				timeStampSeconds = (System.currentTimeMillis() / 1000) - timeStampSeconds;
				// Integer division truncates, so partial units are dropped.
				noOfDays = (int)(timeStampSeconds / days);
			}
			catch (Exception e)
			{

			}
			return noOfDays;
		}
		
		 /**
		  * Creates the instance on the first call and returns that same object on later calls.
		  */
		 public static O365Util getInstance()
		    {
		    	if( O365obj != null )
		    		return O365obj;
		    	else
		    	{
		    		O365obj = new O365Util();
		    		return O365obj;
		    	}	
		    	
		    }
	
		 /**
		 * Parse the given String into a double, 0 if it is not a number.
		 */
		double toDouble(String strParam)
		{
			double result = 0;
			try {
				// A null argument makes Double.parseDouble throw NullPointerException, which this
				// catch does not handle.
				result = Double.parseDouble(strParam);
			} catch (NumberFormatException e) {
				return result;
			}
			return result;
		}
		
		/**
		 * Quotes the special characters in the given string
		 * @param sqlUrl
		 * @return Conversion String
		 */
		static String getSPCharConversion(String sqlUrl)
		{
			// Each listed character is wrapped in single quotes, so "a(b),c" becomes
			// "a'('b')'','c". The inserted quotes are not in the list, so no character is wrapped
			// twice.
			String spchar[] = {"(",")","{","}","|", "&",","};
			for (int i = 0; i < spchar.length; i++) 			
				sqlUrl = sqlUrl.replace(spchar[i], "'" + spchar[i] + "'");
			return sqlUrl;
		}
		
		/**
		 * Returns false as soon as any line contains one of the four error phrases, and an empty
		 * list gives true. Elements must be Strings, or the cast in the iterator fails.
		 */
		public boolean isFileExist(ArrayList psOutput)
		{
			String line = "";
		    Iterator<String> i= psOutput.iterator();
		    while (i.hasNext()) 
		    {
		         line = i.next();
		         if(line.contains("File not found") || line.contains("not contain") || line.contains("does not") || line.contains("WriteErrorException"))
		        	 return false;
		    }
			return true;
		}
		
		/**
		 * Sets one key in a section and saves the file. The lock is on the fileName String object,
		 * so it only orders callers that pass the same instance.
		 */
		public void writeToFile(String fileName, String section, String key, String value)
		{
			
			IniFile iniFile = new IniFile(fileName, true);
			synchronized (fileName) 
			{
				iniFile.setValue(section,key,value);
				iniFile.saveFile();
			}
		}
		
		
		/**
		 * Encodes the text as its shifted bytes in reverse order, separated by ':'.
		 */
		public static String O365Encrypt(String text) 
		{
			// Each UTF-8 byte b at index i becomes (byte)(124 - b + 3i), wrapping into -128..127,
			// and the results are written as signed decimals from last to first, joined by ':'.
			// For example, "AB" (65, 66) gives 59 and 61, so the output is "61:59". Null and text
			// shorter than two characters come back unchanged.
			int KEY_SIZE = 124; // Single byte encryption
			byte[] characters = null;
			int i;
			if(text != null && text.length() < 2)
				return text;
			try {
				characters = text.getBytes("UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (characters == null || characters.length == 0)
				return text;
			StringBuffer sb = new StringBuffer(characters.length);
			for (i = 0; i < characters.length; i++)
				characters[i] = (byte) (KEY_SIZE - characters[i] + (i * 3));
			for (i = characters.length - 1; i >= 0; i--) {
				sb.append(characters[i]);
				if (i != 0)
					sb.append(":");
			}
			return sb.toString();
		}
		
		/**
		 * Returns a yyyy-MM-dd date: the day after the stored value, or, when nothing is stored,
		 * four days before today, which is also written back. The file and its folders are created
		 * first if missing.
		 */
		public String readDatefromDataIniFile(String filePath, String key, String section)
		{
			String date = "";
			String datetoCompare ="";
			File file = new File(filePath);
			try {
				
				if(!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			IniFile iniFile  = new IniFile(filePath);
			date = iniFile.getValue(section, key);
			// The test compares references with the "" literal. A value that passes goes through
			// addDate, which returns "" if it does not parse as yyyy-MM-dd, and the stored date is
			// left unchanged on this path.
			if(date != "")
				synchronized (this) 
				{
					datetoCompare =addDate(date,+1);
				}
			else
					{
						String currentDate = ndformat.format(new Date());
						synchronized (this) 
						{
							datetoCompare = addDate(currentDate, -4);
						}
							writeToFile(filePath, section, key, datetoCompare);
					}
			return datetoCompare;
		}
		
		/**
		 * Calendar.add rolls over month and year ends, so adding 1 to the last day of a month
		 * gives the first day of the next.
		 */
		private String addDate(String dateToUpdate, int days)
		{
			String dateTo = "";
			try {
		        Date date = ndformat.parse(dateToUpdate);
		        Calendar c = Calendar.getInstance();
		        c.setTime(date);
		        c.add(Calendar.DATE, days);
		        dateTo = ndformat.format(c.getTime());
		    }
		    catch (Exception e) {
		       e.printStackTrace();
		    }
			return dateTo;
		}
		
		/**
		 * Requests a token with the OAuth 2.0 client credentials grant by running curl against the
		 * tenant's v2.0 token endpoint. It returns the access_token from the reply, or null on any
		 * failure, since exceptions are caught here despite the throws clause. authstring is
		 * appended as extra curl arguments.
		 */
		public String processClientCredentialsGrant(String tenantId, String clientId, String clientSecret, String scope, String authstring) throws Exception
		{
						
			String accessToken=null;
			String authUrl="https://login.microsoftonline.com/"+tenantId+"/oauth2/v2.0/token";
			try
			{	
				EgUtilities eGUtlObj = EgUtilities.createInstance();							
				String authToken_Cmd = "curl --request POST \""+authUrl+"\" --header \"Content-Type: application/x-www-form-urlencoded\" --data-urlencode \"grant_type=client_credentials\" --data-urlencode \"scope="+scope+"\" --data-urlencode \"client_id="+clientId+"\"  --data-urlencode \"client_secret="+clientSecret+"\" "+authstring+" --max-time 60";
				// The logged copy masks the secret and leaves out authstring.
				String authToken_Logcmd  = "curl --request POST \""+authUrl+"\" --header \"Content-Type: application/x-www-form-urlencoded\" --data-urlencode \"grant_type=client_credentials\" --data-urlencode \"scope="+scope+"\" --data-urlencode \"client_id="+clientId+"\"  --data-urlencode \"client_secret=****\"  --max-time 60";
				System.err.println("[O365Util] authToken_Cmd -->> "+ authToken_Logcmd);
				ArrayList tokenOutput = eGUtlObj.getExecOutputLines(authToken_Cmd,encoding);
								
				// The regex masks the access token value before the output is logged.
				System.err.println("[O365Util] tokenOutput -->> "+ String.valueOf(tokenOutput).replaceAll("\"access_token\"\\s*:\\s*\"[^\"]*\"", "\"access_token\":\"****\""));
				// The first output line, after getJsonResStr trims extra outer brackets, must
				// parse as a JSON array whose first element holds access_token.
				String jsonResStr = getJsonResStr(tokenOutput.get(0).toString());
				
				JSONArray json = new JSONArray(jsonResStr);
				JSONObject jobject = json.getJSONObject(0);
				accessToken = jobject.getString("access_token");
				
			}
			catch (Exception ex) {					
				ex.printStackTrace();
			} 
			return accessToken;
		}
		
		/**
		 * Counts leading '[' characters and, when there are two or more, removes all but one from
		 * the front and the same number of characters from the end, so "[[[x]]]" gives "[x]". Text
		 * with zero or one leading bracket is returned unchanged.
		 */
		public String getJsonResStr(String jsonResStr)
		{
			int count = 0;
			String tempVal = jsonResStr;
			while(tempVal.startsWith("["))
			{
				tempVal = tempVal.substring(1);
				count++;
			}
			if(count > 1)
			{
				tempVal = jsonResStr.substring(count-1);
				jsonResStr = tempVal.substring(0, tempVal.length()-(count-1));
			} 
			return jsonResStr;
		}

}
