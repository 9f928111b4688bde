/*
 * Counts, for each server component, the tasks that are in the Running state and started longer
 * ago than a configured cut-off. It gets them by running the bin/srvrmgr command and parsing its
 * "*#"-delimited output. The constructor reads the test parameters, normalises the install path
 * and sets up the shared field separator. computeMeasures then goes through debugComputeMeasures,
 * which can refresh the component list through listAllComponent and runs one task listing per
 * component through getExecCmd. It groups the rows by their first token, counts the old running
 * tasks and reports one measure per component. The logging helpers write every line to standard
 * output, and to a rolling debug file only when a size limit above zero is set.
 */
package unnamed;

import com.eg.EgTestInfo;
import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Per-component state lives in instance fields that persist between collection runs, while
 * fieldSep and the debug log file are shared by every instance.
 */
public class SiebelLoRuTkTest extends GenericTest
{




    /**
     * Install directory; the constructor converts it to the platform separator and appends a
     * trailing one, so "bin/..." and "lib" can be concatenated straight onto it.
     */
    private String path=null;
    private String host=null;
    private String entSvr=null;
    private String user=null;
    private String pwd=null;
    /**
     * Chooses how commands are built: a direct cmd.exe call when true, otherwise a temporary shell
     * script with a direct command as fallback.
     */
    boolean isWin=false;

    private String serverName=null;
/**
 * Used only for egTokenizer, which splits each output row on the "*#" delimiter.
 */
private  EgTestInfo testInfo=new EgTestInfo("agent");
	EgUtilities egutil = EgUtilities.createInstance();
    /**
     * Timeout handed to getExecOutputLines for each command; 120 is used when the parameter is
     * blank, "none" (any case) or not a number.
     */
    protected long tmp_timeout=120;
    /**
     * Static and shared by all instances; it stays empty until the first constructor fills it, and
     * it joins a task id to its start time in the strings kept in ht_longRunningtasks.
     */
    private static String fieldSep =new String("");
    /**
     * Monitor for the one-time fill of fieldSep in the constructor.
     */
    private static String syncLock =new String("x");
		
	long longRunTaskCutOffMins=0;
	/**
	 * Cut-off in milliseconds that is actually compared against task age; for example, a parameter
	 * of 10 gives 10*60*1000 = 600000.
	 */
	long longRunTaskCutOfffMinToMillis=0;
	
	/**
	 * Maps each component alias to its list of "taskId<fieldSep>startTime" strings for over-age
	 * running tasks; each collection replaces the entry for every alias it reports but never
	 * removes aliases.
	 */
	public Hashtable ht_longRunningtasks=new Hashtable();
	/**
	 * When true, includeCompList is rebuilt from the server's component list at the start of every
	 * collection instead of being taken from the parameter.
	 */
	boolean listAllComponentFlag=false;
	ArrayList includeCompList=new ArrayList();
	
    protected static final long DEFAULT_LONG_RUN_TASK_CUTOFF_MINS = 2;
    protected static final long MILLISECOND_TO_MINUTE_CONSTANT = 60 * 1000;
	protected static final String LONG_RUN_TASKS_SCRIPT_SUFFIX = "_long_run_tasks.sh";
	
	protected static final String LIST_COMPS_SCRIPT_SUFFIX = "_long_run_list_comps.sh";
	protected final static int ASCII_CODE_FOR_SPACE = 32;
	/**
	 * A single-space string built from character code 32.
	 */
	protected final static String SPACE = new String(
			new char[] { (char) ASCII_CODE_FOR_SPACE });
	protected final static String BASIC = "Basic" + SPACE;
	protected final static String HYPHEN = "-";
	protected final static String NULL = "null";
	protected final static String NONE = "none";
	
    String logMessage = "";
    String strLogSizeLimitInMB = null;

     /**
     * The name of this test class
     */
    protected static final String TEST_NAME = "SiebelLoRuTkTest";
    /**
     * The name of the debug log file 
     */
    protected static final String LOG_FILE_NAME = TEST_NAME + "Log";
    /**
     * The name of the parameter in the ini file where size limit of debug 
     * log file is available in MB.
     */
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME
            + "LogSizeLimitInMB";
    /**
     * The location of the debug log file
     */
    protected static final String DEBUG_LOG_LOCATION = EgInstallInfo
            .getInstallDir()
            + "/agent/logs/" + LOG_FILE_NAME;

    /**
     * Level tags padded to nine characters each, so the level column lines up in the log output.
     */
    protected static final String DEBUG = "DEBUG    ";
    protected static final String ERROR = "ERROR    ";
    protected static final String INFO = "INFO     ";
    protected static final String CRITICAL = "CRITICAL ";
    protected static final String WARNING = "WARNING  ";
    protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(
            EG_TIME_FORMAT);
    protected static final double MB_TO_BYTES = 1024 * 1024.0;   
    protected static final double MB_TO_TB = 1024 * 1024.0;
    
    protected static final double BYTES_TO_GB = 1024.0 * 1024 * 1024;
    /**
     * With the default of 0, printOut and the put*ToLogfile methods skip the debug log file;
     * nothing in this class raises debugLogSizeLimitInMB.
     */
    protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0;
    protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;

