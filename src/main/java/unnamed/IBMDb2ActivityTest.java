/*
 * Polls DB2 per-database SQL statement counters and reports seven measures for each database. The
 * measures are rates per second for dynamic, select, UID and failed statements, plus the failed,
 * DDL and UID shares of all static and dynamic statements. getSqlActivity opens a JDBC connection
 * through DB2JdbcHelper and queries the snapshot function it names. It turns each database row
 * into measures by taking the difference from counters kept in lastValues since the previous poll.
 * computeMeasures then hands each database's list to addNewMeasure. Because rates come from these
 * differences, the instance must live across polls, and a database's first poll only records its
 * baseline.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMDb2ActivityTest extends GenericTest
{
	/**
	 * Size of each measure list; getSqlActivity and getNotAvailableMeasures build lists of this
	 * length in the same order.
	 */
	private static final int MEASURES_COUNT = 7;
	
	private String user;
	private String password;
	private String dbName;
	/**
	 * Each value is a six-element list ordered dynamic, select, UID, failed, static, DDL, as read
	 * at the previous poll.
	 */
	private Hashtable lastValues;    //last counter values per database retrieved from snapshot table
	/**
	 * Names of databases returned by the latest query; each getSqlActivity call rebuilds it, and
	 * computeMeasures reads it afterwards.
	 */
	private ArrayList activeDatabases;
	private String ssl = "";
	
	/**
	 * IBMDb2ActivityTest Constructor invokes super class Constructor with the test arguments
	 * @param argv
	 */
	public IBMDb2ActivityTest( String[] argv )
	{
		super( argv );
		
		// Provide a number of measures for n/a values
		setMeasureCount( MEASURES_COUNT );
		
		user = getValueForParam( "user" );
		password = getValueForParam( "password" );
		dbName = getValueForParam( "database" );
		lastValues = new Hashtable();
		ssl = getValueForParam("ssl");
		// Accepts true, y or yes in any case, ignoring surrounding spaces; anything else,
		// including a missing parameter, becomes false.
		if(ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
			ssl = "true";
		else
			ssl = "false";
	}
	
	public static void main( String[] argv )
	{
		IBMDb2ActivityTest dbTest = new IBMDb2ActivityTest( argv );
		
		// Runs a single poll, in which every database is seen for the first time, so only
		// baselines are stored and all rates stay at -5.
		dbTest.computeMeasures( new Hashtable() );
	}	
	
	public void computeMeasures( Hashtable measureCacheWriter )
	{
		Hashtable sqlActivity = getSqlActivity( );
		
		// A null result means no connection was obtained, and an empty one means no rows were
		// processed; in either case no measure is added.
		if( sqlActivity == null || sqlActivity.size() == 0 )
		{
			return;
		}
		
		Enumeration enumeration = sqlActivity.keys();
		while ( enumeration.hasMoreElements() )
		{
			String dbName = ( String )enumeration.nextElement();
			ArrayList actMeas = ( ArrayList )sqlActivity.get( dbName );
			
			// A database listed in activeDatabases gets its computed measures; any other gets
			// seven -5 values.
			if( activeDatabases.contains( dbName ) )
			{
				addNewMeasure( dbName, actMeas );
			}
			else
			{
				addNewMeasure( dbName, getNotAvailableMeasures() );
			}
		}
	}

	/**
	 * Represents measures for monitored databases
	 * 
	 * @return Hashtable
	 */
	private Hashtable getSqlActivity( )
	{
		// -5 marks a value as not available, and it is what gets reported when no rate is
		// computed.
		double dynamicSqlStmtsPerSec = -5d;
		double selectSqlStmtsPerSec = -5d;
		double uidSqlStmtsPerSec = -5d;
		double failedStmtPerSec = -5d;
		double failedStmtPct = -5d;
		double ddlStmtPct = -5d;
		double uidStmtPct = -5d;
		
		String sqlQuery = null;
		
		Connection connection =null;
		Statement s1 = null;
		ResultSet r1 = null;
		ResultSet r2 = null;
	
		
		Hashtable hashReturn = new Hashtable();
		
		DB2JdbcHelper dbHelper = null;
		
		
		// The six-argument helper constructor is used only when the ssl parameter resolved to
		// true.
		if(ssl.equalsIgnoreCase("true")){
			dbHelper = new DB2JdbcHelper( targetHost, portNo, user, password, dbName,ssl);
			connection = dbHelper.getConnection();
			
		}else{
			dbHelper = new DB2JdbcHelper( targetHost, portNo, user, password, dbName );
			connection = dbHelper.getConnection();
		}
		if( connection == null )
		{
			System.out.println( "Error in getting database connection" );
			return null;
		}
		
		// The snapshot function expression comes from DB2JdbcHelper and is inserted as text into
		// the query's TABLE clause.
		String snapshotTable = dbHelper.getDbSnapshotFunction(connection);
		
		System.out.println( "snapshotTable for " + entity + " = " + snapshotTable);
		
		// Query the snapshot table to get the respective values
		sqlQuery =	"SELECT DB_NAME, DYNAMIC_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS, FAILED_SQL_STMTS," +
					"(FAILED_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_FAILED_SQL, " +
					"(DDL_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_DDL_SQL," +
					"(UID_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_UID_SQL," +
					"STATIC_SQL_STMTS, DDL_SQL_STMTS FROM " +
					" ( SELECT DB_NAME, DDL_SQL_STMTS," + 
					"CASE TOTAL_STATIC_DYNAMIC_STMTS WHEN 0 THEN 1 ELSE TOTAL_STATIC_DYNAMIC_STMTS END AS " +
					" TOTAL_STATIC_DYNAMIC_STMTS," +
					"STATIC_SQL_STMTS, DYNAMIC_SQL_STMTS, FAILED_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS FROM " +
					"(SELECT DB_NAME, DDL_SQL_STMTS, " +
					"(DYNAMIC_SQL_STMTS + STATIC_SQL_STMTS) AS TOTAL_STATIC_DYNAMIC_STMTS, " +
					"DYNAMIC_SQL_STMTS, STATIC_SQL_STMTS, FAILED_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS FROM " +
					"TABLE(" + snapshotTable + ") AS T\t) B\t) A";

		// Reset on each poll so it reflects only the rows of this query.
		activeDatabases = new ArrayList();
	
		try
		{	
			s1 = connection.createStatement();
			System.out.println( sqlQuery );
			r1 = s1.executeQuery( sqlQuery );
			ArrayList values = null;
			while ( r1.next() )
			{	
			    //some variables to store newest values from DB snapshot table
				double dbDynamic = -1d;
				double dbSelect = -1d;
				double dbUid = -1d;
				double dbFailed = -1d;
				double dbStatic = -1d;
				double dbDdl = -1d;
								
				String gotDbName = r1.getString( "DB_NAME" );
				dbDynamic = r1.getDouble( "DYNAMIC_SQL_STMTS" );
				dbSelect = r1.getDouble( "SELECT_SQL_STMTS" );
				dbUid = r1.getDouble( "UID_SQL_STMTS" );
				dbFailed = r1.getDouble( "FAILED_SQL_STMTS" );
				dbStatic = r1.getDouble( "STATIC_SQL_STMTS" );
				dbDdl = r1.getDouble( "DDL_SQL_STMTS" );
				
				activeDatabases.add( gotDbName );
				
				// No stored list means this database was not seen before, so its six counters are
				// stored as a baseline and no rate is computed for it.
				values = ( ArrayList )lastValues.get( gotDbName );
				if( values == null )
				{
					values= new ArrayList(6);
					values.add( new Double( dbDynamic ) );
					values.add( new Double( dbSelect ) );
					values.add( new Double( dbUid ) );
					values.add( new Double( dbFailed ) );
					values.add( new Double( dbStatic ) );
					values.add( new Double( dbDdl ) );
				}
				else
				{
					double lastdbDynamic = ( ( Double )values.get( 0 ) ).doubleValue();
					double lastdbSelect = ( ( Double )values.get( 1 ) ).doubleValue();
					double lastdbUid = ( ( Double )values.get( 2 ) ).doubleValue();
					double lastdbFailed = ( ( Double )values.get( 3 ) ).doubleValue();
					double lastdbStatic = ( ( Double )values.get( 4 ) ).doubleValue();
					double lastdbDdl = ( ( Double )values.get( 5 ) ).doubleValue();
					
					//compute newer values
					double temp = dbDynamic - lastdbDynamic;
					double temp1 = dbSelect - lastdbSelect;
					double temp2 = dbStatic - lastdbStatic;
					double temp3 = dbFailed - lastdbFailed;
					double temp4 = dbUid - lastdbUid;
					double temp5 = dbDdl - lastdbDdl;
					
					double rate;
					if( timeSinceLastTest > 0 )
						rate = temp / timeSinceLastTest;
					else
						rate = -1; //error
					// A negative difference, such as after counters restart, or a non-positive
					// interval is reported as -5. Example: dynamic count 1000 then 1600 over 60
					// seconds gives 600 / 60 = 10 per second.
					dynamicSqlStmtsPerSec = ( rate < 0 ) ? -5 : rate;
					
					double rate1;
					if( timeSinceLastTest > 0 )
						rate1 = temp1 / timeSinceLastTest;
					else
						rate1 = -1; //error
					selectSqlStmtsPerSec = ( rate1 < 0 ) ? -5 : rate1;
					
					double rate4;
					if( timeSinceLastTest > 0 )
						rate4 = temp4 / timeSinceLastTest;
					else
						rate4 = -1;
					uidSqlStmtsPerSec = ( rate4 < 0 ) ? -5 : rate4;
					
					double rate3;
					if( timeSinceLastTest > 0 )
						rate3 = temp3 / timeSinceLastTest;
					else
						rate3 = -1;
					failedStmtPerSec = ( rate3 < 0 ) ? -5 : rate3;
					
					//compute percentage
					double totalTrans = temp2 + temp;
					if( totalTrans > 0 )
						failedStmtPct = 100 * ( temp3 / totalTrans );
					else
						failedStmtPct = 0;
					
					if( totalTrans > 0 )
						ddlStmtPct = 100 * ( temp5 / totalTrans );
					else
						ddlStmtPct = 0;
					
					if( totalTrans > 0 )
						uidStmtPct = 100 * ( temp4 / totalTrans );
					else
						uidStmtPct = 0;
					
					// Overwrites the baseline in place so the next poll is measured against this
					// one.
					values.set( 0, new Double( dbDynamic ) );
					values.set( 1, new Double( dbSelect ) );
					values.set( 2, new Double( dbUid ) );
					values.set( 3, new Double( dbFailed ) );
					values.set( 4, new Double( dbStatic ) );
					values.set( 5, new Double( dbDdl ) );
				}
				lastValues.put( gotDbName, values );
				
				// Order is dynamic, select, UID and failed rates, then failed, DDL and UID
				// percentages.
				ArrayList actMeasures = new ArrayList( MEASURES_COUNT );
				actMeasures.add( new Double( dynamicSqlStmtsPerSec ) );
				actMeasures.add( new Double( selectSqlStmtsPerSec ) );
				actMeasures.add( new Double( uidSqlStmtsPerSec ) );
				actMeasures.add( new Double( failedStmtPerSec ) );
				actMeasures.add( new Double( failedStmtPct ) );
				actMeasures.add( new Double( ddlStmtPct ) );
				actMeasures.add( new Double( uidStmtPct ) );
				
				hashReturn.put( gotDbName, actMeasures );
			}
		}	
			
		catch ( Exception e )
		{
			e.printStackTrace();
			System.out.println( "Exception occured in Db2SqlActTest " + e );
		}
		finally
		{
			// Statement and result set are closed even when the query throws. The connection is
			// closed afterwards, and the map, possibly partly filled, is returned.
			dbHelper.closeStatement(s1);
			dbHelper.closeResultSet(r1);
		}
		dbHelper.closeConnection(connection);
		return hashReturn;
		
	}

	// returns these measures in a not available state
	private ArrayList getNotAvailableMeasures()
	{
		// Seven -5 entries, one per measure, matching MEASURES_COUNT.
		ArrayList naValues = new ArrayList( MEASURES_COUNT );
		
		for( int count1 = 0; count1 < MEASURES_COUNT; count1++ )
			naValues.add( new Double( -5 ) );
		
		return naValues;
	}
}
