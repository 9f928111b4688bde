/*
 * Samples cumulative lock-wait counters for each lock type from the HANA M_LOCK_WAITS_STATISTICS
 * view, restricted to one host, and reports two measures per lock type for each interval: the
 * change in wait count and the average wait time per new wait. The host name is looked up once
 * through ConnectionManager and then cached. Each computeMeasures call opens a connection and
 * reads all rows into a table keyed by lock type. It compares that table with the previous call's
 * table in prevLockTypeHash, then replaces it. A lock type seen for the first time has no
 * baseline, so both of its values are reported as -5.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*	
Metric->LockType
Gauge  ->Wait Count(delta)
Gauge  ->Wait Time  (wait time delta / wait count delta)
*/				
					
public class HanaLockWaitTest extends GenericTest {
	
	private String userName					=	"";
	private String password					=	"";
	/**
	 * Lower-cased, trimmed host name used in the WHERE clause. checkHostName stays true until a
	 * lookup succeeds, so a failed lookup is retried on the next call.
	 */
	private String hostNameToFilter	  	= "";
	private boolean checkHostName=true;

	/**
	 * Maps a lock type to a two-element list [total waits, total wait time] from the last
	 * successful run. It is the baseline for the next deltas.
	 */
	private Hashtable prevLockTypeHash	= 		new Hashtable();
	
	/**
	 * Reported when there is no baseline, or when a counter fails the checks in getDiff.
	 */
	private static final double DEFAULT_MINUS_FIVE		=		-5;
	
