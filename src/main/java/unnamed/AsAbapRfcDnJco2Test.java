package unnamed;

import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeMap;


/**
 * Test Reachablity of all Destination configured in the AS ABAP system.<br><br>
 * 
 * Input Parameters:
 * <PRE>
 *     Destination Pattern              <b>Include_destination_patterns</b>                : This parameter takes comma separated values. If left blank,none is assumed.
 *     Exclude Destination Pattern      <b>Exclude_destinations_patterns</b>              : This parameter takes comma separated values. If left blank,none is assumed.
 *                                                                                    
 *     ABAP Connections                 <b>Monitor_ABAP_connections</b>                   : If No, the destination will not be monitored unless it matches an include pattern. Default value is Yes.
 *     Internal Connections             <b>Monitor_internal_connections</b>               : If No, the destination will not be monitored unless it matches an include pattern. Default value is Yes.
 *     Logical Connections              <b>Monitor_logical_connections</b>                : If No, the destination will not be monitored unless it matches an include pattern. Default value is Yes.
 *     SNA/CPI-C Connections            <b>Monitor_SNA/CPI-C_connections</b>              : If No, the destination will not be monitored unless it matches an include pattern. Default value is Yes.
 *     TCP/IP Connections               <b>Monitor_TCPIP_connections</b>                  : If No, the destination will not be monitored unless it matches an include pattern. Default value is Yes.
 *     ABAP Driver Connections          <b>Monitor_ABAP_driver_connections</b>            : If No, the destination will not be monitored unless it matches an include pattern. Default value is Yes.
 * </PRE>
 * <br><br>
 * Collector Name  : {connection type}:{DestinationName}<br>
 * Example         : ABAP connections:DEST_100    <br>            
 * Collector Count : 
 * <PRE>
 *                  1. Returns 0 if not able to connect to the destination
 *                  2. Returns 1 if able to connect to the destination
 * </PRE>
 * <br><br>
 * Every unreachable destination returns the following fields :
 * <PRE>
 *     Host                            RFCHOST - Host of the destination (0)
 *     DestIPAddress                   RFCIPADDR - IP address of third-party system (1)
 *     CommunicationMessage            DEST_COMMUNICATION_MESSAGE - Error message describing communication error (2)
 *     SystemMessage                   DEST_SYSTEM_MESSAGE - Error message describing system error  (3)
 *     SystemID                        RFCSYSID - R/3-System, SID (4)
 *     DatabaseSystem                  RFCDBSYS - Name of database system (5)
 *     ABAPKernelReleaseNumber         RFCKERNRL - ABAP kernel release number (6)
 * </PRE>
 */

public class AsAbapRfcDnJco2Test extends AsAbapJco2Base
{

  /**
   * This is a single lock shared by every instance. It guards the one-time lookup of fieldSep in
   * the constructor, so concurrent constructors fetch the separator only once.
   */
  private static String sync0 = new String("x");
  
  protected ArrayList jCo2MeasureArrayList 	= new ArrayList();
  
  /**
   * This is the single measure name reported per destination. Its value is 1 for reachable and 0
   * for unreachable.
   */
  public static final ArrayList debugMeasureNames = new ArrayList(Arrays.asList(new String[] {"is Available?"}));
  
  public static final int MAX_DESTINATIONS=150; //this is the absolute limit
  
  public ArrayList inclDestList=new ArrayList();
  public ArrayList exclDestList=new ArrayList();
  public Hashtable destinationTbl= new Hashtable();
  public ArrayList priorityDestList = new ArrayList(); //destinations matching an include pattern, checked first
  
  public Hashtable destTypeFlagTbl = new Hashtable();
 
  //keep track of destinations that are unreachable 
  //key is connection type text:destination name
  //value is the DD string
  public Hashtable unreachableDestDDTbl=new Hashtable();
  
  
  //destinations still to be checked in the current run
  public ArrayList arrAllDest = new ArrayList();
  public ArrayList arrAllDestClone = new ArrayList();
  
  
  public ArrayList arrFastDest = new ArrayList();
  
  public ArrayList arrCheckedDest = new ArrayList();
  
  //stop checking destinations once the run takes longer than this
  public long runTimeCutoff=0;
  
  //keep track of how many measurements since last refresh
  public int timesSinceRefresh=0;
  /**
   * This is the number of calls that reuse the cached destination list after each query.
   */
  public static final int REFRESH_EVERY_X_MP = 3;
  
  //cutoff point to detect slow destinations 
  public static final int SLOW_CUTOFF_MILLIS = 5000;
  
  //one day in milliseconds
  public static final long destRefreshCutoff = 86400000l;

  //counter of destinations for max destination checking
  public int destCount=0;
  
  //keep track of whether the previous run ran over the timeout
  public boolean wasTestIncomplete=false;
  
  //translation from rfc type to human readable
  
  public static final Hashtable destTypeCodeTbl = new Hashtable();
  
