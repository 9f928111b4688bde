/*
 * Polls the database's column-store and row-store table monitoring views for one host and turns
 * them into per-poll maxima plus ranked per-table detail lines. The constructor reads credentials,
 * the detail row limit and a shared field separator. Each computeMeasures call first resolves the
 * host name to filter on, then queries M_CS_TABLES and M_RS_TABLES over one connection and
 * statement. The column-store part keeps a MODIFY_TIME high-water mark between calls, so the first
 * call that reaches the queries only records that mark and reports placeholders. A completed poll
 * hands nine measures to addNewMeasure and refills seven public lists with separator-joined detail
 * lines.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Keeps state across calls: the resolved host filter, whether it still needs resolving, the
 * first-call flag and the last MODIFY_TIME seen. One instance must therefore be reused across
 * polls for the column-store query to return only newer tables.
 */
public class HanaTabMemTest extends GenericTest {

	private String userName = "";
	private String password = "";
	/**
	 * Lower-cased, trimmed host name matched against lower(host) in every query; it stays empty
	 * until the lookup in computeMeasures succeeds.
	 */
	private String hostNameToFilter = "" ;
	/**
	 * While this is true, each computeMeasures call retries the host lookup and returns before
	 * querying if the lookup yields nothing.
	 */
	private boolean checkHostName = true;

	/**
	 * Reported for each column-store measure on the first call, when no earlier MODIFY_TIME exists
	 * to compare against; getDiff also returns it when it cannot form a difference.
	 */
	private final static double DEFAULT_MINUS_FIVE = -5;
	private static final double BYTES_TO_KB = 1024;
	private static final double BYTES_TO_MB = 1024 * 1024;
	/**
	 * 1024 * 1024 * 1024 is 1073741824, which still fits in an int before widening to double; byte
	 * sizes are divided by it, so 2147483648 bytes become 2.0.
	 */
	private static final double BYTES_TO_GB = 1024 * 1024 * 1024;
         /**
          * Static, so every instance shares one separator; the first constructor fills it from the
          * tester info, and it joins the fields of every detail line.
          */
         private static String fieldSep = new String("");
        /**
         * Lock for the one-time separator setup; the length check is repeated inside the lock so
         * that two constructors racing past the outer check fetch the separator only once.
         */
        private static String syncLock = new String("x");

	/**
	 * Stays true until the first call that gets past host lookup and statement creation; that call
	 * only captures the MODIFY_TIME mark.
	 */
	private boolean isFirstTime = true;
	/**
	 * Latest MODIFY_TIME seen, with everything from the first "." onward removed, so it matches
	 * the 'YYYY-MM-DD HH24:MI:SS' pattern the later query passes to TO_TIMESTAMP.
	 */
	private String prevModifyTime = "";

	// arraylists to collect metrics
	public ArrayList<String> maxTableSizeDDList = new ArrayList<String>();
	public ArrayList<String> maxMainMemoryDDList = new ArrayList<String>();
	public ArrayList<String> maxDeltaMemoryDDList = new ArrayList<String>();

	public ArrayList<String> usedMemoryByfixedList = new ArrayList<String>(); // USED_FIXED_PART_SIZE
	public ArrayList<String> usedMemoryByfragFixedList = new ArrayList<String>(); // FIXED_PART_FRAGMENT_SIZE
	public ArrayList<String> usedMemoryByVariableList = new ArrayList<String>(); // USED_VARIABLE_PART_SIZE
	public ArrayList<String> usedMemoryByFragVaraibleList = new ArrayList<String>(); // VARIABLE_PART_FRAGMENT_SIZE

	/**
	 * Caps how many lines each detail list gets, because the loops stop when the index equals it.
	 * For example, 10 yields lines for indices 0 through 9 and 0 yields none, while a value such
	 * as 2.5 or -1, which no index equals, lets every row through.
	 */
	private double recordsCount = 0; // default 10

	/**
	 * Reads parameters through the inherited getValueForParam; the literal strings NULL and none,
	 * in any case, are treated like an absent value.
	 */
	public HanaTabMemTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		userName = getValueForParam("user");
		password = getValueForParam("password");

		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
			userName = "";
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";

		// dd_row_count sets recordsCount. A missing, blank, NULL or none value gives 10, and a
		// parseable number is used as is. Any parse failure gives 0, which suppresses all detail
		// lines.
		String recCount = getValueForParam("dd_row_count");

		if (recCount == null || recCount.equalsIgnoreCase("NULL") || recCount.equalsIgnoreCase("none") || recCount.length() == 0) {        
			recordsCount = 10;
		} else {
			try {
				recordsCount = Double.parseDouble(recCount);
			} catch (Exception e) {
				recordsCount = 0 ;
			}
		}

