/*
 * Reports the mirroring role, safety level, partner instance and witness of each mirrored database
 * on a SQL Server instance, as one five-value measure per database. The constructor reads and
 * normalizes the connection parameters once. Each computeMeasures call reuses the connection
 * options fetched on the first call and repeats the version check until one succeeds. It stops on
 * unsupported versions, then connects, rejects a server started within the last measure period and
 * queries sys.database_mirroring.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class SqlMirrorDetails_cf extends GenericTest{
	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	public String useoption = "";
	private Properties infoProperties ;
     	private boolean isvalidTest =false; 
	private boolean validCheckDone =false; 
	private boolean isMessageLogged =false; 
	private int timeoutSecs = 120;
	private boolean isInfoCheck = true;

  public SqlMirrorDetails_cf (String[] args){
    super(args);
   	// Five values per database, matching the five columns that computeMeasures adds for each one.
   	setMeasureCount(5);
	setConfigInfoTestFlag(true);
 try{

 	user = getValueForParam("user");
	passwd = getValueForParam("password");
        instance = getValueForParam("instance");
        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");
	// Missing parameters and the literals NULL or none, in any case, become empty strings.
	if ( user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
		user = "";
	}
	if ( passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
		passwd = "";
	}
	if ( instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
		instance = "";
	}
	
	if ( domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
		domain = "";
	}
		
		String ntlmv2 = getValueForParam("isntlmv2");
    		// Trimmed true, yes or y in any case enables NTLMv2; anything else, including a
    		// missing value, disables it.
    		if(ntlmv2 != null && (ntlmv2.trim().equalsIgnoreCase("true") || ntlmv2.trim().equalsIgnoreCase("yes") || ntlmv2.trim().equalsIgnoreCase("y")) ) {
        	isNTLMv2 = true;
    		}else{
        		isNTLMv2 = false;
    		}
		
			
			// y or yes become true; any other value, including null, passes through unchanged.
			if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
				ssl = "true";
			}
			String timoutSecsStr = getValueForParam("timeout(seconds)");
		
		      // Missing, NULL or none fall back to 120 seconds, and so does a non-numeric value
		      // such as 12s, through the catch below.
		      if ((timoutSecsStr == null) || ( timoutSecsStr.equalsIgnoreCase("NULL")) || timoutSecsStr.equalsIgnoreCase("none")) {
			timoutSecsStr ="120"  ;
		     }
		     try {
		      timeoutSecs = Integer.parseInt(timoutSecsStr);

		     } catch (Exception e) {
			timeoutSecs = 120;	
		     }

			targetHost = IPV6Helper.getValidIPAddress(targetHost);


	}
     catch(Exception e){
     	e.printStackTrace();
    	logToErrorFile("ERROR:",entity + " exception happened in constructor for targetHost :"+targetHost+" "+"reportingName :"+reportingName+" "+"Port :"+portNo+" "+"Instance : "+instance ,e.toString());
    			
   	}
  }
  
  @Override
  public void computeMeasures(Hashtable ht){
	Connection conn = null;
	Statement sta = null;
	ResultSet rs = null;
// Runs only on the first call; later calls reuse useoption and infoProperties.
if (isInfoCheck) {
		isInfoCheck = false;
		useoption = ConnectionManager.establishConnection(entity, targetHost, user,passwd,instance ,"master",portNo, ssl, isNTLMv2,domain, debug, timeoutSecs);
		infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
	}

	if(!validCheckDone) {
        ArrayList dbvDetails=ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug, timeoutSecs); 
        // A missing or empty result leaves validCheckDone false, so the check is retried on the
        // next call.
        if(dbvDetails == null || dbvDetails.size() <=0) return;
	validCheckDone = true;
        // A first element of 1 marks a supported version. Any other value disables the test for
        // this object's lifetime.
        if(((String)dbvDetails.get(0)).equalsIgnoreCase("1")) isvalidTest = true;
	}

	if(!isvalidTest) {
		// Logs the unsupported-version notice once, then returns silently on later calls.
		if(!isMessageLogged) {
		    isMessageLogged =true;
		    logToErrorFile("Info :"," SqlMirrorDetails_cf test  support from MsSql server 2005 onwards ",targetHost);
		}
            return;
        }


	conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);    
  
	try {
			if(conn == null) {
				configError = true;
				return;
			}
		
			try{
				
				sta = conn.createStatement();			
				sta.setQueryTimeout(15);
		            		
		    
			} catch (Exception e) {
		
				e.printStackTrace();
				configError = true;
				closeStmt(sta);
		  		closeConn(conn);
				return;
			}
			String sqlstm="";
	 		String upTimeStr = "";
		 	double upTime = 0;
      			double upTimeDays = 0;
				sqlstm = "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info";    
      			
                        rs = sta.executeQuery(sqlstm);
			while (rs.next()) {
				upTime = stringToDouble(rs.getString(1));			
			}
			 closeRs(rs);
			     		
			// Uptime in seconds times 1000 is compared against measurePeriod in milliseconds. For
			// example, 60 s of uptime with a 300000 period gives 60000 <= 300000, so the run is
			// flagged and nothing is reported. No row leaves upTime at 0, and an unparsable value
			// gives -5; both also land here.
			if((upTime * 1000) <= measurePeriod ){
				closeStmt(sta);
		  		closeConn(conn);				
				configError = true;
				return;
			}
			sqlstm = "select DB_NAME(database_id) DbName,mirroring_role_desc,mirroring_safety_level_desc," +
					 "mirroring_partner_instance, mirroring_witness_name from sys.database_mirroring where mirroring_role_desc is not null";
			
			rs = sta.executeQuery(sqlstm);

			while (rs.next()) {
				ArrayList arrToUpload = new ArrayList();

				String dbNameStr = rs.getString(1);
				// Null, empty or none values are reported as -, here and for the four columns
				// below.
				if(dbNameStr ==null || dbNameStr.length()==0 || dbNameStr.equalsIgnoreCase("none")) dbNameStr="-";

				String dbRoleStr = rs.getString(2);
				if(dbRoleStr ==null || dbRoleStr.length()==0 || dbRoleStr.equalsIgnoreCase("none")) dbRoleStr="-";

				String dbSafetyLevelStr = rs.getString(3);
				if(dbSafetyLevelStr ==null || dbSafetyLevelStr.length()==0 || dbSafetyLevelStr.equalsIgnoreCase("none")) dbSafetyLevelStr="-";

				String dbPartnerServerStr = rs.getString(4);
				if(dbPartnerServerStr ==null || dbPartnerServerStr.length()==0 || dbPartnerServerStr.equalsIgnoreCase("none")) dbPartnerServerStr="-";

				String dbWitnessStr = rs.getString(5);
				if(dbWitnessStr ==null || dbWitnessStr.length()==0 || dbWitnessStr.equalsIgnoreCase("none")) dbWitnessStr="-";

				arrToUpload.add(dbNameStr);
				arrToUpload.add(dbRoleStr);
				arrToUpload.add(dbSafetyLevelStr);
				arrToUpload.add(dbPartnerServerStr);
				arrToUpload.add(dbWitnessStr);

				// Each measure is keyed by database name, with its values in column order.
				addNewMeasure(dbNameStr,arrToUpload);
	
							
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" "+"reportingName :"+reportingName+" "+"Port :"+portNo+" "+"Instance : "+instance ,e.toString());
    		configError = true;
			return;
		}
	finally {
		// Runs on every exit, including the early returns inside the try.
		if(rs != null) closeRs(rs);		
		if(sta != null) closeStmt(sta);
				
		if(conn != null) closeConn(conn);
	
		}
	}


             /**
              * The close helpers ignore or only print errors, so cleanup never throws.
              */
             private void closeRs(ResultSet rs) {

            	 if(rs != null)
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {}

             }

             private void closeStmt(Statement st) {
            	 if(st != null)
			try {
				st.close();
				st = null;
			} catch (Exception e) {			
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}

             }


             private void closeConn(Connection conn) {

            	 if(conn != null)
			try {
				conn.close();
				conn = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
             }



    /**
     * Returns -5.0 for null or non-numeric text, so callers get a negative value instead of an
     * exception.
     */
    private double stringToDouble(String str) {
		double value = -5.0;
		try {
			value = Double.parseDouble(str);
		} catch (Exception e) {
			value = -5.0;
		}
		return value;
    }
    /**
     * Runs one measurement cycle with an empty table.
     */
    public static void main(String[] args){
 		SqlMirrorDetails_cf SQuery = new SqlMirrorDetails_cf(args); 
		Hashtable tableArr = new Hashtable();
	SQuery.computeMeasures(tableArr);
	}

}
