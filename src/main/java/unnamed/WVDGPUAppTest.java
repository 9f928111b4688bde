/*
 * Computes per-application GPU usage on a multi-user host, counting only processes in "rdp-"
 * sessions that have a known user, and reports one set of summed measures per
 * "hostname:application" object. It also stores per-process detail rows for each object in ddHash.
 * computeMeasures picks one of two paths. The vendor path runs GpuPerProcessV1.exe and parses its
 * per-process lines. The general path first fills the adapter tables (getGPUAdapters), then reads
 * perfmon memory and engine data (getPerfmonData calls getProcessesInfo, gpuAdapterDD and
 * getGpuUtil), then maps pids to sessions (setProcesses). Each step reads the hashtables the step
 * before it filled, so that order must be kept.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WVDGPUAppTest extends GenericTest {

	/**
	 * Maps each "hostname:application" object name to its list of per-process detail rows. Both
	 * show methods fill it, and showNvidiaData replaces it at the start of each run.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Session id string to user name, rebuilt by setClientNameWithUserName on every run; when it
	 * is empty, both show methods return without measures.
	 */
	private Hashtable sessionIdWithUserHash = new Hashtable();
	private boolean isReportByDomainName = false;
	/**
	 * Starts true and is set false once the vendor tool reports a library initialize failure;
	 * nothing sets it back, so every later showNvidiaData call on this object returns at once.
	 */
	private boolean isNvidiaRunning = true;
	private String nvidiaHome = "";
	private EgJNIUtil egPerfUtil = null;
	private EgJNIUtil egPerfUtil1 = null;

	/**
	 * Per-adapter instance names from the perfmon helper; only checked for presence before the
	 * per-process data is read.
	 */
	private String[] instances = null;
	/**
	 * Per-process instance names, paired by position with the rows of the second value matrix and
	 * parsed in gpuAdapterDD.
	 */
	private String[] instances1 = null;

	private static String object = "GPU Adapter Memory";
	private static String object1 = "GPU Process Memory";
	private static String[] counters = new String[] { "Dedicated Usage", "Shared Usage", "Total Committed" };
	/**
	 * False only when GPU_vendor names a vendor other than "none" or "nvidia"; together with
	 * isGpuAdapterFound it chooses the path in computeMeasures.
	 */
	public boolean isShowNvidiaData = true;
	/**
	 * Starts true and is set false when GPUAdapter.exe lists no usable adapter; nothing sets it
	 * back, so from then on computeMeasures always takes the vendor path.
	 */
	private boolean isGpuAdapterFound = true;

	/**
	 * Pid string to session id string, kept only for processes in "rdp-" or "-" sessions that also
	 * have an entry in gpuUtilHash.
	 */
	private Hashtable processIdWithSessionIdHash = new Hashtable();

	/**
	 * Device id, the second field of a GPUAdapter.exe line, to adapter name. gpuAdapterDD and
	 * getGpuUtil look it up with keys built as "decimal_decimal", so a lookup only matches when
	 * the tool writes the id in that form.
	 */
	private Hashtable uniqueGPUAdapters = new Hashtable();

	/**
	 * Device id to [dedicated, shared, committed, total] in MB. Only the first entry for an id is
	 * stored, and the map is not cleared here, so those first values stay for the object's life.
	 */
	private Hashtable totalGPUMemory = new Hashtable();

	/**
	 * Pid string to [3D, encode, decode, copy, video processing, adapter name]. getGpuUtil fills
	 * it and getPerfmonData replaces it before each read.
	 */
	private Hashtable gpuUtilHash = new Hashtable();
	/**
	 * Pid string to [pid Long, dedicated MB, shared MB, committed MB, adapter total MB, adapter
	 * name], filled by gpuAdapterDD.
	 */
	public Hashtable gpuDDHashtable = new Hashtable();

	/**
	 * Pid string to [lowercased perf process name, display name]. getProcessesInfo adds to it
	 * without clearing, so entries collect across runs until freeTest replaces the map.
	 */
	public Hashtable pidProcessHash = new Hashtable();

	/**
	 * Pid string to "adapter name:id"; when a pid appears on several adapters, the last line read
	 * wins.
	 */
	public Hashtable adapterHash = new Hashtable();
	/**
	 * Each of these five maps holds, per pid, the summed utilization of one engine type and is
	 * rebuilt by getGpuUtil.
	 */
	public Hashtable d3DDHash = new Hashtable();
	public Hashtable videoEncodeDDHash = new Hashtable();
	public Hashtable videoDecodeDDHash = new Hashtable();
	public Hashtable copyDDHash = new Hashtable();
	public Hashtable vidproDDHash = new Hashtable();

	private EgUtilities egUtil = null;
	private String hostname = "";

	public WVDGPUAppTest(String[] paramList) {
		super(paramList);

		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;

		// Only "yes" or "true", in any case, turns on the domain prefix; a missing or other value
		// leaves it off.
		String drillstr = getValueForParam("Report_by_domain_name");
		if (drillstr != null && (drillstr.equalsIgnoreCase("yes") || drillstr.equalsIgnoreCase("true")))
			isReportByDomainName = true;
		else
			isReportByDomainName = false;

		// A blank or missing value keeps nvidiaHome empty.
		String nvidiaHomeStr = getValueForParam("Nvidia_home");
		if (nvidiaHomeStr != null && nvidiaHomeStr.trim().length() > 0) {
			nvidiaHome = nvidiaHomeStr;
		}

		// A missing value, "none" or "nvidia" keeps the vendor path; any other value, such as
		// "amd", selects the general path.
		String gpuvendor = getValueForParam("GPU_vendor");
		if (gpuvendor != null && !gpuvendor.equalsIgnoreCase("none") && !gpuvendor.equalsIgnoreCase("nvidia")) {
			isShowNvidiaData = false;
		} else {
			isShowNvidiaData = true;
		}
	}

	/**
	 * Frees the test.
	 */
	public void freeTest() {
		// Replaces only the per-run result maps; the adapter tables, the session maps and both
		// flags are left as they are.
		ddHash = new Hashtable();

		gpuDDHashtable = new Hashtable();

		pidProcessHash = new Hashtable();

		d3DDHash = new Hashtable();
		videoEncodeDDHash = new Hashtable();
		videoDecodeDDHash = new Hashtable();
		copyDDHash = new Hashtable();
		vidproDDHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable htSharedInfo) {

		// Agentless monitoring produces no measures from this test.
		if (meAgentless) {
			return;
		}

		// Read on every run because it is the prefix of every object name.
		hostname = EgInstallInfo.getHostNameFromCommand();

		System.out.println("[" + entity + "] isShowNvidiaData " + isShowNvidiaData + " isGpuAdapterFound " + isGpuAdapterFound);
		// The general path runs only when another vendor is configured and adapters have not yet
		// been found missing; every other case, including a general path that found no adapters
		// earlier, uses the vendor path.
		if (!isShowNvidiaData && isGpuAdapterFound) {
			showGeneralGPUData();
		} else {
			showNvidiaData();
		}
	}

	public void showNvidiaData() {

		if (!isNvidiaRunning) {
			System.out.println("[WVDGPUAppTest] NVIDIA is not installed [OR] Failed During Library Initialize. So return!");
			return;
		}

		NvidiaDllHelper helper = new NvidiaDllHelper(EgInstallInfo.getInstallDir(), nvidiaHome);
		helper.execute();

		// Rebuilt on every run so that applications no longer seen drop out of the detail data.
		ddHash = new Hashtable();
		ArrayList outList = new ArrayList();

		try {

			// Users must be loaded before parsing because rows whose session has no user are
			// skipped later.
			setClientNameWithUserName();

			if (sessionIdWithUserHash == null || sessionIdWithUserHash.size() == 0) {
				System.out.println("[WVDGPUAppTest] No active user found. So return!");
				return;
			}

			String cmd = EgInstallInfo.getInstallDir() + "/lib/GpuPerProcessV1.exe wide";
			CtxXcXAGPUs obj = new CtxXcXAGPUs(cmd);
			obj.execute();
			outList = obj.getLines();

			if (outList == null || outList.size() == 0) {
				System.out.println("[WVDGPUAppTest] outList is NULL or size is ZERO. So return!");
				return;
			}

			String deviceName = "";
			String pciBusId = "";

			// application details
			String line = "";
			int index = 0;
			String str = "";
			String key = "";
			String value = "";
			ArrayList tokens = null;
			String pid = "";
			String sessionId = "";
			String exeName = "";
			String exeNameKey = "";
			Object tmp = null;
			Object tmp2 = null;
			Hashtable procNameWithPid = new Hashtable();
			Hashtable procDetailHash = new Hashtable();
			ArrayList pidList = null;

			int totalCount = outList.size();

			for (int i = 0; i < outList.size(); i++) {
				line = (String) outList.get(i);

				if (line == null || line.trim().length() == 0) {
					continue;
				}

				line = line.trim();

				// The flag changes but this run keeps parsing; the early return at the top takes
				// effect on the next call.
				if (line.indexOf("Failed During Library Initialize :") >= 0) {
					isNvidiaRunning = false;
				}

				key = "";
				value = "";
				// Position of the first colon, reused by the device name and bus id checks just
				// below.
				index = line.indexOf(":");

				// Device name and bus id are the text after the first colon; later lines overwrite
				// earlier ones, so with several devices only the last pair reaches objectKey.
				if (line.indexOf("Device Name") >= 0) {
					if (index > 0) {
						deviceName = line.substring(index + 1).trim();
					}
					continue;
				}

				if (line.indexOf("PCI Bus ID") >= 0) {
					if (index > 0) {
						pciBusId = line.substring(index + 1).trim();
					}
					continue;
				}

				// The text after "=" splits on "#~#" into pid, session id, exe path, memory
				// percent, memory MB, 3D, encode and decode utilization; lines with fewer than
				// eight fields are skipped.
				if (line.indexOf("Process Details=") >= 0) {
					index = line.indexOf("=");
					if (index < 0) {
						continue;
					}

					str = line.substring(index + 1);

					if (str == null || str.trim().length() == 0) {
						continue;
					}

					str = str.trim();

					tokens = myTokenizer(str, "#~#");

					if (tokens == null || tokens.size() < 8) {
						continue;
					}

					pid = (String) tokens.get(0);
					if (pid == null || pid.trim().length() == 0) {
						continue;
					}
					pid = pid.trim();

					sessionId = (String) tokens.get(1);
					if (sessionId == null || sessionId.trim().length() == 0) {
						continue;
					}
					sessionId = sessionId.trim();

					exeName = (String) tokens.get(2);

					if (exeName == null || exeName.trim().length() == 0) {
						continue;
					}

					// The grouping key is the lowercased file name after the last backslash, so
					// "C:\Apps\Tool.EXE" becomes "tool.exe" and every pid of that program falls
					// under one key.
					exeNameKey = exeName.trim().toLowerCase();

					index = exeNameKey.lastIndexOf("\\");
					if (index > 0) {
						exeNameKey = exeNameKey.substring(index + 1);
					}

					pidList = (ArrayList) procNameWithPid.get(exeNameKey);

					if (pidList == null) {
						pidList = new ArrayList();
					}

					pidList.add(pid);

					procNameWithPid.put(exeNameKey, pidList);

					// Full token list kept per pid so the second pass can read the numbers after
					// grouping.
					procDetailHash.put(pid, tokens);
				}
			}

			if (procNameWithPid == null || procNameWithPid.size() == 0) {
				return;
			}

			// Stays empty unless both a device name and a bus id were seen; it goes into every
			// detail row.
			String objectKey = "";
			if (deviceName.trim().length() > 0 && pciBusId.trim().length() > 0) {
				objectKey = deviceName + ":" + pciBusId;
			}

			Enumeration keysEnum = procNameWithPid.keys();

			while (keysEnum.hasMoreElements()) {

				exeNameKey = (String) keysEnum.nextElement();
				pidList = (ArrayList) procNameWithPid.get(exeNameKey);
				if (pidList == null || pidList.size() == 0) {
					continue;
				}

				double gpuCount = 0;
				double totalGPUEngine3dUtil = 0;
				double totalGPUVideoEnUtil = 0;
				double totalGPUDecodeUtil = 0;
				double totalPercentMemoryUsed = 0;
				double totalMemoryUsedInMB = 0;
				// getDoubleValue returns -5 for a blank or unreadable value; here the same value
				// fills the three engine fields this tool does not give.
				double unknown = -5;

				long pid1 = -1L;
				long sessionId1 = -1L;
				String users = "";

				ArrayList objectMsgValues = new ArrayList();

				int size = pidList.size();

				for (int i = 0; i < size; i++) {
					pid = (String) pidList.get(i);

					tokens = (ArrayList) procDetailHash.get(pid);
					if (tokens == null || tokens.size() < 8) {
						continue;
					}

					// An unreadable pid becomes -5 and fails the pid1 >= 0 check below, so its row
					// is dropped.
					pid1 = (long) getDoubleValue((String) tokens.get(0));

					sessionId = (String) tokens.get(1);
					users = (String) sessionIdWithUserHash.get(sessionId);
					// Processes whose session is not an "rdp-" session with a user are left out of
					// both the totals and the count.
					if (users == null || users.trim().length() == 0) {
						continue;
					}

					sessionId1 = (long) getDoubleValue(sessionId);

					exeName = (String) tokens.get(2);

					double memoryUsedPercent = getDoubleValue((String) tokens.get(3));
					double memoryUsedInMB = getDoubleValue((String) tokens.get(4));
					double gpuEngine3dUtilPerf = getDoubleValue((String) tokens.get(5));
					double gpuEncodeUtilPerf = getDoubleValue((String) tokens.get(6));
					double gpuDecodeUtilPerf = getDoubleValue((String) tokens.get(7));

					// Negative values, including the -5 from unreadable fields, are set to 0 so
					// they cannot lower the totals; an unreadable memory field counts as 0.
					if (pid1 >= 0) {

						if (memoryUsedPercent < 0) {
							memoryUsedPercent = 0;
						}
						if (memoryUsedInMB < 0) {
							memoryUsedInMB = 0;
						}
						if (gpuEngine3dUtilPerf < 0) {
							gpuEngine3dUtilPerf = 0;
						}
						if (gpuEncodeUtilPerf < 0) {
							gpuEncodeUtilPerf = 0;
						}
						if (gpuDecodeUtilPerf < 0) {
							gpuDecodeUtilPerf = 0;
						}

						totalGPUEngine3dUtil = totalGPUEngine3dUtil + gpuEngine3dUtilPerf;
						totalGPUVideoEnUtil = totalGPUVideoEnUtil + gpuEncodeUtilPerf;
						totalGPUDecodeUtil = totalGPUDecodeUtil + gpuDecodeUtilPerf;
						totalPercentMemoryUsed = totalPercentMemoryUsed + memoryUsedPercent;
						totalMemoryUsedInMB = totalMemoryUsedInMB + memoryUsedInMB;

						gpuCount = gpuCount + 1;

						ArrayList msgArray = new ArrayList();
						msgArray.add(new Long(pid1));
						// Built from the session id string, so a non-numeric id throws here and
						// the outer catch ends the whole run.
						msgArray.add(new Long(sessionId));
						msgArray.add(users);
						msgArray.add(new Double(gpuEngine3dUtilPerf));// index = 3
						msgArray.add(new Double(gpuEncodeUtilPerf));// index = 4
						msgArray.add(new Double(gpuDecodeUtilPerf));// index = 5
						msgArray.add(new Double(unknown));// index = 6
						msgArray.add(new Double(unknown));// index = 7
						msgArray.add(new Double(unknown));// index = 8
						msgArray.add(new Double(memoryUsedPercent));// index = 9
						msgArray.add(new Double(memoryUsedInMB));// index = 10
						msgArray.add(exeName);
						msgArray.add(objectKey);
						objectMsgValues.add(msgArray);
					}
				}

				// An application with no usable rows gets neither measures nor a ddHash entry.
				if (gpuCount <= 0) {
					continue;
				}

				// With process descriptions on, the extension is removed and the name is replaced
				// by a known description, e.g. "tool.exe" becomes "tool" and then its description
				// if one exists.
				if (EgMainAgent.isShowProcessDesc) {
					index = exeNameKey.lastIndexOf(".");
					if (index > 0) {
						exeNameKey = exeNameKey.substring(0, index);
					}

					String procDesc = (String) EgMainAgent.processNameDescHash.get(exeNameKey.toLowerCase());
					if (procDesc != null && procDesc.trim().length() > 0) {
						exeNameKey = procDesc;
					}
				}

				String objectName = hostname + ":" + exeNameKey;

				ddHash.put(objectName, objectMsgValues);

				// Totals are plain sums over the application's processes, so memory percent is
				// summed too: 10 and 15 give 25.
				ArrayList measurements = new ArrayList();
				measurements.add(new Double(gpuCount)); // Index 0
				measurements.add(new Double(totalGPUEngine3dUtil)); // index 1

				measurements.add(new Double(totalGPUVideoEnUtil)); // index 2
				measurements.add(new Double(totalGPUDecodeUtil));// index 3
				measurements.add(new Double(totalPercentMemoryUsed));// index 4
				measurements.add(new Double(totalMemoryUsedInMB));// index 5

				// Only when more than six measures are configured; this path has no values for
				// them, so -5 is sent.
				if (measureCount > 6) {
					measurements.add(new Double(unknown));// index 6
					measurements.add(new Double(unknown));// index 7
					measurements.add(new Double(unknown));// index 8
				}

				addNewMeasure(objectName, measurements);

			}

		} catch (Exception e) {
			logToErrorFile("ERROR", "WVDGPUAppTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

	private void showGeneralGPUData() {

		try {

			// Checked again because this method may be reached while the flag is already false.
			if (!isGpuAdapterFound) {
				return;
			}

			setClientNameWithUserName();

			if (sessionIdWithUserHash == null || sessionIdWithUserHash.size() == 0) {
				System.out.println("[" + entity + "] No active user found. So return!");
				return;
			}

			// Adapters must be read before perfmon data, because gpuAdapterDD and getGpuUtil look
			// up uniqueGPUAdapters and totalGPUMemory. setProcesses must come last, because it
			// keeps only pids found in gpuUtilHash. If getGPUAdapters clears the flag, this run
			// still continues.
			getGPUAdapters();

			getPerfmonData();

			setProcesses();

			// application details
			String gpuAdapterName = "";
			String procName = "";
			String pid = "";
			String sessionId = "";
			Object tmp = null;
			ArrayList gpuObjDetails = null;
			Hashtable procNameWithPid = new Hashtable();

			ArrayList pidList = null;

			// getProcessesInfo fills this only when perfmon returned per-process instances.
			if (pidProcessHash == null || pidProcessHash.size() == 0) {
				return;
			}

			Enumeration keysEnum = pidProcessHash.keys();

			// Groups pids under the lowercased perf process name at index 0, so several instances
			// of one program become one object.
			while (keysEnum.hasMoreElements()) {

				pid = (String) keysEnum.nextElement();
				if (pid == null || pid.trim().length() == 0) {
					continue;
				}

				gpuObjDetails = (ArrayList) pidProcessHash.get(pid);
				if (gpuObjDetails == null || gpuObjDetails.size() < 2) {
					continue;
				}

				procName = (String) gpuObjDetails.get(0);

				if (procName == null || procName.trim().length() == 0) {
					continue;
				}

				pidList = (ArrayList) procNameWithPid.get(procName);

				if (pidList == null) {
					pidList = new ArrayList();
				}

				pidList.add(pid);

				procNameWithPid.put(procName, pidList);

			}

			keysEnum = procNameWithPid.keys();

			while (keysEnum.hasMoreElements()) {

				procName = (String) keysEnum.nextElement();

				pidList = (ArrayList) procNameWithPid.get(procName);
				if (pidList == null || pidList.size() == 0) {
					continue;
				}

				double gpuCount = 0;
				double totalGPUEngine3dUtil = 0;
				double totalGPUVideoEnUtil = 0;
				double totalGPUDecodeUtil = 0;
				double totalGPUUtil = 0;
				double totalGPUCopyUtil = 0;
				double totalGPUVideoProUtil = 0;
				double totalPercentMemoryUsed = 0;
				double totalMemoryUsedInMB = 0;

				// per process values keep the last known value while no new data is found
				double gpuEngine3dUtilPerf = 0;
				double gpuEncodeUtilPerf = 0;
				double gpuDecodeUtilPerf = 0;
				double gpuUtilPerf = 0;
				double gpuCopyUtilPerf = 0;
				double gpuVideoProUtilPerf = 0;
				double memoryUsedPercent = 0;
				double memoryUsedInMB = 0;

				long pid1 = -1L;
				long sessionId1 = -1L;
				String users = "";
				String procDesc = "";

				ArrayList objectMsgValues = new ArrayList();

				int size = pidList.size();

				for (int i = 0; i < size; i++) {
					pid = (String) pidList.get(i);

					// Index 1 is the display name, which goes into each detail row.
					gpuObjDetails = (ArrayList) pidProcessHash.get(pid);

					if (gpuObjDetails == null || gpuObjDetails.size() < 2) {
						continue;
					}

					pid1 = (long) getDoubleValue(pid);

					procDesc = (String) gpuObjDetails.get(1);

					// A pid has a session only if setProcesses kept it, which needs an "rdp-" or
					// "-" session and GPU engine data.
					sessionId = (String) processIdWithSessionIdHash.get(pid);
					if (sessionId == null || sessionId.trim().length() == 0) {
						continue;
					}

					sessionId1 = (long) getDoubleValue(sessionId);

					users = (String) sessionIdWithUserHash.get(sessionId);
					if (users == null || users.trim().length() == 0) {
						continue;
					}

					// Memory used is dedicated plus shared MB, as a percent of the adapter total:
					// 200 + 56 = 256 MB on a 4096 MB adapter gives 6.25.
					gpuObjDetails = (ArrayList) gpuDDHashtable.get(pid);
					if (gpuObjDetails != null && gpuObjDetails.size() >= 6) {
						double dedicatedMemory = (double) gpuObjDetails.get(1);
						double sharedMemory = (double) gpuObjDetails.get(2);
						double totalMemory = (double) gpuObjDetails.get(4);
						memoryUsedInMB = dedicatedMemory + sharedMemory;
						memoryUsedPercent = (memoryUsedInMB / totalMemory) * 100;
					}

					// Every entry getGpuUtil writes has six items, so this check passes for any
					// pid present; engines with no data carry -5, which the clamp below turns into
					// 0.
					gpuObjDetails = (ArrayList) gpuUtilHash.get(pid);
					if (gpuObjDetails != null && gpuObjDetails.size() >= 6) {
						gpuEngine3dUtilPerf = (double) gpuObjDetails.get(0);
						gpuEncodeUtilPerf = (double) gpuObjDetails.get(1);
						gpuDecodeUtilPerf = (double) gpuObjDetails.get(2);

						gpuUtilPerf = (double) gpuObjDetails.get(0);
						gpuCopyUtilPerf = (double) gpuObjDetails.get(3);
						gpuVideoProUtilPerf = (double) gpuObjDetails.get(4);

						gpuAdapterName = (String) gpuObjDetails.get(5);
					}

					// Both ids must be readable; -5 from an unreadable value fails this check.
					if (pid1 >= 0 && sessionId1 >= 0) {

						if (memoryUsedPercent < 0) {
							memoryUsedPercent = 0;
						}
						if (memoryUsedInMB < 0) {
							memoryUsedInMB = 0;
						}
						if (gpuEngine3dUtilPerf < 0) {
							gpuEngine3dUtilPerf = 0;
						}
						if (gpuEncodeUtilPerf < 0) {
							gpuEncodeUtilPerf = 0;
						}
						if (gpuDecodeUtilPerf < 0) {
							gpuDecodeUtilPerf = 0;
						}
						if (gpuUtilPerf < 0) {
							gpuUtilPerf = 0;
						}
						if (gpuCopyUtilPerf < 0) {
							gpuCopyUtilPerf = 0;
						}
						if (gpuVideoProUtilPerf < 0) {
							gpuVideoProUtilPerf = 0;
						}

						totalGPUEngine3dUtil = totalGPUEngine3dUtil + gpuEngine3dUtilPerf;
						totalGPUVideoEnUtil = totalGPUVideoEnUtil + gpuEncodeUtilPerf;
						totalGPUDecodeUtil = totalGPUDecodeUtil + gpuDecodeUtilPerf;
						totalGPUUtil = totalGPUUtil + gpuUtilPerf;
						totalGPUCopyUtil = totalGPUCopyUtil + gpuCopyUtilPerf;
						totalGPUVideoProUtil = totalGPUVideoProUtil + gpuVideoProUtilPerf;
						totalPercentMemoryUsed = totalPercentMemoryUsed + memoryUsedPercent;
						totalMemoryUsedInMB = totalMemoryUsedInMB + memoryUsedInMB;

						gpuCount = gpuCount + 1;

						ArrayList msgArray = new ArrayList();
						msgArray.add(new Long(pid1));
						msgArray.add(new Long(sessionId));
						msgArray.add(users);
						msgArray.add(new Double(gpuEngine3dUtilPerf));// index = 3
						msgArray.add(new Double(gpuEncodeUtilPerf));// index = 4
						msgArray.add(new Double(gpuDecodeUtilPerf));// index = 5
						msgArray.add(new Double(gpuUtilPerf));// index = 6
						msgArray.add(new Double(gpuCopyUtilPerf));// index = 7
						msgArray.add(new Double(gpuVideoProUtilPerf));// index = 8
						msgArray.add(new Double(memoryUsedPercent));// index = 9
						msgArray.add(new Double(memoryUsedInMB));// index = 10
						objectMsgValues.add(msgArray);
						// The row is already in objectMsgValues, and these two appends land on the
						// same list, so display name and adapter sit at indexes 11 and 12.
						msgArray.add(procDesc);
						msgArray.add(gpuAdapterName);
					}
				}

				if (gpuCount <= 0) {
					continue;
				}

				if (EgMainAgent.isShowProcessDesc) {
					int index = procName.lastIndexOf(".");
					if (index > 0) {
						procName = procName.substring(0, index);
					}

					String procDesc1 = (String) EgMainAgent.processNameDescHash.get(procName.toLowerCase());
					if (procDesc1 != null && procDesc1.trim().length() > 0) {
						procName = procDesc1;
					}
				}

				String objectName = hostname + ":" + procName;

				ddHash.put(objectName, objectMsgValues);

				ArrayList measurements = new ArrayList();
				measurements.add(new Double(gpuCount)); // Index 0
				measurements.add(new Double(totalGPUEngine3dUtil)); // index 1

				measurements.add(new Double(totalGPUVideoEnUtil)); // index 2
				measurements.add(new Double(totalGPUDecodeUtil));// index 3
				measurements.add(new Double(totalPercentMemoryUsed));// index 4
				measurements.add(new Double(totalMemoryUsedInMB));// index 5

				// On this path indexes 6 to 8 carry real sums instead of the -5 the vendor path
				// sends.
				if (measureCount > 6) {
					measurements.add(new Double(totalGPUUtil));// index 6
					measurements.add(new Double(totalGPUCopyUtil));// index 7
					measurements.add(new Double(totalGPUVideoProUtil));// index 8
				}

				addNewMeasure(objectName, measurements);
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "CtxXcXAGPUAppTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

	private void getGPUAdapters() {

		ArrayList tokens = new ArrayList();
		// Rebuilt on each run, unlike totalGPUMemory.
		uniqueGPUAdapters = new Hashtable();
		String cmd = EgInstallInfo.getInstallDir() + "/lib/GPUAdapter.exe";
		EgGPUAdapter obj = new EgGPUAdapter(cmd);
		obj.execute();
		ArrayList outList = obj.getLines();

		System.out.println("[" + entity + "] outList " + outList);

		// No output clears the adapter flag, and computeMeasures then uses the vendor path for the
		// rest of the object's life.
		if (outList == null || outList.size() == 0) {
			isGpuAdapterFound = false;
			return;
		}

		String line = null;
		StringTokenizer st = null;
		int count = 0;
		int totalCount = outList.size();
		int index = 0;
		String deviceId = "";
		String adapterName = "";
		String dedicatedMemory = "";
		String sharedMemory = "";
		String commitedMemory = "";

		double dedicatedMB = 0;
		double sharedMB = 0;
		double committedMB = 0;
		double totalMB = 0;

		String objectKey = "";
		ArrayList memValues = null;

		for (int i = 0; i < totalCount; i++) {
			line = (String) outList.get(i);

			if (line == null) {
				continue;
			}

			line = line.trim();

			if (line.length() == 0) {
				continue;
			}

			// Each line is "name;device id;dedicated;shared;committed", with memory in bytes.
			st = new StringTokenizer(line, ";");

			count = st.countTokens();

			if (count < 2) {
				continue;
			}

			adapterName = st.nextToken().trim();
			// The software render adapter is excluded, so it neither appears in lookups nor keeps
			// the flag set.
			if (adapterName.indexOf("Microsoft Basic Render Driver") > -1) {
				continue;
			}

			deviceId = st.nextToken().trim();

			// The first name seen for a device id is kept.
			if (!uniqueGPUAdapters.containsKey(deviceId)) {
				uniqueGPUAdapters.put(deviceId, adapterName);
			}

			// Lines with only a name and id register the adapter but add no memory record;
			// gpuAdapterDD later drops that adapter's processes.
			if (count < 5) {
				continue;
			}

			dedicatedMemory = st.nextToken().trim();
			sharedMemory = st.nextToken().trim();
			commitedMemory = st.nextToken().trim();

			// Bytes to MB, e.g. 4294967296 becomes 4096; blank or unreadable fields count as 0.
			dedicatedMB = getMBValue(dedicatedMemory);
			sharedMB = getMBValue(sharedMemory);
			committedMB = getMBValue(commitedMemory);

			// The adapter total is dedicated + shared + committed and is the denominator of the
			// per-process memory percent.
			totalMB = dedicatedMB + sharedMB + committedMB;

			memValues = new ArrayList();
			memValues.add(new Double(dedicatedMB));
			memValues.add(new Double(sharedMB));
			memValues.add(new Double(committedMB));
			memValues.add(new Double(totalMB));

			if (!totalGPUMemory.containsKey(deviceId)) {
				totalGPUMemory.put(deviceId, memValues);
			}
		}

		if (uniqueGPUAdapters == null || uniqueGPUAdapters.size() == 0) {
			isGpuAdapterFound = false;
		}
	}

	private void getPerfmonData() {

		// Cleared first, so if the method returns early, setProcesses finds no GPU pids and no
		// objects are reported.
		gpuUtilHash = new Hashtable();

		double[][] values = null;
		double[][] values1 = null;
		EgGPUAdapterPerfmon obj = new EgGPUAdapterPerfmon();
		obj.execute();
		instances = obj.getInstance1();
		// Without adapter instances, no per-process data is read on this run.
		if (instances == null || instances.length == 0) {
			System.out.println("[" + entity + "] instances are NULL OR size is ZERO!");
			return;
		}
		values = obj.getValue1();

		instances1 = obj.getInstance2();
		// The three calls keep this order: process names, then memory per pid, then engine use per
		// pid.
		if (instances1 != null && instances1.length > 0) {
			values1 = obj.getValue2();
			getProcessesInfo();
			gpuAdapterDD(values1, instances1);
			getGpuUtil();
		}

		// Checked only after the per-process maps are built, so those maps are already filled when
		// stopTest is called.
		if (values == null || values.length == 0) {
			System.out.println("[" + entity + "] values are NULL OR size is ZERO!");
			this.stopTest();
			return;
		}
	}

	public void gpuAdapterDD(double[][] values, String[] instances) {

		// Rebuilt on every call, so pids gone since the last run vanish.
		gpuDDHashtable = new Hashtable();

		if (values == null || values.length == 0) {
			return;
		}

		long pidValue = 0;
		String adapterName = "";
		double dedicated = 0;
		double shared = 0;
		double committed = 0;
		double total = 0;

		ArrayList objDetails = null;

		long lUnknown = 0L;

		int instLen = instances.length;

		for (int i = 0; i < instLen; i++) {
			adapterName = null;

			String instance = instances[i].trim();

			pidValue = 0;

			// Instance names look like "pid_<pid>_x_<id1>_<id2>_...": token 2 is the pid and
			// tokens 4 and 5 are the adapter ids. Names with six or fewer tokens are skipped.
			if (instance.startsWith("pid")) {
				StringTokenizer st = new StringTokenizer(instance, "_");
				if (st.countTokens() > 6) {
					st.nextToken();
					try {
						pidValue = Long.parseLong(st.nextToken());
					} catch (Exception ex) {
						// a non-numeric pid is reported as 0
					}
					st.nextToken();
					// Long.decode accepts a "0x" prefix, so "0x0" and "0x1F" give the key "0_31";
					// a token it cannot read throws, and the caller's catch ends the run.
					Long ipId1 = Long.decode(st.nextToken());
					Long ipId2 = Long.decode(st.nextToken());
					String str = ipId1.toString() + "_" + ipId2.toString();

					adapterName = (String) uniqueGPUAdapters.get(str);
					if (adapterName == null || adapterName.length() == 0) {
						continue;
					}

					adapterName = adapterName + ":" + str;

					// Row i of the matrix belongs to instance i; its columns hold dedicated,
					// shared and committed bytes.
					dedicated = values[i][0];
					shared = values[i][1];
					committed = values[i][2];

					// Only positive values are converted; zero stays 0 and a negative value stays
					// negative.
					if (dedicated > 0) {
						dedicated = getMBValue(dedicated);
					}

					if (shared > 0) {
						shared = getMBValue(shared);
					}

					if (committed > 0) {
						committed = getMBValue(committed);
					}

					// -1 marks a missing adapter memory record, and such instances are skipped.
					total = -1L;

					objDetails = (ArrayList) totalGPUMemory.get(str);
					if (objDetails != null && objDetails.size() >= 4) {
						total = (double) objDetails.get(3);
					}

					if (total < 0) {
						continue;
					}

					objDetails = new ArrayList();
					objDetails.add(new Long(pidValue));
					objDetails.add(new Double(dedicated));
					objDetails.add(new Double(shared));
					objDetails.add(new Double(committed));
					objDetails.add(new Double(total));
					objDetails.add(adapterName);

					// Keyed by pid string; a second instance for the same pid replaces the first.
					gpuDDHashtable.put(pidValue + "", objDetails);
				}
			}
		}
	}

	public void getProcessesInfo() {

		String procName = "";
		String procName1 = "";

		Hashtable table = new Hashtable();
		String os = System.getProperty("os.name");
		// Each output line is split on "|": field 0 is the process name and field 3 the pid; a
		// line with fewer than four fields throws, and the caller's catch ends the run.
		CpuUtil perfmon = new CpuUtil(true);
		perfmon.setOS(os);
		ArrayList outList = perfmon.execute(false, true);
		Hashtable procInfo = CpuUtil.getPidMap("localhost");
		if (procInfo == null) {
			procInfo = new Hashtable();
		}
		if (outList == null || outList.size() == 0) {
			return;
		}

		int size = outList.size();

		for (int i = 0; i < size; i++) {
			// Extract the process name and pid from the line
			String line = (String) outList.get(i);

			if (line == null || line.length() <= 0) {
				continue;
			}

			StringTokenizer st = new StringTokenizer(line, "|");
			int totTokens = st.countTokens();

			procName = st.nextToken();
			if (procName == null) {
				continue;
			}

			procName1 = procName.toLowerCase();

			// The "_total" and "idle" rows are not real processes.
			if (procName1.startsWith("_total") || procName1.startsWith("idle")) {
				continue;
			}
			st.nextToken();
			st.nextToken();

			String pid1 = st.nextToken();
			String name = "";

			name = procName1;

			// A non-numeric pid skips the line; a readable one may swap in the name from the pid
			// map.
			try {
				Long l = new Long(pid1);
				String procName2 = (String) procInfo.get("" + l);
				if (procName2 != null && procName2.length() > 0) {
					name = procName2;
				}
			} catch (Exception ex) {
				continue;
			}

			// Surrounding quotes are removed from the display name.
			if (name.startsWith("\"")) {
				name = name.substring(1);
			}
			if (name.endsWith("\"")) {
				name = name.substring(0, name.length() - 1);
			}

			ArrayList arr = new ArrayList();
			arr.add(procName1);
			arr.add(name);
			pidProcessHash.put(pid1, arr);
		}
	}

	private Hashtable getGpuUtil() {
		d3DDHash = new Hashtable();
		videoEncodeDDHash = new Hashtable();
		videoDecodeDDHash = new Hashtable();
		copyDDHash = new Hashtable();
		vidproDDHash = new Hashtable();

		ArrayList allInstances = new ArrayList();
		ArrayList allValues = new ArrayList();

		ArrayList outListArray = null;
		// Runs the engine script; the result must hold at least two entries, and only the first, a
		// list of output lines, is read.
		String gpuUtilConfiGGgCmd = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/GPUEngineTest.vbs";
		outListArray = EgUtilities.createInstance().getExecOutputLines(gpuUtilConfiGGgCmd);
		if (outListArray == null || outListArray.size() < 2) {
			return gpuUtilHash;
		}

		ArrayList outList = null;
		outList = (ArrayList) outListArray.get(0);
		if (outList == null || outList.size() == 0) {
			return gpuUtilHash;
		}

		String line = null;
		StringTokenizer st = null;

		int count = 0;
		int totalCount = outList.size();

		int index = 0;
		String key = "";
		String value = "";

		String ppid = "";
		String pname = "";
		String pid = "";

		double dedicated = 0;
		double shared = 0;
		double committed = 0;
		double total = 0;

		ArrayList objDetails = null;
		double aValue = -5;

		ArrayList processIdArray = new ArrayList();
		ArrayList adapterNameArray = new ArrayList();
		String adapterName = "";

		for (int i = 0; i < totalCount; i++) {
			line = (String) outList.get(i);

			if (line == null || line.trim().length() == 0) {
				continue;
			}

			line = line.trim();
			// Only "pid..." lines carry data, in the form "key;value" where value is a utilization
			// number.
			if (!line.startsWith("pid")) {
				continue;
			}

			st = new StringTokenizer(line, ";");

			count = st.countTokens();

			if (count < 2) {
				continue;
			}

			key = st.nextToken().trim();
			value = st.nextToken().trim();

			aValue = -5;

			try {
				if (value.length() > 0) {
					aValue = Double.parseDouble(value);
				}
			} catch (Exception ex) {
				aValue = -5;
			}

			// Blank, unreadable or negative values become -5 and are skipped.
			if (aValue < 0) {
				continue;
			}

			st = new StringTokenizer(key, "_");
			count = st.countTokens();
			// The key is split on "_" and needs eight tokens; token 2 is the pid and tokens 4 and
			// 5 are the adapter ids, decoded as in gpuAdapterDD.
			if (count < 8) {
				continue;
			}

			st.nextToken();
			pid = st.nextToken();
			st.nextToken();
			Long ipId1 = Long.decode(st.nextToken());
			Long ipId2 = Long.decode(st.nextToken());
			String str = ipId1.toString() + "_" + ipId2.toString();

			adapterName = (String) uniqueGPUAdapters.get(str);
			if (adapterName == null || adapterName.length() == 0) {
				continue;
			}

			adapterName = adapterName + ":" + str;

			if (!adapterNameArray.contains(adapterName)) {
				adapterNameArray.add(adapterName);
			}

			// Recorded before the numeric pid check, so adapterHash may also hold non-numeric
			// keys.
			adapterHash.put(pid, adapterName);

			// skip non-numeric pids
			try {
				long tempLong = Long.parseLong(pid);
			} catch (Exception ex) {
				continue;
			}

			processIdArray.add(pid);

			// The key's suffix names the engine, and values add up per pid: two 3D lines for one
			// pid with 12.5 and 30 give 42.5.
			if (key.endsWith("_3D")) {
				Double val = (Double) d3DDHash.get(pid);
				if (val == null) {
					val = new Double(0);
				}
				double tmpVal = val.doubleValue();
				tmpVal += aValue;
				d3DDHash.put(pid, new Double(tmpVal));
			} else if (key.endsWith("_VideoEncode")) {
				Double val = (Double) videoEncodeDDHash.get(pid);
				if (val == null) {
					val = new Double(0);
				}
				double tmpVal = val.doubleValue();
				tmpVal += aValue;
				videoEncodeDDHash.put(pid, new Double(tmpVal));
			} else if (key.endsWith("_VideoDecode")) {
				Double val = (Double) videoDecodeDDHash.get(pid);
				if (val == null) {
					val = new Double(0);
				}
				double tmpVal = val.doubleValue();
				tmpVal += aValue;
				videoDecodeDDHash.put(pid, new Double(tmpVal));
			} else if (key.endsWith("_Copy")) {
				Double val = (Double) copyDDHash.get(pid);
				if (val == null) {
					val = new Double(0);
				}
				double tmpVal = val.doubleValue();
				tmpVal += aValue;
				copyDDHash.put(pid, new Double(tmpVal));
			}

			else if (key.endsWith("_VideoProcessing")) {
				Double val = (Double) vidproDDHash.get(pid);
				if (val == null) {
					val = new Double(0);
				}
				double tmpVal = val.doubleValue();
				tmpVal += aValue;
				vidproDDHash.put(pid, new Double(tmpVal));
			}
		}

		// No line matched a known adapter, so gpuUtilHash gets no new entries.
		if (adapterNameArray == null || adapterNameArray.size() == 0) {
			return gpuUtilHash;
		}

		int processIdArrayLen = processIdArray.size();

		// processIdArray repeats a pid once per line read, so the same entry is rewritten with the
		// same values.
		for (int i = 0; i < processIdArrayLen; i++) {
			pid = (String) processIdArray.get(i);

			Double val;
			// -5 remains for any engine type with no line for this pid.
			double d3DUtil = -5;
			double videoEncodeUtil = -5;
			double videoDecodeUtil = -5;
			double copyUtil = -5;
			double videoprocessingUtil = -5;

			adapterName = (String) adapterHash.get(pid);

			val = (Double) d3DDHash.get(pid);
			if (val != null) {
				d3DUtil = val.doubleValue();
			}

			val = (Double) videoEncodeDDHash.get(pid);
			if (val != null) {
				videoEncodeUtil = val.doubleValue();
			}

			val = (Double) videoDecodeDDHash.get(pid);
			if (val != null) {
				videoDecodeUtil = val.doubleValue();
			}

			val = (Double) copyDDHash.get(pid);
			if (val != null) {
				copyUtil = val.doubleValue();
			}

			val = (Double) vidproDDHash.get(pid);
			if (val != null) {
				videoprocessingUtil = val.doubleValue();
			}

			// Sums above 100 are capped, so 60 + 55 on one engine is reported as 100.
			if (d3DUtil > 100) {
				d3DUtil = 100;
			}
			if (videoEncodeUtil > 100) {
				videoEncodeUtil = 100;
			}
			if (videoDecodeUtil > 100) {
				videoDecodeUtil = 100;
			}
			if (copyUtil > 100) {
				copyUtil = 100;
			}
			if (videoprocessingUtil > 100) {
				videoprocessingUtil = 100;
			}

			objDetails = new ArrayList();
			objDetails.add(new Double(d3DUtil));
			objDetails.add(new Double(videoEncodeUtil));
			objDetails.add(new Double(videoDecodeUtil));
			objDetails.add(new Double(copyUtil));
			objDetails.add(new Double(videoprocessingUtil));
			objDetails.add(adapterName);
			gpuUtilHash.put(pid, objDetails);
		}
		return gpuUtilHash;
	}

	private void setProcesses() {
		processIdWithSessionIdHash = new Hashtable();
		try {

			// Each row holds user, exe, session name, session id, pid and exe; rows with fewer
			// than six entries are skipped.
			ArrayList processList = EgQueryUtility.getQueryProcesses();

			if (processList == null || processList.size() == 0) {
				return;
			}

			int size = processList.size();

			ArrayList process = null;

			String userName = "";
			String sessionName = "";
			Integer sessionId = null;
			Integer pid = null;
			String exeName = "";
			String sessionIdString = "";
			String pidKey = "";

			Object value = null;

			for (int i = 0; i < size; i++) {

				process = (ArrayList) processList.get(i);

				if (process == null || process.size() < 6) {
					continue;
				}

				userName = (String) process.get(0);
				exeName = (String) process.get(1);
				sessionName = (String) process.get(2);
				sessionId = (Integer) process.get(3);
				pid = (Integer) process.get(4);
				exeName = (String) process.get(5);

				// Console sessions are excluded; only "rdp-" sessions and those named "-" pass.
				if (sessionName.equalsIgnoreCase("console")) {
					continue;
				}

				if (!sessionName.startsWith("rdp-") && !sessionName.equals("-")) {
					continue;
				}

				if (sessionId == null || pid == null) {
					continue;
				}

				pidKey = pid.intValue() + "";
				sessionIdString = sessionId.intValue() + "";

				// Only processes with GPU engine data get a session entry, which narrows what
				// showGeneralGPUData reports.
				process = (ArrayList) gpuUtilHash.get(pidKey);
				if (process == null || process.size() == 0) {
					continue;
				}

				processIdWithSessionIdHash.put(pidKey, sessionIdString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setClientNameWithUserName() {

		sessionIdWithUserHash = new Hashtable();

		try {

			// Rows need seven entries; the first four are domain, user, session name and session
			// id.
			ArrayList userList = EgQueryUtility.getQueryUsers();

			if (userList == null || userList.size() == 0) {
				return;
			}

			int size = userList.size();

			ArrayList user = null;

			String userName = "";
			String domain = "";
			String sessionName = "";
			Integer sessionId = null;

			for (int i = 0; i < size; i++) {

				user = (ArrayList) userList.get(i);

				if (user == null || user.size() < 7) {
					continue;
				}

				domain = (String) user.get(0);
				userName = (String) user.get(1);
				sessionName = (String) user.get(2);
				sessionId = (Integer) user.get(3);

				// Only "rdp-" sessions count as user sessions here; a null session name throws and
				// the catch leaves the map partly filled.
				if (!sessionName.startsWith("rdp-")) {
					continue;
				}

				if (sessionId == null) {
					continue;
				}

				if (isReportByDomainName && domain != null && domain.trim().length() > 0 && !domain.equals("-")) {
					userName = domain + "\\" + userName;
				}

				sessionName = sessionId.intValue() + "";

				sessionIdWithUserHash.put(sessionName, userName);
			}
		} catch (Exception e) {

			logToErrorFile("ERROR", "WVDGPUUserTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

	/**
	 * Splits on the whole delimiter string, not on each of its characters as StringTokenizer
	 * would, and keeps empty fields so positions stay fixed: "12#~#3#~##~#x" gives "12", "3", "",
	 * "x". Empty input gives an empty list; any other input gives at least one trimmed token.
	 */
	private ArrayList myTokenizer(String str, String delimiter) {

		if (str == null || str.length() == 0) {
			return new ArrayList();
		}

		ArrayList tokens = new ArrayList();

		int index = 0;
		String line = "";
		String token = "";
		int totalLen = 0;
		Object tmp = null;

		index = str.indexOf(delimiter);

		totalLen = delimiter.length();

		while (index >= 0) {

			token = str.substring(0, index);

			tokens.add(token.trim());

			str = str.substring(index + totalLen);

			index = str.indexOf(delimiter);
		}

		tokens.add(str.trim());

		return tokens;

	}

	/**
	 * Returns -5 for blank input or text that EgLangInfo cannot parse; callers read a negative
	 * result as "no value".
	 */
	private double getDoubleValue(String str) {
		double temp = -5;
		if (str == null || str.trim().length() == 0) {
			return temp;
		}

		try {
			temp = EgLangInfo.getDoubleValue(str);
		} catch (Exception e) {
			temp = -5;
		}
		return temp;

	}

	/**
	 * Converts a byte count to MB, e.g. 1073741824 becomes 1024. Zero or negative values are
	 * returned unchanged, and blank or unreadable text gives 0.
	 */
	private double getMBValue(String str) {
		double temp = 0;
		if (str == null || str.trim().length() == 0) {
			return temp;
		}

		try {
			temp = Double.parseDouble(str.trim());
			if (temp > 0) {
				temp = temp / (1024 * 1024);
			}
		} catch (Exception e) {
			temp = 0;
		}
		return temp;

	}

	/**
	 * Returns -5 for negative input and divides anything else by 1048576; gpuAdapterDD calls it
	 * only with positive values.
	 */
	private double getMBValue(double d) {

		if (d < 0) {
			return -5;
		}

		return (d / (1024 * 1024));
	}
}
