/*
 * Collects figures on the statements currently active in a HANA database and turns them into four
 * numeric measures plus four lists of detail rows. The constructor reads credentials and the
 * detail row count from the test parameters, and sets the shared field separator once for all
 * instances. Each computeMeasures call opens a connection and reads every row of a join of
 * m_active_statements with m_connections into a 19-element list. It then sorts that list three
 * times to pick the cursor, memory and preparation figures, appending field-separated strings to
 * the public detail lists. The companion detail class reads those lists until freeTest replaces
 * them with empty ones.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class contains the test logic to retrieve Workload details from the target systems.
 */
public class HanaSQLWrkLdTest extends GenericTest
{

	//userName is the user credential needed to establish connection with the SQL server
	private String userName = "";
	//password is the user credential needed to establish connection with the SQL server
	private String password = "";
	/**
	 * Lower-cased, trimmed host name taken from the first entry of the HANA host details; set on
	 * the first successful lookup.
	 */
	private String hostNameToFilter = "";
	/**
	 * Stays true until the host lookup succeeds, so a failed lookup is retried on the next
	 * computeMeasures call, while a successful one is done only once.
	 */
	private boolean checkHostName = true;
	private static final double DEFAULT_ZERO = 0;
	private static final double DEFAULT_MINUS_FIVE = -5;
	private static final double MICROSECONDS_TO_MILLISECONDS = 1000;
	private static final double MICROSECONDS_TO_SECONDS = 1000000;
	private static final double BYTES_TO_KB = 1024;
	private static final double BYTES_TO_MB = 1048576;
	private static final double BYTES_TO_GB = 1073741824;

	/**
	 * Detail rows, each a string of 17 values joined by fieldSep. computeMeasures only appends to
	 * these four lists and freeTest replaces them, so rows from several calls pile up in between.
	 * The companion detail class reads them by casting the test object.
	 */
	public ArrayList exeTimeDDList = new ArrayList();
	public ArrayList curDurDDlist = new ArrayList();
	public ArrayList exeMemoryDDList = new ArrayList();
	public ArrayList preparationDDlist = new ArrayList();
	/**
	 * Separator placed between detail fields; empty until the first constructor fills it, and
	 * shared by every instance because it is static.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time fill of fieldSep.
	 */
	private static String sync0 = new String("x");
	
	//Holds the record count which is given as input parameter
	private double recordsCount = 0;
	
