/*
 * Turns virtualization manager inventory output, collected per reporting name into
 * measureHashTable, into eight measures per cluster reported under a "datacenter:cluster" key.
 * computeMeasures takes one of two paths. When rhevMgrVersionHash marks the reporting name true,
 * the data center, cluster, host and VM outputs are JSON strings, parsed in that order because
 * each parser fills an id lookup that the next one reads. Otherwise the outputs are lists of
 * Hashtable rows keyed "section:field", and hosts and VMs are matched to clusters by cluster id.
 * Both paths also fill per-cluster tables of hosts and of VMs split by power state, kept in public
 * fields.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RHEVMClusterTest extends RHEVTestBase
 {

	/**
	 * Up VMs per "datacenter:cluster" key. In the JSON path each entry is a "vm~!~host name~!~host
	 * address" string. In the row path each entry is a list of VM name, host name or N/A, and
	 * display address or N/A.
	 */
	public Hashtable vms_powerdOnDD = new Hashtable();

	/**
	 * Host details per cluster key. The JSON path stores the "name~!~address" strings from
	 * parsingJsonHostValues. The row path stores lists of host name or N/A and address or N/A.
	 */
	public Hashtable number_hostDD = new Hashtable();
	/**
	 * VMs whose status is none of Up, Down or Suspended. In the JSON path each entry ends with the
	 * status as an extra "~!~" part.
	 */
	public Hashtable other_vmsDD = new Hashtable();
	/**
	 * Host id to host name. searchHostsForCluster rebuilds it, and searchVMsForCluster reads it to
	 * name a VM's host when the row has no host:name. Neither freeTest nor computeMeasures resets
	 * it.
	 */
	Hashtable host_name_table = new Hashtable();
	/**
	 * Down VMs per cluster key; only the JSON path fills it.
	 */
	public Hashtable vms_powerdOffDD = new Hashtable();
	/**
	 * Suspended VMs per cluster key; only the JSON path fills it.
	 */
	public Hashtable vms_suspendedDD = new Hashtable();
	/**
	 * Filled by parsingJsonDatacenerValues and read by parsingJsonClusterValues to turn a
	 * cluster's data center id into a name, so data centers must be parsed first.
	 */
	private Hashtable datacenterId_Hash = new Hashtable(); // datacenter id -> datacenter name
	/**
	 * Filled by parsingJsonClusterValues and read by the host and VM parsers, so they file entries
	 * under the same key that clusterHash uses.
	 */
	private Hashtable clusterId_Hash = new Hashtable(); // cluster id -> "datacenter name:cluster name"
	/**
	 * Filled by parsingJsonHostValues and read by parsingJsonVMValues to attach host name and
	 * address to a VM.
	 */
	private Hashtable hostId_Hash = new Hashtable(); // host id -> "host name~!~host address"


	public RHEVMClusterTest(String args[])
	{
		super(args);
		// Registers the inherited measureCount with the base class.
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Drops the per-cluster tables and id lookups between runs; host_name_table is left as it is.
	 */
	public void freeTest() 
	{
		vms_powerdOnDD = new Hashtable();

		number_hostDD = new Hashtable();
		other_vmsDD = new Hashtable();
		vms_powerdOffDD = new Hashtable();
		vms_suspendedDD = new Hashtable();
		hostId_Hash = new Hashtable();
		clusterId_Hash = new Hashtable();
		datacenterId_Hash = new Hashtable();

	}
/**
 * Collects fresh output, then passes one measure list per cluster to addNewMeasure. The list order
 * is: over-commit percent, threads-as-cores flag, ballooning flag, host count, and running, down,
 * suspended and other VM counts.
 */
public void computeMeasures(Hashtable dimension)
{
	double val0 = -5;
	double val1 = -5;
	double val2 = -5;
	double val3 = -5;
	double val4 = -5;
	double val5 = -5;
	double val6 = -5;
	// The tables are rebuilt at the start so entries from a previous run are not counted again.
	vms_powerdOnDD = new Hashtable();
	number_hostDD = new Hashtable();
	other_vmsDD = new Hashtable();
	vms_powerdOffDD = new Hashtable();
	vms_suspendedDD = new Hashtable();
	hostId_Hash = new Hashtable();
	clusterId_Hash = new Hashtable();
	datacenterId_Hash = new Hashtable();

	try{
		boolean rhevm_version = false;
		// The flag stays false when no version table exists, which sends the data down the row
		// path.
		if (rhevMgrVersionHash!= null && rhevMgrVersionHash.size() > 0)
			rhevm_version = (Boolean) rhevMgrVersionHash.get(reportingName);
		// collectMeasures fills measureHashTable. The run needs both data center and cluster
		// outputs; host and VM outputs may be absent.
		collectMeasures();
		if(measureHashTable == null || measureHashTable.size() == 0 || ! measureHashTable.containsKey("DataCenterOutput:" + reportingName) || ! measureHashTable.containsKey("ClusterOutput:" + reportingName) ) 
			return; 

		if(rhevm_version) // output is in JSON format
		{
		String datacenterDetails = (String) measureHashTable.get("DataCenterOutput:" + reportingName );
		String clusterDetails = (String) measureHashTable.get("ClusterOutput:" + reportingName );
		String hostDetails = (String)measureHashTable.get("HostOutput:" + reportingName );
		String VmDetails = (String)measureHashTable.get("VmsOutput:" + reportingName );
		if(isDebugOn) {
			System.out.println("[RHEVMClusterTest] [" + reportingName + "] datacenterDetails : " + datacenterDetails);
			System.out.println("[RHEVMClusterTest] [" + reportingName + "] clusterDetails    : " + clusterDetails);
			System.out.println("[RHEVMClusterTest] [" + reportingName + "] hostDetails       : " + hostDetails);
			System.out.println("[RHEVMClusterTest] [" + reportingName + "] vmDetails         : " + VmDetails);
		}
			// Order matters: clusters need data center names, hosts and VMs need cluster keys, and
			// VMs need host details, each taken from lookups the earlier parser filled.
			Hashtable datacenterHash = parsingJsonDatacenerValues(datacenterDetails);
			Hashtable clusterHash = parsingJsonClusterValues(clusterDetails);
			Hashtable hostHash = parsingJsonHostValues(hostDetails);
			// Returns nothing; it fills vms_powerdOnDD, vms_powerdOffDD, vms_suspendedDD and
			// other_vmsDD directly.
			parsingJsonVMValues(VmDetails);
			if( datacenterHash == null || datacenterHash.size() == 0 ) 
			{
				System.out.println("[RHEVMClusterTest] [" + reportingName + "] datacenterHash is empty so test is not running : ");
				return;
			}
			// datacenterHash maps data center id to status, so the key is an id and the value the
			// state.
			Enumeration enm = datacenterHash.keys();
			while (enm.hasMoreElements()) 
			{
				String dataCenter = (String) enm.nextElement();
				if( dataCenter == null || dataCenter.trim().length() == 0 )
					continue;
				String status_dc = (String) datacenterHash.get(dataCenter);
				if ( status_dc == null || status_dc.trim().length() == 0 ) 
					continue;
				// Only data centers whose status is Up lead to measures. For each one, every entry
				// in clusterHash is measured.
				if(status_dc.equalsIgnoreCase("Up") )
				{
				if( clusterHash != null && clusterHash.size() > 0)
				{
					Enumeration clusternm = clusterHash.keys();
					while (clusternm.hasMoreElements()) 
					{
						// The ratio and the two flags start at -5 and keep it when their field is
						// empty. The counts start at 0, so a cluster with no hosts or VMs reports
						// zero.
						double over_ratio = -5;
						double virtual_cpu = -5;
						double memory_optimization = -5;
						double no_hosts = 0;
						double vms_running = 0;
						double vms_down = 0;
						double vms_suspended = 0;
						double other_Vms = 0;
						String cluster = (String) clusternm.nextElement();
						if( cluster == null || cluster.trim().length() == 0 )
							continue;
						// Holds the over-commit, threads-as-cores and ballooning strings, in the
						// order parsingJsonClusterValues adds them.
						ArrayList overCommitValues = (ArrayList) clusterHash.get(cluster);
						if( overCommitValues == null || overCommitValues.size() < 0 )
							continue;
						String overCommit = (String)overCommitValues.get(0);
						String threadsAsCores = (String)overCommitValues.get(1);
						String ballooning_enabled = (String)overCommitValues.get(2);
						if(overCommit != null && overCommit.trim().length() > 0) 
						{
							String over_ratio_val = overCommit.trim();
							// A trailing percent sign is cut before conversion, so "150%" becomes
							// "150".
							if(over_ratio_val.indexOf("%") > -1)
								over_ratio_val = over_ratio_val.substring(0,over_ratio_val.indexOf("%"));
							over_ratio =  EgLangInfo.getDoubleValue(over_ratio_val);
						}
						
						if(threadsAsCores != null && threadsAsCores.trim().length() > 0)
						{
							// Any non-empty value other than true, such as false, gives 0.
							if(threadsAsCores.trim().equalsIgnoreCase("true"))
								virtual_cpu = 1;
							else
								virtual_cpu = 0;
						}
						if(ballooning_enabled != null && ballooning_enabled.trim().length() > 0)
						{
							if(ballooning_enabled.trim().equalsIgnoreCase("true"))
								memory_optimization = 1;
							else
								memory_optimization = 0;
						}
						
						// hostHash and the VM tables use the same "datacenter:cluster" key built
						// from clusterId_Hash, so the cluster key finds its hosts and VMs
						// directly.
						if(hostHash != null && hostHash.containsKey(cluster)) 
						{
							ArrayList hosts = (ArrayList)hostHash.get(cluster);
							if(hosts != null) 
							{
								no_hosts =  hosts.size();
								// Stores the host list for this cluster so its host details stay
								// available after the run.
								number_hostDD.put(cluster,hosts);
							}
						}
						if(vms_powerdOnDD != null && vms_powerdOnDD.containsKey(cluster)) 
						{
							ArrayList vms = (ArrayList)vms_powerdOnDD.get(cluster);
							if(vms != null) 
								vms_running = vms.size();
						}
						if(vms_powerdOffDD != null && vms_powerdOffDD.containsKey(cluster)) 
						{
							ArrayList vms = (ArrayList)vms_powerdOffDD.get(cluster);
							if(vms != null) 
								vms_down = vms.size();
						}
						if(vms_suspendedDD != null && vms_suspendedDD.containsKey(cluster)) 
						{
							ArrayList vms = (ArrayList)vms_suspendedDD.get(cluster);
							if(vms != null) 
								vms_suspended = vms.size();
						}
						if(other_vmsDD != null && other_vmsDD.containsKey(cluster)) 
						{
							ArrayList vms = (ArrayList)other_vmsDD.get(cluster);
							if(vms != null) 
								other_Vms = vms.size();
						}
						// The measure order must match the order the base test expects for its
						// measures.
						ArrayList measureList = new ArrayList();
						
						measureList.add(new Double(over_ratio));
						measureList.add(new Double(virtual_cpu));
						measureList.add(new Double(memory_optimization));
						measureList.add(new Double(no_hosts));
						measureList.add(new Double(vms_running));
						measureList.add(new Double(vms_down));
						measureList.add(new Double(vms_suspended));
						measureList.add(new Double(other_Vms));
						if(isDebugOn)
							System.out.println("[" + entity + "] [" + reportingName + "] info : " + cluster + " measureList ->" + measureList );
						// Reports the eight values under the "datacenter:cluster" key taken from
						// clusterHash.
						addNewMeasure(cluster,measureList);
					}
				}
			  }
			}
		}
		else 	// output is a list of parsed rows
		{
		// Each output here is a list of Hashtables keyed by names such as data_center:id or
		// cluster:name.
		ArrayList datacenterList = (ArrayList)measureHashTable.get("DataCenterOutput:" + reportingName );
		ArrayList clusterList = (ArrayList)measureHashTable.get("ClusterOutput:" + reportingName );
		if(isDebugOn) {
			System.out.println("[" + entity + "] [" + reportingName + "] datacenter details: " + datacenterList);
			System.out.println("[" + entity + "] [" + reportingName + "] cluster details: " + clusterList);
		}
		// Nothing is reported unless both lists hold rows.
		if ( datacenterList != null && datacenterList.size() != 0 && clusterList != null && clusterList.size() != 0 )
		{
			int datacenterCnt = datacenterList.size();
			for(int i = 0 ;i < datacenterCnt; i++) 
			{
				Hashtable datacenterRow = (Hashtable)datacenterList.get(i);
				if(datacenterRow == null ||  datacenterRow.size() == 0 )
					continue;
				String datacenter_id = (String)datacenterRow.get("data_center:id"); 
				if(datacenter_id == null || datacenter_id.trim().length() == 0 )
					continue;
				datacenter_id = datacenter_id.trim();
				String datacenter_name = (String)datacenterRow.get("data_center:name");
				if( datacenter_name == null || datacenter_name.trim().length() == 0 )
					continue;
				datacenter_name = datacenter_name.trim();
				String datacenterState = (String)datacenterRow.get("status:state");
				if(isDebugOn) 
					System.out.println("[" + entity + "] [" + reportingName + "] datacenter name :" + datacenter_name + " status :" + datacenterState + " So Continue....");
				// A missing or empty state still lets the data center through; only a state other
				// than up, ignoring case, skips it.
				if(datacenterState != null && datacenterState.length() > 0 && !datacenterState.trim().equalsIgnoreCase("up"))
					continue; 
				int clusterCnt = clusterList.size();
				for (int j = 0; j < clusterCnt; j++)
				{
					Hashtable clusterRow = (Hashtable) clusterList.get(j);
					if (clusterRow == null || clusterRow.size() == 0)
						continue;
					String datacenterId = (String) clusterRow.get("data_center:id");
					if ( datacenterId == null || datacenterId.trim().length() == 0 )
						continue;
					// Clusters are tied to the current data center by comparing trimmed ids
					// without regard to case.
					if ( !datacenterId.trim().equalsIgnoreCase(datacenter_id.trim()) ) 
						continue;
					// Here the VM counts also start at -5. They keep it when searchVMsForCluster
					// returns no usable result.
					double over_ratio = -5;
					double virtual_cpu = -5;
					double memory_optimization = -5;
					double vms_running = -5;
					double vms_down = -5;
					double vms_suspended = -5;
					double other_vms = -5;
					String cluster_id = (String)clusterRow.get("cluster:id");
					String clusterName = (String)clusterRow.get("cluster:name");
					if(cluster_id == null || cluster_id.length() == 0)
						continue;
					if(clusterName == null || clusterName.length() == 0)
						continue;
					cluster_id = cluster_id.trim();
					clusterName = clusterName.trim();
					String over_ratio_val = (String) clusterRow.get("over_commit:percent");
					System.out.println("The overcommit ->" + over_ratio_val);
					if(over_ratio_val != null && over_ratio_val.length() > 0) 
					{
						over_ratio_val = over_ratio_val.trim();
						// A trailing percent sign is cut, so "80%" is converted from "80".
						if(over_ratio_val.indexOf("%") > -1)
							over_ratio_val = over_ratio_val.substring(0,over_ratio_val.indexOf("%"));
						over_ratio = EgLangInfo.getDoubleValue(over_ratio_val);
					}
					String threads_as_cores = (String)clusterRow.get("cluster:threads_as_cores");
					if(threads_as_cores != null && threads_as_cores.length() > 0)
					{						
						if(threads_as_cores.trim().equalsIgnoreCase("true"))
							virtual_cpu = 1;
						else
							virtual_cpu = 0;
					}
					String ballooning_enabled = (String)clusterRow.get( "cluster:ballooning_enabled");
					if(ballooning_enabled != null && ballooning_enabled.length() > 0)
					{						
						if(ballooning_enabled.trim().equalsIgnoreCase("true"))
							memory_optimization = 1;
						else
							memory_optimization = 0;
					}
					// Hosts are searched before VMs because searchHostsForCluster rebuilds
					// host_name_table. searchVMsForCluster reads that table to name a VM's host
					// when the row lacks host:name.
					double hosts =  searchHostsForCluster( cluster_id, datacenter_name + ":" + clusterName );
					String vmsCount = searchVMsForCluster( cluster_id, datacenter_name + ":" + clusterName );
					if(vmsCount != null &&  vmsCount.length() > 0) 
					{
						// running~down~suspended~other
						StringTokenizer st = new StringTokenizer(vmsCount,"~");
						// A result such as "3.0~1.0~0.0~2.0" gives running 3, down 1, suspended 0
						// and other 2. Fewer than four tokens, including an empty result, leaves
						// all four at -5.
						if(st.countTokens() >= 4) 
						{
							vms_running = EgLangInfo.getDoubleValue(st.nextToken());
							vms_down = EgLangInfo.getDoubleValue(st.nextToken());
							vms_suspended = EgLangInfo.getDoubleValue(st.nextToken());
							other_vms = EgLangInfo.getDoubleValue(st.nextToken());
						}
					}
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(over_ratio));
					measureList.add(new Double(virtual_cpu));
					measureList.add(new Double(memory_optimization));
					measureList.add(new Double(hosts));
					measureList.add(new Double(vms_running));
					measureList.add(new Double(vms_down));
					measureList.add(new Double(vms_suspended));
					measureList.add(new Double(other_vms));
					System.out.println("[" + entity + "] [" + reportingName + "] info [" + datacenter_name + ":" + clusterName + "] measureList ->" + measureList);
					// The key joins the trimmed data center and cluster names, for example
					// "DC1:ClusterA".
					addNewMeasure(datacenter_name + ":" + clusterName,measureList);
				}
			}// end of i loop
		}
	   }//END OF ELSE
	} catch (Exception e) {
				// Any exception, including a failed cast of an output, ends the run here. Measures
				// already passed to addNewMeasure are not undone by this handler.
				String expMsg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile(entity, "Error", expMsg);
		}

}// end of computemeasures

