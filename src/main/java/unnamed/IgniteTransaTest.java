/*
 * Reads transaction MBean attributes and publishes each MBean's five counts as a list of Doubles
 * under a derived info name. debugComputeMeasures fetches raw tables via getTransactionsMeasures,
 * collectMBeanData parses the five attributes per MBean, and each list is passed to addNewMeasure.
 * Values are reported as read each run, with no unit conversion, no per-second scaling and no
 * difference from earlier runs. When the fetch yields nothing usable, a single unnamed default
 * list is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * List order is fixed: locked keys 0, committed 1, rolled back 2, owner transactions 3,
 * transactions holding a lock 4.
 */
public class IgniteTransaTest extends IgniteBase {


    /**
     * Constructor.
     *
     * @param p Parameters.
     */
    public IgniteTransaTest(String[] p) {
        super(p);
    }

    @Override
    public void computeMeasures(Hashtable params) {
        // Ignores its argument and runs one non-debug pass over the base-class this.params.
        debugComputeMeasures(this.params, false);
    }

    /**
     * @param params not used
     * @param debug  when true the measures are only printed, not added
     */
    public void debugComputeMeasures(Hashtable params, boolean debug) {
        // Publishes one list per transaction MBean, or one default list when the fetch yields
        // nothing usable. params is not read, and with debug set, nothing is added.
        String methodName = methodNameTemplate("debugComputeMeasures");

        ArrayList measureValueAL = null;


        Hashtable transactionsValueHT       = new Hashtable();


        // The raw table maps each MBean name to a Hashtable of its attributes.
        transactionsValueHT = getTransactionsMeasures();
        printOut(methodName + "transactionsValueHT:" + transactionsValueHT);



        if (!isHashtableNull(transactionsValueHT)) {
            transactionsValueHT = collectMBeanData(transactionsValueHT );
            printOut(methodName + "data Region measures:" + transactionsValueHT);

            if (!isHashtableNull(transactionsValueHT)) {
                Enumeration enumInfoKeys    = transactionsValueHT.keys();
                if((enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){
                    while( (enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){
                        String data = (String) enumInfoKeys.nextElement() ;
                        measureValueAL    = (ArrayList)transactionsValueHT.get(data);
                        if (!debug) { // set debug=true for Unit Testing
                            addNewMeasure(data,measureValueAL);
                        }
                        printOut(methodName + " info :" + data  +" : MeasureArrayList :"+ measureValueAL );
                    }
                }
            }
            else{
                printOut(methodName + " Measures from the collectMBeanData is null ");
            }
        }
        else{
            printOut(methodName + " Measures from the getTransactionsMeasures is null ");
            // The fallback is built from measureCount and -5.0 and goes through the unnamed
            // addNewMeasure overload, so a failed fetch still produces output.
            measureValueAL = setDefaultValue(measureCount , (-5.0));
            if (!debug) { // set debug=true for Unit Testing
                addNewMeasure(measureValueAL);
            }

            printOut(methodName +"Default MeasureArrayList :"+ measureValueAL);
        }
    }


    /*
     * Metric names :
     1_transactions ->LockedKeysNumber
     2_transactions ->TransactionsCommittedNumber
     3_transactions ->TransactionsRolledBackNumber
     4_transactions ->OwnerTransactionsNumber
     5_transactions ->TransactionsHoldingLockNumber
     *
     * @param transactionsValueHT MBean attributes per MBean name
     * @return measures per info name
     */
    public Hashtable collectMBeanData(Hashtable transactionsValueHT) {
        // Every attribute missing from an MBean's table is read as "0" and so yields a converted
        // value rather than being skipped. A rejected input returns an empty table, not null, and
        // MBean names shortening to the same info name overwrite each other in unspecified order.
        String methodName = methodNameTemplate("collectMBeanData");

        String getmBeanDataValue = "";
        String getFinalValue  = "";
        String valueType    = "";
        double v1  = -5.0;
        double v2  = -5.0;
        double v3 = -5.0;
        double v4 = -5.0;
        double v5 = -5.0;


        ArrayList measureAL     = new ArrayList();
        Hashtable mbeanHT       = new Hashtable();
        Hashtable collectedData = new Hashtable();

        if (!isHashtableNull(transactionsValueHT)) {

            // Get the Key & Value from the transactionsValueHT & process the measures
            Enumeration enumInfoKeys    = transactionsValueHT.keys() ;
            if((enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){
                while( (enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){

                    // New measure list for every MBean
                    measureAL     = new ArrayList();

                    /* Get the key & converted into String */
                    String key    = "" + enumInfoKeys.nextElement() ;
                    // Each input value must be a Hashtable, otherwise the cast throws
                    // ClassCastException.
                    mbeanHT       = (Hashtable)transactionsValueHT.get(key);

                    /**
                     *Follow the rule to get the value from hashTable
                     * getdataFromHashtable(psHT, field, defaultVal)
                     */
                    getmBeanDataValue       = "LockedKeysNumber";
                    String LockedKeysNumber = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "TransactionsCommittedNumber";
                    String TransactionsCommittedNumber = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "TransactionsRolledBackNumber";
                    String TransactionsRolledBackNumber = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "OwnerTransactionsNumber";
                    String OwnerTransactionsNumber = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "TransactionsHoldingLockNumber";
                    String TransactionsHoldingLockNumber = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");


                    // Unlike the communication and discovery collectors, the committed and
                    // rolled-back counts are not passed through getPerSecondValue or differenced,
                    // so they are published exactly as convertToDouble returns them.
                    v1 = convertToDouble(LockedKeysNumber);
                    v2 = convertToDouble(TransactionsCommittedNumber);
                    v3 = convertToDouble(TransactionsRolledBackNumber);
                    v4 = convertToDouble(OwnerTransactionsNumber);
                    v5 = convertToDouble(TransactionsHoldingLockNumber);


                    printOut(methodName + "key                           :" + key);
                    printOut(methodName + "LockedKeysNumber              :" + v1);
                    printOut(methodName + "TransactionsCommittedNumber   :" + v2);
                    printOut(methodName + "TransactionsRolledBackNumber  :" + v3);
                    printOut(methodName + "OwnerTransactionsNumber       :" + v4);
                    printOut(methodName + "TransactionsHoldingLockNumber :" + v5);

                    // Insertion order here sets the index of each measure in the published list.
                    measureAL.add(new Double(v1));
                    measureAL.add(new Double(v2));
                    measureAL.add(new Double(v3));
                    measureAL.add(new Double(v4));
                    measureAL.add(new Double(v5));

                    String metricName = key;
                    // The shortened MBean name is the key the list is published under.
                    metricName = getInfoNameFromMbeanQuery(metricName, "org.apache:clsLdr=");
                    collectedData.put(metricName, measureAL);


                }
            }
        } else {
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }

        printOut(methodName + "Collected Mbean data :" + collectedData);
        return collectedData;
    }


    /**
     * @param args command line parameters
     */
    public static void main(String args[]) {
        IgniteTransaTest transaTest = new IgniteTransaTest(args);
        // Runs one pass with debug set, so the five counts per MBean are only logged.
        transaTest.debugComputeMeasures(new Hashtable(), true);
    }
}
