/*
 * Parses "name:value" option arguments into public fields and then checks a DB2 target by opening
 * JDBC connections to it with the IBM JCC driver. The constructor runs validate() itself, so the
 * results exist as soon as the object is built. validate() first opens and closes a test
 * connection. If that fails, it reports the first failing layer: host, then port, then the
 * driver's error. If it succeeds, a second connection checks the user's authorities. Each outcome
 * is added to validationMsgs as "label$#$status" strings and logged to the status file under key.
 * Failure details pass from getConnection to validate through the shared fields errorMsg,
 * validationErrorMsg and validationErrorMap.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgExternalInfo;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Db2 Validator validates the Connectivity of IBM DB2 and DB2 users privileges.
 * Here We are loging the output in the status file. We generate the messages according to the status of Connections.
 */
public class Db2Validator extends EgServerValidator {

		/**
         *variable of Entity Usage
         */
		public String reportingName = "";
		/**
		 * The constructor fills these from the -test, -host, -port, -user or -username, -password
		 * and -domain options; each stays empty when its option is absent.
		 */
		public String test = "";
		public String host = "";
		public String port = "";
		public String user = "";
		public String password = "";
		public String domain="";
		
		/**
         *variable for RemoteBasedConnection
         */
		public String isAgentLess = "";
        /**
         * meAgentLess becomes true when -agentless is "y" in any case, or when extInfo reports
         * reportingName as remote based.
         */
        public String alMode = "";
        public String alUser = "";
        public String alPassword = "";
        public boolean meAgentLess=false;
        public String database = "";
        
        /**
         *Connectivity is Set True
         */
        public boolean isConnectivityOk = true;
        /**
         * subject switches to ERROR_TESTS when the test connection fails; errorMsg keeps "error"
         * until a failed getConnection overwrites it with "message#Stack Trace:...#time".
         */
        public String connectivityMsg = "";
        public String subject = "WORKING_TESTS";
        public String key = "";
        public String errorMsg = "error";
        public String validationMsg = "";
        public String validationErrorMsg = "";
        public boolean isFromManager = false;
        public boolean isTargetIp = true;
        
        /**
         *Validation messages and connectivity errors
         */
        public ArrayList validationMsgs = null;
        /**
         * Holds, under "Db2_Connectivity", the short error text from the last failed
         * getConnection; validate shows it when host and port are both reachable.
         */
        public Hashtable validationErrorMap = new Hashtable();
        
        /**
         *variable for ExternalInfo
         */
        EgExternalInfo extInfo = new EgExternalInfo("agent");
        
    	/**
    	 * The driver class is loaded before each connect; URLs take the form URL_PREFIX +
    	 * host:port/database, and only ssl equal to "true" in any case picks the SSL overload.
    	 */
    	private final static String DRIVER_CLASS = "com.ibm.db2.jcc.DB2Driver";
    	private final static String URL_PREFIX = "jdbc:db2://";
    	private String ssl = "false";

