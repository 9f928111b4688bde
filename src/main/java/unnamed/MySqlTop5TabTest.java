/*
 * Reports the five largest tables of a MySQL server as one measure each: the constructor reads
 * connection parameters, builds a JDBC URL and a Properties object, and computeMeasures uses both
 * to run a single information_schema query. Each returned row is added through addNewMeasure under
 * its schema-qualified table name, with the size in megabytes as its only value. Driver,
 * connection or query failures, and an empty result, instead add one placeholder measure of -5
 * through DummyValues. The URL and properties are fixed at construction, so every call to
 * computeMeasures reuses them.
 */
package unnamed;

import com.eg.EgInstallInfo;
public class MySqlTop5TabTest extends GenericTest{
	private String dbName = "";	
	private String userName="";
	private String userPass="";
	/**
	 * Size in megabytes of the table most recently read; starts at -5, the same placeholder
	 * DummyValues reports, and keeps the last row's value between calls.
	 */
	public double douDataLength = -5;


	private boolean isSSL = false;

	private String mysqlURL = "";
	
	private String trustCertificate = "";
	private String trustCertificatePassword = "";
	private String verifyCA="";
	private boolean isVerifyCA = false;
	
	private String keyCertificate = "";
	private String keyCertificatePassword = "";
	
	/**
	 * Passed to DriverManager.getConnection together with mysqlURL; it always carries user and
	 * password, and carries keystore settings only when SSL and certificate verification are both
	 * on.
	 */
	private java.util.Properties props = new java.util.Properties();
	
	/**
	 * All parameters are read before the URL is built, because the URL depends on isSSL,
	 * isVerifyCA and the blanked database name.
	 */
	public MySqlTop5TabTest(String args[]){
		super(args);
		setMeasureCount(1);
		
		dbName = getValueForParam("db");
		userName = getValueForParam("userName");
		userPass = getValueForParam("password");
		String sslStr  = getValueForParam("ssl");
		verifyCA       = getValueForParam("verify_ca");
		trustCertificatePassword = getValueForParam("truststore_password");
		keyCertificatePassword = getValueForParam("keystore_password");		
		// After trimming, "true", "y" or "yes" in any case enables SSL, so " YES " turns it on;
		// anything else, including a missing value, leaves it off.
		if(sslStr != null && (sslStr.trim().equalsIgnoreCase("true") || sslStr.trim().equalsIgnoreCase("y") || sslStr.trim().equalsIgnoreCase("yes"))){
			isSSL = true;			
		}
		isNewDynamicInfoTest = true;
		if(dbName == null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none"))	dbName = "";		
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))	userName = "";		
		if(userPass == null || userPass.equalsIgnoreCase("NULL") || userPass.equalsIgnoreCase("none"))	userPass = "";		
		if(verifyCA != null && (verifyCA.trim().equalsIgnoreCase("true") || verifyCA.trim().equalsIgnoreCase("y") || verifyCA.trim().equalsIgnoreCase("yes"))){
			isVerifyCA = true;			
		}
		
		System.out.println(" isSSL ::" + isSSL);
		if (isSSL) {
			System.out.println(" isVerifyCA ::" + isVerifyCA);
			// verifyServerCertificate follows verify_ca, while SSL itself is both used and
			// required whenever ssl is on.
			if (isVerifyCA) {
				mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName
						+ "?verifyServerCertificate=true&useSSL=true&requireSSL=true&serverTimezone=UTC";
			} else {
				mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName
						+ "?verifyServerCertificate=false&useSSL=true&requireSSL=true&serverTimezone=UTC";
			}
		} else {
			mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName + "?useSSL=false&serverTimezone=UTC";
		}
		
