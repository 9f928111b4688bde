package unnamed;

import java.util.ArrayList;

/**
 * Base test that runs the monitor_load query at most once per measure period
 * and shares the retrieved data between its callers.
 */
public class DbActBaseTest extends DbBaseTest {
	/**
	 * lastTime Intialising the Lasttime value as 0
	 */
    static long lastTime = 0;
    /**
	 * dataStatus Boolean for Status of Data
	 */
    boolean dataStatus = true;
    /**
	 * queryList ArrayList for SQL Query
	 */
    private static ArrayList queryList = null;
    
    /**
	 * Constructor with args array as parameter 
	 * @param  args String array of arguments 
	 */
    public DbActBaseTest(String[] args) {
        super(args);
    }
    /**
	 *Here it is used to retrieve query in ArrayList and store it in a queryList
	 */
    protected void executeTransQuery() {
        // Locking on Db and using a static lastTime let all instances share one query per period.
        synchronized (Db) {
         
            long currTime = System.currentTimeMillis();            
            long delta = currTime - lastTime;
                      
            // A tolerance of 0.9 allows for small scheduling jitter; with a period of 300, calls
            // 270 or more apart re-query.
            if (delta>=measurePeriod*0.9) {
           	  dataStatus = false;
                lastTime = currTime;
            } else {
                dataStatus = true;
            }
                      
            if (!dataStatus) {
                // A failed query result replaces the shared list, and other callers see that
                // result until the next refresh.
                queryList = getOutput("select description, value from monitor_load"); 
                dataStatus = true;
            }
            
        }
    }
    
    /**
	 * retrieves query from the ArrayList
 	 * @return  Array of results fetched 
 	 */
    protected ArrayList getActivityData() {
        // The clone lets callers read a copy while the shared list is replaced; the elements
        // themselves are shared, not copied.
        synchronized (Db) {
            if (queryList == null)
                return null;
            return (ArrayList)queryList.clone();
        }
    }
}
