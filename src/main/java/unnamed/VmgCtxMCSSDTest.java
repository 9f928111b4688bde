/*
 * Runs a storage-driver command on qualifying guests and passes the output to
 * VmgCtxMCSSDTestHelper. finishWork removes prevHash entries for VMs that are not on or have
 * disappeared. prevVmList keeps the registered VM names from the previous finishWork, so a VM that
 * has vanished can be found on the next call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgCtxMCSSDTest extends VmgTestBase {	
	public Hashtable prevHash = new Hashtable();
	private ArrayList prevVmList = new ArrayList();

	public VmgCtxMCSSDTest(String []arrArgs){
		super(arrArgs);
		setMeasureCount(measureCount);
	}

	public void computeMeasuresFor(VmGuest oVmg)
	{
		CommandInfo objCmdInfo;
		VmgCtxMCSSDTestHelper objVmgCtxMCSSDTestHelper;
		ArrayList arrOutput = null;
		Hashtable objSettings;
		objSettings = new Hashtable();

		// The descriptor is computed before the OS check, and its return value is not used here.
		getDescriptorToReport(oVmg); 

		if(!oVmg.isOperatingSystem(0))
			return;
		// For other inside views, arrOutput stays null and is still passed to the helper.
		if(oVmg.getInsideView().equalsIgnoreCase("wmi") || oVmg.getInsideView().equalsIgnoreCase("tcp")){
			objCmdInfo = VmCommands.getCtxMCSStorageDriverCommand(oVmg);
			try{
				arrOutput = getVmgTestResult(oVmg, objCmdInfo);			
			}catch(Exception e){
				return;
			}
		}
		objSettings.put("vmg", oVmg);
		objVmgCtxMCSSDTestHelper = new VmgCtxMCSSDTestHelper(this);
		if(oVmg.isOperatingSystem(0))
			objVmgCtxMCSSDTestHelper.parseWindowsOutput(arrOutput, objSettings);
	}

	public boolean parse(ArrayList t1,Hashtable t2){ 
		return true;
	}	

	public void finishWork()
	{
		ArrayList currVmList = new ArrayList();
		ArrayList vmsList = EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
		if(vmsList==null || vmsList.size() ==0){
			prevHash = new Hashtable();
			prevVmList = new ArrayList();
		}else{
			VmGuest vmObj = null;
			String vmName = null;
			String vmState = null;
			for(int i=0,size=vmsList.size();i<size;i++){
				vmObj = (VmGuest)vmsList.get(i);
				// Names are used as registered, without trimming or lower-casing, both here and as
				// prevHash keys.
				vmName = vmObj.getVmName();
				vmState = vmObj.getState();
				currVmList.add(vmName);
				if(!vmState.equalsIgnoreCase("VM_EXECUTION_STATE_ON")){
					prevHash.remove(vmName);
				}
			}
		}

		// Names present in the previous cycle but absent now lose their prevHash entry; prevVmList
		// is then replaced by the current names, so an empty host list leaves both empty.
		if(prevVmList!=null){
			int size = prevVmList.size();
			for(int i=0;i<size;i++){
				String vm = (String)prevVmList.get(i);
				if(!currVmList.contains(vm)){
					prevHash.remove(vm);
				}
			}
		}
		prevVmList = currVmList;
	}

}
