/*
 * Polls the database's M_EVENTS view for one host and reports event counts as measures, with one
 * detail string per event row. computeMeasures first resolves the host name to filter on through
 * ConnectionManager, then opens a connection and one statement. While isFirstTime is true it only
 * records the newest CREATE_TIME, UPDATE_TIME and HANDLE_TIME as baselines and reports zeros.
 * Otherwise it runs three queries for newer rows, counts them, sums FAILED_HANDLES and fills three
 * detail lists. The prev*Time fields, the lists and the resolved host persist between calls, and
 * the static fieldSep is shared by every instance.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Relies on GenericTest for entity, targetHost, portNo, reportingName, debug and measureCount, and
 * for logToErrorFile and addNewMeasure.
 */
public class HanaEventTest extends GenericTest
{
    /**
     * Credentials passed to ConnectionManager; the constructor turns a missing value, "NULL" or
     * "none" (any case) into an empty string.
     */
    private String userName ="";
    private String password ="";
    /**
     * Lower-cased, trimmed host name taken from the first entry of the ConnectionManager lookup;
     * it is pasted into every query's lower(host) comparison.
     */
    private String hostNameToFilter = "";
    /**
     * Stays true until a lookup returns a non-empty list, so a failed lookup is retried on the
     * next computeMeasures call.
     */
    private boolean checkHostName = true;
    private static final double DEFAULT_MINUS_FIVE = -5;
    private static final double DEFAULT_ZERO = 0;
    /**
     * Static and filled lazily, so the separator is fetched once and shared by all instances; an
     * empty value means not loaded yet.
     */
    private static String fieldSep = new String("");
    /**
     * Shared lock object guarding the one-time load of fieldSep.
     */
    private static String sync0 = new String("x");
    /**
     * Newest update time seen; the else branch of computeMeasures uses this value as the lower
     * bound in all three of its queries.
     */
    private String prevUpdateTime ="";
    private String prevHandleTime = "";
    private String prevCreateTime ="";
    /**
     * Selects the baseline branch of computeMeasures while true.
     */
    private boolean isFirstTime = true;
    /**
     * Rebuilt at the start of each poll and in freeTest; each entry is text, acknowledged flag,
     * time and failed-handle count joined by fieldSep.
     */
    private ArrayList createEventList = new ArrayList();
    private ArrayList HandleEventList = new ArrayList();
    private ArrayList updateEventList = new ArrayList();
    /**
     * Reads credentials and makes sure the shared field separator is loaded before any poll
     * formats a row.
     */
    public HanaEventTest(String[] params)
    {
        super(params);
        setMeasureCount(measureCount);
        userName = getValueForParam("user");
        password = getValueForParam("password");
        if(userName == null || userName.equalsIgnoreCase("NULL")||userName.equalsIgnoreCase("none")) userName ="" ;
        if(password == null || password.equalsIgnoreCase("NULL")||password.equalsIgnoreCase("none")) password ="" ;
        // The outer check skips locking once the separator is loaded; the inner check stops a
        // thread that waited on the lock from loading it again.
        if ( fieldSep.length() == 0 )
        {
            synchronized ( sync0 )
            {
                if ( fieldSep.length() == 0 )
                {
                   EgTesterInfo ti = new EgTesterInfo("agent");
                   fieldSep  = ti.getDDSeparator1();
                }
            }
        }
    }
    /**
     * Runs one poll; prevMeasures is not read.
     */
    public void computeMeasures(Hashtable prevMeasures)
    {
        if(checkHostName)
        {
          ConnectionManager.collectHanaHostDetails(reportingName,entity,targetHost,portNo,userName,password,debug);
          // The lookup key joins reportingName, targetHost and portNo with colons, e.g. "db1",
          // "hostA" and 30015 give "db1:hostA:30015".
          ArrayList hanaList =  ConnectionManager.getHanaDbDetails(reportingName + ":" + targetHost + ":" + portNo );
          if(hanaList != null && hanaList.size() > 0)
          {
             hostNameToFilter = (String)hanaList.get(0);
             hostNameToFilter = hostNameToFilter.toLowerCase().trim();
             checkHostName = false;
          }
          else
          {
             logToErrorFile("INFO :",entity,"Failed to find the Hana Host details for targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
             // Returning here leaves the lists from the previous poll in place and adds no measure
             // for this call.
             return;
          }
        }
      // Fresh lists so the detail rows describe only this poll.
      createEventList = new ArrayList();
      HandleEventList = new ArrayList();
      updateEventList = new ArrayList();
      Connection connection = null; 
      ResultSet resultSet = null;
      Statement  statement=null;
      try
      {
        connection  =  ConnectionManager.getConnection(entity,targetHost,portNo,userName,password,debug);
        if(connection == null)
        {
           // log error and return
           logToErrorFile("ERROR :",entity ,"Connection is null for targetHost :"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
           return;
        }
        
        //getEventsDetails
        try
        {
           //Get the Statement
           statement = connection.createStatement();
        }
        catch(Exception ex)
        {
          logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo,ex.toString());
          // The close helpers skip null, so a statement that was never created is harmless here.
          closeSt(statement);
          closeConn(connection);
          ex.printStackTrace();
          return ;
        }
        
        if(isFirstTime)
        {
           // TOP 1 with a descending sort returns only the newest value; it is stored as returned,
           // fractional seconds included.
           String query1 =    "SELECT top 1 CREATE_TIME FROM M_EVENTS where lower(host)='"+hostNameToFilter+"' order by CREATE_TIME DESC";
           System.out.println(entity+" query1 :"+query1);
           String query2 =    "SELECT top 1 UPDATE_TIME FROM M_EVENTS where lower(host)='"+hostNameToFilter+"' order by UPDATE_TIME DESC";
           System.out.println(entity+" query2 :"+query2);
           String query3 =    "SELECT top 1 HANDLE_TIME FROM M_EVENTS where lower(host)='"+hostNameToFilter+"' order by HANDLE_TIME DESC";
           System.out.println(entity+" query3 :"+query3);
           boolean isCreateTimeQry = false;
           boolean isUpdateTimeQry = false;
           boolean isHandleTimeQry = false;
           try
           {
             resultSet = statement.executeQuery(query1);
           }
           catch(Exception ex)
           {
                logToErrorFile("INFO :",entity," exception while execute Top1 query for targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
                ex.printStackTrace();
           }
           String lastUpdateTime = "";
           while(resultSet.next())
           {
              String timeVal = resultSet.getString(1);
              // A null or blank value leaves the previous baseline untouched.
              if(timeVal != null && timeVal.trim().length() != 0)
              {
                 prevCreateTime = timeVal;
                 isCreateTimeQry = true;
              }
           }
           closeRs(resultSet);
           System.out.println(entity+" isCreateTimeQry :"+isCreateTimeQry + " targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
           try
           {
             resultSet = statement.executeQuery(query2);
           }
           catch(Exception ex)
           {
                logToErrorFile("INFO :",entity," exception while execute Top1 query for targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
                ex.printStackTrace();
           }
           String lastHanlTime = "";
           while(resultSet.next())
           {
              String timeVal = resultSet.getString(1);
              if(timeVal != null && timeVal.trim().length() != 0)
              {
                 prevUpdateTime = timeVal;
                 isUpdateTimeQry = true;
              }
           }
           closeRs(resultSet);
           System.out.println(entity+" isUpdateTimeQry :"+isUpdateTimeQry + " targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
           try
           {
             resultSet = statement.executeQuery(query3);
           }
           catch(Exception ex)
           {
                logToErrorFile("INFO :",entity," exception while execute Top1 query for targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
                ex.printStackTrace();
           }
           String lastUpdateTime123 = "";
           while(resultSet.next())
           {
              String timeVal = resultSet.getString(1);
              if(timeVal != null && timeVal.trim().length() != 0)
              {
                 prevHandleTime = timeVal;
                 isHandleTimeQry = true;
              }
           }
           closeRs(resultSet);
           System.out.println(entity+" isHandleTimeQry :"+isHandleTimeQry + " targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
           // Reports measureCount zeros so the first poll yields a value for every measure without
           // counting older events.
           ArrayList measureList = new ArrayList();
           for (int i = 0; i < measureCount; i++)
           {
              measureList.add(new Double(DEFAULT_ZERO));
           }
           addNewMeasure(measureList);
        }
        else
        {
          // Each query keeps only rows strictly newer than prevUpdateTime, parsed with the
          // 'YYYY-MM-DD HH24:MI:SS' format, which has no fraction; that is why stored times are
          // cut at the '.'.
          String creatTimeQry =    "SELECT HOST,PORT,TYPE,INFOTEXT, CREATE_TIME, UPDATE_TIME, HANDLE_TIME, STATE, ACKNOWLEDGED, FAILED_HANDLES FROM M_EVENTS WHERE lower(host)='"+hostNameToFilter+"' AND CREATE_TIME > TO_TIMESTAMP ('"+prevUpdateTime+"', 'YYYY-MM-DD HH24:MI:SS') Order by CREATE_TIME DESC";
          System.out.println(entity + " creatTimeQry :"+creatTimeQry + " targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
          String updateTimeQry =    "SELECT HOST,PORT,TYPE,INFOTEXT, CREATE_TIME, UPDATE_TIME, HANDLE_TIME, STATE, ACKNOWLEDGED, FAILED_HANDLES FROM M_EVENTS WHERE lower(host)='"+hostNameToFilter+"' AND UPDATE_TIME > TO_TIMESTAMP ('"+prevUpdateTime+"', 'YYYY-MM-DD HH24:MI:SS') Order by UPDATE_TIME DESC";
          System.out.println(entity + " updateTimeQry :"+updateTimeQry + " targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
          String handleTimeQry =    "SELECT HOST,PORT,TYPE,INFOTEXT, CREATE_TIME, UPDATE_TIME, HANDLE_TIME, STATE, ACKNOWLEDGED, FAILED_HANDLES FROM M_EVENTS WHERE lower(host)='"+hostNameToFilter+"' AND HANDLE_TIME > TO_TIMESTAMP ('"+prevUpdateTime+"', 'YYYY-MM-DD HH24:MI:SS') Order by HANDLE_TIME DESC";
          System.out.println(entity + " handleTimeQry :"+handleTimeQry + " targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
          try
          {
           resultSet = statement.executeQuery(creatTimeQry);
          }
          catch(Exception ex)
          {
             logToErrorFile("INFO :",entity," exception while execute Top1 query for targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
             ex.printStackTrace();
          }
          double createEventCount = 0.0;
          boolean isCreatTimeQryResultGot = false;
          // Accumulates FAILED_HANDLES over all three result sets, so an event returned by more
          // than one query adds its count each time.
          int measureValue0 = 0;
          // Each flag is true until its result set's first row is read; rows are sorted
          // descending, so that first row holds the newest time.
          boolean validResu = true;
          boolean validResu1 = true;
          boolean validResu2 = true;
          while (resultSet.next())
          { 
                 isCreatTimeQryResultGot = true;
                 // Column 4 of the select list is INFOTEXT, so type holds the info text; column 9
                 // is ACKNOWLEDGED and column 10 FAILED_HANDLES, which getDouble reads as 0 when
                 // it is SQL NULL.
                 String type = resultSet.getString(4);
                 String createTime = resultSet.getString(5);
                 String acknowledged = resultSet.getString(9);
                 double failuresHandles = resultSet.getDouble(10);
                 if(validResu)
                 {
                   if(createTime != null && createTime.trim().length() > 0)
                   {
                     // Drops fractional seconds, e.g. "HH:MI:SS.123" becomes "HH:MI:SS"; a value
                     // without a '.' makes indexOf return -1, substring throws, and the outer
                     // catch ends the poll with no measure added.
                     createTime = createTime.substring(0,createTime.indexOf(".")); 
                   }
                   // Stored even when the value is null or blank, since the assignment sits
                   // outside the length check.
                   prevCreateTime = createTime;
                   validResu = false;
                 }
                 createEventCount ++;
                 // The cast truncates the running sum, e.g. 2 plus 1.0 gives 3.
                 measureValue0 = (int)(measureValue0 + failuresHandles);
                 type = getDDValue(type);
                 // Blank or null values become "-" so every row has four non-empty fields.
                 createTime = getDDValue(createTime);
                 acknowledged = getDDValue(acknowledged);
                 
                 // failuresHandles is concatenated as a double, so a count of 2 appears as "2.0"
                 // in the row.
                 String string_val1 =type + fieldSep + acknowledged + fieldSep + createTime +fieldSep + failuresHandles;
                 createEventList.add(new String(string_val1));
          }            
          closeRs(resultSet);
          System.out.println(entity + " isCreatTimeQryResultGot :"+isCreatTimeQryResultGot + " targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
          // second one for update
          try
          {
           resultSet = statement.executeQuery(updateTimeQry);
          }
          catch(Exception ex)
          {
             logToErrorFile("INFO :",entity," exception while execute Top1 query for targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
             ex.printStackTrace();
          }
          double updateEventCount1 = 0.0;
          while (resultSet.next())
          { 
               String type = resultSet.getString(4);
               String updateTime = resultSet.getString(6);
               String acknowledged = resultSet.getString(9);
               double failuresHandles = resultSet.getDouble(10);
               if(validResu1)
               {
                 if(updateTime != null && updateTime.trim().length() > 0)
                 {
                    updateTime = updateTime.substring(0,updateTime.indexOf(".")); 
                 }
                 // The newest update time of this poll becomes the lower bound of the next poll's
                 // queries.
                 prevUpdateTime = updateTime;
                 validResu1 = false;
               }
               updateEventCount1 ++;
               measureValue0 = (int)(measureValue0 + failuresHandles);
               type = getDDValue(type);
               updateTime = getDDValue(updateTime);
               acknowledged = getDDValue(acknowledged);
               
               String string_val1 =type + fieldSep + acknowledged + fieldSep + updateTime +fieldSep + failuresHandles;
               updateEventList.add(new String(string_val1));
          }
          closeRs(resultSet);
          // 3rd one for handle time
          try
          {
            resultSet = statement.executeQuery(handleTimeQry);
          }
          catch(Exception ex)
          {
            logToErrorFile("INFO :",entity," exception while execute Top1 query for targetHost:"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo);
            ex.printStackTrace();
          }
          double updateEventCount2 = 0.0;
          while (resultSet.next())
          { 
               String type = resultSet.getString(4);
               String handleTime = resultSet.getString(7);
               String acknowledged = resultSet.getString(9);
               double failuresHandles = resultSet.getDouble(10);
               if(validResu2)
               {
                 if(handleTime != null && handleTime.trim().length() > 0)
                 {
                    handleTime = handleTime.substring(0,handleTime.indexOf(".")); 
                 }
                 prevHandleTime = handleTime;
                 validResu2 = false;
               }
               // Counts rows of the handle-time query, reported as the third measure.
               updateEventCount2 ++;
               measureValue0 = (int)(measureValue0 + failuresHandles);
               type = getDDValue(type);
               handleTime = getDDValue(handleTime);
               acknowledged = getDDValue(acknowledged);
               
               String string_val1 =type + fieldSep + acknowledged + fieldSep + handleTime +fieldSep + failuresHandles;
               HandleEventList.add(new String(string_val1));
          }
          closeRs(resultSet);
          // Closed here and again in finally; closing already closed JDBC objects is a no-op, and
          // the helpers swallow any error.
          closeSt(statement);
          closeConn(connection);
          // Measure order is created count, updated count, handled count, then failed-handle sum;
          // e.g. 2 created rows with 1 and 0 failures plus 1 updated row with 3 give [2.0, 1.0,
          // 0.0, 4.0] when the handle query returns nothing.
          ArrayList measureList = new ArrayList();
          measureList.add(new Double(createEventCount));
          measureList.add(new Double(updateEventCount1));
          measureList.add(new Double(updateEventCount2));
          measureList.add(new Double(measureValue0));
          System.out.println(entity + " measureList :"+measureList + "reportingName :"+ reportingName +" targetHost :"+targetHost + " portNo :"+portNo);
          addNewMeasure(measureList);
          
        }// else ends here
      } 
      catch (Exception ex)
      {
        ex.printStackTrace();
        logToErrorFile("ERROR :", entity + " computeMeasures targetHost :"+targetHost + " reportingName :"+ reportingName +" Port :" + portNo,ex.toString());
      }
      finally
      {
         // Runs on every exit, including the early returns, so whatever was opened is closed.
         try
         {
           closeRs(resultSet);
           closeSt(statement);
           closeConn(connection);
         }
         catch(Exception ex)
         {
           ex.printStackTrace();
         }
      }
    }
    /**
     * Unboxes a Double, treating null as 0.
     */
    public double getDoubleVal(Double dbl)
    {  
       double dblVal = DEFAULT_ZERO; ;
       if(dbl != null) dblVal = (double)dbl;
       return dblVal;
    }
    /**
     * Closes a result set if present and ignores any error, so cleanup never interrupts the
     * caller.
     */
    private void closeRs(ResultSet resultSet)
    {
        try
        {
            if (resultSet != null)
                resultSet.close();
            resultSet = null;
        }
        catch (Exception ex)
        {
        }
    }
    /**
     * Same pattern as closeRs for a Statement.
     */
    private void closeSt(Statement statement)
    {
        try
        {
            if (statement != null)
                statement.close();
            statement = null;
        }
        catch (Exception ex)
        {
        }
    }
    /**
     * Same pattern as closeRs for a Connection.
     */
    private void closeConn(Connection connection)
    {
        try
        {
            if (connection != null)
                connection.close();
            connection = null;
        }
        catch (Exception ex)
        {
        }
    }
    /**
     * Releases the detail rows by replacing all three lists with empty ones.
     */
    public void freeTest()
     {
        createEventList = new ArrayList();
        HandleEventList = new ArrayList();
        updateEventList = new ArrayList();
     }
 /**
       * This method is used to check the string and modify the string
       * with default value IF it is NULL or empty.
       * @param strVal	String Value to be considered
       * @return String String value obtained after applying NULL or Empty check
       * (to avoid NULL string in EG) after trimming the String
*/
   private String getDDValue(String strVal)
   {
       String ddVal;
       // For example " OK " returns "OK", while null or "   " returns "-".
       if ( strVal == null || strVal.trim().length() == 0 )
           ddVal = "-";
       else
           ddVal = strVal.trim();
       return ddVal;
   }
       
    /**
     * Runs the test standalone, polling forever with the command-line arguments as parameters.
     */
    public static void main(String args[])
    {
        HanaEventTest test = new HanaEventTest(args);
        while (true)
        {
            int num = 0;
            num ++;
            try
            {
                // Waits 3 seconds before each poll; an interrupt is ignored and the loop
                // continues.
                Thread.sleep(3*1000);
            }
            catch (Exception ex) {}
            
            // A new empty Hashtable suffices because computeMeasures does not read it.
            test.computeMeasures(new Hashtable());
        }
    }
}
