/*
 * Collects activity figures for running user sessions on SQL Azure databases, groups them per
 * database and program name, and keeps detail lines for drill-down display. The constructor reads
 * the exclude_info and top_n_session parameters, builds the aggregate DMV query once, and fetches
 * the field separator shared by all instances. computeMeasures calls debugComputeMeasures, which
 * checks the server version, queries each database in dbList and sums seven counters per key. The
 * trimmed detail lines go into the public azureSessActDDHash, which SqlAzuSesActTest_DD reads by
 * key and freeTest replaces with an empty table.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** 
 * 
 * This class measures sql azure session activities
 * 
 * dm_exec_requests , dm_exec_sessions are used
 * 
 */

public class SqlAzuSesActTest extends AzureBase {
	ArrayList dbList = null; 
	boolean isFirstTime = true;
	/**
	 * Shared by all instances and filled once from EgTesterInfo in the constructor; each detail
	 * line joins its 15 fields with it.
	 */
	private static String fieldSep = new String("");
	/**
	 * Static monitor that guards the one-time separator lookup across instances.
	 */
	private static String lock = new String("x");
	
	/**
	 * Only assigned here, so the version lookup runs on every call of debugComputeMeasures; once a
	 * lookup sets isValidSqlAzureVersion to true, nothing resets it.
	 */
	private boolean checkSqlAzureVersion  = true;
	/**
	 * Throttles the version-rejection message so that it is logged on one rejected run out of
	 * every four; see debugComputeMeasures.
	 */
	private int msgLogCounter = 0;
	private boolean isValidSqlAzureVersion = false;
	
	private String sessionActQuery = "";	
	/**
	 * Trimmed program names from exclude_info; stays null when the parameter is absent, empty or
	 * "none".
	 */
	ArrayList excludeInfo;
	/**
	 * Maximum number of detail lines kept per key. It stays 0 when top_n_session is not given, so
	 * every kept list is empty; a value that is not an integer falls back to 10.
	 */
	private int ddRowCount = 0;
	/**
	 * Maps database:program name to the first ddRowCount detail lines of the latest run. Each run
	 * replaces a key's list, and the table is emptied only by freeTest.
	 */
	public Hashtable azureSessActDDHash = new Hashtable();
	
   
    /**
     *  Constructor 
     *  
     * @param String
     *            []
     *  
     */

