/*
 * Collects operating-system details for a host and reports them through addNewMeasure, or sets the
 * inherited configError flag when it cannot. computeMeasures picks the source by mode. Agent-based
 * mode runs os-info.vbs locally. Agentless Perfmon copies the same script to the remote host and
 * runs it there. SSH/Rexec hands the work to OsInfoTestGeneric, chosen by alos, and SNMP parses a
 * system description string. Script output from either host goes through getMeasuresByScript,
 * which turns "Key: value" lines into the fixed order of values, and the SNMP path pads to the
 * same layout.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This is OsInfoTest_cf test implementation from where measures are computed and sent to Controller for further processing.
 */
public class OsInfoTest_cf extends EgSnmpGenericTest {
    /**
     * Counts Perfmon runs since the last remote check for the script. The check happens only when
     * this is 0, and it wraps to 0 after maxCheckCt runs or on a bad remote result, so with 8 the
     * check repeats on runs 1, 9, 17 and so on.
     */
    private int checkCt=0;
    private static int maxCheckCt=8;
    /**
     * Set once in the constructor; when non-null and non-empty, getMeasures decodes command output
     * with it.
     */
    private String encodingFormat= null;
	
	
 	/**
     * Constructor.
     *
     * @param arguments instance string
     */
    public OsInfoTest_cf(String[] arguments){
        super(arguments);

        setMeasureCount(measureCount);
        setConfigInfoTestFlag(false);
        // getEncodingFormat is called only while EgLanguageHelper.isDone is false; the encoding
        // field is then read as it stands.
        if(!EgLanguageHelper.isDone){
        	EgLanguageHelper.getEncodingFormat();
        }
        encodingFormat = EgLanguageHelper.encoding;
        // High security is on only when the parameter is yes or true in any case; it only selects
        // the OsInfoTestGeneric constructor in the SSH/Rexec path.
        String isHighSec = getValueForParam("high_security");
        if (isHighSec != null && (isHighSec.equalsIgnoreCase("yes") || isHighSec.equalsIgnoreCase("true")))
        	highSecure=true;
        else 
        	highSecure=false;
    }

    /**
     * Java runs this initializer right after super() returns and before the rest of the
     * constructor body, so the value set from high_security in the constructor is the one that
     * stays.
     */
    private boolean highSecure=false;

    /**
     * Runs a local command and returns the first of the lists getExecOutputLines gives back, or
     * null when fewer than two come back; getLclTimeZone and the agent-based path read its
     * elements as output lines.
     */
    private ArrayList getMeasures(String cmd) {
		EgUtilities utils = EgUtilities.createInstance();
		ArrayList lst = null, osLines=null;
		if(encodingFormat != null &&encodingFormat.length() > 0)
			osLines = utils.getExecOutputLines(cmd,encodingFormat);
		else
		    osLines = utils.getExecOutputLines(cmd);
		if (osLines != null && osLines.size()>=2)
			lst = (ArrayList)(osLines.get(0));
        else {
				System.out.println("Cannot run the executable : "+cmd);
				return null;
        }
		return lst;
	}

    /**
     * Turns "<number> KB" into whole megabytes by integer division: "8388608 KB" gives "8192 MB"
     * and "1500 KB" gives "1 MB". Fewer than two tokens, a unit other than exactly KB, or a
     * non-integer number all give "-".
     */
    private String convertSize(String inSize) {
		StringTokenizer st = new StringTokenizer(inSize);
		if (st.countTokens() < 2)  {
			return "-";
		}
		String first = st.nextToken(); // Sz
		String second = st.nextToken(); // KB
		String kb = "KB";
		if (!second.trim().equals(kb)) {
			return "-";
		}
		try {
			int sz = Integer.parseInt(first);
			int mySz = sz/(1024);
			return (String.valueOf(mySz)+" MB");
		} catch (NumberFormatException e) {
			return "-";
		}
	} 

