/*
 * Collects per-user device-usage measures, six values per row, from the lines a PowerShell script
 * prints. The constructor copies each non-blank parameter over its default and builds the run-as
 * prefix. computeMeasures then sets the IE proxy once per process and fetches the Graph details.
 * It passes the last-read date from the ini file to the script, writes back the dates the script
 * reports, and turns each measure line into a row. All of computeMeasures runs inside one try
 * block, so any failure there is printed and logged.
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

/*-----------------------------------------------------------------
	#Description      : This test collects the users device usage measures of the configured Office 365 account.
 -----------------------------------------------------------------------------*/


public class MTMUsersDeviceUsage extends GenericTest
{
	O365Util util = O365Util.getInstance();
	EgUtilities egUtil = EgUtilities.createInstance();
	String O365_domain = "", O365_user="", O365_pwd="";
	String proxyUsr = "", proxyPass = "", domainUser="",domainPwd="",domainName="";
	String proxyHst = "", proxyPrt = "", runAs;
	/**
	 * Ini file that keeps the last report date between runs, under key entity in section
	 * MTMAPIReport.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/MTM/" + reportingName + "/MTMDataFile.ini";
	String tenantName="none";
	public MTMUsersDeviceUsage(String[] argsType)
	{
		super(argsType);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// computeMeasures looks the domain up only while this field is null or empty.
		O365_domain = "none";
		O365_user = getValueForParam("O365_User_Name");
		O365_pwd = getValueForParam("O365_Password");
		String prxUsr = getValueForParam("Proxy_User_Name");
		// Each optional parameter replaces its "" default only when it is non-blank, so a missing
		// value stays "" rather than null.
		if(prxUsr != null && prxUsr.trim().length() > 0) proxyUsr = prxUsr;
		String prxPass = getValueForParam("Proxy_Password");
		if(prxPass != null && prxPass.trim().length() > 0) proxyPass = prxPass;
		String dmnUser = getValueForParam("Domain_User_Name");
		if(dmnUser != null && dmnUser.trim().length() > 0) domainUser = dmnUser;
		String dmnPwd= getValueForParam("Domain_Password");
		if(dmnPwd != null && dmnPwd.trim().length() > 0) domainPwd = dmnPwd;
		String dmnName = getValueForParam("Domain_Name");
		if(dmnName != null && dmnName.trim().length() > 0) domainName = dmnName;
		String prxHost = getValueForParam("Proxy_Host");
		if(prxHost != null && prxHost.trim().length() > 0) proxyHst = prxHost;
		String prxPrt = getValueForParam("Proxy_Port");
		if(prxPrt != null && prxPrt.trim().length() > 0) proxyPrt = prxPrt;
		tenantName = (String)getValueForParam("Tenant_Name");
		// A missing, blank or "none" tenant becomes "none"; any other value is kept trimmed.
		if(tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none"))
		{
			tenantName=tenantName.trim();
		}
		else
			tenantName="none";
		
		// Prefix that starts powershell under the domain account, with the password passed through
		// EgCrypt.oldencrypt. It is used only when user, password and name all differ from "none".
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
	}


	public void computeMeasures(Hashtable arg0)
	{
		try
		{
			String proxyurl="none";
			if (!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none"))
			{
				proxyurl = "http://" + proxyHst + ":" + proxyPrt;
				// setting IE proxy
				if(O365Util.isFrstRunIE)
				{
					String ieSettingCmd = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":" + proxyPrt;
					if(EgMainAgent.isPSSignedScriptEnabled){
						ieSettingCmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1 " +proxyHst + ":" + proxyPrt;
					}

					String command = "powershell.exe \"" + ieSettingCmd;
					if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
						command = runAs + " \"-file " + ieSettingCmd + "\"";
					egUtil.getSyncExecOutputLinesForPSCommand(command);
					// The flag is read and cleared on O365Util, so only the first call that
					// reaches here runs the IE proxy script.
					O365Util.isFrstRunIE = false;
				}
			}

			if(this.O365_domain == null || this.O365_domain.equals(""))
			{
				// An empty result logs and returns, leaving the field empty so the next call looks
				// the domain up again.
				this.O365_domain = util.getInitialDomain(O365_user, O365_pwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
				if(this.O365_domain.length() == 0)
				{
					logToErrorFile("ERROR", entity ,"MTMUsersDeviceUsage Test - Please check the O365 credentials");
					return;
				}
			}

			String detailsContent = util.getGraphDetails(O365_user,O365_pwd,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt,this.O365_domain);
			if(detailsContent != null && detailsContent.trim().length() > 0 && !detailsContent.trim().equalsIgnoreCase("none"))
			{
				String toreadDate = util.readDatefromDataIniFile(readDataFile,entity,"MTMAPIReport");
				// The quote after .ps1 closes the one opened after powershell.exe. The script gets
				// the proxy user, the O365Encrypt-ed proxy password, the last-read date,
				// host:port, reportingName and the Graph details.
				String PS_FileName = EgInstallInfo.getInstallDir() + "\\lib\\MTMUsersDeviceUsage.ps1\" " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + toreadDate+" "+ proxyHst + ":" + proxyPrt+" "+reportingName+" "+detailsContent;
				if(EgMainAgent.isPSSignedScriptEnabled){
					PS_FileName = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMUsersDeviceUsage.ps1\" " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " +toreadDate+" "+ proxyHst + ":" + proxyPrt+" "+reportingName+" "+detailsContent;
				}
				String command = "powershell.exe \"" + PS_FileName;
				if((!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none")) && (!domainName.equalsIgnoreCase("none")))
					command = runAs + " \"-file " + PS_FileName +"\"";

				// Index 0 holds standard output lines and index 1 standard error lines. Error
				// lines are only printed to standard error, not logged, and an empty output ends
				// the call.
				ArrayList list = egUtil.getSyncExecOutputLinesForPSCommand(command);
				ArrayList outBuf = (ArrayList)list.get(0);
				ArrayList errBuf = (ArrayList)list.get(1);
				if(errBuf != null && errBuf.size() > 0)
				{
					System.err.println("[MTMUsersDeviceUsage Test]: Error occured in User activity user details test " +errBuf);
				}
				if(outBuf == null || outBuf.size() == 0)
				{
					System.err.println("[MTMUsersDeviceUsage Test]: No User activity details information found");
					return;
				}
	

				// lines before #MeasuresStart# carry report dates, the lines up to #MeasuresEnd# carry the measures
				List infoLines = outBuf.subList(0, outBuf.indexOf("#MeasuresStart#"));
				// If either marker is missing, indexOf returns -1 and subList throws, which the
				// catch block reports.
				List measureLines = outBuf.subList(outBuf.indexOf("#MeasuresStart#")+1, outBuf.indexOf("#MeasuresEnd#"));
				String currentData = "";
				for(int i = 0; i < infoLines.size(); i ++)
				{
					String lineData = (String)infoLines.get(i);
					String lineDataType = "";
					// "No Data" markers are only logged. "ReadDate" markers are written back to
					// the ini file, so the next run passes that date to the script.
					if(lineData.startsWith("thereIs No Data on#"))
					{
						lineDataType = lineData.substring("thereIs No Data on#".length()).trim();
						logToErrorFile("INFO", entity ," No Reports Found for Date >>" + lineDataType);
					}
					else if(lineData.startsWith("ReadDate for the Date#"))
					{
						lineDataType = lineData.substring("ReadDate for the Date#".length()).trim();
						SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						System.out.println(simpleDate.format(new Date()) +" INFO MTMUsersDeviceUsage Showing Reports for Date >>" + lineDataType);
						util.writeToFile(readDataFile,"MTMAPIReport",entity,lineDataType);
					}
				}
				if(!(measureLines.isEmpty()) && measureLines.size() > 0)
				{
					for(int i = 0; i < measureLines.size(); i ++)
					{
						String lineData = (String)measureLines.get(i);
						// Lines have the form descriptor#v1#...#v6, so u1#1#0#2#0#0#3 gives
						// descriptor u1 and values 1, 0, 2, 0, 0, 3. Lines without "#" are
						// skipped. Fewer than seven fields, or a blank or non-numeric value,
						// throws and ends the call through the catch block.
						if(lineData.contains("#"))
						{
							String[] lineDataArr = lineData.split("#");
							ArrayList arlist = new ArrayList();
							arlist.add(new Double(lineDataArr[1].trim()));
							arlist.add(new Double(lineDataArr[2].trim()));
							arlist.add(new Double(lineDataArr[3].trim()));
							arlist.add(new Double(lineDataArr[4].trim()));
							arlist.add(new Double(lineDataArr[5].trim()));
							arlist.add(new Double(lineDataArr[6].trim()));
							addNewMeasure(lineDataArr[0], arlist);
						}
					}
				}
			}
			else
			{
				logToErrorFile("ERROR", entity, "MTMUsersDeviceUsage - MsGraph details not found for " + this.O365_domain);
				return;
			}
		} 
		catch (Exception e)
		{
			// Any failure, including parse and subList errors, ends this call here. Rows already
			// added stay added.
			e.printStackTrace();
			System.err.println("MTMUsersDeviceUsage Test : " + e.getMessage());
			logToErrorFile("ERROR",entity, "[" + reportingName + "]Error occured " + e);
		}
	}

	/**
	 * Runs one collection with null constructor arguments and a null table, which computeMeasures
	 * never reads.
	 */
	public static void main(String[] args) 
	{
		MTMUsersDeviceUsage objGen = new MTMUsersDeviceUsage(null);
		Hashtable tempHtable = null;
		objGen.computeMeasures(tempHtable);
	}

}
