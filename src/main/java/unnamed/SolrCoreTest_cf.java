/*
 * Reports nine 'CORE.' properties of each Solr core as one row of strings per core, through
 * SolrConfigBase. debugComputeMeasures calls setData, reads core data with getCoreData and builds
 * the rows in collectMeasures. It then registers each row with addNewMeasure, or in debug mode
 * only prints it. No numeric conversion is done, so values go out exactly as read.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolrCoreTest_cf extends SolrConfigBase {
  public SolrCoreTest_cf(String args[]) {
    super(args);
    String methodName = methodNameTemplate("Constructor");
    printOut(methodName + "Entered into Constructor");
  }

  /**
   * Computes the Open Measures
   */
  public void computeMeasures(Hashtable measurements) {
    try {
      // Runs with debug false so rows are registered, passing the inherited params table; the
      // measurements argument is not read. Exceptions are only printed.
      debugComputeMeasures(this.params, false);
    } catch (Exception ee) {
      ee.printStackTrace();
    }
  }

  /**
   * Debug the Open Measures
   */
  public void debugComputeMeasures(Hashtable measurements, boolean debug) {
    String methodName = methodNameTemplate("debugComputeMeasures");
    ArrayList measureArrayList = new ArrayList();
    Hashtable measureHT = new Hashtable();
    Hashtable coreHT = new Hashtable();
    try {
      // A setData failure is logged but not rethrown, so core data is still read afterwards.
      setData();
    } catch (Exception ee) {
      ee.printStackTrace();
      printOutStackTrace(methodName + " Exception occured in setData()", ee);
    }
    // collectMeasures reads this as a table from core name to a table of 'CORE.'-prefixed property
    // strings.
    coreHT = getCoreData();
    printOut(methodName + "coreHT :" + coreHT);
    if (!isHashtableNull(coreHT)) {
      // Collect measures
      measureHT = collectMeasures(coreHT);
      printOut(methodName + "coreMeasureHT :" + measureHT);
      // An empty result here means the core table had no entries, since each entry yields one row.
      if (!isHashtableNull(measureHT)) {
        Enumeration enumeration = measureHT.keys();
        if (enumeration != null && enumeration.hasMoreElements()) {
          while (enumeration != null && enumeration.hasMoreElements()) {
            String measureName = (String) enumeration.nextElement();
            ArrayList measureArrayList1 = (ArrayList) measureHT.get(measureName);
            if (!debug) {
              // Add measure to measure collection.
              addNewMeasure(measureName, measureArrayList1);
            }
            printOut(methodName + " info :" + measureName + " : MeasureArrayList :" + measureArrayList1);
          }
        }
      } else {
        // Tell that no measures are available
        printOut(methodName + " Measures for the Solr Core test is null or not available");
      }
    } else {
      // Tell that no core data is available
      printOut(methodName + "Measures for the Solr Core test is null, so returning ");
    }
  }

  /**
   * Method collect & calculate the measures for the application
   */
  public Hashtable collectMeasures(Hashtable coreHT) {
    String methodName = methodNameTemplate("collectMeasures");
    ArrayList measureArrayList = new ArrayList();
    Hashtable measureHT = new Hashtable();
    Hashtable cHT = new Hashtable();
    String coreNameValueStr;
    String fsSpinsValueStr;
    String fsTotalSpaceValueStr;
    String fsUsableSpaceValueStr;
    String refCountValueStr;
    String startTimeValueStr;
    String fsPathValueStr;
    String indexDirValueStr;
    String instanceDirValueStr = "";
    if (!isHashtableNull(coreHT)) {
      Enumeration enumeration = coreHT.keys();
      if (enumeration != null && enumeration.hasMoreElements()) {
        while (enumeration != null && enumeration.hasMoreElements()) {
          ArrayList measureArrayList1 = new ArrayList();
          String name = (String) enumeration.nextElement();
          cHT = (Hashtable) coreHT.get(name);
          // A property that is absent gives null from Hashtable.get, and that null is stored in
          // the row as it is.
          coreNameValueStr = (String) cHT.get("CORE.coreName");
          fsSpinsValueStr = (String) cHT.get("CORE.fs.spins");
          fsTotalSpaceValueStr = (String) cHT.get("CORE.fs.totalSpace");
          fsUsableSpaceValueStr = (String) cHT.get("CORE.fs.usableSpace");
          refCountValueStr = (String) cHT.get("CORE.refCount");
          startTimeValueStr = (String) cHT.get("CORE.startTime");
          fsPathValueStr = (String) cHT.get("CORE.fs.path");
          indexDirValueStr = (String) cHT.get("CORE.indexDir");
          instanceDirValueStr = (String) cHT.get("CORE.instanceDir");
          // Put into measure array list
          measureArrayList1.add(coreNameValueStr);
          measureArrayList1.add(fsSpinsValueStr);
          measureArrayList1.add(fsTotalSpaceValueStr);
          measureArrayList1.add(fsUsableSpaceValueStr);
          measureArrayList1.add(refCountValueStr);
          measureArrayList1.add(startTimeValueStr);
          measureArrayList1.add(fsPathValueStr);
          measureArrayList1.add(indexDirValueStr);
          measureArrayList1.add(instanceDirValueStr);
          // Put into measure HT
          measureHT.put(name, measureArrayList1);
        } // end of enumeration while
      } // end of if ( enumeration != null
    } // end of if( coreHT
    return measureHT;
  }

  public static void main(String args[]) {
    int i = 0;
    while (i < args.length) {
      if (args[i].equalsIgnoreCase("-password")) {
        // Only the value after the first -password flag is decrypted and written back into args;
        // text from the first ~EG~ marker onward is dropped.
        String str = EgCrypt.decrypt(args[i + 1]);
        if (str.indexOf("~EG~") != -1) {
          str = str.substring(0, str.indexOf("~EG~"));
        }
        args[i + 1] = str;
        break;
      } else {
        i++;
      }
    }
    SolrCoreTest_cf t = new SolrCoreTest_cf(args);
    // A single debug run that prints the rows without registering them.
    t.debugComputeMeasures(new Hashtable(), true);
  }
}
