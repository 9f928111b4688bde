/*
 * Collects SQL Azure wait statistics from sys.dm_db_wait_stats for every database in dbList and
 * reports per-interval deltas for each wait type. The constructor builds the exclusion list from
 * the exclude_waittypes parameter. Each debugComputeMeasures call gathers a snapshot keyed
 * "database*waittype" and diffs it against the snapshot kept from the previous call. From those
 * deltas it derives averages and shares of total wait time, then emits them through addNewMeasure.
 * The first call, or any call with no stored snapshot, only emits -5 placeholders, so useful
 * values appear from the second call onward.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SqlAzuWaitStTest extends AzureBase {

	/**
	 * Databases to query in turn; each entry is passed to getSqlAzureConnection and also becomes
	 * the key prefix for its wait types.
	 */
	ArrayList dbList = null;
	/**
	 * Snapshot from the previous call, mapping "database*waittype" to a four-entry list: waiting
	 * tasks, wait seconds, signal wait seconds and resource wait seconds.
	 */
	private Hashtable prevWait_typeHash = new Hashtable();
	private String excludeWaitTypes="";
	/**
	 * Wait type names to skip, compared by exact, case-sensitive match against the trimmed first
	 * column of each row.
	 */
	private ArrayList defExcludeWaitTypeList = new ArrayList();
		
