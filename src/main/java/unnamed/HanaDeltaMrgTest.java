/*
 * Polls a database's M_DELTA_MERGE_STATISTICS view for one host and reports three measures per
 * poll: merges seen, failed merges and the longest execution time. computeMeasures looks up the
 * host name once through ConnectionManager. On its first successful poll it only records the
 * newest START_TIME and reports -5 for each measure. Later polls fetch merges that started after
 * that mark, move the mark forward and fill two drilldown lists. The lists grow across polls until
 * freeTest replaces them, and HanaDeltaMrgTest_DD reads them for upload.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaDeltaMrgTest extends GenericTest {

	private String userName			="";
	private String password			="";
	/**
	 * Lower-cased, trimmed host taken from the first ConnectionManager detail entry; checkHostName
	 * stays true until it is found, so a failed lookup is tried again on the next poll.
	 */
	private String hostNameToFilter	="";
	private boolean checkHostName	=true;

	private static final double DEFAULT_MINUS_FIVE=  -5;
	private static final double DEFAULT_ZERO=  0;
	/**
	 * isFirstTime and prevStartTime carry the poll state: the first poll only seeds prevStartTime,
	 * and every later query uses it as a lower bound on START_TIME.
	 */
	private boolean isFirstTime =true;
	private String prevStartTime ="";


	//Drilldowns
	public ArrayList mergeFailedDDList=new ArrayList();
	public ArrayList mergeDurationDDList=new ArrayList();

	/**
	 * Drilldown field separator shared by all instances; an empty string means it has not been
	 * loaded yet.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	/**
	 * Caps how many sorted rows each drilldown loop takes per poll; set once in the constructor.
	 */
	private double recordsCount =0;

	//***************************************************************************
	//Constructor

	public HanaDeltaMrgTest(String args[])
	{
		super(args);

		setMeasureCount(measureCount);

		// initialize parameters
		userName 		=	getValueForParam("user");
		password		=	getValueForParam("password");

		// A literal NULL or none, in any case, means no credential, so it becomes empty.
		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
			userName = "";
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";

		String rows = getValueForParam("dd_row_count");

		// A missing or blank dd_row_count gives 10 rows; a value that does not parse gives 0,
		// which makes both drilldown loops stop at index 0 and add nothing.
		if (rows == null || rows.equalsIgnoreCase("NULL") || rows.equalsIgnoreCase("none") || rows.length() == 0){
			recordsCount = 10;
		}else{
			try{
				recordsCount =  Double.parseDouble(rows);
			}catch(Exception e){
				recordsCount =0;
			}
		}

		// Double-checked: the outer test skips the lock once the separator is loaded, and the
		// inner test stops two constructors waiting on sync0 from both loading it.
		if (fieldSep.length() == 0){

			synchronized(sync0){

				if (fieldSep.length() == 0){
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}

		needAgentlessDD =true;
	}



	//***************************************************************************

	public void computeMeasures(Hashtable p) {


		ArrayList measureList=null;

		// If no host details are found, the poll returns without adding measures and the lookup
		// runs again next time.
		if(checkHostName){
			ConnectionManager.collectHanaHostDetails(this.reportingName, entity, targetHost, portNo, this.userName, this.password, debug);
			String key=this.reportingName+":"+targetHost+":"+portNo;
			ArrayList  hanaDbDetails = ConnectionManager.getHanaDbDetails(key);
			if(hanaDbDetails==null || hanaDbDetails.size()<=0){
				logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}

			 hostNameToFilter =(String)hanaDbDetails.get(0);
			 hostNameToFilter=hostNameToFilter.toLowerCase().trim();
			 checkHostName=false;
		}

		System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter +":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

		Connection conn=null;
		ResultSet rs =null;
		Statement st =null;


		try
		{

			conn = ConnectionManager.getConnection(entity, targetHost,portNo, userName, password, debug);


			if (conn == null){

				logToErrorFile("ERROR :", entity, "Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}

			try {

				st = conn.createStatement();

			} catch (Exception e) {

				logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
				closeSt(st);
				closeConn(conn);
				e.printStackTrace();
				return;

			}

			// host name is embedded in SQL literals, so escape single quotes
			String hostLiteral = hostNameToFilter.replace("'", "''");

			// The first poll counts nothing; the newest START_TIME becomes the mark, so later
			// polls only see merges after it.
			if(isFirstTime){

				//1)Top1: latest START_TIME, fractional seconds are cut off

				String top1Query = "select top 1 START_TIME from M_DELTA_MERGE_STATISTICS where lower(host)='"+hostLiteral+"' order by START_TIME Desc";

				System.out.println(entity+" top1Query :"+top1Query+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

				rs = st.executeQuery(top1Query);

				String starTime ="";
				boolean isResultGot =false;

				while (rs.next())
				{
					starTime  =rs.getString(1);
					if(starTime !=null && starTime.trim().length()>0){
						// Drops everything from the first '.', so a time ending in 10:15:30.250
						// becomes 10:15:30, which matches the format passed to TO_TIMESTAMP later.
						starTime =starTime.substring(0, starTime.indexOf("."));
					}
					prevStartTime=starTime;
					isResultGot =true;

				}

				closeRs(rs);
				isFirstTime =false;
				System.out.println(entity+" prevStartTime :"+prevStartTime+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				System.out.println(entity+" isResultGot :"+isResultGot+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				//The first poll only records the latest start time, so DEFAULT_MINUS_FIVE is reported for it.
				 measureList = new ArrayList();

				for (int n_index=0 ; n_index < measureCount ; n_index++)
				{
					measureList.add(Double.valueOf(DEFAULT_MINUS_FIVE));
				}

				System.out.println(entity+" Adding measureList "+measureList);
				addNewMeasure(measureList);

				return;
			}



			//2)Merges started after the last seen start time


			if(prevStartTime ==null || prevStartTime.trim().length()==0){

				// prevStartTime is only set from returned START_TIME values, so if the first poll
				// found none, every later poll reports zeros here without running the merge query.
				measureList = new ArrayList();

				for (int n_index=0 ; n_index < measureCount ; n_index++)
				{
					measureList.add(Double.valueOf(DEFAULT_ZERO));
				}

				addNewMeasure(measureList);

				return;
			}


			// Rows come newest first, so the first row's START_TIME becomes the next mark.
			String selectQuery = "SELECT HOST, PORT, TYPE, SCHEMA_NAME, TABLE_NAME, PART_ID, MEMORY_MERGE, START_TIME, EXECUTION_TIME, MOTIVATION, SUCCESS, MERGED_DELTA_RECORDS, LAST_ERROR from M_DELTA_MERGE_STATISTICS WHERE lower(host)='"+hostLiteral+"' AND START_TIME > TO_TIMESTAMP ('"+prevStartTime+"', 'YYYY-MM-DD HH24:MI:SS') AND TYPE='MERGE' order by START_TIME DESC";


			System.out.println(entity+" selectQuery :"+selectQuery+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			rs = st.executeQuery(selectQuery);


			String schemaName="";
			String tableName="";
			String startTime ="";
			double execTime =0;
			int successCount=1;

			double row_success =0;
			double records =0;

			double totalMergedRecords=0;
			double failedCount =0;
			double maxExecutionTime =0;

			ArrayList dbDataList =new ArrayList();

			double MergedDeltaRecords=0;
			boolean isSuccess =true;
			boolean firstRow=true;

			while (rs.next())
			{
				// Counts every returned merge, failed or not.
				row_success++;

				schemaName = rs.getString(4);
				tableName =rs.getString(5);
				startTime =rs.getString(8);
				execTime =rs.getDouble(9);

				isSuccess =rs.getBoolean(11);
				MergedDeltaRecords =rs.getDouble(12);

				if(startTime !=null && startTime.trim().length()>0){
					startTime =startTime.substring(0, startTime.indexOf("."));
					if(firstRow){
						prevStartTime=startTime;
						firstRow =false;
					}
				}


				// A null or blank value becomes "-", so every drilldown field has text.
				schemaName = getDDValue(schemaName);
				tableName = getDDValue(tableName);
				startTime = getDDValue(startTime);

				// EXECUTION_TIME is divided by 1000, so 2500 becomes 2.5; the maximum is taken
				// after this scaling.
				execTime =execTime/1000;

				if(execTime>maxExecutionTime){
					maxExecutionTime =execTime;

				}

				if(!isSuccess){
					failedCount++;
				}

				// Row layout read by both drilldown loops: schema, table, start time, scaled time
				// and merged records.
				ArrayList rowList =new ArrayList();
				rowList.add(schemaName);
				rowList.add(tableName);
				rowList.add(startTime);
				rowList.add(execTime);
				rowList.add(MergedDeltaRecords);


				dbDataList.add(rowList);
			}

			// These are closed again in the finally block, and JDBC close on an already closed
			// object does nothing.
			closeRs(rs);
			closeSt(st);
			closeConn(conn);

			measureList = new ArrayList();
			// Measure order: merges found, failed merges, longest scaled execution time.
			measureList.add(Double.valueOf(row_success));
			measureList.add(Double.valueOf(failedCount));
			measureList.add(Double.valueOf(maxExecutionTime));


			System.out.println(entity+" measureList :"+measureList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			addNewMeasure(measureList);
			/**
			 * For DD Values-set
			 */

			if(dbDataList !=null && dbDataList.size()>0){

				//Sorting Failed:
				EgSorter sotter =null;
				ArrayList sortList =null;
				int dbSuccess_5 =5;
				sotter = new EgSorter(dbDataList,dbSuccess_5);
				sortList =(ArrayList)sotter.sort(dbSuccess_5,"Double", "desc");
				ArrayList rowList =null;
				String schemaDd ="";
				String tableDd ="";
				String startTimeDd ="";
				double execTimeDd =0;
				double mergRcrdsDd =0;
				String ddDataLine = null;

				// The break comes when the index equals recordsCount, so with the default of 10
				// only rows 0 to 9 can be added.
				for (int i = 0; i < sortList.size(); i++) {

					rowList=(ArrayList) sortList.get(i);
					if (rowList == null || rowList.size() == 0)
						;
					else {

						schemaDd =(String) rowList.get(0);
						tableDd =(String) rowList.get(1);
						startTimeDd =(String) rowList.get(2);
						execTimeDd =getDoubleVal((Double) rowList.get(3));
						mergRcrdsDd =getDoubleVal((Double) rowList.get(4));

						if (i == recordsCount) {
							break;
						}

						// The test is on the poll's failed count, so when it is above zero each
						// row the loop reaches is added.
						if (failedCount > 0) {

							// Fields are joined with fieldSep in row order, and the doubles use
							// Java's default text form.
							ddDataLine = schemaDd + fieldSep + tableDd+ fieldSep + startTimeDd+ fieldSep + execTimeDd+ fieldSep + mergRcrdsDd;
							mergeFailedDDList.add(new String(ddDataLine));

						}



					}
				}



				//Sort based on dbExecTime_4
				int dbExecTime_4 =4;
				sotter = new EgSorter(dbDataList,5);
				sortList =(ArrayList)sotter.sort(dbExecTime_4,"Double", "desc");

				for (int i = 0; i < sortList.size(); i++) {

					rowList=(ArrayList) sortList.get(i);
					if (rowList == null || rowList.size() == 0)
						;
					else {

						schemaDd =(String) rowList.get(0);
						tableDd =(String) rowList.get(1);
						startTimeDd =(String) rowList.get(2);
						execTimeDd =getDoubleVal((Double) rowList.get(3));
						mergRcrdsDd =getDoubleVal((Double) rowList.get(4));

						if (i == recordsCount) {
							break;
						}

						// Only rows with a positive scaled execution time go into the duration
						// list.
						if (execTimeDd > 0) {

							ddDataLine = schemaDd + fieldSep + tableDd+ fieldSep + startTimeDd+ fieldSep + execTimeDd+ fieldSep + mergRcrdsDd;
							mergeDurationDDList.add(new String(ddDataLine));

						}



					}
				}



			}//If(dbDataList>0


		} catch (Exception e) {

			// A SQL or cast failure ends the poll after logging; measures already added in this
			// poll stay added.
			logToErrorFile("ERROR :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
			e.printStackTrace();

		} finally{
			// clean it up
			try {
				closeRs( rs);
				closeSt(st);
				closeConn(conn);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}//End of computeMeasure


	/**
	 * Replaces both drilldown lists; until this is called, entries from successive polls keep
	 * accumulating.
	 */
	public void freeTest() {

		this.mergeFailedDDList=new ArrayList();

		this.mergeDurationDDList=new ArrayList();

	}



	/**
	 * Closing errors are ignored here and in the other two close helpers; setting the parameter to
	 * null clears only the local copy.
	 */
	private void closeRs(ResultSet rs){
		try {
			if(rs !=null){
				rs.close();
			}
			rs = null;
		} catch (Exception e) {
		}
	}


	private void closeSt(Statement st){
		try {
			if(st !=null){
				st.close();
			}
			st = null;
		} catch (Exception e) {
		}
	}


	private void closeConn(Connection conn){
		try {
			if(conn !=null){
				conn.close();
			}
			conn = null;
		} catch (Exception e) {
		}
	}


	/**
	 * Unboxes the value and treats null as 0.
	 */
	private double getDoubleVal(Double value) {

		double dubVal = 0;
		if (value != null) {
			dubVal = value;
		}

		return dubVal;
	}

	/**
	 * Returns the trimmed value, or "-" when the value is null or blank.
	 */
	private String getDDValue(String value) {

		String str ="-";
		if (value != null && value.trim().length()!=0) {
			str = value.trim();
		}
		return str;
	}//getDDValue

	/**
	 * Builds the test from the command-line arguments and polls every 3 seconds without end;
	 * computeMeasures does not read the Hashtable it is passed.
	 */
	public static void main(String[] args)
	{


		HanaDeltaMrgTest mrgTest=null;
		int i =0;


		mrgTest =new HanaDeltaMrgTest(args);

		while(true) {
			i++;

			 try {
		         Thread.sleep(3000);
		      } catch (Exception e) {
		      }

			mrgTest.computeMeasures(new Hashtable());

		}

	}

}
