/*
 * Checks that a server answers on a TCP port and reports two measures: availability (0 or 100) and
 * a response time in seconds. The constructor reads the test parameters and builds an eGRunAS
 * prefix from the domain credentials. It also fixes the port and the debug flag. computeMeasures
 * first opens a socket to targetHost and targetPort, and only if that succeeds does it time a
 * PowerShell script run through executePwrShlScript. When the script's tagged output is not
 * recognised, setRealCmd resolves the mcli.exe path and an "mcli get farm" command is timed
 * instead, with its stdout and stderr deciding the measures.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PVSAvailCheckTest extends GenericTest{
	private int targetPort;
	/**
	 * Holds the last mcli command built in computeMeasures; it is rebuilt on each fallback run.
	 */
	private String cmd = ""; 
	private String mcli_path = "";
	/**
	 * Raw MCLI_path parameter; setRealCmd strips one trailing separator from it in place, so later
	 * calls see the trimmed value.
	 */
	private String paramCmd = "";
	/**
	 * Prefix that runs a command through eGRunAS.exe as the configured user. It is built in the
	 * constructor even when no user is set, and executePwrShlScript always prepends it.
	 */
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	private boolean isUserConfigured = false;
	private boolean debug=false;
	private static final String CONST_PS_COMMAND			= "powershell.exe";
	private static final String CONST_PS_FILENAME			= "PVSAvailCheckTest.ps1";
	/**
	 * Marker lines the script must print first and last; executePwrShlScript treats output without
	 * them as not run or incomplete.
	 */
	private static final String CONST_PS_SCRPT_START_TAG	= "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG		= "***End_Citrix_PVS_server_config_data_***";
	/**
	 * Keys of the map returned by executePwrShlScript; the success flag is stored as the string
	 * CONST_TRUE or CONST_FALSE.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC		= "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT	= "pwrShlOutput";
	private static final String CONST_TRUE					= "true";
	private static final String CONST_FALSE					= "false";

	public PVSAvailCheckTest(String[] parameters){
		super(parameters);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		util = EgUtilities.createInstance();
		//------ get all parameters ------//
		this.paramCmd = getValueForParam("MCLI_path");
		// Domain user details during run as command 
		String du = getValueForParam("domain_user");
		// Values NONE and NULL in any case count as unset. A configured domain user also sets the
		// static AgentDiscovery.isToRunDiscovery flag.
		if (du != null && du.length() >0 && !du.equalsIgnoreCase("NONE") && !du.equalsIgnoreCase("NULL")) {
			domainUser = du;
			AgentDiscovery.isToRunDiscovery=true;
		}

		String dp = getValueForParam("domain_password");
		if (dp != null && dp.length() >0 && !dp.equalsIgnoreCase("NONE") && !dp.equalsIgnoreCase("NULL")) {
			domainPwd = dp;
		}

		String dn = getValueForParam("domain_name");
		if (dn != null && dn.length() >0 && !dn.equalsIgnoreCase("NONE") && !dn.equalsIgnoreCase("NULL")) {
			domainName = dn;
		}		

		// Layout is "<install>/bin/eGRunAS.exe user encryptedPassword domain ", with a trailing
		// space so the command can be appended directly.
		this.runAs = ((EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe") + " " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName +" ");

		if(domainUser!=null && domainUser.length()>0){
			isUserConfigured=true;
		}else{
			isUserConfigured = false;
		}		

		// A non-numeric port falls back to 54321; an empty or missing parameter leaves targetPort
		// at its default of 0.
		String port=getValueForParam("target_port");
		if(port!=null && port.trim().length()>0){			
			try {
				targetPort = Integer.parseInt(port);
			} catch (NumberFormatException num) {
				targetPort = 54321;
			}
		}
		String debugMode=getValueForParam("debug");
		if(debugMode!=null && debugMode.trim().length()>0){
			if(debugMode.equalsIgnoreCase("Yes") || debugMode.equalsIgnoreCase("True")){
				debug=true;
			}else{
				debug=false;
			}
		}
		if(debug){
			System.out.println("[PVSAvailCheckTest] targetPort :"+targetPort);			
			System.out.println("[PVSAvailCheckTest] domainUser :"+domainUser);
			System.out.println("[PVSAvailCheckTest] domainPwd :"+(domainPwd.length()>0 ? "********" : ""));
			System.out.println("[PVSAvailCheckTest] domainName :"+domainName);
			System.out.println("[PVSAvailCheckTest] isUserConfigured :"+isUserConfigured);	
			System.out.println("[PVSAvailCheckTest] runAs :"+runAs);

		}
	}

	@Override
	public void computeMeasures(Hashtable collectedData) {		
		// Agentless runs return here and report no measures.
		if(meAgentless){			
			return;
		}
		
		if(debug){
			System.out.println("[PVSAvailCheckTest] params :"+collectedData);
		}
		try{
			// -5 marks a time that was not measured.
			long startTime = -5;
			long endTime = -5;

			double avail = 0;			
			double responseTime = -5;			
			double timeTaken = -5;
		
			Socket s = null;
			try{					
				// Any connection failure leaves avail at 0, and then no measure at all is added
				// for this run.
				s=new Socket(targetHost, targetPort);		
				if(s!=null){
					avail = 100;
				}else{
					avail = 0;
				}
			}catch(Exception e1){
				avail = 0;					
				e1.printStackTrace();						
				System.out.println("[PVSAvailCheckTest] socket could not be opened this "+targetHost+" server and this "+targetPort+" port");
			}
			// The socket only proves the port is open, so it is closed at once.
			try {
				if(s!=null) s.close();
			} catch (Exception e2) {
			}
			
			if(debug){
				System.out.println("[PVSAvailCheckTest] availability :"+avail);
			}
			
			if(avail==100){
				
				try{
					startTime = System.currentTimeMillis();
					// If the script wrote to stderr or lacked its end tag, an exception is thrown.
					// That exception is caught below and skips the mcli fallback, so no measures
					// are added.
					Map respMap = executePwrShlScript();
					endTime = System.currentTimeMillis();
					
					if(CONST_TRUE.equalsIgnoreCase((String)respMap.get(CONST_KEY_IS_EXEC_SUCC))){
						
						List benchOutList = (ArrayList)respMap.get(CONST_KEY_PS_EXEC_OUTPUT);
						// Example: 1250 ms elapsed gives 1.25 seconds. If the script printed only
						// the two tags, the list is empty here and no measure is added.
						if(benchOutList!=null && benchOutList.size()>0){							
							responseTime = (double)(endTime-startTime)/1000.0; 
							
							// set measures
							ArrayList measures = new ArrayList();
							measures.add(new Double(avail));
							measures.add(new Double(responseTime));
							if(debug){
								System.out.println("[PVSAvailCheckTest] measures :"+measures);
							}
							addNewMeasure(measures);
						}						
					}else{

						// This fallback runs only when the script output did not begin with the
						// start tag.
						setRealCmd();
						if(debug){
							System.out.println("[PVSAvailCheckTest] mcli_path :"+mcli_path);
						}									
						// Under eGRunAS the whole "mcli get farm" line is quoted as one argument.
						// Run directly, only the executable path is quoted.
						if(isUserConfigured){
							cmd = runAs + "\""+mcli_path+" get farm"+"\"";
						}else{
							cmd = "\""+mcli_path+"\""+" get farm";
						}
						if(debug){										
							System.out.println("[PVSAvailCheckTest] cmd :"+cmd);
						}
						startTime = System.currentTimeMillis();			
						ArrayList aList =  util.getExecOutputLines(cmd);	
						endTime = System.currentTimeMillis();
						if(debug){
							System.out.println("[PVSAvailCheckTest] aList :"+aList);
						}					
						// aList holds stdout lines at index 0 and stderr lines at index 1. Any
						// other shape keeps avail at 100 with timeTaken at -5.
						if(aList!=null && aList.size()==2){							
							ArrayList outList = (ArrayList)aList.get(0);
							if(debug){
								System.out.println("[PVSAvailCheckTest] outList :"+outList);
							}							
							ArrayList errList = (ArrayList)aList.get(1);
							if(debug){
								System.out.println("[PVSAvailCheckTest] errList :"+errList);
							}
							// Stderr output takes precedence: even with stdout present, it reports
							// avail 0 and an unmeasured time.
							if(errList!=null && errList.size()>0){
								timeTaken = -5;							
								avail = 0;
							}else if(outList!=null && outList.size()>0){								
								timeTaken = (double)(endTime - startTime)/1000.0; 
							}else{
								timeTaken = -5;							
								avail = 0;
							}
						}
						
						// set measures
						ArrayList measures = new ArrayList();
						measures.add(new Double(avail));
						measures.add(new Double(timeTaken));
						if(debug){
							System.out.println("[PVSAvailCheckTest] measures :"+measures);
						}
						addNewMeasure(measures);
					}				
				}catch(Exception e){
					e.printStackTrace();
				}								
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setRealCmd(){
		String commandParent="";
		// "none", "default" and "null" in any case count as unset and trigger the registry lookup.
		if(paramCmd!=null && paramCmd.length()>0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")){
			// One trailing separator is cut, so "C:\PVS\" becomes "C:\PVS" before "\mcli.exe" is
			// appended.
			if(paramCmd.endsWith("\\") || paramCmd.endsWith("/")){
				int lastIndex = paramCmd.lastIndexOf("\\");
				if(lastIndex>0){
					paramCmd=paramCmd.substring(0, lastIndex);
				}else{
					lastIndex = paramCmd.lastIndexOf("/");
					if(lastIndex>0){
						paramCmd=paramCmd.substring(0, lastIndex);
					}
				}
			}
			mcli_path=paramCmd+"\\mcli.exe";
		}else{
			if(!meAgentless){
				// Lookups are cached per reportingName in a static table, and the registry script
				// runs only on a cache miss. If it still yields nothing, commandParent stays empty
				// and mcli_path becomes just "\mcli.exe".
				String tempCommand=(String)CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
				if (tempCommand == null) {
					CitrixHomeHelper citrixHomeHelperObj = new CitrixHomeHelper(this.reportingName, this.meAgentless);
					citrixHomeHelperObj.getPathFromRegistry("PvsMcliPath.vbs");
					tempCommand=(String)CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
					if(tempCommand!=null){
						commandParent=tempCommand;
					}
				} else {
					commandParent=tempCommand;
				}
			}else if(isPerfmon){
				checkNbt();
				if (this.nbtName == null) {
					this.errorMsg = "Failed to get the NETBios name for  " + reportingName;
					setErrorMessage(this.errorMsg);
					return;
				}
				String tempCommand = (String) CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
				if (tempCommand == null) {
					CitrixHomeHelper citrixHomeHelperObj = new CitrixHomeHelper(this.nbtName, this.reportingName, true);
					citrixHomeHelperObj.getPathFromRegistry("PvsMcliPath.vbs");
					tempCommand = (String) CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
					if (tempCommand != null) {
						commandParent = tempCommand;
					}
				} else {
					commandParent = tempCommand;
				}
			}
			mcli_path=commandParent+"\\mcli.exe";
		}
	}
	
	private Map executePwrShlScript() throws Exception {

		// Failure defaults, returned unchanged whenever the output lacks the start tag.
		Map respMap = new HashMap();
		respMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		respMap.put(CONST_KEY_PS_EXEC_OUTPUT, null);

		// With signed scripts enabled this resolves to
		// <install>\bin\PSSignedScripts\lib\PVSAvailCheckTest.ps1, otherwise to
		// <install>\lib\PVSAvailCheckTest.ps1.
		String scriptPath = EgInstallInfo.getInstallDir()
                + (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts": "")
                + "\\lib\\"
                + CONST_PS_FILENAME;
		String execPolicy = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned": "ByPass";
		
		// Produces runAs followed by powershell.exe, then a quoted argument string holding the
		// input format, execution policy and the quoted script path.
		String cmdToExecute = runAs
                + " "
                + CONST_PS_COMMAND
                + " \""
                + "-InputFormat none -ExecutionPolicy " + execPolicy + " -command "
                + "\""
                + scriptPath + "\""
                + "\"";
		
		if(debug){
			System.out.println("[PVSAvailCheckTest] cmdToExecute :"+cmdToExecute);
		}
		
		List commandOp = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(cmdToExecute);
		if(debug){
			System.out.println("[PVSAvailCheckTest] commandOutput :"+commandOp);
		}
		
		ArrayList outList = null;
		ArrayList errList = null;
		
		// Index 0 holds stdout lines and index 1 holds stderr lines; either may be absent.
		if(commandOp!=null){
			if(commandOp.size()>0){
				outList = (ArrayList)commandOp.get(0);
			}
			if(commandOp.size()>1){
				errList = (ArrayList)commandOp.get(1);
			}			
		}
		
		// Output counts as a script run only if its first trimmed line matches the start tag,
		// ignoring case. Otherwise the map keeps its failure defaults and the caller falls back to
		// mcli.
		if((outList!=null && outList.size()>0) && (CONST_PS_SCRPT_START_TAG).equalsIgnoreCase(((String)outList.get(0)).trim())){
			
			if((errList!=null && errList.size()>0)){
				
				StringBuffer errStreamDataStr = new StringBuffer();
				for (int all = 0; all < errList.size(); all++) {
					errStreamDataStr.append((String)errList.get(all));
				}
				if(debug){
					System.out.println("[PVSAvailCheckTest] errStreamDataStr :"+errStreamDataStr);
				}
				// Stderr lines are joined with no separator into the exception message.
				throw new Exception(errStreamDataStr.toString());
			}else{
				// With a single output line, first and last are the same line, so the end-tag test
				// fails and an exception is thrown.
				if(outList == null || !(CONST_PS_SCRPT_START_TAG).equalsIgnoreCase(((String)outList.get(0)).trim())
						|| !(CONST_PS_SCRPT_END_TAG).equalsIgnoreCase(((String)outList.get(outList.size()-1)).trim())){
					if(debug){
						System.out.println("[PVSAvailCheckTest] outStreamData :"+outList);
					}
					throw new Exception("Script did not execute fully. ");
				}else{					
					// Strips both markers, so [start, a, b, end] becomes [a, b]. The tag order
					// must hold, since the start tag is removed first.
					outList.remove(0);
					outList.remove(outList.size()-1);
				}
			}			
			respMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
			respMap.put(CONST_KEY_PS_EXEC_OUTPUT, outList);
		}				
		if(debug){
			System.out.println("[PVSAvailCheckTest] finalOutput :"+respMap);
		}
		return respMap;
	}
}
