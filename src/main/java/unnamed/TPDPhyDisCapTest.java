/*
 * Collects per-disk capacity and health figures from a storage array by running the `showpd`
 * command over SSH or rexec and parsing its text table. The constructor reads the credentials, SSH
 * port and command timeout from the test parameters. `debugComputeMeasures` then runs the command
 * through `cmdExecTo3PAR`. For each disk row it turns the state word into a score with `getState`,
 * converts the MB columns to TB with `getMBToTBConverter` and `roundDouble`, and reports five
 * values keyed by cage position and disk id. The logging helpers prefix every message with the
 * reporting name and entity, and `debugLogToFile` appends to a size-rotated file.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgLangInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class monitors physical disk available capacity
 */
public class TPDPhyDisCapTest extends SANRAIDBase {
	/**
	 * TB Constant value
	 */
	protected static final double MB_TO_TB = 1048576;
	
	/**
	 * Hyphen constant
	 */
	protected static final String HYPHEN = "-";

	/**
	 * Null Constant
	 */
	protected static final String NULL = "null";
	/**
	 * none Constant
	 */
	protected static final String NONE = "none";



	protected double hp3PARSANLogSizeLimitInMB = 5000000;
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	/**
	 * Shared by every instance; `printOut` uses it to timestamp each console line.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);



	/**
	 * HP3PAR SAN Log location
	 */
	protected static final String HP3PARSAN_DEBUG_LOG_LOCATION  = EgInstallInfo.getInstallDir() + "/agent/logs/HP3PARSANLog";

	/**
	 * Sentinel reported when no command output is available, and returned by `getState` for any
	 * unrecognised disk state.
	 */
	protected static final Double DEFAULT_MINUS_FIVE = new Double(-5.0);
	protected static final String DELIMITER = ":";
	//Log Levels
	protected static final String DEBUG ="DEBUG";
	protected static final String ERROR ="ERROR";
	protected static final String INFO ="INFO";
	protected static final String WARNING ="WARNING";

	/**
	 * Lists the physical disks. Its table is parsed column by column in `debugComputeMeasures`.
	 */
	protected static final String STORAGE_UTILIZATION_COMMAND = "showpd";
	


	/**
	 * Used unless the constructor parses a valid `ssh_port` value.
	 */
	int sshPortNo = 22;
	/**
	 * Buffer for  log message
	 */
	String logMessage = "";
	/**
	 * Command execution type
	 */
	String typ = "ssh";	
	/**
	 * Passed to `EgJavaSSH` as the command timeout. The constructor may replace it with
	 * `timeout_seconds`.
	 */
	protected int cmd_time_out = 60;//seconds
	
	

	public TPDPhyDisCapTest(String[] paramArgs) {
		super(paramArgs);
		String funcname = methodNameTemplate("Constructor");
		// A null, blank, "null" or "none" user name only produces a warning. Construction
		// continues, and the command later runs with that value.
		if(userName == null || userName.trim().length() == 0 || userName.equalsIgnoreCase(NULL) || userName.equalsIgnoreCase(NONE)) { 
			logMessage = funcname + "HP 3PAR  User name is null or empty ";
			printOut(logMessage );
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		} else {
			logMessage = funcname + "HP 3PAR User name :" + userName;
			printOut(logMessage );

		}


		if(password == null || password.trim().length() == 0 || password.equalsIgnoreCase(NULL) || password.equalsIgnoreCase(NONE)) { 
			logMessage = funcname + "HP 3PAR  password is null or empty ";
			printOut(logMessage );
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		} else{ 
			// The password is masked so it never reaches the console.
			logMessage = funcname + "HP 3PAR  Password  :" + "*******";
			printOut(logMessage );
		}

		String sshPort = getValueForParam("ssh_port");

		// When the port is missing, `sshPortNo` keeps its field default of 22, so the local string
		// value is informational only.
		if(sshPort == null || sshPort.trim().length() == 0 || sshPort.equalsIgnoreCase(NULL) || sshPort.equalsIgnoreCase(NONE)){				
			sshPort = "22";		
			logMessage = funcname + "SSH port is null or empty ,so assinging 22 default port";
			printOut(logMessage );
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}else {
			logMessage = funcname + "HP 3PAR SSH Port   :" + sshPort;
			printOut(logMessage );
			logMessage = "";

			// A non-numeric port such as "abc" falls back to 22 instead of failing construction.
			try{				 
				sshPortNo = Integer.parseInt(sshPort);				
			}catch(NumberFormatException nfe){	
				sshPortNo = 22;		
			}
			logMessage = funcname + "HP 3PAR SSH Port (After parse)  :" + sshPort;
			printOut(logMessage );
			logMessage = "";
		}			
		


		String timeOutStr = getValueForParam("timeout_seconds");
		// Only null or blank counts as missing here. A value such as "none" reaches `parseInt`,
		// fails, and resets the timeout to 60.
		if(timeOutStr != null && timeOutStr.trim().length() > 0 ){
			logMessage = funcname + "Timeout string value in constructor : "  + timeOutStr ;
			printOut(logMessage );
			logMessage = "";			
			try{
				cmd_time_out =Integer.parseInt(timeOutStr);
				printOut(funcname + "Timeout value in constructor(After parse) : "  + timeOutStr );	
			}catch(NumberFormatException nfe){
				cmd_time_out = 60 ;//seconds
				logMessage = funcname + "Timeout value parsing error ,so assigning default value : "  + cmd_time_out ;
				printOut(logMessage );
				logMessage = "";	
			}
		}else{
			logMessage = funcname + "Timeout value not provided by parameter ,so assigning default value : "  + cmd_time_out + "" ;
			printOut(logMessage );
			logMessage = "";
		}		

		
	}