  static{
    
    destTypeCodeTbl.put("3", "ABAP connections");
    destTypeCodeTbl.put("I", "Internal connections");
    destTypeCodeTbl.put("L", "Logical connections");
    destTypeCodeTbl.put("S", "SNA/CPI-C connections");
    destTypeCodeTbl.put("T", "TCP/IP connections");
    destTypeCodeTbl.put("X", "ABAP driver connections");
  }

  
  public AsAbapRfcDnJco2Test(String [] initArgs)
  {
      super(initArgs);
      //indicate the number of collectors per measure
    
      setMeasureCount(measureCount); //dynamic number of measures
      
      //if time taken by test exceeds this (70% of the measure period), don't do any more pings and exit
      runTimeCutoff = super.measurePeriod/100*70;
      
      printOut("runTimeCutoff = " + runTimeCutoff);
      
      String superInclList=null;
      String superExclList=null;
           
      superInclList=getValueForParam("Include_destination_patterns");
      if (superInclList==null || superInclList.equalsIgnoreCase("none")){
           //no destinations specified
      } else {
        //split this list via the delimiter ","
        StringTokenizer stk = new StringTokenizer(superInclList,",");
        
        String thisDest=null;

        while(stk.hasMoreTokens()){
          thisDest=stk.nextToken();
          //strip any * and convert to upper
          thisDest=replaceAll(thisDest, "*", "").toUpperCase();
          inclDestList.add(thisDest);
        }
      }
      printOut("Converted Destination patterns to include by default : " + inclDestList.toString()); 
      
     
      superExclList=getValueForParam("Exclude_destinations_patterns");
      if (superExclList==null || superExclList.equalsIgnoreCase("none")){
           //no destinations specified
      } else {
        //split this list via the delimiter ","
        StringTokenizer stk = new StringTokenizer(superExclList,",");
        
        String thisDest=null;

        while(stk.hasMoreTokens()){
          thisDest=stk.nextToken();
          //strip any * and convert to upper
          thisDest=replaceAll(thisDest, "*", "").toUpperCase();
          exclDestList.add(thisDest);
        }
      }
      printOut("Converted Destination patterns to exclude by default : " + exclDestList.toString()); 
      
      
     
      String includeType = null;
      
      includeType = getValueForParam("Monitor_ABAP_connections");
      // Only a value equal to "no", ignoring case, turns a type off. A missing value or any other
      // text leaves the type monitored.
      if (includeType!=null && includeType.equalsIgnoreCase("no")){
        destTypeFlagTbl.put("3", Boolean.FALSE); 
      } else {
        destTypeFlagTbl.put("3", Boolean.TRUE); 
      }
      
      includeType = getValueForParam("Monitor_internal_connections");
      if (includeType!=null && includeType.equalsIgnoreCase("no")){
        destTypeFlagTbl.put("I", Boolean.FALSE); 
      } else {
        destTypeFlagTbl.put("I", Boolean.TRUE); 
      }
      
      includeType = getValueForParam("Monitor_logical_connections");
      if (includeType!=null && includeType.equalsIgnoreCase("no")){
        destTypeFlagTbl.put("L", Boolean.FALSE); 
      } else {
        destTypeFlagTbl.put("L", Boolean.TRUE); 
      }
      
      includeType = getValueForParam("Monitor_SNA/CPI-C_connections");
      if (includeType!=null && includeType.equalsIgnoreCase("no")){
        destTypeFlagTbl.put("S", Boolean.FALSE); 
      } else {
        destTypeFlagTbl.put("S", Boolean.TRUE); 
      }
      
      includeType = getValueForParam("Monitor_TCPIP_connections");
      if (includeType!=null && includeType.equalsIgnoreCase("no")){
        destTypeFlagTbl.put("T", Boolean.FALSE); 
      } else {
        destTypeFlagTbl.put("T", Boolean.TRUE); 
      }
      
      includeType = getValueForParam("Monitor_ABAP_driver_connections");
      if (includeType!=null && includeType.equalsIgnoreCase("no")){
        destTypeFlagTbl.put("X", Boolean.FALSE); 
      } else {
        destTypeFlagTbl.put("X", Boolean.TRUE); 
      }
      
      printOut("destTypeFlagTbl is " + destTypeFlagTbl.toString());
      
      // This is a double check. The unsynchronized test skips the lock once fieldSep is set, and
      // the test inside the lock stops a second thread from fetching it again.
      if (fieldSep.length()==0){
        synchronized(sync0) {
          if (fieldSep.length()==0)
            fieldSep = new EgTesterInfo("agent").getDDSeparator1();
        }
      }
      
  }

  /**
   * Dropping the detail table means the unreachable details from the previous run are not carried
   * into the next one.
   */
  @Override
  public void freeTest()
  {
    //clear the details of unreachable destinations
    unreachableDestDDTbl = new Hashtable();
  }
  