/**
 * Scans the VM rows whose cluster:id matches clusterId and counts them by status, returning
 * "running~down~suspended~other". It returns an empty string when the VM output is missing or
 * empty. Running and other VMs also keep detail lists, stored in vms_powerdOnDD and other_vmsDD
 * under datacenterandClusterName.
 */
private String searchVMsForCluster(String clusterId,String datacenterandClusterName) {
	String vmCOnfiguredInfo = "";
	double vms_running = 0;
	double vms_down = 0;
	double vms_suspended = 0;
	double vms_other = 0;
	vms_powerdOnDD = new Hashtable();
	other_vmsDD = new Hashtable();
	ArrayList vmsArray = new ArrayList();
	ArrayList otherVMsArray = new ArrayList();
	try {
		  if (!measureHashTable.containsKey("VmsOutput:" + reportingName))
				return vmCOnfiguredInfo;
		ArrayList vmsCollectionsList = (ArrayList) measureHashTable.get("VmsOutput:" + reportingName);
		if ( vmsCollectionsList == null || vmsCollectionsList.size() <= 0)
			return vmCOnfiguredInfo;
		int vmsCount = vmsCollectionsList.size();
		for (int i = 0; i < vmsCount; i++) {
			Hashtable vmsHashTable = (Hashtable) vmsCollectionsList.get(i);
			if (vmsHashTable == null || vmsHashTable.size() == 0)
				continue;
			String clusterIdval = (String) vmsHashTable.get("cluster:id");
			if (clusterIdval == null || clusterIdval.trim().length() == 0)
				continue;
			// The caller passes a trimmed id; the row value is trimmed too and compared without
			// regard to case.
			if (clusterIdval.trim().equalsIgnoreCase(clusterId)) {
				ArrayList vmsList = new ArrayList();
				String vmname = (String) vmsHashTable.get("vm:name");
				// A VM without a name is skipped entirely, so it is not counted in any state.
				if (vmname == null || vmname.trim().length() == 0)
					continue;
				vmsList.add(vmname.trim());
				String hostName = (String) vmsHashTable.get("host:name");
				if (hostName != null && hostName.length() > 0)
					vmsList.add(hostName.trim());
				else {
					// Without host:name, the host id is looked up in host_name_table, which holds
					// only hosts of the cluster searched last; a host not found there gives N/A.
					String hostId = (String) vmsHashTable.get("host:id");
					if (hostId != null && hostId.length() > 0) {
						hostId = hostId.trim();
						if (host_name_table != null && host_name_table.size() > 0 && host_name_table.containsKey(hostId))
							vmsList.add((String) host_name_table.get(hostId));
						else
							vmsList.add("N/A");
					} else
						vmsList.add("N/A");
				}
				String vmAddress = (String) vmsHashTable.get("display:address");
				if (vmAddress == null || vmAddress.trim().length() <= 0) {
					vmsList.add("N/A");
				} else {
					vmsList.add(vmAddress);
				}
				String vmStatus = (String) vmsHashTable.get("vm:status");
				// A VM without a status is left out of all counts even though its detail list was
				// built.
				if (vmStatus == null || vmStatus.length() <= 0)
					continue;
				vmStatus = vmStatus.trim();
				// Status matching ignores case; only up and other states keep their detail list,
				// while down and suspended VMs are just counted.
				if ( vmStatus.equalsIgnoreCase("up") ) {
					vms_running ++;
					if (vmsList != null && vmsList.size() > 0)
						vmsArray.add(vmsList);
				} else if ( vmStatus.equalsIgnoreCase("down") )
					vms_down ++;
				else if ( vmStatus.equalsIgnoreCase("suspended") )
					vms_suspended ++;
				else {
					vms_other ++;
					if (vmsList != null && vmsList.size() > 0)
						otherVMsArray.add(vmsList);
				}
			}
		}
		// The counts are doubles, so two running VMs appear as "2.0" in the result.
		vmCOnfiguredInfo = ""+vms_running+"~"+vms_down+"~"+vms_suspended+"~"+vms_other+"";
		if(vms_running > 0 && vmsArray != null && vmsArray.size() > 0)
			vms_powerdOnDD.put(datacenterandClusterName,vmsArray);
		if(vms_other > 0 && otherVMsArray != null && otherVMsArray.size() > 0)
			other_vmsDD.put(datacenterandClusterName,otherVMsArray);
	} catch (Exception e) {
		String expMsg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error", entity, expMsg);
	}
	return vmCOnfiguredInfo;
}

