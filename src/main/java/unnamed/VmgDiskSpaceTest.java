/*
 * Reads options for automated disk clean-up in the constructor, then for each guest runs a
 * disk-space command and hands the output to VmgDiskSpaceTestHelper. The command is routed like
 * the alignment test: local execution, the wmi or tcp inside view, or the esx or esxi helper. The
 * helper is built around this test instance and receives the params table holding the guest.
 * isOperatingSystem decides whether its Windows, Linux or AIX parser runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgDiskSpaceTest extends VmgTestBase {

	protected boolean isAutomationEnabled = false;

	protected boolean isRunCleanMgr = false;

	protected boolean isDeleteSysResPoints = false;


	/**
	 * Replaced by Drive_utilization_limit when it parses as a double; a bad value keeps 50.0 and
	 * only logs to stderr.
	 */
	protected double automationDriveRange = 50.0;

	/**
	 * Stays -1 when No_of_consecutive_automation_limit is absent or not an integer.
	 */
	protected int noOfConsecutiveExecCount = -1;
	/**
	 * Static, so shared by every instance of this test.
	 */
	static Hashtable htVmConsucutiveExecCount = new Hashtable();
	Hashtable outResult_DD=new Hashtable();
	Hashtable previousResult_DD = new Hashtable();

	Hashtable ht_automationRunningVms= new Hashtable();

	public VmgDiskSpaceTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);

		String realtimeProp = getValueForParam("Automated_Action_Enabled");

		// Each boolean option is on only for "true" or "yes" in any case; an absent or other value
		// turns it off.
		if(realtimeProp != null && realtimeProp.length() > 0 && (realtimeProp.equalsIgnoreCase("true") || realtimeProp.equalsIgnoreCase("yes")))
			isAutomationEnabled = true;
		else
			isAutomationEnabled = false;

		String cleanMgrProp = getValueForParam("Run_disk_clean_up");

		if(cleanMgrProp != null && cleanMgrProp.length() > 0 && (cleanMgrProp.equalsIgnoreCase("true") || cleanMgrProp.equalsIgnoreCase("yes")))
			isRunCleanMgr = true;
		else
			isRunCleanMgr = false;

		String delSysResProp = getValueForParam("Delete_system_restore_points");

		if(delSysResProp != null && delSysResProp.length() > 0 && (delSysResProp.equalsIgnoreCase("true") || delSysResProp.equalsIgnoreCase("yes")))
			isDeleteSysResPoints = true;
		else
			isDeleteSysResPoints = false;

		String spaceLimit = getValueForParam("Drive_utilization_limit");
		try{
			if(spaceLimit != null && spaceLimit.length() > 0)
				automationDriveRange = Double.parseDouble(spaceLimit); 
		}catch(Exception ex){
			System.err.println("[VmgDiskSpaceTest] Percentage_Usage_In_C_Drive enter a integer value");
		}

		String consicutiveExecLimit = getValueForParam("No_of_consecutive_automation_limit");
		try{
			if(consicutiveExecLimit != null && consicutiveExecLimit.length() > 0)
				noOfConsecutiveExecCount = Integer.parseInt(consicutiveExecLimit); 
		}catch(Exception ex){
			noOfConsecutiveExecCount = -1;
		}

	}

	public void computeMeasuresFor(VmGuest vmg) {

		CommandInfo command=null;
		String ipAddress = vmg.getIpAddress();
		ArrayList outputList = null;
		if (!vmg.isCloudVm() && isMyOsWindows  && eGAgentIpAddressList != null && ipAddress != null && eGAgentIpAddressList.contains(ipAddress) && vmg.isOperatingSystem(0))
		{
			command = VmCommands.getVmgDiskSpaceTestCmdForLocalhost(vmg);		
			if(esx != null){
				outputList = VmHelper.getVmHelper().getCommandOutput(command.getCommand());
			}
			else{
				outputList = EsxHelper.getEsxHelper().getCommandOutput(command.getCommand());
			}
		}					
		else
		{
			command = VmCommands.getVmgDiskSpaceTestCommand(vmg);			
			if(((vmg.getInsideView().equalsIgnoreCase("wmi"))||(vmg.getInsideView().equalsIgnoreCase("tcp")))	&& (vmg.isOperatingSystem(0)))
			{
				outputList=getVmgTestResult(vmg,command);
			}
			else if(((vmg.getInsideView().equalsIgnoreCase("wmi"))||(vmg.getInsideView().equalsIgnoreCase("tcp")))	&& (vmg.isOperatingSystem(1)) && (vmg.getUser().trim().length() == 0 || vmg.getUser().equalsIgnoreCase("none")))
			{
				outputList=getVmgTestResult(vmg,command);
			}
			else
			{
				// Every remaining guest goes through the esx or esxi helper, whatever its
				// operating system.
				if(esx!=null)
				{
					outputList=VmHelper.getVmHelper().getCommandOutput(esx,vmg,command);
				}	
				else
				{
					outputList=EsxHelper.getEsxHelper().getCommandOutput(esxi,vmg,command);
				}
			}
		}

		Hashtable params=new Hashtable();
		params.put("vmg",vmg);

		VmgDiskSpaceTestHelper helper = new VmgDiskSpaceTestHelper(this);

		// Guests matching none of 0, 1 or 4 fall back to the Linux parser.
		if(vmg.isOperatingSystem(0))
		{
			helper.parseWindowsOutput(outputList,params);		
		}
		else if(vmg.isOperatingSystem(1))
		{
			helper.parseLinuxOutput(outputList,params);		
		}
		else if(vmg.isOperatingSystem(4))
		{
			helper.parseAixOutput(outputList,params);		
		}
		else{
			helper.parseLinuxOutput(outputList,params);			
		}
		
	}

	/**
	 * Output is parsed by the helper, so this override only returns true.
	 */
	public boolean parse(ArrayList outputList,Hashtable params) {
		
		return true;
	}

	public static void main(String[] args) {
		VmgDiskSpaceTest diskspace = new VmgDiskSpaceTest(args);
		// computeMeasures is inherited from the base class and gets an empty table here.
		diskspace.computeMeasures(new Hashtable());
	}
}
