/*
 * Opens DB2 connections through the JCC driver, using the host, port, database and credentials
 * given at construction. It closes JDBC resources while only printing failures, and picks snapshot
 * table-function SQL text to match the server's major version. getVersion reports the server
 * version as "major.minor", querying the server once per reportingName:target:port key as long as
 * the lookup succeeds, and shares the result through static tables across all instances. A
 * getVersion call that misses the cache opens its own connection with getConnection and closes it
 * in finally; the other version helpers use a connection the caller supplies and leave it open.
 */
package unnamed;

import com.eg.EgConfigInfo;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

public class DB2JdbcHelper
{

    private static final String DRIVER_CLASS = "com.ibm.db2.jcc.DB2Driver";


    private static final String URL_PREFIX = "jdbc:db2://";
    private static final String CLASS_NAME = "DB2JdbcHelper";

    private String host;
    private String portNo;
    private String user;
    private String password;
    private String dbName;
    private boolean debug = true;

    /**
     * Maps each cache key to the single String used as that key's lock, so concurrent getVersion
     * calls for one key wait on each other while other keys proceed; entries are never removed.
     */
    private static Hashtable syncHash = new Hashtable();
    /**
     * Guards only the creation of new entries in syncHash.
     */
    private static String syncFlag = new String("syncFlag");

    /**
     * Maps a cache key to its "major.minor" text; failed lookups are not stored, so the next call
     * for that key queries the server again.
     */
    private static Hashtable db2VersionHash = new Hashtable();
    
    /**
     * Stays empty unless the six-argument constructor sets it; only the value "true", in any case,
     * adds the SSL option to the URL.
     */
    private String ssl = "";

    //constructor taking connection input params
    public DB2JdbcHelper(String host, String portNo, String user, String password, String dbName) {
        this.host = host;
        this.portNo = portNo;
        this.user = user;
        this.password =  password;
        this.dbName =  dbName;
    }

    public DB2JdbcHelper(String host, String portNo, String user, String password, String dbName, String ssl) {
        this.host = host;
        this.portNo = portNo;
        this.user = user;
        this.password =  password;
        this.dbName =  dbName;
        this.ssl = ssl;
}

    //method for getting the connection
    public Connection getConnection() {
        Connection conn = null;
        String url = "";
        if( ssl.equalsIgnoreCase("true")) 
        	url = new StringBuffer().append(URL_PREFIX).append(host).append(":").append(portNo).append("/").append(dbName).append(":sslConnection=true;").toString();
        else
        	url = new StringBuffer().append(URL_PREFIX).append(host).append(":").append(portNo).append("/").append(dbName).toString();

        System.out.println("GetConnection url\t:"+url);
        // Every failure is printed and swallowed, so a null return is the only sign of failure and
        // callers must check for it.
        try {
            Class.forName( DRIVER_CLASS );
            conn = DriverManager.getConnection(url, user, password);
        } catch ( ClassNotFoundException e ) {
        	e.printStackTrace();
            if( debug )
                System.out.println("DB2JdbcHelper: Could not load DB2 JDBC driver "+e);
        } catch ( SQLException e ) {
        	e.printStackTrace();
            if( debug )
                System.out.println("DB2JdbcHelper: SQL Exception "+e);
        } catch ( Exception e) {
        	e.printStackTrace();
            if( debug )
                System.out.println("DB2JdbcHelper: Exception"+e);
        }
        return conn;
    }
    //method for close the connection
    public void closeConnection(Connection conn) {
        try {
            if ( conn != null )
                conn.close();
        } catch ( Exception e ) {
        	e.printStackTrace();
            if( debug )
                System.out.println("DB2JdbcHelper: Exception while closing connection "+e);
        }
        conn = null;
    }

    public void closeStatement( Statement s)  {
        try {
            if ( s != null )
                s.close();
        } catch ( Exception e ){
        	e.printStackTrace();
            if( debug )
                System.out.println("DB2JdbcHelper: Exception while closing statement "+e);
        }
        s = null;
    }

    public void closeResultSet( ResultSet rs) {
        try {
            if ( rs != null )
                rs.close();
        } catch ( Exception e ){
        	e.printStackTrace();
            if( debug )
            System.out.println("DB2JdbcHelper: Exception while closing resultset "+e);
        }
        rs = null;
    }

    public int getDb2MajorVersion(Connection conn ) {
        // 8 is returned whenever the metadata call throws, including when conn is null.
        int majorVersion = 8;
        try {
            majorVersion  = conn.getMetaData().getDatabaseMajorVersion();
        } catch ( Exception e) {
        	e.printStackTrace();
        }
        return majorVersion;
    }

    /** returns string representing the query to retrieve snapshot
       depending upon the db2 version. SNAPSHOT_* is used for db2 v8,
       SNAP_GET_* for db2 v9 and later.
    */

