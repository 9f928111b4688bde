/*
 * Reads cache transaction MBean attributes and converts each MBean into an ordered list of
 * fourteen doubles, keyed by its group name plus a CacheCluster or CacheLocal suffix.
 * debugComputeMeasures gets the raw tables from the inherited getCacheTransationMeasures, turns
 * them into that keyed map with collectMBeanData, and feeds each entry to addNewMeasure unless
 * debug is on. With no raw data it records a single list of measureCount entries set to -5.0
 * instead. Unlike the other cache collectors, every value here is kept as read, with no unit
 * conversion. main drives the debug path only.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IgniteCaTranTest extends IgniteBase {

    public IgniteCaTranTest(String[] params) {
        super(params);
    }

    /**
     * Runs the full path with debug false so each cache's transaction measures are recorded; the
     * inherited params field is what gets passed on, not ht.
     */
    @Override
    public void computeMeasures(Hashtable ht) {
        debugComputeMeasures(params, false);
    }

    /**
     * The debug flag only gates addNewMeasure. Fetching, conversion and every printOut happen
     * either way, so a debug run still queries the MBeans.
     */
    public void debugComputeMeasures(Hashtable ht, boolean debug) {
        String mName = methodNameTemplate("debugComputeMeasures");
        ArrayList<Double> measureArrayList = new ArrayList<Double>();
        Hashtable<String, ArrayList<Double>> cachesTransationMeasureHT = new Hashtable<String, ArrayList<Double>>();
        Hashtable<String, Hashtable> cachesTransationValueHT = new Hashtable<String, Hashtable>();
        cachesTransationValueHT = getCacheTransationMeasures();
        printOut( mName + "cachesTransationValueHT:" + cachesTransationValueHT );
        // Two outcomes from here: real per-cache lists when raw data exists, or one default list
        // when isHashtableNull flags the raw table.
        if (!isHashtableNull( cachesTransationValueHT ) ) { // cache
            cachesTransationMeasureHT = collectMBeanData( cachesTransationValueHT );
            printOut( mName + "cachesTransationMeasureHT:" + cachesTransationMeasureHT );
            // An empty conversion result is only logged; no default list is recorded, so a caller
            // sees no measures at all in this case.
            if(!isHashtableNull( cachesTransationMeasureHT ) ) {
                Enumeration cm = cachesTransationMeasureHT.keys();
                if( cm!=null && cm.hasMoreElements()) {
                    // The outer hasMoreElements check only guards entry; the loop condition
                    // repeats it. Entries come in Hashtable order, which is not fixed.
                    while (cm != null && cm.hasMoreElements()) {
                        String keyHT = ((String) cm.nextElement());
                        // Each list was built fresh per MBean in collectMBeanData, so handing it
                        // to addNewMeasure does not alias another cache's list.
                        measureArrayList = (ArrayList<Double>) cachesTransationMeasureHT.get(keyHT);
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
            printOut( mName + " Measures from the getCacheTransationMeasures is null ");
            // The default list holds measureCount copies of -5.0. For example, if measureCount
            // were 14 it would match the length of a real transaction list. It is added without a
            // key.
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
     * Converts raw MBean attribute tables into a map of display name to fourteen doubles. Each
     * input value must be a Hashtable of attribute name to value, or the cast below fails with
     * ClassCastException. If isHashtableNull flags the input, the returned map is empty rather
     * than null, and callers test it again.
     */
    public Hashtable collectMBeanData( Hashtable  cachesTransationValueHT ) {
        String mName = methodNameTemplate( "collectMBeanData" );
        String name = "";
        String mbeanName = "";
        String TotalPartitionsCountStr = "";
        String TxCommitQueueSizeStr = "";
        String TxCommittedVersionsSizeStr= "";
        String TxDhtCommitQueueSizeStr = "";
        String TxDhtCommittedVersionsSizeStr = "";
        String TxDhtStartVersionCountsSizeStr = "";
        String TxDhtThreadMapSizeStr = "";
        String TxDhtXidMapSizeStr = "";
        String TxKeyCollisionsStr = "";
        String TxPrepareQueueSizeStr = "";
        String TxRolledbackVersionsSizeStr = "";
        String TxStartVersionCountsSizeStr = "";
        String TxThreadMapSizeStr = "";
        String TxXidMapSizeStr = "";

        // These -5 seeds are reassigned on every pass before being read, so they never appear in a
        // result list.
        double TotalPartitionsCount_double1 = -5 ;
        double TxCommitQueueSize_double2 = -5;
        double TxCommittedVersionsSize_double3 = -5;
        double TxDhtCommitQueueSize_double4 = -5;
        double TxDhtCommittedVersionsSize_double5 = -5;
        double TxDhtStartVersionCountsSize_double6 = -5 ;
        double TxDhtThreadMapSize_double7 = -5 ;
        double TxDhtXidMapSize_double8 = -5 ;
        double TxKeyCollisions_double9 = -5 ;
        double TxPrepareQueueSize_double10 = -5 ;
        double TxRolledbackVersionsSize_double11 = -5 ;
        double TxStartVersionCountsSize_double12 = -5 ;
        double TxThreadMapSize_double13 = -5 ;
        double TxXidMapSize_double14 = -5 ;

        ArrayList<Double> measureArrayList = new ArrayList<Double> ();
        Hashtable mBeanAttribHT = new Hashtable();
        Hashtable<String, ArrayList<Double>> cachesTransationMeasureHT = new Hashtable<String, ArrayList<Double>> ();
        if( !isHashtableNull( cachesTransationValueHT ) ) { // cache transaction
            String attribName = "";
            Enumeration cm =cachesTransationValueHT.keys();
            if( cm!=null && cm.hasMoreElements()) {
                while( cm != null && cm.hasMoreElements() ) {
                    // The list is recreated per MBean; a shared list would leave every map entry
                    // pointing at one growing list.
                    measureArrayList = new ArrayList<Double>();
                    // The key is stringified and fed back to get, which only finds the entry when
                    // the original keys are Strings.
                    mbeanName = "" + cm.nextElement();
                    mBeanAttribHT =(Hashtable) cachesTransationValueHT.get( mbeanName );
                    attribName = "TotalPartitionsCount";
                    // Every lookup passes "0" as the fallback argument, so an attribute the MBean
                    // does not expose reads as 0.0 instead of breaking the list's length.
                    TotalPartitionsCountStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxCommitQueueSize";
                    TxCommitQueueSizeStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxCommittedVersionsSize";
                    TxCommittedVersionsSizeStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxDhtCommitQueueSize";
                    TxDhtCommitQueueSizeStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxDhtCommittedVersionsSize";
                    TxDhtCommittedVersionsSizeStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxDhtStartVersionCountsSize";
                    TxDhtStartVersionCountsSizeStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxDhtThreadMapSize";
                    TxDhtThreadMapSizeStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxDhtXidMapSize";
                    TxDhtXidMapSizeStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxKeyCollisions";
                    TxKeyCollisionsStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxPrepareQueueSize";
                    TxPrepareQueueSizeStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxRolledbackVersionsSize";
                    TxRolledbackVersionsSizeStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxStartVersionCountsSize";
                    TxStartVersionCountsSizeStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxThreadMapSize";
                    TxThreadMapSizeStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );
                    attribName = "TxXidMapSize";
                    TxXidMapSizeStr = getdataFromHashtable( mBeanAttribHT , attribName , "0" );


                    // The fourteen strings go through convertToDouble unchanged in scale. Whatever
                    // that helper returns for unparsable text is what lands in the list.
                    TotalPartitionsCount_double1 = convertToDouble( TotalPartitionsCountStr );
                    TxCommitQueueSize_double2 = convertToDouble( TxCommitQueueSizeStr );
                    TxCommittedVersionsSize_double3 = convertToDouble( TxCommittedVersionsSizeStr );
                    TxDhtCommitQueueSize_double4 = convertToDouble( TxDhtCommitQueueSizeStr);
                    TxDhtCommittedVersionsSize_double5 = convertToDouble( TxDhtCommittedVersionsSizeStr );
                    TxDhtStartVersionCountsSize_double6 = convertToDouble( TxDhtStartVersionCountsSizeStr);
                    TxDhtThreadMapSize_double7 = convertToDouble( TxDhtThreadMapSizeStr);
                    TxDhtXidMapSize_double8 = convertToDouble( TxDhtXidMapSizeStr);
                    TxKeyCollisions_double9 = convertToDouble( TxKeyCollisionsStr);
                    TxPrepareQueueSize_double10 = convertToDouble( TxPrepareQueueSizeStr);
                    TxRolledbackVersionsSize_double11 = convertToDouble( TxRolledbackVersionsSizeStr);
                    TxStartVersionCountsSize_double12 = convertToDouble( TxStartVersionCountsSizeStr );
                    TxThreadMapSize_double13 = convertToDouble( TxThreadMapSizeStr );
                    TxXidMapSize_double14 = convertToDouble( TxXidMapSizeStr );



                    // The log line prints the raw MBean name, not the display key computed below,
                    // so logs can be matched back to the source MBean.
                    printOut( mName + "key                           :" + mbeanName   );
                    printOut( mName + "TotalPartitionsCount          :" + TotalPartitionsCount_double1   );
                    printOut( mName + "TxCommitQueueSize             :" + TxCommitQueueSize_double2 );
                    printOut( mName + "TxCommittedVersionsSize       :" + TxCommittedVersionsSize_double3);
                    printOut( mName + "TxDhtCommitQueueSize          :" + TxDhtCommitQueueSize_double4 );
                    printOut( mName + "TxDhtCommittedVersionsSize    :" + TxDhtCommittedVersionsSize_double5 );
                    printOut( mName + "TxDhtStartVersionCountsSize   :" + TxDhtStartVersionCountsSize_double6 );
                    printOut( mName + "TxDhtThreadMapSize            :" + TxDhtThreadMapSize_double7);
                    printOut( mName + "TxDhtXidMapSize               :" + TxDhtXidMapSize_double8 );
                    printOut( mName + "TxKeyCollisions               :" + TxKeyCollisions_double9 );
                    printOut( mName + "TxPrepareQueueSize            :" + TxPrepareQueueSize_double10 );
                    printOut( mName + "TxRolledbackVersionsSize      :" + TxRolledbackVersionsSize_double11 );
                    printOut( mName + "TxStartVersionCountsSize      :" + TxStartVersionCountsSize_double12 );
                    printOut( mName + "TxThreadMapSize               :" + TxThreadMapSize_double13 );
                    printOut( mName + "TxXidMapSize                  :" + TxXidMapSize_double14 );


                    // Index order is the measure layout: 0 total partitions, 1–2 commit queue and
                    // committed versions, 3–7 the DHT commit queue, committed versions, start
                    // version counts, thread map and xid map sizes. Then 8 key collisions, 9
                    // prepare queue, 10 rolled-back versions, 11 start version counts, 12 thread
                    // map, 13 xid map. Reordering shifts every later index.
                    measureArrayList.add( new Double( TotalPartitionsCount_double1 ) ); // 0
                    measureArrayList.add( new Double( TxCommitQueueSize_double2 ) ); // 1
                    measureArrayList.add( new Double( TxCommittedVersionsSize_double3 ) ); //2
                    measureArrayList.add( new Double( TxDhtCommitQueueSize_double4 ) ); // 3
                    measureArrayList.add( new Double( TxDhtCommittedVersionsSize_double5 ) ); // 4
                    measureArrayList.add( new Double( TxDhtStartVersionCountsSize_double6 ) ); // 5
                    measureArrayList.add( new Double( TxDhtThreadMapSize_double7 ) ); // 6
                    measureArrayList.add( new Double( TxDhtXidMapSize_double8 ) ); // 7
                    measureArrayList.add( new Double( TxKeyCollisions_double9 ) ); // 8
                    measureArrayList.add( new Double( TxPrepareQueueSize_double10 ) ); // 9
                    measureArrayList.add( new Double( TxRolledbackVersionsSize_double11 ) ); // 10
                    measureArrayList.add( new Double( TxStartVersionCountsSize_double12 ) ); // 11
                    measureArrayList.add( new Double( TxThreadMapSize_double13 ) ); // 12
                    measureArrayList.add( new Double( TxXidMapSize_double14 ) ); // 13

                    // The key begins with what getInfoNameFromMbeanQuery extracts after the
                    // "group=" marker in the MBean name.
                    name = getInfoNameFromMbeanQuery( mbeanName, "group=" );

                    // The CacheCluster check runs first, so a name with both tokens is tagged
                    // /CacheCluster. A name containing neither keeps the bare group part, which
                    // can then collide with another cache's key.
                    if( mbeanName.contains("CacheCluster") ) {
                        name += "/" + "CacheCluster";
                    } else if ( mbeanName.contains("CacheLocal") )  {
                        name += "/" + "CacheLocal";
                    }

                    // Map keys are unique, so if two MBeans produce the same display name the
                    // later-enumerated one replaces the earlier.
                    cachesTransationMeasureHT.put(name,
                            measureArrayList );

                }
            }
        } else {
            printOut( mName + " Mbean data is null or not available ,So returning Null " );
        }
        printOut( mName + "Collected Mbean data :" + cachesTransationMeasureHT );
        return cachesTransationMeasureHT;
    }

    /**
     * Standalone run: args configure the instance, and debug true means results are printed, never
     * added. The empty ht is passed but not consulted.
     */
    public static void main(String[] args) {
        Hashtable ht = new Hashtable();
        IgniteCaTranTest igniteCache = new IgniteCaTranTest(
                args
                );
         igniteCache.debugComputeMeasures(ht, true);
    }

}
