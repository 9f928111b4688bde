/*
 * Counts successful and failed Windows security audit events for each configured filter key, and
 * reports the two counts per key through addNewMeasure. The constructor reads the test parameters
 * and parses the filter specification into filtersHash. computeMeasures then picks one reader by
 * OS name, WMI use and a JNA flag: a dump command, an eventquery script, EventQueryParser, or an
 * XML query through EventLogReader. The readers clear the per-run tables, match every event
 * against every key with filterCondition, and hand key-to-[success, failure] lists to addtoTable.
 * Lockout records, records with event IDs 5136, 5137 or 5141, and skipped ignored events also go
 * into public static tables keyed by reportingName. The resume points lastRunTime, lastRecord and
 * lastRecordID carry over between runs, and lastRunTime is saved to SecEvt.log when events during
 * restart are enabled.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
*Reports the number of successful and failed security audit events for each configured filter
*/

public class SecurityLogTest extends GenericTest
{

	/**
	 * Holds up to six recent event counts as Double values. getCountValue averages them and
	 * setCountValue drops the oldest once six are stored, so the 2000 and 2008 readers start from
	 * a count sized by recent runs.
	 */
	ArrayList countList=new ArrayList();

	private EgUtilities egutil=EgUtilities.createInstance();

	/**
	 * Start times for the dump-tool path, packed as yyyyMMddHHmmss longs. Each run's current value
	 * becomes the next run's start, so consecutive runs cover adjacent windows.
	 */
	long strtime_prev;
	long strtime_curr;
	String year, time;


	/**
	 * Set from the useWmi parameter ("true" or "yes"). On an OS name containing "2000" the
	 * useWin2000Wmi parameter decides instead, and any other value there turns it off.
	 */
	private boolean useWmi=false;
	/**
	 * Text of the newest record handled by the eventquery path. It is the boundary when the next
	 * run meets events stamped exactly at lastRunTime, and it is also passed to EventQueryParser.
	 */
	private String lastRecord="";

	/**
	 * Per-run tables from filter key to the Vector of matching records; the key carries a sidName
	 * and "+" prefix when sidName is set. clear() replaces both tables, so their vector sizes are
	 * the counts of one run.
	 */
	public Hashtable securitySuccessLog=null;
	public Hashtable securityFailureLog=null;

	Date date = null;
	SimpleDateFormat sdformat;
	String date_time=null;
	StringTokenizer stryear=null, strtime=null;
	String starttime, endtime;
	String OSName;
	/**
	 * A value below zero means no start time yet, so the 2000 and 2008 readers start from the
	 * current time. When restart persistence is on, the constructor may load a saved value from
	 * SecEvt.log instead.
	 */
	long lastRunTime = -1;
	String strbufyear="", strbuftime="";
	String strnew="";
	/**
	 * Makes the first dump-tool run query from the current time, since there is no previous run
	 * time to use.
	 */
	boolean isfirst =true;
	/**
	 * Maps a filter key to a Vector of token lists, all lower-cased. The order is source allow,
	 * source deny, event ID allow, event ID deny, user allow, user deny, description allow,
	 * description deny, and filterCondition reads them by position.
	 */
	protected Hashtable filtersHash;

	String logType;
	String filter, testInfoFile;
	/**
	 * Last seen modification time and size of eg_tests.ini; getFilterInfo reparses only when
	 * either one differs.
	 */
	private long lastModified=0;
	private long lastSize=0;
	/**
	 * Section of eg_tests.ini that holds named filters, looked up as entity:logType:name.
	 */
	private static String subject="EVENTLOG_POLICIES";
	private Enumeration keys=null;
	private String userParamValue="all";
	private String eventIdParamValue="all";

	/**
	 * Number of events meant for detailed diagnosis. -1 stands for "all", and parse failures fall
	 * back to 10.
	 */
	protected int noOfSEventsToReportInDD=10;
	protected int noOfFEventsToReportInDD=10;
	/**
	 * Stays true until the first read. The first JNA read only records the latest record ID, and
	 * the first 2000 or 2008 read sets a start time.
	 */
	private boolean firstTime=true;
	public boolean succDD=true;
	public boolean failDD=true;
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File logFile = null;
	private String installdir = null;
	private String infoName = null;
	/**
	 * Mirror of SecEvt.log: reportingName to the saved last run time of each test instance that
	 * writes to that file.
	 */
	private Hashtable htprevSectimeValue=null;
	/**
	 * String literals are interned, so every instance locks the same object here. That serializes
	 * reads and writes of the shared SecEvt.log across instances.
	 */
	private static String syncFlag="rama";
	/**
	 * True when the eventsDuringRestart parameter is present and is neither "No" nor "false"; it
	 * enables saving and loading lastRunTime.
	 */
	private boolean restartEvts=false;
	/**
	 * Localized names for "Audit Success", so the 2000 and 2008 readers count non-English success
	 * types correctly.
	 */
	private ArrayList success_audit=new ArrayList();
	private String encodingFormat=null;
	private String lang_code = null ;
	/**
	 * Never changed in this class. While true, a failed or empty read restores lastRunTime to the
	 * moment before the query, so the same window is read again next run.
	 */
	private boolean isHandleError=true;
        /**
         * Static tables keyed by reportingName: lockout records, and records with IDs 5136, 5137
         * or 5141. The readers only append to them, under the syncStr lock.
         */
        public static Hashtable repADUserLockOutTest=new Hashtable();
        public static Hashtable repADGPAuditTest = new Hashtable();
        public static String syncStr="";
	
	static {
		// new String gives a distinct object rather than the interned literal, so this lock is not
		// shared with any code that locks the literal "agent".
		syncStr = new String("agent");
		repADUserLockOutTest = new Hashtable();
                repADGPAuditTest = new Hashtable();

	}

    /**
     * Maps reportingName to a table of event ID to summaries of the events skipped through the
     * ignore list; each 2008 or JNA run replaces its entry.
     */
    public static Hashtable ignoredSecurityEventHash = new Hashtable();
    
	/**
	 * Static, so every instance shares the last list loaded; each instance reloads it at most once
	 * per eventSourceCacheTime.
	 */
	private static ArrayList ignoreEventIdList = new ArrayList();
	private long eventSourceLastCheckTime = 0;
	private static long eventSourceCacheTime = 10 * EgConfigInfo.msecPerMin;
    
    private String sidName = null;
    static{
        ignoredSecurityEventHash = new Hashtable();
    }
    /**
     * Cache for isDescMatch: lower-cased pattern to [starts-anchored flag, ends-anchored flag,
     * words]. clear() empties it each run.
     */
    private Hashtable searchHash = new Hashtable();

	private Vector filterList = new Vector();
	/**
	 * Highest event record ID seen on the JNA path; the next query asks only for records above it.
	 */
	private long lastRecordID = 0;
    /**
     * Parses event timestamps such as "...T10:15:30.123Z" and is set to UTC by the constructor.
     * ddDateFormat formats in the JVM default zone, so converted times show local time.
     */
    private static final SimpleDateFormat eventDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final SimpleDateFormat ddDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	
	/**
	 * Static flag shared by all instances. getJnaFlag refreshes it from AGENT_SETTINGS at most
	 * once an hour per reportingName, and htLastTime records when each name last read it.
	 */
	private static boolean isReadLogUsingJna = false;
	private static String  syncJnaFlag = new String("jnaFlag");
	private static Hashtable htLastTime = new Hashtable();
	private static final long maxCheckTime = 1 * EgConfigInfo.msecPerHour;    

	/**
	 * Appends one line, "time type program: description", to the agent error log. If the file
	 * cannot be opened it prints to standard error and returns; write or close failures are
	 * ignored.
	 */
	@Override
	public
	void logToErrorFile( String stype, String prog, String sdesc )
	{
	  new EgDateInfo();
	  String stime = dateInfo.egetDate();
	  PrintWriter pw = null;

	  try
	  {
		pw = new PrintWriter( new FileWriter(
			EgInstallInfo.getInstallDir() + " /agent/logs/error_log" , true ) );
	  }
	  catch ( Exception ex )
	  {
		System.err.println("Cannot open log file ");
		return;
	  }

	  try
	  {
		pw.println(new String(
						  stime + " " + stype + " " + prog + ": " + sdesc ) );
	  }
	  catch ( Exception e )
	  {
	  }

	  try
	  {
		pw.close();
		pw=null;
	  }
	  catch ( Exception e )
	  {
	  }

	}   // logToErrorFile

