/*
 * Logs in to the HANA XS command line for the first configured space, runs the domain-certificates
 * listing and reports one row of certificate details per run. debugComputeMeasures first checks
 * the login through executeLoginCommand. It then builds one shell line of login, listing and
 * logout, runs it locally or over ssh as cliExecType selects, and scans the returned lines for
 * labelled fields. A failed login or empty output still yields a row of five dashes. Values reach
 * addNewMeasure only when collect is true, so main can run a parse that just prints.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaXsDomainTest_cf extends HanaXsBase {

	private String strDataColMode = "";
	private String servicePort = "";
	
	protected final  String eGTimeFormat = "MM/dd/yyyy HH:mm:ss";

	private String sys_OS = "";
	private long timeOut = 60;

	private EgUtilities util;

	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	
	SimpleDateFormat eGFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	public Hashtable ddHash = new Hashtable();
	boolean sapcontrolMode = false;
	
	SimpleDateFormat smpDataFmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
	ArrayList arrServPortList = new ArrayList();
	Hashtable hshListDD = new Hashtable();
	
	/**
	 * Passes the arguments to HanaXsBase, then registers measureCount from the base class as the
	 * row width; every list built below holds five values.
	 */
	public HanaXsDomainTest_cf(String str[]) {
		super(str);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable hshValues) {
		debugComputeMeasures(true);
	}

	/**
	 * With collect false, as main uses it, everything is run, parsed and printed but addNewMeasure
	 * is never called.
	 */
	public void debugComputeMeasures(boolean collect) {
		try {
			hshListDD = new Hashtable();
			printOut(" HanaXsDomainTest_cf: computeMeasures method started");
			Object result = null;
			String scanner = "";
			
			// only the first space is queried
			if(arrSpaceList.size() > 0){
				String spaceName = (String)arrSpaceList.get(0);
				boolean flag = false;		
				
				// executeLoginCommand is only a check; the listing command below performs its own
				// login and logout in the same shell line.
				if(executeLoginCommand(spaceName)) {
					flag = true;
				} else {
					// Failed login: five dashes keyed by the space name, so the row has the same
					// width as a successful one.
					ArrayList measureList = new ArrayList();
					measureList.add("-");
					measureList.add("-");
					measureList.add("-");
					measureList.add("-");
					measureList.add("-");
					printOut("HanaXsDomainTest_cf Hana xs Login failed" + " measureList " + measureList);
					if(collect) addNewMeasure(spaceName,measureList);
				}
				
				if(flag){	
					
					// Commands are joined with ';' so the shell runs each in turn, ending with a
					// logout. Each configured value goes through shellQuote so spaces or quotes in
					// it stay inside one argument.
					String strHanaXSCmd = xs_path + "xs login -a " + shellQuote(cliEndPoint) + " -u " + shellQuote(cliuser) + " -p " + shellQuote(clipassword) + " -o " + shellQuote(organization_name) + " -s " + shellQuote(spaceName) + " --skip-ssl-validation;"+ xs_path + "xs domain-certificates;"+ xs_path + "xs logout";
					// Masks the password before printing by matching the exact quoted form
					// inserted above, including the spaces around it.
					printOut("strHanaXSCmd: "+strHanaXSCmd.replace(" -p " + shellQuote(clipassword) + " ", " -p ***** "));
					
					ArrayList aList = null;
					
					// A cliExecType other than local or remote, or an empty one, leaves aList null
					// and leads to the dash row below.
					if(this.cliExecType != null && this.cliExecType.length() >0){
						if(this.cliExecType.equalsIgnoreCase("local")){
							aList = getLocalExec(strHanaXSCmd);
						}else if(this.cliExecType.equalsIgnoreCase("remote")){
							aList = cmdExecToHanaXSCli("ssh", host, sshPortNo, osuser, ospassword, strHanaXSCmd);
						}
					}
					
					printOut("HanaXsDomainTest_cf aList: " + aList);
					if (aList != null && aList.size() > 0) {
						double iTimeTaken = 0;
			            String errMessage = "" ;
			            String errCode =  "";
			            String info = "";
			            
			            double ia =0d;
						double ig =0d;
						double id =0d;
						double ie =0d;
						double ih =0d;
						double ic =-1d;
						double it =0.0d;
						double ih1 = 0.0d;
						double ih2 = 0.0d;
						double ib = 0d;
						double ip = 0d;
						double ch1 = 0d;
						double ch2 = 0d;
						double chi = 0d;
						double ceh = 0d;
						
						String domain = "";
						String lastUp = "";
						String crtBy  = "";
						String issuer = "";
						String validFrom = "";
						String validUntil = "";
						
						int y=0;
						
						// Each labelled line overwrites its variable, so if the listing holds
						// several certificates the values of the last one are the ones reported.
						for(int j=0;j<aList.size();j++){   
							String str1 = ((String)aList.get(j)).trim();
							
							if(str1.contains("Logging out..."))
								continue;

							// All spaces are dropped before cutting after the label, so a value "a
							// b" becomes "ab"; this branch is tested first, so a line that also
							// holds another label is taken as a domain.
							if(str1.contains("Domain: ")){
								String str2 = "Domain:";
								String str3 = str1.replaceAll(" ","");
								domain = str3.substring(str3.indexOf(str2)+str2.length());
								
							} else if(str1.contains("Last updated at:")){
								String str2 = "Last updated at:";
								String str3 = "";
								String sr ="";
								ArrayList aL1 = new ArrayList();
								// Splits the line on runs of two or more spaces while keeping
								// single spaces inside a token. sr holds one pending space; a
								// second space flushes str3, and a non-space puts the pending
								// space back. "Created by:   admin user" gives "Created by:" and
								// "admin user". Since str1 was trimmed, its last character is not
								// a space and the final token is flushed inside the loop.
								for(int i=0;str1.length()>i;i++){
									String s1 = String.valueOf(str1.charAt(i));
									if(s1.equals(" ")){
										if(!str3.equals("") && sr.equals(" ")){
											aL1.add(str3);
											sr="";
											str3="";
										} else {
											if(!str3.equals(""))
												sr = " ";
										}
									}else{
										if(sr.equals(" ")){
											str3 = str3+" "+s1;
										}else{
											str3 = str3+s1;
										}
										sr="";
										if(!str3.equals("") && (str1.length()-1 == i)){
											aL1.add(str3);
											str3="";
										}
									}
								}
								// Exactly two tokens, label and value, are required; if the value
								// follows the label after one space it joins the label, leaving
								// one token, and lastUp stays empty.
								if(aL1 != null && aL1.size() == 2){
									lastUp = (String)aL1.get(1);
								}
							}else if(str1.contains("Created by:")){
								String str3 = "";
								String sr ="";
								ArrayList aL1 = new ArrayList();
								// Same two-space split as the "Last updated at:" branch.
								for(int i=0;str1.length()>i;i++){
									String s1 = String.valueOf(str1.charAt(i));
									if(s1.equals(" ")){
										if(!str3.equals("") && sr.equals(" ")){
											aL1.add(str3);
											sr="";
											str3="";
										} else {
											if(!str3.equals(""))
												sr = " ";
										}
									}else{
										if(sr.equals(" ")){
											str3 = str3+" "+s1;
										}else{
											str3 = str3+s1;
										}
										sr="";
										if(!str3.equals("") && (str1.length()-1 == i)){
											aL1.add(str3);
											str3="";
										}
									}
								}
								// Kept only when the line splits into label and value.
								if(aL1 != null && aL1.size() == 2){
									crtBy = (String)aL1.get(1);
								}
							}else if(str1.contains("Issuer:")){
								String str2 = "Issuer:";
								String str3 = "";
								String sr ="";
								ArrayList aL1 = new ArrayList();
								// Same two-space split; issuer is set only on a two-token result.
								for(int i=0;str1.length()>i;i++){
									String s1 = String.valueOf(str1.charAt(i));
									if(s1.equals(" ")){
										if(!str3.equals("") && sr.equals(" ")){
											aL1.add(str3);
											sr="";
											str3="";
										} else {
											if(!str3.equals(""))
												sr = " ";
										}
									}else{
										if(sr.equals(" ")){
											str3 = str3+" "+s1;
										}else{
											str3 = str3+s1;
										}
										sr="";
										if(!str3.equals("") && (str1.length()-1 == i)){
											aL1.add(str3);
											str3="";
										}
									}
								}
								if(aL1 != null && aL1.size() == 2){
									issuer = (String)aL1.get(1);
								}
							}else if(str1.contains("Valid from:")){
								String str2 = "Valid from:";
								String str3 = "";
								String sr ="";
								ArrayList aL1 = new ArrayList();
								// Same two-space split; a line with a third double-spaced part
								// leaves validFrom empty.
								for(int i=0;str1.length()>i;i++){
									String s1 = String.valueOf(str1.charAt(i));
									if(s1.equals(" ")){
										if(!str3.equals("") && sr.equals(" ")){
											aL1.add(str3);
											sr="";
											str3="";
										} else {
											if(!str3.equals(""))
												sr = " ";
										}
									}else{
										if(sr.equals(" ")){
											str3 = str3+" "+s1;
										}else{
											str3 = str3+s1;
										}
										sr="";
										if(!str3.equals("") && (str1.length()-1 == i)){
											aL1.add(str3);
											str3="";
										}
									}
								}
								if(aL1 != null && aL1.size() == 2){
									validFrom = (String)aL1.get(1);
								}
							}else if(str1.contains("Valid until:")){
								String str2 = "Valid until:";
								String str3 = "";
								String sr ="";
								ArrayList aL1 = new ArrayList();
								// Same two-space split, applied to the "Valid until:" line.
								for(int i=0;str1.length()>i;i++){
									String s1 = String.valueOf(str1.charAt(i));
									if(s1.equals(" ")){
										if(!str3.equals("") && sr.equals(" ")){
											aL1.add(str3);
											sr="";
											str3="";
										} else {
											if(!str3.equals(""))
												sr = " ";
										}
									}else{
										if(sr.equals(" ")){
											str3 = str3+" "+s1;
										}else{
											str3 = str3+s1;
										}
										sr="";
										if(!str3.equals("") && (str1.length()-1 == i)){
											aL1.add(str3);
											str3="";
										}
									}
								}
								if(aL1 != null && aL1.size() == 2){
									validUntil = (String)aL1.get(1);
								}
							}
						}
						
						// Measure order is valid from, valid until, created by, last updated,
						// issuer. Labels never seen are sent as empty strings, not dashes. The row
						// is keyed by the parsed domain, which is empty if no Domain line
						// appeared.
						ArrayList measureList = new ArrayList();
						measureList.add(validFrom);
						measureList.add(validUntil);
						measureList.add(crtBy);
						measureList.add(lastUp);
						measureList.add(issuer);
						printOut("HanaXsSysInfoTest_cf info:"+domain+", measureList: "+measureList);
						if(collect) addNewMeasure(domain,measureList);
								
					}else if(aList == null || aList.size() == 0){
						// Null or empty output: five dashes sent with no descriptor, so unlike the
						// login failure the row is not tied to the space name.
						ArrayList measureList = new ArrayList();
						measureList.add("-");
						measureList.add("-");
						measureList.add("-");
						measureList.add("-");
						measureList.add("-");
						printOut("HanaXsDomainTest_cf info:"+spaceName+","+"command line error, so send dummy measureList "+measureList);
						if(collect) addNewMeasure(measureList);
					}
					printOut("hshListDD aList: " + hshListDD);
				}
				
			}
		} catch (Exception ex) {
			// Any exception ends the run; the stack trace is printed and the message is written to
			// the error log under entity.
			ex.printStackTrace();
			logToErrorFile("Error :", entity, "HanaXsDomainTest_cf error occured in computeMeasure " + ex.toString());
		}
	}
		
	/**
	 * Wraps value in single quotes for a POSIX shell and turns each embedded quote into '\''
	 * (close, escaped quote, reopen), so it's becomes 'it'\''s'; a null value becomes the text
	 * "null" through String.valueOf.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Standalone run from command-line arguments that parses and prints without reporting.
	 */
	public static void main(String strings[]) {
		new HanaXsDomainTest_cf(strings).debugComputeMeasures(false);
	}
	
}
