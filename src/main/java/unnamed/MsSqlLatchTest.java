/*
 * Collects two SQL Server latch measures, latch waits and total latch wait time, once per call to
 * computeMeasures. The constructor reads the parameters and decides between Windows perfmon
 * counters, read through EgJNIUtil, and a JDBC query on sys.dm_os_performance_counters. The
 * perfmon path reports the raw counter values and converts the wait time to seconds. The SQL path
 * keeps the previous sample in prevList and reports per-interval rates through getDiff.
 * toPrintErrorInLog throttles repeated info logging, and stopTest releases the perfmon reader.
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlLatchTest extends GenericTest {

    /**
     * Perfmon reader, created only when first needed. It is stopped and set to null after a failed
     * read and in stopTest, so the next cycle builds a fresh one.
     */
    EgJNIUtil egPerfUtil = null;
	//SQLServer:Latches
	private static String obj = "SQLServer:Latches";

	private static final String firstobj = "MSSQL$";
	private static final String restobj = ":Latches";

	/**
	 * The order matters: index 0 and index 1 fix the measure positions used by values, currentList
	 * and prevList.
	 */
	private static final String counters[] = { "Latch Waits/sec", "Total Latch Wait Time (ms)" };
	/**
	 * Filler for each measure when nothing could be read. It is -1 normally and becomes -5 for
	 * passive tests.
	 */
	private int defValue = -1;
	/**
	 * Perfmon object actually queried. It falls back to obj when the named-instance object yields
	 * nothing before any read has succeeded.
	 */
	private String realobj = obj;
	/**
	 * Set once a perfmon read returns values. After that, realobj is no longer rebuilt and no
	 * fallback to the default object is tried.
	 */
	private boolean discovered = false;

	private String instanceName = "default";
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
	 * The previous SQL sample as [latch waits, total wait time], a copy of currentList, which
	 * getDiff subtracts from the new sample.
	 */
	private ArrayList prevList=new ArrayList();
	private Properties infoProperties;
	private boolean gotResultSet = false;
	private boolean isFirstTime = true;
	private boolean isvalidTest = false;
	/**
	 * validCheckDone and isvalidTest cache the version check, and isMessageLogged keeps the
	 * unsupported-version message to one log entry.
	 */
	private boolean validCheckDone =false;
	private boolean isMessageLogged =false;

	/**
	 * Stays true until a non-empty version string has been read, so Azure detection is retried
	 * each cycle until then.
	 */
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	private String cloudInstanceName = "default";
	private int timeoutSecs = 120;
	boolean showErrorMessageFlag = true;
	int errorMessageCounter = 0;
	boolean logFileMessageFlag = true;
	/**
	 * Guards the one-time connection setup on the first computeMeasures call.
	 */
	private boolean isInfoCheck = true;

	public MsSqlLatchTest(String args[]) {
		super(args);

		setMeasureCount(measureCount);

		try {
			// Get essential arguments from the command line

			instance = getValueForParam("instance");
			// A named instance gets the object "MSSQL$" + name + ":Latches", with each fixed piece
			// passed through EgLangInfo.getPerfmonObject. Because instance is normalized further
			// down, a value of "none" leaves instanceName as "default".
			if (instance != null && !(instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none"))) {
				instanceName = instance;
				realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
			}

			user = getValueForParam("user");
			passwd = getValueForParam("password");

			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			portNo = getValueForParam("port");

			String tmp = getValueForParam("usePerfmon");

			// The literal values "NULL" and "none" count as absent and become empty strings.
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

			// If usePerformance is explicitly set to false then we don't need to get perfomance counter.
			if (tmp != null && (tmp.trim().equalsIgnoreCase("false") || tmp.trim().equalsIgnoreCase("no"))) {
				usePerfmon = false;
			}

			String ntv2 = getValueForParam("isntlmv2");

			if (ntv2 != null && (ntv2.trim().equalsIgnoreCase("true") || ntv2.trim().equalsIgnoreCase("yes")
					|| ntv2.trim().equalsIgnoreCase("y"))) {
				isNTLMv2 = true;
			} else {
				isNTLMv2 = false;
			}
			// Only "y" and "yes" are mapped to "true"; any other value, including null, passes
			// through unchanged.
			if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
				ssl = "true";
			}
			String timeout = getValueForParam("timeout(seconds)");
			if (timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none")) {
				timeout = "120";
			}
			// A non-numeric timeout such as "abc" falls back to 120 seconds.
			try {
				this.timeoutSecs = Integer.parseInt(timeout);
			} catch (Exception e) {
				this.timeoutSecs = 120;
			}

			// Perfomance counter is not support if OS is not Windows
			if (usePerfmon) {
				// Perfmon needs Windows. Agentless monitoring checks the upper-cased "alos"
				// parameter for a "WIN" prefix, while local monitoring checks the JVM's os.name.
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
			logToErrorFile("ERROR:",entity +" exception happened in constructor for targetHost :" +targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void computeMeasures(Hashtable data) {
		// Runs once. For the SQL path it resolves the host address and caches the connection
		// option and properties that every later ConnectionManager call reuses.
		if(isInfoCheck) {
			System.out.println(entity+" (First time check) isInfoCheck::"+isInfoCheck+" for targetHost :" +targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			isInfoCheck=false;
			if (!usePerfmon) {
				targetHost = IPV6Helper.getValidIPAddress(targetHost);
				useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd,instance,"master", portNo,ssl, isNTLMv2, domain,debug, timeoutSecs);
				infoProperties=ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
			}
		}
		double[] values = null;
		if (usePerfmon) {
			// Rebuilding realobj each cycle before discovery undoes last cycle's fallback. For
			// example, with instance INST1 the object MSSQL$INST1:Latches is retried each cycle
			// until some read succeeds.
			if (!discovered) {
				if (!(instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none"))) {
					realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
				} else {
					realobj = obj;
				}

			}
			// Remote perfmon path addressed by NetBIOS name. Without that name, both measures get
			// defValue and the reader is dropped.
			if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					errorMsg = "MsSqlLatchTest: Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);

					ArrayList temp = new ArrayList();
					temp.add(new Double(defValue));
					temp.add(new Double(defValue));
					addNewMeasure(temp);

					if (egPerfUtil != null) {
						egPerfUtil.stop();
					}
					egPerfUtil = null;
					return;
				}
				// isHostAvailable is called before the reader is built, and its result is not
				// used.
				if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				values = egPerfUtil.getCounterValue(realobj, counters, nbtName,"perfmon");

				// If nothing was read before discovery, the reader is restarted and the default
				// object obj is tried once in the same cycle.
				if (values == null && (!discovered) && (!realobj.equalsIgnoreCase("default"))
						&& (!realobj.equalsIgnoreCase("none"))) {
					egPerfUtil.stop();
					egPerfUtil = new EgJNIUtil();
					realobj = obj;
					values = egPerfUtil.getCounterValue(realobj, counters,nbtName, "perfmon");

				}

				if (values != null) {
					discovered = true;
				}
			} else {
				// When agentless and not on the remote perfmon path, no read happens, so values
				// stays null and the no-data branch below runs.
				if (!meAgentless) {

						if (egPerfUtil == null) {
							egPerfUtil = new EgJNIUtil();
						}
						values = egPerfUtil.getCounterValue(realobj, counters);

						if (values == null && (!discovered) && (!realobj.equalsIgnoreCase("default"))
								&& (!realobj.equalsIgnoreCase("none"))) {
							egPerfUtil.stop();
							egPerfUtil = new EgJNIUtil();
							realobj = obj;
							values = egPerfUtil.getCounterValue(realobj, counters);

						}

						if (values != null) {
							discovered = true;
						}
				}
			}

			// No values at all: every counter is logged as missing, measureCount filler values are
			// reported and the reader is discarded.
			if (values == null) {
				StringBuffer missCounterBuffer = new StringBuffer();
				for (int i = 0; i < counters.length; i++) {
					String counter = counters[i];
					if (missCounterBuffer.length() > 0) {
						missCounterBuffer.append(", " + counter);
					} else {
						missCounterBuffer.append(counter);
					}
				}
				String missCounters = missCounterBuffer.toString();
				logFileMessageFlag = toPrintErrorInLog();
				if (logFileMessageFlag) {
					logToErrorFile("Info :",entity,"Missing perfmon object is " + realobj + " and there perfmon counters [ " +missCounters +" ] for the targetHost :" +targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				}
			

				// set no DATA values to measures
				ArrayList list = new ArrayList();
				for (int i = 0; i < measureCount; i++) {
					list.add(new Double(defValue));
				}
				addNewMeasure(list);

				if (egPerfUtil != null) {
					egPerfUtil.stop();
				}

				egPerfUtil = null;
				return;
			} else {
				StringBuffer missCounterBuffer = new StringBuffer();
				ArrayList missList = new ArrayList();
				// A negative entry marks a missing counter, and its name is looked up by the same
				// index in counters.
				for (int i = 0; i < values.length; i++) {
					// if counter is missing, value would be negative
					if (values[i] < 0) {
						String counter = counters[i];
						if (missCounterBuffer.length() > 0) {
							missCounterBuffer.append(", " + counter);
						} else {
							missCounterBuffer.append(counter);
						}
					}
				}
				String missCounters = missCounterBuffer.toString();
				if(missCounters!= null && missCounters.trim().length()>0){
					logFileMessageFlag = toPrintErrorInLog();
					if (logFileMessageFlag) {
						logToErrorFile("Info :",entity,"Missing perfmon counters [ " + missCounters + " ] on perfmon object " + realobj+" for targetHost :" +targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
					}
				}

				// Negative readings are normalized to -1. A valid wait time is converted from
				// milliseconds to seconds, so 2500 ms is reported as 2.5.
				values[0] = values[0] < 0 ? -1 : values[0];
				values[1] = values[1] < 0 ? -1 : values[1];

				if (values[1] >= 0) {
					values[1] /= 1000;
				}

				ArrayList list = new ArrayList();
				list.add(new Double(values[0]));
				list.add(new Double(values[1]));
				addNewMeasure(list);
			}

		} else {

			// This test support from MS SQl Server 2005 onwards

			if (!validCheckDone) {

				ArrayList versionList = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties,debug, timeoutSecs);
				if (versionList == null || versionList.size() <= 0) {
					return;
				} else {
					validCheckDone =true;
					if(((String)versionList.get(0)).equalsIgnoreCase("1")){
						isvalidTest=true;
					}
				}
			}

			// On an unsupported server, the message is logged once and isNewDynamicInfoTest is set
			// on every cycle, but no measures are added.
			if (!isvalidTest) {
				if(!isMessageLogged){
					isMessageLogged =true;
					logToErrorFile("Info :"," MsSqlLatchTest support from MsSql server 2005 onwards ", targetHost);
				}
				isNewDynamicInfoTest = true;
				// MsSql server version is less than 2005, then we could not get the data
				return;
			}

			ResultSet rs = null;
			Statement st = null;

			// A new connection is taken each cycle and closed at its end.
			connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
			if (connection == null) {
				logToErrorFile("ERROR:",entity," connection is null for targetHost :" +targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				return;
			}

			try {
				st = connection.createStatement();
				st.setQueryTimeout(15);
			} catch (Exception e) {
				logToErrorFile("ERROR:",entity +" Failed to Create Statement targetHost :" +targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
				closeStmt(st);
				closeConn(connection);
				e.printStackTrace();
				return;
			}

			// A version string containing "AZURE", in any case, marks an Azure database. One row
			// is then read and the instance name is extracted from its first column by
			// findInstance.
			if (isCloudAzureDbCheck) {
				HashMap versionHm = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties,
						debug, reportingName, portNo, instance, timeoutSecs);
				if (versionHm != null && versionHm.size() > 0 && versionHm.containsKey("versionString")) {
					String versionString = (String) versionHm.get("versionString");
					if (versionString != null && versionString.trim().length() > 0) {
						if (versionString.toUpperCase().indexOf("AZURE") > -1) {
							String instanceNameQuery = "select top 1 * from sys.dm_os_performance_counters";
							try {
								rs = st.executeQuery(instanceNameQuery);
								while (rs.next()) {
									cloudInstanceName = findInstance(rs.getString(1));
								}
								closeRs(rs);
							} catch (SQLException e) {
								e.printStackTrace();
							}
							isCloudAzureDb = true;
						}
						isCloudAzureDbCheck = false;
					}
				}
			}

			// The IN list accepts both the named-instance object and the default object. Names are
			// escaped with escapeSql so a quote cannot end the literal.
			String query = "";
			if (isCloudAzureDb) {

				query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in ('Latch Waits/sec','Total Latch Wait Time (ms)'"
						+ ")and object_name in('MSSQL$" + escapeSql(cloudInstanceName) + ":Latches','SQLServer:Latches')";

			} else {

				query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in ('Latch Waits/sec','Total Latch Wait Time (ms)'"
						+ ")and object_name in('MSSQL$" + escapeSql(instance) + ":Latches','SQLServer:Latches')";
			}

			// The -5 values remain if no row comes back for that counter.
			double totalLatchWaitTime = -5;
			double latchWaitPerSec = -5;
			try {
				ArrayList counterList = new ArrayList();
				for (int i = 0; i < counters.length; i++) {
					String counter = counters[i];
					if (counter != null && counter.trim().length() > 0) {
						counterList.add(counter.trim());
					}
				}
				System.out.println(entity+" counterList :"+counterList);

				// Rows are matched by counter name into slot 0 (waits) or slot 1 (total wait
				// time). If both objects return a row for the same counter, the later row wins.
				ArrayList currentList = new ArrayList(0);
				ArrayList<Double> finalDataList = new ArrayList<Double>();
				currentList.add(new Double(latchWaitPerSec));
				currentList.add(new Double(totalLatchWaitTime));
				rs = st.executeQuery(query);
				while (rs.next()) {
					gotResultSet = true;
					String counterName = rs.getString(2).trim();
					if (counterName.equalsIgnoreCase("Latch Waits/sec")) {
						latchWaitPerSec = rs.getDouble(4);
						currentList.set(0, new Double(latchWaitPerSec));
					} else if (counterName.equalsIgnoreCase("Total Latch Wait Time (ms)")) {
						totalLatchWaitTime = rs.getDouble(4);
						currentList.set(1, new Double(totalLatchWaitTime));
					}
					// counterList starts with every trimmed counter name, and each returned name
					// is removed from it, so whatever remains is reported as missing.
					if (counterList != null && counterList.contains(counterName)) {
						counterList.remove(counterName);
					}
				}

				closeRs(rs);
				closeStmt(st);
				closeConn(connection);
				System.out.println(entity+" Missing perfmon counters :"+counterList);
				if (counterList != null && counterList.size() > 0) {
					if (instance.equalsIgnoreCase("default") || cloudInstanceName.equalsIgnoreCase("default")) {
						logFileMessageFlag = toPrintErrorInLog();
						if (logFileMessageFlag) {
							logToErrorFile("Info :",entity,"Query :" +query+" for targetHost :" + targetHost + " reportingName :"
									+ reportingName + " Port :" + portNo + " Instance : " + instance);
							logToErrorFile("Info :",entity,"Missing perfmon counters " + counterList + " and there perfmon object " + "SQLServer:Wait Statistics"+ " for targetHost :"+targetHost+" reportingName :"+reportingName +" Port :"+portNo+" Instance : "+instance);
						}

					} else if (isCloudAzureDb) {
						logFileMessageFlag = toPrintErrorInLog();
						if (logFileMessageFlag) {
							logToErrorFile("Info :",entity,"Query :" +query+" for targetHost :" + targetHost + " reportingName :"
									+ reportingName + " Port :" + portNo + " cloudInstanceName : "+cloudInstanceName);
							logToErrorFile("Info :",entity,"Missing perfmon counters " + counterList + " and there perfmon object " + "'MSSQL$" +cloudInstanceName+ ":Wait Statistics'"+ " for targetHost :"+targetHost+" reportingName :"+reportingName +" Port :"+portNo);
						}
					} else {
						logFileMessageFlag = toPrintErrorInLog();
						if (logFileMessageFlag) {
							logToErrorFile("Info :",entity,"Query :" +query+" for targetHost :" + targetHost + " reportingName :"
									+ reportingName + " Port :" + portNo + " Instance : " + instance);
							logToErrorFile("Info :",entity,"Missing perfmon counters " + counterList + " and there perfmon object " + "'MSSQL$" +instance+ ":Wait Statistics'"+ " for targetHost :"+targetHost+" reportingName :"+reportingName +" Port :"+portNo);
						}
					}
				}
				
				// The first cycle that returns rows has no earlier sample, so both measures are
				// reported as -5.
				if (isFirstTime && gotResultSet) {
					finalDataList.add(new Double(-5));
					finalDataList.add(new Double(-5));
				}

				// Later cycles report rates through getDiff. For example, waits going from 1000 to
				// 1600 with timeSinceLastTest 60 gives 10. Wait time going from 30000 to 36000
				// gives 100, which is then multiplied by 1000 to 100000. Negative results are
				// reported as -5.
				if (gotResultSet && isFirstTime == false && currentList != null && currentList.size() > 0) {
					if (prevList != null && prevList.size() >0) {
						double currentwaitsPerSec = ((Double) currentList.get(0)).doubleValue();
						double currentTotalWaitTime = ((Double) currentList.get(1)).doubleValue();
						double prevwaitsPerSec = ((Double) prevList.get(0)).doubleValue();
						double prevTotalWaitTime = ((Double) prevList.get(1)).doubleValue();
						double finalcurrentwaitsPerSec = getDiff(currentwaitsPerSec, prevwaitsPerSec);
						double finalcurrentTotalWaitTime = getDiff(currentTotalWaitTime, prevTotalWaitTime) * 1000;

						if (finalcurrentwaitsPerSec < 0) {
							finalcurrentwaitsPerSec = -5;
						}

						if (finalcurrentTotalWaitTime < 0) {
							finalcurrentTotalWaitTime = -5;
						}

						finalDataList.add(new Double(finalcurrentwaitsPerSec));
						finalDataList.add(new Double(finalcurrentTotalWaitTime));
					} else {
						finalDataList.add(new Double(-5));
						finalDataList.add(new Double(-5));
					}

				}
				// Updated even when no rows came back. The -5 values stored then make getDiff
				// return -5 on the next cycle.
				prevList = (ArrayList) currentList.clone();
				isFirstTime = false;
				gotResultSet = false;

				// A cycle without rows adds no measures.
				if (finalDataList.size() > 0) {
					addNewMeasure(finalDataList);
				}

			} catch (Exception e) {
				logToErrorFile("Error :",entity +" computeMeasures targetHost :" +targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
				e.printStackTrace();
			} finally {
				closeRs(rs);
				closeStmt(st);
				closeConn(connection);
			}
		}
	}

	// Doubles single quotes so the value can sit inside a SQL string literal
	private String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns the text between the first "$" and the first ":", so "MSSQL$INST1:Latches" gives
	 * "INST1". A name without "$" gives an empty string, and a null or blank name is returned
	 * unchanged.
	 */
	private String findInstance(String name) {
		if (name != null && name.trim().length() > 0) {
			if (name.indexOf("$") > -1) {
				name = name.substring(name.indexOf("$") + 1, name.indexOf(":")).trim();
			} else {
				name = "";
			}
		}
		return name;
	}

	@Override
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	/**
	 * Close failures are ignored so cleanup never interrupts the caller.
	 */
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
		}
	}

	private void closeStmt(Statement st) {
		try {
			if (st != null) {
				st.close();
				st = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void closeConn(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns (now - previous) / timeSinceLastTest. It returns -5 when either sample is negative
	 * or the interval is not positive, so a -5 placeholder never turns into a rate.
	 */
	private double getDiff(double now, double previous) {
		double diff = -5;
		if (now >= 0 && previous >= 0 && timeSinceLastTest > 0) {
			diff = (now - previous) / timeSinceLastTest;
		}

		return diff;
	}

	/**
	 * Builds the test from command-line arguments and runs a single cycle with an empty data
	 * table.
	 */
	public static void main(String args[]) {
		MsSqlLatchTest test = new MsSqlLatchTest(args);
		test.computeMeasures(new Hashtable());
	}

	/**
	 * Throttles repeated log messages. Starting from flag true and counter 0, calls 1, 12, 23 and
	 * so on return true and the calls in between return false. The reset to 0 on the false branch,
	 * followed by the increment, restarts the cycle of eleven calls.
	 */
	boolean toPrintErrorInLog() {
		if (showErrorMessageFlag) {
			if (errorMessageCounter > 10 || errorMessageCounter == 0) {
				showErrorMessageFlag = true;
			} else {
				showErrorMessageFlag = false;
			}
			errorMessageCounter++;
		} else {
			if (errorMessageCounter > 10 || errorMessageCounter == 0) {
				showErrorMessageFlag = true;
				errorMessageCounter = 0;
			} else {
				showErrorMessageFlag = false;
			}
			errorMessageCounter++;
		}
		return showErrorMessageFlag;
	}
}
