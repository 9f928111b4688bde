/*
 * Runs a user-supplied SQL query against SQL Server (through the jTDS driver) or Oracle and
 * reports ten numeric values taken from the first row of the result. The constructor reads the
 * connection parameters once. Each computeMeasures call trims the query and calls fetchDataFromDB,
 * which opens a fresh connection, reads the first row's columns as strings and pads the list to
 * ten. computeMeasures then converts each entry with getDoubleValue and passes the ten values to
 * addNewMeasure. The connection, statement and result set are opened and closed within one fetch,
 * so nothing is held between polls.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class EgDBCustomTest extends GenericTest {
    public String dbIP;

    public String dbType;

    public String dbName;
    public String dbQuery;

    public String dbPort;

    public String serviceName;
    public String userName;

    public String pwd;

    /**
     * Read only for MsSql when dbPort is "NONE"; the URL then names this instance instead of a
     * port.
     */
    public String instance_name;

    public String domain;

    /**
     * Raw parameter text; fetchDataFromDB turns it into isNTLMv2, which is true only when the text
     * equals "yes", ignoring case and surrounding spaces.
     */
    public String ntlmv2;

    public  String compType;

    /**
     * Set in the constructor when ssl_enabled is "yes"; it appends ";ssl=request" to the jTDS URL.
     */
    public boolean sslFlag = false;
    public boolean isNTLMv2 = false;
    public EgDBCustomTest(String[] args) {
        super(args);
        // Ten measures, matching the ten values computeMeasures builds on each poll.
        setMeasureCount(10);
        dbIP = getValueForParam("database_ip");
        dbType = getValueForParam("database_type");
        userName = getValueForParam("user_name");
        pwd = getValueForParam("password");
        dbPort = getValueForParam("database_port");
        compType = getValueForParam("serverType");
        // Lower-cased and trimmed so the later equals("oracle_server") check ignores case and
        // padding; null or blank values are left as they are.
        if(compType!=null && compType.trim().length()>0)
           compType = compType.toLowerCase().trim();
        System.out.println(entity+" Component Type ==>"+compType);
        if(dbType != null){
            if(dbType.equals("MsSql")){
                dbName = getValueForParam("database_name");
                // A port of "NONE" (any case) selects a named instance, so the instance name is
                // fetched only then.
                if ((dbPort != null && dbPort.length() > 0
                        && dbPort.equalsIgnoreCase("NONE"))) {
                    instance_name = getValueForParam("instance_name");
                }
                if (getValueForParam("ssl_enabled").equalsIgnoreCase("yes"))
                    sslFlag = true;

                domain = getValueForParam("domain");
                ntlmv2 = getValueForParam("ntlmv2");

            }else if(dbType.equals("Oracle")){
                // The SID comes from the first of oracle_sid, oraclesid, info and sid that is not
                // null.
                dbName = getValueForParam("oracle_sid");
                if (dbName == null) {
                    dbName = getValueForParam("oraclesid");
                }
                if (dbName == null) {
                    dbName = getValueForParam("info");
                }
                if (dbName == null) {
                    dbName = getValueForParam("sid");
                }
                serviceName = getValueForParam("service_name");

                // Only Oracle server components record the SID through setSid.
                if(compType.equals("oracle_server")){
                    setSid(dbName);
                }

            }

        }

        dbQuery = getValueForParam("query_to_execute");
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable dataH) {
        // Drops one trailing ';' or ':', e.g. "select count(*) from t;" becomes "select count(*)
        // from t". The field itself is changed, so a second trailing character is removed on the
        // next poll.
        if (dbQuery.endsWith(";") || dbQuery.endsWith(":")){
            dbQuery = dbQuery.substring(0,(dbQuery.length()-1));
        }
        ArrayList result = fetchDataFromDB();
        System.out.println(entity+":result:"+result);


        // The list is empty only when the fetch failed before padding; in that case no measure is
        // added for this poll.
        if(result != null && result.size() > 0){
            ArrayList al = new ArrayList();
            // Reads exactly the first ten entries: fetchDataFromDB pads shorter rows to ten, and
            // columns after the tenth are ignored.
            for(int i=0;i<10;i++){
                String str = (String)result.get(i);
                // Null and non-numeric text become -5, e.g. "12.5" gives 12.5 and "n/a" gives -5.
                double d = getDoubleValue(str);
                al.add(new Double(d));
            }
            addNewMeasure(al);
        }else{
            System.out.println(entity+":User count is null.");
            return;
        }

    }


    /***
     * This method is responsible for fetching the data from DB
     */
    private ArrayList fetchDataFromDB(){
        // Builds a driver URL from the constructor's fields, connects, runs dbQuery and returns
        // the first row's columns as strings padded to ten. If loading the driver or running the
        // SQL fails, an empty list is returned.
        String connectionString="";
        String driverClassName = null;
        Connection connection = null;
        Statement stmt=null;
        ResultSet rs = null;
        ArrayList result=new ArrayList();
        Properties properties = new Properties() ;
        if(dbType != null){
            if(dbType.equals("MsSql")){
                driverClassName = "net.sourceforge.jtds.jdbc.Driver";
                connectionString="jdbc:jtds:sqlserver://"+this.dbIP;
                if ((dbPort != null && dbPort.length() > 0
                        && dbPort.equalsIgnoreCase("NONE"))) {

                    if (!sslFlag){
                        connectionString += '/'+
                                dbName+";INSTANCE="+instance_name;

                    }
                    else{
                        connectionString += '/'+
                                dbName+";INSTANCE="+instance_name+";ssl=request";

                    }
                }else{
                    if (!sslFlag)
                        connectionString += ':'+dbPort+'/'+this.dbName;
                    else
                        connectionString += ':'+dbPort+'/'+
                                this.dbName+";ssl=request";

                }
            }else if(dbType.equals("Oracle")){
                driverClassName = "oracle.jdbc.driver.OracleDriver";
                // A usable service name (not null, not empty, not "NULL" and not "none", ignoring
                // case) gives the //host:port/service form; otherwise the host:port:SID form is
                // built from dbName.
                if(serviceName != null && !serviceName.equalsIgnoreCase("NULL") && !serviceName.equalsIgnoreCase("none") && serviceName.length() != 0){
                    connectionString = "jdbc:oracle:thin:@//"+this.dbIP+":"+this.dbPort+"/"+this.serviceName;
                }else{
                    connectionString = "jdbc:oracle:thin:@"+this.dbIP+":"+this.dbPort+":"+this.dbName;
                }
            }

        }else{
            System.out.println(entity+": Database type is null");
        }
        System.out.println(entity+": connectionString:"+connectionString);
        try{
            Class.forName(driverClassName);
            // The constructor reads domain only for MsSql, so Oracle connections take the plain
            // user/password branch. When a domain is given, the jTDS driver also receives domain
            // and useNTLMv2 properties.
            if (domain != null && (!domain.equalsIgnoreCase("none")) && domain.trim().length() != 0) {
                if(ntlmv2 != null && ntlmv2.trim().equalsIgnoreCase("yes")){
                    isNTLMv2=true;
                }else{
                    isNTLMv2=false;
                }

                properties.put("user", userName);
                properties.put("password", pwd);
                properties.put("domain", domain.toString());
                properties.put("useNTLMv2", isNTLMv2+"");
            } else{
                properties.put("user", userName);
                properties.put("password", pwd);
            }

            connection = DriverManager.getConnection(connectionString,properties);
            stmt = connection.createStatement();
            rs = stmt.executeQuery(dbQuery);
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnsNumber = rsmd.getColumnCount();
            // Only the first row is read. Columns are numbered from 1, and a column that fails to
            // convert stops the loop, keeping the columns already read.
            if (rs.next()) {
                for(int i=1;i<=columnsNumber;i++){
                    try {
                        result.add(rs.getString(i));
                    } catch (Exception ex) {
                        break;
                    }
                }
            } else {
                System.out.println(entity+":ResultSet is null.");
            }
            int cnt = result.size();
            // Pads to ten entries with "-5", e.g. a row of three columns gains seven "-5" entries,
            // which getDoubleValue later turns into -5.0.
            if(cnt < 10){
                for(int i =cnt+1;i<=10;i++){
                    result.add("-5");
                }

            }
        }catch(ClassNotFoundException cnfe){
            cnfe.printStackTrace();
        }catch(SQLException sqle){
            sqle.printStackTrace();
        }finally{
            // Closed in reverse order of opening; each helper ignores null, so whatever was opened
            // before a failure is still closed.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(connection);
        }
        return result;
    }

    /**
     *  This method is responsible for closing the resultset.
     * @param rs
     */
    private static void closeRs(ResultSet rs){
        // Close failures are ignored here, while the other two helpers print them.
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     *  This method is responsible for closing the Statement.
     * @param st
     */
    private static void closeStmt(Statement st) {
        if (st != null) {
            try {
                st.close();
                st = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable te) {
                te.printStackTrace();
            }
        }
    }
    /**
     *  This method is responsible for closing the Connection.
     * @param st
     */
    private static void closeConn(Connection st) {
        if (st != null) {
            try {
                st.close();
                st = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable te) {
                te.printStackTrace();
            }
        }
    }
    /**
     * This method returns double value of the given string, or -5 if it cannot be parsed
     * @param temp
     */
    private  double getDoubleValue(String temp) {
        // Starts at -5 so a null input and a parse failure both return -5; a parse failure is
        // logged first.
        double d =-5;
        try {
            if (temp != null) {
                d = Double.parseDouble(temp);
            } else {
                d = -5;
            }
        } catch (Exception e) {
            System.out.println(entity + " Exception in getDoubleValueMethod:" + e);
            e.printStackTrace();
        }
        return d;
    }
}
