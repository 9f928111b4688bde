/*
 * Gathers GPU command output from a virtual guest and hands it to VmgGPUTestHelper for parsing.
 * computeMeasuresFor first checks that GPU monitoring is enabled for this hypervisor or that the
 * guest is a cloud VM. It then picks local execution, in-guest execution or execution through the
 * hypervisor helper, collects up to four outputs and passes them to executeTest. The helper is
 * constructed with this object, and finishWork publishes whatever the utilization and frame-buffer
 * tables hold under reportingName. freeTest replaces most of the tables with empty ones between
 * runs.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* Description:
* =========
* This test class runs the GPU test for gpu utilization and performance.
*  And store the results in details dynamic dialogs.
*/

public class VmgGPUTest extends VmgTestBase{

	/**
	 * Reset to an empty table by freeTest.
	 */
	public Hashtable computeProcess_DD=new Hashtable();
	/**
	 * Not reset in freeTest, so its contents carry over from one run to the next.
	 */
	public Hashtable prevEccErr_Ht=new Hashtable();
    /**
     * When true, computeMeasuresFor prints all four command outputs before parsing; it starts
     * false and nothing here sets it.
     */
    boolean isDebugOn = false;

    /**
     * Published to GPUUtilizations under reportingName by finishWork, but only when non-empty;
     * reset by freeTest.
     */
    public Hashtable gpuUtilPerVM_DD=new Hashtable();
	/**
	 * Published to FBMemoryDetails under reportingName by finishWork, but only when non-empty;
	 * reset by freeTest.
	 */
	public Hashtable FBMemPerVM_DD=new Hashtable();

   /**
    * Reset to an empty table by freeTest.
    */
   public Hashtable gpuUtilHash_DD = new Hashtable();
   	/**
   	 * Like prevEccErr_Ht, not reset in freeTest, so it carries over between runs.
   	 */
   	public Hashtable drvrVrsnHash = new Hashtable(); 
  
   /**
    * Reset to a new empty list by freeTest.
    */
   public ArrayList license_DDList = new ArrayList();
    /**
       * Constructor
       */
    public VmgGPUTest(String[] args)
    {   
        super(args);
    	// Sets the measure count from the inherited measureCount and marks the test as producing
    	// dynamic info.
    	setMeasureCount(measureCount);
        isDynamicInfoTest = true;
    }
  

    @Override
    public void freeTest() {
        // Replaces five of the collections with fresh ones; prevEccErr_Ht and drvrVrsnHash keep
        // their contents.
        computeProcess_DD = new Hashtable();
        gpuUtilPerVM_DD=new Hashtable();
		FBMemPerVM_DD=new Hashtable();
		gpuUtilHash_DD = new Hashtable();
       license_DDList = new ArrayList();
    }