/**
 * Counts the host rows whose cluster:id matches clusterId and returns the count; the result is 0
 * when the host output is missing or empty. Matching hosts with a name are recorded by id in
 * host_name_table, and each matching host's name and address go to number_hostDD under
 * datacenterandClusterName.
 */
private int searchHostsForCluster(String clusterId,String datacenterandClusterName) {
	int hosts = 0;
	ArrayList hostsArray = new ArrayList();
	number_hostDD = new Hashtable();
	host_name_table = new Hashtable();
	ArrayList hostsList = new ArrayList();
	try {
		if (measureHashTable.containsKey("HostOutput:" + reportingName )) {
			ArrayList hostsCollectionsList = (ArrayList) measureHashTable.get("HostOutput:" + reportingName );
			if(hostsCollectionsList == null || hostsCollectionsList.size() <= 0)
				return hosts;
			int hostsCount = hostsCollectionsList.size();
			for (int i = 0; i < hostsCount; i++) {
				// A fresh list per row keeps one host's name and address apart from the next.
				hostsList = new ArrayList();
				Hashtable hostsHashTable = (Hashtable) hostsCollectionsList.get(i);
				if (hostsHashTable == null || hostsHashTable.size() == 0)
					continue;
				String clusterIdval = (String) hostsHashTable.get("cluster:id");
				if (clusterIdval == null || clusterIdval.trim().length() == 0)
					continue;
				if (clusterIdval.trim().equalsIgnoreCase(clusterId)) {
					// Counted before the id check, so a matching host with no host:id still adds
					// to the total but gets no detail entry.
					hosts++;
					String hostId = (String) hostsHashTable.get("host:id");
					if (hostId == null || hostId.length() == 0)
						continue;
					hostId = hostId.trim();
					String hostname = (String) hostsHashTable.get("host:name");
					if (hostname != null && hostname.length() > 0) {
						hostname = hostname.trim();
						host_name_table.put(hostId, hostname);
						hostsList.add(hostname);
					} else
						hostsList.add("N/A");
					String hosttype = (String) hostsHashTable.get("host:address");
					if (hosttype != null && hosttype.trim().length() > 0)
						hostsList.add(hosttype.trim());
					else
						hostsList.add("N/A");
				}
				// Rows for other clusters leave hostsList empty, so they add nothing here.
				if (hostsList != null && hostsList.size() > 0)
					hostsArray.add(hostsList);
			}
			if(hosts > 0 && hostsArray != null && hostsArray.size() > 0)
				number_hostDD.put(datacenterandClusterName,hostsArray);
		}
	} catch (Exception e) {
		String expMsg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error", entity, expMsg);
	}
	return hosts;
}
/**
 * Returns a table of data center id to status, taken from the "data_center" array, and records id
 * to name in datacenterId_Hash. A null parse result or a missing or empty array gives an empty
 * table. Any error prints a stack trace and returns whatever was gathered so far.
 */
