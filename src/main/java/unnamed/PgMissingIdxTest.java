/*
 * Finds, for each selected PostgreSQL database, the non-unique indexes whose scan count is zero.
 * It reports the count of such indexes per database and keeps the rows for detailed diagnosis. The
 * constructor normalizes the parameters and builds the connection properties and the query once.
 * computeMeasures then gets the database list from PgHelper and applies the include and exclude
 * lists. It connects to each database in turn and appends one separator-joined line per index to
 * ddHash under that database's name. ddHash keeps growing across calls until freeTest replaces it.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/*
 * Lists the non-unique indexes that have never been scanned, per database.
 */
public class PgMissingIdxTest extends GenericTest {
	private String		         pgsqlURL			= "";
	private String		         pgsqlUser			= "";
	private String		         pgsqlPW	        	= "";
	private String		         pgsqlDbName		    = "";
	private String		         ssl				= "false";
	private String                 debugFlag			= "";
	private String                 includeDB			= "";
	private String                 excludeDB			= "";
	private String		         query				= "";
	private String		         pgsqlDriver	    = "";
	private ArrayList	         curList			=  null;
	private ArrayList	         preList			=  null;
	/**
	 * Public map from each database name to the list of detail lines collected for it; nothing but
	 * freeTest empties it.
	 */
	public  Hashtable            ddHash             = new Hashtable();
	private Properties           props				= null;
	
	/**
	 * Static and shared by every instance; it starts empty so that the first constructor to run
	 * loads the separator, and sync0 is only the lock for that load.
	 */
	private static String  fieldSep 				= new String("");
	private static String  sync0  	                = new String("x");
	private boolean                debug            = false;
	
	private PgHelper                help = null;
	
