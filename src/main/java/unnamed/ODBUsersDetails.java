/*
 * Collects per-user OneDrive usage and activity measures for an Office 365 tenant by running a
 * PowerShell script and parsing what it prints. computeMeasures may first apply proxy settings
 * once per process through a static flag. It then resolves the tenant's initial domain and Graph
 * details through O365Util and reads the last processed report dates from an ini file. Those dates
 * go to the script, and dates the script reports back are written to the same file. Lines starting
 * "UsageDetails~" and "ActivityDetails~" are merged per user into hshmap, which keeps its contents
 * across calls until freeTest replaces it, and each user then becomes one measure row.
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
import java.util.Set;

/**
 * This class extends from {@link GenericTest} and performs testing by
 * connecting to Microsoft 365 account, fetching OneDrive users usage and
 * activity details.
 */

public class ODBUsersDetails extends GenericTest{

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();

	
	/**
	 * Empty at first, so the first computeMeasures call looks up the domain; the result stays in
	 * this field and later calls reuse it.
	 */
	String O365_domain = "";
	String tenantName = "none";
	/**
	 * Both date paths name the same ini file; the two dates are kept apart by the "_UsersUsage"
	 * and "_UsersActvtyDtl" suffixes on the entity key.
	 */
	String readDataFile_UsersUsage = EgInstallInfo.getInstallDir()+"/agent/ODB/"+this.reportingName+"/ODBDataFile.ini";
	String readDataFile_UsersActvtyDtl = EgInstallInfo.getInstallDir()+"/agent/ODB/"+this.reportingName+"/ODBDataFile.ini";
	String o365UsrName="",o365Password="",prxyHost="",prxyPort="",proxyUser="",proxyPass="";
	String toreadDate_UsersUsage = "";
	String toreadDate_UsersActvtyDtl = "";
	String domainUsr = "",domainPass = "",domainNam = "" ,runAs = "";
	
	/**
	 * Maps each user key to a list of Double values: usage values fill the front, and activity
	 * values are inserted from index 5 on.
	 */
	HashMap hshmap = new HashMap();

	/**
	 * Constructs a ODB Users Details object with given arguments.
	 * @param args arguments
	 */
	public ODBUsersDetails(String[] args){
		super(args);
		setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
		this.needAgentlessDD=true;
		
		O365_domain = "";
		o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		proxyUser = getValueForParam("Proxy_User_Name");
		proxyPass = getValueForParam("Proxy_Password");
		tenantName = getValueForParam("Tenant_Name");

		// A null, blank or any-case "none" tenant becomes exactly "none"; any other value is
		// stored trimmed.
		if(tenantName!=null && tenantName.trim().length()>0){
			if(tenantName.trim().equalsIgnoreCase("none")){
				tenantName= "none";
			}else{
			tenantName = tenantName.trim();
			}
		}else{
			tenantName= "none";
		}
		
		// The domain password is encrypted with EgCrypt.oldencrypt before it goes on the command
		// line; this prefix is used only when the domain user, password and name are all not
		// "none".
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "
				+ domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " "
				+ domainNam + " powershell";
		
	}
	
	 
	/**
	 * Creates the test and runs one measurement.
	 *
	 */
	public static void main(String[] args) {
		ODBUsersDetails objODBUsersDetails = new ODBUsersDetails(null);
		objODBUsersDetails.computeMeasures(null);

	}
	
	/**
	 * Collects the ODB users usage and activity data and pushes the metrics to eG server.
	 * @param Hashtable
	 */

	@Override
	public void computeMeasures(Hashtable testDescVector) {
		
		String proxyUrl = "none";
		// proxyUrl stays "none" unless both host and port are set, and the script receives it as a
		// positional argument.
		if (!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
			proxyUrl = "http://" + prxyHost + ":" + prxyPort;
			// isFrstRunIE is static, so the IE proxy script runs at most once per process for
			// every test sharing O365Util; the flag is cleared whatever the script prints.
			if (O365Util.isFrstRunIE) {
				String ieScript = EgInstallInfo.getInstallDir()
						+ "/lib/UpdateIEProxySettings.ps1" + " " + prxyHost + ":"
						+ prxyPort;
				// In signed-script mode the path switches to the PSSignedScripts copy of the same
				// script.
				if(EgMainAgent.isPSSignedScriptEnabled){
					ieScript = EgInstallInfo.getInstallDir()  + "/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1" + " " + prxyHost + ":"
							+ prxyPort;
				}
					String psCommand = "powershell.exe" + " " + "\"" + ieScript;
					// With full domain credentials the script runs through eGRunAS with "-file";
					// otherwise it runs under plain powershell.exe.
					if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")
								&& !domainNam.equalsIgnoreCase("none")) {
						psCommand = runAs + " " + "\"-file " + ieScript + "\"";
					} 
					egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
					O365Util.isFrstRunIE = false;
				}

		}
		