		// The check outside the lock lets later constructors skip synchronizing once the separator
		// is set.
		if(fieldSep.length() == 0){
			synchronized (syncLock) {
				if(fieldSep.length() == 0) {
					EgTesterInfo ti = new EgTesterInfo("agent");
					fieldSep = ti.getDDSeparator1();
				}
			}
		} 
		
		needAgentlessDD = true;

	}

	/**
	 * Runs one poll, and the order of its steps matters. The host filter must be known before any
	 * SQL is built. The column-store block must put its three values into measureList before the
	 * row-store block appends its six, so a completed poll always reports nine values in the same
	 * order. The params table is not read here. Failures after the statement is created land in
	 * the outer catch, which logs them. The finally block closes the result set, statement and
	 * connection again, which JDBC treats as a no-op for objects already closed.
	 */
	@SuppressWarnings("resource")
	public void computeMeasures(Hashtable params) {

		if(checkHostName) {
			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
			// After the collect call, results are looked up under the key
			// reportingName:targetHost:portNo, and only the first entry is used as the host name.
			ArrayList<?> hostNameList = ConnectionManager.getHanaDbDetails(reportingName + ":" + targetHost + ":" + portNo );
			if(hostNameList != null && hostNameList.size() > 0) {
				hostNameToFilter = (String) hostNameList.get(0);
				hostNameToFilter = hostNameToFilter.toLowerCase().trim();
				// Clearing the flag here means the lookup succeeds at most once per instance; a
				// failed lookup is logged and retried on the next call.
				checkHostName = false;
			}else {
				logToErrorFile( "INFO :", entity ,  "Failed to find the Hana Host details for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				return;				
			}
		}
		System.out.println(entity + " ::hostNameToFilter==>" + hostNameToFilter + ":targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);


		// New lists each call, so detail lines from the previous poll never carry over; anything
		// still holding a reference to the old lists keeps their old contents.
		maxMainMemoryDDList = new ArrayList<String>();
		maxDeltaMemoryDDList = new ArrayList<String>();
		usedMemoryByfixedList = new ArrayList<String>(); // USED_FIXED_PART_SIZE
		usedMemoryByfragFixedList = new ArrayList<String>(); // FIXED_PART_FRAGMENT_SIZE
		usedMemoryByVariableList = new ArrayList<String>(); // USED_VARIABLE_PART_SIZE
		usedMemoryByFragVaraibleList = new ArrayList<String>(); // VARIABLE_PART_FRAGMENT_SIZE
		maxTableSizeDDList = new ArrayList<String>();
		Connection conn = null;
		ResultSet rs = null;
		Statement st = null;

		// Each inner list holds seven elements per table: schema, table, then five doubles. The
		// sorters below are built with the width 7 to match.
		ArrayList<ArrayList<?>> ddCsMetricsList = new ArrayList<ArrayList<?>>();
		ArrayList<ArrayList<?>> ddRowStoreMetricsList = new ArrayList<ArrayList<?>>();    

		try {
			// A null connection is logged and ends the call. A statement failure closes what
			// exists and returns, so no query runs without both.
			conn = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password,debug);
			if(conn != null) {
				try {
					st  = conn.createStatement();   
				} catch (Exception e) {
					logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
					closeSt(st);
					closeConn(conn);
					e.printStackTrace();
					return;
				}
			}else {
				logToErrorFile("ERROR :", entity ,  "Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				return;
			}

			ArrayList<Double> measureList = null;
			// First call: record only the newest MODIFY_TIME for this host, so later calls can ask
			// for tables changed after it.
			if(isFirstTime) {
				// TOP 1 with DESC order returns at most one row, the newest MODIFY_TIME; with no
				// rows, prevModifyTime keeps its value.
				String query = "SELECT top 1 MODIFY_TIME from M_CS_TABLES where lower(host)='" + hostNameToFilter + "' order by MODIFY_TIME desc";
				System.out.println(entity + " query1 :" + query + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

				try {
					rs = st.executeQuery(query);
				} catch (Exception e) {
					logToErrorFile("INFO :", entity ,  " exception while execute Top1 query for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
					e.printStackTrace();
				}
				boolean isQueryResultGot = false;
				String modifyTime = "" ;
				while (rs.next()) { 
					modifyTime = rs.getString(1);

					if(modifyTime != null && modifyTime.trim().length() > 0) {
						// Cuts the fractional seconds, e.g. a time part of 12:30:05.250 becomes
						// 12:30:05.
						modifyTime = modifyTime.substring(0, modifyTime.indexOf("."));
					}

					prevModifyTime = modifyTime;      
					isQueryResultGot = true;
				}
				closeRs(rs);
				System.out.println(entity + " isQueryResultGot :" + isQueryResultGot);
				System.out.println(entity + " prevModifyTime :" + prevModifyTime);
				// Cleared even when no row came back, so later calls build the filtered query only
				// if a mark was found.
				isFirstTime = false;

				// Three placeholders stand in for the column-store maxima, so the measure list
				// keeps its layout on the first call.
				measureList = new ArrayList<Double> ();  
				measureList.add(new Double(DEFAULT_MINUS_FIVE));
				measureList.add(new Double(DEFAULT_MINUS_FIVE));
				measureList.add(new Double(DEFAULT_MINUS_FIVE));


			} else {

				ddCsMetricsList = new ArrayList<ArrayList<?>>();
				String query = "";
				// Without a stored mark, the query string stays empty. With one, only tables whose
				// MODIFY_TIME is strictly later are returned, newest first, so tables at exactly
				// the old mark are not returned again.
				if(prevModifyTime != null && prevModifyTime.trim().length() > 0) {
					query = "SELECT HOST, PORT, SCHEMA_NAME, TABLE_NAME, MEMORY_SIZE_IN_MAIN, MEMORY_SIZE_IN_DELTA, RECORD_COUNT , "
							+ "RAW_RECORD_COUNT_IN_MAIN, RAW_RECORD_COUNT_IN_DELTA,MODIFY_TIME, READ_COUNT, WRITE_COUNT, MERGE_COUNT "
							+ "FROM M_CS_TABLES where lower(host)='" + hostNameToFilter + "' and "
									+ " MODIFY_TIME > TO_TIMESTAMP ('"+ prevModifyTime +"', 'YYYY-MM-DD HH24:MI:SS') "
									+ "order by MODIFY_TIME DESC";
				}
				System.out.println(entity + " query :" + query);
				double recordCount = 0;
				String schemaName = "";
				String tableName = "";
				double mainStoreSize = 0;
				double deltaStoreSize = 0;
				double rawRecordCnt = 0; 
				double rawRecordCntMain = 0; 
				double rawRecordCntDelta = 0; 
				String modifyTime = "";
				double readCount = 0;
				double writeCount = 0;
				double mergeCount = 0;


				// below values needed to update measures
				double totalColMemWithMainAndDeltaStoreInGB_Max = 0;
				// The maxima start at 0, so a poll in which no table changed reports 0 for each.
				double mainStoreSizeInGB_Max = 0;
				double deltaStoreSizeInGB_Max = 0;

				try {
					rs = st.executeQuery(query);
				} catch (Exception e) {
					logToErrorFile("INFO :", entity ,  " exception while execute Top1 query for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
					e.printStackTrace();
				}

				// Rows arrive newest first, so the first row with a non-empty MODIFY_TIME moves
				// the mark forward; the older rows after it leave the mark alone.
				boolean isModifyTimeToBeTaken = true;
				while (rs.next()) { 

					schemaName = rs.getString(3);
					tableName = rs.getString(4);
					mainStoreSize = rs.getDouble(5);
					deltaStoreSize = rs.getDouble(6);
					rawRecordCntMain = rs.getDouble(8);
					rawRecordCntDelta = rs.getDouble(9);
					rawRecordCnt = rs.getDouble(7);
					modifyTime = rs.getString(10);

					if(isModifyTimeToBeTaken) {
						if(modifyTime != null && modifyTime.trim().length() > 0) {
							isModifyTimeToBeTaken = false;
							prevModifyTime = modifyTime.substring(0, modifyTime.indexOf("."));
						}
					}

					// Calculate the size of the column
					double curColMemWithMainAndDeltaStoreInGB = mainStoreSize / BYTES_TO_GB;
					double deltaStoreSizeInGB = deltaStoreSize / BYTES_TO_GB;

					// Main plus delta, in GB; e.g. 1073741824 bytes in main and 536870912 in delta
					// give 1.0 + 0.5 = 1.5. Each of the three maxima is tracked on its own, so
					// they may come from different tables.
					double totalColMemWithMainAndDeltaStoreInGB = curColMemWithMainAndDeltaStoreInGB + deltaStoreSizeInGB;
					// Calculate the Max values
					if (totalColMemWithMainAndDeltaStoreInGB_Max < totalColMemWithMainAndDeltaStoreInGB) {

						totalColMemWithMainAndDeltaStoreInGB_Max = totalColMemWithMainAndDeltaStoreInGB; 
					}
					if (mainStoreSizeInGB_Max < curColMemWithMainAndDeltaStoreInGB) { 

						mainStoreSizeInGB_Max = curColMemWithMainAndDeltaStoreInGB;
					}
					if (deltaStoreSizeInGB_Max < deltaStoreSizeInGB) { 

						deltaStoreSizeInGB_Max = deltaStoreSizeInGB;
					}

					// Null or blank names become "-", so no field in a joined detail line is
					// empty.
					String schemaNameToStore = getDDValue(schemaName);
					String tableNameToStore = getDDValue(tableName);
					// After the two names come main GB, delta GB, total GB, the main raw record
					// count and the delta raw record count; the detail loops below read them back
					// by these positions.
					ArrayList<Serializable> alMetric = new ArrayList<Serializable>();
					alMetric.add(new String(schemaNameToStore));
					alMetric.add(new String(tableNameToStore));
					alMetric.add(new Double(curColMemWithMainAndDeltaStoreInGB));
					alMetric.add(new Double(deltaStoreSizeInGB));
					alMetric.add(new Double(totalColMemWithMainAndDeltaStoreInGB));
					alMetric.add(new Double(rawRecordCntMain));
					alMetric.add(new Double(rawRecordCntDelta));
					ddCsMetricsList.add(alMetric);
				}
				closeRs(rs);

				measureList = new ArrayList<Double> ();  

				// Replaces the placeholder path's values: from the second call on, these three are
				// the column-store maxima of this poll.
				measureList.add(new Double(totalColMemWithMainAndDeltaStoreInGB_Max));
				measureList.add(new Double(mainStoreSizeInGB_Max));
				measureList.add(new Double(deltaStoreSizeInGB_Max));
			}

			// ROW STORE metrics collection
			String queryRS = "SELECT HOST,PORT,SCHEMA_NAME, TABLE_NAME, RECORD_COUNT, USED_FIXED_PART_SIZE, FIXED_PART_FRAGMENT_SIZE, "
					+ "USED_VARIABLE_PART_SIZE, VARIABLE_PART_FRAGMENT_SIZE "
					+ "FROM M_RS_TABLES where lower(host)='" + hostNameToFilter + "' order by RECORD_COUNT desc";

			System.out.println(entity + " query :" + queryRS + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

			// Unlike the column-store query, this one has no time filter, so every row-store table
			// of the host is read on every call.
			rs = st.executeQuery(queryRS);
			String schemaName = "";
			String tableName = "";
			double recordCount = 0;
			double usedFixedPartSize = 0;
			double fragmentSize = 0;
			double usedVariablePartSize = 0;
			double varFragmentSize = 0;
			// below values needed to update measures  
			double usedFixedPartSizeMax = 0;
			double fragSizeMax = 0;
			double varPartSizeMax = 0;
			double varFragSizeMax = 0;
			ddRowStoreMetricsList = new ArrayList<ArrayList<?>>();
			while (rs.next()) { 
				schemaName = rs.getString(3);
				tableName = rs.getString(4);
				recordCount = rs.getDouble(5);
				usedFixedPartSize = rs.getDouble(6);
				fragmentSize = rs.getDouble(7);
				usedVariablePartSize = rs.getDouble(8);
				varFragmentSize = rs.getDouble(9);

				// All four sizes use the same divisor, so the stored rows and the maxima are all
				// in GB.
				double usedFixedPartSizeGB = usedFixedPartSize / BYTES_TO_GB;
				double fragmentSizeGB = fragmentSize /BYTES_TO_GB;
				double usedVariablePartSizeGB = usedVariablePartSize/ BYTES_TO_GB;
				double varFragmentSizeGB = varFragmentSize /BYTES_TO_GB;

				String schemaNameToStore = getDDValue(schemaName);
				String tableNameToStore = getDDValue(tableName);

				// After the two names, row-store rows hold the record count, then the used fixed,
				// fixed fragment, used variable and variable fragment sizes.
				ArrayList<Serializable> alMetric = new ArrayList<Serializable>();
				alMetric.add(new String(schemaNameToStore));
				alMetric.add(new String(tableNameToStore));
				alMetric.add(new Double(recordCount));  
				alMetric.add(new Double(usedFixedPartSizeGB));
				alMetric.add(new Double(fragmentSizeGB));
				alMetric.add(new Double(usedVariablePartSizeGB));
				alMetric.add(new Double(varFragmentSizeGB));
				ddRowStoreMetricsList.add(alMetric);

				if (usedFixedPartSizeMax < usedFixedPartSizeGB) { 
					usedFixedPartSizeMax = usedFixedPartSizeGB;
				}

				if (varPartSizeMax < usedVariablePartSizeGB) { 
					varPartSizeMax = usedVariablePartSizeGB;
				}

				if (fragSizeMax < fragmentSizeGB) { 
					fragSizeMax = fragmentSizeGB;
				}

				if (varFragSizeMax < varFragmentSizeGB) { 
					varFragSizeMax = varFragmentSizeGB;
				}
			}
			// Closing here, once the last query is read, releases the connection before the
			// sorting and string work.
			closeRs(rs);
			closeSt(st);
			closeConn(conn);
			// Appended in the order fixed max, variable max, fixed-fragment max, variable-fragment
			// max, each found independently over all rows.
			measureList.add(new Double(usedFixedPartSizeMax));
			measureList.add(new Double(varPartSizeMax));
			measureList.add(new Double(fragSizeMax));
			measureList.add(new Double(varFragSizeMax));

			// Ratios of the maxima, not of one table's sizes; e.g. a fragment max of 0.5 and a
			// fixed max of 2.0 give 0.25. With no row-store rows both operands are 0, and the
			// double division yields NaN rather than an exception.
			double fragToFixedRatio = (fragSizeMax / usedFixedPartSizeMax );
			double varToVarFragRatio = (varPartSizeMax / varFragSizeMax );

			measureList.add(new Double(fragToFixedRatio));
			measureList.add(new Double(varToVarFragRatio));
			System.out.println(entity + " measureList :" + measureList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

			// adds measures
			addNewMeasure(measureList);
			System.out.println(entity + " ddCsMetricsList :" + ddCsMetricsList);
			// maxTableSizeDD
			if(ddCsMetricsList != null && ddCsMetricsList.size() > 0) {
				// Each of the three column-store blocks sorts the same rows descending as Double,
				// with key arguments 5, 3 and 4 respectively, and keeps the first recordsCount
				// entries of the result.
				EgSorter sortddData = new EgSorter(ddCsMetricsList, 7);
				ArrayList<?> maxTableSortedList = (ArrayList<?>) sortddData.sort(5, "Double", "desc");

				System.out.println(entity + " maxTableSortedList :" + maxTableSortedList);

				// gets first recordsCount details for maxTabledetails 
				for(int i = 0; i < maxTableSortedList.size(); i ++) {
					ArrayList<?> maxDataList = (ArrayList<?>) maxTableSortedList.get(i);
					if(maxDataList == null || maxDataList.size() <= 0)
						continue;
					String schemaNameToStore = (String) maxDataList.get(0);
					String tableNameToStore = (String) maxDataList.get(1);
					double totalColMemWithMainAndDeltaStoreInGB_Max1 = getDoubleVal((Double) maxDataList.get(2));
					double mainStoreSizeInGB_Max1 = getDoubleVal((Double) maxDataList.get(3));
					double deltaStoreSizeInGB_Max1 = getDoubleVal((Double) maxDataList.get(4));
					double rawRecordCntMain1 = getDoubleVal((Double) maxDataList.get(5));
					double rawRecordCntDelta1 = getDoubleVal((Double) maxDataList.get(6));

					// The element values are read before this check, but a line is added only for
					// indices below recordsCount.
					if(i == recordsCount)
						break;            

					// DD values for maxTableSizeDDList
					String maxTableDDList = schemaNameToStore + fieldSep
							+ tableNameToStore + fieldSep
							+ totalColMemWithMainAndDeltaStoreInGB_Max1 + fieldSep
							+ mainStoreSizeInGB_Max1 + fieldSep
							+ deltaStoreSizeInGB_Max1 +  fieldSep
							+ rawRecordCntMain1 + fieldSep + rawRecordCntDelta1 + fieldSep
							+  "-"+ fieldSep
							+  "-"+ fieldSep
							+  "-"+ fieldSep
							+  "-"+ fieldSep
							+  "-";

					// Each line has twelve separated fields: the two names, the five stored
					// doubles in stored order, then five dashes where the row-store values go.
					maxTableSizeDDList.add(maxTableDDList);

				}  

				System.out.println(entity + " maxTableSizeDDList :" + maxTableSizeDDList);
			}

			if(ddCsMetricsList!=null && ddCsMetricsList.size() > 0) {
				EgSorter sortTableData = new EgSorter(ddCsMetricsList, 7);
				ArrayList<?> maxMainMemorySortedList = (ArrayList<?>) sortTableData.sort(3, "Double", "desc");

				System.out.println(entity + " maxMainMemorySortedList :" + maxMainMemorySortedList);
				// gets first recordsCount details for maxTabledetails
				for (int i = 0; i < maxMainMemorySortedList.size(); i++) {
					ArrayList<?> maxDataList = (ArrayList<?>) maxMainMemorySortedList.get(i);
					if(maxDataList == null || maxDataList.size() <= 0)
						continue;
					
					String schemaNameToStore = (String) maxDataList.get(0);
					String tableNameToStore = (String) maxDataList.get(1);
					double totalColMemWithMainAndDeltaStoreInGB_Max1 = getDoubleVal((Double) maxDataList.get(2));
					double mainStoreSizeInGB_Max1 = getDoubleVal((Double) maxDataList.get(3));
					double deltaStoreSizeInGB_Max1 = getDoubleVal((Double) maxDataList.get(4));
					double rawRecordCntMain1 = getDoubleVal((Double) maxDataList.get(5));
					double rawRecordCntDelta1 = getDoubleVal((Double) maxDataList.get(6));

					if (i == recordsCount)
						break;

					// DD values for maxMainMemoryDDList
					String maxMainMemoryDD = schemaNameToStore + fieldSep + tableNameToStore + fieldSep + totalColMemWithMainAndDeltaStoreInGB_Max1 + fieldSep
							+ mainStoreSizeInGB_Max1 + fieldSep + deltaStoreSizeInGB_Max1 + fieldSep
							+ rawRecordCntMain1 + fieldSep + rawRecordCntDelta1 + fieldSep + "-"
							+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";


					maxMainMemoryDDList.add(maxMainMemoryDD);
				}              
			}

			if(ddCsMetricsList!=null && ddCsMetricsList.size() > 0) {
				EgSorter sortTableData = new EgSorter(ddCsMetricsList, 7);
				ArrayList<?> maxDeltaMemorySortedList = (ArrayList<?>) sortTableData.sort(4, "Double", "desc");

				System.out.println(entity + " maxDeltaMemorySortedList :" + maxDeltaMemorySortedList);
				for (int i = 0; i < maxDeltaMemorySortedList.size(); i++) {
					ArrayList<?> maxDataList = (ArrayList<?>) maxDeltaMemorySortedList.get(i);
					if(maxDataList == null || maxDataList.size() <= 0)
						continue;              
					String schemaNameToStore = (String) maxDataList.get(0);
					String tableNameToStore = (String) maxDataList.get(1);
					double totalColMemWithMainAndDeltaStoreInGB_Max1 = getDoubleVal((Double) maxDataList.get(2));
					double mainStoreSizeInGB_Max1 = getDoubleVal((Double) maxDataList.get(3));
					double deltaStoreSizeInGB_Max1 = getDoubleVal((Double) maxDataList.get(4));
					double rawRecordCntMain1 = getDoubleVal((Double) maxDataList.get(5));
					double rawRecordCntDelta1 = getDoubleVal((Double) maxDataList.get(6));

					if (i == recordsCount)
						break;

					// DD values for maxDeltaMemoryDDList
					String maxDeltaMemoryDD = schemaNameToStore + fieldSep + tableNameToStore + fieldSep + totalColMemWithMainAndDeltaStoreInGB_Max1 + fieldSep
							+ mainStoreSizeInGB_Max1 + fieldSep + deltaStoreSizeInGB_Max1 +  fieldSep
							+ rawRecordCntMain1 + fieldSep + rawRecordCntDelta1 + fieldSep + "-"
							+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";


					maxDeltaMemoryDDList.add(maxDeltaMemoryDD);
				}    

				System.out.println(entity + " maxDeltaMemoryDDList :" + maxDeltaMemoryDDList);

			}


			System.out.println(entity + " ddRowStoreMetricsList :" + ddRowStoreMetricsList);
			// Each of the four row-store blocks sorts the same rows descending with key arguments
			// 4, 5, 6 and 7 respectively, and keeps the first recordsCount entries.
			if(ddRowStoreMetricsList != null && ddRowStoreMetricsList.size() > 0) {
				EgSorter sortddData = new EgSorter(ddRowStoreMetricsList, 7);
				ArrayList<?> maxTableSortedList = (ArrayList<?>) sortddData.sort(4, "Double", "desc");
				if (null != maxTableSortedList && maxTableSortedList.size() > 0) {
					for (int i = 0; i < maxTableSortedList.size(); i++) {
						ArrayList<?> maxDataList = (ArrayList<?>) maxTableSortedList.get(i);     
						String schemaNameToStr = (String) maxDataList.get(0);
						String tableNameToStr = (String) maxDataList.get(1);
						double recordCount1 = getDoubleVal((Double) maxDataList.get(2));
						double usedFixSize = getDoubleVal((Double) maxDataList.get(3));
						double fragSize = getDoubleVal((Double) maxDataList.get(4));
						double varPartSize = getDoubleVal((Double) maxDataList.get(5));
						double varFragSize = getDoubleVal((Double) maxDataList.get(6));

						if (i == recordsCount)
							break;

						// Twelve fields: the two names, five dashes in the column-store positions,
						// then the record count and the four GB sizes, so these lines line up
						// field by field with the column-store lines.
						String dd = schemaNameToStr + fieldSep + tableNameToStr + fieldSep + "-" + fieldSep + "-"
								+ fieldSep + "-" + fieldSep
								+ "-" + fieldSep + "-" + fieldSep + recordCount1 + fieldSep + usedFixSize + fieldSep
								+ fragSize + fieldSep
								+ varPartSize + fieldSep + varFragSize ;
						usedMemoryByfixedList.add(new String(dd));
					}
				}
			}
			System.out.println(" usedMemoryByfixedPart :" + usedMemoryByfixedList);

			if(ddRowStoreMetricsList != null && ddRowStoreMetricsList.size() > 0) {
				EgSorter sortddData = new EgSorter(ddRowStoreMetricsList, 7);
				ArrayList<?> maxTableSortedList = (ArrayList<?>) sortddData.sort(5, "Double", "desc");
				if (null != maxTableSortedList && maxTableSortedList.size() > 0) {
					for (int i = 0; i < maxTableSortedList.size(); i++) {
						ArrayList<?> maxDataList = (ArrayList<?>) maxTableSortedList.get(i);     
						String schemaNameToStr = (String) maxDataList.get(0);
						String tableNameToStr = (String) maxDataList.get(1);
						double recordCount1 = getDoubleVal((Double) maxDataList.get(2));
						double usedFixSize = getDoubleVal((Double) maxDataList.get(3));
						double fragSize = getDoubleVal((Double) maxDataList.get(4));
						double varPartSize = getDoubleVal((Double) maxDataList.get(5));
						double varFragSize = getDoubleVal((Double) maxDataList.get(6));

						if (i == recordsCount)
							break;

						String dd1 = schemaNameToStr + fieldSep + tableNameToStr + fieldSep + "-" + fieldSep + "-"
								+ fieldSep + "-" + fieldSep
								+ "-" + fieldSep + "-" + fieldSep + recordCount1 + fieldSep + usedFixSize + fieldSep
								+ fragSize + fieldSep
								+ varPartSize + fieldSep + varFragSize ;
						usedMemoryByfragFixedList.add(new String(dd1));
					}    
				}
			}    
			System.out.println(" usedMemoryByfragmentPart :" + usedMemoryByfragFixedList);


			if(ddRowStoreMetricsList != null && ddRowStoreMetricsList.size() > 0) {
				EgSorter sortddData = new EgSorter(ddRowStoreMetricsList, 7);
				ArrayList<?> maxTableSortedList = (ArrayList<?>) sortddData.sort(6, "Double", "desc");
				if (null != maxTableSortedList && maxTableSortedList.size() > 0) {
					for (int i = 0; i < maxTableSortedList.size(); i++) {
						ArrayList<?> maxDataList = (ArrayList<?>) maxTableSortedList.get(i);     
						String schemaNameToStr = (String) maxDataList.get(0);
						String tableNameToStr = (String) maxDataList.get(1);
						double recordCount1 = getDoubleVal((Double) maxDataList.get(2));
						double usedFixSize = getDoubleVal((Double) maxDataList.get(3));
						double fragSize = getDoubleVal((Double) maxDataList.get(4));
						double varPartSize = getDoubleVal((Double) maxDataList.get(5));
						double varFragSize = getDoubleVal((Double) maxDataList.get(6));

						if (i == recordsCount)
							break;

						String dd2 = schemaNameToStr + fieldSep + tableNameToStr + fieldSep + "-" + fieldSep + "-"
								+ fieldSep + "-" + fieldSep
								+ "-" + fieldSep + "-" + fieldSep + recordCount1 + fieldSep + usedFixSize + fieldSep
								+ fragSize + fieldSep
								+ varPartSize + fieldSep + varFragSize ;

						usedMemoryByVariableList.add(new String(dd2));
					}    
				}
			} 

			System.out.println(" usedMemoryByVariablePart :" + usedMemoryByVariableList);

			if (ddRowStoreMetricsList != null && ddRowStoreMetricsList.size() > 0) {
				EgSorter sortddData = new EgSorter(ddRowStoreMetricsList, 7);
				ArrayList<?> maxTableSortedList = (ArrayList<?>) sortddData.sort(7, "Double", "desc");
				if(maxTableSortedList != null && maxTableSortedList.size() > 0) {
					for (int i = 0; i < maxTableSortedList.size(); i++) {
						ArrayList<?> maxDataList = (ArrayList<?>) maxTableSortedList.get(i);     
						String schemaNameToStr = (String) maxDataList.get(0);
						String tableNameToStr = (String) maxDataList.get(1);
						double recordCount1 = getDoubleVal((Double) maxDataList.get(2));
						double usedFixSize = getDoubleVal((Double) maxDataList.get(3));
						double fragSize = getDoubleVal((Double) maxDataList.get(4));
						double varPartSize = getDoubleVal((Double) maxDataList.get(5));
						double varFragSize = getDoubleVal((Double) maxDataList.get(6));

						if (i == recordsCount)
							break;

						String dd3 = schemaNameToStr + fieldSep + tableNameToStr + fieldSep + "-" + fieldSep + "-"
								+ fieldSep + "-" + fieldSep
								+ "-" + fieldSep + "-" + fieldSep + recordCount1 + fieldSep + usedFixSize + fieldSep
								+ fragSize + fieldSep
								+ varPartSize + fieldSep + varFragSize ;
						usedMemoryByFragVaraibleList.add(new String(dd3));
					}    
				}
				System.out.println(entity + " usedMemoryByFragVaraibleList :" + usedMemoryByFragVaraibleList);
			}

		}catch(Exception e) {
			logToErrorFile( "ERROR :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
			e.printStackTrace();
		} finally{
			// Runs after both normal completion and any exception; close failures are printed and
			// not rethrown.
			try {
				closeRs(rs);
				closeSt(st);
				closeConn(conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Empties all seven detail lists by replacing them; the host filter, first-call flag and
	 * MODIFY_TIME mark are left unchanged.
	 */
	public void freeTest(){
		this.maxTableSizeDDList = new ArrayList<String>();
		this.maxMainMemoryDDList = new ArrayList<String>();
		this.maxDeltaMemoryDDList = new ArrayList<String>();
		this.usedMemoryByfixedList = new ArrayList<String>(); 
		this.usedMemoryByfragFixedList = new ArrayList<String>();  
		this.usedMemoryByVariableList = new ArrayList<String>(); 
		this.usedMemoryByFragVaraibleList = new ArrayList<String>(); 
	}

	/**
	 * Any close failure is swallowed, so cleanup never throws; setting the parameter to null does
	 * not change the caller's variable.
	 */
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) { rs.close(); }
			rs = null;
		} catch (Exception e) {}
	}

	private void closeSt(Statement st) {
		try {
			if (st != null) { st.close(); }
			st = null;
		} catch (Exception e) {}
	}

	private void closeConn(Connection conn) {
		try {
			if (conn != null) { conn.close(); }
			conn = null;
		} catch (Exception e) {}
	}


   
	/**
	 * Unboxes a Double and maps null to 0, so the detail loops do not throw on a null element.
	 */
	public double getDoubleVal(Double ll) {
		double retVal = 0 ;
		if (ll != null){
			retVal = ll.doubleValue();
		} 
		return retVal;
	}


	/**
	 * Returns prev - current only when both are non-negative and prev is at least current,
	 * otherwise -5; e.g. (10, 4) gives 6 and (4, 10) gives -5.
	 */
	private double getDiff(double prev, double current) {
		double diff = DEFAULT_MINUS_FIVE;
		if(prev >= 0 && current >= 0 && prev >= current)
			diff = prev - current;
		return diff;
	}

	/**
	 * Example: "  SYS " yields "SYS", while null or "   " yields "-".
	 */
	private String getDDValue(String tabName) {
		String value = "-";

		if(tabName != null && tabName.trim().length() != 0) 
			value = tabName.trim();

		return value;
	}

	/**
	 * Runs standalone with command-line arguments: one instance polls every three seconds without
	 * end, so the host filter and MODIFY_TIME mark carry from poll to poll.
	 */
	public static void main(String args[]) {
		HanaTabMemTest obj = new HanaTabMemTest(args);
		while (true) {
			try{ Thread.sleep(3000); }catch(Exception e){ }
			obj.computeMeasures(new Hashtable());    
		}

	}


}
