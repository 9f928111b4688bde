/*
 * Collects lock-table statistics through JCo. Each cycle calls ENQUEUE_READ, sorts every returned
 * lock by mode (E, X or anything else) and by age in minutes, and turns the counts into five
 * measures per lock category plus an all-locks total. For locks older than five minutes it also
 * keeps detail rows in three public hashtables, one per age bucket, limited by a per-bucket row
 * cap and a character budget. computeMeasures drives a cycle: it refreshes the budget, calls
 * getENQInfo, which first empties the detail tables via freeTest, and stores the result for
 * getMeasureHashtable. Only the budget, its refresh time and the one-time warning flags carry over
 * between cycles.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Members used here but not declared here, such as destName, entity, reportingName, targetHost,
 * fieldSep, printOut, logToErrorFile, executeFunction and addToSortedList, come from
 * AsAbapJco3Base or its ancestors.
 */
public class AsAbapEnqStJco3Test extends AsAbapJco3Base {

	String sysnr = null;
	String user = null;
	String pass = null;
	String thisServer = null;
	/**
	 * Pattern used to parse both the reference timestamp and each lock's start timestamp; both
	 * strings are built as an eight-digit date, an underscore and a six-digit time so that they
	 * match it.
	 */
	private final String timeFormat = "yyyyMMdd_HHmmss";
	/**
	 * Detail tables keyed by lock description. Each value first holds a list of per-lock row lists
	 * and, after arrayToDDString runs, a list of separator-joined strings. All three are replaced
	 * with empty tables at the start of every getENQInfo call, and callers can read them after
	 * computeMeasures.
	 */
	public Hashtable asAbapEnqStMinsToHourDDHashtable = new Hashtable();
	public Hashtable  asAbapEnqStHourToDayDDHashtable = new Hashtable();
	public Hashtable  asAbapEnqStMoreThanDayDDHashtable = new Hashtable();
	/**
	 * Flags stored as the string "true" under keys built from reportingName, targetHost,
	 * description and bucket. Once a flag is set, the matching over-budget warning is not written
	 * to the error file again for the life of this object, because nothing shown clears the table.
	 */
	public Hashtable htDDTotCharList = new Hashtable();
	/**
	 * Latest measures, keyed by description. computeMeasures replaces this table with a fresh one
	 * before each cycle, so a failed cycle leaves it empty rather than holding the previous
	 * values.
	 */
	protected Hashtable jCo3MeasureHashtable=new Hashtable();
	/**
	 * Static monitor shared by all instances; it guards the one-time initialisation of fieldSep in
	 * the constructor.
	 */
	private static String syncLock = new String("x");
	/**
	 * Description keys. The counting code in getENQInfo uses the same text as literals, so
	 * renaming a constant without changing those literals would split the counts across two keys.
	 */
	private static final String EXCULSIVE_LOCKS = "Exclusive locks";
	private static final String EXCULSIVE_NON_CUMULATIVE_LOCKS= "Exclusive non-cumulative locks";
	private static final String OTHER_LOCKS = "Other locks";
	private static final String ALL_LOCKS = "All locks";


	/**
	 * Fixed order in which descriptions are summarised and reported. ALL_LOCKS is last, and its
	 * entry is rebuilt from the sums of the other three.
	 */
	private static final ArrayList descArrayList = new ArrayList();

	/**
	 * Per-bucket caps on detail rows, read from configuration in the constructor with a default of
	 * 10. A value of zero or below stops detail rows for that bucket, while the counts continue.
	 */
	int intFiveToOneHr=0;
	int intOneHrtoOneDay=0;
	int intMorethanOneDay=0;
	/**
	 * Time of the last budget refresh in epoch milliseconds; starting at 0 forces updateMaxDDChars
	 * to refresh on its first call.
	 */
	public long lastMaxDDCharsCheck=0L;
	/**
	 * Character budget, used both for the detail rows of one description in one bucket and for the
	 * sum across all of them. 200000 applies until the first refresh replaces it.
	 */
	public long maxDDChars=200000L;
	/**
	 * When false, locks whose mode is neither E nor X are still counted, but they never produce
	 * detail rows or over-budget messages.
	 */
	boolean showOtherLockDD=false;

	/**
	 * Names of the five measures, in the same order as the five values stored in each
	 * per-description list. The constructor sets the measure count from this list's size, and
	 * computeMeasures prints the values by these positions.
	 */
	public static final ArrayList debugMeasureNames = new ArrayList();
	static{
		debugMeasureNames.add("No Of Locks");
		debugMeasureNames.add("Locks percent");
		debugMeasureNames.add("Five Mins To One Hour locks");
		debugMeasureNames.add("One Hour To One Day locks");
		debugMeasureNames.add("Locks Older Than One Day");

		descArrayList.add(EXCULSIVE_LOCKS);
		descArrayList.add(EXCULSIVE_NON_CUMULATIVE_LOCKS);
		descArrayList.add(OTHER_LOCKS);
		descArrayList.add(ALL_LOCKS);
	}



	/**
	 * Reads the three row caps and the Show_Other_Lock switch through the superclass parameter
	 * lookup, then makes sure the field separator is set. A cap given as non-numeric text makes
	 * Integer.valueOf throw NumberFormatException, so construction fails.
	 */
	public AsAbapEnqStJco3Test(String args[])
	{
		super(args);
		// Five measures, one per entry in debugMeasureNames.
		super.setMeasureCount(debugMeasureNames.size());
		String max_FTOH_DD = getValueForParam("Max_5_mins_to_1_hour_lock_DD");
		String max_OHTOD_DD = getValueForParam("Max_1_hour_to_1_day_lock_DD");
		String max_MTOD_DD = getValueForParam("Max_Older_than_1_day_lock_DD");
		String showOther = getValueForParam("Show_Other_Lock");
		// Only yes or true, in any letter case, turns on detail rows for other locks; any other
		// value, or none, leaves them off.
		if(showOther!=null &&(showOther.equalsIgnoreCase("yes") || showOther.equalsIgnoreCase("true"))){
			showOtherLockDD=true;
		}
		// A null result gives the default cap of 10; the same rule applies to the two caps below.
		if(max_FTOH_DD==null){
			intFiveToOneHr = 10;
		}else{
			intFiveToOneHr = Integer.valueOf(max_FTOH_DD);
		}
		if(max_OHTOD_DD==null){
			intOneHrtoOneDay = 10;
		}else{
			intOneHrtoOneDay = Integer.valueOf(max_OHTOD_DD);
		}
		if(max_MTOD_DD==null){
			intMorethanOneDay= 10;
		}else{
			intMorethanOneDay = Integer.valueOf(max_MTOD_DD);
		}
		// Checked once without the lock and again inside it, so only one constructor at a time
		// fetches the separator, and a constructor that finds it already filled skips the fetch.
		// The detail rows depend on it being set.
		if(fieldSep.length()==0){
			synchronized(syncLock){
				if(fieldSep.length()==0)
					fieldSep=new EgTesterInfo("agent").getDDSeparator1();
			}
		}

	}

