/*
 * Measures, for each cache or write path of a server, whether that path is reachable and how long
 * the check took, and reports two values per path keyed by the path. computeMeasures first runs a
 * PowerShell script through executePwrShlScript and, if that succeeds, parses each record line
 * into path, server and availability tokens. Otherwise it falls back to setRealCmd, which resolves
 * the command-line tool, queries the store cache paths with it, and runs dir on each distinct
 * path. The constructor builds the run-as prefixes once. Both branches share the cached local host
 * name in serverName and isFirstTime.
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

public class PVSWritePathTest extends GenericTest {
	
	/**
	 * Rebuilt by setRealCmd on every fallback run, and it always ends in "\\mcli.exe", even when
	 * no install directory was found.
	 */
	private String mcli_path ="" ;
	/**
	 * Raw MCLI_path parameter. setRealCmd trims a trailing separator from this field in place, so
	 * later runs see the trimmed value.
	 */
	private String paramCmd = "";
	
	private boolean isLocalhostOnly = false ;
	/**
	 * The host name is looked up once. If the lookup throws, isFirstTime stays true and the lookup
	 * is retried on the next run.
	 */
	private boolean isFirstTime = true;
	private String serverName = "";
	
	/**
	 * Command prefixes built in the constructor. Callers append the command to run after them.
	 */
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	private boolean isUserConfigured = false ;
	private String runAsPwd = "" ;
	private boolean debug = false ;
	
	private static final String CONST_PS_COMMAND = "powershell.exe"; //$NON-NLS-1$
	/**
	 * Constant: Powershell script filename
	 */
	private static String CONST_PS_FILENAME = "PVSWritePathTest.ps1"; //$NON-NLS-1$
	
	/**
	 * The script's stdout must begin with this line and end with the next one, compared trimmed
	 * and ignoring case, or executePwrShlScript rejects the output.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***" ;
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***" ;
	
	/**
	 * StringTokenizer treats this as a set of characters, so records split at every '~' or '#'.
	 * For example, "Path:D:\\c~#~PVSServerName:s1~#~pathAvailabiity:True" gives three tokens.
	 */
	private static final String delimiter = "~#~";
	private final static String CONST_HYPHEN = "-";
	private static final String CONST_PATH = "Path:";
	private static final String CONST_PVSSERVERNAME = "PVSServerName:";
	/**
	 * Matched literally against the script's output, so the spelling must match what the script
	 * prints.
	 */
	private static final String CONST_PATHAVAILABILITY = "pathAvailabiity:";
	
	/**
	 * Keys of the map from executePwrShlScript. The success value is the string "true" or "false",
	 * not a Boolean.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
	
	private static final String CONST_TRUE = "true";
	private static final String CONST_FALSE = "false";
	   
	public PVSWritePathTest(String[] args){
		
		super(args);
		setMeasureCount (measureCount);
		isNewDynamicInfoTest = true;
		paramCmd  = getValueForParam ("MCLI_path");

		String lostr = getValueForParam ("Localhost_only");

		// Only "Yes" or "True", in any case, turns local-only mode on; a missing value turns it
		// off.
		if(lostr != null && (lostr.trim().equalsIgnoreCase("Yes") || lostr.trim().equalsIgnoreCase("True"))){
			isLocalhostOnly = true ;
		}else{
			isLocalhostOnly = false;
		}
		
		String domain_user = getValueForParam ("domain_user");
		// "NONE" and "NULL" count as unset. A configured user also sets the static
		// AgentDiscovery.isToRunDiscovery flag.
		if (domain_user != null && domain_user.length () > 0 && !domain_user.equalsIgnoreCase("NONE") && !domain_user.equalsIgnoreCase("NULL")) {
			domainUser = domain_user;
			
			AgentDiscovery.isToRunDiscovery = true;
		}
		
		String domain_password = getValueForParam ("domain_password");
		if (domain_password != null && domain_password .length () > 0 && !domain_password.equalsIgnoreCase("NONE") && !domain_password.equalsIgnoreCase("NULL")) {
			domainPwd = domain_password;
		}
		
		String domain_name = getValueForParam ("domain_name");
		if (domain_name != null && domain_name .length () > 0  && !domain_name.equalsIgnoreCase("NONE") && !domain_name.equalsIgnoreCase("NULL") ) {
			domainName = domain_name;
		}

		// Prefix layout: helper executable, user, encrypted password, domain. With no credentials
		// set the fields are empty, but the script command still starts with this prefix.
		runAs = EgInstallInfo.getInstallDir () + "/bin/eGRunAS.exe "
		    + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
		
		// Ends in "cmd.exe /c " so that a shell built-in such as dir can follow it.
		runAsPwd = EgInstallInfo.getInstallDir () + "/bin/eGRunASPwd.exe "
		    + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " cmd.exe /c ";

		System.out.println("[PVSWritePathTest] runAs " + runAs);
		System.out.println("[PVSWritePathTest] runAsPwd " + runAsPwd);

		// Decides whether the fallback commands are wrapped in the run-as prefixes.
		if (domainUser != null && domainUser.length () >0)
			isUserConfigured = true;
		else
			isUserConfigured = false;

		String debugvalue = getValueForParam ("debug");
		// A blank or missing debug parameter leaves the flag at its default of false.
		if((debugvalue != null) && debugvalue.trim().length() > 0){
			if(debugvalue.equalsIgnoreCase("Yes") || debugvalue.equalsIgnoreCase("True")){
				debug = true;
			}else{
				debug = false; 
			}
		}
		if(debug){
			System.out.println("[PVSWritePathTest] domainUser :"+domainUser);
			System.out.println("[PVSWritePathTest] domainPwd :"+(domainPwd.length() > 0 ? "********" : ""));
			System.out.println("[PVSWritePathTest] domainName :"+domainName);
			System.out.println("[PVSWritePathTest] isUserConfigured :"+isUserConfigured);
			System.out.println("[PVSWritePathTest] runAs :"+runAs);
		}
	}
	
	/**
	 * Created when the object is built and used by the fallback commands.
	 */
	EgUtilities  egu = EgUtilities.createInstance();
	@Override
	public void computeMeasures (Hashtable hTable) {
		// In agentless mode nothing is measured.
		if (meAgentless)return;
		if(debug){
		System.out.println("[PVSWritePathTest] hTable :"+hTable);
		}
		try{
			// The timing spans the whole script, so every path from one run gets the same write
			// time. For example, a 2350 ms run reports 2.35 for each available path.
			final long startTime = System.currentTimeMillis();
			Map executionOutputMap = executePwrShlScript();
			final long endTime = System.currentTimeMillis();
			
			// Only "true" takes the script branch. "false" falls through to the fallback below. An
			// exception from the script (error output, missing end tag) jumps to the catch block
			// and skips the fallback.
			if(CONST_TRUE.equalsIgnoreCase((String)executionOutputMap.get(CONST_KEY_IS_EXEC_SUCC))){
				ArrayList pwrShlOutput = (ArrayList)executionOutputMap.get(CONST_KEY_PS_EXEC_OUTPUT);
				if(pwrShlOutput != null && pwrShlOutput.size() > 0){
					for(int z = 0; z < pwrShlOutput.size(); z++){

						// Defaults for a path that is not available: access 0 and time -5.
						double writeAccess = 0;
						double writeTime = -5;
						ArrayList measureList=new ArrayList();
						String pathName = "-"; //$NON-NLS-1$
						String pvsServerName = "-"; //$NON-NLS-1$
						String pathAvailability = "";
						
						//If power shell output is not null means script executed successfully 
							String pwrshelloutput = (String)pwrShlOutput.get(z);
							StringTokenizer st = new StringTokenizer(pwrshelloutput, delimiter);
							while(st.hasMoreTokens()){
								String str = st.nextToken().trim();
								if(str.startsWith(CONST_PATH)){
									 pathName = str.substring(str.indexOf(":")+ 1).trim();
								}else if(str.startsWith(CONST_PVSSERVERNAME)){
									 pvsServerName = str.substring(str.indexOf(":")+ 1).trim();
								}else if(str.startsWith(CONST_PATHAVAILABILITY)){
									 pathAvailability  = str.substring(str.indexOf(":")+ 1).trim();
								}
							}//End of WhileLoop
							
							if (pathAvailability != null && !pathAvailability.equals("") && pathAvailability.equalsIgnoreCase("True")) {
								writeAccess = 100;
								writeTime = (endTime - startTime) / 1000.0;
							}
							//If last character of the pathname is a "/" or "\" then remove it and then display it on the debug window
							if (pathName != null &&  pathName != CONST_HYPHEN  && !pathName.equals("")) {
							    if (pathName.endsWith ("/"))
								pathName = pathName.substring(0, pathName.lastIndexOf ("/"));
							    else if (pathName.endsWith ("\\"))
								pathName = pathName.substring(0, pathName.lastIndexOf ("\\"));
							}
							measureList.add(Double.valueOf(writeAccess));
							measureList.add(Double.valueOf(writeTime));
							if(debug){
								System.out.println("[PVSWritePathTest] measureList :"+measureList);
								System.out.println("[PVSWritePathTest] Descripter Name :"+pathName);
							}
							if(measureList != null && measureList.size() >0){
								addNewMeasure (pathName,measureList);
							}
					}//End of For Loop
				}
				// Returns even when the script printed no records, so the fallback runs only when
				// the script branch did not succeed.
				return ;
			}//End of If
			
			String command = null;
			// Must run before the command is built because it sets mcli_path. If it returns early
			// on a NetBIOS failure, mcli_path keeps its previous value, which is "" on the first
			// run.
			setRealCmd();
			
			String all_cache_paths = "";
			// With a run-as user, the whole tool command sits inside one quoted argument to the
			// helper.
			if (isUserConfigured)
				command = runAs + "\""+ mcli_path + " get store -f cachePath"+"\"";
			else
				command =  "\"" + mcli_path + "\""+ " get store -f cachePath";

			// Local-only mode restricts the store query to this host's server name.
			if (isLocalhostOnly){
				if (isFirstTime) { 	
					try { 
						serverName = InetAddress.getLocalHost().getHostName();
						isFirstTime = false;
					}catch(Exception e){} 
				}
				if (serverName != null && serverName.trim().length () > 0){
					serverName = serverName.trim ();
					if(isUserConfigured)
						command = runAs + "\""+ mcli_path + " get store -p serverName="+serverName + " -f cachePath"+"\"";
					else
						command =  "\"" + mcli_path + " get store -p serverName="+serverName + " -f cachePath"+"\"";
				}
			}
			System.out.println("[PVSWritePathTest] cmd "+command);
			// Null or empty means no usable stdout, and nothing is reported.
			ArrayList	outList	= getMeasures(command);
			System.out.println("[PVSWritePathTest] outList "+outList);
			if(outList == null || outList.size() == 0)
				return;

			String opStr = null;
			int cli = outList.size();
			boolean found = false;

			// A "cachePath:" line starts a new entry prefixed with a comma. Later kept lines are
			// appended directly as continuations of that entry. For example, "cachePath: D:\\st"
			// then "cachePath: E:\\c1" gives ",D:\\st,E:\\c1". Lines before the first cachePath
			// are ignored.
			for(int i=0;i<cli;i++){ 
				opStr = (String)outList.get(i);
				if (opStr == null || opStr.trim().length () == 0 || opStr.startsWith("Executing") || opStr.startsWith("Get succeeded") || opStr.startsWith("Record"))
					continue;
				opStr = opStr.trim();
				int	iIndexOfColon = opStr.indexOf(":");
				if (opStr.startsWith("cachePath:")){
					found = true;
					String tmp1=opStr.substring(iIndexOfColon+1).trim();
					if (tmp1 != null && tmp1.trim().length() > 0){
						all_cache_paths = all_cache_paths + "," + tmp1;
					}
				} else if (found){
					if (opStr != null && opStr.length() > 0){
						all_cache_paths = all_cache_paths + "" + opStr;
					}
				}
			}
			System.out.println("[PVSWritePathTest] all_cache_Path "+all_cache_paths);

			ArrayList al_cachePath = new ArrayList();
			// Splits on commas, removes one trailing separator from each entry and drops
			// duplicates, keeping the first occurrence in order.
			StringTokenizer st = new StringTokenizer(all_cache_paths, ",");
			int count = st.countTokens();
			for(int i=0;i<count;i++){
				String cachePath = st.nextToken();
				if (cachePath.endsWith ("/"))
					cachePath = cachePath.substring(0, cachePath.lastIndexOf ("/"));
				else if (cachePath.endsWith ("\\"))
					cachePath = cachePath.substring(0, cachePath.lastIndexOf ("\\"));
				if(!al_cachePath.contains(cachePath))
					al_cachePath.add(cachePath);
			}

			System.out.println("[PVSWritePathTest] al_cachePath "+al_cachePath);
			cli = al_cachePath.size();
			for(int i=0;i< cli;i++){ 
				String cacheStr = (String)al_cachePath.get(i);
				if(cacheStr==null || cacheStr.trim().length()==0) continue;
				cacheStr = cacheStr.trim();
				// A Windows path never contains a double quote
				if (cacheStr.indexOf('"') >= 0 || cacheStr.indexOf('\r') >= 0 || cacheStr.indexOf('\n') >= 0) continue;
				String command1 = "";
				// dir is a shell built-in, so the run-as form goes through runAsPwd, which ends in
				// cmd.exe /c.
				if (isUserConfigured){
					command1 = runAsPwd + "dir \"" + cacheStr + "\"";
				}else{
					command1 = "dir \"" + cacheStr + "\"";
				}
				System.out.println("[PVSWritePathTest] command "+command1);
				long	start	=	System.currentTimeMillis();
				ArrayList ald  = egu.getExecOutputLines(command1);
				System.out.println("[PVSWritePathTest] cpList "+ald);
				long	end	=	System.currentTimeMillis();

				// Output is read as [stdout, stderr]. A non-empty stderr gives 0, an empty stderr
				// gives 100, and fewer than two lists gives -5. For example, "File Not Found" on
				// stderr reports 0 with time -5.
				double writearet = 100;
				double writert = -5;
				if (ald != null && ald.size() >= 2){
					ArrayList st1 = (ArrayList) ald.get (0);
					ArrayList st2 = (ArrayList) ald.get (1);
					if (st2 != null && st2.size() > 0){
						writearet = 0;
					}
				}else{
					writearet = -5;
				}
				// A time is reported only when the path was listed successfully; otherwise it
				// stays -5.
				if (writearet > 0)
				    writert	=	(end - start)/1000.0;
				ArrayList measureList = new ArrayList ();
				measureList.add (new Double(writearet));
				measureList.add (new Double(writert));
				addNewMeasure (cacheStr, measureList);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Executes a standard command and returns its output lines, or null if there are none
	 * @param command to execute
	 * @return arraylist
	 */
	private	ArrayList	getMeasures(String	command){
	   	
	   	// Expects [stdout, stderr] from the utility. Output with fewer than two lists, or an empty
	   	// stdout, yields null.
	   	ArrayList	outList	=	egu.getExecOutputLines(command);
   		if (outList != null && outList.size() >= 2){
			ArrayList st = (ArrayList) outList.get(0);
			if (st != null && st.size() > 0)
	   			return	st;
			else 
				return	null;
   		}
		return null;
	}

	private void setRealCmd(){
	    String mcli_install_path = "" ;
		// A usable parameter wins over the registry. For example, "C:\\PVS\\" is trimmed to
		// "C:\\PVS", giving "C:\\PVS\\mcli.exe".
		if (paramCmd != null && paramCmd .length() > 0  && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")) {
		    if (paramCmd.endsWith ("\\") ||
			paramCmd.endsWith ("/")) {
			int lastIndex = paramCmd.lastIndexOf ("\\");
			if (lastIndex > 0) {
			    paramCmd = paramCmd.substring (0, lastIndex);
			} else {
			    lastIndex = paramCmd.lastIndexOf ("/");
			    if (lastIndex > 0)
				paramCmd = paramCmd.substring (0, lastIndex);
			}
		    }
		    mcli_path = paramCmd + "\\mcli.exe";
		} else {
		    if(!meAgentless){
		    	// Registry results are cached in the shared static CitrixHomeHelper.citrixHomeHash
		    	// under reportingName. The helper script is run only on a cache miss. If it still
		    	// finds nothing, the install path stays "" and mcli_path becomes "\\mcli.exe".
		    	String registryValue = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
		    	if(registryValue  == null){
		    		CitrixHomeHelper chelper = new CitrixHomeHelper(reportingName,meAgentless);
		    		chelper.getPathFromRegistry("PvsMcliPath.vbs");
		    		registryValue = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
		    		if(registryValue != null)
		    			mcli_install_path=registryValue ;
		    	}else{
					mcli_install_path =registryValue;
		    	}
			} else if (isPerfmon) {
				// Remote reads need the NetBIOS name. On failure this records an error and returns
				// without touching mcli_path.
				checkNbt ();
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  "+ reportingName;
					setErrorMessage (errorMsg);
					return;
				}
				String registryValue = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (registryValue == null) {

					CitrixHomeHelper chelper = new CitrixHomeHelper(nbtName,reportingName,true);
					chelper.getPathFromRegistry("PvsMcliPath.vbs");
					registryValue = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (registryValue != null)
						mcli_install_path = registryValue;
				} else {
					mcli_install_path = registryValue;
				}
			}
		    mcli_path = mcli_install_path + "\\mcli.exe" ;
	}
    }

	/**
	 * Prints usage and then runs a single measurement with an empty table.
	 */
	public static void main(String args[]){
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava  PVSWritePathTest  \"-MCLI_path\" \"<MCLI_path>\" "+
		"\"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" "+
		"\"-domain_name\" \"<domain_name>\" \"-debug\""+"\"true\"");
		System.out.println ("Hello World!");
	    PVSWritePathTest	ins = new PVSWritePathTest(args);
		ins.computeMeasures (new Hashtable());
  	}
	
	/**
	 * Returns the map with "false" when the start tag is missing, which leads computeMeasures to
	 * the fallback. It throws when the start tag is present but stderr has content or the end tag
	 * is missing. On success it returns the record lines between the tags.
	 */
	private Map executePwrShlScript () throws Exception {
		Map returnMap = new HashMap();
		returnMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		returnMap.put(CONST_KEY_PS_EXEC_OUTPUT, null );		
		String runAsUserPWrShellPath = "";

		String execPolicy = "ByPass"; //$NON-NLS-1$

		/*If PS Signed Script mode is enabled*/
		if(EgMainAgent.isPSSignedScriptEnabled){
			runAsUserPWrShellPath =  "\\bin\\PSSignedScripts";
			execPolicy  = "RemoteSigned"; 
		}

		String scriptName = EgInstallInfo.getInstallDir() + runAsUserPWrShellPath +
		"\\" + "lib" + "\\" + CONST_PS_FILENAME ; //$NON-NLS-1$
		// The script path is quoted inside the quoted -command argument so that paths with spaces
		// survive the run-as helper.
		String cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" +
		"-InputFormat none -ExecutionPolicy " + execPolicy +  //$NON-NLS-1$
		" -command " +  //$NON-NLS-1$
		"\"" + scriptName + "\"" + "\"" ; //$NON-NLS-1$
		
		// Local-only mode passes the host name to the script as its argument.
		if (isLocalhostOnly){
			if (isFirstTime) { 	
				try { 
					serverName = InetAddress.getLocalHost().getHostName();
					isFirstTime = false;
				}catch(Exception e){} 
			}
			if (serverName != null && serverName.trim().length () > 0){
				serverName = serverName.trim ();
				cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" +
				"-InputFormat none -ExecutionPolicy " + execPolicy + //$NON-NLS-1$
				" -command " +  //$NON-NLS-1$
				"\"" + scriptName + " " + serverName + "\"" + "\"" ; //$NON-NLS-1$
			}	
		}
		if (debug) {
			System.out.println("[PVSWritePathTest] cmdToExecute :"+cmdToExecute);
		}
		List commandOutput = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(cmdToExecute);			
		if(debug){
			System.out.println("[PVSWritePathTest] commandOutput :"+commandOutput);
		}
		ArrayList outStreamData = null;
		ArrayList errStreamData = null;
		if(commandOutput != null){
			if(commandOutput.size() > 0){
				outStreamData = (ArrayList)commandOutput.get(0);
			}
			if(commandOutput.size() > 1){
				errStreamData = (ArrayList)commandOutput.get(1);
			}
		}
		
		
		// A missing or mismatched first line is treated as "not run", not as an error.
		if (outStreamData == null || outStreamData.size() <= 0 || !CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim())){
			if(debug){
				System.out.println("[PVSWritePathTest] finalOutput :"+		returnMap);
			}
			return returnMap;
		}
		
		// Any stderr line, once the start tag is present, becomes an exception carrying the joined
		// stderr text. The lines are joined without separators.
		if (errStreamData != null && errStreamData.size() > 0){
			StringBuffer outputStr = new StringBuffer ();
			for (int i = 0; i < errStreamData.size (); i++) {
				String line = (String)errStreamData.get(i);
				outputStr.append (line);
			}
			if(debug){
				System.out.println("[PVSWritePathTest] errStreamDataStr :"+outputStr);
			}
			throw new Exception (outputStr.toString ());
		}
			
		// An output of just the start tag fails here, because its last line is not the end tag.
		if (outStreamData == null || !CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim()) || !CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size() -1)).trim())){
			if(debug){
				System.out.println("[PVSWritePathTest] outStreamData :"+outStreamData);
			}
			throw new Exception ("Script did not execute fully. "); //$NON-NLS-1$
		}
		//If execution is successfull then we will remove start and end tag from output.
		outStreamData.remove(0);
		outStreamData.remove(outStreamData.size() -1);
		
		// The list may now be empty, which counts as success with no measures.
		returnMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
		returnMap.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData );
		
		if(debug){
			System.out.println("[PVSWritePathTest] finalOutput :"+		returnMap);
		}
		    
		return returnMap;
	}
}
