/*
 * Polls every configured SQL Azure database for lock requests that are waiting on another session,
 * and turns them into per-mode measures and detailed-diagnosis rows. Each call to
 * debugComputeMeasures first checks the engine version using the first database. On version 12 and
 * above it runs one query per database, then counts waits and sums durations per request mode. It
 * reports a count and an average for each of the twelve known modes, using zeros where a mode had
 * no waits. Each wait row also goes into sqlLockWaitTableDD, which SqlAzuLockWaitTest_DD reads by
 * "database:mode name" key until freeTest replaces the table.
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
 * This class reports the number of lock waits and their average wait time per lock
 * request mode for SQL Azure databases, based on the lock information in sys.dm_tran_locks,
 * and collects detailed diagnosis about the waiting and the holding sessions.
 */

public class SqlAzuLockWaitTest extends AzureBase {

    /**
     * Databases to poll, filled by getDBList; the first entry is also the one used for the version
     * check.
     */
    ArrayList dbList=null;
    boolean isFirstTime=true;
    /**
     * Static, so all instances share one separator; it starts empty and is set once from the
     * agent's detailed-diagnosis separator.
     */
    private static String fieldSep =new String("");
    /**
     * Monitor object that guards the one-time assignment of fieldSep across instances.
     */
    private static String syncLock= new String("x");
    private boolean checkSqlAzureVersion=true;
    /**
     * Throttles the "version 12 and above only" log message while the version is unsupported.
     */
    private int msgLogCounter=0;
    /**
     * Once set to true it is never cleared, so an unsupported result can later turn into a
     * supported one but not the reverse.
     */
    private boolean isValidSqlAzureVersion=false;
    /**
     * The twelve request-mode codes that each get a measure for every database; each code has a
     * display name in descriptor.
     */
    private static String[] defLocks ={"S","U","X","BU","IS","IX","SIX","IU","SIU",
    	"UIX","Sch-M","Sch-S"};
    /**
     * Static map from mode code to display name; the name forms the measure instance and the DD
     * key as "database:name".
     */
    private static Hashtable     descriptor=new Hashtable();  
    /**
     * Rows are appended on every poll and are only discarded when freeTest swaps in a new table.
     */
    public Hashtable sqlLockWaitTableDD = new Hashtable(); // Detailed diagnosis rows keyed by database:lock mode

    /**
     * Per-instance copy of defLocks, used to find modes that need zero values after a poll with
     * waits.
     */
    private ArrayList infoList=new ArrayList();

    /**
     * Creates a new SqlAzuLockWaitTest Object
     * @param args Arguments passed from the agent
     */
    public SqlAzuLockWaitTest(String[] args){
    	super(args);
    	setMeasureCount(measureCount); 
    	dbList = new ArrayList();
        dbList=getDBList(isMultipleDB);

		// Double-checked so only the first construction fetches the separator; the inner test
		// stops a second thread from repeating it after waiting on the lock.
		if(fieldSep.length()==0){
            synchronized(syncLock){

				if(fieldSep.length()==0){
					fieldSep=new EgTesterInfo("agent").getDDSeparator1();
				}
            }
        }

		// Filled only when empty, so later instances reuse the names loaded by the first one.
		if(descriptor.size()==0){
			descriptor.put("S", "Shared");
			descriptor.put("U", "Update");
			descriptor.put("X", "Exclusive");
			descriptor.put("BU", "Bulk Update");
			descriptor.put("IS", "Intent Shared");
			descriptor.put("IX", "Intent Exclusive");
			descriptor.put("SIX", "Shared Intent Exclusive");
			descriptor.put("IU", "Intent Update");
			descriptor.put("SIU", "Shared Intent Update");
			descriptor.put("UIX", "Update Intent Exclusive");	
			descriptor.put("Sch-M", "Schema Modification");	
			descriptor.put("Sch-S", "Schema Stability");	
			
		}

        for(int z=0;z<defLocks.length;z++){
	         String temp=defLocks[z];
	         infoList.add(temp);
	     }

        this.needAgentlessDD = true;

    }
    /**
     * This method overrides the method defined in super class for taking measurements
     * @param measures Hashtable
     */