    public SqlAzuSesActTest(String args[])
    {
    
    	super(args);
    	
    	setMeasureCount (measureCount);
    	
    	/** Get list of databases */
    	
    	dbList = new ArrayList();
		// The first entry of this list is also the database used for the version check.
		dbList = getDBList(isMultipleDB);    		
    	
    	// A comma-separated list such as "a, b" yields the entries "a" and "b". Later matching
    	// uses ArrayList.contains, which is exact and case-sensitive.
    	String excludeInfoStr = getValueForParam("exclude_info");
    	if (excludeInfoStr != null && excludeInfoStr.length() > 0 &&
    	    !excludeInfoStr.equalsIgnoreCase("none")) {
    	 
    	  try{
   		
    	    StringTokenizer st = new StringTokenizer(excludeInfoStr,",");
    	    excludeInfo = new ArrayList();
	         
	     while(st.countTokens()>0){
 
		  String str = (st.nextToken()).trim();
		  excludeInfo.add(str);
	      }

	 }catch(Exception e){
    		 
	     // A failure here leaves excludeInfo partly filled or empty, and construction continues.
	     logToErrorFile("Error :" ," MsSqlSessionStTest StringTokenizer error ", e.toString());
	     e.printStackTrace();
	 }
     }
    	
    	String topSession = getValueForParam("top_n_session");
		if(topSession !=null && topSession.length()>0){
			
			//we have top n session
			try {
				// For example, "5" keeps five lines per key and "five" falls back to 10.
				ddRowCount = Integer.parseInt(topSession);
			} catch (Exception e) {
				ddRowCount = 10;
			}
		}
    	
    	   	  
   // Each derived table is grouped by session_id, so joining them to sys.dm_exec_sessions gives
   // one row per session and the outer sums are not multiplied. Only running user sessions are
   // returned, ordered by elapsed time and then CPU time, both descending; that order decides
   // which lines survive the per-key top-N cut. debugComputeMeasures reads columns 1 to 16 by
   // position, so reordering the select list changes its mapping. granted_query_memory is
   // multiplied by 8 to turn 8 KB pages into KB.
   sessionActQuery = "select sys.dm_exec_sessions.session_id, "
		+ "max(sys.dm_exec_sessions.login_name) as login_name, "
		+ "max(sys.dm_exec_sessions.program_name) as program_name, "
		+ "max(sys.dm_exec_sessions.status) as status, "
		+ "sum(convert(bigint, isnull(dm_tran_session_transactions."
		+ "transactioncount,0))) as opentrancount, "		
		+ "sum(convert(bigint, isnull(dm_exec_cursors.opencursorcount,0))) "
		+ "as opencursorcount, "
		+ "isnull(sum(dm_exec_blockrequests.blockingrequestcount),0) "
		+ "as blockingrequestcount, "
		+ "sum(dm_exec_requests.activereqcount) "
		+ "as activereqcount, "
		+ "sum(dm_exec_requests.open_resultset_count) "
		+ "as openresultsetcount, "
		+ "sum(dm_exec_requests.blockedreqcount) "
		+ "as blockedreqcount, "
		+ "sum(dm_exec_requests.cpu_time) as cputime, "
		+ "sum(dm_exec_requests.total_elapsed_time) as elapsedtime, "
		+ "sum(dm_exec_requests.reads) as reads, "
		+ "sum(dm_exec_requests.writes) as writes, "
		+ "sum(dm_exec_requests.logical_reads) as logicalreads, "
		+ "sum(dm_exec_requests.row_count) as [rowcount], "
		+ "sum(dm_exec_requests.granted_query_memory) as grantedquerymemorykb "
		+ "from sys.dm_exec_sessions " 
		+ "left outer join ( "
		+ "select session_id, count(*) as connectioncount "
		+ "from sys.dm_exec_connections "
		+ "group by session_id "
		+ ") as dm_exec_connections on "
		+ "sys.dm_exec_sessions.session_id=dm_exec_connections.session_id "
		
		+ "left outer join ( "
		+ "select session_id, count(*) as transactioncount "
		+ "from sys.dm_tran_session_transactions "
		+ "group by session_id "
		+ ") as dm_tran_session_transactions "
		+ "on sys.dm_exec_sessions.session_id="
		+ "dm_tran_session_transactions.session_id "		
		+ "left outer join ( "
		+ "select "
		+ "blocking_session_id, count(*) as blockingrequestcount "
		+ "from sys.dm_exec_requests "
		+ "group by blocking_session_id "
		+ ") as dm_exec_blockrequests "
		+ "on sys.dm_exec_sessions.session_id="
		+ "dm_exec_blockrequests.blocking_session_id "
		
		/** Select count of open cursor and closed cursors here */
		+ "left outer join ( "
		+ "select session_id, "
		+ "sum(case when is_open=1 then 1 else 0 end) "
		+ "as opencursorcount, "
		+ "sum(case when is_open=0 then 1 else 0 end) "
		+ "as closedcursorcount "
		+ "from sys.dm_exec_cursors (0) "
		+ "group by session_id "
		+ ") as dm_exec_cursors "
		+ "on sys.dm_exec_sessions.session_id="
		+ "dm_exec_cursors.session_id "
		
		/** Select elapsed time, cputime,
		 reads, writes, logical_reads and row_count, 
		 granted_query_memory from sys.dm_exec_requests */
		+ "left outer join ( "
		+ "select session_id, "
		+ "sum(convert(bigint, open_transaction_count)) "
		+ "as open_transaction_count, "
		+ "sum(convert(bigint, open_resultset_count)) "
		+ "as open_resultset_count, "			
		+ "sum(case when total_elapsed_time is null then 0 else 1 end) "
		+ "as activereqcount, "
		+ "sum(case when blocking_session_id <> 0 then 1 else 0 end) "
		+ "as blockedreqcount, "
		+ "sum(convert(bigint, wait_time)) as wait_time, "
		+ "sum(convert(bigint, cpu_time)) as cpu_time, "
		+ "sum(convert(bigint, total_elapsed_time)) as total_elapsed_time, "
		+ "sum(convert(bigint, reads)) as reads, "
		+ "sum(convert(bigint, writes)) as writes, "
		+ "sum(convert(bigint, logical_reads)) as logical_reads, "
		+ "sum(convert(bigint, row_count)) as row_count, "
		+ "sum(convert(bigint, granted_query_memory*8)) "
		+ "as granted_query_memory "
		+ "from sys.dm_exec_requests "
		+ "group by session_id "
		+ ")as dm_exec_requests "
		+ "on sys.dm_exec_sessions.session_id="
		+ "dm_exec_requests.session_id "
		
		+ "where sys.dm_exec_sessions.is_user_process=1 "
		+ "and sys.dm_exec_sessions.status = 'running' "
		+"group by sys.dm_exec_sessions.session_id order by " 
		+"elapsedtime desc,cputime desc";
   	
        // The length is checked again inside the lock so that concurrent constructors fetch the
        // separator only once; later instances skip the lock.
        if (fieldSep.length() == 0) {

            synchronized (lock) {

                if (fieldSep.length() == 0) {

                    EgTesterInfo tester = new EgTesterInfo("agent");

                    fieldSep = tester.getDDSeparator1();
                }
            }
        }
    	
    	needAgentlessDD = true;
    	
    }

