/*
 * Reads instance-wide connection counts from the DB2 DBM snapshot function and reports them as one
 * five-value measure per run. The constructor normalizes the parameters, and computeMeasures calls
 * getConnectionsStats and adds the list only when it is non-null.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDb2ConnTest extends  GenericTest
{
	/**
	 * Must match the five values that getConnectionsStats adds.
	 */
	private static final int MEASURES_COUNT = 5;

	private String user      = "";
	private String password  = "";
	private String dbName    = "";
	private String ssl       = "";

    public static void main(String[] args)
    {
        new IBMDb2ConnTest(args).computeMeasures(null);
    }

    public  IBMDb2ConnTest(String[] args)
    {
		super(args);
		setMeasureCount(MEASURES_COUNT);
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");
		ssl = getValueForParam("ssl");
		// ssl becomes "true" for true, y or yes (trimmed, any case) and "false" otherwise, so the
		// later equalsIgnoreCase check never sees null.
		if(ssl != null) {
			if((ssl.trim().equalsIgnoreCase("true"))||(ssl.trim().equalsIgnoreCase("y"))||(ssl.trim().equalsIgnoreCase("yes"))) {
				ssl = "true";
			}
			else {
				ssl = "false";
			}
		}
		else {
			ssl = "false";
		}
    }

    @Override
    public void computeMeasures(Hashtable parsedData)
    {
        ArrayList measureList = getConnectionsStats();
        if(measureList != null) {
            addNewMeasure(measureList);
        }
        return;
    }

    /**
     * Returns null when no connection is obtained. Any value the query did not supply stays -5,
     * for example when no row comes back or the query throws.
     */
    public ArrayList getConnectionsStats()
    {
        Connection con = null;Statement st = null; ResultSet rs = null;
        double localCons = -5;
        double remConsIn = -5;
        double localConsInExec = -5;
        double remConsInExec = -5;
        double totalConn = -5;

        //STEP1 : Make Connection
		DB2JdbcHelper db2JdbcHelper = null;
		if(ssl.equalsIgnoreCase("true")) {
			db2JdbcHelper = new DB2JdbcHelper(targetHost,portNo,user,password,dbName,ssl);
			con = db2JdbcHelper.getConnection();
		}
		else {
			db2JdbcHelper = new DB2JdbcHelper(targetHost,portNo,user,password,dbName);
			con = db2JdbcHelper.getConnection();
		}

		if (con == null) {
			System.out.println("Error in getting database connection");
			return null;
		}

        String snapshotTable = db2JdbcHelper.getDbmSnapshotFunction(con);
		System.out.println("snapshotTable for " + entity + " = " +snapshotTable);

		//STEP 2 : Extract connection stats
        String sql = "SELECT LOCAL_CONS,REM_CONS_IN,LOCAL_CONS_IN_EXEC,REM_CONS_IN_EXEC " +
                "FROM table("+snapshotTable+") " + "DBM";
        try
        {
            st = con.createStatement();
            rs = st.executeQuery( sql );

            if(rs.next()) {
                localCons = rs.getDouble("LOCAL_CONS");
                remConsIn = rs.getDouble("REM_CONS_IN");
                localConsInExec = rs.getDouble("LOCAL_CONS_IN_EXEC");
                remConsInExec = rs.getDouble("REM_CONS_IN_EXEC");
                // The total is local plus remote inbound, so 3 local and 7 remote give 10.
                totalConn = localCons + remConsIn;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
		finally {
			db2JdbcHelper.closeStatement(st);
			db2JdbcHelper.closeResultSet(rs);
		}

		db2JdbcHelper.closeConnection(con);

		//STEP 3 : Collect the connection values
        ArrayList al = new ArrayList(5);
        al.add(new Double(totalConn));
        al.add(new Double(localCons));
        al.add(new Double(remConsIn));
        al.add(new Double(localConsInExec));
        al.add(new Double(remConsInExec));

        return al;
    }
}