	@Override
	public void computeMeasures(Hashtable arg0) {
		debugComputeMeasures(arg0, false);
	}


	/**
	 * When `doTesting` is true, rows are parsed and printed but nothing is passed to
	 * `addNewMeasure`; `main` uses this mode.
	 */
	public void debugComputeMeasures(Hashtable arg0, boolean doTesting) {
		String funcname = methodNameTemplate("debugComputeMeasures");
		double DefaulDoubleValue = -5;
		double dTotalCapacity = 0.0;

		double dUsedCapacity = 0.0;
		double dFreeCapacity = 0.0;

		double dFreeCapacityPercent = DefaulDoubleValue;

		ArrayList targetMeaList = null;

		try{
			
			// Without a target host the method returns before running any command, and no measures
			// are reported.
			if(targetHost == null || targetHost.trim().length() == 0){
				logMessage = funcname + "Target host value null or empty";
				printOut(logMessage);
				return;
			}
			if(meAgentless==false){
				logMessage = funcname + "Test will be executed in agentless mode alone";
				printOut(logMessage);
				return;
			}		


			// Returns null when the command cannot run or produces no lines, which the check below
			// treats as empty output.
			ArrayList arrayList = cmdExecTo3PAR(typ,targetHost, sshPortNo, userName, password, STORAGE_UTILIZATION_COMMAND);

			printOut(funcname + "Command output for the command \"" + STORAGE_UTILIZATION_COMMAND + "\"   : "  + arrayList );
			// A single unkeyed row of five -5 values is reported, in the same order as the
			// per-disk rows, so consumers can tell the data is unavailable.
			if(arrayList == null || arrayList.isEmpty() || arrayList.size() == 0 ){
				targetMeaList = new ArrayList();
				targetMeaList.add(DEFAULT_MINUS_FIVE);
				targetMeaList.add(DEFAULT_MINUS_FIVE);
				targetMeaList.add(DEFAULT_MINUS_FIVE);
				targetMeaList.add(DEFAULT_MINUS_FIVE);
				targetMeaList.add(DEFAULT_MINUS_FIVE);//physical_disk_free_capacity_percent
				if(doTesting == false ){
					addNewMeasure(targetMeaList);
				}
				logMessage = funcname + "Output is null or empty ,so test returning with default measures ,Measure list :" + targetMeaList ;
				printOut(logMessage );
				return ;
			}
			int arrayListSize = arrayList.size();

			for(int i = 0 ; i < arrayListSize ;i++){
				targetMeaList = new ArrayList();
				String AString = ((String)arrayList.get(i));
				logMessage = funcname + " Temp String :" + AString ;			
				// `StringTokenizer` skips runs of spaces, so the column-aligned output yields one
				// token per column regardless of padding.
				StringTokenizer stringTokenizer = new StringTokenizer(AString, " ");
				int ti = 0 ;
				ti = stringTokenizer.countTokens();

				String idStr = "";//0 0:0:0   SSD  100 normal  3660800   973824 0:1:1* 1:1:1*         3840
				String position = "";//0 0:0:0   SSD  100 normal  3660800   973824 0:1:1* 1:1:1*         3840
				String type = "" ;//0 0:0:0   SSD  100 normal  3660800   973824 0:1:1* 1:1:1*         3840
				String RPM = "";//0 0:0:0   SSD  100 normal  3660800   973824 0:1:1* 1:1:1*         3840
				String state = "" ;//0 0:0:0   SSD  100 normal  3660800   973824 0:1:1* 1:1:1*         3840
				// This skips the "Id" header, the dashed separator and the "----Size(MB)-----"
				// banner. It also skips the totals line, which splits on spaces into only four
				// tokens because its tail is joined by tabs.
				if((AString.startsWith("Id") == false && ti >= 9)){
					idStr = stringTokenizer.nextToken();
					position = stringTokenizer.nextToken();
					type = stringTokenizer.nextToken();
					RPM = stringTokenizer.nextToken();
					state = stringTokenizer.nextToken();
					// The state is the fifth column. For example, "normal" gives 100 and
					// "degraded" gives 50.
					double dState = getState(state);
					
					// The sixth and seventh columns are total and free capacity in MB. An
					// unparsable value becomes 0.
					String totalStr = stringTokenizer.nextToken();
					double dTotal = convertToDouble(totalStr);
					
					String freeStr = stringTokenizer.nextToken();
					double dFree = convertToDouble(freeStr);
					// Used capacity is computed in MB before rounding. For example, 3660800 −
					// 973824 gives 2686976 MB, which becomes 2.56 TB.
					double dUsed = dTotal - dFree;

					dTotal = getMBToTBConverter(dTotal);
					dFree = getMBToTBConverter(dFree);
					dUsed = getMBToTBConverter(dUsed);
					
					logMessage = funcname + " Free capacity in string  " + freeStr;
					logMessage = funcname + " ! " + idStr + " ! " +  position + " ! " + state + " ! " + totalStr + " ! " + freeStr;
					printOut(logMessage);											
					// The percentage is taken from the already rounded TB values. For example,
					// free 0.93 and total 3.49 give 26.6476, which rounds to 26.65. A zero total
					// skips the division.
					if(dTotal > 0){
						dFreeCapacityPercent = (dFree/dTotal)*100;
					}
					// Only positive percentages are rounded, so the -5 default and 0 pass through
					// unchanged.
					if(dFreeCapacityPercent > 0){						
						dFreeCapacityPercent = roundDouble(dFreeCapacityPercent);	//two digit rounding		
					}		
					
					// The order of these five values is state, total, free, used and free percent.
					// It must match the five defaults added for empty output.
					targetMeaList.add(new Double(dState));
					targetMeaList.add(new Double(dTotal));
					targetMeaList.add(new Double(dFree));
					targetMeaList.add(new Double(dUsed));
					targetMeaList.add(new Double(dFreeCapacityPercent));

					printOut(funcname +"Total capacity  :" + dTotal);
					printOut(funcname +"Used capacity :" + dUsed);
					printOut(funcname +"Free capacity :" + dFree);
					printOut(funcname  +"Free capacity in percent :" + dFreeCapacityPercent);
					if(doTesting == false ){
						// The measure key joins the cage position and id, for example "0:0:0/0".
						addNewMeasure(position +"/"+ idStr, targetMeaList);
					}
					printOut(funcname +"Measure list :" + targetMeaList);		
				}//End of if	
			}//End of for loop			

		}catch( Exception  exception){			
			logMessage = funcname + "Error occured ";
			printOut(logMessage);
			printOutStackTrace(logMessage, exception);
			logMessage = "";		

		}	

	}



