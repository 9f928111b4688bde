/*
 * Collects memory and engine-utilization measures for each GPU adapter on a Windows host, either
 * locally or, in agentless mode, on a remote target. computeMeasures first calls getGPUAdapters,
 * which runs an external program and maps each adapter LUID key to its name and total memory
 * sizes. It then reads the per-adapter memory counters and, when per-process counters exist, runs
 * getProcessesInfo, gpuAdapterDD and getGpuUtil to fill the per-process and per-engine tables.
 * Each counter instance that matches a known adapter becomes one row keyed "name:luid1_luid2" and
 * is passed to addNewMeasure, with -5 marking any value that could not be derived.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Instances keep state across repeated computeMeasures calls: adapter maps, remote check counters
 * and perfmon handles all outlive a single run.
 */
public class GPUAdapterTest extends GenericTest {
	/**
	 * Perfmon handle for the adapter memory object in agentless mode; created once on first use
	 * and kept until stopTest sets it back to null.
	 */
	private EgJNIUtil egPerfUtil = null;
	/**
	 * Separate perfmon handle for the process memory object; released by stopTest1, which runs
	 * when that object has no instances.
	 */
	private EgJNIUtil egPerfUtil1 = null;
	private String[] instances = null;
	private String[] instances1 = null;
	private static String object = "GPU Adapter Memory";
	private static String object1 = "GPU Process Memory";
	/**
	 * Counter order fixes the column order of every value row: index 0 is dedicated, 1 shared, 2
	 * total committed.
	 */
	private static String[] counters = { "Dedicated Usage", "Shared Usage", "Total Committed" };
	/**
	 * Starts true and is only ever set to false, so after one run finds no adapter every later
	 * computeMeasures returns at once.
	 */
	private boolean isGpuAdapterFound = true;
	/**
	 * Counts remote runs of the adapter program; the remote file check and copy happen only when
	 * it is 0, that is on the first run and then after every maxCheckCt (24) successful runs.
	 */
	private int checkCt = 0;
	private int checkCt1 = 0;
	private static int maxCheckCt = 24;
	/**
	 * Maps the LUID key text printed by the adapter program to the adapter name; counter instances
	 * look it up with decimal parts built by Long.decode, so both sides must use the same form.
	 */
	private Hashtable uniqueGPUAdapters = new Hashtable();
	/**
	 * LUID key to [dedicated, shared, committed, sum] in MB; entries are only added when absent
	 * and the table is never cleared, so the first values read are kept.
	 */
	private Hashtable totalGPUMemory = new Hashtable();

	/**
	 * Adapter key to the six engine utilization values; rebuilt at the start of every
	 * computeMeasures call.
	 */
	private Hashtable gpuUtilHash = new Hashtable();
	/**
	 * Adapter key to a list of [pid, dedicated MB, shared MB, committed MB] entries, one per
	 * process instance.
	 */
	public Hashtable gpuDDHashtable = new Hashtable();
	/**
	 * Pid text to [description, command line]; getProcessesInfo only adds entries, so they build
	 * up until freeTest replaces the table.
	 */
	public Hashtable pidProcessHash = new Hashtable();
	/**
	 * Each of these engine tables maps adapter key to a Hashtable of pid text to that process's
	 * utilization for one engine type.
	 */
	public Hashtable d3DDHash = new Hashtable();
	public Hashtable videoEncodeDDHash = new Hashtable();
	public Hashtable videoDecodeDDHash = new Hashtable();
	public Hashtable copyDDHash = new Hashtable();
	public Hashtable vidproDDHash = new Hashtable();

	/**
	 * Dedicated total of the last adapter handled in the computeMeasures loop; gpuAdapterDD runs
	 * before that loop, so it sees the previous call's value, 0.0 on the first call.
	 */
	private double totalDedicatedVideoMemory = 0.0;