    /**
     * Starts from the JVM os.name property and replaces it with the WindowsOsHelper result when
     * that is non-blank. The result drives the reader choice in computeMeasures and the per-OS
     * lockout rules.
     */
    private String getOSName() {
        String OSname = System.getProperties().getProperty("os.name");
        String tempOs = null;
        tempOs = new WindowsOsHelper(reportingName, meAgentless).setOs();
        if(tempOs != null && tempOs.trim().length() > 0) OSname = tempOs;
        return  OSname ;
    }
    public SecurityLogTest(String[] start) {
        super(start);

        isDynamicInfoTest = true;
        // Two measures per filter key: the success count, then the failure count.
        setMeasureCount(2);
        securitySuccessLog = new Hashtable();
        securityFailureLog = new Hashtable();

        String useWmi1 = getValueForParam("useWmi");
        if (useWmi1 != null && (useWmi1.equalsIgnoreCase("true") || useWmi1.equalsIgnoreCase("yes")))
        useWmi =true;
        //resource .ini file gets the parameter value of the key useWmi .
        OSName = getOSName() ;
        if(OSName !=null) {
          if (OSName.toLowerCase().indexOf("win") >= 0) {
            if(OSName.indexOf("2000") >= 0 ) {
              String useWin2000Wmi1= getValueForParam("useWin2000Wmi");
              if (useWin2000Wmi1 != null && (useWin2000Wmi1.equalsIgnoreCase("true") || useWin2000Wmi1.equalsIgnoreCase("yes")))
                useWmi=true;
              else useWmi=false ;
            }
          }
        }
        logType= getValueForParam("logType");
        // resource .ini file gets the parameter value of the key logType
        if (logType == null)  logType = "security";

        logType= logType.toLowerCase();

        filter= getValueForParam("filter");
        //resource .ini file gets the parameter value of the key filter
        if (filter ==null) filter="all:all:none:all:none:all:none:all:none";

        // succDD starts false. It turns true when successeventsindd is "all" or a number, or when
        // ddforsuccesses is yes/true. Example: "25" gives 25 and "abc" gives 10, both with the
        // flag on; "none" keeps it off.
        succDD=false;
        String noOfSuccDisplay = getValueForParam("successeventsindd");
        if(noOfSuccDisplay!=null && !noOfSuccDisplay.equals("")){
                if (noOfSuccDisplay.equalsIgnoreCase("all")) {
                        noOfSEventsToReportInDD = -1;
                        succDD = true;
                }
                else if (noOfSuccDisplay.equalsIgnoreCase("none")) succDD = false;
                else {
                        try {
                                noOfSEventsToReportInDD = Integer.parseInt(noOfSuccDisplay);
                        } catch (Exception e) {
                                noOfSEventsToReportInDD = 10;
                        }
                        succDD = true;
                }
        }
        //To check weather success events to be reported in Detail Diagnostics or not

        String succDDflag = getValueForParam("ddforsuccesses");
        if (succDDflag !=null && (succDDflag.equalsIgnoreCase("yes") || succDDflag.equalsIgnoreCase("true"))) succDD=true;


        // failDD keeps its default of true unless failureeventsindd is "none"; numbers and "all"
        // work as for successes.
        String noOfFailsDisplay = getValueForParam("failureeventsindd");
        if(noOfFailsDisplay!=null && !noOfFailsDisplay.equals("")){
                if (noOfFailsDisplay.equalsIgnoreCase("all")) {
                        noOfFEventsToReportInDD = -1;
                        failDD = true;
                }
                else if (noOfFailsDisplay.equalsIgnoreCase("none")) failDD = false;
                else
		{
			try
				{
					noOfFEventsToReportInDD = Integer.parseInt(noOfFailsDisplay);
				}
				catch (Exception e)
				{
					noOfFEventsToReportInDD = 10;
				}
				failDD = true;
			}
		}

		// testInfoFile must be set before getFilterInfo, which reads it.
		testInfoFile=EgInstallInfo.getInstallDir()+"/agent/config"+"/eg_tests.ini";

		filtersHash=getFilterInfo();
		firstTime=true;

        // Same condition computeMeasures uses to choose readers. The comma format goes with the
        // WMI-based readers; the dotted format is what getMeasuresNT splits on space, dot and
        // colon.
        if((!OSName.startsWith("Windows NT") || OSName.indexOf("unknown")>=0) && (useWmi==true))
		sdformat=new SimpleDateFormat("MM/dd/yyyy,hh:mm:ssaa");

		else
		sdformat=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

		String restartEvts1 = getValueForParam("eventsDuringRestart");

		if( restartEvts1 != null && !restartEvts1.equalsIgnoreCase("No") && !restartEvts1.equalsIgnoreCase("false"))
		{
			restartEvts=true;
		}
		else
		{
			restartEvts=false;
		}

		// A non-blank info parameter becomes sidName, which prefixes the keys of the success and
		// failure tables.
		String sid_name = getValueForParam("info");
		if((sid_name != null)&&(!sid_name.equals(""))&&(sid_name.trim().length()>0))
		{
			sidName = sid_name.trim();
			setSid(sidName);
		}
		// Loads this instance's saved lastRunTime, so the first run after an agent restart resumes
		// from the previous run instead of from the current time.
		if(restartEvts==true)
		{
			installdir=EgInstallInfo.getInstallDir()+"/agent/logs/SecEvt.log";
			logFile =new File(installdir);
			htprevSectimeValue=new Hashtable();
			infoName=reportingName;
			readLongFromFile();
		}
		// The localized success names arrive comma-separated and are trimmed one by one.
		String ss=EgLangInfo.getAgentCommandSearch("EventLog","Audit Success");

		StringTokenizer stok=new StringTokenizer(ss,",");
		while(stok.hasMoreTokens()){
			String temps=stok.nextToken();
			temps=temps.trim();
			success_audit.add(temps);
		}
		encodingFormat = getEncodingFormat();
		setExecTimeBasedOnEndTime = true ;
		// Each construction resets this instance's ignored-event table to empty.
		synchronized(reportingName)
		{
			ignoredSecurityEventHash.put(reportingName, new Hashtable());
		}
        // Lists are created only when absent, so records already gathered under the same
        // reportingName are kept.
        synchronized(syncStr){
            if(!repADUserLockOutTest.containsKey(reportingName)){
                ArrayList temparrayList = new ArrayList();
                repADUserLockOutTest.put(reportingName, temparrayList);
            }
            if(!repADGPAuditTest.containsKey(reportingName)){
                ArrayList temparrayList = new ArrayList();
                repADGPAuditTest.put(reportingName, temparrayList);
            }
        }
        eventDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	 }

	/**
	 * Picks the console encoding from eg_lang_info.ini and eg_encode.ini, and sets lang_code as a
	 * side effect. A primary language of ENU is replaced by the UI language code. If that is still
	 * ENU and the user locale differs, the locale's encoding is used; otherwise the primary's is.
	 * Example: primary ENU, UI ENU, locale DEU gives the ENCODING_FORMAT entry for DEU and
	 * lang_code DEU. Returns null when there is no primary language or no encoding entry.
	 */
	private String getEncodingFormat(){
		IniFile ini=new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_lang_info.ini", false);
		IniFile enc_ini=new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_encode.ini", false);
		String primaryLang = ini.getValue("OS_INFO","Primary Language Code");
		String userLocale = ini.getValue("OS_INFO","User Locale");//Regional Settings
		String uiLangcode = ini.getValue("OS_INFO","UI Language code");//Default System Language
		// A "-" in the user locale means no locale is set.
		if(userLocale.equalsIgnoreCase("-")) userLocale = "";
		if(primaryLang != null && primaryLang.length()>0){
			primaryLang = primaryLang.trim();
			if(userLocale != null && userLocale.length()>0) userLocale = userLocale.trim();
                        String tempLang = "";
			if(primaryLang.equalsIgnoreCase("ENU")){
				primaryLang = uiLangcode;
			}
			String encodingFormat ="";
			if(primaryLang.equalsIgnoreCase("ENU") && !userLocale .equalsIgnoreCase("ENU")){
				encodingFormat = enc_ini.getValue("ENCODING_FORMAT",userLocale);
				lang_code = userLocale ;
			}else{
				encodingFormat = enc_ini.getValue("ENCODING_FORMAT",primaryLang);
				lang_code = primaryLang ;
			}
			if(encodingFormat != null && encodingFormat.length()>0) return encodingFormat.trim();
		}
		return null ;
	}

	/**
	 * Loads every key=value line of SecEvt.log into htprevSectimeValue, with values parsed as
	 * long. A missing file leaves the table unchanged, and a bad line stops reading but keeps the
	 * entries read so far.
	 */
	private void readFromFile() // It will open the special log file in read mode
	{
		synchronized(syncFlag){
	
        	try
        	{
             if(!logFile.exists()) return ;
             dis = new DataInputStream(new FileInputStream(logFile));
     		 String str = null;
     		 StringTokenizer sta = null;
     		 while((str = dis.readLine())!= null)
     		 {
				sta = new StringTokenizer(str,"=");
				String infoName = sta.nextToken();
				long firstvalue = Long.parseLong(sta.nextToken());
				htprevSectimeValue.put(infoName,new Long(firstvalue));
     		 }
        	}
        	catch(Exception e)
        	{
            	e.printStackTrace();
		return ;
        	}  
        	finally
        	{
            	try
            	{
                dis.close();
            	}
            	catch(Exception se){}
            
            	dis = null;
        	}
		}
		
	}

	/**
	 * lastRunTime keeps its value, -1 at start, when the file has no entry for this reportingName.
	 */
	private void readLongFromFile() // reads last time and stores in global variable 
	{
		readFromFile(); 
		try
		{
             if(htprevSectimeValue.containsKey(infoName))
             { 
            	lastRunTime = ((Long)htprevSectimeValue.get(infoName)).longValue(); 
             }
        }
		catch(NumberFormatException e)
		{
             e.printStackTrace();
        }

	}

	/**
	 * Rewrites SecEvt.log from scratch, one key=value line per entry, because FileOutputStream
	 * without append truncates the file.
	 */
	private void writeToFile() // It will open the special log file in write mode
	{

       	synchronized(syncFlag)
		{

       		try
       		{
                dos = new DataOutputStream(new FileOutputStream(logFile));
        		Object obj=null;
        		String key = null;
        		for(Enumeration e = htprevSectimeValue.keys();e.hasMoreElements();)
        		{
            		key = (String)e.nextElement();	
            		obj = htprevSectimeValue.get(key);
            		String sa = key + "=" + obj;
            		dos.writeBytes(sa);
            		dos.writeBytes("\n");
            		dos.flush();
        		}
       		}
       		catch(Exception e)
       		{
       			e.printStackTrace();
       		}
       		finally
       		{
            		try 
            		{
               		 dos.close();
		        }
            		catch(Exception se){}
            		dos = null;
        	}
		}   
	}

	/**
	 * Re-reading before writing merges in entries other instances saved, so their times survive
	 * this rewrite. The nested calls lock the same object again, which Java allows because
	 * monitors are reentrant.
	 */
	private void writeLongToFile() // writes lastRunTime to file for next time use.
	{		
        synchronized(syncFlag)
		{
			readFromFile(); 
			htprevSectimeValue.put(infoName,new Long(lastRunTime));
			writeToFile();
		}
	}

    /**
     * Rebuilds filtersHash from the filter parameter when eg_tests.ini has changed. Entries are
     * split on ";". An entry without ":" is a filter name looked up under entity:logType:name; an
     * entry with ":" carries its own key as its first token, followed by the lists. Each list is
     * split on "," and lower-cased. Example: "logon:Security:none:10,20:none:all:none:all:none"
     * gives key "logon" with [security], [none], [10, 20], [none], [all], [none], [all], [none].
     */
    private Hashtable getFilterInfo(){
	File tmpFile=new File(testInfoFile);
	// Unchanged modification time and size mean the cached table is returned without reparsing.
	if ((lastModified == tmpFile.lastModified() ) && (lastSize == tmpFile.length())){
				return filtersHash;
	}

	IniFile ini=new IniFile(testInfoFile);
	lastModified = tmpFile.lastModified();
	lastSize = tmpFile.length();
	filtersHash=new Hashtable();

	Hashtable temphash=null;
	Vector filtersorder;
	String filterTypeName;
		Vector listofTokens=null;
	String field;
	StringTokenizer key=null;
	StringTokenizer allfilters=new StringTokenizer(filter,";");
	String token,eachfiltervalue;
	while(allfilters.hasMoreTokens()){
		String tt =  allfilters.nextToken() ;
		StringTokenizer  mainfiltertokens = new StringTokenizer(tt,":");
		Vector transactionFilters = new Vector();
		int tottotal = mainfiltertokens.countTokens() ;
		if(tottotal==1){
			String tempKey = tt ;
			String searchKey = entity+":"+logType+":"+tempKey ;
			String value = ini.getValue(subject, searchKey);
			if(value==null || value.length()==0){
				// A named-filter value has no key token, so it is just the lists; this fallback
				// opens all eight.
				value = "all:none:all:none:all:none:all:none" ;
			}

			StringTokenizer intok = new StringTokenizer(value,":");
			int total = intok.countTokens();
			for(int s=0;s<total; s++){
				StringTokenizer filterTokens=new StringTokenizer(intok.nextToken().trim(),",");
				Vector tempTransaction = new Vector();
				while(filterTokens.hasMoreTokens()){
					tempTransaction.add((filterTokens.nextToken()).toLowerCase());
				}
				// add each temp transaction to main transaction filters....
				transactionFilters.add(tempTransaction) ;
				filtersHash.put(tempKey,transactionFilters);
			}
		}else{
			String clhandle = mainfiltertokens.nextToken() ;
			for(int j=1;j<tottotal;j++){
				StringTokenizer filterTokens=new StringTokenizer(mainfiltertokens.nextToken().trim(),",");
				Vector tempTransaction = new Vector();
				while(filterTokens.hasMoreTokens()){
					tempTransaction.add((filterTokens.nextToken()).toLowerCase());
				}
				// add each temp transaction to main transaction filters....
				transactionFilters.add(tempTransaction) ;
				filtersHash.put(clhandle,transactionFilters);
			}
		}
	}
	return filtersHash;
    }

