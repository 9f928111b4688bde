package unnamed;

import com.eg.EgInstallInfo;
import com.eg.AgentDiscoveryHelper;
import com.eg.EgManagerInfo;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class AgentDiscovery extends Thread {
	
	private static EgMainAgent parent = null;
	private static Hashtable ipHostTable = new Hashtable();
	private static long l_lastDownLoadTime = 0;

	IniFile discoverAgentsIni = new IniFile ( EgInstallInfo.getInstallDir()
			+ "/agent/logs/eg_agentdiscover.ini", true);
	String[] ipAddresses;

	ArrayList discoverResult = new ArrayList();
	String hostName = "";
	String thisMgrIp;
	String thisMgrPort;

	private ArrayList selectedServerTypeList = null;
    
    private Hashtable highPriorityServerTypes = null;
    private Hashtable lowPriorityServerTypes = null;
    
    boolean discoverBasedOnPriority = true;
    
    private Hashtable highPriorityIPServerTypeMap = null;
    
    private Hashtable lowPriorityListTable = null;
    
    private Hashtable lowPriorityIPWeightageMap = null;
    
    boolean isFirstTime = true;
  
    
	/**
	 * Rebuilds the high and low priority tables from the discovery ini, taking only subjects in
	 * the selected server type list; the selected, high and low priority collections must be set
	 * before this runs or a NullPointerException follows.
	 */
	private void considerAlreadyDiscovered() {
		String[] stA = discoverAgentsIni.getSubjects();
		if(stA != null && stA.length > 0){
		    for (int subI = 0; subI < stA.length; subI++) {
                String subject = stA[subI];
                if(selectedServerTypeList.contains(subject)) {
                  if(highPriorityServerTypes.containsKey(subject)) {
                	  String[] iStrArray = discoverAgentsIni.getVariables(subject);
                	  if(iStrArray != null && iStrArray.length > 0){
                		  for(int iCount = 0; iCount < iStrArray.length; iCount++){
                			  String iStr = iStrArray[iCount];
                			  if(iStr != null){
                				  StringTokenizer stk = new StringTokenizer(iStr, ":");
                				  // Only entries with exactly three colon-separated tokens are
                				  // used, so an IPv6 address containing colons yields more tokens
                				  // and is skipped here.
                				  if(stk.countTokens() == 3){
                					  String serverType = stk.nextToken();
                					  String ip = stk.nextToken();
                					  updateHighPriorityTableData(serverType,ip);
                				  }
                			  }
                		  }
                	  }
                  }else if(lowPriorityServerTypes.containsKey(subject)){
                	  String[] iStrArray = discoverAgentsIni.getVariables(subject);
                	  if(iStrArray != null && iStrArray.length > 0){
                		  for(int iCount = 0; iCount < iStrArray.length; iCount++){
                			  String iStr = iStrArray[iCount];
                			  if(iStr != null){
                				  StringTokenizer stk = new StringTokenizer(iStr, ":");
                				  if(stk.countTokens() == 3){
                					  String serverType = stk.nextToken();
                					  String ip = stk.nextToken();
                					  String port = stk.nextToken();
                					  String serverName = null;
                					  // The weightage is looked up by the token's server type
                					  // rather than the ini subject; a missing or non-numeric
                					  // value counts as 0.
                					  String weightageStr = (String)lowPriorityServerTypes.get(serverType);
                                      int weightage = 0;
                                      if(weightageStr != null && weightageStr.length() > 0){
                                          try{
                                              weightage = Integer.parseInt(weightageStr);
                                          }catch(NumberFormatException nfe){
                                              weightage = 0;
                                          }
                                      }
                					  // The server name is always null here, so the stored mapping
                					  // holds the bare IP with no ",name" suffix.
                					  updateLowPriorityTableData(serverType,ip,port,serverName,weightage+"");
                					  
                					  // Each IP keeps a sorted set of every weightage it was seen
                					  // with, so the same weightage seen twice is stored once.
                					  if(lowPriorityIPWeightageMap.containsKey(ip)) {
                                          TreeSet weightageTree = (TreeSet)lowPriorityIPWeightageMap.get(ip);
                                          weightageTree.add(new Integer(weightage));
                                          lowPriorityIPWeightageMap.put(ip,weightageTree);
                                      } else {
                                          TreeSet weightageTree = new TreeSet();
                                          weightageTree.add(new Integer(weightage));
                                          lowPriorityIPWeightageMap.put(ip,weightageTree);
                                      }
                				  }
                			  }
                		  }
                	  }
                  }
                }
            }
		}
	}
	
	/**
	 * Each dependency has the form "cached=typeA,typeB"; when the cached type is already selected,
	 * its listed types are appended once each. An entry with "=" at index 0 or absent is ignored,
	 * and a null entry throws.
	 */
	private void addDependencyServerTypes(String[] dependencies){
        if(dependencies != null && dependencies.length > 0){
            for(int i = 0; i < dependencies.length; i++){
                String serverTypeDep = dependencies[i];
                if(serverTypeDep.indexOf("=") > 0){
                    String cachedServer = serverTypeDep.substring(0,serverTypeDep.indexOf("="));
                    if(selectedServerTypeList != null && selectedServerTypeList.contains(cachedServer)){
                        // Types added here are not re-checked against later entries in this same
                        // pass, so a chain of dependencies is expanded only when its entries
                        // appear in order.
                        serverTypeDep = serverTypeDep.substring(serverTypeDep.indexOf("=") + 1);
                        StringTokenizer stk = new StringTokenizer(serverTypeDep,",");
                        while(stk.hasMoreTokens()){
                            String serverType = stk.nextToken();
                            if(serverType != null && !selectedServerTypeList.contains(serverType)){
                                selectedServerTypeList.add(serverType);
                            }
                        }
                    }
                }
            }
        }
    }
	
	/**
	 * Maps each IP to the list of server types seen on it, with no duplicate type per IP.
	 */
	private void updateHighPriorityTableData(String serverType, String ip){
        if(highPriorityIPServerTypeMap.containsKey(ip)) {
            ArrayList stList = (ArrayList)highPriorityIPServerTypeMap.get(ip);
            if(!stList.contains(serverType)) {
                stList.add(serverType);
                highPriorityIPServerTypeMap.put(ip,stList);
            }
        } else {
            ArrayList serverTypeList = new ArrayList();
            serverTypeList.add(serverType);
            highPriorityIPServerTypeMap.put(ip,serverTypeList);
        }
        
    }
	
	
	
	/**
	 * Groups low-priority entries by weightage string as [serverType, ip or "ip,serverName",
	 * port]; an identical triple is not added twice because ArrayList equality compares elements.
	 */
	private void updateLowPriorityTableData(String serverType, String ip, String port, String serverName, String weightage){
        
        ArrayList mappingList = new ArrayList();
        mappingList.add(serverType);
        if(serverName != null) {
            mappingList.add(ip+","+serverName);
        } else {
            mappingList.add(ip);    
        }
        mappingList.add(port);
        ArrayList weightageIpList = null;
        if(lowPriorityListTable.containsKey(weightage)) {
            weightageIpList = (ArrayList)lowPriorityListTable.get(weightage);
        } else {
            weightageIpList = new ArrayList();
        }
        if(!weightageIpList.contains(mappingList)) {
            weightageIpList.add(mappingList);
            // A new weightage list is put into the table only when something is added to it.
            lowPriorityListTable.put(weightage,weightageIpList);
        }
    }

	public void preUpdateDiscoverIni(String subject, String variable,
			String value, String hostName) {
		boolean isMsp = false;
		if (EgMainAgent.mgrModel.equalsIgnoreCase("msp")) {
			isMsp = true;
		}
		try {
			if (subject.equalsIgnoreCase("none")
					|| variable.equalsIgnoreCase("none")) {
				// The first two entries of discoverResult are dropped before the rest is read as
				// consecutive (subject, variable, value) triples; a list whose remaining size is
				// not a multiple of three makes get(k + 2) throw, which the outer catch only logs.
				discoverResult.remove(0);
				discoverResult.remove(0);
				for (int k = 0; k < discoverResult.size(); k = k + 3) {
					updateDiscoverIni(discoverResult.get(k).toString(),
							discoverResult.get(k + 1).toString(),
							discoverResult.get(k + 2).toString());
				}

			} else {
				
				//populating the IpAddress to HostName 
				Hashtable hostImportTable = AgentDiscoveryHelper.getIpHostTable();
				
				// A reverse lookup is attempted only when the IP is in neither the local table nor
				// the imported host table; if ipHostTable held it already but the import did not,
				// the else branch still copies the imported name over.
				if( ipHostTable != null && !ipHostTable.containsKey( variable ) &&
						(hostImportTable  != null )&& !hostImportTable.containsKey( variable )) {
					try{
						InetAddress inetAddress = InetAddress.getByName( variable ); 
						String strHostName = inetAddress.getHostName();
						
						//in MSP mode only a resolved host name (not an IP) is kept
						if(isMsp == false)
						{
							ipHostTable.put( variable, strHostName );
						}else{
							if(!(IPV6Helper.validateIPV4(strHostName)) && !(IPV6Helper.validateIPV6(strHostName))){
								ipHostTable.put( variable, strHostName );
							}
						}
					}catch(Exception ex){
						System.out.println(" Cannot get the Host name of the IpAddress :"+variable );
						
						if(isMsp == false)
						{
							System.out.println("[AgentDiscovery] preUpdateDiscoverIni  222 ipAddress = "+variable+"\tinetaddress hostname ="+variable );
							ipHostTable.put(variable, variable);
						}
						ex.printStackTrace();
					}
				}else{
					// hostImportTable may be null here when ipHostTable already holds the IP,
					// which throws and ends in the outer catch.
					if(hostImportTable.containsKey(variable)){
						String hostNameIpHost = (String)hostImportTable.get( variable );
						ipHostTable.put(variable,hostNameIpHost);
					}
				}
				
				// In MSP mode a component whose host name is missing or is itself an IP address is
				// left out of discovery entirely.
				if(isMsp == true)
               	{
					String hostNameTable = (String)ipHostTable.get(variable);
					if(hostNameTable == null || IPV6Helper.validateIPV4(hostNameTable) ||IPV6Helper.validateIPV6(hostNameTable))
					{
						System.out.println("[AgentDiscovery] preUpdateDiscoverIni component hostname is "+hostNameTable+"so comp will not be added in discovery");
						return; 
					}
               	}
				
				if (selectedServerTypeList != null
						&& selectedServerTypeList.contains(subject)) {
					// With priority discovery on, high-priority types go straight into the result
					// while low-priority types are only queued by weightage.
					if(discoverBasedOnPriority){
					    if(highPriorityServerTypes.containsKey(subject)) {
					        updateDiscoverResult(subject, variable, value,
	                                hostName);
					        this.updateHighPriorityTableData(subject,variable);
					    } else if(lowPriorityServerTypes.containsKey(subject)) {
					        String weightage = (String)lowPriorityServerTypes.get(subject);
					        if(weightage == null || weightage.length() <= 0){
					            weightage = "0";
					        }
					        this.updateLowPriorityTableData(subject,variable,value,hostName,weightage);
					    }
					}else{
					    updateDiscoverResult(subject, variable, value,
	                            hostName);
					}
				}
			}
		} catch (Exception e) {
			System.out
					.println("Exception Occured in AgentDiscovery.preUpdateDiscoverIni():"
							+ e.toString());
			e.printStackTrace();
		}
	
	}

    
	public void preUpdateDiscoverIni2(String subject,String variable, String value, String hostName) {
		boolean isMsp = false;
		if (EgMainAgent.mgrModel.equalsIgnoreCase("msp")) {
			isMsp = true;
		}
 
		try {
			
			//IP address not yet mapped: store its host name in ipHostTable
			if( ipHostTable != null && !ipHostTable.containsKey( variable )) {
				// A reverse lookup is done only when the given host name is an IP address;
				// otherwise the given name is stored as is.
				if (IPV6Helper.validateIPV4(hostName) || IPV6Helper.validateIPV6(hostName)) {
					try{
						InetAddress inetAddress = InetAddress.getByName( variable ); 
						String strHostName = inetAddress.getHostName();
						
						//in MSP mode only a resolved host name (not an IP) is kept
						if(isMsp == false)
						{
							ipHostTable.put( variable, strHostName );
						}else{
							if(!(IPV6Helper.validateIPV4(strHostName)) && !(IPV6Helper.validateIPV6(strHostName))){
								ipHostTable.put( variable, strHostName );
							}
						}
					}catch(Exception ex){
						System.out.println(" [AgentDiscovery] preUpdateDiscoverIni2 Cannot get the Host name of the IpAddress :"+variable );
						// In MSP mode a failed lookup stores nothing, so the check below drops the
						// component.
						if (EgMainAgent.mgrModel.equalsIgnoreCase("msp")) {
							isMsp=true;
						}
						else{
							ipHostTable.put(variable,variable);
						}
						ex.printStackTrace();
					}
				}else{
					ipHostTable.put(variable,hostName);
				}
			}
			
			if(isMsp == true)
        	{
				String hostNameTable = (String)ipHostTable.get(variable);
				if(hostNameTable == null || IPV6Helper.validateIPV4(hostNameTable) ||IPV6Helper.validateIPV6(hostNameTable))
				{
					System.out.println("[AgentDiscovery] preUpdateDiscoverIni2 component hostname is "+hostNameTable+"so comp will not be added in discovery");
					return;
				}
        	}
			
			// Unlike the four-argument form, this path never applies priorities or the selected
			// server type filter, and records no host name.
			updateDiscoverResult(subject, variable, value, null);
			updateMappingDetailsTable();
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.preUpdateDiscoverIni():"+ e.toString());
			e.printStackTrace();
		}
	}

	public void preUpdateDiscoverIni(String subject, String variable,
			String value) {
		preUpdateDiscoverIni(subject, variable, value, null);
	}

	/**
	 * Refreshes the tests, services, APM and containerized apps files from the
	 * manager on the first run or when uploads are overdue, at most once every
	 * three minutes, then rewrites the agent tests ini.
	 * */

	public void downloadDiscoverInfo() {

		long currTimeStamp = System.currentTimeMillis();
		// Runs at most once every 180000 ms (three minutes); the timestamp is static, so the limit
		// is shared by all instances.
		if (currTimeStamp - l_lastDownLoadTime < 180000L) {
			return;
		}
		l_lastDownLoadTime = currTimeStamp;

		boolean isUploadOverdue = false;
		long lastSuccessfulUploadTime = EgMgrUpload.lastSuccessfulUploadTime;

		// Uploads count as overdue after 15 minutes (900000 ms) without a successful one.
		if (currTimeStamp - lastSuccessfulUploadTime > 15 * 60 * 1000) {
			isUploadOverdue = true;
		}

		if (isFirstTime || isUploadOverdue) {

			if (parent != null) {
				parent.getHttpFileFromMgr(parent.configInfo
						.getTestsFile(parent.remote),
						parent.configInfo.getTestsFile(parent.local));
				parent.getHttpFileFromMgr(parent.configInfo
						.getServicesFile(parent.remote),
						parent.configInfo.getServicesFile(parent.local));
				parent.getHttpFileFromMgr(parent.configInfo
						.getApmFile(parent.remote), parent.configInfo
						.getApmFile(parent.local));
				parent.getHttpFileFromMgr(parent.configInfo
						.getContrzedAppsFile(parent.remote),
						parent.configInfo.getContrzedAppsFile(parent.local));
			}

			// Cleared even when parent is null, so later calls download only when uploads are
			// overdue.
			isFirstTime = false;
		}

		writeAgentTestsIni();

	}

	/**
	 * Download Discoverinfo from Manager
	 */
	public ArrayList downloadRemoteDiscoverInfo() {
		ArrayList finalDataFromMgr = new ArrayList();
		HttpURLConnection uc = null;
		URL url = null;

		HashMap eachRecordMap = new HashMap();
		String ipAddress = "";

		String strAgentNick = new IniFile(EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_nick.ini").getValue(
				"NICKNAME",
				"Nick");

		// Enterprise mode sends every nick token, every agent IP and the host name as one
		// comma-separated list; other modes send a single identifier.
		if (EgMainAgent.mgrModel.equalsIgnoreCase("enterprise")) {

			if (strAgentNick != null && strAgentNick.length() > 0) {
				StringTokenizer nickTokens = new StringTokenizer(strAgentNick,
						":");
				while (nickTokens.hasMoreTokens()) {
					String data = nickTokens.nextToken();
					ipAddress += data + ",";
				}
			}

			for (int i = 0; i < EgMainAgent.ipAddresses.length; i++) {
				String ip = EgMainAgent.ipAddresses[i];
				ipAddress += ip + ",";
			}
			String hostName = this.hostName;
			// Host names are cut to their first 32 characters before being sent.
			if(hostName.length() > 32){
				hostName = hostName.substring(0,32);
			}
			ipAddress += hostName;
			
		} else {

			if (strAgentNick == null || strAgentNick.length() <= 0) {
				// Without a nick, the manager IP is used only if it is one of this agent's own
				// addresses; otherwise the host name is sent.
				if (Arrays.asList(EgMainAgent.ipAddresses)
						.contains(EgMainAgent.mgrIp)) {
					ipAddress = EgMainAgent.mgrIp;
				} else {
					String hostName = this.hostName;
					if(hostName.length() > 32){
						hostName = hostName.substring(0,32);
					}
					ipAddress = hostName;
				}
			} else {
				int index = strAgentNick.indexOf(":");
				if (index > -1) {
					// With a nick, only the part before the first colon is sent.
					ipAddress = strAgentNick.substring(0, index);
				} else {
					ipAddress = strAgentNick;
				}
			}

		}
		eachRecordMap.put("remoteAgent", ipAddress);
		eachRecordMap.put("remoteDiscAlone", "yes");
		EgManagerInfo manager = AgentClusterHelper.getInstance()
				.getManagerToUpload();
		// With no clustered manager to upload to, the URL is built from this agent's configured
		// manager IP and port.
		if (manager == null) {
			try {
				url = new URL((EgInstallInfo.urlPrefix + "//" + thisMgrIp + ":"
						+ thisMgrPort + "/final/servlet/com.eg.RemoteDiscoveryInfoDownload"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
				System.out
						.println("Exception Occured in AgentDiscovery.downloadDiscoverInfo() in creating URL:"
								+ e);
			}
		} else {
			String mgrIpPort = manager.getURL();
			try {
				url = new URL(mgrIpPort + "com.eg.RemoteDiscoveryInfoDownload");
			} catch (MalformedURLException e) {
				e.printStackTrace();
				System.out
						.println("Exception Occured in AgentDiscovery.downloadDiscoverInfo() in creating URL:"
								+ e);
			}
		}
		try {
			// If URL creation failed, url is still null at this point.
			uc = getConnection(url);
			if (uc == null) {
				System.out.println(new Date()
						+ " [AgentDiscovery] downloadRemoteDiscoverInfo uc is null so return ");
				return finalDataFromMgr;
			}
			ArrayList data = new ArrayList();
			data.add(eachRecordMap);
			ConnectionThread ct = new ConnectionThread(uc, true, null, false,
					(ArrayList) null, data, true);
			boolean isTimedOut = checkForTimeout(ct);
			if (isTimedOut) {
				// Data is taken only when the request finished with HTTP 200; otherwise an empty
				// list is returned.
				if (ct.done && ct.code == HttpURLConnection.HTTP_OK) {
					finalDataFromMgr = (ArrayList) ct.data;
				} 
			}
			
			ArrayList tempdataFromMgr = null;
			HashMap mgrfileDataMap = null;
			Object objTemp = null;
			
			if(finalDataFromMgr != null && finalDataFromMgr.size() > 0){
				objTemp = finalDataFromMgr.get(0);
			}
			if(objTemp instanceof ArrayList){
				tempdataFromMgr = (ArrayList) objTemp;
				// A reply is used only when its first element is a list holding exactly one map;
				// any other size yields an empty result.
				if(tempdataFromMgr.size()==1){
					mgrfileDataMap = (HashMap)tempdataFromMgr.get(0);
					finalDataFromMgr = writeAlDiscIniAndGetNewChanges(mgrfileDataMap , ipAddress);
				}else
				{
					finalDataFromMgr = new ArrayList();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception Manager could not be contacted..."
					+ e.toString());
		}
		return finalDataFromMgr;
	}

	public void callRemoteAgentDiscovery(boolean testAutomatically) {
		callRemoteAgentDiscovery(new ArrayList(), testAutomatically);
	}
}