public SqlAzuWaitStTest(String arrData[]) {
	super(arrData);
	setMeasureCount(measureCount);
	dbList = new ArrayList();
	dbList = getDBList(isMultipleDB);
	
	excludeWaitTypes= getValueForParam("exclude_waittypes");
	// A missing value and the words NULL or none, in any case, all become "none".
	if(excludeWaitTypes == null || excludeWaitTypes.equalsIgnoreCase("NULL") || excludeWaitTypes.equalsIgnoreCase("none"))
		excludeWaitTypes="none";
	StringTokenizer st = null;
	System.out.println(entity+ " excludeWaitTypes::"+excludeWaitTypes + " targetHost :"+targetHost + " reportingName :"+reportingName+ " Port :"+portNo+ " Instance : "+instance);
	// A pipe takes precedence over a comma, so "A|B,C" yields the tokens "A" and "B,C".
	if ( excludeWaitTypes.indexOf("|") > -1 ) {
		st = new StringTokenizer(excludeWaitTypes, "|");
	} else if (excludeWaitTypes.indexOf(",") > -1) {
		st = new StringTokenizer(excludeWaitTypes, ",");		
	}
	if(st != null) {
		// The whole raw string is stored ahead of its tokens, so "A,B" gives ["A,B", "A", "B"].
		defExcludeWaitTypeList.add(excludeWaitTypes);
		String nextToken = "";
		while(st.hasMoreTokens() ) {
			nextToken = st.nextToken();
			if ( nextToken != null && nextToken.trim().length() > 0 ) {
				defExcludeWaitTypeList.add(nextToken.trim());
			}
		}	
	} else {
		// With a single value, "none" gives ["none"] and "X" gives ["X", "X"].
		defExcludeWaitTypeList.add(excludeWaitTypes);
		if (!excludeWaitTypes.equalsIgnoreCase("none"))
		defExcludeWaitTypeList.add(excludeWaitTypes);		
	}
	System.out.println(entity+ "  defExcludeWaitTypeList :"+defExcludeWaitTypeList + " targetHost :"+targetHost + " reportingName :"+reportingName+ " Port :"+portNo+ " Instance : "+instance);
}

	public void computeMeasures(Hashtable resultHash) {
		debugComputeMeasures(resultHash,true);
	}
	
	public void debugComputeMeasures(Hashtable resultHash,boolean isDebug) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rset = null;
		Hashtable currWaitTypeHash = new Hashtable();	
		String sql ="select  * from sys.dm_db_wait_stats";
			
		System.out.println(entity+" query :"+sql + " targetHost :"+targetHost + " reportingName :"+reportingName+ " Port :"+portNo+ " Instance : "+instance);
		try {
			
			// con, stmt and rset are shared across iterations; the finally block closes them after
			// each database, so one failing database does not stop the others.
			for(int d=0; d < dbList.size(); d ++) {
				try {
					String dbType = (String)dbList.get(d);
					con = getSqlAzureConnection(dbType);
					
					if (con == null) {
						logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost + " reportingName :"+reportingName+ " Port :"+portNo+ " Instance : "+instance);
						if(d == (dbList.size()-1)) {	
						}
						continue;
					} 
					try {
						stmt = con.createStatement();		
					} catch(Exception stmtE) {
						logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost + " reportingName :"+reportingName+ " Port :"+portNo+ " Instance : "+instance,stmtE.toString());
						closeStmt(stmt);
						closeConn(con);
						// If this is the last database, the method returns here after the finally
						// block runs, with no deltas emitted and the stored snapshot left
						// unchanged.
						if(d == (dbList.size()-1)) {
							return;
						}
						continue;
					}
					rset = stmt.executeQuery(sql);
					double str_waitting_tasks_count = 0;
					double str_wait_time_ms = 0; 
					double str_signal_wait_time_ms =0;
					double str_WaitTime_Seconds=0;
					double str_Resource_Wait_Seconds=0;
					double str_Signal_Wait_Seconds =0;
					double waitingTaskCountTotal = 0 ;		
					double waitingTimeTotal = 0;
					double signalWaitTimeMsTotal = 0;
					double resourceWaitTimeTotal =0;

					while(rset.next()) {
						String str_waitType = rset.getString(1);
						if(str_waitType == null || str_waitType.trim().length()==0) continue;
						str_waitType = str_waitType.trim();
						// Exclusion is checked before the database prefix is added, so a name in
						// the list applies to every database.
						if ( defExcludeWaitTypeList.contains(str_waitType)) continue;
						
						// The prefix keeps the same wait type from different databases apart, for
						// example "db1*X" and "db2*X".
						str_waitType = dbType+"*"+str_waitType;
						// Positions 2, 3 and 5 of sys.dm_db_wait_stats are waiting_tasks_count,
						// wait_time_ms and signal_wait_time_ms.
						str_waitting_tasks_count = getDoubleValue(rset.getString(2));
						str_wait_time_ms = getDoubleValue(rset.getString(3));
						str_signal_wait_time_ms = getDoubleValue(rset.getString(5));
						
						// Converted to seconds, so 2500 ms becomes 2.5; zero or negative input
						// gives 0.
						str_WaitTime_Seconds =  getSecondsValue(str_wait_time_ms);
						str_Signal_Wait_Seconds = getSecondsValue(str_signal_wait_time_ms);
						// Resource wait is total wait minus signal wait, for example 2.5 - 0.4 =
						// 2.1 seconds.
						str_Resource_Wait_Seconds = str_WaitTime_Seconds - str_Signal_Wait_Seconds;
						
						ArrayList alList = new ArrayList();
						alList.add( new Double(str_waitting_tasks_count) );
						alList.add( new Double(str_WaitTime_Seconds) );
						alList.add( new Double(str_Signal_Wait_Seconds) );
						alList.add( new Double(str_Resource_Wait_Seconds) );					
						
						currWaitTypeHash.put(str_waitType,alList);							
					}	
					
				} catch (Exception oe) {					
					logToErrorFile("Error :",entity+ " computeMeasures targetHost :"+targetHost + " reportingName :"+reportingName+ " Port :"+portNo+ " Instance : "+instance,oe.toString());
					oe.printStackTrace();
				} finally {
					closeRs(rset);
					closeStmt(stmt);
					closeConn(con);					
				}
			}
			
			System.out.println(entity+" currWait_typeHash :"+currWaitTypeHash);
			System.out.println(entity+" prevWait_typeHash :"+prevWait_typeHash);
			
			Hashtable changedWait_typeHash = new Hashtable();
			double totalWaitTime_ms = 0 ;
			if (currWaitTypeHash != null && currWaitTypeHash.size() > 0) {
				if (prevWait_typeHash != null && prevWait_typeHash.size() > 0) {
					Enumeration enu = currWaitTypeHash.keys();
					while(enu.hasMoreElements()){
						String str_waitType = (String)enu.nextElement();
						ArrayList alList1 = (ArrayList)currWaitTypeHash.get(str_waitType);
						ArrayList alList2 = (ArrayList)prevWait_typeHash.get(str_waitType);
												
						// A wait type that is absent from the previous snapshot is skipped this
						// round and picked up on the next call.
						if (alList2 == null || alList2.size() == 0 ) continue;
						
						double currWaitingTasksCount= -5;
						double currWaitTimeMs = -5 ;
						double currSignalWaitTimeMs = -5;
						double currResourceWaitTimeMs = -5;
						double prevWaitingTasksCount = -5;
						double prevWaitTimeMs = -5 ;
						double prevSignalWaitTimeMs = -5;
						double prevResourceWaitTimeMs = -5;
						double diffWaitTimeMs = -5;
						double diffSignalWaitTimeMs = -5;
						double diffResourceWaitTimeMs = -5;
						double diffWaitingTasksCount = -5;
						
						
						
						currWaitingTasksCount= ((Double)alList1.get(0)).doubleValue() ;
						currWaitTimeMs = ((Double)alList1.get(1)).doubleValue() ;
						currSignalWaitTimeMs = ((Double)alList1.get(2)).doubleValue() ;
						currResourceWaitTimeMs = ((Double)alList1.get(3)).doubleValue() ;
						
						prevWaitingTasksCount = ((Double)alList2.get(0)).doubleValue() ;
						prevWaitTimeMs = ((Double)alList2.get(1)).doubleValue() ;
						prevSignalWaitTimeMs = ((Double)alList2.get(2)).doubleValue() ;
						prevResourceWaitTimeMs = ((Double)alList2.get(3)).doubleValue() ;
						
						diffWaitingTasksCount = getDiff(currWaitingTasksCount,prevWaitingTasksCount);
						diffWaitTimeMs = getDiff( currWaitTimeMs, prevWaitTimeMs );
						diffSignalWaitTimeMs = getDiff( currSignalWaitTimeMs, prevSignalWaitTimeMs );
						diffResourceWaitTimeMs = getDiff( currResourceWaitTimeMs, prevResourceWaitTimeMs);
						
						// The type is kept only when both the task count and the wait time grew; a
						// counter that fell gets -5 from getDiff and is dropped.
						if ( diffWaitingTasksCount > 0 && diffWaitTimeMs > 0 ) {
							ArrayList actualList = new ArrayList();		
							actualList.add( new Double(diffWaitingTasksCount ));
							actualList.add( new Double(diffWaitTimeMs ));
							actualList.add( new Double(diffSignalWaitTimeMs ));
							actualList.add( new Double(diffResourceWaitTimeMs ));						
						
							// The total covers only the kept types and is the denominator for the
							// percentages below.
							totalWaitTime_ms += diffWaitTimeMs ;	
							changedWait_typeHash.put(str_waitType,actualList);
						}
					}
						
				} else {
					// With no previous snapshot, every current key gets -5 placeholders, four or
					// nine of them to match measureCount.
					Enumeration enu = currWaitTypeHash.keys();
					while(enu.hasMoreElements()){
						String str_waitType = (String)enu.nextElement();
						ArrayList alList = new ArrayList();	
						alList.add( new Double( -5 ) );
						alList.add( new Double( -5 ) );
						alList.add( new Double( -5 ) );
						alList.add( new Double( -5 ) );
						if(measureCount > 4 ) {
							alList.add( new Double( -5 ) );
							alList.add( new Double( -5 ) );
							alList.add( new Double( -5 ) );
							alList.add( new Double( -5 ) );
							alList.add( new Double( -5 ) );
						}
						
						addNewMeasure(str_waitType,alList);						
					}					
				}
			}
			if (changedWait_typeHash != null && changedWait_typeHash.size() > 0) {
				Enumeration enu = changedWait_typeHash.keys();
				while(enu.hasMoreElements()){
					String str_waitType = (String)enu.nextElement();
					double waitMsPct =0;
					double signalWaitMsPct =0;
					double resourceWaitMsPct =0;	
					ArrayList alList = (ArrayList)changedWait_typeHash.get(str_waitType);							
					double diffWaitingTasksCount = ((Double)alList.get(0)).doubleValue();
					double diffWaitTimeMs = ((Double)alList.get(1)).doubleValue();
					double diffSignalWaitTimeMs = ((Double)alList.get(2)).doubleValue();
					double diffResourceWaitTimeMs = ((Double)alList.get(3)).doubleValue();
					
					// Example: kept deltas of 3 s and 1 s give a total of 4, so the shares are 75%
					// and 25%.
					if (totalWaitTime_ms > 0 ) {
						waitMsPct  = (diffWaitTimeMs/totalWaitTime_ms) * 100;
						
						if(diffSignalWaitTimeMs > 0) {
							signalWaitMsPct  = (diffSignalWaitTimeMs/(totalWaitTime_ms)) * 100;	
						}
						if(diffResourceWaitTimeMs > 0) {
							resourceWaitMsPct  = (diffResourceWaitTimeMs/(totalWaitTime_ms)) * 100;										
						}	
					}
					double waitTaskAvgMs = 0 ;
					double signalWaitTaskAvgMs =0;
					double resourceWaitTaskAvgMs = 0;
					if(diffWaitingTasksCount > 0) {
						// Average per task in seconds, since the stored values are seconds: 3 s
						// over 6 tasks gives 0.5.
						waitTaskAvgMs = diffWaitTimeMs/diffWaitingTasksCount ;
						if (diffSignalWaitTimeMs > 0 )	 {
							signalWaitTaskAvgMs =diffSignalWaitTimeMs/diffWaitingTasksCount;					
						}
						if (diffResourceWaitTimeMs > 0 ) {
							resourceWaitTaskAvgMs =diffResourceWaitTimeMs/diffWaitingTasksCount;					
						}	
					}
						ArrayList measureList = new ArrayList(); 
						// The order is tasks, wait, average wait and signal wait; with more than
						// four measures it continues with signal average, resource average, wait
						// %, signal % and resource %.
						measureList.add(new Double(diffWaitingTasksCount));					
						measureList.add(new Double(diffWaitTimeMs));
						measureList.add(new Double(waitTaskAvgMs));
						measureList.add(new Double(diffSignalWaitTimeMs));
						if (measureCount > 4 ) {
							measureList.add(new Double(signalWaitTaskAvgMs));
							measureList.add(new Double(resourceWaitTaskAvgMs));							
							measureList.add(new Double(waitMsPct));
							measureList.add(new Double(signalWaitMsPct));
							measureList.add(new Double(resourceWaitMsPct));			
						}					
						System.out.println(entity+" str_waitType :"+ str_waitType+" measureList :"+measureList +" for targetHost :"+targetHost + " reportingName :"+reportingName+ " Port :"+portNo+ " Instance : "+instance);
					addNewMeasure(str_waitType, measureList);
				}
		}
		
		// The current snapshot becomes the baseline for the next call, even when it is empty.
		prevWait_typeHash = (Hashtable)currWaitTypeHash.clone();
			
	} catch(NumberFormatException ne)	{
		printOut(" Error while parsing values from resultSet " + ne.getMessage().toString());		
		// A parse failure anywhere in the pass reports default measures instead of partial values.
		addDefaultMeasure();
	} catch(Exception e) {
		e.printStackTrace();		
	}
}
  
/**
 * Divides positive millisecond values by 1000 and returns 0 for anything else.
 */
private double getSecondsValue(double msValue) {
	double updValue = 0;
	if ( msValue >0 ) {
		updValue = msValue/1000 ;	
	} 
	return updValue;
}

/**
 * Returns current minus previous, or -5 when previous is negative or current is smaller; for
 * example (12, 10) gives 2 and (8, 10) gives -5.
 */
private double getDiff(double currentValue,double previousValue) {
	double correctedValue = -5;
	if(previousValue >= 0 && currentValue >= previousValue) {
		correctedValue = currentValue - previousValue;
		if(correctedValue < 0) {
			correctedValue = -5;
		}
	}
	return correctedValue;
}

  /**
   * Runs two passes three seconds apart: the first stores the baseline and the second emits
   * deltas.
   */
  public static void main(String arr[]) throws InterruptedException {
	  
	  SqlAzuWaitStTest mtObj = new SqlAzuWaitStTest(arr);
	  Hashtable tmpHash = new Hashtable();
	  mtObj.debugComputeMeasures(tmpHash,false);
	  Thread.sleep(3000);
	  mtObj.debugComputeMeasures(tmpHash,false);
  }
}
