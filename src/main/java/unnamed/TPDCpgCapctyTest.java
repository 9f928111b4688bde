/*
 * Collects capacity figures for the CPGs of a remote storage array by running showcpg -s over SSH
 * or rexec and reporting twelve values for each CPG row plus a Summary entry. The constructor
 * reads the debug-log size limit, SSH port and timeout that later calls rely on. computeMeasures
 * runs debugComputeMeasures in reporting mode, while main runs it in debug mode, which only logs.
 * In each data row the user, snapshot and admin columns become total, used, free and free percent,
 * converted from MB to TB, while the raw MB values are summed for the Summary. Logging goes to
 * stdout, to an error log and, when a size limit is configured, to a rotating debug file shared by
 * every instance.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TPDCpgCapctyTest extends SANRAIDBase 
{
	/**
	 * Scratch buffer for building log lines; most paths reset it to empty after logging so that
	 * text does not carry into the next message.
	 */
	String logMessage = "";
	/**
	 * Raw text of the ini setting, kept after trimming; the parsed limit lives in
	 * debugLogSizeLimitInMB.
	 */
	String strLogSizeLimitInMB = null;
	
	protected static final String TEST_NAME 									 = "TPDCpgCapcty";
	protected static final String LOG_FILE_NAME 								 = "TPDCpgCapctyLog";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE 					 = "TPDCpgCapctyLogSizeLimitInMB";
	/**
	 * One fixed path, so every instance in the process appends to the same debug file, which is
	 * why debugLogToFile is static and synchronized.
	 */
	protected static final String DEBUG_LOG_LOCATION 							 = EgInstallInfo.getInstallDir()+ "/agent/logs/"+LOG_FILE_NAME;

	protected static final String DEBUG 										 = "DEBUG    ";
	protected static final String ERROR 										 = "ERROR    ";
	protected static final String INFO 											 = "INFO     ";
	protected static final String CRITICAL 										 = "CRITICAL ";
	protected static final String WARNING 										 = "WARNING  ";
	
	protected static final String EG_TIME_FORMAT 								 = "dd/MM/yyyy HH:mm:ss.SSS";
	/**
	 * Formats the timestamp that starts every line written by the printOut and
	 * put*MessageToLogfile methods.
	 */
	protected static final SimpleDateFormat MY_SDF 								 = new SimpleDateFormat(EG_TIME_FORMAT);
	
	/**
	 * Turns the configured limit in MB into bytes so it can be compared directly with
	 * File.length() in debugLogToFile.
	 */
	protected static final double MB_TO_BYTES 									 = 1024.0 * 1024.0;
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB 					 = 0;
	/**
	 * After the constructor runs this holds bytes, not MB: a setting of 5 becomes 5242880.0, and
	 * any value at or below zero turns off file logging.
	 */
	protected double debugLogSizeLimitInMB 										 = 0.0;//0 means no logging
	
	protected static final String HYPHEN 										 = "-";
	protected static final String NULL 											 = "null";
	protected static final String NONE 											 = "none";
	
	/**
	 * There are 1024 * 1024 MB in a TB, so 2097152 MB converts to 2.0.
	 */
	protected static final double MB_TO_TB 										 = 1024.0 * 1024.0;
	/**
	 * Filler used for each of the twelve measures when the command gives no output, so the
	 * reported list keeps its full length.
	 */
	protected static final Double DEFAULT_MINUS_FIVE 							 = new Double(-5.0);
	
	protected static final String DELIMITER 									 = ":";
	
	protected static final String STORAGE_UTILIZATION_COMMAND					 = "showcpg -s";
	/**
	 * Heading and separator markers for showcpg -s output; only HEADING_1 and LINE_4 are compared
	 * against lines, the other heading rows are detected by getMatch.
	 */
	protected static final String SHOWCPG_S_HEADING_1 							 = "-------------------(MB)-------------------";
	protected static final String SHOWCPG_S_HEADING_2 							 = "------ Usr ------ --- Snp ---- --- Adm --- - Capacity Efficiency -";
	protected static final String SHOWCPG_S_HEADING_3 							 = "Id Name              Warn%    Total     Used   Total Used Total  Used    Compaction     Dedup";
	/**
	 * The first trimmed line that contains this run of hyphens ends the parsing of CPG rows.
	 */
	protected static final String SHOWCPG_S_LINE_4 								 = "---------------------------------------------";
	
	/**
	 * Port used when the ssh_port parameter is missing or not numeric.
	 */
	int sshPortNo 																 = 22;
	/**
	 * Transport name passed to cmdExecTo3PAR, where only "ssh" and "rexec" lead to a command being
	 * run.
	 */
	String typ 																	 = "ssh";
	/**
	 * Number of values reported per entity: four (total, used, free, free percent) for each of the
	 * user, snapshot and admin groups.
	 */
	int measureCountValue														 = 12; //3 * 4
	
	/**
	 * Timeout handed to EgJavaSSH, replaced by the timeout_seconds parameter when that parses as
	 * an integer.
	 */
	protected int cmd_time_out													 = 60;
	
	/**
	 * Reads settings from the ini file and from test parameters; nothing here connects to the
	 * host.
	 */
	public TPDCpgCapctyTest (String args[]) 
	{
		// Subclass fields get their initial values only after super(args) returns, so
		// debugLogSizeLimitInMB is still 0 while the superclass constructor runs.
		super(args);
		
		String strMethodName  													 = methodNameTemplate("Constructor");
		
		needAgentlessDD 													     = true;
		isNewDynamicInfoTest 													 = true;
		fixedTestPeriod 													     = true;
		
		//Debug log file size limit from the agent settings
		strLogSizeLimitInMB 												     = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini",false).getValue("AGENT_SETTINGS",INI_ENTRY_FOR_LOG_FILE_SIZE);

		// The limit comes from the AGENT_SETTINGS section of eg_tests.ini; an absent or empty
		// entry leaves file logging off.
		if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0)
		{
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			
			try 
			{
				debugLogSizeLimitInMB 	= Double.parseDouble(strLogSizeLimitInMB);
				// The field name says MB, but from here on it holds bytes, for example 2 becomes
				// 2097152.0.
				debugLogSizeLimitInMB 	*= MB_TO_BYTES;

				printOut(strMethodName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
			}
			catch (Exception getSSHCmdNumberExcep) 
			{
				printOut(strMethodName + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB
						+ " ,exception :" + getSSHCmdNumberExcep.toString());
				
				// A value that does not parse turns file logging off instead of failing
				// construction.
				debugLogSizeLimitInMB 	= 0.0;
			}
		}
		else
		{
			debugLogSizeLimitInMB 	= DEBUG_LOG_FILE_SIZE_IN_MB;
		}
			
		// Blank, "null" and "none" count as missing; a missing user name is only logged as a
		// warning and the test still runs.
		if (userName != null && userName.trim().length() != 0 && !userName.equalsIgnoreCase(NULL) && !userName.equalsIgnoreCase(NONE))
		{
			logMessage = strMethodName + "HP 3PAR User name :" + userName;
			printOut(logMessage);
		}
		else
		{	
			logMessage = strMethodName + "HP 3PAR  User name is null or empty ";
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}
		
		// A missing password is also only warned about; the value is passed unchanged to the
		// command transport.
		if (password == null || password.trim().length() == 0 || password.equalsIgnoreCase(NULL) || password.equalsIgnoreCase(NONE))
		{
			logMessage = strMethodName + "HP 3PAR  password is null or empty ";
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}
		
		String sshPort = getValueForParam("ssh_port");
		
		// A port that does not parse falls back to 22, and the log line after the parse prints the
		// raw text, not the parsed number.
		if (sshPort != null && sshPort.trim().length() != 0 && !sshPort.equalsIgnoreCase(NULL) && !sshPort.equalsIgnoreCase(NONE))
		{
			logMessage = strMethodName + "HP 3PAR SSH Port   :" + sshPort;
			printOut(logMessage);
			logMessage = "";
			
			try 
			{
				sshPortNo = Integer.parseInt(sshPort);
			}
			catch (NumberFormatException e) 
			{
				 sshPortNo = 22;
			}
			logMessage = strMethodName + "HP 3PAR SSH Port (After parse)  :" + sshPort;
			printOut(logMessage);
			logMessage = "";
		}
		else
		{	
			logMessage = strMethodName + "SSH port is null or empty ,so assinging 22 default port";
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			
			// Only the local string changes here; sshPortNo keeps its field default of 22.
			sshPort = "22";
		}
		
		String timeOutValue = getValueForParam("timeout_seconds");
		
		// A value like "abc" falls back to 60, and a missing value keeps the field default, which
		// is also 60.
		if (timeOutValue != null && timeOutValue.trim().length() > 0)
		{	
			logMessage = strMethodName + "Timeout string value in constructor : " + timeOutValue;
			printOut(logMessage);
			logMessage = "";
			
			try 
			{
				cmd_time_out = Integer.parseInt(timeOutValue);
				
				printOut(strMethodName + "Timeout value in constructor(After parse) : " + timeOutValue);
			} 
			catch (NumberFormatException e) 
			{
				cmd_time_out = 60;
				logMessage = strMethodName + "Timeout value parsing error ,so assigning default value : " + cmd_time_out;
				printOut(logMessage);
				logMessage = "";
			}
		}
		else
		{
			logMessage = strMethodName + "Timeout value not provided by parameter ,so assigning default value : " + cmd_time_out;
			printOut(logMessage);
			logMessage = "";
		}
	}
	
	/**
	 * Reporting entry point: runs the shared logic with measures passed to addNewMeasure.
	 */
	@Override
	public void computeMeasures(Hashtable h) 
	{
		debugComputeMeasures(h, false);
	}
	
	/**
	 * With isDebugMode true every value is computed and logged but addNewMeasure is never called,
	 * which is how main tests without reporting.
	 */
	public void debugComputeMeasures(Hashtable h, boolean isDebugMode) 
	{
		String strMethodName  													 = methodNameTemplate("debugComputeMeasures");
		ArrayList outputList 													 = new ArrayList();
		 
		ArrayList measures 														 = null;
		 
		// Summary totals are kept in MB, summed before each row's values are rounded to TB, so
		// small CPGs still add to the Summary.
		double userTotalSum 													 = 0.0;
		double userUsedSum 														 = 0.0;
		double userFreePercentSum												 = 0.0;

		double snapTotalSum 													 = 0.0;
		double snapUsedSum 														 = 0.0;
		double snapFreePercentSum												 = 0.0;

		double adminTotalSum 													 = 0.0;
		double adminUsedSum 													 = 0.0;
		double adminFreePercentSum												 = 0.0;
		
		double cpgCount						 									 = 0.0;
		
		try
		{
			//Validation
			if (targetHost == null || targetHost.trim().length() == 0)
			{
				logMessage = strMethodName + "Target host value null or empty";
				printOut(logMessage);
				
				return;
			}
			
			// Outside agentless mode the method returns without reporting anything, not even the
			// -5.0 defaults.
			if (!meAgentless)
			{
				logMessage				 										 = strMethodName + "Test will be executed in agentless mode alone";
				printOut(logMessage);
				
				return;
			}
			
			// Returns null both on failure and on empty output, so the check below treats both
			// cases alike.
			outputList 														     = cmdExecTo3PAR(typ, targetHost, sshPortNo, userName, password, STORAGE_UTILIZATION_COMMAND);
			printOut(strMethodName + "Command output for the command \"" + STORAGE_UTILIZATION_COMMAND + "\"   : " + outputList);
			
			// With no output a single unkeyed list of twelve -5.0 values is reported and no
			// Summary entry is made.
			if (outputList == null || outputList.isEmpty() || outputList.size() == 0)
			{
				logMessage = strMethodName + "Output is null or empty ,so test returning with default measures";
				
				measures = new ArrayList();
				
				for (int i = 0 ; i < measureCountValue  ; i ++ )
				{
					measures.add(DEFAULT_MINUS_FIVE);
				}
				
				if (!isDebugMode)
				{
					addNewMeasure(measures);
				}
				
				logMessage  = logMessage + " ,Measure list :" + measures;
				printOut(logMessage);

				return;
			}
			
			//showcpg -s o/p
			//-------------------(MB)-------------------
			//------ Usr ------ --- Snp ---- --- Adm --- --
			//-Capacity Efficiency -
			//Id Name              Warn%    Total     Used   Total  Used   Total   Used      Compaction     Dedup
			//0  TPDC_CPG            -         27        2     131     0      20     17             1.0      1.2
			
			int strVectSize 												 	 = outputList.size();

			// Lines are processed in order; the loop stops at the separator, so any lines after it
			// are never parsed.
			for (int i = 0 ; i < strVectSize ; i++ )
			{
				String streamLine         										 = (String) outputList.get(i);
				
				// Blank lines and lines that read "null" or "none" are skipped without ending the
				// loop.
				if ( streamLine != null && streamLine.trim().length() != 0 && !streamLine.equalsIgnoreCase(NULL) && !streamLine.equalsIgnoreCase(NONE))
				{
					// Heading checks run before the separator check, so the hyphen-heavy first
					// heading row is skipped, not taken as the end marker.
					streamLine = streamLine.trim();

					//Heading lines are skipped, the separator line ends the CPG rows
					if	(streamLine.indexOf(SHOWCPG_S_HEADING_1) > -1 || 
						getMatch(streamLine,new Object[]{"Usr","Snp","Adm"}).length() > 0 || 
						getMatch(streamLine,new Object[]{"Compaction","Dedup"}).length() > 0 )
					{
						logMessage  										 = strMethodName + "CLI Command heading or line feed found ,so continue ,Line String :" + streamLine; 
						printOut(logMessage);
						logMessage = "";
						
						continue;
					}
					else if (streamLine.indexOf(SHOWCPG_S_LINE_4) > -1 )
					{
						// Reaching the separator ends the row loop; the Summary below is still
						// built from whatever rows came before it.
						break;
					}
					
					logMessage = strMethodName + "CPG information :" + streamLine;
					printOut(logMessage);
					logMessage = "";
					
					// Columns are read by position using single spaces as delimiters; for "0
					// TPDC_CPG - 27 2 131 0 20 17 1.0 1.2" the tokens after the name and Warn% are
					// user 27/2, snapshot 131/0 and admin 20/17. A row with fewer tokens throws
					// from nextToken.
					StringTokenizer valueTokens 							 = new StringTokenizer(streamLine," ");

					//Id
					valueTokens.nextToken();
					
					String strName 											 = valueTokens.nextToken();
					
					//Warn%
					valueTokens.nextToken();
										
					double userTotal										 = 0.0;
					double userUsed											 = 0.0;
					double userFreeMB										 = 0.0;
					double userFreePercent									 = 0.0;

					double snapTotal										 = 0.0;
					double snapUsed											 = 0.0;
					double snapFreeMB										 = 0.0;
					double snapFreePercent									 = 0.0;
					
					double adminTotal										 = 0.0;
					double adminUsed										 = 0.0;
					double adminFreeMB										 = 0.0;
					double adminFreePercent									 = 0.0;
					
					//1st group
					String strUserTotal   									 = valueTokens.nextToken();
					String strUserUsed										 = valueTokens.nextToken();
					
					// A "-" value, as for an unset field, converts to 0.0.
					userTotal 												 = convertToDouble(strUserTotal);
					userUsed 												 = convertToDouble(strUserUsed);
					userFreeMB 												 = userTotal - userUsed;//Calculate by own
					
					// A zero total leaves the percentage at 0.0 and avoids dividing by zero.
					if (userTotal > 0.0)
					{
						// For total 27 and used 2 the free value is 25 MB and the percentage is 25
						// / 27 * 100 = 92.5925..., which is rounded to 92.59 below.
						userFreePercent 									 = (userFreeMB / userTotal) * 100;
					}
					
					//Round to 2 decimals
					if (userFreePercent > 0.0)
					{
						// Only positive percentages are rounded; a negative one, from used above
						// total, is reported unrounded.
						userFreePercent 									 = roundDouble(userFreePercent);
					}
					
					//Test Summary
					userTotalSum 											+= userTotal;
					// Summed while still in MB; adding after the TB conversion would add up
					// rounded values.
					userUsedSum 											+= userUsed;
					
					//Convert to TB
					userTotal 												 = getMBToTBConverter(userTotal);
					// The conversion rounds to two places, so 27 MB becomes 27 / 1048576 =
					// 0.0000257, which rounds to 0.00 TB.
					userUsed 												 = getMBToTBConverter(userUsed);
					userFreeMB 												 = getMBToTBConverter(userFreeMB);
					
					//2nd group
					String strSnapTotal   									 = valueTokens.nextToken();
					String strSnapUsed										 = valueTokens.nextToken();
					
					// Same steps as the user group: free is total minus used, percent only when
					// total is positive, then summed in MB and converted to TB.
					snapTotal 												 = convertToDouble(strSnapTotal);
					snapUsed 												 = convertToDouble(strSnapUsed);
					snapFreeMB 												 = snapTotal - snapUsed;//Calculate by own
					
					if (snapTotal > 0.0)
					{
						snapFreePercent 									 = (snapFreeMB / snapTotal) * 100;
					}
					
					//Round to 2 decimals
					if (snapFreePercent > 0.0)
					{
						snapFreePercent 									 = roundDouble(snapFreePercent);
					}
					
					//Test Summary
					snapTotalSum 											+= snapTotal;
					snapUsedSum 											+= snapUsed;
					
					//Convert to TB
					snapTotal 												 = getMBToTBConverter(snapTotal);
					snapUsed 												 = getMBToTBConverter(snapUsed);
					snapFreeMB 												 = getMBToTBConverter(snapFreeMB);

					//3rd group
					String strAdminTotal   								 = valueTokens.nextToken();
					String strAdminUsed									 = valueTokens.nextToken();
					
					adminTotal 												 = convertToDouble(strAdminTotal);
					adminUsed 												 = convertToDouble(strAdminUsed);
					// Admin columns follow the same steps; the tokenizer has now consumed Id,
					// Name, Warn% and six value columns.
					adminFreeMB 											 = adminTotal - adminUsed;//Calculate by own
					
					if (adminTotal > 0.0)
					{
						adminFreePercent 									 = (adminFreeMB / adminTotal) * 100;
					}
					
					//Round to 2 decimals
					if (adminFreePercent > 0.0)
					{
						adminFreePercent 									 = roundDouble(adminFreePercent);
					}
					
					//Test Summary
					adminTotalSum 											+= adminTotal;
					adminUsedSum 											+= adminUsed;
					
					//Convert to TB
					adminTotal 												 = getMBToTBConverter(adminTotal);
					adminUsed 												 = getMBToTBConverter(adminUsed);
					adminFreeMB 											 = getMBToTBConverter(adminFreeMB);
					
					//Adding measures
					measures 									 			 = new ArrayList();
					
					// Order here fixes each measure's position: user, snapshot, then admin, each
					// as total, used, free, free percent.
					measures.add(new Double(userTotal));
					measures.add(new Double(userUsed));
					measures.add(new Double(userFreeMB));
					measures.add(new Double(userFreePercent));
					
					measures.add(new Double(snapTotal));
					measures.add(new Double(snapUsed));
					measures.add(new Double(snapFreeMB));
					measures.add(new Double(snapFreePercent));
					
					measures.add(new Double(adminTotal));
					measures.add(new Double(adminUsed));
					measures.add(new Double(adminFreeMB));
					measures.add(new Double(adminFreePercent));
					
					printOut(strMethodName + "CPG name   :" + strName);
					
					printOut(strMethodName + "User total  :" + userTotal);
					printOut(strMethodName + "User used  :" + userUsed);
					printOut(strMethodName + "User free  :" + userFreeMB);
					printOut(strMethodName + "User free %  :" + userFreePercent);

					printOut(strMethodName + "Snap total  :" + snapTotal);
					printOut(strMethodName + "Snap used  :" + snapUsed);
					printOut(strMethodName + "Snap free  :" + snapFreeMB);
					printOut(strMethodName + "Snap free %  :" + snapFreePercent);
					
					printOut(strMethodName + "Admin total  :" + adminTotal);
					printOut(strMethodName + "Admin used  :" + adminUsed);
					printOut(strMethodName + "Admin free  :" + adminFreeMB);
					printOut(strMethodName + "Admin free %  :" + adminFreePercent);
					
					cpgCount 												+= 1.0;
					
					if (!isDebugMode)
					{
						// Each CPG is reported under its name from the second column.
						addNewMeasure(strName, measures);
					}
					
					printOut(strMethodName + "Key : " + strName + ", Measure list :" + measures);
					
				}//Valid line
			}//Line feed
			
			//Capacity Pool across CPG
			double userFreePercentagetoAlert = 0.0;
			double snapFreePercentagetoAlert = 0.0;
			double adminFreePercentagetoAlert = 0.0;
			
			// Summary percentages are computed from the MB sums, not averaged from per-row
			// percentages, so larger CPGs weigh more.
			double userFreeTotal = 0.0;

			double snapFreeTotal = 0.0;

			double adminFreeTotal = 0.0;

			//Sum measures
			//1st group
			userFreeTotal  = userTotalSum - userUsedSum;
			
			// If no rows were parsed all sums are zero and the Summary reports twelve zeros.
			if (userTotalSum > 0.0)
			{
				userFreePercentagetoAlert = (userFreeTotal / userTotalSum) * 100;
			}
			
			//Round to 2 decimals
			if (userFreePercentagetoAlert > 0.0)
			{
				userFreePercentagetoAlert = roundDouble(userFreePercentagetoAlert);
			}
			
			//Converted to TB
			userTotalSum = getMBToTBConverter(userTotalSum);
			// Conversion comes after the percentage so the percentage uses unrounded MB values.
			userUsedSum = getMBToTBConverter(userUsedSum);
			userFreeTotal = getMBToTBConverter(userFreeTotal);
			
			//2nd group
			snapFreeTotal 										= snapTotalSum - snapUsedSum;
			
			if (snapTotalSum > 0.0)
			{
				snapFreePercentagetoAlert = (snapFreeTotal / snapTotalSum) * 100;
			}
			
			//Round to 2 decimals
			if (snapFreePercentagetoAlert > 0.0)
			{
				snapFreePercentagetoAlert = roundDouble(snapFreePercentagetoAlert);
			}
			
			//Converted to TB
			snapTotalSum = getMBToTBConverter(snapTotalSum);
			snapUsedSum = getMBToTBConverter(snapUsedSum);
			snapFreeTotal = getMBToTBConverter(snapFreeTotal);
			
			//3rd group
			adminFreeTotal  = adminTotalSum - adminUsedSum;
			
			if (adminTotalSum > 0.0)
			{
				adminFreePercentagetoAlert = (adminFreeTotal / adminTotalSum) * 100;
			}
			
			//Round to 2 decimals
			if (adminFreePercentagetoAlert > 0.0)
			{
				adminFreePercentagetoAlert = roundDouble(adminFreePercentagetoAlert);
			}
			
			//Converted to TB
			adminTotalSum = getMBToTBConverter(adminTotalSum);
			adminUsedSum = getMBToTBConverter(adminUsedSum);
			adminFreeTotal = getMBToTBConverter(adminFreeTotal);
			
			//Adding measures
			measures 									 		   = new ArrayList();
			
			// Same twelve-value order as each CPG row, so the Summary lines up with the per-CPG
			// entries.
			measures.add(new Double(userTotalSum));
			measures.add(new Double(userUsedSum));
			measures.add(new Double(userFreeTotal));
			measures.add(new Double(userFreePercentagetoAlert));
   			
			measures.add(new Double(snapTotalSum));
			measures.add(new Double(snapUsedSum));
			measures.add(new Double(snapFreeTotal));
			measures.add(new Double(snapFreePercentagetoAlert));
			
			measures.add(new Double(adminTotalSum));
			measures.add(new Double(adminUsedSum));
			measures.add(new Double(adminFreeTotal));
			measures.add(new Double(adminFreePercentagetoAlert));
			
			printOut(strMethodName + "CPG name   : Summary");
			
			printOut(strMethodName + "Summary of User total  :" + userTotalSum);
			printOut(strMethodName + "Summary of User used  :" + userUsedSum);
			printOut(strMethodName + "Summary of User free  :" + userFreeTotal);
			printOut(strMethodName + "Summary of User free %  :" + userFreePercentagetoAlert);

			printOut(strMethodName + "Summary of Snap total  :" + snapTotalSum);
			printOut(strMethodName + "Summary of Snap used  :" + snapUsedSum);
			printOut(strMethodName + "Summary of Snap free  :" + snapFreeTotal);
			printOut(strMethodName + "Summary of Snap free %  :" + snapFreePercentagetoAlert);
			
			printOut(strMethodName + "Summary of Admin total  :" + adminTotalSum);
			printOut(strMethodName + "Summary of Admin used  :" + adminUsedSum);
			printOut(strMethodName + "Summary of Admin free  :" + adminFreeTotal);
			printOut(strMethodName + "Summary of Admin free %  :" + adminFreePercentagetoAlert);
			
			if (!isDebugMode)
			{
				// The Summary is reported even when no CPG rows were found.
				addNewMeasure("Summary", measures);
			}
			
			printOut(strMethodName + "Key : Summary , Measure list :" + measures);
		}
		catch (Exception exp) 
		{
			// Any exception, including one from a short row, ends the whole run; CPG entries
			// already added stay, but no Summary is made.
			logMessage = strMethodName + "Error occured ";
			
			printOutStackTrace(logMessage, exp);
			logMessage = "";
		}
	}
	
	/**
	 * Returns the whole line when it matches the keyword pattern ignoring case, or an empty string
	 * otherwise, so callers test the length.
	 */
	private String getMatch(String text, Object[] keyword) 
	{
		// The Object[] is passed as the varargs array, so only keyword[0] fills %s: "Usr" or
		// "Compaction". The pattern also needs at least one whitespace character after the
		// keyword.
		String regex = String.format("(?i)(.*%s.*\\s?.*\\s*?\\s.*)", keyword);
		Pattern pattern = Pattern.compile(regex);
		Matcher matchr = pattern.matcher(text);
		if (matchr.matches()) 
		{
			return matchr.group(1);
		}
		return "";
	}
	
	/**
	 * Returns the last token of strVal split on any character in strDel, trimmed; "a:b:c" with ":"
	 * gives "c".
	 */
	private String getString(String strVal, String strDel) 
	{
		String strMethodName  													 = methodNameTemplate("getString");
		String strAns 															 = null;// default is always NULL
		String tempStr 															 = validateString(strVal, HYPHEN);
		
		// Null, blank, "null", "none" and a bare "-" all give null.
		if (tempStr.equalsIgnoreCase(HYPHEN)) 
		{
			//blank value returned.
			return strAns;
		}

		try
		{
			StringTokenizer st 													 = new StringTokenizer(tempStr, strDel);

			// Each token overwrites the previous one, so only the last remains; a value made only
			// of delimiters yields null.
			while (st.hasMoreTokens()) 
			{
				strAns 															 = st.nextToken();
			}
		}
		catch (Exception e) 
		{
			logMessage = strMethodName + "Error occured ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			
			return null;
		}

		if (strAns != null && strAns.trim().length() > 0) 
		{
			strAns 																 = strAns.trim();
		}

		return strAns;
	}
	
	/**
	 * Non-positive values are returned unchanged, so zero and negative free space are not scaled
	 * or rounded.
	 */
	protected double getMBToTBConverter(double val) 
	{
		String strMethodName  													 = methodNameTemplate("getMBToTBConverter");
		double ans 																 = val;
		
		if (ans > 0.0)
		{
			ans 																 /= MB_TO_TB; 
			ans 																 = roundDouble(ans,2);
		}
		return ans;
	}
	
	/**
	 * Rounds to two decimal places through the two-argument version.
	 */
	protected double roundDouble(double d) 
	{
		double ans  															 = 0.0;
		
		ans 																 	 = roundDouble(d, 2);
						
		return ans;
	}
	
	/**
	 * Rounds by building a decimal string and parsing it back; any exception is logged and 0.0 is
	 * returned.
	 */
	@Override
	protected double roundDouble(double d, int places) 
	{
		String strMethodName  													 = methodNameTemplate("roundDouble");
		double ans 																 = 0;
		
		try 
		{
			String result 														 = "";
						
			// With zero or negative places the value is rounded half away from zero to an int, so
			// 2.5 gives 3 and -2.5 gives -3.
			if (places <= 0) 
			{
				result = result + (int) (d + (d > 0 ? 0.5 : -0.5));
			} 
			else 
			{
				// The sign is set aside so the steps below work on a non-negative value.
				if (d < 0) 
				{
					result 														+= "-";
					d 															 = -d;
				}

				// Adding half a unit in the last place makes the truncation below round: for two
				// places 92.5925 becomes 92.5975.
				d 																+= (0.5 * Math.pow(10, -places));

				// The integer part goes into the string and is removed from d, leaving 0.5975 in
				// the example.
				if (d > 1) 
				{
					result 														+= (int) d;
					d 															-= (int) d;
				} else 
				{
					result 														+= "0";
				}

				if (d > 0) 
				{
					// Adding 1 keeps leading zeros: (1.5975 * 100) truncates to 159, and dropping
					// the first digit gives "59", so the string is 92.59.
					int decplaces 												 = (int) ((d + 1) * Math.pow(10, places));
					result 														+= "." + (decplaces + "").substring(1);
				}
				
				// The string is replaced by the result of EgDbInfo.formatValue unless that result
				// is null or blank.
				String result1 													 = EgDbInfo.formatValue(result);

				if (result1 != null && result1.trim().length() != 0) 
				{
					result 														 = result1;
				}
			}

			// A NaN result is turned into 0.0, so callers never get NaN back from here.
			Double temp 														 = new Double(result);
			if (temp.isNaN())
			{
				ans = 0.0;
			}
			else
			{
				ans = temp;
			}
		}
		catch (Exception e) 
		{
			putErrorMessageToLogfile("Error in  roundDouble method :" + e.toString());
		}
					
		return ans;
	}
	
	/**
	 * Parses a number from text, giving 0.0 for null, blank, "null", "none", "-" or anything
	 * EgLangInfo.getDoubleValue rejects.
	 */
	protected double convertToDouble(String str) 
	{
		String strMethodName  													 = methodNameTemplate("convertToDouble");
		double ans 																 = 0.0;

		if (str == null || str.trim().length() <= 0 || str.equalsIgnoreCase(NULL) || str.equalsIgnoreCase(NONE)) 
		{
			return ans;
		}
		
		String tmp1 															 = validateString(str);
		
		if (tmp1.equalsIgnoreCase(HYPHEN)) 
		{
			return ans;
		}
		
		try 
		{
			// The text is trimmed by validateString before it is parsed.
			ans 																 = EgLangInfo.getDoubleValue(tmp1);
		} 
		catch (Exception e) 
		{
			ans 																 = 0.0;
		}
			
		return ans;
	}
	
	protected String validateString(String a) 
	{
		String ans 																 = validateString(a, HYPHEN);
		
		return ans;
	}
	
	/**
	 * Returns a trimmed, with b as the fallback for null, blank, "null" or "none" in any case.
	 */
	protected String validateString(String a, String b) 
	{
		String ans 																 = b;

		try 
		{
			if (a == null || a.trim().length() == 0 || a.equalsIgnoreCase(NULL) || a.equalsIgnoreCase(NONE)) 
			{
				return ans;
			}
			
			ans 																 = a.trim();
		} 
		catch (Exception e) 
		{
			ans 																 = b;
		}
			
		return ans;
	}
	
	/**
	 * Runs one command on the host and returns its output lines, or null on failure, on empty
	 * output or on an unknown transport.
	 */
	private ArrayList cmdExecTo3PAR(String strTr, String strHost, int nPort, String userName, String password, String strCmd) 
	{
		long cmdStartTime       												 = System.currentTimeMillis();
		String strMethodName  													 = methodNameTemplate("cmdExecTo3PAR");
		logMessage  															 = strMethodName + "Command \"" + strCmd + "\"  execution starts for the Host :" + strHost + " , Port :" + nPort + " with User :" + userName;
		printOut(logMessage);
		logMessage = "";
		
		ArrayList output 														 = null;
		
         long cmdEnd        													 = 0;
         long cmdTime       													 = 0;
		
		try 
		{
			// Transport names are compared ignoring case; any name other than ssh or rexec leaves
			// output null and is logged as a failed execution.
			if (strTr.equalsIgnoreCase("ssh")) 
			{
				// A global agent flag chooses between EgJavaSSH, which also returns error lines,
				// and EgSSHUtil.
				if (EgMainAgent.bUseJavaSshForRemoteAgent) 
				{
					logMessage  												 = strMethodName + "Command \"" + strCmd + "\"  execution starts with executeCommandWithHighSecure method ";
					printOut(logMessage);
					logMessage = "";
					
					EgJavaSSH jssh 											 	 = new EgJavaSSH(strHost, nPort, userName, password, cmd_time_out);
					ArrayList out 											 	 = jssh.executeCommandWithHighSecure(strCmd);
					
					ArrayList errorArrayList 								 	 = null;
					
					//Element 0 holds the output lines, element 1 the error lines
					if (out != null) 
					{
						output 												 	 = (ArrayList) out.get(0);
						errorArrayList 										 = (ArrayList) out.get(1);
						
						// Error lines are logged, but the output is still returned, so partial
						// output is still parsed.
						if (errorArrayList != null && errorArrayList.size() > 0)
						{
							logMessage = strMethodName + "errorArrayList value greator than zero, so printing Error Message :"+ errorArrayList + ",And All output :" + output;
							putErrorMessageToLogfile(logMessage);
							logMessage = "";
						}
					}
				} 
				else 
				{
					// This path gives no separate error lines, only the output list.
					output 													 = EgSSHUtil.getExecResults(strHost, nPort, userName, password, strCmd);
				}
			} 
			else if (strTr.equalsIgnoreCase("rexec")) 
			{
				output 														 = EgRexecUtil.getExecResults(strHost, nPort, userName, password, strCmd);
			}

			// Null output usually means the login or connection failed; the caller then reports
			// the -5.0 defaults.
			if (output == null) 
			{
				logMessage  												 = strMethodName + "Could not execute the command, Please verify the username/password or network ";
				putErrorMessageToLogfile(logMessage);
				logMessage = "";
				
				return null;
			} 
			else 
			{
				// Empty output is turned into null so callers need only one check.
				if (output.size() == 0) 
				{
					logMessage 												 = strMethodName + " ArrayList size is  less than zero" + "   " + strCmd + " for " + targetHost;
					putErrorMessageToLogfile(logMessage);
					logMessage = "";
					
					return null;
				}
			}
		} 
		catch (Exception exp) 
		{
			logMessage  													 = strMethodName + "Problem while executing the command " + strCmd + " for " + targetHost;
			logMessage = "";
			printOutStackTrace(logMessage, exp);
			
			exp.printStackTrace();
			
			// Exceptions do not propagate; the caller sees null as it would for a failed login.
			output  														 = null;
		}

		// Elapsed time covers the whole call, connection included.
		cmdEnd     															 = System.currentTimeMillis();
		cmdTime    															 = cmdEnd - cmdStartTime;
		
		logMessage  														 = strMethodName + "Command \"" + strCmd + "\"  execution ends for the Host :" + strHost + " , Port :" + nPort + " with User :" + userName;
		printOut(logMessage);
		logMessage = "";
		
		logMessage  														 = strMethodName + " Total time(millis) took to execute " + cmdTime + "  for the command  " + strCmd;

		return output;
	}
	
	/**
	 * Wraps a method name in brackets as a prefix for log lines.
	 */
	@Override
	protected String methodNameTemplate(String methodName) 
	{
		return "[" + methodName + "] :";
	}
	
	/**
	 * Writes every message to stdout; it goes to the debug file only when a size limit is set.
	 */
	@Override
	public void printOut(String strLogMessage)
	{
		printOut(strLogMessage,true);
		
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + strLogMessage);
	}
		
	/**
	 * The file write depends only on debugLogSizeLimitInMB, which holds bytes at this point.
	 */
	public void printOut(String strLogMessage, boolean debugMode)
	{
		if (debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + strLogMessage, debugLogSizeLimitInMB);
		}
	}

	/**
	 * Errors go to stdout and to the error log always, and to the debug file when a limit is set.
	 */
	@Override
	public void putErrorMessageToLogfile(String strLogMessage) 
	{
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + strLogMessage);
		logToErrorFile("ERROR :",reportingName+" : "+entity,strLogMessage);
		
		if (debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + strLogMessage, debugLogSizeLimitInMB);
		}
	}
	
	/**
	 * Same three destinations as errors, tagged INFO.
	 */
	@Override
	public void putInfoMessageToLogfile(String strLogMessage) 
	{
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + strLogMessage);
		logToErrorFile("INFO :",reportingName+" : "+entity,strLogMessage);
		
		if (debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + strLogMessage, debugLogSizeLimitInMB);
		}
	}
	
	/**
	 * Same three destinations, tagged WARNING; the constructor uses this for missing user name,
	 * password or port.
	 */
	@Override
	public void putWarningMessageToLogfile(String strLogMessage) 
	{
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + strLogMessage);
		logToErrorFile("WARNING :",reportingName+" : "+entity,strLogMessage);
		
		if (debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + strLogMessage, debugLogSizeLimitInMB);
		}
	}
	
	/**
	 * Renders the full stack trace into a string and logs it as an error; if rendering fails, only
	 * the exception's toString is logged.
	 */
	@Override
	public void printOutStackTrace(String strLogMessage, Exception e) 
	{
		String errMsgKey 														 = "[StackTrace] :" + strLogMessage + " :";
		String errorMessageValue												 = null;
		try 
		{
			StringWriter sw     												 = new StringWriter();
			PrintWriter pw      												 = new PrintWriter(sw);
			e.printStackTrace(pw);
			errorMessageValue   												 = sw.toString();
			pw.close();
		} 
		catch (Exception eg) 
		{
			errorMessageValue   												 = e.toString();
		}
		
		putErrorMessageToLogfile(errMsgKey + errorMessageValue);
	}
	
	/**
	 * Appends one line to the shared debug file, rotating it first when it has reached the limit;
	 * synchronized on the class because all instances share the file.
	 */
	public static synchronized void debugLogToFile(String message , double debugLogFileSizeMB) 
	{
		try 
		{
			PrintWriter pw      												 = null;
			String eventLogFileString    	        							 = DEBUG_LOG_LOCATION;
			
			File f          													 = new File(eventLogFileString);
			
			// The limit is compared with File.length in bytes; with 5 MB configured, rotation
			// happens once the file reaches 5242880 bytes.
			if (f.exists() && f.length() >= debugLogFileSizeMB) 
			{
				//Backup before
				String eventLogFile1Name									 = eventLogFileString + ".1" ;
				File f1         											 	 = new File(eventLogFile1Name);
				
				// Only one backup is kept: any old ".1" file is deleted before the current file is
				// renamed to it.
				if (f1.exists()) 
				{
					f1.delete();
				}
				
				//Move file to 1
				EgInstallInfo.fileRename(eventLogFileString, eventLogFile1Name);
			}
			
			try 
			{
				// The file is opened in append mode; if opening fails the message is dropped
				// quietly.
				pw              												 = new PrintWriter(new FileWriter(eventLogFileString, true));
			} 
			catch (Exception e) 
			{
				if (pw          												 != null)
				{
					pw.close();
				}
				
				pw              												 = null;
				return;
			}
			pw.println(message);
			pw.close();
		} 
		catch (Exception e) 
		{
			// Failures are reported by calling this same method with the exception text.
			debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(),debugLogFileSizeMB);
		}
	}
	//Debug logging segment ends here ....
	
	public static void main(String[] args) 
	{
		// Debug entry point: decrypts the value after -password in place, then runs one debug pass
		// that logs values without reporting them.
		int argblock 															 = 0;
		String pwd 																 = null;
		
		// password
		while (args.length > argblock) 
		{
			String argop 														 = args[argblock];

			if (argop.equalsIgnoreCase("-password")) 
			{
				// The argument after -password is replaced by its decrypted form before the
				// constructor reads the arguments.
				pwd 															 = EgCrypt.decrypt(args[argblock + 1]);
				
				// Everything from the first "~EG~" onward is dropped from the decrypted password.
				if (pwd.indexOf("~EG~") != -1)
				{
					pwd 														 = pwd.substring(0,pwd.indexOf("~EG~"));
				}
				
				// Only the first -password flag is handled; the loop stops here.
				args[argblock + 1] 											 = pwd.trim();
				break;
			}

			argblock 															+= 1;
		}
		
		TPDCpgCapctyTest obj 												     = new TPDCpgCapctyTest(args);
        
		Hashtable h  														     = new Hashtable();
        // Debug mode: measures are computed and logged, but addNewMeasure is never called.
        obj.debugComputeMeasures(h, true);
	}
}