	private String getString(String aString, String aDelimiter)
	{
		String funcname = methodNameTemplate("getString");
		String newStr = null;
		String checkedString = validateString(aString, HYPHEN);
		if(checkedString.equalsIgnoreCase(HYPHEN)){
			return newStr;
		}

		try{
			StringTokenizer stringTokenizer = new StringTokenizer(checkedString,aDelimiter);
			while (stringTokenizer.hasMoreTokens()) {
				newStr = stringTokenizer.nextToken();
			}
		}catch(Exception e){
			logMessage = funcname + "Error occured ";
			printOut(logMessage);
			printOutStackTrace(logMessage, e);
			logMessage = "";
			return null;
		}
		if(newStr != null &&  newStr.trim().length() > 0 ){
			newStr = newStr.trim();
		}
		return newStr;
	}


	



	/**
	 * Divides by 1048576 (1024 × 1024 MB per TB) and keeps two decimals. For example, 3660800 MB
	 * gives 3.4912, which becomes 3.49. Zero and negative inputs are returned unchanged.
	 */
	protected double getMBToTBConverter(double dMB){
		String funcname = methodNameTemplate("getMBToTBConverter");
		if(dMB > 0){
			dMB = roundDouble(dMB/MB_TO_TB, 2);
		}
		printOut(funcname + " Value :" + dMB);
		return dMB;
	}


