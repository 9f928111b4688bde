/*
 * Checks whether an MS SQL Server can be reached with the configured login through the jTDS
 * driver, and turns the outcome into a status-file entry and a list of "name$#$status" validation
 * rows. The constructor parses "-name:value" arguments into the fields, builds the status key and
 * then calls validate(). validate() calls checkMsSqlConnectivity(), which leaves its short failure
 * reason in validationErrorMap under "Sql_Connectivity" and a detailed one in errorMsg. validate()
 * reads these to fill the connectivity, host and port rows, and on failure uses host and port
 * reachability probes to tell which layer failed. checkMsSqlVersion() reuses the same connection
 * fields, and getNBTName() resolves a name by running nbtstat.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Validates the connectivity to an MS SQL Server and, for the space and engine
 * tests, checks that the configured user has the sysadmin role.
 */ 

public class SPDBValidator extends EgServerValidator 
{   
    public String reportingName		    = "";
	public String test 					= "";
    public String host					= "";
    public String port					= "";
    public String sid					= "";
    public String user					= "";
    public String password				= "";
    public String domain				= "";
    public String isAgentLess			= "";
    public String oracle_homeDir		= "";
    public String alMode				= ""; 
    public String alUser				= "";
    public String alPassword			= "";
    public String NTLMv2                ="";
    public String sqlVersion            = "";
    
    
    //returns true/false for connectivity
    public boolean isConnectivityOk 	= true;
	public boolean isSqlInstanceOk  	= false;  
    public boolean isTableInfoComing	= true;

    public boolean isAdminRole			= true;
    
    
    //returns true if machine is agentless-n else y.
    public boolean meAgentLess			= false;
    
    //returns true if NTLMv2 is yes
    
    public boolean isNTLMv2				= false;
    /**
     * Set by the constructor only when the test name before '@' is MsSqlSpaceTest or
     * MsSqlEngineTest; it makes checkMsSqlConnectivity also run the sysadmin role query after
     * connecting.
     */
    public boolean isSystemAdminRole	= false;
    
    
    // returns Instance name if instance is needed to connect, else "default" 
    
    private String instance 		    = "default";
    
    public String connectivityMsg 		= "";
    
    // Subject for logging into the status file
    public String subject 				= "WORKING_TESTS";  
    		
    // Key for logging into the status file
   	public String key 					= "";
   	/**
   	 * Starts as "error"; on a failed connection checkMsSqlConnectivity replaces it with a reason,
   	 * stack trace and time joined by '#', and validate writes it to the status file under
   	 * ERROR_TESTS.
   	 */
   	public String errorMsg 				= "error";
	
   	public String validationMsg         = "";
   	/**
   	 * Short failure reason with colons turned into spaces, copied into validationErrorMap for the
   	 * SQL Server Connectivity row.
   	 */
   	public String validationErrorMsg	= "";
   	
   	/**
   	 * Only the text "true", in any case, adds ssl=request to the connection URL.
   	 */
   	private String ssl                  = "false";
   	
   	private String  dbName         = "master";
   	
   	
   	public boolean isFromManager   = false;
   	/**
   	 * Cleared by the constructor when host is not a dotted IPv4 address; getNBTName then runs
   	 * nbtstat -a (by name) instead of -A (by address).
   	 */
   	public boolean isTargetIp      = true;
   	
   	
   	/**
     * Validation messages as "name$#$status" entries.
     */
   	public ArrayList validationMsgs  = null;
   	/**
   	 * Holds the failure reason under the single key "Sql_Connectivity", written by
   	 * checkMsSqlConnectivity and read by validate.
   	 */
   	public Hashtable validationErrorMap = new Hashtable();
   	
   	/**
   	 * Set by checkMsSqlConnectivity when a named instance is used; the URL then has no port, so
   	 * validate reports Port as NA and skips the port probe.
   	 */
   	private boolean isInstanceBased = false;
   	
