/*
 * Reports the SQL Server "Errors/sec" counter for four error categories, either read as perfmon
 * counters through EgJNIUtil or computed from sys.dm_os_performance_counters over JDBC. The
 * constructor reads and normalises the test parameters and decides whether perfmon can be used on
 * this platform. Each computeMeasures call then takes one of the two paths. Across calls the
 * object keeps the discovered object name, the live EgJNIUtil, the Azure detection result and the
 * previous raw query values, which are needed to turn the cumulative query values into rates.
 * stopTest releases the EgJNIUtil.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlErrorTest extends GenericTest {

	/**
	 * Static and reassigned by the constructor for a named instance, so the value is shared by
	 * every object of this class, not held per test.
	 */
	private static String obj = "SQLServer:SQL Errors";
	/**
	 * Joined as prefix, instance name and suffix to form the object name for a named instance.
	 */
	private static final String firstobj = "MSSQL$";
	private static final String restobj = ":SQL Errors";

	private static final String [] counters = {
		"Errors/sec"
	};

	
	/**
	 * Row i of the perfmon result array belongs to instances[i], and column 0 to the single
	 * counter, so the order here must match the readings.
	 */
	private static final String [] instances = {
		"DB Offline Errors","Info Errors","Kill Connection Errors","User Errors"
	};


	private EgJNIUtil perfUtil = null;
	/**
	 * Stands in for negative perfmon readings; the constructor changes it to -5 for passive tests.
	 */
	private int defValue = -1;
	private String instanceName = "default";
	private boolean discovered = false;
	/**
	 * Object name actually queried; it is recomputed until a query succeeds, then frozen by
	 * discovered.
	 */
	private String realobj = obj;
	private String user = "";
	private String passwd = "";
	private String instance = "";
	private String domain = "";
        private String ssl = "false";
	private Connection connection = null;
	private boolean isNTLMv2 = false;
	private String useoption = "";
	private boolean usePerfmon = true;
	/**
	 * Raw query values from the previous run, keyed by instance_name; empty on the first run, so
	 * that run reports -5 instead of a rate.
	 */
	private Hashtable<String,Double> prevHash = new Hashtable<>();
	/**
	 * Azure detection repeats on each query run until a non-empty version string is seen;
	 * isCloudAzureDb then holds the answer.
	 */
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	private String cloudInstanceName = "default";
	private Properties infoProperties;
	private int timeoutSecs=120;
	/**
	 * State for toPrintErrorInLog; it is shared by every log call site in this object.
	 */
	boolean showErrorMessageFlag=true;
	int errorMessageCounter=0;
	boolean logFileMessageFlag=true;
	/**
	 * True only until the first computeMeasures call, which sets up the JDBC connection options.
	 */
	private boolean isInfoCheck =true;
	public MsSqlErrorTest(String str[]) {
		super(str);
		setMeasureCount(measureCount);
		try {
			
			String i = getValueForParam("instance");

			// If the parameter is null this call throws and the outer catch logs it, leaving every
			// later field at its default.
			if (!i.equalsIgnoreCase("default") && !i.equalsIgnoreCase("none")) {
				instanceName = i;
				obj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
			}

			isDynamicInfoTest = true;
			instance = i;

			user = getValueForParam("user");
			passwd = getValueForParam("password");
			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			portNo = getValueForParam("port");
			String pfUse = getValueForParam("usePerfmon");
			// The strings "NULL" and "none" are treated the same as a missing value and become
			// empty.
			if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
				user = "";
			}
			if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
				passwd = "";
			}
			if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
				instance = "";
			}
			if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
				domain = "";
			}
			// Perfmon stays on unless the parameter is exactly "false" or "no", ignoring case and
			// surrounding spaces.
			if (pfUse != null && (pfUse.trim().equalsIgnoreCase("false") || pfUse.trim().equalsIgnoreCase("no"))) {
				usePerfmon = false;
			}
			String isntlmv2 = getValueForParam("isntlmv2");
			if (isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y"))) {
				isNTLMv2 = true;
			} else {
				isNTLMv2 = false;
			}
                        // Only "y" and "yes" are rewritten to "true"; any other value is passed on
                        // unchanged.
                        if(ssl!=null && (ssl.trim().equalsIgnoreCase("y") ||ssl.trim().equalsIgnoreCase("yes")) )
                        {
                            ssl="true";
                        }
			// A missing or non-numeric timeout falls back to 120 seconds.
			String timeout = getValueForParam("timeout(seconds)");
			if (timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none")) {
				timeout = "120";
			}
			try {
				timeoutSecs = Integer.parseInt(timeout);
			} catch (Exception ex) {
				timeoutSecs = 120;
			}
			// Perfmon is kept only for Windows: in agentless mode the alos parameter must start
			// with "WIN", otherwise the local os.name must.
			if (usePerfmon) {
				if (meAgentless) {
					String tempalos = getValueForParam("alos");
					if (tempalos != null) {
						alos = tempalos.trim().toUpperCase();
					}
					System.out.println(entity + " meAgentless:" + meAgentless + "alos::" + alos);
					if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN")) {
						usePerfmon = false;
						System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
					}
				} else {
					String osName = System.getProperty("os.name");
					if (osName != null) {
						osName = osName.trim().toUpperCase();
					}
					System.out.println(entity + " meAgentless:" + meAgentless + "osName::" + osName);
					if (!osName.startsWith("WIN")) {
						usePerfmon = false;
						System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
					}
				}
			}

			if (isPassive) {
				defValue = -5;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR:", entity + " exception happened in constructor for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
		}
	}
	

	@Override
	public void computeMeasures(Hashtable prevMeasureValues) {
		// Runs once: for query mode it resolves the address and builds useoption and
		// infoProperties, which every later getConnection call reuses.
		if (isInfoCheck) {
			System.out.println(entity + " (First time check) isInfoCheck::" + isInfoCheck + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
			isInfoCheck = false;
			if (!usePerfmon) {
				targetHost = IPV6Helper.getValidIPAddress(targetHost);
				useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
				infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
			}
		}
		double results[][] = null;

		if (usePerfmon) {
			results = null;
			// Until one read succeeds, the object name is rebuilt from instanceName on every call.
			if (!discovered) {
				if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {
					realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
				} else {
					realobj = obj;
				}
			}

			if (isPerfmon) {
				// Without a NetBIOS name no counters can be read, so the utility is stopped and
				// discarded and the run ends with no measures.
				checkNbt();
				if (nbtName == null) {
					errorMsg = "MsSqlErrorTest: Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					if (perfUtil != null) {
						perfUtil.stop();
					}
					perfUtil = null;
					return;
				}
				if (perfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName) ;
					perfUtil = new EgJNIUtil();
				}
				results = perfUtil.getCounterValue(realobj, instances, counters, nbtName, "perfmon");
				// If the named-instance object gives nothing before discovery, a fresh EgJNIUtil
				// is created and the read is retried once with realobj reset to obj.
				if (results == null && !discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {
					perfUtil.stop();
					perfUtil = new EgJNIUtil();
					realobj = obj;
					results = perfUtil.getCounterValue(realobj, instances, counters, nbtName, "perfmon");
				}
				if (results != null) {
					discovered = true;
				}
			} else if (!meAgentless) {
				if (perfUtil == null) {
					perfUtil = new EgJNIUtil();
				}
				results = perfUtil.getCounterValue(realobj, instances, counters);
				if (results == null && !discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {
					perfUtil.stop();
					perfUtil = new EgJNIUtil();
					realobj = obj;
					results = perfUtil.getCounterValue(realobj, instances, counters);
				}
				if (results != null) {
					discovered = true;
				}
			}
			// A null result is logged with throttling and the utility is dropped, so the next call
			// starts with a new EgJNIUtil.
			if (results == null) {

				StringBuffer buf = new StringBuffer();
				for (int j = 0; j < counters.length; j++) {
					String tempName = counters[j];
					if (buf.length() > 0) {
						buf.append(", " + tempName);
					} else {
						buf.append(tempName);
					}
				}
				String fieldids = buf.toString();
				logFileMessageFlag = toPrintErrorInLog();
				if(logFileMessageFlag)
					logToErrorFile("Info :",entity, "Missing perfmon object is " + realobj + " and there perfmon counters [ "+fieldids + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
				if (perfUtil != null) {
					perfUtil.stop();
				}
				perfUtil = null;
				return;
			}
			
			for (int i = 0; i < instances.length; i++) {
				ArrayList<Double> valueList = new ArrayList<>();
				// Negative readings become defValue, -1 or -5 when passive, and are then logged as
				// missing; checkLength also turns huge values into -5.
				results[i][0] = (results[i][0] < 0) ? defValue : results[i][0];
				if(results[i][0] < 0)
				{
					String tempCounterName=counters[0];
					logFileMessageFlag = toPrintErrorInLog();
					if(logFileMessageFlag)
						logToErrorFile("Info :",entity, "Missing perfmon counters [ "+tempCounterName + " ] on perfmon object " + realobj  + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
				}
				results[i][0]=  checkLength(results[i][0] );
				valueList.add(new Double(results[i][0]));
				// One measure per error category, each holding a single value.
				addNewMeasure(instances[i], valueList);
			}
		} else {
			

			ResultSet rs = null;
			Statement stmt = null;

			// A new connection is opened on every run and closed at its end.
			connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
			if (connection == null) {
				logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
				return;

			}

			try {
				stmt = connection.createStatement();
				// The 15-second query timeout applies regardless of timeoutSecs.
				stmt.setQueryTimeout(15);
			} catch (Exception ex) {
				logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, ex.toString());
				closeStmt(stmt);
				closeConn(connection);
				ex.printStackTrace();
				return;
			}

			if (isCloudAzureDbCheck) {

				HashMap resultAzure = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties, debug, reportingName, portNo, instance, timeoutSecs);
				if (resultAzure != null && resultAzure.size() > 0 && resultAzure.containsKey("versionString")) {
					String versionString = (String) resultAzure.get("versionString");
					if (versionString != null && versionString.trim().length() > 0) {
						if (versionString.toUpperCase().indexOf("AZURE") > -1) {
							String qry = "select top 1 * from sys.dm_os_performance_counters";
							try {
								rs = stmt.executeQuery(qry);
								// Column 1 is object_name; findInstance extracts the instance name
								// from it, which is then used in the object names of the main
								// query.
								while (rs.next()) {
									cloudInstanceName = findInstance(rs.getString(1));
								}
								closeRs(rs);
							} catch (SQLException sqlExp) {
								sqlExp.printStackTrace();
							}
							isCloudAzureDb = true;
						}
						isCloudAzureDbCheck = false;
					}
				}
			}

			// Both the named and the default object names are requested; with no instance
			// parameter the named one becomes "MSSQL$:SQL Errors".
			String query = "";
			if (isCloudAzureDb) {
				query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in "
						+ "('Errors/sec')"
						+ "and object_name in('MSSQL$" + cloudInstanceName + ":SQL Errors','SQLServer:SQL Errors')";
			} else {
				query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in "
						+ "('Errors/sec')"
						+ "and object_name in('MSSQL$" + instance + ":SQL Errors','SQLServer:SQL Errors')";
			}
			try {
				ArrayList<String> al = new ArrayList();
				Hashtable<String, Double> currHash = new Hashtable();
				// Expected counters; after the returned counter names are removed, whatever is
				// left is reported as missing.
				ArrayList tempCountersList = new ArrayList();
				for (int i = 0; i < counters.length; i++) {
					String tempL = counters[i];
					if (tempL != null && tempL.trim().length() > 0) {
						tempCountersList.add(tempL.trim());
					}
				}
				System.out.println(entity + " counterList :" + tempCountersList);
				ArrayList queryCountersList = new ArrayList();
				rs = stmt.executeQuery(query);
				while (rs.next()) {
					String counterName = rs.getString(2).trim();
					String instName = rs.getString(3).trim();
					double numeric_value = rs.getDouble(4);

					numeric_value=checkLength(numeric_value);
					// The _Total row is skipped; a later row with the same instance_name
					// overwrites an earlier one.
					if (!instName.equalsIgnoreCase("_Total")) {
						currHash.put(instName, new Double(numeric_value));
					}
					if (queryCountersList != null && !queryCountersList.contains(counterName)) {
						queryCountersList.add(counterName);
					}
				}

				// The finally block closes them again; the JDBC close methods have no effect on
				// objects that are already closed.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(connection);

				System.out.println(entity + " queryCountersList :" + queryCountersList);
				if (queryCountersList != null && queryCountersList.size() > 0) {
					tempCountersList.removeAll(queryCountersList);
				}
				System.out.println(entity + " Missing perfmon counters :"+tempCountersList);
				if(tempCountersList!= null && tempCountersList.size() > 0)
				{
					// Picks which instance name, if any, appears in the throttled missing-counter
					// log lines.
					if(instance.equalsIgnoreCase("default") || cloudInstanceName.equalsIgnoreCase("default"))
					{
						logFileMessageFlag = toPrintErrorInLog();
						if(logFileMessageFlag)
						{
							logToErrorFile("Info :",entity, "Query :" + query  + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
							logToErrorFile("Info :",entity, "Missing perfmon counters "+tempCountersList + " and there perfmon object " + "SQLServer:Wait Statistics" + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
						}
					}
					else
					{
						if(isCloudAzureDb) {
							logFileMessageFlag = toPrintErrorInLog();
							if(logFileMessageFlag)
							{
								logToErrorFile("Info :",entity, "Query :" + query  + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " cloudInstanceName : " + cloudInstanceName);
								logToErrorFile("Info :",entity, "Missing perfmon counters "+tempCountersList + " and there perfmon object " + "'MSSQL$" + cloudInstanceName +":Wait Statistics'" + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo );
							}
						} else {
							logFileMessageFlag = toPrintErrorInLog();
							if(logFileMessageFlag)
							{
								logToErrorFile("Info :",entity, "Query :" + query  + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
								logToErrorFile("Info :",entity, "Missing perfmon counters "+tempCountersList + " and there perfmon object " + "'MSSQL$" + instance +":Wait Statistics'" + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo );
							}
						}
					}
					
				}				
				if (currHash != null) {
					Enumeration<String> keys = currHash.keys();
					while (keys.hasMoreElements()) {
						String name = (String) keys.nextElement();
						if (prevHash != null && prevHash.size() > 0) {
							// Rate is the change since the last run divided by timeSinceLastTest,
							// e.g. 130 now, 100 before, 300 elapsed gives 0.1; a negative change
							// is reported as -5.
							double tempVal = (((Double) currHash.get(name)).doubleValue() - ((Double) prevHash.get(name)).doubleValue()) / timeSinceLastTest;
							tempVal = (double) ((tempVal < 0) ? -5 : tempVal);
							tempVal = checkLength(tempVal);
							ArrayList<Double> values = new ArrayList<>();
							values.add(new Double(tempVal));
							System.out.println(entity + " info :" + name + " measureList :" + values + " targetHost :" + targetHost + " portNo :" + portNo + " reportingName : " + reportingName);
							addNewMeasure(name, values);

						} else {
							ArrayList<Double> values = new ArrayList<>();
							values.add(new Double(-5));
							addNewMeasure(name, values);
						}

					}
				}
				// Saved only when the run succeeds; after an exception the older values remain for
				// the next rate.
				prevHash = (Hashtable<String, Double>) currHash.clone();

			} catch (Exception e) {
				logToErrorFile("Error :", entity + " debugComputeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
				e.printStackTrace();
			} finally {
				closeRs(rs);
				closeStmt(stmt);
				closeConn(connection);
			}
		}
	}

	/**
	 * Returns the text between the first "$" and the first ":", e.g. "MSSQL$PROD:SQL Errors" gives
	 * "PROD"; no "$" gives "", and null or blank input is returned as is.
	 */
	private String findInstance(String pdhname) {
		if (pdhname != null && pdhname.trim().length() > 0) {
			if (pdhname.indexOf("$") > -1) {
				pdhname = pdhname.substring(pdhname.indexOf("$") + 1, pdhname.indexOf(":")).trim();
			} else {
				pdhname = "";
			}
		}
		return pdhname;
	}
	
	/**
	 * Values at or above 999999999999999 are reported as -5.
	 */
	private double checkLength(double val) {
		if (val >= (double)999999999999999d) {
			val = -5;
		}
		return val;
	}
	
	/**
	 * Releases the perfmon utility; a later computeMeasures call creates a new one.
	 */
	@Override
	public void stopTest() {
		if (perfUtil != null) {
			perfUtil.stop();
		}
		perfUtil = null;
	}

	/**
	 * Close failures are ignored so cleanup never interrupts the caller.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
			}
		}
	}

	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void closeConn(Connection con_) {
		if (con_ != null) {
			try {
				con_.close();
				con_ = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the constructor on the command-line arguments and one measurement with an empty
	 * previous-values table.
	 */
	public static void main(String[] args) {
		MsSqlErrorTest obj=new MsSqlErrorTest(args);
		obj.computeMeasures(new Hashtable());
	}

	// Throttles repeated log messages: after one message, the following ones are suppressed until the counter passes the limit
	 boolean toPrintErrorInLog()
	{
		// Trace from a fresh object: call 1 returns true with the counter at 1, calls 2 to 11
		// return false, call 12 sees the counter past 10, resets it and returns true, so one
		// message in every 11 gets through.
		int maxMessageCount=10;
		if(showErrorMessageFlag )
		{
			
			if(errorMessageCounter<=(maxMessageCount) && errorMessageCounter!=0)
			{
				showErrorMessageFlag=false;
			}
			else
			{
				showErrorMessageFlag=true;
			}
			errorMessageCounter++;
			
		}
		else
		{
			
			if(errorMessageCounter>maxMessageCount || errorMessageCounter==0)
			{
				showErrorMessageFlag=true;
				errorMessageCounter=0;
			}
			errorMessageCounter++;
			
		}
		
		return showErrorMessageFlag;
	}
}
