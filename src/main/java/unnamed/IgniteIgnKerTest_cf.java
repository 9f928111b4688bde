/*
 * Reads attributes of kernel-level MBeans and turns them into one list of text values per MBean.
 * debugComputeMeasures fetches a table that maps each MBean name to its attribute table through
 * getIgniteKernalMeasures, passes it to collectMBeanData, and then hands each resulting list to
 * addNewMeasure under the MBean's info name. collectMBeanData keeps 21 attributes per MBean in a
 * fixed order, so a value's position in the list is the only thing that ties it to its attribute.
 * When the fetched table is reported null, a default list built from measureCount and -5.0 is
 * recorded instead. main runs the same path with recording turned off, so it only produces
 * printOut lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps no state of its own; params, measureCount and the lookup, cleaning and recording helpers
 * used below are inherited through IgniteBase.
 */
public class IgniteIgnKerTest_cf extends IgniteBase {
    
    public IgniteIgnKerTest_cf(String[] args) {
        // All handling of the command-line arguments is left to the IgniteBase constructor.
        super(args);
    }

    /**
     * The argmap argument is not read. The run is driven by the inherited params field, and
     * passing false means every list found is recorded.
     */
    @Override
    public void computeMeasures(Hashtable argmap) {       

        debugComputeMeasures(this.params,false);
    }
    

    /**
     * With skipMsrAdding true, each addNewMeasure call is skipped and only the log lines are
     * written. That is how main exercises the collection without recording anything.
     */
    public void debugComputeMeasures(Hashtable tempParams,boolean skipMsrAdding) {

        String methodName = methodNameTemplate("debugComputeMeasures");

        ArrayList<Double> MeasureAL = new ArrayList();
        Hashtable<String,ArrayList> igniteKernalMeasureHT = new Hashtable();
        Hashtable<String,ArrayList> igniteKernalValueHT = new Hashtable();

        // The empty table created above is replaced here, and only the returned table decides
        // which branch runs below.
        igniteKernalValueHT = getIgniteKernalMeasures();

        printOut(methodName + "igniteKernalValueHT:" + igniteKernalValueHT);
        if (!isHashtableNull(igniteKernalValueHT)) {
            //Call collectMBeanData to collect measures values.
            igniteKernalMeasureHT = collectMBeanData(igniteKernalValueHT);

            printOut(methodName + "igniteKernalMeasureHT:" + igniteKernalMeasureHT);
            // If the converted table is reported null, this branch only logs. No measure is
            // recorded, unlike the outer branch, which records a default list.
            if (!isHashtableNull(igniteKernalMeasureHT)) {    //If data is not null

                //To collect each entry from Hashtable, get list of enumeration of keyfirst.
                Enumeration eList = igniteKernalMeasureHT.keys();
                // Hashtable enumerates its keys in no specified order, so the order of the
                // addNewMeasure calls across MBeans is not fixed. Each list is told apart only by
                // its info name. For example, two MBeans that keep distinct info names produce two
                // keys here and two calls.
                if (eList != null && eList.hasMoreElements()) {
                        while (eList != null && eList.hasMoreElements()) {
                            //Get name of each MBean
                            String MeasureCategoryInfo = (String) eList.nextElement();
                            //Get all measures for the MBean
                            MeasureAL = igniteKernalMeasureHT.get(MeasureCategoryInfo);

                            if(!skipMsrAdding){
                               // The two-argument form labels the list with the MBean's info name,
                               // whereas the default path below uses the single-argument form,
                               // which carries no name.
                               addNewMeasure(MeasureCategoryInfo, MeasureAL);
                            }
                            printOut(methodName + " info :" + MeasureCategoryInfo+ " : MeasureArrayList :" + MeasureAL);
                        }
                }
            }else{  //If measure value hashtable is null

                printOut(methodName  + " Measures from the collectMBeanData is null ");
            }
        }else{  //If valueHashtable is null

            // The default list is built from the inherited measureCount with -5.0 as the value
            // argument, so its length follows the base-class setting and not the 21 attributes
            // that collectMBeanData produces.
            printOut(methodName  + " Measures from the getIgniteKernalMeasures is null ");

            //Just add default values if Hashtable is empty
            MeasureAL = setDefaultValue(measureCount,-5.0);
            
            // In the run started from main this is skipped, so the default list is only printed.
            if(!skipMsrAdding){
                //Add this information to new measure. This is important step
                addNewMeasure(MeasureAL);
            }

            printOut(methodName  + "Default MeasureArrayList :" + MeasureAL);
        }
    }

