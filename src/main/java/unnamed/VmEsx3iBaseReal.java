/*
 * Collects the latest real-time counter values of one ESX host and of the guests running on it.
 * getRealData takes a pooled connection to the virtual center when one is set, else to the host.
 * It loads the counter catalogue and picks the host. It then has query read each entity's newest
 * sample into performanceData (entity, then group, then "label#instance", then value). byInstance
 * regroups each guest's virtualDisk group into vmStoragePerfDetails. Attempt and success times are
 * stamped per URL, and the connection goes back to the pool in the finally block.
 */
package unnamed;

import com.vmware.vim25.ArrayOfPerfCounterInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.PerfCounterInfo;
import com.vmware.vim25.PerfEntityMetric;
import com.vmware.vim25.PerfEntityMetricBase;
import com.vmware.vim25.PerfMetricId;
import com.vmware.vim25.PerfMetricIntSeries;
import com.vmware.vim25.PerfMetricSeries;
import com.vmware.vim25.PerfQuerySpec;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Collects the real-time performance counters (20 second samples) of an ESX host and of its
 * guests through the host's or virtual center's PerformanceManager.
 */
public class VmEsx3iBaseReal extends VmEsx3iBase
{
	/**
	 * vSphere address to the time (Long) of the last collection that succeeded, and to the time
	 * of the last attempt; MainAgentHelper restarts the agent when collections keep failing.
	 */
	public static Hashtable ht_vSphereURLSuccessTime = new Hashtable();
	public static Hashtable ht_vSphereURLActiveTime = new Hashtable();

	/**
	 * Used both to list the available metrics and as the spec's interval; the two must match or
	 * the query asks for metrics the listing never offered.
	 */
	private static final int REAL_TIME_INTERVAL = 20;

	public VmEsx3iBaseReal(String[] args)
	{
		super(args);
	}

	/**
	 * Reads the counters of the host and its guests into the performance tables; false when the
	 * host cannot be reached or answers nothing.
	 */
	public boolean getRealData()
	{
		URL url = null;
		Vm25Connection vc = null;
		try
		{
			url = VmGetInfoConnectionThread.getUrl(VmEsx3iBase.isSet(esx.getVirtualCenterHostIp()) ? esx.getVirtualCenterHostIp() : esx.getEsxHostIp(),
					esx.isSsl(), esx.getWebPort());
			// Stamped before connecting, so a failed connection still counts as an attempt while
			// the success time stays behind.
			ht_vSphereURLActiveTime.put(url.toString(), new Long(System.currentTimeMillis()));
			vc = Vm25ConnectionPool.getConnection(url, esx.getRootUser(), esx.getRootPassword());
			if (vc == null)
				return false;
			vcHelper = new VCHelper(vc);
			ManagedObjectReference perfManager = vcHelper.getServiceContent().getPerfManager();
			Hashtable counters = new Hashtable();
			// Counters keyed by their Integer key let query turn each series' counterId into a
			// group and a label.
			ArrayOfPerfCounterInfo info = (ArrayOfPerfCounterInfo) vcHelper.getDynamicProperty(perfManager, "perfCounter");
			List counterList = info == null ? null : info.getPerfCounterInfo();
			for (int i = 0; counterList != null && i < counterList.size(); i++)
			{
				PerfCounterInfo pci = (PerfCounterInfo) counterList.get(i);
				counters.put(new Integer(pci.getKey()), pci);
			}

			ManagedObjectReference host = null;
			ObjectContent[] hosts = vcHelper.getObjectContent("HostSystem", new String[] { "name", "summary.hardware.numCpuCores",
					"summary.hardware.cpuMhz" });
			for (int i = 0; hosts != null && i < hosts.length; i++)
			{
				Hashtable props = properties(hosts[i]);
				// A single returned host, as on a direct ESX connection, is taken whatever its
				// name; with several, only the one named like the ESX host IP (case ignored) is
				// used.
				if (hosts.length == 1 || esx.getEsxHostIp().equalsIgnoreCase((String) props.get("name")))
				{
					host = hosts[i].getObj();
					// A missing property leaves the field at its earlier value, which is then
					// published again below.
					if (props.get("summary.hardware.numCpuCores") != null)
						numCpuCores = ((Number) props.get("summary.hardware.numCpuCores")).intValue();
					if (props.get("summary.hardware.cpuMhz") != null)
						hostCpuMhz = ((Number) props.get("summary.hardware.cpuMhz")).intValue();
					break;
				}
			}
			// No matching host ends the run as a failure; the success time is not updated.
			if (host == null)
				return false;
			if (numCpuCores > 0)
				numCpuCoresHash.put(reportingName, new Integer(numCpuCores));
			if (hostCpuMhz > 0)
				hostCpuMhzHash.put(reportingName, new Integer(hostCpuMhz));

			// Fresh tables each run, so guests no longer on the host drop out; an exception during
			// the queries leaves these tables partly filled.
			performanceData = new Hashtable();
			vmStoragePerfDetails = new Hashtable();
			performanceData.put("host", query(perfManager, host, counters));
			ObjectContent[] vms = vcHelper.getObjectContent("VirtualMachine", new String[] { "name", "runtime.host" });
			for (int i = 0; vms != null && i < vms.length; i++)
			{
				Hashtable props = properties(vms[i]);
				ManagedObjectReference vmHost = (ManagedObjectReference) props.get("runtime.host");
				String name = (String) props.get("name");
				// Guests on other hosts are skipped by comparing managed object ids, not names.
				if (name == null || vmHost == null || !host.getValue().equals(vmHost.getValue()))
					continue;
				Hashtable groups = query(perfManager, vms[i].getObj(), counters);
				performanceData.put(name, groups);
				Hashtable disks = (Hashtable) groups.get("virtualDisk");
				if (disks != null)
					vmStoragePerfDetails.put(name, byInstance(disks));
			}
			// Reached only after the host and every guest were queried without an exception.
			ht_vSphereURLSuccessTime.put(url.toString(), new Long(System.currentTimeMillis()));
			return true;
		}
		catch (Exception e)
		{
			System.out.println(reportingName + " [VmEsx3iBaseReal] " + url + ": " + e);
			return false;
		}
		finally
		{
			// Runs on every exit after a connection was obtained, including the early returns, so
			// pooled connections are not lost.
			if (vc != null)
				Vm25ConnectionPool.freeConnection(url, vc);
		}
	}