	public HanaLockWaitTest (String[] args) {
		
		super (args);
		
		setMeasureCount(measureCount);
		
		// A null value, or "NULL" or "none" in any case, becomes an empty string.
		userName=getValueForParam("user");
		password=getValueForParam("password");
		
		if(userName==null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) userName="";
		if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) password="";
		
	}
	
	public void computeMeasures(Hashtable beanHashtable) {
		
		Connection conn = null;
		Statement stmt = null;
		String sqlQry="";
		
		ResultSet rs = null;
		String rcvLockType = "";
		double rcvTotWaitCnt = 0;
		double rcvTotWaitTime = 0;
		
		Hashtable recvLockTypeHash = new Hashtable();
			
		// Until a host is found, nothing is queried: the method logs and returns, then tries the
		// lookup again on the next call.
		if(checkHostName){
			
			ConnectionManager.collectHanaHostDetails(reportingName,entity,targetHost,portNo,userName,password,debug);
			
			ArrayList hostList =ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
			
			if(hostList != null && hostList.size() > 0){
				
				hostNameToFilter = (String)hostList.get(0);
				
				hostNameToFilter=hostNameToFilter.toLowerCase().trim();
					
				checkHostName=false;
			}else{
				
				logToErrorFile("INFO :",entity,"Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}
		}
			
		try {
			
			System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			
			// The host column is lower-cased on the database side to match the lower-cased cached
			// name, so case differences do not matter.
			sqlQry="SELECT HOST,PORT,LOCK_TYPE, TOTAL_LOCK_WAITS, TOTAL_LOCK_WAIT_TIME FROM M_LOCK_WAITS_STATISTICS where lower(host)='"+hostNameToFilter+"'";
			System.out.println(entity +" query :"+sqlQry+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		
			conn=ConnectionManager.getConnection(entity,targetHost,portNo,userName,password,debug);
	
			if(conn==null){
					
				logToErrorFile("ERROR :",entity,"Connection is null for targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}
			
			try{
				 stmt = conn.createStatement();
			}catch(Exception e){
			logToErrorFile("ERROR:",entity +" Failed to Create Statement targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo,e.toString());
				closeSt(stmt);
				closeConn(conn);
				e.printStackTrace();
				return;
			}
		
			rs = stmt.executeQuery(sqlQry);
			
			while (rs.next ()) {
							
				rcvLockType = rs.getString(3);
				rcvTotWaitCnt = rs.getDouble(4);
				rcvTotWaitTime = rs.getDouble(5);
				
					
				// Rows without a lock type are dropped. If two rows share a lock type, for example
				// from different ports, the later row overwrites the earlier one in the table.
				if(rcvLockType ==null || rcvLockType.trim().length()==0) continue;
					
				ArrayList lockTypeList = new ArrayList();
				
				lockTypeList.add(new Double(rcvTotWaitCnt));
				lockTypeList.add(new Double(rcvTotWaitTime));

				recvLockTypeHash.put(rcvLockType,lockTypeList);
			}
			
			// Closed here once the rows are read. The finally block closes them again to cover the
			// exception paths, and the helpers swallow any close errors.
			closeRs(rs);
			closeSt(stmt);
			closeConn(conn);
			
			System.out.println(" lockTypeHash :"+recvLockTypeHash+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			if(recvLockTypeHash !=		null && recvLockTypeHash.size() >0){
			
				Enumeration recvLockTypeHashEnum = recvLockTypeHash.keys();
				
				while (recvLockTypeHashEnum.hasMoreElements()) {
		
					ArrayList calcMeasuresList = new ArrayList();
					
					String	lockTypeKey = (String)recvLockTypeHashEnum.nextElement();
					
					if(recvLockTypeHash == null || recvLockTypeHash.size()  == 0) continue;
					
					ArrayList recvLockList = (ArrayList)recvLockTypeHash.get(lockTypeKey);
					
					if(recvLockList == null || recvLockList.size()  == 0)	continue;
						
					double  currWaitCount  		= getDoubleVal((Double)recvLockList.get(0));
					double  currWaitTime 			= getDoubleVal((Double)recvLockList.get(1));
					
					double waitCntDiff=0;
					double waitTimeDiff=0;
					double waitTimeBySecs=0;
					
					// Example: previous [10, 500] and current [14, 700] give waitCntDiff 4,
					// waitTimeDiff 200 and waitTimeBySecs 50. With no new waits (diff 0), or a
					// count that fell (diff -5), the average stays 0.
					if(prevLockTypeHash!=null && prevLockTypeHash.containsKey(lockTypeKey)){
						
						ArrayList prevLockList = (ArrayList)prevLockTypeHash.get(lockTypeKey);
						
						// An empty baseline list skips this lock type entirely, so no measure is
						// added for it.
						if(prevLockList == null || prevLockList.size()  == 0)	continue;
						
						double  prevWaitCount = getDoubleVal((Double)prevLockList.get(0));
						double  prevWaitTime = getDoubleVal((Double)prevLockList.get(1));

						
						waitCntDiff = getDiff(currWaitCount ,prevWaitCount);
						
						waitTimeDiff = getDiff(currWaitTime,prevWaitTime);
						
						if(waitCntDiff > 0 )
							waitTimeBySecs = (waitTimeDiff/waitCntDiff);
						
						calcMeasuresList.add(new Double(waitCntDiff));
						calcMeasuresList.add(new Double(waitTimeBySecs));
					
					}else{
						
						calcMeasuresList.add(new Double(DEFAULT_MINUS_FIVE));
						calcMeasuresList.add(new Double(DEFAULT_MINUS_FIVE));
					}
					
					System.out.println(entity +" lockTypeKey :"+lockTypeKey+" measureList :"+calcMeasuresList+"reportingName :"+reportingName +" targetHost :"+targetHost+" portNo :"+portNo);	
					addNewMeasure(lockTypeKey,calcMeasuresList); 
				}
			}
			
			// Reached only when the whole scan succeeds, so a failed run keeps the older baseline.
			// Lock types missing from this scan lose their baseline and report -5 when they come
			// back.
			prevLockTypeHash=	(Hashtable)recvLockTypeHash.clone();
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR :",entity +" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
		}finally {
			
			try {
				closeRs(rs);
				closeSt(stmt);
				closeConn(conn);
			}catch(Exception e1) {e1.printStackTrace();	}
		}
	}
	
	/**
	 * Null-tolerant close that ignores errors; closeSt and closeConn follow the same pattern.
	 */
	private void closeRs(ResultSet rs){
		
		try{
			if (rs != null) rs.close();
			rs=null;
		}catch(Exception e){}
	}
	
	private void closeSt(Statement st){
			
		try{
			if (st != null) st.close();
			st=null;
		}catch(Exception e){}
	}
	private void closeConn(Connection conn){
			
		try{
			if (conn != null) conn.close();
			conn=null;
		}catch(Exception e){}
	}
		
	
	/**
	 * Unboxes a Double, mapping null to 0.
	 */
	public double getDoubleVal(Double val){
		
			double retVal=0;
			
			if(val !=null)
				retVal= val.doubleValue();
			
			return retVal;
	}
	
	/**
	 * Returns currVal - prevVal only when both are non-negative and the counter did not go down,
	 * so 14 and 10 give 4. Otherwise it returns -5, as after a counter reset from 500 to 20.
	 */
	private double getDiff(double  currVal ,double  prevVal){
		
		double retVal=DEFAULT_MINUS_FIVE;
			
			if(currVal >=0 && prevVal >=0 && currVal >= prevVal)
				retVal= (currVal-prevVal);
			
			return retVal;
	}
	
	/**
	 * Standalone runner: builds the test from the command-line arguments and samples every 3
	 * seconds without end, passing an empty bean table each time.
	 */
	public static void main(String [] abc) {
		
		HanaLockWaitTest obj = new HanaLockWaitTest(abc);
		
		for(int cnt=0;;cnt++) {
			
			try { Thread.sleep(3000); } catch (Exception e) {}
			
			obj.computeMeasures(new Hashtable());
		}
	}
}
