/*
 * Gathers an Exchange Online mail activity summary through a PowerShell script that uses Microsoft
 * Graph details. It reports three counts and collects top sender and receiver rows. It extends
 * GenericTest and reads its own credential, proxy and domain parameters. Each run applies the
 * proxy to IE settings once per process, resolves and caches the initial domain, then fetches the
 * Graph details. The last read date from EXODataFile.ini is passed to the script, and the date the
 * script returns is written back for the next run. If all three domain parameters are set, scripts
 * run through eGRunAS.exe as that domain user.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 *This test is  to get the Mail Activity Summary. 
 *
 */

public class EXOMailActSumTest extends GenericTest
 {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util=O365Util.getInstance();
	String O365_domain="";
	String tenantName="none";
	/**
	 * Built once from reportingName, so each reporting name keeps its own data file.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() +"/agent/EXO/"+reportingName+"/EXODataFile.ini";
	String o365UsrName="",o365Password="",prxyHost="",prxyPort="";
	String proxyUser="",proxyPass="",toreadDate="";
	String domainUsr="",domainPass="",domainNam="";
	
	String rptTopNDD = "";
	String runAs="";
	
	
	ArrayList senders_DD=new ArrayList();
	ArrayList receivrs_DD=new ArrayList();
	
	public EXOMailActSumTest(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD=true; 
		O365_domain="";
		o365UsrName=getValueForParam("O365_User_Name");
		o365Password=getValueForParam("O365_Password");	
		
		domainUsr = getValueForParam("Domain_User_Name");			
		domainPass = getValueForParam("Domain_Password");			
		
		domainNam = getValueForParam("Domain_Name");
		
		prxyHost=getValueForParam("Proxy_Host");
		prxyPort=getValueForParam("Proxy_Port");	
		
		proxyUser = getValueForParam("Proxy_User_Name");			
		proxyPass = getValueForParam("Proxy_Password");
		
		rptTopNDD=getValueForParam("Report_Top_N_DD");
		
		tenantName=getValueForParam("Tenant_Name");
		
		if((tenantName!=null)&&(tenantName.trim().length() >0)&&(!tenantName.trim().equalsIgnoreCase("none")))
		{
			tenantName=tenantName.trim();
		}else{
			tenantName="none";
		}
		
		// Command prefix for running as the domain user; the domain password is passed encrypted
		// with EgCrypt.oldencrypt.
		runAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
	}
	
	/**
	 * Runs the mail activity summary script and collects its measures and top senders and receivers.
	 * 
	 * @param measurements
	 * 		  not used
	 */
	
	@Override
	public void computeMeasures(Hashtable measurements) 
	{
		String proxyUrl="none";
		// A proxy URL is built only when neither host nor port is "none"; otherwise the script
		// receives "none".
		if((!prxyHost.equalsIgnoreCase("none"))&&(!prxyPort.equalsIgnoreCase("none")))
		{
			proxyUrl="http://"+prxyHost+":"+prxyPort;
			// The flag is static, so the IE proxy script runs once per process, whichever instance
			// gets there first.
			if(O365Util.isFrstRunIE)
			{
				//apply the proxy to the IE settings once
				String ps_IEScrpt=EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
				String psCommand="powershell.exe \""+ps_IEScrpt;
				
				// Switches to the run-as launcher only when user, password and domain are all set
				// to something other than "none".
				if((!domainUsr.equalsIgnoreCase("none"))&&(!domainPass.equalsIgnoreCase("none")) && (!domainNam.equalsIgnoreCase("none")))
					psCommand =runAs+" \"-file "+ps_IEScrpt+"\"";
				
				egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
				O365Util.isFrstRunIE=false;
			}
		}
		
		if((O365_domain==null)||(O365_domain.equals("")))
		{
			O365_domain=util.getInitialDomain(o365UsrName,o365Password,domainUsr,domainPass,domainNam,proxyUser, proxyPass,prxyHost,prxyPort,tenantName);
			if(O365_domain.length() == 0)
			{
				logToErrorFile("ERROR",entity,"EXOMailActSumTest - Please check the o365 credentials");
				return;
			}
		}
		
		String gpFlag= util.getGraphDetails(o365UsrName,o365Password,domainUsr,domainPass,domainNam,proxyUser, proxyPass,prxyHost,prxyPort,O365_domain);
		// Stops with an error log when the Graph details are null, blank or "none".
		if((gpFlag!=null)&&(gpFlag.trim().length() >0)&&(!gpFlag.trim().equalsIgnoreCase("none")))
		{
			// The date to read from comes from the EXOAPIReport section of the per-reporting-name
			// data file.
			toreadDate=util.readDatefromDataIniFile(readDataFile,entity,"EXOAPIReport");
			try
			{
				String psScrptExc=EgInstallInfo.getInstallDir()+"/lib/EXOMailActSummry.ps1 "+o365UsrName+" "+O365Util.O365Encrypt(o365Password)+" "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+" "+proxyUrl+" "+toreadDate+" "+rptTopNDD+" "+gpFlag;
				if(EgMainAgent.isPSSignedScriptEnabled)
					psScrptExc=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOMailActSummry.ps1 "+o365UsrName+" "+O365Util.O365Encrypt(o365Password)+" "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+" "+proxyUrl+" "+toreadDate+" "+rptTopNDD+" "+gpFlag;
								
				String psCommand="powershell.exe \""+psScrptExc;
				
				if((!domainUsr.equalsIgnoreCase("none"))&&(!domainPass.equalsIgnoreCase("none")) && (!domainNam.equalsIgnoreCase("none")))
					psCommand =runAs+" \"-file "+psScrptExc+"\"";
				ArrayList result = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
				// "-5" is reported for each count when no Measures# line arrives, including when
				// the result is null or has the wrong size.
				String top10Mal="-5";
				String top10Subj="-5";
				String top10Virus="-5";
				if (result !=null)
				{
					if(result.size()==2)
					{
						//handling error
						ArrayList errLines = (ArrayList) result.get(1);
						if(errLines!=null && errLines.size() >0)
						{								
							logToErrorFile("Error:", entity, errLines.toString());
						}
						//getting output lines for parsing
						ArrayList outputLines=(ArrayList)result.get(0);
						if(outputLines!=null && outputLines.size()>0 )
						{
							String line="";
							for(int p=0;p<outputLines.size();p++)
							{
								line=((String)outputLines.get(p)).toString();
								// The returned date is saved at once, so the next run starts from
								// it even if later parsing fails.
								if(line.startsWith("ReadedDate for the Date#"))
								{
									String del="ReadedDate for the Date#";
									String newdat=line.replace(del,"");	
									util.writeToFile(readDataFile,"EXOAPIReport",entity,newdat.trim());
									toreadDate=newdat.trim();
								}
								// The test matches "Top10Senders" but removes "Top10Senders#";
								// rows are appended after entries already in the list.
								if(line.startsWith("Top10Senders"))
								{
									String del="Top10Senders#";
									String newsend=line.replace(del,"").trim();
									senders_DD.add(newsend);
								}
								if(line.startsWith("Top10Receivrs"))
								{
									String del="Top10Receivrs#";
									String newsend=line.replace(del,"").trim();
									receivrs_DD.add(newsend);
								}
								if(line.startsWith("Measures#"))
								{
									String del="Measures#";
									String cunt=line.replace(del,"").trim();
									// Expects three "~"-separated values; for example
									// "Measures#4~7~0" gives 4, 7 and 0.
									String val[]= cunt.split("~");
									top10Mal=val[0];
									top10Subj=val[1];
									top10Virus=val[2];
								}
								
							}
							
						}
						else
						{
							// Empty output ends the run with no measure at all, not the "-5"
							// defaults.
							return;
						}
					}
				}
				ArrayList measures = new ArrayList();
				// Each string is parsed by new Double; a value that is not numeric throws, and the
				// catch below logs it with no measure.
				measures.add(new Double(top10Mal));
				measures.add(new Double(top10Subj));
				measures.add(new Double(top10Virus));
				addNewMeasure(measures);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in EXOMailActSumTest");
			}
		}else
		{
			logToErrorFile("ERROR", entity, "EXOMailActSumTest - MsGraph details not found for "+O365_domain);
		}
		
	}

	@Override
	public void freeTest()
	{
		// Empties both lists, so the next run's rows are not added after old ones.
		senders_DD=new ArrayList();
		receivrs_DD=new ArrayList();
		
	}
}
