/*
 * Counts, for each MySQL cluster node, the tables whose data size or row count is above configured
 * limits, and reports both counts per node plus a Summary total. The constructor reads the limits
 * and the drill-down row cap from test parameters and builds the login properties. computeMeasures
 * then reads the node list, opens one JDBC connection per node and runs the size query and then
 * the record query on one statement. Each query also fills a per-host list of drill-down rows in a
 * public Hashtable, which the drill-down class reads after the run and freeTest discards.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * div_mysqlclu_biggesttables
 *
 * This test shows the biggest tables, both by records and by size
 */

public class MySQLCluTopTbTest extends EgMySQLCluBase {
	
	private Properties props = null;
	/**
	 * Drill-down field separator shared by all instances; it stays empty until the first
	 * constructor loads it, and sync0 is the lock guarding that load.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");	
	/**
	 * Thresholds: tableRowsLimit is in rows, tableSizeLimit in megabytes.
	 */
	private double tableRowsLimit = 0;
	private double tableSizeLimit = 0;
	
	/** maximum number of drill down rows kept per node */
	private double ddRowCount = 10;
	/** hash of array lists where the key is the node host name */
	public Hashtable tablesByRecordDDHash = new Hashtable();	
	/** hash of array lists where the key is the node host name */
	public Hashtable tablesBySizeDDHash = new Hashtable();	
	
	public MySQLCluTopTbTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		String _tableRowsS = getValueForParam("table_rows");
		String _tableSizeS = getValueForParam("table_size(MB)");		

		String ddRowCountS = getValueForParam("dd_row_count");
		
		// A missing parameter, or the text NULL or none in any case, falls back to its default
		// before parsing.
		if (_tableRowsS == null || _tableRowsS.equalsIgnoreCase("NULL") || _tableRowsS.equalsIgnoreCase("none"))
			_tableRowsS = "1000";
		
		if (_tableSizeS == null || _tableSizeS.equalsIgnoreCase("NULL") || _tableSizeS.equalsIgnoreCase("none"))
			_tableSizeS = "1000";
		
		if (ddRowCountS == null || ddRowCountS.equalsIgnoreCase("NULL") || ddRowCountS.equalsIgnoreCase("none"))
			ddRowCountS = "10";
		
		// Double-checked: the outer test skips the lock once the separator is set, and the inner
		// test stops a thread that waited on the lock from loading it a second time.
		if (fieldSep.length() <= 0) {
			synchronized (sync0) {
				if (fieldSep.length() <= 0) {
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					fieldSep = testerInfo.getDDSeparator1();
				}
			}
		}
		try {
			// Zero is kept as a valid limit, while a value such as "-5" or "abc" becomes 1000.
			tableRowsLimit = Double.parseDouble(_tableRowsS);
			if (tableRowsLimit<0)tableRowsLimit=1000;
		} catch (NumberFormatException ne) {
			tableRowsLimit=1000;
		}
		try {
			tableSizeLimit = Double.parseDouble(_tableSizeS);
			if (tableSizeLimit<0)tableSizeLimit=1000;
		} catch (NumberFormatException ne) {
			tableSizeLimit=1000;
		}	
		
		try {
			// A fractional cap works as a ceiling: 2.5 lets rows in while the list size is 0, 1 or
			// 2, so three rows are kept.
			ddRowCount = Double.parseDouble(ddRowCountS);
			if (ddRowCount < 0)
				ddRowCount = 10;
		} catch (NumberFormatException ne) {
			ddRowCount = 10;			
		}	
		