    //Check Source, Event ID, User and Description against Filter
    private boolean filterCondition(String userKey,String sourcevalue,String eventId,String user,String description){
		sourcevalue=sourcevalue.toLowerCase();
		eventId=eventId.toLowerCase();
		user=user.toLowerCase();
		description=description.toLowerCase();
		description=description.trim();
		boolean temptokenbool=false;
		Vector temptokens=null;
		Vector tempnottokens=null;
		Vector v2temptokens=null;
		Vector v2tempnottokens=null;
		Vector v3temptokens=null;
		Vector v3tempnottokens=null;
		Vector v4temptokens=null;
		Vector v4tempnottokens=null;
		Vector v5temptokens=null;
		Vector v5tempnottokens=null;
		int filtsize=0;
		Vector ttt=(Vector)filtersHash.get(userKey);

		// Positions 0 to 5 are read unconditionally, so every filter needs at least six lists and
		// the key must exist in filtersHash.
		filtsize = ttt.size();
		boolean status=false;
		v2temptokens=(Vector)ttt.get(0);
		v2tempnottokens=(Vector)ttt.get(1);
		v3temptokens=(Vector)ttt.get(2);
		v3tempnottokens=(Vector)ttt.get(3);
		v4temptokens=(Vector)ttt.get(4);
		v4tempnottokens=(Vector)ttt.get(5);
		Vector v5temptokens2=null;
		Vector v5tempnottokens2=null;

		if(!v2temptokens.contains("all")&&!v2temptokens.contains(sourcevalue)) return status;

		// A deny list containing "none" lets every value through even with other entries beside
		// it; [none, x] does not block source x.
		if(v2tempnottokens.contains("none")||(!v2tempnottokens.contains(sourcevalue))){

			if(v3temptokens.contains("all")||v3temptokens.contains(eventId)){
				if(v3tempnottokens.contains("none")||(!v3tempnottokens.contains(eventId))){
					if(v4temptokens.contains("all")||v4temptokens.contains(user)){
						if (v4tempnottokens.contains("none")||(!v4tempnottokens.contains(user))){
							// CHECK FOR THE EIGHT ITEM IN KEY FILTER VECTOR
							if(ttt != null && filtsize > 6){
								Vector descallowed = (Vector)ttt.get(6);
								Vector descdenyed = (Vector)ttt.get(7);
								boolean tempfilter = false ;
								int ss = descallowed.size();
								if(ss > 0 && !descallowed.contains("all")){
									for(int i=0;i<ss;i++){
										tempfilter = isDescMatch(description,(String)descallowed.get(i));
										if(tempfilter == true) return true ;
									}
									if(tempfilter == false) return false ;
								}
								tempfilter = false ;
								ss = descdenyed.size();
								if(ss > 0 && !descdenyed.contains("none")){
									for(int i=0;i<ss;i++){
										tempfilter = isDescMatch(description,(String)descdenyed.get(i));
										if(tempfilter == true) return false ;
									}
									if(tempfilter == false) return true ;
								}

							}
									// Reached when every field check passes and the description
									// lists are "all"/"none", empty, or not present.
									status=true;
								}
						 }
				}
			}
                }
		return status;
	}


	//returns the success and failure counts stored for the given key, or zero counts when there are none
   protected ArrayList filterType(Hashtable userMaping,String userName){
       double succ_eventcount=0;
       double fail_eventcount=0;
       if(userMaping ==null){
            ArrayList eventForEachType = new ArrayList();
            eventForEachType.add(new Double (succ_eventcount));
            eventForEachType.add(new Double (fail_eventcount));
            return eventForEachType;
        }
       // This local countList shadows the field of the same name; it is the list stored in the
       // table.
       ArrayList countList = (ArrayList)userMaping.get(userName);
       if(countList==null){
            ArrayList eventForEachType = new ArrayList();
            eventForEachType.add(new Double (succ_eventcount));
            eventForEachType.add(new Double (fail_eventcount));
            return eventForEachType;
        }
       return countList;
   }

    /**
     * Chooses a reader from OSName and useWmi. A non-NT or unknown OS with useWmi goes one of two
     * ways. Names for Vista, 7, 8, 10, 11, or containing 2008, 2012, 2016, 2019 or 2022, use
     * EventLogReader when the JNA flag is on or the name contains 2022, and EventQueryParser
     * otherwise. Other WMI systems use the eventquery script. Everything else uses the dump tool.
     * Exceptions are printed and swallowed so later calls still run.
     */
    @Override
    public void computeMeasures(Hashtable MO){
          try{
            Hashtable measures=null;
            searchHash = new Hashtable();
            filtersHash = getFilterInfo();
     		if((!OSName.startsWith("Windows NT") || OSName.indexOf("unknown")>=0) && (useWmi==true)){
                    if ((OSName.startsWith("Windows Vista")) || (OSName.indexOf("2008")>-1) || (OSName.indexOf("Windows 7")>-1) ||
							(OSName.indexOf("2012")>-1) || (OSName.indexOf("Windows 8")>-1) || (OSName.indexOf("Windows 10")>-1) ||
							(OSName.indexOf("2016")>-1) || (OSName.indexOf("2019")>-1) || (OSName.indexOf("Windows 11")>-1) || (OSName.indexOf("2022")>-1)){
						getJnaFlag();
						if(isReadLogUsingJna || ((OSName!=null) && (OSName.indexOf("2022")>-1)))
							{ addtoTable(getMeasuresUsingJna());	}
						else	{ getMeasures2008(); }
                    }else { getMeasures2000(); }
                }else { addtoTable(getMeasuresNT());}
                // Saved after the reader has moved lastRunTime forward, so a restart resumes from
                // the end of this run.
                if(restartEvts==true)
		{	
				writeLongToFile();	
		}					
          }catch(Exception e){
                System.out.println("Exception in SecurityLogTest " + e.toString() );
				e.printStackTrace();
          }
    }

    /**
     * Runs the test standalone, computing once a second; any exception ends the loop silently.
     */
    public static void main(String args[]){
                SecurityLogTest lt=new SecurityLogTest(args);
                try{
                while(true) {
                    lt.computeMeasures(new Hashtable());
                    Thread.sleep(1000);
                }
                }catch(Exception e){}
    }

