/*
 * Collects SQL Server availability-group data: the constructor reads and normalizes the connection
 * parameters, and each computeMeasures call connects and reports one measure per row of
 * sys.dm_hadr_instance_node_map. The first call builds the connection options and properties once.
 * A version check (major version above 10) and an HADR-enabled check are each cached in instance
 * fields, so later calls skip them and return early if either failed. Each call opens its own
 * connection and statement and closes them before it returns.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * EG TEST for Microsoft SQL.
 */
public class SqlAlsInstance_cf extends GenericTest
{
	private String  user = new String("");
	private String  passwd = new String("");
	private String  instance = new String("");
	private String   domain = new String("");
	private String    ssl = "false";
    private boolean isNTLMv2 = false ;
    public String  useoption = "" ;
    private Properties infoProperties ;

    private boolean isvalidTest = false ;
    private boolean validCheckDone = false ;
    private boolean isMessageLogged = false ;
    private boolean isAlwysOnValidTest = false ;
    private boolean alwysOnCheckDone = false ;
    private boolean isAlwysOnMsgLogged = false ;
    private int     timeoutSecs = 120 ;
    private boolean isInfoCheck = true ;
    /**
	 * Constructor
	 */
	public SqlAlsInstance_cf(String[] args) {
		super(args);

        setMeasureCount(2);
        setConfigInfoTestFlag(true);

		// get the startup parameters.
		try {
            // Each parameter that is missing, or is "NULL" or "none" in any case, becomes an empty
            // string in the checks below.
            user     = getValueForParam("user");
            passwd   = getValueForParam("password");
            instance = getValueForParam("instance");
            domain   = getValueForParam("domain");
            ssl      = getValueForParam("ssl");

            if(  user == null ||
                 user.equalsIgnoreCase("NULL") ||
                 user.equalsIgnoreCase("none")  )
               user = "" ;

            if(  passwd == null ||
                 passwd.equalsIgnoreCase("NULL") ||
                 passwd.equalsIgnoreCase("none")  )
               passwd = "" ;

            if(  instance == null ||
                 instance.equalsIgnoreCase("NULL") ||
                 instance.equalsIgnoreCase("none")  )
               instance = "" ;

            if(  domain == null ||
                 domain.equalsIgnoreCase("NULL") ||
                 domain.equalsIgnoreCase("none")  )
               domain = "" ;

            String isntlmv2 = getValueForParam("isntlmv2") ;

            // After trimming, only "true", "yes" or "y" in any case turns NTLMv2 on; every other
            // value, including null, turns it off.
            if( isntlmv2 != null &&
                (isntlmv2.trim().equalsIgnoreCase("true") ||
                 isntlmv2.trim().equalsIgnoreCase("yes")  ||
                 isntlmv2.trim().equalsIgnoreCase("y") ) )
                isNTLMv2 = true ;
            else
                isNTLMv2 = false ;

            // Only "y" and "yes" are rewritten to "true"; any other value, null included, is
            // passed on unchanged to establishConnection.
            if( ssl != null &&
            	(ssl.trim().equalsIgnoreCase("y") ||
                 ssl.trim().equalsIgnoreCase("yes") ) )
            	ssl = "true";
            
            String lTimeoutSecs = getValueForParam("timeout(seconds)");
            if(lTimeoutSecs == null || lTimeoutSecs.equalsIgnoreCase("NULL") || lTimeoutSecs.equalsIgnoreCase("none"))
               lTimeoutSecs = "120";

            // A missing, "NULL" or "none" timeout falls back to "120", and a non-integer such as
            // "2m" also ends up as 120.
            try
            {
               timeoutSecs = Integer.parseInt(lTimeoutSecs);
            }
            catch(Exception lException){ timeoutSecs = 120; }

            // The target host is replaced with whatever IPV6Helper returns before any connection
            // is made.
            targetHost = IPV6Helper.getValidIPAddress(targetHost);
		} catch ( Exception e ) {
			e.printStackTrace();

			// Fields assigned before an exception keep their new values, and the rest keep their
			// initial defaults.
			logToErrorFile( "ERROR:", entity +
				" exception happened in constructor for targetHost :" + targetHost +
				 " reportingName :" + reportingName + " Port :" + portNo +
				 " Instance : " + instance ,
				 e.toString() );
		}
	}


