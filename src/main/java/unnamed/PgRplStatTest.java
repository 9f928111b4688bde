/*
 * Reports PostgreSQL replication status as three numbers: whether replication is enabled, whether
 * this server is the master, and how many clients are connected to it. The replication role is
 * looked up once, through PgHelper, on the first successful computeMeasures and is then cached in
 * fields. On a master, each call then queries pg_stat_replication and rebuilds pgClientDDList with
 * one separator-joined line per client. PgRplStatTest_DD reads that public list to upload the
 * detail rows, and freeTest clears it.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

public class PgRplStatTest extends GenericTest{
	
	private String                 pgsqlURL			   = "";
	private String                 pgsqlUser			   = "";
	private String                 pgsqlPW            = "";
	private String                 pgsqlDbName        = "";
	private String                 elapsedTime        = "";
	private String                 ssl				   = "false";
	private String                 debugFlag          = "";
	private String		           query				= "";
	private String		           pgsqlDriver	    = "";
	
	private Properties             props				= null;
	
	private static String          fieldSep 			= new String("");
	private static String  	       sync0  	          = new String("x");
	
	private PgHelper                 help             = null;
	
	/**
	 * Stays true until the replication details are read successfully, so a failed lookup is tried
	 * again on the next call.
	 */
	private boolean               isFirstTime        = true;
	private boolean               isReplicationEnabled = false; 
	private boolean               isMaster           = false ; 
	private int                   msgLogCounter      = 0;
	
	/**
	 * One line per connected client: name, port, state and sync state, joined by fieldSep; rebuilt
	 * on each master poll.
	 */
	public    ArrayList            pgClientDDList     = new ArrayList();
	
	Hashtable replDetHash                         = new Hashtable();
	
	private String                replStatQuery      = "";

	public PgRplStatTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		help = 	new PgHelper(args);
		props 				= new Properties();
		pgsqlUser 			= getValueForParam("username");
		pgsqlPW 			= getValueForParam("password");
		pgsqlDbName 		= getValueForParam("dbName");		
		debugFlag   		= getValueForParam("debug");
		ssl					= getValueForParam("ssl");		
		
		if((pgsqlUser == null) || (pgsqlUser.equalsIgnoreCase("NULL")) || (pgsqlUser.equalsIgnoreCase("none")))
			pgsqlUser = "";
		
		if((pgsqlDbName == null) || (pgsqlDbName.equalsIgnoreCase("NULL")) || (pgsqlDbName.equalsIgnoreCase("none")))
			pgsqlDbName = "";
		
		if((pgsqlPW == null) || (pgsqlPW.equalsIgnoreCase("NULL")) || (pgsqlPW.equalsIgnoreCase("none")))
			pgsqlPW = "";
		
		pgsqlDriver = "org.postgresql.Driver";
		pgsqlURL 	= "jdbc:postgresql://" + targetHost + ":" + portNo + "/" + pgsqlDbName;
		props.setProperty("user", pgsqlUser);
		props.setProperty("password", pgsqlPW);
		
		if ((ssl != null) && ssl.equalsIgnoreCase("true")) {		
			props.setProperty("ssl", ssl);
		}
		
		if(fieldSep.length()==0){
			synchronized(sync0){
				if(fieldSep.length()==0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1(); 
			}
		}
		
		// The column order here fixes the getString indexes 1 to 5 used in computeMeasures.
		replStatQuery  = "select client_hostname,client_addr,client_port,state,sync_state from pg_stat_replication";
		

	}
	
	
	public void computeMeasures(Hashtable data) {

	
		// When the helper returns null or an empty map, the method logs and returns without adding
		// any measure.
		if(isFirstTime){
			 replDetHash = help.collectReplicationDetails(pgsqlDriver,props,pgsqlURL);
			 if(replDetHash == null || replDetHash.size() <=0){
				 logToErrorFile("Error :",entity," Failed to Replication availability details targetHost:"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo);
				 return;
			 }
			 
			 String isRplEnabled = (String)replDetHash.get("isReplicationEnabled");
			 String isMasterStr   = (String)replDetHash.get("isMaster"); 
			 
			 // Both flags compare with "YES", ignoring case; isMaster is only set when replication
			 // is enabled, so a server without replication never counts as master.
			 if(isRplEnabled.equalsIgnoreCase("YES")){
				 isReplicationEnabled = true;
				 if(isMasterStr.equalsIgnoreCase("YES"))
					 isMaster = true;; 
			 }
			 
			 isFirstTime = false;
		}
		
		System.out.println(entity +" replDetHash::"+ replDetHash +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
		System.out.println(entity +" isReplicationEnabled::"+ isReplicationEnabled +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
		System.out.println(entity +" isMaster::"+ isMaster +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
		System.out.println(entity +" replStatQuery::"+ replStatQuery +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
		
		// The defaults encode the outcomes. Disabled gives [0.0, -5.0, -5.0], and enabled but not
		// master gives [1.0, 0.0, -5.0]. A master with two connected clients gives [1.0, 1.0,
		// 2.0]. -5 remains wherever a value was not measured.
		double isReplicationEnabled_n = 0;
		double isMaster_n             = -5;
		double isSlaveCount           = -5;
		
		if(isReplicationEnabled){
			isReplicationEnabled_n = 1;
			if(isMaster){
				isMaster_n = 1;
				Connection            con          = null;
				Statement             st           = null;
				ResultSet             rs           = null;				
				try{
					Class.forName(pgsqlDriver);		
					try{
					con = DriverManager.getConnection(pgsqlURL,props);	
					}catch(Exception e){
						e.printStackTrace();					
					}	
					
					// A failed connection on the master returns before addNewMeasure, so that poll
					// reports no measures at all.
					if(con == null){
						logToErrorFile("INFO", entity + " Connection is null for Database:"+ pgsqlDbName, "targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo);
						return;
					}
						
					// Reset before querying, so a failed query leaves the list empty or holding
					// only the rows read before the error.
					pgClientDDList = new ArrayList();
					try{
						st = con.createStatement();
					}catch(Exception e){
						closeST(st);
						closeConn(con);
						logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo, e.toString());							                                   
						e.printStackTrace();					
						return;
					}
					
					String clientHost   = "";
					String clientIp     = "";
					String clientPort   = "";
					String walState     = "";
					String syncState     = "";
					String rplCltDetail    = "";
					double slaveCount   = 0;
					String clientName   = "";
					
					
					rs = st.executeQuery(	replStatQuery);						
					while(rs.next()){
						clientHost = rs.getString(1);
						clientIp   = rs.getString(2);
						clientPort = rs.getString(3);
						walState   = rs.getString(4);
						syncState   = rs.getString(5);
						System.out.println(entity +" clientHost::"+ clientHost +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
						System.out.println(entity +" clientIp::"+ clientIp +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
						System.out.println(entity +" clientPort::"+ clientPort +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
						System.out.println(entity +" walSenderState::"+ walState +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
						System.out.println(entity +" SyncState::"+ syncState +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
						
						
						
						clientHost = getValue(clientHost);
						clientIp   = getValue(clientIp);
						clientPort = getValue(clientPort);
						walState   = getValue(walState);
						syncState = getValue(syncState);
					
						// The host name is used when present; when getValue has turned it into
						// "-", the client IP is used instead.
						if(clientHost.equalsIgnoreCase("-"))
							clientName = clientIp;
						else
							clientName = clientHost;
						
						rplCltDetail = clientName +fieldSep+ clientPort +fieldSep+ walState +fieldSep + syncState; 
						
						pgClientDDList.add(rplCltDetail);						
					}
					
					System.out.println(entity +" pgClientDDList::"+ pgClientDDList +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
					// Set only after the loop completes; if the query throws, the count keeps -5
					// while the other two values are still reported.
					isSlaveCount = pgClientDDList.size();
				}catch(Exception ex){
					logToErrorFile("ERROR", entity + " compute Measure() targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo, ex.toString());								                                   					
					ex.printStackTrace();
				} finally {
					try {
						closeRS(rs);
						closeST(st);
						closeConn(con);							
					} catch (Exception exp) {
						exp.printStackTrace();
					}
				} 		   	
		     }else{
		    	isMaster_n = 0; 
		     }
			
	    }
		
		System.out.println(entity +" replicationState::"+ isReplicationEnabled_n +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
		System.out.println(entity +" isMasterNode::"+ isMaster_n +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
		System.out.println(entity +" slaveNodeCount::"+ isSlaveCount +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
		                         
	    ArrayList measureList = new ArrayList();
		measureList.add(new Double(isReplicationEnabled_n));
		measureList.add(new Double(isMaster_n));
		measureList.add(new Double(isSlaveCount));
		
		System.out.println(entity +" measureList::"+ measureList +" targetHost :"+targetHost+" reportingName :" + reportingName + " Port :"+ portNo + "::"+new Date());
		addNewMeasure(measureList);

		
	}
	
	/**
	 * Maps null, the empty string, and the text null or NaN in any case to "-".
	 */
	private String getValue(String val){
		   val  = (val != null && !val.equalsIgnoreCase("null") && !val.equalsIgnoreCase("") && !val.equalsIgnoreCase("NaN") && val.length()!=0) ? val : "-";	
		   return val;
	   }

	   /**
	    * Returns 0.0 for null, blank or unparsable input; otherwise it returns the trimmed text
	    * parsed as a double.
	    */
	   private double getDoubleValue(String paramStr) {
			double returnval = 0.0;
			try {
				if (paramStr != null) {
					paramStr = paramStr.trim();
					if (paramStr.trim().length() == 0)
						return returnval;
					returnval = Double.parseDouble(paramStr);
				}
			} catch (Exception e) {
			}
			return returnval;
		}
	
	/**
	 * Null-tolerant close that swallows every exception, so cleanup in finally never throws; the
	 * two helpers below behave the same way.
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
	 * Empties the detail list that PgRplStatTest_DD reads.
	 */
	public void freeTest() {
		
		pgClientDDList = new ArrayList();		
	}
		
	/**
	 * Runs one collection pass with the command-line parameters; computeMeasures never reads the
	 * Hashtable it is given.
	 */
	public static void main(String[] args) {
		
		PgRplStatTest obj = new PgRplStatTest(args);
		Hashtable dataStore = new Hashtable();
		obj.computeMeasures(dataStore);
	}

}
