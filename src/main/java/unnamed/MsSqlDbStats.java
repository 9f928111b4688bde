/*
 * Gathers SQL Server statistics over one jTDS JDBC connection: database lists and space usage,
 * per-drive data file space, top CPU and blocking sessions with their command text, and
 * server-wide CPU, IO, idle, packet and disk IO rates. Some constructors connect at once; the rest
 * only store settings, so setConnection must run before the query methods, which return an empty,
 * null, false or marker result while conn is null. executeDbSpace leaves dbNames, parallel size
 * arrays and fileGrpHash in fields for getDbSpaceStats and getDbSpacedetails, and both monitor
 * methods leave the list getSpMonitorStats returns. The value -5 marks a figure that could not be
 * obtained.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.IPV6Helper;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class is used to collect the statistical information at the database
 * level related to Disk Space utilization for each database.
 *
 * This class pulls information based on sp_spaceused stored procedure to
 * calculate the database size.
 *
 */
public class MsSqlDbStats
{
    /**
     * driver name to be used for connecting to mssql db instance.
     */
    private String              driver = "";

    /**
     * url to be used for connecting to mssql db instance.
     */
    private String              firstUrl = "";

    /**
     * stores number of rows fetched after executing a specific query.
     */
    public int                  rowCount = 0;

    /**
     * <code>true</code> if dbcc updateusage command is used to fetch the
     * database size details. <code>false</code> otherwise.
     */
    public boolean              dbccUpdate = false;

    /**
     * connection object.
     */
    private Connection          conn = null;

    /**
     * database names.
     */
    public String               dbNames [];

    /**
     * instance names.
     */
    public String               instanceName [];

    /**
     * each array element gives the database size for a database.
     */
    private double              dbSize [];

    /**
     * each array element gives the utilization percentage based on disk 
     * space usage for a database.
     */
    private double              dbUtil [];
    
    /**
     * each array element gives the reserved size for a database.
     */
    private double              dbReserved [];

    /**
     * each array element gives the disk space used by data (in MB) for a
     * database.
     */
    private double              dbData [];    

    /**
     * each array element gives the disk space used by indexes (in MB) for a
     * database.
     */
    private double              dbIndex [];
    
    /**
     * each array element gives the unused disk space (in MB) for a database.
     */
    private double              dbUnused [];

    /**
     * array list is used to populate the values for IO, Idle and CPU 
     * performance counters that have been obtained after executing the
     * sp_monitor stored procedure.
     */
    private ArrayList           sp_monitorStats = null;

    /**
     * database object to be excluded for parsing keeping them in either
     * comma or semicolon or colon separated string.
     */
    private String              excludeDb = "none";

    /**
     * array list is used to populate the database names that are needed
     * to be excluded for parsing disk space utilization.
     */
    private ArrayList           al_excludeDbs;

     /**
      * Maps a database name to its log file size as a Double. getSpaceUsageFor divides the value
      * by 1024 and subtracts it from the MB database size, so the values are taken as KB, matching
      * the table getLogFile builds from the log size counter. When the table is empty no log size
      * is subtracted at all; when it is filled, a database missing from it counts as a log size of
      * 0.
      */
     private Hashtable Logdata = new Hashtable();
                
    /**
     * Flags that steer getCommandFor: gotBlockedDetails turns true once the sql_handle text query
     * has been tried, and blockedDetails records whether that query produced text. After one try
     * that gave no text or threw, later calls go straight to DBCC INPUTBUFFER; after a success,
     * later calls keep using the text query and fall back only if it throws.
     */
    public boolean blockedDetails = false;
    public boolean gotBlockedDetails = false;    
    /**
     * Product version text from getVersion(true), looked up on first need by getBlockers and
     * getCommandFor and then reused. A value starting with 8. or 7. selects the query forms that
     * use only sysprocesses and fn_get_sql. It stays empty when the version lookup fails.
     */
    private String version="";
    
    /**
     * Connection settings kept by the constructors that do not connect, for setConnection to use
     * later; the constructors that connect at once leave them null, so error text built from svr,
     * port or instance then shows null.
     */
    private String svr = null;
    private String port = null;
    private String db = null;
    private String pass = null;
    private String user = null;
    private String domain = null;
    private String instance = null;
    private String ssl = null;    
    private boolean isNTLMv2 = false;

    /**
     * Counter readings from the previous executeQueryMonitor call, which subtracts them from the
     * new readings to get the change over the interval; -5 means no reading yet. prevTime is the
     * wall clock time of that reading in milliseconds.
     */
    private double ioMicro = -5;
    private double idleMicro = -5;
    private double cpuMicro = -5;
    private double packtsrcvd = -5;
    private double packetsent = -5;
    private double packteerror = -5;
    private double read = -5;
    private double write = -5;
    private double error = -5;
    private long prevTime = -5;
    /**
     * True when the next executeQueryMonitor call must only record a baseline and return false;
     * both monitor methods set it back to true when the server returns unusable counters, so the
     * next interval starts fresh.
     */
    private boolean isFirstTime = true;	
	/**
	 * Divisor applied to the busy and idle figures before they are turned into shares of their
	 * total; set only by the constructor that takes it and left at 0 otherwise, in which case the
	 * division is skipped.
	 */
	private int noOfProcessor;
	public String useoption = "";
	private boolean firstTime = true;

    /**
     * Per database name, a Hashtable from file group id (as text) to database:group name, filled
     * by getSpaceUsageFor during executeDbSpace. getDbSpacedetails matches each data file's
     * data_space_id against these ids and reports only files that match, so it needs
     * executeDbSpace to have run on this object first.
     */
    private Hashtable    fileGrpHash = new Hashtable();
    
    static String mssqlSync = new String("mssqlSync");
    /**
     * Static, so shared by every instance in the process: maps a reporting name to a process id
     * string through setSqlServerProcessID and getSqlServerProcessID.
     */
    static Hashtable sqlActiveClusterHash = new Hashtable();
     /**
      * Login timeout in seconds used by the connection paths that take a timeout; 120 unless a
      * constructor with a timeout argument replaces it. setConnection(int) reads this field.
      */
     private int timeoutSecs = 120;    

    /**
     * create a mssql db connection between target host and monitoring agent
     * for executing across database.
     *
     * @param   host              fully qualified host name or ip address
     *                            on the target host on which mssql database
     *                            is installed.
     *
     * @param   port              port on which the target mssql db instance
     *                            is up and running
     *
     * @param   db                database to be connected to
     *
     * @param   user              username for the mssql db database
     *
     * @param   pass              Password for the mssql db user
     *
     */
    public MsSqlDbStats ( String host, String port, String db, String user,
                          String pass ,String domain,String ssl)
    {        
        // Connects immediately, without an instance name, through the host:port URL form; only the
        // connection is kept, so svr, port and instance stay null.
        this.driver = "net.sourceforge.jtds.jdbc.Driver";
        this.firstUrl = "jdbc:jtds:sqlserver://";
        // The host is passed through IPV6Helper.getValidIPAddress before it goes into the JDBC
        // URL.
        host = IPV6Helper.getValidIPAddress(host);
        
        conn = getConnection( host, port, db, user,
                pass,domain,ssl );    // create connection
        
        // A failed connection is logged and leaves conn null; the object still exists and the
        // query methods then return their failure values instead of throwing.
        if ( conn == null )
        {
            logToErrorFile
                    ( "ERROR:", this.getClass().getName(),
                    " connection is null for targetHost :"+host+
                    " Port :"+port+" Instance : "+instance); 
            return;
        }
        
    }
   public MsSqlDbStats( String svr, String port, String db, String user, String pass,String domain, String ssl,boolean isNTLMv2 )
  {
        // Stores the settings without connecting, so nothing reaches the server until
        // setConnection is called; instance stays null here, which makes setConnection take the
        // overload that builds a host:port URL.
        this.driver = "net.sourceforge.jtds.jdbc.Driver";
        this.firstUrl = "jdbc:jtds:sqlserver://";
        this.svr=svr;
         this.port=port;
         this.db=db;
         this.user=user;
         this.pass=pass;
         this.domain =domain;
         this.ssl =ssl;
          this.isNTLMv2=isNTLMv2;
          // Replaces the raw host stored a few lines earlier with the value from
          // IPV6Helper.getValidIPAddress, which is what setConnection later connects to.
          this.svr = IPV6Helper.getValidIPAddress(svr);
  }
  
     /**
      * Opens the connection from the stored settings, choosing the instance-aware getConnection
      * overload when an instance name was stored; it can be called again, and each call replaces
      * conn.
      */
     public void setConnection(){
         if (instance==null)
               conn = getConnection( svr, port, db, user,
                pass,domain,ssl,isNTLMv2 );    // create connection
         else
              conn = getConnection( svr, port, db, user,
                pass,domain, instance,ssl,isNTLMv2);    // create connection
                
        // Failure is only logged; callers learn of it through the query methods finding conn null.
        if ( conn == null )
        {
            logToErrorFile( "ERROR:", this.getClass().getName(),
                    " connection is null for targetHost :"+svr+
                    " Port :"+port+" Instance : "+instance); 
            return;
        }

     }
      /**
       * Same choice of overload as setConnection, but through the ones that set a login timeout;
       * the timeout comes from the timeoutSecs field.
       */
      public void setConnection(int iTimeOutSecs){
         if (instance==null)
               conn = getConnection( svr, port, db, user,
                pass,domain,ssl,isNTLMv2, timeoutSecs);    // create connection
         else
              conn = getConnection( svr, port, db, user,
                pass,domain, instance,ssl,isNTLMv2, timeoutSecs);    // create connection
                
        if ( conn == null )
        {
            logToErrorFile( "ERROR:", this.getClass().getName(),
                    " connection is null for targetHost :"+svr+
                    " Port :"+port+" Instance : "+instance); 
            return;
        }

     }


    /**
     * create a mssql db connection between target host and monitoring agent
     * for executing across database.
     *
     * @param   host              fully qualified host name or ip address
     *                          on the target host on which mssql database
     *                          is installed.
     *
     * @param   port            port on which the target mssql db instance
     *                           is up and running
     *
     * @param   db              database to be connected to
     *
     * @param   user            username for the mssql db database
     *
     * @param   pass            Password for the mssql db user
     *
     * @param   instance        Name of instance when multiple instances have to
     *                           Created for MS Sql db.
     */
    public MsSqlDbStats ( String host, String port, String db, String user,
                          String pass ,String domain,String instance,String ssl,boolean isNTLMv2 )
    {        
        // Connects immediately through the instance-aware overload, which tries host:port first
        // and then the INSTANCE= URL form when an instance name is set; isNTLMv2 is stored before
        // connecting because the getvalue helper reads the field when building the login
        // properties.
        this.driver = "net.sourceforge.jtds.jdbc.Driver";
        this.firstUrl = "jdbc:jtds:sqlserver://";
        host = IPV6Helper.getValidIPAddress(host);
        this.isNTLMv2 = isNTLMv2;
        conn = getConnection( host, port, db, user,
                pass,domain, instance,ssl,isNTLMv2 ); 
        if ( conn == null )
        {
            logToErrorFile( "ERROR:", this.getClass().getName(),
                    " connection is null for targetHost :"+host+
                    " Port :"+port+" Instance : "+instance); 
            return;
        }
      
    }
    
   public MsSqlDbStats(String svr, String port, String db, String user, String pass, String domain, String instance, String ssl, boolean flag, boolean isNTLMv2) {
        // Stores the settings, instance name included, without connecting, so setConnection takes
        // the instance-aware path; the host is normalized last, replacing the raw value stored
        // below.
        this.driver = "net.sourceforge.jtds.jdbc.Driver";
        this.firstUrl = "jdbc:jtds:sqlserver://";
        this.svr = svr;
        this.port = port;
        this.db = db;
        this.user = user;
        this.pass = pass;
        this.domain = domain;
        this.instance = instance;
        this.ssl = ssl;
        this.isNTLMv2 = isNTLMv2;
        this.svr = IPV6Helper.getValidIPAddress(svr);
    }

    public MsSqlDbStats(String svr, String port, String db, String user, String pass, String domain, String instance, String ssl, boolean flag, boolean isNTLMv2, int timeOutSeconds) {
        this.driver = "net.sourceforge.jtds.jdbc.Driver";
        this.firstUrl = "jdbc:jtds:sqlserver://";
        this.svr = svr;
        this.port = port;
        this.db = db;
        this.user = user;
        this.pass = pass;
        this.domain = domain;
        this.instance = instance;
        this.ssl = ssl;
        this.isNTLMv2 = isNTLMv2;
        this.svr = IPV6Helper.getValidIPAddress(svr);
        // Replaces the 120 second default; the value is used when setConnection(int) opens the
        // connection.
        this.timeoutSecs = timeOutSeconds;
    }
    public MsSqlDbStats(String svr, String port, String db, String user, String pass, String domain, String instance, String ssl, boolean flag, boolean isNTLMv2, int noOfProcessor,int timeOutSeconds) {
        this.driver = "net.sourceforge.jtds.jdbc.Driver";
        this.firstUrl = "jdbc:jtds:sqlserver://";
        this.svr = svr;
        this.port = port;
        this.db = db;
        this.user = user;
        this.pass = pass;
        this.domain = domain;
        this.instance = instance;
        this.ssl = ssl;
        this.isNTLMv2 = isNTLMv2;
        // noOfProcessor is set only here; the monitor methods divide the busy and idle figures by
        // it when it is above 0.
        this.noOfProcessor = noOfProcessor;
        this.svr = IPV6Helper.getValidIPAddress(svr);
        this.timeoutSecs = timeOutSeconds;
        System.out.println("Msdbstatstest noOfProcessor:::"+this.noOfProcessor);
    }
    public MsSqlDbStats( String host, String port, String db, String user,
                          String pass ,String domain,String instance,String ssl,boolean isNTLMv2,int flag )
    {        
        this.driver = "net.sourceforge.jtds.jdbc.Driver";
        this.firstUrl = "jdbc:jtds:sqlserver://";
        host = IPV6Helper.getValidIPAddress(host);
        // Connects at once in the same way as the instance-aware constructor above.
        this.isNTLMv2 = isNTLMv2;
        conn = getConnection( host, port, db, user,
                pass,domain, instance,ssl,isNTLMv2 ); 
        if ( conn == null )
        {
            logToErrorFile( "ERROR:", this.getClass().getName(),
                    " connection is null for targetHost :"+host+
                    " Port :"+port+" Instance : "+instance); 
            return;
        }
      
    }
    
