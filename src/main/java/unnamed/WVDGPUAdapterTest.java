/*
 * Collects per-adapter GPU memory and engine-utilisation metrics on a Windows host and publishes
 * one measure row per GPU adapter. computeMeasures drives each cycle: getGPUAdapters fills the
 * adapter-name and total-memory maps from an external tool, then EgGPUAdapterPerfmon supplies
 * adapter-level and process-level counter instances. getProcessesInfo, gpuAdapterDD and getGpuUtil
 * then fill the process and utilisation maps. The adapter rows are built last and read
 * gpuUtilHash, so these calls must keep their order. Adapters are matched across all sources by a
 * "high_low" key of decimal LUID parts, and the value -5 marks a metric with no data.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WVDGPUAdapterTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;
	private EgJNIUtil egPerfUtil1 = null;
	private String[] instances = null;
	private String[] instances1 = null;

	// Adapter Perf Counter Objects
	private static String object = "GPU Adapter Memory";
	private static String object1 = "GPU Process Memory";
	private static String[] counters = new String[]{"Dedicated Usage", "Shared Usage", "Total Committed"};
	
	/**
	 * Once set to false it stays false for this object, because getGPUAdapters returns at once
	 * when it is false, so later cycles publish nothing.
	 */
	private boolean isGpuAdapterFound = true;
	
	/**
	 * Rebuilt on each getGPUAdapters call. The key is the tool's second token, which perfmon
	 * lookups can only match if it is written as the decimal "high_low" LUID form built elsewhere
	 * in this class.
	 */
	private Hashtable uniqueGPUAdapters = new Hashtable();	// Contains LUID and adapter name
	/**
	 * Never cleared, and a LUID's entry is only written when absent, so the totals read on the
	 * first successful cycle persist for the life of the object.
	 */
	private Hashtable totalGPUMemory = new Hashtable();		// Key is the LUID and Value is the arraylist containing total dedicate, total shared, total committed and total
	/**
	 * Maps "adapterName:high_low" to six utilisation values in the order 3D, 3D, video decode,
	 * copy, video processing, video encode, each capped at 100. It is reset at the start of each
	 * computeMeasures call.
	 */
	private Hashtable gpuUtilHash = new Hashtable();
		
	/**
	 * Maps "adapterName:high_low" to a list of per-process entries [pid, dedicated MB, shared MB,
	 * third counter MB], filled by gpuAdapterDD.
	 */
	public Hashtable gpuDDHashtable = new Hashtable();
	/**
	 * Maps a pid string to [help text, display name], filled by getProcessesInfo and only emptied
	 * by freeTest.
	 */
	public Hashtable pidProcessHash = new Hashtable();

	// 3D, Video Encode, Video Decode, Copy, Video Processing
	public Hashtable d3DDHash = new Hashtable();
	/**
	 * d3DDHash and these four maps each map "adapterName:high_low" to a Hashtable of pid string to
	 * that process's utilisation for one engine type, rebuilt by getGpuUtil.
	 */
	public Hashtable videoEncodeDDHash = new Hashtable();
	public Hashtable videoDecodeDDHash = new Hashtable();
	public Hashtable copyDDHash = new Hashtable();
	public Hashtable vidproDDHash = new Hashtable();

	private String hostname = "";
	
	/**
	 * Written inside the adapter loop of computeMeasures, which runs after gpuAdapterDD, so
	 * gpuAdapterDD compares against the value left by the previous cycle (0 before any). With
	 * several adapters it holds the last adapter's dedicated total.
	 */
	private double totalDedicatedVideoMemory = 0;
	
	/**
	 * Passes the inherited measureCount back to setMeasureCount and marks the test as a
	 * dynamic-info test for GenericTest.
	 */
	public WVDGPUAdapterTest(String[] args)
	{
		super(args);
		setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
	}

	/**
	 * Drops the per-process and per-engine detail maps by replacing them with empty ones. The
	 * adapter maps and gpuUtilHash are left as they are.
	 */
	public void freeTest()
	{
		gpuDDHashtable = new Hashtable();
		pidProcessHash = new Hashtable();
		
		d3DDHash = new Hashtable();
		videoEncodeDDHash = new Hashtable();
		videoDecodeDDHash = new Hashtable();
		copyDDHash = new Hashtable();
		vidproDDHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable measures)
	{
		// Agentless monitoring is not handled, so no measures are added in that mode.
		if (meAgentless)
		{
			return;
		}
		hostname = EgInstallInfo.getHostNameFromCommand();
		gpuUtilHash = new Hashtable();

		double [][] values = null;
		double [][] values1 = null;

		// Must run before the perfmon data is read, since both the adapter-name lookup and the
		// totals come from the maps it fills.
		getGPUAdapters();
		
		if (!isGpuAdapterFound)
		{
			return;
		}
		
		EgGPUAdapterPerfmon egGPUAdapterPerfmon = new EgGPUAdapterPerfmon();
		egGPUAdapterPerfmon.execute();
		
		// Instance and value arrays are parallel: values[i] holds the three counters (dedicated,
		// shared, total committed) for instances[i].
		instances = egGPUAdapterPerfmon.getInstance1();
		if(instances == null || instances.length == 0) 
		{
			System.out.println("[WVDGPUAdapterTest] instances are NULL OR size is ZERO!");
			return;
		}
		values = egGPUAdapterPerfmon.getValue1();

		instances1 = egGPUAdapterPerfmon.getInstance2();
		// The process-level data is optional. When present, the detail maps and gpuUtilHash are
		// filled before the adapter loop, which reads gpuUtilHash. When absent, every utilisation
		// column becomes -5.
		if(instances1 != null && instances1.length > 0) 
		{
			values1 = egGPUAdapterPerfmon.getValue2();
			getProcessesInfo();
			gpuAdapterDD(values1, instances1);
			
			getGpuUtil();
		}
		// stopTest is called and the cycle ends, even though the process-level maps above may
		// already be filled.
		if(values == null || values.length==0)
		{
			System.out.println("[WVDGPUAdapterTest] values are NULL OR size is ZERO!");
			stopTest();
			return;
		}
		
		String instance = null, luid_luid=null;
		for(int i=0; i < instances.length; i++)  
		{	
			instance = instances[i];
				
			// Only adapter-level instances beginning with "luid" are used. Other instance names
			// are skipped.
			if(instance.startsWith("luid") == false ) continue;
	
			String gpuAdapter = null;
			StringTokenizer stInstance = new StringTokenizer(instance, "_");
			
			// Luid instances will be in the format of "luid_0xHighPart_0x000xxxxx_phys_0"
			if(stInstance.countTokens() == 5)
			{
				stInstance.nextToken();	// luid
				// Long.decode accepts the "0x" hex prefix, so a made-up instance
				// "luid_0x0_0x1f_phys_0" yields 0 and 31 and the key "0_31".
				Long lLuid = Long.decode(stInstance.nextToken());
				Long lPhys = Long.decode(stInstance.nextToken());
				luid_luid = lLuid + "_" + lPhys;
				
				if(uniqueGPUAdapters.containsKey(luid_luid))
				{
					gpuAdapter = (String) uniqueGPUAdapters.get(luid_luid);
				}
			}
			// Also skips instances without exactly five underscore tokens and LUIDs the adapter
			// tool did not report, since gpuAdapter stays null.
			if(gpuAdapter == null || gpuAdapter.length() <= 0)	// Valid parent should exist to publish metrics
			{
				continue;
			}

			// The same "adapterName:high_low" form keys gpuUtilHash and the detail maps, so the
			// lookups below line up.
			String key = gpuAdapter + ":" + luid_luid;

			// Raw counters are in bytes. A negative reading becomes -5 and anything else is
			// divided by 1048576.
			double dedicatedUsage = getMBValue(values[i][0]);
			double sharedUsage = getMBValue(values[i][1]);
			double totalCommitted = getMBValue(values[i][2]);

			// Calculating values
			
			double memoryTotal = -5, memoryUsed = -5, memoryAvail = -5,  memoryPct = -5;
			// Every derived value starts at -5, so an adapter without totals still publishes a
			// full row of "no data" values.
			double dedicatedTotal = -5, dedicatedUsed = -5, dedicatedAvail = -5, dedicatedPct = -5;
			double sharedTotal = -5, sharedUsed = -5, sharedAvail = -5, sharedPct = -5;
			double adapterShared = -5;
			
			// Stored order is [dedicated, shared, committed, sum]. Index 1 is published as
			// adapterShared, and index 2 (from the committed column) serves as sharedTotal below.
			ArrayList totals = (ArrayList)totalGPUMemory.get(luid_luid);
			if (totals != null && totals.size() >= 4)
			{
				dedicatedTotal = ((Double)totals.get(0)).doubleValue();
				adapterShared = ((Double)totals.get(1)).doubleValue();
				sharedTotal = ((Double)totals.get(2)).doubleValue();
				memoryTotal = ((Double)totals.get(3)).doubleValue();
				
				totalDedicatedVideoMemory = dedicatedTotal;
				
				// dedicatedUsed comes back equal to dedicatedUsage. Example: total 4096 MB, usage
				// 1024 MB gives avail 3072, used 1024, pct 25. If usage is -5, avail becomes total
				// + 5 and the percentage stays -5.
				dedicatedAvail = dedicatedTotal - dedicatedUsage;
				dedicatedUsed= dedicatedTotal - dedicatedAvail;
				if (dedicatedTotal > 0 && dedicatedUsage >= 0)
				{
					dedicatedPct = (dedicatedUsage / dedicatedTotal) * 100;
				}

				sharedAvail = sharedTotal - sharedUsage;
				sharedUsed = sharedTotal - sharedAvail;
				if (sharedTotal > 0 && sharedUsage >= 0)
				{
					sharedPct = (sharedUsage / sharedTotal) * 100;
				}

				if (dedicatedUsage >= 0)
				{	
					// Overall usage is dedicated plus shared, with a missing part counted as 0. If
					// both are negative it stays -5.
					memoryUsed = dedicatedUsage;
				}
				if (sharedUsage >= 0)
				{
					if (memoryUsed < 0)
					{
						memoryUsed = 0;						
					}
					memoryUsed += sharedUsage;
				}
				
				// Measured against sharedTotal. Example: dedicated 1024 + shared 256 = 1280 MB
				// against 8192 gives avail 6912 and pct 15.625.
				memoryAvail = sharedTotal - memoryUsed;
				memoryUsed = sharedTotal - memoryAvail;
				if (sharedTotal > 0 && memoryUsed >= 0)
				{
					memoryPct = (memoryUsed / sharedTotal) * 100;
				}
			}
			
			// Column order here sets the published measure order: 14 memory values, then 5 or 6
			// utilisation values. This local list shadows the static counters field.
			ArrayList counters = new ArrayList();
			counters.add(new Double(memoryTotal));
			counters.add(new Double(memoryUsed));
			counters.add(new Double(memoryAvail));
			counters.add(new Double(memoryPct));			
			counters.add(new Double(dedicatedTotal));
			counters.add(new Double(dedicatedUsed));
			counters.add(new Double(dedicatedAvail));
			counters.add(new Double(dedicatedPct));
			counters.add(new Double(sharedTotal));
			counters.add(new Double(sharedUsed));
			counters.add(new Double(sharedAvail));
			counters.add(new Double(sharedPct));			
			counters.add(new Double(adapterShared));
			counters.add(new Double(totalCommitted));
			
			// The row gets 19 entries, or 20 when measureCount exceeds 19, in which case the
			// encode utilisation (or its -5) is added last.
			ArrayList arrGpuUtil = (ArrayList)gpuUtilHash.get(key);
			if (arrGpuUtil != null && arrGpuUtil.size() >= 6)
			{
				counters.add((Double)arrGpuUtil.get(0));
				counters.add((Double)arrGpuUtil.get(1));
				counters.add((Double)arrGpuUtil.get(2));
				counters.add((Double)arrGpuUtil.get(3));
				counters.add((Double)arrGpuUtil.get(4));
				if (measureCount > 19) counters.add((Double)arrGpuUtil.get(5));
			}
			else		// Add -5 values
			{
				counters.add(new Double(-5));
				counters.add(new Double(-5));
				counters.add(new Double(-5));
				counters.add(new Double(-5));				
				counters.add(new Double(-5));
				if (measureCount > 19) counters.add(new Double(-5));
			}
			
			// The published key is "hostname:adapterName:high_low", so the same adapter on two
			// hosts stays distinct.
			key = hostname + ":" + key;
			addNewMeasure(key, counters);

		}
		return;
	}
	
	/**
	 * Runs the bundled GPUAdapter.exe and parses its ";"-separated lines, expected as
	 * name;luid[;dedicated;shared;committed].
	 */
	private void getGPUAdapters()
	{
		if (!isGpuAdapterFound)
		{
			return;
		}
		ArrayList arrGPULuids = new ArrayList();

		// Get Unique GPU Adapter Luid , Dedicated, Shared, Total committed
		
		uniqueGPUAdapters = new Hashtable();
		
		String cmd = EgInstallInfo.getInstallDir() + "/lib/GPUAdapter.exe";
		EgGPUAdapter egGPUAdapter = new EgGPUAdapter(cmd);
		egGPUAdapter.execute();
		
		// No output at all turns off collection for this object permanently (see
		// isGpuAdapterFound).
		ArrayList arrLuid = egGPUAdapter.getLines();
		if (arrLuid == null || arrLuid.size()==0)
		{
			isGpuAdapterFound = false;
			return;
		}
		String strLuid = null;
		int intLuid = arrLuid.size();
		String[] prms = null;
		for (int i = 0; i < intLuid; i++)
		{
			strLuid = (String)arrLuid.get(i);
			if (strLuid == null)
			{
				continue;
			}
			strLuid = strLuid.trim();
			if (strLuid.length() == 0)
			{
				continue;
			}
			
			StringTokenizer st = new StringTokenizer(strLuid, ";");
			int intTokens = st.countTokens();
			if (intTokens >= 2)
			{
				String strGPUAdapter = st.nextToken().trim();
				// Entries for "Microsoft Basic Render Driver" are skipped, so they never get a key
				// and publish nothing.
				if (strGPUAdapter.indexOf("Microsoft Basic Render Driver") > -1)
				{
					continue;
				}
				
				String luid = st.nextToken().trim();
				
				// For a duplicate LUID the first name seen is kept.
				if (!uniqueGPUAdapters.containsKey(luid))
				{
					uniqueGPUAdapters.put(luid, strGPUAdapter);
				}
				
				// Totals are stored only when all three size columns are present. Lines with just
				// name and LUID still register the adapter, which then publishes -5 memory values.
				if (intTokens >= 5)
				{
					String dedicatedValue = st.nextToken().trim();
					String sharedValue = st.nextToken().trim();
					String committedValue = st.nextToken().trim();					
					
					double totalDedicated = getMBValue(dedicatedValue);
					double totalShared = getMBValue(sharedValue);
					double totalMemUsage = getMBValue(committedValue);
					// The sum is in MB. Example: 4294967296, 8589934592 and 0 bytes give 4096 +
					// 8192 + 0 = 12288.
					double totalMem = totalDedicated + totalShared + totalMemUsage;
					ArrayList valuesArray = new ArrayList();
					valuesArray.add(new Double(totalDedicated));
					valuesArray.add(new Double(totalShared));
					valuesArray.add(new Double(totalMemUsage));					
					valuesArray.add(new Double(totalMem));
					if (!totalGPUMemory.containsKey(luid))
					{
						totalGPUMemory.put(luid, valuesArray);	
					}
				}
			}
		}
		// If every line was blank, too short or a skipped driver, collection is turned off as
		// well.
		if (uniqueGPUAdapters == null || uniqueGPUAdapters.size() == 0)
		{
			isGpuAdapterFound = false;
		}
		return;
	}
	
	/**
	 * Builds gpuDDHashtable from process-level instances, grouping per-process memory readings
	 * under their adapter key. values[i] must correspond to instances[i].
	 */
	public void gpuAdapterDD(double[][] values, String[] instances)
	{
		gpuDDHashtable = new Hashtable();
		
		if(values == null || values.length==0){
			return;
		}
		int intInstances = instances.length;
		
		String instance = null;

		long pidLng = 0l;

		double dedicated = 0.0;
		double shared = 0.0;
		double buffer = 0.0;
		
		StringTokenizer st = null;
		
		long pid = 0l;
		ArrayList entry = null;
		for(int i=0; i < intInstances; i++){	
			instance = (String)instances[i];

			instance = instance.trim();
			
			String age = null;
			double ratio = 0.0;
			double value = 0.0;
			pid = 0l;
			if(instance.startsWith("pid") == false ) continue;

			StringTokenizer stInst = new StringTokenizer(instance, "_");
			// pid_6040_luid_0xa932_0x782b_phys_0
			// pid_9764_luid_0xa932_0x782b_phys_0_eng_0_engtype_3D
			if (stInst.countTokens() > 6)	// This is the dedicated memory instance
			{
				// Instances with more than six tokens have the form
				// pid_N_luid_high_low_phys_0[...]. A pid that fails to parse stays 0 rather than
				// dropping the entry.
				stInst.nextToken();
				try{
					pid = Long.parseLong(stInst.nextToken());
				}
				catch(Exception e){
					
				}
				stInst.nextToken();

				// The LUID is decoded the same way as in computeMeasures, so keys match
				// uniqueGPUAdapters and gpuUtilHash.
				Long luid = Long.decode(""+ stInst.nextToken());
				Long phys = Long.decode(""+ stInst.nextToken());
				String luid_luid = luid + "_" + phys;

				String gpuAdapter = null;	// Adapter name
				gpuAdapter = (String)uniqueGPUAdapters.get(luid_luid);

				if(gpuAdapter == null || gpuAdapter.length() == 0)
					continue;
				
				String key = gpuAdapter + ":" + luid_luid;
				
				dedicated = values[i][0];
				shared = values[i][1];
				buffer = values[i][2];
				
				//Convert to MB
				if(dedicated > 0){
					// Only positive byte values are converted to MB. Zero or negative readings
					// pass through unchanged.
					dedicated = dedicated/(1024*1024);
				}
				if(shared > 0){
					shared = shared/(1024*1024);
				}
				if(buffer > 0){
					buffer = buffer/(1024*1024);
				}
				
				// A per-process dedicated value above the stored adapter total is replaced with
				// -5.
				if(dedicated > totalDedicatedVideoMemory)
				{
					dedicated = -5;
				}
				
				entry = new ArrayList();
				entry.add(new Long(pid));				
				entry.add(new Double(dedicated));
				entry.add(new Double(shared));
				entry.add(new Double(buffer));
				
				// Entries are appended in instance order, so one process can appear several times
				// under a key if perfmon lists several matching instances.
				ArrayList pids = (ArrayList) gpuDDHashtable.get(key);
				if(pids == null)
					pids = new ArrayList();
				pids.add(entry);
			
				gpuDDHashtable.put(key, pids);
			}
		}
	}
	
	/**
	 * Maps each running process id to a help text and a display name, using the same CpuUtil
	 * listing the agent uses for CPU data.
	 */
	public void getProcessesInfo()
	{
		String instance = null;
		ArrayList args = null;
		Hashtable pidNamesHash = new Hashtable();
		
		ArrayList linesCpuUtil = null;
		
		if(!meAgentless)
		{
			String os = System.getProperty("os.name");
	
			CpuUtil cmd = new CpuUtil(true);
			cmd.setOS(os);
			linesCpuUtil = cmd.execute(false, true);
			// pidNamesHash maps a pid string to a preferred process name. A null result is
			// replaced with an empty table below.
			pidNamesHash = CpuUtil.getPidMap("localhost");			
		}
		else
		{
			CpuUtil cmd  = new CpuUtil(this.targetHost, true);
			cmd.setOS(this.alos);
			linesCpuUtil = cmd.execute(true, true);
			pidNamesHash = CpuUtil.getPidMap(this.targetHost);
		}
		if(pidNamesHash == null)
		{
			pidNamesHash = new Hashtable();
		}
		
		if(linesCpuUtil == null || linesCpuUtil.size() == 0){
			return;
		}
		String line = null;
		int intLinesCpuUtil = linesCpuUtil.size();
		for(int i=0; i < intLinesCpuUtil; i++)
		{
			line = (String)linesCpuUtil.get(i);
			
			if(line == null || line.length() <= 0)
			{
				continue;
			}
			
			// Each line is "|"-separated: the first token is the process name and the fourth is
			// the pid. The two tokens between them are skipped.
			StringTokenizer st = new StringTokenizer(line, "|");
			int tokens = st.countTokens();
			String value = st.nextToken();
			
			if(value == null)	continue;

			String processName = value.toLowerCase();
			
			if ( processName.startsWith("_total") || processName.startsWith("idle") )		continue;
			
			st.nextToken();
			st.nextToken();
			String pid = st.nextToken();
			
			String helpText = null;
			
			String tempParentName = null;
			// The help text is the description registered for the lower-cased name when one
			// exists, otherwise the name itself.
			tempParentName = (String)EgMainAgent.processNameDescHash.get(processName);			
			
			if(tempParentName != null && tempParentName.trim().length() > 0)
			{				
				helpText = tempParentName;
			}
			else
				helpText = processName; 

			try
			{
				// A pid that is not numeric throws here and the line is skipped. A name found for
				// this pid replaces the listed one.
				Long pidValue = new Long(pid);
				String name = (String)pidNamesHash.get(""+ pidValue);
				if(name != null && name.length() > 0)
				{
					processName = name;
				}
			}
			catch(Exception e)
			{
				continue;
			}
			
			if(processName.startsWith("\""))
			{
				processName = processName.substring(1);
			}
			if(processName.endsWith("\""))
			{
				processName = processName.substring(0, processName.length() - 1);
			}
			
			// When a trim size is configured, both strings are cut to that many characters.
			// Example: size 10 turns "backgroundtaskhost" into "backgroun" plus "d".
			if(EgMainAgent.trimProcessToSize > 0)
			{	
				if(helpText.length() > EgMainAgent.trimProcessToSize)
				{
					helpText = helpText.substring(0, EgMainAgent.trimProcessToSize);
				}
				if(processName != null && processName.length() > EgMainAgent.trimProcessToSize)
				{
					processName = processName.substring(0, EgMainAgent.trimProcessToSize);
				}
			}
			
			ArrayList processNamesList = new ArrayList();
			processNamesList.add(helpText);
			processNamesList.add(processName);
			
			// A repeated pid overwrites the earlier entry, so the last listed line wins.
			pidProcessHash.put(pid, processNamesList);
		}
		return;
	}
		
	/**
	 * Runs GPUEngineTest.vbs through cscript and turns its "instance;value" lines into per-adapter
	 * utilisation sums per engine type. It fills gpuUtilHash and the per-engine detail maps, and
	 * returns gpuUtilHash.
	 */
	private Hashtable getGpuUtil()
	{
		d3DDHash = new Hashtable();
		videoEncodeDDHash = new Hashtable();
		videoDecodeDDHash = new Hashtable();
		copyDDHash = new Hashtable();
		vidproDDHash = new Hashtable();
		
		String command = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/GPUEngineTest.vbs";
		ArrayList arrRes = EgUtilities.createInstance().getExecOutputLines(command);
		if (arrRes == null || arrRes.size() < 2)
		{
			return gpuUtilHash;
		}

		// The first element of the result is taken as the list of output lines, and at least two
		// elements are required.
		ArrayList arrLines = (ArrayList)arrRes.get(0);
		if (arrLines == null || arrLines.size() == 0)
		{
			return gpuUtilHash;
		}

		String line = null, strLuid = null, strPid = null;
		StringTokenizer st = null;
		double util3D = 0.0, utilVEnc = 0.0, utilVDec = 0.0, utilCopy = 0.0, utilVidPro = 0.0;
		double dUtil = 0.0;
		String counterValue = "";
		Hashtable hsh3D = new Hashtable();
		Hashtable hshVideoEncode = new Hashtable();
		Hashtable hshVideoDecode = new Hashtable();
		Hashtable hshCopy = new Hashtable();
		Hashtable hshVideoProcessing = new Hashtable();
		ArrayList arrLuids = new ArrayList();
		Double dblValue = null;
		Long lProcess = null;
		Hashtable hshProcess = null;
		Double dblPid = null;
		ArrayList arrUtil = null;
		String strKey = "";
		
		int intLines = arrLines.size();
		for (int i = 0; i < intLines; ++i)
		{
			line = (String)arrLines.get(i);
			if (line == null || line.trim().length() == 0)
			{
				continue;
			}
			line = line.trim();
			
			if (line.startsWith("pid") == false)
			{
				continue;
			}
			st = new StringTokenizer(line, ";");
			if (st.countTokens() < 2)
			{
				continue;
			}
			strLuid = st.nextToken().trim();
			dUtil = -5;
			counterValue = st.nextToken().trim();
			try
			{
				if (counterValue.length() > 0)
				{
					dUtil = Double.parseDouble(counterValue);
				}
			}
			catch(Exception ex)
			{
				dUtil = -5;	
			}
			// Empty, unparseable or negative values become -5 and the line is skipped, so they
			// never reach a sum.
			if (dUtil < 0)
			{
				continue;
			}
			// pid_8032_luid_0xc452_0xb1da_phys_0_eng_6_engtype_VideoDecode
			st = new StringTokenizer(strLuid, "_");
			if (st.countTokens() < 8)
			{
				continue;
			}
			st.nextToken(); //pid
			strPid = st.nextToken();
			st.nextToken(); //luid
			// At least 8 underscore tokens are needed to reach the LUID parts. Example:
			// "pid_1_luid_0x0_0x1f_phys_0_eng_0_engtype_3D" gives pid "1" and key "0_31".
			String luid_luid = Long.decode(st.nextToken()) + "_" + Long.decode(st.nextToken());	// high + low
			
			strKey = (String)uniqueGPUAdapters.get(luid_luid);
			if (strKey == null || strKey.length() == 0)
			{
				continue;
			}
			strKey = strKey + ":" + luid_luid;
			dblValue = null;
			
			// The engine type comes from the name suffix. Lines with any other suffix are ignored
			// after the checks above.
			if (strLuid.endsWith("_3D"))
			{
				dblValue = (Double)hsh3D.get(strKey);
				if (dblValue == null || dblValue.doubleValue() < 0)
				{
					dblValue = new Double(dUtil);	
				}
				else
				{
					dblValue = new Double(dblValue.doubleValue() + dUtil);
				}
				hsh3D.put(strKey, dblValue);				
				hshProcess = (Hashtable)d3DDHash.get(strKey);
				if (hshProcess == null)
				{
					hshProcess = new Hashtable();
				}
				
				// The adapter sum adds every engine instance, but the per-pid entry keeps only the
				// last value for that pid. Copy, below, instead adds them per pid.
				hshProcess.put(strPid, new Double(dUtil));
				d3DDHash.put(strKey, hshProcess);
				
				if (!arrLuids.contains(strKey))
				{
					arrLuids.add(strKey);	
				}
			}
			else if (strLuid.endsWith("_VideoEncode"))
			{
				dblValue = (Double)hshVideoEncode.get(strKey);
				if (dblValue == null || dblValue.doubleValue() < 0)
				{
					dblValue = new Double(dUtil);	
				}
				else
				{
					dblValue = new Double(dblValue.doubleValue() + dUtil);
				}
				hshVideoEncode.put(strKey, dblValue);

				hshProcess = (Hashtable)videoEncodeDDHash.get(strKey);
				if (hshProcess == null)
				{
					hshProcess = new Hashtable();
				}
				
				hshProcess.put(strPid, new Double(dUtil));
				videoEncodeDDHash.put(strKey, hshProcess);				
				
				if (!arrLuids.contains(strKey))
				{
					arrLuids.add(strKey);	
				}
			}
			else if (strLuid.endsWith("_VideoDecode"))
			{
				dblValue = (Double)hshVideoDecode.get(strKey);
				if (dblValue == null || dblValue.doubleValue() < 0)
				{
					dblValue = new Double(dUtil);	
				}
				else
				{
					dblValue = new Double(dblValue.doubleValue() + dUtil);
				}
				hshVideoDecode.put(strKey, dblValue);

				hshProcess = (Hashtable)videoDecodeDDHash.get(strKey);
				if (hshProcess == null)
				{
					hshProcess = new Hashtable();
				}
				
				hshProcess.put(strPid, new Double(dUtil));
				videoDecodeDDHash.put(strKey, hshProcess);				
				
				if (!arrLuids.contains(strKey))
				{
					arrLuids.add(strKey);	
				}
			}
			else if (strLuid.endsWith("_Copy"))
			{
				dblValue = (Double)hshCopy.get(strKey);
				if (dblValue == null || dblValue.doubleValue() < 0)
				{
					dblValue = new Double(dUtil);	
				}
				else
				{
					dblValue = new Double(dblValue.doubleValue() + dUtil);
				}
				hshCopy.put(strKey, dblValue);

				hshProcess = (Hashtable)copyDDHash.get(strKey);
				if (hshProcess == null)
				{
					hshProcess = new Hashtable();
				}
				
				// Unlike the other engine types, Copy sums repeated instances for one pid.
				// Example: 2.5 and 1.5 become 4.0.
				dblPid = (Double)hshProcess.get(strPid);
				if (dblPid == null)
				{
					dblPid = new Double(dUtil);
				}
				else
				{
					dblPid = new Double(dblPid.doubleValue() + dUtil);
				}
				hshProcess.put(strPid, dblPid);
				copyDDHash.put(strKey, hshProcess);				

				if (!arrLuids.contains(strKey))
				{
					arrLuids.add(strKey);	
				}
			}
			else if (strLuid.endsWith("_VideoProcessing"))
			{
				dblValue = (Double)hshVideoProcessing.get(strKey);
				if (dblValue == null || dblValue.doubleValue() < 0)
				{
					dblValue = new Double(dUtil);	
				}
				else
				{
					dblValue = new Double(dblValue.doubleValue() + dUtil);
				}
				hshVideoProcessing.put(strKey, dblValue);

				hshProcess = (Hashtable)vidproDDHash.get(strKey);
				if (hshProcess == null)
				{
					hshProcess = new Hashtable();
				}
				
				hshProcess.put(strPid, new Double(dUtil));
				vidproDDHash.put(strKey, hshProcess);				
				
				if (!arrLuids.contains(strKey))
				{
					arrLuids.add(strKey);	
				}
			}
		}
		
		// Keys are kept in first-seen order. An adapter appears only if at least one of its
		// engines had a valid line, and missing engine types stay -5.
		if (arrLuids == null || arrLuids.size() == 0)
		{
			return gpuUtilHash;
		}
		
		intLines = arrLuids.size();
		for (int i = 0; i < intLines; ++i)
		{
			strLuid = (String)arrLuids.get(i);
			util3D = -5;
			utilVEnc = -5;
			utilVDec = -5;
			utilCopy = -5;
			utilVidPro = -5;
			
			dblValue = (Double)hsh3D.get(strLuid);
			if (dblValue != null)
			{
				util3D = dblValue.doubleValue();
			}
			
			dblValue = (Double)hshVideoEncode.get(strLuid);
			if (dblValue != null)
			{
				utilVEnc = dblValue.doubleValue();
			}
			
			dblValue = (Double)hshVideoDecode.get(strLuid);
			if (dblValue != null)
			{
				utilVDec = dblValue.doubleValue();
			}
			
			dblValue = (Double)hshCopy.get(strLuid);
			if (dblValue != null)
			{
				utilCopy = dblValue.doubleValue();
			}
			
			dblValue = (Double)hshVideoProcessing.get(strLuid);
			if (dblValue != null)
			{
				utilVidPro = dblValue.doubleValue();
			}
			// Trimming if utilization goes above 100
			if(util3D > 100)
				util3D = 100;
			if(utilVEnc > 100)
				utilVEnc = 100;
			if(utilVDec > 100)
				utilVDec = 100;
			if(utilCopy > 100)
				utilCopy = 100;
			if(utilVidPro > 100)
				utilVidPro = 100;
			
			arrUtil = new ArrayList();
			// 3D utilization is reported twice
			arrUtil.add(new Double(util3D));
			// Stored as 3D, 3D, decode, copy, processing, encode, matching the first six
			// utilisation slots read by computeMeasures. Example: 3D lines of 70 and 45 sum to 115
			// and are capped to 100.
			arrUtil.add(new Double(util3D));
			arrUtil.add(new Double(utilVDec));
			arrUtil.add(new Double(utilCopy));
			arrUtil.add(new Double(utilVidPro));
			// Encode utilization goes last
			arrUtil.add(new Double(utilVEnc));

			// Results are written into the field as well as returned, which is how computeMeasures
			// reads them.
			gpuUtilHash.put(strLuid, arrUtil);
		}
		return gpuUtilHash;
	}
	
	/**
	 * Parses a byte count from the adapter tool. Blank or unparseable input gives 0, and a
	 * positive value is divided by 1048576: "2147483648" gives 2048.0. Zero or negative values are
	 * returned unchanged.
	 */
	private double getMBValue(String value)
	{
		double totalValue = 0.0;
		if (value == null || value.trim().length() == 0)
		{
			return totalValue;
		}
		try
		{
			totalValue = Double.parseDouble(value.trim());
			if (totalValue > 0)
			{
				totalValue = totalValue/(1024*1024);
			}
		}
		catch(Exception ex)
		{
			totalValue = 0;
		}
		return totalValue;
	}

	/**
	 * Converts a perfmon byte reading to MB. A negative reading returns the -5 "no data" value
	 * instead of a negative size.
	 */
	private double getMBValue(double value)
	{
		if (value < 0)
		{
			return -5;
		}		
		return (value/(1024*1024));
	}
	
	/**
	 * Stops the helper and clears the reference, so a second call does nothing.
	 */
	public void stopTest()
	{
		if(egPerfUtil != null)
		{
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
	
	/**
	 * Same pattern as stopTest, for the second helper.
	 */
	public void stopTest1()
	{
		if(egPerfUtil1 != null)
		{
			egPerfUtil1.stop();
			egPerfUtil1 = null;
		}
	}

	/**
	 * Runs a single collection cycle with the given arguments. The measures table passed in is not
	 * filled by computeMeasures, which reports through addNewMeasure.
	 */
	public static void main(String[] args)
	{

		WVDGPUAdapterTest te = new WVDGPUAdapterTest(args);
		Hashtable measures = new Hashtable();
		te.computeMeasures(measures);
	}
}
