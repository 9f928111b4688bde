/*
 * Measures the availability and response time of each store path, trying a PowerShell script first
 * and falling back to an mcli command when the script gives no tagged output. computeMeasures
 * calls executePwrShlScript, which returns a map holding a success flag and the script's data
 * lines; each data line carries a path and an availability flag and becomes one measure. On the
 * fallback route, setRealCmd resolves the mcli.exe location, "get store" lists the store paths,
 * and a timed "dir" on each distinct path decides its measure. The constructor builds the runAs
 * and runAsPwd prefixes, and both routes share the cached local host name held in serverName and
 * isFirstTime.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PVSStorePathTest extends GenericTest {
	/**
	 * Full mcli.exe path set by setRealCmd; paramCmd keeps the raw MCLI_path parameter, which
	 * setRealCmd may shorten by a trailing separator.
	 */
	private String mcli_path;
	private String paramCmd;
	private boolean isLocalhostOnly;
	/**
	 * The host name is looked up once; if the lookup throws, this stays true, so the next call
	 * tries again.
	 */
	private boolean isFirstTime;
	private String serverName;
	private String runAs;
	private String domainUser;
	private String domainPwd;
	private String domainName;
	private boolean isUserConfigured;
	private String runAsPwd;
	private boolean debug; 

	private static final String CONST_PS_COMMAND = "powershell.exe";
	private static final String CONST_PS_FILENAME = "PVSStorePathTest.ps1";
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";

	/**
	 * StringTokenizer treats each character of this string as a separator on its own, so runs of
	 * '~' and '#' between fields collapse into one split.
	 */
	private static final String delimiter = "~#~";
		
	private static final String CONST_HYPHEN = "-";
	private static final String CONST_PATH = "Path:";
	private static final String CONST_PVSSERVERNAME = "PVSServerName:";
	/**
	 * Matched as a literal prefix of each script token, so it must stay identical to the label the
	 * script writes.
	 */
	private static final String CONST_PATHAVAILABILITY = "pathAvailabiity:";

		
	//keys for the map object returned by executePwrShlScript()
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";

	private static final String CONST_TRUE = "true";
	private static final String CONST_FALSE = "false";

	public PVSStorePathTest(String args[]) {
		super(args);
		this.mcli_path = "";
		this.paramCmd = "";
		this.isLocalhostOnly = false;
		this.isFirstTime = true;
		this.serverName = "";
		this.runAs = "";
		this.domainUser = "";
		this.domainPwd = "";
		this.domainName = "";
		this.isUserConfigured = false;
		this.runAsPwd = "";
		this.debug = false;

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		paramCmd = getValueForParam("MCLI_path");
		String isLocalHOnlyTemp = getValueForParam("Localhost_only");
		// Only "Yes" or "True", in any case and after trimming, turn the localhost filter on.
		if (isLocalHOnlyTemp != null && ((isLocalHOnlyTemp.trim().equalsIgnoreCase("Yes") || isLocalHOnlyTemp.trim().equalsIgnoreCase("True")))) {
			isLocalhostOnly = true;
		} else {
			isLocalhostOnly = false;
		}
		
		String domainUserVal = getValueForParam("domain_user");
		// "NONE" and "NULL" count as unset; a real user also sets AgentDiscovery.isToRunDiscovery.
		if( domainUserVal != null && 
			domainUserVal.length() > 0 && 
			!domainUserVal.equalsIgnoreCase("NONE") && 
			!domainUserVal.equalsIgnoreCase("NULL") ){
			domainUser = domainUserVal;
			
			//set to true for running discovery using credentials
			AgentDiscovery.isToRunDiscovery = true;
		}
	
		String domainPasswordVal = getValueForParam("domain_password");
		if (domainPasswordVal != null && 
			domainPasswordVal.length() > 0 && 
			!domainPasswordVal.equalsIgnoreCase("NONE") && 
			!domainPasswordVal.equalsIgnoreCase("NULL")) {
				domainPwd = domainPasswordVal;
		}
	
		String domainNameVal = getValueForParam("domain_name");
		if (domainNameVal != null && 
			domainNameVal.length() > 0 && 
			!domainNameVal.equalsIgnoreCase("NONE")) {
				if (!domainNameVal.equalsIgnoreCase("NULL")) {
					domainName = domainNameVal;
				}
		}
		
		// Command prefixes built from the install directory, the user, the password passed through
		// EgCrypt.oldencrypt, and the domain; runAsPwd ends in "cmd.exe /c " so that shell
		// built-ins such as dir can be appended.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " "+ domainName + " ";
		runAsPwd = EgInstallInfo.getInstallDir() + "/bin/eGRunASPwd.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " "+ domainName + " cmd.exe /c ";		
		System.out.println("[PVSStorePathTest] runAs " + runAs);
		System.out.println("[PVSStorePathTest] runAsPwd " + runAsPwd);
		// Decides whether the mcli and dir commands get the credential prefixes.
		if (domainUser != null && domainUser.length() > 0) {
			isUserConfigured = true;
		} else {
			isUserConfigured = false;
		}
		String debugStr = getValueForParam("debug");
		// debug stays false unless the parameter is "Yes" or "True", ignoring case.
		if (debugStr != null && debugStr.trim().length() > 0) {

			if (debugStr.equalsIgnoreCase("Yes") || debugStr.equalsIgnoreCase("True")) {
				debug = true;
			} else {
				debug = false;
			}

		}
		if (debug) {
			System.out.println("[PVSStorePathTest] domainUser :"+ domainUser);
			System.out.println("[PVSStorePathTest] domainPwd :"+ (domainPwd.length() > 0 ? "******" : ""));
			System.out.println("[PVSStorePathTest] domainName :"+ domainName);
			System.out.println("[PVSStorePathTest] isUserConfigured :"+ isUserConfigured);
			System.out.println("[PVSStorePathTest] runAs :"+ runAs);
		}
	}
	/**
	 * Shared runner used by getMeasures and the per-path dir calls.
	 */
	EgUtilities egu = EgUtilities.createInstance();

	@Override
	public void computeMeasures(Hashtable hTable) {
		if (meAgentless) {

			return;
		}
		if(debug){
		System.out.println("[PVSStorePathTest] hTable :" + hTable);
		}
		try {
			// These timestamps bracket the whole script run, so every path the script reports as
			// available gets the same response time; for example, 2350 ms gives 2.35.
			long startTime = System.currentTimeMillis();
			Map finalOutputMap = executePwrShlScript();
			String  isExecSuccess = (String) finalOutputMap.get(CONST_KEY_IS_EXEC_SUCC);
			long stopTime = System.currentTimeMillis();
			// An exception from executePwrShlScript reaches the outer catch and ends the method,
			// so the mcli fallback below runs only when the script returned without the success
			// flag.
			if (CONST_TRUE.equalsIgnoreCase(isExecSuccess)) {
				List pwrShlOutput = (ArrayList) finalOutputMap.get(CONST_KEY_PS_EXEC_OUTPUT);
				 if (pwrShlOutput != null && pwrShlOutput.size() > 0) {
					
					  for (int i = 0; i < pwrShlOutput.size(); i++) {
						  
						  // Defaults used when the script does not report the path as available:
						  // availability 0 and response time -5.
						  double availability = 0.0;
						  double responseTime = -5.0;	
						  ArrayList measureList = new ArrayList();
						  // The descriptor stays "-" when a line has no Path token.
						  String path = "-",pvsServerName = "-", pathAvailability = "";
						  String tokenLine = (String) pwrShlOutput.get(i);
						  StringTokenizer pwrShlTokenizer = new StringTokenizer(tokenLine,delimiter);
					 
						  while(pwrShlTokenizer.hasMoreTokens()) { 
							  	String token = pwrShlTokenizer.nextToken().trim(); 
							  	if(token.startsWith(CONST_PATH)){
							  		// Takes everything after the first colon, so the token
							  		// "Path:D:\Store" yields "D:\Store".
							  		path = token.substring(token.indexOf(":")+1).trim();
								}
							  	else if(token.startsWith(CONST_PVSSERVERNAME)){
							  		pvsServerName = token.substring(token.indexOf(":")+1).trim();	
							  	}
							  	else if(token.startsWith(CONST_PATHAVAILABILITY)){
							  		pathAvailability = token.substring(token.indexOf(":")+1).trim();	
							  	}
		
						  }
						  
						  // Only a case-insensitive "True" counts as available.
						  if (pathAvailability != null && !pathAvailability.equals("") && pathAvailability.equalsIgnoreCase("True")) {
							  availability = 100.0;
							  responseTime = (stopTime - startTime)/1000.0;
						  }
						  
						  if(path != null && !path.equals("")){
							  
							  // One trailing separator is dropped, so "D:\Store\" becomes
							  // "D:\Store", the same descriptor form the fallback produces.
							  if(path.endsWith("/")){
								
								path = path.substring(0,(path.lastIndexOf("/")));  
								 
							  }else if(path.endsWith("\\")){
								
								path = path.substring(0,(path.lastIndexOf("\\")));  
								 
							  }
							  
						  }
						  
						  measureList.add(new Double(availability));
						  measureList.add(new Double(responseTime));
						  if(debug){
							  System.out.println("[PVSStorePathTest] measureList :" + measureList);
							  System.out.println("[PVSStorePathTest] Descripter :" + path);
						  }
						  if (measureList != null && measureList.size() > 0) {
							  addNewMeasure(path, measureList);
						  }
						  
					  }
				
				  }
				// Returning here keeps the mcli fallback from also adding measures.
				return;
			}	
			// mcli_path must be resolved before any of the commands below are built.
			setRealCmd();
			String commandToExecute = "";
			if (isUserConfigured) {
				// With credentials the whole mcli command is quoted as one argument after the
				// prefix; without them only the executable path is quoted.
				commandToExecute = runAs + "\"" + mcli_path + " get store -f path role" +"\"";
			} else {
				commandToExecute = "\"" + mcli_path + "\"" + " get store -f path role";
			}
			// The localhost filter adds "-p serverName=<host>" so that only stores of this machine
			// are listed.
			if(isLocalhostOnly) {
				if (isFirstTime) {
					try {
						InetAddress inetAddress = InetAddress.getLocalHost();
						serverName = inetAddress.getHostName();
						isFirstTime = false;
					} catch (Exception ex) {
					}
				}
				if (serverName != null && serverName.trim().length() > 0) {
					serverName = serverName.trim();
					if (isUserConfigured) {
						commandToExecute = runAs + "\"" + mcli_path + " get store -p serverName=" + serverName + " -f path role" +"\"";
					} else {
						commandToExecute = "\"" + mcli_path + " get store -p serverName=" + serverName + " -f path role" +"\"";
					}
				}
			}
			System.out.println("[PVSStorePathTest] cmd " + commandToExecute);
			// getMeasures returns only the standard-output lines, or null when the runner gives
			// fewer than two lists or no output lines.
			ArrayList outList = getMeasures(commandToExecute);
			System.out.println("[PVSStorePathTest] outList " + outList);
			if (outList == null || outList.size() == 0) {
				return;
			}
			
			int size = outList.size();
			ArrayList sites = new ArrayList();
			String line = null, path = "";
			for(int i=0;i<size;i++) {
				line = (String)outList.get(i);
				// Blank lines and the status lines beginning "Executing", "Get succeeded" or
				// "Record" carry no field data.
				if (line == null || line.trim().length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) {
					continue;
				}
				line = line.trim();
				int index = line.indexOf(":");
				// A line with no colon is appended to the current path as the continuation of a
				// wrapped path value.
				if (index < 0) {	
					path = path + "" + line;
					continue;
				}
				// A "path:" line starts a record and the following "role:" line closes it; for
				// example, "path: D:\Store\" then "role: 0" adds "D:\Store" to sites.
				if (line.startsWith("path:")) {
					path = line.substring(index + 1).trim();
				} else if (line.startsWith("role:")) {
					if(path.endsWith("/")){
					
						path = path.substring(0,(path.lastIndexOf("/")));  
						 
					}else if(path.endsWith("\\")){
						
						path = path.substring(0,(path.lastIndexOf("\\")));  
						 
					}
					// Keeps each path once; path is cleared only when a new entry is added.
					if (!sites.contains(path)) {
						sites.add(path);
						path = "";
					}
				}
			}
			System.out.println("[PVSStorePathTest] sitePathList " + sites);
			if (sites == null || sites.size() == 0) {
				return;
			}

			
			
			size = sites.size();
			String path1 = "";
			for (int k=0;k<size;k++) {
				path1 = (String)sites.get(k); 
				if (path1 != null && path1.trim().length() != 0) {
					System.out.println("[PVSStorePathTest] path " + path1);
					String command = "";
					if (isUserConfigured) {
						// Under credentials dir goes through the runAsPwd prefix ending in cmd.exe
						// /c; otherwise the dir command string is handed to getExecOutputLines
						// directly.
						command = runAsPwd + "dir \""+path1 +"\"";
					} else {
						command = "dir \""+path1 +"\"";
					}
					System.out.println("[PVSStorePathTest] command " + command);
					startTime = System.currentTimeMillis();
					ArrayList pathList = egu.getExecOutputLines(command);
					System.out.println("[PVSStorePathTest] pathList " + pathList);
					stopTime = System.currentTimeMillis();
					double availability = 100.0, responseTime = -5.0;
					// Index 0 of the result holds standard output and index 1 standard error;
					// fewer than two lists gives -5, and any error line gives 0.
					if (pathList == null || pathList.size() < 2) {
						availability = -5.0;
					} else {
						ArrayList header = (ArrayList)pathList.get(0);
						ArrayList data = (ArrayList)pathList.get(1);
						availability = 100.0;
						// output on the error stream means the path is not reachable
						if (data != null && data.size() > 0) {
							availability = 0.0;
						}
					}
					// Each path is timed by its own dir run, and a response time is recorded only
					// for an available path.
					if (availability > 0.0) {
						responseTime = (stopTime - startTime)/1000.0;
					}
					ArrayList measValList = new ArrayList();
					measValList.add(new Double(availability));
					measValList.add(new Double(responseTime));

					addNewMeasure(path1, measValList);

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs cmd and returns the list at index 0 of the runner's result, which holds the
	 * standard-output lines, or null when that list is missing or empty.
	 */
	private ArrayList getMeasures(String cmd) {
		ArrayList outLinesList = egu.getExecOutputLines(cmd);
		if (outLinesList == null || outLinesList.size() < 2) {
			return null;
		}
		ArrayList headerParams = (ArrayList) outLinesList.get(0);
		if (headerParams == null || headerParams.size() <= 0) {
			return null;
		}
		return headerParams;
	}

	/**
	 * Resolves mcli.exe from the MCLI_path parameter unless it is empty or one of "none",
	 * "default" or "null"; for example, "C:\Tools\PVS\" loses its last backslash, giving
	 * "C:\Tools\PVS\mcli.exe".
	 */
	private void setRealCmd() {
		String citrixHome = "";
		if (paramCmd != null && 
			paramCmd.length() > 0 && 
			!paramCmd.equalsIgnoreCase("none") && 
			!paramCmd.equalsIgnoreCase("default") && 
			!paramCmd.equalsIgnoreCase("null")) {
			if(paramCmd.endsWith("\\")  || paramCmd.endsWith("/")){
				int index = paramCmd.lastIndexOf("\\");
				if(index > 0){
					paramCmd = paramCmd.substring(0,index);
				}else{
					index = paramCmd.lastIndexOf("/");
					if(index > 0){
						paramCmd = paramCmd.substring(0,index);	
					}
				}
				
			} 
			
			mcli_path = paramCmd + "\\mcli.exe";
		} else {
			// Otherwise the install directory is read from CitrixHomeHelper.citrixHomeHash, keyed
			// by reportingName; on a miss the helper runs its registry script, which is expected
			// to fill that cache, and an empty result leaves mcli_path as "\mcli.exe".
			if (!meAgentless) {

				String cachedHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (cachedHome == null) {
					CitrixHomeHelper citrixHomeHelper = new CitrixHomeHelper(reportingName, meAgentless);
					citrixHomeHelper.getPathFromRegistry("PvsMcliPath.vbs");
					String citrixHomePvs = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (citrixHomePvs != null) {
						citrixHome = citrixHomePvs;
					}
				} else {
					citrixHome = cachedHome;
				}
			} else {
				// The agentless lookup needs the NetBIOS name; without it the method records an
				// error and returns, leaving mcli_path unchanged.
				if (isPerfmon) {
					checkNbt();
					if (nbtName == null) {
						errorMsg = "Failed to get the NETBios name for  "	+ reportingName;
						setErrorMessage(errorMsg);
						return;
					}
					String cachedHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (cachedHome == null) {
						CitrixHomeHelper citrixHomeHelper = new CitrixHomeHelper(nbtName, reportingName,true);
						citrixHomeHelper.getPathFromRegistry("PvsMcliPath.vbs");
						String citrixHomePvs = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
						if (citrixHomePvs != null) {
							citrixHome = citrixHomePvs;
						}
					} else {
						citrixHome = cachedHome;
					}
				}
			}

			mcli_path = citrixHome + "\\mcli.exe";
		}
	}
	/**
	 * Prints the expected argument form, then runs one measurement cycle with an empty table.
	 */
	public static void main(String args[]) {

		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava  PVSStorePathTest  \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-debug\"\"true\"");
		System.out.println("Hello World!");
		Hashtable hTable = new Hashtable();
		PVSStorePathTest vas = new PVSStorePathTest(args);
		vas.computeMeasures(hTable);
	}
	
	
	/**
	 * Runs the bundled script and returns a map whose flag is "true" only for tag-framed output;
	 * the flag defaults to "false" and the output to null.
	 */
	private Map executePwrShlScript() throws Exception {	
		
		Map finalOutput = new HashMap();
		finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, null);

		
		// The script is taken from bin\PSSignedScripts under the RemoteSigned policy when signed
		// scripts are enabled, and from lib with ByPass otherwise.
		String fullPath = EgInstallInfo.getInstallDir() + (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts":"") +"\\lib\\" + CONST_PS_FILENAME;
		String executionPolicy = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass"; 
		
		// Every run uses the runAs prefix, even when no user is configured.
		String cmdToExecute = runAs + " " + CONST_PS_COMMAND + " " +"\""+"-InputFormat none -ExecutionPolicy "+executionPolicy+" -command " +"\""+ fullPath +"\""+"\"";
		
		if(isLocalhostOnly) {
			if (isFirstTime) {
				try {
					InetAddress inetAddress = InetAddress.getLocalHost();
					serverName = inetAddress.getHostName();
					isFirstTime = false;
				} catch (Exception ex) {
				}
			}
			if (serverName != null && serverName.trim().length() > 0) {
				serverName = serverName.trim();
				// The host name is passed to the script as its argument.
				cmdToExecute = runAs + " " + CONST_PS_COMMAND + " " +"\""+"-InputFormat none -ExecutionPolicy "+executionPolicy+" -command " +"\""+ fullPath +" "+ serverName +"\""+"\"";
			}
		}
		if(debug){
			System.out.println("[PVSStorePathTest] cmdToExecute :"+ cmdToExecute);
		}
		
		// Index 0 of the result holds standard output and index 1 standard error.
		List commandOutput = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(cmdToExecute);
		if(debug){
			System.out.println("[PVSStorePathTest] commandOutput :"+ commandOutput);
		}
		ArrayList outStreamData = null;
		ArrayList errStreamData = null;

		if(commandOutput != null){
			if(commandOutput.size() > 0){
					outStreamData = (ArrayList)commandOutput.get(0);
			}
			if(commandOutput.size() > 1){
					errStreamData = (ArrayList) commandOutput.get(1);
			}
		}
	
		// Output that does not begin with the start tag leaves the map at "false", so
		// computeMeasures falls back to mcli.
		if (outStreamData != null && 
			outStreamData.size() > 0 && 
			CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim())) {
			
			// Any error-stream text is joined and thrown as the exception message.
			if(errStreamData != null && errStreamData.size() > 0){
				StringBuffer errStreamDataStr = new StringBuffer();
				for(int i=0;i< errStreamData.size();i++){
					errStreamDataStr.append((String) errStreamData.get(i));
				}
				if(debug){
					System.out.println("[PVSStorePathTest] errStreamDataStr :"+ errStreamDataStr);
				}
				throw new Exception (errStreamDataStr.toString());
					
			}
			// A last line other than the end tag means the output was cut short, and an exception
			// is thrown.
			if (outStreamData != null && 
			CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim()) && 
			CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size() - 1)).trim()) == false) {
				if(debug){
					System.out.println("[PVSStorePathTest] outStreamData :"+ outStreamData);
				}
				throw new Exception ("Script did not execute fully. ");				
			}
	
			// The first tag is removed before the size is read again, so the second removal drops
			// the end tag and only data lines remain.
			outStreamData.remove(0);
			outStreamData.remove(outStreamData.size() - 1);
			
			finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
			finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
		
		}
		if(debug){
			System.out.println("[PVSAvailCheckTest] finalOutput :"+ finalOutput);
		}
		return finalOutput;
	}
}
