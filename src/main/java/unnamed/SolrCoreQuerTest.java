/*
 * Collects per-handler request counters for Solr query handlers and reports them relative to the
 * previous run. debugComputeMeasures calls setData, reads a three-level table with getQueryData
 * and turns it into six values per 'query/category' handler in collectMeasures. It then passes the
 * result through getDiffMeasureHT before registering or printing it. getDiffMeasureHT keeps the
 * last table in previousMeasureHT, so the first run reports raw values and later runs report diffs
 * for the first four values. As a side product, collectMeasures also builds a joined string of raw
 * timing values per handler in ddQueryHT, which SolrCoreQuerTest_DD reads and freeTest clears.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolrCoreQuerTest extends SolrBase {
  /**
   * Holds the last collected table between calls. getDiffMeasureHT replaces it on every call whose
   * input is non-empty, so the same instance must be reused across runs for diffs to appear.
   */
  public Hashtable previousMeasureHT = new Hashtable();
  /**
   * Maps each handler key 'query/category' to a one-element list holding its joined timing string.
   * Entries accumulate across collectMeasures calls until freeTest replaces the table, and
   * SolrCoreQuerTest_DD reads the table directly from the same package.
   */
  Hashtable ddQueryHT = new Hashtable();

  public SolrCoreQuerTest(String args[]) {
    super(args);
    String methodName = methodNameTemplate("Constructor");
    printOut(methodName + "Entered into Constructor");
  }

  public void freeTest() {
    // Drops every timing string gathered so far. previousMeasureHT is left untouched, so diffs
    // carry on across this call.
    ddQueryHT = new Hashtable();
  }

  /**
   * Computes the Open Measures
   */
  public void computeMeasures(Hashtable measurements) {
    try {
      // Runs with debug false so measures are registered, using the inherited params table; the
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
    Hashtable updateMeasureHT = new Hashtable();
    Hashtable updateHT = new Hashtable();
    try {
      // A setData failure is logged but not rethrown, so query data is still read afterwards.
      setData();
    } catch (Exception ee) {
      ee.printStackTrace();
      printOutStackTrace(methodName + " Exception occured in setData()", ee);
    }
    // Collect measures for the Solr Core query handlers
    updateHT = getQueryData();
    // getQueryData is read as three levels: a query key, then a category key, then a table from
    // full metric name to value string.
    printOut(methodName + "updateHT :" + updateHT);
    if (!isHashtableNull(updateHT)) {
      updateMeasureHT = collectMeasures(updateHT);
      printOut(methodName + "updateMeasureHT :" + updateMeasureHT);
      if (!isHashtableNull(updateMeasureHT)) {
        // Diff the measures.
        // On the first run the current measures are returned as they are
        measureHT = getDiffMeasureHT(updateMeasureHT, previousMeasureHT);
        if (!isHashtableNull(measureHT)) {
          Enumeration enumeration = measureHT.keys();
          if (enumeration != null && enumeration.hasMoreElements()) {
            while (enumeration != null && enumeration.hasMoreElements()) {
              String measureName = (String) enumeration.nextElement();
              ArrayList measureArrayList1 = (ArrayList) measureHT.get(measureName);
              // In debug mode, as used by main, each list is only printed and not registered.
              if (!debug) {
                // Add measure to measure collection.
                addNewMeasure(measureName, measureArrayList1);
              }
              printOut(methodName + " info :" + measureName + " : MeasureArrayList :" + measureArrayList1);
            }
          }
        } else {
          // Tell that no Diff measures available
          printOut(methodName + " Measures from the Diff is null, Solr Admin test ");
        }
      } else {
        printOut(methodName + " Measures for the Solr Update test is null or not available");
      }
    } else {
      printOut(methodName + "Measures for the Solr Update test is null, so returning ");
    }
  }

  /**
   * Method collect & calculate the measures for the application
   */
  public Hashtable collectMeasures(Hashtable updateHT) {
    String methodName = methodNameTemplate("collectMeasures");
    ArrayList measureArrayList = new ArrayList();
    Hashtable measureHT = new Hashtable();
    Hashtable distHT = new Hashtable();
    Hashtable updateDistHT = new Hashtable();
    String totalTime_ValueStr = "";
    String errors_ValueStr = "";
    String clientErrorsValueStr = "";
    String serverErrorsValueStr = "";
    String requestTimesValueStr = "";
    String totalTimeValueStr = "";
    String distrib_requestTimes_ValueStr = "";
    String distrib_totalTime_ValueStr = "";
    String local_requestTimes_ValueStr = "";
    String local_totalTime_ValueStr = "";
    String requests_ValueStr = "";
    String timeouts_ValueStr = "";
    String handlerStart_ValueStr = "";
    String key_DD = "";
    // Every double that goes into the list is reassigned per handler before it is added, so -5
    // never reaches the output.
    double handlerStart_ValueDouble = -5;
    double totalTime_ValueDouble = -5;
    double errors_ValueDouble = -5;
    double clientErrorsValueDouble = -5;
    double serverErrorsValueDouble = -5;
    double requestTimesValueDouble = -5;
    double totalTimeValueDouble = -5;
    double requests_ValueDouble = -5;
    double timeouts_ValueDouble = -5;
    double serverErrorsValueDouble1 = -5;
    double clientErrorsValueDouble1 = -5;
    ArrayList dummy_list = new ArrayList();
    if (!isHashtableNull(updateHT)) {
      Enumeration key_enumeration = updateHT.keys();
      if (key_enumeration != null && key_enumeration.hasMoreElements()) {
        while (key_enumeration != null && key_enumeration.hasMoreElements()) {
          String key_query = (String) key_enumeration.nextElement();
          updateDistHT = (Hashtable) updateHT.get(key_query);
          Enumeration key_enumeration1 = updateDistHT.keys();
          if (key_enumeration1 != null && key_enumeration1.hasMoreElements()) {
            while (key_enumeration1 != null && key_enumeration1.hasMoreElements()) {
              String key_handler = "";
              ArrayList ddArrayList = new ArrayList();
              ArrayList measureArrayList1 = new ArrayList();
              String key_keycategory = (String) key_enumeration1.nextElement();
              // distHT maps full metric names, ending in the suffixes tested below, to their
              // string values.
              distHT = (Hashtable) updateDistHT.get(key_keycategory);
              Enumeration enumeration = distHT.keys();
              if (enumeration != null && enumeration.hasMoreElements()) {
                while (enumeration != null && enumeration.hasMoreElements()) {
                  // Read Data
                  String key = (String) enumeration.nextElement();
                  // The order of these suffix tests matters. '.distrib.requestTimes' and
                  // '.local.requestTimes' are tested before '.requestTimes', and
                  // '.local.totalTime' before '.totalTime', because the shorter suffix also
                  // matches the longer names. For example, 'x.local.requestTimes' must land in
                  // local_requestTimes_ValueStr and not in requestTimesValueStr.
                  if (key.endsWith(".errors")) {
                    errors_ValueStr = (String) distHT.get(key);
                  } else if (key.endsWith(".clientErrors")) {
                    clientErrorsValueStr = (String) distHT.get(key);
                  } else if (key.endsWith(".serverErrors")) {
                    serverErrorsValueStr = (String) distHT.get(key);
                  } else if (key.endsWith(".distrib.requestTimes")) {
                    distrib_requestTimes_ValueStr = (String) distHT.get(key);
                  } else if (key.endsWith("distrib.totalTime")) {
                    distrib_totalTime_ValueStr = (String) distHT.get(key);
                  } else if (key.endsWith(".local.requestTimes")) {
                    local_requestTimes_ValueStr = (String) distHT.get(key);
                  } else if (key.endsWith(".local.totalTime")) {
                    local_totalTime_ValueStr = (String) distHT.get(key);
                  } else if (key.endsWith(".requestTimes")) {
                    requestTimesValueStr = (String) distHT.get(key);
                  } else if (key.endsWith(".requests")) {
                    requests_ValueStr = (String) distHT.get(key);
                  } else if (key.endsWith(".timeouts")) {
                    timeouts_ValueStr = (String) distHT.get(key);
                  } else if (key.endsWith(".handlerStart")) {
                    handlerStart_ValueStr = (String) distHT.get(key);
                  } else if (key.endsWith(".totalTime")) {
                    totalTimeValueStr = (String) distHT.get(key);
                  }
                }
              }
              // Convert Strings into Double
              errors_ValueDouble = convertToDouble(errors_ValueStr);
              clientErrorsValueDouble = convertToDouble(clientErrorsValueStr);
              serverErrorsValueDouble = convertToDouble(serverErrorsValueStr);
              // distrib
              requestTimesValueDouble = convertToDouble(distrib_requestTimes_ValueStr);
              // requestTimesValueDouble and totalTimeValueDouble are each assigned three times,
              // distrib then local then overall, so only the overall values remain. Neither goes
              // into the measure list, and totalTime is only printed under deep_debug.
              totalTimeValueDouble = convertToDouble(distrib_totalTime_ValueStr);
              // local
              requestTimesValueDouble = convertToDouble(local_requestTimes_ValueStr);
              totalTimeValueDouble = convertToDouble(local_totalTime_ValueStr);
              // overAll
              requestTimesValueDouble = convertToDouble(requestTimesValueStr);
              requests_ValueDouble = convertToDouble(requests_ValueStr);
              timeouts_ValueDouble = convertToDouble(timeouts_ValueStr);
              totalTimeValueDouble = convertToDouble(totalTimeValueStr);
              handlerStart_ValueDouble = convertToDouble(handlerStart_ValueStr);
              handlerStart_ValueDouble = getHandlerStartTimeDifferenceInSeconds(handlerStart_ValueDouble);
              // Each handler gets six values in this order: errors, clientErrors, serverErrors,
              // requests, timeouts, handlerStart. getDiffMeasureHT diffs positions 0 to 3 and
              // copies the rest.
              measureArrayList1.add(new Double(errors_ValueDouble));
              measureArrayList1.add(new Double(clientErrorsValueDouble));
              measureArrayList1.add(new Double(serverErrorsValueDouble));
              measureArrayList1.add(new Double(requests_ValueDouble));
              measureArrayList1.add(new Double(timeouts_ValueDouble));
              measureArrayList1.add(new Double(handlerStart_ValueDouble));
              // Joins the outer and inner keys with a slash, so query 'q' and category 'c' give
              // 'q/c'. SolrCoreQuerTest_DD looks entries up in this same form.
              key_handler = key_query + "/" + key_keycategory;
              if (deep_debug) {
                printOut(methodName + key_handler + " : errors              :" + errors_ValueDouble);
                printOut(methodName + key_handler + " : clientErrors        :" + clientErrorsValueDouble);
                printOut(methodName + key_handler + " : serverErrors        :" + serverErrorsValueDouble);
                printOut(methodName + key_handler + " : requests            :" + requests_ValueDouble);
                printOut(methodName + key_handler + " : timeouts            :" + timeouts_ValueDouble);
                printOut(methodName + key_handler + " : totalTime           :" + totalTimeValueDouble);
                printOut(methodName + key_handler + " : DD_distrib_requestTimes:" + distrib_requestTimes_ValueStr);
                printOut(methodName + key_handler + " : DD_distrib_totalTime   :" + distrib_totalTime_ValueStr);
                printOut(methodName + key_handler + " : DD_handlerStart        :" + handlerStart_ValueStr);
                printOut(methodName + key_handler + " : DD_local_requestTimes  :" + local_requestTimes_ValueStr);
                printOut(methodName + key_handler + " : DD_local_totalTime     :" + local_totalTime_ValueStr);
                printOut(methodName + key_handler + " : DD_requestTimes        :" + requestTimesValueStr);
              }
              measureHT.put(key_handler, measureArrayList1);
              // DD
              key_DD = distrib_requestTimes_ValueStr
                      + fieldSep
                      + distrib_totalTime_ValueStr
                      + fieldSep
                      + local_requestTimes_ValueStr
                      + fieldSep
                      + local_totalTime_ValueStr
                      + fieldSep
                      + requestTimesValueStr
                      + fieldSep + totalTimeValueStr;
              // The DD string is six raw timing strings joined by fieldSep: distrib requestTimes,
              // distrib totalTime, local requestTimes, local totalTime, overall requestTimes and
              // overall totalTime. Each run replaces a handler's list instead of appending to it.
              ddArrayList.add(key_DD);
              ddQueryHT.put(key_handler, ddArrayList);
              printOut(methodName + "DDQueryHT :" + ddQueryHT);
            } // end of key_enumeration1 while
          } // end of if ( key_enumeration1 != null
        }
      }
    } // end of if ( updateHT )
    return measureHT;
  }

  /**
   * Method calculates the diff between previous and current measureHT values
   */
  public Hashtable getDiffMeasureHT(Hashtable currentHT, Hashtable previousHT) {
    // Returns per-handler lists whose first four values are diffs against the previous run and
    // whose remaining values are current. A handler absent from either table is left out. A
    // currentHT rejected by isHashtableNull gives an empty table and leaves previousMeasureHT as
    // it was.
    String methodName = methodNameTemplate("getDiffMeasureHT");
    Hashtable diffMeasureHT = new Hashtable();
    // Compare previous and current measures
    ArrayList previousArrayList = new ArrayList();
    ArrayList currentArrayList = new ArrayList();
    if (!isHashtableNull(currentHT)) {
      if (!isHashtableNull(previousHT)) {
        Enumeration enumeration = currentHT.keys();
        while (enumeration.hasMoreElements()) {
          String name = (String) enumeration.nextElement();
          // Despite the names, previousArrayList holds the current run's list and currentArrayList
          // the previous run's. diffMeasures therefore receives the current value first and the
          // previous value second.
          previousArrayList = (ArrayList) currentHT.get(name);
          currentArrayList = (ArrayList) previousHT.get(name);
          double diffDouble = -5;
          if (!isArrayListNull(previousArrayList)) {
            if (!isArrayListNull(currentArrayList)) {
              ArrayList measureArrayList = new ArrayList();
              // The loop runs over the current list's length, so the previous list needs at least
              // as many entries.
              int size = previousArrayList.size();
              for (int i = 0; i < size; i++) {
                // Positions 0 to 3 (errors, clientErrors, serverErrors, requests) are diffed.
                // Timeouts and handlerStart at positions 4 and 5 are copied from the current run.
                if (i == 0 || i == 1 || i == 2 || i == 3) {
                  diffDouble = diffMeasures((Double) previousArrayList.get(i), (Double) currentArrayList.get(i));
                } else {
                  diffDouble = (Double) previousArrayList.get(i);
                }
                measureArrayList.add(new Double(diffDouble));
              }
              // Add to diffMeasureHT
              diffMeasureHT.put(name, measureArrayList);
            }
          }
        }
        // Keep the current measures as the previous ones for the next run
        printOut(methodName + "previousHT      :" + previousHT);
        printOut(methodName + "currentHT       :" + currentHT);
        printOut(methodName + "diffMeasureHT   :" + diffMeasureHT);
        // The stored table is the same object that was passed in, not a copy.
        previousMeasureHT = currentHT;
      } else {
        // First run: no previous measures, so store and return the current ones.
        printOut(methodName + "First Time      ");
        printOut(methodName + "currentHT       :" + currentHT);
        printOut(methodName + "previousHT      :" + previousHT);
        printOut(methodName + "diffMeasureHT   :" + diffMeasureHT);
        previousMeasureHT = currentHT;
        diffMeasureHT = currentHT;
      }
    }
    return diffMeasureHT;
  }

  public static void main(String args[]) {
    int i = 0;
    while (i < args.length) {
      // Only the value after the first -password flag is decrypted and written back into args;
      // text from the first ~EG~ marker onward is dropped.
      if (args[i].equalsIgnoreCase("-password")) {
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
    SolrCoreQuerTest t = new SolrCoreQuerTest(args);
    // A single debug run. Because previousMeasureHT starts empty, it prints raw values rather than
    // diffs.
    t.debugComputeMeasures(new Hashtable(), true);
  }
}