 	/**
 	 * Parses script lines into the OS values and reports them. Null or empty output, or any line
 	 * equal to "#Error#", sets configError and reports nothing.
 	 */
 	private void getMeasuresByScript(ArrayList osList) {
		if (osList == null|| osList.size()== 0) {
			String errorMsg = "["+entity+"] os-info.vbs script output is empty";
			logToErrorFile("ERROR", entity, errorMsg);
			configError = true;
			return;
		}
		if (osList.contains("#Error#")) {
			String errorMsg = "["+entity+"] os-info.vbs script output with ERRORS!";
			logToErrorFile("ERROR", entity, errorMsg);
			configError = true;
			return;
		}

		// Each value starts as "-", which is what gets reported for any key the script does not
		// print.
		String osName = "-";
		String sp = "-";//Service Pack
		String regUser = "-";
		String version = "-";
		String installedMemory = "-";
		String installDate = "-" ;
		String spMajor = "-";
		String spMinor = "-";
		String sysDir = "-";	
		String winDir = "-";
		String serialNumber ="-";
		String architecture = "-";
		String cores = "-";
		String logicalProcessors = "-";
		String timezone="-";
		
		
		// Drops the first end marker so output holding only the marker counts as empty below.
		osList.remove("#EG_SCRIPT_DONE#");
		int size = osList.size();
		String line=null;
		
		
		if (size == 0) {
			String errorMsg = "["+entity+"] os-info.vbs script output size is ZERO!";
			logToErrorFile("ERROR", entity, errorMsg);
			configError = true;
			return;
		}
		for (int i= 0; i < size; i++) {
			try{
			line = (String) osList.get(i);
			// A line naming a script failure sets configError and stops parsing, but the values
			// read so far are still reported after the loop.
			if ((line.indexOf("failed") >-1) || (line.indexOf("Class does not exist") > -1) || (line.indexOf("can not execute script" ) > -1 ) || (line.indexOf("Can not" ) > -1)) { 
				errorMsg = "["+OsInfoTest_cf.class.getSimpleName()+"] is failed to execute script for "+reportingName;
				logToErrorFile("ERROR", entity, errorMsg);
				configError = true;
				break;
			}
			// Only the first colon splits key from value, so "SystemDirectory:
			// C:\Windows\system32" keeps the drive colon in the value; lines with no colon, or a
			// colon in first place, are skipped.
			int myIdx = line.indexOf(":");
			String objName = "", osListValue="";

			if ( myIdx > 0 ) {
				objName = (line.substring(0, myIdx)).trim();
				if (objName.equalsIgnoreCase("Caption")) {
					continue;
				}
				osListValue = (line.substring(myIdx + 1)).trim();
				if (objName.equalsIgnoreCase("Name")){
					osName = osListValue;
					int idx =0 ;
					// The name is cut at the first "|" and its first comma becomes a space, so
					// "Edition A, Std|rest" becomes "Edition A Std"; then the R-suffix spellings
					// are rewritten with "(R)" and any ® sign is removed.
					if (osName.indexOf("|")  != -1 ) {
						osName = osName.substring(0,osName.indexOf("|"));
					}
					if ((idx =osName.indexOf(",")) != -1) {
						String preName = osName.substring(0, idx).trim();
						String postName = osName.substring(idx + 1).trim();
						osName = preName + " " + postName;
					}
					if ((osName.indexOf("MicrosoftR") > -1)  ||( osName.indexOf("Microsoftr") > -1)) {
						osName = replaceOsName(osName, "MicrosoftR", "Microsoft(R)");
						osName = replaceOsName(osName, "Microsoftr", "Microsoft(R)");
					}
					if ((osName.indexOf("ServerR") > -1) || (osName.indexOf("Serverr") > -1))  {
						osName = replaceOsName(osName, "ServerR", "Server(R)");
						osName = replaceOsName(osName, "Serverr", "Server(R)");
					}
					osName = replaceOsName(osName, "\u00AE", "");
				} else if (objName.equalsIgnoreCase("CSDVersion")) {
					sp = osListValue;		
				} else if (objName.equalsIgnoreCase("Registered User")) {
					regUser = osListValue;
				} else if (objName.equalsIgnoreCase("Version" )) {
					version = osListValue;
				
				} else if (objName.equalsIgnoreCase("TotalVisibleMemorySize" )) {
					// In Perfmon mode the script's KB figure is converted; otherwise the size
					// comes from FindMemory and is labelled MB.
					if (isPerfmon) {
                        installedMemory = convertSize(osListValue);
					} else {
                        FindMemory fcc = new FindMemory();
                        long memSize = fcc.execute(false, "");
                        installedMemory =  Long.toString(memSize)+" MB";
                    }
					//convert into MB
				}
				else if (objName.equalsIgnoreCase("InstallDate" )) {
					// Keeps the text up to the first space after the second slash, so "dd/mm/yyyy
					// hh:mm" gives "dd/mm/yyyy"; fewer than two slashes, or no space after the
					// second, gives "-".
					int firstSlash = 0;
					int secondSlash = 0;
					if ((firstSlash = osListValue.indexOf("/")) > -1) {
						if ((secondSlash = osListValue.indexOf("/",firstSlash+1)) > -1 ) {
							int idx = osListValue.indexOf(" ",secondSlash +1);
							if (idx > -1 ) {
								installDate= (osListValue.substring(0,(idx))).trim();	
							} else {
								installDate = "-";
							}
						} else {
								installDate = "-";
						}
					} else {
							installDate = "-";
					}	
				} else if (objName.equalsIgnoreCase("ServicePackMajorVersion" )) {
					spMajor = osListValue;	
				} else if (objName.equalsIgnoreCase("ServicePackMinorVersion" )) {
					spMinor = osListValue;
				} else if (objName.equalsIgnoreCase("SystemDirectory" )) {
					sysDir= osListValue;
				} else if (objName.equalsIgnoreCase("WindowsDirectory" )) {
					winDir= osListValue;
				} else if (objName.equalsIgnoreCase("Serial Number" )) {
					serialNumber= osListValue;
				} else if (objName.equalsIgnoreCase("Architecture" )) {
					// Only "9" maps to 64 bit; any other value is reported as 32 bit.
					if(osListValue.equalsIgnoreCase("9"))
						architecture  = "64 bit";
					else
						architecture  = "32 bit";
				} else if (objName.equalsIgnoreCase("NumberOfCores" )) {
					cores= osListValue;
				} else if (objName.equalsIgnoreCase("NumberOfLogicalProcessors" )) {
					logicalProcessors= osListValue;
				}
				else if (objName.equalsIgnoreCase("TimeZone" )) {
					timezone= osListValue;
				}
			}
			} catch(Exception e){
				// An exception on one line is printed and parsing goes on with the next line.
				e.printStackTrace();
			}
		}
		//Agent-based: take the local time zone from tzutil
		if(!meAgentless){
			// A null or blank tzutil result keeps whatever TimeZone value the script printed.
			String lclTimezone = getLclTimeZone();
			if(lclTimezone != null && lclTimezone.trim().length() > 0){
				timezone = lclTimezone;
			}
		}
		
		// Eleven base values always, then architecture when measureCount is above 11, cores and
		// logical processors above 12, and time zone above 14; a count of 13 or 14 therefore gives
		// 14 values.
		ArrayList measures = new ArrayList();
		measures.add(osName);
		measures.add(sp);
		measures.add(regUser);
		measures.add(version);
		measures.add(installedMemory);
		measures.add(installDate);
		measures.add(spMajor);
		measures.add(spMinor);
		measures.add(sysDir);	
		measures.add(winDir);
		measures.add(serialNumber);
		if (measureCount > 11) {
			measures.add(architecture);
			if (measureCount > 12) {
			measures.add(cores);
			measures.add(logicalProcessors);
			if(measureCount > 14)
				measures.add(timezone);
			}
		}

		addNewMeasure(measures);
   }

