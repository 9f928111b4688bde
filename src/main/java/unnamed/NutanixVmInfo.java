/*
 * Collects virtual machine, virtual disk, vdisk and GPU data for one hypervisor host or cluster
 * controller, and answers per-host queries from it. updateNutanixVmInfo decides, for the
 * controller address held in index, whether to refetch. A refetch goes through setNutanixVmInfo,
 * which takes lists of JSON strings from the helper and parses them into instance fields;
 * otherwise the data another instance published is reused. setHash and getHash move those fields
 * to and from static tables keyed by index, so instances with the same controller address share
 * one data set. The getters filter the shared VM list down to the VMs whose host name, host id or
 * uuid match the host record that getHypervisorUuid resolves. VMs with an unknown guest OS are
 * probed through request threads before they are reported.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Each instance serves one acrInfo; the data it works on lives partly in instance fields and
 * partly in the static tables below, shared per index.
 */
public class NutanixVmInfo {
	
	/**
	 * Set by the constructor when a controller address is given but the host address is empty or
	 * "-"; the two-argument updateNutanixVmInfo overwrites it.
	 */
	public boolean isCluster = false;
	public boolean isDebugEnabled = false;
	/**
	 * Key for every static cache and for the per-controller lock; it is the controller address, so
	 * it stays empty when acrInfo is null.
	 */
	private String index = "";
	private ESX3iInfo acrInfo = null;
	public static String sync = new String("jk-nutanix");
	/**
	 * Maps each index to the String object used as that controller's refresh lock; entries are
	 * added once and are not removed in this class.
	 */
	public static Hashtable syncHash = new Hashtable();
	/**
	 * Time in milliseconds when a refresh for each index last started or was published;
	 * updateNutanixVmInfo measures data age against it.
	 */
	public static Hashtable lastUpdateHash = new Hashtable();
	/**
	 * Two minutes: the minimum age data must reach before a forced update refetches it.
	 */
	public static long miniTimeOut = EgConfigInfo.msecPerMin * 2L;
	/**
	 * Indexes whose refresh is running; a caller that finds its index here reads the shared tables
	 * instead of starting a second refresh.
	 */
	public static Vector processingNutanixCluster = new Vector();
	public String strAcrploisServer = "", strControllerServer = "";
	/**
	 * The static tables here are keyed by index and hold the data last published by setHash; each
	 * pairs with the instance field of similar name that getHash loads back.
	 */
	public static Hashtable ht_VmDetailsHash = new Hashtable();
	public static Hashtable ht_vdiskHash = new Hashtable();
	public Hashtable ht_VDiskDetails = new Hashtable();
	public Vector v_VmDetails = new Vector();
	public static Hashtable ht_virDiskDetailHash = new Hashtable();
	public Vector vec_virDisk = new Vector();
	/**
	 * Host record per host address, filled by getHypervisorUuid and shared by all instances; a
	 * cached entry is not replaced in this class.
	 */
	public static Hashtable ht_VmHostUuidHash = new Hashtable();
	/**
	 * Per reportingName, a table from attached VM id to the list of that VM's virtual disks,
	 * rebuilt by getVirDiskForAHVHost.
	 */
	public static Hashtable ht_vmvirDiskDD=new Hashtable();
	public static Hashtable ht_VmIPAndOSMappingHash = new Hashtable();
	/**
	 * IP address to guest OS name, fed by the request threads and the ping probe and pruned after
	 * each parse to the IPs seen in the current refresh.
	 */
	public Hashtable ht_VmIPAndOSMapping = new Hashtable();
	public static Hashtable ht_VmIpAndOsMapHostsHash = new Hashtable();
	public Hashtable ht_VmIpAndOsMapHosts = new Hashtable();
	/**
	 * IP address to the time in milliseconds when a ping probe failed or gave no usable TTL.
	 */
	public Hashtable ht_PingFailedIPList = new Hashtable();
	public static Hashtable ht_PingFailedIPListHash = new Hashtable();
	/**
	 * Every IP read from the current vms data; reset at the start of each refresh and used to
	 * prune the IP-to-OS table.
	 */
	public ArrayList al_currentVmIpList = new ArrayList();
	/**
	 * Host name to a table from "[gpu name]:pci address" to the names of the VMs using that GPU.
	 */
	public Hashtable ht_GpuVM = new Hashtable();
	public static Hashtable ht_GpuVMHash = new Hashtable();
	NutanixAHVInfo ahvInfo = null;
	NutanixHelper nutHelper = null;
	private String reportingName = "";
	private boolean isWindows = false;
	/**
	 * Only a non-null acrInfo fills the server addresses, index, reportingName and the AHV helper;
	 * with null they keep their defaults and setNutanixVmInfo returns without fetching.
	 */
	public NutanixVmInfo(ESX3iInfo acrInfo) {
		this.acrInfo = acrInfo;
		if(acrInfo != null) {
			strAcrploisServer = acrInfo.getEsxHostIp();
			strControllerServer = acrInfo.getNutanixCVMIP();
			index = strControllerServer;
			reportingName = acrInfo.reportingName;
			ahvInfo = new NutanixAHVInfo(acrInfo);
		}
		// The agent's own OS picks the ping syntax used by findOSOfCommand.
		String os = System.getProperty("os.name").toLowerCase();
		if (os != null && os.indexOf("win") >= 0) {
			isWindows = true;
		}
		
		// Cluster mode means a controller address with no usable host address; a controller
		// address with host "-" gives isCluster true.
		if (strControllerServer != null && strControllerServer.length() > 0) {
			if (strAcrploisServer == null || strAcrploisServer.length() == 0 || strAcrploisServer.equalsIgnoreCase("-")) {
				isCluster = true;
			}
		}
	}

	/**
	 * Makes VM names unique by appending the last dash-separated part of the VM id, dash included,
	 * to every VM that shares a name with an earlier one, and to that earlier one as well. For two
	 * VMs named "db" with ids "a-1" and "b-2", the second triggers renaming, so the first becomes
	 * "db-1" and the second "db-2". A third "db" with id "c-3" finds the first again in TempHash;
	 * its name already holds "-1", so it stays, and the third becomes "db-3". Ids with no dash
	 * after position zero leave names unchanged.
	 */
	private void setNameForDuplicateVM(Vector v_VmDetails2)
	{
		if(v_VmDetails2 != null)
		{
			String vmId = "";
			String vmName = "";
			Hashtable TempHash = new Hashtable();
			for (int i = 0; i < v_VmDetails2.size(); i++)
			{
				NutanixVms obj1 = (NutanixVms) v_VmDetails2.get(i);
				if(obj1 != null )
				{
					vmId = obj1.getVmId();
					vmName = obj1.getVmName();
					if(vmName != null && vmName.length() != 0) {
						if(TempHash != null && TempHash.containsKey(vmName))
						{
							NutanixVms obj2 = (NutanixVms) TempHash.get(vmName);
							String tempVmId = obj2.getVmId();
							String vmIdPart = "";
							if(tempVmId != null && tempVmId.indexOf("-") > 0) {
								// substring from lastIndexOf keeps the dash, so the suffix looks
								// like "-1".
								vmIdPart = tempVmId.substring(tempVmId.lastIndexOf("-"));
								String vmNamePre = obj2.getVmName();
								// The indexOf check stops the first VM from gaining the same
								// suffix again when a third duplicate appears.
								if(vmNamePre.indexOf(vmIdPart) == -1) obj2.setVmName(vmNamePre+vmIdPart);
							}

							if(vmId != null && vmId.indexOf("-") > 0) {
								vmIdPart = vmId.substring(vmId.lastIndexOf("-"));
								vmName = vmName+vmIdPart;
								obj1.setVmName(vmName);
							}
						} else {
							TempHash.put(vmName, obj1);
						}
					}
				}
			}
		}
	}