  /**
   * Perform a query for all the destination that is configured in the 
   * AS ABAP system using the RFM "RSSEM_RFC_DESTINATIONS_GET". Populate set of all
   * allowed destinations for the AS ABAP system 
   */
  public boolean refreshRfcDestinations()
  {
    printOut("DEBUG : refreshRfcDestinations called");
    timesSinceRefresh++;
    // The cached destination list is reused unless the table is empty. With a limit of 3, a first
    // call with an empty table queries and resets the counter to 0. Calls 2, 3 and 4 raise the
    // counter to 1..3 and reuse the list, and call 5 reaches 4 and queries again.
    if (timesSinceRefresh <= REFRESH_EVERY_X_MP && destinationTbl.size()>0)
      return true;
    timesSinceRefresh=0;
    
    printOut("Querying list of RFC destinations");
    // The tables are rebuilt from scratch, so a destination removed on the server drops out at the
    // next query.
    destinationTbl= new Hashtable();
    priorityDestList = new ArrayList();
    
    JCO.Client conn = null;
    try { 
      conn=getConnection();
    } catch(Exception e){
      printOut("ERROR : Exception while getting connection from pool "+ thisServer +" : " + e.toString());
      logToErrorFile("ERROR", entity + "  "+ thisServer, "Exception while getting connection from pool " + thisServer + " : " + e.toString());
      releaseClient(conn);
      return false;
    }
    
    String strRfm="RSSEM_RFC_DESTINATIONS_GET";
    //call the RFM RSSEM_RFC_DESTINATIONS_GET
    JCO.Function func;
    func = createFunction(strRfm);
    if (func==null) {
      releaseClient(conn);
      return false;
    }
     
    
    try {
      executeFunction(func, conn,false);
    } catch(Exception e){
        printOut("Error : Exception while executing " + strRfm + " : " + e.toString());
        logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while executing " + strRfm + " : " + e.toString());
        e.printStackTrace();
        releaseClient(conn);
        return false;
    }
    JCO.Table tab = func.getTableParameterList().getTable("ET_RFCDEST");
    String thisDestName=null;//the name of the current destination
    String thisDestType=null;//the rfc type of the current destination
    Boolean monitorCurrType=null;//true if want to monitor current type
    int i=0;
    StringBuffer skippedDests = new StringBuffer();
    destCount = 0;
    //reset the list of all destinations to be checked
    arrAllDestClone = new ArrayList();
    StringBuffer allDests = new StringBuffer();
    for (i=0;i<tab.getNumRows();i++)
    {
      boolean dnMatchesPattern=false; //skip destination by default 
      tab.setRow(i);
      thisDestName=tab.getString("RFCDEST").trim();
      thisDestType=tab.getString("RFCTYPE").trim();
      allDests.append(thisDestType).append("\\").append(thisDestName).append(", ");
      //types G and H are skipped
      if (thisDestType == null || thisDestType.length() <= 0 || thisDestType.equals("G") || thisDestType.equals("H"))
      {
        skippedDests.append(thisDestType + "/ " + thisDestName);
      }else{
        
        // A type's sublist is created even when none of its destinations is accepted. Later phases
        // can therefore meet empty sublists.
        ArrayList thisTypeList = null;
        thisTypeList = (ArrayList) destinationTbl.get(thisDestType);
        if (thisTypeList == null){
          //create this sublist
          thisTypeList= new ArrayList();
          destinationTbl.put(thisDestType, thisTypeList);
        }
        //if there are rules defined for this connection type use them otherwise
        //monitor this connection type
        monitorCurrType =(Boolean) destTypeFlagTbl.get(thisDestType);
        // A type with no configured flag, meaning none of 3, I, L, S, T or X, is monitored as if
        // its flag were Yes.
        if (monitorCurrType==null){
          //unknown connection type 
          printOut("Unknown RFC destination type " + thisDestType);
          monitorCurrType=Boolean.TRUE; //default is to monitor
        }
        
        //test against specified destination list 
        //destinations matching an include pattern bypass the type filter
        if (includeDestination(thisDestName)) {
          dnMatchesPattern=true;
          //add to priority list
          priorityDestList.add(thisDestName);
        } else if (excludeDestination(thisDestName)) {
          dnMatchesPattern=false; //redundant but useful documentation
        } else if (monitorCurrType){
          dnMatchesPattern=true;
        }
        
        if (dnMatchesPattern){
          //add to the overall all list before incrementing the counter
          arrAllDestClone.add(thisDestName);
          thisTypeList.add(thisDestName);
          destCount++;
          // The check runs after the add, so at most MAX_DESTINATIONS names are kept. The 150th
          // accepted name is stored and then the loop stops.
          if (destCount >= MAX_DESTINATIONS) {
            //we've reached the max - skip the rest
            printOut("Warning! Too many RFC destinations : " + destCount + " encountered. Max is " + MAX_DESTINATIONS + ". Skipping any remaining destinations");
            logToErrorFile("warning", entity + ":"+reportingName,"Too many RFC destinations : " + destCount + " encountered. Skipping any remaining destinations");
            printOut("DEBUG : RFM output : " + tab.toString());
            break;
          }
      }
      }
    }//for each entry in the list of destination
    
    printOut("Destinations : " + allDests.toString());
    printOut("Destinations skipped : " + skippedDests.toString());
    
    printOut("Got " + destCount + " destinations");
    printOut("destinations collected by type : " + destinationTbl.toString());
    printOut("Priority destinations matched : " + priorityDestList);
    
    releaseClient(conn);
    return true;
  }

  
  
  
    
  /**
   * Evaluate the specified destination name to see if it matches any 
   * destination pattern in the include destination list
   */
  boolean includeDestination(String destName){
    // With no include patterns, nothing is prioritised and no name can bypass the type filter.
    if (inclDestList.size()==0)
      return false; //no include patterns configured
    //check for pattern matching against the list 
    String currDestName = destName.toUpperCase();
    for(int i =0; i<inclDestList.size();i++){
      //use indexOf to check for substring anywhere in the 
      //destination name
      if (currDestName.indexOf( (String) inclDestList.get(i)) > -1)
        return true; 
        
    }
    return false;
  }
  
