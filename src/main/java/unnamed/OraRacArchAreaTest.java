/*
 * Collects disk-space measures for a database's archive-log or dump destinations on a remote host,
 * without a local agent. The constructor reads the test parameters and builds a remote command
 * runner: xcmdG for perfmon (Windows) targets, or helper for SSH or rexec targets. Each
 * computeMeasures call first takes the destination list from the configuration or from v$parameter
 * through getArea, then handles each comma-separated path. For each path it sums file sizes from
 * dir or ls -l and reads drive or filesystem space from a disk-space script or df -k.
 * processWindowsOutput or processUnixOutput turns these into six measures, or nine for the dump
 * entity, keyed by the path. prevHash carries each path's last archive total across calls, and
 * that total is used to derive growth. Values that cannot be measured are reported as -5.0.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraRacArchAreaTest extends GenericTest {
	               
	/**
	 * Database login name, taken from the "username" parameter or else "user". The constructor
	 * turns the placeholders "NULL" and "none" into empty text.
	 */
	private String userName = "";
	private String userPasswd = "";
	private String oraSid = "";     
	/**
	 * Configured destination paths. The literal "none", in any case, makes computeMeasures ask the
	 * database instead. Unlike the login fields, the constructor does not normalise these.
	 */
	private String archivefilepath = "";
	private String dumpfilepath = "";
	/**
	 * Destination list for the current cycle: one path, or several joined by commas. The field
	 * keeps its value between calls, so on cycles where the database is not queried again the last
	 * result is reused.
	 */
	public String logFilePath = "";    
	/**
	 * Scratch holders for the previous archive total of the path being processed. Each is reset to
	 * -1.0 before the per-path lookup, so the -5.0 start value only appears before the first
	 * report.
	 */
	private double prev_archUnix =  -5.0;
	private double prev_archWin=  -5.0;
	/**
	 * Per-path memory across cycles. The key is the exact path string and the value is the archive
	 * total in MB last reported for it. Growth is measured against this value, so a path seen for
	 * the first time gets -5.0 growth.
	 */
	private Hashtable prevHash = new Hashtable();
	private boolean isFirstTime = true;
	/**
	 * Raw max_dump_file_size text filled by getArea. It stays empty until a dump query has run and
	 * may be a block count, a number with a K or M suffix, or UNLIMITED.
	 */
	private String maxDumpFileSize = "" ;
	/**
	 * Bytes per database block, from db_block_size. It is 0 until a dump query runs and 1 when the
	 * value does not parse.
	 */
	private double dbBlockSize = 0;
	/**
	 * Limits the "destination not configured" info message to one per instance, however many
	 * cycles find no path.
	 */
	private boolean isArchMsgLogged = false;	
	private int msgLogCounter = 0;
	private boolean isDataguardEnabled = false;
	/**
	 * Cycles since the last destination query, one counter each for the archive and dump entities.
	 * The query runs again when the counter is 0 or above 2.
	 */
	private int archiveLocationCounter = 0,dumpLocationCounter=0;
	private String highSecureStr="";
	/**
	 * Defaults to true. Only "no" or "false" in high_security turn it off.
	 */
	private boolean highSecure = true;
    /**
     * Windows command runner. It is created only on the perfmon path, so it stays null for SSH or
     * rexec targets.
     */
    XCmdGeneric xcmdG =null;
    private String serviceName="";
    /**
     * False when no usable service name is configured. getArea passes it with serviceName to the
     * connection call.
     */
    private boolean service=true;

    /**
     * Remote command runner, created only when SSH or rexec is configured.
     */
    private RemoteCmdHelper helper = null;
	/**
	 * Reads the test parameters, normalises placeholder values, logs the chosen paths and prepares
	 * the remote command channel for the configured protocol.
	 */
	public OraRacArchAreaTest(String args_in[]) {

        super(args_in);
        setMeasureCount (measureCount);

           userName = getValueForParam("username");
           // Falls back to the "user" parameter when "username" is absent.
           if(userName == null) {
             userName = getValueForParam("user");
           }

           userPasswd = getValueForParam("password");           
           oraSid=getValueForParam("orasid");         
           serviceName = getValueForParam("servicename");
           archivefilepath = getValueForParam("archivefilepath");
           dumpfilepath = getValueForParam("dumpfilepath");          
           highSecureStr = getValueForParam("high_security"); 

           // The placeholders "NULL" and "none" are matched case-insensitively and become empty
           // strings, so the rest of the class never sees them for user, password or SID.
           if (userName == null||userName.equalsIgnoreCase("NULL")||userName.equalsIgnoreCase("none")){
               userName = "";
           }

           if (userPasswd == null||userPasswd.equalsIgnoreCase("NULL")||userPasswd.equalsIgnoreCase("none")){
                userPasswd = "";
           }

           if (oraSid==null||oraSid.equalsIgnoreCase("NULL")||oraSid.equalsIgnoreCase("none")){
              oraSid= "";
           }

           // A missing, placeholder or empty service name clears the service flag. serviceName
           // itself keeps its raw value, which the log lines still print.
           if (serviceName==null||serviceName.equalsIgnoreCase("NULL")||serviceName.equalsIgnoreCase("none")||serviceName.length()==0){
              service = false;
           }

       // No value, or any other value, leaves high security on.
       if(highSecureStr!=null && (highSecureStr.equalsIgnoreCase("no")||highSecureStr.equalsIgnoreCase("false")))
           highSecure = false;

       System.out.println("" + entity + " Archive file path : "+archivefilepath + " targetHost :"+targetHost + " reportingName :" + reportingName+ " oraSid :" + oraSid +" serviceName :" + serviceName);
       System.out.println("" + entity + " Dump File Path : "+dumpfilepath + " targetHost :"+targetHost + " reportingName :" + reportingName+ " oraSid :" + oraSid +" serviceName :" + serviceName);

        // Perfmon mode needs the target's NetBIOS name. Without it the constructor records an
        // error and returns before creating xcmdG or setting isNewDynamicInfoTest.
        if (isPerfmon){
          checkNbt();
          if (nbtName == null) {
		      errorMsg ="" + entity + " Failed to get the NETBios name for  "+targetHost;
		      setErrorMessage(errorMsg);
		      return ;
		  }
          xcmdG  = new XCmdGeneric (nbtName);
        }
        else  if (isSSH||isRexec){
          String protocolStr = "";
          if(isSSH) {
               protocolStr = "ssh";
          }else if (isRexec){
              protocolStr = "rexec";
          }
          // The security flag is passed only when it is true; otherwise the shorter constructor is
          // used.
          if(highSecure)
            helper = new RemoteCmdHelper(protocolStr, targetHost, sshPort, aluser, alpassword,highSecure );
          else
            helper = new RemoteCmdHelper(protocolStr, targetHost, sshPort, aluser, alpassword );
        }

		isNewDynamicInfoTest = true;
	}

	/**
	 * Runs one measurement cycle. It resolves the destination list, then for each path measures
	 * the files and their drive or filesystem and reports a measure set. Any exception inside is
	 * caught at the end and logged, and this ends the cycle without further measures.
	 */
	public void computeMeasures(Hashtable h_in){

		try{
      
            // Only agentless mode is handled; otherwise the cycle reports nothing.
            if(!meAgentless)
                return ;

            System.out.println(""+entity+" Entered into Agentless :"+meAgentless + " targetHost :"+targetHost + " reportingName :" + reportingName);
            System.out.println(""+entity+" ispermon : "+isPerfmon + " targetHost :"+targetHost + " reportingName :" + reportingName );
            if (( isSSH||isRexec)){
               // Rejects the run only when both the OS user and the password are the placeholder
               // "none". Either one alone still passes.
               if ( aluser.equalsIgnoreCase("NONE")&&alpassword.equalsIgnoreCase("none")){
                    errorMsg = ""+entity+" is configured in Agentless and os/aluser can't  be NONE for "+targetHost + " reportingName :" + reportingName;
                    logToErrorFile("ERROR :",entity,errorMsg);
                    return ;
                }
            }

               // Reads every archive-destination parameter but leaves out names starting with
               // log_archive_dest_state.
               String queryForObtainingLogPath = "select name, value from v$parameter where name like 'log_archive_dest%' and name not like 'log_archive_dest_state%'";
               // Besides the three dump directories, this query fetches max_dump_file_size and
               // db_block_size. getArea stores those two in fields instead of adding them to the
               // path list.
               String queryForDumpPath = "select name, value from v$parameter where name in ('background_dump_dest','user_dump_dest','core_dump_dest','max_dump_file_size','db_block_size')";

               // The entity name chooses which kind of destination this instance measures. Only
               // the two known names set logFilePath here.
               if ("OraRacArchAreaTest".equalsIgnoreCase(entity)){
                   // The constructor has already turned a null or "none" user name into empty
                   // text. In practice, then, only a configured path of "none" sends this branch
                   // to the database.
                   if((archivefilepath).equalsIgnoreCase("none")&& (userName!=null && !userName.equalsIgnoreCase("none")) ){       
                      System.out.println(""+entity+" Query for path : "+queryForObtainingLogPath + " targetHost :"+targetHost + " reportingName :" + reportingName);
                      System.out.println(""+entity+" archiveLocationCounter: "+archiveLocationCounter + " targetHost :"+targetHost + " reportingName :" + reportingName);
                      // The counter decides when to query. Cycle 1 queries and leaves the counter
                      // at 1, cycles 2 and 3 reuse logFilePath, and cycle 4 sees 3 and queries
                      // again. The query therefore runs every third cycle.
                      if((archiveLocationCounter==0)||(archiveLocationCounter > 2)){
                          logFilePath  = getArea(queryForObtainingLogPath);
                          System.out.println(""+entity+" File Path  from query ======>" + logFilePath);
                          archiveLocationCounter = 0;
                      }
                      archiveLocationCounter++;
                   }else{
                       // A configured path is used as it stands on every cycle, without touching
                       // the database.
                       logFilePath = archivefilepath;
                       System.out.println(""+entity+" File Path got from Config page ======>" + logFilePath + " targetHost :"+targetHost + " reportingName :" + reportingName);
                       isFirstTime = false;
                   }
               }                   
      
                  
               // Same scheme for dump destinations. With a configured dump path getArea never
               // runs, so maxDumpFileSize stays empty and the three dump-limit measures end as
               // -5.0.
               if ("OraRacDumpAreaTest".equalsIgnoreCase(entity)){
                   if( (dumpfilepath).equalsIgnoreCase("none")&& (userName!=null && !userName.equalsIgnoreCase("none")) ){             
                      System.out.println(""+entity+" Query for path : "+queryForDumpPath + " targetHost :"+targetHost + " reportingName :" + reportingName);
                      if((dumpLocationCounter==0)||(dumpLocationCounter > 2)){                   
                          logFilePath = getArea(queryForDumpPath);
                          System.out.println(""+entity+" File Path  from query ======>" + logFilePath);                                                                                                                                                            
                          dumpLocationCounter = 0;
                      }
                      dumpLocationCounter++;
                   }else{
                     logFilePath = dumpfilepath;
                     System.out.println(""+entity+" File Path got from Config page ======>" + logFilePath + " targetHost :"+targetHost + " reportingName :" + reportingName);
                     isFirstTime = false;
                   }
               }

               // Reached when the configuration gives nothing, the query found no values, or
               // getArea returned null after a connection failure. Six -5.0 values are reported
               // without a path key, even for the dump entity.
               if(logFilePath == null||logFilePath.trim().length()==0){

                  if(!isArchMsgLogged){
                     if("OraRacDumpAreaTest".equalsIgnoreCase(entity)){
                         logToErrorFile("INFO", "OraRacDumpAreaTest - Dump destination is not configured : ","targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo +" SID :" +oraSid +" serviceName :" + serviceName);
                     }
                     if ("OraRacArchAreaTest".equalsIgnoreCase(entity)){
                         logToErrorFile("INFO","OraRacArchAreaTest - Archive destination  is not configured : " ,"targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" SID :" +oraSid +" serviceName :" + serviceName);
                     }
                     isArchMsgLogged = true;
                  }

                  ArrayList alist = new ArrayList() ;
                  alist.add(new Double("-5.0"));
                  alist.add(new Double("-5.0"));
                  alist.add(new Double("-5.0"));
                  alist.add(new Double("-5.0"));
                  alist.add(new Double("-5.0"));
                  alist.add(new Double("-5.0"));
                  addNewMeasure(alist);
                  
                  return;
              }

            String outdata = "";
            long logFileSizefrWindows = 0 ;

         // Windows target reached through perfmon. File sizes come from dir and drive space comes
         // from the disk-space script.
         if(isPerfmon){  
          
          	    System.out.println(""+entity+" Entered into agentless and perfmon ...."+isPerfmon);
                // A comma means several destinations, and each one is measured and reported under
                // its own path.
                if (logFilePath.indexOf(",")>-1){
                  System.out.println(""+entity+" Entered into multi path ....logFilePath:: "+logFilePath );
                    StringTokenizer st = new StringTokenizer(logFilePath,",");
                    int countTokens = st.countTokens();
                    System.out.println(" Count token  : "+countTokens);
                    if(countTokens>0){
                       for( int i = 0 ; i<countTokens;i++){
                          // Tokens are trimmed, so "C:\a, D:\b" yields the separate paths "C:\a"
                          // and "D:\b", which are also the prevHash keys.
                          String nextToken = (st.nextToken()).trim();
                           boolean isAsMpath=false;
                        System.out.println("["+entity+"]   logFileName ===> \t" + nextToken);
                           // A path starting with "+" gets the normal measurement and is then also
                           // reported with placeholder values further down.
                           if(nextToken!= null && nextToken.length() > 0 && nextToken.startsWith("+")){
                              isAsMpath = true;
                           }
                       
           // windowsQuote keeps a path that contains spaces as a single dir argument.
           String cmd1 =   "dir "+windowsQuote(nextToken);
             
           ArrayList fileSizeList = xcmdG.executeRemoteCommand(cmd1);
           System.out.println(""+entity+" fileSizeList :"+fileSizeList);
           // A result with fewer than two entries is only logged. The cycle carries on with
           // whatever came back.
           if(fileSizeList==null||fileSizeList.size()< 2){
                        errorMsg = new String("[" + entity + "] could not be executed");
                        logToErrorFile("Info :",entity," fileSizeCmd:: "+cmd1+errorMsg);
                    }

               ArrayList  alList =  new ArrayList();
               if(( fileSizeList !=null && fileSizeList.size() > 0)){
                          // Element 0 of the runner's result is cast to the list of output lines.
                          // A null or empty result leaves an empty list, which
                          // getLgFileSizefrWindows turns into 0.
                          alList=(ArrayList)  fileSizeList.get(0);
                        if(alList==null ){
                              errorMsg = new String("[" + entity + "] could not be executed");
                              logToErrorFile("Info :",entity," fileSizeList:: "+alList+ errorMsg);
                       }
                 }
           logFileSizefrWindows = getLgFileSizefrWindows(alList);

           System.out.println(""+entity+" logFileSize :"+logFileSizefrWindows);
           
           // The drive is the text before the first colon, so "D:\arch" gives "D". A path without
           // a colon makes substring throw, and the outer catch then ends the cycle.
           String logFileDrive = nextToken.substring(0, nextToken.indexOf(":"));
           System.out.println(""+entity+" logFileDrive :"+ logFileDrive);
           
           // processWindowsOutput reads the script's output as colon-separated lines of drive,
           // total, free, used and percent, and matches them against the drive letter.
           String cmd = "cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir()+ "/lib/eg_diskspace.vbs";       
           ArrayList a = new ArrayList();
                   
               System.out.println(""+entity+" cmd : "+cmd);
               a = xcmdG.executeRemoteCommand(cmd);

               System.out.println("["+entity + "] ====>   a \t" + a);
               if(debug){
                    System.out.println("["+entity + "] ====>   a \t" + a);
               }

                if(a== null||a.size()< 2){
                        errorMsg = new String("[" + entity + "] could not be executed");
                        logToErrorFile("Info :",entity," cmd:: "+cmd+errorMsg);
                    }
        
        ArrayList alist =  new ArrayList();
         if(( a !=null && a.size() > 0)){
                          // As with dir, element 0 holds the script's output lines.
                          alist=(ArrayList)  a.get(0);
                        if(alist==null ){
                              errorMsg = new String("[" + entity + "] could not be executed");
                              logToErrorFile("Info :",entity," cmd ::"+cmd+ " out:: "+alist+errorMsg);
                       }
                    }

      // Reports one measure set keyed by this path when a script line names its drive. If no line
      // does, nothing is reported for the path here.
      processWindowsOutput(alist,logFileDrive,nextToken,logFileSizefrWindows);

      // After the info message, a "+" path is also reported with all -5.0 values: six of them, or
      // nine for the dump entity.
      if(isAsMpath){
           if ("OraRacDumpAreaTest".equalsIgnoreCase(entity)){
              logToErrorFile("INFO  :", entity," Dump destination "+nextToken+" is configured in ASM check the Oracle Asm Diskspace test for the space utilization measures  targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :" + oraSid);
            }
           if ("OraRacArchAreaTest".equalsIgnoreCase(entity)){
              logToErrorFile("INFO  :", entity," Archive destination "+nextToken+" is configured in ASM check the Oracle Asm Diskspace test for the space utilization measures  targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :" + oraSid);
           }
          ArrayList sizeis0measures =  new ArrayList();
        sizeis0measures.add(new Double("-5.0"));
        sizeis0measures.add(new Double("-5.0"));
        sizeis0measures.add(new Double("-5.0"));
        sizeis0measures.add(new Double("-5.0"));
        sizeis0measures.add(new Double("-5.0"));
        sizeis0measures.add(new Double("-5.0"));

        if(  "OraRacDumpAreaTest".equalsIgnoreCase(entity)){
          sizeis0measures.add(new Double("-5.0"));
          sizeis0measures.add(new Double("-5.0"));
          sizeis0measures.add(new Double("-5.0"));
        }                   

         addNewMeasure(nextToken ,sizeis0measures );
         System.out.println("LogFile Name======>"+nextToken);
        }
        }  

         }
         // Ends the cycle after the last path. The branch below handles a list without commas.
         return;
         }else{
        System.out.println(""+entity+" Entered into agentless is permon and single file path ...."+isPerfmon);
        boolean isAsMpath=false;

                if(logFilePath!= null && logFilePath.length() > 0 && logFilePath.startsWith("+"))
                	isAsMpath = true;
            
         System.out.println(""+entity+" One log file only");
         // Same steps as one pass of the loop above, applied to the whole logFilePath.
         String cmd1 = "dir "+windowsQuote(logFilePath);
         System.out.println(""+entity+" fileSizeCmd ::"+cmd1);
         ArrayList outlist = xcmdG.executeRemoteCommand(cmd1);
           System.out.println(""+entity+" outlist :"+outlist);
           
           if(outlist==null||outlist.size()< 2){
                        errorMsg = new String("[" + entity + "] could not be executed");
                        logToErrorFile("Info :",entity," fileSizeCmd:: "+cmd1+errorMsg);
                    }

         ArrayList alList =  new ArrayList();
         if(( outlist !=null && outlist.size() > 0)){
                          alList=(ArrayList)  outlist.get(0);
                        if(alList==null ){
                              errorMsg = new String("[" + entity + "] could not be executed");
                              logToErrorFile("Info :",entity," fileSizeList:: "+alList+ errorMsg);
                       }
                 }

         logFileSizefrWindows = getLgFileSizefrWindows(alList);
         System.out.println(""+entity+" logFileSize :"+logFileSizefrWindows);
          
              String logFileframe =  "";
                // The drive letter is cut from the path the same way as in the loop, so a path
                // without a colon also ends the cycle here.
                logFileframe = logFilePath.substring(0, logFilePath.indexOf(":"));
               System.out.println(""+entity+" logFileFrive : "+ logFileframe);

               String cmd = "cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir()+ "/lib/eg_diskspace.vbs";
               ArrayList a = new ArrayList();
               System.out.println(""+entity+" cmd : "+cmd);
               a = xcmdG.executeRemoteCommand(cmd);
              System.out.println(""+entity+" Array a : "+a);
              if(a==null||a.size()< 2){
                        errorMsg = new String("[" + entity + "] could not be executed");
                        logToErrorFile("Info :",entity," a:: "+a+ errorMsg);
                    }

                ArrayList alist =  new ArrayList();
        if(( a !=null && a.size() > 0)){
                          alist=(ArrayList)  a.get(0);
                          System.out.println(" Array out : "+alist);
                        if(alist==null ){
                              errorMsg = new String("[" + entity + "] could not be executed");
                              logToErrorFile("Info :",entity," cmd ::"+cmd+ " out:: "+alist+errorMsg);
                       }
                    }
              
         processWindowsOutput(alist,logFileframe,logFilePath,logFileSizefrWindows);
        // A "+" path is reported a second time with -5.0 placeholders, as in the loop.
        if(isAsMpath){
          if ("OraRacDumpAreaTest".equalsIgnoreCase(entity)){
              logToErrorFile("INFO  :", entity," Dump destination "+logFilePath+" is configured in ASM check the Oracle Asm Diskspace test for the space utilization measures  targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :" + oraSid);
            }
           if ("OraRacArchAreaTest".equalsIgnoreCase(entity)){
              logToErrorFile("INFO  :", entity," Archive destination "+logFilePath+" is configured in ASM check the Oracle Asm Diskspace test for the space utilization measures  targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :" + oraSid);
           }
          ArrayList sizeis0measures =  new ArrayList();
        sizeis0measures.add(new Double("-5.0"));
        sizeis0measures.add(new Double("-5.0"));
        sizeis0measures.add(new Double("-5.0"));
        sizeis0measures.add(new Double("-5.0"));
        sizeis0measures.add(new Double("-5.0"));
        sizeis0measures.add(new Double("-5.0"));

        System.out.println("["+ getClass().getName() + "][file does not exist]-MEASURELIST==>" + sizeis0measures);

        if(  "OraRacDumpAreaTest".equalsIgnoreCase(entity)){
          sizeis0measures.add(new Double("-5.0"));
          sizeis0measures.add(new Double("-5.0"));
          sizeis0measures.add(new Double("-5.0"));
        }                   

         addNewMeasure(logFilePath ,sizeis0measures );
        }
         return ;
    }
		}
		else if(isSSH||isRexec){
		//agentless  + linux
        System.out.println(""+entity+" Entered into linux part "+"logFilePath .........." + logFilePath);

              if(logFilePath!= null && logFilePath.trim().length()!=0 ){
                  if (logFilePath.indexOf(",")>-1){                       
                      System.out.println(""+entity+" Entered into multi path block "+"logFilePath .........." + logFilePath);
                    StringTokenizer st = new StringTokenizer(logFilePath,",");                      
                    int countTokens = st.countTokens();                 
                    if(countTokens>0){
                       for( int i = 0 ; i<countTokens;i++){ 
                          // Tokens are not trimmed here. shellQuote trims for the commands, but
                          // the drive and the prevHash key keep any surrounding spaces.
                          String nextToken = st.nextToken(); 
                           boolean isAsMpath=false;
                    System.out.println("["+entity+"]   logFileName ===> \t" + nextToken);

                         if(nextToken!= null && nextToken.length() > 0 && nextToken.startsWith("+"))
                            isAsMpath = true;
                     ArrayList  outData  = new ArrayList();
                     double diskOneValue= 0.0 ;
                    // Both commands quote the path for the shell, so names with spaces or quotes
                    // stay one argument.
                    String lsCmd = new String("ls -l "+shellQuote(nextToken));
                    String pathcmd = new String("df -k "+shellQuote(nextToken));
                  
                  outData = helper.execCommand(lsCmd);
                  // A null result is only logged. getLgfileSizefrLinux then returns 0 and the
                  // cycle goes on.
                  if(outData==null){
                        errorMsg = new String("[unix][" + entity + "] could not be executed");
                        logToErrorFile("Info :",entity," cmdToExec ::"+lsCmd+ " outData:: "+outData+errorMsg);
                   }

                 System.out.println(""+entity+" outData :"+outData);
                 long lgfileSizefrLinux = getLgfileSizefrLinux(  outData);
                 // The drive is the first path component, so "/u01/arch" gives "u01".
                 // processUnixOutput also accepts any mount point containing a slash, so this
                 // match seldom decides.
                 String logFileDrive = new StringTokenizer(nextToken, "/").nextToken();
                 
                System.out.println("Test==>   \t"+entity+"  logFileDrive   \t" + logFileDrive);
                System.out.println("Test==>   \t"+entity+"  logFileName   \t" + nextToken);
                System.out.println("Test==>   \t"+entity+"  logFileSize   \t" + lgfileSizefrLinux); 

                ArrayList outData1 = new ArrayList();
               outData1=helper.execCommand(pathcmd);
               if(outData1==null){
                        errorMsg = new String("[unix][" + entity + "] could not be executed");
                        logToErrorFile("Info :",entity," pathcmd ::"+pathcmd+ " outData1:: "+outData1+errorMsg);
                    }

                  ArrayList dfResults = new ArrayList();
            
                // Turns the df lines into mount#totalMB#usedMB#availMB#pct strings. A null df
                // result gives an empty list, so nothing is reported for this path.
                dfResults =getActualResultsOnUnix(outData1);
                 processUnixOutput(dfResults,logFileDrive,nextToken,lgfileSizefrLinux);

                    if(isAsMpath){
                        if ("OraRacDumpAreaTest".equalsIgnoreCase(entity)){
                              logToErrorFile("INFO  :", entity," Dump destination "+nextToken+" is configured in ASM check the Oracle Asm Diskspace test for the space utilization measures  targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :" + oraSid);
                            }

                     if ("OraRacArchAreaTest".equalsIgnoreCase(entity)){
                              logToErrorFile("INFO  :", entity," Archive destination "+nextToken+" is configured in ASM check the Oracle Asm Diskspace test for the space utilization measures  targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :" + oraSid);
                             }
                       
                        ArrayList sizeis0measures =  new ArrayList();
                       sizeis0measures.add(new Double("-5.0"));
                       sizeis0measures.add(new Double("-5.0"));
                       sizeis0measures.add(new Double("-5.0"));
                       sizeis0measures.add(new Double("-5.0"));
                       sizeis0measures.add(new Double("-5.0"));
                       sizeis0measures.add(new Double("-5.0"));
                       System.out.println("["+ getClass().getName() + "][file does not exist[processUnixOutput()]]-MEASURELIST==>" + sizeis0measures);

                       if( "OraRacDumpAreaTest".equalsIgnoreCase(entity)){
                              sizeis0measures.add(new Double("-5.0"));
                              sizeis0measures.add(new Double("-5.0"));
                              sizeis0measures.add(new Double("-5.0"));
                          }                   

                         addNewMeasure(nextToken ,sizeis0measures );
                      }
                 }
                    }
                  
                    // Ends the cycle after the last path of the list.
                    return;
                 }else{

                 // Single destination: the same steps as one loop pass, with the whole logFilePath
                 // as path and key.
                 System.out.println("Test===> "+entity+" single file path the file exist   "+logFilePath);
                 boolean isAsMpath=false;
                 if(logFilePath!= null && logFilePath.length() > 0 && logFilePath.startsWith("+"))
                      isAsMpath = true;
                 ArrayList  outData  = new ArrayList();
                 double diskOneValue= 0.0 ;
                    String lsCmd = new String("ls -l "+shellQuote(logFilePath));
                    // First path component, for example "u01" for "/u01/arch".
                    String logFileDrive = new StringTokenizer(logFilePath, "/").nextToken();
                     outData = helper.execCommand(lsCmd);
                     if(outData==null){
                        errorMsg = new String("[unix][" + entity + "] could not be executed");
                        logToErrorFile("Info :",entity," cmdToExec ::"+lsCmd+ " outData:: "+outData+errorMsg);
                   }

                 System.out.println(""+entity+" outData :"+outData);
                 long lgfileSizefrLinux = getLgfileSizefrLinux(outData);

                 String pathcmd = "df -k "+shellQuote(logFilePath);

                ArrayList outData1 = new ArrayList();
                outData1=helper.execCommand(pathcmd);
                if(outData1==null){
                        errorMsg = new String("[unix][" + entity + "] could not be executed");
                        logToErrorFile("Info :",entity," pathcmd ::"+pathcmd+ " outData1:: "+outData1+errorMsg);
                    }

                 ArrayList dfResults = new ArrayList();         
                 dfResults =getActualResultsOnUnix(outData1);  
            
                 // Adds the measure set for this path, built from the df line and the ls total.
                 processUnixOutput(dfResults,logFileDrive,logFilePath,lgfileSizefrLinux);
                  
                  if(isAsMpath){
                  if ("OraRacDumpAreaTest".equalsIgnoreCase(entity)){
                              logToErrorFile("INFO  :", entity," Dump destination "+logFilePath+" is configured in ASM check the Oracle Asm Diskspace test for the space utilization measures  targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :" + oraSid);
                            }

                     if ("OraRacArchAreaTest".equalsIgnoreCase(entity)){
                              logToErrorFile("INFO  :", entity," Archive destination "+logFilePath+" is configured in ASM check the Oracle Asm Diskspace test for the space utilization measures  targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :" + oraSid);
                             }
                     System.out.println("Test===> "+entity+"  single file path The file doesnot exist   ");
                        ArrayList sizeis0measures =  new ArrayList();
                       sizeis0measures.add(new Double("-5.0"));
                       sizeis0measures.add(new Double("-5.0"));
                       sizeis0measures.add(new Double("-5.0"));
                       sizeis0measures.add(new Double("-5.0"));
                       sizeis0measures.add(new Double("-5.0"));
                       sizeis0measures.add(new Double("-5.0"));

                       if( "OraRacDumpAreaTest".equalsIgnoreCase(entity)){
                              sizeis0measures.add(new Double("-5.0"));
                              sizeis0measures.add(new Double("-5.0"));
                              sizeis0measures.add(new Double("-5.0"));
                          }                   

                         addNewMeasure(logFilePath ,sizeis0measures );
                  }           
                    return;
                }
                }
                else{
                    // No destination: handled like the empty-path check near the start of the
                    // cycle, but the log entry carries only the host.
                    if(!isArchMsgLogged){
                    if ("OraRacDumpAreaTest".equalsIgnoreCase(entity)){
                      logToErrorFile("INFO","OraRacDumpAreaTest - Dump destination is not configured : " ,targetHost);
                    }
                    if ("OraRacArchAreaTest".equalsIgnoreCase(entity)){
                      logToErrorFile("INFO","OraRacArchAreaTest - Archive destination  is not configured : ",targetHost);
                    }
                    isArchMsgLogged = true;
                    }

                   ArrayList alist = new ArrayList() ;
                  alist.add(new Double("-5.0"));
                  alist.add(new Double("-5.0"));
                  alist.add(new Double("-5.0"));
                  alist.add(new Double("-5.0"));
                  alist.add(new Double("-5.0"));
                  alist.add(new Double("-5.0"));					

  					addNewMeasure(alist);
                  return;
                }
		}
    		
		}catch( Exception e ){
			// Any exception lands here, including parse errors thrown by the helper methods, and
			// ends the cycle.
			System.out.println("Exception Occured in [" + getClass().getName() +"].computeMeasures():" + e.toString());	
			e.printStackTrace();
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName :" + serviceName,e.toString());
        }
		return ;
	}

    /**
     * Adds up the file sizes listed in dir output. Lines naming <DIR> are skipped. Only lines of
     * exactly four whitespace-separated fields (date, time, size, name) are read, and their
     * thousands commas are removed before parsing, so "1,048,576" gives 1048576. A parse failure
     * is printed and the sum so far is returned.
     */
    private long getLgFileSizefrWindows(ArrayList logFileList){

        long fileSizefrWindows = 0;
        try{

        // Null or empty input means no files were listed and gives 0.
        if(logFileList==null || logFileList.size()==0)
          return 0;

                System.out.println(""+entity+" logFileList ::"+logFileList);
                for(int i=0;i<logFileList.size();i++){
                System.out.println(" i ::"+i);
                    String lines = (String)logFileList.get(i);
                    System.out.println(""+entity+" lines ::"+lines);
                    StringTokenizer st = null;
            
                    // Subfolder entries are skipped so they do not add to the total.
                    if(lines!=null && lines.indexOf("<DIR>")> -1 ){
                    continue;
                    }
                    st = new StringTokenizer(lines);
                    int countTokens = st.countTokens();
                    long fileSize=0;
                      if(countTokens == 4){
                        st.nextToken();  //date
                    st.nextToken(); //time
                    String sizeString = st.nextToken();
                        if(sizeString!=null && sizeString.indexOf(",")> -1)
                        fileSize = (sizeString != null && sizeString.trim().length()> 0 ) ? StringToLong(sizeString.replace(",","")) : 0;
                        fileSizefrWindows +=fileSize ;
                      }
                }
                System.out.println(""+entity+" totalFileSize :"+fileSizefrWindows);
              }catch(Exception e){
              e.printStackTrace();
              }

        return fileSizefrWindows ;
    }
	
	/**
	 * Sums the size column of ls -l lines. A line counts only if it contains "-r" and has at least
	 * eight fields, and its fifth field is the size: "-rw-r----- 1 usr grp 52428800 Mar 3 10:00
	 * a.arc" adds 52428800. The "total" header line has no "-r" and is skipped, and null or empty
	 * input gives 0. A non-numeric size throws out of this method to computeMeasures.
	 */
	private long getLgfileSizefrLinux(ArrayList ar){

     long totalFileSize = 0 ;
     String lgFileSize = "";
      if(ar!= null && ar.size() >0 ){
        for(int i=0;i<ar.size();i++){
            long fileSize = 0;
            String lines = (String)ar.get(i);
            if(lines!= null  && lines.trim().length() > 0 && lines.indexOf("-r")>-1){
               StringTokenizer st = new StringTokenizer(lines);
              if( st.countTokens()>= 8){
                  st.nextToken();
                st.nextToken();
                st.nextToken(); //owner
                st.nextToken(); //group
                String sizeString = st.nextToken();
                  if(sizeString!=null &&sizeString.trim().length()> 0 )
              	 fileSize = StringToLong(sizeString);
                  totalFileSize += fileSize ;
              }
            }
          }
      }
    System.out.println(""+entity+" totalFileSize :"+totalFileSize);
       return totalFileSize ;

	}
	
		/**
		 * Null or blank text gives 0.0. Anything else goes to Double.parseDouble, whose
		 * NumberFormatException is not caught here.
		 */
		private double StringToDouble(String strVal){
			double doubleVal = 0.0;

			if(strVal != null && strVal.trim().length() > 0){
				doubleVal = Double.parseDouble(strVal);
			}

			return doubleVal;

		}
		/**
		 * Null or blank text gives 0. Anything else goes to Long.parseLong, so text such as
		 * "1,024" throws NumberFormatException to the caller.
		 */
		private long StringToLong(String strVal){
			long longVal = 0;

			if(strVal != null && strVal.trim().length() > 0){
				longVal = Long.parseLong(strVal);
			}

			return longVal;
		}

		/**
		 * Wraps the trimmed path in single quotes and turns each embedded quote into '\'' (close,
		 * escaped quote, reopen). So a'b becomes 'a'\''b', which the shell reads as the single
		 * word a'b.
		 */
		private static String shellQuote(String path){
			return "'" + path.trim().replace("'", "'\\''") + "'";
		}

		/**
		 * Wraps the trimmed path in double quotes after deleting any double quotes inside it. So
		 * C:\a "b" becomes "C:\a b".
		 */
		private static String windowsQuote(String path){
			return "\"" + path.trim().replace("\"", "") + "\"";
		}
    
		/**
		 * Opens a new connection per call, runs the given query over name/value rows and returns
		 * the non-empty values joined by commas. db_block_size and max_dump_file_size rows go into
		 * fields instead. The result is null when no connection or statement can be had or an
		 * exception occurs before the join, and empty when no row qualifies.
		 */
		private String getArea(String queryType){
        Connection connection = null;
        Statement statement          = null;
        ResultSet resultset         = null;
        String area              = null ;

        System.out.println(""+entity+" getArea()  query :::" + queryType + "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :" + oraSid +" serviceName :" + serviceName);

        try{
             // Connection settings are the ones normalised in the constructor, with the service
             // flag choosing whether serviceName is used.
             connection    = ConnectionManager.getOraClstrConn(entity,targetHost,portNo,oraSid,service,serviceName,userName,userPasswd,debug);
              
             if(connection== null) {
                    logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :" + oraSid +" serviceName :" + serviceName);
                    System.out.println(""+entity+" connection is null for:"+targetHost+" currentTime:"+new Date());
                    return area;
              }

              System.out.println(""+entity+" Connection established successfully...");

              try{
                statement   = connection.createStatement();
              }catch(Exception createStmtE) {

                    logToErrorFile("Error :",entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :" + oraSid +" serviceName :" + serviceName,createStmtE.toString());
                    createStmtE.printStackTrace();
                    // The connection is closed here because this early return leaves area null.
                    // The finally block then closes it once more.
                    closeConn(connection);
                    return area;
             }

                 System.out.println(""+entity+" qry :"+queryType);
                 resultset  =  statement.executeQuery(queryType);
                 String name     = null ;
                 String value  = null;
                 String tempVal = null;
                 StringBuffer strBuf = new StringBuffer();
                 // Rows with a blank name or value are ignored.
                 while(resultset.next()){   
                       name  = resultset.getString("NAME");
                       System.out.println("name is====>"+name);
                       value = resultset.getString("VALUE");
                       System.out.println("value is====>"+value);                    
                     if(name!= null  && value != null && name.trim().length()!= 0 && value.trim().length()!= 0){
                        if(name.equalsIgnoreCase("db_block_size")){
                         tempVal = value;
                         try{
                            // A non-numeric block size becomes 1, so later multiplications still
                            // give a number.
                            dbBlockSize = Double.parseDouble(tempVal);
                          }catch (NumberFormatException ne){
                            dbBlockSize = 1 ;
                          }
                          continue ;
                        }
                        if (name.equalsIgnoreCase("max_dump_file_size")){
                                maxDumpFileSize= value;
                                System.out.println("MaxDumpFileSize : "+maxDumpFileSize);
                                continue;
                        }
                        try{
                          // Only the text after the first "=" is kept, so "LOCATION=/u01/arch"
                          // becomes "/u01/arch". Values without "=" are used whole.
                          if(value.indexOf("=")!= -1)
                            value=value.substring((value.indexOf("=")+1));
                        }catch(Exception e){
                          e.printStackTrace();
                          continue;
                        }
                        // A comma follows every value, and computeMeasures later splits the list
                        // on the same separator.
                        strBuf.append(value.trim());
                        strBuf.append(",");
                       }
                  }    

                // Closed here on success. The finally block repeats these calls, and the close
                // helpers swallow any error from closing twice.
                closeRset(resultset);
                closeStmt(statement);
                closeConn(connection);
            
                area = strBuf.toString();  
                 if(area==null){
                  return area;
                 }
                 // Drops the trailing comma, so "a,b," becomes "a,b". With no rows the string
                 // stays empty, and computeMeasures treats that as an unconfigured destination.
                 int tmpIdx = area.lastIndexOf(",");
                 if(tmpIdx != -1){
                     area= area.substring(0,tmpIdx);
                     area = area.trim();
                 }

        }catch(Exception e){
        	e.printStackTrace();
           logToErrorFile("Error  :",entity+" exception while executing getArea() for  targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" SID :" + oraSid +" serviceName :" + serviceName,e.toString());
        } finally{
              try{
                   closeRset(resultset);
                   closeStmt(statement);
                   closeConn(connection);
              }catch(Exception ne) {
               ne.printStackTrace();
              }
        }
        return area;
    }

    /**
     * Parses listings made of mount lines and "free" lines into mount#totalMB#usedMB#availMB#pct
     * strings. Null input or any parse exception gives null.
     */
    public ArrayList getActualResultsOnHpux(ArrayList arryToParse){

		ArrayList arry = null;
        StringTokenizer arryTok = null;
        ArrayList fsMountList = new ArrayList();
        ArrayList mountedList = null;
        int arrySize = 0;
        String nodeNm = "";
        String osNm = "";
        String osVer = "";
        String fsTmp = null;
        StringTokenizer fsTok = null;
        int tokenCnt = 0;
        long spaceUsed = 0;
        long spaceAvail = 0;
        long totSpace = 0;
        double pctUsed =0.0;

       if(arryToParse != null){
         arrySize = arryToParse.size();
      }else{
        return null;
      }

   		try{

             for(int i = 0; i < arrySize; i++){

                  String arryToTokenize = (String)arryToParse.get(i);

                  // Header lines containing "used" are skipped.
                  if(arryToTokenize.indexOf("used") != -1){
                      continue;
                  }else if(arryToTokenize.startsWith("/")){

                      fsTok = new StringTokenizer(arryToTokenize,":");
                      tokenCnt = fsTok.countTokens();
                      fsTmp = fsTok.nextToken();
                      String totalSpace = fsTok.nextToken().trim();
                      totalSpace = totalSpace.substring(0,totalSpace.indexOf("total")).trim();
						try{
                       totSpace = Long.parseLong(totalSpace);
						}catch(Exception ne){
						}

                  }else{

                      // The first field of a line containing "free" is the available amount.
                      if(arryToTokenize.indexOf("free")!= -1){
                          fsTok = new StringTokenizer(arryToTokenize);
                          String spaceAvailTemp = fsTok.nextToken().trim();
						try{
                            spaceAvail = Long.parseLong(spaceAvailTemp);
						}catch(Exception ne){
						}
                      }

                   // Every later line that is neither header nor mount line emits an entry built
                   // from the latest values. After "1024 free", used is 2048 - 1024 = 1024, and
                   // the integer percent is 50.
                   if(totSpace != 0){

                      spaceUsed = totSpace - spaceAvail;
                       long pctTemp = spaceUsed*100/totSpace;

                       // CD-ROM and floppy mounts are left out. The example above gives "/home
                       // #2.0#1.0#1.0#50".
                       if(fsTmp.indexOf("cdrom") < 0  &&  fsTmp.indexOf("/dev/fd") < 0  &&  fsTmp.indexOf("/mnt/floppy") < 0){

                        String retTempString       =  fsTmp + "#" + totSpace/1024.0 + "#"  + spaceUsed/1024.0 + "#" + spaceAvail/1024.0 +  "#" + pctTemp;

                        fsMountList.add(retTempString);

                       }
                    }
                  }


               }
             return fsMountList;
		  }catch(Exception e){
           	 e.printStackTrace();
           	 return null;
 	    }

	}

	/**
	 * Returns the total length of the plain files in selDir. If listFiles returns null, as for a
	 * missing or unreadable directory, the result is 0.
	 */
	private long getArchiveLogFileSize(File selDir){
		   long archSize = 0;
		   File[] files = selDir.listFiles();
		   if(files!= null  && files.length >  0){
			     for(int i=0;i<files.length;i++){
						 if(files[i] != null  && files[i].isFile())
					              archSize+=files[i].length();
						 else if ( files[i] != null  && files[i].isDirectory())
                               getArchiveLogFileSize(files[i]);
				 }
		    }

		   return archSize;
	}

    /**
     * Turns the disk-space script output into one measure set for fileNS. A line is used only if
     * it has at least five colon-separated fields and its first field equals Drive, ignoring case.
     * Its numbers go through Double.parseDouble, so a bad number throws out to computeMeasures.
     */
    private void processWindowsOutput(ArrayList alistparam , String Drive , String fileNS, long archiveLogFileSize){

		String drive = null;
		String StringTotal = null;
		String StringFree = null;
		String StringUsed = null;
		double  total = -5.0;
		double  free = -5.0;
		double  used  = -5.0;
		double   pctUsed      = -5.0;
        double  totalArchAreaDbl  = -5.0;
        double  archAreaUsdPctDbl = -5.0;
		double  availblPctDbl      = -5.0;

	// A null script result reports nothing for this path.
	if(alistparam == null){
		return;
	}
		for(int i = 0; i < alistparam.size(); i++){
           String tmpLst = (String)alistparam.get(i);
           System.out.println("ProcessWindowsOutput Line output is "+tmpLst);
           StringTokenizer stToken = new StringTokenizer(tmpLst,":" );
           if( stToken.countTokens() >= 5){

                  drive = stToken.nextToken().trim();
                  StringTotal = stToken.nextToken().trim();

                  StringFree = stToken.nextToken().trim();
                  StringUsed = stToken.nextToken().trim();
				  String pctUsedVal = stToken.nextToken().trim();
                  System.out.println("Drive "+drive);
                  System.out.println("Total "+StringTotal);
                  System.out.println("Freee "+StringFree);
                  System.out.println("Used "+StringUsed);
                  if(Drive.equalsIgnoreCase(drive)){
                     total         = -5.0;
                     free          = -5.0;
                     used          = -5.0;
                     pctUsed       = -5.0;
                     totalArchAreaDbl  = -5.0;
                     archAreaUsdPctDbl = -5.0;
                     availblPctDbl     = -5.0;
                    
                       // With the line "D:100000:40000:60000:60", the values are total 100000,
                       // free 40000 and used 60000.
                       total         = Double.parseDouble(StringTotal);
                      System.out.println("total Space------------>"+total);
                      free          = Double.parseDouble(StringFree);
                      System.out.println("freeSpace------------>"+free);
                      used          = Double.parseDouble(StringUsed);
                      System.out.println("usedSpace------------>"+used);

                      // Used percent is used over total, so 60000 of 100000 gives 60.0. A
                      // non-positive total gives -5.0.
                      if( total <= 0.0)
                            pctUsed    = -5.0;
                      else if(   total<0.0  && used < 0.0)
					        pctUsed = -5.0;
					  else
                            pctUsed = used *100.0/total; 
                       System.out.println("pctUsed------------>"+pctUsed);
                                       
                      // Negative sizes are reported as -5.0.
                      if(total < 0.0) total = -5.0;
                      if(free < 0.0)  free = -5.0;
                      if(used < 0.0)  used = -5.0;

                      // archiveLogFileSize is in bytes, so 524288000 gives 500.0 MB.
                      totalArchAreaDbl =(archiveLogFileSize* 1.0/(1024*1024));
                       System.out.println("totalArchiveArea------------>"+totalArchAreaDbl);
					  
					  // The archive share is archive MB over the drive's used value: 500.0 against
					  // 60000 gives about 0.83.
					  if(totalArchAreaDbl<0.0  && used < 0.0)
                             archAreaUsdPctDbl = -5.0;
					  else
							 archAreaUsdPctDbl = totalArchAreaDbl/used*100.0;
                       System.out.println("archiveAreaUsedPct------------>"+archAreaUsdPctDbl);
                       
                       // Free 40000 of total 100000 gives 40.0. A non-positive total or a negative
                       // free gives -5.0.
                       if( total <= 0.0  ||  free < 0.0)  
                             availblPctDbl = -5.0;
                       else
                          availblPctDbl = (free/total)*100.0;
                           System.out.println("availablePct------------>"+availblPctDbl);
					   
                      double arch_growth  = -5.0;
                      System.out.println("[" + entity + "]  arch_growth    per measure period \t" + arch_growth);
                      System.out.println("[" + entity + "]  totalArchiveArea  \t" + totalArchAreaDbl);
                      System.out.println("[" + entity + "]  prev_archWin\t \t" + prev_archWin);


					// Previous total for this path, or -1.0 if unseen. Growth is (current -
					// previous) / timeSinceLastTest, so 500 after 400 with an interval of 10 gives
					// 10.0. A first sighting or a negative interval gives -5.0.
					prev_archWin = -1.0;
					if(prevHash != null  && prevHash.containsKey(fileNS)){
						Double prevVal = (Double)prevHash.get(fileNS);
						if(prevVal != null){
							prev_archWin = prevVal.doubleValue();
						}
					}
					arch_growth = (totalArchAreaDbl - prev_archWin)/timeSinceLastTest;
					if(prev_archWin < 0.0 || timeSinceLastTest < 0.0)  {
						arch_growth = -5.0;
					}

					// Stored after use so the next cycle compares against this one.
					prevHash.put(fileNS,new Double(totalArchAreaDbl));	


                         // The six measures in order: archive MB, used, archive share of used,
                         // free, free percent and growth. The dump entity appends three more.
                         ArrayList measureArchAreaList = new ArrayList();
                         measureArchAreaList.add(new Double(totalArchAreaDbl));
                         measureArchAreaList.add(new Double(used));
                         measureArchAreaList.add(new Double(archAreaUsdPctDbl));
                         measureArchAreaList.add(new Double(free));
                         measureArchAreaList.add(new Double(availblPctDbl));
                         measureArchAreaList.add(new Double(arch_growth));

    				   if( "OraRacDumpAreaTest".equalsIgnoreCase(entity)){

                          // An UNLIMITED dump size has no limit to compare against, so all three
                          // extra values are -5.0.
                          if("UNLIMITED".equalsIgnoreCase(maxDumpFileSize)){
                            measureArchAreaList.add(new Double("-5.0"));
                            measureArchAreaList.add(new Double("-5.0"));
                            measureArchAreaList.add(new Double("-5.0"));
                          }else{

                              double availDumpArea    = 0;
                              double freeDumpSpace    = 0;
                              double freeDumpPrcnt = 0;
                              double usedDumpPrcnt = 0;

                            try{
                              double availDumpAreaTemp = 0;
                              System.out.println("dumpfilepath = "+dumpfilepath);
                              System.out.println("userName = "+userName);
                             if(!((dumpfilepath).equalsIgnoreCase("none"))&& (userName!=null && userName.equalsIgnoreCase("none")) ){   
                                System.out.println("Log file path inside"+logFilePath);
                                availDumpArea = -5.0 ;
                              }else{
                                System.out.println("Enter the block inside ----------------"+" Dana");
                                System.out.println("MaxDunpFileSize -------"+maxDumpFileSize);
                               // A plain number is a block count: 20480 blocks at 8192 bytes per
                               // block gives 20480 × 8192 / 1048576 = 160.0 MB.
                               availDumpAreaTemp = Double.parseDouble(maxDumpFileSize);
                               System.out.println("availDumpArea------------>"+availDumpAreaTemp);
                                availDumpArea = (availDumpAreaTemp * ( dbBlockSize * 1.0/(1024*1024)));
                                System.out.println("availDumpArea111111------------>"+availDumpArea);
                                System.out.println("Enter the block inside end of block ");
                              }

                              }catch( NumberFormatException e){

                                // Text that is not a plain number is read by its suffix. With K or
                                // k the number before it is divided by 1024, so 512K gives 0.5 MB.
                                // Text with neither K nor M, such as an empty value, leaves the
                                // limit at 0.
                                if( (( maxDumpFileSize.indexOf("M") == -1)  && (maxDumpFileSize.indexOf("m") == -1))){

                                    if(( maxDumpFileSize.indexOf("K") != -1)  || (maxDumpFileSize.indexOf("k") != -1)){
                                               int strIndx = 0 ;
                                               if(maxDumpFileSize.indexOf("K") != -1)
                                                  strIndx = maxDumpFileSize.indexOf("K");
                                               else
                                                  strIndx = maxDumpFileSize.indexOf("k");

                                                String availDumpAreaTemp = "";
                                                if (maxDumpFileSize != null)
                                                   availDumpAreaTemp =   maxDumpFileSize.substring(0,strIndx);
                                              try{
                                               availDumpArea = Double.parseDouble(availDumpAreaTemp);
                                                System.out.println("availDumpArea   KKKKKKK------------>"+availDumpArea);
                                              }catch  (NumberFormatException ne){
                                                ne.printStackTrace();
                                                               }

                                            availDumpArea =  availDumpArea / (1024.0);
                                             System.out.println("availDumpArea------------>"+availDumpArea);
                                         }
                                  }else {

                                  // With M or m the number before the suffix is taken as MB, so
                                  // 10M gives 10.0.
                                  int strIndx = 0 ;
                                   if(maxDumpFileSize.indexOf("M") != -1)
                                      strIndx = maxDumpFileSize.indexOf("M");
                                   else
                                      strIndx = maxDumpFileSize.indexOf("m");

                                   String availDumpAreaTemp = "";
                                   if (maxDumpFileSize != null)
                                      availDumpAreaTemp =   maxDumpFileSize.substring(0,strIndx);
                                  try{
                                   availDumpArea = Double.parseDouble(availDumpAreaTemp);
                                   System.out.println("availDumpArea-MMMMMMMM ----------->"+availDumpArea);
                                 }catch  (NumberFormatException ne){
                                    ne.printStackTrace();
                                  }
                                }
                              }

                             System.out.println("********* My Calculation part *****************");
                             System.out.println("-----------------------------------------------");
                             System.out.println(" Used Dump Prcnt Calculation part:");
                             System.out.println("totalArchiveArea=====>"+totalArchAreaDbl);
                             System.out.println("availDumpArea=====>"+availDumpArea);    
                            // Share of the dump limit taken by the files: 40 MB of 160 gives 25.0.
                            if(availDumpArea > 0.0){
                              usedDumpPrcnt = totalArchAreaDbl /availDumpArea *100.0;
                              System.out.println("usedDumpPrcnt=====>"+usedDumpPrcnt);
                             }

                             System.out.println("Free dump space calculation");
                             System.out.println("availDumpArea=====>"+availDumpArea);
                             System.out.println("totalArchiveArea=====>"+totalArchAreaDbl);
                             // Space left under the limit: 160 - 40 = 120 MB.
                             if( availDumpArea > 0.0){
                              freeDumpSpace = (availDumpArea-totalArchAreaDbl);
                              System.out.println("freeDumpSpace=====>"+freeDumpSpace);
                             }
                             
							 System.out.println("freeDumpPrcnt Calculation ");
							 System.out.println("freeDumpSpace=====>"+freeDumpSpace);
							 System.out.println("availDumpArea=====>"+availDumpArea);
                             // 120 MB of 160 is 75.0 percent free.
                             if( availDumpArea > 0.0){
                              freeDumpPrcnt = freeDumpSpace/availDumpArea*100.0;
                              System.out.println("freeDumpPrcnt=====>"+freeDumpPrcnt);
                             }

                             // A limit of 0 or less reports all three dump values as -5.0.
                             if( availDumpArea <= 0.0){
                                measureArchAreaList.add(new Double("-5.0"));
                                measureArchAreaList.add(new Double("-5.0"));
                                measureArchAreaList.add(new Double("-5.0"));  		
                             }else{
                                measureArchAreaList.add(new Double(availDumpArea));
                                measureArchAreaList.add(new Double(usedDumpPrcnt));
                                measureArchAreaList.add(new Double(freeDumpPrcnt));  		
                             }
                   }
        }

        System.out.println("LogFileName : "+fileNS+" MeasureList :  "+measureArchAreaList);
         // Reported under the path, so each destination gets its own row of measures.
         addNewMeasure(fileNS,measureArchAreaList);
        }
      }
    }
  }

    /**
     * Builds the measure set for fileNS from getActualResultsOnUnix output and reports once per
     * accepted line. alistparam must not be null. A line is accepted when its first #-field
     * contains Drive or a slash, which any absolute mount point does.
     */
    public void processUnixOutput(ArrayList alistparam, String Drive , String fileNS, long archiveLogFileSize){

  	    double  total  = -5.0;
        double  used  = -5.0;
        double  free  = -5.0;
		double  pctUsed  = -5.0;

        double  totalArchAreaDbl  = -5.0;
        double  archAreaUsdPctDbl = -5.0;
		double  availblPctDbl      = -5.0;

   int arrySize = alistparam.size();
  	for(int i = 0; i < arrySize; i++){

   		String arryToTokenize = (String)alistparam.get(i);
        if(arryToTokenize == null){
        	continue;
      }
         StringTokenizer fsTok = null;
         int tokenCnt = 0;

         fsTok = new StringTokenizer(arryToTokenize,"#");
         tokenCnt = fsTok.countTokens();

         // Lines with fewer than five #-fields are ignored.
         if(tokenCnt >= 5){
          String fsTmp = fsTok.nextToken();

		  if( fsTmp.indexOf(Drive) > -1 || fsTmp.indexOf("/") > -1){

              // Each value starts at -1.0, so a field that fails to parse stays negative instead
              // of becoming 0.
              total  = -1.0;
              used  = -1.0;
              free  = -1.0;
              try{
                total = Double.parseDouble(fsTok.nextToken().trim());
              }catch( Exception e){}

              try{
                used = Double.parseDouble(fsTok.nextToken().trim());
              }catch( Exception e){}

              try{
                free  = Double.parseDouble(fsTok.nextToken().trim());
              }catch( Exception e){}

                double pctUsedTemp  = -1.0;
              try{
  				pctUsedTemp = Double.parseDouble(fsTok.nextToken().trim());
              }catch( Exception e){}

                  // Used percent is used over total, so 4000.0 of 10000.0 gives 40.0. A
                  // non-positive total gives -5.0.
                  if (total <= 0.0)
                    pctUsed  = -5.0;
                  else if( total < 0.0 && used < 0.0)
				        pctUsed  = -5.0;
                 else
  					      pctUsed       = (used*100.0/total);          


                  // Bytes to MB, as on Windows: 524288000 gives 500.0.
                  totalArchAreaDbl =  (archiveLogFileSize*1.0/(1024*1024));

                  // Archive MB as a share of the filesystem's used MB: 500.0 of 4000.0 gives 12.5.
                  if(totalArchAreaDbl <0.0 && used < 0.0)   
							 archAreaUsdPctDbl = -5.0;
                  else                           
							 archAreaUsdPctDbl =  totalArchAreaDbl/used*100.0;

                  // Free percent is free over total, so 6000.0 of 10000.0 gives 60.0.
                  if( totalArchAreaDbl < 0.0  &&  free < 0.0)  
                             archAreaUsdPctDbl = -5.0;
                  else
                      availblPctDbl = (free/total)*100.0;
                  double arch_growth  = -5.0;
                      
				          // Same growth rule as processWindowsOutput, using prev_archUnix and the
				          // same per-path prevHash entry.
				          prev_archUnix = -1.0;
                  if(prevHash != null  && prevHash.containsKey(fileNS)){   
					          Double prevVal = (Double)prevHash.get(fileNS);        
					          if(prevVal != null){                                        
						            prev_archUnix = prevVal.doubleValue();                     
					          }                                                                      
				          }
						System.out.println("Test==> " + entity + "    "+"totalArchiveArea"+"     \t" + totalArchAreaDbl);
						System.out.println("Test==> " + entity + "    "+"prev_archUnix"+"     \t" + prev_archUnix);

				          arch_growth = (totalArchAreaDbl - prev_archUnix)/timeSinceLastTest;                   
				          System.out.println("Test==> " + entity + "    "+"arch_growth"+"     \t" + arch_growth);
				          if(prev_archUnix < 0.0 || timeSinceLastTest < 0.0)  {                             
					        arch_growth = -5.0;                           
				         }                                                                                         
				         // The new total replaces the old one for the next cycle's growth.
				         prevHash.put(fileNS,new Double(totalArchAreaDbl));	

            ArrayList measureList = new ArrayList();
            
            measureList.add(new Double(totalArchAreaDbl));
            measureList.add(new Double(used));
            measureList.add(new Double(archAreaUsdPctDbl));
            measureList.add(new Double(free));
            measureList.add(new Double(availblPctDbl));
            measureList.add(new Double(arch_growth));

   		     if( "OraRacDumpAreaTest".equalsIgnoreCase(entity)){
                
                // Dump limits follow the same rules as on Windows: UNLIMITED gives placeholders, a
                // plain number is a block count, and K or M suffixes are read as KB or MB.
                if("UNLIMITED".equalsIgnoreCase(maxDumpFileSize)){
                  measureList.add(new Double("-5.0"));
                  measureList.add(new Double("-5.0"));
                  measureList.add(new Double("-5.0"));
                 }else{
                  double availDumpArea = 0;
                  try{
                    // A block count times the block size in MB: 20480 × 8192 / 1048576 = 160.0.
                    availDumpArea = Double.parseDouble(maxDumpFileSize);
                    availDumpArea = ( availDumpArea*(dbBlockSize*1.0/(1024*1024)));
                  }catch  (NumberFormatException ne){
                      if( (( maxDumpFileSize.indexOf("M") == -1)  &&   (maxDumpFileSize.indexOf("m") == -1))){

                             if(( maxDumpFileSize.indexOf("K") != -1) || (maxDumpFileSize.indexOf("k") != -1)){

                                int strIndx = 0 ;
                                 if(maxDumpFileSize.indexOf("K") != -1)
                                    strIndx = maxDumpFileSize.indexOf("K");
                                 else
                                    strIndx = maxDumpFileSize.indexOf("k");

                                 String availDumpAreaTemp = "";
                                 if (maxDumpFileSize != null)
                                    availDumpAreaTemp =   maxDumpFileSize.substring(0,strIndx);
                                try{
                                 availDumpArea = Double.parseDouble(availDumpAreaTemp);
                               }catch  (NumberFormatException e){
                                    e.printStackTrace();
                                  }

                                availDumpArea =  availDumpArea / (1024.0);
                             }

                    }else {

                        int strIndx = 0 ;
                         if(maxDumpFileSize.indexOf("M") != -1)
                             strIndx = maxDumpFileSize.indexOf("M");
                         else
                             strIndx = maxDumpFileSize.indexOf("m");

                             String availDumpAreaTemp = "";
                             if (maxDumpFileSize != null)
                               availDumpAreaTemp =   maxDumpFileSize.substring(0,strIndx);
                             try{
                               availDumpArea = Double.parseDouble(availDumpAreaTemp);
                               }catch  (NumberFormatException e){
                                    e.printStackTrace();
                               }
                        }
                        }

                     // Only a positive limit gives real values: 40 MB used of a 160 MB limit gives
                     // 25.0 percent used and 75.0 percent free.
                     if( availDumpArea > 0.0){
                      double usedDumpPrcnt = 0;
                      double freeDumpPrcnt = 0;
                      usedDumpPrcnt = totalArchAreaDbl/availDumpArea*100.0;

                      freeDumpPrcnt = ((availDumpArea-totalArchAreaDbl)/availDumpArea)*100.0;

                       measureList.add(new Double(availDumpArea));
                       measureList.add(new Double(usedDumpPrcnt));
                       measureList.add(new Double(freeDumpPrcnt));  		

                      }else{
                        measureList.add(new Double("-5.0"));
                        measureList.add(new Double("-5.0"));
                        measureList.add(new Double("-5.0"));  		
                      }

                  }  

               }       

         System.out.println(""+entity+" logFileName :"+fileNS+" measureList :"+measureList);
         // One report per accepted df line, keyed by the destination path rather than the mount
         // point.
         addNewMeasure(fileNS,measureList);
  		  }
      }
  	}
  }

   /**
    * Parses df -k output into mount#totalMB#usedMB#availMB#pct strings. It skips the header, short
    * lines and CD-ROM or floppy mounts. Total is used plus available, not the blocks column. Null
    * input gives an empty list, and a parse failure outside the guarded numbers gives null.
    */
   public ArrayList getActualResultsOnUnix(ArrayList arryToParse){

		ArrayList arry = null;
 		StringTokenizer arryTok = null;
 		ArrayList fsMountList = new ArrayList();
 		ArrayList mountedList = null;
 		int arrySize = 0;
 		String nodeNm = "";
 		String osNm = "";
 		String osVer = "";
 		String fsTmp = null;
 		StringTokenizer fsTok = null;
 		int tokenCnt = 0;
 		long spaceUsed = 0;
 		long spaceAvail = 0;
 		long totSpace = 0;
 		double pctUsed =0.0;

       if(arryToParse != null){
         arrySize = arryToParse.size();
       }else{
       	return fsMountList;
       }

   		try{

         for(int i = 0; i < arrySize; i++){

         	String arryToTokenize = (String)arryToParse.get(i);

         	// The column header line is skipped.
         	if(arryToTokenize.startsWith("Filesystem")){
         		continue;
         	}else{

             fsTok = new StringTokenizer(arryToTokenize);
             tokenCnt = fsTok.countTokens();

             // A line with fewer than five fields cannot hold used, available, percent and mount
             // point, so it is dropped.
             if(tokenCnt < 5){
                continue;
              }

          	// With five fields only this first field is skipped, and the rest are read as used,
          	// available, percent and mount point.
          	fsTok.nextToken();    // /filesystem name ..

            // a line of 6 tokens also carries the block count, skip it too
        	if(tokenCnt == 6){
             fsTok.nextToken();    // blocks ...
            }

            long spaceUsedTemp = 0;
            try{
            	 // An unparseable number counts as 0 rather than dropping the line.
            	 spaceUsedTemp = Long.parseLong(fsTok.nextToken().trim());
            }catch( Exception e){}

             spaceUsed= spaceUsedTemp;

            long spaceAvailTmp = 0;
            try{
            	spaceAvailTmp = Long.parseLong(fsTok.nextToken().trim());
            }catch( Exception e){}
            spaceAvail= spaceAvailTmp;

            // The percent column is skipped here and recomputed below from used and available.
            fsTok.nextToken();     // utilized
            String fileNameSystem = fsTok.nextToken();   // mounted on ...

            // CD-ROM and floppy mounts are left out of the results.
            if(fileNameSystem.indexOf("cdrom") >= 0  ||   fileNameSystem.indexOf("/dev/fd") >= 0  ||   fileNameSystem.indexOf("/mnt/floppy") >= 0){
              continue;
            }

            // Total is used plus available: 4096000 + 6144000 KB = 10240000.
            totSpace = spaceUsed + spaceAvail;

             if(totSpace != 0){

              // sizes are reported in MB
              pctUsed =  spaceUsed*100.0/totSpace;
              // "/dev/sda1 10240000 4096000 6144000 40% /u01" becomes
              // "/u01#10000.0#4000.0#6000.0#40.0".
              String retTempString = fileNameSystem + "#" + totSpace/1024.0 + "#"  + spaceUsed/1024.0 + "#" + spaceAvail/1024.0 +  "#"  + pctUsed;
              fsMountList.add(retTempString);
          }

           	spaceUsed = 0;

       		}

       	}
   		}catch(Exception e){
           e.printStackTrace();
           return null;
 		}

		return fsMountList;

	}

    /**
     * Closes the result set if one is given and swallows any error, so getArea can call it on both
     * its success path and its finally block.
     */
    void closeRset(ResultSet setName_in){
      try{
        if (setName_in != null)
            setName_in.close();
        setName_in = null;
       }catch (Exception e){
        setName_in = null;
       }
    }

    /**
     * Closes the statement if one is given and ignores any failure while closing.
     */
    void closeStmt(Statement stmtName_in){
       try{
         if (stmtName_in != null)
            stmtName_in.close();
         stmtName_in = null;
      }catch (Exception e){
        stmtName_in = null;
       }
     }

    /**
     * Closes the connection if one is given and ignores any failure while closing.
     */
    void closeConn(Connection connName_in){
      try{
           if (connName_in != null)
             connName_in.close();
           connName_in = null;
       }catch (Exception e){
        connName_in = null;
      }
    }

    /**
     * Runs one measurement cycle from command-line arguments with an empty input table.
     */
    public static void main(String args[]){
		Hashtable ht = new Hashtable();
		OraRacArchAreaTest oraArchtest = new OraRacArchAreaTest(args);
		oraArchtest.computeMeasures(ht);


	}

}