	private static Hashtable properties(ObjectContent oc)
	{
		Hashtable props = new Hashtable();
		List propSet = oc.getPropSet();
		for (int j = 0; propSet != null && j < propSet.size(); j++)
		{
			DynamicProperty dp = (DynamicProperty) propSet.get(j);
			// Null values are dropped, so a null from props.get means the property was absent or
			// unset alike.
			if (dp.getVal() != null)
				props.put(dp.getName(), dp.getVal());
		}
		return props;
	}

	/**
	 * The latest real-time sample of every counter the entity has: counter group to "counter
	 * label#instance" to value.
	 */
	private Hashtable query(ManagedObjectReference perfManager, ManagedObjectReference entity, Hashtable counters) throws Exception
	{
		Hashtable groups = new Hashtable();
		// No begin or end time is given, so every metric the entity offers at the 20 second
		// interval is listed; none means an empty table.
		List ids = vcHelper.getService().queryAvailablePerfMetric(perfManager, entity, null, null, new Integer(REAL_TIME_INTERVAL));
		if (ids == null || ids.size() == 0)
			return groups;
		PerfQuerySpec spec = new PerfQuerySpec();
		spec.setEntity(entity);
		// One sample per series, the newest; the loop below still reads the last element, so a
		// longer series would also give its latest value.
		spec.setMaxSample(new Integer(1));
		spec.setIntervalId(new Integer(REAL_TIME_INTERVAL));
		spec.getMetricId().addAll(ids);
		List specs = new ArrayList();
		specs.add(spec);
		List results = vcHelper.getService().queryPerf(perfManager, specs);
		for (int i = 0; results != null && i < results.size(); i++)
		{
			PerfEntityMetricBase base = (PerfEntityMetricBase) results.get(i);
			// Only the non-CSV entity form with integer series is read; other result kinds are
			// ignored.
			if (!(base instanceof PerfEntityMetric))
				continue;
			List series = ((PerfEntityMetric) base).getValue();
			for (int j = 0; series != null && j < series.size(); j++)
			{
				PerfMetricSeries s = (PerfMetricSeries) series.get(j);
				if (!(s instanceof PerfMetricIntSeries))
					continue;
				List values = ((PerfMetricIntSeries) s).getValue();
				PerfMetricId id = s.getId();
				PerfCounterInfo pci = (PerfCounterInfo) counters.get(new Integer(id.getCounterId()));
				// Series whose counter is not in the catalogue, or that carry no values, add
				// nothing.
				if (pci == null || values == null || values.size() == 0)
					continue;
				String group = pci.getGroupInfo().getKey();
				Hashtable g = (Hashtable) groups.get(group);
				if (g == null)
				{
					g = new Hashtable();
					groups.put(group, g);
				}
				// For a counter labelled Usage the key is "Usage#" without an instance and
				// "Usage#scsi0:0" with one; a later series with the same key overwrites the
				// earlier one.
				g.put(pci.getNameInfo().getLabel() + "#" + (id.getInstance() == null ? "" : id.getInstance()),
						new Double(((Long) values.get(values.size() - 1)).doubleValue()));
			}
		}
		return groups;
	}

	/**
	 * "label#instance" to value, regrouped as instance to label to value.
	 */
	private static Hashtable byInstance(Hashtable counters)
	{
		Hashtable out = new Hashtable();
		for (java.util.Enumeration e = counters.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			// The last '#' splits the key, so "Read rate#scsi0:1" gives label "Read rate" and
			// instance "scsi0:1", and "Usage#" gives instance "".
			int idx = key.lastIndexOf('#');
			String label = idx >= 0 ? key.substring(0, idx) : key;
			String instance = idx >= 0 ? key.substring(idx + 1) : "";
			Hashtable h = (Hashtable) out.get(instance);
			if (h == null)
			{
				h = new Hashtable();
				out.put(instance, h);
			}
			// The value objects are put in as they are; the inner tables hold the same Double
			// objects as the group table.
			h.put(label, counters.get(key));
		}
		return out;
	}
}
