package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.AgentDiscoveryHelper;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.eg.PortDiscovery;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class AgentDiscovery extends Thread {

    Hashtable mappintDetailsTable    = new Hashtable();
    private static Hashtable ipHostTable    = new Hashtable();

    int responseCode;

    String remoteAgent4Mgr = "";
    String hostName = "";

    /**
     * @param newList entries of the form key=token; when empty, the agentless discovery ini is read instead
     * @param flag when false, the discovery data is uploaded afterwards
     */
    public void callRemoteAgentDiscovery(ArrayList newList,boolean flag) {
        remoteAgent4Mgr = getRemoteAgentIp();
		IniFile agentlessiniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentlessdisc.ini");
		/*
		* keyValues will contain the %TOKEN keys like vcenter#192.168.2.112.
		* each Token value will be maintained in keyTokenValues list.
		*/
		List keyValues 		  	= new ArrayList();
		List keyTokenValues 	= new ArrayList();
		if(newList != null && newList.size() > 0) {
		    assignNickNameForIps();
	        for(int i=0;i<newList.size();i++){
	            String value = newList.get(i).toString();
	            int j = value.indexOf("=");
	            if(j >= 0) {
	                String key   = value.substring(0, j);
	                String token = value.substring(j+1);
	                keyValues.add(key);
	                keyTokenValues.add(token);
	            }
	        }
		} else {
			String s_subject[] = agentlessiniFile.getSubjects();
			if (s_subject != null && s_subject.length > 0) {
				for (int i = 0, Len = s_subject.length; i < Len; i++) {
					String[] keys = agentlessiniFile.getVariables(s_subject[i]);
					if (keys != null && keys.length > 0) {
						ArrayList idsList = new ArrayList(Arrays.asList(keys));
						if (idsList != null && idsList.size() > 0) {
							keyValues.addAll(idsList);
						}
					}
					Vector keyTokens = agentlessiniFile.getAllValues(s_subject[i]);
					if (keyTokens != null && keyTokens.size() > 0) {
						keyTokenValues.addAll(keyTokens);
					}
				}
			}
		}
		eGAgentVCDiscovery vcdis	 = null;
		pSeriesDiscovery psdis       = null;
		RHEVHypervisorDiscovery rhevdiscovery = null;
		NutanixDiscovery nutanixDiscover = null;
		OracleVMDiscovery orcldis	= null;
		NetScalerDiscovery nsdis	= null;
		
		Hashtable hash =  new Hashtable();
		if(keyValues != null){
			int numofKeys = keyValues.size();
			for(int i=0; i<numofKeys ; i++ ){
				String keyid = keyValues.get(i).toString();
				// keyTokenValues is read by the same index as keyValues, so both lists must stay
				// aligned; an ini subject whose variable and value counts differ shifts every
				// later token onto the wrong key, and a shorter token list throws
				// IndexOutOfBoundsException here.
				String tokenid = keyTokenValues.get(i).toString();
				ArrayList tokenList = egTokenizer(tokenid, "~#~");
				
				// The first "~#~" field is an enable flag: an entry whose first field is "no" is
				// skipped whatever its key prefix.
				if((tokenList.get(0).toString().equalsIgnoreCase("no"))){
					continue;
				}

				if ( keyid.startsWith("vcenter#") ){

					if ( vcdis == null ) {
	    				vcdis = new eGAgentVCDiscovery();
					}
					String vcIP   = keyid.substring(keyid.indexOf("#")+1);
                    // Tokens 1 to 4 are user, encrypted password, port and the SSL flag; a token
                    // string with fewer than five fields throws IndexOutOfBoundsException and ends
                    // the whole loop.
                    String vcUser = tokenList.get(1).toString();
                    String vcpasswd=tokenList.get(2).toString();
                    String port = tokenList.get(3).toString();
                    String hscap= tokenList.get(4).toString();
                    // The scheme carries a leading space, and the URL built below also ends with a
                    // space after "/sdk/vimService".
                    String protocol = " http://";
                    if(hscap.equalsIgnoreCase("yes") || hscap.equalsIgnoreCase("true")){
                    	protocol = " https://";
                    }
	                ArrayList hsList = vcdis.getHSInfo(protocol+vcIP+":"+port+"/sdk/vimService ", vcUser, EgCrypt.decrypt(vcpasswd));
					System.out.println("AgentDiscovery vc Disc result: "+hsList);
	                if ( hsList != null ) {
	                    int size = hsList.size();
	                    PortDiscovery pd = new PortDiscovery();
						for ( int k = 0; k < size; k++ ) {

							// Each entry is "type:ip=addresses", and the type ends at the first
							// ":"; an entry with no ":" or "=" throws
							// StringIndexOutOfBoundsException.
							String host = hsList.get(k).toString();
							String prodCtxType = host.substring(0, host.indexOf(":"));
							String tmpIp       = host.substring(host.indexOf(":")+1, host.indexOf("="));
							String discIp      = host.substring(host.indexOf("=")+1);
							
							// Several candidate addresses are joined by "~"; the first one with an
							// open socket on port 902 is kept, so "a~b~c" probes a, then b, then
							// c, stopping at the first hit.
							if ( discIp.indexOf("~") > -1 ) {
								String ipCandidates = discIp;
								StringTokenizer st = new StringTokenizer(ipCandidates, "~");
								boolean flg = false;
								while( st.hasMoreTokens() ) {
									discIp = st.nextToken();
									flg    = pd.doesSocketExist(discIp, 902 );
									if ( flg ) {
										break;
									}
								}
								if (  ! flg ) {
									// no address answered on port 902: fall back to the first one
									discIp = ipCandidates.substring( 0, ipCandidates.indexOf("~") );
								}
							}
							// The discovered type names are rewritten to the component type names
							// used in the discovery ini and the service keys.
							if(prodCtxType.equals("Esx Server")){
							    prodCtxType = "VmEsx_i_server";
							}
							else if(prodCtxType.equals("Vdi Server")){
								prodCtxType = "VmVdi_i_server";
							}
								
							preUpdateDiscoverIni2(prodCtxType, discIp, "NULL", tmpIp);
							// Service keys are "type~#~name~#~ip~#~port" with the literal "NULL"
							// where there is no port; preUpdateDiscoverIni2 above is called with
							// the same values.
							String servicekey  = prodCtxType+"~#~"+discIp+"~#~"+tmpIp+"~#~NULL";
							//Added values for Service Identifier values
							Hashtable serviceIdentifier = new Hashtable();
							serviceIdentifier.put("virtual_center", vcIP);
							serviceIdentifier.put("Esx_user", vcUser);
							// The password is stored still encrypted; only the discovery call gets
							// the decrypted form.
							serviceIdentifier.put("Esx_password", vcpasswd);
							serviceIdentifier.put("webPort", port);
							serviceIdentifier.put("ssl", hscap);
							AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
							
							StringBuffer prereqKey = new StringBuffer();
							// A dependency key is "parent:ip:port#child:ip:port"; each discovered
							// host is tied to this vCenter.
							prereqKey.append("Virtual_center").append(":").append(vcIP).append(":").append("NULL").append("#");
							prereqKey.append(prodCtxType).append(":").append(discIp).append(":").append("NULL");
							hash.put(prereqKey.toString(),prodCtxType);
						}
						// The vCenter itself is registered only after its hosts and only when
						// getHSInfo returned a list, so a failed connection adds no vCenter entry.
						String prodCtxType = "Virtual_center";
						String discIp      = vcIP;
						System.out.println("[AgentDiscovery] discType ="+prodCtxType+"\tvcIP = "+vcIP);

						String tmpIp = discIp;
						preUpdateDiscoverIni2(prodCtxType, discIp, "NULL", tmpIp);
						String key  = prodCtxType+"~#~"+discIp+"~#~"+tmpIp+"~#~NULL";
						//Added values for Service Identifier values
						Hashtable serviceIdentifier = new Hashtable();
						serviceIdentifier.put("virtual_center", vcIP);
						serviceIdentifier.put("Vc_user", vcUser);
						serviceIdentifier.put("Vc_password", vcpasswd);							
						serviceIdentifier.put("webPort", port);
						serviceIdentifier.put("ssl", hscap);		
						AgentDiscoveryHelper.ht_testConfigParams.put(key,serviceIdentifier);
	                }
				}
				else if(keyid.startsWith("hmc#")){

					if ( psdis == null ) {
	    				psdis = new pSeriesDiscovery();
					}
					// The port handed to the HMC lookup is always 22; the port from the token list
					// is kept only as the "ssl" value below.
					String hmcPort = "22";
					String hmc  		= 	keyid.substring(keyid.indexOf("#")+1);
					String mgr_user 	= 	tokenList.get(1).toString();;
					String mgr_pass 	= 	tokenList.get(2).toString();
					String mgr_port 	= tokenList.get(3).toString();
					String sslOrNot 	= tokenList.get(4).toString();
					ArrayList serversList = psdis.getpSeriesServers(hmc, Integer.parseInt(hmcPort), mgr_user, EgCrypt.decrypt(mgr_pass));
					System.out.println("AgentDiscovery hmc Disc result: "+serversList);
					if(serversList != null){
						int m = serversList.size();
						if(m > 0){
							for(int j =0;j<m;j++){
								String data = serversList.get(j).toString();
								// The return value is not used; this line only throws when the
								// entry has no ":".
								data.substring(0,data.indexOf(":"));
								String pSeriesServer = data.substring(data.indexOf(":")+1);
								preUpdateDiscoverIni2("pSeries_server", pSeriesServer, "NULL", pSeriesServer);
								//Added values for Service Identifier values									
								String servicekey  = "pSeries_server"+"~#~"+pSeriesServer+"~#~"+pSeriesServer+"~#~NULL";
								Hashtable serviceIdentifier = new Hashtable();
								serviceIdentifier.put("management_server", hmc);
								serviceIdentifier.put("management_user", mgr_user);
								serviceIdentifier.put("management_password", mgr_pass);
								serviceIdentifier.put("ssl", mgr_port);
								AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
								
								StringBuffer prereqKey = new StringBuffer();
								// The HMC parent is keyed on port 443, matching the port used when
								// the HMC itself is registered below.
								prereqKey.append("hmc_server").append(":").append(hmc).append(":").append("443").append("#");
								prereqKey.append("pSeries_server").append(":").append(pSeriesServer).append(":").append("NULL");
								hash.put(prereqKey.toString(),"pSeries_server");
							}
							// The HMC is registered only when at least one pSeries server came
							// back.
							preUpdateDiscoverIni2("hmc_server", hmc, "443", hmc);
						}
					}
				}
				else if(keyid.startsWith("rhev#")){

					if(rhevdiscovery == null){
						rhevdiscovery = new RHEVHypervisorDiscovery();
					}
					String rhevManager = keyid.substring(keyid.indexOf("#")+1);
					String rhevManagerName = getHostName(rhevManager);
					String mgr_user = tokenList.get(1).toString();
					String mgr_pass = tokenList.get(2).toString();
					String port = tokenList.get(3).toString();
					// A non-numeric port throws NumberFormatException; parseBoolean turns anything
					// but "true" (any case) into false, so "yes" gives no SSL here.
					int portNo = Integer.parseInt(port);
					String sslOrNot = tokenList.get(4).toString();
					boolean ssl = Boolean.parseBoolean(sslOrNot);
					String domain = tokenList.get(5).toString();
					Hashtable hypervisorTable = rhevdiscovery.getRHEVHypervisorInfo(rhevManager, mgr_user, EgCrypt.decrypt(mgr_pass), domain, portNo, ssl);
					System.out.println("AgentDiscovery rhev Disc result: "+hypervisorTable);
					// Both a live connection and a result are needed; a table returned from a
					// dropped connection is ignored.
					if(rhevdiscovery.isConnected() && hypervisorTable != null){
						Enumeration linuxEnum = hypervisorTable.keys();
						while(linuxEnum.hasMoreElements()){
							String linuxHostIp = (String)(linuxEnum.nextElement()).toString();
							ArrayList linuxHostDetails = (ArrayList)hypervisorTable.get(linuxHostIp);
							// Each value is expected to be [connection name, host name]; shorter
							// lists are skipped.
							if(linuxHostDetails != null && linuxHostDetails.size()>= 2){
								String connName = (String)linuxHostDetails.get(0);
								String hostName = (String)linuxHostDetails.get(1);
								preUpdateDiscoverIni2("Redhat_linux_hpv",connName, hostName, linuxHostIp);
								// the same host is also registered as a VDI service
								preUpdateDiscoverIni2("Redhat_linux_vdi",connName, hostName, linuxHostIp);
								// use the short host name when the key is not an IPv4 address
								int idx = linuxHostIp.indexOf(".");
								// A non-IPv4 key is cut at the first ".", so "host1.example.local"
								// becomes "host1" in the service keys; the ini entries above still
								// use the full value.
								if ( ! IPV6Helper.validateIPV4(linuxHostIp) && idx != -1 ) {
									linuxHostIp = linuxHostIp.substring(0, idx);
								}
								//Added values for Service Identifier values
								String servicekey  = "Redhat_linux_hpv"+"~#~"+connName+"~#~"+linuxHostIp+"~#~"+hostName;
								String servicekey1 = "Redhat_linux_vdi"+"~#~"+connName+"~#~"+linuxHostIp+"~#~"+hostName;
								Hashtable serviceIdentifier = new Hashtable();
								serviceIdentifier.put("Rhel_mgr_host", rhevManager);
								serviceIdentifier.put("Rhel_mgr_user", mgr_user);
								serviceIdentifier.put("Rhel_mgr_password", mgr_pass);
								serviceIdentifier.put("Rhel_mgr_port", port);
								serviceIdentifier.put("Rhel_mgr_domain", domain);
								serviceIdentifier.put("ssl", sslOrNot);
								AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
								AgentDiscoveryHelper.ht_testConfigParams.put(servicekey1,serviceIdentifier);

								StringBuffer prereqKey = new StringBuffer();
								prereqKey.append("Redhat_linux_mgr").append(":").append(rhevManager).append(":").append(port).append("#");
								prereqKey.append("Redhat_linux_hpv").append(":").append(connName).append(":").append(hostName);
								hash.put(prereqKey.toString(),"Redhat_linux_hpv");
							}
						}
						// The manager is registered under its full resolved name before that name
						// is shortened for the service key.
						preUpdateDiscoverIni2("Redhat_linux_mgr", rhevManager, port, rhevManagerName);
						int idx = rhevManagerName.indexOf(".");
						if ( ! IPV6Helper.validateIPV4(rhevManagerName) && idx != -1 ) {
							rhevManagerName = rhevManagerName.substring(0, idx);
						}

						//Added values for Service Identifier values
						String servicekey  = "Redhat_linux_mgr"+"~#~"+rhevManager+"~#~"+rhevManagerName+"~#~"+port;
						Hashtable serviceIdentifier = new Hashtable();
						serviceIdentifier.put("Rhel_manager_user", mgr_user);
						serviceIdentifier.put("Rhel_manager_password", mgr_pass);
						serviceIdentifier.put("Rhel_manager_domain", domain);	
						serviceIdentifier.put("ssl", sslOrNot);	
						AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
					}
				}
				else if ( keyid.startsWith("nutanix#")) {
					if(nutanixDiscover == null){
						nutanixDiscover = new NutanixDiscovery();
					}
					String nutanixManager = keyid.substring(keyid.indexOf("#")+1);
					String user = tokenList.get(1).toString();
					String pswd = tokenList.get(2).toString();
					String port = tokenList.get(3).toString();
					String ssl  = tokenList.get(4).toString();
					String decryptPswd = EgCrypt.decrypt(pswd);
					boolean isThroughPrismCenter = false;
					ArrayList clusterPrism = new ArrayList();
					ArrayList centralEntries = new ArrayList();
					String str;
					// The optional sixth token chooses discovery through Prism Central; it is true
					// only for "true" or "yes", and a missing token means direct discovery.
					if(tokenList.size() >= 6){
						str = tokenList.get(5).toString();
						if(str != null && (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("yes"))){
							isThroughPrismCenter = true;
						}else{
							isThroughPrismCenter = false;
						}
					}
					Hashtable ctrl = null;
					if(isThroughPrismCenter){
						ctrl = nutanixDiscover.getNutanixServersFromPrismCenter(nutanixManager, user, decryptPswd, port, ssl);
					}else{
						ctrl = nutanixDiscover.getNutanixServers(nutanixManager, user, decryptPswd, port, ssl,null);
					}
					System.out.println("AgentDiscovery Nutanix Disc result: "+ctrl);
					// The flag is set once and never reset inside the cluster loop, so after one
					// cluster succeeds every later cluster is also treated as discovered.
					boolean isClusterDiscoveredSuccess = false;
					if ( nutanixDiscover.isConnected() && ctrl != null ) {

						Enumeration ctrlEnum = ctrl.keys();
						while(ctrlEnum.hasMoreElements()){
							String dupKey     = (String)ctrlEnum.nextElement();
							if ( dupKey == null || dupKey.length() == 0 ) {
								continue;
							}
							Hashtable clusters = (Hashtable)ctrl.get(dupKey);
							String clusterName = "";
							String pscName  = "";
							int  indx    = dupKey.indexOf("#egsep#");
							int  len     = dupKey.length();
							//dupKey will be of format clustername#egsep#pscname
							if ( indx > 0 && indx + 7 < len ) {
								clusterName = dupKey.substring(0, indx );
								pscName     = dupKey.substring(indx+7, len );
							} else {
								clusterName = dupKey;
							}
							
							if ( clusterName != null && clusterName.length() > 0 && 
									pscName != null && pscName.length() > 0  ) {
								// The shared static table maps a cluster to its Prism Central name
								// only when both parts are present.
								ipHostTable.put(clusterName,pscName);
							}
							if ( pscName == null || pscName.length() == 0 ) {
								pscName = clusterName;
							}

							if(clusters != null && clusters.size() > 0){
								Enumeration clEnum = clusters.keys();
								while(clEnum.hasMoreElements()){
									String category = clEnum.nextElement().toString();
									Hashtable clusterCategories = (Hashtable)clusters.get(category);
									if ( clusterCategories != null && clusterCategories.size() != 0 ) {
										Enumeration catEnum = clusterCategories.keys();
										while( catEnum.hasMoreElements() ) {
											String ip = catEnum.nextElement().toString();
											String vmName = clusterCategories.get(ip).toString();
											String innerPort = "NULL";
											if(category.equals("Nutanix_Cluster")){
												// Only Nutanix_Cluster entries get port 9440; every
												// other category uses "NULL".
												innerPort = "9440";
											}
											preUpdateDiscoverIni2(category, vmName, innerPort, ip);
											if(category.equalsIgnoreCase("Nutanix_Acropolis")){
												preUpdateDiscoverIni2("Nutanix_Acropolis_Vdi", vmName, innerPort, ip);
											}
												
											String servicekey  = category+"~#~"+vmName+"~#~"+ip+"~#~NULL";
											Hashtable serviceIdentifier = new Hashtable();
											serviceIdentifier.put("Prism_IP" , clusterName);
											serviceIdentifier.put("Prism_user", user); 
											serviceIdentifier.put("Prism_password", pswd);
											serviceIdentifier.put("webPort", port);
											serviceIdentifier.put("ssl", ssl);
											AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);

											if(category.equalsIgnoreCase("Nutanix_Acropolis")){
												String servicekey1  = "Nutanix_Acropolis_Vdi"+"~#~"+vmName+"~#~"+ip+"~#~NULL";
												AgentDiscoveryHelper.ht_testConfigParams.put(servicekey1,serviceIdentifier);
											}

											// Addresses longer than 32 characters are cut to 32,
											// and a trailing "." left by the cut is dropped,
											// before building the mapping entries.
											if ( ip != null && ip.length() > 32 ) {
												ip = ip.substring(0, 32 );
												if ( ip.endsWith(".")  ) {
													int idx = ip.lastIndexOf(".");
													ip = ip.substring( 0, idx );
												}
											}
											// mapping entries for the servers of this cluster
											String value     = "no";
											String checkForService = category;
											// A mapping entry is
											// "type:ip:port=type,name,name,port,no"; a
											// Nutanix_Acropolis_Vdi twin is added for every
											// category, not only Acropolis.
											String keyData = checkForService+":"+(ip)+":"+innerPort+"="+checkForService+","+vmName+","+(vmName)+","+innerPort+","+value;
											// clusterPrism is created once per manager, so each
											// cluster's mapping array also holds the entries of
											// the clusters read before it.
											clusterPrism.add(keyData);
											String keyDataVdi = "Nutanix_Acropolis_Vdi"+":"+(ip)+":"+innerPort+"="+checkForService+","+vmName+","+(vmName)+","+innerPort+","+value;
											clusterPrism.add(keyDataVdi);
											isClusterDiscoveredSuccess = true;
											StringBuffer prereqKey = new StringBuffer();
											prereqKey.append("Nutanix_Cluster").append(":").append(clusterName).append(":").append("9440").append("#");
											prereqKey.append("Nutanix_Acropolis").append(":").append(vmName).append(":").append("NULL");
											hash.put(prereqKey.toString(),"Nutanix_Acropolis");
										}
									}
								}
								if ( clusterPrism != null && clusterPrism.size() > 0 ) {
									String mappingKey = "nutanix#" + clusterName;
									Hashtable tempHt = new Hashtable();
									tempHt.put(mappingKey, clusterPrism.toArray(new String[clusterPrism.size()]));
									// Entries for a later manager are merged into the existing
									// "nutanix" table; a cluster name seen again replaces the
									// earlier array.
									if(! mappintDetailsTable.containsKey("nutanix")){
										mappintDetailsTable.put("nutanix", tempHt);
									}else{
										Hashtable preHt = (Hashtable)mappintDetailsTable.get("nutanix");
										preHt.putAll(tempHt);
										mappintDetailsTable.put("nutanix", preHt);
									}
								}
							}

							if ( isClusterDiscoveredSuccess ) {
								String dupKeyForPsc = "nutanix#" + clusterName + "#" + pscName + "#"
										+ AgentDiscoveryHelper.getHostName() ;
								// The enabled field is written as "no" and the Prism Central field
								// as "false", so this entry is skipped if it is later read back as
								// input.
								String pscValue     = "no~#~" + user + "~#~" + pswd + "~#~" + port + "~#~" + ssl + "~#~" + "false";
								centralEntries.add(dupKeyForPsc + "=" + pscValue);
								preUpdateDiscoverIni2("Nutanix_Cluster", clusterName, "9440", clusterName);
								// This key has an empty name field between the cluster name and
								// port, unlike the other service keys.
								String servicekey  = "Nutanix_Cluster"+"~#~"+clusterName+"~#~"+"~#~9440";
								Hashtable serviceIdentifier = new Hashtable();
								serviceIdentifier.put("Nutanix_prism_user", user); 
								serviceIdentifier.put("Nutanix_prism_password", pswd);
								serviceIdentifier.put("webPort", port);
								serviceIdentifier.put("ssl", ssl);
								AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);

								if ( isThroughPrismCenter ) {
									StringBuffer prereqKey = new StringBuffer();
									prereqKey.append("Nutanix_Prism_Center").append(":").append(nutanixManager).append(":").append("9440").append("#");
									prereqKey.append("Nutanix_Cluster").append(":").append(clusterName).append(":").append("NULL");
									hash.put(prereqKey.toString(),"Nutanix_Cluster");
								}
							}

						}
						// register the prism center and its nutanixcentral mapping entries
						if ( isThroughPrismCenter && isClusterDiscoveredSuccess ) {

							preUpdateDiscoverIni2("Nutanix_Prism_Center", nutanixManager, "9440", nutanixManager);
							String servicekey  = "Nutanix_Prism_Center"+"~#~"+nutanixManager+"~#~"+nutanixManager+"~#~9440";
							Hashtable serviceIdentifier = new Hashtable();
							serviceIdentifier.put("Nutanix_prism_center_user", user);
							serviceIdentifier.put("Nutanix_prism_center_password", pswd);	
							serviceIdentifier.put("webPort", port);
							serviceIdentifier.put("ssl", ssl);
							AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);

							if ( centralEntries != null && centralEntries.size() > 0 ) {
								String mappingKeyNutanixCentral = "nutanixcentral#" + nutanixManager;
								Hashtable tempHt1 = new Hashtable();
								tempHt1.put(mappingKeyNutanixCentral, centralEntries.toArray(new String[centralEntries.size()]));
								if(! mappintDetailsTable.containsKey("nutanixcentral")){
									mappintDetailsTable.put("nutanixcentral", tempHt1);
								} else {
									Hashtable preHt2 = (Hashtable)mappintDetailsTable.get("nutanixcentral");
									preHt2.putAll(tempHt1);
									mappintDetailsTable.put("nutanixcentral", preHt2);
								}
							}
							
						}
					}
				}
				else if( keyid.startsWith("ctxxenpool#")) {
					String hostName = keyid.substring(keyid.indexOf("#")+1);
					String username = tokenList.get(1).toString();;
					String password = tokenList.get(2).toString();
					String port = tokenList.get(3).toString();
					int portNo = Integer.parseInt(port);
					String ssl = tokenList.get(4).toString();
					boolean useSSL = Boolean.parseBoolean(ssl);
					// A Xen pool discovery object is built for each entry rather than reused,
					// since the host and credentials go to its constructor.
					CitrixXenServerPoolDiscovery ctxpool = new CitrixXenServerPoolDiscovery(hostName,portNo, useSSL, username, EgCrypt.decrypt(password));
					Hashtable ctrl = ctxpool.getXenPoolServers();
					System.out.println("AgentDiscovery CtxXen Disc result: "+ctrl);
					if ( ctxpool.isConnected() && ctrl != null ) {
					    String typ = "";
						Enumeration ctrlEnum = ctrl.keys();
						while(ctrlEnum.hasMoreElements()){
							typ     = ctrlEnum.nextElement().toString();
							Hashtable ctlHT = (Hashtable)ctrl.get(typ);
							if(ctlHT != null && ctlHT.size() != 0){
								Enumeration ctlenum = ctlHT.keys();
								while( ctlenum.hasMoreElements() ) {
									String ip = ctlenum.nextElement().toString();
									String vmName = ctlHT.get(ip).toString();
									preUpdateDiscoverIni2(typ, vmName, "NULL", ip);
										
									String servicekey  = typ+"~#~"+vmName+"~#~"+ip+"~#~NULL";
									Hashtable serviceIdentifier = new Hashtable();
									serviceIdentifier.put("Xen_user", username); 
									serviceIdentifier.put("Xen_password", password);
									serviceIdentifier.put("webPort", port);
									serviceIdentifier.put("ssl", ssl);
									AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
								}
							}
						}
					}
				}
				else if(keyid.startsWith("oraclevm#")){
					if(orcldis == null){
						orcldis = new OracleVMDiscovery();
					}
					String oracleVMMgr = keyid.substring(keyid.indexOf("#")+1);
					String user = tokenList.get(1).toString();
					String pswd = tokenList.get(2).toString();
					String port = tokenList.get(3).toString();
					String ssl  = tokenList.get(4).toString();
					Hashtable vms = orcldis.getConnection(oracleVMMgr, user, EgCrypt.decrypt(pswd), port, ssl);
					System.out.println("AgentDiscovery OraVm Disc result: "+vms);
					if(vms != null){
						Enumeration ctrlEnum = vms.keys();
						while(ctrlEnum.hasMoreElements()){
							String linuxIp = ctrlEnum.nextElement().toString();
							String linuxHost = (String)vms.get(linuxIp);
							preUpdateDiscoverIni2("Oracle_vm_server", linuxHost, "NULL", linuxIp);
							String servicekey = "Oracle_vm_server"+"~#~"+linuxHost+"~#~"+linuxIp+"~#~NULL";
							Hashtable serviceIdentifier = new Hashtable();
							serviceIdentifier.put("Oracle_vm_mgr_user", user); 
							serviceIdentifier.put("Oracle_vm_mgr_pass", pswd);
							serviceIdentifier.put("webPort", port);
							serviceIdentifier.put("ssl", ssl);
							AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
						}
						// The Oracle VM manager is registered on port 7002 only when the lookup
						// returned a table, even an empty one.
						preUpdateDiscoverIni2("Oracle_vm_mgr", oracleVMMgr, "7002", oracleVMMgr);
					}
				}
				else if(keyid.startsWith("netscaler#")){
					if(nsdis == null){
						nsdis = new NetScalerDiscovery();
					}
					String netscaler = keyid.substring(keyid.indexOf("#")+1);
					String user = tokenList.get(1).toString();
					String pswd = tokenList.get(2).toString();
					// NetScaler tokens have no port field: token 3 is the SSL flag.
					String ssl  = tokenList.get(3).toString();
					boolean useSSL = Boolean.parseBoolean(ssl);
					Hashtable nsttable = nsdis.getNetScalerInfo(netscaler, user, EgCrypt.decrypt(pswd), useSSL);
					System.out.println("AgentDiscovery NetScaler Disc result: "+nsttable);
					if(nsttable != null){
						Enumeration nstEnum = nsttable.keys();
						while(nstEnum.hasMoreElements()){
							String discoveredSC = nstEnum.nextElement().toString();
							Hashtable netscalerServerTable = (Hashtable)nsttable.get(discoveredSC);
							// Each value must be a table of virtual servers mapped to [port,
							// protocol]; a missing table throws NullPointerException here.
							Enumeration serverEnum = netscalerServerTable.keys();
							while(serverEnum.hasMoreElements()){
								String vserver = serverEnum.nextElement().toString();
								ArrayList data = (ArrayList)netscalerServerTable.get(vserver);
								String port = (String)data.get(0);
								String protocol = (String)data.get(1);
								// For NetScaler the "name" slot carries the port and the "port"
								// slot the protocol, and the service key uses the same order.
								preUpdateDiscoverIni2(discoveredSC, port, protocol, vserver);
								
								String servicekey = discoveredSC+"~#~"+port+"~#~"+vserver+"~#~"+protocol;
								Hashtable serviceIdentifier = new Hashtable();
								serviceIdentifier.put("NetScaler_username", user); 
								serviceIdentifier.put("NetScaler_password", pswd);
								serviceIdentifier.put("ssl", ssl);
								AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
							}
						}
					}
				}

				// Dependency results are checked after every enabled entry with the shared table,
				// so later calls also see the pairs gathered from earlier entries.
				AgentDiscoveryHelper.validateDependencyResults(hash);
			}
		}

		// A true flag leaves the data only in the shared tables, with no upload and no change to
		// responseCode.
		if(flag == false)
		{
			uploadAgentDiscoveryData();
			responseCode = 0;
		}
	}
}
