/*
 * Reports size measures for each HANA log segment file on one host, and keeps a detail line per
 * file for drill-down. As in the lock-wait test, the host name is looked up once through
 * ConnectionManager and cached. Each computeMeasures call then queries M_LOG_SEGMENTS and adds
 * four measures per file name: total, used and free size in GiB, and free percentage. It also
 * stores a host/port/state line in fileDetailsDDHash. HanaLogSegTest_DD reads that table by file
 * name, and freeTest empties it.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaLogSegTest extends GenericTest {
	
	private String userName					=	"";
	private String password					=	"";
	private String hostNameToFilter	  	= "";
	private boolean checkHostName=true;

	
	private static final double DEFAULT_MINUS_FIVE		=		-5;
	
	/**
	 * Binary units. BYTES_TO_GB is 1073741824 and is the divisor applied to the byte columns.
	 */
	private static final double BYTES_TO_KB					=		1024;    
	private static final double BYTES_TO_MB					=		1024 * 1024;
	private static final double BYTES_TO_GB 				=		1024 * 1024 * 1024;	     
	
	/**
	 * Shared by all instances and filled from EgTesterInfo under syncLock. The length check is
	 * repeated inside the lock, so constructors arriving after it is set skip the lookup.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");	
	
	/**
	 * Maps a file name to a one-element list holding "host<sep>port<sep>state". Entries from
	 * earlier runs remain until the same file name overwrites them or freeTest clears the table.
	 */
	public Hashtable fileDetailsDDHash=new Hashtable();

	public HanaLogSegTest (String[] args) {
		
		super (args);
		
		setMeasureCount(measureCount);
		
		// A null value, or "NULL" or "none" in any case, becomes an empty string.
		userName=getValueForParam("user");
		password=getValueForParam("password");
		
		if(userName==null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) userName="";
		if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) password="";
		
		if (fieldSep.length()==0) {
			synchronized (syncLock) {
				if (fieldSep.length()==0) {
					EgTesterInfo i = new EgTesterInfo("agent");
					fieldSep = i.getDDSeparator1();
				}
			}
		}
		
		needAgentlessDD=true;
	}
	
	public void computeMeasures(Hashtable beanHashtable) {
		
		Connection conn = null;
		Statement stmt = null;
		String sqlQry="";
		
		ResultSet rs = null;
		
		// If the host lookup fails, the method logs and returns without querying, and the lookup
		// is retried on the next call.
		if(checkHostName){
			
			ConnectionManager.collectHanaHostDetails(reportingName,entity,targetHost,portNo,userName,password,debug);
			
			ArrayList hostList =ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
			
			if(hostList != null && hostList.size() > 0){
				
				hostNameToFilter = (String)hostList.get(0);

				hostNameToFilter=hostNameToFilter.toLowerCase().trim();	
				
				checkHostName=false;
			}else{
				
				logToErrorFile("INFO :",entity,"Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}
		}
		
		try {
			
			System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			
			conn=ConnectionManager.getConnection(entity,targetHost,portNo,userName,password,debug);
	
			if(conn==null){
					
				logToErrorFile("ERROR :",entity,"Connection is null for targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}
			
			try{
				 stmt = conn.createStatement();
			}catch(Exception e){
				logToErrorFile("ERROR:",entity +" Failed to Create Statement targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo,e.toString());
				closeSt(stmt);
				closeConn(conn);
				e.printStackTrace();
				return;
			}
			
			sqlQry="SELECT host,port,file_name,state,used_size,total_size FROM M_LOG_SEGMENTS where lower(host)='"+hostNameToFilter+"'";
			 
			System.out.println(entity +" selectQry :"+sqlQry+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		
			rs = stmt.executeQuery(sqlQry);
			 
			String 	rcvHostName="";
			String 	rcvPort="";
			String 	rcvFileName="";
			String 	rcvFileState="";
			double 	rcvFileUsedSize=0;
			double 	rcvFileTotalSize=0;
			double 	rcvFileFreeSize=0;
			double  rcvFileFreeRatio=0;
			
			Hashtable calcMeasuresHash = new Hashtable();
			
			while (rs.next ()) {
				 
					rcvHostName = rs.getString(1);
					rcvPort = rs.getString(2);
					rcvFileName = rs.getString(3);
					rcvFileState = rs.getString(4);
					rcvFileUsedSize = rs.getDouble(5);
					rcvFileTotalSize = rs.getDouble(6);
					// Free size is derived from total minus used rather than read from the view.
					rcvFileFreeSize = rcvFileTotalSize - rcvFileUsedSize;
					 
					 
					// Rows without a file name produce neither a measure nor a detail line.
					if(rcvFileName ==null || rcvFileName.trim().length() ==0) continue;
					
					double  fileTotSizeGB = (rcvFileTotalSize/BYTES_TO_GB);
					double  fileUsedGB = (rcvFileUsedSize/BYTES_TO_GB);
					double  fileFreeGB = (rcvFileFreeSize/BYTES_TO_GB);
					// Example: a total of 1073741824 bytes with 268435456 used gives 1.0, 0.25 and
					// 0.75 GiB and 75 percent. A total of 0 makes this a double division by zero,
					// which yields NaN or Infinity rather than an exception.
					double  fileFreeRatio = (fileFreeGB/fileTotSizeGB)*100;
					
					ArrayList calcMeasuresList = new ArrayList();
					
					calcMeasuresList.add(new Double(fileTotSizeGB));
					calcMeasuresList.add(new Double(fileUsedGB));
					calcMeasuresList.add(new Double(fileFreeGB));
					calcMeasuresList.add(new Double(fileFreeRatio));
					
					System.out.println(entity +" fileName :"+rcvFileName+" measureList :"+calcMeasuresList+" reportingName :"+reportingName +" targetHost :"+targetHost+" portNo :"+portNo);	
					addNewMeasure(rcvFileName,calcMeasuresList);
					
					//For DD
					String 	strRcvHostName =getDDValue(rcvHostName);
					String 	strRcvPort =getDDValue(rcvPort);
					String 	strRcvFileState = getDDValue(rcvFileState);

					String lineData=strRcvHostName+fieldSep+strRcvPort+fieldSep+strRcvFileState;
					
					ArrayList detailsList = new ArrayList();
					detailsList.add(new String(lineData));
					
					fileDetailsDDHash.put(rcvFileName, detailsList);
					
			} 
			// The finally block closes these again for the exception paths, and the helpers
			// swallow any close errors.
			closeRs(rs);
			closeSt(stmt);
			closeConn(conn);
			
			System.out.println(entity +" fileDetailsDDHash :"+fileDetailsDDHash+" reportingName :"+reportingName +" targetHost :"+targetHost+" portNo :"+portNo);	
			
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR :",entity +" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
		}finally {
			
			try {
				closeRs(rs);
				closeSt(stmt);
				closeConn(conn);
				
			}catch(Exception e1) {e1.printStackTrace();	}
		}
		
	}
	
	/**
	 * Discards all detail lines. The drill-down class then finds nothing for any file until
	 * computeMeasures fills the table again.
	 */
	public void freeTest(){
		
		fileDetailsDDHash=new Hashtable();
	}
	
	/**
	 * Returns the trimmed value, or "-" for null or blank input.
	 */
	private String getDDValue(String strValue){
		
		String retValue= "-";
		
		if(strValue == null || strValue.trim().length() ==0) return retValue;
		retValue=strValue.trim();
		
		return retValue;
		
	}
	private void closeRs(ResultSet rs){
		
		try{
			if (rs != null) rs.close();
			rs=null;
		}catch(Exception e){}
	}
	private void closeSt(Statement st){
		
		try{
			if (st != null) st.close();
			st=null;
		}catch(Exception e){}
	}
	private void closeConn(Connection conn){
			
		try{
			if (conn != null) conn.close();
			conn=null;
		}catch(Exception e){}
	}
	
	/**
	 * Unboxes a Double, mapping null to 0.
	 */
	private double getDoubleVal(Double val){
		
		double retVal=0;
			
		if(val !=null)
			retVal= val.doubleValue();
			
		return retVal;
	}
	
	/**
	 * Standalone runner: samples every 3 seconds without end, passing an empty bean table each
	 * time.
	 */
	public static void main(String [] abc) {
		
		HanaLogSegTest t = new HanaLogSegTest(abc);
		
		for(int i=0;;i++) {
			
			try { Thread.sleep(3000); } catch (Exception e) {}
			
			t.computeMeasures(new Hashtable());
		}
	}
}
