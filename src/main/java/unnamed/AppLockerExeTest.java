/*
 * Counts AppLocker event-log entries for each configured filter stream, split by level, and keeps
 * the matching events for detail views. The first computeMeasures call only sets a baseline and
 * returns with no measures. The baseline is the newest record ID, from the JNA reader or from a
 * one-record command-line query, plus the filter list to use. Later calls fetch newer events
 * through getEventLogList, pass them to getFilteredList and move lastRecordID forward from its
 * result. Each stream key in filtersHash then gets five level counts, or zeros when nothing
 * matched, and freeTest swaps in empty detail tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AppLockerExeTest extends AppLockerEventBase {
	/**
	 * Highest event record ID already handled; while it is zero or less, each computeMeasures call
	 * repeats the baseline step instead of counting events.
	 */
	private long lastRecordID = 0l;
	/**
	 * Record count asked for by each command-line query; reloaded from getCountValue at the start
	 * of every computeMeasures call.
	 */
	int NO_OF_EVENTS = 250;
	boolean isFirstTime = true;
	/**
	 * Filters for the JNA query: the "all" entry of filtersHash when present, otherwise the
	 * conditions consolidated from all entries.
	 */
	private Vector filterList = new Vector();
	/**
	 * Detail tables map stream name to the Vector of events at one level; information and warning
	 * are filled only when their detail flags are set.
	 */
	public Hashtable ddInformationHash = new Hashtable();
	public Hashtable ddWarningHash = new Hashtable();
	public Hashtable ddErrorHash = new Hashtable();
	public Hashtable ddCriticalHash = new Hashtable();
	public Hashtable ddVerboseHash = new Hashtable();

	public void freeTest() {
		ddInformationHash = new Hashtable();
		ddWarningHash = new Hashtable();
		ddErrorHash = new Hashtable();
		ddCriticalHash = new Hashtable();
		ddVerboseHash = new Hashtable();
	}

	public AppLockerExeTest(String[] args) {
		super(args);
		// The quotes are stripped again by getValidLogType before the JNA call, so "Application"
		// is held here as \"Application\".
		logType = "\"" + logType + "\"";
		isFirstTime = true;
	}

	public void computeMeasures(Hashtable valueHash) {
		try {
			ArrayList latestRecord = null;

      NO_OF_EVENTS = getCountValue();
      getJnaFlag();
      // Baseline pass: nothing is counted, so the first real measures appear on the second call.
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
      // Fewer than two lists means getEventLogList failed partway, so every stream reports zeros.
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
      setCountValue(listForXml.size());
      ArrayList listForText = (ArrayList)eventLogList.get(1);
      if (listForText == null){
        listForText = new ArrayList();
      }
      // The result's "LastRecordID" entry (a Long) advances the baseline, and its "EventHash" maps
      // stream name to a table of level name to Vector of events.
      Hashtable resultHash = getFilteredList(parseXmlList(listForXml),parseTextList(listForText), filtersHash,lastRecordID);
      if (resultHash == null || resultHash.size() == 0){
        addDefaultMeasures();
        return;
      }
      Long lastRcdLong = (Long)resultHash.get("LastRecordID");
      if (lastRcdLong != null){
        lastRecordID = lastRcdLong.longValue();
      }
      // One zero list, measureCount long, shared by every stream with no matching events.
      ArrayList setDefaultList = new ArrayList();
      for (int i = 0; i < measureCount; i++){
        setDefaultList.add(new Double(0D));
      }
      Hashtable eventHash = (Hashtable)resultHash.get("EventHash");
			Enumeration streams = filtersHash.keys();
			while (streams.hasMoreElements()) {
				measures = new ArrayList();
				String streamName = (String)streams.nextElement();
				// Blank stream keys get no measures at all.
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
						// Error, critical and verbose details are stored whatever the detail flags
						// say.
						ddErrorHash.put(streamName, errorList);
						Vector criticalList = (Vector)logEventInfoHash.get("Critical");
						if (criticalList == null)
							criticalList = new Vector();
						ddCriticalHash.put(streamName, criticalList);
						Vector verboseList = (Vector)logEventInfoHash.get("Verbose");
						if (verboseList == null)
							verboseList = new Vector();
						ddVerboseHash.put(streamName, verboseList);

						// Measure order is information, warning, error, critical, verbose; for
						// example, 3 information events and 1 error give 3, 0, 1, 0, 0.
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
   * Returns the XML records and then the text records for events newer than lastRecordID. For
   * example, with 1200 the command-line filter is *"[System[EventRecordID> 1200]]". After an
   * exception the list may hold fewer than two entries.
   */
  public ArrayList getEventLogList(){
    ArrayList returnList = new ArrayList();
    try{
      ArrayList listForXml = new ArrayList();
      ArrayList listForText = new ArrayList();
      if (isReadLogUsingJna){
        // The JNA query escapes ">" as "&gt;" for XML, while the command-line query uses a plain
        // ">".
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
   * Removes every double quote; null gives an empty string.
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
   * Takes the first field of the first parsed record as its ID; on empty input or an exception
   * lastRecordID keeps its value.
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
   * Unlike computeMeasures, this builds a fresh zero list for each key and includes blank keys.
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