	/**
	 * Reads every parameter once, so later collections reuse the values taken here; the path must
	 * be non-null by the end, or the separator normalisation throws a NullPointerException and
	 * construction fails.
	 */
	public SiebelLoRuTkTest(String[] args)
    {
        super(args);
	    final String methodName = methodNameTemplate("Constructor");

		isNewDynamicInfoTest=true;

	     path=getValueForParam("InstallDirectory");
	     host=getValueForParam("GateWayServer");
	    entSvr=getValueForParam("EnterpriseServer");
	     user=getValueForParam("UserName");
	     pwd=getValueForParam("Password");
		 serverName= getValueForParam("SiebelServerName");
		 
				// A null value, or the exact strings "null" or "none", means all components. "ALL"
				// (any case) means the same; anything else is split on commas and trimmed, so "A,
				// B" becomes [A, B]. An empty string yields an empty list, and then no component
				// is queried.
				String compList = getValueForParam("component_list");
				printOut(methodName + " Include component list from parameter  : "  + compList);
				if( compList ==null || compList.equals("null") || compList.equals("none")){
				listAllComponentFlag=true;
				}else{
					if( ! compList.equalsIgnoreCase("ALL")){
					listAllComponentFlag=false;
					StringTokenizer st = new StringTokenizer(compList, ",");
					while(st.hasMoreTokens()){
					   String s = st.nextToken();
						includeCompList.add(s.trim());
					} 
				printOut(methodName + " Include component list after adding to arraylist   : "  + includeCompList);					
					}else{ listAllComponentFlag=true;}
				}
			
		 printOut(methodName + " Include list all component flag : "  + listAllComponentFlag);

			// An unparsable value falls back to 2 minutes in milliseconds but leaves
			// longRunTaskCutOffMins at 0. A zero or negative value makes every Running task with a
			// past start time count.
			String longRunTaskCutOffMinsStr= getValueForParam("Long_running_task_cut_off_mins");
				if((longRunTaskCutOffMinsStr !=null) && (!longRunTaskCutOffMinsStr.equalsIgnoreCase("null")) && (!longRunTaskCutOffMinsStr.equalsIgnoreCase("none")) ){
					try{
						longRunTaskCutOffMins=Long.parseLong(longRunTaskCutOffMinsStr);
						longRunTaskCutOfffMinToMillis =longRunTaskCutOffMins*60*1000;
					}catch(Exception e){
						longRunTaskCutOfffMinToMillis =2 *MILLISECOND_TO_MINUTE_CONSTANT;
						printOutStackTrace(methodName +  "Parsing error on cutoff", e);
						e.printStackTrace();
					}
				}else{  longRunTaskCutOffMins=DEFAULT_LONG_RUN_TASK_CUTOFF_MINS; longRunTaskCutOfffMinToMillis =longRunTaskCutOffMins*MILLISECOND_TO_MINUTE_CONSTANT;}
			
			// The lowercased os.name is searched for several substrings, and a match on any of
			// them selects the Windows command form.
			String os= System.getProperty("os.name");
			String OS="";   if(os!=null){ OS=os.trim().toLowerCase();}
			if( OS.indexOf("win") >=0 || OS.indexOf("VISTA") >=0  || OS.indexOf("2008") >=0 || OS.indexOf("2012") >=0  || OS.indexOf(" 7")>=0 || OS.indexOf(" 8" )>=0 || OS.indexOf(" 10" )>=0 || OS.indexOf("2016") >=0 || OS.indexOf("2019") >=0 || OS.indexOf(" 11" )>=0 || OS.indexOf("2022")>=0){         
			isWin=true;
			}	

	         
			String tmp_timeout1=getValueForParam("timeout"); 
			if( tmp_timeout1==null || tmp_timeout1.trim().length() ==0 || tmp_timeout1.equalsIgnoreCase("none") ){
				tmp_timeout=120;

			}else{
				try{
					tmp_timeout=Long.parseLong(tmp_timeout1);
				}catch(Exception e){
					tmp_timeout=120;
					printOutStackTrace(methodName + "Parsing error for timeout",e);
				}
			}
			
			printOut(methodName + "Command time out : " +tmp_timeout );
			
 			// The outer check avoids taking the lock once the separator is set; the inner check
 			// stops two constructors that reach this point together from both fetching it.
 			if( fieldSep.length() ==0){
				synchronized (syncLock) {
					if( fieldSep.length()  ==0){
						fieldSep =new EgTesterInfo("agent").getDDSeparator1();
					}
				}
			}

			// Turns on the debug-guarded printOut calls used throughout this class.
			debug = true ;
		// The trailing separator matters because the commands append "bin\\srvrmgr.exe" or
		// "bin/srvrmgr" with no separator of their own.
		if(isWin){ path = path.replace('/','\\'); if( !path.endsWith("\\") ){ path +="\\";} }
		else{  path = path.replace('\\','/'); if( !path.endsWith("/") ){ path +="/";} }

			printOut(methodName +"Path "+path);
    }