	/**
	 * Rounds to two decimal places, as used for every capacity figure and the free percentage.
	 */
	protected double roundDouble(double val) {
		double rounded =0.0;		
		rounded = roundDouble(val,2);
		return rounded;
	}

	/**
	 * Returns 0.0 for NaN, and also when any step throws, because `result` is only set after a
	 * successful parse.
	 */
	@Override
	protected double roundDouble(double val, int places) {
		String funcname = methodNameTemplate("roundDouble");
		double result =0.0;
		Double roundeddouble = null;
		String retString = null;
		String tmp = "";
		try {
			if(places <=0){
				// With no decimal places, the cast rounds half away from zero. For example, 2.5
				// gives 3 and -2.5 gives -3.
				retString = tmp + (int)(val + (val > 0 ? 0.5 : -0.5));
				roundeddouble = new Double(retString);
			}else{
				boolean neg = false;
				// Rounding works on the absolute value, and the sign is put back on the finished
				// string.
				if (val < 0) { neg =true; val = -val; }

				double factor = Math.pow(10, places);
				double frac1 = 0.5 * Math.pow(10, -places);
				// Adding half of the last kept digit and then truncating rounds half up. For
				// example, 1.234 becomes 1.239, which truncates to 1.23.
				val += frac1;
				boolean hasIntpart = false;
				int intpart = 0;
				if (val > 1) { hasIntpart = true; intpart = (int)val; val -= intpart; }

				if(hasIntpart) {
					retString = tmp + intpart;
				} else {
					retString = tmp + "0";
				}
				if (val > 0) {
					// Adding 1 before scaling keeps leading zeros in the fraction. For example, a
					// fraction of 0.05 scales to 105, and dropping the first character leaves
					// "05".
					tmp = "" + (int)((val+1) * factor);
					retString +=  "." + tmp.substring(1);
				}

				if (neg) retString = "-" + retString;

				// The built string is passed through `EgDbInfo.formatValue`. If that returns null
				// or blank, the unformatted string is used instead.
				String tmpval = EgDbInfo.formatValue(retString);
				if(tmpval == null || tmpval.trim().length() == 0){
					tmpval = retString;
				}

				roundeddouble = new Double(tmpval);
			}

			if(roundeddouble.isNaN()){

				result = 0.0;
			}else{
				result = roundeddouble.doubleValue();
			}
		} catch (Exception e) {
			printOut(funcname + "Error in  roundDouble method :" + e.toString());
			putErrorMessageToLogfile("Error in  roundDouble method :" + e.toString());
		}
		printOut(funcname + "  roundDouble method value :" + result);
		return result;
	}

	/**
	 * Null, blank, "null", "none" and unparsable values all yield 0.0, so a bad capacity column
	 * reads as zero instead of throwing.
	 */
	protected double convertToDouble(String aValue){
		String funcname = methodNameTemplate("convertToDouble");

		double db = 0.0;
		if(aValue != null && aValue.trim().length() > 0 && !aValue.equalsIgnoreCase(NULL)
				&& !aValue.equalsIgnoreCase(NONE)) {
			String validString = validateString(aValue);
			
			if(validString.equalsIgnoreCase(HYPHEN)){
				return db;
			}

			try{
				db = EgLangInfo.getDoubleValue(validString);
			}catch(Exception ex){
				db = 0.0;
			}
		} 
		return db;

	}

	
	protected String validateString(String value){
		return	validateString(value, HYPHEN);
	}

