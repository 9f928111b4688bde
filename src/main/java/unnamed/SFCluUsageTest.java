/*
 * Polls a Snowflake account over JDBC for the automatic clustering history of the last measure
 * period and turns it into six aggregate measures plus per-table detail lines. The constructor
 * cleans the login parameters, puts them into a Properties object and builds the account URL.
 * computeMeasures then connects, runs one query ordered by credits, and sums and averages the rows
 * before reporting the figures through addNewMeasure. It also appends up to ddCount formatted
 * lines to the public creditsUsageDDList, which SFCluUsageTest_DD reads before freeTest replaces
 * it.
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

public class SFCluUsageTest extends GenericTest {
	
	
	private String userName = "";
	private String password = "";
	private String databaseName = "";
	private String schemaName = "";
	private String warehouseName = "";
	private String role = "";
	/**
	 * Connection settings built once in the constructor and used for every connect; schema and
	 * role are fixed to PUBLIC and ACCOUNTADMIN whatever the parameters say.
	 */
	private Properties props=new Properties();
	/**
	 * Static, so all instances share one separator; it starts empty and is filled from
	 * EgTesterInfo by the first constructor that finds it empty.
	 */
	private static String fieldSep=new String("");
	private static String lock = new String ("x");
	
	private String snowflakeURL = "";
	private  String driver = "net.snowflake.client.jdbc.SnowflakeDriver";
	
	/**
	 * Upper bound on detail lines per poll; the ddCount parameter can override it, and 5 stays
	 * when that parameter is absent, "none" or not an integer.
	 */
	private  int ddCount = 5;
	
	


	/**
	 * Filled by computeMeasures and never cleared there, only by freeTest, so lines from
	 * successive polls pile up until then.
	 */
	public ArrayList creditsUsageDDList=new ArrayList();
	
	
	public SFCluUsageTest(String argStr[]){
		super(argStr);
		setMeasureCount(measureCount);
		
		userName=getValueForParam("user_name");
		password=getValueForParam("password");
		databaseName=getValueForParam("database_name");
		warehouseName=getValueForParam("warehouse_name");
		String ddCountNew = getValueForParam("ddCount");
		
		
		// Null, "NULL" or "none", in any case, all mean the parameter was not given, so each
		// becomes an empty string before going into the connection properties.
		if(userName==null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
			userName="";
		}
		if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
			password="";
		}
		if(databaseName==null || databaseName.equalsIgnoreCase("NULL") || databaseName.equalsIgnoreCase("none")){
			databaseName="";
		}

		if(warehouseName==null || warehouseName.equalsIgnoreCase("NULL") || warehouseName.equalsIgnoreCase("none")){
			warehouseName="";
		}
		
		snowflakeURL="jdbc" + ":" + "snowflake" + "://" + targetHost +  "." + "snowflakecomputing.com";
		props.setProperty("user", userName);
		props.setProperty("password", password);
		props.setProperty("warehouse", warehouseName);
		props.setProperty("db", databaseName);
		props.put("schema", "PUBLIC");
		props.put("role", "ACCOUNTADMIN");
		
		
		
		if((ddCountNew !=null)&&(!ddCountNew.equalsIgnoreCase("none") )){
			try{
				this.ddCount = Integer.parseInt(ddCountNew);
			}catch(NumberFormatException e) {
				this.ddCount = 5;
				e.printStackTrace();
			}
		}
				
			
		
		// Double-checked fill: the outer test skips the lock once the separator is set, and the
		// inner test stops a thread that waited on the lock from loading it a second time.
		if(fieldSep.length()==0){
			synchronized (lock) {
				if (fieldSep.length()==0)
				{
		    		EgTesterInfo testerInfo 	= new EgTesterInfo("agent");
		    		fieldSep = testerInfo.getDDSeparator1(); 
				}	    
			}
		}
		
		needAgentlessDD = true;
		
	}

	/**
	 * Method for computing measures
	 **/
	public void computeMeasures(Hashtable argHash){
		// Declared outside the try so the finally block can close whatever was opened, even after
		// an early return or an exception.
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		
		try{
			// The cast binds before the division, so measurePeriod is truncated to int and divided
			// as an integer; 300000 gives 5 and 299999 gives 4 minutes of history.
			int measurePeriodForTest = (int) measurePeriod/60000;
			System.out.println(entity+" measurePeriodForTest :"+measurePeriodForTest);
			
			//Initialize connection variables
			
			conn=getConnection(driver,snowflakeURL,props);
			
			// A failed connect has already been logged by getConnection; here it ends the poll
			// with no measures added.
			if(conn!=null){
				System.out.println(entity + "Connection established successfully" +"...with URL :"+snowflakeURL+" for the targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo);
				}
				else{
					logToErrorFile("ERROR",entity,"Connection is null for the targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo);
					
					
					return;
				}
				
				try{
					st = conn.createStatement();
				}catch(Exception e){
					logToErrorFile("ERROR:",entity + " Failed to Create Statement for the targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo,e.toString());
					closeConn(conn);
					e.printStackTrace();
					
					return;
				}
			
				System.out.println(entity + "Statement created" +".. for the targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo);
				
				// Looks back measurePeriodForTest minutes from now; ordering by credits descending
				// puts the costliest runs first, which lets the detail loop take the top ddCount
				// rows.
				String selectQry="select TABLE_NAME,Start_time,End_time,Credits_used,Num_bytes_reclustered,Num_rows_reclustered from table(information_schema.automatic_clustering_history(dateadd('minutes', -"+measurePeriodForTest+", current_timestamp))) order by credits_used desc";
				System.out.println(entity + " selectQry :"+selectQry+" targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo);
				
				String tableName="";
				double creditsUsed=0;
				double bytesReclustered=0;
				double rowsReclustered=0;
				String startTime = "";
				String endTime = "";
				
				
				
				Hashtable metricsHash=new Hashtable();
				
				int queryResult=0;
				ArrayList ddResults=new ArrayList();
				double totalCreditsUsed=0;
				double totalBytesReclustered=0;
				double totalRowsReclustered=0;
				double totalItemCount=0;
				double itemCount=0;
				double maxCreditsUsed=0;
				double maxMegaBytesRecl=0;
				double maxRowsRecl=0;
				double maxUsageCount=0;
				
				rs = st.executeQuery(selectQry);
				while (rs.next()) {
					queryResult++;
					itemCount++;
					tableName = rs.getString(1);
					startTime = rs.getString(2);
					endTime = rs.getString(3);
					creditsUsed = rs.getDouble(4);
					bytesReclustered = rs.getDouble(5);
					rowsReclustered = rs.getDouble(6);
					
					
					
					tableName=getValue(tableName);
					
					// Drops everything from the first dot on, so a timestamp ending in :30.123
					// ends at :30; a value without a dot is kept as is.
					if((startTime!=null)&&(startTime.indexOf(".")>-1))
						startTime=startTime.substring(0,startTime.indexOf("."));
					
					if((endTime!=null)&&(endTime.indexOf(".")>-1))
						endTime=endTime.substring(0,endTime.indexOf("."));
					
					
					System.out.println(entity + " creditsUsed :"+creditsUsed);
					
					
					System.out.println(entity + " creditsUsed :"+creditsUsed);
					System.out.println(entity + " bytesReclustered :"+bytesReclustered);
					System.out.println(entity + " rowsReclustered :"+rowsReclustered);
					
					// Bytes to megabytes, e.g. 3145728 bytes gives 3.0; the total, the average and
					// the stored row all carry this megabyte figure.
					double megaBytesRecl = bytesReclustered/(1024 * 1024);
					
					totalCreditsUsed += creditsUsed;
					totalBytesReclustered+=megaBytesRecl;
					totalRowsReclustered+=rowsReclustered;
					
					
					// Each stored row is table, start, end, credits, megabytes, rows; the detail
					// loop reads them back by these indexes.
					ArrayList List = new ArrayList();
					List.add(tableName);
					List.add(startTime);
					List.add(endTime);
					List.add(new Double(creditsUsed));
					List.add(new Double(megaBytesRecl));
					List.add(new Double(rowsReclustered));
					ddResults.add(List);
					
				}
				
				// Closed as soon as the rows are read; the finally block closes them again, which
				// JDBC treats as a no-op on closed objects.
				closeRS(rs);
				closeST(st);
				closeConn(conn);
				
				// With no clustering in the period, all six measures are reported as zero rather
				// than skipping the poll.
				if(queryResult==0){
					
					ArrayList measureList=new ArrayList();
					measureList.add(new Double(0));
					measureList.add(new Double(0));
					measureList.add(new Double(0));
					measureList.add(new Double(0));
					measureList.add(new Double(0));
					measureList.add(new Double(0));
					
					
					System.out.println(entity + " summaryList :"+measureList +" targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo);
					addNewMeasure(measureList);
					
					
				}	
				else
				{	
					double avgCreditsUsed=0;
					double avgMegaBytesRecl=0;
					double avgRowsRecl=0;

					if(itemCount> 0)
					{
						// Per-row averages, e.g. credits of 1.5, 0.5 and 1.0 give a total of 3.0
						// and an average of 1.0.
						avgCreditsUsed = totalCreditsUsed/itemCount;
						avgMegaBytesRecl = totalBytesReclustered/itemCount;
						avgRowsRecl = totalRowsReclustered/itemCount;
					}
					else		
					{
						totalCreditsUsed=0;
						avgCreditsUsed=0;

						totalBytesReclustered=0;
						avgMegaBytesRecl=0;
						totalRowsReclustered=0;
						avgRowsRecl=0;
					}
					
					// Order is total then average for credits, megabytes and rows, matching the
					// six zeros sent for an empty period.
					ArrayList measureList=new ArrayList();
					measureList.add(new Double(totalCreditsUsed));
					measureList.add(new Double(avgCreditsUsed));
					
					measureList.add(new Double(totalBytesReclustered));
					measureList.add(new Double(avgMegaBytesRecl));
					measureList.add(new Double(totalRowsReclustered));
					measureList.add(new Double(avgRowsRecl));
					
					
					System.out.println(entity + " measureList :"+measureList +" targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo);
					addNewMeasure(measureList);
				
				}
				
				System.out.println(entity + " ddMetricsList :"+ddResults +" targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo);
				
				
				if((ddResults!=null)&&(ddResults.size()>0)){
					
					
					
					String info="";
					double credits_usage =0;
					double creditsUsagePercent1 = 0;
					double creditsUsagePercent2 = 0;
					String creditsUsagePercent3 = "";
					String top5Tables ="";
					int count=0;
					String creditsUsage="";
					for(int i=0;i<ddResults.size();i++){
						
						ArrayList List = (ArrayList)ddResults.get(i);
						
						tableName=(String)List.get(0);
						startTime=(String)List.get(1);
						endTime = (String)List.get(2);
						
						
						creditsUsed = getDoubleVal((Double)List.get(3));
						bytesReclustered = getDoubleVal((Double)List.get(4));
						rowsReclustered = getDoubleVal((Double)List.get(5));
						
						
						
						// The break at index ddCount limits the loop to rows 0 to ddCount-1, and
						// zero-credit rows still use up a slot; with ddCount 3 and credits 4, 2,
						// 0, 0, two lines are written. A ddCount of 0 writes none and a negative
						// one never breaks.
						if(i == ddCount) break;
						
						if(creditsUsed>0)
						{
						// Fields joined with the shared separator; bytesReclustered holds the
						// megabyte value taken from the stored row.
						String ddLine=tableName+fieldSep+startTime+fieldSep+endTime+fieldSep+creditsUsed+fieldSep+bytesReclustered+fieldSep+rowsReclustered;
						
						System.out.println(entity + " ddLine :"+ddLine);
					
						creditsUsageDDList.add(ddLine);
						
						count++;
						
						}
						
					}
					

				}
				
				System.out.println(entity+" creditsUsageDDList :"+creditsUsageDDList+" targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo);
				
				
				}
			
		
		catch(Exception e){
			logToErrorFile("ERROR:",entity + " Exception while executing computeMeasures for the targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo,e.toString());
			e.printStackTrace();
			
			return;
			
		}finally{
			closeRS(rs);
			closeST(st);
			closeConn(conn);
		}
	}
	
	public void freeTest(){
		creditsUsageDDList=new ArrayList();

	
	}
	
	
	/**
	 * Each close helper closes the object if present and swallows any error, so cleanup in finally
	 * never throws.
	 */
	private void closeRS(ResultSet rs){
		try {
			if (rs != null) rs.close();
			rs = null;
		} catch (Exception e) {
			rs  = null;
		}
	}

	private void closeST(Statement st){
		try {
			if (st != null) st.close();
			st = null;
		} catch (Exception e) {
			st  = null;
		}
	}

	private void closeConn(Connection conn){
		try {
			if (conn != null) conn.close();
			conn = null;
		} catch (Exception e) {
			conn  = null;
		}
	}
	private double getDoubleVal(Double doubleObj){
		double value=0;
		if(doubleObj!=null){
			value=doubleObj.doubleValue();
		}
		return value;
	}
	
	/**
	 * Returns "-" for null or blank input, otherwise the trimmed text, e.g. " T1 " gives "T1".
	 */
	public String getValue(String str) {
		if(str==null || str.trim().length()==0){
			str="-";
		}else{
			str=str.trim();
		}
		return str;
	}
	
	/**
	 * Loads the driver class by name, then connects with the instance properties from the
	 * constructor; a missing driver class is only printed, and any connect failure is logged and
	 * returns null.
	 */
	public Connection getConnection(String argDriver, String connStr, Properties props) {
	     
		 Connection conn = null ; 
		 try{
			 
			 System.out.println(" snowflakeURL :"+connStr);
			 try {
		         Class.forName(argDriver);
		     } catch (ClassNotFoundException e) {
		        e.printStackTrace();
		     }
			  conn = DriverManager.getConnection(connStr, this.props); 
		 
		 }catch(Exception e){
			 e.printStackTrace();
			 conn = null ; 
			 logToErrorFile("ERROR:",entity + " Exception while getting connection for the targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo,e.toString());
		 }
		 
		return conn;
		
	  }
		
	/**
	 * Runs five polls ten seconds apart with an empty argument table, ignoring any exception
	 * between them.
	 */
	public static void main(String[] args) {
		
		SFCluUsageTest test=new SFCluUsageTest(args);
		for (int i=0; i < 5;i++){
			try{
				test.computeMeasures(new Hashtable());
				Thread.sleep(10000);
			}catch(Exception e){
			}
		}
			
			
			
			
	}
	
}
