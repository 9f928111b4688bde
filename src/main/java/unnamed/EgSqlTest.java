/*
 * Queries a database through JDBC and turns the rows it returns into measure values. The
 * constructor reads connection settings from the inherited params table and builds the JDBC url
 * and driver options according to the type value; a missing required key sets an error message and
 * returns early, leaving later fields unset. computeMeasures then substitutes cached values into
 * the query text, opens a connection through connect, and runs the query as a plain statement or
 * as a stored-procedure call. It checks the column count against measureCount and passes each
 * row's values to processMeasures and addNewMeasure. The connection, statement and result set are
 * held in fields so a finally block can close them.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class EgSqlTest extends EgSmartTest {
    private String driver;
    private String url;
    private String dbhost;
    private String dbport;
    private String sid;
    private String user;
    private String password;
    /**
     * Selects the URL format in the constructor and the execution path in computeMeasures, both
     * matched by exact, case-sensitive comparison, while connect tests for Sybase
     * case-insensitively.
     */
    private String type;
    private String database;
    private String query;
    /**
     * Defaults to none; only the MsSql branch can set another value, and connect adds NTLM domain
     * properties whenever it is not none.
     */
    private String domain;
    private String instance;
    private String ssl;
    private String info;

    private Connection conn;
    private Statement stmt;
    private CallableStatement cstmt;
    private ResultSet rs;
    private ResultSetMetaData rsmd;
    /**
     * Set only in the MsSql branch, from the isntlmv2 key: true when that value, trimmed, is true
     * or yes in any case.
     */
    private boolean isNTLMv2 = false;
    private String charset = "";
    /**
     * After the Sybase branch this holds the text true or false, and connect sends it as the
     * Encrypt_password property.
     */
    private String encryptPassword ="";
    private String serviceName = "";
  

    /**
     * Checks driver, dbhost, dbport, type, user and password in that order; the first one absent
     * stops the constructor after setErrorMessage, so url stays null. Each type branch below then
     * requires its own keys.
     */
    public EgSqlTest(String[] params) {
        super(params);
        domain = "none";
        instance = "default";
        ssl = "false";
        Hashtable qtest_params = this.params;
        if (qtest_params.containsKey("driver"))
            driver = (String)qtest_params.get("driver");
        else {
            setErrorMessage("Driver not defined");
            return;
        }

        if (qtest_params.containsKey("dbhost"))
            dbhost = (String)qtest_params.get("dbhost");
        else {
            setErrorMessage("DB Host not defined");
            return;
        }

        if (qtest_params.containsKey("dbport"))
            dbport = (String)qtest_params.get("dbport");
        else {
            setErrorMessage("DB Port not defined");
            return;
        }

        if (qtest_params.containsKey("type"))
            type = (String)qtest_params.get("type");
        else {
            setErrorMessage("Db Type not defined");
            return;
        }

        if (qtest_params.containsKey("user"))
            user = (String)qtest_params.get("user");
        else {
            setErrorMessage("User not defined");
            return;
        }

        if (qtest_params.containsKey("password"))
            password = (String)qtest_params.get("password");
        else {
            setErrorMessage("Password not defined");
            return;
        }

        // The host goes through IPV6Helper.getValidIPAddress before any branch places it into a
        // URL.
        dbhost = IPV6Helper.getValidIPAddress(dbhost);

        // A non-blank servicename other than NULL or none gives the slash form with the service
        // name and skips the version lookup entirely.
        if (type.equals("Oracle")) {
                if (qtest_params.containsKey("sid"))
                    sid = (String)qtest_params.get("sid");
                else {
                    setErrorMessage("SID not defined");
                    return;
                }
                
                this.serviceName = (String)qtest_params.get("servicename");
                boolean  tns= false;
                
                
                
                if(this.serviceName!=null && this.serviceName.trim().length()!=0 && !this.serviceName.equalsIgnoreCase("NULL")
                		&& !this.serviceName.equalsIgnoreCase("none"))
                {
                	tns = true;
                }
                
                if(tns)
                {
                	url = "jdbc:oracle:thin:@" + dbhost + ":" + dbport + "/" + this.serviceName;
                }
                else
                {
                	boolean isPluggableVersion= false;
                	boolean isPluggable = false;
                	int version=0;
                	 // The lookup result is used only when it holds at least three entries: an
                	 // Integer version at index 0, then two strings compared with true, the one at
                	 // index 2 counting only for version 12 or later. With a null or short list
                	 // both flags stay false.
                	 ArrayList<Object> results = ConnectionManager.checkOracleVersion(entity, dbhost , dbport ,sid , user , password , debug);
                	 if(results!=null && results.size()> 2)
                	 {
                		 version = ((Integer)results.get(0)).intValue();
                		 
                		 if(((String)results.get(1)).equalsIgnoreCase("true"))
                		 {
                			 isPluggableVersion = true;                			 
                		 }
                		 if(version >= 12)
                		 {
                			 if(((String)results.get(2)).equalsIgnoreCase("true"))
                    		 {
                    			 isPluggable = true;                			 
                    		 }
               		 }
                	 }
                		 // Example: with host db1, port 1521 and sid ORCL, the form db1:1521/ORCL
                		 // is chosen only when the index 2 flag is true and the index 1 flag is
                		 // false; every other case yields jdbc:oracle:thin:@db1:1521:ORCL.
                		 if(isPluggable && isPluggableVersion ==false)
                    	 {
                    		 url = "jdbc:oracle:thin:@" + dbhost + ":" + dbport + "/" + sid;
                    	 }
                    	 else
                    	 {
                    		  url = "jdbc:oracle:thin:@" + dbhost + ":" + dbport + ":" + sid;
                    	 }
                    	  
                }
                info = (String)qtest_params.get("info");
                // setSid receives the sid read above only when a non-empty info value is present.
                if (info != null && info.length() > 0)
                	setSid(sid);
        } else if (type.equals("MsSql")) {
                // Both database and instance must exist as keys, though instance and the other
                // optional values are read again below and may still be null or empty.
                if (qtest_params.containsKey("database"))
                    database = (String)qtest_params.get("database");
                else {
                    setErrorMessage("Database not defined");
                    return;
                }

                if (qtest_params.containsKey("instance"))
                    instance = (String)qtest_params.get("instance");
                else {
                    setErrorMessage("Instance not defined");
                    return;
                }

            domain = (String)qtest_params.get("domain");
            instance = (String)qtest_params.get("instance");
            ssl = (String)qtest_params.get("ssl");
            String isntlmv2str = (String)qtest_params.get("isntlmv2");
            if(isntlmv2str != null && (isntlmv2str.trim().equalsIgnoreCase("true") || isntlmv2str.trim().equalsIgnoreCase("yes"))){
            	isNTLMv2 = true;
            }
            else{
            	isNTLMv2 =false; 
            }

            // Blank domain and ssl fall back to the defaults set at the start of the constructor,
            // since the lines above overwrite them with whatever the table holds, including null.
            if (domain == null || domain.length() == 0)
                domain = "none";

            if (ssl == null || ssl.length() == 0)
                ssl = "false";
                

            url = "jdbc:jtds:sqlserver://" + dbhost + ":" + dbport + "/" + database;

            if (instance != null && instance.length() != 0 && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none"))
                url = "jdbc:jtds:sqlserver://" + dbhost + "/" + database + ";instance=" + instance;
            else
                url = "jdbc:jtds:sqlserver://" + dbhost + ":" + dbport + "/" + database;

            // ssl=request is appended to either form when ssl is true in any case.
            if ("true".equalsIgnoreCase(ssl))
                url = url + ";ssl=request";

        }	else if (type.equals("Sybase")) {
						

                if (qtest_params.containsKey("database"))
                    database = (String)qtest_params.get("database");
                else {
                    setErrorMessage("Database not defined");
                    return;
                }

                url = "jdbc:sybase:Tds:" + dbhost + ":" + dbport + "/" + database;
                // The Charset key must exist, but a blank, NULL or none value falls back to iso_1;
                // Charset and Encrypt_password reach the driver only through connect.
                if (qtest_params.containsKey("Charset"))
                    charset = (String)qtest_params.get("Charset");
                else {
                    setErrorMessage("Database not defined");
                    return;
                }
                if(charset == null || charset.trim().length()==0 || charset.equalsIgnoreCase("NULL") || charset.equalsIgnoreCase("none"))
                {
					charset = "iso_1";
                }
				if (qtest_params.containsKey("Encrypt_password"))
                    encryptPassword = (String)qtest_params.get("Encrypt_password");
                else {
                    setErrorMessage("Encrypt password not defined");
                    return;
                }
				// Any of y, yes or true, trimmed and in any case, becomes true; everything else,
				// including null, becomes false.
				if(encryptPassword != null && (encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true")))
				{
					encryptPassword="true";
				}
				else
				{
					encryptPassword="false"; 
				}

        } else if (type.equals("MySql") || type.equals("MariaDB")) {
                if (qtest_params.containsKey("database"))
                    database = (String)qtest_params.get("database");
                else {
                    setErrorMessage("Database not defined");
                    return;
                }

                // Both types share the mysql URL prefix and the UTC server time zone; only MySql
                // adds useSSL=false.
                if (type.equals("MySql"))
                    url = "jdbc:mysql://" + dbhost + ":" + dbport + "/" + database + "?useSSL=false&serverTimezone=UTC";
                else
                    url = "jdbc:mysql://" + dbhost + ":" + dbport + "/" + database + "?serverTimezone=UTC";

        } else if (type.equals("PostGres")) {
            if (qtest_params.containsKey("database"))
                database = (String)qtest_params.get("database");
            else {
                setErrorMessage("Database not defined");
                return;
            }

            url = "jdbc:postgresql://" + dbhost + ":" + dbport + "/" + database;

        } else if (type.equals("DB2")) {
                if (qtest_params.containsKey("database"))
                    database = (String)qtest_params.get("database");
                else {
                    setErrorMessage("Database not defined");
                    return;
                }
                // The ssl key is mandatory here; only the value true, in any case, appends the
                // sslConnection=true option after a colon.
                if (qtest_params.containsKey("ssl"))
                    ssl = (String)qtest_params.get("ssl");
                else {
                    setErrorMessage("ssl not defined");
                    return;
                }
                if(ssl.equalsIgnoreCase("true"))
                {
                	url = "jdbc:db2://" + dbhost + ":" + dbport + "/" + database+":sslConnection=true;";
                }
                else
                	url = "jdbc:db2://" + dbhost + ":" + dbport + "/" + database;
           } else if (type.equals("SAP HANA")) {               
                // No database key is read for SAP HANA; the URL holds only host, port and
                // reconnect=false.
                url = "jdbc:sap://" + dbhost + ":" + dbport+"?reconnect=false";
           }
           else {
            // Any other type needs a complete url value, which is used as given.
            if (qtest_params.containsKey("url"))
                url = (String)qtest_params.get("url");
            else {
                setErrorMessage("URL not defined");
                return;
            }

        }
    }

    // Replaces <<key>> placeholders with values from the cache; returns "" if a key has no value
    public String translateSql(String sql, Hashtable cachev) {
        // Walks the text from currv, copying the literal part before each placeholder and then its
        // cached value, after which currv jumps past the closing >>. For example where
        // h='<<host>>' with host mapped to web1 gives where h='web1'. A triple <<< keeps one < in
        // the output, so v<<<lim>> with lim mapped to 5 gives v<5. Text after the last placeholder
        // is appended once no further << follows.
        StringBuffer strbuf = new StringBuffer();
        int startv = 0;
        int currv = 0;
        int startch = 0;
        int endch = 0;
        String ach = "";
        if (sql.indexOf("<<") != -1) {
            while (sql.indexOf("<<", currv) != -1) {
            	if (sql.indexOf("<<<", currv) != -1) {
            		strbuf.append(sql.substring(currv, sql.indexOf("<<", currv) + 1));
            		ach = sql.substring(sql.indexOf("<<<", currv) + 3, sql.indexOf(">>", currv));
            	} else {
            		strbuf.append(sql.substring(currv, sql.indexOf("<<", currv)));
            		ach = sql.substring(sql.indexOf("<<", currv) + 2, sql.indexOf(">>", currv));
            	}
            	
                // A missing key makes the whole result empty, which computeMeasures then reports
                // as Query not defined.
                if (cachev.get(ach) != null) {
                    strbuf.append((String)cachev.get(ach));
                } else
                    return "";
                currv = sql.indexOf(">>", sql.indexOf("<<", currv)) + 2;
                if (sql.indexOf("<<", currv) == -1)
                    strbuf.append(sql.substring(currv));
            }
        } else {
            // Text with no << is returned unchanged.
            return sql;
        }
        return strbuf.toString();
    }

    /**
     * Runs the configured query and records its rows as measures; any failure is reported through
     * setErrorMessage and ends the run, with the finally block closing whatever was opened.
     */
    @Override
    public void computeMeasures(Hashtable cacheh) {
        if (!loadMethods())
            return;
        query = getQuery().trim();

        query = translateSql(query, cacheh);
        boolean select = false;
        String selectStr = "";
        String withstr = "";
        // A query counts as a plain select when its first six characters are select or its first
        // four are with, in any case; text shorter than six characters is never treated as a
        // select.
        if (query.length() >= 6) {
            selectStr = query.substring(0, 6);
            withstr   = query.substring(0,4);
        }
        if(selectStr.equalsIgnoreCase("select")){
        	select = true;
        }else if(withstr.equalsIgnoreCase("with")){
            select = true;
        }
        	 if (query == null || query.length() == 0) {
            setErrorMessage("Query not defined");
            return;
        }
        	// connect has already set the error message when it returns null.
        	conn = this.connect();
	            if (conn == null) {
                return;
            }
            try {                
            	    // Non-select text is run as a procedure call: MsSql wraps it as {call ... },
            	    // and Oracle as a function call whose out parameter 1 is registered with type
            	    // code -10 and read back as the result set.
            	    if (select) {
            		stmt = conn.createStatement();
            		rs = stmt.executeQuery(query);
            	    } else if (type.equals("MsSql")) {
            		String qrystr = "{call " + query + " }";
            		cstmt = conn.prepareCall(qrystr);
            		rs = cstmt.executeQuery();
            	    } else if (type.equals("Oracle")) {
            		String qrystr = "{ call ? := " + query + " }";
            		cstmt = conn.prepareCall(qrystr);
            		cstmt.registerOutParameter(1, -10);
            		cstmt.execute();
            		rs = (ResultSet)cstmt.getObject(1);
            	    } else if (type.equals("Sybase")) {
            	        
            	    }
            	    else {
            		setErrorMessage("You have provided an unsupported query statement (select) or you have chosen an unsupported database type");
                		return;
            	    }
                	rsmd = rs.getMetaData();
                	// Unless this is a config test, the column count decides the row layout: with
                	// measureCount 3, three columns are all measures, while four columns make
                	// column 1 a descriptor and columns 2 to 4 the measures; any other count stops
                	// with an error.
                	int coln = rsmd.getColumnCount();
           
                if (!isConfigTest) {
                    if (coln == measureCount) {
                        isDescriptorBased = false;
                    } else if (coln == measureCount + 1) {
                        isDescriptorBased = true;
                    } else {
                        setErrorMessage("Incorrect number of measures");
                        return;
                    }
                }
                if (!loadMethods())
                    return;
         
                String descriptor = null;
                double var = 0;
                
                // Descriptor-based results add one measure set per row, while the other layout
                // keeps only the first row because of the break below.
                while(rs.next()){
                	ArrayList<Object> values = new ArrayList<Object>();
            		for (int i = 1; i <= coln; i++) {
                        if (isDescriptorBased && i == 1) {
                            descriptor = rs.getString(i);
                            // A null or empty descriptor in any row aborts the run, leaving
                            // measures from earlier rows already added.
                            if (descriptor == null || descriptor.length() == 0) {
                                setErrorMessage("Error executing query :  Invalid Descriptor  : " + descriptor);
                                return;
                            }
                        } else {
                            if (!isConfigTest) {
                                // getDouble returns 0 for an SQL NULL, so a null cell becomes
                                // measure value 0; config tests keep the raw strings instead.
                                var = rs.getDouble(i);
                                values.add(new Double(var));
                            } else
                                values.add(rs.getString(i));
                        }
                    }
                	
            		if (isDescriptorBased) {
                        if (!isConfigTest)
                            values = processMeasures(descriptor, values);
                        // A null or empty result here ends the whole run and skips the remaining
                        // rows.
                        if (values == null || values.size() == 0) {
                            return;
                        }
                        if (!isConfigTest)
                            addNewMeasure(descriptor, values);
                        else
                            addNewMeasure(descriptor, values, true);
                    } else {
                        if (!isConfigTest)
                            values = processMeasures(values);
                        if (values == null || values.size() == 0) {
                            return;
                        }
                        if (!isConfigTest)
                            addNewMeasure(values);
                        else
                            addNewMeasure(values, true);
                        break;
                    }
                }

                // The finally block repeats these closes; closing a JDBC object that is already
                // closed has no effect, and the helpers skip null and ignore exceptions.
                closeRs(rs);
                if (select)
                    closeStmt(stmt);
                else
                    closeCallableStmt(cstmt);
                closeConn(conn);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                setErrorMessage("Error executing query : " + e.toString());
                return;
            } finally {
                closeRs(rs);
                closeStmt(stmt);
                closeCallableStmt(cstmt);
                closeConn(conn);
            	}
    }

    /**
     * Each close helper ignores a null argument and swallows any exception from close, so cleanup
     * never throws to its caller.
     */
    private void closeCallableStmt(CallableStatement cstmt) {
        if (cstmt != null)
            try {
                cstmt.close();
                cstmt = null;

            } catch (Exception exception) {}
    }

    private void closeStmt(Statement stmt) {
        if (stmt != null)
            try {
                stmt.close();
                stmt = null;

            } catch (Exception exception) {}
    }

    private void closeRs(ResultSet rs) {
        if (rs != null)
            try {
                rs.close();
                rs = null;

            } catch (Exception exception) {}
    }

    /**
     * Both callers close the connection last, after the result set and statements opened on it.
     */
    private void closeConn(Connection conn) {
        if (conn != null)
            try {
                conn.close();
                conn = null;

            } catch (Exception exception) {}
    }

    /**
     * Loads the driver class by name, then connects with a property set instead of URL
     * credentials; if loading or connecting fails, it sets the error message and returns null.
     */
    private Connection connect() {
        Connection conn = null;
        try {
            Class.forName(driver);
            conn = null;
            Properties credentials = new Properties();
            // A domain other than none, possible only for MsSql, adds domain and useNTLMv2 as true
            // or false text; the Sybase options are sent only in the other branch.
            if (!domain.equalsIgnoreCase("none")) {
                credentials.put("user", user);
                credentials.put("password", password);
                credentials.put("domain", domain);
                credentials.put("useNTLMv2", isNTLMv2+"");
            } else {
                credentials.put("user", user);
                credentials.put("password", password);
            	if(type.equalsIgnoreCase("Sybase")){
                	credentials.put("Charset", charset);
                	credentials.put("Encrypt_password", encryptPassword );
            	}
            }
            conn = DriverManager.getConnection(url, credentials);
            return conn ;
        } catch (Exception e) {
            setErrorMessage(e.toString());
            return null;
        }
    }
}
