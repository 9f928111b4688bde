/*
 * Reports a status code for each database in a DB2 instance. Each run lists database names from
 * the helper's database snapshot function over the configured connection, narrows them with the
 * include_db and exclude_db parameters, then opens a separate connection per database. It reads
 * DB_STATUS from MON_GET_DATABASE and adds one single-value measure under that database's name.
 * The server version is checked once per instance, and below 10.5 nothing is collected.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IBMDb2DbStatTest extends GenericTest {

	private String user      = "";
	private String password  = "";
	private String dbName    = "";

	/**
	 * isFirstTime drives the one-time version check, and msgLogCounter spaces out the
	 * unsupported-version log messages.
	 */
	private boolean isFirstTime = true;
	private boolean isDB210Pt5AndAbove = false;
	private int msgLogCounter = 0;
	private String includeDB = "";
	private String excludeDB = "";
	private String ssl       = "";

	public IBMDb2DbStatTest(String[] args)
    {
		super(args);
		setMeasureCount(measureCount);
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");
		includeDB = getValueForParam("include_db");
		excludeDB = getValueForParam("exclude_db");
		// A missing, "NULL" or "none" value is normalized to "none", which computeMeasures reads
		// as no filter.
		if((includeDB == null) || (includeDB.equalsIgnoreCase("NULL")) || (includeDB.equalsIgnoreCase("none"))) {
			includeDB = "none";
		}

		if((excludeDB == null) || (excludeDB.equalsIgnoreCase("NULL")) || (excludeDB.equalsIgnoreCase("none"))) {
			excludeDB = "none";
		}

		ssl = getValueForParam("ssl");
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
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;

		DB2JdbcHelper db2JdbcHelper = null;

		ArrayList dbList = new ArrayList();

        try {
			if(ssl.equalsIgnoreCase("true")) {
				 db2JdbcHelper = new DB2JdbcHelper(targetHost,portNo,user,password,dbName,ssl);
			}

			else {
				 db2JdbcHelper = new DB2JdbcHelper(targetHost,portNo,user,password,dbName);
			}

			// If the version is missing, the method returns before clearing isFirstTime, so the
			// check repeats on the next call. A version that does not parse stays 0 and counts as
			// below 10.5.
			if(isFirstTime) {

				String version = db2JdbcHelper.getVersion(entity,targetHost,portNo,user,password,dbName,reportingName);

				if ((version == null)||(version.trim().length() <= 0)) {
					logToErrorFile("INFO",(entity + " Failed to find the version details: "),("targetHost:" + targetHost+" reportingName :" + reportingName  + " Port :"+portNo));
					return;
				}

				double ver = 0;
				try {
					ver = Double.parseDouble(version);
				}
				catch(Exception ex) {
					// a non-numeric version is treated as 0
				}

				if(ver >= 10.5) {
					isDB210Pt5AndAbove = true;
				}

				isFirstTime = false;
			}

			if(isDB210Pt5AndAbove == false) {
				// Logs on the first call and then on every fifth: the counter runs from 1 to 5,
				// and at 5 it logs and resets, so calls 1, 6 and 11 log.
				if((msgLogCounter > 4) || (msgLogCounter == 0)) {
					logToErrorFile("INFO",(entity + " support from DB2 version 10.5 onwards: "),
						("targetHost:" + targetHost+" reportingName :" + reportingName  + " Port :"+portNo));
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}

			con = db2JdbcHelper.getConnection();

			if(con == null) {
				logToErrorFile(("Error  :"),entity,(" Connection is null for targetHost:" + targetHost+" reportingName :" + reportingName  + " Port :"+portNo      ));
				return;
			}

			String snapshotFunction = db2JdbcHelper.getDbSnapshotFunction(con);

			String sql = "SELECT DB_NAME FROM table("+snapshotFunction+") "+"DB";

            try {
                st = con.createStatement();
            }
			catch(Exception ex)
			{
				logToErrorFile(("Error  :"),(entity + " Failed to create statement for targetHost:" + targetHost+" reportingName :" + reportingName  + " Port :"+portNo      ),ex.toString());
				ex.printStackTrace();
				db2JdbcHelper.closeConnection(con);
				return;
			}

			String dbNameValue = "";

			System.out.println(entity + " dbNameQuery :"+sql);
			rs = st.executeQuery( sql );

			// Names are trimmed but not upper-cased, and the exclude filter below compares against
			// them by exact string equality.
			while(rs.next())
			{
				dbNameValue = rs.getString(1);
				if((dbNameValue != null) && (dbNameValue.trim().length() > 0)) {
					dbNameValue = dbNameValue.trim();
				}
				dbList.add(dbNameValue);
			}
		}
		catch(Exception ex)
		{
			logToErrorFile(("Error  :"),(entity+" while getting database list for targetHost:" + targetHost+" reportingName :" + reportingName  + " Port :"+portNo      ),ex.toString());
			ex.printStackTrace();
		}
		finally {
			db2JdbcHelper.closeResultSet(rs);
			db2JdbcHelper.closeStatement(st);
			db2JdbcHelper.closeConnection(con);
		}
		System.out.println(entity + " :includeDB:" + includeDB + " targetHost:" + targetHost+" reportingName :" + reportingName  + " Port :"+portNo      );
		System.out.println(entity + " :excludeDB:" + excludeDB + " targetHost:" + targetHost+" reportingName :" + reportingName  + " Port :"+portNo      );
		System.out.println(entity + " :From database dbList:" + dbList + " targetHost:" + targetHost+" reportingName :" + reportingName  + " Port :"+portNo      );
		// The filters apply only when discovery found at least one database; an empty list ends
		// the run with no measures.
		if((dbList != null) && (dbList.size() > 0)) {

			//Include DB list
			if((includeDB != null) && (!includeDB.equalsIgnoreCase("none"))) {
				// A non-none include list replaces the discovered list outright, so databases
				// named there are polled even if discovery did not return them; "sample,test"
				// gives [SAMPLE, TEST].
				dbList.clear();
				StringTokenizer strToken = new StringTokenizer(includeDB,",");
				while (strToken.hasMoreTokens()) {
					dbList.add(strToken.nextToken().toUpperCase());
				}
			}

			//Exclude DB list
			if((excludeDB != null) && (!excludeDB.equalsIgnoreCase("none"))) {
				StringTokenizer strToken = new StringTokenizer(excludeDB,",");
				while (strToken.hasMoreTokens()) {
					// Removes the first equal entry for each token; with the list above and
					// exclude "test", only SAMPLE remains.
					dbList.remove(strToken.nextToken().toUpperCase());
				}
			}

			System.out.println(entity + " :Finalized dbList:" + dbList + " targetHost:" + targetHost+" reportingName :" + reportingName  + " Port :"+portNo      );

			String infoDbName = "";

			Connection dbCon = null;
			Statement stDb = null;
			ResultSet rsDb = null;

			ArrayList measures = null;
			int isSSL = 0;

			if(ssl.equalsIgnoreCase("true")) {
				isSSL = 1;
			}

			String sqlDb = "SELECT  DB_STATUS "
							+ " FROM TABLE (MON_GET_DATABASE(-2)) AS T";

			for(int i = 0; i < dbList.size(); i++)
			{
				infoDbName = (String)dbList.get(i);
				System.out.println(entity + " infoDbName :"+infoDbName);

				try {
					double dbStatusValue;
					String dbStatus = "";

					dbStatusValue = -5;

					// A new helper is built for each database so that each connection targets
					// infoDbName instead of the configured database.
					if(isSSL != 0) {
						db2JdbcHelper = new DB2JdbcHelper(targetHost,portNo,user,password,infoDbName,ssl);
					}
					else {
						db2JdbcHelper = new DB2JdbcHelper(targetHost,portNo,user,password,infoDbName);
					}

					dbCon = db2JdbcHelper.getConnection();

					if(dbCon == null) {
						logToErrorFile(("Error  :"),entity,(" Connection is null for database:" +infoDbName +  " targetHost:" + targetHost+" reportingName :" + reportingName  + " Port :"+portNo      ));
						// A null connection here, like a failed statement below, skips only this
						// database, and the loop goes on with the next name.
						continue;
					}

					try {
						stDb = dbCon.createStatement();
					}
					catch(Exception ex)
					{
						logToErrorFile(("Error  :"),(entity + " Failed to create statement for targetHost:" + targetHost+" reportingName :" + reportingName  + " Port :"+portNo      ),ex.toString());
						ex.printStackTrace();
						db2JdbcHelper.closeConnection(dbCon);
						continue;
					}

					System.out.println(entity + " dbStatusQuery :"+sqlDb);

					rsDb = stDb.executeQuery( sqlDb );

					while(rsDb.next())
					{
						// Status codes are ACTIVE 0, ACTIVE_STANDBY 1, STANDBY 2, QUIESCE_PEND 3,
						// QUIESCED 4 and ROLLFWD 5. Any other status keeps the previous value,
						// which is -5 for the first row, and each returned row adds its own
						// measure under the same database name.
						dbStatus = rsDb.getString(1);
						//Compute the DB Status Value

						if(dbStatus.equalsIgnoreCase("ACTIVE")) {
							dbStatusValue = 0;
						}
						else if(dbStatus.equalsIgnoreCase("ACTIVE_STANDBY")) {
							dbStatusValue = 1;
						}
						else if(dbStatus.equalsIgnoreCase("STANDBY")) {
							dbStatusValue = 2;
						}
						else if(dbStatus.equalsIgnoreCase("QUIESCE_PEND")) {
							dbStatusValue = 3;
						}
						else if(dbStatus.equalsIgnoreCase("QUIESCED")) {
							dbStatusValue = 4;
						}
						else if(dbStatus.equalsIgnoreCase("ROLLFWD")) {
							dbStatusValue = 5;
						}
						measures = new ArrayList();
						measures.add(new Double(dbStatusValue));

						System.out.println(entity + " infoDbName :"+infoDbName + " measureList :"+measures);

						addNewMeasure(infoDbName, measures);
					}
				}
				catch(Exception ex)
				{
					// An exception for one database is logged, and the loop continues with the
					// next name.
					logToErrorFile(("Error  :"),(entity+" while getting database list for targetHost:" + targetHost+" reportingName :" + reportingName  + " Port :"+portNo      ),ex.toString());
					ex.printStackTrace();
				}
				finally {
					db2JdbcHelper.closeResultSet(rsDb);
					db2JdbcHelper.closeStatement(stDb);
					db2JdbcHelper.closeConnection(dbCon);
				}
			}
		}

        return;
	}

	public static void main(String[] args)
    {
        new IBMDb2DbStatTest(args).computeMeasures(new Hashtable());
    }
}
