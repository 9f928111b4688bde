package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgDateInfo;
import com.eg.AgentDiscoveryHelper;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.eg.IniFile2;
import com.egurkha.util.EgUtilities;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class AgentDiscovery extends Thread{
	private static EgMainAgent parent = null;
    private static Hashtable ipHostTable = new Hashtable();
    private static Hashtable  removedipHostTable = new Hashtable();
    private static ArrayList removedList = new ArrayList();
    Hashtable mappintDetailsTable = new Hashtable();
    String remoteAgent4Mgr = "";
    String hostName = "";
    String sep = System.getProperty("file.separator");
	String osName = null;	
	/**
	 * Opens a POST connection with output and input enabled and caching off, through the HTTP
	 * proxy when one is configured. On any failure it returns null.
	 */
	private HttpURLConnection getConnection(URL url) {
		HttpURLConnection con = null;
		try {

			if (EgMainAgent.isProxySet ) {
				int proxyPortInt = 0;
				try{
					if(EgMainAgent.proxyPort != null) {
						// A missing or unparsable proxy port becomes 0.
						proxyPortInt = Integer.parseInt(EgMainAgent.proxyPort.trim());
					}
				}catch(Exception e) {
					proxyPortInt = 0;
				}
				InetSocketAddress addr = new InetSocketAddress(EgMainAgent.proxyHost, proxyPortInt);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
				con = (HttpURLConnection) url.openConnection(proxy);
			} else {
				con = (HttpURLConnection) url.openConnection();
			}
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type",	"application/octet-stream");
			// The declared length is 0. The body is written later by ConnectionThread.
			con.setRequestProperty("Content-length", "" + 0);
		} catch (Exception e) {
			con = null;
			System.out
					.println("Exception occured while getting HTTP connection for the URL :"
							+ url);
			e.printStackTrace();
		}
		return con;
	}
	String thisMgrIp, thisMgrPort;
	private boolean uploadTopoDiscoveryData(ArrayList servers) {
		URL url = null;
		int responseCode = 0;
		try {
			thisMgrIp =  EgMainAgent.mgrIp;
			thisMgrPort =  EgMainAgent.port;
			// If the URL is malformed, url stays null. getConnection then fails inside its own try
			// and returns null, so the method returns false.
			url = new URL((EgInstallInfo.urlPrefix + "//" +thisMgrIp + ":" + thisMgrPort + "/final/servlet/com.eg.TopologyDiscoveryServlet"));     
		} catch (MalformedURLException e) {
			e.printStackTrace();
			System.out.println("Exception Occured in AgentDiscovery.uploadTopoDiscoveryData() in creating URL:" + e);
		}
		boolean status = false;
		boolean success = true;
		try{
			HttpURLConnection con = getConnection(url);
			if (con == null) {
				return false;
			} else {
				// The payload order is servers, IP-to-host table, removed list, then the UID
				// string. The receiving servlet reads it by position, so do not reorder it.
				ArrayList traceData = new ArrayList();
				traceData.add(servers);
				traceData.add(ipHostTable);
				// removedList may have been set to null elsewhere. The upload payload always sends
				// a list in the third slot.
				if(removedList ==null){
					removedList = new ArrayList();
				}
				traceData.add(removedList);
				traceData.add("UID=" + EgMainAgent.uaid);
				ConnectionThread upload = new ConnectionThread(con, true, null,false, (ArrayList) null, traceData,success);
				if (checkForTimeout(upload)) {
					responseCode = upload.code;
				}
				// Status is true whenever a connection was obtained, even if the upload timed out
				// or the response code was not checked.
				status = true;
			}

		} catch (Exception e) {
			System.out.println("Manager could not be contacted...");
			status = false;
		}
		return status;
		
	}
	/**
	 * Writes each entry under DEPENDENCY_PREVIOUS in eg_topoTemp.ini, then clears the caller's
	 * table. A null or empty table does nothing.
	 */
	public void updateEgTopoTempIni(Hashtable unProcessedObjs){
		try{
			if(unProcessedObjs != null && unProcessedObjs.size()>0){
				IniFile2 lastDiscoveryInfo = new IniFile2(EgInstallInfo.getInstallDir() + "/agent" + "/logs" + "/eg_topoTemp.ini", true);
				for (Iterator iterator = unProcessedObjs.keySet().iterator(); iterator.hasNext();) {
					String objName = (String) iterator.next();
					lastDiscoveryInfo.setValue("DEPENDENCY_PREVIOUS", objName, (String) unProcessedObjs.get(objName));
				}
				lastDiscoveryInfo.saveFile();
				unProcessedObjs.clear();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Each node entry must look like "id#name:ip:x": exactly two '#' tokens, and then exactly
	 * three ':' tokens. Entries of any other shape are skipped. IPs that are already mapped are
	 * not looked up again.
	 */
	public void updateIpHostTableForGroup(ArrayList nodeList){
		boolean is_msp = false;
		if (EgMainAgent.mgrModel.equalsIgnoreCase("msp")) {
			is_msp = true;
		}
		      if(nodeList != null && nodeList.size() != 0){
		    	  String node = null;
		    	  StringTokenizer token = null;
		    	  String ip = null;
		    	  for (int i = 0; i < nodeList.size();i++){
		    		 node = (String) nodeList.get(i);
		    		 token = new StringTokenizer(node,"#");
		    		 String withOutId = null;
		    		 ip = null;
		    		 if (token != null && token.countTokens() == 2) {
		    			 String id = token.nextToken();
		    			 withOutId = token.nextToken();
		    		 }
		    		 if (withOutId != null) {
		    			 token = new StringTokenizer(withOutId,":");
		 				if (token.countTokens() == 3) {
		 					String objName = token.nextToken();
		 					ip = token.nextToken();
		 				}
		    		 }
		    		 if (ip != null ) {
		    			 if(!ipHostTable.containsKey(ip) ){
		    				 // Host names already known from the helper's table are used before
		    				 // falling back to a DNS reverse lookup.
		    				 Hashtable hasAgentIpHostTable = AgentDiscoveryHelper.getIpHostTable();
		    				 if(hasAgentIpHostTable != null && hasAgentIpHostTable.containsKey(ip)){
		    					 String hostNameStr=(String) hasAgentIpHostTable.get(ip);
		    					if(hostNameStr != null){
		    						ipHostTable.put(ip,hostNameStr);
		    					}
		    				 } else {
		    					 try {
									InetAddress inetAddr = InetAddress.getByName(ip);
									String hostName = inetAddr.getHostName();
									// In the msp model only a real host name is stored. A lookup
									// that returns the IP itself, or a failed lookup, leaves the
									// IP unmapped instead of mapping it to itself.
									if(!is_msp){
										ipHostTable.put(ip, hostName);
									} else if (!IPV6Helper.validateIPV4(hostName) && !IPV6Helper.validateIPV6(hostName)){
										ipHostTable.put(ip, hostName);
									}
								} catch (Exception e) {
									System.out.println(" Cannot get the Host name of the IpAddress :" + ip);	
									if(!is_msp){
										ipHostTable.put(ip,ip);
									}
									e.printStackTrace();
								}
		    				 }
		    			 }
		    		 }
		    	  }
		      }
    }

    /**
     * Maps osName to a server-type label. Null or unrecognised values give "Windows_server".
     */
    public String getOperatingSytem(){
    	String mgrType = "";
        if (osName == null) {
            return "Windows_server";
        } else if (osName.startsWith("win") || osName.startsWith("microsoft") || osName.indexOf("win") > 0) {
            mgrType = "Windows_server";
        } 
		// This check runs even after the Windows branch above has matched, and its final else
		// resets the result to Windows. A later match here overrides the earlier one. Matching is
		// case-sensitive except for the equalsIgnoreCase calls, so osName is expected in lower
		// case.
		if (osName.equalsIgnoreCase("linux") || osName.startsWith("rhel") || osName.startsWith("oes") || osName.startsWith("otherlinux") ||
        		osName.startsWith("redhat") || osName.startsWith("freebsd") || osName.startsWith("suse") || osName.startsWith("ubuntu") || osName.startsWith("centos")) {
        	mgrType = "Linux_server";
        }else if (osName.equalsIgnoreCase("hp-ux")) {
                mgrType = "HPUX_server";
        }
        else if (osName.equalsIgnoreCase("aix") || (osName.indexOf("aix") > -1) || osName.startsWith("vio") || (osName.indexOf("vio") > -1)) {
                mgrType = "AIX_server";
        }
        else if (osName.equalsIgnoreCase("sunos") || (osName.indexOf("sun") >= 0) || (osName.indexOf("solaris") >= 0)) {
        	mgrType = "Solaris_server";
        }else{
        	mgrType = "Windows_server";
        }
        return mgrType;
    }
    
 
	
	/**
	 * Scans lines read from /proc/net/route and returns the dotted-decimal gateway. Blank lines
	 * and the header (a line containing "Iface" or "Gateway") are skipped.
	 */
	public String getGateWayIpFromAlterComm(ArrayList routeFileValues) {
		String gateway = "0.0.0.0";
		try {
			int routeSize = routeFileValues.size();
			String str = null;
			for (int i = 0; i < routeSize ; i++ ){
				str = (String) routeFileValues.get(i);
				if (str == null || str.trim().length() == 0) {
					continue;
				}
				str = str.trim();
				if (str.indexOf("Iface") >= 0 || str.indexOf("Gateway") >= 0){
					continue;
				}
				StringTokenizer tokens = new StringTokenizer(str);
				// Only rows with at least 11 whitespace-separated fields count as route rows. The
				// third field is the hex gateway; the first two are skipped.
				if (tokens.countTokens() >= 11){
					tokens.nextToken();
					tokens.nextToken();
					String tempGatwayIp = tokens.nextToken();
					if (tempGatwayIp != null && tempGatwayIp.trim().length() != 0){
						tempGatwayIp = getIpAddressToDecForm(tempGatwayIp.trim());
						if (!tempGatwayIp.equalsIgnoreCase("0.0.0.0")) {
							gateway = tempGatwayIp;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gateway;
	}
	// Converts a little-endian hex address (as in /proc/net/route) to dotted decimal form
	private String getIpAddressToDecForm(String hex)	{
		String tempIp = "0.0.0.0";
		try {
			long adr, b0, b1, b2, b3;
			adr = Long.parseLong(hex, 16);
			// The shift leaves bits above 32 in b0. They never reach the result, because each
			// octet printed below is masked with 0xFF.
			b0 = (adr) << 24;
			b1 = (adr << 8) & 0x00FF0000;
			b2 = (adr >> 8) & 0x0000FF00;
			b3 = (adr) >>> 24;
			adr = b0 | b1 | b2 | b3;
			System.out.println("[adr] :" + adr);
			tempIp = ((adr >> 24) & 0xFF) + "." + ((adr >> 16) & 0xFF) + "."
					+ ((adr >> 8) & 0xFF) + "." + (adr & 0xFF);
		} catch (Exception e) {
			tempIp = "0.0.0.0";
			e.printStackTrace();
		}
		return tempIp;
	}
	// For pickup default gateway ip from netstat -rn command
	public String getValidGatewayIp() {
		String commandStr = "netstat -rn";
		String Validip = "";
		if (osName.indexOf("linux") >= 0){			
			EgUtilities util = EgUtilities.createInstance();
			// When netstat is not available on Linux, the route file is parsed instead. If that
			// gives nothing usable, the code still falls through to netstat.
			if(!EgMainAgent.isNetStatExistsOnLinux){
				ArrayList routefilelineArray  = util.getExecOutputLines("cat /proc/net/route"); 
				if(routefilelineArray != null && routefilelineArray.size() >= 2){
					// The exec helper's result holds the output lines as a list in element 0. At
					// least two elements are required before that list is used.
					ArrayList tempArray = (ArrayList)routefilelineArray.get(0);
					if(tempArray != null && tempArray.size() > 0){
						return getGateWayIpFromAlterComm(tempArray);
					}
				}
			}
			ArrayList values = util.getCommandOutputLines(commandStr);			
			if(values != null && values.size() >0){
				int start = 0;
				int last = 0;
				boolean headerString = false;
				int valueSize = values.size();
				String tempIp = null;
				for (int i=0;i<valueSize; i++){
					String tempStr = (String)values.get(i);
					if(tempStr == null){
						continue;
					}
					if(tempStr.indexOf("Gateway") >=0){
						// The gateway column spans from the "Gateway" header to just before
						// "Genmask". Each later row is cut at those same offsets.
						start = tempStr.indexOf("Gateway");
						last = tempStr.indexOf("Genmask");
						headerString = true;
						continue;
					}
					if(headerString){
						// This assumes every data row is long enough to reach last-1 and that
						// "Genmask" was in the header. Otherwise substring throws, and nothing
						// here catches it.
						tempIp = tempStr.substring(start, last-1).trim();
						if(tempIp == null || tempIp.length() ==0){
							continue;
						}
						if(!tempIp.trim().equalsIgnoreCase("0.0.0.0")){
							Validip = tempIp;
						}
					}
				}
			}
		}
		return Validip;
	}
	  /**
	   * Reads eg_agentAutoDelete.ini. Lines of the form key=serverKey,ip,hostname,extra with at
	   * least four comma tokens are rebuilt from their first four tokens. As a side effect,
	   * removedipHostTable is filled.
	   */
	  public ArrayList getRemovedList(){
		  ArrayList removList = new ArrayList();
		  IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/"+"agent"+"/logs"+"/eg_agentAutoDelete.ini", true);
		  String[] removedLines =iniFile.getLinesUnderSubject("Removed_Servers");
		  String line=null;
		  String removeObjName=null;
		  StringTokenizer token=null;
		  if(removedLines != null && removedLines.length > 0){
		  for(int i=0;i<removedLines.length;i++){
			  line=removedLines[i];
			  if(line != null && line.indexOf("=") > 0){
			  removeObjName=line.substring(line.indexOf("=") + 1);
			  token = new StringTokenizer(removeObjName,",");
			  if(token.countTokens() >= 4){
			  String serverKey =token.nextToken();
			  String ip = token.nextToken();
			  String hostname =token.nextToken();  
			  String extraInfo =token.nextToken();
			  // When the stored host name equals the IP, a real name is looked up: from
			  // ipHostTable if it is present there, otherwise by reverse DNS. If both fail, the IP
			  // is used.
			  if(ip.equalsIgnoreCase(hostname)){
				  
				  // A non-IPv4 value equal to the IP, such as an IPv6 address, is stored as it is
				  // without a lookup.
				  if (!IPV6Helper.validateIPV4(hostname)){
					  removedipHostTable.put(ip, hostname);
				  }else {
					if( ipHostTable != null && !ipHostTable.containsKey(ip)){
						  try {
							InetAddress inetAddr = InetAddress.getByName(ip);
							String hostnameStr = inetAddr.getHostName();
							  removedipHostTable.put(ip, hostnameStr);
						} catch (Exception e) {
							System.out.println(" Cannot get the Host name of the srvIp :" + ip);	

							removedipHostTable.put(ip, ip);
							e.printStackTrace();
						}
					}else{
						
						if( ipHostTable.containsKey(ip)){
							String hostnameStr=(String) ipHostTable.get(ip);
							removedipHostTable.put(ip, hostnameStr);
						} else {
							removedipHostTable.put(ip, ip);
						}
					}
				}				  
			  }else{
				  removedipHostTable.put(ip, hostname);	
			  }	  
			  removList.add(serverKey+","+ip+","+hostname+","+extraInfo);
		  }
		  }
		  }
		  }	  
		  return removList;
	  }
	/**
	 * Groups the subjects of eg_almapping.ini by prefix, such as "vcenter#" or "hmc#". Each group
	 * is stored only if it is non-empty. "RemoteAgent" is always put, even when the file has no
	 * subjects.
	 */
	private void updateMappingDetailsTable() {
		mappintDetailsTable.put("RemoteAgent", remoteAgent4Mgr);
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/"+"agent"+"/logs"+"/eg_almapping.ini");
		String[] subjects = iniFile.getSubjects();
		String line =null, vcKey = null, hmcKey = null, rhvKey = null, nutanixKey = null,ctxxenKey = null, ovmKey = null,netscalarKey = null;
		Hashtable vcTable = null,hmcTable = null, rhvTable =  null,nutanixTable = null, ctxxenpoolTable = null,ovmTable = null, netscalarTable = null;
		if(subjects != null){
			vcTable = new Hashtable();
			hmcTable = new Hashtable();
			rhvTable = new Hashtable();
			nutanixTable = new Hashtable();
			ctxxenpoolTable = new Hashtable();
			ovmTable = new Hashtable();
			netscalarTable = new Hashtable();
		   for(int i=0 ; i< subjects.length; i++){
			   line = subjects[i];
			   if(line.startsWith("vcenter#")){
				   vcKey = line;
				   vcTable.put(vcKey,iniFile.getLinesUnderSubject(vcKey));
			   }
			   else if(line.startsWith("hmc#")){
				   hmcKey = line;
				   hmcTable.put(hmcKey,iniFile.getLinesUnderSubject(hmcKey));
			   }
			   else if(line.startsWith("rhev#")){
				   rhvKey = line;
				   rhvTable.put(rhvKey,iniFile.getLinesUnderSubject(rhvKey));
			   }
			   else if(line.startsWith("nutanix#")){
				   nutanixKey = line;
				   nutanixTable.put(nutanixKey,iniFile.getLinesUnderSubject(nutanixKey));
			   }
			   else if(line.startsWith("ctxxenpool#")){
				   ctxxenKey = line;
				   ctxxenpoolTable.put(ctxxenKey,iniFile.getLinesUnderSubject(ctxxenKey));
			   }
			   else if(line.startsWith("oraclevm#")){
				   ovmKey = line;
				   ovmTable.put(ovmKey,iniFile.getLinesUnderSubject(ovmKey));
			   }
			   else if(line.startsWith("netscaler#")){
				   netscalarKey = line;
				   netscalarTable.put(netscalarKey,iniFile.getLinesUnderSubject(netscalarKey));
			   }
		   }
		   if(vcTable.size()>0){
			   mappintDetailsTable.put("vc", vcTable);
		   }
		   if(hmcTable.size()>0){
			   mappintDetailsTable.put("hmc", hmcTable);
		   }
		   if(rhvTable.size()>0){
			   mappintDetailsTable.put("rhev", rhvTable);
		   }
		   if(nutanixTable.size()>0){
			   mappintDetailsTable.put("nutanix", nutanixTable);
		   }
		   if(ctxxenpoolTable.size()>0){
			   mappintDetailsTable.put("ctxxenpool", ctxxenpoolTable);
		   }
		   if(ovmTable.size()>0){
			   mappintDetailsTable.put("oraclevm", ovmTable);
		   }
		   if(netscalarTable.size()>0){
			   mappintDetailsTable.put("netscaler", netscalarTable);
		   }
		}
   }
	/**
	 * Splits on the whole delimiter string, keeping empty fields. For example, "a,,b" with ","
	 * gives [a, "", b]. A null or empty input returns null, not an empty list.
	 */
	public ArrayList egTokenizer(String egEnvStr, String delim) {
		if (egEnvStr == null || egEnvStr.length() == 0){
			return null;
		}
		ArrayList list = new ArrayList();
		String str = null;
		int pos = -1;
		int delLength = delim.length();
		int pos0 = 0;
		pos = egEnvStr.indexOf(delim);
		while (pos >= 0) {
			str = egEnvStr.substring(pos0, pos);
			list.add(str);
			pos0 = pos + delLength;
			pos = egEnvStr.indexOf(delim, pos0);
		}
		str = egEnvStr.substring(pos0);
		list.add(str);
		return list;
	}	
	private void updateMappingIni(String section, String key, String value){
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/"+"agent"+"/logs"+"/eg_almapping.ini",true);
		iniFile.setValue(section, key, value);
		iniFile.saveFile();	
	}
	 /**
	  * Falls back to the IP itself when no host name is known.
	  */
	 private String getHostName( String ipAddr){
 			String hostName = EgInstallInfo.getHostName(ipAddr);
 			if(hostName == null || hostName.length() == 0){
 				hostName = ipAddr;
 			}
		return hostName;
 	}
	 /**
	  * Same lookup rules as for group nodes, applied to a single IP. The table is created here if
	  * it is null.
	  */
	 public void updateIPHostable(String targetIp){
		 boolean is_msp = false;
		if (EgMainAgent.mgrModel.equalsIgnoreCase("msp")) {
			is_msp = true;
		}
		 if(ipHostTable == null){
			 ipHostTable = new Hashtable();
		 }
		   if(!ipHostTable.containsKey(targetIp) ){
			 try {
				InetAddress inetAddr = InetAddress.getByName(targetIp);
				String hostName = inetAddr.getHostName();
				if(!is_msp){
					ipHostTable.put(targetIp, hostName);
				}else if (!IPV6Helper.validateIPV4(hostName) && !IPV6Helper.validateIPV6(hostName)){
					ipHostTable.put(targetIp, hostName);
				}
			} catch (Exception e) {
				System.out.println(" Cannot get the Host name of the IpAddress :" + targetIp);
				if(!is_msp){
					ipHostTable.put(targetIp,targetIp);
				}
				e.printStackTrace();
			}
			  
		   }
	  }    
    /**
     * Synchronized so that concurrent writers do not interleave lines or race on the rollover.
     */
    public synchronized void writeToDiscoveryDebugLog(String str) {
            String egane;
            egane = new EgDateInfo().egetDate(false);
            // At 5 MB the log is renamed to .1, which replaces any earlier roll. Writing then
            // continues in a fresh file.
            int rollOverSize = 5 * 1024 * 1024;
            String vcDebugLog = EgInstallInfo.getInstallDir() + sep + "agent" + sep + "logs" + sep + "AgentDiscoveryLog"+ ".log";
            File fil = new File(vcDebugLog);
            if(fil.exists()) {
                    long sz = fil.length();
                    if(sz >= rollOverSize) {
                            EgInstallInfo.fileRename(vcDebugLog, vcDebugLog + ".1");
                    }
            }
            PrintWriter pw = null;
            try {
                    pw = new PrintWriter(new FileWriter(vcDebugLog,true));
            }
            catch(Exception e) {
                    System.err.println("writeToVmGetInfoDebugLog: Cannot open log file " );
                    return;
            }
            pw.println(egane + " : " + str);
            pw.close();
    }
	
	/**
	 * Copies each offload socket setting from agentIni into inifile. The default is used only when
	 * getValue throws, so a null returned by getValue is copied as it is.
	 * BTMDiscoveryShortSleepTime comes from AGENT_SETTINGS; all the others come from
	 * AGENT_SOCKET_SETTINGS.
	 */
	private IniFile readOffloadSocketSettings(IniFile inifile, IniFile agentIni )  {
		String socketSettings = "AGENT_SOCKET_SETTINGS", agentSettings = "AGENT_SETTINGS";
		String serverSocketIP = "AgentServerSocketIP", serverSocketPortNo = "AgentServerSocketPortNo", 
			serverSocketPortOrder = "AgentServerSocketPortOrder", agentOffloadQueueSize = "AgentOffloadQueueSize",
			agentOffloadWorkers = "AgentOffloadWorkers", bindBTMOffloadPortToLocalhostOnly = "BindBTMOffloadPortToLocalhostOnly",
			openBTMOffloadPortInAgent = "OpenBTMOffloadPortInAgent", checkUpdatesForOpenBTMOffloadPortInAgent = "CheckUpdatesForOpenBTMOffloadPortInAgent",
			btmDiscoveryShortSleepTime = "BTMDiscoveryShortSleepTime"; 
		String defaultServerSocketIP = "localhost", defaultServerSocketPortNo = "13700",
			defaultServerSocketPortOrder = "11700,12700,13700,14700,15700,16700,17700,18700,19700,20700",
			defaultNodeJSPortNo = "23700",
			defaultNodeJSPortOrder = "21700,22700,23700,24700,25700,26700,27700,28700,29700,30700",
			defaultAgentOffloadQueueSize = "100000",
			defaultAgentOffloadWorkers = "5", defaultBindBTMOffloadPortToLocalhostOnly = "true", defaultOpenBTMOffloadPortInAgent = "false",
			defaultCheckUpdatesForOpenBTMOffloadPortInAgent = "15", defaultBTMDiscoveryShortSleepTime = "60";
		
		String serverSocketIPStr = defaultServerSocketIP;
		try{
			serverSocketIPStr = agentIni.getValue(socketSettings, serverSocketIP);
		}catch(Exception ex){
			serverSocketIPStr = defaultServerSocketIP;
		}
		inifile.setValue(socketSettings, serverSocketIP, serverSocketIPStr);
		String serverSocketPortNoStr = defaultServerSocketPortNo;
		try{
			serverSocketPortNoStr = agentIni.getValue(socketSettings, serverSocketPortNo);
		}catch(Exception ex){
			serverSocketPortNoStr = defaultServerSocketPortNo;
		}
		inifile.setValue(socketSettings, serverSocketPortNo, serverSocketPortNoStr);
		String serverSocketPortOrderStr = defaultServerSocketPortOrder;
		try{
			serverSocketPortOrderStr = agentIni.getValue(socketSettings, serverSocketPortOrder);
		}catch(Exception ex){
			serverSocketPortOrderStr = defaultServerSocketPortOrder;
		}
		inifile.setValue(socketSettings, serverSocketPortOrder, serverSocketPortOrderStr);
		String nodeJSAgentServerSocketPortNoStr = defaultNodeJSPortNo;
		try{
			nodeJSAgentServerSocketPortNoStr = agentIni.getValue(socketSettings, "NodeJSAgentServerSocketPortNo");
		}catch(Exception ex){
			nodeJSAgentServerSocketPortNoStr = defaultNodeJSPortNo;
		}
		inifile.setValue(socketSettings,"NodeJSAgentServerSocketPortNo", nodeJSAgentServerSocketPortNoStr);
		String nodeJSAgentServerSocketPortOrderStr = defaultNodeJSPortOrder;
		try{
			nodeJSAgentServerSocketPortOrderStr = agentIni.getValue(socketSettings, "NodeJSAgentServerSocketPortOrder");
		}catch(Exception ex){
			nodeJSAgentServerSocketPortOrderStr = defaultNodeJSPortOrder;
		}
		inifile.setValue(socketSettings,"NodeJSAgentServerSocketPortOrder", nodeJSAgentServerSocketPortOrderStr);
		
		String agentOffloadQueueSizeStr = defaultAgentOffloadQueueSize;
		try{
			agentOffloadQueueSizeStr = agentIni.getValue(socketSettings, agentOffloadQueueSize);
		}catch(Exception ex){
			agentOffloadQueueSizeStr = defaultAgentOffloadQueueSize;
		}
		inifile.setValue(socketSettings, agentOffloadQueueSize, agentOffloadQueueSizeStr);
		String agentOffloadWorkersStr = defaultAgentOffloadWorkers;
		try{
			agentOffloadWorkersStr = agentIni.getValue(socketSettings, agentOffloadWorkers);
		}catch(Exception ex){
			agentOffloadWorkersStr = defaultAgentOffloadWorkers;
		}
		inifile.setValue(socketSettings, agentOffloadWorkers, agentOffloadWorkersStr);
		String bindBTMOffloadPortToLocalhostOnlyStr = defaultBindBTMOffloadPortToLocalhostOnly;
		try{
			bindBTMOffloadPortToLocalhostOnlyStr = agentIni.getValue(socketSettings, bindBTMOffloadPortToLocalhostOnly);
		}catch(Exception ex){
			bindBTMOffloadPortToLocalhostOnlyStr = defaultBindBTMOffloadPortToLocalhostOnly;
		}
		inifile.setValue(socketSettings, bindBTMOffloadPortToLocalhostOnly, bindBTMOffloadPortToLocalhostOnlyStr);
		
		String openBTMOffloadPortInAgentStr = defaultOpenBTMOffloadPortInAgent;
		try{
			openBTMOffloadPortInAgentStr = agentIni.getValue(socketSettings, openBTMOffloadPortInAgent);
		}catch(Exception ex){
			openBTMOffloadPortInAgentStr = defaultOpenBTMOffloadPortInAgent;
		}
		inifile.setValue(socketSettings, openBTMOffloadPortInAgent, openBTMOffloadPortInAgentStr);
		String checkUpdatesForOpenBTMOffloadPortInAgentStr = defaultCheckUpdatesForOpenBTMOffloadPortInAgent;
		try{
			checkUpdatesForOpenBTMOffloadPortInAgentStr = agentIni.getValue(socketSettings, checkUpdatesForOpenBTMOffloadPortInAgent);
		}catch(Exception ex){
			checkUpdatesForOpenBTMOffloadPortInAgentStr = defaultCheckUpdatesForOpenBTMOffloadPortInAgent;
		}
		inifile.setValue(socketSettings, checkUpdatesForOpenBTMOffloadPortInAgent, checkUpdatesForOpenBTMOffloadPortInAgentStr);
		String btmDiscoveryShortSleepTimeStr = defaultBTMDiscoveryShortSleepTime;
		try{
			btmDiscoveryShortSleepTimeStr = agentIni.getValue(agentSettings, btmDiscoveryShortSleepTime);
		}catch(Exception ex){
			btmDiscoveryShortSleepTimeStr = defaultBTMDiscoveryShortSleepTime;
		}
		inifile.setValue(agentSettings, btmDiscoveryShortSleepTime, btmDiscoveryShortSleepTimeStr);
		return inifile;
	}

}
