/*
 * Fetches page-file counters for Windows guests and passes them to VmgPageFileTestHelper for
 * parsing. computeMeasuresFor picks how the command runs: a local command when the agent host is
 * Windows, the guest is not a cloud VM and its IP is one of the agent's own addresses; otherwise
 * an in-guest command over WMI or TCP, or one routed through the esx or esxi helper. The
 * constructor sets the reporting flags from configuration.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPageFileTest extends VmgTestBase {

    public boolean reportTotal = true; // means report TOTAL stats together with each instance
    public boolean reportOnlyTotal = false; // means dont report each instance, report only TOTAL

    public VmgPageFileTest(String[] args) {
	super(args);
	setMeasureCount(1);

	// Case-insensitive "yes" or "true", or no value at all, gives true; anything else, including "
	// yes" with a leading space, gives false.
	String val = getValueForParam("ReportTotal");
	if(val == null || val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("true")){
	    reportTotal = true;
	}else{
	    reportTotal = false;
	}

	// Same rule, so a missing ReportTotalOnly turns reportOnlyTotal on, overriding its false
	// initializer.
	String trueVal = getValueForParam("ReportTotalOnly");
	if(trueVal == null || trueVal.equalsIgnoreCase("yes") || trueVal.equalsIgnoreCase("true")){
	    reportOnlyTotal = true;
	}else{
	    reportOnlyTotal = false;
	}
    }

    public void computeMeasuresFor(VmGuest vmg){

	if(!vmg.isOperatingSystem(0)){
	    return;
	}
	ArrayList output = null;
	CommandInfo cmdInfo = null;

	String ip = vmg.getIpAddress();

	// Any one of these conditions sends the remote path; only a non-cloud guest whose IP is in the
	// agent's list, with the agent on Windows, uses the local command.
	if(vmg.isCloudVm() || !isMyOsWindows || eGAgentIpAddressList == null || ip == null || !eGAgentIpAddressList.contains(ip)){
	    cmdInfo = VmCommands.getVmgPageFileTestCommand(vmg);
	    if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")){
		if(vmg.isOperatingSystem(0)){
		    try{
			output = getVmgTestResult(vmg, cmdInfo);
		    }
		    catch(Exception e1){
			return;
		    }
		}
	    }else{
		//try to get o/p from vCenter/ESX
		if(esx != null){
		    output = VmHelper.getVmHelper().getCommandOutput(esx, vmg, cmdInfo);
		}
		else{
		    output = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, cmdInfo);
		}
	    }
	}
	else{
	    CommandInfo cmdInfoTemp = VmCommands.getVmgPageFileTestCmdForLocalhost(vmg);
	    if(esx != null){
		output = VmHelper.getVmHelper().getCommandOutput(cmdInfoTemp.getCommand());
	    }
	    else{
		output = EsxHelper.getEsxHelper().getCommandOutput(cmdInfoTemp.getCommand());
	    }
	}
	Hashtable params = new Hashtable();
	params.put("vmg", vmg);
	executeTest(output, params);
    }

    public void executeTest(ArrayList out, Hashtable params){
	VmGuest vmg = (VmGuest)params.get("vmg");
	VmgPageFileTestHelper vmgPageFileTestHelper = new VmgPageFileTestHelper(this);
	ArrayList filteredOut = out;
	if(filteredOut == null || filteredOut.size() == 0){
	    return;
	}
	if(vmg.isOperatingSystem(0)){
	    vmgPageFileTestHelper.parseWindowsOutput(filteredOut, params);
	}
    }

    public boolean parse(ArrayList out, Hashtable params){
	return true;
    }

}
