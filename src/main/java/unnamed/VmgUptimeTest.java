/*
 * Measures guest VM uptime by running an uptime command, either locally or through an ESX or ESXi
 * helper, and handing the output to VmgUptimeTestHelper for an OS-specific parse. The last uptime
 * value for each VM name is kept in htprevuptimevalue. That table is loaded from a
 * per-reporting-name log file in the constructor and written back in finishWork, so the values
 * survive agent restarts. Before each parse, entries for VMs that are no longer registered are
 * dropped from the table. The constructor also reads a report-manager-time flag and a timeout
 * setting into public fields.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class VmgUptimeTest extends VmgTestBase {

	public VmgUptimeTest(String[] allArgs) {
		super(allArgs);
		setMeasureCount(3);
		// installdir holds a file path, not a directory; f is built from it and serves both the
		// read and the write of the log.
		installdir = EgInstallInfo.getInstallDir()+"/agent/logs/vmgsysuptime_"+reportingName+".log"; // one uptime log per reporting name
		testInfoFile = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
		f = new File(installdir);
		htprevuptimevalue = new Hashtable();
		reportMgrTime = getValueForParam("reportmanagertime");
		// Only "no" or "false", in any case, turn the flag off; a missing parameter or any other
		// value leaves isReportMgrTime true.
		if(reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false"))) {
			isReportMgrTime = false;
		}else{
			isReportMgrTime = true;
		}
		// Must run after f and htprevuptimevalue are set on the lines above, because it reads into
		// that table from that file.
		readDoubleFromFile();
		firstTime = true;
		File ff = new File(testInfoFile);
		IniFile init = new IniFile(testInfoFile);
		String tm = init.getValue("AGENT_SETTINGS", "TimeOutForVmgUptime");
		// A null or blank value makes the parse below throw, and the catch sets -1 again, so both
		// cases end at -1.
		if(tm==null || tm.trim().length()==0) {
			isUptime = -1;
		}
		try{
			// For example, "300" gives 300, while a non-numeric value such as "5s" falls to the
			// catch and gives -1.
			isUptime = Long.parseLong(tm.trim());
		}catch(Exception e) {
			isUptime = -1;
		}
		ff = null;
	}
	
	@Override
	public void finishWork() {
		// Rewrites the whole log from the table, so VMs pruned during this run no longer appear in
		// the file.
		writeDoubleToFile();
	}

	/**
	 * Each line is expected as "vmName=value"; a later duplicate name replaces an earlier one. A
	 * blank line or a line without '=' makes nextToken throw, which ends the loop, and the lines
	 * read before it stay loaded. A line such as "vm=12=3" keeps only "12", because further tokens
	 * are ignored.
	 */
	private void readDoubleFromFile() {
		try{
			if(f.exists() == false) {
				return;
			}
			dis = new DataInputStream(new FileInputStream(f));
			String line = null;
			while((line = dis.readLine()) != null) {
				StringTokenizer tz = new StringTokenizer(line, "=");
				String vmName = tz.nextToken();
				String value = tz.nextToken();
				htprevuptimevalue.put(vmName, new String(value));
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			try{
				// When the file is absent, the early return still runs this block with dis still
				// null, and the empty catch absorbs the failed close.
				dis.close();
			}catch(Exception e) {}
			dis = null;
		}
		return;
	}

	/**
	 * Truncates the file and writes one "vmName=value" line per entry, in Hashtable key order;
	 * writeBytes keeps only the low byte of each char.
	 */
	private void writeDoubleToFile() {
		try{
			dos = new DataOutputStream(new FileOutputStream(f));
			Enumeration enum_ = htprevuptimevalue.keys();
			while(enum_.hasMoreElements()) {
				String vmName = (String)enum_.nextElement();
				String val = (String)htprevuptimevalue.get(vmName);
				String str = vmName+"="+val;
				dos.writeBytes(str);
				dos.writeBytes("\n");
				dos.flush();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			try{
				dos.close();
			}catch(Exception e) {}
			dos = null;
		}
		return;
	}

	/**
	 * Computes the uptime measures for the given guest and drops
	 * remembered uptimes of VMs that are no longer registered.
	 * @param vmg The guest VM for which the measures are to be computed
	 */
	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		ArrayList output = null;
		boolean useLocalExecution=false;
		ArrayList registeredVmsList = null;
		
		// Local execution needs all of the following: a non-cloud guest, an agent running on
		// Windows, a guest IP that is one of the agent's own addresses, and guest OS type 0.
		if (!vmg.isCloudVm() && isMyOsWindows && eGAgentIpAddressList != null && vmg.getIpAddress() != null && eGAgentIpAddressList.contains(vmg.getIpAddress()) ){
			if(vmg.isOperatingSystem(0)) {
				useLocalExecution = true;
			}
		}
		if (useLocalExecution) {
			CommandInfo cmd = VmCommands.getVmgUptimeTestCmdForLocalhost(vmg);
			// A non-null esx selects VmHelper; otherwise EsxHelper works against esxi. The same
			// choice is made for the remote path below.
			if(esx != null) {
				VmHelper helper = VmHelper.getVmHelper();
				output = helper.getCommandOutput(cmd.getCommand());
				registeredVmsList = helper.getRegisteredVmGuests(esx);
			}else{
				EsxHelper helper = EsxHelper.getEsxHelper();
				output = helper.getCommandOutput(cmd.getCommand());
				registeredVmsList = helper.getRegisteredVmGuests(esxi);
			}
		} else {
			CommandInfo cmd = VmCommands.getVmgUptimeTestCommand(vmg);
			// Guests reached over wmi or tcp with OS type 0 run the command through
			// getVmgTestResult; if that throws, the method returns and no measure is added.
			if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0)) {
			    try{
					output = getVmgTestResult(vmg, cmd);
				}catch(Exception e) {
					e.printStackTrace();
				    return;
				}
			}else if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(1) && (vmg.getUser().trim().length() == 0 || vmg.getUser().equalsIgnoreCase("none"))) {
				output = getVmgTestResult(vmg, cmd);
			}else{
				if(esx != null) {
					output = VmHelper.getVmHelper().getCommandOutput(esx, vmg, cmd);
				}else{
					output = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, cmd);
				}
			}
			if(esx != null) {
				registeredVmsList = VmHelper.getVmHelper().getRegisteredVmGuests(esx);
			}else{
				registeredVmsList = EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
			}
		}

		Vector vmNamesvec = getVMNames(registeredVmsList);
		Vector vec = null;
		// The keys are copied into a Vector first, so removing entries at the bottom of the loop
		// does not disturb the iteration.
		if(htprevuptimevalue != null && htprevuptimevalue.size() >0) {
			vec = new Vector(htprevuptimevalue.keySet());
		}
		// Pruning is skipped when the registered list is null or empty, so a failed lookup keeps
		// every stored uptime. Matching ignores case: a stored "WebVM" survives if "webvm" is
		// registered.
		if(vmNamesvec != null && vmNamesvec.size() > 0 && vec != null && vec.size() > 0) {
			for(int i = 0; i < vec.size(); i++) {
				String key1 = (String)vec.get(i);
				int res = 0;
				for(int j =0; j < vmNamesvec.size(); j++) {
					String s2 = (String)vmNamesvec.get(j);
					if(s2.equalsIgnoreCase(key1)) {
						res = 1;
						break;
					}
				}
				if(res == 0) {
					System.out.println(reportingName+"[VmgUptimeTest]  Vm "+key1+" is currently not available in the server so removed from vmgsysuptime log");
					htprevuptimevalue.remove(key1);
				}
			}
		}

		Hashtable vmgDetails = new Hashtable();
		vmgDetails.put("vmg", vmg);
		VmgUptimeTestHelper helper = new VmgUptimeTestHelper(this);
		// OS type 0 uses the Windows parser, and types 1, 2 and 4 use the Linux parser; any other
		// type adds no measure.
		if(vmg.isOperatingSystem(0)) {
			helper.parseWindowsOutput(output, vmgDetails);
		}else if(vmg.isOperatingSystem(1) || vmg.isOperatingSystem(2)) {
			helper.parseLinuxOutput(output, vmgDetails);
		}else if(vmg.isOperatingSystem(4)) {
			helper.parseLinuxOutput(output, vmgDetails);
		}
	}

	@Override
	public boolean parse(ArrayList output, Hashtable details) {
		return true;
	}

	@Override
	public void freeTest() {
		// firstTime is therefore true only until the first freeTest call.
		ddHash = new Hashtable();
		firstTime = false;
	}

	public static void main(String raview[]) {
		VmgUptimeTest test = new VmgUptimeTest(raview);
		Hashtable eventHash = new Hashtable();
		test.computeMeasures(eventHash);
	}

	public Hashtable htprevuptimevalue = null;
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File f = null;
	private String installdir = null;
	private String reportMgrTime = new String("");
	public boolean isReportMgrTime = true;
	public Hashtable ddHash = new Hashtable();
	public boolean firstTime = true;
	private String testInfoFile= null;
	public long isUptime = -1;
	
	/**
	 * Returns null for a null list and an empty Vector for an empty list. Otherwise it returns the
	 * distinct, non-empty VM names in list order, compared case-sensitively; for example, the
	 * names "a", "", "a", "B" give ["a", "B"].
	 */
	public Vector getVMNames(ArrayList list) {
		Vector vNames = new Vector();
		if(list == null) {
			return null;
		}
		if(list.size() == 0) {
			return vNames;
		}
		int i = 0;
		int size = list.size();
		for(i =0; i < size; i++) {
			VmGuest vmg = (VmGuest)list.get(i);
			String vmName = vmg.getVmName();
			if(vmName == null || vmName.length() <= 0) {
				continue;
			}
			if(vNames.contains(vmName)) {
				continue;
			}
			vNames.add(vmName);
		}
		return vNames;
	}
}
