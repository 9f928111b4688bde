/*
 * Collects Windows disk activity (busy, read and write shares, latency, queue length, rates and
 * throughput) for physical disks, logical disks or both, and reports one list of values per disk
 * instance through addNewMeasure. Each computeMeasures call picks a path from the Disks and UseExe
 * parameters: it samples performance counters twice through EgJNIUtil and turns them into values
 * in setMeasures, or it runs an external executable and parses its '#'-separated output lines.
 * After the first instance is reported in a run, getDDValues is called once to load per-process
 * details into dd_results. Every sampling path ends in stopTest, which drops the counter handles
 * and cached instance lists, so the next run starts fresh.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A test object built from configuration parameters; the framework calls computeMeasures for each
 * run and freeTest to clear per-process results.
 */
public class WVDDiskActivityTest extends GenericTest {
	/*
	 * Description of some variables used : readSizeInKb / writeSizeInKb - read
	 * and write sizes in Kb, taken from Read_size_in_kb and Write_size_in_kb.
	 * 
	 * diskResponseTimeSecs - waiting time for disk response in seconds, taken
	 * from Disk_response_time_secs (default 1.0).
	 */

	private boolean isCap100 = false;

	/**
	 * Counter handles for the physical and logical disk objects; created on demand, then stopped
	 * and set to null by stopTest at the end of every run.
	 */
	EgJNIUtil egPerfUtilPd = null;
	EgJNIUtil egPerfUtilLd = null;

	// Class Constants
	private static final String objPhysical = "PhysicalDisk";
	/**
	 * Performance object names passed to instance discovery and counter reads; objPhysical is also
	 * compared with objName to choose the "Disk" or "LogicalDisk " measure prefix.
	 */
	private static final String objLogical = "LogicalDisk";

	/**
	 * Order matters: setMeasures reads each row by these positions, with 0-2 as idle/read/write
	 * time, 8 and 10 as byte rates turned into KB, and 11-13 used only when measureCount exceeds
	 * numMeasures + 3.
	 */
	private static final String[] counters = { "% Idle Time", "% Disk Read Time", "% Disk Write Time",
			"Avg. Disk sec/Read", "Avg. Disk sec/Write", "Avg. Disk Queue Length", "Current Disk Queue Length",
			"Disk Reads/sec", "Disk Read Bytes/sec", "Disk Writes/sec", "Disk Write Bytes/sec", "Avg. Disk Bytes/Read",
			"Avg. Disk Bytes/Write", "Split IO/Sec" };
	/**
	 * Count of base values per instance; it is also the minimum token count for an executable
	 * output line, and measureCount above it switches on the three derived timing values.
	 */
	private static final int numMeasures = 11;

	/**
	 * Instance names found in the current run without the executable; stopTest clears them.
	 */
	private String strPhysicalDiskInstances[] = null;
	private String strLogicalDiskInstances[] = null;

	/**
	 * Values for nDisk; ALL is handled only in computeMeasures, and the per-type sendDiskPerf
	 * rejects it.
	 */
	private static final int PHYSICAL_DISK = 0;
	private static final int LOGICAL_DISK = 1;
	private static final int ALL = 2;

	/**
	 * Set from the Disks parameter; an unrecognised value leaves it at PHYSICAL_DISK.
	 */
	private int nDisk = 0;
	private EgUtilities egutil = null;
	private String installDir = EgInstallInfo.getInstallDir();
	/**
	 * When true, logical and physical values come from VmgDiskActivityTest.exe instead of
	 * EgJNIUtil counters.
	 */
	private boolean bUseExe = false;
	private String UseExeCmd = "";

	// Keyed by the pid field of each process line; the value holds the
	// instance name followed by four values read from that line.
	public Hashtable dd_results = new Hashtable();

	/**
	 * Reset at the start of each computeMeasures run so that getDDValues runs at most once per
	 * run, after the first instance is reported.
	 */
	private boolean dd_flag = false;

	public boolean isDDDone = false;

	public double readSizeInKb = 10.0;

	public double writeSizeInKb = 10.0;

	public double diskResponseTimeSecs = 1.0;

	public double eventCaptureTimeSecs = 10.0;

	public boolean activityTrace = false;

	/**
	 * Cleared at the start of each run; setMeasures sets it when any instance's busy share reaches
	 * configuredDiskBusyPct, so one busy disk is enough.
	 */
	public boolean isDiskBusyHigh = false;

	/**
	 * Threshold in percent for isDiskBusyHigh; 20 when the parameter is absent or unparseable.
	 */
	private double configuredDiskBusyPct = 20.0;

	/**
	 * Refreshed on every run and used as the prefix of every measure name, e.g. "host:Disk" plus
	 * the instance.
	 */
	public String hostname = "";
	
	/**
	 * Both reset at the start of every computeMeasures run; freeTest also replaces traceHash.
	 */
	public Hashtable traceHash = new Hashtable();
	public long traceLastRunTime = 0;
	
	/**
	 * When true, instances whose name has no ':' are skipped on both the counter and executable
	 * paths.
	 */
	private boolean ignoreNonLocal = false;
					

