/*
 * Collects per-component object manager measures from a Siebel server by running srvrmgr "list
 * comps for server" and parsing rows split on the "*#" delimiter. On Windows the rows come from
 * inherited helpers (setData, getListCompsServer2Data); elsewhere from a temporary owner-only
 * shell script or a direct command line. Each row yields seven values (run state code, task-limit
 * flag, max and active MTS processes, MTS usage percent, configured MinMTServers, crash flag),
 * reported through addNewMeasure under the component alias unless that alias is excluded.
 * MinMTServers values sit in a shared table that getMinMTServerData rebuilds only every
 * readCycle+1 calls to computeMeasures.
 */
package unnamed;

import com.eg.EgTestInfo;
import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The connection settings used in the command lines (path, host, entSvr, serverName, user, pwd,
 * portNo, reportingName) are inherited from the superclass.
 */
public class SiebelObjMgrTest extends SiebelCMDBase
{
    /**
     * Per-row working values: computeMeasures overwrites them for each parsed row before copying
     * them into that row's measure list, so they never carry totals across rows.
     */
    private double run_State=-1;
    private double num_Max_task=-1;
    private double num_Run_task=-1;
    private double num_Max_MTS=-1;
    private double num_Actv_MTS=-1;
    private double usage_MTS=-1;
    /**
     * MinMTServers for the current row, taken from minMTSServerHT, or -5.0 when the table has no
     * entry for the alias.
     */
    private double num_min_MTS_svr=-1;
    ArrayList tempAl = new ArrayList();

    boolean isWin = false;
    private boolean debug = false;
    private EgTestInfo testInfo = new EgTestInfo("agent");

	EgUtilities egutil = EgUtilities.createInstance();

	  /**
	   * Maps a component alias to a one-element list holding its MinMTServers value as a Double.
	   * Each refresh replaces it wholesale, and between refreshes computeMeasures reads the last
	   * table built.
	   */
	  Hashtable minMTSServerHT = new Hashtable();

	  /**
	   * Cycle counter for the MinMTServers refresh: the table is rebuilt when this is 0, and
	   * computeMeasures advances it afterwards.
	   */
	  int innerCycleCount=0;
	  /**
	   * Default cycle length; computeMeasures can override it from eg_tests.ini on every call that
	   * has output.
	   */
	  int readCycle=6;

	  /**
	   * Aliases read from the exclude_components parameter; rows whose alias appears here are not
	   * reported.
	   */
	  ArrayList excludeComponentsList = new ArrayList();
	  boolean needToExcludeComponents=false;

    /**
     * Reads the OS name, the debug flag and the exclusion list from the test parameters; the
     * measure count set here must stay equal to the seven values computeMeasures adds per row.
     */
    public SiebelObjMgrTest(String s[])
    {
        super(s);

        isDynamicInfoTest = true;
        setMeasureCount(7);
        // os.name may be absent, so a null value becomes an empty string, which matches none of
        // the substrings and leaves isWin false.
        String osName=System.getProperty("os.name");
        String strOSNAme=null;
        if(osName!=null)
        	strOSNAme = osName.trim().toLowerCase();
        else
        	strOSNAme = "";
         // Any one substring match selects the Windows path; for example "windows server 2019"
         // contains "win" and sets isWin.
         if(strOSNAme.indexOf("win")>=0 || strOSNAme.indexOf("VISTA")>=0 || strOSNAme.indexOf("2008")>=0
         ||strOSNAme.indexOf("2012")>=0 ||strOSNAme.indexOf(" 7")>=0 ||strOSNAme.indexOf(" 8")>=0 ||strOSNAme.indexOf(" 10")>=0
         ||strOSNAme.indexOf("2016")>=0  || strOSNAme.indexOf("2019")>=0  || strOSNAme.indexOf(" 11")>=0  || strOSNAme.indexOf("2022")>=0 ){
          isWin = true;
            System.out.println(reportingName + " : " + entity + ": OS name is " + strOSNAme);

        }


        String str=null;
		// Only "true" or "yes", in any case, switch debug on; any other value or a missing
		// parameter leaves the earlier setting.
		str=getValueForParam("debug");

		if(str!=null)
		{
			if((str.equalsIgnoreCase("true"))||(str.equalsIgnoreCase("yes")))
			{
				debug = true;

			}
		}
		
		// Example: "CompA, CompB" splits on commas into the trimmed entries "CompA" and "CompB";
		// the literal "none" or a missing parameter leaves the list empty.
		String strComponents = getValueForParam("exclude_components");
        System.out.println(reportingName + " : " + entity + ": exclude components param value :  "  + strComponents);

		   if((strComponents!=null)&&(!strComponents.equals("none")))
		   {
	            StringTokenizer testToken = new StringTokenizer(strComponents, ",");

	            while(testToken.hasMoreTokens())
	            {
	                excludeComponentsList.add(testToken.nextToken().trim());
	            }
	        }
		   // The flag is set only when at least one alias was read, so an empty or "none"
		   // parameter reports every component.
		   if(excludeComponentsList!=null && !excludeComponentsList.isEmpty() && excludeComponentsList.size()>0)
			   needToExcludeComponents=true;



		System.out.println(reportingName + " : " + entity + " : needToExcludeComponents ?  "  + needToExcludeComponents);
		System.out.println(reportingName + " : " + entity + " : exclude components list :  "  + excludeComponentsList);

    	debug = true;
    }

