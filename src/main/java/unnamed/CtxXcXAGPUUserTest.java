/*
 * Collects GPU usage for the users logged on to the host's sessions. It reports one measurement
 * row per user and keeps per-process detail rows in ddHash. Each run first maps user names to
 * session ids with setClientNameWithUserName, then takes one of two paths. computeMeasures picks
 * the vendor path, which parses a per-process tool's output, unless GPU_vendor names another
 * vendor and an adapter is still known; then it picks the general path. The general path needs
 * getGPUAdapters, getPerfmonData and setProcesses in that order, since adapter ids key the perfmon
 * parsing and setProcesses keeps only pids already in gpuUtilHash. With meAgentless set, each tool
 * runs on the target through XCmdGeneric, whose result holds the output lines as its first
 * element.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAGPUUserTest extends GenericTest {
	/**
	 * Per-user detail rows, keyed by user name: each value is a list of per-process lists, rebuilt
	 * at the start of showNvidiaData and replaced by freeTest.
	 */
	public Hashtable ddHash = new Hashtable();

	/**
	 * User name to list of session id strings, rebuilt by every setClientNameWithUserName call;
	 * both report paths iterate it to build one measurement per user.
	 */
	private Hashtable userWithSessionIdHash = new Hashtable(); 

	private boolean isReportByDomainName = false;

	/**
	 * Cleared when the per-process tool prints its library initialize failure text; nothing shown
	 * sets it back, so showNvidiaData returns early on every later run.
	 */
	private boolean isNvidiaRunning = true;

	/**
	 * Optional install path taken from the Nvidia_home parameter and handed to NvidiaDllHelper;
	 * stays empty when the parameter is blank.
	 */
	private String nvidiaHome = "";

	/**
	 * JNI counter readers for the two perfmon objects, created lazily in the agentless branch of
	 * getPerfmonData and released and nulled by stopTest and stopTest1 so the next run recreates
	 * them.
	 */
	private EgJNIUtil egPerfUtil = null;

	private EgJNIUtil egPerfUtil1 = null;

	/**
	 * Perfmon instance names for object and object1; the row order of the matching value arrays
	 * follows these arrays index for index.
	 */
	private String instances[] = null;

	private String instances1[] = null;

	private static String object = "GPU Adapter Memory";

	private static String object1 = "GPU Process Memory";

	/**
	 * Read for each instance in this order, so column 0 of a value row is dedicated, 1 shared and
	 * 2 committed, as gpuAdapterDD expects.
	 */
	private static String[] counters = new String[] { "Dedicated Usage", "Shared Usage", "Total Committed" };

	public boolean isShowNvidiaData = true;

	/**
	 * Set false by getGPUAdapters when no usable adapter is listed; from then on computeMeasures
	 * always takes the vendor path.
	 */
	private boolean isGpuAdapterFound = true;

	/**
	 * checkCt, checkCt1, gpuCheckCount and tsClientCheckCt each gate the remote "is the tool
	 * present" check: the check and copy run only when the counter is 0, and the counter wraps
	 * back to 0 after a bound.
	 */
	private int checkCt = 0;

	private int checkCt1 = 0;

	/**
	 * Session id to list of pid strings, rebuilt by setProcesses and holding only pids that also
	 * appear in gpuUtilHash.
	 */
	private Hashtable sessionIDWithPorocessIdHash = new Hashtable();
	
	/**
	 * Adapter key "low_high" (decimal LUID parts joined by an underscore) to adapter name, rebuilt
	 * by each getGPUAdapters call.
	 */
	private Hashtable uniqueGPUAdapters = new Hashtable();

	/**
	 * Adapter key to [dedicated, shared, committed, total] in MB; it is never cleared and the
	 * first entry for a key is kept, so later runs do not refresh a known adapter.
	 */
	private Hashtable totalGPUMemory = new Hashtable();

	/**
	 * Pid to [3D, encode, decode, copy, video processing, adapter scope], reset at the start of
	 * getPerfmonData and filled by getGpuUtil.
	 */
	private Hashtable gpuUtilHash = new Hashtable();

	/**
	 * Pid to [pid, dedicated MB, shared MB, committed MB, adapter total MB, scope], rebuilt by
	 * gpuAdapterDD.
	 */
	public Hashtable gpuDDHashtable = new Hashtable();

	/**
	 * Pid string to [description name, full process name] from getProcessesInfo; entries build up
	 * across runs until freeTest replaces the table.
	 */
	public Hashtable pidProcessHash = new Hashtable();

	/**
	 * Pid to "adapter:luid" scope, written by getGpuUtil; neither freeTest nor getGpuUtil resets
	 * it.
	 */
	public Hashtable adapterHash = new Hashtable();

	/**
	 * d3DDHash, videoEncodeDDHash, videoDecodeDDHash, copyDDHash and vidproDDHash each sum one
	 * engine type's utilization per pid across all engine instances of that pid.
	 */
	public Hashtable d3DDHash = new Hashtable();

	public Hashtable videoEncodeDDHash = new Hashtable();

	public Hashtable videoDecodeDDHash = new Hashtable();

	public Hashtable copyDDHash = new Hashtable();

	public Hashtable vidproDDHash = new Hashtable();

	private EgUtilities egUtil = null;
	
	private XCmdGeneric xcmdG = null;

	private int gpuCheckCount = 0;

	private int tsClientCheckCt = 0;

	/**
	 * Base bound for the check counters; getRandom turns 12 into a bound between 6 and 18.
	 */
	private static int maxCheckCt = 12;

    private boolean isReportByClientName = false;

	public CtxXcXAGPUUserTest(String args[]) {
		super(args);
		// measureCount comes from the superclass; report rows add three extra columns only when it
		// exceeds 7.
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;

		// Only "yes" or "true" in any case turns the option on; a missing or other value leaves
		// user names stripped of their domain prefix.
		String domainNameParam = getValueForParam("Report_by_domain_name");
		if (domainNameParam != null && (domainNameParam.equalsIgnoreCase("yes") || domainNameParam.equalsIgnoreCase("true"))) {
			isReportByDomainName = true;
		}
		else {
			isReportByDomainName = false;
		}

        // Same yes/true rule; it takes effect in setClientNameWithUserName only when domain
        // reporting is also on.
        String clientNameParam = getValueForParam("Report_by_client_name");
        if (clientNameParam != null && (clientNameParam.equalsIgnoreCase("yes") || clientNameParam.equalsIgnoreCase("true"))) {
            isReportByClientName = true;
        }
        else {
            isReportByClientName = false;
        }

        String nvidiaHomeParam = getValueForParam("Nvidia_home");
		if (nvidiaHomeParam != null && nvidiaHomeParam.trim().length() > 0) {
			nvidiaHome = nvidiaHomeParam;
		}

		// A missing parameter, "none" or the vendor literal keeps the vendor path; any other value
		// selects the general perfmon-based path.
		String gpuVndParam = getValueForParam("GPU_vendor");
		if ( (gpuVndParam != null) && (!gpuVndParam.equalsIgnoreCase("none") && !gpuVndParam.equalsIgnoreCase("nvidia")) ) {
			isShowNvidiaData = false;
		}
		else {
			isShowNvidiaData = true;
		}

	}

	/**
	 * Drops only the per-run detail tables; the session map, adapter tables, adapterHash, counters
	 * and flags survive.
	 */
	@Override
	public void freeTest() {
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
	public void computeMeasures(Hashtable userList) {
        System.out.println("[" + entity + "] isShowNvidiaData " + isShowNvidiaData + " isGpuAdapterFound " + isGpuAdapterFound);

		// The general path runs only while both conditions hold; once no adapter is found the
		// vendor path is used for the rest of the test's life.
		if (!isShowNvidiaData && isGpuAdapterFound) {
			showGeneralGPUData();
		}
		else {
			showNvidiaData();
		}
	}

	/**
	 * Runs the per-process tool, groups its process rows by session, then sums them per user and
	 * adds one measurement per user with at least one session and one process.
	 */
	public void showNvidiaData() {
		if (!isNvidiaRunning) {
			System.out.println("[" + entity + "] NVIDIA is not installed [OR] Failed During Library Initialize. So return!");
			return;
		}

		// The helper runs on every call before the tool, regardless of agent mode.
		NvidiaDllHelper dllHelper = new NvidiaDllHelper(EgInstallInfo.getInstallDir(), nvidiaHome);
		dllHelper.execute();

		ddHash = new Hashtable();

		ArrayList outList = new ArrayList();
		// In agent mode this alias is replaced by the tool's lines; in agentless mode it is
		// unwrapped from the remote result below.
		ArrayList excutedListForGPU = outList;

		try {
			setClientNameWithUserName();

			if (userWithSessionIdHash != null && userWithSessionIdHash.size() != 0) {
				String execString = "";
				if (!meAgentless) {
					execString = EgInstallInfo.getInstallDir() + "/lib/GpuPerProcessV1.exe wide";
					CtxXcXAGPUs ctxXcXAGPUs = new CtxXcXAGPUs(execString);
					ctxXcXAGPUs.execute();

					excutedListForGPU = ctxXcXAGPUs.getLines();
				}
				else {
					// checkNbt fills nbtName; without it no remote command can be addressed, so
					// the run stops and the cached XCmdGeneric is dropped to be rebuilt later.
					checkNbt();
					if (nbtName == null) {
						System.out.println("[" + entity + "] Failed to get the NETBios name for  " + targetHost);
						xcmdG = null;
						return;
					}

					if (xcmdG == null) {
						xcmdG = new XCmdGeneric(nbtName);
					}

					// The remote existence check and copy run only on a zero count; the count then
					// wraps at a random bound near maxCheckCt, so the check repeats every few
					// runs.
					if (gpuCheckCount == 0) {
						if (!xcmdG.checkForExeOnRemote("GpuPerProcessV1.exe")) {
							xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/GpuPerProcessV1.exe", true);
						}
					}

					gpuCheckCount++;
					if (gpuCheckCount >= getRandom(maxCheckCt)) {
						gpuCheckCount = 0;
					}

					excutedListForGPU = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "GpuPerProcessV1.exe wide");

					// A remote result of two or more elements carries the output lines at index 0;
					// a shorter result is used as it stands.
					if (excutedListForGPU != null && excutedListForGPU.size() >= 2) {
						excutedListForGPU = (ArrayList) (excutedListForGPU.get(0));
					}
				}

				outList = excutedListForGPU;
				if (outList == null || outList.size() == 0) {
					System.out.println("[" + entity + "] outList is NULL or size is ZERO. So return!");
					return;
				}

				/* Parse the output of GpuPerProcessV1.exe */
				String deviceName = "";
				String pciBusId = "";
				String gpuScope = "";

				ArrayList processList = null;

				Hashtable sessions2PIDs = new Hashtable();
				Hashtable pid2Attrs = new Hashtable();

				for (int ctr = 0; ctr < outList.size(); ctr++) {
					String line = (String) outList.get(ctr);
					if (line == null || line.trim().length() == 0) {
						continue;
					}

					line = line.trim();

					// The flag is set but parsing continues, so this run still reports any rows
					// that were printed.
					if (line.indexOf("Failed During Library Initialize :") >= 0) {
						isNvidiaRunning = false;
					}

					String value = null;
					int indexOfColon = line.indexOf(":");
					// Each later "Device Name" or "PCI Bus ID" line overwrites the earlier one, so
					// gpuScope reflects the last adapter printed.
					if (line.indexOf("Device Name") >= 0) {
						if (indexOfColon > 0) {
							value = (line.substring(indexOfColon + 1)).trim();
							deviceName = value;
						}
					}
					else if (line.indexOf("PCI Bus ID") >= 0) {
						if (indexOfColon > 0) {
							value = (line.substring(indexOfColon + 1)).trim();
							pciBusId = value;
						}
					}
					else if (line.indexOf("Process Details=") >= 0) {
						int indexOfEqual = line.indexOf("=");
						if (indexOfEqual >= 0) {
							String details = line.substring(indexOfEqual + 1);
							if (details == null || details.trim().length() == 0) {
								continue;
							}

							details = details.trim();

							ArrayList codes = myTokenizer(details, "#~#");
							if (codes == null || codes.size() < 8) {
								continue;
							}

							value = (String) codes.get(0);
							if (value == null || value.trim().length() == 0) {
								continue;
							}

							String pid = value.trim();
							
							value = (String) codes.get(1);
							if (value == null || value.trim().length() == 0) {
								continue;
							}

							String sessionID = value.trim();

							// Builds session id to pid list; a pid printed twice in one session is
							// listed twice, while pid2Attrs keeps only its last row.
							processList = (ArrayList) sessions2PIDs.get(sessionID);
							if (processList == null) {
								processList = new ArrayList();
							}

							processList.add(pid);
							sessions2PIDs.put(sessionID, processList);
							pid2Attrs.put(pid, codes);
						}
					}
				}

				// The scope is "device:bus" only when both were found; otherwise every row carries
				// an empty scope.
				if (deviceName.trim().length() > 0 && pciBusId.trim().length() > 0) {
					gpuScope = deviceName + ":" + pciBusId;
				}

				Enumeration Enum1 = userWithSessionIdHash.keys();
				while (Enum1.hasMoreElements()) {
					String userName = (String) (Enum1.nextElement());
					ArrayList sesionIdList = (ArrayList) (userWithSessionIdHash.get(userName));
					if (sesionIdList != null && sesionIdList.size() != 0) {
						double activeSession = 0.0;
						double processCount = 0.0;
						double dedicatedMemorySum = 0.0;
						double sharedMemorySum = 0.0;
						double totalMemorySum = 0.0;
						double recentUtilizationSum = 0.0;
						double utilizationCounterSum = 0.0;

						double recentUtilizationPID = 0.0;
						double utilizationCounterPID = 0.0;
						double dedicatedMemory = 0.0;
						double sharedMemory = 0.0;
						double totalMemory = 0.0;

						long pidPID = -1;
						long sessionIdPID = -1;
						String processNamePID = "";
						ArrayList instanceLists = new ArrayList();

						// Session count per user; a user with sessions but no matching process
						// rows is dropped at the processCount check below.
						activeSession = sesionIdList.size();

						for (int loopCtr = 0; loopCtr < activeSession; loopCtr++) {
							String sessionId = (String) (sesionIdList.get(loopCtr));
							if (sessionId == null) {
								continue;
							}

							ArrayList pids = (ArrayList) sessions2PIDs.get(sessionId);
							if (pids == null || pids.size() == 0) {
								continue;
							}

							int size = pids.size();

							processCount = processCount + (double) size;

							for (int j = 0; j < size; j++) {
								String pid = (String) pids.get(j);
								ArrayList attrs = (ArrayList) pid2Attrs.get(pid);
								if (attrs == null || attrs.size() < 8) {
									continue;
								}

								// getDoubleValue returns -5 for empty or unparseable text, so a
								// bad pid gives a negative value and the row is skipped, while bad
								// metrics are clamped to 0.
								pidPID = (long) (getDoubleValue((String) attrs.get(0)));
								sessionIdPID = (long) (getDoubleValue((String) attrs.get(1)));
								processNamePID = (String) attrs.get(2);
								recentUtilizationPID = getDoubleValue((String) attrs.get(3));
								utilizationCounterPID = getDoubleValue((String) attrs.get(4));
								dedicatedMemory = getDoubleValue((String) attrs.get(5));
								sharedMemory = getDoubleValue((String) attrs.get(6));
								totalMemory = getDoubleValue((String) attrs.get(7));

								if (pidPID < 0) {
									continue;
								}

								if (recentUtilizationPID < 0) {
									recentUtilizationPID = 0.0;
								}

								if (utilizationCounterPID < 0) {
									utilizationCounterPID = 0.0;
								}

								if (dedicatedMemory < 0) {
									dedicatedMemory = 0.0;
								}

								if (sharedMemory < 0) {
									sharedMemory = 0.0;
								}

								if (totalMemory < 0) {
									totalMemory = 0.0;
								}

								dedicatedMemorySum = dedicatedMemorySum + dedicatedMemory;
								sharedMemorySum = sharedMemorySum + sharedMemory;
								totalMemorySum = totalMemorySum + totalMemory;

								recentUtilizationSum = recentUtilizationSum + recentUtilizationPID;
								utilizationCounterSum = utilizationCounterSum + utilizationCounterPID;

								ArrayList instanceList = new ArrayList();
								instanceList.add(new Long(pidPID));
								// The session id is parsed as a number here; a non-numeric id
								// throws, and the outer catch ends the whole run.
								instanceList.add(new Long(sessionId));
								instanceList.add(processNamePID);

								instanceList.add(new Double(dedicatedMemory));
								instanceList.add(new Double(sharedMemory));
								instanceList.add(new Double(totalMemory));

								// The three -5 entries fill columns that the general path uses for
								// per-engine values, keeping both row layouts the same length.
								instanceList.add(new Double(-5));
								instanceList.add(new Double(-5));
								instanceList.add(new Double(-5));

								instanceList.add(new Double(recentUtilizationPID));
								instanceList.add(new Double(utilizationCounterPID));
								instanceList.add(gpuScope);

								instanceLists.add(instanceList);
							}
						}

						if (activeSession <= 0.0) {
							continue;
						}

						if (processCount <= 0.0) {
							continue;
						}

						ddHash.put(userName, instanceLists);

						ArrayList measurementList = new ArrayList();
						// Layout: sessions, processes, dedicated MB, shared MB, total MB, recent
						// utilization, utilization counter, then three -5 fillers when
						// measureCount exceeds 7.
						measurementList.add(new Double(activeSession));
						measurementList.add(new Double(processCount));
						measurementList.add(new Double(dedicatedMemorySum));
						measurementList.add(new Double(sharedMemorySum));
						measurementList.add(new Double(totalMemorySum));
						measurementList.add(new Double(recentUtilizationSum));
						measurementList.add(new Double(utilizationCounterSum));

						if (measureCount > 7) {
							measurementList.add(new Double(-5));
							measurementList.add(new Double(-5));
							measurementList.add(new Double(-5));
						}

						addNewMeasure(userName, measurementList);
					}
				}
			}
			else {
				System.out.println("[" + entity + "] No active user found. So return!");
			}
		}
		catch (Exception e) {
			logToErrorFile("ERROR", "CtxXcXAGPUUserTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	} // End of ShowNvidiaData() method

	/**
	 * Builds per-user measures from perfmon data: adapters first, then per-pid memory and engine
	 * utilization, then pid-to-session grouping, then sums per user.
	 */
	private void showGeneralGPUData() {
		try {
			if (!isGpuAdapterFound) {
				return;
			}

			setClientNameWithUserName();
			if (userWithSessionIdHash != null && userWithSessionIdHash.size() != 0) {
				// Order matters: getPerfmonData resolves adapter keys through uniqueGPUAdapters,
				// and setProcesses keeps only pids present in gpuUtilHash.
				getGPUAdapters();
				getPerfmonData();
				setProcesses();

				String gpuScopePID = "";

				Enumeration Enum1 = userWithSessionIdHash.keys();
				while (Enum1.hasMoreElements()) {
					String userName = (String) (Enum1.nextElement());
					ArrayList sesionIdList = (ArrayList) (userWithSessionIdHash.get(userName));
					if (sesionIdList != null && sesionIdList.size() != 0) {
						double activeSession = 0.0;
						double processCount = 0.0;
						double recentUtilizationSum = 0.0;
						double utilizationCounterSum = 0.0;
						double videoDecodeSum = 0.0;
						double videoEncodeSum = 0.0;
						double copySum = 0.0;
						double videProcSum = 0.0;
						double memoryUtilizationSum = 0.0;
						double totalMemorySum = 0.0;
						double totalGPUMemoryValue = 0.0;

						double recentUtilizationPID = 0.0;
						double utilizationCounterPID = 0.0;
						double videoEncodePID = 0.0;
						double videoDecodePID = 0.0;
						double copyPID = 0.0;
						double videProcPID = 0.0;
						double dedicatedMemoryPID = 0.0;
						double sharedMemoryPID = 0.0;
						double memoryUtilizationPID = 0.0;
						double totalMemoryPID = 0.0;

						long sessionIdPID = -1;
						long pidPID = -1;
						String processIDCounter = "";
						String processNameCounter = "";
						ArrayList instanceLists = new ArrayList();

						activeSession = sesionIdList.size();
						for (int loopCtr = 0; loopCtr < activeSession; loopCtr++) {
							String sessionId = (String) (sesionIdList.get(loopCtr));
							if (sessionId != null) {
								ArrayList pidList = (ArrayList) sessionIDWithPorocessIdHash.get(sessionId);
								if (pidList != null && pidList.size() != 0) {
									int noOfProcess = pidList.size();
									processCount = processCount + (double) noOfProcess;
									for (int j = 0; j < noOfProcess; j++) {
										String pid = (String) (pidList.get(j));
										// The pid and session come from the session map built by
										// setProcesses, so both are numeric strings and these
										// values are never -5.
										pidPID = (long) (getDoubleValue(pid));
										sessionIdPID = (long) (getDoubleValue(sessionId));

										ArrayList instances1 = (ArrayList) pidProcessHash.get(pid);
										if (instances1 != null && instances1.size() >= 2) {
											// Index 0 holds the description name and index 1 the
											// full process name from getProcessesInfo; they are
											// kept as the last column and the name column of the
											// row.
											processIDCounter = (String) (instances1.get(0));
											processNameCounter = (String) (instances1.get(1));
										}

										ArrayList instances2 = (ArrayList) gpuDDHashtable.get(pid);
										if (instances2 != null && instances2.size() >= 6) {
											// Memory utilization is used plus shared over the
											// adapter total, in percent: 512 MB dedicated plus 256
											// MB shared on an 8192 MB adapter gives 768 / 8192 *
											// 100 = 9.375.
											dedicatedMemoryPID = (Double) (instances2.get(1));
											sharedMemoryPID = (Double) (instances2.get(2));
											totalGPUMemoryValue = (Double) (instances2.get(4));
											totalMemoryPID = dedicatedMemoryPID + sharedMemoryPID;

											memoryUtilizationPID = (totalMemoryPID / totalGPUMemoryValue) * 100;
										}

										ArrayList intances3 = (ArrayList) gpuUtilHash.get(pid);
										// Reads the engine list built by getGpuUtil: 0 is the 3D
										// sum, 1 encode, 2 decode, 3 copy, 4 video processing, 5
										// the adapter scope; values of -5 mean no sample and are
										// clamped to 0 below.
										if (intances3 != null && intances3.size() >= 6) {
											recentUtilizationPID = (Double) (intances3.get(0));
											utilizationCounterPID = (Double) (intances3.get(1));
											videoDecodePID = (Double) (intances3.get(2));

											videoEncodePID = recentUtilizationPID;
											copyPID = (Double) (intances3.get(3));
											videProcPID = (Double) (intances3.get(4));
											gpuScopePID = (String) (intances3.get(5));

										}

										if (pidPID < 0) {
											continue;
										}

										// Each value is clamped to zero before it is added, so a
										// missing reading never lowers a user's sum.
										if (memoryUtilizationPID < 0) {
											memoryUtilizationPID = 0.0;
										}

										if (totalMemoryPID < 0) {
											totalMemoryPID = 0.0;
										}

										if (recentUtilizationPID < 0) {
											recentUtilizationPID = 0.0;
										}

										if (utilizationCounterPID < 0) {
											utilizationCounterPID = 0.0;
										}

										if (videoDecodePID < 0) {
											videoDecodePID = 0.0;
										}

										if (videoEncodePID < 0) {
											videoEncodePID = 0.0;
										}

										if (copyPID < 0) {
											copyPID = 0.0;
										}

										if (videProcPID < 0) {
											videProcPID = 0.0;
										}

										recentUtilizationSum = recentUtilizationSum + recentUtilizationPID;
										utilizationCounterSum = utilizationCounterSum + utilizationCounterPID;
										videoDecodeSum = videoDecodeSum + videoDecodePID;
										videoEncodeSum = videoEncodeSum + videoEncodePID;
										copySum = copySum + copyPID;
										videProcSum = videProcSum + videProcPID;
										memoryUtilizationSum = memoryUtilizationSum + memoryUtilizationPID;
										totalMemorySum = totalMemorySum + totalMemoryPID;

										// Row layout: pid, session, name, the six engine and
										// utilization values, memory utilization percent, memory
										// MB, adapter scope and description name.
										ArrayList instanceList = new ArrayList();
										instanceList.add(new Long(pidPID));
										instanceList.add(new Long(sessionId));
										instanceList.add(processNameCounter);
										instanceList.add(new Double(recentUtilizationPID));
										instanceList.add(new Double(utilizationCounterPID));
										instanceList.add(new Double(videoDecodePID));
										instanceList.add(new Double(videoEncodePID));
										instanceList.add(new Double(copyPID));
										instanceList.add(new Double(videProcPID));
										instanceList.add(new Double(memoryUtilizationPID));
										instanceList.add(new Double(totalMemoryPID));
										instanceList.add(gpuScopePID);
										instanceList.add(processIDCounter);

										instanceLists.add(instanceList);
									}
								}
							}
						}

						if (activeSession <= 0.0) {
							continue;
						}

						if (processCount <= 0.0) {
							continue;
						}

						ddHash.put(userName, instanceLists);

						ArrayList measurementList = new ArrayList();
						// Layout: sessions, processes, recent utilization, utilization counter,
						// decode, memory utilization percent and memory MB; encode, copy and video
						// processing follow only when measureCount exceeds 7.
						measurementList.add(new Double(activeSession));
						measurementList.add(new Double(processCount));
						measurementList.add(new Double(recentUtilizationSum));
						measurementList.add(new Double(utilizationCounterSum));
						measurementList.add(new Double(videoDecodeSum));
						measurementList.add(new Double(memoryUtilizationSum));
						measurementList.add(new Double(totalMemorySum));

						if (measureCount > 7) {
							measurementList.add(new Double(videoEncodeSum));
							measurementList.add(new Double(copySum));
							measurementList.add(new Double(videProcSum));
						}

						addNewMeasure(userName, measurementList);

					} // sesionIdList
				} // end of while
			}
			else {
				System.out.println("[" + entity + "] No active user found. So return!");
			}
		}
		catch (Exception e) {
			logToErrorFile("ERROR", "CtxXcXAGPUUserTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

	/**
	 * Runs the adapter lister and fills uniqueGPUAdapters with adapter key to name and
	 * totalGPUMemory with adapter key to memory sizes in MB.
	 */
	private void getGPUAdapters() {
		ArrayList excutedList = new ArrayList();
		uniqueGPUAdapters = new Hashtable();

		/** Calling GPUAdapter.exe to get Adapters and their luid and luid High part separated by '_' */
		if (!meAgentless) {
			String s = EgInstallInfo.getInstallDir() + "/lib/GPUAdapter.exe";
			EgGPUAdapter ega = new EgGPUAdapter(s);
			ega.execute();
			excutedList = ega.getLines();
		}
		else {
			checkNbt();
			if (nbtName == null) {
				System.out.println("[" + entity + "] Failed to get the NETBios name for  " + targetHost);
				return;
			}

			// This call addresses the target by targetHost, while the nbtName check above only
			// decides whether to continue.
			XCmdGeneric xcgneric = new XCmdGeneric(targetHost);
			String fileName = EgInstallInfo.getInstallDir() + "/lib/GPUAdapter.exe";
			try {
				// The existence check and copy run when checkCt is 0; the counter then wraps at
				// the fixed maxCheckCt, so the check recurs every 12 runs.
				if (checkCt == 0) {
					if (!xcgneric.checkForExeOnRemote("GPUAdapter.exe")) {
						xcgneric.copyExeToRemote(fileName, true);
					}
				}
				excutedList = xcgneric.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "GPUAdapter.exe");
				checkCt++;
				if (checkCt >= maxCheckCt) {
					checkCt = 0;
				}
			}
			catch (Exception e) {
			}

			// Only a result of exactly two elements is unwrapped; any other size is parsed as raw
			// lines.
			if (excutedList != null && excutedList.size() == 2) {
				excutedList = (ArrayList) (excutedList.get(0));
			}
		}

		// An empty listing turns the general path off for good through isGpuAdapterFound.
		if (excutedList == null || excutedList.size() == 0) {
			isGpuAdapterFound = false;
			return;
		}

		String adapterName = null;

		ArrayList arrAdptNameList = null;

		String temp = null;
		for (int i = 0, listSize = excutedList.size(); i < listSize; i++) {
			temp = (String) (excutedList.get(i));
			if (temp == null) {
				continue;
			}

			temp = temp.trim();
			if (temp.length() == 0) {
				continue;
			}

			/* The Microsoft Basic Render Driver adapter is skipped. */
			StringTokenizer gpuAdapterTokens = new StringTokenizer(temp, ";");
			int noOfTokens = gpuAdapterTokens.countTokens();

			// Lines are "name;key[;dedicated;shared;committed]" with sizes in bytes; a line with
			// at least two fields registers the adapter, and memory is recorded only when five or
			// more fields are present.
			if (noOfTokens >= 2) {
				adapterName = gpuAdapterTokens.nextToken().trim();

				int indexOfRenderDriver = adapterName.indexOf("Microsoft Basic Render Driver");
				if (indexOfRenderDriver > -1) {
					continue;
				}

				temp = gpuAdapterTokens.nextToken().trim();

				// The first name seen for a key is kept when the lister prints the same key more
				// than once.
				if (!uniqueGPUAdapters.containsKey(temp)) {
					uniqueGPUAdapters.put(temp, adapterName);
				}

				if (noOfTokens >= 5) {
					arrAdptNameList = new ArrayList();

					String dedicatedMemoryStr = gpuAdapterTokens.nextToken().trim();
					String sharedMemoryStr = gpuAdapterTokens.nextToken().trim();
					String commitedMemoryStr = gpuAdapterTokens.nextToken().trim();

					double dedicatedMemory = getMBValue(dedicatedMemoryStr);
					double sharedMemory = getMBValue(sharedMemoryStr);
					double commitedMemory = getMBValue(commitedMemoryStr);
					// The total is the sum of all three sizes; for example 4096, 2048 and 1024 MB
					// give 7168 MB, which gpuAdapterDD later uses as the divisor for memory
					// utilization.
					double totalMemory = dedicatedMemory + sharedMemory + commitedMemory;

					arrAdptNameList.add(new Double(dedicatedMemory));
					arrAdptNameList.add(new Double(sharedMemory));
					arrAdptNameList.add(new Double(commitedMemory));
					arrAdptNameList.add(new Double(totalMemory));

					if (!totalGPUMemory.containsKey(temp)) {
						totalGPUMemory.put(temp, arrAdptNameList);
					}
				}
			}
		}

		if (uniqueGPUAdapters == null || uniqueGPUAdapters.size() == 0) {
			isGpuAdapterFound = false;
		}
	} 

	/**
	 * Reads the adapter memory and process memory perfmon objects, then builds per-pid memory
	 * (gpuAdapterDD) and engine utilization (getGpuUtil); getProcessesInfo runs first in both
	 * branches.
	 */
	private void getPerfmonData() {
		gpuUtilHash = new Hashtable();

		double value2[][] = null;
		double value[][] = null;

		if (!meAgentless) {
			EgGPUAdapterPerfmon egGPUAdapterPerfmon = new EgGPUAdapterPerfmon();
			egGPUAdapterPerfmon.execute();
			// In agent mode the perfmon reader supplies both instance sets and value arrays, and
			// no JNI reader is created.
			instances = egGPUAdapterPerfmon.getInstance1();

			if (instances == null || instances.length == 0) {
				System.out.println("[" + entity + "] instances are NULL OR size is ZERO!");
				return;
			}

			value = egGPUAdapterPerfmon.getValue1();

			instances1 = egGPUAdapterPerfmon.getInstance2();

			if (instances1 != null && instances1.length > 0) {
				value2 = egGPUAdapterPerfmon.getValue2();

				getProcessesInfo();
				gpuAdapterDD(value2, instances1);

				getGpuUtil();
			}
		}
		else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				System.out.println("[" + entity + "] Failed to get the NETBios name for  " + targetHost);
				// Both JNI readers are released here so a later run starts over with new ones once
				// the name resolves.
				stopTest();
				stopTest1();
				return;
			}

			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}

			instances = EgJNIUtil.discoverPdhInstances(object, nbtName);

			if (instances == null || instances.length == 0) {
				System.out.println("[" + entity + "] instances are NULL OR size is ZERO!");
				stopTest();
				return;
			}

			value = egPerfUtil.getCounterValue(object, instances, counters, nbtName, "perfmon");

			if (egPerfUtil1 == null) {
				egPerfUtil1 = new EgJNIUtil();
			}

			// Per-process instances are optional: when none exist, the second reader is released
			// and gpuDDHashtable and gpuUtilHash stay as last built or reset.
			instances1 = EgJNIUtil.discoverPdhInstances(object1, nbtName);
			if (instances1 != null && instances1.length != 0) {
				value2 = egPerfUtil1.getCounterValue(object1, instances1, counters, nbtName, "perfmon");

				getProcessesInfo();
				gpuAdapterDD(value2, instances1);

				getGpuUtil();
			}
			else {
				stopTest1();
			}
		}

		// Checks only the adapter-level values; the per-process work above has already run
		// whatever this finds.
		if (value == null || value.length == 0) {
			System.out.println("[" + entity + "] values are NULL OR size is ZERO!");
			stopTest();
			return;
		}
	} 

	/*
     This method is used to update Dedicated, Shared and Total GPU memory for every PID
     */
	public void gpuAdapterDD(double[][] value, String[] instances) {
		// The table is replaced before the empty-value check, so a run with no values leaves it
		// empty.
		gpuDDHashtable = new Hashtable();
		String instances_temp = null;
		ArrayList gpuDDList = null;
		String luid = null;
		String luidStr = null;
		String luidHigh = null;
		String adapterName = null;
		String gpuScope = "";
		double dedicated = 0.0;
		double shared = 0.0;
		double commited = 0.0;
		long pid = 0;
		if (value == null || value.length == 0) {
			return;
		}

		for (int i = 0, insLength = instances.length; i < insLength; i++) {
			instances_temp = instances[i].trim();
			dedicated = 0.0;
			shared = 0.0;
			commited = 0.0;
			pid = 0;
			/*
			 * pid_ 4564_ luid 0x00000000_ luidHigh 0x00023b0c_
			 * phys_0 ==>Instance */
			if (instances_temp.startsWith("pid")) {
				StringTokenizer str = new StringTokenizer(instances_temp, "_");
				if (str.countTokens() > 6) {
					str.nextToken();
					try {
						// A pid that fails to parse stays 0 and the instance is still processed
						// under key "0".
						pid = Long.parseLong(str.nextToken());
					}
					catch (Exception e) {
					}
					str.nextToken();
					luid = str.nextToken();
					luidHigh = str.nextToken();
					// Both LUID parts are hex, so Long.decode gives decimals: 0x00000000 and
					// 0x00023b0c become "0_146188", which must match the key the adapter lister
					// printed.
					luidStr = Long.decode(luid) + "_" + Long.decode(luidHigh);
					adapterName = (String) uniqueGPUAdapters.get(luidStr);
					if (adapterName == null || adapterName.length() == 0) {
						continue;
					}

					gpuScope = adapterName + ":" + luidStr;

					// Row i of value lines up with instances[i], and columns follow the counters
					// order: dedicated, shared, committed.
					dedicated = value[i][0];
					shared = value[i][1];
					commited = value[i][2];

					// Only positive byte counts are converted; 0 stays 0 and negatives pass
					// through unchanged; 1048576 bytes become 1.0 MB.
					if (dedicated > 0) {
						dedicated = getMBValue(dedicated);
					}

					if (shared > 0) {
						shared = getMBValue(shared);
					}

					if (commited > 0) {
						commited = getMBValue(commited);
					}

					double totalGPUMemoryValue = -1;

					ArrayList totalGPUMemoryArrayList = (ArrayList) (totalGPUMemory.get(luidStr));
					if (totalGPUMemoryArrayList != null && totalGPUMemoryArrayList.size() >= 4) {
						totalGPUMemoryValue = (Double) (totalGPUMemoryArrayList.get(3));
					}

					// Instances on adapters without a recorded memory total are dropped, so memory
					// utilization in showGeneralGPUData never divides by the -1 default.
					if (totalGPUMemoryValue < 0) {
						continue;
					}

					gpuDDList = new ArrayList();
					gpuDDList.add(new Long(pid));
					gpuDDList.add(new Double(dedicated));
					gpuDDList.add(new Double(shared));
					gpuDDList.add(new Double(commited));
					gpuDDList.add(new Double(totalGPUMemoryValue));
					gpuDDList.add(gpuScope);
					// Keyed by the pid's decimal text, matching the pid strings that setProcesses
					// stores.
					gpuDDHashtable.put(pid + "", gpuDDList);
				}
			}
		}
	} // End of method

	/*
     This method is used to get processes info,
     like process name and its corresponding PID
     */

	public void getProcessesInfo() {
		String temp = null;
		long pid = 0;
		String appName = "";
		String processName = "";
		ArrayList exeResult = null;

		// Pid string to full process name from CpuUtil; used below to replace the short perfmon
		// name when one is known.
		Hashtable instance_PidNameHash = new Hashtable();
		if (!meAgentless) {
			String alos = System.getProperty("os.name");
			CpuUtil util = new CpuUtil(true);
			util.setOS(alos);
			exeResult = util.execute(false, true);
			instance_PidNameHash = CpuUtil.getPidMap("localhost");
		}
		else {
			CpuUtil util = new CpuUtil(targetHost, true);
			util.setOS(alos);
			exeResult = util.execute(true, true);
			instance_PidNameHash = CpuUtil.getPidMap(targetHost);
		}

		if (instance_PidNameHash == null) {
			instance_PidNameHash = new Hashtable();
		}

		if (exeResult == null || exeResult.size() == 0) {
			return;
		}

		ArrayList pidAttributes = null;
		for (int ctr = 0, listSize = exeResult.size(); ctr < listSize; ctr++) {
			processName = "";
			temp = (String) (exeResult.get(ctr));

			if (temp == null || temp.length() <= 0) {
				continue;
			}

			// Each line is "name|scope|cpu|pid"; lines with fewer fields throw from nextToken, and
			// nothing in this method catches that.
			StringTokenizer str = new StringTokenizer(temp, "|");
			int tokenSize = str.countTokens();

			temp = str.nextToken();
			if (temp == null) {
				continue;
			}

			processName = temp.toLowerCase();
			// The _total and idle pseudo-processes are skipped because they belong to no real pid.
			if (processName.startsWith("_total") || processName.startsWith("idle")) {
				continue;
			}

			String scope = str.nextToken();
			String process_CPU_compsuption = str.nextToken();
			String pid_temp = str.nextToken();

			pid = 0;
			try {
				pid = new Long(pid_temp).longValue();
			}
			catch (Exception e) {
				continue;
			}

			// The description table gives a friendly name for the lowercase process name; without
			// one, the lowercase name itself is used.
			appName = (String)EgMainAgent.processNameDescHash.get(processName);

			if( appName == null || appName.trim().length() == 0)
				appName = processName;

			String temp12= pid+"";
			if (instance_PidNameHash != null && instance_PidNameHash.containsKey(temp12)) {
				temp = (String) (instance_PidNameHash.get(temp12));
				if (temp != null && temp.length() > 0) {
					processName = temp;
				}
			}

			// One leading and one trailing double quote are removed, so "\"C:\\app.exe\"" becomes
			// C:\app.exe.
			if (processName.startsWith("\"")) {
				processName = processName.substring(1);
			}
			if (processName.endsWith("\"")) {
				processName = processName.substring(0, processName.length() - 1);
			}

			pidAttributes = new ArrayList();
			pidAttributes.add(appName);
			pidAttributes.add(processName);
			// Keyed by the raw pid text from the line, so a token with spaces or leading zeros
			// will not match the pid strings used elsewhere.
			pidProcessHash.put(pid_temp, pidAttributes);
		}

	} 

	/*
     This method is used to get the GPU engine utilization for every process.
     */
	private Hashtable getGpuUtil() {
		// Sums engine utilization per pid and engine type from the engine script output, caps each
		// sum at 100, and stores one list per pid in gpuUtilHash, which it also returns.
		d3DDHash = new Hashtable();
		videoEncodeDDHash = new Hashtable();
		videoDecodeDDHash = new Hashtable();
		copyDDHash = new Hashtable();
		vidproDDHash = new Hashtable();
		String line = "";
		ArrayList outputList = null;
		if (!meAgentless) {
			String fileName = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/GPUEngineTest.vbs";
			outputList = egUtil.createInstance().getExecOutputLines(fileName);
		}
		else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				System.out.println("[" + entity + "] Failed to get the NETBios name for  " + targetHost);
				return gpuUtilHash;
			}
			XCmdGeneric xcgneric = new XCmdGeneric(targetHost);

			try {
				String fileName = EgInstallInfo.getInstallDir() + "/lib/GPUEngineTest.vbs";
				if (checkCt1 == 0) {
					if (!xcgneric.checkForExeOnRemote("GPUEngineTest.vbs")) {
						xcgneric.copyExeToRemote(fileName, true);
					}
				}
				outputList = xcgneric.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "GPUEngineTest.vbs");
				checkCt1++;
				if (checkCt1 >= maxCheckCt) {
					checkCt1 = 0;
				}
			}
			catch (Exception e) {
			}
		}

		// The output is expected wrapped, with the lines at index 0; fewer than two elements means
		// no usable output, and gpuUtilHash is returned as reset.
		if (outputList == null || outputList.size() < 2) {
			return gpuUtilHash;
		}

		outputList = (ArrayList) (outputList.get(0));

		if (outputList == null || outputList.size() == 0) {
			return gpuUtilHash;
		}

		ArrayList gpuDDInfoList = null;
		double utilization3D = 0.0;
		double encode = 0.0;
		double decode = 0.0;
		double copy = 0.0;
		double vidProc = 0.0;

		String instance = null;
		String adaptername = null;
		String pid = null;
		ArrayList adapterList = new ArrayList();
		ArrayList pidForProcess = new ArrayList();
		String luid = null;
		String luidStr = null;
		String luidHigh = null;

		// Lines are "instance;value"; a missing, unparseable or negative value is skipped through
		// the -5 sentinel.
		double valueNumeric = -5;
		for (int ctr = 0, outputSize = outputList.size(); ctr < outputSize; ctr++) {
			pid = null;
			line = (String) (outputList.get(ctr));
			if (line == null || line.trim().length() == 0) {
				continue;
			}

			line = line.trim();
			if (!line.startsWith("pid")) {
				continue;
			}

			StringTokenizer strToken = new StringTokenizer(line, ";");
			if (strToken.countTokens() < 2) {
				continue;
			}

			instance = strToken.nextToken().trim();
			String numberStr = strToken.nextToken().trim();
			valueNumeric = -5;
			try {
				if (numberStr.length() > 0) {
					valueNumeric = Double.parseDouble(numberStr);
				}
			}
			catch (Exception e) {
				valueNumeric = -5;
			}
			if (valueNumeric < 0) {
				continue;
			}

			/*
			 * pid_ 4564_ luid 0x00000000_ luidHigh 0x00023b0c_
			 * phys_0_engtype_3D => instance */
			StringTokenizer gpuDDInfoStrToken = new StringTokenizer(instance, "_");
			// The engine form adds "engtype" and the type to the adapter fields, so eight or more
			// "_" tokens are needed to reach both LUID parts.
			if (gpuDDInfoStrToken.countTokens() >= 8) {
				gpuDDInfoStrToken.nextToken();
				pid = gpuDDInfoStrToken.nextToken();
				gpuDDInfoStrToken.nextToken();
				luid = gpuDDInfoStrToken.nextToken();
				luidHigh = gpuDDInfoStrToken.nextToken();
				luidStr = Long.decode(luid) + "_" + Long.decode(luidHigh);
				adaptername = (String) uniqueGPUAdapters.get(luidStr);
				if (adaptername == null || adaptername.length() == 0) {
					continue;
				}
				adaptername = adaptername + ":" + luidStr;

				if (!adapterList.contains(adaptername)) {
					adapterList.add(adaptername);
				}

				// The scope is stored before the pid is checked as numeric, so a non-numeric pid
				// can still leave an entry here.
				adapterHash.put(pid, adaptername);

				try {
					Long.parseLong(pid);
				}
				catch (Exception e) {
					continue;
				}

				// A pid is added once per engine line, so pids with several engines repeat; the
				// loop below rebuilds the same list for each repeat and overwrites the entry.
				pidForProcess.add(pid);

				// Sums add up across engine instances of one type: two 3D engines at 30 and 50
				// give 80 for that pid.
				if (instance.endsWith("_3D")) {
					Double curr3DValue = (Double) d3DDHash.get(pid);
					if (curr3DValue == null) {
						curr3DValue = new Double(0);
					}

					Double valueDD = new Double(curr3DValue + valueNumeric);
					d3DDHash.put(pid, valueDD);
				}
				else if (instance.endsWith("_VideoEncode")) {
					Double currEncode = (Double) videoEncodeDDHash.get(pid);
					if (currEncode == null) {
						currEncode = new Double(0);
					}

					Double valueDD = new Double(currEncode + valueNumeric);
					videoEncodeDDHash.put(pid, valueDD);
				}
				else if (instance.endsWith("_VideoDecode")) {
					Double currDecode = (Double) videoDecodeDDHash.get(pid);
					if (currDecode == null) {
						currDecode = new Double(0);
					}

					Double valueDD = new Double(currDecode + valueNumeric);
					videoDecodeDDHash.put(pid, valueDD);
				}
				else if (instance.endsWith("_Copy")) {
					Double currCopy = (Double) copyDDHash.get(pid);
					if (currCopy == null) {
						currCopy = new Double(0);
					}

					Double valueDD = new Double(currCopy + valueNumeric);
					copyDDHash.put(pid, valueDD);
				}
				else if (instance.endsWith("_VideoProcessing")) {
					Double currVideoProcessing = (Double) vidproDDHash.get(pid);
					if (currVideoProcessing == null) {
						currVideoProcessing = new Double(0);
					}

					Double valueDD = new Double(currVideoProcessing + valueNumeric);
					vidproDDHash.put(pid, valueDD);
				}
			}
		}

		// Returns with nothing added when no line matched a known adapter.
		if (adapterList == null || adapterList.size() == 0) {
			return gpuUtilHash;
		}

        String processActiveScope = "";
		for (int j = 0, size = pidForProcess.size(); j < size; j++) {
			pid = (String) pidForProcess.get(j);
			// Engines with no sample stay at -5, which showGeneralGPUData clamps to 0.
			utilization3D = -5;
			encode = -5;
			decode = -5;
			copy = -5;
			vidProc = -5;

            processActiveScope = "";

			processActiveScope = (String) adapterHash.get(pid);

			Double valueDD = (Double) (d3DDHash.get(pid));
			if (valueDD != null) {
				utilization3D = valueDD;
			}

			valueDD = (Double) (videoEncodeDDHash.get(pid));
			if (valueDD != null) {
				encode = valueDD;
			}

			valueDD = (Double) (videoDecodeDDHash.get(pid));
			if (valueDD != null) {
				decode = valueDD;
			}

			valueDD = (Double) (copyDDHash.get(pid));
			if (valueDD != null) {
				copy = valueDD;
			}

			valueDD = (Double) (vidproDDHash.get(pid));
			if (valueDD != null) {
				vidProc = valueDD;
			}

			// Summing several engines can pass 100 percent, so each type is capped: 80 plus 45
			// gives 125, stored as 100.
			if (utilization3D > 100) {
				utilization3D = 100;
			}

			if (encode > 100) {
				encode = 100;
			}

			if (decode > 100) {
				decode = 100;
			}

			if (copy > 100) {
				copy = 100;
			}

			if (vidProc > 100) {
				vidProc = 100;
			}

			gpuDDInfoList = new ArrayList();
			gpuDDInfoList.add(new Double(utilization3D));
			gpuDDInfoList.add(new Double(encode));
			gpuDDInfoList.add(new Double(decode));
			gpuDDInfoList.add(new Double(copy));
			gpuDDInfoList.add(new Double(vidProc));

			gpuDDInfoList.add(processActiveScope);
			gpuUtilHash.put(pid, gpuDDInfoList);
		}

		return gpuUtilHash;
	} 

	/**
	 * Runs the session process listing and groups pids by session id, keeping only pids that
	 * getGpuUtil saw on a GPU engine.
	 */
	private void setProcesses() {
		String query = "query process *";
		String line = "";
		ArrayList outLineCtxProcs = new ArrayList();
		sessionIDWithPorocessIdHash = new Hashtable();

		if (meAgentless) {
			try {
				checkNbt();
				if (nbtName == null) {
					return;
				}

				outLineCtxProcs = (new XCmdGeneric(nbtName)).executeRemoteCommand(query);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// Agentless output arrives wrapped; element 0 holds the lines.
			if (outLineCtxProcs != null && outLineCtxProcs.size() >= 1) {
				ArrayList temp = (ArrayList) (outLineCtxProcs.get(0));
				outLineCtxProcs = temp;
			}
		}
		else {
			EgCtxProcs egCtxProcs = new EgCtxProcs();
			egCtxProcs.execute();
			outLineCtxProcs = egCtxProcs.getLines();
		}

		if (outLineCtxProcs == null || outLineCtxProcs.size() == 0) {
			return;
		}

		try {
			String pid = "";
			String sessionID = "";
			ArrayList pidList = null;
			ArrayList utilizationList = null;
			ArrayList stringArrList = null;

			for (int i = 0, size = outLineCtxProcs.size(); i < size; i++) {
				line = ((String) (outLineCtxProcs.get(i))).trim();

				if (line == null) {
					continue;
				}

				line = line.trim();
				line = line.toLowerCase();

				// Splitting on single spaces leaves empty tokens for runs of spaces; those are
				// dropped below so the last three columns can be taken by position.
				stringArrList = myTokenizer(line, " ");
				if (stringArrList == null || stringArrList.size() == 0) {
					continue;
				}

				ArrayList newList = new ArrayList();
				for (int temps = 0, tempSize = stringArrList.size(); temps < tempSize; temps++) {
					String token = (String) stringArrList.get(temps);
					if (token == null || token.trim().length() == 0) {
						continue;
					}

					newList.add(token.trim());
				}

				stringArrList = newList;

				if (stringArrList == null || stringArrList.size() < 3) {
					continue;
				}

				int stringArrListSize = stringArrList.size();
				// The last three columns are read as session id, pid and process name; for "alice
				// rdp-tcp#1 2 4564 explorer.exe" that gives session 2 and pid 4564.
				String processName = (String) stringArrList.get(stringArrListSize - 1);

				pid = (String) stringArrList.get(stringArrListSize - 2);
				sessionID = (String) stringArrList.get(stringArrListSize - 3);

				if (processName == null || pid == null || sessionID == null) {
					continue;
				}

				processName = processName.trim();
				pid = pid.trim();
				sessionID = sessionID.trim();

				if (processName.length() == 0 || pid.length() == 0 || sessionID.length() == 0) {
					continue;
				}

				try {
					Long.parseLong(pid);
				} catch (Exception e) {
					continue;
				}

				// Only pids with an engine entry are kept, which is why this must run after
				// getPerfmonData in the same cycle.
				utilizationList = (ArrayList) gpuUtilHash.get(pid);
				if (utilizationList == null || utilizationList.size() == 0) {
					continue;
				}

				pidList = (ArrayList) sessionIDWithPorocessIdHash.get(sessionID);
				if (pidList == null) {
					pidList = new ArrayList();
				}

				pidList.add(pid);
				sessionIDWithPorocessIdHash.put(sessionID, pidList);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds userWithSessionIdHash from the session lister's "session id;session
	 * name;user[;client]" lines, all lowercased, filtering sessions by the entity name.
	 */
	private void setClientNameWithUserName() {
		userWithSessionIdHash = new Hashtable(); 
		ArrayList outTSClientList = new ArrayList();
		if (!meAgentless) {
			String getTSClientCommand = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
			EgCtxClient egCtxClient = new EgCtxClient(getTSClientCommand);
			egCtxClient.execute(EgConfigInfo.msecPerMin);
			outTSClientList = egCtxClient.getLines();
		}
		else {
			checkNbt();
			if (nbtName == null) {
				System.out.println("[" + entity + "] Failed to get the NETBios name for  " + targetHost);
				xcmdG = null;
				return;
			}

			if (xcmdG == null) {
				xcmdG = new XCmdGeneric(nbtName);
			}

			// As in showNvidiaData, the remote copy check runs only on a zero count, and the count
			// wraps at a random bound near maxCheckCt.
			if (tsClientCheckCt == 0) {
				if (!xcmdG.checkForExeOnRemote("TSClientUserNames.exe")) {
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe", true);
				}
			}

			tsClientCheckCt++;
			if (tsClientCheckCt >= getRandom(maxCheckCt)) {
				tsClientCheckCt = 0;
			}

			outTSClientList = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
			if (outTSClientList == null || outTSClientList.size() < 2) {
				return;
			}

			outTSClientList = (ArrayList) (outTSClientList.get(0));
		}

		if (outTSClientList == null || outTSClientList.size() == 0) {
			return;
		}

		String sessionId = null;
		String userName = null;
		String userNameID = null;
		ArrayList sessionIdList = null;

		for (int ctr = 0, outTSClientListSize = outTSClientList.size(); ctr < outTSClientListSize; ctr++) {
			String lineHost = (String) (outTSClientList.get(ctr));
			if (lineHost != null && lineHost.trim().length() != 0) {
				lineHost = lineHost.trim().toLowerCase();

				StringTokenizer clientST = new StringTokenizer(lineHost, ";");
                
                int countTokens = clientST.countTokens();

				if (countTokens >= 3) {
					sessionId = (String) (clientST.nextToken());
					userNameID = ((String) (clientST.nextToken())).toLowerCase();
					userName = (String) (clientST.nextToken());

					/** Filtering here */
				    if(entity.equalsIgnoreCase("CtxXcXAGPUUserTest")) 
				    {
					    String tNameTemp = userNameID.toLowerCase();
					    if(!tNameTemp.startsWith("ica-"))
					    {
						    continue;
					    }
					}
					else if(entity.equalsIgnoreCase("VTGPUUserTest"))
				    {
					    String tNameTemp = userNameID.toLowerCase();

					    if(tNameTemp.startsWith("ica-") || tNameTemp.startsWith("rdp-") || tNameTemp.startsWith("console") || tNameTemp.startsWith("services")) 
					    {
						    continue;
					    }
				    }
                    else if(entity.equalsIgnoreCase("TermGPUUserTest")) {
                        String tNameTemp = userNameID.toLowerCase();

                        if(tNameTemp.startsWith("ica-") || tNameTemp.indexOf("wdica")>0 || tNameTemp.startsWith("vmware-rds")|| tNameTemp.indexOf("vmware-rds")>0) {
                            continue;
                        }
                    }
				 
					// A "-" in the session name or user field marks a session with no user, so it
					// is not reported.
					if (userNameID.equals("-") || userName.equals("-")) {
						continue;
					}

					// Without domain reporting, "dom\\alice" is reported as "alice"; a name that
					// starts with the backslash (index 0) is left as is.
					if (!isReportByDomainName) {
						int ind = userName.indexOf("\\");
						if (ind > 0) {
							userName = userName.substring(ind + 1);
						}
					}

                    // The client name becomes part of the key: "dom\\alice" on client "pc1" is
                    // reported as "alice\\pc1", and sessions with no client name are skipped.
                    if (isReportByDomainName && isReportByClientName) {
                        String clientNameString = "";
                        if (countTokens >= 4) {
                            clientNameString = clientST.nextToken();
                        }
                        if (clientNameString == null || clientNameString.trim().length() == 0 || clientNameString.trim().equals("-")) {
                            continue;
                        }

                        String tempUserName1 = userName;
                        int ind = tempUserName1.indexOf("\\");
                        if (ind >= 0) {
                            tempUserName1 = tempUserName1.substring(ind + 1);
                        }

                        userName = tempUserName1 + "\\" + clientNameString;
                    }

					sessionIdList = null;
					sessionIdList = (ArrayList) (userWithSessionIdHash.get(userName));

					if (sessionIdList == null) {
						sessionIdList = new ArrayList();
					}

					// A user with several sessions gets one entry with all their session ids,
					// which the report paths count as active sessions.
					sessionIdList.add(sessionId);
					userWithSessionIdHash.put(userName, sessionIdList);
				}
			}
		}
	}

	/**
	 * Returns a bound spread around val: with val 12, min is 6 and max is 18, and the bound is 6
	 * plus 12 times EgMainAgent.getRandom(), cut to a long.
	 */
	public long getRandom(int val) {
		double max = val * 1.5;
		double min = val * .5;
		long toRet = (long) (min + ((max - min) * EgMainAgent.getRandom()));
		return toRet;
	}

	/**
	 * Splits the string at every occurrence of the delimiter and trims each part.
	 * @param inputString
	 * @param delimiter
	 * @return the trimmed parts
	 * 
	 */
	private ArrayList myTokenizer(String inputString, String delimiter) {
		// Unlike StringTokenizer, empty fields are kept: "a#~#b#~#" gives ["a", "b", ""], so field
		// positions stay fixed for callers that index by position.
		if (inputString == null || inputString.length() == 0) {
			return new ArrayList();
		}

		ArrayList returnList = new ArrayList();
		String tmp = null;

		int delimLength = delimiter.length();
		int valueStartPos = 0;
		int index = inputString.indexOf(delimiter);
		while (index >= 0) {
			tmp = inputString.substring(valueStartPos, index);
			tmp = tmp.trim();
			returnList.add(tmp);

			valueStartPos = index + delimLength;

			index = inputString.indexOf(delimiter, valueStartPos);
		}

		tmp = inputString.substring(valueStartPos);
		tmp = tmp.trim();
		returnList.add(tmp);
		return returnList;
	}

	/**
	 * Returns -5 for null, blank or unparseable text; callers treat negative values as missing.
	 */
	private double getDoubleValue(String counter) {
		double toRet = -5;
		if (counter == null || counter.trim().length() == 0) {
			return toRet;
		}

		try {
			toRet = EgLangInfo.getDoubleValue(counter);
		}
		catch (Exception e) {
			toRet = -5;
		}

		return toRet;
	}

	/**
	 * Parses a byte count and converts positive values to MB; blank or bad text gives 0, and zero
	 * or negative values are returned as parsed.
	 */
	private double getMBValue(String byteValueStr) {
		double toRet = 0;
		if (byteValueStr == null || byteValueStr.trim().length() == 0) {
			return toRet;
		}

		try {
			toRet = Double.parseDouble(byteValueStr.trim());
			if (toRet > 0) {
				toRet = toRet / (1024 * 1024);
			}
		}
		catch (Exception e) {
			toRet = 0;
		}

		return toRet;
	}

	/**
	 * Negative input returns the -5 sentinel; otherwise bytes are divided by 1048576, so
	 * 2147483648 bytes become 2048 MB.
	 */
	private double getMBValue(double byteValue) {
		double toRet = 0;
		if (byteValue < 0) {
			return -5;
		}

		toRet = byteValue / (1024 * 1024);
		return toRet;
	}

	/**
	 * Releases the adapter-object reader; getPerfmonData creates a new one on its next agentless
	 * run because the field is nulled.
	 */
	@Override
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	/**
	 * Releases the process-object reader in the same way, so a later run with process instances
	 * creates a new one.
	 */
	public void stopTest1() {
		if (egPerfUtil1 != null) {
			egPerfUtil1.stop();
			egPerfUtil1 = null;
		}
	}
}