private Hashtable parsingJsonDatacenerValues(String datacenterDetails)
{
	Hashtable datacenetrDetails_Hash = new Hashtable();
	try {
		JsonObject jobject = getParsedJsonObject(datacenterDetails);
		if(jobject == null )
			return datacenetrDetails_Hash;
		if(! jobject.has("data_center") )
			return datacenetrDetails_Hash;
		JsonArray data_center_array = (JsonArray)jobject.get("data_center");
		if(data_center_array == null || data_center_array.size() == 0 )
			return datacenetrDetails_Hash;
		int datacenterCount = data_center_array.size();
		for (int i = 0;i < datacenterCount; i++ ) 
		{
			String datacenter_status = "";
			String datacenter_name = "";
			String datacenter_id = "";
			JsonObject  data_center_json = (JsonObject)data_center_array.get(i);
			if( data_center_json.has("status") ) 
		    {
		        // A JSON string element prints with its surrounding quotes, which replace removes,
		        // so the status reads Up rather than "Up".
		        datacenter_status = replace(data_center_json.get("status").toString(),"\"",""); // return status
		    }
			if( data_center_json.has("name") ) 
		    {
				datacenter_name = replace(data_center_json.get("name").toString(),"\"",""); // return name
		    }
			if( data_center_json.has("id") ) 
		    {
				datacenter_id = replace(data_center_json.get("id").toString(),"\"",""); // return id
		    }
			// A later data center with the same id overwrites the earlier entry in both tables.
			datacenetrDetails_Hash.put(datacenter_id,datacenter_status);
			datacenterId_Hash.put(datacenter_id,datacenter_name);
		} // end of datacenter_count loop
	} catch (Exception e) {
		e.printStackTrace();
	}
	return datacenetrDetails_Hash;
}
/**
 * Returns a table from "datacenter:cluster" to the over-commit percent, threads-as-cores and
 * ballooning strings. It also records cluster id to that same key in clusterId_Hash for the host
 * and VM parsers.
 */
