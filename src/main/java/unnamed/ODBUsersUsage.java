/*
 * Reports per-user OneDrive storage measures by running a PowerShell script and parsing the lines
 * it prints between "#MeasuresStart#" and "#MeasuresEnd#". The constructor reads the connection,
 * proxy and domain parameters, keeping an empty-string default for blank ones, and builds the
 * run-as command prefix. computeMeasures may update IE proxy settings once per process and reads
 * the last report date from an ini file, which it passes to the script. It writes back any date
 * reported before the start marker. Each measure line becomes five values: two fields parsed as
 * given, used and allocated storage in GB, and percent used.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * This class extends from {@link GenericTest} and performs testing by
 * connecting to Office365 and making PowerShell calls to collect the metrics.
 */
public class ODBUsersUsage extends GenericTest {

	O365Util util = O365Util.getInstance();
	EgUtilities egUtil = EgUtilities.createInstance();
	
	String O365_domain = "";
	String O365_user = "";
	String O365_pwd = "";
	String proxyUsr="";
	String proxyPass="";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "";
	String proxyPrt = "";
	String runAs;
	/**
	 * The last report date is stored in this file under the entity key, in the "O365APIReport"
	 * section.
	 */
	String readDataFile = EgInstallInfo.getInstallDir()+"/agent/ODB/"+this.reportingName+"/O365DataFile.ini";
	
	/**
	 * Shared by both helpers: it rounds to two decimals, and the formatted text is parsed back
	 * into a double.
	 */
	private static DecimalFormat df = new DecimalFormat("0.00");
	
	/**
	 * Constructs a ODBUsersUsage object with given arguments.
	 * @param args arguments
	 */

	public ODBUsersUsage(String[] args) {
		super(args);
		setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
		O365_domain = "none";
		O365_user = getValueForParam("O365_User_Name");
		O365_pwd = getValueForParam("O365_Password");
		String proxyUsrParam = getValueForParam("Proxy_User_Name");
		// Each optional parameter replaces its field only when it is non-null and non-blank, so a
		// missing parameter leaves the empty-string default.
		if (proxyUsrParam != null && proxyUsrParam.trim().length() > 0) {
			proxyUsr = proxyUsrParam;
		} 
		String proxyPassParam = getValueForParam("Proxy_Password");
		if (proxyPassParam != null && proxyPassParam.trim().length() > 0) {
			proxyPass = proxyPassParam;
		} 
		String domainUserParam = getValueForParam("Domain_User_Name");
		if ((domainUserParam != null) && (domainUserParam.trim().length()> 0)) {
			domainUser = domainUserParam;
		} 
		String domainPwdParam = getValueForParam("Domain_Password");
		if (domainPwdParam != null && domainPwdParam.trim().length()> 0) {
			domainPwd = domainPwdParam;
		} 
		String domainNameParam = getValueForParam("Domain_Name");
		if (domainNameParam != null && domainNameParam.trim().length()> 0) {
			domainName = domainNameParam;
		} 
		String proxyHstParam = getValueForParam("Proxy_Host");
		if (proxyHstParam != null && proxyHstParam.trim().length()> 0) {
			proxyHst = proxyHstParam;
		} 
		String proxyPrtParam = getValueForParam("Proxy_Port");
		if (proxyPrtParam != null && proxyPrtParam.trim().length() > 0) {
			proxyPrt = proxyPrtParam;
		} 
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "
				+ domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " "
				+ domainName + " powershell";
	}