	/**
	 * Marks the test as one that produces dynamic per-instance rows.
	 */
	public GPUAdapterTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Resets only the drill-down tables; the adapter maps, gpuUtilHash and the perfmon handles are
	 * left as they are.
	 */
	@Override
	public void freeTest() {
		gpuDDHashtable = new Hashtable();
		pidProcessHash = new Hashtable();
		d3DDHash = new Hashtable();
		videoEncodeDDHash = new Hashtable();
		videoDecodeDDHash = new Hashtable();
		copyDDHash = new Hashtable();
		vidproDDHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable dataHash) {
		// Cleared here so utilization from an earlier run is not reused when getGpuUtil does not
		// run this time.
		gpuUtilHash = new Hashtable();

		double[][] values = null;
		double[][] values1 = null;
		// Must run first, because every later step resolves adapter names through
		// uniqueGPUAdapters.
		getGPUAdapters();

		if (!isGpuAdapterFound)
			return;

		if (!meAgentless) {
			// One execute yields both instance sets and their value rows for local collection.
			EgGPUAdapterPerfmon obj = new EgGPUAdapterPerfmon();
			obj.execute();

			instances = obj.getInstance1();

			if ((instances == null) || (instances.length == 0)) {
				System.out.println("[GPUAdapterTest] instances are NULL OR size is ZERO!");
				return;
			}

			values = obj.getValue1();

			instances1 = obj.getInstance2();

			// Process-level data is optional; the three calls run in this order so process names
			// exist before the drill-down and utilization tables are built.
			if ((instances1 != null) && (instances1.length > 0)) {
				double[][] values2 = obj.getValue2();
				getProcessesInfo();
				gpuAdapterDD(values2, instances1);
				getGpuUtil();
			}
		} else if (isPerfmon) {
			checkNbt();

			if (nbtName == null) {
				System.out.println("[GPUAdapterTest] Failed to get the NETBios name for  " + targetHost);
				stopTest();
				stopTest1();
				return;
			}

			// isHostAvailable runs only before the first handle is created; the handle is then
			// reused on every later run.
			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}

			instances = EgJNIUtil.discoverPdhInstances(object, nbtName);

			if ((instances == null) || (instances.length == 0)) {
				System.out.println("[GPUAdapterTest] instances are NULL OR size is ZERO!");
				stopTest();
				return;
			}

			// Rows line up with instances by index, and columns follow the counters array.
			values = egPerfUtil.getCounterValue(object, instances, counters, nbtName, "perfmon");

			if (egPerfUtil1 == null) {
				egPerfUtil1 = new EgJNIUtil();
			}

			instances1 = EgJNIUtil.discoverPdhInstances(object1, nbtName);

			// No process instances only releases the second handle; adapter rows are still
			// produced from values.
			if ((instances1 == null) || (instances1.length == 0)) {
				stopTest1();
			} else {
				double[][] values2 = egPerfUtil1.getCounterValue(object1, instances1, counters, nbtName, "perfmon");
				getProcessesInfo();
				gpuAdapterDD(values2, instances1);
				getGpuUtil();
			}

		}

		// Also reached in agentless mode without perfmon, where values was never filled.
		if ((values == null) || (values.length == 0)) {
			System.out.println("[GPUAdapterTest] values are NULL OR size is ZERO!");
			stopTest();
			return;
		}

		String instance = null;
		String adapterName = null;
		String pk = null;

