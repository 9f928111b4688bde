/*
 * Measures how far a PostgreSQL standby lags behind in replaying what it has received, as one
 * value in seconds per run. The constructor builds a JDBC URL and connection Properties from the
 * test parameters. On its first successful call, computeMeasures asks PgHelper for the server
 * version and replication role and picks a version-specific query. On every call it then skips
 * servers below 9.2, servers without replication and masters. For a standby it runs the query,
 * turns the current and last-replay timestamps into a lag, reports it with addNewMeasure and, when
 * the lag is positive, appends a timestamp pair to pgRtoDDList, which PgRtoTest_DD reads and
 * freeTest clears.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

public class PgRtoTest extends GenericTest {
	
	private String pgsqlURL="";
	private String pgsqlUser="";
	private String pgsqlPW="";
	private String pgsqlDbName="";
	private String elapsedTime="";
	private String ssl="false"; //if ssl=true, then the ssl property should be set.
	private String debugFlag = "";
	private String query = "";
	private String pgsqlDriver = "";
	/**
	 * Connection properties passed to every DriverManager and PgHelper call; they hold user and
	 * password, plus ssl only when that parameter is "true".
	 */
	private Properties props = null;
	
	/**
	 * Separator placed between the two timestamps of each pgRtoDDList entry; it is static so it is
	 * looked up once per process, with sync0 as the lock guarding that first assignment.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	private PgHelper help = null;
	
	/**
	 * Stays true until version and replication details have both been read, so a failed lookup is
	 * retried on the next computeMeasures call.
	 */
	private boolean isFirstTime = true;
	private boolean isReplicationEnabled = false;
	private boolean isMaster = false;
	/**
	 * Shared by the three skip branches of computeMeasures to throttle their log messages.
	 */
	private int msgLogCounter =0;
	
	/**
	 * Replication details from PgHelper; only the "isReplicationEnabled" and "isMaster" keys are
	 * read here, each compared case-insensitively with "YES".
	 */
	Hashtable replDetHash = new Hashtable();
	
	/**
	 * Kept when the version string does not parse as a double, which places the server below 9.2
	 * so the test is skipped.
	 */
	private double psgrsVersion = 8.0;
	
	/**
	 * Rebuilt on each computeMeasures run that reaches the query; each entry is the current time,
	 * fieldSep, then the last replay time.
	 */
	public ArrayList pgRtoDDList = new ArrayList();
	
	private boolean isPostgres92AndAbove=false;
	
	private boolean isPostgres10AndAbove=false;
	
	/** Rto Query, chosen by the server version **/
	String rtoQuery="";
	
	
	public PgRtoTest(String[] tstArgs) {
		//call this to do basic test initialization
		super(tstArgs);

		//required: sets the measure count to measureCount
		setMeasureCount(measureCount);
		help = new PgHelper(tstArgs);
		
		props = new Properties();

		pgsqlUser = getValueForParam("username");
		pgsqlPW = getValueForParam("password");
		pgsqlDbName = getValueForParam("dbName");
		debugFlag = getValueForParam("debug");
		ssl = getValueForParam("ssl");
		
		// A missing value, "NULL" or "none" in any case all mean no value, so the property is sent
		// as an empty string.
		if( (pgsqlUser==null) || pgsqlUser.equalsIgnoreCase("NULL") || pgsqlUser.equalsIgnoreCase("none"))
			pgsqlUser = "";
		
		if( (pgsqlDbName==null) || pgsqlDbName.equalsIgnoreCase("NULL") || pgsqlDbName.equalsIgnoreCase("none"))
			pgsqlDbName = "";
		
		if( (pgsqlPW==null)|| pgsqlPW.equalsIgnoreCase("NULL")|| pgsqlPW.equalsIgnoreCase("none"))
			pgsqlPW = "";
		
		pgsqlDriver = "org.postgresql.Driver";
		String url = "jdbc:postgresql://" + targetHost + ":" + portNo + "/" +pgsqlDbName;
		pgsqlURL = url;

		props.setProperty("user", pgsqlUser);
		props.setProperty("password",pgsqlPW);
		
		// Any other value, including null, leaves ssl out of props.
		if (ssl != null && ssl.equalsIgnoreCase("true"))
		{
			props.setProperty("ssl",ssl);
		}
		
	// Checked again inside the lock so that only the first of several concurrent constructors
	// fetches the separator.
	if (fieldSep.length() == 0) {
		synchronized (sync0) {
			if (fieldSep.length() == 0) {
			EgTesterInfo egtesterinfo = new EgTesterInfo("agent");
			fieldSep = egtesterinfo.getDDSeparator1();
		   }
		 } 
		}  
   }
	
	/**
	 * allDCTableHash is not read. The one-time setup must succeed before any measure is taken;
	 * later calls go straight to the gating checks.
	 */
	public void computeMeasures(Hashtable allDCTableHash) {
		
		if(isFirstTime){
			replDetHash = help.collectReplicationDetails(pgsqlDriver,props,pgsqlURL);
			
			Object replicationObj = null;
			String pgVersionStr = help.getDBVersion(pgsqlDriver,props,pgsqlURL);
			// Returning before isFirstTime is cleared makes the next call repeat the whole setup.
			if(pgVersionStr == null){
				logToErrorFile("INFO",entity+" failed to find version detail for URL:"+pgsqlURL, "targetHost:"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo);
	 			return ;
			}
			
			// A parse failure is ignored and psgrsVersion keeps its previous value.
			try{
			 psgrsVersion = Double.parseDouble(pgVersionStr);
			}catch(Exception exp){}
			
			// Example: "9.6" selects the xlog-named functions, while "12.3" passes both checks and
			// ends with the wal-named ones; "9.1" leaves rtoQuery empty, and the server is skipped
			// below.
			if(psgrsVersion>=9.2){
				isPostgres92AndAbove = true;
				/** Rto Query for Postgres-9.2 up to 10.x **/
				rtoQuery = "SELECT pg_last_xlog_receive_location(),pg_last_xlog_replay_location(),now(),pg_last_xact_replay_timestamp()";
				
				if(psgrsVersion>=10){
					isPostgres10AndAbove = true;
					
					/** The xlog related methods are named wal from PgSQL 10.x onwards **/
					rtoQuery = "SELECT pg_last_wal_receive_lsn(),pg_last_wal_replay_lsn(),now(),pg_last_xact_replay_timestamp()";
				}
			}
			
			if(replDetHash != null && replDetHash.size()>0){
			  String isReplicationEnabledVal = (String)replDetHash.get("isReplicationEnabled");
			  String isMasterVal = (String)replDetHash.get("isMaster");
			  
			  // A master is recognised only when replication is enabled; otherwise isMaster stays
			  // false.
			  if(isReplicationEnabledVal.equalsIgnoreCase("YES")){
				  isReplicationEnabled = true;
				  if(isMasterVal.equalsIgnoreCase("YES")) 
					  isMaster = true;
			  }
				
			}else{
				// Empty or null details leave isFirstTime true, so the lookup is retried on the
				// next call.
				logToErrorFile("INFO :",entity," Failed to Replication availability details targetHost:"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo);
				return;
			}
			
			
			isFirstTime = false;
		}
		
		System.out.println( entity+ " psgrsVersion::"+psgrsVersion+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
		System.out.println( entity+ " replDetHash::"+replDetHash+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
		System.out.println( entity+ " isReplicationEnabled::"+isReplicationEnabled+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
		System.out.println( entity+ " isMaster::"+isMaster+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
		
		//Run the test only from Postgres 9.2 onwards.
		if(!isPostgres92AndAbove){
			isNewDynamicInfoTest = true;
			// A message goes out when the counter is 0 or above 3. The counter runs 0, 1, 2, 3, 4
			// and is then reset, so messages go out on calls 1, 5, 9 and so on.
			if(msgLogCounter >3 || msgLogCounter ==0 ){
				logToErrorFile("INFO :",entity," This test will run from PostGreSQL 9.2 and above versions of  Replication enabled servers only "+ " targetHost:"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo);
				msgLogCounter =0;
			}
			msgLogCounter++;
			return;		
		}
		
		if(!isReplicationEnabled){
			isNewDynamicInfoTest = true;
			if(msgLogCounter >3 || msgLogCounter ==0 ){
				logToErrorFile("INFO :",entity," This test will run only in PostGreSQL Replication enabled servers"+ " targetHost:"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo);
				msgLogCounter =0;
			}
			msgLogCounter++;
			return;		
		}
		
		
		if(isMaster){
			isNewDynamicInfoTest = true;
			if(msgLogCounter >3 || msgLogCounter ==0 ){
				logToErrorFile("INFO :",entity," This test is not applicable for PostGreSQL Master node"+ " targetHost:"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo);
				msgLogCounter =0;
			}
			msgLogCounter++;
			return;		
		}
		
		
		System.out.println( entity+ " rtoQuery::"+rtoQuery+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
		
		// Cleared before querying so that entries from an earlier run are not uploaded again.
		pgRtoDDList = new ArrayList();
		
		Connection conn = null;
		Statement statement = null;
		ResultSet rs =null; 		
		       
				try
				{
					// Loads the PostgreSQL JDBC driver; if it is missing, the exception reaches
					// the outer catch and no measure is added.
					Class.forName(pgsqlDriver);
					
					try{
						// A failed connection is only printed here; the null check below then logs
						// it, and no measure is reported.
						conn = DriverManager.getConnection(pgsqlURL, props);
					}catch (Exception e) {
						e.printStackTrace();
					} 

					if ( conn == null ){
						logToErrorFile("INFO",entity+" Connection is null for Database:"+ pgsqlDbName, "targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo );
					}else{
						
						 
						try
						{
							statement = conn.createStatement();
						}
						catch (Exception e){
							// The finally block also runs on this return, so these resources are
							// closed again there; the close helpers tolerate that.
							closeST( statement );
							closeConn( conn );
							logToErrorFile("Error :",entity+ " Failed to Create Statement targetHost:"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo,e.toString() );
							e.printStackTrace();
							return;
						}
						
						String lagBytes ="";
						String lagDurationToSecond ="";
						String lagDurationToMinute ="";
						
						// Declared outside the loop; the query has no FROM clause, so it returns a
						// single row and the loop body runs once.
						double lagDuration = 0;
						String currentTimeValue = "";
						String lastTransReplayTime ="";
						String currentTime =	"";
						
						long	currTimeMillis=0;
						long replayTimeMillis=0;
						
						
						rs = statement.executeQuery(rtoQuery);
						while (rs.next()) {
							
							String receiveLsn = rs.getString(1);
							String replayLsn = rs.getString(2);
							currentTime = rs.getString(3);
							lastTransReplayTime = rs.getString(4);
							
							System.out.println( entity+ " receiveLsn::"+receiveLsn+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
							System.out.println( entity+ " replayLsn::"+replayLsn+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
							System.out.println( entity+ " currentTime::"+currentTime+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
							System.out.println( entity+ " lastTransReplayTime::"+lastTransReplayTime+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
							
							
							
							System.out.println( entity+ " currentTime::==>"+currentTime+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
							System.out.println( entity+ " lastTransReplayTime::==>"+lastTransReplayTime+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
							
							// getValue turns null, "null", "" or "NaN" into "-", which the
							// following steps treat as a missing timestamp.
							currentTimeValue = getValue(currentTime);
							lastTransReplayTime = getValue(lastTransReplayTime);
							
							if(!currentTimeValue.equalsIgnoreCase("-"))
								currentTimeValue = getDateFormat(currentTimeValue); 
							
							if(!lastTransReplayTime.equalsIgnoreCase("-"))
								lastTransReplayTime = getDateFormat(lastTransReplayTime);
							
							// If either LSN is missing, lagDuration stays 0.
							if(receiveLsn!=null && receiveLsn.trim().length()>0 &&	replayLsn!=null && replayLsn.trim().length()>0)
							{
								/** Will show zero value if lsn's are same **/
								if(receiveLsn.trim().equalsIgnoreCase(replayLsn.trim()))
									lagDuration = 0;
								else
								{
									/** to get value in milliseconds **/
									if(!currentTimeValue.equalsIgnoreCase("-")){
										currTimeMillis = getMillisValue(currentTimeValue);
									}
									
									if(!lastTransReplayTime.equalsIgnoreCase("-"))
										replayTimeMillis = getMillisValue(lastTransReplayTime);
									
									System.out.println( entity+ " currTimeMillis::"+currTimeMillis+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
									System.out.println( entity+ " replayTimeMillis::"+replayTimeMillis+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
														
									// Example: a current time of 10:00:30 and a last replay of
									// 10:00:05 give 25000 ms, stored as 25.0 seconds. If the
									// replay time is not earlier, the lag stays 0. Both times were
									// truncated to whole seconds, so lags under a second show as
									// 0.
									if(currTimeMillis > replayTimeMillis)
									{
										lagDuration = currTimeMillis - replayTimeMillis;
										System.out.println( entity+ " lagDuration in Milliseconds::"+lagDuration+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
										
										if(lagDuration>0)
											lagDuration = lagDuration/1000;
									}
									
								}
							}
							
							System.out.println( entity+ " lagDuration in Seconds::"+lagDuration+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
							
							ArrayList measuremnts = new ArrayList();
							
							// A one-element list: the lag in seconds is the only value reported.
							measuremnts.add(new Double(lagDuration));
							System.out.println( entity+ " measureList::"+measuremnts+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
							
							addNewMeasure(measuremnts);
							
							// Only runs with a positive lag produce an entry for PgRtoTest_DD.
							if(lagDuration >0){
								// Both parts are in dd/MM/yyyy HH:mm:ss form or are "-" when a
								// timestamp was missing or failed to parse.
								String dd = currentTimeValue + fieldSep + lastTransReplayTime;
								pgRtoDDList.add(dd);
							}
							
							System.out.println( entity+ " pgRtoDDList::"+pgRtoDDList+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo+"::"+new Date() );
								
							}
						
					} //End of else for checking connection
				}

				catch (Exception e)
				{
					// Errors from loading the driver, running the query or reading results end up
					// here.
					logToErrorFile("ERROR",entity+ " compute Measure() targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+ portNo, e.toString() );
					e.printStackTrace();
				}
				finally
				{
					try
					{
						// Closed in reverse order of opening; each helper accepts null, so cleanup
						// works wherever the try stopped.
						closeRS( rs );
						closeST( statement );
						closeConn( conn );
					}
					catch (Exception e){e.printStackTrace();}
				}
	}//end of computeMeasures
	
	/** 
	* Function to parse date format.
	**/
	private String getDateFormat(String txt){
		
		String input = txt;
		String back = "-";
	  
		try{
			// Cuts at the first dot, dropping fractional seconds and any zone offset after them,
			// e.g. "10:00:05.123+05:30" keeps only the part up to "10:00:05". The result is "-"
			// when parsing fails.
			if(input.indexOf(".")>-1){
				input = input.substring(0, input.indexOf("."));
			}
			Date date = new Date();
			// Parsed and reformatted in the JVM's default time zone; any offset in the input is
			// not applied.
			SimpleDateFormat old_df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = old_df.parse(input);
			SimpleDateFormat new_df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			back = new_df.format(date);
	  	}catch(Exception e){
	  		e.printStackTrace();
	  		System.out.println(getClass().getName()+".getDateFormat() method : "+e.toString());
	  	}
	  	
	  return back.trim();
	}  


	// Function to parse a formatted date into milliseconds.
	private long getMillisValue(String txt){
		 // Returns 0 when txt is not in the dd/MM/yyyy HH:mm:ss form that getDateFormat produces.
		 long back = 0;
	  	try{
			Date d = new Date();
			SimpleDateFormat new_df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			back = new_df.parse(txt).getTime();
	  	}catch(Exception e){
	  		e.printStackTrace();
	  		System.out.println(getClass().getName()+".getDateFormat() method : "+e.toString());
	  	}
	  	return back;
	}  	
	
	
	/**
	 * Maps null, "null" or "NaN" in any case, and the empty string, to "-"; anything else is
	 * returned unchanged.
	 */
	private String getValue(String txt){
		String back = "-";
		if(txt!= null && !txt.equalsIgnoreCase("null") && !txt.equalsIgnoreCase("") && !txt.equalsIgnoreCase("NaN") && txt.length() != 0 ){
			back = txt;
		}
		return back;
	}
	
	/**
	 * Returns 0 for null, blank or non-numeric input.
	 */
	private double getDoubleValue(String txt){
		double txt2 = 0d;
		if(txt!= null && txt.trim().length()>0){
			txt = txt.trim();
			try{
				txt2 = Double.parseDouble(txt);
			}catch(Exception e){}
		}
		return txt2;
	}
	
	/**
	 * The close helpers swallow any exception from close, so cleanup in finally never throws; null
	 * arguments are ignored.
	 */
	void closeRS( ResultSet rs ) {
		try {
			if( rs != null ) {rs.close(); }
						rs = null;
		}
		catch (Exception e) { rs = null; }
	}
	void closeST( Statement st ) {
		try {
			if( st != null ) {st.close(); }
						st = null;
		}
		catch (Exception e) { st = null; }
	}

	void closeConn( Connection st ) {
		try {
			if( st != null ) {st.close(); }
						st = null;
		}
		catch (Exception e) { st = null; }
	}
	
	/**
	 * Drops the entries collected in the last run.
	 */
	public void freeTest() {
		pgRtoDDList = new ArrayList();
	}
	

	/**
	 * Runs one measurement from the command line with the given test arguments.
	 */
	public static void main( String[] arg) {
	PgRtoTest test = new PgRtoTest(arg);
	test.computeMeasures(new Hashtable());
  }

}//end of class
