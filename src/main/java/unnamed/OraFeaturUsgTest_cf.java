/*
 * Lists every database feature with at least one detected usage, for the current database, and
 * adds one measure per feature holding its usage count, current-use flag and version. The
 * constructor resolves the connection parameters, falling back to "oracle_sid" for the SID and
 * binding it only when the database is not cloud hosted. computeMeasures opens a connection, runs
 * a single query, normalises empty values to "-" and releases resources through the three close
 * helpers.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraFeaturUsgTest_cf extends GenericTest {

	private String strDriver;

	private String strDbHost;

	private String strDbPort;

	private String strOraSid;

	private String strUserName;

	private String strPassword;

	private String strUrl;
	private boolean isOracleOnCloud = false;

	public OraFeaturUsgTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		strDbHost = targetHost;
		strDbPort = portNo;
		strOraSid = getValueForParam("info");
		strUserName = getValueForParam("user");
		strPassword = getValueForParam("password");
		strDriver = "oracle.jdbc.driver.OracleDriver";
		// Built before the SID fallback below, so it contains the raw "info" value.
		strUrl = "jdbc:oracle:thin:@" + strDbHost + ":" + strDbPort + ":" + strOraSid;
		setConfigInfoTestFlag(true);

		// "oracle_sid" is consulted only when "info" is absent, and "NULL" or "none" becomes an
		// empty string.
		if (strOraSid == null) strOraSid = getValueForParam("oracle_sid"); 
		if (strOraSid == null || strOraSid.equalsIgnoreCase("NULL") || strOraSid.equalsIgnoreCase("none")){
		   strOraSid = "";
		}
		String cloudHosted = getValueForParam("cloud_hosted");
		// The value is trimmed and compared case-insensitively against "true", "yes" and "y".
		if(cloudHosted != null && (cloudHosted.trim().equalsIgnoreCase("true") || cloudHosted.trim().equalsIgnoreCase("yes") || cloudHosted.trim().equalsIgnoreCase("y"))){
			isOracleOnCloud = true;
		}
		if(!isOracleOnCloud){
			setSid(strOraSid);
		}
	}

	public void computeMeasures(Hashtable dDict) {
		Connection dbConnection = null;
		Statement stmt = null;
		ResultSet rsResult = null;

		ArrayList measureList = new ArrayList();

		dbConnection = ConnectionManager.getConnection(entity, strDbHost, strDbPort, strOraSid, strUserName,
				strPassword, debug);
		try {
			if (dbConnection != null) {
				try {
					stmt = dbConnection.createStatement();
				} catch (Exception ex) {
					logToErrorFile("Error :",entity + " Failed to Create Statement targetHost:" + targetHost
							+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + strOraSid,
							ex.toString());
					ex.printStackTrace();
					closeConn(dbConnection);
					return;
				}
				// For each feature name, this keeps only the row with that name's highest version,
				// requires detected_usages > 0, limits results to the dbid of v$database, and
				// sorts them by name.
				String strQuery = "SELECT u1.name, u1.detected_usages, u1.currently_used, u1.version FROM dba_feature_usage_statistics u1 WHERE  u1.version = "
						+ "(SELECT MAX(u2.version) FROM dba_feature_usage_statistics u2 WHERE  u2.name = u1.name) AND u1.detected_usages > 0 "
						+ "AND u1.dbid = (SELECT dbid FROM v$database) ORDER BY name";
				String featureName = "";
				String detectedUsages = "";
				String currentlyUsed = "";
				String version = "";
				System.out.println(entity + " strQuery ::" + strQuery);

				rsResult = stmt.executeQuery(strQuery);
				while (rsResult.next()) {
					// A fresh list is made for each row because each one is handed to
					// addNewMeasure.
					measureList = new ArrayList();

					featureName = rsResult.getString(1);
					// Null, empty or "none" values in any column become "-".
					if (featureName == null || featureName.length() == 0 || featureName.equalsIgnoreCase("none")) {
						featureName = "-";
					}
					detectedUsages = rsResult.getString(2);
					if (detectedUsages == null || detectedUsages.length() == 0 || detectedUsages.equalsIgnoreCase("none")) {
						detectedUsages = "-";
					}
					currentlyUsed = rsResult.getString(3);
					if (currentlyUsed == null || currentlyUsed.length() == 0 || currentlyUsed.equalsIgnoreCase("none")) {
						currentlyUsed = "-";
					}
					version = rsResult.getString(4);
					if (version == null || version.length() == 0 || version.equalsIgnoreCase("none")) {
						version = "-";
					}
					if (!featureName.equalsIgnoreCase("-")) featureName = featureName.trim();
					// The feature name is the measure key, and the values follow in the order
					// usages, currently used, version.
					measureList.add(detectedUsages);
					measureList.add(currentlyUsed);
					measureList.add(version);
					System.out.println(entity + " featureName ::" + featureName + " measureList ::" + measureList);
					addNewMeasure(featureName, measureList);
				}
				// These are closed again in finally; closing an already-closed JDBC object has no
				// effect.
				closeRs(rsResult);
				closeStmt(stmt);
				closeConn(dbConnection);
			} else {
				logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :"
						+ reportingName + " Port :" + portNo + " SID :" + strOraSid);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading reportingName :" + reportingName + " Port :" + portNo + " SID :" + strOraSid, e.toString());
		} finally {
			try {
				closeRs(rsResult);
				closeStmt(stmt);
				closeConn(dbConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Assigning null clears only the local parameter, not the caller's variable. Close failures
	 * are ignored silently here, unlike in the other two helpers.
	 */
	private void closeRs(ResultSet rsResult) {
		if (rsResult != null) {
			try {
				rsResult.close();
				rsResult = null;
			} catch (Exception exClose) {
			}
		}
	}

	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception exClose) {
				exClose.printStackTrace();
			} catch (Throwable err_close) {
				err_close.printStackTrace();
			}
		}
	}

	/**
	 * Both exceptions and errors thrown by close are caught and printed, never propagated.
	 */
	private void closeConn(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception exClose) {
				exClose.printStackTrace();
			} catch (Throwable err_close) {
				err_close.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		Hashtable dummyHash = new Hashtable();
		OraFeaturUsgTest_cf oraFeatureUsagTest = new OraFeaturUsgTest_cf(args);
		oraFeatureUsagTest.computeMeasures(dummyHash);
	}
}