   /**
    * Reads the system description OID and takes the name and version from text like "... Software:
    * OS Name Version 6.1 (Build 7601)", giving "OS Name" and "6.1"; the version goes in the fourth
    * slot.
    */
   private void getMeasuresBySNMP() {
		String aName = ".1.3.6.1.2.1.1.1";
		String sp = null;
		String osName = null;
		ArrayList aList = getMeasure(aName);
		if (aList == null|| aList.size()== 0) {
			return;
		}
		int size = aList.size();
		String line;
		for (int i= 0; i < size; i++) {
			line = (String) aList.get(i);
			int idx = line.indexOf("Software:");
			// Any line lacking "Software:" or "Version" ends the method with nothing reported;
			// with several lines, the last one's values win.
			if (idx < 0) {
				return;
			}
			line = line.substring(idx).trim();
			idx = line.indexOf("Version");
			if (idx < 0) {
				return;
			}
			osName = (line.substring("Software:".length(),idx)).trim();
			int spStart = idx+"Version".length();
			// Without a "(" the version runs to the end of the line.
			idx = line.indexOf("(");
			if (idx < 0) {
				idx = line.length();
			}
			sp = (line.substring(spStart,idx)).trim();
		}
		
		ArrayList measures = new ArrayList();
		measures.add(osName);
		measures.add("-");
		measures.add("-");
		measures.add(sp);
		measures.add("-");
		measures.add("-");
		measures.add("-");
		measures.add("-");
		measures.add("-");
		measures.add("-");	
		measures.add("-");
		// Pads with "-" in the same layout as getMeasuresByScript, so both paths report the same
		// number of values for a given measureCount.
		if (measureCount > 11) {
			measures.add("-");
			if (measureCount > 12) {
				measures.add("-");
				measures.add("-");
				if(measureCount > 14)
					measures.add("-");
			}
		}
		addNewMeasure(measures);

		
		return;
	}

	
    /**
     * After runSnmpCmdForOid succeeds, copies the rhs value at each index of the inherited lhs
     * array; on failure the list comes back empty, never null.
     */
    private ArrayList getMeasure(String aName) {
		ArrayList aList = new ArrayList();
		boolean result = runSnmpCmdForOid(aName);
		if (result) {
			for (int i=0; i< lhs.length; i++) {
				aList.add(rhs[i]);
			}
		}
		return aList;
	}