        /**
         *Parses the arguments and runs the validation
         */
        public Db2Validator(String args[], Boolean fromManager) {
        	super(args);
            if (args != null && args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    String arg = args[i];
                    // Each argument must contain a colon, or substring(0, -1) throws out of the
                    // constructor. The split is at the first colon, so "-host:fe80::1" gives name
                    // "-host" and value "fe80::1".
                    String name = arg.substring(0, arg.indexOf(":"));
                    String value = arg.substring(arg.indexOf(":") + 1);
                    // Only the name is trimmed, and it is compared ignoring case. Unknown options
                    // are ignored, and a repeated option overwrites the earlier value.
                    String option = name.trim();

                    if (option != null && option.equalsIgnoreCase("-host")) {
                        this.host = value;
                    } else if (option != null && option.equalsIgnoreCase("-port")) {
                        this.port = value;
                    } else if (option != null && option.equalsIgnoreCase("-rptname")) {
                        this.reportingName = value;
                    } else if (option != null && option.equalsIgnoreCase("-test")) {
                        this.test = value;
                    } else if (option != null && option.equalsIgnoreCase("-user")) {
                        this.user = value;
                    } else if (option != null && option.equalsIgnoreCase("-username")) {
                        this.user = value;
                    } else if (option != null && option.equalsIgnoreCase("-password")) {
                    	// The decrypted text is cut at the first "~EG~", so "abc~EG~xyz" yields
                    	// the password "abc".
                    	String tempPswd = EgCrypt.decrypt(value);
        				if (tempPswd.indexOf("~EG~") != -1) {
        					tempPswd = tempPswd.substring(0, tempPswd.indexOf("~EG~"));
        				}
        				this.password = tempPswd;
                    } else if (option != null && option.equalsIgnoreCase("-domain")) {
                        this.domain = value;
                    }else if (option != null && option.equalsIgnoreCase("-agentless")) {
                        this.isAgentLess = value;
                        if (isAgentLess != null && isAgentLess.equalsIgnoreCase("y")) {
                            meAgentLess = true;
                        }
                    } else if (option != null && option.equalsIgnoreCase("-almode")) {
                        this.alMode = value;
                    } else if (option != null && option.equalsIgnoreCase("-aluser")) {
                        this.alUser = value;
                    } else if (option != null && option.equalsIgnoreCase("-alpassword")) {
                    	String tempPswd = EgCrypt.decrypt(value);
        				if (tempPswd.indexOf("~EG~") != -1) {
        					tempPswd = tempPswd.substring(0, tempPswd.indexOf("~EG~"));
        				}
        				this.alPassword = tempPswd;
                    }else if (option != null && option.equalsIgnoreCase("-database")) {
                        this.database = value;
                    }else if (option != null && option.equalsIgnoreCase("-ssl")) {
                        this.ssl = value;
                    }
                }
            }
            // An empty or unset host gives zero tokens, so isTargetIp becomes false; host names
            // and IPv6 forms give false as well.
            if (!isIpAddress(host)) {
            	isTargetIp = false;
            }
            // For -test:T, -rptname:R and -port:50000 the key is "T#~#R:50000".
            key = this.test + "#~#" + this.reportingName + ":" + this.port;
            // The list must exist before validate() adds to it.
            validationMsgs = new ArrayList();
            //If reportingName is remote based then make it as agentless mode
            if (extInfo.isRemoteBased(this.reportingName)) {
                this.meAgentLess = true;
            }
            validate();
            isFromManager = fromManager;
        }
        
        public void validate() {
        	try {
	        	// A failed attempt has already set errorMsg and the map entry inside
	        	// getConnection, so the status line logged next carries that driver text.
	        	if (!checkDb2DPFConnectivity()) {
	                subject = "ERROR_TESTS";
	                logMsgToStatusFile(subject, key, errorMsg);
	                // The host is checked before the port, so only the first unreachable layer is
	                // named; the port shows NA when the host fails.
	                if (!isIPReachable()) {
	                	validationMsgs.add("Db2 Connectivity"+"$#$"+"Failed");
	                	validationMsgs.add("Host IP/Name"+"$#$"+"Host IP/Name  '" + host + "' is invalid or Host IP/Name is unreachable");
	                	validationMsgs.add("Port"+"$#$"+"NA");
	                } else if (!isPortReachable()) {
	                	validationMsgs.add("Db2 Connectivity"+"$#$"+"Failed");
	                	validationMsgs.add("Host IP/Name"+"$#$OK");
	                	validationMsgs.add("Port"+"$#$"+"Port is down or listener is down");
	                } else {
	                	// Reached only when host and port respond, so the connection error text
	                	// from getConnection is shown instead.
	                	String validateErr = (String)validationErrorMap.get("Db2_Connectivity");
	                	validationMsgs.add("Db2 Connectivity"+"$#$"+validateErr);
	                	validationMsgs.add("Host IP/Name"+"$#$OK");
	                	validationMsgs.add("Port"+"$#$OK");
	                }
	                // Unless isFromManager is true, returning here skips the final OK status line;
	                // otherwise execution falls through and logs it under the subject already set
	                // to ERROR_TESTS.
	                if(!isFromManager) {
	                	return;
	                }
	            } else if (!checkDB2UsersAuthority()) {
	            	validationMsgs.add("Db2 Connectivity"+"$#$OK");
	            	validationMsgs.add("Host IP/Name"+"$#$OK");
	            	validationMsgs.add("Port"+"$#$OK");
	            	validationMsgs.add("User Monitoring Privilege"+"$#$"+"User doesn't have required privilege");
	            	if(!isFromManager) {
	                	return;
	                }
	            } else {
	            	validationMsgs.add("Db2 Connectivity"+"$#$OK");
	            	validationMsgs.add("Host IP/Name"+"$#$OK");
	            	validationMsgs.add("Port"+"$#$OK");
	            	validationMsgs.add("User Monitoring Privilege"+"$#$OK");
	            }
	            logMsgToStatusFile(subject, key, ("OK" + "#" + getCurrentTime()));
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
        
        /**
         * Returns the live list rather than a copy.
         */
        public ArrayList getValidationMsgs() {
        	return validationMsgs;
        }
        
        /**
         * This method checks the connectivity of the DB2 database
         * @return true if connection is established then true else false
         */
        public boolean checkDb2DPFConnectivity() {
			int port = 0;
			String dbServerName = "";
			Connection conn = null;
			try {
				// Overwrites the host field with the helper's result, so later connections and
				// messages use that form.
				host = IPV6Helper.getValidIPAddress(host);
				if (ssl.equalsIgnoreCase("true")) {
					 conn = getConnection(this.host, this.port, this.user, this.password, this.database, this.ssl);
				}else {
					 conn = getConnection(this.host, this.port, this.user, this.password, this.database);
				}
				// getConnection returns null instead of throwing on failure, so a non-null
				// connection is the only success signal.
				if (conn != null) {
					return true;
				}	
			} catch (Exception e) {
				return false;
			} finally {
				// The test connection is closed even after returning true; it is opened only to
				// prove that the target is reachable.
				try {
					if (conn != null) {
						conn.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
        
        /**
         * This method will return True if the Users has the required Authentication Privileges
         * @return true if the user holds one of the required authorities, else false
         */
        public boolean checkDB2UsersAuthority() {
			boolean authority = false;
			Connection conn = null; 
			Statement smt = null;
			ResultSet rs = null;
			try {
				host = IPV6Helper.getValidIPAddress(host);
				if (ssl.equalsIgnoreCase("true")) {
					 conn = getConnection(this.host, this.port, this.user, this.password, this.database, this.ssl);
				}else {
					 conn = getConnection(this.host, this.port, this.user, this.password, this.database);
				}
				if (conn != null) {
					smt = conn.createStatement();
					// quotes in the user name are doubled so it stays a single SQL literal
					rs =smt.executeQuery("select substr(AUTHORITY,1,30) as Authority , D_GROUP from table(auth_list_authorities_for_authid('" + this.user.replace("'", "''") + "','U')) WHERE authority IN ('SYSADM','SYSMON','SYSCTRL','SYSMAINT')");
					if (rs != null) {
						while (rs.next()) {
							String name = rs.getString("Authority");
							String mon = rs.getString("D_GROUP");
							if (mon != null) {
								if(mon.equalsIgnoreCase("Y")){
									authority = true;
								}
							}
						}			
						rs.close();
					}
				}	
			} catch (Exception e) {
				// On any exception, the value found so far is returned, which may already be true;
				// the finally block still closes rs, smt and conn.
				e.printStackTrace();
				return authority;
			} finally {
				try {	
					if (rs != null){
						rs.close();
					}
					if (smt != null){
						smt.close();
					}
					if (conn != null) {
						conn.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return authority;
		}
        
        /**
    	 * This method will validate ip.
    	 * @return true if ip is valid else false
    	 */
    	public boolean isIpAddress(String ipAddress) {
    		StringTokenizer tokens = new StringTokenizer(ipAddress, ".");
    		if (tokens.countTokens() != 4)
    			return false;
    		int itoken = 0;
    		// The count is taken once, because countTokens shrinks as nextToken consumes tokens.
    		for (int i = 0, len = tokens.countTokens(); i < len; i++) {
    			try {
    				itoken = Integer.parseInt(tokens.nextToken());
    				if (itoken > 255 || itoken < 0)
    					return false;
    			} catch (Exception e) {
    				return false;
    			}
    		}
    		return true;
    	}
        
		/** 
		 * This method returns connection to the database; if any exception occurs it returns null
		 * @param  host hostname 
		 * @param  port  port of the db2
		 * @param  username  username to the db2
		 * @param  password  password to the db2
		 * @param  database  databasename
		 * @return  return connection object
		 */
		
	    private Connection getConnection(String host, String port, String username, String password,String database) {
			// Returns an open connection, or null after recording why. Only the SQLException
			// branch clears isConnectivityOk.
			Connection conn = null;
			boolean connError = false;
			String errMsgStr = "";
			long starttime;
	
			starttime = System.currentTimeMillis();
			try {
				String greenplumdrv = URL_PREFIX + host + ":" + port + "/" + database;
				Class.forName(DRIVER_CLASS);
				conn = DriverManager.getConnection(greenplumdrv , username, password);
			} catch (SQLException e) {
				
				int errorCode = e.getErrorCode();
				String msg = e.getMessage();
				isConnectivityOk = false;
		        // Error codes -4499, -4214 and -1001 are replaced with fixed text, and -4499 is
		        // split by whether the message contains SQLSTATE=08004. Any other code keeps the
		        // driver's message with connError false.
		        switch (errorCode) {
		           case -4499 : 
		        	    if (msg != null && msg.indexOf("SQLSTATE=08004") > -1) {
		                 msg = " An attempt was made to access a database, " + database + ", which was either not found or does not support transactions" ;
		                } else {
		            	 msg = "  A communication error occurred during operations on the connection's underlying socket, socket input stream, or socket output stream." ;
		                }
		                connError = true;
		            	break;
		           case -4214 : 
		        	 msg = " Invalid username/password; logon denied";
		        	 connError = true;
		        	 break;
		           case -1001: 
		        	msg = " Invalid username/database; logon denied";
		        	 connError = true;
		        	 break;
		        
		        }
				String stackTrace = getStackTraceAsString(e);
				// shortTrace keeps the trace text before the first occurrence of the letters "at",
				// wherever they appear; it is used only for codes outside the three mapped ones.
				String shortTrace = stackTrace.substring(0, stackTrace.indexOf("at"));
				if (connError) {
					validationErrorMsg = msg.trim();
				} else {
					validationErrorMsg = shortTrace;
				}

				
				// Colon-separated parts are trimmed and joined with spaces, so "A: b: c" becomes
				// "A b c". A colon only at index 0 does not trigger this.
				if (validationErrorMsg != null && validationErrorMsg.indexOf(":") > 0) {
					StringTokenizer st= new StringTokenizer(validationErrorMsg,":");
					StringBuffer sb = new StringBuffer();
					while(st.hasMoreTokens()){
						String value=(String)st.nextToken();
						sb.append(value.trim()+" ");
					}
			    	 validationErrorMsg = sb.toString();
			    	 validationErrorMsg=validationErrorMsg.trim();
			    }
				validationErrorMap.put("Db2_Connectivity", validationErrorMsg);
				errorMsg = msg.trim() + "#Stack Trace:" + e.getMessage().trim() + " " +  stackTrace.trim() + "#" + getCurrentTime();
			} catch (Exception e) {
				String stackTrace = getStackTraceAsString(e);
				validationErrorMsg = errMsgStr;
				validationErrorMap.put("Db2_Connectivity", validationErrorMsg);
				errorMsg = "Stack Trace:" + e.getMessage().trim() + " " +  stackTrace.trim() + "#" + getCurrentTime();
			}
			return conn;
	  }
		 /**
		  * Follows the same steps and error mapping as the five-argument form; only the URL
		  * differs.
		  */
		 private Connection getConnection(String host, String port, String username, String password,String database, String sslFlag) {
				Connection conn = null;
				boolean connError = false;
				String errMsgStr = "";
				long starttime;
		
				starttime = System.currentTimeMillis();
				try {
					String greenplumdrv = URL_PREFIX + host + ":" + port + "/" + database + ":sslConnection=true;";
					Class.forName(DRIVER_CLASS);
					conn = DriverManager.getConnection(greenplumdrv , username, password);
				} catch (SQLException e) {
					
					int errorCode = e.getErrorCode();
					String msg = e.getMessage();
					isConnectivityOk = false;
			        switch (errorCode) {
			           case -4499 : 
			        	    if (msg != null && msg.indexOf("SQLSTATE=08004") > -1) {
			                 msg = " An attempt was made to access a database, " + database + ", which was either not found or does not support transactions" ;
			                } else {
			            	 msg = "  A communication error occurred during operations on the connection's underlying socket, socket input stream, or socket output stream." ;
			                }
			                connError = true;
			            	break;
			           case -4214 : 
			        	 msg = " Invalid username/password; logon denied";
			        	 connError = true;
			        	 break;
			           case -1001: 
			        	msg = " Invalid username/database; logon denied";
			        	 connError = true;
			        	 break;
			        
			        }
					String stackTrace = getStackTraceAsString(e);
					String shortTrace = stackTrace.substring(0, stackTrace.indexOf("at"));
					if (connError) {
						validationErrorMsg = msg.trim();
					} else {
						validationErrorMsg = shortTrace;
					}

					
					if (validationErrorMsg != null && validationErrorMsg.indexOf(":") > 0) {
						StringTokenizer st= new StringTokenizer(validationErrorMsg,":");
						StringBuffer sb = new StringBuffer();
						while(st.hasMoreTokens()){
							String value=(String)st.nextToken();
							sb.append(value.trim()+" ");
						}
				    	 validationErrorMsg = sb.toString();
				    	 validationErrorMsg=validationErrorMsg.trim();
				    }
					validationErrorMap.put("Db2_Connectivity", validationErrorMsg);
					errorMsg = msg.trim() + "#Stack Trace:" + e.getMessage().trim() + " " +  stackTrace.trim() + "#" + getCurrentTime();
				} catch (Exception e) {
					String stackTrace = getStackTraceAsString(e);
					validationErrorMsg = errMsgStr;
					validationErrorMap.put("Db2_Connectivity", validationErrorMsg);
					errorMsg = "Stack Trace:" + e.getMessage().trim() + " " +  stackTrace.trim() + "#" + getCurrentTime();
				}
				return conn;
		  }
        /**
         * @param args String Array
         */
        public static void main(String[] args) {
        	// Construction alone runs the whole validation with fromManager false; the instance is
        	// not used afterwards.
        	Db2Validator yo = new Db2Validator(args,new Boolean(false));
        }
}