	/**
	 * Maps the state word case-insensitively: normal gives 100, new gives 90, degraded gives 50,
	 * failed gives 40, and anything else gives -5. The argument must be non-null.
	 */
	double getState(String aState){
		
		double result = 0.0;
		if(aState.equalsIgnoreCase("normal")){
			result = 100.0;
		}else if(aState.equalsIgnoreCase("new")){
			result = 90.0;
		}else if(aState.equalsIgnoreCase("degraded")){
			result = 50.0;
		}else if(aState.equalsIgnoreCase("failed")){
			result = 40.0;
		}else{
			result = DEFAULT_MINUS_FIVE;
		}
		return result;
	}
			
	/**
	 * Returns the trimmed value. Null, blank, "null" or "none" return `defValue` instead.
	 */
	protected  String validateString(String value, String defValue){
		String validvalue = defValue;

		if(value != null && value.trim().length() != 0 
				&& !value.equalsIgnoreCase(NULL) && !value.equalsIgnoreCase(NONE)) {
			try{
				validvalue = value.trim();
			}catch(Exception e){
				validvalue = defValue;
			}
		} else {
			validvalue = defValue;
		}

		return validvalue;
	}


	/**
	 * Execute the command and returns the output for the corresponding command
	 * 
	 * @param ctyp
	 *            - Command execution type (ssh or rexec)
	 * @param sHost
	 *            - HP 3PAR Host
	 * @param sPort
	 *            - HP 3PAR Port
	 * @param sUID
	 *            - HP 3PAR User name
	 * @param sPswd
	 *            - HP 3PAR Password
	 * @param sCmd
	 *            - Show command 
	 * @return List output will be returned
	 */

	private ArrayList cmdExecTo3PAR(String ctyp,String sHost, int sPort, String sUID, String sPswd, String sCmd) {


		// The start time is used only to compute the elapsed time in milliseconds.
		long st_time = System.currentTimeMillis();
		String funcname = methodNameTemplate("cmdExecTo3PAR");
		logMessage = funcname + "Command \"" + sCmd  + "\"  execution starts for the Host :" + sHost + " , Port :" + sPort + " with User :" + sUID ;
		printOut(logMessage);
		logMessage = "";	

		ArrayList arrayList = null;

		try{
			// Any type other than "ssh" or "rexec" leaves the list null, so the method logs the
			// failure and returns null.
			if(ctyp.equalsIgnoreCase("ssh")){		
				// The Java SSH path returns a pair of lists: the output lines at index 0 and the
				// error lines at index 1. Error lines are logged, but the output is still
				// returned.
				if(EgMainAgent.bUseJavaSshForRemoteAgent){
					EgJavaSSH sshConnection = new EgJavaSSH(sHost, sPort, sUID, sPswd,cmd_time_out);
					ArrayList sshArrayList = sshConnection.executeCommand(sCmd);
					ArrayList errorArrayList = new ArrayList();	
					if(sshArrayList != null) {	
						arrayList = (ArrayList) sshArrayList.get(0);
						errorArrayList = (ArrayList) sshArrayList.get(1);	

						if(errorArrayList != null && errorArrayList.size() > 0) {				
							logMessage = funcname + "errorArrayList value greator than zero, so printing Error Message :" + errorArrayList +  ",And All output :" + arrayList ;
							putErrorMessageToLogfile(logMessage);
							printOut(logMessage);				
							logMessage = "";
						}
					}
				}else{
					arrayList = EgSSHUtil.getExecResults(sHost, sPort, sUID, sPswd, sCmd);
				}
			}else if(ctyp.equalsIgnoreCase("rexec")){
				arrayList = EgRexecUtil.getExecResults(sHost, sPort, sUID, sPswd, sCmd);
			}
			
			// Both a null and an empty result are returned as null, so the caller has a single
			// case for no output.
			if(arrayList == null){
				logMessage = funcname + "Could not execute the command, Please verify the username/password or network ";				
				putErrorMessageToLogfile(logMessage);
				printOut(logMessage);
				logMessage = "";
				return null;				
			}
			
			if (arrayList.size()== 0) {

				logMessage = funcname + " ArrayList size is  less than zero   " + sCmd +  " for " + targetHost;
				putErrorMessageToLogfile(logMessage);
				printOut(logMessage);
				logMessage = "";
				return null;
			}

		}catch(Exception e){
			logMessage = funcname + "Problem while executing the command " + sCmd + " for " + targetHost;
			putErrorMessageToLogfile(logMessage);
			printOut(logMessage);
			logMessage = "";	
			printOutStackTrace(logMessage, e);
			e.printStackTrace();
			// A failure during execution is logged with its stack trace and reported to the caller
			// as null.
			arrayList = null;
		}

		long end_time = System.currentTimeMillis() - st_time;
		logMessage = funcname + "Command \"" + sCmd  + "\"  execution ends for the Host :" + sHost + " , Port :" + sPort + " with User :" + sUID ;
		printOut(logMessage);
		logMessage = "";	
	
		logMessage = funcname +  " Total time(millis) took to execute " + end_time +"  for the command  " + sCmd;

		return arrayList;	




	}

