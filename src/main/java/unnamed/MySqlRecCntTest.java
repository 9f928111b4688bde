/*
 * Reports the row count of each MySQL table whose information_schema table_rows exceeds a
 * configurable threshold, one measure per table keyed by schema.table. The constructor turns
 * parameters into a JDBC URL and a Properties object. When SSL with CA verification is on, it also
 * adds trust-store and client-keystore settings. computeMeasures then connects, runs one query and
 * adds a measure for each row. Failure to load the driver, connect or run the query, or an empty
 * result, produces a single -5 measure under the name "MySqlRecCntTest" via DummyValues.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MySqlRecCntTest extends GenericTest
{
	private String dbName = "";
	private String userName = "";
	private String userPass = "";
	private String dbSize = "";
	/**
	 * Last parsed row count; as a field it carries over between rows and between calls.
	 */
	public double douDataLength = -5;
	private boolean isSSL = false;
	private String mysqlURL = "";
	private String trustCertificate = "";
	private String trustCertificatePassword = "";
	private String verifyCA = "";
	private boolean isVerifyCA = false;
	private String keyCertificate = "";
	private String keyCertificatePassword = "";
	private Properties props = new Properties();

	public MySqlRecCntTest(String args[])
	{
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
		dbName = getValueForParam("db");
		userName = getValueForParam("userName");
		userPass = getValueForParam("password");
		dbSize = getValueForParam("table_rows");

		// ssl and verify_ca count as on only for "true", "y" or "yes", trimmed and in any case.
		// db, userName and password values of null, "NULL" or "none" in any case become empty
		// strings.
		String sslMode = getValueForParam("ssl");
		verifyCA = getValueForParam("verify_ca");
		trustCertificatePassword = getValueForParam("truststore_password");
		keyCertificatePassword = getValueForParam("keystore_password");
		if (sslMode != null && (sslMode.trim().equalsIgnoreCase("true") || sslMode.trim().equalsIgnoreCase("y") || sslMode.trim().equalsIgnoreCase("yes")))
		{
			isSSL = true;
		}
		if (dbName == null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none"))
		{
			dbName = "";
		}
		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
		{
			userName = "";
		}
		if (userPass == null || userPass.equalsIgnoreCase("NULL") || userPass.equalsIgnoreCase("none"))
		{
			userPass = "";
		}
		// A missing or empty table_rows falls back to "1000"; non-numeric or negative values are
		// handled later, in computeMeasures.
		if (dbSize == null || dbSize.length() == 0 || dbSize.equalsIgnoreCase("NULL") || dbSize.equalsIgnoreCase("none"))
		{
			dbSize = "1000";
		}
		if (verifyCA != null && (verifyCA.trim().equalsIgnoreCase("true") || verifyCA.trim().equalsIgnoreCase("y") || verifyCA.trim().equalsIgnoreCase("yes")))
		{
			isVerifyCA = true;
		}
		if (isSSL)
		{
			if (isVerifyCA)
			{
				mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName + "?verifyServerCertificate=true&useSSL=true&requireSSL=true&serverTimezone=UTC";
			}
			else
			{
				mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName + "?verifyServerCertificate=false&useSSL=true&requireSSL=true&serverTimezone=UTC";
			}
		}
		else
		{
			mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName + "?useSSL=false&serverTimezone=UTC";
		}
		props.setProperty("user", userName);
		props.setProperty("password", userPass);

		if (isSSL && isVerifyCA)
		{
			// Store paths are built from the install directory's JRE security folder, and os.name
			// picks the path separator. If os.name matches none of the checks, both paths keep
			// their initial empty value.
			String opsys = System.getProperty("os.name").toLowerCase();

			if (opsys.indexOf("win") > -1)
			{
				trustCertificate = EgInstallInfo.getInstallDir() + "\\JRE\\lib\\security\\" + "cacerts";
				keyCertificate = EgInstallInfo.getInstallDir() + "\\JRE\\lib\\security\\" + "keystore";
			}
			else if ((opsys.indexOf("nix") > -1) || (opsys.indexOf("nux") > -1) || (opsys.indexOf("aix") > -1))
			{
				trustCertificate = EgInstallInfo.getInstallDir() + "/JRE/lib/security/" + "cacerts";
				keyCertificate = EgInstallInfo.getInstallDir() + "/JRE/lib/security/" + "keystore";
			}
			if (trustCertificate == null || trustCertificate.equalsIgnoreCase("none") || trustCertificate.equalsIgnoreCase("NULL"))
			{
				trustCertificate = "";
				logToErrorFile("Error : ", entity + "trustCertificate key file is null or empty.", "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
			}
			if (trustCertificatePassword == null || trustCertificatePassword.equalsIgnoreCase("none") || trustCertificatePassword.equalsIgnoreCase("NULL"))
			{
				trustCertificatePassword = "";
				logToErrorFile("Error : ", entity + "trustCertificatePassword is null or empty.", "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
			}
			if (keyCertificate == null || keyCertificate.equalsIgnoreCase("none") || keyCertificate.equalsIgnoreCase("NULL"))
			{
				keyCertificate = "";
			}
			if (keyCertificatePassword == null || keyCertificatePassword.equalsIgnoreCase("none") || keyCertificatePassword.equalsIgnoreCase("NULL"))
			{
				keyCertificatePassword = "";
			}
			// The trust store is always set in this branch. The client keystore is added only when
			// a non-blank keystore password was given.
			props.setProperty("trustCertificateKeyStoreUrl", "file:" + trustCertificate);
			props.setProperty("trustCertificateKeyStorePassword", trustCertificatePassword);

			if (keyCertificatePassword != null && keyCertificatePassword.trim().length() > 0 && keyCertificate != null)
			{
				props.setProperty("clientCertificateKeyStoreUrl", "file:" + keyCertificate);
				props.setProperty("clientCertificateKeyStorePassword", keyCertificatePassword);
			}
		}
	}

	/**
	 * Runs a single collection; computeMeasures never reads its Hashtable argument.
	 */
	public static void main(String args[]) throws Exception
	{
		MySqlRecCntTest obj = new MySqlRecCntTest(args);
		obj.computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable h)
	{
		ArrayList list = null;
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		String query = "";
		int iResult = -5;
		try
		{
			// If the driver class cannot be loaded, the outer catch logs the error and emits the
			// dummy value.
			Class.forName("com.mysql.cj.jdbc.Driver");
			try
			{
				con = DriverManager.getConnection(mysqlURL, props);
				if (con != null)
				{
					if (con != null)
					{
						stmt = con.createStatement();
					}
					// Threshold parsing: "500" gives 500, while "abc" or "-3" fall back to 1000; 0
					// is accepted and lists every table with at least one row.
					int count = 1000;
					try
					{
						count = java.lang.Integer.parseInt(dbSize);
						if (count < 0)
						{
							count = 1000;
						}
					}
					catch (NumberFormatException e)
					{
						count = 1000;
					}
					StringBuffer qBuffer = new StringBuffer("SELECT ");
					// Selects schema.table and table_rows, largest first; count is an int, so only
					// digits reach the SQL text.
					qBuffer.append("concat(table_schema,'.',table_name) AS table_name,table_rows ");
					qBuffer.append(" FROM information_schema.tables WHERE table_rows > " + count + "");
					qBuffer.append(" ORDER by table_rows DESC");
					query = qBuffer.toString();
					try
					{
						if (stmt != null)
						{
							rs = stmt.executeQuery(query);
						}
						if (rs != null)
						{
							// flag stays 1 only when the result set has no rows at all, which
							// triggers the dummy measure.
							int flag = 1;
							while (rs.next())
							{
								flag = 0;
								// Rows with an empty name or count are skipped without a measure,
								// but they have already cleared flag.
								String tableName = rs.getString(1).trim();
								if (tableName == null || tableName.length() == 0)
								{
									continue;
								}
								String douDataLengthStr = rs.getString(2).trim();
								if (douDataLengthStr == null || douDataLengthStr.length() == 0)
								{
									continue;
								}
								Double douDataLength1 = Double.valueOf(douDataLengthStr.trim());
								if (douDataLength1 != null)
								{
									douDataLength = douDataLength1.doubleValue();
								}
								// Each table gets its own one-element list, registered under the
								// table name.
								list = new ArrayList();
								list.add(new java.lang.Double(douDataLength));
								addNewMeasure(tableName, list);
							}
							if (flag == 1)
							{
								DummyValues();
								// Closing here on the empty-result path is followed by the general
								// close below; JDBC close on an already closed object has no
								// effect.
								try
								{
									if (rs != null)
									{
										rs.close();
									}
									if (stmt != null)
									{
										stmt.close();
									}
									if (con != null)
									{
										con.close();
									}
								}
								catch (Exception e)
								{
								}
							}
						}
					}
					catch (SQLException e4)
					{
						System.out.println("[MySqlRecCntTest] could not execute query : " + targetHost + " Reason : " + e4.getMessage());
						DummyValues();
					}
				}
				// Closes in reverse order of creation and ignores errors; reached after success,
				// an empty result or a query failure.
				try
				{
					if (rs != null)
					{
						rs.close();
					}
					if (stmt != null)
					{
						stmt.close();
					}
					if (con != null)
					{
						con.close();
					}
				}
				catch (Exception e5)
				{
				}
			} // end of connection
			catch (SQLException sqle)
			{
				// Connection failure logs to standard output and emits the dummy measure instead
				// of per-table values.
				System.out.println("[MySqlRecCntTest] could not connect database : " + targetHost + " Reason : " + sqle.getMessage());
				DummyValues();
			}
		}
		catch (Exception e)
		{
			System.out.println("[MySqlRecCntTest] could not load driver : " + targetHost + " Reason : " + e.getMessage());
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (stmt != null)
				{
					stmt.close();
				}
				if (con != null)
				{
					con.close();
				}
			}
			catch (Exception e1)
			{
			}
			DummyValues();
		}
	}

	/**
	 * Emits one -5 measure under the fixed name "MySqlRecCntTest" in place of per-table names.
	 */
	public void DummyValues()
	{
		ArrayList list = new ArrayList();
		list.add(new Double(-5));
		addNewMeasure("MySqlRecCntTest", list);
		list = null;
	}
}