    /**
     * Reads security events since the previous run through the dump tool and returns key to
     * [success, failure]. Returns null when the command yields no output lines.
     */
    public Hashtable getMeasuresNT(){
                Hashtable measures=null;

		// clear() also empties strbufyear, which this method appends to; without it, digits from
		// earlier runs would pile up in the timestamp.
		clear();

                date = new Date();
                date_time=sdformat.format(date);

                // date_time looks like "yyyy.MM.dd HH:mm:ss". Dots and colons are dropped to form
                // a 14-digit yyyyMMddHHmmss number.
                StringTokenizer sttt=new StringTokenizer(date_time, " ");
                year=sttt.nextToken();
                time=sttt.nextToken();

                stryear=new StringTokenizer(year, ".");
                while(stryear.hasMoreTokens()){
                strbufyear=strbufyear + stryear.nextToken();
                }//end of while loop

                strtime=new StringTokenizer(time, ":");
                String token1=strtime.nextToken();
                String token2=strtime.nextToken();
                String token3=strtime.nextToken();

				int token1_int,token2_int,token3_int=0;
				try{
                	token1_int=Integer.parseInt(token1);
                	token2_int=Integer.parseInt(token2);
                	token3_int=Integer.parseInt(token3);
                	// Seconds or minutes of 60 or more are reset to "00", and an hour of 24 or
                	// more is clamped to "235959".
                	if(token3_int>=60){
                    	token2_int+=1;
                    	token3="00";
                	}
                	if(token2_int>=60){
                    	token1_int+=1;
                    	token2="00";
                	}
                	if(token1_int>=24){
                    	token1="23";
                    	token2="59";
                   	 	token3="59";
                	}
                }catch(Exception e){}

                strbuftime=token1+token2+token3;

                strbufyear=strbufyear+strbuftime.toString();

                strtime_curr=Long.parseLong(strbufyear);

                // The first run starts from the current time, so no backlog is counted; later runs
                // start at the previous run's time.
                if(!isfirst)
                {
                        strnew=Long.toString(strtime_prev);
                }
                else
                {
                        strnew=Long.toString(strtime_curr);
                        isfirst=false;
                }
                strtime_prev=strtime_curr;

                strnew=strnew.trim();

                // Runs the bundled dump tool on the security log from start time strnew. The code
                // treats element 0 of the result as output lines and element 1 as error lines.
                String command = "cmd /c "+EgInstallInfo.getInstallDir()+"\\bin\\eldump -l security -K -a "+strnew+" -c * ";
				ArrayList recList = egutil.getExecOutputLines(command);
				if(recList == null || recList.size()<2) return measures ;

				ArrayList recordData = (ArrayList)recList.get(0);
				ArrayList recordError = (ArrayList)recList.get(1);
				if(recordData==null || recordData.size() <=0){
					if(recordError != null && recordError.size()>0) logToErrorFile("WARN","Agent","Security Log Test returns 0 measures with output "+recordError);
					return measures ;
				}
                try{

				int no_of_records = recordData.size();
				ArrayList finalTempArray=new ArrayList();

				for(int p=0;p<no_of_records;p++){
					String rec=(String)recordData.get(p);
					// Each line holds '*'-separated fields: date as yyyyMMdd, time, source, event
					// type, category, event ID, user as domain\name, computer, then description
					// pieces. The date is rearranged into MM/dd/yyyy through substrings.
					StringTokenizer st = new StringTokenizer(rec,"*");
					int no_of_tokens=st.countTokens();
					String dateField=st.nextToken();
					String timeField = dateField.substring(4,6)+'/'+dateField.substring(6,8)+'/'+dateField.substring(0,4);
					String eventTime=st.nextToken();
					String sourceField=st.nextToken();
					String eventtype=st.nextToken();
					String categoryValue=st.nextToken();
					String eventIdField=st.nextToken();
					String tempUserField=st.nextToken();

					// user name without the domain prefix
					StringTokenizer st1 = new StringTokenizer(tempUserField,"\\");
					int tottoks = st1.countTokens();
					String userField = st1.nextToken() ;
					if(tottoks >=2) userField = st1.nextToken();

					if(tempUserField == null || tempUserField.length()==0){
						tempUserField="N/A";
					}

					String computerField=st.nextToken();

					// the remaining tokens form the description
					String fullDescField="";
					// no_of_tokens counts all fields, and eight are already consumed, so this loop
					// reads the rest. Each piece is prefixed with two spaces, the first one
					// included.
					for(int ll=9; ll <= no_of_tokens; ll++){
						fullDescField = fullDescField + "  " + st.nextToken();
					}

					String message = fullDescField.replace('#','\r');

					// Field limits: user and computer 127 characters, a message over 2000 cut to
					// 1999, a source over 256 cut to 255, a category over 32 cut to 31.
					if(tempUserField.length() > 127)
					{
						tempUserField=tempUserField.substring(0,127);
					}

					if(computerField.length() > 127)
					{
						computerField=computerField.substring(0,127);
					}

					if(message.length() > 2000)
					{
						message=message.substring(0,1999);
					}
					if(sourceField.length() > 256)
					{
						sourceField=sourceField.substring(0,255);
					}
					if(categoryValue.length() > 32)
					{
						categoryValue=categoryValue.substring(0,31);
					}

					// Stored record: type, "MM/dd/yyyy time", source, category, event ID, message,
					// user, computer, joined by "~*~".
					String record = eventtype + "~*~"+ timeField + " " + eventTime + "~*~" + sourceField + "~*~"+ categoryValue+ "~*~" + eventIdField + "~*~" + message+ "~*~"+ tempUserField+ "~*~"+computerField;

					// Records with ID 644 and category Account Lockout are gathered for
					// repADUserLockOutTest whether or not any filter matches.
					if(eventIdField.equalsIgnoreCase("644") && categoryValue.equalsIgnoreCase("Account Lockout")){
						finalTempArray.add(record);
					}

					// Every filter key is tested, so one event can count under several keys. Only
					// the type "AuditSuccess", spelled without a space, counts as success; any
					// other type is a failure.
					Enumeration userKeys = filtersHash.keys();
					while(userKeys.hasMoreElements()){
						String userKey=(String)userKeys.nextElement();
						if(!filterCondition(userKey,sourceField,eventIdField,userField,message)){
							continue;
						}
						else{
							if (sidName != null && sidName.length() > 0){
								userKey = sidName+"+"+userKey;
							}
							Vector tempsuccessVector = (Vector)securitySuccessLog.get(userKey);
							if(tempsuccessVector == null){
								tempsuccessVector = new Vector();
							}
							Vector tempfailureVector = (Vector)securityFailureLog.get(userKey);
							if(tempfailureVector == null){
								tempfailureVector = new Vector();
							}

							if(eventtype.equalsIgnoreCase("AuditSuccess")){
								tempsuccessVector.add(record);
								}
								else{
									tempfailureVector.add(record);
							}
							// Both vectors are put back because either may have just been created.
							securitySuccessLog.put(userKey,tempsuccessVector);
							securityFailureLog.put(userKey,tempfailureVector);
						}
					}
				}
				// Lockout records are appended to this reportingName's list under the shared
				// syncStr lock.
				synchronized(syncStr){
                    ArrayList temparrayList = (ArrayList)repADUserLockOutTest.get(reportingName);
                    if(temparrayList == null)
                        temparrayList=new ArrayList();
                    if(finalTempArray!= null && finalTempArray.size()>0)
                        temparrayList.addAll(finalTempArray);
                    repADUserLockOutTest.put(reportingName,temparrayList);
                }

		// Every filter key gets an entry, with zero counts when nothing matched. Lookups add the
		// sidName prefix the same way records were stored, but results are keyed by the plain
		// filter key.
		measures=new Hashtable();
		Enumeration userKeys = filtersHash.keys();
		while(userKeys.hasMoreElements()){
			String userKey=(String)userKeys.nextElement();
			Vector tempsuccessVector = null;
			Vector tempfailureVector = null;
			if (sidName != null && sidName.length() > 0){
				String tempKeyVal = sidName+"+"+userKey;
				tempsuccessVector = (Vector)securitySuccessLog.get(tempKeyVal);
				tempfailureVector = (Vector)securityFailureLog.get(tempKeyVal);
			}else{
				tempsuccessVector = (Vector)securitySuccessLog.get(userKey);
				tempfailureVector = (Vector)securityFailureLog.get(userKey);
			}

			double success=0;
			double failure=0;
			if(tempsuccessVector != null)
				{
					success=tempsuccessVector.size();
				}
			ArrayList s=new ArrayList();
			s.add(new Double(success));

			if(tempfailureVector != null)
				{
					failure=tempfailureVector.size();
				}
			s.add(new Double(failure));
			measures.put(userKey,s);
		}

		} catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("WARN","Agent", "SecurityLogTest error " + e.toString());
			}
		return measures;
    }   //end of getMeasuresNT

	// clear all variables
	private void clear(){
		securitySuccessLog=new Hashtable();
		securityFailureLog=new Hashtable();
		searchHash = new Hashtable();
		strbufyear="";
		strbuftime="";		
		return;
	}

	//clear all details after evaluation of measures
	 @Override
	 public void freeTest() {
		clear();
    }


	/**
	 * Starting count for a query: EgMainAgent.evtCount, raised to the integer average of countList
	 * when that is higher. Example: window [100, 300] and evtCount 150 give an average of 200, so
	 * 200 is used.
	 */
	private int getCountValue() {
		int tempc = EgMainAgent.evtCount;
		int ss=0;
		if(countList.size() >0){
			for(int i=0;i<countList.size();i++){
					ss = ss +(int)((Double)countList.get(i)).doubleValue();
			}
			int avg =(int) ss/countList.size();
			if(tempc < avg) tempc = avg ;
		}
		return tempc;
	}

	/**
	 * A count of zero or less is stored as EgMainAgent.evtCount, so empty runs do not pull the
	 * average to zero. The window keeps the latest six.
	 */
	private void setCountValue(int count){
		int temp=0;
		if(count>0) temp = count;
		else temp = EgMainAgent.evtCount ;
		if(countList.size()<6) countList.add(new Double(temp));
		else{
			countList.remove(0);
			countList.add(new Double(temp));
		}

	}

	/**
	 * Repeats the eventquery read with a growing record count until executeRealQuery reports the
	 * window covered. The count doubles while the result stays at or below 100000, and otherwise
	 * grows by 100000: 40000 goes to 80000, then 180000, then 280000. The number processed in the
	 * final pass is fed to setCountValue.
	 */
	private void executeQuery(String qstr, long longTime) {
		int count = getCountValue();
		ArrayList tempList = executeRealQuery(qstr, longTime, count);
		boolean noRec =(Boolean)tempList.get(0);
		int re = (Integer)tempList.get(1);

		while(noRec == false){
			int tCount=2 * count;
			if(tCount > 100000 ) count +=100000;
			else count = tCount;
			tempList = executeRealQuery(qstr, longTime, count);
			noRec =(Boolean)tempList.get(0);
			re = (Integer)tempList.get(1);

		}
		setCountValue(re);
	}

    /**
     * Parses "MM/dd/yyyy HH:mm:ss" in the JVM default zone into epoch milliseconds, or returns -1
     * when it cannot be parsed.
     */
    private long cvtDateToLong(String lndate){
        try{

            lndate = lndate.trim();
            SimpleDateFormat formatter = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
            long currentTime_2 = 0 ;
            java.util.Date currentTime_1;
            ParsePosition pos = new ParsePosition(0);
            currentTime_1 = formatter.parse(lndate);
             currentTime_2 = currentTime_1.getTime();
             return currentTime_2;
        }catch(ParseException ex){
			System.out.println(ex);
        }
        return -1;
 }

	/**
	 * Passes [success, failure] for every filter key to addNewMeasure. filterType gives zeros for
	 * a key missing from temphash, or when temphash is null, so each key is reported every run.
	 */
	private void addtoTable(Hashtable temphash){
		String userKey=null;
		Enumeration userKeys = filtersHash.keys();

		while(userKeys.hasMoreElements()){
			userKey=(String)userKeys.nextElement();
			ArrayList evForEachType =filterType(temphash,userKey);
			if(evForEachType != null && evForEachType.size()>=2){
				addNewMeasure(userKey,evForEachType);
			}
		}
	}
	///////////////////////////////////////For Windows 2000//////////////////////


	public void getMeasures2000() {
		clear();
		// With no start time known, including none loaded from SecEvt.log, the first run begins at
		// the current time.
		if(firstTime==true && lastRunTime < 0){
			firstTime=false;
			if(lastRunTime < 0) lastRunTime=System.currentTimeMillis() ;
		}
		firstTime=false;
		String cmd="cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"\\bin\\eventquery.vbs /L Security  /v /fo csv /R ";
		executeQuery(cmd,lastRunTime);
	}

	/**
	 * Runs the eventquery command once for up to Count records and counts events newer than
	 * longTime. Returns [done flag, records processed]; done is false only when the oldest row is
	 * not older than longTime and Count rows came back. The code assumes newest-first output: the
	 * last line gives the oldest time and the first data row the newest. lastRunTime becomes that
	 * newest time and lastRecord that row's text.
	 */
	private ArrayList executeRealQuery(String qstr,long longTime,int Count) {
		ArrayList toReturn = new ArrayList();
		Hashtable measures=null;
		EgUtilities egutil=EgUtilities.createInstance();
		String command = qstr+" "+Count;
		ArrayList recList = null;
		long lngTimeBefore = System.currentTimeMillis() ;

		if(encodingFormat !=null && encodingFormat.length() >0){
			recList = egutil.getExecOutputLines(command,encodingFormat);
		}else{
			recList = egutil.getExecOutputLines(command);
		}

		// lastRunTime moves to now first; each failure path below restores lngTimeBefore, so the
		// same window is read again.
		lastRunTime = System.currentTimeMillis() ;
		if (recList == null || recList.size() < 2) {
			if(isHandleError) lastRunTime = lngTimeBefore ;
			toReturn.add(new Boolean(true));
			toReturn.add(new Integer(0));
			return toReturn;
		}
		ArrayList recordData = (ArrayList) recList.get(0);
		ArrayList recordError = (ArrayList) recList.get(1);
		// Four lines or fewer are treated as no events, because data rows are taken to start at
		// index 4.
		if (recordData == null || recordData.size() <= 4) {
			if (recordError != null && recordError.size() > 0) {
				logToErrorFile("WARN", "Agent", "Security Log Test returns 0 measures with output " + recordError);
			}
			if(isHandleError) lastRunTime = lngTimeBefore ;
			toReturn.add(new Boolean(true));
			toReturn.add(new Integer(0));
			return toReturn;
		}

		// Logic to check complete row

		String sRec = (String) recordData.get(recordData.size()-1);

		sRec = sRec.trim();
		// A complete CSV row starts with a double quote. Descriptions can wrap across lines, so
		// earlier lines are prepended until the joined text starts with one.
		if(!sRec.startsWith("\"")){
			int ct = recordData.size();
			for(int j=ct-2;j>=0;j--){
				String tepStr = (String) recordData.get(j);
				tepStr = tepStr.trim();
				sRec = tepStr + " " +sRec ;
				if(sRec.startsWith("\"")) break ;
			}

		}
		StringTokenizer st = new StringTokenizer(sRec,",");
		// Fewer than eight comma-separated fields make the row unreadable: zeros are reported for
		// every key and the window is kept.
		if(st.countTokens()<8){
			measures =null;
			addtoTable(measures);
			if(isHandleError) lastRunTime = lngTimeBefore ;
			toReturn.add(new Boolean(true));
			toReturn.add(new Integer(0));
			return toReturn;
		}
		// Skips type and event ID to reach the third field, the time.
		st.nextToken().trim().replace('"',' ').trim();
		st.nextToken().trim().replace('"',' ').trim();
		long currentTimeMillis=0;
		String Datetime =(st.nextToken()).trim().replace('"',' ').trim();
		currentTimeMillis=cvtDateToLong(Datetime);
		// the oldest record read is not older than the last run and the count was reached: query again with a larger count
		if ((currentTimeMillis >= longTime) && ((recordData.size()-4) >= Count)) {
			toReturn.add(new Boolean(false));
			toReturn.add(new Integer(0));
			return toReturn;
		}


		// The newest row may also span lines, so lines are joined until one ends with a quote; its
		// time becomes the new lastRunTime.
		int ii = 4;
		int tot = recordData.size();
		String str=null;
		str = ((String) recordData.get(ii)).trim();
		while (!str.endsWith("\"") && ++ii < tot) {
			str = str + " " + ((String) recordData.get(ii)).trim();
		}
		StringTokenizer str1 =null;
		str1 = new StringTokenizer(str,",");

		if (str1.countTokens()<8) {
			System.out.println(entity+" Problem with first line!!! "+str);
			if(isHandleError) lastRunTime = lngTimeBefore ;
			toReturn.add(new Boolean(true));
			toReturn.add(new Integer(0));
			return toReturn;
		}
		str1.nextToken().trim().replace('"',' ').trim();
		str1.nextToken().trim().replace('"',' ').trim();
		String temp_currentTime=(str1.nextToken()).trim().replace('"',' ').trim();
		lastRunTime=cvtDateToLong(temp_currentTime);

		String eventtype="";
		String source="";
		String eventIdField="";
		String tempUserField="";
		String message="" ;
		int p = 0;
		int no_of_records = 0;
		try{
			no_of_records = recordData.size();
			String userField="";
			ArrayList finalTempArray = new ArrayList();

			// CSV field order: type, event ID, time, source, computer, category, user, then the
			// description, whose own commas are rejoined.
			for(p=0;p<no_of_records;p++){
				eventtype="";
				source="";
				eventIdField="";
				tempUserField="";
				message="" ;
				String rec = ((String) recordData.get(p)).trim();
				if(rec.length()==0 || rec.startsWith("Microsoft (R) Windows") || rec.startsWith("Copyright (C)") || rec.startsWith("\"Type\"") || rec.startsWith("INFO: No records available")){
					continue ;
				}

				while((!rec.endsWith("\"")) && (++p < no_of_records)){
					rec = rec + " " + ((String) recordData.get(p)).trim();
				}

				StringTokenizer st1 = new StringTokenizer(rec,",");
				if(st1.countTokens() <8) continue ;

				eventtype = st1.nextToken().trim().replace('"',' ').trim();
				eventIdField= st1.nextToken().trim().replace('"',' ').trim();
				String timeField = st1.nextToken().trim().replace('"',' ').trim();
				long longTemp = 0 ;
				longTemp = cvtDateToLong(timeField);
				// Reading stops at the first event older than the previous start. An event at
				// exactly that time stops it only if it equals the saved boundary row or no
				// boundary was saved, so the last run's boundary event is not counted again.
				if (longTemp< longTime){
					lastRecord = str;
					break;
				}else if (longTemp == longTime){
					if(lastRecord == null || lastRecord.length() == 0 ||  rec.trim().equals(lastRecord.trim())){
						lastRecord = str;
						break;
					}
				}

				source = st1.nextToken().trim().replace('"',' ').trim();
				String tempComputerName = st1.nextToken().trim().replace('"',' ').trim();
				String category = st1.nextToken().trim().replace('"',' ').trim();
				tempUserField = st1.nextToken().trim().replace('"',' ').trim();
				message = st1.nextToken().trim();
				while(st1.hasMoreTokens()){
					message = message +","+st1.nextToken().trim();
				}
				message = message.replace('"',' ').trim();

				if(message == null || message.length()==0) message="N/A";

				if(tempUserField.length() > 127)
				{
					tempUserField=tempUserField.substring(0,127);
				}
				if(tempComputerName.length() > 127)
				{
					tempComputerName=tempComputerName.substring(0,127);
				}
				if(message.length() > 2000)
				{
					message=message.substring(0,1999);
				}
				if(source.length() > 256)
				{
					source=source.substring(0,255);
				}
				if(category.length() > 32)
				{
					category=category.substring(0,31);
				}

				String record = eventtype + "~*~" + timeField + "~*~" + source + "~*~" + category + "~*~" + eventIdField + "~*~" + message + "~*~" + tempUserField + "~*~" + tempComputerName;

				if(eventIdField.equalsIgnoreCase("644") && category.equalsIgnoreCase("Account Lockout")){
					finalTempArray.add(record);
				}
				StringTokenizer domainToken = new StringTokenizer(tempUserField,"\\");
				int toks = domainToken.countTokens();
				userField = domainToken.nextToken();
				if(toks >=2) userField = domainToken.nextToken();
				Enumeration userKeys = filtersHash.keys();
				while(userKeys.hasMoreElements()){
					String userKey=(String)userKeys.nextElement();
					if(!filterCondition(userKey,source,eventIdField,userField,message)){
						continue;
					}
					else{
						if (sidName != null && sidName.length() > 0){
							userKey = sidName+"+"+userKey;
						}
						Vector tempsuccessVector = (Vector)securitySuccessLog.get(userKey);
						if(tempsuccessVector == null){
							tempsuccessVector = new Vector();
						}
						Vector tempfailureVector = (Vector)securityFailureLog.get(userKey);
						if(tempfailureVector == null){
							tempfailureVector = new Vector();
						}

						// Success when the type is "Audit Success", one of the localized names, or
						// contains "Audit Success,"; anything else counts as failure.
						if(eventtype.equalsIgnoreCase("Audit Success") || success_audit.contains(eventtype) || eventtype.indexOf("Audit Success,")>=0){
							tempsuccessVector.add(record);
							}
							else{
								tempfailureVector.add(record);
						}
						securitySuccessLog.put(userKey,tempsuccessVector);
						securityFailureLog.put(userKey,tempfailureVector);
					}
				}
			}
			synchronized(syncStr){
                    ArrayList tempRec = (ArrayList)repADUserLockOutTest.get(reportingName);
                    if(tempRec == null)
                        tempRec=new ArrayList();
                    if(finalTempArray != null && finalTempArray.size()>0)
                        tempRec.addAll(finalTempArray);
                    repADUserLockOutTest.put(reportingName,tempRec);
                }

			measures = new Hashtable();
			Enumeration userKeys = filtersHash.keys();
			String userKey;
			double success, failure;
			Vector tempsuccessVector, tempfailureVector;
			while (userKeys.hasMoreElements()) {
				userKey = (String) userKeys.nextElement();
				success = 0;
				failure = 0;
				tempsuccessVector = null;
				tempfailureVector = null;
			
				if (sidName != null && sidName.length() > 0) {
					String tempKeyVal = sidName + "+" + userKey;
					tempsuccessVector = (Vector) securitySuccessLog
							.get(tempKeyVal);
					tempfailureVector = (Vector) securityFailureLog
							.get(tempKeyVal);
				} else {
					tempsuccessVector = (Vector) securitySuccessLog
							.get(userKey);
					tempfailureVector = (Vector) securityFailureLog
							.get(userKey);
				}
				if (tempsuccessVector != null) {
					success = tempsuccessVector.size();
				}
				ArrayList s = new ArrayList();
				s.add(new Double(success));

				if (tempfailureVector != null) {
					failure = tempfailureVector.size();
				}
				s.add(new Double(failure));
				measures.put(userKey, s);
			}

	        }catch(Exception e){
			    e.printStackTrace();
				logToErrorFile("WARN","Agent", "SecurityLogTest error " + e.toString());
			}

		// The newest row becomes the boundary for the next run.
		lastRecord = str;
		addtoTable(measures);
		toReturn.add(new Boolean(true));
		// p is the index where reading stopped, reported as the number of records processed.
		toReturn.add(new Integer(p));
		return toReturn;
	}

	/**
	 * Formats the current time with this instance's sdformat.
	 */
	private String convertDate(){
		String time_temp=null;
		Date date = new Date();
		time_temp=sdformat.format(date);
		return time_temp;
	}// convertDate
	/**
	 * Loads event IDs to ignore from the EVENTLOG_IGNORE_SOURCE section, at most once per
	 * eventSourceCacheTime. Only lines starting with "security:", case-insensitive, count; the
	 * comma list after "=" is trimmed, and the last such line wins. Example: "Security:all=100,
	 * 200" gives [100, 200]. A missing section empties the list.
	 */
	private void getIgnoreEventIdList(){
		String stmp;
		String eventSource = null;
		IniFile ini = new IniFile(testInfoFile);
		int indexOfSemiColon = -1;
		String temp = null;
		String temptest=null;
		if(System.currentTimeMillis()- eventSourceLastCheckTime < eventSourceCacheTime){
			return ;
		}
		String[] seccNames = ini.getLinesUnderSubject("EVENTLOG_IGNORE_SOURCE");
		eventSourceLastCheckTime = System.currentTimeMillis();
		if(seccNames == null){
			ignoreEventIdList = new ArrayList();
			return;
		}
		for(int i = 0; i < seccNames.length; i++){
			 temp = (String) seccNames[i];
			 if(temp == null) continue;
			 temptest=temp.toLowerCase();
			 if(!(temptest.startsWith("security:"))){
				continue;
			 }
			 indexOfSemiColon = temp.indexOf("=");
			 if(indexOfSemiColon == -1){
			 continue;
			 }
			 ignoreEventIdList = myTokenizer(temp.substring(indexOfSemiColon+1),",");
			 if(ignoreEventIdList == null) ignoreEventIdList = new ArrayList();
		}
	}

	/**
	 * Reads new security events through EventQueryParser from lastRunTime and lastRecord, and
	 * passes per-key counts to addtoTable.
	 */
	public void getMeasures2008() {
		clear();
		Hashtable eventListHash = new Hashtable();
		ArrayList alertRec = new ArrayList();

		if(firstTime==true && lastRunTime < 0){
			firstTime=false;
			if(lastRunTime < 0) lastRunTime=System.currentTimeMillis() ;
		}
		firstTime=false;
		long lngTimeBefore = System.currentTimeMillis() ;
		EventQueryParser evquery = new EventQueryParser(logType,lastRunTime,lastRecord);
		evquery.setNumberOfEvents(this.getCountValue());
		// Console code pages map to the ISO charsets given to the parser. cp850 becomes ISO8859_3
		// when lang_code is ITA and ISO-8859-1 otherwise; Cp737 becomes ISO8859_7 and Cp866
		// becomes ISO-8859-5. Other encodings leave the parser default.
		if(encodingFormat !=null && encodingFormat.length() >0){
			if(encodingFormat.equalsIgnoreCase("cp850")){
				if(lang_code.equalsIgnoreCase("ITA")){
					evquery.setEncodingFormat("ISO8859_3");
				}else{
					evquery.setEncodingFormat("ISO-8859-1");
				}
			}
			if(encodingFormat.equalsIgnoreCase("Cp737")) evquery.setEncodingFormat("ISO8859_7");
			if(encodingFormat.equalsIgnoreCase("Cp866")) evquery.setEncodingFormat("ISO-8859-5");
		}
		evquery.executeQuery();
		// The parser's resume point replaces ours. In the empty cases below, lastRunTime goes back
		// to the time before the query so the window is read again.
		lastRunTime = evquery.getLastRunTime();
		lastRecord = evquery.getLastRecord();
		alertRec = evquery.getRecordList();
		// A null or empty result reports zero for every key, stores a count of zero (evtCount in
		// the window) and clears the ignored-event table.
		if(alertRec == null){
			eventListHash = new Hashtable();
			addtoTable(eventListHash);
			if(isHandleError) lastRunTime = lngTimeBefore ;
			setCountValue(0);
            ignoredSecurityEventHash.put(reportingName, new Hashtable());
			return ;
		}
		int noOfRecords = alertRec.size();
		if(noOfRecords ==0) {
			eventListHash = new Hashtable();
			addtoTable(eventListHash);
			if(isHandleError) lastRunTime = lngTimeBefore ;
			setCountValue(0);
            ignoredSecurityEventHash.put(reportingName, new Hashtable());
			return ;
		}
		setCountValue(alertRec.size());
		ArrayList newTempRec  =  new ArrayList();
		ArrayList lockOutRecs = new ArrayList();
		ArrayList gpAuditRecs = new ArrayList();
		ArrayList ignoredSecurityEventList = new ArrayList();
		Hashtable ignoredsecurityEventhash =  new Hashtable();
		String fullRec = "";
		getIgnoreEventIdList();
		String message ="";
		String studio="";
		String sourceName="";
		String categoryName="";
		String eventID="";
		String computeName="";
		String message2="";
		for(int s=0;s<noOfRecords;s++){
			studio="";
			fullRec =(String) alertRec.get(s) ;
			// Record fields split on "~*~": type, time, source, category, event ID, message, a
			// name field used as the user in filter matching, and a second text.
			newTempRec = myTokenizer(fullRec,"~*~");
			studio = (String) newTempRec.get(0);
			String timeField = (String) newTempRec.get(1);
			sourceName = (String) newTempRec.get(2);
			// Hyphens in a source name become spaces, unless the hyphen is the first character,
			// before filtering and storing.
			if(sourceName.indexOf("-")>0){//replace "-" with " "
				sourceName=sourceName.replace('-',' ');
			}
			categoryName = (String) newTempRec.get(3);
			eventID = (String) newTempRec.get(4);
			message = (String) newTempRec.get(5);
			computeName = (String) newTempRec.get(6);
			message2 = (String) newTempRec.get(7);
			String record = "";
			Enumeration userKeys = filtersHash.keys();
			if (computeName.length() > 127) {
				computeName = computeName.substring(0, 127);
			}
			if (message2.length() > 127) {
				message2 = message2.substring(0, 127);
			}
			if (message.length() > 2000) {
				message = message.substring(0, 1999);
			}
			if (sourceName.length() > 256) {
				sourceName = sourceName.substring(0, 255);
			}
			if (categoryName.length() > 32) {
				categoryName = categoryName.substring(0, 31);
			}
			record = studio + "~*~" + timeField + "~*~" + sourceName + "~*~" + categoryName + "~*~" + eventID + "~*~" + message + "~*~" + computeName + "~*~" + message2;
			eventID=eventID.trim();
			// Events on the ignore list are kept only as summaries under their ID, and skip both
			// lockout collection and filter counting.
			if(ignoreEventIdList.indexOf(eventID)>-1){
				ignoredSecurityEventList = (ArrayList)ignoredsecurityEventhash.get(eventID);
				if(ignoredSecurityEventList==null) ignoredSecurityEventList=new ArrayList();
				String ss = timeField+"~*~"+message+"~*~"+computeName+"~*~"+message2;
				ignoredSecurityEventList.add(ss);
				ignoredsecurityEventhash.put(eventID,ignoredSecurityEventList);
						
			}else{
			// Lockout records: ID 644 on any OS; 4625 with category Account Lockout on names
			// containing 2003; on names with 2008, 2012, 2016, 2019 or 2022 also 4740 with User
			// Account Management and 4625 with Account Lockout. IDs 5136, 5137 and 5141 go to the
			// other list, so no record lands in both.
			if ((eventID.equalsIgnoreCase("644")) || ((eventID.equalsIgnoreCase("4625")) && (OSName.indexOf("2003") > -1) && (categoryName.equalsIgnoreCase("Account Lockout")) )|| ((eventID.equalsIgnoreCase("4740")) && ((OSName.indexOf("2008")>-1) || (OSName.indexOf("2012")>-1) || (OSName.indexOf("2016")>-1) || (OSName.indexOf("2019")>-1) || (OSName.indexOf("2022")>-1))  && (categoryName.equalsIgnoreCase("User Account Management")) )|| ((eventID.equalsIgnoreCase("4625")) && ((OSName.indexOf("2008")>-1) || (OSName.indexOf("2012")>-1) || (OSName.indexOf("2016")>-1) || (OSName.indexOf("2019")>-1) || (OSName.indexOf("2022")>-1))  && (categoryName.equalsIgnoreCase("Account Lockout")) )) {
				lockOutRecs.add(record);
			}
			else if (((eventID.equalsIgnoreCase("5137")) || (eventID.equalsIgnoreCase("5136")) || (eventID.equalsIgnoreCase("5141"))) ) 
            {
				gpAuditRecs.add(record);
			}
			while(userKeys.hasMoreElements()){
				String userKey=(String)userKeys.nextElement();
				if(!filterCondition(userKey,sourceName,eventID,computeName,message)){
					continue;
				}
				else{
					if (sidName != null && sidName.length() > 0){
						userKey = sidName+"+"+userKey;
					}
					Vector tempsuccessVector = (Vector)securitySuccessLog.get(userKey);
					if(tempsuccessVector == null){
						tempsuccessVector = new Vector();
					}
					Vector tempfailureVector = (Vector)securityFailureLog.get(userKey);
					if(tempfailureVector == null){
						tempfailureVector = new Vector();
					}

					if(studio.equalsIgnoreCase("Audit Success") || success_audit.contains(studio) || studio.indexOf("Audit Success,")>=0){
						tempsuccessVector.add(record);
						}
						else{
							tempfailureVector.add(record);
					}
					securitySuccessLog.put(userKey,tempsuccessVector);
					securityFailureLog.put(userKey,tempfailureVector);
				}
			}
			}
		}
				// This run's ignored table replaces the previous one for this reportingName.
				if(ignoredsecurityEventhash==null) ignoredsecurityEventhash=new Hashtable();
		ignoredSecurityEventHash.put(reportingName,ignoredsecurityEventhash);

		synchronized(syncStr){
                ArrayList tempRec = (ArrayList)repADUserLockOutTest.get(reportingName);
                if(tempRec == null)
                    tempRec=new ArrayList();
                if(lockOutRecs != null && lockOutRecs.size()>0)
                    tempRec.addAll(lockOutRecs);
                repADUserLockOutTest.put(reportingName,tempRec);

				ArrayList tempGpRec = (ArrayList)repADGPAuditTest.get(reportingName);
                if(tempGpRec == null)
                    tempGpRec=new ArrayList();
                if(gpAuditRecs != null && gpAuditRecs.size()>0)
                    tempGpRec.addAll(gpAuditRecs);
                repADGPAuditTest.put(reportingName,tempGpRec);
                }

		// Builds key to [success, failure] exactly as the other readers do, with zeros for keys
		// that matched nothing.
		eventListHash = new Hashtable();
		Enumeration userKeys = filtersHash.keys();
		String userKey;
		double success,failure;
		Vector tempsuccessVector, tempfailureVector;
		while(userKeys.hasMoreElements()){
			userKey=(String)userKeys.nextElement();
			success=0;failure=0;
			tempsuccessVector = null;
			tempfailureVector = null;
			if (sidName != null && sidName.length() > 0){
				String tempKeyVal = sidName+"+"+userKey;
				tempsuccessVector = (Vector)securitySuccessLog.get(tempKeyVal);
				tempfailureVector = (Vector)securityFailureLog.get(tempKeyVal);
			}else{
				tempsuccessVector = (Vector)securitySuccessLog.get(userKey);
				tempfailureVector = (Vector)securityFailureLog.get(userKey);
			}
			if(tempsuccessVector != null)
			{
				success=tempsuccessVector.size();
			}
			ArrayList s=new ArrayList();
			s.add(new Double(success));
			if(tempfailureVector != null)
			{
				failure=tempfailureVector.size();
			}
			s.add(new Double(failure));
			eventListHash.put(userKey,s);
		}
		addtoTable(eventListHash);

	}

	/**
	 * Splits on the whole delimiter string, unlike StringTokenizer, which treats each character as
	 * a delimiter. Each piece is trimmed and empty fields are kept: "a~*~~*~b" gives [a, "", b].
	 * Null or empty input gives an empty list.
	 */
	private static ArrayList myTokenizer(String value, String delimiter) {
		if (value == null || value.length() == 0) {
			return new ArrayList();
		}
		ArrayList resultSet = new ArrayList();
		String recordObj = null;
		int i = 0;
		int delimiterLength = delimiter.length();
		int iter = value.indexOf(delimiter);
		while (iter >= 0) {		
			recordObj = value.substring(i, iter).trim();			
			resultSet.add(recordObj);
			i = iter + delimiterLength;
			iter = value.indexOf(delimiter, i);
		}

		recordObj = value.substring(i).trim();
		resultSet.add(recordObj);

		return resultSet;
	}
	/**
	 * Case-insensitive wildcard match where "*" stands for any text; without "*" it is plain
	 * equality. Otherwise the pattern is split on "*" into words that must occur in order. The
	 * first word must start desc unless the pattern starts with "*", and the last must end it
	 * unless the pattern ends with "*". Example: "failed*logon*" against "failed to logon user"
	 * gives words [failed, logon], both found in order, so true. A pattern such as "**" has no
	 * words and returns false.
	 */
	public boolean isDescMatch(String desc,String filterDesc)
	{	
		if(filterDesc.equals("*"))
		{
			return true;	
		}
		if(filterDesc.indexOf("*") < 0)
		{
			return desc.equalsIgnoreCase(filterDesc);
		}
		boolean startWith = false;
		boolean endWith = false;
		boolean contains = false;
		ArrayList arr = null;
		String[] words = null;
		int size = 0;
		int p =0;
		filterDesc = filterDesc.toLowerCase();
		desc = desc.toLowerCase();
		arr = (ArrayList)searchHash.get(filterDesc);
		StringTokenizer st = null;
		// Parsed patterns are cached in searchHash, which clear() resets each run.
		if(arr == null || arr.size() < 3)
		{
			arr = new ArrayList();
			if(!filterDesc.startsWith("*")) startWith = true;
			if(!filterDesc.endsWith("*")) endWith = true;
			arr.add(new Boolean(startWith));
			arr.add(new Boolean(endWith));
			st = new StringTokenizer(filterDesc,"*");
			size = st.countTokens() ;
			words = new String[size];
			if(size >0)
			{
				for(int s=0;s<size;s++)
				{
					words[s] = st.nextToken();
				}
				arr.add(words);
				searchHash.put(filterDesc,arr);
			}else return false;
		}else
		{
			startWith = ((Boolean)arr.get(0)).booleanValue();
			endWith = ((Boolean)arr.get(1)).booleanValue();
			words = (String[])arr.get(2);
			if(words==null ||  words.length<1) return false;
			size = words.length ;
		}
		// Prints the anchoring flags and the first word to standard output on every wildcard
		// check.
		System.out.println("Checking "+startWith+" "+endWith+" "+words[0]);
		p=0;
		if(startWith == true  && !desc.startsWith(words[0])) return false ;
		if(endWith == true && !desc.endsWith(words[size-1])) return false ;
		String tt = null;
		for(int x=0;x<size;x++)
		{
			tt = words[x] ;
			p = desc.indexOf(tt);
			if(p == -1) return false ;
			contains = true;
			p += tt.length() ;
			// Each later word is searched only after the end of the previous match, which enforces
			// the order.
			desc = new String(desc.substring(p));
		}
		return contains ;
	}

    /**
     * Refreshes the static isReadLogUsingJna from Eventlogs_using_JNA in AGENT_SETTINGS, at most
     * once an hour per reportingName. "true" or "yes" turns it on; any other or missing value
     * turns it off. Because the flag is static, one instance's read sets it for all.
     */
    public void getJnaFlag(){
		long lngLastTime = 0;
		synchronized(syncJnaFlag){
			try {
                Long tempLngLastTime = (Long)htLastTime.get(reportingName);
                if(tempLngLastTime != null){
					lngLastTime = tempLngLastTime.longValue();
				}
                
				long lngCurTime = System.currentTimeMillis();
				if(lngCurTime - lngLastTime >= maxCheckTime){
					IniFile ini = new IniFile(testInfoFile);
					String flagValue = ini.getValue("AGENT_SETTINGS","Eventlogs_using_JNA");	
					if( flagValue != null && flagValue.trim().length()>0){
						flagValue = flagValue.trim();
						if(flagValue.equalsIgnoreCase("true") || flagValue.equalsIgnoreCase("yes")){
							isReadLogUsingJna = true;
						}else{
							isReadLogUsingJna = false;
						}
					}else{
						isReadLogUsingJna = false;
					}
					htLastTime.put(reportingName,new Long(lngCurTime));
				}		
			}catch(Exception e){
				logToErrorFile("ERROR","SecurityLogTest",EgInstallInfo.getStackTraceAsString(e));
			}
		}
    }
     /**
      * Strips double quotes from the log type for use in query paths; null gives an empty string.
      */
     public static String getValidLogType(String logType){
	 String temp="";
	 try{
		 if(logType!=null){
			temp=logType.replaceAll("\"","");
			}
	 }catch(Exception e){e.printStackTrace();
	 }
	 return temp;
}
    /**
     * The first call, and any call while lastRecordID is 0 or less, only stores the log's latest
     * record ID and builds the query filter. It returns an empty table, so every key reports zero;
     * later calls fetch records with a higher ID. The query filter is built only in that branch,
     * while per-key matching uses the current filtersHash.
     */
    protected Hashtable getMeasuresUsingJna(){
        Hashtable tempHashtable = new Hashtable();
		if(filtersHash==null || filtersHash.size()==0) filtersHash = new Hashtable();
        try{
			if(firstTime || lastRecordID <= 0){
				lastRecordID = EventLogReader.getLastRecordID(getValidLogType(logType));
				// A key named "all" supplies its lists as they are; otherwise the lists of all
				// keys are merged.
				if(filtersHash.containsKey("all")){
					filterList = (Vector)filtersHash.get("all");
				}else{
					filterList = getConsolidatedFilterConditions(filtersHash);
				}
				firstTime = false;
				 ignoredSecurityEventHash.put(reportingName, new Hashtable());
				return tempHashtable;
			}
			// "&gt;" is the XML escape for '>', because this text is placed inside the XML query.
			String queryCondition = "EventRecordID &gt; " + lastRecordID;
			ArrayList resultList = getFilteredEventList(filterList,queryCondition,logType,"text");
			// A null result leaves lastRecordID unchanged, so the same records are requested again
			// next run.
			if(resultList!=null){
				tempHashtable = getFilterBasedMeasure(resultList,filtersHash);
				return tempHashtable;
			} else{
				ignoredSecurityEventHash.put(reportingName, new Hashtable());
				return tempHashtable;
			}            
        }catch(Exception e){
            e.printStackTrace();
        }
        return tempHashtable;
    }
    private ArrayList getFilteredEventList(Vector filterList, String queryCondition, String channel , String readDirection){
		final String strAll = "all";
		final String strNone = "none";
		
		ArrayList resultList = null;
		// <!--- This method is responsible for making query to get the list of events    ------>
		// <!--- using EventLogReader.getLatestRecordsBasedOnQuery    ------>
		try{
			Vector usernameVec = null;
			Vector usernameVecNone = null;
			Vector eventidVec = null;
			Vector eventidNoneVec = null;
			Vector userdataVec = null;
			Vector userdataNoneVec = null;
			
			if(filterList != null && filterList.size() >= 4){
				usernameVec = (Vector)filterList.get(0);
				usernameVecNone = (Vector)filterList.get(1);  
				eventidVec = (Vector)filterList.get(2);
				eventidNoneVec = (Vector)filterList.get(3);  
				
				if(filterList.size() >= 6){
					userdataVec = (Vector)filterList.get(4);
					userdataNoneVec = (Vector)filterList.get(5);
				}
			}
	
			int usernameVecSize = usernameVec.size();
			int usernameVecNoneSize = usernameVecNone.size();
			String usernameStr = ""; 	// To represent @Name
			String usernameNoneStr = "";
			if((usernameVecSize !=1) || (usernameVec.indexOf(strAll) <= -1)){
				for(int i=0; i<usernameVecSize; i++){
					String encode = (String)usernameVec.get(i);
					usernameStr += "@Name='" + encode + "' or ";
				}
				usernameStr = usernameStr.trim();
				if(usernameStr.endsWith("or")) {
					usernameStr = usernameStr.substring(0,usernameStr.length() - 2).trim();
				}
			}
			if((usernameVecNoneSize !=1) || (usernameVecNone.indexOf(strNone) <= -1)){
				for(int i=0; i<usernameVecNoneSize; i++){
					String encode = (String)usernameVecNone.get(i);
					usernameNoneStr += "@Name='" + encode + "' or ";
				}
				usernameNoneStr = usernameNoneStr.trim();
				if(usernameNoneStr.endsWith("or")) {
					usernameNoneStr = usernameNoneStr.substring(0,usernameNoneStr.length() - 2).trim();
				}
			}
			
			String eventidStr = ""; 	// To represent EventID
			String eventidNoneStr = "";
			int eventidVecSize = eventidVec.size();
			int eventidVecNoneSize = eventidNoneVec.size();
			if((eventidVecSize !=1) || (eventidVec.indexOf(strAll) <= -1)){
				for(int i=0; i<eventidVecSize; i++){
					String eventId = (String)eventidVec.get(i);
					eventidStr += "EventID=" + eventId + " or ";
				}
				eventidStr = eventidStr.trim();
				if(eventidStr.endsWith("or")) {
					eventidStr = eventidStr.substring(0,eventidStr.length() - 2).trim();
				}
			}
			if((eventidVecNoneSize !=1) || (eventidNoneVec.indexOf(strNone) <= -1)){
				for(int i=0; i<eventidVecNoneSize; i++){
					String eventId = (String)eventidNoneVec.get(i);
					eventidNoneStr += "EventID=" + eventId + " or ";
				}
				eventidNoneStr = eventidNoneStr.trim();
				if(eventidNoneStr.endsWith("or")) {
					eventidNoneStr = eventidNoneStr.substring(0,eventidNoneStr.length() - 2).trim();
				}
			}
			
			String userdataStr = ""; 	// To represent Data
			String userdataNoneStr = "";
			int userdataVecSize = userdataVec.size();
			int userdataVecNoneSize = userdataNoneVec.size();
			if((userdataVecSize !=1) || (userdataVec.indexOf(strAll) <= -1)){
				for(int i=0; i<userdataVecSize; i++){
					String strUserData = (String)userdataVec.get(i);
					userdataStr += "Data='" + strUserData + "' or ";
				}
				userdataStr = userdataStr.trim();
				if(userdataStr.endsWith("or")) {
					userdataStr = userdataStr.substring(0,userdataStr.length() - 2).trim();
				}
			}
			if((userdataVecNoneSize !=1) || (userdataNoneVec.indexOf(strNone) <= -1)){
				for(int i=0; i<userdataVecNoneSize; i++){
					String strUserData = (String)userdataNoneVec.get(i);
					userdataNoneStr += "Data='" + strUserData + "' or ";
				}
				userdataNoneStr = userdataNoneStr.trim();
				if(userdataNoneStr.endsWith("or")) {
					userdataNoneStr = userdataNoneStr.substring(0,userdataNoneStr.length() - 2).trim();
				}
			}
            // Example: with event IDs [100, 200], other lists open and lastRecordID 500, the
            // Select body is *[System[(EventRecordID &gt; 500) and (EventID=100 or EventID=200)]].
            String strMatchWithServiceSucess = "*[System[(" + queryCondition + ")"; //This for success events
			if (usernameStr.length() > 0){
				strMatchWithServiceSucess = strMatchWithServiceSucess + " and (Provider[" + usernameStr + "])";
			}
			if (eventidStr.length() > 0){
				strMatchWithServiceSucess = strMatchWithServiceSucess + " and (" + eventidStr + ")";
			}
			strMatchWithServiceSucess = strMatchWithServiceSucess + "]]";
			
			String strMatchWithServiceData = "";
			if (userdataStr.length() > 0){
				strMatchWithServiceData = strMatchWithServiceData + "*[EventData[" + userdataStr + "]]";
			}
			strMatchWithServiceSucess = strMatchWithServiceSucess.trim();
			if (strMatchWithServiceData.length() > 0){
				strMatchWithServiceSucess = strMatchWithServiceSucess + " and " + strMatchWithServiceData;
			}
			
			//	For filtering out records
			String strMatchWithService = "";
			String strMatchWithServiceDataNone = "";
			
			if (usernameNoneStr != null && usernameNoneStr.length() > 0){
				strMatchWithService = strMatchWithService + "*[System[(Provider[" + usernameNoneStr + "])";
				strMatchWithService = strMatchWithService + " and ";
			}
			if (eventidNoneStr != null && eventidNoneStr.length() > 0){
				if(strMatchWithService.length() == 0){
					strMatchWithService = strMatchWithService + "*[System[";
				}
				strMatchWithService = strMatchWithService + "("+eventidNoneStr + ")";
			}
			strMatchWithService = strMatchWithService.trim();
			// When only provider names are denied, a trailing "and" is left over; it is removed
			// here.
			if (strMatchWithService.endsWith("and")) strMatchWithService = strMatchWithService.substring(0,strMatchWithService.length() - 3);

			if (userdataNoneStr != null && userdataNoneStr.length() > 0){
				strMatchWithServiceDataNone = strMatchWithServiceDataNone + "*[EventData[" + userdataNoneStr + "]]";
			}

			String strSuppressField = "<Suppress Path=\""+channel+"\"> ";
			if (strMatchWithService.length() > 0){
				strSuppressField = strSuppressField + strMatchWithService + "]]";
				if (strMatchWithServiceDataNone.length() > 0){
					strSuppressField = strSuppressField + " and " + strMatchWithServiceDataNone;
				}
			}else if (strMatchWithServiceDataNone.length() > 0){
				strSuppressField = strSuppressField + strMatchWithServiceDataNone;
			}
			strSuppressField = strSuppressField + "</Suppress>";
			
			// With no deny terms at all, the Suppress element is dropped entirely.
			if ((strMatchWithService.length() == 0) && (strMatchWithServiceDataNone.length() == 0)){
				strSuppressField = "";
			}
			
			// strMatchWithServiceSucess - matched path
			// strSuppressField - un matched path
			String tempEventQuery = "<QueryList><Query Id=\"0\" Path=\"" + getValidLogType(logType) + "\">" ;
			// The finished query reads <QueryList><Query Id="0" Path="security"><Select
			// Path="security">...</Select> plus any Suppress, then </Query></QueryList>.
			tempEventQuery = tempEventQuery + "<Select Path=\"" + getValidLogType(logType) + "\">"+ strMatchWithServiceSucess + "</Select>";
			tempEventQuery = tempEventQuery + strSuppressField;
			tempEventQuery = tempEventQuery + " </Query>";
			tempEventQuery = tempEventQuery + "</QueryList>";
		
			long milliseconds = System.currentTimeMillis();
			resultList = EventLogReader.getLatestRecordsBasedOnQuery(tempEventQuery, channel, readDirection);
			 
        } catch (Exception e) {
			e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Counts JNA-read records per filter key and returns key to [success, failure]. Each record
     * splits on "~*~" into record number, type, ISO time, source, category, event ID, computer,
     * message, a category text and the audit result. A record that fails to parse is skipped by
     * the inner catch. Only the result "Audit Success" counts as success; there are no localized
     * names here.
     */
    private Hashtable getFilterBasedMeasure(ArrayList resultList,Hashtable filterList){
    	Hashtable tempHashTable = new Hashtable();
    	try {
			clear();
			getIgnoreEventIdList();
			ArrayList userList = new ArrayList();
			Enumeration keys = filterList.keys();
			while(keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if(key!=null && key.trim().length() > 0)  userList.add(key.trim());
			}
			int noOfUserKeys = userList.size();
			String userKey = null;
			String fullRec = "";
    		ArrayList newTempRec  =  new ArrayList();
			String message ="";
			String timeField = null;
			ArrayList lockOutRecs = new ArrayList();
			ArrayList gpAuditRecs = new ArrayList();
			String studio=null;
			String sourceName=null;
			String categoryName=null;
			String eventID="";
			String computeName="";
			String category = "";
			String recordNo="";
			String seperator = "~*~";
			int size = resultList.size();

			long recordNo_long = 0;
			
			ArrayList ignoredSecurityEventList = null;						
			Hashtable ignoredsecurityEventhash = new Hashtable();

			for(int s=0;s<size;s++) {
                try {
 
				fullRec = (String) resultList.get(s);
				if(fullRec!=null && fullRec.trim().length() == 0) continue;
				newTempRec = myTokenizer(fullRec,seperator);
				if(newTempRec==null || newTempRec.size()< 9) continue;
				recordNo = (String) newTempRec.get(0);
				studio = (String) newTempRec.get(1);
				timeField = (String) newTempRec.get(2);
				sourceName = (String) newTempRec.get(3);
				categoryName = (String) newTempRec.get(4);
				eventID = (String) newTempRec.get(5);
				computeName = (String) newTempRec.get(6);
				message = (String) newTempRec.get(7);
				category = (String) newTempRec.get(8);
				String message1 = (String) newTempRec.get(9);
				timeField = convertDateFormat(timeField);

				// remember the highest record id read so far
				recordNo_long = Long.parseLong(recordNo);
				// The update happens before the record is counted, so a record that fails later in
				// this loop is still not fetched again.
				if(lastRecordID <= recordNo_long) lastRecordID = recordNo_long;
				
				String record = "";
				record = studio + seperator + timeField + seperator + sourceName + seperator + categoryName + seperator + eventID + seperator + computeName + seperator + message + seperator + category ;
				
				eventID=eventID.trim();
				message1 = message1.trim();
				// Lockout rules here apply only on names containing 2008 to 2022, and accept the
				// literal category values 13824 and 12544 besides the names. IDs 5136, 5137 and
				// 5141 are collected on any OS, and both kinds are collected even for ignored IDs.
				if ((OSName.indexOf("2008")>-1) || (OSName.indexOf("2012")>-1) || (OSName.indexOf("2016")>-1) || (OSName.indexOf("2019")>-1) || (OSName.indexOf("2022")>-1)  ){
				if ((eventID.equalsIgnoreCase("4740")) && ((categoryName.equalsIgnoreCase("User Account Management")) || (categoryName.equalsIgnoreCase("13824"))) ) {
					lockOutRecs.add(record);
				}
				if ((eventID.equalsIgnoreCase("4625")) && ((categoryName.equalsIgnoreCase("Account Lockout")) || (categoryName.equalsIgnoreCase("12544"))) ) {
					lockOutRecs.add(record);
				}
				}
				if (((eventID.equalsIgnoreCase("5137")) || (eventID.equalsIgnoreCase("5136")) || (eventID.equalsIgnoreCase("5141")))) 
                {
					gpAuditRecs.add(record);
				}
				if(ignoreEventIdList.indexOf(eventID)>-1){
					ignoredSecurityEventList = (ArrayList)ignoredsecurityEventhash.get(eventID);
					if(ignoredSecurityEventList==null) ignoredSecurityEventList=new ArrayList();
					String ss = timeField+seperator+computeName+seperator+message+seperator+category;
					ignoredSecurityEventList.add(ss);
					ignoredsecurityEventhash.put(eventID,ignoredSecurityEventList);
				}else{
				for(int i1=0;i1<noOfUserKeys;i1++) {
					userKey=(String)userList.get(i1);
					// The message is passed in the user position and the computer field in the
					// description position, so user and description filters apply to those fields.
					if(!filterCondition(userKey,sourceName,eventID,message,computeName)){
						continue;
					}	else {
							if (sidName != null && sidName.length() > 0){
								userKey = sidName+"+"+userKey;
							}
						Vector tempsuccessVector = (Vector)securitySuccessLog.get(userKey);
						if(tempsuccessVector == null){
							tempsuccessVector = new Vector();
						}
						Vector tempfailureVector = (Vector)securityFailureLog.get(userKey);
						if(tempfailureVector == null){
							tempfailureVector = new Vector();
						}

						if(message1.equalsIgnoreCase("Audit Success")){
							tempsuccessVector.add(record);
						} else {
							tempfailureVector.add(record);
						}
						securitySuccessLog.put(userKey,tempsuccessVector);
						securityFailureLog.put(userKey,tempfailureVector);
					}
				}
			}

			}  catch (Exception e){
	               e.printStackTrace();
	          }

			} //end of for

			if(ignoredsecurityEventhash==null) ignoredsecurityEventhash=new Hashtable();
		ignoredSecurityEventHash.put(reportingName,ignoredsecurityEventhash);

		synchronized(syncStr){
                ArrayList tempRec = (ArrayList)repADUserLockOutTest.get(reportingName);
                if(tempRec == null)
                    tempRec=new ArrayList();
                if(lockOutRecs != null && lockOutRecs.size()>0)
                    tempRec.addAll(lockOutRecs);
                repADUserLockOutTest.put(reportingName,tempRec);

				ArrayList tempGpRec = (ArrayList)repADGPAuditTest.get(reportingName);
                if(tempGpRec == null)
                    tempGpRec=new ArrayList();
                if(gpAuditRecs != null && gpAuditRecs.size()>0)
                    tempGpRec.addAll(gpAuditRecs);
                repADGPAuditTest.put(reportingName,tempGpRec);

                }

		tempHashTable = new Hashtable();
		Enumeration userKeys = filtersHash.keys();
		double success,failure;
		Vector tempsuccessVector, tempfailureVector;
		while(userKeys.hasMoreElements()){
			userKey=(String)userKeys.nextElement();
			success=0;failure=0;
			tempsuccessVector = null;
			tempfailureVector = null;
			if (sidName != null && sidName.length() > 0){
				String tempKeyVal = sidName+"+"+userKey;
				tempsuccessVector = (Vector)securitySuccessLog.get(tempKeyVal);
				tempfailureVector = (Vector)securityFailureLog.get(tempKeyVal);
			}else{
				tempsuccessVector = (Vector)securitySuccessLog.get(userKey);
				tempfailureVector = (Vector)securityFailureLog.get(userKey);
			}
			if(tempsuccessVector != null)
			{
				success=tempsuccessVector.size();
			}
			ArrayList s=new ArrayList();
			s.add(new Double(success));
			if(tempfailureVector != null)
			{
				failure=tempfailureVector.size();
			}
			s.add(new Double(failure));
			tempHashTable.put(userKey,s);
		}
    	}catch(Exception e){
			e.printStackTrace();
        }
        return tempHashTable;
    }

    /**
     * Converts an event time such as "...T10:15:30.1234567Z" to "MM/dd/yyyy HH:mm:ss" in the JVM
     * default zone. The fraction is cut to a dot and three digits, ".123", so the SSS field reads
     * milliseconds. Input without a dot before a "Z" becomes "-", which fails to parse; any parse
     * failure returns "-".
     */
    protected static String convertDateFormat(String dateStr) {
        String dateString = "-";
        try{
            String year_month_day_str = "";
            String time_str = "";
            int dotIndex = dateStr.indexOf(".");
            int zIndex = dateStr.indexOf("Z");
            if((dotIndex>-1) && (zIndex>-1) && (dotIndex < zIndex)){
                String tempMility = dateStr.substring(dotIndex,zIndex);
                if(tempMility != null) tempMility = tempMility.trim();
				if(tempMility.length() > 3){
					tempMility = tempMility.substring(0,4);
				}
                dateStr = dateStr.substring(0,dotIndex) +tempMility +"Z" ;
            }else{
                dateStr = dateString;
            }
            java.util.Date date = eventDateFormat.parse(dateStr);
            dateString = ddDateFormat.format(date);
            if(dateString == null || dateString.trim().length() == 0) dateString = "-";
        }catch(Exception e){
			e.printStackTrace();
        }
        return dateString;
    }
	
	/**
	 * Merges the lists of every filter key into six: source allow and deny, event ID allow and
	 * deny, then description allow and deny taken from positions 6 and 7. A merged allow list
	 * containing "all", or deny list containing "none", collapses to that single word: key A with
	 * sources [x] and key B with [all] give [all]. An empty or null table gives an empty Vector.
	 */
	public static Vector getConsolidatedFilterConditions(Hashtable filtersHash){
		Vector tempConsolidatedKey = new Vector();
		try{
			if(filtersHash == null || filtersHash.size() == 0 ){
				return tempConsolidatedKey;
			}
			final String strAll = "all";
			final String strNone = "none";
			
			Vector usernameVec = new Vector();
			Vector usernameVecNone = new Vector();
			Vector eventidVec = new Vector();
			Vector eventidNoneVec = new Vector();
			Vector userdataVec = new Vector();
			Vector userdataNoneVec = new Vector();
			
			Enumeration keys = filtersHash.keys();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				if(key!= null && key.trim().length()!=0){
					Vector tempFilterCondition = (Vector)filtersHash.get(key);
					if(tempFilterCondition !=null && tempFilterCondition.size() >= 4){
						Vector tempUserName = (Vector)tempFilterCondition.get(0);
						Vector tempUserNameDeny = (Vector)tempFilterCondition.get(1);
						Vector tempEventID = (Vector)tempFilterCondition.get(2);
						Vector tempEventIDDeny = (Vector)tempFilterCondition.get(3);
						Vector tempUserData = new Vector();
						Vector tempUserDataDeny = new Vector();
						if(tempFilterCondition.size() >= 6){
							tempUserData = (Vector)tempFilterCondition.get(6);
							tempUserDataDeny = (Vector)tempFilterCondition.get(7);	
						}
			//<!--- The below code is to seperate category of types --->
						if (tempUserName != null){
							usernameVec.addAll(tempUserName);
						}
						if (tempUserNameDeny != null){
							usernameVecNone.addAll(tempUserNameDeny);
						}
						if (tempEventID != null){
							eventidVec.addAll(tempEventID);
						}
						if (tempEventIDDeny != null){
							eventidNoneVec.addAll(tempEventIDDeny);
						}
						if (tempUserData != null){
							userdataVec.addAll(tempUserData);
						}
						if (tempUserDataDeny != null){
							userdataNoneVec.addAll(tempUserDataDeny);
						}
					}
				}
			}
			if(usernameVec.indexOf(strAll) > -1){
				usernameVec = new Vector();
				usernameVec.add(strAll);
			}
			if(usernameVecNone.indexOf(strNone) > -1){
				usernameVecNone = new Vector();
				usernameVecNone.add(strNone);
			}
			if(eventidVec.indexOf(strAll) > -1){
				eventidVec = new Vector();
				eventidVec.add(strAll);
			}
			if(eventidNoneVec.indexOf(strNone) > -1){
				eventidNoneVec = new Vector();
				eventidNoneVec.add(strNone);
			}
			if(userdataVec.indexOf(strAll) > -1){
				userdataVec = new Vector();
				userdataVec.add(strAll);
			}
			if(userdataNoneVec.indexOf(strNone) > -1){
				userdataNoneVec = new Vector();
				userdataNoneVec.add(strNone);
			}
			tempConsolidatedKey.add(usernameVec);
			tempConsolidatedKey.add(usernameVecNone);
			tempConsolidatedKey.add(eventidVec);
			tempConsolidatedKey.add(eventidNoneVec);
			tempConsolidatedKey.add(userdataVec);
			tempConsolidatedKey.add(userdataNoneVec);
			
				
		}catch(Exception e){
			e.printStackTrace();
		}
		return tempConsolidatedKey;
	}
}
