/*
 * Collects per-guest memory figures and builds the top-ten memory-consuming process lists and
 * per-group memory totals for each virtual guest. The constructor reads the test parameters into
 * flags and limits. computeMeasuresFor runs commands either locally or through a remote path, then
 * hands the output to VmgOSMemoryTestHelper and builds process lists by OS code. The results go
 * into shared tables keyed by the guest's descriptor. freeTest resets those tables between runs,
 * and finishWork publishes geoInfoHash into VmgGeoTestBase with a timestamp.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class VmgOSMemoryTest extends VmgTestBase
{
	/**
	 * Set only when Automated_Action_Enabled is "true" or "yes" in any case; it also gates reading
	 * the automation criteria and limits.
	 */
	protected boolean isAutomationEnabled = false;
	protected boolean isReduceStandByMem = false;
	protected boolean isReduceModifiedMem = false;
	/**
	 * Replaced with an empty table by freeTest on every run.
	 */
	public Hashtable outResult_DD = new Hashtable();
	/**
	 * Maps a guest descriptor from getDescriptorToReport to its top-ten process lines; filled by
	 * computeMeasuresFor and cleared in place by freeTest.
	 */
	public Hashtable ddHash = new Hashtable();
	public Hashtable geoInfoHash = new Hashtable();
	/**
	 * Default 75.0, used when memory_utilization_in_percent is missing, empty, "none" or not a
	 * number.
	 */
	public double memory_util_limit = 75.0D;
	public Hashtable ddExecuteStatusForVmsHash = new Hashtable();
	/**
	 * Maps a guest name to a PID-to-full-path table built by getProcessFullPathToPidHash;
	 * getMemInfo reads it for the same guest name.
	 */
	public Hashtable vmPidToProcessPathHash = new Hashtable();
	/**
	 * Maps a guest descriptor to the "~*~" group total lines built by getProcessTotUsedMemoryList.
	 */
	public Hashtable vmTotUsedMemForProcessHash = new Hashtable();
	public boolean isMaxMemEnabled = false;
	/**
	 * Holds the grouped totals from the latest getArrangeOutput or getMemInfoAix call whose
	 * grouping was non-empty; computeMeasuresFor copies it into vmTotUsedMemForProcessHash for the
	 * non-OS-0 branches. Only freeTest resets it, so an empty grouping leaves the earlier list in
	 * place.
	 */
	public ArrayList linuxUsedMemDDList = new ArrayList();
	/**
	 * When false, the grouping key is cut at the first space (the Unix-style paths) or after the
	 * first ".exe" (getMemInfo), so runs of one program with different arguments share a group.
	 */
	public boolean is_group_process_with_args = false;
	private static final double DEFAULT_FREE_MMRY_LMT_IN_MB = 100.0D;
	private static final double DEFAULT_MMRY_UTL_LMT = 95.0D;
	/**
	 * Starts at the 95.0 default and is overwritten only when automation is on, the criterion is
	 * the utilization limit, and automation_memory_limit(%) parses.
	 */
	double cnfgrdMmryUtlLmtInPrcntg = 95.0D;
	/**
	 * Starts at the 100.0 default and is overwritten only when automation is on, the criterion is
	 * free memory, and free_memory_limit(MB) parses.
	 */
	double cnfgrdFreeMmryLmtInMb = 100.0D;
	/**
	 * The constructor sets exactly one of this flag and atmtnCrtrBsdOnUtlLmt, and only when
	 * automation is enabled; otherwise both stay false.
	 */
	boolean atmtnCrtrBsdOnFrMmry = false;
	boolean atmtnCrtrBsdOnUtlLmt = false;

	/**
	 * Reads each flag as true only for "true" or "yes" in any case. Missing or other values give
	 * false.
	 */
	public VmgOSMemoryTest(String[] args) {
		super(args);
		String value_puf = getValueForParam("memory_utilization_in_percent");
		String scal_down = getValueForParam("Automated_Action_Enabled");

		if ((scal_down != null) && (scal_down.length() > 0) && 
				((scal_down.equalsIgnoreCase("true")) || (scal_down.equalsIgnoreCase("yes"))))
			this.isAutomationEnabled = true;
		else {
			this.isAutomationEnabled = false;
		}

		String empty_modified_memory = getValueForParam("empty_modified_memory");
		// The newer parameter name is tried first. The older Reduce_Modified_Memory name is read
		// only when it is absent or empty.
		if ((empty_modified_memory == null) || (empty_modified_memory.length() == 0))
			empty_modified_memory = getValueForParam("Reduce_Modified_Memory");
		if ((empty_modified_memory != null) && (empty_modified_memory.length() > 0) && 
				((empty_modified_memory.equalsIgnoreCase("true")) || 
						(empty_modified_memory.equalsIgnoreCase("yes"))))
			this.isReduceModifiedMem = true;
		else {
			this.isReduceModifiedMem = false;
		}

		String empty_standby_memory = getValueForParam("empty_standby_memory");
		// Same fallback as above: empty_standby_memory first, then Reduce_StandBy_Memory.
		if ((empty_standby_memory == null) || (empty_standby_memory.length() == 0))
			empty_standby_memory = getValueForParam("Reduce_StandBy_Memory");
		if ((empty_standby_memory != null) && (empty_standby_memory.length() > 0) && 
				((empty_standby_memory.equalsIgnoreCase("true")) || 
						(empty_standby_memory.equalsIgnoreCase("yes"))))
			this.isReduceStandByMem = true;
		else {
			this.isReduceStandByMem = false;
		}

		// A parse failure restores the 75.0 default rather than leaving a partial value. For
		// example, "80" gives 80.0, but "80%" throws and falls back to 75.0.
		if ((value_puf != null) && (value_puf.length() > 0) && (!value_puf.equals("none")))
		{
			try
			{
				this.memory_util_limit = Double.parseDouble(value_puf);
			} catch (Exception e) {
				this.memory_util_limit = 75.0D;
			}
		}
		String enable_dmc = getValueForParam("dynamic_memory_enabled");
		if ((enable_dmc != null) && 
				((enable_dmc.equalsIgnoreCase("yes")) || (enable_dmc.equalsIgnoreCase("true"))))
			this.isMaxMemEnabled = true;
		else {
			this.isMaxMemEnabled = false;
		}

		String should_group_process_args = getValueForParam("Group_processes_with_arguments");
		if ((should_group_process_args != null) && 
				((should_group_process_args.equalsIgnoreCase("yes")) || 
						(should_group_process_args.equalsIgnoreCase("true"))))
			this.is_group_process_with_args = true;
		else
			this.is_group_process_with_args = false;
		if (this.isAutomationEnabled) {
			String automation_criteria = getValueForParam("automation_criteria");
			// A "yes" or "true" automation_criteria picks the free-memory criterion. Anything
			// else, including a missing value, picks the utilization-limit criterion.
			if ((automation_criteria != null) && 
					((automation_criteria.equalsIgnoreCase("yes")) || 
							(automation_criteria.equalsIgnoreCase("true")))) {
				this.atmtnCrtrBsdOnFrMmry = true;
				this.atmtnCrtrBsdOnUtlLmt = false;
			} else {
				this.atmtnCrtrBsdOnUtlLmt = true;
				this.atmtnCrtrBsdOnFrMmry = false;
			}
			if (this.atmtnCrtrBsdOnFrMmry) {
				String freeMemroyLmtInMb = 
					getValueForParam("free_memory_limit(MB)");
				// A blank value keeps the 100.0 default silently. Only a non-blank value that
				// fails to parse resets the default and logs an error.
				if ((freeMemroyLmtInMb != null) && (freeMemroyLmtInMb.trim().length() > 0)) {
					try {
						this.cnfgrdFreeMmryLmtInMb = Double.valueOf(freeMemroyLmtInMb).doubleValue();
					}
					catch (Exception e) {
						this.cnfgrdFreeMmryLmtInMb = DEFAULT_FREE_MMRY_LMT_IN_MB;
						logToErrorFile("ERROR", this.entity, "[VmgOSMemoryTest] enter a valid number for Free memory limit in MB. Now automation continues with default value 100.0 MB. ");
					}
				}
			}
			else if (this.atmtnCrtrBsdOnUtlLmt) {
				String memroyUsdLmtInPrcntg = 
					getValueForParam("automation_memory_limit(%)");
				if ((memroyUsdLmtInPrcntg != null) && (memroyUsdLmtInPrcntg.trim().length() > 0)) {
					try {
						this.cnfgrdMmryUtlLmtInPrcntg = Double.valueOf(memroyUsdLmtInPrcntg).doubleValue();
					}
					catch (Exception e) {
						this.cnfgrdMmryUtlLmtInPrcntg = DEFAULT_MMRY_UTL_LMT;
						logToErrorFile("ERROR", this.entity, "[VmgOSMemoryTest] enter a valid number for Memory utilization limit in percentage. Now automation continues with default value 95.0 %. ");
					}
				}
			}
		}

		// Passes the inherited measureCount back through setMeasureCount after the parameters are
		// read.
		setMeasureCount(this.measureCount);
	}

	/**
	 * Resets all per-run tables except geoInfoHash, which finishWork replaces. ddHash is cleared
	 * in place, while the others get new objects, so earlier references to them keep their old
	 * contents.
	 */
	public void freeTest()
	{
		this.ddHash.clear();
		this.ddExecuteStatusForVmsHash = new Hashtable();
		this.vmPidToProcessPathHash = new Hashtable();
		this.linuxUsedMemDDList = new ArrayList();
		this.vmTotUsedMemForProcessHash = new Hashtable();
		this.outResult_DD = new Hashtable();
	}
	/**
	 * Gathers memory, process and per-process output for one guest, then parses it by OS code and
	 * stores the results in ddHash and vmTotUsedMemForProcessHash. A null guest is ignored. Any
	 * exception is printed and the guest is skipped.
	 */
	public void computeMeasuresFor(VmGuest vmg) {
		if (vmg == null) {
			return;
		}
		String vmName = vmg.getVmName();
		String ipAddress = vmg.getIpAddress();
		ArrayList processDDOut = null;
		ArrayList processOut = null;
		ArrayList hyperVDymOut = null;

		// The per-process output is cached per reporting name and guest. When getValidOutput
		// reports a valid entry, the cached list is reused and that command is not run again this
		// time.
		String cacheKey = this.reportingName + ":" + vmName;
		boolean isDDUpdated = getValidOutput(cacheKey);
		if (isDDUpdated)
		{
			processDDOut = (ArrayList)getFromCache(cacheKey);
		}
		boolean isCloudVm = vmg.isCloudVm();
		try
		{
			ArrayList out = null;
			// The local command set is used only when all of these hold: the guest is not a cloud
			// VM, the agent's own OS is Windows, the guest's IP address is in
			// eGAgentIpAddressList, and the guest has OS code 0. Any other case takes the remote
			// branches.
			if ((isCloudVm) || (!this.isMyOsWindows) || 
					(this.eGAgentIpAddressList == null) || 
					(ipAddress == null) || 
					(!this.eGAgentIpAddressList.contains(ipAddress)) || 
					(!vmg.isOperatingSystem(0)))
			{
				CommandInfo memoryTestCmd = 
					VmCommands.getOSMemoryCommand(vmg);
				CommandInfo cpuCmdInfo = 
					VmCommands.getGetCpuCommand(vmg);
				CommandInfo getVmgApplicationTestCmd = 
					VmCommands.getVmgApplicationTestCommand(vmg);
				CommandInfo getHyperVDymCmd = 
					VmCommands.getHvDynMemoryISCommand(vmg);
				// For OS code 0 with a "wmi" or "tcp" inside view, the later commands run only if
				// the memory command returned non-null. The dynamic-memory command runs only when
				// dynamic_memory_enabled was set.
				if (((vmg.getInsideView().equalsIgnoreCase("wmi")) || 
						(vmg.getInsideView().equalsIgnoreCase("tcp"))) && 
						(vmg.isOperatingSystem(0))) {
					out = getVmgTestResult(vmg, memoryTestCmd);
					if (out != null) {
						processOut = 
							getVmgTestResult(vmg, getVmgApplicationTestCmd);
						if (!isDDUpdated) {
							processDDOut = 
								getVmgTestResult(vmg, cpuCmdInfo);
							addToCache(cacheKey, processDDOut);
						}
						if (this.isMaxMemEnabled)
						{
							hyperVDymOut = getVmgTestResult(vmg, getHyperVDymCmd);
						}
					}
					
				} else if (((vmg.getInsideView().equalsIgnoreCase("wmi")) || 
						(vmg.getInsideView().equalsIgnoreCase("tcp"))) && 
						(vmg.isOperatingSystem(1)) && 
						((vmg.getUser().trim().length() == 0) || (vmg.getUser().equalsIgnoreCase("none")))) {
					out = getVmgTestResult(vmg, memoryTestCmd);
				} else {
					// When the esx field is set, commands go through VmHelper, and otherwise
					// through EsxHelper with the esxi field. In both cases process commands run
					// only for OS code 0 with non-empty memory output.
					if (esx != null) {
						VmHelper vmHelper = 
							VmHelper.getVmHelper();
						out = 
							vmHelper.getCommandOutput(esx, vmg, 
									memoryTestCmd);
						if ((vmg.isOperatingSystem(0)) && (out != null) && 
								(out.size() > 0)) {
							processOut = 
								vmHelper.getCommandOutput(esx, vmg, 
										getVmgApplicationTestCmd);
							if (!isDDUpdated) {
								processDDOut = 
									vmHelper.getCommandOutput(esx, vmg, 
											cpuCmdInfo);
								addToCache(cacheKey, processDDOut);
							}
						}
					}
					else
					{
						EsxHelper esxHelper = 
							EsxHelper.getEsxHelper();
						out = 
							esxHelper.getCommandOutput(esxi, vmg, 
									memoryTestCmd);
						if ((vmg.isOperatingSystem(0)) && (out != null) && 
								(out.size() > 0)) {
							processOut = 
								esxHelper.getCommandOutput(esxi, vmg, 
										getVmgApplicationTestCmd);
							if (!isDDUpdated) {
								processDDOut = 
									esxHelper.getCommandOutput(esxi, vmg, 
											cpuCmdInfo);
								addToCache(cacheKey, processDDOut);
							}
						}
					}
				}
			}
			else
			{
				CommandInfo osMemoryTestCommandForLocalhost = 
					VmCommands.getOSMemoryTestCommandForLocalhost(vmg);
				CommandInfo vmgSystemTestDDCmdForLocalhost = 
					VmCommands.getVmgSystemTestDDCmdForLocalhost(vmg);
				CommandInfo vmgApplicationTestCmdForLocalhost = 
					VmCommands.getVmgApplicationTestCmdForLocalhost(vmg);
				// The local commands are passed as plain command strings, without the guest, to
				// the helper chosen by whether esx is set.
				if (esx != null) {
					VmHelper vmHelper = VmHelper.getVmHelper();
					out = vmHelper.getCommandOutput(osMemoryTestCommandForLocalhost.getCommand());
					if ((out != null) && (out.size() > 0)) {
						processOut = vmHelper.getCommandOutput(vmgApplicationTestCmdForLocalhost.getCommand());
						if (!isDDUpdated) {
							processDDOut = vmHelper.getCommandOutput(vmgSystemTestDDCmdForLocalhost.getCommand());
							addToCache(cacheKey, processDDOut);
						}
					}
				} else {
					EsxHelper esxHelper = EsxHelper.getEsxHelper();
					out = esxHelper.getCommandOutput(osMemoryTestCommandForLocalhost.getCommand());
					if ((out != null) && (out.size() > 0)) {
						processOut = esxHelper.getCommandOutput(vmgApplicationTestCmdForLocalhost.getCommand());
						if (!isDDUpdated) {
							processDDOut = esxHelper.getCommandOutput(vmgSystemTestDDCmdForLocalhost.getCommand());
							addToCache(cacheKey, processDDOut);
						}
					}
				}
			}
			Hashtable parseParams = new Hashtable();
			parseParams.put("vmg", vmg);
			// The helper is given this test and fills totMemory while parsing. A total of 0 or
			// less means parsing found nothing, so no process list is built for the guest.
			VmgOSMemoryTestHelper vmgOSMemoryTestHelper = new VmgOSMemoryTestHelper(this);
			if (vmg.isOperatingSystem(0)) {
				vmgOSMemoryTestHelper.parseWindowsOutput(out, hyperVDymOut, parseParams);

				String ddHashKey = getDescriptorToReport(vmg);
				double totalMemory = vmgOSMemoryTestHelper.totMemory;
				if (totalMemory > 0.0D) {
					if ((processOut != null) && (processOut.size() > 0)) {
						// The PID-to-path table must be built before getMemInfo runs, because
						// getMemInfo looks up full paths in it by guest name.
						getProcessFullPathToPidHash(vmName, processOut);
					}
					ArrayList list = getMemInfo(processDDOut, parseParams, totalMemory);
					if ((list != null) && (list.size() > 0)) {
						this.ddHash.put(ddHashKey, list);
					}
				}
			}
			else if (vmg.isOperatingSystem(1))
			{
				vmgOSMemoryTestHelper.parseLinuxOutput(out, parseParams);

				String ddHashKey = getDescriptorToReport(vmg);
				double totalMemory = vmgOSMemoryTestHelper.totMemory;
				if (totalMemory > 0.0D) {
					// Unlike the OS-0 branch, the grouped totals come from the linuxUsedMemDDList
					// field that getMemInfoLinux set as a side effect, rather than from a return
					// value.
					ArrayList list = getMemInfoLinux(esx, esxi, vmg, totalMemory);
					if ((list != null) && (list.size() > 0)) {
						this.ddHash.put(ddHashKey, list);
						this.vmTotUsedMemForProcessHash.put(ddHashKey, 
								this.linuxUsedMemDDList);
					}
				}
			}
			else if (vmg.isOperatingSystem(2))
			{
				// OS code 2 parses with parseSolariesOutput but builds its lists the same way as
				// OS code 1.
				vmgOSMemoryTestHelper.parseSolariesOutput(out, parseParams);

				String ddHashKey = getDescriptorToReport(vmg);
				double totalMemory = vmgOSMemoryTestHelper.totMemory;
				if (totalMemory > 0.0D) {
					ArrayList list = getMemInfoLinux(esx, esxi, vmg, totalMemory);
					if ((list != null) && (list.size() > 0)) {
						this.ddHash.put(ddHashKey, list);
						this.vmTotUsedMemForProcessHash.put(ddHashKey, 
								this.linuxUsedMemDDList);
					}
				}
			}
			else if (vmg.isOperatingSystem(4))
			{
				vmgOSMemoryTestHelper.parseAixOutput(out, parseParams);

				String ddHashKey = getDescriptorToReport(vmg);
				double totalMemory = vmgOSMemoryTestHelper.totMemory;
				if (totalMemory > 0.0D) {
					ArrayList list = getMemInfoAix(esx, esxi, vmg, totalMemory);
					if ((list != null) && (list.size() > 0)) {
						this.ddHash.put(ddHashKey, list);
						this.vmTotUsedMemForProcessHash.put(ddHashKey, 
								this.linuxUsedMemDDList);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a PID-to-path table from ";"-separated lines, reading the second token as the PID and
	 * the third as the path, with the fourth used when the third is blank. For example,
	 * "a;1234;C:\app.exe;app.exe" maps "1234" to "C:\app.exe". Lines with three or fewer tokens
	 * are skipped. StringTokenizer drops empty fields, so the token positions count only non-empty
	 * fields.
	 */
	public void getProcessFullPathToPidHash(String vmName, ArrayList processOut)
	{
		try
		{
			Hashtable pidPathHash = new Hashtable();
			int processOutSize = processOut.size();
			for (int i = 0; i < processOutSize; i++) {
				String processValue = (String)processOut.get(i);
				if ((processValue == null) || (processValue.trim().length() <= 0))
					continue;
				processValue = processValue.trim();
				StringTokenizer st = new StringTokenizer(processValue, 
						";");
				if (st.countTokens() <= 3)
				{
					continue;
				}
				String tmp = st.nextToken();

				tmp = st.nextToken();

				String pid = tmp;
				if ((pid == null) || (pid.trim().length() <= 0)) {
					continue;
				}
				String processPath = st.nextToken();
				String tmpPath = st.nextToken();
				if ((processPath == null) || (processPath.trim().length() == 0)) {
					processPath = tmpPath;
				}
				pidPathHash.put(pid.trim(), processPath.trim());
			}

			// The table is stored under the guest name only when at least one line produced an
			// entry, so an earlier table for that name is not overwritten by an empty one.
			if ((pidPathHash != null) && (pidPathHash.size() > 0)) {
				this.vmPidToProcessPathHash.put(vmName, new Hashtable(
						pidPathHash));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns true for any input; the guest output is parsed through VmgOSMemoryTestHelper in
	 * computeMeasuresFor instead.
	 */
	public boolean parse(ArrayList out, Hashtable params) {
		return true;
	}

	/**
	 * Builds the top-ten list for OS code 4 from two outputs: a "PID rest-of-line" listing that
	 * gives the process text, and a listing with PID and RSS columns. It returns null when either
	 * output is empty or no RSS rows are found.
	 */
	private ArrayList getMemInfoAix(ESXInfo esx, ESX3iInfo esxi, VmGuest vmg, double totalMemory)
	{
		ArrayList memlist = null;
		if (vmg == null) {
			return memlist;
		}
		vmg.getVmName();
		CommandInfo cmdInfo = VmCommands.getMemListCommand(vmg);
		CommandInfo cmdInfoAix = 
			VmCommands.getMemListCommandForAix(vmg);
		ArrayList memOutput = null;
		ArrayList memOutAix = null;
		if (vmg.isOperatingSystem(4)) {
			if (esx != null) {
				VmHelper vmHelper = VmHelper.getVmHelper();
				memOutput = vmHelper.getCommandOutput(esx, vmg, cmdInfo);
				memOutAix = vmHelper.getCommandOutput(esx, vmg, 
						cmdInfoAix);
			} else {
				EsxHelper esxHelper = EsxHelper.getEsxHelper();
				memOutput = esxHelper.getCommandOutput(esxi, vmg, cmdInfo);
				memOutAix = esxHelper.getCommandOutput(esxi, vmg, 
						cmdInfoAix);
			}
		}
		if ((memOutput == null) || (memOutput.size() == 0) || (memOutAix == null) || 
				(memOutAix.size() == 0)) {
			return memlist;
		}
		Hashtable memDetails = new Hashtable();
		// Only PIDs that made the RSS top ten are considered later, so the result never has more
		// than ten entries.
		Hashtable top10WithRss = getTotTenValuesOfRss(memOutAix);
		if ((top10WithRss == null) || (top10WithRss.size() == 0)) {
			return memlist;
		}
		int memOutputSize = memOutput.size();
		for (int i = 0; i < memOutputSize; i++) {
			String processValue = (String)memOutput.get(i);
			if (processValue != null) {
				processValue = processValue.trim();
			}
			if ((processValue.indexOf("PID") > -1) || (processValue == null) || (processValue.length() == 0)) continue;
			int index = processValue.indexOf(" ");
			// Each line is split at its first space into a PID key and the remaining process text.
			// For example, "202 /usr/bin/java -Xmx1g" maps "202" to "/usr/bin/java -Xmx1g".
			if (index >= 0) {
				memDetails.put(processValue.substring(0, index).
						trim(), processValue.substring(index + 1).trim());
			}
		}

		if ((memDetails == null) || (memDetails.size() == 0)) {
			return memlist;
		}
		Hashtable grpLinuxProcessWithMemHash = new Hashtable();
		ArrayList top10Linux = new ArrayList();
		try {
			for (String pid : (Set<String>) top10WithRss.keySet()) {
				if ((pid == null) || (pid.trim().length() == 0)) continue;
				pid = pid.trim();
				// The value here is the already rounded percentage string produced by
				// topTenLinuxMem inside getTotTenValuesOfRss. It is divided by totalMemory again
				// below.
				String mem = (String)top10WithRss.get(pid);
				if ((mem == null) || (mem.trim().length() == 0)) continue;
				mem = mem.trim();
				String process = (String)memDetails.get(pid);
				if ((process == null) || (process.trim().length() == 0)) continue;
				process = process.trim();
				// Every grouping entry built in this method carries this -5.0 placeholder.
				// getProcessTotUsedMemoryList leaves negative values out of the memory sum but
				// still counts the entries.
				double procuss = -5.0D;
				try {
					long pidInfo = Long.parseLong(pid);
					double memPerc = Double.parseDouble(mem) / totalMemory * 
							100.0D;
					ArrayList l1 = new ArrayList();
					l1.add(new Long(pidInfo));
					l1.add(process);
					l1.add(new Double(memPerc));
					top10Linux.add(l1);

					String key = process.toLowerCase();

					if (!this.is_group_process_with_args)
					{
						int index = key.indexOf(" ");
						if (index > 0) key = key.substring(0, index);
					}
					if ((key != null) && (key.trim().length() > 0)) {
						key = key.trim();
					}

					ArrayList l2 = new ArrayList();
					l2.add("-");
					l2.add(new Double(procuss));
					l2.add(key);

					ArrayList l = (ArrayList)grpLinuxProcessWithMemHash.get(key);
					if (l == null) {
						l = new ArrayList();
					}
					l.add(l2);
					grpLinuxProcessWithMemHash.put(key, l);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ArrayList memDDList = getProcessTotUsedMemoryList(grpLinuxProcessWithMemHash, 
					totalMemory);
			if ((memDDList != null) && (memDDList.size() > 0)) {
				this.linuxUsedMemDDList = ((ArrayList)memDDList.clone());
			}
			memlist = topTenLinuxMem(top10Linux);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return memlist;
	}

	/**
	 * Finds the PID and RSS columns from the first header line that contains "PID" and also "RSS"
	 * at a position after the start. It then reads each later row, divides RSS by 1024, and keeps
	 * the ten highest. The result maps a PID string to its formatted value. Rows before the first
	 * header are ignored.
	 */
	private Hashtable getTotTenValuesOfRss(ArrayList out)
	{
		boolean isFirstRow = false;
		ArrayList fieldsInfo = new ArrayList();
		int pidFieldIndex = -5;
		int rssFieldIndex = -5;
		ArrayList rssDDList = new ArrayList();
		Hashtable valueDetails = new Hashtable();
		try {
			int outSize = out.size();
			for (int i = 0; i < outSize; i++) {
				String processValue = (String)out.get(i);
				if (processValue != null) {
					processValue = processValue.trim();
				}
				if ((processValue == null) || (processValue.length() == 0)) continue;
				if ((processValue.indexOf("PID") > -1) && 
						(processValue.indexOf("RSS") > 0)) {
					if (!isFirstRow) {
						StringTokenizer st = new StringTokenizer(
								processValue);

						while (st.hasMoreTokens()) {
							String field = st.nextToken();
							fieldsInfo.add(field);
						}
						// A missing column gives index -1, and getValue then returns -5.0 for that
						// field.
						pidFieldIndex = fieldsInfo.indexOf("PID");
						rssFieldIndex = fieldsInfo.indexOf("RSS");

					}

					isFirstRow = true;
				} else {
					if (!isFirstRow) continue;
					StringTokenizer st = new StringTokenizer(processValue);
					ArrayList processValues = new ArrayList();
					while (st.hasMoreTokens()) {
						String field = st.nextToken();
						processValues.add(field);
					}
					if ((processValues == null) || 
							(processValues.size() == 0)) continue;
					double pid = getValue(processValues, pidFieldIndex);
					long pidValue = new Double(pid).longValue();
					double rss = getValue(processValues, rssFieldIndex);

					// The division turns 20480 into 20.0. For example, with header "PID RSS
					// COMMAND", the row "101 20480 java" gives PID 101 and value 20.0.
					rss /= 1024.0D;

					ArrayList detail = new ArrayList();
					detail.add(new Long(pidValue));
					detail.add("rss");
					detail.add(new Double(rss));
					rssDDList.add(detail);
				}
			}

			if ((rssDDList != null) && (rssDDList.size() > 0)) try {
				ArrayList lines = null;
				// topTenLinuxMem formats each entry as "pid;value;-;rss". Only the first two
				// fields are kept here.
				lines = topTenLinuxMem(rssDDList);
				if ((lines != null) && (lines.size() > 0)) {
					int rssDdListSize = lines.size();
					for (int j = 0; j < rssDdListSize; j++) {
						String value = (String)lines.get(j);
						StringTokenizer st1 = new StringTokenizer(value, 
								";");
						if (st1.countTokens() < 2) continue;
						String pidValue = st1.nextToken();
						pidValue = pidValue.trim();
						value = st1.nextToken();
						value = value.trim();

						valueDetails.put(pidValue, value);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valueDetails;
	}

	/**
	 * Returns -5.0 for a negative or out-of-range column index, -1.0 for a null token list or a
	 * token that fails to parse, and otherwise the parsed number.
	 */
	private double getValue(ArrayList tokens, int index)
	{
		if (index < 0) return -5.0D;
		if (tokens == null) return -1.0D;
		if (index >= tokens.size()) return -5.0D;
		String value = (String)tokens.get(index);
		try {
			double d = EgLangInfo.getDoubleValue(value);
			return d;
		} catch (Exception e) {
		}
		return -1.0D;
	}

	/**
	 * Chooses where the process listing comes from. A guest with a "wmi" or "tcp" inside view and
	 * no user (empty or "none") uses getVmgTestResult. Otherwise the listing comes through
	 * VmHelper when esx is set, or through EsxHelper with esxi. The listing is then parsed with
	 * the memory column divided by 1024.
	 */
	private ArrayList getMemInfoLinux(ESXInfo esx, ESX3iInfo esxi, VmGuest vmg, double totalMemory)
	{
		CommandInfo cmdInfo = VmCommands.getMemListCommand(vmg);
		ArrayList memOutput = null;

		if (esx != null) {
			if (((vmg.getInsideView().equalsIgnoreCase("wmi")) || 
					(vmg.getInsideView().equalsIgnoreCase("tcp"))) && 
					((vmg.getUser().trim().length() == 0) || (vmg.getUser().equalsIgnoreCase("none")))) {
				memOutput = getVmgTestResult(vmg, cmdInfo);
			} else {
				VmHelper vmHelper = VmHelper.getVmHelper();
				memOutput = vmHelper.getCommandOutput(esx, vmg, cmdInfo);
			}

		}
		else if (((vmg.getInsideView().equalsIgnoreCase("wmi")) || 
				(vmg.getInsideView().equalsIgnoreCase("tcp"))) && 
				((vmg.getUser().trim().length() == 0) || (vmg.getUser().equalsIgnoreCase("none")))) {
			memOutput = getVmgTestResult(vmg, cmdInfo);
		} else {
			EsxHelper esxHelper = EsxHelper.getEsxHelper();
			memOutput = esxHelper.getCommandOutput(esxi, vmg, cmdInfo);
		}

		return getArrangeOutput(memOutput, true, totalMemory);
	}

	/**
	 * Parses "pid mem process" lines into top-ten entries and also builds groups by process key
	 * for getProcessTotUsedMemoryList. It returns null for null or empty input. Lines starting
	 * with "PID", lines without the expected spaces, and lines whose numbers fail to parse are
	 * skipped; parse errors are printed.
	 */
	private ArrayList getArrangeOutput(ArrayList arginfo, boolean isKBtoMB, double totalMemory)
	{
		if ((arginfo == null) || (arginfo.size() == 0)) {
			return null;
		}
		ArrayList memDetail = new ArrayList();
		ArrayList list = null;
		Hashtable grpLinuxProcessWithMemHash = new Hashtable();
		int arginfoSize = arginfo.size();
		for (int i = 0; i < arginfoSize; i++) {
			String processValue = (String)arginfo.get(i);
			processValue = processValue.trim();
			ArrayList detail = new ArrayList();
			if (processValue.startsWith("PID")) {
				continue;
			}
			try {
				int index = processValue.indexOf(" ");
				if (index < 0) {
					continue;
				}
				String pid = processValue.substring(0, index);

				Long pidInfo = new Long(pid);
				String memProcess = processValue.substring(index + 1);
				if (memProcess == null) {
					continue;
				}
				memProcess = memProcess.trim();
				index = memProcess.indexOf(" ");
				if (index < 0) {
					continue;
				}
				String mem = memProcess.substring(0, index);
				Double memInfo = new Double(mem);
				double procussInfo = -5.0D;
				// For example, "4321 204800 /usr/bin/java -Xmx1g" with totalMemory 1000 gives
				// 204800/1024 = 200.0 for the group sum and 200.0/1000*100 = 20.0 as the
				// percentage. A negative result keeps the -5.0 placeholder, so the summing step
				// skips it.
				if (isKBtoMB) {
					double memInMb = memInfo.doubleValue() / 1024.0D;
					if (memInMb >= 0.0D)
						procussInfo = memInMb;
					memInfo = new Double(memInMb / totalMemory * 100.0D);
				}

				String process = memProcess.substring(index + 1);
				process = process.trim();

				detail.add(pidInfo);
				detail.add(process);
				detail.add(memInfo);
				memDetail.add(detail);

				String key = process.toLowerCase();

				// Without argument grouping, "/usr/bin/java -xmx1g" is cut at its first space to
				// "/usr/bin/java". A key that starts with a space is not cut, because the index
				// must be above 0.
				if (!this.is_group_process_with_args)
				{
					int index1 = key.indexOf(" ");
					if (index1 > 0) key = key.substring(0, index1);
				}
				if ((key != null) && (key.trim().length() > 0)) {
					key = key.trim();
				}

				ArrayList l = new ArrayList();
				l.add("-");
				l.add(new Double(procussInfo));
				l.add(key);

				list = (ArrayList)grpLinuxProcessWithMemHash.get(key);
				if (list == null) {
					list = new ArrayList();
				}
				list.add(l);
				grpLinuxProcessWithMemHash.put(key, list);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		ArrayList memDDList = getProcessTotUsedMemoryList(grpLinuxProcessWithMemHash, totalMemory);
		if ((memDDList != null) && (memDDList.size() > 0)) {
			this.linuxUsedMemDDList = ((ArrayList)memDDList.clone());
		}
		return topTenLinuxMem(memDetail);
	}

	/**
	 * Sorts entries of the form [pid, process, percentage] by percentage in descending order,
	 * using an exchange sort that swaps an earlier slot whenever the later value is larger. For
	 * example, [1, 3, 2] becomes [3, 2, 1]. It then formats up to ten positive entries as
	 * "pid;percent;-;process" and returns null for null or empty input.
	 */
	private ArrayList topTenLinuxMem(ArrayList memDetail)
	{
		double mem = 0.0D;
		if ((memDetail == null) || (memDetail.size() == 0)) {
			return null;
		}
		ArrayList topTenProcessList = new ArrayList();
		int memDetailSize = memDetail.size();
		double[] memPerc = new double[memDetailSize];

		String[] process = new String[memDetailSize];

		long[] pid = new long[memDetailSize];

		String desc = "";
		String otherProcess = "";

		long otherPid = 0L;
		for (int i = 0; i < memDetailSize; i++) {
			ArrayList l = (ArrayList)memDetail.get(i);
			pid[i] = ((Long)l.get(0)).longValue();
			memPerc[i] = ((Double)l.get(2)).doubleValue();
			process[i] = ((String)l.get(1));
		}
		for (int i = 0; i < memDetailSize; i++) {
			for (int j = 0; j < i; j++) {
				if (memPerc[i] <= memPerc[j])
				{
					continue;
				}
				double tempMem = memPerc[i];
				memPerc[i] = memPerc[j];
				memPerc[j] = tempMem;

				String tempProcess = process[i];
				process[i] = process[j];
				process[j] = tempProcess;

				long tempPid = pid[i];
				pid[i] = pid[j];
				pid[j] = tempPid;
			}
		}

		desc = "";
		// The cap counts positions, not kept lines, but non-positive values sort to the end, so
		// the list still holds the largest positive ones, up to ten.
		for (int i = 0; (i < memPerc.length) && (i < 10); i++) {
			if (memPerc[i] <= 0.0D) {
				continue;
			}
			memPerc[i] = EgMainAgent.reportCpu(memPerc[i]);

			desc = "-";

			topTenProcessList.add(pid[i] + ";" + round(memPerc[i], 2) + ";" + desc + ";" + process[i]);
		}

		return topTenProcessList;
	}

	/**
	 * Builds the OS-0 top-ten list and the grouped totals from the per-process output, using
	 * VmgSystemTest_DDHelper to pick the process lines. It returns null when the guest, the output
	 * or the extracted lines are missing. The grouped totals are stored directly in
	 * vmTotUsedMemForProcessHash under the guest's descriptor.
	 */
	private ArrayList getMemInfo(ArrayList ddOut, Hashtable parseParams, double totalMemory)
	{
		VmGuest vmg = (VmGuest)parseParams.get("vmg");
		ArrayList processList = new ArrayList();
		if (vmg == null)
		{
			return null;
		}
		String vmName = vmg.getVmName();
		if ((ddOut == null) || (ddOut.size() == 0))
		{
			return null;
		}

		VmgSystemTest_DDHelper vmgSystemTest_DDHelper = new VmgSystemTest_DDHelper();
		ArrayList processLines = vmgSystemTest_DDHelper.getProcessValues(ddOut);

		if (processLines == null) {
			return null;
		}
		Hashtable pidFullPathHash = null;
		if ((this.vmPidToProcessPathHash != null) && 
				(this.vmPidToProcessPathHash.containsKey(vmName))) {
			pidFullPathHash = (Hashtable)this.vmPidToProcessPathHash.get(vmName);
		}

		double mem = 0.0D;
		String process = "";
		String desc = "";

		double procuss = 0.0D;
		double lastMem = -5.0D;
		Hashtable grpProcessWithMemHash = new Hashtable();
		int processLinesSize = processLines.size();
		for (int j = 0; j < processLinesSize; j++) {
			String output = (String)processLines.get(j);
			if ((output == null) || (output.length() <= 0))
				continue;
			// Each line needs at least four "|" fields: process name, a skipped field, memory,
			// then PID. Names beginning "_total" are dropped so that aggregate rows are not
			// counted as processes.
			StringTokenizer st = new StringTokenizer(output, "|");
			if (st.countTokens() < 4)
			{
				continue;
			}
			String temp = st.nextToken();
			if (temp == null) {
				continue;
			}
			process = temp;
			process = process.toLowerCase();
			if (process.startsWith("_total"))
			{
				continue;
			}

			// the second field is skipped; memory is the third, the PID the fourth
			if (st.nextToken() == null) {
				continue;
			}
			String memory = st.nextToken();
			if (memory == null) {
				continue;
			}
			
			mem = new Double(memory);
			// A negative memory value still produces a percentage entry, but the group entry
			// reuses the last non-negative value seen, or -5.0 if none has been seen yet.
			if (mem >= 0.0D) {
				lastMem = mem;
			}
			
			// For example, memory 512 with totalMemory 2048 gives 512/2048*100 = 25.0.
			procuss = mem / totalMemory * 100.0D;
			String pidValue = st.nextToken();

			Long pid = null;
			try {
				pid = new Long(pidValue);
			} catch (Exception e) {
				System.err.println("Error in VmgOsMemoryTest_DD $$$$$$$ " + output + " " + e.toString());
				System.err.println("Process is " + process);
				System.err.println("Mem " + procuss);
				System.err.println("PID is " + pidValue);
				continue;
			}

			// The full path comes from the table built by getProcessFullPathToPidHash, falling
			// back to the lowercased process name.
			String fullPath = getProcessFullPath(pidValue, pidFullPathHash);
			if ((fullPath == null) || (fullPath.trim().length() <= 0)) {
				fullPath = process.toLowerCase();
			}

			// When the main agent's description option is on, the shown process name is replaced
			// by a description looked up by the lowercased name. Grouping still uses the path key.
			if (EgMainAgent.isShowProcessDesc) {
				desc = (String)EgMainAgent.processNameDescHash.get(process.toLowerCase());
				if ((desc != null) && (desc.trim().length() > 0)) {
					process = desc;
				}
			}
			String key = fullPath;
			// A quoted path keeps only the text between the first quote and the last one. For
			// example, "\"C:\Program Files\app.exe\" -k" becomes C:\Program Files\app.exe.
			if (key.startsWith("\"")) {
				String trimmedPath = fullPath.trim();
				key = trimmedPath.substring(1, trimmedPath.lastIndexOf("\""));
			}

			if (!this.is_group_process_with_args)
			{
				// Without argument grouping, everything after the first ".exe" is dropped. For
				// example, "c:\app.exe -k" becomes "c:\app.exe".
				int index = key.indexOf(".exe");
				if (index > 0) key = key.substring(0, index) + ".exe";
			}
			if ((key != null) && (key.trim().length() > 0)) {
				key = key.trim();
			}

			// The grouping key is taken before the size trimming below, so two processes that
			// differ only past the trim length still form separate groups.
			String hashKey = key.toLowerCase();

			if (EgMainAgent.trimProcessToSize > 0)
			{
				if (process.length() > EgMainAgent.trimProcessToSize) {
					process = process.substring(0, EgMainAgent.trimProcessToSize);
				}
				if (fullPath.length() > EgMainAgent.trimProcessToSize) {
					fullPath = fullPath.substring(0, EgMainAgent.trimProcessToSize);
				}
				if (key.length() > EgMainAgent.trimProcessToSize) {
					key = key.substring(0, EgMainAgent.trimProcessToSize);
				}

			}

			ArrayList l = new ArrayList();
			l.add(pid);
			l.add(process);
			l.add(new Double(procuss));
			l.add(fullPath);
			processList.add(l);

			l = new ArrayList();
			l.add(process);
			l.add(new Double(lastMem));
			l.add(key);

			ArrayList list = (ArrayList)grpProcessWithMemHash.get(hashKey);
			if (list == null) {
				list = new ArrayList();
			}
			list.add(l);
			grpProcessWithMemHash.put(hashKey, list);
		}

		ArrayList memDDList = getProcessTotUsedMemoryList(grpProcessWithMemHash, totalMemory);
		if ((memDDList != null) && (memDDList.size() > 0)) {
			String ddHashKey = getDescriptorToReport(vmg);
			this.vmTotUsedMemForProcessHash.put(ddHashKey, memDDList);
		}

		return topTenMemProcesses(processList);
	}

	/**
	 * Works like topTenLinuxMem but carries the full path through the same swaps. It formats up to
	 * ten positive entries as "pid;percent;process;fullPath".
	 */
	private ArrayList topTenMemProcesses(ArrayList memDetail)
	{
		double mem = 0.0D;
		if ((memDetail == null) || (memDetail.size() == 0)) {
			return null;
		}
		ArrayList topTenProcessList = new ArrayList();
		int memDetailSize = memDetail.size();
		double[] memPerc = new double[memDetailSize];

		String[] process = new String[memDetailSize];

		long[] pid = new long[memDetailSize];
		String[] procesDesc = new String[memDetailSize];

		String desc = "";
		String fullPath = "";
		String otherProcess = "";

		long otherPid = 0L;
		for (int i = 0; i < memDetailSize; i++) {
			ArrayList l = (ArrayList)memDetail.get(i);
			pid[i] = ((Long)l.get(0)).longValue();
			process[i] = ((String)l.get(1));
			memPerc[i] = ((Double)l.get(2)).doubleValue();
			procesDesc[i] = ((String)l.get(3));
		}

		for (int i = 0; i < memDetailSize; i++) {
			for (int j = 0; j < i; j++) {
				if (memPerc[i] <= memPerc[j])
				{
					continue;
				}
				double tempMem = memPerc[i];
				memPerc[i] = memPerc[j];
				memPerc[j] = tempMem;

				String tempProcess = process[i];
				process[i] = process[j];
				process[j] = tempProcess;

				long tempPid = pid[i];
				pid[i] = pid[j];
				pid[j] = tempPid;

				String tempProcessDesc = procesDesc[i];
				procesDesc[i] = procesDesc[j];
				procesDesc[j] = tempProcessDesc;
			}
		}

		desc = "";
		for (int i = 0; (i < memPerc.length) && (i < 10); i++) {
			if (memPerc[i] <= 0.0D) {
				continue;
			}

			topTenProcessList.add(pid[i] + ";" + round(memPerc[i], 2) + 
					";" + process[i] + ";" + procesDesc[i]);
		}
		return topTenProcessList;
	}

	/**
	 * Publishes a copy of geoInfoHash under this test's reporting name, together with the current
	 * time, into the static tables of VmgGeoTestBase. It then starts a fresh table, so the
	 * published copy is not changed by later runs.
	 */
	public void finishWork() {
		Hashtable copyGeoInfoHash = new Hashtable();
		if (this.geoInfoHash != null) {
			copyGeoInfoHash = (Hashtable)this.geoInfoHash.clone();
		}
		VmgGeoTestBase.memMeasuresHash.put(this.reportingName, copyGeoInfoHash);

		VmgGeoTestBase.memMeasuresLastUpdateTimeHash.put(this.reportingName, 
				new Long(System.currentTimeMillis()));

		this.geoInfoHash = new Hashtable();
	}

	/**
	 * Returns the trimmed path stored for the PID, or an empty string when the table is null or
	 * has no entry for it.
	 */
	public String getProcessFullPath(String pid, Hashtable processPathHash) {
		String processPath = "";
		try {
			if ((processPathHash == null) || (!processPathHash.containsKey(pid)))
			{
				return processPath; }
			String tmpPath = (String)processPathHash.get(pid);
			if ((tmpPath == null) || (tmpPath.trim().length() < 0)) {
				return processPath;
			}

			processPath = tmpPath.trim();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return processPath;
	}

	/**
	 * Turns each group into one line "group~*~count~*~sum~*~percent~*~firstCommand" and sorts the
	 * lines by sum, largest first. Negative memory values are left out of the sum but counted in
	 * the count. For example, values 300.0 and 200.0 with totalMemory 1000 give sum 500.0 and
	 * percent 50.0. The percentage is capped at 100, and a total memory of 0 or less leaves it at
	 * 0.
	 */
	private ArrayList getProcessTotUsedMemoryList(Hashtable grpWithMemHash, double totalMemory)
	{
		ArrayList memInfoListLocal = new ArrayList();
		try
		{
			Enumeration oldGeoKeys = grpWithMemHash.keys();
			String key = null;
			while (oldGeoKeys.hasMoreElements()) {
				key = (String)oldGeoKeys.nextElement();
				ArrayList list = (ArrayList)grpWithMemHash.get(key);
				if ((list == null) || (list.size() == 0)) {
					continue;
				}
				double totalMemByGroup = 0.0D;
				double totalPer = 0.0D;
				String groupName = "";
				String commandWithArg = "";
				ArrayList commandWithArgList = new ArrayList();
				int listSize = list.size();
				for (int i = 0; i < listSize; i++) {
					ArrayList l = (ArrayList)list.get(i);
					if ((l == null) || (l.size() < 3)) {
						continue;
					}
					// The group name comes from the last entry read, whichever it is. The command
					// shown is the first entry with non-negative memory, or "-" when there is
					// none.
					groupName = (String)l.get(0);

					double mem = ((Double)l.get(1)).doubleValue();
					String cmdWithArg = (String)l.get(2);

					if (mem < 0.0D) continue;
					totalMemByGroup += mem;
					commandWithArgList.add(cmdWithArg);
				}

				if (totalMemory > 0.0D)
					totalPer = totalMemByGroup / totalMemory * 100.0D;
				if (totalPer > 100.0D) {
					totalPer = 100.0D;
				}

				if ((commandWithArgList != null) && (commandWithArgList.size() > 0)) {
					commandWithArg = (String)commandWithArgList.get(0);
				}

				String outputProcess = "-";
				if ((commandWithArg != null) && (commandWithArg.trim().length() != 0)) {
					outputProcess = commandWithArg.trim();
				}

				if ((groupName == null) || (groupName.trim().length() == 0))
					groupName = "-";
				else
					groupName = groupName.trim();
				String htmlReportLine = null;

				htmlReportLine = groupName + "~*~" + listSize + "~*~" + totalMemByGroup + "~*~" + totalPer + "~*~" + outputProcess;

				memInfoListLocal.add(htmlReportLine);
			}

			if ((memInfoListLocal != null) && (memInfoListLocal.size() > 0))
				memInfoListLocal = sort(memInfoListLocal);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return memInfoListLocal;
	}

	/**
	 * Returns a new list with the "~*~" lines ordered by their third field (the sum), largest
	 * first, using the same exchange sort as topTenLinuxMem. A pair in which either third field
	 * fails to parse is left unswapped. For example, a line with 50.0 is moved after a line with
	 * 200.0.
	 */
	public ArrayList sort(ArrayList oldList)
	{
		String[] values1 = new String[oldList.size()];
		for (int i = 0; i < values1.length; i++) {
			values1[i] = ((String)oldList.get(i));
		}

		String[] values = new String[values1.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = values1[i];
		}
		String value1 = "";
		String groupHtmlTotal1 = "";
		String valueHtml1 = "";
		double valueHtml1Tot = 0.0D;
		double valuePercent = 0.0D;
		String commandWithArg = "";
		ArrayList ll = null;
		for (int i = 0; i < values.length; i++) {
			for (int j = 0; j < i; j++) {
				value1 = values[i];

				String value2 = values[j];
				ll = myTokenizer(value1, "~*~");

				String groupName = (String)ll.get(0);
				String subOperation = (String)ll.get(1); String scaleType = (String)ll.get(2);
				try {
					valueHtml1Tot = Double.parseDouble(scaleType);
				}
				catch (Exception e)
				{
					continue;
				}

				ll = myTokenizer(value2, "~*~");
				String groupName1 = (String)ll.get(0);
				String openPortCount2 = (String)ll.get(1); String groupHtmlTotal2 = (String)ll.get(2);

				double valueHtml2Tot = 0.0D;
				try {
					valueHtml2Tot = Double.parseDouble(groupHtmlTotal2);
				}
				catch (Exception e) {
					continue;
				}
				if (valueHtml1Tot <= valueHtml2Tot)
					continue;
				String temp = values[i];
				values[i] = values[j];
				values[j] = temp;
			}
		}

		ArrayList al = new ArrayList();
		for (int i = 0; i < values.length; i++) {
			al.add(values[i]);
		}
		return al;
	}

	/**
	 * Builds the test from the command-line arguments and runs the inherited computeMeasures with
	 * an empty table.
	 */
	public static void main(String[] args) {
		Hashtable a = new Hashtable();
		new VmgOSMemoryTest(args).computeMeasures(a);
	}
}
