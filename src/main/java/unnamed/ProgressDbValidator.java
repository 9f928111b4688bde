/*
 * Checks whether a Progress OpenEdge database can be reached and queried with the supplied
 * credentials, and records the outcome as "label$#$result" strings. The constructor parses
 * "-key:value" arguments into fields, decrypting both passwords, and then runs validate at once,
 * so all the work happens during construction. validate calls checkProgressDbConnectivity, which
 * opens a JDBC connection and passes it to checkProgressDBUserprivilege to run SELECT probes
 * against fixed system tables. Both methods report failures through the shared fields
 * isConnectivityOk, isUserPrevilegeDenied, validationErrorMsg, validationErrorMap and
 * previlegeDeniedTables. validate then reads those fields to pick its messages, and
 * getValidationMsgs hands back the list.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class ProgressDbValidator extends EgServerValidator {

	public String reportingName = "";
	public String test = "";
	public String host = "";
	public String port = "";
	public String user = "";
	public String password = "";
	public String domain = "";
	public String isAgentLess = "";
	public String alMode = "";
	public String alUser = "";
	public String alPassword = "";
	/**
	 * Starts true and is only ever set to false, by a connection failure or by a failed privilege
	 * probe.
	 */
	public boolean isConnectivityOk = true;
	public boolean isExternalTest = false;
	public boolean meAgentLess = false;
	private String ssl = "false";
	private String dbName = "";

	public String validationErrorMsg = "";
	/**
	 * Stays null until the constructor creates it just before validate, which appends to it; each
	 * entry pairs a label with a result, split by "$#$".
	 */
	public ArrayList validationMsgs = null;
	/**
	 * Uses the single key "Progressdb_Connectivity", and each recorded failure overwrites it, so
	 * the last failure's text is the one validate reports.
	 */
	public Hashtable validationErrorMap = new Hashtable();
	private boolean isUserPrevilegeDenied = false;

	/**
	 * Tables whose probe query failed, in probe order; validate numbers them in its privilege
	 * message.
	 */
	private ArrayList previlegeDeniedTables = new ArrayList(); ;

	public static void main(String[] args) {
	}

	/**
	 * Every argument must contain ':', otherwise substring throws. The split is at the first
	 * colon, so "-host:fe80::1" yields the key "-host" and the value "fe80::1". Keys are trimmed
	 * and matched case-insensitively, values are kept as given, unknown keys are ignored, and a
	 * repeated key keeps its last value.
	 */
	public ProgressDbValidator(String[] args,Boolean isSrvelet) {
		super(args);
		String key = "", value = "";

		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				String str = args[i];
				key = str.substring(0, str.indexOf(":"));
				value = str.substring(str.indexOf(":") + 1);
				key = key.trim();
				
				if(key != null && key.equalsIgnoreCase("-host")){
					host = value;
				}else if(key != null && key.equalsIgnoreCase("-port")){
					port = value;
				}else if(key != null && key.equalsIgnoreCase("-database_name")){
					dbName = value;
				}else if(key != null && key.equalsIgnoreCase("-rptname")){
					reportingName = value;
				}else if(key != null && key.equalsIgnoreCase("-test")){
					test = value;
				}else if(key != null && key.equalsIgnoreCase("-username")){
					user = value;
				}else if(key != null && key.equalsIgnoreCase("-password")){
					// Everything from the first "~EG~" in the decrypted text onward is dropped, so
					// "secret~EG~x" becomes "secret".
					String tempPass = EgCrypt.decrypt(value);
					if (tempPass.indexOf("~EG~") != -1)
						tempPass = tempPass.substring(0,tempPass.indexOf("~EG~"));
					password = tempPass;
				}else if(key != null && key.equalsIgnoreCase("-agentless")){
					isAgentLess = value;
					// Only "y" or "Y" sets meAgentLess; any other value replaces isAgentLess with
					// "false".
					if(isAgentLess != null && isAgentLess.equalsIgnoreCase("y"))
						meAgentLess = true;
					else
						isAgentLess = "false";
				}else if(key != null && key.equalsIgnoreCase("-almode")){
					alMode = value;
				}else if(key != null && key.equalsIgnoreCase("-aluser")){
					alUser = value;
				}else if(key != null && key.equalsIgnoreCase("-alpassword")){
					String tempPass = EgCrypt.decrypt(value);
					if (tempPass.indexOf("~EG~") != -1)
						tempPass = tempPass.substring(0, tempPass.indexOf("~EG~"));
					alPassword = tempPass;
				}else if(key != null && key.equalsIgnoreCase("-ssl")){
					ssl = value;
				}
				
			}

		}
		validationMsgs = new ArrayList();
		validate();
	}

	/**
	 * Checks run in order: connectivity first, then host reachability, then port, and the stored
	 * driver error is shown only when host and port are both reachable. An exception is printed
	 * and leaves the list partly filled.
	 */
	public void validate() {
		try {
			boolean result = false;
			result = checkProgressDbConnectivity();
			if (result == false) {
				if (!isIPReachable()) {
					validationMsgs.add("Progress Database Server Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$Host IP/Name  '" + host + "' is invalid or Host IP/Name is unreachable");
					validationMsgs.add("Port$#$NA");
				} else if (!isPortReachable()) {
					validationMsgs.add("Progress Database Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Port$#$Port settings is incorrect");
				} else {
					String previlegeErrorMsg = (String) validationErrorMap.get("Progressdb_Connectivity");
					String msg = null;
					if(isUserPrevilegeDenied){
						StringBuffer buffer = new StringBuffer(previlegeErrorMsg);
						int size = previlegeDeniedTables.size();
						// A denied table list of A and B renders as " (1).A, (2).B", because a
						// comma is added after every entry except the last.
						buffer.append(" due to : [ \"User '"+user+"' doesn't have SELECT permission to the following tables:\" ]");
						String eachTable = "";

						for(int i=0;i<size;i++){
							eachTable = (String)previlegeDeniedTables.get(i);
							buffer.append(" ("+(i+1)+")."+eachTable);
							if(((i+1) != size)){
								buffer.append(",");
							}
						}
						msg = buffer.toString();
						System.out.println("TESTING ::"+msg);
						validationMsgs.add("Progress Database Server Connectivity$#$OK");
						validationMsgs.add("Host IP/Name$#$OK");
						validationMsgs.add("Port$#$OK");
						validationMsgs.add("Privilege Validation$#$"+msg);
					}else{
					validationMsgs.add("Progress Database Server Connectivity$#$" + previlegeErrorMsg);
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Port$#$OK");
					}
				}
			} else {
				// Only full success adds a fourth, privilege entry with the connectivity, host and
				// port entries.
				validationMsgs.add("Progress Database Connectivity$#$OK");
				validationMsgs.add("Host IP/Name$#$OK");
				validationMsgs.add("Port$#$OK");
				validationMsgs.add("Privilege Validation$#$OK");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns isConnectivityOk, which is false after a failed connection or a failed privilege
	 * probe, and true when both pass.
	 */
	public boolean checkProgressDbConnectivity() {
		Connection conn = null;
		Statement set = null; 
		ResultSet resultSet = null;
		int errCode = 0;
		int errcode = 0;
		String errMsg = "";
		String driverName = "com.ddtek.jdbc.openedge.OpenEdgeDriver";
		String url = "jdbc:datadirect:openedge://" + host + ":"	+ port + ";databaseName=" + dbName;

		try {
			// The normalized address replaces host, and validate's later messages show that value.
			host = IPV6Helper.getValidIPAddress(host);
			Class.forName(driverName);
			conn = DriverManager.getConnection(url, user, password);
			// The privilege check closes this connection itself; closing it again in finally does
			// not throw because closeConnnection swallows errors.
			if (conn != null) {
				checkProgressDBUserprivilege(conn);
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			errCode = sqle.getErrorCode();
			errMsg = sqle.getMessage();
			isConnectivityOk = false;

			// These two driver error codes get fixed messages; any other code falls back to text
			// cut from the stack trace.
			if (errCode == -20228) {
				errcode = 1;
				errMsg = "Access denied Authorization failed";
			} else if (errCode == -20109) {
				errcode = 1;
				errMsg = "Remote Database Name '"+dbName+"' is not valid";
			}
			
			if (errcode != 0) {
				validationErrorMsg = errMsg.trim();
			} else {
				// keep only the driver's message text after the "[OpenEdge]" tag
				String errorString = getStackTraceAsString(sqle);
				if (errorString != null && errorString.indexOf("[OpenEdge]") > 0) {
					// The offset 9 is the length of "OpenEdge]", so the text starts just after the
					// tag and is cut through the first ')'. "...[OpenEdge]Table not found
					// (7519)..." becomes "Table not found (7519)", and text with no ')' becomes
					// empty.
					String str = errorString.substring(errorString.indexOf("OpenEdge]") + 9, errorString.length());
					errorString = str.substring(0, str.indexOf(")") + 1);
				}
				validationErrorMsg = errorString;
			}
			validationErrorMap.put("Progressdb_Connectivity", validationErrorMsg);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeResultSet(resultSet);
			closeStatement(set);
			closeConnnection(conn);
		}
		return isConnectivityOk;

	}

	/**
	 * Probes 22 system tables with "select top 1 *". Any SQLException there marks the user as
	 * denied and lists the table. Two more tables are then probed with looser rules. The
	 * connection is closed on every path.
	 */
	private void checkProgressDBUserprivilege(Connection conn){

		Statement set = null;
		ResultSet resultSet = null;
		ArrayList tableList = null;
		String tableName = "";
		int errorCode = 0;
		String messageForErrorCode = "";
		int errcode = 0;
		try{

			tableList = new ArrayList();
			tableList.add("PUB.\"_ActAILog\"");
			tableList.add("PUB.\"_ActBILog\"");
			tableList.add("PUB.\"_ActIOFile\"");
			tableList.add("PUB.\"_ActIndex\"");
			tableList.add("PUB.\"_ActServer\"");
			tableList.add("PUB.\"_Actbuffer\"");
			tableList.add("PUB.\"_Area\"");
			tableList.add("PUB.\"_AreaStatus\"");
			tableList.add("PUB.\"_BuffStatus\"");
			tableList.add("PUB.\"_Connect\"");
			tableList.add("PUB.\"_Latch\"");
			tableList.add("PUB.\"_LockReq\"");
			tableList.add("PUB.\"_UserIO\"");
			tableList.add("PUB.\"_UserLock\"");
			tableList.add("PUB.\"_Logging\"");
			tableList.add("PUB.\"_File\"");
			tableList.add("PUB.\"_Trans\"");
			tableList.add("PUB.\"_ActOther\"");
			tableList.add("PUB.\"_Index\"");
			tableList.add("PUB.\"_IndexStat\"");
			tableList.add("PUB.\"_TableStat\"");
			tableList.add("PUB.\"_DbStatus\"");

			
			System.out.println("ProgressDbValidator:: tableList::"+tableList);
			// If no statement can be created, the error text is stored and the method returns
			// early; the finally block still closes everything.
			try{
				set = conn.createStatement();
			}catch(Exception e){
				String errorString = getStackTraceAsString(e);
				if (errorString != null && errorString.indexOf("[OpenEdge]") > 0) {
					String str = errorString.substring(errorString.indexOf("OpenEdge]") + 9, errorString.length());
					errorString = str.substring(0, str.indexOf(")") + 1);
				}
				validationErrorMsg = errorString;
				closeConnnection(conn);
				isConnectivityOk = false;
				return;
			}

			// One statement serves every query, and JDBC closes a statement's previous result set
			// when it runs the next query.
			for (int i = 0; i < tableList.size(); i++) {
				try {
					tableName = (String) tableList.get(i);
					resultSet = set.executeQuery("select top 1 * from "+tableName);
				} catch (SQLException sqle) {
					sqle.printStackTrace();
					errorCode = sqle.getErrorCode();
					messageForErrorCode = sqle.getMessage();
					isConnectivityOk = false;
					// Here any SQLException counts as a denial, whatever its error code.
					isUserPrevilegeDenied = true;
					System.out.println("ProgressDbValidator -->> Exception while checking permission for table::"+tableName+"errorCode:"+errorCode+":messageForErrorCode:"+messageForErrorCode);
					if (errorCode == -20228) {
						errcode = 1;
						messageForErrorCode = "Access denied Authorization failed";
					} 
					
					if (errcode != 0) {
						validationErrorMsg = messageForErrorCode.trim();
					} else {
						String errorString = getStackTraceAsString(sqle);

						if (errorString != null && errorString.indexOf("[OpenEdge]") > 0) {
							String str = errorString.substring(errorString.indexOf("OpenEdge]") + 9, errorString.length());
							errorString = str.substring(0, str.indexOf(")") + 1);
						}
						validationErrorMsg = errorString;
					}
					validationErrorMap.put("Progressdb_Connectivity", validationErrorMsg);
					previlegeDeniedTables.add(tableName);
				}

			}
			closeResultSet(resultSet);
			ArrayList passwordTableList = new ArrayList();
			passwordTableList.add("PUB.\"_DbParams\"");
			passwordTableList.add("PUB.\"_Startup\"");

			// In this second probe set, only -20228 clears isConnectivityOk and sets the denial
			// flag. Other codes still store an error text and list the table.
			for (int i = 0; i < passwordTableList.size(); i++) {
				boolean ignore = false;
				try {
					tableName = (String) passwordTableList.get(i);
					resultSet = set.executeQuery("select top 1 * from "+tableName);
				} catch (SQLException sqle) {

					errorCode = sqle.getErrorCode();
					messageForErrorCode = sqle.getMessage();
					System.out.println("ProgressDbValidator -->> Exception while checking permission for table::"+tableName+"errorCode:"+errorCode+":messageForErrorCode:"+messageForErrorCode);
					if (errorCode == -20228) {
						sqle.printStackTrace();
						isConnectivityOk = false;
						isUserPrevilegeDenied = true;
						errcode = 1;
						messageForErrorCode = "Access denied Authorization failed";
					} else if (errorCode==-210083){
						errcode = 1;
						ignore = true;
					}


					if (errcode != 0) {
						if(!ignore)
							validationErrorMsg = messageForErrorCode.trim();
					} else {
						String errorString = getStackTraceAsString(sqle);

						if (errorString != null && errorString.indexOf("[OpenEdge]") > 0) {
							String str = errorString.substring(errorString.indexOf("OpenEdge]") + 9, errorString.length());
							errorString = str.substring(0, str.indexOf(")") + 1);
						}
						validationErrorMsg = errorString;
					}
					validationErrorMap.put("Progressdb_Connectivity", validationErrorMsg);
					if(!ignore)
					previlegeDeniedTables.add(tableName);
				}

			}	
		}catch (Exception e) {
			// Failures outside the per-table probes set only validationErrorMsg and clear
			// isConnectivityOk; no map entry is written.
			e.printStackTrace();
			String errorMessage = e.getMessage();
			isConnectivityOk = false;
			
			String errorString = getStackTraceAsString(e);

			if (errorString != null && errorString.indexOf("[OpenEdge]") > 0) {
				String str = errorString.substring(errorString.indexOf("OpenEdge]") + 9, errorString.length());
				errorString = str.substring(0, str.indexOf(")") + 1);
			}
			validationErrorMsg = errorString;
		} finally {
			closeResultSet(resultSet);
			closeStatement(set);
			closeConnnection(conn);
		}
	}

	/**
	 * Returns the live list rather than a copy, so callers see and can change the same entries.
	 */
	public ArrayList getValidationMsgs() {
		System.out.println("########getting Validation Hashtable---->"+validationMsgs);
		return this.validationMsgs;
	}

	/**
	 * Null-tolerant and silent on errors, so repeated calls on a closed or null connection do not
	 * throw; the two helpers below behave the same way.
	 */
	public void closeConnnection(Connection conn) {
		try {
			if(conn != null){
				conn.close();
			}
		} catch (Exception e) {
		}
	}

	public void closeStatement(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (Exception e) {
		}
	}

	public void closeResultSet(ResultSet rst) {
		try {
			if (rst != null) {
				rst.close();
			}
		} catch (Exception e) {
		}
	}
}
