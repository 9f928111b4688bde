/*
 * Runs a PowerShell mail round-trip script against Exchange Online once per measurement cycle and
 * turns its output into round-trip measures. The constructor reads the test parameters into fields
 * and builds a run-as command prefix. computeMeasures builds the script command, runs it, parses
 * the output lines and adds one row of measures. The script's own output (send times and
 * undelivered timings) is stored in fields and passed back to it on the next run. Send results are
 * reported one cycle late, so the first run yields only -5 placeholders.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class EXOMailRndTripTest extends GenericTest{
	O365Util util=O365Util.getInstance();
	EgUtilities egUtil=EgUtilities.createInstance();
	O365Util o365util= O365Util.getInstance();
	/**
	 * The .NET tick count at the Unix epoch; .NET ticks are 100 ns long, so 10,000 make one
	 * millisecond.
	 */
	private final long TICKS_AT_EPOCH = 621355968000000000L;
	private final long TICKS_PER_MILLISECOND = 10000;
	
	String O365_user="", password="";
	String proxyUsr="",proxyPass="";
	String domainUser="", domainPwd="",domainName="";	
	String proxyHst="",proxyPrt="";
	String runAs,exoUsrNam="",exoPasswrd="",smtpPort="",useSSL="";
	int rndTripCnt=1,timPeriodinSec=0;
	boolean frstTim=true;
	/**
	 * Send results held from the previous cycle, because each cycle reports the earlier cycle's
	 * send values beside the current receive values.
	 */
	String prevSendAvail="0",prevSentMsgs="-5",prevSentTim="-5";
	/**
	 * These two hold values parsed from the script output and fed back to the script on the next
	 * run; "nil" stands for no value.
	 */
	String sendTimStr="nil",sendDelayedTims="nil", mbxUser="", mbxPasswrd="";
	String O365_domain="";
	String tenantName="none";
	
	/**
	 * Detail rows that build up across computeMeasures calls until freeTest replaces the lists.
	 */
	ArrayList delayedMsg_DD= new ArrayList();
	ArrayList failedMsg_DD= new ArrayList();
	
	public EXOMailRndTripTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;		
		needAgentlessDD =true;
		
		String proxyUser_String = getValueForParam("Proxy_User_Name");
		if(proxyUser_String != null){ 
			if(proxyUser_String.trim().length() > 0) proxyUsr = proxyUser_String;
		}
		
		String proxyPassword_String = getValueForParam("Proxy_Password");
		if(proxyPassword_String != null){ 
			if(proxyPassword_String.trim().length() > 0) proxyPass = proxyPassword_String;
		}
		
		String domainUser_String = getValueForParam("Domain_User_Name");
		if(domainUser_String != null){ 
			if(domainUser_String.trim().length() > 0) domainUser = domainUser_String;
				}
				
		String domainPwd_String = getValueForParam("Domain_Password");
		if(domainPwd_String != null){ 
			if(domainPwd_String.trim().length() > 0) domainPwd = domainPwd_String;
		}
		
		String domainName_String = getValueForParam("Domain_Name");
		
		if(domainName_String != null){ 
			if(domainName_String.trim().length() > 0) domainName = domainName_String;
				}

		String proxyHost_String = getValueForParam("Proxy_Host");
		if(proxyHost_String != null){
			if(proxyHost_String.trim().length() > 0) proxyHst = proxyHost_String;
		}
		
		String proxyPort_String = getValueForParam("Proxy_Port");
		if(proxyPort_String != null){
			if(proxyPort_String.trim().length() > 0) proxyPrt = proxyPort_String;
		}
		
		String O365Username_String = getValueForParam("O365_User_Name");
		if(O365Username_String != null){ if(!O365Username_String.equals(""))  O365_user = O365Username_String;}
		
		String O365Password_String = getValueForParam("O365_Password");
		if(O365Password_String != null){ if(!O365Password_String.equals("")) password = O365Password_String ;}
		
		//copy the Exchange online mailbox credentials if it is provided
		mbxUser = getValueForParam("Mailbox_User");
		mbxPasswrd = getValueForParam("Mailbox_Password");
		// Mailbox credentials replace the O365 credentials when a mailbox user is given and its
		// password is not "none".
		if(!mbxUser.equals("")  && !mbxPasswrd.equals("none")){
			O365_user= mbxUser;
			password= mbxPasswrd;
		}
		
		// A value that is not numeric throws NumberFormatException here; zero keeps the default of
		// one message.
		int rndTrip_String = Integer.parseInt(getValueForParam("number_of_messages"));
		if(rndTrip_String != 0	) rndTripCnt =rndTrip_String; 
		
		smtpPort = getValueForParam("Smtp_Port");
		if(smtpPort== null || smtpPort.equals("")) smtpPort="587";
		
		useSSL = getValueForParam("Use_SSL");
		if(useSSL== null || useSSL.equals("")) useSSL="true";
		
		// The measure period is in milliseconds, so 300000 gives 300 seconds for the script
		// argument.
		timPeriodinSec=(int)(this.measurePeriod/1000);
		
		O365_domain = "";
		
		tenantName = getValueForParam("Tenant_Name");
		// Blank values and any casing of "none" become "none"; any other tenant name makes
		// computeMeasures return at once.
		if(tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")){
			tenantName=tenantName.trim();
		} else {
			tenantName = "none";
		}
		
		// Prefix that runs PowerShell through eGRunAS.exe under the domain account, with the
		// domain password passed through EgCrypt.oldencrypt.
		runAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser +" "+ EgCrypt.oldencrypt(domainPwd)+" "+domainName +" powershell";	
		
	}
	
	@Override
	public void computeMeasures(Hashtable measures) {
		
		try {			
			// A real tenant name means certificate-based authentication, which this test rejects,
			// so no measures are added.
			if(!tenantName.equalsIgnoreCase("none")){
				System.err.println("[EXOMailRndTripTest] Mail Deliverability test is not supported in cert based authentication approach, please exclude the test");
				return;
			}

			// isFrstRunIE is a static flag on O365Util, so once the proxy script has run and the
			// flag is cleared, no instance runs it again.
			if(!proxyHst.equalsIgnoreCase("none")  && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE ){
				String updatePrxy=EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;	
				String cmd="powershell.exe \""+updatePrxy;
				if(!domainUser.equalsIgnoreCase("none")  && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none") )	
					cmd=runAs+" \"-file "+updatePrxy+"\"";													

				egUtil.getSyncExecOutputLinesForPSCommand(cmd);
				O365Util.isFrstRunIE=false;
			}
			
			
			// The initial domain is looked up only while the cached value is empty; a failed
			// lookup leaves it empty, so the next call tries again.
			if(O365_domain==null || O365_domain.equals("")){				

				O365_domain = util.getInitialDomain(O365_user,password,domainUser,domainPwd,domainName ,proxyUsr,proxyPass,proxyHst,proxyPrt,tenantName);
			
				if(O365_domain.length() == 0) {					
					logToErrorFile("ERROR", entity, "EXOMailRndTripTest - Please check the o365 credentials");
					return;
				}					
			}
			
			// The quote after the script path closes the one opened by "powershell.exe \"" below;
			// period, message count and send-time string go as one '#'-joined argument.
			String toCmnd=EgInstallInfo.getInstallDir()+"\\lib\\EXOMsgRndTrip.ps1\" "+O365_user +" "+O365Util.O365Encrypt(password)+" "+proxyHst+":"+proxyPrt+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+timPeriodinSec+"#"+rndTripCnt+"#"+sendTimStr+" "+sendDelayedTims+" "+reportingName+" "+smtpPort+" "+useSSL;
			
			if(EgMainAgent.isPSSignedScriptEnabled ){
				toCmnd=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOMsgRndTrip.ps1 "+O365_user +" "+O365Util.O365Encrypt(password)+" "+proxyHst+":"+proxyPrt+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+timPeriodinSec+"#"+rndTripCnt+"#"+sendTimStr+" "+sendDelayedTims+" "+reportingName+" "+smtpPort+" "+useSSL;
			}
			
			String cmd="powershell.exe \""+toCmnd;
			// The run-as wrapper is used only when domain user, password and name are all set to
			// something other than "none".
			if(!domainUser.equalsIgnoreCase("none")  && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none") )	
				cmd=runAs+" \"-file "+toCmnd+"\"";
			// Element 0 of the returned list holds standard output lines and element 1 holds error
			// lines.
			ArrayList errOutLines,outputLines = egUtil.getSyncExecOutputLinesForPSCommand(cmd);

			errOutLines= (ArrayList)outputLines.get(1);
			outputLines= (ArrayList)outputLines.get(0);
			
			String error="";
			if( errOutLines != null && errOutLines.size() > 0) {
				for(int k=0;k<errOutLines.size();k++){
					error+=errOutLines.get(k).toString();
				}
				// A positional-parameter error with none of the three known causes ends the cycle;
				// errors with a known cause are logged and parsing goes on, so the failure text
				// can be reported below.
				if(error.contains("A positional parameter cannot be found that accepts argument") && !error.contains("Failed to resolve tenant name from SMTP address")  && !error.contains("Access is denied") && !error.contains("LiveID-InvalidCreds")  ){
					logToErrorFile("Error:", entity,errOutLines.toString());
					return;
				}else logToErrorFile("Error:", entity,"[EXOMailRndTripTest] -- "+errOutLines.toString()+"");
			}
			
			if(outputLines == null || outputLines.size()<=0 ) {
				System.err.println(reportingName+"[EXOMailRndTripTest] No data is found ");				
				return;
			}
		
			String sendAvail="0",sentMsgs="0",sentTim="-5"; 
			String rcvMailAvail="0",rcvMailCount="0",rcvMailTim="-5",rcvMailDlay="-5",delayedRcvMsgs="-5";
			String value=""; int delayedCount=0;
			
			for(int i=0;i< outputLines.size();i++){
				String line= (String)outputLines.get(i); 
				
				// Expects at least six '~' fields, such as "Receive Mail~1~3~2.5~0~0"; fewer
				// fields throw, and the catch below logs it.
				if(line.startsWith("Receive Mail")){ 
					String vArr[]=line.split("~"); 
					rcvMailAvail=vArr[1].trim(); rcvMailCount=vArr[2].trim();
					rcvMailTim=vArr[3].trim();rcvMailDlay=vArr[4].trim(); delayedRcvMsgs=vArr[5].trim();
				}
				if(line.startsWith("Send Mail")){
							
					String vArr[]=line.split("~"); 
					sendAvail=vArr[1].trim(); sentMsgs=vArr[2].trim();	sentTim=vArr[3].trim();				
				}
				
				if(line.startsWith("Sending Failed Msg")){					
					value=line.split("#")[1];
					if(!value.equals("") && !error.equals("") ){
						if(error.contains("Failed to resolve tenant name from SMTP address") && error.contains("A positional parameter cannot be found that accepts argument")){  
							// Takes the text between "error message :" and "For more information";
							// if either marker is absent, substring throws and the outer catch
							// logs it.
							value=error.substring(error.indexOf("error message :")+"error message :".length(),error.indexOf("For more information")).trim();
						} else if(error.contains("Access is denied") && error.contains("A positional parameter cannot be found that accepts argument")){  
							value=error.substring(error.indexOf("error message :")+"error message :".length(),error.indexOf("For more information")).trim();
						} else if(error.contains("LiveID-InvalidCreds") && error.contains("A positional parameter cannot be found that accepts argument")){  
							value=error.substring(error.indexOf("error message :")+"error message :".length(),error.indexOf("For more information")).trim();
						}else if(value.contains("The SMTP server requires a secure connection or the client was not authenticated") ){
							value="Mailbox is not found or unlicensed";
						}
						// Clearing frstTim here makes this cycle emit real values, not the
						// first-run placeholders.
						frstTim=false;
					}
					
					failedMsg_DD.add(value);
				}
				
				if(line.startsWith("SendTimeStr")) sendTimStr=line.split("#")[1];
				if(line.startsWith("DelayedReceiveMsgs") ){
					delayedCount++;
					value=line.split("#")[1];
					// Each delayed-message row gets a "~!~" prefix before it is stored.
					value= "~!~"+value;					
					delayedMsg_DD.add(value);					
				}
								
				if(line.startsWith("NotReceive Timings") ){
					value=line.split("#")[1];
					// Only recent timings are kept, so the script gets back a narrowed list next
					// cycle; an empty result becomes "nil".
					sendDelayedTims=this.setDelayedTimes(value);
					if(sendDelayedTims.equals("")) sendDelayedTims="nil";
				}
				
			}			
					
			ArrayList measure = new ArrayList();
			// On the first cycle there is no earlier send result, so every measure is -5 and the
			// current send values are kept for the next cycle.
			if(frstTim ){
				measure.add(new Double("-5"));
				measure.add(new Double("-5"));
				measure.add(new Double("-5"));
				prevSendAvail=sendAvail; prevSentMsgs=sentMsgs; prevSentTim=sentTim;				
				measure.add(new Double("-5"));
				measure.add(new Double("-5"));
				measure.add(new Double("-5"));		
				measure.add(new Double("-5"));
				measure.add(new Double("-5"));
				// A ninth measure, the count of DelayedReceiveMsgs lines, is added only when the
				// test is set up for nine measures.
				if(measureCount == 9) measure.add(new Double("-5"));	
				frstTim = false;
			}else {				
				measure.add(new Double(prevSendAvail) );
				measure.add(new Double(prevSentMsgs) );
				measure.add(new Double(prevSentTim) );				
				measure.add(new Double(rcvMailAvail) );
				measure.add(new Double(rcvMailCount) );
				measure.add(new Double(rcvMailTim) );		
				measure.add(new Double(rcvMailDlay) );
				measure.add(new Double(delayedRcvMsgs) );
				if(measureCount == 9) measure.add(new Double(delayedCount) );	
				prevSendAvail=sendAvail; prevSentMsgs=sentMsgs; prevSentTim=sentTim;		
			}			
			
			addNewMeasure(measure);			
	
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in EXOMailRndTripTest"+e);
		}		
	}
	
	/**
	 * Keeps the '~'-separated tick values whose age in minutes, taken modulo 60, is below three
	 * measure periods plus two. With a 300000 ms period the limit is 5*3+2 = 17, so an item sent
	 * 10 minutes ago stays and one sent 20 minutes ago is dropped. Kept items are rejoined with
	 * '~'; a non-numeric item throws NumberFormatException.
	 */
	public String setDelayedTimes(String vals){
		String ret="";
		Date dt;
		boolean isTruFalse=true;
		String[] items = vals.split("~");		
		for (String item : items) {
			dt = new Date();
			long fileTime=Long.parseLong(item);
			// .NET ticks to Java epoch milliseconds
		    long millis = (fileTime - TICKS_AT_EPOCH)/TICKS_PER_MILLISECOND;
		    Date uDate = new Date(millis);		    
		    long diff=(dt.getTime() - uDate.getTime())	;
		    diff=diff/(1000*60);
		    diff=diff%60;
		   
		    if(diff < ((int)(measurePeriod/60/1000)*3)+2){ 
		    	if(isTruFalse){ 
		    		ret=item; 
		    		isTruFalse=false;
		    	}else ret=ret+"~"+item;		    	
		    }			
		}
		
		return ret;
	}
	
	/**
	 * Replaces the detail lists with new empty ones, so later cycles start without the rows
	 * gathered so far.
	 */
	@Override
	public void freeTest() {
		delayedMsg_DD= new ArrayList();
		failedMsg_DD = new ArrayList();
	}
}
