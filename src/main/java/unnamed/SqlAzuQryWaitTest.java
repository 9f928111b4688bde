/*
 * Collects suspended SQL Azure requests for each database in the list built at construction and
 * turns them into per-wait-type measures plus detail lines. Each call of debugComputeMeasures
 * first needs a reported version of at least 12.0. It then queries every database in turn. For
 * each request it stores one detail line in queryWaitDDHash under "dbname:wait_type" and pushes
 * count, average and maximum wait seconds for the same key through addNewMeasure.
 * SqlAzuQryWaitTest_DD reads queryWaitDDHash by measure key to upload those lines, and freeTest
 * swaps in an empty map.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SqlAzuQryWaitTest extends AzureBase {
	ArrayList dbList = null;
	boolean isFirstTime = true;
	/**
	 * Shared by all instances and filled from the agent's tester info while still unset, with
	 * sync0 as the lock and a second length check inside it so concurrent constructors fetch it
	 * only once.
	 */
	private static String fieldSep = new String("");
	private static String sync0  = new String("x");
	private boolean    checkSqlAzureVersion = true ;
	private int msgLogCounter = 0;
	private boolean isValidSqlAzureVersion = false ;
	/**
	 * Maps "dbname:wait_type" to its list of detail lines; lines are appended on every call, and
	 * only freeTest empties the map.
	 */
	public Hashtable queryWaitDDHash = new Hashtable();
	ArrayList excludeInfo; 
		
	public SqlAzuQryWaitTest(String args[]) {
		super(args);
		this.setMeasureCount(measureCount);
		dbList = new ArrayList();
		dbList = getDBList(isMultipleDB);
		if (fieldSep.length() == 0){
			synchronized(sync0) {
				if (fieldSep.length() == 0) {
				EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
                fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}
		this.needAgentlessDD = true;
	}

	@Override
	public void computeMeasures(Hashtable table) {
		debugComputeMeasures(table,false);
		
	}
	
	public void debugComputeMeasures(Hashtable table,boolean debug) {
		try{
			
		    // The version is read through the first database in the list, so an empty or null list
		    // ends the call before any query.
		    if ( checkSqlAzureVersion ) {
		    	if (dbList == null || dbList.size() <= 0 ){
		    		logToErrorFile("Error  :", entity,"Failed to find the SQL Azure version detail for targetHost:" + targetHost +
			   				" reportingName :" + reportingName + " Port :" + portNo);
			   					    		return;		    		
		    	}
		    	String db = (String)dbList.get(0) ;
		    	ArrayList temp = new ArrayList() ;
		   		  temp = 	getSqlAzureVersion(db,reportingName + ":" +targetHost + ":" +portNo)	;
		   		if ( temp != null && temp.size() > 0 ) {
		   		Double	sqlAzureVersion = (Double) temp.get(0) ;
		   		// Only 12.0 or higher turns the flag on, and nothing here turns it back off.
		   		if (sqlAzureVersion>=12.0){
		   			isValidSqlAzureVersion= true ;
		   		}
		   		}
		    }
		    

		    if ( ! isValidSqlAzureVersion ) {
		    	/**
		    	 * Log on the first interval and then only every few intervals
		    	 */
		    	if (( msgLogCounter > 3 ) || msgLogCounter == 0 ) {
		    		logToErrorFile("INFO", entity + " will run SQL AZURE VERSION 12 and above only ","targetHost:" + targetHost +
			   				" reportingName :" + reportingName + " Port :" + portNo);
		    		msgLogCounter = 0 ;
		    	}
		    	msgLogCounter ++ ;
		    	return ;
		    }

			Connection con = null ;
			Statement stmt = null ;
			ResultSet rs = null ;
			Hashtable resultsHash =  new Hashtable();

			// Each database has its own try block, so a failure is logged and the loop moves on; a
			// null connection or failed statement skips to the next database, or ends the call if
			// it was the last one.
			for (int j = 0; j < dbList.size(); j++){

				try {
					String dbname = (String)dbList.get(j);
						con = getSqlAzureConnection(dbname) ;
						if (con == null)
						{
							this.logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+targetHost +" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);	
							if (j != (dbList.size()-1)){
								continue ;
							}
							else{
								return;
							}
						}
					try {
					stmt = con.createStatement() ;	
				} catch (Exception e) {
					this.logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost +" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance,
							e.toString());

					closeStmt(stmt) ;
					closeConn(con);
					if (j != (dbList.size()-1)){
						continue ;
					}
					else{
						return;
					}

				}
				String login_name ="";
				String hostName =  "";
				String program_name ="" ;
				String wait_type =  "" ;
				String status="";
				String session_id = "";
				String timetick = "";
				String text = "";
				String transaction_id = "";
				String clnt = "";
				double wait_time_secs = 0;
				String key = "" ;
				String querytext = "";
				// detail lines are grouped by dbname + ":" + wait_type
				String sqlQuery = 
					"SELECT a.session_id as session_id,b.login_name,b.host_name+'/'+c.client_net_address as host_name,b.program_name " +
				" ,a.wait_type ,a.wait_time as wait_time_mls " + 
				" ,a.transaction_id, st.text as Query_text FROM " +
				" sys.dm_exec_requests a CROSS APPLY sys.dm_exec_sql_text(a.sql_handle) st, sys.dm_exec_sessions b,sys.dm_exec_connections c WHERE a.status = 'suspended' " +
				" and a.session_id = b.session_id and a.session_id=c.session_id and b.session_id=c.session_id ORDER BY WAIT_TIME DESC"  ;

				// Only suspended requests are returned, joined to their session and connection and
				// ordered longest wait first; the column positions read below follow this select
				// list.
				rs = stmt.executeQuery(sqlQuery) ;
				Hashtable resultsHash1 = new Hashtable();
				String	key2 = "" ;
				double totalWaits = 0 ;
				
				while (rs.next()) {


					session_id =rs.getString(1);
					login_name = rs.getString(2);		
					hostName =  rs.getString(3);
					program_name = rs.getString(4);
					wait_type = rs.getString(5);
					if (wait_type == null || wait_type.trim().length() == 0 )
						continue ;
					String upperWaitType = wait_type.toUpperCase();		
					// Wait types are compared in upper case, so the exclusion list must hold
					// upper-case names to match.
					if ( excludeInfo != null && excludeInfo.size() > 0 ) {
						if (excludeInfo.contains(upperWaitType )) {
							continue ;
						}
					}
					timetick = rs.getString(6);
					// A missing wait time, including the literal text "null", counts as zero
					// seconds rather than failing the parse.
					if (timetick == null || timetick.trim().equals("") || timetick.equalsIgnoreCase("null")){
						timetick = "0";
					}
					// The column is in milliseconds, so 2500 becomes 2.5 seconds.
					wait_time_secs = (Double.parseDouble(timetick))/(1000) ;
					transaction_id = rs.getString(7);
					String rawQueryText =  rs.getString(8);
					// Flattens the query to one line: each line is trimmed and the lines are
					// joined by single spaces, so "SELECT *\n   FROM t" becomes "SELECT * FROM t".
					if ( rawQueryText != null && rawQueryText.trim().length() > 0 ) {
						StringBuffer sb = new StringBuffer();
						StringTokenizer st = new StringTokenizer(rawQueryText, "\n");
						while (st.hasMoreTokens()) {
							sb.append(st.nextToken().trim());
							if (st.hasMoreTokens()) {
								sb.append(" ");
							}
						}
						querytext = sb.toString();

					}		
					login_name = EgTest.getValidValue(login_name,64);
					hostName = EgTest.getValidValue(hostName,64);
					program_name = EgTest.getValidValue(program_name,64);
					String tmp_wait_time_secs = EgTest.getValidValue(wait_time_secs + "",64);
					transaction_id = EgTest.getValidValue(transaction_id,64);
					
					// Field order is fixed: session, login, host, program, wait seconds,
					// transaction, query text; SqlAzuQryWaitTest_DD adds the line unchanged.
					String dd_line= 
						   session_id+ fieldSep + login_name + fieldSep +  hostName 
						+ fieldSep + program_name + fieldSep + tmp_wait_time_secs + fieldSep 
						+ transaction_id  + fieldSep + querytext ;
					key = dbname + ":" + wait_type ;
					if ( ! queryWaitDDHash.containsKey(key)){
						ArrayList vect = new ArrayList() ;
						vect.add(dd_line) ;
						queryWaitDDHash.put(key,vect);
					}	
					else {
						ArrayList vect = (ArrayList)queryWaitDDHash.get(key) ;
						vect.add(dd_line) ;
						queryWaitDDHash.put(key,vect);
					}
					// Per-database wait times, grouped by the same key as the detail lines so
					// measures and details line up.
					key2 = dbname + ":" + wait_type ;
					if (!resultsHash1.containsKey(key2)){
						ArrayList values = new ArrayList() ;
						values.add(new Double(wait_time_secs)) ;
						resultsHash1.put(key2, values) ;
					}
					else{
						ArrayList  values = (ArrayList)resultsHash1.get(key2) ;
						values.add(new Double(wait_time_secs)) ;
						resultsHash1.put(key2,values) ;
					}
				}
				closeRs(rs);		
				closeStmt(stmt);
				closeConn(con);

				if (resultsHash1 != null && resultsHash1.size() > 0 ){
					Enumeration keyset = resultsHash1.keys() ;

					while (keyset.hasMoreElements()){
						key = (String)keyset.nextElement() ;
						ArrayList vect = (ArrayList)resultsHash1.get(key) ;
						double sum_time = 0 ;
						double total = 0 ;
						double avg_time = 0 ;
						double max_time = 0 ;
						int totalWaitType = 0 ;

						// Every row under a key adds to totalWaits, which feeds the per-database
						// summary below.
						totalWaitType = vect.size() ;
						totalWaits += totalWaitType ;  //adding for summary metric

						for (int k=0;k<totalWaitType;k++){

							double val = ((Double)vect.get(k)).doubleValue() ;
							sum_time += val ; 
							if ( max_time < val ) {
								max_time = val ;
							}


						}
						// The list is never empty here, since a key is only created together with
						// its first value. For waits of 1.0 and 3.0 seconds: count 2, average 2.0,
						// maximum 3.0.
						avg_time = sum_time / totalWaitType ;
						ArrayList pushVals = new ArrayList() ;

						pushVals.add(new Double(totalWaitType)) ;
						pushVals.add(new Double(avg_time)) ;
						pushVals.add(new Double(max_time)) ;
						this.addNewMeasure(key,pushVals) ;
					}
				}
				
				/*
				 * Adding summary measure
				 */
				ArrayList pushValues = new ArrayList() ;	
				// Pushed under "dbname:Summary" even when no row matched, giving a count of 0; the
				// other two slots always hold -5.0.
				pushValues.add(new Double(totalWaits)) ;
				pushValues.add(new Double(-5.0)) ;
				pushValues.add(new Double(-5.0)) ;
				this.addNewMeasure(dbname + ":Summary",pushValues) ;
				
			} catch (Exception e) {
				e.printStackTrace() ;
				this.logToErrorFile("Error :",entity+" computeMeasures"+" targetHost :"+targetHost +" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString()) ;
			}
			finally{
				// Runs after each database's pass, whether it succeeded, failed or was skipped.
				closeRs(rs);		
				closeStmt(stmt);
				closeConn(con);
			}

			}
		} catch (Exception e) {
			e.printStackTrace() ;
			this.logToErrorFile("Error :",entity+" computeMeasures"+" targetHost :"+targetHost +" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString()) ;
		}

	}

	@Override
	public void freeTest() {
		// Drops all gathered detail lines so the next interval starts empty.
		queryWaitDDHash = new Hashtable() ;	
	}
	
	/**
	 * Runs one collection pass from the command line, with the arguments given to the constructor.
	 */
	public static void main(String[] argv){
		SqlAzuQryWaitTest obj = new SqlAzuQryWaitTest(argv) ;
		Hashtable table = new Hashtable();
		obj.debugComputeMeasures(table,true);
	}
}
