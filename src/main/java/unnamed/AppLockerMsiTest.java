/*
 * Counts AppLocker event-log entries per filter stream by level and stores the matching events in
 * per-level detail tables. computeMeasures runs in two phases. The first call, or any call while
 * lastRecordID is not positive, only records the newest record ID and chooses the filter list,
 * then returns. Every later call reads events past that ID via getEventLogList, sends them through
 * getFilteredList, advances lastRecordID, and adds five counts per stream key, with zeros for
 * streams that matched nothing. freeTest resets the detail tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AppLockerMsiTest extends AppLockerEventBase {
  /**
   * Baseline record ID; events with a higher ID are read next, and a value of zero or less sends
   * computeMeasures back to the baseline step.
   */
  private long lastRecordID = 0l;
  /**
   * Number of records requested per command-line read, refreshed from getCountValue on each
   * computeMeasures call.
   */
  int NO_OF_EVENTS = 250;
  boolean isFirstTime = true;
  /**
   * Filter conditions used by the JNA read: the "all" entry of filtersHash if present, otherwise a
   * consolidation of every entry.
   */
  private Vector filterList = new Vector();
  /**
   * Per-level detail tables keyed by stream name; the information and warning tables are written
   * only when isInfoDDEnabled or isWarningDDEnabled is set.
   */
  public Hashtable ddInformationHash = new Hashtable();
  public Hashtable ddWarningHash = new Hashtable();
  public Hashtable ddErrorHash = new Hashtable();
  public Hashtable ddCriticalHash = new Hashtable();
  public Hashtable ddVerboseHash = new Hashtable();

  public void freeTest(){
    ddInformationHash = new Hashtable();
    ddWarningHash = new Hashtable();
    ddErrorHash = new Hashtable();
    ddCriticalHash = new Hashtable();
    ddVerboseHash = new Hashtable();
  }

  public AppLockerMsiTest(String[] args) {
    super(args);
    // getValidLogType removes these quotes again for the JNA reader, so the two read paths see the
    // log name in different forms.
    logType = "\"" + logType + "\"";
    isFirstTime = true;
  }

  public void computeMeasures(Hashtable valueHash) {
    try {
      ArrayList latestRecord = null;

      NO_OF_EVENTS = getCountValue();
      getJnaFlag();
      // No measures are produced on this pass; counting starts with the following call.
      if (isFirstTime || lastRecordID <= 0l){
        if (isReadLogUsingJna){
          lastRecordID = EventLogReader.getLastRecordID(getValidLogType(logType));
        }else{
          latestRecord = getLatestRecord(logType, "xml",1,"*");
          updateLastRecord(latestRecord);
        }
        if (filtersHash.containsKey("all")){
          filterList = (Vector)filtersHash.get("all");
        }else{
          filterList = getConsolidatedFilterConditions(filtersHash);
        }
        isFirstTime = false;
        return;
      }
      ArrayList eventLogList = getEventLogList();
      // A result shorter than two entries comes only from a failure inside getEventLogList; all
      // streams then report zeros.
      if (eventLogList == null || eventLogList.size() < 2){
        addDefaultMeasures();
        return;
      }
      ArrayList listForXml = (ArrayList)eventLogList.get(0);
      if (listForXml == null || listForXml.size() == 0){
        setCountValue(0);
        addDefaultMeasures();
        return;
      }
      // Records how many XML records this read returned; an empty read stored 0 just above.
      setCountValue(listForXml.size());
      ArrayList listForText = (ArrayList)eventLogList.get(1);
      if (listForText == null){
        listForText = new ArrayList();
      }
      // The returned table carries "LastRecordID" as a Long for the new baseline and "EventHash"
      // mapping each stream to level names and their Vectors of events.
      Hashtable resultHash = getFilteredList(parseXmlList(listForXml),parseTextList(listForText), filtersHash,lastRecordID);
      if (resultHash == null || resultHash.size() == 0){
        addDefaultMeasures();
        return;
      }
      Long lastRcdLong = (Long)resultHash.get("LastRecordID");
      if (lastRcdLong != null){
        lastRecordID = lastRcdLong.longValue();
      }
      // Shared list of measureCount zeros reused for every stream that has no events this pass.
      ArrayList setDefaultList = new ArrayList();
      for (int i = 0; i < measureCount; i++){
        setDefaultList.add(new Double(0D));
      }
      Hashtable eventHash = (Hashtable)resultHash.get("EventHash");
      Enumeration streams = filtersHash.keys();
      while (streams.hasMoreElements()) {
        measures = new ArrayList();
        String streamName = (String)streams.nextElement();
        // Stream keys that are null or only whitespace are skipped without measures.
        if (streamName != null && streamName.trim().length() != 0) {

          ArrayList measureList = new ArrayList();

          Hashtable logEventInfoHash = (Hashtable)eventHash.get(streamName);

          if (logEventInfoHash != null && logEventInfoHash.size() != 0) {
            Vector infoList = (Vector)logEventInfoHash.get("Information");
            if (infoList == null)
              infoList = new Vector();
            if (isInfoDDEnabled)
              ddInformationHash.put(streamName, infoList);
            Vector warnList = (Vector)logEventInfoHash.get("Warning");
            if (warnList == null)
              warnList = new Vector();
            if (isWarningDDEnabled)
              ddWarningHash.put(streamName, warnList);
            Vector errorList = (Vector)logEventInfoHash.get("Error");
            if (errorList == null)
              errorList = new Vector();
            // These three levels are always written to their detail tables, unlike information and
            // warning.
            ddErrorHash.put(streamName, errorList);
            Vector criticalList = (Vector)logEventInfoHash.get("Critical");
            if (criticalList == null)
              criticalList = new Vector();
            ddCriticalHash.put(streamName, criticalList);
            Vector verboseList = (Vector)logEventInfoHash.get("Verbose");
            if (verboseList == null)
              verboseList = new Vector();
            ddVerboseHash.put(streamName, verboseList);

            // Five measures in fixed order: information, warning, error, critical, verbose; for
            // example, 2 warnings and 1 critical give 0, 2, 0, 1, 0.
            measureList.add(new Double(infoList.size()));
            measureList.add(new Double(warnList.size()));
            measureList.add(new Double(errorList.size()));
            measureList.add(new Double(criticalList.size()));
            measureList.add(new Double(verboseList.size()));
            addNewMeasure(streamName, measureList);
          } else {
            addNewMeasure(streamName, setDefaultList);
          }
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a two-element list, XML records first and text records second, for events with an ID
   * above lastRecordID. For example, with 500 the command-line filter reads
   * *"[System[EventRecordID> 500]]". An exception can leave the list shorter than two.
   */
  public ArrayList getEventLogList(){
    ArrayList returnList = new ArrayList();
    try{
      ArrayList listForXml = new ArrayList();
      ArrayList listForText = new ArrayList();
      if (isReadLogUsingJna){
        // "&gt;" is the XML-escaped ">" used in the JNA filter string.
        String filterCriteria = "EventRecordID &gt; " + lastRecordID;
        listForText = getFilteredEventList(filterList,filterCriteria,logType,"text");
        listForXml = getFilteredEventList(filterList,filterCriteria,logType,"xml");
      }else{
        String tmpFilterCriteria = "*\"[System[EventRecordID> " + lastRecordID + "]]\"";
        listForXml = getLatestRecord(logType, "xml",NO_OF_EVENTS, tmpFilterCriteria);
        listForText = getLatestRecord(logType, "text",NO_OF_EVENTS, tmpFilterCriteria);
      }
      returnList.add(listForXml);
      returnList.add(listForText);
    }catch(Exception e){
      e.printStackTrace();
    }
    return returnList;
  }

  /**
   * Strips all double quotes from the log type and returns an empty string for null input.
   */
  public static String getValidLogType(String originalLogType){
    String returnVal = "";
    try{
      if (originalLogType != null){
        returnVal = originalLogType.replaceAll("\"", "");
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    return returnVal;
  }

  /**
   * Reads the first field of the first parsed XML record as a record ID; if any step is empty or
   * throws, lastRecordID stays as it was.
   */
  private void updateLastRecord(ArrayList firstList){
    if (firstList == null || firstList.size() == 0){
      return;
    }
    try{
      ArrayList returnList = parseXmlList(firstList);
      if (returnList != null && returnList.size() != 0){
        ArrayList rcdList = (ArrayList)returnList.get(0);
        if (rcdList == null || rcdList.size() == 0){
          return;
        }
        lastRecordID = convertToLong((String)rcdList.get(0));
      }
    }catch(Exception e){
      e.printStackTrace();
    }
  }


  /**
   * Adds measureCount zeros for each filtersHash key, blank ones included, with a separate list
   * per stream.
   */
  private void addDefaultMeasures(){
    Enumeration streams = filtersHash.keys();

    while (streams.hasMoreElements()){
      String streamName = (String)streams.nextElement();
      ArrayList setDefaultList = new ArrayList();
      for (int i = 0; i < measureCount; i++){
        setDefaultList.add(new Double(0D));
      }
      addNewMeasure(streamName, setDefaultList);
    }
  }
}