    /**
     * Takes a shallow copy with Hashtable.clone, so later puts or removes on the caller's table do
     * not change this one while the Double values are shared; a null argument throws
     * NullPointerException. Call it before executeDbSpace, because getSpaceUsageFor reads the
     * table while computing each database size.
     */
    public void setLogTable(Hashtable pLog)
    {
     Logdata = (Hashtable)pLog.clone();;   
    }
    /**
     * use <code>test.exclude</code> property as the comma or semicolon or colon
     * separated configuration string. populate the content of this string in 
     * a <code>ArrayList</code> object.
     *
     * the elements present in this ArrayList object/s basically tells about 
     * the database objects that have to be excluded for parsing disk usage
     * of each and every database there on the target host for the specified
     * mssql db product instance.
     *
     * @param           excludes            comma or semicolon or colon separated
     *                                      string
     *
     */
    
    public void setExcludeDb ( String excludes )
    {
        // A null argument or the text none in any case leaves the current exclusion list as it is,
        // so an earlier list is not cleared; otherwise a new list replaces it.
        if ( excludes!=null && !excludes.equalsIgnoreCase ("none"))
        {
            al_excludeDbs = new ArrayList ( );
            String del = ",:;";

            // StringTokenizer treats each of the three characters as a separator and skips empty
            // tokens but does not trim: tempdb, msdb;;model gives tempdb, " msdb" and model, and "
            // msdb" will not match the database msdb because matching uses equals.
            StringTokenizer st = new StringTokenizer ( excludes, del );
            while(st.hasMoreTokens())
            {
                al_excludeDbs.add(st.nextToken());    
            }
        }
    }

    /**
     * collects the names of the databases present in the mssql db instance,
     * leaving out the excluded ones.
     *
     */
    public boolean executeLogSpace (  )
    {
        
        // Only dbNames is rebuilt here; the size arrays are not touched, and getDbSpaceStats reads
        // them at the positions of dbNames, so they line up only when executeDbSpace built them
        // from the same list.
        if ( conn == null )
        {
            return false;
        }
        // getDatabases returns null only when its query throws; an empty list gives an empty
        // dbNames and a true result.
        ArrayList a = getDatabases ( conn );
        
        if (a == null)
        {
            dbNames       = null;
            
            return false;    
        }

        //if databases that needs to be excluded for parsing disk space
        //utilization
        if ( al_excludeDbs != null && al_excludeDbs.size() > 0 )
        {
            // Exclusion is an exact, case-sensitive name match against the list from setExcludeDb.
            ArrayList temp = new ArrayList();
            for ( int i=0; i<a.size(); i++ )
            {
                String db = ( String )a.get(i);
                if ( al_excludeDbs.contains(db) ) continue;
                temp.add(db);
            }
            a = temp;
        }

        int nbDbs = a.size();
        
        dbNames       = new String [ nbDbs ];
        
        for ( int i=0; i<nbDbs; i++ )
        {
            String s = ( String )a.get(i);
            dbNames[i] = s;               
        }

        return true;
    }

    /**
     * executes sp_spaceused for each database that is not excluded and
     * stores the disk space usage of each one.
     *
     */
    public boolean executeDbSpace (  )
    {
        
        if ( conn == null )
        {
            return false;
        }
        // A null list means the database list query threw; dbNames is cleared but the size arrays
        // from an earlier run stay.
        ArrayList a = getDatabases ( conn );
        
        if (a == null)
        {
            dbNames       = null;
            return false;    
        }

        //if databases that needs to be excluded for parsing disk space
        //utilization
        if ( al_excludeDbs != null && al_excludeDbs.size() > 0 )
        {
            ArrayList temp = new ArrayList();
            for ( int i=0; i<a.size(); i++ )
            {
                String db = ( String )a.get(i);
                if ( al_excludeDbs.contains(db) ) continue;
                temp.add(db);
            }
            a = temp;
        }

        int nbDbs = a.size();
        
        // All seven arrays are reallocated to the filtered count so that slot i of each describes
        // dbNames[i]; a slot getSpaceUsageFor does not write keeps 0.0.
        dbNames       = new String [ nbDbs ];
        dbSize        = new double [ nbDbs ];
        dbUtil        = new double [ nbDbs ];
        dbReserved    = new double [ nbDbs ];
        dbData        = new double [ nbDbs ];
        dbIndex       = new double [ nbDbs ];
        dbUnused      = new double [ nbDbs ];        

        for ( int i=0; i<nbDbs; i++ )
        {
            String s = ( String )a.get(i);
            dbNames[i] = s;
            
            // Runs USE on the shared connection, so after the loop the connection's current
            // database is the last one processed rather than the one named at connect time.
            getSpaceUsageFor ( conn, s, i );    // get the disk space usage
        }

        return true;
    }

    /**
     * utility to execute a query against a mssql db connection and 
     * retrieves all the retrieved rows and columns as the elements of
     * the ArrayList object.
     *
     * @param   query               query string
     * @param   delimiter           delimiter character to be used for 
     *                              combining column data for each per row.
     * @param   maxCols             Maximum no of rows to be retrieved.
     *
     * @return  array list object that contains the data returned for executing
     *          the query.
     *
     */
    public ArrayList executeQuery ( String query, String delimiter,
            int maxCols )
    {
        // Reset first so a failed call leaves 0 rather than the previous count.
        rowCount = 0;
        if ( conn == null ) return null;

        Statement stmt   = null;
        ResultSet rset   = null;
        String    col    = null;
        String    row    = null;
        ArrayList result = null;
        // A maxCols of -1 means no limit; any other value caps how many rows are stored and also
        // sizes the list.
        if ( maxCols == -1 )
        {
            result = new ArrayList ();
        }
        else
        {
            result = new ArrayList ( maxCols );
        }
                
        try
        {
            
            //get connection object to create statement object for executing
            //queries
            try
            {
                stmt  = conn.createStatement();
            } catch ( Exception e )
            {
                logToErrorFile
                        ( "ERROR:", this.getClass().getName()+
                        " Failed to Create Statement targetHost :"+svr+
                        " Port :"+port+" Instance : "+instance, e.toString());
                e.printStackTrace();
                return null;
            }
            
            
            int initialFetchSize = stmt.getFetchSize();
            // Autocommit is turned off on the shared connection, as getConnection has already
            // done; the driver is asked to fetch ten rows at a time.
            conn.setAutoCommit (false);
            stmt.setFetchSize(10);

            // The timeout is fixed at 120 seconds here and does not follow timeoutSecs.
            stmt.setQueryTimeout (120);

            rset  = stmt.executeQuery( query );
            if ( rset == null )
            {
                closeStmt(stmt);
                return null;
            }

            int ncols = rset.getMetaData().getColumnCount();

            int nbRowRetreived = 0;
            boolean firstRow = true;
            String colVal = "";
            rset.setFetchSize(10);
            // Example with maxCols 2 and five rows: rows 1 and 2 are formatted and stored, row 3
            // pushes the count past the cap and clears firstRow, so rows 3 to 5 are neither
            // formatted nor stored; rowCount still ends at 5, the number of rows the query
            // returned.
            while ( rset.next() )
            {
                row = "";
                if (firstRow)
                {
                    StringBuffer buf = new StringBuffer();
                    colVal = "";

                    // Each column is trimmed, and a null or blank value becomes -, so columns "a",
                    // null and " b " with delimiter | give a|-|b; no delimiter follows the last
                    // column.
                    for ( int i=1; i<=ncols; i++ )
                    {
                        try
                        {
                            colVal = rset.getString (i);
                            if ( colVal != null ) colVal = colVal.trim();
                        }
                        catch ( Exception e)
                        {
                            e.printStackTrace();
                        }

                        if ( colVal != null && colVal.trim().length() > 0 )
                        {
                            col    = colVal;
                            buf.append ( col );
                        }
                        else
                        {
                            col = "-";
                            buf.append ( "-" );
                        }
                        if ( i < ncols ) buf.append ( delimiter );
                    }    // end for scope

                    row = buf.toString ();
                }

                nbRowRetreived++;
                if ( nbRowRetreived > maxCols && maxCols != -1 )
                {
                    firstRow = false;
                }
                else
                {
                    result.add ( row );
                }
            }    // end while scope
            rowCount = nbRowRetreived;
            stmt.setFetchSize (initialFetchSize);
            closeRs(rset);
            closeStmt(stmt);
        }
        catch ( Exception e )
        {
            // Any SQL failure after the statement exists is logged with the stored host, port and
            // instance, and null is returned, discarding rows already read.
            logToErrorFile
                    ( "ERROR:", this.getClass().getName()+
                    " Exception in executeQuery() targetHost :"+svr+
                    " Port :"+port+" Instance : "+instance,   e.toString());
            e.printStackTrace();
            closeRs(rset);
            closeStmt(stmt);
            return null;
        }

        return result;
    }
    
    public ArrayList getTopApps()
    {
    
        Statement stmt   = null;
        ResultSet rset   = null;
        

        // Groups current sessions by program name after cutting off everything up to and including
        // its first ], counting sessions and summing their cpu and their connection ages in
        // seconds; only sessions with spid above 50 and a positive age are counted.
        String query = "SELECT REPLACE( convert(varchar(128), program_name), left(convert(varchar(128), program_name), charindex(']',convert(varchar(128), program_name))), '' ) as Program,"+
        "count(*) as CliCount,sum(convert(bigint,cpu)) as cpu,"+
        "sum(convert(bigint,datediff(second, login_time, getdate() ) ))  time_in_secs "+
        "FROM\tmaster.dbo.sysprocesses with (NOLOCK) "+
        "WHERE \tdatediff(second, login_time, getdate() ) > 0 and spid > 50 " + 
        " GROUP BY REPLACE( convert(varchar(128), program_name), left(convert(varchar(128), program_name), charindex(']',convert(varchar(128), program_name))), '' )" ;
        System.out.println("[MsSqlAppsTest]query====>"+query);
        ArrayList result = new ArrayList();

        try
        {
                        
            // With no connection stmt and rset stay null and the method returns null.
            if ( conn != null ) 
            {
                try
                {
                    stmt  = conn.createStatement();
                } catch ( Exception e )
                {
                    logToErrorFile( "ERROR:", this.getClass().getName(),
                            " Failed to create statement targetHost :"+svr+
                            " Port :"+port+" Instance : "+instance);
                    e.printStackTrace();
                    return null;
                }
            }

            if ( stmt != null )
            {
                stmt.setQueryTimeout (60);
                rset  = stmt.executeQuery ( query );
            }
            if ( rset == null )
            {
                closeStmt(stmt);
                return null;
            }
            while ( rset.next() )
            {
            ArrayList  tempRow = new ArrayList();
           
                String program = rset.getString(1);
                // Rows whose program name is null or blank are skipped.
                if ( program != null && program.trim().length( ) !=0 )
                {
                    program = program.trim();
                    // Any name containing all four words is replaced by one fixed name, so several
                    // groups can end up with the same program name in the result.
                    if ((program.indexOf("Microsoft") > -1) && (program.indexOf("Windows") > -1) && (program.indexOf("Operating") > -1) && (program.indexOf("System") > -1)) {
                                    System.out.println("[MsSqlAppsTest]program name received====>"+program);
                                    program = "Microsoft Windows Operating System";
                    }
                    System.out.println("[MsSqlAppsTest]program====>"+program);
                    double clicount = rset.getDouble(2);
                    double cpu = rset.getDouble ( 3 );
                    double time_in_secs = rset.getDouble ( 4 );
                    double SysPScore = 0;

                    // cpu becomes total cpu per second of total connection age and the score is
                    // that rate per session: 4 sessions with cpu 8000 and ages summing to 400 give
                    // cpu 20 and score 5. With an age sum of 0 the score stays 0 and cpu keeps its
                    // raw sum.
                    if (time_in_secs > 0 )
                    {
                        cpu = ( cpu / time_in_secs );
                        SysPScore = cpu;

                    }

                   if (clicount > 0)
                    {
                            SysPScore = (SysPScore/clicount);
                    }

                    if (program != null && program.length ( ) > 0 )
                    {


                        // Each row is a list of program name, session count, cpu rate and score,
                        // in that order.
                        tempRow.add ( program );
                        tempRow.add ( new Double ( clicount ));
                        tempRow.add ( new Double ( cpu ) );
                        tempRow.add ( new Double ( SysPScore ) );

                        result.add ( tempRow );
                    }
                }    // end if scope
            }
            closeRs(rset);
            closeStmt(stmt);
        } catch ( Exception e )
        {
            // An exception ends the scan but returns the rows gathered so far, unlike the
            // statement creation failure above, which returns null.
            System.out.println("exception =  "+e);
            e.printStackTrace ();
            closeRs(rset);
            closeStmt(stmt);
            return result;
        }

        return result;
    }

