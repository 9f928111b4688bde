/*
 * Monitors a MySQL server's slow query log from the agent side. The constructor turns the test
 * parameters into a JDBC URL and connection properties. Each computeMeasures run connects, asks
 * the server whether the slow query log is on and where it lives, closes the connection, and then
 * reads the file directly from the local disk. Only bytes appended since the previous run are
 * read, starting from the offset kept in oldFileSize. addMeasure splits those bytes into one
 * separator-joined record per log entry in slowQueryDDList, which the companion detail class reads
 * after the run, and reports size, growth and entry count as measures.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MySQLSlowLgTest extends GenericTest {

    private String dbName = "";
    private String userName = "";
    private String password = "";
    private Properties props = null;
    private String mysqlURL = "";
    /**
     * Shared by every instance and filled once, on first construction, from the tester info; it
     * joins the fields of each detail record.
     */
    private static String fieldSep = new String("");
    /**
     * Static lock object for the double-checked initialisation of fieldSep, so concurrent
     * constructors load the separator only once.
     */
    private static String syncLock = new String("x");
    /**
     * Lines read on the latest run: only the text appended since the previous offset, not the
     * whole file.
     */
    ArrayList al_logFileLines = new ArrayList();
    
    //prev file size
    private boolean isFirstTime = true;
    /**
     * Byte offset in the log where the next read starts. It is set to the file size on the first
     * run so earlier entries are skipped, then advanced to the reader's newFileSize after each
     * read.
     */
    private long oldFileSize = 0;
    /**
     * Size seen on the previous run, kept only to work out growth_Rate.
     */
    private long prevFileSize = 0;
    /**
     * Log size in MB for the current run; reset to 0 at the start of each computeMeasures call.
     */
    private double file_sizeMB = 0;
    /**
     * MB per unit of timeSinceLastTest; keeps its last value on the first run, when no earlier
     * size exists.
     */
    private double growth_Rate = 0;
    
    //logfile path
    private String logFilePath = "";
    
    //UTF-8 default UTF-16 optional
    private String UTFString = "";
    private boolean isUTF16 = false;
    
    /**
     * Only ever set to true in this class, so once seen on it stays on for later runs of the same
     * instance.
     */
    private boolean isSlowQryLogEnabled = false;
    /**
     * One record per slow log entry of the latest run, read by MySQLSlowLgTest_DD; replaced at
     * each addMeasure call and emptied by freeTest.
     */
    public ArrayList slowQueryDDList = new ArrayList();
        
    private boolean isSSL = false;
    private String trustCertificate = "";
    private String trustCertificatePassword = "";
    private String verifyCA = "";
    private boolean isVerifyCA = false;
    private String keyCertificate = "";
    private String keyCertificatePassword = "";

    /**
     * Raw parameter; any of true, y or yes (trimmed, any case) turns on allowPublicKeyRetrieval in
     * the URL.
     */
    private String allowPublicKey = null;
    private boolean isAllowPublicKey = false;

    public MySQLSlowLgTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);

        // Parameters given as NULL or none are blanked below, so an empty database name yields a
        // URL with no default schema.
        dbName = getValueForParam("db");
        userName = getValueForParam("userName");
        password = getValueForParam("password");
        verifyCA = getValueForParam("verify_ca");
        trustCertificatePassword = getValueForParam("truststore_password");
        keyCertificatePassword = getValueForParam("keystore_password");
        UTFString = getValueForParam("isUTF16");
        allowPublicKey = getValueForParam("allow_public_key");
        
        if (allowPublicKey != null && (allowPublicKey.trim().equalsIgnoreCase("true") ||
                allowPublicKey.trim().equalsIgnoreCase("y") ||
                    allowPublicKey.trim().equalsIgnoreCase("yes")))
        {  
            isAllowPublicKey = true;
        } else {
            isAllowPublicKey = false;  //Default value            
        }
        
        // Only yes or true, untrimmed, selects UTF-16; anything else, including null, selects
        // UTF-8, the charset name later handed to LogFileReader.
        if (UTFString != null &&
                (UTFString.equalsIgnoreCase("yes") ||
                        UTFString.equalsIgnoreCase("true"))) {
            UTFString = "UTF-16";
            isUTF16 = true;
        } else {
            UTFString = "UTF-8"; //default is UTF-8
            isUTF16 = false;
        }
        if (dbName == null ||
                dbName.equalsIgnoreCase("NULL") ||
                dbName.equalsIgnoreCase("none")) {
            dbName = "";
        }
        if (userName == null ||
                userName.equalsIgnoreCase("NULL") ||
                userName.equalsIgnoreCase("none")) {
            userName = "";
        }
        if (password == null ||
                password.equalsIgnoreCase("NULL") ||
                password.equalsIgnoreCase("none")) {
            password = "";
        }

        // Double-checked under the static lock: the outer test avoids locking once the separator
        // is set, and the inner one stops a thread that waited on the lock from loading it again.
        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo egtesterinfo = new EgTesterInfo("agent");
                    fieldSep = egtesterinfo.getDDSeparator1();
                }
            }
        }
        // Credentials go in the properties rather than the URL; the SSL branch below adds keystore
        // entries to the same object.
        props = new Properties();
        props.setProperty("user", userName);
        props.setProperty("password", password);


            String agent_server_flag = getValueForParam("ssl");
            if (agent_server_flag != null &&
                    (agent_server_flag.trim().equalsIgnoreCase("true") ||
                            agent_server_flag.trim().equalsIgnoreCase("y") ||
                            agent_server_flag.trim().equalsIgnoreCase("yes"))) {
                isSSL = true;
            }

            if (verifyCA != null &&
                    (verifyCA.trim().equalsIgnoreCase("true") ||
                            verifyCA.trim().equalsIgnoreCase("y") ||
                            verifyCA.trim().equalsIgnoreCase("yes"))) {
                isVerifyCA = true;
            }
            // verify_ca only matters when ssl is on; it decides whether the driver checks the
            // server certificate, and SSL is then required rather than optional.
            if (isSSL) {
                if (isVerifyCA) {
                    mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName + "?verifyServerCertificate=true&useSSL=true&requireSSL=true&serverTimezone=UTC";
                } else {
                    mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName + "?verifyServerCertificate=false&useSSL=true&requireSSL=true&serverTimezone=UTC";
                }
            } else {
                mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName + "?useSSL=false&serverTimezone=UTC";
            }
            //allowPublicKeyRetrieval as configured
            if(isAllowPublicKey){
                mysqlURL += "&allowPublicKeyRetrieval=true" ;
            }else{
                mysqlURL += "&allowPublicKeyRetrieval=false" ;
            }           
            // Keystores are taken from the JRE under the install directory, and the OS name picks
            // the path separator. On an OS matching none of win, nix, nux or aix, both paths stay
            // empty.
            if (isSSL && isVerifyCA) {
                String osName = System.getProperty("os.name").toLowerCase();
                if (osName.indexOf("win") > -1) {
                    trustCertificate = EgInstallInfo.getInstallDir() + "\\JRE\\lib\\security\\" + "cacerts";
                    keyCertificate = EgInstallInfo.getInstallDir() + "\\JRE\\lib\\security\\" + "keystore";
                } else if (osName.indexOf("nix") > -1 || osName.indexOf("nux") > -1 || osName.indexOf("aix") > -1) {
                    trustCertificate = EgInstallInfo.getInstallDir() + "/JRE/lib/security/" + "cacerts";
                    keyCertificate = EgInstallInfo.getInstallDir() + "/JRE/lib/security/" + "keystore";
                }
                if (trustCertificate == null ||
                        trustCertificate.equalsIgnoreCase("none") ||
                        trustCertificate.equalsIgnoreCase("NULL")) {
                    trustCertificate = "";
                    logToErrorFile("Error : ", entity + "trustCertificate key file is null or empty.", 
                                   "targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);
                }
                if(trustCertificatePassword == null ||
                        trustCertificatePassword.equalsIgnoreCase("none") ||
                        trustCertificatePassword.equalsIgnoreCase("NULL")){
                    trustCertificatePassword = "";
                    logToErrorFile("Error : ", entity + "trustCertificatePassword is null or empty.", 
                                   "targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);
                }            
                if (keyCertificate == null ||
                        keyCertificate.equalsIgnoreCase("none") ||
                        keyCertificate.equalsIgnoreCase("NULL")) {
                    keyCertificate = "";
                }
                if (keyCertificatePassword == null ||
                        keyCertificatePassword.equalsIgnoreCase("none") ||
                        keyCertificatePassword.equalsIgnoreCase("NULL")) {
                    keyCertificatePassword = "";
                }
                // The trust store is given as a file: URL. A client keystore is added only when
                // its password is non-blank, so an empty keystore password means no client
                // certificate is sent.
                props.setProperty("trustCertificateKeyStoreUrl", "file:" + trustCertificate);
                props.setProperty("trustCertificateKeyStorePassword", trustCertificatePassword);
                
                if (keyCertificatePassword != null && keyCertificatePassword.trim().length() > 0 && keyCertificate != null) {
                    props.setProperty("clientCertificateKeyStoreUrl", "file:" + keyCertificate);
                    props.setProperty("clientCertificateKeyStorePassword", keyCertificatePassword);
                }
            }
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;


    }

    /**
     * Runs one polling cycle: the database is used only to learn the log's status and location,
     * and all analysis then works on the local file. A failed connection or statement creation
     * ends the run with no measures, and an exception in the queries is printed and also ends it.
     */
    @Override
    public void computeMeasures(Hashtable params) {
        long file_Size = 0;
        long file_diff = 0;
        file_sizeMB = 0;

        try {
            Connection connection = null;
            Statement stmt = null;
            ResultSet reslt = null;
            try {
                try {
                    // Loads the Connector/J driver class by name; a failure here is only printed
                    // and shows up as a null connection just below.
                    Class.forName("com.mysql.cj.jdbc.Driver");
                    connection = DriverManager.getConnection(mysqlURL, props);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (connection == null) {
                    logToErrorFile("Error : ", entity, " Connection is null " + 
                                   " targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);
                    return;
                }
                try {
                    stmt = connection.createStatement();
                } catch (Exception eee) {
                    eee.printStackTrace();
                    return;
                }
                //Slow Query Log File details 
                String filePath = "";
                String fileName = "";
                String logFilePathSQL = "select @@datadir";
                String logFileNameSQL = "show variables like '%slow_query_log_file%'";
                // The LIKE pattern also matches slow_query_log_file, so only the first row
                // returned is read and its value column is compared with ON.
                String slowQryLogEnable = "show variables like '%slow_query_log%'";
                String status = "";
                
                //------------------Start- check status of slow query log  ------------------------------       
                reslt = stmt.executeQuery(slowQryLogEnable);                
                if (reslt.next()) {
                    status = reslt.getString(2);

                    //check slow query log is enable or not
                    if (status != null && status.trim().length() > 0 && status.equalsIgnoreCase("ON")) {
                        isSlowQryLogEnabled = true;
                    }
                    System.out.println(entity + " status:" + status + " targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);  
                }

                closeRS(reslt);
                //------------------End- check status of slow query log  ------------------------------
                //------------------Start- getting logfile path and name ------------------------------
                if(isSlowQryLogEnabled){
                    //File path                    
                    reslt = stmt.executeQuery(logFilePathSQL);
                    // The loop keeps the last row, so if several rows come back the final value
                    // wins.
                    while (reslt.next()) {
                        filePath = reslt.getString(1);
                    }
                    closeRS(reslt);
                    System.out.println(entity + " filePath:" + filePath   + " targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);  
                    //Execute another query to get the actual log file name
                    reslt = stmt.executeQuery(logFileNameSQL);
                    while (reslt.next()) {
                        fileName = reslt.getString(2);
                    }
                    closeRS(reslt);
                    //close connections
                    closeST(stmt);
                    closeConn(connection);
                    System.out.println(entity + " fileName:" + fileName + " targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);  
                    // Drops everything up to and including the first backslash, so a name such as
                    // logs\slow.log becomes slow.log before being joined to the data directory.
                    if(fileName.indexOf("\\") > -1){
                        fileName = fileName.substring(fileName.indexOf("\\")+1,fileName.length());
                    }
                    // Plain concatenation, so the data directory value must end with a separator,
                    // e.g. /var/lib/mysql/ plus host-slow.log.
                    logFilePath = filePath + fileName;
                }
                //end- getting logfile path and name
            } catch (Exception ex) {
                ex.printStackTrace();
                closeRS(reslt);
                closeST(stmt);
                closeConn(connection);
                return;
            } finally {
                // Runs after the catch too, repeating its closes; the return in the catch still
                // skips the log analysis.
                closeRS(reslt);
                closeST(stmt);
                closeConn(connection);
            }
                
                //start- analysis of slow query log               
                if(isSlowQryLogEnabled){                    
                    System.out.println(entity + " logFilePath:" + logFilePath   + " targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);                    
                        // The path is opened on this machine, so the analysis only works when the
                        // agent can see the server's data directory.
                        File logFile = new File(logFilePath);                        
                        if(!logFile.exists()){                     
                            logToErrorFile("Error : ", entity, logFilePath + " - File Not Found " +
                                           " targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);                            
                            return;                   
                        }
                        //to get current file size
                        file_Size = logFile.length();               
                        //Set the Size in MB
                        file_sizeMB = (file_Size / (1024.0 * 1024.0));                   

                        //Calculate the growth rate from the previous run
                        if (!firstTime) {
                            // Worked example: growth from 1,048,576 to 3,145,728 bytes is 2 MB,
                            // and with timeSinceLastTest 4 the rate is 0.5. A shrink or no change,
                            // such as after the log is rotated or truncated, reports 0 instead of
                            // a negative rate.
                            file_diff = file_Size - prevFileSize;
                            double fileSizeDiff = 0.00;
                            if (file_diff > 0) {
                                growth_Rate = (double) (file_diff / (1024.0 * 1024.0)) / timeSinceLastTest;
                            } else {
                                growth_Rate = 0.0;
                            }
                        }
                        prevFileSize = file_Size;
                        logFile.lastModified();
                        long l_fileSize = logFile.length();

                        // On the first run the offset jumps to the current end, so existing
                        // entries are never reported and only later appends are parsed.
                        if (firstTime) {
                            oldFileSize = l_fileSize;
                            firstTime = false;
                        }
                        // No new bytes past the stored offset, so default values are reported for
                        // this run.
                        if (l_fileSize <= oldFileSize) {
                            defaultMeasure();
                        }
                    
                        long fileSize = l_fileSize - oldFileSize;

                        // Reads from byte oldFileSize to the end in the chosen charset;
                        // newFileSize becomes the start of the next run's read.
                        LogFileReader logFileReader = new LogFileReader(logFilePath,oldFileSize,UTFString);
                        al_logFileLines = logFileReader.readAllLines();  
                        oldFileSize = logFileReader.newFileSize;             
                        System.out.println(entity + " al_logFileLines:" + al_logFileLines + " targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);     
                        
                        // A null list from the reader ends the run without measures.
                        if (al_logFileLines == null) //catch error and return
                        { return; }
                        int logFileLinesSize = al_logFileLines.size();
                  
                        if (logFileLinesSize > 0)  //if log file lines are found
                        {
                            addMeasure(); //call method to add the measures
                        } else //if log file lines are not found
                        {
                            defaultMeasure(); //Add default measure
                        }
                    }else{   
                        //add default values if slow query log is not enable
                        ArrayList alMeasureValuesDef = new ArrayList();
                        alMeasureValuesDef.add(new Double(0));
                        alMeasureValuesDef.add(new Double(-5));
                        alMeasureValuesDef.add(new Double(-5));
                        alMeasureValuesDef.add(new Double(-5));                    
                        addNewMeasure(alMeasureValuesDef);
                    }
                //End- Analysis of slow query log                
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the newly read lines into records and reports the measures. An entry is recognised by
     * a # Time: line, then # User@Host:, then # Query_time:, then a SET timestamp= line followed
     * by the statement text up to the next # Time: header. Each # Time: header yields one record
     * in slowQueryDDList, with - for any field not found, unless the line after it is blank. The
     * entry count measure is the number of records.
     */
    private void addMeasure() {       
        int lineSize = al_logFileLines.size();
        slowQueryDDList = new ArrayList();
        for (int i = 0; i < lineSize; i++) {
            String eachLine = (String) al_logFileLines.get(i);                    
            if (eachLine == null || eachLine.trim().length() == 0) {
                continue;
            }
            if(eachLine.startsWith("# Time:")){
                System.out.println("Line::"+ eachLine );
                String timestamp = "";
                String user = "";
                String host = "";
                String query_Time = "";
                String lock_Time = "";
                String rows_Sent = "";
                String rows_Examined = "";
                String sqlText = "";
                
                int ld_queryTime_Index = -1;
                int ld_lockTime_Index = -1;
                int ld_rowsSent_Index = -1;
                int ld_rowsExamined_Index = -1;
                
                
                // Skips the 8 characters of '# Time: ' to keep just the timestamp text.
                String datetime = eachLine.substring(8, eachLine.length());
                System.out.println("Received timestamp::"+ datetime );
                timestamp = getDateFormat(datetime);
                
                //check for user@host
                if(al_logFileLines.size()>(i+1)){
                    String eachLine_1 = (String) al_logFileLines.get(i+1);
                    if (eachLine_1 == null || eachLine_1.trim().length() == 0) {
                        // A blank line right after the header drops this entry altogether; no
                        // record is added for it.
                        continue;
                    }                 
                    if(eachLine_1.startsWith("# User@Host:")){
                        String userDet = eachLine_1.substring(13,eachLine_1.indexOf("Id:"));
                        System.out.println("userDet::"+ userDet );
                        
                        if(userDet.indexOf("@") > -1){
                            StringTokenizer ld_token = new StringTokenizer(userDet,"@");
                            // Only exactly two @-separated parts are used; the loop body consumes
                            // both, so it runs once. Continuing the example, user is 'root[root] '
                            // with its bracket kept, host is cut before [ to ' localhost ', and
                            // getValue trims both later.
                            if(ld_token.countTokens() == 2){
                                while(ld_token.hasMoreTokens())
                                 {
                                    user = ld_token.nextToken();
                                    host = ld_token.nextToken();
                                    if(host.indexOf("[")>-1){
                                        host = host.substring(0,host.indexOf("["));
                                    }
                                 }
                            }
                            System.out.println("user:"+ user );
                            System.out.println("host:"+ host );
                        }
                        if(al_logFileLines.size()>(i+2)){
                            String eachLine_2 = (String) al_logFileLines.get(i+2);
                            System.out.println("queryLine::"+ eachLine_2 );
                            if(eachLine_2.startsWith("# Query_time:")){
                                ld_queryTime_Index =  eachLine_2.indexOf("Query_time:");
                                ld_lockTime_Index = eachLine_2.indexOf("Lock_time:");
                                ld_rowsSent_Index = eachLine_2.indexOf("Rows_sent:");
                                ld_rowsExamined_Index = eachLine_2.indexOf("Rows_examined:");
                                // The offsets 11, 10, 10 and 14 are the lengths of the labels
                                // Query_time:, Lock_time:, Rows_sent: and Rows_examined:, so each
                                // value is the text between one label and the next. The labels
                                // must appear in this order. Example: '# Query_time: 2.5
                                // Lock_time: 0.1 Rows_sent: 1  Rows_examined: 40' gives ' 2.5  ',
                                // ' 0.1 ', ' 1  ' and ' 40'.
                                if(ld_queryTime_Index > -1 && ld_lockTime_Index > -1
                                        && ld_rowsSent_Index > -1 && ld_rowsExamined_Index > -1){
                                    query_Time = eachLine_2.substring(ld_queryTime_Index+11, ld_lockTime_Index);
                                    lock_Time = eachLine_2.substring(ld_lockTime_Index+10, ld_rowsSent_Index);
                                    rows_Sent = eachLine_2.substring(ld_rowsSent_Index+10, ld_rowsExamined_Index); 
                                    rows_Examined = eachLine_2.substring(ld_rowsExamined_Index+14, eachLine_2.length());
                                }
                                //check for SQL Text
                                if(al_logFileLines.size()>(i+3)){
                                    StringBuffer sb = new StringBuffer();
                                    // Searches forward for SET timestamp= and takes every later
                                    // line until the next # Time: header; if no header follows,
                                    // the text runs to the end of what was read.
                                    for(int j = (i+3); j<al_logFileLines.size(); j++)
                                    {
                                        String  eachLine_4 = (String) al_logFileLines.get(j); 
                                        if(eachLine_4.startsWith("SET timestamp=")){
                                            for(int k = (j+1); k<al_logFileLines.size(); k++){
                                                String  eachLine_5 = (String) al_logFileLines.get(k); 
                                                if(eachLine_5.startsWith("# Time:")){
                                                    //resume the outer loop at the next entry
                                                    i = k-1;
                                                    // Ends the search loop as well, since break only
                                                    // leaves the inner loop.
                                                    j = al_logFileLines.size();
                                                    break;
                                                }else{                                                    
                                                    sb.append(eachLine_5);
                                                }
                                                // k is below the list size here, so a space follows
                                                // every collected line; the trim below removes the
                                                // trailing one.
                                                if(al_logFileLines.size()>(k)){
                                                    sb.append(" ");
                                                }
                                            
                                            }                                             
                                        }   
                                    }
                                sqlText = sb.toString().trim();             
                                }  
                            }
                        }
                        
                    }                     
                }         
                
                    System.out.println("queryTime::"+ query_Time );
                    System.out.println("lockTime::"+ lock_Time );
                    System.out.println("rowSent::"+ rows_Sent );
                    System.out.println("rowExamined::"+ rows_Examined );
                    System.out.println("sqlText::"+ sqlText );
                    
                    // Field order: user, host, timestamp, query time, lock time, rows sent, rows
                    // examined, statement text, joined by fieldSep; getValue trims each and writes
                    // - for blanks.
                    StringBuilder errorDD = new StringBuilder();
                    errorDD.append(getValue(user)).append(fieldSep)
                           .append(getValue(host)).append(fieldSep)
                           .append(getValue(timestamp)).append(fieldSep)
                           .append(getValue(query_Time)).append(fieldSep)
                           .append(getValue(lock_Time)).append(fieldSep)
                           .append(getValue(rows_Sent)).append(fieldSep)
                           .append(getValue(rows_Examined)).append(fieldSep)
                           .append(getValue(sqlText));         
                    System.out.println(entity + ":: ddLine:" + errorDD + " targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);
                    slowQueryDDList.add(errorDD.toString());                  
                
                      
            }
        }
        double appSlwQrylgSize = 0;
        appSlwQrylgSize = slowQueryDDList.size();
        ArrayList alMeasureValues = new ArrayList();
        // Same order as the other measure lists: 1 for available, size in MB, growth rate, then
        // the number of entries parsed this run.
        alMeasureValues.add(new Double(1));
        alMeasureValues.add(new Double(file_sizeMB));
        alMeasureValues.add(new Double(growth_Rate));
        alMeasureValues.add(new Double(appSlwQrylgSize));
        System.out.println(entity + ":: slowQueryDDList:" + slowQueryDDList + " targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);
        System.out.println(entity + ":: measureList:" + alMeasureValues +" targetHost :" + targetHost + " reportingName :" + reportingName + " Port :"+portNo);
        addNewMeasure(alMeasureValues);
    }

    /**
     * Reports availability 1, the current size and growth, and 0 for every later measure,
     * measureCount values in all; used when a run finds no new lines.
     */
    private void defaultMeasure() {
        ArrayList defAL = new ArrayList();
        System.out.println(entity + " Adding default values targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);
        for (int i = 0; i < measureCount; i++) {

            if (i == 0) {
                defAL.add(new Double(1));
            } else if (i == 1) {
                defAL.add(new Double(file_sizeMB));
            } else if (i == 2) {
                defAL.add(new Double(growth_Rate));
            } else {
                defAL.add(new Double(0));
            }
        }
        System.out.println(entity + ":: defMeasureList:" + defAL + " targetHost :" + targetHost +" reportingName :" + reportingName + " Port :"+portNo);
        addNewMeasure(defAL);
    }

    /**
     * Drops everything from the first '.' (the fractional seconds), parses the rest as
     * yyyy-MM-dd'T'HH:mm:ss and rewrites it as MM/dd/yyyy HH:mm:ss. Text with no '.' or another
     * layout fails and returns an empty string, which getValue turns into -.
     */
    public String getDateFormat(String str_datetime) {
        
        String str_formatedDate = "";
        Date date_valtime;
        try {
            date_valtime = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            date_valtime = sdf.parse(str_datetime.substring(0, str_datetime.indexOf(".")));
            SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            str_formatedDate = formater.format(date_valtime);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.getClass().getName() + ".getDateFormat() method : " + e.toString());
        }
        return str_formatedDate.trim();
    }
    
    /**
     * Close helpers for the JDBC objects: null is ignored and any close failure is swallowed, so
     * they can run in cleanup paths and more than once.
     */
    void closeRS(ResultSet reslt) {
        try {
            if (reslt != null) {
                reslt.close();
            }
            reslt = null;
        } catch (Exception e) {
            reslt = null;
        }
    }

    void closeST(Statement stmt) {
        try {
            if (stmt != null) {
                stmt.close();
            }
            stmt = null;
        } catch (Exception e) {
            stmt = null;
        }
    }

    void closeConn(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
            connection = null;
        } catch (Exception e) {
            connection = null;
        }
    }
    
    /**
     * Normalises one record field: null or blank becomes -, anything else is trimmed.
     */
    private String getValue(String value) {
        if (value == null || value.trim().length() == 0) {
            value = "-";
        } else {
            value = value.trim();
        }
        return value;
    }

    /**
     * Drops the records from the latest run by replacing the list with an empty one.
     */
    @Override
    public void freeTest() {
        slowQueryDDList = new ArrayList();
    }

    /**
     * Runs a single cycle with the command-line arguments and an empty parameter table.
     */
    public static void main(String[] args) {
        MySQLSlowLgTest obj = new MySQLSlowLgTest(args);
        Hashtable h = new Hashtable();
        obj.computeMeasures(h);    }
    
}
