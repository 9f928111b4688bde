/*
 * Reads Oracle version banners and reports them as five text measures. The constructor gathers the
 * host, port, credentials and SID from the test parameters. computeMeasures then opens a
 * connection through ConnectionManager and runs the v$version query. It files each banner row
 * under the component its text begins with and adds the five values as one measure row.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * OraVersionInfo_cf class displays Oracle configfile report with Version and Release details 
 */
public class OraVersionInfo_cf extends GenericTest {

	String strQuery = "select banner from v$version";
	String strDriver = "oracle.jdbc.driver.OracleDriver";
	String strDbHost;
	String strDbPort;
	String strOraSid;
	String strUserName;
	String strPassword;
	private boolean isOracleOnCloud = false;

	/**
	 * Each validation failure throws into the catch block below, which only prints the stack
	 * trace. Any later fields, such as the SID or the cloud flag, are then left unset.
	 */
	public OraVersionInfo_cf(String args[]) {
		super(args);
		setMeasureCount(5);
		setConfigInfoTestFlag(false);
		strOraSid = getValueForParam("info");
		try {
			strDbHost = this.targetHost;
			if (strDbHost == null) {
				throw new Exception("Db Host cannot be null");
			} else if (strDbHost.length() == 0) {
				throw new Exception("Db Host cannot be empty");
			}
			strDbPort = this.portNo;
			if (strDbPort == null) {
				throw new Exception("Db Port cannot be null");
			} else if (strDbPort.length() == 0) {
				throw new Exception("Db Port cannot be empty");
			}
			strUserName = getValueForParam("USER");
			if (strUserName == null) {
				throw new Exception("User name cannot be null");
			} else if (strUserName.length() == 0) {
				throw new Exception("User name cannot be empty");
			}
			strPassword = getValueForParam("PASSWORD");
			if (strPassword == null) {
				throw new Exception("Password connot be null");
			} else if (strPassword.length() == 0) {
				throw new Exception("Password cannot be empty");
			}

			// The "info" parameter takes priority over "oracle_sid". A null value, "NULL" or
			// "none" all become an empty SID.
			if(strOraSid == null)strOraSid = getValueForParam("oracle_sid");
			if(strOraSid==null || strOraSid.equalsIgnoreCase("NULL") || strOraSid.equalsIgnoreCase("none")){
				strOraSid = "";
			}
			
			String cloudHosted = getValueForParam("cloud_hosted");
			if (cloudHosted != null && (cloudHosted.trim().equalsIgnoreCase("true") || cloudHosted.trim().equalsIgnoreCase("yes") || cloudHosted.trim().equalsIgnoreCase("y"))) {
				isOracleOnCloud = true;
			}
			// setSid is skipped for cloud-hosted databases, whose parameter is "true", "yes" or
			// "y" in any case.
			if(!isOracleOnCloud)setSid(strOraSid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void computeMeasures(Hashtable ht) {
		String connectionUrl = "jdbc:oracle:thin:@" + strDbHost + ":" + strDbPort + ":" + strOraSid;

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		String oracleVersionandRelease = "-";
		String tnsVersionandRelease = "-";
		String corevalue = "-";
		String plsqlvalue = "-";
		String nlsrtlvalue = "-";

		try {
			conn = ConnectionManager.getConnection(entity, strDbHost, strDbPort, strOraSid, strUserName, strPassword, debug);
			if (conn == null) {
				// When no connection is available, no measure row is added for this run.
				return;
			}
			stmt = conn.createStatement();
			rs = stmt.executeQuery(strQuery);

			String feature = "";
			while (rs.next()) {
				// Tabs are turned into spaces before matching. Each row is tested against all five
				// prefixes, so a later row with the same prefix overwrites an earlier one. A
				// component with no row keeps "-".
				feature = rs.getString(1).replace('\t', ' ');
				if (feature.startsWith("Oracle"))
					oracleVersionandRelease = feature;
				if (feature.startsWith("PL/SQL"))
					plsqlvalue = feature;
				if (feature.startsWith("CORE"))
					corevalue = feature;
				if (feature.startsWith("TNS"))
					tnsVersionandRelease = feature;
				if (feature.startsWith("NLSRTL"))
					nlsrtlvalue = feature;
			}

			// The order here (Oracle, PL/SQL, CORE, TNS, NLSRTL) fixes the meaning of the five
			// measures declared by setMeasureCount(5).
			ArrayList arr = new ArrayList();
			arr.add(oracleVersionandRelease);
			arr.add(plsqlvalue);
			arr.add(corevalue);
			arr.add(tnsVersionandRelease);
			arr.add(nlsrtlvalue);

			addNewMeasure(arr);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the query or parsing marks the run as a configuration error, and no
			// measure row is added.
			configError = true;
		} finally {

			// The result set, the statement and the connection are closed in that order, each only
			// if it was opened.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			}

			catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}
	/**
	 * Runs one collection pass with an empty parameter table.
	 */
	public static void main(String args[])
	{
		OraVersionInfo_cf oraObj=new OraVersionInfo_cf(args);
		oraObj.computeMeasures(new Hashtable());
	}

}
