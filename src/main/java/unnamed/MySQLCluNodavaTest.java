/*
 * Checks whether a MySQL server and, when it belongs to an InnoDB cluster, each of its member
 * instances accept a JDBC login and answer a query. It first times a login and a "select
 * @@version" query on the configured host and always adds a seven-value "Summary" row. If login
 * failed it stops. If the version string names an NDB cluster it adds a row of placeholders and
 * stops. Otherwise it reads the cluster metadata tables, closes the main connection, and repeats
 * the login-and-query timing on every listed instance, adding one row per host name.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MySQLCluNodavaTest extends EgMySQLCluBase{

	/**
	 * Shared by every instance and loaded only once, on the first construction that sees it empty;
	 * sync0 is the lock that guards that load.
	 */
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");
	/**
	 * Both flags are set to true during a call, and nothing in this class sets them back to false,
	 * so once true they stay true for later calls.
	 */
	private boolean isInnoDB = false;
	private boolean isInnoDBCluster = false;
	/**
	 * Maps "Summary" or a node host name to the list of stack traces from failed connections. One
	 * list per call is stored under every key, so each entry holds all traces from that call.
	 * freeTest swaps in an empty table.
	 */
	public Hashtable nodeHash = new Hashtable();
	public MySQLCluNodavaTest(String[] config) {
		super(config);
		// specify number of measures computed at a time
		setMeasureCount(measureCount);

		// Checked again inside the lock so that two constructors racing here fetch the separator
		// only once.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0)
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
			}
		}
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		
	}

	/**
	 * With forAgentTest true the per-node rows and the NDB placeholder row are only printed, but
	 * the Summary row is still added.
	 */
	public void debugComputeMeasures(Hashtable measureList, boolean forAgentTest) {
			Connection conn = null;
			Statement stmt = null;
			ResultSet rs = null;
			// -5 is the value the code keeps for anything it could not measure; each measured
			// value overwrites it only when its step succeeds.
			double avail = -5;
			double accessTime = -5;
			double queryTime = -5;
			double loginSuccessRate = -5;
			double queryTries = -5;
			double legacyLoginSuccessRate = 0;
			String msg="";
			ArrayList poweredList = new ArrayList();
			ArrayList clusolatedList = new ArrayList();
			
			
			
			long ts = 0;
			long t1;
			long t2;
			double loginTime = -5;
			try {
				double loginSuccess = 0;
				try {
					// ts marks the start of the login; accessTime and loginTime below are both
					// measured from here.
					ts = System.currentTimeMillis();
					conn = DriverManager.getConnection("jdbc:mysql://" + targetHost
						+ ":" + portNo + "/" + db + "?serverTimezone=UTC",
							userName, password);
							loginSuccess = 100;
				}catch(Exception e1){
					msg = EgInstallInfo.getStackTraceAsString(e1).toString();
					clusolatedList.add(msg);
					// On a failed connect the trace is recorded, conn stays null and every later
					// step that needs conn is skipped.
					nodeHash.put("Summary",clusolatedList);
					
				}
					

	     		if (loginSuccess == 100) {
					legacyLoginSuccessRate = loginSuccess;
				}
				try {
					if (conn != null) {
							t1 = System.currentTimeMillis();
							// The time is in seconds; a connect that takes 250 ms gives 0.25.
							accessTime = (t1 - ts) / (double) 1000;

							try {
								stmt = conn.createStatement();

							} catch (Exception e1) {

								putErrorMessageToLogfile("MySQL Cluster Node Availability Failed to Create Statement");
								printOutStackTrace("Error: MySQL Cluster Node Availability Failed to Create Statement", e1);
								// If creating the statement fails, stmt stays null, so no query
								// runs and the null-rs branch sets loginSuccessRate to 0.
								closeConn(conn);
							}

							t1 = System.currentTimeMillis();
							String query = "select @@version";
							if (stmt != null) {
								rs = stmt.executeQuery(query);
							}
							if (rs != null){
								// queryTries counts the rows that "select @@version" returns,
								// normally 1, and falls back to 0 if reading them throws; a 40 ms
								// query gives queryTime 0.04.
								queryTries = 0;
							loginSuccessRate = 100;
							queryTime = (System.currentTimeMillis() - t1)/ (double) 1000;
					
								try{
			        					
					        				while (rs.next()){
					        					queryTries = queryTries+1; 
					        				
					        				}
					        				closeRs(rs);
											closeStmt(stmt);
					        			
			        				}catch(Exception e) { queryTries = 0; }
							}else{
								loginSuccessRate = 0;
								queryTime =-5;
							}
							
							t2 = System.currentTimeMillis();

							if (legacyLoginSuccessRate == 100) {
								// loginTime covers both the connect and the query; 250 ms plus 50
								// ms gives about 0.3.
								loginTime = (t2 - ts) / (double) 1000;
								
								
							}else{
								loginTime = -5;
					
							}

					}
				}catch (Exception e) {
					String traceStr = e.toString();
					logToErrorFile("INFO :", entity, "Exception occured in "
							+ " targetHost " + targetHost + " Error::"
							+ traceStr + " reportingName :" + reportingName);
					closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);
				
				} finally {
					// Only the result set and statement are closed here; conn stays open for the
					// version check below.
					closeRs(rs);
					closeStmt(stmt);
					
				}
				// The first and third values are always equal: both are 100 after a successful
				// connect and 0 otherwise.
				ArrayList valueList = new ArrayList();
				valueList.add(new Double(legacyLoginSuccessRate));
				valueList.add(new Double(loginTime));
				valueList.add(new Double(loginSuccess));
				valueList.add(new Double(accessTime));
				valueList.add(new Double(loginSuccessRate));
				valueList.add(new Double(queryTime));
				valueList.add(new Double(queryTries));
			
				addNewMeasure("Summary", valueList);
				
				// A zero rate means conn is null, so the method returns before using it; the outer
				// finally still runs.
				if (legacyLoginSuccessRate == 0) {
					putErrorMessageToLogfile("connection is null");
					return;
				}
				
		        try {
		            // A fresh statement is needed because the first one was closed in the finally
		            // block above.
		            stmt = conn.createStatement();
		        } catch (SQLException sqle1) {
		            putErrorMessageToLogfile("MySQL Cluster Availability Failed to Create Statement");
								printOutStackTrace("Error: MySQL Cluster Availability Failed to Create Statement", sqle1);
								closeConn(conn);
		            return;
		        } 
				
				String query = "select @@version"; 
				String innodbClusterQuery = "select * from mysql_innodb_cluster_metadata.clusters";  
				rs = stmt.executeQuery(query);
				String versionString = "";
		        while (rs.next()) {
		             versionString = rs.getString(1);

		        }
		        printOut("versionString :"+versionString);
		        closeRs(rs);
		        if(versionString != null && versionString.trim().length() > 0) {
		        // Both substrings must appear, and the match is case-sensitive. When both are
		        // present, seven -5 values are added without a key; any other version takes the
		        // InnoDB branch.
		        if (versionString.indexOf("ndb") > -1 && versionString.indexOf("cluster") > -1 )  {
		        	
		        	 ArrayList valueList1 = new ArrayList();
		        		valueList1 .add(new Double(-5));
		        		valueList1 .add(new Double(-5));
		        		valueList1 .add(new Double(-5));
		        		valueList1 .add(new Double(-5));
		        		valueList1 .add(new Double(-5));
		        		valueList1 .add(new Double(-5));
		        		valueList1 .add(new Double(-5));
		        		if (!forAgentTest) addNewMeasure(valueList1);
		                printOut("Adding measureList "+ valueList1);
			        	        	
		                return;
		        }else {
						isInnoDB = true;
						// If this metadata table does not exist, executeQuery throws, the outer
						// catch prints the trace, and no node rows are produced.
						rs = stmt.executeQuery(innodbClusterQuery);
						String clusterName = "";
						while (rs.next()) {
				            // Only the last cluster name read is kept. A single row is enough to
				            // mark the server as part of an InnoDB cluster.
				            clusterName = rs.getString(2);
				            isInnoDBCluster = true;
						}
						closeRs(rs);
				
						 String query1 = "select * from mysql_innodb_cluster_metadata.instances";
				        printOut("query :"+query1);

						if (isInnoDBCluster) {
							rs = stmt.executeQuery(query1);
							while (rs.next()) {
								// Column 5 of each instances row is taken to be a "host:port"
								// string.
								String hostNameAndPort = rs.getString(5);
								ArrayList valueList2 = new ArrayList();
								poweredList.add(hostNameAndPort);
							}
							closeRs(rs);
							closeStmt(stmt);
							// The main connection is released before the nodes are probed, because
							// each node gets its own connection.
							closeConn(conn);
							for (int i=0;i<poweredList.size();i++) {
								Connection newconn = null;
								Statement newstmt = null;
								ResultSet newrs = null;
								 // Every node starts from the same defaults, so a failure on one
								 // node cannot carry values over to the next.
								 double nodeLoginSuccess =0;
						    	 double nodeLoginSuccessRate = -5;
						    	 double  nodeQueryTries = -5;
						    	 double  nodeAccessTime = -5;
						    	 double  nodeLoginTime = -5;
						    	 double  nodeloginSuccess = 0;
						    	 double  nodeLoginTime1 = -5;
						    	 long nodeTS=0;
						    	String hostAndPort = (String)poweredList.get(i);
						    	 printOut("hostAndPort :"+hostAndPort);
						    	 StringTokenizer st1 = new StringTokenizer(hostAndPort,":");
						    	   String hostName ="";
						           String portNo ="";
						           // Each pass consumes two tokens, so "db1:3306" gives host db1
						           // and port 3306; if there are more pairs, the last one wins.
						           // The local portNo hides the field of the same name.
						           while (st1.hasMoreTokens()) {							        	 
						        	   hostName = st1.nextToken();
						               portNo = st1.nextToken();
						              
										}
									String nodeUrl = "jdbc:mysql://" + hostName+ ":" + portNo + "/" + db + "?serverTimezone=UTC";
										printOut("url :"+nodeUrl);
										nodeTS = System.currentTimeMillis();
										try {
											newconn = DriverManager.getConnection(nodeUrl, userName, password);
											 nodeloginSuccess = 100;
											 
										} catch (Exception e1) {
											// This is the same list used for the Summary failure,
											// so a node's entry also holds earlier traces from
											// this call.
											clusolatedList.add(EgInstallInfo.getStackTraceAsString(e1));
											nodeHash.put(hostName,clusolatedList);
											
										}
									
										if (nodeloginSuccess == 100) {
											nodeLoginSuccess = nodeloginSuccess;
										}
										
										try {
											if (newconn != null) {
												 nodeAccessTime = (System.currentTimeMillis() - nodeTS) / (double) 1000;

													try {
														newstmt = newconn.createStatement();

													} catch (Exception e1) {

														putErrorMessageToLogfile("MySQL Cluster Node Availability Failed to Create Statement");
														printOutStackTrace("Error: MySQL Cluster Node Availability Failed to Create Statement", e1);
														closeConn(conn);
													}

												 t1 = System.currentTimeMillis();
												
												if (newstmt != null) {
													// On each node the instances query is timed, not the
													// version query, so nodeQueryTries is the number of
													// instance rows that node returns.
													newrs = newstmt.executeQuery(query1);
												}
												if (newrs != null){
												 nodeQueryTries = 0;
												 nodeLoginSuccessRate = 100;
												 	nodeLoginTime1 = (System.currentTimeMillis() - t1)/ (double) 1000;
												 	
												try{
					        					
						        				while (newrs.next()){
						        					nodeQueryTries = nodeQueryTries+1; 
						        				
						        				}
						        				closeRs(newrs);
												closeStmt(newstmt);
												closeConn(newconn);
						        			
				        					}catch(Exception e) { nodeQueryTries = 0; }
												}else{
													nodeLoginSuccessRate = 0;
													nodeLoginTime1 =-5;
												}
												
												t2 = System.currentTimeMillis();
												
												if (nodeLoginSuccess == 100) {
													// Measured from nodeTS, so the value covers the
													// node's connect plus its query.
													nodeLoginTime = (t2 - nodeTS) / (double) 1000;
													
												}else{
													nodeLoginTime = -5;
									
												}
												
											}
										}catch (Exception e) {
											String traceStr = e.toString();
											logToErrorFile("INFO :", entity, "Exception occured in "
													+ " targetHost " + targetHost + " Error::"
													+ traceStr + " reportingName :" + reportingName);
											closeRs(newrs);
											closeStmt(newstmt);
											closeConn(newconn);
										
										} finally {
											// Node resources are released whether the query
											// succeeded or threw, before the next node is tried.
											closeRs(newrs);
											closeStmt(newstmt);
											closeConn(newconn);
											
										}
										// Same seven-value order as the Summary row, added under
										// the node's host name.
										ArrayList valueList3 = new ArrayList();
										valueList3.add(new Double(nodeLoginSuccess));
										valueList3.add(new Double(nodeLoginTime));
										valueList3.add(new Double(nodeloginSuccess));
										valueList3.add(new Double(nodeAccessTime));
										valueList3.add(new Double(nodeLoginSuccessRate));
										valueList3.add(new Double(nodeLoginTime1));
										valueList3.add(new Double(nodeQueryTries));
										if (!forAgentTest)
										addNewMeasure(hostName, valueList3);
										printOut("Adding  measure info: " + hostName 
												+ ",measureList " + valueList3);
									}
								}
						
		        
		}
			}
			}catch (Exception e) {
				// Catches failures from the version query or the metadata queries; the finally
				// block then releases the main resources.
				e.printStackTrace();
			} finally {
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
			}
	}
	@Override
	public void freeTest() {
		// Drops the failure traces collected so far.
		nodeHash = new Hashtable();
	}
	@Override
	public void computeMeasures(Hashtable measureList) {
		debugComputeMeasures(measureList,false);
		
	}
	
	public static void main(String[] args) {

		// Builds the test from the command-line arguments as its configuration and runs one pass
		// without adding per-node rows.
		MySQLCluNodavaTest preSwp = new MySQLCluNodavaTest(args);
		preSwp.debugComputeMeasures(new Hashtable(),true);

	}
}
