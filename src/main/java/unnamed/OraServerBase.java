package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * Base of the Oracle configuration tests (Ora*Info_cf): reads the instance's initialization
 * parameters (v$parameter) into datacoll, name to value, for the subclass to report.
 */
public class OraServerBase extends GenericTest {

	String strQuery = "select name, value from v$parameter";
	String strDbHost;
	String strDbPort;
	String strOraSid;
	String strUserName;
	String strPassword;
	boolean isOracleOnCloud = false;
	Hashtable datacoll = new Hashtable();

	public OraServerBase(String args[]) {
		super(args);
		strDbHost = this.targetHost;
		strDbPort = this.portNo;
		strUserName = getValueForParam("USER");
		strPassword = getValueForParam("PASSWORD");
		// The "info" parameter takes precedence; "oracle_sid" is read only when it is absent.
		strOraSid = getValueForParam("info");
		if (strOraSid == null)
			strOraSid = getValueForParam("oracle_sid");
		if (strOraSid == null || strOraSid.equalsIgnoreCase("NULL") || strOraSid.equalsIgnoreCase("none"))
			strOraSid = "";
		String cloudHosted = getValueForParam("cloud_hosted");
		if (cloudHosted != null && (cloudHosted.trim().equalsIgnoreCase("true") || cloudHosted.trim().equalsIgnoreCase("yes") || cloudHosted.trim().equalsIgnoreCase("y")))
			isOracleOnCloud = true;
	}

	/**
	 * Fills datacoll with the parameters of the instance; false when the database cannot be read.
	 */
	public boolean computeValues() {
		datacoll = new Hashtable();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			conn = ConnectionManager.getConnection(entity, strDbHost, strDbPort, strOraSid, strUserName, strPassword, debug);
			if (conn == null)
				return false;
			stmt = conn.createStatement();
			rs = stmt.executeQuery(strQuery);
			while (rs.next()) {
				String name = rs.getString(1);
				String value = rs.getString(2);
				if (name != null && value != null)
					datacoll.put(name.toLowerCase(), value);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Maps null, empty, "null" and "none" (any case) to "-"; otherwise it appends appendValue
	 * after a space when one is given.
	 */
	public String checkNull(String input, String appendValue) {
		if (input == null || "".equals(input) || "null".equalsIgnoreCase(input) || "none".equalsIgnoreCase(input))
			return "-";
		if (appendValue != null)
			return input + " " + appendValue;
		return input;
	}
}
