/*
 * Collects warehouse credit usage from a Snowflake account over JDBC and reports it as measures,
 * along with per-warehouse detail rows for a companion detail class. The constructor reads
 * connection parameters and builds the account URL and driver properties. Each computeMeasures
 * call opens a fresh connection and runs two queries. The first, on warehouse metering history,
 * yields per-warehouse and summary credit measures; a rate comes from comparing against
 * prevMetricHash from the last run. The second, on query history, fills creditsDDHash with
 * separator-joined rows, which stay until freeTest replaces the table.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SFWHCreditStTest
  extends GenericTest
{
  private String userName = "";
  
  private String password = "";
  
  private String databaseName = "";
  
  private String schemaName = "";
  
  private String warehouseName = "";
  
  private String role = "";
  
  private Properties props = new Properties();
  
  /**
   * Static, so every instance shares one separator; it is read from EgTesterInfo the first time
   * any instance is built and reused after that.
   */
  private static String fieldSep = new String("");
  
  /**
   * Lock object for the one-time load of fieldSep; being static, it guards that load across all
   * instances.
   */
  private static String sync0 = new String("x");
  
  private String snowflakeURL = "";
  
  public Hashtable failedLoginHash = new Hashtable();
  
  private String prevTime = "";
  
  private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  
  public Hashtable skippedTaskHash = new Hashtable();
  
  public Hashtable cancelledTaskHash = new Hashtable();
  
  public Hashtable failedTaskHash = new Hashtable();
  
  private String driver = "net.snowflake.client.jdbc.SnowflakeDriver";
  
  /**
   * Newest credit list per warehouse from the previous non-empty run; computeMeasures reads index
   * 2 (total credits) from it to derive the rate measure.
   */
  private Hashtable prevMetricHash = new Hashtable();
  
  /**
   * Warehouse name mapped to a list of joined detail rows, read by the detail class. A warehouse
   * missing from a later run keeps its old rows until freeTest swaps in an empty table.
   */
  public Hashtable creditsDDHash = new Hashtable();
  
  /**
   * Upper bound on detail rows kept per warehouse; stays 5 unless the ddCount parameter parses as
   * an integer.
   */
  private int ddCount = 5;
  
  public SFWHCreditStTest(String[] args)
  {
    super(args);
    
    setMeasureCount(measureCount);
    
    this.userName = getValueForParam("user_name");
    this.password = getValueForParam("password");
    this.databaseName = getValueForParam("database_name");
    this.warehouseName = getValueForParam("warehouse_name");
    
    // A missing or "none" value keeps the default; any other value that fails to parse resets
    // ddCount to 5 and prints the stack trace.
    String ddCountStr = getValueForParam("ddCount");
    // A parameter that is null, "NULL" or "none" (any case) becomes an empty string, so the driver
    // properties below never get a null value.
    if ((this.userName == null) || (this.userName.equalsIgnoreCase("NULL")) || (this.userName.equalsIgnoreCase("none"))) {
      this.userName = "";
    }
    if ((this.password == null) || (this.password.equalsIgnoreCase("NULL")) || (this.password.equalsIgnoreCase("none"))) {
      this.password = "";
    }
    if ((this.databaseName == null) || (this.databaseName.equalsIgnoreCase("NULL")) || (this.databaseName.equalsIgnoreCase("none"))) {
      this.databaseName = "";
    }
    if ((this.warehouseName == null) || (this.warehouseName.equalsIgnoreCase("NULL")) || (this.warehouseName.equalsIgnoreCase("none"))) {
      this.warehouseName = "";
    }
    if ((ddCountStr != null) && (!ddCountStr.equalsIgnoreCase("none")))
    {
      try
      {
        this.ddCount = Integer.parseInt(ddCountStr);
      }
      catch (NumberFormatException nfe)
      {
        this.ddCount = 5;
        
        nfe.printStackTrace();
      }
    }
    this.snowflakeURL = ("jdbc:snowflake://" + this.targetHost + "." + "snowflakecomputing.com");
    
 
    
    this.props.setProperty("user", this.userName);
    this.props.setProperty("password", this.password);
    this.props.setProperty("warehouse", this.warehouseName);
    this.props.setProperty("db", this.databaseName);
    // Schema and role are fixed here rather than read from parameters; the schemaName and role
    // fields are never used.
    this.props.put("schema", "PUBLIC");
    this.props.put("role", "ACCOUNTADMIN");
    // Double-checked: the unlocked test skips the lock once the separator is set, and the second
    // test inside the lock stops a second load when two constructors race.
    if (fieldSep.length() == 0)
    {
      synchronized (sync0)
      {
        if (fieldSep.length() == 0)
        {
          EgTesterInfo testerInfo = new EgTesterInfo("agent");
          fieldSep = testerInfo.getDDSeparator1();
        }
      }
    }
    this.needAgentlessDD = true;
  }
  
  public void computeMeasures(Hashtable htNamedParameters) {
    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;
    double creditsUsedCompute = 0.0D;
    double creditUsedCloudService = 0.0D;
    double creditUsed = 0.0D;
    
    double overallCreditsUsedCompute = 0.0D;
    double overallCreditUsedCloudService = 0.0D;
    double overallCreditUsed = 0.0D;
    
    try
    {
      
      int i = 0;
      
      // The cast applies to measurePeriod before the integer division, so whole minutes are kept:
      // 300000 ms gives 5, 90000 ms gives 1.
      int measurePeriodMinutes = (int)this.measurePeriod / 60000;
      System.out.println(this.entity + " measurePeriodForTest :" + measurePeriodMinutes);
      con = getConnection(this.driver, this.snowflakeURL, this.props);
      // getConnection returns null instead of throwing on failure, so a null here means the
      // connect attempt already failed and was logged.
      if (con == null) {
        logToErrorFile("ERROR", this.entity, "Connection is null for the targetHost " + this.targetHost + " reportingName :" + this.reportingName + " portNo :" + this.portNo);
        return;
      }
      System.out.println(this.entity + "Connection established successfully..." + "with URL :" + this.snowflakeURL + " for the targetHost " + this.targetHost + " reportingName :" + this.reportingName + " portNo :" + this.portNo);
      try
      {
        stmt = con.createStatement();
      } catch (Exception e) {
        logToErrorFile("ERROR:", this.entity + " Failed to Create Statement for the targetHost " + this.targetHost + " reportingName :" + this.reportingName + " portNo :" + this.portNo, e.toString());
        closeConn(con);
        e.printStackTrace();
        return;
      }
      System.out.println(this.entity + "Statement created.." + " for the targetHost " + this.targetHost + " reportingName :" + this.reportingName + " portNo :" + this.portNo);
      
      // Metering rows inside the last measurePeriodMinutes, newest first, so the first row seen
      // for each warehouse is its latest interval.
      String selectQry = "select start_time,warehouse_name,credits_used_compute,credits_used_cloud_services from table(information_schema.warehouse_metering_history(dateadd('minutes',-" + measurePeriodMinutes + ",current_timestamp()))) order by start_time desc";
      
      System.out.println(this.entity + " selectQry :" + selectQry + " targetHost " + this.targetHost + " reportingName :" + this.reportingName + " portNo :" + this.portNo);
      
      String startTime = "";
      String warehouse_name = "";
      double creditsUsed_compute = 0.0D;
      double creditUsed_cloud_services = 0.0D;
      double credits_used = 0.0D;
      
      Hashtable metricsHash = new Hashtable();
      rs = stmt.executeQuery(selectQry);
      while (rs.next())
      {
        
        warehouse_name = rs.getString(2);
        creditsUsed_compute = rs.getDouble(3);
        creditUsed_cloud_services = rs.getDouble(4);
        
        System.out.println(this.entity + " creditsUsedCompute :" + creditsUsed_compute);
        System.out.println(this.entity + " creditUsedCloudService :" + creditUsed_cloud_services);
        
        credits_used = creditsUsed_compute + creditUsed_cloud_services;
        ArrayList al = new ArrayList();
        al.add(new Double(creditsUsed_compute));
        al.add(new Double(creditUsed_cloud_services));
        al.add(new Double(credits_used));
        
        // only the newest row per warehouse is kept (results are ordered by start_time desc)
        if ((metricsHash == null) || (!metricsHash.containsKey(warehouse_name))) {
          metricsHash.put(warehouse_name, al);
        }
      }
      closeRS(rs);
      System.out.println(this.entity + " metricsHash :" + metricsHash + " targetHost " + this.targetHost + " reportingName :" + this.reportingName + " portNo :" + this.portNo);
      // No metering rows: only a Summary of measureCount zeros is reported, and prevMetricHash is
      // left as it was for the next rate.
      if ((metricsHash != null) && (metricsHash.size() == 0)) {
        ArrayList summaryList = new ArrayList();
        for (int j = 0; j < measureCount; j++)
        {
          summaryList.add(new Double(0.0D));
        }
        System.out.println(new StringBuilder().append(this.entity).append(" Query results empty, Info :").append("Summary").append(" summaryList :").append(summaryList).append(" targetHost ").append(this.targetHost).append(" reportingName :").append(this.reportingName).append(" portNo :").append(this.portNo).toString());
        addNewMeasure("Summary", summaryList);
      }
      else {
        // Each warehouse gets four measures: compute credits, cloud services credits, their sum,
        // and a credit rate.
        Enumeration e = metricsHash.keys();
        while (e.hasMoreElements())
        {
          warehouse_name = (String)e.nextElement();
          ArrayList l = (ArrayList)metricsHash.get(warehouse_name);
          creditsUsed_compute = 0.0D;
          creditUsed_cloud_services = 0.0D;
          credits_used = 0.0D;
          if ((l != null) && 
            (l.size() > 0))
          {
            creditsUsedCompute = getDoubleVal((Double)l.get(0));
            creditUsedCloudService = getDoubleVal((Double)l.get(1));
            creditUsed = getDoubleVal((Double)l.get(2));
            
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(creditsUsedCompute));
            measureList.add(new Double(creditUsedCloudService));
            measureList.add(new Double(creditUsed));
            System.out.println(this.entity + " prevMetricHash :" + this.prevMetricHash + " targetHost " + this.targetHost + " reportingName :" + this.reportingName + " portNo :" + this.portNo);
            
            // Summary totals add every warehouse's newest interval, whether or not it has a
            // previous value.
            overallCreditsUsedCompute += creditsUsedCompute;
            overallCreditUsedCloudService += creditUsedCloudService;
            overallCreditUsed += creditUsed;
            
            // Rate needs the previous run's total for the same warehouse, e.g. previous 2.0 and
            // current 3.5 with timeSinceLastTest 30 gives 1.5 / 30 = 0.05.
            if ((this.prevMetricHash != null) && (this.prevMetricHash.containsKey(warehouse_name))) {
              ArrayList prevL = (ArrayList)this.prevMetricHash.get(warehouse_name);
              double PrevcreditUsed = 0.0D;
              
              double creditsUsedDelta = 0.0D;
              double creditsUsedRate = 0.0D;
              

              PrevcreditUsed = getDoubleVal((Double)prevL.get(2));
              
              // A total equal to or below the previous one gives a delta of 0, so the rate is 0
              // and never negative.
              if (creditUsed > PrevcreditUsed) {
                creditsUsedDelta = creditUsed - PrevcreditUsed;
              }
              
              if (creditsUsedDelta > 0.0D) {
                creditsUsedRate = creditsUsedDelta / this.timeSinceLastTest;
              }
              measureList.add(new Double(creditsUsedRate));
            }
            else {
              // A warehouse seen for the first time has nothing to compare, so its rate is 0.
              measureList.add(new Double(0.0D));
            }
            System.out.println(this.entity + " warehouse :" + warehouse_name + " measureList :" + measureList + " targetHost " + this.targetHost + " reportingName :" + this.reportingName + " portNo :" + this.portNo);
            addNewMeasure(warehouse_name, measureList);
          }
        }
        // The clone is a new table, but the lists in it are shared with metricsHash; nothing
        // changes those lists after this point.
        this.prevMetricHash = ((Hashtable)metricsHash.clone());
        
        ArrayList summaryList = new ArrayList();
        summaryList.add(new Double(overallCreditsUsedCompute));
        summaryList.add(new Double(overallCreditUsedCloudService));
        summaryList.add(new Double(overallCreditUsed));
        
        System.out.println(new StringBuilder().append(this.entity).append(" Info :").append("Summary").append(" summaryList :").append(summaryList).toString());
        addNewMeasure("Summary", summaryList);
      }
      
      // Query history over the same window, newest first; the rows feed only the detail table, not
      // the measures.
      String sql = "select session_id,database_name,schema_name,user_name,start_time,end_time,warehouse_name,execution_status,credits_used_cloud_services,total_elapsed_time,bytes_scanned,execution_time,query_id,query_text from table(information_schema.query_history(dateadd('minutes',-" + measurePeriodMinutes + ",current_timestamp()),current_timestamp())) " + "order by start_time desc";
      
      System.out.println(this.entity + " ddQuery :" + sql);
      
      String sessionId = "";
      String database_name_dd = "";
      String schema_name_dd = "";
      String user_name_dd = "";
      String start_time_dd = "";
      String end_time_dd = "";
      String warehouse_name_dd = "";
      String execution_status_dd = "";
      double credits_used_cloud_services_dd = 0.0D;
      double total_elapsed_time_dd = 0.0D;
      double bytes_scanned_dd = 0.0D;
      double execution_time_dd = 0.0D;
      String query_id_dd = "";
      String query_text_dd = "";
      
      ArrayList list = new ArrayList();
      Hashtable metricsDDHash = new Hashtable();
      rs = stmt.executeQuery(sql);
      while (rs.next())
      {
        sessionId = rs.getString(1);
        database_name_dd = rs.getString(2);
        schema_name_dd = rs.getString(3);
        user_name_dd = rs.getString(4);
        start_time_dd = rs.getString(5);
        end_time_dd = rs.getString(6);
        warehouse_name_dd = rs.getString(7);
        execution_status_dd = rs.getString(8);
        credits_used_cloud_services_dd = rs.getDouble(9);
        total_elapsed_time_dd = rs.getDouble(10);
        bytes_scanned_dd = rs.getDouble(11);
        execution_time_dd = rs.getDouble(12);
        query_id_dd = rs.getString(13);
        query_text_dd = rs.getString(14);
        // Cuts the fraction of seconds, e.g. "12:00:05.123" becomes "12:00:05"; a value with no
        // dot is kept as is.
        if ((start_time_dd != null) && (start_time_dd.indexOf(".") > -1)) {
          start_time_dd = start_time_dd.substring(0, start_time_dd.indexOf("."));
        }
        if ((end_time_dd != null) && (end_time_dd.indexOf(".") > -1)) {
          end_time_dd = end_time_dd.substring(0, end_time_dd.indexOf("."));
        }
        
        // Null or blank text becomes "-" so each field in the joined row has content; the
        // timestamps are not passed through this.
        sessionId = getValue(sessionId);
        database_name_dd = getValue(database_name_dd);
        schema_name_dd = getValue(schema_name_dd);
        user_name_dd = getValue(user_name_dd);
        execution_status_dd = getValue(execution_status_dd);
        query_id_dd = getValue(query_id_dd);
        query_text_dd = getValue(query_text_dd);
        
        // Rows with no warehouse name are dropped, since the detail table is keyed by warehouse.
        if ((warehouse_name_dd != null) && (warehouse_name_dd.trim().length() > 0))
        {
          warehouse_name_dd = warehouse_name_dd.trim();
          ArrayList al = new ArrayList();
          al.add(sessionId);
          al.add(database_name_dd);
          al.add(schema_name_dd);
          al.add(user_name_dd);
          al.add(start_time_dd);
          al.add(end_time_dd);
          al.add(execution_status_dd);
          al.add(new Double(credits_used_cloud_services_dd));
          al.add(new Double(total_elapsed_time_dd));
          al.add(new Double(bytes_scanned_dd));
          al.add(new Double(execution_time_dd));
          al.add(query_id_dd);
          al.add(query_text_dd);
          
          // Groups rows per warehouse in result order, newest first, so the cap below keeps the
          // most recent queries.
          if ((metricsDDHash != null) && (metricsDDHash.containsKey(warehouse_name_dd))) {
            ArrayList oldList = (ArrayList)metricsDDHash.get(warehouse_name_dd);
            oldList.add(al);
            metricsDDHash.put(warehouse_name_dd, oldList);
          }
          else {
            list = new ArrayList();
            list.add(al);
            metricsDDHash.put(warehouse_name_dd, list);
          }
        }
      }
      System.out.println(this.entity + " metricsDDHash :" + metricsDDHash);
      
      Enumeration e = metricsDDHash.keys();
      while (e.hasMoreElements())
      {
        warehouse_name_dd = (String)e.nextElement();
        ArrayList al = (ArrayList)metricsDDHash.get(warehouse_name_dd);
        
        System.out.println("warehouse :" + warehouse_name_dd + " outerList :" + al);
        sessionId = "";
        database_name_dd = "";
        schema_name_dd = "";
        user_name_dd = "";
        start_time_dd = "";
        end_time_dd = "";
        execution_status_dd = "";
        query_id_dd = "";
        query_text_dd = "";
        
        credits_used_cloud_services_dd = 0.0D;
        total_elapsed_time_dd = 0.0D;
        bytes_scanned_dd = 0.0D;
        execution_time_dd = 0.0D;
        
        ArrayList outerList = new ArrayList();
        if ((al != null) && (al.size() > 0)) {
          for (int j = 0; j < al.size(); j++)
          {
            ArrayList innerList = (ArrayList)al.get(j);
            sessionId = (String)innerList.get(0);
            database_name_dd = (String)innerList.get(1);
            schema_name_dd = (String)innerList.get(2);
            user_name_dd = (String)innerList.get(3);
            start_time_dd = (String)innerList.get(4);
            end_time_dd = (String)innerList.get(5);
            execution_status_dd = (String)innerList.get(6);
            credits_used_cloud_services_dd = getDoubleVal((Double)innerList.get(7));
            total_elapsed_time_dd = getDoubleVal((Double)innerList.get(8));
            bytes_scanned_dd = getDoubleVal((Double)innerList.get(9));
            execution_time_dd = getDoubleVal((Double)innerList.get(10));
            query_id_dd = (String)innerList.get(11);
            query_text_dd = (String)innerList.get(12);
            // at most ddCount detail rows per warehouse
            if (j == this.ddCount) {
              break;
            }
            // Fields are joined in query order with fieldSep; the numbers go through default
            // double-to-string text, e.g. 0.0.
            outerList.add(sessionId + fieldSep + database_name_dd + fieldSep + schema_name_dd + fieldSep + user_name_dd + fieldSep + start_time_dd + fieldSep + end_time_dd + fieldSep + execution_status_dd + fieldSep + credits_used_cloud_services_dd + fieldSep + total_elapsed_time_dd + fieldSep + bytes_scanned_dd + fieldSep + execution_time_dd + fieldSep + query_id_dd + fieldSep + query_text_dd);
          }
          // A new list replaces the warehouse's previous detail rows; warehouses not in this run
          // are left untouched.
          this.creditsDDHash.put(warehouse_name_dd, outerList);
        }
      }
      System.out.println(this.entity + " creditsDDHash :" + this.creditsDDHash);
    }
    catch (Exception e) {
      // Any failure in either query ends the run after logging; the finally block still closes the
      // result set, statement and connection.
      logToErrorFile("ERROR:", this.entity + " Exception while executing computeMeasures for the targetHost " + this.targetHost + " reportingName :" + this.reportingName + " portNo :" + this.portNo, e.toString());
      e.printStackTrace();
      
      return;
    } finally {
      closeRS(rs);
      closeST(stmt);
      closeConn(con);
    }
  }
  
  /**
   * Drops all detail rows so warehouses missing from the next run do not show stale entries.
   */
  public void freeTest() {
    this.creditsDDHash = new Hashtable();
  }
  
  /**
   * Close failures are swallowed so cleanup in the finally block goes on to the statement and
   * connection.
   */
  private void closeRS(ResultSet rs1) {
    try {
      if (rs1 != null)
        rs1.close();
      rs1 = null;
    } catch (Exception localException) {
      rs1 = null;
    }
  }
  
  private void closeST(Statement stmt1) {
    try {
      if (stmt1 != null)
        stmt1.close();
      stmt1 = null;
    } catch (Exception localException) {
      stmt1 = null;
    }
  }
  
  private void closeConn(Connection con1) {
    try {
      if (con1 != null)
        con1.close();
      con1 = null;
    } catch (Exception localException) {
      con1 = null;
    }
  }
  
  /**
   * Null maps to 0.0, so a missing list entry reads as zero credits.
   */
  private double getDoubleVal(Double d) {
    double retVal = 0.0D;
    if (d != null) {
      retVal = d.doubleValue();
    }
    return retVal;
  }
  
  /**
   * Trims surrounding spaces; null or all-whitespace input gives "-".
   */
  public String getValue(String str)
  {
    String retVal = "";
    if ((str == null) || (str.trim().length() == 0)) {
      retVal = "-";
    }
    else
    {
      retVal = str.trim();
    }
    return retVal;
  }
  
  /**
   * Loads the driver class by name, then connects with the instance's props field. A missing
   * driver class is only printed and the connect is still tried. Any connect exception is logged
   * and gives null.
   */
  public Connection getConnection(String driver, String url, Properties props)
  {
    Connection con = null;
    try
    {
      System.out.println(" snowflakeURL :" + url);
      try {
        Class.forName(driver);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
      con = DriverManager.getConnection(url, this.props);
    } catch (Exception e) {
      e.printStackTrace();
      con = null;
      logToErrorFile("ERROR:", this.entity + " Exception while getting connection for the targetHost " + this.targetHost + " reportingName :" + this.reportingName + " portNo :" + this.portNo, e.toString());
    }
    return con;
  }
  
  /**
   * Builds the test from command-line arguments and runs five collections ten seconds apart,
   * ignoring any exception thrown between runs.
   */
  public static void main(String[] args)
  {
    SFWHCreditStTest ff = new SFWHCreditStTest(args);
    for (int i = 0; i < 5; i++)
    {
      try
      {
        ff.computeMeasures(new Hashtable());
        Thread.sleep(10000L);
      }
      catch (Exception localException) {}
    }
  }
}
