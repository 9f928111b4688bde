/*
 * Collects SQL Server wait statistics from sys.dm_os_wait_stats and reports, per wait type, how
 * much each cumulative counter changed since the previous run. The constructor reads and
 * normalises connection parameters and builds an exclusion list. On its first call,
 * computeMeasures sets up connection options once; it then repeats a version check until that
 * check returns a result. On each valid run it queries the view, drops excluded types and diffs
 * the counters against prevhash, turning them into per-task averages and shares of the total wait
 * delta. The first run only registers -5 placeholders and seeds prevhash, so one instance must be
 * called repeatedly.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlWaitTypeTest extends GenericTest
{
    private String user = "";
    private String passwd = "";
    private String instance = "";
    private String domain = "";
    /**
     * Passed to the connection manager as text; the constructor rewrites y or yes to true and
     * keeps any other value as read, including null when the parameter is absent.
     */
    private String ssl = "false";

    /**
     * Set to -5 in the constructor when isPassive holds.
     */
    int defValue = -1;
    private Connection connection = null;
    private boolean isNTLMv2 = false;
    /**
     * Holds what establishConnection returns on the first call; it is then passed to checkVersion
     * and getConnection on every run.
     */
    public String useoption = "";
    /**
     * Stays true until a query pass completes without an exception; while true, wait types are
     * registered with -5 placeholders and no deltas are reported.
     */
    public boolean isFirstTime = true;
   
    /**
     * Maps each wait type to a list of four cumulative Doubles (task count, wait ms, signal ms,
     * resource ms) from earlier runs; putAll overwrites the types seen now and keeps types that
     * were not returned this run.
     */
    Hashtable prevhash = new Hashtable();

    /**
     * Built once, together with useoption, and reused for every later connection.
     */
    private Properties infoProperties;

    /**
     * Set only when the version check's first element equals "1", ignoring case.
     */
    private boolean isvalidTest = false;
    /**
     * Becomes true once checkVersion returns a non-empty list, after which the version is never
     * checked again.
     */
    private boolean validCheckDone = false;
    private boolean isMessageLogged = false;
    /**
     * Timeout passed to the connection manager calls; the query itself uses a separate 10-second
     * limit.
     */
    private int timeoutSecs         = 120;

    /**
     * Gates the one-time connection setup at the top of computeMeasures.
     */
    private boolean isInfoCheck = true;
    private String  excludeWaitTypes = "";

    /**
     * Matched with ArrayList.contains, so the comparison with the trimmed wait_type names is exact
     * and case-sensitive.
     */
    private ArrayList defExcludeWaitTypeList = new ArrayList();

    public MsSqlWaitTypeTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);

        try
        {
        user     =   getValueForParam("user");
        passwd   =   getValueForParam("password");
        instance =   getValueForParam("instance");
        domain   =   getValueForParam("domain");
        ssl      =   getValueForParam("ssl");

        portNo =     getValueForParam("port");
        excludeWaitTypes =     getValueForParam("exclude_waittypes");

        // A missing value, NULL or none all become "none", so the string methods below never see
        // null.
        if((excludeWaitTypes == null) ||  (excludeWaitTypes.equalsIgnoreCase("NULL")) ||  (excludeWaitTypes.equalsIgnoreCase("none")))
        {
           excludeWaitTypes = "none";
        }


        // set the dynamic Info
        isNewDynamicInfoTest = true;

       
           // Credentials, instance and domain use the same normalisation but become empty strings,
           // and all of them reach establishConnection.
           if ( (user == null) || (user.equalsIgnoreCase("NULL")) || (user.equalsIgnoreCase("none")) ) user = "";
           if ((passwd== null) ||  (passwd.equalsIgnoreCase("NULL"))  || (passwd.equalsIgnoreCase("none")) ) passwd="";

           if ((instance == null) || (instance.equalsIgnoreCase("NULL")) || (instance.equalsIgnoreCase("none"))) instance = "";

           if ((domain == null) || (domain.equalsIgnoreCase("NULL")) || (domain.equalsIgnoreCase("none")) ) domain = "";

           String tmp      = getValueForParam("isntlmv2");

           // NTLMv2 is enabled only for true, yes or y, ignoring case and surrounding spaces; any
           // other value, or no value, disables it.
           if ((tmp != null) && ((tmp.trim().equalsIgnoreCase("true")) || 
                                 (tmp.trim().equalsIgnoreCase("yes"))  || 
                                 (tmp.trim().equalsIgnoreCase("y")) ) )
               isNTLMv2 = true;
           else isNTLMv2 = false;


           if((ssl != null) && ((ssl.trim().equalsIgnoreCase("y"))   || 
                                (ssl.trim().equalsIgnoreCase("yes")) 
                              ))
		 {
		
		   ssl = "true";
        

	     }
           // A missing or placeholder value falls back to 120; a non-numeric value such as "abc"
           // fails the parse below and also ends at 120.
           String timeout   =   getValueForParam("timeout(seconds)");
           if ((timeout == null)  || 
                     (timeout.equalsIgnoreCase("NULL")) || 
                     (timeout.equalsIgnoreCase("none")) )
                     timeout = "120";
          
          try
          {
              timeoutSecs = Integer.parseInt(timeout);
          }
          catch(Exception exc3)
          {
              timeoutSecs = 120;
          }


         targetHost       = IPV6Helper.getValidIPAddress(targetHost);

            if ( isPassive ) defValue = -5;

            StringTokenizer st = null;

           System.out.println(entity + " excludeWaitTypes::"+excludeWaitTypes+" targetHost :"+targetHost+" reportingName :"+ reportingName + " Port :" + portNo+ " Instance : "+ instance);
           // The pipe takes precedence over the comma, so "A|B,C" splits into "A" and "B,C"; a
           // value with neither separator leaves st null.
           if(excludeWaitTypes.indexOf("|") > -1)
           {
              st = new StringTokenizer(excludeWaitTypes, "|");
           }
           else if(excludeWaitTypes.indexOf(",") > -1)
           {
               st = new StringTokenizer(excludeWaitTypes, ",");
           }

           if(st != null)
           {
              // The whole raw string is added first, then each non-blank trimmed token, so "A, B"
              // gives ["A, B", "A", "B"].
              defExcludeWaitTypeList.add(excludeWaitTypes);
              String key = "";
              while(st.hasMoreTokens())
              {
                 String tmp2 = st.nextToken();
                 if((tmp2 != null) && (tmp2.trim().length() > 0))
                 {
                     defExcludeWaitTypeList.add(tmp2.trim());
                 }
              }

           }
           else
           {
               // A single value such as "X" is added, then added again because it is not none,
               // giving ["X", "X"]; "none" gives ["none"]; duplicates do not change what contains
               // returns.
               defExcludeWaitTypeList.add(excludeWaitTypes);

               if(!excludeWaitTypes.equalsIgnoreCase("none"))
               defExcludeWaitTypeList.add(excludeWaitTypes);
           }

           System.out.println(entity + "  defExcludeWaitTypeList :" + defExcludeWaitTypeList + " targetHost :"+targetHost+" reportingName :"+ reportingName + " Port :" + portNo+ " Instance : "+ instance);

       }
       catch(Exception exc)
       {
           // Constructor failures are logged and swallowed, so the object is still built with
           // whatever fields were set before the exception.
           exc.printStackTrace();
           logToErrorFile("ERROR:", entity+" exception happened in constructor for targetHost :"+targetHost+" reportingName :"
                           + reportingName + " Port :" + portNo+ " Instance : "+ instance , exc.toString());
       }
    }


   @Override
   public void computeMeasures(Hashtable h)
    {       
      if(isInfoCheck)
      {
           System.out.println(entity + " (First time check) isInfoCheck::"+isInfoCheck+" for targetHost :"+targetHost+" reportingName :"+ reportingName + " Port :" + portNo+ " Instance : "+ instance);
           // The flag is cleared before the setup calls, so the setup is not repeated on later
           // calls.
           isInfoCheck = false;
           useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd,instance ,
                                       "master", portNo, ssl, isNTLMv2, domain,debug,timeoutSecs);

           infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);

      }
       
      if(!validCheckDone)
      {
          ArrayList chk = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);
          // A null or empty result leaves validCheckDone false, so the check runs again on the
          // next call.
          if((chk != null) && (chk.size() > 0))
          {
              validCheckDone = true;
              if(((String)chk.get(0)).equalsIgnoreCase("1"))
              {
                  isvalidTest = true;
              }
          }
          else
          {
              // Failed to do the check, it is retried on the next run
              return;
          }

          
      }
   
      // An unsupported server makes every run return here; the notice is written to the error file
      // only once per instance.
      if(!isvalidTest)
      {
          if(!isMessageLogged)
          {
             isMessageLogged = true;
             logToErrorFile("Info :", " MsSqlWaitTypeTest support from MsSql server 2005 onwards ", targetHost);
          }
          
          isNewDynamicInfoTest = true;
          return;
      }


      ResultSet rs  = null;
      Statement stmt = null;
      ArrayList final_measure = new ArrayList();
      Hashtable cur_waitTypeHash = new Hashtable();
      Hashtable finalWaitTypeHash = new Hashtable();

      String query = "";
      // -5 is the value reported throughout for a figure that is unavailable or invalid.
      double cur_waittask_count = -5;
      double cur_wait_time_ms = -5;
      double cur_signal_wait_time_ms = -5;
      double cur_resource_wait_time_ms = -5;

      // Sum of the wait-time deltas of the types that pass the delta filter below; it is the
      // denominator for all three percentages.
      double tot_all_waits_delta = 0;

      double wait_percent    = 0;
      double signal_percent  = 0;
      double resource_percent= 0;

      

       // A connection is obtained on each run and closed before the method ends.
       connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);

       if(connection == null)
       {
           logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+targetHost+" reportingName :"
                           + reportingName + " Port :" + portNo+ " Instance : "+ instance);
           return;
       }

       try
       {
           try
           {
              stmt = connection.createStatement();
              // The 10-second limit applies to this query only and is independent of timeoutSecs.
              stmt.setQueryTimeout(10);
           }
           catch(Exception exc4)
           {
               logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"
                           + reportingName + " Port :" + portNo+ " Instance : "+ instance , exc4.toString());

               closeStmt(stmt);
               closeConn(connection);
               exc4.printStackTrace();
              
               return;
           }

           // The resource wait is computed by the server as total wait minus signal wait.
           query = "select  wait_type, waiting_tasks_count, wait_time_ms, signal_wait_time_ms, (wait_time_ms-signal_wait_time_ms) resource_wait_time from  sys.dm_os_wait_stats";     
          rs = stmt.executeQuery(query);

            while ( rs.next() )
            {
            
                String cur_wait_type    = rs.getString(1);
                cur_waittask_count      = rs.getDouble(2);
                cur_wait_time_ms        = rs.getDouble(3);
                cur_signal_wait_time_ms = rs.getDouble(4);
                cur_resource_wait_time_ms = rs.getDouble(5);

                // Blank names are skipped, and names are trimmed so that the exclusion list and
                // the prevhash keys both see the trimmed form.
                if((cur_wait_type == null) || (cur_wait_type.trim().length() == 0))
                {
                    continue;
                }
                else
                {
                    cur_wait_type = cur_wait_type.trim();
                }

                if(defExcludeWaitTypeList.contains(cur_wait_type))
                {
                    // if it is in the exclude list, ignore it
                    continue;
                }

              // The positions 0 to 3 are fixed; the delta code below reads the values by these
              // indexes.
              ArrayList valList = new ArrayList();
              valList.add(new Double(cur_waittask_count));
              valList.add(new Double(cur_wait_time_ms));
              valList.add(new Double(cur_signal_wait_time_ms));
              valList.add(new Double(cur_resource_wait_time_ms));

              cur_waitTypeHash.put(cur_wait_type, valList);

              // The seven placeholders match the seven fields of final_m: task count, three
              // per-task averages and three percentages.
              if(isFirstTime)
              {
                  final_measure = new ArrayList();
                  final_measure.add(new Double(-5.0));
                  final_measure.add(new Double(-5.0));
                  final_measure.add(new Double(-5.0));
                  final_measure.add(new Double(-5.0));
                  final_measure.add(new Double(-5.0));
                  final_measure.add(new Double(-5.0));
                  final_measure.add(new Double(-5.0));

                  addNewMeasure(cur_wait_type, final_measure);
                  
              }
              
           }
           
           
           System.out.println(entity + "  cur_waitTypeHash :" + cur_waitTypeHash+" targetHost :"+targetHost+" reportingName :"+ reportingName + " Port :" + portNo+ " Instance : "+ instance);
           System.out.println(entity + "  prevhash :" + prevhash+" targetHost :"+targetHost+" reportingName :"+ reportingName + " Port :" + portNo+ " Instance : "+ instance);

           if(cur_waitTypeHash != null)
           {
               Enumeration waitTypeEnum = cur_waitTypeHash.keys();
               
               while(waitTypeEnum.hasMoreElements())
               {
                   String current_wait_type = (String)waitTypeEnum.nextElement();

                   // With an empty prevhash no deltas are computed; a type that was absent from
                   // prevhash is skipped this run and reported from the next one.
                   if((prevhash != null) && (prevhash.size() > 0))
                   {
                       ArrayList prev_val_list = (ArrayList)prevhash.get(current_wait_type);
                       ArrayList cur_val_list = (ArrayList) cur_waitTypeHash.get(current_wait_type);

                       if((prev_val_list != null) && (cur_val_list != null))
                       {
                           cur_waittask_count = ((Double)cur_val_list.get(0)).doubleValue();
                           cur_wait_time_ms = ((Double)cur_val_list.get(1)).doubleValue();
                           cur_signal_wait_time_ms = ((Double)cur_val_list.get(2)).doubleValue();
                           cur_resource_wait_time_ms = ((Double)cur_val_list.get(3)).doubleValue();

                           double prev_waittask_count = ((Double)prev_val_list.get(0)).doubleValue();
                           double prev_wait_time_ms = ((Double)prev_val_list.get(1)).doubleValue();
                           double prev_signal_wait_time_ms = ((Double)prev_val_list.get(2)).doubleValue();
                           double prev_resource_wait_time_ms = ((Double)prev_val_list.get(3)).doubleValue();

                           // get the deltas

                           double final_waittask_count = cur_waittask_count-prev_waittask_count;
                           // The view's counters are cumulative, so each difference is the
                           // activity between two runs; a counter that drops gives a negative
                           // delta.
                           double final_wait_time_ms = cur_wait_time_ms - prev_wait_time_ms;
                           double final_signal_wait_time_ms = cur_signal_wait_time_ms - prev_signal_wait_time_ms;
                           double final_resource_wait_time_ms = cur_resource_wait_time_ms - prev_resource_wait_time_ms;

                           // A negative task-count delta becomes -5, while zero is kept as a valid
                           // count.
                           if(final_waittask_count < 0)
                           {
                               final_waittask_count = -5;
                           }

                           // Time deltas must be strictly positive; zero or negative values become
                           // -5.
                           if(final_wait_time_ms > 0)
                           {
                           }
                           else
                           {
                               final_wait_time_ms = -5;
                           }

                           if(final_signal_wait_time_ms > 0)
                           {
                           }
                           else
                           {
                               final_signal_wait_time_ms = -5;
                           }

                           if(final_resource_wait_time_ms > 0)
                           {
                           }
                           else
                           {
                               final_resource_wait_time_ms = -5;
                           }

                           // Only types with a non-negative task delta and a positive wait delta
                           // are reported; for example, a count delta of 0 with a wait delta of
                           // 200 qualifies, but a wait delta of 0 does not.
                           if((final_waittask_count >= 0) && (final_wait_time_ms > 0) )
                             {
                               ArrayList values = new ArrayList();
                               
                               values.add(new Double(final_waittask_count));
                               values.add(new Double(final_wait_time_ms));
                               values.add(new Double(final_signal_wait_time_ms));
                               values.add(new Double(final_resource_wait_time_ms));

                               // Only the total wait time goes into the denominator; signal and
                               // resource times are parts of it and are not added.
                               tot_all_waits_delta = tot_all_waits_delta + final_wait_time_ms;

                               finalWaitTypeHash.put(current_wait_type, values);
                             }
                       }
                   }
               }
           }

           // now get the final values and percentiles

           // copy the current values as previous
           prevhash.putAll(cur_waitTypeHash); // refresh the cache


            // prevhash has already been refreshed, so on the first run only the placeholders
            // remain registered, and the next run diffs against this run's values.
            if(!isFirstTime)
            {
               String finalWaitType = "";
               Enumeration finalWaitTypeEnum = finalWaitTypeHash.keys();
               while(finalWaitTypeEnum.hasMoreElements())
               {
                    finalWaitType = (String)finalWaitTypeEnum.nextElement();
   
   
                    ArrayList waitVals = (ArrayList)finalWaitTypeHash.get(finalWaitType);
   
                    double final_waittask_count = ((Double)waitVals.get(0)).doubleValue();
                    double final_wait_time_ms = ((Double)waitVals.get(1)).doubleValue();
                    double final_signal_wait_time_ms = ((Double)waitVals.get(2)).doubleValue();
                    double final_resource_wait_time_ms = ((Double)waitVals.get(3)).doubleValue();
   
                    // calculate the percentages
   
   
                    wait_percent       =0;
                    signal_percent     =0;
                    resource_percent   =0;
   
                   // Example: a type with a wait delta of 500 out of a total of 2000 gets 25; a
                   // signal delta of 100 gets 5 and a resource delta of 400 gets 20. A -5 signal
                   // or resource value leaves its percentage at 0.
                   if(tot_all_waits_delta > 0)
                   {
                       wait_percent    = (final_wait_time_ms/tot_all_waits_delta)*100;
                       if(final_signal_wait_time_ms > 0)
                       signal_percent  = (final_signal_wait_time_ms/tot_all_waits_delta)*100;
                       if(final_resource_wait_time_ms > 0)
                       resource_percent= (final_resource_wait_time_ms/tot_all_waits_delta)*100;
                   }
   
                   // get the averages
   
                     double pTimePerTask = -5;
                     double sTimePerTask = -5;
                     double rTimePerTask = -5;
   
                     // Example: a task delta of 10 with a wait delta of 500 gives 50 ms per task;
                     // a task delta of 0 leaves all three averages at -5 even though the wait
                     // delta is positive.
                     if(final_waittask_count > 0)
                     {
                        pTimePerTask = final_wait_time_ms/final_waittask_count;
   
                         if(final_signal_wait_time_ms > 0)
                           sTimePerTask = final_signal_wait_time_ms/final_waittask_count;
                         if(final_resource_wait_time_ms > 0)
                           rTimePerTask = final_resource_wait_time_ms/final_waittask_count;
                     }
   
                   // add the final measure
   
                  ArrayList final_m = new ArrayList();
                  // The double is autoboxed to a Double, and the field order must match the seven
                  // placeholders registered on the first run.
                  final_m.add(final_waittask_count);
                  final_m.add(new Double(pTimePerTask));
                  final_m.add(new Double(sTimePerTask));
                  final_m.add(new Double(rTimePerTask));
                  final_m.add(new Double(wait_percent));
                  final_m.add(new Double(signal_percent));
                  final_m.add(new Double(resource_percent));
   
   
                  // Keyed by the wait type, the same key used for the placeholders.
                  addNewMeasure(finalWaitType, final_m);
   
                  System.out.println(entity + "  Wait type :" + finalWaitType + " final_measure :" + final_m + " targetHost :"+targetHost+" reportingName :"+ reportingName + " Port :" + portNo+ " Instance : "+ instance);
   
                }

           }

           // Reached only when no exception occurred, so a failed first pass is treated as a first
           // pass again on the next call.
           isFirstTime = false;

           // The same resources are closed again in finally; closing an already closed JDBC object
           // has no effect.
           closeRs(rs);
           closeStmt(stmt);
           closeConn(connection);
                           
       }
       catch(Exception exc3)        
       {
           // On failure, nothing more is reported for this run; if the failure comes before
           // putAll, prevhash keeps its older values.
           logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost +" reportingName :"
                   + reportingName + " Port :" + portNo+ " Instance : "+ instance , exc3.toString());
           exc3.printStackTrace();           			
           
           return;
       }
       finally
       {
           // final cleanup
           closeRs(rs);
           closeStmt(stmt);
           closeConn(connection);
       }
   }

   private void closeRs(ResultSet rs)
    {
        if(rs != null)
        {
            try
            {
              rs.close();
              rs = null;
            }
            catch(Exception exc)
            {
               // ignore, nothing we can do
            }
        }
    }

    /**
     * Failures are printed, not thrown, so cleanup in finally never raises a new exception.
     */
    private void closeStmt(Statement stmt)
    {
        if(stmt != null)
        {
            try
            {
              stmt.close();
              stmt = null;
            }
            catch(Exception exc)
            {
                exc.printStackTrace();
            }
            catch(Throwable exc1)
            {
                exc1.printStackTrace();
            }
        }
    }

    /**
     * Like closeStmt, this reports failures only as a stack trace.
     */
    private void closeConn(Connection c)
    {
        if(c != null)
        {
            try
            {
              c.close();
              c = null;
            }
            catch(Exception exc)
            {
                exc.printStackTrace();
            }
            catch(Throwable exc1)
            {
                exc1.printStackTrace();
            }
        }
    }

    //--for testing
    public static void main(String[] args){

         // A single call on a new instance is a first run, so for a supported server it only
         // registers placeholders and seeds prevhash.
         MsSqlWaitTypeTest oracleEGTest= new MsSqlWaitTypeTest(args);
         Hashtable lastValAtThisRun = new Hashtable();
         oracleEGTest.computeMeasures(lastValAtThisRun);
   }
}
