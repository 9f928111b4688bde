/*
 * Collects per-node workload measures from a MySQL cluster by connecting to each node listed under
 * Available_Nodes and reading performance_schema.events_statements_current. computeMeasures drives
 * each run: for every node it opens a JDBC connection, calls the four collect methods in a fixed
 * order, and passes their four return values to addNewMeasure, keyed by the node host. Each
 * collector can also fill a public per-node table of fieldSep-joined statement detail lines.
 * Private prev* maps and a list keep values from earlier runs, so a statement seen before is
 * reported by its increase rather than its total. freeTest replaces only the detail tables, so
 * that history survives between runs, and the first run sends -5 for every measure.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MySQLCluWrkLdTest extends EgMySQLCluBase
{
	/**
	 * Connection properties holding only the inherited user name and password. They are filled
	 * once in the constructor and passed to every node connection.
	 */
	private Properties props							=	null;
	/**
	 * Last seen created_tmp_disk_tables value for each qServer:thread_id:statement_id key. Nothing
	 * clears it, so it grows with every distinct statement seen across runs and nodes.
	 */
	private Hashtable	prevTempTableHash				= new Hashtable();
	/**
	 * Last seen lock time for each qServer:thread_id:statement_id key, stored as the raw LOCK_TIME
	 * multiplied by .00000000001.
	 */
	private Hashtable	prevWaitTimeTableLockHash		= new Hashtable();
	/**
	 * Last seen timer wait for each qServer:thread_id:statement_id key, stored as the raw
	 * TIMER_WAIT multiplied by .00000000001.
	 */
	private Hashtable	prevQueryDurationHash			= new Hashtable();
	/**
	 * Keys already reported by collectTableScanDetails. A key found here is skipped on every later
	 * run, so each no-index statement is listed only once for the life of this object.
	 */
	private ArrayList	prevScanList					= new ArrayList();
	
	/**
	 * Detail lines per node host from the temp-table collector. The lock, query-time and
	 * table-scan tables below follow the same layout. freeTest replaces all four with empty
	 * tables, so an entry stays until the next free even if that node has no qualifying rows on a
	 * later run.
	 */
	public Hashtable 	tempTableDDHash					= new Hashtable();
	public Hashtable 	waitTimeTableLockDDHash			= new Hashtable();
	public Hashtable 	queryDurationDDHash				= new Hashtable();
	public Hashtable 	tableScanDDHash					= new Hashtable();
	
	/**
	 * While this is true, every measure is sent as -5, but the collectors still run and seed the
	 * history maps. It is cleared only once a non-empty node list has been looped over.
	 */
	private boolean		isFirstTime						= true;
	
	/**
	 * CONSTRUCTOR
	 */
	public MySQLCluWrkLdTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		// Built once here, so every node is contacted with the same credentials.
		props 			= new Properties();
		props.setProperty("user", userName);
		props.setProperty("password", password);
		isNewDynamicInfoTest=true;
	}
	//************************************************************************************************
	@Override
	public void computeMeasures(Hashtable ddHash)
	{
		// ddHash is not read here. Results leave only through addNewMeasure and the four public
		// detail tables. An exception outside the per-node block is printed and logged, and any
		// nodes not yet processed are skipped for this run.
		try
		{
			String 					debugPrefix						= "[debugComputeMeasures]:";
			// Runs before the node list is fetched. The lookup key joins reportingName, portNo and
			// db with colons.
			collectMetrics();
			Hashtable 				mysqlParametersHash 			= getData(reportingName + ":" + portNo + ":"+ db);
			double 					availableDataNodeVal			=0;
			
			// If the lookup is null, empty or has no Available_Nodes entry, nothing is measured
			// and isFirstTime stays set.
			if(mysqlParametersHash!=null && mysqlParametersHash.size()>0 && mysqlParametersHash.containsKey("Available_Nodes"))
			{
				// Each element is cast to an ArrayList whose first two entries are the host and
				// port strings.
				ArrayList			hostPortList					=	(ArrayList)mysqlParametersHash.get("Available_Nodes");
				printOut(debugPrefix+"hostPortList :"+hostPortList);
				
				String				qServer							="";
				String 				qServerPort 					="";
				String				availableDataNode				="";
				ArrayList 			individualList 					= null;
				
				if(hostPortList!=null && hostPortList.size()>0)
				{
					for(int i=0;i<hostPortList.size();i++)
					{
						individualList 			= 	(ArrayList)hostPortList.get(i);
						printOut(debugPrefix+"individualList :"+individualList);
						
						// When a node entry is null or empty, the host and port from the previous
						// entry are kept. For the first entry they stay empty strings.
						if(individualList!=null && individualList.size()>0)
						{
							qServer				= 	(String)individualList.get(0);
							qServerPort			=	(String)individualList.get(1);
						}
						
						String mysqlURL			=	"jdbc:mysql://"+qServer+":"+qServerPort+"/"+db+"?sslMode=PREFERRED&serverTimezone=UTC";
						printOut(debugPrefix+"mysqlURL :"+mysqlURL);
						
						Connection 	conn		= null;
						Statement 	stmt 		= null;	
						ResultSet 	rs 			= null;
						try
						{
							try
							{
								// A failure to load the driver or to connect is only printed. conn
								// stays null, so the branch below logs the node and the loop moves
								// to the next entry.
								Class.forName("com.mysql.cj.jdbc.Driver");
								conn 			= DriverManager.getConnection(mysqlURL,props);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
							if(conn==null)
							{
								logToErrorFile("Error : "	,entity,								" Connection is null "+
										" targetHost :"				+targetHost+
										" reportingName :"			+reportingName+
										" Port :"					+portNo
										);
							}
							else
							{
								double 		maxTmpTableCount			= 0;
								double 		maxTmpTabLckWaitTime		= 0;
								double 		maxQueryDuration			= 0;
								double 		maxTableScan				= 0;
								
								ArrayList 	MeasureList 				= new ArrayList();
								
								// The four collectors run in this order on the same connection.
								// Each one updates its history and detail table even on the first
								// run, when their values are not sent.
								maxTmpTableCount		= collectTempTablesDetails(conn,qServer);
								maxTmpTabLckWaitTime	= collectWaitTimeTableLockDetails(conn,qServer);
								maxQueryDuration		= collectQueryTimeDetails(conn,qServer);
								maxTableScan			= collectTableScanDetails(conn,qServer);
								
								// First run: the collected values only seed the history, so
								// placeholders of -5 are sent instead.
								if(isFirstTime)
								{
									MeasureList.add(new Double(-5));
									MeasureList.add(new Double(-5));
									MeasureList.add(new Double(-5));
									MeasureList.add(new Double(-5));
								}
								else
								{
									// The measure order is fixed: temp disk tables, lock time,
									// timer wait, and count of new no-index statements. A
									// collector that failed to create a statement contributes -1
									// here.
									MeasureList.add(new Double(maxTmpTableCount));
									MeasureList.add(new Double(maxTmpTabLckWaitTime));
									MeasureList.add(new Double(maxQueryDuration));
									MeasureList.add(new Double(maxTableScan));
								}
								
								// Keyed by host only. The port is not part of the key.
								addNewMeasure(qServer,MeasureList);
								System.out.println(entity +":measureList::"+MeasureList+
										":targetHost :"				+targetHost+
										" reportingName :"			+reportingName+
										" Port :"					+portNo);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
							logToErrorFile("Error : "	,entity + " Exception occured in  computeMeasures()" +
									" targetHost :"				+targetHost+
									" reportingName :"			+reportingName+
									" Port :"					+portNo,
									e.toString()
									);
						}
						finally
						{
							// Closed in finally, so a failure on one node still releases its
							// connection before the next node is tried.
							closeConn(conn);
						}
					}
					// Cleared after the loop even if every connection in it failed. From the next
					// run on, real values are sent.
					isFirstTime		= false;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error : "	,entity + " Exception occuerd in  getTablesBySize()" +
					" targetHost :"				+targetHost+
					" reportingName :"			+reportingName+
					" Port :"					+portNo,
					e.toString()
					);
		}
	}
	//************************************************************************************************
	private double collectTempTablesDetails(Connection conn,String qServer)
	{
		// Reads statements that created temporary disk tables and returns the index-7 value of the
		// first row the sorter yields. The result is 0 when no row qualifies or sorting fails, and
		// -1 when no statement can be created. As a side effect it updates prevTempTableHash and,
		// when rows qualify, replaces this node's entry in tempTableDDHash.
		double 		tmpTableCount			= 0;
		Statement 	stmt 					= null;	
		ResultSet 	rs 						= null;
		
		try
		{
			// Columns are read by position, so this select list must stay in step with the
			// getString and getDouble indexes below. Column 10, no_index_used, is selected but not
			// read here.
			String 		query					= "select thread_id,statement_id,current_schema,TIMER_WAIT,LOCK_TIME,rows_sent,rows_examined,created_tmp_disk_tables,created_tmp_tables,no_index_used,select_scan,sort_scan,sql_text  from  performance_schema.events_statements_current where current_schema is not null and sql_text is not null and created_tmp_disk_tables>0 order by created_tmp_disk_tables desc";
			String 		thread_id				= "";
			String 		statement_id			= "";
			String 		current_schema			= "";
			double 		timer_wait				= 0;
			double 		lockTime				= 0; 
			String 		rows_sent				= ""; 
			String 		rows_examined			= "";
			double 		tmpDiskTables			= 0;
			double 		created_tmp_tables		= 0;
			double 		select_scan				= 0;
			double 		sort_scan				= 0;
			String 		sql_text				= "";
			
			
			try
			{
				stmt	= conn.createStatement();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// A failed createStatement closes the connection passed in before returning -1.
				// computeMeasures then still calls the remaining collectors with that connection.
				closeConn(conn);
				return -1;
			}
			
			ArrayList	outList	=	new ArrayList();
			ArrayList	inList	=	new ArrayList();
			rs 			= stmt.executeQuery(query);
			
			while(rs.next())
			{
				// A fresh list is needed per row because each qualifying list is added to outList
				// by reference.
				inList					= new ArrayList();
				thread_id				= rs.getString(1);
				statement_id			= rs.getString(2);
				current_schema			= rs.getString(3);
				timer_wait				= rs.getDouble(4);
				lockTime				= rs.getDouble(5);
				rows_sent				= rs.getString(6);
				rows_examined			= rs.getString(7);	
				tmpDiskTables			= rs.getDouble(8);	
				created_tmp_tables		= rs.getDouble(9);	
				select_scan				= rs.getDouble(11);	
				sort_scan				= rs.getDouble(12);	
				sql_text				= rs.getString(13);	
				
				// History key. The same statement id on another thread or another node is tracked
				// under its own key.
				String 	qServerNodeMetricKey 		= qServer + ":" + thread_id + ":" + statement_id;
				// Scaled by .00000000001: a TIMER_WAIT of 250000000000 becomes 2.5. Lock time
				// below is scaled the same way.
				double	timeWaitSec	=	timer_wait * .00000000001;
				double	lockTimeSec	=	lockTime * .00000000001;
				
				// Three cases follow. An empty history stores every row. A known key reports only
				// its increase. An unknown key in a non-empty history reports its full value.
				if(prevTempTableHash !=null && prevTempTableHash.size()>0)
				{
					if(prevTempTableHash.containsKey(qServerNodeMetricKey))
					{
						// Increase since the stored value. For example, stored 3 and now 5 gives
						// 2, and the stored value moves to 5. A zero or negative change leaves the
						// stored value and lists nothing.
						double 	tabCount			= tmpDiskTables - ((Double)prevTempTableHash.get(qServerNodeMetricKey)).doubleValue();
						if(tabCount > 0)
						{
							prevTempTableHash.put(qServerNodeMetricKey, new Double(tmpDiskTables));
						
							if(tabCount > 0)
							{
								inList.add(thread_id);
								inList.add(statement_id);
								inList.add(current_schema);
								inList.add(new Double(timeWaitSec));
								inList.add(new Double(lockTimeSec));
								inList.add(rows_sent);
								inList.add(rows_examined);
								inList.add(new Double(tabCount));
								inList.add(new Double(created_tmp_tables));
								inList.add(new Double(select_scan));
								inList.add(new Double(sort_scan));
								inList.add(sql_text);
								outList.add(inList);
							}
						}
					}
					else
					{
						// A new statement is remembered and listed with its full disk-table count
						// when that count is positive.
						prevTempTableHash.put(qServerNodeMetricKey, new Double(tmpDiskTables));
						
						if(tmpDiskTables > 0)
						{
							inList.add(thread_id);
							inList.add(statement_id);
							inList.add(current_schema);
							inList.add(new Double(timeWaitSec));
							inList.add(new Double(lockTimeSec));
							inList.add(rows_sent);
							inList.add(rows_examined);
							inList.add(new Double(tmpDiskTables));
							inList.add(new Double(created_tmp_tables));
							inList.add(new Double(select_scan));
							inList.add(new Double(sort_scan));
							inList.add(sql_text);
							outList.add(inList);
						}
					}
				}
				else
				{
					// With an empty history every row is stored, and a row is listed when its
					// created_tmp_tables value is positive.
					prevTempTableHash.put(qServerNodeMetricKey, new Double(tmpDiskTables));
					if(created_tmp_tables > 0)
					{
						inList.add(thread_id);
						inList.add(statement_id);
						inList.add(current_schema);
						inList.add(new Double(timeWaitSec));
						inList.add(new Double(lockTimeSec));
						inList.add(rows_sent);
						inList.add(rows_examined);
						inList.add(new Double(tmpDiskTables));
						inList.add(new Double(created_tmp_tables));
						inList.add(new Double(select_scan));
						inList.add(new Double(sort_scan));
						inList.add(sql_text);
						outList.add(inList);
					}
				}
			}
			// Closed here and again in finally, so the result set and statement are released
			// before sorting and building the detail lines.
			closeRs(rs);
			closeStmt(stmt);
			ArrayList	tempTableDDList	=	new ArrayList();
			System.out.println(entity+":outList::"+outList+":targetHost :"				+targetHost+	" reportingName :"			+reportingName+	" Port :"					+portNo);
			if(outList !=null && outList.size() > 0)
			{
				try
				{
					// EgSorter is built with the rows and 10, then asked for a descending Double
					// sort on 8. The row it returns first sets the method's result.
					EgSorter 		sorter 			= new EgSorter(outList,10);
					ArrayList 		sortList 		= (ArrayList)sorter.sort(8,"Double","desc");
					System.out.println("sortList"+sortList);
					if(sortList !=null && sortList.size() > 0)
					{
						String 		threadId		= "";
						String 		statementId		= "";		
						String 		schemaName		= "";
						double 		tmpTabCount		= 0;	
						double 		maxRowsExamined	= 0;
						String 		userName		= "";
						String 		clientIp		= "";
						double 		rowsSent		= 0;
						double 		rowsAffected	= 0;
						String 		rowsExamined	= "";
						double 		createdTmpTables= 0;						
						double 		selectScan		= 0;
						double 		sortScan		= 0;
						
						inList						= new ArrayList();
						// only the first five sorted entries are reported
						for(int i = 0; i< sortList.size() && i != 5 ; i++)
						{
							inList					= (ArrayList)sortList.get(i);
							threadId				= (String)inList.get(0);
							statementId				= (String)inList.get(1);	
							schemaName				= (String)inList.get(2);
							timer_wait				= ((Double)inList.get(3)).doubleValue();
							lockTime				= ((Double)inList.get(4)).doubleValue();	
							rows_sent				= (String)inList.get(5);
							rows_examined			= (String)inList.get(6);
							tmpDiskTables			= ((Double)inList.get(7)).doubleValue();
							created_tmp_tables		= ((Double)inList.get(8)).doubleValue();
							select_scan				= ((Double)inList.get(9)).doubleValue();
							sort_scan				= ((Double)inList.get(10)).doubleValue();
							sql_text				= (String)inList.get(11);
													
							// Only the first listed row sets the result, so the returned value
							// depends entirely on the sorter's order.
							if(i == 0)
								tmpTableCount	= tmpDiskTables;
							
							// The detail field order differs from the row list: disk and created
							// temp tables come before rows_sent and rows_examined. timer_wait and
							// lockTime here hold the scaled values carried in the row, and
							// tmpDiskTables holds the increase for known keys.
							tempTableDDList.add(threadId											+		fieldSep	+
												 statementId														+		fieldSep	+
												 schemaName															+		fieldSep	+
												 timer_wait															+		fieldSep	+
												 lockTime			   												+		fieldSep	+
												 tmpDiskTables														+		fieldSep	+
												 created_tmp_tables													+		fieldSep	+
												 rows_sent		  													+		fieldSep	+
												 rows_examined														+		fieldSep	+
												 select_scan														+		fieldSep	+
												 sort_scan															+		fieldSep	+
												 sql_text															);
							
						}
						// If no row qualifies, this node's previous entry stays in tempTableDDHash
						// until freeTest replaces the table.
						if(tempTableDDList.size()>0)
							tempTableDDHash.put(qServer, tempTableDDList);
					}
				}
				catch(Exception e)
				{
					// A sort failure is only printed. The result stays 0 and no detail lines are
					// stored for this run.
					e.printStackTrace();
				}
			}
			System.out.println(entity+":maxTmpTableCount::"+tmpTableCount+":targetHost :"				+targetHost+	" reportingName :"			+reportingName+	" Port :"					+portNo);
			System.out.println(entity+":tempTableDDList::"+tempTableDDList+":targetHost :"				+targetHost+	" reportingName :"			+reportingName+	" Port :"					+portNo);
		}
		catch(Exception e)
		{
			// Query or read failures are printed, and the method returns whatever result had been
			// set, 0 unless a first sorted row was reached.
			e.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
		}	
		return tmpTableCount;
	}
	//************************************************************************************************
	private double collectWaitTimeTableLockDetails(Connection conn,String qServer)
	{
		// Same flow as the temp-table collector, but for statements with positive LOCK_TIME, with
		// history in prevWaitTimeTableLockHash. Returns the index-4 value of the first sorted row,
		// 0 when none qualify, or -1 when no statement can be created.
		double 		wtLockTableCount			= 0;
		Statement 	stmt 					= null;	
		ResultSet 	rs 						= null;
		
		try
		{
			String 		query					= "select thread_id,statement_id,current_schema,TIMER_WAIT,LOCK_TIME,rows_sent,rows_examined,created_tmp_disk_tables,created_tmp_tables,no_index_used,select_scan,sort_scan,sql_text  from  performance_schema.events_statements_current where current_schema is not null and sql_text is not null and LOCK_TIME>0 order by LOCK_TIME desc";
			String 		thread_id				= "";
			String 		statement_id			= "";
			String 		current_schema			= "";
			double 		timer_wait				= 0;
			double 		lockTime				= 0; 
			String 		rows_sent				= ""; 
			String 		rows_examined			= "";
			double 		created_tmp_disk_tbl	= 0;
			double 		created_tmp_tables		= 0;
			double 		select_scan				= 0;
			double 		sort_scan				= 0;
			String 		sql_text				= "";
			
			
			try
			{
				stmt	= conn.createStatement();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				closeConn(conn);
				return -1;
			}
			
			ArrayList	outList	=	new ArrayList();
			ArrayList	inList	=	new ArrayList();
			rs 			= stmt.executeQuery(query);
			
			while(rs.next())
			{
				inList					= new ArrayList();
				thread_id				= rs.getString(1);
				statement_id			= rs.getString(2);
				current_schema			= rs.getString(3);
				timer_wait				= rs.getDouble(4);
				lockTime				= rs.getDouble(5);
				rows_sent				= rs.getString(6);
				rows_examined			= rs.getString(7);	
				created_tmp_disk_tbl	= rs.getDouble(8);	
				created_tmp_tables		= rs.getDouble(9);	
				select_scan				= rs.getDouble(11);	
				sort_scan				= rs.getDouble(12);	
				sql_text				= rs.getString(13);	
				
				String 	qServerNodeMetricKey 		= qServer + ":" + thread_id + ":" + statement_id;
				double	timeWaitSec	=	timer_wait * .00000000001;
				double	lockTimeSec	=	lockTime * .00000000001;
				if(prevWaitTimeTableLockHash !=null && prevWaitTimeTableLockHash.size()>0)
				{
					if(prevWaitTimeTableLockHash.containsKey(qServerNodeMetricKey))
					{
						// Increase in scaled lock time. For example, stored 0.4 and now 0.9 gives
						// 0.5, which is placed at index 4 in the row. Timer wait at index 3 keeps
						// its full scaled value.
						double 	tabCount	= lockTimeSec - ((Double)prevWaitTimeTableLockHash.get(qServerNodeMetricKey)).doubleValue();
						if(tabCount > 0)
						{
							prevWaitTimeTableLockHash.put(qServerNodeMetricKey, new Double(lockTimeSec));
						
							if(tabCount > 0)
							{
								inList.add(thread_id);
								inList.add(statement_id);
								inList.add(current_schema);
								inList.add(new Double(timeWaitSec));
								inList.add(new Double(tabCount));
								inList.add(rows_sent);
								inList.add(rows_examined);
								inList.add(new Double(created_tmp_disk_tbl));
								inList.add(new Double(created_tmp_tables));
								inList.add(new Double(select_scan));
								inList.add(new Double(sort_scan));
								inList.add(sql_text);
								outList.add(inList);
							}
						}
					}
					else
					{
						// A new key is stored and listed with its full scaled lock time at index
						// 4.
						prevWaitTimeTableLockHash.put(qServerNodeMetricKey, new Double(lockTimeSec));
						
						if(lockTimeSec > 0)
						{
							inList.add(thread_id);
							inList.add(statement_id);
							inList.add(current_schema);
							inList.add(new Double(timeWaitSec));
							inList.add(new Double(lockTimeSec));  
							inList.add(rows_sent);
							inList.add(rows_examined);
							inList.add(new Double(created_tmp_disk_tbl));
							inList.add(new Double(created_tmp_tables));
							inList.add(new Double(select_scan));
							inList.add(new Double(sort_scan));
							inList.add(sql_text);
							outList.add(inList);
						}
					}
				}
				else
				{
					// Empty history: every row is stored, and rows with positive scaled lock time
					// are listed in full.
					prevWaitTimeTableLockHash.put(qServerNodeMetricKey, new Double(lockTimeSec));
					if(lockTimeSec > 0)
					{
						inList.add(thread_id);
						inList.add(statement_id);
						inList.add(current_schema);
						inList.add(new Double(timeWaitSec));
						inList.add(new Double(lockTimeSec));
						inList.add(rows_sent);
						inList.add(rows_examined);
						inList.add(new Double(created_tmp_disk_tbl));
						inList.add(new Double(created_tmp_tables));
						inList.add(new Double(select_scan));
						inList.add(new Double(sort_scan));
						inList.add(sql_text);
						outList.add(inList);
					}
				}
			}
			closeRs(rs);
			closeStmt(stmt);
			ArrayList	waitTimeTableLockDDList	=	new ArrayList();
			System.out.println(entity+":outList::"+outList+":targetHost :"				+targetHost+	" reportingName :"			+reportingName+	" Port :"					+portNo);
			if(outList !=null && outList.size() > 0)
			{
				try
				{
					// The sorter is built with the rows and 12, then asked for a descending Double
					// sort on 5. Its first row sets the result.
					EgSorter 		sorter 		= new EgSorter(outList,12);
					ArrayList 		sortList 	= (ArrayList)sorter.sort(5,"Double","desc");
					System.out.println("sortList"+sortList);
					if(sortList !=null && sortList.size() > 0)
					{
						String 		threadId		= "";
						String 		statementId		= "";		
						String 		schemaName		= "";
						double 		tmpTabCount		= 0;	
						double 		maxRowsExamined	= 0;
						String 		userName		= "";
						String 		clientIp		= "";
						double 		rowsSent		= 0;
						double 		rowsAffected	= 0;
						String 		rowsExamined	= "";
						double 		createdTmpTables= 0;						
						double 		selectScan		= 0;					
						double 		sortScan		= 0;
						
						inList						= new ArrayList();
						// only the first five sorted entries are reported
						for(int i = 0; i< sortList.size() && i != 5 ; i++)
						{
							inList					= (ArrayList)sortList.get(i);
							threadId				= (String)inList.get(0);
							statementId				= (String)inList.get(1);	
							schemaName				= (String)inList.get(2);
							timer_wait				= ((Double)inList.get(3)).doubleValue();
							lockTime				= ((Double)inList.get(4)).doubleValue();	
							rows_sent				= (String)inList.get(5);
							rows_examined			= (String)inList.get(6);
							created_tmp_disk_tbl	= ((Double)inList.get(7)).doubleValue();
							created_tmp_tables		= ((Double)inList.get(8)).doubleValue();
							select_scan				= ((Double)inList.get(9)).doubleValue();
							sort_scan				= ((Double)inList.get(10)).doubleValue();
							sql_text				= (String)inList.get(11);
													
							if(i == 0)
								wtLockTableCount	= lockTime;
							
							waitTimeTableLockDDList.add(threadId											+		fieldSep	+
												 statementId														+		fieldSep	+
												 schemaName															+		fieldSep	+
												 timer_wait															+		fieldSep	+
												 lockTime			   												+		fieldSep	+
												 created_tmp_disk_tbl												+		fieldSep	+
												 created_tmp_tables													+		fieldSep	+
												 rows_sent		  													+		fieldSep	+
												 rows_examined														+		fieldSep	+
												 select_scan														+		fieldSep	+
												 sort_scan															+		fieldSep	+
												 sql_text															);
							
						}
						// Left unchanged for this node when nothing qualifies, until freeTest
						// replaces the table.
						if(waitTimeTableLockDDList.size()>0)
							waitTimeTableLockDDHash.put(qServer, waitTimeTableLockDDList);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			System.out.println(entity+":maxTmpTabLckWaitTime::"+wtLockTableCount+":targetHost :"				+targetHost+	" reportingName :"			+reportingName+	" Port :"					+portNo);
			System.out.println(entity+":waitTimeTableLockDDList::"+waitTimeTableLockDDList+":targetHost :"				+targetHost+	" reportingName :"			+reportingName+	" Port :"					+portNo);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
		}	
		return wtLockTableCount;
	}
	//************************************************************************************************
	private double collectQueryTimeDetails(Connection conn,String qServer)
	{
		// Same flow again, for statements with positive TIMER_WAIT, with history in
		// prevQueryDurationHash. The result is the index-3 value of the first sorted row, which is
		// always the full scaled timer wait, even though for known keys the increase decides
		// whether a row is listed.
		double 		querytimeCount			= 0;
		Statement 	stmt 					= null;	
		ResultSet 	rs 						= null;
		
		try
		{
			String 		query					= "select thread_id,statement_id,current_schema,TIMER_WAIT,LOCK_TIME,rows_sent,rows_examined,created_tmp_disk_tables,created_tmp_tables,no_index_used,select_scan,sort_scan,sql_text  from  performance_schema.events_statements_current where current_schema is not null and sql_text is not null and TIMER_WAIT>0 order by TIMER_WAIT desc";
			String 		thread_id				= "";
			String 		statement_id			= "";
			String 		current_schema			= "";
			double 		timer_wait				= 0;
			double 		lockTime				= 0; 
			String 		rows_sent				= ""; 
			String 		rows_examined			= "";
			double 		created_tmp_disk_tbl	= 0;
			double 		created_tmp_tables		= 0;
			double 		select_scan				= 0;
			double 		sort_scan				= 0;
			String 		sql_text				= "";
			
			
			try
			{
				stmt	= conn.createStatement();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				closeConn(conn);
				return -1;
			}
			
			ArrayList	outList	=	new ArrayList();
			ArrayList	inList	=	new ArrayList();
			rs 			= stmt.executeQuery(query);
			
			while(rs.next())
			{
				inList					= new ArrayList();
				thread_id				= rs.getString(1);
				statement_id			= rs.getString(2);
				current_schema			= rs.getString(3);
				timer_wait				= rs.getDouble(4);
				lockTime				= rs.getDouble(5);
				rows_sent				= rs.getString(6);
				rows_examined			= rs.getString(7);	
				created_tmp_disk_tbl	= rs.getDouble(8);	
				created_tmp_tables		= rs.getDouble(9);	
				select_scan				= rs.getDouble(11);	
				sort_scan				= rs.getDouble(12);	
				sql_text				= rs.getString(13);	
				
				String 	qServerNodeMetricKey 		= qServer + ":" + thread_id + ":" + statement_id;
				double	timeWaitSec	=	timer_wait * .00000000001;
				double	lockTimeSec	=	lockTime * .00000000001;
				
				if(prevQueryDurationHash !=null && prevQueryDurationHash.size()>0)
				{
					if(prevQueryDurationHash.containsKey(qServerNodeMetricKey))
					{
						// Increase in scaled timer wait. For example, stored 1.2 and now 3.0 gives
						// 1.8. For known keys that increase goes to index 4, where the new-key
						// branches place scaled lock time.
						double 	duration			= timeWaitSec - ((Double)prevQueryDurationHash.get(qServerNodeMetricKey)).doubleValue();
						if(duration > 0)
						{
							prevQueryDurationHash.put(qServerNodeMetricKey, new Double(timeWaitSec));
						
							if(duration > 0)
							{
								inList.add(thread_id);
								inList.add(statement_id);
								inList.add(current_schema);
								inList.add(new Double(timeWaitSec));
								inList.add(new Double(duration));
								inList.add(rows_sent);
								inList.add(rows_examined);
								inList.add(new Double(created_tmp_disk_tbl));
								inList.add(new Double(created_tmp_tables));
								inList.add(new Double(select_scan));
								inList.add(new Double(sort_scan));
								inList.add(sql_text);
								outList.add(inList);
							}
						}
					}
					else
					{
						// A new key is stored, and the row is listed with scaled lock time at
						// index 4 when its scaled timer wait is positive.
						prevQueryDurationHash.put(qServerNodeMetricKey, new Double(timeWaitSec));
						
						if(timeWaitSec > 0)
						{
							inList.add(thread_id);
							inList.add(statement_id);
							inList.add(current_schema);
							inList.add(new Double(timeWaitSec));
							inList.add(new Double(lockTimeSec));  
							inList.add(rows_sent);
							inList.add(rows_examined);
							inList.add(new Double(created_tmp_disk_tbl));
							inList.add(new Double(created_tmp_tables));
							inList.add(new Double(select_scan));
							inList.add(new Double(sort_scan));
							inList.add(sql_text);
							outList.add(inList);
						}
					}
				}
				else
				{
					prevQueryDurationHash.put(qServerNodeMetricKey, new Double(timeWaitSec));
					if(timeWaitSec > 0)
					{
						inList.add(thread_id);
						inList.add(statement_id);
						inList.add(current_schema);
						inList.add(new Double(timeWaitSec));
						inList.add(new Double(lockTimeSec));
						inList.add(rows_sent);
						inList.add(rows_examined);
						inList.add(new Double(created_tmp_disk_tbl));
						inList.add(new Double(created_tmp_tables));
						inList.add(new Double(select_scan));
						inList.add(new Double(sort_scan));
						inList.add(sql_text);
						outList.add(inList);
					}
				}
			}
			closeRs(rs);
			closeStmt(stmt);
			ArrayList	queryDurationDDList	=	new ArrayList();
			System.out.println(entity+":outList::"+outList+":targetHost :"				+targetHost+	" reportingName :"			+reportingName+	" Port :"					+portNo);
			if(outList !=null && outList.size() > 0)
			{
				try
				{
					// The sorter is built with the rows and 12, then asked for a descending Double
					// sort on 4. Its first row sets the result.
					EgSorter 		sorter 		= new EgSorter(outList,12);
					ArrayList 		sortList 	= (ArrayList)sorter.sort(4,"Double","desc");
					System.out.println("sortList"+sortList);
					if(sortList !=null && sortList.size() > 0)
					{
						String 		threadId		= "";
						String 		statementId		= "";		
						String 		schemaName		= "";
						double 		tmpTabCount		= 0;	
						double 		maxRowsExamined	= 0;
						String 		userName		= "";
						String 		clientIp		= "";
						double 		rowsSent		= 0;
						double 		rowsAffected	= 0;
						String 		rowsExamined	= "";
						double 		createdTmpTables= 0;						
						double 		selectScan		= 0;					
						double 		sortScan		= 0;
						
						inList						= new ArrayList();
						// only the first five sorted entries are reported
						for(int i = 0; i< sortList.size() && i != 5 ; i++)
						{
							inList					= (ArrayList)sortList.get(i);
							threadId				= (String)inList.get(0);
							statementId				= (String)inList.get(1);	
							schemaName				= (String)inList.get(2);
							timer_wait				= ((Double)inList.get(3)).doubleValue();
							lockTime				= ((Double)inList.get(4)).doubleValue();	
							rows_sent				= (String)inList.get(5);
							rows_examined			= (String)inList.get(6);
							created_tmp_disk_tbl	= ((Double)inList.get(7)).doubleValue();
							created_tmp_tables		= ((Double)inList.get(8)).doubleValue();
							select_scan				= ((Double)inList.get(9)).doubleValue();
							sort_scan				= ((Double)inList.get(10)).doubleValue();
							sql_text				= (String)inList.get(11);
													
							// Taken from index 3, so it is the full scaled timer wait of the first
							// row, not the increase held at index 4.
							if(i == 0)
								querytimeCount	= timer_wait;
							
							queryDurationDDList.add(threadId											+		fieldSep	+
												 statementId														+		fieldSep	+
												 schemaName															+		fieldSep	+
												 timer_wait															+		fieldSep	+
												 lockTime			   												+		fieldSep	+
												 created_tmp_disk_tbl												+		fieldSep	+
												 created_tmp_tables													+		fieldSep	+
												 rows_sent		  													+		fieldSep	+
												 rows_examined														+		fieldSep	+
												 select_scan														+		fieldSep	+
												 sort_scan															+		fieldSep	+
												 sql_text															);
							
						}
						// Left unchanged for this node when nothing qualifies, until freeTest
						// replaces the table.
						if(queryDurationDDList.size()>0)
							queryDurationDDHash.put(qServer, queryDurationDDList);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			System.out.println(entity+":maxQueryDuration::"+querytimeCount+":targetHost :"				+targetHost+	" reportingName :"			+reportingName+	" Port :"					+portNo);
			System.out.println(entity+":queryDurationDDList::"+queryDurationDDList+":targetHost :"				+targetHost+	" reportingName :"			+reportingName+	" Port :"					+portNo);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
		}	
		return querytimeCount;
	}
	//************************************************************************************************
	private double collectTableScanDetails(Connection conn,String qServer)
	{
		// Lists statements with no_index_used greater than 0, in whatever order the server returns
		// them, and reports each key only once for the life of this object. Returns the number of
		// newly seen statements on this run, 0 on read failure before counting, or -1 when no
		// statement can be created.
		double 		tabScanCount			= 0;
		Statement 	stmt 					= null;	
		ResultSet 	rs 						= null;
		
		try
		{
			// Unlike the other queries there is no ORDER BY, because no sorting or top-five cut is
			// applied here. Columns are still read by position.
			String 		query					= "select thread_id,statement_id,current_schema,TIMER_WAIT,LOCK_TIME,rows_sent,rows_examined,created_tmp_disk_tables,created_tmp_tables,no_index_used,select_scan,sort_scan,sql_text,digest_text  from  performance_schema.events_statements_current where current_schema is not null and sql_text is not null and no_index_used>0";
			String 		thread_id				= "";
			String 		statement_id			= "";
			String 		current_schema			= "";
			double 		timer_wait				= 0;
			double 		lockTime				= 0; 
			String 		rows_sent				= ""; 
			String 		rows_examined			= "";
			double 		created_tmp_disk_tbl	= 0;
			double 		created_tmp_tables		= 0;
			double 		select_scan				= 0;
			double 		sort_scan				= 0;
			String 		sql_text				= "";
			
			
			try
			{
				stmt	= conn.createStatement();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				closeConn(conn);
				return -1;
			}
			
			ArrayList	inList	=	new ArrayList();
			ArrayList	outList	=	new ArrayList();
			rs 			= stmt.executeQuery(query);
			
			while(rs.next())
			{
				thread_id				= rs.getString(1);
				statement_id			= rs.getString(2);
				current_schema			= rs.getString(3);
				timer_wait				= rs.getDouble(4);
				lockTime				= rs.getDouble(5);
				rows_sent				= rs.getString(6);
				rows_examined			= rs.getString(7);	
				created_tmp_disk_tbl	= rs.getDouble(8);	
				created_tmp_tables		= rs.getDouble(9);	
				select_scan				= rs.getDouble(11);	
				sort_scan				= rs.getDouble(12);	
				sql_text				= rs.getString(13);	
				
				String 	qServerNodeMetricKey 		= qServer + ":" + thread_id + ":" + statement_id;
				double	timeWaitSec	=	timer_wait * .00000000001;
				double	lockTimeSec	=	lockTime * .00000000001;
				
				// An empty list and a list without the key both add the key and a detail line.
				// Only a key already present is skipped.
				if(prevScanList !=null && prevScanList.size()>0)
				{
					if(prevScanList.contains(qServerNodeMetricKey))
					{
						// Skips the statement entirely, so a long-running no-index statement is
						// counted only on the run that first sees it.
						continue;
					}
					else
					{
						prevScanList.add(qServerNodeMetricKey);
						
						String 	scanList	= "";
						// Detail line built directly from the row, with scaled timer wait and lock
						// time, in the same field order as the other detail tables.
						scanList		=	 thread_id															+ 		fieldSep 	+ 
											 statement_id														+ 		fieldSep 	+ 
											 current_schema														+ 		fieldSep	+
											 timeWaitSec														+		fieldSep	+
											 lockTimeSec			   											+		fieldSep	+
											 created_tmp_disk_tbl												+		fieldSep	+
											 created_tmp_tables													+		fieldSep	+
											 rows_sent		  													+		fieldSep	+
											 rows_examined														+		fieldSep	+
											 select_scan														+		fieldSep	+
											 sort_scan															+		fieldSep	+
											 sql_text															;
					outList.add(scanList);
					}
				}
				else
				{
					prevScanList.add(qServerNodeMetricKey);
					
					String 	scanList	= "";
					scanList		=	 thread_id															+ 		fieldSep 	+ 
										 statement_id														+ 		fieldSep 	+ 
										 current_schema														+ 		fieldSep	+
										 timeWaitSec														+		fieldSep	+
										 lockTimeSec			   											+		fieldSep	+
										 created_tmp_disk_tbl												+		fieldSep	+
										 created_tmp_tables													+		fieldSep	+
										 rows_sent		  													+		fieldSep	+
										 rows_examined														+		fieldSep	+
										 select_scan														+		fieldSep	+
										 sort_scan															+		fieldSep	+
										 sql_text															;
					outList.add(scanList);
				}
			}
			// Count of new statements only. For example, 3 matching rows of which 1 was reported
			// before gives 2.
			tabScanCount	= outList.size();
			// When nothing new is found, this node's previous entry stays in tableScanDDHash until
			// freeTest replaces the table.
			if(tabScanCount > 0)
				tableScanDDHash.put(qServer, outList);
			
			System.out.println(entity+":scanCount::"+tabScanCount+":targetHost :"				+targetHost+	" reportingName :"			+reportingName+	" Port :"					+portNo);
			System.out.println(entity+":tableScanDDList::"+outList+":targetHost :"				+targetHost+	" reportingName :"			+reportingName+	" Port :"					+portNo);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
		}	
		return tabScanCount;
	}
	//************************************************************************************************
	@Override
	public void freeTest()
	{
		// Only the four detail tables are replaced. The history maps, prevScanList and isFirstTime
		// persist, so increases and one-time scan reporting carry over between runs.
		tempTableDDHash		= new Hashtable();
		waitTimeTableLockDDHash		= new Hashtable();
		queryDurationDDHash = new Hashtable();
		tableScanDDHash = new Hashtable();
	}
	//************************************************************************************************
	public static void main(String[] args)
	{
		// Builds the test from command-line arguments and runs one collection. Because this is the
		// first run, every measure sent is -5.
		MySQLCluWrkLdTest		egT		=	new MySQLCluWrkLdTest(args);
		Hashtable				ddHash	=	new Hashtable();
		egT.computeMeasures(ddHash);
	}
}
