/*
 * Reports disk usage for each DB2 database on a server as four measures: usable, used and free
 * space in gigabytes, plus the used percentage. computeMeasures first connects to the configured
 * database, checks the server version, and lists database names from a snapshot query. The include
 * and exclude parameters then replace or trim that list. Each remaining database gets its own
 * connection and a tablespace query whose summed page counts are converted to gigabytes. The
 * version flags and the log counter keep their values between calls.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IBMDb2DbUsgTest extends GenericTest {
      private String user;
      private String password;
      private String dbName;
      /**
       * Bytes per gigabyte, 1073741824; page counts multiplied by the page size are divided by
       * this.
       */
      private double bytesToGB = 1024*1024*1024;
      /**
       * Stays true until a non-empty version string is read, so an empty version result makes the
       * next call try again.
       */
      private boolean isFirstTime = true;
      /**
       * Set once from the version check; while false, every call returns before the database list
       * is read.
       */
      private boolean isDB210Pt5AndAbove = false;
      /**
       * Counts calls skipped on older servers so the unsupported-version message is logged once
       * every five calls rather than on each call.
       */
      private int msgLogCounter = 0;
		
      private String includeDB="";
      private String excludeDB="";
      private String ssl = "";
      
      public IBMDb2DbUsgTest(String []args){
    		super(args);
    		setMeasureCount(measureCount);
    		user = getValueForParam("user");
    		password = getValueForParam("password");
    		dbName = getValueForParam("database");

      		includeDB = getValueForParam("include_db");
    		excludeDB = getValueForParam("exclude_db");
    		// A missing value, "NULL" and "none" are all folded into "none", which computeMeasures
    		// treats as no filter.
    		if(includeDB == null || includeDB.equalsIgnoreCase("NULL") || includeDB.equalsIgnoreCase("none")) {
    			includeDB="none";
    		}
    		if(excludeDB == null || excludeDB.equalsIgnoreCase("NULL") || excludeDB.equalsIgnoreCase("none")) {
    			excludeDB="none"; 
    		}

    		ssl = getValueForParam("ssl");
    		// Only "true", "y" or "yes", ignoring case and surrounding blanks, enable SSL;
    		// anything else, including a missing value, becomes "false".
    		if (ssl!=null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
    			ssl = "true";
    		}else{
    			ssl = "false";
    		}
      }
       
      @Override
      public void computeMeasures(Hashtable prevGenericMeasures) {
    		Connection connection=null;
    		Statement statement = null;
    		ResultSet resultSet = null;  
        	  DB2JdbcHelper dbConnectionHelper = null;
    		
    		ArrayList dbList = new ArrayList();
    		
        	try{

    			// This first helper points at the configured database and serves only the version
    			// check and the discovery of database names.
    			if (this.ssl.equalsIgnoreCase("true") ){
    				dbConnectionHelper = new DB2JdbcHelper(targetHost,portNo,user,password,dbName, this.ssl);
   				}else{
    				dbConnectionHelper = new DB2JdbcHelper(targetHost,portNo,user,password,dbName);
 		     	 }
        		
        		// MON_GET_TABLESPACE table function needs DB2 version 10.5 or above
        		if (isFirstTime) {
                	
        			 String db2Version = dbConnectionHelper.getVersion(entity, targetHost, portNo, user, password, dbName, reportingName);
              		 if(db2Version == null || db2Version.trim().length() <=0 ) {
              			 logToErrorFile("INFO" ,entity+" Failed to find the version details: ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
              			 return;
              		 }
              		 
              		 // MON_GET_TABLESPACE table function needs DB2 version 10.5 or above
              		 double dVal = 0;
              		 // A version that does not parse as a number leaves dVal at 0, so the server
              		 // is treated as below 10.5 and, with isFirstTime cleared, is never checked
              		 // again.
              		 try {
              			 dVal = Double.parseDouble(db2Version);
              		 }catch(Exception err) {}
              		 
              		 if (dVal >= 10.5) {
              			 isDB210Pt5AndAbove = true;
              		 }
              		 isFirstTime = false;
        		}

              	 if (!isDB210Pt5AndAbove ) {
              		// Trace from zero: call 1 logs and leaves the counter at 1; calls 2 to 5 raise
              		// it to 5 without logging; call 6 sees 5, logs, resets to 0 and ends at 1
              		// again.
              		if (msgLogCounter > 4 || msgLogCounter == 0) {
         				logToErrorFile("INFO" ,entity+" support from DB2 version 10.5 onwards: ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
         				msgLogCounter = 0;
         			}
              		msgLogCounter ++;
              		return;
              	 }

        		
        		connection = dbConnectionHelper.getConnection();
        		if(connection == null){
        			logToErrorFile("Error  :",entity," Connection is null for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
        			return;	
        		}
        		
        		String snapshotTable = dbConnectionHelper.getDbSnapshotFunction(connection);
        		// Only the DB_NAME column is read; each row gives one database known to the
        		// snapshot source returned by the helper.
        		String query = "SELECT DB_NAME FROM table("+snapshotTable+") DB";
        		
		  try{  
		    statement = connection.createStatement();  
		  }catch(Exception sqex){
        logToErrorFile("Error  :",entity+" Failed to create statement for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,sqex.toString());
			  sqex.printStackTrace();
        // The return still passes through the finally block below.
        dbConnectionHelper.closeConnection(connection);
			  return;
		  }		        		
	        	
        		String dbName = "";
	        	resultSet = statement.executeQuery(query);		    
	            while(resultSet.next()){
	            	dbName = resultSet.getString(1);	 
	            	// Names are trimmed when non-blank; null or blank values are still added to
	            	// the list as read.
	            	if (dbName != null && dbName.trim().length() > 0) {
	            		dbName = dbName.trim();
	            	}
	            	dbList.add(dbName);
	            }
		  
        	}
        	catch(Exception ex){
        		logToErrorFile("Error  :",entity+" while getting database list for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString());
        		ex.printStackTrace();
        	}
        	finally{
        		dbConnectionHelper.closeResultSet(resultSet);
		    dbConnectionHelper.closeStatement(statement);
		    dbConnectionHelper.closeConnection(connection);
	        }
    		
        	System.out.println(entity+" :includeDB:"+includeDB+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
    		System.out.println(entity+" :excludeDB:"+excludeDB+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
    		System.out.println(entity+" :From database dbList:"+dbList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
    			
		  // With no discovered databases nothing is reported, even when include_db names some.
		  if(dbList ==null || dbList.size()<=0){
			return;
		  }
		
		  if(dbList !=null && dbList.size()>0){
		      // A non-"none" include list replaces the discovered names entirely, so an included
		      // database is queried whether or not the snapshot listed it. Tokens are uppercased
		      // but not trimmed, so "A, B" yields "A" and " B".
		      if(includeDB != null && !includeDB.equalsIgnoreCase("none")) {
			dbList.clear();
			StringTokenizer st=new StringTokenizer(includeDB,",");
			while(st.hasMoreTokens()) {
			   dbList.add(st.nextToken().toUpperCase());			
			}
	       	    }
		
		    // Exclusion runs after inclusion and removes only entries exactly equal to the
		    // uppercased token; each token removes at most its first match.
		    if(excludeDB != null && !excludeDB.equalsIgnoreCase("none")) {
		        StringTokenizer st=new StringTokenizer(excludeDB,",");
			while(st.hasMoreTokens()) {
			      dbList.remove(st.nextToken().toUpperCase());			
			}
		    }
    		
		    System.out.println(entity+" :Finalized dbList:"+dbList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
    		
        	// The query sums usable, used and free pages over the tablespaces returned by
        	// MON_GET_TABLESPACE and averages their page size, so it yields one row per database.
        	String dbUsgQuery = "";
        	
        	//From DB2 version 10.5 support
			dbUsgQuery = "select sum(t.tbsp_usable_pages) usable_pages,sum(t.tbsp_used_pages) used_pages,sum(t.tbsp_free_pages) Free_pages,avg(TBSP_PAGE_SIZE)\"page_size\" from TABLE(MON_GET_TABLESPACE('',-2)) AS t";
			
			
        	System.out.println(entity+" :dbUsgQuery:"+dbUsgQuery+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
        	
        	double dUsableGB = 0.0;
        	double dUsedGB = 0.0;
        	double dFreeSpaceGB = 0.0;
        	double dPageSize = 0.0;
        	double usagePer = -5.0;
        	
        	boolean isSSLEnabled = false;
        	if (this.ssl.equalsIgnoreCase("true") ){
        		isSSLEnabled = true;
        	}
        	
        	// Each name becomes the database of a fresh helper and connection, so the usage query
        	// runs inside that database.
        	for(int dbCount=0; dbCount<dbList.size();dbCount++){
                	String infoDbName = (String) dbList.get(dbCount);
                	
                	System.out.println(entity+" :infoDbName:"+infoDbName+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                	
            		//Connecting to the respective databases in order to get their database usage stats
            		
              try{
                   if (isSSLEnabled ){
                      dbConnectionHelper = new DB2JdbcHelper(targetHost,portNo,user,password,infoDbName, this.ssl);
                   }else{
                      dbConnectionHelper = new DB2JdbcHelper(targetHost,portNo,user,password,infoDbName);
                   }
                
                   connection = dbConnectionHelper.getConnection();
                
                   if (connection == null) {
                        logToErrorFile("Error  :",entity," Connection is null for database:"+infoDbName+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                         // The continue still runs the finally block, which closes resources
                         // through the new helper.
                         continue;
                   }
                  
        			try{  
				  statement = connection.createStatement();  
			  }catch(Exception sqex){
          logToErrorFile("Error  :",entity+" Failed to create statement for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,sqex.toString());
				  sqex.printStackTrace();
          dbConnectionHelper.closeConnection(connection);
				  continue;
			  }		  
		  
				// Getting result values
				
				dUsedGB = 0.0;
				// Defaults are reset for each database so values from the previous database never
				// carry into this one's measures.
				dUsableGB = 0.0;
				dFreeSpaceGB = 0.0;
				dPageSize = 0.0;
				usagePer = -5.0;
				resultSet = statement.executeQuery(dbUsgQuery);
				while(resultSet.next()) {
				    dUsableGB = resultSet.getDouble(1);
				    dUsedGB = resultSet.getDouble(2);
				    dFreeSpaceGB = resultSet.getDouble(3);
				    dPageSize = resultSet.getDouble(4);
				    // DB2 usable,used,freespace pages
				    if (dPageSize > 0) {
				    	// Example with 4096-byte pages: 524288 usable pages give 2 GB and 262144
				    	// used pages give 1 GB, so usagePer is 1 / 2 × 100 = 50.
				    	dUsableGB = (dUsableGB*dPageSize)/bytesToGB;
				    	dUsedGB = (dUsedGB*dPageSize)/bytesToGB; 
				    	dFreeSpaceGB = (dFreeSpaceGB*dPageSize)/bytesToGB;
				    	// used percentage 
				    	if (dUsableGB > 0){
				    		// Zero usable space leaves usagePer at -5 instead of dividing by zero.
				    		usagePer = (dUsedGB/dUsableGB)*100.00;
				    	} 
				    }else{
				    	// Without a positive page size, used and free become -5, usagePer keeps
				    	// its -5 default, and usable keeps the raw value read.
				    	dUsedGB = -5;
				    	dFreeSpaceGB = -5;
				    }

				    // Measure order is usable GB, used GB, free GB, used percent, added under the
				    // database name as key.
				    ArrayList alMeasures = new ArrayList();
				    alMeasures.add(new Double(dUsableGB));
				    alMeasures.add(new Double(dUsedGB));
				    alMeasures.add(new Double(dFreeSpaceGB));
				    alMeasures.add(new Double(usagePer));
				    
				   
				    System.out.println(entity+" :measureList:"+alMeasures+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				    // To put  database usage measures in main result table 
			          addNewMeasure(infoDbName, alMeasures);
				}
			
              }
              catch (Exception e) {
                      logToErrorFile("Error  :",entity+" while collecting database usage measures for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
                      e.printStackTrace();
              } finally {
            	 dbConnectionHelper.closeResultSet(resultSet);
 		    	 dbConnectionHelper.closeStatement(statement);
 		    	 dbConnectionHelper.closeConnection(connection);
              }  
	      }
          }
     }
     
     /**
      * Runs one collection with the command-line parameters and an empty previous-measures table.
      */
     public static void main(String []args){
    	 Hashtable genericMeasures = new Hashtable();
    	 new IBMDb2DbUsgTest(args).computeMeasures(genericMeasures);
     }   
}