    /**
     * utility to execute the entries present in the <code>sysprocesses</code>
     * view for obtaining the top most CPU - intensive processes running
     * on the target host for the mssql db instance which the java agent
     * is connected to.
     *
     * when the <code>sysprocess</code> view is selected for the entries it 
     * basically sorts the retrieved rows for the descending order of <code>
     * pscore</code> column. <code>pscore</code> is the metric that is computed
     * by dividing CPU usage and the elapsed time in <code>seconds</code> for
     * a specific process. once we have this pscore column in place, we take
     * the <code>top 10</code> rows/processes.
     *
     * then is the responsibility of java agent to obtain the elements of each
     * row that is fetched which aids in intensive processing to be done to
     * retrieve the top 10 CPU - intesive processes for the monitored host.
     *
     */
    public ArrayList getAppDetails (  )
    {
    
        Statement stmt   = null;
        ResultSet rset   = null;
        

        // Takes the ten sessions with the highest PScore, cpu divided by seconds since login,
        // skipping spid 50 and below, sessions with no age yet, and sessions logged in as this
        // object's user; single quotes in the user are doubled so it stays inside the literal.
        // When user was never set, String.valueOf gives the text null and that is what is
        // compared.
        String query = "SELECT TOP 10 spid,convert(varchar(64),db_name(dbid)) as DBName,cpu,"+
       "datediff(second,login_time, getdate()) as Secs,"+
       "convert(float, cpu / datediff(second,login_time, getdate())) as PScore,"+
       "convert(varchar(64), hostname) as Host,"+
       "REPLACE( convert(varchar(128), program_name), left(convert(varchar(128), program_name), charindex(']',convert(varchar(128), program_name))), '' ) as Program,"+
       "convert(varchar(64), loginame) as Login,"+
       "convert(varchar (64), NT_username) as NTUser,"+
       "convert(varchar (64), NT_Domain) as NTDomain "+
       "FROM\tmaster.dbo.sysprocesses with (NOLOCK) "+
       "WHERE\tdatediff(second,login_time, getdate()) > 0 and "+
       "\tspid > 50 and \tloginame<> '"+String.valueOf(user).replace("'", "''")+"' ORDER BY "+
       "pscore desc";

        ArrayList result = new ArrayList();

        try
        {
                        
            if ( conn != null ) 
            {
                try
                {
                    stmt  = conn.createStatement();
                } catch ( Exception e )
                {
                    logToErrorFile( "ERROR:", this.getClass().getName(),
                            " Failed to create statement targetHost :"+svr+
                            " Port :"+port+" Instance : "+instance);
                    e.printStackTrace();
                    return null;
                }
            }

            if ( stmt != null )
            {
                stmt.setQueryTimeout (60);
                rset  = stmt.executeQuery ( query );
            }
            if ( rset == null )
            {
                closeStmt(stmt);
                return null;
            }
            while ( rset.next() )
            {
             // NT user name and domain are read before the other columns, and each becomes - when
             // null or blank.
             String NTUserS   = rset.getString(9);
             String Host   = "";
             String prog   = "";
             String login  = "";
             String spid   = "";
             String NT_Domain = "";
             String NT_Username = "";

            ArrayList  tempRow = new ArrayList();
           
                    // trim is called on spid, database, host, program and login without a null
                    // check, so a null in any of them throws; the outer catch then ends the scan
                    // but keeps the rows already added.
                    spid = rset.getString(1).trim();
                    String dbname = rset.getString(2).trim();
                    double cpu = rset.getDouble ( 3 );
                    double secs = rset.getDouble ( 4 );
                    double pscore = rset.getDouble(5);
                    Host=rset.getString(6).trim();
                    prog=rset.getString(7).trim();
                    if ((prog.indexOf("Microsoft") > -1) && (prog.indexOf("Windows") > -1) && (prog.indexOf("Operating") > -1) && (prog.indexOf("System") > -1)){
                          prog = "Microsoft Windows Operating System";
                    }
                    login=rset.getString(8).trim();
                    
                    if (NTUserS == null ) NT_Username = "-";    
                                           else{
                                                 NT_Username=NTUserS.trim() ;
                                                 if (NT_Username.length() == 0 ) NT_Username = "-";    
                                                   }
                                                     
                    NTUserS   = rset.getString(10);
                    if (NTUserS == null ) NT_Domain = "-";    
                                          else{
                                                NT_Domain=NTUserS.trim() ;
                                                if (NT_Domain.length() == 0 ) NT_Domain = "-";    
                                                   }
                                                       
                                
                                
                                
                    NT_Username = NT_Username.trim();
                    NT_Domain = NT_Domain.trim();
                    
                                 
                    tempRow.add ( spid ); //0
                    tempRow.add ( dbname ); //1
                    tempRow.add (Host); //2
                    tempRow.add ( prog ); //3
                    tempRow.add ( login ); //4
                    tempRow.add ( new Double(cpu) ); //5
                    tempRow.add ( new Double(secs)); //6
                    tempRow.add ( new Double(pscore) ); //7
                    tempRow.add (NT_Username); //8
                    tempRow.add (NT_Domain) ;   //9

                    result.add ( tempRow );

            }
            closeRs(rset);
            closeStmt(stmt);
        } catch ( Exception e )
        {
            e.printStackTrace ();
            closeRs(rset);
            closeStmt(stmt);
            
        }

        // Runs after the statement is closed, and also after an exception, so every row that was
        // added gets the command text of its spid from getCommandFor at index 10, which may be
        // null.
        for ( int i=0; i<result.size(); i++ )
        {
            ArrayList tempRow = ( ArrayList )result.get(i);
            String spid   = ( String ) tempRow.get(0);
            String query2 = getCommandFor(spid);
            tempRow.add(query2);
        }
        
        return result;
    }

    /**
     * utility to execute the entries present in the <code>sysprocesses</code>
     * view for obtaining the top most Blocker processes running
     * on the target host for the mssql db instance which the java agent
     * is connected to.
     *
     */
    public ArrayList getBlockers (  )
    {
        boolean isdm = false;
        Statement stmt   = null;
        ResultSet rset   = null;
        
        String query = "";
        HashMap versions = new HashMap();
        // The version is looked up once and cached; if the lookup fails the field stays empty and
        // the newer query form below is used.
        if (this.version.trim().length()==0)
        {
            versions = getVersion(true);
            if (  versions != null && versions.size() > 0 )
            {
                this.version = (String)versions.get("productSeries");;
            }
        
        }
        // A blocker here is a session that is not blocked itself (blocked = 0) but whose spid
        // appears in some session's blocked column, the head of a blocking chain. Servers
        // reporting 8. or 7. get a query on sysprocesses alone with memusage as stored; the others
        // join sys.dm_exec_requests, which keeps only blockers with a row there, report memusage
        // times 8 as memory_usage_kb, and order by elapsed time, longest first.
        if (this.version.trim().startsWith("8.") || this.version.trim().startsWith("7."))
	        query = "SELECT distinct spid,loginame,DB_NAME(dbid),cmd,physical_io,memusage from master.dbo.sysprocesses with (NOLOCK) WHERE blocked = 0 AND spid in (select blocked from master.dbo.sysprocesses with (NOLOCK) ) ";
        
        else{
            query = "SELECT distinct a.spid,a.loginame,DB_NAME(a.dbid),"
                +"a.cmd,a.physical_io,(a.memusage*8) as memory_usage_kb,"
                +"a.Sql_handle, a.program_name,"
                +"b.total_elapsed_time as total_elapsed_time_millsec "
                +"from master.dbo.sysprocesses as a with (NOLOCK) , " 
                +"sys.dm_exec_requests as b "
                +"WHERE blocked = 0 and a.spid = b.session_id "
                +"AND spid in (select blocked from master.dbo.sysprocesses with (NOLOCK)) "
                +"order by b.total_elapsed_time desc";  
            isdm = true;
        }
        ArrayList result = new ArrayList();

        try
        {
                        
            if ( conn != null ) 
            {
                stmt  = conn.createStatement();
            }

            if ( stmt != null )
            {
                stmt.setQueryTimeout (60);
                rset  = stmt.executeQuery ( query );
            }
            if ( rset == null )
            {
                closeStmt(stmt);
                return null;
            }
            // Each row is spid, login, database, cmd, physical_io and memory, then program name
            // and elapsed milliseconds for the newer form or N/A twice for the older one, so rows
            // have eight elements either way.
            while ( rset.next() )
            {

            ArrayList  tempRow = new ArrayList();
           
                String spid = rset.getString(1).trim();
                String loginname = rset.getString(2).trim();
                String dbname = rset.getString(3).trim();
                String cmd = rset.getString(4);
                double io = rset.getDouble ( 5 );
                double mem = rset.getDouble ( 6 );
                tempRow.add (spid);
                tempRow.add (loginname);
                tempRow.add (dbname);     
                tempRow.add (cmd);
                tempRow.add (new Double(io));
                tempRow.add (new Double(mem));
                if (isdm){
                    String programName = rset.getString(8).trim();
                    double totaltime = rset.getDouble(9);
                    tempRow.add (programName);
                    tempRow.add (new Double(totaltime));
                }
                else {
                    tempRow.add ("N/A");
                    tempRow.add ("N/A");
                }
                result.add ( tempRow );

            }
            closeRs(rset);
            closeStmt(stmt);
        } catch ( Exception e )
        {
            e.printStackTrace ();
            closeRs(rset);
            closeStmt(stmt);
            
        }

        for ( int i=0; i<result.size(); i++ )
        {
            ArrayList tempRow = ( ArrayList )result.get(i);
            String spid   = ( String ) tempRow.get(0);
            String query2 = getCommandFor(spid);
            // Replaces the cmd value at index 3 with the full command text from getCommandFor,
            // which may be null; as in getAppDetails this also runs for rows gathered before an
            // exception.
            tempRow.set(3,query2);
        }
        
        return result;
    }

    /**
     * fetches the disk space utilization based for the database.
     *
     * <code>percent utilized</code> is fetched based on the percentage of the
     * database used by the data and index divided by the database size.
     *
     * @param       dbName          database name to be used for fetching
     *                              specific details.
     *
     * @return      array list object that contains all string data that were
     *              fetched by diff system procedure utilities.
     *
     */
    public ArrayList getDbSpaceStats ( String dbName )
    {
        // Six -5 values are returned when no databases have been listed, so callers can index the
        // result without a size check.
        int colsToBeRet = 6;
        if ( dbNames == null || dbNames.length == 0 )
        {
            ArrayList emptyList = new ArrayList();
            for ( int i=0; i<colsToBeRet; i++ )
            {
                emptyList.add ( new Double ( -5) );
            }
            return emptyList;
        }

        // The first exact, case-sensitive match wins; a name not in dbNames also gets six -5
        // values.
        int indexOfObjToBeRet = -1;
        for ( int i=0; i<dbNames.length;i++ )
        {
            if ( dbNames[i].equals (dbName) )
            {
                indexOfObjToBeRet = i;
                break;
            }
        }
        
        if ( indexOfObjToBeRet < 0 )
        {
            ArrayList emptyList = new ArrayList();
            for ( int i=0; i<colsToBeRet; i++ )
            {
                emptyList.add ( new Double ( -5) );
            }
            return emptyList;
        }
        else
        {
            // Order is size, utilization, reserved, data, index and unused, read from the arrays
            // executeDbSpace filled at the same index.
            ArrayList list = new ArrayList();
            
            list.add ( new Double ( dbSize [ indexOfObjToBeRet ] ) );
            list.add ( new Double ( dbUtil [ indexOfObjToBeRet ] ) );
            list.add ( new Double ( dbReserved [ indexOfObjToBeRet ] ) );
            list.add ( new Double ( dbData [ indexOfObjToBeRet ] ) );
            list.add ( new Double ( dbIndex [ indexOfObjToBeRet ] ) );
            list.add ( new Double ( dbUnused [ indexOfObjToBeRet ] ) );            
            
            return list;        
        }
    }

    /**
     * used to fetch the statistics for IO, Idle and CPU performance counters.
     *
     * @return      array list object that contains diff values for IO,
     *              Idle and CPU. these values are fetched after executing
     *              <code>sp_monitor</code> stored procedure.
     *
     */
    public ArrayList getSpMonitorStats ()
    {
        // Returns the field itself, not a copy: null until executeSpMonitor or executeQueryMonitor
        // succeeds, then nine Doubles in the order CPU, IO and idle percentages, packets received,
        // sent and in error per second, then reads, writes and errors per second. A later failed
        // call leaves the previous list in place.
        return sp_monitorStats;
    }

    /**
     * gives the executed command for the spid passed as an argument to the
     * method.
     *
     * @param       spid            system process identifier to be used for
     *                              getting the commaand for.
     *
     * @return      executed command for the spid.
     *
     */
    public String getCommandFor( String spid )
    {
        // Returns the batch text of one session, trying the sql_handle lookup first and DBCC
        // INPUTBUFFER second; which one runs depends on the blockedDetails and gotBlockedDetails
        // flags left by earlier calls.
        if ( conn == null ) return null;
        Statement stmt   = null;
        ResultSet rset   = null;
        
        HashMap version = new HashMap();;
        String query ="";
        // The handle query runs on the first call, and afterwards only while earlier handle
        // queries found text without throwing.
        if (!gotBlockedDetails||blockedDetails){
                 if (this.version.trim().length()==0)
                    {
                        version = getVersion(true);
                        if (  version != null && version.size() > 0 )
                        {
                            this.version = (String)version.get("productSeries");;
                        
                        }
                    
                    }
            // Servers reporting 8. or 7. read the text through fn_get_sql, the others through
            // sys.dm_exec_sql_text; both batches first store the session's sql_handle from
            // sysprocesses in a variable.
            if (this.version.trim().startsWith("8.") || this.version.trim().startsWith("7."))   
            {
                  query = "DECLARE @handle binary(20)\n"
                     +" SELECT @handle = sql_handle FROM master..sysprocesses WHERE spid = "+spid+"\n"
                     +"SELECT [text]    FROM ::fn_get_sql(@handle)";
            }
            else{
            //Start of first query
                query = "DECLARE @handle binary(20)\n"
                +" SELECT @handle = sql_handle FROM master..sysprocesses WHERE spid = "+spid+"\n"
                +"SELECT [text]     FROM sys.dm_exec_sql_text(@handle)";
            }
            // Set before the query runs, so even a failed attempt counts as tried.
            gotBlockedDetails = true;
        try
        {
            stmt = conn.createStatement();
            
            if (!gotBlockedDetails ) blockedDetails = false;
            stmt.setQueryTimeout (15);
                
                stmt.execute ( query );
                
                rset = stmt.getResultSet();
            
                
            if ( rset == null )
            {
                closeStmt(stmt);
                return null;
            }
           
            String val = "";    
            while ( rset.next() )
            {
                // The text is trimmed without a null check, so a null text throws and the catch
                // below switches to DBCC INPUTBUFFER; rows are joined with no separator after line
                // breaks become spaces.
                String temp = rset.getString(1).trim();
                temp = temp.replace( '\n', ' ' );
                temp = temp.replace( '\r', ' ' );
                val += temp;
                
                // Any non-empty text marks the handle query as working, which keeps it in use on
                // later calls.
                if ( val != null && val.length() > 0 ) blockedDetails = true;
            }    // end while scope
            
            // When no text came back and blockedDetails was still false, control falls through to
            // DBCC INPUTBUFFER; when it was already true from an earlier call, null is returned
            // below without trying DBCC.
            closeRs(rset);
            closeStmt(stmt);
            //if query return blocked details
            if (blockedDetails){
                return val;
            } 
        }catch ( Exception e )
        {
            closeRs(rset);
            closeStmt(stmt); 
            blockedDetails = false;
            
        }
    }//end of first query
    //second sql query
        if(!blockedDetails){
                // DBCC INPUTBUFFER returns the session's last batch in its EventInfo column; rows
                // are joined after line breaks become spaces. No rows give an empty string and any
                // error gives null.
                query = "DBCC INPUTBUFFER(" + spid + ")";
            try
            {
                stmt = conn.createStatement();

                stmt.setQueryTimeout (15);

                stmt.execute ( query );

                rset  = stmt.getResultSet();

                if ( rset == null )
                {
                    closeStmt ( stmt );
                    return null;
                }

                String val = "";
                while ( rset.next() )
                {
                    String temp = rset.getString("EventInfo").trim();
                    temp = temp.replace( '\n', ' ' );
                    temp = temp.replace( '\r', ' ' );
                    val += temp;
                }    // end while scope

                closeRs( rset );
                closeStmt ( stmt );            
                return val;
            } catch ( Exception e )
            {
                closeRs( rset );
                closeStmt( stmt );
                return null;
            }
        }else return null;
    //end of sql query
        }
              
