/*
 * Reports size measures for each Oracle data file: each computeMeasures call adds five values per
 * file, keyed by file name. It first runs the same version and Data Guard check as the cursor
 * test, then picks a service or plain connection and runs one query over DBA_DATA_FILES. Each
 * row's size sums are divided by 1024*1024. Used and free percentages are rounded half-even to two
 * decimals, or reported as -5 when the file size is zero.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDBFileGrowthTest extends GenericTest {

	public String user;
	public String passwd;
	public String oraSid;
	public String viewName;

	/**
	 * The five values are always added in this order: size, used, free, used percent, free
	 * percent.
	 */
	private static final int MEASURE_COUNT = 5;
	private static double gbConvertor = 1024*1024;
	
	private boolean isOracle12c=false;	
	private boolean isCDB=false;	
	private boolean isMultitenantDb = false;	
	private boolean isDataguardEnabled = false;	
	private boolean isInitCheckNeeded=true;	
	private int msgLogCounter=0;

	public OraDBFileGrowthTest(String[] args) {
		super(args);
		setMeasureCount(MEASURE_COUNT);
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		oraSid = getValueForParam("info");
		viewName = getValueForParam("alternate_view");
		// When info is absent, sid supplies the SID.
		if(oraSid == null)
			oraSid = getValueForParam("sid");
		isNewDynamicInfoTest=true;
		if (user==null || user.equalsIgnoreCase("NULL") ||  user.equalsIgnoreCase("none")) {
			user="";
		}
		if (passwd==null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
			passwd="";
		}
		if (oraSid==null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
			oraSid="";
		}
		setSid(oraSid);
	}

	public void computeMeasures(Hashtable paramTable) 
	{
		// The check repeats until the version details hold more than two entries; a failure is
		// logged once every six calls.
		if(isInitCheckNeeded) 
		{
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, user, passwd, debug, reportingName);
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
				if(msgLogCounter > 5 || msgLogCounter == 0) {
					logToErrorFile("INFO ",entity+" Couldn't able to find oracle version, versionList :"+versionList, "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
					msgLogCounter = 0;
				}
				msgLogCounter++;
			}
		}
		if(isDataguardEnabled)
		{
			Hashtable<String,ArrayList> dataGuardSatatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, user, passwd, debug, reportingName);
			if(dataGuardSatatus == null || dataGuardSatatus.size() == 0)
			{
				return;
			}
			// This test looks up the Data Guard status by reportingName alone.
			ArrayList instanceDataList = dataGuardSatatus.get(reportingName);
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

		ArrayList dataList = new ArrayList();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String fileName = "";
		double fileSize = 0, usedSize = 0, freeSize = 0;

		BigDecimal percentUsedValue, percentFreeValue;

		try 
		{
			// For each file id and name, the size is SUM(MAXBYTES), used is SUM(BYTES) and free is
			// their difference. NVL turns nulls into 0, and rows are ordered by used size, largest
			// first.
			String query="";
			if (viewName != null && !viewName.equals("") && !viewName.equalsIgnoreCase("NULL") && !viewName.equalsIgnoreCase("none")) {
				query = "SELECT FILE_NAME,NVL(FILE_SIZE_MB,0) \"FILE_SIZE(MB)\",NVL(USED_SIZE_MB,0) AS \"USED_SIZE(MB)\", " 
						+ " NVL(FREE_SIZE_MB,0) AS \"FREE_SIZE(MB)\" FROM "
						+ "(SELECT FILE_NAME FILE_NAME,FILE_SIZE FILE_SIZE_MB,USED_SIZE USED_SIZE_MB,(FILE_SIZE - USED_SIZE) FREE_SIZE_MB "
						+ "FROM (SELECT FILE_ID,FILE_NAME,SUM(MAXBYTES) FILE_SIZE,sum(bytes) used_size "
						+ "FROM DBA_DATA_FILES GROUP BY FILE_ID,FILE_NAME) B )order by "+
				"\"USED_SIZE(MB)\""+	" desc";
			} else {
				query = "SELECT FILE_NAME,NVL(FILE_SIZE_MB,0) \"FILE_SIZE(MB)\",NVL(USED_SIZE_MB,0) AS \"USED_SIZE(MB)\", " 
						+ " NVL(FREE_SIZE_MB,0) AS \"FREE_SIZE(MB)\" FROM "
						+ "(SELECT FILE_NAME FILE_NAME,FILE_SIZE FILE_SIZE_MB,USED_SIZE USED_SIZE_MB,(FILE_SIZE - USED_SIZE) FREE_SIZE_MB "
						+ "FROM (SELECT FILE_ID,FILE_NAME,SUM(MAXBYTES) FILE_SIZE,sum(bytes) used_size "
						+ "FROM DBA_DATA_FILES GROUP BY FILE_ID,FILE_NAME) B )order by "+
				"\"USED_SIZE(MB)\""+	" desc";
			}
			
			// Only a multitenant non-CDB database uses a service connection; a CDB and any other
			// database use getConnection.
			if(isMultitenantDb && !isCDB) {
				conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, user, passwd, debug);
			}else {
				conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, user, passwd, debug);
			}
			if (conn == null)
			{
				logToErrorFile("Error  :",entity, "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				return;
			}
			try {
				stmt = conn.createStatement();
			} catch(Exception e) {
				logToErrorFile("Error :","OraDBFileGrowthTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());	
				e.printStackTrace();
				try{if (conn != null) {conn.close();}}catch(Exception e1){};
				return;
			}
			rs = stmt.executeQuery(query);
			System.out.println("[OraDBFileGrowthTest]"+"query--------->"+query);
			while (rs.next())
			{
				// A fresh list per row, because each list is handed to addNewMeasure together with
				// its file name.
				dataList = new ArrayList();
				fileName = rs.getString("FILE_NAME");
				fileSize = rs.getDouble("FILE_SIZE(MB)")/gbConvertor;
				dataList.add(new Double(fileSize));
				usedSize = rs.getDouble("USED_SIZE(MB)")/gbConvertor;
				dataList.add(new Double(usedSize));
				freeSize = rs.getDouble("FREE_SIZE(MB)")/gbConvertor;  
				dataList.add(new Double(freeSize));

				// A zero size would divide by zero, so -5 is sent instead. Example: size 10, used
				// 7.5 and free 2.5 give 75.00 and 25.00, and the shared divisor leaves the ratios
				// unchanged.
				if(fileSize != 0) {
					percentUsedValue= new BigDecimal((usedSize/fileSize)*100).setScale(2, BigDecimal.ROUND_HALF_EVEN);;
					dataList.add(new Double(percentUsedValue.doubleValue()));
				} else {
					dataList.add(new Double(-5));
				}

				if(fileSize != 0) {
					percentFreeValue= new BigDecimal((freeSize/fileSize)*100).setScale(2, BigDecimal.ROUND_HALF_EVEN);
					dataList.add(new Double(percentFreeValue.doubleValue()));
				} else {
					dataList.add(new Double(-5));
				}
				addNewMeasure(fileName,dataList);
			}
			// Closed here on success and closed again in finally, where the connection is also
			// closed.
			if(rs != null) { rs.close(); }
			if(stmt != null) {stmt.close(); }

		} catch (Exception e) {
			// Files already added before the exception keep their measures.
			logToErrorFile("Error :","OraDBFileGrowthTest computeMeasures() targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
			System.out.println("Exception Occured in OraDBFileGrowthTest.computeMeasures():"+e.toString());
		}finally{
			try{
				if(rs != null) try{rs.close();}catch(Exception e){}
				if(stmt != null) try{stmt.close();}catch(Exception e){}
				if(conn != null) conn.close();
			}catch(Exception e){
				System.out.println("Exception Occured in OraDBFileGrowthTest.computeMeasures() in finllay block:"+e.toString());
			}
		}
	}
}
