/*
 * Collects three SQL Server cache measures per run: data cache hit ratio, cache object count and
 * log cache hit ratio. They come either from Windows performance counters or, when counters are
 * disabled or unavailable, from a JDBC query on sys.dm_os_performance_counters. The constructor
 * reads the test parameters, builds the counter object names for a named instance and, for local
 * counters, runs instance discovery once. Each computeMeasures call picks a path by usePerfmon and
 * reads counters through two EgJNIUtil handles kept between runs, one for the cache object and one
 * for the Databases object. It hands a three-value list to addNewMeasure, or returns early without
 * one on version, connection or statement failures. stopTest and returnDefaults stop and drop
 * those handles so a later run builds fresh ones.
 */
package unnamed;

import com.eg.EgTesterInfo;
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

/**
 * Reads inherited GenericTest state such as entity, targetHost, portNo, meAgentless, isPerfmon,
 * isPassive and nbtName, and reports results through addNewMeasure.
 */
public class MsSqlCacheTest extends GenericTest {
    
    /*****************************Perfmon objects used by Measures******************************/
	
	
	// Sql Server Cache Manager Perfmon Objects
    EgJNIUtil egPerfUtil = null;
    /**
     * Default-instance object name, used when the instance is default or none, and as the fallback
     * when a named instance shows no counter instances.
     */
    private static String obj = "SQLServer:Cache Manager";
    private static String firstobj = "MSSQL$";
    private static String restobj = ":Cache Manager";
    /**
     * Suffix for the Plan Cache object, which is read in place of Cache Manager once discovery
     * sets sql2005.
     */
    private static String restobj2005 = ":Plan Cache";
    /**
     * The order fixes the result columns: column 0 of every counter read is the hit ratio and
     * column 1 the object count.
     */
    private static String counters [] = {"Cache Hit Ratio","Cache Object Counts"};
    
    //Sql Server Database Perfmon Objects.
    EgJNIUtil egPerfUtil2 = null;
    private static String obj2  = "SQLServer:Databases";
	private static String restobj2 = ":Databases";
    private static String counters2 [] = {"Log Cache Hit Ratio"};
    /**
     * A single-instance list, so a direct read returns one row and every counter sits at row index
     * 0.
     */
    private static String instance [] = {"_Total"};
	/**
	 * Set by either discovery method only when both the cache object and the Databases object
	 * report instances.
	 */
	boolean discoverInstances = false ;
	/**
	 * When true, computeMeasures reads only the _Total instance instead of aggregating the
	 * per-instance rows.
	 */
	boolean doesTotalExist =false;
    /**
     * Instance names from the last discovery: ins1 for the cache object (or Plan Cache when
     * sql2005), ins2 for Databases, ins3 for Plan Cache.
     */
    private  String ins1[] = null;
    private  String ins2[] = null;
    private  String ins3[] = null;
    
    /**
     * Databases instances seen on the previous aggregating run; compared with instCurr to decide
     * whether both counter handles must be rebuilt.
     */
    private  ArrayList instPrev = new ArrayList(); 
    private  ArrayList instCurr = new ArrayList();
    

    /**
     * Reported for every measure that cannot be read; the constructor changes it to -5 for passive
     * tests.
     */
    private int defValue = -1;
    
    /******************************* Considered for MS-Sql Server 2005 ***********************************************/
    
    private static String obj3 = "SQLServer:Plan Cache";
    /**
     * Set when discovery finds instances only under Plan Cache; from then on realobj3 is read
     * instead of realobj.
     */
    private boolean sql2005 = false;
    
    /**
     * These three names are what the counter reads actually use. They start as the default names,
     * the constructor switches them to the MSSQL$ instance forms, and computeMeasures resets them
     * on each run until discovery succeeds.
     */
    public String realobj = obj; // Considered for MS-Sql Server 2005.
    private String realobj2 = obj2 ;
    public String realobj3 = obj3;
    /******************************* Considered for MS-Sql Server 2005 ***********************************************/
    
   
     /**   
      * It is common for AGENT and AGENTLESS MONITORING.These Variables are Used in JDBC Connection.
      */
    
    private  String instanceName = "default";
    /**
     * Once true, discovery no longer falls back to the default object names and computeMeasures
     * stops resetting realobj, realobj2 and realobj3.
     */
    public boolean discovered = false;
    private String user ="";
    private String passwd = "";
    private String inst_name ="";
    private String domain ="";
    private String ssl = "false";
    private Connection connection =null;
    private boolean isNTLMv2 = false;
    /**
     * Returned by ConnectionManager.establishConnection on the first run and passed back into
     * every later ConnectionManager call.
     */
    private String useoption = "";
    /**
     * Chooses the path in computeMeasures: true reads performance counters, false queries the
     * server over JDBC.
     */
    public boolean usePerfmon = true;
    
    
    private ArrayList prevList = new ArrayList();
    
    /**
     * Static, so one separator is shared by every instance of this class; it is loaded once under
     * sync0 in the constructor.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    /**
     * Detail rows built on the SQL path, one per instance per run: ddCacheHit holds name,
     * separator, hit percent, separator, "-"; ddCacheCount holds name, separator, "-", separator,
     * count. Both keep growing until freeTest replaces them.
     */
    public  ArrayList ddCacheHit = new ArrayList();
    public  ArrayList ddCacheCount = new ArrayList();
    
	/**
	 * Connection properties built once on the first run from user, password, domain and the NTLMv2
	 * flag.
	 */
	private Properties infoProperties;

	//Variables created to validate sql server version is 2005 or later than 2005.
	private boolean isvalidTest=false;
	/**
	 * Set once checkVersion returns a non-empty result; until then every SQL-path run repeats the
	 * check.
	 */
	private boolean validCheckDone=false;
	/**
	 * Ensures the unsupported-version message is written to the error file once per test object.
	 */
	private boolean isMessageLogged = false;
	/**
	 * Stays true until a run gets a non-empty version string, so the Azure detection runs at most
	 * once after that.
	 */
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	private String cloudInstanceName="default";
	/**
	 * Connect and query timeout passed to ConnectionManager, in seconds; 120 when the parameter is
	 * missing or not an integer.
	 */
	private int timeoutSecs = 120 ;

	boolean showErrorMessageFlag = true;
	/**
	 * Counter driven by toPrintErrorInLog; shared by every log site in this class, so they all
	 * share one throttle.
	 */
	int errorMessageCounter = 0;
	boolean logFileMessageFlag = true;
	/**
	 * True only before the first computeMeasures call, which uses it to set up the JDBC connection
	 * details once.
	 */
	private boolean isInfoCheck = true;
	
	/**
	 * Drops the per-run collections but keeps instPrev, so the next aggregating run can still
	 * detect a change in the instance list.
	 */
	@Override
	public void freeTest() {

		instCurr = new ArrayList();
		ddCacheHit=new ArrayList();
		ddCacheCount=new ArrayList();
		
	}
    
