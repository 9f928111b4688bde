/*
 * Gathers, for one SQL Server instance, the data files, log files and filegroups of every
 * database. It caches them in static tables keyed by reportingName, port and instJDBC, so every
 * object with the same key shares one result. computeValues takes a per-key lock and calls
 * collectMeasures once at least 0.9 of measurePeriod has passed since that key's last run. It
 * caches a successful result, then reloads Filedata, Logdata and Groupdata from the caches.
 * collectMeasures fills those fields by running sp_databases against master, then sp_helpfile and
 * sp_helpfilegroup inside each listed database.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

public class SqlFiles extends SqlDbCollection {
 Properties Filedata;
 Properties Logdata;
 Properties Groupdata;
 /**
  * These static caches are keyed by index and hold the Properties that collectMeasures built;
  * every object sharing the key reads them back.
  */
 private static Hashtable FiledataHash = new Hashtable();
 private static Hashtable LogdataHash = new Hashtable();
 private static Hashtable GroupdataHash = new Hashtable();

 private static  Hashtable htLastTime = new Hashtable();
 /**
  * Lock that guards the creation of per-key lock objects in syncHash.
  */
 private static String syncFlag = new String("sree!");
 String index = "";
 private boolean connFlag = false; 
 /**
  * Maps each key to the single String instance used as that key's lock.
  */
 private static Hashtable syncHash = new Hashtable();
  
 public SqlFiles(final String args[]) {
  super(args);

 }

 private boolean collectMeasures() {
  Connection conn = null;
  Statement sta = null;
  ResultSet rs = null;
  String[] arrKeys = null;
  int dbCount = 0;

  	String extConfig = "";
  
  	Filedata = new Properties();
  	Logdata = new Properties();
  	Groupdata = new Properties();

  try {
   conn = getConnection(driverName, targetHost, portNo, "master", user,
     pwd,domainJDBC,instJDBC, sslJDBC, timeout);

   if (conn == null) {
	   // computeValues reads this after loading the caches, then logs the missing connection and
	   // returns false.
	   connFlag = true;
    configError = true;
    return false;
   }


   try {
     
    sta = conn.createStatement();        
    sta.setQueryTimeout(15);
       
   } catch (Exception e) {
   	e.printStackTrace();
    closeConn(conn);
    
    return false;
   }
   String sqlstm = "";
   String dbLogList = "";
   double dbUpTimeSecs =0;
   double dbUpTimeDays =0;

      		sqlstm = "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info";    		
    		sta.setQueryTimeout(20);
     		rs = sta.executeQuery(sqlstm);
     		while (rs.next()) {
      			dbUpTimeSecs = stringToDouble(rs.getString(1));
    		}
   		System.out.println(entity+" uptime::"+dbUpTimeSecs+"::measurePeriod::"+measurePeriod);

    closeRs(rs);
   
	 
   	// Uptime is in seconds and measurePeriod is compared in milliseconds. For example, 120 s
   	// becomes 120000, which is at or below a 300000 period, so the server counts as restarted
   	// within the period. The cached results for index are dropped, and computeValues then reports
   	// false with empty data.
   	dbUpTimeSecs = dbUpTimeSecs *1000;
   	if(dbUpTimeSecs <= measurePeriod )
   	{
    	closeStmt(sta);
    	closeConn(conn);
	System.out.println(entity+" uptimeInMillis::"+dbUpTimeSecs+"::measurePeriod::"+measurePeriod+"::>> Return");
	FiledataHash.remove(index);
	LogdataHash.remove(index);
  	GroupdataHash.remove(index);
     	return false;
   	}
   
    sqlstm = "exec sp_databases";    
    rs = sta.executeQuery(sqlstm);            
    if (rs == null) {
     configError = true;
     closeStmt(sta);
     closeConn(conn);     
     return false;
    }  

    int numCols=rs.getMetaData().getColumnCount();
    ArrayList dbArray = new ArrayList();
    String item = null;
       
    while (rs.next()) {      
     dbArray.add(rs.getString(1));
    }
    try {
     rs.close();
    } catch (Exception et) {}
    String instNameSql = "";
    int arrSize = dbArray.size();
    for (int inst = 0; inst < arrSize; inst++) 
    {
     item = ((String) dbArray.get(inst)).trim();     
     // The database name is wrapped in double quotes with embedded quotes doubled, so a database
     // named a"b gives exec "a""b".dbo.sp_helpfile.
     sqlstm = "exec " + "\"" + item.replace("\"", "\"\"") + "\"" + ".dbo.sp_helpfile";
     System.out.println("sqlstm:"+sqlstm);
     rs = sta.executeQuery(sqlstm);     
     if (rs != null) {
      String filegroupname = "";
        while (rs.next()) {
    
    int filecount = 0;
    String infoname = rs.getString("name").trim();
    System.out.println("InfoName : "+infoname);
    int infovalue = rs.getInt("fileid");
    System.out.println("N value is : "+infovalue);
   String value = rs.getString("filename").trim();
   filegroupname = rs.getString("filegroup");
   if(filegroupname == null)
    filegroupname = "-";
   
   // log files (.LDF) carry no filegroup
   boolean logFileflag =true;
   // Value layout: a data file gives path,filegroup,growth,maxsize, and a file ending in .LDF (any
   // case) gives path,growth,maxsize.
   if(value.toUpperCase().endsWith(".LDF")){  logFileflag =false; }
   if(logFileflag) value = value + ","+filegroupname.trim();
   value =   value+","+rs.getString("growth").trim();
   value =  value+","+rs.getString("maxsize").trim();
        
    if(logFileflag)
    {
     // Entries are keyed by logical file name only, so a file with the same logical name in a
     // later database replaces the earlier entry.
     Filedata.put(infoname,value);
    }
    else
    {
     Logdata.put(infoname,value);
    }
    System.out.println("FileData : " +Filedata);
    System.out.println("LogData : " +Logdata);
   }
       try {
        rs.close();
       } catch (Exception et) {}
      }
   }        
    for (int inst = 0; inst < arrSize; inst++) {      
     item = ((String) dbArray.get(inst)).trim();    
     sqlstm = "exec " + "\"" + item.replace("\"", "\"\"") + "\"" + ".dbo.sp_helpfilegroup";     
     rs = sta.executeQuery(sqlstm);     
     if (rs != null) {
      String filegroupname = "";
      while (rs.next()) { 
      // The key is database:filegroup, and the value is that group's file count as text.
      String pkey = item+":"+rs.getString("groupname");
       pkey = pkey.trim();
       String savePValue = rs.getString("filecount").trim();
       Groupdata.put(pkey,savePValue);
      }
       try {
        rs.close();
       } catch (Exception et) {}
      }
     } 
   }
   catch (Exception e) {
    e.printStackTrace();
    configError = true;
    return false;
   } finally {     
    closeRs(rs);
    closeStmt(sta);
    closeConn(conn);  
   }
   return true;
 }

 @Override
 public boolean computeValues() {

	   boolean retStatus = true;
	    index = reportingName + ":" + portNo+":"+instJDBC;
	     
	    String key = reportingName + ":" +portNo+":"+instJDBC;        
	    
	    String keyObj = new String("");

	    // Double-checked lookup: the unsynchronized get serves the common case. The recheck under
	    // syncFlag ensures only one String is stored per key, so concurrent callers for the same
	    // instance lock the same object.
	    String keyAvl = (String) syncHash.get(key);
	    if(keyAvl == null) {
	    synchronized (syncFlag) {
	        keyAvl = (String) syncHash.get(key);
	     if(keyAvl == null) {
	     keyObj = new String(key);
	     syncHash.put(key,key);    
	     } else {keyObj = keyAvl;}
	    }
	    } else {keyObj = keyAvl;}
	    
	    
	   // Serializes collection and cache access for one key while other keys proceed
	   // independently.
	   synchronized (keyObj) {
	        
	      long currentTime = System.currentTimeMillis();
	      Long lastLong = null;
	      try {
		lastLong = (Long) htLastTime.get(index);
	      } catch(Exception e) {e.printStackTrace();}
	      
	      long lastTime = 0;
	      if(lastLong != null) lastTime = lastLong.longValue();
	      // The first call sees lastTime 0 and always collects. With measurePeriod 300000, a call
	      // 280000 ms after the last run collects (280000 >= 270000), while one 200000 ms after it
	      // reuses the cache.
	      if (currentTime - lastTime >= .9 * measurePeriod) {             
	      	
	      // The time is stamped before collecting, so a failed collection still holds off retries
	      // until the window passes.
	      htLastTime.put(index,new Long(currentTime));
		  retStatus = collectMeasures();
		  
		  // Only a successful run replaces cached data. After a failure other than the
		  // recent-restart case, any earlier result stays cached and is reported again.
		  if(retStatus) {
	              if(Filedata != null) FiledataHash.put(index,Filedata);
	              if(Logdata != null) LogdataHash.put(index,Logdata);
	              if(Groupdata != null) GroupdataHash.put(index,Groupdata);
		  }

	      }
	     	      
	      // Reloaded even when this call skipped collection, so the fields show the shared result
	      // for index.
	      Filedata = (Properties) FiledataHash.get(index);
	      Logdata = (Properties) LogdataHash.get(index);
	      Groupdata = (Properties) GroupdataHash.get(index);

	      System.out.println(entity+" index::"+index+"::"+(new Date()));
	      System.out.println(entity+" FiledataHash::"+FiledataHash+"::"+(new Date()));
	      System.out.println(entity+" LogdataHash::"+LogdataHash+"::"+(new Date()));
	      System.out.println(entity+" GroupdataHash::"+GroupdataHash+"::"+(new Date()));
	  
	      // When nothing is cached yet, or the cache was dropped after a restart, empty data is
	      // substituted and failure is reported.
	      if(Filedata == null) {
	          Filedata = new Properties();
	          retStatus = false;
	      }
	      if(Logdata == null) {
	          Logdata = new Properties();
	          retStatus = false; 
	      }
	      if(Groupdata == null) {
	          Groupdata = new Properties();
	          retStatus = false; 
	      }
	                
	    
	   }

	      // A null connection overrides retStatus, even when cached data was just loaded.
	      if(connFlag) {
	       logToErrorFile(entity," MsSql db Connection  is null  "," Host IP Address is  " +targetHost);

	       return false;
	      }

	   return retStatus;

	 }
 
 
 
 
 
  /**
   * Runs one collection directly, bypassing the cache and the throttle; index is still empty at
   * this point.
   */
  public static void main(String args[]) {

  
  SqlFiles SqlFiles = new SqlFiles(args);
  boolean writeValue=SqlFiles.collectMeasures(); 
  if(writeValue) {}
  }
}