	/**
	 * Runs one read of the lock table and returns a table keyed by the four descriptions. Each
	 * description maps to five Doubles: the lock count, the percentage of all rows, and the counts
	 * in the five-minutes-to-one-hour, one-hour-to-one-day and older-than-one-day buckets. As a
	 * side effect it fills the three detail tables. It returns null if getting the destination,
	 * getting the function or running it fails.
	 */
	Hashtable getENQInfo()
	{
		// Clears the detail rows from the previous cycle first, so they never mix with this read
		// and stay empty when an early return follows.
		freeTest();
		String errString = "";
		int intLen=0;
		long elapsedDDChar=0L;
		int intCount=0;

		JCoDestination aDest=null;
		try {
			// On failure the error is both printed and written to the error file before giving up.
			aDest= JCoDestinationManager.getDestination(destName);
		} catch (Exception e) {

			printOut("ERROR : Exception while getting destination with name "+destName+" : "+e.toString());
			logToErrorFile("ERROR", entity,"Exception while getting destination with name "+destName+" : "+e.toString());
			// A null result makes computeMeasures end the cycle without measures.
			return null;
		}
		printOut("DEBUG : Got destination "+destName);

		JCoFunction enqRead=null;
		try {
			// A failure here is only printed, not written to the error file.
			enqRead = aDest.getRepository().getFunction("ENQUEUE_READ");
		} catch (Exception e) {
			printOut("ERROR : Exception while getting ENQUEUE_READ function for destination name "+destName+" : "+e.toString());
			return null;
		}

		// A null function also ends the read without measures.
		if(enqRead == null)
		{
			return null;
		}


		// Setting the prerequisite
		enqRead.getImportParameterList().setValue("GCLIENT", "");
		// Both import parameters are set to empty strings rather than to a specific client or
		// user.
		enqRead.getImportParameterList().setValue("GUNAME","");


		// invoking the function

		long before = System.currentTimeMillis();
		try
		{
			// setSessID is called right before executeFunction. If the call throws, the method
			// returns from the catch block and endSession below is not reached.
			setSessID();
			executeFunction(enqRead,
					false);
		}
		catch (Exception e)
		{
			printOut("Error : Exception while executing ENQUEUE_READ : " + e.toString());
			logToErrorFile("ERROR", entity,"Error : Exception while executing ENQUEUE_READ : " + e.toString());
			e.printStackTrace();
			return null;
		}

		// Runs only after a successful call, so the elapsed time printed below includes ending the
		// session.
		endSession();

		long elapsedTime= System.currentTimeMillis() - before;
		printOut("DEBUG : ENQUEUE_READ successfully executed in "+elapsedTime+" ms.");

		ArrayList tempENQinfo = new ArrayList();
		Hashtable ENQinfoHashtable = new Hashtable();
		// getting the object SEQG3
		JCoTable enqTable = enqRead.getTableParameterList().getTable("ENQ");
		// An empty table is allowed: the row loop does nothing, and each percentage below becomes
		// 0 divided by 0, which is NaN.
		printOut("Number of records in SEQG3 table : "+enqTable.getNumRows());
		String lockStatus = null;
		int iCount = 0;
		Hashtable DescTotalNoLocksHashtable = new Hashtable(), DescTotalNoLocksLTMinHashtable = new Hashtable();
		Hashtable DescTotalNoLocksLTHrHashtable = new Hashtable();
		Hashtable DescTotalNoLocksGTDayHashtable = new Hashtable();
		Double lockCount = null;
		double actualNoOfLockCount=0;
		ArrayList asAbapEnqStAllLockList = new ArrayList();

		// Lock ages are measured against this timestamp, not against System.currentTimeMillis.
		// Elements 0 and 1 are taken as the date and time parts and joined with an underscore to
		// fit timeFormat.
		ArrayList syTime = getSystemTimestamp();


		String currentTime = (String) syTime.get(0)+"_"+(String) syTime.get(1);
		SimpleDateFormat dateAndTime = new SimpleDateFormat(timeFormat);
		// Parsed once per call and reused as the end point of every row's age calculation.
		long timeGiven = timeStampToMillsecond(currentTime, dateAndTime);

		ArrayList singleENQRecArrayList = new ArrayList();

		// Now navigating through the records
		for(int iRec = 0; iRec < enqTable.getNumRows(); iRec++)
		{
			String prevEndTime = "", duration = "";
			String lockUser = "", lockClient = "", lockName = "", lockMode = "", lockObject = "";
			String lockFunction = "", startTime = "", endTime = "", wp = "", host = "", sysNR = "";
			String tmpStartTime = "", startDate = null;
			String tmpTime = null ;
			String tmpEndTime = "";
			String formattedStartDate,tmpStartTime1, tmpEndTime2;
			// setting the current record
			tmpEndTime = "";
			enqTable.setRow(iRec);

			// All fields are trimmed, so padding from the table reaches neither the mode test nor
			// the detail rows.
			lockMode = enqTable.getString("GMODE").trim();
			lockName = enqTable.getString("GNAME").trim();
			lockMode = enqTable.getString("GMODE").trim();
			lockObject = enqTable.getString("GUSRVB").trim();
			lockClient = enqTable.getString("GCLIENT").trim();
			lockUser = enqTable.getString("GUNAME").trim();
			lockFunction = enqTable.getString("GTCODE").trim();

			
			
			// Dashes and colons are removed so that, for example, a time of 12:05:00 becomes
			// 120500 and the joined value fits yyyyMMdd_HHmmss.
			startDate = removeString(enqTable.getString("GTDATE").trim()
					,"-");
			startTime = removeString(enqTable.getString("GTTIME").trim()
					,":");

			
			host = enqTable.getString("GTHOST").trim();
			wp = enqTable.getString("GTWP").trim();
			sysNR = enqTable.getString("GTSYSNR").trim();

			
			// The lock's start timestamp, once converted by convertTimeStampForEG, becomes the
			// tenth column of the detail row.
			tmpEndTime = startDate+"_"+startTime;
			String formattedEndTime = convertTimeStampForEG(tmpEndTime);
			
			long timeCalculated = timeStampToMillsecond(startDate+"_"+startTime, dateAndTime);
			// Age in whole minutes, truncated by long division. For example, a reference time of
			// 14:30:00 and a start of 12:05:00 on the same day differ by 8700000 ms, giving 145
			// minutes and the one-hour-to-one-day bucket. A difference of 359999 ms gives 5
			// minutes, which falls in no bucket.
			long durationTime = (timeGiven - timeCalculated)/60000;


			
			// Raw detail row with eleven entries: ten trimmed strings and, at index 10, the age as
			// a Double. arrayToDDString later reads the entries by these same positions, and index
			// 10 is the position handed to addToSortedList.
			ArrayList singleRowArrayList = new ArrayList();
			singleRowArrayList.add(lockName);    // 1
			singleRowArrayList.add(lockMode);    // 2
			singleRowArrayList.add(lockObject);  // 3
			singleRowArrayList.add(lockClient);  // 4
			singleRowArrayList.add(lockUser);    // 5
			singleRowArrayList.add(lockFunction);// 6 
			singleRowArrayList.add(host);        // 7
			singleRowArrayList.add(wp);		     // 8
			singleRowArrayList.add(sysNR);		 // 9
			singleRowArrayList.add(formattedEndTime);  // 10
			singleRowArrayList.add(new Double(durationTime));// 11 
			
			// Built only to measure its length for the character budget. The text actually kept is
			// produced later by arrayToDDString, which adds no trailing separator and prints the
			// age from the Double, so an age of 145 is counted here as 145 but appears there as
			// 145.0.
			String formattedDDRow=lockName+fieldSep+
			lockMode+fieldSep+
			lockObject+fieldSep+
			"\""+lockClient+"\""+fieldSep+
			lockUser+fieldSep+
			lockFunction+fieldSep+
			host+fieldSep+
			wp+fieldSep+
			"\""+sysNR+"\""+fieldSep+
			formattedEndTime+fieldSep+
			durationTime+fieldSep;
			
			elapsedDDChar=0L;
			// Length of this row alone; it is added to the running total for the row's description
			// and bucket.
			elapsedDDChar=formattedDDRow.length();

			// incrementing the counts as per the type of the locks
			if(lockMode.equalsIgnoreCase("E"))
			{
				// The type of the locks is Exclusive
				lockCount =(Double) DescTotalNoLocksHashtable.get("Exclusive locks");
				// Counts are kept as Doubles. A missing or NaN entry restarts the count at 1;
				// otherwise the value is read, increased by one and stored back. The same pattern
				// is used for every description and bucket.
				if(lockCount != null && !lockCount.isNaN())
				{
					   actualNoOfLockCount = lockCount.doubleValue();
					   actualNoOfLockCount++;
					   DescTotalNoLocksHashtable.put("Exclusive locks", new Double(actualNoOfLockCount));
				}
				else
				{
					DescTotalNoLocksHashtable.put("Exclusive locks", new Double( 1));
				}

				// Each bucket excludes its lower bound. Ages of 5 minutes or less count only
				// toward the total. An age of 60 lands in the first bucket, 61 to 1440 in the
				// second, and anything above 1440 in the third.
				if(durationTime > 5 && durationTime <= 60)
				 {
					lockCount =(Double) DescTotalNoLocksLTMinHashtable.get("Exclusive locks");
					if(lockCount != null && !lockCount.isNaN())
					{
						   actualNoOfLockCount = lockCount.doubleValue();
						   actualNoOfLockCount++;
						   DescTotalNoLocksLTMinHashtable.put("Exclusive locks", new Double(actualNoOfLockCount));
					}
					else
					{
						DescTotalNoLocksLTMinHashtable.put("Exclusive locks", new Double( 1));
					}
					// The row count and character total for this description and bucket live in
					// the same hashtable as the lock counts. They are stored under the description
					// plus a bucket suffix, so they never collide with the plain description keys
					// that the summary loop reads.
					if(elapsedDDChar>1){
						double ddRowCount=0, arrayTotDDChars=0;
						if(DescTotalNoLocksLTMinHashtable.get("Exclusive locksminstohr")!=null){
							ddRowCount=(Double)DescTotalNoLocksLTMinHashtable.get("Exclusive locksminstohr");
						}
						// The row count grows even for rows that end up not stored, so it counts
						// candidate rows, not kept ones.
						ddRowCount=ddRowCount+1;
						DescTotalNoLocksLTMinHashtable.put("Exclusive locksminstohr", new Double(ddRowCount));
						if(DescTotalNoLocksLTMinHashtable.get("Exclusive locksminstohrTotDDChar")!=null){
							arrayTotDDChars=(Double)DescTotalNoLocksLTMinHashtable.get("Exclusive locksminstohrTotDDChar");
						}
						arrayTotDDChars=arrayTotDDChars+elapsedDDChar;
						DescTotalNoLocksLTMinHashtable.put("Exclusive locksminstohrTotDDChar", arrayTotDDChars);
						String measure="onemintoonehour";
						// Once the running total passes the budget it never falls back within this
						// call, so every later row of this description and bucket takes this
						// branch: it is printed but not stored. Example: with a budget of 199800
						// and rows of 150 characters, rows 1 to 1331 are offered for storage. Row
						// 1332 reaches exactly 199800 and takes neither branch, and row 1333
						// reaches 199950 and lands here.
						if(arrayTotDDChars>maxDDChars){
							printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intFiveToOneHr+"/"+arrayTotDDChars+") . Info :"+"Exclusive locks"+", Measure: "+measure);
							// The error-file warning is written only while the flag for this
							// report, host, description and bucket is absent or not "true".
							// Setting the flag afterwards stops later rows and later cycles from
							// repeating it.
							if(htDDTotCharList.get(reportingName+targetHost+"Exclusive locks"+"minstohrOneTimeErrorLogWriter")==null||
								!htDDTotCharList.get(reportingName+targetHost+"Exclusive locks"+"minstohrOneTimeErrorLogWriter").equals("true")){
								// The message shows the row cap when more candidate rows than the
								// cap have been seen, and the character total otherwise.
								if(ddRowCount>intFiveToOneHr){
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intFiveToOneHr+") . Info :"+"Exclusive locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intFiveToOneHr+") . Info :"+"Exclusive locks"+", Measure: "+measure);
								}else{
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive locks"+", Measure: "+measure);
								}
								htDDTotCharList.put(reportingName+targetHost+"Exclusive locks"+"minstohrOneTimeErrorLogWriter", "true");
							}
						}else if(arrayTotDDChars<maxDDChars){
							// A cap of zero or less turns off detail rows for this bucket, while
							// the counts above still update.
							if(intFiveToOneHr>0){
								if (asAbapEnqStMinsToHourDDHashtable.containsKey("Exclusive locks")){
									ArrayList alDD = (ArrayList) asAbapEnqStMinsToHourDDHashtable.get("Exclusive locks");
									// The row, the age position 10 and the bucket's cap are handed
									// to addToSortedList. For a new list, the put below is what
									// registers it under the description.
									addToSortedList(alDD,10,singleRowArrayList, intFiveToOneHr);
									asAbapEnqStMinsToHourDDHashtable.put("Exclusive locks",alDD);
								}else{
									ArrayList alDD = new ArrayList();
									addToSortedList(alDD,10,singleRowArrayList, intFiveToOneHr);
									asAbapEnqStMinsToHourDDHashtable.put("Exclusive locks",alDD);
								}								
							}
						}
					}
				 }

				else if(durationTime > 60 && durationTime <= 1440)
				{
					// Same bookkeeping as the first bucket, using the hrtoday suffix and the
					// intOneHrtoOneDay cap.
					lockCount =(Double) DescTotalNoLocksLTHrHashtable.get("Exclusive locks");
					if(lockCount != null && !lockCount.isNaN())
					{
						   actualNoOfLockCount = lockCount.doubleValue();
						   actualNoOfLockCount++;
						   DescTotalNoLocksLTHrHashtable.put("Exclusive locks", new Double(actualNoOfLockCount));
					}
					else
					{
						DescTotalNoLocksLTHrHashtable.put("Exclusive locks", new Double( 1));
					}
					if(elapsedDDChar>1){
						double ddRowCount=0, arrayTotDDChars=0;
						if(DescTotalNoLocksLTHrHashtable.get("Exclusive lockshrtoday")!=null){
							ddRowCount=(Double)DescTotalNoLocksLTHrHashtable.get("Exclusive lockshrtoday");
						}
						ddRowCount=ddRowCount+1;
						DescTotalNoLocksLTHrHashtable.put("Exclusive lockshrtoday", new Double(ddRowCount));
						if(DescTotalNoLocksLTHrHashtable.get("Exclusive lockshrtodayTotDDChar")!=null){
							arrayTotDDChars=(Double)DescTotalNoLocksLTHrHashtable.get("Exclusive lockshrtodayTotDDChar");
						}
						arrayTotDDChars=arrayTotDDChars+elapsedDDChar;
						DescTotalNoLocksLTHrHashtable.put("Exclusive lockshrtodayTotDDChar", arrayTotDDChars);
						String measure="onehourtooneday";
						if(arrayTotDDChars>maxDDChars){
							printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intOneHrtoOneDay+"/"+arrayTotDDChars+") . Info :"+"Exclusive locks"+", Measure: "+measure);
							if(htDDTotCharList.get(reportingName+targetHost+"Exclusive locks"+"hrtodayOneTimeErrorLogWriter")==null||
								!htDDTotCharList.get(reportingName+targetHost+"Exclusive locks"+"hrtodayOneTimeErrorLogWriter").equals("true")){
								if(ddRowCount>intOneHrtoOneDay){
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intOneHrtoOneDay+") . Info :"+"Exclusive locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intOneHrtoOneDay+") . Info :"+"Exclusive locks"+", Measure: "+measure);
								}else{
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive locks"+", Measure: "+measure);
								}
								htDDTotCharList.put(reportingName+targetHost+"Exclusive locks"+"hrtodayOneTimeErrorLogWriter", "true");
							}	
						}else if(arrayTotDDChars<maxDDChars){
							if(intOneHrtoOneDay>0){
								if (asAbapEnqStHourToDayDDHashtable.containsKey("Exclusive locks")){
									ArrayList alDD = (ArrayList) asAbapEnqStHourToDayDDHashtable.get("Exclusive locks");
									addToSortedList(alDD,10,singleRowArrayList, intOneHrtoOneDay);
									asAbapEnqStHourToDayDDHashtable.put("Exclusive locks",alDD);
								}else{
									ArrayList alDD = new ArrayList();
									addToSortedList(alDD,10,singleRowArrayList, intOneHrtoOneDay);
									asAbapEnqStHourToDayDDHashtable.put("Exclusive locks",alDD);
								}
							}
						}
					}
				}
				else if(durationTime > 1440) // older than one day (24*60 minutes)
				{
					// Same bookkeeping again, using the morethanoneday suffix and the
					// intMorethanOneDay cap.
					lockCount = (Double)DescTotalNoLocksGTDayHashtable.get("Exclusive locks");
					if(lockCount != null && !lockCount.isNaN())
					{
						   actualNoOfLockCount = lockCount.doubleValue();
						   actualNoOfLockCount++;
						   DescTotalNoLocksGTDayHashtable.put("Exclusive locks", new Double(actualNoOfLockCount));
					}
					else
					{
						DescTotalNoLocksGTDayHashtable.put("Exclusive locks", new Double( 1));
					}
					if(elapsedDDChar>1){
						double ddRowCount=0, arrayTotDDChars=0;
						if(DescTotalNoLocksGTDayHashtable.get("Exclusive locksmorethanoneday")!=null){
							ddRowCount=(Double)DescTotalNoLocksGTDayHashtable.get("Exclusive locksmorethanoneday");
						}
						ddRowCount=ddRowCount+1;
						DescTotalNoLocksGTDayHashtable.put("Exclusive locksmorethanoneday", new Double(ddRowCount));
						if(DescTotalNoLocksGTDayHashtable.get("Exclusive locksmorethanonedayTotDDChar")!=null){
							arrayTotDDChars=(Double)DescTotalNoLocksGTDayHashtable.get("Exclusive locksmorethanonedayTotDDChar");
						}
						arrayTotDDChars=arrayTotDDChars+elapsedDDChar;
						DescTotalNoLocksGTDayHashtable.put("Exclusive locksmorethanonedayTotDDChar", arrayTotDDChars);
						String measure="morethanoneday";
						if(arrayTotDDChars>maxDDChars){
							printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intMorethanOneDay+"/"+arrayTotDDChars+") . Info :"+"Exclusive locks"+", Measure: "+measure);
							if(htDDTotCharList.get(reportingName+targetHost+"Exclusive locks"+"morethanonedayOneTimeErrorLogWriter")==null||
								!htDDTotCharList.get(reportingName+targetHost+"Exclusive locks"+"morethanonedayOneTimeErrorLogWriter").equals("true")){
								if(ddRowCount>intMorethanOneDay){
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intMorethanOneDay+") . Info :"+"Exclusive locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intMorethanOneDay+") . Info :"+"Exclusive locks"+", Measure: "+measure);
								}else{
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive locks"+", Measure: "+measure);
								}
								htDDTotCharList.put(reportingName+targetHost+"Exclusive locks"+"morethanonedayOneTimeErrorLogWriter", "true");
							}
						}else if(arrayTotDDChars<maxDDChars){
							if(intMorethanOneDay>0){
								if (asAbapEnqStMoreThanDayDDHashtable.containsKey("Exclusive locks")){
									ArrayList alDD = (ArrayList) asAbapEnqStMoreThanDayDDHashtable.get("Exclusive locks");
									addToSortedList(alDD,10,singleRowArrayList, intMorethanOneDay);
									asAbapEnqStMoreThanDayDDHashtable.put("Exclusive locks",alDD);
								}else{
									ArrayList alDD = new ArrayList();
									addToSortedList(alDD,10,singleRowArrayList, intMorethanOneDay);
									asAbapEnqStMoreThanDayDDHashtable.put("Exclusive locks",alDD);
								}								
							}
						}
					}

				}
			}
			else if(lockMode.equalsIgnoreCase("X"))
			{
				// The type of the locks is Exclusive Non cumulative
				lockCount = (Double)DescTotalNoLocksHashtable.get("Exclusive non-cumulative locks");
				// Mode X follows exactly the same counting and detail steps as mode E, under its
				// own description key. The mode comparison ignores case, so lowercase e and x
				// match too.
				if(lockCount != null && !lockCount.isNaN())
				{
					   actualNoOfLockCount = lockCount.doubleValue();
					   actualNoOfLockCount++;
					   DescTotalNoLocksHashtable.put("Exclusive non-cumulative locks", new Double(actualNoOfLockCount));
				}
				else
				{
					DescTotalNoLocksHashtable.put("Exclusive non-cumulative locks", new Double(1));
				}
				
				// Same three buckets and caps as for E locks; only the description key changes.
				if(durationTime > 5 && durationTime <= 60)
				 {
					lockCount =(Double) DescTotalNoLocksLTMinHashtable.get("Exclusive non-cumulative locks");
					if(lockCount != null && !lockCount.isNaN())
					{
						   actualNoOfLockCount = lockCount.doubleValue();
						   actualNoOfLockCount++;
						   DescTotalNoLocksLTMinHashtable.put("Exclusive non-cumulative locks", new Double(actualNoOfLockCount));
					}
					else
					{
						DescTotalNoLocksLTMinHashtable.put("Exclusive non-cumulative locks", new Double( 1));
					}
					if(elapsedDDChar>1){
						double ddRowCount=0, arrayTotDDChars=0;
						if(DescTotalNoLocksLTMinHashtable.get("Exclusive non-cumulative locksminstohr")!=null){
							ddRowCount=(Double)DescTotalNoLocksLTMinHashtable.get("Exclusive non-cumulative locksminstohr");
						}
						ddRowCount=ddRowCount+1;
						DescTotalNoLocksLTMinHashtable.put("Exclusive non-cumulative locksminstohr", new Double(ddRowCount));
						if(DescTotalNoLocksLTMinHashtable.get("Exclusive non-cumulative locksminstohrTotDDChar")!=null){
							arrayTotDDChars=(Double)DescTotalNoLocksLTMinHashtable.get("Exclusive non-cumulative locksminstohrTotDDChar");
						}
						arrayTotDDChars=arrayTotDDChars+elapsedDDChar;
						DescTotalNoLocksLTMinHashtable.put("Exclusive non-cumulative locksminstohrTotDDChar", arrayTotDDChars);
						String measure="onemintoonehour";
						if(arrayTotDDChars>maxDDChars){
							printOut(entity+" : "+reportingName+"DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intFiveToOneHr+"/"+arrayTotDDChars+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
							if(htDDTotCharList.get(reportingName+targetHost+"Exclusive non-cumulative locks"+"minstohrOneTimeErrorLogWriter")==null||
								!htDDTotCharList.get(reportingName+targetHost+"Exclusive non-cumulative locks"+"minstohrOneTimeErrorLogWriter").equals("true")){
								if(ddRowCount>intFiveToOneHr){
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intFiveToOneHr+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+"DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intFiveToOneHr+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
								}else{
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+"DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
								}
								htDDTotCharList.put(reportingName+targetHost+"Exclusive non-cumulative locks"+"minstohrOneTimeErrorLogWriter", "true");
							}
						}else if(arrayTotDDChars<maxDDChars){
							if(intFiveToOneHr>0){
								if (asAbapEnqStMinsToHourDDHashtable.containsKey("Exclusive non-cumulative locks")){
									ArrayList alDD = (ArrayList) asAbapEnqStMinsToHourDDHashtable.get("Exclusive non-cumulative locks");
									addToSortedList(alDD,10,singleRowArrayList, intFiveToOneHr);
									asAbapEnqStMinsToHourDDHashtable.put("Exclusive non-cumulative locks",alDD);
								}else{
									ArrayList alDD = new ArrayList();
									addToSortedList(alDD,10,singleRowArrayList, intFiveToOneHr);
									asAbapEnqStMinsToHourDDHashtable.put("Exclusive non-cumulative locks",alDD);
								}								
							}
						}
					}
				 }

				else if(durationTime > 60 && durationTime <= 1440)
				{
					lockCount =(Double) DescTotalNoLocksLTHrHashtable.get("Exclusive non-cumulative locks");
					if(lockCount != null && !lockCount.isNaN())
					{
						   actualNoOfLockCount = lockCount.doubleValue();
						   actualNoOfLockCount++;
						   DescTotalNoLocksLTHrHashtable.put("Exclusive non-cumulative locks", new Double(actualNoOfLockCount));
					}
					else
					{
						DescTotalNoLocksLTHrHashtable.put("Exclusive non-cumulative locks", new Double( 1));
					}
					if(elapsedDDChar>1){
						double ddRowCount=0, arrayTotDDChars=0;
						if(DescTotalNoLocksLTHrHashtable.get("Exclusive non-cumulative lockshrtoday")!=null){
							ddRowCount=(Double)DescTotalNoLocksLTHrHashtable.get("Exclusive non-cumulative lockshrtoday");
						}
						ddRowCount=ddRowCount+1;
						DescTotalNoLocksLTHrHashtable.put("Exclusive non-cumulative lockshrtoday", new Double(ddRowCount));
						if(DescTotalNoLocksLTHrHashtable.get("Exclusive non-cumulative lockshrtodayTotDDChar")!=null){
							arrayTotDDChars=(Double)DescTotalNoLocksLTHrHashtable.get("Exclusive non-cumulative lockshrtodayTotDDChar");
						}
						arrayTotDDChars=arrayTotDDChars+elapsedDDChar;
						DescTotalNoLocksLTHrHashtable.put("Exclusive non-cumulative lockshrtodayTotDDChar", arrayTotDDChars);
						String measure="onehourtooneday";
						if(arrayTotDDChars>maxDDChars){
							printOut(entity+" : "+reportingName+"DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intOneHrtoOneDay+"/"+arrayTotDDChars+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
							if(htDDTotCharList.get(reportingName+targetHost+"Exclusive non-cumulative locks"+"hrtodayOneTimeErrorLogWriter")==null||
								!htDDTotCharList.get(reportingName+targetHost+"Exclusive non-cumulative locks"+"hrtodayOneTimeErrorLogWriter").equals("true")){
								if(ddRowCount>intOneHrtoOneDay){
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intOneHrtoOneDay+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+"DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intOneHrtoOneDay+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
								}else{
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+"DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
								}
								htDDTotCharList.put(reportingName+targetHost+"Exclusive non-cumulative locks"+"hrtodayOneTimeErrorLogWriter", "true");
							}
						}else if(arrayTotDDChars<maxDDChars){
							if(intOneHrtoOneDay>0){
								if (asAbapEnqStHourToDayDDHashtable.containsKey("Exclusive non-cumulative locks")){
									ArrayList alDD = (ArrayList) asAbapEnqStHourToDayDDHashtable.get("Exclusive non-cumulative locks");
									addToSortedList(alDD,10,singleRowArrayList, intOneHrtoOneDay);
									asAbapEnqStHourToDayDDHashtable.put("Exclusive non-cumulative locks",alDD);
								}else{
									ArrayList alDD = new ArrayList();
									addToSortedList(alDD,10,singleRowArrayList, intOneHrtoOneDay);
									asAbapEnqStHourToDayDDHashtable.put("Exclusive non-cumulative locks",alDD);
								}								
							}
						}
					}
				}
				else if(durationTime > 1440) // older than one day (24*60 minutes)
				{
					lockCount =(Double) DescTotalNoLocksGTDayHashtable.get("Exclusive non-cumulative locks");
					if(lockCount != null && !lockCount.isNaN())
					{
						   actualNoOfLockCount = lockCount.doubleValue();
						   actualNoOfLockCount++;
						   DescTotalNoLocksGTDayHashtable.put("Exclusive non-cumulative locks", new Double(actualNoOfLockCount));
					}
					else
					{
						DescTotalNoLocksGTDayHashtable.put("Exclusive non-cumulative locks", new Double( 1));
					}
					if(elapsedDDChar>1){
						double ddRowCount=0, arrayTotDDChars=0;
						if(DescTotalNoLocksGTDayHashtable.get("Exclusive non-cumulative locksmorethanoneday")!=null){
							ddRowCount=(Double)DescTotalNoLocksGTDayHashtable.get("Exclusive non-cumulative locksmorethanoneday");
						}
						ddRowCount=ddRowCount+1;
						DescTotalNoLocksGTDayHashtable.put("Exclusive non-cumulative locksmorethanoneday", new Double(ddRowCount));
						if(DescTotalNoLocksGTDayHashtable.get("Exclusive non-cumulative locksmorethanonedayTotDDChar")!=null){
							arrayTotDDChars=(Double)DescTotalNoLocksGTDayHashtable.get("Exclusive non-cumulative locksmorethanonedayTotDDChar");
						}
						arrayTotDDChars=arrayTotDDChars+elapsedDDChar;
						DescTotalNoLocksGTDayHashtable.put("Exclusive non-cumulative locksmorethanonedayTotDDChar", arrayTotDDChars);
						String measure="morethanoneday";
						if(arrayTotDDChars>maxDDChars){
							printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intMorethanOneDay+"/"+arrayTotDDChars+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
							if(htDDTotCharList.get(reportingName+targetHost+"Exclusive non-cumulative locks"+"morethanonedayOneTimeErrorLogWriter")==null||
								!htDDTotCharList.get(reportingName+targetHost+"Exclusive non-cumulative locks"+"morethanonedayOneTimeErrorLogWriter").equals("true")){
								if(ddRowCount>intMorethanOneDay){
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intMorethanOneDay+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intMorethanOneDay+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
								}else{
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
								}
								htDDTotCharList.put(reportingName+targetHost+"Exclusive non-cumulative locks"+"morethanonedayOneTimeErrorLogWriter", "true");
							}
						}else if(arrayTotDDChars<maxDDChars){
							if(intMorethanOneDay>0){
								if (asAbapEnqStMoreThanDayDDHashtable.containsKey("Exclusive non-cumulative locks")){
									ArrayList alDD = (ArrayList) asAbapEnqStMoreThanDayDDHashtable.get("Exclusive non-cumulative locks");
									addToSortedList(alDD,10,singleRowArrayList, intMorethanOneDay);
									asAbapEnqStMoreThanDayDDHashtable.put("Exclusive non-cumulative locks",alDD);
								}else{
									ArrayList alDD = new ArrayList();
									addToSortedList(alDD,10,singleRowArrayList, intMorethanOneDay);
									asAbapEnqStMoreThanDayDDHashtable.put("Exclusive non-cumulative locks",alDD);
								}								
							}
						}
					}
				}
			}
			else
			{
				// The type of the locks is Other Lock Mode
				lockCount = (Double)DescTotalNoLocksHashtable.get("Other locks");
				// Every mode other than E or X, including an empty one, is counted here.
				if(lockCount != null && !lockCount.isNaN())
				{
					   actualNoOfLockCount = lockCount.doubleValue();
					   actualNoOfLockCount++;
					   DescTotalNoLocksHashtable.put("Other locks", new Double(actualNoOfLockCount));
				}
				else
				{
					DescTotalNoLocksHashtable.put("Other locks", new Double(1));
				}
				
				if(durationTime > 5 && durationTime <= 60)
				 {
					lockCount =(Double) DescTotalNoLocksLTMinHashtable.get("Other locks");
					if(lockCount != null && !lockCount.isNaN())
					{
						   actualNoOfLockCount = lockCount.doubleValue();
						   actualNoOfLockCount++;
						   DescTotalNoLocksLTMinHashtable.put("Other locks", new Double(actualNoOfLockCount));
					}
					else
					{
						DescTotalNoLocksLTMinHashtable.put("Other locks", new Double( 1));
					}
					if(elapsedDDChar>1){
						double ddRowCount=0, arrayTotDDChars=0;
						if(DescTotalNoLocksLTMinHashtable.get("Other locksminstohr")!=null){
							ddRowCount=(Double)DescTotalNoLocksLTMinHashtable.get("Other locksminstohr");
						}
						ddRowCount=ddRowCount+1;
						DescTotalNoLocksLTMinHashtable.put("Other locksminstohr", new Double(ddRowCount));
						if(DescTotalNoLocksLTMinHashtable.get("Other locksminstohrTotDDChar")!=null){
							arrayTotDDChars=(Double)DescTotalNoLocksLTMinHashtable.get("Other locksminstohrTotDDChar");
						}
						arrayTotDDChars=arrayTotDDChars+elapsedDDChar;
						DescTotalNoLocksLTMinHashtable.put("Other locksminstohrTotDDChar", arrayTotDDChars);
						String measure="onemintoonehour";
						// Both branches also require showOtherLockDD. With the switch off, other
						// locks never print budget messages or store rows, although their row
						// counts and character totals still grow.
						if(arrayTotDDChars>maxDDChars&&showOtherLockDD){
							printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intFiveToOneHr+"/"+arrayTotDDChars+") . Info :"+"Other locks"+", Measure: "+measure);
							if(htDDTotCharList.get(reportingName+targetHost+"Other locks"+"minstohrOneTimeErrorLogWriter")==null||
								!htDDTotCharList.get(reportingName+targetHost+"Other locks"+"minstohrOneTimeErrorLogWriter").equals("true")){
								if(ddRowCount>intFiveToOneHr){
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intFiveToOneHr+") . Info :"+"Other locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intFiveToOneHr+") . Info :"+"Other locks"+", Measure: "+measure);
								}else{
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Other locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Other locks"+", Measure: "+measure);
								}
								htDDTotCharList.put(reportingName+targetHost+"Other locks"+"minstohrOneTimeErrorLogWriter", "true");
							}
						}else if(arrayTotDDChars<maxDDChars&&showOtherLockDD){
							if(intFiveToOneHr>0){
								if (asAbapEnqStMinsToHourDDHashtable.containsKey("Other locks")){
									ArrayList alDD = (ArrayList) asAbapEnqStMinsToHourDDHashtable.get("Other locks");
									addToSortedList(alDD,10,singleRowArrayList, intFiveToOneHr);
									asAbapEnqStMinsToHourDDHashtable.put("Other locks",alDD);
								}else{
									ArrayList alDD = new ArrayList();
									addToSortedList(alDD,10,singleRowArrayList, intFiveToOneHr);
									asAbapEnqStMinsToHourDDHashtable.put("Other locks",alDD);
								}								
							}
						}
					}
				 }

				else if(durationTime > 60 && durationTime <= 1440)
				{
					lockCount =(Double) DescTotalNoLocksLTHrHashtable.get("Other locks");
					if(lockCount != null && !lockCount.isNaN())
					{
						   actualNoOfLockCount = lockCount.doubleValue();
						   actualNoOfLockCount++;
						   DescTotalNoLocksLTHrHashtable.put("Other locks", new Double(actualNoOfLockCount));
					}
					else
					{
						DescTotalNoLocksLTHrHashtable.put("Other locks", new Double( 1));
					}
					if(elapsedDDChar>1){
						double ddRowCount=0, arrayTotDDChars=0;
						if(DescTotalNoLocksLTHrHashtable.get("Other lockshrtoday")!=null){
							ddRowCount=(Double)DescTotalNoLocksLTHrHashtable.get("Other lockshrtoday");
						}
						ddRowCount=ddRowCount+1;
						DescTotalNoLocksLTHrHashtable.put("Other lockshrtoday", new Double(ddRowCount));
						if(DescTotalNoLocksLTHrHashtable.get("Other lockshrtodayTotDDChar")!=null){
							arrayTotDDChars=(Double)DescTotalNoLocksLTHrHashtable.get("Other lockshrtodayTotDDChar");
						}
						arrayTotDDChars=arrayTotDDChars+elapsedDDChar;
						DescTotalNoLocksLTHrHashtable.put("Other lockshrtodayTotDDChar", arrayTotDDChars);
						String measure="onehourtooneday";
						if(arrayTotDDChars>maxDDChars&&showOtherLockDD){
							printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intOneHrtoOneDay+"/"+arrayTotDDChars+") . Info :"+"Other locks"+", Measure: "+measure);
							if(htDDTotCharList.get(reportingName+targetHost+"Other locks"+"hrtodayOneTimeErrorLogWriter")==null||
								!htDDTotCharList.get(reportingName+targetHost+"Other locks"+"hrtodayOneTimeErrorLogWriter").equals("true")){
								if(ddRowCount>intOneHrtoOneDay){
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intOneHrtoOneDay+") . Info :"+"Other locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intOneHrtoOneDay+") . Info :"+"Other locks"+", Measure: "+measure);
								}else{
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Other locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Other locks"+", Measure: "+measure);
								}
								htDDTotCharList.put(reportingName+targetHost+"Other locks"+"hrtodayOneTimeErrorLogWriter", "true");
							}
						}else if(arrayTotDDChars<maxDDChars&&showOtherLockDD){
							if(intOneHrtoOneDay>0){
								if (asAbapEnqStHourToDayDDHashtable.containsKey("Other locks")){
									ArrayList alDD = (ArrayList) asAbapEnqStHourToDayDDHashtable.get("Other locks");
									addToSortedList(alDD,10,singleRowArrayList, intOneHrtoOneDay);
									asAbapEnqStHourToDayDDHashtable.put("Other locks",alDD);
								}else{
									ArrayList alDD = new ArrayList();
									addToSortedList(alDD,10,singleRowArrayList, intOneHrtoOneDay);
									asAbapEnqStHourToDayDDHashtable.put("Other locks",alDD);
								}								
							}
						}
					}
				}
				else if(durationTime > 1440) // older than one day (24*60 minutes)
				{
					lockCount =(Double) DescTotalNoLocksGTDayHashtable.get("Other locks");
					if(lockCount != null && !lockCount.isNaN())
					{
						   actualNoOfLockCount = lockCount.doubleValue();
						   actualNoOfLockCount++;
						   DescTotalNoLocksGTDayHashtable.put("Other locks", new Double(actualNoOfLockCount));
					}
					else
					{
						DescTotalNoLocksGTDayHashtable.put("Other locks", new Double( 1));
					}
					if(elapsedDDChar>1){
						double ddRowCount=0, arrayTotDDChars=0;
						if(DescTotalNoLocksGTDayHashtable.get("Other locksmorethanoneday")!=null){
							ddRowCount=(Double)DescTotalNoLocksGTDayHashtable.get("Other locksmorethanoneday");
						}
						ddRowCount=ddRowCount+1;
						DescTotalNoLocksGTDayHashtable.put("Other locksmorethanoneday", new Double(ddRowCount));
						if(DescTotalNoLocksGTDayHashtable.get("Other locksmorethanonedayTotDDChar")!=null){
							arrayTotDDChars=(Double)DescTotalNoLocksGTDayHashtable.get("Other locksmorethanonedayTotDDChar");
						}
						arrayTotDDChars=arrayTotDDChars+elapsedDDChar;
						DescTotalNoLocksGTDayHashtable.put("Other locksmorethanonedayTotDDChar", arrayTotDDChars);
						String measure="morethanoneday";
						if(arrayTotDDChars>maxDDChars&&showOtherLockDD){
							printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intMorethanOneDay+"/"+arrayTotDDChars+") . Info :"+"Other locks"+", Measure: "+measure);
							if(htDDTotCharList.get(reportingName+targetHost+"Other locks"+"morethanonedayOneTimeErrorLogWriter")==null||
								!htDDTotCharList.get(reportingName+targetHost+"Other locks"+"morethanonedayOneTimeErrorLogWriter").equals("true")){
								if(ddRowCount>intMorethanOneDay){
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intMorethanOneDay+") . Info :"+"Other locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+intMorethanOneDay+") . Info :"+"Other locks"+", Measure: "+measure);
								}else{
									logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Other locks"+", Measure: "+measure);
									printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Other locks"+", Measure: "+measure);
								}
								htDDTotCharList.put(reportingName+targetHost+"Other locks"+"morethanonedayOneTimeErrorLogWriter", "true");
							}
						}else if(arrayTotDDChars<maxDDChars&&showOtherLockDD){
							if(intMorethanOneDay>0){
								if (asAbapEnqStMoreThanDayDDHashtable.containsKey("Other locks")){
									ArrayList alDD = (ArrayList) asAbapEnqStMoreThanDayDDHashtable.get("Other locks");
									addToSortedList(alDD,10,singleRowArrayList, intMorethanOneDay);
									asAbapEnqStMoreThanDayDDHashtable.put("Other locks",alDD);
								}else{
									ArrayList alDD = new ArrayList();
									addToSortedList(alDD,10,singleRowArrayList, intMorethanOneDay);
									asAbapEnqStMoreThanDayDDHashtable.put("Other locks",alDD);
								}								
							}
						}
					}
				}
			}
		}

		// now printing the record for the purpose of checking
		double dfiveMinCount = 0, dfiveMinPct = 0, doneHrCount = 0, doneHrPct = 0, donedayCount = 0, donedayPct = 0;
		double ddescTotalLockCount = 0, ddescTotalLockPct = 0;
		double actualCount;
		Double counttemp, tempfiveMinCount, temp1HrCount, temp1DayCount;

        // Converts the collected rows to strings in place before the summary. After this, the
        // detail tables hold lists of Strings, not lists of row lists.
        arrayToDDString(asAbapEnqStMinsToHourDDHashtable);
        arrayToDDString(asAbapEnqStHourToDayDDHashtable);
        arrayToDDString(asAbapEnqStMoreThanDayDDHashtable);

		double tAllCount = 0, tAllPercentage = 0, tAlloneHCount = 0, tAllonedayCount = 0;
		double tAllfiveminCount = 0;
		// Builds one five-value list per description, in descArrayList order, and sums the lists
		// for the all-locks entry. ALL_LOCKS has no plain key in the count tables, so its pass
		// here yields zeros, and its entry is replaced at the end.
		for(int iCounter = 0; iCounter < descArrayList.size(); iCounter++)
		{
			String sDesc = (String)descArrayList.get(iCounter);
			ArrayList tArrayList = new ArrayList();
			counttemp = tempfiveMinCount = temp1HrCount = temp1DayCount = null;
			double tallfiveminCount = 0, alloneHCount = 0, allonedayCount = 0, tAllCounts = 0, tAllpercentages = 0;

			// Now getting values
			tempfiveMinCount = (Double)DescTotalNoLocksLTMinHashtable.get(sDesc);
			if(tempfiveMinCount != null && !tempfiveMinCount.isNaN())
				tallfiveminCount = tempfiveMinCount.doubleValue();
			temp1HrCount = (Double)DescTotalNoLocksLTHrHashtable.get(sDesc);
			if(temp1HrCount != null && !temp1HrCount.isNaN())
				alloneHCount = temp1HrCount.doubleValue();
			temp1DayCount = (Double)DescTotalNoLocksGTDayHashtable.get(sDesc);
			if(temp1DayCount != null && !temp1DayCount.isNaN())
				allonedayCount = temp1DayCount.doubleValue();
			counttemp = (Double)DescTotalNoLocksHashtable.get(sDesc);
			if(counttemp != null && !counttemp.isNaN())
				tAllCounts = counttemp.doubleValue();

			// Share of all returned rows, in percent; for example, 4 E locks out of 16 rows gives
			// 25.0. With zero rows the division is 0/0 and the result is NaN.
			tAllpercentages = (tAllCounts / (double)enqTable.getNumRows()) * 100;

			// Positions match debugMeasureNames: total, percentage, then the three age buckets
			// from youngest to oldest.
			tArrayList.add(new Double(tAllCounts)); // Total no of exclusive locks
			tArrayList.add(new Double(tAllpercentages)); // total percentage
			tArrayList.add(new Double(tallfiveminCount));
			tArrayList.add(new Double(alloneHCount));
			tArrayList.add(new Double(allonedayCount));

			// Running sums that become the all-locks entry after the loop.
			tAllfiveminCount = tAllfiveminCount + tallfiveminCount;
			tAlloneHCount = tAlloneHCount + alloneHCount;
			tAllonedayCount = tAllonedayCount + allonedayCount;
			tAllCount = tAllCount + tAllCounts;
			tAllPercentage = tAllPercentage + tAllpercentages;

			printOut("Info  \t\t   :" + sDesc);
			printOut("fiveMinCount   :" + tallfiveminCount + ", oneHourCount   :" + alloneHCount
                + ", oneDayCount    :" + allonedayCount + ", numLockCount   :" + tAllCounts
                + ", pctNumLock     :" + tAllpercentages);

			// For ALL_LOCKS this stores a list of zeros that is overwritten after the loop.
			ENQinfoHashtable.put(sDesc, tArrayList);
		}
	
		// Adds up the per-description, per-bucket character totals that exist. Combinations that
		// never received a detail row have no key and contribute nothing.
		double msgCounter=0;
		if(DescTotalNoLocksLTMinHashtable.get("Exclusive locksminstohrTotDDChar")!=null){
			double arrayTotDDChars=(Double)DescTotalNoLocksLTMinHashtable.get("Exclusive locksminstohrTotDDChar");
			String measure="minstohrTotDDChar";
			msgCounter=msgCounter+arrayTotDDChars;
			// These Final lines are printed for every existing total, whether or not it exceeds
			// the budget.
			printOut(entity+" : "+reportingName+" Final: DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive locks"+", Measure: "+measure);
		}
		if(DescTotalNoLocksLTHrHashtable.get("Exclusive lockshrtodayTotDDChar")!=null){
			double arrayTotDDChars=(Double)DescTotalNoLocksLTHrHashtable.get("Exclusive lockshrtodayTotDDChar");
			String measure="hrtodayTotDDChar";
			msgCounter=msgCounter+arrayTotDDChars;
			printOut(entity+" : "+reportingName+" Final: DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive locks"+", Measure: "+measure);
		}
		if(DescTotalNoLocksGTDayHashtable.get("Exclusive locksmorethanonedayTotDDChar")!=null){
			double arrayTotDDChars=(Double)DescTotalNoLocksGTDayHashtable.get("Exclusive locksmorethanonedayTotDDChar");
			String measure="morethanonedayTotDDChar";
			msgCounter=msgCounter+arrayTotDDChars;
			printOut(entity+" : "+reportingName+" Final: DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive locks"+", Measure: "+measure);
		}
		if(DescTotalNoLocksLTMinHashtable.get("Exclusive non-cumulative locksminstohrTotDDChar")!=null){
			double arrayTotDDChars=(Double)DescTotalNoLocksLTMinHashtable.get("Exclusive non-cumulative locksminstohrTotDDChar");
			String measure="minstohrTotDDChar";
			msgCounter=msgCounter+arrayTotDDChars;
			printOut(entity+" : "+reportingName+" Final: DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
		}
		if(DescTotalNoLocksLTHrHashtable.get("Exclusive non-cumulative lockshrtodayTotDDChar")!=null){
			double arrayTotDDChars=(Double)DescTotalNoLocksLTHrHashtable.get("Exclusive non-cumulative lockshrtodayTotDDChar");
			String measure="hrtodayTotDDChar";
			msgCounter=msgCounter+arrayTotDDChars;
			printOut(entity+" : "+reportingName+" Final: DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
		}
		if(DescTotalNoLocksGTDayHashtable.get("Exclusive non-cumulative locksmorethanonedayTotDDChar")!=null){
			double arrayTotDDChars=(Double)DescTotalNoLocksGTDayHashtable.get("Exclusive non-cumulative locksmorethanonedayTotDDChar");
			String measure="morethanonedayTotDDChar";
			msgCounter=msgCounter+arrayTotDDChars;
			printOut(entity+" : "+reportingName+" Final: DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Exclusive non-cumulative locks"+", Measure: "+measure);
		}
		if(DescTotalNoLocksLTMinHashtable.get("Other locksminstohrTotDDChar")!=null){
			double arrayTotDDChars=(Double)DescTotalNoLocksLTMinHashtable.get("Other locksminstohrTotDDChar");
			String measure="minstohrTotDDChar";
			msgCounter=msgCounter+arrayTotDDChars;
			printOut(entity+" : "+reportingName+" Final: DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Other locks"+", Measure: "+measure);
		}
		if(DescTotalNoLocksLTHrHashtable.get("Other lockshrtodayTotDDChar")!=null){
			double arrayTotDDChars=(Double)DescTotalNoLocksLTHrHashtable.get("Other lockshrtodayTotDDChar");
			String measure="hrtodayTotDDChar";
			msgCounter=msgCounter+arrayTotDDChars;
			printOut(entity+" : "+reportingName+" Final: DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Other locks"+", Measure: "+measure);
		}
		if(DescTotalNoLocksGTDayHashtable.get("Other locksmorethanonedayTotDDChar")!=null){
			double arrayTotDDChars=(Double)DescTotalNoLocksGTDayHashtable.get("Other locksmorethanonedayTotDDChar");
			String measure="morethanonedayTotDDChar";
			msgCounter=msgCounter+arrayTotDDChars;
			printOut(entity+" : "+reportingName+" Final: DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+arrayTotDDChars+") . Info :"+"Other locks"+", Measure: "+measure);
		}
		
		// Checks the combined total against the same budget used per bucket. The error-file
		// warning is again limited to once per report and host by its own flag.
		if(msgCounter>maxDDChars){
			printOut(entity+" : "+reportingName+" DD Max locks message Row count exceeds their limit("+maxDDChars+" / "+msgCounter+").");
			if(htDDTotCharList.get(reportingName+targetHost+"OneTimeErrorLogWriterAllDescriptor")==null||
					!htDDTotCharList.get(reportingName+targetHost+"OneTimeErrorLogWriterAllDescriptor").equals("true")){
				logToErrorFile("Warning",entity+" : "+reportingName," DD Max locks message for all measure. Row count exceeds their limit("+maxDDChars+" / "+msgCounter+")."); 
				printOut(entity+" : "+reportingName+" DD Max locks message for all measure. Row count exceeds their limit("+maxDDChars+" / "+msgCounter+").");
				htDDTotCharList.put(reportingName+targetHost+"OneTimeErrorLogWriterAllDescriptor", "true");
			}
		}	

		// All-locks measures: the summed count, the constant -5 in the percentage slot, and the
		// summed bucket counts, in the same order as the other lists.
		ArrayList tmpAllLocklist = new ArrayList();
		tmpAllLocklist.add(new Double(tAllCount));
		tmpAllLocklist.add(new Double(-5));
		tmpAllLocklist.add(new Double(tAllfiveminCount));
		tmpAllLocklist.add(new Double(tAlloneHCount));
		tmpAllLocklist.add(new Double(tAllonedayCount));
		// Replaces the list of zeros stored for ALL_LOCKS in the loop above.
		ENQinfoHashtable.put(ALL_LOCKS, tmpAllLocklist);

		// The returned table always holds all four descriptions, each with five Doubles, and
		// computeMeasures relies on this when it reads them by position.
		return ENQinfoHashtable;
	}

	
	/**
	 * Rewrites each value of the given table from a list of raw rows into a list of strings. Each
	 * string joins the first ten entries and the age with fieldSep, with the client and system
	 * number wrapped in double quotes; empty rows are dropped. It expects raw row lists, so it
	 * must run only once on a table after the table is filled, because a second pass would meet
	 * Strings at the cast.
	 */
	void arrayToDDString(Hashtable ddInutHT){
        Enumeration keyEnum = ddInutHT.keys();
        while(keyEnum.hasMoreElements()){
        	String key=(String)keyEnum.nextElement();
        	ArrayList tmpDDList=(ArrayList)ddInutHT.get(key);
        	ArrayList formattedalDD=new ArrayList();
        	for(int al=0;al<tmpDDList.size();al++){
        		ArrayList singleRowArrayList=(ArrayList)tmpDDList.get(al);
        		if(singleRowArrayList.size()>0){
	        		// Reads the eleven positions written in getENQInfo; String.valueOf renders the
	        		// age Double with a decimal point, for example 145.0.
	        		String 
	        			lockName=(String)singleRowArrayList.get(0),
	        			lockMode=(String)singleRowArrayList.get(1),
	        			lockObject=(String)singleRowArrayList.get(2),
	        			lockClient=(String)singleRowArrayList.get(3),
	        			lockUser=(String)singleRowArrayList.get(4),
	        			lockFunction=(String)singleRowArrayList.get(5),
	        			host=(String)singleRowArrayList.get(6),
	        			wp=(String)singleRowArrayList.get(7),
	        			sysNR=(String)singleRowArrayList.get(8),
	        			formattedEndTime=(String)singleRowArrayList.get(9),
	        			durationTime=String.valueOf(singleRowArrayList.get(10));
	            	
	        		// Same layout as the row measured in getENQInfo, but without the trailing
	        		// separator.
	        		String formattedDDRow=lockName+fieldSep+
					lockMode+fieldSep+
					lockObject+fieldSep+
					"\""+lockClient+"\""+fieldSep+
					lockUser+fieldSep+
					lockFunction+fieldSep+
					host+fieldSep+
					wp+fieldSep+
					"\""+sysNR+"\""+fieldSep+
					formattedEndTime+fieldSep+
					durationTime;
	        		formattedalDD.add(formattedDDRow);
        		}
        	}
        	// Each key stays in place; only its value changes from raw rows to formatted strings.
        	ddInutHT.put(key, formattedalDD);
        }
	}

	/**
	 * Refreshes the character budget at most once every 140 minutes, that is, once 1000 × 60 × 140
	 * = 8400000 ms have passed since the last refresh. Between refreshes the stored value is
	 * reused.
	 */
	public void updateMaxDDChars(){
		if((System.currentTimeMillis()-lastMaxDDCharsCheck)>(1000L*60L*140L)){
			maxDDChars=new EgTesterInfo("agent").getMaxDDUploadLength("AsAbapEnqStTest");
			// 200 characters are held back when the fetched limit exceeds 200, so a limit of
			// 200000 becomes 199800; a limit of 200 or less is used unchanged.
			if(maxDDChars>200){
				maxDDChars=maxDDChars-200;
			}
			printOut("Refreshing max DD length for AsAbapEnqStTest = "+maxDDChars);
			// The refresh time is taken after the fetch, so the next window starts when this
			// refresh finished.
			lastMaxDDCharsCheck=System.currentTimeMillis();
		}
	}


	/**
	 * One monitoring cycle: refresh the budget, read the lock table, then copy each description's
	 * five measures into jCo3MeasureHashtable while printing them under the names in
	 * debugMeasureNames.
	 */
	public void computeMeasures(Hashtable multipleMeasures){
		// Replaced before the read, so when getENQInfo returns null the cycle ends with an empty
		// measure table instead of stale values.
		this.jCo3MeasureHashtable=new Hashtable();

		// Must run before getENQInfo, which compares row lengths against maxDDChars.
		updateMaxDDChars();
		Hashtable enqReadHashTable=getENQInfo();
		if(enqReadHashTable == null) {
			return;
		}
		for(int iCounter = 0; iCounter < descArrayList.size(); iCounter++) {
			String sDesc = (String)descArrayList.get(iCounter);
			// getENQInfo always returns all four descriptions with five values each, so the casts
			// and positional reads below find a list of the expected size.
			ArrayList tmpMeasureList = (ArrayList)enqReadHashTable.get(sDesc);

			printOut("For the Info  :" + sDesc);
			for(int iCounter1 = 0; iCounter1 < debugMeasureNames.size(); iCounter1++)
			{
				System.out.print(((String)debugMeasureNames.get(iCounter1)) + " : " + (((Double)tmpMeasureList.get(iCounter1)).toString()+","));
			}
			System.out.println();
			jCo3MeasureHashtable.put(sDesc, tmpMeasureList);
		}
		// Prints the detail tables, which by now hold formatted strings.
		printOut(" asAbapEnqStMinsToHourDDHashtable  "+asAbapEnqStMinsToHourDDHashtable);
		printOut(" asAbapEnqStHourToDayDDHashtable  "+asAbapEnqStHourToDayDDHashtable);
		printOut(" asAbapEnqStMoreThanDayDDHashtable  "+asAbapEnqStMoreThanDayDDHashtable);
	}

	/**
	 * Returns the table built by the most recent computeMeasures call, which is empty if that
	 * cycle failed.
	 */
	protected Hashtable getMeasureHashtable() {
		return jCo3MeasureHashtable;
	}

	/**
	 * Drops all detail rows by giving each table a new empty Hashtable; anyone still holding an
	 * old table keeps its previous contents.
	 */
	public void freeTest()
	{
        asAbapEnqStMinsToHourDDHashtable=new Hashtable();
        asAbapEnqStHourToDayDDHashtable=new Hashtable();
        asAbapEnqStMoreThanDayDDHashtable=new Hashtable();
	}



	/**
	 * Command-line run: decrypts the value that follows -password in place, builds the test from
	 * the arguments and runs three cycles one second apart, printing the detail tables after each.
	 */
	public static void main(String args[])
	{
		for (int i = 0; i < args.length; i++) {
	         // Only the first -password is handled; the loop stops after replacing its value with
	         // the result of EgCrypt.decrypt.
	         if (args[i].equalsIgnoreCase("-password")) {
	             args[i + 1] = EgCrypt.decrypt(args[i + 1]);
	             break;
	         }
	     }
		AsAbapEnqStJco3Test test = new AsAbapEnqStJco3Test(args);
		int i=0;
		// Each cycle reuses the same object, so the budget and the warning flags carry over while
		// the detail tables are reset.
		while (i<3){
			test.computeMeasures(new Hashtable());
			i++;
			test.printOut(" asAbapEnqStMinsToHourDDHashtable  "+test.asAbapEnqStMinsToHourDDHashtable);
			test.printOut(" asAbapEnqStHourToDayDDHashtable  "+test.asAbapEnqStHourToDayDDHashtable);
			test.printOut(" asAbapEnqStMoreThanDayDDHashtable  "+test.asAbapEnqStMoreThanDayDDHashtable);
			try {
				// An interrupt during the pause is printed, and the next cycle still runs.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
