/*
 * Counts the tables on a MySQL server whose data size in MB or whose row count is above configured
 * limits, reading both from information_schema over JDBC. The constructor turns the test
 * parameters into limits, a connection URL and a Properties set, once. Each computeMeasures call
 * opens a fresh connection and runs the size query and then the row query on one shared Statement.
 * It reports the two counts as one measure list, and fills two public detail lists capped at
 * ddRowCount lines that the companion detail class reads afterwards.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MySQLTopTabTest extends GenericTest {
	
	/**
	 * Connection settings; each holds "" when the parameter is missing or given as NULL or none in
	 * any case, so the URL and Properties never receive a null.
	 */
	private String dbName = "";
	private String userName = "";
	private String password = "";
	private Properties props=null;
	private String mysqlURL ="";
	/**
	 * Column separator for detail lines, shared by every instance and fetched from EgTesterInfo
	 * under the sync0 lock the first time an instance finds it empty.
	 */
	private static String fieldSep = new String("");

	private static String sync0 = new String("x");


	private double tableRowsLimit = 0;
	private double tableSizeLimit = 0;
	
	/**
	 * Public so the detail class can read them after computeMeasures; entries are only added here,
	 * and the lists are emptied only when freeTest swaps in new ones.
	 */
	public ArrayList tablesBySizeDDList = new ArrayList();
	public ArrayList tablesByRecordDDList = new ArrayList();
	/**
	 * Caps each detail list, not the counts: with 25 qualifying tables and the default 10, the
	 * measure is 25 and the list keeps the first 10 rows in query order.
	 */
	private double ddRowCount = 10;

	private boolean isSSL = false; 
	private String trustCertificate = "";
	private String trustCertificatePassword = "";
	private String verifyCA = "";
	private boolean isVerifyCA = false;
	private String keyCertificate = "";
	private String keyCertificatePassword = "";
	private String allowPublicKey = null;
	private boolean isAllowPublicKey = false;
	
	public MySQLTopTabTest (String args[]){
		super(args);
		setMeasureCount(measureCount);
		dbName = getValueForParam("db");
		userName = getValueForParam("userName");
		password = getValueForParam("password");
		
		String tableRows = getValueForParam("table_rows");
		String tableSize = getValueForParam("table_size(MB)");
		String dd = getValueForParam("dd_row_count");
		
		String ssl = getValueForParam("ssl");
		
		verifyCA = getValueForParam("verify_ca");
		
		trustCertificatePassword = getValueForParam("truststore_password");
		
		keyCertificatePassword = getValueForParam("keystore_password");

		allowPublicKey = getValueForParam("allow_public_key");
		// Flags accept true, y or yes, trimmed and in any case; anything else, including null,
		// leaves the feature off.
		if(allowPublicKey != null && (allowPublicKey.trim().equalsIgnoreCase("true") || allowPublicKey.trim().equalsIgnoreCase("y") || allowPublicKey.trim().equalsIgnoreCase("yes"))) {
			isAllowPublicKey = true;
		} else {
			isAllowPublicKey = false;
		}
		if(ssl!= null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))){
			isSSL = true;
		}
		
		if(dbName == null || dbName.equalsIgnoreCase("NULL") ||dbName.equalsIgnoreCase("none") ){
			dbName = "";
		}
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
			userName = "";
		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
			password = "";
		}

		if(tableRows == null || tableRows.equalsIgnoreCase("NULL") || tableRows.equalsIgnoreCase("none")){
			tableRows = "1000";
		}
		if(tableSize == null || tableSize.equalsIgnoreCase("NULL") || tableSize.equalsIgnoreCase("none")){
			tableSize= "1000";
		}
		
		// Double-checked so that once the separator is set, later instances skip the lock
		// entirely.
		if(fieldSep.length() == 0) {
			synchronized(sync0) {
				if(fieldSep.length() == 0) {
					
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					fieldSep = testerInfo.getDDSeparator1();					
				}				
			}
		}
		
		// Bad or negative limits fall back to defaults: "abc" or "-5" gives 1000, while "250"
		// gives 250.0, which the query text later prints as 250.0.
		try{
			tableRowsLimit = Double.parseDouble(tableRows);
				if(tableRowsLimit < 0){
					tableRowsLimit = 1000;
				}
			}catch(NumberFormatException ne){
				tableRowsLimit = 1000;
			}
		
		try{
			tableSizeLimit = Double.parseDouble(tableSize);
			if(tableSizeLimit < 0){
				tableSizeLimit = 1000;
			}
			}catch(NumberFormatException ne){
				tableSizeLimit = 1000;
			}

			try{
				ddRowCount = Double.parseDouble(dd);
				if(ddRowCount < 0){
					ddRowCount = 10;
				}
				}catch(NumberFormatException ne){
					ddRowCount = 10;
				}


			props = new Properties();
			props.setProperty("user",userName);
			props.setProperty("password",password);
			
			if(verifyCA != null && (verifyCA.trim().equalsIgnoreCase("true") || verifyCA.trim().equalsIgnoreCase("y")|| verifyCA.trim().equalsIgnoreCase("yes"))) {
				isVerifyCA = true;
			}
			
			if(isSSL) {
				if(isVerifyCA) {
					mysqlURL = "jdbc:mysql://" + targetHost +":"+portNo +"/"+dbName +"?verifyServerCertificate=true&useSSL=true&requireSSL=true&serverTimezone=UTC";
				} else {
					mysqlURL = "jdbc:mysql://" + targetHost +":"+portNo +"/" + dbName + "?verifyServerCertificate=false&useSSL=true&requireSSL=true&serverTimezone=UTC";
				}
				
			} else {
				mysqlURL = "jdbc:mysql://" + targetHost +":"+portNo +"/" + dbName + "?useSSL=false&serverTimezone=UTC";
			}
			
			if(isAllowPublicKey) {
				mysqlURL = mysqlURL + "&allowPublicKeyRetrieval=true";
			} else {
				mysqlURL = mysqlURL + "&allowPublicKeyRetrieval=false";
			}

			// Keystores are only configured when SSL and CA verification are both on; the cacerts
			// and keystore paths sit under the install directory's JRE, with backslashes for
			// Windows names and slashes for names containing nix, nux or aix.
			if(isSSL && isVerifyCA) {
				String osName = System.getProperty("os.name").toLowerCase();
				
				if(osName.indexOf("win")>-1) {
					trustCertificate = EgInstallInfo.getInstallDir() + "\\JRE\\lib\\security\\" + "cacerts";
					keyCertificate = EgInstallInfo.getInstallDir() + "\\JRE\\lib\\security\\" + "keystore";
				} else if(osName.indexOf("nix")>-1 || osName.indexOf("nux")>-1 || osName.indexOf("aix")>-1) {
					trustCertificate = EgInstallInfo.getInstallDir() + "/JRE/lib/security/" + "cacerts";
					keyCertificate = EgInstallInfo.getInstallDir() + "/JRE/lib/security/" +  "keystore";
				} 
								
				if(trustCertificate == null || trustCertificate.equalsIgnoreCase("none") || trustCertificate.equalsIgnoreCase("NULL")) {
					trustCertificate ="";
					logToErrorFile("Error : ", entity + "trustCertificate key file is null or empty." ,"targetHost :"+ targetHost+" reportingName :"+ reportingName + " Port :"+ portNo+"");
				}

				if(trustCertificatePassword == null || trustCertificatePassword.equalsIgnoreCase("none") || trustCertificatePassword.equalsIgnoreCase("NULL")) {
					trustCertificatePassword = "";
					logToErrorFile("Error : ", entity + "trustCertificatePassword is null or empty." ,"targetHost :"+ targetHost+" reportingName :"+ reportingName + " Port :"+ portNo+"");
				}
				
				if(keyCertificate == null || keyCertificate.equalsIgnoreCase("none") || keyCertificate.equalsIgnoreCase("NULL")) {
					keyCertificate = "";
				}
				
				if(keyCertificatePassword == null || keyCertificatePassword.equalsIgnoreCase("none") || keyCertificatePassword.equalsIgnoreCase("NULL")) {
					keyCertificatePassword ="";
				}
				
				props.setProperty("trustCertificateKeyStoreUrl","file:" + trustCertificate);
				props.setProperty("trustCertificateKeyStorePassword", trustCertificatePassword);
				
				// A client certificate is only offered when a keystore password was supplied;
				// otherwise only the trust store is set.
				if(keyCertificatePassword != null && keyCertificatePassword.trim().length()>0 && keyCertificate != null) {
					props.setProperty("clientCertificateKeyStoreUrl", "file:" + keyCertificate);
					props.setProperty("clientCertificateKeyStorePassword", keyCertificatePassword);					
				}				
			}			
			isNewDynamicInfoTest = true;
			needAgentlessDD	= true;
			
		}
	
	
	@Override
	public void computeMeasures(Hashtable h){
		
		Connection con = null;
		Statement st = null;
		try{
			try {
				// A failure here is printed and leaves con null, which the next check turns into a
				// logged error and a run with no measures.
				Class.forName("com.mysql.cj.jdbc.Driver");  
				con = DriverManager.getConnection(mysqlURL, props);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			if(con == null){
				logToErrorFile("Error : ", entity, " Connection is null  targetHost :"+ targetHost+" reportingName :"+ reportingName + " Port :"+ portNo);

				return;
			}
			
			try {
				st = con.createStatement();
			} catch(Exception e) {
				e.printStackTrace();
				closeConn(con);
				return;
			}
			
			double tablesBySize = 0;
			double tablesByRecord = 0;
			
			// Both queries share st; getTablesBySize closes its ResultSet before
			// getTablesByRecords runs the second query.
			tablesBySize = getTablesBySize(con, st);
			tablesByRecord = getTablesByRecords(con, st);
			
			// Measure order is fixed: size count first, record count second.
			ArrayList al = new ArrayList();
			al.add(new Double(tablesBySize));
			al.add(new Double(tablesByRecord));
			addNewMeasure(al);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeST(st);
			closeConn(con);
		}
	}
	
	/**
	 * Counts tables whose rounded data size in MB is above tableSizeLimit and lists up to
	 * ddRowCount of them; if the query throws, the exception is printed and the count reached so
	 * far is returned.
	 */
	private double getTablesBySize(Connection con,Statement st){
		double tablesBySize = 0;
		ResultSet rs = null;
		try{

			// With the default limit the condition reads round(data_length/(1024*1024),2) >1000.0;
			// a table of 1572864000 bytes gives 1500.00 MB and qualifies.
			String tableSizeQuery = "SELECT concat(table_schema,'.',table_name) table_name,round(data_length/(1024*1024),2) data_length  FROM information_schema.TABLES where "
					+ "round(data_length/(1024*1024),2) >" + tableSizeLimit + " ORDER BY data_length";
			
			System.out.println(entity + " tableSizeQuery:"+ tableSizeQuery +" targetHost :"+ targetHost+" reportingName :"+ reportingName + " Port :"+ portNo+"");
			rs = st.executeQuery(tableSizeQuery);
			while(rs.next()){
				String table = "";
				String size = "";
				table = rs.getString(1);
				size = rs.getString(2);

				// Rows with a null or empty name or size are neither counted nor listed.
				if (table != null && table.length() != 0 && size != null && size.length() != 0){
					tablesBySize++;
					// The dash fills the row-count column, so size and record lines share one
					// three-column layout, e.g. shop.orders, 1500.00, -.
					String ddline = table + fieldSep + size + fieldSep + "-";
					if(tablesBySizeDDList.size() < ddRowCount) {
						tablesBySizeDDList.add(ddline);						
					}
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeRS(rs);
		}
		System.out.println(entity + " Large size tables:"+tablesBySize+" targetHost :"+ targetHost+" reportingName :"+ reportingName + " Port :"+ portNo+"");
		System.out.println(entity + " tablesBySizeDDList:"+tablesBySizeDDList+" targetHost :"+ targetHost+" reportingName :"+ reportingName + " Port :"+ portNo+"");
		return tablesBySize;
	}

	/**
	 * Same pattern as getTablesBySize for table_rows above tableRowsLimit; descending order means
	 * the capped list keeps the tables with the most rows.
	 */
	private double getTablesByRecords(Connection con,Statement st){
		double tablesByRecord = 0;
		ResultSet rs = null;
		try{
			StringBuffer stringBuffer = new StringBuffer("SELECT ");
			stringBuffer.append("concat(table_schema,'.',table_name) AS table_name,table_rows ");
			stringBuffer.append(" FROM information_schema.tables WHERE table_rows > " + tableRowsLimit +"");
			stringBuffer.append(" ORDER by table_rows DESC");
		
			String tableRecordQuery = stringBuffer.toString();
			System.out.println(entity + " tableRecordQuery:"+ tableRecordQuery +" targetHost :"+ targetHost+" reportingName :"+ reportingName + " Port :"+ portNo+"");
			rs = st.executeQuery(tableRecordQuery);
			while(rs.next()){
				String table = "";
				String records = "";
				table = rs.getString(1).trim();
				
				if (table != null && table.length() != 0){

					records = rs.getString(2).trim();

					if (records != null && records.length() != 0){
						tablesByRecord ++;
						// Mirror of the size line: the dash fills the size column, e.g.
						// shop.orders, -, 120000.
						String ddline = table + fieldSep + "-" + fieldSep + records;						
						if(tablesByRecordDDList.size() < ddRowCount) {
							tablesByRecordDDList.add(ddline);						
						}					
					}					
				}
			
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeRS(rs);

		}
		System.out.println(entity + " Large record tables:"+tablesByRecord+" targetHost :"+ targetHost+" reportingName :"+ reportingName + " Port :"+ portNo+"");
		System.out.println(entity + " tablesByRecordDDList:"+tablesByRecordDDList+" targetHost :"+ targetHost+" reportingName :"+ reportingName + " Port :"+ portNo+"");
		return tablesByRecord;
	}
	
	/**
	 * The three close helpers swallow any exception, so cleanup in finally blocks cannot throw
	 * over the real result.
	 */
	void closeRS(ResultSet rs) {
		try {
			if (rs!= null) {
				rs.close();
			}
			rs = null;
		} catch (Exception ignore) {
			rs = null;
			ignore = null;
		}
	}

	void closeST(Statement st) {
		try {
			if (st!= null) {
				st.close();
			}
			st = null;
		} catch (Exception ignore) {
			st = null;
			ignore = null;
		}
	}

	void closeConn(Connection con) {
		try {
			if (con!= null) {
				con.close();
			}
			con = null;
		} catch (Exception ignore) {
			con = null;
			ignore = null;
		}
	}
	
	/**
	 * Replaces both detail lists with new empty ones; the detail class must read them before this
	 * runs, and without it each run adds to the previous run's lines and reaches the cap sooner.
	 */
	@Override
	public void freeTest(){	
		tablesByRecordDDList = new ArrayList();
		tablesBySizeDDList = new ArrayList();
	}
	
	/**
	 * Runs one collection from the command line, passing an empty Hashtable to computeMeasures.
	 */
	public static void main(String [] args) {
		new MySQLTopTabTest(args).computeMeasures(new Hashtable());

	}

}
