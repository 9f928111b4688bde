/*
 * Collects DB2 instance-level configuration values and caches them per monitored target. The
 * constructor checks the connection parameters and builds an index key from the reporting name,
 * port and database. computeValues lets only one caller per key run at a time, runs
 * collectMeasures at most about once per measure period, and then reloads datacoll from the shared
 * static cache. collectMeasures queries the DBM configuration view for a fixed parameter list and
 * stores a name-to-value Properties map under the key. The static getDb2Version overloads read the
 * server version over JDBC and cache it under a key the caller supplies.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class IBMDb2ConfigBase extends GenericTest {

	 /**
	  * A quoted, comma-separated list spliced verbatim into the SQL IN clause of collectMeasures,
	  * so each entry must keep its single quotes and its separating comma.
	  */
	 String db2Parameters = "'authentication','aslheapsz','agent_stack_sz','audit_buf_sz','alt_diagpath',"+
		"'alternate_auth_enc','comm_exit_list','cf_num_conns','clnt_pw_plugin','clnt_krb_plugin','conn_elapse',"+
		"'comm_bandwidth','cpuspeed','catalog_noauth','cluster_mgr','cf_transport_method','cf_diagpath','cf_num_workers',"+
		"'cf_diaglevel','cf_mem_sz','dft_mon_sort','discover_inst','diaglevel','dft_mon_timestamp','dir_cache','diagpath',"+
		"'discover','diagsize','dftdbpath','dft_mon_lock','dft_mon_bufpool','dft_mon_table','dft_monswitches','dft_mon_uow',"+
		"'dft_mon_stmt','federated_async','fcm_num_channels','fcm_parallelism','fcm_num_buffers','fenced_pool','federated',"+
		"'fed_noauth','group_plugin','indexrec','intra_parallel','instance_memory','java_heap_sz','jdk_path','keepfenced',"+
		"'local_gssplugin','max_connretries','max_querydegree','max_coordagents','mon_heap_sz','max_time_diff','max_connections',"+
		"'num_poolagents','num_initfenced','numdb','notifylevel','num_initagents','query_heap_sz','rstrt_light_mem','rqrioblk',"+
		"'resync_interval','svcename','sheapthres','srvcon_gssplugin_list','spm_log_file_sz','ssl_clnt_stash','ssl_clnt_keydb',"+
		"'ssl_versions','ssl_cipherspecs','srvcon_pw_plugin','ssl_svr_label','ssl_svr_stash','ssl_svr_keydb','srv_plugin_mode',"+
		"'spm_max_resync','start_stop_time','spm_log_path','sysadm_group','sysmaint_group','sysctrl_group','sysmon_group','ssl_svcename',"+
		"'spm_name','srvcon_auth','tm_database','trust_clntauth','tp_mon_name','trust_allclnts','util_impact_lim','wlm_disp_concur',"+
		"'wlm_disp_cpu_shares','wlm_disp_min_util','wlm_dispatcher'";
	
	 String  db2DbHost			 = "";
	 String  db2DbPort			 = "";
	 String  db2UserName		 = "";
	 String  db2Password		 = "";
	 String  db2DbName			 = "";
	 String  strQuery			 = "";
	 
	 
	 /**
	  * Holds the latest configuration map for this instance's key; collectMeasures replaces it,
	  * and computeValues then reassigns it from datacollHash.
	  */
	 Properties datacoll;

	/**
	 * Cache key used by every static table, in the form reportingName:port:database; instances
	 * with equal keys share the lock, the timestamp and the cached data.
	 */
	protected String index = "";
	static    Hashtable datacollHash=new Hashtable();

	/**
	 * Maps each index key to the millisecond time of its last collection attempt.
	 */
	private static Hashtable htLastTime = new Hashtable();
	private static String syncFlag   = new String("db2sync");
	private static Hashtable syncH   = new Hashtable();
	private static Hashtable versionHash = new Hashtable();

	String db2SSL			 = "";

	/**
	 * Each failed check throws into the catch below, which only prints the trace, so construction
	 * still completes; fields after the failing one keep their empty strings, and an empty db2SSL
	 * makes collectMeasures use the non-SSL helper.
	 */
	public IBMDb2ConfigBase(String[] args) {
		super(args);

		try {
			db2DbHost=this.targetHost;
			if (db2DbHost == null) {
				throw new Exception("Db Host cannot be null");
			}
			else {
				if (db2DbHost.length() == 0) {
					throw new Exception("Db Host cannot be empty");
				}
			}
			db2DbPort=portNo;
			if (db2DbPort == null) {
				throw new Exception("Db Port cannot be null");
			}
			else {
				if (db2DbPort.length() == 0) {
					throw new Exception("Db Port cannot be empty");
				}
			}
			db2UserName=getValueForParam("user");
			if (db2UserName == null) {
				throw new Exception("User name cannot be null");
			}
			else {
				if (db2UserName.length() == 0) {
					throw new Exception("User name cannot be empty");
				}
			}
			db2Password=getValueForParam("password");
			if (db2Password == null) {
				throw new Exception("Password connot be null");
			}
			else {
				if (db2Password.length() == 0) {
					throw new Exception("Password cannot be empty");
				}
			}
			db2DbName=getValueForParam("database");
			if (db2DbName == null) {
				throw new Exception("Database connot be null");
			}
			else {
				if (db2DbName.length() == 0) {
					throw new Exception("Database cannot be empty");
				}
			}

			index = reportingName + ":" + db2DbPort + ":" + db2DbName;

			// The ssl parameter becomes exactly "true" for true, y or yes (trimmed, any case) and
			// "false" otherwise, including when it is absent.
			db2SSL = getValueForParam("ssl");
			if (db2SSL != null) {
				if((db2SSL.trim().equalsIgnoreCase("true"))||(db2SSL.trim().equalsIgnoreCase("y"))||(db2SSL.trim().equalsIgnoreCase("yes"))) {
					db2SSL = "true";
				}
				else {
					db2SSL = "false";
				}
			}
			else {
				db2SSL = "false";
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

   /**
    * Returns false and sets configError when the connection is null or the query fails;
    * datacollHash is updated only after the loop ends without an exception, so a failed run leaves
    * the earlier cached map in place.
    */
   private boolean collectMeasures() {

	datacoll  = new Properties();

	strQuery = "select name,value,value_flags, deferred_value " +
               "FROM SYSIBMADM.DBMCFG " +
               "WHERE NAME IN (" + db2Parameters +")";

   Connection con = null;
	Statement st=null;ResultSet rs=null;

	DB2JdbcHelper jdbcHelper = null;

    try {
		if(db2SSL.equalsIgnoreCase("true")) {
			jdbcHelper = new DB2JdbcHelper(db2DbHost,db2DbPort,db2UserName,db2Password,db2DbName,db2SSL);
		}
		else {
			jdbcHelper = new DB2JdbcHelper(db2DbHost,db2DbPort,db2UserName,db2Password,db2DbName);
		}

		con = jdbcHelper.getConnection();

		if(con!=null) {
			try
			{
				st=con.createStatement();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				jdbcHelper.closeConnection(con);
				return false;
			}
		}
		else {
				logToErrorFile("ERROR",(entity + " Connection is null for targetHost :" + db2DbHost + " reportingName"),reportingName);
				configError = true;
				return false;
		}

	rs=st.executeQuery(strQuery);
	String name	= null;
	String value= null;
	String flag	= null;
	String defValue		 =  null;
	while (rs.next())
	   {
		   name = rs.getString(1);
		   value = rs.getString(2);
           flag = rs.getString(3);
		   defValue = rs.getString(4);
           // Null or empty values show as "-". For AUTOMATIC parameters the deferred value is
           // reported with a suffix; for example, value 1024 with deferred 2048 becomes "2048
           // (AUTOMATIC)".
           if(value==null || value.length()==0) value="-";
           if(defValue==null || defValue.length()==0) defValue="-";
           if(flag.equalsIgnoreCase("AUTOMATIC")) value=defValue + " (AUTOMATIC)";

		   System.out.println("name::"+name + " value :"+value);
		   datacoll.put(name,value);
	   }

   }
   catch(Exception ex)
   {
	   configError = true;
		ex.printStackTrace( );
		jdbcHelper.closeStatement(st);
		jdbcHelper.closeResultSet(rs);
		jdbcHelper.closeConnection(con);

		return false;
   }
   finally{
		jdbcHelper.closeStatement(st);
		jdbcHelper.closeResultSet(rs);
		jdbcHelper.closeConnection(con);
	}

   datacollHash.put(index,datacoll);
   return true;
	}

	/**
	 * Returns true without querying when the period has not elapsed, because isSuccess starts as
	 * true.
	 */
	public boolean  computeValues() {
		boolean isSuccess = true;

		// Get the lock object for this database
		Vector sync = (Vector)syncH.get(index);
		if (sync == null)
        {
			// Create the lock vector for this entry
			synchronized (syncFlag)
            {
				// The second lookup inside the lock stops two threads from installing different
				// lock vectors for the same key.
				sync = (Vector)syncH.get(index);
				if (sync == null)
                {
					sync = new Vector();
					syncH.put(index, sync);
				}
			}
		}

		if(sync == null ) {
			return false;
		}
        // Holding the per-key vector lets only one instance per key check and collect at a time,
        // while different keys run in parallel.
        synchronized (sync)
        {
            long currentTime = System.currentTimeMillis();
            Long last = null;
            try
            {
                last = (Long) htLastTime.get(index);
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            long lastTimeInTS = 0;
            if(last != null)
            {
                lastTimeInTS = last.longValue();
            }
            // Collects only once 90% of measurePeriod has passed since the last attempt; with
            // measurePeriod 60000, a gap of 54000 ms is enough. A missing timestamp counts as 0,
            // so the first call always collects.
            if((double) (currentTime - lastTimeInTS) >= (double)(measurePeriod) * 0.9)
            {
                // The timestamp is stored before collecting, so a failed collection also waits out
                // the period before the next try.
                htLastTime.put(index, new Long(currentTime) );
				isSuccess  = collectMeasures();
			}
		}

		// Reloads from the shared cache so every instance with this key sees the last map any of
		// them collected; an empty map is used when nothing has been cached yet.
		datacoll=(Properties)datacollHash.get(index);
		if (datacoll==null) datacoll=new Properties();

		return isSuccess;
  	}

	/**
	 * Returns "-" for null, empty, "null" or "none" (any case); otherwise returns the input,
	 * followed by a space and appendValue when that is non-null, so ("512", "MB") gives "512 MB".
	 */
	public String checkNull(String input, String appendValue) {
		String ret = "";
		if(input == null || "".equals(input) || "null".equalsIgnoreCase(input) || "none".equalsIgnoreCase(input)) {
			ret = "-";
		}
		else {
			ret = input;
			if(appendValue != null) {
				ret = input + " " + appendValue;
			}
		}
		return ret;
	}

	/**
	 * Returns the cached value when the key is present, ignoring the other arguments. Otherwise
	 * joins the major and minor versions into a double, so 11 and 5 give "11.5" and then 11.5. A
	 * null connection or an exception returns the default 10 without caching it, so the next call
	 * retries.
	 */
	public static double getDb2Version(String targetHost,String portNo,String user,String password,String database,String key) {

		if ((versionHash!=null)&&(versionHash.size()>0) && (versionHash.containsKey(key)))
		{
			return ((Double)versionHash.get(key)).doubleValue();
		}

		double  ret	 =  10;
		Connection con   = null;
		DB2JdbcHelper db2JdbcHelper = null;
		try
		{
			int majorVer = 0;
			int minorVer = 0;
			String version   = "";
			db2JdbcHelper = new DB2JdbcHelper(targetHost,portNo,user,password,database);

			con = db2JdbcHelper.getConnection();

			if (con == null) {
				System.out.println("ERROR: " + "Connection is null for targetHost :" + targetHost + " Database :"+database);
				return ret;
			}

			majorVer = con.getMetaData().getDatabaseMajorVersion();
			minorVer = con.getMetaData().getDatabaseMinorVersion();

			version = majorVer + "." + minorVer;
			ret = Double.parseDouble(version);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			db2JdbcHelper.closeConnection(con);

			return ret;
		}
		finally{
			db2JdbcHelper.closeConnection(con);
		}
		versionHash.put(key,new Double(ret));
		return ret;
	}

	/**
	 * Works the same as the overload above but passes ssl to the helper; both overloads share
	 * versionHash, so a key cached by either one is returned by both.
	 */
	public static double getDb2Version(String targetHost,String portNo,String user,String password,String database,String key, String ssl) {

		if ((versionHash!=null)&&(versionHash.size()>0) && (versionHash.containsKey(key)) ){
			return ((Double)versionHash.get(key)).doubleValue();
		}

		double  ret	 =  10;
		Connection con   = null;
		DB2JdbcHelper db2JdbcHelper = null;
		try{
			int majorVer = 0;
			int minorVer = 0;
			String version   = "";

			db2JdbcHelper = new DB2JdbcHelper(targetHost,portNo,user,password,database,ssl);

			con= db2JdbcHelper.getConnection();

			if(con==null){
				System.out.println("ERROR: "+"Connection is null for targetHost :" + targetHost + " Database :"+database);
				return ret;
			}

			majorVer = con.getMetaData().getDatabaseMajorVersion();
			minorVer = con.getMetaData().getDatabaseMinorVersion();
			version = majorVer + "." + minorVer;
			ret = Double.parseDouble(version);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			db2JdbcHelper.closeConnection(con);
			return ret;
		}
		finally{
			db2JdbcHelper.closeConnection(con);
		}
		versionHash.put(key,new Double(ret));
		return ret;
	}

	/**
	 * Runs a single collection directly, without the throttle and lock in computeValues.
	 */
	public static void main(String[] args) throws Exception {
		Hashtable h = new Hashtable();
		new IBMDb2ConfigBase(args).collectMeasures();

 	}

}