    /**
     * utility to updates the IO, Idle and CPU performance counters by 
     * executing the <code>sp_monitor</code> stored procedure. once the 
     * procedure has executed, then the statement objet has to navigate to 
     * different kinds of <code>Resultset</code> objects.
     *
     * at every navigation to the result set object (basically the counters),
     * they are converted to double tokens for every performance counter that 
     * acts as a range delimter for computing the performance counter values.
     *
     * @return              true if executed <code>sp_monitor</code> stored
     *                      procedure successfully and fetched IO, Idle and
     *                      CPU performance counters. false otherwise.
     *
     */
    public boolean executeSpMonitor ()
    {
        // The empty instance text only appears in the error log message.
        return executeSpMonitor("");
    }
    public boolean executeSpMonitor ( String inst )
    {
        if ( conn == null )
	    {
	            return false;
	    }
	    
	        Statement stmt   = null;
	        ResultSet rset   = null;
        
	        // The code reads sp_monitor's results in this order, each by column name and reached
	        // with getMoreResults: elapsed seconds, then cpu_busy, io_busy and idle, then packet
	        // counts, then read, write and error totals; a missing later result simply leaves its
	        // values at -5.
	        String    procedure    = "sp_monitor";
	        
		double Io = -5;
	            double  Id = -5;
	            double  Cpu= -5;
                    double Reads=-5;
                    double Writes=-5;
                    double Errors=-5;
		double pkts=-5; 
                double pktsnt = -5;
                double pkterr=-5;
		
		
	        try
	        {
	            stmt  = conn.createStatement();

	            stmt.setQueryTimeout (60);

	            try
	            {
	                // A failure to run the procedure is printed and turned into a false result
	                // rather than an exception.
	                rset  = stmt.executeQuery ( procedure );
	            } catch ( Exception e )
	            {
	                rset = null;
	                e.printStackTrace();
	            }
                    
	            if ( rset == null )
	            {
	                closeStmt(stmt);
	                return false;
	            }

	            // secs holds the seconds value from the last row of the first result and divides
	            // the packet and IO counts below, which stay -5 when it is 0; a value that is not
	            // an integer throws and the outer catch returns false.
	            long secs = 0;
	            while ( rset.next() )
	            {
                            secs = Long.parseLong ( rset.getString("seconds"));
	            }

	            closeRs(rset);
	            
	            if ( stmt.getMoreResults() )
	            {
	                rset  = stmt.getResultSet();

	                if ( rset == null )
	                {
	                    closeStmt(stmt);
	                    return false;
	                }

	                String cpubusy  = null;
	                String iobusy   = null;
	                String idle     = null;

	                while ( rset.next() )
	                {
                            cpubusy      = rset.getString("cpu_busy");
                            iobusy       = rset.getString("io_busy");
                            idle         = rset.getString("idle");
                            
	                }
	                closeRs(rset);

	                // parse_spmon reads the number after the first - with % removed, so a value
	                // shaped like 1500(20)-7% gives 7; anything unreadable gives -1.
	                double Iobusy   = parse_spmon(iobusy);
	                double Cpubusy  = parse_spmon(cpubusy);
	                double Idle     = parse_spmon(idle);
	               
	               
	                Io  = 0; //zero
	                Id  = 0;
	                Cpu = 0;
	               

	                double total = 0.0;
                           
	                // Any unreadable figure aborts the call: the error is logged, isFirstTime is
	                // reset and false is returned, leaving the previous stats list in place.
	                if ( Iobusy >= 0 && Cpubusy >= 0 && Idle >= 0)
	                {
	                    total = Cpubusy + Iobusy + Idle;
	                } else {
                             isFirstTime = true;
	                        logToErrorFile( "Error :", "MsSqlEngineTest Procedure Sp_monitor issue ",
                                    "Possible Error code could be msg:8115 Arithmetic overflow error in " + inst);
                                
                                return false;
                            }


	                // The three figures become shares of their sum: 7, 1 and 92 give a total of
	                // 100 and stay 7, 1 and 92, while 2, 2 and 4 become 25, 25 and 50. A zero sum
	                // gives -5 for all three.
	                if ( total > 0 )
	                {
	                    if ( noOfProcessor > 0 ){
                        Iobusy = Iobusy/noOfProcessor;
                        Cpubusy = Cpubusy /noOfProcessor;
                        Idle = Idle /noOfProcessor;
                        total  = total /noOfProcessor;
	                    }                                   
	                    Iobusy  = ( Iobusy  / total ) * 100;
	                    Cpubusy = ( Cpubusy / total ) * 100;
                            Idle    = ( Idle    / total ) * 100;
	                   
	                    Io  = Iobusy;
	                    Id  = Idle;
	                    Cpu = Cpubusy;
	                      
	                } else {
                            Cpu = -5;
                            Io  = -5;
                            Id  = -5;
                        }
	                

	                if ( stmt.getMoreResults() )
	                {
	                    rset  = stmt.getResultSet();

	                    if ( rset == null )
	                    {
	                        closeStmt(stmt);
	                        return false;
	                    }

	                    String pktrcvd  = null;
	                    String pktsent  = null;
                        String pkterror   = null;
	                    double pktrcvdd;
	                    double pktsntd;
	                    
	                    double pkterrord; 

	                    while ( rset.next() )
	                    {
		            pktrcvd = rset.getString("packets_received");
                            pktsent = rset.getString("packets_sent");
                            pkterror =  rset.getString("packet_errors");
		            
	                    }
	                    closeRs(rset);


	                    // parse_spmon2 reads the number inside the first parentheses, so a value
	                    // shaped like 5000(120) gives 120, which is divided by secs: 120 over 60
	                    // seconds gives 2 per second.
	                    if ( secs > 0 )
	                    {
	                        pktrcvdd = (double)parse_spmon2(pktrcvd)/(double)secs;
	                        pktsntd = (double)parse_spmon2(pktsent)/(double)secs;
	                        pkterrord = (double)parse_spmon2(pkterror)/(double)secs;
                                
						
	                        pkts = pktrcvdd;
	                        pktsnt = pktsntd;
	                        pkterr = pkterrord;
						
	                    } 

	                    if ( stmt.getMoreResults() )
	                    {
                            rset  = stmt.getResultSet();

                            if ( rset == null )
                            {
                                closeStmt(stmt);
                                return false;
                            }
                            String tot_Read  = null;
                            String tot_Write   = null;
                            String tot_Error   = null;

                            double Totalread;
                            double Totalwrite;
                            double Totalerror;

                            while ( rset.next() )
                            {
                            tot_Read       = rset.getString("total_read");
                            tot_Write       = rset.getString("total_write");
                            tot_Error        = rset.getString("total_errors");
                            }
                            closeRs(rset);


                            // Same division for the read, write and error totals; an unreadable
                            // value gives -1, so the result is negative and becomes -5 at the end.
                            if ( secs > 0 )
                            {
                                Totalread = (double)parse_spmon2(tot_Read)/(double)secs;
                                Totalwrite = (double)parse_spmon2(tot_Write)/(double)secs;
                                Totalerror = (double)parse_spmon2(tot_Error)/(double)secs;



                                Reads = Totalread;
                                Writes = Totalwrite;
                                Errors = Totalerror;

                            }
	                        		
	                        	
	                    }
                            		        
            }	                       
                                
	        }
			
	            closeStmt(stmt);

	              // Every negative figure, including results built from a -1 parse, is reported as
	              // -5.
	              Io    = (Io  < 0)?-5:Io;
	              Id    = (Id  < 0)?-5:Id;
	              Cpu   = (Cpu < 0)?-5:Cpu;
                      Reads = (Reads < 0)?-5:Reads;
                      Writes = (Writes < 0)?-5:Writes;
                      Errors = (Errors < 0)?-5:Errors;
				pkts    = (pkts  < 0)?-5:pkts;
				pktsnt  = (pktsnt  < 0)?-5:pktsnt;
				pkterr = (pkterr < 0)?-5:pkterr;
                             
	            // add all the stat numbers
	            sp_monitorStats = new ArrayList(9);
	         
	            // The list is rebuilt on each successful call in the nine-value order described at
	            // getSpMonitorStats.
	            sp_monitorStats.add ( new Double ( Cpu ) );
	            sp_monitorStats.add ( new Double ( Io  ) );
	            sp_monitorStats.add ( new Double ( Id  ) );
		    sp_monitorStats.add ( new Double ( pkts  ) );
		    sp_monitorStats.add ( new Double ( pktsnt ) );
		    sp_monitorStats.add ( new Double ( pkterr  ) );
                    sp_monitorStats.add ( new Double ( Reads  ) );
                    sp_monitorStats.add ( new Double ( Writes  ) );
                    sp_monitorStats.add ( new Double ( Errors  ) );
	        } catch ( Exception e )
	        {
	            e.printStackTrace ();
	            closeRs(rset);
	            closeStmt(stmt);
	            return false;
	        }

	        return true;
      
    }

