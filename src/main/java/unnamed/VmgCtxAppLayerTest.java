/*
 * Collects per-guest data for VMs that pass isOperatingSystem(0) and whose OS info is brokered by
 * something other than Unknown or VMware, and passes it to VmgCtxAppLayerTestHelper.
 * computeMeasuresFor decides whether to skip a VM. It reads log data locally through
 * CtxAppLayerReadLog when the VM's IP is one of the agent's own addresses, and otherwise runs a
 * remote command over wmi or tcp, then calls executeTest. reportedVMsHash maps a trimmed,
 * lower-cased VM name to a value matched against the current descriptor. finishWork prunes the
 * names of VMs that are no longer registered or no longer on.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgCtxAppLayerTest extends VmgTestBase {	
	public Hashtable reportedVMsHash = new Hashtable();
	/**
	 * freeTest replaces this table with an empty one; nothing else shown here reads or writes it.
	 */
	public Hashtable appLayeringFailed_DD = new Hashtable();

	public VmgCtxAppLayerTest(String []arrArgs){
		super(arrArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest(){
		appLayeringFailed_DD = new Hashtable();
	}

	public void computeMeasuresFor(VmGuest oVmg){
		try{
			CommandInfo objCmdInfo;
			ArrayList arrList = null;
			String strVMOSType ="Unknown";

			if(!oVmg.isOperatingSystem(0))
				return;

			if(oVmg.getOsInfo() != null)		
				strVMOSType = oVmg.getOsInfo().getBrokeredBy();

			if(strVMOSType.equalsIgnoreCase("Unknown") || strVMOSType.equalsIgnoreCase("VMware")){
				return;
			}

			VmGuest curVMotionState_VM = null;
			String pc = oVmg.getIpAddress();
			String vmName = oVmg.getVmName();
			vmName = vmName.trim();
			vmName = vmName.toLowerCase();
			String curVMotionState = null;
			//reset the curVMotionState_VM
			curVMotionState_VM = null;
			// The descriptor chooses the path: without "_on_", the VM's entry is removed from
			// reportedVMsHash and nothing is collected.
			curVMotionState = getDescriptorToReport(oVmg);

			//If the VM has before successed, then donot execute the script on that vm's
			if(curVMotionState !=null && curVMotionState.indexOf("_on_") !=-1)
			{	
				if(reportedVMsHash.containsKey(vmName)){
					String alreadyReportedOn = (String)reportedVMsHash.get(vmName);	
					// The VM is skipped when the lower-cased descriptor contains the value already
					// stored for its name.
					if(curVMotionState.toLowerCase().indexOf(alreadyReportedOn) >-1){	
						return;
					}
				}
			}
			else
			{
				if(reportedVMsHash.containsKey(vmName)){
					reportedVMsHash.remove((Object)vmName);	
				}
				return;
			}
			// The local read applies only to a non-cloud VM when the agent runs on Windows and the
			// VM's IP is in eGAgentIpAddressList.
			if( !oVmg.isCloudVm() && isMyOsWindows && eGAgentIpAddressList != null && pc != null && eGAgentIpAddressList.contains(pc)){
				CtxAppLayerReadLog objAppLayerReadLog;
				objAppLayerReadLog = new CtxAppLayerReadLog();
				// The read window is measurePeriod plus 600000 ms (10 minutes).
				arrList = objAppLayerReadLog.getLogData((long)(measurePeriod + (10 * 60 * 1000L)));	
			}else{
				objCmdInfo = VmCommands.getVmgCtxAppLayerTestCommand(oVmg, measurePeriod);	
				// Remote data is fetched only over wmi or tcp; any other inside view, or a command
				// that throws, returns without parsing.
				if((oVmg.getInsideView().equalsIgnoreCase("wmi") || oVmg.getInsideView().equalsIgnoreCase("tcp")) && oVmg.isOperatingSystem(0)){
					try{
						arrList = getVmgTestResult(oVmg, objCmdInfo);			
					}catch(Exception e){
						return;
					}
				}else{
					return;
				}
			}
			Hashtable objSettings = new Hashtable();
			objSettings.put("vmg", oVmg);
			executeTest(arrList, objSettings);
		}catch(Exception objExcept){	
			System.out.println("[VmgCtxAppLayerTest] Exception occured while computeMeasureFor calling time: "+objExcept);
			String errorMessage = EgInstallInfo.getStackTraceAsString(objExcept);
			logToErrorFile("ERROR", this.entity, errorMessage);
		}
	}

	public void executeTest(ArrayList arrList,Hashtable objSettings){	
		VmGuest oVmg=(VmGuest)objSettings.get("vmg");
		VmgCtxAppLayerTestHelper objLayerTestHelper = new VmgCtxAppLayerTestHelper(this);
		// Null or empty output produces no parsing.
		if(arrList == null || arrList.size() == 0)
		{
			return;
		}	

		if(oVmg.isOperatingSystem(0))
			objLayerTestHelper.parseWindowsOutput(arrList, objSettings);	
	}

	public boolean parse(ArrayList arrList,Hashtable objSettings){ 
		return true;
	}

	public void finishWork()
	{

		ArrayList vmsList = EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
		if(vmsList==null || vmsList.size() ==0){
			reportedVMsHash = new Hashtable();
			vmsList = new ArrayList();
		}

		VmGuest vmObj = null;
		String vmName = null;
		String vmState = null;
		ArrayList currVmList = new ArrayList();

		for(int i=0,size=vmsList.size();i<size;i++){
			vmObj = (VmGuest)vmsList.get(i);
			// Names are trimmed and lower-cased the same way computeMeasuresFor normalises vmName,
			// so removals hit the same keys.
			vmName = (vmObj.getVmName()).trim().toLowerCase();
			vmState = vmObj.getState();
			if(!vmState.equalsIgnoreCase("VM_EXECUTION_STATE_ON")){
				reportedVMsHash.remove(vmName);
			}
			currVmList.add(vmName);
		}

		// Removes the entries of VMs that are no longer registered on the host.
		if(reportedVMsHash.size()>0){
			Enumeration rvm = reportedVMsHash.keys();
			while(rvm.hasMoreElements()){
				String vm = (String)rvm.nextElement();
				if(!currVmList.contains(vm))
					reportedVMsHash.remove(vm);
			}
		}
	}

	public static void main(String[] args)
	{
		VmgCtxAppLayerTest obj = new VmgCtxAppLayerTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
