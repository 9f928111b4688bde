/*
 * Provides shared setup and JDBC access for MariaDB cluster tests. The constructor reads
 * connection parameters and turns the available_nodes parameter into nodeList. getConnection tries
 * a given URL first and then each host:port listed in nodeList. CheckMariaVersionSet calls three
 * probes that each open their own connection through getConnection: server version,
 * performance_schema state and grant check. It collects their answers in a list, guarded by a
 * static lock and a static per-test timestamp table. The close helpers accept null and swallow
 * close errors, so cleanup can run more than once.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaClusterBase extends GenericTest{
	
	/**
	 * Filled from the "database", "username" and "password" parameters. db is also the schema name
	 * used in fallback node URLs, whatever database the failed URL named.
	 */
	protected String db = null;
	protected String userName = null;
	protected String password = null;
	/**
	 * Static, so one lock object serves every instance. new String makes it a distinct object from
	 * the interned "syncFlag" literal.
	 */
	private static String syncString = new String("syncFlag");
	 /**
	  * Static map from a test's reporting name to a Long timestamp, shared by all instances in the
	  * JVM.
	  */
	 private static Hashtable lastTimeHash = new Hashtable();
	 private static Hashtable statusHash = new Hashtable();
	 /**
	  * Static scratch value loaded by getLastExectionTime and compared in CheckMariaVersionSet. It
	  * is only read and written inside the syncString block there.
	  */
	 public static long lastTime = 0;
	 
	 /**
	  * Result of the last probe run. It is returned as-is when the time check skips a refresh.
	  */
	 private ArrayList versionCheckList= new ArrayList();
	 protected boolean isSSL =false;
	 String nodes="";
	 /**
	  * Trimmed node entries from available_nodes. getConnection splits each entry again on commas
	  * into host:port pairs.
	  */
	 ArrayList nodeList = new ArrayList();
	 Hashtable clusterStatusHash = new Hashtable();
	 
	public MariaClusterBase(String[] args) {
	     super(args);
	        
	      db = getValueForParam("database");
	      userName = getValueForParam("username");
	      password = getValueForParam("password");
	      
	      nodes = getValueForParam("available_nodes");
	      // Trimmed "true", "y" or "yes", ignoring case, turns SSL on. Any other value, or no
	      // value, leaves it off.
	      String tmpssl = getValueForParam("ssl");
	      if(tmpssl != null){
	    	  tmpssl = tmpssl.trim();
	    	  if(tmpssl.equalsIgnoreCase("true") || tmpssl.equalsIgnoreCase("y")  || tmpssl.equalsIgnoreCase("yes")){
	    		  isSSL = true;
	    	  }
	      }
	      
	      // A missing value or "NULL"/"none" becomes "none", which leaves nodeList empty below.
	      if(nodes == null || nodes.equalsIgnoreCase("NULL") || nodes.equalsIgnoreCase("none")){
	    	  nodes = "none";
	      }
	      
	      StringTokenizer st = null;
	      
	      // '|' is checked before ','. "a:1|b:2,c:3" splits into "a:1" and "b:2,c:3", and
	      // getConnection later splits the second entry on the comma.
	      if(nodes.indexOf("|")>-1){
	    	  st = new StringTokenizer(nodes,"|");
	      }else if(nodes.indexOf(",")>-1){
	    	  st = new StringTokenizer(nodes,",");
	      }
	      
	      if(st != null){
	    	  String node = "";
	    	  while(st.hasMoreTokens()){
	    		  node = st.nextToken();
	    		  if(node != null && node.trim().length()>0){
	    			  nodeList.add(node.trim()); 
	    		  }
	    	  }
	      }else if(!nodes.equalsIgnoreCase("none")){
	    	  nodeList.add(nodes); 
	      }
	      
	      // "memberInfo" is present in clusterStatusHash only when at least one node was parsed.
	      if(nodeList != null && nodeList.size()>0){
	    	  clusterStatusHash.put("memberInfo", nodeList);
	      }
	      
	      isNewDynamicInfoTest = true;
	 }
	 
	 
	/**
	 * Stores the current lastTime for a known key, or 0 for a new key. In this class it is only
	 * called when the key is absent, so it seeds 0.
	 */
	private void setLastExectionTime(String testName) {
	        if (lastTimeHash.containsKey(testName)) {
	            lastTimeHash.put(testName, new Long(lastTime));      
	        } else {
	            lastTimeHash.put(testName, new Long(0));
	        }
	 }
	 /**
	  * Throws NullPointerException if the key was never seeded, so setLastExectionTime must run
	  * first for the same name.
	  */
	 private void getLastExectionTime(String testName) {
	        Long tempTimeLong = (Long) lastTimeHash.get(testName);
	        lastTime = tempTimeLong.longValue();
	        tempTimeLong = null;
	  }
	 
	 	 
		/**
		 * Returns [version, performance-schema flag, permission flag]. Each slot may be null when
		 * its probe got no connection. The timestamp key is the field this.reportingName, not the
		 * reportingName parameter.
		 */
		public synchronized ArrayList CheckMariaVersionSet(String reportingName,String hostIp,String portNo,String database,String userName,String password,boolean isSSL) {
		
		String methodName = "[CheckMariaVersionSet] :";
		
		String mariaVersion = "";
		String performanceSric = "";
		String versionEleven = "";
				
		  if (!lastTimeHash.containsKey(this.reportingName)) {
	            setLastExectionTime(this.reportingName);
	        }
		  
	        synchronized (syncString) {
	        	getLastExectionTime(this.reportingName);
	            // Refresh runs when at least 90% of measurePeriod has passed since lastTime: with
	            // measurePeriod 300000, after 270000 ms. A seeded 0 makes the first check pass.
	            if ((System.currentTimeMillis() - lastTime) >= (long) (0.9 * measurePeriod)) {
	            	  // A new list is built so a list returned earlier is not changed by this
	            	  // refresh.
	            	  versionCheckList= new ArrayList();
	            	  mariaVersion = getMariaVersion(reportingName, hostIp, portNo,database,userName,password,isSSL);
	            	  performanceSric = getPerformanceSchemaStatus(reportingName, hostIp, portNo,database,userName,password,isSSL);
	            	  versionEleven = getDbexecutePermissionStatus(reportingName, hostIp, portNo,database,userName,password,isSSL);
	            	  versionCheckList.add(mariaVersion);
	                  versionCheckList.add(performanceSric);
	                  versionCheckList.add(versionEleven);
	            }
	        }
	        

	        System.out.println(methodName + " versionCheckList :" + versionCheckList+" hostIp ::"+hostIp+" portNo ::"+portNo);
	        return versionCheckList;
		 
	}
	 
	/**
	 * Builds the URL and connects directly with no node fallback. It returns null if the driver
	 * class cannot load or the connection fails.
	 */
	public Connection getMariaConnection(String reportingName,String hostIp,String portNo,String database,String userName,String password,boolean isSSL) {
			 
			long stTime = System.currentTimeMillis();
			Connection conn = null;
			String URL = "";
			
			if(isSSL){
				URL = "jdbc:mysql://"+ hostIp+":" + portNo + "/"+ database+"?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
			}else{
				URL = "jdbc:mysql://"+ hostIp+":" + portNo + "/"+ database+"?useSSL=false&serverTimezone=UTC";
			}
			
		    try {
		       Class.forName("com.mysql.cj.jdbc.Driver");
		    	
		    } catch (Exception e) {
		    	String lE = EgInstallInfo.getStackTraceAsString(e);
		        System.out.println("Error  while create Instance..." + lE+" for the test  "+reportingName);
		        logToErrorFile("ERROR",reportingName,"Error  while create Instance..." + lE+" for the test  "+reportingName);
		        return null;
		    }
		 
		    try {
		    	
		        conn = DriverManager.getConnection(URL, userName, password);
		        
		    } catch (Exception e) {
		    	String lE = EgInstallInfo.getStackTraceAsString(e);
		        System.out.println("Error  while getting connection for "+reportingName+"Test..." + lE);
		        logToErrorFile("ERROR :",reportingName,"Error while getting connection  URL is::"+URL+" Exception"+lE);
		        long tt = System.currentTimeMillis();
		        // An extra "stuck" entry is logged only when the failed attempt took 60 seconds or
		        // more.
		        if((tt - stTime)>=60000){
		        	System.out.println(reportingName+"test got stuck while getting connection..." );
		        	logToErrorFile("ERROR",reportingName,"got stuck while getting connection...  URL is::"+URL+" Exception"+lE);
		        	stTime = tt;
		        }
		        URL = null;
		        return null;
		     }

		    return conn;
	}
	 
	 /**
	  * Returns "yes" when SHOW GRANTS shows ALL PRIVILEGES, or both SELECT and PROCESS on *.*.
	  * Otherwise it returns "". It returns null if no connection was made, and "" if a query
	  * fails.
	  */
	 private String getDbexecutePermissionStatus(String reportingName,String hostIp,String portNo,String database,String userName,String password,boolean isSSL) {
		 
		 String value = "";
	        ResultSet rs = null;
	        Statement st = null;
	        Connection conn = null;
	        
	        try {
	        	

	    		try {
	    			Class.forName("com.mysql.cj.jdbc.Driver");
	    		} catch (ClassNotFoundException e1) {
	    			e1.printStackTrace();
	    		}
	    		
	    		String URL = "";
				
				if(isSSL){
					URL = "jdbc:mysql://"+ hostIp+":" + portNo + "/"+ database+"?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
				}else{
					URL = "jdbc:mysql://"+ hostIp+":" + portNo + "/"+ database+"?useSSL=false&serverTimezone=UTC";
				}

	    		// Goes through getConnection, so a node from nodeList may answer instead of
	    		// hostIp.
	    		conn = getConnection(URL, userName,password);
	            if (conn == null) {
	               
	                return null;
	            }
	           

	          
	            try {
	                st = conn.createStatement();
	            } catch (Exception e) {
	                closeConn(conn);
	                e.printStackTrace();
	                return null;
	            }

	            ArrayList permList = new ArrayList();
	           
	            rs = st.executeQuery("SHOW GRANTS");
	            
	            while (rs.next()) {
	            	permList.add(rs.getString(1));
	            }
	            // Closed before parsing because only the collected strings are needed. The finally
	            // block closes again; JDBC close on a closed object does nothing.
	            closeRset(rs);
	            closeStmt(st);
	            closeConn(conn);
	            
	            String line_perm = "";
	            boolean permission_for_process = false;
	            boolean permission_for_select = false;
	            boolean permission_for_AllPermission = false;
	            for(int p=0;p<permList.size();p++){
	            	
	            		line_perm =  ((String)permList.get(p)).toUpperCase();
	            		
	            		// Plain substring tests on the upper-cased grant line. "GRANT SELECT,
	            		// PROCESS ON *.* TO ..." sets both flags, but a grant on `app`.* has no
	            		// "*.*" and sets neither.
	            		if(line_perm.indexOf("GRANT")>-1 && line_perm.indexOf("SELECT")>-1 && line_perm.indexOf("*.*")>-1){
			            	permission_for_select = true;
			            } 
	            		
	            		if(line_perm.indexOf("GRANT")>-1 && line_perm.indexOf("PROCESS")>-1 && line_perm.indexOf("*.*")>-1){
	            			permission_for_process = true;
			            }	
			           
			            // ALL PRIVILEGES covers both checks, so the loop stops at the first such
			            // line.
			            if(line_perm.indexOf("GRANT ALL PRIVILEGES")>-1){
			            	permission_for_AllPermission = true;
			            	permission_for_process=true;
			    			permission_for_select = true;
			            	break;
			            }
			            
	            }
	            
	            if(permission_for_AllPermission){
	            	value = "yes";
	    		}else if((permission_for_select)&&(permission_for_process)){
	    			value = "yes";
	    		}
	            
	    		if(value.equalsIgnoreCase("no")){
	    			logToErrorFile("INFO",reportingName,"Permission(SELECT) not Grant for this user hostIp :"+hostIp+" reportingName :"+this.reportingName+" Port :"+portNo);
	    		}
				
	            return value;

	        } catch (Exception e) {
	           
	            closeRset(rs);
	            closeStmt(st);
	            closeConn(conn);
	            return value; 
	        } finally {
	            closeRset(rs);
	            closeStmt(st);
	            closeConn(conn);
	            rs = null;
	            st = null;
	            conn = null;
	        }
	    }
	 /**
	  * Returns the major.minor part of SELECT version(). It returns null with no connection, and
	  * "" if the query throws SQLException.
	  */
	 public synchronized String getMariaVersion(String reportingName,String hostIp,String portNo,String database,String userName,String password,boolean isSSL) {
	    	
	    	Connection conn = null;
	    	Statement st = null;
	    	ResultSet rs = null;
	    	String mariaVersion="";
	    	String version_string = "";
	    	String result = "";
	    	try {
	    		
	    		try {
	    			Class.forName("com.mysql.cj.jdbc.Driver");
	    		} catch (ClassNotFoundException e1) {
	    			e1.printStackTrace();
	    		}
	    		
	    		String URL = "";
				
				if(isSSL){
					URL = "jdbc:mysql://"+ hostIp+":" + portNo + "/"+ database+"?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
				}else{
					URL = "jdbc:mysql://"+ hostIp+":" + portNo + "/"+ database+"?useSSL=false&serverTimezone=UTC";
				}

	    		conn = getConnection(URL, userName,password);
	            if (conn == null) {
	               
	                return null;
	            }
	           

	          
	            try {
	                st = conn.createStatement();
	            } catch (Exception e) {
	            	logToErrorFile("ERROR:", this.entity+" Failed to Create Statement hostIp :"+hostIp+" reportingName :"+this.reportingName+" Port :"+portNo,e.toString());
	                closeConn(conn);
	                e.printStackTrace();
	                return null;
	            }

	           
	            rs = st.executeQuery("select version()");
	            
	            if(rs.next()){
	            	mariaVersion = rs.getString(1);
	            }
	            
	            version_string = mariaVersion;
	            
	            // "10.6.12-MariaDB-log" is cut at the first '-' to "10.6.12", then the last dotted
	            // part is dropped, giving "10.6". A string with no '-' is returned unchanged.
	            if(version_string.indexOf("-")>-1){
	            	version_string = version_string.substring(0, version_string.indexOf("-"));
	            	
	            	if(version_string.indexOf(".")>-1){
	            		version_string = version_string.substring(0, version_string.lastIndexOf("."));
	            	}
	            }
	            
	            result = version_string;
	            
	            
	            closeRset(rs);
	            closeStmt(st);
	            closeConn(conn);


	        } catch (SQLException e) {
	            e.printStackTrace();
	           
	        } finally {
	            closeRset(rs);
	            closeStmt(st);
	            closeConn(conn);
	            rs = null;
	            st = null;
	            conn = null;
	        }
	    	
	    	return result;
	    }
	 /**
	  * Returns "yes" if the performance_schema variable is ON, "no" if rows exist but none is ON,
	  * and "" if no row matched. It returns null when no connection is made.
	  */
	 private String getPerformanceSchemaStatus(String reportingName,String hostIp,String portNo,String database,String userName,String password,boolean isSSL) {
	    	
	    	Statement perfStmt = null;
	        String pValue = "";
	        ResultSet rs = null;
	        String URL = "";
			Connection perfConn = null;
			
			if(isSSL){
				URL = "jdbc:mysql://"+ hostIp+":" + portNo + "/"+ database+"?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
			}else{
				URL = "jdbc:mysql://"+ hostIp+":" + portNo + "/"+ database+"?useSSL=false&serverTimezone=UTC";
			}

			perfConn = getConnection(URL, userName,password);
            if (perfConn == null) {
	            	logToErrorFile("ERROR",entity,"Connection Null for this hostIp :"+hostIp+" reportingName :"+this.reportingName+" Port :"+portNo);
	               return null;
	        }
	        try {
	        		try {
		                perfStmt = perfConn.createStatement();
	        		} catch (Exception e) {
		                closeConn(perfConn);
		                e.printStackTrace();
		                return null;
		            }
		            rs = perfStmt.executeQuery("SHOW VARIABLES LIKE 'PERFORMANCE_SCHEMA'");
		            while (rs.next()) {
		                // SHOW VARIABLES returns name and value columns; column 2 is the value.
		                String sqers = rs.getString(2);
		                if (sqers.equalsIgnoreCase("on")) {
		                	pValue = "yes";
		                    break;
		                } else {
		                	pValue = "no";
		                }
		            }
		            closeRset(rs);
		            closeStmt(perfStmt);
		            closeConn(perfConn);


	            return pValue;

	        } catch (SQLException e) {
	            closeRset(rs);
	            closeStmt(perfStmt);
	            closeConn(perfConn);
	            e.printStackTrace();
	            return pValue;
	        } finally {
	            closeRset(rs);
	            closeStmt(perfStmt);
	            closeConn(perfConn);
	            rs = null;
	            perfStmt = null;
	            perfConn = null;
	        }
	    }
	    
	    /**
	     * Tries URL first. If that fails, it tries each host:port pair from nodeList in order and
	     * returns the first connection that opens. It returns null when the URL and every node
	     * fail, or when nodeList is empty.
	     */
	    public  Connection getConnection(String URL, String userName,
                String password) {
           String methodName = "getConnection";
           Connection conn = null;
           try {
                System.out.println(methodName + " URL ::" + URL + " userName ::"
                           + userName);
       
                try {
	                     conn = DriverManager.getConnection(URL, userName, password);
                } catch (Exception e) {
                	logToErrorFile("ERROR:",this.entity+" Exception while establish connection for the targetHost "+ targetHost+" reportingName :"+this.reportingName+" portNo :"+portNo,e.toString());
                	e.printStackTrace();
                } 
                
                if(conn != null){
               	 return conn;
                }
                
                System.out.println(methodName + " nodeList ::" + nodeList);
                
              //Connection to the given URL failed; try the configured member nodes instead
               if(nodeList != null && nodeList.size()>0){
              	 
              	 String nodeInfo = "";
              	 String clusterHost = "";
              	 String clusterPort = "";
              	 String clusterUrl = "";
              	 
              	 StringTokenizer stk = null;

              	 // The loop stops once conn is set; the break inside the token loop exits the pair
              	 // loop for the current entry.
              	 for(int i=0;i<nodeList.size() && conn == null;i++){
              		nodeInfo = (String)nodeList.get(i);
              		if(nodeInfo != null && nodeInfo.trim().length()!=0){
                 		 
                 		stk = new StringTokenizer(nodeInfo,",");
                 		String node = "";
                 		while(stk.hasMoreTokens()){
                 			
                 			node = stk.nextToken();
                 			
                 			// Tokens without ':' cannot give a host and port and are skipped.
                 			if(node == null || node.indexOf(":")<0)continue;
                 			
                 			// Host and port split at the first ':': "node2:3307" gives host
                 			// "node2" and port "3307".
                 			clusterHost = node.substring(0,node.indexOf(":"));
                 			clusterPort = node.substring(node.indexOf(":")+1,node.length());
                 			
                 			clusterUrl = "";
                 			
                 			if(isSSL){
                 				// The fallback URL uses the db field and the same SSL options as
                 				// the primary URL.
                 				clusterUrl = "jdbc:mysql://"+ clusterHost+":" + clusterPort + "/"+ db+"?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
                 			}else{
                 				clusterUrl = "jdbc:mysql://"+ clusterHost+":" + clusterPort + "/"+ db+"?useSSL=false&serverTimezone=UTC";
                 			}
                 			
                 			try {
                                 conn = DriverManager.getConnection(clusterUrl, userName, password);
                            } catch (Exception e) {
                            	logToErrorFile("ERROR:",this.entity+" Exception while establish connection for the clusterHost "+ clusterHost+" reportingName :"+this.reportingName+" clusterPort :"+clusterPort,e.toString());
                            	e.printStackTrace();
                            }
                 			
                 			 if(conn != null){
                 				 System.out.println(" Connection established with the clusterHost ::"+ clusterHost+" clusterPort :"+clusterPort+"db :"+db);   
                                  break;
                             }else{
                            	logToErrorFile("ERROR:",this.entity," Connection is null for the clusterHost "+ clusterHost+" reportingName :"+this.reportingName+" clusterPort :"+clusterPort);
                            	 System.out.println(" Connection is null for the clusterHost ::"+ clusterHost+" clusterPort :"+clusterPort+"db :"+db);  
                             }
                 			
                 		}
              		}
              	}
              	 if(conn != null){
              		return conn;
              	}else{
              		logToErrorFile("ERROR:",this.entity," Connection is null and Confgurigured nodes are down for the targetHost "+ targetHost+" reportingName :"+this.reportingName+" portNo :"+portNo);
              		return conn;
              	}
              	 
               }else{
               	logToErrorFile("ERROR:",this.entity," Connection is null and nodes list is empty for the targetHost "+ targetHost+" reportingName :"+this.reportingName+" portNo :"+portNo);
		            return conn;
               }
           }catch (Exception e) {
        	   logToErrorFile("ERROR:",this.entity+" Exception while establish connection for the targetHost "+ targetHost+" reportingName :"+this.reportingName+" portNo :"+portNo,e.toString());
        	   e.printStackTrace();
                 return conn; 
           }finally{
                 methodName = null;
           }
 
    }
	 
	    
	    /**
	     * Accepts null and swallows close errors, so it can be called again in finally blocks
	     * without throwing.
	     */
	    protected void closeRset(ResultSet r) {
	        try {
	            if (r != null) {
	                r.close();
	            }
	            r = null;
	        } catch (Exception ee) {
	            r = null;
	        }
	    }

	    protected void closeStmt(Statement s) {
	        try {
	            if (s != null) {
	                s.close();
	            }
	            s = null;
	        } catch (Exception ee) {
	           s = null;
	        }
	    }

	    protected void closeConn(Connection conn) {
	        try {
	            if (conn != null) {
	                conn.close();
	            }
	            conn = null;
	        } catch (Exception ee) {
	            conn = null;
	        }
	    }
	    
	    /**
	     * Returns 0 for a null Double, otherwise its primitive value.
	     */
	    protected double getDoubleVal( Double d)
	    {
	    	double val = 0;
	    	try
	    	{
	    		if ( d != null)
	    		{
	    			val = d.doubleValue();
	    		}
	    	}
	    	catch ( Exception e)
	    	{
	    		e.printStackTrace();
	    	}	    	
	    	return val;
	    }
	    
	    /**
	     * Returns "-" for null or blank input, otherwise the trimmed text: " 5 " gives "5".
	     */
	    public  String getValue(String val) {
	    	String value = null;
	        if (val == null || val.trim().length() == 0) {
	            value = "-";
	        } else {
	            value = val.trim();
	        }
	        return value;
	    }
}