            /**
             * computes the CPU, IO and idle percentages and the packet, read,
             * write and error rates from the change of the server's @@ counters
             * since the previous call. the first call only records the
             * baseline and returns false.
             */
            public boolean executeQueryMonitor (int agent_version, String instance )
            {

                if ( conn == null )
                {
                    logToErrorFile( "ERROR:", this.getClass().getName(),
                            " connection is null for reportingName : "+instance+
                            " targetHost :"+svr+" Port :"+port+" Instance : "+this.instance); 
                    return false;

                }

                Statement stmt   = null;
                ResultSet rset   = null;


                // Reads the server's cumulative counters in one row: IO, idle and CPU ticks,
                // packet counts, login attempts, errors, reads, writes and the microseconds per
                // tick.
                String    procedure    = "select @@IO_BUSY AS 'IO microseconds',@@IDLE AS 'Idle microseconds'," +
                                           "@@CPU_BUSY AS 'CPU microseconds',@@PACK_RECEIVED AS 'Packets Received'," +
                                           "@@PACK_SENT AS 'Pack Sent',@@PACKET_ERRORS AS 'Packet Errors',@@CONNECTIONS" +
                                           " AS 'Login Attempts'," +
                                           "@@TOTAL_ERRORS AS 'Errors'," +
                                           "@@TOTAL_READ AS 'Reads', @@TOTAL_WRITE AS 'Writes'," +
                                           "@@TIMETICKS AS 'Time Picks'";

                double    Io = -5;
                double    Id = -5;
                double    Cpu = -5;
                double    Reads = -5;
                double    Writes = -5;
                double    Errors = -5;
                double    pkts = -5;
                double    pktsnt = -5;
                double    pkterr = -5;

                // The new readings start at -1 so a query that returns no row leaves them
                // negative, which the checks below treat as unavailable.
                double    newIo = -1;
                double    newId = -1;
                double    newCpu = -1;
                double    newReads = -1;
                double    newWrites = -1;
                double    newErrors = -1;
                double    newpkts = -1;
                double    newpktsnt = -1;
                double    newpkterr = -1;

                double timeTicks = -1;
                // The wall clock time is taken before the query runs; the interval is measured
                // between these readings, not by the server.
                long  newTime = System.currentTimeMillis();
                long  secs = -1; 
                double TimeDiffInMicro = 1;                  

                try
                {
                    stmt  = conn.createStatement();
                    stmt.setQueryTimeout (60);

                    try
                    {
                        rset  = stmt.executeQuery ( procedure );
                    } catch ( Exception e )
                    {
                        rset = null;
                        e.printStackTrace();
                    }

                    if ( rset == null )
                    {
                        closeStmt(stmt);
                        isFirstTime = true;
                        return false;
                    }

                    secs = 0;
                    while ( rset.next() )
                    {

                        newIo = rset.getDouble(1);
                        newId=  rset.getDouble(2);
                        newCpu=rset.getDouble(3);
                        newpkts =rset.getDouble(4);
                        newpktsnt =rset.getDouble(5);
                        newpkterr=rset.getDouble(6);
                        newErrors=rset.getDouble(8);
                        newReads =rset.getDouble(9);
                        newWrites =rset.getDouble(10);
                        timeTicks = rset.getDouble(11);

                        System.out.println(new Date()+" MsSQLEngineTest - "+newIo+" "+newId+" "+newCpu+" "+newpkts+" "+newpktsnt+" "+newpkterr+" "+newErrors+" "+newReads+" "+newWrites+" "+timeTicks);

                    }

                    closeRs(rset);
                    closeStmt(stmt);

                   
                    // First call, or first call after a reset: store the readings and the time as
                    // the baseline and return false without building any stats.
                    if (isFirstTime)
                    {
                        isFirstTime = false;
                        ioMicro = newIo;
                        idleMicro = newId;
                        cpuMicro = newCpu;
                        packtsrcvd = newpkts;
                        packetsent = newpktsnt;
                        packteerror = newpkterr;
                        read = newReads;
                        write = newWrites;
                        error = newErrors;
                        prevTime = newTime;
                        return false;
                    }

                    // Whole seconds by integer division: 59,999 ms gives 59, and calls less than a
                    // second apart give 0.
                    secs = (newTime - prevTime)/1000; //seconds                     
                    
                    // Continues when at least one of the CPU, IO or idle counters is usable; only
                    // when all three are negative is the baseline dropped and false returned.
                    if (newCpu >= 0 || newIo >= 0 || newId >= 0 )
                    {
                    } else {
                              isFirstTime = true;
                              logToErrorFile( "Error :", "MsSqlEngineTest executeQueryMonitor",
                              "Possible Error code could be msg:8115 Arithmetic overflow error in " + instance);
                            return false;
                    }
                    
                    double Iomicro, Idmicro, Cpumicro;
                    Iomicro = Idmicro  = Cpumicro = 0;
                    // Tick difference times microseconds per tick gives busy microseconds, and
                    // dividing by the interval in microseconds and multiplying by 100 gives a
                    // percentage: 96,000 ticks at 31.25 microseconds over 60 seconds is 3,000,000
                    // of 60,000,000 microseconds, or 5. A negative stored reading makes this call
                    // only store the new one and report -5.
                    if ((newCpu >= 0) && (timeTicks > 0))
                    {   
                       if (cpuMicro >= 0 )
                       {
                           Cpumicro = (newCpu - cpuMicro);//time difference in microsec
                           Cpu = (Cpumicro*(timeTicks)*100);
                           TimeDiffInMicro = (secs*1000*1000);
                           Cpu = Cpu/(double)TimeDiffInMicro; //converting into sec
                       } else {
                           cpuMicro = newCpu;
                           Cpu = -5;
                       }
                    }                       
                    
                    // IO uses the same tick arithmetic as CPU, with its own stored reading.
                    if ((newIo >= 0) && (timeTicks > 0))
                    {
                        if (ioMicro >= 0 )
                        {
                            Iomicro = (newIo - ioMicro);//time difference in microsec
                            Io = (Iomicro*(timeTicks)*100);
                            TimeDiffInMicro = (secs*1000*1000);
                            Io = Io/(double)TimeDiffInMicro; //converting into sec
                        }   else {
                            ioMicro = newIo;
                            Io = -5;
                        }  
                    }                        
                    if ((newId >= 0) && (timeTicks > 0 ))
                    {
                        if (idleMicro >= 0 )
                        {
                           //microsecond converting to sec also multiply by seconds then multiple by 100.
                           //because we are ultimately getting percentage                         
                        
                                       Idmicro = (newId - idleMicro);//time difference in microsec                                
                                       Id = (Idmicro*(timeTicks)*100);
                                       TimeDiffInMicro = (secs*1000*1000);
                                       Id = Id/(double)TimeDiffInMicro; //converting into sec
                             
			} else {
                            idleMicro = newId;
                            Id = -5;
                        }   
                    }    
                   
                    // Only positive parts enter the sum, so a part reported as -5 does not reduce
                    // it.
                    double total = 0;
                    
                    if (Cpu >0 )
                    {
                        total = total + Cpu;
                    } 
                    if (Io >0 )
                    {
                        total = total + Io;
                    } 
                    if (Id > 0)
                    {
                        total = total + Id;
                    }

                    // Shares are computed only when all three counters were read and the sum is
                    // positive: CPU 5, IO 1 and idle 94 stay 5, 1 and 94, while CPU 3, IO 1 and
                    // idle 4 give 37.5, 12.5 and 50. Otherwise all three become -5.
                    if ( (newCpu >= 0 && newId >= 0 && newIo >=0) && (total > 0) )
                    {
                        if ( noOfProcessor > 0 )
                        {
                            Io = Io/noOfProcessor;
                            Cpu = Cpu /noOfProcessor;
                            Id = Id /noOfProcessor;
                            total = total /noOfProcessor;
                        }                                   
                        Io  = ( Io  / total ) * 100;
                        Cpu = ( Cpu / total ) * 100;
                        Id = ( Id / total ) * 100;                           

                    } else {
                            Cpu = -5;
                            Io = -5;
                            Id = -5;
                    }
                    
                    // Packet rates are the counter change per second of interval; a counter lower
                    // than its stored value gives a negative rate, reported as -5. With secs at 0
                    // the rates stay -5.
                    if ( secs >0 )
                    {
                        if (newpkts >= 0 ) pkts = ((newpkts - 
                                packtsrcvd)/secs);
                        if (newpktsnt >= 0 ) pktsnt = ((newpktsnt - packetsent)/secs);
                        if (newpkterr >= 0 ) pkterr = ((newpkterr - packteerror)/secs);
                    }
                    
                    
                   
                    if ( secs > 0 )
                    {
                        // Read, write and error totals follow the same per-second rule.
                        if (newReads >= 0 ) Reads = 
                                ((newReads - read)/secs);
                        if (newWrites >= 0 ) Writes = 
                                ((newWrites - write)/secs);
                        if (newErrors >= 0 ) Errors = 
                                ((newErrors - error)/secs);						
                    }
                    
                    Io    = (Io  < 0)?-5:Io;
                    Id    = (Id  < 0)?-5:Id;
                    Cpu   = (Cpu < 0)?-5:Cpu;
                    Reads = (Reads < 0)?-5:Reads;
                    Writes = (Writes < 0)?-5:Writes;
                    Errors = (Errors < 0)?-5:Errors;
                    pkts    = (pkts  < 0)?-5:pkts;
                    pktsnt  = (pktsnt  < 0)?-5:pktsnt;
                    pkterr = (pkterr < 0)?-5:pkterr;                    
                  
                    //store the current counters as the baseline for the next call.
                    ioMicro = newIo;
                    // The baseline is replaced even when this call's figures came out -5, so the
                    // next interval starts from these readings.
                    idleMicro = newId;
                    cpuMicro = newCpu;
                    packtsrcvd = newpkts;
                    packetsent = newpktsnt;
                    packteerror = newpkterr;
                    read = newReads;
                    write = newWrites;
                    error = newErrors;
                    prevTime = newTime;
                                      
                    
                    
                    // add all the stat numbers
                    sp_monitorStats = new ArrayList();

                    // A new list replaces the old one, in the same nine-value order
                    // executeSpMonitor uses.
                    sp_monitorStats.add ( new Double (Cpu ) );
                    sp_monitorStats.add ( new Double (Io  ) );
                    sp_monitorStats.add ( new Double (Id  ) );
                    sp_monitorStats.add ( new Double (pkts  ) );
                    sp_monitorStats.add ( new Double ( pktsnt ) );
                    sp_monitorStats.add ( new Double ( pkterr  ) );
                    sp_monitorStats.add ( new Double ( Reads  ) );
                    sp_monitorStats.add ( new Double ( Writes  ) );
                    sp_monitorStats.add ( new Double ( Errors  ) );	            
                } catch ( Exception e )
                {
                    e.printStackTrace ();
                    closeRs(rset);
                    closeStmt(stmt);
                    return false;
                }

                return true;

            }

    /**
     * Closes the connection and ignores any error; conn keeps its reference, so methods called
     * afterwards do not see null and fail inside their own exception handling instead.
     */
    public void close (  )
    {
        if ( conn == null ) return;

        try
        {
            conn.close ();
        } catch ( Exception e ) {  }
    }

    /**
     * parser to give out Integer opf each token that is fetched. returns -1
     * if the token received is invalid.
     *
     * @param   token           token to be parsed
     *
     * @return                  value of the token as an integer
     *
     */
    private int parse_spmon ( String token )
    {
        if ( token == null ) return -1;

        int val = -1;
        // Only the text after the first - is read, with % signs turned to spaces and trimmed; a
        // token without -, a non-integer remainder or a negative number all give -1.
        int i = token.indexOf ( "-" );
        if ( i >= 0 )
        {
            String s = token.substring ( i+1 );
            s = s.replace  ( '%', ' ' );
            s = s.trim ();

            try
            {
                val = Integer.parseInt ( s );
                if ( val < 0 ) val = -1;
            } catch ( Exception e ) {  val = -1; }
        }

        return val;
    }
  private int parse_spmon2 ( String token )
  {
    if ( token == null ) return -1;

    int val = -1;
    // Only the text after the first ( is read, with ) turned to spaces and trimmed; a token
    // without (, a remainder that is not an integer or a negative value gives -1.
    int i = token.indexOf ( "(" );
    if ( i >= 0 )
    {
      String s = token.substring ( i+1 );
      s = s.replace  ( ')', ' ' );
      s = s.trim ();

      try
      {
        val = Integer.parseInt ( s );
        if ( val < 0 ) val = -1;
      } catch ( Exception e ) {  val = -1; }
    }

    return val;
  }
    /**
     * utility to fetch disk space usage patterns for a database.
     *
     * runs sp_spaceused on the database and records its size, utilization,
     * reserved, data, index and unused space (in MB) at the given index.
     * the logged size of the database, if known, is subtracted from the
     * database size. the file groups of the database are also collected
     * into fileGrpHash.
     *
     * @param   conn            connection object
     *
     * @param   dbName          database name to be used for fetching the
     *                          usage
     *
     * @param   index           index of the parsed query for diff database
     *                          objects, for each database.
     *
     */
    private void getSpaceUsageFor ( Connection conn, String dbName, int index )
    {
        
        Statement stmt   = null;
        ResultSet rset   = null;
        
        // The database name goes inside double quotes so names with spaces still form one
        // identifier; the USE changes the current database of the shared connection for every
        // later statement.
        String    useDb      = "USE \""+dbName+"\"";
        String    procedure  = "sp_spaceused";

        String databaseSize = "";
        String reserved = "";
        String dataSize = "";
        String indexSize = "";
        String unused = "";
        double loggedDbSize = -5.0;    
        String updateUsageCmd = "";
        boolean isExit = false;
        // Lists each file with its file group name and group id; only the group name and id are
        // stored below.
        String fileGroupQuery = "SELECT  b.groupname AS 'File Group', [Filename],a.groupid "+
        "FROM sys.sysfiles a (NOLOCK) "+
        "JOIN sys.sysfilegroups b (NOLOCK) "+
        "ON a.groupid = b.groupid "+
        "ORDER BY b.groupname";

        try
        {
            
            // With dbccUpdate set, sp_spaceused is called with @updateusage = 'TRUE', which has
            // the server recount usage before reporting.
            if ( dbccUpdate )
            {
                updateUsageCmd = " @updateusage = 'TRUE'";            
            }
            
            if ( conn != null ) 
            {
                stmt  = conn.createStatement();
            }

            if ( stmt != null )
            {
                stmt.setQueryTimeout (15);
                // USE and sp_spaceused run on one statement with a 15 second timeout.
                stmt.execute ( useDb );
                rset  = stmt.executeQuery ( procedure + updateUsageCmd );
            }

            // When sp_spaceused gives no result set, all six slots get -5 and the file group query
            // still runs before the method returns.
            if ( rset == null )
            {
                dbSize[index] = -5.0;
                dbUtil[index] = -5.0;
                
                dbReserved[index] = -5.0;
                dbData[index] = -5.0;
                dbIndex[index] = -5.0;
                dbUnused[index] = -5.0;
                isExit = true;
            }
            
            if (!isExit)
            {
                // The first result carries database_size; the second, reached with getMoreResults,
                // carries reserved, data, index_size and unused. Without a second result the four
                // strings stay empty and parse turns them into -5.
                while ( rset.next() )
                {
                    databaseSize       = rset.getString("database_size");
                
                }
            
                closeRs(rset);

                if ( stmt.getMoreResults() )
                {
                    rset  = stmt.getResultSet();

                    if ( rset == null )
                    {
                        // A null second result ends the method after the file group query without
                        // writing this index, which keeps the 0.0 values the arrays were created
                        // with.
                        isExit = true;
                    }
                    if (!isExit)
                    {
                    
                        while ( rset.next() )
                        {
                            reserved       = rset.getString("reserved");
                            dataSize       = rset.getString("data");
                            indexSize      = rset.getString("index_size");
                            unused         = rset.getString("unused");
                    
                        }

                        closeRs(rset);
                    }
                } 
            }
            
            // The file group query runs on the same statement in the database chosen by USE; an
            // exception here lands in the catch block, which writes -5 to all six slots even when
            // sp_spaceused already succeeded.
            if ( stmt != null )
            {
                Hashtable fileData  = new Hashtable();    
                rset  = stmt.executeQuery( fileGroupQuery );
                if ( rset == null )
                {
                    logToErrorFile
                            ( this.getClass().getName()," Result set is null for filegroup usage of a DB  "," getSpaceUsageFor method" );
                }
                else
                {
                    while ( rset.next() )
                    {
                        String fileGroup       = rset.getString(1).trim();
                        String logicalFileName = rset.getString(2).trim();
                        String groupId         = rset.getString(3).trim();
                        // Keyed by group id text: group PRIMARY with id 1 in database sales is
                        // stored as 1 mapped to sales:PRIMARY. A database whose query returns no
                        // rows gets an empty table.
                        fileData.put(groupId, dbName+":"+fileGroup);
                    }
                    closeRs(rset);
                    fileGrpHash.put(dbName,fileData);
                }
            }
            closeRs(rset);    
            closeStmt(stmt);
            if ( isExit)  return;
            
            // With a non-empty log table, a database missing from it counts as having a 0 log
            // size; with an empty table loggedDbSize stays -5 and nothing is subtracted.
            if ( Logdata != null && Logdata.size() > 0)
            {
                Double logSize = (Double) Logdata.get(dbName);
                if (logSize != null )
                    loggedDbSize = logSize.doubleValue();
                else
                    loggedDbSize = 0.0;
            }

            
            // The KB log size is turned into MB before subtraction: 500.00 MB with 102400 KB of
            // log gives 400 MB.
            double doDbSize    = parse ( databaseSize );
            if ( loggedDbSize >= 0 )
            {
                    doDbSize = doDbSize - (loggedDbSize/1024);    
            }
            double doReserved   = parse ( reserved );
            double doDataSize   = parse ( dataSize );
            double doIndexSize  = parse ( indexSize );
            double doUnused     = parse ( unused );


            double util = -5.0;
            // Utilization is reserved space over the adjusted size: 300000 KB reserved is about
            // 292.97 MB, which against 400 MB gives about 73.24 percent. A size of exactly 0
            // leaves -5, and results of 100 or more are reported as 100.
            if ( doDbSize != 0 ) util = ( ( doReserved * 100 )/ doDbSize );

            //cap the utilization at 100 percent
            if ( util >= 100 ) util = 100;

            dbSize[index]    = doDbSize;
            dbUtil[index]    = util;
            dbReserved[index]= doReserved;
            dbData[index]    = doDataSize;
            dbIndex[index]   = doIndexSize;
            dbUnused[index]  = doUnused;    
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            closeRs(rset);    
            closeStmt(stmt);
            dbSize[index] = -5.0;
            dbUtil[index] = -5.0;
            dbReserved[index] = -5.0;
            dbData[index] = -5.0;
            dbIndex[index] = -5.0;
            dbUnused[index] = -5.0;
        }
    }
    
    
    
    
    /**
     * parser to give out double value of each column present in a row that is
     * fetched after executing a specific query out of system table driven
     * queries.
     *
     * @param   token           token to be parsed for the disk space usage
     *                          columns
     *
     * @return  value of the token in a double format. returns -5.0 if this
     *          object received for parsing is invalid.
     *
     */
    private double parse ( String token )
    {
        try
        {
            // Expects a number and a unit separated by blanks, as in 1234.56 MB or 2048 KB; KB
            // values are divided by 1024, so 2048 KB gives 2.0.
            if ( token == null || token.length() == 0 ) return -5.0;
            if ( token.indexOf ( "MB" ) < 0 && token.indexOf( "KB" ) < 0 )
            {
                return -5.0;
            }

            StringTokenizer st = new StringTokenizer ( token );
            // A token that contains MB or KB but has no separate second word, such as 12MB, gives
            // -5; any second word other than KB is taken as MB.
            if ( st.countTokens() < 2 ) return -5.0;

            double val    = Double.parseDouble ( st.nextToken() );
            String suffix = st.nextToken ();

            if ( suffix.equalsIgnoreCase ( "KB" ) ) val /= 1024;

            return val;
        } catch ( Exception e ) { return -5.0; }
    }
 private double parseDouble ( String token )
  {
    double val = -5.0;
    try{
      val = Double.parseDouble(token.trim());
    }catch(Exception e){
      e.printStackTrace();
     }
    return val;
  }


