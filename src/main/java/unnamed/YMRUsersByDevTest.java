/*
 * Collects a unique-user count for each key by running a device report script and parsing its
 * output. Fields take their defaults inline, and the constructor then overwrites them with
 * configured parameters and builds the run-as prefix. computeMeasures shares the one-time IE proxy
 * step with its sibling tests through O365Util.isFrstRunIE. It resolves the domain once and needs
 * usable Graph details before it runs the script. Output lines either log a missing date, store
 * the last read date in the per-report ini file, or give a key and count that become one
 * single-value measure row.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class YMRUsersByDevTest extends GenericTest {
  EgUtilities egUtil = EgUtilities.createInstance();
  O365Util util = O365Util.getInstance();
  
/**
 * Stays empty until the first successful lookup in computeMeasures, which then skips the lookup on
 * later runs.
 */
String O365_domain = "";
  /**
   * Built during field initialisation, after the superclass constructor has set reportingName; it
   * holds the last report date for each entity.
   */
  String readDataFile = EgInstallInfo.getInstallDir() + "/agent/YMR/" + this.reportingName + "/" + "YMRDataFile.ini";
  String o365UsrName = "";
  String o365Password = "";
  String prxyHost = "";
  String prxyPort = "";
  String proxyUser = "";
  String proxyPass = "";
  String toreadDate = "";
  String domainUsr = "";
  String domainPass = "";
  String domainNam = "";
  String runAs = "";
  
  /**
   * Key and count from the latest parsed output line.
   */
  String info = "";
  String UnqUsers = "";

	String tenantName = "none";
  
  HashMap hshmap = new HashMap();

  public YMRUsersByDevTest(String[] params)
  {
    super(params);
 
    // Uses the measure count already held by the superclass.
    setMeasureCount(this.measureCount);
    
    this.isNewDynamicInfoTest = true;
    this.needAgentlessDD = true;
    this.O365_domain = "";
    this.o365UsrName = getValueForParam("O365_User_Name");
    this.o365Password = getValueForParam("O365_Password");
    this.domainUsr = getValueForParam("Domain_User_Name");
    this.domainPass = getValueForParam("Domain_Password");
    this.domainNam = getValueForParam("Domain_Name");
    
    this.prxyHost = getValueForParam("Proxy_Host");
    this.prxyPort = getValueForParam("Proxy_Port");
    
    this.proxyUser = getValueForParam("Proxy_User_Name");
    this.proxyPass = getValueForParam("Proxy_Password");

    this.tenantName = getValueForParam("Tenant_Name");

    // Null, blank or "none" in any case becomes "none"; any other value is kept trimmed.
    if ((this.tenantName != null) && (this.tenantName.trim().length() > 0) && (!this.tenantName.trim().equalsIgnoreCase("none"))) {
      this.tenantName = this.tenantName.trim();
    } else {
      this.tenantName = "none";
    }
    // The domain password is encrypted before it goes on the command line; the prefix is used only
    // when no domain value is "none".
    this.runAs = (EgInstallInfo.getInstallDir() + "/bin/" + "eGRunAS.exe " + this.domainUsr + " " + EgCrypt.oldencrypt(this.domainPass) + " " + this.domainNam + " powershell");
  }
  
 
	public static void main(String[] args)
	{
		YMRUsersByDevTest ob = new YMRUsersByDevTest(null);
		ob.computeMeasures(null);
	}
  

  @Override
  public void computeMeasures(Hashtable a_measInfo)
  {
    // Initializing Proxy Url
    String proxyUrl = "none";
    if ((!this.prxyHost.equalsIgnoreCase("none")) && (!this.prxyPort.equalsIgnoreCase("none"))) {
      proxyUrl = "http://" + this.prxyHost + ":" + this.prxyPort;
      // To Update IE Proxy Setting
      if (O365Util.isFrstRunIE) {
        String ieScriptArgs = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " " + this.prxyHost + ":" + this.prxyPort;
        if(EgMainAgent.isPSSignedScriptEnabled)
        	ieScriptArgs = EgInstallInfo.getInstallDir() + "/bin/" + "PSSignedScripts/lib/UpdateIEProxySettings.ps1" + " " + this.prxyHost + ":" + this.prxyPort;

        String psCommand = "powershell.exe \"" + ieScriptArgs;
        // All three domain values must differ from "none" for the run-as launcher to be used.
        if(((!this.domainUsr.equalsIgnoreCase("none")) && (!this.domainPass.equalsIgnoreCase("none")) && (!this.domainNam.equalsIgnoreCase("none")))) {
          psCommand = runAs + " " + "\"-file " + ieScriptArgs + "\"";
        }
        egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
        O365Util.isFrstRunIE = false;
      }
    }
    
    // A failed lookup returns an empty string; the run then stops here and the lookup is retried
    // next time because nothing was stored.
    if ((this.O365_domain == null) || (this.O365_domain.equals(""))) {
      this.O365_domain = this.util.getInitialDomain(this.o365UsrName, this.o365Password, this.domainUsr, this.domainPass, this.domainNam, this.proxyUser, this.proxyPass, this.prxyHost, this.prxyPort, this.tenantName);
     if (O365_domain.length() == 0) {
        logToErrorFile("ERROR", this.entity, "YMRUsersByDevTest - Please check the o365 credentials");
        return;
      }
    }

    String graphDetails = this.util.getGraphDetails(this.o365UsrName, this.o365Password, this.domainUsr, this.domainPass, this.domainNam, this.proxyUser, this.proxyPass, this.prxyHost, this.prxyPort, this.O365_domain);

    // Only a non-blank value other than "none" lets the script run.
    if (graphDetails != null && graphDetails.trim().length() > 0 && !graphDetails.trim().equalsIgnoreCase("none")) {
      // Date stored by the previous run, passed so the script resumes from it.
      toreadDate = this.util.readDatefromDataIniFile(this.readDataFile, this.entity, "YMRAPIReport");
      try {

      // Same positional argument order as the sibling tests: proxy user, encrypted proxy password,
      // proxy URL, date, reportingName, Graph details.
      String scriptName ="lib/YMRUsrsByDev.ps1 " + this.proxyUser + " " + O365Util.O365Encrypt(this.proxyPass) + " " + proxyUrl + " " + this.toreadDate + " " + this.reportingName + " " + graphDetails;
      // The signed variant puts bin/PSSignedScripts/ before the relative path, so the arguments
      // stay at the end.
      if(EgMainAgent.isPSSignedScriptEnabled)
    	  scriptName = "bin/PSSignedScripts/"+scriptName;
      String scriptPath = EgInstallInfo.getInstallDir() + "/" +scriptName;

      
      String psCommand ="powershell.exe \""+scriptPath;
      if(((!domainUsr.equalsIgnoreCase("none")) && (!domainPass.equalsIgnoreCase("none")) && (!domainNam.equalsIgnoreCase("none")))) {
    	  psCommand = runAs + " " + "\"-file "+scriptPath+"\"";
      }
 
        
      // Element 0 is the standard output list and element 1 the error list.
      ArrayList syncExecOutputLinesForPSCommand = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
      
      ArrayList errorLines = (ArrayList)syncExecOutputLinesForPSCommand.get(1);
      // Errors are logged but do not stop parsing of standard output.
      if ((errorLines != null) && (errorLines.size() > 0)) {
		logToErrorFile("Error:", this.entity, errorLines.toString());
      }
      ArrayList outputLines = (ArrayList)syncExecOutputLinesForPSCommand.get(0);
      // With no output there is nothing to parse, so the run ends after logging the error lines.
      if ((outputLines == null) || (outputLines.size() == 0)) {
        logToErrorFile("Error:", this.entity, errorLines.toString());
        return;
      }
      String status = "";

      info = "";
      UnqUsers = "";

      for (int i = 0; i < outputLines.size(); i++) {
        String line = (String)outputLines.get(i);
        // The trimmed text after the marker names a date that has no report.
        if (line.startsWith("thereIs No Data on#")) {
          String date = line.substring("thereIs No Data on#".length()).trim();
          logToErrorFile("INFO", this.entity, " No Reports Found For Date >>" + date);
         }

	    else if (line.startsWith("ReadDate for the Date#")) {
	      String date = line.substring("ReadDate for the Date#".length()).trim();
	      Date currentDate = new Date();
	      SimpleDateFormat localD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	      String currentTime = localD.format(currentDate);
	      System.out.println(currentTime + " INFO YMRUsersByDevTest" + " Showing Reports for Date >>" + date);
	      this.util.writeToFile(this.readDataFile, "YMRAPIReport", this.entity, date);
	    }
	    
	    else if (line.startsWith("info&Metrics=")) {
	        // Parsing Values with tilde separator
            String[] Values = line.replace("info&Metrics=", "").trim().split("~");
            if (Values.length > 1) {
          	   
          	    info = Values[0];  
          	  	UnqUsers = Values[1];
          	  	
    	        ArrayList arrayList = new ArrayList();
    	        // A non-numeric count raises NumberFormatException and stops the loop through the
    	        // catch below.
    	        arrayList.add(new Double(UnqUsers));
    	        // Adds one row for this key, holding a single value.
    	        this.addNewMeasure(info, arrayList);
            }

	            
	          }


      }

      }
      catch(Exception e){
        // Any exception ends processing of the remaining output lines and is logged with
        // reportingName.
        e.printStackTrace();
        logToErrorFile("ERROR", entity, "["+reportingName+"]Error occured "+e);
      }
    }
    else {
      // Reached when no Graph details are available for the resolved domain.
      logToErrorFile("ERROR", this.entity, "YMRUsersByDevTest - MsGraph details not found for " + this.O365_domain);
    }
 }
  

}
