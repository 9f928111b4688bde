/*
 * Collects the status of each active archive destination of an Oracle Data Guard database and
 * keeps the error text for destinations in a bad state. computeMeasures first asks
 * ConnectionManager whether Data Guard is available and what role and open mode the monitored
 * database has, and stops early when no matching status row exists. It then queries
 * gv$archive_dest_status, turns each destination's status and recovery mode into two numeric
 * codes, and reports them per instance/destination pair through addNewMeasure. Error text goes
 * into ddLogStatusHash, which OraRacDgLogStTest_DD reads by the same key.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacDgLogStTest extends GenericTest {
	private String oraSid="";
	private String username = "";
	private String password = "";
	/**
	 * Shared by all instances and set once from EgTesterInfo by the first constructor that finds
	 * it empty; sync0 is the lock for that check.
	 */
	private static String fieldSep = new String("");	
	private static String sync0 = new String("x");
	/**
	 * Public so the diagnosis class can read it; keys are instance/destination strings and each
	 * value is a list holding one error text.
	 */
	public Hashtable ddLogStatusHash = new Hashtable();
	private boolean isDataguardEnabled = false;
	private boolean isMultitenantDb = false;
	/**
	 * Throttles the 'Data Guard only' INFO message; both branches that log it share this counter.
	 */
	private int msgLogCounter = 0;
	private boolean isInitCheckNeeded = true;
        public boolean isOracleOnCloud = false;
	private int  msgLogCounter1 = 0;
	private String serviceName = "";
	/**
	 * False when servicename is absent, NULL, none or empty, so the connections and the status
	 * lookup use the SID instead.
	 */
	private boolean service = true;
	
	public OraRacDgLogStTest(String[] params){
		
		super(params);
		setMeasureCount(measureCount);	
		// Each parameter falls back to an alternate name, then NULL or none in any case becomes an
		// empty string.
		username = getValueForParam("username");
		if(username == null ){
			username = getValueForParam("user");
		}
		password = getValueForParam("password");
		oraSid = getValueForParam("info");		
		if(oraSid == null)
		{
			oraSid = getValueForParam("orasid");
		}		
		
		serviceName = getValueForParam("servicename");
		
		if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")){
			username = "";
		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
			password = "";
		}
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")){
			oraSid = "";
		}
		if(serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0){
			service = false;
		}
		
		isNewDynamicInfoTest = true;
		
		if(fieldSep.length() == 0 )
		{
			synchronized(sync0){
				if(fieldSep.length() == 0 ) {
					
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}
				
		needAgentlessDD = true;
	}
	

	@Override
	public void computeMeasures(Hashtable childNames){

		// The availability check, the status lookup and the connection all receive service and
		// serviceName, so one choice of SID or service name applies throughout.
		isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,service,serviceName,username,password,debug,reportingName);
		
		if(isDataguardEnabled){
			Hashtable dGuardStatus = ConnectionManager.getDataGuardStatus(entity,targetHost, portNo, oraSid,service,serviceName, username, password,debug,reportingName);
			if (dGuardStatus != null){
				ArrayList dGuardStatusValues = null;
				if(dGuardStatus.size() == 0){
					return;	
				}
				
				// Status rows are keyed reportingName:serviceName or reportingName:oraSid; element
				// 2 is read as the role and element 3 as the open mode.
				if (service)
				{
					dGuardStatusValues =(ArrayList)dGuardStatus.get(reportingName+":"+serviceName);
				}else
				{
					dGuardStatusValues =(ArrayList)dGuardStatus.get(reportingName+":"+oraSid);
				}
				
				if(dGuardStatusValues != null && dGuardStatusValues.size() > 0){
					String databaseRole = (String)dGuardStatusValues.get(2);
					String databaseOpenMode = (String)dGuardStatusValues.get(3);
					// A mounted standby database is skipped
					if (!( databaseRole.equalsIgnoreCase("PRIMARY") || !databaseOpenMode.equalsIgnoreCase("MOUNTED") )){
						return;	
					}
				}else{
					// Logs on the first call and then on every fourth: the counter goes 0 (log),
					// 1, 2, 3, 4 (log, reset to 0, then 1), so repeated runs against the same
					// target do not flood the error file.
					if (msgLogCounter > 3 || msgLogCounter == 0 ){					
						logToErrorFile("INFO",entity + " will run only for  Data guard enabled Oracle database  "
								,"targetHost:"+targetHost+" reportingName :"+reportingName  +" Port :"+portNo+" SID :"+oraSid + " serviceName :"+serviceName);
						msgLogCounter = 0;
					} 
					msgLogCounter ++;
					return;
				}
				
				// Refresh ddHashtable
				ddLogStatusHash = new Hashtable();	
				
				Connection con = null;
				Statement smt = null;
				ResultSet rs = null;		
				
				try{
					con = ConnectionManager.getOraClstrConn(entity,targetHost, portNo, oraSid, service,  serviceName, username, password,debug);					
					// The return still passes through the finally block, whose close helpers
					// ignore nulls.
					if(con==null){
						logToErrorFile("Error  :",entity,"Connection is null " 
								+"targetHost:"+targetHost+" reportingName :"+reportingName  +" Port :"+portNo+" SID :"+oraSid + " serviceName:"+serviceName);
						return;
					}	
					try{
						smt = con.createStatement();
					}
					catch(Exception e){
						logToErrorFile("Error :",entity + " Failed to Create Statement"
								+" targetHost:"+targetHost+" reportingName :"+reportingName  +" Port :"+portNo+" SID :"+oraSid + " serviceName:"+serviceName
								,e.toString());
						e.printStackTrace();
						closeConn(con);
						return;
					}  
					
					// INACTIVE destinations are left out; column 1 prefixes the instance number
					// with DB0, so instance 1 yields DB01, and only columns 1, 2, 4, 7 and 14 are
					// read below.
					String query = "select 'DB0' || inst_id,dest_name, destination, status, type archival_type, database_mode, recovery_mode," +
							" standby_logfile_count \"LOG CNT\", standby_logfile_active \"LOG ACT\"," +
							"archived_thread# \"AR T#\", applied_thread# \"AP T#\", archived_seq# \"AR S#\", applied_seq# \"AP S#\" ,error" +
							" from gv$archive_dest_status where status <> 'INACTIVE'";		
					System.out.println(entity+" query :"+query+" targetHost :"+targetHost+" reportingName :"+reportingName  +" Port :"+portNo+" SID :"+oraSid + " serviceName:"+serviceName);	
					String info ="";
					String instId ="";
					String dead_nam = "";
					String dest = "";
					String dead_statusArch = "";
					String type = "";
					String dead_statusDbMode = "";
					String dead_statusRecoveryMode = "";
					String errorValue = "";
					
					rs = smt.executeQuery(query);
					while(rs.next()){
						ArrayList getArray = new ArrayList();
						int  stsUp1 = -5;
						int  stsUp2 = -5;

						instId = rs.getString(1);
						dead_nam = rs.getString(2);
						dead_statusArch = rs.getString(4);
						// dead_statusDbMode takes column 7, recovery_mode, not database_mode in
						// column 6.
						dead_statusDbMode = rs.getString(7);
						errorValue = rs.getString(14);								
						// Rows without an instance id or destination name give no measure, since
						// info needs both parts.
						if(instId==null || instId.trim().length()==0 || dead_nam==null || dead_nam.trim().length()==0)
							continue;
						info = instId+"/"+dead_nam;
						 
						 // Unmatched values keep -5; a null status or recovery mode throws, and
						 // the catch below ends the loop.
						 if (dead_statusArch.equalsIgnoreCase("VALID")) stsUp1 = 0;
						 if (dead_statusArch.equalsIgnoreCase("ALTERNATE")) stsUp1 = 1;
						 if (dead_statusArch.equalsIgnoreCase("DEFERRED")) stsUp1 = 2;
						 if (dead_statusArch.equalsIgnoreCase("FULL")) stsUp1 = 3;
						 if (dead_statusArch.equalsIgnoreCase("ERROR")) stsUp1 = 4;
						 if (dead_statusArch.equalsIgnoreCase("DISABLED")) stsUp1 = 5;
						 if (dead_statusArch.equalsIgnoreCase("BAD PARAM")) stsUp1 = 6;
						 if (dead_statusDbMode.equalsIgnoreCase("MANAGED")) stsUp2 = 0;
						 if (dead_statusDbMode.equalsIgnoreCase("MANAGED REAL TIME APPLY")) stsUp2 = 1;
						 if (dead_statusDbMode.equalsIgnoreCase("LOGICAL REAL TIME APPLY")) stsUp2 = 2;
						 if (dead_statusDbMode.equalsIgnoreCase("LOGICAL APPLY")) stsUp2 = 3;
						 if (dead_statusDbMode.equalsIgnoreCase("IDLE")) stsUp2 = 4;
						 
						// Statuses FULL and worse keep the error text for the detailed diagnosis
						if(stsUp1>2){
							 // The key equals the info passed to addNewMeasure, which is how the
							 // diagnosis class finds the error text.
							 ArrayList dds = new ArrayList();
							 dds.add(errorValue);
							 ddLogStatusHash.put(info,dds);
						 } 
						
						
						// Archive status code comes first, then the recovery mode code, e.g. VALID
						// with MANAGED REAL TIME APPLY gives [0.0, 1.0] for info
						// DB01/LOG_ARCHIVE_DEST_2.
						getArray.add(new Double(stsUp1));
						getArray.add(new Double(stsUp2));
						System.out.println(entity+" info :"+info+" measureList :"+getArray
								+" targetHost :"+targetHost+" reportingName :"+reportingName  +" Port :"+portNo+" SID :"+oraSid + " serviceName:"+serviceName);	
						addNewMeasure(info, getArray);						
					}
					
					// Resources are closed here on success and again in finally; the helpers
					// swallow close errors, so the second close raises nothing.
					closeRs(rs);	
					closeStmt(smt);					
					closeConn(con);		
					System.out.println(entity+" ddLogStatusHash :"+ddLogStatusHash
							+" targetHost :"+targetHost+" reportingName :"+reportingName  +" Port :"+portNo+" SID :"+oraSid + " serviceName:"+serviceName);	
				}catch(Exception e){	
				System.out.println("Exception Occured in ["+getClass().getName()+"].computeMeasures():"+e.toString()); 
					e.printStackTrace();
					logToErrorFile("Error  :",entity +" ComputeMeasures() exception while uploading "
							+"targetHost:"+targetHost+" reportingName :"+reportingName  +" Port :"+portNo+" SID :"+oraSid + " serviceName:"+serviceName
							,e.toString());
				}	
				finally{
					closeRs(rs);	
					closeStmt(smt);					
					closeConn(con);	
				}
			}
		}else{
			if (msgLogCounter > 3 || msgLogCounter == 0 ){
				logToErrorFile("INFO",entity + " will run only for  Data guard enabled Oracle database  "
						,"targetHost:"+targetHost+" reportingName :"+reportingName  +" Port :"+portNo+" SID :"+oraSid + " serviceName :"+serviceName);
				msgLogCounter = 0;
			}
			msgLogCounter ++;
		}

	}
	
	/**
	 * Close failures are ignored silently, unlike the statement and connection helpers, which
	 * print the stack trace.
	 */
	private void closeRs(ResultSet rs) {
		if(rs != null)
		{
			try{rs.close(); rs = null;}
			catch (Exception exception)	{}
		}
	}




	private void closeStmt(Statement stmt) {

		try{
				if(stmt != null){
					stmt.close();
					stmt = null;	
				}
		}catch(Exception ex){
			ex.printStackTrace();
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	private void closeConn(Connection con) {

		try{
				if(con != null){	
					con.close();
					con=null;
				}
		}catch(Exception ex){
			ex.printStackTrace();
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	/**
	 * Drops the diagnosis text from the last run by giving the test an empty table.
	 */
	@Override
	public void freeTest() {

		ddLogStatusHash = new Hashtable();	
	
	}
	
	/**
	 * Runs a single measurement pass with the command-line parameters and no child names.
	 */
	public static void main(String args[]){

		new OraRacDgLogStTest(args).computeMeasures(new Hashtable());
	}

}