	/**
	 * Reads all parameters once; any numeric parameter that is blank keeps its field default, and
	 * one that fails to parse is set to the same default explicitly.
	 */
	public WVDDiskActivityTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		// fill the objects with given parameters from config file.
		String UseExe = getValueForParam("UseExe");

		// Any non-empty value other than "false" or "no", in any case, turns the executable path
		// on.
		if ((UseExe == null) || (UseExe.length() == 0) || "false".equalsIgnoreCase(UseExe)
				|| "no".equalsIgnoreCase(UseExe)) {
			bUseExe = false;
		} else {
			bUseExe = true;
		}

		// The command built here is rebuilt from the install directory inside sendDiskPerf before
		// each run, so this value is only the starting one.
		if (bUseExe) {
			egutil = EgUtilities.createInstance();
			installDir += "/bin/";
			UseExeCmd = installDir + "VmgDiskActivityTest.exe";
		}
		// Only "true" or "yes" turn filtering on; a missing parameter leaves the default false.
		String ignoreNonLocalVal =  getValueForParam("Ignore_non_local");
		if ( ignoreNonLocalVal != null) {
			ignoreNonLocalVal = ignoreNonLocalVal.toLowerCase().trim();
			if ( (ignoreNonLocalVal.equalsIgnoreCase("true")) || (ignoreNonLocalVal.equalsIgnoreCase("yes"))) {
				ignoreNonLocal = true;
			} else {
				ignoreNonLocal = false;
			}
		}

		String strDisk = getValueForParam("Disks");
		// Blank or missing means physical disks only; "Logical" and "All" choose the other modes.
		if ((strDisk == null) || (strDisk.length() == 0) || (strDisk.equalsIgnoreCase("Physical"))) {
			nDisk = 0;
		} else if (strDisk.equalsIgnoreCase("Logical")) {
			nDisk = 1;
		} else if (strDisk.equalsIgnoreCase("All")) {
			nDisk = 2;
		}

		String strVal = getValueForParam("Read_size_in_kb");
		// Example: " 25 " is trimmed and parsed to 25.0, while "abc" throws and the field falls
		// back to 10.0.
		if ((strVal != null) && (strVal.trim().length() > 0)) {
			strVal = strVal.trim();
			try {
				readSizeInKb = Double.parseDouble(strVal);
			} catch (Exception e) {
				readSizeInKb = 10.00;
			}
		}

		strVal = getValueForParam("Write_size_in_kb");
		if ((strVal != null) && (strVal.trim().length() > 0)) {
			strVal = strVal.trim();
			try {
				writeSizeInKb = Double.parseDouble(strVal);
			} catch (Exception e) {
				writeSizeInKb = 10.00;
			}
		}

		strVal = getValueForParam("Disk_response_time_secs");
		if ((strVal != null) && (strVal.trim().length() > 0)) {
			strVal = strVal.trim();
			try {
				diskResponseTimeSecs = Double.parseDouble(strVal);
			} catch (Exception e) {
				diskResponseTimeSecs = 1.00;
			}
		}
		
		strVal = getValueForParam("Event_capture_interval_in_secs");
		if ((strVal != null) && (strVal.trim().length() > 0)) {
			strVal = strVal.trim();
			try {
				eventCaptureTimeSecs = Double.parseDouble(strVal);
			} catch (Exception e) {
				eventCaptureTimeSecs = 10.00;
			}
		}
		
		strVal = getValueForParam("Trace");
		// Only "yes" or "true" in any case enable tracing; anything else, including a missing
		// value, disables it.
		if ((strVal != null) && (strVal.equalsIgnoreCase("yes") || strVal.equalsIgnoreCase("true"))) {
			activityTrace = true;
		} else {
			activityTrace = false;
		}
		