private Hashtable parsingJsonClusterValues(String clusterDetails)
{
	Hashtable clusterDetails_Hash = new Hashtable();
	try {
		JsonObject jobject = getParsedJsonObject(clusterDetails);
		if(jobject == null )
			return clusterDetails_Hash;
		if(! jobject.has("cluster") )
			return clusterDetails_Hash;
		JsonArray cluster_array = (JsonArray)jobject.get("cluster");
		if(cluster_array == null || cluster_array.size() == 0 )
			return clusterDetails_Hash;
		int clusterSize = cluster_array.size();
		for (int i = 0;i < clusterSize; i++ ) 
		{
			String cluster_name = "";
			String cluster_id = "";
			String cluster_data_center_id = "";
			String threads_as_cores = "";
			String ballooning_enabled = "";
			String over_commit = "";
			String datacenter_name = "";
			JsonObject  cluster_json = (JsonObject)cluster_array.get(i);
			if( cluster_json.has("name") ) 
		    {
				cluster_name = replace(cluster_json.get("name").toString(),"\"",""); // return cluster name
		    }
			if( cluster_json.has("id") ) 
		    {
				cluster_id = replace(cluster_json.get("id").toString(),"\"",""); // return cluster id
		    }
			if( cluster_json.has("threads_as_cores") ) 
		    {
				threads_as_cores = replace(cluster_json.get("threads_as_cores").toString(),"\"",""); // return threads as cores true or false
		    }
			if( cluster_json.has("ballooning_enabled") ) 
		    {
				ballooning_enabled = replace(cluster_json.get("ballooning_enabled").toString(),"\"",""); // return ballooning_enabled true or false
		    }
			if( cluster_json.has("data_center") ) //cluster
		    {
				JsonObject datacenter_json = (JsonObject)cluster_json.get("data_center");
				if(datacenter_json.has("id") ) 
				{
					cluster_data_center_id = replace(datacenter_json.get("id").toString(),"\"",""); // return datacenter id of current cluster
				} 
				
		    }
			if( cluster_json.has("memory_policy") ) // MemoryPolicy
		    {
				JsonObject memoryPolicy_json = (JsonObject)cluster_json.get("memory_policy");
				if(memoryPolicy_json.has("over_commit") ) 
				{
					JsonObject overCommit_json = (JsonObject)memoryPolicy_json.get("over_commit");
					if(overCommit_json.has("percent") ) 
					{
						// Read from memory_policy.over_commit.percent; the value stays empty when
						// any level of that path is absent.
						over_commit = replace(overCommit_json.get("percent").toString(),"\"",""); // return overcommit value
					} 
				} 
		    }
			// A cluster whose data center id is not in datacenterId_Hash gets no data center name
			// and is dropped, which is why data centers are parsed first.
			if(cluster_data_center_id != null && datacenterId_Hash != null && datacenterId_Hash.containsKey(cluster_data_center_id)) 
		    {
				datacenter_name = (String)datacenterId_Hash.get(cluster_data_center_id );
			}
			if(datacenter_name == null ||  datacenter_name.trim().length() == 0 )
				continue;
			
			ArrayList clusterValues = new ArrayList();
			clusterValues.add(over_commit);
			clusterValues.add(threads_as_cores);
			clusterValues.add(ballooning_enabled);
			// The key looks like "DC1:ClusterA", the same form that hostHash and the VM tables
			// use.
			clusterDetails_Hash.put(datacenter_name + ":" + cluster_name,clusterValues);
			clusterId_Hash.put(cluster_id,datacenter_name + ":" + cluster_name);
		} // end of clusterCount loop
	} catch (Exception e) {
		e.printStackTrace();
	}
	return clusterDetails_Hash;
}
/**
 * Groups hosts by the cluster key found through clusterId_Hash, storing each as "name~!~address".
 * It also records host id to that string in hostId_Hash for the VM parser.
 */