		props.setProperty("user", userName);
		props.setProperty("password", userPass);		
		// Keystore properties are set only in this branch; with SSL but no verification the driver
		// gets just user and password.
		if (isSSL && isVerifyCA) {
					
			// Both keystores come from the JRE security folder under the install directory; an OS
			// name matching neither Windows nor a Unix-like name leaves both paths empty.
			String os = System.getProperty("os.name").toLowerCase();
			if (os.indexOf("win") > -1) {
				trustCertificate = EgInstallInfo.getInstallDir()+"\\JRE\\lib\\security\\"+"cacerts";
				keyCertificate = EgInstallInfo.getInstallDir()+"\\JRE\\lib\\security\\"+"keystore";
			} else if (os.indexOf("nix") > -1 || os.indexOf("nux") > -1 || os.indexOf("aix") > -1) {
				trustCertificate = EgInstallInfo.getInstallDir()+"/JRE/lib/security/"+"cacerts";
				keyCertificate = EgInstallInfo.getInstallDir()+"/JRE/lib/security/"+"keystore";
			}
			
			// Trust store problems are written to the error log, while empty key store values
			// below are blanked silently because the client certificate is optional.
			if (trustCertificate == null || trustCertificate.equalsIgnoreCase("none") || trustCertificate.equalsIgnoreCase("NULL")) {
				trustCertificate = "";
				logToErrorFile("Error : ", this.entity + "trustCertificate key file is null or empty.", "targetHost :" + targetHost
						+ " reportingName :" + reportingName + " Port :" + this.portNo);
			}
			if (trustCertificatePassword == null || trustCertificatePassword.equalsIgnoreCase("none") || trustCertificatePassword.equalsIgnoreCase("NULL")) {
				trustCertificatePassword = "";
				logToErrorFile("Error : ", this.entity + "trustCertificatePassword is null or empty.", "targetHost :" + targetHost
						+ " reportingName :" + reportingName + " Port :" + this.portNo);
			}
			if (keyCertificate == null || keyCertificate.equalsIgnoreCase("none") || keyCertificate.equalsIgnoreCase("NULL")) {
				keyCertificate = "";
			}
			if (keyCertificatePassword == null || keyCertificatePassword.equalsIgnoreCase("none") || keyCertificatePassword.equalsIgnoreCase("NULL")) {
				keyCertificatePassword = "";
			}
			props.setProperty("trustCertificateKeyStoreUrl", "file:" + trustCertificate);
			props.setProperty("trustCertificateKeyStorePassword", trustCertificatePassword);
			// The client keystore is sent only when its password is non-blank after trimming;
			// otherwise the connection presents no client certificate.
			if (keyCertificatePassword != null && keyCertificatePassword.trim().length() > 0 && keyCertificate != null) {
				props.setProperty("clientCertificateKeyStoreUrl", "file:" + keyCertificate);
				props.setProperty("clientCertificateKeyStorePassword", keyCertificatePassword);
			}
		}
		needAgentlessDD = true;
	} //eof constructor
	
	/**
	 * Runs a single measurement pass with an empty result table when launched from the command
	 * line.
	 */
	public static void main(String[] args) throws Exception{
		MySqlTop5TabTest clt = new MySqlTop5TabTest(args);
		java.util.Hashtable htResult = new java.util.Hashtable();;
		clt.computeMeasures(htResult);
	} //eof main
	
	
    /**
     * Errors are never thrown out of this method; each failure prints a reason to standard output
     * and adds the -5 placeholder.
     */
    public void computeMeasures(java.util.Hashtable htResult) {

        java.sql.Connection con = null;
        java.sql.Statement stat = null;
        java.sql.ResultSet rs = null;
        try{
        	// A missing driver class lands in the outermost catch, where rs, stat and con are all
        	// still null.
        	Class.forName("com.mysql.cj.jdbc.Driver");
            try
            {
                con = java.sql.DriverManager.getConnection(mysqlURL, props);
                if(con!=null)
                {
                    stat = con.createStatement();
                    // Sizes are converted from bytes and rounded to two decimals, so 5242880 bytes
                    // yields "5.00"; LIMIT 5 caps the output at five measures.
                    String tab_width_query = "SELECT concat(table_schema,'.',table_name) table_name,round(data_length/(1024*1024),2) data_length  FROM information_schema.TABLES ORDER BY data_length DESC LIMIT 5";
                    try{
                        if(stat!=null)
                        {
                            rs = stat.executeQuery(tab_width_query);
                            if(rs!=null)
                            {
                                String tab_name;
                                String tab_width;
                                Double dou_tab_width;
                                // no_rows stays 1 only when the result set has no rows at all, so
                                // an empty result produces exactly one placeholder measure.
                                int no_rows = 1;
                                while(rs.next()) 
                                {
                                	no_rows = 0;                                  
                                	tab_name = rs.getString(1).trim();
                                    // Rows whose name or size is blank are skipped and add no
                                    // measure.
                                    if(tab_name==null || tab_name.length() == 0 ) continue;
                                    tab_width = rs.getString(2).trim();
                                    if((tab_width==null) || (tab_width.length()==0)) continue;                                    
                                    dou_tab_width = Double.valueOf(tab_width.trim());
                                    if(dou_tab_width!=null) douDataLength = dou_tab_width.doubleValue();                         
                                    
                                    
                                    
                                    // Each table gets its own single-value list, keyed by its
                                    // "schema.table" name.
                                    java.util.ArrayList a = new java.util.ArrayList();
                                    a.add(new Double(douDataLength));
                                    addNewMeasure(tab_name, a);
                                     
                                    
                                }
                                if(no_rows != 0)
                                {
                                    DummyValues();
                                    try
                                    {
                                        if(rs!=null) 	rs.close();
    							        if(stat!=null) 	stat.close();
    							        if(con!=null) 	con.close();     
    							    }catch(Exception e){}
                                }
                            }// eof if-rs not null
                        }
                    }catch(java.sql.SQLException e)
                    {
                    // A failed query is reported as the placeholder measure; the connection is
                    // still closed by the block that follows.
                    System.out.println("[MySqlTop5TabTest] could not execute query : "
                                        + targetHost + " Reason : " + e.getMessage());
                        DummyValues();
                    }                  	
                }
                 // Reached after both a successful query and a failed one; close errors are
                 // ignored.
                 try
	 			{
	 				if(rs!=null) 	rs.close();
	 				if(stat!=null) 	stat.close();
	 				if(con!=null) 	con.close();     
	 			}catch(Exception e){}
            }catch(java.sql.SQLException e){
            System.out.println("[MySqlTop5TabTest] could not connect database : "
                               + targetHost + " Reason : " + e.getMessage());
                DummyValues();
            }
        }catch(Exception e){
        System.out.println("[MySqlTop5TabTest] could not load driver : "
                           + targetHost + " Reason : " + e.getMessage());
         try
	 			{
	 				if(rs!=null) 	rs.close();
	 				if(stat!=null) 	stat.close();
	 				if(con!=null) 	con.close();     
	 			}catch(Exception e1){}
         DummyValues();
        }
  }   
	
	
	/**
	 * Adds one measure named after the test itself with the value -5, marking that no table sizes
	 * could be read.
	 */
	public void DummyValues(){
		java.util.ArrayList a = new java.util.ArrayList();
		a.add( new Double(-5));
		addNewMeasure("MySqlTop5TabTest", a);			
	}

} //eof class