		strVal = getValueForParam("Disk_busy_percent");
		if ((strVal != null) && (strVal.trim().length() > 0)) {
			strVal = strVal.trim();
			try {
				configuredDiskBusyPct = Double.parseDouble(strVal);
			} catch (Exception e) {
				configuredDiskBusyPct = 20.00;
			}
		}
				
	}

	/**
	 * Drops the per-process results and trace entries so the next run fills them from scratch.
	 */
	@Override
	public void freeTest() {
		dd_results = new Hashtable();
		traceHash = new Hashtable();
		isDDDone = false;
	}

	/**
	 * Returns true when the two lists differ: both null is equal, exactly one null differs, and
	 * otherwise the lengths must match and every old name must appear among the current names, so
	 * order does not matter ({"A","B"} against {"B","A"} gives false).
	 */
	private boolean isDiff(String currDisks[], String oldDisks[]) {
		if ((currDisks == null) && (oldDisks == null)) {
			return false;
		}
		if ((currDisks == null) && (oldDisks != null)) {
			return true;
		}
		if ((currDisks != null) && (oldDisks == null)) {
			return true;
		}
		if (currDisks.length != oldDisks.length) {
			return true;
		}

		ArrayList vOld = new ArrayList();
		for (int i = 0; i < currDisks.length; i++) {
			vOld.add(currDisks[i]);
		}

		for (int i = 0; i < oldDisks.length; i++) {
			if (!vOld.contains(oldDisks[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Used for the ALL mode without the executable: discovers both instance lists, reads every
	 * counter for each, waits three seconds, reads again and reports only the second reading for
	 * each disk type.
	 */
	private void sendDiskPerf(EgJNIUtil egPerfPd, EgJNIUtil egPerfLd) {
		double pdValues[][] = null;
		double ldValues[][] = null;
		Object w = null;
		Object processVector = null;
		String strtmp[] = EgJNIUtil.discoverInstances(objPhysical);
		String strLD[] = EgJNIUtil.discoverInstances(objLogical);
		if ((strtmp != null) && (strtmp.length > 0)) {
			if (egPerfPd == null) {
				egPerfPd = new EgJNIUtil();
			}
			pdValues = egPerfPd.getCounterValue(objPhysical, strtmp, counters);
		}

		if ((strLD != null) && (strLD.length > 0)) {
			if (egPerfLd == null) {
				egPerfLd = new EgJNIUtil();
			}
			ldValues = egPerfLd.getCounterValue(objLogical, strLD, counters);
		}

		// Both disk types failed the first read or had no instances, so nothing can be reported
		// for this run.
		if (pdValues == null && ldValues == null) {
			stopTest(); // Since we are getting values at 3 second intervals,
			// stopTest() here as we are sure atleast something has
			// failed.
			return;
		}
		// The first reads only show whether the counters can be read at all; their results are
		// overwritten by the reads after this wait.
		try {
			Thread.currentThread().sleep(3000);
		} catch (Exception e) {
		}
		if ((strtmp != null) && (strtmp.length > 0)) {
			if (egPerfPd == null) {
				egPerfPd = new EgJNIUtil();
			}
			pdValues = egPerfPd.getCounterValue(objPhysical, strtmp, counters);
		}
		if ((strLD != null) && (strLD.length > 0)) {
			if (egPerfLd == null) {
				egPerfLd = new EgJNIUtil();
			}
			ldValues = egPerfLd.getCounterValue(objLogical, strLD, counters);
		}
		// Passing true also records each instance's list in lastResults when not agentless.
		if (pdValues != null) {
			setMeasures(strtmp, pdValues, "Disk", true);
		}
		if (ldValues != null) {
			setMeasures(strLD, ldValues, "LogicalDisk ", true);
		}
		// The handles passed in are the fields created by computeMeasures, so stopping them here
		// releases them and forces new ones on the next run.
		stopTest(); // Safe to call StopTest() .
	}

	/**
	 * Gathers one disk type: without the executable it discovers instances and samples counters;
	 * with it, it runs VmgDiskActivityTest.exe and parses its text lines, then ends by calling
	 * stopTest.
	 */
	private void sendDiskPerf(int nDisk1, EgJNIUtil egperf) {
		if (nDisk1 != PHYSICAL_DISK && nDisk1 != LOGICAL_DISK) // can't use
		// ALL here,
		// check at
		// caller place
		{
			stopTest();
			return;
		}

		String objName = "";
		String str[] = null;
		String newStr[] = null;
		String strMeasureName = "";

		if (nDisk1 == PHYSICAL_DISK) {
			objName = objPhysical;
			str = strPhysicalDiskInstances;
		} else {
			objName = objLogical;
			str = strLogicalDiskInstances;
		}

		double diskValues[][] = null;

		Object w = null;
		Object processVector = null;

		// Nothing is collected for agentless runs; the method goes straight to stopTest.
		if (!meAgentless) {
			if (!bUseExe) {
				newStr = EgJNIUtil.discoverInstances(objName);

				// No instances of this disk type means there is nothing to sample, so the run
				// stops early.
				if ((newStr == null) || (newStr.length == 0)) {
					stopTest();
					return;
				}

				// A handle is made here only if the field is still null; otherwise the handle
				// passed in by the caller is used.
				if (nDisk1 == PHYSICAL_DISK) {
					if (egPerfUtilPd == null) {
						egPerfUtilPd = new EgJNIUtil();
						egperf = egPerfUtilPd;
					}
				} else {
					if (egPerfUtilLd == null) {
						egPerfUtilLd = new EgJNIUtil();
						egperf = egPerfUtilLd;
					}
				}
				if (nDisk1 == PHYSICAL_DISK) {
					strPhysicalDiskInstances = newStr;
				} else {
					strLogicalDiskInstances = newStr;
				}
			}

			// Any open counter handle is stopped first because values on this path come only from
			// the executable.
			if (bUseExe) {
				if (egperf != null) {
					egperf.stop();
				}
				w = null;
				// The extra "false" argument is passed when logical disks are requested instead of
				// physical ones.
				if (objName.equalsIgnoreCase("PhysicalDisk")) {
					UseExeCmd = EgInstallInfo.getInstallDir() + "/bin/VmgDiskActivityTest.exe";
				} else {
					UseExeCmd = EgInstallInfo.getInstallDir() + "/bin/VmgDiskActivityTest.exe false";
				}

				if (egutil == null) {
					egutil = EgUtilities.createInstance();
				}
				ArrayList outputlines = egutil.getExecOutputLines(UseExeCmd);
				// The output is expected to hold at least two line lists, logical results first;
				// fewer means the run failed.
				if ( (outputlines == null) || (outputlines.size() < 2)) {
					System.out.println("Failed to run" + UseExeCmd);
					setErrorMessage("Failed to run " + UseExeCmd);
					// Clearing egutil makes the next run create a fresh EgUtilities instance
					// before executing again.
					egutil = null;
					stopTest();
					return;
				}
			
			try {
				// Each element of the output is itself a list of text lines; only the first list
				// is walked below.
				ArrayList logicalResults = (ArrayList) outputlines.get(0);
				ArrayList physicalResults = (ArrayList) outputlines.get(1);
				
				int size = 0;
				String resp = "";
				double maxBusy = 0;
				double readSizeinK = 0.0, writeSizeinK = 0.0;
				
				if ((logicalResults != null) && (logicalResults.size() > 0)) {
					size = logicalResults.size();
					for (int a = 0; a < size; a++) {
						
						String instanceName = "";
						resp = (String) logicalResults.get(a);
						resp = resp.trim();
						// Lines for the _Total instance are skipped, as on the counter path.
						if (! resp.startsWith("_Total"))
						{
							int equalsIndex = resp.indexOf("=");
							// A line needs a non-empty name before '='; a line with no '=' or one
							// starting with it is ignored.
							if ( equalsIndex > 0) {
								instanceName = resp.substring(0, equalsIndex);
								if (ignoreNonLocal) {
									int colonIndex = instanceName.indexOf(":");
									if ( colonIndex == -1) {
										// non-local disk instance
										continue;
									} 
								}
								String newResp = resp.substring(equalsIndex + 1, resp.length());
								
								// Values after '=' are '#'-separated in this order: idle, read and
								// write time, avg sec/read, avg sec/write, avg sec per read/write,
								// current queue, reads/sec, read bytes/sec, writes/sec, write
								// bytes/sec, then optionally avg bytes/read, avg bytes/write and
								// split IO.
								StringTokenizer st = new StringTokenizer(newResp, "#");
								int tokenCount = st.countTokens();
								if ( tokenCount >= numMeasures ) {
									ArrayList logicalValues = new ArrayList();
									double idleTime = 0.00, readTime = 0.00, writeTime = 0.00, avgRead = 0.0, avgWrite = 0.0;
									double currDiskQueue = 0.00, readPerSec = 0.0, readBytesPerSec = 0.0, writePerSec = 0.00, writeBytesPerSec = 0.00;
									double totBusy = 0.0, totRead = 0.0, totWrite = 0.0;
									double percentBusy = 0.0, percentRead = 0.0, percentWrite = 0.0;
									double avgSecPerRW = 0.0, peerIAFrameTime = 0.0, peerIATT = 0.0;
									boolean goodValue = true;
									idleTime = convertStringTodouble(st.nextToken());
									readTime = convertStringTodouble(st.nextToken());
									writeTime = convertStringTodouble(st.nextToken());
									
									// convertStringTodouble returns -5.0 for unparseable tokens,
									// so any negative time marks the line as bad and the three
									// shares become -5.0.
									if (idleTime < 0) {
										idleTime = -5.0;
										goodValue = false;
									}
									
									if (readTime < 0) {
										readTime = -5.0;
										goodValue = false;
									}
									
									if (writeTime < 0) {
										writeTime = -5.0;
										goodValue = false;
									}
									// Cap % read, write and idle time at 100.
									if (isCap100) {
										idleTime = idleTime > 100 ? 100
												: idleTime;
										readTime = readTime > 100 ? 100
												: readTime;
										writeTime = writeTime > 100 ? 100
												: writeTime;
									}

									// Shares are taken of the sum of the three times, not of a
									// fixed 100: idle 60, read 30, write 10 gives busy 40, read
									// 30, write 10; idle 150, read 30, write 20 gives busy 25.
									totBusy = idleTime + readTime + writeTime;
									if (goodValue && (totBusy > 0)) {
										percentBusy = ((readTime + writeTime) * 100)
												/ totBusy;
									} else {
										percentBusy = -5.0;
									}
									if (goodValue && (totBusy > 0)) {
										percentRead = ((readTime) * 100)
												/ totBusy;
									} else {
										percentRead = -5.0;
									}
									if (goodValue && (totBusy > 0)) {
										percentWrite = ((writeTime) * 100)
												/ totBusy;
									} else {
										percentWrite = -5.0;
									}

									// Clips each share at 100; -5.0 values from bad input pass
									// through unchanged.
									if (percentBusy > 100)
										percentBusy = 100;

									if (percentRead > 100)
										percentRead = 100;

									if (percentWrite > 100)
										percentWrite = 100;

									logicalValues.add(new Double(percentBusy));
									logicalValues.add(new Double(percentRead));
									logicalValues
											.add(new Double(percentWrite));

									avgRead = convertStringTodouble(st
											.nextToken());
									avgWrite = convertStringTodouble(st
											.nextToken());

									logicalValues.add(new Double(avgRead));
									logicalValues.add(new Double(avgWrite));

									avgSecPerRW = convertStringTodouble(st
											.nextToken());

									logicalValues.add(new Double(avgSecPerRW));

									currDiskQueue = convertStringTodouble(st
											.nextToken());

									logicalValues.add(new Double(currDiskQueue));

									readPerSec = convertStringTodouble(st
											.nextToken());

									logicalValues.add(new Double(readPerSec));

									readBytesPerSec = convertStringTodouble(st
											.nextToken());

									// Bytes per second become KB per second, e.g. 2048 becomes
									// 2.0; zero and -5.0 stay as they are.
									if (readBytesPerSec > 0) {
										readBytesPerSec = readBytesPerSec / 1024;
									}

									logicalValues
											.add(new Double(readBytesPerSec));

									writePerSec = convertStringTodouble(st
											.nextToken());

									logicalValues.add(new Double(writePerSec));

									writeBytesPerSec = convertStringTodouble(st
											.nextToken());

									if (writeBytesPerSec > 0) {
										writeBytesPerSec = writeBytesPerSec / 1024;
									}

									logicalValues
											.add(new Double(writeBytesPerSec));

									// Frame time is busy fraction over total operations per
									// second: busy 40 with 30 reads and 10 writes per second gives
									// 0.4 / 40 = 0.01.
									if (measureCount > numMeasures) {
										peerIAFrameTime = 0;
										if ((readPerSec + writePerSec) > 0) {
											peerIAFrameTime = (percentBusy / 100)
													/ (readPerSec + writePerSec);
										}
										double tempIADisk = 0.0;
										double peerIAdisk = 0.0;
										if (avgRead > 0) {
											tempIADisk += avgRead;
										}
										if (avgWrite > 0) {
											tempIADisk += avgWrite;
										}
										if (tempIADisk > 0) {
											tempIADisk = tempIADisk / 2;
										}
										// With avg sec/read 0.02 and avg sec/write 0.01 the disk
										// time averages to 0.015, so delay is 0.015 - 0.01 = 0.005
										// and total 0.015; if the average is below the frame time,
										// delay is frame time times current queue, e.g. 0.01 * 2 =
										// 0.02.
										if (tempIADisk >= peerIAFrameTime) {
											peerIAdisk = tempIADisk - peerIAFrameTime;
										} else if (currDiskQueue > 0) {
											peerIAdisk = peerIAFrameTime
													* currDiskQueue;
										}
										peerIATT = peerIAdisk + peerIAFrameTime;

										if (peerIATT < 0) {
											peerIATT = -5.0;
										}

										if (peerIAFrameTime < 0) {
											peerIAFrameTime = -5.0;
										}

										if (peerIAdisk < 0) {
											peerIAdisk = -5.0;
										}
										logicalValues.add(new Double(
												peerIAFrameTime));
										logicalValues.add(new Double(
												peerIAdisk));
										logicalValues
												.add(new Double(peerIATT));

										// The last three values are added only if both the
										// configured measure count and this line's token count
										// allow them, so shorter lines give shorter lists.
										if ((measureCount > (numMeasures + 3))
												&& (tokenCount >= (numMeasures + 3))) {
											double avgReadKB = convertStringTodouble(st
													.nextToken());
											if (avgReadKB > 0) {

												avgReadKB = avgReadKB / 1024;
											}
											double avgWriteKB = convertStringTodouble(st
													.nextToken());
											if (avgWriteKB > 0) {
												avgWriteKB = avgWriteKB / 1024;
											}

											double splitIO = convertStringTodouble(st
													.nextToken());
											logicalValues
													.add(new Double(avgReadKB));
											logicalValues
													.add(new Double(avgWriteKB));
											logicalValues
													.add(new Double(splitIO));
										}
									}

									// Keeps the byte rates of the busiest line seen so far.
									if (percentBusy >= maxBusy) {
										maxBusy = percentBusy;
										readSizeinK = readBytesPerSec;
										writeSizeinK = writeBytesPerSec;
									}
									// Names are "Disk" plus the instance for physical and
									// "LogicalDisk " plus the instance for logical, each after the
									// host name and a colon.
									if (objName.equalsIgnoreCase("PhysicalDisk")) {
										addNewMeasure(hostname + ":Disk" + instanceName,
										logicalValues);
									} else {
										addNewMeasure(hostname+ ":LogicalDisk " + instanceName,
										logicalValues);
									}
								}
							}
						}
					}
				}
								
				double diskRespTime = -5.0;
				if (maxBusy > 0) {
					double busyPct = maxBusy;
				} else if (maxBusy == 0) {
					double busyPct = maxBusy;
				}
				
				// On this path getDDValues runs after the whole list is walked, even when no line
				// was reported.
				if ( !dd_flag) {
					getDDValues();
					dd_flag = true;
					}
				return;
				} catch (Exception e) {
					e.printStackTrace();
					egutil = null;
					stopTest();
					return;
				}
			} else {
				// The first call primes the counters; the second one, two
				// seconds later, gives the values.
				egperf.getCounterValue(objName, newStr, counters);

				// Two seconds between reads gives the rate counters an interval to measure.
				try {
					Thread.currentThread().sleep(2000);
				} catch (Exception e) {
				}

				// The second read supplies the reported values; a null result means the counters
				// could not be read and the run stops.
				diskValues = egperf.getCounterValue(objName, newStr, counters);

				if (diskValues == null) {
					stopTest();
					return;
				}
				// false here means values are not stored in lastResults on this path.
				if (nDisk1 == PHYSICAL_DISK) {
					setMeasures(newStr, diskValues, "Disk", false);
				} else {
					setMeasures(newStr, diskValues, "LogicalDisk ", false);
				}
			}
		}
		
		// Reached on both the counter and agentless paths, so handles and instance caches are
		// cleared after every run.
		stopTest();
	}

	/**
	 * Turns one row of counter values per instance into the reported list: three shares, eight raw
	 * counters with byte rates in KB, then optionally three derived timings and three
	 * per-operation sizes; it divides the byte-rate cells of measObjs in place.
	 */
	private void setMeasures(String str[], double measObjs[][], String measure, boolean isManager) {
		if (str == null) {
			return;
		}

		double percentBusy = 0.0;
		double percentRead = 0.0;
		double percentWrite = 0.0;
		double readSizeinK = 0;
		double writeSizeinK = 0;

		double maxBusy = 0;

		boolean goodValue = true;
		for (int a = 0; a < str.length; a++) {
			// Row a of measObjs belongs to str[a], so skipping an instance also skips its row and
			// the indexes stay aligned.
			if (str[a].equals("_Total")) {
				continue;
			}
			goodValue = true;
			
			// With ignoreNonLocal set, names without ':' are skipped before any value is built.
			if ( ignoreNonLocal) {
				int colonIndex = str[a].indexOf(":");
				if ( colonIndex == -1 ) {
					// non-local disk instance
					continue;
				}
			}
			
			ArrayList pdValues = new ArrayList();
			goodValue = true;
			// A negative time means the counter could not be read; it becomes -5.0 and makes all
			// three shares -5.0.
			double idleTime = measObjs[a][0];
			double readTime = measObjs[a][1];
			double writeTime = measObjs[a][2];
			
			if (idleTime < 0) {
				idleTime = -5.0;
				goodValue = false;
			}

			if (readTime < 0) {
				readTime = -5.0;
				goodValue = false;
			}

			if (writeTime < 0) {
				writeTime = -5.0;
				goodValue = false;
			}

			// Cap % read, write and idle time at 100.
			if (isCap100) {
				idleTime = idleTime > 100 ? 100 : idleTime;
				readTime = readTime > 100 ? 100 : readTime;
				writeTime = writeTime > 100 ? 100 : writeTime;
			}
			double percentBusy_NonCap = 0.0;
			double perecentRead_NonCap = 0.0;
			double perecentwrite_NonCap = 0.0;

			// Same share arithmetic as the executable path: idle 60, read 30, write 10 gives busy
			// 40, read 30 and write 10.
			double totBusy = idleTime + readTime + writeTime;
			if (goodValue && (totBusy > 0)) {
				percentBusy_NonCap = ((readTime + writeTime) * 100) / totBusy;
			} else {
				percentBusy_NonCap = -5.0;
			}
			if (goodValue && (totBusy > 0)) {
				perecentRead_NonCap = ((readTime) * 100) / totBusy;
			} else {
				perecentRead_NonCap = -5.0;
			}
			if (goodValue && (totBusy > 0)) {
				perecentwrite_NonCap = ((writeTime) * 100) / totBusy;
			} else {
				perecentwrite_NonCap = -5.0;
			}

			percentBusy = percentBusy_NonCap;
			percentRead = perecentRead_NonCap;
			percentWrite = perecentwrite_NonCap;
			
				// Clips the shares at 100 while leaving -5.0 markers as they are.
				if (percentBusy > 100) {
					percentBusy = 100;
				}

				if (percentRead > 100) {
					percentRead = 100;
				}

				if (percentWrite > 100) {
					percentWrite = 100;
				}

			pdValues.add(new Double(percentBusy));

			pdValues.add(new Double(percentRead));
			pdValues.add(new Double(percentWrite));

			// Positions 3 to 10 are copied in counter order, giving list entries 3-10; positions
			// 11 to 13 are skipped here and added at the end only when measureCount allows.
			for (int cnt3 = 3; cnt3 < counters.length; cnt3++) {
				if ((cnt3 == 11) || (cnt3 == 12) || (cnt3 == 13)) {
					continue;
				}
				if (cnt3 <= numMeasures) {

					// convert Disk Read Bytes/sec and Disk Write Bytes/sec to KB/sec
					if ((cnt3 == 8) || (cnt3 == 10)) {
						// Converted in the caller's array, so a second setMeasures over the same
						// rows would divide again.
						if (measObjs[a][cnt3] > 0) {
							measObjs[a][cnt3] = measObjs[a][cnt3] / 1024;
						}

						// Remembers the KB rates of the busiest instance so far; ties go to the
						// later instance.
						if (percentBusy >= maxBusy) {
							maxBusy = percentBusy;
							if ((cnt3 == 8) && (measObjs[a][cnt3] >= 0)) {
								readSizeinK = measObjs[a][cnt3];
							} else if ((cnt3 == 10) && (measObjs[a][cnt3] >= 0)) {
								writeSizeinK = measObjs[a][cnt3];
							}
						}
					}
					pdValues.add(new Double(measObjs[a][cnt3]));
				}
				// Checked on each counter position, but the result depends only on this instance's
				// busy share.
				if (percentBusy >= configuredDiskBusyPct) {
					isDiskBusyHigh = true;
				}
				
			}

			// List positions used here: 0 busy share, 3 and 4 avg sec per read and write, 6
			// current queue, 7 reads/sec, 9 writes/sec.
			if (measureCount > numMeasures) {
				double peerIADelay = 0.0;
				double peerIAFrameTime = 0.0;
				double peerIATT = 0.0;

				double tempPctBusy = ((Double) pdValues.get(0)).doubleValue();
				double tempAvgSecRead = ((Double) pdValues.get(3)).doubleValue();
				double tempAvgSecWrite = ((Double) pdValues.get(4)).doubleValue();
				double tempDiskQueue = ((Double) pdValues.get(6)).doubleValue();
				double tempRWPerSec = ((Double) pdValues.get(7)).doubleValue();
				double tempWritePerSec = ((Double) pdValues.get(9)).doubleValue();

				if ((tempRWPerSec + tempWritePerSec) > 0) {
					peerIAFrameTime = (tempPctBusy / 100) / (tempRWPerSec + tempWritePerSec);
				}

				double tempIADisk = 0.0;
				if (tempAvgSecRead > 0) {
					tempIADisk += tempAvgSecRead;
				}
				if (tempAvgSecWrite > 0) {
					tempIADisk += tempAvgSecWrite;
				}
				if (tempIADisk > 0) {
					tempIADisk = tempIADisk / 2;
				}

				if (tempIADisk >= peerIAFrameTime) {
					peerIADelay = tempIADisk - peerIAFrameTime;
				} else if (tempDiskQueue > 0) {
					peerIADelay = peerIAFrameTime * tempDiskQueue;
				}

				peerIATT = peerIAFrameTime + peerIADelay;
				
				if (peerIATT < 0) {
					peerIATT = -5.0;
				}
				if (peerIAFrameTime < 0) {
					peerIAFrameTime = -5.0;
				}
				if (peerIADelay < 0) {
					peerIADelay = -5.0;
				}
				pdValues.add(new Double(peerIAFrameTime));
				pdValues.add(new Double(peerIADelay));
				pdValues.add(new Double(peerIATT));
			}

			// Per-operation bytes become KB, e.g. 4096 becomes 4.0; split IO is copied as is.
			if (measureCount > (numMeasures + 3)) {
				double avgReadKB = measObjs[a][11] / 1024;
				double avgWriteKB = measObjs[a][12] / 1024;
				double splitIO = measObjs[a][13];
				pdValues.add(new Double(avgReadKB));
				pdValues.add(new Double(avgWriteKB));
				pdValues.add(new Double(splitIO));
			}

			// The measure name is host, a colon, the given prefix and the instance, e.g.
			// "host:LogicalDisk " plus the instance name.
			addNewMeasure(hostname+ ":" + measure + str[a], pdValues);

			// Loads per-process details once per run, right after the first instance is reported.
			if (!dd_flag) {
				getDDValues();
				dd_flag = true;
			}

			// Stored under the prefix and instance without the host name.
			if (isManager) {
				if (!meAgentless) {
					lastResults.put(measure + str[a], pdValues);
				}
			}
		}
		
		double diskRespTime = -5.0;
		if (maxBusy > 0) {
			double busyPct = maxBusy;
		} else if (maxBusy == 0) {
			double busyPct = maxBusy;
		}
	}

	/**
	 * Entry point for each run: skips agentless runs, resets the per-run host name, trace state
	 * and busy flag, then calls the sendDiskPerf form that matches nDisk and the UseExe setting;
	 * exceptions are printed and the run ends quietly.
	 */
	@Override
	public void computeMeasures(Hashtable cfg) {
		if (meAgentless) {
			return;
		}
		hostname = EgInstallInfo.getHostNameFromCommand();
		traceLastRunTime = 0;
		traceHash = new Hashtable();
		isDiskBusyHigh = false;
		try {
			if ((nDisk != PHYSICAL_DISK) && (nDisk != LOGICAL_DISK) && (nDisk != ALL)) {
				return;
			}
			// Cleared before collecting so the first reported instance of this run triggers
			// getDDValues again.
			dd_flag = false;

			if (nDisk == ALL) {
				if (egPerfUtilPd == null) {
					egPerfUtilPd = new EgJNIUtil();
				}
				if (egPerfUtilLd == null) {
					egPerfUtilLd = new EgJNIUtil();
				}
				// In ALL mode the counter path samples both types in one call, while the
				// executable path is run once per disk type.
				if (!bUseExe) {
					sendDiskPerf(egPerfUtilPd, egPerfUtilLd);
				} else {
					sendDiskPerf(PHYSICAL_DISK, egPerfUtilPd);
					sendDiskPerf(LOGICAL_DISK, egPerfUtilLd);
				}
			} else if (nDisk == PHYSICAL_DISK) {
				if (egPerfUtilPd == null) {
					egPerfUtilPd = new EgJNIUtil();
				}
				sendDiskPerf(PHYSICAL_DISK, egPerfUtilPd);
			} else {
				if (egPerfUtilLd == null) {
					egPerfUtilLd = new EgJNIUtil();
				}
				sendDiskPerf(LOGICAL_DISK, egPerfUtilLd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops both counter handles and drops them with the cached instance lists; safe to call
	 * repeatedly because each handle is checked for null.
	 */
	@Override
	public void stopTest() {
		if (egPerfUtilLd != null) {
			egPerfUtilLd.stop();
		}

		if (egPerfUtilPd != null) {
			egPerfUtilPd.stop();
		}

		egPerfUtilPd = null;
		egPerfUtilLd = null;

		strPhysicalDiskInstances = null;
		strLogicalDiskInstances = null;
	}

	/**
	 * Runs CpuUtil for the given host, the local one by its os.name property and any other by
	 * alos, and returns its output lines under "Result" and its pid map under "PidMap", each
	 * replaced by an empty container when missing.
	 */
	private Hashtable getDetailsFromAppPid(String host) {
		String str = null;
		Object processVector = null;
		Hashtable retVal = new Hashtable();
		Hashtable pidMap = null;
		ArrayList outVector = null;
		if (host.equalsIgnoreCase("localhost")) {
			str = System.getProperty("os.name");

			CpuUtil cpuUtil = new CpuUtil(true);
			cpuUtil.setOS(str);
			outVector = cpuUtil.execute(false);
			pidMap = CpuUtil.getPidMap("localhost");
		} else {
			CpuUtil cpuUtil = new CpuUtil(host, true);
			cpuUtil.setOS(alos);
			outVector = cpuUtil.execute(true);
			pidMap = CpuUtil.getPidMap(host);
		}
		if (pidMap == null) {
			pidMap = new Hashtable();
		}
		if (outVector == null) {
			outVector = new ArrayList();
		}

		retVal.put("PidMap", pidMap);
		retVal.put("Result", outVector);
		return retVal;
	}

	public void getDDValues() {
		Hashtable appPidDetails = new Hashtable();
		// Agentless runs fetch details from nbtName only when isPerfmon is set; otherwise the
		// table stays empty and the method returns at the null result check below.
		if (!meAgentless) {
			appPidDetails = getDetailsFromAppPid("localhost");
		} else {
			if (isPerfmon) {
				// getting details of agent machine
				appPidDetails = getDetailsFromAppPid(nbtName);
			}
		}
		StringTokenizer st = null;
		ArrayList resultVector = new ArrayList();
		Hashtable pidMap = (Hashtable) appPidDetails.get("PidMap");
		
		resultVector = (ArrayList) appPidDetails.get("Result");
		if (resultVector == null) {
			return;
		}

		// Now for each of the Pids dump the corresponding result.
		int size = resultVector.size();
		if (size == 0)	return;
			
		String tmpStr = null;
		String new_str = null;
		String pidStr = "";

		// Reused across lines, so a slot not set by the current line keeps the previous line's
		// text.
		String[] cpuVal = new String[4];

		for (int i = 0; i < size; i++) {
			new_str = (String) resultVector.get(i);

			// Lines are '|'-separated and need at least 18 fields; field 0 is the instance name.
			st = new StringTokenizer(new_str, "|");
			int countTokens = st.countTokens();
			if (countTokens >= 18) {
				String instance = st.nextToken();
				ArrayList lst = new ArrayList();
				if (!instance.equals("_Total")) {
					String cpuValStr = "";
					for (int j = 1; j < countTokens; j++) {
						cpuValStr = st.nextToken();
						// Field 3 is the key into pidMap and into dd_results; a non-empty mapped
						// name replaces the instance name, which becomes the first list entry.
						if ( (j == 3) ) {
							tmpStr = cpuValStr;
							pidStr = (String) pidMap.get(tmpStr);
							if ( (pidStr != null) && (pidStr.length() > 0)) {
								instance = pidStr;
							}
							lst.add(instance);
						}
						// Fields 7, 18, 8 and 17 fill the four value slots in that order; field 18
						// exists only when a line has 19 or more fields.
						if ( j == 7) {
							cpuVal[0] = cpuValStr.trim();
						} else if ( j == 8) {
							cpuVal[2] = cpuValStr.trim();
						} else if ( j == 18) {
							cpuVal[1] = cpuValStr.trim();
						} else if ( j == 17) {
							cpuVal[3] = cpuValStr.trim();
						}
					}

					// Each slot is parsed to a double, and text that is not a number becomes -5.0.
					for (int k = 0; k < 4; k++) {
						double temp = -5.0;
						try {
							temp = Double.parseDouble(cpuVal[k]);
						} catch (NumberFormatException nfe) {
							temp = -5.0;
						}
						lst.add(new Double(temp));
					}
					if ( dd_results == null) {
						dd_results = new Hashtable();
					}
					// A later line with the same field 3 value replaces the earlier entry.
					dd_results.put(tmpStr, lst);
				}
			}

		}

		if (dd_results == null) {
			dd_results = new Hashtable();
		}
	}

	/**
	 * Parses text through EgLangInfo and returns -5.0 when parsing throws for any reason.
	 */
	private double convertStringTodouble(String in) {
		double out = -5.0;
		try {
			out = EgLangInfo.getDoubleValue(in);
		} catch (Exception e) {}
		return out;
	}
}
