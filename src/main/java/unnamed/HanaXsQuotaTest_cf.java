/*
 * Logs in to the HANA XS command line for the first configured space, runs the quota listing and
 * reports one row per quota line of the table. debugComputeMeasures checks the login with
 * executeLoginCommand, then runs one login, listing and logout shell line locally or over ssh as
 * cliExecType selects. Lines after the dashed header are split into space-separated tokens: the
 * first names the row and the next three fill its three measures. A failed login or empty output
 * yields three dashes, and nothing is sent when collect is false.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaXsQuotaTest_cf extends HanaXsBase {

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
	 * Unlike the domain-certificate test this constructor also calls setConfigInfoTestFlag(true);
	 * each row built below carries three values.
	 */
	public HanaXsQuotaTest_cf(String str[]) {
		super(str);
		setConfigInfoTestFlag(true);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable hshValues) {
		debugComputeMeasures(true);
	}

	public void debugComputeMeasures(boolean collect) {
		try {
			printOut(" HanaXsQuotaTest_cf: computeMeasures method started");
			Object result = null;
			String scanner = "";
			
			// only the first space is queried
			if(arrSpaceList.size() > 0){
				String spaceName = (String)arrSpaceList.get(0);
				boolean flag = false;		
				
				if(executeLoginCommand(spaceName)) {
					flag = true;
				} else {
					// Failed login: three dashes keyed by the space name keep the row width.
					ArrayList measureList = new ArrayList();
					measureList.add("-");
					measureList.add("-");
					measureList.add("-");
					printOut("HanaXsQuotaTest_cf Hana xs Login failed" + " measureList " + measureList);
					if(collect) addNewMeasure(spaceName,measureList);
				}
				
				if(flag){	
					
					// Same login, listing and logout line as the other XS tests, with every
					// configured value passed through shellQuote; the middle command here is xs
					// quotas.
					String strHanaXSCmd = xs_path + "xs login -a " + shellQuote(cliEndPoint) + " -u " + shellQuote(cliuser) + " -p " + shellQuote(clipassword) + " -o " + shellQuote(organization_name) + " -s " + shellQuote(spaceName) + " --skip-ssl-validation;"+ xs_path + "xs quotas;"+ xs_path + "xs logout";
					printOut("strHanaXSCmd: "+strHanaXSCmd.replace(" -p " + shellQuote(clipassword) + " ", " -p ***** "));
					
					ArrayList aList = null;
					
					// An unknown or empty cliExecType leaves aList null, which leads to the dash
					// row below.
					if(this.cliExecType != null && this.cliExecType.length() >0){
						if(this.cliExecType.equalsIgnoreCase("local")){
							aList = getLocalExec(strHanaXSCmd);
						}else if(this.cliExecType.equalsIgnoreCase("remote")){
							aList = cmdExecToHanaXSCli("ssh", host, sshPortNo, osuser, ospassword, strHanaXSCmd);
						}
					}
					
					printOut("HanaXsQuotaTest_cf aList: " + aList);
					if (aList != null && aList.size() > 0) {
						double iTimeTaken = 0;
			            String errMessage = "" ;
			            String errCode =  "";
			            String info = "";
			            String seperator="---------------------------------------------------";
						
						// rows after the dashed header line hold one quota each
						boolean flag11 = false;
						
						// flag11 turns on at the first dashed line and is never reset, so every
						// later line is parsed as a row if it has enough tokens.
						for(int j=0;j<aList.size();j++){   
							String str1 = ((String)aList.get(j)).trim();
							if(str1.contains(seperator)){
								
								if(str1.contains(seperator)){
									flag11 = true;
								}else if((str1.length() ==0 || str1.contains("Logging out...")) && flag11){
									break;
								}
							}else if(flag11){
								ArrayList aL1 = new ArrayList();
								String str2 = "";
								// Splits on spaces; str2 is added only when non-empty, so runs of
								// spaces give no empty tokens, and "q1   10   5" yields q1, 10, 5.
								// Trimming keeps the last character non-space, so the final token
								// is flushed inside the loop.
								for(int i=0;str1.length()>i;i++){
									String s1 = String.valueOf(str1.charAt(i));
									if(s1.equals(" ")){
										if(!str2.equals("")){
											aL1.add(str2);
											str2="";
										}
									}else{
										str2 = str2+s1;
										if(!str2.equals("") && (str1.length()-1 == i)){
											aL1.add(str2);
											str2="";
										}
									}
								}
								
								// Lines with fewer than three tokens, such as blank lines or the
								// two-word logout message, are skipped.
								if(aL1 != null && aL1.size() >=3){
									
									double ic = -1;
									double ih = -1;
									double ib = -1;
									double it = 0d;
									String info1 = "";
									String info2 = "-";
									String info3 = "-";
									String info4 = "-";
									String info5 = "-";
									String info6 = "-";
									double dd =0d;
									double de =0d;
									double df =0d;
									double dg =0d;
									
									// Only the first four tokens are used and any beyond them are
									// ignored; a missing fourth token leaves info4 as "-", so "q1
									// 10 5" is reported as q1 with measures 10, 5, -.
									for(int a=0;a<aL1.size();a++){
										String str3 = (String)aL1.get(a);
										if(str3 != null && !str3.equals("")){
											
											if(a == 0){
												info1 = str3;
											}else if(a == 1){
												info2 = str3;
											}else if(a == 2){
												info3 = str3;
											}else if(a == 3){
												info4 = str3;
											}
										}
									}
									
									ArrayList measureList = new ArrayList();
									measureList.add(info2);
									measureList.add(info3);
									measureList.add(info4);
									printOut("HanaXsQuotaTest_cf info: "+info1+", measureList: "+measureList);
									if(collect) addNewMeasure(info1,measureList);
									
								}
							}
						}
					}else if(aList == null || aList.size() == 0){
						// Null or empty output: three dashes sent without a descriptor.
						ArrayList measureList = new ArrayList();
						measureList.add("-");
						measureList.add("-");
						measureList.add("-");
						printOut("HanaXsQuotaTest_cf info: none ,"+"command line error, so send dummy measureList "+measureList);
						if(collect) addNewMeasure(measureList);
					}
					printOut("hshListDD aList: " + hshListDD);
				}
				
			}
		} catch (Exception ex) {
			// Any exception stops parsing; the stack trace is printed and the error is logged
			// under entity.
			ex.printStackTrace();
			logToErrorFile("Error :", entity, "HanaXsQuotaTest_cf error occured in computeMeasure " + ex.toString());
		}
	}
		
	/**
	 * Single-quotes value for the shell, turning each embedded quote into '\'' so it cannot end
	 * the argument; null becomes the text "null".
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Runs from command-line arguments, parsing and printing without calling addNewMeasure.
	 */
	public static void main(String strings[]) {
		new HanaXsQuotaTest_cf(strings).debugComputeMeasures(false);
	}
	
}
