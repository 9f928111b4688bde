/*
 * Connects to a MySQL server over JDBC and checks whether the general query log is on. If it is,
 * the code finds the log file on the local disk and reports its availability, size in MB and
 * growth rate. The constructor reads the database, credential, SSL and public-key parameters once
 * and builds the JDBC URL and connection Properties. computeMeasures reuses those fields on every
 * run. The file size from each run is kept in prevFileSize, so growth is measured between
 * successive calls. Each run ends by adding one three-value measure list, unless it returns early
 * on an error.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MySQLGenLogTest extends GenericTest

{
	/**
	 * Connection parameters; a missing value or the text "NULL" or "none" (any case) is turned
	 * into an empty string by the constructor.
	 */
	private String dbName = "", userName = "", password = "";
	private Properties props = null;
	private String mysqlURL = "";
	/**
	 * Shared by all instances and filled once from EgTesterInfo's first separator; syncLock is the
	 * monitor guarding that one-time fill.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");

	ArrayList al_logFileLines = new ArrayList();

	private boolean isFirstTime   = true;
	private long    oldFileSize   = 0L;
	/**
	 * Size in bytes seen on the previous run; it is the baseline for the growth rate and is
	 * overwritten on every run that finds the file.
	 */
	private long    prevFileSize  = 0L;
	private double  file_sizeMB   = 0;
	private double  growth_Rate   = 0;
    /**
     * Built as datadir plus the general_log_file name on each run where the log is enabled.
     */
    private String logFilePath  = "";
    private String UTFString = "";
    private boolean isUTF16 = false;
    private boolean  isGeneralLogEnabled =false;	
    private boolean isSSL           = false;
    private String trustCertificate = "";
    private String trustCertificatePassword = "";
    private String verifyCA = "";
    private boolean isVerifyCA= false;
    private String keyCertificate = "";
    private String keyCertificatePassword = "";
    private String allowPublicKey   = null;
    private boolean isAllowPublicKey = false;
	
    /**
     * Reads all parameters, normalises them and prepares the URL and Properties used by every
     * later computeMeasures call.
     */
    public MySQLGenLogTest( String cmdArgs[] )
	    {
	        super( cmdArgs );
	        setMeasureCount(measureCount);

			/* Get dbName from the arguments passed */
			dbName = getValueForParam("db");

			/* Get username from the arguments passed */
			userName = getValueForParam("userName");

			/* Get password from the arguments passed */
			password = getValueForParam("password");
	        
			verifyCA = getValueForParam("verify_ca");
			trustCertificatePassword = getValueForParam("truststore_password");
			keyCertificatePassword = getValueForParam("keystore_password");
	        allowPublicKey = getValueForParam("allow_public_key");
	        
	        // Only "true", "y" or "yes" (trimmed, any case) turn the flag on; null or any other
	        // text leaves it off.
	        if((allowPublicKey != null) && (allowPublicKey.trim().equalsIgnoreCase("true") ||
	                allowPublicKey.trim().equalsIgnoreCase("y") ||  allowPublicKey.trim().equalsIgnoreCase("yes"))){
	            isAllowPublicKey = true;
	        } else {
	            isAllowPublicKey = false;
	        }
	        
			if(dbName == null || dbName.equalsIgnoreCase("NULL")
					  || dbName.equalsIgnoreCase("none"))
				{
					dbName = "" ;
				}

			if(userName == null || userName.equalsIgnoreCase("NULL")
					  || userName.equalsIgnoreCase("none"))
				{
					userName = "" ;
				}

			if(password == null || password.equalsIgnoreCase("NULL")
					  || password.equalsIgnoreCase("none"))
				{
					password = "" ;
				}
			
			// Double-checked fill: the outer test skips the lock once the separator is set, and
			// the inner test stops a second thread that waited on the lock from fetching it again.
			if (MySQLGenLogTest.fieldSep.length() == 0) {
                synchronized (MySQLGenLogTest.syncLock) {
                    if (MySQLGenLogTest.fieldSep.length() == 0) {
                        MySQLGenLogTest.fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                    }
                }
            }
			
			// Credentials travel in Properties rather than in the URL; the SSL keystore settings
			// are added to the same object below.
			props = new Properties();
			props.setProperty("user", userName);
			props.setProperty("password", password);
			
	        /* Get ssl from the arguments passed */
	        String ssl = getValueForParam("ssl");
	        if((ssl != null) && (ssl.trim().equalsIgnoreCase("true") ||
	                ssl.trim().equalsIgnoreCase("y") ||  ssl.trim().equalsIgnoreCase("yes"))){
	            isSSL = true;
	        }
	        
	        if((verifyCA != null) && (verifyCA.trim().equalsIgnoreCase("true") ||
	                verifyCA.trim().equalsIgnoreCase("y") ||  verifyCA.trim().equalsIgnoreCase("yes"))){
	            isVerifyCA = true;
	        }
	        
	        
	        if(isSSL) {
                if(isVerifyCA) {
                    mysqlURL ="jdbc:mysql://"+targetHost+":"+portNo+"/"+dbName+"?verifyServerCertificate=true&useSSL=true&requireSSL=true&serverTimezone=UTC";
                } else {
                    mysqlURL ="jdbc:mysql://"+targetHost+":"+portNo+"/"+dbName+"?verifyServerCertificate=false&useSSL=true&requireSSL=true&serverTimezone=UTC";
                }
            } else {
                mysqlURL ="jdbc:mysql://"+targetHost+":"+portNo+"/"+dbName+"?useSSL=false&serverTimezone=UTC";
            }
	        
	        // Every base URL above already carries a query string, so the flag is appended with
	        // "&".
	        if(isAllowPublicKey) {
	            mysqlURL = mysqlURL + "&allowPublicKeyRetrieval=true";
	        } else {
	            mysqlURL = mysqlURL + "&allowPublicKeyRetrieval=false";
	        }
	        // Keystore paths point into the install directory's JRE security folder, with the
	        // separator chosen by OS name; an OS matching none of the tested names leaves both
	        // paths empty.
	        if(isSSL && isVerifyCA) {
	            String osName  = System.getProperty("os.name").toLowerCase();
	            
	            if(osName.indexOf("win") > -1) {
	                trustCertificate = EgInstallInfo.getInstallDir()+"\\JRE\\lib\\security\\"+"cacerts";
	                keyCertificate =EgInstallInfo.getInstallDir() + "\\JRE\\lib\\security\\"+"keystore";
	            } else if(osName.indexOf("nix") > -1 || osName.indexOf("nux") > -1 ||
	                    osName.indexOf("aix") > -1) {
	                trustCertificate =EgInstallInfo.getInstallDir()+"/JRE/lib/security/"+ "cacerts";
	                keyCertificate = EgInstallInfo.getInstallDir()+"/JRE/lib/security/"  + "keystore";
	            }
	            // An empty trust store is only logged; the Properties are still set below with
	            // whatever value remains.
	            if(trustCertificate == null ||
	                    trustCertificate.equalsIgnoreCase("none")
	                    || trustCertificate.equalsIgnoreCase("NULL")) {
	                trustCertificate = "";
	                logToErrorFile("Error : ", entity+"trustCertificate key file is null or empty.","targetHost :"+targetHost + " reportingName :"+reportingName+" Port :"+portNo);
	            }
	            if(trustCertificatePassword == null ||
	                    trustCertificatePassword.equalsIgnoreCase("none")
	                    || trustCertificatePassword.equalsIgnoreCase("NULL")) {
	                trustCertificatePassword = "";
	                logToErrorFile("Error : ", entity+"trustCertificatePassword is null or empty.","targetHost :"+targetHost + " reportingName :"+reportingName+" Port :"+portNo);
	            }
	            if(keyCertificate == null ||
	                    keyCertificate.equalsIgnoreCase("none")
	                    || keyCertificate.equalsIgnoreCase("NULL")) {
	                keyCertificate = "";
	            }
	            if(keyCertificatePassword == null ||
	                    keyCertificatePassword.equalsIgnoreCase("none")
	                    || keyCertificatePassword.equalsIgnoreCase("NULL")) {
	                keyCertificatePassword = "";
	            }
	            
	            props.setProperty("trustCertificateKeyStoreUrl", "file:"+trustCertificate);
	            props.setProperty("trustCertificateKeyStorePassword", trustCertificatePassword);
	            // The client keystore is sent only when a non-blank keystore password was given.
	            if(keyCertificatePassword != null &&
	                    keyCertificatePassword.trim().length() > 0 &&
	                    keyCertificate != null) {
	                props.setProperty("clientCertificateKeyStoreUrl", "file:"+keyCertificate);
	                props.setProperty("clientCertificateKeyStorePassword", keyCertificatePassword);
	            }
	        }
	        
			needAgentlessDD = true;
			isNewDynamicInfoTest = true; 
				
	    }

    /**
     * Reads the log status and file location over one connection, closes it, then measures the
     * file on the local disk. A connection or statement failure returns without adding a measure.
     */
    public void computeMeasures( Hashtable metricTable )

    {
        ResultSet rs = null;

        Statement stmt = null;

        Connection conn = null;
        
        file_sizeMB = 0.0;
    
        try
        {
        try 
        {
            try
            {
                // A driver or connection failure is only printed here; conn stays null and is
                // reported just below.
                Class.forName("com.mysql.cj.jdbc.Driver");
                conn = DriverManager.getConnection(mysqlURL, props);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            
            
            if(conn == null) 
            { 
            	logToErrorFile("Error : ", entity, " Connection is null  targetHost :"+targetHost + " reportingName :"+reportingName+" Port :"+portNo); 
                return;
            }

            try 
            {
                stmt = conn.createStatement();
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
                return;
            }
            
            String filePath = ""; String fileName = ""; String query =""; String query1 ="";String query2="";

            query  = "select @@datadir";

            query1  = "show variables like '%general_log_file%'";

            query2  = "show variables like '%general_log%'";
            
            String status = "";
            
            // The LIKE pattern also matches general_log_file, so only the first row is examined;
            // the log counts as enabled only when that value equals "ON" in any case.
            rs = stmt.executeQuery(query2);
            
            if(rs.next())
            {
                status = rs.getString(2);
                if(status != null && status.trim().length() > 0 && status.equalsIgnoreCase("ON"))
                {
                    isGeneralLogEnabled = true;
                }
                System.out.println(entity + " status:"+status + " targetHost :"+targetHost + " reportingName :"+reportingName+" Port :"+portNo);
                
            }
            closeRS(rs);
  
            System.out.println(entity + " isGeneralLogEnabled:"+isGeneralLogEnabled + " targetHost :"+targetHost + " reportingName :"+reportingName+" Port :"+portNo);
            
            if(isGeneralLogEnabled)
            {
                rs = stmt.executeQuery(query);
                // When several rows come back, the last one's value wins.
                while (rs.next())
            	{
            		filePath = rs.getString(1);
            	}
                closeRS(rs);
                
                System.out.println(entity + " filePath:"+filePath + " targetHost :"+targetHost + " reportingName :"+reportingName+" Port :"+portNo);
                rs = stmt.executeQuery(query1);
                
                while (rs.next()) 
                {
                    fileName =  rs.getString(2);
                }
                closeRS(rs);
                // Resources are closed as soon as both values are read; the finally block closes
                // them again, which JDBC treats as a no-op on closed objects.
                closeST(stmt);
                closeConn(conn);
                
                System.out.println(entity + " fileName:"+fileName + " targetHost :"+targetHost + " reportingName :"+reportingName+" Port :"+portNo);
               
                // Text up to and including the first backslash is dropped, e.g. logs\host.log
                // becomes host.log; later backslashes are kept.
                if(fileName.indexOf("\\") > -1)
                {
                	fileName = fileName.substring(fileName.indexOf("\\")+1,fileName.length());
                }
                
                // Joined with no separator, so filePath must already end with one, e.g.
                // /var/lib/mysql/ plus host.log.
                logFilePath = filePath + fileName ;
            }
         }
         catch(Exception e)
         {
             // A query failure closes everything and returns, so no measure is added for this run.
             e.printStackTrace();
             closeRS(rs);
             closeST(stmt);
             closeConn(conn);
             return;
         }
         finally
         {                       
            closeRS(rs);
            closeST(stmt);
            closeConn(conn);
         }
         
         if(isGeneralLogEnabled)
         {
             System.out.println(entity + " logFilePath:"+logFilePath + " targetHost :"+targetHost + " reportingName :"+reportingName+" Port :"+portNo);
                 
             // The path is resolved on the machine running this code, so the file must be
             // reachable from here.
             File f = new File(logFilePath);

             if (!f.exists()) 
             {
            	logToErrorFile("Error : ", entity, logFilePath + " - File Not Found" + "  targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                return;
             }
             long   currentFileSize = f.length();
             
             // Bytes to MB, e.g. 5,242,880 bytes gives 5.0.
             file_sizeMB = ((double)currentFileSize/(1024*1024));
         
             // Growth is in MB per timeSinceLastTest unit: 1,048,576 bytes of growth over 5 gives
             // 0.2. No change or a shrink gives 0.0.
             if(firstTime == false)
             {
                 long   diff_fileSize = currentFileSize -  prevFileSize ;
                 double diff_fileS   = 0.0;
            
                 if (diff_fileSize>0)
                 {
                         diff_fileS = ((double)diff_fileSize/(1024*1024));
                         growth_Rate = diff_fileS/timeSinceLastTest ;
                 }
                 else
                 {
                     growth_Rate = 0.0;
                 }
                                     
            }
            
            // Updated on every run that finds the file, so the next run compares against this
            // size.
            prevFileSize = currentFileSize;

            long   fileLastModified = f.lastModified();
            
            long   finalFileSize = f.length();
            
            if (firstTime == true)
            {
                oldFileSize = finalFileSize;
                firstTime = false;
            }

            ArrayList measureList = new ArrayList();

            // Order matters to the receiver: availability 1.0, size in MB, growth rate.
            measureList.add(new Double(1.0));
            measureList.add(new Double(file_sizeMB));
            measureList.add(new Double(growth_Rate));
             
            System.out.println(entity + " measureList:"+measureList + " targetHost :"+targetHost + " reportingName :"+reportingName+" Port :"+portNo);
            addNewMeasure(measureList);
         }
         else
         {
        	// A disabled log is reported as availability 0 with -5.0 in place of size and growth.
        	ArrayList measureList = new ArrayList();
            measureList.add(new Double(0));
            measureList.add(new Double(-5.0));
            measureList.add(new Double(-5.0));
             
            System.out.println(entity + " measureList:"+measureList + " targetHost :"+targetHost + " reportingName :"+reportingName+" Port :"+portNo);
            addNewMeasure(measureList);
         }
        } 
        catch( Exception ke ) 
	    { 
	        ke.printStackTrace();
	    }
              
   }
   /**
    * The close helpers swallow close errors, so cleanup never throws out of computeMeasures.
    */
   void closeRS(ResultSet rs)           
   {
        try 
        {
            if(rs !=null)
            {
            	rs.close();
            }
            rs = null;
        }
        catch (Exception e1) 
        {
            //We cannot do much about this
        }
   }

   void closeST(Statement st)
   {
   		try 
   		{
            if(st !=null)
            {
                st.close();
            }
            st = null;
        } 
   		catch (Exception e1) 
        {
            //We cannot do much about this
        }
   }
   
   void closeConn(Connection conn)
   {
   		try
   		{
            if(conn !=null)
            {
            	conn.close();
            }
            conn = null;    
        } 
        catch (Exception e1) 
        {
            //We cannot do much about this
        }
   }
   
   /**
    * Runs a single measurement pass with an empty metric table.
    */
   public static void main(String[] list) {
       new MySQLGenLogTest( list ).computeMeasures( new Hashtable() );
   }

}