    /*****************************************************************************************
	 * Method   : computeMeasures()
	 * Purpose  : Runs aspecific query and gets the values and logs error for a Microsoft SQL
	 *          : database.
	 * Returns  : void
	 ******************************************************************************************/
	public void computeMeasures(Hashtable ip)
    {
        Connection  conn = null ;
        Statement   stmt = null ;
        ResultSet    rs = null ;
            // Test on SQL Server versions starting from 2012 .
           if( isInfoCheck )
           {
               // The flag is cleared before connecting, so the options and properties are built
               // only on the first call, even if establishConnection fails.
               isInfoCheck = false ;
               useoption  = ConnectionManager.establishConnection(
                      entity, targetHost, user, passwd, instance, "master",
                      portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
               infoProperties = ConnectionManager.getProperties( user, passwd, domain, isNTLMv2);
           }

           if( validCheckDone == false )
           {
              HashMap versionMap = ConnectionManager.getVersion(entity, targetHost,
                                           useoption, infoProperties, debug, reportingName,
                                           portNo, instance, timeoutSecs) ;
              // A null or empty version map returns without setting validCheckDone, so the version
              // check is retried on the next call.
              if( versionMap == null || versionMap.size() <= 0 )
                  return ;

              String verNum = (String)(versionMap.get("productSeries")) ;
              // The major version is the text before the first dot. For example, "11.0.2100" gives
              // 11, which is above 10 and valid, while "10.50.1600" gives 10, which is not.
              if( Integer.parseInt(verNum.substring(0,verNum.indexOf("."))) > 10 )
                  isvalidTest = true ;
              else
                  isvalidTest = false ;
              validCheckDone = true ;
           }

           if( isvalidTest == false )
           {
               // The unsupported-version note is logged once per object, and every later call
               // returns here silently.
               if( isMessageLogged == false )
               {
                   isMessageLogged = true ;
                   logToErrorFile("Info :", " SqlAlsInstance_cf support from MsSql server 2012 onwards "
                                  , targetHost ) ;
               }
               return ;
           }

           conn = ConnectionManager.getConnection( entity, targetHost, useoption,
                                                   infoProperties, debug,timeoutSecs);
           if( conn == null )
           {
                // A failed connection only flags configError, and no measures are added on this
                // call.
                configError = true ;
                return ;
           }

           try
           {
              stmt = conn.createStatement() ;
              // lets set the query timeout ; If some query/network problem causing query to wait
              // indefinitely, this helps to return control back to the test.
              stmt.setQueryTimeout(15);
           }
           catch(Exception e)
           {
              e.printStackTrace();
              closeStmt( stmt );
              closeConn( conn );
              configError = true ;
              return ;
           }
		   /**
			 * Check whether the availability group feature is enabled.
			 */
	       double stat = (double)-5.0 ;

           // The check runs once per object. If the query throws, stat stays -5 and
           // alwysOnCheckDone is still set, so later calls keep treating AlwaysOn as disabled.
           if( alwysOnCheckDone == false && isvalidTest == true )
           {
              try
              {
                  String sqlstateQuery = "" ;
                  sqlstateQuery = "SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable," +
                                  "CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus" ;
                  rs = stmt.executeQuery( sqlstateQuery ) ;
                  // When several rows come back, the last row's value wins.
                  while( rs.next() )
                  {
                         String tempStat = rs.getString(1) ;
                         // CONVERT to char(20) pads with spaces. stringToDouble still reads "1"
                         // followed by padding as 1.0, because Double.parseDouble trims
                         // surrounding whitespace.
                         if( tempStat != null && tempStat.length() > 0 )
                             stat = stringToDouble( tempStat ) ;
                  }
                  rs = null ;
               }
               catch(Exception e)
               {
                   logToErrorFile("Error :", " SqlAlsInstance_cf Always on availability check query "
                              , e.toString() ) ;
                   e.printStackTrace();
               }

               if( stat == (double)1.0 )
                   isAlwysOnValidTest = true ;
               else
                   isAlwysOnValidTest = false ;
               alwysOnCheckDone = true ;
           }

           // Unlike the version case above, a connection is already open here, so it is closed
           // before the early return.
           if( isAlwysOnValidTest == false && isvalidTest == true )
           {
               if( isAlwysOnMsgLogged == false )
               {
                   isAlwysOnMsgLogged = true ;
                   logToErrorFile("Info :", " SqlAlsInstance_cf support AlwaysOn Enabled MsSql"+
                                  " server 2012 and Above versions Only " , targetHost ) ;
               }
               closeStmt( stmt );
               closeConn( conn );
               return ;
           }

           try {
                // DateDiff with SS gives the server's uptime in seconds.
                String uptimeQuery = "Select " +
                                " DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes" +
                                " From sys.dm_os_sys_info";
                String name  = "" ;
                double uptime   = 0.0;
                double dnodeCount = 0.0 ;

                  rs = stmt.executeQuery(uptimeQuery);
                  while(rs.next()) {
                     uptime   = stringToDouble(rs.getString(1));
                  }

                  closeRs( rs );

                  // The uptime in seconds is multiplied by 1000 before it is compared with
                  // measurePeriod. For example, 200 seconds gives 200000; if measurePeriod is at
                  // least that, the call flags configError and reports nothing.
                  if( (uptime*1000) <= measurePeriod )
                  {
                     closeStmt( stmt );
                     closeConn( conn );
                     configError = true ;
                     return ;
                  }
				  
                  String sqlQuery= "" ;
                  sqlQuery = "select instance_name,node_name from sys.dm_hadr_instance_node_map" ;
				
                  rs = stmt.executeQuery(sqlQuery);

                  // Each row becomes one measure. Its key is the node_name column and its only
                  // value is the instance_name column.
                  while(rs.next())
                  {
					 ArrayList curRow = new ArrayList();
                     name    = rs.getString(1);
                     String AlwaysOnInstName = rs.getString(2);
					 
                     // A null, empty or "none" name from either column is replaced by "-".
                     if( name == null || name.length() == 0 ||
						 name.equalsIgnoreCase("none")    )
                        name = "-" ;

                     if( AlwaysOnInstName == null || AlwaysOnInstName.length() == 0 ||
						 AlwaysOnInstName.equalsIgnoreCase("none")    )
                        AlwaysOnInstName = "-" ;

					 curRow.add(name);
					 addNewMeasure(AlwaysOnInstName, curRow);
                  }
           }
           catch(Exception e) {
		  		   e.printStackTrace();

                   logToErrorFile( "Error :", entity + " computeMeasures targetHost :" + targetHost +
						 " reportingName :" + reportingName + " Port :" + portNo +
						 " Instance : " + instance ,
						 e.toString() );
                   // Any failure in the uptime or node-map queries flags configError; measures
                   // added before the failure remain.
                   configError = true ;
           }
           finally {
               // The finally block closes whatever is still open on the normal path and on the
               // exception path.
               if( rs   != null ) closeRs(   rs   );
               if( stmt != null ) closeStmt( stmt ) ;
               if( conn != null ) closeConn( conn ) ;
           }
     }

	/*****************************************************************************************
	 * Method   : stringToDouble()
	 * Parameter: String value to Double value.
	 * Purpose  : Converts the String value to Double value.
	 * Returns  : the parsed value, or -5 if it cannot be parsed
	 ******************************************************************************************/
	public double stringToDouble( String aValue ) {
		// Null or unparsable input gives -5, because Double.parseDouble throws and the catch
		// returns the default. "3.5" gives 3.5 and "abc" gives -5.
		double bValue = (double)-5;
		try{
			bValue = Double.parseDouble(aValue);
		}
		catch(Exception e){
			bValue = (double)-5;
			return bValue;
		}
		return bValue;
	}

    /**
     * This close helper and the two below it swallow any close failure, so cleanup never throws
     * back into computeMeasures.
     */
    private void closeRs( ResultSet rs )
    {
        if( rs != null )
        {
            try {
                  rs.close() ;
                  rs = null ;
            }
            catch(Exception e){ ; }
        }
    }

    private void closeStmt( Statement stmt ){
    	if( stmt != null )
    	{
  		  try{
  			   stmt.close();
  			   stmt = null;
  		  }
  		  catch(Exception e){
  			  e.printStackTrace();
  		  }
  		  catch(Throwable t){
  			  t.printStackTrace();
  		  }
    	}
    }

    private void closeConn( Connection conn ){
    	if( conn != null )
    	{
  		  try{
  			conn.close();
  			conn = null;
  		  }
  		  catch(Exception e){
  			  e.printStackTrace();
  		  }
  		  catch(Throwable t){
  			  t.printStackTrace();
  		  }
    	}
    }

    /**
	 * main method.
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		// Runs a single measurement cycle with an empty table, which computeMeasures does not
		// read.
		SqlAlsInstance_cf test = null;

		test = new SqlAlsInstance_cf(args);
		Hashtable ip = new Hashtable();
		test.computeMeasures(ip);
	}
}