   	/**
	 * Constructs SPDBValidator using specified parameter array.
	 * @param args An array with parametervalue pair.
	 * <blockquote><pre>
	 * 		-Database_User_name:sa                           , // Logon user name for the DB server
	 * 		-Database_password:xxxxxx                        , // Logon password for the DB server
	 * 		-Database_Domain:mydomain                        , // Domain name which the DB server is associated with
     * 		-agentless:n                            , // Agentless node(y) or agent based(n) 
     * 		-almode: wmi                                , // admin login mode wmi/ssh/compact
     * 		-aluser:Administrator                       , // admin logon user name
     * 		-alpassword: xxxxxx                          , // admin logon user name
     *      -Database_Server:203.0.113.10                    , // DB Server host name
     *      -SQL_Port_number:1433                         , // SQL Server listening port
     *      -instance:default                             , // SQL Server Instances
     *      -Database_name:master                         , // Database name which to check the db details
     *      -rptname:203.0.113.20_database_1433          , // Reporting name
     *      -test:SPDBValidator@1447249539819.1435         // Test name
	 * </pre></blockquote>
	 * @param isFromMgr whether the validation was requested from the manager
	 */
	public SPDBValidator( String[] args, Boolean isFromMgr ) 
	{
		super( args);
		if(args != null && args.length > 0)
		{
		    for(int i = 0; i < args.length; i++)
			{
		        String nextLine = (String) args[i];
				
				// The argument is split at its first ':', so the value may hold more colons, e.g.
				// "-Database_Server:fe80::1" gives value "fe80::1". Only the name is trimmed. An
				// argument with no ':' makes substring throw.
				String name = nextLine.substring(0, nextLine.indexOf(":"));
				String value = nextLine.substring(nextLine.indexOf(":") + 1);
			
			    name = name.trim();
			    
		
			    if(name!=null && name.equalsIgnoreCase("-Database_Server"))
				{	
			    	this.host= value;				
				}
			    
			    else if(name!=null && name.equalsIgnoreCase("-SQL_Port_number"))
				{	
			    	this.port= value;				
				}
			    
			    else if(name!=null && name.equalsIgnoreCase("-instance"))
				{	
			    	this.instance= value ;				
				}
			    
			    
			    else if(name!=null && name.equalsIgnoreCase("-Database_name"))
				{	
			    	this.dbName= value ;				
				}
			    
			    else if(name!=null && name.equalsIgnoreCase("-rptname"))
				{	
			    	this.reportingName= value;				
				}
			    else if(name!=null && name.equalsIgnoreCase("-test"))
				{	
			    	this.test= value;
			    	
			    	// The test value must contain '@'; only the part before it is compared, e.g.
			    	// "MsSqlSpaceTest@123" turns the sysadmin check on.
			    	String tempTest=test.substring(0, test.indexOf("@"));
			    	
			    	if( tempTest.equalsIgnoreCase("MsSqlSpaceTest") || tempTest.equalsIgnoreCase("MsSqlEngineTest"))
			    		this.isSystemAdminRole=true;
			    	
				}
			    
			    
			    else if(name!=null && name.equalsIgnoreCase("-Database_User_name"))
				{
				    this.user = value;
				}
				else if(name!=null && name.equalsIgnoreCase("-Database_password"))
				{
				    // The password arrives encrypted; after decrypting, anything from the first
				    // "~EG~" onward is dropped, so only the text before that marker is used to log
				    // in.
				    value=EgCrypt.decrypt(value);
					int l=value.indexOf("~EG~");
					if(l!=-1)
					{
					String r=value.substring(0, l);
					value=r;
					}
				    this.password = value;
				}
				else if(name!=null && name.equalsIgnoreCase("-Database_Domain"))
				{
					this.domain = value;
				}
				else if(name!=null && name.equalsIgnoreCase("-agentless"))
				{
					this.isAgentLess = value;
					// Only "y", in any case, marks the target as agentless; any other value
					// rewrites isAgentLess to "false".
					if(isAgentLess!=null && isAgentLess.equalsIgnoreCase("y"))
					{
						this.meAgentLess=true;
					}
					else
					{
						this.isAgentLess="false";
					}
				}
				
				else if(name!=null && name.equalsIgnoreCase("-almode"))
				{
				this.alMode = value;
				}
				
				else if(name!=null && name.equalsIgnoreCase("-aluser"))
				{
					this.alUser = value;
				}
				
				else if(name!=null && name.equalsIgnoreCase("-alpassword"))
				{
					value=EgCrypt.decrypt(value);
					int l=value.indexOf("~EG~");
					if(l!=-1)
					{
					String r=value.substring(0, l);
					value=r;
					}
					this.alPassword = value;
				}
				
				else if(name!=null && name.equalsIgnoreCase("-ssl"))
				{
				this.ssl = value;
				}
				else if(name!=null && name.equalsIgnoreCase("-isntlmv2"))
				{
					this.NTLMv2 = value;
					  // "true" or "yes", in any case and after trimming, turns NTLMv2 on for
					  // domain logins.
					  if(NTLMv2!=null && (NTLMv2.trim().equalsIgnoreCase("true")||NTLMv2.trim().equalsIgnoreCase("yes")))
					  this.isNTLMv2 = true;
				}
				
			}
		}
		
		 if(!isIpAddress(this.host))
			 isTargetIp=false;
			
		
		// Example: test "T@1", reportingName "r", port "1433" and instance "default" give the key
		// "T@1#~#r:1433:default".
		this.key 		= test+"#~#"+this.reportingName+":"+this.port+":"+this.instance;
		validationMsgs  = new ArrayList();
		// The check runs inside the constructor, so validationMsgs and the status entry are
		// complete once construction returns.
		this.validate();
		
		// Assigned after validate() has already run, so that call sees the field's initial false.
		this.isFromManager=isFromMgr;
	}
	
