/*
 * Reads the current day's Snowflake metering history per service type over JDBC and reports
 * per-service credit measures followed by a Summary of the totals. Each service's measures are its
 * compute credits, its cloud-services credits, their sum, the billed total and a growth rate.
 * computeMeasures connects with the properties built in the constructor, loads the rows into a
 * hash keyed by service type, then walks that hash. The growth rate compares billed credits with
 * the values kept in prevMetricHash from the previous poll, so the instance must live across
 * polls.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SFCreditStatTest extends GenericTest {
	
	
	private String userName = "";
	private String password = "";
	private String databaseName = "";
	private String schemaName = "";
	private String warehouseName = "";
	private String role = "";
	private Properties props=new Properties();
	/**
	 * Shared by all instances and filled once from EgTesterInfo under lock, the same
	 * double-checked way as in SFCluUsageTest.
	 */
	private static String fieldSep=new String("");
	private static String lock = new String ("x");
	private String snowflakeURL = "";
	private  String driver = "net.snowflake.client.jdbc.SnowflakeDriver";

	/**
	 * Usage date of the last row read in the current poll; each service's date is compared with it
	 * when the growth rate is computed.
	 */
	private String prevDate="";
	private double prevGrowthRate=-1;
	/**
	 * Rows of the last poll that returned data, keyed by service type; an empty poll leaves it
	 * unchanged for the next comparison.
	 */
	private Hashtable prevMetricHash=new Hashtable();
	

	
	/**
	 * Same parameter cleaning, URL and fixed schema and role as SFCluUsageTest, without a ddCount
	 * parameter.
	 */
	public SFCreditStatTest(String argStr[]){
		super(argStr);
		setMeasureCount(measureCount);
		
		userName=getValueForParam("user_name");
		password=getValueForParam("password");
		databaseName=getValueForParam("database_name");
		warehouseName=getValueForParam("warehouse_name");
		
		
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
		
		if(fieldSep.length()==0){
			synchronized (lock) {
				if (fieldSep.length()==0)
				{
		    		EgTesterInfo testerInfo = new EgTesterInfo("agent");
		    		fieldSep = testerInfo.getDDSeparator1(); 
				}	    
			}
		}
		
	}

	/**
	 * Method for computing measures
	 **/
	public void computeMeasures(Hashtable argHash){
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		
		try{
			
			//Initialize connection variables
			conn=getConnection(driver,snowflakeURL,props);
			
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
				
				// select * is read by column position below (1 service type, 2 usage date, 3
				// credits, 4 cloud-services credits, 6 adjustment), so the values depend on the
				// view's column order.
				String selectQry="select * from snowflake.account_usage.metering_daily_history where usage_date=current_date";
				System.out.println(entity + " selectQry :"+selectQry+" targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo);
				
				String serviceType="";
				String usageDate="";
				double creditsUsed=0.0;
				double cloudServicesCredits=0.0;
				double creditsAdjustment=0.0;
				double totalCreditsUsed=0.0;
				double creditsUsedTotal=0.0;
				
				Hashtable metricsHash=new Hashtable();
			
				rs = st.executeQuery(selectQry);
				while (rs.next()) {
					
					serviceType = rs.getString(1);
					usageDate = rs.getString(2);
					creditsUsed = rs.getDouble(3);
					cloudServicesCredits= rs.getDouble(4);
					creditsAdjustment = rs.getDouble(6);
					
					// E.g. 10.0 compute plus 0.5 cloud services gives 10.5, and an adjustment of
					// -0.5 makes the billed total 10.0.
					creditsUsedTotal=creditsUsed+cloudServicesCredits;
					totalCreditsUsed=creditsUsedTotal+creditsAdjustment;
					
					if((usageDate!=null)&&(usageDate.trim().length()>0))
						usageDate=usageDate.trim();
					
					// Stored row: date, compute, cloud services, their sum, billed total.
					ArrayList List = new ArrayList();
					List.add(usageDate);
					List.add(new Double(creditsUsed));
					List.add(new Double(cloudServicesCredits));
					List.add(new Double(creditsUsedTotal));
					List.add(new Double(totalCreditsUsed));
					
					// One entry per service type; a repeated type overwrites the earlier row.
					metricsHash.put(serviceType, List);
					
					prevDate=usageDate;
					
				}
				closeRS(rs);
				closeST(st);
				closeConn(conn);
				
				System.out.println(entity+" metricsHash :"+metricsHash+" targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo);
				
				// An empty result reports measureCount zeros under Summary, adds no per-service
				// rows and leaves prevMetricHash untouched.
				if((metricsHash!=null)&&(metricsHash.size()==0)){
					ArrayList summaryList=new ArrayList();
					
					
						for(int j=0;j<measureCount;j++){
						summaryList.add(new Double(0));
					}
						
					System.out.println(entity + " Query results empty, Info :"+"Summary"+" summaryList :"+summaryList);
					addNewMeasure("Summary",summaryList);
				}	
				else
				{	
					double computeCredits=0;
					double cloudService=0;
					double creditAdjustment=0;
					double totalCredits=0;
					double credit_Billed=0;
					double prevCreditBilled=0;
					
				// Hashtable key order is not defined, so services may be reported in any order.
				Enumeration enumKeys=metricsHash.keys();
				
				
				while(enumKeys.hasMoreElements()){
					serviceType=(String)enumKeys.nextElement();
					ArrayList List=(ArrayList)metricsHash.get(serviceType);
					double proportion=0;double growthRate=0;
					
					if((List!=null)&&(List.size()>0)){
						
					
					usageDate=(String)List.get(0);
					
					double serviceComputeCredits = getDoubleVal((Double)List.get(1));
					double serviceCloudService = getDoubleVal((Double)List.get(2));
					// Index 3 holds the compute plus cloud-services sum, so this third measure and
					// the creditAdjustment total carry that sum, not column 6.
					double serviceCreditAdjustment = getDoubleVal((Double)List.get(3));
					credit_Billed = getDoubleVal((Double)List.get(4));
					
					
					ArrayList measureList=new ArrayList();
					measureList.add(new Double(serviceComputeCredits));
					measureList.add(new Double(serviceCloudService));
					measureList.add(new Double(serviceCreditAdjustment));
					measureList.add(new Double(credit_Billed));
						
					
					// Running totals across all services feed the Summary row.
					computeCredits = computeCredits+serviceComputeCredits;
					cloudService = cloudService+serviceCloudService;
					creditAdjustment = creditAdjustment+serviceCreditAdjustment;
					totalCredits = totalCredits+credit_Billed;
					
					
					
					
					System.out.println(entity + " prevMetricHash :"+prevMetricHash+" targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo);
					
					// A service seen in the previous poll gets a growth rate; a new service, or
					// any service on the first poll, gets 0.
					if((prevMetricHash!=null)&&(prevMetricHash.containsKey(serviceType))){
						
						double prevComputeCredits = 0;
						
						 
						List =(ArrayList)prevMetricHash.get(serviceType);
						prevCreditBilled = getDoubleVal((Double)List.get(4));
						
						System.out.println(entity + " credit_Billed :"+credit_Billed);
						System.out.println(entity + " prevCreditBilled :"+prevCreditBilled);
						System.out.println(entity + " usage_date :"+usageDate);
						System.out.println(entity + " prevDate :"+prevDate);
						
						// Growth is the rise in billed credits since the previous poll divided by
						// timeSinceLastTest, e.g. 12.5 now and 10.0 before over 5 gives 0.5; a
						// drop or no change leaves 0.
						if(usageDate.equals(prevDate)){
							double delta=credit_Billed-prevCreditBilled;
							
							if(delta>0)
								growthRate=(delta)/timeSinceLastTest;
							
						}
						else
							growthRate=0;
						 
						measureList.add(new Double(growthRate));
						
					}else
						measureList.add(new Double(0));
					
					
					
					System.out.println(entity + " service :"+serviceType+" measureList :"+measureList+" targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo);	
					addNewMeasure(serviceType,measureList);
				}
				}
				
				// A shallow copy of this poll's rows becomes the baseline for the next poll, taken
				// only after every service has been compared with the old one.
				prevMetricHash = (Hashtable)metricsHash.clone();
				
				ArrayList summaryList=new ArrayList();
				summaryList.add(new Double(computeCredits));
				summaryList.add(new Double(cloudService));
				summaryList.add(new Double(creditAdjustment));
				summaryList.add(new Double(totalCredits));
				// The fifth Summary slot, where services carry a growth rate, holds the fixed
				// value -5.
				summaryList.add(new Double(-5));
				
				System.out.println(entity + " Info :"+"Summary"+" summaryList :"+summaryList);
				addNewMeasure("Summary",summaryList);

				}
			
			
		}catch(Exception e){
			logToErrorFile("ERROR:",entity + " Exception while executing computeMeasures for the targetHost "+ targetHost+ " reportingName :"+ reportingName +" portNo :"+ portNo,e.toString());
			e.printStackTrace();
			return;
		}finally{
			// Runs after the early close above as well; closing an already closed JDBC object has
			// no effect.
			closeRS(rs);
			closeST(st);
			closeConn(conn);
		}
	}
	
	/**
	 * Each close helper swallows any error, so cleanup in finally never throws.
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
	 * Returns "-" for null or blank input, otherwise the trimmed text.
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
	 * Loads the driver by name and connects with the instance properties; failures are logged and
	 * return null, which computeMeasures treats as the end of the poll.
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
	 * Five polls ten seconds apart, so from the second poll on, services seen before get a growth
	 * rate.
	 */
	public static void main(String[] args) {
		
		SFCreditStatTest test=new SFCreditStatTest(args);
		for (int i=0; i < 5;i++){
			try{
				test.computeMeasures(new Hashtable());
				Thread.sleep(10000);
			}catch(Exception e){
			}
			
		}
			
	}
	
}
