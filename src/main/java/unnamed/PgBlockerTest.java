/*
 * Connects to a PostgreSQL server over JDBC and runs two catalog queries per poll. It reports the
 * number of root-blocker rows, the number of blocked-session rows and the longest wait in seconds.
 * Each row is also flattened into a 12-field string joined by fieldSep and appended to the public
 * lists rootBlockerList and blockedSessionsList, which the DD class reads after the poll. The
 * constructor builds the URL and connection Properties once. computeMeasures opens and closes its
 * own connection on each call. It only appends to the lists, so earlier rows stay until freeTest
 * replaces them.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class PgBlockerTest extends GenericTest {

    private String pgsqlURL = "";
    private String pgSQLUser = "";
    private String pgSQLPwd = "";
    private String pgSQLDbName = "";
    private String ssl = "false";
    private String pgsqlDriver = "org.postgresql.Driver";
    /**
     * Static, so every instance shares one separator; the empty value marks it as not yet loaded.
     */
    private static String fieldSep = new String("");
    /**
     * Used only as the monitor object for loading fieldSep.
     */
    private static String lock = new String("x");
    private Properties props = null;  
    
  /**
   * Each entry has 12 fields: eight from the lock query, then four "-" so it has the same field
   * count as a blocked-session row.
   */
  public ArrayList rootBlockerList =new ArrayList();    
  public ArrayList blockedSessionsList = new ArrayList();
  
  
  /**
   * Parameter values "NULL" or "none" (any case) are treated as empty. Any exception is logged,
   * and the fields keep whatever was set before the failure.
   */
  public PgBlockerTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);

        try {
            pgSQLUser = getValueForParam("username");
            pgSQLPwd = getValueForParam("password");
            pgSQLDbName = getValueForParam("dbName");
             ssl = getValueForParam("ssl");
             
            if (pgSQLUser == null || pgSQLUser.equalsIgnoreCase("NULL") || pgSQLUser.equalsIgnoreCase("none")) {
                    pgSQLUser = "";
            }
            if ((pgSQLDbName == null) || (pgSQLDbName.equalsIgnoreCase("NULL")) || (pgSQLDbName.equalsIgnoreCase("none"))) {
                    pgSQLDbName = "";
            }
            if ((pgSQLPwd == null) || (pgSQLPwd.equalsIgnoreCase("NULL")) || (pgSQLPwd.equalsIgnoreCase("none"))) {
                    pgSQLPwd = "";
            }
            pgsqlURL = "jdbc:postgresql://" + targetHost + ":" + portNo + "/" + pgSQLDbName;

            props = new Properties();
            props.setProperty("user", pgSQLUser);
            props.setProperty("password", pgSQLPwd);
            // Only true, yes or y (any case) add the ssl property; any other value leaves it out
            // entirely rather than setting it to false.
            if ((ssl != null) && ((ssl.equalsIgnoreCase("true")) || (ssl.equalsIgnoreCase("yes")) || (ssl.equalsIgnoreCase("y")))) {
                ssl = "true";
		props.setProperty("ssl", ssl);
            }                
                
              isNewDynamicInfoTest = true;  
              needAgentlessDD = true;
            // The DD field separator is shared by all instances and loaded once
            if (fieldSep.length() == 0) {
                // The second check inside the lock stops a thread that waited on the lock from
                // loading the separator again after another thread has set it.
                synchronized (lock) {
                    if (fieldSep.length() == 0) {
                        EgTesterInfo eti = new EgTesterInfo("agent");
                        fieldSep = eti.getDDSeparator1();
                    }
                }
            }
           
        }catch(Exception e) {
            e.printStackTrace(); 
            logToErrorFile("Error :",entity+" Exception in Constructor targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());  
            
    }

      
    }

    /**
     * Runs both queries on one Statement and adds a measure list only if every step succeeds. A
     * null connection, a statement failure or a query failure returns without adding measures, and
     * the finally block still closes the resources.
     */
    public void computeMeasures(Hashtable cache) {
                
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;       
        String rootBlFetchMsg = "";       
        
        String rootBlockerQuery = "";
        String blockedSessionQuery="";
        
        ArrayList measureList = new ArrayList();
        
        double totalBlockedSessions = 0;
        double bSessionMaxTime = 0;
        
        double totalRootBlockers = 0;
        
        try {
                        
            // getConnection returns null on any driver-load or connect failure, which is why null
            // is checked here.
            con=getConnection(pgsqlURL, props);
            
            if (con == null) {
                logToErrorFile("Error",entity," Connection is null for for targetHost :" + targetHost + " reportingName :"+reportingName+" Port :" + portNo+" DbName :" + pgSQLDbName);
                return;
            } else {
                System.out.println(entity+" Connection established Successfully.." + " for targetHost :" + targetHost + " reportingName :"+reportingName+" Port :" + portNo+" DbName :" + pgSQLDbName);
            }            
            
            try {
                stmt = con.createStatement();
              } catch (Exception e) {                
                closeST(stmt);              
                logToErrorFile("Error :",entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());  
                e.printStackTrace();
                   return;
                
            }
        
            //Fetch root blocker details
          
            rootBlockerQuery = "SELECT "
                    + " bl.pid AS blocked_pid, "
                    + "a.datname as Db_name, "
                    + "a.application_name, "
                    + "a.usename AS blocked_user,"
                    + "a.client_addr as Client_address,"
                    + "a.wait_event_type, "            
                    + "EXTRACT ( EPOCH from (now() - ka.query_start) ) AS blocking_duration, "
                    + "ka.query AS blocking_statement "                    
                    + "FROM "
                    + " pg_catalog.pg_locks bl "
                    + "JOIN pg_catalog.pg_stat_activity a "
                    + " ON a.pid = bl.pid "
                    + "JOIN pg_catalog.pg_locks kl ON kl.transactionid = bl.transactionid "
                    + "AND kl.pid != bl.pid "
                    + "JOIN pg_catalog.pg_stat_activity ka ON ka.pid = kl.pid "
                    + "WHERE NOT bl.granted order by ka.query_start";
          
           System.out.println(entity+" rootBlockerQuery :" + rootBlockerQuery + " for targetHost :" + targetHost + " reportingName :"+reportingName+" Port :" + portNo+" DbName :" + pgSQLDbName);
             
            // Pairs each ungranted lock with another process's lock on the same transactionid,
            // giving one row per pair, so a waiter with two holders counts twice. Column 7 is the
            // seconds since the holder's query_start, and rows are ordered oldest holder first.
            try {
                rs = stmt.executeQuery(rootBlockerQuery);
            } catch (Exception e) {  
                 logToErrorFile("Error :",entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
                  e.printStackTrace();
                  return;                      
                
            }  
          
            if(rs!=null) {
				String rootBlockerPid = "";
				String rootBlockerDB = "";
				String rootBlockerClientAddress = "";
				String rootBlockerUsername = "";
				String rootBlockerApplicationName = "";
				String rootBlockerQuery_txt = "";
				double rootBlockerDuration = 0;
				String rootBlockerEventType = "";
				
				// totalRootBlockers counts rows, not distinct pids.
				while(rs.next()) {                    
                                    totalRootBlockers=totalRootBlockers+1;
                                    
                                    rootBlockerPid = rs.getString(1);
                                    rootBlockerDB = rs.getString(2);
                                    rootBlockerApplicationName = rs.getString(3);
                                    rootBlockerUsername = rs.getString(4);
                                    rootBlockerClientAddress = rs.getString(5);
                                    rootBlockerEventType = rs.getString(6);	
                                    // Under JDBC, a SQL NULL here reads as 0.
                                    rootBlockerDuration = rs.getDouble(7);	
                                    rootBlockerQuery_txt = rs.getString(8);									
						
				
                                    // getDDValue turns null or blank text into "-", so no field is
                                    // empty and the 12-field layout holds.
                                    rootBlockerPid=getDDValue(rootBlockerPid);
                                    rootBlockerDB=getDDValue(rootBlockerDB);
                                    rootBlockerApplicationName=getDDValue(rootBlockerApplicationName);
                                    rootBlockerUsername=getDDValue(rootBlockerUsername);
                                    rootBlockerClientAddress=getDDValue(rootBlockerClientAddress);
                                    rootBlockerEventType=getDDValue(rootBlockerEventType);
                                    rootBlockerQuery_txt=getDDValue(rootBlockerQuery_txt);
                                                    							
				// Field order is pid, user, db, application, client, wait event type, duration,
				// holder query, then four "-"; user comes before db, unlike the query's column
				// order. Duration is appended as a raw double, such as 12.5.
				rootBlFetchMsg=rootBlockerPid+fieldSep+rootBlockerUsername+fieldSep+rootBlockerDB+fieldSep+rootBlockerApplicationName+fieldSep+rootBlockerClientAddress+fieldSep+rootBlockerEventType+fieldSep+rootBlockerDuration+fieldSep+rootBlockerQuery_txt+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";							
                                    rootBlockerList.add(rootBlFetchMsg);								
                                  
                                }
                    
                    closeRS(rs);
                    System.out.println(entity + " rootBlockerList :" + rootBlockerList + " for targetHost :" + targetHost + " reportingName :"+reportingName+" Port :" + portNo+" DbName :" + pgSQLDbName);  
					
           }
			
		//Fetch blocked session details
		String totalBlockedMsg = "";
		// Joins each session with every pid from pg_blocking_pids, so a session with two blockers
		// yields two rows. ORDER BY 7 DESC puts the longest wait first, measured from the waiting
		// session's state_change.
		blockedSessionQuery = "SELECT "
				+ "activity.pid,"
				+ "activity.usename AS waiting_Username,"
				+ "activity.datname AS Db_name,"
                                + "activity.application_name,"
				+ "activity.client_addr AS Waiting_Client_address, "
                                + "activity.wait_event_type,"
				+ "EXTRACT ( EPOCH from (now() - activity.state_change) ) AS waiting_duration,"
				+ "activity.query AS waiting_query,"
				+ "blocking.pid AS blocking_id,"
				+ "blocking.usename AS blocking_username,"
				+ "blocking.client_addr AS blocking_Client_address,"
				+ "blocking.query AS blocking_query "	
				+ "FROM pg_stat_activity AS activity "
				+ "JOIN pg_stat_activity AS blocking ON blocking.pid = ANY(pg_blocking_pids(activity.pid)) "
				+ "ORDER BY 7 DESC ";		
          
         System.out.println(entity + " blockedSessionQuery :" + blockedSessionQuery + " for targetHost :" + targetHost + " reportingName :"+reportingName+" Port :" + portNo+" DbName :" + pgSQLDbName);
      
         
         
         try {
                 // Reuses the same Statement; the previous ResultSet was already closed after the
                 // first loop.
                 rs = stmt.executeQuery(blockedSessionQuery);
               } catch (Exception e) { 
                  logToErrorFile("Error :",entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
                  e.printStackTrace();
                  return;
                     
               }
            if(rs!=null) {
				String blockingPid = "";
				String blockingUser = "";
                                String blockingApplicationName  = "";
                                String blockingClient = "";
                                String blockingEventType = "";
                                String blockQry="";
				
				String blockedPid = "";
				String blockedUser = "";
				String blockedDb = "";
				String blockedClient = "";						
                                String blockedQry = "";
				
				double dDuration = 0;
                                
				while(rs.next()) {	
					totalBlockedSessions=totalBlockedSessions+1;									
															
					// Columns 4 and 6 (application name and wait event type) come from the waiting
					// session's side of the join, though they are stored in blocking-named
					// variables.
					blockingPid = rs.getString(9);								
					blockingUser = rs.getString(10);
                                        blockingApplicationName= rs.getString(4);
					blockingClient = rs.getString(11);
                                        blockingEventType = rs.getString(6);
                                        dDuration = rs.getDouble(7);
                                        blockQry=rs.getString(12);
                                        
					blockedPid = rs.getString(1);						
					blockedUser = rs.getString(2);
					blockedDb = rs.getString(3);						
					blockedClient = rs.getString(5);
					blockedQry= rs.getString(8);
				
				// Keeps the largest wait; for example, durations 40.2 and 12.0 leave 40.2, and
				// with no rows it stays 0.
				if (dDuration>bSessionMaxTime) {
                                    bSessionMaxTime=dDuration;
				}
						
				// Fields are waiting pid, user, db, application, client, event type, duration,
				// waiting query, then blocking pid, user, client and query. Unlike the root rows,
				// these values are not passed through getDDValue.
				totalBlockedMsg=blockedPid+fieldSep+blockedUser+fieldSep+blockedDb+fieldSep+blockingApplicationName+fieldSep+blockedClient+fieldSep+blockingEventType+fieldSep+dDuration+fieldSep+blockedQry+fieldSep+blockingPid+fieldSep+blockingUser+fieldSep+blockingClient+fieldSep+blockQry;
							
				blockedSessionsList.add(totalBlockedMsg);	
                            }
				// The finally block closes these again; the close helpers swallow any exception,
				// so closing twice does not abort the method.
				closeRS(rs);	
				closeST(stmt);	
                                closeConn(con);			
           }
		
            System.out.println(entity + " blockedSessionsList :" + blockedSessionsList + " for targetHost :" + targetHost + " reportingName :"+reportingName+" Port :" + portNo+" DbName :" + pgSQLDbName);
           
          
            // Measure order is root-blocker rows, blocked-session rows, then the longest wait in
            // seconds.
            measureList.add(new Double(totalRootBlockers));
            measureList.add(new Double(totalBlockedSessions));
            measureList.add(new Double(bSessionMaxTime));
            
             System.out.println(entity + " measureList :" + measureList + " for targetHost :" + targetHost + " reportingName :"+reportingName+" Port :" + portNo+" DbName :" + pgSQLDbName);
            
                     
                    addNewMeasure(measureList);
         
               
      }catch(Exception e){
            e.printStackTrace();
           logToErrorFile("Error",entity+" Exception while executing computeMeasure() for targetHost :" + targetHost + " reportingName :"+reportingName+" Port :" + portNo,e.toString());  
                
      }  finally {
            // Runs on the early returns as well, so each path that reaches the try releases the
            // connection.
            closeRS(rs);
            closeST(stmt);            
            closeConn(con); 
      } 
    
    }  
                
	/**
	 * Parses the text and reformats it with the same pattern, giving a normalised yyyy-MM-dd
	 * HH:mm:ss string, or "" if parsing fails.
	 */
	private String getSimpledate(String s) {
	try {
            SimpleDateFormat timestampSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return timestampSDF.format(timestampSDF.parse(s));
            
	} catch (Exception e) {
            e.printStackTrace();
	}
	
        return "";
	
    }
	
    /**
     * Loads the driver class by name before asking DriverManager for a connection; any exception
     * is printed and null is returned.
     */
    private Connection getConnection(String url, Properties props1) {

        Connection Con = null;
        try {
            Class.forName(this.pgsqlDriver);
            Con = DriverManager.getConnection(url, props1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Con;
    }
    
    /**
     * For example, "  app1 " gives "app1", while null or "   " gives "-".
     */
    public String getDDValue(String ddValue) {
        String returnStr = "-";
         if (ddValue != null && ddValue.trim().length() != 0) {
            returnStr = ddValue.trim();
        }
        return returnStr ;
   
    }


    /**
     * Closes the result set if it is non-null and swallows any failure, so cleanup cannot throw
     * out of a finally block.
     */
    void closeRS(ResultSet rs_param) {
        try {
            if (rs_param != null) {
                rs_param.close();
            }
            rs_param = null;
        } catch (Exception e) {
            rs_param = null;
        }
    }

    void closeST(Statement stmt_param) {
        try {
            if (stmt_param != null) {
                stmt_param.close();
            }
            stmt_param = null;
        } catch (Exception e) {
            stmt_param = null;
        }
    }

    void closeConn(Connection con_param) {
        try {
            if (con_param != null) {
                con_param.close();
            }
            con_param = null;
        } catch (Exception e) {
            con_param = null;
        }
    }
    
     /**
      * A null value gives 0; otherwise the value is unboxed.
      */
     private double getDoubleValue(Double val) {
        double retVal = 0;          
            if (val != null) {
                retVal=val;
            }
        return retVal;  
    }
    
    
      /**
       * Replacing the lists is what starts each poll with no rows, since computeMeasures only
       * appends.
       */
      public void freeTest() {
            rootBlockerList = new ArrayList();   
            blockedSessionsList = new ArrayList();    
    }  

  


   /**
    * Builds the test from the command-line parameters and runs one poll with an empty cache.
    */
   public static void main(String[] args) {
       PgBlockerTest obj = new PgBlockerTest(args);
                obj.computeMeasures(new Hashtable());

    }

}
