/*
 * Collects Siebel server metrics by writing a srvrmgr script to a temp file, running srvrmgr
 * through cmd.exe, and caching each spooled output file as a list of lines. setData is the entry
 * point and runs the command at most about once per measure period for each reportingName. It
 * serializes on a lock object per target host. The four get*Data methods then read the cached
 * lists back under a second shared lock. Static hashtables hold the cache and the collection
 * timestamps, so every instance in the JVM shares them. Debug, info, warning and error messages go
 * to stdout and to a size-capped debug log file that rolls over.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;


public class SiebelCMDBase extends GenericTest {
	
	protected String path = null;
	protected String host = null;
	protected String entSvr = null;
	protected String user=null;
	protected String pwd=null;
	protected String serverName= null;	
	/**
	 * Command timeout passed to getExecOutputLines; the constructor resets it to 240 when the
	 * timeout parameter is blank, "none" or not a valid long.
	 */
	protected long tmp_timeout = 240;
	/**
	 * Set in the constructor from os.name and used only to pick the separator style when
	 * normalizing path.
	 */
	boolean isWin = false;
	
	protected static final String TEST_NAME = "SiebelCMDBase";

	// Define value.
	protected static final int ASCII_CODE_FOR_SPACE = 32;
	protected static final String SPACE = new String(" ");
	
	// Debug log related
	protected static final String LOG_FILE_NAME 	= "SiebelCMDBaseLog";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE   = "SiebelCMDBaseLogSizeLimitInMB";
	/**
	 * Debug log location under the agent install directory; debugLogToFile renames it to this path
	 * plus ".1" when it rolls over.
	 */
	protected static final String DEBUG_LOG_ABSOLUTE_PATH    		= EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	protected static final double 	MB_TO_BYTES =   1024.0 * 1024.0;
 
	protected static final double  DEBUG_LOG_FILE_SIZE_IN_MB = 5;
	
	
	/**
	 * Despite its name this holds a byte count: the default is 5 × 1048576 = 5242880, and printOut
	 * writes to the debug file only while it is above zero.
	 */
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
	
	
	/**
	 * Per-instance working table for one collection run, filled with the four command outputs and
	 * then published into ht_ht_monValues.
	 */
	Hashtable measureData = new Hashtable(); 
	
	/**
	 * Static map from reportingName to the Long millisecond time of the last collection, shared by
	 * all instances and used for the 90% period check.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Static cache from reportingName to a Hashtable whose keys are LIST_TASKS,
	 * LIST_COMPS_SERVER_1, LIST_COMPS_SERVER_2 and LIST_STATS; each value is the list of lines
	 * read from that spool file.
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();
	/**
	 * Static map from targetHost to the String object used as that host's collection lock, so
	 * tests on one host run their collection one at a time.
	 */
	private static Hashtable syncHash = new Hashtable();
	protected String logMessage = null;
	/**
	 * Shared separator read once from EgTesterInfo by the first constructor that finds it empty;
	 * sync0 guards that one-time set.
	 */
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");
	 
	protected static final String EG_TIME_FORMAT	= "dd/MM/yyyy HH:mm:ss.SSS";
	
	protected static final String DEBUG   				= "DEBUG    ";
	protected static final String ERROR   				= "ERROR    ";
	protected static final String INFO    				= "INFO     ";
	protected static final String CRITICAL 				= "CRITICAL ";
	protected static final String WARNING 				= "WARNING  ";
	protected static final String BYTES                 = "BYTES";
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME   = "[debugComputeMeasures] :";
    protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE		= "command output null or size is zero or empty for ";
	protected static final String RETURNING_INFO_MESSAGE = ",So returning";	
	/**
	 * Built with new String so this lock is a separate object from the interned "SYNC" literal and
	 * from syncString2; it guards only the creation of per-host entries in syncHash.
	 */
	private static final String syncString = new String("SYNC");    
	private static final String syncString2 =  new String("SYNC");
	/**
	 * One formatter shared by every instance for the timestamps in the log lines.
	 */
	private static final SimpleDateFormat MY_SDF	= new SimpleDateFormat(EG_TIME_FORMAT );	
	EgUtilities egutil = EgUtilities.createInstance();
	protected static final String COLONS = ":";
	protected static final String NULL  = "null";
	protected static final String NONE  = "none";
	
	
	String installDir = EgInstallInfo.getInstallDir();
	/**
	 * These paths are instance initializers that run after the superclass constructor, so
	 * reportingName and portNo keep the values they had then; each test instance gets its own
	 * script and spool files, e.g. installDir/tmp/<reportingName>_<portNo>_list_stats.txt.
	 */
	protected String SIEBEL_INPUT_FILE        
	= installDir +"/tmp/"  + reportingName + "_" + portNo + "_siebel_input.txt";
	protected String SIEBEL_OUTPUT_FILE       
	= installDir +"/tmp/"  + reportingName + "_" + portNo + "_siebel_output.txt";
	protected String SIEBEL_LIST_TASKS_SERVER_OUTPUT_FILE     
	= installDir +"/tmp/"  + reportingName + "_" + portNo + "_list_tasks_server.txt";
	protected String SIEBEL_LIST_COMPS_SERVER_1_OUTPUT_FILE    
	= installDir +"/tmp/"  + reportingName + "_" + portNo + "_list_comps_server_1.txt";
	protected String SIEBEL_LIST_COMPS_SERVER_2_OUTPUT_FILE     
	= installDir +"/tmp/"  + reportingName + "_" + portNo + "_list_comps_server_2.txt";
	protected String SIEBEL_LIST_STATS_OUTPUT_FILE
	= installDir +"/tmp/"  + reportingName + "_" + portNo + "_list_stats.txt";

	
	
	protected String SIEBEL_INPUT_FILE_FOR_OBJ_MANAGER        
	= installDir +"/tmp/"  + reportingName + "_" + portNo + "_siebel_input_obj_manager.txt";
	protected String SIEBEL_OUTPUT_FILE_FOR_OBJ_MANAGER       
	= installDir +"/tmp/"  + reportingName + "_" + portNo + "_siebel_output_obj_manager.txt";
	
	/**
	 * Keys of the per-test cache table; each one matches one spool file written by the srvrmgr
	 * script.
	 */
	protected static final String LIST_TASKS="LIST_TASKS";
	protected static final String LIST_COMPS_SERVER_1="LIST_COMPS_SERVER_1";
	protected static final String LIST_COMPS_SERVER_2="LIST_COMPS_SERVER_2";
	protected static final String LIST_STATS="LIST_STATS";
		
	

	/**
	 * Reads the debug log size limit and the test parameters, normalizes the install path for the
	 * host OS, and sets up the shared field separator; the password is stored exactly as the
	 * parameter gives it.
	 */
	public SiebelCMDBase(String argument[]) {
		super(argument);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		fixedTestPeriod=true;
		
		String methodName = this.methodNameTemplate("Constructor");
		
		IniFile tidFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false); 
		
		// The INI value is in megabytes; a missing, empty or unparsable value falls back to the 5
		// MB default.
		String strLogSizeLimitInMB = tidFile.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
		
		if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0){
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
            try{
            	debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				// Converts megabytes to bytes, e.g. "10" becomes 10 × 1048576 = 10485760; a value
				// of 0 turns debug file logging off.
				debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
				printOut(methodName + "strLogSizeLimitInMB value in bytes : "	+ debugLogSizeLimitInMB );	
            } catch (Exception e) {
				printOut(methodName + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB + " ,exception :" + e.toString() );
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
            }

		} else {
			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
		}
		fixedTestPeriod=true;
		path   		   = getValueForParam("InstallDirectory");
		host   		   = getValueForParam("GateWayServer");
		entSvr 		   = getValueForParam("EnterpriseServer");
		user   		   = getValueForParam("UserName");
		pwd    		   = getValueForParam("Password");	
		serverName     = getValueForParam("SiebelServerName");
		
		String osName  = System.getProperty("os.name");
		if (osName != null)  osName = osName.trim().toLowerCase();
		else osName = "";
		// osName has been lowercased, and isWin is set when it contains any of these markers.
		if (osName.indexOf("win")>=0 || osName.indexOf("VISTA")>=0 || osName.indexOf("2008")>=0 || osName.indexOf("2012")>=0
				|| osName.indexOf(" 7")>=0 || osName.indexOf(" 8")>=0 || osName.indexOf(" 10")>=0 || osName.indexOf("2016")>=0
				|| osName.indexOf("2019")>=0|| osName.indexOf(" 11")>=0|| osName.indexOf("2022")>=0 ) {
			isWin = true;
		}
		
				
		String TMP_TIMEOUT = getValueForParam("timeout");
		
		// Blank, "none" and unparsable values all give a timeout of 240.
		if (TMP_TIMEOUT == null || TMP_TIMEOUT.trim().length() == 0 ||  TMP_TIMEOUT.equalsIgnoreCase(NONE))  tmp_timeout = 240;
		else {
			try{
				tmp_timeout = Long.parseLong(TMP_TIMEOUT);
			}catch (Exception ex) {
				tmp_timeout = 240;
				ex.printStackTrace();
			}
		}
		System.out.println(entity + ":" + reportingName + ":" + " command time out : " + tmp_timeout );

		// Makes sure path ends with a separator, so that appending "bin/srvrmgr" forms a valid
		// path, e.g. "C:/siebel" becomes "C:\siebel\".
		if(isWin){
			path = path.replace('/','\\');
			if(!path.endsWith("\\"))
				path = path+"\\";
		}
		else{
			path = path.replace('\\','/');
			if(!path.endsWith("/"))
				path = path+"/";
		}

		
		// Double-checked so that only the first constructor pays for the EgTesterInfo lookup; the
		// second check inside the lock stops two threads from both setting it.
		if (fieldSep.length() == 0)
			synchronized(sync0) {	if (fieldSep.length() == 0 ) fieldSep =   ((EgTesterInfo) new EgTesterInfo("agent")).getDDSeparator1();		}
		
	}
	
	
	
	
	
	
	/**
	 * Runs the srvrmgr collection only when at least 90% of measurePeriod has passed since the
	 * last one for this reportingName; otherwise it leaves the cached data in place for the
	 * getters.
	 */
	protected void setData( ) {

		String methodName = this.methodNameTemplate("setData");
		
		long lastTime =0l , now=0l;
		long startTime1 = System.currentTimeMillis();
		int data_status = 0;
		printOut(methodName + "Entered in setData() block");
		
		Long long_lastTime = null;
		String sKey = "";		
		// one lock object per target host, so tests on the same host share one collection
		String syncKey = (String) syncHash.get (this.targetHost);
		// Double-checked creation of the host lock: the second lookup under syncString stops two
		// threads from putting different lock objects for the same host.
		if (syncKey == null || syncKey.trim().length() == 0 ) {
			synchronized (syncString){
				syncKey = (String) syncHash.get (this.targetHost);
				if (syncKey == null)
				{
					syncHash.put(this.targetHost, new String(this.targetHost));
					syncKey = (String) syncHash.get (this.targetHost );
					printOut(methodName + "mySync value is :" + syncKey);
				}							
			}
		}
		// Everything below runs under the host lock, so a second test on the same host waits here
		// and then sees the updated timestamp.
		synchronized(syncKey) {
			boolean isPresent=false;
			now=System.currentTimeMillis(); 
			try{
				long_lastTime = (Long)ht_lastTime.get(this.reportingName);
			}
			catch(Exception any){								
			}
			// With no stored time, lastTime stays 0 and diff equals the current epoch
			// milliseconds, so the first call for a reportingName always collects.
			if(long_lastTime!=null){						
				lastTime = long_lastTime.longValue();
			}  						

			long diff = now-lastTime;
			printOut(methodName + "   diff  value :" + diff);
			printOut(methodName + "   measurePeriod  value :" + measurePeriod );
			// diff is in milliseconds; for example, with measurePeriod 300000 the threshold is
			// 270000, so a diff of 280000 collects and a diff of 200000 reuses the cache.
			if ( diff >= 0.9*measurePeriod )   {
				isPresent=false;   // 90% threshold check 
				long l_tmp_now = now;

				synchronized(syncString2) {
					try{					
						if ( ht_ht_monValues != null  ) {
							measureData = (Hashtable)ht_ht_monValues.get(this.reportingName);
							// Old results are dropped before collecting, so getData returns null
							// for this test until the new table is published.
							if ( measureData != null ) ht_ht_monValues.remove(this.reportingName);
						} else {
							ht_ht_monValues= new Hashtable();
						}
						// Stamps the time before the slow command runs; if anything in this block
						// throws, the method returns without collecting.
						ht_lastTime.put(this.reportingName,new Long(l_tmp_now));
					} catch (Exception e) {
						printOutStackTrace("Inside syncString2 :",e );
						e.printStackTrace();
						return;
					}
				}
			} else {
				isPresent=true;
			}
			printOut(methodName + " data status :" + isPresent);
			if ( !isPresent ) {  ///-- need to process 
				printOut(methodName + "It is the time to collect measures(nearly 90% measure period over) ,and the test  who is invoke the collection is " + this.entity );
				long tmp_start_time = System.currentTimeMillis();
				Object methodReturnObj = null;
				
				
				try {
					printOut(methodName + "To getConnection for " + this.entity );		
					measureData = new Hashtable();
					printOut(methodName + "   measurePeriod  value :" + measurePeriod );
					
					printOut(methodName + " Going to call getExec method " );
					
					// Its return value is only kept in a local; the metrics come from the spool
					// files that the script wrote, which are read below.
					methodReturnObj = getDataFromExe();
					
					printOut(methodName + " Completed getExec method " );			
					
					ArrayList list_tasks_Data = new ArrayList();					
					// A missing or unreadable spool file gives an empty list here rather than an
					// exception, because getFileData catches the error.
					list_tasks_Data = getFileData (SIEBEL_LIST_TASKS_SERVER_OUTPUT_FILE);
					printOut(methodName + "List tasks Metrics :"   + list_tasks_Data);
					measureData.put(LIST_TASKS,list_tasks_Data);
					
					list_tasks_Data = null;
					list_tasks_Data = getFileData (SIEBEL_LIST_COMPS_SERVER_1_OUTPUT_FILE);
					printOut(methodName + "list Comps Server 1 Metrics :"   + list_tasks_Data);
					measureData.put(LIST_COMPS_SERVER_1,list_tasks_Data);
					
					list_tasks_Data = null;
					list_tasks_Data = getFileData (SIEBEL_LIST_COMPS_SERVER_2_OUTPUT_FILE);
					printOut(methodName + "list Comps Server 2  Metrics :"   + list_tasks_Data);
					measureData.put(LIST_COMPS_SERVER_2,list_tasks_Data);
					
					list_tasks_Data = null;
					
					list_tasks_Data = getFileData (SIEBEL_LIST_STATS_OUTPUT_FILE);
					printOut(methodName + "List stats Metrics :"   + list_tasks_Data);					
					measureData.put(LIST_STATS,list_tasks_Data);
					
					list_tasks_Data = null;
					
					synchronized(syncString2) {
						try{
							if ( ht_ht_monValues == null ) ht_ht_monValues= new Hashtable();
							// Publishes the new table and stamps the time again, so the next
							// period is counted from when collection finished.
							ht_ht_monValues.put(this.reportingName,measureData);
							ht_lastTime.put(this.reportingName,new Long(System.currentTimeMillis()));
						} catch (Exception e) {
							e.printStackTrace();
							printOutStackTrace(methodName + "Exception while setting data values  : ",e );
						}
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
					printOutStackTrace(methodName + "exception raised while data collection :",e );
					
				} 

				printOut(methodName + "All of the data collection process is completed ,Total time took to collect " + ((System.currentTimeMillis() - startTime1)) + "ms." );
			}
			else
			{
				printOut(methodName + "No need to invoke the data collection ,Data already collected and the test who is coming to collect the data is " + this.entity );
				printOut(methodName + "setData took " + ((System.currentTimeMillis() - startTime1))  + "ms." );						
			}
		}
		return ;
	}

	
	
	 
	 
	 
	 
	 
	/**
	 * Returns the cached LIST_TASKS lines; the empty list is replaced by null when getData finds
	 * no cache or no entry.
	 */
	protected ArrayList getListTasksData() {
		String methodName = this.methodNameTemplate("getListTasksData");
    	
		ArrayList arr =  new ArrayList();		
		try {
			try{
				arr = getData (LIST_TASKS);
			} catch(Exception e)  {
				printOutStackTrace(methodName + "Error ", e);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the data :",e );
			
		}
		return arr;
	}	
	
	
	/**
	 * Same as getListTasksData but for the LIST_COMPS_SERVER_1 spool lines.
	 */
	protected ArrayList getListCompsServer1Data() {
		String methodName = this.methodNameTemplate("getListCompsServer1Data");
		
		ArrayList arr =  new ArrayList();		
		try {
			try{
				arr = getData (LIST_COMPS_SERVER_1);
			} catch(Exception e)  {
				printOutStackTrace(methodName + "Error ", e);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the data :",e );
			
		}
		return arr;
	}	
	/**
	 * Same lookup for the LIST_COMPS_SERVER_2 spool lines.
	 */
	protected ArrayList getListCompsServer2Data() {
		String methodName = this.methodNameTemplate("getListCompsServer2Data");
		
		ArrayList arr =  new ArrayList();		
		try {
			try{
				arr = getData (LIST_COMPS_SERVER_2);
			} catch(Exception e)  {
				printOutStackTrace(methodName + "Error ", e);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the data :",e );
			
		}
		return arr;	
	}
	
	/**
	 * Same lookup for the LIST_STATS spool lines.
	 */
	protected ArrayList getListStatsData() {
		String methodName = this.methodNameTemplate("getListStatsData");
		
		ArrayList arr =  new ArrayList();		
		try {
			try{
				arr = getData (LIST_STATS);
			} catch(Exception e)  {
				printOutStackTrace(methodName + "Error ", e);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the data :",e );
			
		}
		return arr;	
	}

	/**
	 * Reads one key from this test's cached table under syncString2, the lock setData holds while
	 * publishing; it returns null when there is no cache, the table is empty, the key is missing,
	 * or an exception occurs.
	 */
	protected ArrayList getData(String key){		
		
		String methodName = this.methodNameTemplate("getData");
		
		Object obj = null;
		synchronized(syncString2) {
			try {
				if ( ht_ht_monValues == null  ) {
					return null;
				}
				
				Hashtable hashobj = (Hashtable) ht_ht_monValues.get(this.reportingName);
				if(hashobj==null || hashobj.size()==0){
					printOut(methodName + "No data for the test key : " + key  );
					return null;
				}
				
				ArrayList pValues = new ArrayList();
				
				obj = hashobj.get(key);
				
				if(obj!=null)
					pValues = (ArrayList)obj;
				else 
					return null;
				return pValues;
			} catch (Exception e) {
				e.printStackTrace();
				printOutStackTrace("Exception in getData for the test key : " + key  ,e );
				return null;
			}
			
		}
	}
	
	

	/**
	 * StringTokenizer treats searchStr as a set of single delimiter characters and merges runs of
	 * them, so replaceAll("a,,b", ",", ";") gives "a;b"; leading and trailing delimiters are
	 * dropped, and a string made only of delimiters is returned unchanged.
	 */
	public String replaceAll(String original,String searchStr, String replaceStr) {
		
		String result = "";
		StringTokenizer st = new StringTokenizer(original,searchStr);

		try{
			result = st.nextToken();
		}catch(NoSuchElementException ne){
			// no tokens: return the input unchanged
			return original;
		}

		while(st.hasMoreTokens())
			result += replaceStr + st.nextToken();

		return result;
	}

	/**
	 * Splits on the whole keyword and keeps empty pieces, e.g. "a::b:" with ":" gives [a, "", b,
	 * ""]; a null or empty str returns null.
	 */
	public ArrayList myTokenizer (String str, String keyword) {
		int start = 0;
		if ( str == null || str.length() == 0 ) return null;
		
		ArrayList al = new ArrayList();
		Object tmpData = null;
		int i = str.indexOf(keyword);
		int k = keyword.length();
		while( i >= 0) {
			al.add(str.substring(start,i));
			start = i + k;
			i = str.indexOf(keyword,start);
		}
		al.add(str.substring(start));
		str = null;
		i = 0;
		keyword=null;
		return al;
	}

	
	/**
	 * Removes the file if it exists; a failed delete or an exception is not reported back to the
	 * caller.
	 */
	protected void deleteFile(String fileName) {
		
		Object fileObj = null;
		try {
			fileObj = new File(fileName);
			if ( ((File)fileObj).exists() ) {
				((File)fileObj).delete();
			}
			fileObj = null;
		} catch (Exception e) {
			e.printStackTrace();
			fileObj = null;
		}	
		
	}
	
	
	
	
	/**
	 * Deletes stale files, writes the srvrmgr script, runs it, and returns the stdout lines as one
	 * string; the metrics themselves are left in the spool files.
	 */
	public String getDataFromExe() {
		
		
		String methodName = this.methodNameTemplate("getDataFromExe");
		
		String printLine = "";
				
		// Clearing the old spool files first means a failed run leaves no files behind, so setData
		// caches empty lists instead of old data.
		deleteFile(SIEBEL_INPUT_FILE);	
		deleteFile(SIEBEL_LIST_TASKS_SERVER_OUTPUT_FILE);
		deleteFile(SIEBEL_LIST_COMPS_SERVER_1_OUTPUT_FILE);
		deleteFile(SIEBEL_LIST_COMPS_SERVER_2_OUTPUT_FILE);
		deleteFile(SIEBEL_LIST_STATS_OUTPUT_FILE);
		deleteFile(SIEBEL_OUTPUT_FILE);	 
		
		Object fileObj = null;
		
		
		try{
			fileObj = new PrintWriter (new FileWriter (SIEBEL_INPUT_FILE));	
			((PrintWriter)fileObj).println("");
			printLine = "spool " + SIEBEL_LIST_TASKS_SERVER_OUTPUT_FILE;
			((PrintWriter)fileObj).println(printLine);
			printLine = "list tasks for server " + serverName + " show CC_ALIAS,TK_DISP_RUNSTATE,CC_RUNMODE, TK_START_TIME, TK_END_TIME, TK_TASKID" ;
			((PrintWriter)fileObj).println(printLine);
			printLine = "spool off" ;
			((PrintWriter)fileObj).println(printLine);
			
			printLine = "spool " + SIEBEL_LIST_COMPS_SERVER_1_OUTPUT_FILE;
			((PrintWriter)fileObj).println(printLine);
			printLine = "list comps for server " + serverName + " SHOW CC_ALIAS,CP_MAX_TASKS,CP_NUM_RUN_TASKS" ;
			((PrintWriter)fileObj).println(printLine);
			printLine = "spool off" ;
			((PrintWriter)fileObj).println(printLine);
			
			printLine = "spool " + SIEBEL_LIST_COMPS_SERVER_2_OUTPUT_FILE;
			((PrintWriter)fileObj).println(printLine);
			printLine = "list comps for server " + serverName + " SHOW CC_ALIAS,CP_DISP_RUN_STATE, CP_NUM_RUN_TASKS, CP_MAX_TASKS, CP_ACTV_MTS_PROCS, CP_MAX_MTS_PROCS" ;
			((PrintWriter)fileObj).println(printLine);
			printLine = "spool off" ;
			((PrintWriter)fileObj).println(printLine);
			
			printLine = "spool " + SIEBEL_LIST_STATS_OUTPUT_FILE;
			((PrintWriter)fileObj).println(printLine);
			printLine = "list stats show STAT_ALIAS,CURR_VAL" ;
			((PrintWriter)fileObj).println(printLine);
			printLine = "spool off" ;
			((PrintWriter)fileObj).println(printLine);
		    
		   ((PrintWriter)fileObj).close();
		}
		catch(IOException e){
			printOutStackTrace("Exception in while creating input file", e );
			e.printStackTrace();
		}
		
		ArrayList al = new ArrayList();;
		ArrayList errArrayList = null; 
		
		// Every argument is caret-escaped for cmd.exe; the /i and /o options pass the script and
		// the main output file to srvrmgr.
		String command = "cmd.exe /c " + escapeCmdArg(path) + "bin/srvrmgr /g " + escapeCmdArg(host) + " /e " + escapeCmdArg(entSvr) + " /s " + escapeCmdArg(serverName) + " /u "
		+ escapeCmdArg(user) + " /p " + escapeCmdArg(pwd) + " /l ENU /K \"*#\" /i " + escapeCmdArg(SIEBEL_INPUT_FILE) + " /o " + escapeCmdArg(SIEBEL_OUTPUT_FILE) ; 
		
		// same command with the password masked, for logging
		String printCommand = "cmd.exe /c " + escapeCmdArg(path) + "bin/srvrmgr /g " + escapeCmdArg(host) + " /e " + escapeCmdArg(entSvr) + " /s " + escapeCmdArg(serverName) + " /u "
		+ escapeCmdArg(user) + " /p *** /l ENU /K \"*#\" /i " + escapeCmdArg(SIEBEL_INPUT_FILE) + " /o " + escapeCmdArg(SIEBEL_OUTPUT_FILE) ;
		
		try {
			printOut(methodName + "Inside execute program " + printCommand);
			printOut(methodName + "Going to call getExecOutputLines to execute");
			ArrayList execResult = egutil.getExecOutputLines(command, tmp_timeout, command, false);
			printOut (methodName + "Completed  getExecOutputLines method call ");			

			// A result with fewer than two elements is only logged as a warning here; the lines
			// below still index into it.
			if ( execResult == null || execResult.size() < 2) {
				logMessage = methodName + "Rexec process returned null or some exception " + execResult;
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}
			
			// element 0 holds the output lines, element 1 the error lines
			al = (ArrayList)execResult.get(0);							
			
			if ( execResult != null && !execResult.isEmpty() && execResult.size() >0 ) {
				errArrayList = new ArrayList();
				errArrayList = (ArrayList) execResult.get(1);
				if ( errArrayList != null && !errArrayList.isEmpty() && errArrayList.size() > 0 ) {
					logMessage = methodName + "Rexec process some exception : errArrayList  " + errArrayList;
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}
			}
			
		} catch(Exception e) {
			printOutStackTrace(methodName + "Error while rexec process :" , e);
		}
		printOut(methodName + "Output ArrayList  :" + al);
		
		// Turns the list into its string form, e.g. "[line1, line2]"; an exec failure gives "[]".
		return al + "";
	}
		
	
	
	
	/**
	 * Puts a caret before each cmd.exe metacharacter in the set ^ & | < > ( ) " % !, e.g. "a&b"
	 * becomes "a^&b"; null is returned as null.
	 */
	private static String escapeCmdArg(String value) {
		if (value == null) return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if ("^&|<>()\"%!".indexOf(c) >= 0) sb.append('^');
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Returns the file's lines in order; a missing or unreadable file is logged and gives the
	 * lines read so far, usually an empty list.
	 */
	public  ArrayList getFileData(String file) {
		
		String methodName = this.methodNameTemplate("getFileData");
		
		
		ArrayList returnAL = new ArrayList();
		 
		String lineRead = "";
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));			
			while ((lineRead = br.readLine()) != null) {
				returnAL.add(lineRead);
			}
			br.close();
		}catch(Exception e){
			printOutStackTrace(methodName + "Exception while read the file with BufferedReader ", e);
			
			e.printStackTrace();
		}
		
		return returnAL;
	}
	
	protected String methodNameTemplate(String methodName){
		return ("[" + methodName + "] :");
	}
	
	/**
	 * Writes the message at DEBUG level to the debug file (through the overload) and to stdout.
	 */
	public void printOut(String msg) {
		printOut(msg, true);
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + DEBUG +" ] : >> " + msg);
	}
	
	
	/**
	 * Writes only to the debug file, and only while the byte limit is positive.
	 */
	public void printOut(String msg, boolean isDebug) {		
		if(debugLogSizeLimitInMB > 0d){		
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + DEBUG +" ] : >> "	+ msg, debugLogSizeLimitInMB);
		}
	}

	
	/**
	 * The error, info and warning methods each write the same formatted line to stdout,
	 * logToErrorFile and the debug file, differing only in the level tag.
	 */
	public void putErrorMessageToLogfile(String msg) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + ERROR +" ] : >> " + msg);
		logToErrorFile("ERROR :", this.reportingName + " : " + this.entity, msg);
		if(debugLogSizeLimitInMB > 0d){
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + ERROR +" ] : >> "	+ msg, debugLogSizeLimitInMB);
		}
	}

	public void putInfoMessageToLogfile(String msg) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + INFO +" ] : >> " + msg);
		logToErrorFile("INFO :", this.reportingName + " : " + this.entity, msg);
		if(debugLogSizeLimitInMB > 0d){
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + INFO +" ] : >> "	+ msg, debugLogSizeLimitInMB);
		}
	}

	public void putWarningMessageToLogfile(String msg) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + WARNING +" ] : >> " + msg);
		logToErrorFile("WARNING :", this.reportingName + " : " + this.entity, msg);
		if(debugLogSizeLimitInMB > 0d){
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + WARNING +" ] : >> "	+ msg, debugLogSizeLimitInMB);
		}
	}

	
	/**
	 * Renders the full stack trace into the message, falls back to e.toString() if that fails, and
	 * logs the result at ERROR level.
	 */
	public void printOutStackTrace(String msg ,Exception e){
		
		String eStr = "[StackTrace] :" + msg + " :";
		
		try{
			Object eO = null;			
			StringWriter sWriter = new StringWriter();
			PrintWriter pWriter = new PrintWriter(sWriter);
			e.printStackTrace(pWriter);
			eStr = eStr  + sWriter.toString();
			pWriter.close();
			pWriter=null;			
		}catch(Exception ex){
			eStr = eStr  + e.toString();
		}
		putErrorMessageToLogfile(eStr);
	}



			
	/**
	 * Static synchronized, so writes from all instances are serialized on the class and the size
	 * check and rename cannot overlap.
	 */
	public static synchronized void debugLogToFile(String msg, double limitInMB) {
		
		try {						
		
			PrintWriter pw = null;
			String debugLogName = DEBUG_LOG_ABSOLUTE_PATH;
			File tempFile = new File(debugLogName);
			
			// roll the log over to "<name>.1" once it reaches the size limit
			if (tempFile.exists()  && tempFile.length() >=  limitInMB){			
				// Only one backup is kept: any existing ".1" file is deleted before the current
				// log is renamed to it.
				String oldErrFileName = debugLogName + "." + 1 ;
				File oldErrFile = new File(oldErrFileName );
	
				if (oldErrFile.exists()){
					oldErrFile.delete();
					oldErrFile = null;
				}
				EgInstallInfo.fileRename(debugLogName, oldErrFileName);
				tempFile = null;
			}
			
			try{
				// Opens in append mode, so each call adds one line; if the file cannot be opened
				// the message is dropped without an error.
				pw = new PrintWriter(new FileWriter(debugLogName,true));
			}catch(Exception e){
				if(pw !=null)
					pw.close();
				pw = null;
				return;
			}
			if(pw!=null){
				pw.println(msg);
				pw.close();
			}
		
		}
		catch(Exception e) {
			// Logs the exception through this same method.
			debugLogToFile( "[debugLogToFile] : Exception is : " + e.toString(), limitInMB);
		}		
	}
	
	
	
	
	
	/**
	 * Runs one collection from the command line and prints each of the four cached lists, or "data
	 * not available" when a list is null or empty.
	 */
	public static void main (String ars[]) {
	
		
		SiebelCMDBase test = new SiebelCMDBase(ars);
		 
		ArrayList list_tasks_Data = new ArrayList();
		
		// The constructor stores the password parameter as given, so it is decrypted here before
		// setData builds the srvrmgr command line.
		test.pwd = EgCrypt.decrypt(test.pwd);
		
		
		try{
			
			test.setData();
			
			System.out.println("After collecting setData.......");
			
			
			list_tasks_Data =  test.getListTasksData();
			if ( list_tasks_Data != null && !list_tasks_Data.isEmpty()  && list_tasks_Data.size()>0) 			
				System.out.println(LIST_TASKS + " : " + list_tasks_Data);
			else
				System.out.println(LIST_TASKS + "  data not available ");		
			
			
			list_tasks_Data =  test.getListCompsServer1Data();
			if ( list_tasks_Data != null && !list_tasks_Data.isEmpty()  && list_tasks_Data.size()>0) 			
				System.out.println(LIST_COMPS_SERVER_1 + " : " + list_tasks_Data);
			else
				System.out.println(LIST_COMPS_SERVER_1 + "  data not available ");	
			
			
			
			list_tasks_Data =  test.getListCompsServer2Data();
			if ( list_tasks_Data != null && !list_tasks_Data.isEmpty()  && list_tasks_Data.size()>0) 			
				System.out.println(LIST_COMPS_SERVER_2 + " : " + list_tasks_Data);
			else
				System.out.println(LIST_COMPS_SERVER_2 + "  data not available ");
			
			
			list_tasks_Data =  test.getListStatsData();
			if ( list_tasks_Data != null && !list_tasks_Data.isEmpty()  && list_tasks_Data.size()>0) 			
				System.out.println(LIST_STATS + " : " + list_tasks_Data);
			else
				System.out.println(LIST_STATS + "  data not available ");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