    /**
     * Method which does the data collection of this test
     * @param dataTable
     */
    @Override
    public void computeMeasures(Hashtable dataTable)
    {
        // Passes false so that the measures are actually added; main passes true to run the same
        // collection without reporting.
        debugComputeMeasures(dataTable, false);
    }

    /**
     * For each component it builds and runs a task-listing command and parses the "*#" rows into
     * compsMap, keyed by the first token. Then, for each key, it counts rows whose run state is
     * Running and whose start time is older than the cut-off. Any exception ends the whole pass in
     * the catch at the bottom, so components after the failing one get no measure for that run.
     */
    public void debugComputeMeasures(Hashtable dataTable, boolean skipMeasureAdd)
    {
    	final String methodName = methodNameTemplate("computeMeasures");
    	long startCurrentTime=System.currentTimeMillis();
			printOut(methodName + " timeSinceLastTest : "   + timeSinceLastTest);
			printOut(methodName + " measurePeriod : "   + measurePeriod);
    	
		String strComtemp_file=null;
		
		// One script path per reportingName. It is written, run and deleted for each component in
		// turn; the deletion matters because createLongRunTaskScript reuses an existing file
		// unchanged.
		strComtemp_file = "/opt/egurkha/tmp/"+reportingName+LONG_RUN_TASKS_SCRIPT_SUFFIX;

			try {
				/* get the component active list here */
				if(listAllComponentFlag){
					includeCompList=listAllComponent();
						printOut(methodName + " Include component list from command output to arraylist   : "  + includeCompList);							
				 }
				String command = "";
				String masked_cmd="";
				boolean status = false;
				ArrayList execCmd = null;
				
				// Built once before the component loop, so it keeps rows from earlier components;
				// the enumeration further down walks every key it holds at that moment.
				Hashtable compsMap = new Hashtable();

				if(includeCompList!=null && (!includeCompList.isEmpty()) &&( includeCompList.size()>0 ) ){

					for( int s=0;s<  includeCompList.size();s++){


	String componentName=(includeCompList.get(s)+"").trim() ;
			printOut(methodName + " componentName  : "   + componentName);
            if(isWin)
            {
                // The masked copy differs only in the password and is what gets logged.
                command = "cmd.exe /c " + path + "bin\\srvrmgr.exe /g "+host+" /e "+entSvr+" /s "+serverName+" /u "+user+" /p "+pwd+" /l ENU /K \"*#\" /c \"list tasks for comp "+componentName+" server "+serverName+" show CC_ALIAS,TK_DISP_RUNSTATE,TK_START_TIME,TK_TASKID \"";
                masked_cmd = "cmd.exe /c " + path + "bin\\srvrmgr.exe /g "+host+" /e "+entSvr+" /s "+serverName+" /u "+user+" /p ***** /l ENU /K \"*#\" /c \"list tasks for comp "+componentName+" server "+serverName+" show CC_ALIAS,TK_DISP_RUNSTATE,TK_START_TIME,TK_TASKID \"";
            }
            else
            {		
				// If the script cannot be written, the same srvrmgr call is run directly with the
				// arguments unquoted.
				status = createLongRunTaskScript(strComtemp_file, componentName);
				if(status) {
					command = strComtemp_file;
				}
				else {
						command =  path + "bin/srvrmgr -g "+host+" -e "+entSvr+" -s "+serverName+" -u "+user+" -p "+pwd+" -l ENU -K \"*#\" -c \"list tasks for comp "+componentName+" server "+serverName+" show CC_ALIAS,TK_DISP_RUNSTATE,TK_START_TIME,TK_TASKID \"";
						masked_cmd = path + "bin/srvrmgr -g "+host+" -e "+entSvr+" -s "+serverName+" -u "+user+" -p *** -l ENU -K \"*#\" -c \"list tasks for comp "+componentName+" server "+serverName+" show CC_ALIAS,TK_DISP_RUNSTATE,TK_START_TIME,TK_TASKID \"";	
				}
            }
         
            // A null result from getExecCmd throws at the size check below, which drops into the
            // outer catch.
            execCmd = getExecCmd(command);
            if(!isWin) {
				// Removing the script after each run makes the next component get a freshly
				// written script with its own component name.
				deleteLonRunTaskScript(strComtemp_file);
            }
            if(debug){printOut(methodName + "  cmd1 is  " +masked_cmd + " output is " + execCmd );}    
			ArrayList tmpCmd = new ArrayList();

            // Output shorter than 31 lines is logged as an error, but parsing still goes on with
            // whatever lines there are.
            if( execCmd.size()<31)
            {
                putErrorMessageToLogfile(methodName + "Unable to get Details " + execCmd);
            }

           int rowCount=0;
           for(int j=0; j< execCmd.size(); j++){
                String str=(String)execCmd.get(j);
                // Only delimited data rows are parsed; the header row is recognised by the
                // CC_ALIAS column name and skipped.
                if( (str!=null)  && (str.indexOf("*#")>=0)&& (str.indexOf("CC_ALIAS")==-1) )
                {
                    str=str.trim();
					if(debug){printOut(methodName +" line number  "+j+" is " +str);}
                    ArrayList tmp=testInfo.egTokenizer(str,"*#");
                    int size=tmp.size();

                   // The show clause asks for CC_ALIAS, TK_DISP_RUNSTATE, TK_START_TIME and
                   // TK_TASKID in that order, so tokens 0 to 3 are read by position later and
                   // shorter rows are skipped.
                   if(size<4 ) {  printOut(methodName + " Number of tokens less than 4.. actual tokens " + size );   }else{
                        String info1=(String)tmp.get(0);
                        if( (info1 !=null ) && (info1.trim().length() !=0) ) {
                           info =info1;
                            if( (info==null) || (info.trim().length() ==0)  ){
                            }else{
                                info=info.trim();
                                if( debug ) {  printOut(methodName +" Info is "+info);  }
								// Rows are grouped by alias: each row's full token list is
								// appended under its first token, so three rows for CompA give
								// CompA a list of three token lists.
								if(compsMap.containsKey(info)) {
									ArrayList tmp1=(ArrayList)compsMap.get(info);
									tmp1.add(tmp);
									compsMap.put(info, tmp1);
                                                                       
								}else {
									ArrayList tmp1=new ArrayList();
									tmp1.add(tmp);
									compsMap.put(info, tmp1);
								}

                            }	
                        } else{
                            // A row with an empty first token stores an empty list under the
                            // queried component name, which replaces any rows already stored under
                            // that name.
                            compsMap.put(componentName,new ArrayList());
							printOut(methodName +"No running jobs for the Components :"+compsMap);
                        }
                    }
                }else{if(str!=null){ printOut(methodName +" string :"+str);  }}
            }

		double dVal=0;
		double dVal1=0;
		Hashtable arhit = new Hashtable();
		ArrayList arrLRTlis=new ArrayList();


		// Counting happens only when some row was keyed by the queried name itself; otherwise the
		// else branch below reports 0 for that name.
		if (compsMap != null && compsMap.size() != 0 && compsMap.containsKey(componentName))
		{
			printOut(methodName +" compsMap : "+ compsMap);

			int indx=0;
		
			Enumeration enu=compsMap.keys();
			ArrayList arrLine=new ArrayList();
			ArrayList arrLineAll=new ArrayList();

			String mstring="";
			if( enu!=null && enu.hasMoreElements() ){
				while(enu.hasMoreElements())
				{
				// The counters and lineLRTlis are reset for each alias, so every measure reflects
				// only that alias's rows.
				dVal=0;	
				dVal1=0;
				ArrayList lineLRTlis=new ArrayList();		
				
				String temp="";
				info=(String)enu.nextElement();
				ArrayList arr_tmp=(ArrayList)compsMap.get(info);
				if( arr_tmp!=null && arr_tmp.size() !=0 ){
					
				printOut(methodName +"Info :"+info+",Data arrayList :"+arr_tmp);			
				int size=arr_tmp.size();
				if(debug){	printOut(methodName +" Size of the measures for info "+info+" is  " + size ); }
					for( int j=0; j<size; j++ ){
						ArrayList tmp=(ArrayList)arr_tmp.get(j);
						 if( tmp!=null && tmp.size() !=0 ) {
							// Blank fields become "-"; a row with a blank run state is never
							// counted. The start time is kept untrimmed as it is printed.
							String CC_ALIAS1= (String)tmp.get(0);
							if( (CC_ALIAS1 !=null ) && (CC_ALIAS1.trim().length() !=0) ) {						
								CC_ALIAS1=CC_ALIAS1.trim();
							}else{  CC_ALIAS1="-";}
							String TK_DISP_RUNSTATE1= (String)tmp.get(1);
							if( (TK_DISP_RUNSTATE1 !=null ) && (TK_DISP_RUNSTATE1.trim().length() !=0) ) {						
								TK_DISP_RUNSTATE1=TK_DISP_RUNSTATE1.trim();

								String TK_START_TIME1= (String)tmp.get(2);
								if( (TK_START_TIME1 ==null ) || (TK_START_TIME1.trim().length() ==0) ) {						
									TK_START_TIME1="-";
								}

								String TK_TASKID1= (String)tmp.get(3);
								if( (TK_TASKID1 !=null ) && (TK_TASKID1.trim().length() !=0) ) {						
									TK_TASKID1=TK_TASKID1.trim();
								}else{  TK_TASKID1="-";}
 								
									printOut(methodName +" State is "+TK_DISP_RUNSTATE1);
									// Example with a 2-minute cut-off of 120000 ms: a task started
									// 5 minutes ago has an age of 300000, which is above the
									// cut-off, so it counts; one started 90 seconds ago (90000)
									// does not. Equality does not count. A start time of "-"
									// parses to 0, so its age is the whole current epoch time and
									// it always counts.
									if(TK_DISP_RUNSTATE1.equalsIgnoreCase("Running") ){
										long currentTime=System.currentTimeMillis();
									long instant_long=timeStampToMillsecond(TK_START_TIME1);
										long diff_mills=currentTime-instant_long;
										if(diff_mills>longRunTaskCutOfffMinToMillis){
										// The same string goes into both arrLRTlis and this
										// alias's lineLRTlis.
										mstring=TK_TASKID1+fieldSep+TK_START_TIME1;
										printOut(methodName +"Info "+info+" lineLRT         :"+mstring);
										arrLRTlis.add(mstring);
										lineLRTlis.add(mstring);
										dVal=dVal+1;
										dVal1=dVal1+1;
									}
									
								}
														
							  }
							}

						else{ 	printOut(methodName +" mstring is empty");}


					}
					
					printOut(methodName +"LongRunningtasks :"+dVal);
					// Replaces the alias's previous list, which may now be empty when no task is
					// over the cut-off.
					ht_longRunningtasks.put(info,lineLRTlis);
					printOut(methodName + " ht_longRunningtasks : "   + ht_longRunningtasks);



					// Each measure is a one-element list holding the count; dVal1 is incremented
					// alongside dVal but is not reported.
					ArrayList list = new ArrayList();						
					list.add(new Double(dVal));		
					printOut(methodName +" Info: " + info + " MeasureList: " + list);
					if(!skipMeasureAdd) {
						addNewMeasure(info, list);
					}

				}else{
					printOut(methodName +" arr_tmp is empty or null for info :"+info);
				}

				}
			}
		}else{
					printOut(methodName +"compsMap is null for "+componentName);
					ArrayList list = new ArrayList();						
					list.add(new Double(dVal));		
					printOut(methodName +" Info: " + componentName + " MeasureList: " + list);
					if(!skipMeasureAdd) {
						addNewMeasure(componentName, list);
						}
			printOut(methodName + " compsMap : "   + compsMap);

	}
		}	
		}		

            }
            catch(Exception e)
            {
                // The trace goes only to standard error, not to the log helpers.
                e.printStackTrace();
            }
			printOut(methodName + " ht_longRunningtasks : "   + ht_longRunningtasks);
	long endCurrentTime=System.currentTimeMillis();				
			printOut(methodName + " Total time to complted the data collection  : "   + ( endCurrentTime-startCurrentTime) +   " milliseconds" );

    }

