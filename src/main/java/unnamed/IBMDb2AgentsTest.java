/*
 * Reads DB2 instance-level agent counters from a snapshot function and reports five measures.
 * These are registered agents, idle agents, percent of registered agents waiting on a token, pool
 * hit ratio and stolen agents per second. The last two come from differences against counters kept
 * in fields since the previous run, so they stay -5 until the same instance has polled twice.
 * getAgentsStats runs the query and the calculations, and computeMeasures adds the list only when
 * it is not null.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 	An implementation of a Generic Test for IBM DB2 Agents.
 * This test checks for the number of Database agents
 * in use and returns number of free agents along with some other information.
 */
public class IBMDb2AgentsTest extends GenericTest
{	
	private static final int MEASURES_COUNT = 5;
	
	private String user;
	private String password;
	private String dbName;
	
	/**
	 * -1 means no previous reading; these are updated at the end of each query that completes
	 * without an exception.
	 */
	private double lastAgentsFromPool = -1;
	private double lastAgentsCreatedEmptyPool =	-1;
	private double lastAgentsStolen = -1;
	private String ssl = "";
	
	public static void main( String[] argv )
	{
		IBMDb2AgentsTest dbTest = new IBMDb2AgentsTest( argv );
		
		dbTest.computeMeasures( null );
	}
	
	public IBMDb2AgentsTest( String[] argv )
	{
		super( argv );
		
		// Provide a number of measures for n/a values
		setMeasureCount( MEASURES_COUNT );
		
		user = getValueForParam( "user" );
		password = getValueForParam( "password" );
		dbName = getValueForParam( "database" );
		ssl = getValueForParam("ssl");
		if(ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
			ssl = "true";
		else
			ssl = "false";
	}
	
	/**
	 * A null list, from a failed connection or query, adds no measure.
	 */
	public void computeMeasures( Hashtable cacheWriter )
	{
		ArrayList agentsStats = getAgentsStats();
		
		if( agentsStats != null )
			addNewMeasure( agentsStats );
	}

	private ArrayList getAgentsStats()
	{
		Connection connection = null;
		Statement s1 = null;
		ResultSet r1 = null;
		DB2JdbcHelper dbHelper = null;
		
		double registeredAgents = -5d;
		double agentWaitingOnToken = -5d;
		double numIdleAgents = -5d;
		double agentsFromPool = -5d;
		double agnetsCreatedEmptyPool = -5d;
		double agnetsStolen = -5d;
		
		double agentStolenPer = -5d;
		double agentWaitingTokenPct = -5d;
		double poolHitRatioPct = -5d;
		double stolenAgentRate = -5d;
		if(ssl.equalsIgnoreCase("true")){
		 dbHelper = new DB2JdbcHelper( targetHost, portNo, user, password, dbName ,ssl);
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
		
		String snapshotTable = dbHelper.getDbmSnapshotFunction(connection);
		
		System.out.println( "snapshotTable for " + entity + " = " + snapshotTable);
		
		// Only the first returned row is read.
		String query = "SELECT AGENTS_REGISTERED,AGENTS_WAITING_ON_TOKEN,IDLE_AGENTS,AGENTS_FROM_POOL,AGENTS_CREATED_EMPTY_POOL,AGENTS_STOLEN FROM table(" + snapshotTable + ") DBM";

		try
		{
			s1 = connection.createStatement();
			r1 = s1.executeQuery( query );
			if ( r1.next() )
			{
				registeredAgents = r1.getDouble( "AGENTS_REGISTERED" );
				agentWaitingOnToken = r1.getDouble( "AGENTS_WAITING_ON_TOKEN" );
				numIdleAgents = r1.getDouble( "IDLE_AGENTS" );
				agentsFromPool = r1.getDouble( "AGENTS_FROM_POOL" );
				agnetsCreatedEmptyPool = r1.getDouble( "AGENTS_CREATED_EMPTY_POOL" );
				agnetsStolen = r1.getDouble( "AGENTS_STOLEN" );
				
				// Example: 5 agents waiting out of 50 registered gives 10 percent.
				agentWaitingTokenPct  = ( agentWaitingOnToken / registeredAgents ) * 100;
				
			}
			
			// The following happen only from the second test run
			if (lastAgentsFromPool != -1 && lastAgentsCreatedEmptyPool != -1 && lastAgentsStolen != -1)
			{
				double agentHit = agentsFromPool - lastAgentsFromPool;
				// The pool hit ratio is the share of new agents taken from the pool. Example: 80
				// more taken from the pool and 20 more created with an empty pool give 80 / 100 *
				// 100 = 80 percent. No change, or a zero ratio, is reported as 100.
				double total = agentHit + ( agnetsCreatedEmptyPool - lastAgentsCreatedEmptyPool);
				
				if (total > 0)
					poolHitRatioPct = ( agentHit / total) * 100;
				else
					poolHitRatioPct = 100; // no changes so reuse rate was good
				
				if (poolHitRatioPct == 0)
					poolHitRatioPct = 100;
					
				// The stolen-agent rate is the change divided by the interval: 30 more stolen over
				// 60 seconds gives 0.5 per second.
				double diffAgentStolen = agnetsStolen - lastAgentsStolen;
				
				if (diffAgentStolen >= 0 || timeSinceLastTest > 0)
					agentStolenPer = diffAgentStolen / timeSinceLastTest;
				stolenAgentRate = agentStolenPer;
				
			}
			
			// Reached only when no exception occurred, since the catch returns before these lines.
			lastAgentsFromPool = agentsFromPool;
			lastAgentsCreatedEmptyPool = agnetsCreatedEmptyPool;
			lastAgentsStolen = agnetsStolen;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return null;
		}
		
		finally
		{
			dbHelper.closeStatement(s1);
			dbHelper.closeResultSet(r1);
		}
		dbHelper.closeConnection(connection);
		
		// Five values in this order, matching MEASURES_COUNT: registered, idle, waiting percent,
		// pool hit percent, stolen rate.
		ArrayList actMeasures = new ArrayList( MEASURES_COUNT );
		
		actMeasures.add( new Double(registeredAgents ) );
		actMeasures.add( new Double( numIdleAgents ) );
		actMeasures.add(new Double(agentWaitingTokenPct ));
		actMeasures.add( new Double( poolHitRatioPct ) );
		actMeasures.add( new Double( stolenAgentRate ) );
		
		return actMeasures;
		
	}
}
