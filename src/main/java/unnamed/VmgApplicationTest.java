/*
 * Gathers per-application data from a guest VM whose operating-system check for 0 passes.
 * computeMeasuresFor runs an application command and a CPU command on the guest through a
 * localhost, ESX, ESXi or WMI/TCP path. It caches the CPU output per VM, then calls executeTest.
 * executeTest picks the per-VM application list for the server type and passes both outputs, with
 * the constructor's display flags and global exclude/white lists, to VmgApplicationTestHelper.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgApplicationTest extends VmgTestBase {
	
    
	/**
	 * Both lists are replaced by the global lists from EgMainAgent during each collection.
	 */
	private ArrayList excludeAppsList = new ArrayList();
	private ArrayList whiteListAppsList = new ArrayList();
	private boolean isShowAllApps = false; 
	private boolean isShowUserApps = false;
	private boolean isShowWhiteListApps = false;
	
    /**
     * Each flag becomes true only for "true" or "yes" in any case; any other value sets it false,
     * and a missing parameter leaves it false.
     */
    public VmgApplicationTest( String[] testParams )
    {
        super( testParams );
        setMeasureCount( measureCount );
        
        String showAllApps = getValueForParam("is_show_all_apps");
        if (showAllApps != null) {
                if (showAllApps.equalsIgnoreCase("true")|| showAllApps.equalsIgnoreCase("yes"))
                        isShowAllApps = true;
                else
                        isShowAllApps = false;
        }
        
        String showUserApps = getValueForParam("show_user_apps_only");
        if (showUserApps != null) {
                if (showUserApps.equalsIgnoreCase("true")|| showUserApps.equalsIgnoreCase("yes"))
                        isShowUserApps = true;
                else
                        isShowUserApps = false;
        }
        
        String whiteListApps = getValueForParam("show_whitelist_apps_only");
        if (whiteListApps != null) {
            if (whiteListApps.equalsIgnoreCase("true")|| whiteListApps.equalsIgnoreCase("yes"))
                    isShowWhiteListApps = true;
            else
            	isShowWhiteListApps = false;
        }
        
    }

    /**
     * Empties ddHash so detailed-diagnosis rows from one run are not carried into the next.
     */
    public void freeTest()
    {
        ddHash.clear();
    }

    public void computeMeasuresFor( VmGuest vmg ) {
        if ( !vmg.isOperatingSystem( 0 ) ) {
                return;
        }
        // The white list is re-read from EgMainAgent on each call, with null replaced by an empty
        // list.
        if(isShowWhiteListApps){
        	whiteListAppsList = EgMainAgent.whiteListAppsList;
			if(whiteListAppsList == null){
				whiteListAppsList = new ArrayList();
			}
        }
        // In user-apps mode the descriptor must contain "_on_" with a non-empty part before it,
        // e.g. "user1_on_vm1"; otherwise nothing is collected.
        if (isShowUserApps) {
                String desc = getDescriptorToReport(vmg);
                String hostName = "";
                if (desc.indexOf("_on_") > -1)
                        hostName = desc
                                .substring(0, desc.indexOf("_on_"));

                if (hostName == null || hostName.length() == 0)
                        return;
        }
        ArrayList output = null;
        ArrayList correctOutput = null;
        ArrayList correctOutput2 = null;
        String vm = vmg.getVmName();
        String vmIpAddress = vmg.getIpAddress();
        excludeAppsList = EgMainAgent.excludedAppsList;

        // Reuse the cached CPU output while it is still valid
		String localCacheKey = reportingName + ":" + vm;
		boolean isSkipCommand = getValidOutput(localCacheKey);
		if(isSkipCommand){
			correctOutput = getFromCache(localCacheKey);
		}


		// The localhost path is used when the agent runs on Windows, the VM is not a cloud VM and
		// the VM's IP is one of the agent's own addresses.
		if( !vmg.isCloudVm() && isMyOsWindows && (eGAgentIpAddressList != null && vmIpAddress!= null && eGAgentIpAddressList.contains( vmIpAddress ) && vmg.isOperatingSystem(0) ) )
		{
			
			CommandInfo command = VmCommands.getVmgApplicationTestCmdForLocalhost( vmg );
			CommandInfo command1 = VmCommands.getVmgSystemTestDDCmdForLocalhost(vmg);
			if( esx == null )
			{
				EsxHelper helper = EsxHelper.getEsxHelper();
				output = helper.getCommandOutput( command.getCommand() );
				if(!isSkipCommand){
					correctOutput = helper.getCommandOutput( command1.getCommand() );
					addToCache(localCacheKey, correctOutput);
				}
			}
			else
			{
				VmHelper helper = VmHelper.getVmHelper();
				output = helper.getCommandOutput( command.getCommand() );
				if(!isSkipCommand){
					correctOutput = helper.getCommandOutput( command1.getCommand() );
					addToCache(localCacheKey, correctOutput);
				}
			}
		}
		else
		{

			CommandInfo command = VmCommands.getVmgApplicationTestCommand( vmg );
			CommandInfo command1 = VmCommands.getGetCpuCommand(vmg);
			// This ESX path is taken for guests whose inside view is neither "wmi" nor "tcp".
			if( esx != null && ((!vmg.getInsideView().equalsIgnoreCase("wmi") && !vmg.getInsideView().equalsIgnoreCase("tcp")) || !vmg.isOperatingSystem(0)) )
			{
				VmHelper helper = VmHelper.getVmHelper();
				output = helper.getCommandOutput( esx, vmg, command );
				if(!isSkipCommand){
					correctOutput = helper.getCommandOutput( esx, vmg, command1 );
					addToCache(localCacheKey, correctOutput);
				}
			}
			else if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0)){
			
				try {
					output = getVmgTestResult(vmg, command);
					if(!isSkipCommand){
						correctOutput = getVmgTestResult( vmg, command1 );
						addToCache(localCacheKey, correctOutput);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				
			}
			else
			{

				EsxHelper helper = EsxHelper.getEsxHelper();
				output = helper.getCommandOutput( esxi, vmg, command );
				if(!isSkipCommand){
					correctOutput = helper.getCommandOutput( esxi, vmg, command1 );
					addToCache(localCacheKey, correctOutput);
				}
			}
			
		}
        // The helper reads the guest back from this table under "vmg".
        Hashtable params = new Hashtable();
        params.put( "vmg", vmg );
        executeTest( output, correctOutput, params );
    }

    public void executeTest( ArrayList output, ArrayList correctOutput, Hashtable vmg_id )
    {
        VmGuest vmg = ( VmGuest ) vmg_id.get( "vmg" );
        VmgApplicationTestHelper helper = new VmgApplicationTestHelper( this );
        // Parsing runs under the instance lock, so concurrent calls for different guests are
        // handled one at a time.
        synchronized( this )
        {
            // Both the application output and the CPU output must be non-empty.
            if( output == null || output.size() == 0 || correctOutput == null || correctOutput.size() == 0 )
            {
                return;
            }

            if( vmg.isOperatingSystem( 0 ) )
            {
                // Pick the app list of the matching server type
                Hashtable hashVmAppList = null;
                // The ESXi table is picked first, then replaced by the table for the matching
                // server-type flag. When getESX3i is false the list stays null and nothing is
                // parsed.
                if( esxi.getESX3i() )
                {
                	hashVmAppList = (Hashtable)VmEsx3iBase.vmgAppHash.get(reportingName);
                	if(esxi.isXenServer)
                		hashVmAppList = (Hashtable)XenGuestTestBase.vmgAppHash.get(reportingName);
                	else if(esxi.isHyperV)
                		hashVmAppList = (Hashtable)HypervTestBase.vmgAppHash.get(reportingName);
                	else if(esxi.isKVM)
                		hashVmAppList = (Hashtable)KVMTestBase.vmgAppHash.get(reportingName);
            		else if(esxi.isAcropolisServer){
            			hashVmAppList = (Hashtable)NutanixAcropolisBase.vmgAppHash.get(reportingName);
            		}
                }

                if( hashVmAppList == null || hashVmAppList.size() == 0 )
                {
                    return;
                }

                ArrayList tempAppListNames = ( ArrayList ) hashVmAppList.get( vmg.getVmName() );
                
                // Lists with fewer than two names for this VM are not parsed.
                if( tempAppListNames == null || tempAppListNames.size() < 2 )
                {
                    return;
                }

                helper.parseWindowsOutput( output, correctOutput, excludeAppsList, vmg_id, isShowAllApps, isShowUserApps, tempAppListNames, isShowWhiteListApps, whiteListAppsList);
            }
        }
        return;
    }

	public boolean parse(ArrayList output, Hashtable params) {
		return true;
	}
    
}