	/**
	 * Builds the message prefix used throughout. For example, "getState" gives "[getState] :".
	 */
	@Override
	protected String methodNameTemplate(String aString) {      
		return ( "[" + aString + "] :");
	}

	/**
	 * Always passes true, so every message goes to standard output.
	 */
	@Override
	public void printOut(String sMessage) {
		printOut(sMessage, true);
	}
	public void printOut(String sMessage, boolean debugFlag) {
		if(debugFlag){	
			// Each line carries a timestamp, the reporting name, the entity and a DEBUG tag,
			// whatever the message's actual severity.
			System.out.println(">> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + sMessage);
		}
	}


	@Override
	public void putInfoMessageToLogfile(String message){
		// Each level writes through `logToErrorFile`, with the level label followed by ":" and the
		// source as "reportingName : entity".
		logToErrorFile(INFO + " " + DELIMITER, reportingName + " : " + entity , message);
	}

	@Override
	public void putWarningMessageToLogfile(String message){
		logToErrorFile(WARNING + " " + DELIMITER, reportingName + " : " + entity , message);
	}

	@Override
	public void putErrorMessageToLogfile(String message){
		logToErrorFile(ERROR + " " + DELIMITER, reportingName + " : " + entity , message);

	}

	/**
	 * Captures the full stack trace as text and logs it as an error. If capturing fails, only
	 * `exception.toString()` is logged.
	 */
	@Override
	public void printOutStackTrace(String aString, Exception exception){

		String stackTraceString = null;
		StringWriter stringWriter = null;
		PrintWriter printWriter = null;			
		String funcname = methodNameTemplate("StackTrace");
		try
		{	
			stringWriter = new StringWriter();
			printWriter = new PrintWriter(stringWriter);
			exception.printStackTrace(printWriter);
			stackTraceString = stringWriter.toString();  
			printWriter.close();   			
		} catch (Exception notToHandle)
		{
			stackTraceString = exception.toString();
		}

		if(stackTraceString != null)
		{
			putErrorMessageToLogfile(funcname + aString +  " :" + stackTraceString);
		}
	}
	//***********************************************************//
	//**********    Debug Log file related module ***************//
	//***********************************************************//		

	/**
	 * This method prints the message in HP3PARSAN log file. if the log size is
	 * Greater than <code>logSize</code> then it will take back up of the file
	 * and creates a new log file
	 * 
	 * @param message
	 *            The message which has to be print in the file.
	 * @param logSize
	 *            The log file size
	 */
	public static synchronized void debugLogToFile(String message, double logSize){
		/**
		 * PrintWriter instance is created
		 */
		PrintWriter cOut = null;
		String outputFile = null;
		File fp = null;
		/**
		 * Back up file name
		 */
		File backupfp = null;
		String backupFile = null;		
		// The method is static and synchronized, so writers in the same JVM append one at a time.
		try {
			outputFile = HP3PARSAN_DEBUG_LOG_LOCATION;

			fp = new File(outputFile);
			/**
			 * Check the existence of the file
			 */
			if (fp.exists() && (fp.length() >= logSize)) {
				backupFile = outputFile + ".1";
				backupfp = new File(backupFile);
				if (backupfp.exists())
					backupfp.delete();
				EgInstallInfo.fileRename(outputFile, backupFile);				
			}
			try {
				// The file is opened in append mode. If it cannot be opened, the message is
				// dropped without any report.
				cOut = new PrintWriter(new FileWriter(outputFile, true));				
			} catch (Exception e) {
				if (cOut != null) {
					cOut.close();
				}
				cOut = null;				
				return;
			}
			cOut.println(message);
			cOut.close();
		} catch (Exception e) {
			debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), logSize);
		}
	}
	/**
	 * Decrypts the value after "-password" in place, then runs one collection in test mode, which
	 * prints results without reporting measures.
	 */
	public static void main(String[] args) {

		TPDPhyDisCapTest tpdPortBandUtzConsumedTest = null;

		for (int i=0; i <args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				String pswd = EgCrypt.decrypt(args[i + 1]);
	
				args[i + 1] = pswd;
				break;
			}
		}
		
		tpdPortBandUtzConsumedTest = new TPDPhyDisCapTest(args);
		tpdPortBandUtzConsumedTest.debugComputeMeasures(new Hashtable(), true);
		
		
	}

	private ArrayList demoData() {
		ArrayList arrayList = new ArrayList();
		arrayList.add("                           ----Size(MB)----- ----Ports----            ");
		arrayList.add("Id CagePos Type RPM State     Total     Free A      B      Capacity(GB)");
		arrayList.add("0 0:0:0   SSD  100 normal  3660800   973824 0:1:1* 1:1:1*         3840");
		arrayList.add("1 0:1:0   SSD  100 normal  3660800  1077248 0:1:1* 1:1:1*         3840");
		arrayList.add("2 0:2:0   SSD  100 normal  3660800   969728 0:1:1* 1:1:1*         3840");
		arrayList.add("3 0:3:0   SSD  100 degraded  3660800  1077248 0:1:1* 1:1:1*         3840");
		arrayList.add("4 0:4:0   SSD  100 normal  3660800   976896 0:1:1* 1:1:1*         3840");
		arrayList.add("5 0:5:0   SSD  100 normal  3660800  1072128 0:1:1* 1:1:1*         3840");
		arrayList.add("6 0:6:0   SSD  100 normal  3660800   979968 0:1:1* 1:1:1*         3840");
		arrayList.add("7 0:7:0   SSD  100 normal  3660800  1076224 0:1:1* 1:1:1*         3840");
		arrayList.add("8 0:8:0   SSD  100 normal  3660800   979968 0:1:1* 1:1:1*         3840");
		arrayList.add("9 0:9:0   SSD  100 normal  3660800  1081344 0:1:1* 1:1:1*         3840");
		arrayList.add("10 0:10:0  SSD  100 normal  3660800   974848 0:1:1* 1:1:1*         3840");
		arrayList.add("11 0:11:0  SSD  100 normal  3660800  1082368 0:1:1* 1:1:1*         3840");
		arrayList.add("12 0:12:0  SSD  100 normal  3660800   974848 0:1:1* 1:1:1*         3840");
		arrayList.add("13 0:13:0  SSD  100 normal  3660800  1081344 0:1:1* 1:1:1*         3840");
		arrayList.add("14 0:14:0  SSD  100 normal  3660800   974848 0:1:1* 1:1:1*         3840");
		arrayList.add("15 0:16:0  SSD  100 normal  3660800  1082368 0:1:1* 1:1:1*         3840");
		arrayList.add("16 0:15:0  SSD  100 normal  3660800  1060864 0:1:1* 1:1:1*         3840");
		arrayList.add("17 0:17:0  SSD  100 normal  3660800  1167360 0:1:1* 1:1:1*         3840");
		arrayList.add("18 0:18:0  SSD  100 new  3660800   974848 0:1:1* 1:1:1*         3840");
		arrayList.add("19 0:19:0  SSD  100 failed  3660800  1031168 0:1:1* 1:1:1*         3840");
		arrayList.add("-----------------------------------------------------------------------");
		arrayList.add("20 total                   73216000 20669440\t\t\t      ");
		return arrayList;
	}


}
