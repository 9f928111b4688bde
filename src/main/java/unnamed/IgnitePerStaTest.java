/*
 * Reads persistent-store MBean attributes and turns them into one list of 17 numbers per MBean.
 * debugComputeMeasures fetches a table that maps each MBean name to its attribute table through
 * getPersistentStoreMeasures, converts it with collectMBeanData, and hands each list to
 * addNewMeasure under the MBean's info name. collectMBeanData parses every attribute with
 * convertToDouble. It then passes the byte-valued ones through getCalculatedSize with "byte" and
 * "MB", the checkpoint duration through convertMillisecondsToSeconds and the spin rate through
 * getPerSecondValue, and stores the others as parsed. If nothing is fetched, a default list from
 * measureCount and -5.0 is recorded instead. main runs the same path without recording.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Uses the same inherited state and helpers as the other IgniteBase collectors. Only the MBean
 * source and the numeric conversion in collectMBeanData differ.
 */
public class IgnitePerStaTest extends IgniteBase {
    
    public IgnitePerStaTest(String[] args) {
        super(args);
    }

    @Override
    public void computeMeasures(Hashtable argmap) {              

        // argmap is ignored. The inherited params field is passed on, and false means each list
        // found is recorded.
        debugComputeMeasures(this.params,false);
    }
    

    /**
     * Passing true for skipMsrAdding turns off both recording calls, leaving only the printOut
     * lines, which is how main uses it.
     */
    public void debugComputeMeasures(Hashtable tempParams,boolean skipMsrAdding) {

        String methodName = methodNameTemplate("debugComputeMeasures");

        ArrayList<Double> MeasureAL = new ArrayList();
        Hashtable<String,ArrayList> persistentStoreMeasureHT = new Hashtable();
        Hashtable<String,ArrayList> persistentStoreValueHT = new Hashtable();

        // The table from getPersistentStoreMeasures replaces the empty one created above and alone
        // decides which branch runs.
        persistentStoreValueHT = getPersistentStoreMeasures();

        printOut(methodName + "persistentStoreValueHT:" + persistentStoreValueHT);
        if (!isHashtableNull(persistentStoreValueHT)) {
            //Call collectMBeanData to collect measures values.
            persistentStoreMeasureHT = collectMBeanData(persistentStoreValueHT);

            printOut(methodName + "persistentStoreMeasureHT:" + persistentStoreMeasureHT);
            // When the converted table is reported null, only a log line is written. So a run
            // whose fetch succeeded but whose conversion is reported null records nothing, not
            // even the default list.
            if (!isHashtableNull(persistentStoreMeasureHT)) {    //If data is not null

                //To collect each entry from Hashtable, get list of enumeration of keyfirst.
                Enumeration eList = persistentStoreMeasureHT.keys();
                // Keys come out of a Hashtable in no specified order, so the sequence of
                // addNewMeasure calls across MBeans can differ from run to run. Each list is
                // identified by its info name, not by when it is added.
                if (eList != null && eList.hasMoreElements()) {
                        while (eList != null && eList.hasMoreElements()) {
                            //Get name of each MBean
                            String MeasureCategoryInfo = (String) eList.nextElement();
                            //Get all measures for the MBean
                            MeasureAL = persistentStoreMeasureHT.get(MeasureCategoryInfo);

                            // The lists reaching here hold Double values in the 17-slot order
                            // built by collectMBeanData.
                            if(!skipMsrAdding){
                              addNewMeasure(MeasureCategoryInfo, MeasureAL);
                            }
                            printOut(methodName + " info :" + MeasureCategoryInfo+ " : MeasureArrayList :" + MeasureAL);
                        }
                }
            }else{  //If measure value hashtable is null

                printOut(methodName  + " Measures from the collectMBeanData is null ");
            }
        }else{  //If valueHashtable is null

            // With no fetched data, the default list comes from the inherited measureCount and
            // -5.0, so its length follows the base-class setting rather than the 17 slots built
            // below. The single-argument addNewMeasure attaches no info name.
            printOut(methodName  + " Measures from the getPersistentStoreMeasures is null ");

            //Just add default values if Hashtable is empty
            MeasureAL = setDefaultValue(measureCount,-5.0);
            
            if(!skipMsrAdding){
                //Add this information to new measure. This is important step
                addNewMeasure(MeasureAL);
            }

            printOut(methodName  + "Default MeasureArrayList :" + MeasureAL);
        }
    }

