/*
 * Reads cache write-behind MBean attributes and turns each MBean into an ordered list of eight
 * doubles, keyed by its group name plus a CacheCluster or CacheLocal suffix. debugComputeMeasures
 * fetches raw tables with the inherited getCacheWriteBehindMeasures, converts them in
 * collectMBeanData, and passes each key and list to addNewMeasure unless debug is set. With no raw
 * data it adds one unkeyed list of measureCount entries, each -5.0. Flush frequency, flush size
 * and store batch size are rescaled before storage; the other values are kept as read. main runs
 * the debug path and also probes the name-extraction helper on a sample MBean name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IgniteCaWrBeTest extends IgniteBase {

    public IgniteCaWrBeTest(String[] params) {
        super(params);
    }

    /**
     * Delegates with debug false so write-behind measures are recorded; the inherited params field
     * is passed in place of ht.
     */
    @Override
    public void computeMeasures(Hashtable ht) {
        debugComputeMeasures(params, false);
    }

    /**
     * Debug only suppresses addNewMeasure. The MBean fetch, conversion and logging still run, so a
     * debug call costs the same queries as a real one.
     */
    public void debugComputeMeasures(Hashtable ht, boolean debug) {
        String mName = methodNameTemplate("debugComputeMeasures");
        ArrayList<Double> measureArrayList = new ArrayList<Double>();
        Hashtable<String, ArrayList<Double>> cachesMeasureHT = new Hashtable<String, ArrayList<Double>>();
        Hashtable<String, Hashtable> cachesValueHT = new Hashtable<String, Hashtable>();
        cachesValueHT = getCacheWriteBehindMeasures();
        printOut( mName + "cachesValueHT:" + cachesValueHT );
        // A raw table that isHashtableNull flags leads to the default -5.0 list below; anything
        // else is converted per MBean.
        if (!isHashtableNull( cachesValueHT ) ) { // cache
            cachesMeasureHT = collectMBeanData( cachesValueHT );
            printOut( mName + "cachesMeasureHT:" + cachesMeasureHT );
            // When conversion returns nothing, the method just logs and records no measures, not
            // even the default list.
            if(!isHashtableNull( cachesMeasureHT ) ) {
                Enumeration cm = cachesMeasureHT.keys();
                if( cm!=null && cm.hasMoreElements()) {
                    // Keys come out in Hashtable order, which is unspecified, so the order of
                    // addNewMeasure calls varies.
                    while (cm != null && cm.hasMoreElements()) {
                        String keyHT = ((String) cm.nextElement());
                        // The value is the per-MBean list built in collectMBeanData, already in
                        // its fixed eight-slot order.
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
            printOut( mName + " Measures from the getCacheWriteBehindMeasures is null ");
            // The default list holds measureCount copies of -5.0. For example, with a measureCount
            // of 8 it has the same length as a real write-behind list. It goes in with no key.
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
     * Maps each MBean's attribute table to a display name and eight doubles. Input values must be
     * Hashtables, or the cast below throws ClassCastException. An input flagged by isHashtableNull
     * gives an empty map, not null.
     */
    public Hashtable collectMBeanData( Hashtable  cachesValueHT ) {
        String mName = methodNameTemplate( "collectMBeanData" );
        String name = "";
        String mbeanName = "";
        String WriteBehindBufferSize = "";
        String WriteBehindCriticalOverflowCount = "";
        String WriteBehindErrorRetryCount= "";
        String WriteBehindFlushFrequency = "";
        String WriteBehindFlushSize = "";
        String WriteBehindFlushThreadCount = "";
        String WriteBehindStoreBatchSize = "";
        String WriteBehindTotalCriticalOverflowCount = "";

        // These -5 seeds are overwritten on each pass before use, so none ends up in a list.
        double WriteBehindBufferSize_double1 = -5 ;
        double WriteBehindCriticalOverflowCount_double2 = -5;
        double WriteBehindErrorRetryCount_double3 = -5;
        double WriteBehindFlushFrequency_double4 = -5;
        double WriteBehindFlushSize_double5 = -5;
        double WriteBehindFlushThreadCount_double6 = -5 ;
        double WriteBehindStoreBatchSize_double7 = -5 ;
        double WriteBehindTotalCriticalOverflowCount_double8 = -5 ;

        ArrayList<Double> measureArrayList = new ArrayList<Double> ();
        Hashtable mBeanAttribHT = new Hashtable();
        Hashtable<String, ArrayList<Double>> cachesMeasureHT = new Hashtable<String, ArrayList<Double>> ();
        if( !isHashtableNull( cachesValueHT ) ) { // cache write-behind
            String attribName = "";
            Enumeration cm =cachesValueHT.keys();
            if( cm!=null && cm.hasMoreElements()) {
                while( cm != null && cm.hasMoreElements() ) {
                    // A new list per MBean keeps map entries independent; reusing one would merge
                    // every cache's values into a single list.
                    measureArrayList = new ArrayList<Double>();
                    // The key is turned into a String and looked up again, which only matches when
                    // the source keys are Strings.
                    mbeanName = "" + cm.nextElement();
                    mBeanAttribHT =(Hashtable) cachesValueHT.get( mbeanName );
                    attribName = "WriteBehindBufferSize";
                    // "0" is passed as the fallback argument on every lookup, so a missing
                    // attribute becomes 0.0 and the list keeps all eight slots.
                    WriteBehindBufferSize = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "WriteBehindCriticalOverflowCount";
                    WriteBehindCriticalOverflowCount = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "WriteBehindErrorRetryCount";
                    WriteBehindErrorRetryCount = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "WriteBehindFlushFrequency";
                    WriteBehindFlushFrequency = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "WriteBehindFlushSize";
                    WriteBehindFlushSize = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "WriteBehindFlushThreadCount";
                    WriteBehindFlushThreadCount = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "WriteBehindStoreBatchSize";
                    WriteBehindStoreBatchSize = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "WriteBehindTotalCriticalOverflowCount";
                    WriteBehindTotalCriticalOverflowCount = getdataFromHashtable( mBeanAttribHT , attribName , "0" );



                    WriteBehindBufferSize_double1 = convertToDouble( WriteBehindBufferSize );
                    WriteBehindCriticalOverflowCount_double2 = convertToDouble( WriteBehindCriticalOverflowCount );
                    WriteBehindErrorRetryCount_double3 = convertToDouble( WriteBehindErrorRetryCount );
                    WriteBehindFlushFrequency_double4 = convertToDouble( WriteBehindFlushFrequency);
                    WriteBehindFlushSize_double5 = convertToDouble( WriteBehindFlushSize );
                    WriteBehindFlushThreadCount_double6 = convertToDouble( WriteBehindFlushThreadCount);
                    WriteBehindStoreBatchSize_double7 = convertToDouble( WriteBehindStoreBatchSize);
                    WriteBehindTotalCriticalOverflowCount_double8 = convertToDouble( WriteBehindTotalCriticalOverflowCount);

                    // Rescaling must follow convertToDouble because these helpers take doubles.
                    // Flush frequency goes through convertMillisecondsToSeconds, and flush size
                    // and store batch size go from "byte" to "MB". The buffer size, counts and
                    // thread count stay as read.
                    WriteBehindFlushFrequency_double4 = convertMillisecondsToSeconds( WriteBehindFlushFrequency_double4 );
                    WriteBehindFlushSize_double5 = getCalculatedSize( WriteBehindFlushSize_double5 , "byte" ,"MB");
                    WriteBehindStoreBatchSize_double7 = getCalculatedSize( WriteBehindStoreBatchSize_double7 , "byte" ,"MB");

                    // These lines log values after rescaling, so slots 3, 4 and 6 appear in the
                    // converted units, not the raw attribute values.
                    printOut( mName + "WriteBehindBufferSize                 :" + WriteBehindBufferSize_double1   );
                    printOut( mName + "WriteBehindCriticalOverflowCount      :" + WriteBehindCriticalOverflowCount_double2 );
                    printOut( mName + "WriteBehindErrorRetryCount            :" + WriteBehindErrorRetryCount_double3);
                    printOut( mName + "WriteBehindFlushFrequency             :" + WriteBehindFlushFrequency_double4 );
                    printOut( mName + "WriteBehindFlushSize                  :" + WriteBehindFlushSize_double5 );
                    printOut( mName + "WriteBehindFlushThreadCount           :" + WriteBehindFlushThreadCount_double6 );
                    printOut( mName + "WriteBehindStoreBatchSize             :" + WriteBehindStoreBatchSize_double7);
                    printOut( mName + "WriteBehindTotalCriticalOverflowCount :" + WriteBehindTotalCriticalOverflowCount_double8 );

                    // Index order is the measure layout: 0 buffer size, 1 critical overflow count,
                    // 2 error retry count, 3 flush frequency, 4 flush size, 5 flush thread count,
                    // 6 store batch size, 7 total critical overflow count. Reordering shifts what
                    // every reader of the list sees.
                    measureArrayList.add( new Double( WriteBehindBufferSize_double1 ) ); // 0
                    measureArrayList.add( new Double( WriteBehindCriticalOverflowCount_double2 ) ); // 1
                    measureArrayList.add( new Double( WriteBehindErrorRetryCount_double3 ) ); //2
                    measureArrayList.add( new Double( WriteBehindFlushFrequency_double4 ) ); // 3
                    measureArrayList.add( new Double( WriteBehindFlushSize_double5 ) ); // 4
                    measureArrayList.add( new Double( WriteBehindFlushThreadCount_double6 ) ); // 5
                    measureArrayList.add( new Double( WriteBehindStoreBatchSize_double7 ) ); // 6
                    measureArrayList.add( new Double( WriteBehindTotalCriticalOverflowCount_double8 ) ); // 7

                    // The display key starts from what getInfoNameFromMbeanQuery extracts for the
                    // "group=" marker.
                    name = getInfoNameFromMbeanQuery( mbeanName, "group=" );

                    // CacheCluster wins when both tokens appear. The sample name in main contains
                    // CacheLocalMetricsMXBeanImpl and not CacheCluster, so it would get
                    // /CacheLocal appended.
                    if( mbeanName.contains("CacheCluster") ) {
                        name += "/" + "CacheCluster";
                    } else if ( mbeanName.contains("CacheLocal") )  {
                        name += "/" + "CacheLocal";
                    }

                    // Display names that coincide overwrite one another here, leaving only the
                    // last-enumerated MBean's list.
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
     * Standalone check: args configure the instance, debug true prints without recording, and the
     * empty ht is not consulted.
     */
    public static void main(String[] args) {
        Hashtable ht = new Hashtable();
        IgniteCaWrBeTest igniteCache = new IgniteCaWrBeTest(
                args
                );
         igniteCache.debugComputeMeasures(ht, true);
        // Calls the extraction helper on a sample name carrying a "group=" part and discards the
        // result, so this call does nothing visible here beyond any output the helper itself
        // produces.
        igniteCache.getInfoNameFromMbeanQuery(
                "org.apache:clsLdr=764c12b6,group=Organization,name=\"org.apache.ignite.internal.processors.cache.CacheLocalMetricsMXBeanImpl\"",
                "group="
        );
    }

}
