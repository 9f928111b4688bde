/*
 * Runs a PowerShell script that lists policies, either directly or through the eGRunAs executable
 * when a username is configured, and turns each output line into one measure. Each line is split
 * on "#~#"; lines with fewer than 11 fields are skipped. The fields are cleaned, reordered and
 * merged into a nine-value list stored under the policy name. Missing or empty script output sets
 * configError and ends the run without adding measures.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.Hashtable;

public class CtxXcXDPolicyTest_cf extends GenericTest {
   /**
    * Shared by all instances. computeMeasures may replace it with the signed-script path, and that
    * change then stays in effect for later calls from every instance.
    */
   public static String command = EgInstallInfo.getInstallDir() + "/lib/XcXenDesktopPolicy.ps1"; 
   public static String eGRunAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe";
   private String username = "";
   private String password = "";
   private String domainName = "";

   /**
    * Username, password and domain are trimmed and kept only when present and not "null" or "none"
    * in any case. The password is held as given and passed through EgCrypt.oldencrypt only when
    * the command line is built.
    */
   public CtxXcXDPolicyTest_cf(String args[]) {
       super(args);
       setMeasureCount(this.measureCount);
       setConfigInfoTestFlag(true);
       String uname = getValueForParam("Username");
       if ( (uname != null) && (!uname.trim().equalsIgnoreCase("Null")) && 
               (!uname.trim().equalsIgnoreCase("None")) ) {
           this.username = uname.trim();
       }
       String passwd = getValueForParam("Password");
       if ( (passwd != null) && (!passwd.trim().equalsIgnoreCase("Null")) && 
               (!passwd.trim().equalsIgnoreCase("None")) ) {
           this.password = passwd.trim();
       }
       String domain = getValueForParam("Domain");
       if ( (domain != null) && (!domain.trim().equalsIgnoreCase("Null")) && 
               (!domain.trim().equalsIgnoreCase("None")) ) {
           this.domainName = domain.trim();
       }
   }

   @Override
   public void computeMeasures(Hashtable testSpecificHash) {
       // In agentless mode this method adds no measures.
       if(this.meAgentless) return;
       java.util.ArrayList outputLines = null;
       EgUtilities egutil = EgUtilities.createInstance(); 
       
       if(EgMainAgent.isPSSignedScriptEnabled)
       	command = com.eg.EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XcXenDesktopPolicy.ps1";
       	       
       // With an empty username the script path is handed straight to
       // getExecOutputLinesForPSCommand, without eGRunAs.
       if (username.length() > 0) {
           String cmdStrToExec;
           String policy = "ByPass";
	       if(EgMainAgent.isPSSignedScriptEnabled)
	       	policy = "RemoteSigned";	       	
           // Arguments are joined with single spaces. Only the script path is wrapped in double
           // quotes, so a path containing spaces stays one argument; username and domainName are
           // not quoted.
           cmdStrToExec = eGRunAs + " " + username + " "
                   + EgCrypt.oldencrypt(password) + " "+domainName+" powershell.exe -InputFormat none -ExecutionPolicy "+policy+" -command ";
           outputLines = egutil.getExecOutputLinesFromeGRunas(cmdStrToExec +
                   "\"" + command + "\"");
       } else {
           outputLines = egutil.getExecOutputLinesForPSCommand(command);
       }
       // The result must hold at least two lists, and the first holds the data lines. A null
       // result or fewer than two lists is treated as a failed run.
       if (outputLines == null || outputLines.size() < 2) {
           System.out.println("["+entity+"] Cannot run the executable : " + command);
           configError = true;
           return;
       }
       
       java.util.ArrayList dataLines = (java.util.ArrayList) outputLines.get(0);
       if (dataLines == null || dataLines.size() == 0) {
           String message= "["+entity+"] XcXenDesktopPolicy.ps1 script output size is ZERO!";
           logToErrorFile("ERROR",entity,message);
           configError = true;
           return;
       }
       
       // ArrayList.remove(Object) stops at the first match, so only the first line equal to
       // "#EG_SCRIPT_DONE#" is removed.
       dataLines.remove("#EG_SCRIPT_DONE#");
       String dataLine = null;
       java.util.ArrayList tokens = null;
       int linesSize = dataLines.size();
       
       for (int i = 0; i < linesSize; i++) {
           java.util.ArrayList<String> valList = new java.util.ArrayList<String>();
           dataLine = (String) dataLines.get(i);
           
           if (dataLine == null || dataLine.trim().length() == 0) {
               continue;
           }
           
           tokens = myTokenizer(dataLine.trim(), "#~#");
           // Fields beyond the eleventh are ignored.
           if (tokens == null || tokens.size() < 11) {
               continue;
           }
                      
           String name 	= (String)tokens.get(0);
           String desc 	= (String)tokens.get(1);
           String isAppLvlPolicy =  (String)tokens.get(3);
           String isPolicyEnabledDev = (String)tokens.get(4);
           String isPolicyEnabledRec = (String)tokens.get(5);
           String msgRec = (String)tokens.get(6);
           String devStatus = (String)tokens.get(7);
           String recStatus = (String)tokens.get(8);
           String disChkPolicyEnabled = (String)tokens.get(2);
           String timeZoneControlEnabled = (String)tokens.get(9);
           String remoteuserpol = (String)tokens.get(10);
           
           name = getValidString(name);
           desc = getValidString(desc);
           // Field 2 is read as a True/False flag and becomes "Yes", "No", or "-" for anything
           // else.
           disChkPolicyEnabled = getPolicyEnabledDetails(disChkPolicyEnabled);
           isAppLvlPolicy = getValidString(isAppLvlPolicy);
           isPolicyEnabledDev = getValidString(isPolicyEnabledDev);
           isPolicyEnabledRec = getValidString(isPolicyEnabledRec);
           msgRec = getValidString(msgRec);
           devStatus = getValidString(devStatus);
           recStatus = getValidString(recStatus);
           timeZoneControlEnabled = getValidString(timeZoneControlEnabled);
           remoteuserpol = getValidString(remoteuserpol);
           
           // Output order differs from field order: field 2 comes right after the description, and
           // fields 5 and 6 merge into one value. For example, "True" and "ok" give "True (ok)",
           // while two blanks give "- (-)".
           valList.add(desc);
           valList.add(disChkPolicyEnabled);
           valList.add(isAppLvlPolicy);
           valList.add(isPolicyEnabledDev);
           valList.add(isPolicyEnabledRec +" (" + msgRec +")");
           valList.add(devStatus);
           valList.add(recStatus);
           valList.add(timeZoneControlEnabled);
           valList.add(remoteuserpol);
           
           addNewMeasure(name, valList);
       }
   }

   /**
    * Trims the input and returns "-" for null or blank input.
    */
   private String getValidString(String string) {
       String tempString = "-";
       try {
           if (string == null || string.trim().length() == 0) return tempString;
           tempString = string.trim();
       } catch (Exception e) {
           System.out.println("["+entity+"] Exception occured getValidString(-) :"+e.getMessage());
           tempString = "-";
       }
       return tempString;
   }

   /**
    * Splits on the literal delimiter and trims each token, keeping empty ones, so n delimiters
    * give n+1 tokens. The delimeter must be non-empty or the loop never advances.
    */
   private static java.util.ArrayList myTokenizer(String srcStr, String delimeter) {
       if (srcStr == null || srcStr.length() == 0) {
           return new java.util.ArrayList();
       }
       java.util.ArrayList arrList = new java.util.ArrayList();
       String subStr = null;
       int destPos = 0,
       startIndex = 0;
       destPos = srcStr.indexOf(delimeter);
       while (destPos >= 0) {
           subStr = srcStr.substring(startIndex, destPos);
           arrList.add(subStr.trim());
           startIndex = destPos + delimeter.length();
           destPos = srcStr.indexOf(delimeter, startIndex);
       }
       arrList.add(srcStr.substring(startIndex).trim());
       return arrList;
   }

   /**
    * "True" and "False" in any case, after trimming, map to "Yes" and "No". Null, blank or any
    * other text gives "-".
    */
   private String getPolicyEnabledDetails(String string) {
       String tempString = "-";
       if (string == null || string.trim().length() == 0) return tempString;
       string = string.trim();
       if (string.equalsIgnoreCase("True")) tempString = "Yes";
       else if (string.equalsIgnoreCase("False")) tempString = "No";
       return tempString;
   }
}