    /**
     * closes a statement object. does nothing is statement object is null, else
     * it closes the statement object.
     *
     * @param   stmt            statement object that needs to be closed.
     *
     */
    private void closeStmt ( Statement stmt )
    {
        if ( stmt != null )
        {
            try
            {
                stmt.close();
            } catch ( Exception e )   {   }
        }
    }

    /**
     * closes a result set object. does nothing in case of result set object is
     * null else closes the result set object.
     *
     * @param   rset            result set object that needs to be closed.
     *
     */
    private void closeRs ( ResultSet rset )
    {
        if ( rset != null )
        {
            try
            {
                rset.close();
            } catch ( Exception e ) {}
        }
    }

    /**
     * utility that constructs a connection to the mssql db database instance 
     * for the user perspective. constructs a connection for the form of 
     * <code>jdbc:jtds:sqlserver://HOST:PORT/DB;charset=utf8</code> type value. 
     *
     * @param   host            fully qualified host name or ip address of the
     *                          target host
     *
     * @param   port            port on which the client program is trying to 
     *                          connect to
     *
     * @param   db              database to which the user is trying to connect
     *                          to
     *
     * @param   user            username to connect to mssql db database
     *
     * @param   pass            password to connect to mssql db database
     *
     */
      
    private Connection getConnection ( String host, String port, String db,
            String user, String pass ,String domain,String ssl )
    {
        // Uses NTLMv2 off for the constructor that does not take that setting.
        return getConnection( host, port,  db,  user,
                                  pass, domain, ssl, false );
    }
    private Connection getConnection ( String host, String port, String db,
            String user, String pass ,String domain,String ssl,boolean isNTLMv2 )
    {
        Connection conn = null;
        String url      = null;
        Properties prop = null ;
        try
        {
            
            
           // A null domain is treated as none, which sends only user and password; any other
           // domain also sends the domain and useNTLMv2 properties.
           if (domain == null )
                domain = "none";

          Class.forName ( driver );
		  
		  
		  if(domain!=null && !domain.equalsIgnoreCase( "none" )) 
                  {
                     prop = new Properties();
                     prop.put("user",user);
                     prop.put("password",pass);
                     prop.put("domain",domain);
                     prop.put("useNTLMv2",isNTLMv2+"");
                      
                  }
                  else {
                       prop = new Properties();
                       prop.put("user",user);
                       prop.put("password",pass);
                     }

         
          url = firstUrl+host+":"+port+"/"+db+";charset=utf8";
          if(ssl!=null && "true".equalsIgnoreCase(ssl))
          {
              url += ";ssl=request";
          }
          // The URL is printed to standard output on each attempt.
          System.out.println("SQL DB URL  "+url);
          conn = newConnection( new String(url), prop);
            if ( conn == null )
            {
                
                logToErrorFile
                ( this.getClass( ).getName(), " MsSql db Connection  is null  ", " Host IP Address is  " +host);
                return null;
            }
            // Every connection runs with autocommit off and read uncommitted isolation, so the
            // monitoring queries read without waiting for other sessions' locks.
            conn.setAutoCommit ( false );
            conn.setTransactionIsolation
                    ( java.sql.Connection.TRANSACTION_READ_UNCOMMITTED );
           
        }
        catch ( Exception e )
        {
            System.err.println
                    ( "Failed to establish a MsSql db connection with "+host );
            e.printStackTrace ();
            
            conn = null;
        }

        return conn;
    }
    
    private Connection getConnection ( String host, String port, String db,
            String user, String pass ,String domain,String ssl,boolean isNTLMv2,int timeoutSecs )
    {
        Connection conn = null;
        String url      = null;
        Properties prop = null ;
        try
        {
            
            
           if (domain == null )
                domain = "none";

          Class.forName ( driver );
		  
		  
		  if(domain!=null && !domain.equalsIgnoreCase( "none" )) 
                  {
                     prop = new Properties();
                     prop.put("user",user);
                     prop.put("password",pass);
                     prop.put("domain",domain);
                     prop.put("useNTLMv2",isNTLMv2+"");
                      
                  }
                  else {
                       prop = new Properties();
                       prop.put("user",user);
                       prop.put("password",pass);
                     }

         
          url = firstUrl+host+":"+port+"/"+db+";charset=utf8";
          if(ssl!=null && "true".equalsIgnoreCase(ssl))
          {
              url += ";ssl=request";
          }
          System.out.println("SQL DB URL  "+url);
          // Differs from the overload above only in opening the connection with a login timeout
          // and with failures printed.
          conn = newConnection( new String(url), prop, timeoutSecs, true);
            if ( conn == null )
            {
                
                logToErrorFile
                ( this.getClass( ).getName(), " MsSql db Connection  is null  ", " Host IP Address is  " +host);
                return null;
            }
            conn.setAutoCommit ( false );
            conn.setTransactionIsolation
                    ( java.sql.Connection.TRANSACTION_READ_UNCOMMITTED );
           
        }
        catch ( Exception e )
        {
            System.err.println
                    ( "Failed to establish a MsSql db connection with "+host );
            e.printStackTrace ();
            
            conn = null;
        }

        return conn;
    }
    /**
     * Appends ;ssl=request when ssl is the text true in any case, and returns the URL unchanged
     * otherwise.
     */
    private String getConString(String url,String ssl)
    {
          if(ssl!=null && "true".equalsIgnoreCase(ssl))
          {
              url += ";ssl=request";
          }
         return new String(url);

    }
    
    /**
     * Builds the user and password properties, adding domain and useNTLMv2 unless domain is none
     * in any case; domain must not be null, which is why callers replace null with none first.
     */
    private Properties getvalue(String user,String pass,String domain,boolean isntmlv2 )
    {
        Properties prop = new Properties();
        if(!domain.equalsIgnoreCase( "none" ) ) 
        {
          prop.put("user",user);
          prop.put("password",pass);
          prop.put("domain",domain);
          prop.put("useNTLMv2",isNTLMv2+"");
        }
        else {
      
            prop.put("user",user);
            prop.put("password",pass);
           }
        return prop;  
    } 
    private Connection getConnection ( String host, String port, String db,
            String user, String pass ,String domain,String instance,String ssl )
    {
        // Uses NTLMv2 off.
        return getConnection( host, port,  db,  user,
                                  pass, domain, instance,ssl,false );
    }
     /**
     * utility that constructs a connection to the mssql  instance 
     * for the user perspective by using instance Name as well as portNumber  for the form of 
     * <code>jdbc:jtds:sqlserver://HOST:PORT/DB;</code> type value. When an instance name
     * is given, the connection is also tried with
     *  <code>jdbc:jtds:sqlserver://HOST/DB;INSTANCE=xxxx;</code> type value.
     *
     * @param   host            fully qualified host name or ip address of the
     *                          target host
     *
     * @param   port            port on which the client program is trying to 
     *                          connect to
     *
     * @param   db              database to which the user is trying to connect
     *                          to
     *
     * @param   user            username to connect to mssql db database
     *
     * @param   pass            password to connect to mssql db database
     */              
    private Connection getConnection ( String host, String port, String db,
            String user, String pass,String domain, String instance,String ssl,boolean isNTLMv2 )
    {
        String url      = null;
        String newUrl   = null;
        Properties prop = null;
        Connection conn = null;
        try
        {
            if (domain == null )
                domain = "none";

            Class.forName ( driver );
      
            prop = getvalue(user,pass,domain,isNTLMv2);

            // constructs URL with instanceName instead of port number 
            if ((instance!=null)&&(instance.length()!= 0)&&(!instance.equalsIgnoreCase("default"))&&( !instance.equalsIgnoreCase("none")))
            {
                    // With an instance name and a usable port (anything but null or the text
                    // NULL), the host:port URL is tried first and the INSTANCE= form only if that
                    // fails; without a port only the INSTANCE= form is tried.
                    if ((port!=null) && (!port.equalsIgnoreCase("NULL")))
                    { 
                      
                      url= firstUrl+host+":"+port+"/"+db+";charset=utf8";
                      newUrl = getConString(url, ssl);
                      conn = newConnection( newUrl, prop );  
                      if (conn == null )
                      {
                          //retry with the instance name
                          url = firstUrl+host+"/"+db+";INSTANCE="+instance+";charset=utf8";
                          newUrl = getConString(url, ssl);
                          conn = newConnection( newUrl, prop );
                      }      
                    } 
                    else
                    {
                        //connect by instance name
                      url = firstUrl+host+"/"+db+";INSTANCE="+instance+";charset=utf8";
                      newUrl = getConString(url, ssl);
                      conn = newConnection( newUrl, prop );
                    }
            }//end of if  
            else {        
                // Without an instance name a port is required: a null port or the text NULL
                // returns null at once, without the log entry below.
                if ((port!=null) && (!port.equalsIgnoreCase("NULL")))
                { 
                  url = firstUrl+host+":"+port+"/"+db+";charset=utf8";
                
                  if(ssl!=null && "true".equalsIgnoreCase(ssl))
                  {
                      url += ";ssl=request";
                  }
                  conn = newConnection( new String(url), prop );  
                } else{
                     return null;
                     }
            }
            // The log names the last URL tried, which is newUrl on the instance paths and url
            // otherwise.
            if ( conn == null )
                {
                logToErrorFile
                        ( this.getClass( ).getName(), " MsSql db Connection  is null  ", " Host IP Address is  " +
                            host + "Url :"+(newUrl != null ? newUrl : url) );
              return null;
                }
            conn.setAutoCommit ( false );
            conn.setTransactionIsolation
                    ( java.sql.Connection.TRANSACTION_READ_UNCOMMITTED );
           
             
        }
        catch ( Exception e )
        {
            System.err.println
                    ( "Failed to establish a MsSql db connection with "+host );
            e.printStackTrace ();
            
            conn = null;
        }

        return conn;
    }   
    
    private Connection getConnection ( String host, String port, String db,
            String user, String pass,String domain, String instance,String ssl,boolean isNTLMv2 ,int timeoutSecs)
    {
        String url      = null;
        String newUrl   = null;
        Properties prop = null;
        Connection conn = null;
        try
        {
            if (domain == null )
                domain = "none";

            Class.forName ( driver );
      
            prop = getvalue(user,pass,domain,isNTLMv2);

            // constructs URL with instanceName instead of port number 
            if ((instance!=null)&&(instance.length()!= 0)&&(!instance.equalsIgnoreCase("default"))&&( !instance.equalsIgnoreCase("none")))
            {
                    // Unlike the overload above, the INSTANCE= form is tried first, quietly, and
                    // the host:port URL second, with its failure printed and logged.
                    if ((port!=null) && (!port.equalsIgnoreCase("NULL")))
                    { 
                      
                      url= firstUrl+host+"/"+db+";INSTANCE="+instance+";charset=utf8";
                      newUrl = getConString(url, ssl);
                      conn = newConnection( newUrl, prop, timeoutSecs, false );  
                      if (conn == null )
                      {
                          //retry with the port number
                          url = firstUrl+host+":"+port+"/"+db+";charset=utf8";
                          newUrl = getConString(url, ssl);
                          conn = newConnection( newUrl, prop, timeoutSecs, true );  
                      }      
                    } 
                    else
                    {
                        //connect by instance name
                      url = firstUrl+host+"/"+db+";INSTANCE="+instance+";charset=utf8";
                      newUrl = getConString(url, ssl);
                      conn = newConnection( newUrl, prop, timeoutSecs, true );
                    }
            }//end of if  
            else {        
                if ((port!=null) && (!port.equalsIgnoreCase("NULL")))
                { 
                  url = firstUrl+host+":"+port+"/"+db+";charset=utf8";
                
                  if(ssl!=null && "true".equalsIgnoreCase(ssl))
                  {
                      url += ";ssl=request";
                  }
                  conn = newConnection( new String(url), prop, timeoutSecs, true );  
                } else{
                     return null;
                     }
            }
            if ( conn == null )
                {
                logToErrorFile
                        ( this.getClass( ).getName(), " MsSql db Connection  is null  ", " Host IP Address is  " +
                            host + "Url :"+(newUrl != null ? newUrl : url) );
              return null;
                }
            conn.setAutoCommit ( false );
            conn.setTransactionIsolation
                    ( java.sql.Connection.TRANSACTION_READ_UNCOMMITTED );
           
             
        }
        catch ( Exception e )
        {
            System.err.println
                    ( "Failed to establish a MsSql db connection with "+host );
            e.printStackTrace ();
            
            conn = null;
        }

        return conn;
    }   
    
    
    
