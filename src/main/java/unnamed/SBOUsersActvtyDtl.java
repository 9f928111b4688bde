/*
 * Runs a PowerShell script for per-user activity details and adds one measure row per user. Each
 * run reads a saved date from a per-reporting-name INI file and passes it to the script. Status
 * lines before "#MeasuresStart#" are logged, and a returned read date is written back so the next
 * run uses it. Lines between the start and end markers are split on "#" into a user name and
 * numeric measures. Credentials, proxy and run-as handling follow the same pattern as the other
 * SBO test.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

@SuppressWarnings("rawtypes")
public class SBOUsersActvtyDtl extends GenericTest {
	
	O365Util util = O365Util.getInstance();
	EgUtilities egUtil = EgUtilities.createInstance();
	String O365_domain = "";
	String O365_user = "";
	String O365_pwd = "";
	String proxyUsr = "";
	String proxyPass = "";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "";
	String proxyPrt = "";
	String runAs;
	/**
	 * Per-reporting-name INI file that holds the last report date under the SBOAPIReport section.
	 */
	String readDataFile = EgInstallInfo.getInstallDir()+"/agent/SBO/"+reportingName+"/SBODataFile.ini";
	
	public SBOUsersActvtyDtl(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		O365_domain =  "none";
		O365_user = getValueForParam("O365_User_Name");
		O365_pwd =  getValueForParam("O365_Password");
		
		
		String temp = getValueForParam("Proxy_User_Name");
		if (temp != null && temp.trim().length() > 0) {
			proxyUsr = temp;
		}

		temp = getValueForParam("Proxy_Password");
		if (temp != null && temp.trim().length() > 0) {
			proxyPass = temp;

		}
		
		temp = getValueForParam("Domain_User_Name");
		if (temp != null && temp.trim().length() > 0) {
			domainUser = temp;

		}
		temp = getValueForParam("Domain_Password");
		if (temp != null && temp.trim().length() > 0) {
			domainPwd = temp;

		}

		temp = getValueForParam("Domain_Name");
		if (temp != null && temp.trim().length() > 0) {
			domainName = temp;

		}
		temp = getValueForParam("Proxy_Host");
		if (temp != null && temp.trim().length() > 0) {
			proxyHst = temp;

		}
		temp = getValueForParam("Proxy_Port");
		if (temp != null && temp.trim().length() > 0) {
			proxyPrt = temp;

		}
		
		// Run-as prefix, used only when domain user, password and name all differ from "none".
		runAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe " + domainUser
				+ " " + EgCrypt.oldencrypt(domainPwd) + " "+ domainName+ " powershell";
		
	}  
	public void computeMeasures(Hashtable hashtable) { 
		
		try 
		{  
			String none = "none";
			String powershell="";
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none")){
				String proxy = "http://"+proxyHst+":"+proxyPrt;
				// The shared O365Util.isFrstRunIE flag limits the IE proxy update to one run per
				// process; with signed scripts enabled, the signed copy of the script runs.
				if (O365Util.isFrstRunIE){
					String IEPrxy=EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1"+" "+proxyHst+":"+proxyPrt;
					if(EgMainAgent.isPSSignedScriptEnabled) {
						IEPrxy=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1"+" "+proxyHst+":"+proxyPrt;
					}
					String IEProxy="powershell.exe"+" "+"\""+IEPrxy;
					if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
						IEProxy=runAs+" "+"\"-file "+IEPrxy+"\"";
					}
					egUtil.getSyncExecOutputLinesForPSCommand(IEProxy);
					O365Util.isFrstRunIE=false;
				}
			}
			if (O365_domain == null || O365_domain.equals("")){
				O365_domain = util.getInitialDomain(O365_user, O365_pwd,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if (O365_domain.length() == 0){
					logToErrorFile("ERROR",entity,"SBOUsersActvtyDtl Test - Please check the O365 credentials");
					return;
				}
			}  
			// The stored date becomes a script argument, so which day is reported depends on what
			// the last run wrote back.
			String readDate = util.readDatefromDataIniFile(readDataFile,entity,"SBOAPIReport");
			powershell=EgInstallInfo.getInstallDir()+"\\lib\\SBOUsersActvtyDtl.ps1\""+" "+O365_user+" "+O365Util.O365Encrypt(O365_pwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+ readDate +" "+proxyHst+":"+proxyPrt+" "+reportingName;
			if(EgMainAgent.isPSSignedScriptEnabled) {
				powershell=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SBOUsersActvtyDtl.ps1\""+" "+O365_user+" "+O365Util.O365Encrypt(O365_pwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+ readDate +" "+proxyHst+":"+proxyPrt+" "+reportingName;
			}
			String psCommand="powershell.exe"+" "+"\""+powershell;
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
				psCommand=runAs+" "+"\"-file "+powershell+"\"";
			}
			// Element 1 holds stderr lines and element 0 holds stdout lines; unlike the health
			// test, stderr is only printed and parsing continues.
			ArrayList diffCol=egUtil.getSyncExecOutputLinesForPSCommand(psCommand);	
			ArrayList stdErr=(ArrayList)diffCol.get(1);
			
			
			if((stdErr!=null) && stdErr.size()>0){
				System.err.println("[SBOUsersActvtyDtl Test]: Error occured in User activity user details test "+stdErr);
			}			
			ArrayList stdOut=(ArrayList)diffCol.get(0);
		
			if (stdOut == null || stdOut.size() == 0) {
				System.err.println("[SBOUsersActvtyDtl Test]: No User activity details information found");
				return;
			}
			
			// Output must hold "#MeasuresStart#" and then "#MeasuresEnd#"; if either is missing,
			// indexOf gives -1, subList throws, and the catch below logs the error.
			List rows = stdOut.subList(0, stdOut.indexOf("#MeasuresStart#"));
			List vals = stdOut.subList((stdOut.indexOf("#MeasuresStart#")+1), stdOut.indexOf("#MeasuresEnd#"));
			
			String instanceName="";
			for (int i=0; i<rows.size() ; i++){
				String    result=(String)rows.get(i);
				// "thereIs No Data on#<date>" is only logged, while "ReadDate for the Date#<date>"
				// saves that date to readDataFile.
				if (result.startsWith("thereIs No Data on#")){
					String checkDate = result.substring("thereIs No Data on#".length()).trim();
					logToErrorFile("INFO",entity," No Reports Found for Date >>"+checkDate);
				}
				else if (result.startsWith("ReadDate for the Date#")){
					String readData = result.substring("ReadDate for the Date#".length()).trim();
					Date date = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					System.out.println(dateFormat.format(date)+" INFO SBOUsersActvtyDtl Showing Reports for Date >>"+readData);
					util.writeToFile(readDataFile,"SBOAPIReport",entity,readData);
				}
			}
			if (vals.isEmpty() || vals.size() <= 0) {
				return;
			}
			
			// Lines without "#" are skipped; each other line is "user#v1#...#v25" and may have a
			// 26th value.
			for (int i=0; i<vals.size() ; i++){
				String    result=(String)vals.get(i);
				if (result.contains("#"))
				{	
					String valss [] = result.split("#");
					String userName = valss[0].trim();
					// "(Unknown)" is shown as "User not known", so those rows share one instance
					// name.
					if(userName.equalsIgnoreCase("(Unknown)")){
						userName = "User not known";
					}
					ArrayList<Double> rowValues = new ArrayList<Double>();
					// Any value that does not parse as a number, or a missing field, throws and
					// ends the loop, so later users get no row.
					rowValues.add(new Double(valss[1].trim()));
					rowValues.add(new Double(valss[2].trim()));
					rowValues.add(new Double(valss[3].trim()));
					rowValues.add(new Double(valss[4].trim()));
					rowValues.add(new Double(valss[5].trim()));
					rowValues.add(new Double(valss[6].trim()));
					rowValues.add(new Double(valss[7].trim()));
					rowValues.add(new Double(valss[8].trim()));
					rowValues.add(new Double(valss[9].trim()));
					rowValues.add(new Double(valss[10].trim()));
					rowValues.add(new Double(valss[11].trim()));
					rowValues.add(new Double(valss[12].trim()));
					rowValues.add(new Double(valss[13].trim()));
					rowValues.add(new Double(valss[14].trim()));
					rowValues.add(new Double(valss[15].trim()));
					rowValues.add(new Double(valss[16].trim()));
					rowValues.add(new Double(valss[17].trim()));
					rowValues.add(new Double(valss[18].trim()));
					rowValues.add(new Double(valss[19].trim()));
					rowValues.add(new Double(valss[20].trim()));
					rowValues.add(new Double(valss[21].trim()));
					rowValues.add(new Double(valss[22].trim()));
					rowValues.add(new Double(valss[23].trim()));
					rowValues.add(new Double(valss[24].trim()));
					rowValues.add(new Double(valss[25].trim()));
					// The 26th value is read only when the test defines more than 25 measures.
					if(measureCount >25)
						rowValues.add(new Double(valss[26].trim()));
					addNewMeasure(userName, rowValues);
				 }
			}
		}		
		catch(Exception e){
			e.printStackTrace();
			System.err.println("SBOUsersActvtyDtl Test : "+e.getMessage());
			logToErrorFile("ERROR",entity,"["+reportingName+"]"+"Error occured " + e);	
		}
	}
	public static void main(String args[]) {
		 // Builds the test with null arguments and runs one collection with no parameter table.
		 new SBOUsersActvtyDtl(null).computeMeasures(null);
	}
}
