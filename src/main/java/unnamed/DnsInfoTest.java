/*
 * Tracks whether the host's DNS server setting changes between test runs. Each run reads 'ipconfig
 * /all', locally or through XCmdGeneric for agentless targets, and takes the value after the first
 * 'DNS Servers' label. It compares that value with prevDnsName, kept from the previous run. The
 * measure is -5 on the first run or when timeSinceLastTest is negative, 0 when unchanged (ignoring
 * case) and 1 when changed, while ddInfoList holds the previous and current names.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class DnsInfoTest extends GenericTest {
	private String prevDnsName = null;
	public ArrayList ddInfoList = null;

	public DnsInfoTest(String args[]) {
		super(args);
		setMeasureCount(1);
		isDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		ddInfoList = new ArrayList();
	}

	@Override
	public void computeMeasures(Hashtable htTemp) {
		try {

			double measure = -5;
			String dnsName = null;
			ArrayList hvalue = null;
			if (!meAgentless) {
				hvalue = methodForCmdExec("ipconfig /all");
			} else {
				hvalue = null;

				XCmdGeneric obj = new XCmdGeneric(this.targetHost);
				hvalue = obj.executeRemoteCommand("ipconfig /all");

				// The remote result holds stdout first and stderr second.
				if (hvalue != null && hvalue.size() == 2) {
					ArrayList stdout = (ArrayList) hvalue.get(0);
					ArrayList stderr = (ArrayList) hvalue.get(1);
					// any error output discards the result
					hvalue = (stderr != null && stderr.size() > 0) ? null : stdout;
				}
			}
	
			// Empty or failed output adds no measure and leaves prevDnsName unchanged.
			if (hvalue != null && hvalue.size() > 0) {
				String singleValue = "";
				int sizeOfArray = hvalue.size();
				for (int i = 0; i < sizeOfArray; i++) {
					singleValue = (String) hvalue.get(i);
					singleValue = singleValue.trim();
					// Only the first labelled line is read; lines after it are not examined.
					if (singleValue.startsWith("DNS Servers") && singleValue.indexOf(":") != -1) {
						dnsName = singleValue.substring(singleValue.indexOf(":") + 1).trim(); // Setting
																								// DNS
																								// name
						if (dnsName == null || dnsName.length() == 0) {
							dnsName = "N/A";
						}
						break;
					}

				}
			
				ddInfoList = new ArrayList();
				
				if (prevDnsName == null || (timeSinceLastTest < 0) ) {
					measure = -5;
					ddInfoList.add("N/A");
					ddInfoList.add("N/A");
					prevDnsName = dnsName;
				} else if (prevDnsName.equalsIgnoreCase(dnsName)) {
					measure = 0;
					ddInfoList.add(prevDnsName);
					ddInfoList.add(dnsName);
					prevDnsName = dnsName;
				} else {
					measure = 1;
					ddInfoList.add(prevDnsName);
					ddInfoList.add(dnsName);
					prevDnsName = dnsName;
				}
				
				ArrayList lineValue = new ArrayList();
				lineValue.add(new Double(measure)); // DNS server change status
				addNewMeasure(lineValue);
			}
		} catch (Exception e) {
			System.out.println("[DnsInfoTest] Exception occured while calling computeMeasure: " + e);
		}
	}

	/**
	 * Returns the standard output lines only when the command result has at least two parts and
	 * the first is non-empty; otherwise it prints a note and returns null.
	 */
	private ArrayList methodForCmdExec(String command) {
		ArrayList output = EgUtilities.createInstance().getExecOutputLines(command);

		if ((output != null) && (output.size() >= 2)) {
			ArrayList data = (ArrayList) output.get(0); // standard output

			if ((data != null) && (data.size() > 0)) {
				return data;
			}
			System.out.println("The command  " + command + " is not in expected format");
			return null;
		}
		System.out.println(command + "command failed to execute");
		return null;
	}

	public static void main(String[] args) {
		DnsInfoTest test = new DnsInfoTest(args);
		test.computeMeasures(new Hashtable());
	}
}
