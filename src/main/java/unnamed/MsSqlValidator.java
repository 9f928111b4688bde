/*
 * Checks that a login can reach a SQL Server instance through the jTDS JDBC driver and holds the
 * permissions monitoring needs, then turns the result into label/status messages. The constructor
 * parses "-key:value" parameters into fields, builds the status key and calls validate().
 * validate() calls checkMsSqlConnectivity() and picks its messages from the state that call leaves
 * behind: isInstanceBased, isPrivilegeFailed and the "Sql_Connectivity" entry of
 * validationErrorMap. Callers read the outcome from validationMsgs and from the logMsgToStatusFile
 * entries written under key. checkMsSqlVersion() and getNBTName() are separate lookups that reuse
 * the parsed connection fields or the isTargetIp flag.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlValidator extends EgServerValidator {
	public String reportingName = "";
	public String test = "";
	public String host = "";
	public String port = "";
	public String sid = "";
	public String user = "";
	public String password = "";
	public String domain = "";
	public String isAgentLess = "";
	public String oracle_homeDir = "";
	public String alMode = "";
	public String alUser = "";
	public String alPassword = "";
	public String NTLMv2 = "";
	public String sqlVersion = "";
	/**
	 * Starts true and is set false only by the exception handlers in checkMsSqlConnectivity(),
	 * whose return value is this field.
	 */
	public boolean isConnectivityOk = true;
	public boolean isSqlInstanceOk = false;
	public boolean isTableInfoComing = true;
	public boolean isExternalTest = false;
	public boolean isAdminRole = true;
	public boolean meAgentLess = false;
	public boolean isNTLMv2 = false;
	public boolean isSystemAdminRole = false;
	private String instance = "default";
	private String ssl = "false";
	private String dbName = "master";
	public String connectivityMsg = "";
	/**
	 * Status-file subject; validate() switches it to "ERROR_TESTS" when the connection check
	 * fails.
	 */
	public String subject = "WORKING_TESTS";
	/**
	 * Status-file key built in the constructor from test, reportingName, port and instance.
	 */
	public String key = "";
	/**
	 * Status detail written by validate() on failure; checkMsSqlConnectivity() replaces it with a
	 * "message#Stack Trace:...#time" string.
	 */
	public String errorMsg = "error";
	public String validationMsg = "";
	public String validationErrorMsg = "";
	public boolean isFromManager = false;
	public boolean isTargetIp = true;
	/**
	 * Holds "label$#$value" strings and, for extra notes, "INFO:$#$Specific Msg:..." strings,
	 * appended by validate().
	 */
	public ArrayList validationMsgs = null;
	/**
	 * Only the "Sql_Connectivity" key is used; it carries the failure or advice text that
	 * validate() copies into validationMsgs.
	 */
	public Hashtable validationErrorMap = new Hashtable();
	/**
	 * Set by checkMsSqlConnectivity() when a named instance is configured; validate() then reports
	 * the port as NA and does not test port reachability.
	 */
	private boolean isInstanceBased = false;
	/**
	 * Set only when the login connects but lacks permissions or db_datareader, so validate() can
	 * report connectivity OK alongside a privilege failure.
	 */
	private boolean isPrivilegeFailed=false;

	/**
	 * Parses parameters of the form "-name:value" and then runs the whole validation before
	 * returning.
	 */
	public MsSqlValidator(String[] params, Boolean isFromManager) {
		super(params);
		if (params != null && params.length > 0) {
			for (int i = 0; i < params.length; i++) {
				String param = params[i];
				// Splits at the first colon, so the value may itself contain colons; an entry with
				// no colon makes indexOf return -1 and substring throw.
				String key1 = param.substring(0, param.indexOf(":"));
				String value1 = param.substring(param.indexOf(":") + 1);
				String key = key1.trim();

				if (key != null && key.equalsIgnoreCase("-host")) {
					host = value1;
				} else if (key != null && key.equalsIgnoreCase("-port")) {
					port = value1;
				} else if (key != null && key.equalsIgnoreCase("-instance")) {
					instance = value1;
				}

				else if (key != null && key.equalsIgnoreCase("-rptname")) {
					reportingName = value1;
				} else if (key != null && key.equalsIgnoreCase("-test")) {
					test = value1;
					String param_ = test;
					// The -test value must contain "@"; the text before it names the test, and the
					// two tests checked next request a system-administrator check.
					String key_ = param_.substring(0, param_.indexOf("@"));
					if (key_.equalsIgnoreCase("MsSqlSpaceTest")
							|| key_.equalsIgnoreCase("MsSqlEngineTest")) {
						isSystemAdminRole = true;
					}
				} else if (key != null && key.equalsIgnoreCase("-user")) {
					user = value1;
				} else if (key != null && key.equalsIgnoreCase("-password")) {
					password = EgCrypt.decrypt(value1);
					// The decrypted password may carry a "~EG~" marker; everything from it on is
					// dropped, so "abc~EG~rest" becomes "abc".
					if (password.indexOf("~EG~") != -1) {
						password = password.substring(0, password
								.indexOf("~EG~"));
					}
				} else if (key != null && key.equalsIgnoreCase("-domain")) {
					domain = value1;
				}

				else if (key != null && key.equalsIgnoreCase("-agentless")) {
					isAgentLess = value1;
					if (!(isAgentLess == null)
							&& isAgentLess.equalsIgnoreCase("y")) {
						meAgentLess = true;
					} else {
						// Any -agentless value other than "y" (case ignored) is stored as "false"
						// and leaves meAgentLess false.
						isAgentLess = "false";
					}
				} else if (key != null && key.equalsIgnoreCase("-almode")) {
					alMode = value1;
				} else if (key != null && key.equalsIgnoreCase("-aluser")) {
					alUser = value1;
				} else if (key != null && key.equalsIgnoreCase("-alpassword")) {
					alPassword = EgCrypt.decrypt(value1);
					if (alPassword.indexOf("~EG~") != -1) {
						alPassword = alPassword.substring(0, alPassword
								.indexOf("~EG~"));
					}
				} else if (key != null && key.equalsIgnoreCase("-ssl")) {
					ssl = value1;
				}

				else if (key != null && key.equalsIgnoreCase("-isntlmv2")) {
					NTLMv2 = value1;
					// Accepts "true" or "yes", case ignored and trimmed; any other value leaves
					// NTLMv2 off.
					if ((NTLMv2 != null)
							&& ((NTLMv2.trim().equalsIgnoreCase("true")) || (NTLMv2
									.trim().equalsIgnoreCase("yes")))) {
						isNTLMv2 = true;
					}
				}
			}
		}
		// isTargetIp decides whether getNBTName() calls nbtstat with -A (address) or -a (name).
		boolean isIP = isIpAddress(host);
		if (!isIP) {
			isTargetIp = false;
		}

		// Example: test "T@1", rptname "r1", port "1500" and instance "default" give
		// "T@1#~#r1:1500:default".
		key = test + "#~#" + reportingName + ":" + port + ":" + instance;
		validationMsgs = new ArrayList();
		this.validate();
		this.isFromManager = isFromManager;
	}

	/**
	 * Turns the connection check into three or more status lines: connectivity, host, port and,
	 * where relevant, privilege and an info line.
	 */
	public void validate() {
		try {
			boolean isSqlConnected = checkMsSqlConnectivity();
			if (!isSqlConnected) {
				subject = "ERROR_TESTS";
				logMsgToStatusFile(subject, key, errorMsg);
				// Named-instance connections go through the instance name rather than the port, so
				// the port line is always NA here and port reachability is not tested.
				if (isInstanceBased) {
					boolean isIPReachable = isIPReachable();
					if (!isIPReachable) {
						validationMsgs.add("SQL Server Connectivity" + "$#$"
								+ "Failed");
						validationMsgs.add("Host IP/Name" + "$#$"
								+ "Host IP/Name  '" + host
								+ "' is invalid or Host IP/Name is unreachable");
						validationMsgs.add("Port" + "$#$" + "NA");
					}else if(isPrivilegeFailed){
						validationMsgs.add("SQL Server Connectivity" + "$#$"
								+ "OK");
						validationMsgs.add("Host IP/Name" + "$#$" + "OK");
						validationMsgs.add("Port" + "$#$" + "NA");
						String validMsg = (String) validationErrorMap
								.get("Sql_Connectivity");
						
						validationMsgs.add("Privilege Validation"+"$#$" + validMsg);
						validationMsgs.add("INFO:$#$Specific Msg" + ":"
								+ "Refer the pre-requisities for monitoring SQL SERVER");
					} else {
						// Host reachable but the connection failed for another reason; the stored
						// SQL error text becomes the connectivity status.
						String validMsg = (String) validationErrorMap
								.get("Sql_Connectivity");
						validationMsgs.add("SQL Server Connectivity" + "$#$"
								+ validMsg);
						validationMsgs.add("Host IP/Name" + "$#$" + "OK");
						
						validationMsgs.add("Port" + "$#$" + "NA"); 
					}
				} else {
					boolean isIPReachable = isIPReachable();
					if (!isIPReachable) {
						validationMsgs.add("SQL Server Connectivity" + "$#$"
								+ "Failed");
						validationMsgs.add("Host IP/Name" + "$#$"
								+ "Host IP/Name  '" + host
								+ "' is invalid or Host IP/Name is unreachable");
						validationMsgs.add("Port" + "$#$" + "NA");
					} else if (port != null && !port.equalsIgnoreCase("NULL")
							&& !isPortReachable()) {
						validationMsgs.add("SQL Server Connectivity" + "$#$"
								+ "Failed");
						validationMsgs.add("Host IP/Name" + "$#$" + "OK");
						validationMsgs.add("Port" + "$#$"
								+ "Port settings is incorrect or doesn't exist");
					} else if (isPrivilegeFailed) {
						validationMsgs.add("SQL Server Connectivity" + "$#$" +
						"OK"); validationMsgs.add("Host IP/Name" + "$#$" + "OK");
						validationMsgs.add("Port"+"$#$"+ "OK"); String validMsg =
						(String)validationErrorMap.get("Sql_Connectivity");
						validationMsgs.add("Privilege Validation"+"$#$"+validMsg);
						validationMsgs.add("INFO:$#$Specific Msg"+ ":"+
						"Refer the pre-requisities for monitoring SQL SERVER");
					} else {
						String validMsg = (String) validationErrorMap
								.get("Sql_Connectivity");

						validationMsgs.add("SQL Server Connectivity" + "$#$"
								+ validMsg);
						validationMsgs.add("Host IP/Name" + "$#$" + "OK");
						validationMsgs.add("Port" + "$#$" + "OK");
					}
				}
				// On failure, a caller other than the manager returns here, so the OK status line
				// below is not written.
				if (!isFromManager) {
					return;
				}
			} else {

				validationMsgs
						.add("SQL Server Connectivity" + "$#$" + "OK");
				validationMsgs.add("Host IP/Name" + "$#$" + "OK");

				if (isInstanceBased) {
					validationMsgs.add("Port" + "$#$" + "NA");
				} else {
					validationMsgs.add("Port" + "$#$" + "OK");
				}
				validationMsgs.add("Privilege Validation" + "$#$" + "OK");

				// For a sysadmin login the map holds no entry, so no info line is added; otherwise
				// the advice text from the privilege check appears as info.
				String validMsg = (String) validationErrorMap
						.get("Sql_Connectivity");
				if (validMsg != null && validMsg.trim().length() > 0)
					validationMsgs.add("INFO:$#$Specific Msg" + ":" + validMsg);
			}
			logMsgToStatusFile(subject, key, "OK#" + getCurrentTime());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Connects to SQL Server and checks the login's server permissions and roles */
	public boolean checkMsSqlConnectivity() {
		// Normalises host before it is placed into the JDBC URL.
		host = IPV6Helper.getValidIPAddress(host);
		int errorCodeFlag = 0;
		int isSystemAdminRoleFound = 0;
		String roleName = "";
		String permissionName = "";
		String stateDesc = "";
		String messageForViewParam = "";
		String roleMessage = "";
		String defaultMsg = "";
		ResultSet rs = null;
		Statement stmt1 = null;
		Connection con = null;
		String driver = "net.sourceforge.jtds.jdbc.Driver";
		String sysadminquery = "SELECT IS_SRVROLEMEMBER('sysadmin')";
		try {
			Class.forName(driver);
			Properties prop = new Properties();

			// A domain of "none" means SQL Server authentication, so no domain or NTLMv2
			// properties are sent.
			if (!(domain.equalsIgnoreCase("none"))) {
				prop.put("user", user);
				prop.put("password", password);
				prop.put("domain", domain);
				prop.put("useNTLMv2", isNTLMv2 + "");
			} else {
				prop.put("user", user);
				prop.put("password", password);
			}
			String url = "";

			// An instance other than empty, "default" or "none" is treated as a named instance.
			if (((instance != null) && (instance.length() != 0))
					&& (!(instance.equalsIgnoreCase("default")))
					&& (!(instance.equalsIgnoreCase("none")))) {
				isInstanceBased = true;

				// With a port, the INSTANCE URL is tried first and any failure is ignored; if no
				// connection results, the host:port URL is tried below.
				if (port != null && !port.equalsIgnoreCase("NULL")) {
					// try the named instance first, fall back to host:port
					url = "jdbc:jtds:sqlserver://" + host + "/" + dbName
							+ ";INSTANCE=" + instance;
					if ("true".equalsIgnoreCase(ssl)) {
						url = url + ";ssl=request";
					}
					try {
						con = DriverManager.getConnection(url, prop);
					} catch (Exception ee) {
					}
					if (con == null)
						url = "jdbc:jtds:sqlserver://" + host + ":" + port
								+ "/" + dbName;
				} else {

					url = "jdbc:jtds:sqlserver://" + host + "/" + dbName
							+ ";INSTANCE=" + instance;
				}
			} else {
				url = "jdbc:jtds:sqlserver://" + host + ":" + port + "/"
						+ dbName + "";
			}
			// con is non-null only when the first named-instance attempt succeeded; otherwise
			// ssl=request is appended to the chosen URL and the connection is opened, and a
			// failure here reaches the SQLException handler.
			if (con == null) {
				if ("true".equalsIgnoreCase(ssl)) {
					url = url + ";ssl=request";
				}
				con = DriverManager.getConnection(url, prop);
			}

			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			stmt1 = con.createStatement();

			rs = stmt1.executeQuery(sysadminquery);
			if (rs.next()) {
				String isSystemAdminRoleFound_ = rs.getString(1);
				// IS_SRVROLEMEMBER returns "1" for members; a sysadmin login skips every
				// permission check below and the method returns true.
				if (isSystemAdminRoleFound_.equalsIgnoreCase("1")) {
					isSystemAdminRoleFound = 1;
				}
			}
			rs.close();
			if (isSystemAdminRoleFound == 0) {

				String perQuery = "SELECT * FROM fn_my_permissions(NULL, 'SERVER')";
				String rollMemQuery = "select IS_ROLEMEMBER ('db_datareader')";

				try {

					rs = stmt1.executeQuery(perQuery);
					System.out.println(" MsSqlValidator perQuery :" + perQuery);
				} catch (Exception e23) {
					System.out
							.println(" MsSqlValidator error in perQuery :"
									+ e23.toString());
					e23.printStackTrace();
				}

				boolean isViewServerPerm = false;
				boolean isViewDefinitionPerm = false;
				boolean isViewDatabasePerm = false;
				while (rs.next()) {

					// Column 3 of fn_my_permissions is the permission name; blank rows are
					// skipped.
					permissionName = rs.getString(3);
					if (permissionName == null
							|| permissionName.trim().length() == 0)
						continue;
					if (permissionName.equalsIgnoreCase("VIEW SERVER STATE"))
						isViewServerPerm = true;

					if (permissionName.equalsIgnoreCase("VIEW ANY DATABASE"))
						isViewDatabasePerm = true;

					if (permissionName.equalsIgnoreCase("VIEW ANY DEFINITION"))
						isViewDefinitionPerm = true;

				}
				rs.close();
				System.out.println(" MsSqlValidator isViewServerPerm :"
						+ isViewServerPerm);
				System.out.println(" MsSqlValidator isViewDatabasePerm :"
						+ isViewDatabasePerm);
				System.out.println(" MsSqlValidator isViewDefPerm :"
						+ isViewDefinitionPerm);

				// Missing permissions are gathered into one quoted, comma-separated list; with all
				// three missing it reads "'VIEW SERVER STATE', 'VIEW ANY DATABASE', 'VIEW ANY
				// DEFINITION'".
				if (!isViewServerPerm) {
					messageForViewParam = "'VIEW SERVER STATE'";
					System.out.println(" Give Permission to '"
							+ messageForViewParam + "'");
				}
				if (!isViewDatabasePerm) {
					if (messageForViewParam != null
							&& messageForViewParam.trim().length() > 0) {
						messageForViewParam = messageForViewParam
								+ ", 'VIEW ANY DATABASE'";
					} else {
						messageForViewParam = "'VIEW ANY DATABASE'";
					}
					System.out.println(" Give Permission to '"
							+ messageForViewParam + "'");

				}
				if (!isViewDefinitionPerm) {
					if (messageForViewParam != null
							&& messageForViewParam.trim().length() > 0) {
						messageForViewParam = messageForViewParam
								+ ", 'VIEW ANY DEFINITION'";
					} else {
						messageForViewParam = "'VIEW ANY DEFINITION'";
					}
					System.out.println(" Give Permission to '"
							+ messageForViewParam + "'");

				}

				System.out
						.println("MsSqlValidator messageForViewParam :" + messageForViewParam);
				try {

					rs = stmt1.executeQuery(rollMemQuery);
					System.out
							.println(" MsSqlValidator rollMemQuery :" + rollMemQuery);
				} catch (Exception e23) {
					System.out
							.println(" MsSqlValidator error in rollMemQuery :"
									+ e23.toString());
					e23.printStackTrace();
				}
				int isdbdatareaderRole = 0;
				if (rs.next()) {
					String isXpFound_ = rs.getString(1);
					if (isXpFound_.equalsIgnoreCase("1"))
						isdbdatareaderRole = 1;

				}

				rs.close();
				stmt1.close();
				con.commit();
				con.close();

				// All three permissions present but no db_datareader: the message names only that
				// role.
				if (messageForViewParam.trim().length() == 0
						&& isdbdatareaderRole == 0) {
					roleMessage = messageForViewParam + "'db_datareader'";
					errorMsg = "Coulnot enable "
							+ roleMessage.trim()
							+ "#Stack Trace:"
							+ "#" + getCurrentTime();
					validationErrorMsg = "User '" + user
							+ "' doesn't have " + roleMessage + " role"
							+ " (Enable db_datareader privilege on each of the databases to be monitored)";
					validationErrorMap.put("Sql_Connectivity",
							validationErrorMsg);
					isPrivilegeFailed = true;
					return false;
				} else if (messageForViewParam != null
						&& messageForViewParam.trim().length() > 0
						&& isdbdatareaderRole == 0) {
					roleMessage = messageForViewParam + ", 'db_datareader'";
					errorMsg = "Coulnot enable "
							+ roleMessage.trim()
							+ "#Stack Trace:"
							+ "#" + getCurrentTime();

					// Length over 20 picks the plural "roles"; a single quoted name such as "'VIEW
					// SERVER STATE'" is 19 characters, while two or more joined names exceed 20.
					if (roleMessage.trim().length() > 20) {

						validationErrorMsg = "User '" + user
								+ "' doesn't have " + roleMessage + " roles"
								+ " (Enable db_datareader privilege on each of the databases to be monitored)";
						validationErrorMap.put("Sql_Connectivity",
								validationErrorMsg);
						isPrivilegeFailed = true;
					} else {
						validationErrorMsg = "User '" + user
								+ "' doesn't have " + roleMessage + " role"
								+ " (Enable db_datareader privilege on each of the databases to be monitored)";
						validationErrorMap.put("Sql_Connectivity",
								validationErrorMsg);
						isPrivilegeFailed = true;
					}
					return false;

				} else if (messageForViewParam != null
						&& messageForViewParam.trim().length() > 0) {
					errorMsg = "Coulnot enable "
							+ messageForViewParam.trim()
							+ "#Stack Trace:"
							+ "#" + getCurrentTime();
					if (messageForViewParam.trim().length() > 20) {

						validationErrorMsg = "User '" + user
								+ "' doesn't have "
								+ messageForViewParam
								+ " roles"
								+ " (Also check db_datareader privilege on each of the databases to be monitored is enabled)";
						validationErrorMap.put("Sql_Connectivity",
								validationErrorMsg);
						isPrivilegeFailed = true;
					} else {
						validationErrorMsg = "User '" + user
								+ "' doesn't have "
								+ messageForViewParam
								+ " role"
								+ " (Also check dbdatareader privilege on each of the databases to be monitored is enabled)";
						validationErrorMap.put("Sql_Connectivity",
								validationErrorMsg);
						isPrivilegeFailed = true;
					}
					return false;
				} else {
					// Every permission and db_datareader are present; the advice stored here is
					// shown by validate() as an info line and the method returns true.
					validationErrorMsg="Db&#95;datareader privilege on each of the databases to be monitored must be in enabled state";
					validationErrorMap.put("Sql_Connectivity", validationErrorMsg);
				}

			}
		} catch (SQLException e) {
			int errCode = e.getErrorCode();
			// This local errorMsg hides the field, which is reached below only through
			// this.errorMsg.
			String errorMsg = e.getMessage();
			isConnectivityOk = false;
			String sf_stackTrace = getStackTraceAsString(e);

			// Code 0 is narrowed by message text; the other two codes get the login-denied
			// messages written for them. Unmatched codes leave errorCodeFlag at 0.
			switch (errCode) {
			case 0:
				if (errorMsg.indexOf("has no instance") > -1) {
					errorMsg = " SQL Instance '" + instance
							+ "' not running or unavailable";
					errorCodeFlag = 1;

				} else if (errorMsg
						.indexOf("Unable to get information from SQL Server:") > -1) {
					errorMsg = " Unable to get Infomation from SQL server due to some errors";
					errorCodeFlag = 1;
				} else if (errorMsg.indexOf("DB server closed connection") > -1) {
					errorMsg = "DB server closed connection due to some errors";
					errorCodeFlag = 1;
				} else if (errorMsg
						.indexOf("SQL Server Browser service is not running") > -1) {
					errorMsg = "SQL Server Browser service is not running or unavailable";
					errorCodeFlag = 1;
				}
				break;
			case 18452:
				errorMsg = "Invalid username/password; or Domain Doesn't Exist ; logon denied";
				errorCodeFlag = 1;
				break;
			case 18456:
				System.out.println("inside error code 18456 ");
				errorMsg = "Invalid username/password; logon denied";
				errorCodeFlag = 1;
				break;

			}
			// Without a friendly message, the stack trace up to the first "at" is used instead.
			String sub_stackTrace = sf_stackTrace.substring(0, sf_stackTrace
					.indexOf("at"));
			if (errorCodeFlag != 0) {
				validationErrorMsg = errorMsg.trim();
			} else {
				validationErrorMsg = sub_stackTrace;

			}

			// Colons are replaced by spaces, so "Login failed: bad user" becomes "Login failed bad
			// user".
			if (validationErrorMsg != null && validationErrorMsg.indexOf(":") > 0) {
				StringTokenizer tokens = new StringTokenizer(
						validationErrorMsg, ":");
				StringBuffer buff = new StringBuffer();
				while (tokens.hasMoreTokens()) {
					String token_ = tokens.nextToken();
					buff.append(token_.trim() + " ");
				}
				validationErrorMsg = buff.toString();
				validationErrorMsg = validationErrorMsg.trim();

			}

			validationErrorMap.put("Sql_Connectivity", validationErrorMsg);
			// Combines the short message, the driver message, the full stack trace and the current
			// time, joined by "#", for the status file.
			this.errorMsg = errorMsg.trim() +"#Stack Trace:" + e.getMessage().trim() + " "
			+ sf_stackTrace.trim() + "#" + getCurrentTime();

			if (rs != null)
				try {
					rs.close();
				} catch (Exception ex) {
				}
			if (stmt1 != null)
				try {
					stmt1.close();
				} catch (Exception ex) {
				}
			try {
				con.close();
			} catch (Exception ei) {
			}

		}  catch (Exception e) {
			isConnectivityOk = false;
			String sf_stackTrace = getStackTraceAsString(e);
			validationErrorMsg = defaultMsg;
			validationErrorMap.put("Sql_Connectivity", validationErrorMsg);
			this.errorMsg = "Stack Trace:" + e.getMessage().trim()
						+ " " + sf_stackTrace.trim() + "#" + getCurrentTime();

		} finally {
			// Runs on every path; resources already closed above are closed again, and errors from
			// that are ignored.
			if (rs != null)
				try {
					rs.close();
				} catch (Exception ex) {
				}
			if (stmt1 != null)
				try {
					stmt1.close();
				} catch (Exception ex) {
				}
			if (con != null)
				try {
					con.close();
				} catch (Exception ex) {
				}
		}

		return isConnectivityOk;

	}

	/* Returns the server's @@version string */
	public String checkMsSqlVersion() {
		host =  IPV6Helper.getValidIPAddress(host);
		ResultSet rs = null;
		Statement stmt1 = null;
		Connection con = null;
		String driver = "net.sourceforge.jtds.jdbc.Driver";
		String versionQuery = "select @@version";
		String versionDo = "Microsoft SQL Server ";
		String errorMsgStr = "";
		try {
			Class.forName(driver);
			Properties prop = new Properties();

			if (!(domain.equalsIgnoreCase("none"))) {
				prop.put("user", user);
				prop.put("password", password);
				prop.put("domain", domain);
				prop.put("useNTLMv2", isNTLMv2 + "");
			} else {
				prop.put("user", user);
				prop.put("password", password);
			}

			String url = "";
			if (((instance != null) && (instance.length() != 0))
					&& (!(instance.equalsIgnoreCase("default")))
					&& (!(instance.equalsIgnoreCase("none")))) {
				if (port != null && !port.equalsIgnoreCase("NULL")) {
					url = "jdbc:jtds:sqlserver://" + host + ":" + port + "/"
							+ dbName;
					if ("true".equalsIgnoreCase(ssl)) {
						url = url + ";ssl=request";
					}
					try {
						con = DriverManager.getConnection(url, prop);
					} catch (Exception e) {
					}
					if (con == null)
						url = "jdbc:jtds:sqlserver://" + host + "/" + dbName
								+ ";INSTANCE=" + instance;
				} else {
					url = "jdbc:jtds:sqlserver://" + host + "/" + dbName
							+ ";INSTANCE=" + instance;
				}
			} else {
				url = "jdbc:jtds:sqlserver://" + host + ":" + port + "/"
						+ dbName + "";
			}
			if (con == null) {
				if ("true".equalsIgnoreCase(ssl)) {
					url = url + ";ssl=request";
				}
				con = DriverManager.getConnection(url, prop);
			}

			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			stmt1 = con.createStatement();

			rs = stmt1.executeQuery(versionQuery);
			while (rs.next()) {
				versionDo = rs.getString(1);
			}
			rs.close();
			stmt1.close();
			con.commit();
			con.close();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception ex) {
				}
			if (stmt1 != null)
				try {
					stmt1.close();
				} catch (Exception ex) {
				}
			if (con != null)
				try {
					con.close();
				} catch (Exception ex) {
				}
		}

		return versionDo;
	}

	/**
	 * Returns true only for exactly four dot-separated tokens that each parse as an integer from 0
	 * to 255; a token such as "300" or a letter returns false.
	 */
	public boolean isIpAddress(String hostString) {
		StringTokenizer st = new StringTokenizer(hostString, ".");
		int tokenCount = st.countTokens();
		if (tokenCount != 4)
			return false;

		tokenCount = st.countTokens();
		for (int i = 0; i < tokenCount; i++) {
			try {
				int number = Integer.parseInt(st.nextToken());
				if (number > 255 || number < 0)
					return false;
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This method obtain NetBios Name after performing a nbtstat command on the
	 * IP Address/Host Name passed to it.
	 */
	public String getNBTName(String target) {
		EgUtilities egUtilities = EgUtilities.createInstance();
		String command;
		if (!isTargetIp)
			command = "nbtstat -a " + target;
		else
			command = "nbtstat -A " + target;
		String systemOut = target;
		if (!isHostNameOrAddress(target))
			return systemOut;
		// The first element of the returned list is the list of output lines.
		ArrayList tempArr = egUtilities.getExecOutputLines(command);
		String value = null;
		String machineName = null;
		if (tempArr == null)
			return systemOut;
		ArrayList answer = (ArrayList) tempArr.get(0);
		if (answer == null)
			return systemOut;
		int length = answer.size();
		if (length <= 0)
			return systemOut;
		for (int i = 0; i < length; i++) {
			value = (String) answer.get(i);
			if (value == null)
				continue;
			if (value.length() == 0)
				continue;
			// Header, dashed separator and short lines are skipped; a name row needs at least
			// three tokens and contains both "<00>" and "UNIQUE" after its start.
			if (value.equalsIgnoreCase("Name"))
				continue;
			if (value.startsWith("-"))
				continue;
			StringTokenizer stz = new StringTokenizer(value);
			if (stz.countTokens() < 3)
				continue;
			if (value.indexOf("<00>") <= 0)
				continue;
			if (value.indexOf("UNIQUE") <= 0)
				continue;
			// The row's first token is the name; a trailing "<00>" is cut off.
			systemOut = stz.nextToken();
			if (systemOut.endsWith("<00>"))
				systemOut = systemOut.substring(0, systemOut
						.indexOf("<00>"));
			// A name without "~" is returned lowercased and trimmed; otherwise scanning goes on,
			// and if nothing better is found the last such name is returned.
			if (systemOut.indexOf("~") < 0) {
				int colonIndex = systemOut.indexOf("~");
				return systemOut.toLowerCase().trim();
			}
		}
		return systemOut;
	}

	/**
	 * Allows only letters, digits, dot, underscore, colon and hyphen, so a target containing
	 * spaces or other characters is never placed into the command.
	 */
	private static boolean isHostNameOrAddress(String target) {
		return target != null && target.matches("[A-Za-z0-9._:\\-]+");
	}

	/* Returns the messages collected by validate() */
	public ArrayList getValidationMsgs() {
		System.out.println("########getting Validation Hashtable---->"
				+ validationMsgs);
		// Returns the list itself, not a copy, so changes by the caller show in this object.
		return validationMsgs;
	}

}
