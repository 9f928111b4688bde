/*
 * Polls the M_SAVEPOINTS view for one database host and turns the savepoints newer than the last
 * one seen into seven numeric measures and two lists of detail lines. The first computeMeasures
 * call that gets a statement finds the host name to filter on and records the newest savepoint
 * start time as a watermark. It then reports -5 for every measure. Each later call reads only rows
 * past the watermark, moves the watermark forward, sums and maximises columns, and passes the
 * results to addNewMeasure. Rows are also sorted twice, and up to recordsCount of them are joined
 * with fieldSep into BlockingPhaseDDList and CriticalPhaseDDList; these lists keep growing until
 * freeTest replaces them.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaSavPntTest extends GenericTest {
	private String userName="";
	private String password="";
	/**
	 * The first host name from ConnectionManager.getHanaDbDetails, lower-cased and trimmed, and
	 * compared with lower(host) in both queries.
	 */
	private String hostNameToFilter="";

	/**
	 * Cleared only after a host is found, so a failed lookup is tried again on the next call and a
	 * successful one is never repeated.
	 */
	private boolean checkHostName=true;
	private static final double DEFAULT_MINUS_FIVE             = -5;
	private static final double BYTES_TO_KB                    = 1024;
	private static final double BYTES_TO_MB                    = (1024 * 1024);
	private static final double BYTES_TO_GB                    = (1024 * 1024 * 1024);
	
	/**
	 * Watermark: the start-time text before its first dot, taken from the newest row seen; later
	 * queries only fetch rows with START_TIME greater than it.
	 */
	private String prevStartTime="";
	private boolean isFirstTime=true;
	
	/**
	 * Filled by computeMeasures and read by HanaSavPntTest_DD; entries build up across calls until
	 * freeTest swaps in new lists.
	 */
	public ArrayList BlockingPhaseDDList = new ArrayList();
	public ArrayList CriticalPhaseDDList = new ArrayList();
	
	/**
	 * Static, so every instance shares it; it is loaded once from EgTesterInfo and stays empty
	 * until then.
	 */
	private static String fieldSep = new String("");
	private static String lock = new String("x");
		
	/**
	 * Cap on detail lines per list per poll: 10 when dd_row_count is absent, NULL or none, and 0
	 * when it does not parse, which yields no lines.
	 */
	private double recordsCount = 0;
	
	public HanaSavPntTest(String[] localArgs){
		super(localArgs);
		this.setMeasureCount(measureCount);
		userName=this.getValueForParam("user");
		password=this.getValueForParam("password");
		// A missing credential, or the text NULL or none in any case, becomes an empty string.
		if(userName==null || userName.equalsIgnoreCase("NULL")|| userName.equalsIgnoreCase("none")){userName="";}
		if(password==null || password.equalsIgnoreCase("NULL")|| password.equalsIgnoreCase("none")){password="";}
		
		String temp_rCount = this.getValueForParam("dd_row_count");
		if(temp_rCount==null || temp_rCount.equalsIgnoreCase("NULL")|| temp_rCount.equalsIgnoreCase("none") || temp_rCount.length()==0){
			recordsCount = 10;
		}else{
			try{
				recordsCount = Double.parseDouble(temp_rCount);
			}catch(Exception enm){
				recordsCount = 0;
			}
		}
		
		// Double-checked load: the outer test avoids the lock once fieldSep is set, and the inner
		// test stops a thread that waited on the lock from loading it again.
		if (fieldSep.length() == 0){
			synchronized (lock){
				if (fieldSep.length() == 0)	{
					EgTesterInfo egtesterinfo = new EgTesterInfo("agent");
					fieldSep = egtesterinfo.getDDSeparator1();
			    }
			}
		}
		needAgentlessDD=true;
		
	}
    
	
	public void computeMeasures(Hashtable tableParams){
		Connection connection=null;
		ResultSet resultSet1=null;
		Statement statement=null;
		String selectQry ="";
		String selectQry_1="";
		ArrayList measureList = null;
		
		
		if(checkHostName){
			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
			
			// The lookup key is reportingName, targetHost and portNo joined by colons, for example
			// "r:h:1" for those three values.
			ArrayList hosts = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
			if(hosts==null || hosts.size()<=0){
				logToErrorFile("INFO :",entity,"Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}
		
			hostNameToFilter=(String)hosts.get(0);
			hostNameToFilter=hostNameToFilter.toLowerCase().trim();
		
			checkHostName=false;
		}
		
		System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		
		// A return inside this try still runs the finally block, so the connection and statement
		// are closed on every path.
		try{
    		connection = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
    		
    		if(connection == null){
    			logToErrorFile("ERROR :",entity,"Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
    			return;
    		}
    		
    		try{
    			statement = connection.createStatement();
    		}catch(Exception e){
    			logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
    			closeSt(statement);
    			closeConn(connection);
				e.printStackTrace();
				return;
			}
    		// The watermark and isFirstTime change only after a statement exists, so a connection
    		// failure leaves the next call on the first pass.
    		if(isFirstTime){
    			selectQry_1="select top 1 start_time from M_SAVEPOINTS where lower(host)='"+hostNameToFilter+"' Order by START_TIME DESC";
    			System.out.println(entity+" query1 :"+selectQry_1);
    			try{
    				resultSet1 = statement.executeQuery(selectQry_1);
    			}catch(Exception qry2ex){
    				logToErrorFile("INFO :",entity," exception while execute Top1 query for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
    				qry2ex.printStackTrace();
    			}
    			String temp = "";
    			boolean isRowReutrned=false;
    			while(resultSet1.next())
    			{
    				temp=resultSet1.getString(1);
    				if(temp!=null && temp.trim().length()>0){
						// Keeps the text before the first dot, so a value "X.Y" stores "X".
						prevStartTime=temp.substring(0,temp.indexOf("."));
					}
    				isRowReutrned=true;
    			}
    	
    			closeRs(resultSet1);
    			
    			System.out.println(entity+" isEmptyTop1Qry :"+isRowReutrned+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				System.out.println(entity+" prevStartTime :"+prevStartTime+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				
    			
    			
    			// The first pass fills each of the measureCount slots with -5 rather than summing
    			// rows.
    			measureList = new ArrayList();
		
    			for(int i=0;i<measureCount;i++)
    			{
    				measureList.add(new Double(DEFAULT_MINUS_FIVE));
    			}
    		
    			System.out.println(entity+" firstTime measureList"+measureList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				addNewMeasure(measureList);
			
    		
    			isFirstTime=false;
    		}else{
    			// Only rows strictly after the watermark for this host, newest first, so the first
    			// row read supplies the next watermark; with no rows, prevStartTime stays
    			// unchanged.
    			selectQry = "select * from M_SAVEPOINTS where START_TIME > '"+prevStartTime+"' and lower(host)='"+hostNameToFilter+"'order by start_time desc";
    			System.out.println(entity+" selectQry :"+selectQry+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
    			try{
    				resultSet1 = statement.executeQuery(selectQry);
    			}catch(Exception qryex){
				logToErrorFile("INFO :", entity," exception while execute count(*) query for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				qryex.printStackTrace();
			}
				
 			// total, tota_mem and sz are summed over all rows; mem_size and minTime keep only the
 			// last row's values because delta_size and delta_purged_size stay 0; maxBlocking and
 			// thisMin start at 0 and track maxima.
 			double total =0;
			double tota_mem =0;
			double sz=0;
			double mem_size=0;
			double minTime=0;
			double maxBlocking=0;
			double thisMin=0;
			double delta_size=0;
			double delta_purged_size=0;
			
			String temp="";
			int count=1;
				
			ArrayList ddMetricsList = new ArrayList();
			
			while(resultSet1.next())
			{
				
				// Columns are read by position from select *, so their meaning depends on the
				// view's column order.
				double rowCount=resultSet1.getDouble(3); 
				temp=resultSet1.getString(4);
				String START_TIME_SEC=getDDValue(resultSet1.getString(5));
				String START_TIME_MIL_SEC=getDDValue(resultSet1.getString(6));
				String START_TIME_MICRO_SEC=getDDValue(resultSet1.getString(7));
				String  COMMAND_SIZE=getDDValue(resultSet1.getString(13));
				double blockingThresholdDuration=resultSet1.getDouble(14);
				String BLOCKING_THRES_COMPLTE=getDDValue(resultSet1.getString(15));
				double CRITICAL_PHASE_WAIT=resultSet1.getDouble(16);
				double ROW_VERSION_SPACE=resultSet1.getDouble(18);
				double PHASE1_EXCLSV_WAIT_TIME=resultSet1.getDouble(23);
				double PHASE2_LOCK_WAIT_TIME=resultSet1.getDouble(24);
				double FLUSH_DATACONTAINER_TIME=resultSet1.getDouble(25);
				double FLUSH_QUEUE_WAIT_TIME=resultSet1.getDouble(26);
				
				if(temp!=null && temp.trim().length()>0){
					String TempTime=temp.substring(0,temp.indexOf("."));
					// rows are newest first; keep the first start time for the next poll
					if(count!=0){
						prevStartTime=TempTime;
						count=0;
					}
				}
				
				// Both durations are divided by 1000 before the maxima and detail rows use them,
				// so 2500 becomes 2.5.
				blockingThresholdDuration=blockingThresholdDuration/1000;
				CRITICAL_PHASE_WAIT=CRITICAL_PHASE_WAIT/1000;
				
				total+=ROW_VERSION_SPACE;
				tota_mem+=PHASE1_EXCLSV_WAIT_TIME;
				sz+=PHASE2_LOCK_WAIT_TIME;
				mem_size=FLUSH_DATACONTAINER_TIME+delta_size;
				minTime=FLUSH_QUEUE_WAIT_TIME+delta_purged_size;
				
				if(blockingThresholdDuration>maxBlocking){
					maxBlocking=blockingThresholdDuration;
				}
				if(CRITICAL_PHASE_WAIT>thisMin){
					thisMin=CRITICAL_PHASE_WAIT;
				}
				// Each row has eight elements in a fixed order: row count, three start-time parts,
				// command size, blocking duration, completion text, critical wait. The detail
				// loops below read these same positions.
				ArrayList tempList = new ArrayList();
				tempList.add(new Double(rowCount));
				tempList.add(new String(START_TIME_SEC));
				tempList.add(new String(START_TIME_MIL_SEC));
				tempList.add(new String(START_TIME_MICRO_SEC));
				tempList.add(new String(COMMAND_SIZE));
				tempList.add(new Double(blockingThresholdDuration));
				tempList.add(new String(BLOCKING_THRES_COMPLTE));
				tempList.add(new Double(CRITICAL_PHASE_WAIT));
				ddMetricsList.add(tempList);
			}
			
			
		
			// The finally block closes these again; the helpers swallow any exception a repeated
			// close raises.
			closeRs(resultSet1);
			closeSt(statement);
			closeConn(connection);
			
			System.out.println(entity+" ddMetricsList :"+ddMetricsList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			
			
			// Each sum is divided by 1024 three times, so 2147483648 becomes 2.0.
			double rvs = total/1024/1024/1024;
			double psw = tota_mem/1024/1024/1024;
			double dpt = mem_size/1024/1024/1024;
			double fqwt = minTime/1024/1024/1024;
			
			double ftcwb = sz/1024/1024/1024;
			
			 measureList = new ArrayList();
		
			 // The order of this list sets the measure order. ftcwb comes third although it is
			 // computed last.
			 measureList.add(new Double(rvs));
			 measureList.add(new Double(psw));
			 measureList.add(new Double(ftcwb));
			 measureList.add(new Double(dpt));
			 measureList.add(new Double(fqwt));
			 measureList.add(new Double(maxBlocking));
			 measureList.add(new Double(thisMin));
			 
			 
			System.out.println(entity + " measureList :" + measureList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			addNewMeasure(measureList);
			
			
			// The sorted rows are walked in order, and the loop stops when i reaches recordsCount.
			// With 10, only indexes 0 to 9 can add lines, and a skipped empty row still uses up an
			// index.
			if(ddMetricsList!=null && ddMetricsList.size()>0){
				EgSorter sorter = new EgSorter(ddMetricsList,8);
				ArrayList sortedList = (ArrayList)sorter.sort(6,"Double","desc");
				for(int i=0;i<sortedList.size();i++){
					ArrayList DDList = (ArrayList)sortedList.get(i);
					if(DDList==null || DDList.size()<=0){
						continue;
					}
					double ROW_COUNT=getDoubleVal((Double)DDList.get(0));
					String START_TIME_SEC=(String)DDList.get(1);
					String START_TIME_MIL_SEC=(String)DDList.get(2);
					String START_TIME_MICRO_SEC=(String)DDList.get(3);
					String STATEMENT_SIZE=(String)DDList.get(4);
					double MAX_BLOCKING_PHASE_DURATION=getDoubleVal((Double)DDList.get(5));
					String COMPLETION=(String)DDList.get(6);
					double MAX_CRITICAL_PHASE_DURATION=getDoubleVal((Double)DDList.get(7));
					if (i == recordsCount)
						break;
					// Fields are joined by fieldSep in row order; the double fields print in
					// Double form, so a row count of 3 appears as 3.0.
					String phase1KeyValue = ROW_COUNT +fieldSep+START_TIME_SEC+fieldSep+START_TIME_MIL_SEC+fieldSep+START_TIME_MICRO_SEC+fieldSep+STATEMENT_SIZE+fieldSep+MAX_BLOCKING_PHASE_DURATION+fieldSep+COMPLETION+fieldSep+MAX_CRITICAL_PHASE_DURATION;
					BlockingPhaseDDList.add(new String(phase1KeyValue));
				}
			}
			// Same build for the critical-phase list, using a new EgSorter over ddMetricsList with
			// a different sort key.
			if(ddMetricsList!=null && ddMetricsList.size()>0){
				EgSorter sorter = new EgSorter(ddMetricsList,8);
				ArrayList sortedList = (ArrayList)sorter.sort(8,"Double","desc");
				for(int i=0;i<sortedList.size();i++){
					ArrayList DDList = (ArrayList)sortedList.get(i);
					if(DDList==null || DDList.size()<=0){
						continue;
					}
					double ROW_COUNT=getDoubleVal((Double)DDList.get(0));
					String START_TIME_SEC=(String)DDList.get(1);
					String START_TIME_MIL_SEC=(String)DDList.get(2);
					String START_TIME_MICRO_SEC=(String)DDList.get(3);
					String STATEMENT_SIZE=(String)DDList.get(4);
					double MAX_BLOCKING_PHASE_DURATION=getDoubleVal((Double)DDList.get(5));
					String COMPLETION=(String)DDList.get(6);
					double MAX_CRITICAL_PHASE_DURATION=getDoubleVal((Double)DDList.get(7));
					if (i == recordsCount)
						break;
					String phase2KeyValue = ROW_COUNT +fieldSep+START_TIME_SEC+fieldSep+START_TIME_MIL_SEC+fieldSep+START_TIME_MICRO_SEC+fieldSep+STATEMENT_SIZE+fieldSep+MAX_BLOCKING_PHASE_DURATION+fieldSep+COMPLETION+fieldSep+MAX_CRITICAL_PHASE_DURATION;
					CriticalPhaseDDList.add(new String(phase2KeyValue));
				}
				System.out.println(entity + " BlockingPhaseDDList :" + BlockingPhaseDDList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				System.out.println(entity + " CriticalPhaseDDList :" + CriticalPhaseDDList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			}
    		}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("ERROR :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
		}finally {
			try {
				closeRs(resultSet1);
				closeSt(statement);
				closeConn(connection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Assigns new lists rather than clearing the old ones, so a reference taken earlier keeps its
	 * contents.
	 */
	public void freeTest(){
		BlockingPhaseDDList = new ArrayList();
		CriticalPhaseDDList = new ArrayList();
	}
	/**
	 * Setting the parameter to null only changes the local copy; the caller's variable still
	 * points to the closed object.
	 */
	private void closeRs(ResultSet r){
		try{if(r !=null){r.close();r=null;}}catch(Exception e){}
	}
	private void closeSt(Statement st){
		try{if(st !=null){st.close();st=null;}}catch(Exception e){}
	}
	private void closeConn(Connection conn){
		try{if(conn !=null){conn.close();conn=null;}}catch(Exception e){}
	}
	/**
	 * Null or blank input gives "-", and other values are trimmed, so " a " gives "a".
	 */
	private String getDDValue(String val){
		if(val==null||val.trim().length()==0){
			val="-";
		}
		return val.trim();
	}
	
	/**
	 * A null Double gives 0.0; any other value is unboxed.
	 */
	public double getDoubleVal(Double doubObj){
		
		double doublevalue = 0.0;
		if(doubObj != null){
			doublevalue = doubObj;
		}
		return doublevalue;
	}
		
	/**
	 * Polls every 3 seconds forever with an empty parameter table; b only counts the iterations.
	 */
	public static void main(String args[]){
		HanaSavPntTest iTest=new HanaSavPntTest(args);
		int b=0;
		while(true){
			b=b+1;
			try{
				Thread.sleep(3000);
			}catch(Exception ex){}
			iTest.computeMeasures(new Hashtable());
		}
	}
}
