/*
 * Collects Windows user-environment data for each guest: group policy output, user profile output,
 * a query-user command and a client-names command. It passes this data, together with the test's
 * state tables, to VmgUserEnvTestHelper.parseWindowsOutput. The per-guest tables are recreated at
 * the start of every computeMeasuresFor call, while outListHash, prevHash and currClientInfoHash
 * carry over between calls. When outListHash already holds an entry for the guest, only commands
 * built from the stored record ids and log numbers run; otherwise the full group policy and user
 * profile commands run. Three yes/true parameters set the per-user, domain-name and unknown
 * reporting flags.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgUserEnvTest extends VmgTestBase {

	public VmgUserEnvTest(String[] allArgs) {
		super(allArgs);
		// measureCount is the inherited value, so the base class default measure count is kept.
		setMeasureCount(measureCount); //default value
		String isSep = getValueForParam("Report_for_each_user");
		String isDN = getValueForParam("Report_by_domain_name");
		String isUN = getValueForParam("Report_unknown");
		// Each flag changes only when its parameter is present: "yes" or "true", in any case, sets
		// it true, and any other value sets it false. A missing parameter leaves the false field
		// default.
		if( isSep != null ) {
			if( isSep.equalsIgnoreCase("yes") || isSep.equalsIgnoreCase("true") ) {
				reportForEachUser = true;
			} else {
				reportForEachUser = false;
			}
		}
		if( isDN != null ) {
			if( isDN.equalsIgnoreCase("yes") || isDN.equalsIgnoreCase("true") ) {
				reportByDomainName = true;
			} else {
				reportByDomainName = false;
			}
		}
		if( isUN != null ) {
			if( isUN.equalsIgnoreCase("yes") || isUN.equalsIgnoreCase("true") ) {
				reportByUnknown = true;
			} else {
				reportByUnknown = false;
			}
		}
	}
	
	@Override
	public void freeTest() {
	}
	
	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		
		if(vmg == null) {
			return;
		}
		String vmName = vmg.getVmName();
		vmg.getIpAddress();
		// Replacing these tables on every call makes each guest start with empty profile, policy
		// and logon/logoff tables.
		profileTimes = new Hashtable();
		sysPolicyTimes = new Hashtable();
		grpPolicyTimes = new Hashtable();
		profileLoadFails = new ArrayList();
		userAcctDiscTimes = new Hashtable();
		domainCtrlDiscTimes = new Hashtable();
		CSEExtentionDetails = new Hashtable();
		userProfileTimes = new Hashtable();		
		loginProfileDetails = new Hashtable();
		logoffProfileDetails = new Hashtable();		
		ArrayList grpPolOut=null;
		ArrayList userProUp =null;
		ArrayList grpPolOutUp= null;
		ArrayList userProOutUp= null;
		ArrayList userDataOut= null;
		ArrayList queryInfo = null;
		
		try{
			String osName ="";
			VmGuestOsInfo osInfo = vmg.getOsInfo();
			// A guest without OS info gets no commands and no measures.
			if(osInfo == null) {
				return;
			}
			osName = osInfo.getOsName();
			// The match is case-sensitive on substrings. An OS name containing "2019", for
			// example, returns here, while a name without any of these strings goes on to run the
			// commands.
			if(osName.indexOf("2008") > -1 || osName.indexOf("Windows 2003") > -1 || osName.indexOf("2012") > -1 || osName.indexOf("2016") > -1 || osName.indexOf("2019") > -1 || osName.indexOf("2022") > -1) {
				return;
			}else{
				if(debugOn)
				System.out.println("[VmgUserEnvTest] vmName =====>"+vmName);
			}
			
				CommandInfo querCmd =VmCommands.getQueryUserCommand(vmg);
				CommandInfo userDataCmd =VmCommands.getTSClientNamesForLocalhost(vmg);
				
				// A guest name present in outListHash selects the incremental branch. firstExecCmd
				// is set true here and nothing in this method resets it, so it stays true for
				// every later guest.
				if(outListHash.containsKey(vmName)) {
					firstExecCmd = true;
					Hashtable uniqHash = (Hashtable)outListHash.get(vmName);
					// A null or empty per-guest table means this guest gets no commands and no
					// measures.
					if(uniqHash == null || uniqHash.size()==0){				
						return;
					}						
					CommandInfo userProUpCmd =null;
					CommandInfo grpPUpCmd= null;
					// Keys are record ids and values are log numbers. Ids starting with the
					// GroupPolicy prefix build the group policy command, ids starting with the
					// User Profiles Service prefix build the user profile command, and all other
					// ids are ignored. If several ids share a prefix, the last one enumerated
					// wins, and Hashtable order is unspecified.
					Enumeration enumKeys = uniqHash.keys();
					while(enumKeys.hasMoreElements()){
						String recordId = (String)enumKeys.nextElement();
						if(recordId==null || recordId.length()==0)
							continue;
						String logNum = (String)uniqHash.get(recordId);
						if(logNum==null || logNum.length()==0)
							continue;
						if(debugOn) System.out.println("[VmgUserEnvTest] key->"+recordId+" and value ->"+logNum+" for vm- >"+vmName);
						if(recordId.startsWith("Microsoft-Windows-GroupPolicy")){
							CommandInfo grpPUp1 = (CommandInfo)VmCommands.getUserEnvCommandForGP(vmg , logNum);
							grpPUpCmd = grpPUp1;
						}else if(recordId.startsWith("Microsoft-Windows-User Profiles Service")){
							CommandInfo userProUp1=(CommandInfo)VmCommands.getUserEnvCommandForUP(vmg , logNum);
							userProUpCmd = userProUp1;
						}
					}
					// Commands run only for OS type 0 over wmi or tcp; in any other case every
					// output stays null.
					if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0) ) {
						// A null command means no matching record id was found, so that output
						// stays null when it reaches the parser.
						if(grpPUpCmd != null){
							grpPolOutUp = getVmgTestResult(vmg, grpPUpCmd);
						}
						if(userProUpCmd != null){
							userProOutUp = getVmgTestResult(vmg, userProUpCmd);
						}
						queryInfo = getVmgTestResult(vmg, querCmd);
						userDataOut = getVmgTestResult(vmg, userDataCmd);
						if(debugOn) System.out.println("[VmgUserEnvTest] grouppolicy nexttime =====>"+grpPolOutUp+" for vm- >"+vmName);
						if(debugOn) System.out.println("[VmgUserEnvTest] userprofile nexttime =====>"+userProOutUp+" for vm- >"+vmName);
						if(debugOn) System.out.println("[VmgUserEnvTest] queryUserOutput nexttime =====>"+queryInfo+" for vm- >"+vmName);
						if(debugOn) System.out.println("[VmgUserEnvTest] userData nexttime=====>"+userDataOut+" for vm- >"+vmName);
					}
					
					Hashtable detailsUp = new Hashtable();
					detailsUp.put("vmg", vmg);
					VmgUserEnvTestHelper helperUp = new VmgUserEnvTestHelper(this);
					if(vmg.isOperatingSystem(0)) {
						// The same argument order is used in both branches; only the group policy
						// and user profile outputs differ between them.
						helperUp.parseWindowsOutput(detailsUp, grpPolOutUp, userProOutUp,queryInfo,outListHash, firstExecCmd, reportForEachUser, reportSystemWide, reportByDomainName, reportByUnknown, prevHash,userDataOut, currClientInfoHash);
					}
					
				}else{
					// First run for this guest: the full group policy and user profile commands
					// are used instead of log-number-based ones.
					CommandInfo grpPCmd =(CommandInfo)VmCommands.getUserEnvCommandForGroupPolicy(vmg);
					CommandInfo userProCmd =(CommandInfo)VmCommands.getUserEnvCommandForUserProfile(vmg);
					if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0) ) {
						grpPolOut = getVmgTestResult(vmg, grpPCmd);
						userProUp = getVmgTestResult(vmg, userProCmd);
						queryInfo = getVmgTestResult(vmg, querCmd);
						userDataOut = getVmgTestResult(vmg, userDataCmd);
						if(debugOn) System.out.println("[VmgUserEnvTest] grouppolicy =====>"+grpPolOut+" for vm- >"+vmName);
						if(debugOn) System.out.println("[VmgUserEnvTest] userprofile =====>"+userProUp+" for vm- >"+vmName);
						if(debugOn) System.out.println("[VmgUserEnvTest] queryUserOutput =====>"+queryInfo+" for vm- >"+vmName);
						if(debugOn) System.out.println("[VmgUserEnvTest] userData =====>"+userDataOut+" for vm- >"+vmName);
					}
					Hashtable details = new Hashtable();
					details.put("vmg", vmg);
					VmgUserEnvTestHelper helper = new VmgUserEnvTestHelper(this);
					if(vmg.isOperatingSystem(0)) {
						helper.parseWindowsOutput(details, grpPolOut, userProUp,queryInfo,outListHash , firstExecCmd, reportForEachUser, reportSystemWide, reportByDomainName, reportByUnknown, prevHash,userDataOut, currClientInfoHash);
					}
					
				}
			
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean parse(ArrayList output, Hashtable details) {
		return true;
	}

	public static void main(String raview[]) {
		VmgUserEnvTest test = new VmgUserEnvTest(raview);
		Hashtable eventHash = new Hashtable();
		test.computeMeasures(eventHash);
	}

public Hashtable currClientInfoHash = new Hashtable();
public Hashtable prevHash = new Hashtable();
public Hashtable logoffInfoHash = new Hashtable();
/**
 * Keyed by VM name; each value is a Hashtable mapping record ids to log numbers, which are read
 * above to build the incremental commands.
 */
public Hashtable outListHash = new Hashtable();
public Hashtable profileTimes = new Hashtable();
public Hashtable sysPolicyTimes = new Hashtable();
public Hashtable grpPolicyTimes = new Hashtable();
public ArrayList profileLoadFails = new ArrayList();
public Hashtable userAcctDiscTimes = new Hashtable();
public Hashtable domainCtrlDiscTimes = new Hashtable();
public Hashtable CSEExtentionDetails = new Hashtable();
public Hashtable userProfileTimes = new Hashtable();
public Hashtable loginProfileDetails = new Hashtable();
public Hashtable logoffProfileDetails = new Hashtable();
/**
 * Stays false until a guest is found in outListHash, and it is passed to the helper as is.
 */
public boolean firstExecCmd = false;
boolean reportForEachUser = false;
boolean reportSystemWide = false;
boolean reportByUnknown = false;
boolean reportByDomainName = false;
/**
 * Because this defaults to true, every guest's command outputs are printed to standard output.
 */
public boolean debugOn = true; //For debugging

}
