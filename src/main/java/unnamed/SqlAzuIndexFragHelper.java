/*
 * Opens a SQL Server connection through the jTDS driver, runs a caller-supplied index
 * fragmentation query on a worker thread under a timeout, and sorts the returned rows into two
 * lists by fragmentation percentage. setConnection has to come first, because it fills the shared
 * conn and stmt fields that RunThread and getFragmentationStatistics read. executeThread builds a
 * RunThread, and monitorThread starts it and polls every 10 seconds until it ends or the timeout
 * passes. On failure, monitorThread cancels the statement and interrupts the worker. Output lands
 * in the result array, and releaseConnection closes rs, stmt and conn in that order.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

public class SqlAzuIndexFragHelper extends EgTest {
	
	/**
	 * Set true only when monitorThread sees the worker finish with SUCCESS, and set false on every
	 * failure path; executeThread reads it to decide whether to log and release the connection.
	 */
	boolean executionFlag = false;
	/**
	 * conn, stmt and rs are shared between the calling thread and RunThread, so monitorThread can
	 * cancel stmt from the caller's side while the worker is still blocked in executeQuery.
	 */
	Connection conn = null;
	java.sql.Statement stmt = null;
	
	ResultSet rs = null;
	public String useoption="";
	private boolean firstTime = true;
	boolean debug = false;
	
	/**
	 * Slot 0 holds the two counts, slot 1 the high-fragmentation rows and slot 2 the very-high
	 * rows. getFragmentationStatistics replaces the array with nulls at the start of each run and
	 * fills it only when the query loop finishes, so a failed query leaves all three slots null.
	 */
	ArrayList[] result = new ArrayList[3];

   
    /**
     * false is returned only when getConnection itself throws. If getConnection returns null,
     * createStatement fails in the inner handler instead, which logs, releases and still lets true
     * be returned; the worker then finds conn null and ends with status ERR.
     */
    public boolean setConnection( String target, String port, String userid,
                                  String passwd, String domain, String instance,
                                  String flag, boolean useNTLMv2, String dbname) {
        try {
            conn = getConnection(target, port, dbname, userid, passwd, domain, instance, flag, useNTLMv2);

            if (debug) {
            	System.out.println("SqlAzuIndexFragHelper: Database Connection Established Successfully" + target);
            }
            try {
                stmt= conn.createStatement();
            } catch (Exception e) {
                e.printStackTrace();
                this.logToErrorFile("ERROR:","SqlAzuIndexFragHelper Failed to Create Statement targetHost :" + target + " Port :" + port + " Instance : " + instance, e.toString());
                releaseConnection();
            }
        } catch (Exception e) {
        	System.out.println("SqlAzuIndexFragHelper: Database Connection Failed" + target);
        	if (debug) {
        		System.out.println("SqlAzuIndexFragHelper: Database Connection Failed" + target);
        	}
            this.logToErrorFile("ERROR:","SqlAzuIndexFragHelper : Database Connection Failed targetHost :" + target + " Port :" + port + " Instance : " + instance, e.toString());
            e.printStackTrace();
            releaseConnection();
            return false;
        }
        return true;
    }

    /**
     * Each field is set to null only when its close throws. After a successful close the field
     * keeps the closed object.
     */
    public void releaseConnection() {
    	if (debug) {
			System.out.println("SqlAzuIndexFragHelper: release Connection called " + targetHost);
    	}
        if (rs != null) {
            try {
                rs.close();
            } catch (Exception e) {
                rs=null;
            }
        }
        if (stmt != null) {
        	try {
                // The statement is cancelled before it is closed so that a query still running on
                // the worker is stopped. Any cancel error is ignored so that close is still
                // attempted.
                stmt.cancel();	
        	} catch (Exception ignore) { }
            try {
                stmt.close();
            } catch (Exception e) {
                stmt=null;
            }
        }
        
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception e) {
                conn=null;
            }
        }
    }

    /**
     * timeout is in milliseconds. highlimit and veryhighlimit are percentages compared against the
     * seventh result column. The exception monitorThread throws on failure is caught and printed
     * here and never reaches the caller, which learns the outcome only through executionFlag.
     */
    public void executeThread(String schema, String query, String fieldSep,
							  long timeout, double highlimit,
							  double veryhighlimit) {
        RunThread calc = new RunThread(schema, query, fieldSep, highlimit, veryhighlimit);
        if (debug) {
        	System.out.println("SqlAzuIndexFragHelper: executeThread RunThread created for schema " + schema);
        }

        try {
        	if (debug) {
        		System.out.println("SqlAzuIndexFragHelper: executeThread Going to create  monitorThread  for schema " + schema);
        	}
            monitorThread(calc, schema, timeout);
        } catch (Exception e) {
            if (debug) {
            	System.out.println("SqlAzuIndexFragHelper: Exception while creating monitorThread for schema " + schema);
            }
            e.printStackTrace();
        }

        if (!executionFlag) {
        	System.out.println("SqlAzuIndexFragHelper: Execution flag is flase for  for schema " + schema);
            this.logToErrorFile("SqlAzuIndexFragHelper", " Failed to estimate for schema " , schema);
            if (debug) {
            	System.out.println("SqlAzuIndexFragHelper: Execution flag is flase for  for schema " + schema);
            }
            this.logToErrorFile("SqlAzuIndexFragHelper", " Failed to estimate for schema " , schema);
            
            releaseConnection();
        }
    }
      
    /**
     * Returns true on success and throws on any failure. The first 10-second sleep always happens
     * before the first check, so even a fast query costs at least 10 s. For example, with a
     * timeout of 25000 the checks fall at about 10 s, 20 s and 30 s, and the loop stops at the 30
     * s check. A timeout under 10000 therefore ends the loop after the first sleep.
     */
    protected boolean monitorThread(RunThread calc, String schema, long timeout)
        throws Exception {

        // run the executor in a separate thread
        calc.start();
        long start = System.currentTimeMillis();
        long delay = 10000;

        try {
            Thread.sleep(delay);
        } 
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        long elapsedTime = System.currentTimeMillis() - start;

        if (debug) {
        	System.out.println("Monitoring Thread for timeout started at " + new Date());
        }

        while (calc.isAlive() && (elapsedTime < timeout)) {
            
        	if (debug) {
        		System.out.println("SqlAzuIndexFragHelper: Execution for " + schema + " still alive"+ " " + new Date());
        	}
            try {
                Thread.sleep(delay);
            } 
            catch (InterruptedException e) {
            	if (debug) {
            		System.out.println("SqlAzuIndexFragHelper: Exception  for " + schema + " still alive"+ " " + new Date());
            	}
                e.printStackTrace();
            }
            elapsedTime = System.currentTimeMillis() - start;
        } 

        if (debug) {
        	System.out.println("Monitoring Thread for timeout end at " + new Date());
        }

        // detect abnormal behaviours:
        boolean failed = false;
        String msg = "";

        // A worker that is still alive after the loop means elapsed time reached the timeout.
        if (calc.isAlive()) {   // timed out

            if (calc.status == RunThread.ERR) {
                msg = " timed out with exception.";
                failed = true;
                executionFlag = false;
            }
            else {
                msg = " timed out.";
                failed = true;
            }
        }

        else {  // completed but there could be some errors.
            if (debug) {
            	System.out.println("Execution for " + schema + " completed successfully in " + elapsedTime + " ms.");
            }
            // SUCCESS means only that no exception escaped getFragmentationStatistics. That method
            // catches its own query errors, so SUCCESS can come with a result array of nulls.
            if (calc.status == RunThread.SUCCESS) {
            	if (debug) {
            		System.out.println("SqlAzuIndexFragHelper: RunThread Success  for " + schema + " Success"+ " " + new Date());
            	}
            }
            else {
                if (calc.status == RunThread.ERR) {
                    msg = " got done with exception.";
                    failed = true;
                    if (debug) {
                    	System.out.println("SqlAzuIndexFragHelper: Exception  for " + schema + "  " + msg+" "+ new Date());
                    }
                }
                else {
                    // Reached when the worker ended with status still UNSET, which happens when
                    // run exits through a Throwable that is not an Exception, since run catches
                    // only Exception.
                    msg = " aborted without exception";
                    failed = true;
                    if (debug) {
                    	System.out.println("SqlAzuIndexFragHelper: Exception  for " + schema + "  " + msg+" "+ new Date());
                    }
                }
            }
        }

        if (failed) {
            executionFlag = false;

            // close the result set and cancel the running statement before interrupting the worker
            try {

                if( rs != null ) {
                    try {
                     rs.close();
                    }
                    catch( Exception e) {
                         rs=null;
                    }
                }

                if( stmt != null ) {
                    if (debug) {
                    	System.out.println("SqlAzuIndexFragHelper: Before calling calleaable statement.cancel " + new Date());
                    }
                    // Cancel is issued from this thread because interrupting a thread does not in
                    // general unblock a JDBC call that is waiting on the server.
                    stmt.cancel();
                    System.out.println("SqlAzuIndexFragHelper: After  calling calleaable statement.cancel " + new Date());
                    if (debug) {
                    	System.out.println("SqlAzuIndexFragHelper: After  calling calleaable statement.cancel " + new Date());
                    }
                }
            }
            catch (Exception e1){
            	if (debug) {
            		System.out.println("SqlAzuIndexFragHelper: Exception  calling calleaable statement.cancel   " + new Date());
            	}
                e1.printStackTrace();
            }

            // The worker is interrupted but not joined, so it may still be running when the
            // exception below is thrown.
            calc.interrupt();
            Thread.currentThread().yield();
            System.out.println("Error: Thread " + msg);
            this.logToErrorFile("ERROR", this.entity, "Object " + schema + msg );
            // executionFlag is already false here. The exception is how executeThread's catch
            // learns of the failure path.
            throw new Exception("Thread "+msg );
        }

        executionFlag = true;
        return executionFlag;
    }

    // thread that runs the fragmentation query
    class RunThread extends Thread {
        protected static final int UNSET = 0;
        protected static final int SUCCESS = 1;
        protected static final int ERR = -1;
        protected int status = UNSET;
        String schema = "";
        /**
         * These defaults are always overwritten by the constructor.
         */
        double highlimit = 30;
        double veryhighlimit = 50;
        String fieldSep="*";
        String query = "";

        RunThread(String schema, String query, String fieldSep,
                  double highlimit, double veryhighlimit) {
            this.schema = schema;
            this.query = query;
            this.fieldSep = fieldSep;
            this.highlimit = highlimit;
            this.veryhighlimit = veryhighlimit;
        }
        
        @Override
        public void run() {
            // A null connection sets ERR at once without touching the statement, and monitorThread
            // then reports " got done with exception.".
            try {
                if( conn == null ) {
                	System.out.println("SqlAzuIndexFragHelper:RunThread:run() method connection is null ");
                    status = ERR;
                    return;
                }
                if (debug) {
            		System.out.println("SqlAzuIndexFragHelper: Before  before calling  statement.Exeuctee   " + this.schema + " " + new Date());
                }
                getFragmentationStatistics(this.schema, this.query, this.fieldSep,
                                           this.highlimit,
                                           this.veryhighlimit);
                if (debug) {
            		System.out.println("SqlAzuIndexFragHelper: AFter  calling calleaable statement.Exeuctee   " + this.schema + " "+ new Date());
                }
                status = SUCCESS;
            } catch (Exception e) {
                logToErrorFile("ERROR", entity, "Exception while executing index fragmentation check for object " + this.schema +"  "+ e.toString());
                e.printStackTrace();
                status = ERR;
            }
        }
    }

    
    /**
     * Assigning null changes only the parameter. The field passed in still refers to the closed
     * result set.
     */
    private void closeRS( ResultSet rs ) {
        if ( rs != null ) {
            try {
                rs.close(); rs = null;
            }
            catch(Exception e){
                 e.printStackTrace();
                 rs = null;
            }
        }
    }

    /**
     * As in closeRS, the null assignments affect only the local parameter, not the stmt field.
     */
    private void closeStmt( Statement stmt ) {
        if ( stmt != null ) {
            try {
                stmt.close(); stmt = null;
            }
            catch(Exception e){
                e.printStackTrace();
                stmt = null;
            }
            catch(Throwable t){
                t.printStackTrace();
                stmt = null;
            }
        }
    }

    /**
     * For example, flag "TRUE" turns "...;charset=utf8" into "...;charset=utf8;ssl=request", while
     * a null flag or any other value leaves the URL unchanged.
     */
    private String getConString(String flag,String conString){
    	if("true".equalsIgnoreCase(flag)){
    		conString = conString + ";ssl=request";
    	}
        return new String(conString);
    }
    
    /**
     * dname must not be null because equalsIgnoreCase is called on it, and getConnection
     * guarantees this by mapping null to "none". With a real domain, the domain and the useNTLMv2
     * flag are added as text, such as "true"; with "none", in any case, only user and password are
     * set.
     */
    private Properties getvalue(String uname, String pwd, String dname, boolean useNTLMv2){
         Properties temp= new Properties();
         if(!dname.equalsIgnoreCase("none") ){
              temp.put("user", uname);
              temp.put("password", pwd);
              temp.put("domain", dname);
              temp.put("useNTLMv2", useNTLMv2+"");
         }else{
              temp.put("user", uname);
              temp.put("password", pwd);
         }
         return temp;
    }
    
    
    /**
     * Returns null instead of throwing on every failure, so callers must check the result.
     */
    private Connection getConnection(String hostIPAddress, String port, String dbName, String user, String passwd, String user_domain, String instance,String enforceSSLKey, boolean useNTLMv2)
    {
        String validIPAddress = IPV6Helper.getValidIPAddress(hostIPAddress);
        String dbURL = "", driverName = "net.sourceforge.jtds.jdbc.Driver", dbNmURL = "jdbc:jtds:sqlserver://";
        Connection conn = null;
        try {
 	           // Turns a null domain into "none" so that getvalue's equalsIgnoreCase call is safe
 	           // and the domain properties are left out.
 	           if(user_domain==null){
	              user_domain = "none";
	            } 
            Class.forName(driverName);
            
            Properties temp = getvalue(user,passwd,user_domain,useNTLMv2);
	           // An instance is treated as absent when it is null, empty, "default" or "none". In
	           // that case a port is required, and without one no connection is attempted.
	           if (instance == null || instance.length() == 0 || instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) 
	        	{
	        	    // The literal text "NULL" in any case counts as a missing port, the same as
	        	    // null.
	        	    if (port == null || port.equalsIgnoreCase("NULL")) 
	        	    {
	        	    	return null;
	        	    }    
	        	    else
	                { 
	        	        dbURL = dbNmURL + validIPAddress + ":" + port + "/" + dbName + ";charset=utf8";
	                    dbURL = getConString(enforceSSLKey,dbURL);
	                    conn = newConnection(dbURL,temp);
	                }
	                
	            } else {  //Instance given
	        	if (port == null || port.equalsIgnoreCase("NULL")) {
	        	    // With no port, the named instance is located through jTDS's INSTANCE property
	        	    // instead of a port number.
	        	    dbURL = dbNmURL + validIPAddress + "/" + dbName + ";INSTANCE=" + instance + ";charset=utf8";
	        	    dbURL = getConString(enforceSSLKey,dbURL);
	        	    conn = newConnection(dbURL,temp);
	            	}else{
	            		
	                dbURL = dbNmURL + validIPAddress + ":" + port + "/" + dbName + ";charset=utf8";
	                dbURL = getConString(enforceSSLKey,dbURL);
	                conn = newConnection(dbURL,temp);
	                // fall back to the named instance if the port did not work
	                if ( conn == null ){
	                	dbURL = dbNmURL + validIPAddress + "/" + dbName + ";INSTANCE=" + instance + ";charset=utf8";
		                dbURL = getConString(enforceSSLKey,dbURL);
		                conn = newConnection(dbURL,temp);
	                }
	            	}
	            }
            
            if(conn == null){
            	logToErrorFile(this.getClass().getName(), " MsSql db Connection  is null in MsSqlIndexFragTest  ", " Host IP Address is  " +hostIPAddress );
            	return null;
            }else{
            	// Auto-commit is turned off and read-uncommitted isolation is set, so the
            	// fragmentation query reads without taking shared locks that would wait on other
            	// sessions.
            	conn.setAutoCommit(false); 
				int con=Connection.TRANSACTION_READ_UNCOMMITTED;
				conn.setTransactionIsolation(con);
            }
        } catch (Exception ex) {
            System.err.println("Failed to establish a MsSql db connection with " + hostIPAddress);
            ex.printStackTrace();
            logToErrorFile("Error : ", "MsSqlIndexFragTest ", " Failed to establish a MsSql db connection with " + hostIPAddress);
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    conn = null;
                }
            }
            return null;
        }
        return conn;
    }

    /**
     * The query must return at least seven columns. Columns 1 and 3 to 7 are read, and column 2 is
     * not used. Column 7 is parsed as the fragmentation percentage.
     */
    public void getFragmentationStatistics(String schema,
                                           String query, String fieldSep,
                                           double highlimit,
                                           double veryhighlimit) {
        // Returning here leaves result exactly as an earlier run left it.
        if( conn == null )  return;
        ArrayList<String> al_index_frag = new ArrayList<String>();
        ArrayList<String> al_index_veryfrag = new ArrayList<String>();
        ArrayList<Double> fragp = new ArrayList<Double>();
        result = new ArrayList[3];
        result[0] = null;
        result[1] = null;
        result[2] = null;
        int index_veryfrag = 0;
        int  index_frag = 0;

        if (rs != null) {
             try {rs.close();} catch (Exception ignore) {rs = null;}
        }

        // If creating the statement fails, stmt stays null, the query fails into the outer catch,
        // and result stays all null.
        if( stmt == null ) {
            try {stmt=conn.createStatement();} catch (Exception e) { }
        }
        
        try{	
        	System.out.println("SqlAzuIndexFragHelper: getFragmentationStatistics method Before executeQuery:" + new Date());
        	System.out.println("SqlAzuIndexFragHelper:---------------------------> " + query);
        	
        	if (debug) {
        		System.out.println("SqlAzuIndexFragHelper: getFragmentationStatistics method Before executeQuery" + new Date());
        		System.out.println("SqlAzuIndexFragHelper: getFragmentationStatistics method .Query  is " + query);
        	}
        	
			try{
				 // Switches database with USE, doubling any embedded double quotes, so my"db
				 // becomes Use "my""db". A failure is ignored and the query then runs in the
				 // connection's current database.
				 stmt.execute("Use \""+schema.replace("\"", "\"\"")+"\"");
			} catch(Exception Ignore){}
			System.out.println("Schema===================>>>>>>"+schema);	
			rs = stmt.executeQuery(query);
			System.out.println("SqlAzuIndexFragHelper: getFragmentationStatistics method After executeQuery:" + new Date());
			if (debug) {
				System.out.println("SqlAzuIndexFragHelper: getFragmentationStatistics method After executeQuery" + new Date());
			}
            String tablename = "";
            while(rs.next()) {
            	String tbname = rs.getString(1);
            	String iName = rs.getString(3);
            	String ParName = rs.getString(4);
            	String FragCount = rs.getString(5);
            	String Pcnt = rs.getString(6);
            	String Frag = rs.getString(7);
                // -5 marks a missing or non-numeric percentage; parseDouble(null) also throws and
                // lands here. The value lies below any non-negative highlimit, so such rows are
                // counted in neither list.
                double frag_percentage = -5;
                try {
                	frag_percentage = Double.parseDouble(Frag);
                } catch(Exception exception) {
                    frag_percentage = -5;
                }
                // only the first empty column of the row is replaced with "-"
                if (tbname != null && !tbname.equalsIgnoreCase("null") && tbname.length() != 0) {
                    if ( iName != null && !iName.equalsIgnoreCase("null") && iName.length() != 0) {
                        if ( ParName != null && !ParName.equalsIgnoreCase("null") && ParName.length() != 0) {
                            if ( FragCount != null && !FragCount.equalsIgnoreCase("null") && FragCount.length() != 0) {
                                if (Pcnt != null && !Pcnt.equalsIgnoreCase("null") && Pcnt.length() != 0) {
                                    if ( Frag == null || Frag.equalsIgnoreCase("null") || Frag.length() == 0) {
                                    	Frag = "-";
                                    }
                                } else {
                                	Pcnt = "-";
                                }
                            } else {
                            	FragCount = "-";
                            }
                        }  else {
                        	ParName = "-";
                        }
                    } else {
                    	iName = "-";
                    }
                }else{
                	tbname = "-";
                }
                
                // Longer values are cut to their first 63 characters. A 70-character name keeps
                // 63, while one of exactly 64 is left whole.
                if(ParName.length()>64){
                	ParName = ParName.substring(0,63);
                }
                if(Pcnt.length()>64){
                	Pcnt = Pcnt.substring(0,63);
                }
                // The table name is not part of the row text. With fieldSep "*", the text reads
                // iName*ParName*FragCount*Pcnt*Frag.
                String dump = iName
                		+ fieldSep + ParName
                		+ fieldSep + FragCount 
                		+ fieldSep + Pcnt 
                		+ fieldSep + Frag ;
                // With highlimit 30 and veryhighlimit 50, a value of 30 or 49.9 goes to the high
                // list, 50 or more goes to the very-high list, and 29.9 goes to neither.
                if(( frag_percentage >= highlimit ) && ( frag_percentage < veryhighlimit )) {
                	index_frag++;
                    al_index_frag.add(dump);
                } else if( frag_percentage >= veryhighlimit ) {
                	index_veryfrag++;
                    al_index_veryfrag.add(dump) ;
                }

            }

            // The counts are stored in slot 0 as Doubles in the order high then very-high,
            // matching the sizes of slots 1 and 2.
            fragp.add(new Double(index_frag));
            fragp.add(new Double(index_veryfrag));
            result[0] = fragp;
            result[1] = al_index_frag;
            result[2] = al_index_veryfrag;
            
            this.closeRS(rs);

        }
        catch(Exception e){
            e.printStackTrace();
            this.closeRS(rs);
        }
    }
    
    /**
     * Despite the throws clause, every failure is logged and null is returned. If a failed attempt
     * took at least 60000 ms, a second "stuck" message is logged as well; for example, an attempt
     * that fails after 75 s logs both messages.
     */
    private Connection newConnection(String dbURL,Properties temp) throws SQLException {
    	Connection con= null;
	    long startTime = System.currentTimeMillis();
		try {
		  Class.forName("net.sourceforge.jtds.jdbc.Driver");
		  return DriverManager.getConnection(dbURL,temp);
		} catch (Exception e) {
		    System.out.println("Error  while getting connection for " + this.getClass().getName() + " Test..."+e.getMessage());
			this.logToErrorFile("ERROR", "SqlAzuIndexFragTest Error while getting connection " + " URL is::"+dbURL +" Exception", e.getMessage().toString());
		    long stopTime = System.currentTimeMillis();
			if((stopTime - startTime) >= (1*60000L)){
				System.out.println(this.getClass().getName() + " test got stuck while getting connection...");
				this.logToErrorFile("ERROR", "MsSqlIndexFragTest test got stuck while getting connection..." + " URL is::" + dbURL + " Exception", e.getMessage().toString());
				startTime = stopTime;
			}
		}
		return con;
	}    

}
