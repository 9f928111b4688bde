/*
 * Collects Nutanix cluster, container, storage pool, file server and share data through the Prism
 * REST gateway for one monitored target, and records the discovered hypervisor hosts in agent INI
 * mapping files. Per-target state lives in static Hashtables keyed by reportingName, created once
 * in the constructor and shared by every instance with that name. collectMeasures loads this state
 * into instance fields with getObjects, refreshes it through getClusterDetails once about 90% of
 * measurePeriod has passed, and writes it back with fillObjects. When the connection probe
 * succeeds, getClusterDetails passes the hosts and VMs to setDiscoveryInfo. That method groups
 * hosts by hypervisor, builds mapping lines through parseNutanixMapping, and diffs them against
 * eg_nutanixmapping.ini (and eg_nutanixcentralmapping.ini in Prism Central mode).
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.AgentDiscoveryHelper;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class NutanixClustersBase extends GenericTest {

	/**
	 * Gates every System.out dump in this class; while it stays false, nothing is printed except
	 * the error messages.
	 */
	boolean isDebugEnabled = false;
	
	/**
	 * Instance view of the per-target ESX3iInfo; getObjects reloads it from esxHash and
	 * fillObjects stores it back.
	 */
	ESX3iInfo acrInfo = null; // stores current ESX Servers information
	/**
	 * Shared by all instances in the JVM and keyed by reportingName, so instances with the same
	 * name work on one ESX3iInfo object.
	 */
	public static Hashtable esxHash = new Hashtable();

	/**
	 * Time of the last refresh in currentTimeMillis units; the per-target copy starts at 0, so the
	 * first collectMeasures call normally refreshes at once.
	 */
	private long lastTime = 0;
	private static Hashtable lastTimeHash = new Hashtable();

	/**
	 * Static lock for the constructor's check-then-create on the shared tables, so two instances
	 * with one reportingName cannot both create entries.
	 */
	private static String sync = new String("jk");
	public String syncString = new String("nos");
	public static Hashtable syncStringHash = new Hashtable();
	/**
	 * Incremented once for each new reportingName; the first target gets lock name
	 * Nutanix_Cluster_0, the second Nutanix_Cluster_1, and so on.
	 */
	public static int nosCount = 0; // To find number of ESX Servers

	/**
	 * Lock object for collectMeasures; the constructor swaps it for the per-target string from
	 * vmHash, so collections for one reportingName run one at a time.
	 */
	private String vm = new String("Nutanix_Cluster");
	public static Hashtable vmHash = new Hashtable();

	/**
	 * Each holds an ArrayList per reportingName, copied into al_cluster, al_container and
	 * al_storagePool by getObjects.
	 */
	public static Hashtable ht_clusterObj = new Hashtable();  // Map<ArrayList>
	public static Hashtable ht_containObj = new Hashtable();  // Map<ArrayList>
	public static Hashtable ht_storageObj = new Hashtable(); // Map<ArrayList>
	
	/**
	 * Each holds a Hashtable per reportingName, copied into ht_fileServ and ht_shares by
	 * getObjects.
	 */
	public static Hashtable ht_fileServer = new Hashtable(); // Map<Hashtable>
	public static Hashtable ht_sharesHash = new Hashtable(); // Map<Hashtable>
	
	/**
	 * Starts null and is only usable after getObjects or getClusterDetails has filled it.
	 */
	public ArrayList al_cluster = null;
	public ArrayList al_container = new ArrayList();
	public ArrayList al_storagePool = new ArrayList();
	
	public Hashtable ht_fileServ = new Hashtable();
	public Hashtable ht_shares = new Hashtable();
	
	/**
	 * getClusterDetails joins this to the scheme, CVM address and port, then appends "clusters".
	 */
	private String prefix = "/PrismGateway/services/rest/v1/";

	/**
	 * Result of the last connection probe, kept per target in connectionHash; discovery runs only
	 * while it is true.
	 */
	Boolean isConnected = new Boolean(false);
	public static Hashtable connectionHash = new Hashtable();

	NutanixHelper nutHelper = null;
	
	/**
	 * Set only by the constructor, when the Prism user is unset and the Prism Central user is
	 * present; it changes the section names and files that setDiscoveryInfo writes.
	 */
	boolean isPrismCenter = false;
	
	/**
	 * Reads the credential, ssl and port parameters, falling back to the Prism Central credentials
	 * when the Prism ones are unset. It registers the shared per-target state on first use and
	 * copies the settings into the shared ESX3iInfo.
	 */
	public NutanixClustersBase(String args[]) {
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		
		String uName = getValueForParam("Nutanix_prism_user");
		String password = getValueForParam("Nutanix_prism_password");
		String sslStatus = getValueForParam("ssl");
		String webPort = getValueForParam("webPort");
		
		// Null, empty and "none" all count as unset; isPrismCenter is raised only when the
		// fallback user is itself usable.
		if (uName == null || uName.length() == 0 || uName.equalsIgnoreCase("none")) {
			// This could be a prism central monitor initiated for child servers
			uName = getValueForParam("Nutanix_prism_center_user");
			if (uName != null && uName.length() > 0 && !uName.equalsIgnoreCase("none"))
				isPrismCenter = true;
		}
			
		// The password fallback does not touch isPrismCenter, so that flag depends on the user
		// parameters alone.
		if (password == null || password.length() == 0 || password.equalsIgnoreCase("none")) {
			// This could be a prism central monitor initiated for child servers
			password = getValueForParam("Nutanix_prism_center_password");
		}
		
		synchronized (sync) {
			// Only the first instance for a reportingName creates entries; later instances skip
			// this block and reuse the existing tables.
			if (((String) syncStringHash.get(reportingName)) == null) {
				String tempStr = new String(reportingName);

				syncStringHash.put(reportingName, tempStr);

				// The lock name is taken from the counter before the increment, so numbering
				// starts at 0.
				String vm1 = new String("Nutanix_Cluster_" + nosCount);
				nosCount++;

				vmHash.put(reportingName, vm1);
				esxHash.put(reportingName, new ESX3iInfo(reportingName));
				// lastTime is still 0 here, so the stored timestamp starts at 0.
				lastTimeHash.put(reportingName, new Long(lastTime));

				ht_clusterObj.put(reportingName, new ArrayList());
				ht_containObj.put(reportingName, new ArrayList());
				ht_storageObj.put(reportingName, new ArrayList());
				
				ht_fileServer.put(reportingName, new Hashtable());
				ht_sharesHash.put(reportingName, new Hashtable());
				
				// Stores the initial false, so connectionHash has an entry for this target before
				// the first probe.
				connectionHash.put(reportingName, isConnected);
			}

			String name = (String) syncStringHash.get(reportingName);
		}

		synchronized (syncString) {
			// Later instances with the same reportingName get the same ESX3iInfo object that the
			// first instance created.
			acrInfo = (ESX3iInfo) esxHash.get(reportingName);
		}

		acrInfo.isAcropolisServer = true;

		// "null" is also treated as unset here. Without a user the info is flagged as not ESX3i;
		// with one, the user is stored and the static AgentDiscovery flag is raised.
		if (uName == null || uName.length() == 0 || uName.equalsIgnoreCase("none")
				|| uName.equalsIgnoreCase("null")) {
			acrInfo.setESX3i(false);
		} else {
			acrInfo.setRootUser(uName);
			acrInfo.setEsx3i(true);
			AgentDiscovery.isToRunDiscovery = true;
		}

		if (password == null || password.length() == 0 || password.equalsIgnoreCase("none")
				|| password.equalsIgnoreCase("null")) {
		} else {
			// The parameter is stored encrypted; only the result of EgCrypt.decrypt is kept in
			// acrInfo.
			String dialog = EgCrypt.decrypt(password);
			acrInfo.setRootPassword(dialog);
		}

		// targetHost becomes the CVM address that getClusterDetails puts into the REST URL.
		if (targetHost != null && targetHost.length() > 0 && !targetHost.equalsIgnoreCase("none")
				&& !targetHost.equalsIgnoreCase("null")) {
			acrInfo.setNutanixCVMIP(targetHost);
		}

		// When ssl or webPort is unset, acrInfo keeps whatever value it already had.
		if (sslStatus == null || sslStatus.length() == 0 || sslStatus.equalsIgnoreCase("none")) {
		} else {
			acrInfo.setSsl(sslStatus);
		}

		if (webPort == null || webPort.length() == 0 || webPort.equalsIgnoreCase("none")) {
		} else {
			acrInfo.setWebPort(webPort);
		}

		// From here on this instance locks on the shared per-target string.
		vm = (String) vmHash.get(reportingName);
	}

	/**
	 * Copies the shared per-target state into the instance fields. It must run before those fields
	 * are read, which is why collectMeasures calls it first, inside the lock.
	 */
	private void getObjects() {
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
		acrInfo = (ESX3iInfo) esxHash.get(reportingName);
		syncString = (String) syncStringHash.get(reportingName);
		al_cluster = (ArrayList) ht_clusterObj.get(reportingName);
		al_container = (ArrayList) ht_containObj.get(reportingName);
		al_storagePool = (ArrayList) ht_storageObj.get(reportingName);
		ht_fileServ = (Hashtable) ht_fileServer.get(reportingName);
		ht_shares = (Hashtable) ht_sharesHash.get(reportingName);
		isConnected = (Boolean) connectionHash.get(reportingName);
	}

	/**
	 * Writes the instance fields back into the shared tables and puts empty collections in place
	 * of nulls, so the next getObjects sees non-null lists and tables. It runs after a failure
	 * too, so the shared entries still hold the current fields.
	 */
	private void fillObjects() {
		lastTimeHash.put(reportingName, new Long(lastTime));
		esxHash.put(reportingName, acrInfo);
		if (al_cluster == null) {
			al_cluster = new ArrayList();
		}
		ht_clusterObj.put(reportingName, al_cluster);
		if (al_storagePool == null) {
			al_storagePool = new ArrayList();
		}
		ht_storageObj.put(reportingName, al_storagePool);
		if (al_container == null) {
			al_container = new ArrayList();
		}
		ht_containObj.put(reportingName, al_container);
		
		if (ht_fileServ == null) {
			ht_fileServ = new Hashtable();
		}
		ht_fileServer.put(reportingName, ht_fileServ);
		
		if (ht_shares == null) {
			ht_shares = new Hashtable();
		}
		ht_sharesHash.put(reportingName, ht_shares);
		connectionHash.put(reportingName, isConnected);
	}

	public void collectMeasures() {
		// Serialises collection per reportingName, because vm is the string shared through vmHash.
		synchronized (vm) {
			try {
				getObjects();

				long curTime = System.currentTimeMillis();

				// Throttles refreshes: with measurePeriod 300000 and lastTime 1000000, a call at
				// 1280000 refreshes (280000 >= 270000), while a call at 1200000 does nothing.
				if ((curTime - lastTime) >= ((0.9) * measurePeriod)) {
					// The new timestamp is stored before the fetch; fillObjects then writes the
					// same value from lastTime.
					lastTimeHash.put(reportingName, new Long(curTime));
					getClusterDetails();
					lastTime = curTime;
					fillObjects();
				} else {
				}

			} catch (Exception ex) {
				// Any failure is logged, and the current fields are still written back so the
				// shared state stays consistent.
				logToErrorFile("ERROR", "NutanixClustersBase", EgInstallInfo.getStackTraceAsString(ex));
				fillObjects();
			}
		}
	}

	/**
	 * Checks the connection to the Prism REST API ("clusters" endpoint),
	 * collects cluster, container, storage pool, file server and share
	 * information and, when connected, updates the discovery data.
	 */
	public void getClusterDetails() {
		try {
			String prt = acrInfo.getWebPort();
			String cvmIp = acrInfo.getNutanixCVMIP();
			String rootUser = acrInfo.getRootUser();
			String rootPass = acrInfo.getRootPassword();
			boolean ssl = acrInfo.isSsl();
			
			
			String url = "";

			if (prt.equalsIgnoreCase("default"))
				prt = "9440";

			if(ssl) {
				url = "https://" + cvmIp + ":" + prt + prefix + "clusters";
			} else {
				url = "http://" + cvmIp + ":" + prt + prefix + "clusters";
			}
			NutanixConnection nutCon = new NutanixConnection();
			// Only HTTP status 200 counts as connected; the data fetch below runs either way, but
			// discovery needs the connection.
			int conStatus = nutCon.isConnectNutanixServer(rootUser, rootPass, url);
			if(conStatus == 200) {
				isConnected = new Boolean(true);
			}else {
				isConnected = new Boolean(false);
			}
			
			nutHelper = new NutanixHelper(acrInfo);
			
			// These results replace the instance fields; collectMeasures then saves them to the
			// shared tables through fillObjects.
			al_cluster = nutHelper.getClusterInformation();
			al_container = nutHelper.getContainerInformation();
			al_storagePool = nutHelper.getStoragePoolInformation();
			ht_fileServ = nutHelper.getFileServerInformation();	
			ht_shares = nutHelper.getShareInformation();
			
			if (isDebugEnabled) {
				System.out.println( " [NutanixClustersBase] al_cluster = "+al_cluster );
				System.out.println( " [NutanixClustersBase] al_container = "+al_container );
				System.out.println( " [NutanixClustersBase] al_storagePool = "+al_storagePool );
				System.out.println( " [NutanixClusertsBase] ht_fileServ = "+ht_fileServ );
				System.out.println( " [NutanixClusertsBase] ht_shares = "+ht_shares );
			}
			
			// Discovery runs only when the probe succeeded and at least one cluster came back.
			if(isConnected) {
				if (al_cluster != null && al_cluster.size() > 0) {
					Vector v_allHost = null, v_allVMs = null;
					
					NutanixAHVInfo ahvInst = new NutanixAHVInfo(acrInfo);
					ahvInst.updateNutanixAHVInfo(false);	// Updates data about ahv server(s)
					
					NutanixVmInfo vmInst = new NutanixVmInfo(acrInfo);
					vmInst.updateNutanixVmInfo(false,true);		// Updates virtual machine details
					
					v_allHost = ahvInst.vec_Host;
					v_allVMs = vmInst.v_VmDetails;
					// The second VM query runs only when the first left v_VmDetails null.
					if (v_allVMs == null) {
						vmInst.updateNutanixVmInfo(true,true); 		// This is to get all the Virtual Machines of Nutanix Host
						v_allVMs = vmInst.v_VmDetails;
					}
					
					if(isDebugEnabled) {
						System.out.println( reportingName + " : " + targetHost + " NutanixClustersBase v_allHost : " + v_allHost + " v_allVMs : " + v_allVMs );
					}
					
					setDiscoveryInfo(v_allHost,v_allVMs, al_cluster);
				}
			}	
		} catch (Exception ex) {
			// Exceptions are printed and not rethrown, so collectMeasures still runs fillObjects
			// with whatever fields were set before the failure.
			ex.printStackTrace();
			System.out.println(" NutanixClusterBase Exception while collecting metrics for cluster or storage pool or container");
		}
	}

	/**
	 * This method will set the Nodes data of Nutanix Clusters.
	 * These data will be stored in a INI file on agent logs.
	 * 
	 * @param v_allHost
	 * @param v_allVMs
	 * @param al_cluster
	 */
	public void setDiscoveryInfo( Vector v_allHost, Vector v_allVMs, ArrayList al_cluster) {

		// With no hosts it returns before touching any file, so entries already in the mapping
		// files stay as they are.
		if(v_allHost == null || v_allHost.size() == 0) return;

		try {
			
			// Maps cluster uuid to "ip#egsep#name"; parseNutanixMapping uses it to find a Prism
			// Central host's server name.
			Hashtable<String,String> ht_clusterExtIP = new Hashtable<String,String>();
			Vector v_prismServer = new Vector();
			
			if(al_cluster != null && al_cluster.size() > 0) {
				String clusterName = "", clusterIp = "", clusterUuid = "";
				
				int nosCluster = al_cluster.size();
				for (int i = 0; i < nosCluster; i++) {
					NutanixClusterServer ncServer = (NutanixClusterServer) al_cluster.get(i);
					if(ncServer != null) {
						clusterUuid = ncServer.getClusterUuid();
						clusterName = ncServer.getClusterName();
						clusterIp = ncServer.getClusterExternalIPAddress();
						
						if(clusterName == null) clusterName = "";
						if(clusterIp == null) clusterIp = "";
						
						// External address <ip> and name ClusterA give "<ip>#egsep#ClusterA"; a
						// null address or name becomes an empty part.
						String tmpVal = clusterIp + "#egsep#" + clusterName;
						
						// Clusters with a null uuid are left out, so in Prism Central mode their
						// hosts get no mapping lines.
						if(clusterUuid != null) ht_clusterExtIP.put(clusterUuid, tmpVal);
						
						// setting Prism Central data for further monitoring (generated only in case of prism central monitor)
						if (isPrismCenter) {
							String password = acrInfo.getRootPassword();
							String webPort = acrInfo.getWebPort();
							boolean ssl = acrInfo.isSsl();
							
							if(webPort.equalsIgnoreCase("default")) {
								webPort = "9440";
							}
							// The line has the form key=value: key
							// "nutanix#<ip>#ClusterA#<agentHost>" and value
							// "no~#~user~#~<encrypted>~#~9440~#~true~#~false", with the password
							// encrypted again with EgCrypt.
							String tmpStr = "nutanix#" + clusterIp + "#" + clusterName+ "#" + AgentDiscoveryHelper.getHostName();
							tmpVal = "no" + "~#~" + acrInfo.getRootUser() + "~#~" + EgCrypt.encrypt(password) + "~#~" + webPort + "~#~" + ssl + "~#~" + false;
							v_prismServer.add(tmpStr + "=" + tmpVal);
						}						
					}
				}
			}
			
			if (isPrismCenter) {
				// For Prism Central
				String mappingFile = EgInstallInfo.getInstallDir() + "/agent/logs/eg_nutanixcentralmapping.ini";
				IniFile prismFile = null;

				boolean isChanged = false;
				Vector<String> vec_addServer = new Vector<String>();
				
				prismFile = new IniFile(mappingFile, true);
				
				String[] allLines = prismFile.getLinesUnderSubject(targetHost);
				ArrayList prev_allLine = new ArrayList();
				
				if(allLines != null) {
					prev_allLine = new ArrayList(Arrays.asList(allLines));
				}
				
				if (v_prismServer != null && v_prismServer.size() > 0) {
					int nosPrism = v_prismServer.size();
					// Diff step: a line already in the file is taken off prev_allLine, and a new
					// one goes to vec_addServer; whatever is left in prev_allLine was not produced
					// this cycle.
					for (int i = 0; i < nosPrism; i++) {
						String curServerName = (String) v_prismServer.get(i);
						
						if(prev_allLine != null && prev_allLine.contains(curServerName)) {
							prev_allLine.remove(curServerName);
						} else {
							vec_addServer.add(curServerName);
						}
					}	
				}
				
				// if any server is removed
				if(prev_allLine != null && prev_allLine.size() > 0) {
					Vector vec_keys = new Vector();
					Vector vec_vals = new Vector();
					
					for(int i = 0; i < prev_allLine.size(); i++) {
						String curLine = (String) prev_allLine.get(i);
						if(curLine != null) {
							// A line that does not split into exactly two '='-separated tokens is
							// skipped, so it is neither deleted nor added.
							StringTokenizer strCurServer = new StringTokenizer(curLine,"=");
							if(strCurServer.countTokens() == 2) {
								String key = strCurServer.nextToken();
								String value = strCurServer.nextToken();
								
								vec_keys.add(key);
								vec_vals.add(value);
							}
						}
					}	
					
					if(vec_keys != null && vec_keys.size() > 0) {
						isChanged = true;
						// The keys of the lines not seen this cycle are passed to deleteValues for
						// the targetHost section.
						prismFile.deleteValues(targetHost, vec_keys);
					}
				}
				
				if(vec_addServer != null && vec_addServer.size() > 0) {
					Vector vec_keys = new Vector();
					Vector vec_vals = new Vector();
					
					for(int i = 0; i < vec_addServer.size(); i++) {
						String curLine = (String) vec_addServer.get(i);
						if(curLine != null) {
							StringTokenizer strCurServer = new StringTokenizer(curLine,"=");
							if(strCurServer.countTokens() == 2) {
								vec_keys.add(strCurServer.nextToken());
								vec_vals.add(strCurServer.nextToken());
							}
						}
					}	
					
					if(vec_keys != null && vec_keys.size() > 0) {
						prismFile.setValues(targetHost,vec_keys,vec_vals,false);
						isChanged = true;
					}
				}
				
				// The file is saved only when a delete or an add happened.
				if(isChanged) {
					prismFile.saveFile();
				}
			}
		
			if(v_allHost != null && v_allHost.size() > 0) {
				
				//! hosts grouped by hypervisor type
				Hashtable ht_AHV = new Hashtable();
				Hashtable ht_VMware = new Hashtable();
				Hashtable ht_HyperV = new Hashtable();
				
				// Host name to cluster uuid, filled only for non-empty uuids and used in Prism
				// Central mode.
				Hashtable<String,String> ht_hostCluster = new Hashtable<String,String>();
				
				for(int i = 0; i < v_allHost.size(); i++) {
					NutanixAHVServer ncServer = (NutanixAHVServer) v_allHost.get(i);
					if (ncServer != null) {
						String hostName = ncServer.getHostName();
						String hostIPAddress = ncServer.getHostIP();
						String hypervisorType = ncServer.getHypervisorType();
						
						String hostClusterUuid = ncServer.getClusterUuid();		// To map the host to its cluster
						
						if (hypervisorType != null && hypervisorType.equalsIgnoreCase("kKvm")) {
							ht_AHV.put(hostName, hostIPAddress);
							if (hostClusterUuid != null && hostClusterUuid.length() > 0) {
								ht_hostCluster.put(hostName, hostClusterUuid);
							}
						} else if(hypervisorType != null && hypervisorType.equalsIgnoreCase("kVMware")) {
							ht_VMware.put(hostName, hostIPAddress);
							if (hostClusterUuid != null && hostClusterUuid.length() > 0) {
								ht_hostCluster.put(hostName, hostClusterUuid);
							}
						} else if(hypervisorType != null && hypervisorType.equalsIgnoreCase("kHyperv")) {
							ht_HyperV.put(hostName, hostIPAddress);
							if (hostClusterUuid != null && hostClusterUuid.length() > 0) {
								ht_hostCluster.put(hostName, hostClusterUuid);
							}
						}
					}
				}
		
				// Map to store OS information for vm hosted on all kinds of server ( AHV VMWare HyperV )
				Hashtable<String,ArrayList> ht_vmData = new Hashtable<String,ArrayList>();
						
				if(v_allVMs != null && v_allVMs.size() > 0) {
					for(int i = 0; i < v_allVMs.size(); i++) {
						NutanixVms ncServer = (NutanixVms) v_allVMs.get(i);
						
						String vmName = ncServer.getVmName();
						String vmIP = ncServer.getIpAddress();
						String osName = ncServer.getOS();
						String powerStatus = ncServer.getPowerState();
						
						boolean isControllerVM = ncServer.getControllerVm(); 
						
						// Controller VMs and VMs without an OS name are left out of the OS count.
						if(isControllerVM) continue;
						if (!isControllerVM && (osName == null || osName.length() == 0)) continue;
						
						String hostIP = ncServer.getHostName();
						String hostId = ncServer.getHostId();
						String hostClusteruuid=ncServer.getClusterUuid();
						
						// Only VMs that are neither off nor suspended count; a host with three
						// running desktop VMs and one powered-off server VM gets a list of three
						// desktop OS names.
						if(!powerStatus.equalsIgnoreCase("off") && !powerStatus.equalsIgnoreCase("suspended")){
							if(ht_vmData != null && ht_vmData.containsKey(hostIP)) {
								ArrayList al_vm = (ArrayList) ht_vmData.get(hostIP);
								al_vm.add(osName);
								ht_vmData.put(hostIP, al_vm);
							} else {
								ArrayList al_vm = new ArrayList();
								al_vm.add(osName);
								ht_vmData.put(hostIP, al_vm);
							}
						}
					}
				}
				
				if(isDebugEnabled) {
					System.out.println( reportingName + " : " + targetHost + " NutanixClusterBase size == " + ht_vmData.size() + " ht_vmData : " + ht_vmData );
					System.out.println( reportingName + " : " + targetHost + " NutanixClusterBase ht_acro : " + ht_AHV );
					System.out.println( reportingName + " : " + targetHost + " NutanixClusterBase ht_vsphere : " + ht_VMware );
					System.out.println( reportingName + " : " + targetHost + " NutanixClusterBase ht_hyperv : " + ht_HyperV );
				}
				
				// Server name to "key=value" mapping lines; all three calls below add to it, so
				// different hypervisor types can share one server's list.
				Hashtable<String,Vector> ht_curServer = new Hashtable<String,Vector>();
		
				// The type string decides the server type names written; acropolis hosts get fixed
				// names and no OS check.
				parseNutanixMapping(ht_AHV, ht_vmData, "nutanix_acropolis",ht_hostCluster,ht_clusterExtIP,ht_curServer);
				parseNutanixMapping(ht_VMware, ht_vmData, "vmesx_i_server",ht_hostCluster,ht_clusterExtIP,ht_curServer);
				parseNutanixMapping(ht_HyperV, ht_vmData, "hyperv_server",ht_hostCluster,ht_clusterExtIP,ht_curServer);
				
				String mappingFile = EgInstallInfo.getInstallDir() + "/agent/logs/eg_nutanixmapping.ini";
				// Entries removed from the mapping file are recorded in this file under the
				// Removed_Servers section.
				String mappingFileIns = EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentAutoDelete.ini";
				
				IniFile mapFile = null, mapDelFile = null;
				Vector<String> vec_addServer = null;
				
				mapFile = new IniFile(mappingFile, true);
				
				boolean isChanged = false;

				if(ht_curServer != null && ht_curServer.size() > 0) {
					Enumeration enumdm = ht_curServer.keys();
					while (enumdm.hasMoreElements()) {
						String serverName = (String) enumdm.nextElement();
						
						if(serverName == null) continue;
						
						Vector vec_curServer = (Vector) ht_curServer.get(serverName);
						
						String clusterName = "";		// custom cluster name on Prism console
						String clusterExtIp = "";		// cluster external ip
						
						// Splits "ip#egsep#name", where 7 is the length of "#egsep#", and needs
						// text on both sides; "<ip>#egsep#ClusterA" yields <ip> and ClusterA. A
						// plain targetHost has no separator, so both parts stay empty.
						int indx = serverName.indexOf("#egsep#");
						int endOfLine =serverName.length();
						if(indx > 0 && (indx + 7) < endOfLine){
							
							clusterExtIp = serverName.substring(0,indx);
							clusterName = serverName.substring(indx+7,endOfLine);
						}
						
						String servName = targetHost;
						
						// Prism Central sections are named "targetHost#egsep#ip#egsep#name";
						// otherwise a missing cluster address falls back to targetHost.
						if(isPrismCenter) {
							servName = targetHost + "#egsep#" + serverName;
						} else if(clusterExtIp == null || clusterExtIp.length() == 0) {
							clusterExtIp = targetHost;
						}
						
						String[] allLines = mapFile.getLinesUnderSubject(servName);
						
						// If the expected section is empty, the first section whose trimmed name
						// equals the address or cluster name, or contains either past its first
						// character, is adopted along with its lines.
						if(allLines == null || allLines.length == 0) {
							String[] allSub = mapFile.getSubjects();
							if(allSub != null && allSub.length > 0) {
								for(String subjNm : allSub) {
									if(subjNm == null) continue;
									
									subjNm = subjNm.trim();
									if(subjNm.equalsIgnoreCase(clusterExtIp) || subjNm.equalsIgnoreCase(clusterName) || subjNm.indexOf(clusterExtIp) > 0 || subjNm.indexOf(clusterName) > 0) {
										servName = subjNm;
										allLines = mapFile.getLinesUnderSubject(servName);
										break;
									}
								}
							}
						}
						
						ArrayList prev_allLine = new ArrayList();
						
						if(allLines != null) {
							prev_allLine = new ArrayList(Arrays.asList(allLines));
						} else if(!isPrismCenter){
							servName = targetHost;
						}
						
						vec_addServer = new Vector();
						if(vec_curServer != null && vec_curServer.size() > 0) {
							int nosPrism = vec_curServer.size();
							for (int i = 0; i < nosPrism; i++) {
								String curServerName = (String) vec_curServer.get(i);
								
								// Same diff as in the Prism Central block: matched lines are
								// dropped from prev_allLine, and unmatched current lines are
								// queued for adding.
								if(prev_allLine != null && prev_allLine.contains(curServerName)) {
									prev_allLine.remove(curServerName);
								} else {
									vec_addServer.add(curServerName);
								}
							}	
						}
						
						if(isDebugEnabled) {
							System.out.println( reportingName + " : " + targetHost + " NutanixClusterBase prev_allLine : " + prev_allLine + " vec_curServer : " + vec_addServer  );
						}
					
						mapDelFile = new IniFile(mappingFileIns, true);
						
						// if any server is removed
						if(prev_allLine != null && prev_allLine.size() > 0) {
							Vector vec_keys = new Vector();
							Vector vec_vals = new Vector();
							
							for(int i = 0; i < prev_allLine.size(); i++) {
								String curLine = (String) prev_allLine.get(i);
								if(curLine != null) {
									StringTokenizer strCurServer = new StringTokenizer(curLine,"=");
									if(strCurServer.countTokens() == 2) {
										String key = strCurServer.nextToken();
										String value = strCurServer.nextToken();
										
										vec_keys.add(key);
										vec_vals.add(value);
									}
								}
							}	
							
							if(vec_keys != null && vec_keys.size() > 0) {
					
								// Removed entries are written to the auto-delete file, which is
								// saved at once, before the mapping file is saved.
								mapDelFile.setValues("Removed_Servers",vec_keys,vec_vals,false);
								mapDelFile.saveFile();
				
								isChanged = true;
								mapFile.deleteValues(servName, vec_keys);
							}
						}
						
						if(vec_addServer != null && vec_addServer.size() > 0) {
							Vector vec_keys = new Vector();
							Vector vec_vals = new Vector();
							
							for(int i = 0; i < vec_addServer.size(); i++) {
								String curLine = (String) vec_addServer.get(i);
								if(curLine != null) {
									StringTokenizer strCurServer = new StringTokenizer(curLine,"=");
									if(strCurServer.countTokens() == 2) {
										vec_keys.add(strCurServer.nextToken());
										vec_vals.add(strCurServer.nextToken());
									}
								}
							}	
							
							if(vec_keys != null && vec_keys.size() > 0) {
								// New lines go into the resolved section; the file is written only
								// by the single save after the loop.
								mapFile.setValues(servName,vec_keys,vec_vals,false);
								isChanged = true;
							}
						}
					}
					
					if(isChanged) {
						// Saved once, after every server name has been handled, and only if
						// something changed.
						mapFile.saveFile();
					}
				}
			}
		} catch (Exception ex) {
			// Any failure is printed only; changes not yet saved to the mapping file are lost.
			ex.printStackTrace();
		}
	}
	
	/**
	 * This method builds the server mapping entries for the given hosts
	 * and adds them, grouped by server name, to ht_curServer.
	 * 
	 * @param ht_new
	 * @param ht_vmData
	 * @param nutanixHypervisorType
	 * @param ht_hostCluster
	 * @param ht_clusterExtIP
	 * @param ht_curServer
	 */
	private void parseNutanixMapping(Hashtable ht_new, Hashtable<String,ArrayList> ht_vmData,String nutanixHypervisorType, Hashtable ht_hostCluster, Hashtable ht_clusterExtIP, Hashtable<String,Vector> ht_curServer) {
		try {
			
			Vector vec_curServer = new Vector();
			
			// Nothing is added to ht_curServer for a hypervisor type with no hosts.
			if(ht_new == null || ht_new.size() == 0) return;
			
			String server1 = "";
			String server2 = "";
				
			// server1 is the VDI type name and server2 the non-VDI one; for nutanix_acropolis both
			// stay empty, because that branch uses fixed names.
			if(nutanixHypervisorType != null) {
				if(nutanixHypervisorType.equalsIgnoreCase("hyperv_server")) {
					server1 = "HyperV_VDI_server";
					server2 = "Hyperv_server";
				} else if(nutanixHypervisorType.equalsIgnoreCase("vmesx_i_server")) {
					server1 = "VmVdi_i_server";
					server2 = "VmEsx_i_server";
				}
			}
			
			server2 = server2.trim();
			server1 = server1.trim();
			
			Enumeration enum_ht = ht_new.keys();
			while (enum_ht.hasMoreElements()) {
				String host = (String) enum_ht.nextElement();
				String vservIP = (String) ht_new.get(host);
				String servName = null;
				
				// In Prism Central mode the host resolves through its cluster uuid to
				// "ip#egsep#name", and hosts with an unknown cluster are skipped with a message;
				// otherwise every host goes under targetHost.
				if (isPrismCenter) {
					// setting specific host cluster's nutanix central data only.
					String tmpUuid = null;
					
					if (ht_hostCluster != null && ht_hostCluster.containsKey(host))
						tmpUuid = (String) ht_hostCluster.get(host);

					if (tmpUuid != null && ht_clusterExtIP != null && ht_clusterExtIP.containsKey(tmpUuid)) {
						servName = (String) ht_clusterExtIP.get(tmpUuid);
					}

					if (servName == null) {
						System.out.println(reportingName + " [NutanixClusterBase] parseNutanixMapping clusterName is null so continue.");
						continue;
					}
				} else {
					servName = targetHost;
				}
				
				// Appends to any list already stored for this server name, so entries from earlier
				// calls are kept.
				vec_curServer = (Vector) ht_curServer.get(servName);
				if(vec_curServer == null) {
					vec_curServer = new Vector();
				}
					
				String tempVal = "";
				
				// Each acropolis host gets two lines; host ahv1 at <ip> gives
				// "Nutanix_Acropolis:<ip>:NULL=Nutanix_Acropolis,<ip>,ahv1,NULL,false" and the
				// same with Nutanix_Acropolis_Vdi.
				if(nutanixHypervisorType != null && nutanixHypervisorType.equalsIgnoreCase("nutanix_acropolis")) {
					
					String servTypeNm1 = "Nutanix_Acropolis";
					String servTypeNm2 = "Nutanix_Acropolis_Vdi";
				
					tempVal = servTypeNm1.trim() + ":" + vservIP + ":" + "NULL"; 
					String tempVal1 = servTypeNm1.trim() + "," + vservIP + "," + host + "," + "NULL" + "," + "false";
					vec_curServer.add( tempVal + "=" +tempVal1 );
					
					tempVal = servTypeNm2.trim() + ":" + vservIP + ":" + "NULL"; 
					tempVal1 = servTypeNm2.trim() + "," + vservIP + "," + host + "," + "NULL" + "," + "false";
					vec_curServer.add( tempVal + "=" +tempVal1 );
					
					ht_curServer.put(servName,vec_curServer);
					
				} else {
					boolean isVdi = false;
					
					// Checking operating system of Virtual Machines on host
					// If most VMs run a server or Linux/Unix OS then host= **_server
					// Otherwise host= **_VDI_server
					
					if(ht_vmData != null && ht_vmData.containsKey(host)) {
						ArrayList al_os = (ArrayList) ht_vmData.get(host);
						if(al_os != null && al_os.size() > 0) {
							int serverOsCount = 0, desktopOsCount = 0;
							for(int i=0; i< al_os.size(); i++) {
								String osName = (String) al_os.get(i);
								
								if(osName != null)								
									osName = osName.toLowerCase();
								
								// The lowercase name counts as a server OS when a listed year or
								// "server" appears after its first character, or when linux,
								// centos, other or freebsd appears anywhere; anything else,
								// including null, counts as desktop.
								if(osName != null && ( osName.indexOf("2008") > 0 ||osName.indexOf("2012") > 0 ||
										osName.indexOf("2016") > 0 || osName.indexOf("2019") > 0 || osName.indexOf("2022") > 0 || 
										osName.indexOf("linux") >= 0 || osName.indexOf("centos") >= 0 || osName.indexOf("server") > 0|| 
										osName.indexOf("other") >= 0 || osName.indexOf("freebsd") >= 0 )) {
									serverOsCount += 1;
								} else {
									desktopOsCount += 1;
								}
							}
							
							// Ties go to server: 2 server and 2 desktop give non-VDI, 1 and 2 give
							// VDI; a host with no running-VM data stays non-VDI.
							if(serverOsCount >= desktopOsCount) {
								isVdi = false;
							} else {
								isVdi = true;
							}
						}
					}
					
					// A VMware VDI host esx1 gives
					// "VmVdi_i_server:<ip>:NULL=VmVdi_i_server,<ip>,esx1,NULL,false"; the non-VDI
					// branch uses server2 in the same layout.
					if(isVdi){
						tempVal = server1.trim() + ":" + vservIP + ":" + "NULL"; 
						String tempVal1 = server1.trim() + "," + vservIP + "," + host + "," + "NULL" + "," + "false";
						vec_curServer.add( tempVal + "=" +tempVal1 );
						
						ht_curServer.put(servName,vec_curServer);
					} else {
						tempVal = server2.trim() + ":" + vservIP + ":" + "NULL"; 
						String tempVal1 = server2.trim() + "," + vservIP + "," + host + "," + "NULL" + "," + "false";
						vec_curServer.add( tempVal + "=" +tempVal1 );
						
						ht_curServer.put(servName,vec_curServer);
					}
				}
			}	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Needs at least 12 arguments, which are the six name and value pairs in the usage text; it
     * then runs one collection for a single instance.
     */
    public static void main(String[] args) {

		if (args == null || args.length < 12) {
			System.out.println(
					"Format should be: java NutanixClustersBase -host <prismIp> "
					+ "-Nutanix_prism_user <prismuser> "
					+ "-Nutanix_prism_password <prismpass> "
					+ "-webPort 9440 -ssl true "
					+ "-rptName prism");
			return;
		}
		NutanixClustersBase nutanixStatus = new NutanixClustersBase(args);

		nutanixStatus.collectMeasures();
	}
}
