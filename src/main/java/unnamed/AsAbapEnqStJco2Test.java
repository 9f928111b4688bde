/*
 * Reads the current lock entries through the ENQUEUE_READ function over a JCo connection and turns
 * them into per-lock-type measures and capped detail lists. computeMeasures first refreshes the
 * character budget, then calls getENQInfo and copies the five Doubles for each lock type into
 * jCo2MeasureHashtable, which getMeasureHashtable returns. getENQInfo starts by calling freeTest
 * to replace the three public detail tables. For each lock row it picks a type from GMODE and an
 * age bucket from the minutes since the lock was set, then updates counters and detail rows while
 * tracking a per-bucket character total against maxDDChars. After the loop, arrayToDDString
 * flattens each bucket's rows into separator-joined strings, and overflow warnings already written
 * are remembered in htDDTotCharList across cycles.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.sap.mw.jco.JCO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Extends AsAbapJco2Base. The helpers called unqualified here (getConnection, createFunction,
 * executeFunction, releaseClient, printOut, logToErrorFile, getValueForParam) and the fields
 * fieldSep, entity, reportingName and targetHost are not declared in this class, so they come from
 * that superclass chain.
 */
public class AsAbapEnqStJco2Test extends AsAbapJco2Base {
    String sysnr;
    String user;
    String pass;
    /**
     * Read only in the connection-failure messages of getENQInfo; nothing in this class assigns
     * it.
     */
    String thisServer = null;
    /**
     * Pattern used to parse both the system time and each lock's time. The lock date and time have
     * their '-' and ':' removed so they fit it; for example, a time of 10:15:00 becomes 101500.
     */
    private final String timeFormat = "yyyyMMdd_HHmmss";
    /**
     * Holds detail rows for locks aged over 5 and up to 60 minutes, keyed by lock type. During
     * getENQInfo each value is a list of per-lock ArrayLists; after arrayToDDString it is a list
     * of separator-joined Strings. freeTest replaces the table at the start of each read.
     */
    public Hashtable asAbapEnqStMinsToHourDDHashtable = new Hashtable();
    /**
     * Same shape and life cycle as the table above, for locks aged over 60 and up to 1440 minutes.
     */
    public Hashtable asAbapEnqStHourToDayDDHashtable = new Hashtable();
    /**
     * Same shape and life cycle again, for locks older than 1440 minutes.
     */
    public Hashtable asAbapEnqStMoreThanDayDDHashtable = new Hashtable();
    /**
     * One-time warning flags with the value "true". Per-bucket flags are keyed by reportingName +
     * targetHost + lock type + bucket suffix + a fixed marker, and the all-bucket flag drops the
     * type and suffix. freeTest does not reset this table and no shown code removes entries, so
     * each overflow warning reaches the error file at most once per object.
     */
    public Hashtable htDDTotCharList = new Hashtable();
    /**
     * Maps each lock type to its five-Double list. computeMeasures rebuilds it every cycle and
     * getMeasureHashtable hands it out.
     */
    protected Hashtable jCo2MeasureHashtable = new Hashtable();
    /**
     * Monitor for filling fieldSep once in the constructor. Because it is built with new String,
     * it is a distinct object and not the interned literal "x", so no other code holds the same
     * monitor through that literal.
     */
    private static String fieldSepLock = new String("x");
    /**
     * These four labels are the keys of the count tables, the detail tables and the returned
     * Hashtable. Changing a label changes the keys that consumers of those tables see.
     */
    private final static String EXCULSIVE_LOCKS = "Exclusive locks";
    private final static String EXCULSIVE_NON_CUMULATIVE_LOCKS = "Exclusive non-cumulative locks";
    private final static String OTHER_LOCKS = "Other locks";
    private final static String ALL_LOCKS = "All locks";
    /**
     * Sets the loop order for the descriptor passes in getENQInfo and computeMeasures. The static
     * block fills it with the three lock types first and All locks last.
     */
    private static final ArrayList descArrayList;
    /**
     * Per-bucket limits passed to addToSortedList with each detail row and shown in overflow
     * messages. They are read from Max_5_mins_to_1_hour_lock_DD, Max_1_hour_to_1_day_lock_DD and
     * Max_Older_than_1_day_lock_DD and default to 10 when unset. A value of 0 or below stops
     * detail rows for that bucket while its counts still accumulate.
     */
    int intFiveToOneHr = 0;
    int intOneHrtoOneDay = 0;
    int intMorethanOneDay = 0;
    /**
     * Time of the last maxDDChars refresh. Starting at 0 makes the first updateMaxDDChars call
     * always refresh.
     */
    public long lastMaxDDCharsCheck = 0;
    /**
     * Character budget checked for each detail bucket and for all buckets together. It stays
     * 200000 until updateMaxDDChars first replaces it.
     */
    public long maxDDChars = 200000;
    /**
     * Set from Show_Other_Lock. When false, Other locks are still counted but get no detail rows
     * and no per-bucket overflow warning.
     */
    boolean showOtherLockDD = false;
    /**
     * Names of the five measures, in the same order each lock type's Double list is built. Its
     * size sets the measure count in the constructor and bounds the debug print loop in
     * computeMeasures.
     */
    public static final ArrayList debugMeasureNames = new ArrayList();

    static {
        // This order must match the order of the values added to ddHours in getENQInfo: count,
        // percent, then the three age buckets.
        debugMeasureNames.add("No Of Locks");
        debugMeasureNames.add("Locks percent");
        debugMeasureNames.add("Five Mins To One Hour locks");
        debugMeasureNames.add("One Hour To One Day locks");
        debugMeasureNames.add("Locks Older Than One Day");

        // All locks is added last, so its pass in the descriptor loop runs after the three real
        // lock types.
        descArrayList = new ArrayList();
        descArrayList.add(EXCULSIVE_LOCKS);
        descArrayList.add(EXCULSIVE_NON_CUMULATIVE_LOCKS);
        descArrayList.add(OTHER_LOCKS);
        descArrayList.add(ALL_LOCKS);

    }

    /**
     * Constructor
     *
     * @param argv  test arguments
     */
    public AsAbapEnqStJco2Test(String argv[]) {

        super(argv);
        // Declares five measures, one for each name in debugMeasureNames.
        setMeasureCount(debugMeasureNames.size());

        String fiveToOneHr = getValueForParam("Max_5_mins_to_1_hour_lock_DD");
        String oneHrtoOneDay = getValueForParam("Max_1_hour_to_1_day_lock_DD");
        String morethanOneDay = getValueForParam("Max_Older_than_1_day_lock_DD");
        String showOtherLockDDValue = getValueForParam("Show_Other_Lock");
        // Accepts yes or true in any letter case. Any other value, or a missing parameter, keeps
        // detail rows for Other locks off.
        if (showOtherLockDDValue != null && (showOtherLockDDValue.equalsIgnoreCase("yes") || showOtherLockDDValue.equalsIgnoreCase("true"))) {
            showOtherLockDD = true;
        }
        // A missing limit defaults to 10. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException out of the constructor, and a negative value disables detail rows
        // just as 0 does.
        if (fiveToOneHr == null) {
            intFiveToOneHr = 10;
        } else {
            intFiveToOneHr = Integer.valueOf(fiveToOneHr);
        }
        if (oneHrtoOneDay == null) {
            intOneHrtoOneDay = 10;
        } else {
            intOneHrtoOneDay = Integer.valueOf(oneHrtoOneDay);
        }
        if (morethanOneDay == null) {
            intMorethanOneDay = 10;
        } else {
            intMorethanOneDay = Integer.valueOf(morethanOneDay);
        }
        // fieldSep is fetched from EgTesterInfo only while it is empty. The check is repeated
        // after taking fieldSepLock, so a value set by another constructor while this one waited
        // is kept rather than fetched again.
        if (fieldSep.length() == 0) {
            synchronized (fieldSepLock) {
                if (fieldSep.length() == 0)
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
            }
        }
    }

