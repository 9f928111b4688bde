/*
 * Measures SAP update requests read from the VBHDR table once per measure period: how many were
 * created, how many sit in error, stopped or stuck states, their rates, and how many keys are new
 * since the previous run. debugComputeMeasures refreshes the detail size limit and then calls the
 * created, error/stopped and stuck steps in that order, and each step fills positions of one
 * shared values list laid out like debugMeasureNames. The key lists from the previous run persist
 * between cycles, so "new" counts and detail rows come only from keys that the last run did not
 * see. A run whose previous list is empty, such as the first run, reports no new items. Detail
 * rows joined with an agent-supplied separator go into per-measure lists when parameters enable
 * them, and a running character total caps them.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapUpdReqTest extends AsAbapTblBase {
	
	String			sysnr;
	String			user;
	String			pass;
	
	String			thisServer = null;
	private static final String	thisTestDateFormat	= "yyyyMMddHHmmss";
	
	/**
	 * End of the previous created-updates window. It stays null until the first call to
	 * getCreatedUpdateRequestInfo seeds it.
	 */
	String			lastCreationTimeStamp = null;

	/**
	 * Detail rows for error and stopped updates. getErrorUpdateRequestInfo replaces both lists
	 * with fresh ones on every call, so they hold only the current cycle's new keys.
	 */
	public ArrayList		errorUpdatesDDArrayList = new ArrayList();
	
	public ArrayList		stoppedUpdatesDDArrayList = new ArrayList();
	/**
	 * Detail rows for new stuck updates. No method in this class reassigns this list, so its rows
	 * add up across cycles.
	 */
	public ArrayList		stuckUpdatesDDArrayList = new ArrayList();
	
	public ArrayList		prevErrorUpdatesList   = new ArrayList(); // List of error update keys
	public ArrayList		prevStoppedUpdatesList = new ArrayList(); // List of stopped update keys
	public ArrayList		prevStuckUpdatesList = new ArrayList(); // List of stuck update keys

	private static String		fieldSep = new String(""); // field separator for detail rows, loaded once from the agent
	private static String		sync0 = new String("x");

	public Hashtable	htUpdMaxDDList = new Hashtable();		// measure name (stopped, error, stuck) and total detail chars so far
	public Hashtable	htDDTotCharList = new Hashtable();		// flags so the size limit warning is logged only once per measure
	/**
	 * A start value of 0 makes the first updateMaxDDChars call always query the agent.
	 */
	public long		lastMaxDDCharsCheck = 0;
	public long		maxDDChars = 200000;

	private long		stuckMillis  = 90 * 60 * 1000; // default 90 mins
	
	/**
	 * Lays out the value that callers build from VBDATE: the 8 date digits, a space, then the 6
	 * time digits.
	 */
	public static final SimpleDateFormat rawSDF = new SimpleDateFormat ("yyyyMMdd hhmmss");
	
	public static final SimpleDateFormat formattedSDF = new SimpleDateFormat ("MM/dd/yyyy hh:mm:ss");

	boolean			showStoppedDD = false;
	boolean			showErrorDD = false;
	boolean			showStuckDD = false;
	
	/**
	 * The order of these 11 names fixes the position of each value in the values list. The
	 * constructor passes their count to setMeasureCount, and debugComputeMeasures publishes only a
	 * list of exactly this size.
	 */
	public static final ArrayList    debugMeasureNames = new ArrayList();
	static {
	    debugMeasureNames.add ("Number of updates created"); 
	    debugMeasureNames.add ("Update creation rate"); 
		debugMeasureNames.add ("Total stopped updates");
		debugMeasureNames.add ("Stopped updates rate");
		debugMeasureNames.add ("Total error updates");
		debugMeasureNames.add ("Error update rate"); 
		debugMeasureNames.add ("Total stuck updates");
		debugMeasureNames.add ("Stuck update rate");
		debugMeasureNames.add ("New stopped updates");
		debugMeasureNames.add ("New error updates"); 
		debugMeasureNames.add ("New stuck updates"); 
	}

	/**
	 * Maps both VBRC return codes and VBSTATE values, given as strings, to labels for detail rows.
	 * A code missing from this table gives null, which then appears as the text "null" in the row.
	 */
	private static final Hashtable	statusMappingHashtable  = new Hashtable();
	static {
	        statusMappingHashtable.put("0","Processed");
	        statusMappingHashtable.put("1","V1_Processed");
	        statusMappingHashtable.put("2","V1 and V2 Processed");
	        statusMappingHashtable.put("9","Error");
	        statusMappingHashtable.put("10","Stopped( no retry )");
	        statusMappingHashtable.put("21","Enqueues Deleted");
	        statusMappingHashtable.put("200","Error in V2 Part");
	        statusMappingHashtable.put("201","Error in Coll.run");
	        statusMappingHashtable.put("242","V2_Processed");
	        statusMappingHashtable.put("245","Prepared");
	        statusMappingHashtable.put("246","Started");
	        statusMappingHashtable.put("247","Processed");
	        statusMappingHashtable.put("248","To Delete");
	        statusMappingHashtable.put("249","Started");
	        statusMappingHashtable.put("250","Started");
	        statusMappingHashtable.put("251","To Delete");
	        statusMappingHashtable.put("252","Started");
	        statusMappingHashtable.put("253","Auto(Dia)");
	        statusMappingHashtable.put("254","Auto(sys)");
	        statusMappingHashtable.put("255","Initial");
	}
    /**
     * Selects the rows that getErrorUpdateRequestInfo splits by code: 9 goes to stopped, and 10,
     * 200 and 201 go to error.
     */
    public static final ArrayList errWhereList = new ArrayList();
	

    static {
    	// error and stopped return codes
    	errWhereList.add("VBRC IN (10,200,201,9)");
    }

    /**
     * Shared template for the stuck query. getStuckUpdateRequestInfo clones it before adding its
     * cutoff clause.
     */
    public static final ArrayList stuckWhereList = new ArrayList();
	static {
		stuckWhereList.add("VBRC IN (246,252,250,249,255,254,253)"); // started, auto, initial
	}
	
	/**
	 * Column positions within each row. They must match the order of fieldNamesList, because
	 * getFldCSV sends that order to the query and rows are read by index.
	 */
	public static final int  VBKEY = 0;
	public static final int  VBMANDT = 1;
	public static final int  VBUSR = 2;        
	public static final int  VBREPORT = 3; 
	public static final int  VBTCODE  = 4;      
	public static final int  VBRC  = 5; 
	public static final int  VBSTATE  = 6; 
	public static final int  VBDATE   = 7; 

	public static final ArrayList fieldNamesList = new ArrayList();
	static { 
		fieldNamesList.add ("VBKEY");
		fieldNamesList.add ("VBMANDT");
		fieldNamesList.add ("VBUSR");
		fieldNamesList.add ("VBREPORT");

		fieldNamesList.add ("VBTCODE");
		fieldNamesList.add ("VBRC");
		fieldNamesList.add ("VBSTATE");

		fieldNamesList.add ("VBDATE");
	}
	

	/**
	 * Reads the three detail flags, the stuck cutoff and the shared field separator. Any flag
	 * value other than yes or true, in any case, or a missing one, leaves that detail list off.
	 */
	public AsAbapUpdReqTest (String args[])  {
		super(args);
		setMeasureCount( debugMeasureNames.size());

		String stopStr = getValueForParam("stopped_DD");	
		String errStr = getValueForParam("error_DD");
		String stuckStr = getValueForParam("stuck_DD");

		if (stopStr != null && (stopStr.equalsIgnoreCase("yes") || stopStr.equalsIgnoreCase("true"))) {
			showStoppedDD=true; // default no
		}
		if (errStr != null && (errStr.equalsIgnoreCase("yes") || errStr.equalsIgnoreCase("true"))) {
			showErrorDD=true; // default no
		}
		if (stuckStr != null && (stuckStr.equalsIgnoreCase("yes") || stuckStr.equalsIgnoreCase("true"))) {
			showStuckDD=true; // default no
		}

		String stuckParam =  getValueForParam("StuckUpdateCutoff(Mins)");
		int stuckParamVal = 0;
		try {
		    // A missing or non-numeric value throws and falls to the 90-minute default. For
		    // example, 120 gives 120 * 60 * 1000 = 7,200,000 ms.
		    stuckParamVal = Integer.parseInt(stuckParam);
		    stuckMillis = stuckParamVal * 60 * 1000;
		} catch  (Exception e) {
		    printOut ("ERROR : Error parsing parameter StuckUpdateCutoff(Mins) : " + stuckParam + " : " + e.toString());
		    logToErrorFile("ERROR",  (entity + " : " + reportingName), "Error parsing parameter StuckUpdateCutoff(Mins) : " + stuckParam+ " : " + e.toString());
		    stuckMillis = 90 * 60 * 1000; // default 90 mins if the parameter cannot be parsed
		}
		printOut ("Parsed stuck mins " + stuckParamVal + " and equivalient millis = " + stuckMillis);
		
		// Double-checked load on the static sync0 lock, so that only one instance per JVM asks the
		// agent for the separator. An empty separator counts as not yet loaded.
		if (fieldSep.length()==0) {
			synchronized (sync0) { 
				if (fieldSep.length()==0) {
					EgTesterInfo tester = new EgTesterInfo("agent");
					fieldSep = tester.getDDSeparator1();
				}
			}
		}
	
	}
	
	/**
	 * Joins fieldNamesList with commas and no trailing comma, giving
	 * "VBKEY,VBMANDT,VBUSR,VBREPORT,VBTCODE,VBRC,VBSTATE,VBDATE". The loop stops one short, and
	 * the last name is added after it.
	 */
	private String getFldCSV() { // comma separated string values for field names
		StringBuffer retVal = new StringBuffer();
		int i=0;
		for (i=0; i< (fieldNamesList.size()-1);i++) {
			retVal.append((String)fieldNamesList.get(i)).append(",");
		}
		retVal.append((String)fieldNamesList.get(i));
		return (retVal.toString());
	}
	
	
	/**
	 * Adds the created count and the creation rate at positions 0 and 1. It must run first,
	 * because the later steps expect those slots to be filled.
	 */
	ArrayList getCreatedUpdateRequestInfo(ArrayList valuesList) {
	
		printOut("DEBUG : Getting created updates measures : ");

		ArrayList data = null;
						
		if(lastCreationTimeStamp==null) {
			// Seeds the first window with system time minus one measure period, so the first cycle
			// covers one period like the later ones.
			lastCreationTimeStamp = createUpdateRequestTimeStamp();
		}
			
		// updates created since the previous request
		String currentRequestTime = currentSAPSysTimeStampString();
		System.out.println("currentRequestTime   value is  :"+currentRequestTime);
		// Both bounds are exclusive, and the end clause carries its own AND connector.
		String start_timestamp_condition = "VBDATE > '"+lastCreationTimeStamp+"' ";
		String end_timestamp_condition = " AND VBDATE < '"+currentRequestTime+"' ";
		ArrayList subWhereList = new ArrayList();
		subWhereList.add(start_timestamp_condition);
		subWhereList.add(end_timestamp_condition);
		// The current end becomes the next start, so cycles follow each other without overlap. If
		// system time could not be read, this stores null, and the next call reseeds from
		// createUpdateRequestTimeStamp.
		lastCreationTimeStamp = currentRequestTime;

		double numCreatedUpdates = 0;
		double updateCreationRate = 0;
		
		data = getTblData ("VBHDR",getFldCSV(),subWhereList );

		printOut ("DEBUG : Got " + data.size() + " rows of table data");
		numCreatedUpdates = data.size();
		// The int cast applies to measurePeriod before the integer division. For example, 30 rows
		// in a 300,000 ms period give 30 / 300 = 0.1 per second.
		updateCreationRate = (double)numCreatedUpdates/ ((int)measurePeriod/1000);
		
		valuesList.add(new Double(numCreatedUpdates));
		valuesList.add(new Double(updateCreationRate));
		
		printOut("DEBUG : 'Created updates' measures : num created updates = " 
			+ numCreatedUpdates + ", update creation rate = " + updateCreationRate);
	
		return valuesList;
	}

	/**
	 * Classifies error-state rows into stopped (code 9) and error (every other code) and counts
	 * the totals. Keys absent from the previous run's list are counted as new and, when enabled,
	 * get a detail row. It adds eight values at positions 2 to 9, with 6 and 7 left as zeros for
	 * the stuck step.
	 */
	ArrayList getErrorUpdateRequestInfo(ArrayList valuesList) {
		// reset detail lists
		errorUpdatesDDArrayList = new ArrayList();
		stoppedUpdatesDDArrayList = new ArrayList();

		ArrayList stoppedUnameList = new ArrayList(); 	// update keys of stopped updates in the most recent result set
		ArrayList errorUnameList = new ArrayList(); 	// update keys of error updates in the most recent result set

		printOut("DEBUG : Getting error & stopped updates measures : ");

		double  noOfErrorUpdates = 0;
		double  errorUpdateRate = 0;
		double  noOfStoppedUpdates = 0;
		double  stoppedUpdateRate = 0;
		double  newStoppedUpdatesCnt = 0;
		double  newErrorUpdatesCnt = 0;

		ArrayList data = null;

		data = getTblData ("VBHDR",getFldCSV(),errWhereList);
		printOut ("DEBUG : Got " + data.size() + " rows of table data");
		double updateTotalChars = 0;
		for (int i=0; i< (data.size());i++) { 
			String resultCSV = "";
			ArrayList thisRow = (ArrayList) data.get(i);
			String key = (String)thisRow.get(VBKEY);
			String client = (String)thisRow.get(VBMANDT);
			String user =  (String)thisRow.get(VBUSR);
			String report = (String)thisRow.get(VBREPORT);
			String tCode = (String)thisRow.get(VBTCODE);
			String vbReturnCode = (String)thisRow.get(VBRC);
			String state = (String)thisRow.get(VBSTATE);
			String date = (String)thisRow.get(VBDATE);

			printOut("DEBUG   : VBKEY  :" + key 
				+ ", client    :" + client
				+ ", user    :" + user
				+ ", report    :" + report
				+ ", tCode    :" + tCode
				+ ", vbReturnCode    :" + vbReturnCode
				+ ", state    :" + state
				+ ", date    :" + date); 
							
			// A return code that is not numeric throws NumberFormatException out of this method.
			double vbRetCodeVal = Double.parseDouble(vbReturnCode);
			String returnCodeDescription = (String)statusMappingHashtable.get(vbReturnCode);
			String returnStateDescription = (String)statusMappingHashtable.get(state);
			if (vbRetCodeVal == 9) { // stopped update errors 
				stoppedUnameList.add(key); 
				noOfStoppedUpdates +=1;
				// New keys are counted only when the previous run found at least one stopped key.
				// After a run with none, every key in this run goes unflagged.
				if(prevStoppedUpdatesList.size()>0) {
					if(!prevStoppedUpdatesList.contains(key)) {
						newStoppedUpdatesCnt +=1;
						// set description
						resultCSV = key + fieldSep+"\""+client +"\""+fieldSep+user+fieldSep+report+fieldSep+tCode+fieldSep+returnCodeDescription+fieldSep+returnStateDescription+fieldSep+formatRawDate (date.substring(0,8)+" "+date.substring(8, 14));

						// maintain error detail max. char limits for stopped updates
						double totalChars = 0;
						if (htUpdMaxDDList.get("stopped") != null) {
							totalChars = ((Double)htUpdMaxDDList.get("stopped")).doubleValue();
						}
						// The running total grows even when details are off or over the limit.
						// htUpdMaxDDList is reset only at the start of each cycle.
						updateTotalChars = totalChars + resultCSV.length();
						htUpdMaxDDList.put("stopped", new Double(updateTotalChars));
						// Over the limit, the row is dropped. The warning goes to the error log
						// only the first time for this measure in the object's life, because
						// htDDTotCharList is never cleared.
						if (updateTotalChars > maxDDChars && showStoppedDD) {
							printOut(entity + " : " + reportingName + "DD Max message Row count exceeds their limit("+maxDDChars+" / "+updateTotalChars+") . Info :"+", Measure: stopped");
							// log a warning once for this measure and continue
							if (htDDTotCharList.get("stoppedOneTimeErrorLogWriter") == null || !htDDTotCharList.get("stoppedOneTimeErrorLogWriter").equals("true")) {
								logToErrorFile("Warning", (entity + " : " + reportingName),"DD Max message Row count exceeds their limit("+maxDDChars+" / "+updateTotalChars+") . Info :"+", Measure: stopped");
								htDDTotCharList.put("stoppedOneTimeErrorLogWriter","true");
							}
						} else if (updateTotalChars < maxDDChars && showStoppedDD)
								stoppedUpdatesDDArrayList.add(resultCSV);
					} 	
				}
	
			}	else {

					// non - stopped updates errors
				errorUnameList.add(key);
				noOfErrorUpdates +=1;
				if(prevErrorUpdatesList.size()>0) { 
					if(!prevErrorUpdatesList.contains(key)) {
						newErrorUpdatesCnt +=1;
						
						// Same row layout as the stopped branch, counted against the separate
						// "error" total.
						resultCSV = key + fieldSep+"\""+client +"\""+fieldSep+user+fieldSep+report+fieldSep+tCode+fieldSep+returnCodeDescription+fieldSep+returnStateDescription+fieldSep+formatRawDate (date.substring(0,8)+" "+date.substring(8, 14));

						// maintain error detail max. char limits for error updates
						double totalChars = 0;
						if (htUpdMaxDDList.get("error") != null) {
							totalChars = ((Double)htUpdMaxDDList.get("error")).doubleValue();
						} 
						updateTotalChars = totalChars + resultCSV.length();
						htUpdMaxDDList.put("error",new Double(updateTotalChars));
						if (updateTotalChars > maxDDChars && showErrorDD) {
							printOut(entity + " : " + reportingName + " DD Max message Row count exceeds their limit("+maxDDChars+" / "+updateTotalChars+") . Info :"+", Measure: error");
							// log a warning once for this measure and continue
							if (htDDTotCharList.get("errorOneTimeErrorLogWriter") == null || !htDDTotCharList.get("errorOneTimeErrorLogWriter").equals("true")) {
								logToErrorFile("Warning", (entity + " : " + reportingName),"DD Max message Row count exceeds their limit("+maxDDChars+" / "+updateTotalChars+") . Info :"+", Measure: error");
								htDDTotCharList.put("errorOneTimeErrorLogWriter","true");
							}
						} else if (updateTotalChars < maxDDChars && showErrorDD)
								errorUpdatesDDArrayList.add(resultCSV);
					}
				} 
			} 
		} 
		// This run's keys become the baseline for the next run, including keys that had no detail
		// row built.
		this.prevStoppedUpdatesList = stoppedUnameList;
		this.prevErrorUpdatesList   = errorUnameList;
		// A period under 1000 ms gives 0 seconds, and the rates then stay 0. For example, 3 new
		// errors in a 300 s period give 0.01 per second.
		int measurePeriodSec = (int)measurePeriod/1000;

		if (measurePeriodSec>0) {
			errorUpdateRate = (double)newErrorUpdatesCnt/measurePeriodSec;
			stoppedUpdateRate = (double)newStoppedUpdatesCnt/measurePeriodSec;
		}
		
		// The order must match debugMeasureNames: stopped total and rate, error total and rate,
		// two stuck slots, new stopped, new error.
		valuesList.add(new Double(noOfStoppedUpdates));
		valuesList.add(new Double(stoppedUpdateRate));
		valuesList.add(new Double(noOfErrorUpdates));
		valuesList.add(new Double(errorUpdateRate));
		
		// placeholders for the stuck update measures, set later
		valuesList.add(new Double(0));
		valuesList.add(new Double(0));
		
		valuesList.add(new Double(newStoppedUpdatesCnt));
		valuesList.add(new Double(newErrorUpdatesCnt));
			
			printOut("DEBUG   : noOfStoppedUpdates   :" + noOfStoppedUpdates);
			printOut("DEBUG   : stoppedUpdateRate   :" + stoppedUpdateRate);
			printOut("DEBUG   : noOfErrorUpdates   :" + noOfErrorUpdates);
			printOut("DEBUG   : errorUpdateRate   :" + errorUpdateRate);
			printOut("DEBUG   : noOfStoppedUpdates   :" + newStoppedUpdatesCnt);
			printOut("DEBUG   : noOfStoppedUpdates   :" + newErrorUpdatesCnt);

		return valuesList;
	}
		

	
	/**
	 * Counts the rows still in started, auto or initial states whose VBDATE is older than now
	 * minus stuckMillis. It overwrites positions 6 and 7 and appends the new-stuck count as
	 * position 10. getErrorUpdateRequestInfo must run before it, or the set calls fail.
	 */
	ArrayList getStuckUpdateRequestInfo(ArrayList valuesList) {

		printOut("DEBUG : Getting stuck updates measures : ");
		double  noOfStuckUpdates = 0;
		double  stuckUpdateRate = 0;
		double	numNewStuck = 0;

	        // cutoff date and time are elements 2 and 3 of the returned list
		ArrayList dates = getEndAndStartTimestamps(stuckMillis);
		// Returning early leaves the list with 10 values, so debugComputeMeasures prints "no
		// measures" and publishes nothing.
		if (dates == null || dates.size() == 0)
		    return null;

		String cutoffDateStr = (String)dates.get(2)+(String)dates.get(3);
		printOut("Cutoff date is " + cutoffDateStr);

		// The clone keeps the cutoff clause from being added to the static template on every
		// cycle.
		ArrayList subWhereList = (ArrayList)stuckWhereList.clone();
		subWhereList.add("AND VBDATE < '" + cutoffDateStr + "'");
			
		ArrayList data = getTblData ("VBHDR",getFldCSV(), subWhereList );
					
		printOut ("DEBUG : Got " + data.size() + " rows of table data");
			ArrayList stuckUnameList = new ArrayList();
		for (int i=0; i< (data.size());i++) { 


			String key = null; 
			String client = null;
			String user = null;
			String report = null;
			String tCode = null;
			String vbReturnCode = null;
			String state = null;
			String date = null;

			double vbRetCodeVal;
			String returnCodeDescription = null;
			String returnStateDescription = null;
			String resultCSV = "";
			
			ArrayList thisRow = (ArrayList) data.get(i);
			key = (String)thisRow.get(VBKEY);
			// Every stuck key is recorded for the next comparison. Fields are read only for keys
			// that are new.
			stuckUnameList.add(key);
				if(prevStuckUpdatesList!=null && prevStuckUpdatesList.size()>0) {
					if(!prevStuckUpdatesList.contains(key)) {
					client = (String)thisRow.get(VBMANDT);
					user =  (String)thisRow.get(VBUSR);
					report = (String)thisRow.get(VBREPORT);
					tCode = (String)thisRow.get(VBTCODE);
					vbReturnCode = (String)thisRow.get(VBRC);
					state = (String)thisRow.get(VBSTATE);
					date = (String)thisRow.get(VBDATE);

					printOut("DEBUG   : VBKEY  :" + key 
						+ ", client    :" + client
						+ ", user    :" + user
						+ ", report    :" + report
						+ ", tCode    :" + tCode
						+ ", vbReturnCode    :" + vbReturnCode
						+ ", state    :" + state
						+ ", date    :" + date); 
					
					vbRetCodeVal = Double.parseDouble(vbReturnCode); // value unused, only checks the return code is numeric
					returnCodeDescription = (String)statusMappingHashtable.get(vbReturnCode);
					returnStateDescription = (String)statusMappingHashtable.get(state);
					resultCSV = key + fieldSep+"\""+client +"\""+fieldSep+user+fieldSep+report+fieldSep+tCode+fieldSep+returnCodeDescription+fieldSep+returnStateDescription+fieldSep+formatRawDate (date.substring(0,8)+" "+date.substring(8, 14));
							
					// maintain error detail max. char limits for stuck updates
					double totalChars = 0;
					// The count rises for each new key, whether or not its detail row fits under
					// the limit.
					numNewStuck++;
					if (htUpdMaxDDList.get("stuck") != null) {
						totalChars = ((Double)htUpdMaxDDList.get("stuck")).doubleValue();
					} 
					double updateTotalChars = totalChars + resultCSV.length();
					htUpdMaxDDList.put("stuck",new Double(updateTotalChars));
					if (updateTotalChars > maxDDChars && showStuckDD) {
						printOut(entity + " : " + reportingName + "DD Max message Row count exceeds their limit("+maxDDChars+" / "+updateTotalChars+") . Info :"+", Measure: stuck");
						// log a warning once for this measure and continue
						if (htDDTotCharList.get("stuckOneTimeErrorLogWriter") == null || !htDDTotCharList.get("stuckOneTimeErrorLogWriter").equals("true")) {
							logToErrorFile("Warning", (entity + " : " + reportingName),"DD Max message Row count exceeds their limit("+maxDDChars+" / "+updateTotalChars+") . Info :"+", Measure: stuck");
							htDDTotCharList.put("stuckOneTimeErrorLogWriter","true");
						}
					} else if (updateTotalChars < maxDDChars && showStuckDD)
						stuckUpdatesDDArrayList.add(resultCSV);
				}
			}
		}
		this.prevStuckUpdatesList = stuckUnameList;
			// The total counts all stuck rows, while the rate below uses only the new ones.
			noOfStuckUpdates =  data.size();
			int measurePeriodSec = (int)measurePeriod/1000;
			if (measurePeriodSec>0)
				stuckUpdateRate = (double)numNewStuck/measurePeriodSec;
			// Replaces the two zero placeholders that getErrorUpdateRequestInfo added at positions
			// 6 and 7.
			valuesList.set(6, new Double(noOfStuckUpdates));
			valuesList.set(7, new Double(stuckUpdateRate));
									
			valuesList.add(new Double(numNewStuck));

			printOut("DEBUG   : stuckUpdateRate   :" + stuckUpdateRate);
			printOut("DEBUG   : noOfStuckUpdates   :" + noOfStuckUpdates);
			printOut("DEBUG\t  : noOfNewStuckUpdates   : " + numNewStuck); 

		return valuesList;
	}

	/**
	 * Re-reads the detail size limit from the agent at most once every 8,400,000 ms, which is 140
	 * minutes.
	 */
	public void updateMaxDDChars() {
	    // refresh the limit periodically
	    if ((System.currentTimeMillis() - lastMaxDDCharsCheck) > 8400000L)   {
		EgTesterInfo tester = new EgTesterInfo("agent");
        maxDDChars = tester.getMaxDDUploadLength("AsAbapUpdReqTest");
        // Leaves 200 characters of headroom. For example, an agent limit of 10,000 becomes 9,800,
        // and a limit of 200 or less is used as given.
        if (maxDDChars > 200)
		    maxDDChars = maxDDChars - 200;
        printOut("Refreshing max DD length for AsAbapUpdReqTest = " + maxDDChars);
        lastMaxDDCharsCheck = System.currentTimeMillis();
	    }
	}

	/**
	 * Runs one measurement cycle. The per-measure character totals restart here, so the detail cap
	 * applies to each cycle. When addMeasures is false, values are only printed.
	 */
	public void debugComputeMeasures(Hashtable sharedData, boolean addMeasures) {
	
		ArrayList valuesList = new ArrayList();
		htUpdMaxDDList = new Hashtable();

		updateMaxDDChars();
		getCreatedUpdateRequestInfo( valuesList);
		getErrorUpdateRequestInfo( valuesList);
		getStuckUpdateRequestInfo (valuesList);

		// Publishes only when all 11 positions were filled.
		if(valuesList!=null && valuesList.size() == debugMeasureNames.size()) {
			for(int i=0; i<debugMeasureNames.size();i++) {
				String measuName = (String) debugMeasureNames.get(i);
				printOut(measuName+" : "+((Double)valuesList.get(i)).toString());
			}
			if (addMeasures)
				addNewMeasure( valuesList );
			printOut("===========================================================");
		} else
			printOut("no measures");
	}
	
	/**
	 * Called for each measure period, and always publishes.
	 */
	@Override
	public void computeMeasures(Hashtable sharedData) {
		debugComputeMeasures(sharedData, true);
	}
		 		
	/**
	 * Clears only the error detail list.
	 */
	@Override
	public void freeTest() {
		errorUpdatesDDArrayList = new ArrayList();
	}
 
	// returns the SAP system date and time concatenated (no spaces)
	private String currentSAPSysTimeStampString() {

	    // Concatenates the date and time elements from getSystemTimestamp with no space. It
	    // returns null when no timestamp is available.
	    ArrayList dateList = null;

		dateList = getSystemTimestamp();
		printOut(" DEBUG  : GetSystemdata Time stamp  :"+dateList);
		if(dateList==null) return null;

		String date = (String)dateList.get(0); 
		String timeStr = (String)dateList.get(1); 
		String timestampStr = date+timeStr;		

		return (timestampStr);
	}

	// SAP system time minus one measure period
    private String createUpdateRequestTimeStamp(){

	    // Parses system date and time joined by a space, subtracts one measure period and formats
	    // the result as yyyyMMddHHmmss. For example, 10:05:00 with a 300,000 ms period gives
	    // 10:00:00.
	    ArrayList dateList = getSystemTimestamp();
		printOut("DEBUG   : GetSystemdata Time stamp  :"+dateList);
		if(dateList==null) return null;

		String date = (String)dateList.get(0); 
		String timeStr = (String)dateList.get(1); 
		String timestampStr = date+" "+timeStr;		
			
		// actual start time
		long timeStampDate = 0;
		java.util.Date parsedDate = null;
	    try {

	    	parsedDate = getTimeStampSDF().parse(timestampStr);
	        timeStampDate = parsedDate.getTime();

	    } catch(Exception e) {

			printOut(entity + " " + reportingName + "    Error  in createUpdateRequestTimeStamp()  :" + e.getMessage().toString() );
			logToErrorFile("Error  ",(entity + " " + reportingName),"Error  in createUpdateRequestTimeStamp()  :" + e.getMessage().toString());
			
        }
        
        // If parsing failed, timeStampDate is still 0, so the result lies one period before the
        // epoch.
        long newDate = timeStampDate - (int)measurePeriod;
		java.util.Date date1 = new java.util.Date(newDate);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
		String updateRequestTimeStampStr  = sdf1.format(date1) ;

		printOut("DEBUG   : end date  :"+updateRequestTimeStampStr);

		return updateRequestTimeStampStr;
	}

	/**
	 * Runs three cycles one second apart, printing the three detail lists after each. The first
	 * cycle has no previous keys, so new counts and details appear only from the second cycle on.
	 */
	public static void main(String[] args) {


		// For local testing
		for (int i = 0; i< args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				// The argument after -password is decrypted in place before the test reads its
				// parameters.
				args[i+1] = EgCrypt.decrypt( args[i+1] );
				break;
			}
		}

		AsAbapUpdReqTest test = new AsAbapUpdReqTest(args);

		int numIterations = 3;
		for (int i=0; i<numIterations; i++) {
			test.computeMeasures(new Hashtable());

			test.printOut("Stopped DD : ");
			ArrayList stopLst =test.stoppedUpdatesDDArrayList; 
			String updKey = null;
			for (int x=0; x<stopLst.size(); x++) {
				updKey = (String)stopLst.get(x);
				test.printOut(((x+1) +".) " + updKey));
			}			

			test.printOut("Error DD : ");

			for (int x=0; x<test.errorUpdatesDDArrayList.size(); x++) {
				updKey = (String)test.errorUpdatesDDArrayList.get(x);
				test.printOut(((x+1) +".) " + updKey));
			}

			test.printOut("Stuck DD : ");
			ArrayList stuckLst = test.stuckUpdatesDDArrayList; 
			for (int x=0; x<stuckLst.size(); x++) {
				updKey = (String)stuckLst.get(x);
				test.printOut(((x+1) +".) " + updKey));
			}

			try {
				Thread.sleep(1000);
			} catch  (InterruptedException e) { e.printStackTrace();		}
		}
	}

	/**
	 * Builds fixed sample rows as comma-joined strings of key, client, user, report, tcode, return
	 * code, state and date. It then splits them into the same positional row layout that the VB
	 * index constants read.
	 */
	public ArrayList execCommandDuplicate() {
		ArrayList returnList = new ArrayList();


		// sample VBHDR rows: key, client, user, report, tcode, return code, state, date
		ArrayList swordB = new ArrayList();

		swordB.add(
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"9, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"10, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"200, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"201, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"21, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"245, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"248, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"251, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"255, "+
		"1, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"255, "+
		"2, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"255, "+
		"254, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"255, "+
		"255, "+
		"20070504144308");


		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"9, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"10, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"200, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"201, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"21, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"245, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"248, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"251, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"255, "+
		"1, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"255, "+
		"2, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"255, "+
		"254, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"255, "+
		"255, "+
		"20070504144308");


		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"9, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"10, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"200, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"201, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"21, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"245, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"248, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"251, "+
		"255, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"255, "+
		"1, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"250, "+
		"2, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"252, "+
		"254, "+
		"20070504144308");

		swordB.add( 	 
		"04BB0BACF899444287E7995F92EEB4C7, "+
		"001, "+
		"SAPUSER, "+
		"SAPLSUU0, "+ 
		"SU01, "+
		"255, "+
		"255, "+
		"20070504144308");


		// split each sample row into its trimmed fields
		ArrayList data = new ArrayList();

		// StringTokenizer skips empty tokens, and trim strips the space after each comma, so each
		// row has eight values.
		for (int i=0; i<swordB.size(); i++) {
			String sw = (String)swordB.get(i);
			StringTokenizer tok = new StringTokenizer(sw, ","); 
			ArrayList row = new ArrayList();
			while( tok.hasMoreTokens()) {
				String val = tok.nextToken();
				val = val.trim();
				row.add(val);
			}
			data.add(row);
		}
		return data;
	}
	
	/**
	 * Turns "yyyyMMdd hhmmss" into "MM/dd/yyyy hh:mm:ss". On a parse failure it logs a WARN and
	 * returns "-", so the detail row is still built.
	 */
	String formatRawDate (String rawDate) {
		Date d = null;
		try {
			d = rawSDF.parse(rawDate);
		} catch(Exception e) {
			printOut("Could not parse raw Date " +rawDate+ " : " + e.toString());
			logToErrorFile("WARN", entity, "Could not parse raw Date " +rawDate+ " : " + e.toString());
			return "-";
		}
		return formattedSDF.format(d);
	}
	
}