  /**
   * Evaluate the specified destination name to see if it matches any 
   * destination pattern in the exclude destination list
   */
  boolean excludeDestination(String destName){
    // With no exclude patterns, only the type flags decide for names that match no include
    // pattern.
    if (exclDestList.size()==0)
      return false; //no exclude patterns configured
    //check for pattern matching against the list 
    String currDestName = destName.toUpperCase();
    for(int i =0; i<exclDestList.size();i++){
      //use indexOf to check for substring anywhere in the 
      //destination name
      if (currDestName.indexOf( (String) exclDestList.get(i)) > -1) 
        return true; 
    }
    return false;
  }
  
  /**
   * populates collector values for each of the destinations.
   */
  TreeMap getDestinationMeasures()
  {
    // This start time is used for the runtime cutoff in all three phases, so the cutoff covers the
    // whole run, including the list refresh.
    long startTimeMillis=System.currentTimeMillis();
    long longElapsed=0;
    long firstElapsed=0;
    TreeMap destMeasureTbl=new TreeMap();//map of destinationMeasure
    
    arrAllDest = (ArrayList) arrAllDest.clone();  
    printOut("wasTestIncomplete = " + wasTestIncomplete);
    
    // If the list cannot be obtained, an empty map is returned. No destination gets a collector
    // value for this run.
    if (!refreshRfcDestinations())
    {
      printOut("ERROR :refreshRfcDestinations :  Exception while getting destination list");
      logToErrorFile("ERROR", entity, "refreshRfcDestinations : Exception while getting destination list ");
      return destMeasureTbl;
    }
    
    String thisDn=null; //name of the current destination
    String thisDtt=null; //destination type code
    String serviceName=null;
    long startTime=0;
    long elapsedTime=0;
    
    JCO.Client conn=null;
    ArrayList al=null;
    ArrayList destList=null; //destinations of the current type
    
    try{
    	conn=getConnection();
    } catch(Exception e){
      printOut("ERROR : Exception while getting connection from pool for monitoring RFC destinations : " + thisServer + " : " + e.toString());
      logToErrorFile("ERROR", entity + "  "+ thisServer, "Exception while getting connection from pool for monitoring RFC destinations : " + thisServer + " : " + e.toString());
      releaseClient(conn);
      return destMeasureTbl;
    }
    
  
   
    String divider = new String(":");
    // Hashtable key order is unspecified, so the order of types, and so of pings, can differ
    // between runs.
    Enumeration iterDests = destinationTbl.keys();
    
    JCO.Function func = null; 
    String pingName=null;
    JCO.ParameterList importList=null;
    String strComMsg = "";
    String strSysMsg = "";
    
    String key = null;
    StringBuffer ddStringBuf = null;
    
  /*-------------------------------------------------------------------
   *      The destination list is arranged by type into separate arrays.
   *      
   *      Flows sequentially through the following steps:
   *      1. Ping priority destinations (matching an include pattern)
   *      2. Ping fast destinations
   *      3. Ping slow destinations
   *      
   -----------------------------------------------------------------------*/
    printOut("1. Processing " + priorityDestList.size() + " priority destinations");
    int destChecked=0;//keep track of how many dest have been checked
    
    long phaseStartTime=System.currentTimeMillis();

    //reset the checked list
    arrCheckedDest= new ArrayList();
    // Every accepted destination starts as pending. Each phase removes what it checked, so
    // arrAllDest lists what is still unchecked when the cutoff logs it.
    arrAllDest = (ArrayList) arrAllDestClone.clone();
    
    ArrayList slowDestList = new ArrayList();
    // This phase runs only if some name matched an include pattern. It walks every type list but
    // pings only names in priorityDestList.
    while (priorityDestList.size()>0 && iterDests.hasMoreElements())
    {
      //first pass - destinations matching a specific pattern 
      thisDtt=(String) iterDests.nextElement();
      
      destList=(ArrayList) destinationTbl.get(thisDtt);
      
      serviceName=(String) destTypeCodeTbl.get(thisDtt);
      if (serviceName==null)
        serviceName="Type " + thisDtt;//just provide some info
      
      if (destList.size() > 0)
        printOut("Monitoring destinations for type " + serviceName);
      
      for (int k=0;k<destList.size();k=k+1)
      {
        startTime=0;
        elapsedTime=0; 
        thisDn = (String) destList.get(k);
        // The contains check is linear in the number of priority names. With at most 150
        // destinations this stays small.
        if (!priorityDestList.contains(thisDn))
          continue; 
        
        destChecked++;
        
        printOut("Checking priority destination " + destChecked + " : " + thisDn);
        
        arrCheckedDest.add(thisDn); //keep track of all destinations checked/about to check
        pingName="RFC_GET_SYSTEM_INFO";
        func = createFunction(pingName);
        if (func==null) {
          // If the ping function cannot be created, this type's remaining destinations are left
          // unchecked. The loop then moves on to the next type.
          break; 
        }
        
        importList=func.getImportParameterList();
        importList.setValue(thisDn,"DESTINATION");//this is the destination name
        
        try{
          startTime=System.currentTimeMillis();
          executeFunction(func, conn,false);
        } catch(Exception e){
          //unable to connect to the destination, set availability counter = 0
          printOut("Error : Exception while executing " + pingName + " : " + e.toString());
          logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while executing " + pingName + " : " + e.toString());
          e.printStackTrace();
          releaseClient(conn);
          al=new ArrayList();
          // The key is "<type text>:<destination>", for example "ABAP connections:DEST_100". This
          // matches the documented collector name, and the TreeMap sorts output by it.
          key=serviceName + divider +  thisDn;
          al.add(new Double(0));
          //and set this to unreachable
          ddStringBuf = new StringBuffer();
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-") ;
          unreachableDestDDTbl.put(key, ddStringBuf.toString());
          destMeasureTbl.put(key, al);
          continue;
        }
        firstElapsed=System.currentTimeMillis()-startTime;
        printOut("priority Destination " + thisDn + " checked in " + firstElapsed + " ms");
        // The cutoff is strict: exactly 5000 ms still counts as fast here. Names collected in
        // slowDestList are only logged at the end.
        if (firstElapsed > SLOW_CUTOFF_MILLIS)
        {
          printOut("Found slow dest " + thisDn);
          slowDestList.add(thisDn);
        }
        
        //get the results of the ping
        strComMsg = func.getExportParameterList().getString("DEST_COMMUNICATION_MESSAGE");
        strSysMsg = func.getExportParameterList().getString("DEST_SYSTEM_MESSAGE");
        
        strComMsg = strComMsg.trim();
        strSysMsg = strSysMsg.trim() ;
        
        JCO.Structure dataStructure =func.getExportParameterList().getStructure("RFCSI_EXPORT");
        
        String destIpAddress = getDDColumn(dataStructure, "RFCHOST");
        String sapSystem = getDDColumn(dataStructure, "RFCSYSID");
        String databaseSystem = getDDColumn(dataStructure, "RFCDBSYS");
        String ABAPKernalReleaseNumber = getDDColumn(dataStructure, "RFCKERNRL");
        String destIPAddress= getDDColumn(dataStructure, "RFCIPADDR");
        
        key = serviceName + divider + thisDn;
        
        al=new ArrayList();
        //if there's no messages, this is reachable
        if (strComMsg.length() == 0 && strSysMsg.length() == 0)
        {
          al.add(new Double(1));
          printOut("Destination " + key + " reachable.");
          }
        else  //this is not reachable
        {
          // A blank message is replaced with "-" so that no field in the detail string is empty.
          if (strComMsg.length() == 0)
            strComMsg = "-";
          if (strSysMsg.length() == 0)
            strSysMsg = "-";
          printOut("Destination " + key + " unreachable");
          printOut("Communication message :  " + strComMsg);
          printOut("System message : " + strSysMsg );
          al.add(new Double(0));
          //and set this to unreachable
          ddStringBuf = new StringBuffer();
          // The column order must match the documented field order: host, IP address,
          // communication message, system message, SID, database, kernel release.
          ddStringBuf.append(destIpAddress).append(fieldSep);
          ddStringBuf.append(destIPAddress).append(fieldSep);
          ddStringBuf.append(strComMsg).append(fieldSep);
          ddStringBuf.append(strSysMsg).append(fieldSep);
          ddStringBuf.append(sapSystem).append(fieldSep);
          ddStringBuf.append(databaseSystem).append(fieldSep);
          ddStringBuf.append(ABAPKernalReleaseNumber);
          unreachableDestDDTbl.put(key, ddStringBuf.toString());
        }
        destMeasureTbl.put(key, al);
        
      //quick estimation of time taken by test
      longElapsed = System.currentTimeMillis()-startTimeMillis;
      //exit if time taken is greater than predefined time
      //also need to know how many it skipped
      if (longElapsed>= runTimeCutoff){
        // The skipped count is the accepted destinations minus the keys stored so far. For
        // example, 150 accepted and 40 measured reports 110 skipped.
        int skippedCount = destCount - destMeasureTbl.size();
        logToErrorFile("Error", entity + ":"+reportingName,  "Runtime about to get exceeded : " + longElapsed + ". Skipped " + skippedCount + " destinations. Skipped Destinations names are : " + arrAllDest);
        printOut("Error : Runtime about to get exceeded " + longElapsed + ".Skipped " + skippedCount + " destinations. Skipped Destinations names are : " + arrAllDest);
        // This flag records whether the last run stopped early. Each completed ping sets it back
        // to false.
        wasTestIncomplete=true;
        releaseClient(conn);
        return destMeasureTbl;
      }
        wasTestIncomplete=false;
      }
      if (longElapsed>= runTimeCutoff){
        printOut("Runtime exceeded : " +longElapsed);
        wasTestIncomplete=true;
        return destMeasureTbl;
      }
      wasTestIncomplete=false;       
    }
    
    printOut("Completed priority destination checking in milliseconds : " + (System.currentTimeMillis()-phaseStartTime));
    printOut("Processed " + destChecked + " priority destinations");
    
    
    // arrFastDest is an instance field. It is filled only when phase 3 reclassifies names, and it
    // persists across calls. On the first run this phase therefore has nothing to do.
    printOut("2. Processing " + arrFastDest.size()+ " Fast destinations");
    //First do the fast destinations, then the slow ones
    arrAllDest.removeAll(arrCheckedDest);
    
   printOut("Removing checked priority dest size : " + arrCheckedDest.size() + ". Fast destinations size is now "+ arrFastDest.size());
    
    iterDests = destinationTbl.keys();
    destChecked=0;//reset the dest counter
    //reset the checked list
    arrCheckedDest= new ArrayList();
    boolean runtimeCutoffReached=false;
    phaseStartTime=System.currentTimeMillis();
    
    // Only names that are still pending and currently classed as fast are pinged here.
    while (iterDests.hasMoreElements() && arrFastDest.size()>0)
    {
      thisDtt=(String) iterDests.nextElement();
      
      destList=(ArrayList) destinationTbl.get(thisDtt);
      
      serviceName=(String) destTypeCodeTbl.get(thisDtt);
      if (serviceName==null)
        serviceName="Type " + thisDtt;//just provide some info
      
      if (destList.size() > 0) {
        printOut("Monitoring destinations for type " + serviceName);
      }
      
      for (int k=0;k<destList.size();k=k+1)
      {
        startTime=0;
        elapsedTime=0; 
        thisDn = (String) destList.get(k);
        
        //skip unless it needs checking and it's in the fast destination list
        if (!(arrAllDest.contains(thisDn) && arrFastDest.contains(thisDn) ))
          continue;
        
        destChecked++;
        
         printOut("Checking Fast destination " + destChecked + " : " + thisDn);
        
        arrCheckedDest.add(thisDn); //keep track of all destinations checked/about to check
        pingName="RFC_GET_SYSTEM_INFO";
        func = createFunction(pingName);
        if (func==null) {
          break; 
        }
        
        importList=func.getImportParameterList();
        importList.setValue(thisDn,"DESTINATION");//this is the destination name
        
        try{
            startTime=System.currentTimeMillis();
            executeFunction(func, conn,false);
        } catch(Exception e){
          //unable to connect to the destination, set availability counter = 0
          printOut("Error : Exception while executing " + pingName + " : " + e.toString());
          logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while executing " + pingName + " : " + e.toString());
          e.printStackTrace();
          releaseClient(conn);
          al=new ArrayList();
          al.add(new Double(0));
          //and set this to unreachable
          ddStringBuf = new StringBuffer();
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-") ;
          key=serviceName + divider +  thisDn;
          unreachableDestDDTbl.put(key, ddStringBuf.toString());
          destMeasureTbl.put(key, al);
          continue;
        }
        elapsedTime=System.currentTimeMillis()-startTime;
        printOut("Fast Destination " + thisDn + " checked in " + elapsedTime + " ms");
        
        //get the results of the ping
        strComMsg = func.getExportParameterList().getString("DEST_COMMUNICATION_MESSAGE");
        strSysMsg = func.getExportParameterList().getString("DEST_SYSTEM_MESSAGE");
        
        strComMsg = strComMsg.trim();
        strSysMsg = strSysMsg.trim() ;
        
        JCO.Structure dataStructure =func.getExportParameterList().getStructure("RFCSI_EXPORT");
        
        String destIpAddress = getDDColumn(dataStructure, "RFCHOST");
        String sapSystem = getDDColumn(dataStructure, "RFCSYSID");
        String databaseSystem = getDDColumn(dataStructure, "RFCDBSYS");
        String ABAPKernalReleaseNumber = getDDColumn(dataStructure, "RFCKERNRL");
        String destIPAddress= getDDColumn(dataStructure, "RFCIPADDR");
        
        key = serviceName + divider + thisDn;
        
        al=new ArrayList();
        //if there's no messages, this is reachable
        if (strComMsg.length() == 0 && strSysMsg.length() == 0)
        {
          al.add(new Double(1));
          printOut("Destination " + key + " reachable.");
          // A reachable fast destination is dropped from the slow log even if phase 1 recorded it
          // as slow.
          if (slowDestList.contains(thisDn)){
            //remove this destination from the temp slow list
            slowDestList.remove(thisDn);
          }
        }
          else  //this is not reachable
          {
          if (strComMsg.length() == 0)
            strComMsg = "-";
          if (strSysMsg.length() == 0)
            strSysMsg = "-";
          printOut("Destination " + key + " unreachable");
          printOut("Communication message :  " + strComMsg);
          printOut("System message : " + strSysMsg );
          al.add(new Double(0));
          //and set this to unreachable
          ddStringBuf = new StringBuffer();
          ddStringBuf.append(destIpAddress).append(fieldSep);
          ddStringBuf.append(destIPAddress).append(fieldSep);
          ddStringBuf.append(strComMsg).append(fieldSep);
          ddStringBuf.append(strSysMsg).append(fieldSep);
          ddStringBuf.append(sapSystem).append(fieldSep);
          ddStringBuf.append(databaseSystem).append(fieldSep);
          ddStringBuf.append(ABAPKernalReleaseNumber);
          unreachableDestDDTbl.put(key, ddStringBuf.toString());
          
          // Only an unreachable ping that took over 5000 ms moves a name out of the fast set. It
          // is then picked up by phase 3 of this same run, because it is still pending and no
          // longer fast.
          if (elapsedTime>SLOW_CUTOFF_MILLIS){
            //this destination is not fast afterall - remove from fast dest list and add to slow destinations list
            printOut("Fast destination " + thisDn + " reclassified as slow");
            arrFastDest.remove(thisDn);
            slowDestList.add(thisDn);
          }
        }
          destMeasureTbl.put(key, al);
          longElapsed = System.currentTimeMillis()-startTimeMillis;
          //exit if time taken is greater than predefined time
          //also need to know how many it skipped
          if (longElapsed>= runTimeCutoff){
            wasTestIncomplete=true;
            int skippedCount = destCount - destMeasureTbl.size();
            logToErrorFile("Error", entity,  ", Runtime " + longElapsed + " about to exceed cutoff. Skipping remaining " + skippedCount + " destinations. Skipped Destinations names are : " + arrAllDest);
            printOut("Error: Runtime " + longElapsed + " about to get exceed cutoff. Skipping remaining "+ skippedCount + " destinations. Skipped Destinations names are : " + arrAllDest);
            releaseClient(conn);
            return destMeasureTbl;
          }
        wasTestIncomplete=false;
      }//each dest in a sublist
      if (longElapsed>= runTimeCutoff){
        int skippedCount = destCount - destMeasureTbl.size();
        logToErrorFile("Error", entity + ":"+reportingName,  ", Runtime " + longElapsed + " about to exceed cutoff. Skipping remaining " + skippedCount + " destinations. Skipped Destinations names are : " + arrAllDest);
        printOut("Error: Runtime " + longElapsed + " about to get exceed cutoff. Skipping remaining "+ skippedCount + " destinations. Skipped Destinations names are : " + arrAllDest);
        wasTestIncomplete=true;
        break;
      }
      wasTestIncomplete=false;
    }//each type list
    
    //print time taken
    printOut("Processed " + destChecked + " Fast destinations in milliseconds : " + (System.currentTimeMillis()-phaseStartTime ));
  
    
    printOut("3. Processing slow destinations");
    //get rid of the checked destinations list 
    arrAllDest.removeAll(arrCheckedDest);
    
    //intialize the enumeration again
    iterDests = destinationTbl.keys();
    
    //slow dest phase
    destChecked=0;
    runtimeCutoffReached=false;
    //reset the checked list
    arrCheckedDest= new ArrayList();
    
    phaseStartTime=System.currentTimeMillis();
    
    while (iterDests.hasMoreElements())
    {
      thisDtt=(String) iterDests.nextElement();
      
      destList=(ArrayList) destinationTbl.get(thisDtt);
      
      serviceName=(String) destTypeCodeTbl.get(thisDtt);
      if (serviceName==null)
        serviceName="Type " + thisDtt;//just provide some info
      
      if (destList.size() > 0)
        printOut("Monitoring destinations for type " + serviceName);
      
      for (int k=0;k<destList.size();k=k+1)
      {
        startTime=0;
        longElapsed=0; 
        thisDn = (String) destList.get(k);
        
        //skip unless it needs checking and it's not in the fast destination list
        if (!(arrAllDest.contains(thisDn) && !arrFastDest.contains(thisDn)) )  {
          continue;
        }
        
        destChecked++;
        
        
        printOut("Checking slow destination " + destChecked + " : " + thisDn);
        
        arrCheckedDest.add(thisDn); //keep track of all destinations checked/about to check
        pingName="RFC_GET_SYSTEM_INFO";
        func = createFunction(pingName);
        if (func==null) 
          break; 
        
        importList=func.getImportParameterList();
        importList.setValue(thisDn,"DESTINATION");//this is the destination name
        
        try{
            startTime=System.currentTimeMillis();
            executeFunction(func, conn,false);
        } catch(Exception e){
          //unable to connect to the destination, set availability counter = 0
          printOut("Error : Exception while executing " + pingName + " : " + e.toString());
          logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while executing " + pingName + " : " + e.toString());
          e.printStackTrace();
          releaseClient(conn);
          al=new ArrayList();
          al.add(new Double(0));
          //and set this to unreachable
          ddStringBuf = new StringBuffer();
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-").append(fieldSep);
          ddStringBuf.append("-") ;
          key=serviceName + divider +  thisDn;
          unreachableDestDDTbl.put(key, ddStringBuf.toString());
          destMeasureTbl.put(key, al);
          continue;
          
        }
        elapsedTime=System.currentTimeMillis()-startTime;
        printOut("Slow Destination " + thisDn + " checked in " + elapsedTime + " ms"); 
        
        //get the results of the ping
        strComMsg = func.getExportParameterList().getString("DEST_COMMUNICATION_MESSAGE");
        strSysMsg = func.getExportParameterList().getString("DEST_SYSTEM_MESSAGE");
        
        strComMsg = strComMsg.trim();
        strSysMsg = strSysMsg.trim() ;
        
        JCO.Structure dataStructure =func.getExportParameterList().getStructure("RFCSI_EXPORT");
        
        String destIpAddress = getDDColumn(dataStructure, "RFCHOST");
        String sapSystem = getDDColumn(dataStructure, "RFCSYSID");
        String databaseSystem = getDDColumn(dataStructure, "RFCDBSYS");
        String ABAPKernalReleaseNumber = getDDColumn(dataStructure, "RFCKERNRL");
        String destIPAddress= getDDColumn(dataStructure, "RFCIPADDR");
        
        key = serviceName + divider + thisDn;
        
        al=new ArrayList();
        //if there's no messages, this is reachable
        if (strComMsg.length() == 0 && strSysMsg.length() == 0)
        {
          al.add(new Double(1));
          // Any reachable result promotes the name to fast, whatever its time, so the next run
          // checks it in phase 2.
          printOut("Slow Destination " + key + " reachable. Reclassified as fast");
          // The name is added without a duplicate check. Since ArrayList.remove drops only one
          // occurrence, a name added twice needs two removals to leave the fast set.
          arrFastDest.add(thisDn);
          
          if (slowDestList.contains(thisDn)){
            slowDestList.remove(thisDn);
          }
        }
        else{
          //this is not reachable
          if (strComMsg.length() == 0)
            strComMsg = "-";
          if (strSysMsg.length() == 0)
            strSysMsg = "-";
          printOut("Destination " + key + " unreachable");
          printOut("Communication message :  " + strComMsg);
          printOut("System message : " + strSysMsg );
          
          al.add(new Double(0));
          
          //and set this to unreachable
          ddStringBuf = new StringBuffer();
          ddStringBuf.append(destIpAddress).append(fieldSep);
          ddStringBuf.append(destIPAddress).append(fieldSep);
          ddStringBuf.append(strComMsg).append(fieldSep);
          ddStringBuf.append(strSysMsg).append(fieldSep);
          ddStringBuf.append(sapSystem).append(fieldSep);
          ddStringBuf.append(databaseSystem).append(fieldSep);
          ddStringBuf.append(ABAPKernalReleaseNumber);
              
          //determine if this is really unreachable, but is fast
          if (elapsedTime<SLOW_CUTOFF_MILLIS){
            printOut("Slow destination " + thisDn + " reclassified as fast");
            arrFastDest.add(thisDn);
            
            if (slowDestList.contains(thisDn)){
              slowDestList.remove(thisDn);
            }
          } else {
            printOut("Found slow dest " + thisDn);
            slowDestList.add(thisDn);
          }
          
          unreachableDestDDTbl.put(key, ddStringBuf.toString());
        }
        
        destMeasureTbl.put(key, al);
        
      //quick estimation of time taken by test
      longElapsed = System.currentTimeMillis()-startTimeMillis;
      //exit if time taken is greater than predefined time
      //also need to know how many it skipped
      if (longElapsed>= runTimeCutoff){
        int skippedCount = destCount - destMeasureTbl.size();
        logToErrorFile("Error", entity + ":"+reportingName,  "Runtime " + longElapsed + " about to get exceeded. Skipping remaining " + skippedCount + " destinations. Skipped Destinations names are : " + arrAllDest);
        printOut("Error : Runtime " + longElapsed + " about to get exceeded. Skipping remaining " + skippedCount + " destinations. Skipped Destinations names are : " + arrAllDest);
        // The break leaves only the inner loop. This flag carries the stop out to the loop over
        // types.
        runtimeCutoffReached=true;
        wasTestIncomplete=true;
      
        break;
      }
        wasTestIncomplete=false;
      }	//each destination
      
      if (runtimeCutoffReached){
        wasTestIncomplete=true;
        break;
      }
      wasTestIncomplete=false;
    
    }//each connection type
    
    if (wasTestIncomplete)
      printOut("Warning : Test could not be completed");
    //time taken for phase 3
    printOut("Processed " + destChecked + " slow destinations in " +(System.currentTimeMillis()-phaseStartTime));
    
    printOut("Got destination measures " + destMeasureTbl.toString());
    printOut("Got Unreachable DD : " + unreachableDestDDTbl.toString());
    
    releaseClient(conn);
    
    printOut( "Slow Destination with time taking more than 5 seconds are :" + slowDestList);
    
    return destMeasureTbl;
    
  }

  
  //get info off the DD and assign defaults
  String getDDColumn(JCO.Structure jcoStr, String colName){
    // Values are trimmed, and blank columns become "-" so that the detail string keeps every
    // separator-delimited position filled.
    String resultVal = jcoStr.getString(colName).trim();
    if (resultVal==null || resultVal.length()==0)
      resultVal="-";
    return resultVal;
  }
  

