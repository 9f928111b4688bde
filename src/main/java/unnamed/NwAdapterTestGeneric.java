/*
 * Collects network adapter details from a Unix host by running shell commands through the
 * inherited execCommand and parsing their text output, with one public entry point per operating
 * system. Each entry point returns a Hashtable keyed by adapter name whose values are ArrayLists,
 * mostly of status, MAC address and a manufacturer or description, though order and content differ
 * by platform. The Linux path tries ip link show, then ifconfig, then ip addr, and merges vendor
 * names parsed from lshw. Solaris, AIX and HP-UX helpers overwrite the inherited cmdToExec field
 * before executing, so it holds the last command those helpers ran.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class NwAdapterTestGeneric extends TestGeneric {

	/**
	 * Timeout factor handed to the superclass by both constructors; being a mutable static, it is
	 * read once at construction time.
	 */
	public static int timoutFactor = 5;

	/**
	 * Output is parsed by getMnfctDtlsNwAdptrWs into a logical-name to vendor map.
	 */
	private static final String CMD_TO_GET_MANUFCTR = "sudo lshw -class network";

	/**
	 * First choice for adapter status and MAC; its output is parsed by getNtwrkAdptrDtlsFrLnxLtst.
	 */
	private static final String CMD1_TO_GET_NTWRKADAPTR = "ip link show";

	/**
	 * Fallback used only when ip link show returns no lines; both older and newer ifconfig layouts
	 * are handled.
	 */
	private static final String CMD2_TO_GET_NTWRKADAPTR = "/sbin/ifconfig";

	/**
	 * Last fallback, used only when ifconfig also returns nothing; parsed by
	 * executeIpAddressCommand.
	 */
	private static final String CMD3_TO_GET_NTWRKADAPTR = "ip addr";

	public NwAdapterTestGeneric(String st, String host, int port, String uName,
			String pUser) {
		// Passes the shared timoutFactor so every instance gets the same timeout scaling.
		super(st, host, port, uName, pUser, timoutFactor);
	}

	public NwAdapterTestGeneric(String st, String host, int port, String uName,
			String pUser, boolean isDebug) {
		super(st, host, port, uName, pUser, timoutFactor, isDebug);
	}

	/**
	 * Vendor data is gathered first, then adapters are listed using the first command that yields
	 * lines, and the two are merged only if both are non-empty; any exception is printed and
	 * whatever table was built so far is returned.
	 */
	public Hashtable getActualResultsOnLinux() {
		Hashtable returnResult = new Hashtable();
		try {
			HashMap manfctrDtlsOfNtwrkAdprtrWthRspctToSlotDtls = null;
			String command = CMD_TO_GET_MANUFCTR;
			ArrayList lineResults = execCommand(command);
			if (lineResults != null && lineResults.size() > 0) {
				manfctrDtlsOfNtwrkAdprtrWthRspctToSlotDtls = getMnfctDtlsNwAdptrWs(lineResults);
			}
			command = CMD1_TO_GET_NTWRKADAPTR;
			ArrayList ipLnkLineResults = execCommand(command);
			if (ipLnkLineResults != null && ipLnkLineResults.size() > 0) {
				returnResult = getNtwrkAdptrDtlsFrLnxLtst(ipLnkLineResults);
			} else {
				command = CMD2_TO_GET_NTWRKADAPTR;
				lineResults = execCommand(command);
				if (lineResults == null || lineResults.size() == 0) {
					command = CMD3_TO_GET_NTWRKADAPTR;
					lineResults = execCommand(command);
					if (lineResults != null && lineResults.size() > 0) {
						returnResult = executeIpAddressCommand(lineResults);
					}
				} else {
					// Only the first non-blank line is examined to pick the ifconfig layout: a
					// line containing "flags=" means the newer layout, anything else the older
					// "Link encap" layout, and the loop then stops.
					for (int i = 0; i < lineResults.size(); i++) {
						String lnTmp = (String) lineResults.get(i);
						if (lnTmp == null || lnTmp.trim().length() <= 0)
							continue;
						if (lnTmp.toLowerCase().indexOf("flags=") > -1) {
							returnResult = getNtwrkAdptrDtlsFrRhvTpLnx(lineResults);
						} else {
							returnResult = getNtwrkAdptrDtlsFrLnx(lineResults);
						}
						break;
					}
				}
			}
			// Without a non-empty vendor map the adapter lists keep only status and MAC, with no
			// third manufacturer entry.
			if (returnResult != null
					&& returnResult.size() > 0
					&& (manfctrDtlsOfNtwrkAdprtrWthRspctToSlotDtls != null && manfctrDtlsOfNtwrkAdprtrWthRspctToSlotDtls
							.size() > 0)) {
				Hashtable resultWthMnfctDtls = getNtwrkAdprDtlsWithMnfctr(
						returnResult,
						manfctrDtlsOfNtwrkAdprtrWthRspctToSlotDtls);
				if (resultWthMnfctDtls != null && resultWthMnfctDtls.size() > 0) {
					returnResult = resultWthMnfctDtls;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnResult;
	}

	/**
	 * Appends a manufacturer to each adapter's list, using "-" when the lshw map has no entry for
	 * that exact adapter name. The lists are the same objects held in ntwrkAdprtrDtls, so the
	 * input table is changed in place; on an exception the input table is returned, possibly with
	 * some lists already extended.
	 */
	private Hashtable getNtwrkAdprDtlsWithMnfctr(Hashtable ntwrkAdprtrDtls,
			HashMap mnfctrDtlsWthRspctToNtwrkAdptr) {
		Hashtable returnResult = new Hashtable();
		try {
			if (ntwrkAdprtrDtls != null
					&& mnfctrDtlsWthRspctToNtwrkAdptr != null) {
				Set ntAdpKeys = ntwrkAdprtrDtls.keySet();
				for (Iterator iter = ntAdpKeys.iterator(); iter.hasNext();) {
					String ntAdpKey = (String) iter.next();
					ArrayList ntAdpValArr = (ArrayList) ntwrkAdprtrDtls
							.get(ntAdpKey);
					String manufacturer = "-";
					if (mnfctrDtlsWthRspctToNtwrkAdptr != null
							&& mnfctrDtlsWthRspctToNtwrkAdptr.get(ntAdpKey) != null) {
						manufacturer = mnfctrDtlsWthRspctToNtwrkAdptr
								.get(ntAdpKey).toString();
					}
					ntAdpValArr.add(manufacturer);
					returnResult.put(ntAdpKey, ntAdpValArr);
				}
			}
		} catch (Exception e) {
			returnResult = ntwrkAdprtrDtls;
		}
		return returnResult;
	}

	/**
	 * Returns null when no adapters are found; otherwise each adapter maps to its status, the
	 * single host-wide MAC address from arp, and "-".
	 */
	public Hashtable getActualResultsOnSolaris() {
		Hashtable returnResult = new Hashtable();
		try {
			ArrayList adapters = getAdapterForSolaris();
			if (adapters == null || adapters.size() == 0) {
				return null;
			}
			String macAddress = getMacAddressForSolaris();
			String add = null;
			int length = adapters.size();
			// adapters is a flat list of name, status pairs, so the loop advances i a second time
			// at the end to step one pair per pass; for ["hme0","RUNNING","lo0","-"] it reads
			// indices 0 and 1, then 2 and 3.
			for (int i = 0; i < length; i++) {
				ArrayList list = new ArrayList();
				String adapter = (String) adapters.get(i);
				list.add((String) adapters.get(i + 1));
				list.add(macAddress);
				// manufacturer is not collected here, so it is hardcoded with "-"
				list.add("-");
				returnResult.put(adapter, list);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnResult;
	}

	/**
	 * Builds that flat name, status list from ifconfig -a: every line with a colon after its first
	 * character contributes the text before the colon, paired with "RUNNING" when that word
	 * appears past the first character and "-" otherwise.
	 */
	private ArrayList getAdapterForSolaris() {
		ArrayList list = new ArrayList();
		cmdToExec = new String("/usr/sbin/ifconfig -a");
		ArrayList resultSet = execCommand(cmdToExec);
		if (resultSet == null || resultSet.size() == 0)
			return list;
		for (int i = 0, length = resultSet.size(); i < length; i++) {
			String stmt = (String) resultSet.get(i);
			int index = stmt.indexOf(":");
			String adapter = "-";
			String status = "-";
			// ifconfig returns in the order
			// lo0 : flags=x
			if (index > 0) {
				adapter = stmt.substring(0, index);
				if (stmt.indexOf("RUNNING") > 0) {
					status = "RUNNING";
				}
				list.add(adapter);
				list.add(status);
			}
		}
		return list;
	}

	/**
	 * Takes the first arp output line, skips to three characters past the first "at", and keeps
	 * text up to the next space; for "h (addr) at aa:bb:cc permanent" this yields "aa:bb:cc". "-"
	 * is returned when there is no output or no "at" past the start.
	 */
	private String getMacAddressForSolaris() {
		String value = null;
		cmdToExec = new String("/usr/sbin/arp `hostname`");
		ArrayList resultSet = execCommand(cmdToExec);
		if (resultSet == null || resultSet.size() == 0)
			value = "-";
		else {
			String result = (String) resultSet.get(0);
			// e.g bbl0 (10.10.11.56) at 0:9:6b:c2:7a:ac permanent published
			// trailers

			int index = result.indexOf("at");
			if (index > 0) {
				value = result.substring(index + 3).trim();
				if(value.indexOf(" ") > -1)
					value = value.substring(0, value.indexOf(" "));
			} else {
				value = "-";
			}
		}
		return value;
	}

	/**
	 * Returns null only when getAdapterDetails does; otherwise only adapters whose names contain
	 * "en" are stored, each with status, MAC from entstat and description from lscfg.
	 */
	public Hashtable getActualResultsOnAix() {
		Hashtable returnResult = new Hashtable();
		try {
			String ent = null;
			String desc = "-";
			String status = "-";
			String macAddress = null;
			Hashtable activeAdapters = getAdapterDetails();
			if (activeAdapters == null) {
				System.out.println("No adapter found..........");
				return null;
			}
			Enumeration enums = activeAdapters.keys();
			while (enums.hasMoreElements()) {
				ent = (String) enums.nextElement();
				status = (String) activeAdapters.get(ent);
				// status, mac address, description
				ArrayList value = new ArrayList();
				value.add(status);
				if (ent.indexOf("en") != -1) {
					// StringTokenizer treats "en" as the two delimiter characters e and n, so
					// "en1" gives the token "1" and the entstat command targets ent1.
					StringTokenizer st = new StringTokenizer(ent, "en");
					int index = -1;
					if (st.hasMoreTokens())
						index = Integer.parseInt(st.nextToken());
					macAddress = getMacAddress("entstat -d ent" + index
							+ " | grep 'Hardware Address:'");
					desc = getManufacturer("/usr/sbin/lscfg | grep '+ ent' ",
							index);
					value.add(macAddress);
					value.add(desc);
					returnResult.put(ent, value);
				} else {
					// sna0
					desc = "-";
					macAddress = "-";
					value.add(macAddress);
					value.add(desc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnResult;
	}

	/**
	 * Maps each RUNNING, non-loopback interface name (text before the first colon) to "RUNNING".
	 * Returns null when the command gives no lines, and an empty table when lines exist but none
	 * qualify.
	 */
	private Hashtable getAdapterDetails() {
		Hashtable result = new Hashtable();
		try {
			String cmd = "ifconfig -a | grep RUNNING";
			cmdToExec = new String(cmd);
			String description = "";
			ArrayList resultSet = execCommand(cmdToExec);
			if (resultSet == null || resultSet.size() == 0)
				return null;
			for (int i = 0; i < resultSet.size(); i++) {
				String info1 = (String) resultSet.get(i);
				info1 = info1.trim();
				// en0:flags=e080863<UP,BROADCAST,NOTRAILERS,RUNNING,SIMPLEX,P2
				// 10.10.10.56 255.255.248.0 en1:
				// flags=e080863<UP,BROADCAST,NOTRAILERS,RUNNING,SIMPLEX,PSEG,CH
				if (info1 != null && info1.length() != 0) {
					int index = info1.indexOf(":");
					if (index > 0 && !info1.startsWith("lo"))
						result.put(info1.substring(0, index), "RUNNING");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A line with fewer than three tokens makes nextToken throw NoSuchElementException, which is
	 * not caught here and reaches the caller's handler.
	 */
	private String getMacAddress(String cmd) {

		cmdToExec = new String(cmd);
		String actualResult = null;
		String macAddress = "";
		ArrayList resultSet = execCommand(cmdToExec);
		if (resultSet == null || resultSet.size() <= 0) {
			macAddress = "-";
		} else {
			// third token of "Hardware Address: xx:xx:.." is the MAC address
			String currentLine = ((String) resultSet.get(0)).trim();
			StringTokenizer stId = new StringTokenizer(currentLine);
			stId.nextToken();
			stId.nextToken();
			macAddress = stId.nextToken();
			macAddress = macAddress.trim();
		}
		return macAddress;
	}

	/**
	 * Scans lscfg lines of the form "+ entN location text", stripping the characters e, n and t
	 * from the second token to get N. On the first line whose N equals index, the location token
	 * is skipped and the rest is joined with single spaces, so "+ ent0 P1 Gigabit Ethernet" with
	 * index 0 gives "Gigabit Ethernet". "-" is returned when nothing matches.
	 */
	private String getManufacturer(String cmd, int index) {
		cmdToExec = new String(cmd);
		String actualResult = "";
		String currentLine = null;
		String indexStr = null;
		int foundStatus = 0;
		ArrayList resultSet = execCommand(cmdToExec);
		if (resultSet == null || resultSet.size() == 0)
			return "-";
		else {
			for (int i = 0; i < resultSet.size(); i++) {
				currentLine = ((String) resultSet.get(i)).trim();
				StringTokenizer stId = new StringTokenizer(currentLine);
				if (foundStatus == 0) {
					while (stId.hasMoreTokens()) {
						if (foundStatus == 0) {
							// line looks like: + entN <location> <description>
							stId.nextToken();
							indexStr = stId.nextToken();
							StringTokenizer stInd = new StringTokenizer(
									indexStr, "ent");
							if (stInd.hasMoreTokens()) {
								indexStr = stInd.nextToken();
								// Tokens that are not numbers, such as a token left as "l" from a
								// different device name, are skipped by the empty catch instead of
								// aborting the scan.
								try {
									if (Integer.parseInt(indexStr) == index) {
										foundStatus = 1;
										stId.nextToken();

									}
								} catch (Exception e) {
								}
							}
						} else {
							indexStr = stId.nextToken();
							actualResult += " " + indexStr;
						}
					}
				}
				// Returning right after the matching line is processed means later lines are never
				// read.
				if (foundStatus != 0) {
					return actualResult.trim();
				}
			}
		}
		return "-";
	}

	/**
	 * Stores a single adapter keyed by the second field from getHpAdapterDetails, with a list of
	 * the ifconfig status, then the first field, then "-".
	 */
	public Hashtable getActualResultsOnHPUnix() {
		Hashtable returnResult = new Hashtable();
		try {
			ArrayList list = new ArrayList();
			String desc = "-";
			String[] output = getHpAdapterDetails();
			if (output == null) {
				System.out.println("No adapter found..........");
				return null;
			}
			String status = output[0];
			String ent = output[1];
			desc = output[2];
			list.add(desc);
			list.add(status);
			list.add("-");
			returnResult.put(ent, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnResult;
	}

	/**
	 * The pipeline keeps the first two lanscan fields for interfaces that netstat -i lists,
	 * excluding localhost and the header. Each non-blank line overwrites the same three-slot
	 * array, so only the last adapter survives; slot 2 gets the ifconfig status of the interface
	 * in slot 1.
	 */
	private String[] getHpAdapterDetails() {
		String cmd = "/usr/sbin/lanscan -ai | cut -d ' ' -f1,2 | grep "
				+ "`netstat -i | grep -Ev 'localhost|^Name' | cut -d ' ' -f1`";
		String[] desc = null;
		cmdToExec = new String(cmd);
		ArrayList resultSet = execCommand(cmdToExec);
		if (resultSet == null || resultSet.size() == 0)
			return null;
		desc = new String[3];
		for (int i = 0, length = resultSet.size(); i < length; i++) {
			String info1 = (String) resultSet.get(i);
			info1 = info1.trim();
			if (info1 != null && info1.length() != 0) {
				StringTokenizer st = new StringTokenizer(info1, " ");
				desc[0] = st.nextToken();
				desc[1] = st.nextToken();
				cmd = "/usr/sbin/ifconfig " + desc[1];
				cmdToExec = new String(cmd);
				desc[2] = getStatus(cmd);
			}
		}
		return desc;

	}

	/**
	 * Status returned in different style. UP RUNNING NOT RUNNING, Up, !UP etc
	 * 
	 * @param command
	 * @return
	 */
	private String getStatus(String command) {
		// The status is decided from the flag list after the first "<": "UP,BROADCAST,RUNNING>"
		// split on commas contains a token starting with RUNNING, so the result is "RUNNING";
		// without such a token it becomes "NOT RUNNING".
		ArrayList allResults = execCommand(command);
		String status = null;
		if (allResults == null || allResults.size() == 0)
			status = "-";
		else {
			for (int i = 0, length = allResults.size(); i < length; i++) {
				String info1 = (String) allResults.get(i);
				info1 = info1.trim();
				if (info1 != null && info1.length() != 0) {
					int index = info1.indexOf("<");
					
					if (index > 0) {
						info1 = info1.substring(index);
						StringTokenizer st = new StringTokenizer(info1, "<");
						info1 = st.nextToken();
						st = new StringTokenizer(info1, ",");
						int size = st.countTokens();
						for (int j = 0; j < size; j++) {
							String tmp = st.nextToken();
							if (tmp.startsWith("RUNNING"))
								status = "RUNNING";
						}
						// Once set, status is never reset, so a later line cannot turn "RUNNING"
						// back; if no line has "<" past its first character and output exists,
						// null is returned.
						if (status == null) {
							status = "NOT RUNNING";
						}

					}
				}
			}

		}
		return status;
	}

	/**
	 * Always returns null.
	 */
	public Hashtable getActualResultsOnTru64() {
		return null;
	}

	/**
	 * Parses ip addr text as alternating header and link/ether lines: a header line sets the
	 * current adapter name and state, and the following link/ether line supplies the MAC. An entry
	 * [state, MAC] is stored only when that state equals "up" ignoring case, and null is returned
	 * for empty input.
	 */
	public Hashtable executeIpAddressCommand(ArrayList actualResultSet) {
		String adptNme = "";
		String state = "";
		String macaddrs = "";
		String total = "";
		Hashtable reslts = new Hashtable();
		ArrayList tmpLst = new ArrayList();
		String adptName = null;
		try {
			if (actualResultSet == null || actualResultSet.size() == 0) {
				return null;
			}
			for (int i = 0, length = actualResultSet.size(); i < length; i++) {
				String info1 = (String) actualResultSet.get(i);
				if (info1 == null || info1.trim().length() == 0) {
					continue;
				}
				if (info1.indexOf("link/ether") >= 0) {
					StringTokenizer st = new StringTokenizer(info1);
					if (st.countTokens() >= 2) {
						st.nextToken();
						macaddrs = st.nextToken();
						if (macaddrs == null || macaddrs.trim().length() == 0) {
							continue;
						}
						macaddrs = macaddrs.trim();
						// state still holds the value from the most recent header line, and it is
						// kept in its original case, for example "UP".
						if ("up".equalsIgnoreCase(state.toLowerCase())) {
							tmpLst.add(state);
							tmpLst.add(macaddrs);
						}
						if (tmpLst.size() != 0) {
							reslts.put(adptNme, tmpLst);
							tmpLst = new ArrayList();
						}
					}
				} else if ((info1.indexOf("MULTICAST") > 0)
						|| (info1.indexOf("BROADCAST") > 0)
						|| (info1.indexOf("mtu") > 0)) {
					info1 = info1.trim();
					// Lines containing "lo" anywhere are skipped, so their name and state are not
					// picked up.
					if (info1.indexOf("lo") < 0) {
						// For "2: eth0: <BROADCAST> mtu 1500 state UP" the second colon-separated
						// token is " eth0", trimmed to "eth0", and the first word after "state "
						// is "UP".
						StringTokenizer st1 = new StringTokenizer(info1, ":");
						if (st1.countTokens() >= 2) {
							total = "";
							st1.nextToken();
							adptName = st1.nextToken();
							adptNme = adptName.trim();
							int rws1 = info1.indexOf("state");
							if (rws1 >= 0) {
								total = info1.substring(rws1 + 6, info1
										.length());
								if (total == null
										|| total.trim().length() == 0) {
									continue;
								}
								StringTokenizer st3 = new StringTokenizer(total);
								if (st3.countTokens() >= 0) {
									state = st3.nextToken();
									state = state.trim();
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reslts;
	}

	/**
	 * Runs the Linux collection against a fixed host over ssh on port 22 and prints the resulting
	 * table.
	 */
	public static void main(String args[]) {
		Hashtable result = null;
		String type = "telnet";
		String st = "ssh";
		String host = "192.168.10.12";
		int port = 22;
		String userID = "netuser";
		NwAdapterTestGeneric nub = new NwAdapterTestGeneric(st, host, port,
				userID, type);
		result = nub.getActualResultsOnLinux();
		System.out.println(result);

	}

	/**
	 * This method to retrive Network adapter details for a linux based
	 * operation system based on the command response to get Network adapter
	 * details from cmd1.
	 * 
	 * This method stores the returned result into a Hashtable for usual and any
	 * operation.
	 * 
	 * @param lineResults
	 * @return
	 */
	private Hashtable getNtwrkAdptrDtlsFrLnx(ArrayList lineResults) {
		// Names come from the first token of a "Link encap" line and the MAC from the text after
		// "HWaddr" on that same line; the entry is committed only when a later line starts with UP
		// and contains RUNNING, after which name and MAC are cleared for the next adapter.
		Hashtable returnResult = new Hashtable();
		try {
			if (lineResults != null && lineResults.size() > 0) {
				String ntwrkAdaptrName = null;
				String macAddress = "-";
				String lnTmp = null;
				for (int i = 0; i < lineResults.size(); i++) {
					lnTmp = (String) lineResults.get(i);
					lnTmp = lnTmp.trim();
					if (lnTmp.toLowerCase().startsWith("lo")) {
						continue;
					} else if (lnTmp.toLowerCase().indexOf("link encap") > -1) {
						// Line Start and Ends strictly with Net Adaprter
						// details
						StringTokenizer stTmp = new StringTokenizer(lnTmp, " ");
						if (stTmp.hasMoreTokens()) {
							ntwrkAdaptrName = stTmp.nextToken();
						}
						if (lnTmp.toLowerCase().indexOf("hwaddr") > -1) {
							macAddress = lnTmp.substring(lnTmp.toLowerCase()
									.indexOf("hwaddr")
									+ "hwaddr".length());
						}
					} else if (lnTmp.toLowerCase().startsWith("up")
							&& lnTmp.toLowerCase().indexOf("running") > -1
							&& ntwrkAdaptrName != null) {
						// Line Start and Ends strictly with Net Adaprter
						// details
						// and start with UP. Next line of the NTWRK addrees
						// that gets enriched with MAC Addr
						ArrayList arrLst = new ArrayList();
						arrLst.add("RUNNING");
						arrLst.add(macAddress);
						returnResult.put(ntwrkAdaptrName, arrLst);
						ntwrkAdaptrName = null;
						macAddress = "-";
					}
				}
			}
		} catch (Exception e) {
			// Ignoring the exceptions.
		}
		return returnResult;
	}

	/**
	 * This method to retrive Network adapter details for RHAS TP based linux
	 * based operation system with the command response to get Network adapter
	 * details from cmd2.
	 * 
	 * This method stores the returned result into a Hashtable.
	 * 
	 * @param lineResults
	 * @return
	 */
	private Hashtable getNtwrkAdptrDtlsFrRhvTpLnx(ArrayList lineResults) {
		// A header line containing both "flags=" and "running" opens an adapter, taking the text
		// before its first colon as the name; the next "ether" line supplies the second token as
		// MAC and commits the entry, so adapters that are not running are never recorded.
		Hashtable returnResult = new Hashtable();
		try {
			if (lineResults != null && lineResults.size() > 0) {
				boolean initiator = false;
				String ntwrkAdaptrName = null;
				String macAddress = "-";
				String lnTmp = null;
				for (int i = 0; i < lineResults.size(); i++) {
					lnTmp = (String) lineResults.get(i);
					lnTmp = lnTmp.trim();
					if (lnTmp.toLowerCase().startsWith("lo")) {
						continue;
					} else if (lnTmp.toLowerCase().indexOf("flags=") > -1
							&& lnTmp.toLowerCase().indexOf("running") > -1) {
						// Line start with eth0: but sure it has MAC
						// address on next line
						initiator = true;
						if (lnTmp.indexOf(":") > -1) {
							ntwrkAdaptrName = lnTmp.substring(0, lnTmp
									.indexOf(":"));
							// When the extracted name starts with "tx" and contains " 0", only the
							// text after the last " 0" is kept as the name.
							if (ntwrkAdaptrName.toLowerCase().startsWith("tx")
									&& ntwrkAdaptrName.toLowerCase()
											.lastIndexOf(" 0") > -1) {
								ntwrkAdaptrName = ntwrkAdaptrName
										.substring(ntwrkAdaptrName
												.toLowerCase()
												.lastIndexOf(" 0") + 2);
							}
						}
					} else if (initiator == true
							&& lnTmp.toLowerCase().indexOf("ether") > -1) {
						StringTokenizer stTmp = new StringTokenizer(lnTmp, " ");
						if (stTmp.hasMoreTokens()) {
							stTmp.nextToken();
							macAddress = stTmp.nextToken();
						}
						if (ntwrkAdaptrName != null && initiator == true) {
							ArrayList arrLst = new ArrayList();
							arrLst.add("RUNNING");
							arrLst.add(macAddress);
							returnResult.put(ntwrkAdaptrName, arrLst);
							initiator = false;
							ntwrkAdaptrName = null;
							macAddress = "-";
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return returnResult;
	}

	/**
	 * This method to retrive Network adapter details for a latest linux based
	 * operation system version based on the command response to get Network
	 * adapter details from cmd1.
	 * 
	 * This method stores the returned result into a Hash-Table for usual and any
	 * operation.
	 * 
	 * @param lineResults
	 * @return
	 */
	private Hashtable getNtwrkAdptrDtlsFrLnxLtst(ArrayList lineResults) {
		// A line containing "up mode" opens an adapter and takes the text between its first and
		// second colons as the name, so "2: eth0: <...> state UP mode DEFAULT" gives " eth0" with
		// its leading space. The later link/ether line gives its second token as MAC and commits
		// the entry.
		Hashtable returnResult = new Hashtable();
		try {
			if (lineResults != null && lineResults.size() > 0) {
				boolean initiator = false;
				String ntwrkAdaptrName = null;
				String macAddress = "-";
				String lnTmp = null;
				for (int i = 0; i < lineResults.size(); i++) {
					lnTmp = (String) lineResults.get(i);
					lnTmp = lnTmp.trim();
					if (lnTmp.toLowerCase().startsWith("lo:")) {
						continue;
					} else if (lnTmp.toLowerCase().indexOf("up mode") > -1) {
						// Line start with eth0: but sure it has MAC
						// address on next line
						initiator = true;

						if (lnTmp.indexOf(":") > -1) {
							int endVal = lnTmp.toLowerCase().indexOf(":");
							lnTmp = lnTmp.substring(endVal + 1);
							if (lnTmp.indexOf(":") > -1) {
								ntwrkAdaptrName = lnTmp.substring(0, lnTmp.indexOf(":"));
							}
						}
					}

					// This check also runs on the header line itself after lnTmp was shortened, so
					// order matters: the name must be set first.
					if (ntwrkAdaptrName != null && initiator == true
							&& lnTmp.toLowerCase().indexOf("ether") > -1) {
						StringTokenizer stTmp = new StringTokenizer(lnTmp, " ");
						if (stTmp.hasMoreTokens()) {
							stTmp.nextToken();
							macAddress = stTmp.nextToken();
						}
						ArrayList arrLst = new ArrayList();
						arrLst.add("RUNNING");
						arrLst.add(macAddress);
						returnResult.put(ntwrkAdaptrName, arrLst);
						initiator = false;
						ntwrkAdaptrName = null;
						macAddress = "-";
					}
				}
			}
		} catch (Exception e) {
		}
		return returnResult;
	}

	/**
	 * Reads lshw output as blocks: a "description:" line opens a block, a "vendor:" line records
	 * the vendor, and a "logical name:" line stores the trimmed name to vendor pair and closes the
	 * block. A logical name seen before any vendor in its block is dropped; a later duplicate name
	 * overwrites the earlier vendor.
	 */
	private HashMap getMnfctDtlsNwAdptrWs(ArrayList linesResult) {
		HashMap mnfctrDtlsOfNtwrkAdprtrWthRspctToSlotDtls = new HashMap();
		try {
			if (linesResult != null && linesResult.size() > 0) {
				boolean initiator = false;
				String lnTmp = null;
				String vendor = null;
				for (int i = 0; i < linesResult.size(); i++) {
					lnTmp = (String) linesResult.get(i);
					if (lnTmp == null || lnTmp.trim().length() <= 0) {
						continue;
					}
					if (lnTmp.toLowerCase().indexOf("description:") > -1) {
						initiator = true;
					}
					if (initiator == true) {
						if (lnTmp.toLowerCase().indexOf("vendor:") > -1) {
							vendor = lnTmp
									.substring(lnTmp.toLowerCase()
											.indexOf("vendor:")
											+ "vendor:".length()).trim();
						} else if (lnTmp.toLowerCase().indexOf("logical name:") > -1) {
							String logicalNameVal = lnTmp
									.substring(lnTmp.toLowerCase().indexOf(
											"logical name:")
											+ "logical name:".length());
							if (vendor != null && vendor.trim().length() > 0
									&& logicalNameVal != null
									&& logicalNameVal.length() > 0) {
								mnfctrDtlsOfNtwrkAdprtrWthRspctToSlotDtls.put(
										logicalNameVal.trim(), vendor.trim());
							}
							initiator = false;
							vendor = null;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return mnfctrDtlsOfNtwrkAdprtrWthRspctToSlotDtls;
	}

}