private Hashtable parsingJsonHostValues(String hostDetails) 
{
	Hashtable hostDetails_Hash = new Hashtable();
	try {
		JsonObject jobject = getParsedJsonObject(hostDetails);
		if(jobject == null )
			return hostDetails_Hash;
		if(! jobject.has("host") )
			return hostDetails_Hash;
		JsonArray host_array = (JsonArray)jobject.get("host");
		if(host_array == null || host_array.size() == 0 )
			return hostDetails_Hash;
		int hostSize = host_array.size();
		for (int i = 0;i < hostSize; i++ ) 
		{
			String host_name = "";
			String host_address = "";
			String cluster_id = "";
			String host_id = "";
			String datacenter_name = ""; 
			JsonObject  hosts_json = (JsonObject)host_array.get(i);
			if( hosts_json.has("name") ) 
		    {
				host_name = replace(hosts_json.get("name").toString(),"\"",""); // return host_name
		    }
			if( hosts_json.has("address") ) 
		    {
				host_address = replace(hosts_json.get("address").toString(),"\"",""); // return host_address
		    }
			if( hosts_json.has("id") ) 
		    {
				host_id = replace(hosts_json.get("id").toString(),"\"",""); // return host_id
		    }
			if( hosts_json.has("cluster") )  // cluster object
		    {
				JsonObject hosts_cluster = (JsonObject)hosts_json.get("cluster");
				if(hosts_cluster.has("id") ) 
				{
					cluster_id = replace(hosts_cluster.get("id").toString(),"\"",""); // return host cluster id
				} 
		    }
			// Hosts whose cluster id is not in clusterId_Hash are skipped, so they appear in
			// neither table.
			if(cluster_id != null && clusterId_Hash != null && clusterId_Hash.containsKey(cluster_id)) // check for available of clusterid in clusterId_Hash of parsingJsonClusterValues have
		    {
				datacenter_name = (String)clusterId_Hash.get(cluster_id );
				String hostValues = host_name + "~!~" + host_address;
				if(hostDetails_Hash != null)
				{
					ArrayList hostsList = (ArrayList) hostDetails_Hash.get(datacenter_name);
					if(hostsList == null)
						hostsList = new ArrayList();
					hostsList.add(hostValues );
					hostDetails_Hash.put(datacenter_name, hostsList );
				}
				hostId_Hash.put(host_id,hostValues );
			}
		} // end of host_count loop
	} catch (Exception e) {
		e.printStackTrace();
	}
	return hostDetails_Hash;
}
/**
 * Sorts VMs into the four state tables under the cluster key found through clusterId_Hash. A VM's
 * host comes from its placement policy host list.
 */
