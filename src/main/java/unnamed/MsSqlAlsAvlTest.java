/*
 * Reports whether SQL Server AlwaysOn is enabled and the state of its manager, as two measures per
 * cycle. The constructor normalizes the connection parameters. computeMeasures then, in order,
 * prepares connection settings through ConnectionManager once and checks once that the product
 * series is above 10. It then opens a fresh connection, runs one SERVERPROPERTY query and passes
 * the parsed values to addNewMeasure. stringToDouble turns text results into numbers, using -5 for
 * missing ones, and the close helpers release the result set, statement and connection at the end
 * of each cycle. Instance flags make the setup, the version check and the informational logs run
 * only once.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This test reports the SQL Server AlwaysOn availability state.
 */
public class MsSqlAlsAvlTest extends GenericTest
{
    
    private String user = new String("");
    private String passwd = new String("");
    private String instance = new String("");
    private String domain = new String("");
    private String ssl = "false";
    private boolean isNTLMv2 = false;
    public String useoption = ""; 
    private Properties infoProperties;
    /**
     * Static, so all instances share one separator, filled by the first constructor under sync0.
     */
    private static String fieldSep=new String("");// Default separator
    private static String sync0=new String("x");// synchronization object
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false; 
	
	private boolean isFirstTime = true;
	
	/**
	 * Timeout in seconds passed to ConnectionManager. It becomes 10 when the parameter is missing
	 * or null-like, and 120 when it is not a number.
	 */
	private int timeoutSecs = 120;
	
	private boolean isInfoCheck = true;
	
	private static final int i_measureCount = 2;//Two Measures
	
