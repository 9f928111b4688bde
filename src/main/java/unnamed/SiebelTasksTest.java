/*
 * Turns server-manager task listings into five measures per component, plus detail lines.
 * computeMeasures first calls maxTaskList to get each component's maximum and running task counts.
 * It then gets the "list tasks" output: through setData and getListTasksData on Windows, or
 * elsewhere through a generated shell script or a direct srvrmgr command. Each "*#"-delimited row
 * is split and grouped by component alias. For each alias it counts tasks that completed, or
 * completed with error, within 1.5 times the test interval, and tasks now running. For running
 * tasks it finds the task's log file, builds a "pid:tid" key from its first line and looks up SQL
 * text fetched by collectOracleServerData; results go to addNewMeasure, mesHT and three public
 * tables rebuilt on each call.
 */
package unnamed;

import com.eg.EgTestInfo;
import com.eg.EgTesterInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * An instance keeps the parameters read at construction across runs, and computeMeasures is meant
 * to be called repeatedly. isFirstTime switches the source of the query window after the first
 * run.
 */
public class SiebelTasksTest extends SiebelCMDBase 
{
	
	/**
	 * Maps component alias to a list of running-task detail lines. Each line is the running line
	 * plus fieldSep and the looked-up query text. The table is replaced on every run that gets as
	 * far as parsing the listing.
	 */
	public Hashtable ht_RunningTasks ;
	/**
	 * Maps alias to the completed-task detail lines found inside the time window; it is rebuilt
	 * together with the other two tables.
	 */
	public Hashtable ht_CompletedTasks;
	/**
	 * Maps alias to the detail lines of tasks that ended with error inside the time window.
	 */
	public Hashtable ht_CompletedErrorTasks;	
	/**
	 * The constructor sets this to true at its end, whatever the debug parameter says.
	 */
	boolean debug = false;
	/**
	 * Its egTokenizer splits each output row on the "*#" delimiter that the srvrmgr commands are
	 * given.
	 */
	private EgTestInfo testInfo = new EgTestInfo("agent");	
	/**
	 * State labels from the language tables. They are reloaded on each computeMeasures call and
	 * compared case-insensitively, alongside the literal English labels.
	 */
	private String langEntry_completed = "";
	private String langEntry_completederror = "";
	private String langEntry_isrunning = "";
	private String langEntry_running = "";
	EgUtilities egutil = EgUtilities.createInstance();
	
	 	/**
	 	 * Database connection settings. The constructor turns null, "NULL" and "none" into empty
	 	 * strings for the username, password, SID and logDir, but not for the IP or port.
	 	 */
	 	private String oracleIpAddr = "";		
		private String oracleUserName = "";
		private String oraclePassword = "";
		private String oraSid = "";
		private String oraclePortNo = "";
		/**
		 * Directory scanned for per-task log files; an empty value means no log-file lookup and so
		 * no query text for running tasks.
		 */
		private String logDir = "";	
		/**
		 * Maps alias to the five-value measure list from the latest run; replaced at the start of
		 * each computeMeasures call.
		 */
		Hashtable mesHT = new Hashtable();
			
		/**
		 * Only the first run takes its database window from measurePeriod (milliseconds); later
		 * runs use timeSinceLastTest (seconds).
		 */
		boolean isFirstTime = true;
    
	public SiebelTasksTest(String[] args)
	{
		super(args);
		// Five measures per alias, in the order computeMeasures builds them: running, completed,
		// completed with error, maximum tasks and percent running.
		setMeasureCount(5);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;	
		String debugStr = getValueForParam("debug");
		// Accepts "true" or "yes" in any case; anything else, including a missing parameter,
		// leaves debug false at this point.
		if(debugStr != null && (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes")))
		{
			debug = true;
		}
		
		oracleIpAddr = getValueForParam("Oracle_server_ip");		
		oracleUserName = getValueForParam("Oracle_username");
		oraclePassword = getValueForParam("Oracle_password");
		oraclePortNo = getValueForParam("Oracle_PortNo");	
		oraSid = getValueForParam("Oracle_sid");		
		// Null, "NULL" or "none" in any case all become empty, which computeMeasures then reports
		// as a warning.
		if(oracleUserName == null || oracleUserName.equalsIgnoreCase("NULL")||oracleUserName.equalsIgnoreCase("none"))
			oracleUserName ="";
		if(oraclePassword ==null || oraclePassword.equalsIgnoreCase("NULL")||oraclePassword.equalsIgnoreCase("none"))
			oraclePassword ="";
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL")||oraSid.equalsIgnoreCase("none"))
			oraSid ="";	
		logDir = getValueForParam("log_directory");
		if(logDir == null || logDir.equalsIgnoreCase("NULL")||logDir.equalsIgnoreCase("none"))
			logDir ="";
		
		// fieldSep and sync0 are shared, so the length is checked again inside the lock. Only the
		// first instance to get in reads the separator from EgTesterInfo.
		if(fieldSep.length() == 0)
		{
			synchronized(sync0)
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo testInfo =new EgTesterInfo("agent");
					fieldSep = testInfo.getDDSeparator1();
				}
			}
		}
		// From here on debug is on, so every debug branch in this class prints.
		debug = true;
	}

