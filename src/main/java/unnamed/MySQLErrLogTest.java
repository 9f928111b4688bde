/*
 * Monitors a MySQL server's error log by reading only the bytes added since the previous run and
 * turning them into four measures: error count, warning count, file size in MB and growth rate.
 * The constructor builds the JDBC settings and the read encoding from test parameters.
 * computeMeasures runs once per cycle. It finds the log path, asking the server for datadir and
 * log_error when no path is configured, and tracks the file size between runs. It then reads the
 * new lines and passes them to addMeasure, or reports defaults through defaultMeasure. Parsed
 * error and warning rows build up in two public lists that a detail class reads, and freeTest
 * resets them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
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

public class MySQLErrLogTest extends GenericTest
{
    /**
     * Lines read on the latest run, starting at the saved offset; replaced on each run by the
     * reader's result.
     */
    ArrayList al_logFileLines;

    private boolean isFirstTime=true;

    /**
     * Byte offset where the next read starts: set to the full length on the first run so existing
     * content is skipped, then advanced to the reader's reported end.
     */
    private long oldFileSize=0;

    /**
     * File length at the end of the previous run, used only for the growth rate.
     */
    private long prevFileSize=0;

    private double file_sizeMB=0;

    /**
     * Growth in MB divided by timeSinceLastTest; keeps its initial zero on the first run.
     */
    private double growth_Rate=0;

    private String logFilePath="";
    private String UTFString="";
    private boolean isUTF16=false;

    /**
     * Shared by all instances and filled once from the agent's detail separator; sync0 guards the
     * double-checked setup in the constructor.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");

    private int mysqlWarnMsgCount=0;
    private int mysqlErrMsgCount=0;

    /**
     * Detail rows appended by addMeasure and not cleared by computeMeasures; only freeTest
     * replaces these lists.
     */
    public ArrayList mysqlWarnMsgList;
    public ArrayList mysqlErrMsgList;
    
    private String dbName = "";
    private String userName="";
    private String password="";
    private Properties props=null;
    private String mysqlURL="";

    private boolean isSSL=false;
    private String trustCertificate="";
	private String trustCertificatePassword="";
	private String verifyCA="";
	private boolean isVerifyCA = false;
	private String keyCertificate="";
	private String keyCertificatePassword="";
	private String allowPublicKey=null;
    private boolean isAllowPublicKey=false;

    public MySQLErrLogTest(String[] config)
    {
        super(config);
        al_logFileLines = new ArrayList();
        mysqlWarnMsgList = new ArrayList();
        mysqlErrMsgList = new ArrayList();
        setMeasureCount(measureCount);
        System.out.println(entity + " Inside const");
        // For db, user and password, null and the words NULL or none (any case) count as unset and
        // become an empty string.
        dbName = getValueForParam("db");        
		userName = getValueForParam("userName");
		password = getValueForParam("password");	   
		verifyCA = getValueForParam("verify_ca");
		trustCertificatePassword = getValueForParam("truststore_password");
		keyCertificatePassword = getValueForParam("keystore_password");
        allowPublicKey = getValueForParam("allow_public_key");
        // This flag, ssl and verify_ca accept true, y or yes, trimmed and case-insensitive;
        // anything else, including null, means false.
        if(allowPublicKey != null && (allowPublicKey.trim().equalsIgnoreCase("true") || allowPublicKey.trim().equalsIgnoreCase("y") || allowPublicKey.trim().equalsIgnoreCase("yes"))) 
        {
            isAllowPublicKey = true;
        }
        else
        {
            isAllowPublicKey=false;
        }

		if(dbName==null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none")){
		    dbName = "";
		}
		if(userName==null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
		    userName = "";
		}
		if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
		    password = "";
		}
        logFilePath=getValueForParam("filepath");
        UTFString=getValueForParam("isUTF16");
        // Only an untrimmed yes or true selects UTF-16; any other value, including null, reads the
        // log as UTF-8.
        if(UTFString != null && (UTFString.equalsIgnoreCase("yes") || UTFString.equalsIgnoreCase("true")))
        {
            UTFString="UTF-16";
            isUTF16=true;
        }
        else
        {
            UTFString="UTF-8";
            isUTF16=false;
        }
        if(fieldSep.length() == 0){
            synchronized (sync0){
        	// Checked again inside the lock so only the first thread to get through fetches the
        	// separator.
        	if(fieldSep.length() == 0){
        	    EgTesterInfo eti = new EgTesterInfo("agent");
        	    fieldSep = eti.getDDSeparator1();
        	}
	    }
	}
        props = new Properties();
        props.setProperty("user",userName);
        props.setProperty("password",password);
        String valueForParam = getValueForParam("ssl");
        if(valueForParam != null && (valueForParam.trim().equalsIgnoreCase("true") || valueForParam.trim().equalsIgnoreCase("y") || valueForParam.trim().equalsIgnoreCase("yes"))){
    	    isSSL = true;
        }
        if(verifyCA != null && (verifyCA.trim().equalsIgnoreCase("true") || verifyCA.trim().equalsIgnoreCase("y") || verifyCA.trim().equalsIgnoreCase("yes"))){
    	    isVerifyCA = true;
        }


        // verify_ca only matters with SSL, where it sets verifyServerCertificate; without SSL the
        // URL turns SSL off. Every form already has a query string, so the public-key flag is
        // appended with &.
        if(isSSL){
			if(isVerifyCA){
			    mysqlURL = "jdbc:mysql://"+targetHost+":"+portNo+"/"+dbName+"?verifyServerCertificate=true&useSSL=true&requireSSL=true&serverTimezone=UTC";
			}else{
			    mysqlURL = "jdbc:mysql://"+targetHost+":"+portNo+"/"+dbName+"?verifyServerCertificate=false&useSSL=true&requireSSL=true&serverTimezone=UTC";
			}
        }else{
		    		mysqlURL = "jdbc:mysql://"+targetHost+":"+portNo+"/"+dbName+"?useSSL=false&serverTimezone=UTC";
        }
        if(isAllowPublicKey)
        {
            mysqlURL += "&allowPublicKeyRetrieval=true";
        }
        else
        {
            mysqlURL += "&allowPublicKeyRetrieval=false";
        }

        // Trust and client keystores come from the JRE inside the agent installation directory; on
        // an OS matched by neither branch both paths keep their initial value.
        if(isSSL && isVerifyCA){
            String osName = System.getProperty("os.name").toLowerCase();
            if(osName.indexOf("win") > -1){
        	trustCertificate = EgInstallInfo.getInstallDir()+"\\JRE\\lib\\security\\"+"cacerts";
		keyCertificate = EgInstallInfo.getInstallDir()+"\\JRE\\lib\\security\\"+"keystore";
            }else if(osName.indexOf("nix") > -1 || osName.indexOf("nux") > -1 || osName.indexOf("aix") > -1 ){
        	trustCertificate = EgInstallInfo.getInstallDir()+"/JRE/lib/security/"+"cacerts";
        	keyCertificate = EgInstallInfo.getInstallDir()+"/JRE/lib/security/"+"keystore";
            }
            if(trustCertificate == null || trustCertificate.equalsIgnoreCase("none") || trustCertificate.equalsIgnoreCase("NULL")){
            	trustCertificate = "";
              	logToErrorFile("Error : ",entity+"trustCertificate key file is null or empty.","targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
            }
			if(trustCertificatePassword == null || trustCertificatePassword.equalsIgnoreCase("none") || trustCertificatePassword.equalsIgnoreCase("NULL")){
			    trustCertificatePassword = "";
			    logToErrorFile("Error : ",entity+"trustCertificatePassword is null or empty.","targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
			}
			if(keyCertificate == null || keyCertificate.equalsIgnoreCase("none") || keyCertificate.equalsIgnoreCase("NULL")){
			    keyCertificate = "";
			}
			if(keyCertificatePassword == null || keyCertificatePassword.equalsIgnoreCase("none") || keyCertificatePassword.equalsIgnoreCase("NULL")){
			    keyCertificatePassword = "";
			}
			props.setProperty("trustCertificateKeyStoreUrl","file:"+trustCertificate);
			props.setProperty("trustCertificateKeyStorePassword",trustCertificatePassword);
			// The client keystore is sent only when a non-blank keystore password was given.
			if(keyCertificatePassword != null && keyCertificatePassword.trim().length() > 0 && keyCertificate != null) {
        	    props.setProperty("clientCertificateKeyStoreUrl","file:"+keyCertificate);
        	    props.setProperty("clientCertificateKeyStorePassword",keyCertificatePassword);
        	}
        }
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
    }

    public void computeMeasures(Hashtable ht_measures)
    {
        BufferedReader logFileReader=null;
        BufferedReader logFileReaderUTF16=null;
        long len=0;
        long noOfBytesRead=0;
        // Reset at the start of each run, before the file is measured.
        file_sizeMB=0;
        double file_sizeKB=0;

        try 
        {
            // With no configured path, the path becomes the datadir value followed by the
            // log_error value and is stored in logFilePath, so later runs skip the queries once it
            // is set.
            if(logFilePath == null || logFilePath.equalsIgnoreCase("NULL")|| logFilePath.equalsIgnoreCase("none")){
                Connection connect = null;
                Statement stmt = null;
                ResultSet rs = null;
                try{
                    try{
                        Class.forName("com.mysql.cj.jdbc.Driver");
                        connect = DriverManager.getConnection(mysqlURL,props);
                    }catch(Exception e){
                        e.printStackTrace();
                     } 
                    // A failed connection was only printed above, so this check ends the run with
                    // no measures.
                    if(connect == null){
                           logToErrorFile("Error : ",entity," Connection is null "+" targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
                           return;
                    }
                    try{
                        stmt = connect.createStatement();
                    }catch(Exception e){
                        e.printStackTrace();
                        return;
                    }
                    String filePath = "";
                    String fileName ="";
                    String path = "select @@datadir";
                    String err_log_file = "show variables like 'log_error';";
                    rs = stmt.executeQuery(path);
                    // If several rows come back, the last one wins; SHOW VARIABLES returns name
                    // and value, so column 2 is the value.
                    while(rs.next()){
                        filePath = rs.getString(1);
                        }
                    closeRS(rs);
                    System.out.println(entity +" filePath:"+filePath +" targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
                    rs = stmt.executeQuery(err_log_file);
                    while(rs.next()){
                        fileName = rs.getString(2);
                    }
                    closeRS(rs);
                    closeST(stmt);
                    closeConn(connect);
                    System.out.println(entity +" fileName:"+fileName+" targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
                    // Keeps the text after the first backslash, e.g. .\host.err becomes host.err;
                    // no separator is inserted between datadir and this name.
                    if(fileName.indexOf("\\")>-1){
                        fileName =  fileName.substring(fileName.indexOf("\\")+1, fileName.length());
                    }
                    logFilePath = filePath+fileName;
                 }catch(Exception e){
                      e.printStackTrace();
                 }finally{
                     // Closing again here after the earlier closes has no effect, since each
                     // helper skips null and swallows errors.
                     closeRS(rs);
                     closeST(stmt);
                     closeConn(connect);
                 }
            }
            System.out.println(entity +" logFilePath:"+logFilePath+" targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
            File lf=new File(logFilePath);
            // A missing file ends the run with no measures at all, not default ones.
            if(!lf.exists())
            {
                logToErrorFile("Error : ",entity,logFilePath+" - File Not Found "+" targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
                return;
            }

            len = lf.length();
            file_sizeKB = (len/1024.0);
            file_sizeMB = (file_sizeKB/1024.0);// file size in mb
            // Growth uses the change since the previous run, and a shrink gives zero rather than a
            // negative rate. Example: prevFileSize 10,485,760 and len 11,534,336 differ by 1 MB,
            // so over 60 the rate is about 0.0167.
            if(firstTime==false)
            {
                long newFileSize = len-prevFileSize;
                double tt_elapsed=0;
                if(newFileSize > 0.0)
                {
                    tt_elapsed = timeSinceLastTest;
                    double tt_bytes= newFileSize;
                    double tt_kbytes = tt_bytes/1024.0;
                    double tt_megs = tt_kbytes/1024.0;
                    growth_Rate = (tt_megs/tt_elapsed);
                }
                else
                {
                    growth_Rate = 0.0;
                }
            }
            prevFileSize=len;
            
            long oldlastModified=lf.lastModified();
            long oldnewFileSize = lf.length();
            // On the first run the read offset jumps to the current end, so only lines written
            // afterwards are counted.
            if(firstTime==true)
            {
                oldFileSize=oldnewFileSize;
                firstTime=false;
            }
            // An unchanged or shrunken file reports default values here.
            if(oldnewFileSize<=oldFileSize) {
            	defaultMeasure();
            }

            long newFileSize = oldnewFileSize - oldFileSize;
            
            // Passes the saved offset and the encoding name; the reader's newFileSize is stored as
            // the offset for the next run.
            LogFileReader logreader=new LogFileReader(logFilePath,oldFileSize,UTFString);
            al_logFileLines=logreader.readAllLines();
            oldFileSize=logreader.newFileSize;
            System.out.println(entity +" al_logFileLines:"+al_logFileLines +" targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
            // A null result ends the run with no measures.
            if (al_logFileLines==null)
            {
                return;
            }

            if(al_logFileLines.size()>0)
            {
                addMeasure();
            }
            else
            {
                defaultMeasure();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Counts ERROR and WARNING entries among the new lines, adds one detail row per entry to the
     * matching list, and reports measures in a fixed order: errors, warnings, MB, growth.
     */
    private void addMeasure()
    {
        mysqlWarnMsgCount=0;
        mysqlErrMsgCount=0;
        String tempLine="";
        String date="";
        String typeOfMsg="";
        String logMsg="";
        String lowStr="";
        for(int i=0;i<al_logFileLines.size();i++){
            String aline = (String)al_logFileLines.get(i);
            System.out.println(entity +" line:"+aline);
            if(aline==null||aline.trim().length()==0){
                continue;
            }
            aline = aline.trim();
            int newIndex=0;
            int prevIndex=0;
            String beforeLeftBraces="";
            String afterRightBraces="";
            // A line qualifies only when a [ appears after position 0 and a ] exists; the text
            // between the first [ and the first ] is the severity. Exactly two
            // whitespace-separated tokens must come before the [, the first being the timestamp.
            if(aline.indexOf("[")>0 && aline.indexOf("]")>0){
                int lbraceIndex = aline.indexOf("[");
                int rbraceIndex = aline.indexOf("]");
                String logType = aline.substring(lbraceIndex+1, rbraceIndex).trim();
                System.out.println("type::"+logType);
                if(logType.equalsIgnoreCase("ERROR") || logType.equalsIgnoreCase("WARNING")){
                    beforeLeftBraces = aline.substring(0, lbraceIndex).trim();
                    StringTokenizer sTokens = new StringTokenizer(beforeLeftBraces);
                    if(sTokens.countTokens() == 2){
                        String datStr = sTokens.nextToken();
                        String timeStr = sTokens.nextToken();
                        String msgBody = aline.substring(rbraceIndex+1, aline.length());
                        // Following lines without [ count as continuations and are joined to the
                        // body with spaces; the scan stops at the next bracketed line. The outer
                        // loop still visits continuations, but they fail the bracket test there.
                        for(int j=i+1;j<al_logFileLines.size();j++){
                            String nextLine = (String)al_logFileLines.get(j);
                            if(nextLine.indexOf("[")>-1 && nextLine.indexOf("[")>-1){
                                break;
                            }else{
                                msgBody = msgBody + " " +nextLine;
                            }
                        }
                            // Only the first token is converted; the second token is not used.
                            String convertedDate = getDateFormat(datStr);
                            if(logType.equalsIgnoreCase("ERROR")){
                                mysqlErrMsgCount++;
                                // Error rows put the date in the first column and - in the second,
                                // while warning rows swap them, so each list keeps its own column
                                // layout.
                                tempLine=convertedDate+fieldSep+"-"+fieldSep+msgBody;
                                mysqlErrMsgList.add(tempLine);
                            }else if(logType.equalsIgnoreCase("WARNING")){
                                mysqlWarnMsgCount++;
                                tempLine="-"+fieldSep+convertedDate+fieldSep+msgBody;
                                mysqlWarnMsgList.add(tempLine);
                            }
                    }
                }
            }
        }
        ArrayList measureList = new ArrayList();

        measureList.add(new Double(mysqlErrMsgCount));
        measureList.add(new Double(mysqlWarnMsgCount));
        measureList.add(new Double(file_sizeMB));
        measureList.add(new Double(growth_Rate));

        System.out.println(entity +":: measureList:"+measureList +" targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
        System.out.println(entity +":: mysqlErrMsgList:"+mysqlErrMsgList +" targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
        System.out.println(entity +":: mysqlWarnMsgList:"+mysqlWarnMsgList +" targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
        addNewMeasure(measureList);
    }

    /**
     * Reports zero counts but keeps size and growth at positions 2 and 3, the same order
     * addMeasure uses, for each of measureCount positions.
     */
    private void defaultMeasure()
    {
        ArrayList defMeasureList = new ArrayList();
        System.out.println(entity+" Adding default values"+" targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
        // add size related measures always
        for(int i=0;i<measureCount;i++)
        {
            if(i==2)
            {
             defMeasureList.add(new Double(file_sizeMB));
            }
            else if(i==3)
            {
                defMeasureList.add(new Double(growth_Rate));
            }
            else
            {
                defMeasureList.add(new Double(0.0));
            }
        }
        System.out.println(entity +":: defMeasureList:"+defMeasureList +" targetHost :"+targetHost +" reportingName :"+ reportingName+" Port :"+portNo);
        addNewMeasure(defMeasureList);
    }
    
    /**
     * Cuts the timestamp at its first dot and reformats yyyy-MM-ddTHH:mm:ss as MM/dd/yyyy
     * HH:mm:ss, so fractional seconds and any suffix after them are dropped. A value with no dot
     * or another layout throws, is printed, and yields an empty string.
     */
    public String getDateFormat(String dateStr){
        String dateString=dateStr;
        String sDate="";
        try{
            Date date = new Date();
            Date dateExcep = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dateString.substring(0, dateString.indexOf(".")));
            sDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(dateExcep);
        }catch(Exception e){
            e.printStackTrace();
            System.out.println(this.getClass().getName()+".getDateFormat() method : "+e.toString());
        }
        return sDate.trim();
    }
	
    /**
     * Each close helper ignores null and swallows close errors, so cleanup never aborts the
     * caller.
     */
    void closeRS(ResultSet res){
        try{
            if(res != null)res.close();
            res = null;
        }catch(Exception e){res = null;}
    }

    void closeST(Statement stmt){
        try{
             if(stmt != null)stmt.close();
             stmt = null;
        }catch(Exception e){stmt = null;}
    }

    void closeConn(Connection conn){
        try{
            if(conn !=null ) conn.close();
            conn = null; 
        }catch(Exception e){conn = null;}
    }

    /**
     * Drops the detail rows gathered so far; without this call the lists keep growing across runs.
     */
    public void freeTest()
 {
        mysqlWarnMsgList = new ArrayList();
        mysqlErrMsgList = new ArrayList();
 }

    /**
     * Runs one measurement, using the command-line arguments as the test configuration.
     */
    public static void main(String[] args)
    {
        MySQLErrLogTest tester = new MySQLErrLogTest(args);
        Hashtable ht = new Hashtable();
        tester.computeMeasures(ht);
    }
}