		// Step-1: get installed domain from Office 365
		if (O365_domain == null || O365_domain.equals("")) {
			// An empty result aborts the run; because O365_domain stays empty, the next call tries
			// the lookup again.
			O365_domain = util.getInitialDomain(o365UsrName,o365Password,domainUsr,domainPass,domainNam,proxyUser,proxyPass,prxyHost,prxyPort,tenantName);
			if (O365_domain.length() == 0) {
				logToErrorFile("ERROR", entity, "ODBUsersDetails - Please check the o365 credentials");
				return;
			}
		}
			
        //Step: - Get MsGraph Authentication details for the Tenant / Domain
		
			String graphDetails = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, O365_domain);
		
			// Null, blank or "none" Graph details stop the run before any script is started.
			if(graphDetails==null || graphDetails.trim().length()<=0 || graphDetails.trim().equalsIgnoreCase("none")){
				logToErrorFile("ERROR", entity, "ODBUsersDetails - MsGraph details not found for "+O365_domain);
				
				return;
			}
		
		try {
		
			
		
			//read last execution date from the user Usage table
			 toreadDate_UsersUsage = util.readDatefromDataIniFile(readDataFile_UsersUsage,this.entity + "_UsersUsage","ODBAPIReport");
			
			 //read last execution date from the user Activity description table
			 toreadDate_UsersActvtyDtl = util.readDatefromDataIniFile(readDataFile_UsersActvtyDtl,this.entity + "_UsersActvtyDtl","ODBAPIReport");
			 
			  // The script reads its arguments by position: user, encrypted password, proxy user,
			  // encrypted proxy password, proxy URL, the usage date, the activity date,
			  // reportingName and the Graph details, joined by single spaces with no quoting.
			  String scriptArgs = EgInstallInfo.getInstallDir()
						+ "/lib/ODBUsersDetails.ps1"
						+ " " + this.o365UsrName
						+ " "+ O365Util.O365Encrypt(this.o365Password)
						+ " " + proxyUser
					    + " " + O365Util.O365Encrypt(proxyPass)
					 	+ " " + proxyUrl
					 	+ " " + toreadDate_UsersUsage
					 	+ " " + toreadDate_UsersActvtyDtl
					 	+ " " + this.reportingName
					 	+ " " + graphDetails;
			  
				if(EgMainAgent.isPSSignedScriptEnabled){
					scriptArgs = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ODBUsersDetails.ps1"
							+ " " + this.o365UsrName
							+ " "+ O365Util.O365Encrypt(this.o365Password)
							+ " " + proxyUser
						    + " " + O365Util.O365Encrypt(proxyPass)
						 	+ " " + proxyUrl
						 	+ " " + toreadDate_UsersUsage
						 	+ " " + toreadDate_UsersActvtyDtl
						 	+ " " + this.reportingName
						 	+ " " + graphDetails;
					}
			

				String psCommand = "powershell.exe" + " " + "\"" + scriptArgs;

				if (!domainUsr.equalsIgnoreCase("none")
						&& !domainPass.equalsIgnoreCase("none")
						&& !domainNam.equalsIgnoreCase("none")) {

					psCommand = runAs + " " + "\"-file " + scriptArgs + "\"";

				} 


			// The result is used as a list whose index 0 holds output lines and index 1 holds
			// error lines.
			ArrayList syncExecOutputLinesForPSCommand = egUtil
					.getSyncExecOutputLinesForPSCommand(psCommand);
			ArrayList errorLines = (ArrayList) syncExecOutputLinesForPSCommand.get(1);
			// Error lines are only logged; the output lines are still processed.
			if (errorLines != null && errorLines.size() > 0) {
				logToErrorFile("Error:", entity, errorLines.toString());
			}
			ArrayList outputLines = (ArrayList)syncExecOutputLinesForPSCommand.get(0);
			if((outputLines == null) ||(outputLines.size()==0)){
				logToErrorFile("INFO:", entity, "No OneDrive Users Details found");
				return;
			}
			
					String output = "";
					for(int i=0;i< outputLines.size() ;i++) {
						String line = (String)outputLines.get(i);
						// Marker lines are matched on the untrimmed line, and the text after "#"
						// is taken as the date.
						if(line.startsWith("thereIs No UsersUsage Data on#")){
							String date = line.substring(("thereIs No UsersUsage Data on#").length()).trim();
							logToErrorFile("INFO", entity, " No Reports Found for Date >>"+date);
						}
						
						else if(line.startsWith("ReadDate of UsersUsage Data on#")){
							String date = line.substring(("ReadDate of UsersUsage Data on#").length()).trim();
							System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+" INFO ODBUsersDetails Showing Reports of UsersUsage for Date >>"+date);
							// Storing the reported date under entity_UsersUsage means the next run
							// passes it to the script as the usage date to read from.
							util.writeToFile(readDataFile_UsersUsage,"ODBAPIReport",this.entity + "_UsersUsage", date);
						}
						
						else if(line.startsWith("thereIs No UsersActvtyDtl Data on#")){
							String date = line.substring(("thereIs No UsersActvtyDtl Data on#").length()).trim();
							logToErrorFile("INFO", entity, " No Reports Found for Date >>"+date);
						}
						
						else if(line.startsWith("ReadDate of UsersActvtyDtl Data on#")){
							String date = line.substring(("ReadDate of UsersActvtyDtl Data on#").length()).trim();
							
							System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+" INFO ODBUsersDetails Showing Reports of UsersActvtyDtl for Date >>"+date);
							// Same as the usage date, but stored under entity_UsersActvtyDtl and
							// read back as the activity date argument.
							util.writeToFile(readDataFile_UsersActvtyDtl,"ODBAPIReport",this.entity + "_UsersActvtyDtl", date);
						}
					
						else {
						
							// The line is trimmed before these prefix tests, unlike the marker
							// tests above.
							if ( line.trim().startsWith("UsageDetails~")){
								
								// parts[0] is the prefix, parts[1] the user key and parts[2] on
								// the values; for example "UsageDetails~u1~3~~7" gives u1 → 3.0,
								// 0.0, 7.0, while trailing empty fields are dropped by split.
								String parts[] = line.trim().split("~");
								String key = parts[1].trim();
								
								for (int j = 0; j < parts.length - 2; j++) {
									
									// A repeated UsageDetails line for the same key appends after
									// the values already stored.
									if (hshmap.containsKey(key)) {
										
										((ArrayList) hshmap.get(key)).add(new Double(isNull(parts[j + 2])));
										
									} else {
										
										ArrayList values = new ArrayList();
										values.add(new Double(isNull(parts[j + 2])));
										hshmap.put(key, values);
									}
								}
							}
							if (line.trim().startsWith("ActivityDetails~")) {

								String parts[] = line.trim().split("~");
								String key= parts[1].trim();
								int k = 0;
								
								boolean flag = true;
								
								for (int j = 0; j < (parts.length - 2); j++) {

									// add(j + 5, …) inserts rather than replaces, so the list must
									// already hold at least j + 5 values or an
									// IndexOutOfBoundsException ends the run in the catch below;
									// usage lines must therefore come before a user's activity
									// line.
									if (hshmap.containsKey(key)) {
										((ArrayList) hshmap.get(key)).add(j + 5, new Double(isNull(parts[j + 2])));
									} else {
										
										ArrayList values = new ArrayList();
										
										// users without usage details get -5 for the first five measures
										if(flag){

											for (k = 0; k < 5; k++) {
												values.add(k, new Double("-5"));
											}

											flag = false;
										}
										
										values.add(j + 5, new Double(isNull(parts[j + 2])));
										hshmap.put(key, values);
									}
								}
							}
							
							
						}
					}	
					
					
					// HashMap key order is unspecified, so rows are added in no fixed user order.
					Set set = hshmap.keySet();
					
					Object[] keyValuePair = set.toArray();
					String key;
					ArrayList values;
					ArrayList measureValue = new ArrayList();
					
					for (Object item : keyValuePair) {
						
						key = item.toString();
						values = (ArrayList) hshmap.get(key);
						measureValue = new ArrayList();
						
						// Lists with at least measureCount values are cut to the first nine, plus
						// the tenth when measureCount is over 9; for example, measureCount 10 with
						// 11 values reports indices 0–9. Shorter lists are passed as they are.
						if(values.size()>= measureCount){
							
							measureValue.addAll(values.subList (0,9) );
							
							if(measureCount >9) {
								measureValue.add(values.get(9));
							}
							addNewMeasure(key, measureValue);
							
						}else{
							
							addNewMeasure(key, values);
						}	
					}
				
			}catch(Exception e){
				// Any exception, including a NumberFormatException from a non-numeric field, ends
				// the run here after logging; rows already passed to addNewMeasure are not
				// withdrawn by this method.
				e.printStackTrace();
				logToErrorFile("ERROR", entity,"["+reportingName+"]"+ "Error occured "+e);
			}
	}


	/**
	 * Checks if it is null replace it with value 0
	 * @param value
	 * @return String
	 */
	public  String isNull(String value){
		
		 // A null or whitespace-only value becomes "0", and anything else is returned trimmed, so
		 // " 12 " gives "12" for the Double parse.
		 if ( value == null || value.trim().length() <=0 )
		 {
			 value = "0" ;
		 }
		 
		 return value.trim();
    }
	
	/**
	 * Clean up the measures on every iteration.
	 */
	@Override
	public void freeTest() {
		// Without a new map, the next computeMeasures would append to the previous run's per-user
		// lists and shift every index.
		hshmap = new HashMap();
	}
	
}
