/*
 * Collects MySQL workload figures for one target server from
 * performance_schema.events_statements_current and reports four values: the largest new on-disk
 * temporary table count, the largest table lock wait, the longest statement timer, and the number
 * of statements that used no index. The constructor builds a JDBC URL and credentials once; each
 * computeMeasures call opens a connection, runs the four collectors in a fixed order on it,
 * publishes the results through addNewMeasure, and closes the connection. The collectors keep
 * per-statement history in instance fields between calls, so they report only growth since the
 * previous run. They also append separator-joined detail rows to public lists, which freeTest
 * empties.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Each instance tracks one target; the history fields below only mean something if the same
 * instance is reused for every collection cycle.
 */
public class MySQLWorkLdTest extends GenericTest {

  /**
   * The constructor turns a missing value, "NULL" or "none" (any case) into an empty string, so
   * these are never null after construction.
   */
  private String dbName          = "";
  private String userName        = "";
  private String password        = "";
  
  
  /**
   * User and password for DriverManager.getConnection, filled once in the constructor and reused
   * for every connection.
   */
  private Properties              props                     = null;
  private String                  mysqlURL                  = "";
  /**
   * Static, so it is shared by every instance; it starts empty and the first constructor to run
   * fills it from the agent's detail separator.
   */
  private static String           fieldSep                  = new String("");
  /**
   * Lock object that serialises the one-time setup of fieldSep across instances built on different
   * threads.
   */
  private static String           syncLock                  = new String("x");

  /**
   * Maps "thread_id:statement_id" to the created_tmp_disk_tables value last seen for that
   * statement, so later runs can report only the increase.
   */
  private Hashtable                prevTempTableHash            = new Hashtable();
  /**
   * Maps "thread_id:statement_id" to the last seen lock time, already scaled by 1E-11, used for
   * the lock wait delta.
   */
  private Hashtable                prevWaitTimeTableLockHash    = new Hashtable();
  /**
   * Maps "thread_id:statement_id" to the last seen scaled timer value, used for the statement
   * duration delta.
   */
  private Hashtable                prevQueryDurationHash        = new Hashtable();
  /**
   * Every "thread_id:statement_id" key already reported as a no-index statement; a key in this
   * list is never reported again.
   */
  private ArrayList                prevScanList                 = new ArrayList();
  
  /**
   * These four lists gather detail strings across calls and are only replaced by freeTest, so
   * without it they keep growing from one cycle to the next.
   */
  public ArrayList                tempTableDDList             = new ArrayList();
  public ArrayList                waitTimeTableLockDDList     = new ArrayList();
  public ArrayList                queryDurationDDList         = new ArrayList();
  public ArrayList                tableScanDDList             = new ArrayList();
  
  /**
   * True until the first computeMeasures call gets a connection; that first successful pass
   * publishes -5 for all four measures instead of the collected values.
   */
  private boolean                 isFirstTime               = true;
  private boolean                 isSSL                     = false;
  
  /**
   * Reads the db, userName, password and ssl parameters, normalises them, and builds the
   * connection settings that every later computeMeasures call uses.
   */
  public MySQLWorkLdTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    System.out.println(entity + " Inside const");
    dbName = getValueForParam("db");
    userName = getValueForParam("userName");
    password = getValueForParam("password");
    String sslStr = getValueForParam("ssl");
    // "true", "y" or "yes", after trimming and ignoring case, switch on SSL; any other value, or
    // no value, leaves it off.
    if (sslStr != null && (sslStr.trim().equalsIgnoreCase("true") || sslStr.trim().equalsIgnoreCase("y") || sslStr.trim().equalsIgnoreCase("yes")))  
    	isSSL = true;
   
    // A database name of "" yields a URL ending in "/?" with no default schema, which is why
    // "NULL" and "none" are folded into the empty string.
    if (dbName == null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none"))
      dbName = "";
    if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
      userName = "";
    if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
      password = "";

    // Double-checked setup: the outer test skips the lock once the separator is known, and the
    // inner test stops a second thread that waited on the lock from fetching it again.
    if (fieldSep.length() == 0) {
      synchronized (syncLock) {
        if (fieldSep.length() == 0) {
          fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
        }
      }
    }
    // Credentials go in a Properties object, not in the URL, so the password never becomes part of
    // mysqlURL.
    props = new Properties();
    props.setProperty("user", userName);
    props.setProperty("password", password);
    
    if (isSSL)
    	mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName +"?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
    else
    	mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName + "?useSSL=false&serverTimezone=UTC";

    isNewDynamicInfoTest = true;
    needAgentlessDD = true;
  }

