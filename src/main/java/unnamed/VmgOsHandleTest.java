/*
 * Gathers per-process handle counts from a guest and reports two values for it: the total handle
 * count, and how many processes hold at least Process_threshold handles. The constructor reads the
 * threshold from the Handles_growth_limit parameter. computeMeasuresFor picks a way to run the
 * command and hands the output to parse, which calls getMeasuresByExe. That method turns lines
 * shaped "name=a#b#c" into records. It stores the over-threshold list in osHandleTable and the
 * ranked top-ten list in handleTopTenTable, both keyed by descriptor, and freeTest empties both
 * tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgOsHandleTest extends VmgTestBase {
	/**
	 * Each value part must split on "#" into exactly this many tokens, and lines with any other
	 * count are skipped.
	 */
	static int counterLength = 3;
	public Hashtable osHandleTable = new Hashtable();
	public Hashtable handleTopTenTable = new Hashtable();
	/**
	 * A process counts when its handle count is greater than or equal to this value, so with 1000
	 * a process holding exactly 1000 handles is included.
	 */
	int Process_threshold = 1000;

	public VmgOsHandleTest(String args[]) {
		super(args);
		isDynamicInfoTest = true;
		osHandleTable.clear();
		handleTopTenTable.clear();

		String handle_num = getValueForParam("Handles_growth_limit");
		handle_num = handle_num.trim();
		// If the parameter is not a plain integer, the exception is swallowed and the default of
		// 1000 stays.
		try {
			Process_threshold = Integer.parseInt(handle_num);
		} catch (Exception e) {
		}

		// Two measures match the two values added per descriptor in getMeasuresByExe: total
		// handles first, then the count of processes at or over the threshold.
		setMeasureCount(2);
	}

	public void freeTest() {
		osHandleTable.clear();
		handleTopTenTable.clear();
	}

	/**
	 * Output is rejected when it is null, empty, or has any line starting with one of the three
	 * failure prefixes, and the first such line ends the scan.
	 */
	public boolean validateOutput(ArrayList ar, String vmname) {
		if (ar == null) {
			return false;
		}
		if (ar.size() == 0) {
			return false;
		}
		boolean isValidOutput = true;
		for (int i = 0; i < ar.size(); i++) {
			String tmpMesg = (String) ar.get(i);
			if (tmpMesg.startsWith("Failed")
					|| tmpMesg.startsWith("The system cannot")
					|| tmpMesg.startsWith("Couldn't connect")) {
				isValidOutput = false;
				break;
			}
		}

		return isValidOutput;
	}

	private void getMeasuresByExe(ArrayList out, VmGuest v) {
		String vmname = v.getVmName();
		String descriptor = getDescriptorToReport(v);

		double totalHandles = 0.0;
		double handleProcessCount = 0.0;
		String topTenMf = "";
		String procName = "";

		if (!validateOutput(out, vmname)) {
			return;
		}
		ArrayList values = new ArrayList();
		ArrayList exeHandles = new ArrayList();
		ArrayList otherHandles = new ArrayList();
		for (int i = 0; i < out.size(); i++) {
			String tmpMesg = (String) out.get(i);
			// Requiring the index to be above 0 skips lines with no "=" and lines whose name part
			// would be empty.
			int indexEquals = tmpMesg.indexOf("=");
			if (indexEquals > 0) {
				String processName = tmpMesg.substring(0, indexEquals);
				String str = tmpMesg.substring(indexEquals + 1);
				StringTokenizer st = new StringTokenizer(str, "#");
				if (st.countTokens() == counterLength) {
					int index = 0;
					double handles = 0.0;
					double pageTables = 0.0;
					double nonpTable = 0.0;
					// Token order is page tables, handles, non-paged: "proc=12#345#6" gives
					// pageTables 12, handles 345, nonpTable 6.
					String tmp1 = st.nextToken();
					String tmp2 = st.nextToken();
					String tmp3 = st.nextToken();

					// If getDoubleValue throws, values not yet assigned stay 0.0. handles is read
					// first, so a bad second token leaves all three at zero.
					try {
						handles = getDoubleValue(tmp2);
						pageTables = getDoubleValue(tmp1);
						nonpTable = getDoubleValue(tmp3);
					} catch (Exception e) {
					}
					// The casts drop any fraction, so the stored records carry whole numbers only.
					long pt = (long) pageTables;
					long npt = (long) nonpTable;
					long hdles = (long) handles;
					// The _Total row only supplies totalHandles and never enters either list,
					// because the later check excludes it as well.
					if (processName.equalsIgnoreCase("_Total")) {
						totalHandles = handles;
					}
					else if(handles >= this.Process_threshold)
					{
						
						// When descriptions are enabled, the name is swapped for the description
						// found under its lower-cased form, if that description is non-blank.
						if (EgMainAgent.isShowProcessDesc) {
							String temProcessName = (String) EgMainAgent.processNameDescHash
									.get(processName.toLowerCase());
							if (temProcessName != null
									&& temProcessName.trim().length() > 0) {
								processName = temProcessName;
							}
						}
						// Trim process name to the configured size
						if (EgMainAgent.trimProcessToSize > 0
								&& processName.length() > EgMainAgent.trimProcessToSize) {
							processName = processName.substring(0,
									EgMainAgent.trimProcessToSize);
						}
						
						// Records use the form name~*~handles~*~pageTables~*~nonPaged, the same
						// layout topTenHandleProcesses splits on "~*~".
						exeHandles.add(processName + "~*~" + hdles + "~*~" + pt
							+ "~*~" + npt);
					}
					// Every non-_Total process is added here whatever its handle count, so the
					// top-ten ranking covers all processes, not only those over the threshold.
					if (!processName.equalsIgnoreCase("_Total")) {
						if (EgMainAgent.isShowProcessDesc) {
							String temProcessName = (String) EgMainAgent.processNameDescHash
									.get(processName.toLowerCase());
							if (temProcessName != null
									&& temProcessName.trim().length() > 0) {
								processName = temProcessName;
							}
						}
						// Trim process name to the configured size
						if (EgMainAgent.trimProcessToSize > 0
								&& processName.length() > EgMainAgent.trimProcessToSize) {
							processName = processName.substring(0,
									EgMainAgent.trimProcessToSize);
						}
						otherHandles.add(processName + "~*~" + hdles + "~*~"
								+ pt + "~*~" + npt);
					}
				}
			}
		}

		if (exeHandles != null) {
			handleProcessCount = exeHandles.size();
		}
		// Without a _Total line, or with a _Total of zero, nothing is stored and no measure is
		// added for this descriptor.
		if (totalHandles == 0.0) {
			return;
		}

		values.add(new Double(totalHandles));
		values.add(new Double(handleProcessCount));
		ArrayList toptenHandles = topTenHandleProcesses(otherHandles);
		// A null result means otherHandles was empty, and then the top-ten table is not updated
		// for this descriptor.
		if (toptenHandles != null) {
			handleTopTenTable.put(descriptor, toptenHandles);
		}
		osHandleTable.put(descriptor, exeHandles);
		addNewMeasure(descriptor, values);

	}

	public void computeMeasuresFor(VmGuest v) {		
		
		if (v == null) {
			return;
		}

		// Guests for which isOperatingSystem(0) is false get no measures.
		if (!v.isOperatingSystem(0)) {
			return;
		}

		CommandInfo commandhandle = null;
		ArrayList out = null;
		
		String Ipaddress=v.getIpAddress();
		//Check for Cloud VM
		if(!v.isCloudVm() && isMyOsWindows && eGAgentIpAddressList != null && Ipaddress !=null && eGAgentIpAddressList.contains(Ipaddress)){
			commandhandle = (CommandInfo) VmCommands.getVmgOSHandleTestCmdForLocalhost(v);
			// The choice between VmHelper and EsxHelper depends only on whether esx is set.
			if (esx != null) {
				out = VmHelper.getVmHelper().getCommandOutput(commandhandle.getCommand());
			}else{
				out = EsxHelper.getEsxHelper().getCommandOutput(commandhandle.getCommand());
			}
			
		}else{			
			commandhandle = (CommandInfo) VmCommands.getVmgOsHandleTestCommand(v);
			// Guests with a wmi or tcp inside view are queried through getVmgTestResult, and all
			// others through the hypervisor helper.
			if(v.getInsideView().equalsIgnoreCase("wmi") || v.getInsideView().equalsIgnoreCase("tcp")){
				out = (ArrayList) getVmgTestResult(v, commandhandle);
			}else{
				if (esx != null) {
					out = VmHelper.getVmHelper().getCommandOutput(esx, v, commandhandle);
				}else{
					out = EsxHelper.getEsxHelper().getCommandOutput(esxi, v, commandhandle);
				}
			}
			
		}

		Hashtable ht = new Hashtable();
		ht.put("vmg", v);
		// out may be null here; validateOutput then makes getMeasuresByExe return without adding
		// measures.
		this.parse(out, ht);
		
	}

	// to parse the output to get testresult objects
	public boolean parse(ArrayList out, Hashtable ht) {
		// The table must hold the guest under "vmg". The method always returns true, whether or
		// not any measure was produced.
		VmGuest v = (VmGuest) ht.get("vmg");
		String vmname = v.getVmName();
		if (VmConstants.isDebugEnabled()) {
			System.out.println("Parsing [" + entity + "] output for " + vmname
					+ " = " + out);
		}
		getMeasuresByExe(out, v);
		return true;
	}
	/**
	 * this method will give top ten handle performs
	 */
	private ArrayList topTenHandleProcesses(ArrayList topTen) {

		// Null or empty input gives null, which the caller treats as "no top-ten data".
		if (topTen == null || topTen.size() == 0) {
			return null;
		}

		double total = 0.0;
		ArrayList returnvector = new ArrayList();
		int listSize = topTen.size();
		long numberList[] = new long[listSize];
		String pageTables[] = new String[listSize];
		String nonPageTables[] = new String[listSize];
		String processName[] = new String[listSize];
		String message = "";

		for (int count = 0; count < listSize; count++) {
			message = (String) topTen.get(count);
			// Each record is expected to split into exactly four fields, in the order
			// getMeasuresByExe builds them.
			ArrayList tempVector = testInfo.egTokenizer(message, "~*~");

			String tempNumber;

			processName[count] = (String) tempVector.get(0);
			tempNumber = (String) tempVector.get(1);
			pageTables[count] = (String) tempVector.get(2);
			nonPageTables[count] = (String) tempVector.get(3);

			try {
				double nu = getDoubleValue(tempNumber);
				numberList[count] = (long) nu;
			} catch (NumberFormatException nfe) {
				// A count that does not parse becomes 0, and the output loop later drops it.
				numberList[count] = 0;
			}

		}

		// For each position, every earlier slot holding a smaller count is swapped with it, which
		// sorts in descending order; for example, 5,9,7 becomes 9,5,7 and then 9,7,5. All four
		// arrays are swapped together so each row stays aligned.
		for (int count = 0; count < listSize; count++) {
			for (int sortCount = 0; sortCount < count; sortCount++) {
				if (numberList[count] > numberList[sortCount]) {
					double tempInteger = numberList[count];
					numberList[count] = numberList[sortCount];
					numberList[sortCount] = (long) tempInteger;

					String tempString = pageTables[count];
					pageTables[count] = pageTables[sortCount];
					pageTables[sortCount] = tempString;

					String temString = nonPageTables[count];
					nonPageTables[count] = nonPageTables[sortCount];
					nonPageTables[sortCount] = temString;

					String tempName = processName[count];
					processName[count] = processName[sortCount];
					processName[sortCount] = tempName;
				}
			}
		}

		String maxProcess = "";
		// At most the first ten sorted entries are taken, and non-positive counts are skipped. If
		// every count is zero the result is an empty list, not null.
		for (int count = 0; count < numberList.length && count < 10; count++) {
			if (numberList[count] <= 0) {
				continue;
			}
			returnvector.add(processName[count] + "~*~" + numberList[count] + "~*~" + pageTables[count] + "~*~" + nonPageTables[count]);

		}
		return returnvector;
	}

	public static void main(String args[]) {
		// Runs the test once from the command line, with its arguments and an empty parameter
		// table.
		VmgOsHandleTest vht = new VmgOsHandleTest(args);
		vht.computeMeasures(new Hashtable());
	}

}
