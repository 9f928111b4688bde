/*
 * Probes a MySQL server over JDBC: the constructor turns test parameters into a connection URL and
 * a Properties object, and each computeMeasures call connects, runs "show status", counts the
 * returned rows and reports availability and timings through addNewMeasure. Times are in seconds,
 * taken from System.currentTimeMillis. Stack traces of failed connects collect in errorList until
 * freeTest replaces the list. The result set, statement and connection are closed at the end of
 * each call.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MySqlTest extends GenericTest {
	private String st_db = null;
	private String st_userName = null;
	private String st_password = null;
	/**
	 * Measure values; -5 means not measured, and the availability values use 0 or 100.
	 */
	private double d_availability = -5;
	private double d_connectionTime = -5;
	private double d_queryTime = -5;
	private double d_responseTime = -5;
	private double d_connAvailable = -5;
	private double d_queryAvailability = -5;	
	private int d_noOfrecords = -5;
	/**
	 * Gains one stack-trace string per failure caught in computeMeasures; freeTest swaps in an
	 * empty list.
	 */
	public ArrayList errorList = new ArrayList();
	private boolean isSSL = false;
	private String trustCertificate = "";
	private String trustCertificatePassword = "";
	private String verifyCA = "";
	private boolean isVerifyCA = false;
	private String keyCertificate = "";
	private String keyCertificatePassword = "";
	private Properties props = new Properties();
	private String mysqlURL = "";
	private String allowPublicKey = null;
	private boolean isAllowPublicKey = false;

	public MySqlTest(String at_v[]) {
		super(at_v);
		setMeasureCount(measureCount);
		st_db = getValueForParam("db");
		st_userName = getValueForParam("userName");
		st_password = getValueForParam("password");
		String ssl = getValueForParam("ssl");
		
		verifyCA = getValueForParam("verify_ca");
		trustCertificatePassword = getValueForParam("truststore_password");
		keyCertificatePassword = getValueForParam("keystore_password");
		
		allowPublicKey = getValueForParam("allow_public_key");
		
		// The parameters allow_public_key, ssl and verify_ca set a flag only when their trimmed
		// value is true, y or yes in any case; anything else, including null, leaves the flag
		// false.
		if(allowPublicKey != null && (allowPublicKey.trim().equalsIgnoreCase("true") || allowPublicKey.trim().equalsIgnoreCase("y") || allowPublicKey.trim().equalsIgnoreCase("yes")))
		{		
			isAllowPublicKey = true;
		}else {				
			isAllowPublicKey = false;
		}
		
		if (ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y")
				|| ssl.trim().equalsIgnoreCase("yes"))) {
			isSSL = true;
		}

		needAgentlessDD = true;
		
		if (verifyCA != null && (verifyCA.trim().equalsIgnoreCase("true") || verifyCA.trim().equalsIgnoreCase("y")
				|| verifyCA.trim().equalsIgnoreCase("yes"))) {

			isVerifyCA = true;
		}
		
		System.out.println(" isSSL ::"+isSSL);
		if (isSSL) {
			System.out.println(" isVerifyCA ::"+isVerifyCA);
			// Both SSL variants require SSL; verify_ca only decides whether the server certificate
			// is checked.
			if (isVerifyCA) {
				mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/"
						+ st_db + "?verifyServerCertificate=true&useSSL=true&requireSSL=true&serverTimezone=UTC";
			} else {
				mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/"
						+ st_db + "?verifyServerCertificate=false&useSSL=true&requireSSL=true&serverTimezone=UTC";
			}
		}else{
			mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/"
						+ st_db + "?useSSL=false&serverTimezone=UTC";
		}
		
		// Every URL form above already has a query string, so this option is appended with &.
		if(isAllowPublicKey)
		{
				mysqlURL = mysqlURL + "&allowPublicKeyRetrieval=true";
		}else {
				mysqlURL = mysqlURL + "&allowPublicKeyRetrieval=false";
		}	
		
		// Properties rejects null values, so the userName and password parameters must be non-null
		// or construction fails here.
		props.setProperty("user", st_userName);		
		props.setProperty("password", st_password);

		if (isSSL) {
			if (isVerifyCA) {
				String systemProperty = System.getProperty("os.name")
						.toLowerCase();
				// Store paths are built under the install directory's JRE; on an OS name matching
				// none of win, nix, nux or aix, both paths stay empty.
				if (systemProperty.indexOf("win") > -1) {
					trustCertificate = EgInstallInfo.getInstallDir()
						+ "\\JRE\\lib\\security\\" + "cacerts";
					keyCertificate = EgInstallInfo.getInstallDir()
							+ "\\JRE\\lib\\security\\" + "keystore";
				} else if (systemProperty.indexOf("nix") > -1
						|| systemProperty.indexOf("nux") > -1
						|| systemProperty.indexOf("aix") > -1) {
					trustCertificate = EgInstallInfo.getInstallDir()
						+ "/JRE/lib/security/" + "cacerts";
					keyCertificate = EgInstallInfo.getInstallDir()
							+ "/JRE/lib/security/" + "keystore";
				}
				
				// A null value, or none or NULL in any case, becomes an empty string; only the two
				// trust-store values are also logged as errors.
				if (trustCertificate == null
						|| trustCertificate.equalsIgnoreCase("none")
						|| trustCertificate.equalsIgnoreCase("NULL")) {
					trustCertificate = "";
					logToErrorFile(
							"Error : ",
							entity
									+ "trustCertificate key file is null or empty.",
							"targetHost :" + targetHost + " reportingName :"
									+ reportingName + " Port :" + portNo);
				}
				if (trustCertificatePassword == null
						|| trustCertificatePassword.equalsIgnoreCase("none")
						|| trustCertificatePassword.equalsIgnoreCase("NULL")) {
					trustCertificatePassword = "";
					logToErrorFile(
							"Error : ",
							entity
									+ "trustCertificatePassword is null or empty.",
							"targetHost :" + targetHost + " reportingName :"
									+ reportingName + " Port :" + portNo);
				}
				if (keyCertificate == null
						|| keyCertificate.equalsIgnoreCase("none")
						|| keyCertificate.equalsIgnoreCase("NULL")) {
					keyCertificate = "";
				}
				if (keyCertificatePassword == null
						|| keyCertificatePassword.equalsIgnoreCase("none")
						|| keyCertificatePassword.equalsIgnoreCase("NULL")) {
					keyCertificatePassword = "";
				}
				
			props.setProperty("trustCertificateKeyStoreUrl",
				"file:" + trustCertificate);
			props.setProperty("trustCertificateKeyStorePassword",
				trustCertificatePassword);
				
				// A client keystore is sent only when a non-blank keystore password was given.
				if(keyCertificatePassword != null && keyCertificatePassword.trim().length() > 0 && keyCertificate != null) {
					
				props.setProperty("clientCertificateKeyStoreUrl",
						"file:" + keyCertificate);
					props.setProperty("clientCertificateKeyStorePassword",
						keyCertificatePassword);
				}
				
			}

		}
	}

	public void computeMeasures(Hashtable ht_appConf) {
		// Resets every measure except d_connAvailable, which both connection paths below set.
		initialize();
		Connection dc = null;
		long timein = 0;
		Statement st = null;
		ResultSet rs = null;
		boolean isConnectionAvailable = true;

		try {
			// Register JDBC driver
			Class.forName("com.mysql.cj.jdbc.Driver");

			// Open a connection
			timein = System.currentTimeMillis();
			try {
				dc = DriverManager.getConnection(mysqlURL, props);

			} catch (Exception e) {
				d_connAvailable = 0;
				d_connectionTime = -5;
				isConnectionAvailable = false;
				String exceptionString = EgInstallInfo.getStackTraceAsString(e)
						.toString();
				errorList.add(exceptionString);
			}

			// Connection time covers only DriverManager.getConnection, measured from timein.
			if (dc != null) {
				d_connAvailable = 100;
				d_connectionTime = (System.currentTimeMillis() - timein) / 1000.0;
			} else {
				d_connAvailable = 0;
				d_connectionTime = -5;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isConnectionAvailable = false;
			String exceptionString = EgInstallInfo.getStackTraceAsString(e)
					.toString();
			errorList.add(exceptionString);
			try {
				if (dc != null)
					dc.close();
			} catch (Exception er) {
				er.printStackTrace();
			}

		}// end try

		if (isConnectionAvailable) {
			boolean isQueryExecuted = true;
			long trin = System.currentTimeMillis();
			try {
				st = dc.createStatement();
				if (st != null)
					rs = st.executeQuery("show status");

				// A failure while counting rows sets the count to 0, but the query still counts as
				// executed.
				try {
					d_noOfrecords = 0;
					while (rs.next()) {
						d_noOfrecords++;
					}
				} catch (Exception ex) {

					d_noOfrecords = 0;
				}

			} catch (Exception e) {
				e.printStackTrace();
				isQueryExecuted = false;
				try {
					if (rs != null) {
						rs.close();
						
					}
				} catch (Exception er) {}

				try {
					if (st != null) {
						st.close();
					}
				} catch (Exception er) {}
			}

			long trout = System.currentTimeMillis();
			if (isQueryExecuted) {
				d_queryAvailability = 100;
				d_queryTime = (trout - trin) / 1000.0;
				// Inside this branch query availability is always 100, so overall availability
				// follows the connection alone.
				if (d_connAvailable == 100 && d_queryAvailability == 100) {
					d_availability = 100;
				} else {
					d_availability = 0;
				}
				if (d_availability == 100) {
					// Response time spans the connect and the query; for example, a connect
					// starting at 0 ms and a query ending at 450 ms give 0.45.
					d_responseTime = (trout - timein) / 1000.0;
				} else {
					d_responseTime = -5;
				}
			} else {
				d_queryAvailability = -5;
				d_queryTime = -5;
			}
		}

		if (rs != null)
			try {
				rs.close();
			} catch (Exception er) {}
		if (st != null)
			try {
				st.close();
			} catch (Exception er) {}
		if (dc != null)
			try {
				dc.close();
			} catch (Exception er) {}
		ArrayList al_measuresToIcMySqlTest = new ArrayList();
		al_measuresToIcMySqlTest.add(new Double(d_availability));// 0
		al_measuresToIcMySqlTest.add(new Double(d_connectionTime));// 1
		al_measuresToIcMySqlTest.add(new Double(d_queryTime));// 2
		al_measuresToIcMySqlTest.add(new Double(d_responseTime));// 3

		// The first four values are always reported; the three extra ones need a measureCount of
		// at least 5.
		if((measureCount >= 5)){
			al_measuresToIcMySqlTest.add(new Double(d_connAvailable));// 4
			al_measuresToIcMySqlTest.add(new Double(d_queryAvailability));// 5		
			al_measuresToIcMySqlTest.add(new Double(d_noOfrecords));// 6	
		}
		System.out.println(" al_measuresToIcMySqlTest :"+al_measuresToIcMySqlTest);
		addNewMeasure(al_measuresToIcMySqlTest);
		al_measuresToIcMySqlTest = null;
		ht_appConf = null;
	}

	private void initialize() {

		d_availability = 0;
		d_connectionTime = -5;
		d_queryTime = -5;
		d_responseTime = -5;
		d_queryAvailability = -5;
		d_noOfrecords = -5;

	}

	/**
	 * Drops the stack traces gathered so far by replacing errorList.
	 */
	public void freeTest() {
		errorList = new ArrayList();
	}

}
