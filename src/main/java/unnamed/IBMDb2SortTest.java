package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class IBMDb2SortTest extends GenericTest
{
  private static final int MEASURES_COUNT = 5;

  private String user;

  private String password;

  private String dbName;

  private String ssl="";

  private HashMap lastValues;

  /** Holds databases that are active currently.
   */
  private ArrayList activeDatabases;

  public IBMDb2SortTest(String[] args)
  {
      super(args);
      setMeasureCount(MEASURES_COUNT);
      user = getValueForParam("user");
      password = getValueForParam("password");
      dbName = getValueForParam("database");
      lastValues = new HashMap();
      ssl = getValueForParam("ssl");
     // Only "true", "y" or "yes" in any case, ignoring spaces, enable SSL.
     if(ssl!=null  && ( ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y")|| ssl.trim().equalsIgnoreCase("yes")))
      ssl="true";
     else
      ssl="false";
  }

  public static void main(String[] args)
  {
      new IBMDb2SortTest(args).computeMeasures(null);
  }

  @Override
  public void computeMeasures(Hashtable esxHosts)
  {
      HashMap resultMap = getSortStats();
      if(resultMap!=null && resultMap.size()>0)
      {
        Set keys = resultMap.keySet();
        for(Iterator iterator = keys.iterator(); iterator.hasNext();)
        {
          String dbName = (String)iterator.next();
          ArrayList measureList = (ArrayList) resultMap.get(dbName);
          System.out.println(dbName + "=" + measureList);
         //databases that are not active get unavailable values
            if(!activeDatabases.contains(dbName))
            {
              addNewMeasure(dbName, getNotAvailableMeasures());
            }else
            {
              addNewMeasure(dbName, measureList);
            }
        }
      }
  }



  /** Get the sorts stats. It helps in reviewing sort memory utilization and analyzing sorts.
   * HashMap containing dbname and measures.
   * Measures are arraylist in the following order
   * 0,m0 : SORT_HEAP_ALLOCATED
   * 1,m1 : Sort heap allocated per active sorts
   * 2,m2 : Sorts per second.
   * 3,m3 : Overflows per sort ---> SORT_OVERFLOWS / TOTAL_SORTS
   * 4,m4 : Sort Time per sort ---> TOTAL_SORT_TIME / TOTAL_SORTS
   */
  public HashMap getSortStats() {
    Statement stmt = null;
    ResultSet rs = null;
    HashMap datarMap = new HashMap();

    //last values
    double lastTotalSorts = 0.0D;
    double lastSortOverFlows = 0.0D;
    double lastTotalSortTime = 0.0D;

    // values from current snapshot from DB
    double active_sorts = 0;
    double sort_heap_allocated = 0;
    double total_sorts = 0;
    double sort_overflows = 0;
    double total_sort_time = 0;

    double m0 = 0;
    double m1 = 0;
    double m2 = 0;
    double m3 = 0;
    double m4 = 0;

    double m_sps = -5; //sorts per second
    double m_spas = -5; //sort per active sorts
    double m_os = -5; //over flow per sort
    double m_sts =  -5; //sort time per sort

    DB2JdbcHelper helper = null;
    Connection con = null;
    if(ssl.equalsIgnoreCase("true")){
      helper = new DB2JdbcHelper(targetHost, portNo, user, password,dbName, ssl);
      con = helper.getConnection();
    }else{
      helper = new DB2JdbcHelper(targetHost, portNo, user, password,dbName);
      con = helper.getConnection();
    }
    if(con==null)
    {
      System.out.println("Error in getting database connection");
      return null;
    }
    String snapshotTable = helper.getDbSnapshotFunction(con);
    System.out.println("snapshotTable for " + entity + " = " + snapshotTable);
    String sql = "SELECT DB_NAME,"
            + "SORT_HEAP_ALLOCATED,"
            + "ACTIVE_SORTS,"
            + "TOTAL_SORTS,"
            + "SORT_OVERFLOWS,"
            + "TOTAL_SORT_TIME FROM table(" + snapshotTable + ") AS DB";
    try {
    	stmt = con.createStatement();

    	// The query runs twice: this first result is discarded and only the one below is read.
    	stmt.execute(sql);

    	//      Get the data from the table.
    	rs = stmt.executeQuery(sql);
    	activeDatabases = new ArrayList();
    	while (rs.next()) {
    		String databaseName = rs.getString("DB_NAME");
    		sort_heap_allocated = rs.getDouble("SORT_HEAP_ALLOCATED");
    		active_sorts = rs.getDouble("ACTIVE_SORTS");
    		total_sorts = rs.getDouble("TOTAL_SORTS");
    		sort_overflows = rs.getDouble("SORT_OVERFLOWS");
    		total_sort_time = rs.getDouble("TOTAL_SORT_TIME");

    		activeDatabases.add(databaseName);

    		// A new baseline list is stored for later calls by the put further down, which runs on
    		// both branches.
    		ArrayList dbLastVal = (ArrayList) lastValues.get(databaseName);
    		if(dbLastVal == null)
    		{
    			// first ever run
    			dbLastVal = new ArrayList(3);
    			dbLastVal.add(new Double(total_sorts)); //last total sorts
    			dbLastVal.add(new Double(sort_overflows)); //last sort over flows
    			dbLastVal.add(new Double(total_sort_time)); //last total sort time
    		}else
    		{
    			lastTotalSorts = ((Double)dbLastVal.get(0)).doubleValue();
    			lastSortOverFlows = ((Double)dbLastVal.get(1)).doubleValue();
    			lastTotalSortTime = ((Double)dbLastVal.get(2)).doubleValue();

    			double deltaTotalSorts = total_sorts - lastTotalSorts;
    			// A falling counter, such as after a database restart, is treated as no sorts
    			// rather than a negative rate.
    			if(deltaTotalSorts<0d)
    			{
    				deltaTotalSorts = 0d;
    			}
    			// sorts per second = delta total sorts / time between last and current test
    			if(timeSinceLastTest>0)
    			{
    				// Example: 1200 new sorts over 60 seconds gives 20 sorts per second; with no
    				// elapsed time the previous value stays, -5 on the first pass.
    				m_sps = deltaTotalSorts / timeSinceLastTest;
    			}

    			double deltaSortOverFlows = 0d;
    			double deltaTotalSortTime = 0d;
    			// over flow per sort
    			if(deltaTotalSorts>0)
    			{
    				deltaSortOverFlows = sort_overflows - lastSortOverFlows;
    				deltaTotalSortTime = total_sort_time - lastTotalSortTime;
    				// Example: 30 new overflows across 1200 new sorts gives 0.025 overflows per
    				// sort.
    				m_os = deltaSortOverFlows/deltaTotalSorts;
    				//sort time per sort
    				m_sts = deltaTotalSortTime/deltaTotalSorts;
    			}else
    			{
    				m_os = 0d;
    				m_sts = 0d;
    			}
    			// Negative ratios from reset counters are reported as -5, the unavailable value.
    			m_sts = (m_sts < 0) ? -5 : m_sts;
    			m_os = (m_os < 0) ? -5 : m_os;
    			//updating the last values with current values
    			dbLastVal.set(0,new Double(total_sorts)); //last total sorts
    			dbLastVal.set(1,new Double(sort_overflows)); //last sort over flows
    			dbLastVal.set(2,new Double(total_sort_time)); //last total sort time
    		}

    		//sort heap allocated per active sort
    		if(active_sorts>0)
    		{
    			// Example: 4000 heap pages across 8 active sorts gives 500 per sort; with no
    			// active sorts it is 0.
    			m_spas = sort_heap_allocated / active_sorts;
    		}else
    		{
    			m_spas = 0d;
    		}

    		m0 = sort_heap_allocated; 
    		m1 = m_spas; 
    		m2 = m_sps; //sort per second
    		m3 = m_os; 
    		m4 = m_sts;
    		lastValues.put(databaseName,dbLastVal);
    		// preparing the measure record
    		ArrayList measureList = new ArrayList(MEASURES_COUNT);
    		measureList.add(new Double(m0)); 
    		measureList.add(new Double(m1));
    		measureList.add(new Double(m2));
    		measureList.add(new Double(m3));
    		measureList.add(new Double(m4));
    		datarMap.put(databaseName,measureList);
    	}

    }
    catch (Exception e) {
      e.printStackTrace();
    }
	finally
	{
      helper.closeStatement(stmt);
      helper.closeResultSet(rs);
	}
    // Still reached when the query fails, so the connection is closed and the map collected so far
    // is returned.
    helper.closeConnection(con);
    return datarMap;
  }

  private ArrayList getNotAvailableMeasures()
  {
      ArrayList measureList = new ArrayList(MEASURES_COUNT);
      for (int i = 0; i < MEASURES_COUNT; i++)
      {
          // -5 is the value used throughout for an unavailable measure.
          measureList.add(new Double(-5));
      }
      return(measureList);
  }
}
