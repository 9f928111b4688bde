/*
 * Reads TCP discovery configuration attributes per MBean as text and publishes them as four-string
 * lists, with no unit conversion and no comparison between runs. debugComputeMeasures fetches raw
 * tables via getTCPDiscoverySPIMeasures and has collectMBeanData reshape each MBean's attributes.
 * Each resulting list goes to addNewMeasure under its derived info name. The class keeps no state
 * of its own between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IgniteTcpDisTest_cf extends IgniteBase {


  /**
   * Constructor.
   *
   * @param p Parameters.
   */
  public IgniteTcpDisTest_cf(String[] p) {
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
    // In the normal branch the lists handed to addNewMeasure hold Strings, while the fallback
    // branch adds a numeric default list. With debug set, neither is added.
    String methodName = methodNameTemplate("debugComputeMeasures");

    ArrayList measureValueAL = null;


    Hashtable tcpDiscoverySpi = new Hashtable();
    Hashtable previousTcpDiscoverySpi = new Hashtable();


    // The fetch is getTCPDiscoverySPIMeasures, a different base-class method name from the
    // getTCPDiscoverySpiMeasures used for the discovery metrics.
    tcpDiscoverySpi = getTCPDiscoverySPIMeasures();
    printOut(methodName + "tcpDiscoveryValueHT:" + tcpDiscoverySpi);



    if (!isHashtableNull(tcpDiscoverySpi)) {
      tcpDiscoverySpi = collectMBeanData(tcpDiscoverySpi );
      printOut(methodName + "tcpDiscoveryMeasureHT:" + tcpDiscoverySpi);

      if (!isHashtableNull(tcpDiscoverySpi)) {
        Enumeration enumInfoKeys    = tcpDiscoverySpi.keys();
        if((enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){
          while( (enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){
            String data = (String) enumInfoKeys.nextElement() ;
            measureValueAL    = (ArrayList)tcpDiscoverySpi.get(data);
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
      printOut(methodName + " Measures from the getTCPDiscoverySPIMeasures is null ");
      // The fallback is built from measureCount and -5.0, numbers rather than the strings the
      // normal branch produces.
      measureValueAL = setDefaultValue(measureCount , (-5.0));
      if (!debug) { // set debug=true for Unit Testing
        addNewMeasure(measureValueAL);
      }

      printOut(methodName +"Default MeasureArrayList :"+ measureValueAL);
    }
  }


            /**
             * Configuration values : LocalPort, LocalPortRange, IpFinderCleanFrequency, LocalNodeId
             * @param tcpDiscoverySpiMeasuresHT MBean attributes per MBean name
             * @return values per info name
             */
            public Hashtable collectMBeanData(Hashtable tcpDiscoverySpiMeasuresHT) {
              // Each list holds LocalPort, LocalPortRange, IpFinderCleanFrequency and LocalNodeId
              // in that order. A missing attribute defaults to "-" because the values stay text. A
              // rejected input yields an empty table, not null, and MBean names that shorten to
              // the same info name overwrite each other.
              String methodName = methodNameTemplate("collectMBeanData");

              String getmBeanDataValue = "";
              String getFinalValue  = "";
              String valueType    = "";
              String value1  = "";
              String value2  = "";
              String value3 = "";
              String value4 = "";


              ArrayList measureAL     = new ArrayList();
              Hashtable mbeanHT       = new Hashtable();
              Hashtable collectedData = new Hashtable();

              if (!isHashtableNull(tcpDiscoverySpiMeasuresHT)) {

                // Get the Key & Value from the tcpDiscoverySpiMeasuresHT & process the measures
                Enumeration enumInfoKeys    = tcpDiscoverySpiMeasuresHT.keys() ;
                if((enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){
                  while( (enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){

                    // New value list for every MBean
                    measureAL     = new ArrayList();

                    /* Get the key & converted into String */
                    String key    = "" + enumInfoKeys.nextElement() ;
                    // Each input value must be a Hashtable of attributes, or the cast throws
                    // ClassCastException.
                    mbeanHT       = (Hashtable)tcpDiscoverySpiMeasuresHT.get(key);

                    /**
                     *Follow the rule to get the value from hashTable
                     * getdataFromHashtable(psHT, field, defaultVal)
                     */
                    getmBeanDataValue       = "LocalPort";
                    String localPort = getdataFromHashtable(mbeanHT, getmBeanDataValue, "-");
                    getmBeanDataValue       = "LocalPortRange";
                    String localPortRange = getdataFromHashtable(mbeanHT, getmBeanDataValue, "-");
                    getmBeanDataValue       = "IpFinderCleanFrequency";
                    String ipFinderCleanFrequency = getdataFromHashtable(mbeanHT, getmBeanDataValue, "-");
                    getmBeanDataValue       = "LocalNodeId";
                    String localNodeId = getdataFromHashtable(mbeanHT, getmBeanDataValue, "-");



                    // Every value passes through removeBracketFromString and is stored as the
                    // resulting String, without parsing to a number.
                    value1 = removeBracketFromString(localPort);
                    value2 = removeBracketFromString(localPortRange);
                    value3 = removeBracketFromString(ipFinderCleanFrequency);
                    value4 = removeBracketFromString(localNodeId);




                    printOut(methodName + "key                    :" + key);
                    printOut(methodName + "LocalPort              :" + value1);
                    printOut(methodName + "LocalPortRange         :" + value2);
                    printOut(methodName + "IpFinderCleanFrequency :" + value3);
                    printOut(methodName + "LocalNodeId            :" + value4);

                    measureAL.add(value1);
                    measureAL.add(value2);
                    measureAL.add(value3);
                    measureAL.add(value4);



                    String metricName = key;
                    // The shortened MBean name becomes the key passed on to addNewMeasure.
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
              IgniteTcpDisTest_cf tcpDisTest = new IgniteTcpDisTest_cf(args);
              // Runs one pass with debug set, so the configuration values are only logged.
              tcpDisTest.debugComputeMeasures(new Hashtable(), true);
            }
          }
