/*
 * Collects per-database space measures from a SQL Server instance and passes one row per database,
 * and optionally per file, to addNewMeasure. The constructor reads and normalizes connection
 * parameters. computeMeasures connects and checks the server version on its first call, then on
 * each call builds an MsSqlDbStats, fills log sizes through perfmon (getLogFile) or through the
 * stats object, and turns the database and file statistics into named rows. Row names and their
 * case variants are tracked in infoCaseHash and infoCaseList, which persist across calls so a name
 * keeps the same suffix. toPrintErrorInLog limits how often missing-counter messages are logged.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlSpaceTest extends GenericTest {

	private boolean isNTLMv2 = false;
	private String user, passwd, dbName;
	private String instance = null;
	/**
	 * Kept as "none" when the domain parameter is absent; the constructor also resets a null value
	 * to this.
	 */
	private String domain = "none";
	/**
	 * Holds "true" when the ssl parameter was y or yes; any other given value is kept as written.
	 */
	private String ssl = "false";
	private String excludeDb = "none";
	/**
	 * Baseline for the DBCC update interval; it is reset each time computeMeasures requests an
	 * update.
	 */
	private long startTime;

	String sysOS = null;
	public String[] instanceName;
	private static final String firstobj = "MSSQL$" ;
	private static final String restobj = ":Databases";
	/**
	 * Perfmon object for the default instance; computeMeasures replaces it once for a named
	 * instance.
	 */
	private String counterObj = "SQLServer:Databases";
	/**
	 * getLogFile reads only the first counter, taking column 0 of each result row.
	 */
	private static String counterNames[] = new String[] {
		"Log File(s) Size (KB)"
	};

	private boolean isvalidTest = false;
	private EgJNIUtil egPerfUtil = null;	
	/**
	 * Set once by the version check in computeMeasures; false means file-level rows are filled
	 * with -5.
	 */
	private boolean isvalidTestVer = false;
	/**
	 * Guards the product-series check, separate from isValidCheckDone, which guards the
	 * 2005-or-later check.
	 */
	private boolean validCheckDone=false; 
	private boolean usePerfmon = true ;
	public String useoption =  "";
	private Properties infoProperties;
	private boolean isAboveSql2000 = false;
	private boolean isValidCheckDone = false;
	private boolean isMessageLogged = false;
	private int timeoutSecs=120;

	/**
	 * Maps a lower-cased row name to every case spelling seen so far; its list size gives the next
	 * copy number.
	 */
	private Hashtable infoCaseHash = new Hashtable();
	/**
	 * Every row name already reported, including "__CopyN" names, so a name resolves the same way
	 * on later calls.
	 */
	private ArrayList infoCaseList = new ArrayList();
	boolean showErrorMessageFlag = true;
	/**
	 * Counts calls to toPrintErrorInLog and decides which of them may log.
	 */
	int errorMessageCounter = 0;
	boolean logFileMessageFlag = true;
	private boolean isInfoCheck = true;
	

	public MsSqlSpaceTest(String args[]) {

		super( args );
		// measureCount comes from the superclass and later decides whether per-file rows are built
		// (more than six).
		setMeasureCount( measureCount );

		try {
			user = getValueForParam("user");
			passwd = getValueForParam("password");
			instance = getValueForParam("instance");
			excludeDb = getValueForParam("excludedb");
			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			String usePerfmonParam = getValueForParam("usePerfmon");


			// The upper-cased OS name later decides whether log space is collected; without it the
			// constructor stops before normalizing the other parameters.
			sysOS = System.getProperty("os.name");
			if ( sysOS  == null ) {
				logToErrorFile("Error" ,"MsSqlSpaceTest.constructor", "Operating System Name not Found");
				return;
			}
			sysOS = sysOS.trim().toUpperCase();

			if  ( domain == null ) {
				domain = "none";
			}
			// Treats a missing password, "NULL" or "none" in any case as an empty password.
			if ( (passwd == null) || (passwd.equalsIgnoreCase("NULL")) ||(passwd.equalsIgnoreCase("none")) ) {
				passwd = "";
			}

			String ntlmParam = getValueForParam("isntlmv2");
			// NTLMv2 is on only for true, yes or y; anything else, including absence, leaves it
			// off.
			if ( ntlmParam != null && (ntlmParam.trim().equalsIgnoreCase("true") || ntlmParam.trim().equalsIgnoreCase("yes") 
					|| ntlmParam.trim().equalsIgnoreCase("y")) ) {
				isNTLMv2 = true;
			}
			else {
				isNTLMv2 = false;
			}

			if ( ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")) ) {
				ssl = "true";
			}

			// Perfmon stays the log-size source unless the parameter is false or no.
			if ( usePerfmonParam != null && (usePerfmonParam.trim().equalsIgnoreCase("false") || 
					usePerfmonParam.trim().equalsIgnoreCase("no")) ) {
				usePerfmon = false ;
			}
			startTime = System.currentTimeMillis();
			// The host string is normalized here before any connection is made.
			targetHost = com.eg.IPV6Helper.getValidIPAddress( targetHost );
			
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR:" ,(entity+" exception happened in constructor for targetHost :" +
					targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance  ), e.toString());
		}
	}

	public void computeMeasures(Hashtable outMeasures) {
		Object lock = null;
		String productSeries ="";
		// The connection option and properties are obtained once and reused by the version check
		// on later calls.
		if (isInfoCheck) {

			System.out.println(entity + " (First time) isInfoCheck::" + isInfoCheck + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance );
			
			isInfoCheck = false;
			useoption = ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs); 
			infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
		}
		// The version result is cached, so a server below 2005 is skipped on every call without
		// new queries.
		if (!isValidCheckDone) {
				isAboveSql2000 = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug);
				isValidCheckDone = true;
			}
			if (!isAboveSql2000) {			
				if (!isMessageLogged) {
					isMessageLogged = true;
					logToErrorFile("Info :" ," MsSqlSpaceTest support from MsSql server 2005 onwards ", targetHost);
					
				}			
				// Returns with no rows on unsupported servers, and the info message is logged only
				// once.
				isNewDynamicInfoTest = true;			
				return ;			
			}	

		if ( !isvalidTest ) {

			// Named instances use "MSSQL$" plus the name, e.g. instance SQLEXP gives
			// MSSQL$SQLEXP:Databases; default or none keep SQLServer:Databases.
			if (instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none") ) {
				counterObj = counterObj;
			}
			else {
				counterObj = firstobj + instance + ":Databases";
			}
			isvalidTest = true ;
		}

		MsSqlDbStats saStats = null;
		try {
			// A new stats object is opened on "master" each call and closed at the end of the
			// method.
			saStats = new MsSqlDbStats(targetHost,portNo,"master",user,passwd, domain,instance, ssl,true,isNTLMv2, timeoutSecs);
			saStats.setConnection(timeoutSecs);

			if(excludeDb  != null){
				saStats.setExcludeDb(excludeDb);
			}

			com.eg.EgTesterInfo info = new com.eg.EgTesterInfo("agent");

			// The interval is read in hours and turned into milliseconds, e.g. 2 becomes
			// 7,200,000.
			double interval = info.getDbccupdateinterval();
			if (interval > 0) {
				interval = (interval * 60 * 60 * 1000);
			}
			long endTime = System.currentTimeMillis() - startTime;
			double totalTime = endTime + 0.0;

			// A DBCC update is requested only when the interval has elapsed since startTime, e.g.
			// 90 minutes after start with a 1-hour interval; startTime then restarts.
			if (interval > 0 && interval <= totalTime) {
				saStats.dbccUpdate = true;
				startTime = System.currentTimeMillis();
			}
			else {
				saStats.dbccUpdate = false;
			}
			// Log file sizes are gathered only on Windows; elsewhere no log table is set.
			if ( sysOS.trim().startsWith("WIN") ) {
				if (saStats.executeLogSpace())	{

					// The database names double as perfmon instance names for the log-size
					// counter.
					int cnt = saStats.dbNames.length;
					instanceName=new String[cnt];
					for (int i=0;i<cnt;i++){
						instanceName[i]= saStats.dbNames[i] ;
					}
					Hashtable ht ;
					if(usePerfmon){
						 ht = getLogFile(instanceName);
					}
					else {
						 ht = saStats.getLogFile(instance);
					}
					// An empty or null result leaves the stats object's log table untouched.
					if (ht != null && ht.size() >0) {
						saStats.setLogTable(ht);
					}
				}
			}
			/** 
			 * To validate the testversion is greater than SQL 2008 R2		
			 */
			if(!validCheckDone){
				HashMap serverInfo = new HashMap();
				validCheckDone = true;
				serverInfo = saStats.getVersion(true);
				if(serverInfo != null && serverInfo.size()>0){
					productSeries = (String)serverInfo.get("productSeries");
				}
			
				// Series 8., 9., 10.0, or any containing 10.50.1 (e.g. 10.50.1600) disable file
				// rows; 10.50.2500 passes. An empty series matches none of these and counts as
				// supported.
				if(productSeries.trim().startsWith("9.") || productSeries.trim().startsWith("8.") 
				|| productSeries.trim().startsWith("10.0") || productSeries.indexOf("10.50.1") > -1){
					System.out.println("MsSqlSpace test will support from Microsoft sql server 2008 R2(SP1) onwards");
					isvalidTestVer = false;
				}
				else {
					isvalidTestVer = true;
				}
			}

			if (saStats.executeDbSpace()) {

				ArrayList resultList = new ArrayList();

				Hashtable resultHash = new Hashtable();
				// File details are fetched only when both more than six measures are configured
				// and the version passed.
				if (measureCount > 6 && isvalidTestVer ) {
					resultHash = saStats.getDbSpacedetails(reportingName,targetHost);
				}

				int rscount = saStats.dbNames.length;
				for(int i=0; i<rscount;i++) {
					ArrayList alResult = saStats.getDbSpaceStats(saStats.dbNames[i]);

					// Marks whether the ":Summary" row for the current database has already been
					// added.
					int base = 0;
					if (measureCount > 6) {

						if (!isvalidTestVer) {
							// Unsupported versions still report a summary row, padding the
							// database stats with four -5 values.
							double value = -5;

							alResult.add(new Double(value));
							alResult.add(new Double(value));
							alResult.add(new Double(value));
							alResult.add(new Double(value));

							ArrayList al = new ArrayList();
							al.add(saStats.dbNames[i]+":Summary");
							al.add(alResult);

							resultList.add(al);

							
						}
						else {
							ArrayList hKeyList = (ArrayList) resultHash.get(saStats.dbNames[i]);
							// A database with no file details gets the same padded summary row.
							if (hKeyList == null) {
								double value = -5;

								alResult.add(new Double(value));
								alResult.add(new Double(value));
								alResult.add(new Double(value));
								alResult.add(new Double(value));

								ArrayList al = new ArrayList();
								al.add(saStats.dbNames[i]+":Summary");
								al.add(alResult);
								
								resultList.add(al);
							}
							else {
								for (int j=0; j < hKeyList.size(); j++) {

									Hashtable hash = (Hashtable) hKeyList.get(j);
									Enumeration hEnum;
									hEnum = hash.keys();
									String nextKey = "";
									// Takes the last key of each entry as the file name; the
									// entry's values are read under that key.
									while (hEnum.hasMoreElements() ) {
										nextKey = (String) hEnum.nextElement();
									}
									ArrayList calList = (ArrayList) hash.get(nextKey);
									if (calList != null) {
										double dataSizeMB = 0;
										double freeDataMB = 0;
										double usedDataper= 0;
										double d1 = (Double)calList.get(0);
										double d2 = (Double)calList.get(1);

										// Free space is d1 minus d2 only when both are positive
										// and d1 is larger, e.g. 100 and 30 give 70; otherwise -5.
										if (d1 > 0 && d2 > 0 && d1 > d2) {
											freeDataMB = d1-d2;
										}
										else {
											freeDataMB = -5;
										}

										// The percentage is the free part of d1, e.g. (70/100)*100
										// = 70; it is -5 when free space is not positive or not
										// below d1.
										if (freeDataMB > 0 && d1 > 0 && d1 >freeDataMB) {
											usedDataper =( freeDataMB/d1)* 100;
										}
										else {
											usedDataper = -5;
										}

										// Cloned so the padding does not change alResult, which
										// later files of the same database reuse.
										ArrayList cloneAlResult = (ArrayList)alResult.clone();
										ArrayList al = new ArrayList();
										// The summary row is added once per database, just before
										// its first file row; if every file entry lacks values, no
										// row is added for that database.
										if (base == 0) {
											base = 1;
											cloneAlResult.add(new Double(-5));
											cloneAlResult.add(new Double(-5));
											cloneAlResult.add(new Double(-5));
											cloneAlResult.add(new Double(-5));

											al.add(saStats.dbNames[i]+":Summary");
											al.add(cloneAlResult);
											resultList.add(al);


										}

										ArrayList dbfilespaceList = new ArrayList();				

										// Six -5 values stand in for the database-level measures
										// so file rows line up with the summary columns.
										dbfilespaceList.add(new Double(-5));
										dbfilespaceList.add(new Double(-5));
										dbfilespaceList.add(new Double(-5));
										dbfilespaceList.add(new Double(-5));
										dbfilespaceList.add(new Double(-5));
										dbfilespaceList.add(new Double(-5));

										dbfilespaceList.add(calList.get(0));
										dbfilespaceList.add(new Double(freeDataMB));
										dbfilespaceList.add(new Double(usedDataper));
										dbfilespaceList.add(calList.get(2));

										al = new ArrayList();
										al.add(nextKey);
										al.add(dbfilespaceList);
										resultList.add(al);
										
									}
								}
							}
						}
					}
					else {
						// With six or fewer measures, each database is reported under its plain
						// name with its stats as returned.
						ArrayList al = new ArrayList();
						al.add(saStats.dbNames[i]);
						al.add(alResult);
						resultList.add(al);
					}

				}
				System.out.println(entity + ":outMeasList::" + resultList  + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance );
				
				if ( resultList != null && resultList.size() > 0) {

					String measName = "";
					String infoName = "";
					String childInfoName = "";
					for ( int j = 0; j < resultList.size(); j++ ) {
						ArrayList outList = (ArrayList) resultList.get(j);
						measName = "";
						childInfoName = "";
						measName = (String) outList.get(0);
						ArrayList measValues = (ArrayList)outList.get(1);	
						
						String measDesc = measName.toLowerCase();

						boolean isNewInfo = true;

						// Looks for a name already reported, either exactly or as the base of a
						// "__CopyN" name, e.g. "db1" matches "db1__Copy1".
						if (infoCaseList != null &&
								infoCaseList.size() > 0) {
							for (int t = 0 ; t < infoCaseList.size() ; t++) {
								String infoObj = (String) infoCaseList.get(t);
								if (infoObj.indexOf("__") > -1) {
									if (measName.equals(infoObj.substring(0, infoObj.indexOf("__")))) {
										isNewInfo = false;
										infoName = infoObj;
										// Adding the list size ends the loop after the first
										// match.
										t += infoCaseList.size();
									}
								} else {
									if (infoCaseList.contains(measName)) {
										isNewInfo = false;
										infoName = measName;
										t += infoCaseList.size();
									}
								}
							}
						}
						
					if (isNewInfo) {						
						System.out.println(entity + ":measDesc is a new info::" + measName);
						if (infoCaseHash != null &&
									infoCaseHash.size() > 0) {
									// A new spelling of a known lower-cased name gets a copy
									// suffix, e.g. "DB1" seen first makes "db1" become
									// "db1__Copy1".
									if (infoCaseHash.containsKey(measDesc)) {
										ArrayList infoAlist = (ArrayList) infoCaseHash.get(measDesc);
										int size = infoAlist.size();
										infoAlist.add(measName);
										infoCaseHash.put(measDesc, infoAlist);
										infoName = measName + "__Copy" + size;
										infoCaseList.add(infoName);
										isNewInfo = true;
									} else {
										ArrayList infoAlist = new ArrayList();
										infoAlist.add(measName);
										infoCaseList.add(measName);
										infoCaseHash.put(measDesc, infoAlist);
										infoName = measName;
										isNewInfo = false;
									}
								} else {
									ArrayList infoAlist = new ArrayList();
									infoAlist.add(measName);
									infoCaseHash.put(measDesc, infoAlist);
									infoCaseList.add(measName);
									infoName = measName;
									isNewInfo = false;
								}
					 }
					System.out.println(entity + ":Passing measure INFO::" 
                               + infoName + "::" + measValues);
					addNewMeasure(infoName, measValues);
					
					}
					
					System.out.println(entity + ":infoCaseList::" + infoCaseList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
					System.out.println(entity + ":infoCaseHash::" + infoCaseHash + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :" ,(entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance), e.toString());
			e.printStackTrace();
			saStats.close();
		}
		saStats.close();
	}

	public Hashtable getLogFile(String[] instances) {
		Hashtable htLogSpace = new Hashtable();
		try {
			double result[][] = null;
			// Agent mode reads counters locally; agentless mode reads them from targetHost only
			// when perfmon is enabled, otherwise result stays null.
			if (!meAgentless) {
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				result = egPerfUtil.getCounterValue(counterObj, instances, counterNames);
			} else {
				if (isPerfmon) {
					checkNbt();
					// Without a NetBIOS name the error is recorded and the helper stopped,
					// returning an empty table.
					if (nbtName == null) {
						errorMsg = "Failed to get the NETBios name for  " + reportingName;
						setErrorMessage(errorMsg);
						stopTest();
						return htLogSpace;
					}
					if (egPerfUtil == null) {
						com.egurkha.util.EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil();
					}
					result = egPerfUtil.getCounterValue(counterObj, instances, counterNames, targetHost, "perfmon");
				}
			}
			// A null result is logged (throttled), the helper is stopped and an empty table
			// returned.
			if (result == null) {
				String counterIs = counterNames[0];
				logFileMessageFlag = toPrintErrorInLog();
					if (logFileMessageFlag) {
					logToErrorFile("Info :" , entity, ("Missing perfmon object is " + counterObj +
                    " and there perfmon counters [ " + counterIs + " ] for the targetHost :" + targetHost + 
					" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance));
				}
				stopTest();
				return htLogSpace;
			}
			int len = result.length;
			// Each row matches the instance at the same index; negative values are logged but
			// still stored.
			for (int i = 0; i < len; i++) {
				String key = instances[i];
				double value = result[i][0];
				if (value < 0) {
					String counterIs = counterNames[0];
					logFileMessageFlag = toPrintErrorInLog();
					if (logFileMessageFlag) {
						logToErrorFile("Info :" , entity , ("Missing perfmon counter [ " + counterIs
	                               + " ] on perfmon object " + counterObj 
                                   + " for targetHost :" + targetHost + " reportingName :" + reportingName 
                                   + " Port :" + portNo + " Instance : " + instance));
					}
				}
				htLogSpace.put(key, new Double(value));
			}

		} catch (Exception e) {
			// Exceptions are only printed, so the caller receives whatever entries were stored
			// before the failure.
			System.out.println("[MsSqlSpaceTest] Exception occured while calling getLogFile " + e);
		}
		return htLogSpace;
	}
		
	/**
	 * Releases the perfmon helper; the next getLogFile creates a new one.
	 */
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
		instanceName = null;
	}

	public static void main( String args[] ) {

		// Runs a single collection cycle with command-line arguments and discards the results.
		MsSqlSpaceTest mstst = new MsSqlSpaceTest(args);
		Hashtable hash = new Hashtable();
		mstst.computeMeasures(hash);
	}

	/**
	 * Allows logging on the first call and then once every eleven calls: counter 0 logs, counters
	 * 1 to 10 do not, and at 11 the flag resets and logging resumes.
	 */
	boolean toPrintErrorInLog() {
		if (showErrorMessageFlag) {
			if ( (errorMessageCounter > 10) || (errorMessageCounter ==0) ) {
				showErrorMessageFlag = true;
			} else {
				showErrorMessageFlag = false;
			}
			errorMessageCounter += 1;
		} else {
			if ( (errorMessageCounter > 10) || (errorMessageCounter ==0) ) {
				showErrorMessageFlag = true;
				errorMessageCounter = 0;
			}
			errorMessageCounter += 1;
		}
		return showErrorMessageFlag;       
	}
}
