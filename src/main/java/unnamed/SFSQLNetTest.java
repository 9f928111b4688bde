/*
 * Probes Snowflake by connecting and running SQL for every pairing of a configured warehouse and
 * database, and turns each run into seven numeric measures. The constructor parses the parameters
 * into three lists: dbList and queryList are paired by index, and warehouseList is the outer loop.
 * computeMeasures starts one SFSQLNetHelper thread per pairing, waits for it with checkForTimeout,
 * and reports its measureValList under the key "warehouse/db". When connecting or querying throws,
 * the helper or getConnection stores a shortened stack trace in sfSQLNetDDHash under that same
 * key, and SFSQLNetTest_DD reads it from there.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class SFSQLNetTest extends GenericTest
{
	//Snowflake params
    private String userName  = "";
    private String password  = "";
    private String databaseName = "";
    private String schemaName = "";
    private String warehouseName = "";
    private String role = "";
    
    /**
     * Connection properties shared by all runs: the constructor fixes schema and role, and each
     * helper thread overwrites warehouse, user, password and db on this one object just before it
     * connects.
     */
    private Properties props = new Properties();
    /**
     * Static, so one separator serves every instance; it is filled the first time any constructor
     * finds it empty.
     */
    private static String fieldSep = new String("");
    
    /**
     * A distinct String object, made with new, used only as the monitor that guards the first
     * assignment of fieldSep.
     */
    private static String lock = new String("x");
    private String snowflakeURL = "";
    
    public Hashtable failedLoginHash = new Hashtable();
    
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
    
    
    /**
     * Loaded by reflection before each connection attempt so that DriverManager can find the
     * Snowflake driver.
     */
    private String driver = "net.snowflake.client.jdbc.SnowflakeDriver";
    
    private String additionalDb  = "";
    
    /**
     * Database names in run order, with the primary database first; index d pairs each name with
     * queryList.get(d).
     */
    ArrayList dbList = new ArrayList();
    /**
     * SQL statements, one per database index; the constructor pads this list so it is never
     * shorter than dbList.
     */
    ArrayList queryList = new ArrayList();
    private String queryStmt;
    
    
    /**
     * Shortened error stack traces keyed by "warehouse/db", each wrapped in a one-element list;
     * SFSQLNetTest_DD reads this table and freeTest replaces it.
     */
    public Hashtable sfSQLNetDDHash = new Hashtable();
    /**
     * Warehouses in run order, with the primary one first; each warehouse is tried against every
     * database.
     */
    private ArrayList warehouseList = new ArrayList();
    private String additionalWarehouse = "";
    
    /**
     * Reads and normalises the parameters; an exception inside the try is printed, and fields not
     * reached by then keep their initial values.
     */
    public SFSQLNetTest(String[] param) 
    {
        super(param);
        
        setMeasureCount(measureCount);
        
        
        try
        {
	        userName         = getValueForParam("user_name");
	        password         = getValueForParam("password");
	        databaseName     = getValueForParam("database_name");
	        warehouseName = getValueForParam("warehouse_name");
	        
	        additionalDb            = getValueForParam("additional_databases");
	        additionalWarehouse = getValueForParam("additional_warehouses");
	        
	        String valueForParam = getValueForParam("query");
	       
	        // The default query lists tables through information_schema; any parameter value other
	        // than "none" (in any case) replaces it.
	        queryStmt = "Select table_catalog, table_schema, table_name from information_schema.tables";
	        if (!valueForParam.equalsIgnoreCase("none"))
	        	queryStmt = valueForParam;
	        
	        
			// A missing value, or "NULL" or "none" in any case, means no setting and becomes the
			// empty string for the credentials, database and warehouse.
			if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
			{
				userName = "";
			}
			
			if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			{
				password = "";
			}
			
			if(databaseName == null || databaseName.equalsIgnoreCase("NULL") || databaseName.equalsIgnoreCase("none"))
			{
				databaseName = "";
			}
			
			if(warehouseName == null || warehouseName.equalsIgnoreCase("NULL") || warehouseName.equalsIgnoreCase("none"))
			{
				warehouseName = "";
			}
			
			
	        // The additional lists normalise to the literal "none" instead, which the list
	        // building below checks for.
	        if(additionalDb == null  || additionalDb.equalsIgnoreCase("NULL") || additionalDb.equalsIgnoreCase("none"))
	        {
	        	additionalDb = "none";
	        }
	        
	        if(additionalWarehouse == null  || additionalWarehouse.equalsIgnoreCase("NULL") || additionalWarehouse.equalsIgnoreCase("none"))
	        {
	        	additionalWarehouse = "none";
	        }
	        
	        
	        // Pipes become commas before the query is split, so "select a|b from t" runs as
	        // "select a,b from t".
	        queryStmt = queryStmt.replace('|', ',');
	        
	        
	        StringTokenizer st1 = null;
	        System.out.println("additionalDb::" + additionalDb );
	        // The pipe wins over the comma as separator: "A|B,C" splits only at the pipe, giving A
	        // and "B,C".
	        if(additionalDb.indexOf("|") > -1)
	        {
	        	st1 = new StringTokenizer(additionalDb,"|");
	        }
	        else if(additionalDb.indexOf(",") > -1)
	        {
	        	 st1 = new StringTokenizer(additionalDb,",");
	        }
	        
	        
	        // With a separator the primary database goes first, even when it is empty, and blank
	        // tokens are dropped; database_name MAIN with additional_databases "A, ,B" gives
	        // [MAIN, A, B].
	        if(st1 != null)
	        {
	        	dbList.add(databaseName);
	        	String tmpWareHouse = "";
	        		        	
	        	while(st1.hasMoreTokens())
	        	{
	        		tmpWareHouse = st1.nextToken();
	        		if(tmpWareHouse != null && tmpWareHouse.trim().length() > 0)
	            	{
	            		dbList.add(tmpWareHouse.trim());       		
	            	}
	        					
	        	}
	        }
	        
	        else
	        {
	        	// Without a separator, a single additional name is appended as given, untrimmed,
	        	// unless it is "none".
	        	dbList.add(databaseName);
	        	if (!additionalDb.equalsIgnoreCase("none"))
	        		dbList.add(additionalDb);
	        
	        }
	        
	        
	        // "~#~" in the query parameter stands for a semicolon separating queries
	        queryStmt = findAndReplaceString(queryStmt,"~#~",  ";");
	     
	        // Each semicolon-separated piece becomes one query; StringTokenizer skips empty
	        // pieces, so "q1;;q2" yields two queries.
	        StringTokenizer qy = new StringTokenizer(queryStmt, ";");	        
	        while(qy.hasMoreTokens()){
	        	queryList.add(qy.nextToken());
	        }
	        
	        
	        
	        int querySize = queryList.size();
	        int dbSize = dbList.size();
	        
	        String defaultQuery = "SELECT CURRENT_TIMESTAMP";
	        
	        // Pads with a light timestamp query until every database index has a query; two
	        // queries and three databases add one SELECT CURRENT_TIMESTAMP for the third.
	        while(!(querySize >= dbSize)) {
	        	queryList.add(defaultQuery);
	        	querySize = queryList.size();
	        }
	        
	        
	        StringTokenizer st2 = null;
	      
	        // The warehouse list is built the same way as dbList: pipe before comma, primary
	        // first, blank tokens dropped, and a value with no separator added whole unless it is
	        // "none".
	        if(additionalWarehouse.indexOf("|") > -1)
	        {
	        	st2 = new StringTokenizer(additionalWarehouse,"|");
	        }
	        else if(additionalWarehouse.indexOf(",") > -1)
	        {
	        	 st2 = new StringTokenizer(additionalWarehouse,",");
	        }
	        
	        
	        System.out.println(entity + "additionalWarehouse::" + additionalWarehouse);
	        if(st2 != null)
	        {
	        	warehouseList.add(warehouseName);
	        	String tmpWareHouse = "";
	        	
	        	while(st2.hasMoreTokens())
	        	{
	        		tmpWareHouse = st2.nextToken();
	        		if(tmpWareHouse != null && tmpWareHouse.trim().length() > 0)
	            	{
	            		warehouseList.add(tmpWareHouse.trim());       		
	            	}
	        					
	        	}
	        }
	        
	        else
	        {
	        	System.out.println(entity + " (st is null) additionalWarehouse::" + additionalWarehouse);
		        	
	        	warehouseList.add(warehouseName);
	        	if (!additionalWarehouse.equalsIgnoreCase("none"))
	        		warehouseList.add(additionalWarehouse);
	        }
	        
	        
			snowflakeURL = "jdbc:snowflake://" + targetHost + "." + "snowflakecomputing.com";

			// Schema and role are the same for every connection; the per-run settings are added
			// later by the helper thread.
			props.put("schema", "PUBLIC");
			
			props.put("role", "ACCOUNTADMIN");
			
			
			// this is needed for DD
	        if(fieldSep.length() == 0)
	        {
	        	synchronized(lock)
	        	{
	        		if(fieldSep.length() == 0)
	        			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
	        	}
	        }
        }
        catch(Exception e)
        {
        	e.printStackTrace();       
        }
      
        // Set outside the try, so it holds even when parameter parsing threw.
        needAgentlessDD = true;
    }
    
    
	
	/**
	 * Runs each pairing one at a time; two warehouses and three databases give six runs, keyed
	 * W1/D1 through W2/D3. An exception that escapes the loops is logged and ends the remaining
	 * runs for this call.
	 */
	public void computeMeasures(Hashtable ehcache)
    {
        String query = null;
        String dbName = null;
        
        try
        {
        	
        	
            System.out.println(entity + " :dbList:" + dbList + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
            System.out.println(entity + " :queryList:" + queryList + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
            System.out.println(entity + " :warehouseList:" + warehouseList + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);

        	for (int w = 0; w < warehouseList.size(); w++){
        	
        		String warehouse = (String)warehouseList.get(w);	

        		// Only non-blank names are trimmed; a blank entry is passed on unchanged.
        		if(warehouse != null && warehouse.trim().length() > 0) {
        			warehouse = warehouse.trim();
        		} 
        		
        		System.out.println(entity + " warehouse :" + warehouse);
        		

         		for(int d=0;d < dbList.size();d++){
         			
         			// Fallback values for a timed-out run: 0 for the executed and connection
         			// status, and -5 for the timings and counts.
         			double queryStmtExecuted= 0; 
         			double queryExecTime = -5; 
         			double connectionStatus = 0;
         			double queryExecDuration = -5;
         			double rowSetFirstAvailable = -5; 
         			double rowSetDuration = -5; 
         			double numberofRows = -5; 
         			double connectionTime = -5; 
         			
         			errorMsg = "";

                        dbName = (String)dbList.get(d);
                        

                        // The query is picked by database index, so the same query runs on one
                        // database under every warehouse.
                        query = (String)queryList.get(d);
                        
                        if(dbName != null && dbName.trim().length() > 0)
                        {
                        	dbName = dbName.trim();
                        }
                        
                        // The value is in milliseconds: checkForTimeout compares it with summed
                        // sleep times in ms, so 20000 means 20 seconds, which is why the log line
                        // divides by 1000.
                        long timeoutSecs  = 20000;
                       
                        System.out.println(entity + " :dbName:" + dbName + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
                        System.out.println(entity + " :query:" + query + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
                        System.out.println(entity + " :timeoutSecs:" + timeoutSecs/1000 + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
                         
                         long st = System.currentTimeMillis();     
                         // The helper starts its own thread in its constructor, so the run begins
                         // here.
                         SFSQLNetHelper helper = new SFSQLNetHelper(dbName, query, warehouse);
                         
                         System.out.println(entity + " :Thread Starttime:" + st + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
                         // Blocks until the helper sets done or 20 seconds pass; false means the
                         // helper was interrupted and stopped.
                         boolean b = checkForTimeout(helper, timeoutSecs);
                         long et = System.currentTimeMillis();
                         
                         System.out.println(entity + " :Thread Endtime:" + et + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
                         long diff = (et - st)/1000;
                         System.out.println(entity + " :Duration:" + diff + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
                         
  
                         
                         // Read after the wait, it holds whatever the helper appended, which may
                         // be nothing when the helper failed or was stopped.
                         ArrayList measureList = helper.measureValList;
                         System.out.println(entity + " :measureList:" + measureList + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
                         
                         System.out.println("b:" + b);
                         
                         // Key shared with sfSQLNetDDHash and SFSQLNetTest_DD, for example
                         // "WH1/SALES".
                         String info = warehouse + "/" + dbName;
                         if(b == true)       	
                         {
                         	System.out.println(entity + " info :" + info + " :measureList:" + measureList + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
                         	addNewMeasure(info, measureList);                    
     
                         }
                         else
                         {
                         	System.out.println(entity + " :Timeout happened for info  ::" + info + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
                         	System.out.println(entity + " :measureList:" + measureList + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
                         	
                         	logToErrorFile("ERROR",entity," Timeout happened for info  :" + info + ":: targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                         	
                         	//in case if its Timeout
                         	 if (measureList == null || measureList.size() == 0) {
                         		 // Filled only when the helper appended nothing, so a partial list
                         		 // from a stopped helper is reported as it is. A helper that threw
                         		 // never sets done, so its run also reaches this branch after the
                         		 // full wait.
                         		 measureList.add(new Double(queryStmtExecuted)); 
                         		 measureList.add(new Double(queryExecTime)); 
                         		 measureList.add(new Double(connectionStatus)); 
                         		 measureList.add(new Double(queryExecDuration)); 
                         		 measureList.add(new Double(rowSetDuration)); 
                         		 measureList.add(new Double(numberofRows)); 
                         		 measureList.add(new Double(connectionTime)); 
                         	 }
                         	
                         	
                         	addNewMeasure(info, measureList);
                         	
                       }
         				
        			}		// end second for  
        		} 	//first for	
        } // try
        
        catch(Exception e)
        { 
        	logToErrorFile("ERROR:",entity + " Exception while executing computeMeasures for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :"  +portNo,e.toString());
        	e.printStackTrace();      
        }   
        
    }
    
    /**
     * One probe run on its own thread; computeMeasures reads done and measureValList, which run
     * sets only on its normal path.
     */
    class SFSQLNetHelper extends Thread
    {
        /**
         * Set by run once connecting, querying and cleanup have finished without an exception,
         * including the case where no connection was made.
         */
        public boolean done = false;
        private String test = "";
        private String dbname = "";
        private String wareHouse = "";
        private String queryStr = "";
         
       
        public ArrayList measureValList  = null;
        
        
        public SFSQLNetHelper(String dbname, String queryStr,String wareHouse)
        {
           this.dbname = dbname;
           this.queryStr = queryStr;
           this.wareHouse = wareHouse;
           measureValList = new ArrayList();
           // The thread starts during construction, so callers must not call start again; a second
           // start throws IllegalThreadStateException.
           start();
        }
        
        /**
         * Connects, runs queryStr, counts rows and records timings in seconds; 100 means yes, 0
         * means no, and -5 means the value was not measured.
         */
        public void run(){
        	
        	Connection conn = null;
        	Statement st = null;
        	ResultSet rs = null;
        	
        	double queryStmtExecuted= 0;
        	double queryExecTime = -5; 
			double connectionStatus = 0;
			double queryExecDuration = -5;
			double rowSetFirstAvailable = -5;
			double rowSetDuration = -5;
			double numberofRows = -5; 
			
			int countRows = 0;		
			
    		String info = wareHouse + "/" + dbname;

        	
            try {
            	
            	System.out.println(" dbname :" + dbname);
            	System.out.println(" wareHouse :" + wareHouse);
                   	
        		long startTime = 0;  
        		long endTime = 0;
        		long startTime1 = 0;
        		long endTime1 = 0;
            	
            	// startTime comes before connecting, so queryExecTime and queryExecDuration
            	// include the connect time; startTime1 is taken after the connection is made.
            	startTime = System.currentTimeMillis();            
                
                String strUrl = snowflakeURL;                
 
                // These writes go to the outer props object that getConnection passes to
                // DriverManager.
                props.setProperty("warehouse", wareHouse);
                props.setProperty("user", userName);
                props.setProperty("password", password);
                props.setProperty("db", dbname);
                
                try {
                	Class.forName(driver);
                	// A failed connect returns null instead of throwing, and the trace is already
                	// stored in sfSQLNetDDHash by then.
                	conn = getConnection(driver, snowflakeURL, props, info);
        		} catch (Exception ioe) {
        			ioe.printStackTrace();
        		}
                

                
                // Without a connection the query steps are skipped and the measures keep their
                // defaults, but done is still set below.
                if(conn == null){                  	
                	connectionStatus = 0;
                	System.out.println("Error in getting database connection");
                	
                	logToErrorFile("ERROR",entity," Connection is null for URL:" + strUrl + " : targetHost :" + targetHost + " reportingName :" + reportingName + " Port :"  + portNo); 
                } else{
                    	
                	System.out.println(entity + " Connection established Successfully..for  URL:" + strUrl + " : targetHost :" + targetHost + " reportingName :" + reportingName + " Port :"  + portNo);
                	connectionStatus = 100;
                	startTime1 = System.currentTimeMillis();
                	
                	try{
                		st = conn.createStatement();
                	} catch (Exception e) {
                		
                		logToErrorFile("ERROR:",entity + " Failed to Create Statement" + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :"  + portNo,e.toString());
                		closeST(st);
                		closeConn(conn);
                		e.printStackTrace();
                	}
                	
                	rs = st.executeQuery(queryStr);
                	
                	//checking query executed or not
                	if(connectionStatus == 100){
                		queryStmtExecuted =100;
                		
                		endTime = System.currentTimeMillis();
                		
                		// For example, connecting and executing that end 1500 ms after startTime
                		// give 1.5 seconds.
                		queryExecTime = (double)(endTime - startTime)/1000; 
                	}
                	else{
                	   queryStmtExecuted = 0;
                    }
                	
                	// Rows are counted by walking the whole result; rowSetFirstAvailable turns 100
                	// on the first row, so an empty result leaves it and rowSetDuration at -5.
                	if(rs != null){
            			try{
  		            		 while(rs.next()){
  		            			rowSetFirstAvailable = 100;
  		            			countRows++;
		            		 }
  		            	}
  		            	catch(Exception e) {
  		            		
  		            		// A failure during iteration reports zero rows, while
  		            		// rowSetFirstAvailable may already be 100.
  		            		countRows = 0;
  		            	}
  		
            			endTime1 =System.currentTimeMillis();
            			if(rowSetFirstAvailable == 100){
            				rowSetDuration = (double)(endTime1 - startTime1)/1000;
            			}
            		}
            		else{
            			rowSetFirstAvailable = 0;           			
            			rowSetDuration = -5;           			
            		}
                	   	endTime1 = System.currentTimeMillis();
                		
                		// Covers the span from before connecting to after the last row; 4200 ms
                		// after startTime gives 4.2.
                		queryExecDuration = (double)(endTime1 - startTime)/1000; 

                		numberofRows = countRows; 
                		
                	 }
            			
            			// Resources are closed here and again in finally; the close helpers ignore
            			// null and swallow exceptions, and JDBC treats closing a closed object as
            			// a no-op.
            			closeRS(rs);           		                   		                  		
                        closeST(st);                             
            			closeConn(conn);
            			
            			done = true;
            			// The seven values go in this order: queryStmtExecuted, queryExecDuration,
            			// connectionStatus, queryExecTime, rowSetFirstAvailable, rowSetDuration,
            			// numberofRows.
            			measureValList.add(new Double(queryStmtExecuted));
            			measureValList.add(new Double(queryExecDuration));
            			measureValList.add(new Double(connectionStatus));
            			measureValList.add(new Double(queryExecTime));          			
            			measureValList.add(new Double(rowSetFirstAvailable));
            			measureValList.add(new Double(rowSetDuration));
            			measureValList.add(new Double(numberofRows));
            			
            			System.out.println(entity + " :End of method:" + measureValList  + " targetHost:" + targetHost  + " reportingName :" + reportingName + " Port :" + portNo);
                	} 
                
             catch (Exception e)
             {
            	 // A trace longer than 1024 characters after trimming is cut to its first 1023, so
            	 // a 3000-character trace keeps 1023; it replaces any entry already stored for
            	 // this key.
            	 String err = EgInstallInfo.getStackTraceAsString(e).toString();
            	 
            	 
            	 if(err != null && err.trim().length() > 1024)
             	{
            		 err = err.substring(0, 1023);
             	}
              
            	 // A local list that shadows the dbList field; it wraps the single trace string
            	 // for SFSQLNetTest_DD.
            	 ArrayList dbList = new ArrayList();
            	
            	 dbList.add(err);
            	 sfSQLNetDDHash.put(info, dbList);
            	 
                 logToErrorFile("ERROR",entity, "Error executing SQL query. " + errorMsg);  
                 e.printStackTrace(); 
                 
             }
        
            finally{
            	closeRS(rs);           		                   		                  		
                closeST(st);                             
    			closeConn(conn);
            }
		}
    }       
    
    //-------------------------------------------------------------------------
    //Free the resources if any
    public void freeTest()
    {
    	// Drops all stored traces by replacing the table instead of clearing it, so a reader still
    	// holding the old table keeps its contents.
    	sfSQLNetDDHash = new Hashtable();
    }
    
    /**
     * Closes a non-null result set and swallows any exception, so cleanup never throws; closeST
     * and closeConn follow the same pattern.
     */
    private void closeRS(ResultSet rs)
    {
        try
        {
        	if(rs != null)
			{
			    rs.close();
			}
        	rs = null;
        }
        catch(Exception e)
        {
            rs = null;
        }
    }
    
    private void closeST(Statement st)
    {
        try
        {
        	if(st != null)
			{
			    st.close();
			}
        	st = null;
        }
        catch(Exception e)
        {
            st = null;
        }
    }

    private void closeConn(Connection conn)
    {
        try
        {
        	if(conn != null)
			{
			    conn.close();
			}
        	conn = null;
        }
        catch(Exception e)
        {
            conn = null;
        }
    }
    
    /**
     * Unboxes a Double, mapping null to 0.0.
     */
    private double getDoubleVal(Double db)
    {
    	double doubleVal = 0.0;
    	
    	if(db != null)
    	{
    		doubleVal = db.doubleValue();
    	}
    	
    	return doubleVal;
    }
    
    /**
     * Returns the trimmed text, or "-" for null or blank input; "  x " gives "x".
     */
    public String getValue(String str)
   	{
   		String value = "";
   		
   		if(str != null && str.trim().length() != 0)
   		{
   			value = str.trim();
   		}
   		else
   		{
   			value = "-";
   		}
   		
   		
   		return value;
   	}
    
    /**
     * Registers the driver, then opens the connection using the instance's props field, which the
     * calling helper has just filled. On any failure it stores the trace, cut to 1023 characters
     * when over 1024, in sfSQLNetDDHash under info and returns null.
     */
    public Connection getConnection(String driverClassName, String url, Properties properties, String info){
		
        Connection conn = null;         
        try {  	
        		
        	System.out.println(" snowflakeURL :" + url);       
        	//Initialize-register driver class
			try {
				// A missing driver class is only printed; DriverManager.getConnection then throws
				// for lack of a suitable driver, and the catch below handles that.
				Class.forName(driverClassName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}		
			//Get and return Connection from the DriverManager
	        conn = DriverManager.getConnection(url,props);	
        }       
        catch (Exception e) {
        	String err = EgInstallInfo.getStackTraceAsString(e).toString();
        
        	e.printStackTrace();          	
        
        	if(err != null && err.trim().length() > 1024)
         	{
        		err = err.substring(0, 1023);
         	}
          
        	ArrayList dbList = new ArrayList();
        	
        	dbList.add(err);
        	
        	sfSQLNetDDHash.put(info, dbList);
        	 
        	System.out.println(entity + " (New) sfSQLNetDDHash :" + sfSQLNetDDHash);
        	
            logToErrorFile("ERROR:",entity + " Exception while getting connection for the targetHost " + targetHost + " reportingName :" + reportingName + " portNo :"  +portNo,e.toString());
                        
            conn = null;
        }
        
        //return connection object
        return conn;
    }
    
    /**
     * Replaces every occurrence of strValueToFind by cutting the input at each match; "a~#~b~#~c"
     * appends "a;", then "b;", then the tail "c", giving "a;b;c".
     */
    private String findAndReplaceString(String input, String strValueToFind, String strReplaceWith)
	{
		StringBuffer sb = new StringBuffer();
		String tmp     = "";
		
		while(true)
		{			
	        if(input.indexOf(strValueToFind) > -1)
	        {
	        	tmp = input.substring(0,input.indexOf(strValueToFind)) + strReplaceWith;
	        	sb.append(tmp);	        	
	        }	        
	        else
	        {
	        	break;
	        }
	        
	        // Drops the consumed prefix and the token, so the next pass looks for the next
	        // occurrence.
	        input = input.substring(input.indexOf(strValueToFind) + strValueToFind.length(),input.length());
		}
		
		// Appends what follows the last token; "a~#~" leaves an empty tail and yields "a;".
		if(input.length() > 0)
		{
			sb.append(input);	
		}
		
		return sb.toString();
	}
    
    /**
     * Polls the helper's done flag every 250 ms and gives up once the summed sleep time reaches
     * timeoutSecs, which is in milliseconds; a value of 1000 gives checks at 250, 500, 750 and
     * 1000 ms, then the helper is stopped.
     */
    public boolean checkForTimeout(SFSQLNetHelper helper, long timeoutSecs)
    {
       
       long totalSleepTime = 0L;
       long sleepTime      = 250L;   // check for response each so many miliseconds
       long timeoutTime    = timeoutSecs;
       final Thread thread = Thread.currentThread();
      
       while(true)
       {
             // done is checked after each sleep and before the timeout test, so a helper that
             // finishes during the last interval still counts as success.
             suspendForPeriod(sleepTime);
         
             if(helper.done)
             {                   	
                return true;
             }
         
             totalSleepTime += sleepTime;
             if(totalSleepTime >= timeoutTime)
             {
             	// Ends the helper with interrupt and then Thread.stop, so it may die partway
             	// through run with measureValList only partly filled.
             	helper.interrupt();
            	thread.currentThread().yield();
            	helper.stop();
            	System.out.println(" ====> totalSleepTime is greater than timeout ,thread killed and checkForTimeout returned false ");
            	return false;
             }
             
             // Shortens the last interval to the time left; a timeout of 600 sleeps 250, 250, then
             // 100.
             sleepTime = (timeoutTime - totalSleepTime) < sleepTime ? (timeoutTime - totalSleepTime):sleepTime;
         
             if(sleepTime <= 0L)
             {
             	helper.interrupt();
            	thread.currentThread().yield();
            	helper.stop();
            	System.out.println(" ====> sleepTime less than zero ,thread killed and checkForTimeout returned false ");
            	return false;
             }
         }        
    }
    
    /**
     * Sleeps until the wall clock reaches start plus milliseconds, sleeping again for the
     * remainder after an early wake or an interrupt, whose exception is ignored.
     */
    public void suspendForPeriod(long milliseconds)
    {
      long start = System.currentTimeMillis();
      long stop  = start + milliseconds;
      while((milliseconds = stop - System.currentTimeMillis()) > 0L)
      {
         try
         {
            Thread.sleep(milliseconds);
         }
         catch(Exception e)
         {
         }
      }
    }
    
    
    /**
     * Builds the test from the command-line arguments and probes five times, ten seconds apart,
     * ignoring any exception.
     */
    public static void main( String args[] ) 
    {
    	SFSQLNetTest ct  = new SFSQLNetTest(args);
    	
    	for(int i=0;i<5;i++)
    	{    		
    		try
    		{
    			ct.computeMeasures(new Hashtable());
    			Thread.sleep(10000);
    		}
    		catch(Exception e)
    		{}
    		
    		
    	}
    	
    }
    
    

}
