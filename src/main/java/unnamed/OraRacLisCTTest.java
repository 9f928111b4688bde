/*
 * Measures, for each cluster instance, the rate of new sessions. It counts gv$session rows whose
 * logon_time falls within the last measure period, grouped by inst_id, and reports each count
 * divided by timeSinceLastTest as a measure keyed by instance. The first run that returns rows
 * reports -5 per instance; later runs report the rate. prevInfoList keeps the instance keys found
 * by the last run that got a connection, so a failed connection can report -1 for each of them.
 * computeMeasures delegates to debugComputeMeasures, and main calls it every three seconds.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraRacLisCTTest extends GenericTest
{
   private String oraSid; //SID
   private String userName; //username
   private String userPasswd; //password

   private boolean service= true;
   private String serviceName="";

   /**
    * -5 is reported on the first run and returned for blank or unparseable counts; -1 is reported
    * when no connection can be made.
    */
   private static final double DEFAULT_MINUS_FIVE = -5;
   private static final double DEFAULT_MINUS_ONE = -1;

   /**
    * Cleared only after a run whose query returned at least one row.
    */
   private boolean isFirstTime = true;
   /**
    * The measure period in minutes, recomputed only while isFirstTime is set.
    */
   private double measurePeriodForTest = 0;

   private ArrayList prevInfoList = new ArrayList();

   public OraRacLisCTTest(String[] args)
   {
      super(args);

      userName = getValueForParam("username");
      if (userName == null)
         userName = getValueForParam("user");
      userPasswd = getValueForParam("password");
      // The "orasid" parameter is used only when "info" is absent.
      oraSid = getValueForParam("info");
      if (oraSid == null)
         oraSid = getValueForParam("orasid");

      serviceName = getValueForParam("servicename"); //service taken

      if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
         userName = "";

      if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none"))
         userPasswd = "";

      if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
         oraSid = "";
      
      if (serviceName == null || serviceName.equalsIgnoreCase("NULL") ||
            serviceName.equalsIgnoreCase("none") || serviceName.length() == 0)
        // Setting default as SID.
         service = false;      

   }

   public void debugComputeMeasures(Hashtable metricHash,boolean  isTest)
   {
      Connection conn = null;
      Statement stmt = null;
      ResultSet rs = null;

      // <para> is replaced with the period in minutes, and sysdate - N/(24*60) reaches back N
      // minutes. Instance keys get a 'DB0' prefix, so inst_id 1 becomes "DB01".
      String query_count_per_db = "select 'DB0'||inst_id ,count(*) from gv$session  where logon_time >= sysdate - <para>/(24*60) group by inst_id";

      try
      {
			conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service,serviceName,userName,userPasswd, debug);
	
	      if (conn == null)
	      {
	         logToErrorFile("Error  :", entity, "Connection is null for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
			 System.out.println ("Connection is null ");
			   // Report -1 for every instance seen in the previous run
	         
	          for (int i =0;i<prevInfoList.size();i++){
	         	   ArrayList measureList=new ArrayList();
					String instanceId =(String)prevInfoList.get(i);
	          	for (int j = 0; j < measureCount; j++) 
	          		measureList.add(new Double(DEFAULT_MINUS_ONE));
          
	          	 System.out.println("Adding measureList :"+measureList);
					addNewMeasure(instanceId,measureList);	          		
	         }
	         return;
	      }else{
	           // The list is reset before the query, so it holds only keys returned by this run.
	           prevInfoList = new ArrayList();
	      }
	      try
	      {
				stmt = conn.createStatement();
		  }
	      catch (Exception e)
	      {
	         logToErrorFile("Error :",entity + " Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName, e.toString());
        	e.printStackTrace();
	         closeConn(conn);
	         return;
	      }
	      // The cast applies to measurePeriod before the division, so 300000 ms gives 5 and the
	      // placeholder becomes "5.0"; 90000 ms gives 1.
	      if (isFirstTime) measurePeriodForTest = (int)measurePeriod/60000;
	      	query_count_per_db = query_count_per_db.replaceFirst("<para>", String.valueOf(measurePeriodForTest));
	      	 System.out.println(entity +" query :"+query_count_per_db+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
	      rs = stmt.executeQuery(query_count_per_db);

	      Hashtable metricHashResult =new Hashtable();
	      
	     
	      String inst_id = "" ;
	      double countValue = 0;
	      while (rs.next())
	      {
	        inst_id  = rs.getString(1);
	        // A non-numeric or blank count is stored as -5 by getDoubleValue.
	        countValue  = getDoubleValue(rs.getString(2));
	        metricHashResult.put(inst_id,new Double(countValue));	
	        prevInfoList.add(inst_id);
	      }
	      closeRset(rs);	
	      closeStmt(stmt);
	      closeConn(conn);
	      
	      System.out.println(" metricHash :"+metricHashResult+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
	      
	      // The table is never null here; an empty result reports nothing and leaves isFirstTime
	      // set.
	      if (metricHashResult!= null && metricHashResult.size() >0){
	      	
				Enumeration enumr = metricHashResult.keys();
    			  // On the first run each instance reports -5 instead of a rate.
    			  if (isFirstTime){
    			  	while(enumr.hasMoreElements()){	    	
	        				String instanceId =(String)enumr.nextElement();	       
	        				ArrayList measureList = new ArrayList();	        	
	        					measureList.add(new Double(DEFAULT_MINUS_FIVE));	      		
	      				
						addNewMeasure(instanceId,measureList); 
						System.out.println(" instanceID :"+instanceId+" measureList :"+measureList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);	      				
	      			}	
	      			isFirstTime = false;  	    	
	      		}else{  
	      			  
	      			while(enumr.hasMoreElements()){ 
	    	
						String instanceId =(String)enumr.nextElement();	       	    	
	        				double newCountPerDBVal = getDoubleVal(((Double) metricHashResult.get(instanceId)));
	        				
	        				// For example, 30 new sessions with timeSinceLastTest 300 gives 0.1; a
	        				// stored -5 becomes 0.
	        				newCountPerDBVal = perSecCalc(newCountPerDBVal);
	        				ArrayList measureList = new ArrayList();
	        					measureList.add(new Double(newCountPerDBVal));	
	        					System.out.println(" instanceID :"+instanceId+" measureList :"+measureList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);	        	
	        				     addNewMeasure(instanceId,measureList);	
	      			}	      			  
	      		}
	      }
      }//end of try block
      catch (Exception e)
      {
         e.printStackTrace();
         logToErrorFile("Error :",entity + " computeMeasure() Exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName,e.toString());
      }finally {
   	  	closeRset(rs);
      	closeStmt(stmt);
      	closeConn(conn);
      }     
   }
   
   /**
    * A null value yields 0.
    */
   public double getDoubleVal(Double value)
   {
      double dbDouble = 0;
      if (value != null)
      {
         dbDouble = ((Double)value).doubleValue();
      }
      return dbDouble;
   }
   /**
    * Returns new minus old when both are non-negative and the count did not fall; for example, 10
    * and 4 give 6, while 4 and 10 give -5.
    */
   private double getDiff(double newMetricVal,double oldMetricVal){

   	double diff = DEFAULT_MINUS_FIVE;
      if (newMetricVal  >= 0 && oldMetricVal >= 0 )
      {
         if (newMetricVal >= oldMetricVal) diff =newMetricVal - oldMetricVal;
      }	
	return diff;
   }
   private double perSecCalc(double newMetricVal){

   	double perSec =0;
      // A negative count or a non-positive interval gives 0 rather than dividing.
      if (newMetricVal >= 0 && timeSinceLastTest > 0)
      {
         perSec = newMetricVal / timeSinceLastTest;
      }
   	
	return perSec;
	}   
   /**
    * A null or blank string returns -5; an unparseable one prints its stack trace and also returns
    * -5.
    */
   private double getDoubleValue(String val)
   {
      double dbval = DEFAULT_MINUS_FIVE;
      if (val != null && val.trim().length() > 0)
      {
         try
         {
            dbval = Double.parseDouble(val);
         }
         catch (Exception x)
         {
            x.printStackTrace();
         }
      }
      return dbval;
   }
   /**
    * Errors while closing are ignored; nulling the parameter affects only the local copy.
    */
   void closeRset(ResultSet rset){
   try
      {
         if (rset != null) rset.close();
         rset = null;
      }
      catch (Exception x)
      {
         // Don't do anything
         rset = null;
      }
   }
   void closeStmt(Statement stmt){
   try
      {
         if (stmt != null) stmt.close();
         stmt = null;
      }
      catch (Exception x)
      {
         // Don't do anything
         stmt = null;
      }   	   
   }
   void closeConn(Connection conn){
   try
      {
         if (conn != null) conn.close();
         conn = null;
      }
      catch (Exception x)
      {
         // Don't do anything
         conn = null;
      }   	   
   }

	/**
	 * Regular collection runs with isTest set to false.
	 */
	public void computeMeasures(Hashtable metricHash)
	   {
	   
	   	debugComputeMeasures(metricHash,false);
	   	
	   }    
public static void main(String args[])
{
	OraRacLisCTTest t =new OraRacLisCTTest(args);
	// Loops forever, running one collection every three seconds on the same instance, so
	// isFirstTime and prevInfoList carry over between runs.
	while(true){
		int i =0;
		i++;
		try{Thread.sleep(3000);}catch(Exception e) {}
	t.debugComputeMeasures(new Hashtable(),true);
	}	
	
}        
}