    /**
     * This method is used to get the enqueue lock details from SAP
     *
     * @return Hashtable containing locks details, or null on failure
     */
    Hashtable getENQInfo() {
        JCO.Client mConnection = null;
        JCO.Function asAbapEnqStJco2Function = null;
        ArrayList row;
        Hashtable retHT;
        // freeTest must run before anything is filled. arrayToDDString later casts every value to
        // a list of row lists, and tables left over from the previous call already hold Strings,
        // which would fail that cast.
        freeTest();
        try {
            // If the pool fails, the method logs the error, passes the still-null client to
            // releaseClient and returns null. computeMeasures treats a null result as no data for
            // the cycle.
            mConnection = this.getConnection();
        } catch (Exception e) {
            printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " + e.toString());
            logToErrorFile("ERROR", entity + "  " + thisServer, "Exception while getting connection from pool " + thisServer + " : " + e.toString());
            releaseClient(mConnection);
            return null;
        }
        // If createFunction returns null, the client is released and the call ends with null.
        asAbapEnqStJco2Function = createFunction("ENQUEUE_READ");
        // start measures only the function execution and is reported in the DEBUG line that
        // follows it.
        long start = System.currentTimeMillis();

        if (asAbapEnqStJco2Function == null) {
            releaseClient(mConnection);
            return null;
        }
        JCO.ParameterList importParams = asAbapEnqStJco2Function.getImportParameterList();
        importParams.setValue("", "GCLIENT");
        importParams.setValue("", "GUNAME");
        try {
            // The third argument, false, is passed to executeFunction as is. Any exception it
            // throws is logged with its stack trace and ends the call with null.
            executeFunction(asAbapEnqStJco2Function, mConnection, false);
        } catch (Exception e) {
            printOut("Error : Exception while executing ENQUEUE_READ : " + e.toString());
            logToErrorFile("ERROR", entity, "Error : Exception while executing ENQUEUE_READ : " + e.toString());
            e.printStackTrace();
            releaseClient(mConnection);
            return null;
        }
        printOut("DEBUG : ENQUEUE_READ successfully executed in " + (System.currentTimeMillis() - start) + " ms.");
        ArrayList retRow = new ArrayList();
        retHT = new Hashtable();
        // Each row of the ENQ table is handled as one lock below. The row count is also the
        // denominator of every percentage.
        JCO.Table table = asAbapEnqStJco2Function.getTableParameterList().getTable("ENQ");
        printOut("Number of records in SEQG3 table : " + table.getNumRows());
        ArrayList finalList = null;
        int rows;
        double numLockCount = 0.0;
        double pctNumLock = 0.0;
        // lock count per lock type
        Hashtable totalHt = new Hashtable();
        // per-age-bucket counters, keyed by lock type (and lock type + suffix for DD row/char totals)
        Hashtable minsToHourHT = new Hashtable();
        // hourToDayHT and moreThanDayHT use the suffixes hrtoday and morethanoneday where
        // minsToHourHT uses minstohr. Appending TotDDChar to that key gives the character total
        // that is checked against maxDDChars.
        Hashtable hourToDayHT = new Hashtable();
        Hashtable moreThanDayHT = new Hashtable();
        ArrayList exclusiveDetails = null;
        ArrayList exclusiveNonCumulativeDetails = null;
        ArrayList otherDetails = null;
        ArrayList asAbapEnqStJco2ecDetails = null;
        ArrayList asAbapEnqStJco2ecnDetails = null;
        ArrayList asAbapEnqStJco2oDetails = null;
        ArrayList htTotalDetails = null;
        double fiveMinCount = 0.0;
        double oneHourCount = 0.0;
        double oneDayCount = 0.0;
        // These running sums cover the three lock types. The descriptor loop fills them and they
        // feed the All locks row.
        double totalfiveMinCount = 0.0;
        double totaloneHourCount = 0.0;
        double totaloneDayCount = 0.0;
        double totalnumLockCount = 0.0;
        double totalpctNumLock = 0.0;

        // These per-type bucket counters are declared once outside the row loop and each is
        // assigned only in its own branch. When its table key is still missing, the counter is
        // still 0, so the else path stores 1.
        double exclusiveFiveMinCount = 0.0;
        double exclusiveOneHourCount = 0.0;
        double exclusiveOneDayCount = 0.0;

        double exclusivenonCumulativeFiveMinCount = 0.0;
        double exclusivenonCumulativeOneHourCount = 0.0;
        double exclusivenonCumulativeOneDayCount = 0.0;

        double otherFiveMinCount = 0.0;
        double otherOneHourCount = 0.0;
        double otherOneDayCount = 0.0;

        // Current System TimeStamp
        String currentSystemTime = null;
        ArrayList currentTimeStamp = getSystemTimestamp();
        // age of the lock in minutes
        long timeDifference = 0;
        //Time in Milliseconds
        currentSystemTime = currentTimeStamp.get(0) + "_" + currentTimeStamp.get(1);
        // The first two entries of getSystemTimestamp are joined with an underscore. This gives
        // the same shape as the per-lock stamps built in the loop, so both go through
        // timeStampToMillsecond with the same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        // The system time is parsed once, so every lock's age in this call is measured from the
        // same instant.
        long startTimeForCurrentSystem = timeStampToMillsecond(currentSystemTime, sdf);
        ArrayList ddArray = new ArrayList();
        String ddRowSamplePrint = null;
        // Each row goes through three choices: a lock type from GMODE, an age bucket from
        // timeDifference, and whether its detail row still fits the character budget.
        for (rows = 0; rows < table.getNumRows(); rows++) {
            String lineDD = "";
            String lineNoDD = "";
            String lockGName = "";
            String lockGMode = "";
            String lockGWThrd = "";
            String lockGUSRVB = "";
            String lockGClient = "";
            String lockGUName = "";
            String lockGTcode = "";
            String lockGDate = "";
            String lockGTime = "";
            String lockGTCount = "";
            String lockGTSubID = "";
            String lockGTHost = "";
            String lockGTWP = "";
            String lockGTSysNr = "";
            int lineSize = 0;
            // setRow moves the table cursor, so every getString below reads this row's fields.
            table.setRow(rows);
            String eGMode = table.getString("GMODE").trim();
            String eGName = table.getString("GNAME").trim();
            double lockCount = 0.0;
            lockGMode = table.getString("GMODE").trim();
            lockGUSRVB = table.getString("GUSRVB").trim();
            lockGClient = table.getString("GCLIENT").trim();
            lockGUName = table.getString("GUNAME").trim();
            lockGTcode = table.getString("GTCODE").trim();
            // "-" and ":" are stripped so the values match the yyyyMMdd_HHmmss format
            lockGDate = removeString(table.getString("GTDATE").trim(), "-");
            lockGTime = removeString(table.getString("GTTIME").trim(), ":");
            lockGTHost = table.getString("GTHOST").trim();
            lockGTWP = table.getString("GTWP").trim();
            lockGTSysNr = table.getString("GTSYSNR").trim();
            // convertTimeStampForEG produces the lock time as shown in the detail row. The raw
            // stamp is parsed separately to compute the age.
            String ddTimeFormat = convertTimeStampForEG(lockGDate + "_" + lockGTime);
            // A fresh SimpleDateFormat is created for each row's parse.
            sdf = new SimpleDateFormat(timeFormat);
            long endTimeForCurrentLock = timeStampToMillsecond(lockGDate + "_" + lockGTime, sdf);
            // Gives whole minutes since the lock was set, using long division of the millisecond
            // gap. A lock stamped 101500 with the system at 113000 on the same day gives 4500000
            // ms, or 75 minutes, which falls in the hour-to-day bucket. A 90 s gap gives 1, and a
            // lock stamped after the system time gives a negative value that falls in no bucket.
            timeDifference = (startTimeForCurrentSystem - endTimeForCurrentLock) / (1000 * 60);
            // row holds 11 entries in a fixed order, and arrayToDDString reads them back by index
            // 0 to 10. Index 10, the age as a Double, is the position passed to addToSortedList as
            // 10.
            row = new ArrayList();
            row.add(eGName);
            row.add(lockGMode);
            row.add(lockGUSRVB);
            row.add(lockGClient);
            row.add(lockGUName);
            row.add(lockGTcode);
            row.add(lockGTHost);
            row.add(lockGTWP);
            row.add(lockGTSysNr);
            row.add(ddTimeFormat);
            row.add(new Double(timeDifference));
            // Only the length of this line is used, as the lock's character cost against
            // maxDDChars; the text stored for the lock is produced later from row. Client and
            // system number are wrapped in double quotes, and the line ends with a separator.
            lineDD = eGName + fieldSep + lockGMode + fieldSep + lockGUSRVB + fieldSep + "\"" + lockGClient + "\"" + fieldSep +
                    lockGUName + fieldSep + lockGTcode + fieldSep + lockGTHost + fieldSep + lockGTWP + fieldSep +
                    "\"" + lockGTSysNr + "\"" + fieldSep + ddTimeFormat + fieldSep + timeDifference + fieldSep;
            double ddLenghtSize = 0;
            double ddRowCount = 0;
            lineSize = lineDD.length();
            // GMODE E goes to Exclusive locks, X to Exclusive non-cumulative locks, and anything
            // else, including a blank, to Other locks. The match ignores letter case.
            if (eGMode.equalsIgnoreCase("E")) {
                // The per-type total is kept even for locks aged 5 minutes or less, which enter no
                // age bucket. A stored NaN is read as 0 before one is added.
                if (totalHt.get(EXCULSIVE_LOCKS) != null) {
                    lockCount = ((Double) totalHt.get(EXCULSIVE_LOCKS)).doubleValue();
                    if (Double.isNaN(lockCount))
                        lockCount = 0.00;
                    lockCount = lockCount + 1.0;
                    totalHt.put(EXCULSIVE_LOCKS, new Double(lockCount));
                } else {
                    lockCount = lockCount + 1.0;
                    totalHt.put(EXCULSIVE_LOCKS, new Double(lockCount));
                }
                // Bucket edges are over 5 up to 60 minutes, over 60 up to 1440, and over 1440. An
                // age of exactly 5 minutes counts only in the total, 60 goes to the first bucket
                // and 1440 to the second.
                if (timeDifference > 5 && timeDifference <= 60) {
                    if (minsToHourHT.get(EXCULSIVE_LOCKS) != null) {
                        exclusiveFiveMinCount = ((Double) minsToHourHT.get(EXCULSIVE_LOCKS)).doubleValue();
                        if (Double.isNaN(exclusiveFiveMinCount))
                            exclusiveFiveMinCount = 0.00;
                        exclusiveFiveMinCount = exclusiveFiveMinCount + 1.0;
                        minsToHourHT.put(EXCULSIVE_LOCKS, new Double(exclusiveFiveMinCount));
                    } else {
                        exclusiveFiveMinCount = exclusiveFiveMinCount + 1.0;
                        minsToHourHT.put(EXCULSIVE_LOCKS, new Double(exclusiveFiveMinCount));
                    }
                    // The length test guards both the detail row count and the character total for
                    // this bucket.
                    if (lineSize > 1) {
                        ddLenghtSize = 0.0;
                        // ddLenghtSize first carries the previous detail row count, so ddRowCount
                        // becomes that count plus one. It is then reset to carry the character
                        // total.
                        if (minsToHourHT.get(EXCULSIVE_LOCKS + "minstohr") != null) {
                            ddLenghtSize = ((Double) minsToHourHT.get(EXCULSIVE_LOCKS + "minstohr")).doubleValue();
                        }


                        ddRowCount = ddLenghtSize + 1.0;
                        minsToHourHT.put(EXCULSIVE_LOCKS + "minstohr", new Double(ddRowCount));

                        ddLenghtSize = 0.0;
                        if (minsToHourHT.get(EXCULSIVE_LOCKS + "minstohrTotDDChar") != null) {
                            ddLenghtSize = ((Double) minsToHourHT.get(EXCULSIVE_LOCKS + "minstohrTotDDChar")).doubleValue();
                        }
                        // This character total includes rows that no longer fit. Once it passes
                        // maxDDChars, the bucket stays over the limit for the rest of the call.
                        ddLenghtSize = ddLenghtSize + lineSize;
                        minsToHourHT.put(EXCULSIVE_LOCKS + "minstohrTotDDChar", new Double(ddLenghtSize));

                        // With maxDDChars at 199800 and lines of 120 characters, the 1666th
                        // exclusive lock in this bucket brings the total to 199920 and takes this
                        // branch. The 1665th makes exactly 199800, which matches neither this test
                        // nor the strict less-than below, so that row is neither added nor warned
                        // about.
                        if (ddLenghtSize > maxDDChars) {
                            printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intFiveToOneHr + "/" + ddLenghtSize + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: onemintoonehour");
                            // Alert for this targetHost for this particular descriptor for this particular measure in case of orverflow
                            if (htDDTotCharList.get(reportingName + targetHost + EXCULSIVE_LOCKS + "minstohr" + "OneTimeErrorLogWriter") == null || !htDDTotCharList.get(reportingName + targetHost + EXCULSIVE_LOCKS + "minstohr" + "OneTimeErrorLogWriter").equals("true")) {
                                // The message shows the configured limit when more rows than that
                                // limit have arrived, for example 1666 against 10, and shows the
                                // character total otherwise.
                                if (ddRowCount > intFiveToOneHr) {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intFiveToOneHr + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: onemintoonehour");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intFiveToOneHr + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: onemintoonehour");
                                } else {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: onemintoonehour");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: onemintoonehour");
                                }
                                // flag the targethost combination so that it is not played again
                                htDDTotCharList.put(reportingName + targetHost + EXCULSIVE_LOCKS + "minstohr" + "OneTimeErrorLogWriter", "true");
                            }
                        } else if (ddLenghtSize < maxDDChars && intFiveToOneHr > 0) {
                            // A row that fits is handed to addToSortedList. The list is created on
                            // first use and stored back under the lock type.
                            if (asAbapEnqStMinsToHourDDHashtable.containsKey(EXCULSIVE_LOCKS)) {
                                asAbapEnqStJco2ecDetails = (ArrayList) asAbapEnqStMinsToHourDDHashtable.get(EXCULSIVE_LOCKS);
                                // 10 is the index of the age Double in row, and intFiveToOneHr is
                                // this bucket's configured limit.
                                addToSortedList(asAbapEnqStJco2ecDetails, 10, row, intFiveToOneHr);
                                asAbapEnqStMinsToHourDDHashtable.put(EXCULSIVE_LOCKS, asAbapEnqStJco2ecDetails);
                            } else {
                                asAbapEnqStJco2ecDetails = new ArrayList();
                                addToSortedList(asAbapEnqStJco2ecDetails, 10, row, intFiveToOneHr);
                                asAbapEnqStMinsToHourDDHashtable.put(EXCULSIVE_LOCKS, asAbapEnqStJco2ecDetails);
                            }
                        }
                    }
                } // timeDifference > 5 && timeDifference <= 60
                else if (timeDifference > 60 && timeDifference <= 1440) {
                    // Uses the same counting, budget and warning steps as the five-minute bucket,
                    // with the hrtoday keys and intOneHrtoOneDay.
                    if (hourToDayHT.get(EXCULSIVE_LOCKS) != null) {
                        exclusiveOneHourCount = ((Double) hourToDayHT.get(EXCULSIVE_LOCKS)).doubleValue();
                        if (Double.isNaN(exclusiveOneHourCount))
                            exclusiveOneHourCount = 0.00;
                        exclusiveOneHourCount = exclusiveOneHourCount + 1.0;
                        hourToDayHT.put(EXCULSIVE_LOCKS, new Double(exclusiveOneHourCount));
                    } else {
                        exclusiveOneHourCount = exclusiveOneHourCount + 1.0;
                        hourToDayHT.put(EXCULSIVE_LOCKS, new Double(exclusiveOneHourCount));
                    }
                    // The row count and character total are kept under Exclusive locks + hrtoday
                    // and + hrtodayTotDDChar.
                    if (lineSize > 1) {
                        ddLenghtSize = 0.0;
                        if (hourToDayHT.get(EXCULSIVE_LOCKS + "hrtoday") != null) {
                            ddLenghtSize = ((Double) hourToDayHT.get(EXCULSIVE_LOCKS + "hrtoday")).doubleValue();
                        }
                        ddRowCount = ddLenghtSize + 1.0;
                        hourToDayHT.put(EXCULSIVE_LOCKS + "hrtoday", new Double(ddRowCount));

                        ddLenghtSize = 0.0;
                        if (hourToDayHT.get(EXCULSIVE_LOCKS + "hrtodayTotDDChar") != null) {
                            ddLenghtSize = ((Double) hourToDayHT.get(EXCULSIVE_LOCKS + "hrtodayTotDDChar")).doubleValue();
                        }
                        ddLenghtSize = ddLenghtSize + lineSize;
                        hourToDayHT.put(EXCULSIVE_LOCKS + "hrtodayTotDDChar", new Double(ddLenghtSize));

                        // A row past the budget here is not added to
                        // asAbapEnqStHourToDayDDHashtable, but the bucket count above has already
                        // been raised. From then on, the count and the number of detail rows
                        // differ.
                        if (ddLenghtSize > maxDDChars) {
                            printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intOneHrtoOneDay + "/" + ddLenghtSize + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: onehourtooneday");
                            // Alert for this targetHost for this particular descriptor for this particular measure in case of orverflow
                            if (htDDTotCharList.get(reportingName + targetHost + EXCULSIVE_LOCKS + "hrtoday" + "OneTimeErrorLogWriter") == null || !htDDTotCharList.get(reportingName + targetHost + EXCULSIVE_LOCKS + "hrtoday" + "OneTimeErrorLogWriter").equals("true")) {
                                if (ddRowCount > intOneHrtoOneDay) {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intOneHrtoOneDay + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: onehourtooneday");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intOneHrtoOneDay + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: onehourtooneday");
                                } else {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: onehourtooneday");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: onehourtooneday");
                                }
                                // flag the targethost combination so that it is not played again
                                htDDTotCharList.put(reportingName + targetHost + EXCULSIVE_LOCKS + "hrtoday" + "OneTimeErrorLogWriter", "true");
                            }
                        } else if (ddLenghtSize < maxDDChars && intOneHrtoOneDay > 0) {
                            if (asAbapEnqStHourToDayDDHashtable.containsKey(EXCULSIVE_LOCKS)) {
                                asAbapEnqStJco2ecDetails = (ArrayList) asAbapEnqStHourToDayDDHashtable.get(EXCULSIVE_LOCKS);
                                addToSortedList(asAbapEnqStJco2ecDetails, 10, row, intOneHrtoOneDay);
                                asAbapEnqStHourToDayDDHashtable.put(EXCULSIVE_LOCKS, asAbapEnqStJco2ecDetails);
                            } else {
                                asAbapEnqStJco2ecDetails = new ArrayList();
                                addToSortedList(asAbapEnqStJco2ecDetails, 10, row, intOneHrtoOneDay);
                                asAbapEnqStHourToDayDDHashtable.put(EXCULSIVE_LOCKS, asAbapEnqStJco2ecDetails);
                            }
                        }
                    }
                }// timeDifference > 60 && timeDifference <= 1440
                else if (timeDifference > 1440) {
                    // Locks older than a day follow the same steps with the morethanoneday keys
                    // and intMorethanOneDay.
                    if (moreThanDayHT.get(EXCULSIVE_LOCKS) != null) {
                        exclusiveOneDayCount = ((Double) moreThanDayHT.get(EXCULSIVE_LOCKS)).doubleValue();
                        if (Double.isNaN(exclusiveOneDayCount))
                            exclusiveOneDayCount = 0.00;
                        exclusiveOneDayCount = exclusiveOneDayCount + 1.0;
                        moreThanDayHT.put(EXCULSIVE_LOCKS, new Double(exclusiveOneDayCount));
                    } else {
                        exclusiveOneDayCount = exclusiveOneDayCount + 1.0;
                        moreThanDayHT.put(EXCULSIVE_LOCKS, new Double(exclusiveOneDayCount));
                    }

                    // The character total here is also summed into the all-bucket check after the
                    // loop.
                    if (lineSize > 1) {
                        ddLenghtSize = 0.0;
                        if (moreThanDayHT.get(EXCULSIVE_LOCKS + "morethanoneday") != null) {
                            ddLenghtSize = ((Double) moreThanDayHT.get(EXCULSIVE_LOCKS + "morethanoneday")).doubleValue();
                        }
                        ddRowCount = ddLenghtSize + 1.0;
                        moreThanDayHT.put(EXCULSIVE_LOCKS + "morethanoneday", new Double(ddRowCount));

                        ddLenghtSize = 0.0;
                        if (moreThanDayHT.get(EXCULSIVE_LOCKS + "morethanonedayTotDDChar") != null) {
                            ddLenghtSize = ((Double) moreThanDayHT.get(EXCULSIVE_LOCKS + "morethanonedayTotDDChar")).doubleValue();
                        }
                        ddLenghtSize = ddLenghtSize + lineSize;
                        moreThanDayHT.put(EXCULSIVE_LOCKS + "morethanonedayTotDDChar", new Double(ddLenghtSize));

                        if (ddLenghtSize > maxDDChars) {
                            printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intMorethanOneDay + "/" + ddLenghtSize + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: morethanoneday");
                            // Alert for this targetHost for this particular descriptor for this particular measure in case of orverflow
                            if (htDDTotCharList.get(reportingName + targetHost + EXCULSIVE_LOCKS + "morethanoneday" + "OneTimeErrorLogWriter") == null || !htDDTotCharList.get(reportingName + targetHost + EXCULSIVE_LOCKS + "morethanoneday" + "OneTimeErrorLogWriter").equals("true")) {
                                if (ddRowCount > intMorethanOneDay) {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intMorethanOneDay + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: morethanoneday");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intMorethanOneDay + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: morethanoneday");
                                } else {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: morethanoneday");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: morethanoneday");
                                }
                                // flag the targethost combination so that it is not played again
                                htDDTotCharList.put(reportingName + targetHost + EXCULSIVE_LOCKS + "morethanoneday" + "OneTimeErrorLogWriter", "true");
                            }
                        } else if (ddLenghtSize < maxDDChars && intMorethanOneDay > 0) {
                            if (asAbapEnqStMoreThanDayDDHashtable.containsKey(EXCULSIVE_LOCKS)) {
                                asAbapEnqStJco2ecDetails = (ArrayList) asAbapEnqStMoreThanDayDDHashtable.get(EXCULSIVE_LOCKS);
                                addToSortedList(asAbapEnqStJco2ecDetails, 10, row, intMorethanOneDay);
                                asAbapEnqStMoreThanDayDDHashtable.put(EXCULSIVE_LOCKS, asAbapEnqStJco2ecDetails);
                            } else {
                                asAbapEnqStJco2ecDetails = new ArrayList();
                                addToSortedList(asAbapEnqStJco2ecDetails, 10, row, intMorethanOneDay);
                                asAbapEnqStMoreThanDayDDHashtable.put(EXCULSIVE_LOCKS, asAbapEnqStJco2ecDetails);
                            }
                        }
                    }
                }
            }
            // ******** EXCULSIVE LOCK ENDS **********
            else if (eGMode.equalsIgnoreCase("X")) {
                // Exclusive non-cumulative locks repeat the exclusive steps under their own keys;
                // only the label in the messages differs.
                if (totalHt.get(EXCULSIVE_NON_CUMULATIVE_LOCKS) != null) {
                    lockCount = ((Double) totalHt.get(EXCULSIVE_NON_CUMULATIVE_LOCKS)).doubleValue();
                    if (Double.isNaN(lockCount))
                        lockCount = 0.00;
                    lockCount = lockCount + 1.0;
                    totalHt.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, new Double(lockCount));
                } else {
                    lockCount = lockCount + 1.0;
                    totalHt.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, new Double(lockCount));
                }
                // Applies the same bucket edges as for exclusive locks, using the non-cumulative
                // counters.
                if (timeDifference > 5 && timeDifference <= 60) {
                    if (minsToHourHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS) != null) {
                        exclusivenonCumulativeFiveMinCount = ((Double) minsToHourHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS)).doubleValue();
                        if (Double.isNaN(exclusivenonCumulativeFiveMinCount))
                            exclusivenonCumulativeFiveMinCount = 0.00;
                        exclusivenonCumulativeFiveMinCount = exclusivenonCumulativeFiveMinCount + 1.0;
                        minsToHourHT.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, new Double(exclusivenonCumulativeFiveMinCount));
                    } else {
                        exclusivenonCumulativeFiveMinCount = exclusivenonCumulativeFiveMinCount + 1.0;
                        minsToHourHT.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, new Double(exclusivenonCumulativeFiveMinCount));
                    }

                    // The detail row count and character total go under the Exclusive
                    // non-cumulative locks keys with the minstohr suffixes.
                    if (lineSize > 1) {
                        ddLenghtSize = 0.0;
                        if (minsToHourHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "minstohr") != null) {
                            ddLenghtSize = ((Double) minsToHourHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "minstohr")).doubleValue();
                        }
                        ddRowCount = ddLenghtSize + 1.0;
                        minsToHourHT.put(EXCULSIVE_NON_CUMULATIVE_LOCKS + "minstohr", new Double(ddRowCount));

                        ddLenghtSize = 0.0;
                        if (minsToHourHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "minstohrTotDDChar") != null) {
                            ddLenghtSize = ((Double) minsToHourHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "minstohrTotDDChar")).doubleValue();
                        }
                        ddLenghtSize = ddLenghtSize + lineSize;
                        minsToHourHT.put(EXCULSIVE_NON_CUMULATIVE_LOCKS + "minstohrTotDDChar", new Double(ddLenghtSize));

                        if (ddLenghtSize > maxDDChars) {
                            printOut(entity + " : " + reportingName + "DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intFiveToOneHr + "/" + ddLenghtSize + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: onemintoonehour");
                            // Alert for this targetHost for this particular descriptor for this particular measure in case of orverflow
                            if (htDDTotCharList.get(reportingName + targetHost + EXCULSIVE_NON_CUMULATIVE_LOCKS + "minstohr" + "OneTimeErrorLogWriter") == null || !htDDTotCharList.get(reportingName + targetHost + EXCULSIVE_NON_CUMULATIVE_LOCKS + "minstohr" + "OneTimeErrorLogWriter").equals("true")) {
                                if (ddRowCount > intFiveToOneHr) {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intFiveToOneHr + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: onemintoonehour");
                                    printOut(entity + " : " + reportingName + "DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intFiveToOneHr + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: onemintoonehour");
                                } else {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: onemintoonehour");
                                    printOut(entity + " : " + reportingName + "DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: onemintoonehour");
                                }
                                // flag the targethost combination so that it is not played again
                                htDDTotCharList.put(reportingName + targetHost + EXCULSIVE_NON_CUMULATIVE_LOCKS + "minstohr" + "OneTimeErrorLogWriter", "true");
                            }
                        } else if (ddLenghtSize < maxDDChars && intFiveToOneHr > 0) {
                            if (asAbapEnqStMinsToHourDDHashtable.containsKey(EXCULSIVE_NON_CUMULATIVE_LOCKS)) {
                                asAbapEnqStJco2ecnDetails = (ArrayList) asAbapEnqStMinsToHourDDHashtable.get(EXCULSIVE_NON_CUMULATIVE_LOCKS);
                                addToSortedList(asAbapEnqStJco2ecnDetails, 10, row, intFiveToOneHr);
                                asAbapEnqStMinsToHourDDHashtable.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, asAbapEnqStJco2ecnDetails);
                            } else {
                                asAbapEnqStJco2ecnDetails = new ArrayList();
                                addToSortedList(asAbapEnqStJco2ecnDetails, 10, row, intFiveToOneHr);
                                asAbapEnqStMinsToHourDDHashtable.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, asAbapEnqStJco2ecnDetails);
                            }
                        }
                    }
                } // timeDifference > 5 && timeDifference <= 60
                else if (timeDifference > 60 && timeDifference <= 1440) {
                    // The hour-to-day bucket for non-cumulative locks uses the hrtoday keys and
                    // intOneHrtoOneDay.
                    if (hourToDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS) != null) {
                        exclusivenonCumulativeOneHourCount = ((Double) hourToDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS)).doubleValue();
                        if (Double.isNaN(exclusivenonCumulativeOneHourCount))
                            exclusivenonCumulativeOneHourCount = 0.00;
                        exclusivenonCumulativeOneHourCount = exclusivenonCumulativeOneHourCount + 1.0;
                        hourToDayHT.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, new Double(exclusivenonCumulativeOneHourCount));
                    } else {
                        exclusivenonCumulativeOneHourCount = exclusivenonCumulativeOneHourCount + 1.0;
                        hourToDayHT.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, new Double(exclusivenonCumulativeOneHourCount));
                    }

                    // The character total grows whether or not the row will fit.
                    if (lineSize > 1) {
                        ddLenghtSize = 0.0;
                        if (hourToDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "hrtoday") != null) {
                            ddLenghtSize = ((Double) hourToDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "hrtoday")).doubleValue();
                        }
                        ddRowCount = ddLenghtSize + 1.0;
                        hourToDayHT.put(EXCULSIVE_NON_CUMULATIVE_LOCKS + "hrtoday", new Double(ddRowCount));

                        ddLenghtSize = 0.0;
                        if (hourToDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "hrtodayTotDDChar") != null) {
                            ddLenghtSize = ((Double) hourToDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "hrtodayTotDDChar")).doubleValue();
                        }
                        ddLenghtSize = ddLenghtSize + lineSize;
                        hourToDayHT.put(EXCULSIVE_NON_CUMULATIVE_LOCKS + "hrtodayTotDDChar", new Double(ddLenghtSize));

                        if (ddLenghtSize > maxDDChars) {
                            printOut(entity + " : " + reportingName + "DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intOneHrtoOneDay + "/" + ddLenghtSize + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: onehourtooneday");
                            // Alert for this targetHost for this particular descriptor for this particular measure in case of orverflow
                            if (htDDTotCharList.get(reportingName + targetHost + EXCULSIVE_NON_CUMULATIVE_LOCKS + "hrtoday" + "OneTimeErrorLogWriter") == null || !htDDTotCharList.get(reportingName + targetHost + EXCULSIVE_NON_CUMULATIVE_LOCKS + "hrtoday" + "OneTimeErrorLogWriter").equals("true")) {
                                if (ddRowCount > intOneHrtoOneDay) {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intOneHrtoOneDay + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: onehourtooneday");
                                    printOut(entity + " : " + reportingName + "DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intOneHrtoOneDay + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: onehourtooneday");
                                } else {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: onehourtooneday");
                                    printOut(entity + " : " + reportingName + "DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: onehourtooneday");
                                }
                                // flag the targethost combination so that it is not played again
                                htDDTotCharList.put(reportingName + targetHost + EXCULSIVE_NON_CUMULATIVE_LOCKS + "hrtoday" + "OneTimeErrorLogWriter", "true");
                            }
                        } else if (ddLenghtSize < maxDDChars && intOneHrtoOneDay > 0) {
                            if (asAbapEnqStHourToDayDDHashtable.containsKey(EXCULSIVE_NON_CUMULATIVE_LOCKS)) {
                                asAbapEnqStJco2ecnDetails = (ArrayList) asAbapEnqStHourToDayDDHashtable.get(EXCULSIVE_NON_CUMULATIVE_LOCKS);
                                addToSortedList(asAbapEnqStJco2ecnDetails, 10, row, intOneHrtoOneDay);
                                asAbapEnqStHourToDayDDHashtable.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, asAbapEnqStJco2ecnDetails);
                            } else {
                                asAbapEnqStJco2ecnDetails = new ArrayList();
                                addToSortedList(asAbapEnqStJco2ecnDetails, 10, row, intOneHrtoOneDay);
                                asAbapEnqStHourToDayDDHashtable.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, asAbapEnqStJco2ecnDetails);
                            }
                        }
                    }
                }// timeDifference > 60 && timeDifference <= 1440
                else if (timeDifference > 1440) {
                    // The over-a-day bucket for non-cumulative locks uses the morethanoneday keys
                    // and intMorethanOneDay.
                    if (moreThanDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS) != null) {
                        exclusivenonCumulativeOneDayCount = ((Double) moreThanDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS)).doubleValue();
                        if (Double.isNaN(exclusivenonCumulativeOneDayCount))
                            exclusivenonCumulativeOneDayCount = 0.00;
                        exclusivenonCumulativeOneDayCount = exclusivenonCumulativeOneDayCount + 1.0;
                        moreThanDayHT.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, new Double(exclusivenonCumulativeOneDayCount));
                    } else {
                        exclusivenonCumulativeOneDayCount = exclusivenonCumulativeOneDayCount + 1.0;
                        moreThanDayHT.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, new Double(exclusivenonCumulativeOneDayCount));
                    }
                    // Uses the same row-count then character-total sequence as the other buckets.
                    if (lineSize > 1) {
                        ddLenghtSize = 0.0;
                        if (moreThanDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "morethanoneday") != null) {
                            ddLenghtSize = ((Double) moreThanDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "morethanoneday")).doubleValue();
                        }
                        ddRowCount = ddLenghtSize + 1.0;
                        moreThanDayHT.put(EXCULSIVE_NON_CUMULATIVE_LOCKS + "morethanoneday", new Double(ddRowCount));

                        ddLenghtSize = 0.0;
                        if (moreThanDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "morethanonedayTotDDChar") != null) {
                            ddLenghtSize = ((Double) moreThanDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "morethanonedayTotDDChar")).doubleValue();
                        }
                        ddLenghtSize = ddLenghtSize + lineSize;
                        moreThanDayHT.put(EXCULSIVE_NON_CUMULATIVE_LOCKS + "morethanonedayTotDDChar", new Double(ddLenghtSize));

                        if (ddLenghtSize > maxDDChars) {
                            printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intMorethanOneDay + "/" + ddLenghtSize + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: morethanoneday");
                            // Alert for this targetHost for this particular descriptor for this particular measure in case of orverflow
                            if (htDDTotCharList.get(reportingName + targetHost + EXCULSIVE_NON_CUMULATIVE_LOCKS + "morethanoneday" + "OneTimeErrorLogWriter") == null || !htDDTotCharList.get(reportingName + targetHost + EXCULSIVE_NON_CUMULATIVE_LOCKS + "morethanoneday" + "OneTimeErrorLogWriter").equals("true")) {
                                if (ddRowCount > intMorethanOneDay) {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intMorethanOneDay + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: morethanoneday");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intMorethanOneDay + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: morethanoneday");
                                } else {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: morethanoneday");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: morethanoneday");
                                }
                                // flag the targethost combination so that it is not played again
                                htDDTotCharList.put(reportingName + targetHost + EXCULSIVE_NON_CUMULATIVE_LOCKS + "morethanoneday" + "OneTimeErrorLogWriter", "true");
                            }
                        } else if (ddLenghtSize < maxDDChars && intMorethanOneDay > 0) {
                            if (asAbapEnqStMoreThanDayDDHashtable.containsKey(EXCULSIVE_NON_CUMULATIVE_LOCKS)) {
                                asAbapEnqStJco2ecnDetails = (ArrayList) asAbapEnqStMoreThanDayDDHashtable.get(EXCULSIVE_NON_CUMULATIVE_LOCKS);
                                addToSortedList(asAbapEnqStJco2ecnDetails, 10, row, intMorethanOneDay);
                                asAbapEnqStMoreThanDayDDHashtable.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, asAbapEnqStJco2ecnDetails);
                            } else {
                                asAbapEnqStJco2ecnDetails = new ArrayList();
                                addToSortedList(asAbapEnqStJco2ecnDetails, 10, row, intMorethanOneDay);
                                asAbapEnqStMoreThanDayDDHashtable.put(EXCULSIVE_NON_CUMULATIVE_LOCKS, asAbapEnqStJco2ecnDetails);
                            }
                        }
                    }
                }
            } else {

                // Other locks count toward the total and the bucket counts whatever
                // showOtherLockDD says.
                if (totalHt.get(OTHER_LOCKS) != null) {
                    lockCount = ((Double) totalHt.get(OTHER_LOCKS)).doubleValue();
                    if (Double.isNaN(lockCount))
                        lockCount = 0.00;
                    lockCount = lockCount + 1.0;
                    totalHt.put(OTHER_LOCKS, new Double(lockCount));
                } else {
                    lockCount = lockCount + 1.0;
                    totalHt.put(OTHER_LOCKS, new Double(lockCount));
                }
                if (timeDifference > 5 && timeDifference <= 60) {
                    if (minsToHourHT.get(OTHER_LOCKS) != null) {
                        otherFiveMinCount = ((Double) minsToHourHT.get(OTHER_LOCKS)).doubleValue();
                        if (Double.isNaN(otherFiveMinCount))
                            otherFiveMinCount = 0.00;
                        otherFiveMinCount = otherFiveMinCount + 1.0;
                        minsToHourHT.put(OTHER_LOCKS, new Double(otherFiveMinCount));
                    } else {
                        otherFiveMinCount = otherFiveMinCount + 1.0;
                        minsToHourHT.put(OTHER_LOCKS, new Double(otherFiveMinCount));
                    }
                    // The character total is kept even when showOtherLockDD is false, so Other
                    // locks still add to the all-bucket total checked after the loop.
                    if (lineSize > 1) {
                        ddLenghtSize = 0.0;
                        if (minsToHourHT.get(OTHER_LOCKS + "minstohr") != null) {
                            ddLenghtSize = ((Double) minsToHourHT.get(OTHER_LOCKS + "minstohr")).doubleValue();
                        }
                        ddRowCount = ddLenghtSize + 1.0;
                        minsToHourHT.put(OTHER_LOCKS + "minstohr", new Double(ddRowCount));

                        ddLenghtSize = 0.0;
                        if (minsToHourHT.get(OTHER_LOCKS + "minstohrTotDDChar") != null) {
                            ddLenghtSize = ((Double) minsToHourHT.get(OTHER_LOCKS + "minstohrTotDDChar")).doubleValue();
                        }
                        ddLenghtSize = ddLenghtSize + lineSize;
                        minsToHourHT.put(OTHER_LOCKS + "minstohrTotDDChar", new Double(ddLenghtSize));

                        // With showOtherLockDD false, both this branch and the add branch below
                        // are skipped, so Other locks get neither per-bucket warnings nor detail
                        // rows.
                        if (ddLenghtSize > maxDDChars && showOtherLockDD) {
                            printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intFiveToOneHr + "/" + ddLenghtSize + ") . Info :" + OTHER_LOCKS + ", Measure: onemintoonehour");
                            // Alert for this targetHost for this particular descriptor for this particular measure in case of orverflow
                            if (htDDTotCharList.get(reportingName + targetHost + OTHER_LOCKS + "minstohr" + "OneTimeErrorLogWriter") == null || !htDDTotCharList.get(reportingName + targetHost + OTHER_LOCKS + "minstohr" + "OneTimeErrorLogWriter").equals("true")) {
                                if (ddRowCount > intFiveToOneHr) {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intFiveToOneHr + ") . Info :" + OTHER_LOCKS + ", Measure: onemintoonehour");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intFiveToOneHr + ") . Info :" + OTHER_LOCKS + ", Measure: onemintoonehour");
                                } else {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + OTHER_LOCKS + ", Measure: onemintoonehour");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + OTHER_LOCKS + ", Measure: onemintoonehour");
                                }
                                // flag the targethost combination so that it is not played again
                                htDDTotCharList.put(reportingName + targetHost + OTHER_LOCKS + "minstohr" + "OneTimeErrorLogWriter", "true");
                            }
                        } else if (ddLenghtSize < maxDDChars && showOtherLockDD && intFiveToOneHr > 0) {
                            if (asAbapEnqStMinsToHourDDHashtable.containsKey(OTHER_LOCKS)) {
                                asAbapEnqStJco2oDetails = (ArrayList) asAbapEnqStMinsToHourDDHashtable.get(OTHER_LOCKS);
                                addToSortedList(asAbapEnqStJco2oDetails, 10, row, intFiveToOneHr);
                                asAbapEnqStMinsToHourDDHashtable.put(OTHER_LOCKS, asAbapEnqStJco2oDetails);
                            } else {
                                asAbapEnqStJco2oDetails = new ArrayList();
                                addToSortedList(asAbapEnqStJco2oDetails, 10, row, intFiveToOneHr);
                                asAbapEnqStMinsToHourDDHashtable.put(OTHER_LOCKS, asAbapEnqStJco2oDetails);
                            }
                        }
                    }
                } // timeDifference > 5 && timeDifference <= 60
                else if (timeDifference > 60 && timeDifference <= 1440) {
                    if (hourToDayHT.get(OTHER_LOCKS) != null) {
                        otherOneHourCount = ((Double) hourToDayHT.get(OTHER_LOCKS)).doubleValue();
                        if (Double.isNaN(otherOneHourCount))
                            otherOneHourCount = 0.00;
                        otherOneHourCount = otherOneHourCount + 1.0;
                        hourToDayHT.put(OTHER_LOCKS, new Double(otherOneHourCount));
                    } else {
                        otherOneHourCount = otherOneHourCount + 1.0;
                        hourToDayHT.put(OTHER_LOCKS, new Double(otherOneHourCount));
                    }
                    // Same as the five-minute bucket for Other locks, under the hrtoday keys.
                    if (lineSize > 1) {
                        ddLenghtSize = 0.0;
                        if (hourToDayHT.get(OTHER_LOCKS + "hrtoday") != null) {
                            ddLenghtSize = ((Double) hourToDayHT.get(OTHER_LOCKS + "hrtoday")).doubleValue();
                        }
                        ddRowCount = ddLenghtSize + 1.0;
                        hourToDayHT.put(OTHER_LOCKS + "hrtoday", new Double(ddRowCount));

                        ddLenghtSize = 0.0;
                        if (hourToDayHT.get(OTHER_LOCKS + "hrtodayTotDDChar") != null) {
                            ddLenghtSize = ((Double) hourToDayHT.get(OTHER_LOCKS + "hrtodayTotDDChar")).doubleValue();
                        }
                        ddLenghtSize = ddLenghtSize + lineSize;
                        hourToDayHT.put(OTHER_LOCKS + "hrtodayTotDDChar", new Double(ddLenghtSize));

                        // The overflow warning for this bucket is also gated on showOtherLockDD.
                        if (ddLenghtSize > maxDDChars && showOtherLockDD) {
                            printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intOneHrtoOneDay + "/" + ddLenghtSize + ") . Info :" + OTHER_LOCKS + ", Measure: onehourtooneday");
                            // Alert for this targetHost for this particular descriptor for this particular measure in case of orverflow
                            if (htDDTotCharList.get(reportingName + targetHost + OTHER_LOCKS + "hrtoday" + "OneTimeErrorLogWriter") == null || !htDDTotCharList.get(reportingName + targetHost + OTHER_LOCKS + "hrtoday" + "OneTimeErrorLogWriter").equals("true")) {
                                if (ddRowCount > intOneHrtoOneDay) {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intOneHrtoOneDay + ") . Info :" + OTHER_LOCKS + ", Measure: onehourtooneday");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intOneHrtoOneDay + ") . Info :" + OTHER_LOCKS + ", Measure: onehourtooneday");
                                } else {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + OTHER_LOCKS + ", Measure: onehourtooneday");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + OTHER_LOCKS + ", Measure: onehourtooneday");
                                }
                                // flag the targethost combination so that it is not played again
                                htDDTotCharList.put(reportingName + targetHost + OTHER_LOCKS + "hrtoday" + "OneTimeErrorLogWriter", "true");
                            }
                        } else if (ddLenghtSize < maxDDChars && showOtherLockDD && intOneHrtoOneDay > 0) {
                            if (asAbapEnqStHourToDayDDHashtable.containsKey(OTHER_LOCKS)) {
                                asAbapEnqStJco2oDetails = (ArrayList) asAbapEnqStHourToDayDDHashtable.get(OTHER_LOCKS);
                                addToSortedList(asAbapEnqStJco2oDetails, 10, row, intOneHrtoOneDay);
                                asAbapEnqStHourToDayDDHashtable.put(OTHER_LOCKS, asAbapEnqStJco2oDetails);
                            } else {
                                asAbapEnqStJco2oDetails = new ArrayList();
                                addToSortedList(asAbapEnqStJco2oDetails, 10, row, intOneHrtoOneDay);
                                asAbapEnqStHourToDayDDHashtable.put(OTHER_LOCKS, asAbapEnqStJco2oDetails);
                            }
                        }
                    }
                }// timeDifference > 60 && timeDifference <= 1440
                else if (timeDifference > 1440) {

                    if (moreThanDayHT.get(OTHER_LOCKS) != null) {
                        otherOneDayCount = ((Double) moreThanDayHT.get(OTHER_LOCKS)).doubleValue();
                        if (Double.isNaN(otherOneDayCount))
                            otherOneDayCount = 0.00;
                        otherOneDayCount = otherOneDayCount + 1.0;
                        moreThanDayHT.put(OTHER_LOCKS, new Double(otherOneDayCount));
                    } else {
                        otherOneDayCount = otherOneDayCount + 1.0;
                        moreThanDayHT.put(OTHER_LOCKS, new Double(otherOneDayCount));
                    }
                    // Same as above for Other locks older than a day, under the morethanoneday
                    // keys.
                    if (lineSize > 1) {
                        ddLenghtSize = 0.0;
                        if (moreThanDayHT.get(OTHER_LOCKS + "morethanoneday") != null) {
                            ddLenghtSize = ((Double) moreThanDayHT.get(OTHER_LOCKS + "morethanoneday")).doubleValue();
                        }
                        ddRowCount = ddLenghtSize + 1.0;
                        moreThanDayHT.put(OTHER_LOCKS + "morethanoneday", new Double(ddRowCount));

                        ddLenghtSize = 0.0;
                        if (moreThanDayHT.get(OTHER_LOCKS + "morethanonedayTotDDChar") != null) {
                            ddLenghtSize = ((Double) moreThanDayHT.get(OTHER_LOCKS + "morethanonedayTotDDChar")).doubleValue();
                        }
                        ddLenghtSize = ddLenghtSize + lineSize;
                        moreThanDayHT.put(OTHER_LOCKS + "morethanonedayTotDDChar", new Double(ddLenghtSize));

                        if (ddLenghtSize > maxDDChars && showOtherLockDD) {
                            printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intMorethanOneDay + "/" + ddLenghtSize + ") . Info :" + OTHER_LOCKS + ", Measure: morethanoneday");
                            //  Alert for this targetHost for this particular descriptor for this particular measure in case of orverflow
                            if (htDDTotCharList.get(reportingName + targetHost + OTHER_LOCKS + "morethanoneday" + "OneTimeErrorLogWriter") == null || !htDDTotCharList.get(reportingName + targetHost + OTHER_LOCKS + "morethanoneday" + "OneTimeErrorLogWriter").equals("true")) {
                                if (ddRowCount > intMorethanOneDay) {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intMorethanOneDay + ") . Info :" + OTHER_LOCKS + ", Measure: morethanoneday");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + intMorethanOneDay + ") . Info :" + OTHER_LOCKS + ", Measure: morethanoneday");
                                } else {
                                    logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + OTHER_LOCKS + ", Measure: morethanoneday");
                                    printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + OTHER_LOCKS + ", Measure: morethanoneday");
                                }
                                // flag the targethost combination so that it is not played again
                                htDDTotCharList.put(reportingName + targetHost + OTHER_LOCKS + "morethanoneday" + "OneTimeErrorLogWriter", "true");
                            }
                        } else if (ddLenghtSize < maxDDChars && showOtherLockDD && intMorethanOneDay > 0) {
                            if (asAbapEnqStMoreThanDayDDHashtable.containsKey(OTHER_LOCKS)) {
                                asAbapEnqStJco2oDetails = (ArrayList) asAbapEnqStMoreThanDayDDHashtable.get(OTHER_LOCKS);
                                // Adds the row under the bucket limit and stores the list back
                                // under Other locks.
                                addToSortedList(asAbapEnqStJco2oDetails, 10, row, intMorethanOneDay);                                asAbapEnqStMoreThanDayDDHashtable.put(OTHER_LOCKS, asAbapEnqStJco2oDetails);
                            } else {
                                asAbapEnqStJco2oDetails = new ArrayList();
                                addToSortedList(asAbapEnqStJco2oDetails, 10, row, intMorethanOneDay);                                asAbapEnqStMoreThanDayDDHashtable.put(OTHER_LOCKS, asAbapEnqStJco2oDetails);
                            }
                        }
                    }
                }
            }
        }

        fiveMinCount = 0.00;
        oneHourCount = 0.00;
        oneDayCount = 0.00;

        // Flattening must run exactly once per fill. After it, each value holds Strings, which a
        // second pass would try to cast to ArrayList.
        arrayToDDString(asAbapEnqStMinsToHourDDHashtable);
        arrayToDDString(asAbapEnqStHourToDayDDHashtable);
        arrayToDDString(asAbapEnqStMoreThanDayDDHashtable);

        Object o = null;
        double minsToHourCount;
        double hrtodayCount;
        double morethanonedayCount;
        // Each pass builds the five Doubles for one lock type. All locks has no counter keys, so
        // its pass yields zeros, and its entry is replaced after the loop.
        for (int dscIndex = 0; dscIndex < descArrayList.size(); dscIndex++) {
            String desc = (String) descArrayList.get(dscIndex);
            ArrayList ddHours = new ArrayList();
            numLockCount = 0.00;
            pctNumLock = 0.00;
            fiveMinCount = 0.00;
            oneHourCount = 0.00;
            oneDayCount = 0.00;
            Double minsToHourDouble = (Double) minsToHourHT.get(desc);
            // A missing bucket count means no lock of this type reached that bucket, and it is
            // taken as 0.
            if (minsToHourDouble == null || minsToHourDouble.isNaN()) {
                minsToHourCount = 0.00;
            } else {
                minsToHourCount = ((Double) minsToHourDouble).doubleValue();
            }

            // Applies the same missing-or-NaN rule to the hour-to-day count.
            Double hourToDayDouble = (Double) hourToDayHT.get(desc);
            if (hourToDayDouble == null || hourToDayDouble.isNaN()) {
                hrtodayCount = 0.00;
            } else {
                hrtodayCount = ((Double) hourToDayDouble).doubleValue();
            }


            // Applies the same rule to the over-a-day count.
            Double moreThanDayDouble = (Double) moreThanDayHT.get(desc);
            if (moreThanDayDouble == null || moreThanDayDouble.isNaN()) {
                morethanonedayCount = 0.00;
            } else {
                morethanonedayCount = ((Double) moreThanDayDouble).doubleValue();
            }

            Double totDblTemp = new Double(0);
            totDblTemp = (Double) totalHt.get(desc);
            // A type with no locks at all has no entry in totalHt and is given a count of 0.
            if (totDblTemp == null || totDblTemp.isNaN()) {
                o = new Double(0);
                numLockCount = ((Double) o).doubleValue();
            } else {
                numLockCount = totDblTemp.doubleValue();
            }
            // Gives the share of all returned rows: 3 exclusive locks among 12 rows give 25.0.
            // With no rows, the division is 0.0 / 0 and gives NaN.
            pctNumLock = (numLockCount / table.getNumRows()) * 100;
            // Values go in debugMeasureNames order, and computeMeasures reads them back by that
            // index.
            ddHours.add(new Double(numLockCount));
            ddHours.add(new Double(pctNumLock));
            ddHours.add(new Double(minsToHourCount));
            ddHours.add(new Double(hrtodayCount));
            ddHours.add(new Double(morethanonedayCount));


            // These sums cover the three real types; the All locks pass adds zeros.
            totalfiveMinCount = totalfiveMinCount + minsToHourCount;
            totaloneHourCount = totaloneHourCount + hrtodayCount;
            totaloneDayCount = totaloneDayCount + morethanonedayCount;
            totalnumLockCount = totalnumLockCount + numLockCount;
            totalpctNumLock = totalpctNumLock + pctNumLock;
            printOut("Info  \t\t   :" + desc);
            printOut("fiveMinCount   :" + minsToHourCount + ", oneHourCount   :" + hrtodayCount + ", oneDayCount    :" + morethanonedayCount + ", numLockCount   :" + numLockCount + ", pctNumLock     :" + pctNumLock);
            retHT.put(desc, ddHours);

        }
        // The nine TotDDChar totals, Other locks included, are summed into one figure that is
        // checked against maxDDChars.
        double ddLenghtSize = 0;
        double totalAllLockDDCharCount = 0;
        // A missing key means no lock of that type reached that bucket, so it adds nothing to the
        // sum.
        if (minsToHourHT.get(EXCULSIVE_LOCKS + "minstohrTotDDChar") != null) {
            ddLenghtSize = ((Double) minsToHourHT.get(EXCULSIVE_LOCKS + "minstohrTotDDChar")).doubleValue();
            printOut(entity + " : " + reportingName + " Final: DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: minstohrTotDDChar");
            totalAllLockDDCharCount = totalAllLockDDCharCount + ddLenghtSize;
        }
        if (hourToDayHT.get(EXCULSIVE_LOCKS + "hrtodayTotDDChar") != null) {
            ddLenghtSize = ((Double) hourToDayHT.get(EXCULSIVE_LOCKS + "hrtodayTotDDChar")).doubleValue();
            printOut(entity + " : " + reportingName + " Final: DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: hrtodayTotDDChar");
            totalAllLockDDCharCount = totalAllLockDDCharCount + ddLenghtSize;
        }
        if (moreThanDayHT.get(EXCULSIVE_LOCKS + "morethanonedayTotDDChar") != null) {
            ddLenghtSize = ((Double) moreThanDayHT.get(EXCULSIVE_LOCKS + "morethanonedayTotDDChar")).doubleValue();
            printOut(entity + " : " + reportingName + " Final: DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_LOCKS + ", Measure: morethanonedayTotDDChar");
            totalAllLockDDCharCount = totalAllLockDDCharCount + ddLenghtSize;
        }
        if (minsToHourHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "minstohrTotDDChar") != null) {
            ddLenghtSize = ((Double) minsToHourHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "minstohrTotDDChar")).doubleValue();
            printOut(entity + " : " + reportingName + " Final: DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: minstohrTotDDChar");
            totalAllLockDDCharCount = totalAllLockDDCharCount + ddLenghtSize;
        }
        if (hourToDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "hrtodayTotDDChar") != null) {
            ddLenghtSize = ((Double) hourToDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "hrtodayTotDDChar")).doubleValue();
            printOut(entity + " : " + reportingName + " Final: DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: hrtodayTotDDChar");
            totalAllLockDDCharCount = totalAllLockDDCharCount + ddLenghtSize;
        }
        if (moreThanDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "morethanonedayTotDDChar") != null) {
            ddLenghtSize = ((Double) moreThanDayHT.get(EXCULSIVE_NON_CUMULATIVE_LOCKS + "morethanonedayTotDDChar")).doubleValue();
            printOut(entity + " : " + reportingName + " Final: DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + EXCULSIVE_NON_CUMULATIVE_LOCKS + ", Measure: morethanonedayTotDDChar");
            totalAllLockDDCharCount = totalAllLockDDCharCount + ddLenghtSize;
        }
        if (minsToHourHT.get(OTHER_LOCKS + "minstohrTotDDChar") != null) {
            ddLenghtSize = ((Double) minsToHourHT.get(OTHER_LOCKS + "minstohrTotDDChar")).doubleValue();
            printOut(entity + " : " + reportingName + " Final: DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + OTHER_LOCKS + ", Measure: minstohrTotDDChar");
            totalAllLockDDCharCount = totalAllLockDDCharCount + ddLenghtSize;
        }
        if (hourToDayHT.get(OTHER_LOCKS + "hrtodayTotDDChar") != null) {
            ddLenghtSize = ((Double) hourToDayHT.get(OTHER_LOCKS + "hrtodayTotDDChar")).doubleValue();
            printOut(entity + " : " + reportingName + " Final: DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + OTHER_LOCKS + ", Measure: hrtodayTotDDChar");
            totalAllLockDDCharCount = totalAllLockDDCharCount + ddLenghtSize;
        }
        if (moreThanDayHT.get(OTHER_LOCKS + "morethanonedayTotDDChar") != null) {
            ddLenghtSize = ((Double) moreThanDayHT.get(OTHER_LOCKS + "morethanonedayTotDDChar")).doubleValue();
            printOut(entity + " : " + reportingName + " Final: DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + ddLenghtSize + ") . Info :" + OTHER_LOCKS + ", Measure: morethanonedayTotDDChar");
            totalAllLockDDCharCount = totalAllLockDDCharCount + ddLenghtSize;
        }
        // This all-bucket check can fire even when no single bucket is over: three buckets of
        // 70000 characters each give 210000 against 199800.
        if (totalAllLockDDCharCount > maxDDChars) {
            printOut(entity + " : " + reportingName + " DD Max locks message Row count exceeds their limit(" + maxDDChars + " / " + totalAllLockDDCharCount + ").");
            // Alert for this targetHost for this particular descriptor in case of orverflow
            if (htDDTotCharList.get(reportingName + targetHost + "OneTimeErrorLogWriterAllDescriptor") == null || !htDDTotCharList.get(reportingName + targetHost + "OneTimeErrorLogWriterAllDescriptor").equals("true")) {
                logToErrorFile("Warning", entity + " : " + reportingName, " DD Max locks message for all measure. Row count exceeds their limit(" + maxDDChars + " / " + totalAllLockDDCharCount + ").");
                printOut(entity + " : " + reportingName + " DD Max locks message for all measure. Row count exceeds their limit(" + maxDDChars + " / " + totalAllLockDDCharCount + ").");
                // flag the targethost combination so that it is not played again
                htDDTotCharList.put(reportingName + targetHost + "OneTimeErrorLogWriterAllDescriptor", "true");
            }
        }
        // The All locks row reuses row. It holds the total lock count, then the fixed value -5 in
        // the slot where the per-type rows hold a percentage, then the three summed bucket counts.
        row = new ArrayList();
        row.add(new Double(totalnumLockCount));

        row.add(new Double(-5));
        row.add(new Double(totalfiveMinCount));
        row.add(new Double(totaloneHourCount));
        row.add(new Double(totaloneDayCount));
        retHT.put(ALL_LOCKS, row);
        // The client is released on this success path as well as on each failure path above.
        releaseClient(mConnection);
        return retHT;
    }

    /**
     * This method converts each row list of the given DD Hashtable to a delimited string, in place
     *
     * @param eachDDHashtable DD Hashtable (minutetohour, hourtoday or morethanoneday)
     */
    void arrayToDDString(Hashtable eachDDHashtable) {
        // put is only called on keys that already exist, so no key is added or removed and the
        // enumeration still sees each key once.
        Enumeration enu = eachDDHashtable.keys();
        while (enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            ArrayList lineListDetails = (ArrayList) eachDDHashtable.get(key);
            ArrayList eachDDHashtableDetiles = new ArrayList();
            for (int i = 0; i < lineListDetails.size(); i++) {
                ArrayList lineDetails = (ArrayList) lineListDetails.get(i);
                // Empty row lists are skipped. Any other list must hold the 11 entries built in
                // getENQInfo, or get throws IndexOutOfBoundsException.
                if (lineDetails.size() > 0) {
                    String lockGName = (String) lineDetails.get(0);
                    String lockGMode = (String) lineDetails.get(1);
                    String lockGUSRVB = (String) lineDetails.get(2);
                    String lockGClient = (String) lineDetails.get(3);
                    String lockGUName = (String) lineDetails.get(4);
                    String lockGTcode = (String) lineDetails.get(5);
                    String lockGTHost = (String) lineDetails.get(6);
                    String lockGTWP = (String) lineDetails.get(7);
                    String lockGTSysNr = (String) lineDetails.get(8);
                    String lockGDate = (String) lineDetails.get(9);
                    // The age is rendered with String.valueOf on the stored Double, so 75 minutes
                    // appear as 75.0.
                    String minsAgo = String.valueOf(lineDetails.get(10));
                    // Uses the same field order and quoting as the length line in getENQInfo, but
                    // without a trailing separator.
                    eachDDHashtableDetiles.add(lockGName + fieldSep + lockGMode + fieldSep + lockGUSRVB + fieldSep + "\"" + lockGClient + "\"" + fieldSep + lockGUName + fieldSep + lockGTcode + fieldSep + lockGTHost + fieldSep + lockGTWP + fieldSep + "\"" + lockGTSysNr + "\"" + fieldSep + lockGDate + fieldSep + minsAgo);
                }
            }
            // The list of strings replaces the row lists under the same key.
            eachDDHashtable.put(key, eachDDHashtableDetiles);
        }
    }

    /**
     * Refreshes maxDDChars from EgTesterInfo at most once every 8400000 ms, which is 140 minutes.
     */
    public void updateMaxDDChars() {
        if ((System.currentTimeMillis() - lastMaxDDCharsCheck) > 8400000L) {
            maxDDChars = (new EgTesterInfo("agent")).getMaxDDUploadLength("AsAbapEnqStTest");
            // 200 characters are held back when the fetched value is over 200: 200000 becomes
            // 199800, while 150 is kept as is.
            if (maxDDChars > 200)
                maxDDChars = maxDDChars - 200;
            printOut("Refreshing max DD length for AsAbapEnqStTest = " + maxDDChars);
            // The check time is updated only after a refresh, so calls in between leave maxDDChars
            // untouched.
            lastMaxDDCharsCheck = System.currentTimeMillis();
        }
    }

    @Override
    public void computeMeasures(Hashtable htMeasures) {
        // A fresh table each cycle means that when the read fails, getMeasureHashtable returns an
        // empty table rather than the previous cycle's values.
        jCo2MeasureHashtable = new Hashtable();

        // Updating the max DD length if needed
        updateMaxDDChars();

        // getENQInfo also refills the three public detail tables as a side effect.
        Hashtable msgHT = getENQInfo();

        // null means the connection, function creation or execution failed; each case is already
        // logged.
        if (msgHT == null)
            return;

        // Every descriptor, All locks included, has a five-Double list in msgHT, so get(j) in the
        // inner loop stays in range.
        for (int i = 0; i < descArrayList.size(); i++) {
            String desc = (String) descArrayList.get(i);
            ArrayList dataForDesc = (ArrayList) msgHT.get(desc);
            // This debug line goes straight to standard output, not through printOut.
            System.out.print("For the Info  :" + desc);
            for (int j = 0; j < debugMeasureNames.size(); j++) {
                System.out.print((String) debugMeasureNames.get(j) + " : " + ((Double) dataForDesc.get(j)).toString() + ", ");
            }
            System.out.println();
            // htMeasures is never written here; the results are reachable only through
            // getMeasureHashtable.
            jCo2MeasureHashtable.put(desc, dataForDesc);
        }
        printOut(" asAbapEnqStMinsToHourDDHashtable  " + asAbapEnqStMinsToHourDDHashtable);
        printOut(" asAbapEnqStHourToDayDDHashtable  " + asAbapEnqStHourToDayDDHashtable);
        printOut(" asAbapEnqStMoreThanDayDDHashtable  " + asAbapEnqStMoreThanDayDDHashtable);
    }

    /**
     * Returns the field itself. computeMeasures replaces it at the start of every cycle.
     */
    protected Hashtable getMeasureHashtable() {
        return jCo2MeasureHashtable;
    }

    @Override
    public void freeTest() {
        // Only the three detail tables are reset; htDDTotCharList and jCo2MeasureHashtable keep
        // their contents.
        asAbapEnqStMinsToHourDDHashtable = new Hashtable();
        asAbapEnqStHourToDayDDHashtable = new Hashtable();
        asAbapEnqStMoreThanDayDDHashtable = new Hashtable();
    }

    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            // The argument after the first -password is replaced by the result of EgCrypt.decrypt
            // before the test object receives args.
            if (args[i].equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        AsAbapEnqStJco2Test test = new AsAbapEnqStJco2Test(args);
        // Runs three cycles on one object, so each one-time warning in htDDTotCharList is written
        // at most once across all of them.
        for (int i = 0; i < 3; i++) {
            Hashtable measures = new Hashtable();
            test.computeMeasures(measures);
            // The detail tables are public fields, so main prints them directly after each cycle.
            test.printOut(" asAbapEnqStMinsToHourDDHashtable  " + test.asAbapEnqStMinsToHourDDHashtable);
            test.printOut(" asAbapEnqStHourToDayDDHashtable  " + test.asAbapEnqStHourToDayDDHashtable);
            test.printOut(" asAbapEnqStMoreThanDayDDHashtable  " + test.asAbapEnqStMoreThanDayDDHashtable);
        }

    }
}
