/*
 * Collects per-descriptor mail activity counts (sent, received, read) from Exchange Online reports
 * through a PowerShell script. The constructor stores the test parameters as given and prebuilds a
 * run-as prefix. Each computeMeasures call may update proxy settings once per process and resolves
 * the initial domain once. It then reads the last report date from an INI file, passes it to the
 * script and parses the output. "ReadDate for the Date#" lines write the new date back to that
 * file for the next run, and "info&Measures=" lines become one measure row each.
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

public class EXOUsersMailActivity extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain="";

	/**
	 * Evaluated per instance after the superclass constructor returns, so it uses whatever
	 * reportingName holds then; each reporting name gets its own INI file.
	 */
	String readDataFile = EgInstallInfo.getInstallDir()
			+ "/agent/EXO/"+reportingName+"/EXODataFile.ini";
	String o365UsrName = "";
	String o365Password = "";
	String prxyHost = "";
	String prxyPort = "";
	String proxyUser = "";
	String proxyPass = "";
	String toreadDate = "";
	String domainUsr ="",domainPass= "",domainNam="";
	String runAs="";
	String sendcount="";
	String rcvdCount="";
	String readCount="";


	java.util.HashMap hshmap = new java.util.HashMap();

	/**
	 * Values are stored untrimmed and unchecked, so the later case-insensitive "none" comparisons
	 * depend on the exact configured text.
	 */
	public EXOUsersMailActivity(String[] args) {
		super(args);
		setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
		needAgentlessDD = true;
		O365_domain="";
		o365UsrName = getValueForParam("O365_User_Name");
		
		o365Password = getValueForParam("O365_Password");

		domainUsr = getValueForParam("Domain_User_Name");
		
		domainPass = getValueForParam("Domain_Password");
		
		domainNam = getValueForParam("Domain_Name");
		
		prxyHost = getValueForParam("Proxy_Host");
		
		prxyPort = getValueForParam("Proxy_Port");
		
		proxyUser = getValueForParam("Proxy_User_Name");
		
		proxyPass = getValueForParam("Proxy_Password");
		
		runAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt
				(domainPass)+" "+domainNam+" "+"powershell";
	}

	public static void main(String[] args) {
		EXOUsersMailActivity mb = new EXOUsersMailActivity((String[]) null);
		mb.computeMeasures((Hashtable) null);
	}

	public void computeMeasures(java.util.Hashtable systemSnapShot) {
		
		String url="none";
		if (!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) 
		 {
		     url="http://"+prxyHost+":"+prxyPort;
			 if (O365Util.isFrstRunIE)
			 {
				String modIPSCommand = EgInstallInfo.getInstallDir()
					+ "/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":"
					+ prxyPort + "";
			  // With signed scripts enabled, the script path under PSSignedScripts replaces the
			  // plain one.
			  if(EgMainAgent.isPSSignedScriptEnabled)
		      {
		    	  modIPSCommand=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+
		    	  prxyPort+"";
		      }
				String command = "powershell.exe \"" + modIPSCommand;
				if (!(domainUsr.equalsIgnoreCase("none")) && !(domainPass.equalsIgnoreCase("none")) && !(domainNam.equalsIgnoreCase("none")))
				{
				 	command = runAs + " \"-file " + modIPSCommand + "\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(command);
				O365Util.isFrstRunIE=false;
			}
		 }
		
		if (O365_domain == null || O365_domain.equals(""))
		{
			// Unlike the connectivity test, no tenant name is passed to the lookup.
			O365_domain=util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam,proxyUser , proxyPass , prxyHost ,prxyPort);
	
			if (O365_domain.length() == 0)
			{
				logToErrorFile("ERROR", entity,"EXOUsersMailActivity - Please check the o365 credentials");
			return;
			}	
		}
		
		
        // Date from the "EXOAPIReport" entry of this instance's INI file; the script receives it
        // and reports which date it read.
        toreadDate=util.readDatefromDataIniFile(readDataFile,entity,"EXOAPIReport");
     
		try {

			// Space-separated arguments: user, encrypted password, proxy user, encrypted proxy
			// password, proxy URL, date to read, reporting name.
			String toExecute = EgInstallInfo.getInstallDir()+ "/lib/EXOUsersMailActivity.ps1"+" "+o365UsrName+" "
					+O365Util.O365Encrypt(o365Password)+" "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+" "+
					url+" "+toreadDate+" "+reportingName ;
	          if(EgMainAgent.isPSSignedScriptEnabled)
	          {
	        	 toExecute=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOUsersMailActivity.ps1 "+o365UsrName+" "+
					O365Util.O365Encrypt(o365Password)+" "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+" "+url+
					" "+toreadDate+" "+reportingName;
				
	          }
			String command = "powershell.exe \"" +  toExecute ;
			
	        if (!(domainUsr.equalsIgnoreCase("none")) && !(domainPass.equalsIgnoreCase("none")) && !(domainNam.equalsIgnoreCase("none")))
	           {
			    command = runAs + " \"-file " + toExecute + "\"";
			   }
			ArrayList alresult = egUtil.getSyncExecOutputLinesForPSCommand(command);
			// A result with fewer than two elements throws here, and the catch below logs it.
			ArrayList errout = (ArrayList) alresult.get(1);

			if (errout != null && errout.size() > 0) {

				logToErrorFile("Error:", entity, errout.toString());
			}
			ArrayList alOut = (ArrayList) alresult.get(0);

			// Empty standard output logs the error lines and adds no measures.
			if (alOut == null || alOut.size() == 0) {
				logToErrorFile("Error:", entity, errout.toString());

				return;
			}

			String readLine = "";

			// Definitions of variables start here

		
			sendcount = "";
			rcvdCount = "";
			readCount = "";
			
			
			// definitions ends here
			for (int i = 0; i < alOut.size(); i++) {
				
				readLine = ((String) alOut.get(i));
				
				// A date with no report data is only logged; the stored date is left as it was.
				if (readLine.startsWith("thereIs No Data on#")) {

					readLine = (readLine.substring("thereIs No Data on#".length()))
							.trim();
					logToErrorFile("INFO", entity," No Reports Found for Date >>" + readLine);

				} else if (readLine.startsWith("ReadDate for the Date#")) {
					// The reported date is saved under "EXOAPIReport" so the next call passes it
					// as toreadDate.
					readLine = (readLine.substring("ReadDate for the Date#".length()))
							.trim();
					SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
					Date logDt = new Date();
					
					System.out.println(sdf.format(logDt)+" INFO EXOUsersMailActivity Showing Reports for Date >>"
							+readLine);

					util.writeToFile(readDataFile, "EXOAPIReport",entity, readLine);

				}
				
				
				
				else if (readLine.startsWith("info&Measures=")) {
					// Format is descriptor~sent~received~read, e.g. "info&Measures=u1~4~7~3" gives
					// descriptor "u1" with [4.0, 7.0, 3.0]; fewer than four fields or a non-number
					// throws, and the catch ends the loop for the remaining lines.
					readLine = (readLine.replace("info&Measures=", ""))
							.trim();
					String[] entries = readLine.split("~");
					if (entries.length > 0) {
						
						sendcount = entries[1];
						rcvdCount = entries[2];
						readCount = entries[3];
						
						ArrayList Measures = new ArrayList();
						Measures.add(new Double(sendcount));
						Measures.add(new Double(rcvdCount));
						Measures.add(new Double(readCount));
						
						this.addNewMeasure(entries[0], Measures);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity,
					"[" + reportingName + "]Error occured " + e);
		}

	}

	/**
	 * Swaps in a fresh empty map; nothing else here reads or writes hshmap.
	 */
	public void freeTest() {
		 hshmap = new java.util.HashMap();
	}
}