    public void computeMeasures(Hashtable measures){
    		debugComputeMeasures(measures,false);
    }	

    public void debugComputeMeasures(Hashtable measures,boolean isDebug){
		try{
                        // The version is read from the first database only; with no databases
                        // configured the poll logs an error and reports nothing.
                        if(checkSqlAzureVersion){
                            if((dbList!=null)&&(dbList.size()>0)){
                                String dbName=(String)dbList.get(0);
                                ArrayList al= new ArrayList();
                                al=getSqlAzureVersion(dbName,(reportingName+":"+targetHost+":"+portNo));
                                if((al!=null)&&(al.size()>0)){
                                  // getSqlAzureVersion returns a list whose first element is the
                                  // numeric version; 12.0 or higher enables polling.
                                  if(((Double)al.get(0)).doubleValue()>=12.0)
                                       isValidSqlAzureVersion=true;
                                }
                            }else {
                                logToErrorFile("Error  :",entity,"Failed to find the SQL Azure version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

                                return ;
                            }
                         }
                         // Trace of the throttle: on call 1 the counter is 0, so it logs and
                         // becomes 1. Calls 2 to 4 leave it at 4 without logging. Call 5 sees 4 >
                         // 3, so it logs and resets to 1. The message appears on every fourth
                         // call.
                         if(!isValidSqlAzureVersion){
                                 if(msgLogCounter>3||msgLogCounter==0){
								logToErrorFile("INFO",entity+" will run SQL AZURE VERSION 12 and above only ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

                                         msgLogCounter=0;
                                 }
                                 msgLogCounter=msgLogCounter+1;
                                return;
                        }

                Connection con=null;
                Statement stmt=null;
                ResultSet rs=null;
                Hashtable measureHash= new Hashtable();
				
				// Each database gets its own connection, statement and result set, closed in the
				// finally block; an exception for one database is logged and the loop goes on to
				// the next.
				for (int i=0;(dbList!=null)&&(i<dbList.size());i++){
				try{
				
				String dbName=(String)dbList.get(i);
				
				con=getSqlAzureConnection(dbName);
				
				// A database without a connection is skipped; returning on the last index ends the
				// loop just as continue would.
				if(con==null) {
					logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+ " Instance : "+instance);
					if(i!=dbList.size()-1){
						continue;
					}
					else
						return;
				}
				
				try{
				stmt=con.createStatement();
				}catch(Exception ex){
					logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+ " Instance : "+instance,ex.toString());
					closeStmt(stmt);
					closeConn(con);
					if(i!=dbList.size()-1){
						continue;
					}
					else
						return;
				
				}
				
				
			
				Hashtable lockHash = new Hashtable();
				Hashtable lockWaitTimeHash = new Hashtable();
				String waitSessionId="";
				String waitHostName="";
				String waitProgramName="";
				String waitClientInterface="";
				String waitLoginName="";
				String waitNTDomain="";
				String waitNTUserName="";
	
				String resourceType="";
				String ReqMode="";
				String requestStatus="";
				String RequestOwnerType="";
				String WaitDuration_MillSec="";
	
				String holdSessionId="";
				String holdHostName="";
				String holdProgramName="";
				String holdClientInterface="";
				String holdLoginName="";
				String holdNTDomain="";
				String holdNTUserName="";
				String blockingQuery="";
				
				String arg="";
				String str="";
				int count=0;
				double doubleValue=0;
				double avgchkTemp=-5;
				
				// Returns one row per lock request in 'wait' status from sessions above 50. Each
				// row joins the waiting session, its current SQL text, the waiting task's duration
				// and the blocking session's details; column order matters because values are read
				// by index.
				rs=stmt.executeQuery("SELECT w.Session_id as Wait_Session_id, "+
				"w.host_name as Wait_Host_Name, "+
				"w.program_name as Wait_Program_Name, "+
				"w.client_interface_name as Wait_Client_Interface_Name, "+
				"w.login_name as Wait_Login_Name, "+
				"w.nt_domain as Wait_NT_Domain, "+
				"w.nt_user_name as Wait_NT_User_Name, "+
				"DbName = DB_NAME(l.resource_database_id), "+ 
				"l.resource_type as Resource_Type, "+
				"l.request_mode as Request_Mode, "+
				"l.request_status, "+
				"l.request_owner_type, "+
				"b.wait_duration_ms as Wait_Duration_MillSec, "+
				"a.blocking_session_id as Hold_Session_id, "+
				"h.host_name as Hold_Host_Name, "+
				"h.program_name as Hold_Program_Name, "+
				"h.client_interface_name as Hold_Client_Interface_Name, "+
				"h.login_name as Hold_Login_Name, "+
				"h.nt_domain as Hold_NT_Domain, "+
				"h.nt_user_name as Hold_NT_User_Name, "+
				"a.text as Blocking_Query "+
				"FROM sys.dm_tran_locks l "+
				"JOIN sys.dm_exec_sessions w ON l.request_session_id = w.session_id "+
				"LEFT JOIN "+ 
				"(SELECT * FROM sys.dm_exec_requests r CROSS APPLY sys.dm_exec_sql_text(sql_handle) ) a "+
				"ON w.session_id = a.session_id "+
				"INNER JOIN "+
				"(select blocking_session_id, wait_duration_ms, session_id from sys.dm_os_waiting_tasks ) b "+
				"on a.blocking_session_id=b.blocking_session_id "+
				"INNER JOIN "+
				"(select * from sys.dm_exec_sessions ) h "+
				"on b.blocking_session_id = h.session_id "+
				"WHERE w.session_id > 50 and b.blocking_session_id is not null and request_status = 'wait'");
				while(rs.next()){
				
				waitSessionId=rs.getString(1);
				waitHostName=rs.getString(2);
				waitProgramName=rs.getString(3);
				waitClientInterface=rs.getString(4);
				waitLoginName=rs.getString(5);
				waitNTDomain=rs.getString(6);
				waitNTUserName=rs.getString(7);
	
				// column 8 (DbName) is not read
				resourceType=rs.getString(9);
				ReqMode=rs.getString(10);
				requestStatus=rs.getString(11);
				RequestOwnerType=rs.getString(12);
				WaitDuration_MillSec=rs.getString(13);
				// Turns milliseconds into seconds rounded to four places, so 1500 becomes 1.5;
				// empty or null durations keep their raw value.
				if(WaitDuration_MillSec!=null && WaitDuration_MillSec.trim().length()>0)
				WaitDuration_MillSec=round((Double.parseDouble(WaitDuration_MillSec)/1000),4);
	
				holdSessionId=rs.getString(14);
				holdHostName=rs.getString(15);
				holdProgramName=rs.getString(16);
				holdClientInterface=rs.getString(17);
				holdLoginName=rs.getString(18);
				holdNTDomain=rs.getString(19);
				holdNTUserName=rs.getString(20);
				blockingQuery=getCompleteText(rs.getString(21));
	
				// Counts are keyed on the raw mode code, before any "-" substitution, so they line
				// up with the codes in defLocks.
				if(lockHash!=null && lockHash.containsKey(ReqMode)){
				count=((Integer)lockHash.get(ReqMode)).intValue();
				count+=1;
				lockHash.put(ReqMode,new Integer(count));
				}
				else {
				lockHash.put(ReqMode,new Integer(1));
				}
				
				// Sums the converted per-row durations for each mode; the average is derived from
				// this sum later.
				if(lockWaitTimeHash!=null && lockWaitTimeHash.containsKey(ReqMode)){
				doubleValue=((Double)lockWaitTimeHash.get(ReqMode)).doubleValue();
				doubleValue+=new Double(WaitDuration_MillSec).doubleValue();
				lockWaitTimeHash.put(ReqMode,new Double(doubleValue));
				}
				else {
				lockWaitTimeHash.put(ReqMode,new Double(WaitDuration_MillSec));
				}
				
				// Empty or null fields become "-" so every DD row keeps all twenty positions when
				// split on fieldSep.
				if(waitSessionId==null||waitSessionId.length()==0) waitSessionId="-";
				if(waitHostName==null||waitHostName.length()==0) waitHostName="-";
				if(waitProgramName==null||waitProgramName.length()==0) waitProgramName="-";
				if(waitClientInterface==null||waitClientInterface.length()==0) waitClientInterface="-";
				if(waitLoginName==null||waitLoginName.length()==0) waitLoginName="-";
				if(waitNTDomain==null||waitNTDomain.length()==0) waitNTDomain="-";
				if(waitNTUserName==null||waitNTUserName.length()==0)waitNTUserName="-";
				if(dbName==null||dbName.length()==0) dbName="-";
				if(resourceType==null||resourceType.length()==0) resourceType="-";
				if(ReqMode==null||ReqMode.length()==0) ReqMode="-";
				if(requestStatus==null||requestStatus.length()==0) requestStatus="-";
				if(RequestOwnerType==null||RequestOwnerType.length()==0) RequestOwnerType="-";
				if(RequestOwnerType==null||RequestOwnerType.length()==0) RequestOwnerType="-";
				if(holdSessionId==null||holdSessionId.length()==0) holdSessionId="-";
				if(holdHostName==null||holdHostName.length()==0) holdHostName="-";
				if(holdProgramName==null||holdProgramName.length()==0) holdProgramName="-";
				if(holdClientInterface==null||holdClientInterface.length()==0) holdClientInterface="-";
				if(holdLoginName==null||holdLoginName.length()==0) holdLoginName="-";
				if(holdNTDomain==null||holdNTDomain.length()==0) holdNTDomain="-";
				if(holdNTUserName==null||holdNTUserName.length()==0) holdNTUserName="-";
				if(blockingQuery==null||blockingQuery.length()==0) blockingQuery="-";
	
	
				String outKey="";
				// DD row layout: seven waiter fields, resource type, mode, status, owner type,
				// duration, seven holder fields, then the blocking query.
				outKey=(waitSessionId+fieldSep+
				waitHostName+fieldSep+
				waitProgramName+fieldSep+
				waitClientInterface+fieldSep+
				waitLoginName+fieldSep+
				waitNTDomain+fieldSep+
				waitNTUserName+fieldSep+
				resourceType+fieldSep+
				ReqMode+fieldSep+
				requestStatus+fieldSep+
				RequestOwnerType+fieldSep+
				WaitDuration_MillSec+fieldSep+
				holdSessionId+fieldSep+
				holdHostName+fieldSep+
				holdProgramName+fieldSep+
				holdClientInterface+fieldSep+
				holdLoginName+fieldSep+
				holdNTDomain+fieldSep+
				holdNTUserName+fieldSep+
				blockingQuery).trim();
				arg="";
				str="";
				if(outKey.equals("")) continue;
				
				// Rows for the same database and mode name share one list, so repeated modes
				// append to it instead of replacing it.
				if(sqlLockWaitTableDD!=null && sqlLockWaitTableDD.size()>0 &&
				sqlLockWaitTableDD.containsKey(dbName + ":" + descriptor.get(ReqMode))){
						arg = (String)descriptor.get(ReqMode);
						String key=dbName + ":" + arg;
						ArrayList tmp=(ArrayList)sqlLockWaitTableDD.get(key);
						tmp.add(outKey);
						sqlLockWaitTableDD.put(key,tmp);
				
				}
	
				else{
						arg = (String)descriptor.get(ReqMode);
						String key=dbName + ":" + arg;
						ArrayList tmp = new ArrayList();
						tmp.add(outKey);
						sqlLockWaitTableDD.put(key,tmp);
				}
			}
				
			
			//lockHash contains Request Mode and Count
			//lockWaitTimeHash contains Request Mode and Sum of wait durations
			
			System.out.println(entity+":measureHash::"+lockHash+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+ " Instance : "+instance +"::"+new Date());
			
			if((lockHash != null)&&(lockHash.size()>=1)){
				String sqlNameForUIMsg="";
				Enumeration modes=lockHash.keys();
				while(modes.hasMoreElements()){
					ArrayList temp= new ArrayList();

					String key=(String)modes.nextElement();
					int val=((Integer)lockHash.get(key)).intValue();
					// Average is the summed value divided by the count, then divided by 1000; a
					// negative result is reported as -5.
					double averageOfwaitTime =((Double)lockWaitTimeHash.get(key)).doubleValue()/val;
					if(averageOfwaitTime<0){
						averageOfwaitTime=-5;
					}
					else averageOfwaitTime = averageOfwaitTime/1000;
					
					// Each measure list holds the wait count first, then the average.
					temp.add(new Double(val));
					temp.add(new Double(averageOfwaitTime));
					arg = (String)descriptor.get(key);
					// Modes with no display name in descriptor are counted but not reported.
					if(arg==null) continue;
					String instName=dbName + ":" + arg;						addNewMeasure(instName ,
									temp);
					temp=null;
				}
				// report zero values for the lock modes that had no waits
				if(lockHash!=null && lockHash.size()>0){

				       // Modes that had no waits this poll still get a zero count and a zero
				       // average, so all twelve are reported.
				       for(int z=0;z<infoList.size();z++){
				          ArrayList temp= new ArrayList();

						  String key=(String)infoList.get(z);
				        if(lockHash.containsKey(key))continue;

						  temp.add(new Double(0));
						  temp.add(new Double(0));

				          	arg = (String)descriptor.get(key);
				        	if(arg==null)continue;
				        	addNewMeasure(dbName + ":" + arg ,
									temp);
				        	temp=null;
					}
				}
			}
			
			else{
						// With no waiting rows, every defLocks mode is reported as zero for this
						// database.
						for(int z=0;z<defLocks.length;z++){
				          ArrayList temp= new ArrayList();

						  String key=defLocks[z];
						  temp.add(new Double(0));

						  temp.add(new Double(0));

						  arg = (String)descriptor.get(key);
				        if(arg==null)continue;
				        addNewMeasure(dbName + ":" + arg ,
									temp);
				        temp=null;
						}
	
			}
	
				
				
				
				
				}catch(Exception e){
						e.printStackTrace();
						logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+ " Instance : "+instance,e.toString());
				}
				finally{
						closeRs(rs);
						closeStmt(stmt);
						closeConn(con);
				}
				}

		}
		catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+ " Instance : "+instance,e.toString());
		}
}

        /**
         * Discards all collected DD rows so the next poll starts with an empty table.
         */
        public void freeTest(){
                sqlLockWaitTableDD = new Hashtable();
        
        }

	 /**
	  * Joins a multi-line SQL text into one line: each line is trimmed and joined with single
	  * spaces, and blank lines are dropped by the tokenizer. For example "SELECT *\n  FROM t"
	  * becomes "SELECT * FROM t". Null or empty text gives "-".
	  */
	 private String getCompleteText(String text){
		String outputString="";
		if(text!=null && text.length()>0){
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(text, "\n");
			while(st.hasMoreTokens()){
			sb.append(st.nextToken().trim());
			if(st.hasMoreTokens())sb.append(" ");
			}
		outputString=sb.toString();
		}
		else outputString="-";
		return outputString;
		}
			
	/**
	 * Runs one poll with the given agent arguments, passing an empty measures table.
	 */
	public static void main(String[] args){
	new SqlAzuLockWaitTest(args).debugComputeMeasures(new Hashtable(),true);
	}	
}
