/*
 * Turns one VM guest's Windows service listing into per-VM detail lists and a row of counts. When
 * automation is on for a non-cloud guest, it also starts a restart thread for configured services
 * that are not running and polls that thread. parseWindowsOutput is the entry point: it checks the
 * guest and the output with validateVmGuest and validateOutput, then counts lines whose service
 * name is a key of the test's configServicesHash. It writes four line lists into the test's hashes
 * under the descriptor key and records the counts through test.addNewMeasure. All state lives on
 * the wrapped VmgWinSvcStatusTest, so its hashes and flags must be set before parsing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Parses the Windows services status output of a VM guest, stores the per-VM
 * service lines for the detailed diagnosis and triggers the automatic restart
 * of configured services that are not running.
 */

public class VmgWinSvcStatusTestHelper
{
    /**
     * The test whose config hash, result hashes, automation flag, measure count and measure period
     * every method here reads or writes; it is set once by the constructor.
     */
    private VmgWinSvcStatusTest test =null;

    public VmgWinSvcStatusTestHelper(VmgWinSvcStatusTest test)
    {
        super();
        this.test = test;
    }

    /**
     * Returns false, logging to standard output, only when the guest is null.
     */
    public boolean validateVmGuest(VmGuest vmg){
        if(vmg==null){
            System.out.println("["+this.getClass().getName()+"][VmGuest is null.............]");
            return false;
        }
        return true;
    }

    /**
     * Rejects null or empty output, and any output in which a trimmed line starts with one of the
     * three Windows error prefixes; a single such line anywhere fails the whole output, so nothing
     * is stored for that VM.
     */
    public boolean validateOutput(ArrayList out, String vmName){
        if(out==null){
            System.out.println("["+this.getClass().getName()+"][out is null for "+vmName+"]");
            return false;
        }
        if(out.size()==0){
            System.out.println("["+this.getClass().getName()+"][size of out is 0 for "+vmName+"]");
            return false;
        }
        //If outputs has windows error then consider it as failed
        boolean status = true;
        for (int i =0; i <out.size();i++){
            String line = (String)out.get(i);
            line = line.trim();
            if( (line.startsWith("Failed to")) || (line.startsWith("The system cannot")) || (line.startsWith("Couldn't connect"))) {
                status = false;
                break;
            }
        }
        return status;
    }

    /**
     * Parses the ';' separated service lines of the output
     * (name;state;start mode;...) for the VM guest held under "vmg" in params.
     */

