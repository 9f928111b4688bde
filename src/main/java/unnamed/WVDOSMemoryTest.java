/*
 * Samples Windows memory performance counters once per measure period and reports them as one
 * measure row keyed by host name, with process details alongside. computeMeasures reads the
 * counters through a native helper and total physical memory through FindMemory. It derives
 * available, modified, standby and in-use figures and a utilization percentage, and when that
 * percentage is positive it builds per-process detail rows and per-group memory totals. When
 * automated cleanup is enabled and the OS is Windows, it starts or waits on a single static
 * cleanup thread and appends that thread's status as a numeric flag. freeTest resets the per-cycle
 * tables, and stopTest releases the native helper, which computeMeasures recreates on its next
 * call.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WVDOSMemoryTest extends GenericTest {
	/**
	 * Per-process detail rows keyed by host name; filled by computeMeasures from
	 * getDDforFreeMemory and replaced with an empty table by freeTest.
	 */
	public Hashtable ddHash = new Hashtable();
	private String hostname = "";
	/**
	 * Created lazily in computeMeasures and nulled by stopTest, so a stopped helper is replaced by
	 * a fresh one on the next cycle.
	 */
	private EgJNIUtil egPerfUtil = null;

	private static final String object = "Memory";
	private static final String[] counters = {
		"Available MBytes",
		"Modified Page List Bytes",
		"Standby Cache Core Bytes",
		"Standby Cache Normal Priority Bytes",
		"Standby Cache Reserve Bytes"
	};
	/**
	 * Five counters, so a counter result needs at least five values; getDDforFreeMemory also
	 * reuses this as a token threshold (five minus one, i.e. four).
	 */
	private static final int NO_OF_COUNTERS = counters.length;

	/**
	 * Holds the last physical memory total; computeMeasures sets it before calling
	 * getDDforFreeMemory, which scales each process percentage by it.
	 */
	public double totalMemory  = 0.0;
	private boolean is_group_process_with_args = false;

	/**
	 * Maps a lower-cased grouped process name to a list of [description, memory used, grouped
	 * name] entries; it grows across lines until freeTest replaces it.
	 */
	public Hashtable totUsedMemForProcessHash = new Hashtable();
	private static final String className = "WVDOSMemoryTest";
	/**
	 * Static, so one cleanup thread is shared by every instance in the JVM; cleared only once its
	 * status reads COMPLETED.
	 */
	private static WVDOSMemoryTestAutomationCleanup cleanupThread = null;
	private boolean isDebug = false;
	private boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";

	Hashtable automationCleanup_dd = new Hashtable();
	boolean isAutoCleanUpReq = false;
	private static final double DEFAULT_FREE_MMRY_LMT_IN_MB = 100;
	private static final double DEFAULT_MMRY_UTL_LMT = 90;
	double cnfgrdMmryUtlLmtInPrcntg = DEFAULT_MMRY_UTL_LMT;
	double cnfgrdFreeMmryLmtInMb = DEFAULT_FREE_MMRY_LMT_IN_MB;
	boolean atmtnCrtrBsdOnFrMmry = false;
	boolean atmtnCrtrBsdOnUtlLmt = false;
	boolean isEmptyMdfiedMmry = false;
	boolean isEmptyStndByMmry = false;

	static final String CONST_STARTED = "STARTED";
	static final String CONST_FAILED = "FAILED";
	static final String CONST_RUNNING = "RUNNING";
	static final String CONST_COMPLETED = "COMPLETED";
	static final String CONST_NOT_ENABLED = "NOT_ENABLED";
	static final String CONST_NOT_REQUIRED = "NOT_REQUIRED";
	
	/**
	 * Translates a cleanup status string into the numeric flag reported as the ninth measure, from
	 * 1 for NOT_REQUIRED to 6 for FAILED.
	 */
	private static Hashtable automationStsAsFlag = new Hashtable();
	static{
		automationStsAsFlag.put(CONST_NOT_REQUIRED, new Double(1));
		automationStsAsFlag.put(CONST_STARTED, new Double(2));
		automationStsAsFlag.put(CONST_RUNNING, new Double(3));
		automationStsAsFlag.put(CONST_COMPLETED, new Double(4));
		automationStsAsFlag.put(CONST_NOT_ENABLED, new Double(5));
		automationStsAsFlag.put(CONST_FAILED, new Double(6));
	}

	public WVDOSMemoryTest(String[] args) {
		super(args);
		setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
		String group_processes_with_arguments = getValueForParam("Group_processes_with_arguments");
		// Only "yes" or "true", in any case, enable an option; null or any other text leaves it
		// off, and the same rule is used for every flag below.
		if (group_processes_with_arguments != null && (group_processes_with_arguments.equalsIgnoreCase("yes") || group_processes_with_arguments.equalsIgnoreCase("true"))) {
			this.is_group_process_with_args = true;
		} else {
			is_group_process_with_args = false;
		}

		String is_auto_cleanup_associated = getValueForParam("autmtd_actn_enbld_mmryusg");
		
		if (is_auto_cleanup_associated != null && (is_auto_cleanup_associated.equalsIgnoreCase("yes") || is_auto_cleanup_associated.equalsIgnoreCase("true"))) {
			isAutoCleanUpReq = true;
		} else {
			isAutoCleanUpReq = false;
		}
		
		if (isAutoCleanUpReq) {	
			
			String criteria = getValueForParam("automation_criteria");
			// A "yes" criteria selects the free-memory limit and anything else selects the
			// utilization limit, so exactly one of the two flags is true.
			if (criteria != null && (criteria.equalsIgnoreCase("yes") || criteria.equalsIgnoreCase("true"))) {
				atmtnCrtrBsdOnFrMmry = true;
				atmtnCrtrBsdOnUtlLmt = false;
			} else {
				atmtnCrtrBsdOnUtlLmt = true;
				atmtnCrtrBsdOnFrMmry = false;
			}

			if (atmtnCrtrBsdOnFrMmry) {
				String mtn_criteria_limit = getValueForParam("free_memory_limit(MB)");
				//Checking for a valid number
				if (mtn_criteria_limit != null && mtn_criteria_limit.trim().length() > 0) {
					try {
						cnfgrdFreeMmryLmtInMb = Double.valueOf(mtn_criteria_limit);
					} catch (Exception exp) {
						cnfgrdFreeMmryLmtInMb = DEFAULT_FREE_MMRY_LMT_IN_MB;
						logToErrorFile("ERROR", entity, "[WVDOSMemoryTest] enter a valid number for Free memory limit in MB. Now automation continues with default value 100.0 MB. ");
					}
				}
			} else if (atmtnCrtrBsdOnUtlLmt) {
				String mtn_criteria_limit = getValueForParam("automation_memory_limit(%)");
				//Checking for a valid number
				if (mtn_criteria_limit != null && mtn_criteria_limit.trim().length() > 0) {
					try {
						this.cnfgrdMmryUtlLmtInPrcntg = Double.valueOf(mtn_criteria_limit);
					} catch (Exception exp) {
						cnfgrdMmryUtlLmtInPrcntg = DEFAULT_MMRY_UTL_LMT;
						logToErrorFile("ERROR", entity, "[WVDOSMemoryTest] enter a valid number for Memory utilization limit in percentage. Now automation continues with default value 90.0 %. ");
					}
				}
			}
			
			// The empty_modified_memory and empty_standby_memory options are read only when
			// cleanup is enabled; otherwise both stay false.
			String mtn_mmry_know = getValueForParam("empty_modified_memory");
			if (mtn_mmry_know != null && (mtn_mmry_know.equalsIgnoreCase("yes") || mtn_mmry_know.equalsIgnoreCase("true"))) {
				isEmptyMdfiedMmry = true;
			} else {
				isEmptyMdfiedMmry = false;
			}

			mtn_mmry_know = getValueForParam("empty_standby_memory");
			if (mtn_mmry_know != null && (mtn_mmry_know.equalsIgnoreCase("yes") || mtn_mmry_know.equalsIgnoreCase("true"))) {
				isEmptyStndByMmry = true;
			} else {
				isEmptyStndByMmry = false;
			}
		}

	}

	@Override
	public void freeTest() {
		// New tables rather than clear() give each measure cycle empty detail and grouping tables.
		this.ddHash = new Hashtable();
		totUsedMemForProcessHash = new Hashtable();

		automationCleanup_dd = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable measureValues) {

		if (meAgentless) {
			return;
		}

		hostname = EgInstallInfo.getHostNameFromCommand();
		double[] counterValue = null;

		// -5 marks a value that could not be computed; since the later scaling touches only
		// positive values, -5 reaches the measure row unchanged.
		double physMemFree = -5;
		double available_plus_standby = -5;
		double total_physMemFree = -5;
		double physMemUtilize = -5;
		double total_avlMemory = -5;
		double total_mdfMemory = -5;
		double total_stdBy = -5;
		double total_physMemUtilize = -5;
		double total_standByPlusModified = -5;
		double percentpgsfree = -5;
		String automationClnupStatus = null;
		// Reported as NOT_ENABLED (flag 5) unless the cleanup branch below replaces it.
		double automationClnupSts = (Double) automationStsAsFlag.get(CONST_NOT_ENABLED);

		if (egPerfUtil == null) {
			egPerfUtil = new EgJNIUtil();
		}

		counterValue = egPerfUtil.getCounterValue(object, counters);
		// A null counter result stops the native helper and skips this cycle without adding a
		// measure.
		if (counterValue == null) {
			stopTest();
			return;
		}

		double physicalmem = this.getTotalPhyMem();
		if (counterValue != null && counterValue.length >= NO_OF_COUNTERS) {

			total_avlMemory = counterValue[0];

			total_mdfMemory = counterValue[1];
			// The modified counter is in bytes; dividing by 1024*1024 puts it in the same MB unit
			// as Available MBytes, and a negative (unavailable) value is left as is.
			if (total_mdfMemory >= 0) {
				total_mdfMemory = total_mdfMemory / (1024 * 1024);
			}

			double total_stdByCore = counterValue[2];
			double total_stdByNormal = counterValue[3];
			double total_stdByReserve = counterValue[4];
			// Starting from 0 and adding only non-negative parts means an unavailable standby
			// counter is skipped, not subtracted; e.g. core -1, normal 2048 MB worth of bytes,
			// reserve 512 MB worth gives 2560 MB.
			total_stdBy = 0;
			if (total_stdByCore >= 0) {
				total_stdBy = total_stdBy + total_stdByCore;
			}
			if (total_stdByNormal >= 0) {
				total_stdBy = total_stdBy + total_stdByNormal;
			}
			if (total_stdByReserve >= 0) {
				total_stdBy = total_stdBy + total_stdByReserve;
			}
			if (total_stdBy >= 0) {
				total_stdBy = total_stdBy / (1024 * 1024);
			}

			//			calculating memory used
			if (physicalmem >= 0) {
				if (total_avlMemory >= 0 && total_mdfMemory >= 0) {
					// Physical memory minus available and modified memory; e.g. 8192 - (3000 +
					// 192) = 5000. If only one of the two is known, only that one is subtracted.
					total_physMemFree = (physicalmem - (total_avlMemory + total_mdfMemory));
				} else if (total_avlMemory >= 0) {
					total_physMemFree = (physicalmem - total_avlMemory);
				} else if (total_mdfMemory >= 0) {
					total_physMemFree = (physicalmem - total_mdfMemory);
				}
			}

			if (total_avlMemory >= 0 && total_stdBy >= 0) {
				// Available memory that is not standby cache; e.g. 3000 - 2500 = 500, while 3000 -
				// 3500 is clamped to 0.
				physMemFree = total_avlMemory - total_stdBy;
				if (physMemFree < 0) {
					physMemFree = 0;
				}
			}

			totalMemory = physicalmem;

			if (total_stdBy >= 0 && total_mdfMemory >= 0) {
				total_standByPlusModified = total_stdBy + total_mdfMemory;
			} else if (total_stdBy >= 0) {
				total_standByPlusModified = total_stdBy;
			} else if (total_mdfMemory >= 0) {
				total_standByPlusModified = total_stdBy;
			}

			//			Calculating memory utilization
			percentpgsfree = (total_physMemFree * 100 / physicalmem);

			// Process details are gathered only when the percentage is positive; a null result,
			// e.g. from empty process output, leaves ddHash without an entry for this host.
			if (percentpgsfree > 0) {
				ArrayList list = getDDforFreeMemory();
				if (list != null) {
					ddHash.put(hostname, list);
				}
			}

			// Capped at 100 after the detail check, so the capped value is the one reported as
			// utilization.
			if (percentpgsfree > 100) {
				percentpgsfree = 100;
			}

			
			physMemUtilize = percentpgsfree;
		}

		//************Automation Cleanup Integration************
		String osName = System.getProperty("os.name");
		HashMap automationClnupDtls = null;
		
		// Cleanup runs only when enabled, on Windows, and when the measure count leaves room for a
		// ninth measure to carry its flag.
		if (isAutoCleanUpReq && (osName.toLowerCase().indexOf("windows") != -1) && measureCount > 8) {
			automationClnupStatus = executeAndGetAtmtnClnupDtls(physMemUtilize, physMemFree);
			if (automationClnupStatus != null && automationClnupStatus.trim().length() > 0) {
				automationClnupSts = (Double) automationStsAsFlag.get(automationClnupStatus);
			}
		}

//		values added at the end of measures
		if (physicalmem > 0) {
			physicalmem = physicalmem / 1024;
		}
		if (total_physMemFree > 0) {
			total_physMemFree = total_physMemFree / 1024;
		}
		if (physMemFree > 0) {
			physMemFree = physMemFree / 1024;
		}
		if (total_avlMemory > 0) {
			total_avlMemory = total_avlMemory / 1024;
		}
		if (total_mdfMemory > 0) {
			total_mdfMemory = total_mdfMemory / 1024;
		}
		if (total_stdBy > 0) {
			total_stdBy = total_stdBy / 1024;
		}
		if (total_standByPlusModified > 0) {
			total_standByPlusModified = total_standByPlusModified / 1024;
		}
		
		// Column order is fixed: total, in use, free, utilization %, available, modified, standby,
		// standby plus modified, and then the optional cleanup flag.
		ArrayList list_system = new ArrayList();
		list_system.add(new Double(getRoundOfDouble(physicalmem, 2)));
		list_system.add(new Double(getRoundOfDouble(total_physMemFree, 2)));
		list_system.add(new Double(getRoundOfDouble(physMemFree, 2))); 
		list_system.add(new Double(getRoundOfDouble(physMemUtilize, 2)));	//physical memory Utilization
		//added values
		list_system.add(new Double(getRoundOfDouble(total_avlMemory, 2)));
		list_system.add(new Double(getRoundOfDouble(total_mdfMemory, 2)));
		list_system.add(new Double(getRoundOfDouble(total_stdBy, 2)));
		list_system.add(new Double(getRoundOfDouble(total_standByPlusModified, 2)));
		//automation Attributes added at end
		if (measureCount > 8) {
			//added automation flag
			list_system.add(new Double(automationClnupSts));
		}

		addNewMeasure(hostname, list_system);
	}

	@Override
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	public double getTotalPhyMem() {
		// A new FindMemory is created for each call and always queries the local host.
		FindMemory mem = new FindMemory();
		double totalPhysMem = mem.execute(false,"localhost");
		return totalPhysMem;
	}

	/**
	 * Turns per-process lines into detail rows [pid, name, memory %, user, description] and also
	 * records each process's memory under its grouping key.
	 */
	private ArrayList getDDforFreeMemory() {
		CpuUtil bsp = null;
		ArrayList in = null;
		Hashtable pidMap = new Hashtable();
		Hashtable userMap = new Hashtable();
		double mem;
		String procName;
		String userName = null;
		String line;
		StringTokenizer st1;
		ArrayList al = null;
		int lnNo = 0;

		// Process output is gathered only for local monitoring; agentless runs leave the input
		// null and return null.
		if (!meAgentless) {
			String osName = System.getProperty("os.name");
			bsp = new CpuUtil(true);
			bsp.setOS(osName);
			in = bsp.execute(false, true);
			pidMap = CpuUtil.getPidMap("localhost");
			userMap = CpuUtil.getUserMap("localhost");
		}
		// The pid and user lookups may be null; empty tables let the loop below treat that as "no
		// override".
		if (pidMap == null) {
			pidMap = new Hashtable();
		}
		if (userMap == null) {
			userMap = new Hashtable();
		}

		if (in == null || in.size() == 0) {
			return null;
		}

		lnNo = 0;
		al = new ArrayList();
		int outputSize = in.size();
		double memoryUsedByProcess = -5;
		for (int i = 0; i < outputSize; i++) {
			line = (String) in.get(i);
			if (in != null && line.length() > 0) {
				st1 = new StringTokenizer(line, "|");
				int tokens = st1.countTokens();
				// Lines are split on "|"; the fields read are the name, a skipped second field, a
				// memory percentage and a pid, so lines with fewer than four tokens are ignored.
				if (tokens >= NO_OF_COUNTERS - 1) {
					String procname = st1.nextToken();
					if (procname == null) {
						continue;
					}
					procName = procname.toLowerCase();

					// Aggregate _total and idle rows are not real processes and are skipped.
					if (procName != null && (procName.startsWith("_total") || procName.startsWith("idle"))) {
						continue;
					}

					procname = st1.nextToken();
					if (procname == null) {
						continue;
					}

					procname = st1.nextToken();
					if (procname == null) {
						continue;
					}
					mem = new Double(procname).doubleValue();

					//to calculate total memory used by process
					memoryUsedByProcess = -5;
					if (mem >= 0) {
						// Converts a percentage of total memory into an amount; e.g. 2.5 % of 8192
						// gives 204.8.
						memoryUsedByProcess = (mem * totalMemory) / 100;
					}

					String ppid = st1.nextToken();
					Long pid = null;
					userName = null;

					//to process the description name
					String processDesc = (String) EgMainAgent.processNameDescHash.get(procName);
					// Falls back to the raw lower-cased name when no description is registered.
					if (processDesc == null || processDesc.trim().length() == 0) {
						processDesc = procName;
					}

					try {
						pid = new Long(ppid);
						// The pid maps may supply a fuller process name and a user name that
						// replace the parsed ones when non-empty.
						String newProcName = (String) pidMap.get("" + pid);
						String userNameFromHash = (String) userMap.get("" + pid);
						if (newProcName != null && newProcName.length() > 0) {
							procName = newProcName;
						}

						if (userNameFromHash != null && userNameFromHash.length() > 0) {
							userName = userNameFromHash;
						}
					} catch (Exception e) {
						System.err.println("Error in SystemTest_DD $$$$$$$ " + line + " " + e.toString());
						System.err.println("Process is " + procName);
						System.err.println("Mem " + mem);
						System.err.println("User is " + userName);
						System.err.println("processDesc is " + processDesc);
						System.err.println("PID is " + ppid);
						continue;
					}

					String groupedProcessName = procName;
					// A quoted command line keeps only the text inside the outer quotes, e.g.
					// "\"c:\\app.exe\" -x" becomes c:\app.exe.
					if (groupedProcessName.startsWith("\"")) {
						groupedProcessName = groupedProcessName.trim();
						groupedProcessName = groupedProcessName.substring(1, groupedProcessName.lastIndexOf("\""));
					}
					if (!this.is_group_process_with_args) {
						// Without argument grouping, everything after the first ".exe" is cut, so
						// "java.exe -jar a" and "java.exe -jar b" share "java.exe"; a name
						// starting with ".exe" (index 0) is left alone.
						int indexOfExeString = groupedProcessName.indexOf(".exe");
						if (indexOfExeString > 0) {
							groupedProcessName = groupedProcessName.substring(0, indexOfExeString) + ".exe";
						}
					}

					if (groupedProcessName != null && groupedProcessName.trim().length() > 0) {
						groupedProcessName = groupedProcessName.trim();
					}

					// key for grouping, taken before the name is trimmed to size
					String groupedProcessKey = groupedProcessName.toLowerCase();

					// A limit of zero or less means names and descriptions are not shortened.
					if (EgMainAgent.trimProcessToSize > 0) {
						if (procName.length() > EgMainAgent.trimProcessToSize) {
							procName = procName.substring(0, EgMainAgent.trimProcessToSize);
						}
						if (processDesc.length() > EgMainAgent.trimProcessToSize) {
							processDesc = processDesc.substring(0, EgMainAgent.trimProcessToSize);
						}
						if (groupedProcessName.length() > EgMainAgent.trimProcessToSize) {
							groupedProcessName = groupedProcessName.substring(0, EgMainAgent.trimProcessToSize);
						}
					}

					ArrayList lf = new ArrayList();
					lf.add(pid);
					lf.add(procName);
					lf.add(new Double(mem));
					lf.add(userName);
					lf.add(processDesc);

					// Reassigns the loop variable only; the string is not used after this point.
					line = ppid + ";" + procName + ";" + mem + ";" + userName + ";" + processDesc;

					al.add(lf);

					//Adds the processname and it's total memory utilized by processes of same category
					ArrayList list = new ArrayList();
					list.add(processDesc);
					list.add(new Double(memoryUsedByProcess));
					list.add(groupedProcessName);

					ArrayList existingList = (ArrayList) totUsedMemForProcessHash.get(groupedProcessKey);
					// Each line appends to its group's list, so repeated process names build up
					// several entries under one key.
					if (existingList == null) {
						existingList = new ArrayList();
					}
					existingList.add(list);
					totUsedMemForProcessHash.put(groupedProcessKey, existingList);
				}
			}
		}
		return al;
	}

	/**
	 * Returns the value unrounded when round gives blank or unparsable text.
	 */
	private double getRoundOfDouble(double value, int precision) {

		double dv = value;
		try {
			String roundvalue = round(value, precision);
			if (roundvalue != null && roundvalue.trim().length() > 0) {
				dv = Double.parseDouble(roundvalue.trim());
			}
		} catch (Exception e) {
			dv = value;
		}

		return dv;
	}

	private String executeAndGetAtmtnClnupDtls(double phy_mem_utilize, double phy_mem_free) {

		String automationClnupStatus = null;
		String methodName = "executeAndGetAtmtnClnupDtls";

		try {
			if(isDebug_methodEntryExit){
				logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
			}
			
			if(isDebug){
				logForDebug(CONST_DEBUG, className, methodName, "phy_mem_utilize: " + phy_mem_utilize, null);
			}
			
			// The cleanup output table is cleared each call, so it holds output only from a run
			// that completed in this call.
			automationCleanup_dd.clear();
			
			// The first null check avoids locking when a thread exists; the second, under the
			// lock, stops two callers from both creating one. The string literal is interned, so
			// every instance locks the same object.
			if(cleanupThread == null){
				synchronized ("automtnCleanup") {
					if(cleanupThread == null){
						// The thread is given this cycle's utilization and free memory; later
						// cycles only wait on it until it completes.
						cleanupThread = new WVDOSMemoryTestAutomationCleanup(this, phy_mem_utilize, phy_mem_free, isDebug, isDebug_methodEntryExit);
						
						cleanupThread.curThreadStatus = CONST_STARTED;
						cleanupThread.start();
					}
				}
				waitOrTimeoutForCleanupThread();
			} else if(cleanupThread != null && (CONST_RUNNING.equals(cleanupThread.curThreadStatus))){
				waitOrTimeoutForCleanupThread();
			}
			
			String curThreadStatus = null;
			if(cleanupThread != null){
				curThreadStatus = cleanupThread.curThreadStatus;

			}
			if(curThreadStatus != null){
				automationClnupStatus = curThreadStatus;
			} 
		
			// Once COMPLETED, the thread's own detail map supplies the final status and output,
			// and a blank output is shown as "-".
			if(cleanupThread != null && CONST_COMPLETED.equals(curThreadStatus)){
				HashMap automationClnupDtls = (HashMap) cleanupThread.cleanedupDtls;
				if(isDebug){
					logForDebug(CONST_DEBUG, className, methodName, "automationClnupDtls: " + automationClnupDtls, null);
				}
				automationClnupStatus = (String) automationClnupDtls.get("automationStatus");
				String cntnrOutptDtls = (String) automationClnupDtls.get("Output_of_automatic_corrective_action");
				if(cntnrOutptDtls.trim().length() == 0){
					cntnrOutptDtls = "-";
				}
				automationCleanup_dd.put(hostname, cntnrOutptDtls);
			}
			
			// Clearing the shared reference after completion lets the next qualifying cycle start
			// a new cleanup run; any other status keeps the thread so later cycles can check it
			// again.
			if((CONST_COMPLETED.equals(curThreadStatus))){
				cleanupThread = null;
			}
		} catch (Exception e) {
			logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}

		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "automationCleanup_dd: " + automationCleanup_dd, null);
			logForDebug(CONST_DEBUG, className, methodName, "automationClnupStatus: " + automationClnupStatus, null);
		}
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		
		return automationClnupStatus;
	}

	private void waitOrTimeoutForCleanupThread() {
		String methodName = "waitForCleanupThread";
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}

		
		long timeStamp_befor_witing = new Date().getTime();
		long timeStamp_after_witing = timeStamp_befor_witing;
		
		// The wait is capped at 65 % of the measure period, compared against elapsed milliseconds;
		// e.g. a period of 300000 allows 195000.
		long maxLimitTimeForCleanupThread = (long) (this.measurePeriod * 0.65);
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "maxLimitTimeForCleanupThread: " + maxLimitTimeForCleanupThread, null);
		}
		
		while((timeStamp_after_witing - timeStamp_befor_witing) < maxLimitTimeForCleanupThread){
		
			// While RUNNING it polls every 3 seconds; COMPLETED ends the wait early, and for any
			// other status it rechecks at once without sleeping.
			if(cleanupThread != null && (CONST_RUNNING.equals(cleanupThread.curThreadStatus))){
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else if(cleanupThread != null && CONST_COMPLETED.equals(cleanupThread.curThreadStatus)){
				 break;
			}
			
			timeStamp_after_witing = new Date().getTime();
			
		}
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		
	}

	/**
	 * Writes a timestamped line to standard output; when a throwable is given the severity printed
	 * is always EXCEPTION and the stack trace goes to standard error.
	 */
	private static void logForDebug(String logSeverity, String className, String methodName, String message, Throwable t) {

		try {
			String ft = "MMM dd, yyyy hh:mm:ss.SSS";
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(ft);
			String logTime = timeStampFormat.format(new Date());		

			if(t == null){
				System.out.println(logTime+" : "+logSeverity+" : "+className+": "+methodName+" : "+message);
			} else {
				System.out.println(logTime+" : "+CONST_EXCEPTION+" : "+className+": "+methodName+" : "+t.getMessage());
				t.printStackTrace(System.err);
			}
		} catch (Exception exp) {
			exp.printStackTrace(System.err);
		}
	}

}