    /* Method to collect measures of Mbean attributes. */
    public Hashtable collectMBeanData(Hashtable tempValueHT) {

        // Turns each MBean's attribute table into a list of 17 Doubles keyed by info name. The
        // returned table is never null, and it is empty when the input is reported null.
        String methodName = methodNameTemplate("collectMBeanData");

        String pagesReadURLWithBracket = "";
        String pagesReadName = "";

        String pagesReplacedURLWithBracket = "";
        String pagesReplacedName = "";

        String pagesWrittenURLWithBracket = "";
        String pagesWrittenName = "";

        String dirtyPagesURLWithBracket = "";
        String dirtyPagesName = "";

        String usedCheckpointBufferPagesURLWithBracket = "";
        String usedCheckpointBufferPagesName = "";

        String offHeapSizeURLWithBracket = "";
        String offHeapSizeName = "";

        String offheapUsedSizeURLWithBracket = "";
        String offheapUsedSizeName = "";

        String checkpointBufferSizeURLWithBracket = "";
        String checkpointBufferSizeName = "";

        String usedCheckpointBufferSizeURLWithBracket = "";
        String usedCheckpointBufferSizeName = "";

        String lastCheckpointDurationURLWithBracket = "";
        String lastCheckpointDurationName = "";

        String totalAllocatedSizeURLWithBracket = "";
        String totalAllocatedSizeName = "";

        String walArchiveSegmentsURLWithBracket = "";
        String walArchiveSegmentsName = "";

        String walBuffPollSpinsRateURLWithBracket = "";
        String walBuffPollSpinsRateName = "";

        String walFsyncTimeAverageURLWithBracket = "";
        String walFsyncTimeAverageName = "";

        String walLastRollOverTimeURLWithBracket = "";
        String walLastRollOverTimeName = "";

        String walLoggingRateURLWithBracket = "";
        String walLoggingRateName = "";

        String walTotalSizeURLWithBracket = "";
        String walTotalSizeName = "";

        String walWritingRateURLWithBracket = "";
        String walWritingRateName = "";

        // Every one of these is reassigned by convertToDouble inside the loop before it is read,
        // so the -5 starting values never reach the stored list.
        double pagesReadServer = -5;
        double pagesReplacedServer = -5;
        double pagesWrittenServer = -5;
        double dirtyPagesServer = -5;
        double usedCheckpointBufferPagesServer = -5;
        double offHeapSizeServer = -5;
        double offheapUsedSizeServer = -5;
        double checkpointBufferSizeServer = -5;
        double usedCheckpointBufferSizeServer = -5;
        double lastCheckpointDurationServer = -5;
        double totalAllocatedSizeServer = -5;
        double walArchiveSegmentsServer = -5;
        double walBuffPollSpinsRateServer = -5;
        double walFsyncTimeAverageServer = -5;
        double walLastRollOverTimeServer = -5;
        double walLoggingRateServer = -5;
        double walTotalSizeServer = -5;
        double walWritingRateServer = -5;

        // Hashtable.put keeps the list reference, so a fresh list is made for each MBean inside
        // the loop. Sharing one list would leave every key holding the last MBean's values.
        ArrayList<Double> serverAL = new ArrayList();
        //Collect ArraList into Hashtable
        Hashtable<String,ArrayList> tempMeasureHT = new Hashtable();

        //now Iterate over Hashtable to collect each object.
        Hashtable<String,String> MeasureHT = new Hashtable();

        // An input reported null skips the loop, and the empty result table is returned.
        if (!isHashtableNull(tempValueHT)) {
            //To collect each entry from Hashtable, get list of enumeration of keyfirst.
            Enumeration eList = tempValueHT.keys();
            if (eList != null && eList.hasMoreElements()) {
                while (eList != null && eList.hasMoreElements()) {
                    //Create Server Array List
                    serverAL = new ArrayList();

                    //Get name of each MBean
                        String cqValObjtName = "" + eList.nextElement();

                        //Now get value from particular object.
                        MeasureHT = (Hashtable) tempValueHT.get(cqValObjtName);

                        // Each value in tempValueHT must be a Hashtable, or the cast above fails
                        // with ClassCastException. These lookups pass "0" as the third argument,
                        // unlike the "-" used by the text collectors, so the argument itself is
                        // text that convertToDouble can parse.
                        pagesReadURLWithBracket = getdataFromHashtable(MeasureHT,"PagesRead","0");
                        pagesReplacedURLWithBracket = getdataFromHashtable(MeasureHT,"PagesReplaced","0");
                        pagesWrittenURLWithBracket = getdataFromHashtable(MeasureHT,"PagesWritten","0");
                        dirtyPagesURLWithBracket = getdataFromHashtable(MeasureHT,"DirtyPages","0");
                        usedCheckpointBufferPagesURLWithBracket = getdataFromHashtable(MeasureHT,"UsedCheckpointBufferPages","0");
                        offHeapSizeURLWithBracket = getdataFromHashtable(MeasureHT,"OffHeapSize","0");
                        offheapUsedSizeURLWithBracket = getdataFromHashtable(MeasureHT,"OffheapUsedSize","0");
                        checkpointBufferSizeURLWithBracket = getdataFromHashtable(MeasureHT,"CheckpointBufferSize","0");
                        usedCheckpointBufferSizeURLWithBracket = getdataFromHashtable(MeasureHT,"UsedCheckpointBufferSize","0");
                        lastCheckpointDurationURLWithBracket = getdataFromHashtable(MeasureHT,"LastCheckpointDuration","0");
                        totalAllocatedSizeURLWithBracket = getdataFromHashtable(MeasureHT,"TotalAllocatedSize","0");
                        walArchiveSegmentsURLWithBracket = getdataFromHashtable(MeasureHT,"WalArchiveSegments","0");
                        walBuffPollSpinsRateURLWithBracket = getdataFromHashtable(MeasureHT,"WalBuffPollSpinsRate","0");
                        walFsyncTimeAverageURLWithBracket = getdataFromHashtable(MeasureHT,"WalFsyncTimeAverage","0");
                        walLastRollOverTimeURLWithBracket = getdataFromHashtable(MeasureHT,"WalLastRollOverTime","0");
                        walLoggingRateURLWithBracket = getdataFromHashtable(MeasureHT,"WalLoggingRate","0");
                        walTotalSizeURLWithBracket = getdataFromHashtable(MeasureHT,"WalTotalSize","0");
                        walWritingRateURLWithBracket = getdataFromHashtable(MeasureHT,"WalWritingRate","0");

                        // The raw strings are logged before any parsing or unit change, so the log
                        // shows what the MBean reported, not what is stored in the list.
                        printOut(methodName + "PagesRead                :" + pagesReadURLWithBracket);
                        printOut(methodName + "PagesReplaced            :" + pagesReplacedURLWithBracket);
                        printOut(methodName + "PagesWritten             :" + pagesWrittenURLWithBracket);
                        printOut(methodName + "DirtyPages               :" + dirtyPagesURLWithBracket);
                        printOut(methodName + "UsedCheckpointBufferPages:" + usedCheckpointBufferPagesURLWithBracket);
                        printOut(methodName + "OffHeapSize              :" + offHeapSizeURLWithBracket);
                        printOut(methodName + "OffheapUsedSize          :" + offheapUsedSizeURLWithBracket);
                        printOut(methodName + "CheckpointBufferSize     :" + checkpointBufferSizeURLWithBracket);
                        printOut(methodName + "UsedCheckpointBufferSize :" + usedCheckpointBufferSizeURLWithBracket);
                        printOut(methodName + "LastCheckpointDuration   :" + lastCheckpointDurationURLWithBracket);
                        printOut(methodName + "TotalAllocatedSize       :" + totalAllocatedSizeURLWithBracket);
                        printOut(methodName + "WalArchiveSegments       :" + walArchiveSegmentsURLWithBracket);
                        printOut(methodName + "WalBuffPollSpinsRate     :" + walBuffPollSpinsRateURLWithBracket);
                        printOut(methodName + "WalFsyncTimeAverage      :" + walFsyncTimeAverageURLWithBracket);
                        printOut(methodName + "WalLastRollOverTime      :" + walLastRollOverTimeURLWithBracket);
                        printOut(methodName + "WalLoggingRate           :" + walLoggingRateURLWithBracket);
                        printOut(methodName + "WalTotalSize             :" + walTotalSizeURLWithBracket);
                        printOut(methodName + "WalWritingRate           :" + walWritingRateURLWithBracket);

                        //PagesRead
                        pagesReadServer = convertToDouble(pagesReadURLWithBracket);
                        //PagesReplaced
                        pagesReplacedServer = convertToDouble(pagesReplacedURLWithBracket);
                        //PagesWritten
                        pagesWrittenServer = convertToDouble(pagesWrittenURLWithBracket);
                        //DirtyPages
                        dirtyPagesServer = convertToDouble(dirtyPagesURLWithBracket);
                        //UsedCheckpointBufferPages
                        usedCheckpointBufferPagesServer = convertToDouble(usedCheckpointBufferPagesURLWithBracket);
                        //OffHeapSize
                        offHeapSizeServer = convertToDouble(offHeapSizeURLWithBracket);
                        //OffheapUsedSize
                        offheapUsedSizeServer = convertToDouble(offheapUsedSizeURLWithBracket);
                        //CheckpointBufferSize
                        checkpointBufferSizeServer = convertToDouble(checkpointBufferSizeURLWithBracket);
                        //UsedCheckpointBufferSize
                        usedCheckpointBufferSizeServer = convertToDouble(usedCheckpointBufferSizeURLWithBracket);
                        //LastCheckpointDuration
                        lastCheckpointDurationServer = convertToDouble(lastCheckpointDurationURLWithBracket);
                        //TotalAllocatedSize
                        totalAllocatedSizeServer = convertToDouble(totalAllocatedSizeURLWithBracket);
                        //WalArchiveSegments
                        walArchiveSegmentsServer = convertToDouble(walArchiveSegmentsURLWithBracket);
                        //WalBuffPollSpinsRate
                        walBuffPollSpinsRateServer = convertToDouble(walBuffPollSpinsRateURLWithBracket);
                        //WalFsyncTimeAverage
                        walFsyncTimeAverageServer = convertToDouble(walFsyncTimeAverageURLWithBracket);
                        //WalLastRollOverTime
                        walLastRollOverTimeServer = convertToDouble(walLastRollOverTimeURLWithBracket);
                        //WalLoggingRate
                        walLoggingRateServer = convertToDouble(walLoggingRateURLWithBracket);
                        //WalTotalSize
                        walTotalSizeServer = convertToDouble(walTotalSizeURLWithBracket);
                        //WalWritingRate
                        walWritingRateServer = convertToDouble(walWritingRateURLWithBracket);


                        // Seven attributes go through getCalculatedSize with the "byte" and "MB"
                        // arguments: the five sizes, WalTotalSize and WalWritingRate. The page
                        // counters skip this step and are stored exactly as parsed.
                        double offHeapSize = getCalculatedSize(offHeapSizeServer, "byte", "MB");
                        double offheapUsedSize = getCalculatedSize(offheapUsedSizeServer, "byte", "MB");
                        double checkpointBufferSize = getCalculatedSize(checkpointBufferSizeServer, "byte", "MB");
                        double usedCheckpointBufferSize = getCalculatedSize(usedCheckpointBufferSizeServer, "byte", "MB");
                        double totalAllocatedSize = getCalculatedSize(totalAllocatedSizeServer, "byte", "MB");
                        double walTotalSize = getCalculatedSize(walTotalSizeServer, "byte", "MB");
                        double walWritingRate = getCalculatedSize(walWritingRateServer, "byte", "MB");
                        // LastCheckpointDuration is the only attribute passed to
                        // convertMillisecondsToSeconds.
                        double lastCheckpointDuration = convertMillisecondsToSeconds(lastCheckpointDurationServer);


                        // WalBuffPollSpinsRate is the only attribute passed to getPerSecondValue.
                        // WalLoggingRate and WalFsyncTimeAverage are stored as parsed.
                        double walBuffPollSpinsRate = getPerSecondValue(walBuffPollSpinsRateServer);

                        // Slot order is 0 PagesRead, 1 PagesReplaced, 2 PagesWritten, 3
                        // DirtyPages, 4 UsedCheckpointBufferPages, 5 OffHeapSize and 6
                        // OffheapUsedSize. The list has no labels, so inserting a value shifts
                        // every later index.
                        serverAL.add(new Double(pagesReadServer));
                        serverAL.add(new Double(pagesReplacedServer));
                        serverAL.add(new Double(pagesWrittenServer));

                        serverAL.add(new Double(dirtyPagesServer));
                        serverAL.add(new Double(usedCheckpointBufferPagesServer));
                        // Slots 5 and 6 take the results of getCalculatedSize, not the raw
                        // offHeapSizeServer and offheapUsedSizeServer values.
                        serverAL.add(new Double(offHeapSize));
                        serverAL.add(new Double(offheapUsedSize));

                        // Slots 7 to 10 are CheckpointBufferSize, UsedCheckpointBufferSize,
                        // LastCheckpointDuration in its converted form, and TotalAllocatedSize.
                        serverAL.add(new Double(checkpointBufferSize));
                        serverAL.add(new Double(usedCheckpointBufferSize));
                        serverAL.add(new Double(lastCheckpointDuration));
                        serverAL.add(new Double(totalAllocatedSize));

                        // Slots 11 to 16 hold the Wal figures in order: archive segments, spin
                        // rate, fsync average, logging rate, total size and writing rate. Slot 12
                        // is the value from getPerSecondValue.
                        serverAL.add(new Double(walArchiveSegmentsServer));
                        serverAL.add(new Double(walBuffPollSpinsRate));
                        serverAL.add(new Double(walFsyncTimeAverageServer));
                        serverAL.add(new Double(walLoggingRateServer));
                        serverAL.add(new Double(walTotalSize));
                        serverAL.add(new Double(walWritingRate));

                        // The key is the info name derived from the MBean name and the prefix
                        // string. Two MBean names that yield the same info name leave only the
                        // later list. A null info name would make Hashtable.put throw
                        // NullPointerException.
                        tempMeasureHT.put(getInfoNameFromMbeanQuery(cqValObjtName,"org.apache:clsLdr="), serverAL);
                 }
            }
        }else{
            // Even on this path, the method returns the empty table built above.
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }
        printOut(methodName + "Collected Mbean data :" + tempMeasureHT);
        return tempMeasureHT;
    }

    /* Runs the measure collection once for debugging, without adding the measures. */
    public static void main(String args[]) {
        // Argument handling is the same as in a normal run through the IgniteBase constructor. The
        // empty Hashtable only fills the tempParams slot.
        IgnitePerStaTest mmMBeanTest = new IgnitePerStaTest(args);
        mmMBeanTest.debugComputeMeasures(new Hashtable<>(),true);
    }
    
}