	/**
	 * Runs one collection cycle and returns nothing. Results reach the framework through
	 * addNewMeasure and are also kept in mesHT and the ht_ tables. An exception after the setting
	 * checks is caught at the end and printed, so aliases handled before the failure keep their
	 * measures.
	 */
	public void computeMeasures(Hashtable hst) {

		String methodName = "[debugComputeMeasures] :";
		long t1 = System.currentTimeMillis();

		
		double timeSinceLastCollection = 0;
		mesHT = new Hashtable();
		
		String oracleColct = "";
		// These checks only log warnings; none of them stops the run.
		if(logDir.trim().length() ==0)
		{
			String msg = " log directory is null or none ,so, could not provide the oracle query informaiton   ";
			
			System.out.println(entity+ ":"+ reportingName+ ":"+ msg);
			logToErrorFile("WARNING ", entity+ ":"+ reportingName, msg);
			oracleColct = "";
		}					
		
		if(oracleUserName.trim().length() ==0)
		{
			String msg = " oracleUserName is null or none ,so, could not provide the oracle query informaiton   ";
			
			System.out.println(entity+ ":"+ reportingName+ ":"+ msg);
			logToErrorFile("WARNING ", entity+ ":"+ reportingName, msg);						
			
		}			
		
		if(oraclePassword.trim().length() ==0)
		{
			String msg = " oraclePassword is null or none ,so, could not provide the oracle query informaiton   ";
			
			System.out.println(entity+ ":"+ reportingName+ ":"+ msg);
			logToErrorFile("WARNING ", entity+ ":"+ reportingName, msg);						
			 
		}			
		
		if(oraSid.trim().length() ==0)
		{
			String msg = " oraSid is null or none ,so, could not provide the oracle query informaiton   ";
			
			System.out.println(entity+ ":"+ reportingName+ ":"+ msg);
			logToErrorFile("WARNING ", entity+ ":"+ reportingName, msg);			
		}		
				
		// timeSinceLastTest and measurePeriod set both the database query window and the
		// completion window used below.
		System.out.println(entity+ ":"+ reportingName+ ":"+" timeSinceLastTest : "+ timeSinceLastTest);
		System.out.println(entity+ ":"+ reportingName+ ":"+" measurePeriod : "+ measurePeriod);

		try 
		{
			String cmd1 = "";
			String cmd1_masked = "";
			Hashtable maxTaskHT = new Hashtable();
			// Runs before the task listing, so the maximum and running counts come from a separate
			// "list comps" call. A null result, from empty Windows output, is checked where the
			// table is read.
			maxTaskHT = maxTaskList();
			
			langEntry_completed = EgLangInfo.getAgentCommandSearch("SiebelTasks", "Completed");
			langEntry_completederror = EgLangInfo.getAgentCommandSearch("SiebelTasks", "CompletedWithError");
			langEntry_isrunning = EgLangInfo.getAgentCommandSearch("SiebelTasks", "IsRunning");	
			langEntry_running= EgLangInfo.getAgentCommandSearch("SiebelTasks", "Running");
					
			String word = null;
			String var = "";
			String command = "";
			int sidValue;
			
			
			Hashtable masterARLSHashMap = new Hashtable();
			Hashtable masterInfoHashMap = new Hashtable();		
			ArrayList sta = new ArrayList();
			// On Windows, setData has to run before getListTasksData. Empty output ends the whole
			// run before the task tables are replaced, so they keep the previous run's contents.
			if (isWin) 
			{		
				try 
				{
					setData();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					printOutStackTrace(methodName+" Exception occured in setData()",e );
				}		
				try 
				{
					sta = getListTasksData();	
					printOut(methodName+"Data for list task : "+ sta);
					
					if(sta == null || sta.isEmpty() || sta.size() == 0)
					{
						logMessage = methodName+"command output null or size is zero or empty for "+ targetHost + ",So returning";
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
						return;
					}
					else
					{
						printOut(methodName+"Measure for list taks size : "+ sta.size());
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					printOutStackTrace(methodName+" Exception occured in collect data()",e );			
				}		
			}
			else
			{
				//UNIX
				if(createStatsScript())
				{
					// When the script exists or can be written, its path is run. The script holds
					// the same srvrmgr call with every argument single-quoted.
					cmd1 = "/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_tasks.sh";
				}
				else
				{
					// Used only when the script cannot be written. cmd1_masked is the same string
					// with the password shown as ***, and it is the only form that gets printed.
					cmd1 = path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName
						 + " -u " + user + " -p " + pwd + " -l ENU -K \"*#\" -c "
						 + "\"list tasks for server " + serverName 
						 +" show CC_ALIAS,TK_DISP_RUNSTATE,CC_RUNMODE, TK_START_TIME, TK_END_TIME, TK_TASKID \"";
					cmd1_masked =path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName
					 	+ " -u " + user + " -p *** -l ENU -K \"*#\" -c "
				 	 + "\"list tasks for server " + serverName 
				 	 +" show CC_ALIAS,TK_DISP_RUNSTATE,CC_RUNMODE, TK_START_TIME, TK_END_TIME, TK_TASKID \"";
				}	
				// getExecCmd returns only the standard output lines, or null.
				sta = getExecCmd(cmd1);	
			}		

			// New tables on each run, so an alias missing from this listing drops out of all
			// three.
			ht_RunningTasks = new Hashtable();
			ht_CompletedTasks = new Hashtable();
			ht_CompletedErrorTasks = new Hashtable();
			// The script is removed after every run, and createStatsScript writes it again on the
			// next one.
			if(!isWin)
				deleteScript();
				
			if(debug)
			{
				System.out.println(entity+ ":"+ reportingName+ ":"+"  cmd1 is  "+cmd1_masked+" output is "+sta);
			}
			ArrayList arrTempLineTokenizer = new ArrayList();			
					
			Hashtable compsMap = new Hashtable();
			int i=0;
			String line = null;
			word  = null;
			
			ArrayList mstr 	= new ArrayList();		
			// A short listing is only logged; parsing goes on with whatever lines are there.
			if(sta.size() < 31)
			{
				logToErrorFile("SiebelTasksTest", "ERROR", "Unable to get Details "+ sta);
			}
			ArrayList tokenizeRes = new ArrayList();
			String strToken = null;
			boolean flag = false;
			for(i =0;i< sta.size();i++)
			{
				line=(String)sta.get(i);
				
				// Data rows contain the "*#" delimiter, and the header row is the one naming
				// CC_ALIAS. Any other non-null line is just printed.
				if(line != null && line.indexOf("*#") >= 0 && line.indexOf("CC_ALIAS") ==-1 )
				{	
					word = line.trim();
					
					if(debug)
					{
									System.out.println(entity+ ":"+ reportingName+ ":"+" line number  "+ (i)+ " is "+word);
					}
					
					// Tokens follow the requested column order: alias, run state, run mode, start
					// time, end time, task id.
					arrTempLineTokenizer = testInfo.egTokenizer(word, "*#");
		         	
					sidValue = arrTempLineTokenizer.size();
					
					// Rows with fewer than six fields are skipped, which keeps the get(5) call
					// below in range.
					if(sidValue < 6)
					{
						System.out.println(entity+ ":"+ reportingName+ ":"+" Number of tokens less than 6.. actual tokens "+sidValue );
						continue;
					}
					
					
					// info is an inherited field; it holds the alias here and the current alias in
					// the loop below.
					info = (String)arrTempLineTokenizer.get(0);
					if(info == null || info.trim().length() ==0 )
					{
						continue;
					}
					else
					{
						info = info.trim();
					}
		
					if(debug)
					{
						System.out.println(entity+ ":"+ reportingName+ ":"+" Info is "+info);
					}
					
					// Groups rows by alias; each value is a list of token lists, one per row, so
					// two rows for one alias give a list of two.
					if(compsMap.containsKey(info))
					{
						mstr = (ArrayList) compsMap.get(info);
						mstr.add(arrTempLineTokenizer);
						compsMap.put(info, mstr);
					}
					else
					{
						mstr = new ArrayList();
						mstr.add(arrTempLineTokenizer);
						compsMap.put(info, mstr);
					}			
				} 
				else if(line != null)
				{
					System.out.println(entity+ ":"+ reportingName+ ":"+" string :"+line);
				}
						
		
			}
			// With no usable rows the run adds no measures, and the new empty task tables stay in
			// place.
			if(compsMap == null || compsMap.size() ==0)
			{
				System.out.println(entity+ ":"+ reportingName+ ":"+" compsMap is null ");
				return;
			}
			System.out.println(entity+ ":"+ reportingName+ ":"+" compsMap : "+compsMap);
			Enumeration en=compsMap.keys();
     	
			ArrayList arr_tmp = new ArrayList();
			ArrayList measureList = new ArrayList();
			var = "";
			ArrayList astring =new ArrayList();
			// query info of the last task looked up; kept across tasks and infos
			String pName = "";
			
		    String actiticName = "";
		    Hashtable runningDDMap = new Hashtable();
		    // info -> list of running task DD lines with their query info
		    Hashtable runningInfoMap = new Hashtable();
		    HashSet completedTaskSet = new HashSet();
		    HashSet completedErrorTaskSet = new HashSet();
		    HashSet runningActiveTaskSet = new HashSet();
		    long minutes = 0;
		    
		    // Worked example: timeSinceLastTest 300 gives 5 minutes, and a first run with
		    // measurePeriod 600000 gives 10. The value becomes the SQL time window.
		    if(isFirstTime)
		    {	
		    	minutes = (int)measurePeriod/(60*1000); 
		    	isFirstTime = false;
		    }
		    else
		    {  	    	
		    	minutes = (int)timeSinceLastTest/60;
		    }
		    
		    // One query per run, shared by all aliases. It is null when no connection or statement
		    // could be made, and the lookup below treats null like an empty map.
		    Hashtable htOracleData= collectOracleServerData(minutes);
		    System.out.println(entity+":"+reportingName+":"+" htOracleData is  "+htOracleData);
			
			
			// Each alias is handled on its own: runningDDMap, the three sets and the counters are
			// reset for each one, while runningInfoMap and pName carry over.
			while(en.hasMoreElements())
			{			
			    runningDDMap = new Hashtable();
			    // task id -> component alias of the running tasks
			    Hashtable runningCompMap = new Hashtable();
			    actiticName = "";
				info = (String) en.nextElement();
				arr_tmp = (ArrayList) compsMap.get(info);			
				if( arr_tmp == null || arr_tmp.size()==0 )
				{
					System.out.println(entity+ ":"+ reportingName+ ":"+" arr_tmp is empty or null for info :"+info);
					continue;
				}
				System.out.println(entity+ ":"+ reportingName+ ":"+" info :"+info+",Data arrayList :"+arr_tmp);
			
			   completedTaskSet      = new HashSet();					    
			   completedErrorTaskSet = new HashSet();
			   runningActiveTaskSet  = new HashSet();			
			
			    int completedTaskCount      = 0;
				int completedErrorTaskCount = 0;
			    int runningActiveTaskCount  = 0;	
			    
				int count_tmp = 0;
				count_tmp = arr_tmp.size();
				
				if(debug)
					System.out.println(entity+ ":"+ reportingName+ ":"+" Size of the measures for info "+info+" is  "+count_tmp);
								
				for(int k=0 ;k<count_tmp;k++)
				{					
					ArrayList mstring = (ArrayList)arr_tmp.get(k);
					if(mstring == null || mstring.size()==0)
					{
						System.out.println(entity+ ":"+ reportingName+ ":"+" mstring is empty");
						continue;
					}						
							
					// A blank alias, run mode, start time, end time or task id becomes "-". A
					// blank run state skips the row, because it cannot be classified.
					String cccAliase = (String)mstring.get(0);
					if(cccAliase == null || cccAliase.trim().length() ==0)
					{
						cccAliase="-";
					}					
					else
					{
						cccAliase = cccAliase.trim();
					}
					String tkDisRuntimeState = (String)mstring.get(1);
					if(tkDisRuntimeState == null || tkDisRuntimeState.trim().length() ==0 )
					{
						continue;
					}
					else
					{
						tkDisRuntimeState = tkDisRuntimeState.trim();
					}
					String ccRuntimeRunMode = (String)mstring.get(2);
					if(ccRuntimeRunMode == null || ccRuntimeRunMode.trim().length() ==0)
					{
						ccRuntimeRunMode="-";
					}
					
					String tkStartime = (String)mstring.get(3);
					if(tkStartime == null || tkStartime.trim().length() ==0)
					{
						tkStartime="-";
					}
															
					String tkEndTime = (String)mstring.get(4);
					if(tkEndTime == null || tkEndTime.trim().length() ==0)
					{
						tkEndTime="-";						
					}					
					String taskID = (String)mstring.get(5);
					if(taskID == null || taskID.trim().length() ==0)
					{
						taskID="-";												
					}
					else
					{
						taskID =taskID.trim();
					}					
									
					
				
					String err = "Exited with error";					
								
					// A task counts as completed when its state matches the localized or the
					// literal label and it has a real end time.
					if((tkDisRuntimeState.equalsIgnoreCase(langEntry_completed) || tkDisRuntimeState.equalsIgnoreCase("Completed")) && 
							   tkEndTime != null && tkEndTime.trim().length() > 0
							  && !tkEndTime.equalsIgnoreCase("none") && !tkEndTime.equalsIgnoreCase("null"))				
					{						
						// A parse failure gives 0, which falls outside any window, so such a task
						// is not counted.
						long tkEndTimeInMillisecond =  timeStampToMillsecond(tkEndTime);
						// The window is 1.5 times the interval: timeSinceLastTest 300 seconds
						// gives 300000 ms and a 450000 ms window, so tasks that ended in the last
						// 7.5 minutes count. If neither value is positive the window is 0 and
						// nothing can match.
						long frameWindow = 0;						
						if(timeSinceLastTest > 0)
						{
							double query_interval = (long)(timeSinceLastTest * 1000);
							frameWindow =  (long)(query_interval * 1.5);	//150%						
						}
						else if(measurePeriod > 0)
						{
							frameWindow =  (long)(measurePeriod * 1.5);	//150%
						}
						
						long currtime = System.currentTimeMillis();
						
						// The end time must be before now and after now minus the window, so a
						// future end time is left out.
						if((tkEndTimeInMillisecond < currtime) && (tkEndTimeInMillisecond > (currtime - frameWindow)))
						{																						
							completedTaskCount = completedTaskCount + 1;									
												    													    			
							// Detail line in column order. The set drops exact duplicates, so the
							// count can be higher than the number of lines when two rows are
							// identical.
							String tmpDate = taskID+fieldSep+
												 cccAliase+fieldSep+                       
												 tkDisRuntimeState+fieldSep+                  
														ccRuntimeRunMode+fieldSep+ 			          
														tkStartime+fieldSep+			  				
														tkEndTime+fieldSep;
							
							   completedTaskSet.add(tmpDate);
							    
							   if(debug)
							    System.out.println(entity+ ":"+ reportingName+ ":"+" info "+info+" is langEntry_completed  "+langEntry_completed+" DD line :"+tmpDate );
					      }								
					}
					
					// Error completions accept the localized label, "CompletedWithError" or
					// "Exited with error", and use the same end-time window as completed tasks.
					if((tkDisRuntimeState.equalsIgnoreCase(langEntry_completederror)||
							tkDisRuntimeState.equalsIgnoreCase("CompletedWithError")|| tkDisRuntimeState.equalsIgnoreCase(err))
							 && tkEndTime != null
							 && tkEndTime.trim().length() > 0
							   && !tkEndTime.equalsIgnoreCase("none") && !tkEndTime.equalsIgnoreCase("null")) 
					{
						System.out.println(entity+ ":"+ reportingName+ ": "+ tkDisRuntimeState + " : endtime : "+tkEndTime+", current date :"+new Date());
						long tkEndTimeInMillisecond =  timeStampToMillsecond(tkEndTime);
						long frameWindow = 0;						
						if(timeSinceLastTest > 0)
						{
							double query_interval = (long)(timeSinceLastTest * 1000);
							frameWindow =  (long)(query_interval * 1.5);	//150%
						}
						else if(measurePeriod > 0)
						{
							frameWindow =  (long)(measurePeriod * 1.5);	//150%
						}
						
						long currtime = System.currentTimeMillis();
						
						if((tkEndTimeInMillisecond < currtime) && (tkEndTimeInMillisecond > (currtime - frameWindow)))
						{							
							completedErrorTaskCount = completedErrorTaskCount + 1;				
							
							  
							  String tmpDate = taskID+fieldSep+
								cccAliase+fieldSep+                       
								tkDisRuntimeState+fieldSep+                  
									ccRuntimeRunMode+fieldSep+ 			          
									tkStartime+fieldSep+			  				
									tkEndTime;				
								   completedErrorTaskSet.add(tmpDate);							    
								 if(debug)
							     System.out.println(entity+ ":"+ reportingName+ ":"+"  info "+info+" is langEntry_completederror  "+langEntry_completederror+" DD line :"+tmpDate );
						}						
					}
					
					// Running tasks are counted with no time window. Every one adds to the count,
					// but only those with a matching readable log file get a line in the detail
					// table.
					if((tkDisRuntimeState.equalsIgnoreCase("Running")|| tkDisRuntimeState.equalsIgnoreCase(langEntry_running))) 
					{
						runningActiveTaskCount = runningActiveTaskCount + 1;
						String tmpDate1 = taskID+fieldSep+
											cccAliase+fieldSep+                       
											tkDisRuntimeState+fieldSep+                  
											ccRuntimeRunMode+fieldSep+ 			          
											tkStartime;									  
						// runningCompMap supplies each task's alias for matching log files.
						// runningDDMap holds the line that the query text is appended to later,
						// and a repeated task id keeps only its last row in both.
						runningCompMap.put(taskID, cccAliase);
						runningDDMap.put(taskID, tmpDate1);	
						
						if(debug)
							System.out.println(entity+ ":"+ reportingName+ ":"+" info "+info+" is langEntry_isrunning  "+langEntry_isrunning+" DD value :"+tmpDate1);					
					}																							
				}
										
				   if(runningCompMap != null && !runningCompMap.isEmpty() && runningCompMap.size() > 0)
				   {										    
					    File file = null;
					    String strLine = "";	
					    String strFileName ="";
					    Hashtable taskIDFileNameHT = new Hashtable();
					    ArrayList fileNameList = new ArrayList();
					    // listFiles returns null when logDir is not a directory or cannot be read,
					    // which the else branch reports. Only regular files are kept as
					    // candidates.
					    if(logDir.trim().length() >0)
						{									
							   file = new File(logDir);  
					           File[] files = file.listFiles();
					            if (files != null) 
					            {
					            	file = null;
					                for(int j =0 ; j < files.length ; j++)
									{
					                    if (files[j].isFile()) 
					                    { 
					                    	fileNameList.add(files[j].getName());	                                              
					                    }
									}									
					                
									System.out.println(entity+ ":"+ reportingName+ ":"+" List of files from  "+logDir+" "+fileNameList);
									
					             }
					            else
					            {
					            	System.out.println(entity+":"+reportingName+":log dir "+logDir+" is not a valid directory");					       
					            }					
						}					
												
						if(fileNameList != null && !fileNameList.isEmpty() && fileNameList.size()>0)
						{								    
						    Enumeration taskEn = runningCompMap.keys();						    
						    if(taskEn != null && taskEn.hasMoreElements())
						    {	
							    String keyTaskID = "";
							    String valueCompName ="";
							    while(taskEn !=null && taskEn.hasMoreElements())
							    {
									keyTaskID = (String) taskEn.nextElement();
									valueCompName= (String) runningCompMap.get(keyTaskID);
									System.out.println(entity+":"+reportingName+":"+" keyTaskID :"+keyTaskID+" valueCompName :"+valueCompName);
									for(int j =0 ; j < fileNameList.size(); j++)
									{
										String tmpFileName = (String) fileNameList.get(j);
										
										// A file matches when its name contains both the alias and
										// the task id as substrings. If several match, the last
										// readable one in listing order wins.
										if((tmpFileName.indexOf(valueCompName) >=0)&&(tmpFileName.indexOf(keyTaskID) >=0))
										{
											String fileName = logDir+"/"+tmpFileName;
											// checkFileAccess returns true when the file could not
											// be read, so true means the file is skipped.
											boolean fileFlag = checkFileAccess(fileName);
											if(fileFlag)
											{
												System.out.println(entity+":"+reportingName+":"+" File "+fileName+ " is not accessible");										
											}
											else
											{												
												taskIDFileNameHT.put(keyTaskID,fileName);
											}
										}									
									}																	
							    }
							    								
								System.out.println(entity+":"+reportingName+":"+" taskIDFileNameHT   :"+taskIDFileNameHT);						    
						    }										
						}
						else
						{
							System.out.println(entity+":"+reportingName+":"+" there is no files found for query processing ");							
						}
						
						if(taskIDFileNameHT !=null && !taskIDFileNameHT.isEmpty() && taskIDFileNameHT.size() >0)
					    {    	
						    Enumeration taskFileNameEn = taskIDFileNameHT.keys();						    
						    if(taskFileNameEn != null && taskFileNameEn.hasMoreElements())
						    {
							    String keyTaskID = "";							    
							    String fileName="";	
							    String pidTID = "";
							    while(taskFileNameEn !=null && taskFileNameEn.hasMoreElements())
							    {
									keyTaskID = (String) taskFileNameEn.nextElement();																		
									fileName= (String) taskIDFileNameHT.get(keyTaskID);																			
						            // Reads only the file's first line. An IOException here is not
						            // caught locally; it goes to the outer catch and ends the loop
						            // over aliases.
						            pidTID=readLineToGetProcessIDAndThreadID(fileName, info,keyTaskID);
						            if(pidTID != null && pidTID.trim().length() > 0)
						            {
							            // The pid:tid text has to equal a process value from the
							            // database exactly; otherwise, or with no database data,
							            // the query info is "-". An empty pidTID leaves pName
							            // unchanged.
							            if(htOracleData != null && htOracleData.size() >0)
										{	
							            	if(htOracleData.containsKey(pidTID))
							            	{						            	
							            		pName = (String) htOracleData.get(pidTID);						            		
							            	}
							            	else
							            	{
							            		pName = "-";
							            	}
										}
							            else
							            {
							            	pName = "-";						            	
							            }
							            System.out.println(entity+":"+reportingName+":"+" Task pid :"+pidTID +", Query info :"+pName);		
						            }
									// Appends fieldSep and the query info to the running line,
									// giving task id, alias, state, mode, start time and query.
									if(runningDDMap.containsKey(keyTaskID))
									{
											String tmpStr = (String)runningDDMap.get(keyTaskID);
											if(runningInfoMap.containsKey(info))
											{
												ArrayList tmpList = (ArrayList)runningInfoMap.get(info);												
												tmpList.add((tmpStr+fieldSep+pName));
												runningInfoMap.put(info, tmpList);
											}										
											else
											{
												ArrayList tmpList = new ArrayList();
												tmpList.add((tmpStr+fieldSep+pName));
												runningInfoMap.put(info, tmpList);											
											}
									}								
							    }							    								
						    }															
						}
						else 
					    {
							System.out.println(entity+":"+reportingName+":"+" Could not get the file name list for the corresponding taskID ");
					    }
				   }	
				   else 
				   {
						System.out.println(entity+":"+reportingName+":"+" There is no running tasks for the last measure period ");				    
				   }
				   // Both the maximum and the percentage stay -5 when there is no component data
				   // for this alias.
				   double actual = -5;
				   double maxTask = -5;
				   double percentRunning = -5;
				   double tempMax = -5;
				   double currentRun=-5;
					if(maxTaskHT!=null && !maxTaskHT.isEmpty() && maxTaskHT.size()>0)
					{
						 // Each entry is [maximum tasks, running tasks], so actual holds the
						 // maximum and tempMax the running count.
						 ArrayList tmpTaskList = (ArrayList)maxTaskHT.get(info);
						 if(tmpTaskList!= null && !tmpTaskList.isEmpty() && tmpTaskList.size()>0)
						 {						 
							  actual = (Double)tmpTaskList.get(0);							  							  
							  tempMax =(Double)tmpTaskList.get(1);
						 }				
					}
					
					if(actual >0)
					{
						 // Example: a maximum of 20 with 5 running gives 5/20*100 = 25. A maximum
						 // of 0 or less leaves -5.
						 percentRunning = (tempMax/actual)*100;
					}		
					
					ArrayList astrArray =(ArrayList)runningInfoMap.get(info);
					
					if(astrArray == null || astrArray.isEmpty() || astrArray.size() ==0)
					{
						astrArray = new ArrayList();
					}
					// An alias with no running detail lines still gets an empty list, so all three
					// tables hold every alias processed.
					ArrayList runningActiveTaskList = astrArray;
					ArrayList completedTaskList      = new ArrayList(completedTaskSet);	
					ArrayList completedErrorTaskList =new ArrayList(completedErrorTaskSet);						
								
				    ht_RunningTasks.put(info, runningActiveTaskList);	    
				    ht_CompletedTasks.put(info, completedTaskList);	  			    				   
				    ht_CompletedErrorTasks.put(info, completedErrorTaskList);	  	

				    System.out.println(entity+ ":"+ reportingName+ ":"+" ht_RunningTasks : "+ht_RunningTasks);  					    
					System.out.println(entity+ ":"+ reportingName+ ":"+" ht_CompletedTasks : "+ht_CompletedTasks);  		
					System.out.println(entity+ ":"+ reportingName+ ":"+" ht_CompletedErrorTasks : "+ht_CompletedErrorTasks);  
				   
			    // The order must match the five measures set in the constructor.
			    measureList = new ArrayList();
				Double d_run_cnt = new Double(runningActiveTaskCount);
				Double d_completed_cnt = new Double(completedTaskCount);				
				Double d_completed_error_cnt = new Double(completedErrorTaskCount);
				Double d_actual = new Double(actual);
				Double d_percentRunning = new Double(percentRunning);
				measureList.add(d_run_cnt);				
				measureList.add(d_completed_cnt);				
				measureList.add(d_completed_error_cnt);					
				measureList.add(d_actual);
				measureList.add(d_percentRunning);						
				
				if(debug)
				{
					System.out.println(entity+ ":"+ reportingName+ ":"+" Info: "+info+ " MeasureList: "+measureList);						
									System.out.println(entity+ ":"+ reportingName+ ":"+" Info: "+info+ " Compelted : "+completedTaskCount);
									System.out.println(entity+ ":"+ reportingName+ ":"+" Info: "+info+ " Compelted with error: "+completedErrorTaskCount);			
				}																				
				// The same list object is both reported and kept in mesHT.
				addNewMeasure(info,measureList);			
				mesHT.put(info, measureList);			
				
			}//	for info loop			
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		System.out.println(entity+ ":"+ reportingName+ ":"+" mesHT : "+mesHT);  		
		System.out.println(entity+ ":"+ reportingName+ ":"+" ht_RunningTasks : "+ht_RunningTasks);  		
		System.out.println(entity+ ":"+ reportingName+ ":"+" ht_CompletedTasks : "+ht_CompletedTasks);  		
		System.out.println(entity+ ":"+ reportingName+ ":"+" ht_CompletedErrorTasks : "+ht_CompletedErrorTasks);  		
		long t2 = System.currentTimeMillis();
		System.out.println(entity+ ":"+ reportingName+ ":computeMeasure():Total time taken to collect the data  :"+(t2-t1));
	}	 // end compute measure
	
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the JVM's default time zone. Text that cannot be parsed
	 * prints the error and returns 0.
	 */
	protected long timeStampToMillsecond(String dateTime)
	{
		SimpleDateFormat fmtInputDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		long dateInMilli = 0;

		try
		{
			Date ddatetime = (Date)fmtInputDate.parse(dateTime);										
			dateInMilli = ddatetime.getTime();
			System.out.println(entity+ ":"+ reportingName+ ":"+" Times in millis :"+dateInMilli);
		}
		catch(Exception exception)
		{
			System.out.println(entity+" "+reportingName+"    Error  in timeStampToMillsecond()  :"+exception.getMessage().toString());
		}
		return dateInMilli;		
	}			
	
	/**
	 * Runs "list comps" and maps each alias to a two-element list: [maximum tasks, running tasks].
	 * Empty Windows output returns null. Otherwise an exception stops the parse, and the entries
	 * made so far are returned.
	 */
	private Hashtable maxTaskList() 
	{
		String methodName = methodNameTemplate("maxTaskList");
        String cmd = "";
        String cmd_masked = "";
        double  val_num_max_task 		= 0;
        double  val_num_running_task    = 0;
        int sidValue = 0;
        ArrayList sta = new ArrayList();
        Hashtable maxTaskHT = new Hashtable();
		try 
		{				
			// setData has to run before getListCompsServer1Data, in the same order as in
			// computeMeasures.
			if(isWin)
			{
				try 
				{
					setData();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					printOutStackTrace(methodName+" Exception occured in setData()",e );
				}		
				try 
				{
					sta = getListCompsServer1Data();	
					printOut(methodName+"Data for list comps : "+ sta);	
					
					if(sta == null || sta.isEmpty() || sta.size() == 0)
					{
						logMessage = methodName+"command output null or size is zero or empty for "+ targetHost + ",So returning";
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
						return null;
					}
					else
					{
						printOut(methodName+"Measure for list taks size : "+ sta.size());
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					printOutStackTrace(methodName+" Exception occured in collect data()",e );			
				}		
			}
			else
			{
				//UNIX
				if(createobjmgrStatsScript())
				{
					// This script is separate from the task script, so both can exist during one
					// run; it is deleted right after its output is read.
					cmd = "/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_tasks_objmgr.sh";
					
				}
				else
				{
					 cmd = path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName
						+ " -u " + user + " -p " + pwd + " -l ENU -k \"*#\" -c "
			      			+ "\"list comps for server " + serverName + " SHOW CC_ALIAS,CP_MAX_TASKS,CP_NUM_RUN_TASKS" + "\"";
				     // Same command with the password shown as ***. It is what gets printed, and
				     // it stays empty when the script path is used.
				     cmd_masked = path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName
						+ " -u " + user + " -p *** -l ENU -k \"*#\" -c "
					      	+ "\"list comps for server " + serverName + " SHOW CC_ALIAS,CP_MAX_TASKS,CP_NUM_RUN_TASKS" + "\"";
				}	
					
		
				// Null output makes the sta.size() call below throw, and the outer catch then
				// returns the empty table.
				sta = getExecCmd(cmd);	
			}	
	     	
	     		
			if(debug)
			{
				System.out.println(entity+ ":"+ reportingName+ ":"+" command is "+cmd_masked);
			}
			if(!isWin)
				deleteobjmgrScript();
	
			
			Hashtable compsMap = new Hashtable();
			String line = null;
			int i=0;
			String startToken = "";
			String actualValue = "";
			String word = "";			
			if(debug)
			{
				System.out.println(entity+" : "+reportingName+": output is :" + sta);
			}
			ArrayList tmpTab = new ArrayList();
			for(i =0;i< sta.size();i++)
			{
				line=(String)sta.get(i);				
						
				// Same row filter as for the task listing: lines with the "*#" delimiter that do
				// not name CC_ALIAS.
				if(line != null && line.indexOf("*#") >=0 && line.indexOf("CC_ALIAS") == -1)
				{
						word = line.trim();
						tmpTab = testInfo.egTokenizer(word, "*#");
						
						if(debug)
						{
							System.out.println(entity+" : "+reportingName+": output line is :" + word);
						}						
						int arrLength = tmpTab.size();
						
						System.out.println(entity+" : "+reportingName+":TokenSize  :" + arrLength);
						// A row needs at least the alias and the maximum count.
						if(arrLength  < 2)
						{
							System.out.println(entity+" : "+reportingName+": Insufficient number of tokens in the line :" + arrLength);
							System.out.println(entity+" : "+reportingName+":line is :" + word);
							continue;
						}							
						startToken = (String)tmpTab.get(0);						
						if(startToken != null)
						{
							startToken = startToken.trim();
						}
						if(debug)
						{
							System.out.println(entity+" : "+reportingName+": info is :" + startToken);
						}
						String strToken = (String)tmpTab.get(1);
						// A blank field becomes -5.0. Non-numeric text makes parseDouble throw,
						// which ends the parse.
						if(strToken == null || strToken.trim().length() ==0)
						{
							strToken = "-5.0";
						}
						if(debug)
						{
							System.out.println(entity+" : "+reportingName+": strToken for num_Max_task is :" + strToken);
						}					
		                val_num_max_task = Double.parseDouble(strToken.trim());						
		                
		                 strToken = (String)tmpTab.get(2);

		                 if(strToken == null || strToken.trim().length() ==0)
						{
		                	strToken = "-5.0";
		                	
						}
		                 if(debug)
							{
								System.out.println(entity+" : "+reportingName+": strToken for num_Running_task is :" + strToken);
							}	
						val_num_running_task = Double.parseDouble(strToken.trim());
						
						ArrayList arr = new ArrayList();
						arr.add(new Double(val_num_max_task));
						arr.add(new Double(val_num_running_task));					
						if(debug)
						{
							System.out.println(entity+" : "+reportingName+": Siebel component info:" + startToken+" Values :"+arr);
						}						
						// A repeated alias keeps the values from its last row.
						maxTaskHT.put(startToken, arr);
				}
				else if(line != null)
				{
					System.out.println(entity+ ":"+ reportingName+ ":"+" string for collecting object manager :"+line);
				}
				
			}			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();			
		}
		System.out.println(entity+ ":"+ reportingName+ ":"+"  MAX TASK LIST HASHTABLE :"+maxTaskHT);
		return maxTaskHT;
	}
	/**
	 * getExecOutputLines returns a list whose first element is the standard output lines; the
	 * script writers read the second element as error lines. A result with fewer than two
	 * elements, or a null first element, gives null.
	 */
	private ArrayList getExecCmd(String command)
	{
		ArrayList ret = new ArrayList();
		ret=egutil.getExecOutputLines(command,tmp_timeout,command,false);
		System.out.println(entity+ ":"+ reportingName+ ":"+"  Commnad output :"+ret);
		if(ret != null && ret.size() >= 2)
    	{
    		ArrayList lst = (ArrayList)ret.get(0);
    		if(lst == null)
    		{
    			return null;
    		}
    		else 
    		{
				return lst;
			}
    	}
    	else
    	{    		
    		return null;
    	}	
	}


	/**
	 * Removes the task script; failures are printed and ignored.
	 */
	private void deleteScript()
	{
		File file = null;
		try
		{
			file = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_tasks.sh");      
	        if (file.exists() ) 
	        {        
	        	file.delete();
	        }
	        file = null;
	        
		}catch(Exception e)
		{
			e.printStackTrace();
			file =null;
		}
		
	}
	
	/**
	 * Writes the task script and returns true if it can be used. It returns false only when
	 * writing or chmod setup throws, which makes computeMeasures fall back to the direct command.
	 * An exception in the existence check still returns true.
	 */
	private boolean createStatsScript()
	{
		File file = null;
		PrintWriter pw = null;
		
		try
		{
			file = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_tasks.sh");     
	        // An existing file is treated as usable without checking its contents.
	        if (file.exists() ) 
	        {        
	        	return true;        	
	        }
	        
	        try 
	        {                  
	        	file.createNewFile();	
	            pw = new PrintWriter(new FileWriter("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_tasks.sh"));                                
	            pw.println("#!/bin/sh");	            	            
	            EgUtilities egutil = this.egutil;
				String osname = EgUtilities.getOSName();
				// AIX uses LIBPATH and other systems LD_LIBRARY_PATH. The install lib directory
				// comes after the current directory and before the inherited value.
				if(osname.equalsIgnoreCase("AIX"))
		        {
		        	pw.println("LIBPATH=.:"+shellQuote(path +"lib")+":/opt/egurkha/lib:$LIBPATH");
					pw.println("export LIBPATH");	            
		        	pw.println(shellQuote(path+"siebenv.sh"));
		        	
		        }
		        else
		        {
		        	pw.println("LD_LIBRARY_PATH=.:"+shellQuote(path +"lib")+":/opt/egurkha/lib:$LD_LIBRARY_PATH");
					pw.println("export LD_LIBRARY_PATH");	            
		        	pw.println(shellQuote(path+"siebenv.sh"));
		        	
		        }	        
				
	            // Every argument, including the password and the command text, goes through
	            // shellQuote, so spaces or quotes in it stay one shell word.
	            pw.println(shellQuote(path + "bin/srvrmgr") + " -g " + shellQuote(host) + " -e " + shellQuote(entSvr) + " -s " + shellQuote(serverName)
						 + " -u " + shellQuote(user) + " -p " + shellQuote(pwd) + " -l ENU -K '*#' -c "
				 + shellQuote("list tasks for server " + serverName 
				 +" show CC_ALIAS,TK_DISP_RUNSTATE,CC_RUNMODE, TK_START_TIME, TK_END_TIME, TK_TASKID "));
	            
	            pw.println("");	                    
	            pw.close();   
	            pw =null;
	           
	            // chmod 700 limits the script, which contains the password, to its owner. Any
	            // error output (the second list) is logged but does not change the return value.
	            String tempCmd = "chmod 700 /opt/egurkha/tmp/"+reportingName+"_"+portNo+"_tasks.sh";
	            ArrayList ret = egutil.getExecOutputLines(tempCmd);
	         
	           
	                  if(ret!=null)
	                  {
	                      ArrayList a1 = (ArrayList)ret.get(1);
	                      if(a1!=null)
	                      {
	                          if(a1.size() > 0)
	                          {
	                        	  logToErrorFile("Error","Siebel _tasks .temp File permission ", "Temp script File permission error "+a1);
	                          }
	                      }
	                  }
	                
	            
	        }
	        catch(Exception ex)
	        {
	              logToErrorFile("Error","Siebel  _tasks.temp File permission ", "Temp script File permission error "+ex.toString());
	              ex.printStackTrace();
	              return false;            
	        }finally
	        {
	        	try
				{
					if(pw!=null)
					{
						pw.close();
						pw = null;
					}
				}catch(Exception ex)
				{}	
	        }	        
		}catch(Exception e)
		{
			e.printStackTrace();			
			return true;
		}
		file = null;
		return true;
	}
	
	/**
	 * Removes the comps script that maxTaskList uses; failures are printed and ignored.
	 */
	private void deleteobjmgrScript()
	{
		File file = null;
		try
		{
			file = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_tasks_objmgr.sh");      
	        if (file.exists() ) 
	        {        
	        	file.delete();
	        }
	        file = null;
			
		}catch(Exception e)
		{
			e.printStackTrace();
			file = null;
		}
	}
	

	/**
	 * Writes the comps script in the same way as createStatsScript. A false result makes
	 * maxTaskList run the direct command.
	 */
	private boolean createobjmgrStatsScript()
	{
		File file = null;
		PrintWriter pw = null;
		try
		{
			file = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_tasks_objmgr.sh");      
	        if (file.exists() ) 
	        {        
	        	return true;        	
	        }
	        
	        try 
	        {                  
	        	file.createNewFile();	
	            pw = new PrintWriter(new FileWriter("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_tasks_objmgr.sh"));                                
	            pw.println("#!/bin/sh");	     
	            
	            EgUtilities egutil = this.egutil;
				String osname = EgUtilities.getOSName();
				if(osname.equalsIgnoreCase("AIX"))
		        {
		        	pw.println("LIBPATH=.:"+shellQuote(path +"lib")+":/opt/egurkha/lib:$LIBPATH");
					pw.println("export LIBPATH");	            
		        	pw.println(shellQuote(path+"siebenv.sh"));
		        	
		        }
		        else
		        {
		        	pw.println("LD_LIBRARY_PATH=.:"+shellQuote(path +"lib")+":/opt/egurkha/lib:$LD_LIBRARY_PATH");
					pw.println("export LD_LIBRARY_PATH");	            
		        	pw.println(shellQuote(path+"siebenv.sh"));
		        	
		        }	         
				
		         pw.println(shellQuote(path + "bin/srvrmgr") + " -g " + shellQuote(host) + " -e " + shellQuote(entSvr) + " -s " + shellQuote(serverName)
						+ " -u " + shellQuote(user) + " -p " + shellQuote(pwd) + " -l ENU -k '*#' -c "
      			+ shellQuote("list comps for server " + serverName + " SHOW CC_ALIAS,CP_MAX_TASKS,CP_NUM_RUN_TASKS"));
		            
	            pw.println("");	                    
	            pw.close();   
	            pw = null;
	           
	            String tempCmd = "chmod 700 /opt/egurkha/tmp/"+reportingName+"_"+portNo+"_tasks_objmgr.sh";
	            ArrayList ret = egutil.getExecOutputLines(tempCmd);
	            
	            if(ret!=null)
	            {
	                ArrayList a1 = (ArrayList)ret.get(1);
	                if(a1!=null)
	                {
	                    if(a1.size() > 0)
	                    {
	                    	logToErrorFile("Error","Siebel _objmgr .temp File permission ", "Temp script File permission error "+a1);
	                    }
	                }
	            }
	        }
	        catch(Exception ex)
	        {
	              logToErrorFile("Error","Siebel  _tasks_objmgr.temp File permission ", "Temp script File permission error "+ex.toString());
	              ex.printStackTrace();
	              return false;            
	        }finally
	        {
	        	try
				{
					if(pw!=null)
					{
						pw.close();
						pw = null;
					}
				}catch(Exception ex)
				{}
	        }	
	        
		}catch(Exception e)
		{
			e.printStackTrace();			
			return true;
		}
		file = null;
		return true;
	}
	

	/**
	 * Maps each session's process value to the text of its SQL, for statements active in the last
	 * measurePeriodInMin minutes. It returns null when no connection or statement can be made;
	 * otherwise it returns what was collected before any failure. The result set, statement and
	 * connection are closed in the finally block.
	 */
	private Hashtable collectOracleServerData(long measurePeriodInMin)
	{
		String mName = "[collectOracleServerData ] : ";	
		Hashtable htOrcaleData = new Hashtable();
		
		java.sql.Connection connection = null;
		java.sql.Statement st = null;
		java.sql.ResultSet rs = null;
		
			String processName = "";
			String sqlText = "";
			String oracleSid ="";
			long t1 = System.currentTimeMillis();
			long t2 =0;
						
			System.out.println(entity+ ":"+ reportingName+ ":"+ mName+" Oracle server IP "+oracleIpAddr+" Oracle Port :" + oraclePortNo+" ,Oracle SID :"+ oraSid+",Oracle user name :" +oracleUserName);
			try
			{
				String  query = "";				
				// The window is in days: 5 minutes gives sysdate - (5/1440), about 0.00347 days.
				query = "select a.process, b.sql_text, b.last_active_time from v$session a, v$sql b where a.sql_id = b.sql_id and b.last_active_time > sysdate - ("+measurePeriodInMin+"/1440)";			
				
				System.out.println(entity+ ":"+ reportingName+ ":"+ mName+": Oracle server IP "+oracleIpAddr+" Oracle Port :" + oraclePortNo+" ,Oracle SID :"+ oraSid+",Oracle user name :" +oracleUserName+" ,Query :"+ query);
				long s1 = System.currentTimeMillis();
				connection = ConnectionManager.getConnection(entity, oracleIpAddr, oraclePortNo, oraSid, oracleUserName, oraclePassword,true);		
				long s2 = System.currentTimeMillis();
				System.out.println(entity+":"+reportingName+":"+mName+":Total time taken to get connection :"+(s2-s1));				
				if (connection == null) 
				{
					System.out.println(entity + ":" + reportingName + ":"+ mName
							+ ": Oracle server IP "+oracleIpAddr+" Oracle Port :" + oraclePortNo+" ,Oracle SID :"+ oraSid+",Oracle user name :" +oracleUserName+" Connection is null ");
					logToErrorFile("Error", (reportingName + ":" + entity + ":"+ mName), " Oracle server IP "+oracleIpAddr+" Oracle Port :" + oraclePortNo+" ,Oracle SID :"+ oraSid+",Oracle user name :" +oracleUserName+" Connection is null ");
					return null;
				}
				else
				{
					try
					{
						st = connection.createStatement();						
					}
					catch(Exception ee)
					{										
						System.out.println(entity + ":" + reportingName + ":"+ mName
							+ ": Oracle server IP "+oracleIpAddr+" Oracle Port :" + oraclePortNo+" ,Oracle SID :"+ oraSid+",Oracle user name :" +oracleUserName+" Failed to Create Statement " +ee);
					logToErrorFile("Error", (reportingName + ":" + entity + ":"+ mName), ": Oracle server IP "+oracleIpAddr+" Oracle Port :" + oraclePortNo+" ,Oracle SID :"+ oraSid+",Oracle user name :" +oracleUserName+" Failed to Create Statement " +ee);
						ee.printStackTrace();
						closeConn(connection);
						return null;
					}	

					long t3 = System.currentTimeMillis();
					rs = st.executeQuery(query);
					long t4 = System.currentTimeMillis();
					System.out.println(entity+":"+reportingName+":"+mName+":Total time taken to execute the query  :"+(t4-t3));
						
					while(rs.next())
					{
						processName=rs.getString(1);
						sqlText=rs.getString(2);
								
						// Rows without a process value are skipped, since that value is the lookup
						// key.
						if(processName == null || processName.trim().length() ==0)
						{
							continue;
						}
						
						System.out.println(entity+":"+reportingName+":"+mName+": Oracle server IP "+oracleIpAddr+" Oracle Port :" + oraclePortNo+" ,Oracle SID :"+ oraSid+",Oracle user name :" +oracleUserName+" ,Process:"+processName+" query for this process :"+sqlText);						
						
						StringBuffer sb = new StringBuffer();
						StringTokenizer sp=null;
				            
						// Each line of the SQL text is trimmed and joined with no separator, so
						// "select a\n from t" becomes "select afrom t". When one process has
						// several rows, only the last is kept.
						sp = new StringTokenizer(sqlText,"\n");								            	
		                while(sp.hasMoreTokens())
						{
		                	sb.append(sp.nextToken().trim());									            	
						}	
												
						String tmpStr = getValue(sb.toString());
						
						System.out.println(entity+":"+reportingName+":"+mName+": Oracle server IP "+oracleIpAddr+" Oracle Port :" + oraclePortNo+" ,Oracle SID :"+ oraSid+",Oracle user name :" +oracleUserName+" ,SqlQryText:"+tmpStr);	
						
						htOrcaleData.put(processName,tmpStr);						
					}					
			}
		} 
		catch (Exception e) 
		{
			System.out.println(entity + ":" + reportingName + ":"+ mName
					+ ": Oracle server IP "+oracleIpAddr+" Oracle Port :" + oraclePortNo+" ,Oracle SID :"+ oraSid+",Oracle user name :" +oracleUserName+" Failed while iterate the data " +e);		
			logToErrorFile("Error", (reportingName + ":" + entity + ":"+ mName), ": Oracle server IP "+oracleIpAddr+" Oracle Port :" + oraclePortNo+" ,Oracle SID :"+ oraSid+",Oracle user name :" +oracleUserName+" Failed while iterate the data " +e);	
			e.printStackTrace();
		}
		finally
		{
			try
			{
				closeRs(rs);
				closeStmt(st);
				closeConn(connection);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		System.out.println(entity + ":" + reportingName + ":"+ mName+ ": Oracle server IP "+oracleIpAddr+" Oracle Port :" + oraclePortNo+" ,Oracle SID :"+ oraSid+",Oracle user name :" +oracleUserName+" ,OracleDataHash:"+htOrcaleData);
		t2 = System.currentTimeMillis();
		System.out.println(entity+":"+reportingName+":"+mName+":Total time taken to collect the data  :"+(t2-t1));
		return htOrcaleData;
	}
	
	/**
	 * Wraps the value in single quotes and replaces each inner quote with '\'' (close, escaped
	 * quote, reopen), so ab'c becomes 'ab'\''c'. A null value becomes the quoted word null.
	 */
	private static String shellQuote(Object value)
	{
		String s = String.valueOf(value);
		return "'" + s.replace("'", "'\\''") + "'";
	}
	
	/**
	 * Null or blank input gives "-"; anything else is returned trimmed.
	 */
	private  String getValue(String value)
	{			
		if(value != null && value.trim().length() !=0)
		{
			value = value.trim();
		}
		else
		{
			value = "-";
		}
		return value;		
	}
		
	/**
	 * Closes the result set if it is present; a failure is printed and swallowed, so the statement
	 * and connection still get closed after it.
	 */
	private void closeRs(ResultSet rs)
	{
		if(rs != null)
		{
			try 
			{
				rs.close();
				rs  = null;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Closes the statement if present; any failure, even a non-Exception Throwable, is printed and
	 * swallowed.
	 */
	private  void closeStmt(Statement st)
	{
		if(st != null)
		{
			try 
			{
				st.close();
				st  = null;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Closes the connection if present; any failure is printed and swallowed.
	 */
	private void closeConn(Connection connection)
	{
		if(connection != null)
		{
			try 
			{
				connection.close();
				connection  = null;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns true when the file cannot be opened or read, logging IOExceptions to the error file.
	 * It returns false when the open and the first read succeed, so a readable empty file counts
	 * as accessible.
	 */
	private boolean checkFileAccess(String logFileName)
	{
		BufferedReader mbr = null;
		String mstr = "";		
		try
    	{
    		mbr = new BufferedReader(new FileReader(logFileName));
	                
    		while((mstr = mbr.readLine())!=null)
			{
				break;
			}
			mbr.close();
			mbr = null;
    	}
    	catch(IOException e)
        {
    		logToErrorFile("Error : ", entity+":"+reportingName," exception occured while reading a file:"+e.toString());
	    	if(mbr != null)
	    	{
	    		try 
				{
					mbr.close();
					mbr= null;
				} 
				catch (Exception e1) 
				{
					e1.printStackTrace();
				}
	    	}
    		e.printStackTrace();
    		return true;   		
        }       
    	catch(Exception e)
        {
	    	if(mbr != null)
	    	{
	    		try 
				{
					mbr.close();
					mbr= null;
				} 
				catch (Exception e1) 
				{
					e1.printStackTrace();
				}
	    	}
    		e.printStackTrace();
    		return true;   		
    	}
	    finally
	    {			
	    	try 
			{
				if (mbr != null)
				{
					mbr.close();
					mbr= null;
				}
				
				
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
	    }
	    return false;
	}	
	
	/**
	 * Reads only the first line. From the first occurrence of the alias it expects space-separated
	 * alias, task id, pid and tid, and returns "pid:tid"; for example "... CompA 42 1234 5678"
	 * gives "1234:5678". It returns null for an empty file, a line without the alias, or fewer
	 * than four tokens.
	 */
	public String readLineToGetProcessIDAndThreadID(String logFileName, String compAliseName, String taskID) throws IOException
	{
		String methodName = "[readLineToGetProcessIDAndThreadID] :";
		File file = null;		
		String line = null;
		BufferedReader br = null;
		StringTokenizer st = null;
		String pid = null;
		String colon = ":";
		String tasID = null;
		
		file = new File(logFileName);
		br = new BufferedReader(new FileReader(file));
		tasID = null;
		// only the first line of the log file is examined
		if ((line = br.readLine()) != null) 
		{
			System.out.println(entity + ":" + reportingName + ":" + methodName
			+ "Log file first line =====> " + line);
			
			//Check line already contains Alise name in that
			if (line.indexOf(compAliseName) > -1) 
			{
				// Cuts off whatever comes before the alias, so the tokenizer starts at it.
				line = line.substring(line.indexOf(compAliseName));
				System.out.println(entity + ":" + reportingName + ":"+ methodName+ "Log file first line after substring =====> " + line);
				
				st = new StringTokenizer(line, " ");
				if (st.countTokens() >= 4)//Format would be 'comp-alise-name task-id pid tid'
				{
					String string = st.nextToken();				
					//To check the picked component name
					if (!string.equalsIgnoreCase(compAliseName))
					{
						// A mismatch is only logged; the next tokens are still read as task id,
						// pid and tid.
						System.out.println(entity + ":" + reportingName + ":"+ methodName+ "compName not matched to tokenize    =====> " + string);
					}
									
					tasID =st.nextToken();
					//check that picked taskID
					if (!tasID.equalsIgnoreCase(taskID)) 
					{
						System.out.println(entity + ":" + reportingName + ":"+ methodName+ "taskID not matched to tokenize    =====> " + tasID);
					}					
					
					string = st.nextToken();
					//Process ID					
					pid = string;					
					// The colon joins the pid and tid into the same text form that the database
					// process values are looked up by.
					pid += colon;
					
					
					string = st.nextToken();
					
					//Thread ID
					pid += string;
					
					System.out.println(entity + ":" + reportingName + ":"+ methodName+ "Finally collect  [ProcessID:ThreadID]   =====> " + pid);
				} 
				else 
				{
					System.out.println(entity + ":" + reportingName + ":"+ methodName+ "Log file not contains the required information to tokenize    =====> " + line);
					pid = null;
				}
			}
			else
			{
				System.out.println(entity + ":" + reportingName + ":"+ methodName+ "Log file first line not contains the required information   =====> " + line);
				pid = null;
			}
		}
		// On success the reader is closed here; an exception from readLine goes to the caller
		// before this line.
		br.close();
	   	return pid;
	}
	
	
	/**
	 * Builds the test from command-line parameters and runs one collection cycle.
	 */
	public static void main(String[] args) {
		SiebelTasksTest siebelTask = new SiebelTasksTest(args);
		Hashtable hst = new Hashtable();
		siebelTask.computeMeasures(hst);
	}

}
