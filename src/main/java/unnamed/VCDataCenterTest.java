/*
 * Builds one measure row per data center: inventory counts for hosts, VMs, clusters, networks and
 * datastores, plus summed cluster CPU, memory and storage figures with free amounts and usage
 * percentages. computeMeasures empties the seven per-data-center tables, reads the data center
 * vectors from getVCDataCenterInfo, and reads cluster values from getClusterMeasures, which
 * parseClusterData first totals per data center. It then derives the host and VM totals and the
 * resource figures and passes each row to addNewMeasure. Every measure starts at -5 and keeps that
 * value when its input is missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCDataCenterTest extends VCTestBase{
	/**
	 * Each table maps a data center name to the Vector fetched for that category in the latest
	 * computeMeasures run; a data center whose vector list was null or held fewer than seven items
	 * gets no entry.
	 */
	public Hashtable ht_DatastoreDt = new Hashtable();
	public Hashtable ht_NetworkDt = new Hashtable();
	public Hashtable ht_ClusterDt = new Hashtable();
	public Hashtable ht_VmDt = new Hashtable();
	public Hashtable ht_HostDt = new Hashtable();
	public Hashtable ht_DirectHostDt = new Hashtable();
	public Hashtable ht_DirectVms = new Hashtable();
	/**
	 * Set from the Show_vms_in_dd parameter: yes or true in any letter case gives true, any other
	 * value gives false, and a missing parameter leaves it false.
	 */
	public boolean showDDForVM = false;

	public VCDataCenterTest(String aConfigURL[]) {
		super(aConfigURL);
		isNewDynamicInfoTest = true;
		// measureCount also decides in computeMeasures whether the twelve resource measures follow
		// the nine count measures.
		setMeasureCount(measureCount);
		String vmDDInfo = getValueForParam("Show_vms_in_dd");
		if(vmDDInfo != null )
		{
			if(vmDDInfo.equalsIgnoreCase("yes") || vmDDInfo.equalsIgnoreCase("true"))
				showDDForVM = true;
			else
				showDDForVM = false;			
		}
		
	}
	
	@Override
	public void freeTest(){
		// Assigns new tables rather than clearing the old ones, so a caller still holding an old
		// table keeps its contents.
		ht_DatastoreDt = new Hashtable();
		ht_NetworkDt = new Hashtable();
		ht_ClusterDt = new Hashtable();
		ht_VmDt = new Hashtable();
		ht_HostDt = new Hashtable();
		ht_DirectHostDt = new Hashtable();
		ht_DirectVms = new Hashtable();
	}
	
	@Override
	public void computeMeasures (Hashtable ht) {
		// The tables are reset before the data-collected check, so an early return leaves them
		// empty instead of holding the previous run's data.
		ht_DatastoreDt = new Hashtable();
		ht_NetworkDt = new Hashtable();
		ht_ClusterDt = new Hashtable();
		ht_VmDt = new Hashtable();
		ht_HostDt = new Hashtable();
		ht_DirectHostDt = new Hashtable();
		ht_DirectVms = new Hashtable();
		
        if (!isDataCollected())
            return;
		
		Hashtable dataFetched = getVCDataCenterInfo();
		if(dataFetched == null)
			return;
		
		// parseClusterData returns an empty table for null input, so the containsKey check below
		// never runs on null.
		Hashtable dataFetched1 = parseClusterData(getClusterMeasures());
		Enumeration eDC = dataFetched.keys();
		while (eDC.hasMoreElements()) {
			String dcName = (String) eDC.nextElement();
			// -5 marks a value that could not be found; the >= 0 and > 0 checks below keep it out
			// of every sum and ratio.
			double hostCnt = -5, directHostCnt = -5, vmCnt = -5, directVmCnt = -5, datastoreCnt = -5,
					networkCnt = -5, clusterCnt = -5, totalHostsCnt = -5, totalVmsCnt = -5;
			double cpuCapacityMHz = -5, cpuUsedMHz = -5, cpuFreeMHz = -5, cpuUsedPct = -5, memCapacityMB = -5, 
					memUsedMB = -5, memFreeMB = -5, memUsedPct = -5, storageCapacityMB = -5, storageUsedMB = -5, 
					storageFreeMB = -5, storageUsedPct = -5;
			Vector dataCenterVector = (Vector) dataFetched.get(dcName);
			// Indices 0 to 6 are read as datastores, networks, hosts, VMs, clusters, direct hosts
			// and direct VMs, so fewer than seven items skips them all.
			if(dataCenterVector == null || dataCenterVector.size() < 7)
			{
				//Missing or incomplete data center info: counts stay unset
			}
			else
			{
				Vector dsV = (Vector) dataCenterVector.get(0);
				Vector nwV = (Vector) dataCenterVector.get(1);
				Vector hV = (Vector) dataCenterVector.get(2);
				Vector vmV = (Vector) dataCenterVector.get(3);
				Vector clV = (Vector) dataCenterVector.get(4);
				Vector directHosts = (Vector) dataCenterVector.get(5);
				Vector  directVMs = (Vector) dataCenterVector.get(6);
				if(hV != null)
				{
					hostCnt = hV.size();
					ht_HostDt.put(dcName, hV);
				}

				if(vmV != null)
				{
					vmCnt = vmV.size();
					ht_VmDt.put(dcName, vmV);
				}

				if(clV != null)
				{
					clusterCnt = clV.size();
					ht_ClusterDt.put(dcName, clV);
				}

				
				if(nwV != null)
				{
					networkCnt = nwV.size();
					ht_NetworkDt.put(dcName, nwV);
				}
				
				if(dsV != null)
				{
					datastoreCnt = dsV.size();
					ht_DatastoreDt.put(dcName, dsV);
				}	
				
				if(directHosts != null){
					directHostCnt = directHosts.size();
					ht_DirectHostDt.put(dcName, directHosts);
				}
				
				if(directVMs != null){
					directVmCnt = directVMs.size();
					ht_DirectVms.put(dcName, directVMs);
				}
			}
			
			/* total hosts include directly attached hosts */
			if(directHostCnt >=0 )
				if(hostCnt >= 0)
					totalHostsCnt = hostCnt+directHostCnt;
				else
					totalHostsCnt = directHostCnt;
			else
				if(hostCnt >= 0)
					totalHostsCnt = hostCnt;
			
			/* total VMs include direct VMs */
			if(directVmCnt >=0 )
			{
				// For example, directVmCnt 3 and vmCnt 10 give 13; with vmCnt still -5 the total
				// is 3, and if both are -5 the total stays -5. Host totals follow the same rule.
				if(vmCnt >= 0)
				     totalVmsCnt = directVmCnt + vmCnt;				
				else
					totalVmsCnt = directVmCnt;
			}
			else
				if(vmCnt >= 0)
					totalVmsCnt = vmCnt;

			if(dataFetched1.containsKey(dcName))
			{
				Hashtable clusterDtls = (Hashtable)dataFetched1.get(dcName);
				String cluster_attribute = "cpuCapacityMHz";
				if(clusterDtls.containsKey(cluster_attribute))
					cpuCapacityMHz = (Double)clusterDtls.get(cluster_attribute);
				cluster_attribute = "cpuUsedMHz";
				if(clusterDtls.containsKey(cluster_attribute))
					cpuUsedMHz = (Double)clusterDtls.get(cluster_attribute);
				// Derived only when both values are positive; capacity 20000 and use 5000 give
				// 15000 free and 25 percent. The percentage is capped at 100, while the free value
				// is a plain difference.
				if(cpuCapacityMHz > 0 && cpuUsedMHz > 0)
				{
					cpuFreeMHz = cpuCapacityMHz - cpuUsedMHz;
					cpuUsedPct = (cpuUsedMHz/cpuCapacityMHz) * 100;
					if(cpuUsedPct >= 100)
						cpuUsedPct = 100;
				}
				
				cluster_attribute = "memCapacityMB";
				if(clusterDtls.containsKey(cluster_attribute))
					memCapacityMB = (Double)clusterDtls.get(cluster_attribute);
				cluster_attribute = "memUsedMB";
				if(clusterDtls.containsKey(cluster_attribute))
					memUsedMB = (Double)clusterDtls.get(cluster_attribute);
				// Same rule as CPU: if use is zero or capacity is missing, free and percent stay
				// -5.
				if(memCapacityMB > 0 && memUsedMB > 0)
				{
					memFreeMB = memCapacityMB - memUsedMB;
					memUsedPct = (memUsedMB/memCapacityMB) * 100;
					if(memUsedPct >= 100)
						memUsedPct = 100;
				}
				
				cluster_attribute = "storageCapacityMB";
				if(clusterDtls.containsKey(cluster_attribute))
					storageCapacityMB = ((Double)clusterDtls.get(cluster_attribute)/1024)/1024;
				cluster_attribute = "storageUsedMB";
				if(clusterDtls.containsKey(cluster_attribute))
					storageUsedMB = ((Double)clusterDtls.get(cluster_attribute)/1024)/1024;
				if(storageCapacityMB > 0 && storageUsedMB > 0)
				{	
					storageFreeMB = storageCapacityMB - storageUsedMB;
					storageUsedPct = (storageUsedMB/storageCapacityMB) * 100;
					if(storageUsedPct >= 100)
						storageUsedPct = 100;
				}
			}

			// The add order sets each measure's position in the row: the three host counts, the
			// three VM counts, then clusters, networks and datastores.
			ArrayList measureVector = new ArrayList(measureCount);
			measureVector.add(new Double(totalHostsCnt));
			measureVector.add(new Double(directHostCnt));
			measureVector.add(new Double(hostCnt));
			measureVector.add(new Double(totalVmsCnt));
			measureVector.add(new Double(directVmCnt));
			measureVector.add(new Double(vmCnt));
			measureVector.add(new Double(clusterCnt));
			measureVector.add(new Double(networkCnt));
			measureVector.add(new Double(datastoreCnt));
			// With more than nine measures, twelve resource values follow, as capacity, used,
			// percent and free for CPU, memory and storage in turn.
			if(measureCount > 9)
			{
				measureVector.add(new Double(cpuCapacityMHz));
				measureVector.add(new Double(cpuUsedMHz));		
				measureVector.add(new Double(cpuUsedPct));
				measureVector.add(new Double(cpuFreeMHz));		
				measureVector.add(new Double(memCapacityMB));
				measureVector.add(new Double(memUsedMB));	
				measureVector.add(new Double(memUsedPct));
				measureVector.add(new Double(memFreeMB));			
				measureVector.add(new Double(storageCapacityMB));
				measureVector.add(new Double(storageUsedMB));
				measureVector.add(new Double(storageUsedPct));
				measureVector.add(new Double(storageFreeMB));					
			}
			// Each row is keyed by the data center name, so every data center in dataFetched
			// yields a row, even one whose counts all stayed -5.
			addNewMeasure(dcName, measureVector);
		}
	}	

	// Sums the cluster values per data center; keys have the form "<dc>::<cluster>"
	public Hashtable 
	parseClusterData(Hashtable htClusterDet)
	{
		// Each key must contain "::"; without it indexOf returns -1 and substring throws.
		Hashtable result_ht = new Hashtable();
		if(htClusterDet != null)
		{
			Hashtable innerHt = null;
			Enumeration ennum = htClusterDet.keys();
			while(ennum.hasMoreElements())
			{
				double cpuCapacityMHz = 0, cpuUsedMHz = 0, memCapacityMB = 0, memUsedMB = 0, storageCapacityMB = 0, storageUsedMB = 0;
				Hashtable htDataReturn = new Hashtable();
				String keyName = (String)ennum.nextElement();
				// The data center is the text before the first "::", so "DC1::ClusterA" gives
				// "DC1".
				String dcName = keyName.substring(0,keyName.indexOf("::"));
				// A total already stored for this data center seeds the running sums, so clusters
				// accumulate; clusters with 8000 and 12000 MHz capacity give 20000.
				if(result_ht.containsKey(dcName))
				{
					Hashtable tempHt = (Hashtable)result_ht.get(dcName);
					String cluster_attribute = "cpuCapacityMHz";
					if(tempHt.containsKey(cluster_attribute))
						cpuCapacityMHz = (Double)tempHt.get(cluster_attribute);
					cluster_attribute = "cpuUsedMHz";
					if(tempHt.containsKey(cluster_attribute))
						cpuUsedMHz = (Double)tempHt.get(cluster_attribute);
					cluster_attribute = "memCapacityMB";
					if(tempHt.containsKey(cluster_attribute))
						memCapacityMB = (Double)tempHt.get(cluster_attribute);
					cluster_attribute = "memUsedMB";
					if(tempHt.containsKey(cluster_attribute))
						memUsedMB = (Double)tempHt.get(cluster_attribute);
					cluster_attribute = "storageCapacityMB";
					if(tempHt.containsKey(cluster_attribute))
						storageCapacityMB = (Double)tempHt.get(cluster_attribute);
					cluster_attribute = "storageUsedMB";
					if(tempHt.containsKey(cluster_attribute))
						storageUsedMB = (Double)tempHt.get(cluster_attribute);
				}
				innerHt = (Hashtable)htClusterDet.get(keyName);
				if(innerHt != null)
				{
					Enumeration ennum1 = innerHt.keys();
					while(ennum1.hasMoreElements())
					{
						String ht_Key = (String)ennum1.nextElement();
						// Keys match regardless of letter case, and only positive values are
						// added, so zero or -5 leaves a sum unchanged; a value that is not a
						// Double throws ClassCastException.
						if(ht_Key.equalsIgnoreCase("cpuCapacityMHz"))
						{
							double lclCpuCapacity = (Double)innerHt.get(ht_Key);
							if(lclCpuCapacity > 0)
								cpuCapacityMHz = cpuCapacityMHz + lclCpuCapacity;
						}
						if(ht_Key.equalsIgnoreCase("cpuUsedMHz"))
						{
							double lclCpuUsed = (Double)innerHt.get(ht_Key);
							if(lclCpuUsed > 0)
								cpuUsedMHz = cpuUsedMHz + lclCpuUsed;
						}
						if(ht_Key.equalsIgnoreCase("memCapacityMB"))
						{
							double lclMemCapacity = (Double)innerHt.get(ht_Key);
							if(lclMemCapacity > 0)
								memCapacityMB = memCapacityMB + lclMemCapacity;
						}
						if(ht_Key.equalsIgnoreCase("memUsedMB"))
						{
							double lclMemUsed = (Double)innerHt.get(ht_Key);
							if(lclMemUsed > 0)
								memUsedMB = memUsedMB + lclMemUsed;
						}
						if(ht_Key.equalsIgnoreCase("storageCapacityMB"))
						{
							double lclStrCapacity = (Double)innerHt.get(ht_Key);
							if(lclStrCapacity > 0)
								storageCapacityMB = storageCapacityMB + lclStrCapacity;
						}
						if(ht_Key.equalsIgnoreCase("storageUsedMB"))
						{
							double lclStrUsed = (Double)innerHt.get(ht_Key);
							if(lclStrUsed > 0)
								storageUsedMB = storageUsedMB + lclStrUsed;
						}
					}
					// All six keys are written even when the cluster lacked some, with seeded or
					// zero sums, which is why computeMeasures finds each key present.
					htDataReturn.put("cpuCapacityMHz", cpuCapacityMHz);
					htDataReturn.put("cpuUsedMHz", cpuUsedMHz);
					htDataReturn.put("memCapacityMB", memCapacityMB);
					htDataReturn.put("memUsedMB", memUsedMB);
					htDataReturn.put("storageCapacityMB", storageCapacityMB);
					htDataReturn.put("storageUsedMB", storageUsedMB);
				}
				result_ht.put(dcName, htDataReturn);
			}
			
		}
		return result_ht;
	}
}
