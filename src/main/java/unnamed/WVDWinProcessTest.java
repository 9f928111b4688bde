/*
 * Collects per-process performance counters from lines returned by CpuUtil, groups the processes
 * by configured name:pattern entries, and records summed measures per group. The constructor
 * parses the "process" parameter into the parallel names and patterns arrays. computeMeasures
 * reads those arrays and fills ddHash with per-process detail strings keyed by hostname plus group
 * name. WVDWinProcessTest_DD later reads ddHash to produce its detail lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import com.eg.EgInstallInfo;

public class WVDWinProcessTest extends GenericTest {
	private static String object = "Process";

	/**
	 * Column order of the parsed counter matrix; its length sets the matrix width, and matrix
	 * indices 0 to 10 follow this order.
	 */
	private static String[] counters = { "ID Process", "Handle Count",
			"IO Data Bytes/sec", "IO Data Operations/sec", "IO Read Bytes/sec",
			"IO Write Bytes/sec", "Page Faults/sec", "Thread Count",
			"Virtual Bytes", "Working Set", "Creating Process ID" };

	/**
	 * names[i] and patterns[i] belong to the same configured entry, so both arrays share an index.
	 */
	private String[] names = null;

	private String[] patterns = null;

	/**
	 * Holds the '^'-joined detail entries for the group being processed; the list object is stored
	 * in ddHash.
	 */
	public ArrayList ddList = null;

	public Hashtable ddHash = null;

	/**
	 * Divisor that turns byte rates into KB; mb turns byte sizes into MB.
	 */
	private static double kb = 1024;

	private static double mb = 1024 * 1024;

	private boolean wide = true;

	private String hostname = "";

	public void freeTest() {
		ddList = new ArrayList();
		ddHash = new Hashtable();
	}

	/**
	 * Each comma-separated entry of "process" takes the form name:pattern, such as
	 * "Web:*iis*.exe". An entry without ':' leaves both slots null.
	 */
	public WVDWinProcessTest(String args[]) {
		super(args);

		try {

			setMeasureCount(measureCount);

			this.isNewDynamicInfoTest = true;
			String process = getValueForParam("process");
			String wideStr = getValueForParam("wide");
			// Wide mode is on only for "yes" or "true" in any case; a missing parameter turns it
			// off.
			if (wideStr != null && (wideStr.equalsIgnoreCase("yes")
					|| wideStr.equalsIgnoreCase("true"))) {
				wide = true;
			} else {
				wide = false;
			}
			ArrayList nameList = new ArrayList();

			StringTokenizer tknStr = new StringTokenizer(process, ",");
			int ntknstr = tknStr.countTokens();
			for (int i = 0; i < ntknstr; i++) {
				nameList.add(tknStr.nextToken());
			}

			int nhandles = nameList.size();

			if (nhandles > 0) {
				names = new String[nhandles];
				patterns = new String[nhandles];

				for (int i = 0; i < nhandles; i++) {

					// each entry has the form <name>:<pattern>
					String temp = (String) nameList.get(i);
					if (temp != null) {
						int idx = temp.indexOf(":");
						if (idx >= 0) {
							String n = temp.substring(0, idx);
							String p = temp.substring(idx + 1);
							p = p.toLowerCase();
							names[i] = n;
							patterns[i] = p.toLowerCase();
							// Outside wide mode the pattern is cut at its first ".exe", so
							// "*iis*.exe" becomes "*iis*".
							if (!wide) {
								int idx2 = patterns[i].indexOf(".exe");
								if (idx2 >= 0) {
									patterns[i] = patterns[i].substring(0,
											idx2);
								}
							}

						}
					}
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Rebuilds ddList and ddHash on every call, so only the current run's detail data is left for
	 * the detail class.
	 */
	public void computeMeasures(Hashtable cachedData_) {
		if (meAgentless) {
			return;
		}
		hostname = EgInstallInfo.getHostNameFromCommand();

		ddList = new ArrayList();
		ddHash = new Hashtable();

		ArrayList lines;
		Hashtable pidUserHash = new Hashtable();
		Hashtable pidProcHash = new Hashtable();

		try {
			if (names.length == 0 || patterns.length == 0)
				return;

			String os_str = System.getProperty("os.name");

			// Wide mode also loads pid-to-name and pid-to-user maps, which are looked up by the
			// pid as a string.
			if (wide == true) {
				CpuUtil cu = new CpuUtil(true);
				cu.setOS(os_str);
				lines = cu.execute(false);
				pidProcHash = CpuUtil.getPidMap("localhost");
				pidUserHash = CpuUtil.getUserMap("localhost");
			} else {
				CpuUtil cu = new CpuUtil();
				cu.setOS(os_str);
				lines = cu.execute(false);

			}

			if (wide == true) {
				if (pidProcHash == null) {
					pidProcHash = new Hashtable();
				}
				if (pidUserHash == null) {
					pidUserHash = new Hashtable();
				}
			}

			if (lines == null || lines.size() == 0) {
				return;
			}

			// One row per input line; a line with fewer than 12 tokens keeps processes[i] null and
			// is skipped when matching.
			String processes[] = new String[lines.size()];
			double matrix[][] = new double[lines.size()][counters.length];

			// each line is '|'-separated; some columns are skipped
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.get(i);
				StringTokenizer tokenizer = new StringTokenizer(line, "|");
				// Token 0 is the process name, tokens 3 to 11 fill columns 0 to 8, and tokens 15
				// and 16 fill columns 9 and 10; the other tokens are discarded.
				if (tokenizer.countTokens() >= 12) {
					processes[i] = tokenizer.nextToken();
					tokenizer.nextToken();
					tokenizer.nextToken();
					matrix[i][0] = getDouble(tokenizer.nextToken());
					matrix[i][1] = getDouble(tokenizer.nextToken());
					matrix[i][2] = getDouble(tokenizer.nextToken());
					matrix[i][3] = getDouble(tokenizer.nextToken());
					matrix[i][4] = getDouble(tokenizer.nextToken());
					matrix[i][5] = getDouble(tokenizer.nextToken());
					matrix[i][6] = getDouble(tokenizer.nextToken());
					matrix[i][7] = getDouble(tokenizer.nextToken());
					matrix[i][8] = getDouble(tokenizer.nextToken());
					tokenizer.nextToken();
					tokenizer.nextToken();
					tokenizer.nextToken();
					matrix[i][9] = getDouble(tokenizer.nextToken());
					matrix[i][10] = getDouble(tokenizer.nextToken());
				}
			}

			int nprocs = names.length;

			// Each configured entry is matched against every parsed process, so one process can
			// count toward several groups.
			for (int i = 0; i < nprocs; i++) {
				double wss = 0;
				double vms = 0;
				double threads = 0;
				double pfaults = 0;
				double wbps = 0;
				double rbps = 0;
				double ops = 0;
				double bps = 0;
				int hcount = 0;
				int count = 0;
				// A fresh list per group keeps each ddHash key pointing at its own entries.
				ddList = new ArrayList();

				for (int j = 0; j < processes.length; j++) {
					if (processes[j] == null)
						continue;
					String procname = processes[j];
					long tpid = (long) 0;
					String tProcname = null;
					String tUser = null;

					if (wide == true) {
						// An empty pid map ends the whole method, so no measures are added for any
						// group.
						if (pidProcHash == null || pidProcHash.size() == 0) {
							return;
						}

						// The pid column is a double such as 1234.0; longValue gives 1234 and the
						// map key "1234".
						double dpid = matrix[j][0];
						tpid = new Double(dpid).longValue();
						tProcname = (String) pidProcHash.get(tpid + "");
						tUser = (String) pidUserHash.get(tpid + "");

						if (tProcname != null && tProcname.length() > 0) {
							procname = tProcname;
						}
						if (tUser == null || tUser.length() == 0) {
							tUser = null;
						}

					}

					if (patternMatch(procname.toLowerCase(), patterns[i])) {
						count++;
						// Negative values, including the -5 that getDouble returns on a parse
						// failure, become -5 for counts and sizes and 0 for rates.
						double pid = (matrix[j][0] < 0) ? -5 : matrix[j][0];
						double handlecount = (matrix[j][1] < 0) ? -5
								: matrix[j][1];
						double iodatabytessec = (matrix[j][2] < 0) ? 0
								: matrix[j][2];
						double iodataopssec = (matrix[j][3] < 0) ? 0
								: matrix[j][3];
						double ioreadbytessec = (matrix[j][4] < 0) ? 0
								: matrix[j][4];
						double iowritebytessec = (matrix[j][5] < 0) ? 0
								: matrix[j][5];
						double pgfaultssec = (matrix[j][6] < 0) ? 0
								: matrix[j][6];
						double threadcount = (matrix[j][7] < 0) ? -5
								: matrix[j][7];
						double virtualbytes = (matrix[j][8] < 0) ? -5
								: matrix[j][8];
						double workingset = (matrix[j][9] < 0) ? -5
								: matrix[j][9];
						double creatingprocid = (matrix[j][10] < 0) ? -5
								: matrix[j][10];

						if (handlecount > 0)
							hcount = (int) (hcount + handlecount);

						if (iodatabytessec > 0) {
							// Example: 2048 bytes/sec becomes 2.0 KB/sec.
							iodatabytessec = iodatabytessec / kb;
							bps += iodatabytessec;
						}

						if (iodataopssec >= 0)
							ops += iodataopssec;

						if (ioreadbytessec > 0) {
							ioreadbytessec = ioreadbytessec / kb;
							rbps += ioreadbytessec;
						}

						if (iowritebytessec > 0) {
							iowritebytessec = iowritebytessec / kb;
							wbps += iowritebytessec;
						}

						if (pgfaultssec > 0)
							pfaults += pgfaultssec;

						if (threadcount > 0)
							threads += threadcount;

						if (virtualbytes > 0) {
							// Example: 1048576 bytes becomes 1.0 MB.
							virtualbytes = virtualbytes / mb;
							vms += virtualbytes;
						}

						if (workingset > 0) {
							workingset = workingset / mb;
							wss += workingset;
						}

						// Fields in order: name, pid, handles, threads, virtual MB, I/O KB/sec,
						// I/O ops, read KB/sec, write KB/sec, page faults, working set MB, parent
						// pid, user; a missing user is written as "null".
						String ddentry = "" + procname + "^" + (int) (pid) + "^"
								+ handlecount + "^" + threadcount + "^"
								+ round(virtualbytes, 2) + "^"
								+ round(iodatabytessec, 2) + "^"
								+ round(iodataopssec, 2) + "^"
								+ round(ioreadbytessec, 2) + "^"
								+ round(iowritebytessec, 2) + "^"
								+ round(pgfaultssec, 2) + "^"
								+ round(workingset, 2) + "^"
								+ (int) (creatingprocid) + "^" + tUser;

						ddList.add(ddentry);
					}
				}

				ArrayList values = new ArrayList();
				String mkey = "" + hostname + ":" + names[i];
				// With matches, ten values are added in the order count, handles, threads,
				// virtual, I/O, ops, read, write, faults, working set. Otherwise count is 0 and
				// the rest are -5, and ddHash gets no entry for the key.
				if (count > 0) {
					values.add(new Double(count));
					values.add(new Double(hcount));
					values.add(new Double(threads));
					values.add(new Double(vms));
					values.add(new Double(bps));
					values.add(new Double(ops));
					values.add(new Double(rbps));
					values.add(new Double(wbps));
					values.add(new Double(pfaults));
					values.add(new Double(wss));
					addNewMeasure(mkey, values);
					ddHash.put(mkey, ddList);
				} else {
					values.add(new Double(0));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					addNewMeasure(mkey, values);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns d as text with i decimals. Example: round(2.345, 2) adds 0.005 to get 2.35, takes 2
	 * as the integer part, and leaves 0.35. (1.35 * 100) gives 135, whose leading 1 is dropped to
	 * give "2.35".
	 */
	public String round(double d, int i) {

		if (d < 0)
			return "-5.0";
		if (i <= 0) {
			int j = (int) (d + (d > 0 ? 0.5 : -0.5));
			return "" + j;
		}
		String s = "";
		if (d < 0.0D) {
			s = s + "-";
			d = -d;
		}
		d += 0.5D * Math.pow(10D, -i);
		if (d > 1.0D) {
			int k = (int) d;
			s = s + k;
			d -= k;
		} else {
			s = s + "0";
		}
		if (d > 0.0D) {
			String s1 = "" + (int) ((d + 1D) * Math.pow(10D, i));
			s = s + "." + s1.substring(1);
		}
		return s;
	}

	// matches a process name against a pattern that may contain '*' wildcards
	private boolean patternMatch(String processName, String pattern) {

		// A lone "*" matches any name.
		if (pattern.equals("*"))
			return true;
		// Without a wildcard the whole name must equal the pattern, ignoring case.
		if (pattern.indexOf("*") < 0)
			return processName.equalsIgnoreCase(pattern);
		boolean matched = false;

		boolean start = false;
		boolean end = false;

		// A pattern that does not start or end with '*' anchors its first or last piece to that
		// end of the name.
		if (!pattern.startsWith("*")) {
			start = true;
		}
		if (!pattern.endsWith("*")) {
			end = true;
		}

		// The pieces between stars are kept and empty pieces are dropped, so "**" yields none and
		// fails.
		StringTokenizer tokenizer = new StringTokenizer(pattern, "*");
		int count = tokenizer.countTokens();
		String tempName = new String(processName);
		String[] tokens = new String[count];

		if (count <= 0)
			return false;

		for (int i = 0; i < count; i++) {
			tokens[i] = tokenizer.nextToken();
		}

		if (start) {
			if (!tempName.startsWith(tokens[0])) {
				return false;
			}
		}
		if (end) {
			if (!tempName.endsWith(tokens[count - 1])) {
				return false;
			}
		}

		// Each piece must occur after the previous piece's match. Outside wide mode, a known
		// extension such as ".exe" is removed from a piece first. Example: "*iis*" against
		// "w3-iis-x" finds "iis".
		for (int i = 0; i < count; i++) {
			String t = null;
			int idx1 = tokens[i].lastIndexOf(".");
			if (idx1 >= 0 && wide == false) {
				if (tokens[i].endsWith(".exe") || tokens[i].endsWith(".scr")
						|| tokens[i].endsWith(".com")
						|| tokens[i].endsWith(".bat")
						|| tokens[i].endsWith(".pl")
						|| tokens[i].endsWith(".vbs")
						|| tokens[i].endsWith(".wsf")
						|| tokens[i].endsWith(".wav")
						|| tokens[i].endsWith(".prn")) {
					t = tokens[i].substring(0, idx1);
				} else {
					t = tokens[i];
				}

			} else {

				t = tokens[i];
			}

			int idx2;
			if ((idx2 = tempName.indexOf(t)) == -1)
				return false;
			matched = true;
			tempName = new String(tempName.substring(idx2 + t.length()));

		}
		return matched;
	}

	/**
	 * Unparsable tokens yield -5.0, which the caller treats as a missing value.
	 */
	private double getDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return -5.0;
		}
	}

}