    /**
     * Converts a task start time (yyyy-MM-dd HH:mm:ss) to milliseconds; 0 if it cannot be parsed
     * @param start_time
     */
    protected long timeStampToMillsecond(String start_time) {
        final String methodName = methodNameTemplate("timeStampToMillsecond");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long result=0;
        try {
						result=sdf.parse(start_time).getTime();
				printOut(methodName +" Times in millis :"+result);
        } catch (Exception e) {
            printOutStackTrace(methodName +" Error  in timeStampToMillsecond()", e);
        }
        return result;
    }


    /**
     * Returns the first token of every "*#" data row of the component listing, in output order and
     * with duplicates kept. On any exception, including a null output from getExecCmd, it returns
     * whatever it collected before the failure, which may be an empty list.
     */
    private ArrayList listAllComponent(){
    final String methodName = methodNameTemplate("listAllComponentFlag");
			long startCurrentTime=System.currentTimeMillis();	
	// Its own script path, so the component listing does not clash with the task-listing script of
	// the same reportingName.
	String strComtemp_file = "/opt/egurkha/tmp/"+reportingName+LIST_COMPS_SCRIPT_SUFFIX;
		ArrayList arrLinecomlis=new ArrayList();
		String command = "";
		String masked_cmd="";
		boolean status = false;
		ArrayList execCmd = null;
		try {
            if(isWin)
            {
                command = "cmd.exe /c " + path + "bin\\srvrmgr.exe /g "+host+" /e "+entSvr+" /s "+serverName+" /u "+user+" /p "+pwd+" /l ENU /k \"*#\" /c \"list comps for server "+serverName+" SHOW CC_ALIAS\"";
                masked_cmd = "cmd.exe /c " + path + "bin\\srvrmgr.exe /g "+host+" /e "+entSvr+" /s "+serverName+" /u "+user+" /p *** /l ENU  /k \"*#\" /c  \"list comps for server "+serverName+" SHOW CC_ALIAS\"";
            }
            else
            {		
				status = createListCompScript(strComtemp_file );
					if(status) {command = strComtemp_file;}
				else {
						command =  path + "bin/srvrmgr -g "+host+" -e "+entSvr+" -s "+serverName+" -u "+user+" -p "+pwd+" -l ENU -k \"*#\" -c \"list comps for server "+serverName+" SHOW CC_ALIAS\"";						
						masked_cmd = path + "bin/srvrmgr -g "+host+" -e "+entSvr+" -s "+serverName+" -u "+user+" -p *** -l ENU -k \"*#\" -c \"list comps for server "+serverName+" SHOW CC_ALIAS\"";	
				}
            }

			if(debug){printOut(methodName + "Command is "+masked_cmd );}
            execCmd = getExecCmd(command);
            // Deleting right after the run makes the next call rewrite the script from the current
            // field values.
            if(!isWin) {	deleteListCompScript(strComtemp_file);			}
printOut(methodName +"Output is :"+execCmd);
            	ArrayList tmpCmd = new ArrayList();

           int headcount=0;
           for(int j=0; j< execCmd.size(); j++){
                String str=(String)execCmd.get(j);
				if(debug){	printOut(methodName +"Output line :"+str);}

                if( (str!=null)  && (str.indexOf("*#")>=0)&& (str.indexOf("CC_ALIAS")==-1) )
                {
					str=str.trim();
					if(debug){printOut(methodName +" line number  "+j+" is " +str);}
					ArrayList tmp=testInfo.egTokenizer(str,"*#");
					 int size=tmp.size();
                    // Only the first token, the alias, is needed here, so any row with at least
                    // one token is used.
                    if(size<1 ) {  printOut(methodName + " Number of tokens less than 1.. actual tokens " + size );   }else{
						 info=(String)tmp.get(0);
						 if( (info==null) || (info.trim().length() ==0)  ){
							}else{
								info=info.trim();
								if( debug ) {  printOut(methodName +" Info is "+info);  }
								arrLinecomlis.add(info);
							}
					}	
                   
                }else{if(str!=null){ printOut(methodName +" string :"+str);  }}
            }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

            
		
		printOut(methodName +"Siebel component info LIST  :"+arrLinecomlis);
		
	long endCurrentTime=System.currentTimeMillis();				
		printOut(methodName + " Total time to complted the data collection  : "   + ( endCurrentTime-startCurrentTime) +   " milliseconds" );		
	return 	arrLinecomlis;	
	}


		/**
	 * Method used to collect the details from the command execution 
	 */
	private ArrayList getExecCmd(String command){
		final String methodName = methodNameTemplate("getExecCmd");
		ArrayList arrLine= new ArrayList();
			arrLine=egutil.getExecOutputLines(command,tmp_timeout,command,false);
			printOut(methodName +"Commnad output :"+arrLine);
		if(  arrLine!=null && arrLine.size()>=2){
 			ArrayList tmp=(ArrayList)arrLine.get(0);
			if( tmp==null){  return null;}
			else{return tmp;}
		}else{return null;}
	}

	
    /**
     * Deletes the task-listing script if it exists, ignoring the result of delete(); any exception
     * is only logged.
     */
    private void deleteLonRunTaskScript(String deleteFile)
        {
    final String methodName = methodNameTemplate("deleteLonRunTaskScript");
			File file=null;
			boolean bret;
              try {
						file  = new File(deleteFile);
						if( file.exists()){
							bret=file.delete();
							file=null;
						}
                }catch(Exception e){
                    printOutStackTrace(methodName +"Error ", e);
					file=null;
                }

        }




    /**
     * Writes the shell script that lists the tasks of the given component.
     * @return false only when writing the script failed
     */
    private boolean createLongRunTaskScript(String strComtemp_file,String comp_name) {
        final String methodName = methodNameTemplate("createLongRunTaskScript");
            try {
                File tmpPath = new File(strComtemp_file);
				PrintWriter writer= null;
                if(tmpPath.exists())
                    return true;
                try {
                    tmpPath.createNewFile();
                                writer  = new PrintWriter(new FileWriter(strComtemp_file));
                                writer.println("#!/bin/sh");
                                if(EgUtilities.getOSName().equalsIgnoreCase(("AIX")))
                                {
                                    // Each value is passed through shellQuote so that spaces or
                                    // shell characters in the path stay one word.
                                    writer.println("LIBPATH=.:"+shellQuote(path+"lib")+":/opt/egurkha/lib:$LIBPATH");
                                    writer.println("export LIBPATH");                       
                                    writer.println(shellQuote(path + "siebenv.sh"));
                                }
                                else
                                {
                                    writer.println("LD_LIBRARY_PATH=.:"+shellQuote(path+"lib")+":/opt/egurkha/lib:$LD_LIBRARY_PATH");
                                    writer.println("export LD_LIBRARY_PATH");  
			 			            writer.println(shellQuote(path + "siebenv.sh"));
                                }                   
                                // The whole -c argument, component name included, is quoted as one
                                // word, and so are the credentials.
                                writer.println(shellQuote(path + "bin/srvrmgr")+" -g "+shellQuote(host)+" -e "+shellQuote(entSvr)+" -s "+shellQuote(serverName)+" -u "+shellQuote(user)+" -p "+shellQuote(pwd)+" -l ENU -K \"*#\" -c "+shellQuote("list tasks for comp "+comp_name+" server "+serverName+" show CC_ALIAS,TK_DISP_RUNSTATE,TK_START_TIME,TK_TASKID"));
                                writer.println("");
                                writer.close();
                                writer=null;
                            // The script is later run directly as a command, so it needs execute
                            // permission; any stderr lines from chmod are logged as an error but
                            // do not change the return value.
                            String command = "chmod 777 "+strComtemp_file;
                            ArrayList details = egutil.getExecOutputLines(command);
                            if(details!=null)
                            {
                                ArrayList error =(ArrayList)  details.get(1);
                                if(error!=null && error.size()>0)
                                {
                                    putErrorMessageToLogfile(methodName + strComtemp_file + ".temp File permission or Temp script File permission error " + error );
                                }
                            }   
                }
                catch(Exception e)
                {
                    printOutStackTrace(methodName +strComtemp_file + ".temp File permission or Temp script File permission error " , e);
                    return false;
                }
        finally
                {
                // Closes the writer only when an exception left it open; the normal path has
                // already closed it and set it to null.
                if (writer != null)	{		try {			writer.close();		} catch (Exception e) {		}	}
                }
             
                return true;
            }
            catch(Exception e) 
            {
                e.printStackTrace();
            }
            return true;
    }

	/**
	 * Same steps as deleteLonRunTaskScript, applied to the component-listing script.
	 */
	private  void deleteListCompScript(String deleteFile)
        {
    final String methodName = methodNameTemplate("deleteListCompScript");
			File file=null;
			boolean bret;
              try {
						file  = new File(deleteFile);
						if( file.exists()){
							bret=file.delete();
							file=null;
						}
                }catch(Exception e){
                    printOutStackTrace(methodName +"Error ", e);
					file=null;
                }

        }




    /**
     * Writes the shell script that lists the components of the server.
     * @return false only when writing the script failed
     */
    private boolean createListCompScript(String strComtemp_file) {
        final String methodName = methodNameTemplate("createListCompScript");
            try {
                File tmpPath = new File(strComtemp_file);
				PrintWriter writer= null;
                if(tmpPath.exists())
                    return true;
                try {
                    tmpPath.createNewFile();
                                writer  = new PrintWriter(new FileWriter(strComtemp_file));
                                writer.println("#!/bin/sh");
                                if(EgUtilities.getOSName().equalsIgnoreCase(("AIX")))
                                {
                                    writer.println("LIBPATH=.:"+shellQuote(path+"lib")+":/opt/egurkha/lib:$LIBPATH");
                                    writer.println("export LIBPATH");                       
			 	                    writer.println(shellQuote(path + "siebenv.sh"));
                                }
                                else
                                {
                                    writer.println("LD_LIBRARY_PATH=.:"+shellQuote(path+"lib")+":/opt/egurkha/lib:$LD_LIBRARY_PATH");
                                    writer.println("export LD_LIBRARY_PATH");  
		                            writer.println(shellQuote(path + "siebenv.sh"));   
                                }                   
                                writer.println(shellQuote(path + "bin/srvrmgr")+" -g "+shellQuote(host)+" -e "+shellQuote(entSvr)+" -s "+shellQuote(serverName)+" -u "+shellQuote(user)+" -p "+shellQuote(pwd)+" -l ENU -k \"*#\" -c "+shellQuote("list comps for server "+serverName+" SHOW CC_ALIAS"));
                                writer.println("");
                                writer.close();
                                writer=null;
                            String command = "chmod 777 "+strComtemp_file;
                            ArrayList details = egutil.getExecOutputLines(command);
                            if(details!=null)
                            {
                                ArrayList error =(ArrayList)  details.get(1);
                                if(error!=null && error.size()>0)
                                {
                                    putErrorMessageToLogfile(methodName + strComtemp_file + ".temp File permission or Temp script File permission error " + error );
                                }
                            }   
                }
                catch(Exception e)
                {
                    printOutStackTrace(methodName +strComtemp_file + ".temp File permission or Temp script File permission error " , e);
                    e.printStackTrace();
                    return false;
                }
		finally
                {
                if (writer != null)	{		try {			writer.close();		} catch (Exception e) {		}	}
                }
                return true;
            }
            catch(Exception e) 
            {
                e.printStackTrace();
            }
            return true;
    }

  



    /**
     * Wraps a value in single quotes for use as one word in a shell script
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Decrypts the value that follows the first -password argument and cuts it at the "~EG~"
     * marker when present, so "secret~EG~x" becomes "secret". A trailing -password with no value
     * throws ArrayIndexOutOfBoundsException. It then runs one collection with skipMeasureAdd set
     * to true.
     */
    public static void main(String[] args) {
        for(int ii=0; ii<args.length; ii++) {
            if(args[ii].equalsIgnoreCase("-password")) {
                String encrpassword = EgCrypt.decrypt(args[ii+1]);
                int idx = encrpassword.indexOf("~EG~");
                if ( idx!=-1)  encrpassword = encrpassword.substring(0,idx);
                args[ii+1]=encrpassword;
                break;
            }  
        }     
        
        SiebelLoRuTkTest obj = new SiebelLoRuTkTest(args);
        Hashtable measures = new Hashtable();
        obj.debugComputeMeasures( measures, true);
    }

    /**
     * Method to return the template for the method name for tracking purpose
     * @param methodName
     * @return
     */
    protected String methodNameTemplate(String methodName)
    {
        // For example, "computeMeasures" becomes "[computeMeasures] :".
        return "[" + methodName + "] :";
    }

    /**
     * Method used to print the debug statements to standard output and, 
     * when a size limit is set, to the debug log file
     * @param msg
     */
    public void printOut(String msg) {
            printOut(msg, true);
            String modifiedLogStr = " >> [ "+MY_SDF.format(new Date())+" ] : [ "
           				 + reportingName + " ] : [ " + entity + " ] : [ "
            		+ DEBUG + " ] : >> " + msg;
            System.out.println(modifiedLogStr);

    }

    /**
     * Method used to write the debug statements to the debug log file when 
     * a size limit for it is set.
     * @param msg
     * @param logToFile
     */
    public void printOut(String msg, boolean logToFile) {

            if(debugLogSizeLimitInMB > 0)  {
                debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "
                        + reportingName + " ] : [ " + entity + " ] : [ "
                        + DEBUG + " ] : >> " + msg, debugLogSizeLimitInMB);
            }            
    }