    /**
     * Gathers the component list, refreshes the MinMTServers table when the cycle counter is 0,
     * then turns each valid row into seven measures. Any exception that escapes the inner handlers
     * ends the call in the outer catch, so rows after a failing one in the same output are not
     * reported.
     */
    @Override
    public void computeMeasures(Hashtable properties)
    {
    	String debugStr="[debugComputeMeasures] :";
    	try
    	{
    	 String commandString = "";
    	String lastLine="";

        int charCount=0;



    	ArrayList cmdOutputArrayList=new ArrayList();


    		// The Windows path depends on setData being called before getListCompsServer2Data. If
    		// the data call throws, cmdOutputArrayList stays the empty list created above and no
    		// rows are processed.
    		if(isWin){
    			try{
    				setData();
    			}catch(Exception e2){
    				e2.printStackTrace();
    				printOutStackTrace( debugStr + " Exception occured in setData()",e2);
    			}

    			try{

    				cmdOutputArrayList = getListCompsServer2Data();
                    printOut(debugStr + "Data for list comps server2  : "+ cmdOutputArrayList);

                    // A null or empty list ends the whole call after writing a warning, so no
                    // measures are added and the MinMTServers cycle counter does not advance.
                    if (cmdOutputArrayList == null || cmdOutputArrayList.isEmpty() || cmdOutputArrayList.size() == 0) {
                        logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + targetHost + ",So returning";
                        putWarningMessageToLogfile(logMessage);
                        logMessage = "";
                        return;
                    }else
                    printOut(debugStr + "Measure for list comps server2  size : "+ cmdOutputArrayList.size());
    			}catch(Exception e){
    				e.printStackTrace();
    				printOutStackTrace( debugStr + " Exception occured in collect data()",e);
    			}



    		}else{
				String cmd=null;
				// The script path is used when the script exists or could be written; otherwise
				// the srvrmgr command line is run directly.
				if(createStatsScript())
					cmd = "/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_objmgr.sh";
				else
				{
				// The SHOW column order fixes the token positions parsed below: 0 alias, 1 run
				// state, 2 running tasks, 3 max tasks, 4 active MTS processes, 5 max MTS
				// processes.
				cmd = path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName + " -u " + user + " -p " + pwd + " -l ENU -k \"*#\" -c \"list comps for server " + serverName
                    + " SHOW CC_ALIAS,CP_DISP_RUN_STATE, CP_NUM_RUN_TASKS, CP_MAX_TASKS, CP_ACTV_MTS_PROCS, CP_MAX_MTS_PROCS\"" ;

				// Same command with the password shown as asterisks, used only for the debug
				// print; it stays empty when the script path is taken.
				commandString = path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName + " -u " + user + " -p "
						+ "***" + " -l ENU -k \"*#\" -c \"list comps for server " + serverName
						+ " SHOW CC_ALIAS,CP_DISP_RUN_STATE, CP_NUM_RUN_TASKS, CP_MAX_TASKS, CP_ACTV_MTS_PROCS, CP_MAX_MTS_PROCS\"";
				}

    		cmdOutputArrayList = getExecCmd(cmd);
	        }



           if(debug)
        	   System.out.println(entity + " : " + reportingName +"command is " + commandString);

           // The script is removed after each run, so the next call writes it again from the
           // current settings.
           if(!isWin){
               deleteScript();
           }
        	if(debug)
        		{
        		System.out.println(entity + " : " + reportingName + " [list comps for server] command output is :" + cmdOutputArrayList);
        		}

			ArrayList aCompVal = new ArrayList();
        	Hashtable aCompHT = new Hashtable();
        	int errorFlag =0;
           String compName = "";
           String serverTypeName = "";

           // The table refresh needs at least one output line; the cycle length is re-read from
           // eg_tests.ini each time this block runs.
           if(cmdOutputArrayList!=null && cmdOutputArrayList.size()>0)
            {
		String ini = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
		IniFile rest = new IniFile(ini, false);
		String valStrs = rest.getValue("AGENT_SETTINGS", "SibelObjMGRMinMTSCycle");
		if ((valStrs != null) && (valStrs.length() > 0))
		{
		valStrs = valStrs.trim();
			try
			{
			// A value that is present but not an integer falls back to 12 rather than keeping the
			// earlier cycle length.
			readCycle = Integer.parseInt(valStrs);
			}
			catch (Exception e)
			{
			readCycle = 12;
			}
		}
                System.out.println(entity + " : " + reportingName + " Read cycle value is : " + readCycle);
                if(innerCycleCount==0)
                {
                System.out.println(entity + " : " + reportingName + " Calling minMTServerList method");
                getMinMTServerData(cmdOutputArrayList);

            }
                // The counter runs 0..readCycle and then wraps. With readCycle 6 the refresh runs
                // on calls 1, 8, 15 and so on, that is, every seventh call that has output.
                innerCycleCount = innerCycleCount == readCycle ? 0 : innerCycleCount + 1;

            }


           // These language-table entries are only printed, except langEntry_unavailable, which is
           // also matched against the state column.
           String langEntry_running = EgLangInfo.getAgentCommandSearch("SiebelObjMgr",
					"Running");
           String langEntry_unavailable = EgLangInfo.getAgentCommandSearch("SiebelObjMgr",
					"Unavailable");
           String langEntry_online = EgLangInfo.getAgentCommandSearch("SiebelObjMgr",
					"Online");

           if(debug)
        	{
		   System.out.println(entity + " : " + reportingName + "  langEntry_running "   + langEntry_running);
		   System.out.println(entity + " : " + reportingName + "  langEntry_unavailable "  + langEntry_unavailable);
		   System.out.println(entity + " : " + reportingName + "  langEntry_online "  + langEntry_online);
        	}






        	for(int i=0; i<cmdOutputArrayList.size(); i++)
    	{
                String strOut = (String)cmdOutputArrayList.get(i);

                // Only lines containing the "*#" delimiter are data rows; other non-null lines are
                // logged as error strings at the end of the loop.
                if((strOut!=null)&&(strOut.indexOf("*#")>=0))
		{
                    strOut = strOut.trim();
                    ArrayList al1 = testInfo.egTokenizer(strOut, "*#");

                    if(debug)
                        System.out.println(entity + " : " + reportingName + " : output line is :" + strOut);

                 int tokenSize = al1.size();
                 // Rows with fewer than six tokens lack a column the parsing below reads by index,
                 // so they are skipped.
                 if(tokenSize<6)
                    {
                        System.out.println(entity + " : " + reportingName + " :Insufficient number of tokens in the line :" + tokenSize);
                        System.out.println(entity + " : " + reportingName + " :line is :" + strOut);
                        continue;
                    }

                    String strToken = null;
                    String statVal = null;
                        strToken = (String)al1.get(0);

                        if(strToken!=null)
                        strToken = strToken.trim();

                        if(debug)
                        System.out.println(entity + " : " + reportingName + " : info is :" + strToken);


                    statVal = (String)al1.get(1);
                    // A blank state becomes "-5.0", which matches none of the state names below,
                    // so the row is skipped by the final else.
                    if((statVal==null)||(statVal.trim().length() ==0))
                        statVal = "-5.0";
		    statVal = statVal.trim();
                  // The state string maps to codes 0 to 8: Unavailable 0, Online 1, Running 2,
                  // paused 3, not online 4, partial offline forms 5, offline 6, partial shutdown
                  // forms 7, Shutdown 8. Only Unavailable is compared with the language entry; the
                  // others are literal English, all ignoring case.
                  if(statVal.equalsIgnoreCase(langEntry_unavailable))
                        {
                        if(debug){
                        	System.out.println(entity + " : " + reportingName + "  inside  langEntry_unavailable ");
                            }

			  		run_State = 0;
                        }
            else if(statVal.equalsIgnoreCase("Online"))
                        {
                            if(debug){
                            	System.out.println(entity + " : " + reportingName + "  inside langEntry_online ");
                               }
                            run_State = 1;
                        }

            else if(statVal.equalsIgnoreCase("Running"))
                        {
                            if(debug)
                            {
		      	              System.out.println(entity + " : " + reportingName + "  Inside langEntry_running loop ");
                            }
			  	            run_State = 2;

                        }

            else if(statVal.equalsIgnoreCase("paused"))
                        {
                            if(debug){
                            	System.out.println(entity + " : " + reportingName + "  inside paused   ");
                            }

                            run_State = 3;
                        }
            else if(statVal.equalsIgnoreCase("not online"))
                        {
                            if(debug)
                            {
                            	System.out.println(entity + " : " + reportingName + "  inside not online   ");

                            }
                            run_State = 4;

                        }
            else if( statVal.equalsIgnoreCase("partial offline") ||
                                statVal.equalsIgnoreCase("part offline")
                                || statVal
                                .equalsIgnoreCase("partially offline"))
                        {
			  	if(debug){
                        	System.out.println(entity + " : " + reportingName + " inside partial offline  ");
				}
			  	run_State = 5;

                        }
			else if( statVal.equalsIgnoreCase("offline"))
			{
				  if(debug)
				  {
                                  System.out.println(entity + " : " + reportingName + "  inside offline ");
				  }
									  run_State = 6;


			}

            else if(statVal.equalsIgnoreCase("Part shutdown") || statVal.equalsIgnoreCase("partially shutdown"))
                        {
			  if(debug){
                          System.out.println(entity + " : " + reportingName + "  inside Part shutdown ");
			  }
			  run_State = 7;
			}

            else if(statVal.equalsIgnoreCase("Shutdown"))
                        {
			  if(debug){
                          System.out.println(entity + " : " + reportingName + "  inside shutdown  ");
			  }
			  	  run_State = 8;
			}else{


			 // A state that matches none of the names produces no measures for this component.
			 if(debug){
                          System.out.println(entity + " : " + reportingName + "  Not matching with any status");
			  }
			  continue;

			}
                    // Blank numeric columns become -5.0. A non-numeric value makes parseDouble
                    // throw, which the outer catch of this method handles.
                    statVal = (String)al1.get(2);
                    if((statVal==null)||(statVal.trim().length() ==0))
                        statVal = "-5.0";
                    if(debug)
                        System.out.println(entity + " : " + reportingName + ": strToken for num_Run_task is :" + statVal);

                     num_Run_task= Double.parseDouble(statVal.trim());


					 statVal = (String)al1.get(3);
                    if((statVal==null)||(statVal.trim().length() ==0))
                        statVal = "-5.0";
                    if(debug)
                        System.out.println(entity + " : " + reportingName + ": strToken for num_Max_task is :" + statVal);

                     num_Max_task= Double.parseDouble(statVal.trim());
                     // The maximum is replaced by the free slots before the flag test. For
                     // example, max 20 and running 20 leave 0, giving flag 1, while max 20 and
                     // running 5 leave 15, giving flag 0.
                     num_Max_task = num_Max_task - num_Run_task;

                     // 1 when no free task slots remain, otherwise 0
                     if(num_Max_task!=0 &&
                    		 !(num_Max_task<=0))
                     {
                     num_Max_task =  0;
                     }else
                     {
                     num_Max_task =  1;
                     }

					 statVal = (String)al1.get(4);
                    if((statVal==null)||(statVal.trim().length() ==0))
                        statVal = "-5.0";
		    statVal = statVal.trim();
                    if(debug)
                        System.out.println(entity + " : " + reportingName + ": strToken for num_Actv_MTS  is :" + statVal);

                     num_Actv_MTS= Double.parseDouble(statVal);


		     statVal = (String)al1.get(5);
                    if((statVal==null)||(statVal.trim().length() ==0))
                        statVal = "-5.0";
                    if(debug)
                        System.out.println(entity + " : " + reportingName + ": strToken for num_Max_MTS  is :" + statVal);

                     num_Max_MTS= Double.parseDouble(statVal.trim());



		  // Usage as a percentage of the maximum; for example, 3 active of 4 maximum gives 75.0.
		  usage_MTS = (num_Actv_MTS/num_Max_MTS)*100;
		  ArrayList al2 = new ArrayList();



			 // Any negative result, including the -5.0 placeholders, is normalised to -5.0 before
			 // reporting.
			 if(run_State < 0) run_State = -5.0;
			 if(run_State < 0) run_State = -5.0;
			 if (num_Max_task < 0) num_Max_task  = -5.0;

			 if(num_Max_MTS < 0) num_Max_MTS  = -5.0;
			 if(num_Actv_MTS < 0) num_Actv_MTS  = -5.0;
			 if(usage_MTS < 0) usage_MTS  =-5.0;

			 ArrayList mtsALTemp=new ArrayList();
			 // The table is keyed by the trimmed alias from column 0, so the alias must match
			 // exactly what getMinMTServerData stored.
			 if(minMTSServerHT!=null && !minMTSServerHT.isEmpty() && minMTSServerHT.size()>0)
			 {
                 mtsALTemp = (ArrayList)minMTSServerHT.get(strToken) ;
                 if (mtsALTemp!= null && mtsALTemp.size()>0)
                 {
                  double minMT2  = (double)mtsALTemp.get(0);
                      num_min_MTS_svr = minMT2;
                 }else num_min_MTS_svr  = -5.0;
			 }else num_min_MTS_svr  = -5.0;

			 // The crash flag is 1 when the component is neither offline (6) nor shutdown (8) and
			 // has fewer active MTS processes than its minimum. For example, state 2 with 1 active
			 // against a minimum of 2 gives 1. A missing minimum (-5.0) never triggers, because
			 // active is either 0 or more or itself -5.0.
			 double mtcrashVal=0;
				if((run_State != 6) &&
						(run_State != 8) &&
					 (num_Actv_MTS < num_min_MTS_svr)) {
				mtcrashVal=1;
				 System.out.println(entity + " : " + reportingName + " Siebel Obj Mgr measure info:" + strToken + " MTS_crashed ,run state value for this " + run_State + " num_Actv_MTS :" + num_Actv_MTS + " num_min_MTS_svr :" + num_min_MTS_svr );
			 }
			System.out.println(entity + " : " + reportingName + " Siebel Obj Mgr measure info:" + strToken + " MTS_crashes :" + mtcrashVal );
                // The order of these seven values is the measure order, matching
                // setMeasureCount(7) in the constructor.
                al2.add(new Double(run_State));
			  al2.add(new Double(num_Max_task));
                al2.add(new Double(num_Max_MTS));
                al2.add(new Double(num_Actv_MTS));
                al2.add(new Double(usage_MTS));
			  al2.add(new Double(num_min_MTS_svr));
			  al2.add(new Double(mtcrashVal));
			  if(debug)
                	System.out.println(entity + " : " + reportingName + " Siebel Obj Mgr measure info:" + strToken + " Values :" + al2 );
					if(strToken!=null &&
							strToken.trim().length() >0)
					{
								strToken = strToken.trim();
					}
					if (needToExcludeComponents)
					{
					System.out.println(entity + " : " + reportingName + " [needToExcludeComponents] block Siebel Obj Mgr measure info:" + strToken + " Values :" + al2 );
					// The check uses ArrayList.contains, so the alias must equal an excluded entry
					// exactly, case included.
					if(!excludeComponentsList.contains(strToken))
					{
                  addNewMeasure(strToken, al2);
					}else
					{
					System.out.println(entity + " : " + reportingName + " [needToExcludeComponents] else block  Siebel Obj Mgr measure info: "  + strToken +  " is requested to exclude by user" );
					}
					}else
					{
					System.out.println(entity + " : " + reportingName + " There is no need To Exclude Components Siebel Obj Mgr measure info:" + strToken + " Values :" + al2 );
	 				addNewMeasure(strToken, al2);
					}

          }
          else if(strOut!=null)
                  {
         // Non-null lines without the delimiter, such as banners or error text from srvrmgr, are
         // only logged.
         System.out.println(entity + " : " + reportingName + "  Siebel object manager test error in string :" + strOut);
                    }
             }

    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }


	 /**
	  * Runs cmd through getExecOutputLines, which returns a list whose element 0 is the stdout
	  * lines and element 1 the stderr lines. Returns the stdout lines, or null when the result is
	  * missing, has fewer than two parts or has no stdout list; stderr is only printed.
	  */
	 private ArrayList getExecCmd(String cmd)
    {
        ArrayList al = new ArrayList();
	   al=egutil.getExecOutputLines(cmd,120,cmd,false) ;

		if(al==null || al.size()<2)
		{
			return null;
		}
		ArrayList strArrayList = (ArrayList)al.get(0);
		ArrayList strErrArrayList = (ArrayList)al.get(1);
		{
			if(strErrArrayList!=null)
            System.out.println("Error String is "+ strErrArrayList);
        	if(strArrayList==null )
        		return null;
			return strArrayList;
		}
    }


    /**
     * Removes the temporary list-comps script; a missing file is not an error.
     */
    private void deleteScript(){
       Runtime runtime =null;
       try
       {
          File file = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_objmgr.sh");
              if (file.exists()){
                  file.delete();
              }
          runtime = null;
       }catch(Exception e){
           e.printStackTrace();
       }
       runtime = null;
    }

    /**
     * Writes the list-comps shell script when it does not already exist. Returns true if the file
     * is present or was written, and false when writing fails, so the caller falls back to a
     * direct command.
     */
    private boolean createStatsScript(){
        PrintWriter pw =null;
        try{
            File file = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_objmgr.sh");
        // An existing file is reused as is; computeMeasures deletes it after each run, so contents
        // normally reflect the current settings.
        if (file.exists()){
          return true;
        }
        try {
            file.createNewFile();
            // Permissions are narrowed right after creation, before the command line with the
            // password is written into the file.
            restrictToOwner(file);
             pw = new PrintWriter (new FileWriter("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_objmgr.sh"));
             pw.println("#!/bin/sh");
             // AIX uses LIBPATH and other systems use LD_LIBRARY_PATH for the library search path;
             // both prepend the Siebel lib directory.
             if(EgUtilities.getOSName().equalsIgnoreCase("AIX"))
             {
             pw.println("LIBPATH=.:"+path +"lib:/opt/egurkha/lib:$LIBPATH");
             pw.println("export LIBPATH");
            pw.println(path+"siebenv.sh");
            }else
             {
             pw.println("LD_LIBRARY_PATH=.:"+path +"lib:/opt/egurkha/lib:$LD_LIBRARY_PATH");
                        pw.println("export LD_LIBRARY_PATH");
                        pw.println(path+"siebenv.sh");
             }
               // The same SHOW column list as the direct command, so the token positions read in
               // computeMeasures hold for both paths.
               pw.println(path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName + " -u " + user + " -p " + pwd + " -l ENU -k \"*#\" -c \"list comps for server " + serverName
                   + "  SHOW CC_ALIAS,CP_DISP_RUN_STATE, CP_NUM_RUN_TASKS, CP_MAX_TASKS, CP_ACTV_MTS_PROCS, CP_MAX_MTS_PROCS\"");
             pw.println("");
             pw.close();
            // chmod 700 repeats the owner-only mode; any stderr output from it is written to the
            // error log but does not change the return value.
            String permissionstr = "chmod 700 /opt/egurkha/tmp/"+reportingName+"_"+portNo+"_objmgr.sh";
            ArrayList strArrayList  = null;
            strArrayList= egutil.getExecOutputLines(permissionstr) ;
            if (strArrayList != null ) {
                ArrayList strErrArrayList = (ArrayList)strArrayList.get(1); // error stream
                if(strErrArrayList != null){
                    if(strErrArrayList.size() > 0){
                       logToErrorFile("Error", "Siebel _objmgr .temp File permission " , "Temp script File permission error "+strErrArrayList);
                    }
                }
            }
        }
        catch (Exception e) {
             logToErrorFile("Error", "Siebel  _objmgr.temp File permission " , "Temp script File permission error "+e.toString());
             e.printStackTrace();
             return false;
        }
        finally{
            try{
                if(pw!=null)
                    pw.close();
                pw=null;
            }catch(Exception e){
            }
        }
        }catch(Exception ex){
            ex.printStackTrace();
            // A failure outside the inner try still returns true, so the caller then runs the
            // script path.
            return true;
        }
        return true;
    }
	 /**
	  * Rebuilds minMTSServerHT from the component rows. On Windows it collects the aliases, writes
	  * one "list param MinMTServers" command per alias to an input file, runs srvrmgr once with /i
	  * and /o, and parses the output file. Elsewhere each component is queried separately and its
	  * output is logged.
	  */
	 private void getMinMTServerData( ArrayList cmdOutputArrayList)
    {

		String debugStr=" [getMinMTServerData] :";
    	// A fresh table is created first, so components missing from this refresh lose their
    	// previous minimum.
    	minMTSServerHT = new Hashtable();

        ArrayList minMTSServerArrayList = new ArrayList();
        Runtime runtime = null;

    double minMTVal = -5;
    int logFlag = 0;
	ArrayList temp=new ArrayList();


        String compName = "";
        String serverTypeName = "";


    	BufferedReader procObj = null;
    	try{

    	String cmdString = "";
     String cmd = "";


        for(int i=0; i<cmdOutputArrayList.size(); i++)
        {
             boolean isMinMTServers=false;
             temp=new ArrayList();

            String strOut=(String)cmdOutputArrayList.get(i);

         // The same row filter and six-token minimum as in computeMeasures, so the same components
         // are considered here.
         if((strOut!=null)&&(strOut.indexOf("*#")>=0))
           {
                strOut = strOut.trim();
                  ArrayList al1 = null;


                    al1 = testInfo.egTokenizer(strOut, "*#");


                if(debug)
                    System.out.println(entity + " : " + reportingName + debugStr + ": output line is :" + strOut);

                 int tokenSize = al1.size();
                 if(tokenSize<6)
                    {
                        System.out.println(entity + " : " + reportingName + debugStr + ": Insufficient number of tokens in the line :" + tokenSize);
                        System.out.println(entity + " : " + reportingName + debugStr + ":line is :" + strOut);
                        continue;
                    }

                    String strToken = null;

                        strToken = (String)al1.get(0);
                        if(strToken!=null)
                        {
                            strToken = strToken.trim();


                        // On Windows the alias is only queued for the single batched run below;
                        // the command strings built here are used for nothing else.
                        if(isWin){
                        cmd = "cmd.exe /c "+path+"bin\\srvrmgr.exe /g "+host+" /e "+entSvr+" /s "+serverName+" /u "+user+" /p "+pwd+" /l ENU /k \"*#\" /c "+ "\"list param MinMTServers for component "+strToken+"\"" ;
                        cmdString="cmd.exe /c "+path+"bin\\srvrmgr.exe /g "+host+" /e "+entSvr+" /s "+serverName+" /u "+user+" /p "+"***"+" /l ENU  /k \"*#\" /c  "+
                        "\"list param MinMTServers for component "+strToken+"\"";


                        minMTSServerArrayList.add(strToken);
                        }else{

							ArrayList cmdOutputArrayList2=new ArrayList();
							String oMgrShellCmd=null;

							// The per-component script is written, run and then deleted on each
							// iteration, so it is recreated for every component.
							if(createobjmgrStatsScript())
							{
								oMgrShellCmd = "/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_objmgrMT.sh";
							}else{
								oMgrShellCmd = path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName + " -u " + user + " -p " + pwd + " -l ENU -k \"*#\" -c \"list param MinMTServers for component "+strToken+"\" "+"show PA_ALIAS,PA_VALUE";


							cmdString=path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName + " -u " + user + " -p ***" + " -l ENU -k \"*#\" -c \"list param MinMTServers for component "+strToken+"\" "+"show PA_ALIAS,PA_VALUE";

							}
								cmdOutputArrayList2 = getExecCmd(oMgrShellCmd);



							    if(!isWin){
									deleteobjmgrScript();
								}
								 if(debug)
									System.out.println(entity + " : " + reportingName + debugStr +" output  for " + serverName + " : " + strToken+"  : "+ cmdOutputArrayList2);
                                int token=0;
                                if(debug)
                                    System.out.println(entity + ":" + reportingName + debugStr + ":" + " command is " + cmdString);
				}
				}
            }
            else if(strOut!=null)
            {
            	System.out.println(entity + " : " + reportingName + debugStr +" Siebel ObjMgr test error in string :" + strOut);
            }
         }


        }catch(Exception e)
        {
            e.printStackTrace();
        }
	    // Only the Windows branch adds aliases, so the batched run and the output parsing happen
	    // only on Windows.
	    if(minMTSServerArrayList!=null && !minMTSServerArrayList.isEmpty() && minMTSServerArrayList.size()>0)
        {

			printOut(debugStr + "Inside going to execute program minmt server list with file and objmgr count is " + minMTSServerArrayList.size());
        try{

			// Old input and output files are removed so that results from an earlier refresh
			// cannot be parsed again.
			deleteFile(SIEBEL_INPUT_FILE_FOR_OBJ_MANAGER);
			deleteFile(SIEBEL_OUTPUT_FILE_FOR_OBJ_MANAGER);
			PrintWriter pw=null;

            pw  = new PrintWriter(new FileWriter(SIEBEL_INPUT_FILE_FOR_OBJ_MANAGER));
    		pw.println("");

			String oMgrName ="";
	         for(int i=0;i<minMTSServerArrayList.size();i++)
	         {
				oMgrName = ""+minMTSServerArrayList.get(i);
				// Skips the header row, whose first token is the column name CC_ALIAS, so it is
				// not queried as a component.
				if(oMgrName.indexOf("CC_ALIAS") <= -1){
	        	 	pw.println("list param MinMTServers for component "+oMgrName+" show PA_ALIAS,PA_VALUE");
	        	}
        	 }
				pw.close();
        	}catch(IOException ie){
        		printOutStackTrace( "Exception in while creating input file for minmt server list with file " ,ie);
	        	ie.printStackTrace();
			}

		// The real command carries the password, while strCommand2 masks it as asterisks and is
		// only logged.
		String strCommand =  "cmd.exe /c "+path+"bin/srvrmgr /g "+host+" /e "+entSvr+" /s "+serverName+" /u "+user+" /p "+pwd+" /l ENU /K \"*#\" /i "+  SIEBEL_INPUT_FILE_FOR_OBJ_MANAGER +
           " /o " + SIEBEL_OUTPUT_FILE_FOR_OBJ_MANAGER;

		   String strCommand2 =  "cmd.exe /c "+path+"bin/srvrmgr /g "+host+" /e "+entSvr+" /s "+serverName+" /u "+user+" /p "+"***"+" /l ENU /K \"*#\" /i "+  SIEBEL_INPUT_FILE_FOR_OBJ_MANAGER +
           " /o " + SIEBEL_OUTPUT_FILE_FOR_OBJ_MANAGER;

			try{

	        	printOut(debugStr + "Inside execute program minmt server list with file " + strCommand2);
			ArrayList al1 = null;
				printOut(debugStr + "Going to call getExecOutputLines to execute minmt server list with file " );
				al1=egutil.getExecOutputLines(strCommand,tmp_timeout,strCommand,false) ;
				printOut(debugStr + "Completed  getExecOutputLines method call minmt server list with file ");
			if(al1==null || al1.size()<2){
			logMessage = debugStr + "Exec process returned null or some exception minmt server list with file " + al1;
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
			}
			// Element 0 holds the stdout lines and element 1 the stderr lines; errors are logged
			// as a warning, and the results are then read from the output file.
			ArrayList strArrayList = (ArrayList)al1.get(0);

			if (al1 != null && !al1.isEmpty() && al1.size()>0) {

				ArrayList errArrayList=new ArrayList();
				errArrayList = (ArrayList)al1.get(1);
				if (errArrayList != null && !errArrayList.isEmpty() && errArrayList.size()>0)			{
					logMessage = debugStr + "Rexec process some exception :minmt server list with file   errArrayList  "+errArrayList;
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}
			}
				printOut(debugStr + "Output ArrayList minmt server list with file  :"+strArrayList);
				/**
				 * Output file layout per component: the echoed command line,
				 * the PA_ALIAS/PA_VALUE header, a "---" separator, the value row
				 * and a "rows returned" line.
				*/
				int objManagerNameFound=0;
				int colHeaderStringFound=0;
				String objManagerName="";
				boolean isMinMTServers=false;


				// The output file is parsed as a small state machine. An echoed command line sets
				// the component name, a PA_ALIAS/PA_VALUE line marks the header, and the next data
				// row whose first token is MinMTServers stores that component's value and resets
				// both flags.
				ArrayList minmtServerData=getFileData(SIEBEL_OUTPUT_FILE_FOR_OBJ_MANAGER);
				for( int j=0; j<minmtServerData.size();j++){
				String strOut=(String)minmtServerData.get(j);
				    if (strOut==null){
                    	printOut(debugStr + " [minMTServerArrayList] Siebel object mgr test error in string for collecting object manager :"+strOut);
					}else{
						strOut = strOut.trim();
                        if( strOut.indexOf("list param MinMTServers for component") > -1 ){
         	               strOut = strOut.substring(strOut.indexOf("list param MinMTServers for component")+"list param MinMTServers for component".length());
							// For example, "... list param MinMTServers for component CompA show
							// PA_ALIAS,PA_VALUE" yields "CompA", the key computeMeasures uses for
							// lookups.
							objManagerName = strOut.substring(0,strOut.indexOf("show PA_ALIAS,PA_VALUE")).trim();
							System.out.println(entity + " : " + reportingName + " : "  + debugStr + " objMgrName :"+objManagerName);
							objManagerNameFound = 1;
						}
						else if(strOut.indexOf("PA_ALIAS") > -1 && strOut.indexOf("PA_VALUE") > -1)
						{
							colHeaderStringFound = 1;
						}
						else
                        if(strOut.indexOf("1 row returned.") > -1 || strOut.indexOf("---") > -1)
						{
							//Do nothing
						}else
						if(strOut.indexOf("0 rows returned.")>-1) {
							// A component whose query returns no rows is stored with minimum 0, so
							// the crash test in computeMeasures never flags it.
							ArrayList al12 = new ArrayList();
							double minVal=0;
								al12 = new ArrayList();
								al12.add(new Double(minVal));
                                printOut(debugStr + ": strToken for minMTServers value is  for " + serverName + " : " + objManagerName+"  : "+ minMTVal);
								minMTSServerHT.put(objManagerName,al12);
								colHeaderStringFound = 0;
								objManagerNameFound = 0;
								}
						else
						{
	
	
						// Data rows are only accepted after both a component name and a header
						// have been seen, which keeps stray lines from being attached to the wrong
						// component.
						if( colHeaderStringFound != 0 && objManagerNameFound != 0 && strOut != null && strOut.trim().length() > 0)
						{
							printOut(debugStr + " strOut  inside isMinMTServers&&objManagerNameFound  "+strOut);
						        al1 = testInfo.egTokenizer(strOut, "*#");
							int tokenSize1 = 0;
							tokenSize1 = al1.size();
							printOut(debugStr + ":TokenSize  :" + tokenSize1);
							if(tokenSize1<2)
							{
								printOut(debugStr + ": Insufficient number of tokens in the line  for " + serverName + " : " + objManagerName+"  : "+ tokenSize1);
								printOut(debugStr + ":line is  for " + serverName + " : " + objManagerName+"  : "+ strOut);
								continue;
							}
							printOut(debugStr + ": cmd output list for " + serverName + " : " + objManagerName+"  : "+ al1);
							String strToken1 = null;
							strToken1 = (String)al1.get(0);
							strToken1 = strToken1.trim();
							// Example: "MinMTServers*#2" gives the tokens "MinMTServers" and "2",
							// and 2.0 is stored for the current component.
							if(strToken1!=null && strToken1.equalsIgnoreCase("MinMTServers"))
							{
							strToken1 = ((String)al1.get(1)).trim();
							double minVal=-5;
							if((strToken1==null)||(strToken1.trim().length() == 0))
								 minVal = -5;
							// A non-numeric value is stored as -5.0, which matches the placeholder
							// computeMeasures uses for a missing minimum.
							try{
								minVal = Double.parseDouble(strToken1);

							}catch(Exception e2)
							{
								minVal = -5;
							}
								ArrayList al12 = new ArrayList();
								al12.add(new Double(minVal));
                                printOut(debugStr + ": strToken for minMTServers value is  for " + serverName + " : " + objManagerName+"  : "+ minVal);
								minMTSServerHT.put(objManagerName,al12);
								// Resetting the flags means that every later value needs a new
								// command echo and a new header before it is stored.
								colHeaderStringFound = 0;
								objManagerNameFound = 0;
								minMTVal = 0;
							}
							}
						}
					}
				}
		   printOut(debugStr + " minMTSServerHT :"+minMTSServerHT);
		   }catch(Exception e){
			printOutStackTrace( debugStr + "Error while rexec process  minmt server list with file :" ,e);
			}
			runtime = null;
        }
    }

    /**
     * Removes the per-component MinMTServers script; a missing file is not an error.
     */
    private void deleteobjmgrScript(){
       Runtime runtime =null;
       try
       {
          File file = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_objmgrMT.sh");
              if (file.exists()){
                  file.delete();
              }
          runtime = null;
       }catch(Exception e){
           e.printStackTrace();
       }
       runtime = null;
    }

    /**
     * Writes the MinMTServers shell script with the same environment setup and owner-only
     * permissions as createStatsScript. It returns true when the file exists or was written and
     * false when writing fails.
     */
    private boolean createobjmgrStatsScript(){
        PrintWriter pw =null;
        try{
            File file = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_objmgrMT.sh");
        if (file.exists()){
          return true;
        }
        try {
            file.createNewFile();
            restrictToOwner(file);
             pw = new PrintWriter (new FileWriter("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_objmgrMT.sh"));
             pw.println("#!/bin/sh");
             if(EgUtilities.getOSName().equalsIgnoreCase("AIX"))
             {
             pw.println("LIBPATH=.:"+path +"lib:/opt/egurkha/lib:$LIBPATH");
             pw.println("export LIBPATH");
            pw.println(path+"siebenv.sh");
            }else
             {
             pw.println("LD_LIBRARY_PATH=.:"+path +"lib:/opt/egurkha/lib:$LD_LIBRARY_PATH");
                        pw.println("export LD_LIBRARY_PATH");
                        pw.println(path+"siebenv.sh");
             }
               // The srvrmgr line in this script names no component; the component list comes from
               // the MinMTServers query alone.
               pw.println(path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName + " -u " + user + " -p " + pwd + " -l ENU -k \"*#\" -c \"list param MinMTServers for component\"");
             pw.println("");
             pw.close();
            String permissionstr = "chmod 700 /opt/egurkha/tmp/"+reportingName+"_"+portNo+"_objmgrMT.sh";
            ArrayList strArrayList  = null;
            strArrayList= egutil.getExecOutputLines(permissionstr) ;
            if (strArrayList != null ) {
                ArrayList strErrArrayList = (ArrayList)strArrayList.get(1); // error stream
                if(strErrArrayList != null){
                    if(strErrArrayList.size() > 0){
                       logToErrorFile("Error", "Siebel objmgrMT .temp File permission " , "Temp script File permission error "+strErrArrayList);
                    }
                }
            }
        }
        catch (Exception e) {
             logToErrorFile("Error", "Siebel  objmgrMT.temp File permission " , "Temp script File permission error "+e.toString());
             e.printStackTrace();
             return false;
        }
        finally{
            try{
                if(pw!=null)
                    pw.close();
                pw=null;
            }catch(Exception e){
            }
        }
        }catch(Exception ex){
            ex.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * Each permission is first cleared for everyone and then granted back to the owner only. The
     * boolean results of the File setters are not checked.
     */
    private static void restrictToOwner(File file) {
        file.setReadable(false, false);
        file.setReadable(true, true);
        file.setWritable(false, false);
        file.setWritable(true, true);
        file.setExecutable(false, false);
        file.setExecutable(true, true);
    }

   /**
    * Runs a single measurement with the command-line arguments as test parameters and an empty
    * properties table.
    */
   public static void main(String args[])
    {
        SiebelObjMgrTest tgt = new SiebelObjMgrTest(args);
        tgt.computeMeasures(new Hashtable());
    }
}