	/**
	 * This method extracts Office365 usage metrics to eG server.
	 * @param Hashtable
	 */
	@Override
	public void computeMeasures(Hashtable testDescVector) {		
	
		try{			

			
			String proxyUrl = "none";
			if (!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none")) {
				proxyUrl = "http://" + proxyHst + ":" + proxyPrt;
				// Shares the static once-per-process flag with other tests, so only the first test
				// to get here runs the IE proxy script.
				if (O365Util.isFrstRunIE) {
					String ieScript = EgInstallInfo.getInstallDir()
							+ "/lib/UpdateIEProxySettings.ps1" + " " + proxyHst + ":"
							+ proxyPrt;
					if(EgMainAgent.isPSSignedScriptEnabled){
						ieScript = EgInstallInfo.getInstallDir()  + "/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1" + " " + proxyHst + ":"
								+ proxyPrt;
					}
						String psCommand = "powershell.exe" + " " + "\"" + ieScript;
						if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none")
									&& !domainName.equalsIgnoreCase("none")) {
							psCommand = runAs + " " + "\"-file " + ieScript + "\"";
						} 
						egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
						O365Util.isFrstRunIE = false;
					}

			}

			
			//Step-1: get installed domain from Office 365
			if (O365_domain == null || O365_domain.equals("")) 
			{
				O365_domain=util.getInitialDomain(O365_user,O365_pwd,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if (O365_domain.length()==0) { 
					logToErrorFile("ERROR", entity, "ODBUsersUsage Test - Please check the O365 credentials");
					return;
					}
			}
			
            //Step-2: read last execution date from the record table
			String readDate = util.readDatefromDataIniFile(readDataFile,this.entity,"O365APIReport");
			
			// The script reads its arguments by position: user, encrypted password, proxy user,
			// encrypted proxy password, date, host:port and reportingName; host:port is sent even
			// when unset, for example "none:none".
			String scriptArgs = EgInstallInfo.getInstallDir()+ "\\lib\\ODBUsersUsage.ps1\" "
					+ O365_user+ " " + O365Util.O365Encrypt(O365_pwd) + " "
					+ proxyUsr + " "+ O365Util.O365Encrypt(proxyPass)
					+ " "+readDate + " "+proxyHst+":"+proxyPrt+" "+this.reportingName;
			
			if(EgMainAgent.isPSSignedScriptEnabled){
				scriptArgs = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ODBUsersUsage.ps1\" "
						+ O365_user+ " " + O365Util.O365Encrypt(O365_pwd) + " "
						+ proxyUsr + " "+ O365Util.O365Encrypt(proxyPass)
						+ " "+readDate + " "+proxyHst+":"+proxyPrt+" "+this.reportingName;
				}
			
            //Step-3: running powershell script to collect metrics
			String psCommand = "powershell.exe" + " " + "\"" + scriptArgs;

			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none")
					&& !domainName.equalsIgnoreCase("none")) {
				psCommand = runAs + " " + "\"-file " + scriptArgs + "\"";
			} 

			// Index 0 of the result holds output lines and index 1 holds error lines; errors only
			// go to stderr and processing continues.
			ArrayList  syncExecOutputLinesForPSCommand = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
			ArrayList errorLines = (ArrayList)syncExecOutputLinesForPSCommand.get(1);
			if(errorLines != null && errorLines.size() > 0){
				System.err.println("[ODBUsersUsage Test]: Error occured in User activity user details test "+errorLines);
			}
			
			ArrayList  outputLines = (ArrayList)syncExecOutputLinesForPSCommand.get(0);

			if((outputLines == null) ||(outputLines.size()==0)){
				System.err.println("[ODBUsersUsage Test]: No User activity details information found");
				return;
			}
			
			// Process the outputlines from powershell 
			List headerLines = outputLines.subList(0,outputLines.indexOf("#MeasuresStart#"));
			List measureLines = outputLines.subList(outputLines.indexOf("#MeasuresStart#") + 1,
					outputLines.indexOf("#MeasuresEnd#"));
			
			String output = "";
			for(int i=0;i<headerLines.size();i++) {
				 String line = (String)headerLines.get(i);
				 if(line.startsWith("thereIs No Data on#")){
						String date = line.substring(("thereIs No Data on#").length()).trim();
						logToErrorFile("INFO", entity, " No Reports Found for Date >>"+date);
					}
					else if(line.startsWith("ReadDate for the Date#")){
						String date = line.substring(("ReadDate for the Date#").length()).trim();
						System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+" INFO ODBUsersUsage Showing Reports for Date >>"+date);
						// Writing the reported date back makes the next run start from it.
						util.writeToFile(readDataFile,"O365APIReport",this.entity, date);
					}
			}

			
			// Retrieve the measures collected and update measures hashtable
			if  (!measureLines.isEmpty() && measureLines.size() > 0) {
			for (int i = 0; i < measureLines.size(); i++) {
				String line = (String) measureLines.get(i);
				if (line.contains("#")) {
					// parts[0] is the user key. parts[1] and parts[2] are parsed directly, so a
					// blank one throws. Blank storage fields count as 0; for example
					// "u1#5#2#1073741824#2147483648" gives [5.0, 2.0, 1.0, 2.0, 50.0].
					String[] parts = line.split("#");
					ArrayList values = new ArrayList();
					
					values.add(new Double(parts[1].trim()));
					values.add(new Double(parts[2].trim()));
					
					double storageUsed = Double.parseDouble(("".equals(parts[3].trim()) ? "0" : parts[3].trim()));
					double StorageAllocated = Double.parseDouble("".equals(parts[4].trim()) ? "0" : parts[4].trim());
					
					values.add(bytesToGB(storageUsed));
					values.add(bytesToGB(StorageAllocated));
					// The percentage uses the raw byte values, not the rounded GB figures.
					values.add(calculatePercentage(storageUsed,StorageAllocated));

					addNewMeasure(parts[0], values);
				}
			}
		}
		}catch(Exception e){
			// Any parse or subList failure ends the run here, after the error is printed and
			// logged.
			e.printStackTrace();
			System.err.println("ODBUsersUsage Test : "+e.getMessage());
			logToErrorFile("ERROR", entity, "[" + reportingName + "]"
					+ "Error occured " + e);
		}
	}
	
	/**
	 * Convert the bytes to GB.
	 * @param bytes
	 * @return double
	 */
	private double bytesToGB(final double bytes) {
		// Divides by 1024 three times and rounds to two decimals; for example, 1610612736 bytes
		// gives 1.5.
		return Double.parseDouble(df.format((bytes / 1024 /1024/1024)));
	}
		

	/**
	 * calculate the percentage.
	 * @param part,whole
	 * @return double
	 */
	public static double calculatePercentage(double part, double whole) {
		// a zero whole would format as NaN/infinity, which cannot be parsed back
		if (whole == 0) {
			return 0;
		}
		// For example, 1073741824 of 2147483648 gives 50.0; the result is rounded to two decimals
		// through df.
		return Double.parseDouble(df.format((part / whole) * 100));
	} 
	
	/**
	 * Creates the test and runs one measurement.
	 *
	 */
	public static void main(String[] args) {
		ODBUsersUsage objUserUsage = new ODBUsersUsage(null);
		objUserUsage.computeMeasures(null);
	}
	


}
