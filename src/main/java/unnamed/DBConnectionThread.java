package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
  * Thread class to establish a JDBC connection, the thread would exit
  * either on establishing a new connection or on catching an exception
  */

class DBConnectionThread extends Thread
{
    // USAGE: new DBConnectionThread( testDescStr, driverClass, url, infoProperties, debug ).start()
    protected static final int UNSET = 0;
    protected static final int SUCCESS = 1;
    protected static final int ERR = -1;
    /**
     * Stays UNSET until run() finishes, then becomes SUCCESS or ERR; callers can poll it to tell a
     * hung attempt from a finished one.
     */
    protected int status = UNSET;
    protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
    /**
     * One shared SimpleDateFormat, which is not thread-safe, is used by all threads through
     * printOut.
     */
    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
    String errMsg;
    Exception excpn;
    boolean checkErr = true;
    String testName;
    String driverClass;
    String url;
    Properties infoProperties;
    boolean debug;
    // note: timeoutSecs == 0 implies no timeout, and no use of DriverManager.setLoginTimeout(ts); static call
    int timeoutSecs = 0;

    /* at exit of run() method - this shall have JDBC db conn or null if exception */
    Connection connection = null; 

    // new DBConnectionThread( testName, driver, url, infoProperties, debug )
    DBConnectionThread( String testName, String driverClass, String url, Properties infoProperties, boolean debug ) {
        this.testName = testName;
        this.driverClass = driverClass;
        this.url = url;
        this.infoProperties = infoProperties;
        this.debug = debug;
    }


    // new DBConnectionThread( testName, driver, url, infoProperties, debug, timeoutSecs )
    DBConnectionThread( String testName, String driverClass, String url, Properties infoProperties, boolean debug, int timeoutSecs ) {
        this(testName, driverClass, url, infoProperties, debug);
        this.timeoutSecs = timeoutSecs;
    }

    public Connection newConnection(String testName, String driverClass, String url, Properties infoProperties, boolean debug) {
    	long bgnTime = System.currentTimeMillis();
        try {
            // Any driver-loading error is kept in excpn and gives a null connection.
            Class.forName( driverClass );
            if( debug ) printOut( "Driver Name is " + driverClass );
        } catch( Exception e ) {
            excpn = e;
            printOut( "Error  while create Instance..." +
                             e.getMessage() + " for the test  " + testName );
            return null;
        }

        try {
            if( debug ) printOut( " URL  in newConnection method  " + 
                                         url  );
            if (this.timeoutSecs > 0 ) {
                printOut(testName + ":URL::" + url + " :" + "With timeout value::" +  timeoutSecs );
                // setLoginTimeout is global to DriverManager, so it also affects connections
                // opened by other threads afterwards.
                DriverManager.setLoginTimeout(timeoutSecs);
            }
            connection = DriverManager.getConnection(url, infoProperties);

        } catch( SQLException e ) {
            // Only SQLException is caught here; other runtime errors reach run(), which marks ERR.
            excpn = e;
            return null;
        }
        return connection;
    }
    public void run() {
        try {
            connection = newConnection( testName, driverClass, url, infoProperties, debug );
            if( connection == null )
                status = ERR;
            else 
                status = SUCCESS;
        } catch( Exception e ) {
            status = ERR;
        }
    }
    public static void printOut(String str){
        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ]  : [ "
                + "DbFnThread" + " ]  : >> " + str);
    }
}
