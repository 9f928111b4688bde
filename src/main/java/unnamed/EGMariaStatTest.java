/*
 * Reads MySQL/MariaDB global status counters over JDBC and serves slices of them to several named
 * tests, so that all of them share one fetch per server and port. getMySqlStatusMeasures first
 * calls check_and_get_metrics. That method refetches only when at least 90% of the measure period
 * has passed since the last fetch for that server+port key. storeMetricsInArrayList runs "show
 * global status", picks the 48 named counters in array order into a list of Doubles, and caches it
 * in ht_metrics. getRequiredMetrics then maps the test name to an index range of that cached list.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EGMariaStatTest extends GenericTest
{
	/**
	 * Maps server+port to the cached list of 48 Doubles, or to an empty list after a failed fetch.
	 */
	private static Hashtable ht_metrics = new Hashtable();
	/**
	 * Maps server+port to the millisecond time of the last fetch attempt.
	 */
	private static Hashtable ht_lastMeasurePeriod = new Hashtable();

	/**
	 * Positions in this array are the indices that getRequiredMetrics and cacheTest slice by, so
	 * reordering or inserting entries shifts every test's measures.
	 */
	private static String sa_MySqlstatMeasures[] =
	{
		"Bytes_received",
		"Bytes_sent",
		"Handler_commit",
		"Handler_rollback",
		"Opened_tables",
		"Created_tmp_disk_tables",
		"Created_tmp_tables",
		"Threads_cached",
		"Threads_created",
		"Threads_running",
		"Slow_launch_threads",
		"Delayed_insert_threads",
		"Table_locks_immediate",
		"Table_locks_waited",
		"Questions",
		"Slow_queries",
		"Handler_read_first",
		"Handler_read_key",
		"Handler_read_next",
		"Handler_read_prev",
		"Handler_read_rnd",
		"Handler_read_rnd_next",
		"Sort_range",
		"Sort_rows",
		"Sort_scan",
		"Sort_merge_passes",
		"Delayed_writes",
		"Delayed_errors",
		"Handler_update",
		"Handler_write",
		"Handler_delete",
		"Flush_commands",
		"Connections",
		"Threads_connected",
		"Aborted_clients",
		"Aborted_connects",
		"Max_used_connections",
		"Key_reads",
		"Key_read_requests",
		"Key_blocks_not_flushed",
		"Qcache_queries_in_cache",
		"Qcache_inserts",
		"Qcache_hits",
		"Qcache_lowmem_prunes",
		"Qcache_not_cached",
		"Qcache_free_memory",
		"Qcache_free_blocks",
		"Qcache_total_blocks", };

	public EGMariaStatTest(String commands[])
	{
		super(commands);
		fixedTestPeriod = true;	
	}

	/**
	 * Being static and synchronized, it serializes fetching and reading across all instances. It
	 * returns null when the fetch fails.
	 */
	protected static synchronized ArrayList getMySqlStatusMeasures(String strDatabaseServer, String strPort, String strDatabaseName, String strLogin, String strPassword, String strTestName, long lMeasurePeriod)
	{
		ArrayList alMySQLStatusMeasures = null;
		if(check_and_get_metrics(strDatabaseServer, strPort, strDatabaseName, strLogin, strPassword, lMeasurePeriod) == false)
			return alMySQLStatusMeasures;

		alMySQLStatusMeasures = getRequiredMetrics(strDatabaseServer, strPort, strTestName);
		return alMySQLStatusMeasures;
	}

	//Checks whether we need to get new metrics and calls the function for that.
	private static boolean check_and_get_metrics(String strDatabaseServer, String strPort, String strDatabaseName, String strLogin, String strPassword, long lMeasurePeriod)
	{
		// A new key is seeded with 0, so the first call for a server always fetches.
		if(ht_lastMeasurePeriod.containsKey(strDatabaseServer+strPort) == false)
		{
			ht_lastMeasurePeriod.put(strDatabaseServer+strPort, new Long(0));
		}
		long currentTime = System.currentTimeMillis();

		// For example, with a period of 300000 ms, a refetch happens once 270000 ms have passed
		// since the last attempt.
		if( (currentTime - ((Long)ht_lastMeasurePeriod.get(strDatabaseServer+strPort)).longValue()) >= lMeasurePeriod*0.9 )
		{
			// The timestamp is updated before fetching. A failed fetch therefore still blocks
			// retries until the next window, and calls in between read the empty list stored on
			// failure.
			ht_lastMeasurePeriod.put(strDatabaseServer+strPort, new Long(currentTime));
			if(storeMetricsInArrayList(strDatabaseServer, strPort, strDatabaseName, strLogin, strPassword) == false)
				return false;
		}
		return true;
	}


	/**
	 * Opens its own connection and returns the major.minor part of the server version as a double.
	 * Any connection error is swallowed, which leaves the string empty and the result 0.0.
	 */
	private static double  getDatabaseVersion(String strDatabaseServer, String strPort, String strDatabaseName, String strLogin, String strPassword){
		Connection con = null;
		DatabaseMetaData md_dbmetadata=null;
		String s_dbversion="";
		double d_dbversion=0.0;

		try
		{
			Class.forName("com.mysql.cj.jdbc.Driver");//Loading the driver
			con = DriverManager.getConnection("jdbc:mysql://"+strDatabaseServer+":"+strPort+"/"+strDatabaseName+"?serverTimezone=UTC",strLogin,strPassword);//Creating the connection
			md_dbmetadata = con.getMetaData();
			 s_dbversion = md_dbmetadata.getDatabaseProductVersion();
        } catch (Exception e) {} finally{
        	try { if(con !=null) con.close();if(con !=null)con = null;  } catch(Exception e){}  
        }
		
        // Keep only "major.minor" of the version string
        System.out.println("[EGMariaStatTest]-dbversion : "+s_dbversion);
        StringTokenizer st = new StringTokenizer(s_dbversion,".");
        String stk1="",stk2="";
        int numToken=st.countTokens();
        
        if (st.hasMoreTokens()){
           stk1 = st.nextToken();
        }
        if (st.hasMoreTokens()){
        	stk2 = st.nextToken();
        }
        
        String dnum="";
        
        // For example, "10.5.12-MariaDB" gives three tokens and 10.5. A two-token "8.0" gives only
        // "8" and 8.0.
        if(numToken>=3){
        	dnum=stk1+"."+stk2;
        } else {
        	if(stk1 != null)
        		dnum=stk1;
        	else
        		dnum="";
        }
        dnum=dnum.trim();
        try{
	        if(dnum == null || dnum.length()<=0)
	        	return 0.0;
			d_dbversion=Double.parseDouble(dnum);
		} catch(Exception ee){
			d_dbversion=0.0;
		}
		return d_dbversion;	
		
	}	
	
	//Function to store collected metrics in a Arraylist
	private static boolean storeMetricsInArrayList(String strDatabaseServer, String strPort, String strDatabaseName, String strLogin, String strPassword)
	{
		Connection con = null;
		Statement statement = null;
		ResultSet rs = null;
		Hashtable ht_metrics_tmp = new Hashtable();
		try
		{
			Class.forName("com.mysql.cj.jdbc.Driver");//Loading the driver

			con = DriverManager.getConnection("jdbc:mysql://"+strDatabaseServer+":"+strPort+"/"+strDatabaseName+"?serverTimezone=UTC",strLogin,strPassword);//Creating the connection

			statement = con.createStatement();//Creating the statement
			
			double d_dbversion=getDatabaseVersion(strDatabaseServer, strPort, strDatabaseName, strLogin, strPassword);
			System.out.println("[EGMariaStatTest]-d_dbversion : "+d_dbversion);
			String s_command = "";


			s_command = "show global status";
			System.out.println("[EGMariaStatTest]-s_command : "+s_command);
			rs = statement.executeQuery(s_command);
			while (rs.next())
			{
				// Builds a name-to-value map of every status row, with both name and value
				// trimmed.
				ht_metrics_tmp.put(rs.getString(1).trim(), rs.getString(2).trim());
			}
		if(1==1){
			ArrayList al_test = new ArrayList();
			// A counter absent from the server becomes 0.0 so later positions stay aligned. A
			// non-numeric value throws, and the catch below stores an empty list.
			for(int i_ctr=0; i_ctr<sa_MySqlstatMeasures.length; i_ctr++)
			{				
				String k = (String)ht_metrics_tmp.get(sa_MySqlstatMeasures[i_ctr]);				
			if(k!=null)
				al_test.add(i_ctr, new Double(k));			
			else
			
			{
				System.out.println("Null found");
				al_test.add(i_ctr, new Double(0.0));
			}		
				

			}

		// Replaces the previous cached list for this server and port.
		ht_metrics.put(strDatabaseServer+strPort, al_test);
		al_test =null;
			
			
		}	
			try { if(rs != null) rs.close(); } catch(Exception e){}
			try { if(statement != null) statement.close(); } catch(Exception e){}
			try { if(con != null) con.close(); } catch(Exception e){}

		} catch(Exception ee) 
		{ 
			try { if(rs != null) rs.close(); } catch(Exception e){}
			try { if(statement != null) statement.close(); } catch(Exception e){}
			try { if(con != null) con.close(); } catch(Exception e){}
			ee.printStackTrace();
			System.out.println("EXCEPTION Occured"); 
			// The empty list marks failure; getTestMetrics and cacheTest return null for it.
			ht_metrics.put(strDatabaseServer+strPort, new ArrayList());
			return false;
		}

		return true;
	}

	//Returns the set of measures of the requested test
	private static ArrayList getRequiredMetrics(String strDatabaseServer, String strPort, String strTestName)
	{
		ArrayList alTestLevelMetrics = null;
		// Names match case-insensitively and an unknown name yields null. Each range has an
		// inclusive start and an exclusive stop, so ThreadTest's 7 to 12 covers Threads_cached
		// through Delayed_insert_threads.
		if(strTestName.equalsIgnoreCase("SqlNetTest"))
			alTestLevelMetrics = getTestMetrics(strDatabaseServer, strPort, 0, 2);
		else if(strTestName.equalsIgnoreCase("TransTest"))
			alTestLevelMetrics = getTestMetrics(strDatabaseServer, strPort, 2, 4);
		else if(strTestName.equalsIgnoreCase("ResourceTest"))
			alTestLevelMetrics = getTestMetrics(strDatabaseServer, strPort, 4, 7);
		else if(strTestName.equalsIgnoreCase("ThreadTest"))
			alTestLevelMetrics = getTestMetrics(strDatabaseServer, strPort, 7, 12);
		else if(strTestName.equalsIgnoreCase("tableLockTest"))
			alTestLevelMetrics = getTestMetrics(strDatabaseServer, strPort, 12, 14);
		else if(strTestName.equalsIgnoreCase("queryTest"))
			alTestLevelMetrics = getTestMetrics(strDatabaseServer, strPort, 14, 22);
		else if(strTestName.equalsIgnoreCase("sortTest"))
			alTestLevelMetrics = getTestMetrics(strDatabaseServer, strPort, 22, 26);
		else if(strTestName.equalsIgnoreCase("activityTest"))
			alTestLevelMetrics = getTestMetrics(strDatabaseServer, strPort, 26, 32);
		else if(strTestName.equalsIgnoreCase("connTest"))
			alTestLevelMetrics = getTestMetrics(strDatabaseServer, strPort, 32, 37);
		else if(strTestName.equalsIgnoreCase("cacheTest"))
			alTestLevelMetrics = cacheTest(strDatabaseServer, strPort);
		else if(strTestName.equalsIgnoreCase("queryCacheTest"))
			alTestLevelMetrics = getTestMetrics(strDatabaseServer, strPort, 40, 48);
		return alTestLevelMetrics;

	}

	/**
	 * Returns a new list holding positions start through stop-1 of the cached list, or null when
	 * the last fetch failed.
	 */
	private static ArrayList getTestMetrics(String strDatabaseServer, String strPort, int start, int stop)
	{
		ArrayList alTestLevelMetrics = null;
		alTestLevelMetrics = (ArrayList)ht_metrics.get(strDatabaseServer+strPort);
		if(alTestLevelMetrics.size() == 0)
			return null;
		if (alTestLevelMetrics != null)
		{
			ArrayList al = new ArrayList();
			for (int i_ctr = start; i_ctr < stop; i_ctr++)
				al.add(alTestLevelMetrics.get(i_ctr));
			return al;
		}
		else
			return null;
	}

	/**
	 * Returns Key_reads, Key_read_requests and Key_blocks_not_flushed (indices 37 to 39), followed
	 * by Threads_created (8) and Connections (32), in that order.
	 */
	private static ArrayList cacheTest(String strDatabaseServer, String strPort)
	{
		ArrayList alTestLevelMetrics = (ArrayList)ht_metrics.get(strDatabaseServer+strPort);
		if(alTestLevelMetrics.size() == 0)
			return null;
		ArrayList al = new ArrayList();
		if (alTestLevelMetrics != null)
		{
			for(int i_ctr = 37; i_ctr < 40; i_ctr++)

				
				al.add(alTestLevelMetrics.get(i_ctr));			
			
	
			al.add(alTestLevelMetrics.get(8));
			al.add(alTestLevelMetrics.get(32));
			return al;			
		}
		else
			return null;
	}
}
