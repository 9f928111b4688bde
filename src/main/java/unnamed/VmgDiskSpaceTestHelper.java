/*
 * Turns command output from a guest into disk-space measures for the owning test: one row per
 * drive or mount point, plus a Total row, each passed to test.addNewMeasure. Each parse method
 * first checks the guest, taken from htConfigs under "vmg", and the output, via validateOutput. It
 * then splits each line, derives size, free, used and a percentage, and adds the non-negative
 * values to running totals. For drive C the Windows path can start an AutoVmRequestThread and wait
 * on it through waitOrTimeoutForCleanupThread. It shares that state with later polls through
 * test.ht_automationRunningVms and AutoVmRequestThread's static output tables, keyed by the vm
 * name plus "#sep#AutoDiskSpace".
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgDiskSpaceTestHelper {

	private VmgDiskSpaceTest test = null;
	private String drive = null;

	public VmgDiskSpaceTestHelper(VmgDiskSpaceTest test) {
		this.test = test;
	}

	public boolean validateVmGuest(VmGuest vmG) {
		if (vmG == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns false for null or empty output, or as soon as a line starts with one of the three
	 * error prefixes; a prefix that appears later in a line does not count.
	 */
	public boolean validateOutput(ArrayList outputList, String vmname) {
		boolean ret = true;
		if (outputList == null) {
			return false;
		} else {
			if (outputList.size() == 0)
				return false;
		}

		// check errors from the command output
		String temp = null;
		for (int i = 0; i < outputList.size(); i++) {
			temp = (String) outputList.get(i);
			if (temp.startsWith("Failed") || temp.startsWith("The system cannot") || temp.startsWith("Couldn't connect")) {
				ret = false;
				break;
			}
		}

		return ret;

	}

	/* 
	 * parses the drive lines of a Windows guest, triggers the disk space
	 * automation for drive C when needed and reports per drive and total values
	 */
	public void parseWindowsOutput(ArrayList outputList, Hashtable htConfigs) {
		VmGuest vmG = (VmGuest) htConfigs.get("vmg");

		boolean isCloudVm = vmG.isCloudVm();
		String localIp = vmG.getIpAddress();

		// is vmG a valid object
		if (validateVmGuest(vmG) == false)
			return;

		// does the output contain an error message
		String vmname = vmG.getVmName();
		if (validateOutput(outputList, vmname) == false)
			return;

		if (VmConstants.isDebugEnabled())
			System.out.println("Parsing [" + test.entity + "] output for " + vmname + " = " + outputList);

		boolean resultStatus = false;
		String vmTbl = test.getDescriptorToReport(vmG);
		double value = 0.0;
		double tsize = 0.0;
		double tused = 0.0;
		double tfree = 0.0;
		double tunusedSpace = 0.0;
		double autoTriggered = -5.0;

		// The same key both reads the cleanup output that AutoVmRequestThread saved and starts a
		// new thread, so output written by one poll's thread can be picked up on the next poll.
		String key = vmname + "#sep#" + "AutoDiskSpace";
		ArrayList previousOutputList = null;
		resultStatus = false;
		// Only guests marked on an earlier call as having automation started or running look for
		// earlier output. Output older than one measurePeriod, in milliseconds, is ignored, and
		// removeVmFromHash is called for the key either way.
		if (test.ht_automationRunningVms.containsKey(vmname)) {
			Long updatedTime = (Long) AutoVmRequestThread.ht_CmdOutputsUpdatedTime.get(key);
			long cDate = System.currentTimeMillis();
			long udate = 0;
			if (updatedTime != null)
				udate = updatedTime.longValue();

			if (udate > 0 && (cDate - udate) <= test.measurePeriod) {
				previousOutputList = (ArrayList) AutoVmRequestThread.ht_CmdOutputs.get(key);
			}

			AutoVmRequestThread.removeVmFromHash(key);
		}

		int noOfMeasures = outputList.size();
		if (noOfMeasures <= 0) {
			return;
		}

		for (int i = 0; i < noOfMeasures; i++) {
			String vmOutput = (String) outputList.get(i);

			// Windows lines are colon separated: name, size, used, free, unused space.
			// StringTokenizer drops empty fields, so a line such as "D:100:40:60:0" gives five
			// tokens.
			StringTokenizer st = new StringTokenizer(vmOutput, ":");
			int tokCnt = st.countTokens();
			if (tokCnt >= 5) {
				String measure = "";
				String size = "";
				String used = "";
				String free = "";
				String unusedSpace = "";
				if (tokCnt == 5) {
					measure = st.nextToken().trim();
					size = st.nextToken().trim();
					used = st.nextToken().trim();
					free = st.nextToken().trim();
					unusedSpace = st.nextToken().trim();
				} else if (tokCnt == 6) {
					measure = st.nextToken().trim();
					measure += ":" + st.nextToken().trim();
					size = st.nextToken().trim();
					used = st.nextToken().trim();
					free = st.nextToken().trim();
					unusedSpace = st.nextToken().trim();
				}

				// numberize values
				resultStatus = true;
				double percentFree = -5.0;
				double percentUsed = -5.0;
				double dsize = -5.0;
				double dused = -5.0;
				dsize = EgLangInfo.getDoubleValue(size);
				dused = EgLangInfo.getDoubleValue(used);

				double dfree = EgLangInfo.getDoubleValue(free);
				// Percent free is dfree*100/dsize; for example, size 200 and free 50 give 25.0. A
				// zero or negative size gives -5 instead of dividing.
				if (dsize <= 0) {
					percentFree = -5.0;
				} else if (dsize < 0 && dfree < 0) {
					percentFree = -5.0;
				} else {
					percentFree = (dfree * 100.0) / dsize;
				}
				// Once the percentage is computed, any negative size, used or free value is
				// replaced by -5, the same marker that checkValue uses.
				if (dsize < 0)
					dsize = -5;
				if (dused < 0)
					dused = -5;
				if (dfree < 0)
					dfree = -5;

				String logFile = vmTbl + ":" + measure;

				// values reported for this drive
				ArrayList ht_rrdValues_vec = new ArrayList();
				// Row order is size, free, used, percent free, then an optional fifth automation
				// code added below.
				ht_rrdValues_vec.add(new Double(dsize)); // Size
				ht_rrdValues_vec.add(new Double(dfree));
				ht_rrdValues_vec.add(new Double(dused));
				ht_rrdValues_vec.add(new Double(checkValue(percentFree)));

				// Codes for the fifth slot: 1 when automation is off or the guest is a cloud VM; 5
				// when the drive is not C or its free percentage is below automationDriveRange; 2
				// started, 3 running, 4 completed, 6 failed.
				if (test.isAutomationEnabled && !isCloudVm) {
						
						if (measure.equalsIgnoreCase("C") && percentFree >= test.automationDriveRange) {
							String remCmd = "AutoDiskSpace" + "&&&" + test.isRunCleanMgr + "&&&" + test.isDeleteSysResPoints;

							// The thread gets the guest address, the WMI inside-view port, a
							// three-part command joined by "&&&" (the AutoDiskSpace action and the
							// test's two cleanup flags) and the shared key.
							AutoVmRequestThread autoThread = new AutoVmRequestThread(localIp, EgMainAgent.WmiInsideViewPort, remCmd, vmG, key);
							autoThread.start();

							// wait until the cleanup finishes or the wait time runs out
							String status = waitOrTimeoutForCleanupThread(autoThread);

							// A null or unknown status leaves autoTriggered at its earlier value.
							// Because the variable lives outside the drive loop, that value is -5
							// until some drive sets it.
							if (status != null) {

								if (status.equalsIgnoreCase("running"))
									autoTriggered = 3.0;
								else if (status.equalsIgnoreCase("started")) {
									autoTriggered = 2.0;
								}

								if (status.equalsIgnoreCase("failed")) {
									autoTriggered = 6;
								} else if (status.equalsIgnoreCase("completed")) {
									autoTriggered = 4;
								}
							}

							// Only a finished thread (completed or failed) stores its own output
							// under the drive's logFile. Otherwise a fixed message is stored,
							// which VmgDiskSpaceTest_DD reads as the final status line because it
							// starts with "Automation triggered".
							if ((autoTriggered == 4 || autoTriggered == 6)) {
								if (autoThread.outResult != null)
									test.outResult_DD.put(logFile, autoThread.outResult);
							} else {
								// display a msg
								ArrayList outvec = new ArrayList();
								outvec.add("Automation triggered but not completed");
								test.outResult_DD.put(logFile, outvec);
							}

							// for previous result
							if (previousOutputList != null && previousOutputList.size() > 0)
								test.previousResult_DD.put(logFile, previousOutputList);
							
						} else {
							autoTriggered = 5;
						}

						// Marking the guest while its thread is started or running lets the next
						// call fetch the saved output; any other code clears the mark.
						if (autoTriggered == 2 || autoTriggered == 3)
							test.ht_automationRunningVms.put(vmname, new Boolean(true));
						else
							test.ht_automationRunningVms.remove(vmname);
				}else {
					// automation disabled or cloud vm
					autoTriggered = 1;
				}

				// The fifth slot is sent only when the test reports more than four measures, so a
				// four-measure test gets four-value rows.
				if (test.measureCount > 4) {
					ht_rrdValues_vec.add(new Double(autoTriggered));
				}

				// tused adds each drive's free value and tfree its used value, matching the second
				// and third slots of the drive row, so the Total row keeps the same order; -5
				// values are left out.
				if (dsize >= 0)
					tsize += dsize;

				if (dfree >= 0)
					tused += dfree;

				if (dused >= 0)
					tfree += dused;
				test.addNewMeasure(logFile, ht_rrdValues_vec);

			}
		}

		// No Total row is reported when no line had five or more fields.
		if (resultStatus == false)
			return;

		ArrayList ht_rrdValues_vec = new ArrayList();
		String logFile = vmTbl + ":Total";
		// The total percentage is summed free over summed size. For example, drives of 100 and 300
		// with 20 and 60 free give 80*100/400 = 20.0.
		double tPercentFree = (tused * 100.0) / tsize;
		value = tsize;
		ht_rrdValues_vec.add(new Double(value)); // Size

		value = tused;
		ht_rrdValues_vec.add(new Double(value));

		value = tfree;
		ht_rrdValues_vec.add(new Double(value));

		value = tPercentFree;
		ht_rrdValues_vec.add(new Double(checkValue(value)));

		// Total rows always carry -5 in the automation slot.
		if (test.measureCount > 4) {
			ht_rrdValues_vec.add(new Double(-5));
		}
		test.addNewMeasure(logFile, ht_rrdValues_vec);

	}

	/**
	 * Parses df-style lines: skips blank lines and the header, reads used and available block
	 * counts, skips removable and media mounts, and reports size, used, available and percent
	 * used, each count divided by 1024.
	 */
	public void parseLinuxOutput(ArrayList vec, Hashtable htConfigs) {
		boolean resultStatus = false;
		VmGuest vmG = (VmGuest) htConfigs.get("vmg");

		// is vmG a valid object
		if (validateVmGuest(vmG) == false)
			return;

		// does the output contain an error message
		String vmname = vmG.getVmName();
		if (validateOutput(vec, vmname) == false)
			return;

		if (VmConstants.isDebugEnabled())
			System.out.println("Parsing [" + test.entity + "] output for " + vmname + " = " + vec);

		String vmTbl = test.getDescriptorToReport(vmG);
		double value = 0.0;
		double tsize = 0.0;
		double tused = 0.0;
		double tfree = 0.0;
		double tunusedSpace = 0.0;

		int noOfMeasures = vec.size();
		if (noOfMeasures <= 0) {
			return;
		}

		String mntPoint = "";
		String pt = "";
		StringTokenizer lineTokens = null;
		for (int i = 0; i < noOfMeasures; i++) {
			String Line = (String) vec.get(i);
			if (Line == null || Line.trim().length() == 0) {
				continue;
			}
			Line = Line.trim();
			mntPoint = pt = "Root Mount Point";
			String tok = "";
			long total = 0;
			long free = 0;
			long used = 0;
			double percent = 0;
			if (Line.startsWith("Filesystem"))
				continue;
			lineTokens = new StringTokenizer(Line);

			if (lineTokens.countTokens() >= 5) {
				// Filesystem, 1K-blocks, Used, Available, Use%, Mounted on (filesystem may be on the line before)
				if (lineTokens.countTokens() >= 6)
					tok = lineTokens.nextToken();
				tok = lineTokens.nextToken();
				try {
					// The third and fourth columns are read as used and available; "total" holds
					// the available count, so size is total + used. A non-numeric value drops the
					// line.
					used = Long.parseLong(lineTokens.nextToken().trim());
					total = Long.parseLong(lineTokens.nextToken().trim());
				} catch (Exception ex) {
					continue;
				}
				tok = lineTokens.nextToken();
				mntPoint = lineTokens.nextToken();
				// Mounts whose path contains cdrom, /dev/fd, /mnt/floppy or /media are skipped;
				// /dev/.mnt is skipped only for the IGELDiskSpaceTest entity.
				if (mntPoint.indexOf("cdrom") >= 0 || mntPoint.indexOf("/dev/fd") >= 0 || mntPoint.indexOf("/mnt/floppy") >= 0 || (mntPoint.indexOf("/dev/.mnt") >= 0 && test.entity.equalsIgnoreCase("IGELDiskSpaceTest")) || mntPoint.startsWith("/media") || mntPoint.indexOf("/media") >= 0) {
					continue;
				}
				// A zero size would divide by zero below, so such mounts are skipped.
				if (total + used == 0) {
					continue;
				}
				// Remaining tokens are appended with single spaces, so a mount point containing
				// spaces stays whole.
				while (lineTokens.hasMoreTokens()) {
					mntPoint += " " + lineTokens.nextToken();
				}
				// Example: used 400 and available 600 give 40.0 percent, and the row becomes
				// 0.977, 0.391, 0.586, 40.0 after dividing by 1024.
				percent = 100.0 * used / (total + used);
				percent = checkValue(percent);
				ArrayList ht_rrdValues_vec = new ArrayList();
				value = (double) (total + used) / 1024.0;
				if (value >= 0)
					tsize += value;
				ht_rrdValues_vec.add(new Double(value));
				value = (double) used / 1024.0;
				if (value >= 0)
					tused += value;
				ht_rrdValues_vec.add(new Double(value));
				value = (double) (total) / 1024.0;
				if (value >= 0)
					tfree += value;
				ht_rrdValues_vec.add(new Double(value));
				ht_rrdValues_vec.add(new Double(percent));

				String logFile = vmTbl + ":" + mntPoint;
				resultStatus = true;
				test.addNewMeasure(logFile, ht_rrdValues_vec);

			}
		}

		if (resultStatus == false)
			return;
		ArrayList ht_rrdValues_vec = new ArrayList();
		String logFile = vmTbl + ":Total";
		// Here tused is the summed used space, so the Total percentage is percent used across all
		// reported mounts, like each mount's fourth value.
		double tPercentFree = (tused * 100.0) / tsize;
		value = tsize;
		ht_rrdValues_vec.add(new Double(value)); // Size

		value = tused;
		ht_rrdValues_vec.add(new Double(value));

		value = tfree;
		ht_rrdValues_vec.add(new Double(value));

		value = tPercentFree;
		ht_rrdValues_vec.add(new Double(checkValue(value)));

		if (test.measureCount > 4) {
			ht_rrdValues_vec.add(new Double(-5));
		}
		test.addNewMeasure(logFile, ht_rrdValues_vec);

	}

	/**
	 * Parses seven-column df lines, skipping the header and removable mounts. The second and third
	 * columns are read as total and used, and the row reports total, total minus used, used, and
	 * the share of total minus used, each count divided by 1024.
	 */
	public void parseAixOutput(ArrayList vec, Hashtable htConfigs) {
		boolean resultStatus = false;
		VmGuest vmG = (VmGuest) htConfigs.get("vmg");

		// is vmG a valid object
		if (validateVmGuest(vmG) == false)
			return;

		// does the output contain an error message
		String vmname = vmG.getVmName();
		if (validateOutput(vec, vmname) == false)
			return;

		if (VmConstants.isDebugEnabled())
			System.out.println("Parsing [" + test.entity + "] output for " + vmname + " = " + vec);

		String vmTbl = test.getDescriptorToReport(vmG);
		double value = 0.0;
		double tsize = 0.0;
		double tused = 0.0;
		double tfree = 0.0;
		double tunusedSpace = 0.0;

		String mntPoint = "Root Mount Point";
		String pt = mntPoint;

		int noOfMeasures = vec.size();
		for (int i = 0; i < noOfMeasures; i++) {
			String Line = (String) vec.get(i);
			String tok = "";
			long total = 0;
			long free = 0;
			long used = 0;
			double percent = 0;
			if (Line.startsWith("Filesystem"))
				continue;
			StringTokenizer lineTokens = new StringTokenizer(Line);

			if (lineTokens.countTokens() == 7) {
				// seven columns, the mount point is the last one
				tok = lineTokens.nextToken();
				// A parse failure is swallowed. total stays 0 when its own column fails, so the
				// line is skipped at the zero check; a bad third column leaves used at 0.
				try {
					total = Long.parseLong(lineTokens.nextToken().trim());
					used = Long.parseLong(lineTokens.nextToken().trim());
				} catch (Exception ex) {
				}
				tok = lineTokens.nextToken();
				tok = lineTokens.nextToken();
				tok = lineTokens.nextToken();
				mntPoint = lineTokens.nextToken();
				if (mntPoint.indexOf("cdrom") >= 0 || mntPoint.indexOf("/dev/fd") >= 0 || mntPoint.indexOf("/mnt/floppy") >= 0 || (mntPoint.indexOf("/dev/.mnt") >= 0 && test.entity.equalsIgnoreCase("IGELDiskSpaceTest"))) {
					continue;
				}

				// Example: total 2048 and used 512 give free 1536, percent 75.0, and a row of 2.0,
				// 1.5, 0.5, 75.0.
				free = total - used;
				if (total == 0) {
					continue;
				}

				percent = 100.0 * free / total;
				percent = checkValue(percent);

				ArrayList ht_rrdValues_vec = new ArrayList();
				value = (double) (free + used) / 1024.0;
				if (value >= 0)
					tsize += value;
				ht_rrdValues_vec.add(new Double(value));

				value = (double) (free) / 1024.0;
				if (value >= 0)
					tused += value;
				ht_rrdValues_vec.add(new Double(value));

				value = (double) used / 1024.0;
				if (value >= 0)
					tfree += value;
				ht_rrdValues_vec.add(new Double(value));
				ht_rrdValues_vec.add(new Double(percent));

				String logFile = vmTbl + ":" + mntPoint;

				resultStatus = true;
				test.addNewMeasure(logFile, ht_rrdValues_vec);

			}
		}

		if (resultStatus == false)
			return;
		ArrayList ht_rrdValues_vec = new ArrayList();
		String logFile = vmTbl + ":Total";
		// tused adds the second slot and tfree the third, so the Total percentage mirrors each
		// mount's fourth value.
		double tPercentFree = (tused * 100.0) / tsize;
		value = tsize;
		ht_rrdValues_vec.add(new Double(value)); // Size

		value = tused;
		ht_rrdValues_vec.add(new Double(value));

		value = tfree;
		ht_rrdValues_vec.add(new Double(value));

		value = tPercentFree;
		ht_rrdValues_vec.add(new Double(checkValue(value)));

		if (test.measureCount > 4) {
			ht_rrdValues_vec.add(new Double(-5));
		}
		test.addNewMeasure(logFile, ht_rrdValues_vec);

	}

	/**
	 * Polls the thread status every 3 seconds until it is completed or failed, the status is null,
	 * or 65% of measurePeriod (in milliseconds) has passed; a 300000 ms period allows about 195
	 * seconds. Returns the last status read, which may still be started or running.
	 */
	private String waitOrTimeoutForCleanupThread(AutoVmRequestThread thread) {
		long sDate = System.currentTimeMillis();
		long waiDateThreshold = (long) (test.measurePeriod * 0.65);

		String status = null;
		long wDate = sDate;

		while ((wDate - sDate) < waiDateThreshold) {
			status = thread.getThreadStatus();
			if (status != null) {
				if (status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("failed")) {
					break;
				} else if (status.equalsIgnoreCase("running")) {
					try {
						// An interrupted sleep only prints the stack trace, and the loop keeps
						// polling.
						Thread.sleep(3000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				} else { // started after launching
					try {
						Thread.sleep(3000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
				}
			} else {
				break;
			}

			wDate = System.currentTimeMillis();
		}

		return status;
	}

	/**
	 * Negative values and values above 999999999999999 become -5; in-range values, zero included,
	 * pass through unchanged.
	 */
	private double checkValue(double value) {
		if (value < 0 || value > 999999999999999.00) {
			value = -5;
		}
		return value;
	}

}