	/**
	 * Asks each listed VM for its OS through a VmRequestThread on port WmiInsideViewPort, with at
	 * most twice VmInfo.maxVmgThreads requests in the list at once. Answers land in the VmGuest
	 * via setOs and in ht_VmIPAndOSMapping, keyed by the guest's IP. A VM that answers with
	 * nothing, or whose thread reports hasToKill, gets no entry. The method returns only after
	 * every request has finished or been dropped.
	 */
	public void findAndSetOSNameFromVmagent(ArrayList nutanixVmData) {
		String ipAddress = "", osName = "Windows";
		int maxvmgThreads = VmInfo.maxVmgThreads*2; 
		ArrayList vmgthreadList = new ArrayList();
		try {
			int size = nutanixVmData.size();
			for(int i=0;i<size;i++) {
				NutanixVms vmsObj = (NutanixVms)nutanixVmData.get(i);
				String vmName = vmsObj.getVmName();
				ipAddress = vmsObj.getIpAddress();
				VmGuest vmGuest =new VmGuest(acrInfo.reportingName);
				vmGuest.setVmName(vmName);
				vmGuest.setIpAddress(ipAddress);
				osName = "";
				// When the limit is reached, this loop harvests finished threads and drops the
				// ones to kill, sleeping 250 ms between passes until a slot frees.
				while(vmgthreadList.size() >= maxvmgThreads) {
					for(int k=0;k < vmgthreadList.size();k++) {
						VmRequestThread vmgthreadTemp = (VmRequestThread)vmgthreadList.get(k);
						osName = "";
						if(vmgthreadTemp.isDone) {
							VmGuest vmg = vmgthreadTemp.vmg;
							ArrayList outList = vmgthreadTemp.outResult;
							if(outList != null && outList.size() > 0) {
								// Only the first line of a thread's output is taken as the OS
								// name.
								osName = (String)outList.get(0); 
							}
							String ipAddressTemp = vmg.getIpAddress();
							if(osName != null && osName.length() > 0) {
								vmg.setOs(osName);
								ht_VmIPAndOSMapping.put(ipAddressTemp, osName);
							}
							// remove(k--) steps the index back so that the element shifted into
							// slot k is not skipped.
							vmgthreadList.remove(k--);
							continue;
						}
						if(vmgthreadTemp.hasToKill()) {
							// Interrupt failures are ignored; the thread leaves the list either
							// way, so any later result it produces is not read.
							try { vmgthreadTemp.interrupt(); } catch(Exception e2){}
							try { Thread.currentThread().sleep(5); } catch(Exception e2){}
							vmgthreadList.remove(k--);
						}
					}
					if(vmgthreadList.size() >= maxvmgThreads) {
						try { Thread.currentThread().sleep(250); } catch(Exception e) {}
					} else break;
				}
				ipAddress = vmGuest.getIpAddress();
				// A request is queued only after the loop above has made room, so the list never
				// grows past the limit.
				vmgthreadList.add(new VmRequestThread(ipAddress, EgMainAgent.WmiInsideViewPort, "getOS", vmGuest));
			}
			//Giving a sleep of 250 millisecond and checking for status of thread.
			while(vmgthreadList.size() > 0) {
				// Drain phase: the same harvesting as above, repeated every 250 ms until no
				// request remains.
				for(int k=0;k<vmgthreadList.size();k++) {
					VmRequestThread vmgthreadTemp = (VmRequestThread)vmgthreadList.get(k);
					osName = "";
					if(vmgthreadTemp.isDone) {
						VmGuest vmg = vmgthreadTemp.vmg;
						ArrayList outList = vmgthreadTemp.outResult;
						if(outList != null && outList.size() > 0) {
							osName = (String)outList.get(0); 
						}
						String ipAddressTemp = vmg.getIpAddress();
						if(osName != null && osName.length() > 0) {
							vmg.setOs(osName);
							ht_VmIPAndOSMapping.put(ipAddressTemp, osName);
						}
						vmgthreadList.remove(k--);
						continue;
					}
					if(vmgthreadTemp.hasToKill()) {
						try { vmgthreadTemp.interrupt(); } catch(Exception e2){}
						try { Thread.currentThread().sleep(5); } catch(Exception e2){}
						vmgthreadList.remove(k--);
					}
				}
				if(vmgthreadList != null && vmgthreadList.size() > 0) {
					try { Thread.currentThread().sleep(250); } catch(Exception e) {}
				} else break;

			}
		} catch(Exception e) {
			System.out.println(" [NutanixVmInfo] exception in findAndSetOSNameFromVmagent ");
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one line per VM on this host in the form "Machine Name:n~!~IP
	 * Address:i~!~OS:o~!~State:s~!~DNSname:", with the DNS name always empty. A VM with no known
	 * OS is first looked up in ht_VmIPAndOSMapping, then probed through
	 * findAndSetOSNameFromVmagent, and falls back to "windows". Those lines come after all lines
	 * for VMs whose OS was known. Returns null when this host has no VMs.
	 */
	public ArrayList getVmDataForInsideView() {
		ArrayList vmDataForInsideView = null;
		try {
			// getVmsForAHVHost needs v_VmDetails already loaded, by updateNutanixVmInfo or
			// getHash.
			Vector vmList = getVmsForAHVHost();
			if(vmList == null || vmList.size() == 0) return null;

			if(ht_VmIPAndOSMapping == null) ht_VmIPAndOSMapping = new Hashtable();
			if(ht_VmIpAndOsMapHosts == null) ht_VmIpAndOsMapHosts = new Hashtable();
			if(ht_PingFailedIPList == null) ht_PingFailedIPList = new Hashtable();

			vmDataForInsideView = new ArrayList();
			int size = vmList.size();
			int k = 0;
			ArrayList OSNameNullArr = new ArrayList();
			for(int i=0;i<size;i++) {
				NutanixVms vmsObj = (NutanixVms)vmList.get(i);
				String vmname = vmsObj.getVmName();
				String ipaddress = vmsObj.getIpAddress();
				String osName = vmsObj.getOS();
				String powerState = vmsObj.getPowerState();
				String status = "";
				// An OS counts as unknown when it is empty, or when it is "-" while the VM has a
				// real IP; a VM with OS "-" and IP "-" is reported with those values.
				if(osName == null || osName.length() == 0 || (osName.equalsIgnoreCase("-") && ipaddress != null && !ipaddress.equalsIgnoreCase("-"))) {
					try{
						osName = (String)ht_VmIPAndOSMapping.get(ipaddress);
					}catch(Exception e2){}
				}
				if(osName == null || osName.length() == 0 || (osName.equalsIgnoreCase("-") && ipaddress != null && !ipaddress.equalsIgnoreCase("-"))) {
					OSNameNullArr.add(vmsObj);
					continue;
				}
				// "on", "off" and "suspended", in any case, map to their VM_EXECUTION_STATE_
				// constant; any other value maps to OFF, and a null state leaves State empty.
				if(powerState != null) {
					if(powerState.equalsIgnoreCase("on")) status = "VM_EXECUTION_STATE_ON";
					else if(powerState.equalsIgnoreCase("off")) status = "VM_EXECUTION_STATE_OFF";
					else if(powerState.equalsIgnoreCase("suspended")) status = "VM_EXECUTION_STATE_SUSPENDED";
					else status = "VM_EXECUTION_STATE_OFF";					
				}
				vmDataForInsideView.add("Machine Name:"+vmname+"~!~IP Address:"+ipaddress+"~!~OS:"+osName+"~!~State:"+status+"~!~DNSname:"+"");
			}
			if(OSNameNullArr != null && OSNameNullArr.size() > 0) {
				// The probe writes OS names into ht_VmIPAndOSMapping, which the loop below reads;
				// an IP with no answer or an empty answer is reported as "windows", and that name
				// is also stored on the VM object.
				findAndSetOSNameFromVmagent(OSNameNullArr);
				size = OSNameNullArr.size();
				for(int i=0;i<size;i++) {
					NutanixVms vmsObj = (NutanixVms)OSNameNullArr.get(i);
					String vmname = vmsObj.getVmName();
					String ipaddress = vmsObj.getIpAddress();
					String osName = "";
					String powerState = vmsObj.getPowerState();
					String status = "";
					if(ht_VmIPAndOSMapping != null && ht_VmIPAndOSMapping.containsKey(ipaddress)) {
						osName = (String)ht_VmIPAndOSMapping.get(ipaddress);
						if(osName == null || osName.length() == 0) osName = "windows";
						vmsObj.setOS(osName);
					} else {
						osName = "windows";
						vmsObj.setOS(osName);
					}
					if(powerState != null) {
						if(powerState.equalsIgnoreCase("on")) status = "VM_EXECUTION_STATE_ON";
						else if(powerState.equalsIgnoreCase("off")) status = "VM_EXECUTION_STATE_OFF";
						else if(powerState.equalsIgnoreCase("suspended")) status = "VM_EXECUTION_STATE_SUSPENDED";
						else status = "VM_EXECUTION_STATE_OFF";					
					}
					vmDataForInsideView.add("Machine Name:"+vmname+"~!~IP Address:"+ipaddress+"~!~OS:"+osName+"~!~State:"+status+"~!~DNSname:"+"");
				}
				// Publishes the grown IP-to-OS table, so the next refresh and other instances with
				// the same index start from it.
				if(ht_VmIPAndOSMapping != null && ht_VmIPAndOSMapping.size() > 0) ht_VmIPAndOSMappingHash.put(index, ht_VmIPAndOSMapping);
			}		
		} catch(Exception e) {
			e.printStackTrace();
		}
		return vmDataForInsideView;	
	}

	/**
	 * Returns the host record for strAcrploisServer. It comes from the static cache if present;
	 * otherwise the AHV data is refreshed without forcing and the address is looked up there. Only
	 * non-null results are cached, so a miss repeats the lookup on the next call. Any exception
	 * yields null.
	 */
	public NutanixAHVServer getHypervisorUuid() {
		NutanixAHVServer hostServer = null;
		try {
			hostServer = (NutanixAHVServer)ht_VmHostUuidHash.get(strAcrploisServer);
			if(hostServer == null) {
				ahvInfo.updateNutanixAHVInfo(false);
				hostServer = ahvInfo.getNutanixAHVServerUuid(strAcrploisServer);
				if(hostServer != null) ht_VmHostUuidHash.put(strAcrploisServer, hostServer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hostServer;
	}
	
	/**
	 * Returns the VMs whose clusterUuid equals the argument, ignoring case: null when no VM data
	 * is loaded, an empty Vector when none match. A null argument matches nothing.
	 */
	public Vector getVMsForCluster(String clusterUuid) {
		if (v_VmDetails == null || v_VmDetails.size() == 0)
			return null;
		Vector vec = new Vector();
		try {
			for (int i = 0, size = v_VmDetails.size(); i < size; i++) {
				NutanixVms nutanixVmObj = (NutanixVms) v_VmDetails.get(i);
				if (nutanixVmObj == null)
					continue;
				String clstUuid = nutanixVmObj.getClusterUuid();
				if (clstUuid != null && clstUuid.equalsIgnoreCase(clusterUuid)) {
					vec.add(nutanixVmObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vec;
	}
	
	/**
	 * Finds the IP of the controller VM on this host. Only VMs flagged controllerVm are
	 * considered. The host record's host name is compared with the VM's host name, and its service
	 * VM id with the VM's host id; failing both, the uuids are compared. Returns null when VM data
	 * or the host record is missing, and an empty string when no controller VM matches.
	 */
	public String getCVMForHypervisor(String acropolisServer) {
		String strCVM = "";
		try {
			if(v_VmDetails == null || v_VmDetails.size() == 0) {
				System.err.println(new Date() + reportingName+":NutanixVmInfo: getCVMForHypervisor: v_VmDetails is null ");
				return null;
			}	
			NutanixAHVServer hostServer = getHypervisorUuid();
			if(hostServer == null) {
				System.err.println(new Date() + reportingName+":NutanixVmInfo:getCVMForHypervisor: hostServer is null ");
				return null;
			}
			String hostName = hostServer.getHostName();
			String hostId = hostServer.getServiceVMId();
			String uuid = hostServer.getUuid();
			for(int i=0,size=v_VmDetails.size(); i < size; i++) {
				NutanixVms vmObj = (NutanixVms) v_VmDetails.get(i);
				if(vmObj == null || !vmObj.getControllerVm()) continue;
				String ipaddress = vmObj.getIpAddress();
				String hUuid = vmObj.getHostUuid();
				String hName = vmObj.getHostName();
				String hId = vmObj.getHostId();
				// Both tests are tried on each VM before moving to the next, so list order, not
				// test order, decides between candidates.
				if((hostName != null && hostName.equalsIgnoreCase(hName)) || (hostId != null && hostId.equalsIgnoreCase(hId))) {
					strCVM = ipaddress;
					break;
				}
				if(uuid != null && uuid.equalsIgnoreCase(hUuid)) {
					strCVM = ipaddress;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strCVM;
	}

	/**
	 * Returns the VMs placed on this host, matched by the same name, id or uuid rules as
	 * getCVMForHypervisor but over every VM, controller or not. Each match is stamped with the
	 * host's CPU core count, which changes the shared VM objects for every instance using this
	 * index. Null means no VM data or no host record; an empty Vector means no VM matched.
	 */
	public Vector getVmsForAHVHost() {
		Vector vec = new Vector();
		try {
			if(v_VmDetails == null || v_VmDetails.size() == 0) {
				System.out.println(reportingName+" NutanixVmInfo getVmsForAHVHost: v_VmDetails is null ");
				return null;
			}	
			NutanixAHVServer hostServer = getHypervisorUuid();
			if(hostServer == null) {
				System.out.println(reportingName+" NutanixVmInfo getVmsForAHVHost: hostServer is null ");
				return null;
			}
			String hostName = hostServer.getHostName();
			String hostId = hostServer.getServiceVMId();
			String uuid = hostServer.getUuid();
			double numCPUCores = hostServer.getNumCpuCores();
			for(int i=0,size=v_VmDetails.size(); i < size; i++) {
				NutanixVms vmObj = (NutanixVms) v_VmDetails.get(i);
				if(vmObj == null) continue;
				String hUuid = vmObj.getHostUuid();
				String hName = vmObj.getHostName();
				String hId = vmObj.getHostId();
				boolean matched = false;
				if((hostName != null && hostName.equalsIgnoreCase(hName)) || (hostId != null && hostId.equalsIgnoreCase(hId))) {
					matched =true;
				}
				if(!matched) {
					if(uuid != null && uuid.equalsIgnoreCase(hUuid)) {
						matched =true;
					}
				}
				if(matched) {
					vmObj.setNumCpuCores(numCPUCores);
					vec.add(vmObj);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vec;
	}
	/**
	 * Returns this host's GPU table, mapping "[gpu name]:pci address" to VM names. ht_GpuVM is
	 * looked up first by the host record's IP and then by its host name; parseVMsV3Data keys it by
	 * the host_reference name. Null when no GPU data or no host record exists; an empty table when
	 * neither key is present.
	 */
	public Hashtable getGPUForAHVHost(){
		Hashtable ht_temp = new Hashtable();
		try {
			if(ht_GpuVM == null || ht_GpuVM.size() == 0) {
				System.out.println(reportingName+" NutanixVmInfo getGpuForAHVHost: ht_GpuVM is null ");
				return null;
			}	
			NutanixAHVServer hostServer = getHypervisorUuid();
			if(hostServer == null) {
				System.out.println(reportingName+" NutanixVmInfo getGpuForAHVHost: hostServer is null ");
				return null;
			}
			String hostName = hostServer.getHostName();
			String hostIp = hostServer.getHostIP();
			double numCPUCores = hostServer.getNumCpuCores();
			if(ht_GpuVM != null){
				if(ht_GpuVM.containsKey(hostIp)){
					ht_temp = (Hashtable)ht_GpuVM.get(hostIp);
				}else if(ht_GpuVM.containsKey(hostName)){
					ht_temp = (Hashtable)ht_GpuVM.get(hostName);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ht_temp;
	}
	
	/**
	 * Calls getVirDiskForAHVHost only for its side effect of storing the vmId-to-disks table under
	 * reportingName, then returns that table. If no virtual disks are loaded now, the table from
	 * an earlier call, or null, is returned.
	 */
	public Hashtable getVMsVirDisk()
	{
		getVirDiskForAHVHost();
		if(ht_vmvirDiskDD==null)
			{
				System.out.println(reportingName+" NutanixVmInfo getVMsVirDisk vm virutal disk is null");
				return null;
			}
			return ((Hashtable)ht_vmvirDiskDD.get(reportingName));					
	}
	
	/**
	 * Names of this host's VMs after duplicate renaming, skipping empty names; the Vector is empty
	 * when the host or its VMs are unknown.
	 */
	public Vector getVmForVirtualDisk() {
		
		Vector vmList = new Vector();
		try {
			Vector vmForAHVHost = getVmsForAHVHost();
			if(vmForAHVHost != null) {
				for(int k=0;k<vmForAHVHost.size(); k++) {
					NutanixVms nut = (NutanixVms) vmForAHVHost.get(k);
					if(nut == null) continue;
					String vmName = nut.getVmName();
					if(vmName == null || vmName.length() == 0) continue;
					vmList.add(vmName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vmList;
	}

	/**
	 * Returns the virtual disks whose attached VM name is one of this host's VM names. As a side
	 * effect it groups every loaded virtual disk, not only this host's, by attached VM id into
	 * lists. When at least one disk has an id, that table replaces the one stored in
	 * ht_vmvirDiskDD under reportingName. Disks without a VM id are left out of the grouping.
	 * Returns null when no virtual disks are loaded.
	 */
	public Vector getVirDiskForAHVHost() {
		Vector vec = new Vector();
		if(vec_virDisk == null || vec_virDisk.size() == 0) return null;
		try {
			Vector vmForVirtualDisk = getVmForVirtualDisk();
			Hashtable vmsnamesTemp = new Hashtable();
			if(vec_virDisk != null) {
				for(int k=0;k<vec_virDisk.size();k++){
					NutanixExternalServer virDiskObj = (NutanixExternalServer) vec_virDisk.get(k);
					if(virDiskObj ==null) continue;
					String attachedVmName = virDiskObj.getAttachedVMName();
					String vmId = virDiskObj.getAttachedVmId();
					String tempVmName = "";
					if(vmId != null && vmId.indexOf("-") != -1) {
						tempVmName = vmId.substring(vmId.lastIndexOf("-"));
					}
					tempVmName = attachedVmName + tempVmName;
					// Vector.contains compares with equals, so the name match is exact and
					// case-sensitive.
					if(attachedVmName!=null && vmForVirtualDisk.contains(attachedVmName)) {
						vec.add(virDiskObj);
					}
					if(vmId != null && !vmsnamesTemp.containsKey(vmId)) {
						ArrayList vmIdList = new ArrayList();
						vmIdList.add(virDiskObj);
						vmsnamesTemp.put(vmId, vmIdList);
					} else if(vmId != null && vmsnamesTemp.containsKey(vmId)) {
						ArrayList vmIdList = (ArrayList)vmsnamesTemp.get(vmId);
						vmIdList.add(virDiskObj);
						vmsnamesTemp.put(vmId, vmIdList);
					}
				}
			}
			if(vmsnamesTemp != null && vmsnamesTemp.size() > 0) {
				ht_vmvirDiskDD.put(reportingName,vmsnamesTemp);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return vec;
	}

	/**
	 * Stores the caller's cluster flag, then runs the same staleness check as the one-argument
	 * form.
	 */
	public boolean updateNutanixVmInfo(boolean isForced, boolean isCluster) {
		this.isCluster = isCluster;
		return updateNutanixVmInfo(isForced);
	}

	/**
	 * Refreshes this controller's data when it is stale and otherwise loads the shared copy. Data
	 * older than four minutes is refetched, and a forced call also refetches once it is older than
	 * miniTimeOut. For example, data three minutes old is reused by a normal call but refetched by
	 * a forced one, while data one minute old is reused by both. Always returns true.
	 */
	public boolean updateNutanixVmInfo(boolean isForced) {
		// Double-checked creation of the per-index lock: the first check avoids locking syncHash,
		// and the second, under that lock, makes every thread get the same String, so each index
		// has one monitor.
		String syObj = (String) syncHash.get(index);
		if (syObj == null) {
			synchronized (syncHash) {
				syObj = (String) syncHash.get(index);
				if (syObj == null) {
					syncHash.put(index, new String(index));
					syObj = (String) syncHash.get(index);
				}
			}
		}
		long lastChecked = 0;
		boolean toReturnTrue = false, updateData = false;
		// The staleness check and the marking in processingNutanixCluster happen under the
		// per-index lock, so two callers for the same index cannot both decide to fetch.
		synchronized (syObj) {
			Long lastObj = (Long) lastUpdateHash.get(index);
			if (lastObj != null) {
				lastChecked = lastObj.longValue();
			}
			long difference = System.currentTimeMillis() - lastChecked;
			if (difference > (EgConfigInfo.msecPerMin * 4)
					|| (isForced && difference > miniTimeOut)) {
				toReturnTrue = false;
				if (processingNutanixCluster.contains(index)) {
					System.out.println("[NutanixVmInfo] " + index
							+ " is already in processing so return at "
							+ new java.util.Date());
					toReturnTrue = true;
					getHash();
				} else {
					if (!processingNutanixCluster.contains(index)) {
						processingNutanixCluster.add(index);
					}
					updateData = true;
					// The timestamp is set before fetching, so callers arriving during the fetch
					// see young data and load the shared copy, which still holds the previous data
					// until setHash runs.
					lastUpdateHash.put(index, new Long(System
							.currentTimeMillis()));
				}
			} else {
				getHash();
				toReturnTrue = true;
			}
		}
		// The fetch runs outside the lock, so callers for the same index are not blocked for its
		// duration; exceptions are swallowed and the index is still removed from the processing
		// list.
		if (updateData) {
			try {
				if (isDebugEnabled) System.out
						.println(index
								+ " [NutanixVmInfo] isCluster ="				
								+ isCluster
								+ "\tstrAcrploisServer = "
								+ strAcrploisServer + " calling setNutanixVmInfo at " + new java.util.Date());
				setNutanixVmInfo();
				if (isDebugEnabled)
					System.out.println(index
							+ " [NutanixVmInfo] isCluster ="								
							+ isCluster
							+ "\tstrAcrploisServer = "
							+ strAcrploisServer + " setNutanixVmInfo end at " + new java.util.Date());
				// Publishes whatever setNutanixVmInfo gathered, including partial lists when it
				// caught an error internally, and stamps the time again.
				setHash();
			} catch (Exception e) {
			}
			processingNutanixCluster.remove(index);
		}
		return true;
	}

	/**
	 * Publishes each non-null instance table under index and records the time. Hashtable.put
	 * stores references, so other instances reading the same index see later changes made through
	 * this one.
	 */
	public void setHash() {
		if (v_VmDetails != null) {
			ht_VmDetailsHash.put(index, v_VmDetails);
		}
		if (vec_virDisk != null) {
			ht_virDiskDetailHash.put(index, vec_virDisk);
		}
		if (ht_VDiskDetails != null) {
			ht_vdiskHash.put(index, ht_VDiskDetails);
		}
		if (ht_VmIPAndOSMapping != null) {
			ht_VmIPAndOSMappingHash.put(index, ht_VmIPAndOSMapping);
		}
		if (ht_VmIpAndOsMapHosts != null) {
			ht_VmIpAndOsMapHostsHash.put(index, ht_VmIpAndOsMapHosts);
		}
		if (ht_PingFailedIPList != null) {
			ht_PingFailedIPListHash.put(index, ht_PingFailedIPList);
		}
		if(ht_GpuVM != null){
			ht_GpuVMHash.put(index, ht_GpuVM);
		}
		lastUpdateHash.put(index, new Long(System.currentTimeMillis()));

	}

	/**
	 * Replaces the instance fields with the tables published for index; a table that was never
	 * published comes back as null.
	 */
	public void getHash() {
		v_VmDetails = (Vector) ht_VmDetailsHash.get(index);
		vec_virDisk = (Vector) ht_virDiskDetailHash.get(index);
		ht_VDiskDetails = (Hashtable) ht_vdiskHash.get(index);
		ht_VmIPAndOSMapping = (Hashtable) ht_VmIPAndOSMappingHash.get(index);
		ht_VmIpAndOsMapHosts = (Hashtable) ht_VmIpAndOsMapHostsHash.get(index);
		ht_PingFailedIPList = (Hashtable) ht_PingFailedIPListHash.get(index);
		ht_GpuVM = (Hashtable)ht_GpuVMHash.get(index);
	}

	/**
	 * Returns the vdisk records named in the vdiskNames of this host's VMs, in VM order, after
	 * stamping each record with its VM's name. The records are the shared objects in
	 * ht_VDiskDetails, so the stamp persists. A name listed by two VMs ends up with the later VM's
	 * name and appears twice in the result. Returns null when no vdisk data is loaded.
	 */
	public Vector vDiskForAHVHost() {
		Vector vec = new Vector();
		if (ht_VDiskDetails == null || ht_VDiskDetails.size() == 0) return null;
		try {
			Vector vmForAHVHost = getVmsForAHVHost();
			if (vmForAHVHost != null) {
				for (int k = 0; k < vmForAHVHost.size(); k++) {
					NutanixVms nut = (NutanixVms) vmForAHVHost.get(k);
					if (nut == null)
						continue;
					String vmName = nut.getVmName();
					ArrayList al_l = nut.getVdiskNames();
					if (al_l != null && al_l.size() > 0) {
						for (int i = 0; i < al_l.size(); i++) {
							String vDiskName = (String) al_l.get(i);
							if (ht_VDiskDetails != null
									&& ht_VDiskDetails
											.containsKey(vDiskName)) {
								NutanixExternalServer n = (NutanixExternalServer) ht_VDiskDetails
										.get(vDiskName);
								if (vmName != null) {
									n.setAttachedVMName(vmName);
								}
								vec.add(n);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vec;
	}

	/**
	 * Copies the known keys of one vdisk JSON object into a new record, ignoring the rest. The
	 * JSON parser yields integers as Long and flags as Boolean, which these casts expect; a value
	 * of another type throws, and the catch turns the whole record into null.
	 */
	private NutanixExternalServer setVDiskDetails(Map map) {
		try {
			if (map == null || map.size() == 0)
				return null;
			Set keySet = map.keySet();
			if (keySet == null)
				return null;
			Iterator iter = keySet.iterator();
			NutanixExternalServer nutext = new NutanixExternalServer();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (key == null)
					continue;
				if(key.equalsIgnoreCase("clusterUuid")){
					nutext.setClusterUuid((String) map.get("clusterUuid"));
				}else if(key.equalsIgnoreCase("name")){
					nutext.setName((String) map.get("name"));
				}else if(key.equalsIgnoreCase("containerUuid")){
					nutext.setContainerUuid((String) map.get("containerUuid"));
				}else if(key.equalsIgnoreCase("containerId")){
					nutext.setContainerId((String) map.get("containerId"));
				}else if(key.equalsIgnoreCase("containerName")){
					nutext.setContainerName((String) map.get("containerName"));
				}else if(key.equalsIgnoreCase("storagePoolId")){
					nutext.setStoragePoolId((String) map.get("storagePoolId"));
				}else if(key.equalsIgnoreCase("storagePoolUuid")){
					nutext.setStoragePoolUuid((String) map.get("storagePoolUuid"));
				}else if(key.equalsIgnoreCase("storagePoolName")){
					nutext.setStoragePoolName((String) map.get("storagePoolName"));
				}else if(key.equalsIgnoreCase("onDiskDedup")){
					if(map.get("onDiskDedup") != null)
						nutext.setOnDiskDedup((String) map.get("onDiskDedup"));
				}else if(key.equalsIgnoreCase("fingerPrintOnWrite")){
					if(map.get("fingerPrintOnWrite") != null)
						nutext.setFingerPrintOnWrite((String) map.get("fingerPrintOnWrite"));
				}else if(key.equalsIgnoreCase("nfsFileName")){
					if(map.get("nfsFileName") != null)
						nutext.setNFSFileName((String) map.get("nfsFileName"));
				}else if(key.equalsIgnoreCase("parentNfsFileName")){
					if(map.get("parentNfsFileName") != null)
						nutext.setParentNfsFileName((String) map.get("parentNfsFileName"));
				}else if(key.equalsIgnoreCase("vdiskUuid")){
					if(map.get("vdiskUuid") != null)
						nutext.setVDiskUuid((String) map.get("vdiskUuid"));
				}else if(key.equalsIgnoreCase("iscsiTargetName")){
					if(map.get("iscsiTargetName") != null)
						nutext.setISCSITargetName((String) map.get("iscsiTargetName"));
				}else if(key.equalsIgnoreCase("qosPriority")){
					if(map.get("qosPriority") != null)
						nutext.setQOSPriority((String) map.get("qosPriority"));
				}else if(key.equalsIgnoreCase("qosFairshare")){
					if(map.get("qosFairshare") != null)
						nutext.setQOSFairshare((String) map.get("qosFairshare"));
				}else if(key.equalsIgnoreCase("erasureCode")){
					if(map.get("erasureCode") != null)
						nutext.setErasureCode((String) map.get("erasureCode"));
				}else if(key.equalsIgnoreCase("shared")){
					nutext.setShared((Boolean) map.get("shared"));					
				}else if(key.equalsIgnoreCase("nfsFile")){
					nutext.setNFSFile((Boolean) map.get("nfsFile"));					
				}else if(key.equalsIgnoreCase("immutable")){
					nutext.setImmutable((Boolean) map.get("immutable"));					
				}else if(key.equalsIgnoreCase("snapshot")){
					nutext.setSnapshot((Boolean) map.get("snapshot"));					
				}else if(key.equalsIgnoreCase("markedForRemoval")){
					nutext.setMarkedForRemoval((Boolean) map.get("markedForRemoval"));					
				}else if(key.equalsIgnoreCase("disabled")){
					nutext.setDisabled((Boolean) map.get("disabled"));					
				}else if(key.equalsIgnoreCase("creationTimeInMicrosSinceEpoch")){
					if(map.get("creationTimeInMicrosSinceEpoch") != null)
						nutext.setCreationTimeInMicrosSinceEpoch((Long) map.get("creationTimeInMicrosSinceEpoch"));
				}else if(key.equalsIgnoreCase("erasureCodeDelaySecs")){
					if(map.get("erasureCodeDelaySecs") != null)
						nutext.setErasureCodeDelaySecs((Long) map.get("erasureCodeDelaySecs"));
				}else if(key.equalsIgnoreCase("maxCapacityBytes")){
					if(map.get("maxCapacityBytes") != null)
						nutext.setMaxCapacityBytes((Long) map.get("maxCapacityBytes"));
				}else if(key.equalsIgnoreCase("totalReservedCapacityBytes")){
					if(map.get("totalReservedCapacityBytes") != null)
						nutext.setTotalReservedCapacityBytes((Long) map.get("totalReservedCapacityBytes"));
				}else if(key.equalsIgnoreCase("iscsiLun")){
					if(map.get("iscsiLun") != null)
						nutext.setISCSILun((Long) map.get("iscsiLun"));
				}
			}
			return nutext;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Expects a JSON array of vdisk objects and stores each record in ht_VDiskDetails by name, a
	 * later record replacing an earlier one with the same name. Hashtable rejects a null key, so a
	 * record without a name throws; that, like any parse or cast error, silently drops the rest of
	 * the string.
	 */
	private void parseVDiskData(String output) {
		JSONParser	parser = new JSONParser();
		Object obj = null;
		try {
			obj = parser.parse(output);
			if (obj == null)
				return;
			JSONArray jsonArr = (JSONArray) obj;
			
			Iterator iter = jsonArr.iterator();
			NutanixExternalServer nutext = null;	
			while (iter.hasNext()) {
				Map map = (Map) iter.next();
				nutext = setVDiskDetails(map);
				if(nutext != null) {
					String name = nutext.getName();
					ht_VDiskDetails.put(name, nutext);
				}
			}
		} catch (Exception e) {
			
		}
	}
		
	/**
	 * Fetches and parses a fresh data set into this instance. The IP-to-OS, ping-failure and
	 * probed-host tables are loaded from the shared copies first, so OS names learned earlier
	 * survive and getVmDetails can use them. VM, virtual disk and GPU collections and the current
	 * IP list start empty, while ht_VDiskDetails is not reset, so vdisk records accumulate across
	 * refreshes. vms must be parsed before virtual_disks, because the pruning after each parse
	 * keeps only IPs collected from the vms data.
	 */
	public void setNutanixVmInfo() {
		if(ht_VmIPAndOSMappingHash.containsKey(index)) ht_VmIPAndOSMapping = (Hashtable)ht_VmIPAndOSMappingHash.get(index);
		if(ht_PingFailedIPListHash.containsKey(index)) ht_PingFailedIPList = (Hashtable)ht_PingFailedIPListHash.get(index);
		if(ht_VmIpAndOsMapHostsHash.containsKey(index)) ht_VmIpAndOsMapHosts = (Hashtable)ht_VmIpAndOsMapHostsHash.get(index);
		v_VmDetails = new Vector();
		vec_virDisk = new Vector();
		ht_GpuVM = new Hashtable();

		al_currentVmIpList = new ArrayList();

		if(acrInfo == null) {
			System.out.println(reportingName+" NutanixVmInfo acrInfo null so return");
			return ;
		}
		try {
			nutHelper = new NutanixHelper(acrInfo);
			// parseData casts each element of the returned list to String and parses each one
			// separately.
			ArrayList data_vm = nutHelper.getData("vms");
			parseData(data_vm,"vms");
			ArrayList data_virtual = nutHelper.getData("virtual_disks");
			parseData(data_virtual,"virtual_disks");
			ArrayList vdisk_data = nutHelper.getData("vdisks");
			parseData(vdisk_data,"vdisks");
			// GPU assignment comes from the helper's v3 data, whose entity layout differs from the
			// other calls and has its own parser.
			ArrayList data_gpu = nutHelper.getV3Data("vms");
			parseVMsV3Data(data_gpu);
			if(isDebugEnabled) {
				System.out.println(index+" [NutanixVmInfo] setNutanixVmInfo VMData = "+data_vm);
				System.out.println(index+" [NutanixVmInfo] setNutanixVmInfo VirtualDiskData = "+data_virtual);
				System.out.println(index+" [NutanixVmInfo] setNutanixVmInfo vDiskData = "+vdisk_data);
				System.out.println(index+" [NutanixVmInfo] setNutanixVmInfo data_gpu = "+data_gpu);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Dispatches each string: "vdisks" strings are bare JSON arrays handled by parseVDiskData, and
	 * every other key goes to parseVmData, which expects an object with an entities array. A null
	 * or empty list does nothing.
	 */
	private void parseData(ArrayList data,String key) {
		if(data != null && data.size() > 0) {
			int size = data.size();
			for (int k = 0;  k < size ; k++) {
				String output = (String)data.get(k); 
				if(key.equalsIgnoreCase("vdisks"))  parseVDiskData(output);
				else parseVmData(output,key);
			}
		}
	}
	/**
	 * Builds ht_GpuVM from v3 VM entities. For each entity it reads status.name as the VM name,
	 * status.resources.host_reference.name as the host name, and every gpu_list entry that has
	 * both name and pci_address. For VM "vm1" on host "h1" with a GPU named "gpuA" at "01:00.0",
	 * the key "[gpuA]:01:00.0" under "h1" gains "vm1" in its list. An entity without
	 * host_reference is filed under an empty host name.
	 */
	private void parseVMsV3Data(ArrayList v3Data) {
		try{
			if(v3Data != null && v3Data.size() > 0){
				for(int k = 0; k < v3Data.size(); k++){
					String vmInfo = (String)v3Data.get(k);
					Map jsonObj = nutHelper.stringToJSON(vmInfo); 
					JSONArray arOfEntities = (JSONArray)jsonObj.get("entities");
					Iterator it = arOfEntities.iterator();
					Hashtable ht_temp = new Hashtable();
					while(it.hasNext()){
						Map jt = (Map)it.next();
						// An empty or null entity returns from the method, ending processing of
						// all remaining strings, not only the current one.
						if(jt == null || jt.size() == 0) return;
						if(jt != null && jt.containsKey("status")){
							Map jVuln = (Map)jt.get("status");
							String strVmName = "";
							String HostName = "";
							if(jVuln != null){
								if(jVuln.containsKey("name")){
									strVmName = (String)jVuln.get("name");
								}

								if(jVuln.containsKey("resources")){
									Map JObjResources = (Map)jVuln.get("resources");
									if(JObjResources != null){
										if(JObjResources.containsKey("host_reference")){
											Map JObjHostRef = (Map)JObjResources.get("host_reference");
											HostName = (String)JObjHostRef.get("name");
										}
										if(JObjResources.containsKey("gpu_list")){
											JSONArray ja_temp = (JSONArray)JObjResources.get("gpu_list");
											// An empty gpu_list skips to the next entity; an
											// entity without resources or gpu_list adds nothing.
											if(ja_temp != null && ja_temp.size() == 0) continue;
											if(ja_temp != null){
												for(int m =0 ; m < ja_temp.size(); m++){
													Map JObj_temp = (Map)ja_temp.get(m);
													if(JObj_temp != null){
														String gpuName = "";
														String pciAdd = "";
														String strVal = "";
														if(JObj_temp.containsKey("name")){
															gpuName = (String)JObj_temp.get("name");
														}
														if(JObj_temp.containsKey("pci_address")){
															pciAdd = (String)JObj_temp.get("pci_address");
														}
														if(gpuName != null && gpuName.length() != 0 && pciAdd != null && pciAdd.length() != 0){
															strVal = "[" +gpuName +"]:"+pciAdd ;
														}else continue;
														// A known host reuses its table, and a known GPU key
														// appends the VM name, so a shared GPU lists every
														// VM using it, with repeats if a VM is listed twice.
														if(ht_GpuVM != null && ht_GpuVM.containsKey(HostName)){
															Hashtable ht_gpuhost = (Hashtable)ht_GpuVM.get(HostName);
															if(ht_gpuhost != null && ht_gpuhost.containsKey(strVal)){
																ArrayList al_val = (ArrayList)ht_gpuhost.get(strVal);
																al_val.add(strVmName);
																ht_gpuhost.put(strVal,al_val);
																ht_GpuVM.put(HostName,ht_gpuhost);
															}else{
																if(ht_gpuhost == null) ht_gpuhost = new Hashtable();
																ArrayList al_val = new ArrayList();
																al_val.add(strVmName);
																ht_gpuhost.put(strVal, al_val);
																ht_GpuVM.put(HostName,ht_gpuhost);
															}
														}else{
															Hashtable ht_vm = new Hashtable(); 
															ArrayList al_vm = new ArrayList();
															al_vm.add(strVmName);
															ht_vm.put(strVal, al_vm);
															ht_GpuVM.put(HostName, ht_vm);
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
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Parses one response object's entities array, building virtual disk records for key
	 * "virtual_disks" and VM records otherwise. After a vms string, duplicate names are made
	 * unique across every VM collected so far. Then the IP-to-OS table is pruned through its key
	 * set view to the IPs in al_currentVmIpList, dropping OS entries for IPs that no VM reported
	 * in this refresh.
	 */
	public void parseVmData(String output,String key) {
		try {
			Map obj = nutHelper.stringToJSON(output); 
			JSONArray jsonArr = (JSONArray) obj.get("entities");
			Iterator iter = jsonArr.iterator();
			Map map = null;
			Hashtable ht_vmvirDisk = new Hashtable();
			while (iter.hasNext()) { 
				map = (Map) iter.next();
				if(key.equalsIgnoreCase("virtual_disks")) {
					NutanixExternalServer nut = getVirtualDiskDetails(map);
					if(nut != null) {
						vec_virDisk.add(nut);
					}
				} else {
					NutanixVms nutVm = getVmDetails(map);
					if(nutVm != null) v_VmDetails.add(nutVm);
				}
			}
			if(key.equalsIgnoreCase("vms")) setNameForDuplicateVM(v_VmDetails);
			ht_VmIPAndOSMapping.keySet().retainAll(al_currentVmIpList);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(reportingName+" NutanixVmInfo Exception while parse vm data...."+e);
		}
	}
	
	/**
	 * Builds a VM record from one entity. controllerVm and ipAddresses are read before the other
	 * keys because the OS fallback needs both. The remaining keys are matched by name, ignoring
	 * case, in the map's own iteration order, and unknown keys are ignored. A value of the wrong
	 * type throws; it is caught, and the partly filled record is still returned.
	 */
	public NutanixVms getVmDetails(Map map) {
		if(map == null || map.size() == 0) return null;
		Set keySet = map.keySet();
		if(keySet == null) return null;
		Iterator iter = keySet.iterator();
		NutanixVms nut = null;
		try {
			nut = new NutanixVms();
			boolean isCVM = false;
			if(map.containsKey("controllerVm")) {
				isCVM =	(boolean)((Boolean)map.get("controllerVm")).booleanValue();
				nut.setControllerVm(isCVM);
			}
			String ip = "";
			if(map.containsKey("ipAddresses")) {
				JSONArray strip = (JSONArray)map.get("ipAddresses");
				if(strip != null) {
					ArrayList al_ipList = new ArrayList();
					String ipv4 = "", ipv6 = "";
					for (int k = 0; k < strip.size(); k++) {
						String curIp = (String)strip.get(k);
						if(curIp == null || curIp.length() == 0) continue;
						// Any prefix length is cut off, so "addr/24" becomes "addr" before
						// validation.
						if(curIp.indexOf("/") > -1) curIp = curIp.substring(0,curIp.indexOf("/"));
						try{
							boolean isv4Validate = IPV6Helper.validateIPV4(curIp);
							boolean isv6Validate = IPV6Helper.validateIPV6(curIp);
							// Every non-empty address is recorded for pruning, whether or not it
							// validates; an address that validates as neither IPv4 nor IPv6 is
							// left out of the VM's IP string.
							al_currentVmIpList.add(curIp);
							if(isv4Validate) {
								if(ipv4.length() <= 0) ipv4 = curIp;
								else ipv4 = ipv4+","+curIp;
							} else if(isv6Validate) {
								if(ipv6.length() <= 0) ipv6= curIp;
								else ipv6= ipv6+","+curIp;
							}
						} catch(Exception e){}
					}
					// IPv4 addresses come first, then IPv6, each group in response order and all
					// joined by commas; entries [v6a, v4a, v4b] give "v4a,v4b,v6a".
					if(ipv4 != null && ipv4.length() > 0) ip = ipv4.trim();
					if(ipv6 != null && ipv6.length() > 0) {
						if(ip != null && ip.length() > 0) ip = ip+","+ipv6.trim();
						else ip = ipv6.trim();
					}
					ip = ip.trim();
				}
				nut.setIpAddress(ip);
			}
			// The OS is set only when the guestOperatingSystem key is present; otherwise getOS
			// stays at whatever NutanixVms defaults to.
			if(map.containsKey("guestOperatingSystem")) {
				String os =(String)map.get("guestOperatingSystem") ;
				// An empty OS on a controller VM gets a fixed label. Any other empty OS tries each
				// of the VM's IPs in the IP-to-OS table and stops at the first real name; it ends
				// as "-" when none is known, or "windows" when the VM has no IP.
				if((os == null || os.length() == 0) && isCVM) os="CentOS 4/5/6/7 (64-bit)";
				if(os == null || os.length() == 0) {			
					if(ip != null && ip.length() > 0) {
						StringTokenizer st = new StringTokenizer(ip, ",");
						while(st.hasMoreTokens()) {
							String cip = st.nextToken();
							if(cip == null) continue;
							try {
								os = (String)ht_VmIPAndOSMapping.get(cip);
							} catch(Exception e) {}
							if(os == null || os.length() == 0) os = "-";
							if(os != null && os.length() > 0 && !os.equalsIgnoreCase("-")) break;
						}
					} else {
					os = "windows";
					}

				}
				if(os == null || os.length() == 0) os = "windows";
				nut.setOS(os);
			} 
			// The iterator was taken before controllerVm and ipAddresses were handled; those keys
			// fall through every branch here and are ignored.
			while(iter.hasNext()) {
				String key = (String)iter.next(); 
				if(key == null) continue;
				if(key.equalsIgnoreCase("vmName")) {
					nut.setVmName((String)map.get("vmName"));
				} else if(key.equalsIgnoreCase("powerState")) {
					nut.setPowerState((String)map.get("powerState"));
				} else if(key.equalsIgnoreCase("vmId")) {
					nut.setVmId((String)map.get("vmId"));
				} else if(key.equalsIgnoreCase("hostName")) {
					nut.setHostName((String)map.get("hostName"));
				} else if(key.equalsIgnoreCase("hostId")) {
					nut.setHostId((String)map.get("hostId"));
				} else if(key.equalsIgnoreCase("hostUuid")) {
					nut.setHostUuid((String)map.get("hostUuid"));
				} else if(key.equalsIgnoreCase("clusterUuid")) {
					nut.setClusterUuid((String)map.get("clusterUuid"));
				} else if(key.equalsIgnoreCase("acropolisVm")) {
					nut.setAcropolisVm((Boolean)map.get("acropolisVm"));
				} else if(key.equalsIgnoreCase("runningOnNdfs")) {
					nut.setRunningOnNdfs((Boolean)map.get("runningOnNdfs"));					
				} else if(key.equalsIgnoreCase("numVCpus")) {
					if(map.get("numVCpus") != null)
						nut.setNumVCpus((Long)map.get("numVCpus"));
				} else if(key.equalsIgnoreCase("cpuReservedInHz")) {
					if(map.get("cpuReservedInHz") != null)
						nut.setCpuReservedInHz((Long)map.get("cpuReservedInHz"));
				} else if(key.equalsIgnoreCase("memoryCapacityInBytes")) {
					if(map.get("memoryCapacityInBytes") != null)
						nut.setMemoryCapacityInBytes((Long)map.get("memoryCapacityInBytes"));
				} else if(key.equalsIgnoreCase("memoryReservedCapacityInBytes")) {
					if(map.get("memoryReservedCapacityInBytes") != null)
						nut.setMemoryReservedCapacityInBytes((Long)map.get("memoryReservedCapacityInBytes"));
				} else if(key.equalsIgnoreCase("numNetworkAdapters")) {
					if(map.get("numNetworkAdapters") != null)
						nut.setNumNetworkAdapters((Long)map.get("numNetworkAdapters"));
				}else if(key.equalsIgnoreCase("diskCapacityInBytes")) {
					if(map.get("diskCapacityInBytes") != null)
						nut.setDiskCapacityInBytes((Long)map.get("diskCapacityInBytes"));
				} else if( key.equalsIgnoreCase("stats")) {
					// The stats object is passed to NutanixAHVInfo.getKeyValuePair, and its result
					// is stored on the record.
					nut.setStats(NutanixAHVInfo.getKeyValuePair((JSONObject)map.get("stats")));
				} else if( key.equalsIgnoreCase("nutanixVirtualDisks")) {
					// Array-valued keys are copied element by element into a new ArrayList; a null
					// or empty array leaves the field unset.
					if(map.get("nutanixVirtualDisks") != null) {
						JSONArray strip = (JSONArray)map.get(key); 
						if(strip != null && strip.size() > 0) {
							ArrayList al_vdisk = new ArrayList();
							for (int k = 0; k < strip.size(); k++) {
								String clip = (String)strip.get(k);
								al_vdisk.add(clip);
							}
							nut.setNutanixVirtualDisks(al_vdisk);
						}
					}
				} else if( key.equalsIgnoreCase("containerIds")) {
					if(map.get("containerIds") != null) {
						JSONArray strip = (JSONArray)map.get(key); 
						if(strip != null && strip.size() > 0) {
							ArrayList al_vdisk = new ArrayList();
							for (int k = 0; k < strip.size(); k++) {
								String clip = (String)strip.get(k);
								al_vdisk.add(clip);
							}
							nut.setContainerIds(al_vdisk);
						}
					}
				}else if( key.equalsIgnoreCase("nutanixVirtualDiskUuids")) {
					if(map.get("nutanixVirtualDiskUuids") != null) {
						JSONArray strip = (JSONArray)map.get(key); 
						if(strip != null && strip.size() > 0) {
							ArrayList al_vdisk = new ArrayList();
							for (int k = 0; k < strip.size(); k++) {
								String clip = (String)strip.get(k);
								al_vdisk.add(clip);
							}
							nut.setNutanixVirtualDiskUuids(al_vdisk);
						}
					}
				}else if( key.equalsIgnoreCase("vdiskNames")) {
					if(map.get("vdiskNames") != null) {
						JSONArray strip = (JSONArray)map.get(key); 
						if(strip != null && strip.size() > 0) {
							ArrayList al_vdisk = new ArrayList();
							for (int k = 0; k < strip.size(); k++) {
								String clip = (String)strip.get(k);
								al_vdisk.add(clip);
							}
							nut.setVdiskNames(al_vdisk);
						}
					}
				}else if( key.equalsIgnoreCase("nonNdfsDetails")) {
					nut.setNonNdfsDetails((String)map.get("nonNdfsDetails"));
				}else if( key.equalsIgnoreCase("fingerPrintOnWrite")) {
					nut.setFingerPrintOnWrite((String)map.get("fingerPrintOnWrite"));
				}else if( key.equalsIgnoreCase("onDiskDedup")) {
					nut.setOnDiskDedup((String)map.get("onDiskDedup"));
				}else if( key.equalsIgnoreCase("protectionDomainName")) {
					nut.setProtectionDomainName((String)map.get("protectionDomainName"));
				}else if( key.equalsIgnoreCase("consistencyGroupName")) {
					nut.setConsistencyGroupName((String)map.get("consistencyGroupName"));
				}else if( key.equalsIgnoreCase("vdiskFilePaths")) {
					if(map.get("vdiskFilePaths") != null) {
						JSONArray strip = (JSONArray)map.get(key); 
						if(strip != null && strip.size() > 0) {
							ArrayList al_vdisk = new ArrayList();
							for (int k = 0; k < strip.size(); k++) {
								String clip = (String)strip.get(k);
								al_vdisk.add(clip);
							}
							nut.setVDiskFilePaths(al_vdisk);
						}
					}
				}else if(key.equalsIgnoreCase("uuid")){
					nut.setVmUuid((String)map.get("uuid"));
				}else if(key.equalsIgnoreCase("nutanixGuestTools")){
					nut.setNutanixGuestTools(NutanixAHVInfo.getKeyValuePair((JSONObject)map.get("nutanixGuestTools")));
				} else if(key.equalsIgnoreCase("virtualNicIds")){
					if(map.get("virtualNicIds") != null) {
						JSONArray strip = (JSONArray)map.get(key); 
						if(strip != null && strip.size() > 0) {
							ArrayList al_vdisk = new ArrayList();
							for (int k = 0; k < strip.size(); k++) {
								String clip = (String)strip.get(k);
								al_vdisk.add(clip);
							}
							nut.setVirtualNicIds(al_vdisk);
						}
					}
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return nut;
	}

	/**
	 * Guesses the OS of an IP from the TTL in ping replies, sending two echo requests with a 250
	 * timeout option in Windows or other syntax, as isWindows selects. A TTL of at most 64 gives
	 * "linux", above 64 up to 128 gives "windows", and above 128 up to 255 gives "AIX". A reply
	 * containing "ttl=57 time=..." yields the token "57" and so "linux". A found name goes into
	 * ht_VmIPAndOSMapping, while missing output or no usable TTL records the current time for the
	 * IP in ht_PingFailedIPList. Returns null when the command output is missing, otherwise the
	 * name or an empty string.
	 */
	private String findOSOfCommand(String ip) {
		String cmdOp = null, osName = "";
		try{
			boolean blnExecute = false;
			// Marks this host in ht_VmIpAndOsMapHosts before probing.
			ht_VmIpAndOsMapHosts.put(strAcrploisServer, new Boolean(true));
			String cmd = null;
			if (isWindows) {
				cmd = "ping -n 2 -w 250 " + ip;
			} else {
				cmd = "ping -c 2 -w 250 " + ip;
			}
			double ttl = 0;
			ArrayList outList = new ArrayList();
			EgUtilities utilObject = EgUtilities.createInstance();
			if (cmd != null && cmd.length() > 0) {
				// getExecOutputLines must return at least two lists; the first is read, and the
				// second is used when the first is empty.
				ArrayList utilList = utilObject.getExecOutputLines(cmd);
				if (utilList == null || utilList.size() < 2) {
					System.out.println("NutanixVmInfo  findOSOfCommand " + cmd
							+ " command failed to execute return null ");
					long time = System.currentTimeMillis();
					ht_PingFailedIPList.put(ip, new Long(time));
					return null;
				}
				outList = (ArrayList) utilList.get(0);
				if (outList == null || outList.size() <= 0) {
					outList = (ArrayList) utilList.get(1);
					if (outList == null || outList.size() <= 0) {
						System.out.println("In NutanixVmInfo findOSOfCommand the command  "
								+ cmd + " is not in expected format return null ");
						long time = System.currentTimeMillis();
						ht_PingFailedIPList.put(ip, new Long(time));
						return null;
					}
				}
			}

			if (outList != null && outList.size() > 0) {
				for (int k = 0; k < outList.size(); k++) {
					String opStr = (String) outList.get(k);
					if (opStr == null || opStr.length() == 0)
						continue;
					if (opStr != null
							&& opStr.toLowerCase().indexOf("ttl=") != -1) {
						opStr = opStr.substring(opStr.toLowerCase().indexOf(
								"ttl=") + 4);
						StringTokenizer st = new StringTokenizer(opStr, " ");
						String strttl = st.nextToken();
						// A TTL above 255 matches no range, so the next line is tried; a
						// non-numeric token throws, and the IP then gets neither entry.
						ttl = Double.parseDouble(strttl);
						if (ttl > 64 && ttl <= 128) {
							osName = "windows";
							blnExecute = true;
						} else if (ttl <= 64) {
							osName = "linux";
							blnExecute = true;
						} else if (ttl > 128 && ttl <= 255) {
							osName = "AIX";
							blnExecute = true;
						}
						if (blnExecute)
							break;
					}
				}
			}
			if (osName != null && osName.length() > 0) {
				ht_VmIPAndOSMapping.put(ip, osName);
			} else {
				long time = System.currentTimeMillis();
				ht_PingFailedIPList.put(ip, new Long(time));
			}
		} catch(Exception e) {
			System.err.println(index+" NutanixVmInfo exception occured in findOSOfCommand for server "+strAcrploisServer+"\tVM  ip ="+ip);
			e.printStackTrace();
		}
		return osName;
	}


	/**
	 * Copies the known keys of one virtual disk entity into a new record, ignoring others. Any
	 * cast error returns null, so parseVmData drops that disk.
	 */
	public NutanixExternalServer getVirtualDiskDetails(Map map) {
		try {
			if(map == null || map.size() == 0) return null;
			Set keySet = map.keySet();
			if(keySet == null) return null;
			Iterator iter = keySet.iterator();
			NutanixExternalServer nutext = new NutanixExternalServer();
			while(iter.hasNext()) { 
				String key = (String)iter.next(); 
				if(key == null) continue;
				if(key.equalsIgnoreCase("uuid")){
					nutext.setUuid((String)map.get("uuid"));
				}else if(key.equalsIgnoreCase("attachedVmUuid")){
					nutext.setAttachedVmUuid((String)map.get("attachedVmUuid"));
				}else if(key.equalsIgnoreCase("diskAddress")){
					nutext.setDiskAddress((String)map.get("diskAddress"));					
				}else if(key.equalsIgnoreCase("virtualDiskId")){
					nutext.setVirtualDiskId((String)map.get("virtualDiskId"));					
				}else if(key.equalsIgnoreCase("attachedVMName")){
					nutext.setAttachedVMName((String)map.get("attachedVMName"));					
				}else if(key.equalsIgnoreCase("attachedVmId")){
					nutext.setAttachedVmId((String)map.get("attachedVmId"));					
				}else if(key.equalsIgnoreCase("diskCapacityInBytes")){
					if(map.get("diskCapacityInBytes") != null)
						nutext.setDiskCapacityInBytes((Long)map.get("diskCapacityInBytes"));
				}else if(key.equalsIgnoreCase("clusterUuid")){
					nutext.setClusterUuid((String)map.get("clusterUuid"));
				}else if(key.equalsIgnoreCase("containerUuid")){
					nutext.setContainerUuid((String)map.get("containerUuid"));
				}else if(key.equalsIgnoreCase("containerId")){
					nutext.setContainerId((String)map.get("containerId"));					
				}else if(key.equalsIgnoreCase("stats")) {
					nutext.setStats(NutanixAHVInfo.getKeyValuePair((JSONObject)map.get("stats")));
				}else if(key.equalsIgnoreCase("nutanixNFSFilePath")){
					nutext.setNutanixNFSFilePath((String)map.get("nutanixNFSFilePath"));					
				}else if(key.equalsIgnoreCase("virtualDiskTierParams")) {
					if(map.get("virtualDiskTierParams") != null) {
						JSONArray strip = (JSONArray)map.get(key); 
						if(strip != null && strip.size() > 0) {
							ArrayList al_vdisk = new ArrayList();
							for (int k = 0; k < strip.size(); k++) {
								String clip = (String)strip.get(k);
								al_vdisk.add(clip);
							}
							nutext.setVirtualDiskTierParams(al_vdisk);
						}
					}
				} else if(key.equalsIgnoreCase("attachedVolumeGroupId")){
					nutext.setAttachedVolumeGroupId((String)map.get("attachedVolumeGroupId"));					
				}
			}
			return nutext;
		} catch(Exception e) {
			
		}
		return null;
	}
	/**
	 * Command-line entry: reads -host, -user, -pass (decrypted with EgCrypt.decrypt), -ssl, -cvm
	 * and -webPort in any order, each taking the next argument as its value; "none" for -cvm means
	 * no controller address. It then runs one forced refresh with debug output and prints the
	 * per-VM lines. Unknown arguments are skipped, and any exception ends the run without output.
	 */
	public static void main(String s[])
	{
		try
		{
			String strAcrploisServer = "", strRootName = "", strWebPort = "";
			String strRootPassword = "", isSSL = "", controlvmIP = "";
			int vmCnt = 0;
			if (s != null && s.length > 0)
			{
				for (int k = 0; k < s.length; k++)
				{
					if (s[k].trim().equals("-host"))
					{
						k++;
						if (k < s.length)
						{
							strAcrploisServer = s[k];
							continue;
						}
					}
					if (s[k].trim().equals("-user"))
					{
						k++;
						if (k < s.length)
						{
							strRootName = s[k];
							continue;
						}
					}
					if (s[k].trim().equals("-pass"))
					{
						k++;
						if (k < s.length)
						{
							strRootPassword = EgCrypt.decrypt(s[k]);
							continue;
						}
					}
					if (s[k].trim().equals("-ssl"))
					{
						k++;
						if (k < s.length)
						{
							isSSL = s[k];
							new Boolean(isSSL).booleanValue();
							continue;
						}
					}
					if (s[k].trim().equals("-cvm"))
					{
						k++;
						if (k < s.length)
						{
							if (s[k] == null || s[k].equalsIgnoreCase("none"))
								controlvmIP = "";
							else
								controlvmIP = s[k];
							continue;
						}
					}
					if (s[k].trim().equals("-webPort"))
					{
						k++;
						if (k < s.length)
							strWebPort = s[k];
					}
				}
			}
			else
			{
				System.out.println("Format should be : java NutanixVmInfo -host <acropolisIp> -user <rootUser> -pass <rootPass> -ssl <true> -cvm <controlvmIP/PrismIP> -webPort <9440>");
				return;
			}
			ESX3iInfo acrInf=new ESX3iInfo("Test");
			acrInf.setWebPort(strWebPort);
			acrInf.setEsxHostIp(strAcrploisServer);
			acrInf.setNutanixCVMIP(controlvmIP);
			acrInf.setRootUser(strRootName);
			acrInf.setRootPassword(strRootPassword);
			acrInf.setSsl(isSSL);
			// With only -cvm given, isCluster becomes true and index is the controller address;
			// with only -host given, index stays empty.
			NutanixVmInfo ntinfo=new NutanixVmInfo(acrInf);
			ntinfo.isDebugEnabled = true;
			ntinfo.updateNutanixVmInfo(true);
			ArrayList al_l = ntinfo.getVmDataForInsideView();
			System.out.println(" out ==="+al_l);
		}
		catch (Exception e)
		{
		}
	}
}
