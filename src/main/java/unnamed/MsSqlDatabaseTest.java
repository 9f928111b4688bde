/*
 * Collects seven SQL Server database counters (active transactions, transaction and replication
 * rates, pending replication transactions, data file size, log flush waits and write transactions)
 * for a target, and passes them to addNewMeasure each cycle. The constructor reads the parameters
 * and chooses between Windows performance counters read through EgJNIUtil and a JDBC query on
 * sys.dm_os_performance_counters through ConnectionManager. debugComputeMeasures then follows that
 * path and reports either one combined row or one row per database instance. The counter helpers,
 * the discovered instances, the previous query snapshot and the tables for case-variant names
 * persist across cycles, and stopTest releases the helpers.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlDatabaseTest extends GenericTest {
  EgJNIUtil egPerfUtil = null;
  /**
   * Performance object used when no named instance is given; the discovery methods fall back to it
   * when the instance-specific object yields no instances.
   */
  private static String obj = "SQLServer:Databases";
  /**
   * Object actually queried; the constructor and debugComputeMeasures build it from the localized
   * prefix, the instance name and the localized suffix, e.g. instance SALES gives the pieces
   * MSSQL$, SALES and :Databases.
   */
  public String realobj = obj;
  /**
   * Set once the fallback to obj has found instances, after which debugComputeMeasures no longer
   * rebuilds realobj each cycle.
   */
  public boolean discovered = false;
  private String instanceName = "default";
  private static final String firstobj = "MSSQL$";
  private static final String restobj = ":Databases";
  /**
   * Order matters: positions 0 to 6 are the measure positions used everywhere below, with position
   * 4 converted from KB to MB and position 0 re-summed per instance on the total path.
   */
  private static final String[] counters = {
    "Active Transactions",
    "Transactions/sec",
    "Repl. Trans. Rate",
    "Repl. Pending Xacts",
    "Data File(s) Size (KB)",
    "Log Flush Waits/sec",
    "Write Transactions/sec"
  };

  /**
   * The only instance read on the total path, so row 0 of that result holds every counter for
   * _Total.
   */
  private static final String[] instances = {"_Total"};
  /**
   * The only counter re-read per instance on the total path, so that its total can be rebuilt from
   * the instances other than _Total.
   */
  private static final String[] buggyCounter = {"Active Transactions"};
  
  /**
   * Set by the discovery methods when the last discovery returned at least one instance.
   */
  boolean discoverInstances = false;
  /**
   * True when the discovered list holds the localized _Total instance; with reportIndividuals off,
   * this selects the total path in debugComputeMeasures.
   */
  boolean doesTotalExist = false;
  /**
   * Instances found by the last discovery, read by debugComputeMeasures and runDD; may be null.
   */
  public String[] ins1 = null;
  private static final int numMeasures = 6;

  /**
   * Set from the details parameter; true reports one row per instance instead of one combined row.
   */
  public boolean reportIndividuals = false;
  /**
   * instPrev and instCurr hold the instance lists of the previous and current cycle; any
   * difference between them restarts the counter helpers.
   */
  private ArrayList instPrev = new ArrayList();
  private ArrayList instCurr = new ArrayList();
  
  //variables for datadistribution...
  EgJNIUtil ddUtil = null;
  /**
   * Filled by runDD with values of all counters for the discovered instances, or null when
   * individuals are reported or nothing was discovered.
   */
  public double[][] ddResults;
  
  //variables for querying the database...
  private int defValue = -1;
  public Hashtable activeTransMap = new Hashtable();       //InstName vs. Active Transactions
  private String user = "";
  private String passwd = "";
  private String instance = "";
  private String domain = "";
  /**
   * Handed to ConnectionManager as a string; y or yes become true, and any other value passes
   * through as given.
   */
  private String ssl = "false";       //default...
  private boolean isNTLMv2 = false;
  private String useoption = "";
  /**
   * Selects the perfmon path when true and the JDBC path when false; the constructor can turn it
   * off, and nothing turns it back on.
   */
  private boolean usePerfmon = true;
  /**
   * Connection properties built on the first cycle of the JDBC path and reused for every later
   * connection.
   */
  private Properties infoProperties;
  /**
   * Per-instance counter lists from the previous JDBC cycle, used as the baseline for the rate
   * values; empty until the first query succeeds.
   */
  private Hashtable prevHash = new Hashtable();
  /**
   * validCheckDone stops checkVersion from being called again once it has returned a list;
   * isvalidTest records whether that list's first entry was 1.
   */
  private boolean isvalidTest = false;
  private boolean validCheckDone = false;
  /**
   * Lets the unsupported-version message be logged once per test object.
   */
  private boolean isMessageLogged = false;
  /**
   * True until a non-empty version string has been read, after which the Azure decision in
   * isCloudAzureDb is kept.
   */
  private boolean isCloudAzureDbCheck = true;
  private boolean isCloudAzureDb = false;
  /**
   * Instance name taken from the first counter row on Azure; it replaces instance in the object
   * names of the query.
   */
  private String cloudInstanceName="default";
  /**
   * Default timeout handed to ConnectionManager, replaced by the timeout(seconds) parameter when
   * that parses as an integer.
   */
  private int    timeoutSecs = 120;
  
  /**
   * Maps a lower-cased instance name to every spelling seen for it; together with infoCaseList it
   * gives each spelling a stable and distinct description.
   */
  private Hashtable infoCaseHash = new Hashtable();
  private ArrayList infoCaseList = new ArrayList();
  
  /**
   * These fields drive toPrintErrorInLog, which throttles the repeated Info messages.
   */
  boolean showErrorMessageFlag = true;
	int errorMessageCounter = 0;
	boolean logFileMessageFlag = true;

  /**
   * True only before the first cycle, so the JDBC connection setup in debugComputeMeasures runs
   * once.
   */
  private boolean isInfoCheck = true;
  
  /**
   * Refreshes ddResults for all discovered instances through the second helper after a combined
   * row has been reported, and clears it when individuals are reported or ins1 is empty; the
   * nbtName form of getCounterValue is used when isPerfmon is set.
   */
  private void runDD() {
    if (ins1 == null || ins1.length == 0) {
      ddResults = null;
      return;
    }
    if (reportIndividuals) {
      ddResults = null;
      return;
    }
    if (isPerfmon)
	  ddResults = ddUtil.getCounterValue(realobj, ins1, counters,nbtName,"perfmon");
	else 
	  ddResults = ddUtil.getCounterValue(realobj, ins1, counters);
  }
  
  /**
   * Reads the test parameters, normalizes them and picks the data path; any exception thrown while
   * reading or parsing is logged with the target details, and construction completes with the
   * fields set up to that point.
   */
  public MsSqlDatabaseTest(String[] args) {
    super (args);
    setMeasureCount(measureCount);
   	try
   	{
      instance = getValueForParam("instance");
      // A named instance switches to the MSSQL$<instance>:Databases form of the object; default
      // and none keep SQLServer:Databases.
      if (!instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")) {          //need a faster way of doing this?
        //have to reset the real object...
        instanceName = instance;
        realobj       = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
      }

      user     = getValueForParam ("user")    ;
      passwd   = getValueForParam ("password");
      domain   = getValueForParam ("domain")  ;
      ssl      = getValueForParam ("ssl")     ;
      portNo   = getValueForParam ("port")    ; 
      String temp = getValueForParam ("details");
      String usePerfmonStr = getValueForParam ("usePerfmon");
      
      //if the username and password has no value, setting them to blank
  	  if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")  ) {
  		  user = ""; 
  	  }
  	  if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none") ) {
  		  passwd = "";
  	  }
  	  if(instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none") ) {
  		  instance = "";
  	  }
  	  if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none") ) {
  		  domain = "";
  	  }
  	  
  	  // Only an explicit false or no switches to the JDBC path; an absent parameter keeps perfmon.
  	  if (usePerfmonStr != null && (usePerfmonStr.trim().equalsIgnoreCase("false") || usePerfmonStr.trim().equalsIgnoreCase("no")))
	  {
		usePerfmon = false;
	  }
  	  
  	  //to know whether individuals should be reported
      if (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("yes")) {
        reportIndividuals      = true;
      }else {
    	reportIndividuals      = false;
      }
      String ntlmv2TempStr = getValueForParam ("isntlmv2");
      // NTLMv2 is on for true, yes or y, and off for any other value or null.
      if(ntlmv2TempStr != null && (ntlmv2TempStr.trim().equalsIgnoreCase("true")|| 
    		  				ntlmv2TempStr.trim().equalsIgnoreCase("yes") ||
    		  				ntlmv2TempStr.trim().equalsIgnoreCase("y")) ) {
    	  isNTLMv2 = true;
      }else {
    	  isNTLMv2 = false;
      }
     
      if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes") ) ) {
         ssl = "true";
      }
      // A NULL or none timeout falls back to 120, and so does any value that fails to parse, e.g.
      // 2m.
      String timeout=getValueForParam("timeout(seconds)");
      if(timeout==null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none"))
      {
    	timeout="120";
      }
      try
      {
    	timeoutSecs=Integer.parseInt(timeout);
      }catch(Exception e)
      {
    	timeoutSecs=120; // default 120 seconds
      }
      // Perfmon is kept only for Windows: in agentless mode the alos parameter must start with WIN
      // and aluser must not be NONE; otherwise the local os.name must start with WIN.
      if (usePerfmon)
 	  {
	 	  if (meAgentless)
	 	  {
	 		  String osval = getValueForParam ("alos");
	 		  if(osval!=null)
	 			  alos= osval.trim().toUpperCase();
	 		  
System.out.println(entity+ " meAgentless:"+meAgentless+"alos::"+alos);
					
				if ( alos.equalsIgnoreCase("none")|| aluser.equalsIgnoreCase("NONE") || 
						(!(alos.startsWith ("WIN") )) )
	  			{
	  				usePerfmon = false;
System.out.println(entity + " Manually usePerfmon::"+usePerfmon);
	  			}
	 	  }else
		  {
			  //check if the OS is windows ...
			  String osName = System.getProperty ("os.name");
			  if (osName != null)
				  osName = osName.trim().toUpperCase();
System.out.println(entity+ " meAgentless:"+meAgentless+"osName::"+osName);
				
			  if (!osName.startsWith ("WIN"))
			  {
				usePerfmon = false;
System.out.println(entity + " Manually usePerfmon::"+usePerfmon);
				}
		  }
 	  }
      
      // Discovery runs here only in the local perfmon case; the remote case discovers during each
      // cycle with the NetBIOS name.
      if (usePerfmon && !meAgentless) {
        discoverInstances();
      }

      // Passive runs report -5 instead of -1 for negative counters.
      if (isPassive) {
        defValue        = -5;
      }
    }catch(Exception e){
    	e.printStackTrace();
    	logToErrorFile("ERROR:", entity+" exception happened in constructor for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
    } 
    
  }
  
  /**
   * Lists the instances of realobj on the local machine. If none are found for a named instance
   * and the fallback has not worked before, it retries with SQLServer:Databases and, on success,
   * keeps realobj on that object for good. On an empty result discoverInstances ends false and
   * doesTotalExist keeps its earlier value.
   */
  private void discoverInstances() {
    ins1 = EgJNIUtil.discoverInstances(realobj);
    discoverInstances = false;
    String totalInst = EgLangInfo.getPerfmonInstance("_Total");
    if (ins1 == null && !discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {
      ins1 = EgJNIUtil.discoverInstances(obj);
      if (ins1 != null && ins1.length > 0) {
        realobj = obj;
        discovered = true;
      }
    }
    if(ins1 != null && ins1.length > 0) {
      discoverInstances = true;
      doesTotalExist = false;
      // The comparison ignores case and uses the localized name of _Total.
      for (int i = 0; i < ins1.length; i++) {
        if (ins1[i].equalsIgnoreCase(totalInst)) {
          doesTotalExist = true;
          break;
        }
      }
    }else {
      return;
    }
  }

  /**
   * Same discovery for a remote host named by its NetBIOS name, using the PDH call that includes
   * _Total; a null name leaves every field unchanged.
   */
  private void discoverInstances(String nbtName) {
	if (nbtName == null)
		return;
	ins1 = EgJNIUtil.discoverPdhInstancesWithTotal(realobj,nbtName);
	discoverInstances = false;
	if (ins1 == null && !discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {
		ins1 =  EgJNIUtil.discoverPdhInstancesWithTotal(obj,nbtName);
		if (ins1 != null && ins1.length > 0) {
			realobj = obj;
			discovered = true;
		}
	}
	if(ins1 != null && ins1.length > 0) {
		discoverInstances = true;
		doesTotalExist = false;
		for (int i = 0; i < ins1.length; i++) {
			if (ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))) {
				doesTotalExist = true;
				break;
			}
		}
	}else {
		return;
	}
  }
  
  /**
   * Stops both counter helpers and replaces them with new ones, and clears doesTotalExist so the
   * next cycle discovers instances again; for remote perfmon it calls isHostAvailable with the
   * NetBIOS name, as debugComputeMeasures does when it first creates the helpers.
   */
  private void returnDefaults() {
    if (egPerfUtil != null)
    	egPerfUtil.stop();
    egPerfUtil = null;
    if (ddUtil != null)
    	ddUtil.stop();
    ddUtil = null;
    egPerfUtil = new EgJNIUtil();
    ddUtil = new EgJNIUtil();
    if (isPerfmon && nbtName != null)
    	EgJNIUtil.isHostAvailable(nbtName);
    doesTotalExist = false;
  }

  /**
   * Drops the active transaction map, the current instance list and ddResults; instPrev and
   * prevHash, the previous-cycle state, are kept.
   */
  public void freeTest() {
    activeTransMap = new Hashtable();
    instCurr = new ArrayList();
    ddResults = null;
  }
  
  /**
   * Entry point for each cycle; delegates to debugComputeMeasures.
   */
  public void computeMeasures ( Hashtable environmentInfo ) {
    debugComputeMeasures(environmentInfo, false);
  }
  
  /**
   * Produces one cycle of measures. The perfmon path reads counters through egPerfUtil and reports
   * the _Total row or the sum over instances as one row, or one row per instance. The JDBC path
   * queries sys.dm_os_performance_counters and turns the cumulative slots into rates against
   * prevHash. Per-instance rows are collected in outMeasList and named at the end, so names that
   * differ only in case stay distinct.
   */
  public void debugComputeMeasures(Hashtable environmentInfo, boolean verbose) {
    
   	ArrayList tmpMeasures = null; 
    // Each entry is a two-element list: the instance name, then its list of measure values.
    ArrayList outMeasList = new ArrayList();
    ArrayList tmpList = null;
    ArrayList newList = null;
    
    // First cycle only: for the JDBC path this resolves the host address, obtains the connection
    // option and builds the properties that every later cycle reuses.
    if(isInfoCheck) {
    	System.out.println(entity + " (First time check) isInfoCheck::" + isInfoCheck + " for targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : " + instance);
		isInfoCheck = false;
		if(!usePerfmon){
			// The result of getValidIPAddress replaces targetHost for all later cycles.
			targetHost = IPV6Helper.getValidIPAddress(targetHost);
			// The useoption returned here is handed to every later checkVersion, getVersion and
			// getConnection call.
			useoption = ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);
			infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
		}
    }
    
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    
    if (usePerfmon) {
        //first check if the instance is not "default", then change the real object, to be monitored and check if the instance has been discovered before...
        activeTransMap = new Hashtable();
        // Until the fallback has been taken, realobj is recomputed each cycle from instanceName.
        if (!discovered) {
          if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {          //need a faster way of doing this?
            //have to reset the real object...
            realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
          } else {
            realobj = obj;
          }
        }
		// Remote perfmon needs the NetBIOS name; without it the cycle sets an error message,
		// resets the helpers and stops.
		if(isPerfmon){
			checkNbt();
			if(nbtName == null){
		    	errorMsg = "MsSqlDatabaseTest: Failed to get the NETBios name for  "+targetHost;
                setErrorMessage (errorMsg);
				returnDefaults();
				return;
			}
		  	// The helpers are created lazily here, which also recreates them after stopTest has
		  	// cleared them.
		  	if (egPerfUtil == null) {
 				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil ();
        		ddUtil = new EgJNIUtil();
        	}
		} else if (!meAgentless) {
        	if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil ();
        	}
			if (ddUtil == null) {
				ddUtil = new EgJNIUtil();
			}
		}

        // Individual reporting never takes the _Total shortcut, so doesTotalExist is cleared
        // before the choice below.
        if (reportIndividuals) {
          doesTotalExist = false;
        }

        boolean discoveredNow = false;

        //always discover individuals as well, in case user has selected individuals...
        if (reportIndividuals || !doesTotalExist) {
        	
        // Discovery runs whenever individuals are wanted or _Total is not yet known, and is
        // recorded so that it is not repeated later in this cycle.
        if(isPerfmon){
			discoverInstances(nbtName);
		} else if (!meAgentless)
		  	discoverInstances();
		  
		  discoveredNow = true;
        }

        // Total path: every counter is read for the _Total instance only, and one combined row is
        // reported.
        if (!reportIndividuals && doesTotalExist) {
          double[][] measures=null;
		if(isPerfmon)
          	measures = egPerfUtil.getCounterValue(realobj, instances, counters,nbtName,"perfmon");
		  else if (!meAgentless)
		  	measures = egPerfUtil.getCounterValue(realobj, instances, counters);

          // On a null result all counter names are logged, throttled by toPrintErrorInLog, and the
          // helpers are reset so the next cycle discovers again.
          if (measures == null) {
            //return defaults
            StringBuffer sb = new StringBuffer();
        	for(int k = 0; k < counters.length; k++) {
        		String temp = counters[k];
    			if(sb.length() > 0){
    				sb.append(", " + temp);
    			}else{
    				sb.append(temp);
    			}
        	}
	        String perfmonCounterVal = sb.toString();
			logFileMessageFlag=toPrintErrorInLog();
			if(logFileMessageFlag){
				logToErrorFile("Info :",entity,"Missing perfmon object is "+realobj+" and there perfmon counters [ "+perfmonCounterVal+" ] for the targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			}
            returnDefaults();
            return;
          }
          
	      StringBuffer perfmonCounterFlag = new StringBuffer();
	      // Each negative or overflowed value becomes defValue and its counter name is collected;
	      // position 4 is converted from KB to MB, e.g. 2048 KB gives 2.
	      for (int i = 0; i < measures[0].length; i++) {
	        // A fresh list is made on each pass; the list from the final pass is the one filled
	        // after the loop.
	        tmpMeasures = new ArrayList();
	     	  measures[0][i] = checkLength(measures[0][i]);
	        if (measures[0][i]  < 0) {
	      	  
	      	  String perfmonVal = counters[i];
	      	  if(perfmonCounterFlag.length() > 0){
	      		  perfmonCounterFlag.append(", " + perfmonVal);
	      	  }else{
	      		  perfmonCounterFlag.append(perfmonVal);
	      	  }
	      	  
	          measures[0][i]  = defValue;
	        } else {
	          measures[0][i]  = measures[0][i] ;
	        }
	        
	        //if Data file size is positive then make it into mb
	        if(i == 4){
	        	if(measures[0][4] > 0){
	        		measures[0][4] =  measures[0][4]/1024 ;
	        	}
	        }
	      }
	            
          //Now retrieve and sum the active transactions...
          //first get the individual active transactions...
          EgJNIUtil util = new EgJNIUtil ();
          // Local array that hides the discovered field. Outside agentless mode the local
          // discovery is used; only agentless perfmon uses the PDH discovery, and it passes
          // targetHost.
          String[] discovered = null;
		if(!meAgentless)
        	discovered = EgJNIUtil.discoverInstances(realobj);
		  else if(isPerfmon)
		  	discovered = EgJNIUtil.discoverPdhInstancesWithTotal(realobj,targetHost);
		
          double[][] res = null;
          
          // Rebuilds Active Transactions as the sum over each instance other than _Total, e.g.
          // A=3, B=2 and _Total=5 give 5 and put A and B into activeTransMap. If no instance has a
          // non-negative value, the _Total reading from above is kept.
          if (discovered != null && discovered.length > 0) {
        	  
        	if(isPerfmon)
				res = util.getCounterValue(realobj, discovered, buggyCounter,nbtName,"perfmon");
			else if(!meAgentless)
            	res = util.getCounterValue(realobj, discovered, buggyCounter);
            
			// A null result is only logged, so position 0 keeps the _Total reading.
			if (res == null) {
            	String perfmonVal = buggyCounter[0];
			logFileMessageFlag=toPrintErrorInLog();
			if(logFileMessageFlag){
				logToErrorFile("Info :",entity,"Missing perfmon object is "+buggyCounter+" and there perfmon counters [ "+perfmonVal+" ] for the targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			}
            }else {
              double transactions = 0;
              boolean valid = false;
              String totalInst = EgLangInfo.getPerfmonInstance("_Total");
              // Only the first negative instance value in a cycle is logged.
              boolean errorMessage = true;
              for (int i = 0; i < discovered.length; i++) {
            	if (discovered[i].equalsIgnoreCase(totalInst))
            		continue;
                if (res[i][0] >= 0) {
                  valid = true;
                  transactions += res[i][0];
                  activeTransMap.put(discovered[i], new Double (res[i][0]));
                }else if(errorMessage){
                	String perfmonVal = buggyCounter[0];
					logFileMessageFlag=toPrintErrorInLog();
					if(logFileMessageFlag){
						logToErrorFile("Info :",entity,"Missing perfmon object is "+buggyCounter+" and there perfmon counters [ "+perfmonVal+" ] for the targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                	}
                  errorMessage = false;
                }
              }
              if (valid) {
                measures[0][0] = transactions;
              }
            }
          }else{
          	String perfmonVal = buggyCounter[0];
          	logFileMessageFlag=toPrintErrorInLog();
			if(logFileMessageFlag){
				logToErrorFile("Info :",entity,"Missing perfmon object is "+buggyCounter+" and there perfmon counters [ "+perfmonVal+" ] for the targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			}
          }
          
          //stick to one perfmon exe at a time
          util.stop();
          
          //discard overflowed counter values
          measures[0][0] = checkLength(measures[0][0]);
          measures[0][1] = checkLength(measures[0][1]);
          measures[0][2] = checkLength(measures[0][2]);
          measures[0][3] = checkLength(measures[0][3]);
          measures[0][4] = checkLength(measures[0][4]);
          measures[0][5] = checkLength(measures[0][5]);
          measures[0][6] = checkLength(measures[0][6]);
          
          // Values are added in counter order so that the measure positions match counters.
          tmpMeasures.add (new Double (measures[0][0]));
          tmpMeasures.add (new Double (measures[0][1]));
          tmpMeasures.add (new Double (measures[0][2]));
          
          // A Repl. Pending Xacts value at or above Integer.MAX_VALUE is reported as -5.
          if(measures[0][3] >= Integer.MAX_VALUE)
          {
            measures[0][3]=-5;
          }
          tmpMeasures.add (new Double (measures[0][3]));
          tmpMeasures.add (new Double (measures[0][4]));
          tmpMeasures.add (new Double (measures[0][5]));
          
          // The seventh value, Write Transactions/sec, is reported only when more than six
          // measures are configured.
          if (measureCount > 6) {
            if (measures[0][6] < 0) {
              measures[0][6] = defValue;
            }
          tmpMeasures.add (new Double (measures[0][6]));
          }
          
          // After the single row is reported, runDD refreshes ddResults and the cycle ends.
          addNewMeasure ( tmpMeasures );
          runDD();
          return;
        }

        // Sum or individual path: ins1 is refreshed here if the discovery above did not run.
        if (!discoveredNow) {
		  if(isPerfmon)
              discoverInstances(nbtName);
			else if (!meAgentless)
			  discoverInstances();
		}

        // No instances: the combined report resets the helpers, and both instance lists are
        // cleared so that the next discovery counts as a change.
        if (ins1 == null || ins1.length == 0) {
          if (!reportIndividuals) {
            returnDefaults();
          }
          instCurr = new ArrayList();
          instPrev = new ArrayList();
          return;
        }

        // convert to array-list for so that we can check if contains!!!
        instCurr = new ArrayList();
        // instCurr is filled only when _Total is absent; when it is present, the list stays empty.
        if (!doesTotalExist) {
          if (ins1 != null && ins1.length > 0) {
            for (int i = 0; i < ins1.length; i++) {
              instCurr.add(ins1[i]);
            }
          }
        }

        // Any difference between this cycle's and the last cycle's instance set, in either
        // direction, stops both helpers and starts new ones before reading, then records the new
        // set as instPrev.
        if (!instPrev.containsAll(instCurr) || !instCurr.containsAll(instPrev)) {
          if (egPerfUtil != null)
          	egPerfUtil.stop();
          if (ddUtil != null)
          	ddUtil.stop();
          egPerfUtil = new EgJNIUtil();
          ddUtil = new EgJNIUtil();
          if (isPerfmon)
          	EgJNIUtil.isHostAvailable(nbtName);
          instPrev = (ArrayList) instCurr.clone();
        }
        
        // Rows of measures follow the order of ins1, and columns the order of counters.
        double[][] measures=null;
		
		if(isPerfmon)
       		measures = egPerfUtil.getCounterValue(realobj, ins1, counters,nbtName,"perfmon");
		else if(!meAgentless)
			measures = egPerfUtil.getCounterValue(realobj, ins1, counters);
			
        // On a null result the combined report resets the helpers, while individual reporting
        // keeps them and just ends the cycle.
        if (measures == null) {
		    StringBuffer sb = new StringBuffer();
        	for(int k = 0; k < counters.length; k++) {
        		String temp = counters[k];
    			if(sb.length() > 0){
    				sb.append(", " + temp);
    			}else{
    				sb.append(temp);
    			}
        	}
	        String perfmonCounterVal = sb.toString();
			logFileMessageFlag=toPrintErrorInLog();
			if(logFileMessageFlag){
				logToErrorFile("Info :",entity,"Missing perfmon object is "+realobj+" and there perfmon counters [ "+perfmonCounterVal+" ] for the targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			}
          if (!reportIndividuals) {
            returnDefaults();
          }
          return;
        }
        
        //check if to report individual instances...
        String totalInst = EgLangInfo.getPerfmonInstance("_Total");
		
        // Combined report without _Total: each column is summed over all instances except _Total,
        // skipping negative values; e.g. Transactions/sec of 10 and 4, with a third instance at
        // -1, gives 14. Each counter that had a negative value is named once in the log message.
        if (!reportIndividuals) {
        	//in this case, find the sum over all discoveredinstances and return that...
        	StringBuffer sb = new StringBuffer();
        	double[] avgs = new double[measureCount];
        	for (int j = 0; j < avgs.length; j++) {
        		boolean flag = true;
        		avgs[j] = 0;
        		for(int i = 0; i < ins1.length; i++) {
        			if(!(ins1[i].equalsIgnoreCase(totalInst))){        			
        				if (measures[i][j] < 0) {

        					String perfmonVal = counters[j];

        					if(flag){
        						if(sb.length() > 0){
        							sb.append(", " + perfmonVal);
        						}else{
        							sb.append(perfmonVal);
        						}
        						flag = false;
        					}

        				}else {
        					//special check for active transactions
        					if (j == 0) {
        						// Active transactions per instance are stored in activeTransMap as
        						// they are summed.
        						activeTransMap.put(ins1[i], new Double (measures[i][j]));
        					}
        					avgs[j] += measures[i][j];
        				}
        			}
        		}
        	}
        	
        	String perfmonCounterVal = sb.toString();
        	if( (perfmonCounterVal != null) && (perfmonCounterVal.trim().length() > 0) ){
        		logFileMessageFlag=toPrintErrorInLog();
    			if(logFileMessageFlag){
    				logToErrorFile("Info :",entity,"Missing perfmon object is "+realobj+" and there perfmon counters [ "+perfmonCounterVal+" ] for the targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
    			}
        	}
        	
        	tmpList = new ArrayList();
        	//discard overflowed counter values
            avgs[0] = checkLength(avgs[0]);
            avgs[1] = checkLength(avgs[1]);
            avgs[2] = checkLength(avgs[2]);
            avgs[3] = checkLength(avgs[3]);
            avgs[4] = checkLength(avgs[4]);
            avgs[5] = checkLength(avgs[5]);
            if (measureCount > 6) {
              avgs[6] = checkLength(avgs[6]);
            }

        	if(avgs[0] < 0) {
        		avgs[0] = defValue;
	        } else if(avgs[1] < 0){
	        	avgs[1] = defValue;
	        } else if(avgs[2] < 0){
	        	avgs[2] = defValue;
	        } else if(avgs[3] < 0){
	        	avgs[3] = defValue;
	        } else if(avgs[4] < 0){
	        	avgs[4] = defValue;
	        } else if(avgs[4] > 0){
	        	avgs[4]  = avgs[4]/1024;
	        } else if(avgs[5] < 0){
	        	avgs[5] = defValue;
	        }
            
	        tmpList.add(new Double (avgs[0]));
	        tmpList.add(new Double (avgs[1]));
	        tmpList.add(new Double (avgs[2]));
	        
            // As on the total path, a pending-transaction sum at or above Integer.MAX_VALUE is
            // reported as -5.
            if(avgs[3] >= Integer.MAX_VALUE)
            {
        	   avgs[3]=-5;
            }
            tmpList.add(new Double (avgs[3]));
            tmpList.add(new Double (avgs[4]));
            tmpList.add(new Double (avgs[5]));
          
	        if (measureCount > 6) {
	          if (avgs[6] < 0) {
	            avgs[6] = defValue;
	          }
	        	tmpList.add (new Double (avgs[6]));
	        }
	        
	        // The combined row is reported, then runDD refreshes ddResults and the cycle ends.
	        addNewMeasure ( tmpList );
            runDD();
            
            return;
        }
        
        
      //for r.i case, create a 2d array containing the measures, then pass this out...
		boolean diffFlag = true;
        // Individual report: one row for each instance other than _Total goes into outMeasList, to
        // be named at the end.
        StringBuffer sb = new StringBuffer();
        
        for (int i = 0; i < ins1.length; i++) {
        	if (ins1[i].equalsIgnoreCase(totalInst))
        		continue;
        		
        		tmpList = new ArrayList();
        		
        		for (int j = 0; j < measureCount; j++) {
        			measures[i][j] = checkLength(measures[i][j]);
        			// Negative or overflowed values become -5 here rather than defValue; counter
        			// names are collected only while handling the first instance, because diffFlag
        			// is cleared after it.
        			if (measures[i][j] < 0) {
        				measures[i][j] = -5;
	      		
        				String perfmonVal = counters[j];
        				if(diffFlag){
        					if(sb.length() > 0){
        						sb.append(", " + perfmonVal);
        					}else{
        						sb.append(perfmonVal);
        					}
        				}
	      	
        			}
	    		
        			// Data file size is converted from KB to MB, e.g. 5120 gives 5.
        			if (j == 4) {
        				if (measures[i][j] > 0) {
        					measures[i][j] = measures[i][j]/1024 ;
        				}
        			}
	  		
        			if (j == 3) {
        				if (measures[i][j] >= Integer.MAX_VALUE) {
        					measures[i][j] = -5;
        				}
        			}
	  		
        			tmpList.add(new Double (measures[i][j]));
        		}
	  	
        		diffFlag = false;
	  	
        		// Each outMeasList entry holds the instance name followed by its value list.
        		newList = new ArrayList();
        		newList.add (ins1[i]);
        		newList.add (tmpList);
        		outMeasList.add ( newList );
	  	
        }
        
        String perfmonCounterVal = sb.toString();
    	if( (perfmonCounterVal != null) && (perfmonCounterVal.trim().length() > 0) ){
    		logFileMessageFlag=toPrintErrorInLog();
			if(logFileMessageFlag){
				logToErrorFile("Info :",entity,"Missing perfmon object is "+realobj+" and there perfmon counters [ "+perfmonCounterVal+" ] for the targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			}
    	}
        
      } else {
    	// JDBC path: the checkVersion result is kept once a non-empty list comes back; a null or
    	// empty list ends the cycle, and the check repeats next time.
    	if(!validCheckDone){
	  		ArrayList validList = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
	  		if( (validList != null) && (validList.size() > 0) ){
	  			//For JDBC adding validation done 
	  			validCheckDone = true;
	  			if( ((String) validList.get(0)).equalsIgnoreCase("1") ){
	  				isvalidTest = true;
	  			}
	  		}else{
	  			return;
	  		}
	  	}
    	
    	// An unsupported server logs one message, sets isNewDynamicInfoTest and reports nothing.
    	if(! isvalidTest){
    		if(! isMessageLogged){
    			isMessageLogged = true;
    			logToErrorFile("Info :"," MsSqlDatabaseTest support from MsSql server 2005 onwards ",targetHost);
    		}
    		isNewDynamicInfoTest = true;
    		return;
    	}
    	
        // A connection is opened for each cycle and closed either on the early returns or in the
        // finally block below.
        conn = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
        if(conn == null) {
        	logToErrorFile("ERROR:", entity+" connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
        	return;
        }
        try {
	        stmt = conn.createStatement();
	        // Each query may run for at most 15 seconds.
	        stmt.setQueryTimeout(15);
        } catch (Exception e) {
        	logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
        	closeStmt(stmt);
            closeConn(conn);
            e.printStackTrace();
        	return;
        }
        
        // The version is read until a non-empty string comes back. A string containing AZURE
        // switches to Azure mode and takes the instance name from the object name of one counter
        // row, e.g. MSSQL$X:Databases gives X.
        if(isCloudAzureDbCheck){
        	HashMap versionMap = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
	        if( (versionMap != null) && (versionMap.size() > 0) && versionMap.containsKey("versionString") ){
		          	  
		        String verStr = (String)  versionMap.get("versionString");
				if( (verStr != null) && (verStr.trim().length() > 0) ){
					if( verStr.toUpperCase().indexOf("AZURE") > -1 ){
						String instanceQuery = "select top 1 * from sys.dm_os_performance_counters";
						try {
				            rs = stmt.executeQuery (instanceQuery);
				            while (rs.next() ){
				            	String objNameStr = rs.getString(1);
						        cloudInstanceName = findInstance(objNameStr);
				            }
				            closeRs(rs);
						} catch(SQLException e) {
							e.printStackTrace();
						}
						isCloudAzureDb = true;
					}
					isCloudAzureDbCheck = false;
			    }
	        }
		}
        
        
        // Single quotes in the instance name are doubled so that the name stays inside the quoted
        // SQL literal; both the MSSQL$<name>:Databases and SQLServer:Databases objects are
        // requested, so default and named instances both match.
        String query = "";
        if(isCloudAzureDb){
            query = 	"select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters "+
            "where counter_name in " +
            "('Active Transactions','Transactions/sec','Repl. Trans. Rate','Repl. Pending Xacts','Data File(s) Size (KB)','Log Flush Waits/sec','Write Transactions/sec') " +
            "and object_name in ('MSSQL$"+String.valueOf(cloudInstanceName).replace("'", "''")+":Databases','SQLServer:Databases')";
 		}else{
           query = 	"select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters "+
		    "where counter_name in " +
		    "('Active Transactions','Transactions/sec','Repl. Trans. Rate','Repl. Pending Xacts','Data File(s) Size (KB)','Log Flush Waits/sec','Write Transactions/sec') " +
		    "and object_name in ('MSSQL$"+String.valueOf(instance).replace("'", "''")+":Databases','SQLServer:Databases')";
        }
        try {
        	// counterList starts with all seven names; names returned by the query are removed
        	// below, so that the rest can be logged as missing.
        	ArrayList counterList = new ArrayList();
        	for(int cl = 0; cl < counters.length; cl++){
        		String temp = counters[cl].trim();
        		counterList.add(temp);
        	}
        	System.out.println(entity + " counterList :" + counterList);
        	
	        // instResultHash maps an instance name to seven slots in counter order, each -5 until
	        // a row fills it.
	        Hashtable instResultHash = new Hashtable();
	        ArrayList queryCounterList = new ArrayList();
	        rs = stmt.executeQuery (query);
	        // Column 2 is the counter name, column 3 the instance and column 4 the value; the
	        // object name is not compared, so a later row for the same instance and counter
	        // overwrites an earlier one.
	        while (rs.next() ) {
	          String counter = rs.getString(2).trim();
	          String instName = rs.getString(3).trim();
	          
	          ArrayList tempList = (ArrayList) instResultHash.get(instName);
	          
	          // A new instance gets its seven -5 slots before its first row is stored; the
	          // branches below match those for an instance already seen.
	          if(tempList == null){
	        	  tempList = new ArrayList();
	        	  tempList.add(new Double(-5));
	        	  tempList.add(new Double(-5));
	        	  tempList.add(new Double(-5));
	        	  tempList.add(new Double(-5));
	        	  tempList.add(new Double(-5));
	        	  tempList.add(new Double(-5));
	        	  tempList.add(new Double(-5));
	        	  if (counter.equalsIgnoreCase("Active Transactions")) {
		              double value = checkLength(rs.getDouble(4));
		              tempList.set(0, new Double(value));		              
		          }else if (counter.equalsIgnoreCase("Transactions/sec")) {
		              double value = checkLength(rs.getDouble(4));
		              tempList.set(1, new Double(value));
		          }else if (counter.equalsIgnoreCase("Repl. Trans. Rate")) {
		              double value = checkLength(rs.getDouble(4));
		              tempList.set(2, new Double(value));
		          }else if (counter.equalsIgnoreCase("Repl. Pending Xacts")) {
		              double value = checkLength(rs.getDouble(4));
		              tempList.set(3, new Double(value));
		          }else if (counter.equalsIgnoreCase("Data File(s) Size (KB)")) {
		              // Data file size is converted from KB to MB, e.g. 1536 KB gives 1.5.
		              double value = checkLength(rs.getDouble(4));
		              if (value > 0) {
		            	  value = value/1024;
		              }
		              tempList.set(4, new Double(value));
		          }else if (counter.equalsIgnoreCase("Log Flush Waits/sec")) {
		              double value = checkLength(rs.getDouble(4));
		              tempList.set(5, new Double(value));
		          }else if (counter.equalsIgnoreCase("Write Transactions/sec")) {
		              double value = checkLength(rs.getDouble(4));
		              tempList.set(6, new Double(value));
		          }
	        	  
	        	  instResultHash.put(instName, tempList);
	          }else{
		          if (counter.equalsIgnoreCase("Active Transactions")) {
		              double value = checkLength(rs.getDouble(4));
		              tempList.set(0, new Double(value));		              
		          }else if (counter.equalsIgnoreCase("Transactions/sec")) {
		              double value = checkLength(rs.getDouble(4));
		              tempList.set(1, new Double(value));
		          }else if (counter.equalsIgnoreCase("Repl. Trans. Rate")) {
		              double value = checkLength(rs.getDouble(4));
		              tempList.set(2, new Double(value));
		          }else if (counter.equalsIgnoreCase("Repl. Pending Xacts")) {
		              double value = checkLength(rs.getDouble(4));
		              tempList.set(3, new Double(value));
		          }else if (counter.equalsIgnoreCase("Data File(s) Size (KB)")) {
		              double value = checkLength(rs.getDouble(4));
		              if (value > 0) {
		            	  value = value/1024;
		              }
		              tempList.set(4, new Double(value));
		          }else if (counter.equalsIgnoreCase("Log Flush Waits/sec")) {
		              double value = checkLength(rs.getDouble(4));
		              tempList.set(5, new Double(value));
		          }else if (counter.equalsIgnoreCase("Write Transactions/sec")) {
		              double value = checkLength(rs.getDouble(4));
		              tempList.set(6, new Double(value));
		          } 
		          instResultHash.put(instName, tempList);
	          }
	          if((queryCounterList != null) && (!queryCounterList.contains(counter)) ){
	              queryCounterList.add(counter);
	           }
	        }
	        
	        // Resources are closed as soon as the rows are read; the finally block calls the same
	        // close methods again.
	        closeRs(rs);
	        closeStmt(stmt);
	        closeConn(conn);
	        
	        System.out.println(entity + " queryCountersList :" + queryCounterList);
	        if(queryCounterList != null && queryCounterList.size() > 0){
	           counterList.removeAll(queryCounterList);
	        }
	        System.out.println(entity + " Missing perfmon counters :" + counterList);
	        // Counters the query did not return are logged together with the query, throttled by
	        // toPrintErrorInLog; the object named in the message depends on whether a named or
	        // Azure instance is in use.
	        if(counterList != null && counterList.size() > 0){
	        	
	        	if(!instance.equalsIgnoreCase("default") && (!cloudInstanceName.equalsIgnoreCase("default")) ) { 
		        	if( isCloudAzureDb ){
		        		logFileMessageFlag = toPrintErrorInLog();
		        		if(logFileMessageFlag){
		        			logToErrorFile("Info :",entity,"Query :" + query + " for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" cloudInstanceName : "+cloudInstanceName);
		        			logToErrorFile("Info :",entity,"Missing perfmon counters "+counterList+" and there perfmon object " + "'"+"MSSQL$"+cloudInstanceName+":Wait Statistics'"+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		        		}
		              
		         }else{
		        	logFileMessageFlag = toPrintErrorInLog();
		        	if(logFileMessageFlag){
		        		logToErrorFile("Info :",entity,"Query :" + query + " for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
		        		logToErrorFile("Info :",entity,"Missing perfmon counters "+counterList+" and there perfmon object " + "'"+"MSSQL$"+instance+":Wait Statistics'"+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		        	}
		         }
		      }else{
		    	logFileMessageFlag = toPrintErrorInLog();
		    	if(logFileMessageFlag){
		    		logToErrorFile("Info :",entity,"Query :" + query + " for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
		    		logToErrorFile("Info :",entity,"Missing perfmon counters "+counterList+" and there perfmon object " + "SQLServer:Wait Statistics"+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
		    	}
		      }
	        } 
	        
	        // Individual reporting takes every instance except _Total, and combined reporting
	        // takes only _Total, compared with the plain string rather than the localized form.
	        if( (instResultHash != null) && (instResultHash.size() > 0) ){
	        	Enumeration e = instResultHash.keys();
	        	while(e.hasMoreElements()) {
	        		String instanceName = (String) e.nextElement();
	        		
	        		if(reportIndividuals){
	        			
	        			if(instanceName.equalsIgnoreCase("_Total") ){
	        				continue;
	        			}
	        		}else{
	        			if(! instanceName.equalsIgnoreCase("_Total") ){
	        				continue;
	        			}
	        		}
	        		
	        		ArrayList tmpList1 = null;
	        		// Rates need a previous snapshot: with prevHash empty, every selected instance
	        		// reports -5 for all values; with prevHash filled, an instance absent from it
	        		// reports nothing this cycle.
	        		if( (prevHash != null) && (prevHash.size() > 0) ){
	        			ArrayList prevList = (ArrayList) prevHash.get(instanceName);
	        			ArrayList finalList = (ArrayList) instResultHash.get(instanceName);
	        			if( (prevList != null) && (finalList != null) ){
	        				
	        				// Slots 1, 2, 5 and 6 are turned into per-interval rates by getDiff,
	        				// while slots 0, 3 and 4 are reported as read.
	        				double transCurrent = (Double) finalList.get(1);
	    	        		double replCurrent = (Double) finalList.get(2);
	    	        		double logSecCurrent = (Double) finalList.get(5);
	    	        		double writeTransCurrent = (Double) finalList.get(6);
	    	        		
	    	        		double transPrevious = (Double) prevList.get(1);
	    	        		double replPrevious = (Double) prevList.get(2);
	    	        		double logSecPrevious = (Double) prevList.get(5);
	    	        		double writeTransPrevious = (Double) prevList.get(6);
	    	        		
	    	        		//derives values
	    	        		double trans = 0;
	    	        		double repl = 0;
	    	        		double logSec = 0;
	    	        		double writeTrans = 0;
	    	        		
	    	        		//calculate values
	    	        		trans = getDiff(transCurrent,transPrevious);
	    	        		repl = getDiff(replCurrent,replPrevious);
	    	        		logSec = getDiff(logSecCurrent,logSecPrevious);
	    	        		writeTrans = getDiff(writeTransCurrent,writeTransPrevious);
	    	        		
	    	        		double activeTran = (Double) finalList.get(0);
	    	        		double replPendingXacts = (Double) finalList.get(3);
	    	        		double dataFileSize = (Double) finalList.get(4);
	    	        		
	    	        		// A pending-transaction value at or above Integer.MAX_VALUE becomes
	    	        		// -5.
	    	        		if(replPendingXacts >= Integer.MAX_VALUE){
	    	        			replPendingXacts=-5;
	    	        		}
	    	        		
	    	        		//check for -ve values
	    	        		
	    	        		if(trans < 0){
	    	        			trans = -5;
	    	        		}
	    	        		if(repl < 0){
	    	        			repl = -5;
	    	        		}
	    	        		if(logSec < 0){
	    	        			logSec = -5;
	    	        		}
	    	        		if(writeTrans < 0){
	    	        			writeTrans = -5;
	    	        		}
	    	        		
	    	        		if(activeTran < 0){
	    	        			activeTran = -5;
	    	        		}
	    	        		if(dataFileSize < 0){
	    	        			dataFileSize = -5;
	    	        		}
	    	        		
	    	        		ArrayList tmpList2 = new ArrayList();
	    	        		
	    	        		tmpList2.add(new Double (activeTran));
	    	        		tmpList2.add(new Double (trans));
	    	        		tmpList2.add(new Double (repl));
	    	        		tmpList2.add(new Double (replPendingXacts));
	    	        		tmpList2.add(new Double (dataFileSize));
	    	        		tmpList2.add(new Double (logSec));
	    	        		
	    		            // Slot 6 is appended only when more than six measures are configured.
	    		            if(measureCount > 6)
	    		            {
		    		        	tmpList2.add(new Double (writeTrans));
	    		            }
	    	        		if(reportIndividuals){
	    	        			tmpList1 = new ArrayList();
	        			        tmpList1.add (instanceName);
	        			        tmpList1.add (tmpList2);
	        			        outMeasList.add ( tmpList1 );
	    	        		}else{
	    	        			addNewMeasure ( tmpList2 ); 
	    	        		}
	        			}                                  
	        		}else{                                        
	        			//null values for firsttime
	        			tmpList1 = new ArrayList();
	        			tmpList1.add(new Double (-5));
	        			tmpList1.add(new Double (-5));
	        			tmpList1.add(new Double (-5));
	        			tmpList1.add(new Double (-5));
	        			tmpList1.add(new Double (-5));
	        			tmpList1.add(new Double (-5));
			            if(measureCount > 6)
			            {
			            	tmpList1.add(new Double (-5));
			            }
			            // First-cycle rows take the same individual or combined route as computed
			            // rows.
			            if(reportIndividuals){
		        			tmpList = new ArrayList();
		                    tmpList.add (instanceName);
		                    tmpList.add (tmpList1);
		                    outMeasList.add ( tmpList );
			            }else{
			            	addNewMeasure ( tmpList1 );
			            }
	                }
	        	}
	        }
	        
	        // The whole snapshot, including instances not reported this cycle, becomes the
	        // baseline for the next cycle; if an exception is thrown earlier, the old baseline is
	        // kept.
	        prevHash = (Hashtable)instResultHash.clone();
        	
        }catch(Exception e) {
    		logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
    		e.printStackTrace();
        } finally {
          closeRs(rs);
          closeStmt(stmt);
          closeConn(conn);
        }
      }
      
      // Names the individual rows: each instance name gets a description that stays the same
      // across cycles, and spellings that differ only in case get distinct ones. E.g. Sales is
      // first described as Sales, then sales as sales__Copy1, and in later cycles sales is found
      // again through the part of sales__Copy1 before __.
      if(reportIndividuals){
          System.out.println ( entity + ":outMeasList::" + outMeasList  +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
          if(outMeasList != null && outMeasList.size() > 0){
        	  String tmpDesc = "";
        	  for(int x = 0; x < outMeasList.size(); x++){
	            tmpMeasures = (ArrayList) outMeasList.get(x);
	            String instName = (String) tmpMeasures.get(0);
	            ArrayList instanceDataList = (ArrayList)tmpMeasures.get(1);
	            
	            String tmpString = instName.toLowerCase();
	            
	            boolean isNewCase=true;
		  		if(infoCaseList != null && infoCaseList.size() > 0){
		  			for(int y = 0; y < infoCaseList.size(); y++){
		  				String exactInfo = (String) infoCaseList.get(y);
		  				// Entries with __ are matched on the part before __; plain entries are
		  				// matched by searching the whole list for the exact name.
		  				if(exactInfo.indexOf("__") > -1 ){
		  					String tmpExactInfo = exactInfo.substring(0,exactInfo.indexOf("__"));
		  					System.out.println("exactInfo::" + tmpExactInfo);
		  					if( instName.equals(tmpExactInfo) ){
		  						isNewCase=false;
		  						tmpDesc=exactInfo;
		  						System.out.println(entity + ":Already available conditiion::" + exactInfo);
		  						break;
		  					}
		  				}else{
		  					if(infoCaseList.contains(instName)){
		  						System.out.println(entity + ":Already available conditiion::" + instName);
		  						isNewCase=false;
		  						tmpDesc=instName;
		  		        		break;
		  					}
		  				}
		  			}
		  		}
		        if(isNewCase) {
		        		System.out.println(entity + ":measDesc is a new info::" + instName);
		        		if( (infoCaseHash != null) && (infoCaseHash.size() > 0) ){
		        			// The same lower-cased name was seen before with another spelling, so
		        			// the copy number is the count of spellings already recorded.
		        			if( infoCaseHash.containsKey(tmpString) ){
		        				ArrayList tmpList1 = (ArrayList) infoCaseHash.get(tmpString);
		        				int infoSize = tmpList1.size();
		        				tmpList1.add(instName);
		        				infoCaseHash.put(tmpString,tmpList1);
		        				tmpDesc = instName+"__Copy"+infoSize;
		        				infoCaseList.add(tmpDesc);
		        			}else{
		        				ArrayList parentList = new ArrayList();
		        				parentList.add(instName);
		        				infoCaseList.add(instName);
		        				infoCaseHash.put(tmpString,parentList);
		        				tmpDesc=instName;
		        			}
		        		}else{
		        			ArrayList tmpList1 = new ArrayList();
		        			tmpList1.add(instName);
		        			infoCaseHash.put(tmpString,tmpList1);
		        			infoCaseList.add(instName);
		        			tmpDesc=instName;
		        		}
		          }
		        System.out.println(entity + ":Passing measure INFO::" + tmpDesc + "::" + instanceDataList);
		        // Reports the row under the chosen description.
		        addNewMeasure(tmpDesc,instanceDataList);
	          }
        	  
        	  System.out.println(entity + ":infoCaseList::" + infoCaseList +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
        	  System.out.println(entity + ":infoCaseHash::" + infoCaseHash +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
          }
      }
  }
  
  /**
   * Returns the trimmed text between the first $ and the first : of an object name, e.g.
   * MSSQL$SALES:Databases gives SALES; a name without $ gives an empty string, and null or blank
   * input is returned unchanged.
   */
  private String findInstance(String objStr) {
		
		String tmpInstance = objStr;
		if(objStr != null && objStr.trim().length() > 0){
			if(objStr.indexOf("$") > -1 ){
				tmpInstance = objStr.substring(objStr.indexOf("$")+1,objStr.indexOf(":")).trim();
			}else{
				tmpInstance = "";
			}
		}
		return tmpInstance;
  }
  
  /**
   * Turns two cumulative readings into a rate: the difference divided by timeSinceLastTest when
   * that is positive, e.g. 1600 after 1000 with 60 gives 10. A negative previous value, or a
   * current value below the previous one as after a counter reset, gives -5.
   */
  private double getDiff(double currValue, double prevValue){
 	 
 	 double diff = -5;
 	 if(prevValue >= 0){
 		 if(currValue >= prevValue){
 			diff = currValue - prevValue;
 			if(timeSinceLastTest > 0){
 				diff = diff/timeSinceLastTest;
 			}
 			if(diff < 0){
 				diff = -5;
 			}
 		 }
 	}
 	return diff;
 }
  
  /**
   * Values at or above 999999999999999 count as overflow and become -5; every other value passes
   * through, negatives included.
   */
  private double checkLength(double x){
	if(x >= 999999999999999D){
		return -5;
	}else{
		return x;
	}
  }

  /**
   * Stops and drops both helpers; the perfmon paths create new ones on the next cycle.
   */
  public void stopTest() {
    if (egPerfUtil != null)
    	egPerfUtil.stop();
    egPerfUtil = null;
    if (ddUtil != null)
    	ddUtil.stop();
    ddUtil = null;
  }
  
  /**
   * Close failures are ignored here, while the statement and connection variants print them.
   */
  private void closeRs(ResultSet rs) {
      if(rs != null) {
          try {
              rs.close();
              rs = null;
          }catch (Exception e) { }
      }
  }
  
  private void closeStmt(Statement stmt) {
      if(stmt != null) {
          try {
        	  stmt.close();
        	  stmt = null;
          } catch(Exception e) {
              e.printStackTrace();
          } catch(Throwable e) {
              e.printStackTrace();
          }
      }
    }
  private void closeConn(Connection conn) {
      if(conn != null) {
          try {
              conn.close();
              conn = null;
          } catch(Exception e) {
              e.printStackTrace();
          } catch(Throwable e) {
              e.printStackTrace();
          }
      }
    }
  
  /**
   * Runs one cycle from the command line with an empty environment table.
   */
  public static void main (String args[]) {
    MsSqlDatabaseTest test  = new MsSqlDatabaseTest (args);
    
    Hashtable env = new Hashtable ();
    test.computeMeasures ( env );
    
  }
  
  /**
   * Throttles the repeated Info messages: starting fresh, it returns true on the first call, false
   * on the next ten and then true again, so one message in every eleven calls is logged; every
   * call, whether logged or not, advances errorMessageCounter.
   */
  boolean toPrintErrorInLog(){
		
		if(showErrorMessageFlag){
			if(errorMessageCounter > 10 || errorMessageCounter == 0){
				showErrorMessageFlag = true;
			}else{
				showErrorMessageFlag = false;
			}
			
			errorMessageCounter++;
		}else{
			if(errorMessageCounter > 10 || errorMessageCounter == 0){
				showErrorMessageFlag = true;
				errorMessageCounter = 0;
			}
			errorMessageCounter++;
		}
		return showErrorMessageFlag;
		
	}  
}
