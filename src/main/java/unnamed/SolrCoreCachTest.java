/*
 * Reads Solr cache statistics through SolrBase and turns each cache's entry into one row of
 * sixteen numeric measures. Both computeMeasures and main go through debugComputeMeasures. It
 * calls setData, fetches the nested cache table with getCoreCacheData and hands it to
 * collectMeasures. It then either registers each row with addNewMeasure or, in debug mode, only
 * prints it. collectMeasures converts every statistic string to a double and rescales the three
 * size values to MB. The class declares no fields, so each run depends only on what setData and
 * getCoreCacheData return.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolrCoreCachTest extends SolrBase {
  public SolrCoreCachTest(String args[]) {
    super(args);
    String methodName = methodNameTemplate("Constructor");
    printOut(methodName + "Entered into Constructor");
  }

  /**
   * Computes the Open Measures
   */
  public void computeMeasures(Hashtable measurements) {
    try {
      // Runs the full collection with debug false, so measures are registered. It passes the
      // inherited params table, and the measurements argument is not read here or in
      // debugComputeMeasures. Any exception is only printed, so a failed run adds nothing and does
      // not reach the caller.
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
    Hashtable coreCacheHT = new Hashtable();
    try {
      // A failure in setData is logged but not rethrown, so the method still goes on to read cache
      // data from whatever state setData left behind.
      setData();
    } catch (Exception ee) {
      ee.printStackTrace();
      printOutStackTrace(methodName + " Exception occured in setData()", ee);
    }
    // The result is read by collectMeasures as a table from each cache name to a table of that
    // cache's statistic strings.
    coreCacheHT = getCoreCacheData();
    printOut(methodName + "coreCacheHT :" + coreCacheHT);
    // Collect measures
    measureHT = collectMeasures(coreCacheHT);
    // collectMeasures returns an empty table when its input is rejected by isHashtableNull, so
    // this branch covers both missing data and data with no caches.
    if (!isHashtableNull(measureHT)) {
      Enumeration enumeration = measureHT.keys();
      if (enumeration != null && enumeration.hasMoreElements()) {
        // Hashtable key order is unspecified, so rows are added or printed in no fixed order
        // across caches.
        while (enumeration != null && enumeration.hasMoreElements()) {
          String measureName = (String) enumeration.nextElement();
          ArrayList measureArrayList1 = (ArrayList) measureHT.get(measureName);
          // In debug mode, as used by main, each row is only printed; otherwise it is registered
          // under the cache name.
          if (!debug) {
            // Add measure to measure collection.
            addNewMeasure(measureName, measureArrayList1);
          }
          printOut(methodName + " info :" + measureName + " : MeasureArrayList :" + measureArrayList1);
        }
      }
    } else {
      printOut(methodName + " Measures for the Core Cache test is null or not available");
    }
  }

  /**
   * Method collect & calculate the measures for the application
   */
  public Hashtable collectMeasures(Hashtable coreCacheHT) {
    String methodName = methodNameTemplate("collectMeasures");
    ArrayList measureArrayList = new ArrayList();
    Hashtable measureHT = new Hashtable();
    Hashtable cHT = new Hashtable();
    String evictionsValueStr = "";
    String ramBytesUsedValueStr = "";
    String hitsValueStr = "";
    String insertsValueStr = "";
    String lookupsValueStr = "";
    String sizeValueStr = "";
    String entries_countValueStr = "";
    String total_sizeValueStr = "";
    String returnLocalStats_ValueStr = "";
    String mergeToGlobalStats_ValueStr = "";
    String missingGlobalFieldStats_ValueStr = "";
    String useCachedGlobalStats_ValueStr = "";
    String receiveGlobalStats_ValueStr = "";
    String missingGlobalTermStats_ValueStr = "";
    String retrieveStats_ValueStr = "";
    String sendGlobalStats_ValueStr = "";
    // Every one of these doubles is reassigned for each cache before it is added, so the -5
    // starting values never reach the output.
    double evictionsValueDouble = -5;
    double ramBytesUsedValueDouble = -5;
    double hitsValueDouble = -5;
    double insertsValueDouble = -5;
    double lookupsValueDouble = -5;
    double sizeValueDouble = -5;
    double entries_countValueDouble = -5;
    double total_sizeValueDouble = -5;
    double returnLocalStats_ValueDouble = -5;
    double mergeToGlobalStats_ValueDouble = -5;
    double missingGlobalFieldStats_ValueDouble = -5;
    double useCachedGlobalStats_ValueDouble = -5;
    double receiveGlobalStatsDouble = -5;
    double missingGlobalTermStats_ValueDouble = -5;
    double retrieveStats_ValueDouble = -5;
    double sendGlobalStats_ValueDouble = -5;
    if (!isHashtableNull(coreCacheHT)) {
      Enumeration enumeration = coreCacheHT.keys();
      if (enumeration != null && enumeration.hasMoreElements()) {
        while (enumeration != null && enumeration.hasMoreElements()) {
          ArrayList measureArrayList1 = new ArrayList();
          String name = (String) enumeration.nextElement();
          // Each inner table maps a statistic name to its value as a string. A statistic that is
          // absent gives null from Hashtable.get, and that null is handed to convertToDouble as it
          // is.
          cHT = (Hashtable) coreCacheHT.get(name);
          evictionsValueStr = (String) cHT.get("evictions");
          ramBytesUsedValueStr = (String) cHT.get("ramBytesUsed");
          hitsValueStr = (String) cHT.get("hits");
          insertsValueStr = (String) cHT.get("inserts");
          lookupsValueStr = (String) cHT.get("lookups");
          sizeValueStr = (String) cHT.get("size");
          entries_countValueStr = (String) cHT.get("entries_count");
          total_sizeValueStr = (String) cHT.get("total_size");
          returnLocalStats_ValueStr = (String) cHT.get("returnLocalStats");
          mergeToGlobalStats_ValueStr = (String) cHT.get("mergeToGlobalStats");
          missingGlobalFieldStats_ValueStr = (String) cHT.get("missingGlobalFieldStats");
          useCachedGlobalStats_ValueStr = (String) cHT.get("useCachedGlobalStats");
          receiveGlobalStats_ValueStr = (String) cHT.get("receiveGlobalStats");
          missingGlobalTermStats_ValueStr = (String) cHT.get("missingGlobalTermStats");
          retrieveStats_ValueStr = (String) cHT.get("retrieveStats");
          sendGlobalStats_ValueStr = (String) cHT.get("sendGlobalStats");
          evictionsValueDouble = (double) convertToDouble(evictionsValueStr);
          ramBytesUsedValueDouble = (double) convertToDouble(ramBytesUsedValueStr);
          // Only a non-negative value is rescaled from bytes to MB. A negative result from
          // convertToDouble passes through unscaled.
          if (ramBytesUsedValueDouble >= 0) {
            ramBytesUsedValueDouble = getCalculatedSize(ramBytesUsedValueDouble, "byte", "MB");
          }
          hitsValueDouble = (double) convertToDouble(hitsValueStr);
          insertsValueDouble = (double) convertToDouble(insertsValueStr);
          lookupsValueDouble = (double) convertToDouble(lookupsValueStr);
          sizeValueDouble = (double) convertToDouble(sizeValueStr);
          if (sizeValueDouble >= 0) {
            // Unlike ramBytesUsed and total_size, size is converted from KB rather than from
            // bytes.
            sizeValueDouble = getCalculatedSize(sizeValueDouble, "KB", "MB");
          }
          entries_countValueDouble = (double) convertToDouble(entries_countValueStr);
          total_sizeValueDouble = (double) convertToDouble(total_sizeValueStr);
          if (total_sizeValueDouble >= 0) {
            total_sizeValueDouble = getCalculatedSize(total_sizeValueDouble, "byte", "MB");
          }
          returnLocalStats_ValueDouble = (double) convertToDouble(returnLocalStats_ValueStr);
          mergeToGlobalStats_ValueDouble = (double) convertToDouble(mergeToGlobalStats_ValueStr);
          missingGlobalFieldStats_ValueDouble = (double) convertToDouble(missingGlobalFieldStats_ValueStr);
          useCachedGlobalStats_ValueDouble = (double) convertToDouble(useCachedGlobalStats_ValueStr);
          receiveGlobalStatsDouble = (double) convertToDouble(receiveGlobalStats_ValueStr);
          missingGlobalTermStats_ValueDouble = (double) convertToDouble(missingGlobalTermStats_ValueStr);
          retrieveStats_ValueDouble = (double) convertToDouble(retrieveStats_ValueStr);
          sendGlobalStats_ValueDouble = (double) convertToDouble(sendGlobalStats_ValueStr);
          // Each row holds sixteen values in fixed order: evictions, ramBytesUsed in MB, hits,
          // inserts, lookups, size in MB, entries_count and total_size in MB, then the eight stats
          // values in the order read above. Each position is one measure, so keep this order when
          // adding or removing a value.
          measureArrayList1.add(new Double(evictionsValueDouble));
          measureArrayList1.add(new Double(ramBytesUsedValueDouble));
          measureArrayList1.add(new Double(hitsValueDouble));
          measureArrayList1.add(new Double(insertsValueDouble));
          measureArrayList1.add(new Double(lookupsValueDouble));
          measureArrayList1.add(new Double(sizeValueDouble));
          measureArrayList1.add(new Double(entries_countValueDouble));
          measureArrayList1.add(new Double(total_sizeValueDouble));
          measureArrayList1.add(new Double(returnLocalStats_ValueDouble));
          measureArrayList1.add(new Double(mergeToGlobalStats_ValueDouble));
          measureArrayList1.add(new Double(missingGlobalFieldStats_ValueDouble));
          measureArrayList1.add(new Double(useCachedGlobalStats_ValueDouble));
          measureArrayList1.add(new Double(receiveGlobalStatsDouble));
          measureArrayList1.add(new Double(missingGlobalTermStats_ValueDouble));
          measureArrayList1.add(new Double(retrieveStats_ValueDouble));
          measureArrayList1.add(new Double(sendGlobalStats_ValueDouble));
          // The row is keyed by the cache name from coreCacheHT, so each cache yields exactly one
          // row.
          measureHT.put(name, measureArrayList1);
        } // end of enumeration while
      } // end of if ( enumeration != null
    } // end of if( coreCacheHT
    return measureHT;
  }

  public static void main(String args[]) {
    int i = 0;
    while (i < args.length) {
      // Only the value after the first -password flag is decrypted and written back into args;
      // scanning stops there.
      if (args[i].equalsIgnoreCase("-password")) {
        String str = EgCrypt.decrypt(args[i + 1]);
        // Text from the first ~EG~ marker onward is dropped; for example, a decrypted 'abc~EG~xyz'
        // becomes 'abc'.
        if (str.indexOf("~EG~") != -1) {
          str = str.substring(0, str.indexOf("~EG~"));
        }
        args[i + 1] = str;
        break;
      } else {
        i++;
      }
    }
    SolrCoreCachTest t = new SolrCoreCachTest(args);
    // Runs once in debug mode, so the rows are printed but not added as measures.
    t.debugComputeMeasures(new Hashtable(), true);
  }
}
