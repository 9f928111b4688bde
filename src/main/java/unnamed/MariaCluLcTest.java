/*
 * Collects per-node read-write lock counts from each member of a MariaDB cluster and reports how
 * they change between runs. On the first call computeMeasures runs a one-time check of version,
 * performance_schema and user permission. It keeps the result in isSatisfiedAll and skips the
 * check on later calls once it has completed. When the check passed, each call connects to every
 * host:port listed under "memberInfo" in clusterStatusHash. It counts the rows of
 * performance_schema.rwlock_instances and stores those counts per host in nowHash. The counts are
 * diffed against prevHash from the previous call, and nowHash then becomes the new prevHash, so
 * the first call for a host yields -5 placeholders.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluLcTest extends MariaClusterBase  {
	 /**
	  * Set only when all three prerequisite checks passed; gates all metric collection.
	  */
	 boolean isSatisfiedAll=false;
	 /**
	  * True until one check pass finishes without an exception, so a failed lookup is retried on
	  * the next call.
	  */
	 boolean checkMariaVersion=true;
	 boolean isFirstTime=true;
	 /**
	  * Per-host lists of [null count, non-null count, max instances] from the previous call, used
	  * as the baseline for differences.
	  */
	 private Hashtable prevHash=new Hashtable();
	public MariaCluLcTest(String[] args) {
		super(args);
		 setMeasureCount(measureCount) ;
		 isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable arg0) {
		 Connection conn = null;
		 ResultSet rset =null;
		 Statement stmt =null;
		 String calledMet= "[computeMeasures] :";
		 // The prerequisite check runs only once; later calls go straight to collection using the
		 // stored isSatisfiedAll.
		 if(checkMariaVersion) {
		 int eqvCount=0;
		 try {
		 // The list is read by position: index 0 is the server version, index 1 and 2 are expected
		 // to be "yes" when performance_schema is enabled and the user has permission.
		 ArrayList  getList = CheckMariaVersionSet(entity,targetHost, portNo, db, userName,password, isSSL) ; 
			System.out.println(entity+" getList :"+getList+" targetHost ::"+targetHost+"portNo ::"+portNo);
			
			if(getList!=null && getList.size()>0) {
			for (int m = 0; m < getList.size(); m++) {
				
					// The version counts toward eqvCount when it parses to at least 10, e.g.
					// "10.5" gives 10.5 and counts. An unparseable string leaves 0 and does not
					// count. An empty version skips the rest of this iteration.
					if (m == 0) {
						String version = (String) getList.get(m);
						if (version != null && version.trim().length() != 0) {
							double dblVersion = 0;
							try {
								dblVersion = Double.parseDouble(version);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (dblVersion >= 10) {
								eqvCount++;
							} 
							} else {
								continue;
							}
					}
						String version = (String) getList.get(m);
						if (version == null || version.length() == 0) {
						
							if (m == 0) {
								logToErrorFile("ERROR",  entity,
										"Connection problem for this Test while checking version "
										+"targetHost "
												+ targetHost + " Port number " + portNo
												+ "Reporting Name :" + reportingName);
							} else if (m == 1) {
								logToErrorFile("ERROR", entity,
										"Connection problem for this Test while checking Performance_schema Enabled or not "
											  +"targetHost "
												+ targetHost + " Port number " + portNo
												+ "Reporting Name :" + reportingName);
							}else if (m == 2) {
								logToErrorFile("ERROR",  entity,
										"Connection problem for this Test while checking permission for given User :"
												+ userName
										+"targetHost "
										+ targetHost + " Port number " + portNo + " Reporting Name :"
										+ reportingName);
							}
						}
                  if(version.equalsIgnoreCase("yes")) {
                	  eqvCount++;
                  }
			}
			}
			}catch(Exception e) {
				logToErrorFile("ERROR:", entity +" Failed to find the version details"+" targetHost :"+targetHost +" reportingName :"+reportingName +" Port :"+portNo , e.toString());
				// Returning here leaves checkMariaVersion true, so the whole check is repeated on
				// the next call.
				return;
			}
			 // version, performance_schema and user permission checks all passed
			 if(eqvCount==3) {
				 isSatisfiedAll=true;
			 }
		 checkMariaVersion=false;
		 }
			
		
		 if(isSatisfiedAll) {
		 Hashtable nowHash = new Hashtable();
		 ArrayList nowList =new ArrayList();
		 try {
			 ArrayList memberList = new ArrayList();
			 // Each memberInfo entry is a comma-separated list of host:port tokens, and every
			 // token with a colon is polled as a separate node.
			 if(clusterStatusHash!=null && clusterStatusHash.containsKey("memberInfo")) {
				 memberList = (ArrayList)clusterStatusHash.get("memberInfo");
				 System.out.println(entity+" membersList (Size):: "+memberList.size());
				 if(memberList!=null && memberList.size()>0) {
					 for(int i=0;i<memberList.size();i++) {
						 String nodeStr=(String)memberList.get(i);
						 System.out.println(calledMet+" nodeString ::"+nodeStr+" targetHost ::" + targetHost + " portNo :" + portNo +" database :"+db);
						 // Counters are reset per memberInfo entry, so tokens in the same entry
						 // share them while each host still gets its own list in nowHash.
						 double nullVal=0,nonNullVal=0,currLocks=0,totalInstances=0,totalHeldLocks=0,instantLocks=0;
						 StringTokenizer st = new StringTokenizer(nodeStr, ",");
							while (st.hasMoreTokens()) {
								String tokenVal = st.nextToken();
								// The host is the text before the first colon and the port
								// everything after it, e.g. "db1:3306" gives host "db1" and port
								// "3306".
								if (tokenVal != null && tokenVal.indexOf(":") > -1) {
							String nodeVal = tokenVal
									.substring(0, tokenVal.indexOf(":"));
							String portVal = tokenVal.substring(tokenVal.indexOf(":") + 1,
									tokenVal.length());
							
							
							System.out.println(calledMet+" clusterHost ::"+nodeVal+" clusterPort ::"+portVal+" targetHost ::" + targetHost + " portNo :" + portNo +" database :"+db);
		 
							conn= getMariaConnection(entity, nodeVal, portVal, db, userName, password, isSSL);
							// A node that cannot be reached gets no nowHash entry and therefore
							// produces no measure this call.
							if(conn==null) {
								logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+targetHost +" reportingName :"+reportingName +" Port :"+portNo);
								continue;
							}
							System.out.println(calledMet+ " Connection established Successfully..for this clusterHost ::"+nodeVal);
							
							try {
								 stmt = conn.createStatement();
								 // Limits each query on this node to 15 seconds.
								 stmt.setQueryTimeout(15);
							}catch(Exception e) {
								logToErrorFile("ERROR:", entity +" Failed to Create Statement"+" targetHost :"+targetHost +" reportingName :"+reportingName +" Port :"+portNo , e.toString());
								closeConn(conn);
								e.printStackTrace();
								continue;
							}
							String maxQry="show variables like 'performance_schema_max_rwlock_instances'";
							
							System.out.println(calledMet+" maxRowLockQuery ::"+maxQry);
							long beforeQry =  System.currentTimeMillis();
							
							try {
								rset = stmt.executeQuery(maxQry);
								long afterQry = System.currentTimeMillis();
								System.out.println(calledMet+ " Time taken for maxRowLockQuery execution :: " + (afterQry - beforeQry) + " .ms");
								
							}catch(Exception e) {
								logToErrorFile("ERROR:", entity+" Exception while execute maxRowLockQuery and execution time taken :: "+maxQry + " " +(System.currentTimeMillis()- beforeQry) + " .ms"+" for targetHost :"+targetHost 
								+" reportingName :"+reportingName +" Port :"+portNo, e.toString());
								closeStmt(stmt);
								e.printStackTrace();
								continue;
							}
							if( rset!=null) {
								  while (rset.next()) {	  
						  // Column 2 of the SHOW VARIABLES row is the configured maximum number of
						  // rwlock instances. A value of -1 is reported as -5.
						  totalInstances=rset.getDouble(2);
						  if(totalInstances==-1) {
							  totalInstances=-5;
						  }
								   }
	 							closeRset(rset);
								}
							
							String rwLockqry="select * from performance_schema.rwlock_instances";
							System.out.println(calledMet+" selectQuery ::"+rwLockqry);
							try {
                                rset = stmt.executeQuery(rwLockqry);
                                long afterQry = System.currentTimeMillis();
								System.out.println(calledMet+ " Time taken for selectQuery execution :: " + (afterQry - beforeQry) + " .ms");
								
							}catch(Exception e) {
								logToErrorFile("ERROR:", entity+" Exception while execute query and execution time taken :: " +maxQry + " , "+(System.currentTimeMillis()-beforeQry) + " .ms"+" for targetHost :"+targetHost +" reportingName :"+reportingName +" Port :"+portNo, e.toString());
								closeStmt(stmt);
								e.printStackTrace();
								continue;
							}
							if( rset!=null) {	  
								  while (rset.next()) {	  
									  // Column 3 of each rwlock_instances row is tallied as null
									  // or non-null; the two totals together equal the row count.
									  String  crntLock=rset.getString(3);
									  if(crntLock!=null ) {
										  nonNullVal++;
									  }else {
										  nullVal++;  
									  }
								   }
								closeRset(rset);
								}
								
							
							ArrayList objList = new ArrayList();
							// Stored order [null count, non-null count, max instances] is what the
							// indexes 0, 1 and 2 below rely on.
							objList.add(new Double(nullVal));
							objList.add(new Double(nonNullVal));
							objList.add(new Double(totalInstances));
							nowHash.put(nodeVal, objList);
								}
						
							}
						
					 }
				 }
			 }
			 
			 System.out.println(entity+" currHash ::"+nowHash+" targetHost :" + targetHost + " portNo :" + portNo);
			 if (nowHash != null && nowHash.size() > 0) {
				 double nullVal=0,nonNullVal=0,currLocks=0,maxRowLocks=0,totalHeldLocks=0;
				 double percentEnq=0,instantLocks=0;
				
				 Enumeration enu = nowHash.keys();
					while (enu.hasMoreElements()) {
						String key = (String) enu.nextElement();
						if (nowHash != null && nowHash.containsKey(key)) {
							ArrayList nowTotalVals = (ArrayList) nowHash.get(key);
							if(nowTotalVals==null && nowTotalVals.size()==0) {
								 continue;
							 }
							 // The maximum is reported as the current value, not a difference.
							 maxRowLocks=getDoubleVal((Double)nowTotalVals.get(2));
							ArrayList measureList =null;
							if (prevHash!= null && prevHash.containsKey(key)) {
								
								ArrayList prevTotalVals = (ArrayList) prevHash.get(key);
								if(prevTotalVals==null && prevTotalVals.size()==0) {
									 continue;
								 }
								
								// getDiff returns -5 when a count went down or is negative, so a
								// reset shows as -5 rather than a negative delta.
								nullVal = getDiff(getDoubleVal((Double)nowTotalVals.get(0)), getDoubleVal((Double)prevTotalVals.get(0))); 
								    
								nonNullVal = getDiff(getDoubleVal((Double)nowTotalVals.get(1)), getDoubleVal((Double)prevTotalVals.get(1)));
							     currLocks=nullVal+nonNullVal;
						          totalHeldLocks=nullVal+nonNullVal;
							   if(maxRowLocks>0) {
								   // Held locks as a share of the configured maximum, e.g. 50 held
								   // of 200 gives 25.0.
								   percentEnq	=(totalHeldLocks/maxRowLocks)*100.0;
							   }
								measureList = new ArrayList();
								// Measure order: current locks, null-column delta, non-null-column
								// delta, percentage, maximum instances.
								measureList.add(new Double(currLocks));
								measureList.add(new Double(nullVal));
								measureList.add(new Double(nonNullVal));
								measureList.add(new Double(percentEnq));
								measureList.add(new Double(maxRowLocks));
								
							} else {
								
								// A host seen for the first time has no baseline, so its four
								// delta-based measures are -5 and only the maximum is real.
								measureList = new ArrayList();
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(maxRowLocks));
								
							}
							System.out.println(calledMet+" clusterHostKey ::"+key+" measureList :"+  measureList);
							
							addNewMeasure(key,measureList );
	                        
						
						  
						}
					}
				}
	
			 // A clone is stored so the next call compares against this call's counts.
			 prevHash = (Hashtable) nowHash.clone();
			 
			 
		} catch (Exception e) {
			logToErrorFile("Error :", entity + " computeMeasures"+" targetHost :"+targetHost +" reportingName :"+reportingName +" Port :"+portNo , e.toString());
	        e.printStackTrace();
	    } finally {
		  closeRset(rset);
		  closeStmt(stmt);
		  closeConn(conn);
	  }
	} } 
	
	/**
	 * Returns nowVal minus prevVal when both are non-negative and the value did not drop, e.g. 12
	 * and 8 give 4. Otherwise it returns -5, e.g. for 5 and 8 or for -5 and 3.
	 */
	protected double getDiff(double nowVal, double prevVal) {
	       double retValue = 0;
	       if (nowVal >= 0 && prevVal >= 0 && nowVal >= prevVal) {
	           retValue = nowVal - prevVal;
	       } else {
	           retValue = -5;
	       }
	       return retValue;
	   }
 /**
  * Builds the test from command-line arguments, waits 300 ms and runs one collection.
  */
 public static void main(String[] args) {
      MariaCluLcTest jdbcCp = new MariaCluLcTest(args);
	   for (int i = 0; i < 1; i++) {
	       try {
	           Thread.sleep(300);
	       } catch (Exception err) {
	       }
	       jdbcCp.computeMeasures(new Hashtable());
	   }
	}
	
	
}