    public void parseWindowsOutput(ArrayList out, Hashtable params){

        // The guest must be stored under the "vmg" key; a missing entry ends parsing before any
        // hash or measure is touched.
        VmGuest vmg = (VmGuest) params.get("vmg");
        if(!validateVmGuest(vmg)) return;
        boolean iscloudvm = vmg.isCloudVm();
        String ipAddress = vmg.getIpAddress();

        String vmgName = vmg.getVmName();

        if(!validateOutput(out, vmgName)) return;

        // This descriptor key identifies the guest in all four detail hashes, in outResult_DD and
        // in the measure row.
        String key = test.getDescriptorToReport( vmg );

        String line=null;
        int size = out.size();

        if(size <= 0) return;

        ArrayList autoSvcPresentInHost = new ArrayList();
        ArrayList manualSvcPresentInHost = new ArrayList();
        ArrayList autoSvcNotRunningInHost = new ArrayList();
        ArrayList manualSvcNotRunningInHost = new ArrayList();

        double totalConfigSvcs = 0;
        double totalSvcsToCheck = 0;
        double totalSvcsPresent = 0;
        double totalSvcsNotRunning = 0;
        double totalAutoSvcPresent = 0;
        double totalAutoSvcNotRunning=0;
        double totalManualSvcPresent = 0;
        double totalManualSvcNotRunning=0;
        // -5 remains when automation runs but nothing needs restarting, or when the polled status
        // matches no known word; 1 is set when automation is off or the guest is a cloud VM.
        double threadStatus = -5;

        Object val1 =null;
        Object val2 = null;
        boolean val = false;

        String name="";
        String status ="";
        String startmode ="";

        ArrayList svcsRestartList = new ArrayList();

        for(int i = 0; i < size; i++){

            // output each line from the "out"
            line = (String)out.get(i);
            if(line == null || line.trim().length() == 0 ) continue;
            line = line.trim();
            // parse each line
            StringTokenizer st = new StringTokenizer(line,";");
            // Lines with fewer than five ';' tokens are skipped, and only the first three tokens
            // are read; for example "Spooler;Stopped;Auto;x;y" gives name Spooler, status Stopped
            // and start mode Auto.
            if(st.countTokens()< 5) continue;

            name =st.nextToken().trim();
            status =st.nextToken().trim();
            startmode  = st.nextToken().trim();
            st.nextToken();
            st.nextToken();

            // The lookup uses the lowercased name, so configServicesHash keys must be lowercase to
            // match.
            val = test.configServicesHash.containsKey( name.toLowerCase());
            if(!val){
                continue;
            }

            // Every configured service found is counted here, including one whose start mode is
            // neither auto nor manual; such a service is then skipped and never counted as not
            // running.
            totalSvcsPresent++;

            if(startmode.equalsIgnoreCase("auto")){
                totalAutoSvcPresent++;
                autoSvcPresentInHost.add(line);
            }else if(startmode.equalsIgnoreCase("manual")){
                totalManualSvcPresent++;
                manualSvcPresentInHost.add(line);
            }else{
                continue;
            }

            // Any status other than Running, compared case-insensitively, counts as not running
            // and queues the name for restart.
            if(!status.equalsIgnoreCase("Running") ){
                if(startmode.equalsIgnoreCase("auto")){
                    totalAutoSvcNotRunning++;
                    totalSvcsNotRunning++;
                    autoSvcNotRunningInHost.add(line);
                    svcsRestartList.add(name);
                }else if(startmode.equalsIgnoreCase("manual")){
                    totalManualSvcNotRunning++;
                    totalSvcsNotRunning++;
                    manualSvcNotRunningInHost.add(line);
                    svcsRestartList.add(name);
                }
            }
        }
        // This is the size of the whole configuration, not the number found, so totalConfigSvcs
        // minus totalSvcsPresent gives the configured services absent from the guest.
        totalConfigSvcs = test.configServicesHash.size();
        //2. Store the DD results in the hashes
        test.autoSvcPresentHash.put(key, autoSvcPresentInHost);
        test.manualSvcPresentHash.put(key, manualSvcPresentInHost);
        test.autoSvcNotRunningHash.put(key, autoSvcNotRunningInHost);
        test.manualSvcNotRunningHash.put(key, manualSvcNotRunningInHost);

        //3. Store the Measures

        ArrayList stats = new ArrayList();

        // The measure order is fixed: configured, present, auto present, manual present, auto not
        // running, manual not running, total not running; the automation status may follow as an
        // eighth value.
        stats.add(new Double(totalConfigSvcs));
        stats.add(new Double(totalSvcsPresent));
        stats.add(new Double(totalAutoSvcPresent));
        stats.add(new Double(totalManualSvcPresent));
        stats.add(new Double(totalAutoSvcNotRunning));
        stats.add(new Double(totalManualSvcNotRunning));
        stats.add(new Double(totalSvcsNotRunning));

        String vmgIpAddess = "";
        // The request key is the VM name plus "#sep#AutoServRestart"; the same string is handed to
        // the restart thread below.
        vmgIpAddess = vmgName+"#sep#"+"AutoServRestart";
        //4. Remove the VM's service restart request from the automation hash

        AutoVmRequestThread.removeVmFromHash(vmgIpAddess);

        System.out.println(key+" [VmgWinSvcStatusTestHelper] " + " test.isAutomationEnabled ="+test.isAutomationEnabled+"\t"+"totalSvcNotRunning = "+totalSvcsNotRunning);
       		 		
        if(test.isAutomationEnabled && !iscloudvm) {
        if(totalSvcsNotRunning > 0) {
            	//Start a thread that restarts the services not running and wait for its status
        		String strSvcNames = "";
        
        		if(svcsRestartList !=null && svcsRestartList.size() >0){
        			for(int j = 0; j< svcsRestartList.size(); j++) {
        				// Each name is followed by "&&&"; for example Spooler and W32Time give the
        				// command "AutoServRestart&&&Spooler&&&W32Time&&&".
        				strSvcNames += svcsRestartList.get(j)+"&&&";
        			}
        		}	
        		String command ="AutoServRestart&&&"+strSvcNames;
        		System.out.println(key+" [VmgWinSvcStatusTestHelper] "+" thread started  autoCmd = "+command);
        		// The thread targets the guest's IP on EgMainAgent.WmiInsideViewPort, and the poll
        		// below blocks parsing, so one parse can take most of a measure period.
        		AutoVmRequestThread cleanupThread = new AutoVmRequestThread(ipAddress, EgMainAgent.WmiInsideViewPort, command, vmg, vmgIpAddess);   		         
        		cleanupThread.start();

        		String status1 = waitOrTimeoutForCleanupThread(cleanupThread);

        		System.out.println(key+" [VmgWinSvcStatusTestHelper]"+" threadStatus = "+status1);

        		// The status words map to codes: running 3, started 2, failed 6, completed 4. Any
        		// other word leaves -5.
        		if(status1 != null){
        			if(status1.equalsIgnoreCase("running"))
        				threadStatus = 3;
        			else if(status1.equalsIgnoreCase("started"))
        				threadStatus = 2;

        			if(status1.equalsIgnoreCase("failed"))
        		  	   threadStatus = 6;
        			else if(status1.equalsIgnoreCase("completed"))
        			   threadStatus = 4;
        		}
        		// Only a thread that ended (completed or failed) has its outResult stored for the
        		// automation detail, and a null outResult leaves this key's earlier entry in
        		// place. In every other case a placeholder line is stored instead.
        		if(threadStatus == 4 || threadStatus ==6){
	        		System.out.println(key+" [VmgWinSvcStatusTestHelper] "+"isReduceStandByMem autoCmd  "+command+" outResult1 "+cleanupThread.outResult);        			
	        		if(cleanupThread.outResult !=null)
	        			test.outResult_DD.put(key, cleanupThread.outResult);
        		}else{
              		ArrayList outResultAL=new ArrayList();
              		outResultAL.add("Automation triggered but not completed");
              		test.outResult_DD.put(key, outResultAL);
        		}
        }
        }else{
        	// Automation is off, or the guest is a cloud VM, so no thread is started.
        	threadStatus = 1;
        }
        
        // the automation status measure is only reported when the test has more than 7 measures
        if(test.measureCount > 7)
        	stats.add(new Double(threadStatus));
        // 5. add the new Measure generated
        test.addNewMeasure(key, stats);

    }

	/**
	 * Polls the thread's status every three seconds until it is completed, failed or null, or
	 * until 65% of measurePeriod has passed, with measurePeriod treated as milliseconds. For
	 * example, 300000 gives a limit of 195000 ms. It returns the last status read. If the limit is
	 * zero or less, no poll runs and null is returned, which stores the placeholder result.
	 */
	private String waitOrTimeoutForCleanupThread(AutoVmRequestThread cleanupThread)
	{
		long startTime=System.currentTimeMillis();
		long endTime=startTime;
		long totalWaitTimeInMilliSeconds=(long)((double)test.measurePeriod*0.65);
		
		String status1=null;		
		while(endTime - startTime < totalWaitTimeInMilliSeconds) {
			status1=cleanupThread.getThreadStatus();
			if(status1 == null || status1.equalsIgnoreCase("completed") || status1.equalsIgnoreCase("failed"))
				break;
			try {				
				Thread.sleep(3000);// 3 seconds		
			} catch (InterruptedException e) {
				// An interrupt only prints a stack trace, and polling continues until the time
				// limit.
				e.printStackTrace();
			}
			endTime=System.currentTimeMillis();
		}
		return status1;
	}

}
