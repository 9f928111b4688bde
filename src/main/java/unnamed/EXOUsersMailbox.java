/*
 * Runs a PowerShell script that reports per-mailbox figures for an O365 account and turns each
 * result line into a measure row of ten numbers. The constructor reads credentials, proxy settings
 * and the storage limit, and prebuilds a run-as command prefix. computeMeasures applies the proxy
 * settings once, resolves and caches the tenant domain, and reads the report start date from the
 * data file. It then runs the script, either directly or through the run-as prefix, and sorts the
 * output lines by prefix. Date lines are written back to the data file, and measure lines become
 * rows keyed by their first field.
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

public class EXOUsersMailbox extends GenericTest
{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String readDataFile = EgInstallInfo.getInstallDir()+"/agent/EXO/"+reportingName+"/EXODataFile.ini";
	String o365UsrName="";
	String o365Password="";
	String prxyHost="";
	String prxyPort="";
	String proxyUser="";
	String proxyPass="";
	String storageLimit="";
	String toreadDate="";
	String domainUsr = "";
	String domainPass	= "";
	String domainNam="";
	String runAs = "";
	/**
	 * These hold the values from the latest measure line; each one is reset before parsing and
	 * overwritten by every measure line, so after a run they hold only the last row.
	 */
	String ItemCount = "";
    String StrgUsed = "";
    String WarngQuota = "";
    String SndQuota = "";
    String SndRcvQuota = "";
    String RchWarngQuota = "";
    String RchSndQuota = "";
    String RchSndRcvQuota = "";
    String DeltdItemCount = "";
    String DeltdItemSize ="";
    HashMap hshmap = new HashMap();
	


	public EXOUsersMailbox(String[] args)
	{
		// The constructor arguments will be passed to 
		// the constructor of the parent class.
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		//for agentless DD
		this.needAgentlessDD=true;
		// Parameters should be initialized here
		O365_domain = "";
		o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr 		= getValueForParam("Domain_User_Name");
		domainPass 		= getValueForParam("Domain_Password");
		domainNam 		= getValueForParam("Domain_Name");
		prxyHost=getValueForParam("Proxy_Host");
		prxyPort=getValueForParam("Proxy_Port");
		proxyUser=getValueForParam("Proxy_User_Name");
		proxyPass=getValueForParam("Proxy_Password");
		storageLimit=getValueForParam("Storage_Limit");
		// The prefix runs powershell as the configured domain account, with the domain password
		// passed through EgCrypt.oldencrypt rather than as plain text; it is used only when none
		// of the three domain parameters is "none".
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
	}

	// This is used only when testing the class alone
	public static void main(String args[])
	{
		// null is passed both as the constructor args and as htKeys, and computeMeasures never
		// reads htKeys.
		EXOUsersMailbox p = new EXOUsersMailbox(null);
		p.computeMeasures(null);
	}

	@Override
	public void computeMeasures(Hashtable htKeys)
	{
		String proxyUrl = "none";
		if(prxyHost.equalsIgnoreCase("none") || prxyPort.equalsIgnoreCase("none")){
		}else 
		{
			proxyUrl = "http://"+prxyHost + ":"+ prxyPort;	
			// isFrstRunIE lives on the O365Util object, so the IE proxy script runs on the first
			// proxied call and is skipped while the flag stays false.
			if(util.isFrstRunIE){
				String updPxyForIE = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
				if(EgMainAgent.isPSSignedScriptEnabled)
					updPxyForIE = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
				String  psCommand = "powershell.exe \""+updPxyForIE;
				if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
					psCommand = runAs+" \"-file "+ updPxyForIE+"\"";
				}				
				egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
				util.isFrstRunIE=false;
			}
		} 
		
		// The domain is looked up once and kept in O365_domain. An empty result is logged and ends
		// the run, and because the field stays empty, the next call tries the lookup again.
		if(O365_domain==null || O365_domain.equals("")){
			O365_domain =util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort);
			if(O365_domain.length()==0){
				logToErrorFile("ERROR", entity, "EXOUsersMailbox - Please check the o365 credentials");
				return;
			}
		}
		
		toreadDate = util.readDatefromDataIniFile(readDataFile, entity, "EXOAPIReport");
		try 
		{
			// The arguments are space-separated in a fixed order: user, encrypted password, proxy
			// user, encrypted proxy password, proxy URL, storage limit, start date and
			// reportingName.
			String readEpsFromUserMailbx = EgInstallInfo.getInstallDir()+"/lib/EXOUsersMailbox.ps1 "+o365UsrName+" "+util.O365Encrypt(o365Password)+" "+proxyUser+" "+util.O365Encrypt(proxyPass)+" "+proxyUrl+" "+storageLimit+" "+toreadDate+" "+reportingName+"";
			if(EgMainAgent.isPSSignedScriptEnabled)
				readEpsFromUserMailbx = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOUsersMailbox.ps1 "+o365UsrName+" "+util.O365Encrypt(o365Password)+" "+proxyUser+" "+util.O365Encrypt(proxyPass)+" "+proxyUrl+" "+storageLimit+" "+toreadDate+" "+reportingName+"";
			String  psCommand = "powershell.exe \""+readEpsFromUserMailbx;
			if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
				psCommand = runAs+" \"-file "+ readEpsFromUserMailbx+"\"";
			}
			// As read here, element 0 of the result holds the script's output lines and element 1
			// holds its error lines.
			ArrayList getOutputForPS = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
			ArrayList errorObj = (ArrayList)getOutputForPS.get(1);
			if(errorObj!=null && errorObj.size() > 0)
			logToErrorFile("Error:", entity, errorObj.toString());
		
			// Split the Output and parse the data into Strings
			ArrayList getOutputForUserMailbox = (ArrayList)getOutputForPS.get(0);
			// With no output lines there is nothing to parse, so the error lines are logged and
			// the run ends without measures.
			if(getOutputForUserMailbox==null || getOutputForUserMailbox.size()==0){
				logToErrorFile("Error:", entity, errorObj.toString());
				return	;
			}
			
			String usrName = "";
			ItemCount = "";
		    StrgUsed = "";
		    WarngQuota = "";
		    SndQuota = "";
		    SndRcvQuota = "";
		    RchWarngQuota = "";
		    RchSndQuota = "";
		    RchSndRcvQuota = "";
		    DeltdItemCount = "";
		    DeltdItemSize ="";
		    for(int j=0; j<getOutputForUserMailbox.size(); j++){
		    	String res = (String) getOutputForUserMailbox.get(j);
		    	// Lines are told apart by fixed prefixes: a no-data line logs the date after the
		    	// #, a ReadDate line stores the reported date, and an info&Measures line carries
		    	// one row. Any other line is ignored.
		    	if (res.startsWith("thereIs No Data on#")) 
		    	{	    		
		    		String dateFM = res.substring("thereIs No Data on#".length()).trim();
		    		logToErrorFile("INFO", entity, " No Reports Found for Date >>"+ dateFM);
		    		}
		    	else if(res.startsWith("ReadDate for the Date#"))
		    	{
		    		String DateforLastReport = res.substring("ReadDate for the Date#".length()).trim();
		    		System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) +" INFO EXOUsersMailbox Showing Reports for Date >>"+DateforLastReport);
		    		// The date is stored under the same file, entity and EXOAPIReport names that
		    		// the start-date read at the top of computeMeasures uses.
		    		util.writeToFile(readDataFile,"EXOAPIReport",entity,DateforLastReport);
		    		}
		    	else if(res.startsWith("info&Measures= ")){
		    		// For example, "info&Measures= user1~12~3.5~..." splits on ~ into the row key
		    		// user1 at index 0, followed by ten numbers at indexes 1 to 10, which are
		    		// added in that order.
		    		res = res.replace("info&Measures= ", "").trim();
		    		String splArr[] = res.split("~");
		    		if(splArr.length>0){
		    		ItemCount = splArr[1];
		    		StrgUsed = splArr[2];
		    		WarngQuota = splArr[3];
		    		SndQuota = splArr[4];
		    		SndRcvQuota = splArr[5];
		    		RchWarngQuota = splArr[6];
		    		RchSndQuota = splArr[7];
		    		RchSndRcvQuota = splArr[8];
		    		DeltdItemCount = splArr[9];
		    		DeltdItemSize = splArr[10];
		    		
		    		ArrayList msrArr = new ArrayList();
		    		// Each field is parsed with new Double. A short line or a non-numeric field
		    		// throws, and the catch below logs it; this ends the loop, so any later rows
		    		// are lost.
		    		msrArr.add(new Double(ItemCount));
		    		msrArr.add(new Double(StrgUsed));
		    		msrArr.add(new Double(WarngQuota));
		    		msrArr.add(new Double(SndQuota));
		    		msrArr.add(new Double(SndRcvQuota));
		    		msrArr.add(new Double(RchWarngQuota));
		    		msrArr.add(new Double(RchSndQuota));
		    		msrArr.add(new Double(RchSndRcvQuota));
		    		msrArr.add(new Double(DeltdItemCount));
		    		msrArr.add(new Double(DeltdItemSize));
		    		addNewMeasure(splArr[0], msrArr);		    		
		    	}
		    }
		}
		
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity,
					"[" + reportingName + "]Error occured " + e);
		}
	}

	@Override
	public void freeTest() {

		hshmap = new HashMap();
	}
}
