/*
 * Collects Oracle open-cursor measures on each computeMeasures call: a total of open cursors, a
 * percentage, and detail rows for the sessions with the most open cursors. The constructor reads
 * connection, ddCount and cursor_type parameters. computeMeasures runs a version and Data Guard
 * check, opens a connection, and then runs three queries in order: the open_cursors limit, the
 * user-session count, and open cursors grouped per session and SQL text. Detail rows are joined
 * with a static field separator shared by all instances and collected in cursorDDList, which
 * freeTest resets. An optional cursor_type filter limits both the total and the detail rows to the
 * listed types, with at most ddCount rows per type.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraCursorTest extends GenericTest
{
	private String oraSid;
	private String userName;
	private String userPasswd;
	/**
	 * Only column 2, the open_cursors parameter as a number, is read; if several rows come back,
	 * the last row read wins.
	 */
	private static String maxCursorQry=" SELECT a.value,to_number(b.value) "
		        +" FROM v$sysstat a, v$parameter b " 
		        +" WHERE a.name='opened cursors current' and b.name='open_cursors'";
	/**
	 * Rows come back ordered by cursor count, largest first, so the first detail rows taken are
	 * the heaviest. The columns are read by position: 1 sid, 2 user name, 3 count, 4 cursor type,
	 * 5 SQL text.
	 */
	private static String currCursorQry="select  A.sid ,A.user_name, count(*) as \"OPEN CURSORS\",A.CURSOR_TYPE, B.sql_text from v$open_cursor A,V$SQLAREA B WHERE A.SQL_ID=B.SQL_ID "
							+" group by A.sid ,A.sql_text,B.sql_text,A.user_name,A.CURSOR_TYPE " 
							+" order by 3 desc";
	
	
	
	/**
	 * Column 3 is the count of active plus inactive sessions that have a user name, and it becomes
	 * the divisor of the percentage.
	 */
	private static String totalSessionQry="SELECT x.user_active \"USER ACTIVE\", y.user_inactive \"USER INACTIVE\", "
										+" x.user_active + y.user_inactive \"TOTAL SESSION\" "
										+" FROM ( SELECT COUNT(*) AS USER_ACTIVE from v$session where status='ACTIVE' AND USERNAME IS NOT NULL) X, "
										+" (SELECT COUNT (*) AS USER_INACTIVE from v$session where status='INACTIVE' AND USERNAME IS NOT NULL) Y"  ;
	
	/**
	 * Reported as the percentage when the limit or the total is still negative; it becomes -5 in
	 * passive mode.
	 */
	long defValue=-1;
	
	private boolean isOracle12c=false;	
	private boolean isCDB=false;	
	private int msgLogCounter=0;
	
	private boolean isMultitenantDb = false;	
	private boolean isDataguardEnabled = false;	
	private boolean isInitCheckNeeded=true;	
	/**
	 * Cap on detail rows: applied overall when there is no filter and per cursor type when there
	 * is one. Defaults to 5.
	 */
	private double ddCount=5;
	public ArrayList cursorDDList = new ArrayList();
	
	/**
	 * Filled once per JVM from EgTesterInfo, using a double-checked lock on sync0.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private ArrayList cursorTypeArrayList = new ArrayList();
	
	/**
	 * Counts the detail rows added per lower-cased cursor type during the current run, and is
	 * reset to zero after each filtered run.
	 */
	private Hashtable cursorTypeHashtable = new Hashtable();
	
	
	public OraCursorTest(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
		
		userName=getValueForParam("username");
		if (userName==null)
			userName=getValueForParam("user");
		userPasswd=getValueForParam("password");
		oraSid=getValueForParam("info");
		
		String ddCountParam = getValueForParam("ddCount");
		
		
		
		// The values NULL and none, in any case, count as no value and become empty strings.
		if (userName==null || userName.equalsIgnoreCase("NULL") ||  userName.equalsIgnoreCase("none"))
		{
			userName="";
		}
		if (userPasswd==null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none"))
		{
			userPasswd="";
		}
		if (oraSid==null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
		{
			oraSid="";
		}
		
		setSid(oraSid);
		isNewDynamicInfoTest=true;
		if( isPassive )
		{
			defValue=-5;
		}
		
		// Integer.parseInt rejects values such as "2.5", and a rejected value puts the default of
		// 5 back.
		if(ddCountParam != null && !ddCountParam.equalsIgnoreCase("none")) {
			try {
				ddCount = Integer.parseInt(ddCountParam);
			} catch(NumberFormatException e) {
				ddCount = 5;
				e.printStackTrace();
			}
		}
		
		String cursorTypeParam = getValueForParam("cursor_type");
		if (cursorTypeParam != null && !cursorTypeParam.equalsIgnoreCase("NULL") && !cursorTypeParam.equalsIgnoreCase("none"))
		{			
			// comma separated cursor types, e.g. CLOSED,SYSTEM,USER,ACTIVE
			StringTokenizer st = new StringTokenizer(cursorTypeParam, ",");
			while (st.hasMoreTokens()) 
			{		
				// Types are trimmed and lower-cased so that matching against the lower-cased
				// column value ignores case, e.g. " User " becomes "user".
				String cursorType = st.nextToken().trim().toLowerCase();
				cursorTypeArrayList.add(cursorType);
			}		
			for(int i=0;i<cursorTypeArrayList.size();i++)
			{
				String cursorType = ((String)cursorTypeArrayList.get(i)).toLowerCase();
				cursorTypeHashtable.put(cursorType,new Double(0));
			}
			System.out.println(entity+":"+reportingName+" :Cursor type Arraylist "+cursorTypeArrayList);
			
			
		}
		else
		{
			String noneFilter = "";
			// An empty list selects the unfiltered branch in computeMeasures.
			cursorTypeArrayList =  new ArrayList();
			System.out.println(entity+":"+reportingName+" :Cursor type null (or) none,going to display all cursor type");
		}
		if(fieldSep.length()==0) 
		{
			synchronized(sync0) 
			{
				if(fieldSep.length()==0)
				{
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
				}
			}
		}
		needAgentlessDD=true;
	}

	/**
	 * Runs a single measurement from command-line arguments with an empty parameter table.
	 */
	public static void main(String[] args) {
		Hashtable paramTable = new Hashtable();
		new OraCursorTest(args).computeMeasures(paramTable);
	}

	public void computeMeasures(Hashtable paramTable) 
	{
		// The check repeats on every call until the version details hold more than two entries:
		// index 0 is the major version, 1 the CDB flag and 2 the multitenant flag.
		if(isInitCheckNeeded) 
		{
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);
			ArrayList versionList = new ArrayList();
			versionList = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			if(versionList!=null && versionList.size()>2) {
				int majorVersion = (Integer)versionList.get(0);
				String isCDBStr = (String)versionList.get(1);
				if(isCDBStr.equalsIgnoreCase("true"))
				{
					isCDB = true;
				}
				if(majorVersion>=12) 
				{
					isOracle12c = true;
					String isMulti = (String)versionList.get(2);
					if(isMulti.equalsIgnoreCase("true")){
						isMultitenantDb = true;
					}
				}
				isInitCheckNeeded = false;
			}else {
				// The log is throttled. Trace: counter 0 logs and ends at 1, calls at 1 to 5 only
				// increment, and at 6 it logs again, so one message is written every six failing
				// calls.
				if(msgLogCounter > 5 || msgLogCounter == 0) {
					logToErrorFile("INFO ",entity+" Couldn't able to find oracle version, versionList :"+versionList, "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
					msgLogCounter = 0;
				}
				msgLogCounter++;
			}
		}
		
		// The run is skipped when the Data Guard status is missing, or when the instance keyed by
		// reportingName:oraSid is not PRIMARY and is MOUNTED; index 2 holds the role and index 3
		// the open mode.
		if(isDataguardEnabled)
		{
			Hashtable<String,ArrayList> dataGuardSatatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);
			if(dataGuardSatatus == null || dataGuardSatatus.size() == 0)
			{
				return;
			}
			ArrayList instanceDataList = dataGuardSatatus.get(reportingName+":"+oraSid);
			if(instanceDataList == null || instanceDataList.size() <= 0)
			{
				return;
			}
			String databaseRole = (String)instanceDataList.get(2);
			String dbOpenMode = (String)instanceDataList.get(3);
			if(!databaseRole.equalsIgnoreCase("PRIMARY") && dbOpenMode.equalsIgnoreCase("MOUNTED"))
			{
				return;	
			}
		}
		ResultSet rs = null;
		Connection conn = null;
		Statement stmt = null;
		ArrayList measureList = new ArrayList();
		try {
			// A multitenant non-CDB database uses a service connection, a CDB is skipped, and any
			// other database uses the plain connection.
			if (isMultitenantDb) {
				if( !isCDB){
					conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, userName, userPasswd, debug);
				}else{
					// This shares msgLogCounter with the version log but uses threshold 3, so it
					// logs once every four skipped calls.
					if(msgLogCounter > 3 || msgLogCounter == 0) {
						logToErrorFile("INFO","[OraCursorTest] doesnot run for CDB : ", "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
						msgLogCounter = 0;
					}
					msgLogCounter++;
					return;
				}
			}else{
				conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, debug);
			}
			if (conn==null){
				logToErrorFile("Error  :",entity, "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				return; 
			}

			// On failure the test logs and returns, and the finally block still runs.
			try{
				stmt = conn.createStatement();
			} catch(Exception e) {
				logToErrorFile("Error :","OraCumLogonTest Failed to Create Statement reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
				e.printStackTrace();
				try{if (conn != null) {conn.close();}}catch(Exception e1){};
				return;
			}
			rs = stmt.executeQuery(maxCursorQry);
			// Both values stay at defValue when their query returns no rows, and that drives the
			// percentage to defValue.
			double opnCursorMaxVal=defValue;
			double opnCursorCurr=defValue;
			
			while (rs.next()) 
			{
				opnCursorMaxVal = rs.getDouble(2);
			}
			closeRs(rs);
			// With no rows this stays 0, and the percentage then stays 0.
			double activeUsrsCount=0;
			rs = stmt.executeQuery(totalSessionQry);
			
			while (rs.next()) 
			{
				activeUsrsCount = rs.getDouble(3);
			}
			closeRs(rs);
			String uName="";
			String uTerm="";
			double oprnCursCnt=0;
			String tQry="";
			String cType="";
			int ddCnt=0;
			// A new list each run, so the detail rows reflect only this run.
			cursorDDList = new ArrayList();
			rs = stmt.executeQuery(currCursorQry);
			if (cursorTypeArrayList!=null && !cursorTypeArrayList.isEmpty() && cursorTypeArrayList.size()!=0)
			{
					double sumCursCnt=0;
					while (rs.next()) 
					{
						cType="";
						cType=getValue(rs.getString(4));
						String cTypeFilterName=cType.toLowerCase();
						if (cursorTypeArrayList.contains(cTypeFilterName))
						{
							// The key is always present, because the table keys come from the same
							// list that contains() checked.
							double typeCount=(Double)cursorTypeHashtable.get(cTypeFilterName);
							oprnCursCnt=rs.getDouble(3);
							// Example: with ddCount 5, the first five rows of a type become detail
							// rows, while sumCursCnt still adds every matching row.
							if (typeCount<ddCount)
							{
								uName=getValue(rs.getString(1));
								uTerm=getValue(rs.getString(2));
								tQry = checkSize(rs.getString(5), 2048);
								// Each detail row holds column 1, column 2, the count, the type
								// and the SQL text cut to 2048 characters, joined by fieldSep.
								String newDD = uName + fieldSep + uTerm + fieldSep + oprnCursCnt + fieldSep + cType + fieldSep + tQry;
								cursorDDList.add(newDD);
								System.out.println(entity+":"+reportingName+" :Cursor type : \""+cType+"\" *****************"+ " user provided filter for this type to add dd list");
								double updateCount = typeCount+1;
								cursorTypeHashtable.put(cTypeFilterName,new Double(updateCount));
							}
							sumCursCnt = sumCursCnt + oprnCursCnt;
						}
					}
					// With a filter, the total covers only the listed types.
					opnCursorCurr = sumCursCnt;
					
					// reset the per-type dd counters for the next run
					Enumeration keys = cursorTypeHashtable.keys();				
					if(keys!=null && keys.hasMoreElements())
					{
						while (keys!=null && keys.hasMoreElements())
						{
							String key = (String)keys.nextElement();					
							cursorTypeHashtable.put(key,  new Double(0));
						}
					}	
			}
			
			else
			{
				System.out.println(entity+":"+reportingName+" cursor type filter is null,so adding all cursor type in dd list");
				// Without a filter, every row adds to the total and the first ddCount rows become
				// detail rows.
				opnCursorCurr=0;
				while (rs.next()) 
				{
					oprnCursCnt=rs.getDouble(3);
					opnCursorCurr+=oprnCursCnt;
					// adding user with max opn_curs_count - dd in reporting
					if (ddCnt<ddCount)
					{
						uName = getValue(rs.getString(1));
						uTerm = getValue(rs.getString(2));
						cType = getValue(rs.getString(4));
						tQry = checkSize(rs.getString(5), 2048);
						String newDD = uName + fieldSep + uTerm + fieldSep + oprnCursCnt + fieldSep + cType + fieldSep + tQry;
						cursorDDList.add(newDD);
						ddCnt++;
					}		
				}
			}
		
			// The same objects are closed again in finally; closing a closed JDBC object has no
			// effect.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			System.out.println(entity+":"+reportingName+" :Cursor type DD ArrayList : "+cursorDDList);
			// The measure order is the open-cursor total first, then the percentage.
			measureList.add(new Double(opnCursorCurr));			
			if (opnCursorMaxVal<0 || opnCursorCurr<0)
			{
				measureList.add(new Double(defValue));
			}
			else
			{
				if (opnCursorMaxVal==0)
				{
					measureList.add(new Double(0));
				}
				else
				{
					double opnCursorPer=0;
					
					// Example: total 600, limit 300, 4 sessions gives 600*100/(300*4) = 50.
					if (activeUsrsCount>0)
						opnCursorPer=(opnCursorCurr*100)/(opnCursorMaxVal*activeUsrsCount);
						
					measureList.add(new Double(opnCursorPer));
				}
			}
			System.out.println(entity+":"+reportingName+" : MeasureList:"+measureList);
			addNewMeasure(measureList);
		} 
		catch (Exception e) 
		{
			logToErrorFile("Error :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
			e.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}
	}


	/**
	 * Clears the detail rows between runs.
	 */
	public void freeTest() {
		cursorDDList = new ArrayList();
	}
    /**
     * Close errors are swallowed. Setting rs to null changes only the parameter, not the caller's
     * variable.
     */
    private void closeRs(ResultSet rs)
    {
			if (rs !=null)
			{
				try
				{
					rs.close();
					rs=null;
				}
				catch(Exception e)
				{
				
				}
			}
    }
    private void  closeStmt(Statement stmt)
    {
    	if (stmt !=null)
    	{
			try
			{
				stmt.close();
				stmt=null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
    	}
    }
    
    private void  closeConn(Connection conn)
    {
    	if (conn !=null)
    	{
			try
			{
				conn.close();
				conn=null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Null or blank input becomes "-"; anything else is trimmed.
     */
    private String getValue(String str){
    	String returnValue;
    	if( str!= null && str.trim().length() != 0)
		{
			returnValue = str.trim();
		}
		else
		{
			returnValue = "-";	
		}
    	return returnValue;
    }
    
    /**
     * Null or empty input becomes "-". Input longer than len keeps len-4 characters plus "..", so
     * 3000 characters with len 2048 gives 2046 characters. Input of exactly len characters is
     * unchanged.
     */
    private String checkSize(String str,int len){
    	
    	if (str!= null && str.length() > 0)
		{
			if (str.length() > len)
				str = str.substring(0, len - 4) + "..";
		}
		else
		{
			str = "-";
		}
    	return str;
    }
}
