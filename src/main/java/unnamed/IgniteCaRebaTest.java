/*
 * Reads cache rebalancing MBean attributes and turns each MBean into an ordered list of six
 * doubles, keyed by its group name plus a CacheCluster or CacheLocal suffix. debugComputeMeasures
 * fetches the raw per-MBean attribute tables through the inherited getCacheRebalancingMeasures,
 * hands them to collectMBeanData, then walks the resulting map and passes each key and list to
 * addNewMeasure unless debug is set. When no raw data arrives it records one unkeyed list of
 * measureCount entries, each -5.0, instead. main runs the same path with debug on, so it only
 * prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IgniteCaRebaTest extends IgniteBase {

    public IgniteCaRebaTest(String[] params) {
        super(params);
    }

    /**
     * Delegates with debug false so measures are actually recorded; it passes the inherited params
     * field along rather than ht.
     */
    @Override
    public void computeMeasures(Hashtable ht) {
        debugComputeMeasures(params, false);
    }

    /**
     * With debug true every addNewMeasure call is skipped and the method only logs, which is how
     * main exercises it without recording anything.
     */
    public void debugComputeMeasures(Hashtable ht, boolean debug) {
        String mName = methodNameTemplate("debugComputeMeasures");
        ArrayList<Double> measureArrayList = new ArrayList<Double>();
        Hashtable<String, ArrayList<Double>> cachesMeasureHT = new Hashtable<String, ArrayList<Double>>();
        Hashtable<String, Hashtable> cachesValueHT = new Hashtable<String, Hashtable>();
        cachesValueHT = getCacheRebalancingMeasures();
        printOut( mName + "cachesValueHT:" + cachesValueHT );
        // A table that isHashtableNull flags takes the else branch and yields the default -5.0
        // list; otherwise the table is converted per MBean.
        if (!isHashtableNull( cachesValueHT ) ) { // cache
            cachesMeasureHT = collectMBeanData( cachesValueHT );
            printOut( mName + "cachesMeasureHT:" + cachesMeasureHT );
            // If conversion yields nothing, only a log line is written: unlike the outer else
            // branch, no default measures are added here.
            if(!isHashtableNull( cachesMeasureHT ) ) {
                Enumeration cm = cachesMeasureHT.keys();
                if( cm!=null && cm.hasMoreElements()) {
                    // Hashtable key order is unspecified, so caches are recorded in no fixed order
                    // from one run to the next.
                    while (cm != null && cm.hasMoreElements()) {
                        String keyHT = ((String) cm.nextElement());
                        // Keys were built as Strings in collectMBeanData, which is why the cast
                        // above holds.
                        measureArrayList = (ArrayList<Double>) cachesMeasureHT.get(keyHT);
                        if (!debug) {
                            addNewMeasure(
                                    keyHT,
                                    measureArrayList
                            );
                        }
                        printOut(mName + " info :" + keyHT + " : MeasureArrayList :" + measureArrayList);
                    }
                }
            } else {
                printOut( mName + " Measures from the collectMBeanData is null ");
            }
        } else {
            printOut( mName + " Measures from the getCacheRebalancingMeasures is null ");
            // The default list holds measureCount copies of -5.0. For example, if measureCount is
            // 6 the list is six entries of -5.0. It goes through the one-argument addNewMeasure,
            // with no cache key.
            measureArrayList = setDefaultValue(
                    measureCount,
                    -5.0
            );
            if (!debug) {
                addNewMeasure(
                        measureArrayList
                );
            }
            printOut(mName + "Default MeasureArrayList :" + measureArrayList);
        }
    }

    /**
     * Builds a new map from display name to six doubles per MBean. Input values must be Hashtables
     * of attribute name to value, or the cast below throws ClassCastException. When
     * isHashtableNull flags the input, the returned map is empty, not null.
     */
    public Hashtable collectMBeanData( Hashtable  cachesValueHT ) {
        String mName = methodNameTemplate( "collectMBeanData" );
        String name = "";
        String mbeanName = "";
        String RebalanceClearingPartitionsLeft = "";
        String RebalancedKeys = "";
        String RebalancingBytesRate= "";
        String RebalancingKeysRate = "";
        String RebalancingPartitionsCount = "";
        String RebalancingStartTime = "";
        // These -5 seeds are overwritten on every iteration before they are read, so they never
        // reach the list.
        double RebalanceClearingPartitionsLeft_double1 = -5 ;
        double RebalancedKeys_double2 = -5;
        double RebalancingBytesRate_double3 = -5;
        double RebalancingKeysRate_double4 = -5;
        double RebalancingPartitionsCount_double5 = -5;
        double RebalancingStartTime_double6 = -5 ;
        ArrayList<Double> measureArrayList = new ArrayList<Double> ();
        Hashtable mBeanAttribHT = new Hashtable();
        Hashtable<String, ArrayList<Double>> cachesMeasureHT = new Hashtable<String, ArrayList<Double>> ();
        if( !isHashtableNull( cachesValueHT ) ) { // cache Rebalance
            String attribName = "";
            Enumeration cm =cachesValueHT.keys();
            if( cm!=null && cm.hasMoreElements()) {
                while( cm != null && cm.hasMoreElements() ) {
                    // A fresh list per MBean is required. Reusing one list would make every map
                    // entry share it and pile up all caches' values.
                    measureArrayList = new ArrayList<Double>();
                    // The key is turned into a String and then looked up again, so the lookup only
                    // matches when the original keys were Strings.
                    mbeanName = "" + cm.nextElement();
                    mBeanAttribHT =(Hashtable) cachesValueHT.get( mbeanName );
                    attribName = "RebalanceClearingPartitionsLeft";
                    // Each attribute lookup passes "0" as the fallback argument, so an absent
                    // counter shows up as 0.0 rather than being dropped.
                    RebalanceClearingPartitionsLeft = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "RebalancedKeys";
                    RebalancedKeys = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "RebalancingBytesRate";
                    RebalancingBytesRate = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "RebalancingKeysRate";
                    RebalancingKeysRate = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "RebalancingPartitionsCount";
                    RebalancingPartitionsCount = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "RebalancingStartTime";
                    RebalancingStartTime = getdataFromHashtable( mBeanAttribHT , attribName , "0" );


                    RebalanceClearingPartitionsLeft_double1 = convertToDouble( RebalanceClearingPartitionsLeft );
                    RebalancedKeys_double2 = convertToDouble( RebalancedKeys );
                    RebalancingBytesRate_double3 = convertToDouble( RebalancingBytesRate );
                    RebalancingKeysRate_double4 = convertToDouble( RebalancingKeysRate);
                    RebalancingPartitionsCount_double5 = convertToDouble( RebalancingPartitionsCount );
                    RebalancingStartTime_double6 = convertToDouble( RebalancingStartTime);

                    // Only the byte rate is rescaled, by getCalculatedSize from "byte" to "MB".
                    // The call must come after convertToDouble because it takes the double.
                    RebalancingBytesRate_double3 = getCalculatedSize( RebalancingBytesRate_double3 , "byte" ,"MB");

                    // The start time goes through convertMillisecondsToSeconds, so index 5 holds
                    // that helper's result rather than the raw attribute value.
                    RebalancingStartTime_double6 = convertMillisecondsToSeconds(RebalancingStartTime_double6 );

                    printOut( mName + "key                             :" + mbeanName   );
                    printOut( mName + "RebalanceClearingPartitionsLeft :" + RebalanceClearingPartitionsLeft_double1   );
                    printOut( mName + "RebalancedKeys                  :" + RebalancedKeys_double2 );
                    printOut( mName + "RebalancingBytesRate            :" + RebalancingBytesRate_double3);
                    printOut( mName + "RebalancingKeysRate             :" + RebalancingKeysRate_double4 );
                    printOut( mName + "RebalancingPartitionsCount      :" + RebalancingPartitionsCount_double5 );
                    printOut( mName + "RebalancingStartTime            :" + RebalancingStartTime_double6 );


                    // Index order is the measure layout: 0 clearing partitions left, 1 rebalanced
                    // keys, 2 byte rate, 3 key rate, 4 partitions count, 5 start time. Reordering
                    // these adds shifts what every reader of the list sees.
                    measureArrayList.add( new Double( RebalanceClearingPartitionsLeft_double1 ) ); // 0
                    measureArrayList.add( new Double( RebalancedKeys_double2 ) ); // 1
                    measureArrayList.add( new Double( RebalancingBytesRate_double3 ) ); //2
                    measureArrayList.add( new Double( RebalancingKeysRate_double4 ) ); // 3
                    measureArrayList.add( new Double( RebalancingPartitionsCount_double5 ) ); // 4
                    measureArrayList.add( new Double( RebalancingStartTime_double6 ) ); // 5

                    // The key starts from whatever getInfoNameFromMbeanQuery extracts for the
                    // "group=" marker of the MBean name.
                    name = getInfoNameFromMbeanQuery( mbeanName, "group=" );

                    // CacheCluster is tested first, so a name containing both tokens gets
                    // /CacheCluster, and a name with neither keeps the bare group part. For
                    // example, a name ending in CacheLocalMetricsMXBeanImpl gets /CacheLocal
                    // appended.
                    if( mbeanName.contains("CacheCluster") ) {
                        name += "/" + "CacheCluster";
                    } else if ( mbeanName.contains("CacheLocal") )  {
                        name += "/" + "CacheLocal";
                    }

                    // Two MBeans that resolve to the same name overwrite each other; only the one
                    // enumerated last survives in the map.
                    cachesMeasureHT.put(name,
                            measureArrayList );

                }
            }
        } else {
            printOut( mName + " Mbean data is null or not available ,So returning Null " );
        }
        printOut( mName + "Collected Mbean data :" + cachesMeasureHT );
        return cachesMeasureHT;
    }

    /**
     * Standalone run: the command-line args feed the constructor, and debug true means results are
     * printed but never added. The empty ht is passed but plays no part.
     */
    public static void main(String[] args) {
        Hashtable ht = new Hashtable();
        IgniteCaRebaTest igniteCache = new IgniteCaRebaTest(
                args
                );
         igniteCache.debugComputeMeasures(ht, true);
    }

}
