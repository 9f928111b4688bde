/*
 * Collects index-fragmentation measures from SQL Azure databases and keeps per-object detail lines
 * for a companion class to upload. The constructor reads the object list, query timeout and two
 * fragmentation limits from test parameters. computeMeasures first requires a SQL Azure version of
 * 12 or above, then matches each configured entry to a database in dbList. For each database it
 * runs one fragmentation query per entry through SqlAzuIndexFragHelper and records one measure per
 * entry plus a "Summary" measure. High and very-high detail lists are stored in two public
 * hashtables that SqlAzuIndexFragTest_DD reads, and they stay filled until freeTest replaces them.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SqlAzuIndexFragTest extends AzureBase {
	private String fragmentationQuery = "";
	private String objectName = "";
	/**
	 * Maps "dbName:desc" keys to the result[1] detail list of each entry. computeMeasures only
	 * adds to it, so keys from earlier runs remain until freeTest.
	 */
	public Hashtable HighDDHash = new Hashtable();
	public Hashtable VeryHighDDHash = new Hashtable();
	/**
	 * Static and shared by every instance. It is filled once from the agent settings by the first
	 * constructor that finds it empty.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private java.util.StringTokenizer strToken = null;
	double highlimit = 30;
	double veryhighlimit = 50;
	/**
	 * Timeout in milliseconds that is passed to the helper query; the default of 1800000 is 30
	 * minutes.
	 */
	long queryTimeout = 1800000;
	public String useoption = "";
	ArrayList dbList = null;
	
	private boolean checkSqlAzureVersion = true;
	/**
	 * One counter throttles both the version message and the bad-format message, so each can reset
	 * the other's count.
	 */
	private int msgLogCounter = 0;
	/**
	 * computeMeasures only ever sets this to true, so once a version of 12 or above is seen, later
	 * runs skip straight to collection.
	 */
	private boolean isValidSqlAzureVersion = false;
	public SqlAzuIndexFragTest(String[] args) {

		super(args);
		setMeasureCount(measureCount);
		dbList = new ArrayList();
		dbList = getDBList(isMultipleDB);
		// Ends with an open parenthesis: computeMeasures appends the DMV arguments, the join to
		// sys.indexes and the filter for each entry.
		fragmentationQuery = "SELECT ps.database_id,db_name(ps.database_id) dbname,ps.OBJECT_ID,object_name(ps.object_id) objectname,ps.index_id,b.name as index_name,"
				+ "ps.avg_fragmentation_in_percent FROM sys.dm_db_index_physical_stats (";

		objectName = getValueForParam("object_name");
		String str = getValueForParam("Query_Time_out(Seconds)");
		if (str == null || str.trim().length() == 0) {
			queryTimeout = 1800000;
		} else {
			try {
				queryTimeout = Long.parseLong(str.trim());
				// The parsed number is multiplied by 60 * 1000, so a parameter of "30" gives
				// 1800000, the same as the default.
				queryTimeout = queryTimeout * 60 * 1000;
			} catch (Exception e) {
				queryTimeout = 1800000;
				e.printStackTrace();
			}
		}
       

		// Double-checked on the static sync0 lock, so concurrent constructors read the separator
		// only once.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}

		str = "";
		str = getValueForParam("Percentage_of_High_Fragmentation_Limit");
		if (str == null || str.trim().length() == 0) {
			highlimit = 30;
		} else {
			try {
				// Long.parseLong rejects decimals, so "30.5" throws and the limit falls back to
				// 30.
				highlimit = Long.parseLong(str.trim());
			} catch (Exception e) {
				highlimit = 30;
				e.printStackTrace();
			}
		}
		str = getValueForParam("Percentage_of_Very_High_Fragmentation_Limit");
		if (str == null || str.trim().length() == 0) {
			veryhighlimit = 50;
		} else {
			try {
				veryhighlimit = Long.parseLong(str.trim());
			} catch (Exception e) {
				veryhighlimit = 50;
				e.printStackTrace();
			}
		}
		needAgentlessDD = true;
	}

	

	public void computeMeasures(Hashtable params) {
				 String objectName = this.objectName;
		try {			
			if (checkSqlAzureVersion) {
				if (dbList == null || dbList.size() <= 0) {
					// With no database there is nothing to ask the version from, so the run ends
					// without any measure.
					logToErrorFile("Error  :",entity,"Failed to find the SQL Azure version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					return;
				} else {
						String dbName =(String) dbList.get(0);
						ArrayList sqlAzureVersionList = new ArrayList();
						sqlAzureVersionList = getSqlAzureVersion(dbName,reportingName+":"+targetHost+":"+portNo);
						if (sqlAzureVersionList != null && sqlAzureVersionList.size()>0) {
							// Only the first element of the version list is used, and it is
							// compared against 12.
							double dSqlAzureSubVersion = (Double) sqlAzureVersionList.get(0);
							if (dSqlAzureSubVersion >= 12) { isValidSqlAzureVersion = true;
							}
						} 						
					}

			}
			if (!isValidSqlAzureVersion) {
				// Trace: the first call logs and leaves the counter at 1; calls two to four only
				// count up to 4; the fifth logs again because 4 > 3.
				if (msgLogCounter > 3 || msgLogCounter ==0) {
					logToErrorFile("INFO",entity + " will run SQL AZURE VERSION 12 and above only ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			} else {

				Hashtable dbSchemaHash = new Hashtable();
				// object_name holds comma-separated entries such as "Disp:mydb.*" or
				// "Disp:mydb.table".
				strToken = new java.util.StringTokenizer(objectName, ",");
				while(strToken.hasMoreElements()) {
					String desc = "";
					String listStr = "";
					String listStr1 = "";
					String schema_name = "";
					String objectname = "";
					String listStr2 = strToken.nextToken();
					listStr1 = listStr2;
					// The colon must sit after index 0 to split off a display name; otherwise the
					// whole entry is both name and target.
					if (listStr1.indexOf(":") > 0) {
						desc = listStr1.substring(0, listStr1.indexOf(":"));
						listStr = listStr1.substring(listStr1.indexOf(":") + 1);
					} else {
						desc = listStr1;
						listStr = listStr1;
					}
					if (debug) {
						System.out.println("SqlAzuIndexFragTest:computeMeasures desc " + desc);
					}
					// For "mydb.*" the star is at 4, so substring(0, 3) gives "myd": the cut drops
					// the character just before the star, and an entry like "mydb*" would lose its
					// last letter.
					if (listStr.indexOf("*") > 0) {
						if (listStr.indexOf(":") > 0) {
							schema_name = listStr.substring(listStr.indexOf(":") + 1, listStr.indexOf("*") - 1);
						} else {
							schema_name = listStr.substring(0, listStr.indexOf("*") - 1);

						}
					} else if (listStr.indexOf(".") > -1) {
						schema_name = listStr.substring(0, listStr.indexOf("."));
						objectname = listStr.substring(listStr.indexOf(".") + 1);

					} else {
						
						// An entry with neither a star nor a dot is skipped, but a zero "Summary"
						// measure is still added for it.
						if(msgLogCounter > 10 || msgLogCounter ==0){
							logToErrorFile("Info :",entity,"Objectname not configured in proper format ::" + listStr+", Please give the following format <DisplayName>:<schema_name>.*. for targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);								
							msgLogCounter = 0;
						} 
						msgLogCounter ++;
						
						ArrayList listVal = new ArrayList();
						listVal.add(new Double(0));
						listVal.add(new Double(0));
						addNewMeasure("Summary", listVal);
						continue;
					}

					for (int i = 0; i < dbList.size(); i++) {
						String dbName = (String) dbList.get(i);
						// The part before the dot or star is matched case-insensitively against
						// database names. Entries with no matching database are dropped, and
						// matching raw entries are comma-joined per database.
						if (schema_name != null && schema_name.trim().length() > 0 && schema_name.equalsIgnoreCase(dbName) ) {

							if (dbSchemaHash.containsKey(dbName)) {
								String tmpStr = (String) dbSchemaHash.get(dbName);
								dbSchemaHash.put(dbName, tmpStr + "," + listStr2);
							} else {
								dbSchemaHash.put(dbName, listStr2);
							}

						}
					}
				}
				System.out.println(entity+":dbSchemaHash:"+dbSchemaHash+":targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);
			    
				// Declared outside the database loop, so each database's Summary totals also
				// include the entry measures of the databases before it in this run.
				ArrayList outMeasList = new ArrayList();
				for (int j = 0; j < dbList.size(); j++) {
					SqlAzuIndexFragHelper fragObj = new SqlAzuIndexFragHelper();
					try {
						String dbName = (String) dbList.get(j);
						if (debug) {
							fragObj.debug = true;
						}
						System.out.println(entity+":dbName:"+dbName+":targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);
						// A new helper and connection are made for every database, and the finally
						// block releases each of them.
						boolean status = fragObj.setConnection(targetHost, portNo, userName, password, domain, instance, ssl, isNTLMv2, dbName);
						if (!status) {
							System.out.println("SqlAzuIndexFragTest: Unable to get database connection :targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);
							logToErrorFile("SqlAzuIndexFragTest","ComputeMeasures method","Unable to get Database connection reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);
							// One failed connection ends the whole run, so later databases get no
							// measures. The finally block still runs.
							return;
						}

						String objStr = "";
						if (dbSchemaHash != null && dbSchemaHash.containsKey(dbName)) {
							objStr = (String) dbSchemaHash.get(dbName);
						}

						strToken = new java.util.StringTokenizer(objStr, ",");
						String desc = "";
						String listStr = "";
						String schema_name = "";
						double dTotal = 0;
						double dVeryHighTotal = 0;
						while (strToken.hasMoreTokens()) {
							listStr = strToken.nextToken();
							if (debug) {
								System.out.println("SqlAzuIndexFragTest:computeMeasures listStr " + listStr+":targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);

							}
							// The stored entry still carries its display name, so it is split
							// again to recover desc and the target.
							if (listStr.indexOf(":") > 0) {
								desc = listStr.substring(0, listStr.indexOf(":"));
								listStr = listStr.substring(listStr.indexOf(":") + 1);
							} else {
								desc = listStr;
							}

							if (debug) {
								System.out.println("SqlAzuIndexFragTest:computeMeasures desc " + desc +":targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);
							}
							// The star form queries every object of the database: DB_ID picks it,
							// and the NULL object, index and partition arguments widen the scan,
							// using LIMITED mode.
							if (listStr.indexOf("*") > 0) {
								if (listStr.indexOf(":") > 0) {
									schema_name = listStr.substring(listStr.indexOf(":") + 1, listStr.indexOf("*") - 1);
								} else {
									schema_name = listStr.substring(0, listStr.indexOf("*") - 1);
								}
								if (debug) {
									System.out.println("SqlAzuIndexFragTest:computeMeasures need metrics for complete schema "+ schema_name);
								}

								// single quotes are doubled so the names stay inside the N'...' literals
								fragObj.executeThread(schema_name, fragmentationQuery + "DB_ID(N'"+ schema_name.replace("'", "''") + "'),NULL, NULL, NULL, 'LIMITED') AS ps "
										+ " INNER JOIN sys.indexes AS b ON ps.OBJECT_ID = b.OBJECT_ID AND ps.index_id = b.index_id WHERE "
										+ " ps.avg_fragmentation_in_percent > 0 order by avg_fragmentation_in_percent desc OPTION (MaxDop 1)",fieldSep, queryTimeout, highlimit, veryhighlimit);
								
								
							} else if (listStr.indexOf(".") > -1) {
								schema_name = listStr.substring(0, listStr.indexOf("."));
								String objectname = listStr.substring(listStr.indexOf(".") + 1);
								if (debug) {
									System.out.println("SqlAzuIndexFragTest:computeMeasures need metrics for  schema "+ schema_name + " and for Obect " + objectname);

								}
								// The dotted form narrows the DMV to one object through OBJECT_ID,
								// run in the context of the database the helper is connected to.
								fragObj.executeThread(schema_name, fragmentationQuery + "DB_ID(N'"+ schema_name.replace("'", "''") + "'),OBJECT_ID(N'" + objectname.replace("'", "''") + "'), NULL, NULL, 'LIMITED') AS ps "
										+ " INNER JOIN sys.indexes AS b ON ps.OBJECT_ID = b.OBJECT_ID AND ps.index_id = b.index_id WHERE "
										+ "  ps.avg_fragmentation_in_percent > 0 order by avg_fragmentation_in_percent desc OPTION (MaxDop 1)",fieldSep, queryTimeout, highlimit, veryhighlimit);
								
										
								}

							// A null result adds no measure or detail for this entry and does not
							// stop the remaining entries.
							if (fragObj.result == null) {
								System.out.println("SqlAzuIndexFragTest:Metrics for schema "+ schema_name + " is null "+":targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);
								logToErrorFile("SqlAzuIndexFragTest","Metrics for schema "+schema_name,	" is null reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);									
								continue;
							} else {
								// This key is the same one the DD class looks up after stripping a
								// leading "+" from its unique key.
								String measureInfo = dbName + ":"+ desc;
								System.out.println(entity+":measureInfo:"+measureInfo+":targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);								
								
								if (fragObj.result != null) {									
									if (debug) {
										System.out.println("SqlAzuIndexFragTest[]:computeMeasures Measure list for descriptor "+ desc + " is " + fragObj.result[0]	+":targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);										
									}
									// result[0] is the measure list for the entry. The Summary
									// loop reads its elements 0 and 1 as the high and very-high
									// values.
									addNewMeasure(measureInfo, fragObj.result[0]);
									ArrayList outList = new ArrayList();
									outList.add(fragObj.result[0]);
									outMeasList.add(outList.get(0));
								}

								// Detail lists are stored only when non-empty, so an entry with no
								// fragmented index leaves no key in the hashtable.
								if (fragObj.result[1] != null	&& fragObj.result[1].size() > 0) {
									if (debug) {
										System.out.println("SqlAzuIndexFragTest:computeMeasures DD high Measure list for descriptor "+ desc + " is " + fragObj.result[1]+":targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);											
									}
									HighDDHash.put(measureInfo,	fragObj.result[1]);
								}

								if (fragObj.result[2] != null && fragObj.result[2].size() > 0) {
									if (debug) {
										System.out.println("SqlAzuIndexFragTest:computeMeasures DD very high Measure list for descriptor "+ desc + " is "	+ fragObj.result[2]+":targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);										
									}
									VeryHighDDHash.put(measureInfo,fragObj.result[2]);
								}
							}

							System.out.println("SqlAzuIndexFragTest:computeMeasures outMeasList " + outMeasList+ " :targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);								
						} /* while end */
						if (outMeasList != null && outMeasList.size() > 0) {

							// Worked example: entry lists [2, 1] and [3, 0] give dTotal 5 and
							// dVeryHighTotal 1.
							for (int i = 0; i < outMeasList.size(); i++) {
								ArrayList tempHighVeryhighList = (ArrayList) outMeasList.get(i);
								if (tempHighVeryhighList != null && tempHighVeryhighList.size() > 0) {
									double tempHigh = (Double) tempHighVeryhighList.get(0);
									double tempVeryHigh = (Double) tempHighVeryhighList.get(1);
									dTotal = dTotal + tempHigh;
									dVeryHighTotal = dVeryHighTotal + tempVeryHigh;
								}
							}
						}
						ArrayList summaryList = new ArrayList();
						summaryList.add(new Double(dTotal));
						summaryList.add(new Double(dVeryHighTotal));
						System.out.println(entity+ "Summary"+":summaryList::"+summaryList+" targetHost :"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);								
						// Added once per database, after its entries, even when no entry matched
						// that database, in which case the totals can be zero.
						addNewMeasure("Summary", summaryList);
						
					} catch (Exception e) {
						logToErrorFile("Error :"," SqlAzuIndexFragTest:computeMeasures execute  query reportingName :"+ reportingName + " Port :" + portNo+" Instance : "+instance,e.toString());
						e.printStackTrace();
						
						fragObj.releaseConnection();
					} finally {
						fragObj.releaseConnection();
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :"," SqlAzuIndexFragTest:computeMeasures execute  query reportingName :"+ reportingName + " Port :" + portNo+" Instance : "+instance,e.toString());
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Replaces both detail tables so that keys from earlier runs are dropped.
	 */
	public void freeTest() {
		VeryHighDDHash = new Hashtable();
		HighDDHash = new Hashtable();

	}
	/**
	 * Runs a single collection with empty parameters, then waits one second before exiting.
	 */
	public static void main(String[] args) {
		SqlAzuIndexFragTest test = new SqlAzuIndexFragTest(args);	
		
			try {
				test.computeMeasures(new Hashtable());
				Thread.sleep(1000);
			} catch (Exception e1) {

				e1.printStackTrace();
			}
		
				 	
	}

}