    /* Method to collect measures of Mbean attributes. */
    public Hashtable collectMBeanData(Hashtable tempValueHT) {

        // Converts each entry of tempValueHT, an MBean name mapped to an attribute table, into a
        // list of 21 strings keyed by info name. The returned table is never null, and it is empty
        // when the input is reported null.
        String methodName = methodNameTemplate("collectMBeanData");

        // Each attribute uses two locals: the raw value from the attribute table and the same
        // value after removeBracketFromString. Both are reassigned for every MBean before use, so
        // no value carries over from one MBean to the next.
        String copyrightURLWithBracket = "";
        String copyrightName = "";

        String currentCoordinatorFormattedURLWithBracket = "";
        String currentCoordinatorFormattedName = "";

        String eventStorageSpiFormattedURLWithBracket = "";
        String eventStorageSpiFormattedName = "";

        String fullVersionURLWithBracket = "";
        String fullVersionName = "";

        String gridLoggerFormattedURLWithBracket = "";
        String gridLoggerFormattedName = "";

        String igniteHomeURLWithBracket = "";
        String igniteHomeName = "";

        String instanceNameURLWithBracket = "";
        String instanceName = "";

        String jdkInformationURLWithBracket = "";
        String jdkInformationName = "";

        String loadBalancingSpiFormattedURLWithBracket = "";
        String loadBalancingSpiFormattedName = "";

        String longJVMPauseLastEventsURLWithBracket = "";
        String longJVMPauseLastEventsName = "";

        String longJVMPausesCountURLWithBracket = "";
        String longJVMPausesCountName = "";

        String longJVMPausesTotalDurationURLWithBracket = "";
        String longJVMPausesTotalDurationName = "";

        String mBeanServerFormattedURLWithBracket = "";
        String mBeanServerFormattedName = "";

        String nodeInBaselineURLWithBracket = "";
        String nodeInBaselineName = "";

        String osInformationURLWithBracket = "";
        String osInformationName = "";

        String osUserURLWithBracket = "";
        String osUserName = "";

        String peerClassLoadingEnabledURLWithBracket = "";
        String peerClassLoadingEnabledName = "";

        String rebalanceEnabledURLWithBracket = "";
        String rebalanceEnabledName = "";

        String startTimestampFormattedURLWithBracket = "";
        String startTimestampFormattedName = "";

        String upTimeFormattedURLWithBracket = "";
        String upTimeFormattedName = "";

        String vmNameURLWithBracket = "";
        String vmNameName = "";

        // Hashtable.put stores the list reference, which is why the loop creates a new list per
        // MBean. Reusing one list would leave every key pointing at the last MBean's values. This
        // first instance is never stored.
        ArrayList<String> NameValues = new ArrayList();
        Hashtable<String,String> MeasureHT = new Hashtable();
        Hashtable<String,ArrayList> tempMeasureHT = new Hashtable();

        // An input reported null skips the loop, and the method returns the still-empty result
        // table.
        if (!isHashtableNull(tempValueHT)) {
            //To collect each entry from Hashtable, get list of enumeration of keyfirst.
            Enumeration eList = tempValueHT.keys();
            if (eList != null && eList.hasMoreElements()) {
                while (eList != null && eList.hasMoreElements()) {
                    //Each MBean gets its own value list
                    NameValues = new ArrayList();

                    //Get name of each MBean
                        String cqValObjtName = "" + eList.nextElement();

                        //Now get value from particular object.
                        MeasureHT = (Hashtable) tempValueHT.get(cqValObjtName);

                        // Every value in tempValueHT must be a Hashtable, or the cast above throws
                        // ClassCastException. Each lookup passes "-" as its third argument, where
                        // the numeric collector in IgnitePerStaTest passes "0".
                        copyrightURLWithBracket = getdataFromHashtable(MeasureHT,"Copyright","-");
                        currentCoordinatorFormattedURLWithBracket = getdataFromHashtable(MeasureHT,"CurrentCoordinatorFormatted","-");
                        eventStorageSpiFormattedURLWithBracket = getdataFromHashtable(MeasureHT,"EventStorageSpiFormatted","-");
                        fullVersionURLWithBracket = getdataFromHashtable(MeasureHT,"FullVersion","-");
                        gridLoggerFormattedURLWithBracket = getdataFromHashtable(MeasureHT,"GridLoggerFormatted","-");
                        igniteHomeURLWithBracket = getdataFromHashtable(MeasureHT,"IgniteHome","-");
                        instanceNameURLWithBracket = getdataFromHashtable(MeasureHT,"InstanceName","-");
                        jdkInformationURLWithBracket = getdataFromHashtable(MeasureHT,"JdkInformation","-");
                        loadBalancingSpiFormattedURLWithBracket = getdataFromHashtable(MeasureHT,"LoadBalancingSpiFormatted","-");
                        longJVMPauseLastEventsURLWithBracket = getdataFromHashtable(MeasureHT,"LongJVMPauseLastEvents","-");
                        longJVMPausesCountURLWithBracket = getdataFromHashtable(MeasureHT,"LongJVMPausesCount","-");
                        longJVMPausesTotalDurationURLWithBracket = getdataFromHashtable(MeasureHT,"LongJVMPausesTotalDuration","-");
                        mBeanServerFormattedURLWithBracket = getdataFromHashtable(MeasureHT,"MBeanServerFormatted","-");
                        nodeInBaselineURLWithBracket = getdataFromHashtable(MeasureHT,"NodeInBaseline","-");
                        osInformationURLWithBracket =getdataFromHashtable(MeasureHT,"OsInformation","-");
                        osUserURLWithBracket = getdataFromHashtable(MeasureHT,"OsUser","-");
                        peerClassLoadingEnabledURLWithBracket = getdataFromHashtable(MeasureHT,"PeerClassLoadingEnabled","-");
                        rebalanceEnabledURLWithBracket = getdataFromHashtable(MeasureHT,"RebalanceEnabled","-");
                        startTimestampFormattedURLWithBracket = getdataFromHashtable(MeasureHT,"StartTimestampFormatted","-");
                        upTimeFormattedURLWithBracket = getdataFromHashtable(MeasureHT,"UpTimeFormatted","-");
                        vmNameURLWithBracket = getdataFromHashtable(MeasureHT,"VmName","-");

                        // removeBracketFromString is applied to whatever getdataFromHashtable
                        // returned, so the list and the log both hold the cleaned text, not the
                        // raw value.
                        copyrightName = removeBracketFromString(copyrightURLWithBracket);
                        currentCoordinatorFormattedName = removeBracketFromString(currentCoordinatorFormattedURLWithBracket);
                        eventStorageSpiFormattedName = removeBracketFromString(eventStorageSpiFormattedURLWithBracket);
                        fullVersionName = removeBracketFromString(fullVersionURLWithBracket);
                        gridLoggerFormattedName = removeBracketFromString(gridLoggerFormattedURLWithBracket);
                        igniteHomeName = removeBracketFromString(igniteHomeURLWithBracket);
                        instanceName = removeBracketFromString(instanceNameURLWithBracket);
                        jdkInformationName = removeBracketFromString(jdkInformationURLWithBracket);
                        loadBalancingSpiFormattedName = removeBracketFromString(loadBalancingSpiFormattedURLWithBracket);
                        longJVMPauseLastEventsName = removeBracketFromString(longJVMPauseLastEventsURLWithBracket);
                        longJVMPausesCountName = removeBracketFromString(longJVMPausesCountURLWithBracket);
                        longJVMPausesTotalDurationName = removeBracketFromString(longJVMPausesTotalDurationURLWithBracket);
                        mBeanServerFormattedName = removeBracketFromString(mBeanServerFormattedURLWithBracket);
                        nodeInBaselineName = removeBracketFromString(nodeInBaselineURLWithBracket);
                        osInformationName = removeBracketFromString(osInformationURLWithBracket);
                        osUserName = removeBracketFromString(osUserURLWithBracket);
                        peerClassLoadingEnabledName = removeBracketFromString(peerClassLoadingEnabledURLWithBracket);
                        rebalanceEnabledName = removeBracketFromString(rebalanceEnabledURLWithBracket);
                        startTimestampFormattedName = removeBracketFromString(startTimestampFormattedURLWithBracket);
                        upTimeFormattedName = removeBracketFromString(upTimeFormattedURLWithBracket);
                        vmNameName = removeBracketFromString(vmNameURLWithBracket);

                        // The log labels match the attribute keys above, so a debug run can be
                        // checked against the stored list position by position.
                        printOut(methodName + "key                         :" + cqValObjtName);
                        printOut(methodName + "Copyright                   :" + copyrightName);
                        printOut(methodName + "CurrentCoordinatorFormatted :" + currentCoordinatorFormattedName);
                        printOut(methodName + "EventStorageSpiFormatted    :" + eventStorageSpiFormattedName);
                        printOut(methodName + "FullVersion                 :" + fullVersionName);
                        printOut(methodName + "GridLoggerFormatted         :" + gridLoggerFormattedName);
                        printOut(methodName + "IgniteHome                  :" + igniteHomeName);
                        printOut(methodName + "InstanceName                :" + instanceName);
                        printOut(methodName + "JdkInformation              :" + jdkInformationName);
                        printOut(methodName + "LoadBalancingSpiFormatted   :" + loadBalancingSpiFormattedName);
                        printOut(methodName + "LongJVMPauseLastEvents      :" + longJVMPauseLastEventsName);
                        printOut(methodName + "LongJVMPausesCount          :" + longJVMPausesCountName);
                        printOut(methodName + "LongJVMPausesTotalDuration  :" + longJVMPausesTotalDurationName);
                        printOut(methodName + "MBeanServerFormatted        :" + mBeanServerFormattedName);
                        printOut(methodName + "NodeInBaseline              :" + nodeInBaselineName);
                        printOut(methodName + "OsInformation               :" + osInformationName);
                        printOut(methodName + "OsUser                      :" + osUserName);
                        printOut(methodName + "PeerClassLoadingEnabled     :" + peerClassLoadingEnabledName);
                        printOut(methodName + "RebalanceEnabled            :" + rebalanceEnabledName);
                        printOut(methodName + "StartTimestampFormatted     :" + startTimestampFormattedName);
                        printOut(methodName + "UpTimeFormatted             :" + upTimeFormattedName);
                        printOut(methodName + "VmName                      :" + vmNameName);

                        NameValues.add(copyrightName);
                        NameValues.add(currentCoordinatorFormattedName);
                        NameValues.add(eventStorageSpiFormattedName);
                        NameValues.add(fullVersionName);
                        NameValues.add(gridLoggerFormattedName);
                        NameValues.add(igniteHomeName);
                        NameValues.add(instanceName);
                        NameValues.add(jdkInformationName);
                        NameValues.add(loadBalancingSpiFormattedName);
                        NameValues.add(longJVMPauseLastEventsName);
                        NameValues.add(longJVMPausesCountName);
                        NameValues.add(longJVMPausesTotalDurationName);
                        NameValues.add(mBeanServerFormattedName);
                        NameValues.add(nodeInBaselineName);
                        NameValues.add(osInformationName);
                        NameValues.add(osUserName);
                        NameValues.add(peerClassLoadingEnabledName);
                        NameValues.add(rebalanceEnabledName);
                        NameValues.add(startTimestampFormattedName);
                        NameValues.add(upTimeFormattedName);
                        NameValues.add(vmNameName);

                        // The key is the info name that getInfoNameFromMbeanQuery derives from the
                        // MBean name and the prefix string. If two MBean names yield the same info
                        // name, the one enumerated later replaces the earlier list. A null info
                        // name would make Hashtable.put throw NullPointerException.
                        tempMeasureHT.put(getInfoNameFromMbeanQuery(cqValObjtName,"org.apache:clsLdr="), NameValues);
                        
                 }
            }
        }else{
            // Execution still reaches the return below and hands back the empty table built above.
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }
        printOut(methodName + "Collected Mbean data :" + tempMeasureHT);
        return tempMeasureHT;
    }

    /* Runs the measure collection once for debugging, without adding the measures. */
    public static void main(String args[]) {
        // Construction goes through the same IgniteBase constructor as a normal run, so the same
        // argument handling applies. The empty Hashtable fills the tempParams slot.
        IgniteIgnKerTest_cf mmMBeanTest = new IgniteIgnKerTest_cf(args);
        mmMBeanTest.debugComputeMeasures(new Hashtable<>(),true);
    }
    
}