private void parsingJsonVMValues(String VmDetails)
{
	try {
		JsonObject jobject = getParsedJsonObject(VmDetails);
		if(jobject == null )
			return;
		if(! jobject.has("vm") )
			return;
		JsonArray vm_array = (JsonArray)jobject.get("vm");
		if(vm_array == null || vm_array.size() == 0 )
			return;
		int vmSize = vm_array.size();
		for (int i = 0;i < vmSize; i++ ) 
		{
			String vm_name = "";
			String vm_status = "";
			String cluster_id = "";
			String vm_Details = "";
			String host_ID = "";
			String datacenter_Name_ClusterName = "";
			JsonObject  vmobject = (JsonObject)vm_array.get(i);
			if( vmobject.has("name") ) 
		    {
				vm_name = replace(vmobject.get("name").toString(),"\"",""); // return vm_name
		    }
			if( vmobject.has("status") ) 
		    {
				vm_status = replace(vmobject.get("status").toString(),"\"",""); // return vm_status
		    }
			if( vmobject.has("cluster") ) // cluster object
		    {
				JsonObject vm_cluster = (JsonObject)vmobject.get("cluster");
				if(vm_cluster.has("id") ) 
				{
					cluster_id = replace(vm_cluster.get("id").toString(),"\"",""); // return vm cluster id
				} 
		    }
			if( vmobject.has("placement_policy") ) // PlacementPolicy
		    {
				JsonObject placement_Policy = (JsonObject)vmobject.get("placement_policy");
				if( placement_Policy.has("hosts") ) 
				{
					JsonObject placement_Policy_Hosts = (JsonObject)placement_Policy.get("hosts");
					if( placement_Policy_Hosts.has("host") ) 
					{
						JsonArray vmHost = (JsonArray)placement_Policy_Hosts.get("host");
						if(vmHost == null || vmHost.size() == 0 )
							return;
						int hostSize = vmHost.size();
						// When several hosts are listed, the id of the last one is the one kept.
						for (int j = 0;j < hostSize; j++ )
						{
							JsonObject nic = (JsonObject)vmHost.get(j);
							if( nic.has("id") ) 
						    {
								host_ID = replace(nic.get("id").toString(),"\"",""); // return vm host_ID
						    }
						  
						}
					}
				}
		    }
			if(cluster_id != null &&  clusterId_Hash != null && clusterId_Hash.containsKey(cluster_id) )// cluster
		    {
				datacenter_Name_ClusterName = (String)clusterId_Hash.get(cluster_id );
			}
			// vm_Details stays empty unless the host id is known from parsingJsonHostValues. When
			// it is known, vm_Details becomes "vm~!~host name~!~host address".
			if( host_ID != null  && hostId_Hash != null && hostId_Hash.containsKey(host_ID))  
		    {
				vm_Details = (String)hostId_Hash.get(host_ID );
				vm_Details = vm_name + "~!~" + vm_Details;
			}
			if( vm_status != null && vm_status.trim().length() > 0 ) 
			{
				// Status matching ignores case. Up, Down and Suspended go to their own tables; any
				// other status goes to other_vmsDD.
				if ( vm_status.equalsIgnoreCase("Up") ) 
				{
					if( vms_powerdOnDD != null)
					{
					ArrayList vmList = (ArrayList)vms_powerdOnDD.get( datacenter_Name_ClusterName );
					if(vmList == null)
						vmList = new ArrayList();
					vmList.add( vm_Details );
					vms_powerdOnDD.put(datacenter_Name_ClusterName, vmList);
					}
				} 
				else if ( vm_status.equalsIgnoreCase("Down") ) 
				{
					if( vms_powerdOffDD != null)
					{
					ArrayList vmList = (ArrayList)vms_powerdOffDD.get( datacenter_Name_ClusterName );
					if(vmList == null)
						vmList = new ArrayList();
					vmList.add( vm_Details );
					vms_powerdOffDD.put(datacenter_Name_ClusterName, vmList);
					}
				} 
				else if ( vm_status.equalsIgnoreCase("Suspended") ) 
				{
					if( vms_suspendedDD != null)
					{
					ArrayList vmList = (ArrayList)vms_suspendedDD.get( datacenter_Name_ClusterName );
					if(vmList == null)
						vmList = new ArrayList();
					vmList.add( vm_Details );
					vms_suspendedDD.put(datacenter_Name_ClusterName, vmList);
					}
				}else
				{
					vm_Details = vm_Details+"~!~"+vm_status;
					if( other_vmsDD != null)
					{
					ArrayList vmList = (ArrayList)other_vmsDD.get( datacenter_Name_ClusterName );
					if(vmList == null)
						vmList = new ArrayList();
					vmList.add( vm_Details );
					other_vmsDD.put(datacenter_Name_ClusterName, vmList);
					}
				}
				
			}
		} // end of vm_count loop
	} catch (Exception e) {
		e.printStackTrace();
	}
}




/**
 * Runs one computeMeasures pass built from the command-line arguments, with an empty dimension
 * table.
 */
public static void main(String arg[]) 
{
	RHEVMClusterTest obj = new RHEVMClusterTest(arg);
	Hashtable dimension = new Hashtable();
	obj.computeMeasures(dimension);
}

}