	public PgMissingIdxTest(String[] args)  {
		super(args);			
		help = new PgHelper(args);	
		setMeasureCount(1);
		
		isDynamicInfoTest = true;
		
		props = new Properties();
		pgsqlUser 	= getValueForParam("username");
		pgsqlPW 	= getValueForParam("password");
		pgsqlDbName = getValueForParam("dbName");		
		debugFlag   = getValueForParam("debug");
		ssl			= getValueForParam("ssl");
		includeDB   = getValueForParam("include_db");
		excludeDB   = getValueForParam("exclude_db");
		
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("SELECT idstat.schemaname AS schema_name, ");
		sqlBuf.append("idstat.relname AS table_name, ");
		sqlBuf.append("indexrelname AS index_name, ");
		sqlBuf.append("idstat.idx_scan AS times_used, ");
		sqlBuf.append("pg_size_pretty(pg_relation_size(idstat.relid)) AS table_size, ");
		sqlBuf.append("pg_size_pretty(pg_relation_size(indexrelid)) AS index_size, ");
		sqlBuf.append("n_tup_upd + n_tup_ins + n_tup_del as num_writes, ");
		sqlBuf.append("indexdef AS definition ");
		sqlBuf.append("FROM pg_stat_user_indexes AS idstat ");
		sqlBuf.append("JOIN pg_indexes ON indexrelname = indexname ");
		sqlBuf.append("JOIN pg_stat_user_tables AS tabstat ON idstat.relname = tabstat.relname ");
		sqlBuf.append("WHERE idstat.idx_scan =0 ");
		// !~* is PostgreSQL's case-insensitive regex non-match, so any index whose definition
		// contains "unique" in any case is dropped; "order by 4" sorts on times_used, which the
		// WHERE clause already fixes at 0.
		sqlBuf.append("AND indexdef !~* 'unique' order by 4");
		query = sqlBuf.toString();
		
		pgsqlDriver 	= "org.postgresql.Driver";
		
		// A missing parameter or the text NULL or none, in any case, means no value, so the URL
		// and the driver properties get an empty string.
		if((pgsqlUser == null) || (pgsqlUser.equalsIgnoreCase("NULL")) || (pgsqlUser.equalsIgnoreCase("none")))
			pgsqlUser = "";
		
		if((pgsqlDbName == null) || (pgsqlDbName.equalsIgnoreCase("NULL")) || (pgsqlDbName.equalsIgnoreCase("none")))
			pgsqlDbName = "";
		
		if((pgsqlPW == null) || (pgsqlPW.equalsIgnoreCase("NULL")) || (pgsqlPW.equalsIgnoreCase("none")))
			pgsqlPW = "";	
		
		if (debugFlag == null) 							
				debug = false;
		else if((debugFlag != null) && ((debugFlag.equalsIgnoreCase("true")) || (debugFlag.equalsIgnoreCase("yes"))))
				debug = true;
		else
				debug = false;
		
		// Here the same sentinels become "none" rather than an empty string, because
		// computeMeasures compares these two fields with "none" to decide whether to filter at
		// all.
		if((includeDB == null) || (includeDB.equalsIgnoreCase("NULL")) || (includeDB.equalsIgnoreCase("none")))
			includeDB = "none";
		
		if((excludeDB == null) || (excludeDB.equalsIgnoreCase("NULL")) || (excludeDB.equalsIgnoreCase("none")))
			excludeDB = "none";

		// This URL, built with the configured dbName, serves the getDBName lookup; computeMeasures
		// overwrites the field once per database, so a later call starts its lookup from the last
		// database visited.
		pgsqlURL 	= "jdbc:postgresql://" + targetHost + ":" + portNo + "/" + pgsqlDbName;
		props.setProperty("user", pgsqlUser);
		props.setProperty("password", pgsqlPW);
		
		if ((ssl != null) && ssl.equalsIgnoreCase("true")) {		
			props.setProperty("ssl", ssl);
		}
		
		// Checked again under sync0 so that two constructors running at once don't both fetch the
		// separator; once it is set, the outer non-empty check skips the lock.
		if(fieldSep.length()==0){
			synchronized(sync0){
				if(fieldSep.length()==0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1(); 
			}
		}

		needAgentlessDD = true;
		
	}
	
	/**
	 * Emits one measure per database, the number of matching indexes: three matching rows put
	 * [3.0] under that database's name. Nothing is reported when the discovered list is null or
	 * empty.
	 */
	public void computeMeasures(Hashtable data) {
		Connection            con          = null;
		Statement             st           = null;
		ResultSet             rs           = null;
		ArrayList             countList    = null;
		ArrayList             dbNameList   = null;
		ArrayList             tempList     = null;
		
		dbNameList = help.getDBName(pgsqlDriver, props, pgsqlURL);
		if((dbNameList != null) && (dbNameList.size() > 0)){			
			
			   // A non-"none" include list replaces the discovered names entirely, so "sales,hr"
			   // gives [sales, hr]; this happens only when discovery returned at least one name.
			   if((includeDB != null) && !(includeDB.equalsIgnoreCase("none"))){
				   dbNameList.clear();
				   StringTokenizer st1 = new StringTokenizer(includeDB,",");				   				   
				   while(st1.hasMoreTokens())
					   dbNameList.add(st1.nextToken()); 
			   }
			   
			   // Exclusions apply after inclusion; remove(Object) drops only the first equal name,
			   // and names that are not in the list change nothing.
			   if((excludeDB != null) && !(excludeDB.equalsIgnoreCase("none"))){
				   StringTokenizer st1 = new StringTokenizer(excludeDB,",");
				   while(st1.hasMoreTokens()){
					   dbNameList.remove(st1.nextToken());
				   }	   
			   }
			   
			   
			   System.out.println("[PgMissingIdxTest]====> query====>" + query);
			   for(int i=0;i < dbNameList.size();i++){
				   
				   int dbRowCount = 0;
		           
					String dbName	= (String)dbNameList.get(i);
					System.out.println("[PgMissingIdxTest]====> database_name====>" + dbName);
					pgsqlURL 		= "jdbc:postgresql://" + targetHost + ":" + portNo + "/" + dbName;
					tempList        = new ArrayList();
					try{
						
						Class.forName(pgsqlDriver);
						
						con = null;
						try{
							// A failed connection is swallowed here and shows up as a null con,
							// which logs an INFO line and moves on to the next database.
							con = DriverManager.getConnection(pgsqlURL,props);	
						}catch(Exception e){
						}
						
						if(con == null){
							logToErrorFile("INFO", entity + " Connection is null for Database:"+ dbName, "targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo);
							continue;
						}
						
						// Unlike a failed connection, a failed createStatement returns from the
						// whole method, so the databases after this one are not queried in this
						// call.
						try{
							st = con.createStatement();
						}catch(Exception e){
							closeST(st);
							closeConn(con);
							e.printStackTrace();					
							return;
						}
						
						rs = st.executeQuery(query);	
						while(rs.next()){
							
							curList = new ArrayList();
						// Positions follow the SELECT list: schema, table, index name, scan count,
						// table size, index size, write total, index definition.
						String	table_schema	= rs.getString(1);
						String table_name       = rs.getString(2);
						String table_rows       = rs.getString(3);
						String avg_row_length   = rs.getString(4);
						String data_length      = rs.getString(5);
						String index_length     = rs.getString(6);
						String data_free        = rs.getString(7);
						String auto_increment   = rs.getString(8);
						
						// Each value that is null, empty, or the text null or NaN in any case
						// becomes "-", so every joined line carries eight non-empty fields.
						table_schema  = (table_schema != null && !table_schema.equalsIgnoreCase("null") && !table_schema.equalsIgnoreCase("") && !table_schema.equalsIgnoreCase("NaN") && table_schema.length()!=0) ? table_schema : "-";	
						table_name  = (table_name != null && !table_name.equalsIgnoreCase("null") && !table_name.equalsIgnoreCase("") && !table_name.equalsIgnoreCase("NaN") && table_name.length()!=0) ? table_name : "-";	
						table_rows  = (table_rows != null && !table_rows.equalsIgnoreCase("null") && !table_rows.equalsIgnoreCase("") && !table_rows.equalsIgnoreCase("NaN") && table_rows.length()!=0) ? table_rows : "-";	
						avg_row_length  = (avg_row_length != null && !avg_row_length.equalsIgnoreCase("null") && !avg_row_length.equalsIgnoreCase("") && !avg_row_length.equalsIgnoreCase("NaN") && avg_row_length.length()!=0) ? avg_row_length : "-";	
						data_length  = (data_length != null && !data_length.equalsIgnoreCase("null")&& !data_length.equalsIgnoreCase("") && !data_length.equalsIgnoreCase("NaN") && data_length.length()!=0) ? data_length : "-";	
						index_length  = (index_length != null && !index_length.equalsIgnoreCase("null") && !index_length.equalsIgnoreCase("") && !index_length.equalsIgnoreCase("NaN") && index_length.length()!=0) ? index_length : "-";	
						data_free  = (data_free != null && !data_free.equalsIgnoreCase("null") && !data_free.equalsIgnoreCase("") && !data_free.equalsIgnoreCase("NaN") && data_free.length()!=0) ? data_free : "-";	
						auto_increment  = (auto_increment != null && !auto_increment.equalsIgnoreCase("null") && !auto_increment.equalsIgnoreCase("") && !auto_increment.equalsIgnoreCase("NaN") && auto_increment.length()!=0) ? auto_increment : "-";	
												
						String conc1 = table_schema+fieldSep+table_name+fieldSep +table_rows +fieldSep + avg_row_length +fieldSep + data_length +fieldSep+index_length +fieldSep+data_free+fieldSep+
									   auto_increment;						                 
						
						// Appends to the list already stored for this database, so rows from
						// earlier calls stay ahead of new ones; the fresh tempList is only stored
						// for a database's first row.
						if(ddHash.containsKey(dbName)){
							tempList = (ArrayList)ddHash.get(dbName);
							tempList.add(conc1);
							ddHash.put(dbName,tempList);
						}else{
							tempList.add(conc1);
							ddHash.put(dbName,tempList);
						}		
						dbRowCount++;
				     }
						// The count goes out as a one-element list; a database with no matching
						// rows still reports [0.0].
						countList = new ArrayList();
						countList.add(new Double(dbRowCount));
						System.out.println("[PgMissingIdxTest]====> countList====>" + countList);
						System.out.println("[PgMissingIdxTest]====> ddHash====>" + ddHash);
						addNewMeasure(dbName,countList);
						closeRS(rs);
						closeST(st);
						closeConn(con);
					}catch(Exception e){
						logToErrorFile("[PgMissingIdxTest] compute Measure()", "Exception while uploading ", e.toString());
					} finally {
						// The objects may already be closed above; closing a closed JDBC object
						// does nothing, and the helpers swallow any error.
						try {
							closeRS(rs);
							closeST(st);
							closeConn(con);							
						} catch (Exception exp) {
							exp.printStackTrace();
						}
					} 
			 } 				   
		   }							
		}
	

	
	/**
	 * Null-tolerant close that swallows every exception so that cleanup never throws; closeST and
	 * closeConn do the same for statements and connections.
	 */
	void closeRS(ResultSet rs){
		try{
			if(rs != null)rs.close();		
			rs = null;
		}catch(Exception e){
			rs = null;
		}
	}
	
	void closeST(Statement st){
		try{
			if(st != null)st.close();		
			st = null;
		}catch(Exception e){
			st = null;
		}
	}
	
	void closeConn(Connection con){
		try{
			if(con != null)con.close();		
			con = null;
		}catch(Exception e){
			con = null;
		}	
	}
	
	/**
	 * Drops all collected detail lines, so the next computeMeasures starts from an empty map.
	 */
	public void freeTest() {
		
		ddHash = new Hashtable();		
	}
		
	/**
	 * Runs one collection pass with the command-line parameters; computeMeasures never reads the
	 * Hashtable it is given.
	 */
	public static void main(String[] args) {
		
		PgMissingIdxTest obj = new PgMissingIdxTest(args);
		Hashtable dataStore = new Hashtable();
		obj.computeMeasures(dataStore);
	}
	
}
