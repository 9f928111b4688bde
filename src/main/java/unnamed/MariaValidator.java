/*
 * Checks whether a MariaDB server can be reached and queried with the given credentials, and
 * builds result lines of the form label$#$status for connectivity, host and port. The constructor
 * parses "-key:value" arguments into fields and then runs validate, which calls
 * checkMariaConnectivity. That method first calls getDatabaseVersion, which opens its own
 * connection and replaces host with the value from IPV6Helper.getValidIPAddress. When the query
 * fails on a 5.0 or later server, the two privilege checks open further connections with the same
 * host, port, credentials and ssl fields. Failure text passes between methods through
 * validationErrorMap under Maria_Connectivity, Maria_User_privileges and Maria_DB_privileges, and
 * validate reads it back into validationMsgs.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MariaValidator extends EgServerValidator
{
	public String reportingName= "" ;
	public String test= "" ;
	public String host="";
	public String port="";
	public String user="";
	public String password="";
	public String domain="";
	public String isAgentLess="";
	public String  alMode="";
	public String  alUser="";
	public String  alPassword="";
	/**
	 * Starts true and is only ever set to false, by an SQL failure in getDatabaseVersion or any
	 * failure in checkMariaConnectivity; nothing resets it.
	 */
	public boolean isConnectivityOk=true;
	public boolean isExternalTest=false; 
	public boolean meAgentLess=false;
	/**
	 * Only "true" or "yes", in any case, switches the JDBC URLs to useSSL=true with TLSv1.2; any
	 * other value connects without SSL.
	 */
	private String ssl="false";
    /**
     * Database used in the URL for the version and connectivity checks and in the db-privilege
     * lookup; "-database" overrides it.
     */
    private String dbName="mysql";
	public String validationErrorMsg = "";

	/**
	 * Each validate outcome appends three entries of the form label$#$status.
	 */
	public ArrayList validationMsgs = null;
    /**
     * Later writes to the same key replace earlier ones, so the last failing step decides the
     * stored text.
     */
    public Hashtable validationErrorMap=new Hashtable();
	
	/**
	 * Each argument is split at its first colon into a trimmed key and an untrimmed value, so
	 * "-host:fe80::1" gives key "-host" and value "fe80::1". An argument with no colon makes
	 * substring throw. Keys match case-insensitively, unknown keys are ignored, and a repeated key
	 * keeps its last value.
	 */
	public MariaValidator(String[] args,Boolean tryme)
	{
		super(args);
				if (args != null && args.length > 0)
				{
					for(int i=0;i<args.length;i++)
					{
						String arg = args[i];
						String key = arg.substring(0, arg.indexOf(":"));
						String value = arg.substring(arg.indexOf(":") + 1);
						key = key.trim();
						if (key != null && key.equalsIgnoreCase("-host"))
						{
							host = value;
						}
						else if (key != null && key.equalsIgnoreCase("-port"))
						{
							port = value;
						}
						else if (key != null && key.equalsIgnoreCase("-database"))
						{
							dbName = value;
						}
						else if (key != null && key.equalsIgnoreCase("-rptname"))
						{
							reportingName = value;
						} 
						else if (key != null && key.equalsIgnoreCase("-test"))
						{
							test = value;
						} 
						else if (key != null && key.equalsIgnoreCase("-username"))
						{
							user = value;
						}
						else if (key != null && key.equalsIgnoreCase("-user"))
						{
							user = value;
						}
						else if (key != null && key.equalsIgnoreCase("-password"))
						{
							// The value is decrypted with EgCrypt.decrypt and only the text before
							// the first "~EG~" is kept; without that marker the whole decrypted
							// text is used.
							String spass = EgCrypt.decrypt(value); 
							int index1 = spass.indexOf("~EG~");
							if(index1 != -1) {
								spass = spass.substring(0,index1);
							}
							password = spass;
						}
						else if (key != null && key.equalsIgnoreCase("-agentless"))
						{
							isAgentLess = value;
							// Only "y", in any case, sets meAgentLess; any other value, including
							// "yes", turns isAgentLess into "false".
							if (isAgentLess != null && isAgentLess.equalsIgnoreCase("y"))  
							{
								meAgentLess = true;
							}
							else
							{
								isAgentLess ="false";
							}
						}
						else if (key != null && key.equalsIgnoreCase("-almode"))
						{
							alMode = value;
						
						}
						else if (key != null && key.equalsIgnoreCase("-aluser"))
						{
							alUser = value;
						 
						}
						else if (key != null && key.equalsIgnoreCase("-alpassword"))
						{
							// Same decrypt-and-cut step as for -password.
							String spass = EgCrypt.decrypt(value); 
							int index1 = spass.indexOf("~EG~");
							if(index1 != -1) {
								spass = spass.substring(0,index1);
							}
							alPassword = spass;
						}
						else if (key != null && key.equalsIgnoreCase("-ssl"))
						{
							ssl = value;
						}
					}
				}
				// The list must exist before validate appends to it.
				validationMsgs = new ArrayList();		 
				// Validation   
				validate();
	}
	
	/**
	 * Chooses one of three outcomes and appends three lines for each. If the query fails but the
	 * host and port are both reachable, the connectivity line carries the text
	 * checkMariaConnectivity stored under Maria_Connectivity, and host and port read OK. Any
	 * exception is printed and swallowed, which can leave fewer than three lines.
	 */
	public void validate()
	{ 
		try
		{
			if(checkMariaConnectivity() == false)
			{
					// An unreachable host is reported before the port is tried, so the port line
					// reads NA because it was never tested.
					if(isIPReachable()== false)
					{
						validationMsgs.add("Maria Server Connectivity$#$Failed");
						validationMsgs.add("Host IP/Name$#$Host IP/Name  '"+host+"' is invalid or Host IP/Name is unreachable");
						validationMsgs.add("Port$#$NA");
						return;
					}
				// check port reachability
				if(isPortReachable()== false)
				{
					validationMsgs.add("Maria Server Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Port$#$Port settings is incorrect");
					return;
				}
				else
				{
					String msg = (String)validationErrorMap.get("Maria_Connectivity");
					validationMsgs.add("Maria Server Connectivity$#$"+msg);
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Port$#$OK");
				}
			}
			else
			{
				validationMsgs.add("Maria Server Connectivity$#$OK");
				validationMsgs.add("Host IP/Name$#$OK");
				validationMsgs.add("Port$#$OK");
				
			}
			
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}
	}
		
	/**
	 * Returns isConnectivityOk. Success means that connecting, running the status query and
	 * fetching its first row all worked. On failure it stores a shortened message under
	 * Maria_Connectivity for validate to show.
	 */
	public boolean checkMariaConnectivity()
	{
		String m_url = "";
		String query = "";
		boolean privilegeFlag=false;

		Statement stmt = null;
		Connection con = null;
		ResultSet rs = null;
		query = "show tables";
		// A value of 0.0 or less means getDatabaseVersion could not connect or could not parse the
		// version, and false is returned without a second connection attempt.
		double dbVersion=getDatabaseVersion();
		if(dbVersion<=0.0)
			return false;
		// Servers at 5.0 or above get "show global status", older ones get "show status"; for
		// example, 10.5 selects the global form.
		if(dbVersion >= 5.0){
			query = "show global status";
		}
		else{
			query = "show status";
		}
		try
		{
			// Repeats the host normalization already done by getDatabaseVersion and writes the
			// result back to the field.
			host=IPV6Helper.getValidIPAddress(host);
			Class.forName("com.mysql.cj.jdbc.Driver");
			if((ssl != null && "true".equalsIgnoreCase(ssl)) || "yes".equalsIgnoreCase(ssl)){
				m_url = "jdbc:mysql://" + host + ":" + port + "/" + dbName + "?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
			}else{
				m_url = "jdbc:mysql://" + host + ":" + port + "/" + dbName + "?useSSL=false&serverTimezone=UTC";
			}
			System.out.println(" url ::"+m_url);
			String url = new String(m_url);
			Properties props = new Properties();
			props.put("user", user);
			props.put("password", password);
			con = DriverManager.getConnection(url, props);
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			stmt = con.createStatement();
			rs = stmt.executeQuery(query);
			if(rs.next()){
				rs.getString(1);
			}
			closeRset(rs);
			closeStmt(stmt);
			closeConn(con);
		}
		catch(SQLException ex)
		{
			ex.printStackTrace();
			int errorNo = ex.getErrorCode();
			String errMsg = ex.getMessage();
			isConnectivityOk=false;
			String stacktrace=getStackTraceAsString(ex);
			boolean err_msg=true;
			// On 5.0+ servers a failed query triggers the privilege checks. A "NO" from the user
			// check swaps in its stored message, and a further "NO" from the database check
			// replaces that with the database message; any other result keeps the shortened stack
			// trace text.
			if(dbVersion >= 5.0 ){
				 String userRes = checkMariaUserPrivilleges();
				 if((userRes != null) && (userRes.equalsIgnoreCase("NO"))){
					 err_msg=false;
					 errMsg = (String)validationErrorMap.get("Maria_User_privileges"); //No I18N
					 String dbRes = checkDBPrivilleges();
					 if((dbRes != null) && (dbRes.equalsIgnoreCase("NO"))){
						 errMsg = (String)validationErrorMap.get("Maria_DB_privileges"); //No I18N
					 }
					 privilegeFlag=true;
				 }
			}
			String emsg=stacktrace;
			// Keeps only the text before the first occurrence of "at" in the stack trace string.
			if(stacktrace!=null&&stacktrace.indexOf("at")>0) //No I18N
				emsg=stacktrace.substring(0, stacktrace.indexOf("at")); //No I18N
			
			if(privilegeFlag)
				validationErrorMsg=errMsg.trim();
			else
				validationErrorMsg=emsg;
            // Each colon-separated part is trimmed and the parts are rejoined with single spaces,
            // so "Access denied: bad login" becomes "Access denied bad login". A colon at position
            // 0 leaves the text unchanged.
            if(validationErrorMsg!=null && validationErrorMsg.indexOf(":")>0) //No I18N
			{
				StringTokenizer tk=new StringTokenizer(validationErrorMsg,":"); //No I18N
				StringBuffer strBuf=new StringBuffer();
				while(tk.hasMoreTokens())
				{
					String msg=tk.nextToken();
					strBuf.append(msg.trim()+" "); //No I18N
				}
				validationErrorMsg=strBuf.toString();
				validationErrorMsg=validationErrorMsg.trim();
			}
			validationErrorMap.put("Maria_Connectivity", validationErrorMsg); //No I18N
			// Closed here and again in finally; the helpers skip nulls and swallow exceptions, so
			// the second call raises nothing.
			closeRset(rs);
			closeStmt(stmt);
			closeConn(con);
		}
		catch(Exception ex)
		{
			// Non-SQL failures, such as a missing driver class, skip the privilege checks and
			// store only the shortened stack trace.
			isConnectivityOk=false;
			String strace=getStackTraceAsString(ex);
			String emsg=strace;
			if(strace!=null&&strace.indexOf("at")>0) //No I18N
				emsg=strace.substring(0, strace.indexOf("at")); //No I18N
			validationErrorMsg=emsg;
			validationErrorMap.put("Maria_Connectivity", validationErrorMsg); //No I18N
		}
		finally
		{
			closeRset(rs);
			closeStmt(stmt);
			closeConn(con);
		}
		return isConnectivityOk;
	}
	
	 /**
	  * Connects once to read the server's product version string and turns it into a number,
	  * returning 0.0 when either step fails. An SQL error also sets isConnectivityOk to false, and
	  * any error stores a message under Maria_Connectivity.
	  */
	 public double getDatabaseVersion()
	 {
		 Connection m_con = null;
		 String m_url = ""; 
		 String dbVersion = ""; 
		 double doubleVersion = 0.0;
		 boolean privilegeFlag=false; 
		 String queryStr ="";
		 String driverStr ="";
		 
            try
			  {
				  // Overwrites host for every later check, including both privilege checks, which
				  // do not normalize it themselves.
				  host=IPV6Helper.getValidIPAddress(host);
				Class.forName("com.mysql.cj.jdbc.Driver");
				if((ssl != null && "true".equalsIgnoreCase(ssl)) || "yes".equalsIgnoreCase(ssl)){
					m_url = "jdbc:mysql://" + host + ":" + port + "/" + dbName + "?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
				}else{
					m_url = "jdbc:mysql://" + host + ":" + port + "/" + dbName + "?useSSL=false&serverTimezone=UTC";
				}
				System.out.println(" url :"+m_url);
				m_con = DriverManager.getConnection(m_url, user, password);
				dbVersion =  m_con.getMetaData().getDatabaseProductVersion(); 
			  }
			  catch(SQLException ex)
			  {
				 ex.printStackTrace();
				 int errorNo = ex.getErrorCode();
				 String errMsg = ex.getMessage();
				 isConnectivityOk=false;
				 String stacktrace=getStackTraceAsString(ex);
				 // These four error codes replace the stack trace text with a fixed message; other
				 // codes keep the text before the first "at".
				 if(errorNo == 1045)
				 {
					errMsg =  " Invalid username/password; logon denied " + "Or "+ "User Permission denied on database";
					privilegeFlag=true;
					 
				 }
				 else if(errorNo == 1044)
				 {
					errMsg =  " User '" + user + "' doesn't have privilege to access database";
					privilegeFlag=true;
				 }
				 else if(errorNo == 1049)
				 {
					errMsg =  " Invalid database Or database unavailable";
					privilegeFlag=true;
				
				 }
				 else if(errorNo == 1146)
				 {
					errMsg =  " User '" + user + "' doesn't have privilege to access database";
					privilegeFlag=true;
				 }
				 String emsg=stacktrace;
				 if(stacktrace!=null&&stacktrace.indexOf("at")>0)
				 	emsg=stacktrace.substring(0, stacktrace.indexOf("at"));
				 if(privilegeFlag)
					validationErrorMsg=errMsg.trim();
				else
					validationErrorMsg=emsg;
				if(validationErrorMsg!=null && validationErrorMsg.indexOf(":")>0) //No I18N
				{
					StringTokenizer tk=new StringTokenizer(validationErrorMsg,":");
					StringBuffer strBuf=new StringBuffer();
					while(tk.hasMoreTokens())
					{
						String msg=tk.nextToken();
						strBuf.append(msg.trim()+" ");
					}
					validationErrorMsg=strBuf.toString();
			 		validationErrorMsg=validationErrorMsg.trim();
				}
				validationErrorMap.put("Maria_Connectivity", validationErrorMsg);
				closeConn(m_con);
			  }
			catch(Exception ex)
			{
				String strace=getStackTraceAsString(ex);
				String emsg=strace;
				if(strace!=null&&strace.indexOf("at")>0)
					emsg=strace.substring(0, strace.indexOf("at"));
				validationErrorMsg=emsg;	
				validationErrorMap.put("Maria_Connectivity", validationErrorMsg);
			}
			finally
			{
				closeConn(m_con);
			}
			System.out.println("[EGMariaStatTest]-dbversion : " + dbVersion);
			// Only the first two dot-separated parts are kept. "10.5.8-MariaDB" has three tokens
			// and gives 10.5, and "10.11.2" gives 10.11. A two-part "8.0" keeps only "8" and gives
			// 8.0. The empty string left by a failed connection gives 0.0.
			StringTokenizer strToken = new StringTokenizer(dbVersion,".");
			String verTwo =	"";
			String verThree = "";
			String versionStr ="";
			int tokens =	strToken.countTokens();
			if(strToken!= null && strToken.hasMoreTokens())
			{
				verTwo = strToken.nextToken();
			}
			if(strToken!= null && strToken.hasMoreTokens())
			{
				verThree = strToken.nextToken();
			}
			if(tokens >= 3)
				 versionStr = verTwo+"."+verThree;
			else
				versionStr = verTwo;
			versionStr=versionStr.trim();
			try
			{
				 if(versionStr!= null && versionStr.length() > 0)
				 {
					 doubleVersion = Double.parseDouble(versionStr);
				 }
			}
			catch(Exception e)
			{
				// A leading part that is not numeric also yields 0.0, which callers treat as
				// failure.
				doubleVersion = 0.0;
			}
		return doubleVersion;	

	 }
	 /**
	  * Reads information_schema.USER_PRIVILEGES for the grantees 'user'@'host' and
	  * 'user'@'localhost'. Returns "NO" and stores a message under Maria_User_privileges when
	  * SELECT, PROCESS or RELOAD is missing. Returns "NA" both when all three are present and when
	  * any exception occurs.
	  */
	 public String checkMariaUserPrivilleges()
	 {
		String m_url = "";
		String query = "";
		String retFlag = "NA";

		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet rs = null;
		 boolean selectPriv=false;
		 boolean processPriv=false;
		 boolean reloadPriv=false;
		 String errMsg="";

		// grantee values are bound as parameters
		query =  "select PRIVILEGE_TYPE,IS_GRANTABLE from USER_PRIVILEGES where GRANTEE in(?,?)"; //No I18N
		
		try
		{	
			Class.forName("com.mysql.cj.jdbc.Driver");
			if((ssl != null && "true".equalsIgnoreCase(ssl)) || "yes".equalsIgnoreCase(ssl)){
				m_url = "jdbc:mysql://" + host + ":" + port + "/information_schema?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
			}else{
				m_url = "jdbc:mysql://" + host + ":" + port + "/information_schema?useSSL=false&serverTimezone=UTC";
			}
			String url = new String(m_url);
			Properties props = new Properties();
			props.put("user", user);
			props.put("password", password);
			con = DriverManager.getConnection(url, props);
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			stmt = con.prepareStatement(query);
			stmt.setString(1, "'"+user+"'@'"+host+"'"); //No I18N
			stmt.setString(2, "'"+user+"'@'localhost'"); //No I18N
			rs = stmt.executeQuery();

			while(rs.next()){
				String priv=rs.getString(1);
				String granted=rs.getString(2);
				if(priv!=null) {
					if(priv.equalsIgnoreCase("SELECT")){
						// A privilege counts only when its IS_GRANTABLE column reads YES, ignoring
						// case.
						if(granted.equalsIgnoreCase("YES"))
							selectPriv=true;
					}else if(priv.equalsIgnoreCase("PROCESS")){
						if(granted.equalsIgnoreCase("YES"))
							processPriv=true;
					}else if(priv.equalsIgnoreCase("RELOAD")){
						if(granted.equalsIgnoreCase("YES"))
							reloadPriv=true;
					}
				}
			}
			errMsg="";
			// Missing privileges after the first are appended with commas. With Select and Reload
			// missing, the text becomes "User lacks in  Select ,Reload" and then gains "
			// Privileges" below.
			if(!selectPriv) {
				errMsg  = "User lacks in " + " Select "; //No I18N 
			}
			if(!processPriv){
				if(!selectPriv){
					errMsg = errMsg + "," + "Process"; //No I18N
				}else {
					errMsg = "User lacks in " + "Process Privilege";  //No I18N
				}
			}
			if(!reloadPriv) {
				if(!selectPriv || !processPriv){
					errMsg = errMsg + "," + "Reload"; 								//No I18N
				}else{
					errMsg = "User lacks in " + " Reload Privilege";  				//No I18N
				}
			}
			if(!selectPriv || !processPriv || !reloadPriv) {
				errMsg= errMsg + " " + "Privileges"; 								//No I18N 
				validationErrorMap.put("Maria_User_privileges", errMsg); 			//No I18N
				retFlag = "NO"; 													//No I18N
			}
			closeRset(rs);
			closeStmt(stmt);
			closeConn(con);
		}
		catch(SQLException sEx)
		{
			int errorNo = sEx.getErrorCode();
			String sError=sEx.getMessage();
			String stacktrace=getStackTraceAsString(sEx);
			retFlag = "NA";
			closeRset(rs);
			closeStmt(stmt);
			closeConn(con);
		}
		catch(Exception e)
		{
			retFlag = "NA";
			String stacktrace=getStackTraceAsString(e);
		}
		finally
		{
			closeRset(rs);
			closeStmt(stmt);
			closeConn(con);
		}
		return retFlag;
	}
	 /**
	  * Looks up select_priv in the mysql.db table for dbName and the two user/host strings bound
	  * below. Returns "YES" when any row's value equals YES ignoring case. Returns "NO" and stores
	  * a message under Maria_DB_privileges when none does, including when no rows come back, and
	  * returns "NA" on any exception.
	  */
	 public String checkDBPrivilleges()
	 {
		 String m_url = "";
		 String query = "";
		 String retFlag = "NA";

		 PreparedStatement stmt = null;
		 Connection con = null;
		 ResultSet rs = null;
		 boolean selectPriv=false;
		 String errMsg="";
		 // In db table user will be saved as a user group name and host will take either host name or IP depends upon user setting
		 query =  "select select_priv from db where db=? and user+':'+host in (?,?)"; //No I18N

		 try
		 {
			 Class.forName("com.mysql.cj.jdbc.Driver");
			 if((ssl != null && "true".equalsIgnoreCase(ssl)) || "yes".equalsIgnoreCase(ssl)){
				 m_url = "jdbc:mysql://" + host + ":" + port + "/mysql?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
			 }else{
				 m_url = "jdbc:mysql://" + host + ":" + port + "/mysql?useSSL=false&serverTimezone=UTC";
			 }
			 String url = new String(m_url);
			 Properties props = new Properties();
			 props.put("user", user);
			 props.put("password", password);
			 con = DriverManager.getConnection(url, props);
			 con.setAutoCommit(false);
			 con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			 stmt = con.prepareStatement(query);
			 stmt.setString(1, dbName);
			 stmt.setString(2, "'"+user+"'+':'+'"+host+"'"); //No I18N
			 stmt.setString(3, "'"+user+"'+':'+'localhost'"); //No I18N
			 rs = stmt.executeQuery();

			 while(rs.next()){
				 String priv=rs.getString(1);
				 if(priv!=null)
				 {
					 if(priv.equalsIgnoreCase("YES"))
					 {
						 selectPriv=true;
						 retFlag="YES";
					 }
				 }
			 }
			 if(!selectPriv) {
				 errMsg  = "User doesn't "+" Select Privilege "+"on "+"'"+dbName+"'"+" "+"database ";
				 validationErrorMap.put("Maria_DB_privileges", errMsg);
				 retFlag = "NO";
			 }
			 closeRset(rs);
			 closeStmt(stmt);
			 closeConn(con);
		 } 
		 catch(SQLException sEx)
		 {
			 int errorNo = sEx.getErrorCode();
			 String sError=sEx.getMessage();
			 String stacktrace=getStackTraceAsString(sEx);
			 retFlag = "NA";
			 closeRset(rs);
			 closeStmt(stmt);
			 closeConn(con);
		 } 
		 catch(Exception e) 
		 {
			 retFlag = "NA";
			 String stacktrace=getStackTraceAsString(e);
		 }
		 finally
		 {
			 closeRset(rs);
			 closeStmt(stmt);
			 closeConn(con);
		 }
		 return retFlag;
	 } 
	 /**
	  * Skips null and swallows any close failure, as closeStmt and closeConn also do, so the catch
	  * blocks and finally can both call these helpers on the same objects.
	  */
	 private void closeRset(ResultSet rs)
		{
			try
			{
				if(rs!=null)
					  rs.close();
				rs=null;
			}
			catch(Exception e)
			{
				rs=null;
			}
		}
		/**
		 * Takes a Statement, so the PreparedStatement objects from the privilege checks pass
		 * through it as well.
		 */
		private void closeStmt(Statement stmt)
		{
			try
			{
				if(stmt!=null)
					  stmt.close();
				stmt=null;
			}
			catch(Exception e)
			{
				stmt=null;
			}
		}
		private void closeConn(Connection con)
		{
			try
			{
				if(con!=null)
					  con.close();
				con=null;
			}
			catch(Exception e)
			{
				con=null;
			}
		}
	 /**
	  * Prints the list to standard output and returns the field itself, not a copy, so callers see
	  * exactly what validate appended.
	  */
	 public ArrayList getValidationMsgs() {
			System.out.println("########getting Validation Hashtable---->"+validationMsgs);
			return validationMsgs;
		}
}
