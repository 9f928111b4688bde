/*
 * Reads the connections of one HANA database host, joined with their active statements, groups
 * them by user, and reports per-user and total counts of idle, running and queuing connections,
 * the longest uptime and invalid connect attempts as measures. The first call of computeMeasures
 * looks up the host name to filter on and caches it. Each call then opens a connection through
 * ConnectionManager, runs the connection query, and calls getInValidConnList on the same statement
 * before closing everything. getInValidConnList keeps state across calls: its first call only
 * stores a baseline successful-connect time, and later calls sum the attempts newer than it and
 * move the baseline forward. Per-status detail lines, joined with the shared field separator, are
 * left in three public hashtables keyed by user; each call that gets past the host lookup rebuilds
 * them, and freeTest resets them.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HanaConnectionTest extends GenericTest {
  private String userName = "";
  private String password = "";
  /**
   * Any of YES, TRUE or Y, ignoring case, reports per-user measures; any other value leaves only
   * the Total row.
   */
  private String showUser = "YES";
  /**
   * Lower-cased, trimmed host name, set on the first successful lookup and spliced into the
   * connection query's host filter.
   */
  private String hostNameToFilter = "";
  /**
   * Stays true until a host lookup succeeds, so a failed lookup is tried again on the next
   * computeMeasures call.
   */
  private boolean checkHostName = true;
  /**
   * Baseline for the invalid-attempt query, held without fractional seconds so it fits the
   * 'YYYY-MM-DD HH24:MI:SS' mask.
   */
  private String prevSuccessfulConnTime = "";
  /**
   * Cleared by getInValidConnList once the baseline rows have been read, not by computeMeasures.
   */
  private boolean isFirstTime = true;
  /**
   * Shared by all instances and filled from the agent's tester info by the first constructor that
   * finds it empty.
   */
  private static String fieldSep = new String("");
  /**
   * Monitor for the one-time fill of fieldSep; being a new String instance, it is not the interned
   * literal.
   */
  private static String fieldSepLock = new String("x");
  /**
   * Row index at which the idle branch stops scanning a user's connections; 10 when dd_row_count
   * is unset, 0 when it cannot be parsed.
   */
  private double recordsCount = 0.0D;
  /**
   * Keyed by user name; each value is an ArrayList of separator-joined detail lines built in
   * computeMeasures.
   */
  public Hashtable idleConnDDHash = new Hashtable();
  
  public Hashtable queueingConnDDHash = new Hashtable();
  
  public Hashtable runningConnDDHash = new Hashtable();
  
  /**
   * Treats null, NULL or none, in any case, as unset for user, password and showUser, then reads
   * the detail row limit and fills the shared separator.
   */
  public HanaConnectionTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    this.needAgentlessDD = true;
    this.userName = getValueForParam("user");
    this.password = getValueForParam("password");
    this.showUser = getValueForParam("showUser");
    if (this.userName == null || 
      this.userName.equalsIgnoreCase("NULL") || 
      this.userName.equalsIgnoreCase("none"))
      this.userName = ""; 
    if (this.password == null || 
      this.password.equalsIgnoreCase("NULL") || 
      this.password.equalsIgnoreCase("none"))
      this.password = ""; 
    if (this.showUser == null || 
      this.showUser.equalsIgnoreCase("NULL") || 
      this.showUser.equalsIgnoreCase("none"))
      this.showUser = "YES"; 
    // Unset, NULL, none or empty gives the default of 10; a value such as 25 parses to 25.0, and
    // text such as abc falls back to 0.
    String ddRecordCountStr = getValueForParam("dd_row_count");
    if (ddRecordCountStr == null || 
      ddRecordCountStr.equalsIgnoreCase("NULL") || 
      ddRecordCountStr.equalsIgnoreCase("none") || ddRecordCountStr.length() == 0) {
      this.recordsCount = 10.0D;
    } else {
      try {
        this.recordsCount = Double.parseDouble(ddRecordCountStr);
      } catch (Exception e) {
        this.recordsCount = 0.0D;
      } 
    } 
    // The outer test skips the lock once the separator is filled, and the inner test stops a
    // constructor that waited on the lock from fetching it a second time.
    if (fieldSep.length() == 0)
      synchronized (fieldSepLock) {
        if (fieldSep.length() == 0) {
          EgTesterInfo testerInfo = new EgTesterInfo("agent");
          fieldSep = testerInfo.getDDSeparator1();
        } 
      }  
  }
  
  @Override
  public void computeMeasures(Hashtable rawHashtable) {
    // The details are looked up under the key reportingName:targetHost:portNo, and only the first
    // element, the host name, is used.
    if (this.checkHostName) {
      ConnectionManager.collectHanaHostDetails(this.reportingName, this.entity, this.targetHost, this.portNo, this.userName, this.password, this.debug);
      ArrayList arr = ConnectionManager.getHanaDbDetails(this.reportingName + ":" + this.targetHost + ":" + this.portNo);
      // With no host known the query cannot be filtered, so the cycle returns before any
      // connection is opened and checkHostName stays true.
      if (arr == null || arr.size() <= 0) {
        logToErrorFile("INFO :", this.entity, "Failed to find the Hana Host details for targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
        return;
      } 
      this.hostNameToFilter = (String)arr.get(0);
      this.hostNameToFilter = this.hostNameToFilter.toLowerCase().trim();
      this.checkHostName = false;
    } 
    System.out.println(this.entity + " ::hostNameToFilter==>" + this.hostNameToFilter + ":targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
    Connection con = null;
    ResultSet rs = null;
    Statement stmt = null;
    String hostName = "";
    String port = "";
    String clientHost = "";
    String clientIp = "";
    String clientPID = "";
    String connType = "";
    String currentID = "";
    String conStatus = "";
    double t1Uptime = 0.0D;
    // New tables each cycle, so the public detail maps hold only this cycle's rows.
    this.idleConnDDHash = new Hashtable();
    this.runningConnDDHash = new Hashtable();
    this.queueingConnDDHash = new Hashtable();
    String statID = "";
    String statStatus = "";
    String lastExexTime = "";
    String lastActionTime = "";
    String user = "";
    String startTime = "";
    String systemTime = "";
    String statementString = "";
    double execCount = 0.0D;
    double avgExecTime = 0.0D;
    double avgCurDu = 0.0D;
    double avgPrepTime = 0.0D;
    String stringPart = "";
    Hashtable dataHash = new Hashtable();
    StringBuffer buff = new StringBuffer();
    // The left outer join keeps idle connections that have no active statement. Their statement
    // columns come back null and become - or 0 below. Only connections with a positive
    // connection_id and client_pid on the resolved host are selected, oldest first.
    buff.append("select a.host,a.port,a.client_host,a.client_ip,a.client_pid,a.connection_type,a.current_statement_id,a.WORKLOAD_CLASS_NAME,a.user_name,");
    buff.append("a.connection_status, to_char(a.start_time,'YYYY/MM/DD HH24:MI:SS') start_time,");
    buff.append("to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS') as system_time , seconds_between (a.start_time,current_timestamp) uptime_sec,");
    buff.append("b.STATEMENT_ID,b.STATEMENT_STATUS,b.LAST_EXECUTED_TIME,b.LAST_ACTION_TIME,b.EXECUTION_COUNT,");
    buff.append(" b.AVG_EXECUTION_TIME,b.AVG_CURSOR_DURATION,b.AVG_PREPARATION_TIME, b.STATEMENT_STRING ");
    buff.append(" from m_connections as a left outer join M_ACTIVE_STATEMENTS as b on a.current_statement_id = b.statement_id ");
    buff.append(" and a.host=b.host where  a.connection_id > 0 and a.client_pid > 0 and lower(a.host)='" + this.hostNameToFilter + "' ");
    buff.append(" order by a.start_time,a.user_name ");
    String query = buff.toString();
    System.out.println(this.entity + "==>Query:" + query + " targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
    try {
      // A null connection is logged and the method returns; the finally block still runs, with all
      // three handles null.
      con = ConnectionManager.getConnection(this.entity, this.targetHost, this.portNo, this.userName, this.password, this.debug);
      if (con == null) {
        logToErrorFile("ERROR :", this.entity, "Connection is null for targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
        return;
      } 
      try {
        // On failure the statement and connection are closed here and the cycle ends. Finally
        // closes them again, and the helpers swallow any error.
        stmt = con.createStatement();
      } catch (Exception e) {
        logToErrorFile("ERROR:", this.entity + " Failed to Create Statement targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo, e.toString());
        closeSt(stmt);
        closeConn(con);
        e.printStackTrace();
        return;
      } 
      // Columns are read by position, following the select list above; column 8, the workload
      // class name, is not read.
      rs = stmt.executeQuery(query);
      while (rs.next()) {
        ArrayList<Object> dataList = new ArrayList();
        hostName = rs.getString(1);
        port = rs.getString(2);
        clientHost = rs.getString(3);
        clientIp = rs.getString(4);
        clientPID = rs.getString(5);
        connType = rs.getString(6);
        currentID = rs.getString(7);
        user = rs.getString(9);
        conStatus = rs.getString(10).toUpperCase();
        startTime = rs.getString(11);
        systemTime = rs.getString(12);
        // Uptime arrives as text from seconds_between and is parsed leniently, so null or
        // unparsable text gives 0.
        t1Uptime = getDoubleValue(rs.getString(13));
        statID = rs.getString(14);
        statStatus = rs.getString(15);
        lastExexTime = rs.getString(16);
        lastActionTime = rs.getString(17);
        execCount = rs.getDouble(18);
        avgExecTime = rs.getDouble(19);
        avgCurDu = rs.getDouble(20);
        avgPrepTime = rs.getDouble(21);
        statementString = rs.getString(22);
        // Rows with a null or blank user are dropped entirely and count toward no measure.
        if (user != null && user.trim().length() != 0) {
          // Long user names are shortened to the first 25 and last 5 characters
          if (user.trim().length() > 35) {
            // A 40-character name becomes its first 25 characters, three dots and its last 5, 33
            // in all. The cut works on the untrimmed name.
            String first25Chr = user.substring(0, 25) + "...";
            String last5Chr = user.substring(user.length() - 5);
            user = first25Chr + last5Chr;
          } 
          // Keeps the text before the first dot, dropping fractional seconds; the same is done for
          // the last action time.
          if (lastExexTime != null && lastExexTime.trim().length() > 0)
            lastExexTime = lastExexTime.substring(0, lastExexTime.indexOf(".")); 
          if (lastActionTime != null && lastActionTime.trim().length() > 0)
            lastActionTime = lastActionTime.substring(0, lastActionTime.indexOf(".")); 
          // Null or blank values become - so every joined detail field is non-empty. The user name
          // and status are not passed through here.
          hostName = getDDValue(hostName);
          port = getDDValue(port);
          clientHost = getDDValue(clientHost);
          clientIp = getDDValue(clientIp);
          clientPID = getDDValue(clientPID);
          connType = getDDValue(connType);
          currentID = getDDValue(currentID);
          startTime = getDDValue(startTime);
          systemTime = getDDValue(systemTime);
          statID = getDDValue(statID);
          statStatus = getDDValue(statStatus);
          lastExexTime = getDDValue(lastExexTime);
          lastActionTime = getDDValue(lastActionTime);
          statementString = getDDValue(statementString);
          // Fixed positions, read back by index below: 0 host, 1 port, 2 client host, 3 client IP,
          // 4 client PID, 5 connection type, 6 current statement id, 7 status, 8 start, 9 system
          // time, 10 uptime, 11 statement id, 12 statement status, 13 last executed, 14 last
          // action, 15 to 18 execution count and averages, 19 statement text.
          dataList.add(new String(hostName));
          dataList.add(new String(port));
          dataList.add(new String(clientHost));
          dataList.add(new String(clientIp));
          dataList.add(new String(clientPID));
          dataList.add(new String(connType));
          dataList.add(new String(currentID));
          dataList.add(new String(conStatus));
          dataList.add(new String(startTime));
          dataList.add(new String(systemTime));
          dataList.add(new Double(t1Uptime));
          dataList.add(new String(statID));
          dataList.add(new String(statStatus));
          dataList.add(new String(lastExexTime));
          dataList.add(new String(lastActionTime));
          dataList.add(new Double(execCount));
          dataList.add(new Double(avgExecTime));
          dataList.add(new Double(avgCurDu));
          dataList.add(new Double(avgPrepTime));
          dataList.add(new String(statementString));
          // Groups rows by the possibly shortened user name, so two long names that shorten to the
          // same text share one group.
          if (dataHash.containsKey(user)) {
            ArrayList value = (ArrayList)dataHash.get(user);
            value.add(dataList);
            dataHash.put(user, value);
            continue;
          } 
          ArrayList value1 = new ArrayList();
          value1.add(dataList);
          dataHash.put(user, value1);
        } 
      } 
      // The result set is closed before the same statement runs the invalid-attempt query.
      closeRs(rs);
      System.out.println(this.entity + " hash :" + dataHash);
      double sumInvaldConn = 0.0D;
      Hashtable inValidConHash = new Hashtable();
      // Both branches make the same call; getInValidConnList itself switches on isFirstTime and
      // returns an empty table on the first cycle.
      if (this.isFirstTime) {
        inValidConHash = getInValidConnList(stmt, con);
      } else {
        inValidConHash = getInValidConnList(stmt, con);
      } 
      double sumPoolSize = 0.0D;
      double sumPoolUsed = 0.0D;
      double sumPoolFree = 0.0D;
      double sumPoolQueued = 0.0D;
      double maxUptime = 0.0D;
      if (dataHash != null && dataHash.size() > 0) {
        Enumeration keys = dataHash.keys();
        while (keys.hasMoreElements()) {
          String usrName = (String)keys.nextElement();
          ArrayList allData = (ArrayList)dataHash.get(usrName);
          double uptime = 0.0D;
          double idleConnection = 0.0D;
          double runningConnection = 0.0D;
          double queueingConnection = 0.0D;
          double connectionCount = 0.0D;
          // Counts connections by status and tracks the largest uptime. All three statuses append
          // to one list, and that same list object is what the idle, running and queuing maps
          // store for this user, so each such entry shows lines of every status seen for the user.
          if (allData != null && allData.size() > 0) {
            connectionCount = allData.size();
            ArrayList idleConnAllDataList = new ArrayList();
            for (int i = 0; i < allData.size(); i++) {
              ArrayList<Object> dataList = (ArrayList)allData.get(i);
              String conStatus1 = (String)dataList.get(7);
              String hostName1 = (String)dataList.get(0);
              String port1 = (String)dataList.get(1);
              String clientHost1 = (String)dataList.get(2);
              String clientIp1 = (String)dataList.get(3);
              String clientPID1 = (String)dataList.get(4);
              String connType1 = (String)dataList.get(5);
              String currentID1 = (String)dataList.get(6);
              String startTime1 = (String)dataList.get(8);
              String systemTime1 = (String)dataList.get(9);
              double t1Uptime1 = getDoubleVal((Double)dataList.get(10));
              String statID1 = (String)dataList.get(11);
              String statStatus1 = (String)dataList.get(12);
              String lastExexTime1 = (String)dataList.get(13);
              String lastActionTime1 = (String)dataList.get(14);
              // The execution count is read and discarded; it does not appear in the detail line.
              getDoubleVal((Double)dataList.get(15));
              double avgExecTime1 = getDoubleVal((Double)dataList.get(16));
              double avgCurDu1 = getDoubleVal((Double)dataList.get(17));
              double avgPrepTime1 = getDoubleVal((Double)dataList.get(18));
              String statementString1 = (String)dataList.get(19);
              // Status was upper-cased when read. A status other than IDLE, RUNNING or QUEUING
              // counts only toward the connection total and uptime.
              if (conStatus1.equalsIgnoreCase("IDLE")) {
                idleConnection++;
                // Seventeen fields joined by fieldSep: host, port, client host, client IP, client
                // PID, connection type, current statement id, start, system time, statement
                // status, last executed, last action, uptime, the three average times, then
                // statement text. The numbers print as doubles, for example 42.0.
                stringPart = hostName1 + fieldSep + port1 + fieldSep + clientHost1 + fieldSep + clientIp1 + fieldSep + clientPID1 + fieldSep + connType1 + fieldSep + currentID1 + fieldSep + startTime1 + fieldSep + systemTime1 + fieldSep + statStatus1 + fieldSep + lastExexTime1 + fieldSep + lastActionTime1 + fieldSep + t1Uptime1 + fieldSep + avgExecTime1 + fieldSep + avgCurDu1 + fieldSep + avgPrepTime1 + fieldSep + statementString1;
                idleConnAllDataList.add(new String(stringPart));
                this.idleConnDDHash.put(usrName, idleConnAllDataList);
                // i is the index within this user's list. When the idle row at index recordsCount
                // is reached, it is recorded and the user's remaining rows are skipped, its own
                // uptime included. With the default of 10 that is the eleventh row; with 0 an idle
                // first row ends the scan.
                if (i == this.recordsCount)
                  break; 
              } else if (conStatus1.equalsIgnoreCase("RUNNING")) {
                runningConnection++;
                System.out.println(" runningConnection :" + runningConnection);
                stringPart = hostName1 + fieldSep + port1 + fieldSep + clientHost1 + fieldSep + clientIp1 + fieldSep + clientPID1 + fieldSep + connType1 + fieldSep + currentID1 + fieldSep + startTime1 + fieldSep + systemTime1 + fieldSep + statStatus1 + fieldSep + lastExexTime1 + fieldSep + lastActionTime1 + fieldSep + t1Uptime1 + fieldSep + avgExecTime1 + fieldSep + avgCurDu1 + fieldSep + avgPrepTime1 + fieldSep + statementString1;
                idleConnAllDataList.add(new String(stringPart));
                this.runningConnDDHash.put(usrName, idleConnAllDataList);
              } else if (conStatus1.equalsIgnoreCase("QUEUING")) {
                queueingConnection++;
                System.out.println(" runningConnection :" + runningConnection);
                stringPart = hostName1 + fieldSep + port1 + fieldSep + clientHost1 + fieldSep + clientIp1 + fieldSep + clientPID1 + fieldSep + connType1 + fieldSep + currentID1 + fieldSep + startTime1 + fieldSep + systemTime1 + fieldSep + statStatus1 + fieldSep + lastExexTime1 + fieldSep + lastActionTime1 + fieldSep + t1Uptime1 + fieldSep + avgExecTime1 + fieldSep + avgCurDu1 + fieldSep + avgPrepTime1 + fieldSep + statementString1;
                idleConnAllDataList.add(new String(stringPart));
                this.queueingConnDDHash.put(usrName, idleConnAllDataList);
              } 
              double uptimeVal = getDoubleVal((Double)dataList.get(10));
              if (uptimeVal > uptime)
                uptime = uptimeVal; 
            } 
          } 
          // Idle counts go into sumPoolUsed and running counts into sumPoolFree, and the Total row
          // reports them in that order.
          sumPoolSize += connectionCount;
          sumPoolUsed += idleConnection;
          sumPoolFree += runningConnection;
          sumPoolQueued += queueingConnection;
          if (uptime > maxUptime)
            maxUptime = uptime; 
          // Measure order, per user and in Total: connections, idle, running, uptime, queuing,
          // invalid attempts.
          ArrayList list = new ArrayList();
          list.add(new Double(connectionCount));
          list.add(new Double(idleConnection));
          list.add(new Double(runningConnection));
          list.add(new Double(uptime));
          list.add(new Double(queueingConnection));
          // -5 is reported when no invalid connection data is available
          if (inValidConHash == null || inValidConHash.size() == 0) {
            list.add(new Double(-5.0D));
          } else {
            double invaliConn = 0.0D;
            // A user absent from a non-empty table had no new attempts and reports 0. Only users
            // with current connections add to the total, so attempts by other users are not
            // counted.
            if (inValidConHash != null && inValidConHash.containsKey(usrName)) {
              invaliConn = getDoubleVal((Double)inValidConHash.get(usrName));
              sumInvaldConn += invaliConn;
            } 
            list.add(new Double(invaliConn));
          } 
          // The Total row below is reported whatever showUser holds.
          if (this.showUser.equalsIgnoreCase("YES") || this.showUser.equalsIgnoreCase("TRUE") || this.showUser.equalsIgnoreCase("Y")) {
            addNewMeasure(usrName, list);
            System.out.println("[ " + this.entity + " ] info====>  " + usrName + "  measureList===>  " + list);
          } 
        } 
      } 
      System.out.println(this.entity + " idleConnDDHash :" + this.idleConnDDHash);
      System.out.println(this.entity + " runningConnDDHash :" + this.runningConnDDHash);
      System.out.println(this.entity + " queueingConnDDHash :" + this.queueingConnDDHash);
      ArrayList averageList = new ArrayList();
      averageList.add(new Double(sumPoolSize));
      averageList.add(new Double(sumPoolUsed));
      averageList.add(new Double(sumPoolFree));
      // Total carries the largest uptime across users, not a sum.
      averageList.add(new Double(maxUptime));
      averageList.add(new Double(sumPoolQueued));
      averageList.add(new Double(sumInvaldConn));
      System.out.println("Total measures  " + averageList);
      addNewMeasure("Total", averageList);
    } catch (SQLException e) {
      logToErrorFile("ERROR :", this.entity + " SQL Error in computeMeasures targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo, e.toString());
      System.out.println("ERROR : Exception occured in " + this.entity + "targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " Exception:" + e.toString());
      e.printStackTrace();
    } catch (Exception e) {
      logToErrorFile("ERROR :", this.entity + " computeMeasures targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo, e.toString());
      System.out.println("ERROR : Exception occured in " + this.entity + "targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " Exception:" + e.toString());
      e.printStackTrace();
    } finally {
      // Runs on every exit, including the early returns; the helpers accept null handles and
      // swallow close errors.
      try {
        closeRs(rs);
        closeSt(stmt);
        closeConn(con);
      } catch (Exception e) {
        e.printStackTrace();
      } 
    } 
  }
  
  /**
   * Uses the caller's open statement. Returns user name mapped to summed invalid attempts since
   * the baseline, or an empty table on the first call and when nothing newer exists. An exception
   * is printed, and whatever was built, normally an empty table, is returned.
   */
  private Hashtable getInValidConnList(Statement stmt, Connection con) {
    ResultSet rs = null;
    Hashtable<String, Object> inValidConHash = new Hashtable();
    try {
      if (this.isFirstTime) {
        // First run only records the latest successful connect time as the baseline
        String top1Query = "select top 1 * from INVALID_CONNECT_ATTEMPTS order by successful_connect_time desc";
        System.out.println(this.entity + " top1Query :" + top1Query);
        try {
          rs = stmt.executeQuery(top1Query);
        } catch (Exception e) {
          logToErrorFile("INFO :", this.entity, " exception while execute Top1 query for targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
          e.printStackTrace();
        } 
        String lastConnectTime = "";
        while (rs.next()) {
          // Column 2 of select * is taken as the successful connect time; top 1 yields at most one
          // row.
          lastConnectTime = rs.getString(2);
          if (lastConnectTime != null && lastConnectTime.trim().length() > 0)
            lastConnectTime = lastConnectTime.substring(0, lastConnectTime.indexOf(".")); 
          this.prevSuccessfulConnTime = lastConnectTime;
        } 
        closeRs(rs);
        System.out.println(this.entity + " prevSuccessfulConnTime:" + this.prevSuccessfulConnTime);
        // An empty result also ends the first phase, leaving prevSuccessfulConnTime as it was.
        this.isFirstTime = false;
      } else {
        // Strictly newer than the baseline, so attempts recorded at the baseline time are not
        // counted again.
        String inValidConnQry = "SELECT USER_NAME,SUCCESSFUL_CONNECT_TIME,INVALID_CONNECT_ATTEMPTS FROM INVALID_CONNECT_ATTEMPTS where SUCCESSFUL_CONNECT_TIME > TO_TIMESTAMP ('" + this.prevSuccessfulConnTime + "', 'YYYY-MM-DD HH24:MI:SS') order by SUCCESSFUL_CONNECT_TIME desc";
        System.out.println(this.entity + " inValidConnQry :" + inValidConnQry + " prevSuccessfulConnTime:" + this.prevSuccessfulConnTime);
        try {
          rs = stmt.executeQuery(inValidConnQry);
        } catch (Exception e) {
          logToErrorFile("INFO :", this.entity, " exception while execute Top1 query for targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
          e.printStackTrace();
        } 
        String userName = "";
        String successsfulConnTime = "";
        double inValidConnVal = 0.0D;
        Hashtable dataHash = new Hashtable();
        boolean isFirstRecord = true;
        while (rs.next()) {
          userName = rs.getString(1);
          successsfulConnTime = rs.getString(2);
          inValidConnVal = rs.getDouble(3);
          // Rows without a user name are skipped and cannot move the baseline.
          if (userName == null || userName.trim().length() == 0)
            continue; 
          // Rows are newest first, so the first one becomes the next baseline
          if (isFirstRecord) {
            if (successsfulConnTime != null && successsfulConnTime.trim().length() > 0)
              successsfulConnTime = successsfulConnTime.substring(0, successsfulConnTime.indexOf(".")); 
            this.prevSuccessfulConnTime = successsfulConnTime;
            isFirstRecord = false;
          } 
          // Sums per user: rows for user A with 2, user B with 1 and user A with 3 give A 5.0 and
          // B 1.0.
          if (dataHash != null && dataHash.containsKey(userName)) {
            double inValidConHash1 = getDoubleVal((Double)dataHash.get(userName));
            inValidConHash1 += inValidConnVal;
            dataHash.put(userName, new Double(inValidConHash1));
            continue;
          } 
          dataHash.put(userName, new Double(inValidConnVal));
        } 
        closeRs(rs);
        // With no newer rows the table is empty and the baseline is unchanged, so computeMeasures
        // reports -5 for every user.
        inValidConHash = (Hashtable)dataHash.clone();
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
    System.out.println(" inValidConHash :" + inValidConHash);
    return inValidConHash;
  }
  
  /**
   * Null gives 0, so missing entries read as zero.
   */
  public double getDoubleVal(Double doubleVal) {
    double retVal = 0.0D;
    if (doubleVal != null)
      retVal = doubleVal.doubleValue(); 
    return retVal;
  }
  
  /**
   * Null, empty or none, in any case, gives 0. Otherwise the trimmed text is parsed, and a parse
   * failure also gives 0; " 360 " gives 360.0.
   */
  private double getDoubleValue(String s) {
    double retValue = 0.0D;
    if (s == null || s.length() == 0 || s.equalsIgnoreCase("none"))
      return retValue; 
    try {
      retValue = Double.parseDouble(s.trim());
    } catch (Exception e) {
      retValue = 0.0D;
    } 
    return retValue;
  }
  
  /**
   * Trimmed value, or - for null or blank input.
   */
  private String getDDValue(String currentValue) {
    String returnValue = "-";
    if (currentValue != null && currentValue.trim().length() != 0)
      returnValue = currentValue.trim(); 
    return returnValue;
  }
  
  /**
   * Accepts null and swallows close errors, so cleanup in finally cannot throw; closeSt and
   * closeConn follow the same pattern.
   */
  private void closeRs(ResultSet rs) {
    try {
      if (rs != null)
        rs.close(); 
      rs = null;
    } catch (Exception ex) {}
  }
  
  private void closeSt(Statement st) {
    try {
      if (st != null)
        st.close(); 
      st = null;
    } catch (Exception ex) {}
  }
  
  private void closeConn(Connection con) {
    try {
      if (con != null)
        con.close(); 
      con = null;
    } catch (Exception ex) {}
  }
  
  @Override
  public void freeTest() {
    // Only the three detail maps are replaced; the cached host name, the baseline and the
    // first-call flag stay as they are.
    this.idleConnDDHash = new Hashtable();
    this.runningConnDDHash = new Hashtable();
    this.queueingConnDDHash = new Hashtable();
  }
  
  /**
   * Runs one cycle with the command-line arguments as test parameters. Being the first cycle, it
   * reports -5 for invalid attempts.
   */
  public static void main(String[] args) {
    Hashtable varHash = new Hashtable();
    HanaConnectionTest vfErrorTest = new HanaConnectionTest(args);
    vfErrorTest.computeMeasures(varHash);
  }
}