	/**
	 * This is the primary constructor used for test logic implementation.
	 * 
	 * @param argv
	 *            - Array of input parameters
	 */
	public HanaSQLWrkLdTest( String argv[] )
	{
		super( argv );
		setMeasureCount(measureCount);
		userName = getValueForParam("user");
		password = getValueForParam("password");

		// The literals "NULL" and "none", in any case, count as a missing value and become the
		// empty string; the password gets the same rule below.
		if(userName==null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
			userName = "";

		if(password == null || password.equalsIgnoreCase("NULL")|| password.equalsIgnoreCase("none"))
			password = "";
		
		// A missing, "NULL", "none" or empty dd_row_count gives 10, text that is not a number
		// gives 0, and "25" gives 25.0.
		String recordCntStr = getValueForParam("dd_row_count");
		  if(recordCntStr != null && !recordCntStr.equalsIgnoreCase("NULL") && !recordCntStr.equalsIgnoreCase("none") && 
		     recordCntStr.length()!= 0){
		    try{
		      recordsCount = Double.parseDouble(recordCntStr);
		    }catch(Exception e){
		      recordsCount = 0;
		    }
		  }else
		     recordsCount = 10;
		
		// Double-checked fill: the outer test skips the lock once the separator is set, and the
		// inner test under the lock stops two racing constructors from both building an
		// EgTesterInfo.
		if(fieldSep.length() == 0) {
			synchronized(sync0) {
				if(fieldSep.length() == 0) {
					EgTesterInfo telTesterInfo = new EgTesterInfo("agent");
					fieldSep = telTesterInfo.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
	}
	
	/**
	 * This method is used to retrieve the load metrics details from the target system. 
	 * @param dummy1
	 *            - Object array of any values
	 */
	@Override
	public void computeMeasures( Hashtable dummy1 )
	{       
		    // Host details are collected and then read back under the key
		    // "reportingName:targetHost:portNo". Without them the call logs and returns before any
		    // query, so no measures are reported for that run.
		    if (checkHostName){
		      ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
		      ArrayList hanaHostDetails = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
		      if(hanaHostDetails != null && hanaHostDetails.size() > 0){
		        hostNameToFilter = (String)hanaHostDetails.get(0);
		        hostNameToFilter = hostNameToFilter.toLowerCase().trim();
		        checkHostName = false;
		      }else{
		        logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:"+ targetHost+" reportingName :"+ reportingName+ " Port :" + portNo);
		        return;
		      }
		    }
	    System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+ reportingName+ " Port :" + portNo);
		ResultSet rs = null;
		Statement st = null;
		Connection conn = null;
		try {
			     // A new connection is taken on every call and closed in the finally block,
			     // whichever path leaves the try.
			     conn = ConnectionManager.getConnection( entity,targetHost, portNo, userName, password, debug);

		         // A null connection ends the run early; the finally block still runs, and its
		         // helpers skip null arguments.
		         if (conn == null){
		          logToErrorFile("ERROR :", entity, "Connection is null for targetHost :"+ targetHost+" reportingName :"+ reportingName+ " Port :" + portNo);
		          return;
		         }
		        try {
		           
		            st = conn.createStatement();
		          
		        } catch (Exception se) {
		          // The statement and connection are closed here before returning, and the finally
		          // block closes them again; the helpers allow this because they swallow any
		          // exception from close.
		          logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+ targetHost+" reportingName :"+ reportingName+ " Port :" + portNo,se.toString());
		         //reset connection and return
		          closeSt(st);
		          closeConn(conn);
		          se.printStackTrace();
		          return;
		        }
		        
			//SQLQuery that runs on target system
			StringBuffer selectQry = new StringBuffer("");
		    // The left outer join keeps every active statement, even one that no connection has as
		    // its current statement. The b columns then come back null and getDDValue shows them
		    // as "-". Rows arrive in ascending order of average execution time.
		    selectQry.append("select a.host,a.port,a.connection_id,b.connection_id,b.current_statement_id,b.client_host,b.client_ip,");
		    selectQry.append("b.user_name,b.connection_type,a.statement_id,a.statement_status,a.allocated_memory_size,a.used_memory_size,");
		    selectQry.append("a.last_executed_time,a.last_action_time,a.execution_count,a.recompile_count,a.avg_execution_time,a.avg_cursor_duration,");
		    selectQry.append("a.avg_execution_memory_size,a.avg_preparation_time,a.statement_string from m_active_statements a left outer join m_connections b on ");
		    selectQry.append("a.connection_id=b.connection_id and a.statement_id=b.current_statement_id");
		    selectQry.append(" order by a.avg_execution_time");

		    String selectQryStr = selectQry.toString();
		        //fetch data

			rs = st.executeQuery(selectQryStr);
			
	           System.out.println(entity+" selectQry :"+selectQryStr);

			// Per-row holders, overwritten by every row; only count, totalExecTime and firstValue
			// carry over from one row to the next.
			String hostName = "";
			String portNumber = "";
			String connectionId = "";
		    String cnnctnId = "";
		    String currStmtId = "";
		    String clientHostName="";
		    String clientIP="";
		    String UserName = "";
		    String ConnectionType="";
		    String statementId = "";
		    String statementStatus = "";

		    String lastExecutedTime = "";
		    String lastActionTime = "";
		    double executionCount = 0;
		    double avgExecTime = 0;
		    double avgExecMsTime = 0;
		    double avgCursorTime = 0;
		    double avgExecMemSize = 0;
		    double avgExeMBSize = 0;
		    double avgPrepMsTime = 0;
		    double avgPrepTime = 0;
		    
		    String statstStr = "";
		    ArrayList ddMetricsList = new ArrayList();
		    int count = 0;
		    double totalExecTime = 0;
		    boolean firstRecord = true;
		    double firstValue = 0;

			while (rs.next()) {
				hostName = rs.getString(1);
				portNumber = rs.getString(2);
				connectionId = rs.getString(3);
				cnnctnId = rs.getString(4);
				currStmtId = rs.getString(5);
				clientHostName = rs.getString(6);
				clientIP = rs.getString(7);
				UserName = rs.getString(8);
				ConnectionType = rs.getString(9);
				statementId = rs.getString(10);
				statementStatus = rs.getString(11);
				// Columns 12 and 13, the allocated and used memory sizes, are selected but not
				// read.
				lastExecutedTime = rs.getString(14);
				lastActionTime = rs.getString(15);
				executionCount = rs.getDouble(16);
				avgExecTime = rs.getDouble(18);
				avgCursorTime = rs.getDouble(19);
				avgExecMemSize =rs.getDouble(20);
				avgPrepTime = rs.getDouble(21);
				statstStr = rs.getString(22);	
				
				//Avg Execution time DD
					avgExecMsTime= (double)avgExecTime/ MICROSECONDS_TO_MILLISECONDS ;
				//Avg Cursor duration DD
					avgCursorTime = (double)avgCursorTime/ MICROSECONDS_TO_MILLISECONDS ;
				//Avg Preparation time DD
					avgPrepMsTime = (double)avgPrepTime / MICROSECONDS_TO_MILLISECONDS ;
				//Avg Execution Memory size DD
					avgExeMBSize = (double)avgExecMemSize/ BYTES_TO_MB ;
				
				
					// Keeps the text up to the first '.', dropping the fractional part:
					// "12:30:45.123" becomes "12:30:45". Null or blank values skip this step and
					// become "-" below.
					if(lastExecutedTime != null && lastExecutedTime.trim().length() > 0)						
						lastExecutedTime = lastExecutedTime.substring(0,lastExecutedTime.indexOf("."));
					
					if(lastActionTime != null && lastActionTime.trim().length() > 0)
					lastActionTime = lastActionTime.substring(0,lastActionTime.indexOf("."));

		    	
				 // Null or blank columns become "-" and the rest are trimmed, so every detail
				 // field is non-empty; statementId is not passed through here.
				 hostName = getDDValue( hostName );
				 portNumber = getDDValue( portNumber );
				 connectionId = getDDValue( connectionId );
				 cnnctnId = getDDValue(cnnctnId);
				 currStmtId = getDDValue(currStmtId);
				 clientHostName = getDDValue(clientHostName);
				 clientIP = getDDValue(clientIP);
				 UserName = getDDValue(UserName);
				 ConnectionType = getDDValue(ConnectionType);
				 statementStatus = getDDValue(statementStatus);
				 lastExecutedTime = getDDValue(lastExecutedTime);
				 lastActionTime = getDDValue(lastActionTime);
				 statstStr = getDDValue(statstStr);	

				// firstValue takes totalExecTime as it stands when the first row arrives, before
				// any row has been added to the total; it becomes the first measure sent.
				if(firstRecord){
				  firstValue = totalExecTime;
				  firstRecord = false;
				}		  
				
				
				 // Only rows with a positive average execution time go to exeTimeDDList, and count
				 // and totalExecTime track only those rows.
				 if(avgExecMsTime >0.0d )
				 {
					  count++;
					  totalExecTime += avgExecMsTime;
					  
					  // Field order: host, port, both connection ids, current statement id, client
					  // host, client IP, user, connection type, status, the two times, then the
					  // four averages and the statement text; statementId is left out.
					  String rowValueStrExeTime = hostName + fieldSep + portNumber + fieldSep + connectionId  + fieldSep
					    + cnnctnId + fieldSep + currStmtId +fieldSep + clientHostName + fieldSep
					    + clientIP + fieldSep + UserName + fieldSep + ConnectionType + fieldSep + statementStatus + fieldSep
					    + lastExecutedTime + fieldSep + lastActionTime + fieldSep
					    + avgExecMsTime + fieldSep
					    + avgCursorTime + fieldSep + avgExeMBSize + fieldSep + avgPrepMsTime +fieldSep + statstStr;

					  exeTimeDDList.add(new String(rowValueStrExeTime));
				 }//End IF 	
				
				
				// The three sort passes below read this layout: indices 0-12 are strings, 13-17
				// are Doubles (execution count, then the four averages in ms and MB), and 18 is
				// the statement text, 19 elements in all.
				ArrayList lt = new ArrayList();
					    lt.add( new String( hostName ) );
					    lt.add( new String( portNumber ) );
					    lt.add( new String( connectionId ) );
					    lt.add( new String( cnnctnId ) );
					    lt.add( new String( currStmtId ) );
					    lt.add( new String( clientHostName ) );
					    lt.add( new String( clientIP ) );
					    lt.add( new String( UserName ) );
					    lt.add( new String( ConnectionType ) );
					    lt.add( new String( statementId ) );
					    lt.add( new String( statementStatus ) );
					    lt.add( new String( lastExecutedTime ) );
					    lt.add( new String( lastActionTime ) );
					    
					    lt.add( new Double(executionCount) );
					    lt.add( new Double(avgExecMsTime) );
					    lt.add( new Double(avgCursorTime) );
					    lt.add( new Double(avgExeMBSize) );
					    lt.add( new Double(avgPrepMsTime) );
					    lt.add( new String( statstStr ) );
					    ddMetricsList.add( lt );
			}//End While
		    System.out.println(entity+" ddMetricsList :"+ddMetricsList);
		    System.out.println(entity+" exeTimeDDList :"+this.exeTimeDDList);

		    ArrayList measureList = new ArrayList();
		    double com_avgExecTime = DEFAULT_MINUS_FIVE;
		    double com_avgCurDur   = DEFAULT_MINUS_FIVE;
		    double com_avgExeMem   = DEFAULT_MINUS_FIVE;
		    double com_avgPrepTime = DEFAULT_MINUS_FIVE;
		    
		    // Sort columns handed to EgSorter for the cursor, memory and preparation passes, in
		    // that order.
		    int order[] = {16, 17, 18};
		    // measureList holds firstValue first, then the cursor, memory and preparation values,
		    // one added by each pass below.
		    measureList.add( new Double(firstValue) );
		    ArrayList list = ddMetricsList;
		    
		    //Avg Cursor duration details
		    if (list != null && list.size() > 0) {
			// Each pass takes the value from the first row of its sorted list as its measure, even
			// when that value is zero; only rows with a value above zero become detail strings.
			boolean setAsMeasure = true;
			double measureValue = 0;
			// The sorter is built over the 19-element rows and asked for column order[0] as a
			// Double, descending.
			EgSorter csorter = new EgSorter(list, 19);
			ArrayList sortedList = (ArrayList) csorter.sort( order[ 0 ], "Double", "desc" );
			if (sortedList != null && sortedList.size() > 0) {
			    for(int j = 0 ; j < sortedList.size(); j++) {
				ArrayList arry = (ArrayList)sortedList.get(j);
				    String hostname = (String) arry.get(0);
				    String portNo = (String) arry.get(1);
				    String connectionid = (String) arry.get(2);
				    String curnConId= (String) arry.get(3);
				    String curStateId = (String) arry.get(4);
				    String clientHost = (String) arry.get(5);
				    String clientIp = (String) arry.get(6);
				    String usrName = (String) arry.get(7);
				    String connType = (String) arry.get(8);
				    String stateId = (String) arry.get(9);
				    String stateStatus= (String) arry.get(10);
				    String laseExecTime= (String) arry.get(11);
				    String lastActTime = (String) arry.get(12);
				    double exeCount= getDoubleVal((Double) arry.get(13));
			            com_avgExecTime = getDoubleVal((Double) arry.get(14));
			            com_avgCurDur = getDoubleVal((Double) arry.get(15));
			            com_avgExeMem = getDoubleVal((Double) arry.get(16));
			            com_avgPrepTime = getDoubleVal((Double) arry.get(17));
			            String statString = (String) arry.get(18);

			            if(setAsMeasure){
					  measureValue = com_avgCurDur;
					  setAsMeasure = false;
			            }
						
			            // Only rows with a positive cursor duration are recorded, using the same
			            // 17-field layout as exeTimeDDList.
			            if(com_avgCurDur >  0.0d ){
			            	String totalString = hostname + fieldSep + portNo +fieldSep + connectionid +fieldSep + curnConId +fieldSep + curStateId + fieldSep +
			    	                clientHost +fieldSep + clientIp +fieldSep + usrName +fieldSep + connType +fieldSep + stateStatus +fieldSep +
			    	                laseExecTime + fieldSep + lastActTime +fieldSep +
			    		        com_avgExecTime + fieldSep + com_avgCurDur + fieldSep + com_avgExeMem + fieldSep + com_avgPrepTime + fieldSep + statString
				              ;

				      curDurDDlist.add( new String( totalString ) );
				    } //End If
			    }
			    
			    measureList.add( new Double(measureValue) );    
			}
		    }

		    //Avg Execution Memory size details
		    if (list != null && list.size() > 0) {
			double measureValue = 0;
			boolean setAsMeasure = true;
			EgSorter cursorsorter = new EgSorter(list, 19);
			// Second pass with the same structure, keyed on order[1]; its measure is the memory
			// size of the first sorted row.
			ArrayList sortedList = (ArrayList) cursorsorter.sort( order[ 1 ], "Double", "desc" );
			if (sortedList != null && sortedList.size() > 0) {
				for(int j = 0 ; j < sortedList.size(); j++) {
					ArrayList arry = (ArrayList)sortedList.get(j);
					    String hostname = (String) arry.get(0);
					    String portNo = (String) arry.get(1);
					    String connectionid = (String) arry.get(2);
					    String curnConId= (String) arry.get(3);
					    String curStateId = (String) arry.get(4);
					    String clientHost = (String) arry.get(5);
					    String clientIp = (String) arry.get(6);
					    String usrName = (String) arry.get(7);
					    String connType = (String) arry.get(8);
					    String stateId = (String) arry.get(9);
					    String stateStatus= (String) arry.get(10);
					    String laseExecTime= (String) arry.get(11);
					    String lastActTime = (String) arry.get(12);
					    double exeCount= getDoubleVal((Double) arry.get(13));
				        com_avgExecTime = getDoubleVal((Double) arry.get(14));
				        com_avgCurDur = getDoubleVal((Double) arry.get(15));
				        com_avgExeMem = getDoubleVal((Double) arry.get(16));
				        com_avgPrepTime = getDoubleVal((Double) arry.get(17));
				        String statString = (String) arry.get(18);
						
					    
						if(setAsMeasure){
						  measureValue = com_avgExeMem;
						  setAsMeasure = false;
						}  
						
						if(com_avgExeMem > 0.0){
				            String totalString = hostname + fieldSep + portNo +fieldSep + connectionid +fieldSep + curnConId +fieldSep + curStateId + fieldSep +
			    	                clientHost +fieldSep + clientIp +fieldSep + usrName +fieldSep + connType +fieldSep + stateStatus +fieldSep +
			    	                laseExecTime + fieldSep + lastActTime +fieldSep +
			    		        com_avgExecTime + fieldSep + com_avgCurDur + fieldSep + com_avgExeMem + fieldSep + com_avgPrepTime + fieldSep + statString
				                      ;
						  exeMemoryDDList.add(new String(totalString));               
						}
			    }
				measureList.add( new Double(measureValue) );   
			}
		    }

		    //Avg Preparation time details
		    if (list != null && list.size() > 0) {
			double measureValue = 0;
			boolean setAsMeasure = true;
			EgSorter executionSorter = new EgSorter(list, 19);
			// Third pass, keyed on order[2]; its measure is the preparation time of the first
			// sorted row.
			ArrayList sortedList = (ArrayList) executionSorter.sort( order[ 2 ], "Double", "desc" );
				if (sortedList != null && sortedList.size() > 0) {
				    for(int j = 0 ; j < sortedList.size(); j++) {
					ArrayList arry = (ArrayList)sortedList.get(j);
					
					    String hostname = (String) arry.get(0);
					    String portNo = (String) arry.get(1);
					    String connectionid = (String) arry.get(2);
					    String curnConId= (String) arry.get(3);
					    String curStateId = (String) arry.get(4);
					    String clientHost = (String) arry.get(5);
					    String clientIp = (String) arry.get(6);
					    String usrName = (String) arry.get(7);
					    String connType = (String) arry.get(8);
					    String stateId = (String) arry.get(9);
					    String stateStatus= (String) arry.get(10);
					    String laseExecTime= (String) arry.get(11);
					    String lastActTime = (String) arry.get(12);
					    double exeCount= getDoubleVal((Double) arry.get(13));
				        com_avgExecTime = getDoubleVal((Double) arry.get(14));
				        com_avgCurDur = getDoubleVal((Double) arry.get(15));
				        com_avgExeMem = getDoubleVal((Double) arry.get(16));
				        com_avgPrepTime = getDoubleVal((Double) arry.get(17));
				        String statString = (String) arry.get(18);						
					    
						if(setAsMeasure){
						  measureValue = com_avgPrepTime;
						  setAsMeasure = false;
						}  						
						if(com_avgPrepTime > 0.0d){
				            String totalString = hostname + fieldSep + portNo +fieldSep + connectionid +fieldSep + curnConId +fieldSep + curStateId + fieldSep +
			    	                clientHost +fieldSep + clientIp +fieldSep + usrName +fieldSep + connType +fieldSep + stateStatus +fieldSep +
			    	                laseExecTime + fieldSep + lastActTime +fieldSep +
			    		        com_avgExecTime + fieldSep + com_avgCurDur + fieldSep + com_avgExeMem + fieldSep + com_avgPrepTime + fieldSep + statString
				             ;
						    preparationDDlist.add(new String( totalString ));
						}
				    }
				    measureList.add( new Double(measureValue) );
	                            System.out.println(entity+" curDurDDlist :"+curDurDDlist);
	                            System.out.println(entity+" exeMemoryDDList :"+exeMemoryDDList);
	                            System.out.println(entity+" preparationDDlist :"+preparationDDlist);
	                            System.out.println(entity+" measureList :"+measureList);
				    // Measures are sent only from inside this third pass, so an empty result set
				    // sends nothing. With rows, measureList holds four values, e.g. [0.0, 1.2,
				    // 3.0, 0.4].
				    addNewMeasure( measureList );				    
				}
		    }
		} catch (Exception e) {
	      e.printStackTrace();
	      // Any failure in the query, loop or passes is logged and ends the run without sending
	      // measures. Detail rows already appended stay in the lists.
	      logToErrorFile("ERROR :", entity + " computeMeasures targetHost :"+ targetHost+" reportingName :"+ reportingName+ " Port :" + portNo, e.toString());
	      return;
		}finally{
		  try{
		    // Runs on every exit path, including the early returns above.
		    closeRs(rs);
		  closeSt(st);
		  closeConn(conn);
		  }catch (Exception e) {
		    e.printStackTrace();
		  }
		}
	  }
	
	  /**
	   * Closes the argument when it is not null and ignores any exception from close; the null
	   * assignment changes only the local parameter.
	   */
	  private void closeRs( ResultSet rs) {
	      try {
	        if( rs != null ) rs.close();
	        rs = null;
	      } catch ( Exception e ) {}
	    }

	    private void closeSt( Statement st) {
	      try {
	        if( st != null ) st.close();
	        st = null;
	      } catch ( Exception e ) {}
	    }

	    private void closeConn( Connection conn) {
	      try {
	        if( conn != null ) conn.close();
	        conn = null;
	      } catch ( Exception e ) {}
	    }
	
	/**
	 * This method is used to form the value of the dd column 
	 * @param ddValue
	 *            - Value of DD column
	 */
    private String getDDValue(String ddValue){
    	// Null or whitespace-only input gives "-"; anything else comes back trimmed, so "  host1 "
    	// gives "host1".
    	return ddValue==null || ddValue.trim().length()==0 ? "-" : ddValue.trim();
    }

	@Override
	public void freeTest()
	{
	  // The lists are replaced rather than cleared, so a reader still holding an old list keeps
	  // its contents.
	  exeTimeDDList = new ArrayList();
	  curDurDDlist = new ArrayList();
	  exeMemoryDDList = new ArrayList();
	  preparationDDlist = new ArrayList();
	}
	
	/**
	 * Unboxes a Double, giving 0 for null.
	 */
	public double getDoubleVal( Double dval ) {
	    double rVal = 0;
	    if( dval != null )
		rVal = dval.doubleValue();
	    return rVal;
	}
	
	/**
	 * Runs collection forever: each loop waits 3 seconds, then calls computeMeasures with an empty
	 * table.
	 */
	public static void main( String[] args )
	  {
	    HanaSQLWrkLdTest test = new HanaSQLWrkLdTest(args);
	    int i = 0;
	    for (;;) {
	      i++;
	      try {
	        Thread.sleep( 3000 );
	      } catch ( Exception e ) {}
	      Hashtable ht = new Hashtable();
	      test.computeMeasures(ht);
	    }
	  }

}
