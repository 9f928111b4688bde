/*
 * Collects four DB2 instance-level sort and hash join measures. It reads cumulative counters from
 * a snapshot function and turns them into per-second rates and a percentage. The previous counter
 * values are kept in fields between calls, so the first successful read only stores a baseline and
 * reports -5 for every measure. computeMeasures adds the list only when getDbmStats returns one.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDb2DbmTest extends GenericTest{
    private static final int MEASURES_COUNT = 4;
    private String user;
    private String password;
    private String dbName;
    private String ssl = "";
    
    /**
     * -1 means no baseline yet; all four must be set before any delta is computed.
     */
    private double lastPostThresholdSorts = -1;
    private double lastPipedSortsRequested = -1;
    private double lastPipedSortsAccepted = -1;
    private double lastPostThresholdHashJoins = -1;
    
    
    public static void main(String []args){
	// Passes null because computeMeasures does not use its argument.
	new IBMDb2DbmTest(args).computeMeasures(null);
    }
    
    public IBMDb2DbmTest(String []args){
	super(args);
	setMeasureCount(MEASURES_COUNT);
	user = getValueForParam("user");
	password = getValueForParam("password");
	dbName = getValueForParam("database");

	ssl = getValueForParam("ssl");
	if (ssl!=null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
		ssl = "true";
	}else{
		ssl = "false";
	}
    }
    
    @Override
    public void computeMeasures(Hashtable prevGenericMeasures) {
	ArrayList dbmStats = getDbmStats();
	if(dbmStats!=null) addNewMeasure(dbmStats);
    }
    
    
    private ArrayList getDbmStats() {
	Statement stmt = null;
	ResultSet rs = null; 

	double sorts = 0;
	double pipedSortsReq = 0;
	double pipedSortsAcc = 0;
	
	double postThresholdHashJoins = 0;
	double sortsPerSec = -5;
	double pipedSortsReqPerSec = -5;
	double pipedSortsAccRat = -5;
	double postThresholdHashJoinsPerSec = -5;

	DB2JdbcHelper dbConnectionHelper;
	Connection conn = null;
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
	
    String snapshotTable = dbConnectionHelper.getDbmSnapshotFunction(conn);
    System.out.println("snapshotTable for "+entity+ " = "+snapshotTable);
    
    // PIPED_SORTS_REQUESTED : Number of piped sorts requested.
    //PIPED_SORTS_ACCEPTED : Number of piped sorts accepted.
    String q = "SELECT POST_THRESHOLD_SORTS," +
				"PIPED_SORTS_REQUESTED," +
    			"PIPED_SORTS_ACCEPTED," +
    			"POST_THRESHOLD_HASH_JOINS  " +
  		       " FROM TABLE(" + snapshotTable + ") DBM";
    
    try{
    	stmt =  conn.createStatement();
    	rs = stmt.executeQuery(q);
    	// Only the first row is read; with no row, all counters stay 0 and become the next
    	// baseline.
    	if(rs.next()){
    		sorts = rs.getDouble("POST_THRESHOLD_SORTS");
    		pipedSortsReq = rs.getDouble("PIPED_SORTS_REQUESTED");
    		pipedSortsAcc = rs.getDouble("PIPED_SORTS_ACCEPTED");
    		postThresholdHashJoins = rs.getDouble("POST_THRESHOLD_HASH_JOINS");
    	}    	
    	
    	if(this.lastPostThresholdSorts != -1 && 
    			this.lastPipedSortsRequested != -1 &&
    			this.lastPipedSortsAccepted != -1 && 
    			this.lastPostThresholdHashJoins != -1) {
    		
    		double dSorts              = sorts - this.lastPostThresholdSorts;
    		double dPipedSortsReq      = pipedSortsReq - this.lastPipedSortsRequested;

    		double dPipedSortsAcc      = pipedSortsAcc - this.lastPipedSortsAccepted;
    		double dHashJoins          = postThresholdHashJoins - this.lastPostThresholdHashJoins;
    		
    		// Example: 120 more post-threshold sorts over a 60-second interval give 2 per second.
    		// A negative delta, such as after a counter reset, leaves that rate at its -5 default.
    		if(this.timeSinceLastTest > 0 ){
    			if (dSorts       >= 0) sortsPerSec                   = dSorts / this.timeSinceLastTest; 
    			if (dPipedSortsReq>= 0) pipedSortsReqPerSec 		 = (dPipedSortsReq / this.timeSinceLastTest); 
    			if (dHashJoins   >= 0) postThresholdHashJoinsPerSec  = (dHashJoins / this.timeSinceLastTest); 
    		}

    		// piped_sorts_accepted_ratio % = (((no of requested sorts - no of accepted sorts)*100)/no of requested sorts)
    		if (dPipedSortsReq > 0){
    			// Gives the share of newly requested piped sorts that were not accepted: 200
    			// requested and 150 accepted yield (200 - 150) × 100 / 200 = 25. With no new
    			// requests the value is 0.
    			pipedSortsAccRat = ((dPipedSortsReq - dPipedSortsAcc)*100)/dPipedSortsReq;
    		}else{
    			pipedSortsAccRat = 0.0;
    		}
    	}
    	
    	// Baselines are updated on every successful read, including the first, so the next call
    	// measures from these values.
    	this.lastPostThresholdSorts 	  = sorts;
    	this.lastPipedSortsRequested      = pipedSortsReq;
    	this.lastPipedSortsAccepted      = pipedSortsAcc;
    	this.lastPostThresholdHashJoins   = postThresholdHashJoins;
    	
    }
    catch(Exception ex){
	ex.printStackTrace();
	// On a query failure no measures are added and the stored baselines stay unchanged.
	return null;
    } finally {
    	dbConnectionHelper.closeStatement(stmt);
    	dbConnectionHelper.closeResultSet(rs);
    }
    dbConnectionHelper.closeConnection(conn);
    
    // Order is sorts per second, piped sorts requested per second, the piped sort percentage, and
    // hash joins per second.
    ArrayList dbmStats = new ArrayList(MEASURES_COUNT);
    dbmStats.add(new Double(sortsPerSec)); 
    dbmStats.add(new Double(pipedSortsReqPerSec)); 
    dbmStats.add(new Double(pipedSortsAccRat)); 
    dbmStats.add(new Double(postThresholdHashJoinsPerSec)); 
    return dbmStats;
  }

   
}
