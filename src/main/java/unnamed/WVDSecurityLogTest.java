/*
 * Reads new records from an event log (the security log unless the logType parameter names
 * another) and reports, for each named filter, how many of those records are success audits and
 * how many are failures, as a two-value measure keyed "hostname:filterName". The constructor reads
 * the parameters, builds the filter table from the filter parameter and eg_tests.ini, and may load
 * the last-run time from a file that all instances share. Each computeMeasures call refreshes the
 * filters and runs getMeasures2008, which queries through EventQueryParser from lastRunTime and
 * lastRecord and then advances both. Records whose event id is on the ignore list are not counted;
 * they are published per reportingName in the static ignoredSecurityEventHash.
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
import java.util.Vector;

public class WVDSecurityLogTest extends GenericTest 
{
	/**
	 * Holds up to six recent record counts; getCountValue averages them to set how many events the
	 * next query asks for.
	 */
	ArrayList countList= new ArrayList();
	private EgUtilities egutil = EgUtilities.createInstance();
	long strtime_prev,strtime_curr;
	String year,time;
	
	/**
	 * Position marker returned by the parser and passed back to it with lastRunTime, so the next
	 * query resumes after the last record already read.
	 */
	private String lastRecord="";

	/**
	 * Maps a filter name to the record lines counted as success (this table) or failure (the next
	 * one) during the current run; clear replaces both tables at the start of every run.
	 */
	public Hashtable securitySuccessLog   = null;
	public Hashtable securityFailureLog   = null;
    Date date = null;
    SimpleDateFormat sdformat;
    String date_time = null;
    StringTokenizer stryear = null;
    StringTokenizer strtime = null;
	String starttime,endtime,OSName; 
	/**
	 * A value of -1 means no time is known; the first getMeasures2008 then sets it to the current
	 * time, so older records are never reported.
	 */
	long lastRunTime = -1;
	String strbufyear = "";
	String strbuftime = "";
	String strnew = "";
	boolean isfirst = true;
	/**
	 * Maps a filter name to a Vector of lower-cased value lists, in this order: allowed and denied
	 * sources, ids, categories and, when present, descriptions.
	 */
	protected Hashtable filtersHash;
	String logType;
	String filter;
	String testInfoFile;
	/**
	 * lastModified and lastSize together act as the cache key for eg_tests.ini; getFilterInfo
	 * rebuilds filtersHash only when one of them changes.
	 */
	private long lastModified  = 0;
	private long lastSize = 0;
	private static String subject      ="EVENTLOG_POLICIES";
	private Enumeration keys=null;
	private String userParamValue = "all";
	private String eventIdParamValue = "all";
	protected  int noOfSEventsToReportInDD = 10;
	protected  int noOfFEventsToReportInDD = 10;
	private  boolean firstTime = true;
	public boolean succDD = true; 
	public boolean failDD = true;

	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File logFile = null;
	private String installdir = null;
	private String infoName=null;
	private Hashtable htprevSectimeValue = null;
	/**
	 * Static lock shared by every instance, since all of them read and rewrite the same
	 * wvdSecEvt.log file.
	 */
	private static String syncFlag = new String("WVDSecurityLogTest");
	private boolean restartEvts = false;
	/**
	 * Record type labels, read from the language data for "Audit Success", that also count as
	 * success audits.
	 */
	private ArrayList success_audit = new ArrayList();
    private String encodingFormat = null;
	private String lang_code = null;
	private boolean isHandleError = true;

	/**
	 * Maps reportingName to a table of event id to "source~*~message~*~func~*~user" strings for
	 * the records that were skipped as ignored.
	 */
	public static Hashtable ignoredSecurityEventHash = new Hashtable();

	private static ArrayList ignoreEventIdList = new ArrayList();
	private long eventSourceLastCheckTime = 0;
	/**
	 * The ignore list is re-read from the ini file at most once per this interval, which is ten
	 * times EgConfigInfo.msecPerMin.
	 */
	private static long eventSourceCacheTime = (10 * EgConfigInfo.msecPerMin);
	
	/**
	 * Cache of parsed wildcard patterns used by isDescMatch; it is emptied on every run.
	 */
	private Hashtable searchHash = new Hashtable();
	public String hostname = "";

	/**
	 * Appends one line, made of the date followed by "l1 l2: l3", to agent/logs/error_log under
	 * the install directory; if the file cannot be opened it prints a notice and writes nothing.
	 */
	public void logToErrorFile(String l1, String l2, String l3) {

		new EgDateInfo();
		String g = dateInfo.egetDate();
		PrintWriter pw = null;
		try {

			pw = new PrintWriter (new FileWriter((EgInstallInfo.getInstallDir()) + "/agent/logs/error_log" , true));
		} catch (Exception e) {
				System.err.println ("Cannot open log file ");
			return;
		}
		try {
			pw.println (new String(g + " "+l1+" "+l2+": "+l3));
		} catch (Exception e) {}
		try {
			pw.close();
			pw = null;	
		} catch (Exception e) {}
	}// end of logToErrorFile 

	
	 public WVDSecurityLogTest(String[] str)
  	{
		  super(str);
		  isNewDynamicInfoTest = true;
		  setMeasureCount(2);
		  securitySuccessLog = new Hashtable();
		  securityFailureLog = new Hashtable();
		  logType = getValueForParam("logType");
		  if( logType == null)
			logType = "security";
		  logType = logType.toLowerCase();
		  filter = getValueForParam("filter");
		  // Default filter: one filter named "all" whose eight lists allow every value and deny
		  // none.
		  if(filter == null)
				filter = "all:all:none:all:none:all:none:all:none";
		
		// succDD starts out false and is set only by the two parameters below; a count that fails
		// to parse falls back to 10, and "all" is stored as -1.
		succDD = false;
		String temp = getValueForParam("successeventsindd");
		if(temp != null && temp.equals("") == false)
		{
			if(temp.equalsIgnoreCase("all"))
			{
				noOfSEventsToReportInDD = -1;
				succDD = true;
			}	
			else if(temp.equalsIgnoreCase("none"))
				succDD = false;		
			else 
				{
					try
					{
						noOfSEventsToReportInDD = Integer.parseInt(temp);
					}
					catch(Exception exx)
					{
						noOfSEventsToReportInDD = 10;
					}
					succDD = true;
				}
		}
		temp = getValueForParam("ddforsuccesses");
		// "yes" or "true" here turns success details on even when successeventsindd was "none".
		if(temp != null && (temp.equalsIgnoreCase("yes") || temp.equalsIgnoreCase("true")))
			succDD = true;
		temp = getValueForParam("failureeventsindd");
			
		// failDD keeps its initial true unless this parameter is "none".
		if(temp != null && temp.equals("")== false)
		{
			if(temp.equalsIgnoreCase("all"))
			{
				noOfFEventsToReportInDD = -1;
				failDD = true;
			}
			else if(temp.equalsIgnoreCase("none"))
				failDD = false;
			else
			{
				try
				{
					noOfFEventsToReportInDD = Integer.parseInt(temp);				
				}
				catch(Exception ex)
				{
					noOfFEventsToReportInDD = 10;
				}
				failDD = true;
			}
		}


        testInfoFile = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
		filtersHash = getFilterInfo();
		
		firstTime = true;
		sdformat  = new java.text.SimpleDateFormat("MM/dd/yyyy,hh:mm:ssaa");
	

		String restartEvents = getValueForParam("eventsDuringRestart");
		// Any value other than "No" or "false", case-insensitive, turns this on; a missing
		// parameter turns it off.
		if(restartEvents != null && !restartEvents.equalsIgnoreCase("No")
			&& !restartEvents.equalsIgnoreCase("false"))
			restartEvts = true;
		else
			restartEvts = false;

		if(restartEvts)
		{
			installdir = EgInstallInfo.getInstallDir()+"/agent/logs/wvdSecEvt.log";
			logFile    = new File(installdir);
			htprevSectimeValue = new Hashtable();
			// The saved time for this test is stored under its reportingName, so several instances
			// can share one file.
			infoName   =  reportingName;
			readLongFromFile();
		}

		String succAudit=EgLangInfo.getAgentCommandSearch("EventLog","Audit Success");
      	
		// The "Audit Success" text can hold several comma-separated labels; each one is trimmed
		// and kept.
		StringTokenizer st=new StringTokenizer(succAudit,",");

		while (st.hasMoreTokens())
		{
        	String temp1=(((String)st.nextToken()).trim());
                success_audit.add(temp1);
        } 

        encodingFormat = getEncodingFormat();
		this.setExecTimeBasedOnEndTime = true;

		synchronized(reportingName)
		{
			// Starts this test with an empty ignored-event table so readers find an entry before
			// the first run.
			ignoredSecurityEventHash.put(reportingName,new Hashtable());
		}

   	}//end of the WVDSecurityLogTest constructor

	/**
	 * Looks up the encoding for the OS language in eg_encode.ini and records the code it used in
	 * lang_code. When the primary language is ENU, the UI language code replaces it, and if that
	 * is still ENU while the locale is not, the locale is used as the key instead. It returns null
	 * when no language is set or no encoding is found.
	 */
	private String getEncodingFormat()
	{
		
		IniFile LangInfo = new IniFile((EgInstallInfo.getInstallDir())+"/lib/eg_lang_info.ini",false);
        IniFile encodeInfo = new IniFile( (EgInstallInfo.getInstallDir()) + "/lib/eg_encode.ini",false);
		
		String lang = LangInfo.getValue("OS_INFO", "Primary Language Code");
		String locale = LangInfo.getValue("OS_INFO", "User Locale");
		String uiCode = LangInfo.getValue("OS_INFO", "UI Language code");

		// A locale of "-" means none, so it is treated as empty.
		if(locale.equalsIgnoreCase("-"))
			locale = "";

		String value = null;
		if(lang != null && lang.length() > 0)
		{
			lang = lang.trim();

			if(locale != null && locale.length() > 0)
				locale = locale.trim();
			
			String language = "";

			if(lang.equalsIgnoreCase("ENU"))
				lang = uiCode;

			if (lang.equalsIgnoreCase("ENU") && !locale.equalsIgnoreCase("ENU"))
			{
				value = encodeInfo.getValue("ENCODING_FORMAT",locale);
				lang_code = locale;
			}
			else
			{
				value = encodeInfo.getValue("ENCODING_FORMAT",lang);
				lang_code = lang;
			}
		
			if(value != null && value.length()>0)
				return value.trim();

			else 
				return null;
		}
		else 
			return null;

	}


	/**
	 * Loads every "name=millis" line of the shared time file into htprevSectimeValue while holding
	 * syncFlag. A line that fails to parse ends the loop; entries read before it are kept.
	 */
	private void readFromFile()
	{
		synchronized(syncFlag)
		{
			try
			{
				if(!logFile.exists())
					return;
				dis = null;
				dis = new DataInputStream(new FileInputStream(logFile));
				String line=null;
				while((line = dis.readLine()) != null )
				{
					StringTokenizer strK = new StringTokenizer(line,"=",false);
					String infoName = strK.nextToken();
					long prevSectime = Long.parseLong(strK.nextToken());
					htprevSectimeValue.put(infoName,new Long(prevSectime));	

				}
			}
			catch(Exception e){e.printStackTrace();}
			finally
			{
				try{dis.close();}catch(Exception e){}
				dis = null;
			}
		}
	}

	/**
	 * Sets lastRunTime from this test's entry in the shared file, if the file has one; otherwise
	 * lastRunTime stays -1.
	 */
	private void readLongFromFile()
	{
		readFromFile();		
		Long lval = null;
		try
		{
			if(htprevSectimeValue.containsKey(infoName))
			{
				
				lval = (Long)htprevSectimeValue.get(infoName);
				lastRunTime = lval.longValue();
			}

		}
		catch(NumberFormatException numEx)
		{
			numEx.printStackTrace();
		}
	}

	
		
	/**
	 * Overwrites the shared file with one "name=millis" line for each entry in htprevSectimeValue.
	 */
	private void writeToFile()
	{
		synchronized(syncFlag)
		{
			try
			{
				dos = new DataOutputStream(new FileOutputStream(logFile));
				Enumeration e = htprevSectimeValue.keys();
				String infoName =null;
				Long value = null;
				while(e.hasMoreElements())
				{
					infoName = (String)e.nextElement();
					value = (Long)htprevSectimeValue.get(infoName);
					infoName += "=" + value;
						
					dos.writeBytes(infoName);
					dos.writeBytes("\n");
					dos.flush();

				}
			}catch(Exception ex){ex.printStackTrace();}
			finally{try{dos.close();}catch(Exception e){}
						dos = null;}
				
		}
	}

	private void writeLongToFile()
	{
		synchronized(syncFlag)
		{
			// Re-reads the file before the entry is updated, so times that other instances saved
			// since the last read are kept when the file is rewritten; Java locks can be
			// re-entered, so the nested synchronized blocks do not deadlock.
			readFromFile();
			htprevSectimeValue.put(infoName,new Long(lastRunTime));
			writeToFile();
		}
	}
	/**
	 * Builds filtersHash from the semicolon-separated filter parameter. Example: the default
	 * "all:all:none:all:none:all:none:all:none" gives one token with nine colon parts, so the
	 * filter is named "all" and its eight lists are
	 * [all],[none],[all],[none],[all],[none],[all],[none].
	 */
	private Hashtable getFilterInfo()
	{
		File f 		= new File(testInfoFile);
		// If the ini file's time and size have not changed, the cached table is returned, and any
		// change to the filter field is ignored until then.
		if(lastModified == f.lastModified() && lastSize == f.length())
			return filtersHash;
		else 
		{
			IniFile testIni = new IniFile(testInfoFile);
			lastModified = f.lastModified();
			lastSize = f.length();
			filtersHash = new Hashtable();
			String eventId;
        	StringTokenizer  sep = null;
			StringTokenizer  sep1 = null;
			String filterToken = null;
			String subjectName = null;
			StringTokenizer st=new StringTokenizer(filter,";");
			int tokens = 0;
			while(st.hasMoreTokens()) 
			{
		
				filterToken = st.nextToken();
				sep = new StringTokenizer(filterToken,":");
				Vector filterVector = new Vector();
				tokens = sep.countTokens();
				if(tokens == 1)
				{
					// only a name is given: read its policy from the ini file
					subjectName = filterToken;
					// The policy key is built from the inherited entity, the log type and the
					// name, and is looked up under EVENTLOG_POLICIES; an empty value falls back to
					// the default policy with eight lists.
					eventId = entity+":"+logType+":" +filterToken;
					filterToken = testIni.getValue(subject,eventId);
					if(filterToken == null || filterToken.length()==0)
						filterToken = "all:none:all:none:all:none:all:none";

					sep = new StringTokenizer(filterToken,":");
					int temp = sep.countTokens();
					String values = null;
					String value = null;
					for(int i = 0; i< temp; i++)
					{
						value = sep.nextToken();
						sep1 = new StringTokenizer(value.trim(),",");
						Vector filterVectors = new Vector();
						while(sep1.hasMoreTokens())
						{
								values = (String)sep1.nextToken();
								filterVectors.add(values.toLowerCase());
						}
						filterVector.add(filterVectors);
						filtersHash.put(subjectName, filterVector);

					}
				}
				else
				{
					// Inline form: the first part is the name and each later part is a
					// comma-separated list, lower-cased.
					subjectName =sep.nextToken();
					for(int i =1; i <tokens; i++)
					{
						String value = (String)sep.nextToken();
						sep1 = new StringTokenizer(value.trim(),",");
						Vector vc = new Vector();
						while(sep1.hasMoreTokens())
						{
							vc.add(sep1.nextToken().toLowerCase());
						}
						filterVector.add(vc);
						filtersHash.put(subjectName, filterVector);

					}
				}
				
			}
		

			return filtersHash;
		}
	}

	/**
	 * Returns true when a record passes the named filter. For each pair of lists, a value must be
	 * in the allowed list, or that list must hold "all"; it is then rejected if the denied list
	 * holds the value and does not hold "none". Example: allowed ids [4624,4625] with denied ids
	 * [none] accept "4625" and reject "4634".
	 */
	private boolean filterCondition(String subjectName,String eventSource,String eventId,String eventCategory,String eventDesc)
	{

		eventSource = eventSource.toLowerCase();
		eventId = eventId.toLowerCase();
		eventCategory =  eventCategory.toLowerCase();
		eventDesc =  eventDesc.toLowerCase().trim();
		Vector filterVector = (Vector)filtersHash.get(subjectName);
		Vector allowedEventSources = new Vector();
		Vector deniedEventSources   = new Vector();
		Vector allowedEventIds =new Vector();
		Vector deniedEventIds =new Vector();
		Vector allowedEventCategory =new Vector();
		Vector deniedEventCategory =new Vector();
		Vector allowedEventDesc = new Vector();
		Vector deniedEventDesc =new Vector();
		int tokens = filterVector.size();
		allowedEventSources =(Vector)filterVector.get(0);
		deniedEventSources =(Vector)filterVector.get(1);
		allowedEventIds =(Vector)filterVector.get(2);
		deniedEventIds = (Vector)filterVector.get(3);
		allowedEventCategory =(Vector)filterVector.get(4);
		deniedEventCategory  = (Vector)filterVector.get(5);
		
		if(allowedEventSources.contains("all") || allowedEventSources.contains(eventSource))
		{
			if(!deniedEventSources.contains("none") && deniedEventSources.contains(eventSource))
			{
				return false;
			}
		}
	
		else
		{
			return false;
		}
		if(allowedEventIds.contains("all") || allowedEventIds.contains(eventId))
		{
			if(!deniedEventIds.contains("none") && deniedEventIds.contains(eventId)) 
				return false;
					
			
		}
		else
		{
			return false;	
		}
		if(allowedEventCategory.contains("all") || allowedEventCategory.contains(eventCategory))
		{			
			if(!deniedEventCategory.contains("none") && deniedEventCategory.contains(eventCategory))
						return false;
		}
		else
		{
			return false;
		}	
		
		// The description lists apply only when the filter has more than six lists. A match in a
		// non-"all" allowed list returns true at once, so the denied descriptions are then never
		// checked.
		if(filterVector !=null && tokens > 6)
		{
			allowedEventDesc =(Vector)filterVector.get(6);
			deniedEventDesc = (Vector)filterVector.get(7);
			boolean allowed = false;
			int size = allowedEventDesc.size();
			if(size > 0 && !allowedEventDesc.contains("all"))
			{
				for(int i=0; i< size; i++)
				{
					allowed = isDescMatch(eventDesc,(String)allowedEventDesc.get(i));
					if(allowed)
						return true;
				}
				if(!allowed)
					return false;

			}
			boolean denied = false;
			size  = deniedEventDesc.size();
			if(size > 0 && !deniedEventDesc.contains("none"))
			{
				for(int i=0;i < size; i++)
				{
					denied = isDescMatch(eventDesc,(String)deniedEventDesc.get(i));
					if(denied)
						return false;

				}
				if(!denied)	
					return true;

			}
		}
		return true;
	}

	/**
	 * Returns the success/failure counts stored for the given key,
	 * or a pair of zero counts if there are none.
	 * @param allStates - counts per filter key
	 * @param key - the filter key
	 * @return list holding the success and failure counts
	 */
	protected ArrayList filterType(Hashtable allStates,String key)
	{
		double succ = 0,fail = 0;
		if(allStates == null)
		{
			ArrayList objList = new ArrayList();
			objList.add(new Double(succ));
			objList.add(new Double(fail));
			return objList;
		}
		ArrayList value = (ArrayList)allStates.get(key);
		if(value == null)
		{
			ArrayList objList = new ArrayList();
			objList.add(new Double(succ));
			objList.add(new Double(fail));
			return objList;

		}
		else
		{
			return value;
		}
	}//end of filtertype()

	/**
     * Computes the measures of this test from the security event log.
     */
    public void computeMeasures(Hashtable allStates)

	{
	
		// Runs nothing for agentless monitoring.
		if(meAgentless)
			return;

		hostname = EgInstallInfo.getHostNameFromCommand();

		try
		{
			searchHash = new Hashtable();
			filtersHash = getFilterInfo();

			// If the query throws, control goes to the catch block, so the saved time is not
			// written for a run that failed.
			getMeasures2008();

			if(restartEvts)
				writeLongToFile();
        }
		catch(Exception e){System.out.println("Exception in WVDSecurityLogTest "+e.toString());
		e.printStackTrace();}

	} //end of computeMeasures


	private void clear()
	{
		securitySuccessLog = new Hashtable();
		securityFailureLog = new Hashtable();
		searchHash = new Hashtable();
		strbufyear = "";
		strbuftime = "";
	}

	public void freeTest()
	{
		clear();
	}

	/**
	 * Returns the larger of EgMainAgent.evtCount and the integer average of recent counts.
	 * Example: counts 30, 50 and 40 give 120/3 = 40, so with evtCount 25 it returns 40.
	 */
	private int getCountValue()
	{
		int ival = EgMainAgent.evtCount;
		int mval = 0;
		if(countList.size() > 0)
		{
			for(int i=0;i < countList.size(); i++)
				mval = mval + (int)((Double)countList.get(i)).doubleValue();

			mval = mval/countList.size();
	
			if(ival < mval)
				ival = mval;

		}
		return ival;

	}

	/**
	 * A count of zero or less is stored as EgMainAgent.evtCount; once six counts are stored, the
	 * oldest is dropped before the new one is added.
	 */
	private void setCountValue(int value)
	{
		int val = 0;
		if(value > 0)
			val = value;
		else
			val = 	EgMainAgent.evtCount;			
		if(countList.size() < 6)
			countList.add(new Double(val));
		else
		{
			countList.remove(0);
			countList.add(new Double(val));
		}
	}

	/**
	 * Parses "MM/dd/yyyy HH:mm:ss", with a 24-hour clock, into epoch milliseconds, and returns -1
	 * if the text does not parse.
	 */
	private long cvtDateToLong(String str)
    {
            try
            {
            str = str.trim();
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            java.text.ParsePosition pp = new ParsePosition(0);
            java.util.Date date = sdf.parse(str);
            return date.getTime();

            }
            catch(ParseException exp) { System.out.println(exp); } return -1l;

    }

	
	/**
	 * Adds one measure for every filter, including filters with no matching records, which report
	 * 0 and 0 through filterType.
	 */
	private void addtoTable(Hashtable allStates)
	{
		keys= filtersHash.keys();
		ArrayList  securityList   =  null;
        String key = null;

		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			securityList =(ArrayList)filterType(allStates,key);

			if(securityList!=null && securityList.size() >= 2)
			{
				addNewMeasure((hostname+":"+key),securityList);
			}

			
		}
	}//end of addtoTable

    private String convertDate()
	{
		java.util.Date date = new Date();
		return sdformat.format(date);
	}


	/**
	 * Refreshes the static list of ignored event ids no more than once per eventSourceCacheTime.
	 * Only lines under EVENTLOG_IGNORE_SOURCE that start with "security:", in any case, are used;
	 * the text after the first "=" is split on commas. When several lines qualify, the last one
	 * replaces the others, and a missing section empties the list.
	 */
	private void getIgnoreEventIdList()
	{
		IniFile testIni = null;
		testIni = new IniFile(testInfoFile);

		if(((System.currentTimeMillis())-eventSourceLastCheckTime) < eventSourceCacheTime)
			return;

		String filterList[] = testIni.getLinesUnderSubject("EVENTLOG_IGNORE_SOURCE");
				
		eventSourceLastCheckTime = System.currentTimeMillis();
					
		if(filterList == null)
		{
			ignoreEventIdList = new ArrayList();		
			return;
		}
		int len = filterList.length;
			
		for(int i=0;i<len;i++)
		{
		
			String str = filterList[i];
			if(str == null)
				continue;
			if(str.toLowerCase().startsWith("security:") == false)
				continue;
			
            int pos = str.indexOf("=");
			if(pos != -1)
			{
				str = str.substring(pos+1);
				ignoreEventIdList = myTokenizer(str, ",");
				if(ignoreEventIdList == null)
					ignoreEventIdList = new ArrayList();
			}
		}
	}
	
 public void getMeasures2008()
      {
		  clear();
		  Hashtable resultTable = new Hashtable();
          int count = 0;
	      int xcount = 0;
		  // with no saved time, only events from now on are reported
		  if(firstTime && lastRunTime<0 )
		  {
			  firstTime = false;
			  if(lastRunTime<0)
			  {
					 lastRunTime = System.currentTimeMillis(); 
			  }
		  }
		   firstTime = false;
		   // The time before the query is kept so that, on an empty result, lastRunTime can be set
		   // back to it rather than keeping the parser's value.
		   long secs = System.currentTimeMillis(); 
	  	 EventQueryParser eqp = new EventQueryParser(logType,lastRunTime,lastRecord);
		   eqp.setNumberOfEvents(getCountValue());

		  if (encodingFormat !=null && encodingFormat.length() > 0)
            {
                // Maps some console code pages to the ISO charset given to the parser; cp850 uses
                // ISO8859_3 only when the language code is ITA.
                if(encodingFormat.equalsIgnoreCase("cp850"))
                {
                    if(lang_code.equalsIgnoreCase("ITA"))
                        eqp.setEncodingFormat("ISO8859_3");
		    else
                        eqp.setEncodingFormat("ISO-8859-1");
                }
            
                if(encodingFormat.equalsIgnoreCase("Cp737"))
                    eqp.setEncodingFormat("ISO8859_7");

                if(encodingFormat.equalsIgnoreCase("Cp866"))
                    eqp.setEncodingFormat("ISO-8859-5");

            }

		   eqp.executeQuery();
		   // The parser's last time and record become the start point for the next run.
		   lastRunTime = eqp.getLastRunTime();
		   lastRecord = eqp.getLastRecord();

		   ArrayList list = (ArrayList)eqp.getRecordList();

		   // On no records, every filter reports zero counts and the ignored-event table for this
		   // test is reset.
		   if(list == null) 
		   {
			   addtoTable(resultTable);
			   if(isHandleError)
					lastRunTime = secs ;
		   	   setCountValue(0);
				ignoredSecurityEventHash.put(reportingName,new Hashtable());
               return;
           }
		   count = list.size();
		   if(count == 0)
		   {
			   addtoTable(resultTable);
			   if(isHandleError)
					lastRunTime = secs ;
		   	   setCountValue(0);
				ignoredSecurityEventHash.put(reportingName,new Hashtable());
               return;
           }
		   setCountValue(count);
			
				String etype = null;
				String source = null;
				String category = null;
				String user = null;
				String compName = null;
				String eventId = null;
                String line = null;
				Hashtable ignoreHash = new Hashtable();

				getIgnoreEventIdList();

            for(int i=0; i < count; i++)

            {

				line =(String)list.get(i);
        	    new ArrayList();
		    	// Fields, split on "~*~": 0 type, 1 source, 2 category, 3 computer, 4 event id, 5
		    	// message, 6 func, 7 user.
		    	ArrayList vector = myTokenizer(line,"~*~");
                xcount = vector.size();
            	etype =(String)vector.get(0);
				source =(String) vector.get(1);
				category = (String)vector.get(2);
				// All hyphens are replaced with spaces, but only when the first hyphen is not the
				// first character.
				if(category.indexOf("-") > 0)
					category = category.replace('-',' ');
				compName = (String)vector.get(3);
				eventId = (String)vector.get(4);
				user=(String)vector.get(7);
		    	String func=(String)vector.get(6);
			    String message=(String)vector.get(5);
			
			keys= filtersHash.keys();

			// Fields are cut before the line is rebuilt: func and user to 127 characters, a
			// message longer than 2000 to its first 1999, a category over 256 to 255, and a
			// computer name over 32 to 31.
			if(func.length() >127)
				func = func.substring(0, 127);

			if(user.length() >127)
				user = user.substring(0, 127);

			if(message.length() > 2000)
				message = message.substring(0, 1999);

			if(category.length() > 256)
				category = category.substring(0, 255);

			if(compName.length() > 32)
				compName = compName.substring(0, 31);
		
			line = etype +"~*~" + source +"~*~"+category+"~*~"+compName+"~*~"+eventId+"~*~"+message+"~*~"+
						func+"~*~"+user;

			eventId = eventId.trim();
				
			// Records with an ignored id are grouped by id in ignoreHash and are counted by no
			// filter.
			if(ignoreEventIdList.indexOf(eventId) > -1)
			{
					String str1 = source+"~*~"+message+"~*~"+func+"~*~"+user;
					ArrayList listValue = (ArrayList)ignoreHash.get(eventId);
					if(listValue == null)
						listValue = new ArrayList();
					listValue.add(str1);
					ignoreHash.put(eventId, listValue);
					continue;
			}

             while(keys.hasMoreElements())
             {
				Vector successList = null;
				Vector failureList = null;
				String filterString =(String)keys.nextElement();
				// The record's category (field 2) is checked against the filter's source lists and
				// func (field 6) against its category lists; field 1 is not checked. One record
				// can be counted by several filters.
				if(filterCondition(filterString,category,eventId,func,message))
               	{

					successList = (Vector)securitySuccessLog.get(filterString);
		            if(successList == null)
						successList = new Vector();

	                failureList = (Vector)securityFailureLog.get(filterString);
			                
		            if(failureList == null)
        				failureList = new Vector();									
					// Success means the type is "Audit Success", one of the localized labels, or
					// contains "Audit Success,"; every other type is counted as a failure.
					if ( etype.equalsIgnoreCase("Audit Success") || success_audit.contains(etype) || etype.indexOf("Audit Success,") >=0)
						successList.add(line);  
					else
						failureList.add(line);  						
					securitySuccessLog.put(filterString,successList);
	                securityFailureLog.put(filterString,failureList);
				}
	 		}
		}

		if(ignoreHash == null)
			ignoreHash = new Hashtable();

		ignoredSecurityEventHash.put(reportingName,ignoreHash);

		// Turns the stored lists into success and failure counts for each filter, using 0 for
		// filters that matched nothing.
		keys= filtersHash.keys();
			
		while(keys.hasMoreElements())
		{
			String filterString =(String)keys.nextElement();
			Vector successList = (Vector)securitySuccessLog.get(filterString);
			Vector failureList = (Vector)securityFailureLog.get(filterString);
			double x = 0;
			double y = 0;
			ArrayList arrlist = new ArrayList();
			if(successList != null)
				x = successList.size();
			arrlist.add(new Double(x));
			if(failureList != null)
				y = failureList.size();
			arrlist.add(new Double(y));
			resultTable.put(filterString, arrlist);	
		}

		addtoTable(resultTable);			
	}//end of getMeasures2008()
	
    /**
     * Splits on the whole multi-character delimiter and trims each piece, keeping empty pieces,
     * unlike StringTokenizer, which splits on single characters and drops empty tokens. Example:
     * "a~*~~*~b" gives ["a","","b"]; null or empty input gives an empty list.
     */
    private static ArrayList myTokenizer(String str, String pattern)
    {
        
        if (str == null || str.length() == 0)
                    return new ArrayList();

        ArrayList par = new ArrayList();
        String patLower = pattern;
        String parLower = null;

        int tmPos = 0;

        int patDelLength = patLower.length();

        int i = str.indexOf(patLower);

        while(i >= 0)
        {

                parLower = str.substring(tmPos, i);
                par.add(parLower.trim());
                tmPos = i + patDelLength;
                i = str.indexOf(patLower, tmPos);
        }
        parLower = str.substring(tmPos);
        par.add(parLower.trim());

        return par;
    }





	
	/**
	 * Matches a description against a pattern where "*" stands for any text. Without "*", the test
	 * is equality ignoring case. Otherwise a pattern that does not start with "*" must match at
	 * the start and one that does not end with "*" must match at the end, and the parts must occur
	 * in order without overlapping. Example: "log*fail*" against "logon failure" is anchored at
	 * the start, finds "log", then finds "fail" in "on failure", so it returns true.
	 */
	public boolean isDescMatch(String str, String pattern)
	{
		
		if(pattern.equals("*"))
				return true;

		if(pattern.indexOf("*") < 0) 
		{
			if(str.equalsIgnoreCase(pattern))
				return true;
			else
				return false;
		}

		boolean desccheck = false;
		int i = 0;
		boolean prePat = false, postPat = false;
		int pos = 0;

		pattern = pattern.toLowerCase();
		str = str.toLowerCase();
	
		// parsed patterns are cached as [prefix anchored, suffix anchored, parts]
		ArrayList v = (ArrayList)searchHash.get(pattern);
		String[] strList = null;
		pos = 0;
		int len = 0;
		if(v == null || v.size() < 3)
		{	
			v = new ArrayList();
			if(pattern.startsWith("*"))
				prePat = false;
			else
				prePat = true;

			if(pattern.endsWith("*"))
				postPat = false;
			else
				postPat = true;

			v.add(new Boolean(prePat));
			v.add(new Boolean(postPat));
			
			StringTokenizer st = new StringTokenizer(pattern, "*",false);
			len = st.countTokens();
			strList = new String[len];
			// A pattern made only of stars, such as "**", has no parts and never matches.
			if(len <=0)
				return false;

			for(i=0; i< len; i++)
				strList[i] = st.nextToken();
			
			v.add(strList);
			searchHash.put(pattern,v);
		}
		else
		{
			prePat = ((Boolean)v.get(0)).booleanValue();
			postPat = ((Boolean)v.get(1)).booleanValue();

			strList = (String[])(String[])v.get(2);
			if(strList == null || strList.length < 1)
				return false;
			len=strList.length;
		}
	
		System.out.println("Checking "+prePat+" "+postPat+" "+strList[0]);
		
		pos = 0;

		if(prePat)
		{
			if(!str.startsWith(strList[0]))
				return false;
		}

		if(postPat)
		{
			if(!str.endsWith(strList[len-1]))
				return false;
		}
		
		String ctr = null;	
		desccheck = false;
		for(i=0; i < len; i++)
		{
			ctr = strList[i];

			if((pos=str.indexOf(ctr)) == -1)
				return false;

			desccheck = true;
			
			pos = pos+ctr.length();

			// Search continues after the part just found, so a later part cannot match text that
			// an earlier part already used.
			str = new String(str.substring(pos));
		}
		return desccheck;
	}
}