	/**
	 * Runs the connectivity check, writes one status-file entry and adds three rows (SQL Server
	 * Connectivity, Host IP/Name, Port) to validationMsgs. Any exception is printed and not
	 * rethrown.
	 */
	public void validate() 
	{
		try		
		{
			if ( !checkMsSqlConnectivity() ) // DB is not up yet
 	        {
			    this.subject 	=  "ERROR_TESTS";
			    logMsgToStatusFile(this.subject,this.key,this.errorMsg);			    
			     			  
				// A named instance has no port to probe, so host reachability alone decides
				// between the stored reason and a host failure.
				if(isInstanceBased){
					if(isIPReachable()){
						String ss = (String)validationErrorMap.get("Sql_Connectivity");
						validationMsgs.add("SQL Server Connectivity"+"$#$"+ss);
						validationMsgs.add("Host IP/Name"+"$#$"+"OK");
						validationMsgs.add("Port"+"$#$"+"NA");
					}
					else{
						validationMsgs.add("SQL Server Connectivity"+"$#$"+"Failed");
						validationMsgs.add("Host IP/Name"+"$#$"+"Host IP/Name  '"+this.host+"' is invalid or Host IP/Name is unreachable");
						validationMsgs.add("Port"+"$#$"+"NA");
					}	
				}else{
					// An unreachable host explains the failure by itself, so the port is not
					// probed and is reported as NA.
					if(!isIPReachable()){
						validationMsgs.add("SQL Server Connectivity"+"$#$"+"Failed");
						validationMsgs.add("Host IP/Name"+"$#$"+"Host IP/Name  '"+this.host+"' is invalid or Host IP/Name is unreachable");
						validationMsgs.add("Port"+"$#$"+"NA");
					}
					else{
						// A null port or the text "NULL", in any case, skips the port probe and
						// reports Port as OK.
						if(port!=null && !port.equalsIgnoreCase("NULL"))
						{
							if(!isPortReachable()){
							    validationMsgs.add("SQL Server Connectivity"+"$#$"+"Failed");							 						  
								validationMsgs.add("Host IP/Name"+"$#$"+"OK");
								validationMsgs.add("Port"+"$#$"+"Port settings is incorrect or doesn't exist");
							}
							else{
								// Host and port both answer, so the failure lies at the login or
								// database level, and the reason stored by checkMsSqlConnectivity
								// is shown.
								String ss = (String)validationErrorMap.get("Sql_Connectivity");	
								validationMsgs.add("SQL Server Connectivity"+"$#$"+ss);
								validationMsgs.add("Host IP/Name"+"$#$"+"OK");
								validationMsgs.add("Port"+"$#$"+"OK");
							}
						}
						else{
							String ss = (String)validationErrorMap.get("Sql_Connectivity");	
							validationMsgs.add("SQL Server Connectivity"+"$#$"+ss);
							validationMsgs.add("Host IP/Name"+"$#$"+"OK");
							validationMsgs.add("Port"+"$#$"+"OK");
							
						}			
					}
				}
			
				// Unless the request came from the manager, return here so the OK entry below is
				// not written for a failed check.
				if(!isFromManager){
					return;
				}
			}
			else
			{		
				
				validationMsgs.add("SQL Server Connectivity"+"$#$"+"OK");
				validationMsgs.add("Host IP/Name"+"$#$"+"OK");
				if(isInstanceBased){
					validationMsgs.add("Port"+"$#$"+"NA");
				}
				else
				{
					validationMsgs.add("Port"+"$#$"+"OK");
				}
			}
			 
			// Reached after a successful check, or after a failed one when isFromManager is true;
			// in the failed case the subject is still ERROR_TESTS.
			logMsgToStatusFile(this.subject,this.key,"OK#"+getCurrentTime());
			     
			
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
	}
	
	/**
	 * Check the connectivity for mssql
	 * @return true if the connection succeeded and, where required, the user has the sysadmin role
	 */
	public boolean checkMsSqlConnectivity()
	{
		// host is replaced by the value IPV6Helper returns, and the field keeps that value for
		// later calls and messages.
		host 					= IPV6Helper.getValidIPAddress(host);
	 	String jdbcPrefix 		= "jdbc:jtds:sqlserver://";
	 	// set to 0 when the user is found not to have the sysadmin role
	 	int isAuser				= 1;
	 	
	 	// IS_SRVROLEMEMBER returns 1 when the current login holds the role and 0 when it does not.
	 	String checkSystemadmin = "SELECT IS_SRVROLEMEMBER('sysadmin')";
	 	
	 	ResultSet rs 			= null;
	 	Connection con 			= null;
	 	Statement stmt 			= null;
	 	
	 	
		try
	 	{
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			String dbUrl;
			if ( instance != null && instance.length() != 0 && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none") )
			{
				dbUrl 			= jdbcPrefix + host + "/" + dbName + ";INSTANCE=" + instance;
				this.isInstanceBased = true;
			}
			else
			{
				dbUrl 	= jdbcPrefix + host + ":" + port	 + "/" + dbName;
			}
			
			if ("true".equalsIgnoreCase(ssl))
			{
				dbUrl += ";ssl=request";
			}
			
			
			String dbUrl2 			= new String(dbUrl);
			
			Properties p 			= new Properties();
				
			// A domain of "none", in any case, means a SQL login. Any other value, including an
			// empty one, is sent as a Windows domain together with the NTLMv2 flag.
			if(!domain.equalsIgnoreCase("none"))
			{
				 p.put("user", user); 
		         p.put("password", password); 
		         p.put("domain", domain);
		         p.put("useNTLMv2", isNTLMv2+"");
			}
			else
			{
				 p.put("user", user); 
		         p.put("password", password);
			}
			
			Driver d = (Driver)Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			DriverManager.registerDriver(d);
			
			
			con = d.connect(dbUrl2, p);

			// Read-uncommitted avoids shared read locks during the role query, and the commit
			// below closes that read-only transaction.
			con.setAutoCommit(false);
	 		con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
	 		
	 		
	 		if(isSystemAdminRole)
	 		{
	 			stmt 	= con.createStatement();
				rs 		= stmt.executeQuery(checkSystemadmin);
				// Only an explicit "0" marks a missing role; isAuser stays 1 otherwise.
				if(rs.next() && rs.getString(1).equalsIgnoreCase("0"))
		        {
		            isAuser = 0;
		        }
				rs.close();
				stmt.close();
				con.commit();
	 		}
	 			
	 		
			con.close();
			
		 }
	 	catch(SQLException e)
		{
	 		int flag 				= 0;
	 		
	 		int sqlCode 			= e.getErrorCode();
	 		errorMsg 				= e.getMessage();
	 		
	 	    this.isConnectivityOk 	= false;
	    	String trace 			= getStackTraceAsString(e);
	    	
		    // Known error codes get a short reason: 18452 and 18456 are failed logins and 4060 is
		    // a database that cannot be opened. Code 0 is matched on the driver's message text.
		    // Any other code, or an unmatched code-0 message, leaves flag at 0.
		    switch(sqlCode)
	 	    {
	 	        case 0:
	 	        	if (errorMsg.indexOf("has no instance") > -1)
	 	        	{
	 	        		errorMsg = " SQL Instance '"+instance+"' not running or unavailable";
	 	        		flag = 1;
	 	        	}
	 	        	else if (errorMsg.indexOf("Unknown server host name") > -1)
	 	        	{
	 	        		errorMsg = " Unknown server host name '"+host;
	 	        		flag = 1;
	 	        	}
	 	        	else if (errorMsg.indexOf("Unable to get information from SQL Server:") > -1)
	 	        	{
	 	        		errorMsg = " Unable to get Infomation from SQL server due to some errors";
	 	        		flag = 1;
	 	        	}
	 	        	else if (errorMsg.indexOf("DB server closed connection") > -1)
	 	        	{
	 	        		errorMsg = "DB server closed connection due to some errors";
	 	        		flag = 1;
	 	        	}
	 	        	else if(errorMsg.indexOf("SQL Server Browser service is not running") > -1)
	 	        	{
	 	        		errorMsg = "SQL Server Browser service is not running or unavailable";
	 	        		flag = 1;
	 	        	}
	 	        break;
	 	        
	 	        case 18452:
	 	        	errorMsg = "Invalid username/password; or Domain Doesn't Exist ; logon denied";
	 	        	flag = 1;
	 	        break;
	 	        
	 	        case 18456:
	 	        	System.out.println("inside error code 18456 ");
	 	        	errorMsg = "Invalid username/password; logon denied";
	 	        	flag = 1;
	 	        break;
	 	        
	 	        case 4060:	 
	 	        	errorMsg = "Cannot open database "+dbName;
	 	        	flag = 1;
	 	        break;
	 	        	
		    }//End- switch statement
	        
		    // Keeps the stack trace only up to its first "at"; this becomes the reason when no
		    // case above matched.
		    String errorWithMsg = trace.substring(0, trace.indexOf("at"));
	    
		    if(flag == 1)
		    	validationErrorMsg  =	errorMsg.trim();
		    else
		    	validationErrorMsg  =	errorWithMsg;
			   
		    
		    // Colons are replaced by spaces, e.g. "java.sql.SQLException: Login failed" becomes
		    // "java.sql.SQLException Login failed".
		    if(validationErrorMsg!=null && validationErrorMsg.indexOf(":")>0)
			{
				StringTokenizer st			= new StringTokenizer(validationErrorMsg,":");
				StringBuffer buffer  		= new StringBuffer();
			
				while ( st.hasMoreTokens())
				{
					String token  = st.nextToken();
					buffer.append(token.trim() + " ");
				}
				
				validationErrorMsg = buffer.toString();
				validationErrorMsg = validationErrorMsg.trim();
				
				
			}
		    
		    validationErrorMap.put("Sql_Connectivity", validationErrorMsg);
		    
		    // Resulting form: reason, then "#Stack Trace:" with the message and trace, then "#"
		    // and the current time.
		    errorMsg 	= 	errorMsg.trim() +"#Stack Trace:"+e.getMessage().trim()+" " + trace.trim() + "#" + getCurrentTime();
		    
		
		    if ( rs != null ) { try { rs.close(); } catch(Exception e1){} }
	        if ( stmt != null ) { try { stmt.close(); } catch(Exception e1){} }
	        try { con.close(); } catch(Exception e2){}
	        
	        
	
		}
		catch( java.lang.Exception e )
		{
		    // Failures that are not SQLExceptions, such as a missing driver class, store an empty
		    // reason in the map.
		    this.isConnectivityOk = false;
	    	String trace 	= getStackTraceAsString(e);
	    	
	    	validationErrorMsg  =	"" ;
	    	
	    	validationErrorMap.put("Sql_Connectivity", validationErrorMsg);
	    	
	    	errorMsg = "Stack Trace:"+e.getMessage().trim()+" " + trace.trim() + "#" + getCurrentTime();
	    	   
	    	
		}
		finally
		{
			if ( rs != null ) try { rs.close(); } catch(Exception e){}
			if ( stmt != null ) try { stmt.close(); } catch(Exception e){}
			if ( con != null ) try { con.close(); } catch(Exception e){}
		}
		
	
		// A login without the sysadmin role turns a working connection into a failure. The reason
		// is replaced and false is returned, although isConnectivityOk stays true.
		if(isAuser==0){
			validationErrorMsg  =	"User '"+user+"' doesn't have  SysAdmin role" ;
	    	
	    	validationErrorMap.put("Sql_Connectivity", validationErrorMsg);
			return false;
		}
		else
			return this.isConnectivityOk;
	}
	
	public String checkMsSqlVersion()
	 {
		 host 					= IPV6Helper.getValidIPAddress(host);
		 
		 //connection variables
		 Connection con 			= null;
		 ResultSet rs 				= null;
		 Statement stmt 			= null;
	 	
		 String jdbcPrefix 		= "jdbc:jtds:sqlserver://";
		 String query 			= "select @@version";
		 String verionString    = "Microsoft SQL Server ";
		
		 
		 try
		 {
		 	Class.forName("net.sourceforge.jtds.jdbc.Driver");
		 	String dbUrl;
		 	// Unlike checkMsSqlConnectivity, this does not set isInstanceBased.
		 	if ( instance != null && instance.length() != 0 && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none") )
			{
				dbUrl 		= jdbcPrefix + host + "/" + dbName + ";INSTANCE=" + instance;
			}
			else
			{
				dbUrl 		= jdbcPrefix + host + ":" + port	 + "/" + dbName;
			}
			
			if ("true".equalsIgnoreCase(ssl))
			{
				dbUrl += ";ssl=request";
			}
			
			
			String dbUrl2 			= new String(dbUrl);
			
			Properties p 			= new Properties();
				
			if(!domain.equalsIgnoreCase("none"))
			{
				 p.put("user", user); 
		         p.put("password", password); 
		         p.put("domain", domain);
		         p.put("useNTLMv2", isNTLMv2+"");
			}
			else
			{
				 p.put("user", user); 
		         p.put("password", password);
			}
			
		 	con 	= java.sql.DriverManager.getConnection( dbUrl2, p );
		 	con.setAutoCommit(false);
		 	con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		 	
		 	stmt 	= con.createStatement();
			rs 		= stmt.executeQuery(query);
			// If several rows come back, the last one is kept.
			while(rs.next())
			{
			   verionString		 = rs.getString(1);
			}
			
			rs.close();
			stmt.close();
			con.commit();
			con.close();
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		finally
		{
			if ( rs != null ) try { rs.close(); } catch(Exception e){}
			if ( stmt != null ) try { stmt.close(); } catch(Exception e){}
			if ( con != null ) try { con.close(); } catch(Exception e){}
		}
	 	
			return verionString;
	}
	public boolean isIpAddress(String ip1)
	{
			boolean isIpOk      = false;
	    	StringTokenizer ST  = new StringTokenizer(ip1, ".");
			int     n           = ST.countTokens();
			
			if (n == 4)
			{
				isIpOk = true;
			    String tstStr = "";
			    for (int i = 0; i < n; i++)
				{
				    tstStr = ST.nextToken();
				
				    try
				    {
				        int     num = Integer.parseInt(tstStr);
					            
				        if ((num > 255) || (num < 0))
				            return false;
				    }
				    catch (Exception e)
				    {
				        return false;
				    }
				}	// for
			}	// if
			
			
			return isIpOk;
   	}
	
	/**
	 * Runs nbtstat for the host and returns, in lower case, the first name from a line holding
	 * both "<00>" and "UNIQUE" and no '~'. If there is none, or the command gives no usable
	 * output, the input comes back unchanged.
	 */
	public String getNBTName(String hostName){
		
		// Names that are empty, start with '-' or contain characters other than letters, digits,
		// '.', '-', '_' or ':' are returned unchanged without running nbtstat.
		if(!isHostNameSyntax(hostName))
			return hostName;
		
		EgUtilities u = EgUtilities.createInstance();
		String nsl = "";
		
		// The flag follows this.host as judged by the constructor, not the hostName argument.
		if(!isTargetIp)
			nsl = "nbtstat -a "+hostName;
		else
			nsl = "nbtstat -A "+hostName;
		
		String NBTname = hostName;
		ArrayList  outputL = u.getExecOutputLines(nsl);
		
		if(outputL != null)
		{
			// Only the first element of the command output is read, as the list of its lines.
			ArrayList  list = (ArrayList)outputL.get(0);
			if(list != null)
			{
				int size = list.size();
				if(size <= 0) return NBTname;
				for(int i=0;i<size;i++)
				{
					String nbtline1 = (String)list.get(i);
					// Blank lines, the "Name" header and dashed separator lines are skipped.
					if(nbtline1 == null || nbtline1.length() == 0) continue;
					if(nbtline1.equalsIgnoreCase("Name")) continue;
					if(nbtline1.startsWith("-")) continue;		
					
					StringTokenizer stk = new StringTokenizer(nbtline1);
					int cnt = stk.countTokens();
					if(cnt < 3) continue;
					
					// Example: the line "SERVER1 <00> UNIQUE Registered" gives first token
					// "SERVER1", which is returned as "server1".
					if(nbtline1.indexOf("<00>") > 0 && nbtline1.indexOf("UNIQUE") > 0)
					{
						NBTname = stk.nextToken();
						if(NBTname.endsWith("<00>")){
							NBTname = NBTname.substring(0,NBTname.indexOf("<00>"));
						}
						// A name containing '~' is passed over and the search goes on with the
						// next line.
						if(NBTname.indexOf("~") < 0){
							NBTname.indexOf("~");
							return NBTname.toLowerCase().trim();
						}
							
					}
					
				}
			}
		}
		
		return NBTname;
		
    }
     
	/**
	 * Same character rule as described at getNBTName: letters, digits and . - _ : only, no leading
	 * '-', not empty.
	 */
	private static boolean isHostNameSyntax(String hostName)
	{
		if(hostName == null || hostName.length() == 0 || hostName.startsWith("-"))
			return false;
		for(int i = 0; i < hostName.length(); i++)
		{
			char c = hostName.charAt(i);
			if(!Character.isLetterOrDigit(c) && c != '.' && c != '-' && c != '_' && c != ':')
				return false;
		}
		return true;
	}
     
     /**
      * Returns the live list built by validate, not a copy.
      */
     public ArrayList getValidationMsgs(){
        System.out.println("########getting Validation Hashtable---->"+validationMsgs);
        return validationMsgs;
    }

}