    /**
     * fetches all the databases present in the mssql db database.
     *
     * @param   conn            connection object
     *
     * @return  arraylist object that contains all the databases for the 
     *          particular mssql db instance.
     *
     */
    private ArrayList getDatabases ( Connection conn )
    {
         
        Statement stmt   = null;
        ResultSet rset   = null;
        ArrayList result = new ArrayList();

        // Reads every database name from master.dbo.sysdatabases under NOLOCK; a repeated name is
        // kept once, at its first position. With conn null an empty list comes back, and only an
        // exception gives null.
        String query = "SELECT name FROM master.dbo.sysdatabases with (NOLOCK)";

        try
        {
            if ( conn != null ) 
            {
                stmt  = conn.createStatement();
            }

            if ( stmt != null )
            {
                stmt.setQueryTimeout (15);
                rset  = stmt.executeQuery ( query );
            }
            
            while ( rset != null && rset.next() )
            {
                String db = rset.getString(1);
                if ( result.indexOf ( db ) < 0 ) result.add(db);
            }

            closeRs(rset);
            closeStmt(stmt);
        } catch ( Exception e )
        {
            e.printStackTrace ();
            closeRs(rset);
            closeStmt(stmt);
            return null;
            
        }

        return result;

    }
    public HashMap getVersion (  boolean version )
    {
        
        // Defaults apply when the queries return no rows: productSeries stays 7. and is not put
        // into the map, which steers the compatibility query to the sysdatabases form.
        String  productLevel = "sp1";
        String  productSeries   = "7.";
        double compatibilityLevel = (double ) 80;
        HashMap versionInfo = new HashMap();
        Statement stmt   = null;
        ResultSet rset   = null;

        String queryForProductLevelAndSeries =  "SELECT SERVERPROPERTY('productversion'),"+
                                                "SERVERPROPERTY('productlevel')";
        String queryForCompatibilityLevel = "";

        String  status = "true";
        
        try
        {
            if ( conn != null )
            {
                // The map holds connection, then productSeries and servicePack from
                // SERVERPROPERTY, then compatibilityLevel of the master database as a Double; a
                // null connection returns null instead of a map.
                versionInfo.put("connection", status);
                
                stmt  = conn.createStatement();
                if ( stmt != null )
                {
                    stmt.setQueryTimeout (15);
                    rset  = stmt.executeQuery ( queryForProductLevelAndSeries );
                }
                while ( rset.next() )
                {
                    productSeries     = rset.getString(1);
                    productLevel = rset.getString(2);
                    versionInfo.put("productSeries", productSeries );
                    versionInfo.put("servicePack", productLevel );
                }
                closeRs(rset);
            }
            else
            {
                logToErrorFile
                        ( "MsSqlDbStats:getVersion()", "Connection is null"," for targetHost"+svr);
                versionInfo.put("connection", "false");
                return null;
            }
            
            
            // Series 8. or 7. reads cmptlevel from sysdatabases; the others read
            // compatibility_level from sys.databases.
            if ( productSeries.trim().startsWith("8.") || productSeries.trim().startsWith("7.") )
            {
                queryForCompatibilityLevel = "select cmptlevel from sysdatabases where name='master'";
            }
            else
            {
                queryForCompatibilityLevel = "select compatibility_level from sys.databases where name='master'";
            }
            
            if ( stmt != null )
            {
                    rset  = stmt.executeQuery (queryForCompatibilityLevel);
            }
            while ( rset.next() )
            {
                compatibilityLevel = rset.getDouble(1);
           
                versionInfo.put("compatibilityLevel", new Double (compatibilityLevel ));
            }

            closeRs(rset);
            closeStmt(stmt);
           
        } catch ( Exception e )
        {
            e.printStackTrace ();
            closeRs(rset);
            closeStmt(stmt);
            
            // On an exception the map built so far is returned, so a caller may get connection
            // without productSeries.
            return versionInfo;
        }
        return versionInfo;
    }
    /**
     * gets the version of the installed db instance of mssql db.
     *
     * @return  the version of the mssql instance in the form of double value.
     *
     */
    public double getVersion (  )
    {
        Statement stmt   = null;
        ResultSet rset   = null;

        // Splits the version text on - and parses what follows the fixed prefix in a matching
        // piece as a double: the prefix followed by 12.5 gives 12.5.
        String query =  "select @@version";
        String prefix = "Microsoft SQL Server ";
        int prefixLen = prefix.length();

        double version = 0.0;
        
        try
        {
            if ( conn != null )
            {
                stmt  = conn.createStatement();
            }

            if ( stmt != null )
            {
                stmt.setQueryTimeout (60);
                rset  = stmt.executeQuery ( query );
            }
            
            while ( rset != null && rset.next() )
            {
                String ver = rset.getString(1);
                    
                StringTokenizer st = new StringTokenizer ( ver, "-" );
                while ( st.hasMoreTokens() )
                {
                
                    String str = st.nextToken();
                    if ( str.startsWith (prefix) )
                    {
                        try
                        {
                            version = Double.parseDouble (
                                    str.substring(prefixLen, str.length() ).trim() );
                            break;
                        }
                        catch ( Exception e)
                        {
                            // When the rest is not a plain number the value falls back to 2000 and
                            // the scan goes on, so a later parsable piece can replace it.
                            version = 2000;
                        }
                    }    // end if scope    
                }    // end while scope
            }    // end while scope
            
            closeRs(rset);
            closeStmt(stmt);
            
        } catch ( Exception e )
        {
            e.printStackTrace ();
            closeRs(rset);
            closeStmt(stmt);
            
            // No matching piece leaves 0.0, and an exception gives -1.0.
            return -1.0;
        }
        
        return version;
    }
/**
 * Loads the jTDS driver class and asks DriverManager for a connection with the given properties;
 * any failure is printed and logged and returns null rather than throwing.
 */
private Connection newConnection( String sURL, Properties prop  ) throws SQLException
  {
    Connection conn = null;
    long tStart = System.currentTimeMillis(); long tEnd = tStart;
    try
    {
      Class.forName( "net.sourceforge.jtds.jdbc.Driver" );
      conn = DriverManager.getConnection(sURL, prop );
    }catch(Exception e){
      e.printStackTrace();
       System.out.println("Error  while getting connection for   "+getClass().getName()+"    Test..."+e.getMessage());
       logToErrorFile
        ( getClass( ).getName(), " MsSql db Connection  is null  ", " Host IP Address is  "+svr);
      tEnd = System.currentTimeMillis();
      // A failed attempt that took 60 seconds or more also prints a stuck-connection message.
      if((tEnd - tStart) >= 60000)
      {    
        System.out.println(getClass().getName() + " test got stuck while getting connection...");
        tStart = tEnd;
      }
      
    }
    return conn;
  }
private Connection newConnection( String sURL, Properties prop, int timeOutSecs, boolean printEx  ) throws SQLException
  {
    Connection conn = null;
    long tStart = System.currentTimeMillis(); long tEnd = tStart;
    try
    {
      Class.forName( "net.sourceforge.jtds.jdbc.Driver" );
          // DriverManager.setLoginTimeout is a process-wide setting, so this timeout also applies
          // to later connections opened through the overload without a timeout, here or anywhere
          // else in the process.
          DriverManager.setLoginTimeout(timeOutSecs);
      conn = DriverManager.getConnection(sURL, prop );
    }catch(Exception e){
          // With printEx false a failure is silent; the timeout paths use that for the first of
          // two attempts.
          if(printEx)
          {
      e.printStackTrace();
       System.out.println("Error  while getting connection for   "+getClass().getName()+"    Test..."+e.getMessage() + "   URL  is " +sURL );
       logToErrorFile
        ( getClass( ).getName(), " MsSql db Connection  is null  ", " Host IP Address is  "+svr+" :" + e.getMessage().toString() + "   URL  is " +sURL );
      tEnd = System.currentTimeMillis();
      if((tEnd - tStart) >= 60000)
      {    
        System.out.println(getClass().getName() + " test got stuck while getting connection...");
        tStart = tEnd;
      }
      
          }
    }
    return conn;
  }
  
    /**
     * Appends one line, the date followed by method, error and description, to the file named by
     * EgConfigInfo.egAgentErrorFile, opening and closing it on each call; an EgConfigInfo with the
     * name agent is created before that static field is read.
     */
    private static void logToErrorFile ( String method, String error, String descr )
    {
        String logFileName = "agent";

        EgDateInfo dp = new EgDateInfo();
        EgConfigInfo ac = new EgConfigInfo ( logFileName );
                
        // A null description writes nothing.
        if ( descr == null ) return;

        String date       = dp.egetDate();
        PrintWriter pwLog = null;

        try
        {
            pwLog = new PrintWriter (
                new FileWriter 
                    ( EgConfigInfo.egAgentErrorFile, true ));
        }
        catch ( Exception e )
        {
            // If the file cannot be opened, a message goes to standard error and the entry is
            // lost.
            System.err.println ( "Cannot open log file " );
            return;
        }

        pwLog.println ( new String (date+" "+method+" "+
                                    error+": "+descr) );
        pwLog.close();
        pwLog = null;
    }
    