    public String getDbSnapshotFunction( Connection conn ) {
        
        // 8.1 is assumed when the metadata lookup fails, which selects the version 8 function.
        int majorVersion = 8;
        int minorVersion = 1;
        
        try {
            majorVersion = conn.getMetaData().getDatabaseMajorVersion();
            minorVersion = conn.getMetaData().getDatabaseMinorVersion();
        } catch ( Exception e) {
        	e.printStackTrace();
        }
        String snapFn = "";
        // Version 9 builds the function name from both digits, so 9.7 yields SNAP_GET_DB_V97(...);
        // versions below 8 get the empty string.
        if( majorVersion == 8 )
            snapFn = "SNAPSHOT_DATABASE(cast(NULL as varchar(128)),-2)";
        else if (majorVersion == 9 )
            snapFn = "SNAP_GET_DB_V"+majorVersion+""+minorVersion+"(CAST (NULL AS VARCHAR(128)),-2)";
        else if( majorVersion > 9 )
            snapFn = "SNAP_GET_DB(CAST (NULL AS VARCHAR(128)),-2)";

        return snapFn;
    }

    public String getDbmSnapshotFunction( Connection conn ) {

        int majorVersion = 8;
        
        try {
            majorVersion = conn.getMetaData().getDatabaseMajorVersion();
        } catch ( Exception e) {
        	e.printStackTrace();
        }
        String snapFn = "";
        // Versions below 8 get the empty string.
        if( majorVersion == 8)
            snapFn = "SNAPSHOT_DBM(-2)";
        else
        if (majorVersion >= 9)
            snapFn = "SNAP_GET_DBM(-2)";
        return snapFn;

    }

    public String getTbsSnapshotFunction( Connection conn ) {

        int majorVersion = 8;
        
        try {
            majorVersion = conn.getMetaData().getDatabaseMajorVersion();
            
        } catch ( Exception e) {
        	e.printStackTrace();
        }
        String snapFn = "";
        // Only version 8 gets text; every other version returns the empty string, which callers
        // must handle.
        if(majorVersion == 8)
            snapFn = "SNAPSHOT_TBS_CFG(cast(NULL as varchar(128)),-2)";

        return snapFn;

    }

    public String getVersion(String targetHost, String target, String port, String userName, String passwd, String dataBaseName,String reportingName) {

        // Example key: reportingName db2rep, target dbhost and port 50000 give
        // db2rep:dbhost:50000.
        String objStr = new StringBuffer().append(reportingName).append(":").append(target).append(":").append(port).toString();

        String syncObj = (String)syncHash.get(objStr);

        if( syncObj == null ) {
            synchronized(syncFlag){
                // Checked again inside the lock so two threads that both missed the first lookup
                // still end up sharing one lock object.
                syncObj = (String)syncHash.get(objStr);
                if( syncObj == null ) {
                    syncObj = new String(objStr);
                    syncHash.put(objStr,syncObj);
                }
            }
        }

        synchronized(syncObj) {
            String returnVal = "";
            //check if present in hash
            if (db2VersionHash != null && db2VersionHash.containsKey(syncObj) )
            {
                returnVal = (String)db2VersionHash.get(syncObj);
            } else {
                int majorVersion = 8;
                int minorVersion = 1;
                Connection conn = null;
                try {
                    // The connection uses this object's constructor fields; targetHost, target,
                    // port and dataBaseName serve only as the cache key and in the log text.
                    conn = getConnection();
                    if( conn == null ) {
                        logToErrorFile("Error  :", targetHost, " getVersion() Connection is null for targetHost:"+target+" reportingName :"+reportingName+" Port :"+port+" dbName :"+dataBaseName);
                        // Returning here still runs the finally block, and the null result is not
                        // cached.
                        return null;
                    }
                    majorVersion = conn.getMetaData().getDatabaseMajorVersion();
                    minorVersion = conn.getMetaData().getDatabaseMinorVersion();
                    // Example: major 9 and minor 7 give "9.7".
                    returnVal = new StringBuffer().append(majorVersion).append(".").append(minorVersion).toString();
                    db2VersionHash.put(syncObj,returnVal);
                }catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }finally{
                    //close connection if not null
                    closeConnection(conn);
                }
            }
            return returnVal;
        }
    }

    /**
     * Appends one line of the form "date errStr mcName: message" to the agent error file; a null
     * message writes nothing, and a file that cannot be opened only prints a notice to standard
     * error.
     */
    private static void logToErrorFile(String errStr, String mcName,String message) {

        String agentName = "agent";
        com.eg.EgDateInfo egDateInfoobj = new com.eg.EgDateInfo();
        EgConfigInfo egConfigObj = new EgConfigInfo(agentName);

        if (message == null)
            return;

        String dateStr = egDateInfoobj.egetDate();
        PrintWriter errFile;

        try{
            errFile = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));
        }catch(Exception e) {
            System.err.println("Cannot open log file ");
            return;
        }
        errFile.println(new String(new StringBuffer().append(dateStr).append(" ").append(errStr).append(" ").append(mcName).append(": ").append(message).toString()));
        errFile.close();
        errFile = null;
    }
}
