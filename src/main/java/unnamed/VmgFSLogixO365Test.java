package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgFSLogixO365Test extends VmgTestBase {

	public Hashtable reasonDDHash 						= new Hashtable();
	public Hashtable volumeDDHash 						= new Hashtable();
	public Hashtable previousLogonDataHash 				= new Hashtable(); /* Hash used to store the logon details on previous polling */
	public Hashtable prevLogonDurationDataHash 			= new Hashtable(); /* Hash used to store the logon details on previous polling */
	public Hashtable alreadyReportedHash   				= new Hashtable(); /* Hash used to store the logon details on previous polling */
	public boolean isDebugOn 							= true;
	public boolean ReportLogOnDuration 					= false;
	EgUtilities egUtil 									= null;

	public VmgFSLogixO365Test(String[] measureNames){
		super(measureNames);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		egUtil = EgUtilities.createInstance();
		
		// Only "yes" or "true" (any case) turn logon-duration reporting on; any other non-blank
		// value turns it off, and a missing or blank value keeps the default false.
		String strReportLogOnDuration = this.getValueForParam("Always_report_logon_duration");
		if(strReportLogOnDuration != null && strReportLogOnDuration.trim().length() > 0){
			String strTemp = strReportLogOnDuration.trim();
			if(strTemp.equalsIgnoreCase("yes") || strTemp.equalsIgnoreCase("true")){
				ReportLogOnDuration = true;
			}
			else {
				ReportLogOnDuration = false;
			}	
		}
		
		// Only "yes" or "true" set the flag here, and nothing sets it to false, so with the field
		// default of true debug output is always on.
		String strIsDebug = this.getValueForParam("debug_on");
		if(strIsDebug != null && strIsDebug.trim().length() > 0){
			String strTemp = strIsDebug.trim();
			if(strTemp.equalsIgnoreCase("yes") || strTemp.equalsIgnoreCase("true")){
				isDebugOn = true;
			}
		}
		
	}

	public boolean parse(ArrayList arrFullThreadDump, Hashtable prevTestDataHashTable) throws Exception{
		return false;
	}
	
	/**
	 * Only the two DD tables are reset; the logon tables keep their per-VM data across calls.
	 */
	public void freeTest(){
		reasonDDHash 				= new Hashtable();;
		volumeDDHash 				= new Hashtable();;
	}
	
	public void computeMeasuresFor(VmGuest targetVmg) {
		try {

			/* the object passed must be a processed vmg */
			if(!validateVmGuest(targetVmg)){
				return ;
			}
			
			/* if the vmg is not of the expected OS type then just return */
			if(!targetVmg.isOperatingSystem(0)){
				return ;
			}
				
			String strVmGuestName = (targetVmg.getVmName()).trim().toLowerCase();
			
			String strOSArch     = null;
			String strBrokeredBy = "UnKnown";
			if(targetVmg.getOsInfo() != null){
				strOSArch 		= (targetVmg.getOsInfo()).getOsArch();
				strBrokeredBy 	= (targetVmg.getOsInfo()).getBrokeredBy();
			}
			if(isDebugOn){
				System.out.println("[VmgFSLogixO365Test] vmName --> "+strVmGuestName);
				System.out.println("[VmgFSLogixO365Test] "+strVmGuestName+" osArch ---> "+strOSArch);
				System.out.println("[VmgFSLogixO365Test] "+strVmGuestName+" brokeredBy ---> "+strBrokeredBy);
			}
			
			// Guests with no OS architecture, or the placeholder "-", are skipped before any
			// command runs; the check is done before the broker test because strOSArch may still
			// be null when OS info is missing.
			if(strOSArch == null || strOSArch.trim().length() == 0 || strOSArch.equalsIgnoreCase("-")){
				return ;
			}

			/* VMs whose broker is unknown are not processed further */
			if(strBrokeredBy.equalsIgnoreCase("UnKnown")){
				return;
			}
			
			String strDescriptorToReport = getDescriptorToReport(targetVmg);
			
			/* 
	         * proceed only if the descriptor to report contains "_on_";
	         * otherwise clear the stored data for this VM and return
	         */
	        if(strDescriptorToReport.indexOf("_on_") == -1){
	        	if(alreadyReportedHash != null && alreadyReportedHash.containsKey(strVmGuestName)){
	        		alreadyReportedHash.remove(strVmGuestName);
	        	}
	        	if(prevLogonDurationDataHash != null && prevLogonDurationDataHash.containsKey(strVmGuestName)){
	        		prevLogonDurationDataHash.remove(strVmGuestName);
				}
	        	return ;
	        }
			
	        String strDescriptor = strDescriptorToReport.trim();
			CommandInfo logcmdInfo  = null;
			ArrayList   arrTestOutput = null; 
	        
	        /* 1st step is to validate the service 'frxsvc'. if the service is not available in the VM, the log file location won't exist 
	         * so no way we can proceed to fetch out the log. for this firstly we fetch the service output and check it for
	         * 'frxsvc'; if found we proceed else just return.
	         */
			arrTestOutput = new ArrayList();
			logcmdInfo = VmCommands.getVmgWinServiceTestCommand(targetVmg);
			// Commands run only for "wmi" or "tcp" inside views; for any other view arrTestOutput
			// stays empty and the method returns at the size check below.
			if(targetVmg.getInsideView().equalsIgnoreCase("wmi") || targetVmg.getInsideView().equalsIgnoreCase("tcp")){
				if(targetVmg.isOperatingSystem(0)){
					arrTestOutput = this.getVmgTestResult(targetVmg, logcmdInfo);
				}
			}
			
			if(isDebugOn){
				// logcmdInfo is dereferenced here and in the debug output further down, so a null
				// command from VmCommands throws and is logged via the catch block.
				System.out.println("[VmgFSLogixO365Test] strDescriptor ==> "+strDescriptor+" logcmdInfo  ---> "+logcmdInfo.getCommand()+" the log file output ===> "+arrTestOutput);
			}
			
			if(arrTestOutput == null || arrTestOutput.size() == 0){
				/* no service output, so return */
				return ;
			}

			/* fetch out the availability of FSLogix service 'frxsvc' */
			boolean isServiceAvailable = checkServiceAvailability(arrTestOutput);
			if(!isServiceAvailable){
				/* if the FSLogix service is not available, so return. */
				if(isDebugOn){
					System.out.println("[VmgFSLogixO365Test] vmName "+strVmGuestName+" fslogix service not available. So return!!");
				}
				return ;	
			}
			
			CommandInfo cmdInfo  	= null;
			CommandInfo cmdScript 	= null;
			ArrayList   logcmdOutput   = new ArrayList();
			ArrayList   scriptcmdOutput= new ArrayList();
			
			cmdInfo = VmCommands.getVmgFSLogixO365LogCommand(targetVmg);
			cmdScript = VmCommands.getVmgFSLogixO365ScriptCommand(targetVmg);
			
			// The log and script outputs stay as empty lists when the inside view is not "wmi" or
			// "tcp", so the helper always receives non-null lists for those two.
			if(targetVmg.getInsideView().equalsIgnoreCase("wmi") || targetVmg.getInsideView().equalsIgnoreCase("tcp")){
				if(targetVmg.isOperatingSystem(0)){
					logcmdOutput = this.getVmgTestResult(targetVmg, cmdInfo);
					scriptcmdOutput = this.getVmgTestResult(targetVmg, cmdScript);
				}
			}
			
			if(isDebugOn){
				System.out.println("[VmgFSLogixO365Test] strDescriptor ==> "+strDescriptor+" logcmdInfo  ---> "+cmdInfo.getCommand()+" the log file output ===> "+logcmdOutput);
				System.out.println("[VmgFSLogixO365Test] strDescriptor ==> "+strDescriptor+" servicecmdInfo ==>"+logcmdInfo.getCommand()+" an the service output =>"+arrTestOutput);
			}
			
			VmgFSLogixO365TestHelper helper = new VmgFSLogixO365TestHelper(this);
			
 			// The guest is wrapped in a Hashtable under the key "vmg" because parseWindowsOutput
 			// takes the target in that form.
 			Hashtable targetVmgHT = new Hashtable();
			targetVmgHT.put("vmg", targetVmg);
			helper.parseWindowsOutput(targetVmgHT, arrTestOutput, scriptcmdOutput, logcmdOutput , strDescriptor);
	       
		} catch(Exception e){
			// Any failure while processing one guest is written to the error file and swallowed,
			// so the other guests are still processed.
			String stackTrace = EgInstallInfo.getStackTraceAsString(e) ;
			logToErrorFile("ERROR", entity, stackTrace);
		}
	}
	
	/**
	 * this method checks the service output for the FSLogix service 'frxsvc'; if it's not available we return false
	 * else we return true.
	 */
	private boolean checkServiceAvailability(ArrayList arrTestOutput){
		
		boolean result = false;
		try{
			if(arrTestOutput == null || arrTestOutput.size() == 0){
				/* no service output, so return */
				return result ;
			}

			String line = null;
			for(int j=0; j<arrTestOutput.size(); j++){
				line = (String)arrTestOutput.get(j);

				if(line == null || line.trim().length() == 0){
					continue;
				}
				
				line = line.trim();
				if(!line.startsWith("FSLogix Apps Services")){
					continue;
				}

				/* semicolon separated service details, at least 5 fields expected */
				StringTokenizer token = new StringTokenizer(line, ";");
				if(token.countTokens() < 5){
					continue;
				}

				// The first four fields are read only to advance the tokenizer to the fifth; their
				// values are not used.
				String tempStr = null;
				tempStr = token.nextToken();
				tempStr = tempStr.trim();
				
				tempStr = token.nextToken();
				tempStr = tempStr.trim();
				
				tempStr = token.nextToken();
				tempStr = tempStr.trim();
				
				tempStr = token.nextToken();
				tempStr = tempStr.trim();
				
				/* the 5th field must contain the service name 'frxsvc' */
				tempStr = token.nextToken();
				tempStr = tempStr.trim();
				
				// indexOf is a substring match, so a fifth field such as "frxsvc2" also counts as
				// available.
				if(tempStr != null && tempStr.indexOf("frxsvc") > -1){
					result = true;
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	public boolean validateVmGuest(VmGuest targetVmg){
		if(targetVmg == null){
			return false;
		}
		
		return true;
	}
	
}