   /**
    * Computes the measures for the configured monitoring mode.
    *
    * @param prevTestInfoHash not used
    */
	public void computeMeasures(Hashtable prevTestInfoHash) {
		String executionStr = null;
		if (meAgentless) { // Agentless: PERFMON, SNMP or SSH/REXEC
			if (isPerfmon) {
				checkNbt(); // check nbtName and perfmonParams; 
				// checkNbt is relied on to set nbtName; without it the remote script cannot be
				// addressed, so the run is a config error.
				if (nbtName == null || nbtName.length() == 0) {
					configError = true;
					return; 
				}
				ArrayList lst = null;
   				XCmdGeneric xCmd = new XCmdGeneric(nbtName);
			    String fullPathFileName = EgInstallInfo.getInstallDir() + "/lib/os-info.vbs";
				try {
					// A failed check or copy is only printed, and the run still tries the script.
					if (checkCt == 0 && ! xCmd.checkForExeOnRemote("os-info.vbs")) {
						xCmd.copyExeToRemote(fullPathFileName, true);
					}
					checkCt++;
					if(checkCt >= maxCheckCt)
						checkCt = 0;							
				} catch(Exception e) {
					e.printStackTrace(); // But we proceed on
				}
                // The remote directory is joined straight to the file name, so any separator must
                // come from getXCmdRemoteDirectory.
                executionStr = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + 
                                EgInstallInfo.getXCmdRemoteDirectory() + "os-info.vbs //Nologo";
                ArrayList results = xCmd.executeRemoteCommand(executionStr);
				// A result other than exactly two lists is passed on unchanged, null included, and
				// forces a fresh script check next run. A non-empty second list discards the
				// output, leaving null so getMeasuresByScript flags a config error. Otherwise the
				// first list is the script output.
				if (results == null || results.size() != 2) {
					lst = results;
					checkCt=0;
				}  else if ((results.get(1) != null) && (((ArrayList)results.get(1)).size() > 0)) {
							 
						lst = null;
				} else {
						lst = (ArrayList)results.get(0);
				}
				ArrayList timelst = xCmd.executeRemoteCommand("tzutil /g");
				if (measureCount > 14){
					ArrayList timeout = (ArrayList) timelst.get(0);
					if (timeout != null && timeout.size()>0 ){
						String out="-";
						// Takes the first non-blank line that is not "ok" and has no "egdone" in
						// any case, else "-". It then appends that as a "TimeZone:" line so
						// getMeasuresByScript picks it up through its TimeZone key.
						for (int cntout=0 ;cntout<timeout.size();cntout++){
							String tzLine=(String)timeout.get(cntout);
							if ( tzLine != null && (tzLine.trim()).length() != 0){
								tzLine=tzLine.trim();
								 if (!tzLine.equalsIgnoreCase("ok") && (tzLine.toLowerCase().indexOf("egdone") <= -1))
        		                {
           		                out=tzLine;
           		             	break;	
           		             	}
           		             	
           		            }
            			}  
            			if ( lst != null)
            				lst.add("TimeZone:"+out);
				}
				}
				getMeasuresByScript(lst);
			} else if (isSNMP) {
                getMeasuresBySNMP();
			} else if (isSSH || isRexec ) {
				// Either credential set to none, in any case, stops the run as a config error.
				if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
					errorMsg = OsInfoTest_cf.class.getSimpleName()+" is configured in Agentless and os/aluser can't be NONE for " + targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					configError = true;
					return;
				}
				OsInfoTestGeneric osInfo = null;
				String subType=""; 
				if (isSSH )
					subType="ssh";
				else if (isRexec)
					subType="rexec";
				// With high security on, this instance is replaced by one built with the flag.
				osInfo = new OsInfoTestGeneric(subType, targetHost, sshPort, aluser, alpassword);
                if (highSecure==true)
				    osInfo = new OsInfoTestGeneric(subType, targetHost, sshPort, aluser, alpassword,highSecure);
				ArrayList lst = null;
				try {
					// The OsInfoTestGeneric list is reported as is. An alos outside these five
					// leaves it null, which counts as a config error like an empty result, and an
					// exception is printed with nothing reported.
					if (alos.equalsIgnoreCase("solaris")) {
						lst = osInfo.getActualResultsOnSolaris(measureCount);
					} else if (alos.equalsIgnoreCase("linux")) {
						lst = osInfo.getActualResultsOnLinux(measureCount);
					} else if (alos.equalsIgnoreCase("aix")) {
						lst = osInfo.getActualResultsOnAix(measureCount);
					} else if (alos.equalsIgnoreCase("hpux")) {
						lst = osInfo.getActualResultsOnHPUnix(measureCount);
					} else if (alos.equalsIgnoreCase("tru64")) {
						lst = osInfo.getActualResultsOnTru64();
					}
					if (lst == null || lst.size() == 0) {
						configError = true;
						return;
					}
					addNewMeasure(lst);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} else {  // agent-based
			// Runs the script locally through getMeasures and feeds its lines to the same parser
			// the Perfmon path uses.
			executionStr = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/os-info.vbs //Nologo";
			ArrayList measures1 = getMeasures(executionStr);
			getMeasuresByScript(measures1);
		}
	}

	/**
	 * Replaces every occurrence by cutting the string at each match, so ("aXbXc", "X", "-") gives
	 * "a-b-c"; repStr1 must be non-empty, since an empty pattern always matches at 0 and the loop
	 * would not end.
	 */
	private String replaceOsName(String str, String repStr1, String repStr2) {
		StringBuffer newStrBuffer = new StringBuffer();
			while((str.indexOf(repStr1) > -1))  {
				newStrBuffer.append(str.substring(0, str.indexOf(repStr1)) + repStr2) ;
				str = str.substring(str.indexOf(repStr1)+ repStr1.length(), str.length());
			}
			if (str.length() > 0) {
				newStrBuffer.append(str);
			}
		return newStrBuffer.toString();
	}
 
	/**
	 * Returns the first output line of "tzutil /g", or null when there is no usable output or the
	 * call throws.
	 */
	private String getLclTimeZone() {
		String lclTimeZone =null;
		try {	
			ArrayList results = getMeasures("tzutil /g");
			if(results != null && results.size() > 0){
				if(results.get(0) != null)
					lclTimeZone = results.get(0).toString();
			}
		} catch(Exception e) {} // do nothing
		return lclTimeZone;
	}


   public static void main(String[] args) {
		Hashtable prevTestInfoHash = new Hashtable();	
		OsInfoTest_cf os = new OsInfoTest_cf(args);

	}

}
