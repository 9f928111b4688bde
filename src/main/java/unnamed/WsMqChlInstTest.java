/*
 * Collects per-channel instance counts for an MQ queue manager by piping DISPLAY CHANNEL and DIS
 * CHSTATUS commands into runmqsc, then reports each channel's running instances against its
 * MAXINST and MAXINSTC limits. The constructor works out the MQ install directory, the runmqsc
 * path and the qm.ini path for the host OS, configures the mq helper with connection details, and
 * on AIX writes two wrapper scripts. Each debugComputeMeasures call parses the configuration
 * output into channelConfigHT and the status output into channelStatusHT and channelConnectionsHT.
 * From these it adds one five-value measure list per configured channel, stores per-connection
 * detail lines in wsMqChlMaxInstHT, and can add a queue-manager total measured against MaxChannels
 * from qm.ini. The fields isFirstTime, isFileModified and lastFileModified carry state between
 * calls, so qm.ini is reread only after its modification time grows.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This WebSphere MQ channel instance test uses runmqsc command to collect data from the queue manager
 */

public class WsMqChlInstTest extends GenericTest{

	/**
	 * Every measure list this class adds holds exactly this many Doubles: current, percent used,
	 * remaining, remaining percent and limit.
	 */
	private static final int IBM_WEBSPHERE_MQ_CHANNEL_INSTANCE_MEASURE_COUNT = 5;
	private static final String QMANAGER_HOME_NOT_AVAILABLE_ERROR_MESSAGE = "QManager home not available ,";
	private static final String QMANAGER_LEVEL_CHANNEL_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE =  " QManager level channel instance details will not be available ";
	private static final String QMANAGER_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE = "  could not find the QManager details ";
	EgUtilities egu;
	EgMq mq = new EgMq();
	private String mq_home = "";
	private String queueManagerHome = null;
	private String sys_OS = "";
	private String[] envp = new String[2];
	private String runmqscLocation = "";
	private String cmdForChannelStatus = "";
	private String cmdForChannelConfig = "";
	String qmgr = null;
	private static final int ASCII_CODE_FOR_SPACE = 32;
	private static final String SPACE = new String(" ");
	private static final String RUNMQSC = "runmqsc";
	private boolean isFirstTime = true;

	/**
	 * Maps an upper-cased channel name to a one-element list holding the number of status records
	 * seen for it; rebuilt at the start of each debugComputeMeasures call.
	 */
	private Hashtable channelStatusHT = new Hashtable();
	/**
	 * Maps an upper-cased channel name to a two-element list, MAXINST then MAXINSTC, with missing
	 * or non-numeric values stored as 0.
	 */
	private Hashtable channelConfigHT = new Hashtable();
	/**
	 * Maps a channel name to a Hashtable from CONNAME value to a one-element count list, so
	 * instances can be counted per client connection.
	 */
	private Hashtable channelConnectionsHT = new Hashtable();
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	private static final int DEFAULT_CMD_TIME_OUT_SECONDS = 60;
	protected int cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS ;
	/**
	 * Static, so the separator is read from the agent settings once per JVM and shared by every
	 * instance; syncLock guards that first read.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");

	/**
	 * Maps a channel name to its list of per-connection detail lines; debugComputeMeasures only
	 * replaces entries for channels that have connections, and freeTest clears the whole table.
	 */
	public Hashtable wsMqChlMaxInstHT = new Hashtable();

	/**
	 * Stays null when no queue manager home is configured, which turns off all qm.ini handling.
	 */
	private String qmINILocation = null;
	/**
	 * Set only in the first-call block of debugComputeMeasures, so the queue-manager total is
	 * reported only if qm.ini existed on that first call.
	 */
	boolean qManagerInfoFlag = false ;
	long lastFileModified = 0;
	boolean isFileModified = true ;
	/**
	 * Holds MaxChannels then MaxActiveChannels from qm.ini, or an empty list when the file could
	 * not be read.
	 */
	ArrayList qMgrChlLimitArrayList = null ;
	String aixScriptInstallLocation =  ( EgInstallInfo.getInstallDir() + "/bin/") ;
	String chStatuscriptName =  "eg_chstatus_disp_wmq.sh" ;
	String channelScriptName = "eg_channel_disp_wmq.sh" ;
	/**
	 * These exact texts are piped into runmqsc, written into the AIX scripts, and matched as the
	 * echoed "1 : ..." line that turns parsing on.
	 */
	String DIS_CHSTATUS = "DIS CHSTATUS(*)";
	String DISPLAY_CHANNEL = "DISPLAY CHANNEL(*) ALL" ; 

