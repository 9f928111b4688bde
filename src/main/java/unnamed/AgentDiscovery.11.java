package unnamed;

import com.eg.EgInstallInfo;
import com.eg.AgentDiscoveryHelper;
import com.eg.IniFile;
import com.eg.PortDiscovery;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Finds monitoring targets during agent discovery and records the discovered hosts
 * together with their test configuration parameters.
 */
public class AgentDiscovery extends Thread
{
	private static Hashtable	ipHostTable = new Hashtable();
	EgAgentExtDiscovery			discovery = null;
	Hashtable mappintDetailsTable = new Hashtable();

	public void checkAndDiscoverWVD()
	{
		try
		{
			String inpfile = EgInstallInfo.getInstallDir()+"/agent/config/eg_agents.ini";
			
			IniFile objIniFile = new IniFile(inpfile,true);
			Vector lines=objIniFile.getLines();
			
			boolean browse_azurelfdsppal = false;
			Hashtable _tenantDetailsTabale = new Hashtable();
			
			String agentAzrCheck = "";
			
			if(lines!=null && lines.size()>0)
			{
				for(int i=0;i<lines.size();i++)
				{
					agentAzrCheck = (String)lines.get(i);
					// Only lines for these four Azure tests that also contain "-tenant_id" supply
					// credentials.
					if(agentAzrCheck!=null && (agentAzrCheck.startsWith("AzrBillBySrvcTest") || agentAzrCheck.startsWith("AzrStorageTest") || agentAzrCheck.startsWith("AzrVmTest") || agentAzrCheck.startsWith("AzrSubcripTest"))  && agentAzrCheck.indexOf("-tenant_id")>-1 )
					{
						// Only the text after the first "=" holds the test arguments. An optional
						// "-manual," or "-auto," prefix is then dropped, so tokenising starts at
						// the flags.
						agentAzrCheck = agentAzrCheck.substring(agentAzrCheck.indexOf("=")+1).trim();
						if(agentAzrCheck!=null && (agentAzrCheck.startsWith("-manual,") || agentAzrCheck.startsWith("-auto,")))
							agentAzrCheck = agentAzrCheck.substring(agentAzrCheck.indexOf(",")+1).trim();
						browse_azurelfdsppal= true;
						
						String agentAzrSbsId = "";
						String agentAzrTntId = "";
						String agentAzrClntId = "";
						String agentAzrClntPswd = "";
						String agentAzrPrxyHst = "";
						String agentAzrPrxyPrt = "";
						String agentAzrPrxyUsrNm = "";
						String agentAzrPrxyPswd = "";
						String agentAzrTntNm = "";
						
						StringTokenizer stAzr = new StringTokenizer(agentAzrCheck);
						
						while(stAzr.hasMoreTokens())
						{
							String nxttoken = stAzr.nextToken();
							if(nxttoken!=null)
							{
								// A flag is taken to be followed by its value. A flag that ends
								// the line makes nextToken throw, and the outer catch then ends
								// the whole discovery.
								if(nxttoken.equalsIgnoreCase("-Subscription_ID"))
								{
									agentAzrSbsId = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-tenant_id"))
								{
									agentAzrTntId = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-client_id"))
								{
									agentAzrClntId = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-client_password"))
								{
									agentAzrClntPswd = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-proxyHost"))
								{
									agentAzrPrxyHst = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-proxyPort"))
								{
									agentAzrPrxyPrt = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-proxyUsername"))
								{
									agentAzrPrxyUsrNm = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-proxyPassword"))
								{
									agentAzrPrxyPswd = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-rptName"))
								{
									agentAzrTntNm = stAzr.nextToken().trim();
								}
								
							}										
						}
						// Only the first line with a given report name is kept. A later line with
						// the same name, or another line without "-rptName" (which keys under ""),
						// is ignored.
						if(!_tenantDetailsTabale.containsKey(agentAzrTntNm))
						{
							// The slot order here (subscription, tenant, client, password, proxy
							// host, port, user, proxy password) is read back by index below. Both
							// places must change together.
							Vector _tempVec = new Vector();
							_tempVec.add(agentAzrSbsId);
							_tempVec.add(agentAzrTntId);
							_tempVec.add(agentAzrClntId);
							_tempVec.add(agentAzrClntPswd);
							_tempVec.add(agentAzrPrxyHst);
							_tempVec.add(agentAzrPrxyPrt);
							_tempVec.add(agentAzrPrxyUsrNm);
							_tempVec.add(agentAzrPrxyPswd);
							
							_tenantDetailsTabale.put(agentAzrTntNm,_tempVec);
						}
					}
				}
			}
			
			AzureWVDServiceDiscovery azrWvdDscv = null;
			AzureWVDBrokerDiscovery azrWvdBrkrdscv = null;
			AzrAdDsDscovery azrObj=null;
			AzrAdFsDscovery azrFdsObj=null;
			AzrAdCntSrvrsDscvry azrCntSrvrObj=null;
			
			String tntNmKy = null;
			ArrayList al_hostPoolList = null;
			ArrayList al_wvdBrokerList = null;
			ArrayList al_azrAdDmnSrvrDtls=null;
			ArrayList al_azrAdFedSrvrDtls=null;
			ArrayList al_azrAdCnctSrvrsDtls=null;
			ArrayList al_loadBalancerList = null;
			ArrayList al_KberNtsList = null;
			ArrayList al_trffMngrList = null;
			// Cloud discovery runs only if at least one matching Azure test line carrying
			// "-tenant_id" was found in the ini file.
			if(browse_azurelfdsppal && _tenantDetailsTabale!=null && _tenantDetailsTabale.size()>0)
			{
				Enumeration evTntNms = _tenantDetailsTabale.keys();
				while(evTntNms.hasMoreElements())
				{
					tntNmKy = (String)evTntNms.nextElement();
					
					if(tntNmKy==null) continue;
					
					Vector _tempVec = (Vector)_tenantDetailsTabale.get(tntNmKy);
					// Entries with fewer than eight slots are skipped, because the reads below go
					// up to index 7.
					if(_tempVec==null || _tempVec.size()<8) continue;
					
					String agentAzrSbsId = (String)_tempVec.get(0);
					String agentAzrTntId = (String)_tempVec.get(1);
					String agentAzrClntId = (String)_tempVec.get(2);
					String agentAzrClntPswd = (String)_tempVec.get(3);
					String agentAzrPrxyHst = (String)_tempVec.get(4);
					String agentAzrPrxyPrt = (String)_tempVec.get(5);
					String agentAzrPrxyUsrNm = (String)_tempVec.get(6);
					String agentAzrPrxyPswd = (String)_tempVec.get(7);
					
					// Both passwords are decrypted only for the discovery calls. The test
					// parameters below store the values as read from the ini file.
					String enoyPwd = com.eg.EgCrypt.decrypt(agentAzrClntPswd);
					String enoyPrxyPwd = com.eg.EgCrypt.decrypt(agentAzrPrxyPswd);					
					
					azrWvdDscv = new AzureWVDServiceDiscovery(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,agentAzrPrxyHst,agentAzrPrxyPrt,agentAzrPrxyUsrNm,enoyPrxyPwd);							

					al_hostPoolList = azrWvdDscv.getHostpoolsDetail();
					
					azrWvdBrkrdscv = new AzureWVDBrokerDiscovery(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,tntNmKy,agentAzrPrxyHst,agentAzrPrxyPrt,agentAzrPrxyUsrNm,enoyPrxyPwd);

					al_wvdBrokerList = azrWvdBrkrdscv.getWVDBrokerDetails();
					
					System.out.println("[AgentDiscovery] checkAndDiscoverWVD al_hostPoolList = "+al_hostPoolList);

					Hashtable tmpht = null;
					
					azrObj = new AzrAdDsDscovery(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,tntNmKy);

					al_azrAdDmnSrvrDtls = azrObj.getAzrAdDmnSrvrDtls();
					
					if(al_azrAdDmnSrvrDtls!=null && al_azrAdDmnSrvrDtls.size()>0)
					{
						for(int i=0; i<al_azrAdDmnSrvrDtls.size(); i++)
						{
							String temp = (String)al_azrAdDmnSrvrDtls.get(i) ;
							// The static host table is shared by all instances, so hosts gathered
							// by any discovery run accumulate in it.
							ipHostTable.put(temp,temp);
							preUpdateDiscoverIni("ActiveDirectory_server",temp,"NULL");

							// Test parameter keys have the form type~#~host~#~host~#~port, e.g.
							// "ADFS_Server~#~h1~#~h1~#~NULL". They must match the values given to
							// preUpdateDiscoverIni.
							String fulcpTyKey = "ActiveDirectory_server~#~"+temp+"~#~"+temp+"~#~NULL";

							Hashtable azadcpHttb = new Hashtable();

							AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azadcpHttb);
						}
					}
					azrFdsObj = new AzrAdFsDscovery(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,tntNmKy);

					al_azrAdFedSrvrDtls = azrFdsObj.getAzrAdFedSrvrDtls();

					if(al_azrAdFedSrvrDtls!=null && al_azrAdFedSrvrDtls.size()>0)
					{
						for(int i=0; i<al_azrAdFedSrvrDtls.size(); i++)
						{
							String temp = (String)al_azrAdFedSrvrDtls.get(i) ;
							ipHostTable.put(temp,temp);
							preUpdateDiscoverIni("ADFS_Server",temp,"NULL");

							String fulcpTyKey = "ADFS_Server~#~"+temp+"~#~"+temp+"~#~NULL";

							Hashtable azadcpHttb = new Hashtable();

							AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azadcpHttb);
						}
					}
					
					azrCntSrvrObj = new AzrAdCntSrvrsDscvry(agentAzrTntId,agentAzrClntId,enoyPwd,tntNmKy);

					al_azrAdCnctSrvrsDtls = azrCntSrvrObj.getAzrAdCnctSrvrsDtls();

					if(al_azrAdCnctSrvrsDtls!=null && al_azrAdCnctSrvrsDtls.size()>0)
					{
						for(int i=0; i<al_azrAdCnctSrvrsDtls.size(); i++)
						{
							String temp = (String)al_azrAdCnctSrvrsDtls.get(i) ;
							// Each entry is machine, then optionally forest FQDN and domain
							// controller, split on any of the characters '~' and '!'. Missing
							// parts are left out of the parameters.
							StringTokenizer cttb = new StringTokenizer(temp,"~!~");
							int ttstks = cttb.countTokens();
							String cntctTontrlMchne = cttb.nextToken();
							String adDamn = null;
							String adDoCnt = null;
							if(cttb.hasMoreTokens())
							{
								adDamn = cttb.nextToken();
							}
							if(cttb.hasMoreTokens())
							{
								adDoCnt = cttb.nextToken();
							}
							ipHostTable.put(cntctTontrlMchne,cntctTontrlMchne);
							// AD Connect servers are always registered on port 443.
							preUpdateDiscoverIni("Azure_AD_Connect_server",cntctTontrlMchne,"443");

							String fulcpTyKey = "Azure_AD_Connect_server~#~"+cntctTontrlMchne+"~#~"+cntctTontrlMchne+"~#~443";

							Hashtable azadcpHttb = new Hashtable();
							if(adDamn!=null && adDamn.trim().length()>0)
								azadcpHttb.put("Forest_fqdn",adDamn);
							if(adDoCnt!=null && adDoCnt.trim().length()>0)
								azadcpHttb.put("Domain_controller",adDoCnt);
							
							azadcpHttb.put("tenant_id",agentAzrTntId);
							azadcpHttb.put("client_id",agentAzrClntId);
							// The stored client password is the ini form, not the decrypted value
							// passed to the discovery classes.
							azadcpHttb.put("client_password",agentAzrClntPswd);		
							
							AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azadcpHttb);
						}
					}

					AzrLoadBlncrsFrDscvry azrLdbObj = new AzrLoadBlncrsFrDscvry(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,tntNmKy,agentAzrPrxyHst,agentAzrPrxyPrt,agentAzrPrxyUsrNm,enoyPrxyPwd);

					al_loadBalancerList = azrLdbObj.getAzrLoadBalancerDtls();
					
					String az_tmp = null;
					
					AzureKubernetesDiscovery azrKberObj = new AzureKubernetesDiscovery(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,agentAzrPrxyHst,agentAzrPrxyPrt,agentAzrPrxyUsrNm,enoyPrxyPwd);

					al_KberNtsList = azrKberObj.getHostpoolsDetail();
					
					if(al_loadBalancerList!=null && al_loadBalancerList.size()>0)
					{
						int tmpsz = al_loadBalancerList.size();
						// The name-to-group table is created per tenant, so names are only made
						// unique within one tenant's load balancers.
						Hashtable htTentDtails = new Hashtable();
						for(int i=0;i<tmpsz;i++)
						{
							az_tmp = (String)al_loadBalancerList.get(i);
							
							if(az_tmp==null || az_tmp.indexOf(":")==-1) 
							{
								System.out.println("[AgentDiscovery] checkAndDiscoverWVD  loadBalancer = "+az_tmp+" continue here");
								continue;
							}						
							StringTokenizer stld = new StringTokenizer(az_tmp,":");
							int stldLn = stld.countTokens();
							
							// Entries need both resource group and name. Lines without ":" were
							// already skipped above.
							if(stldLn<2) continue;
							
							String ldRsGrpNm = stld.nextToken();
							String loadNmNNull = stld.nextToken();
							String loadNamer = loadNmNNull;
							
							// a name already seen in another resource group gets that group as prefix
							if(htTentDtails.containsKey(loadNmNNull))
							{
								String ldPrNm = (String)htTentDtails.get(loadNmNNull);
								if(!ldPrNm.equalsIgnoreCase(ldRsGrpNm))
								{
									loadNmNNull = ldRsGrpNm+"_"+loadNmNNull;
								}
							}
							else
							{
								htTentDtails.put(loadNmNNull,ldRsGrpNm);
							}
							ipHostTable.put(loadNmNNull,loadNmNNull);
							preUpdateDiscoverIni("MS_Azure_Ld_Blncr",loadNmNNull,"NULL");

							String fulcpTyKey = "MS_Azure_Ld_Blncr~#~"+loadNmNNull+"~#~"+loadNmNNull+"~#~NULL";

							Hashtable azmsabcpHttb = new Hashtable();
							azmsabcpHttb.put("tenant_id",agentAzrTntId);
							azmsabcpHttb.put("client_id",agentAzrClntId);
							azmsabcpHttb.put("client_password",agentAzrClntPswd);
							azmsabcpHttb.put("Subscription_ID",agentAzrSbsId);
							azmsabcpHttb.put("Load_Balancer",loadNamer);
							azmsabcpHttb.put("Resource_Group",ldRsGrpNm);
							
							azmsabcpHttb.put("proxyHost",agentAzrPrxyHst);
							azmsabcpHttb.put("proxyPort",agentAzrPrxyPrt);
							azmsabcpHttb.put("proxyUsername",agentAzrPrxyUsrNm);
							azmsabcpHttb.put("proxyPassword",agentAzrPrxyPswd);
							

							AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azmsabcpHttb);

							
						}
					}
					
					AzrTrfcMngrFrDscvry azrtrfcObj = new AzrTrfcMngrFrDscvry(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,tntNmKy,agentAzrPrxyHst,agentAzrPrxyPrt,agentAzrPrxyUsrNm,enoyPrxyPwd);

					al_trffMngrList = azrtrfcObj.getAzrTrfcMngrPrfls();
					
					if(al_trffMngrList!=null && al_trffMngrList.size()>0)
					{
						int tmpsz = al_trffMngrList.size();
						Hashtable ht_Tnts = new Hashtable();
						for(int i=0;i<tmpsz;i++)
						{
							az_tmp = (String)al_trffMngrList.get(i);
							
							if(az_tmp==null || az_tmp.indexOf(":")==-1) continue;

							StringTokenizer stTg = new StringTokenizer(az_tmp,":");
							int stTgLn = stTg.countTokens();
							
							if(stTgLn<2) continue;
							
							String trfRsGrpNm = stTg.nextToken();
							String trfMngNm = stTg.nextToken();
							String trfMngNNull = trfMngNm;
							
							// a name already seen in another resource group gets that group as prefix
							if(ht_Tnts.containsKey(trfMngNm))
							{
								String trfMPrNm = (String)ht_Tnts.get(trfMngNm);
								if(!trfMPrNm.equalsIgnoreCase(trfRsGrpNm))
								{
									trfMngNNull = trfRsGrpNm+"_"+trfMngNNull;
								}
							}
							else
							{
								ht_Tnts.put(trfMngNm,trfRsGrpNm);
							}
							
							ipHostTable.put(trfMngNNull,trfMngNNull);
							preUpdateDiscoverIni("MS_Azure_Trfc_Mngr",trfMngNNull,"NULL");

							String fulcpTyKey = "MS_Azure_Trfc_Mngr~#~"+trfMngNNull+"~#~"+trfMngNNull+"~#~NULL";

							Hashtable azmsabcpHttb = new Hashtable();
							azmsabcpHttb.put("tenant_id",agentAzrTntId);
							azmsabcpHttb.put("client_id",agentAzrClntId);
							azmsabcpHttb.put("client_password",agentAzrClntPswd);
							azmsabcpHttb.put("Subscription_ID",agentAzrSbsId);
							azmsabcpHttb.put("Traffic_Manager_Profile",trfMngNm);
							azmsabcpHttb.put("Resource_Group",trfRsGrpNm);

							azmsabcpHttb.put("proxyHost",agentAzrPrxyHst);
							azmsabcpHttb.put("proxyPort",agentAzrPrxyPrt);
							azmsabcpHttb.put("proxyUsername",agentAzrPrxyUsrNm);
							azmsabcpHttb.put("proxyPassword",agentAzrPrxyPswd);
							
							AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azmsabcpHttb);

							
						}
					}
					
					if(al_hostPoolList!=null && al_hostPoolList.size()>0)
					{
						int tmpsz = al_hostPoolList.size();

						// The mapping starts from whatever earlier tenants left under
						// "WVDMapping", so pool-name clashes are detected across tenants, not only
						// within one.
						if(mappintDetailsTable.containsKey("WVDMapping"))
							tmpht = (Hashtable)mappintDetailsTable.get("WVDMapping");
						
						if(tmpht==null)
							tmpht = new Hashtable();
														
						for(int i=0;i<tmpsz;i++)
						{
							az_tmp = (String)al_hostPoolList.get(i);
							
							if(az_tmp==null || az_tmp.indexOf(":")<-1) 
							{
								System.out.println("[AgentDiscovery] checkAndDiscoverWVD  poolList = "+az_tmp+" continue here");
								continue;
							}						
							StringTokenizer stly = new StringTokenizer(az_tmp,":");
							int hplsz = stly.countTokens();
							
							if(hplsz<3) continue;
							
							String tenantId = stly.nextToken();
							String resourceGroup = stly.nextToken();
							String poolName = stly.nextToken();								
							
							if(poolName==null || tenantId==null || resourceGroup==null)
								System.out.println("[AgentDiscovery] checkAndDiscoverWVD poolName = " + poolName + "\ttenantId1 = " + tenantId + "\tresourceGroup = " + resourceGroup);
							else{
								// The mapping value joins tenant and resource group with ":", e.g.
								// "t1:rg2", so the same pool name under another resource group
								// counts as a different owner.
								tenantId = tenantId + ":" +  resourceGroup;
								
								// Spaces in the pool name become "-" before the special-character
								// rewrite, so the name is normalised before it is used as a
								// mapping key and host name.
								String ptlNmAr = AgentDiscoveryHelper.findAndReplaceString(poolName, " ", "-");
								
								ptlNmAr = changeSpecialCharacters(ptlNmAr);
								
								if(tmpht.containsKey(ptlNmAr))
								{
									String ptlNmAr_tend = (String)tmpht.get(ptlNmAr);
									if(ptlNmAr_tend!=null && !ptlNmAr_tend.equalsIgnoreCase(tenantId))
									{
										// A pool name already mapped to a different tenant and
										// resource group pair gets "#sep#" plus its own resource
										// group appended, e.g. "pool-a" becomes "pool-a#sep#rg2".
										// A repeat of the same pair keeps the plain name and
										// leaves the mapping unchanged.
										ptlNmAr = ptlNmAr+"#sep#"+resourceGroup;
										tmpht.put(ptlNmAr,tenantId);
									}
								}
								else
								{
									tmpht.put(ptlNmAr,tenantId);
								}
																	
								ipHostTable.put(ptlNmAr,ptlNmAr);
								preUpdateDiscoverIni("WVD_RDS_server",ptlNmAr,"NULL");							
							}
						}	
						
						// The mapping is stored on the instance under "WVDMapping", so later
						// tenants in this run reuse it and their pool names are checked against
						// earlier ones.
						mappintDetailsTable.put("WVDMapping",tmpht);
					}
					
					
					if(al_wvdBrokerList!=null && al_wvdBrokerList.size()>0)
					{
						int tmpsz = al_wvdBrokerList.size();
						for(int i=0;i<tmpsz;i++)
						{
							az_tmp = (String)al_wvdBrokerList.get(i);
							
							// Empty broker names are skipped, since they would produce an empty
							// host key.
							if(az_tmp==null || az_tmp.length()==0) continue;
														
							ipHostTable.put(az_tmp,az_tmp);
							preUpdateDiscoverIni("MS_Azure_WVD_Broker",az_tmp,"NULL");

							String fulcpTyKey = "MS_Azure_WVD_Broker~#~"+az_tmp+"~#~"+az_tmp+"~#~NULL";

							Hashtable azmsabcpHttb = new Hashtable();
							azmsabcpHttb.put("tenant_id",agentAzrTntId);
							azmsabcpHttb.put("client_id",agentAzrClntId);
							azmsabcpHttb.put("client_password",agentAzrClntPswd);
							azmsabcpHttb.put("Subscription_ID",agentAzrSbsId);
							
							azmsabcpHttb.put("proxyHost",agentAzrPrxyHst);
							azmsabcpHttb.put("proxyPort",agentAzrPrxyPrt);
							azmsabcpHttb.put("proxyUsername",agentAzrPrxyUsrNm);
							azmsabcpHttb.put("proxyPassword",agentAzrPrxyPswd);

							AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azmsabcpHttb);
						}
					}
					
					if(agentAzrTntId!=null && agentAzrTntId.length()>0)
					{
						// One Azure AD entry is created per report name whenever a tenant id was
						// given, named "AzureAD_" plus the report name, e.g. "AzureAD_prod".
						az_tmp = "AzureAD_"+tntNmKy;
						ipHostTable.put(az_tmp,az_tmp);
						preUpdateDiscoverIni("MS_Azure_Active_Directory",az_tmp,"NULL");

						String fulcpTyKey = "MS_Azure_Active_Directory~#~"+az_tmp+"~#~"+az_tmp+"~#~NULL";

						Hashtable azmsabcpHttb = new Hashtable();
						azmsabcpHttb.put("tenant_id",agentAzrTntId);
						azmsabcpHttb.put("client_id",agentAzrClntId);
						azmsabcpHttb.put("client_password",agentAzrClntPswd);
						azmsabcpHttb.put("Subscription_ID",agentAzrSbsId);
						
						azmsabcpHttb.put("proxyHost",agentAzrPrxyHst);
						azmsabcpHttb.put("proxyPort",agentAzrPrxyPrt);
						azmsabcpHttb.put("proxyUsername",agentAzrPrxyUsrNm);
						azmsabcpHttb.put("proxyPassword",agentAzrPrxyPswd);
						
						AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azmsabcpHttb);
					}
					
					if(al_KberNtsList!=null && al_KberNtsList.size()>0)
					{
						int tmpsz = al_KberNtsList.size();
						Hashtable ht_Tnts = new Hashtable();
						PortDiscovery prt_dsc = new PortDiscovery();
						for(int sk=0;sk<tmpsz;sk++)
						{
							az_tmp = (String)al_KberNtsList.get(sk);
							StringTokenizer cstr = new StringTokenizer(az_tmp,":");
							int ctrlDtlsTokCnt = cstr.countTokens();
							if(ctrlDtlsTokCnt>=2)
							{
								String cntctTontrlMchne = cstr.nextToken();
								String cnctCnrlMMnd = cstr.nextToken();
								
								if(cntctTontrlMchne==null || cntctTontrlMchne.length()==0) continue;

								boolean skyNofondFlag = false;
								String ppsrvcportTocheck = "443";
								
								// A short timeout keeps the probing of many clusters from stalling
								// discovery.
								prt_dsc.setTimeOut(350);
								
								// the API server listens on 443 or, failing that, on 6443
								if(prt_dsc.doesSocketExist(cnctCnrlMMnd,443)) {
									skyNofondFlag=true;
									ppsrvcportTocheck ="443";
								}
								
								if(!skyNofondFlag)
								{
									if(prt_dsc.doesSocketExist(cnctCnrlMMnd,6443)) {
										skyNofondFlag=true;
										ppsrvcportTocheck ="6443";
									}
								}			
								
								if(!skyNofondFlag) continue;
								
								ipHostTable.put(cntctTontrlMchne,cntctTontrlMchne);
								// The port that answered becomes part of the host key, so the key
								// and the ini entry agree.
								preUpdateDiscoverIni("Kubernetes",cntctTontrlMchne,ppsrvcportTocheck);

								String fulcpTyKey = "Kubernetes~#~"+cntctTontrlMchne+"~#~"+cntctTontrlMchne+"~#~"+ppsrvcportTocheck;

								Hashtable azadcpHttb = new Hashtable();
								if(cnctCnrlMMnd!=null && cnctCnrlMMnd.length()>0)
									azadcpHttb.put("Load_balancer/Master_node_ip",cnctCnrlMMnd);
								
								azadcpHttb.put("proxyHost",agentAzrPrxyHst);
								azadcpHttb.put("proxyPort",agentAzrPrxyPrt);
								azadcpHttb.put("proxyUsername",agentAzrPrxyUsrNm);
								azadcpHttb.put("proxyPassword",agentAzrPrxyPswd);
								
								AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azadcpHttb);
								
							}
						}
					}
						
					
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
