/*
 * Builds one row of four measures per data center for the current reportingName and records it
 * through addNewMeasure: a status code, then counts of clusters, hosts and VMs. The source is
 * measureHashTable, read after collectMeasures runs, with keys formed as an output kind plus
 * reportingName. When the flag read from rhevMgrVersionHash is true, each output is JSON text
 * handled by four private parsers. These must run in the order data center, cluster, host, VM,
 * because each later parser reads the id maps filled by the earlier ones. Otherwise each output is
 * a list of Hashtables that computeMeasures joins by id inline; both paths also fill the public
 * detail tables keyed by data center name.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RHEVMDataCenTest extends RHEVTestBase  {
	/**
	 * Data center name to an ArrayList of cluster names; a missing cluster name becomes "N/A" on
	 * the list path and "" on the JSON path.
	 */
	public Hashtable clustr_DD;
	/**
	 * Data center name to a host list. On the JSON path each entry is a "name~!~address" string;
	 * on the list path each entry is a two-element list [host name, address], with "N/A" for a
	 * missing part.
	 */
	public Hashtable hosts_DD;
	/**
	 * Data center name to a VM list. On the JSON path each entry is "vmName~!~hostValue", where
	 * hostValue is the host's "name~!~address" or empty. On the list path each entry is [vm name,
	 * host name, display address].
	 */
	public Hashtable vmTable_DD;
	/**
	 * Data center name to its storage format; the JSON parser stores it even when empty, while the
	 * list path stores only a non-empty value.
	 */
	public Hashtable stotype_DD;
	/**
	 * Data center id to name, filled by parsingJsonDatacenerValues and read by computeMeasures to
	 * label each JSON-path row.
	 */
	private Hashtable datacenterId_Hash;
	/**
	 * Cluster id to data center id, filled by parsingJsonClusterValues; the host and VM parsers
	 * drop any entry whose cluster id is not in it.
	 */
	private Hashtable clusterId_Hash;
	/**
	 * Host id to "name~!~address", filled by parsingJsonHostValues and read by parsingJsonVMValues
	 * to attach host details to each VM.
	 */
	private Hashtable hostId_Hash;
	
	public RHEVMDataCenTest(String args[])
	{
		super(args);
		
		clustr_DD = new Hashtable();
		hosts_DD = new Hashtable();
		vmTable_DD = new Hashtable();
		stotype_DD = new Hashtable();
		
		datacenterId_Hash = new Hashtable();
		clusterId_Hash = new Hashtable();
		hostId_Hash = new Hashtable();
		
		// Each row has four measures, in the order given at the top of computeMeasures;
		// measureCount is inherited and is not assigned in this class.
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Swaps all seven tables for new empty ones, so nothing from an earlier round is kept;
	 * computeMeasures repeats this at its start.
	 */
	public void freeTest()
	{
		stotype_DD = new Hashtable();
		clustr_DD = new Hashtable();
		hosts_DD = new Hashtable();
		vmTable_DD = new Hashtable();
		
		hostId_Hash = new Hashtable();
		clusterId_Hash = new Hashtable();
		datacenterId_Hash = new Hashtable();
	}
	
    public void computeMeasures(Hashtable hashtable)
    {
	    /*
	     * measure(0) - datacenter status
	     * measure(1) - # of clusters
	     * measure(2) - # of hosts
	     * measure(3) - # of vms
	     */
		   
		double dCenStatus = -5;
		double nOfClusters = -5;
		double nOfHosts = -5;
		double numOfVMs = -5;
		
		String as[] = (String[]) null;
		String as1[] = (String[]) null;
		String as2[] = (String[]) null;
		String as3[] = (String[]) null;
		
		// The reset must come before the parsers run, because they write into these tables and
		// into the three id maps; otherwise names and ids from the previous round would mix in.
		stotype_DD = new Hashtable();
		clustr_DD = new Hashtable();
		hosts_DD = new Hashtable();
		vmTable_DD = new Hashtable();
		
		hostId_Hash = new Hashtable();
		clusterId_Hash = new Hashtable();
		datacenterId_Hash = new Hashtable();
		
    	try
    	{
    		// The flag defaults to false, so with a null or empty rhevMgrVersionHash the list path
    		// runs. If the hash is non-empty but has no entry for reportingName, the unboxing
    		// throws; the catch below logs it and no rows are added.
    		boolean isRHEVM_32_and_Above = false; 
    		if(rhevMgrVersionHash != null && rhevMgrVersionHash.size() > 0)
    			isRHEVM_32_and_Above = ((Boolean)rhevMgrVersionHash.get(reportingName)).booleanValue();
    		
			collectMeasures();
			
    		// Without a data center output for this reportingName there is nothing to report, so
    		// no rows are added this round.
    		if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("DataCenterOutput:"+reportingName))
				return;
			
			if(isRHEVM_32_and_Above)
			{
				String datacenterDetails = (String)measureHashTable.get("DataCenterOutput:"+reportingName);
				String clusterDetails = (String)measureHashTable.get("ClusterOutput:"+reportingName);
				String hostDetails = (String)measureHashTable.get("HostOutput:"+reportingName);
				String vmDetails = (String)measureHashTable.get("VmsOutput:"+reportingName);
				
				if(isDebugOn)
				{
					System.out.println("["+RHEVMDataCenTest.class.getSimpleName()+"] ["+reportingName+"] datacenterDetails : "+datacenterDetails);
					System.out.println("["+RHEVMDataCenTest.class.getSimpleName()+"] ["+reportingName+"] clusterDetails    : "+clusterDetails);
					System.out.println("["+RHEVMDataCenTest.class.getSimpleName()+"] ["+reportingName+"] hostDetails       : "+hostDetails);
					System.out.println("["+RHEVMDataCenTest.class.getSimpleName()+"] ["+reportingName+"] vmDetails         : "+vmDetails);
				}
				
				// Order matters: the cluster parser fills clusterId_Hash for the host and VM
				// parsers. The host parser fills hostId_Hash for the VM parser, and the data
				// center parser fills datacenterId_Hash for the name lookup below.
				Hashtable datacenterHash = parsingJsonDatacenerValues(datacenterDetails);
				Hashtable clusterHash = parsingJsonClusterValues(clusterDetails);
				Hashtable hostHash = parsingJsonHostValues(hostDetails);
				Hashtable vmHash = parsingJsonVMValues(vmDetails);
				
				if(isDebugOn)
				{
					System.out.println("["+RHEVMDataCenTest.class.getSimpleName()+"] ["+reportingName+"] datacenterHash : "+datacenterHash);
					System.out.println("["+RHEVMDataCenTest.class.getSimpleName()+"] ["+reportingName+"] clusterHash    : "+clusterHash);
					System.out.println("["+RHEVMDataCenTest.class.getSimpleName()+"] ["+reportingName+"] hostHash       : "+hostHash);
					System.out.println("["+RHEVMDataCenTest.class.getSimpleName()+"] ["+reportingName+"] vmHash         : "+vmHash);
				}
				
				// This message prints even when debugging is off.
				if(datacenterHash == null || datacenterHash.size() == 0)
				{
					System.out.println("["+RHEVMDataCenTest.class.getSimpleName()+"] ["+reportingName+"] datacenter Hashtable is empty so test is not running !!!");
					return;
				}
				
				// Hashtable enumeration follows no fixed order, so the rows are added in no
				// particular data center order.
				Enumeration keysEnum = datacenterHash.keys();
				while(keysEnum.hasMoreElements())
				{
					as = (String[]) null;
					as1 = (String[]) null;
					as2 = (String[]) null;
					as3 = (String[]) null;
							
					dCenStatus = -5;
					nOfClusters = -5;
					nOfHosts = -5;
					numOfVMs = -5;

					// The resets above make each data center start from -5, so no value carries
					// over from the previous one.
					String dcId = (String)keysEnum.nextElement();
					
					if(dcId == null || dcId.trim().length() == 0)
						continue;
					
					// The parser stores a name for every id it keeps, so a data center with no
					// name in the JSON gets an empty name here and its row and details go under
					// that empty name.
					String dcName = "";
					if(datacenterId_Hash != null && datacenterId_Hash.containsKey(dcId))
					{
						dcName = (String)datacenterId_Hash.get(dcId);
					}
					String dataCenterStatus = (String)datacenterHash.get(dcId);
					// Matching ignores case: Up→1, Not_Operational→0, Uninitialized→2,
					// Maintenance→3, Problematic→4, Contend→5. For example "MAINTENANCE" gives
					// 3.0. Any other non-empty status keeps -5, while a missing or blank status
					// skips the data center and no row is added.
					if(dataCenterStatus != null && dataCenterStatus.trim().length() != 0)
					{
						if(dataCenterStatus.equalsIgnoreCase("Up"))
							dCenStatus = 1.0;
						else if(dataCenterStatus.equalsIgnoreCase("Not_Operational"))
							dCenStatus = 0.0;
						else if(dataCenterStatus.equalsIgnoreCase("Uninitialized"))
							dCenStatus = 2.0;
						else if(dataCenterStatus.equalsIgnoreCase("Maintenance"))
							dCenStatus = 3.0;
						else if(dataCenterStatus.equalsIgnoreCase("Problematic"))
							dCenStatus = 4.0;
						else if(dataCenterStatus.equalsIgnoreCase("Contend"))
							dCenStatus = 5.0;
					}
					else
						continue;
					
					// Each count is the size of the parsed list. A data center with no entry in a
					// parsed table keeps -5 rather than 0, and it gets no entry in the matching
					// detail table.
					if(clusterHash != null && clusterHash.containsKey(dcId))
					{
						ArrayList clusterList = (ArrayList)clusterHash.get(dcId);
						if(clusterList != null)
						{
							nOfClusters = clusterList.size();
							clustr_DD.put(dcName, clusterList);
						}
					}
					
					if(hostHash != null && hostHash.containsKey(dcId))
					{
						ArrayList hostList = (ArrayList)hostHash.get(dcId);
						if(hostList != null)
						{
							nOfHosts = hostList.size();
							hosts_DD.put(dcName, hostList);
						}
					}
					
					if(vmHash != null && vmHash.containsKey(dcId))
					{
						ArrayList vmList = (ArrayList)vmHash.get(dcId);
						if(vmList != null)
						{
							numOfVMs = vmList.size();
							vmTable_DD.put(dcName, vmList);
						}
					}
					
					// The list order must match measures 0 to 3 listed at the top of this method.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(dCenStatus));
					measureList.add(new Double(nOfClusters));
					measureList.add(new Double(nOfHosts));
					measureList.add(new Double(numOfVMs));
					
					if(isDebugOn)
						System.out.println("["+entity+"] datacenter Name "+dcName+"  and the measureList "+measureList);
					
					addNewMeasure(dcName, measureList);
				}
			}
			else
			{
				// On this path each output is an ArrayList of Hashtables whose keys have the form
				// "table:column", such as "data_center:id".
				ArrayList datacenterValues = (ArrayList) measureHashTable.get("DataCenterOutput:"+reportingName);
				
				if(isDebugOn)
					System.out.println("["+RHEVMDataCenTest.class.getSimpleName()+"] ["+reportingName+"] datacenter values: "+datacenterValues);
				
				if(datacenterValues == null || datacenterValues.size() == 0)
					return;
				
				int dcSize = datacenterValues.size();
				for(int i=0;i<dcSize;i++)
				{
					Hashtable datacentHash = (Hashtable)datacenterValues.get(i);
					if(datacentHash == null || datacentHash.size() == 0)
						continue;
					
					// Rows with no id or no name produce no measure row, because the name is the
					// row key and the id is the join key.
					String dcId = (String)datacentHash.get("data_center:id");
					if(dcId == null || dcId.trim().length() == 0)
						continue;
					
					dcId = dcId.trim();
					
					String datacentName = (String)datacentHash.get("data_center:name");
					
					if(isDebugOn)
						System.out.println("["+RHEVMDataCenTest.class.getSimpleName()+"] ["+reportingName+"] datacentName: "+datacentName);
					
					if(datacentName == null || datacentName.trim().length() == 0)
						continue;
					
					datacentName = datacentName.trim();
					// Unlike the JSON path, a missing status does not skip the data center; it
					// still gets a row, with status -5.
					dCenStatus = -5;
					String data_center_status = (String) datacentHash.get("data_center:status");
					if(data_center_status != null && data_center_status.length() > 0)
					{
						data_center_status = data_center_status.trim();
						if(data_center_status.equalsIgnoreCase("up"))
							dCenStatus = 1;
						else
						if(data_center_status.equalsIgnoreCase("not_operational"))
							dCenStatus = 0;
						else
						if(data_center_status.equalsIgnoreCase("uninitialized"))
							dCenStatus = 2;
						else
						if(data_center_status.equalsIgnoreCase("maintenance"))
							dCenStatus = 3;
						else
						if(data_center_status.equalsIgnoreCase("problematic"))
							dCenStatus = 4;
						else
						if(data_center_status.equalsIgnoreCase("contend"))
							dCenStatus = 5;				
					}
					
					String st_type = (String) datacentHash.get("data_center:storage_format");
					// This print runs whatever isDebugOn is set to.
					System.out.println("["+RHEVMDataCenTest.class.getSimpleName()+"] st_type ->" + st_type);
					
					if(st_type != null && st_type.length() > 0)
					{
						st_type = st_type.trim();
						stotype_DD.put(datacentName, st_type);
					}
					// memberClusterTable maps this data center's id to the ids of its clusters;
					// hosts and VMs count as members only when their cluster id appears in that
					// list. Counts start at 0 here, so a data center with no clusters reports 0,
					// not -5.
					Hashtable memberClusterTable = new Hashtable();
					double memberClusterTotal = 0.0;
					ArrayList clust_arl = new ArrayList();
					if(measureHashTable.containsKey("ClusterOutput:"+reportingName))
					{
						ArrayList clusterValueList = (ArrayList)measureHashTable.get("ClusterOutput:"+reportingName);
						if(clusterValueList != null && clusterValueList.size() > 0)
						{
							ArrayList clustIDArr = new ArrayList();
							
							int size = clusterValueList.size();
							for(int s=0;s<size;s++)
							{
								Hashtable clusterHash = (Hashtable) clusterValueList.get(s);
								if(clusterHash == null || clusterHash.size() == 0)
									continue;
								
								String dcID = (String)clusterHash.get("data_center:id");
								if(dcID == null || dcID.trim().length() == 0)
									continue;
								
								dcID = dcID.trim();
								// The match ignores case. Every matching row is counted, even one
								// with no id or name, and clust_arl gets "N/A" for a missing name,
								// so its size always equals memberClusterTotal.
								if(dcID.equalsIgnoreCase(dcId))
								{
									memberClusterTotal++;
									String clusterId = (String)clusterHash.get("cluster:id");
									if(clusterId != null && clusterId.trim().length() > 0)
										clustIDArr.add(clusterId);
									
									String clusterName = (String)clusterHash.get("cluster:name");
									if(clusterName != null && clusterName.trim().length() > 0)
										clust_arl.add(clusterName.trim());
									else
										clust_arl.add("N/A");
								}
							}
							// The list is stored even when empty; the size checks in the host and
							// VM blocks then skip their scans, leaving both counts at 0.
							memberClusterTable.put(dcId,clustIDArr);
						}
					}	
					
					double memberHostTotal = 0.0;
					ArrayList host_arl = new ArrayList();
					Hashtable memberHostTable = new Hashtable();
					// For example, a host row with cluster:id "c1", where "c1" is one of this data
					// center's clusters, host:name " h1 " and no address, adds ["h1", "N/A"] and
					// counts one host.
					if(measureHashTable.containsKey("HostOutput:"+reportingName))
					{
						if(memberClusterTable != null && memberClusterTable.size() > 0)
						{
							ArrayList hostValueList = (ArrayList)measureHashTable.get("HostOutput:"+reportingName);
							ArrayList memberClustTmp =  (ArrayList) memberClusterTable.get(dcId);
							if(hostValueList != null && hostValueList.size() > 0 && memberClustTmp != null && memberClustTmp.size() > 0)
							{
								
								int size = hostValueList.size();
								for(int s=0;s<size;s++)
								{
									ArrayList tempList = new ArrayList();
									Hashtable hostHash = (Hashtable) hostValueList.get(s);
									if(hostHash == null || hostHash.size() == 0)
										continue;
									
									String clustId = (String) hostHash.get("cluster:id");
									if(clustId != null && clustId.trim().length() != 0)
									{
										clustId = clustId.trim();
										
										if(memberClustTmp.contains(clustId))
										{
											memberHostTotal++;
											
											String hostId = (String) hostHash.get("host:id");
											String hostName = (String) hostHash.get("host:name");
											
											if(hostId != null && hostId.trim().length() > 0 && hostName != null //No I18N
													&& hostName.trim().length() > 0)
											{
												hostId = hostId.trim();
												hostName = hostName.trim();
												// memberHostTable holds only this data center's
												// hosts; the VM block below uses it to name a VM's
												// host when the VM row has no host:name.
												memberHostTable.put(hostId, hostName);
												tempList.add(hostName);
											}
											else
											{
												tempList.add("N/A"); //No I18N
											}
											
											String hostIP = (String)hostHash.get("host:address");
											if(hostIP != null && hostIP.trim().length() > 0)
											{
												tempList.add(hostIP);
											}
											else
											{
												tempList.add("N/A"); //No I18N
											}
											host_arl.add(tempList);
										}
									}					
								}
							}
						}
					}
					
					// A VM's host name comes first from host:name, then from memberHostTable by
					// host:id, and otherwise is "N/A". A VM placed on a host that belongs to
					// another data center therefore shows "N/A".
					double memberVMTotal = 0.0;
					ArrayList vm_arl = new ArrayList();
					if(measureHashTable.containsKey("VmsOutput:"+reportingName))
					{
						if(memberClusterTable != null && memberClusterTable.size() > 0)
						{
							ArrayList vmValueList = (ArrayList)measureHashTable.get("VmsOutput:"+reportingName);
							ArrayList memberClustTmp =  (ArrayList) memberClusterTable.get(dcId);
							if(vmValueList != null && vmValueList.size() > 0 && memberClustTmp != null && memberClustTmp.size() > 0)
							{
								
								int size = vmValueList.size();
								for(int s=0;s<size;s++)
								{
									ArrayList tempList = new ArrayList();
									Hashtable vmHash = (Hashtable) vmValueList.get(s);
									if(vmHash == null || vmHash.size() == 0)
										continue;
									
									String clustId = (String) vmHash.get("cluster:id");
									if(clustId != null && clustId.trim().length() != 0)
									{
										clustId = clustId.trim();
										
										if(memberClustTmp.contains(clustId))
										{
											memberVMTotal++;
											
											String vmName = (String) vmHash.get("vm:name");
											
											if(vmName != null && vmName.length() > 0)
											{
												vmName = vmName.trim();
												tempList.add(vmName);
											}
											else
											{
												tempList.add("N/A"); //No I18N
											}
											
											String hostName = (String) vmHash.get("host:name");
											if(hostName != null && hostName.trim().length() > 0)
											{
												hostName = hostName.trim();
												tempList.add(hostName);
											}
											else
											{
												String hostId_From_VmDetails = (String) vmHash.get("host:id");
												if(hostId_From_VmDetails != null && hostId_From_VmDetails.length() > 0)
												{
													hostId_From_VmDetails = hostId_From_VmDetails.trim();
													if(memberHostTable != null && memberHostTable.size() > 0 && memberHostTable.containsKey(hostId_From_VmDetails))
													{
														tempList.add((String)memberHostTable.get(hostId_From_VmDetails)); //No I18N
													}
													else
														tempList.add("N/A"); //No I18N
												}
												else
													tempList.add("N/A"); //No I18N
											}
											
											String vmIP = (String)vmHash.get("display:address");
											if(vmIP != null && vmIP.length() > 0)
											{
												vmIP = vmIP.trim();
												tempList.add(vmIP);
											}
											else
											{
												tempList.add("N/A"); //No I18N
											}
											vm_arl.add(tempList);
										}
									}					
								}
							}
						}
					}
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(dCenStatus));
					measureList.add(new Double(memberClusterTotal));
					measureList.add(new Double(memberHostTotal));
					measureList.add(new Double(memberVMTotal));
					
					// Detail tables get only non-empty lists, so a data center with zero VMs has
					// no key in vmTable_DD, though its row still reports 0.
					if(memberClusterTotal > 0 && clust_arl != null && clust_arl.size() > 0)
					{
						clustr_DD.put(datacentName, clust_arl);
					}
					if(memberHostTotal > 0 && host_arl != null && host_arl.size() > 0)
					{
						hosts_DD.put(datacentName, host_arl);
					}
					if(memberVMTotal > 0 && vm_arl != null && vm_arl.size() > 0)
					{
						vmTable_DD.put(datacentName, vm_arl);
					}
					
					if(isDebugOn)
						System.out.println("["+entity+"] datacenter Name "+datacentName+"  and the measureList "+measureList);
					
					addNewMeasure(datacentName, measureList);
				}
			}
    	}
    	catch(Exception e)
    	{
    		// Any exception stops the remaining data centers; rows already added by addNewMeasure
    		// stay as they are.
    		String exception = EgInstallInfo.getStackTraceAsString(e);
    		logToErrorFile(entity, "Error", exception);
    	}
    }	

	/**
	 * Reads the top-level "data_center" array and returns data center id → status, skipping
	 * elements without an id. It also writes name→storage format into stotype_DD and id→name into
	 * datacenterId_Hash. For example {"data_center":[{"id":"d1","name":"DC1","status":"up"}]}
	 * returns {d1=up} and maps d1 to DC1. If anything throws, the stack trace is printed and the
	 * entries gathered so far are returned.
	 */
	private Hashtable parsingJsonDatacenerValues(String datacenterDetails) {
		Hashtable datacenterHashTable = new Hashtable();
		
		try 
		{
			JsonObject mainObject = getParsedJsonObject(datacenterDetails);
			if(mainObject == null)
				return datacenterHashTable;
			
			if(!mainObject.has("data_center"))
				return datacenterHashTable;
			
			JsonArray datacenterArray = (JsonArray) mainObject.get("data_center");
			
			if(datacenterArray == null || datacenterArray.size() == 0)
				return datacenterHashTable;
			
			int dcSize = datacenterArray.size();
			for(int i=0;i<dcSize;i++)
			{
				String dcId = "";
				String dcName = "";
				String st_type = "";
				String dStatus = "";
				
				JsonObject dcObject = (JsonObject) datacenterArray.get(i);
				// Gson's toString on a string element includes the surrounding quotes; the replace
				// call is given the quote character so the quotes are taken out.
				if(dcObject.has("status"))
					dStatus = replace(dcObject.get("status").toString(), "\"", "");
				
				if(dcObject.has("storage_format"))
					st_type = replace(dcObject.get("storage_format").toString(), "\"", "");
				
				if(dcObject.has("name"))
					dcName = replace(dcObject.get("name").toString(), "\"", "");
				
				if(dcObject.has("id"))
					dcId = replace(dcObject.get("id").toString(), "\"", "");
				
				if(dcId == null || dcId.trim().length() == 0)
					continue;
				
				if(dcName != null && dcName.trim().length() > 0)
				{
					stotype_DD.put(dcName, st_type);
				}
				
				datacenterHashTable.put(dcId, dStatus);
				
				datacenterId_Hash.put(dcId, dcName);
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return datacenterHashTable;
	}
	
	/**
	 * Reads the top-level "cluster" array and returns data center id → list of cluster names,
	 * taking the id from each cluster's nested data_center object. A cluster with no data center
	 * id is left out, and a missing name is added as "". Each cluster that has an id is also
	 * recorded as cluster id → data center id in clusterId_Hash.
	 */
	private Hashtable parsingJsonClusterValues(String clusterDetails) {
		Hashtable clusterHashTable = new Hashtable();
		
		try 
		{
			JsonObject mainObject = getParsedJsonObject(clusterDetails);
			if(mainObject == null)
				return clusterHashTable;
			
			if(!mainObject.has("cluster"))
				return clusterHashTable;
			
			JsonArray clusterArray = (JsonArray) mainObject.get("cluster");
			
			if(clusterArray == null || clusterArray.size() == 0)
				return clusterHashTable;
			
			int cSize = clusterArray.size();
			for(int i=0;i<cSize;i++)
			{
				String clusterId = "";
				String clusterName = "";
				String dataCenterId = "";
				
				JsonObject cObject = (JsonObject) clusterArray.get(i);
				if(cObject.has("name"))
					clusterName = replace(cObject.get("name").toString(), "\"", "");
				
				if(cObject.has("id"))
					clusterId = replace(cObject.get("id").toString(), "\"", "");
				
				if(cObject.has("data_center"))
				{
					// If "data_center" is not a JSON object the cast throws; the catch below then
					// ends parsing, and only the clusters read so far are kept.
					JsonObject dcObject = (JsonObject) cObject.get("data_center");
					if(dcObject.has("id"))
						dataCenterId = replace(dcObject.get("id").toString(), "\"", "");
				}
				
				if(dataCenterId == null || dataCenterId.trim().length() == 0)
					continue;
				
				if(clusterHashTable != null)
				{
					ArrayList clusterList = (ArrayList)clusterHashTable.get(dataCenterId);
					if(clusterList == null)
						clusterList = new ArrayList();
					
					clusterList.add(clusterName);
					
					clusterHashTable.put(dataCenterId, clusterList);
				}
				
				if(clusterId != null && clusterId.trim().length() > 0)
				{
					clusterId_Hash.put(clusterId, dataCenterId);
				}
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return clusterHashTable;
		
	}
	
	/**
	 * Returns data center id → list of "name~!~address" strings. The data center comes from
	 * clusterId_Hash through the host's nested cluster id, so the cluster parser must already have
	 * run. Hosts whose cluster is unknown are dropped.
	 */
	private Hashtable parsingJsonHostValues(String hostDetails) {
		Hashtable hostHashTable = new Hashtable();
		
		try 
		{
			JsonObject mainObject = getParsedJsonObject(hostDetails);
			if(mainObject == null)
				return hostHashTable;
			
			if(!mainObject.has("host"))
				return hostHashTable;
			
			JsonArray hostArray = (JsonArray) mainObject.get("host");
			
			if(hostArray == null || hostArray.size() == 0)
				return hostHashTable;
			
			int hostSize = hostArray.size();
			for(int i=0;i<hostSize;i++)
			{
				String hostName = "";
				String hostAddress = "";
				String clusterId = "";
				String hostId = "";
				
				JsonObject hostObject = (JsonObject) hostArray.get(i);
				if(hostObject.has("name"))
					hostName = replace(hostObject.get("name").toString(), "\"", "");
				
				if(hostObject.has("address"))
					hostAddress = replace(hostObject.get("address").toString(), "\"", "");
				
				if(hostObject.has("id"))
					hostId = replace(hostObject.get("id").toString(), "\"", "");
				
				if(hostObject.has("cluster"))
				{
					JsonObject clusterObject = (JsonObject) hostObject.get("cluster");
					if(clusterObject.has("id"))
						clusterId = replace(clusterObject.get("id").toString(), "\"", "");
				}
				
				if(clusterId == null || clusterId.trim().length() == 0)
					continue;
				
				if(clusterId_Hash != null && clusterId_Hash.containsKey(clusterId))
				{
					String hostValue = hostName+"~!~"+hostAddress;  //No I18N
					String datacenterId = (String)clusterId_Hash.get(clusterId);
					if(hostHashTable != null)
					{
						ArrayList hostList = (ArrayList)hostHashTable.get(datacenterId);
						if(hostList == null)
							hostList = new ArrayList();
						
						hostList.add(hostValue);
						
						hostHashTable.put(datacenterId, hostList);
					}
					// The VM parser later looks this string up by host id to attach host details
					// to each VM.
					hostId_Hash.put(hostId, hostValue);
				}
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return hostHashTable;
		
	}
	/**
	 * Returns data center id → list of "vmName~!~hostValue" strings, skipping VMs with no name.
	 * The cluster id is resolved through clusterId_Hash, and VMs whose cluster is unknown are
	 * dropped. hostValue is the host's "name~!~address" from hostId_Hash, or empty when the host
	 * id is unknown.
	 */
	private Hashtable parsingJsonVMValues(String vmDetails) {
		Hashtable vmHashTable = new Hashtable();
		
		try 
		{
			JsonObject mainObject = getParsedJsonObject(vmDetails);
			if(mainObject == null)
				return vmHashTable;
			
			if(!mainObject.has("vm"))
				return vmHashTable;
			
			JsonArray vmArray = (JsonArray) mainObject.get("vm");
			
			if(vmArray == null || vmArray.size() == 0)
				return vmHashTable;
			
			int vmSize = vmArray.size();
			for(int i=0;i<vmSize;i++)
			{
				String vmName = "";
				String clusterId = "";
				String hostId = "";
				
				JsonObject vmObject = (JsonObject) vmArray.get(i);
				if(vmObject.has("name"))
					vmName = replace(vmObject.get("name").toString(), "\"", "");
				
				if(vmName == null || vmName.trim().length() == 0)
					continue;
				
				vmName = vmName.trim();
				
				if(vmObject.has("cluster"))
				{
					JsonObject clusterObject = (JsonObject) vmObject.get("cluster");
					if(clusterObject.has("id"))
						clusterId = replace(clusterObject.get("id").toString(), "\"", "");
				}
				
				if(vmObject.has("host"))
				{
					JsonObject hostObject = (JsonObject) vmObject.get("host");
					if(hostObject.has("id"))
						hostId = replace(hostObject.get("id").toString(), "\"", "");
				}
				
				// With no running host, the id falls back to the placement policy. The loop keeps
				// the last entry that has an id, so a policy listing hosts A then B yields B.
				if(hostId == null || hostId.trim().length() == 0)
				{
					if(vmObject.has("placement_policy"))
					{
						JsonObject plcmObject = (JsonObject) vmObject.get("placement_policy");
						if(plcmObject.has("hosts"))
						{
							JsonObject plcmHostObj = (JsonObject) plcmObject.get("hosts");
							if(plcmHostObj.has("host"))
							{
								JsonArray hostIdArray = (JsonArray) plcmHostObj.get("host");
								if(hostIdArray != null && hostIdArray.size() > 0)
								{
									int hostIdsize = hostIdArray.size();
									for(int a=0;a<hostIdsize;a++)
									{
										JsonObject hostIdObject = (JsonObject) hostIdArray.get(a);
										if(hostIdObject.has("id"))
											hostId = replace(hostIdObject.get("id").toString(), "\"", "");
									}
								}
							}
						}
					}
				}
				
				String hostValue = "";
				if(hostId != null && hostId.trim().length() > 0)
				{
					if(hostId_Hash != null && hostId_Hash.containsKey(hostId))
					{
						hostValue = (String)hostId_Hash.get(hostId);
					}
				}
				
				vmName = vmName+"~!~"+hostValue;  //No I18N
				
				if(vmName == null || vmName.trim().length() == 0)
					continue;
				
				if(clusterId == null || clusterId.trim().length() == 0)
					continue;
				
				if(clusterId_Hash != null && clusterId_Hash.containsKey(clusterId))
				{
					String datacenterId = (String)clusterId_Hash.get(clusterId);
					if(vmHashTable != null)
					{
						ArrayList vmList = (ArrayList)vmHashTable.get(datacenterId);
						if(vmList == null)
							vmList = new ArrayList();
						
						vmList.add(vmName);
						
						vmHashTable.put(datacenterId, vmList);
					}
				}
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return vmHashTable;
	}
    
	/**
	 * Builds the test from the command-line arguments and runs a single collection round, passing
	 * an empty table.
	 */
	public static void main(String args[]) 
	{
		RHEVMDataCenTest dc = new RHEVMDataCenTest(args);
		Hashtable table = new Hashtable();
		dc.computeMeasures(table);
	}
}