    /**
     * Sends the message to three places: standard output, logToErrorFile with an "ERROR :" prefix,
     * and the debug file when a limit is set.
     */
    public void putErrorMessageToLogfile(String details)
    {
        
        String modifiedLogStr = " >> [ "+MY_SDF.format(new Date())+" ] : [ "
                       		 + reportingName + " ] : [ " + entity + " ] : [ "
                       		 + ERROR + " ] : >> " + details;
        System.out.println(modifiedLogStr);		
        logToErrorFile("ERROR :", reportingName + " : " + entity, details);
		if(debugLogSizeLimitInMB > 0)  {
            debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "
                    + reportingName + " ] : [ "+ entity + " ] : [ "
                    + ERROR + " ] : >> " + details, debugLogSizeLimitInMB);
                    
        }      
    }

    
    /**
     * Same three outputs as putErrorMessageToLogfile, tagged INFO.
     */
    public void putInfoMessageToLogfile(String details)
    {
                
        String modifiedLogStr = " >> [ "+MY_SDF.format(new Date())+" ] : [ "
                       		 + reportingName + " ] : [ " + entity + " ] : [ "
                       		 + INFO + " ] : >> " + details;
        System.out.println(modifiedLogStr);           
        logToErrorFile("INFO :", reportingName + " : " + entity, details);
		if(debugLogSizeLimitInMB > 0)  {
            debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "
                    + reportingName + " ] : [ "+ entity + " ] : [ "
                    + INFO + " ] : >> " + details, debugLogSizeLimitInMB);
                    
        }      
    }

	/**
	 * Same three outputs as putErrorMessageToLogfile, tagged WARNING.
	 */
	public void putWarningMessageToLogfile(String details)
    {
        
        String modifiedLogStr = " >> [ "+MY_SDF.format(new Date())+" ] : [ "
                       		 + reportingName + " ] : [ " + entity + " ] : [ "
                       		 + WARNING + " ] : >> " + details;
        System.out.println(modifiedLogStr);		
        logToErrorFile("WARNING :", reportingName + " : " + entity, details);
		if(debugLogSizeLimitInMB > 0)  {
            debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "
                    + reportingName + " ] : [ "+ entity + " ] : [ "
                    + WARNING + " ] : >> " + details, debugLogSizeLimitInMB);
                    
        }      
    }
	

    /**
     * Method used to print the detailed exception/errors in a single log 
     * message. 
     * @param methodName (String) - 
     * name of the method from where this printOutStackTrace() is called
     * @param e (Exception)
     */
    public void printOutStackTrace(String methodName, Exception e)
    {
            String msg = "[StackTrace] :" + methodName + " :";            
            String message = null;
            try {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                e.printStackTrace(printWriter);
                message = stringWriter.toString();
                printWriter.close();
            } catch (Exception ex) {
                message = e.toString();
            }
            putErrorMessageToLogfile(msg + message);
    }



    /**
     * Method to log details into a debug file. When the file size is greater 
     * than or equal to the max size limit then the file is renamed and new 
     * file is created with the same original file. 
     * @param logString (String) 
     * @param logFileSizeLimitInMB (double) - file max size limit in MB
     */
    public static synchronized void debugLogToFile(String logString,
            double logFileSizeLimitInMB)
    {
        PrintWriter debugLogger = null;
        try {
            String fileName = DEBUG_LOG_LOCATION;
            File debugLog = new File(fileName);
            if(debugLog.exists()) {
                // Uses >= so that a file exactly at the limit is rotated before the next append.
                if((debugLog.length()) >= logFileSizeLimitInMB * MB_TO_BYTES) {
                    String renameDebugLog = fileName + ".1";                               
                    File fileForRename = new File(renameDebugLog);
                    if(fileForRename.exists() ) {
                        fileForRename.delete();                        
                    }
                    EgInstallInfo.fileRename(fileName, renameDebugLog);
                }
            }
            
            try {
                // Opens in append mode and closes after every line, so no file handle stays open
                // between calls.
                debugLogger = new PrintWriter(new FileWriter(fileName, true));
            } catch (Exception ex) {
                if (debugLogger != null) {
                    debugLogger.close();
                }
                debugLogger = null;
                return;
            }
            debugLogger.println(logString);
            debugLogger.close();            
        } catch(Exception e) {
            debugLogToFile("[debugLogToFile] : Exception is : "+e.toString(),
                    logFileSizeLimitInMB);
        }
    }
    
}
