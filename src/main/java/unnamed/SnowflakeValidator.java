/*
 * Checks whether a Snowflake account can be reached and monitored with the settings given on the
 * command line. The constructor reads "-name:value" arguments into fields, decrypting the two
 * passwords, and then calls validate(). validate() asks checkSnowflakeConnectivity() to log in
 * through the Snowflake JDBC driver. On the open connection, checkSnowflakeUserprivilege()
 * confirms the ACCOUNTADMIN grant, switches to that role and checks that the warehouse and
 * database exist. The outcome travels through shared fields: isConnectivityOk,
 * isUserPrevilegeDenied and the "Snowflake_Connectivity" entry of validationErrorMap. validate()
 * turns these into "label$#$status" rows that callers read with getValidationMsgs().
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class SnowflakeValidator extends EgServerValidator
{
    //variables
	public String reportingName="";
    public String test="";
    public String host="";
    public String port="";
    public String user="";
    public String password="";
    public String domain="";
    public String isAgentLess="";
    public String alMode="";
    public String alUser="";
    public String alPassword="";
    public String warehouseName="";
    

    /**
     * Starts true and is set false by either a failed login or any failed privilege, warehouse or
     * database check, so false alone does not say which stage failed.
     */
    public boolean isConnectivityOk = true;
    public boolean isExternalTest = false;
    public boolean meAgentLess = false;
    private String ssl = "false";
    private String dbName="";

    // Top level connectivity validator
    public String validationErrorMsg="";
    /**
     * Rows of the form "label$#$status", where status is "OK" or an error text; created in the
     * constructor just before validate() fills it.
     */
    public ArrayList validationMsgs = null;
    /**
     * Only the "Snowflake_Connectivity" key is written, by both the login step and the privilege
     * step; the later writer wins.
     */
    public Hashtable validationErrorMap = new Hashtable();

    /**
     * Set true when login worked but a later check failed, so validate() reports connectivity as
     * OK and puts the error on the privilege row instead.
     */
    private boolean isUserPrevilegeDenied= false;
    private ArrayList previlegeDeniedTables = new ArrayList();
    public boolean isFromManager = false;
    /**
     * False unless host is four dot-separated numbers, each from 0 to 255, as judged by
     * isIpAddress().
     */
    public boolean isTargetIp = true;

    //constructors
    public SnowflakeValidator(String[] argv, Boolean isFromNewServerManager)
    {
        // The parent receives the raw argument array before any option is parsed here.
        super(argv);
    	if(argv!=null && argv.length>0)
    	{
            for(int itr=0;itr<argv.length;itr++)
            {
                
                // Each argument is split at its first colon only, so a value may itself hold
                // colons: "-host:a:b" gives value "a:b". An argument with no colon makes substring
                // throw, and the exception leaves the constructor.
                String option_name = argv[itr].substring(0, argv[itr].indexOf(":"));
                String option_value = argv[itr].substring(argv[itr].indexOf(":")+1);
                String temp="";
                // Option names are trimmed and compared without regard to case. Unknown options
                // are ignored, and a repeated option keeps its last value.
                temp=option_name.trim();
                if(temp!=null && temp.equalsIgnoreCase("-host")) 
                {
                    host=option_value;
                }
                else if(temp!=null && temp.equalsIgnoreCase("-port"))
                {
                    port=option_value;
                }
                else if(temp!=null && temp.equalsIgnoreCase("-warehouse_name"))
                {
                    warehouseName=option_value;
                }
                else if(temp!=null && temp.equalsIgnoreCase("-database_name"))
                {
                    dbName=option_value;
                }

                else if(temp!=null && temp.equalsIgnoreCase("-rptname"))
                {
                    reportingName=option_value;
                }
                else if(temp!=null && temp.equalsIgnoreCase("-test"))
                {
                    test=option_value;
                }
                else if(temp!=null && temp.equalsIgnoreCase("-user_name"))
                {
                    user=option_value;
                }

                else if(temp!=null && temp.equalsIgnoreCase("-password"))
                {
                	temp = EgCrypt.decrypt(option_value);
                    // The decrypted text is cut at the first "~EG~" marker, if there is one:
                    // "abc~EG~xyz" becomes "abc".
                    if(temp.indexOf("~EG~")!=-1)
                    {
                    	temp = temp.substring(0,temp.indexOf("~EG~"));
                    }
                    password=temp;                    
                }

                else if(temp!=null && temp.equalsIgnoreCase("-agentless"))
                {
                    isAgentLess=option_value;
                    // Only "y" in any case turns on meAgentLess. Any other value is replaced by
                    // the text "false", while "y" itself is kept as given.
                    if(isAgentLess!=null && isAgentLess.equalsIgnoreCase("y"))
                    {
                        meAgentLess = true;
                    }
                    else
                    {
                       isAgentLess = "false"; 
                    }
                }

                else if(temp!=null && temp.equalsIgnoreCase("-almode"))
                {
                    alMode=option_value;
                }

                else if(temp!=null && temp.equalsIgnoreCase("-aluser"))
                {
                    alUser=option_value;
                }

                else if(temp!=null && temp.equalsIgnoreCase("-alpassword"))
                {
                	// Same decrypt-and-cut handling as -password, applied to the agentless
                	// password.
                	temp = EgCrypt.decrypt(option_value);
                    if(temp.indexOf("~EG~")!=-1)
                    {
                    	temp = temp.substring(0,temp.indexOf("~EG~"));
                    }
                    alPassword=temp;                    
                }
                else if (temp != null && temp.equalsIgnoreCase("-ssl"))
                {
                    ssl = option_value;
                }
            }	
    	}
        // Runs after parsing, so the last -host value is the one tested; the default empty host
        // gives zero tokens and so is not an IP address.
        if(!isIpAddress(host))
        {
            isTargetIp = false;
        }
        validationMsgs = new ArrayList();
        // Validation runs inside the constructor, so every message is ready as soon as the object
        // exists.
        validate();
        isFromManager = isFromNewServerManager;   
    }
        
    /**
     * Adds the result rows in a fixed order: connectivity, host, port, then privileges when
     * relevant. Exceptions are printed rather than thrown.
     */
    public void validate()
    {
        try
        {
            //checking Snowflake server connectivity
            if(checkSnowflakeConnectivity())
            {
                //validation for connectivity is successful
                validationMsgs.add("Snowflake Database Connectivity$#$OK");
                validationMsgs.add("Host IP/Name$#$OK");
                validationMsgs.add("Port$#$OK");
                validationMsgs.add("Privilege Validation$#$OK");
            }
            else
            {
                // Holds the text stored under "Snowflake_Connectivity" by whichever check failed
                // last.
                String connectivityError = (String)(validationErrorMap.get("Snowflake_Connectivity"));
                //validation for connectivity has failed validation 
                if(isUserPrevilegeDenied)
                {
                    // Login worked, so the failure is shown on the privilege row, followed by an
                    // INFO row that points to the prerequisites.
                    validationMsgs.add("Snowflake Database Server Connectivity$#$OK");
                    validationMsgs.add("Host IP/Name$#$OK");
                    validationMsgs.add("Port$#$OK");   
                    validationMsgs.add("Privilege Validation$#$"+connectivityError);
                    validationMsgs.add("INFO:$#$Specific Msg:Refer the pre-requisities for monitoring Snowflake");
                }
                else
                {
                    // Here the error goes on the connectivity row itself, and no privilege row is
                    // added.
                    validationMsgs.add("Snowflake Database Server Connectivity$#$"+connectivityError);
                    validationMsgs.add("Host IP/Name$#$OK");
                    validationMsgs.add("Port$#$OK");
                }
                if(isFromManager)
                {
                    return;
                }                          
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

  //This method checks the Snowflake Server Connectivity
    public boolean checkSnowflakeConnectivity()
    {
        // Returns isConnectivityOk after one login attempt; on success the privilege checks run on
        // the same connection before it is closed.
        boolean isKnownError = false;
        String knownError = "";
        int errorCode=0;
        Connection Conn = null;
        Statement stmt = null;
        ResultSet rs= null;
        String driver = "net.snowflake.client.jdbc.SnowflakeDriver";
        String url="jdbc:snowflake://"+host+"."+"snowflakecomputing.com";
        try
        {
           
            host = IPV6Helper.getValidIPAddress(host) ;
            Class.forName(driver);
            // Creating Properties Class Object for user name and password   
            Properties properties = new Properties();   
            // Credentials, warehouse and database travel as connection properties, so they are not
            // part of the URL.
            properties.setProperty ("user",user);   
            properties.setProperty ("password",password);  
            properties.setProperty ("warehouse",warehouseName);  
            properties.setProperty ("db",dbName);
            Conn = DriverManager.getConnection(url,properties);        
            System.out.println(" (SnowflakeValidator) Connection Created Successfully with the URL :"+url);
            
            if(Conn!=null)
            {
                checkSnowflakeUserprivilege(Conn);
            }
        }  
        catch(SQLException sqle)
        {
            sqle.printStackTrace(); 
            // The driver's vendor code picks the message: 390100 is reported as a wrong username
            // or password, 390102 as a temporarily locked user, and 200015 as a wrong account. Any
            // other code keeps the full stack trace as the error text.
            errorCode = sqle.getErrorCode();
            System.out.println(" errorCode :"+errorCode);
            String errMsg = sqle.getMessage();

            // Only SQLException marks the check as failed; other exceptions are printed, and
            // isConnectivityOk keeps whatever value it already has.
            isConnectivityOk = false;
            String errorMsg = getStackTraceAsString(sqle);
            
            if(errorCode==390100)
            {
                isKnownError = true;
                errMsg = "Incorrect username or password was specified";
            }
            else if(errorCode==390102)
            {
                errMsg = "User temporarily locked";
                isKnownError = true;
            }
            else if(errorCode==200015)
            {
                errMsg = "Incorrect account '"+host+"' configured";
                isKnownError = true;
            }
            
            if(isKnownError)
            {
                validationErrorMsg = errMsg.trim();
                System.out.println(" validationErrorMsg :"+validationErrorMsg);
            }
            else
            {
                validationErrorMsg = EgInstallInfo.getStackTraceAsString(sqle).toString().trim();
            }
            
            validationErrorMap.put("Snowflake_Connectivity",validationErrorMsg);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on success and failure alike. The privilege check has normally closed the
            // connection already, and closeConnnection ignores any error from closing it again.
            closeResultSet(rs);
            closeStatement(stmt);                    
            closeConnnection(Conn);
        }
        return isConnectivityOk;
    }
    
    // Private heleper methods
    private void checkSnowflakeUserprivilege(Connection Conn)
    {
        System.out.println("(SnowflakeValidator) checkSnowflakeUserprivilege called...");
        Statement stmt = null;
        ResultSet rs= null;
        String query = "";
        int errorCode=0; 
        String errMsg="";
        try
        {                 
            try
            {
                stmt = Conn.createStatement();
            }
            catch(Exception e)
            {
                // If no statement can be created, the connection is closed here and stmt stays
                // null. The executeQuery below then throws, and the outer catch handles it.
                closeConnnection(Conn);
                e.printStackTrace();
            }
            // The user name goes through toUserIdentifier, so a name such as "svc.user" is sent
            // quoted as one identifier instead of being split.
            query = "Show grants to user "+toUserIdentifier(user)+"";
            System.out.println(" query :"+query);
            rs = stmt.executeQuery(query);
            boolean isUserAuthority_OK = false;
            if(rs!=null)
            {
                while(rs.next())
                {
                    // One row granting the ACCOUNTADMIN role, matched without regard to case, is
                    // enough; the other rows are still read.
                    if(rs.getString("role").equalsIgnoreCase("ACCOUNTADMIN"))
                    { 
                        isUserAuthority_OK = true;
                    }
                }
                rs.close();
            
                System.out.println(" isUserAuthority_OK :"+isUserAuthority_OK);
            
                if(!isUserAuthority_OK)
                {
                    isConnectivityOk = false;
                    isUserPrevilegeDenied = true;
                    validationErrorMsg = "User "+user+" doesn't have ACCOUNTADMIN priviledge";
                    validationErrorMap.put("Snowflake_Connectivity",validationErrorMsg);
                }
                else
                {
                    String useRoleCommand = "USE ROLE ACCOUNTADMIN";
                    System.out.println(" useCommand :"+useRoleCommand);                
                    try
                    {
                        // A failure to switch roles is only printed, and the warehouse check still
                        // runs under the session's current role.
                        stmt.execute(useRoleCommand);
                    }
                    catch(Exception exce)
                    {
                        exce.printStackTrace();
                    }
                    // single quotes are doubled so the name stays inside the string literal
                    String query1 = "Show warehouses like '"+warehouseName.replace("'", "''")+"'";
                    System.out.println(" query1 :"+query1);
                    boolean isValidWarehouse = false;
                    rs = stmt.executeQuery(query1);
                    if(rs!=null)
                    {
                        System.out.println(" Inside warehouse resultset :");
                        while(rs.next())
                        { 
                            String str = rs.getString("name");
                            System.out.println(" warehouse :"+str);
                            isValidWarehouse = true;
                        }
                    }
                    rs.close();
                    System.out.println(" isValidWarehouse :"+isValidWarehouse);
                    if(!isValidWarehouse)
                    {
                        isConnectivityOk = false;
                        isUserPrevilegeDenied=true;
                        validationErrorMsg = "Warehouse '"+warehouseName+"' is not valid for user "+user+"";
                        validationErrorMap.put("Snowflake_Connectivity",validationErrorMsg);
                    }
                    else
                    {
                        // Same LIKE-based check for the database; count only records that at least
                        // one row came back.
                        String query2 = "Show databases like '"+dbName.replace("'", "''")+"'";
                        System.out.println(" query2 :"+query2);
                        int count = 0;
                        rs = stmt.executeQuery(query2);
                        if(rs!=null)
                        {
                            while(rs.next())
                            {
                                String str = rs.getString("name");
                                count = 1;
                            }
                        }
                        rs.close();
                        if(count==0)
                        {
                            isConnectivityOk = false;
                            isUserPrevilegeDenied=true;
                            validationErrorMsg  = "Database '"+dbName+"' is not avaible for user "+user+"";
                            validationErrorMap.put("Snowflake_Connectivity",validationErrorMsg);
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace(); 
            errMsg = ex.getMessage();
            isConnectivityOk = false;
            String errorMsg = getStackTraceAsString(ex);
            isUserPrevilegeDenied = true;
            // The user-not-found message is stored only when the stack trace contains "SQL
            // compilation error:"; for any other error, the map keeps its earlier value.
            if(errorMsg!=null && errorMsg.indexOf("SQL compilation error:")>-1)
            {
                validationErrorMsg = "User "+user+" does not exist or not authorized";
                validationErrorMap.put("Snowflake_Connectivity",validationErrorMsg);
            }           
        }
        finally
        {
            closeResultSet(rs);
            closeStatement(stmt);                    
            closeConnnection(Conn);
        }
    }

    // Keeps plain and already double-quoted identifiers as given; anything else is quoted as one identifier
    private String toUserIdentifier(String name)
    {
        // Plain names such as "svc_user" and names already wrapped in double quotes, with inner
        // quotes doubled, are returned unchanged.
        if(name.matches("[A-Za-z_][A-Za-z0-9_$]*") || name.matches("\"(?:[^\"]|\"\")*\""))
        {
            return name;
        }
        // Everything else is wrapped in quotes with inner quotes doubled: a"b becomes "a""b", and
        // svc.user becomes "svc.user".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Returns the live list itself, so changes made by the caller show up in this object.
     */
    public ArrayList getValidationMsgs()
    {
        System.out.println("########getting Validation Hashtable---->"+ validationMsgs);
        return validationMsgs;
    }

    /**
     * Accepts null and ignores any exception from close; closeStatement and closeResultSet below
     * work the same way.
     */
    public void closeConnnection(Connection con)
    {
        try
        {
            if(con!=null)
            {
                con.close();
            }
        }
        catch(Exception e){}
    }

    public void closeStatement(Statement stmt)
    {
        try
        {
            if(stmt!=null)
            {
                stmt.close();
            }
        }
        catch(Exception e){}
    }

    public void closeResultSet(ResultSet rs)
    {
        try
        {
            if(rs!=null)
            {
                rs.close();
            }
        }
        catch(Exception e){}
    }

    /**
     * StringTokenizer skips empty parts, so "1..2.3.4" still counts as four tokens. A part that is
     * not an integer, or is above 255 or below 0, returns false.
     */
    public boolean isIpAddress(String ipAddress)
    {
        StringTokenizer st = new StringTokenizer(ipAddress,".");
        int len = 0;
        if(st.countTokens()!=4)
        {
            return false;
        }
        len = st.countTokens();
        for(int i=0;i<len;i++)
        {
            try
            {
                int number = Integer.parseInt(st.nextToken());
                if(number>255 || number<0)
                {
                    return false;
                }
            }
            catch(Exception e)
            {
                return false;
            }
        }
        return true;
    }
    
    public static void main(String[] args)
    {
    }
}
