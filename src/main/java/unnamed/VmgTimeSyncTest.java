package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *  This class defines the Time sync Test.
 */
public class VmgTimeSyncTest extends VmgTestBase {
    /**
     * This class checks guest clock sync and runs on Windows guests only.
     */
    Hashtable ht_PreviousData = new Hashtable();
    Hashtable ht_lastTestRuntimeHash = new Hashtable();
    /**
     * Constructor for VmgTimeSyncTest class.
     * @param args    test arguments.
     */
    public VmgTimeSyncTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
    }

    /**
     * Collects the data for computing the measures of the given VM.
     *
     * @param vm   VM on which the measures are computed.
     */
    @Override
    public void computeMeasuresFor(VmGuest vm) {
        ArrayList output = null;
        Hashtable vmgProperties;
        CommandInfo cmdInfo;

        // Guests that fail isOperatingSystem(0) produce no output and no measures.
        if(!vm.isOperatingSystem(0)) //No windows platform no need to check
        {
            return;
        }

        String theVMIpAddr = vm.getIpAddress();


        /*
            The guest is the agent's own host: run the command locally
         */
        if(!vm.isCloudVm() &&  isMyOsWindows && eGAgentIpAddressList!=null && theVMIpAddr!=null && eGAgentIpAddressList.contains(theVMIpAddr))
        {
            cmdInfo = VmCommands.getVmgTimeSyncCmdForLocalhost(vm);
            if (esx != null)
            {
                output = VmHelper.getVmHelper().getCommandOutput(cmdInfo.getCommand());
            }
            else //For ESXi
            {
                output = EsxHelper.getEsxHelper().getCommandOutput(cmdInfo.getCommand());
            }
        }
        else
        {
            cmdInfo = VmCommands.getVmgTimeSyncCommand(vm);
            // The WMI and TCP inside views use getVmgTestResult; a failure there returns without
            // calling executeTest.
            if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
            {
                try
                {
                    output = getVmgTestResult(vm,cmdInfo); //getting output in WMI format while workgroup mode
                }
                catch(Exception x)
                {
                    return;
                }
            }
            else
            {
                if (esx != null)
                {
                    output = VmHelper.getVmHelper().getCommandOutput(esx,vm, cmdInfo);
                }
                else //For ESXi
                {
                    output = EsxHelper.getEsxHelper().getCommandOutput(esxi,vm, cmdInfo);
                }
            }
        }

        vmgProperties = new Hashtable();
        vmgProperties.put("vmg", vm);
        executeTest(output, vmgProperties);
    }

    /**
     * This method will redirect the computation of measures to the appropriate Test Helper
     *
     * @param obj          output of the command execution.
     * @param vmgProperties properties holding the guest under the key "vmg".
     */
    public void executeTest(ArrayList obj,Hashtable vmgProperties){
        VmGuest vmg = (VmGuest) vmgProperties.get("vmg");
        VmgTimeSyncTestHelper timeSyncHelper = new VmgTimeSyncTestHelper(this);
        if (obj == null || obj.size() == 0) return;
        if (vmg.isOperatingSystem(0)) {
            if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp"))
            { //while workgroup
                timeSyncHelper.parseOutputForWorkgroup(obj, vmgProperties);
            }
            else
            {
            timeSyncHelper.parseWindowsOutput(obj, vmgProperties);
            }

        }
    }


    /**
     * Overrides the default parse method in Test class.
     */
    @Override
    public boolean parse(ArrayList output, Hashtable machInfo)
    {
        return true;
    }
}
