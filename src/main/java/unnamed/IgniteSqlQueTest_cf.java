/*
 * Reads SQL query MBean attributes and keeps four of them as text for each MBean.
 * debugComputeMeasures fetches a table that maps each MBean name to its attribute table through
 * getSqlQueryMXBeanImplMeasures, converts it with collectMBeanData, and hands each list to
 * addNewMeasure under the MBean's info name. When nothing is fetched, it records a default list
 * built from measureCount and -5.0 instead. main runs the path once with recording turned off.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IgniteSqlQueTest_cf extends IgniteBase {
    
    public IgniteSqlQueTest_cf(String[] args) {
        super(args);
    }

    @Override
    public void computeMeasures(Hashtable argmap) {              

        // argmap is not read. The inherited params field is used, and false means each list found
        // is recorded.
        debugComputeMeasures(this.params,false);
    }
    

    public void debugComputeMeasures(Hashtable tempParams,boolean skipMsrAdding) {

        String methodName = methodNameTemplate("debugComputeMeasures");

        ArrayList<Double> MeasureAL = new ArrayList();
        Hashtable<String,ArrayList> sqlQueryMeasureHT = new Hashtable();
        Hashtable<String,ArrayList> sqlQueryValueHT = new Hashtable();

        // The returned table replaces the empty one above and alone decides which branch runs.
        sqlQueryValueHT = getSqlQueryMXBeanImplMeasures();

        printOut(methodName + "sqlQueryValueHT:" + sqlQueryValueHT);
        if (!isHashtableNull(sqlQueryValueHT)) {
            //Call collectMBeanData to collect measures values.
            sqlQueryMeasureHT = collectMBeanData(sqlQueryValueHT);

            printOut(methodName + "sqlQueryMeasureHT:" + sqlQueryMeasureHT);
            // If the converted table is reported null, the method only logs, and no default list
            // is recorded on this path.
            if (!isHashtableNull(sqlQueryMeasureHT)) {    //If data is not null

                //To collect each entry from Hashtable, get list of enumeration of keyfirst.
                Enumeration eList = sqlQueryMeasureHT.keys();
                // Hashtable key order is unspecified, so the order in which MBeans are recorded is
                // not fixed.
                if (eList != null && eList.hasMoreElements()) {
                        while (eList != null && eList.hasMoreElements()) {
                            //Get name of each MBean
                            String MeasureCategoryInfo = (String) eList.nextElement();
                            //Get all measures for the MBean
                            MeasureAL = sqlQueryMeasureHT.get(MeasureCategoryInfo);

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

            // The default list's length follows the inherited measureCount, not the four values
            // built per MBean below.
            printOut(methodName  + " Measures from the getSqlQueryMXBeanImplMeasures is null ");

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

        // Builds a list of four cleaned strings for each MBean, in the order
        // LongQueryTimeoutMultiplier, LongQueryWarningTimeout, ResultSetSizeThreshold,
        // ResultSetSizeThresholdMultiplier. An input reported null yields an empty table, never
        // null.
        String methodName = methodNameTemplate("collectMBeanData");

        String LongQueryTimeoutMultiplierURLWithBracket = "";
        String LongQueryTimeoutMultiplierName = "";

        String LongQueryWarningTimeoutURLWithBracket = "";
        String LongQueryWarningTimeoutName = "";

        String ResultSetSizeThresholdURLWithBracket = "";
        String ResultSetSizeThresholdName = "";

        String ResultSetSizeThresholdMultiplierURLWithBracket = "";
        String ResultSetSizeThresholdMultiplierName = "";


        // Hashtable.put keeps the list reference, so the loop makes a new list for each MBean.
        // Otherwise every key would end up holding the last MBean's values.
        ArrayList<String> NameValues = new ArrayList();
        Hashtable<String,String> MeasureHT = new Hashtable();
        Hashtable<String,ArrayList> tempMeasureHT = new Hashtable();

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

                    // Each value in tempValueHT must be a Hashtable, or the cast above throws
                    // ClassCastException. These values are kept as text and never parsed into
                    // numbers.
                    LongQueryTimeoutMultiplierURLWithBracket = getdataFromHashtable(MeasureHT,"LongQueryTimeoutMultiplier","-");
                    LongQueryWarningTimeoutURLWithBracket = getdataFromHashtable(MeasureHT,"LongQueryWarningTimeout","-");
                    ResultSetSizeThresholdURLWithBracket = getdataFromHashtable(MeasureHT,"ResultSetSizeThreshold","-");
                    ResultSetSizeThresholdMultiplierURLWithBracket = getdataFromHashtable(MeasureHT,"ResultSetSizeThresholdMultiplier","-");

                    LongQueryTimeoutMultiplierName = removeBracketFromString(LongQueryTimeoutMultiplierURLWithBracket);
                    LongQueryWarningTimeoutName = removeBracketFromString(LongQueryWarningTimeoutURLWithBracket);
                    ResultSetSizeThresholdName = removeBracketFromString(ResultSetSizeThresholdURLWithBracket);
                    ResultSetSizeThresholdMultiplierName = removeBracketFromString(ResultSetSizeThresholdMultiplierURLWithBracket);

                    printOut(methodName + "key                              :" + cqValObjtName);
                    printOut(methodName + "LongQueryTimeoutMultiplier       :" + LongQueryTimeoutMultiplierName);
                    printOut(methodName + "LongQueryWarningTimeout          :" + LongQueryWarningTimeoutName);
                    printOut(methodName + "ResultSetSizeThreshold           :" + ResultSetSizeThresholdName);
                    printOut(methodName + "ResultSetSizeThresholdMultiplier :" + ResultSetSizeThresholdMultiplierName);


                    NameValues.add(LongQueryTimeoutMultiplierName);
                    NameValues.add(LongQueryWarningTimeoutName);
                    NameValues.add(ResultSetSizeThresholdName);
                    NameValues.add(ResultSetSizeThresholdMultiplierName);

                    // If two MBean names yield the same info name, the list enumerated later
                    // replaces the earlier one.
                    tempMeasureHT.put(getInfoNameFromMbeanQuery(cqValObjtName,"org.apache:clsLdr="), NameValues);

                }
            }
        }else{
            // The method still returns the empty table below.
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }
        printOut(methodName + "Collected Mbean data :" + tempMeasureHT);
        return tempMeasureHT;
    }

    /* Runs the measure collection once for debugging, without adding the measures. */
    public static void main(String args[]) {
        // The constructor receives args exactly as in a normal run, and the empty Hashtable only
        // fills the tempParams slot.
        IgniteSqlQueTest_cf mmMBeanTest = new IgniteSqlQueTest_cf(args);
        mmMBeanTest.debugComputeMeasures(new Hashtable<>(),true);
    }

    
}
