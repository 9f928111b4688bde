/*
 * Builds twelve catalog-memory measures for one database host on each poll. The constructor reads
 * the user and password parameters and turns absent values into empty strings. It also fills a
 * separator shared by all instances, once. The first successful computeMeasures call resolves the
 * host name through ConnectionManager and caches it, and later calls skip that step. Each call
 * queries M_CATALOG_MEMORY rows for that host and sums the allocated and used sizes of the fixed
 * and variable parts. It converts the totals to GB, derives free space and usage percentages, and
 * passes them to addNewMeasure.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaCtlgMemTest  extends GenericTest {

	private String userName  = "";
	private String password  = "";
	
	/**
	 * Lower-cased, trimmed host name used in the WHERE filter; it is set only by a successful host
	 * lookup.
	 */
	private String hostNameToFilter = "";
	/**
	 * Starts true so the first call resolves the host, and stays true after a failed lookup so the
	 * next call tries again.
	 */
	private boolean checkHostName = true;
	
	
	/**
	 * Fallback value that getDiff returns when it cannot give a non-negative difference.
	 */
	private static final double DEFAULT_MINUS_FIVE = -5;
	private static final double BYTES_TO_KB = 1024;
	private static final double BYTES_TO_MB = BYTES_TO_KB * BYTES_TO_KB;
	/**
	 * 1024 × 1024 × 1024 = 1073741824 bytes per GB.
	 */
	private static final double BYTES_TO_GB = BYTES_TO_KB * BYTES_TO_MB;
	
	/**
	 * Static, so every instance shares one separator, and it is filled by the first constructor
	 * that finds it empty.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	
	public HanaCtlgMemTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		
		// A null value, or "NULL" or "none" in any case, becomes an empty string.
		userName = getValueForParam("user");
		password = getValueForParam("password");
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
			userName = "";
		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
			password = "";
		}
		// The outer check avoids taking the lock once the separator is set, and the inner check
		// stops two constructors that both saw an empty value from fetching it twice.
		if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                	fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                }
            }
        }
		needAgentlessDD = true;
	}
	@Override
	public void computeMeasures(Hashtable hashtable) {
		
		if(checkHostName){
			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
			// The lookup key joins reportingName, targetHost and portNo with ":", for example
			// "rep:host1:30015".
			ArrayList hanaDbDetailslst = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
			if(hanaDbDetailslst != null && hanaDbDetailslst.size() > 0){
				// Only the first entry of the returned list is used as the host name.
				hostNameToFilter = (String) hanaDbDetailslst.get(0);
				hostNameToFilter = hostNameToFilter.toLowerCase().trim();
				checkHostName = false;
			}else{
				logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:"+targetHost+
						" reportingName :"+reportingName+" Port :" + portNo );
				return;
			}
		}
		
		System.out.println(entity + " ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+ 
				" reportingName :"+reportingName+" Port :" + portNo );
		
		
		Connection con     = null;
		ResultSet rs	   = null;
		Statement st       = null;
		
		try{
			// A null connection is logged and ends this poll; nothing is measured until a later
			// call connects.
			con = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
			if (con == null) {
				logToErrorFile("ERROR :", entity, "Connection is null for targetHost :" + targetHost +
						" reportingName :"+reportingName+ " Port :" + portNo);
				return;
			}
			try{
				st  = con.createStatement();
			}catch(Exception e2){
				logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost +
						" reportingName :"+reportingName+" Port :" + portNo, e2.toString());
				// Closes what was opened and returns, and the finally block then closes the same
				// objects again, which the close helpers tolerate.
				closeSt(st);
				closeConn(con);
				e2.printStackTrace();
				return;
			}	
			
			// quotes in the host name are doubled so it stays inside the SQL literal
			String selectQry = "SELECT HOST, PORT, CATEGORY, "+
							"ALLOCATION_COUNT, ALLOCATED_FIXED_PART_SIZE, "+
							"USED_FIXED_PART_SIZE, ALLOCATED_VARIABLE_PART_SIZE, USED_VARIABLE_PART_SIZE "+
							"FROM M_CATALOG_MEMORY where lower(host)='"+hostNameToFilter.replace("'", "''")+"'";
			
			System.out.println(entity + " selectQry :" + selectQry +" targetHost :" + targetHost +
					" reportingName :"+reportingName+" Port :" + portNo);
			rs = st.executeQuery(selectQry) ;
			
			String category_  		 	   	  		= "";
			
			double allocCount 	    		   		= 0;
			double allocFP_size 					= 0;
			double usedFP_size             			= 0;
			double allocVP_size  					= 0;
			double usedVP_size						= 0;
			
			double tempAllocFP_size   				= 0;
			double tempAllocVP_size  		 		= 0;
			double tempUsedFP_size     	   			= 0;
			double tempUsedVP_size         	  		= 0;
			
			// Sums the four size columns over every row; a result with no rows leaves every total
			// at 0, so all twelve measures are 0.
			while(rs.next()){
				
				category_   				   			= rs.getString(3);
				allocCount   		   					= rs.getDouble(4);
				
				allocFP_size   	  						= rs.getDouble(5);
				usedFP_size      						= rs.getDouble(6);
				allocVP_size     						= rs.getDouble(7);
				usedVP_size									= rs.getDouble(8);
				
				tempAllocFP_size 		 +=allocFP_size;
				tempUsedFP_size 		 +=usedFP_size;
				tempAllocVP_size 		 +=allocVP_size;
				tempUsedVP_size 	 	 +=usedVP_size	;
			
			}
			// Resources are released before the arithmetic, and the finally block repeats these
			// calls harmlessly.
			closeRs(rs);
			closeSt(st);
			closeConn(con);
		
			// Sums are in bytes; for example, 2147483648 fixed bytes plus 1073741824 variable
			// bytes give totalSpace = 3 GB.
			double totalSpace 							= (tempAllocFP_size + tempAllocVP_size)/BYTES_TO_GB;
			double allocfixedpartsize_GB 				= tempAllocFP_size/BYTES_TO_GB;
			double allocVariablePartSize_GB 			= tempAllocVP_size/BYTES_TO_GB;
			double usedSpace 							= (tempUsedFP_size + tempUsedVP_size)/BYTES_TO_GB;
			double usedByFixedPacrt 					= tempUsedFP_size/BYTES_TO_GB;
			double usedByVariablePart 					= tempUsedVP_size/BYTES_TO_GB;
			
			double usedSapcePerc = 0;
			double usedSapceByFixedPartPerc = 0;
			double usedSapceByVariablePartPerc = 0;
			
			// Each division is guarded, so a zero allocation leaves its percentage at 0; for
			// example, 1.5 GB used of 3 GB total gives 50.
			if(totalSpace > 0){
				usedSapcePerc = (usedSpace/totalSpace) * 100;
			}
			if(allocfixedpartsize_GB > 0){
				usedSapceByFixedPartPerc = (usedByFixedPacrt/allocfixedpartsize_GB) * 100;
			}
			if(allocVariablePartSize_GB > 0){
				usedSapceByVariablePartPerc = (usedByVariablePart/allocVariablePartSize_GB) * 100;
			}
			
			System.out.println(" usedPercentage :"+usedSapcePerc );
			System.out.println(" usedPercentageByFixedPart :"+usedSapceByFixedPartPerc );
			System.out.println(" usedPercentageByVariablePart :"+usedSapceByVariablePartPerc );
			
			double freeSapce 							= totalSpace - usedSpace;
			double freeSapceByFixedPart 				= allocfixedpartsize_GB - usedByFixedPacrt;
			double freeSapceByVariablePart 				= allocVariablePartSize_GB - usedByVariablePart;
			
			// Values are added in this order: total, used, free and used percent overall, then the
			// same four for the fixed part and then for the variable part.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(totalSpace));
			measureList.add(new Double(usedSpace));
			measureList.add(new Double(freeSapce));
			measureList.add(new Double(usedSapcePerc));
			measureList.add(new Double(allocfixedpartsize_GB));
			measureList.add(new Double(usedByFixedPacrt));
			measureList.add(new Double(freeSapceByFixedPart));
			measureList.add(new Double(usedSapceByFixedPartPerc));
			measureList.add(new Double(allocVariablePartSize_GB));
			measureList.add(new Double(usedByVariablePart));
			measureList.add(new Double(freeSapceByVariablePart));
			measureList.add(new Double(usedSapceByVariablePartPerc));
			
			System.out.println(entity+" measureList :"+measureList+" reportingName :"+reportingName+" targetHost :"+targetHost+
					" portNo :"+portNo);
			addNewMeasure(measureList);
		
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("ERROR :", entity + " computeMeasures targetHost :" + targetHost +
					" reportingName :"+reportingName+" Port :" + portNo, e.toString());
		}finally{
			try{
				closeRs(rs);
				closeSt(st);
				closeConn(con);
			}catch(Exception e){
				e.printStackTrace();
			}
		}		
			
	}
	/**
	 * Null-tolerant close that swallows every exception, so it is safe to call on objects that are
	 * already closed or were never opened.
	 */
	private void closeRs(ResultSet rs){
		try{
			if (rs != null) {
				rs.close();
			}
			rs = null;
		}catch(Exception e2){}
	}
	private void closeSt(Statement st){
		try{
			if (st != null) {
				st.close();
			}
			st = null;
		}catch(Exception e2){}
	}
	private void closeConn(Connection conn){
		try{
			if (conn != null) {
				conn.close();
			}
			conn = null;
		}catch(Exception e2){}
	}
	/**
	 * Unboxes a Double and maps null to 0.
	 */
	public double getDoubleVal(Double val){
		double returnVal = 0;
		if(val != null){
			returnVal = val.doubleValue();
		}
		return returnVal;
	}
	/**
	 * Returns val1 - val2 only when both are non-negative and val1 >= val2, otherwise -5; for
	 * example, getDiff(3, 5) gives -5 and getDiff(5, 3) gives 2.
	 */
	private double getDiff(double val1, double val2){

		double diff = DEFAULT_MINUS_FIVE;
		if(val1 >= 0 && val2 >= 0){
			if(val1 >= val2){
				diff = val1 - val2;
			}
		}
		return diff;
	}
	/**
	 * Returns the trimmed value, or "-" when the value is null or blank.
	 */
	private String getDDValue(String val){

		String name = "-";
		if(val != null){
			if(val.trim().length() != 0){
				name = val.trim();
			}
		}
		return name;
	}
	/**
	 * Runs computeMeasures every 3 seconds forever with an empty Hashtable, and an interrupted
	 * sleep is ignored.
	 */
	public static void main(String[] args){
		
		HanaCtlgMemTest demo = new HanaCtlgMemTest(args);
		int count = 0;
		while (true) {
			count++;
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
			}
			demo.computeMeasures(new Hashtable());
		}
	}

}
