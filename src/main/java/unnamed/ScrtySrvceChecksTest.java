/*
 * Compares successive snapshots of a Windows host's installed programs and services, and turns the
 * differences plus the output of a PowerShell check script into five numeric measures with
 * matching detail lists. The constructor reads the debug flags, the services-to-disable list and a
 * log folder from parameters, then caches OS facts and the snapshot file paths. Each
 * computeMeasures call gathers current data through external commands and diffs it against the
 * previous snapshot, held in memory or serialized under the log folder. It then saves the new
 * snapshot and emits the list sizes, using -5 where a list could not be built. freeTest empties
 * the detail lists between runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class ScrtySrvceChecksTest extends GenericTest
{
	private static final String className = "ScrtySrvceChecksTest";
	/**
	 * Static, so a flag that one instance sets to true stays true for every later instance; the
	 * constructor only ever sets these flags and never clears them.
	 */
	private static boolean isDebug,isDebug_methodEntryExit;
	private static final String CONST_EXCEPTION = "EXCEPTION", CONST_ERROR = "ERROR", CONST_DEBUG = "DEBUG";
	
	private static final String CONST_INSCR_UNQTD_WNDWS_SRVC_PS_FILE_NM = "Unquotd_InsecureWndwsSrvcs.ps1";
	
	/**
	 * Set in performFrstTimeInitialisations()
	 */
	private static String CONST_INSCR_WNDWS_SRVC_PS_FILE_PATH = null;
	
	/**
	 * Each stays null unless the constructor's OS probe sets it to TRUE, so readers test for null
	 * before unboxing; being static, the probe of the last constructed instance decides them for
	 * all.
	 */
	private static Boolean isWindowsOS = null, isWnd2008OrLess = null, is64Bit = null;
	
	/**
	 * Default folder for the snapshot files; being static, a Log_Location given to one instance
	 * also moves it for every other instance.
	 */
	private static String objLogLocation = EgInstallInfo.getInstallDir() + "/agent/logs/";
	/**
	 * Last installed-program snapshot, keyed by program name; null until the first collection or a
	 * successful read of prevInstldPrgrmDtlsFile fills it.
	 */
	private Map prevInstldPrgrmDtls = null;
	private File prevInstldPrgrmDtlsFile = null;
	/**
	 * Last service snapshot, keyed by display name with the state text as value; filled the same
	 * way as the program snapshot.
	 */
	private Map prevWndwsSrvcsDtls = null;
	private File prevWndwsSrvcsDtlsFile = null;
	
	/**
	 * Detail lists behind the five measures, each holding maps with a name and a detection Date;
	 * computeMeasures rebuilds them and freeTest empties them.
	 */
	List newInstldPrgms_DD = null, newServices_DD = null, runningDsbldSrvcs_DD = null, insecureWndwsSrvcs_DD = null, unqtdWndwsSrvcs_DD = null;
	
	/**
	 * Upper-cased, comma-terminated service names as built by getProperCSV; null when the
	 * parameter is absent or empty.
	 */
	private String srvcsToBeDisabled = null;
	
	public ScrtySrvceChecksTest( String[] args )
	{
		super( args );
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "ScrtySrvceChecksTest", "Entered", null );
		if( isDebug && args != null && args.length>0 )
		{			
			logForDebug(CONST_DEBUG, className, "ScrtySrvceChecksTest", "Given arguments:- args.length: "+args.length, null );
			for(int i=0;i<args.length; i++)
			{
				logForDebug(CONST_DEBUG, className, "ScrtySrvceChecksTest", "Given arguments:- args["+i+"]: "+args[i], null );
			}
		}
		
		// Only the words true or yes, in any case, turn a flag on; any other value leaves the
		// current setting untouched.
		String tempStr = getValueForParam("isDebug");
		if( tempStr != null && tempStr.length()>0 )
		{
			if( "true".equalsIgnoreCase(tempStr) || "yes".equalsIgnoreCase(tempStr) )
				isDebug = true;
		}
		tempStr = getValueForParam("isDebug_methodEntryExit");
		if( tempStr != null && tempStr.length()>0 )
		{
			if( "true".equalsIgnoreCase(tempStr) || "yes".equalsIgnoreCase(tempStr) )
				isDebug_methodEntryExit = true;
		}
		
		// The value is #-separated; getProperCSV converts it into the comma-terminated form that
		// the substring match in getNewAndSuppsdToBeDsbldWndwsSrvcsDtls relies on.
		tempStr = getValueForParam("Services_to_be_disabled");
		if( tempStr != null && tempStr.length()>0 )
		{
			srvcsToBeDisabled = getProperCSV( tempStr );
		}

		tempStr = getValueForParam("Log_Location");
		if( tempStr != null && tempStr.length()>0 )
		{
			String temp_logLoc = "\\eGagent\\logs\\";
			// Values None and Null, in any case, keep the default folder and skip directory
			// creation.
			if ( tempStr != null && !tempStr.equalsIgnoreCase("None") && !tempStr.equalsIgnoreCase("Null") )
			{
				// Only a value ending in a slash or backslash replaces the folder: for example
				// C:\Data\ becomes C:\Data\eGagent\logs\. Other values leave objLogLocation as it
				// was, and that folder is the one created below.
				if ( tempStr.endsWith("\\") || tempStr.endsWith("/") )
				{
					//remove the trailing separator & append temp_logLoc
					objLogLocation = tempStr.substring(0,tempStr.length()-1) + temp_logLoc;
				}
				File dirFile = new File(objLogLocation);
				if(!dirFile.exists())
				{
					dirFile.mkdirs(); //mkdir() will not create all intermediate directories in one go
				}
			}
		}
		
		// Must run after the Log_Location step, because the snapshot file paths are built from
		// objLogLocation.
		performFrstTimeInitialisations();
		
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "ScrtySrvceChecksTest", "Exiting", null );
	}
	
	/**
	 * Empties, in place, the lists that the last computeMeasures call built, so their previous
	 * contents are dropped before the next run.
	 */
	@Override
	public void freeTest()
	{
		if( newInstldPrgms_DD != null && newInstldPrgms_DD.size()>0 )
			newInstldPrgms_DD.clear();
		if( newServices_DD != null && newServices_DD.size()>0 )
			newServices_DD.clear();
		if( insecureWndwsSrvcs_DD != null && insecureWndwsSrvcs_DD.size()>0 )
			insecureWndwsSrvcs_DD.clear();
		if( unqtdWndwsSrvcs_DD != null && unqtdWndwsSrvcs_DD.size()>0 )
			unqtdWndwsSrvcs_DD.clear();
		if( runningDsbldSrvcs_DD != null && runningDsbldSrvcs_DD.size()>0 )
			runningDsbldSrvcs_DD.clear();
	}
	
	/**
	 * Turns a #-separated list into upper-case, comma-terminated entries and skips blank ones: "
	 * spooler # #Fax " yields "SPOOLER,FAX,". A null value or the literal none gives an empty
	 * string.
	 */
	private String getProperCSV( String paramValue )
	{
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "getProperCSV", "Entered", null );
		if( isDebug ) logForDebug(CONST_DEBUG, className, "getProperCSV", "paramValue: "+paramValue, null );
		StringBuilder properCSV = new StringBuilder();
		StringTokenizer stk = null;
		try
		{
			// The comparison is case-sensitive, so NONE or None is tokenized like any other value.
			if( paramValue != null && !"none".equals(paramValue) )
			{
				stk = new StringTokenizer( paramValue, "#" );
				String currTokenStr = null;
				while( stk.hasMoreTokens() )
				{
					currTokenStr = stk.nextToken().trim();
					if( currTokenStr != null && currTokenStr.length()>0 )
					{
						properCSV.append( currTokenStr.toUpperCase() );	
						// Every entry, the last one included, ends with a comma, so a caller can
						// search for a name followed by a comma.
						properCSV.append( ',' );
					}
				}	
			}
		}
		catch( Exception ex )
		{
			if( isDebug ) logForDebug(CONST_EXCEPTION, className, "getProperCSV", ex.getMessage(), ex );
			else
			{
				String errMsg = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile(CONST_ERROR, entity, errMsg);
			}
		}
		finally
		{
			stk = null;
		}
		
		if( isDebug ) logForDebug(CONST_DEBUG, className, "getProperCSV", "properCSV: "+properCSV.toString(), null );
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "getProperCSV", "Exiting", null );
		return properCSV.toString();
	}
	
	/**
	 * Caches the OS details, prepares the files holding the previous installed programs and windows services details
	 * and sets CONST_INSCR_WNDWS_SRVC_PS_FILE_PATH
	 */
	private void performFrstTimeInitialisations()
	{
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "performFrstTimeInitialisations", "Entered", null );
		try
		{
			//get the OS name and store in a global variable
			String osNm = getOSName();
			// getOSName returns an empty string in agentless mode, so in that mode none of the
			// three flags is set.
			if( osNm != null )
			{
				if( osNm.toUpperCase().indexOf("WINDOWS") > -1 )
				{
					isWindowsOS = Boolean.TRUE;
				}
				// isWnd2008OrLess is set for any name containing one of these release markers,
				// Vista and the later ones included. getInstldPrgrmsDtls needs it, together with
				// is64Bit, before it also runs the 32-bit program lister.
				if( osNm != null && ( osNm.startsWith("Windows Vista") || osNm.indexOf( "2008" )>-1 || osNm.indexOf("Windows 7")>-1 || osNm.indexOf( "2012" ) > -1 || osNm.indexOf("Windows 8") > -1 || osNm.indexOf("Windows 10") > -1 || osNm.indexOf( "2016" ) > -1 || osNm.indexOf( "2019" ) > -1) )
				{
					isWnd2008OrLess = Boolean.TRUE;
				}
				// is64Bit rests only on whether this 32-bit remote binary exists under bin.
				if( new File(EgInstallInfo.getInstallDir()+"/bin/eGRemote32.exe").exists() )
				{
					is64Bit = Boolean.TRUE;
				}
			}
			
			//prepare the files holding the previous details
			prevInstldPrgrmDtlsFile = new File(objLogLocation+"scrty_prvInstldPrgrmDtls_"+reportingName+".log");
			prevWndwsSrvcsDtlsFile = new File(objLogLocation+"scrty_prvWndwsSrvcsDtls_"+reportingName+".log");
			
			// The folder of the PowerShell script depends on the agent-wide signed-script setting;
			// getUnqtdInsecureWndwsSrvcsDtls runs whatever path is set here.
			if( EgMainAgent.isPSSignedScriptEnabled )// get the PS file path based on the signed script enabled
			{
				CONST_INSCR_WNDWS_SRVC_PS_FILE_PATH = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/"+CONST_INSCR_UNQTD_WNDWS_SRVC_PS_FILE_NM;
			}
			else
			{
				CONST_INSCR_WNDWS_SRVC_PS_FILE_PATH = EgInstallInfo.getInstallDir()+"/lib/"+CONST_INSCR_UNQTD_WNDWS_SRVC_PS_FILE_NM;
			}
			
			if( isDebug ) logForDebug(CONST_DEBUG, className, "performFrstTimeInitialisations", "osNm: "+osNm+", isWindowsOS: "+isWindowsOS, null );
		}
		catch( Exception ex )
		{
			if( isDebug ) logForDebug(CONST_EXCEPTION, className, "performFrstTimeInitialisations", ex.getMessage(), ex );
			else
			{
				String errMsg = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile(CONST_ERROR, entity, errMsg);
			}
		}
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "performFrstTimeInitialisations", "Exiting", null );
	}
	
	/**
	 * get the OS name
	 * 
	 * @return osNm
	 */
	private String getOSName()
	{
		// Starts from the JVM's os.name property and replaces it with the WindowsOsHelper result
		// whenever that result is non-blank; agentless mode returns an empty string without
		// probing.
		String osNm = "";
		if( !meAgentless )
		{
			osNm = System.getProperties().getProperty( "os.name" );
			String extrOSInfo = new WindowsOsHelper(reportingName,meAgentless).setOs();
			if( extrOSInfo != null && extrOSInfo.trim().length() > 0 )
			{
				osNm = extrOSInfo;
			}
		}
		return osNm;
	}
	
	@Override
	public void computeMeasures( Hashtable paramList )
	{
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "computeMeasures", "Entered", null );
		if( isDebug ) logForDebug(CONST_DEBUG, className, "computeMeasures", "Given arguments:- paramList: "+paramList, null );
		
		// Works only for a local agent on a host whose OS name contained WINDOWS; otherwise no
		// measure is added at all.
		if( !meAgentless && isWindowsOS != null && isWindowsOS )
		{	
			// The order of the five values is fixed: new programs, new services, running services
			// that should be disabled, insecure services, unquoted services. The value -5 marks a
			// list that could not be built, which keeps it apart from a real count of zero.
			ArrayList measureList = new ArrayList();
			newInstldPrgms_DD = getNewlyInstldPrgrmDtls();
			if( newInstldPrgms_DD != null ) measureList.add(new Double(newInstldPrgms_DD.size()));
			else  measureList.add(new Double(-5));
			
			Map tempMap = getNewAndSuppsdToBeDsbldWndwsSrvcsDtls();
			newServices_DD = (ArrayList)tempMap.get( "newSrvcs" );
			if( newServices_DD != null ) measureList.add( new Double( newServices_DD.size() ) );
			else  measureList.add(new Double(-5));

			// Without a configured list the field is never assigned, so it stays null and the
			// third measure reports -5.
			if( srvcsToBeDisabled != null && srvcsToBeDisabled.length() > 0 )
			{	
				runningDsbldSrvcs_DD = (ArrayList)tempMap.get( "runningDsbldSrvcs" );
			}
			if( runningDsbldSrvcs_DD != null ) measureList.add(new Double(runningDsbldSrvcs_DD.size()));
			else  measureList.add(new Double(-5));

			// Runs the PowerShell script once; its single output feeds both the insecure and the
			// unquoted counts.
			tempMap = getUnqtdInsecureWndwsSrvcsDtls();
			insecureWndwsSrvcs_DD = (ArrayList)tempMap.get( "insecureWndwsSrvcs" );
			if( insecureWndwsSrvcs_DD != null ) measureList.add(new Double(insecureWndwsSrvcs_DD.size()));
			else  measureList.add(new Double(-5));

			unqtdWndwsSrvcs_DD = (ArrayList)tempMap.get( "unqtdWndwsSrvcs" );
			if( unqtdWndwsSrvcs_DD != null ) measureList.add(new Double(unqtdWndwsSrvcs_DD.size()));
			else  measureList.add(new Double(-5));
			
			addNewMeasure(measureList);
			if( isDebug ) logForDebug(CONST_DEBUG, className, "computeMeasures", "measureList: "+measureList+", newInstldPrgms_DD: "+newInstldPrgms_DD+", newServices_DD: "+newServices_DD+", runningDsbldSrvcs_DD: "+runningDsbldSrvcs_DD+", insecureWndwsSrvcs_DD: "+insecureWndwsSrvcs_DD+",unqtdWndwsSrvcs_DD: "+unqtdWndwsSrvcs_DD, null );
		}
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "computeMeasures", "Exiting", null );
	}
	
	/**
	 * Diffs the current program names against the previous snapshot and returns one map per new
	 * name, with keys sftwrNm and IdntfdTime. With no snapshot in memory or on disk, as on a first
	 * run, it returns an empty list and only stores the baseline. Any exception gives null, which
	 * computeMeasures reports as -5.
	 */
	private List getNewlyInstldPrgrmDtls()
	{
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "getNewlyInstldPrgrmDtls", "Entered", null );
		List newlyInstldPrgrms = new ArrayList();
		try {
			Map tempInstldPrgrmDtls = getInstldPrgrmsDtls();
			// The file is read only while the in-memory snapshot is null, so after the first call
			// it only matters across restarts; a failed read returns null and the call then
			// behaves like a first run.
			if( prevInstldPrgrmDtls == null && prevInstldPrgrmDtlsFile.exists() )
			{
				prevInstldPrgrmDtls = (HashMap)readObjFromFile(prevInstldPrgrmDtlsFile);
			}
			if( prevInstldPrgrmDtls != null )
			{
				Set tempIPDs = tempInstldPrgrmDtls.keySet();
				String curProgNm = null;
				Iterator itr = tempIPDs.iterator();
				Map tempDtls = null;
				while( itr.hasNext() )
				{
					curProgNm = (String)itr.next();
					// Only additions count, and programs that disappeared are not reported.
					// Example: previous {A, B} and current {B, C} yield a single entry, for C.
					if( prevInstldPrgrmDtls.get(curProgNm) == null )
					{
						//newly installed program is identified
						tempDtls = new HashMap();
						tempDtls.put("sftwrNm",curProgNm);
						tempDtls.put("IdntfdTime",new Date());
						newlyInstldPrgrms.add( tempDtls );
					}
				}
			}
			
			// The current snapshot becomes the baseline even if the write fails, so the next call
			// in this process still diffs against it.
			prevInstldPrgrmDtls = tempInstldPrgrmDtls;
			if( !writeObjToFile(prevInstldPrgrmDtlsFile,tempInstldPrgrmDtls) )
			{
				logForDebug(CONST_ERROR, className, "getNewlyInstldPrgrmDtls", "Issue in writing the previous intalled program details into the file", null );
			}
		}
		catch( Exception e ) {
			newlyInstldPrgrms = null;
			if( isDebug ) logForDebug(CONST_DEBUG, className, "getNewlyInstldPrgrmDtls", "Exception occurred while getting newly installed program details. "+e.getLocalizedMessage(), e );
			else logToErrorFile(CONST_EXCEPTION, entity, "Exception occurred while getting newly installed program details. "+e.getLocalizedMessage());
		}
		if( isDebug ) logForDebug(CONST_DEBUG, className, "getNewlyInstldPrgrmDtls", "newlyInstldPrgrms: "+newlyInstldPrgrms, null );
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "getNewlyInstldPrgrmDtls", "Exiting", null );
		return newlyInstldPrgrms;
	}
	
	/**
	 * Returns a map holding the newSrvcs and runningDsbldSrvcs lists, both built from one sc query
	 * snapshot diffed against the previous one.
	 */
	private Map getNewAndSuppsdToBeDsbldWndwsSrvcsDtls()
	{
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "getNewAndSuppsdToBeDsbldWndwsSrvcsDtls", "Entered", null );
		Map outputDtls = new HashMap();
		List newSrvcs = new ArrayList();
		List runningDsbldSrvcs = new ArrayList();
		// With no configured list, runningDsbldSrvcs is null; this also switches off the
		// per-service check below and is the value finally stored.
		if( srvcsToBeDisabled == null || srvcsToBeDisabled.length() == 0 )
		{
			runningDsbldSrvcs = null;
			outputDtls.put("runningDsbldSrvcs",runningDsbldSrvcs);
		}
		
		try {
			Map tempSrvcDtls = getCurrentSrvcsDtls();
			if( prevWndwsSrvcsDtls == null && prevWndwsSrvcsDtlsFile.exists() )
			{
				prevWndwsSrvcsDtls = (HashMap)readObjFromFile(prevWndwsSrvcsDtlsFile);
			}
			if( prevWndwsSrvcsDtls != null )
			{
				Set tempSrvcDtlKeys = tempSrvcDtls.keySet();
				String curSrvcNm = null;
				Iterator itr = tempSrvcDtlKeys.iterator();
				Map tempDtls = null;
				if( isDebug ) logForDebug(CONST_DEBUG, className, "getNewAndSuppsdToBeDsbldWndwsSrvcsDtls", "srvcsToBeDisabled: "+srvcsToBeDisabled, null );
				while( itr.hasNext() )
				{
					curSrvcNm = (String)itr.next();
					// As in the program diff, a service counts as new only when its name is absent
					// from the previous snapshot.
					if( prevWndwsSrvcsDtls.get(curSrvcNm) == null )
					{
						//new service is identified
						tempDtls = new HashMap();
						tempDtls.put("serviceNm",curSrvcNm);
						tempDtls.put("srvcIdntfdTime",new Date());
						newSrvcs.add( tempDtls );
					}
					// A service is flagged when its upper-cased display name followed by a comma
					// occurs in srvcsToBeDisabled and its current state is RUNNING in any case.
					// Example: with SPOOLER,FAX, a running service named Spooler matches SPOOLER,.
					// The check sits inside the previous-snapshot branch, so nothing is flagged on
					// a first run.
					if( runningDsbldSrvcs != null && srvcsToBeDisabled.indexOf(curSrvcNm.toUpperCase()+",") > -1 && "RUNNING".equalsIgnoreCase((String)tempSrvcDtls.get( curSrvcNm )) )
					{
						tempDtls = new HashMap();
						tempDtls.put("serviceNm",curSrvcNm);
						tempDtls.put("srvcIdntfdTime",new Date());
						runningDsbldSrvcs.add( tempDtls );
					}
				}
			}
			
			prevWndwsSrvcsDtls = tempSrvcDtls;
			if( !writeObjToFile(prevWndwsSrvcsDtlsFile,tempSrvcDtls) )
			{
				logForDebug(CONST_ERROR, className, "getNewAndSuppsdToBeDsbldWndwsSrvcsDtls", "Issue in writing the previous windows service details into the file", null );
			}
		}
		catch( Exception e ) {
			// Both lists become null, so computeMeasures reports -5 for each list it reads rather
			// than a partial count.
			newSrvcs = null;
			runningDsbldSrvcs = null;
			if( isDebug ) logForDebug(CONST_DEBUG, className, "getNewAndSuppsdToBeDsbldWndwsSrvcsDtls", "Exception occurred while getting the new windows services and to-be disabled running windows services details. "+e.getLocalizedMessage(), e );
			else logToErrorFile(CONST_EXCEPTION, entity, "Exception occurred while getting the new windows services and to-be disabled running windows services details. "+e.getLocalizedMessage());
		}
		outputDtls.put("newSrvcs",newSrvcs);
		outputDtls.put("runningDsbldSrvcs",runningDsbldSrvcs);
		
		if( isDebug ) logForDebug(CONST_DEBUG, className, "getNewAndSuppsdToBeDsbldWndwsSrvcsDtls", "outputDtls: "+outputDtls, null );
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "getNewAndSuppsdToBeDsbldWndwsSrvcsDtls", "Exiting", null );
		
		return outputDtls;
	}
	
	/**
	 * Runs the configured PowerShell script and sorts its output lines into an unquoted-service
	 * list and an insecure-service list.
	 */
	private Map getUnqtdInsecureWndwsSrvcsDtls()
	{
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "getUnqtdInsecureWndwsSrvcsDtls", "Entered", null );
		Map unqtdInscrWndwsSrvcDtls = new HashMap();
		List unqtdWndwsSrvcs = new ArrayList();
		List insecureWndwsSrvcs = new ArrayList();
		try {
			EgUtilities eguUtil = EgUtilities.createInstance();
			ArrayList pssOutput = eguUtil.getExecOutputLinesForPSCommand(CONST_INSCR_WNDWS_SRVC_PS_FILE_PATH);
			if( isDebug ) logForDebug(CONST_DEBUG, className, "getUnqtdInsecureWndwsSrvcsDtls", "commandToExecute: "+CONST_INSCR_WNDWS_SRVC_PS_FILE_PATH, null );
			if( isDebug ) logForDebug(CONST_DEBUG, className, "getUnqtdInsecureWndwsSrvcsDtls", "pssOutput: "+pssOutput, null );
			// The result is read as two lists, standard output then errors. Any error line counts
			// the whole run as zero findings, with both lists empty rather than null.
			if( pssOutput != null && pssOutput.size() == 2 )
			{
				ArrayList outputList = (ArrayList)pssOutput.get(0);
				ArrayList errorList = (ArrayList)pssOutput.get(1);
				if( errorList != null && errorList.size() > 0 )
				{
					logToErrorFile("ERROR", entity, errorList.toString());
				}
				else if( outputList != null && outputList.size() > 0 )
				{
					String currOpLine = null, kind = null, serviceNm = null, srvcPath = null, serviceStrtMode = null;
					StringTokenizer stk = null;
					Map tempDtls = null;
					for(int i=0; i<outputList.size(); i++)
					{
						currOpLine = (String)outputList.get(i);
						stk = new StringTokenizer(currOpLine,";");
						// A line needs at least four semicolon-separated fields: kind, service
						// name, path and start mode. Extra fields are ignored and shorter lines
						// are skipped; for example unqtdWndwsSrvc;Svc;C:\App Dir\svc.exe;Auto goes
						// to the unquoted list.
						if( stk != null && stk.countTokens() > 3 )
						{
							kind = stk.nextToken();
							serviceNm = stk.nextToken();
							srvcPath = stk.nextToken();
							serviceStrtMode = stk.nextToken();
							tempDtls = new HashMap();
							tempDtls.put("serviceNm",serviceNm);
							tempDtls.put("servicePath",srvcPath);
							tempDtls.put("serviceStrtMode",serviceStrtMode);
							tempDtls.put("srvcIdntfdTime",new Date());
							// Lines whose kind matches neither label are dropped.
							if( "unqtdWndwsSrvc".equals(kind) )
								unqtdWndwsSrvcs.add(tempDtls);
							else if( "insecureWndwsSrvc".equals(kind) )
								insecureWndwsSrvcs.add(tempDtls);
						}
					}
				}
			}
		}
		catch( Exception e ) {
			unqtdWndwsSrvcs = null;
			insecureWndwsSrvcs = null;
			if( isDebug ) logForDebug(CONST_DEBUG, className, "getUnqtdInsecureWndwsSrvcsDtls", "Exception occurred while getting the unquoted and insecure windows service: "+e.getLocalizedMessage(), e );
			else logToErrorFile(CONST_EXCEPTION, entity, "Exception occurred while getting the unquoted and insecure windows service: "+e.getLocalizedMessage());
		}
		unqtdInscrWndwsSrvcDtls.put("unqtdWndwsSrvcs",unqtdWndwsSrvcs);
		unqtdInscrWndwsSrvcDtls.put("insecureWndwsSrvcs",insecureWndwsSrvcs);
		if( isDebug ) logForDebug(CONST_DEBUG, className, "getUnqtdInsecureWndwsSrvcsDtls", "unqtdInscrWndwsSrvcDtls: "+unqtdInscrWndwsSrvcDtls, null );
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "getUnqtdInsecureWndwsSrvcsDtls", "Exiting", null );
		return unqtdInscrWndwsSrvcDtls;
	}
	
	/**
	 * Serializes the object with Java serialization, replacing the file contents, and returns true
	 * only when writeObject and flush both succeeded; failures are logged, not thrown.
	 */
	private boolean writeObjToFile( File theFile, Object theObj )
	{
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "writeObjToFile", "Entered", null );
		if( isDebug ) logForDebug(CONST_DEBUG, className, "writeObjToFile", "Given arguments:- file: "+theFile+", obj: "+theObj, null );
		boolean status = false;
		ObjectOutputStream objOs = null;
		try
		{
			objOs = new ObjectOutputStream(new FileOutputStream(theFile));
			objOs.writeObject(theObj);
			objOs.flush();
			status = true;
		}
		catch( Exception ex )
		{
			logForDebug(CONST_EXCEPTION, className, "writeObjToFile", ex.getLocalizedMessage(), ex );
		}
		finally
		{
			// Closing in finally releases the file handle on failure too; a close error is only
			// logged and does not change the returned status.
			try
			{
				if( objOs != null )
					objOs.close();
			}
			catch( IOException ioEx )
			{
				logForDebug(CONST_EXCEPTION, className, "writeObjToFile", ioEx.getLocalizedMessage(), ioEx );
			}
			objOs = null;
		}
		if( isDebug ) logForDebug(CONST_DEBUG, className, "writeObjToFile", "status: "+status, null );
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "writeObjToFile", "Exiting", null );
		return status;
	}
	
	/**
	 * Returns the deserialized object, or null on any failure such as a missing, empty or corrupt
	 * file; callers cast the result to HashMap.
	 */
	private Object readObjFromFile( File theFile )
	{
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "readObjFromFile", "Entered", null );
		if( isDebug ) logForDebug(CONST_DEBUG, className, "readObjFromFile", "Given arguments:- file: "+theFile, null );
		Object theObj = null;
		ObjectInputStream objIs = null;
		try
		{
			objIs = new ObjectInputStream(new FileInputStream(theFile));
			theObj = objIs.readObject();	
		}
		catch( Exception ex )
		{
			logForDebug(CONST_EXCEPTION, className, "readObjFromFile", ex.getLocalizedMessage(), ex );
		}
		finally
		{
			try
			{
				if( objIs != null )
					objIs.close();
			}
			catch( IOException ioEx )
			{
				logForDebug(CONST_EXCEPTION, className, "readObjFromFile", ioEx.getLocalizedMessage(), ioEx );
			}
			objIs = null;
		}
		if( isDebug ) logForDebug(CONST_DEBUG, className, "readObjFromFile", "obj: "+theObj, null );
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "readObjFromFile", "Exiting", null );
		return theObj;
	}
	
	/**
	 * Builds a set of installed program names, stored as map keys with empty values, from the
	 * softwares.exe lister and, on qualifying 64-bit hosts, from the 32-bit lister too. A failure
	 * is logged and yields an empty map, which the caller then stores as the baseline, so the next
	 * successful run reports every program as new.
	 */
	private Map getInstldPrgrmsDtls() throws Exception
	{
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "getInstldPrgrmsDtls", "Entered", null );
		Map instldPrgmDtls = new HashMap();
		EgUtilities eguUtil = EgUtilities.createInstance();
		ArrayList execOpLst = eguUtil.getExecOutputLines(EgInstallInfo.getInstallDir()+"/lib/softwares.exe");
		boolean isOK = false;
		ArrayList opLst = null;
		// Both an output list and an error list must come back; any error line, or a #Error# line
		// in the output, leaves isOK false.
		if( execOpLst != null && execOpLst.size() == 2 )
		{
			opLst = (ArrayList)execOpLst.get(0);
			ArrayList errOpLst = (ArrayList)execOpLst.get(1);
			if( errOpLst != null && errOpLst.size() != 0 )
			{
				logToErrorFile(CONST_ERROR, entity, "Issue during the execution of "+EgInstallInfo.getInstallDir()+"/lib/softwares.exe. Error: "+errOpLst);
			}
			else if( opLst != null && opLst.size() > 0 )
			{
				if( !opLst.contains("#Error#") )
				{
					// Removes one end-marker line; it has no ~#~ delimiter, so it would not become
					// a key anyway.
					opLst.remove("#EG_SCRIPT_DONE#");
					isOK = true;
				}
				else
				{
					logToErrorFile(CONST_ERROR, entity, "Issue during the execution of "+EgInstallInfo.getInstallDir()+"/lib/softwares.exe");
				}
			}
		}
		else
		{
			logToErrorFile(CONST_ERROR, entity, "Issue during the execution of "+EgInstallInfo.getInstallDir()+"/lib/softwares.exe");
		}
		
		//also collect the 32-bit programs on 64-bit hosts
		if( isOK && isWnd2008OrLess != null && isWnd2008OrLess && is64Bit != null && is64Bit )
		{
			ArrayList execOpLst32 = eguUtil.getExecOutputLines(EgInstallInfo.getInstallDir()+"/lib/softwares32.exe");
			if( execOpLst32 != null && execOpLst32.size() == 2 )
			{
				ArrayList outputList = (ArrayList)execOpLst32.get(0);
				ArrayList errorList = (ArrayList)execOpLst32.get(1);
				if( errorList != null && errorList.size() != 0 )
				{
					logToErrorFile(CONST_ERROR, entity, "Issue during the execution of "+EgInstallInfo.getInstallDir()+"/lib/softwares32.exe. Error: "+errorList);
				}
				else if( outputList != null && outputList.size() > 0 )
				{
					if( !outputList.contains("#Error#") )
					{
						outputList.remove("#EG_SCRIPT_DONE#");
						isOK = true;
						opLst.addAll(outputList);
					}
					else
					{
						logToErrorFile(CONST_ERROR, entity, "Issue during the execution of "+EgInstallInfo.getInstallDir()+"/lib/softwares32.exe");
					}
				}
			}
			else
			{
				logToErrorFile(CONST_ERROR, entity, "Issue during the execution of "+EgInstallInfo.getInstallDir()+"/lib/softwares32.exe");
			}
		}
		
		if( isOK && opLst != null && opLst.size() > 0 )
		{
			String currProgNm = null;
			int delInd = -1;
			for( int i = 0; i < opLst.size(); i++ )
			{
				currProgNm = (String)opLst.get(i);
				if( currProgNm != null )
				{
					//program name precedes the "~#~" delimiter
					delInd = currProgNm.indexOf("~#~");
					// Example: Foo Tool~#~1.0 gives the key Foo Tool. Lines without the delimiter
					// are skipped, and repeated names collapse into one key.
					if( delInd > -1 )
						instldPrgmDtls.put(currProgNm.substring(0, delInd), "");
				}
			}
		}
		if( isDebug ) logForDebug(CONST_DEBUG, className, "getInstldPrgrmsDtls", "instldPrgmDtls: "+instldPrgmDtls, null );
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "getInstldPrgrmsDtls", "Exiting", null );
		return instldPrgmDtls;
	}
	
	/**
	 * Parses the output of sc query state= all into a map from display name to state text; on a
	 * command error it returns null instead of a map.
	 */
	private Map getCurrentSrvcsDtls() throws Exception
	{
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "getCurrentSrvcsDtls", "Entered", null );
		Map curSrvcDtls = new HashMap();
		ArrayList execOpLst = EgUtilities.createInstance().getExecOutputLines("sc query state= all");
		if( execOpLst != null && execOpLst.size() == 2 )
		{
			ArrayList opLst = (ArrayList)execOpLst.get(0);
			ArrayList errOpLst = (ArrayList)execOpLst.get(1);
			if( errOpLst != null && errOpLst.size() != 0 )
			{
				curSrvcDtls = null;
				logToErrorFile(CONST_ERROR, entity, "Issue during the execution of the command 'sc query'. Error: "+errOpLst);
			}
			else if( opLst != null && opLst.size() > 0 )
			{
				String srvcNm = null, srvcState = null;
				for( int i = 0; i < opLst.size(); i++ )
				{
					String currLine = (String)opLst.get(i);
					if( currLine != null )
					{
						String trimmedLine = currLine.trim();
						// DISPLAY_NAME is 12 characters long, so +13 also skips the colon that
						// follows it in sc output, and the rest is trimmed when stored. Example:
						// DISPLAY_NAME: Print Spooler gives Print Spooler.
						if( trimmedLine.toUpperCase().indexOf("DISPLAY_NAME") > -1 && trimmedLine.indexOf(":") > -1 )
						{
							srvcNm = trimmedLine.substring(trimmedLine.indexOf("DISPLAY_NAME") + 13);
						}
						else if( trimmedLine.toUpperCase().indexOf("STATE") > -1 && trimmedLine.indexOf(":") > -1 )
						{
							//state name is the last word of the line
							srvcState = trimmedLine.substring(trimmedLine.lastIndexOf(" "));
						}
						// Name and state persist across lines, so once both have been seen, every
						// later line re-stores the latest name with the latest state. Each
						// service's entry therefore ends with the state read after its name; for
						// example STATE : 4 RUNNING gives RUNNING.
						if( srvcNm != null && srvcState != null )
						{
							curSrvcDtls.put(srvcNm.trim(), srvcState.trim());
						}
					}
				}
			}
		}
		else
		{
			curSrvcDtls = null;
			logToErrorFile(CONST_ERROR, entity, "Issue during the execution of the command 'sc query'.");
		}
		if( isDebug ) logForDebug(CONST_DEBUG, className, "getCurrentSrvcsDtls", "curSrvcDtls: "+curSrvcDtls, null );
		if( isDebug_methodEntryExit ) logForDebug(CONST_DEBUG, className, "getCurrentSrvcsDtls", "Exiting", null );
		return curSrvcDtls;
	}

	/**
	 * Writes one timestamped line to standard output. When a Throwable is given, the type is
	 * printed as EXCEPTION whatever logType says, and the stack trace goes to standard error.
	 */
	private static void logForDebug( String logType, String clsName, String mtdName, String debugMsg, Throwable t )
	{
		try
		{
			String ts = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date()); 
			
			if( t == null )
			{
				System.out.println( ts + " : " + logType + " : " + clsName + ": " + mtdName + " : " + debugMsg );
			}
			else
			{
				System.out.println( ts + " : " + CONST_EXCEPTION + " : " + clsName + ": " + mtdName + " : " + t.getMessage() );
				t.printStackTrace( System.err );
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Prints the usage line, then builds an instance from the command-line arguments and runs one
	 * measurement pass with an empty parameter table. Without saved snapshot files, that pass
	 * reports zero new programs and services.
	 */
	public static void main( String[] args )
	{
		System.out.println( "Invoke the main method as below." );
		System.out.println( "\tjava ScrtySrvceChecksTest \"-host\" \"<trgtHost>\" \"-rptName\" \"<reportingName>\" \"-Log_location\" \"<Log_location>\" \"-Services_to_be_disabled\" \"<Services_to_be_disabled>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"" );
		
		ScrtySrvceChecksTest instance = new ScrtySrvceChecksTest( args );
		instance.computeMeasures(new Hashtable());
	}
}