  /**
   * The base class reads the collector list through this method.
   */
  protected ArrayList getMeasureArrayList(){
  	return jCo2MeasureArrayList;
  }
  
  


	/**
	 * main stub for testing
	 */
	public static void main(String args[]) {

			// The argument after "-password" is replaced with its decrypted form before the test
			// is built, and only the first occurrence is handled.
			for (int i =0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-password")) {
					args[i + 1] = EgCrypt.decrypt(args[i + 1]);
					break;
				}
			}


		  AsAbapRfcDnJco2Test test = new AsAbapRfcDnJco2Test(args);

			// This runs four measurements 2.5 s apart. With REFRESH_EVERY_X_MP at 3, only the
			// first call queries the destination list, and the other three reuse it.
			for (int i =0;i<4;i++){
				long nowMillis = 0 ;
				nowMillis = System.currentTimeMillis();
				TreeMap result = test.getDestinationMeasures();
				System.out.println(i+1 + ".) Got output : " +  result);
				System.out.println(i+1 + ".) getDestinationMeasures took " + (System.currentTimeMillis()-nowMillis)  + " ms."); 
				
				//test sleeper
				  try {
				    Thread.sleep(2500); //2.5 seconds
				  }
				  catch (Exception exSleep) {} //nothing is done here
			}

	}

  
}