    @Override
    public void computeMeasuresFor(VmGuest vmg) {
        if(vmg == null )
           return;

        String ipAddress = vmg.getIpAddress();
        
        // GPU use counts as enabled only when the hypervisor map holds true for reportingName or
        // the guest is a cloud VM; a missing entry counts as disabled and the method returns.
        Boolean connected = (Boolean) EgInstallInfo.hypervisorsWithGPUEnabled.get(reportingName); 
        boolean isEnabled = false;
       	boolean isCloudVm = vmg.isCloudVm();
        if (connected != null && connected.booleanValue())
            isEnabled = true;

        if(isCloudVm){
        	isEnabled = true;
        } 

        if (!isEnabled)
        {	System.out.println(reportingName+"[VmgGPUTest] gpu is not enabled in hypervisor so test will not run "+ipAddress);
            return;
        }

        // Both per-hypervisor VM lists may be null and are passed on to the helper unchanged.
        ArrayList listOfVMwithGPUs = (ArrayList) EgInstallInfo.vmsWithPassThroughGPU.get(reportingName);
        ArrayList lisOFVMswithTesla = (ArrayList) EgInstallInfo.vmsGPUWithTesla.get(reportingName); 
        String vmName=vmg.getVmName();
        ArrayList cmdOutList = null;
        ArrayList vmgGPUnvidiaSmiOutList = null;
        ArrayList vmgGPUTasklistOutList = null;
        ArrayList nvidiaLicenseOutList = null;
        // Local path for a non-cloud guest whose address is one of this agent's own addresses on a
        // Windows agent: the localhost command variants run directly, through VmHelper when esx is
        // set and EsxHelper otherwise.
        if (!vmg.isCloudVm() && isMyOsWindows && eGAgentIpAddressList != null && ipAddress != null && eGAgentIpAddressList.contains(ipAddress)) {
            CommandInfo testCommand = VmCommands.getVmgGPUTestCmdForLocalhost(vmg);
            CommandInfo scriptCommand = VmCommands.getVmgGPUTestScriptCmdForLocalhost(vmg);
            CommandInfo GPULicenseCommand = VmCommands.getVmgGPULicenseCommand(vmg);
            CommandInfo tasklistCommand = VmCommands.getTaskListCommandForLocalhost(vmg);
            if (esx != null) {
                VmHelper vmHelper = VmHelper.getVmHelper();
                cmdOutList = vmHelper.getCommandOutput(testCommand.getCommand());
                // The script, task-list and license outputs are fetched only when the main command
                // returned something.
                if (cmdOutList != null) {
                    vmgGPUnvidiaSmiOutList = vmHelper.getCommandOutput(scriptCommand.getCommand());
                    vmgGPUTasklistOutList = vmHelper.getCommandOutput(tasklistCommand.getCommand());
                    nvidiaLicenseOutList=vmHelper.getCommandOutput(GPULicenseCommand.getCommand());
                }
            } else {
                EsxHelper esxHelper = EsxHelper.getEsxHelper();
                cmdOutList = esxHelper.getCommandOutput(testCommand.getCommand());
                if (cmdOutList != null) {
                    vmgGPUnvidiaSmiOutList = esxHelper.getCommandOutput(scriptCommand.getCommand());
                    vmgGPUTasklistOutList = esxHelper.getCommandOutput(tasklistCommand.getCommand());
                    nvidiaLicenseOutList=esxHelper.getCommandOutput(GPULicenseCommand.getCommand());
                }
            }
        } else {
            CommandInfo testCommand = VmCommands.getVmgGPUTestCommand(vmg); 
            CommandInfo GPULicenseCommand = VmCommands.getVmgGPULicenseCommand(vmg);
            CommandInfo gpuScriptCommand=VmCommands.getVmgGPUTestScriptCommand(vmg);
            CommandInfo tasklistCommand = VmCommands.getTaskListCommand(vmg);
            // For OS type 0 over wmi or tcp, all four commands run through getVmgTestResult, the
            // extra three only after the main command returns output.
            if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0)){
                cmdOutList = getVmgTestResult(vmg, testCommand);
                if(cmdOutList!=null){
                    vmgGPUnvidiaSmiOutList=getVmgTestResult(vmg, gpuScriptCommand);
                    vmgGPUTasklistOutList=getVmgTestResult(vmg, tasklistCommand);
                    nvidiaLicenseOutList=getVmgTestResult(vmg, GPULicenseCommand);
                }

            }else if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(1) && (vmg.getUser().trim().length() == 0 || vmg.getUser().equalsIgnoreCase("none"))){
                // For OS type 1 over wmi or tcp with an empty or "none" user, only the main
                // command runs and the other three outputs stay null.
                cmdOutList = getVmgTestResult(vmg, testCommand);
            }else {
                // Otherwise commands go through the hypervisor helper; only the script is added,
                // and only for OS type 0, so task-list and license outputs stay null.
                if (esx != null) {
                    VmHelper vmHelper = VmHelper.getVmHelper();
                    cmdOutList = vmHelper.getCommandOutput(esx, vmg, testCommand);
                    if(cmdOutList!=null && vmg.isOperatingSystem(0)){
	                   vmgGPUnvidiaSmiOutList=vmHelper.getCommandOutput(esx, vmg, gpuScriptCommand);
                    }
                   
                } else {
                    EsxHelper esxHelper = EsxHelper.getEsxHelper();
                    cmdOutList = esxHelper.getCommandOutput(esxi, vmg, testCommand);
                    if(cmdOutList!=null &&  vmg.isOperatingSystem(0)){
            	       vmgGPUnvidiaSmiOutList=esxHelper.getCommandOutput(esxi, vmg, gpuScriptCommand);
                    }
                }
            }   
        }  

        // The guest travels to executeTest and the helper inside infoHt under the key "vmg".
        Hashtable infoHt = new Hashtable();
        infoHt.put("vmg",vmg);
        if(isDebugOn){
	        System.out.println("["+entity+"] ["+ipAddress+"] nvidia command output ->"+cmdOutList);
	        System.out.println("["+entity+"] ["+ipAddress+"] frame rate script output- >"+vmgGPUnvidiaSmiOutList);
	         System.out.println("["+entity+"] ["+ipAddress+"] support only for vmagent tasklist OutList- >"+vmgGPUTasklistOutList);
	        System.out.println("["+entity+"] ["+ipAddress+"] license command output ->"+nvidiaLicenseOutList);
     	}
        executeTest(cmdOutList,vmgGPUnvidiaSmiOutList,vmgGPUTasklistOutList,infoHt,listOfVMwithGPUs,lisOFVMswithTesla, nvidiaLicenseOutList);
    }

    public void executeTest(ArrayList cmdOutList, ArrayList vmgGPUnvidiaSmiOutList,ArrayList vmgGPUTasklistOutList,Hashtable infoHt,ArrayList listOfVMwithGPUs,ArrayList lisOFVMswithTesla, ArrayList nvidiaLicenseOutList) {
       
        VmGuest vmg = (VmGuest) infoHt.get("vmg");
        VmgGPUTestHelper helper = new VmgGPUTestHelper(this);

        // A null or empty main output ends the run even if other outputs were collected; otherwise
        // a new helper bound to this test parses all of them.
        if (cmdOutList == null || cmdOutList.size() == 0)
        	    return;
        
        helper.parseWindowsOutput(cmdOutList,vmgGPUnvidiaSmiOutList,vmgGPUTasklistOutList,infoHt,listOfVMwithGPUs,lisOFVMswithTesla,nvidiaLicenseOutList);
    }
    

    @Override
    public boolean parse(ArrayList resultList, Hashtable infoHt) {
      // Always returns true without reading its arguments; parsing for this test goes through
      // executeTest instead.
      return true;
    }

    
    @Override
    public void finishWork() {
    
        // Tables are published only when non-empty, so a run that found nothing leaves any earlier
        // entry for reportingName in place.
        if(gpuUtilPerVM_DD != null && gpuUtilPerVM_DD.size()>0)
        GPUUtilizations.put(reportingName, gpuUtilPerVM_DD);
   
        if(FBMemPerVM_DD != null && FBMemPerVM_DD.size()>0)
    	FBMemoryDetails.put(reportingName, FBMemPerVM_DD);
    }
}
