/*
 * Collects installed hotfixes or patches as configuration measures, one measure per hotfix keyed
 * by its identifier. computeMeasures first resolves and caches the OS caption through getOSName,
 * which runs os-info.vbs either locally or on the remote host through XCmdGeneric. It then picks a
 * source: hotfix.exe for Windows captions outside the listed releases, hotfix_list.vbs for
 * captions in the list, or HotFixGeneric for SSH/rexec Unix targets. getMeasuresByExe parses
 * KEY#VALUE lines and getMeasuresByScript parses Type#KBId#InstalledName[#InstallDate] lines, and
 * both hand each hotfix to addNewMeasure. The counters checkCt and checkCt1 persist across calls,
 * so each remote script's presence is checked only once every maxCheckCt calls.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HotFix_cf extends GenericTest
{
    
  EgUtilities egu = null;
  /**
   * Counts remote os-info.vbs runs in getOSName; the file is only looked for when this is 0 and it
   * wraps to 0 at maxCheckCt, so the check runs on calls 1, 6, 11 and so on.
   */
  private int checkCt = 0;  
  /**
   * Same wrapping counter as checkCt, but for the remote hotfix_list.vbs check in computeMeasures.
   */
  private int checkCt1 = 0;  
  private static int maxCheckCt = 5;
  
	/**
	 * Charset passed to getExecOutputLines for local cscript runs; when null or empty, the call
	 * without an encoding is used.
	 */
	private String encodingFormat = null;
	/**
	 * Cached OS caption; while null or empty, computeMeasures queries it again on its next call.
	 */
	private String osName = null;
	
	/**
	 * Only used to pick the HotFixGeneric constructor that takes the extra flag in the SSH/rexec
	 * branch.
	 */
	private boolean highSecure = false;

  
  public HotFix_cf(String[] params)
  {
	  super(params);
	  setConfigInfoTestFlag(true);
	  setMeasureCount(2);

    egu = EgUtilities.createInstance();

	  // The shared encoding is computed once, guarded by EgLanguageHelper.isDone, and then reused
	  // by every instance.
	  if (! EgLanguageHelper.isDone) EgLanguageHelper.getEncodingFormat();
    encodingFormat = EgLanguageHelper.encoding;
	  
	  // Only "yes" or "true", in any case, turn this on; a missing parameter or any other value
	  // leaves it false.
	  String tmp = getValueForParam("high_security");
	  if ((tmp != null) &&
	      (tmp.equalsIgnoreCase("yes") || tmp.equalsIgnoreCase("true")))
	    highSecure = true;
	  else
	    highSecure = false;
	}

  /**
    Purpose: process the results of hotfix.exe and add one measure
             per hotfix line.
           
  	NOTE: there are no programmed limit tests here
         
  	Argument: ArrayList resultsList  [e.g. returned by hotfix.exe]
    					
  */

	private void getMeasuresByExe (ArrayList resultsList)
	{
		String hotfixCMD   = "";
		String hotfixDESC  = "";

		ArrayList valLst = new ArrayList();

    // A null or empty list counts as a failed exec: configError is set and no measure is added.
    if ((resultsList == null) || (resultsList.size() == 0))
  	{
      // call to exec has failed
  	  configError = true;
  	  return ;  
  	}

    // get a token line...
		int        resultsSize = resultsList.size();
		for (int rs = 0; rs < resultsSize; rs++)
    {
      // A fresh list per line keeps each measure from sharing its value list with the previous
      // one.
      valLst = new ArrayList();
  
      hotfixDESC = (String)resultsList.get(rs);
  		// Each line needs at least two '#'-separated tokens; the first becomes the measure key and
  		// the second its only value, so "KB123#Security Update" yields measure KB123 with
  		// ["Security Update"]. Any further tokens are ignored.
  		StringTokenizer rt = new StringTokenizer(hotfixDESC, "#");
  		hotfixCMD  = rt.nextToken();
  		
  		valLst.add(rt.nextToken());						
  		
  		addNewMeasure(hotfixCMD,valLst);
    }
	}

  /**
    Purpose: process the results of hotfix_list.vbs and add one measure
             per hotfix line.
           
      NOTE: there are no programmed limit tests here
  			
    Argument: ArrayList valLstr  [e.g. returned by hotfix_list.vbs]
  */

  private void getMeasuresByScript (ArrayList valLstr)
	{
    String hotfixKBId;
    String hotfixKBDesc;
    String hotfixIName ; 
    String hotfixIdate;
    String hotfixDESC = "" ;
    String hotfixTYPE = "" ;

    // An empty script output is logged and flagged as a config error before any parsing.
    if ((valLstr == null) || (valLstr.size() == 0))
  	{
      String errstr = "[" + entity + 
         "] hotfix_list.vbs script output is empty";
      logToErrorFile("ERROR",entity, errstr);
      configError = true;
      return;
  	}
    
    // contains matches a whole element equal to "#Error#", not a substring inside a longer line.
    if (valLstr.contains("#Error#"))
  	{
      String errstr = "[" + entity 
          + "] hotfix_list.vbs script output with ERRORS!";
      logToErrorFile("ERROR",entity, errstr);
      configError = true;
      return;
  	}

  	// remove extraneous trailing element (w the Flag in it)
  	valLstr.remove("#EG_SCRIPT_DONE#");

  	// break up: Collect each line of msg, and Generate data
  		
  		int    valsize = valLstr.size();
  		
  		// valsize is taken after the marker element has been removed, so the loop covers only
  		// hotfix lines.
  		for (int ix = 0; ix < valsize; ix++) 
    {
  			ArrayList valLst;
  			
  			hotfixKBDesc = "-" ;
  			hotfixIName  = "-" ;
  			hotfixIdate  = "-" ;
  			hotfixDESC   = "-" ;
  			
  			valLst = new ArrayList();
  			
  		 /*
		  Type#KBId#InstalledName[#InstallDate]
  */

  			hotfixDESC = (String)valLstr.get(ix);		
  			StringTokenizer dt = new StringTokenizer(hotfixDESC, "#");
  			int    dtokCt = dt.countTokens();
  			
  			// StringTokenizer merges adjacent '#' characters, so "QFE##Name" gives only 2 tokens
  			// and is skipped without a measure.
  			if (dtokCt >= 3)
  		  {
  				hotfixTYPE    = dt.nextToken().trim();
  				hotfixKBId    = dt.nextToken().trim();
  				hotfixIName   = dt.nextToken().trim();
  				
  				if (dtokCt >= 4)
  					hotfixIdate = dt.nextToken().trim();
  				
  				// A KBId field of only spaces, as in "Update# #Name", trims to empty, so the type
  				// "Update" becomes the key.
  				if (hotfixKBId.trim().length() == 0) hotfixKBId = hotfixTYPE;
  				
  				// The value list carries only the installed name; the install date read above is
  				// not added.
  				valLst.add(hotfixIName); 
  				
  				addNewMeasure(hotfixKBId,valLst);		
  		  }
    }
	}
 
  /**
   * Returns the text after "Caption:" from os-info.vbs output, or "" when there is no output or
   * the target is neither local nor perfmon agentless. A missing nbtName also sets configError.
   */
  private String getOSName()
  {
    String result = "";
    ArrayList valLstr = null;
    String command = null;
    
    if (!meAgentless) {
      command = "cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir() + "/lib/os-info.vbs //Nologo";
      EgUtilities egutils = EgUtilities.createInstance();
      if (encodingFormat != null && encodingFormat.length() > 0) {
        valLstr = egutils.getExecOutputLines(command, encodingFormat);
      }
      else {
        valLstr = egutils.getExecOutputLines(command);
      }
      // Element 0 of the exec result holds the output lines, the same layout computeMeasures
      // reads; the variable is rebound to that inner list.
      if (valLstr != null && valLstr.size() > 0) {
        valLstr = (ArrayList)valLstr.get(0);
      }
    }
    else if (isPerfmon) {
      checkNbt();
      if (nbtName == null || nbtName.length() == 0) {
        configError = true;
        return result;
      }
      XCmdGeneric pgen = null;
      pgen = new XCmdGeneric(nbtName);
      String localFile = EgInstallInfo.getInstallDir() + "/lib/os-info.vbs";
      try {
        // The copy to the remote host is attempted only when the counter is 0; between checks, the
        // script is assumed to still be there.
        if (checkCt == 0) {
          boolean fileThere = pgen.checkForExeOnRemote("os-info.vbs");
          if (!fileThere) {
            pgen.copyExeToRemote(localFile, true);
          }
          
        }
        checkCt++;
        if (checkCt >= maxCheckCt) checkCt = 0;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      valLstr = pgen.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "os-info.vbs //Nologo");
      if (valLstr != null && valLstr.size() > 0) {
        valLstr = (ArrayList)valLstr.get(0);
      }
    }

    if ((valLstr == null) || (valLstr.size() == 0)) {
      return result;
    }
    int size = valLstr.size();
    String output = "";
    int idx1 = 0;
    for (int i = 0;i < size;i++) {
      output = (String)valLstr.get(i);
      output = output.trim();
      // Only the first "Caption:" line is used, and the loop stops there even if its value is
      // empty. "Caption: Microsoft Windows Server 2019 Standard" yields "Microsoft Windows Server
      // 2019 Standard".
      if (output.startsWith("Caption:") && output.indexOf(":") > -1) {
        idx1 = output.indexOf(":");
        if (idx1 > 0) {
          result = output.substring(idx1 + 1).trim();
        }
        break;
      }
    }
    return result;
  }
  
  public void computeMeasures( Hashtable dynamicObj )
  {

    if (osName == null || osName.length() == 0) {
      osName = getOSName();
      // Local and perfmon modes need a caption to choose a collector, so an empty one is a config
      // error and osName is reset to "" to retry next call; SSH/rexec modes get "" and go on.
      if (((! meAgentless) || isPerfmon) &&
          (osName == null || osName.trim().length() == 0)) {
        configError = true;
        osName = "";
        return;
      }
    }
    
    String command = null;
    ArrayList valLstr = null;
    if (!meAgentless) {
      // Captions containing any listed marker go to hotfix_list.vbs, and the rest to hotfix.exe.
      // Matching is by substring, so "Microsoft Windows Server 2003" matches none and uses
      // hotfix.exe, while any caption containing "2012" uses the script.
      if (!(
	     (osName.startsWith("Windows Vista")) ||
	     (osName.indexOf("2008") > -1) || 
	     (osName.indexOf("Windows 7") > -1) ||
	     (osName.indexOf("2012") > -1) ||
	     (osName.indexOf("Windows 8") > -1) ||
	     (osName.indexOf("Windows 10") > -1) ||
	     (osName.indexOf("2016") > -1) ||
	     (osName.indexOf("2019") > -1) ||
	     (osName.indexOf("Windows 11") > -1) ||
	     (osName.indexOf("2022") > -1)
	    )
      ) {
        command = EgInstallInfo.getInstallDir() + "/lib/hotfix.exe";
        EgUtilities egutils = EgUtilities.createInstance();
        valLstr = egutils.getExecOutputLines(command);
        
        // Fewer than two elements is treated as a failed run; of the elements, only element 0 is
        // parsed.
        if ((valLstr == null) || (valLstr.size() < 2)) {
          configError = true;
          System.out.println("Cannot run the executable : hotfix.exe");
          return;
        }
        getMeasuresByExe((ArrayList)valLstr.get(0));
      }
      else {
        command = "cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir() + "/lib/hotfix_list.vbs //Nologo";
        EgUtilities egutils = EgUtilities.createInstance();

        if (encodingFormat != null && encodingFormat.length() > 0) {
          valLstr = egutils.getExecOutputLines(command, encodingFormat);
        }
        else {
          valLstr = egutils.getExecOutputLines(command);
        }

        if ((valLstr == null) || (valLstr.size() < 2)) {
          configError = true;
          System.out.println("Cannot run the executable : hotfix_list.vbs");
          return;
        }
        getMeasuresByScript((ArrayList)valLstr.get(0));
      }
    }
    else if (isPerfmon) {
      checkNbt();
      if (nbtName == null || nbtName.length() == 0) {
        configError = true;
        return;
      }
      // Same release list as the local branch, but not negated here: listed releases take the
      // script path first.
      if ((
	   (osName.startsWith("Windows Vista")) ||
           (osName.indexOf("2008") > -1) || 
	   (osName.indexOf("Windows 7") > -1) ||
 	   (osName.indexOf("2012") > -1) ||
	   (osName.indexOf("Windows 8") > -1) ||
	   (osName.indexOf("Windows 10") > -1) ||
	   (osName.indexOf("2016") > -1) ||
	   (osName.indexOf("2019") > -1) ||
	   (osName.indexOf("Windows 11") > -1) ||
	   (osName.indexOf("2022") > -1)
	  )
      ) {
        XCmdGeneric pgen = null;
        pgen = new XCmdGeneric(nbtName);
        String localFile = EgInstallInfo.getInstallDir() + "/lib/hotfix_list.vbs";
        try {
          if (checkCt1 == 0) {
            boolean fileThere = pgen.checkForExeOnRemote("hotfix_list.vbs");
            if (!fileThere) {
              pgen.copyExeToRemote(localFile, true);
            }
          }
          checkCt1++;
          if (checkCt1 >= maxCheckCt) checkCt1 = 0;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        valLstr = pgen.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "hotfix_list.vbs //Nologo");
        // With fewer than two result elements this branch adds nothing and leaves configError
        // unset.
        if ((valLstr != null) && (valLstr.size() >= 2)) {
    	  ArrayList valLstrout = (ArrayList)valLstr.get(0);
          ArrayList valLstreer = (ArrayList)valLstr.get(1);
          // Any line in the second element, the error lines, makes the whole run a config error.
          if (valLstreer != null && valLstreer.size() != 0) {
            configError = true;
            return;
          }
          getMeasuresByScript(valLstrout);
        }
      }
      else {
        XCmdGeneric pgen = null;
        pgen = new XCmdGeneric(nbtName);
        String localFile = EgInstallInfo.getInstallDir() + "/lib/hotfix.exe";
        // Unlike the script path, hotfix.exe is checked for on every call and without a try block.
        if (!pgen.checkForExeOnRemote("hotfix.exe")) {
          pgen.copyExeToRemote(localFile, true);
        }
        valLstr = pgen.executeRemoteCommand("hotfix.exe");
        if ((valLstr == null) || (valLstr.size() < 2)) {
          configError = true;
          System.out.println("Cannot run the executable : hotfix.exe");
          return;
        }
        ArrayList valLstrout = (ArrayList)valLstr.get(0);
        ArrayList valLstreer = (ArrayList)valLstr.get(1);
        if (valLstreer != null && valLstreer.size() > 0) {
          configError = true;
          return;
        }
        // This reads element 0 again and keeps only non-empty lines containing '#', so blank and
        // header lines never reach getMeasuresByExe's tokenizer.
        valLstreer = (ArrayList)valLstr.get(0);
        int valLstrsize = valLstreer.size();
        ArrayList newArryLst = new ArrayList();
        for (int i = 0; i < valLstrsize; i++) {
          String line = (String)valLstreer.get(i);
          if (line != null && line.length() != 0 && line.indexOf("#") >= 0) {
            newArryLst.add(line);
          }
        }
        getMeasuresByExe(newArryLst);
      }
    }
    else if (isSSH || isRexec) {
      // User and password are compared to "none" without regard to case; either one matching stops
      // collection before any connection.
      if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
          errorMsg = "HotFix_cf is configured in Agentless and os/aluser can't be NONE for " + targetHost;
          logToErrorFile("ERROR",entity, errorMsg);
          configError = true;
          return;
      }
      String pType="";
      if (isSSH)
    	pType = "ssh";
      else if (isRexec)
        pType = "rexec";
      HotFixGeneric pgen = new HotFixGeneric(pType,targetHost,sshPort,aluser,alpassword);
      if (highSecure) {
        pgen = new HotFixGeneric(pType,targetHost,sshPort,aluser,alpassword, highSecure);
      }
      Hashtable tmpData = null;
      try {
        // An alos value not listed here leaves tmpData null, which the next check turns into a
        // config error.
        if (alos.equalsIgnoreCase("solaris")) {
          tmpData = pgen.getActualResultsOnSolaris();
        }
        else if (alos.equalsIgnoreCase("linux") ) {
          tmpData = pgen.getActualResultsOnLinux();
        }
        else if (alos.equalsIgnoreCase("aix") ) {
          tmpData = pgen.getActualResultsOnAix();
        }
        else if (alos.equalsIgnoreCase("hpux") ) {
          tmpData = pgen.getActualResultsOnHPUnix();
        }
        else if (alos.equalsIgnoreCase("tru64") ) {
          tmpData = pgen.getActualResultsOnTru64();
        }
        if (tmpData == null || tmpData.size() == 0) {
          configError = true;
          return;
        }
        // Each key becomes one measure with its ArrayList as values; Hashtable enumeration order
        // is not defined.
        Enumeration tKeys = tmpData.keys();
        while (tKeys.hasMoreElements()) {
          String key = (String)tKeys.nextElement();
          ArrayList data = (ArrayList)tmpData.get(key);
          addNewMeasure(key,data);
        }
      }
      catch (Exception e) {
        // Any exception from the remote collection marks the run as a config error, keeping
        // measures already added.
        e.printStackTrace();
        configError = true;
      }
    }
    
  }
  

}
