/*
 * Reports direct reads, direct writes and buffer pool physical I/O operations, each per second,
 * for every database returned by a DB2 snapshot function. getIoStats reads cumulative counters for
 * each database and compares them with the six values stored for it in prevValues by the previous
 * call. It builds a three-value list per database name. computeMeasures then adds each list under
 * its database name, putting -5 values in place of names not recorded in activeDatabases.
 * prevValues and activeDatabases keep their contents across calls.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMDb2DirectIOTest extends GenericTest{
	
	
    private static final int MEASURES_COUNT = 3;
    private String user;
    private String password;
    private String dbName;
    /**
     * Maps a database name to six cumulative counters from the last read: direct reads, direct
     * writes, data reads, data writes, index reads and index writes, in that order.
     */
    private Hashtable prevValues = null;
    private ArrayList activeDatabases;
    private String ssl = "";
    
    public IBMDb2DirectIOTest(String []args){
    	super(args);
    	setMeasureCount(MEASURES_COUNT);
    	user = getValueForParam("user");
    	password = getValueForParam("password");
    	dbName = getValueForParam("database");
    	prevValues = new Hashtable();

    	ssl = getValueForParam("ssl");
    	if (ssl!=null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
    		ssl = "true";
    	}else{
    		ssl = "false";
    	}
    }
	
    public static void main(String []args){
    	new IBMDb2DirectIOTest(args).computeMeasures(new Hashtable());
    }
	
    @Override
    public void computeMeasures(Hashtable prevGenericMeasures) 
    {
    	Hashtable allIOStats = getIoStats();
    	// Null means no connection was made; an empty table means the query returned no rows or
    	// failed before the first row.
    	if (allIOStats == null || allIOStats.size() == 0){
    		return;
    	}	
    	Enumeration itr = allIOStats.keys();
    	ArrayList list = null;
    	while(itr.hasMoreElements())
    	{
    		String nextDatabase = (String)itr.nextElement();
    		list = (ArrayList)allIOStats.get(nextDatabase);	
    		// activeDatabases holds the names recorded by the latest query; any other name gets
    		// the -5 filler list.
    		if(activeDatabases.contains(nextDatabase))
    		{
    			addNewMeasure(nextDatabase, list);
    		}
    		else
    		{
    			addNewMeasure(nextDatabase, getNotAvailableMeasures());
    		}
    		
    	}
    }
	
    public Hashtable getIoStats() {
    	double directReadsPerSec = -5;
    	double directWritesPerSec = -5;
    	double readWriteOperationsPerSec = -5;
    	
    	double directReads = 0;
    	double directWrites = 0;
    	double bufferPoolDataPhyReads = 0;
    	double bufferPoolDataPhyWrite = 0;
    	double bufferPoolIndexPhyReads = 0;
    	double bufferPoolIndexPhyWrite =0;
	
    	Connection conn = null;
    	Statement stmt = null;
    	ResultSet rs = null; 
    	DB2JdbcHelper dbConnectionHelper = null;
    	Hashtable allIOStats = new Hashtable();
    	ArrayList measuresList;
    	Hashtable prevIOStats = new Hashtable();
    	
    	if (ssl.equalsIgnoreCase("true") ){
    		dbConnectionHelper = new DB2JdbcHelper(targetHost,portNo,user,password,dbName, ssl);
    		conn = dbConnectionHelper.getConnection();
    	}else{
			dbConnectionHelper = new DB2JdbcHelper(targetHost,portNo,user,password,dbName);
	    	conn = dbConnectionHelper.getConnection();
		}
    	if(conn==null){
    		System.out.println("Error in getting database connection");
    		return null;
    	}
    	
    	String snapshotTable = dbConnectionHelper.getDbSnapshotFunction(conn);
        System.out.println("snapshotTable for "+ entity + " = "+snapshotTable);
    	
    	String q = "SELECT DB_NAME, DIRECT_READS, DIRECT_WRITES, POOL_DATA_P_READS, POOL_DATA_WRITES, POOL_INDEX_P_READS,"+
    				" POOL_INDEX_WRITES" +
		    		" FROM TABLE(" + snapshotTable + ") AS T";
    	try {	
    		stmt = conn.createStatement();
    		rs = stmt.executeQuery(q);
    		// Rebuilt on each query so only databases in the current result count as active.
    		activeDatabases = new ArrayList();
    		ArrayList prevAppAggrAsyList = null;
    		while(rs.next()){
    			String dbName = rs.getString("DB_NAME");
    			directReads = rs.getDouble("DIRECT_READS");
    			directWrites = rs.getDouble("DIRECT_WRITES");
    			bufferPoolDataPhyReads = rs.getDouble("POOL_DATA_P_READS");
    			bufferPoolDataPhyWrite = rs.getDouble("POOL_DATA_WRITES");
    			bufferPoolIndexPhyReads = rs.getDouble("POOL_INDEX_P_READS");
    			bufferPoolIndexPhyWrite = rs.getDouble("POOL_INDEX_WRITES");
                
    			activeDatabases.add(dbName);
    			// A database with no stored counters gets a new list holding its current values,
    			// so no rate is computed for it in this row.
    			if(this.prevValues == null || (prevAppAggrAsyList = (ArrayList)this.prevValues.get(dbName))== null){
    				prevAppAggrAsyList = new ArrayList(6);
    				prevAppAggrAsyList.add(new Double(directReads));
    				prevAppAggrAsyList.add(new Double(directWrites));
    				prevAppAggrAsyList.add(new Double(bufferPoolDataPhyReads));
    				prevAppAggrAsyList.add(new Double(bufferPoolDataPhyWrite));
    				prevAppAggrAsyList.add(new Double(bufferPoolIndexPhyReads));
    				prevAppAggrAsyList.add(new Double(bufferPoolIndexPhyWrite));
    			}
    			else{
    				double prevDirectReads = ((Double)prevAppAggrAsyList.get(0)).doubleValue();
    				double prevDirectWrites = ((Double)prevAppAggrAsyList.get(1)).doubleValue();
                    // Sums the four buffer pool deltas. For example, data reads +30, data writes
                    // +10, index reads +15 and index writes +5 over 10 seconds give 60 / 10 = 6
                    // operations per second.
                    double dReadWriteOperations = (bufferPoolDataPhyReads - ((Double)prevAppAggrAsyList.get(2)).doubleValue()) + 
		                                    (bufferPoolDataPhyWrite - ((Double)prevAppAggrAsyList.get(3)).doubleValue()) +
		                                    (bufferPoolIndexPhyReads - ((Double)prevAppAggrAsyList.get(4)).doubleValue()) +
		                                    (bufferPoolIndexPhyWrite - ((Double)prevAppAggrAsyList.get(5)).doubleValue());
    				
    				// When no positive interval is known, rates are set to 0 instead of dividing
    				// by zero.
    				if(this.timeSinceLastTest > 0){
    					directReadsPerSec = ((directReads-prevDirectReads)/this.timeSinceLastTest);
    					directWritesPerSec = ((directWrites-prevDirectWrites)/this.timeSinceLastTest);
                        readWriteOperationsPerSec = dReadWriteOperations/this.timeSinceLastTest;
    				}else{
    					directReadsPerSec = 0;
    					directWritesPerSec = 0;
                        readWriteOperationsPerSec = 0;
    				}
    				
    				((ArrayList)this.prevValues.get(dbName)).set(0, new Double(directReads));
    				((ArrayList)this.prevValues.get(dbName)).set(1, new Double(directWrites));
    				((ArrayList)this.prevValues.get(dbName)).set(2, new Double(bufferPoolDataPhyReads));
    				((ArrayList)this.prevValues.get(dbName)).set(3, new Double(bufferPoolDataPhyWrite));
    				((ArrayList)this.prevValues.get(dbName)).set(4, new Double(bufferPoolIndexPhyReads));
    				((ArrayList)this.prevValues.get(dbName)).set(5, new Double(bufferPoolIndexPhyWrite));
    			}
    			// For a new database this stores the fresh list; otherwise it puts back the same
    			// list already updated in place above.
    			this.prevValues.put(dbName,prevAppAggrAsyList);
    				
    			measuresList = new ArrayList(MEASURES_COUNT);
    			// Negative rates, which appear when a counter goes backwards, are reported as -5.
    			measuresList.add(new Double((directReadsPerSec>=0)?directReadsPerSec:-5));
    			measuresList.add(new Double((directWritesPerSec>=0)?directWritesPerSec:-5));
                measuresList.add(new Double((readWriteOperationsPerSec>=0)?readWriteOperationsPerSec:-5));
    			allIOStats.put(dbName,measuresList);
    		}
    	} catch(Exception ex){
    	    // A failure partway through still returns the databases processed before it.
    	    System.out.println("Exception occured in IBMDb2DirectIOTest " + ex);
    	} finally {
    		dbConnectionHelper.closeStatement(stmt);
    		dbConnectionHelper.closeResultSet(rs);
    	}
    	// The connection is closed only after the finally block has closed the statement and
    	// result set.
    	dbConnectionHelper.closeConnection(conn);
    	
    	
		

    	return allIOStats;
    }
	
    /**
     * Builds a list of MEASURES_COUNT entries, each -5, used for databases not seen in the latest
     * query.
     */
    private ArrayList getNotAvailableMeasures(){
		
    	ArrayList list = new ArrayList(MEASURES_COUNT);
    	for(int i = 0; i < MEASURES_COUNT; i++)
    	{
    		list.add(new Double(-5));
    	}
    	return list;
    }
	
}