    public MsSqlAlsAvlTest(String parArray[])
    {
        super(parArray);
        this.setMeasureCount(i_measureCount);
		isNewDynamicInfoTest = true;
	try
	{
	        user = getValueForParam("user");
	        passwd = getValueForParam("password");
	        instance = getValueForParam("instance");
	        domain = getValueForParam("domain");
	        ssl = getValueForParam("ssl");

	        // The literal texts NULL and none, in any case, count as unset and become empty
	        // strings. passwd, instance and domain below are handled the same way.
	        if((user == null) || (user.equalsIgnoreCase("NULL")) || (user.equalsIgnoreCase("none")))
	        {
	            user="";
	        }

	        if((passwd == null) || (passwd.equalsIgnoreCase("NULL")) || (passwd.equalsIgnoreCase("none")))
	        {
	            passwd="";
	        }

	        if((instance == null) || (instance.equalsIgnoreCase("NULL")) || (instance.equalsIgnoreCase("none")))
	        {
	            instance="";
	        }

	        if((domain == null) || (domain.equalsIgnoreCase("NULL")) || (domain.equalsIgnoreCase("none")))
	        {
	            domain="";
	        }
				
			if(fieldSep.length()==0)
			{
				synchronized(sync0)
				{
					if(fieldSep.length()==0)
					{
							EgTesterInfo tinfo = new EgTesterInfo("agent");
							fieldSep=tinfo.getDDSeparator1();
					}	

				}
			}


	        String isntlmv2 = getValueForParam("isntlmv2");
	        // Accepts true, yes or y in any case, ignoring surrounding spaces. Anything else,
	        // including a missing value, turns NTLMv2 off.
	        if((isntlmv2 != null) && ((isntlmv2.trim().equalsIgnoreCase("true")) || (isntlmv2.trim().equalsIgnoreCase("yes")) || (isntlmv2.trim().equalsIgnoreCase("y"))))
	        {
	            isNTLMv2 = true;
	        }
	        else
			{
	            isNTLMv2 = false;
			}
			
			// "y" or "yes" becomes "true". Other values, such as "false" or null, are passed on
			// unchanged.
			if((ssl != null) && ((ssl.trim().equalsIgnoreCase("y")) || (ssl.trim().equalsIgnoreCase("yes"))))
			{
				ssl = "true";
			}
			
			String timeout = getValueForParam("timeout(seconds)");
        
			if((timeout == null) || (timeout.equalsIgnoreCase("NULL")) || (timeout.equalsIgnoreCase("none")))
			{
					timeout = "10";
			}	
				
			try
			{
				timeoutSecs = Integer.parseInt(timeout);
			}
			catch(Exception e)
			{
					timeoutSecs = 120;
			}	
			
			targetHost = IPV6Helper.getValidIPAddress(targetHost);
		}		
		catch(Exception e)
		{
			e.printStackTrace();	
			logToErrorFile("ERROR:",entity+" exception happened in constructor for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
		}
  }	
    
    /**
     * Collects the AlwaysOn enabled flag and manager status from SQL Server.
     * This main calling function will be run at every test cycle.
     * @param dynparam  
     */
    @Override
    public void computeMeasures(Hashtable dynparam)
    {
		Connection con = null; 
        double pageLifeExpectancy = -5;
        double buffCacheHitRatio = -5;
		String isHadrEnabled = "";
		String AlwaysOnStatus = "";
		Statement stmt = null;
		ResultSet rs = null;
		
					// isInfoCheck is cleared before the calls, so the connection option and
					// properties are built only on the first cycle, even if that attempt fails.
					if(isInfoCheck)
					{
							System.out.println(entity+" (First time check) isInfoCheck::"+isInfoCheck+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
							
							isInfoCheck = false;
							useoption = ConnectionManager.establishConnection(entity,targetHost, user, passwd, instance, "master", portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);
							infoProperties =  ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
					}	
				
					if(!validCheckDone)
					{	
								HashMap versionMap = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
								System.out.println("from[ConnectionManager]--versionMap :"+versionMap);
								// If the version map is missing or empty, or has no productSeries,
								// the method returns with validCheckDone still false, so the check
								// repeats next cycle.
								if((versionMap == null) || (versionMap.size() <= 0))
								{
									return;
								}	
						
								if (versionMap.containsKey("productSeries"))
								{
									String productSeries = (String) versionMap.get("productSeries");
									// Takes the major number before the first dot. "11.0.2100.60"
									// gives 11 and passes, while "10.50.1600.1" gives 10 and
									// fails.
									if(Integer.parseInt((productSeries.substring(0,productSeries.indexOf(".")))) > 10)
									{
											isvalidTest = true;
									}
									else
									{
										isvalidTest = false;	
									}	
								}
								else
								{
									return;
								}	

								validCheckDone = true;
					}

					if(!isvalidTest)
      				{
			  			// For an unsupported server this message is logged once per instance.
			  			// Every later cycle returns here without connecting.
			  			if(!isMessageLogged)
						{	
			  	      		isMessageLogged = true;		
							logToErrorFile("Info :"," MsSqlAlsAvlTest support from MsSql server 2012 onwards ",targetHost);
					  	}
						
						isNewDynamicInfoTest = true;
				     	return;
			  	    }

					// A new connection is opened every cycle. It is closed in the finally block
					// below, or in the statement-failure path.
					con = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
		    		
					if(con == null)
					{
						logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
						return;
					}
					
					try
					{
							   stmt = con.createStatement();
							   // Limits the query to 15 seconds, separately from the connection
							   // timeout.
							   stmt.setQueryTimeout(15); 
					}
					catch(Exception e)
					{
								logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
								closeConn(con);	
								e.printStackTrace();
								return;
					}
					
					try
					{
                 		// CONVERT to char(20) returns space-padded text. Double.parseDouble
                 		// accepts this because it trims surrounding whitespace.
                 		String pageHitQuery = "SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus";
                 		rs = stmt.executeQuery(pageHitQuery);
                        ArrayList measures = new ArrayList();
                 		while(rs.next())
                 		{
							isHadrEnabled = rs.getString(1);
                 			AlwaysOnStatus = rs.getString(2);
							
							if((isHadrEnabled != null) && (isHadrEnabled.length() > 0))
							{
								double ishadrEnable = -5;
	                 			double alwaysonStatusVar = -5;
								ishadrEnable = stringToDouble(isHadrEnabled);
								
								// The manager status is used only when AlwaysOn is enabled. A flag
								// of 0, or an unparsable one (-5), reports the status as -5.
								if(ishadrEnable > 0)
								{
										if(AlwaysOnStatus != null)	
										{
											alwaysonStatusVar = stringToDouble(AlwaysOnStatus);
										}	
										
										// remap the server's manager status codes to the reported values
										if(alwaysonStatusVar == 0)
										{
												// So raw 0 reports 1, raw 1 reports 2 and raw 2
												// reports 0. Other codes, and -5 when the status is
												// null, pass through unchanged.
												alwaysonStatusVar = 1;
										}
										else if(alwaysonStatusVar == 1)
										{
												alwaysonStatusVar = 2;
										}
										else if(alwaysonStatusVar == 2)
										{
												alwaysonStatusVar = 0;
										}
								}
								else
								{
										alwaysonStatusVar = -5;
								}	

	                 			measures.add(new Double(ishadrEnable));
	                 			measures.add(new Double(alwaysonStatusVar));
							}
	                 		else
	                 		{
	                 			// An empty or null enabled flag still adds two -5 values, so each
	                 			// row contributes exactly two measures.
	                 			measures.add(new Double(-5));
	                 			measures.add(new Double(-5));
	                 		}
                 		}	
                 			addNewMeasure(measures);
                 		// After the first cycle that reaches the query, a missing enabled flag is
                 		// logged once. Later cycles stay silent.
                 		if(isFirstTime)
                 		{
							if((isHadrEnabled == null) || (isHadrEnabled.length() == 0))
							{
								logToErrorFile("Info :"," MsSqlAlsAvlTest - SQL Server AlwaysOn is not configured properly or Not applicable in ",targetHost);	
							}
                    		isFirstTime = false;
                 		}
					}
			catch(Exception e)
			{
						logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance ,e.toString());
						e.printStackTrace();	
			}		
		finally
		{
				// Closed in reverse order of creation. Each helper skips null, so a failure at any
				// earlier step still reaches this cleanup safely.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(con);
		}	
    }
 	
    /**
     * Returns -5 for null or non-numeric text instead of throwing.
     */
    public double stringToDouble(String str)
    {
    	double doubleVal = -5;
    	try{
    		doubleVal = Double.parseDouble(str);
    	}catch(Exception e){
    		// unparsable values are reported as -5
    	}
    	
    	return doubleVal;
    }

	/**
	 * Close errors are swallowed silently, so the statement and connection are still closed after
	 * it.
	 */
	private void closeRs(ResultSet param)
	{
		if(param != null)
		{	
		  try
		  {	
			  param.close();
			  param = null;	
		  }  
		  catch(Exception e)
		  {
		  }	
		}
	}

	/**
	 * Any exception or other Throwable from close is printed and not rethrown, so the connection
	 * is still closed afterwards.
	 */
	private void closeStmt(Statement param)
	{
		if(param != null)
		{	
		  try
		  {	
			  param.close();
			  param = null;	
		  }  
		  catch(Exception e)
		  {
		  	e.printStackTrace();
		  }	
		  catch(Throwable t)
		  {
		  	t.printStackTrace();
		  }	
		}
	}
	
	/**
	 * Any Throwable from close is printed and not rethrown, so the caller's cleanup always
	 * finishes.
	 */
	private void closeConn(Connection param)
	{
		if(param != null)
		{	
		  try
		  {	
			  param.close();
			  param = null;	
		  }  
		  catch(Exception e)
		  {
		  	 e.printStackTrace();
		  }	
		  catch(Throwable t)
		  {
		  	t.printStackTrace();
		  }	
		}
	}

	/**
	 * Runs one cycle from the command line with an empty parameter table.
	 */
	public static void main(String args[]) 
    {
        MsSqlAlsAvlTest x1 = new MsSqlAlsAvlTest(args);
        Hashtable test=new Hashtable();
        x1.computeMeasures(test);
    }
    
}