     /**
      * Works in two passes: first the used MB of each data file, keyed by physical path, from
      * sys.database_files in every listed database; then one sys.master_files query joined with
      * volume statistics, combined per database file group and drive. The result maps a database
      * name to a list of one-entry tables, each from a database:group key to total maximum size,
      * used size and growth flag. Only files whose data_space_id matches a group stored in
      * fileGrpHash are reported, so executeDbSpace must run first.
      */
     public Hashtable getDbSpacedetails(String ireportingname,String ihost) 
        {
            ResultSet rset   = null;
            Statement stmt   = null;
            Hashtable usedSizeHash = new Hashtable();
            String usedSizeQry ="";
            try
            {    
                if ( conn != null )
                {    
                    // A failed database list returns the empty used-size table.
                    ArrayList a = getDatabases ( conn ); 
                  System.out.println(" a :"+a+" reportingName :"+ireportingname+" targetHost :"+ihost);
                    if (a == null)
                    {
                        dbNames       = null;
                        
                        return usedSizeHash;    
                    }

                    // Blank names are dropped only when an exclusion list is set.
                    if ( al_excludeDbs != null && al_excludeDbs.size() > 0 )
                    {
                        ArrayList temp = new ArrayList();
                        for ( int i=0; i<a.size(); i++ )
                        {
                            String db = ( String )a.get(i);
                            if(db!=null && db.trim().length()>0){
                                if ( al_excludeDbs.contains(db) ) continue;
                                temp.add(db);
                            }
                        }
                        a = temp;
                    }
                    
                    int nbDbs = a.size();
                    // FILEPROPERTY SPACEUSED counts 8 KB pages, so dividing by 128.0 gives MB:
                    // 12800 pages give 100.0. type = 0 keeps data files only.
                    usedSizeQry ="select name,physical_name, CAST(FILEPROPERTY(name, 'SPACEUSED') AS INT)/128.0 from sys.database_files where type=0";
                    System.out.println(" usedSizeQry : "+usedSizeQry+" reportingName :"+ireportingname+" targetHost :"+ihost);
                    for ( int i=0; i<nbDbs; i++ )
                    {
                        String s = ( String )a.get(i);
                        // Each database needs its own USE because sys.database_files describes
                        // only the current database; a database that cannot be selected is
                        // skipped.
                        String  useDb = "USE \""+s+"\"";
                        try
                        {
                            stmt  = conn.createStatement();
                            stmt.setQueryTimeout (15);
                        }catch ( SQLException e )
                        {
                            // A statement that cannot be created ends the method and returns the
                            // used-size table built so far.
                            logToErrorFile
                                    ( "Error :", " Failed to create statement",e.toString());
                            e.printStackTrace();
                            
                            return usedSizeHash;
                        }
                        if ( stmt != null )
                        {
                            try
                            {
                                stmt.execute ( useDb );
                            }catch ( Exception e )
                            {
                                e.printStackTrace();
                                closeStmt(stmt);
                                continue;
                            }
                            rset  = stmt.executeQuery ( usedSizeQry );
                        }
                        double usedSize = 0.0;
                        String dbFileName = "";
                        // Keys are physical paths, so entries from all databases share one table.
                        while ( rset.next() )
                        {
                            dbFileName    = rset.getString(2);
                            usedSize    = rset.getDouble(3);
                            usedSizeHash.put(dbFileName,new Double(usedSize)); 
                        }
                        closeRs(rset);
                        closeStmt(stmt);
                    }
                    System.out.println(" usedSizeHash : "+usedSizeHash+" reportingName :"+ireportingname+" targetHost :"+ihost);
                }
             } catch ( Exception e )
                {
                    logToErrorFile
                            ( "Error :","MsSqlSpaceTest usedSizeQry execute query  targetHost :"+ihost,e.toString());
                    e.printStackTrace();
               
                }
            String drive = "";
            String dbName    = "";
            double MaxFileSize     = -5.0;
            String LimitedSizeType = "";
            String physical_name = "";
            double currentFileSize = 0;
            double MaxSize = 0.0;
            // used size of the last size-limited data file found in usedSizeHash
            double fileSizeLogged = 0.0;
            double totalSpace = 0.0;
            Hashtable db_hash = new Hashtable();
            Hashtable db_space = new Hashtable();
            Hashtable fileGroupHash = new Hashtable();
            String GrowthType = "";
            String physicalDataFileName ="";
            try
            {
                if ( conn != null )
                {    
                    stmt  = conn.createStatement();
                    stmt.setQueryTimeout (15);
                }
                if ( stmt == null ){
                     return  db_space;
                    }
                // For each file outside data_space_id 0, which holds log files, the query gives
                // mount point, database, current MB, a used figure, a maximum, File or Disk for
                // what limits growth, yes or no for growth, raw max_size, path, data_space_id and
                // the volume's total and available bytes. With max_size -1 the used figure is the
                // volume's used MB and the limit is the volume or the current file size; a fixed
                // max_size uses the file's own used MB and limit.
                String CurrentSize = "select s.volume_mount_point as 'drive',db_name(s.database_id) as 'database name',(size*8)/1024 as current_file_size "+
                                    ",case when mf.max_size=-1 then (s.total_bytes-s.available_bytes)/(1024*1024) "+
                                    "when mf.max_size>0 then CONVERT(DECIMAL(10,2),mf.SIZE/128.0 - ((SIZE/128.0) - CAST(FILEPROPERTY(mf.NAME, 'SPACEUSED') AS INT)/128.0)) end as used_size_mb,case when mf.max_size=-1 "+
                                    " and growth=0 then (size*8)/1024 when mf.max_size=-1 and growth>0 then s.total_bytes/(1024*1024) when mf.max_size > 0 then (max_size*8)/1024 "+
                                    " end as max_file_size,case when mf.max_size=-1  and growth=0 then 'File' when mf.max_size=-1 and growth>0 then 'Disk' when mf.max_size > 0 then 'File'  "+
                                    "end as max_size_type, case when growth=0 then 'no' when growth > 0 then 'yes' end as is_growth_enabled,max_size,mf.physical_name,mf.data_space_id,s.total_bytes,s.available_bytes"+
                                    "  from  sys.master_files as mf cross apply sys.dm_os_volume_stats(mf.database_id, mf.file_id) as s where mf.data_space_id <> 0";
              
                System.out.println(" selectQuery : "+CurrentSize+" reportingName :"+ireportingname+" targetHost :"+ihost);    
                rset  = stmt.executeQuery( CurrentSize );
                // The local names do not follow the columns: totalSpace holds column 4, the used
                // figure; MaxSize holds raw max_size; physical_name holds the file path; and
                // physicalDataFileName holds the data_space_id.
                while(rset.next()) {
                    drive    = rset.getString(1);
                    dbName   = rset.getString(2);    
                    currentFileSize = rset.getDouble(3);
                    totalSpace = rset.getDouble(4);
                    MaxFileSize = rset.getDouble(5);
                    LimitedSizeType = rset.getString(6);
                    GrowthType = rset.getString(7);
                    
                    MaxSize = rset.getDouble(8);
                    physical_name= rset.getString(9);
                    physicalDataFileName= rset.getString(10);
                    double total_bytes = rset.getDouble(11);
                    double available_bytes = rset.getDouble(12);
                    // For a mount point containing http, when available bytes exceed total bytes,
                    // the maximum becomes their sum and the used figure becomes the total bytes.
                    if (drive!=null && drive.indexOf("http") > -1) {
                        if ( available_bytes > total_bytes)
                        {
                          MaxFileSize = total_bytes + available_bytes; 
                          totalSpace = total_bytes;
                        }
                    }
                    boolean isLimitedSize = false;
                    System.out.println(" drive : "+drive+" dbName : "+dbName+" physicalName : "+physical_name+" maxFileType : "+LimitedSizeType+" used_size_mb : "+totalSpace+" max_file_size : "+MaxFileSize+" reportingName :"+ireportingname+" targetHost :"+ihost);
                    double usedSpace = 0.0;
                    double usedSpaceInMb = 0.0;
                    // For a File-limited file the used size comes from the first pass by path; for
                    // a Disk-limited one usedSpaceInMb becomes the free space inside the file,
                    // current size minus used, which is later subtracted from the volume's used
                    // figure.
                    if ( LimitedSizeType.equalsIgnoreCase("File")) isLimitedSize= true;
                    if (isLimitedSize)
                    {
                        if (usedSizeHash != null && usedSizeHash.containsKey(physical_name))
                        {
                            fileSizeLogged = ((Double)usedSizeHash.get(physical_name)).doubleValue();
                        }
                    }
                    else
                    {
                        if (usedSizeHash != null && usedSizeHash.containsKey(physical_name))
                        {
                            usedSpace = ((Double)usedSizeHash.get(physical_name)).doubleValue();
                        }                        
                        // Example: a 10000 MB file with 6000 MB used leaves 4000 MB free; on a
                        // volume with 50000 MB used the stored used size is 46000.
                        usedSpaceInMb = currentFileSize - usedSpace ;
                    }
                    double percentGR = 0.0;
                    // Growth enabled is recorded as 100 and disabled as 0.
                    if ( GrowthType.equalsIgnoreCase("yes")) 
                         percentGR= 100.0;
                    // Without a mount point the drive comes from the path: D:\data\a.mdf gives
                    // D:\, the text up to one character past the colon, and /var/opt/a.mdf gives
                    // /var.
                    if ((drive == null) || (drive.length() ==0 )){
                        if  (physical_name.indexOf(":") > -1) {
                             drive = physical_name.substring(0,physical_name.indexOf(":") +2 ) ;
                        }
                        else if (physical_name.indexOf("/") > -1 ) {
                                 StringTokenizer st = new StringTokenizer ( physical_name, "/" );
                                 while (st.hasMoreTokens())
                                 {
                                     String root = st.nextToken();
                                     drive =  "/" + root;
                                     break;
                                 }
                        }
                    }    
                    System.out.println(" resultSet iteration fileGrpHash : "+fileGrpHash+" reportingName :"+ireportingname+" targetHost :"+ihost);   
                    // The grouping key is the database name unless fileGrpHash holds a group for
                    // this data_space_id, in which case it is database:group and fileGroupHash
                    // records which database that key belongs to.
                    String keyHashName = dbName; 
                    Hashtable DgNameDbFileName = (Hashtable) fileGrpHash.get(dbName); 
                    if (DgNameDbFileName != null)
                    {
                        String tempDbName = (String) DgNameDbFileName.get(physicalDataFileName);
                        if ( tempDbName != null)
                        {
                            keyHashName = tempDbName;
                            fileGroupHash.put(keyHashName,dbName);
                        }   
                    }
                    System.out.println(" resultSet iteration dbName : "+keyHashName+" reportingName :"+ireportingname+" targetHost :"+ihost);   
                    // db_hash maps a key to a drive table, and each drive entry is a list of
                    // maximum size, used size, growth flag, raw max_size and limit type.
                    Hashtable driveHash = (Hashtable) db_hash.get(keyHashName);
                    if (driveHash == null) 
                    {
                        driveHash = new Hashtable();
                        double usedSpaceTemp = 0.0;
                        if (isLimitedSize) {
                            usedSpaceTemp = fileSizeLogged;
                        } 
                        else
                            usedSpaceTemp = totalSpace - usedSpaceInMb;
                        ArrayList d = new ArrayList();
                        d.add(new Double(MaxFileSize));
                        d.add(new Double(usedSpaceTemp));
                        d.add(new Double(percentGR));
                        d.add(new Double(MaxSize));
                        d.add(LimitedSizeType);
                        driveHash.put(drive,d);
                        db_hash.put(keyHashName,driveHash);
                    }
                    else 
                    {
                       ArrayList d = (ArrayList) driveHash.get(drive);
                       if (d == null)
                       {
                           double usedSpaceTemp = 0.0;
                           if (isLimitedSize) {
                                usedSpaceTemp = fileSizeLogged;
                            } 
                           else
                            usedSpaceTemp = totalSpace - usedSpaceInMb;
                           d = new ArrayList();
                            d.add(new Double(MaxFileSize));
                            d.add(new Double(usedSpaceTemp));
                            d.add(new Double(percentGR));
                            d.add(new Double(MaxSize));
                            d.add(LimitedSizeType);
                       }
                       else
                        {
                            Double DMaxFileSize = (Double) d.get(0);
                            Double DusedSpaceInMb = (Double) d.get(1);
                            Double DpercentGR = (Double) d.get(2);
                            Double DMaxSize = (Double) d.get(3);
                            String DLimitSizType = (String) d.get(4);                            
                            // A second file of the same key on the same drive is merged: Disk
                            // after Disk subtracts this file's free space again (46000, then a
                            // file with 1000 MB free, gives 45000); Disk after File adds this
                            // file's volume-based used size and turns the entry to Disk; File
                            // after File adds both maximum and used sizes; File after Disk keeps
                            // the Disk maximum and adds the used size.
                            if (LimitedSizeType.equalsIgnoreCase("Disk") && DLimitSizType.equalsIgnoreCase("Disk")) {
                                usedSpaceInMb = DusedSpaceInMb - usedSpaceInMb;
                            } 
                            else if (DLimitSizType.equalsIgnoreCase("File")) {
                                if (LimitedSizeType.equalsIgnoreCase("Disk")){
                                    double usedSpaceTemp =  totalSpace - usedSpaceInMb;
                                    usedSpaceInMb = DusedSpaceInMb + usedSpaceTemp;
                                    DLimitSizType = "Disk" ;
                                }
                                else{
                                    MaxFileSize = DMaxFileSize +  MaxFileSize;
                                    usedSpaceInMb = (DusedSpaceInMb + fileSizeLogged);
                                    DLimitSizType = "File";
                                }
                            }
                            else  if (DLimitSizType.equalsIgnoreCase("Disk")) {
                                    if (LimitedSizeType.equalsIgnoreCase("File")) {
                                        MaxFileSize = DMaxFileSize;
                                        usedSpaceInMb = (DusedSpaceInMb + fileSizeLogged);
                                        DLimitSizType = "Disk";
                                    }
                            }
                            // The growth flag stays 100 when either the stored entry or this file
                            // has growth enabled; raw max_size is this file's value.
                            if (DpercentGR == 100.0)
                            {
                                percentGR = 100.0;
                            } else if (percentGR == 100.0) {
                                   percentGR = 100.0;  
                            } 
                             
                            d = new ArrayList();
                            d.add(new Double(MaxFileSize));
                            d.add(new Double(usedSpaceInMb));
                            d.add(new Double(percentGR));
                            d.add(new Double(MaxSize));
                            d.add(DLimitSizType);
                        }
                        driveHash.put(drive,d);
                        db_hash.put(keyHashName,driveHash);
                    } 
                    System.out.println(" Inside resultSet iteration driverName : "+driveHash+" reportingName :"+ireportingname+" targetHost :"+ihost);  
                    System.out.println(" Inside resultSet iteration dbHash : "+db_hash+" reportingName :"+ireportingname+" targetHost :"+ihost);
                }
                System.out.println(" dbHash : "+db_hash+" reportingName :"+ireportingname+" targetHost :"+ihost);  
                 // Second stage sums each key's drives: maximum and used sizes are added across
                 // drives, and the growth value is the first positive one met, or the last one
                 // seen when none is positive; Hashtable key order decides which drive comes
                 // first.
                 Enumeration dbNameKeys = db_hash.keys();
                 while (dbNameKeys.hasMoreElements()) { 
                    Hashtable tempHash = new Hashtable();
                    double MaxSizeByDbName = 0.0;
                    double pg_growth = 0.0;
                    double used_size = 0.0;
                    boolean isPercentGrowth = true;
                    String dbNameK = (String) dbNameKeys.nextElement(); 
                    ArrayList temp = new ArrayList();
                    Hashtable driveValue = (Hashtable) db_hash.get(dbNameK);
                    Enumeration driveHashKeys = driveValue.keys();
                    while (driveHashKeys.hasMoreElements()) {
                        String getKey = (String) driveHashKeys.nextElement();
                        ArrayList m = (ArrayList) driveValue.get(getKey);
                        Double maxSizeBy = (Double) m.get(0);
                        Double usedSpace = (Double) m.get(1);
                        Double percentGR = (Double) m.get(2);
                        MaxSizeByDbName =  MaxSizeByDbName + maxSizeBy;
                        used_size = used_size + usedSpace;
                        if (isPercentGrowth) {
                         pg_growth = percentGR;
                         if (pg_growth > 0)
                           isPercentGrowth = false;
                        }
                    }
                    temp.add(new Double(MaxSizeByDbName));
                    temp.add(new Double(used_size));
                    temp.add(new Double(pg_growth));
                    tempHash.put(dbNameK,temp);
                    // Keys with no entry in fileGroupHash, such as plain database names, are left
                    // out; the rest are appended under their database name, so a database with
                    // groups PRIMARY and ARCHIVE gets a list of two one-entry tables.
                    String s = (String) fileGroupHash.get(dbNameK);
                    if ( s==null ) 
                        continue;
                    ArrayList  d = ( ArrayList) db_space.get(s);
                    if (d == null ) {
                        d = new ArrayList();
                        d.add(tempHash);
                    }
                    else d.add(tempHash);
                    db_space.put(s,d);
                 }    
              System.out.println(" db_space : "+db_space+" reportingName :"+ireportingname+" targetHost :"+ihost);
            }
           catch ( Exception e )
            {
                logToErrorFile
                        ( "Error :", "MsSqlSpaceTest execute query ",e.toString());
                e.printStackTrace();
                
                // An exception returns whatever db_space holds so far; the finally block closes
                // the statement either way.
                return db_space;
            }
            finally
            {
                closeRs(rset);
                closeStmt(stmt);
            }
              return  db_space;
        }
       /**
        * Reads the Log File(s) Size (KB) counter for each database, accepting the object name of a
        * named instance (MSSQL$ followed by the instance) or of a default one, and maps the
        * trimmed counter instance name to its value in KB as a Double, the form setLogTable takes.
        */
       public Hashtable getLogFile(String instance) 
        {
            ResultSet rset   = null;
            Statement stmt   = null;
            Hashtable usedSizeHash = new Hashtable();
            boolean isOk = false;
            try
            {
                if ( conn == null)
                {
                    System.out.println("connection is null in MsSqlSpaceTest");
                    return usedSizeHash;
                }    
                stmt  = conn.createStatement();
                if ( stmt == null ){
                     return  usedSizeHash;
                }
                String LogFileName="select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in ('Log File(s) Size (KB)') and object_name in('MSSQL$"+instance+":Databases','SQLServer:Databases')";
                stmt.setQueryTimeout (15);
                rset  = stmt.executeQuery( LogFileName );
                
                while(rset.next()) {
                    isOk = true;
                    String DBName = rset.getString(3).trim();
                    double logSize = rset.getDouble(4);
                    usedSizeHash.put(DBName,new Double(logSize)); 
                }
                closeRs(rset);
                closeStmt(stmt);
                // No rows means neither object name was found; an info line names the object
                // expected for this instance, and the empty table goes back to the caller.
                if (!isOk)
                {    
                    if (instance.equalsIgnoreCase("default")){
                        
                        logToErrorFile("Info :","MsSqlSpaceTest","Missing perfmon object is SQLServer:Databases and there perfmon counters [ "+"'Log File(s) Size (KB)'"+" ] for Instance : "+instance);
                    }
                    else {
                        logToErrorFile("Info :","MsSqlSpaceTest","Missing perfmon object is 'MSSQL$"+instance+":Databases'"+" and there perfmon counters [ "+"'Log File(s) Size (KB)'"+" ] for Instance : "+instance);
                    
                    }
                
                }    
            }
           catch ( Exception e )
            {
                e.printStackTrace();
                
            } 
            finally
            {
                closeRs(rset);
                closeStmt(stmt);
            }
              return  usedSizeHash;
        }
       
          /**
           * Returns the process id stored for a reporting name, or an empty string when the name
           * is blank, unknown or mapped to a blank id.
           */
          public static String getSqlServerProcessID(String iReportingName)
          {
              String temp = "";
               if ((iReportingName == null) || (iReportingName.trim().length() == 0 ) ) {
                   logToErrorFile( "INFO :","MsSqlDbStats"," Method getSqlServerProcessID reporting Name is empty or null");
                   return temp;
               }
               try
                 {
                   if ((sqlActiveClusterHash == null) || (sqlActiveClusterHash.size() == 0 ) || (!sqlActiveClusterHash.containsKey(iReportingName)))
                       return temp;
                   String Iprocessid = (String) sqlActiveClusterHash.get(iReportingName);
                   if ((Iprocessid == null) || (Iprocessid.trim().length() == 0))
                   {
                       return temp;
                   }
                   return Iprocessid;
                 }
               catch  (Exception e)
                 {
                   logToErrorFile("INFO :"," MsSqlDbStats Exception getting the mssql cluster process id   reportingName :"+iReportingName,e.toString());
                 }
               return temp;
          }    
          public static void setSqlServerProcessID(String iReportingName, String iProcessid)
          {
             
              if ((iReportingName == null) || (iReportingName.trim().length() == 0 ))       
              {
                 logToErrorFile( "INFO :"," MsSqlDbStats","reporting Name is empty or null  ");
                  return;
              }    
              // A blank process id is ignored, leaving any earlier id for the name in place; a
              // blank name is logged and ignored.
              if ((iProcessid == null) || (iProcessid.trim().length() == 0)) return;
              sqlActiveClusterHash.put(iReportingName, iProcessid);
          }    
}