    /**
     * Calls debugComputeMeasures for normal run.
     * 
     * @param h
     *            java.util.Hashtable
     *  
     */
    @Override
    public void computeMeasures(Hashtable h)
    {

        // Passing false means the summed values are published through addNewMeasure.
        debugComputeMeasures(h, false);
    }

    /**
     * Called for debug run
     * 
     * @param h
     *            Hashtable
     * @param debugFlag
     *            boolean
     *  
     */

    public void debugComputeMeasures(Hashtable h, boolean debugFlag)
    {
    	
    	// The outer catch logs any failure from the version check, the aggregation or the
    	// publishing, and nothing is rethrown.
    	try{

        if (checkSqlAzureVersion){
        	
        	// With no databases there is nothing to check or query, so the run ends without
        	// publishing.
        	if (dbList == null || dbList.size() <= 0){
        		
        		logToErrorFile("Error  :", entity , "Failed to find the SQL Azure version detail for"
        				+ " targetHost:"+targetHost +" reportingName :"+reportingName
        				+" Port :"+portNo);
        		return;        		
        	}
        	   
            String dbName = (String)dbList.get(0);
			ArrayList versionList = new ArrayList();
			
			String instanceName = reportingName + ":"+targetHost+":"+portNo;
			
			// The first element is read as a Double version number; a null or empty list leaves
			// the test invalid for this run.
			versionList = getSqlAzureVersion(dbName,instanceName);
			
			if (versionList != null && versionList.size() > 0){
						    
			       double versionNum = ((Double)(versionList.get(0))).doubleValue();
		        // For example, 12.0 or 12.5 passes, while 11.0 leaves isValidSqlAzureVersion
		        // false.
		        if (versionNum >= 12.0){
		        	isValidSqlAzureVersion = true;
		        }
			}
        }
     
        if (!isValidSqlAzureVersion){
        	// Trace: the counter starts at 0, so the message is logged and the counter becomes 1.
        	// Runs at 1, 2 and 3 stay silent and raise it to 4. The next run resets it to 0 and
        	// logs again.
        	msgLogCounter = (msgLogCounter > 3 || msgLogCounter == 0)?0:msgLogCounter;
        	if (msgLogCounter==0) {
        		logToErrorFile("INFO", entity + " will run"
        				+" SQL AZURE VERSION 12 and above only ",
        				"targetHost:"+targetHost+" reportingName :"+reportingName
        				+" Port :"+portNo);        		
        	}
        		msgLogCounter++;
			return;
		}
        
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs1 = null;
        Hashtable measureHash = new Hashtable();
        
        Hashtable ddHash = new Hashtable();

        // measureHash and ddHash collect rows from all databases in this run; the database name in
        // each key keeps rows of different databases apart.
        for (int i = 0; i < dbList.size(); i++) {
			
		      try {
		    	  
		            String dbName = (String)dbList.get(i);
					
					conn = getSqlAzureConnection(dbName);
					 if (conn == null) {		        
				        	 logToErrorFile("ERROR:", entity , " connection is null for" +
								" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo
								+" Instance : " + instance);
			         // When the last database has no connection, the return leaves before the
			         // publishing steps, so sums gathered from earlier databases in this run are
			         // not published; the finally block still runs.
			         if (i != dbList.size() -1) continue;
				         return;
			        } 

					try {
						 
					  stmt = conn.createStatement();
					} catch (Exception e) {
						 
						logToErrorFile("ERROR:", entity + " Failed to Create"
								+ " Statement targetHost :" +targetHost+" reportingName :"+reportingName
								+" Port :"+portNo+" Instance : " + instance
								, e.toString());
						
						closeStmt(stmt);
						closeConn(conn);                       
						
						// This uses the same rule as a missing connection: skip to the next
						// database, or return without publishing if this is the last one.
						if (i < dbList.size() - 1)						
							continue;
						return;
					}
            
	  String infoStr;
	  String userName;
	  String status;
	  String opCount;
	  String opCursor;
	  String blkReq;
	  String actReq;//runnable request
	  String openResultReq;
	  String resultReq;
      String category;
      String result;
      
      double totalSessions = 0;
      double totalOpTrans =  0;
      double totalOpCursor =  0;
      double totalActReq =  0;
      double totalBlkReq =  0;
      double totalOpResult =  0;
      double totalBlkResult =  0;
      String ddLine = "";
      // Width passed to EgTest.getValidValue for the user name and the status.
      int stringWidth = 64;
      String finalStr = "";
    
		   rs1 = stmt.executeQuery(sessionActQuery);	
				while (rs1.next()) {
					String sessionId = rs1.getString(1);
				    userName = rs1.getString(2);
				    infoStr = rs1.getString(3);
							    
				   // Sessions without a program name are skipped and counted nowhere.
				   if (infoStr == null || infoStr.trim().length()==0)
					continue;
				  
				  infoStr = infoStr.trim();				  
				  String infoStr1 = dbName+":"+infoStr;
                 // This rename happens after infoStr1 is built, so it only changes the value the
                 // exclude check compares; the grouping key keeps the original name.
                 if(infoStr.indexOf("Microsoft") > -1 && infoStr.indexOf("Windows") > -1 && infoStr.indexOf("Operating") > -1 
                  && infoStr.indexOf("System") > -1)
                  	infoStr = "Microsoft Windows Operating System";
 
                 if (excludeInfo != null && excludeInfo.size() > 0) {
               	  
          	        if (excludeInfo.contains(infoStr))	{
          	        	continue;
          	        }  
                 }    
				 
                  status = rs1.getString(4);

                // get number of open transactions
                opCount = getValue(rs1.getString(5));
                // getValue turns null or blank values into "0" so parsing succeeds. A non-numeric
                // value would throw and send the rest of this database's rows to the catch below.
                double opCountval = Double.parseDouble(opCount);
                // get number of open cursors
                opCursor = getValue(rs1.getString(6));
                double opCursorVal = Double.parseDouble(opCursor);
                // get number of blocking requests
                blkReq = getValue(rs1.getString(7));
                double blkReqVal = Double.parseDouble(blkReq);
				// get number of runnable requests
				actReq = getValue(rs1.getString(8));
				double actReqval = Double.parseDouble(actReq);
				// get number of open result sets
				openResultReq = getValue(rs1.getString(9));
				double resultReqval = Double.parseDouble(openResultReq);
				// get number of blocked processes
				resultReq = getValue(rs1.getString(10));
                double blkResultVal = Double.parseDouble(resultReq);				
                // get cpu time
                result = getValue(rs1.getString(11));
                // get elapsed time
                category = rs1.getString(12);
                // The summed total_elapsed_time is in milliseconds, so 2500 becomes 2.5 seconds;
                // CPU time in result is left as returned.
                double elapsedTimeVal = Double.parseDouble(getValue(category));
                elapsedTimeVal = elapsedTimeVal/1000;
                
                String reads = rs1.getString(13);
                String reads1 = getValue(reads);
                
                String writes = rs1.getString(14);
                String writes1 = getValue(writes);
                
                String logReads = rs1.getString(15);
                String logReads1 = getValue(logReads);
                
                String rowCount = rs1.getString(16);
                String rowCount1 = getValue(rowCount);
                
                                
                finalStr = EgTest.getValidValue(userName, stringWidth);
				
				userName = finalStr;
				
				finalStr = EgTest.getValidValue(status, stringWidth);
				
				status = finalStr;

                // Field order is session id, user, status, elapsed seconds, CPU time, open
                // transactions, open cursors, active requests, blocking requests, open result
                // sets, blocked requests, reads, writes, logical reads and row count.
                ddLine = sessionId+fieldSep+userName+fieldSep+status+fieldSep+elapsedTimeVal+fieldSep+result
				           +fieldSep+opCount+fieldSep+opCursor+fieldSep+actReq+fieldSep+blkReq+
				           fieldSep+openResultReq+fieldSep+resultReq+fieldSep+reads1+fieldSep+writes1
				           +fieldSep + logReads1 + fieldSep + rowCount1;
				
                // For a repeated key a new list of running sums replaces the old one. Example:
                // open transaction counts of 1 and then 2 give session count 2.0 and open
                // transactions 3.0. The ddHash entry exists here because both tables are filled
                // together in the else branch.
                if (measureHash.containsKey(infoStr1)){

					ArrayList measureArrayList = (ArrayList)measureHash.get(infoStr1);

					double noOfProcess = ((Double)measureArrayList.get(0)).
											doubleValue();
					
					double noOfOpTran = ((Double)measureArrayList.get(1)).
											doubleValue();

					double noOfOpCur = ((Double)measureArrayList.get(2)).
											doubleValue();

					double noOfActReq = ((Double)measureArrayList.get(3)).
											doubleValue();

					double noOfBlkReq = ((Double)measureArrayList.get(4)).
											doubleValue();

					double noOfOpRes = ((Double)measureArrayList.get(5)).
											doubleValue();

					double noOfBlkRes = ((Double)measureArrayList.get(6)).
											doubleValue();

                    // The index order is fixed: sessions, open transactions, open cursors, active
                    // requests, blocking requests, open result sets, blocked requests.
                    // addNewMeasure receives the list in this order.
                    ArrayList measureArrayList2 = new ArrayList();
					//for number of process
					measureArrayList2.add(new Double(noOfProcess + 1));
					//for number of open transactions
					measureArrayList2.add(new Double(noOfOpTran + opCountval));
					//for number of open cursors
					measureArrayList2.add(new Double(noOfOpCur + opCursorVal));
					//for number of runnable requests
					measureArrayList2.add(new Double(noOfActReq + actReqval));
					//for number of blocking request
					measureArrayList2.add(new Double(noOfBlkReq + blkReqVal));
				    //for number of open result sets
					measureArrayList2.add(new Double(noOfOpRes + resultReqval));
					//for number of blocked processes
					measureArrayList2.add(new Double(noOfBlkRes + blkResultVal));
                    
                   
                    measureHash.put(infoStr1, measureArrayList2);

	                ArrayList infoList = (ArrayList)ddHash.get(infoStr1);
	
	                infoList.add(ddLine);
	                
                    ddHash.put(infoStr1, infoList);
					
                }					
                else {

                   // On the first row for a key the session count starts at 1 and the other
                   // entries take this row's values.
                   ArrayList measureArrayList = new ArrayList();
						//for number of process
						measureArrayList.add(new Double(1));
						//for number of open transactions
						measureArrayList.add(new Double(opCountval));
						//for number of open cursors
						measureArrayList.add(new Double(opCursorVal));
						//for number of runnable requests
						measureArrayList.add(new Double(actReqval));
						//for number of blocking request
						measureArrayList.add(new Double(blkReqVal));
						//for number of open result sets
						measureArrayList.add(new Double(resultReqval));
						//for number of blocked processes
						measureArrayList.add(new Double(blkResultVal));
						
				   measureHash.put(infoStr1, measureArrayList); 
                 
                  ArrayList infoList = new ArrayList();
                  infoList.add(ddLine);
				  ddHash.put(infoStr1, infoList);					
																						
				}
			}
            
			} catch (Exception e) {
           
            e.printStackTrace();
            logToErrorFile("Error :", entity + " computeMeasures"
                                   +" targetHost :" +targetHost+" reportingName :"+reportingName
					               +" Port :"+portNo+" Instance : " + instance, e.toString());

        	 }finally{
			
				// Runs for every database, including the continue and return paths above.
				closeRs(rs1);
				closeStmt(stmt);
				closeConn(conn);            
             }
        }

                System.out.println(entity + ":ddHash::" + ddHash +
				" targetHost :"
                                   +targetHost+" reportingName :"+reportingName
				+" Port :"+portNo+" Instance : " + instance+ "::" + new Date());

                System.out.println(entity + ":measureHash::" + measureHash +
				" targetHost :"
                                   +targetHost+" reportingName :"+reportingName
				+" Port :"+portNo+" Instance : " + instance+ "::" + new Date());
		          	
		// Cuts each key's detail lines down to ddRowCount and stores them for SqlAzuSesActTest_DD.
		if (ddHash != null) {
					
			int ddSize = ddHash.size();

			if (ddSize > 0) {
				
		     Enumeration keys = ddHash.keys();
			
		  while (keys.hasMoreElements()) {						
						
			
			String keyVal = (String)keys.nextElement();

            ArrayList allLines = (ArrayList)ddHash.get(keyVal);
    
			int linesLogged = 0;
			 String finalLine = "";



		   ArrayList tempList = new ArrayList();

			 // keep only the first ddRowCount lines per key
			 for (int j = 0; j < allLines.size();j++){
			 	
			 	String line = (String)allLines.get(j);
            
              // Lines arrive in query order, longest elapsed time first. With ddRowCount 2 and
              // lines A, B and C, only A and B are kept.
              if (linesLogged < ddRowCount){					
             
               tempList.add(line);
               linesLogged++;   			
			 } 
            }			 
              
             // put replaces this key's earlier list; keys not seen in this run keep their old
             // lists until freeTest.
             azureSessActDDHash.put(keyVal,tempList);

            }
         }

		}// end of dd

		if (measureHash != null){
					
			int measureSize = measureHash.size();
			if (measureSize > 0) {
					   
				Enumeration keys = measureHash.keys();
			
			 while (keys.hasMoreElements()) {						
						
						
			String keyVal = (String)keys.nextElement();

			ArrayList valueList = (ArrayList)measureHash.get(keyVal);
			System.out.println(entity + ":info====>" + keyVal + "::value===>" + valueList);
                                        
			// Debug runs, as started from main, only print the sums.
			if (!debugFlag){                        
	
				addNewMeasure(keyVal, valueList);
                         
			}

		}
	}

		}
		} catch (Exception e) {
           
            e.printStackTrace();
            logToErrorFile("Error :", entity + " computeMeasures"
                                   +" targetHost :"+ targetHost +" reportingName :"+ reportingName
					 +" Port :"+ portNo +" Instance : " + instance, e.toString());

        	}
    	}
    
	@Override
	public void freeTest()
    {	  
			  
		   // Drops all detail lines, including those of keys from earlier runs.
		   azureSessActDDHash = new Hashtable();
   }	

	/**
	 * Maps null, blank or "null" (in any case) to "0" so that Double.parseDouble and the detail
	 * lines always get a number.
	 */
	private String getValue(String val){

		if (val == null || val.trim().equals("") || val.equalsIgnoreCase("null"))
		  val = "0";

		return val;
	}
    
    
    /**
     * Builds the test from the command-line arguments and runs one debug pass, which prints the
     * sums without publishing them.
     */
    public static void main(String args[])
    {

            SqlAzuSesActTest s = new SqlAzuSesActTest(args);

            Hashtable h = new Hashtable();
		
            s.debugComputeMeasures(h, true);
    }
}
