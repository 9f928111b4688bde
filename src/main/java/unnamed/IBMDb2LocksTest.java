/*
 * Reports eight lock measures for each DB2 database on an instance. getLockStats opens one
 * connection, reads cumulative lock counters per database from the snapshot table function, and
 * turns most of them into per-interval figures by subtracting the counters saved in lastValues on
 * the previous call. computeMeasures then adds one measure list per database returned, with -5
 * standing for a value that is missing or could not be computed.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class IBMDb2LocksTest extends GenericTest
{

  /**
   * Length of every measure list, real or not available.
   */
  private static final int MEASURES_COUNT = 8;

  public String user;

  public String password;

  private String dbName;
  /**
   * Database name to the six cumulative counters from the previous reading: lock escalations,
   * exclusive escalations, timeouts, waits, wait time, deadlocks. Kept across calls, so
   * differences need two readings.
   */
  private HashMap lastValues;
  /**
   * Names returned by the latest query; rebuilt only after the query runs.
   */
  private ArrayList activeDatabases;
	private String ssl = "";
  
  public IBMDb2LocksTest(String args[])
  {
    super(args);

    setMeasureCount(MEASURES_COUNT);
    this.user = getValueForParam("user");
    this.password = getValueForParam("password");
    // database name is passed to constructor of DB2JdbcHelper
    this.dbName = getValueForParam("database");
    this.lastValues = new HashMap();
	
	ssl = getValueForParam("ssl");
 		// Accepts true, y or yes in any case, ignoring surrounding spaces; anything else, null
 		// included, becomes "false".
 		if (ssl!=null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")) ) {
			ssl = "true";
		} else
			ssl = "false";
			
  }

  public static void main(String args[])
  {
    IBMDb2LocksTest test = new IBMDb2LocksTest(args);
    test.computeMeasures(null);
  }

  /**
   * A null or empty map from getLockStats adds no measures; databases not in activeDatabases get
   * the all -5 list.
   */
  public void computeMeasures(Hashtable scratchPad)
  {
    String key = null;
    HashMap locksStats = getLockStats();
    if(locksStats != null && locksStats.size() > 0)
    {
      Set keys = locksStats.keySet();
      Iterator iter = keys.iterator();
      ArrayList measureList = null;

      while (iter.hasNext())
      {
        key = (String) iter.next();
        measureList = (ArrayList) locksStats.get(key);
        System.out.println(key + "=" + measureList);

        if(activeDatabases.contains(key))
        {
          addNewMeasure(key, measureList);
        }
        else
        {
          addNewMeasure(key, getNotAvailableMeasures());
        }
      }
    }
  }

  public HashMap getLockStats()
  {
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    HashMap measures = new HashMap();
    String db_name = null;
    double LOCKS_HELD = 0d, LOCK_ESCALS = 0d, X_LOCK_ESCALS = 0d,
        LOCK_TIMEOUTS = 0d, LOCK_WAITS = 0d, LOCK_WAIT_TIME = 0d,
        LOCKS_WAITING = 0d, APPLS_CUR_CONS = 0d, DEADLOCKS = 0;
    // Differences since the last reading: y deadlocks, x exclusive escalations, a lock
    // escalations, b timeouts; -5 until computed.
    double x = -5D;
    double y = -5D;
    double a = -5D;
    double b = -5D;
    // -5 for missing value
    double percentLocksWaiting = -5, waitTimePerWait = -5, noWaitsPerSecond = -5;
	DB2JdbcHelper agt =null;
	
	if(ssl.equalsIgnoreCase("true")){
			agt = new DB2JdbcHelper(targetHost, portNo, user, password,
			dbName,ssl);
				conn = agt.getConnection();	
	}else{
			agt = new DB2JdbcHelper(targetHost, portNo, user, password,
			dbName);
				conn = agt.getConnection();	
	}
	
	// Returning null makes computeMeasures add nothing for this run.
	if(conn==null) {
			System.out.println("Error in getting database connection");
			return null;
	}
	
	String snapshotTable = agt.getDbSnapshotFunction(conn);
	
	System.out.println("snapshotTable for " + entity + " = " + snapshotTable);

	String query = "SELECT DB_NAME,LOCKS_HELD,LOCK_ESCALS,X_LOCK_ESCALS,LOCK_TIMEOUTS," 
					+"LOCK_WAITS,LOCK_WAIT_TIME,LOCKS_WAITING,APPLS_CUR_CONS,DEADLOCKS "
					+ "FROM table(" + snapshotTable + ") DB";
	
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(query);
	    this.activeDatabases = new ArrayList();
      while (rs.next())
      {
        db_name = rs.getString("DB_NAME");
        LOCKS_HELD = rs.getDouble("LOCKS_HELD");
        LOCK_ESCALS = rs.getDouble("LOCK_ESCALS");
        X_LOCK_ESCALS = rs.getDouble("X_LOCK_ESCALS");
        LOCK_TIMEOUTS = rs.getDouble("LOCK_TIMEOUTS");
        LOCK_WAITS = rs.getDouble("LOCK_WAITS");
        LOCK_WAIT_TIME = rs.getDouble("LOCK_WAIT_TIME");
        LOCKS_WAITING = rs.getDouble("LOCKS_WAITING");
        APPLS_CUR_CONS = rs.getDouble("APPLS_CUR_CONS");
        DEADLOCKS = rs.getDouble("DEADLOCKS");
		
		this.activeDatabases.add(db_name);
        // find last values for this DB
        ArrayList values = (ArrayList) this.lastValues.get(db_name);
        
        // The first reading for a database only stores its counters; the differences for it come
        // from the next call.
        if (values == null)
        {
          values = new ArrayList(6);
          values.add(new Double(LOCK_ESCALS));
          values.add(new Double(X_LOCK_ESCALS));
          values.add(new Double(LOCK_TIMEOUTS));
          values.add(new Double(LOCK_WAITS));
          values.add(new Double(LOCK_WAIT_TIME));
          values.add(new Double(DEADLOCKS));
        }
        else
        {
          double last_LOCK_ESCALS = ((Double) values.get(0)).doubleValue();
          double last_X_LOCK_ESCALS = ((Double) values.get(1)).doubleValue();
          double last_LOCK_TIMEOUTS = ((Double) values.get(2)).doubleValue();
          double last_LOCK_WAITS = ((Double) values.get(3)).doubleValue();
          double last_LOCK_WAIT_TIME = ((Double) values.get(4)).doubleValue();
          double last_DEADLOCKS = ((Double) values.get(5)).doubleValue();
          // Needs a positive interval; for example 30 more waits over 60 seconds gives 0.5.
          if (this.timeSinceLastTest > 0.0D)
          {
            double diffLockWaits = LOCK_WAITS - last_LOCK_WAITS;
            noWaitsPerSecond = diffLockWaits / this.timeSinceLastTest;
          }		  
		  
		  y= DEADLOCKS - last_DEADLOCKS;
		  x= X_LOCK_ESCALS - last_X_LOCK_ESCALS;
		  b= LOCK_TIMEOUTS - last_LOCK_TIMEOUTS;
		  a= LOCK_ESCALS - last_LOCK_ESCALS;

		  double waittimediff = LOCK_WAIT_TIME - last_LOCK_WAIT_TIME;
		  double lockwaitdiff = LOCK_WAITS - last_LOCK_WAITS;
		  
          // Waits divided by wait time over the interval: 4 waits and 200 wait time give 0.02; a
          // zero or negative wait-time difference gives 0.
          if (waittimediff>0)
          {
            waitTimePerWait = lockwaitdiff / waittimediff;
          }
          else
          {
            waitTimePerWait = 0.0;
          }
          // A current ratio, not a difference: 3 locks waiting with 12 connected applications
          // gives 25.
          if (APPLS_CUR_CONS > 0D)
          {
            percentLocksWaiting = (LOCKS_WAITING * 100D )/ APPLS_CUR_CONS;
          }
          else
          {
            percentLocksWaiting = 0D;
          }
          // replace new values
          values.set(0, new Double(LOCK_ESCALS));
          values.set(1, new Double(X_LOCK_ESCALS));
          values.set(2, new Double(LOCK_TIMEOUTS));
          values.set(3, new Double(LOCK_WAITS));
          values.set(4, new Double(LOCK_WAIT_TIME));
          values.set(5, new Double(DEADLOCKS));
        }
        // put the new array list , after updating values. In the
        // case of first time ,put the arraylist
        this.lastValues.put(db_name, values);
        // resolve our return values:
        ArrayList dbMeasures = new ArrayList(MEASURES_COUNT);
        // Order: deadlocks, exclusive escalations, locks held, timeouts, escalations, percent
        // waiting, waits per second, wait time per wait. A negative difference, where a counter is
        // below its saved value, becomes -5.
        dbMeasures.add(new Double(((y < 0) ? -5D : y)));
        dbMeasures.add(new Double(((x < 0) ? -5D : x)));
        dbMeasures.add(new Double(((LOCKS_HELD < 0) ? -5D : LOCKS_HELD)));
        dbMeasures.add(new Double(((b < 0) ? -5D : b)));
        dbMeasures.add(new Double(((a < 0) ? -5D : a)));
        dbMeasures.add(new Double((percentLocksWaiting)));
        dbMeasures.add(new Double((noWaitsPerSecond < 0) ? -5D : noWaitsPerSecond));
        dbMeasures.add(new Double(((waitTimePerWait < 0) ? -5D : waitTimePerWait)));
        // add dbMeasurements to db list
        measures.put(db_name, dbMeasures);
     }
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
		// The statement and result set are closed even when the query fails; the connection is
		// closed afterwards.
		agt.closeStatement(stmt);
		agt.closeResultSet(rs);
    }
	
	agt.closeConnection(conn);
    return measures;
  }

  /**
   * Eight -5 values, used for databases with no current reading.
   */
  private ArrayList getNotAvailableMeasures()
  {
    ArrayList returnValues = new ArrayList(MEASURES_COUNT);

    for (int i = 0;i < MEASURES_COUNT;i++)
    {
      returnValues.add(new Double(-5D));
    }

    return returnValues;
  }
}
