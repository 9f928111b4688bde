/*
 * Collects SQL Server session measures (login rate, logout rate, user connections and optionally
 * logical connections). It reads them either from Windows perfmon counters through EgJNIUtil or,
 * when perfmon is off or not usable, by querying sys.dm_os_performance_counters over a JDBC
 * connection obtained from ConnectionManager. The constructor normalizes the parameters and picks
 * the mode, and computeMeasures runs once per cycle, passing one list of three or four values to
 * addNewMeasure. In SQL mode, login and logout rates are derived from the difference between
 * successive cumulative readings kept in prevList. toPrintErrorInLog throttles repeated info lines
 * in the error log.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/*
 *   Description: Test to get the session informations
 *
 */
public class MsSqlSessionTest extends GenericTest {
	EgJNIUtil egPerfUtil;
	/**
	 * Default perfmon object. It is used for the default instance, as the fallback when a
	 * named-instance object is not found, and as the second bind value of the SQL query.
	 */
	private static String obj = "SQLServer:General Statistics";

	/**
	 * Object actually passed to perfmon. For a named instance it becomes the localized "MSSQL$"
	 * prefix, then the instance name, then the localized ":General Statistics" suffix.
	 */
	private String realobj = obj;
	private static final String firstobj="MSSQL$";
	private static final String restobj=":General Statistics";
		
	/**
	 * The order fixes positions in vals and in every reported list: 0 logins/sec, 1 logouts/sec, 2
	 * user connections, 3 logical connections. The fourth value is reported only when measureCount
	 * is above 3.
	 */
	private static final String[] counters = { "Logins/sec", "Logouts/sec",
			"User Connections", "Logical Connections" };
	public String instanceName = "default";
	private boolean discovered = false;
	/**
	 * Value reported for each measure when perfmon yields nothing. The constructor switches it to
	 * -5 for passive tests.
	 */
	private int defValue = -1;

	private String user = "";
	private String passwd = "";
	private String instance = "";
	private String domain="";
	private String ssl="false";
		   
	private Connection connection = null;
	private boolean isNTLMv2 = false;
	private String useoption="";
	private boolean usePerfmon=true;
	
	/**
	 * Previous cycle's raw login and logout counter values (indexes 0 and 1), used by getDiff to
	 * turn cumulative counts into rates.
	 */
	private ArrayList prevList = new ArrayList();
	private Properties infoProperties;
	private boolean gotResultSet = false;
	/**
	 * The first cycle that returns rows reports -5 for every measure, because no earlier reading
	 * exists to difference against.
	 */
	private boolean isFirstTime = true;
	private boolean isvalidTest = false;
	/**
	 * The version check runs until ConnectionManager.checkVersion returns a non-empty list.
	 * isvalidTest then remembers whether the server is supported.
	 */
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	
	// CloudDB specific checks
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	private String cloudInstanceName = "default";
	private int timeoutSecs = 120;
	/**
	 * Throttle state shared by toPrintErrorInLog. A cycle with no missing counters resets it so
	 * the next failure logs at once.
	 */
	boolean showErrorMessageFlag=true;
	int errorMessageCounter=0;
	boolean logFileMessageFlag=true;
	
	/**
	 * Connection setup for SQL mode runs only on the first computeMeasures call.
	 */
	private boolean isInfoCheck=true;
	