		// Credentials are held in Properties so every DriverManager.getConnection call in
		// computeMeasures reuses them.
		props = new Properties();
		props.setProperty("user", userName);
		props.setProperty("password", password);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable attributesTable) {
		String methodName = "[debugComputeMeasures]:";
		try {
			// FIRST call collecMetrics FOR DYNAMIC
			collectMetrics();

			// The node list is keyed by reportingName:portNo:db and is read only after
			// collectMetrics has run; without an Available_Nodes entry no measure is added, not
			// even Summary.
			Hashtable dynamicInfo = getData(reportingName +":"+portNo+":"+db);
			ArrayList hostPortList;
			ArrayList individualList;
			String hostName ="";
			String pnumber ="";
			String mysqlURL ="";
			Connection connection = null;
			Statement statement = null;
			String nodeInfo = null;			
			double recordCount;
			double sizeCount;
			double _tableRowCount=0;
			double _tableSizeCount=0;
			ArrayList al_mall_records;
			
			if(dynamicInfo!=null && dynamicInfo.size()>0 && dynamicInfo.containsKey("Available_Nodes"))
			   {
				 
			  hostPortList =(ArrayList) dynamicInfo.get("Available_Nodes");
			  printOut(methodName+"hostPortList :"+hostPortList);
			 
			  if(hostPortList!=null && hostPortList.size()>0)
			 
			  {
				  for(int i=0;i<hostPortList.size();i++ )
				   {
				
				  // Each node entry is a list with the host name at index 0 and the port at index
				  // 1.
				  individualList = (ArrayList) hostPortList.get(i);
				  printOut(methodName+"individualList :"+individualList);
				  if(individualList!=null && individualList.size()>0)
								  {
									  hostName = (String)individualList.get(0);
									  pnumber = (String)individualList.get(1);
								  }
				
							mysqlURL = "jdbc:mysql://" + hostName + ":" + pnumber + "/" + db + "?useSSL=false&serverTimezone=UTC";
							printOut(methodName+"mysqlURL :"+mysqlURL);
				
				  try {
				  try {
							Class.forName("com.mysql.cj.jdbc.Driver");
							connection = DriverManager.getConnection(mysqlURL, props);
				
				  }catch (Exception e) {
						e.printStackTrace();
				 }
				 // A node that cannot be reached is logged and skipped, so it adds no per-node
				 // measure and nothing to the Summary totals.
				 if(connection ==null)
					{
					logToErrorFile("Error : ", entity, " Connection is null  targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo);
				continue;
					}
				try{
						statement = connection.createStatement();
					} catch (Exception e) {
						e.printStackTrace();
						// If no statement can be created, the method returns at once, so later
						// nodes and the Summary measure are not reported.
						closeConn(connection);
						return;
					}

					 recordCount = 0;
					 sizeCount = 0;

					// Both queries share one statement, and each closes its own result set before
					// returning. The first measure value is the count from getTablesBySize, the
					// second the count from getTablesByRecords.
					recordCount = getTablesBySize(connection,  statement, hostName);
					sizeCount = getTablesByRecords(connection,  statement, hostName);

					// Running totals feed the Summary measure; counts of 3 and 5 on two nodes give
					// 8.
					_tableRowCount+=recordCount;
					_tableSizeCount+=sizeCount;
					al_mall_records = new ArrayList();
					al_mall_records.add(new Double (recordCount));
					al_mall_records.add(new Double (sizeCount));	
					addNewMeasure(hostName, al_mall_records);
				
						
			}catch (Exception e) {
				e.printStackTrace();
				
			}finally{
				// Resetting both to null means a connection that fails on the next node is seen as
				// null instead of reusing the closed one.
				closeStmt(statement);
				statement=null;
				closeConn(connection);
				connection=null;
				
			}
			 
				   }
			  }	
			
			  al_mall_records = new ArrayList();
		
			  al_mall_records.add(new Double (_tableRowCount));
			  al_mall_records.add(new Double (_tableSizeCount));
			  addNewMeasure("Summary", al_mall_records);
	
		    }
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error : ", entity + " Exception occuerd in  getTablesBySize() targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo,
				e.toString());
		}
	}

	/**
	 * Counts tables whose data_length, in MB rounded to two decimals, is above tableSizeLimit;
	 * 1572864 bytes gives 1.5 MB. Rows come in ascending data_length order, so the drill-down list
	 * keeps the first ddRowCount qualifying tables in that order. The host's list is stored even
	 * when empty, and a failed query leaves the count at what it had reached.
	 */
	private double getTablesBySize(Connection connection, Statement statement, String hostName) {
		double count = 0;
		ResultSet rsTblSizes = null;
		try {
			ArrayList ddList = new ArrayList(); // use when generating drill down report
			
			System.out.println(entity+" hostName:"+hostName+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo);

			String query = "SELECT concat(table_schema,'.',table_name) table_name,"+
		    "round(data_length/(1024*1024),2) data_length " +
			" FROM information_schema.TABLES where round(data_length/(1024*1024),2) >" + 
		       tableSizeLimit + " ORDER BY data_length";
			System.out.println(entity+" tableSizeQuery:"+query+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo);

			rsTblSizes = statement.executeQuery(query);
			while (rsTblSizes.next()) {
				String tableName = "";
				String tableSize = "";
				tableName = rsTblSizes.getString(1);
				tableSize = rsTblSizes.getString(2);
				// Rows with a missing name or size are neither counted nor listed.
				if (tableName == null || tableName.length() == 0  || tableSize == null || tableSize.length() == 0) {
					continue;
				}
				
				count++;
				//tablename:size:-
				// ddList only used in drill down report
				String ddResultS = tableName + fieldSep + tableSize + fieldSep + "-"; 
				if (ddList.size() < ddRowCount)
					ddList.add(ddResultS);
			}
			tablesBySizeDDHash.put(hostName, ddList);
				
		} catch (Exception e) {
			
			e.printStackTrace();
			 logToErrorFile("Error : ", entity + " Exception occuerd in  getTablesBySize() targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo,
		e.toString());
			
		} finally {
			closeRs(rsTblSizes);
		}
		System.out.println(entity+" Large size tables:"+count+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo);
		System.out.println(entity+" tablesBySizeDDHash:"+tablesBySizeDDHash+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo);

		return count;
	}

	/**
	 * Counts tables whose table_rows value is above tableRowsLimit, largest first, so the
	 * drill-down list keeps the ddRowCount biggest ones. The host's list is stored only when it
	 * has at least one row, so a host with none keeps any list left from an earlier run until
	 * freeTest.
	 */
	private double getTablesByRecords(Connection connection, Statement statement, String hostName) {
		double count = 0;
		ResultSet rsTblRows = null;
	
		
		try {
			ArrayList ddList = new ArrayList(); // use when generating drill down report
			
			StringBuffer queryTable = new StringBuffer("SELECT ");
			queryTable.append("concat(table_schema,'.',table_name) AS table_name,table_rows ");
			queryTable.append(" FROM information_schema.tables WHERE table_rows > " + tableRowsLimit + "");
			queryTable.append(" ORDER by table_rows DESC");
			String tableSearchQuery = queryTable.toString();
			
			System.out.println(entity+" tableRecordQuery:"+tableSearchQuery+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo);

			rsTblRows = statement.executeQuery(tableSearchQuery);
			while (rsTblRows.next()) {
				
				String tableSchema = rsTblRows.getString(1).trim();
				if (tableSchema == null || tableSchema.length() == 0)
					continue;
				String numberRows = rsTblRows.getString(2).trim();
				if (numberRows == null || numberRows.length() == 0)
					continue;

				count++;
				//tablename:-:rows
				// ddList only used in drill down report
				String ddResultS = tableSchema + fieldSep + "-" + fieldSep + numberRows;
				if (ddList.size() < ddRowCount)
					ddList.add(ddResultS);
			}
			if(ddList.size()>0)
				tablesByRecordDDHash.put(hostName, ddList);
			
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error : ", entity + " Exception occuerd in  getTablesByRecords() targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo,
			e.toString());
			
		} finally {
			closeRs(rsTblRows);
		}
		System.out.println(entity+" Large record tables:"+count+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo);
		System.out.println(entity+" tablesByRecordDDHash:"+tablesByRecordDDHash+" targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo);

		return count;
	}

	
	/**
	 * Replaces both drill-down tables with empty ones so the next run starts without the previous
	 * hosts' rows.
	 */
	public void freeTest() {
		
		tablesByRecordDDHash = new Hashtable();
		tablesBySizeDDHash = new Hashtable();
	}

	/**
	 * Runs a single measurement pass with the command-line arguments and an empty attributes
	 * table.
	 */
	public static void main(String[] args) {
		MySQLCluTopTbTest mysqlTest = new MySQLCluTopTbTest(args);
		mysqlTest.computeMeasures(new Hashtable());
	}
}
