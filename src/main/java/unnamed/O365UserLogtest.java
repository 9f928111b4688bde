/*
 * Runs a PowerShell script against an Office 365 tenant and turns its output into numeric measures
 * and per-category detailed-diagnosis rows. The constructor loads a
 * subscription-key-to-display-name table from the O365_Subscriptions section of eg_tests.ini,
 * reads the Top-N and tenant parameters, and builds a run-as command prefix. computeMeasures may
 * first run a proxy script, resolves the tenant's initial domain once, then runs the script and
 * joins wrapped output with formatList. It dispatches each line by its leading tag, either into
 * the measure list or into one of the row lists. freeTest resets the row lists. fieldSep and
 * SubcriptionUI_Name are static, so all instances share them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class O365UserLogtest extends EXOBaseTest{
	double lic;
	/**
	 * Command prefix used in place of plain powershell.exe whenever domain user, password and name
	 * are all other than "none".
	 */
	String runAs;
	/**
	 * Top-N value as text, "10" when the parameter is blank; it is sent to the script inside the
	 * "#"-joined argument.
	 */
	String topN_dd;
	/**
	 * Stays empty until the first constructor fills it from the agent's separator, after which
	 * later instances reuse it.
	 */
	public static String fieldSep = new String("");


	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Each list collects the rows of one output tag during computeMeasures, as seven fields joined
	 * by fieldSep.
	 */
	ArrayList dd_deleteduser,dd_MFAEnforceduser,dd_MFAEnableduser,dd_passnever,dd_unliceuser,dd_extrnlUser,dd_blocked,dd_usernever;
	static String Tag = "O365_Subscriptions";
	/**
	 * Subscription key to display name, filled by each constructor; a repeated key keeps the last
	 * value read.
	 */
	static Hashtable SubcriptionUI_Name = new Hashtable();
	O365Util Outil = O365Util.getInstance();
	long lastModified_prev =0;
	boolean ischkConn=false;
	/**
	 * Empty until computeMeasures resolves the initial domain; a nonempty result is kept, so the
	 * lookup runs once per instance.
	 */
	String O365_domain = "";
	String tenantName ="none";

	public O365UserLogtest(String[] args) {
		super(args);
		lic = 0;
		setMeasureCount(measureCount);
		dd_deleteduser = new ArrayList();
		dd_MFAEnforceduser = new ArrayList();
		dd_MFAEnableduser = new ArrayList();
		dd_passnever = new ArrayList();
		dd_unliceuser = new ArrayList();
		dd_extrnlUser = new ArrayList();
		dd_blocked = new ArrayList();
		dd_usernever = new ArrayList();
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		// Only the first instance in the process fetches the separator, because the static field
		// is no longer empty afterwards.
		if ( fieldSep.length() == 0 ) {
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		}
		O365_domain="";
		IniFile tagFile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		String[] arry =  tagFile.getLinesUnderSubject(Tag);

		for(int p=0;p<arry.length;p++)
		{
			// Each line is split on "=", e.g. "KEY=Some Name" maps KEY to "Some Name"; a line
			// without "=" throws from the second nextToken, and text after a second "=" is
			// dropped.
			StringTokenizer st = new StringTokenizer(arry[p],"=");
			String key=st.nextToken().trim();
			String Subkey2=st.nextToken().trim();


			SubcriptionUI_Name.put(key, Subkey2);
		}

		String top =getValueForParam("Show_Top_N_DD");
		if(top!=null && top.trim().length()>0){
			topN_dd = top;
		}else{
			topN_dd= "10";
		}
		String tname =getValueForParam("Tenant_Name");
		// A blank value or "none" in any case becomes "none".
		if(tname!=null && tname.trim().length()>0 && !tname.trim().equalsIgnoreCase("none")){
			tenantName = tname.trim();
		}else{
			tenantName= "none";
		}
		
		// The password is encrypted before it goes on the command line; callers append the quoted
		// -file argument after "powershell".
		runAs=EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "+ domainUser + " " +
				EgCrypt.oldencrypt(domainPwd) +
				" "+ domainName + " "+"powershell";
	}

	@Override
	public void computeMeasures(Hashtable hashTable) {      
		try {
			O365provStatCSV(); 
			ArrayList al=new ArrayList();
			// Runs only when a proxy host and port are set and the shared O365Util flag is still
			// true; clearing the flag afterwards makes this once per process.
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE){
				String command =EgInstallInfo.getInstallDir()+ "/lib/UpdateIEProxySettings.ps1 "+ proxyHst+":"+proxyPrt; 
				String script= "powershell.exe \""+ command;

				if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
					script =runAs+" \"-file "+command +"\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(script);
				O365Util.isFrstRunIE=false;
			}
			// An empty result logs a credentials error and returns, so no measures are added and
			// the lookup is retried next run.
			if(O365_domain == null || O365_domain.equals("")){
				O365_domain = Outil.getInitialDomain(xchngUserName,xchngPwd,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt,tenantName);
				if(O365_domain.length()==0){
					logToErrorFile("ERROR", entity , "O365UserLogtest - Please check the o365 credentials");
					return;
				}
			}	
			// Arguments are user, encrypted password, proxy user, encrypted proxy password, a
			// "#"-joined argument, then the tenant; e.g. reportingName R, topN 10 and no proxy
			// give "R#10#none:none".
			String command =EgInstallInfo.getInstallDir()+ "\\lib\\O365UserLog.ps1\" "+ xchngUserName+" "+O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+topN_dd+"#"+proxyHst+":"+proxyPrt+" "+tenantName;
			if(EgMainAgent.isPSSignedScriptEnabled){
				command = EgInstallInfo.getInstallDir()+ "/bin/PSSignedScripts/lib/O365UserLog.ps1\" "+ xchngUserName+" "+O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+topN_dd+"#"+proxyHst+":"+proxyPrt+" "+tenantName;
			}
			String script= "powershell.exe \""+ command;
			if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
				script = runAs+" \"-file "+command +"\"";
			}
			ArrayList output = egUtil.getSyncExecOutputLinesForPSCommand(script);
			// The output is expected as two lists, stdout lines at index 0 and stderr lines at
			// index 1; any other shape ends the run without measures.
			if(output == null || output.size() != 2 ) return;
			ArrayList err = (ArrayList)output.get(1);
			// Stderr is only printed; parsing of stdout continues.
			if (err != null && err.size()>0) System.err.println("[O365UserLogtest]: Error occured in powershell script"+err);

			ArrayList op = (ArrayList)output.get(0);
			if( op == null || op.size()==0) {
				logToErrorFile("INFO", entity, "[O365UserLogtest]: No userlog details found");
				return;
			}
			ArrayList ol = formatList((ArrayList)output.get(0));			
			// Tags are case-sensitive prefixes, so "unlicecnt" and "Unlicensed" are distinct, and
			// measures are appended in the order their lines arrive, not in tag order.
			for(int i=0;i<ol.size();i++)
			{
				String outputLine = (String)ol.get(i);
				
				// Tokens are read in header/value pairs, e.g. "unlicecnt~5" adds 5.0; a
				// non-numeric value throws and is caught below, which skips addNewMeasure.
				if(outputLine.startsWith("unlicecnt"))
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim(); // unliUSerCount
						al.add(new Double(uvalue));
					}
				}
				if(outputLine.startsWith("deletedcount"))
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim(); //deletedUserCount
						al.add(new Double(uvalue));
					}
				}
				if(outputLine.startsWith("Pwdnvrcnt"))
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim(); //passNvrCount
						al.add(new Double(uvalue));
					}
				}
				// Each pair of values follows one header, e.g. "signcount~3~7" adds 3.0 and then
				// 7.0.
				if(outputLine.startsWith("signcount"))
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue1 = st.nextToken().trim();
						String uvalue2 = st.nextToken().trim();
						al.add(new Double(uvalue1));
						al.add(new Double(uvalue2));
					}
				}
				if(outputLine.startsWith("nextexpire"))
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim(); //upcomExpCount
						al.add(new Double(uvalue));
					}
				}
				if(outputLine.startsWith("TotalUsers"))
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim(); //totalCount
						al.add(new Double(uvalue));
					}
				}
				if(outputLine.startsWith("licecnt"))
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim(); //licenceCount

						al.add(new Double(uvalue));
					}
				}
				if(outputLine.startsWith("EnabledMFA"))
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim();
						al.add(new Double(uvalue));
					}
				}
				if(outputLine.startsWith("EnforcedMFA"))
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim();
						al.add(new Double(uvalue));
					}
				}
				if(outputLine.startsWith("DisabledMFA"))
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim();
						al.add(new Double(uvalue));
					}
				}
				if(outputLine.startsWith("extUsrsCnt"))
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim();
						al.add(new Double(uvalue));
					}
				}

				// Row layout is name, four "-", email, then the third field, with any empty field
				// shown as "-".
				if(outputLine.startsWith("Unlicensed"))//DD addidtion for unlicenced users
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim(); //displaynam
						uvalue = uvalue.isEmpty()?"-":uvalue.trim();
						String uvalue1 = st.nextToken().trim(); //Email
						uvalue1 = uvalue1.isEmpty()?"-":uvalue1.trim();
						String uvalue2 = st.nextToken().trim(); //WanId
						uvalue2 = uvalue2.isEmpty()?"-":uvalue2.trim();
						
						String finalvalue =uvalue+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+uvalue1+fieldSep+uvalue2;
						dd_unliceuser.add(finalvalue);
					}
				}
				// Only name and email are given, so every other position of the seven-field row is
				// "-".
				if(outputLine.startsWith("ExternalUsers"))//DD addidtion for external users
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim(); //displaynam
						uvalue = uvalue.isEmpty()?"-":uvalue.trim();
						String uvalue1 = st.nextToken().trim(); //Email
						uvalue1 = uvalue1.isEmpty()?"-":uvalue1.trim();
					
						String finalvalue =uvalue+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+uvalue1+fieldSep+"-";
						dd_extrnlUser.add(finalvalue);
					}
				}
				// Reads five fields; the row is first, second, "-", fifth, the third mapped
				// through getUIName, then "-" twice.
				if(outputLine.startsWith("usersdeleted"))
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim();
						uvalue = uvalue.isEmpty()?"-":uvalue.trim();
						String UPN = st.nextToken().trim();
						UPN = UPN.isEmpty()?"-":UPN.trim();
						String namel = st.nextToken().trim(); // subscription keys
						namel = namel.isEmpty()?"-":namel.trim();
						if(!namel.equals("-"))
							namel = getUIName(namel);
						String date = st.nextToken().trim();
						date = date.isEmpty()?"-":date.trim();
						String userid1 =st.nextToken().trim();
						userid1 = userid1.isEmpty()?"-":userid1.trim();
						
						String finalvalue =uvalue+fieldSep+UPN+fieldSep+"-"+fieldSep+userid1+fieldSep+namel+fieldSep+"-"+fieldSep+"-";
						dd_deleteduser.add(finalvalue);
					}
				}
				// Same five-field layout and key mapping as usersdeleted, stored in dd_passnever.
				if(outputLine.startsWith("Passnever"))//DD addidtion  user password never expires
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim();
						uvalue = uvalue.isEmpty()?"-":uvalue.trim();
						String UPN = st.nextToken().trim();
						UPN = UPN.isEmpty()?"-":UPN.trim();
						String namel = st.nextToken().trim(); // subscription keys
						namel = namel.isEmpty()?"-":namel.trim();
						if(!namel.equals("-"))
							namel = getUIName(namel);
						String date = st.nextToken().trim();
						date = date.isEmpty()?"-":date.trim();
						String userid1 =st.nextToken().trim();
						userid1 = userid1.isEmpty()?"-":userid1.trim();
				        String finalvalue =uvalue+fieldSep+UPN+fieldSep+"-"+fieldSep+userid1+fieldSep+namel+fieldSep+"-"+fieldSep+"-";
				     	dd_passnever.add(finalvalue);
					}
				}
				// Same layout again, stored in dd_blocked.
				if(outputLine.startsWith("blocked"))//DD addidtion for signed in blocked users
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim();
						uvalue = uvalue.isEmpty()?"-":uvalue.trim();
						String UPN = st.nextToken().trim();
						UPN = UPN.isEmpty()?"-":UPN.trim();
						String namel = st.nextToken().trim(); // subscription keys
						namel = namel.isEmpty()?"-":namel.trim();
						if(!namel.equals("-"))
							namel = getUIName(namel);
						String date = st.nextToken().trim();
						date = date.isEmpty()?"-":date.trim();
						String userid1 =st.nextToken().trim();
						userid1 = userid1.isEmpty()?"-":userid1.trim();
						
						String finalvalue =uvalue+fieldSep+UPN+fieldSep+"-"+fieldSep+userid1+fieldSep+namel+fieldSep+"-"+fieldSep+"-";
						dd_blocked.add(finalvalue);
					}
				}
				// Reads six fields; here the fourth is the one mapped through getUIName, and the
				// row is first, second, third, sixth, mapped fourth, "-", "-".
				if(outputLine.startsWith("userpassexpire"))//DD addidtion for user password will be expired
				{
					StringTokenizer st = new StringTokenizer(outputLine,"~");
					while (st.hasMoreElements()) 
					{
						st.nextToken(); // header
						String uvalue = st.nextToken().trim();
						uvalue = uvalue.isEmpty()?"-":uvalue.trim();
						String UPN = st.nextToken().trim();
						UPN = UPN.isEmpty()?"-":UPN.trim();
						String namel = st.nextToken().trim();
						namel = namel.isEmpty()?"-":namel.trim();
						String date = st.nextToken().trim(); // subscription keys
						date = date.isEmpty()?"-":date.trim();
						if(!date.equals("-"))
							date = getUIName(date);
						String userid1 =st.nextToken().trim();
						userid1 = userid1.isEmpty()?"-":userid1.trim();
						String uvalue1 = st.nextToken().trim();
						uvalue1 = uvalue1.isEmpty()?"-":uvalue1.trim();
				        String finalvalue =uvalue+fieldSep+UPN+fieldSep+namel+fieldSep+uvalue1+fieldSep+date+fieldSep+"-"+fieldSep+"-";
				     	dd_usernever.add(finalvalue);
					}

				}
				// The rest of the line is stored unchanged, e.g. "MFAEnforced~a~b" stores "a~b",
				// so its "~" separators stay in the row.
				if(outputLine.startsWith("MFAEnforced"))
				{
					String prefix = "MFAEnforced"+"~";
					String MFAEnforcedata = outputLine.substring(prefix.length());
					dd_MFAEnforceduser.add(MFAEnforcedata);
				}
				if(outputLine.startsWith("MFAEnabled"))
				{
					String prefix = "MFAEnabled"+"~";
					String MFAEnabledata = outputLine.substring(prefix.length());
					dd_MFAEnableduser.add(MFAEnabledata);
				}

			}
			// A longer list is cut to its first measureCount values; a shorter one is passed on as
			// it is.
			if(al.size() != measureCount)
			{
				if(al.size()> measureCount)
				{
					al = new ArrayList(al.subList(0, measureCount));
				}    
			}
			addNewMeasure(al);
		}catch(Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("ERROR", entity,"Error Occured O365UserLogtest "+e);
		}
	}
	
	//replace subkey to uiname
	private static String getUIName(String subkey){
		String uiName="";

		if(subkey.indexOf("#")>0){
			StringTokenizer st = new StringTokenizer(subkey,"#");
			while(st.hasMoreTokens()){
				String str =st.nextToken();
				String subkey2 = str.substring(str.indexOf(":")+1);
				String name;
				try{ 
					name=(String)SubcriptionUI_Name.get(subkey2);
					if(name ==null || name.equals("null")) 
						name=subkey2;
				}catch(NullPointerException ne){name=subkey2;}
				uiName = uiName+name+", ";
			}
			return uiName;
		}else{
			String subkey2 = subkey.substring(subkey.indexOf(":")+1);
			try{ 
				uiName=(String)SubcriptionUI_Name.get(subkey2);
				if(uiName ==null || uiName.equals("null")) 
					uiName=subkey2;
			}catch(NullPointerException ne){uiName=subkey2;}
			return uiName;
		}
	}


	/**
	 * Joins entries until one holds "!@!" after its first character and keeps the text before the
	 * marker, e.g. ["abc", "def!@!x"] gives ["abcdef"]; entries after the last marker are dropped.
	 */
	private static ArrayList formatList(ArrayList list) {
		ArrayList finalList = new ArrayList();
		String row = "";
		for(int i=0;list.size()>i;i++) {
			String entry = (String)list.get(i);
			if(entry.indexOf("!@!")>0) {
				finalList.add(row+entry.split("!@!")[0]);
				row = "";
			}
			else
				row=row+entry;
		}
		return finalList;
	}

	/**
	 * Replaces all eight row lists with empty ones, so rows collected earlier are gone after this
	 * call.
	 */
	@Override
	public void freeTest() {
		dd_deleteduser = new ArrayList();
		dd_passnever = new ArrayList();
		dd_unliceuser = new ArrayList();
		dd_extrnlUser = new ArrayList();
		dd_blocked = new ArrayList();
		dd_usernever = new ArrayList();
		dd_MFAEnforceduser = new ArrayList();
		dd_MFAEnableduser = new ArrayList();
		
	}


}