		for (int i = 0; i < instances.length; i++) {
			instance = instances[i];
			// Other instance names in the object are skipped; only those starting with "luid"
			// yield adapter rows.
			if (instance.startsWith("luid")) {// This is to decide only gpu adapters under different category
				adapterName = null;
				StringTokenizer instanceTokens = new StringTokenizer(instance, "_");
				// Of five "_" tokens, the second and third are hex LUID parts: Long.decode turns
				// 0x00000000 and 0x0017435e into 0 and 1524574, giving pk "0_1524574". Any other
				// token count leaves adapterName null, and a token Long.decode cannot parse throws
				// out of this method.
				if (instanceTokens.countTokens() == 5) {
					instanceTokens.nextToken();// luid
					Long luid1 = Long.decode(instanceTokens.nextToken());
					Long luid2 = Long.decode(instanceTokens.nextToken());
					pk = luid1 + "_" + luid2;
					if (uniqueGPUAdapters.containsKey(pk)) {
						adapterName = (String) uniqueGPUAdapters.get(pk);
					} else {
						adapterName = null;
					}
				} // end of count==5

				if ((adapterName != null) && (adapterName.length() > 0)) {
					String mKey = adapterName + ":" + pk;
					// "Dedicated Usage", "Shared Usage", "Total Committed"
					double mVal_dedUsage = getMBValue(values[i][0]);
					double mVal_sharedUsage = getMBValue(values[i][1]);
					double mVal_totalCommittedMemory = getMBValue(values[i][2]);

					// Every derived value starts at -5 and stays there when no memory sizes are
					// known for this LUID.
					double sharedTotalMemory = -5;
					double totalMemory = -5;
					double dedicatedMemory = -5;
					double usedMemory = -5;
					double availableMemory = -5;
					double memoryPercent = -5;

					double dedicatedTotalMemory = -5;
					double usedDedicatedMemory = -5;
					double availDedicatedMemory = -5;
					double usedDedicatedMemoryPer = -5;

					double committedMemory = -5;
					double usedSharedMemory = -5;
					double availSharedMemory = -5;
					double usedSharedMemoryPer = -5;

					// Sizes come from getGPUAdapters: dedicated total, shared total, committed,
					// and their sum.
					ArrayList memList = (ArrayList) totalGPUMemory.get(pk);
					if ((memList != null) && (memList.size() >= 4)) {
						dedicatedTotalMemory = ((Double) memList.get(0)).doubleValue();
						sharedTotalMemory = ((Double) memList.get(1)).doubleValue();
						committedMemory = ((Double) memList.get(2)).doubleValue();
						totalMemory = ((Double) memList.get(3)).doubleValue();// total
						totalDedicatedVideoMemory = dedicatedTotalMemory;

						// available dedicated memory = total dedicated memory - dedicated usage
						availDedicatedMemory = dedicatedTotalMemory - mVal_dedUsage;
						usedDedicatedMemory = dedicatedTotalMemory - availDedicatedMemory;

						if ((dedicatedTotalMemory > 0) && (mVal_dedUsage >= 0)) {
							usedDedicatedMemoryPer = mVal_dedUsage / dedicatedTotalMemory * 100;
						}

						// available shared memory = committed memory - shared usage
						availSharedMemory = committedMemory - mVal_sharedUsage;
						usedSharedMemory = committedMemory - availSharedMemory;

						if ((committedMemory > 0) && (mVal_sharedUsage >= 0)) {
							usedSharedMemoryPer = mVal_sharedUsage / committedMemory * 100;
						}

						// dedicatedMemory ends up holding dedicated plus shared usage: 1024 + 512
						// = 1536; with 8192 MB committed, available is 6656 and the percent is
						// 18.75.
						if (mVal_dedUsage >= 0)
							dedicatedMemory = mVal_dedUsage;
						if (mVal_sharedUsage >= 0) {
							if (dedicatedMemory < 0) {
								dedicatedMemory = 0;
							}
							dedicatedMemory += mVal_sharedUsage;
						}

						// availableMemory = committed memory - used (dedicated + shared)
						availableMemory = committedMemory - dedicatedMemory;
						usedMemory = committedMemory - availableMemory;

						// Mem % = (used memory(shared+dedicated) / committed memory) * 100
						if ((committedMemory > 0) && (dedicatedMemory >= 0))
							memoryPercent = dedicatedMemory / committedMemory * 100;
					}

					// The 14 memory values go in this fixed order, followed by the utilization
					// values, and positions must match the measure definitions.
					ArrayList al = new ArrayList();
					al.add(new Double(totalMemory));
					al.add(new Double(usedMemory));
					al.add(new Double(availableMemory));
					al.add(new Double(memoryPercent));
					al.add(new Double(dedicatedTotalMemory));
					al.add(new Double(usedDedicatedMemory));
					al.add(new Double(availDedicatedMemory));
					al.add(new Double(usedDedicatedMemoryPer));
					al.add(new Double(committedMemory));
					al.add(new Double(usedSharedMemory));
					al.add(new Double(availSharedMemory));
					al.add(new Double(usedSharedMemoryPer));
					al.add(new Double(sharedTotalMemory));
					al.add(new Double(mVal_totalCommittedMemory));

					// GPU engine utilization
					ArrayList utilList = (ArrayList) gpuUtilHash.get(mKey);
					if ((utilList != null) && utilList.size() >= 6) {
						al.add((Double) utilList.get(0));
						al.add((Double) utilList.get(1));
						al.add((Double) utilList.get(2));
						al.add((Double) utilList.get(3));
						al.add((Double) utilList.get(4));
						if (measureCount > 19) {
							al.add((Double) utilList.get(5));
						}
					} else {
						al.add(new Double(-5));
						al.add(new Double(-5));
						al.add(new Double(-5));
						al.add(new Double(-5));
						al.add(new Double(-5));
						if (measureCount > 19) {
							al.add(new Double(-5));
						}
					}
					addNewMeasure(mKey, al);
				}

			} // end of instance.startswith("luid")
		} // end of instance for loop
	}

	/**
	 * Runs the adapter program, locally or copied to and run on the remote host, and parses lines
	 * of the form "name;luid[;dedicated;shared;committed]" into uniqueGPUAdapters and
	 * totalGPUMemory.
	 */
	private void getGPUAdapters() {
		if (!isGpuAdapterFound)
			return;

		ArrayList al = new ArrayList();

		// Rebuilt on every call, unlike totalGPUMemory.
		uniqueGPUAdapters = new Hashtable();

		if (!meAgentless) {
			String programPath = EgInstallInfo.getInstallDir() + "/lib/GPUAdapter.exe";

			EgGPUAdapter ega = new EgGPUAdapter(programPath);
			ega.execute();

			al = ega.getLines();
		} else {// agentless
			checkNbt();

			if (nbtName == null) {
				System.out.println("[GPUAdapterTest] Failed to get the NETBios name for  " + targetHost);
				return;
			}

			XCmdGeneric XCmd = new XCmdGeneric(targetHost);
			String programPath = EgInstallInfo.getInstallDir() + "/lib/GPUAdapter.exe";

			try {
				// The remote copy is checked and made only when the counter is at 0.
				if (checkCt == 0) {
					if (!XCmd.checkForExeOnRemote("GPUAdapter.exe"))
						XCmd.copyExeToRemote(programPath, true);
				}

				al = XCmd.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "GPUAdapter.exe");
				// Exceptions are swallowed, so a failed remote run leaves al empty and marks no
				// adapter found; the counter then does not advance.
				checkCt++;
				if (checkCt >= maxCheckCt)
					checkCt = 0;
			} catch (Exception e) {
			}

			// A two-element remote result carries the output lines as its first element; results
			// of any other size are parsed as they are.
			if (al != null && al.size() == 2) {
				al = (ArrayList) al.get(0);
			}
		}

		// Empty output turns adapter collection off for good, because nothing sets the flag back
		// to true.
		if ((al == null) || (al.size() == 0)) {
			isGpuAdapterFound = false;
			return;
		}

		String uniqueKey = "";
		int alSize = al.size();
		String statement = null;

		for (int i = 0; i < alSize; i++) {
			statement = (String) al.get(i);
			if (statement == null)
				continue;
			statement = statement.trim();
			if (statement.length() == 0)
				continue;

			uniqueKey = "";

			StringTokenizer stk = new StringTokenizer(statement, ";");
			int count = stk.countTokens();

			// Lines with fewer than two fields are ignored.
			if (count >= 2) {
				uniqueKey = stk.nextToken().trim();
				// The basic render driver entry is left out, so it never produces a row.
				if (uniqueKey.indexOf("Microsoft Basic Render Driver") > -1)
					continue;

				String lUid = stk.nextToken().trim();
				// The first name seen for a LUID is kept when it appears again.
				if (!uniqueGPUAdapters.containsKey(lUid)) {
					uniqueGPUAdapters.put(lUid, uniqueKey);
				}

				// Sizes are present only with at least five fields; for example 4294967296 bytes
				// becomes 4096 MB, while blank or unparsable text becomes 0.
				if (count >= 5) {
					// Dedicated ; Shared ; Total Committed memory in bytes
					String sDedicated = stk.nextToken().trim();
					String sSharedUse = stk.nextToken().trim();
					String sTotalCommit = stk.nextToken().trim();

					// Convert these into MB
					double mVal1_dedic = getMBValue(sDedicated);
					double mVal2_shared = getMBValue(sSharedUse);
					double mVal3_TotalCommit = getMBValue(sTotalCommit);

					double totalMemory_mb = mVal1_dedic + mVal2_shared + mVal3_TotalCommit;
					ArrayList memAda = new ArrayList();
					memAda.add(new Double(mVal1_dedic));
					memAda.add(new Double(mVal2_shared));
					memAda.add(new Double(mVal3_TotalCommit));
					memAda.add(new Double(totalMemory_mb));

					// Only the first sizes read for a LUID are stored; later runs do not replace
					// them.
					if (!totalGPUMemory.containsKey(lUid)) {
						totalGPUMemory.put(lUid, memAda);
					}
				} // eof count>=5
			} // end of count>=2
		} // end of statement count for loop

		// The map is never null here; it is empty when every line was skipped.
		if ((uniqueGPUAdapters == null) || (uniqueGPUAdapters.size() == 0)) {
			isGpuAdapterFound = false;
		}
	}

	/**
	 * Turns process memory instances such as pid_13596_luid_0x00000000_0x0017435e_... into
	 * per-adapter lists; that example gives pid 13596 under key "name:0_1524574". An instance
	 * needs more than six tokens and an adapter known to uniqueGPUAdapters.
	 */
	public void gpuAdapterDD(double[][] gpuAdapterRawValues, String[] gpuAdapterRawInstances) {
		gpuDDHashtable = new Hashtable();

		if ((gpuAdapterRawValues == null) || (gpuAdapterRawValues.length == 0))
			return;

		String instanceRawKey = null;
		ArrayList eachPidAnalysisDetail = null;

		double dedicatedUsage = 0;
		double sharedUsage = 0;
		double totalCommitedUsage = 0;

		int len = gpuAdapterRawInstances.length;

		for (int i = 0; i < len; i++) {
			dedicatedUsage = 0;
			sharedUsage = 0;
			totalCommitedUsage = 0;

			instanceRawKey = gpuAdapterRawInstances[i].trim();
			long pidLong = 0;
			if (instanceRawKey.startsWith("pid")) {
				// pid_13596_luid_0x00000000_0x0017435e_...

				StringTokenizer stky = new StringTokenizer(instanceRawKey, "_");
				// Value rows are read by the same index i as the instance array, so both must line
				// up.
				if (stky.countTokens() > 6) {
					stky.nextToken();
					try {
						// A pid that does not parse stays 0 and the entry is still recorded.
						pidLong = Long.parseLong(stky.nextToken());
					} catch (Exception e) {
					}
					stky.nextToken();

					Long luid1 = Long.decode(stky.nextToken());
					Long luid2 = Long.decode(stky.nextToken());

					String gpuAdapterName = (String) uniqueGPUAdapters.get(luid1 + "_" + luid2);
					if ((gpuAdapterName == null) || (gpuAdapterName.length() == 0))
						continue;

					instanceRawKey = gpuAdapterName + ":" + luid1 + "_" + luid2;
					dedicatedUsage = gpuAdapterRawValues[i][0];
					sharedUsage = gpuAdapterRawValues[i][1];
					totalCommitedUsage = gpuAdapterRawValues[i][2];

					// Only positive byte counts are converted to MB; zero and negative readings
					// are kept as they are.
					if (dedicatedUsage > 0) {
						dedicatedUsage = dedicatedUsage / (1024 * 1024);
					}

					if (sharedUsage > 0) {
						sharedUsage = sharedUsage / (1024 * 1024);
					}

					if (totalCommitedUsage > 0) {
						totalCommitedUsage = totalCommitedUsage / (1024 * 1024);
					}

					// A dedicated usage above totalDedicatedVideoMemory is reported as -5.
					if (dedicatedUsage > totalDedicatedVideoMemory) {
						dedicatedUsage = -5;
					}

					eachPidAnalysisDetail = new ArrayList();
					eachPidAnalysisDetail.add(new Long(pidLong));
					eachPidAnalysisDetail.add(new Double(dedicatedUsage));
					eachPidAnalysisDetail.add(new Double(sharedUsage));
					eachPidAnalysisDetail.add(new Double(totalCommitedUsage));

					// Processes on the same adapter are appended to one shared list.
					ArrayList instanceRawKeys = (ArrayList) gpuDDHashtable.get(instanceRawKey);
					if (instanceRawKeys == null)
						instanceRawKeys = new ArrayList();

					instanceRawKeys.add(eachPidAnalysisDetail);
					gpuDDHashtable.put(instanceRawKey, instanceRawKeys);
				}
			}
		}
	}

	/**
	 * Reads the process list locally or from the target, where each line is
	 * "name|cpu|faults|pid|...", and stores a description and command line per pid in
	 * pidProcessHash.
	 */
	public void getProcessesInfo() {
		ArrayList rawProcesses;
		String gpuAdapterProcessName = null;
		String pid = null;
		Hashtable prPidHash = new Hashtable();

		if (!meAgentless) {
			String osname = System.getProperty("os.name");
			CpuUtil cpuUtil = new CpuUtil(true); // true fetch commandline also
			cpuUtil.setOS(osname);
			rawProcesses = cpuUtil.execute(false, true);
			prPidHash = CpuUtil.getPidMap("localhost");
		} else {// agentless
			CpuUtil cpuUtil = new CpuUtil(targetHost, true); // true fetch commandline also
			cpuUtil.setOS(alos);
			rawProcesses = cpuUtil.execute(true, true);
			prPidHash = CpuUtil.getPidMap(targetHost);
		}

		if (prPidHash == null)
			prPidHash = new Hashtable();

		if ((rawProcesses == null) || (rawProcesses.size() == 0))
			return;

		int nSize = rawProcesses.size();

		for (int i = 0; i < nSize; i++) {
			gpuAdapterProcessName = (String) rawProcesses.get(i);
			if (gpuAdapterProcessName == null) {
				continue;
			}

			if (gpuAdapterProcessName.length() > 0) {
				StringTokenizer st = new StringTokenizer(gpuAdapterProcessName, "|");
				gpuAdapterProcessName = st.nextToken();

				if (gpuAdapterProcessName == null) {
					continue;
				}

				// Lowercased before the description lookup and the "_total" and "idle" filters.
				gpuAdapterProcessName = gpuAdapterProcessName.toLowerCase();

				if (gpuAdapterProcessName.startsWith("_total") || gpuAdapterProcessName.startsWith("idle")) {
					continue;
				}

				st.nextToken();// ignore cpu usage
				st.nextToken(); // ignore page faults count
				pid = st.nextToken();
				Long pidLong = null;
				// Falls back to the process name when the table has no description for it.
				String procDesc = (String) EgMainAgent.processNameDescHash.get(gpuAdapterProcessName);
				if ((procDesc == null) || (procDesc.trim().length() == 0)) {
					procDesc = gpuAdapterProcessName;
				}

				// A non-numeric pid skips the process; otherwise the command line from the pid map
				// replaces the name when one is present.
				try {
					pidLong = new Long(pid);
					String cmdLine = (String) prPidHash.get("" + pidLong);
					if ((cmdLine != null) && (cmdLine.length() > 0)) {
						gpuAdapterProcessName = cmdLine;
					}

				} catch (Exception e) {
					continue;
				}

				String cmdLine = gpuAdapterProcessName;
				// Surrounding quotes are stripped so a quoted command line is stored without them.
				if (cmdLine.startsWith("\"")) {
					cmdLine = cmdLine.substring(1);
				}
				if (cmdLine.endsWith("\"")) {
					cmdLine = cmdLine.substring(0, cmdLine.length() - 1);
				}

				// Both strings are cut to trimProcessToSize only when that setting is positive.
				if (EgMainAgent.trimProcessToSize > 0) {
					if (procDesc.length() > EgMainAgent.trimProcessToSize) {
						procDesc = procDesc.substring(0, EgMainAgent.trimProcessToSize);
					}
					if (cmdLine.length() > EgMainAgent.trimProcessToSize) {
						cmdLine = cmdLine.substring(0, EgMainAgent.trimProcessToSize);
					}
				}

				ArrayList ar = new ArrayList();
				ar.add(procDesc);
				ar.add(cmdLine);
				pidProcessHash.put(pid, ar);
			}
		}
	}

	/**
	 * Runs the engine script and sums each process's engine utilization per adapter into five
	 * totals, while also filling the per-pid engine tables; each total is capped at 100 and stored
	 * in gpuUtilHash.
	 */
	private Hashtable getGpuUtil() {
		d3DDHash = new Hashtable();
		videoEncodeDDHash = new Hashtable();
		videoDecodeDDHash = new Hashtable();
		copyDDHash = new Hashtable();
		vidproDDHash = new Hashtable();
		ArrayList outputAL = null;

		if (!meAgentless) {
			// Locally the script output is read the same way as the remote result: a list whose
			// first element holds the lines.
			String cmd = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/GPUEngineTest.vbs";

			outputAL = EgUtilities.createInstance().getExecOutputLines(cmd);
		} else if (isPerfmon) {// agentless
			checkNbt();

			if (nbtName == null) {
				System.out.println("[GPUAdapterTest] Failed to get the NETBios name for  " + targetHost);
				return gpuUtilHash;
			}

			// It has to be copied to remote node
			XCmdGeneric XCmd = new XCmdGeneric(targetHost);
			String programPath = "";

			try {
				programPath = EgInstallInfo.getInstallDir() + "/lib/GPUEngineTest.vbs";
				// Same copy-every-24-runs scheme as getGPUAdapters, with its own counter checkCt1.
				if (checkCt1 == 0) {
					if (!XCmd.checkForExeOnRemote("GPUEngineTest.vbs")) {
						XCmd.copyExeToRemote(programPath, true);
					}
				}

				outputAL = XCmd.executeRemoteCommand(
						"cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "GPUEngineTest.vbs");
				checkCt1++;
				if (checkCt1 >= maxCheckCt) {
					checkCt1 = 0;
				}

			} catch (Exception e) {
			}

		}

		// With neither branch taken, outputAL is null and the cleared gpuUtilHash is returned
		// empty.
		if ((outputAL == null) || (outputAL.size() < 2))
			return gpuUtilHash;

		outputAL = (ArrayList) outputAL.get(0);

		if ((outputAL == null) || (outputAL.size() == 0)) {
			return gpuUtilHash;
		}

		String statement = null;
		String pidStr = null;

		double matchedPIDValue = 0.0;
		double matchedPIDValue_3D = 0.0;
		double matchedPIDValue_VideoEncode = 0.0;
		double matchedPIDValue_VideoDecode = 0.0;
		double matchedPIDValue_Copy = 0.0;
		double matchedPIDValue_VideoProcessing = 0.0;

		Double matchedPIDValueD = null;
		Double matchedPIDValueD_3D = null;
		Double matchedPIDValueD_VideoEncode = null;
		Double matchedPIDValueD_VideoDecode = null;
		Double matchedPIDValueD_Copy = null;
		Double matchedPIDValueD_VideoProcessing = null;

		String uniqueKey = "";
		StringTokenizer stk = null;
		Hashtable totalUtil = new Hashtable();
		Hashtable totalEncodUtil = new Hashtable();
		Hashtable totalDecodUtil = new Hashtable();
		Hashtable totalCopyUtil = new Hashtable();
		Hashtable totalProcessingUtil = new Hashtable();
		ArrayList uniqueKeys = new ArrayList();
		double cpuPerProcess = -5;

		int alSize = outputAL.size();
		for (int i = 0; i < alSize; i++) {
			statement = (String) outputAL.get(i);
			if (statement == null)
				continue;
			statement = statement.trim();
			if (statement.length() == 0)
				continue;

			uniqueKey = "";
			cpuPerProcess = -5;

			// Lines look like "pid_..._engtype_X;value"; only lines starting with "pid" are
			// parsed.
			if (statement.startsWith("pid")) {
				stk = new StringTokenizer(statement, ";");
				int count = stk.countTokens();
				if (count >= 2) {
					// name, value

					String name = stk.nextToken().trim();
					String value = stk.nextToken().trim();
					cpuPerProcess = -5;
					try {
						if (value.length() > 0)
							cpuPerProcess = Double.parseDouble(value);
					} catch (Exception ee) {
						cpuPerProcess = -5;
					}

					// Negative or unparsable values skip the line; 0 is kept.
					if ((cpuPerProcess < 0)) {
						continue;
					}

					stk = new StringTokenizer(name, "_");
					// The name needs at least eight "_" tokens: the second is the pid, and the
					// fourth and fifth are the hex LUID parts decoded as in computeMeasures.
					if (stk.countTokens() >= 8) {
						// Iterate trough each element
						stk.nextToken();
						pidStr = stk.nextToken();

						stk.nextToken();
						Long luid1 = Long.decode(stk.nextToken());
						Long luid2 = Long.decode(stk.nextToken());

						String uKey = luid1 + "_" + luid2;
						String gpuAdapterName = (String) uniqueGPUAdapters.get(uKey);
						if ((gpuAdapterName == null) || (gpuAdapterName.length() == 0))
							continue;

						uniqueKey = gpuAdapterName + ":" + uKey;
						matchedPIDValueD = null;
						String engineName = name;

						if ((engineName != null)) {
							// The engine type comes from the name's suffix; a name matching none
							// of the five is ignored.
							if (engineName.endsWith("_3D")) {
								matchedPIDValue_3D = cpuPerProcess;
								matchedPIDValue = matchedPIDValue_3D;
								// GPU Total Utilization
								matchedPIDValueD = (Double) totalUtil.get(uniqueKey);
								if ((matchedPIDValueD != null) && (matchedPIDValueD >= 0)) {
									matchedPIDValue += matchedPIDValueD;
								}

								totalUtil.put(uniqueKey, new Double(matchedPIDValue));

								// GPUAdapter Process level Video 3D details
								Hashtable details = (Hashtable) d3DDHash.get(uniqueKey);
								if (details == null)
									details = new Hashtable();
								// For this engine a later line for the same pid overwrites the
								// earlier value.
								details.put(pidStr, new Double(matchedPIDValue_3D));
								d3DDHash.put(uniqueKey, details);

								if (!uniqueKeys.contains(uniqueKey)) {
									uniqueKeys.add(uniqueKey);
								}
							} else if (engineName.endsWith("_VideoEncode")) {
								matchedPIDValue_VideoEncode = cpuPerProcess;
								matchedPIDValue = matchedPIDValue_VideoEncode;
								// GPU Total Util
								matchedPIDValueD = (Double) totalEncodUtil.get(uniqueKey);
								if ((matchedPIDValueD != null) && (matchedPIDValueD >= 0)) {
									matchedPIDValue += matchedPIDValueD;
								}
								totalEncodUtil.put(uniqueKey, new Double(matchedPIDValue));

								// GPUAdapter Process level Video Encode details
								Hashtable details = (Hashtable) videoEncodeDDHash.get(uniqueKey);
								if (details == null) {
									details = new Hashtable();
								}

								details.put(pidStr, new Double(matchedPIDValue_VideoEncode));
								videoEncodeDDHash.put(uniqueKey, details);

								if (!uniqueKeys.contains(uniqueKey)) {
									uniqueKeys.add(uniqueKey);
								}
							} else if (engineName.endsWith("_VideoDecode")) {
								matchedPIDValue_VideoDecode = cpuPerProcess;
								matchedPIDValue = matchedPIDValue_VideoDecode;
								// GPU Total Util
								matchedPIDValueD = (Double) totalDecodUtil.get(uniqueKey);
								if ((matchedPIDValueD != null) && (matchedPIDValueD >= 0)) {
									matchedPIDValue += matchedPIDValueD;
								}
								totalDecodUtil.put(uniqueKey, new Double(matchedPIDValue));

								// GPUAdapter Process level Video Decode details
								Hashtable details = (Hashtable) videoDecodeDDHash.get(uniqueKey);
								if (details == null) {
									details = new Hashtable();
								}

								details.put(pidStr, new Double(matchedPIDValue_VideoDecode));
								videoDecodeDDHash.put(uniqueKey, details);

								if (!uniqueKeys.contains(uniqueKey)) {
									uniqueKeys.add(uniqueKey);
								}

							} else if (engineName.endsWith("_Copy")) {
								matchedPIDValue_Copy = cpuPerProcess;
								matchedPIDValue = matchedPIDValue_Copy;
								// GPU Total Util
								matchedPIDValueD = (Double) totalCopyUtil.get(uniqueKey);
								if ((matchedPIDValueD != null) && (matchedPIDValueD >= 0)) {
									matchedPIDValue += matchedPIDValueD;
								}
								totalCopyUtil.put(uniqueKey, new Double(matchedPIDValue));

								// GPUAdapter Process level Video Copy details
								Hashtable details = (Hashtable) copyDDHash.get(uniqueKey);
								if (details == null) {
									details = new Hashtable();
								}

								// For copy engines a later line for the same pid adds to the
								// earlier value, so 5 and 7 give 12.
								matchedPIDValueD_Copy = (Double) details.get(pidStr);
								if (matchedPIDValueD_Copy != null) {
									matchedPIDValue_Copy += matchedPIDValueD_Copy;
								}

								details.put(pidStr, new Double(matchedPIDValue_Copy));
								copyDDHash.put(uniqueKey, details);

								if (!uniqueKeys.contains(uniqueKey)) {
									uniqueKeys.add(uniqueKey);
								}

							} else if (engineName.endsWith("_VideoProcessing")) {
								matchedPIDValue_VideoProcessing = cpuPerProcess;
								matchedPIDValue = matchedPIDValue_VideoProcessing;
								// GPU Total Util
								matchedPIDValueD = (Double) totalProcessingUtil.get(uniqueKey);
								if ((matchedPIDValueD != null) && (matchedPIDValueD >= 0)) {
									matchedPIDValue += matchedPIDValueD;
								}
								totalProcessingUtil.put(uniqueKey, new Double(matchedPIDValue));

								// GPUAdapter Process level Video Processing details
								Hashtable details = (Hashtable) vidproDDHash.get(uniqueKey);
								if (details == null) {
									details = new Hashtable();
								}

								details.put(pidStr, new Double(matchedPIDValue_VideoProcessing));
								vidproDDHash.put(uniqueKey, details);

								if (!uniqueKeys.contains(uniqueKey)) {
									uniqueKeys.add(uniqueKey);
								}

							}
						} // end of engine null

					} // end of adapter tokens val is 8
				} // end of count>=2
			} // end of statement count for loop
		}
		// Build the per-adapter utilization list for each adapter seen
		if ((uniqueKeys == null) || (uniqueKeys.size() == 0))
			return gpuUtilHash;

		ArrayList utilBandDetail = null;
		double utilVal3D = 0.0;
		double utilValEncode = 0.0;
		double utilValDecode = 0.0;
		double utilValCopy = 0.0;
		double utilValProcessing = 0.0;

		int size = uniqueKeys.size();

		for (int i = 0; i < size; i++) {
			uniqueKey = (String) uniqueKeys.get(i);

			matchedPIDValueD = null;
			// -5 remains for any engine that had no lines for this adapter.
			utilVal3D = -5;
			utilValEncode = -5;
			utilValDecode = -5;
			utilValCopy = -5;
			utilValProcessing = -5;

			// 3D
			matchedPIDValueD_3D = (Double) totalUtil.get(uniqueKey);
			if (matchedPIDValueD_3D != null) {
				utilVal3D = matchedPIDValueD_3D.doubleValue();
			}

			// Encode
			matchedPIDValueD_VideoEncode = (Double) totalEncodUtil.get(uniqueKey);
			if (matchedPIDValueD_VideoEncode != null) {
				utilValEncode = matchedPIDValueD_VideoEncode.doubleValue();
			}

			// Decode
			matchedPIDValueD_VideoDecode = (Double) totalDecodUtil.get(uniqueKey);
			if (matchedPIDValueD_VideoDecode != null) {
				utilValDecode = matchedPIDValueD_VideoDecode.doubleValue();
			}
			// Copy
			matchedPIDValueD_Copy = (Double) totalCopyUtil.get(uniqueKey);
			if (matchedPIDValueD_Copy != null) {
				utilValCopy = matchedPIDValueD_Copy.doubleValue();
			}

			// Video Processing
			matchedPIDValueD_VideoProcessing = (Double) totalProcessingUtil.get(uniqueKey);
			if (matchedPIDValueD_VideoProcessing != null) {
				utilValProcessing = matchedPIDValueD_VideoProcessing.doubleValue();
			}

			// Sums over many processes can exceed 100, so each total is capped; 130 becomes 100.
			if (utilVal3D > 100)
				utilVal3D = 100;
			if (utilValEncode > 100)
				utilValEncode = 100;
			if (utilValDecode > 100)
				utilValDecode = 100;
			if (utilValCopy > 100)
				utilValCopy = 100;
			if (utilValProcessing > 100)
				utilValProcessing = 100;

			// Order read by computeMeasures: the 3D total at indexes 0 and 1, then decode, copy,
			// processing and encode.
			utilBandDetail = new ArrayList();

			utilBandDetail.add(new Double(utilVal3D));
			utilBandDetail.add(new Double(utilVal3D));
			utilBandDetail.add(new Double(utilValDecode));
			utilBandDetail.add(new Double(utilValCopy));
			utilBandDetail.add(new Double(utilValProcessing));
			utilBandDetail.add(new Double(utilValEncode));
			gpuUtilHash.put(uniqueKey, utilBandDetail);
		}
		return gpuUtilHash;
	}

	/**
	 * Parses a byte count from text: blank or unparsable text gives 0, positive values become MB,
	 * and zero or negative values come back unchanged.
	 */
	private double getMBValue(String vsl) {
		double val = 0.0;
		if ((vsl == null) || (vsl.trim().length() == 0))
			return val;

		try {
			val = Double.parseDouble(vsl.trim());
			if (val > 0) {
				val = val / (1024 * 1024);
			}
		} catch (Exception ee) {
			val = 0;
		}
		return val;
	}

	/**
	 * Unlike the String form, a negative reading gives -5; 0 stays 0.
	 */
	private double getMBValue(double valDouble) {
		if (valDouble < 0)
			return -5;

		return valDouble / (1024 * 1024);
	}

	/**
	 * Clearing the handle makes the next agentless run create a new one.
	 */
	@Override
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	/**
	 * Same for the process memory handle, so the next run recreates it.
	 */
	public void stopTest1() {
		if (egPerfUtil1 != null) {
			egPerfUtil1.stop();
			egPerfUtil1 = null;
		}
	}

	/**
	 * Builds the test from the command-line arguments and runs one collection.
	 */
	public static void main(String[] args) {
		Hashtable ht = new Hashtable();
		GPUAdapterTest ct = new GPUAdapterTest(args);
		ct.computeMeasures(ht);
	}
}
