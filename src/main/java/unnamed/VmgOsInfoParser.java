/*
 * Parses the output of an OS-information command into a VmGuestOsInfo for each guest and keeps it
 * in htOsInfo under the VM name, where getOsInfo exposes it. parse branches on isOperatingSystem
 * with 0, 1 or 4. Branch 0 reads prefixed key=value lines. Branch 1 takes the first line as the OS
 * name and scans for BrokeredBy and Desktop Experience. Branch 4 takes only the first line as the
 * name. Branches 1 and 4 take IP addresses from the VmGuest itself. putErr keeps error output per
 * VM, and logToErrorFile appends single lines to the agent error file.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;

public class VmgOsInfoParser implements OutputParser {
	Hashtable htOsInfo = new Hashtable();
	/**
	 * Both fields are static and shared by all instances, and errLog is looked up from the agent
	 * configuration on first use only.
	 */
	public static EgDateInfo dateInfo = new EgDateInfo();
	public static String errLog = null;
	private Hashtable htOutErr = new Hashtable();

	public boolean parse(ArrayList out, Hashtable ht) {
		// Null or empty output returns false. Any other output returns true, even when no OS
		// branch matches and nothing is stored.
		VmGuest v = (VmGuest) ht.get("vmg");
		String vmname = v.getVmName();
		if (VmConstants.isDebugEnabled()) {
			System.out.println("Parsing eg_osinfo.exe's output for " + vmname
					+ "=" + out);
		}
		if (out == null) {
			return false;
		}

		int len = out.size();
		if (len <= 0) {
			return false;
		}

		if (v.isOperatingSystem(0)) {
			String tmp = "";

			if (len > 0) {
				String str = (String) out.get(0);
				// if the first line reports an error, print the guest details.
				if (str.startsWith("ERROR:") || str.startsWith("Failed")) {
					v.print();
				}
			}
			// Each line is matched by prefix, and the first matching prefix handles it. Lines with
			// no known prefix are ignored, and a repeated key overwrites the earlier value.
			VmGuestOsInfo osInfo = new VmGuestOsInfo();
			for (int i = 0; i < len; i++) {
				String line = (String) out.get(i);
				String key = "";
				if (line.startsWith("OS Name=")) {
					key = getValue(line);
					osInfo.setOsName(key);
					continue;
				}

				if (line.startsWith("Language ID=")) {
					key = getValue(line);
					osInfo.setLanguageID(key);
					continue;
				}

				if (line.startsWith("Language Code=")) {
					key = getValue(line);
					osInfo.setLanguageCode(key);
					continue;
				}

				if (line.startsWith("Primary Language Code=")) {
					key = getValue(line);
					osInfo.setPrimaryLanguageCode(key);
					continue;
				}

				if (line.startsWith("IP Address=")) {
					key = getValue(line);
					osInfo.setIpAddresses(key);
					continue;
				}

				if (line.startsWith("osArch=")) {
					key = getValue(line);
					osInfo.setOsArch(key);
					continue;
				}

				if (line.startsWith("BrokeredBy=")) {
					key = getValue(line);
					osInfo.setBrokeredBy(key);
					continue;
				}

				if (line.startsWith("Desktop Experience=")) {
					key = getValue(line);

					boolean desktopExperienceEnabled = false;
					// Only the text "true", ignoring case and surrounding spaces, enables the
					// flag; anything else, including an empty value, leaves it false.
					if (key != null && key.trim().equalsIgnoreCase("true")) {
						desktopExperienceEnabled = true;
					}
					osInfo.setDesktopExperienceEnabled(desktopExperienceEnabled);
					continue;
				}

			} // for
			// Storing under the VM name replaces any result from an earlier run for the same
			// guest.
			htOsInfo.put(vmname, osInfo);
		} else if (v.isOperatingSystem(1)) {
			VmGuestOsInfo osInfo = new VmGuestOsInfo();
			String osName = (String) out.get(0);
			// The first line is kept as the OS name unless it contains "unknown command:" in any
			// case.
			if (osName != null
					&& osName.toLowerCase().indexOf("unknown command:") < 0) {
				osInfo.setOsName(osName);
			}

			// Key lines are scanned only when there are at least three lines. The first line is
			// also checked, but it only matches if it carries one of the two prefixes.
			if (out.size() >= 3) {
				for (int k = 0; k < out.size(); k++) {
					String val = "";
					String tmpVal = (String) out.get(k);
					if (tmpVal == null || tmpVal.trim().length() == 0) {
						continue;
					}
					tmpVal = tmpVal.trim();
					if (tmpVal.startsWith("BrokeredBy=")) {
						val = getValue(tmpVal);
						osInfo.setBrokeredBy(val);
					} else if (tmpVal.startsWith("Desktop Experience=")) {
						val = getValue(tmpVal);
						boolean desktopExperienceEnabled = false;
						if (val != null && val.trim().equalsIgnoreCase("true")) {
							desktopExperienceEnabled = true;
						}
						osInfo
								.setDesktopExperienceEnabled(desktopExperienceEnabled);
					}
				}

			}

			// report the guest's IP addresses
			String iptemp = v.getIpAddresses();
			// An underscore from getIpAddresses is treated as "no addresses" and leaves the field
			// unset.
			if (iptemp != null && !iptemp.equals("_")) {
				osInfo.setIpAddresses(iptemp);
			}
			htOsInfo.put(vmname, osInfo);
		} else if (v.isOperatingSystem(4)) {
			VmGuestOsInfo osInfo = new VmGuestOsInfo();
			String osName = (String) out.get(0);
			osInfo.setOsName(osName);

			// report the guest's IP addresses
			String iptemp = v.getIpAddresses();
			if (iptemp != null && !iptemp.equals("_")) {
				osInfo.setIpAddresses(iptemp);
			}
			htOsInfo.put(vmname, osInfo);
		}

		return true;
	}

	public boolean putErr(ArrayList err, Hashtable ht) {
		if (err == null) {
			return false;
		}
		VmGuest v = (VmGuest) ht.get("vmg");
		String vmname = v.getVmName();
		// A later error for the same VM name replaces the earlier one.
		htOutErr.put(vmname, err);
		return true;
	}

	public Hashtable getOsInfo() {
		return htOsInfo;
	}

	/**
	 * Returns everything after the first "=", so "osArch=x64" gives "x64". It returns an empty
	 * string when there is no "=" or when "=" is the first character.
	 */
	private String getValue(String line) {
		String val = "";
		int ind = line.indexOf("=");

		if (ind > 0) {
			val = line.substring(ind + 1);
		}
		return val;
	}

	// log to error log file
	public synchronized void logToErrorFile(String agentName, String subject,
			String mesg) {
		// Each call opens the file in append mode, writes one line shaped "date agent subject:
		// mesg" and closes the file. If the file cannot be opened, a note goes to standard error;
		// any other failure is silently swallowed.
		try {
			String egdate = dateInfo.egetDate();
			if (errLog == null) {
				EgConfigInfo cfg = new EgConfigInfo("agent");
				errLog = cfg.egAgentErrorFile;
			}
			PrintWriter spw = null;
			try {
				spw = new PrintWriter(new FileWriter(errLog, true));
			} catch (Exception e) {
				System.err.println("Cannot open log file ");
				return;
			}

			String eStr = new String(egdate + " " + agentName + " " + subject
					+ ": " + mesg);
			spw.println(eStr);
			spw.close();
			spw = null;
		} catch (Exception e) {
		}

	}

	public static void main(String args[]) {
		System.out.println("Hello World!");
	}

}
