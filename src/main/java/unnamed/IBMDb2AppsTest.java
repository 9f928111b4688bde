/*
 * Collects per-application DB2 activity for a monitored server and turns it into numeric measures
 * plus detail rows. Each computeMeasures call first reads the server version once and then lists
 * the databases through a snapshot table function. It narrows that list with the include and
 * exclude settings, then queries current connections and their SQL on each database, grouping the
 * rows by database and application name. Each calc method sorts one application's rows on one
 * column, appends a maximum and an average to its measure list, and stores up to ddCount formatted
 * detail lines in public hash tables. IBMDb2AppsTest_DD reads those tables by the same
 * "database:application" key, and freeTest swaps them for empty ones.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IBMDb2AppsTest extends GenericTest {
    
	private String user = null;
	private String password = null;
	private String dbName = null;
	
	/**
	 * Detail lines for the top CPU consumers, keyed by "database:application" and holding at most
	 * ddCount joined strings; IBMDb2AppsTest_DD reads it and freeTest replaces it.
	 */
	public Hashtable maxCpuDDHash = new Hashtable();
	/**
	 * Same layout as maxCpuDDHash, filled in descending direct-reads order.
	 */
	public Hashtable maxReadsDDHash = new Hashtable();
	/**
	 * Same layout as maxCpuDDHash, filled in descending direct-writes order.
	 */
	public Hashtable maxWritesDDHash = new Hashtable();
	
	/**
	 * Separator placed between the fields of each detail line; it is static, so every instance
	 * shares the value loaded once from the agent tester info, and sync0 is the lock guarding that
	 * first load.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Cap on detail lines kept per application and per metric; it stays 5 unless dd_row_count
	 * holds a parsable number.
	 */
	private int ddCount = 5;
	
	/**
	 * Stays true until a non-empty version string has been read, so the version query repeats on
	 * every call while the result keeps coming back empty.
	 */
	private boolean isFirstTime = true;
	private boolean isDB210Pt5AndAbove = false;
	/**
	 * Counts skipped calls on older servers so that the unsupported-version notice is not written
	 * on every call.
	 */
	private int msgLogCounter = 0;
	
	private String includeDB = "";
	private String excludeDB = "";
	private String ssl = "";
	
    public IBMDb2AppsTest(String[] initParams) {
        super(initParams);
        setMeasureCount(measureCount);
        user = getValueForParam("user");
        password = getValueForParam("password");
        dbName = getValueForParam("database");
		includeDB = getValueForParam("include_db");
		excludeDB = getValueForParam("exclude_db");
		// A null value or "none" keeps the default of 5; a non-numeric value also falls back to 5
		// after printing the stack trace.
		String rowCount = getValueForParam("dd_row_count");
		if(rowCount != null && (!rowCount.equalsIgnoreCase("none"))){
			try{
				this.ddCount = Integer.parseInt(rowCount);
			} catch(NumberFormatException nfe){
				this.ddCount = 5;
				nfe.printStackTrace();
			}
		}		
		// Null, "NULL" and "none" all normalise to "none", which is the single marker
		// computeMeasures tests for to mean no filter.
		if(this.includeDB == null || this.includeDB.equalsIgnoreCase("NULL") || this.includeDB.equalsIgnoreCase("none")){
			this.includeDB = "none";
		}
		if(this.excludeDB == null || this.excludeDB.equalsIgnoreCase("NULL") || this.excludeDB.equalsIgnoreCase("none")){
			this.excludeDB = "none";
		}
		this.ssl = getValueForParam("ssl");
		// Only "true", "y" or "yes" (trimmed, any case) turn SSL on; anything else, including a
		// missing value, becomes "false".
		if(this.ssl != null && (this.ssl.trim().equalsIgnoreCase("true") || this.ssl.trim().equalsIgnoreCase("y") || this.ssl.trim().equalsIgnoreCase("yes"))){
			this.ssl = "true";
		} else {
			this.ssl = "false";
		}
		
        // Double-checked initialisation: the unlocked test skips the lock once the separator is
        // set, and the second test inside the lock stops two racing constructors from both loading
        // it.
        if(this.fieldSep.length() == 0){
			synchronized(sync0){
				if(this.fieldSep.length() == 0){
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					this.fieldSep = testerInfo.getDDSeparator1();
				}
			}
		}
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
    } 

    public void computeMeasures(Hashtable myHashTable) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		DB2JdbcHelper helper = null;
		ArrayList dbList = new ArrayList();
        
        try {
			// The helper gets the ssl argument only when SSL is on; both forms connect to the
			// configured database, which is used to read the version and list the databases.
			if(this.ssl.equalsIgnoreCase("true")){
				helper = new DB2JdbcHelper( targetHost, portNo,user, password, dbName, this.ssl);
			} else {
				helper = new DB2JdbcHelper( targetHost, portNo,user, password, dbName );
			}
			if(this.isFirstTime){
				String version = helper.getVersion(entity, targetHost, portNo, user, password, dbName, reportingName);
				System.out.println(entity + " version :"+version);
				if(version != null && version.trim().length() > 0){
					double inputVers = 0.0;
					try{
						// An unparsable version leaves inputVers at 0.0, so the flag stays false,
						// and because isFirstTime is still cleared that result holds for all later
						// calls; for example "11.1" enables collection, while "9.7" does not.
						inputVers = Double.parseDouble(version);
					} catch(Exception e){
						e.printStackTrace();
					}
					double baseVers = 10.5;				
					if(inputVers >= baseVers){
						this.isDB210Pt5AndAbove = true;
					}
					this.isFirstTime = false;
				} else {
					logToErrorFile("INFO", entity +" Failed to find the version details: ", "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					return;
				}
			}
			
			if(this.isDB210Pt5AndAbove){
				conn = helper.getConnection();
				if(conn != null){
					String funStr = helper.getDbSnapshotFunction(conn);
					// The helper supplies the snapshot function text; each DB_NAME is trimmed when
					// it is non-blank and is added either way, so blank names still enter the
					// list.
					String query = "SELECT DB_NAME FROM table("+funStr+") DB";
					try{
						stmt = conn.createStatement();	
					} catch(Exception e){
						logToErrorFile("Error  :", entity +" Failed to create statement for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
						e.printStackTrace();
						helper.closeConnection(conn);
						return;
					}
					String dbName = "";
					rs = stmt.executeQuery(query);
					while(rs.next()){
						dbName = rs.getString(1);
						if(dbName != null && dbName.trim().length() > 0){
							dbName = dbName.trim();
						}
						dbList.add(dbName);
					}
				} else {
					logToErrorFile("Error  :", entity, " Connection is null for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					return;
				}
			} else {
				// Trace: the first call logs and leaves the counter at 1; calls two to five only
				// raise it to 5; the sixth call sees 5 > 4, logs and resets, so the notice repeats
				// on every fifth call.
				if(msgLogCounter > 4 || msgLogCounter == 0){
					logToErrorFile("INFO", entity +" support from DB2 version 10.5 onwards: ", "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					msgLogCounter = 0;
				}
				msgLogCounter ++;
				return;
			}			
		} catch (Exception e){
			logToErrorFile("Error  :", entity +" while getting database list for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
			e.printStackTrace();
		} finally{
			// The finally block also runs on the early returns above, so the listing connection is
			// released before any per-database work starts.
			helper.closeResultSet(rs);
			helper.closeStatement(stmt);
			helper.closeConnection(conn);
		}
		
		System.out.println(entity + " :includeDB:"+this.includeDB+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		System.out.println(entity + " :excludeDB:"+this.excludeDB+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		System.out.println(entity + " :From database dbList:"+dbList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		
		// Nothing further happens when no databases were listed, so include_db cannot add
		// databases on its own if the snapshot query returned none.
		if(dbList != null && dbList.size() > 0){
			if(this.includeDB != null && (!this.includeDB.equalsIgnoreCase("none"))){
				// include_db replaces the discovered list outright rather than filtering it; its
				// names are upper-cased, so "sample,test" becomes [SAMPLE, TEST].
				dbList.clear();
				StringTokenizer st = new StringTokenizer(this.includeDB, ",");
				while(st.hasMoreTokens()){
					dbList.add(st.nextToken().toUpperCase());
				}
			}
			if(this.excludeDB != null && (!this.excludeDB.equalsIgnoreCase("none"))){
				StringTokenizer st = new StringTokenizer(this.excludeDB, ",");
				while(st.hasMoreTokens()){
					// ArrayList.remove(Object) drops only the first equal entry and compares
					// case-sensitively, so an upper-cased token removes a discovered name only if
					// that name is already upper case.
					dbList.remove(st.nextToken().toUpperCase());
				}
			}
			System.out.println(entity + " :Finalized dbList:"+dbList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			String infoDbName = "";
			Connection infoConn = null;
			Statement infoStmt = null;
			ResultSet infoRs = null;
			Hashtable dataHash = new Hashtable();
			// Joins each current connection with its running SQL by application id; the eight
			// columns are read by position below, so their order must match the getString and
			// getDouble indexes.
			String appsQuery = "select t.APPLICATION_ID,t.application_name,t.SESSION_AUTH_ID \"Username\",t.client_wrkstnname \"User_ip\",r.TOTAL_CPU_TIME,r.direct_reads,r.direct_writes,STMT_TEXT FROM TABLE(MON_GET_CONNECTION(cast(NULL as bigint), -2)) AS t,SYSIBMADM.MON_CURRENT_SQL r where t.APPLICATION_ID=r.APPLICATION_ID";
			System.out.println(entity + " :appsQuery:" + appsQuery+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			int sslVal = 0;
			if(this.ssl.equalsIgnoreCase("true")){
				sslVal = 1;
			}
			// Each database gets its own helper and connection, which the finally block closes
			// even when continue skips the rest of the iteration; a failure on one database is
			// logged and the loop moves on to the next.
			for(int i=0; i < dbList.size(); i++){
				infoDbName = (String)dbList.get(i);
				try{
					System.out.println(entity + " :infoDbName:"+infoDbName+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					infoConn = null;
					infoStmt = null;
					infoRs = null;
					if(sslVal != 0){
						helper = new DB2JdbcHelper( targetHost, portNo,user, password, infoDbName, this.ssl);
					} else {
						helper = new DB2JdbcHelper( targetHost, portNo,user, password, infoDbName);
					}
					infoConn = helper.getConnection();
					if(infoConn == null){
						logToErrorFile("Error  :", entity, " Connection is null for database:"+infoDbName+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
						continue;
					}
					try{
						infoStmt = infoConn.createStatement();
					} catch(Exception e){
						logToErrorFile("Error  :", entity +" Failed to create statement for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
						e.printStackTrace();
						helper.closeConnection(infoConn);
						continue;
					}
					String appId = "";
					String appName = "";
					String sessionAuth = "";
					String clientWrkstn = "";
					double totalCpu = 0;
					double dirReads = 0;
					double dirWrites = 0;
					String stmtText = "";
					double intTotalCpu = 0;
					double intTotalReads = 0;
					double intTotalWrites = 0;
					infoRs = infoStmt.executeQuery(appsQuery);
					while(infoRs.next()){
						// getDDValue turns null or blank text into "-", but appName is read raw so
						// that blank names can be detected and skipped.
						appId = getDDValue(infoRs.getString(1));
						appName = infoRs.getString(2);
						sessionAuth = getDDValue(infoRs.getString(3));
						clientWrkstn = getDDValue(infoRs.getString(4));
						totalCpu = infoRs.getDouble(5);
						dirReads = infoRs.getDouble(6);
						dirWrites = infoRs.getDouble(7);
						stmtText = getDDValue(infoRs.getString(8));
						if(appName == null || appName.trim().length() == 0){
							continue;
						}
						// Several connections of one application on one database share this key;
						// each detail row must keep this seven-element order, because the calc
						// methods read it by index.
						String hashKey = infoDbName+":"+appName;
						// TOTAL_CPU_TIME is divided by one million, so 2500000 becomes 2.5.
						intTotalCpu = totalCpu / (1000 * 1000);
						ArrayList detList = new ArrayList();
						detList.add(appId);
						detList.add(sessionAuth);
						detList.add(clientWrkstn);
						detList.add(new Double(intTotalCpu));
						detList.add(new Double(dirReads));
						detList.add(new Double(dirWrites));
						detList.add(stmtText);
						// Every branch ends with the key mapped to a list that contains this row,
						// appended after any rows already grouped under that key.
						if(dataHash != null && dataHash.size() > 0){
							if(dataHash.containsKey(hashKey)){
								ArrayList temp = (ArrayList)dataHash.get(hashKey);
								temp.add(detList);
								dataHash.put(hashKey, temp);
							} else {
								ArrayList temp = new ArrayList();
								temp.add(detList);
								dataHash.put(hashKey, temp);
							}
						} else {
							ArrayList temp = new ArrayList();
							temp.add(detList);
							dataHash.put(hashKey, temp);
						}
					}
				} catch(Exception e){
					logToErrorFile("Error  :", entity+" while collecting application measures for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
					e.printStackTrace();
				} finally{
					helper.closeResultSet(infoRs);
					helper.closeStatement(infoStmt);
					helper.closeConnection(infoConn);
				}
			}
			System.out.println(entity + " :dataHash:"+dataHash+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			if(dataHash != null && dataHash.size() > 0){
				String appInfo = "";	
				ArrayList appDetList = null;
				double appConnCount = 0;
				Enumeration dataHashKeyEnum = dataHash.keys();
				while(dataHashKeyEnum.hasMoreElements()){
					appInfo = (String)dataHashKeyEnum.nextElement();
					appDetList = (ArrayList)dataHash.get(appInfo);
					// The connection count is the number of grouped rows; it becomes the first
					// measure and the divisor for every average.
					appConnCount = (double) appDetList.size();
					System.out.println(entity + " :Info:" + appInfo+" :appDetList:"+appDetList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					System.out.println(entity + " :appConnCount:" + appConnCount+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(appConnCount));
					// The call order fixes the measure layout: count, max CPU, avg CPU, max reads,
					// avg reads, max writes, avg writes, seven values in all.
					measureList = calcCpuMeausres(appInfo,appConnCount,measureList,appDetList);
					measureList = calcReadsMeasures(appInfo,appConnCount,measureList,appDetList);
					measureList = calcWriteMeasures(appInfo,appConnCount,measureList,appDetList);
					System.out.println(entity + " :Info:" + appInfo+" :measureList:"+measureList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					addNewMeasure(appInfo, measureList);
				}				
			}
		}
    }
	/**
	 * Sorts the rows in descending order on column 4 of 7, and the loop takes the first positive
	 * CPU value as the maximum, so that column must select the CPU figure stored at list index 3.
	 * Rows with zero or negative CPU are skipped, but the average still divides by all rows: CPU
	 * values 2.0, 1.0 and 0 give a max of 2.0 and an average of 3.0 / 3 = 1.0. Detail lines are
	 * stored in CPU order; an exception is printed and leaves max and average at whatever had been
	 * reached.
	 */
	private ArrayList calcCpuMeausres(String appInfo, double appConnCount, ArrayList measureList, ArrayList appDetList){
		double avgCpu = 0.0;
		double maxCpu = 0.0;
		double totalCpu = 0.0;
		String methodName = "::calcCpuMeausres():";
		boolean isFirstTime = true;
		try{
			EgSorter sorter = new EgSorter(appDetList, 7); 
			ArrayList sortedList = (ArrayList)sorter.sort(4, "Double", "desc");
			ArrayList cpuDDList = new ArrayList();
			String appId = "";
			String username = "";
			String clientWrkstn = "";
			double intTotalCpu = 0;
			double intTotalReads = 0;
			double intTotalWrites = 0;
			String stmtText = "";
			for(int i =0; i < sortedList.size(); i++){
				ArrayList appDetListTemp = (ArrayList)sortedList.get(i);
				if(appDetListTemp == null || appDetListTemp.size() <= 0){
					continue;
				}
				appId = (String)appDetListTemp.get(0);
				username = (String)appDetListTemp.get(1);
				clientWrkstn = (String)appDetListTemp.get(2);
				intTotalCpu = (double)((Double)appDetListTemp.get(3));
				intTotalReads = (double)((Double)appDetListTemp.get(4));
				intTotalWrites = (double)((Double)appDetListTemp.get(5));
				stmtText = (String)appDetListTemp.get(6);
				if(intTotalCpu <= 0){
					continue;
				}
				if(isFirstTime){
					isFirstTime = false;
					maxCpu = intTotalCpu;
				}
				totalCpu += intTotalCpu;
				if(cpuDDList.size() < this.ddCount){
					// Fields are joined in the same order as the detail row, so the detail lines
					// of every metric share one layout.
					String cpuDDInfo = appId + this.fieldSep + username + this.fieldSep + clientWrkstn + this.fieldSep + intTotalCpu + this.fieldSep + intTotalReads + this.fieldSep + intTotalWrites + this.fieldSep + stmtText;
					cpuDDList.add(cpuDDInfo);
				}
			}
			if(totalCpu > 0){
				avgCpu = totalCpu/appConnCount;
			}
			// Applications with no positive CPU rows get no entry, which makes the matching detail
			// method return before uploading.
			if(cpuDDList.size() > 0){
				this.maxCpuDDHash.put(appInfo, cpuDDList);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		System.out.println(entity + methodName+" :Info:"+appInfo+" :avgCpu:"+avgCpu+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		System.out.println(entity + methodName+" :Info:"+appInfo+" :maxCpu:"+maxCpu+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		measureList.add(new Double(maxCpu));
		measureList.add(new Double(avgCpu));
		return measureList;
	}	
	
	/**
	 * Same scheme as the CPU method, but sorted on column 5 and driven by direct reads at index 4;
	 * reads of 40, 0 and 20 give a max of 40 and an average of 60 / 3 = 20.
	 */
	private ArrayList calcReadsMeasures(String appInfo, double appConnCount, ArrayList measureList, ArrayList appDetList){
		double avgRead = 0.0;
		double maxRead = 0.0;
		double totalRead = 0.0;
		String methodName = "::calcReadsMeasures()";
		boolean isFirstTime = true;
		try{
			EgSorter sorter = new EgSorter(appDetList, 7); 
			ArrayList sortedList = (ArrayList)sorter.sort(5, "Double", "desc");
			ArrayList readsDDList = new ArrayList();
			String appId = "";
			String username = "";
			String clientWrkstn = "";
			double intTotalCpu = 0;
			double intTotalReads = 0;
			double intTotalWrites = 0;
			String stmtText = "";
			for(int i =0; i < sortedList.size(); i++){
				ArrayList appDetListTemp = (ArrayList)sortedList.get(i);
				if(appDetListTemp == null || appDetListTemp.size() <= 0){
					continue;
				}
				appId = (String)appDetListTemp.get(0);
				username = (String)appDetListTemp.get(1);
				clientWrkstn = (String)appDetListTemp.get(2);
				intTotalCpu = (double)((Double)appDetListTemp.get(3));
				intTotalReads = (double)((Double)appDetListTemp.get(4));
				intTotalWrites = (double)((Double)appDetListTemp.get(5));
				stmtText = (String)appDetListTemp.get(6);
				if(intTotalReads <= 0){
					continue;
				}
				if(isFirstTime){
					isFirstTime = false;
					maxRead = intTotalReads;
				}
				totalRead += intTotalReads;
				if(readsDDList.size() < this.ddCount){
					String readsDDInfo = appId + this.fieldSep + username + this.fieldSep + clientWrkstn + this.fieldSep + intTotalCpu + this.fieldSep + intTotalReads + this.fieldSep + intTotalWrites + this.fieldSep + stmtText;
					readsDDList.add(readsDDInfo);
				}
			}
			if(totalRead > 0){
				avgRead = totalRead/appConnCount;
			}
			if(readsDDList.size() > 0){
				this.maxReadsDDHash.put(appInfo, readsDDList);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		System.out.println(entity + methodName+" :Info:"+appInfo+" :avgRead:"+avgRead+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		System.out.println(entity + methodName+" :Info:"+appInfo+" :maxRead:"+maxRead+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		measureList.add(new Double(maxRead));
		measureList.add(new Double(avgRead));
		return measureList;
	}
	
	/**
	 * Same scheme for direct writes, sorted on column 6 and reading index 5; it appends maxWrite
	 * and then avgWrite, completing the measure list.
	 */
	private ArrayList calcWriteMeasures(String appInfo, double appConnCount, ArrayList measureList, ArrayList appDetList){
		double avgWrite = 0.0;
		double maxWrite = 0.0;
		double totalWrite = 0.0;
		String methodName = "::calcWriteMeasures()";
		boolean isFirstTime = true;
		try{
			EgSorter sorter = new EgSorter(appDetList, 7); 
			ArrayList sortedList = (ArrayList)sorter.sort(6, "Double", "desc");
			ArrayList writesDDList = new ArrayList();
			String appId = "";
			String username = "";
			String clientWrkstn = "";
			double intTotalCpu = 0;
			double intTotalReads = 0;
			double intTotalWrites = 0;
			String stmtText = "";
			for(int i =0; i < sortedList.size(); i++){
				ArrayList appDetListTemp = (ArrayList)sortedList.get(i);
				if(appDetListTemp == null || appDetListTemp.size() <= 0){
					continue;
				}
				appId = (String)appDetListTemp.get(0);
				username = (String)appDetListTemp.get(1);
				clientWrkstn = (String)appDetListTemp.get(2);
				intTotalCpu = (double)((Double)appDetListTemp.get(3));
				intTotalReads = (double)((Double)appDetListTemp.get(4));
				intTotalWrites = (double)((Double)appDetListTemp.get(5));
				stmtText = (String)appDetListTemp.get(6);
				if(intTotalWrites <= 0){
					continue;
				}
				if(isFirstTime){
					isFirstTime = false;
					maxWrite = intTotalWrites;
				}
				totalWrite += intTotalWrites;
				if(writesDDList.size() < this.ddCount){
					String writesDDInfo = appId + this.fieldSep + username + this.fieldSep + clientWrkstn + this.fieldSep + intTotalCpu + this.fieldSep + intTotalReads + this.fieldSep + intTotalWrites + this.fieldSep + stmtText;
					writesDDList.add(writesDDInfo);
				}
			}
			if(totalWrite > 0){
				avgWrite = totalWrite/appConnCount;
			}
			if(writesDDList.size() > 0){
				this.maxWritesDDHash.put(appInfo, writesDDList);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		measureList.add(new Double(maxWrite));
		measureList.add(new Double(avgWrite));
		return measureList;
	}	
	
	/**
	 * Normalises text for detail lines: null or blank input becomes "-" and anything else is
	 * trimmed, so no separated field is ever empty.
	 */
	private String getDDValue(String input){
		String returnVal = "";
		if(input == null || input.trim().length() == 0){
			returnVal = "-";
		} else {
			returnVal = input.trim();
		}
		return returnVal;
	}
	
	/**
	 * Replaces the three detail tables rather than clearing them, so any reference taken earlier
	 * keeps the old contents.
	 */
	public void freeTest(){
		this.maxCpuDDHash = new Hashtable();
		this.maxReadsDDHash = new Hashtable();
		this.maxWritesDDHash = new Hashtable();
	}
   
    /**
     * Runs a single collection cycle from command-line parameters, passing an empty table.
     */
    public static void main(String[] args) {
        IBMDb2AppsTest test = new IBMDb2AppsTest(args);
		Hashtable h = new Hashtable();
        test.computeMeasures( h );
    }  
}