	public WsMqChlInstTest(String[] args) {

		super(args);

		setMeasureCount(IBM_WEBSPHERE_MQ_CHANNEL_INSTANCE_MEASURE_COUNT);

		String MN = "[Constructor] :";		
		mq_home = this.getValueForParam("mq_home");
		queueManagerHome = this.getValueForParam("queue_manager_home");
		egu = EgUtilities.createInstance();


		// A missing or non-numeric timeout falls back to 60 seconds; the value limits each runmqsc
		// execution.
		String timeOut = getValueForParam("timeout(seconds)");
		if(timeOut!= null){
			try{
				cmd_time_out=Integer.parseInt(timeOut);
			}catch(Exception e){
				cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS ;
			}
		}else{
			cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS ;
		}
		printOut("Time out :" + cmd_time_out);

		// The upper-cased OS name makes the "WIN" prefix test and the UNIX/LINUX/SOLARIS/SUNOS
		// tests in executeCommand case-insensitive.
		sys_OS = System.getProperty("os.name").toUpperCase();
		try
		{
			if (sys_OS.trim().startsWith("WIN")) {
				if(mq_home == null ||mq_home.equalsIgnoreCase("NULL") || mq_home.equalsIgnoreCase("none") || mq_home.trim().length() == 0) {
					// On Windows, an unset mq_home parameter falls back to the MQ_FILE_PATH
					// environment variable.
					mq_home = System.getenv( "MQ_FILE_PATH" );
				}

				mq_home = mq_home.trim();
				// Example: "C:/MQ/" becomes "C:\MQ\", then loses its trailing backslash to give
				// "C:\MQ", so runmqscLocation becomes "C:\MQ/bin/" and later "C:/MQ/bin/".
				mq_home = mq_home.replace('/','\\');
				if(mq_home.endsWith("\\")) {	
					mq_home = mq_home.substring(0,mq_home.lastIndexOf("\\"));		
				}	

				runmqscLocation = mq_home + "/bin/" ;


				// On Windows a blank home is treated as missing and logged; the inner check
				// repeats the test, so qmINILocation is set only for a usable path.
				if (queueManagerHome == null ||queueManagerHome.equalsIgnoreCase("NULL") || queueManagerHome.equalsIgnoreCase("none") || queueManagerHome.length() == 0) {
					putInfoMessageToLogfile(QMANAGER_HOME_NOT_AVAILABLE_ERROR_MESSAGE + QMANAGER_LEVEL_CHANNEL_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE ) ;
					printOut(QMANAGER_HOME_NOT_AVAILABLE_ERROR_MESSAGE + QMANAGER_LEVEL_CHANNEL_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE , debug ) ;
					
				}else
				{
					if( queueManagerHome != null && !queueManagerHome.equalsIgnoreCase("NULL") && !queueManagerHome.equalsIgnoreCase("none") &&  queueManagerHome.trim().length() > 0) {	
						queueManagerHome = queueManagerHome.replace('/','\\');
						if(queueManagerHome.endsWith("\\")) {	
							queueManagerHome = queueManagerHome.substring(0,queueManagerHome.lastIndexOf("\\"));		
						}	
						qmINILocation = queueManagerHome + "/qm.ini";
					}
				}				
			} else {

				if(mq_home==null || mq_home.equalsIgnoreCase("NULL") || mq_home.equalsIgnoreCase("none") || mq_home.trim().length() == 0) {
					// Without an mq_home parameter, non-Windows hosts assume the install lives in
					// /opt/mqm/.
					mq_home = "/opt/mqm/" ;
				}
				mq_home = mq_home.trim();
				mq_home.replace('\\', '/');
				// A trailing slash is guaranteed so that appending "bin/" gives a valid directory
				// path.
				if(!mq_home.endsWith("/")) mq_home = mq_home + "/";

				envp[0] = "PATH="+EgInstallInfo.getInstallDir()+"/bin:/bin";
				envp[1] = "LD_LIBRARY_PATH=/usr/lib" ;

				runmqscLocation = mq_home + "bin/";

				// Unlike the Windows branch, a blank home is not logged here; the inner length
				// check leaves qmINILocation null without a message.
				if (queueManagerHome == null ||queueManagerHome.equalsIgnoreCase("NULL") || queueManagerHome.equalsIgnoreCase("none")  ) {
					putInfoMessageToLogfile(QMANAGER_HOME_NOT_AVAILABLE_ERROR_MESSAGE + QMANAGER_LEVEL_CHANNEL_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE ) ;
					printOut(QMANAGER_HOME_NOT_AVAILABLE_ERROR_MESSAGE + QMANAGER_LEVEL_CHANNEL_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE , debug ) ;					
				}else
				{
					if( queueManagerHome != null && !queueManagerHome.equalsIgnoreCase("NULL") && !queueManagerHome.equalsIgnoreCase("none") &&  queueManagerHome.trim().length() > 0) {		
						queueManagerHome = queueManagerHome.trim();
						queueManagerHome.replace('\\', '/') ;
						qmINILocation = queueManagerHome + "/qm.ini";
					}
				}			

			}

			// findAndReplaceString returns null for null or blank input, so qmINILocation stays
			// null when no queue manager home was given.
			runmqscLocation = findAndReplaceString(runmqscLocation, "\\", "/" ) ;
			qmINILocation = findAndReplaceString(qmINILocation, "\\", "/" ) ;
			isNewDynamicInfoTest = true;

		}

		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// portNo is an inherited string parameter; it must be numeric, because parseInt throws for
		// anything else.
		int port = Integer.parseInt(portNo);

		String serverConnChannel = this.getValueForParam("serverConnChannel");
		// When no server-connection channel is configured, the PCF connection uses
		// SYSTEM.DEF.SVRCONN.
		if(serverConnChannel== null || serverConnChannel.equalsIgnoreCase("none")){
			serverConnChannel = "SYSTEM.DEF.SVRCONN";
		}
		String username = getValueForParam("user");
		String password = getValueForParam("password");
		mq.setAttributesReportName(entity,reportingName);
		mq.setAttributes(targetHost, port, serverConnChannel, username, password);

		// Double-checked initialisation: the outer test skips the lock once the separator is
		// known, and the inner test stops a second thread from reading the agent settings again.
		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo ags = new EgTesterInfo("agent");
					fieldSep = ags.getDDSeparator1();
				}
			}
		}


		// A non-empty ffst.suppress entry under AGENT_SETTINGS is copied into the MQ client's FFST
		// suppression system property before any MQ client calls are made.
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
		String getSuppressEntryValue = ini.getValue("AGENT_SETTINGS", "ffst.suppress");

		if(getSuppressEntryValue!=null && getSuppressEntryValue.length()>0 ) {
			String ffstSuppressEntryValue = getSuppressEntryValue.trim();
			System.out.println(entity + " : " + reportingName + " ffst.suppress value  : " + ffstSuppressEntryValue);
			System.setProperty("com.ibm.msg.client.commonservices.ffst.suppress" , ffstSuppressEntryValue ) ;
		}

		// On AIX the commands run through wrapper scripts, which debugComputeMeasures invokes with
		// the runmqsc path and the queue manager name as arguments.
		if(com.egurkha.util.EgUtilities.getOSName().equalsIgnoreCase("AIX")) {
			printOut(MN+"AIX OS MQ QUEUE MANAGER ") ;
			boolean channelStatuscreated =  createScriptForAIX( chStatuscriptName, DIS_CHSTATUS  ) ;
			if (channelStatuscreated ) {
				printOut(MN+ "AIX : script created successfully "  + " : " + chStatuscriptName + " with the command " + DIS_CHSTATUS + " in the location :" + aixScriptInstallLocation )  ;
			}else {
				printOut(MN+ "AIX : script created failed "  + " : " + chStatuscriptName + " with the command " + DIS_CHSTATUS + " in the location :" + aixScriptInstallLocation ) ;
			}
			boolean channelCreated =  createScriptForAIX( channelScriptName, DISPLAY_CHANNEL  ) ;
			if (channelCreated ) {
				printOut(MN+ "AIX : script created successfully "  + " : " + channelScriptName + " with the command " + DISPLAY_CHANNEL + " in the location :" + aixScriptInstallLocation ) ;
			}else {
				printOut(MN+ "AIX : script created failed "  + " : " + channelScriptName + " with the command " + DISPLAY_CHANNEL + " in the location :" + aixScriptInstallLocation ) ;
			}

		}


	}

	@Override
	public void freeTest(){
		// Dropping the table discards detail lines kept for channels that no longer report
		// connections.
		this.wsMqChlMaxInstHT = new Hashtable();
	}

	/**
	 * Rebuilds the string by cutting it at each match, appending the text before the match plus
	 * replaceWith, then continuing with the rest; "C:\MQ/bin/" with "\" to "/" gives "C:/MQ/bin/".
	 * Null or blank input returns null, not an empty string.
	 */
	protected String findAndReplaceString(String inputString, String replace , String replaceWith   ) {		
		StringBuffer outputForString = new StringBuffer();
		if (inputString == null || inputString.trim().length() == 0) {
			return null;
		}
		String findString = null ; 
		findString = replace ; 
		while ( inputString.indexOf(findString) > -1) {
			outputForString.append(inputString.substring(0,inputString.indexOf(findString)) + replaceWith) ;
			inputString = inputString.substring( inputString.indexOf(findString) + findString.length() , inputString.length() ) ; 
		}
		if (inputString.length()>0) {
			outputForString.append(inputString);	
		}
		return outputForString.toString();	
	}

	/**
	 * compute measures of MQ
	 */
	@Override
	public void computeMeasures(Hashtable ht) {

		// Passing false means measures are added to the report; main passes true to only print
		// them.
		debugComputeMeasures ( ht , false ) ;		

	}

	/**
	 * Each call runs the whole cycle: check qm.ini, resolve the queue manager name, run both
	 * runmqsc commands, parse them into the three tables, and emit measures. A queue manager name
	 * that is missing or invalid ends the call early with -5 values.
	 */
	public void debugComputeMeasures(Hashtable ht , boolean isRunMsc ) {

		// Fresh tables each call keep counts from an earlier run out of this run's totals.
		channelStatusHT = new Hashtable();
		channelConfigHT = new Hashtable();
		channelConnectionsHT = new Hashtable();

		boolean isChanged = false ; 
		long currentLastModified = 0 ;
		boolean isFileExist = false ;

		cmdForChannelStatus = "";
		cmdForChannelConfig = "";

		if (meAgentless) { 
			return;
		}

		// First call only: if qm.ini exists, its modification time is remembered and isFileExist
		// makes the limits load below. If it is missing, isFileModified stays true, so the limits
		// read is still attempted once and yields an empty list.
		if((isFileModified) && (isFirstTime) ){			
			printOut("isFileModified flag verifying  very first time"  );
			printOut("qmINILocation " + qmINILocation  );
			if ( ( qmINILocation != null ) && ( qmINILocation.trim().length() >0 )){
				File temp = new File(qmINILocation);
				if (temp.exists()) {
					printOut("mq.ini file available "  );
					qManagerInfoFlag = true ;
					lastFileModified = temp.lastModified() ;
					isFileModified = false ;
					isFileExist = true ;
				}else {
					qManagerInfoFlag = false ;
					printOut( QMANAGER_LEVEL_CHANNEL_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE  , debug  );
				} 
			}else {
				isFileExist = false ;
				isFileModified = false ;
			}
		}

		// Later calls compare qm.ini's modification time with the stored one; stored 1000 and
		// current 2000 sets isFileModified, so the limits are reread below.
		if ( (!isFileModified) && (!isFirstTime) ){			
			if ( ( qmINILocation != null ) && ( qmINILocation.trim().length() >0 )){			
				File temp = new File(qmINILocation);
				if (temp.exists()) {		
					currentLastModified = temp.lastModified();
					if (currentLastModified > lastFileModified) {
						isFileModified = true ;									//turn on the flag means the file is modified.
						printOut("File content modified" );
					}else {
						printOut("File content not modified between last and current measure period ");
					}
				}
			}else {
				isFileExist = false ;
				isFileModified = false ;
			}
			// When the file is missing, currentLastModified stays 0, so lastFileModified becomes 0
			// and any file that reappears counts as modified.
			lastFileModified = currentLastModified ;
		}

		// The limits are loaded on the first call when qm.ini exists, or on any call after a
		// change; clearing isFileModified lets the next call detect a newer time again.
		if((isFileExist )||(isFileModified)) {
			printOut("Collecting channel details starts here"  );
			qMgrChlLimitArrayList = getMQQueueManagerChannelLimits (qmINILocation ) ;
			isChanged = false ; 
			isFileModified = false ;
		}

		// Without a name parameter, the name comes from the mq helper's PCF check; if that yields
		// null, qmgr keeps whatever value it had before.
		String queueMgrName = getValueForParam("queue_manager_name");

		if(queueMgrName == null || queueMgrName.equalsIgnoreCase("NULL") || queueMgrName.equalsIgnoreCase("none") || queueMgrName.length() == 0){
			mq.checkQmgr(true);
			mq.end();
			if (mq.qmgr != null) qmgr = mq.qmgr;
			printOut("QManager name from PCF output "+ qmgr  );
		}else{
			if( queueMgrName != null && !queueMgrName.equalsIgnoreCase("NULL") && !queueMgrName.equalsIgnoreCase("none") &&  queueMgrName.trim().length() > 0) {
				queueMgrName = queueMgrName.trim();
				qmgr = queueMgrName;
				printOut("QManager name from user input "+ qmgr  );
			}
		}

		// AIX calls the wrapper script with the runmqsc path and qmgr as $1 and $2. Windows wraps
		// the runmqsc path in double quotes, and other hosts single-quote it, e.g. echo "DIS
		// CHSTATUS(*)" |'/opt/mqm/bin/runmqsc' QM1.
		if (com.egurkha.util.EgUtilities.getOSName().equalsIgnoreCase("AIX")) {
			cmdForChannelStatus  = aixScriptInstallLocation + chStatuscriptName + SPACE + runmqscLocation + RUNMQSC + SPACE + qmgr ;
			cmdForChannelConfig  = aixScriptInstallLocation + channelScriptName + SPACE + runmqscLocation + RUNMQSC + SPACE + qmgr ;

		}else	if (sys_OS.trim().startsWith("WIN")) {
			cmdForChannelStatus  = "echo DIS CHSTATUS(*) |\"" + runmqscLocation +  RUNMQSC + "\"" + SPACE + qmgr ;
			cmdForChannelConfig =  "echo DISPLAY CHANNEL(*) ALL |\""  + runmqscLocation +  RUNMQSC + "\"" + SPACE + qmgr ;
		}else{			
			cmdForChannelStatus  = "echo \"DIS CHSTATUS(*)\" |" + shellQuote(runmqscLocation +  RUNMQSC) +  SPACE + qmgr ;
			cmdForChannelConfig = "echo \"DISPLAY CHANNEL(*) ALL\" |"+ shellQuote(runmqscLocation +  RUNMQSC) +  SPACE + qmgr ;			
		}
		printOut("cmdForChannelStatus " + cmdForChannelStatus) ;
		printOut("cmdForChannelConfig " + cmdForChannelConfig) ;

		// The fallback-to-PCF message is logged only on the first call, because isFirstTime is
		// cleared here.
		if ( isFirstTime ) {
			if (queueMgrName == null || queueMgrName.equalsIgnoreCase("NULL") || queueMgrName.equalsIgnoreCase("none") || queueMgrName.length() == 0){
				putInfoMessageToLogfile("QManager name not available from user input ,so collecting by using PCF API" ) ;
			}
			isFirstTime = false ;
		}

		// The commands built above are run only after this check passes. On failure, one list of
		// five -5 values is added without a channel name and the call ends.
		if(qmgr == null || qmgr.trim().length() == 0 || qmgr.equalsIgnoreCase("NONE") || qmgr.equalsIgnoreCase("null") || !isQueueManagerName(qmgr)) {
			putErrorMessageToLogfile(QMANAGER_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE ) ;
			printOut(QMANAGER_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE) ;
			ArrayList allInfoMeasureArrayList = new ArrayList() ;
			allInfoMeasureArrayList.add(new Double(-5)) ;
			allInfoMeasureArrayList.add(new Double(-5)) ;
			allInfoMeasureArrayList.add(new Double(-5)) ;
			allInfoMeasureArrayList.add(new Double(-5)) ;
			allInfoMeasureArrayList.add(new Double(-5)) ;
			printOut("Queue manager is not available,Now test returning ,So passing -5 to remove from UI, MeasureArrayList  :" + allInfoMeasureArrayList ); 
			if(!isRunMsc ) addNewMeasure(allInfoMeasureArrayList); 
			return;
		}
		

		// Configuration is fetched first, then status; each result is a list of output lines.
		ArrayList channelConfigArrayList = getOutputValue(cmdForChannelConfig, true ) ;
		printOut("Channel configuration  arraylist  :"+channelConfigArrayList  , true ) ;

		ArrayList channelStatusArrayList = getOutputValue(cmdForChannelStatus, true) ;
		printOut("Channel status  arraylist  :"+channelStatusArrayList  , true ) ;

		String lineString = null;
		boolean isDisplayFound = false;
		String channelName = null;
		String statusConnectionName = null;
		String channelStatus = null;
		String maxInstance = null;
		String maxInstCl = null;


		// Parsing turns on at the echoed command line. Each AMQ8414 header line closes the
		// previous channel block, which is stored only if both a name and MAXINST were seen. The
		// echoed line itself yields channel name "*", which is dropped at the first header because
		// no MAXINST precedes it.
		for (int i = 0; i < channelConfigArrayList.size(); i++) {
			lineString = (String) channelConfigArrayList.get(i);
			if (lineString == null || lineString.length() == 0) {
				continue;
			}
			lineString = lineString.toUpperCase().trim();
			printOut(lineString , false) ;
			if (lineString.startsWith("1 : DISPLAY CHANNEL(*) ALL"  ) ) {
				isDisplayFound = true ;
				printOut("\"DISPLAY CHANNEL(*) ALL\"    found" , true  ) ;
			}
			if (isDisplayFound && ((lineString.startsWith("AMQ8414I: DISPLAY CHANNEL DETAILS")) || (lineString.startsWith("AMQ8414: DISPLAY CHANNEL DETAILS")))) {
				//As for this line  saving information to HashTable
				if (  (channelName != null && channelName.length() > 0)  && ( maxInstance != null && maxInstance.length() > 0 )  ) {
					double maxInstValDouble = 0 ;
					try {
						// A MAXINST or MAXINSTC value that is missing or non-numeric makes
						// parseDouble throw, so it stays 0.
						maxInstValDouble = Double.parseDouble(maxInstance);
					}catch(Exception e){}
					double maxInstCltValDouble = 0 ;
					try {
						maxInstCltValDouble = Double.parseDouble(maxInstCl);
					}catch(Exception e){}						
					ArrayList<Double> maxInstList = new ArrayList<Double>() ;  
					maxInstList.add(new Double(maxInstValDouble)) ;
					maxInstList.add(new Double(maxInstCltValDouble)) ;
					channelConfigHT.put(channelName, maxInstList) ; //Collecting channel user provided limits				
				}
				channelName = null ;
				maxInstance = null ; 
				maxInstCl = null;
			}

			String FACTC1 = "CHANNEL(";
			if( lineString.indexOf(FACTC1) > -1)
			{
				String dummy1 = lineString.substring(lineString.indexOf(FACTC1));
				// Takes the text between the first "CHANNEL(" and the next ")"; "CHANNEL(TO.QM2)
				// CHLTYPE(SDR)" gives "TO.QM2", upper-cased by the earlier toUpperCase.
				channelName = dummy1.substring(FACTC1.length(), dummy1.indexOf(")"));  
				printOut("Channel Name : " + channelName ) ;
			}

			String maxInstanceStr = "MAXINST(";
			// "MAXINST(" does not occur inside "MAXINSTC(", so the two attributes are extracted
			// independently even when they share a line.
			if( lineString.indexOf(maxInstanceStr ) > -1)
			{
				String dummy1 = lineString.substring(lineString.indexOf(maxInstanceStr));
				maxInstance = dummy1.substring(maxInstanceStr.length(), dummy1.indexOf(")"));  
				printOut("Maximum instance :" + maxInstance   ) ;
			}

			String maxInstCT = "MAXINSTC(";
			if( lineString.indexOf( maxInstCT)> -1)
			{
				String dummy1 = lineString.substring(lineString.indexOf(maxInstCT));
				maxInstCl = dummy1.substring(maxInstCT.length(), dummy1.indexOf(")"));  
				printOut("Maximum instance per client  :" + maxInstCl   ) ;
			}
		}//end of for loop

		// The last channel block has no following header, so it is stored here after the loop.
		if (  (channelName != null && channelName.length() > 0)  && ( maxInstance != null && maxInstance.length() > 0 )  ) {
			double maxInstValDouble = 0 ;
			try {
				maxInstValDouble = Double.parseDouble(maxInstance);
			}catch(Exception e){}
			double maxInstCltValDouble = 0 ;
			try {
				maxInstCltValDouble = Double.parseDouble(maxInstCl);
			}catch(Exception e){}						
			ArrayList<Double> maxInstList = new ArrayList<Double>() ;  
			maxInstList.add(new Double(maxInstValDouble)) ;
			maxInstList.add(new Double(maxInstCltValDouble)) ;
			channelConfigHT.put(channelName, maxInstList) ;				
		}

		printOut("channelConfigHT  :" +channelConfigHT  , true  ) ;

		lineString = null;
		channelName = null;
		statusConnectionName = null;
		channelStatus = null;
		boolean dispChanFound = false;
		String chNameFrmStatus = null;

		// Status records are closed the same way, by the next AMQ8417 header, and are counted only
		// when both a channel name and a STATUS value were seen.
		for (int i = 0; i < channelStatusArrayList.size(); i++) {
			lineString = (String) channelStatusArrayList.get(i);
			String SRC_LINE = "";			
			if (lineString == null || lineString.length() == 0) {
				continue;
			}
			SRC_LINE = lineString ;
			lineString = lineString.toUpperCase().trim();
			printOut(lineString , isRunMsc) ;

			if(lineString.startsWith("1 : DIS CHSTATUS(*)"  ) ) {
				dispChanFound = true;
				printOut("\"DIS CHSTATUS\"  found" ,  true  ) ;
			}

			/*
			1 : DIS CHSTATUS(*)
	      	AMQ8420I: Channel Status not found.
			 */
			if((dispChanFound)&&(lineString.startsWith("AMQ8420: CHANNEL STATUS NOT FOUND") || lineString.startsWith("AMQ8420I: CHANNEL STATUS NOT FOUND"))) {
				printOut("CHANNEL STATUS NOT FOUND " ,  true  ) ;
			}

			if ( dispChanFound && ( (lineString.startsWith("AMQ8417I: DISPLAY CHANNEL STATUS DETAILS") ) || (lineString.startsWith("AMQ8417: DISPLAY CHANNEL DETAILS")  ))
					&& (chNameFrmStatus !=  null && chNameFrmStatus.length() > 0 ) && (  channelStatus != null && channelStatus.length() > 0 ) ){
				double chTemp = 0;
				// Each record adds 1 to its channel's count. Two records for SVR.A with
				// CONNAME(HOSTA) and one with CONNAME(HOSTB) give SVR.A [3] here and SVR.A
				// {HOSTA:[2], HOSTB:[1]} in channelConnectionsHT.
				if (channelStatusHT.containsKey(chNameFrmStatus)) {
					ArrayList<Double> tempList = (ArrayList<Double>) channelStatusHT.get(chNameFrmStatus);
					chTemp = tempList.get(0);
					chTemp = chTemp + 1 ;
					tempList = new ArrayList<Double>() ;
					tempList.add(new Double(chTemp)) ;
					channelStatusHT.put(chNameFrmStatus, tempList);
				}else {
					chTemp = 1;
					ArrayList<Double> tempList = new ArrayList<Double>() ;
					tempList.add(new Double(chTemp)) ;
					channelStatusHT.put(chNameFrmStatus, tempList);
				}
				Hashtable tempHashtable = null ;
				double count = 0 ; 
				if(channelConnectionsHT.containsKey(chNameFrmStatus)) {
					tempHashtable = (Hashtable)channelConnectionsHT.get(chNameFrmStatus);
					ArrayList<Double> tempList = (ArrayList<Double>) tempHashtable.get(statusConnectionName);
					if(tempList != null) {
						double tempCount = (Double)tempList.get(0);
						count = tempCount + 1 ;
						tempList = new ArrayList<Double>() ;
						tempList.add(new Double(count)) ;
						tempHashtable.put(statusConnectionName,tempList) ;
						channelConnectionsHT.put(chNameFrmStatus, tempHashtable) ;
					}else {
						count = 1 ;
						tempList = new ArrayList<Double>() ;
						tempList.add(new Double(count)) ;
						tempHashtable.put(statusConnectionName, tempList) ;
						channelConnectionsHT.put(chNameFrmStatus, tempHashtable) ;
					}
				}else {
					count = 1 ;
					tempHashtable = new Hashtable() ;
					ArrayList<Double> tempList = new ArrayList<Double>() ;
					tempList.add(new Double(count)) ;
					tempHashtable.put(statusConnectionName, tempList) ;
					channelConnectionsHT.put(chNameFrmStatus, tempHashtable) ;
				}
				// Clearing the fields makes sure the next record's values cannot mix with this
				// one's.
				statusConnectionName = null ;	
				chNameFrmStatus = null ;	
				channelStatus = null ; 
			}

			String statusText = "CHANNEL(";
			if( lineString.indexOf(statusText) > -1)
			{
				String dummy1 = lineString.substring(lineString.indexOf(statusText));
				chNameFrmStatus = dummy1.substring(statusText.length(), dummy1.indexOf(")"));  
			}



			String conName = "CONNAME(";
			if( lineString.indexOf(conName)> -1)
			{
				String dummy1 = lineString.substring(lineString.indexOf(conName));
				statusConnectionName = dummy1.substring(conName.length(), dummy1.indexOf(")"));  
				printOut("Connection name :" + statusConnectionName   ) ;
			}

			String authority = "STATUS(";
			// The echoed "DIS CHSTATUS(*)" line contains "STATUS(" too, so it is excluded to stop
			// "*" being taken as a status.
			if( lineString.indexOf(authority )> -1 && lineString.indexOf("DIS CHSTATUS(")< 0)
			{
				String dummy1 = lineString.substring(lineString.indexOf(authority));
				channelStatus = dummy1.substring(authority.length(), dummy1.indexOf(")"));  
				printOut("Channel Status :" + channelStatus   ) ;
			}
		}//end of for loop


		// Counts the final status record, which has no following header to close it.
		if ( (chNameFrmStatus !=  null && chNameFrmStatus.length() > 0 ) && (  channelStatus != null && channelStatus.length() > 0 ) ){
			double chTemp = 0 ;
			if (channelStatusHT.containsKey(chNameFrmStatus)) {
				ArrayList<Double> tempList = (ArrayList<Double>) channelStatusHT.get(chNameFrmStatus);
				chTemp = tempList.get(0);
				chTemp = chTemp + 1 ;
				tempList = new ArrayList<Double>() ;
				tempList.add(new Double(chTemp)) ;
				channelStatusHT.put(chNameFrmStatus, tempList);
			}else {
				chTemp = 1;
				ArrayList<Double> tempList = new ArrayList<Double>() ;
				tempList.add(new Double(chTemp)) ;
				channelStatusHT.put(chNameFrmStatus, tempList);
			}
			Hashtable tempHashtable = null ;
			double count = 0 ; 
			if(channelConnectionsHT.containsKey(chNameFrmStatus)) {
				tempHashtable = (Hashtable)channelConnectionsHT.get(chNameFrmStatus);
				ArrayList<Double> tempList = (ArrayList<Double>) tempHashtable.get(statusConnectionName);
				
				if(tempList != null && ( ! tempList.isEmpty() || tempList.size() != 0 ) ) {
					double tempCount = (Double)tempList.get(0);
					count = tempCount + 1 ;
					tempList = new ArrayList<Double>() ;
					tempList.add(new Double(count)) ;
					tempHashtable.put(statusConnectionName,tempList) ;
					channelConnectionsHT.put(chNameFrmStatus, tempHashtable) ;
				}else {
					count = 1 ;
					tempList = new ArrayList<Double>() ;
					tempList.add(new Double(count)) ;
					tempHashtable.put(statusConnectionName, tempList) ;
					channelConnectionsHT.put(chNameFrmStatus, tempHashtable) ;
				}
			}else {
				count = 1 ;
				tempHashtable = new Hashtable() ;
				ArrayList<Double> tempList = new ArrayList<Double>() ;
				tempList.add(new Double(count)) ;
				tempHashtable.put(statusConnectionName, tempList) ;
				channelConnectionsHT.put(chNameFrmStatus, tempHashtable) ;
			}
		}





		ArrayList<Double> tempList = null ; 
		double tempCurrent = 0  ; 
		double percentageUsed = 0 ;	
		double remainingLimit = 0 ;	
		double remainingLimitPercentage = 0 ;	

		printOut("channelStatusHT " + channelStatusHT  , true  ) ;
		printOut("channelConnectionsHT  =========> " + channelConnectionsHT  , true  ) ;


		double totalChannelInstanceCount = 0 ;
		String channelNameKey = null ;
		ArrayList<Double> chConfigList = new ArrayList() ;
		ArrayList<Double> chCountList  = new ArrayList() ;
		Hashtable connectionInfoHT = null ; 
		// Without any channel configuration, no per-channel or queue-manager measures are added,
		// and wsMqChlMaxInstHT is left unchanged.
		if ( channelConfigHT == null ||channelConfigHT.isEmpty() || channelConfigHT.size() == 0 ) {
			printOut("channelConfigHT is null so test return" ) ;
			putInfoMessageToLogfile("channelConfigHT is null so test return" ) ;
			return ; 
		}
		// Only channels found in the configuration output produce measures; status records for
		// other names are ignored.
		for ( Enumeration<String> e = channelConfigHT.keys(); e.hasMoreElements();) {
			ArrayList measureArrayList = new ArrayList() ;
			channelNameKey = (String) e.nextElement();
			channelNameKey = channelNameKey.trim(); 
			System.out.println("channelNameKey :" + channelNameKey ); 
			chConfigList = (ArrayList<Double>)channelConfigHT.get(channelNameKey) ;
			double userMaxInstance = chConfigList.get(0);
			double userMaxInstCount = chConfigList.get(1); 
			
			chCountList = (ArrayList<Double>)channelStatusHT.get(channelNameKey);
			// A configured channel with no running instances reports [0, -5, limit, 100, limit].
			if (chCountList == null || chCountList.isEmpty() || chCountList.size() == 0 ) {
				 chCountList = null ;
				 measureArrayList.add(new Double(0)) ;
				 measureArrayList.add(new Double(-5)) ;//negative value for percentage 
				 measureArrayList.add(new Double(userMaxInstance)) ;
				 measureArrayList.add(new Double(100)) ;
				 measureArrayList.add(new Double(userMaxInstance)) ;
			}else {
				chCountList = (ArrayList<Double>)channelStatusHT.get(channelNameKey);
				// With MAXINST 10 and 3 instances this gives [3, 30.0, 7, 70.0, 10]; the instance
				// count is also added to the queue-manager total.
				double tempUserInstance = chCountList.get(0);
				totalChannelInstanceCount = totalChannelInstanceCount + tempUserInstance ;
				percentageUsed = roundDouble((double)((tempUserInstance/userMaxInstance)*100) , 4);
				remainingLimit = userMaxInstance -  tempUserInstance ;
				remainingLimitPercentage = roundDouble((double)(remainingLimit/userMaxInstance)*100 , 4 ) ;
				measureArrayList.add(new Double(tempUserInstance)) ;
				measureArrayList.add(new Double(percentageUsed)) ;
				measureArrayList.add(new Double(remainingLimit)) ;
				measureArrayList.add(new Double(remainingLimitPercentage)) ;
				measureArrayList.add(new Double(userMaxInstance)) ;
			}

			
			
			printOut("Channel name :" +channelNameKey + "  MeasureArrayList  :" + measureArrayList ) ;
			
		
			// The measure is keyed by the upper-cased channel name.
			if(!isRunMsc) addNewMeasure(channelNameKey,measureArrayList);
			measureArrayList = null ; 

			// Each connection gets one detail line: CONNAME, count, percent of MAXINSTC, remaining
			// and limit, joined by fieldSep. With MAXINSTC 4 and a count of 1, that is 25.0
			// percent and 3 remaining.
			connectionInfoHT =  ( ( Hashtable ) channelConnectionsHT.get(channelNameKey) ) ;			
			if ( (connectionInfoHT != null ) &&  (!connectionInfoHT.isEmpty()) &&(connectionInfoHT.size() != 0 )) {
				Enumeration e1 = connectionInfoHT.keys();
				ArrayList ddTemp = new ArrayList();
				while (e1.hasMoreElements()) {
					String key = (String) e1.nextElement();
					ArrayList dd1 = (ArrayList) connectionInfoHT.get(key);
					for(int count = 0 ; count < dd1.size() ; count++) {					
						String tempCount = dd1.get(count)+"";
						double chInstCount = 0 ; 
						try {
							chInstCount = Double.parseDouble(tempCount);
						} catch(Exception e2 ) {}						
						// When MAXINSTC is 0, the percentage stays 0 and the remaining value
						// becomes the negative count.
						double remianingInstance = userMaxInstCount - chInstCount;
						percentageUsed = 0;
						if(userMaxInstCount > 0) {
							percentageUsed = ((chInstCount / userMaxInstCount)  * 100 );
							if (percentageUsed > 0) {
								percentageUsed = roundDouble(percentageUsed, 3);
							}
						}

						EgDbInfo dbInfo = new EgDbInfo("");
						String remainStr = dbInfo.formatValue(remianingInstance);
						String limitStr = dbInfo.formatValue(userMaxInstCount);

						String ddLine = key +  fieldSep  + chInstCount  + fieldSep  + percentageUsed +  fieldSep  +  remainStr +  fieldSep + limitStr  ;
						ddTemp.add( ddLine );
						printOut("DD line  :" + ddLine   ) ;	
						ddLine = null ; 						
					}		
				}
				// This replaces the channel's earlier detail list with this run's lines.
				wsMqChlMaxInstHT.put(channelNameKey, ddTemp);
			}

		} //end of for
	
		
		ArrayList allInfoMeasureArrayList = new ArrayList() ;
		/******************code for QManager level channels instance limit*************/
		 if ((qManagerInfoFlag ) && (qMgrChlLimitArrayList !=  null  ) && ( ( !qMgrChlLimitArrayList.isEmpty() ) && (qMgrChlLimitArrayList.size() > 0 )) ) {
			 	double qmgrMaxChannelInst = (Double)qMgrChlLimitArrayList.get(0) ;	
			 	double qmPercentageUsed = roundDouble((double)((totalChannelInstanceCount/qmgrMaxChannelInst)*100),2);
			 	double qmRemainingLimit = qmgrMaxChannelInst - totalChannelInstanceCount ; 
			 	double qmRemainingPercentage	= roundDouble(( double )( qmRemainingLimit /  qmgrMaxChannelInst ) * 100 , 2 ) ;  		
			 	
			 	allInfoMeasureArrayList.add(new Double(totalChannelInstanceCount)) ;
				allInfoMeasureArrayList.add(new Double(qmPercentageUsed)) ;
				allInfoMeasureArrayList.add(new Double(qmRemainingLimit)) ;
				allInfoMeasureArrayList.add(new Double(qmRemainingPercentage)) ;
				allInfoMeasureArrayList.add(new Double(qmgrMaxChannelInst)) ;
			 	System.out.println("allInfoMeasureArrayList   :" + allInfoMeasureArrayList) ;
			 	
			 	if(!isRunMsc ) addNewMeasure(qmgr,allInfoMeasureArrayList);
		 }
		System.out.println("wsMqChlMaxInstHT  :" + wsMqChlMaxInstHT) ;

	}

	/**
	 * WebSphere MQ object names consist of A-Z, a-z, 0-9, '.', '/', '_' and '%', at most 48 characters.
	 */
	private static boolean isQueueManagerName(String name) {
		// The trimmed name must be 1 to 48 characters from the set shown, so it contains no
		// spaces, quotes or pipes when it is appended to the command line.
		return name != null && name.trim().matches("[A-Za-z0-9._/%]{1,48}");
	}

	private static String shellQuote(String value) {
		// Each embedded single quote becomes '\'' (close quote, escaped quote, reopen quote);
		// /opt/it's/bin/runmqsc becomes '/opt/it'\''s/bin/runmqsc'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * Standalone run: it passes true so every parsed value is printed and no measure is added.
	 */
	public static void main(String[] args) {
		Hashtable ht = new Hashtable();
		new WsMqChlInstTest(args).debugComputeMeasures(ht , true )  ; 


	}

	/**
	 * Runs the given command and returns its output lines, or null when the command fails
	 * or writes to its error stream.
	 */
	private ArrayList getOutputValue(String aixCmd, boolean debug) {

		ArrayList al= new ArrayList();

		// The result is read as element 0 holding stdout lines and element 1 holding stderr lines.
		al = executeCommand(aixCmd, cmd_time_out, RUNMQSC, debug);

		if (al == null || al.size() == 0) {
			putErrorMessageToLogfile("executeCommand method returned with empty  " + aixCmd);
			return null;
		}

		String lineString = null;
		ArrayList errList = null;
		ArrayList outList = (ArrayList) al.get(0);
		errList = (ArrayList) al.get(1);

		// Empty stdout together with stderr fails here; empty stdout with no stderr passes both
		// checks and returns the empty list.
		if (outList == null || (outList.size() == 0 && (errList != null && !errList.isEmpty() && errList.size() > 0)) ) {
			putErrorMessageToLogfile("Error while executing the command ..." + aixCmd);
			putErrorMessageToLogfile("Error while executing the command(errList) ..." + errList);
			return null ;
		} 

		// Any stderr output discards even non-empty stdout.
		if (errList != null && !errList.isEmpty() && errList.size() > 0) {		
			//errList content error stream
			putErrorMessageToLogfile("Error while executing the command(errList) ..." + errList);
			return null ;
		}
		return outList ;

	}

	/**
	 * Runs the command on the thread held in HitachiUSPThread's t field and joins it; the timeout
	 * is passed to that object, and join itself has no limit. If the thread did not set done, an
	 * empty list is returned, which getOutputValue treats as failure.
	 */
	private ArrayList executeCommand(String cmd, long timeoutSeconds, String execProgramType , boolean debug) {
		Object sc = null;
		HitachiUSPThread execThread;

		try {

			printOut("executeCommand() ===> Executable Command===>",  debug  ) ;			

			// Windows and AIX take this branch, since neither OS name contains the UNIX-family
			// substrings tested here.
			if (  ( sys_OS.indexOf("UNIX") < 0 ) && ( sys_OS.indexOf("LINUX") < 0 ) && (sys_OS.indexOf("SOLARIS") < 0 ) && sys_OS.indexOf("SUNOS") < 0  ){
				if (debug) {//non-unix OS
					printOut(" debug = true block " , debug ) ;
					execThread = new HitachiUSPThread(cmd, timeoutSeconds, execProgramType, debug) ;

				}
				else {
					execThread = new HitachiUSPThread(cmd, timeoutSeconds, execProgramType) ;
				}
			}else {//unix OS
				printOut(" isErrStream  = true   block" , true ) ;
				execThread = new HitachiUSPThread(cmd, timeoutSeconds, execProgramType , sys_OS , true ) ;				
			}		

			printOut("executeCommand() ===> Going to invoke the Execution Thread " + new java.util.Date(),  debug  ) ;

			// invoke the thread
			execThread.t.start();

			// wait for it to finish
			execThread.t.join();	        	
		} catch (Exception e) {
			putErrorMessageToLogfile(e.toString());
			printOut("ERROR : " + e.toString() , true ) ;
			return null;
		}	

		ArrayList al = new ArrayList();
		if (execThread.done) { // execution was successful
			al = execThread.output;
			printOut("execThread is done",  debug  ) ;
		}
		return al;	
	}

	/**
	 * Rounds by building a decimal string and parsing it back. Negative input returns -5, so
	 * remaining limits below zero are reported as -5.
	 */
	protected double roundDouble (double d, int precision) {

		//negative numbers mark results that are not available
		if(d < 0){
			return -5;  
		}

		double adjustValue = 0;
		String resultInString = "";

		// Since negatives have already returned, this adds 0.5 and truncates, so 7.6 becomes 8.
		if (precision <= 0) {
			// adjust for negative/positive numbers
			adjustValue = d;
			adjustValue += (adjustValue > (double) 0) ? 0.5 : -0.5;
			// get wholenumber only
			int wholePart = (int) adjustValue;
			resultInString = wholePart + "";
		}
		else {
			// Adds half of the last kept digit's unit and then splits off the integer part. Adding
			// 1.0 before scaling keeps leading zeros in the fraction: 2.5 at precision 2 becomes
			// 2.505, the integer part is 2, and (1.505 × 100) truncates to 150, giving "2.50".
			double adjustTo = Math.pow(10.0, -precision);

			// add the sign, if needed
			String sign = "";
			if (d < (double) 0) {
				sign += "-";
				d = -d;
			}

			d += 0.5 * adjustTo;

			// chop off remaining decimals
			String newNum = "";
			if (d > 1) {
				int dd = (int) d;
				newNum += sign + dd;
				d -= dd;
			}
			else {
				newNum += sign + "0";
			}

			if (d > (double) 0) {
				String sTmp = (int) ((d + 1.0) * Math.pow(10.0, precision)) + "";
				newNum += "." + sTmp.substring(1);
			}

			EgDbInfo dbInfoObj = new EgDbInfo("");			
			// The EgDbInfo formatting is used when it returns text, and the unformatted string is
			// used when it returns null or blank.
			String tempFormatedStr = dbInfoObj.formatValue(newNum);

			if(tempFormatedStr == null || tempFormatedStr.trim().length() == 0 ){
				resultInString =  newNum;	
			}else{
				resultInString =  tempFormatedStr;	
			}
		}

		//-------------------NaN Check ----------------------------------------

		Double tempDoubleValue = new Double(resultInString);
		double finalValue = 0.0 ;
		// A NaN from the parsed string becomes 0 so that no NaN is reported.
		if (tempDoubleValue.isNaN()) {            
			finalValue = 0.0 ; 
		}else {
			finalValue = tempDoubleValue.doubleValue() ;
		}  

		return (double)finalValue ;
	}//end of roundDouble	

	public void printOut(String message){
		printOut( message, debug);		
	}

	public void printOut(String message, boolean debug){
		// Lines print only when the debug flag is set; the one-argument overload uses the
		// inherited debug field.
		if(debug) System.out.println(" >> [ " + entity  + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date())  + " ] : >> " + message);
	}

	/**
	 * These three helpers share one log format: a level prefix, then "reportingName : entity",
	 * then the message.
	 */
	public void putErrorMessageToLogfile(String message){
		logToErrorFile( "ERROR :",  reportingName + " : " + entity , message) ;
	}

	public void putInfoMessageToLogfile(String message){
		logToErrorFile( "INFO :",  reportingName + " : " + entity , message) ;
	}

	public void putWarningMessageToLogfile(String message){
		logToErrorFile( "WARNING :",  reportingName + " : " + entity , message) ;
	}

	/**
	 * Scans qm.ini for the Channels stanza and returns [MaxChannels, MaxActiveChannels], with 100
	 * for either one that is missing or unparsable. If the file cannot be opened or read, the
	 * exception is caught and an empty list is returned, which skips the queue-manager measure.
	 */
	public ArrayList getMQQueueManagerChannelLimits (String qmINILocationString  ) {
		ArrayList<Double> qmgrChannelLimitsList = new ArrayList() ;
		boolean isColmonsSection = false ;
		boolean isMaxChannelsFound = false ;
		boolean isMaxActiveChannelsFound = false ;
		String maxChannels = null ;
		String maxActiveChannels = null ;
		double maxChannels2 = 100 ; 
		double maxActiveChannels2 = 100 ;
		
		
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader( new FileInputStream(qmINILocationString)));
			String line = null;
			while ((line = reader.readLine()) != null) {

				// The stanza header must match the whole line, ignoring case, with no surrounding
				// spaces; once found, the flag stays on for every later line.
				if (line.equalsIgnoreCase("CHANNELS:")) {
					isColmonsSection = true ;
					printOut("Channels section found " ) ;
				}
				
				if (isColmonsSection) {
					// "MaxChannels=" does not occur inside "MaxActiveChannels=", so the two keys
					// never match each other's lines.
					if (line.indexOf("MaxChannels=") > -1) 
					{
						printOut("S===>" +line  ) ;
						line = line.trim() ; 
						printOut("S===>" +line  ) ;
						// The trimmed line must start with the key; "   MaxChannels=200" gives
						// "200".
						maxChannels =  line.substring("MaxChannels=".length()); ;	
						isMaxChannelsFound = true ; 
						printOut("MaxChannels entry found  & value :" + maxChannels  ) ;		 				
					}
				}
				if (isColmonsSection) {
					if (line.indexOf("MaxActiveChannels=") > -1) {
						printOut("S===>" +line  ) ;
						String tempString = line.trim() ; 
						printOut("S===>" +tempString  ) ;
						maxActiveChannels =  tempString.substring("MaxActiveChannels=".length()); ;	
						isMaxActiveChannelsFound = true ; 
						printOut("MaxActiveChannel entry found & value :" + maxActiveChannels  ) ;		 					
					}
				}
				// Reading stops as soon as both keys have been seen.
				if (isMaxChannelsFound && isMaxActiveChannelsFound) {
					break ;						
				}				
			}//end of while
			
			if (maxChannels != null && maxChannels.trim().length() >0) {
				try {
					maxChannels2 = Double.parseDouble(maxChannels);
				}catch(Exception ne) {printOut("maxChannels error");}		
			}			
			if (maxActiveChannels != null && maxActiveChannels.trim().length() > 0 ) {
				try {
					maxActiveChannels2 = Double.parseDouble(maxActiveChannels);
				}catch(Exception ne1) {printOut("maxActiveChannels error");}
			}			
			
			qmgrChannelLimitsList.add(new Double(maxChannels2)) ;
			qmgrChannelLimitsList.add(new Double(maxActiveChannels2))  ; 
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		printOut("QMananger channel limits  :" + qmgrChannelLimitsList  ) ;
		return qmgrChannelLimitsList ;
	}
	
	/**
	 * Writes a two-line shell script that pipes the given command into $1 run with argument $2,
	 * which are the runmqsc path and the queue manager name at call time. An existing file is
	 * reused as it is, so a script with different content is never rewritten. Write or chmod
	 * exceptions are logged and return false.
	 */
	private boolean createScriptForAIX(String chStatuscriptName2, String disChstatus) {
		String fileName = aixScriptInstallLocation + chStatuscriptName2;		
		try {
			File file = new File(fileName);
			PrintWriter out2 = null ;
			if (file.exists()) {
				return true ;
			}

			try {
				file.createNewFile();
				out2 = new PrintWriter(new FileWriter(fileName));						
				out2.println("#!/bin/sh");
				out2.println("echo '" + disChstatus+ "' | $1 $2");		
				out2.close();	


				// Permissions are set with an external chmod, and anything it writes to stderr is
				// logged rather than treated as failure.
				String permisionCommand="chmod 777 "+fileName;
				ArrayList ttoutput=egu.getExecOutputLines(permisionCommand);
				if (ttoutput!=null) {                   
					ArrayList errorStream = (ArrayList) ttoutput.get(1);
					if (errorStream != null && errorStream.size()>0) {
						logToErrorFile( "Error",  "mqqmgr.sh  temp File permission " , "Temp script File permission error " + errorStream ) ;
					}
				}
			}catch(Exception ie){

				logToErrorFile( "Error",  "mqqmgr.sh  temp File permission " , "Temp script File permission error " + ie.toString() ) ;				
				ie.printStackTrace();
				return false ;
			}			
			finally {
				try {
					if (out2 != null) {
						out2.close();						
					}
				}catch(Exception se){}
			}//end of finally

		}catch(Exception e) {
			e.printStackTrace();	
		}
		return true;
	}

}//end of class
