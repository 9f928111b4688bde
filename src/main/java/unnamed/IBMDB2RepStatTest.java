/*
 * Turns DB2 replication state for the target into numeric measures. computeMeasures clears
 * ddHashMetrics, runs collectMetrics and looks up metricHash under reportingName:portNo. A
 * non-empty entry goes to dbNameRepDetails, which adds one row per database and records a
 * diagnosis key per database in ddHashMetrics for IBMDB2RepStatTest_DD to read by name. A missing
 * or empty entry gives a placeholder Summary row instead.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMDB2RepStatTest extends IBMDB2RepBase {
    /**
     * Separator between the diagnosis key parts; it is static, so every instance shares it once
     * loaded.
     */
    private static String fieldSep = new String ("");
    private static String syncLock = new String ("x");
    public Hashtable ddHashMetrics = new Hashtable();
	
	private static final double DEFAULT_MINUS_FIVE = -5;
	private int msgLogCounter = 0;
	
    /**
     * Constructor
     */
    public IBMDB2RepStatTest( String[] args ) {
        super( args );
        // Checked again under syncLock so that concurrent constructors do not both fetch it; an
        // empty result leaves it to be fetched by the next instance.
        if ( fieldSep.length() == 0 ) {
            synchronized ( syncLock ) {
                if ( fieldSep.length() == 0 ) {
                    EgTesterInfo egTesterInfo = new EgTesterInfo( "agent" );
                    fieldSep = egTesterInfo.getDDSeparator1();
                }
            }
        }
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
    }


    /**
     * Calculates one or more measures specific to the type of test
     * @param measureParams not used
     */
	 
    public void computeMeasures( Hashtable measureParams ) {
		printOut( entity + " called" );
		// Replaced on each pass so the diagnosis class sees only keys from this pass.
		ddHashMetrics = new Hashtable();

		collectMetrics();
		
		// Key example: reportingName "db2srv" and portNo "50000" give "db2srv:50000".
		if ( metricHash != null && metricHash.containsKey(reportingName + ":" + portNo)){
		
			Hashtable dbMetrics = (Hashtable)metricHash.get(reportingName + ":" + portNo);
			if (dbMetrics == null || dbMetrics.size() == 0){ 
				// should not return just now, must update all the attributes as NA.				
				ArrayList measure=new ArrayList();			
				// Placeholder row: 0 followed by three -5 values, under "Summary".
				measure.add(new Double(0));
				measure.add(new Double( DEFAULT_MINUS_FIVE ));
				measure.add(new Double( DEFAULT_MINUS_FIVE ));
				measure.add(new Double( DEFAULT_MINUS_FIVE ));
				addNewMeasure("Summary",measure);
				// Logs on the first pass that reaches here and then on every fifth: the counter
				// runs 0 (log), 1, 2, 3, 4 (silent), 5 (reset to 0, log); a pass that has data
				// does not reset it.
				if(msgLogCounter > 4 || msgLogCounter == 0){	
					msgLogCounter = 0;		
					printOut(entity + " Replication not Enabled");
					putInfoMessageToLogfile("Replication not Enabled for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);
				}
				msgLogCounter ++;
				return;
			}
			
			dbNameRepDetails(dbMetrics);// add a record for each database to the output stream
		} else {
			// no metrics collected. should not return just now, must update all the attributes as NA.
			ArrayList measure=new ArrayList();			
			measure.add(new Double(0));
			measure.add(new Double( DEFAULT_MINUS_FIVE ));
			measure.add(new Double( DEFAULT_MINUS_FIVE ));
			measure.add(new Double( DEFAULT_MINUS_FIVE ));
			addNewMeasure("Summary",measure);
			printOut(" Replication not Enabled");
			// This branch writes to the error file on every pass, with no throttle.
			logToErrorFile("ERROR :",entity,"Replication not Enabled for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);				
			return;
		}
		
    } // computeMeasures

	/**
	 * Expects each value in dbMetrics to be an ArrayList of strings with at least seven elements;
	 * a shorter list or a null status string throws, and the catch logs it and skips the remaining
	 * databases and the Summary row.
	 */
	public void dbNameRepDetails(Hashtable dbMetrics){
	
		// Not reset per database, so a string that matches no case leaves the value from the
		// previous database.
		double LogicalServerRole 	  = 0;
		double PeerConnectionState 	  = DEFAULT_MINUS_FIVE;;
		double PeerReplicationStatus  = DEFAULT_MINUS_FIVE;
		double PeerReplicationMode    = DEFAULT_MINUS_FIVE;
		try{
			if(dbMetrics != null && dbMetrics.size() > 0){
			    double Enabled = 1;	
			    
			    Enumeration dbMetricsEnum = dbMetrics.keys();
				while(dbMetricsEnum.hasMoreElements()){
					String dbName = (String)dbMetricsEnum.nextElement();
					if(dbName == null || dbName.trim().length() == 0) continue;
					
					ArrayList dbDetails = (ArrayList)dbMetrics.get(dbName);
					if(dbDetails != null && dbDetails.size() > 0){
					
						// Positions used: 0 role, 1 replication status, 2 connection state, and 3,
						// 4 and 6 for the diagnosis key.
						String LogicalServerRoleStr 	= (String)dbDetails.get(0);
						String PeerReplicationStatusStr = (String)dbDetails.get(1);	
						String PeerConnectionStateStr	= (String)dbDetails.get(2);	
						String LocalDB2				= (String)dbDetails.get(3);	
						String LocalInstance		= (String)dbDetails.get(4);	
						String LocalNode			= (String)dbDetails.get(6);	
						
						
						// A blank role or connection state skips the database without a row; only
						// "primary", in any case, sets role 1.
						if(LogicalServerRoleStr == null || LogicalServerRoleStr.trim().length() == 0) continue;
						if (LogicalServerRoleStr.equalsIgnoreCase("primary")){
							LogicalServerRole = 1;
						}
						
						if(PeerConnectionStateStr == null || PeerConnectionStateStr.trim().length() == 0) continue;
						// Connected gives 2, Congested gives 1, and any other text gives 0.
						if(PeerConnectionStateStr.equalsIgnoreCase("Connected")){
							PeerConnectionState = 2;					
						}else if(PeerConnectionStateStr.equalsIgnoreCase("Congested")){
							PeerConnectionState = 1;
						}else{
							PeerConnectionState = 0;
						}
						
						// The scale runs from 5 for Peer down to 0 for Disconnected, matched
						// ignoring case.
						if(PeerReplicationStatusStr.equalsIgnoreCase("Peer")) {
							PeerReplicationStatus =  5;
						}else if(PeerReplicationStatusStr.equalsIgnoreCase("local catchup")){
							PeerReplicationStatus = 4;
						}else if(PeerReplicationStatusStr.equalsIgnoreCase("remote catchup")){
							PeerReplicationStatus = 3;
						}else if(PeerReplicationStatusStr.equalsIgnoreCase("remote catchup pending")){
							PeerReplicationStatus = 2;
						}else if(PeerReplicationStatusStr.equalsIgnoreCase("Disconnected peer")){
							PeerReplicationStatus = 1;
						}else if(PeerReplicationStatusStr.equalsIgnoreCase("Disconnected")){
							PeerReplicationStatus = 0;
						}
							
						
						// for the DD logic
						String k1 = getDDValue(LocalDB2);
						String k2 = getDDValue(LocalInstance);
						String k3 = getDDValue(LocalNode);
						// After getDDValue, parts A, B and C become A + fieldSep + B + fieldSep +
						// C, stored as a one-element list under the database name.
						String ddKey = k1 + fieldSep + k2 + fieldSep + k3; 
						ArrayList DDList=new ArrayList();
						DDList.add(new String(ddKey));			 
						ddHashMetrics.put(dbName,DDList);
						
						ArrayList measureList=new ArrayList();
						// Row order: enabled (always 1), role, connection state, replication
						// status.
						measureList.add(new Double(Enabled));
						measureList.add(new Double(LogicalServerRole));
						measureList.add(new Double(PeerConnectionState));			
						measureList.add(new Double(PeerReplicationStatus));
						
						// add the measures for this database
						printOut( entity + " dbName :" + dbName + " measureList :" + measureList);
						addNewMeasure(dbName,measureList);
					}
					printOut( entity + " ddHashMetrics :" + ddHashMetrics);
		
				}
				// Added after every database, with one -5 per measureCount.
				ArrayList measureList = new ArrayList();
				for( int i = 0; i < measureCount; ++i  )
					measureList.add(new Double(DEFAULT_MINUS_FIVE));
				addNewMeasure("Summary",measureList);
			}
		}catch(Exception e ){
			logToErrorFile("ERROR :",entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());	
			e.printStackTrace();
		}
	}
	
	/**
	 * Each close helper skips null and swallows any exception from close().
	 */
	private void closeRs(ResultSet r){
		try{
			if(r!=null){
				r.close();
				r = null;
			} 
		}catch(Exception e){ }		
	}
	private void closeSt(Statement s){
		try{
			if(s!=null){
				s.close();
				s = null;
			} 
		}catch(Exception e){ }		
	}
	private void closeConn(Connection conn){
		try{
			if(conn!=null){
				conn.close();
				conn = null;
			} 
		}catch(Exception e){ }		
	}
	
    public void freeTest() {
        ddHashMetrics = new Hashtable();
    }
	
    /**
     * Runs computeMeasures every three seconds without end.
     */
    public static void main( String args[] ) {
        IBMDB2RepStatTest te = new IBMDB2RepStatTest( args );
        int loopCount = 0;
        while ( 1==1 ){
            loopCount ++ ;
            try {
                Thread.sleep( 3000 );
            } catch (Exception e){            
            }
	    Hashtable measureHash = new Hashtable();
	    te.computeMeasures( measureHash );
        }

    } // main

} // end unnamed.IBMDB2RepStatTest