  /**
   * Runs one collection cycle: connect, gather the four values, publish them in a fixed order, and
   * close the connection in every case.
   */
  public void computeMeasures(Hashtable prevHash) {
    Connection conn = null;

    try {
      // get jdbc connection          
      try {
        // Loads the MySQL Connector/J driver class; any failure here or in connecting is printed
        // and leaves conn null.
        Class.forName("com.mysql.cj.jdbc.Driver");
        conn = DriverManager.getConnection(mysqlURL, props);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // With no connection the method logs and returns before isFirstTime is touched, so the -5
      // pass still comes on the next successful cycle.
      if (conn == null) {
        logToErrorFile("Error : ", entity, " Connection is null " + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
        return;
      }

      
      double tempTableCount = 0;
      double waitTimeTableLockCount = 0;
      double queryDurationCount = 0;
      double scanCount = 0;

      ArrayList measureList = new ArrayList();
      // All four collectors share this one connection and run in this order; each returns -1 if it
      // cannot create a Statement, and that -1 is published as its measure.
      tempTableCount = collectTempTablesDetails(conn);
      waitTimeTableLockCount = collectWaitTimeTableLockDetails(conn);
      queryDurationCount = collectQueryTimeDetails(conn);
      scanCount = collectTableScanDetails(conn);
      
      
      // The collectors still run on the first pass so that the history fields fill up; only the
      // published numbers become -5, and later passes then report growth against that history.
      if (isFirstTime) {
    	  measureList.add(new Double(-5));
    	  measureList.add(new Double(-5));
    	  measureList.add(new Double(-5));
    	  measureList.add(new Double(-5));
        isFirstTime = false;
      } else {
    	  measureList.add(new Double(tempTableCount));
    	  measureList.add(new Double(waitTimeTableLockCount));
    	  measureList.add(new Double(queryDurationCount));
    	  measureList.add(new Double(scanCount));
      }
   
      // Measure order is fixed: temp disk tables, lock wait, statement duration, no-index count;
      // any change here must match how the measures are consumed.
      addNewMeasure(measureList);
      System.out.println(entity + ":measureList::" + measureList + ":targetHost :" + targetHost + " reportingName :" + reportingName
     		 + " Port :" + portNo);
      
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error : ", entity + " Exception occured in  computeMeasures()" + " targetHost :" + targetHost + " reportingName :"
          + reportingName + " Port :" + portNo, ex.toString());
    } finally {
      // Runs after both the normal path and an exception, so each cycle uses its own connection
      // and releases it.
      closeConn(conn);
    }

  }



  /**
   * Returns the largest reported created_tmp_disk_tables value, or its increase since the last
   * run, among current statements, and adds up to five detail rows to tempTableDDList.
   */
  private double collectTempTablesDetails(Connection conn) {
    double maxTmpTableCount = 0;
    Statement stmt = null;
    ResultSet mysqlRS = null;
    try

    {
      // Only statements with at least one on-disk temporary table and a non-null schema and text
      // are read, largest first.
      String sql = "select thread_id,statement_id,current_schema,TIMER_WAIT,LOCK_TIME,rows_sent," +
      		"rows_examined,created_tmp_disk_tables,created_tmp_tables," +
      		"no_index_used,select_scan,sort_scan,sql_text  " +
      		"from  performance_schema.events_statements_current " +
      		"where current_schema is not null and sql_text is not null and " +
      		"created_tmp_disk_tables>0 order by created_tmp_disk_tables desc";

      String thread_id = "";
      String statement_id = "";
      String current_schema = "";
      double timer_wait = 0;
      double lock_time = 0;
      String rows_sent = "";
      String rows_examined = "";
      double created_tmp_disk_tables = 0;
      double created_tmp_tables = 0;
      double select_scan = 0;
      double sort_scan = 0;
      String sql_text = "";
      ArrayList inList = null;

      try
      {
    	  // If no Statement can be created the connection is closed and -1 is returned, without
    	  // reading any rows.
    	  stmt = conn.createStatement();
      }catch(Exception e)
      {
    	  e.printStackTrace();
    	  closeConn(conn);
    	  return -1;
      }
      
      
      ArrayList outList = new ArrayList();
      
      mysqlRS = stmt.executeQuery(sql);
      while (mysqlRS.next()) 
      {
    	  thread_id = mysqlRS.getString(1);
    	  statement_id = mysqlRS.getString(2);
    	  current_schema = mysqlRS.getString(3);
    	  timer_wait = mysqlRS.getDouble(4);
    	  lock_time = mysqlRS.getDouble(5);
    	  rows_sent = mysqlRS.getString(6);
    	  rows_examined = mysqlRS.getString(7);
    	  created_tmp_disk_tables = mysqlRS.getDouble(8);
    	  created_tmp_tables = mysqlRS.getDouble(9);
    	  select_scan = mysqlRS.getDouble(11);
    	  sort_scan = mysqlRS.getDouble(12);
    	  sql_text = mysqlRS.getString(13);
    	  
    	   
          // Key that identifies one statement across runs, e.g. thread 42 and statement 1007 give
          // "42:1007".
          String key = thread_id+":"+statement_id;
          // Raw timer values are multiplied by 1E-11, so a TIMER_WAIT of 250000000000 becomes 2.5.
          double timer_wait_sec = timer_wait*1E-11;
          double lock_time_sec = lock_time*1E-11;
          
          // Taken only while the history map is still empty: every row is stored, and a row is
          // listed if created_tmp_tables is above zero.
          if (prevTempTableHash == null || prevTempTableHash.size()<=0)
          {
        	prevTempTableHash.put(key,new Double(created_tmp_disk_tables));
        	if (created_tmp_tables>0)
        	{
        		inList = new ArrayList();
        		inList.add(thread_id);
        		inList.add(statement_id);
        		
        		inList.add(current_schema);
        		inList.add(new Double(timer_wait_sec));
        		inList.add(new Double(lock_time_sec));
        		
        		inList.add(rows_sent);
        		inList.add(rows_examined);
        		inList.add(new Double(created_tmp_disk_tables));
        		inList.add(new Double(created_tmp_tables));
        		inList.add(new Double(select_scan));
        		inList.add(new Double(sort_scan));
        		inList.add(sql_text);
        		
        		outList.add(inList);
        	}
          }
          else if (prevTempTableHash.containsKey(key))
          {
        	// For a known statement only growth counts: a previous 3 and a current 5 give 2; an
        	// equal or lower count records nothing and leaves the stored value as it was.
        	double prevValue = ((Double)prevTempTableHash.get(key)).doubleValue();
        	double diffValue = created_tmp_disk_tables - prevValue;
        	if (diffValue>0)
        	{
        		prevTempTableHash.put(key,new Double(created_tmp_disk_tables));
        		if (diffValue>0)
        		{
        			inList = new ArrayList();
            		inList.add(thread_id);
            		inList.add(statement_id);
            		
            		inList.add(current_schema);
            		inList.add(new Double(timer_wait_sec));
            		inList.add(new Double(lock_time_sec));
            		
            		inList.add(rows_sent);
            		inList.add(rows_examined);
            		// For a known statement the row carries the increase in place of the raw
            		// on-disk table count, so sorting and the maximum use the delta.
            		inList.add(new Double(diffValue));
            		inList.add(new Double(created_tmp_tables));
            		inList.add(new Double(select_scan));
            		inList.add(new Double(sort_scan));
            		inList.add(sql_text);
            		
            		outList.add(inList);
				}        	
        	}
          }
          else
          {
        	  // A statement not yet seen after the first pass is stored and listed with its full
        	  // count when that count is above zero.
        	  prevTempTableHash.put(key,new Double(created_tmp_disk_tables));
        	  if (created_tmp_disk_tables>0)
        	  {
        		  inList = new ArrayList();
	        		inList.add(thread_id);
	        		inList.add(statement_id);
	        		
	        		inList.add(current_schema);
	        		inList.add(new Double(timer_wait_sec));
	        		inList.add(new Double(lock_time_sec));
	        		
	        		inList.add(rows_sent);
	        		inList.add(rows_examined);
	        		inList.add(new Double(created_tmp_disk_tables));
	        		inList.add(new Double(created_tmp_tables));
	        		inList.add(new Double(select_scan));
	        		inList.add(new Double(sort_scan));
	        		inList.add(sql_text);
	        		outList.add(inList);

        	  }
          }
      }
      // Closed here so that the sort runs with the cursor released; the finally block calls the
      // same helpers again, which they tolerate.
      closeRS(mysqlRS);
      closeST(stmt);
      
      
      System.out.println(entity + ":outList::" + outList + ":targetHost :" + targetHost + " reportingName :" + reportingName
     		 + " Port :" + portNo);
      // Rows are sorted in descending order through EgSorter; a sorting failure is printed and
      // leaves the result at 0 with no detail rows added.
      if (outList!= null && outList.size()>0)
      {
    	  try
    	  {
	    	  EgSorter sorter = new EgSorter(outList, 10);
	    	  ArrayList sortList = (ArrayList) sorter.sort(8, "Double", "desc");
	    	  System.out.println("sortList" + sortList);
            if (sortList != null && sortList.size()>0)
            {
            		 for (int i = 0; i <sortList.size(); i++)
                     {
            			 
                		inList = (ArrayList)sortList.get(i);
                		
                		 thread_id = ((String)inList.get(0));
                		 statement_id = ((String)inList.get(1));
                		
                		 current_schema = ((String)inList.get(2));
                		  timer_wait = ((Double)inList.get(3)).doubleValue();
                		  lock_time = ((Double)inList.get(4)).doubleValue();
                		
                		 rows_sent = ((String)inList.get(5));
                		 rows_examined = ((String)inList.get(6));
                		 created_tmp_disk_tables = ((Double)inList.get(7)).doubleValue();
                		  created_tmp_tables = ((Double)inList.get(8)).doubleValue();
                		  select_scan = ((Double)inList.get(9)).doubleValue();
                		  sort_scan = ((Double)inList.get(10)).doubleValue();
                		 sql_text = ((String)inList.get(11));
                	
                      // Entry 0 of the descending list gives the returned maximum.
                      if (i == 0)
                        maxTmpTableCount = created_tmp_disk_tables;
                      // The break comes before the append, so only entries 0 to 4 are added: with
                      // 8 rows, 5 detail strings are written and the last 3 dropped.
                      if (i == 5)
                        break;
                      String extraInfo = "";
                     // Twelve fields joined by fieldSep; here the on-disk and in-memory temp table
                     // counts come before rows_sent and rows_examined, unlike the order of the row
                     // lists.
                     String ddInfo = thread_id + fieldSep + statement_id + fieldSep + current_schema+
                     		 fieldSep + timer_wait + fieldSep + lock_time + fieldSep + created_tmp_disk_tables + fieldSep+
                     		 created_tmp_tables + fieldSep + rows_sent + fieldSep + rows_examined + fieldSep + 
                     		 select_scan + fieldSep + sort_scan + fieldSep + sql_text ;
                     tempTableDDList.add(ddInfo);
                     
                     }
            }
    	  }catch(Exception e)
    	  {
    		  e.printStackTrace();  
    	  }   
      }
      System.out.println(entity + ":maxTmpTableCount::" + maxTmpTableCount + ":targetHost :" + targetHost + " reportingName :" + reportingName
     		 + " Port :" + portNo);
      System.out.println(entity + ":tempTableDDList::" + tempTableDDList + ":targetHost :" + targetHost + " reportingName :" + reportingName
       		 + " Port :" + portNo);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    } finally {
        closeRS(mysqlRS);
        closeST(stmt);
    }

    // 0 when no row qualified or an exception was caught, -1 only when the Statement could not be
    // created.
    return maxTmpTableCount;
  }
  
  
  /**
   * Same flow as the temporary table collector, keyed on lock time: returns the largest lock time,
   * or its increase since the last run, and adds up to five rows to waitTimeTableLockDDList.
   */
  private double collectWaitTimeTableLockDetails(Connection conn) {
	    double maxTmpTabLckWaitTime = 0;
	    Statement stmt = null;
	    ResultSet mysqlRS = null;
	    try

	    {
	      String sql = "select thread_id,statement_id,current_schema,TIMER_WAIT,LOCK_TIME,rows_sent," +
	      		"rows_examined,created_tmp_disk_tables,created_tmp_tables," +
	      		"no_index_used,select_scan,sort_scan,sql_text  " +
	      		"from  performance_schema.events_statements_current " +
	      		"where current_schema is not null and sql_text is not null and " +
	      		"LOCK_TIME>0 order by LOCK_TIME desc";

	      String thread_id = "";
	      String statement_id = "";
	      String current_schema = "";
	      double timer_wait = 0;
	      double lock_time = 0;
	      String rows_sent = "";
	      String rows_examined = "";
	      double created_tmp_disk_tables = 0;
	      double created_tmp_tables = 0;
	      double select_scan = 0;
	      double sort_scan = 0;
	      String sql_text = "";
	      ArrayList inList = null;

	      try
	      {
	    		  stmt = conn.createStatement();
	      }catch(Exception e)
	      {
	    	  e.printStackTrace();
	    	  closeConn(conn);
	    	  return -1;
	      }
	      
	      ArrayList outList = new ArrayList();
	     
	      mysqlRS = stmt.executeQuery(sql);
	      while (mysqlRS.next()) 
	      {
	    	  thread_id = mysqlRS.getString(1);
	    	  statement_id = mysqlRS.getString(2);
	    	  current_schema = mysqlRS.getString(3);
	    	  timer_wait = mysqlRS.getDouble(4);
	    	  lock_time = mysqlRS.getDouble(5);
	    	  rows_sent = mysqlRS.getString(6);
	    	  rows_examined = mysqlRS.getString(7);
	    	  created_tmp_disk_tables = mysqlRS.getDouble(8);
	    	  created_tmp_tables = mysqlRS.getDouble(9);
	    	  select_scan = mysqlRS.getDouble(11);
	    	  sort_scan = mysqlRS.getDouble(12);
	    	  sql_text = mysqlRS.getString(13);
	    	  
	    	   
	          String key = thread_id+":"+statement_id;
	          double timer_wait_sec = timer_wait*1E-11;
	          double lock_time_sec = lock_time*1E-11;
	          
	          // While the history map is empty every row is stored by its scaled lock time and
	          // listed if that time is above zero.
	          if (prevWaitTimeTableLockHash == null || prevWaitTimeTableLockHash.size()<=0)
	          {
	        	prevWaitTimeTableLockHash.put(key,new Double(lock_time_sec));
	        	if (lock_time_sec>0)
	        	{
	        		inList = new ArrayList();
	        		inList.add(thread_id);
	        		inList.add(statement_id);
	        		
	        		inList.add(current_schema);
	        		inList.add(new Double(timer_wait_sec));
	        		inList.add(new Double(lock_time_sec));
	        		
	        		inList.add(rows_sent);
	        		inList.add(rows_examined);
	        		inList.add(new Double(created_tmp_disk_tables));
	        		inList.add(new Double(created_tmp_tables));
	        		inList.add(new Double(select_scan));
	        		inList.add(new Double(sort_scan));
	        		inList.add(sql_text);
	        		
	        		outList.add(inList);
	        	}
	          }
	          else if (prevWaitTimeTableLockHash.containsKey(key))
	          {
	        	double prevValue = ((Double)prevWaitTimeTableLockHash.get(key)).doubleValue();
	        	// Previous 0.3 and current 0.5 give an increase of 0.2; no increase means the row
	        	// is skipped and the stored value is kept.
	        	double diffValue = lock_time_sec - prevValue;
	        	if (diffValue>0)
	        	{
	        		prevWaitTimeTableLockHash.put(key,new Double(lock_time_sec));
	        		if (diffValue>0)
	        		{
	        			inList = new ArrayList();
	            		inList.add(thread_id);
	            		inList.add(statement_id);
	            		
	            		inList.add(current_schema);
	            		inList.add(new Double(timer_wait_sec));
	            		// The lock time slot holds the increase for known statements, so the
	            		// maximum picked below is the largest growth, not the total lock time.
	            		inList.add(new Double(diffValue));
	            		
	            		inList.add(rows_sent);
	            		inList.add(rows_examined);
	            		inList.add(new Double(created_tmp_disk_tables));
	            		inList.add(new Double(created_tmp_tables));
	            		inList.add(new Double(select_scan));
	            		inList.add(new Double(sort_scan));
	            		inList.add(sql_text);
	            		
	            		outList.add(inList);
					}        	
	        	}
	          }
	          else
	          {
	        	  // A statement not yet seen is stored and listed with its full scaled lock time
	        	  // when that time is above zero.
	        	  prevWaitTimeTableLockHash.put(key,new Double(lock_time_sec));
	        	  if (lock_time_sec>0)
	        	  {
	        		  inList = new ArrayList();
		        		inList.add(thread_id);
		        		inList.add(statement_id);
		        		
		        		inList.add(current_schema);
		        		inList.add(new Double(timer_wait_sec));
		        		inList.add(new Double(lock_time_sec));
		        		
		        		inList.add(rows_sent);
		        		inList.add(rows_examined);
		        		inList.add(new Double(created_tmp_disk_tables));
		        		inList.add(new Double(created_tmp_tables));
		        		inList.add(new Double(select_scan));
		        		inList.add(new Double(sort_scan));
		        		inList.add(sql_text);
		        		outList.add(inList);

	        	  }
	          }
	      }
	      closeRS(mysqlRS);
	      closeST(stmt);
	      
	      
	      System.out.println(entity + ":outList::" + outList + ":targetHost :" + targetHost + " reportingName :" + reportingName
	     		 + " Port :" + portNo);
	      if (outList!= null && outList.size()>0)
	      {
	    	  try
	    	  {
		    	  // The row list is sorted in descending order before the loop, which treats the
		    	  // first entry as the largest.
		    	  EgSorter sorter = new EgSorter(outList, 12);
		    	  ArrayList sortList = (ArrayList) sorter.sort(5, "Double", "desc");
		    	  System.out.println("sortList" + sortList);
	            if (sortList != null && sortList.size()>0)
	            {
	            		 for (int i = 0; i <sortList.size(); i++)
	                     {
	            			 
	                		inList = (ArrayList)sortList.get(i);
	                		
	                		 thread_id = ((String)inList.get(0));
	                		 statement_id = ((String)inList.get(1));
	                		
	                		 current_schema = ((String)inList.get(2));
	                		  timer_wait = ((Double)inList.get(3)).doubleValue();
	                		  lock_time = ((Double)inList.get(4)).doubleValue();
	                		
	                		 rows_sent = ((String)inList.get(5));
	                		 rows_examined = ((String)inList.get(6));
	                		 created_tmp_disk_tables = ((Double)inList.get(7)).doubleValue();
	                		  created_tmp_tables = ((Double)inList.get(8)).doubleValue();
	                		  select_scan = ((Double)inList.get(9)).doubleValue();
	                		  sort_scan = ((Double)inList.get(10)).doubleValue();
	                		 sql_text = ((String)inList.get(11));
	                	
	                      if (i == 0)
	                    	  maxTmpTabLckWaitTime = lock_time;
	                      if (i == 5)
	                        break;
	                      String extraInfo = "";
	                     String ddInfo = thread_id + fieldSep + statement_id + fieldSep + current_schema+
	                     		 fieldSep + timer_wait + fieldSep + lock_time + fieldSep + created_tmp_disk_tables + fieldSep+
	                     		 created_tmp_tables + fieldSep + rows_sent + fieldSep + rows_examined + fieldSep + 
	                     		 select_scan + fieldSep + sort_scan + fieldSep + sql_text ;
	                     waitTimeTableLockDDList.add(ddInfo);
	                     
	                     }
	            }
	    	  }catch(Exception e)
	    	  {
	    		  e.printStackTrace();  
	    	  }   
	      }
	      System.out.println(entity + ":maxTmpTabLckWaitTime::" + maxTmpTabLckWaitTime + ":targetHost :" + targetHost + " reportingName :" + reportingName
	       		 + " Port :" + portNo);
	      System.out.println(entity + ":waitTimeTableLockDDList::" + waitTimeTableLockDDList + ":targetHost :" + targetHost + " reportingName :" + reportingName
	           		 + " Port :" + portNo);
	      }
	      
	      catch (Exception ex) {
	        ex.printStackTrace();
	      } finally {
	        closeRS(mysqlRS);
	        closeST(stmt);
	      }

	    return maxTmpTabLckWaitTime;
	  }
  
  /**
   * Same flow again, keyed on TIMER_WAIT: returns the largest scaled timer among the rows that
   * qualify and adds up to five rows to queryDurationDDList.
   */
  private double collectQueryTimeDetails(Connection conn) {
	    double maxQueryDuration = 0;
	    Statement stmt = null;
	    ResultSet mysqlRS = null;
	    try

	    {
	      String sql = "select thread_id,statement_id,current_schema,TIMER_WAIT,LOCK_TIME,rows_sent," +
	      		"rows_examined,created_tmp_disk_tables,created_tmp_tables," +
	      		"no_index_used,select_scan,sort_scan,sql_text  " +
	      		"from  performance_schema.events_statements_current " +
	      		"where current_schema is not null and sql_text is not null and " +
	      		"TIMER_WAIT>0 order by TIMER_WAIT desc";

	      String thread_id = "";
	      String statement_id = "";
	      String current_schema = "";
	      double timer_wait = 0;
	      double lock_time = 0;
	      String rows_sent = "";
	      String rows_examined = "";
	      double created_tmp_disk_tables = 0;
	      double created_tmp_tables = 0;
	      double select_scan = 0;
	      double sort_scan = 0;
	      String sql_text = "";
	      ArrayList inList = null;

	      try
	      {
	    		  stmt = conn.createStatement();
	      }catch(Exception e)
	      {
	    	  e.printStackTrace();
	    	  closeConn(conn);
	    	  return -1;
	      }
	      
	      ArrayList outList = new ArrayList();
	     
	      mysqlRS = stmt.executeQuery(sql);
	      while (mysqlRS.next()) 
	      {
	    	  thread_id = mysqlRS.getString(1);
	    	  statement_id = mysqlRS.getString(2);
	    	  current_schema = mysqlRS.getString(3);
	    	  timer_wait = mysqlRS.getDouble(4);
	    	  lock_time = mysqlRS.getDouble(5);
	    	  rows_sent = mysqlRS.getString(6);
	    	  rows_examined = mysqlRS.getString(7);
	    	  created_tmp_disk_tables = mysqlRS.getDouble(8);
	    	  created_tmp_tables = mysqlRS.getDouble(9);
	    	  select_scan = mysqlRS.getDouble(11);
	    	  sort_scan = mysqlRS.getDouble(12);
	    	  sql_text = mysqlRS.getString(13);
	    	  
	    	   
	          String key = thread_id+":"+statement_id;
	          double timer_wait_sec = timer_wait*1E-11;
	          double lock_time_sec = lock_time*1E-11;
	          
	          if (prevQueryDurationHash == null || prevQueryDurationHash.size()<=0)
	          {
	        	prevQueryDurationHash.put(key,new Double(timer_wait_sec));
	        	if (timer_wait_sec>0)
	        	{
	        		inList = new ArrayList();
	        		inList.add(thread_id);
	        		inList.add(statement_id);
	        		
	        		inList.add(current_schema);
	        		inList.add(new Double(timer_wait_sec));
	        		inList.add(new Double(lock_time_sec));
	        		
	        		inList.add(rows_sent);
	        		inList.add(rows_examined);
	        		inList.add(new Double(created_tmp_disk_tables));
	        		inList.add(new Double(created_tmp_tables));
	        		inList.add(new Double(select_scan));
	        		inList.add(new Double(sort_scan));
	        		inList.add(sql_text);
	        		
	        		outList.add(inList);
	        	}
	          }
	          else if (prevQueryDurationHash.containsKey(key))
	          {
	        	double prevValue = ((Double)prevQueryDurationHash.get(key)).doubleValue();
	        	// Previous 2.5 and current 4.0 give 1.5; a statement whose timer did not grow is
	        	// skipped this run.
	        	double diffValue = timer_wait_sec - prevValue;
	        	if (diffValue>0)
	        	{
	        		prevQueryDurationHash.put(key,new Double(timer_wait_sec));
	        		if (diffValue>0)
	        		{
	        			inList = new ArrayList();
	            		inList.add(thread_id);
	            		inList.add(statement_id);
	            		
	            		inList.add(current_schema);
	            		inList.add(new Double(timer_wait_sec));
	            		// The increase goes into the lock time slot while slot 3 keeps the full
	            		// timer, so a detail row for a known statement carries its duration growth
	            		// where other rows carry lock time.
	            		inList.add(new Double(diffValue));
	            		
	            		inList.add(rows_sent);
	            		inList.add(rows_examined);
	            		inList.add(new Double(created_tmp_disk_tables));
	            		inList.add(new Double(created_tmp_tables));
	            		inList.add(new Double(select_scan));
	            		inList.add(new Double(sort_scan));
	            		inList.add(sql_text);
	            		
	            		outList.add(inList);
					}        	
	        	}
	          }
	          else
	          {
	        	  prevQueryDurationHash.put(key,new Double(timer_wait_sec));
	        	  if (timer_wait_sec>0)
	        	  {
	        		  inList = new ArrayList();
		        		inList.add(thread_id);
		        		inList.add(statement_id);
		        		
		        		inList.add(current_schema);
		        		inList.add(new Double(timer_wait_sec));
		        		inList.add(new Double(lock_time_sec));
		        		
		        		inList.add(rows_sent);
		        		inList.add(rows_examined);
		        		inList.add(new Double(created_tmp_disk_tables));
		        		inList.add(new Double(created_tmp_tables));
		        		inList.add(new Double(select_scan));
		        		inList.add(new Double(sort_scan));
		        		inList.add(sql_text);
		        		outList.add(inList);

	        	  }
	          }
	      }
	      closeRS(mysqlRS);
	      closeST(stmt);
	      
	      
	      System.out.println(entity + ":outList::" + outList + ":targetHost :" + targetHost + " reportingName :" + reportingName
	     		 + " Port :" + portNo);
	      if (outList!= null && outList.size()>0)
	      {
	    	  try
	    	  {
		    	  EgSorter sorter = new EgSorter(outList, 12);
		    	  ArrayList sortList = (ArrayList) sorter.sort(4, "Double", "desc");
		    	  System.out.println("sortList" + sortList);
	            if (sortList != null && sortList.size()>0)
	            {
	            		 for (int i = 0; i <sortList.size(); i++)
	                     {
	            			 
	                		inList = (ArrayList)sortList.get(i);
	                		
	                		 thread_id = ((String)inList.get(0));
	                		 statement_id = ((String)inList.get(1));
	                		
	                		 current_schema = ((String)inList.get(2));
	                		  timer_wait = ((Double)inList.get(3)).doubleValue();
	                		  lock_time = ((Double)inList.get(4)).doubleValue();
	                		
	                		 rows_sent = ((String)inList.get(5));
	                		 rows_examined = ((String)inList.get(6));
	                		 created_tmp_disk_tables = ((Double)inList.get(7)).doubleValue();
	                		  created_tmp_tables = ((Double)inList.get(8)).doubleValue();
	                		  select_scan = ((Double)inList.get(9)).doubleValue();
	                		  sort_scan = ((Double)inList.get(10)).doubleValue();
	                		 sql_text = ((String)inList.get(11));
	                	
	                      // The maximum comes from slot 3, the full scaled timer of the first
	                      // sorted row, not from the increase.
	                      if (i == 0)
	                    	  maxQueryDuration = timer_wait;
	                      if (i == 5)
	                        break;
	                      String extraInfo = "";
	                     String ddInfo = thread_id + fieldSep + statement_id + fieldSep + current_schema+
	                     		 fieldSep + timer_wait + fieldSep + lock_time + fieldSep + created_tmp_disk_tables + fieldSep+
	                     		 created_tmp_tables + fieldSep + rows_sent + fieldSep + rows_examined + fieldSep + 
	                     		 select_scan + fieldSep + sort_scan + fieldSep + sql_text ;
	                     queryDurationDDList.add(ddInfo);
	                     
	                     }
	            }
	    	  }catch(Exception e)
	    	  {
	    		  e.printStackTrace();  
	    	  }   
	      }
	      System.out.println(entity + ":maxQueryDuration::" + maxQueryDuration + ":targetHost :" + targetHost + " reportingName :" + reportingName
	       		 + " Port :" + portNo);
	      System.out.println(entity + ":queryDurationDDList::" + queryDurationDDList + ":targetHost :" + targetHost + " reportingName :" + reportingName
	           		 + " Port :" + portNo);
	    }
	    catch (Exception ex) {
	      ex.printStackTrace();
	    } finally {
	        closeRS(mysqlRS);
	        closeST(stmt);
	    }

	    return maxQueryDuration;
	  }
  
  /**
   * Lists each statement that used no index once over this instance's life, and returns the size
   * of tableScanDDList after the new rows are added.
   */
  private double collectTableScanDetails(Connection conn) {
	    double scanCount = 0;
	    Statement stmt = null;
	    ResultSet mysqlRS = null;
	    try

	    {
	      // No ORDER BY and no sort step: rows are taken in the order the server returns them, and
	      // there is no limit of five.
	      String sql = "select thread_id,statement_id,current_schema,TIMER_WAIT,LOCK_TIME,rows_sent," +
	      		"rows_examined,created_tmp_disk_tables,created_tmp_tables," +
	      		"no_index_used,select_scan,sort_scan,sql_text,digest_text " +
	      		" from  performance_schema.events_statements_current " +
	      		"where current_schema is not null and sql_text is not null and " +
	      		"no_index_used>0";

	      String thread_id = "";
	      String statement_id = "";
	      String current_schema = "";
	      double timer_wait = 0;
	      double lock_time = 0;
	      String rows_sent = "";
	      String rows_examined = "";
	      double created_tmp_disk_tables = 0;
	      double created_tmp_tables = 0;
	      double select_scan = 0;
	      double sort_scan = 0;
	      String sql_text = "";

	      try
	      {
	    		  stmt = conn.createStatement();
	      }catch(Exception e)
	      {
	    	  e.printStackTrace();
	    	  closeConn(conn);
	    	  return -1;
	      }
	      
	      ArrayList outList = new ArrayList();
	     
	      mysqlRS = stmt.executeQuery(sql);
	      while (mysqlRS.next()) 
	      {
	    	  thread_id = mysqlRS.getString(1);
	    	  statement_id = mysqlRS.getString(2);
	    	  current_schema = mysqlRS.getString(3);
	    	  timer_wait = mysqlRS.getDouble(4);
	    	  lock_time = mysqlRS.getDouble(5);
	    	  rows_sent = mysqlRS.getString(6);
	    	  rows_examined = mysqlRS.getString(7);
	    	  created_tmp_disk_tables = mysqlRS.getDouble(8);
	    	  created_tmp_tables = mysqlRS.getDouble(9);
	    	  select_scan = mysqlRS.getDouble(11);
	    	  sort_scan = mysqlRS.getDouble(12);
	    	  sql_text = mysqlRS.getString(13);
	    	  
	    	   
	          String key = thread_id+":"+statement_id;
	          double timer_wait_sec = timer_wait*1E-11;
	          double lock_time_sec = lock_time*1E-11;
	          
	          // Both the first-run branch and the new-key branch add the key and a detail row; a
	          // key already in the list adds nothing, so a long-running statement counts once.
	          if (prevScanList == null || prevScanList.size()<=0)
	          {
	        	prevScanList.add(key);
	        	
		        		// Unlike the other collectors, the timer and lock values written here are
		        		// the scaled ones.
		        		String ddInfo = thread_id + fieldSep + statement_id + fieldSep + current_schema+
		                		 fieldSep + timer_wait_sec + fieldSep + lock_time_sec + fieldSep + created_tmp_disk_tables + fieldSep+
		                		 created_tmp_tables + fieldSep + rows_sent + fieldSep + rows_examined + fieldSep + 
		                		 select_scan + fieldSep + sort_scan + fieldSep + sql_text ;
		        		tableScanDDList.add(ddInfo);
	        	
	          }
	          else if (prevScanList.contains(key))
	          {
	        	// already reported in an earlier run
	          }
	          else
	          {
	        	  prevScanList.add(key);
        		  String ddInfo = thread_id + fieldSep + statement_id + fieldSep + current_schema+
               		 fieldSep + timer_wait_sec + fieldSep + lock_time_sec + fieldSep + created_tmp_disk_tables + fieldSep+
               		 created_tmp_tables + fieldSep + rows_sent + fieldSep + rows_examined + fieldSep + 
               		 select_scan + fieldSep + sort_scan + fieldSep + sql_text ;
        		  tableScanDDList.add(ddInfo);

	          }
	      }
	      
	      // The count includes rows left from earlier cycles if freeTest was not called in
	      // between, e.g. 3 old rows plus 2 new ones return 5.
	      scanCount = tableScanDDList.size();

	      System.out.println(entity + ":scanCount::" + scanCount + ":targetHost :" + targetHost + " reportingName :" + reportingName
	       		 + " Port :" + portNo);
	      System.out.println(entity + ":tableScanDDList::" + tableScanDDList + ":targetHost :" + targetHost + " reportingName :" + reportingName
	           		 + " Port :" + portNo);
	    }
	    catch (Exception ex) {
	      ex.printStackTrace();
	    } finally {
	        closeRS(mysqlRS);
	        closeST(stmt);
	    }

	    return scanCount;
	  }



  /**
   * Closes a result set if there is one and ignores any failure, so it can be called again on the
   * same object from a finally block.
   */
  void closeRS(ResultSet rs) {
    try {
      if (rs != null){
          ((ResultSet) rs).close();
      }

      rs = null;
    } catch (Exception e) {
      // Ignore this exception.
      rs = null;
    }
  }

  /**
   * Closes a statement if there is one and ignores any failure, like closeRS.
   */
  void closeST(Statement st) {
    try {
      if (st != null)
        ((Statement) st).close();
      st = null;
    } catch (Exception e) {
      // Ignore this exception.
      st = null;
    }
  }

  /**
   * Closes a connection if there is one and ignores any failure; the collectors also call it when
   * they cannot create a Statement.
   */
  void closeConn(Connection conn) {
    try {
      if (conn != null)
        ((Connection) conn).close();
      conn = null;
    } catch (Exception e) {
      // Ignore this exception.
      conn = null;
    }
  }
  /**
   * Replaces only the four detail lists; the history maps and prevScanList stay, so deltas and the
   * no-index dedup keep working across cycles.
   */
  public void freeTest() {
	  
	  tempTableDDList             = new ArrayList();
	  waitTimeTableLockDDList     = new ArrayList();
	  queryDurationDDList         = new ArrayList();
	  tableScanDDList             = new ArrayList();
	  
  }
  /**
   * Runs a single cycle with the given arguments; since it is the first cycle of a new instance,
   * all four published values are -5.
   */
  public static void main(String[] args) {
	  new MySQLWorkLdTest(args).computeMeasures(new Hashtable());
  }
}
