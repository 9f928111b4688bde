/*
 * Runs a configured SQL query against one or more DB2 databases on the target host and reports
 * per-database status, timing and row-count values. The constructor builds two index-matched lists
 * from the parameters: database names and queries. computeMeasures walks those lists and starts
 * one IbmDb2ServiceHelper thread per database, then polls it with checkForTimeout for up to 20
 * seconds. The helper connects over JDBC, optionally with SSL, runs the query, counts rows and
 * fills measureValList. On failure it stores the stack trace text in db2ServiceHash.
 * computeMeasures hands the resulting list to addNewMeasure, first filling in default values when
 * a timed-out thread recorded nothing.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IBMDb2ServiceTest extends GenericTest
{

	private String user;

	private String password;

	private String dbName;

	private String queryStmt;
	/**
	 * Normalized to "none" in the constructor when missing, "NULL" or "none", so later branches
	 * test a single sentinel.
	 */
	private String additionalDb="";
	//ArrayList to hold all dbnames
	ArrayList dbList = new ArrayList();
	/**
	 * Paired with dbList by index; the constructor pads it with the default query until it is at
	 * least as long as dbList.
	 */
	ArrayList queryList = new ArrayList();

	/**
	 * Keyed by the upper-cased database name; each value is a one-element list holding a stack
	 * trace, written from helper threads on connect or query failure.
	 */
	public Hashtable db2ServiceHash=new Hashtable();

	private static final String DRIVER_CLASS = "com.ibm.db2.jcc.DB2Driver";

	private static final String URL_PREFIX = "jdbc:db2://";
	/**
	 * Set to either "true" or "false" by the constructor and read by each helper thread when it
	 * builds the connection URL.
	 */
	private String ssl="";


	public IBMDb2ServiceTest(String[] args)
	{
		super(args);

		setMeasureCount(measureCount);
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");
		// this additional db may contain value like database1|database2 or database1,database2
		additionalDb = getValueForParam("additional_databases");
		String tempqueryList = getValueForParam("query");

		// if query is none then use the default query
		queryStmt = "SELECT TABSCHEMA, TABNAME, TYPE, COLCOUNT, KEYCOLUMNS, KEYINDEXID, KEYUNIQUE FROM SYSCAT.TABLES WHERE TYPE = 'T'";
		if(! tempqueryList.equalsIgnoreCase("none")){
			queryStmt = tempqueryList;
		}
		// a missing or NULL additionalDb value is treated as "none"
		if( additionalDb==null || additionalDb.equalsIgnoreCase("NULL") || additionalDb.equalsIgnoreCase("none") ){
			additionalDb="none";
		}
		// pipes in the query are turned into commas
		queryStmt=queryStmt.replace( '|', ',');
		//breaking the additoional db properties value and adding it to list
		StringTokenizer tokenDbName = null;
		System.out.println("additionalDb::"+additionalDb);
		// Pipe takes precedence over comma, so "DB1|DB2,DB3" yields the tokens "DB1" and
		// "DB2,DB3".
		if( additionalDb.indexOf("|") > -1){
			tokenDbName = new StringTokenizer(additionalDb,"|");
		} else if( additionalDb.indexOf(",") > -1){
			tokenDbName = new StringTokenizer(additionalDb,",");
		}
		// now adding it to arrayList for db connection
		if( tokenDbName != null){
			// The primary database always goes first so it pairs with the first query at index 0.
			dbList.add(dbName);
			String name="";
			while (tokenDbName.hasMoreTokens()){
				name=tokenDbName.nextToken();
				//adding only non-empty and non null value to the arrayList
				if( name != null && name.trim().length() > 0){
					dbList.add(name.trim());
				}
			}
		}else{
			// With no separator the single additional name is added as-is, without trimming.
			dbList.add(dbName);
			if( ! additionalDb.equalsIgnoreCase("none") ){
				dbList.add(additionalDb);
			}
		}

		// "~#~" becomes ";", which then splits queries: "Q1~#~Q2" gives "Q1;Q2" and two list
		// entries. Pipes were already turned into commas, so they never split queries.
		queryStmt = findAndReplaceString(queryStmt,"~#~",";");
		// converting the query string to array list to get for each database
		StringTokenizer tokenStm = new StringTokenizer(queryStmt,";");
		while ( tokenStm.hasMoreTokens() ){
			String name=tokenStm.nextToken();
			queryList.add(name);
		}
		// if no of Query not equal to No of database then  add defaultQuery for each database
		int qrySize=queryList.size();
		int dbSize=dbList.size();
		String defaultQuery="SELECT TABSCHEMA, TABNAME, TYPE, COLCOUNT, KEYCOLUMNS, KEYINDEXID, KEYUNIQUE FROM SYSCAT.TABLES WHERE TYPE = 'T'";
		// With 3 databases and 1 query, two default queries are appended; extra queries beyond the
		// database count are never read by the index loop.
		while (qrySize < dbSize){// if no of Query not equal to No of database then  add defaultQuery
			queryList.add(defaultQuery);
			qrySize=queryList.size();
		}
		// "true", "y" or "yes" in any case, after trimming, become "true"; null or anything else
		// becomes "false".
		ssl = getValueForParam("ssl");
		if(ssl!=null  && ( ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y")|| ssl.trim().equalsIgnoreCase("yes")))
			ssl="true";
		else
			ssl="false";
		needAgentlessDD = true;
	}


	@Override
	public void computeMeasures(Hashtable esxHosts)
	{
		try
		{
			System.out.println(entity + " :dbList:" + dbList + " targetHost:" +targetHost + " reportingName :" + reportingName+" Port :"+portNo);
			System.out.println(entity + " :queryList:" + queryList + " targetHost:" +targetHost + " reportingName :" + reportingName+" Port :"+portNo);
			// Databases are handled one after another, each with its own helper thread and a fresh
			// errorMsg.
			for( int index=0; index<dbList.size() ;  index++){
				// Variables for storing different values.
				double m0=0;
				double m1=-5;
				double m2=0;
				double m3=-5;
				double m4=-5;
				double m5=-5;
				double m6=-5;
				double m7=-5;
				errorMsg = "";
				String db2DbName = ((String)dbList.get(index)).toUpperCase();
				String query = (String)queryList.get(index);
				// 20 * 1000 = 20000, which checkForTimeout treats as milliseconds, giving 20
				// seconds; the log line divides by 1000.
				long timeoutSecs = 20 * 1000;
				System.out.println(entity + " :db2DbName:" + db2DbName + " targetHost:" +targetHost + " reportingName :" + reportingName+" Port :"+portNo);
				System.out.println(entity + " :query:" + query + " targetHost:" +targetHost + " reportingName :" + reportingName+" Port :"+portNo);
				System.out.println(entity + " :timeoutSecs:" + timeoutSecs/1000 + " targetHost:" +targetHost + " reportingName :" + reportingName+" Port :"+portNo);
				long startTime = System.currentTimeMillis();// for getting the start time
				// The helper starts its thread in its own constructor, so startTime brackets the
				// whole run.
				IbmDb2ServiceHelper db2Service = new IbmDb2ServiceHelper(db2DbName , query);
				System.out.println(entity + " :Thread Starttime:" + startTime + " targetHost:" +targetHost + " reportingName :" + reportingName+" Port :"+portNo);

				// True only if the helper set done before 20000 ms of polling elapsed; otherwise
				// the thread has been interrupted and stopped.
				boolean b = checkForTimeout(db2Service, timeoutSecs);
				long endTime = System.currentTimeMillis();// for getting the EndTime
				System.out.println(entity + " :Thread Endtime:" + endTime + " targetHost:" +targetHost + " reportingName :" + reportingName+" Port :"+portNo);
				System.out.println(entity + " :Duration:" + ((endTime-startTime)/1000) + " targetHost:" +targetHost + " reportingName :" + reportingName+" Port :"+portNo);
				ArrayList measureList = db2Service.measureValList;
				System.out.println(entity + " :measureList:" + measureList + " targetHost:" +targetHost + " reportingName :" + reportingName+" Port :"+portNo);
				// checking the status for executing the query either time out
				System.out.println("b:"+b);// also required the measures for timeout
				if (b)
				{
					addNewMeasure( db2DbName , measureList);
				} else
				{
					System.out.println(entity + " :Timeout happened for database  ::" + db2DbName + " targetHost:" +targetHost + " reportingName :" + reportingName+" Port :"+portNo);
					System.out.println(entity + " :measureList:" + measureList + " targetHost:" +targetHost + " reportingName :" + reportingName+" Port :"+portNo);
					logToErrorFile("ERROR" ,entity , " Timeout happened for database  :" + db2DbName + ":: targetHost :" + targetHost + " reportingName :" + reportingName+" Port :"+portNo);
					// Defaults are added only when the timed-out thread left no values: two
					// entries, or seven when measureCount exceeds 2.
					if( measureList == null || measureList.size() == 0 ){
						measureList.add(new Double(m0));
						measureList.add(new Double(m1));
						if( measureCount > 2 ){
							measureList.add(new Double(m2));
							measureList.add(new Double(m3));
							measureList.add(new Double(m5));
							measureList.add(new Double(m6));
							measureList.add(new Double(m7));
						}
					}
					addNewMeasure( db2DbName , measureList);
				}
			}
		} catch (Exception e)
		{
			// The try wraps the whole loop, so an exception here ends processing of the remaining
			// databases.
			e.printStackTrace();
		}
	}

	/**
	 * Reads the outer test's user, password, targetHost, portNo and ssl, and writes to its
	 * db2ServiceHash.
	 */
	class IbmDb2ServiceHelper extends Thread
	{

		/**
		 * Polled from the calling thread by checkForTimeout.
		 */
		public boolean done = false;
		private String test="";
		private String dbname = "";
		private String queryStr = "";
		/**
		 * Filled at the end of run with m0 and m1, plus m2 through m6 when measureCount exceeds 2.
		 */
		public ArrayList measureValList = null;

		public IbmDb2ServiceHelper(String dbname , String queryStr)
		{
			this.dbname = dbname;
			this.queryStr = queryStr;
			measureValList = new ArrayList();
			// Started from the constructor, so callers must not call start again.
			this.start();
		}


		@Override
		public void run()
		{

			Connection conn = null;
			Statement stmt = null;
			ResultSet rs = null;
			double m0=0;
			double m1=-5;
			double m2=-5;
			double m3=-5;
			double m4=-5;
			double m5=-5;
			double m6=-5;
			int recordCount=0;
			try
			{
				long queryStartTime = System.currentTimeMillis();
				String url = null;
				System.out.println(" ssl :"+ssl);
				if(ssl.equalsIgnoreCase("true"))
					url = URL_PREFIX + targetHost + ":" + portNo + "/" + dbname+":sslConnection=true;";
				else
					url = URL_PREFIX + targetHost + ":" + portNo + "/" + dbname;
				try{
					Class.forName(DRIVER_CLASS);
					conn = DriverManager.getConnection(url, user, password);
				}catch(Exception e2){
					e2.printStackTrace();
					logToErrorFile("ERROR" , entity + " Inside run() targetHost :" + targetHost + " reportingName :" + reportingName+" Port :"+portNo  ,  e2.toString());
					String exception=EgInstallInfo.getStackTraceAsString(e2).toString();
					ArrayList exList = new ArrayList();
					exList.add(exception);
					// A failed connect records the trace for this database and sets m2 to 0;
					// execution continues to the null-connection check.
					db2ServiceHash.put(dbname,exList);
					System.out.println("db2ServiceHash :"+db2ServiceHash);
					m2=0;
					m3=-5;
				}

				// With no connection every value keeps its initial setting, and the failure is
				// only logged.
				if(conn==null){
					System.out.println("Error in getting database connection");
					logToErrorFile("ERROR" , entity ,""+" Connection is null for URL:"+url+" : targetHost :" + targetHost + " reportingName :" + reportingName+" Port :"+portNo);
				}
				if (conn != null) {
					m2=100;
					// Taken after connecting, so m5 covers statement creation, query and row
					// iteration, while m1 and m3 also include the connect time from
					// queryStartTime.
					long startConnect=System.currentTimeMillis();
					try{
						stmt = conn.createStatement();
					}catch(Exception e1){
						logToErrorFile("ERROR:" , entity+" Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName+" Port :"+portNo ,  e1.toString());
						closeStmt(stmt);
						closeConn(conn);
						e1.printStackTrace();
					}
					rs = stmt.executeQuery(queryStr);

					if(m2==100){
						m0 = 100;
						// Seconds from the start of run through query execution; 1500 ms gives
						// 1.5.
						m3 = (System.currentTimeMillis() - queryStartTime)/1000.0D;
					}else{
						m0=0;
					}

					if (rs != null) {
						try
						{
							// m4 becomes 100 once at least one row is read; an error while
							// iterating resets the count to 0.
							while (rs.next()) {
								m4=100;
								recordCount++;
							}
						}catch(Exception e)
						{
							recordCount =0;
						}
						long endTime = System.currentTimeMillis();
						// m5 is only set when at least one row came back; an empty result keeps
						// its initial value.
						if(m4 == 100)
						{
							m5=(endTime - startConnect)/1000.0D;
						}
					} else {
						m4=0;//status
						m5=-5;//time
					}

					// m1 is the total elapsed seconds for connect, query and iteration; m6 is the
					// row count.
					m1 = (System.currentTimeMillis() - queryStartTime)/1000.0D;
					m6=recordCount;
				}
				// Closed here and again in finally; the close helpers accept null and swallow
				// exceptions.
				closeRS(rs);
				closeStmt(stmt);
				closeConn(conn);
			} catch (Exception e)
			{
				// Any failure in the query path stores its stack trace text under this database
				// name.
				String exception=EgInstallInfo.getStackTraceAsString(e).toString();
				ArrayList exList = new ArrayList();
				exList.add(exception);
				db2ServiceHash.put(dbname,exList);
				logToErrorFile("ERROR" , entity , "Error executing SQL query. " + errorMsg);
				e.printStackTrace();
			} finally
			{
				closeRS(rs);
				closeStmt(stmt);
				closeConn(conn);
			}
			done = true;
			measureValList.add(new Double(m0));
			measureValList.add(new Double(m1));
			if( measureCount > 2 ){
				measureValList.add(new Double(m2));
				measureValList.add(new Double(m3));
				measureValList.add(new Double(m4));
				measureValList.add(new Double(m5));
				measureValList.add(new Double(m6));
			}
			System.out.println(entity + " :End of method:" + measureValList + " targetHost:" +targetHost + " reportingName :" + reportingName+" Port :"+portNo);

		}
	}// end of inner class


	/**
	 * Polls the helper in 250 ms steps, capping the last step at the time remaining. With a
	 * timeout of 600 it sleeps 250, 250, then 100, and at 600 it interrupts and stops the helper
	 * and returns false.
	 */
	public boolean checkForTimeout(IbmDb2ServiceHelper helper, long timeout)
	{
		// milliseconds
		long totalSleepTime = 0;
		long sleepTime = 250;
		do {
			suspendForPeriod(sleepTime);
			if (helper.done) {
				return true;
			} else {
				totalSleepTime += sleepTime;
				if (totalSleepTime >= timeout) {
					helper.interrupt();
					Thread.currentThread().yield();
					helper.stop();
					System.out.println(" ====> totalSleepTime is greater than timeout ,thread killed and checkForTimeout returned false ");
					return false;
				}
				sleepTime = sleepTime <= timeout - totalSleepTime ?
						sleepTime : timeout - totalSleepTime;
			}
		} while (sleepTime > 0);
		helper.interrupt();
		Thread.currentThread().yield();
		helper.stop();
		System.out.println(" ====> sleepTime less than zero ,thread killed and checkForTimeout returned false ");
		return false;
	}

	/**
	 * Sleeps until a fixed deadline; when interrupted it loops and sleeps the time still
	 * remaining, so the full period always passes.
	 */
	public void suspendForPeriod(long period) {
		long endTime = System.currentTimeMillis() + period;
		long remainingTime = period;
		while (remainingTime > 0) {
			try {
				Thread.sleep(remainingTime);
			} catch (Exception ex) {
				// ignore if the thread was interrupted. Loop around again to
				// determine if there is remaining time to wait.
			}
			remainingTime = endTime - System.currentTimeMillis();
		}
	}
	//method for replacing special characters in query string
	private String findAndReplaceString(String mainStr,String strToFind,String strToReplace){
		// Copies the text before each match plus the replacement, then drops the consumed prefix:
		// "a~#~b" appends "a;", leaves "b", and returns "a;b".
		StringBuffer mainBf = new StringBuffer();
		while(mainStr.indexOf(strToFind) > -1){
			mainBf.append(mainStr.substring(0,mainStr.indexOf(strToFind)) + strToReplace);
			mainStr = mainStr.substring(mainStr.indexOf(strToFind)+ strToFind.length() , mainStr.length());
		}
		if(mainStr.length()>0){
			mainBf.append(mainStr);
		}
		return mainBf.toString();
	}

	/**
	 * Accepts null and ignores any exception from close.
	 */
	private void closeConn(Connection conn){
		try{
			if(conn!=null){
				conn.close();
			}
			conn = null;
		}catch(Exception e2){}
	}

	void closeRS(ResultSet rs){
		try{
			if(rs!=null){
				rs.close();
			}
			rs = null;
		}catch(Exception e2){
			rs = null;
		}
	}

	void closeStmt(Statement stmt){
		try{
			if(stmt!=null){
				stmt.close();
			}
			stmt = null;
		}catch(Exception e2){
			stmt = null;
		}
	}

	public static void main(String[] args)
	{
		// Runs one measurement pass with an empty host table.
		new IBMDb2ServiceTest(args).computeMeasures(new Hashtable());
	}
}