    /**
     * Reads and normalizes all parameters; the fields keep their defaults for anything not reached
     * if an exception interrupts the setup.
     */
    public MsSqlCacheTest(String[] argv) {

    	super(argv);

    	setMeasureCount(measureCount);
        
    	try {
    		
        	/*******************Params for AGENT and AGENTLESS MONITOR*********************************************/
            inst_name = getValueForParam("instance");
            // Only a named instance changes the object names; default and none leave the
            // SQLServer:... names in place.
            if (!inst_name.equalsIgnoreCase("default") && !inst_name.equalsIgnoreCase("none")) {
	            instanceName = inst_name ;
    	        // For an instance named SALES the three names take the form MSSQL$SALES:Cache
    	        // Manager, MSSQL$SALES:Databases and MSSQL$SALES:Plan Cache, with the fixed parts
    	        // passed through EgLangInfo.getPerfmonObject.
    	        realobj = EgLangInfo.getPerfmonObject(firstobj)+ instanceName + EgLangInfo.getPerfmonObject(restobj);
    	        realobj2 = EgLangInfo.getPerfmonObject(firstobj)+ instanceName + EgLangInfo.getPerfmonObject(restobj2);
    	        realobj3 = EgLangInfo.getPerfmonObject(firstobj)+ instanceName + EgLangInfo.getPerfmonObject(restobj2005);
            }

    	    user = getValueForParam("user");
    		passwd = getValueForParam("password");
    		domain = getValueForParam("domain");
    	    ssl = getValueForParam("ssl");
    	    portNo = getValueForParam("port");
    	    String pm = getValueForParam("usePerfmon");

    		// The literals NULL and none, in any case, mean no value, so the JDBC setup receives
    		// empty strings instead.
    		if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
    			user ="";
    		}

    		if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
    			passwd ="";
    		}
    		if(inst_name == null || inst_name.equalsIgnoreCase("NULL") || inst_name.equalsIgnoreCase("none")) {
    			inst_name ="";
    		}
    		if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
    			domain ="";
    		}
    		/*******************Params for AGENT and AGENTLESS MONITOR*********************************************/
    		
    		/**
    		 * Check whether we have to use the Perfmon Query or Not.
    		 */
    		
        	if(pm != null && (pm.trim().equalsIgnoreCase("false") || pm.trim().equalsIgnoreCase("no"))) {
        		usePerfmon = false;
        	}
        	
        	String isNTLMpm = getValueForParam("isntlmv2");
    		
        	// Accepts true, yes or y in any case; anything else, including a missing value, turns
        	// NTLMv2 off.
        	if (isNTLMpm != null && 
        			(isNTLMpm.trim().equalsIgnoreCase("true") || isNTLMpm.trim().equalsIgnoreCase("yes") || isNTLMpm.trim().equalsIgnoreCase("y"))) {
        		this.isNTLMv2 = true;
        	} else {
        		this.isNTLMv2 = false;
        	}
    		// Maps y or yes to "true"; other values pass through unchanged.
    		if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))){
    			ssl = "true";
    		}
    		

    		// Counters are only read from Windows. For agentless monitoring, alos must start with
    		// WIN, must not be none, and aluser must not be NONE. Otherwise the local os.name must
    		// start with WIN. Failing either check sends every run to the SQL query path.
    		if (usePerfmon) {
    			if (meAgentless) {
    				String alosTmp = this.getValueForParam("alos");
    				if(alosTmp != null ) {
    					alos = alosTmp.trim().toUpperCase();
    				}
    				
            		System.out.println(this.entity + " meAgentless:" + meAgentless + "alos::" + this.alos);
            		if (alos.equalsIgnoreCase("none") || this.aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN")) {
            			usePerfmon = false;
            			System.out.println(this.entity + " Manually usePerfmon::" + usePerfmon);
            		}
    			} else {
    				String osName = System.getProperty("os.name");
    				if (osName != null) {
    					osName = osName.trim().toUpperCase();
    				}
    				System.out.println(this.entity + " meAgentless:" + meAgentless + "osName::" + osName);
    				if (!osName.startsWith("WIN")) {
    					usePerfmon = false;
    					System.out.println(this.entity + " Manually usePerfmon::" + usePerfmon);
    				}
    			}

    		}

            String timeoutstr = getValueForParam("timeout(seconds)");
            
        	// A missing, NULL or none timeout becomes 120; a non-numeric value also ends up as 120
        	// through the catch below.
        	if(timeoutstr == null || timeoutstr.equalsIgnoreCase("NULL") 
        			|| timeoutstr.equalsIgnoreCase("none")){
        		timeoutstr = "120";
        	}
        	
        	try{
            	timeoutSecs = Integer.parseInt(timeoutstr);
            }catch(Exception e){
        		timeoutSecs = 120;
            }
        	
        	// Only local counters are discovered here; remote discovery needs nbtName, which
        	// computeMeasures resolves later.
        	if (usePerfmon &&  !meAgentless) {
        		discoverInstances();
        	}


			// Checked again inside the lock, so concurrent constructors load the separator from
			// EgTesterInfo only once.
			if (fieldSep.length() == 0) {
			
				synchronized (sync0) {
					
					if (fieldSep.length() == 0) {
					
						fieldSep = new EgTesterInfo("agent").getDDSeparator1();
					
					}
					
				}
					
			}
	

            // Passive tests report -5 instead of -1 for unreadable measures.
            if (isPassive)
            	defValue = -5;
            
            needAgentlessDD = true;
            
    	} catch(Exception e) {

    		// The failure is logged with the host, port and instance, and construction still
    		// finishes.
    		e.printStackTrace();

    		logToErrorFile("ERROR:", entity + " exception happened in constructor for "
    				+ "targetHost :" + this.targetHost
    				+ " reportingName :" + this.reportingName
    				+ " Port :" + this.portNo
    				+ " Instance : " + this.inst_name,
    				e.toString());
    	}


    }
    
    /**
     * Lists local counter instances for the three current object names and updates ins1, ins2,
     * ins3, sql2005, discovered, discoverInstances and doesTotalExist.
     */
    private void discoverInstances() {
    	//To discover the instances...
        ins1 = EgJNIUtil.discoverInstances(realobj);
        ins2 = EgJNIUtil.discoverInstances(realobj2);
        ins3 = EgJNIUtil.discoverInstances(realobj3);
        /** 
         *  If nothing was found for the named instance objects and no instance was discovered yet,
         *  fall back to the "SQLServer:..." perfmon objects.
         */
        
        if(((ins1 == null || ins1.length == 0) 
        		&& (ins3 == null || ins3.length == 0))
        	     && !discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")){
        	ins1 = EgJNIUtil.discoverInstances(obj); //SQLServer:Cache Manager
            ins2 = EgJNIUtil.discoverInstances(obj2); // SQLServer:Databases
            ins3 = EgJNIUtil.discoverInstances(obj3); //SQLServer:Plan Cache
        	if((ins1 != null && ins1.length > 0) || (ins3 != null && ins3.length > 0)) {
				realobj = obj;
				realobj2 = obj2;
				realobj3 = obj3;
			}
     	} 
        
        // Only the Plan Cache object exists: treat it as Sql Server 2005 or later
        if( ( ins1 ==null || ins1.length == 0 ) && ins3 != null && ins3.length >0){
        	ins1 = ins3;
        	sql2005 = true;
        	discovered = true;
        }
        /** 
       	 *  Discovery succeeds only if both ins1 and ins2 have instances.
       	 *  Check for the "_Total" instance in ins1[].
       	 */
       	discoverInstances = false;
       	// Both lists must be non-empty; otherwise discoverInstances stays false and doesTotalExist
       	// keeps its previous value.
       	if (ins1 != null && ins1.length > 0 &&  ins2 != null && ins2.length > 0) { 
       		discoverInstances = true;
	       	doesTotalExist = false;
	       	discovered = true;
	       	for (int i = 0; i < ins1.length;i++){
	       		// The _Total name is looked up through EgLangInfo.getPerfmonInstance, so the match
	       		// follows that helper's name for it.
	       		if (ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))){
	       			doesTotalExist = true ;
	       			break;
	       		}
	       		
	       	}
        }         

    }
    
	/**
	 * Follows the same steps as the local discovery, but lists instances on the host named nbtName
	 * through discoverPdhInstancesWithTotal; a null name leaves all state unchanged.
	 */
	private void discoverInstances(String nbtName) {
        //To discover the instances...
		if (nbtName == null) {
			return;
		}
        ins1 = EgJNIUtil.discoverPdhInstancesWithTotal(realobj, nbtName);
        ins2 = EgJNIUtil.discoverPdhInstancesWithTotal(realobj2, nbtName);
        ins3 = EgJNIUtil.discoverPdhInstancesWithTotal(realobj3, nbtName);
        /** 
         *  If nothing was found for the named instance objects and no instance was discovered yet,
         *  fall back to the "SQLServer:..." perfmon objects.
         */
        
        if(((ins1 == null || ins1.length == 0 ) && (ins3 == null || ins3.length == 0 )) 
        		&& !discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {
            ins1 = EgJNIUtil.discoverPdhInstancesWithTotal( obj, nbtName );
            ins2 = EgJNIUtil.discoverPdhInstancesWithTotal( obj2, nbtName );
            ins3 = EgJNIUtil.discoverPdhInstancesWithTotal( obj3, nbtName );        
        	if((ins1 != null && ins1.length > 0) || (ins3 != null && ins3.length >0) ) {
				realobj = obj;
				realobj2 = obj2;
				realobj3 = obj3;
			}
     	}
        
        // Only the Plan Cache object exists: treat it as Sql Server 2005 or later
        if( (ins1 ==null || ins1.length == 0 ) && ins3 != null && ins3.length >0){
        	ins1 = ins3;
        	sql2005 = true;
        	discovered = true;
        }
        /** 
       	 *  Discovery succeeds only if both ins1 and ins2 have instances.
       	 *  Check for the "_Total" instance in ins1[].
       	 */
       	discoverInstances = false;
       	if (ins1 != null && ins1.length > 0 &&  ins2 != null && ins2.length > 0) {           
	       	discoverInstances = true;
	       	doesTotalExist = false;
	       	discovered = true;
	       	for (int i = 0; i < ins1.length;i++){
	       		if (ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))){
	       			doesTotalExist = true ;
	       			break;
	       		}
	       		
	       	}
        }

    }
    /**
     * Reports defValue for all three measures, then stops and drops both handles so the next run
     * re-creates them and re-attaches.
     */
    private void returnDefaults(){
    	
    	   ArrayList measurement = new ArrayList();
           measurement.add(new Double(defValue)); // Data Cache Hit Ratio
           measurement.add(new Double(defValue)); // Object Count
           measurement.add(new Double(defValue)); // Log Cache Hit Ratio
           addNewMeasure(measurement);
         
           if (egPerfUtil != null)
           	egPerfUtil.stop();

           if (egPerfUtil2 != null)
           	egPerfUtil2.stop();

           egPerfUtil = null;
           egPerfUtil2 = null;
           
    }

    /**
     * Runs once per poll. The first call prepares the JDBC details, and then either the counter
     * path or the SQL path produces exactly one three-value measurement or an early return.
     */
    @Override
    public void computeMeasures(Hashtable snapshot)
    {     
    	int tried = 0;
    	
	   	// The first run logs the target and, for the SQL path, resolves the host address and
	   	// connection option that every later call reuses.
	   	if(isInfoCheck) {
	   		System.out.println(entity +" (First time check) isInfoCheck::"+isInfoCheck+" for targetHost :"+ this.targetHost +" reportingName :"+ this.reportingName+" Port :"+this.portNo + " Instance : "+this.inst_name );
	   		isInfoCheck = false;
	   		if (!usePerfmon) {    	
	   			targetHost = IPV6Helper.getValidIPAddress(targetHost);
		    	useoption = ConnectionManager.establishConnection(entity,
		 				targetHost,
		 				user,
		 				passwd, 
		 				inst_name,
		 				"master", 
		 				portNo,
		 				ssl,
		 				isNTLMv2,
		 				domain, 
		 				debug,
						timeoutSecs);
		 		
		 		infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
	
	   		}
	   	}
   		
     	// Counter path; instCurr is emptied first so a run that returns early leaves no stale
     	// instance list.
     	if (usePerfmon) {

     		instCurr = new ArrayList();
     	
     		// Until discovery succeeds, the names are rebuilt each run from instanceName, undoing
     		// any earlier fallback.
     		if (!discovered) {
        		if(instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none") ){
	    	        realobj = obj;
	    	        realobj2 = obj2;
	    	        realobj3 = obj3;
        		} else {
       	            realobj = EgLangInfo.getPerfmonObject(firstobj) + this.instanceName + EgLangInfo.getPerfmonObject(restobj);
       	            realobj2 = EgLangInfo.getPerfmonObject(firstobj) + this.instanceName + EgLangInfo.getPerfmonObject(restobj2);
       	            realobj3 = EgLangInfo.getPerfmonObject(firstobj) + this.instanceName + EgLangInfo.getPerfmonObject(restobj2005);
        		}
     		}

        	// Remote counters need the host's NetBIOS name; checkNbt is expected to fill nbtName
        	// before any read.
        	if ( isPerfmon ) {

        		checkNbt();
        	    // Without a host name the run reports defValue for all three measures and drops
        	    // both handles.
        	    if (nbtName == null) {
            		errorMsg = "MsSqlCacheTest: Failed to get the NETBios name for  "+ targetHost;
    	            setErrorMessage(errorMsg);
                	ArrayList measurement = new ArrayList();
                	measurement.add(new Double(defValue)); // Data Cache Hit Ratio
                	measurement.add(new Double(defValue)); // Object Count
                	measurement.add(new Double(defValue)); // Log Cache Hit Ratio
                	addNewMeasure(measurement);
                    if (egPerfUtil != null)
                    	egPerfUtil.stop();
        
                    if (egPerfUtil2 != null)
                    	egPerfUtil2.stop();
        
                    egPerfUtil2 = null;
                	egPerfUtil = null;
                	return;
        		}
                
                //Attach to pdh dll ONLY once, using static NBTNAME
                if (egPerfUtil == null && egPerfUtil2 == null) {
                	EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                    egPerfUtil2 = new EgJNIUtil();
                }
			} else {
				 //Attach to winqddll ONLY once
        		if (!meAgentless) {
					if ( egPerfUtil == null && egPerfUtil2 == null ) {
						egPerfUtil = new EgJNIUtil();
						egPerfUtil2 = new EgJNIUtil();
					}
        		}
			}
            
		// Discovery is repeated every run until _Total is found, so instances added later are
		// picked up.
		if (!doesTotalExist) {
				//rediscover
				
				if ( isPerfmon )
					discoverInstances( nbtName );
				else
				{
        			if (!meAgentless) {
						discoverInstances();
        			}
				}
				// Records that discovery already ran in this call.
				tried = 1; //discovery already attempted in this run
				
			}

			System.out.println(entity + "Does Total Exist is " + doesTotalExist);
			// With _Total present, one row per object gives the totals directly, with no
			// per-instance aggregation.
			if (doesTotalExist) { // If the "_Total" instance exists, read its values directly.
			
				double value[][] = null;
				double value2[][] = null;
				    	
				if (isPerfmon) {
					if (sql2005) {
						value = egPerfUtil.getCounterValue(realobj3, instance, counters, nbtName, "perfmon");
					} else {
						value = egPerfUtil.getCounterValue(realobj, instance, counters, nbtName, "perfmon");
					}
					
					value2 = egPerfUtil2.getCounterValue(realobj2, instance, counters2, nbtName, "perfmon");
				} else {
        			if (!meAgentless) {
        				if (sql2005) {
        					value = egPerfUtil.getCounterValue(realobj3, instance, counters);
        				} else {
        					value = egPerfUtil.getCounterValue(realobj, instance, counters);
        				}
        			
        				value2 = egPerfUtil2.getCounterValue(realobj2, instance, counters2);
        			}
				}

				// A null result means the whole cache object could not be read; the names of both
				// counters are logged, subject to the throttle, and defaults are reported.
				if(value == null) {
					
					StringBuffer  missingPerfmonCounters = new StringBuffer();
					ArrayList perfmonCounters =  new ArrayList();
					for (int i=0; i<counters.length;i++) {
						String iCounter = counters[i];
						if(missingPerfmonCounters.length() > 0){
							missingPerfmonCounters = missingPerfmonCounters.append(", "+iCounter);
						}else{
							missingPerfmonCounters = missingPerfmonCounters.append(iCounter);
						}
					}
					String perfmonCounter = missingPerfmonCounters.toString();
					if(perfmonCounter != null && perfmonCounter.trim().length() > 0){
						if(sql2005) {
							logFileMessageFlag = toPrintErrorInLog();
							if(logFileMessageFlag)
							logToErrorFile("Info :", entity, 
									"Missing perfmon object is " +realobj3 +" and there perfmon counters [ "+perfmonCounter +" ] "
											+ "for the targetHost :"+ this.targetHost +" reportingName :"
											+ this.reportingName+" Port :"+this.portNo + " Instance : "+this.inst_name);
						}else {
							logFileMessageFlag = toPrintErrorInLog();
							if(logFileMessageFlag)
							logToErrorFile("Info :", entity, 
									"Missing perfmon object is " +realobj +" and there perfmon counters [ "+perfmonCounter +" ] "
											+ "for the targetHost :"+ this.targetHost +" reportingName :"
											+ this.reportingName+" Port :"+this.portNo + " Instance : "+this.inst_name);
						}
						
					}
					returnDefaults();
					return;
				}
				if(value2 == null){
					
					StringBuffer  missingPerfmonCounters = new StringBuffer();
					ArrayList perfmonCounters =  new ArrayList();
					for (int i=0; i<counters2.length;i++) {
						String iCounter = counters2[i];
						if(missingPerfmonCounters.length() > 0){
							missingPerfmonCounters = missingPerfmonCounters.append(", "+iCounter);
						}else{
							missingPerfmonCounters = missingPerfmonCounters.append(iCounter);
						}
					}
					String perfmonCounter = missingPerfmonCounters.toString();
					if(perfmonCounter != null && perfmonCounter.trim().length() > 0){
						logFileMessageFlag = toPrintErrorInLog();
						if(logFileMessageFlag)
						logToErrorFile("Info :", entity, 
								"Missing perfmon object is " +realobj2 +" and there perfmon counters [ "+perfmonCounter +" ] "
										+ "for the targetHost :"+ this.targetHost +" reportingName :"
										+ this.reportingName+" Port :"+this.portNo + " Instance : "+this.inst_name);
					}
					returnDefaults();
					return;	
				}
				StringBuffer  missingPerfmonCounters = new StringBuffer();
				// A negative counter value marks that counter as missing; the missing counter
				// names are collected into one log line.
				if(value[0][0] < 0){
					String iCounter = counters[0];
					if(missingPerfmonCounters.length() > 0){
						missingPerfmonCounters = missingPerfmonCounters.append(", "+iCounter);
					}else{
						missingPerfmonCounters = missingPerfmonCounters.append(iCounter);
					}
				}
				if(value[0][1] < 0){
					String iCounter = counters[1];
					if(missingPerfmonCounters.length() > 0){
						missingPerfmonCounters = missingPerfmonCounters.append(", "+iCounter);
					}else{
						missingPerfmonCounters = missingPerfmonCounters.append(iCounter);
					}
				}
				String perfmonCounter = missingPerfmonCounters.toString();
				if(perfmonCounter != null && perfmonCounter.trim().length() > 0){
					System.out.println(entity +" missingPerfmonCounters :"+perfmonCounter +"sql2005 :"+sql2005);
					if(sql2005) {
						logFileMessageFlag = toPrintErrorInLog();
						if(logFileMessageFlag)
						logToErrorFile("Info :", entity, 
								"Missing perfmon object is " +realobj3 +" and there perfmon counters [ "+perfmonCounter +" ] "
										+ "for the targetHost :"+ this.targetHost +" reportingName :"
										+ this.reportingName+" Port :"+this.portNo + " Instance : "+this.inst_name);
					}else {
						logFileMessageFlag = toPrintErrorInLog();
						if(logFileMessageFlag)
						logToErrorFile("Info :", entity, 
								"Missing perfmon object is " +realobj +" and there perfmon counters [ "+perfmonCounter +" ] "
										+ "for the targetHost :"+ this.targetHost +" reportingName :"
										+ this.reportingName+" Port :"+this.portNo + " Instance : "+this.inst_name);
					}					
				}
				
				if(value2[0][0] < 0){
					StringBuffer  missingPerfmonCounters1 = new StringBuffer();
					String iCounter = counters2[0];
					if(missingPerfmonCounters1.length() > 0){
						missingPerfmonCounters1 = missingPerfmonCounters1.append(", "+iCounter);
					}else{
						missingPerfmonCounters1 = missingPerfmonCounters1.append(iCounter);
					}
					String perfmonCounter1 = missingPerfmonCounters1.toString();
					System.out.println(entity +" missingPerfmonCounters1 :"+perfmonCounter1);
					if(perfmonCounter1 != null && perfmonCounter1.trim().length() > 0){
						logFileMessageFlag = toPrintErrorInLog();
						if(logFileMessageFlag)
						logToErrorFile("Info :", entity, 
								"Missing perfmon object is " +realobj2 +" and there perfmon counters [ "+perfmonCounter1 +" ] "
										+ "for the targetHost :"+ this.targetHost +" reportingName :"
										+ this.reportingName+" Port :"+this.portNo + " Instance : "+this.inst_name);
					}
				}
				
				ArrayList measurement = new ArrayList();
                
	
				if(value[0][0] < 0){
					value[0][0] =  defValue;
				}else if(value[0][1] < 0){
					value[0][1] =  defValue;
				}
				else if(value2[0][0] < 0){
					value2[0][0] = defValue;
				}
				// Values go out in the fixed measure order: data cache hit ratio, object count,
				// log cache hit ratio.
				measurement.add(new Double(value[0][0])); // Data Cache Hit Ratio
				measurement.add(new Double(value[0][1])); // Object Count
				measurement.add(new Double(value2[0][0])); // Log Cache Hit Ratio
				addNewMeasure(measurement);
				return;
				
			}

			if(tried == 0) { //"_Total" instance doesn't exist and discovery was not tried yet
				
				if (isPerfmon)
					discoverInstances( nbtName );
        		else {
        			if (!meAgentless) {
        				discoverInstances();
        			}
        		}
				tried = 1;
			}

			// Aggregation needs instances for both objects; without them defaults are reported and
			// both instance lists are cleared.
			if (ins1 == null || ins1.length == 0 || ins2 == null || ins2.length == 0) {
		                returnDefaults();
		                instCurr = new ArrayList();
		                instPrev = new ArrayList();
		                return;
			}
			
			instCurr = new ArrayList();
			
			if (!doesTotalExist) {
			   // The Databases instance list is what the change check below compares between runs.
			   for (int i = 0; i < ins2.length;i++){		         	
				   instCurr.add(ins2[i]);
			   }
			}
		
			// The lists are compared as sets in both directions. For example, [db1, db2] before
			// and [db1, db3] now differ, so both handles are stopped and rebuilt for the new
			// instances.
			if (!instCurr.containsAll(instPrev) || !instPrev.containsAll(instCurr)) {
				if (egPerfUtil2 != null)
					egPerfUtil2.stop();
		
				if (egPerfUtil != null)
					egPerfUtil.stop();
		
				egPerfUtil2 = new EgJNIUtil();
				egPerfUtil = new EgJNIUtil();
		
				// The clone keeps instPrev independent of later changes to instCurr.
				instPrev = (ArrayList)instCurr.clone(); 
				
			}
			
		    /*
		     * if perfmon failed to initialize, then the passed EgJNIUtil.getCounterValue will be null
		     * we return back the default value...
		     */
		    double value[][] = null;
		    // Reads every discovered instance; row i of the result matches ins1[i], and the
		    // columns follow counters.
		    if (isPerfmon) {
		    	if (sql2005) {
		    		value = egPerfUtil.getCounterValue(realobj3, ins1, counters, nbtName, "perfmon");
		    	} else {
		    		value = egPerfUtil.getCounterValue(realobj, ins1, counters, nbtName, "perfmon");
		    	}
		    } else {
    			if (!meAgentless) {
    				if (sql2005) {
    					value = egPerfUtil.getCounterValue(realobj3, ins1, counters);
    				} else {
    					value = egPerfUtil.getCounterValue(realobj, ins1, counters);
    				}
    			}
		    }
		    
			if(value == null) {
				
				StringBuffer  missingPerfmonCounters = new StringBuffer();
				for (int i=0; i<counters.length;i++) {
					String iCounter = counters[i];
					if(missingPerfmonCounters.length() > 0){
						missingPerfmonCounters = missingPerfmonCounters.append(", "+iCounter);
					}else{
						missingPerfmonCounters = missingPerfmonCounters.append(iCounter);
					}
				}
				String perfmonCounter = missingPerfmonCounters.toString();
				if (sql2005) {
					logFileMessageFlag = toPrintErrorInLog();
					if(logFileMessageFlag)
						logToErrorFile("Info :", entity, 
							"Missing perfmon object is " +realobj3 +" and there perfmon counters [ "+perfmonCounter +" ] "
									+ "for the targetHost :"+ this.targetHost +" reportingName :"
									+ this.reportingName+" Port :"+this.portNo + " Instance : "+this.inst_name);
				} else {
					logFileMessageFlag = toPrintErrorInLog();
					if(logFileMessageFlag)
						logToErrorFile("Info :", entity, 
							"Missing perfmon object is " +realobj +" and there perfmon counters [ "+perfmonCounter +" ] "
									+ "for the targetHost :"+ this.targetHost +" reportingName :"
									+ this.reportingName+" Port :"+this.portNo + " Instance : "+this.inst_name);

				}
				returnDefaults();
				return;
			}
		    
		    // For each counter, only rows other than _Total with a value above zero are summed,
		    // and each non-positive counter is named once in the missing list.
		    double total00[] = new double[counters.length];
		    int recValid = 0;
		    StringBuffer  missingPerfmonCounters = new StringBuffer();
			
		    for(int col=0; col< counters.length; col++) {
		    	boolean logPerfmon = true;
		    	total00[col] = 0;
		    	if (col == 0) {
		    		// recValid counts valid rows for the hit-ratio column only, and that count is
		    		// used for the average.
		    		recValid = 0;
		    	}
		    	for (int row=0; row<ins1.length; row++) { 
		    		if (!ins1[row].equalsIgnoreCase(("_Total"))) {
		    			if(value[row][col] <= 0 ){
		    				if(logPerfmon ) {
		    					String iCounter = counters[col];
		    					if (missingPerfmonCounters.length() == 0) {
		                    		missingPerfmonCounters.append(iCounter);
		                    	} else {
		                    		missingPerfmonCounters.append("," + iCounter);
		                    	}
		    				}
		    				logPerfmon = false;
		    			} else {
		    				if (col == 0) {
		    					recValid = recValid + 1;
		    				}
			    			total00[col] = total00[col] + value[row][col];
		    			}
		    		}
		    	}
		    }
		    // only the hit ratio is averaged, the object count stays a sum
		    if (recValid > 0) {
		    	// For instances A and B with hit ratios 90 and 80 and object counts 10 and 20,
		    	// total00 becomes {85, 30}.
		    	total00[0] =  (double) total00[0]/recValid;
		    }
		    
		    
		    double value2[][] = null;
		    
		    if (isPerfmon) {
		    	// Databases counters are read for every ins2 instance; the rows follow ins2.
		    	value2 = egPerfUtil2.getCounterValue(realobj2, ins2, counters2, nbtName, "perfmon");
		    } else {
    			if (!meAgentless) {
    				value2 = egPerfUtil2.getCounterValue(realobj2, ins2, counters2);
    			}
		    }
    		
            // If the Databases object cannot be read at all, defaults replace the whole
            // measurement, including the cache values already computed.
            if(value2 == null){
            	
				StringBuffer  counterBuf = new StringBuffer();
				for (int k=0; k< counters2.length;k++) {
					String iCounter = counters2[k];
					if (counterBuf.length() == 0) {
	                    counterBuf.append(iCounter);
	                } else {
		                counterBuf.append("," + iCounter);
	                }
					
				}
				String perfmonCounter = counterBuf.toString();
				logFileMessageFlag = toPrintErrorInLog();
				if(logFileMessageFlag)
				logToErrorFile("Info :", entity, 
						"Missing perfmon object is " +realobj2 +" and there perfmon counters [ "+perfmonCounter +" ] "
								+ "for the targetHost :"+ this.targetHost +" reportingName :"
								+ this.reportingName+" Port :"+this.portNo + " Instance : "+this.inst_name);
				returnDefaults();
				return;		
            }  
		    
		    double total01[] = new double[counters2.length];
		    recValid = 0;
		    // Same filtering as for the cache counters: _Total and non-positive rows are skipped,
		    // and recValid counts rows of column 0.
		    for(int col=0; col< counters2.length; col++) {
		    	boolean logPerfmon = true;
		    	total01[col] = 0;
		    	if (col == 0) {
		    		recValid = 0;
		    	}
		    	for (int row=0; row<ins2.length; row++) { 
		    		if (!ins2[row].equalsIgnoreCase(("_Total"))) {
		    			if(value2[row][col] <= 0 ){
		    				if (logPerfmon) {
		    					String iCounter = counters2[col];
			                    if (missingPerfmonCounters.length() > 0) {
		                            missingPerfmonCounters.append(", " + iCounter);
			                    } else {
                            		missingPerfmonCounters.append(iCounter);
			                    }
		    				}
		    				logPerfmon = false;
		    			} else {	
		    				if (col == 0) {
		    					recValid = recValid + 1;
		    				}
		    				total01[col] = total01[col] + value2[row][col];
		    			}
		    		}
		    		
		    	}
		    }
		    
		    // The log cache ratio is averaged over the valid rows, for example 99 and 97 give 98,
		    // and becomes 0 when no row is valid.
		    for(int col1=0; col1 < total01.length; col1++) {
	    		if (recValid > 0) {
			   		total01[col1] = (double) total01[col1]/recValid;
		    	} else {
		    		total01[col1] = 0;
		    	}
		   }
		    
		    // The missing list now holds names from both the cache and the Databases counters of
		    // this run.
		    String perfmonCounter = missingPerfmonCounters.toString();
			if(perfmonCounter != null && perfmonCounter.trim().length() > 0){
				logFileMessageFlag = toPrintErrorInLog();
				if(logFileMessageFlag)
				logToErrorFile("Info :", entity, 
						"Missing perfmon counters [ "+perfmonCounter +" ] on perfmon object is " +realobj2 +" for "
								+ "targetHost :"+ this.targetHost +" reportingName :"
								+ this.reportingName+" Port :"+this.portNo+ " Instance : "+this.inst_name);
			}				    
            
            ArrayList measurement = new ArrayList();
            

			if(total00[0] < 0){
				total00[0] = defValue;
			}else if(total00[1] < 0){
				total00[1] = defValue;
			}else if(total01[0] < 0){
				total01[0] = defValue;
			}
			measurement.add(new Double(total00[0])); // Data Cache Hit Ratio
			measurement.add(new Double(total00[1])); // Object Count
			measurement.add(new Double(total01[0])); // Log Cache Hit Ratio
			addNewMeasure(measurement);

     	} else { // else part of usePerfmon

     		// SQL path: the server version is checked until a non-empty answer arrives; an empty
     		// or null answer ends the run with no measurement.
     		if (!validCheckDone) {
    	    	ArrayList sqlInfo = ConnectionManager.checkVersion(entity, 
    										targetHost, 
    										useoption, 									
    										infoProperties,
    										debug,
    										this.timeoutSecs); 
    	    	
    			if (sqlInfo != null  && sqlInfo.size() > 0 ) {
    				validCheckDone = true;
    				String version = (String) sqlInfo.get(0);

    				// Only a first element equal to "1" enables the query; any other version stops
    				// every later run at the check below.
    				if (version.equalsIgnoreCase("1")) {
    					isvalidTest = true;
    				}
    			} else {
    				return;
    			}				
    		}
    	    
			if (!isvalidTest) {
			    				
				if (!isMessageLogged) {
					isMessageLogged = true;
					// Logged once per test object; later runs return silently.
					logToErrorFile("Info :", " MsSqlCacheTest support from MsSql server 2005 onwards ", targetHost);
				}
				isNewDynamicInfoTest = true;
				return;
			}
    		ResultSet rs = null;
    		Statement stmt = null;
    		String instanceQuery = "";
    		// A new connection is fetched on each run and closed in the finally block.
    		connection = ConnectionManager.getConnection(entity, 
    												targetHost, 
    												useoption, 									
    												infoProperties,
    												debug,
    												this.timeoutSecs); 
    		if (connection  == null) {
    			logToErrorFile("ERROR:", entity, " connection is null for "
        				+ "targetHost :" + this.targetHost
        				+ " reportingName :" + this.reportingName
        				+ " Port :" + this.portNo
        				+ " Instance : " + this.inst_name);
    			return;
    		}
    		
    		try {
    			stmt = connection.createStatement();
        		// Each query on this statement may run up to 15 seconds.
        		stmt.setQueryTimeout(15);
    		} catch(Exception e){
    			logToErrorFile("ERROR:", entity + " Failed to Create Statement"
        				+ " targetHost :" + this.targetHost
        				+ " reportingName :" + this.reportingName
        				+ " Port :" + this.portNo
        				+ " Instance : " + this.inst_name,
        				e.toString());
        		closeStmt(stmt);
				closeConn(connection);
				e.printStackTrace();
				return;
    		}
    		
    		// Runs until a version string arrives; an AZURE match switches the query to the
    		// instance name found in the server's own object names.
    		if(isCloudAzureDbCheck) {
    			HashMap serverVersion = ConnectionManager.getVersion(entity,  
    					targetHost,  
    					useoption,  									infoProperties, 
    					debug, 
    					reportingName, 
    					portNo, 
    					inst_name, 
    					timeoutSecs);
    			if(serverVersion!=null && serverVersion.size() > 0 && serverVersion.containsKey("versionString")){
    				String versionInfo=(String)serverVersion.get("versionString");
    				if(versionInfo != null && versionInfo.trim().length() > 0) {
    					if(versionInfo.toUpperCase().indexOf("AZURE") > -1){    						
    						// Only one row is fetched, and its object name supplies the instance
    						// through findInstance.
    						String instanceQue = "select top 1 * from sys.dm_os_performance_counters";
							try {
								rs = stmt.executeQuery(instanceQue);
								while(rs.next()) {
									String objName = rs.getString(1);
					    			cloudInstanceName = findInstance(objName);
								}
								closeRs(rs);
							} catch (SQLException e) {
								
								e.printStackTrace();
							}
							isCloudAzureDb = true;
    					}	    					
						isCloudAzureDbCheck = false;		    			
	    			}	
	    		}
    		}
    		
    		// Instance names are escaped with quoteSql before going into the SQL string literals;
    		// both named-instance and default object names are requested.
    		if(isCloudAzureDb){
    			instanceQuery ="select * from sys.dm_os_performance_counters "
						+ "where counter_name in ('Cache Hit Ratio','Cache Hit Ratio Base','Cache Object Counts','Log Cache Hit Ratio','Log Cache Hit Ratio Base')"
						+ "and object_name in('MSSQL$"+quoteSql(cloudInstanceName)+":Plan Cache','MSSQL$"+quoteSql(cloudInstanceName)+":Databases','SQLServer:Plan Cache','SQLServer:Databases')";
			}else{
				instanceQuery ="select * from sys.dm_os_performance_counters "
						+ "where counter_name in ('Cache Hit Ratio','Cache Hit Ratio Base','Cache Object Counts','Log Cache Hit Ratio','Log Cache Hit Ratio Base')"
						+ "and object_name in('MSSQL$"+quoteSql(inst_name)+":Plan Cache','MSSQL$"+quoteSql(inst_name)+":Databases','SQLServer:Plan Cache','SQLServer:Databases')";
			}
    		System.out.println(entity +"instanceQuery :"+instanceQuery);
    		try{
    	    ArrayList counterList = new ArrayList();
    	    // Builds the list of expected counter names, so any name not returned by the query can
    	    // be reported as missing.
    	    for(int i=0;i<counters.length;i++){
    	    	String counter = counters[i];
    	    	if(counter != null && counter.trim().length() >0){
    	    		counterList.add(counter.trim());
    	    	}
    	    	
    	    	
    	    }
    	    for(int i=0;i<counters2.length;i++){
    	    	String counter2 = counters2[i];
    	    	if(counter2 != null && counter2.trim().length() >0){
    	    		counterList.add(counter2.trim());
    	    	}	    	    
    	    }
			// The base counters are added because each ratio is computed below as value divided by
			// base.
			if (counterList != null && counterList.size() > 0) {
	    	    counterList.add("Cache Hit Ratio Base");
	    	    counterList.add("Log Cache Hit Ratio Base");
	    	    
			}
			System.out.println(entity + " counterList :"+counterList);
				// -5 marks a total that no row supplied; it is reported as is when the counter is
				// absent.
				double cacheHit = (double)-5.0;
				double cacheHitRatio = (double)-5.0;
				double objCount = (double)-5.0;
				double logCacheHitRatio = (double)-5.0;
				double logCacheHitRatioBase = (double)-5.0;
				// Maps each non-_Total instance to a three-slot list [hit, base, count], where -5
				// fills the slots not yet seen.
				Hashtable ht = new Hashtable();
				Hashtable ht1 = new Hashtable();
				boolean flag = true;	
				ArrayList queryCountersList = new ArrayList();
				rs = stmt.executeQuery(instanceQuery);	
		while (rs.next()) {
							    
					// Columns 1 to 4 of sys.dm_os_performance_counters are object_name,
					// counter_name, instance_name and cntr_value.
					String objName = rs.getString(1).trim();
					String counterName = rs.getString(2).trim();
					String instanceName = rs.getString(3).trim();
										
					if(objName.equalsIgnoreCase("MSSQL$"+inst_name+":Plan Cache") 																			
							|| objName.equalsIgnoreCase("MSSQL$"+cloudInstanceName+":Plan Cache")
							|| objName.equalsIgnoreCase("SQLServer:Cache Manager")
							|| objName.equalsIgnoreCase("SQLServer:Plan Cache")){
					    
							if(counterName.equalsIgnoreCase("Cache Hit Ratio")){	
							
								// The _Total row feeds the overall measure; every other instance
								// goes into ht for the detail rows.
								if(instanceName.equalsIgnoreCase("_Total")){		
								cacheHit = rs.getDouble(4);			
								
								}else{
									
									double cacheHitVal1 = rs.getDouble(4);
									// A new list is seeded with -5 in the slots this row does not
									// set, so the rows for one instance can arrive in any order.
									ArrayList cacheHitArr = (ArrayList)ht.get(instanceName);
									if(cacheHitArr == null){										
										cacheHitArr = new ArrayList();
										cacheHitArr.add(new Double(cacheHitVal1));
										cacheHitArr.add(new Double(-5));
										cacheHitArr.add(new Double(-5));
									}else{
										cacheHitArr.set(0,new Double(cacheHitVal1));
									}
									ht.put(instanceName, cacheHitArr);
								}						
						}else if(counterName.equalsIgnoreCase("Cache Hit Ratio Base")){	
							
							if(instanceName.equalsIgnoreCase("_Total")){	
								cacheHitRatio = rs.getDouble(4);										
							
							}else{
								
								double cacheHitRatioVal1 = rs.getDouble(4);
								ArrayList cacheHitRatioArr = (ArrayList)ht.get(instanceName);
								if(cacheHitRatioArr == null){								
									cacheHitRatioArr = new ArrayList();
									cacheHitRatioArr.add(new Double(-5));
									cacheHitRatioArr.add(new Double(cacheHitRatioVal1));
									cacheHitRatioArr.add(new Double(-5));
								}else{
									cacheHitRatioArr.set(1,new Double(cacheHitRatioVal1));
								}
								ht.put(instanceName, cacheHitRatioArr);
								
							}
					
					}else if(counterName.equalsIgnoreCase("Cache Object Counts")){	
						if(instanceName.equalsIgnoreCase("_Total")){
							objCount = rs.getDouble(4);		
						
						}else{
							double objCountVal = rs.getDouble(4);
							ArrayList objCountArr = (ArrayList)ht.get(instanceName);
							if(objCountArr == null){								
								objCountArr = new ArrayList();
								objCountArr.add(new Double(-5));
								objCountArr.add(new Double(-5));
								objCountArr.add(new Double(objCountVal));								
							}else{
								objCountArr.set(2,new Double(objCountVal));
							}
							ht.put(instanceName, objCountArr);
							
						}
					}
					}
				
					// Only the _Total rows of the Databases object are used; per-database log
					// values are not kept.
					if(objName.equalsIgnoreCase("MSSQL$"+inst_name+":Databases")																			
							|| objName.equalsIgnoreCase("SQLServer:Databases")){
						 if(counterName.equalsIgnoreCase("Log Cache Hit Ratio")){	
							 if(instanceName.equalsIgnoreCase("_Total")){	
							logCacheHitRatio = rs.getDouble(4);			
							 }
							   }else if(counterName.equalsIgnoreCase("Log Cache Hit Ratio Base")){	
								   if(instanceName.equalsIgnoreCase("_Total")){
								   	 logCacheHitRatioBase = rs.getDouble(4);
								   }
							   }
					}
					
					// Collects each distinct counter name returned, whatever its object or
					// instance.
					if(queryCountersList != null && !queryCountersList.contains(counterName)){
						queryCountersList.add(counterName);
					}							
				}
					// Closed here on success; the finally block calls the same helpers again.
					closeRs(rs);
					closeStmt(stmt);
					closeConn(connection);	
				System.out.println(entity + " queryCountersList :"+queryCountersList);
				// If only Cache Hit Ratio and its base came back, the list left over is Cache
				// Object Counts, Log Cache Hit Ratio and Log Cache Hit Ratio Base.
				if (queryCountersList != null && queryCountersList.size() > 0 ){
					counterList.removeAll(queryCountersList);
				}
				System.out.println(entity + " Missing perfmon counters :"+counterList);
				if(counterList != null && counterList.size() > 0){
					// The wording of the log line depends on whether the default, Azure or named
					// instance name applies.
					if(inst_name.equalsIgnoreCase("default") || cloudInstanceName.equalsIgnoreCase("default")) {
						logFileMessageFlag = toPrintErrorInLog();
						if(logFileMessageFlag) {
							logToErrorFile("Info :", entity,"Query :"+instanceQuery
									+" for targetHost :"+ this.targetHost 
									+" reportingName :"+ this.reportingName
									+" Port :"+this.portNo 
									+ " Instance : "+this.inst_name);
        					logToErrorFile("Info :", entity,"Missing perfmon counters "+ counterList  
        							+" and there perfmon object "+"SQLServer:Wait Statistics"
        							 +" for targetHost :"+ this.targetHost
        							 +" reportingName :"+ this.reportingName
        							 +" Port :"+this.portNo
        							 + " Instance : "+this.inst_name);
						}
					}else {
						if(isCloudAzureDb){
							logFileMessageFlag = toPrintErrorInLog();
							if(logFileMessageFlag) {
									logToErrorFile("Info :", entity,"Query :"+instanceQuery
											+" for targetHost :"+ this.targetHost 
											+" reportingName :"+ this.reportingName
											+" Port :"+this.portNo 
											+" cloudInstanceName : "+this.cloudInstanceName);     					
		        					logToErrorFile("Info :", entity,"Missing perfmon counters "+ counterList 
		        							+" and there perfmon object "+"'MSSQL$"+cloudInstanceName+":Wait Statistics'"
		        							 +" for targetHost :"+ this.targetHost 
		        							 +" reportingName :"+ this.reportingName 
		        							 +" Port :"+this.portNo);
							}
						}else {
							logFileMessageFlag = toPrintErrorInLog();
							if(logFileMessageFlag) {
								logToErrorFile("Info :", entity,"Query :"+instanceQuery
        							+" for targetHost :"+ this.targetHost 
        							+" reportingName :"+ this.reportingName
        							+" Port :"+this.portNo 
        							+ " Instance : "+this.inst_name);
			        			logToErrorFile("Info :", entity,"Missing perfmon counters "+ counterList 
			        							+" and there perfmon object "+"'MSSQL$"+inst_name+":Wait Statistics'"
			        							 +" for targetHost :"+ this.targetHost 
			        							 +" reportingName :"+ this.reportingName 
			        							 +" Port :"+this.portNo);
							}
			     				
						}
					}
				} 													
				double cacheHitRatioVal = (double)-5.0;
				double logCacheHitRatioVal = (double)-5.0;
				// For a raw value of 450 and a base of 500 the ratio is 450/500*100 = 90; a base
				// of zero or below leaves -5.
				if(cacheHitRatio > (double)0){
					cacheHitRatioVal = (double)(cacheHit/cacheHitRatio)*100;
				}
				
				// The object count is reported raw, with no base.
				double objCount1 = objCount;
				
				if(logCacheHitRatioBase > (double)0){					
					logCacheHitRatioVal = (double)(logCacheHitRatio/logCacheHitRatioBase)*100;				
				}
				
				// Builds one hit-ratio row and one object-count row for each instance collected in
				// ht.
				Enumeration keys = ht.keys();
				 while (keys.hasMoreElements()){	
				 String instKey = (String)keys.nextElement();
				 ArrayList key = (ArrayList)ht.get(instKey);
							            	
			String cacheHitKey; 
			String objCountKey;
			if(key != null){
				
				double cacheHitPercent = (Double)key.get(0);
				double cacheHitRatioPercent = (Double)key.get(1);
				double objCountVal = (Double)key.get(2);
				
				
				double cacheHitPixie =  (double)0.0;
				// Per-instance ratio with the same formula, but a missing or zero base gives 0
				// here rather than -5.
				if(cacheHitRatioPercent > (double)0){
					cacheHitPixie = (double)(cacheHitPercent/cacheHitRatioPercent)*100;
				}
			
				        
		
					// With separator S, instance X, ratio 90 and count 12, the rows read X S 90.0
					// S - and X S - S 12.0.
					cacheHitKey = instKey+fieldSep+cacheHitPixie+fieldSep+"-";				
				
		                objCountKey = instKey+fieldSep+"-"+fieldSep+objCountVal;
				
				ddCacheHit.add(cacheHitKey);
				ddCacheCount.add(objCountKey);				
			
			}
									    
							}									
							
				 
				// Sent even when some counters were missing, with -5 in those slots.
				ArrayList measurement = new ArrayList();
                measurement.add(new Double(cacheHitRatioVal)); // Data Cache Hit Ratio
                measurement.add(new Double(objCount1)); // Object Count
                measurement.add(new Double(logCacheHitRatioVal)); // Log Cache Hit Ratio
				addNewMeasure(measurement);
    			}catch(Exception e){
        		// Any query or parsing error is logged and the run ends without a measurement.
        		logToErrorFile("Error :", entity + " computeMeasures"
        				+ " targetHost :" + this.targetHost
        				+ " reportingName :" + this.reportingName
        				+ " Port :" + this.portNo
        				+ " Instance : " + this.inst_name,
        				e.toString());
        		e.printStackTrace();
				return;
    		}finally{
	        	// Runs on every exit from the query block, so the connection fetched for this run
	        	// is closed even after an error.
	        	closeRs(rs);
	    		closeStmt(stmt);
    			closeConn(connection);    			
    		}
     	}
        
    }

    // Doubles single quotes so the value can be placed inside a SQL string literal.
    private String quoteSql(String value) {
    	// For the value a'b the result is a''b; null passes through unchanged.
    	return value == null ? null : value.replace("'", "''");
    }

    /**
     * For MSSQL$X:Plan Cache it returns X; a name without $ gives an empty string, and a null or
     * blank name is returned as given.
     */
    private String findInstance(String obj) {
    	String instName = obj;
    	if(obj != null && obj.trim().length() > 0) {
	    	if(obj.indexOf("$") > -1) {
	    		instName = obj.substring(obj.indexOf("$")+1,obj.indexOf(":")).trim();
	    	}else {
	    		instName = "";
	    	}
    	}
		return instName;
	}

	/**
	 * Stops and drops both counter handles; the next computeMeasures creates new ones when it
	 * needs them.
	 */
	@Override
	public void stopTest(){
        
		if (egPerfUtil != null)
            egPerfUtil.stop();
        
        if (egPerfUtil2 != null)
            egPerfUtil2.stop();
        
        egPerfUtil2 = null;
        egPerfUtil = null;
        
    }
    
    
	/**
	 * Errors on close are ignored; setting the parameter to null affects only this method's copy
	 * of the reference.
	 */
	private void closeRs(ResultSet rs) {
    	if(rs != null){
        	try{
        		rs.close();
        		rs = null;
        	}catch(Exception e){
        	}
        }
	}

	/**
	 * Close errors are printed and not rethrown, so cleanup never interrupts the caller.
	 */
	private void closeStmt(Statement stmt) {
    	if(stmt != null){
        	try{
        		stmt.close();
        		stmt = null;
        	}catch(Exception e){
			  e.printStackTrace();
        	} catch(Throwable t){
				t.printStackTrace();
        	}
        }
		
	}

	/**
	 * Same pattern as closeStmt; the caller's connection field keeps its reference after the
	 * close.
	 */
	private void closeConn(Connection connection) {
    	if(connection !=null){
        	try{
        		connection.close();
        		connection = null;
        	}catch(Exception e){
			e.printStackTrace();
        	}catch(Throwable t){
			t.printStackTrace();
        	}
        }
		
	}  
    
    /**
     * Builds the test from command-line arguments and runs one measurement with an empty snapshot.
     */
    public static void main(String args[]){
    	MsSqlCacheTest msSqlCacheTest = new MsSqlCacheTest(args);
    	Hashtable h = new Hashtable();
    	msSqlCacheTest.computeMeasures(h);
    }
   //Limits how often repeated messages are written to the error log.
    boolean toPrintErrorInLog(){
		// Returns true on the first call and then on every eleventh call. The first call sees
		// counter 0 and returns true. Calls 2 to 11 return false while the counter climbs to 11.
		// Call 12 sees a counter above 10, resets it and returns true, after which the cycle
		// repeats.
		boolean showErrMsg = true;
		if(showErrorMessageFlag){
			if(errorMessageCounter <= 10 && errorMessageCounter != 0){
					showErrorMessageFlag =false;
			}else{
				showErrorMessageFlag =true;
			}				
			errorMessageCounter++;
		}else{
			if(errorMessageCounter > 10 || errorMessageCounter == 0){
				errorMessageCounter = 0;
				showErrorMessageFlag =true;
			}
			errorMessageCounter++;
		}
		return showErrorMessageFlag;
	}
}