	// Use the argument vector
	public MsSqlSessionTest(String[] args1) {
		super(args1);
		setMeasureCount(measureCount);
				
		try{
		String inst = getValueForParam("instance");
		// Only values other than "default" and "none" switch the perfmon object to the
		// named-instance form.
		if(!inst.equalsIgnoreCase("default") && !inst.equalsIgnoreCase("none"))
		{			
			instanceName =inst;				
			realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
		}		

		instance = inst;				
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		
		portNo=getValueForParam("port");      
     	String usePerfmonParam=getValueForParam("usePerfmon");
		
     	// A null, "NULL" or "none" value is treated as empty for the user, password, instance and
     	// domain.
     	if (user == null || user.equalsIgnoreCase("NULL")
				|| user.equalsIgnoreCase("none")) {
			user = "";
		}
		if (passwd == null || passwd.equalsIgnoreCase("NULL")
				|| passwd.equalsIgnoreCase("none")) {
			passwd = "";
		}
		if (instance == null || instance.equalsIgnoreCase("NULL")
				|| instance.equalsIgnoreCase("none")) {
			instance = "";
		}       
		if (domain == null || domain.equalsIgnoreCase("NULL")
				|| domain.equalsIgnoreCase("none")) {
			domain = "";
		} 
		
        // Perfmon stays on unless the parameter is exactly "false" or "no", ignoring case and
        // surrounding spaces.
        if (usePerfmonParam!=null && (usePerfmonParam.trim().equalsIgnoreCase("false") || usePerfmonParam.trim().equalsIgnoreCase("no"))) {
        	usePerfmon=false;
        }
        String isNtlmv2 = getValueForParam("isntlmv2");

		if (isNtlmv2 != null
				&& (isNtlmv2.trim().equalsIgnoreCase("true")
						|| isNtlmv2.trim().equalsIgnoreCase("yes") || isNtlmv2.trim()
						.equalsIgnoreCase("y"))) {
			isNTLMv2 = true;
		} else {
			isNTLMv2 = false;
		}	
		// "y" and "yes" are turned into "true". Any other value is passed on to ConnectionManager
		// unchanged.
		if (ssl!=null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
		{
			ssl = "true";
		}
		
		// A missing or unparsable timeout falls back to 120 seconds.
		String timeOutStr = getValueForParam("timeout(seconds)");
		if (timeOutStr == null || timeOutStr.equalsIgnoreCase("NULL")
				|| timeOutStr.equalsIgnoreCase("none")) {
			timeOutStr = "120";
		}
		try {
			timeoutSecs = Integer.parseInt(timeOutStr);
		} catch (Exception exp) {
			timeoutSecs = 120;
		}                
        // Perfmon is turned off when the monitored OS is not Windows. For agentless tests the OS
        // comes from the "alos" parameter (a "none" aluser also disables it); otherwise it comes
        // from the local os.name property.
        if (usePerfmon) {
        	if(meAgentless){
                String agentlessProps = getValueForParam("alos");
                if (agentlessProps != null) {
                    alos = agentlessProps.trim().toUpperCase();
                }
                System.out.println(entity + " meAgentless:" + meAgentless + "alos::" + alos);
                if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN")) {
                	usePerfmon=false;
                	System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
                }
        	}else{
                String osName = System.getProperty("os.name");
                if (osName != null) {
                    osName = osName.trim().toUpperCase();
                }
                System.out.println(entity + " meAgentless:" + meAgentless + "osName::" + osName);
                if (!osName.startsWith("WIN")) {
                	usePerfmon=false;
                	System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
                }        		
        	}			
		}
		// Passive tests report -5 instead of -1 when perfmon has no values.
		if(isPassive){
			defValue=-5;
		}
	}catch(Exception e){
		// Any exception here is only logged, so the fields keep whatever values had been set
		// before it.
		e.printStackTrace();
			          logToErrorFile("ERROR:",entity+" exception happened in constructor for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());	
		
	}		
	}

	@Override
	public void computeMeasures(Hashtable ht) {		
   		if(isInfoCheck)
   		{
   			System.out.println(entity+" (First time) isInfoCheck::"+isInfoCheck+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
   			isInfoCheck=false;
   			// Connection details are only needed in SQL mode. The useoption string and
   			// infoProperties returned here are passed back to ConnectionManager on every later
   			// call.
   			if(!usePerfmon)
   			{
   				targetHost = IPV6Helper.getValidIPAddress(targetHost);				
   				useoption=ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);   			
   				infoProperties=ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);   				
   			}  
   		}

		if (usePerfmon) {
			double[] vals = null;			
			// Until a read succeeds, realobj is rebuilt each cycle, so a fallback to obj tried in
			// an earlier failed cycle is retried with the instance object.
			if (!discovered) {
				if (!instanceName.equalsIgnoreCase("default")
						&& !instanceName.equalsIgnoreCase("none")) {
					realobj = EgLangInfo.getPerfmonObject(firstobj)
							+ instanceName + EgLangInfo.getPerfmonObject(restobj);
				} else {
					realobj = obj;
				}
			}

			// isPerfmon reads counters from a remote host by NetBIOS name; the other branch reads
			// them locally through EgJNIUtil.
			if (isPerfmon) {
				checkNbt();
				// Without a NetBIOS name every measure gets defValue and the util is dropped, so
				// it is recreated on a later cycle.
				if (nbtName == null) {
					errorMsg = "MsSqlSessionTest: Failed to get the NETBios name for  "
							+ targetHost;
					setErrorMessage(errorMsg);

					ArrayList bb = new ArrayList();
					bb.add(new Double(defValue));
					bb.add(new Double(defValue));
					bb.add(new Double(defValue));
					if(measureCount>3)
						bb.add(new Double(defValue));	
					addNewMeasure(bb);

					if (egPerfUtil != null) {
						egPerfUtil.stop();
					}
					egPerfUtil = null;
					return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				vals = egPerfUtil.getCounterValue(realobj, counters,
						nbtName, "perfmon");

				if (vals == null) {					
					// A named instance whose object returned nothing is retried once with the
					// default object on a fresh util. This happens only before the first
					// successful discovery.
					if (!discovered
							&& !instanceName.equalsIgnoreCase("default")
							&& !instanceName.equalsIgnoreCase("none")) {
						realobj = obj;
						egPerfUtil.stop();
						egPerfUtil = new EgJNIUtil();
						vals = egPerfUtil.getCounterValue(realobj,
								counters, nbtName, "perfmon");
					}
				}

				if (vals != null) {					
					discovered = true;
				}
			} else {
				// Agentless tests without isPerfmon read nothing here, so vals stays null and the
				// defaults below are reported.
				if (!meAgentless) {
					if (egPerfUtil == null) {
						egPerfUtil = new EgJNIUtil();
					}
					vals = egPerfUtil.getCounterValue(realobj, counters);
					if (vals == null) {						
						if (!discovered
								&& !instanceName.equalsIgnoreCase("default")
								&& !instanceName.equalsIgnoreCase("none")) {							
							realobj = obj;
							egPerfUtil.stop();
							egPerfUtil = new EgJNIUtil();
							vals = egPerfUtil.getCounterValue(realobj,
									counters);
						}
					}
					if (vals != null) {						
						discovered = true;
					}
				}
			}
			// With no values at all, every counter is listed as missing.
			if (vals == null) {
				StringBuffer notFoundCountersBuffer = new StringBuffer();
				for (int p = 0; p < counters.length; p++) {
					String counterStr = counters[p];
					if (notFoundCountersBuffer.length() > 0) {
						notFoundCountersBuffer.append(", " + counterStr);
					} else {
						notFoundCountersBuffer.append(counterStr);
					}
				}
				String notFoundCountersString = notFoundCountersBuffer
						.toString();				
				logFileMessageFlag=toPrintErrorInLog();
				if(logFileMessageFlag)
			      logToErrorFile("Info :",entity, "Missing perfmon object is "+realobj+" and there perfmon counters [ "+notFoundCountersString+" ] for the targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
									
				ArrayList bb = new ArrayList();
				bb.add(new Double(defValue));
				bb.add(new Double(defValue));
				bb.add(new Double(defValue));
				if(measureCount>3)
					bb.add(new Double(defValue));	
				
				addNewMeasure(bb);
				if(egPerfUtil!=null)
				{
					egPerfUtil.stop();
				}
				// Dropping the util forces a new EgJNIUtil on the next cycle.
				egPerfUtil=null;
				return;
			}
						
			StringBuffer notFoundCountersBuffer = new StringBuffer();
			ArrayList missingCountersList = new ArrayList();
			for (int i = 0; i < vals.length; i++) {				
				// A negative value from EgJNIUtil marks that counter as missing on the object.
				if (vals[i] < 0) {
					String counterStr = counters[i];
					if (notFoundCountersBuffer.length() > 0) {
						notFoundCountersBuffer.append(", " + counterStr);
					} else {
						notFoundCountersBuffer.append(counterStr);
					}
				}
			}
			String notFoundCountersString = notFoundCountersBuffer.toString();

			if (notFoundCountersString == null
					|| notFoundCountersString.trim().length() <= 0) {
				// All counters were found, so the log throttle is reset.
				showErrorMessageFlag=true;
				errorMessageCounter=0;

			} else {
				logFileMessageFlag=toPrintErrorInLog();
				if(logFileMessageFlag)
				  logToErrorFile("Info :",entity, "Missing perfmon counters [ "+notFoundCountersString+" ] on perfmon object "+realobj+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);				
			}
			// Missing values among the first three become -1.
			vals[0] = (vals[0] < 0) ? -1 : vals[0];
			vals[1] = (vals[1] < 0) ? -1 : vals[1];
			vals[2] = (vals[2] < 0) ? -1 : vals[2];

			

			ArrayList myList=new ArrayList();

			myList.add(new Double(vals[0]));
			myList.add(new Double(vals[1]));
			myList.add(new Double(vals[2]));			
			
			// A missing fourth value becomes -5, unlike the -1 used for the other three.
			if(measureCount>3)
			{
			vals[3] = (vals[3] < 0) ? -5 : vals[3];
			myList.add(new Double(vals[3]));
			}		
			addNewMeasure(myList);
			
		}else
		{	
		ResultSet rs = null;
		Statement statement=null;
		if(!validCheckDone)
		{	
	    // Runs until a non-empty list comes back. A first element of "1" marks a supported server
	    // (the logged message says 2005 onwards). A null or empty list skips this cycle without
	    // reporting.
	    ArrayList validCheckList=ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);

	    if(validCheckList!=null && validCheckList.size()>0)
	    {
           validCheckDone=true;
           String mysqlVersion=(String)validCheckList.get(0);           
           if(mysqlVersion.equalsIgnoreCase("1"))
           {
        	  isvalidTest=true;   
           }
	    }else
	    {
	    	return;
	    }
		}
		
		// Unsupported servers log the notice once, set isNewDynamicInfoTest and report nothing.
		if(!isvalidTest)
		{			
			if(!isMessageLogged)
			{
				 isMessageLogged=true;
				 logToErrorFile("Info :"," MsSqlSessionTest support from MsSql server 2005 onwards ",targetHost);
			}
			isNewDynamicInfoTest=true;
			return;
		}
		
		// A new connection is taken every cycle and closed in the finally block.
		connection= ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
		if(connection==null)
		{
			logToErrorFile("ERROR:",entity, " connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			return;			
		}
		try{			
			statement=connection.createStatement();
			statement.setQueryTimeout(15);
		}catch(Exception e)
		{
			logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
			closeStmt(statement);closeConn(connection);
			e.printStackTrace();
			return;
		}
		
		//checking for cloudDB
		if(isCloudAzureDbCheck)
		{
			// The version string is checked until a non-empty one arrives. If it contains "AZURE",
			// one row of the counters view gives the instance name through findInstance, and
			// isCloudAzureDb switches the object name built below.
			HashMap versionDetailsList=ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
			if(versionDetailsList!=null && versionDetailsList.size()>0 && versionDetailsList.containsKey("versionString"))
			{	  	
		  	  String versionInfo=(String)versionDetailsList.get("versionString");
						  	  
		  	  if(versionInfo!=null && versionInfo.trim().length()>0)
		  	  {			  		  
		  		  if(versionInfo.toUpperCase().indexOf("AZURE")>-1)
		  		  {	
		  			  String sql="select top 1 * from sys.dm_os_performance_counters";
		               try{
		  			  rs=statement.executeQuery(sql);
		  			  while(rs.next()) 
					  {
		  				String objectName  = rs.getString(1);
		  				cloudInstanceName=findInstance(objectName);
					  }
		               closeRs(rs);
					  } catch (SQLException e)
					  {
						e.printStackTrace();
					  }
		  			  isCloudAzureDb=true;
		  		  }
		  		  isCloudAzureDbCheck=false;
		  	  }
			}
		}
		// Rows are limited to the four counters and to two object names bound as parameters: the
		// instance-specific one and the default obj. This way a default instance still matches
		// through the second parameter.
		String query="select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in ('Logins/sec','Logouts/sec','User Connections','Logical Connections')and object_name in(?,?)";
		String instanceObject="";
		if(isCloudAzureDb)
		{			
			// Example: a cloudInstanceName of "ABC" gives "MSSQL$ABC:General Statistics". Unlike
			// the perfmon path, no localization is applied here.
			instanceObject=firstobj+cloudInstanceName+restobj;
		}else
		{
			instanceObject=firstobj+instance+restobj;
		}
		String objInstance="";
		
		double loginRate=-5;
		double logoutRate=-5;		
		double userConnections=-5;
		double logicalConnections=-5;
		try{	
			// Holds the counter names not yet seen. Each returned row removes its name, so
			// whatever remains is reported as missing.
			ArrayList countersList = new ArrayList();	
			for (int k = 0; k < counters.length; k++) {
				String counterStr = counters[k];
				if (counterStr != null && counterStr.trim().length() > 0) {
					countersList.add(counterStr.trim());
				}
			}
			System.out.println(entity+" counterList :"+countersList);
			    // The plain statement is closed and the field is replaced by the prepared
			    // statement, so the finally block closes the statement that is actually open.
			    closeStmt(statement);
			    PreparedStatement preparedStatement=connection.prepareStatement(query);
			    statement=preparedStatement;
			    preparedStatement.setQueryTimeout(15);
			    preparedStatement.setString(1, instanceObject);
			    preparedStatement.setString(2, obj);
			    rs=preparedStatement.executeQuery();	      				
				ArrayList logRateList=new  ArrayList();
				ArrayList cMeasures=new  ArrayList();		
								
				// Login and logout start at -5, so a counter absent from the result keeps -5 and
				// getDiff then yields -5.
				logRateList.add(new Double(-5));
				logRateList.add(new Double(-5));	
				
				while(rs.next()) 
				{	
				  gotResultSet=true;
				  String counterName = rs.getString(2); counterName = counterName.trim();				  
				  if (counterName.equalsIgnoreCase("Logins/sec")) {					
					// The value is stored as a raw cumulative count. It is turned into a
					// per-second rate only by differencing against prevList.
					double loginRateValue = rs.getDouble(4);
					logRateList.set(0,new Double(loginRateValue));
				} else if (counterName.equalsIgnoreCase("Logouts/sec")) {
					double logoutRateValue = rs.getDouble(4);
					logRateList.set(1,new Double(logoutRateValue));
				} else if (counterName.equalsIgnoreCase("User Connections")) {
					userConnections = rs.getDouble(4);
				} else if (counterName.equalsIgnoreCase("Logical Connections")) {
					logicalConnections = rs.getDouble(4);
				}
				  if (countersList != null && countersList.contains(counterName)) {
						countersList.remove(counterName);
					}
				}
				closeRs(rs);closeStmt(statement);closeConn(connection);
				System.out.println(entity+" Missing perfmon counters :"+countersList);		
				
			 if(countersList!=null && countersList.size()>0)
			 {
			    
			// The missing-counter message names the Azure instance, the configured instance, or
			// the default object depending on the case, and is throttled by toPrintErrorInLog.
			if (!instance.equalsIgnoreCase("default") && !cloudInstanceName.equalsIgnoreCase("default")) {
				if(isCloudAzureDb)
				{	
					logFileMessageFlag=toPrintErrorInLog();
					if(logFileMessageFlag)
					{ 
				      logToErrorFile("Info :",entity, "Query :"+query+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" cloudInstanceName : "+cloudInstanceName);
					  logToErrorFile("Info :",entity, "Missing perfmon counters "+countersList+" and there perfmon object "+"'"+firstobj+cloudInstanceName+":Wait Statistics'"+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);	
					}
				}else
				{	
					logFileMessageFlag=toPrintErrorInLog();
					if(logFileMessageFlag)
					{
				     logToErrorFile("Info :",entity, "Query :"+query+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);	
					 logToErrorFile("Info :",entity, "Missing perfmon counters "+countersList+" and there perfmon object "+"'"+firstobj+instance+":Wait Statistics'"+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);	
					}
				
				}
				
			} else {							
				logFileMessageFlag=toPrintErrorInLog();
				if(logFileMessageFlag)
				{
				   logToErrorFile("Info :",entity, "Query :"+query+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				   logToErrorFile("Info :",entity, "Missing perfmon counters "+countersList+" and there perfmon object "+"SQLServer:Wait Statistics"+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				}
		   }
			 }
						 
			 // First cycle with rows: every measure is -5.
			 if (isFirstTime && gotResultSet) {
					cMeasures.add(new Double(-5));
					cMeasures.add(new Double(-5));
					cMeasures.add(new Double(-5));
					if(measureCount>3)
					cMeasures.add(new Double(-5));
					
			  }
				if (gotResultSet && !isFirstTime) {
					if (logRateList != null && logRateList.size() > 0) {
						if (prevList != null && prevList.size() > 0) {							
														
							double loginRateCurr = ((Double) logRateList.get(0)).doubleValue();
							double logoutRateCurr = ((Double) logRateList.get(1)).doubleValue();							
							
							double loginRatePrev= ((Double) prevList.get(0)).doubleValue();
							double logoutRatePrev = ((Double) prevList.get(1)).doubleValue();							
							
							// Example: a previous value of 1000, a current value of 1300 and a
							// timeSinceLastTest of 60 give 5.0 logins per second. A negative
							// result, such as after a counter reset, becomes -5.
							double lginRate=getDiff(loginRateCurr,loginRatePrev);
							double lgoutRate=getDiff(logoutRateCurr,logoutRatePrev);
							
							lginRate = (lginRate < 0) ? -5 : lginRate;
							lgoutRate = (lgoutRate < 0) ? -5 : lgoutRate;
							
							cMeasures.add(new Double(lginRate));
							cMeasures.add(new Double(lgoutRate));
							cMeasures.add(new Double(userConnections));	
							if(measureCount>3)
							cMeasures.add(new Double(logicalConnections));
						} else {
							cMeasures.add(new Double(-5));
							cMeasures.add(new Double(-5));
							cMeasures.add(new Double(-5));
							if(measureCount>3)
								cMeasures.add(new Double(-5));
						}
					}
					
				}
				// prevList is refreshed every cycle, even when no rows came back, in which case it
				// holds -5s. isFirstTime is cleared regardless of whether rows were returned.
				prevList = (ArrayList) logRateList.clone();
				gotResultSet = false;
				isFirstTime = false;			
			// Without rows, cMeasures is empty and nothing is reported for the cycle.
			if(cMeasures.size()>0)
			   addNewMeasure(cMeasures);

		} catch (Exception e) {
								
            logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());				
			e.printStackTrace();
			return;
		}finally
		{
			closeRs(rs);closeStmt(statement);closeConn(connection);
		}
		}
	}
	
	/**
	 * Returns the text between the first "$" and the first ":", trimmed. For example,
	 * "MSSQL$ABC:Buffer Manager" gives "ABC". A name without "$" gives "", and null or blank input
	 * is returned unchanged.
	 */
	private String findInstance(String objectName)
    {		
	   if(objectName!=null && objectName.trim().length()>0)	
	   {
	      if(objectName.indexOf("$")>-1)	 
	      {	  
	         objectName=objectName.substring(objectName.indexOf("$")+1,objectName.indexOf(":")).trim();
	      }else
	    	 objectName=""; 
	   }
	   return objectName;
    }
	
	@Override
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
	
    /**
     * Close failures are swallowed silently here, while closeStmt and closeConn print them.
     */
    private void closeRs(ResultSet rs)
    {
    	if(rs!=null)
    	{
    		try{
    			rs.close();rs=null;
    		}catch(Exception ex){}
    	}
    }
    private void closeStmt(Statement stmt)
    {
    	if(stmt!=null){
    		try{
    			stmt.close();stmt=null;    			
    		}catch(Exception e){e.printStackTrace();
    		}catch(Throwable t){t.printStackTrace();}
    	}
    }
    private void closeConn(Connection connection)
    {
    	if(connection!=null){
    		try{
    			connection.close(); connection=null;    			
    		}catch(Exception e){e.printStackTrace();
    		}catch(Throwable t){t.printStackTrace();}
    	}
    }
    /**
     * Returns the per-second difference, or -5 unless both readings are non-negative and
     * timeSinceLastTest is positive.
     */
    private double getDiff(double val1,double val2)
    {
    	double myVal=-5;
    	if(val1>=0 && val2>=0 && timeSinceLastTest>0)
    	myVal=((val1-val2)/timeSinceLastTest);
    	
    	return myVal;
    }
	/**
	 * Builds the test from command-line arguments and runs a single collection cycle.
	 */
	public static void main(String[] arg) {
		MsSqlSessionTest mysqlPrrocessTest = new MsSqlSessionTest(arg);
		mysqlPrrocessTest.computeMeasures(new Hashtable());
	}
	/**
	 * With the initial state (counter 0, flag true), the first call returns true, the next ten
	 * return false, and the twelfth returns true again with the counter back at 1. The cycle then
	 * repeats: one line logged per eleven calls. A reset in computeMeasures makes the next call
	 * return true.
	 */
	boolean toPrintErrorInLog()
    {    	
    	if(showErrorMessageFlag)
    	{
    		if(errorMessageCounter <= 10 && errorMessageCounter!=0)
    		showErrorMessageFlag=false;
    		else
    		showErrorMessageFlag=true;
    		   
    		errorMessageCounter++;    		
    	}else
    	{    		
    		if(errorMessageCounter<=10 && errorMessageCounter!=0)
    		  showErrorMessageFlag=false;
    		else
    		{
    		  showErrorMessageFlag=true;
    		  errorMessageCounter=0;
    		}
    		errorMessageCounter++;
    	}    	
    	return showErrorMessageFlag;
    }
}
