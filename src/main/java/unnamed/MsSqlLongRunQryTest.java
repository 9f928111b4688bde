/*
 * Reports long-running requests on a SQL Server instance as measures for each database, plus
 * detail lines. The constructor turns the test parameters into connection settings, a row cap and
 * an elapsed-time threshold in milliseconds, and builds the SQL text. Each computeMeasures call
 * sets up connection options on its first run and repeats the version check until it gets an
 * answer. It then lists online user databases and runs the request query. Each row feeds a running
 * total, maximum and count for its database and also becomes a formatted detail line. Measures go
 * out through addNewMeasure, and detail lines stay in longRunDDHash until freeTest replaces it.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlLongRunQryTest extends GenericTest  {

   /**
    * Detail lines by info name, filled in computeMeasures. A cycle only overwrites infos that had
    * rows, so other infos keep their last lines until freeTest swaps in an empty table.
    */
   public  Hashtable longRunDDHash = new Hashtable();
   private String user = new String("");
   private String passwd = new String("");  
   private String instance = new String("");  
   private String domain=new String("");
   private String ssl = "false";
   private String recordsCount="";
   private String elapsedTimeSec ="";
   /**
    * Threshold in milliseconds used in s_query3. It stays 10000 when avg_elapsed_per_exec is
    * missing, none or not numeric; otherwise it is seconds times 1000 passed through round, e.g.
    * 2.5 gives 2500 before rounding.
    */
   public String elapsedTimeExec ="10000";;
   
   private boolean isvalidTest=false;
   /**
    * Becomes true only once checkVersion returns a non-empty list, so until then every call
    * repeats the check.
    */
   private boolean validCheckDone=false;
   /**
    * Shared by all instances and loaded lazily from EgTesterInfo. The emptiness test is repeated
    * inside the sync0 lock, so a caller that waited on the lock does not load it a second time.
    */
   private static String fieldSep = new String("");
   private static String sync0 = new String("x");
   
   /**
    * Upper-cased database names to skip; stays null when exclude_info is empty or none.
    */
   ArrayList excludeInfo;
   /**
    * s_query1 lists databases, while s_query2 plus s_query3 form the request query. All three are
    * built once in the constructor, so the threshold cannot change for the life of the object.
    */
   String s_query1 ="";
   String s_query2 ="";
   String s_query3 ="";
   
   StringBuffer sb_query=null;
   private boolean isNTLMv2=false;
   public String useoption="";
   private boolean firstTime = true;
   private Properties infoProperties;
   private boolean isMessageLogged=false;
   private int timeoutSecs=120;
   
   /**
    * Maps a lower-cased database name to every spelling of it seen so far, in order; the size of
    * that list gives the next __Copy number.
    */
   private Hashtable infoCaseHash = new Hashtable();
   /**
    * Info names already handed to addNewMeasure, including suffixed ones. They are kept across
    * calls so a database seen before is matched to its earlier name.
    */
   private ArrayList infoCaseList = new ArrayList();
   /**
    * True until the first computeMeasures call sets up useoption and infoProperties.
    */
   private boolean isInfoCheck=true;
   
   public MsSqlLongRunQryTest(String argString[]) {
	   
	 super(argString);
	 setMeasureCount(measureCount);
	   
	   try{
      user = getValueForParam("user");
      passwd=getValueForParam("password");
      instance = getValueForParam("instance");
      domain = getValueForParam("domain");
      ssl = getValueForParam("ssl");
      
      recordsCount = getValueForParam("top_n_query");
      elapsedTimeSec = getValueForParam("avg_elapsed_per_exec");
      // A missing value or none leaves the default threshold in place.
      if(elapsedTimeSec !=null && !elapsedTimeSec.equalsIgnoreCase("none")){
    	  try{
    		  elapsedTimeExec = round((Double.parseDouble(elapsedTimeSec)*1000),4);
    		  
    	  }catch (NumberFormatException e){
    		  elapsedTimeExec ="10000";
    		  e.printStackTrace();
    		  
    	  }
      
      }
      String excl=getValueForParam("exclude_info");
        if(excl!=null && excl.length()>0 && !excl.equalsIgnoreCase("none")) {
            try {
                StringTokenizer excTk = new StringTokenizer(excl, ",");
                excludeInfo = new ArrayList();
                while (excTk.countTokens() > 0) {
                    // Trimmed and upper-cased to match the upper-cased names compared in
                    // computeMeasures, e.g. " Sales " is stored as "SALES".
                    String excDB = excTk.nextToken().trim().toUpperCase();
                excludeInfo.add(excDB);
                }
            } catch (Exception e) {
                logToErrorFile("Error :", " MsSqlQueryWaitTest StringTokenizer ", e.toString());
                e.printStackTrace();
            }
        }
      
      String ntml=getValueForParam("isntlmv2");
      if(ntml !=null && ( ntml.trim().equalsIgnoreCase("true") || ntml.trim().equalsIgnoreCase("yes") 
    		  || ntml.trim().equalsIgnoreCase("y")  ) ){
    	  isNTLMv2=true;
      }else{
    	  isNTLMv2=false;
    	  
      }
      
      // Only y and yes are mapped to "true"; any other value, including "true", is passed on
      // unchanged.
      if (ssl != null && (ssl.trim().equalsIgnoreCase("y")||ssl.trim().equalsIgnoreCase("yes")))
	         ssl = "true";
      // Missing, NULL or none credentials become empty strings before they reach
      // ConnectionManager.
      if(user ==null ||user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
    	  user = "";
      if(passwd ==null ||passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
    	  passwd = "";
      if(instance ==null ||instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
    	  instance = "";
      if(domain ==null ||domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
    	  domain = "";
      if(recordsCount ==null ||recordsCount.equalsIgnoreCase("NULL") ||recordsCount.equalsIgnoreCase("none"))
    	  recordsCount = "10";
  	  String str = this.getValueForParam("timeout(seconds)");
  	 	  if(str ==null || str.equalsIgnoreCase("NULL") || str.equalsIgnoreCase("none"))
  	 		  str ="120";
  	 	  try{
  	 		  // A non-numeric timeout falls back to 120 seconds.
  	 		  timeoutSecs = Integer.parseInt(str);
  	 	  }catch (Exception e) {
  	 		  timeoutSecs=120;
  	 	  }
    
      // state=0 keeps only online databases, and the system and report-server databases are
      // excluded by name.
      s_query1= "select name,database_id from sys.databases where name not in ('master','tempdb','model','msdb','ReportServer','ReportServerTempDB') and state=0";
     
      sb_query = new StringBuffer();
      // The inner select joins each running request to its session and connection and pulls the
      // statement text. computeMeasures reads columns 1 to 14 by position, so reordering this
      // select list shifts every field it reads.
      sb_query.append("select * from(select db_name(er.database_id) as dbname,er.database_id as dbid,er.session_id as session,");
      sb_query.append("es.login_name as login,es.host_name+'/'+ec.client_net_address as hostname,");
      sb_query.append("es.program_name as program,es.client_interface_name as client,");
      sb_query.append("er.sql_handle as sql_handle,er.total_elapsed_time as total_elapsed_time_MillSec,");
      sb_query.append("er.reads AS Reads,er.logical_reads AS Logical_Reads," );
      sb_query.append("er.cpu_time AS CPU_Time_MillSec,er.start_time as last_execution_time,");
      // Offsets count bytes of Unicode text, hence the division by 2; an end offset of -1 means
      // the statement runs to the end of the batch.
      sb_query.append("SUBSTRING(st.text, (er.statement_start_offset/2) + 1,((CASE er.statement_end_offset WHEN -1 THEN DATALENGTH(st.text) ELSE er.statement_end_offset END - er.statement_start_offset)/2) + 1) AS statement_text");
      sb_query.append(" FROM ");
      sb_query.append("sys.dm_exec_requests as er join sys.dm_exec_sessions as es on es.session_id= er.session_id join ");
      sb_query.append("sys.dm_exec_connections ec on ec.session_id=es.session_id and ec.session_id=er.session_id");
      sb_query.append(" CROSS APPLY sys.dm_exec_sql_text(er.sql_handle) as st");
      
       s_query2=sb_query.toString();
       // The outer filter keeps requests above the threshold and sorts the longest first, so the
       // per-database row cap keeps the longest-running ones.
       s_query3=" ) a where total_elapsed_time_MillSec>"+ elapsedTimeExec +" ORDER BY total_elapsed_time_MillSec desc";
	   
      targetHost=IPV6Helper.getValidIPAddress(targetHost);
      if (fieldSep.length() == 0) {
		   synchronized (sync0) {
			 if (fieldSep.length() == 0) {
			    EgTesterInfo  egTesterInfo  = new EgTesterInfo("agent");
			    fieldSep  = egTesterInfo.getDDSeparator1();
			}
		   }
		}
      needAgentlessDD = true;
	   }catch(Exception e){
		   e.printStackTrace();
		   logToErrorFile("ERROR:", entity + " exception happened in constructor" + " for targetHost :" +
			   targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
	   }
  }
  
  /**
   * Runs one monitoring cycle; ht is not read. It returns with no measures when the version check
   * has no answer yet, the server is unsupported, no connection is available or no user database
   * is listed.
   */
  @Override
  public void computeMeasures(Hashtable ht) {
	  
	  // Connection options are set up on the first call only, whatever the outcome; later calls
	  // reuse useoption and infoProperties.
	  if(isInfoCheck) {
	  		System.out.println(entity + " (First time check) isInfoCheck::"   + isInfoCheck +  " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
	  		isInfoCheck=false;
	  			useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd,instance, "master", portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);
	  		 infoProperties=ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
	  	}
	  	
	  	if(!validCheckDone){
	  		// A null or empty answer leaves validCheckDone false and ends the cycle. A first
	  		// element of "1" marks the server as supported; any other value marks it unsupported
	  		// for good.
	  		ArrayList verList=ConnectionManager.checkVersion(entity, targetHost, useoption,infoProperties,debug,timeoutSecs);
            if((verList!=null && verList.size()>0)) {
                validCheckDone=true;
                
                if((((String)verList.get(0)).equalsIgnoreCase("1"))) {
                    isvalidTest = true;
                 }  
            }else{
                return;
            } 
	       }	
	  	
    // For an unsupported server the message is logged once per object, while isNewDynamicInfoTest
    // is set on every call.
    if(!isvalidTest){
        if(!isMessageLogged){
            isMessageLogged=true;
            logToErrorFile("Info :", " MsSqlLongRunQryTest support from MsSql server 2005 onwards ", targetHost);
        }
        isNewDynamicInfoTest = true;
        return;
      }
      
    Connection con=null;
    Statement stmt=null;
    ResultSet rs=null;
    Hashtable placeHolder1=new Hashtable();
    
    int totalConn=0;
    String userName="";
    String hostName="";
    String procName="";
    String dataReads="";
    String dataWrites="";
    String loginName="";
    String cpu="";
    String accessTime="";
    String blockingSessId="";
    String sessId="";
    String reqCmd="";
    String dbName="";
    String grpId="";
    String blockingSessionApps="";
    String query="";
    double avgStartTime=0;
    double avgWaitTime=0;
    double avgRunTime=0;
    String exceedingThreshDBName="";
    String exceedingThreshCPUTime="";
    String exceedingThreshElapsedTime="";
    String exceedingThreshDirtySession="";
    String dbId="";
    double elapsedTimeToPass=0;
    double cpuTimeToPass=0;;
    int resultRows=0;
	ArrayList dbIds = new ArrayList();
	ArrayList dbNames = new ArrayList();
    // This starting value is always replaced: maximumRows becomes recordsCount as a number, or 10
    // when that is not numeric.
    int maximumRows=120;
	
	  try{
			maximumRows= Integer.parseInt(recordsCount);
	    }catch(Exception e){
	    	maximumRows=10;
	    }	
	    
		ArrayList tmpL = new ArrayList(); 
		con= ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);
		if(con==null) {
			logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost + 
				" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
			return;
	    }
		try{
			stmt = con.createStatement();
			// The query timeout is fixed at 120 seconds, apart from the timeout(seconds) value
			// given to ConnectionManager.
			stmt.setQueryTimeout(120);
		}catch(Exception e){
		   logToErrorFile("ERROR:", entity + " Failed to Create Statement"  + " targetHost :" + targetHost 
			+ " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
		  closeStmt(stmt);closeConn(con);
		  e.printStackTrace();
		  return;
		  }
		 try{
		     rs= stmt.executeQuery(s_query1);
		     if(debug)
		     System.out.println("[MsSqlLongRunQryTest] firstquery====>"+s_query1);
		     
		     dbIds = new ArrayList();
		      while(rs.next())   {
		    	  String dbNo  = rs.getString(1);
		    	  String dbNoUp = dbNo.toUpperCase();
		    	  // Names are compared upper-case against excludeInfo, so exclusion ignores case.
		    	  if(excludeInfo!=null && excludeInfo.size()>0 && excludeInfo.contains(dbNoUp)){
		    	  		continue;
		    	  }
		    	  dbIds.add(rs.getString(2));
		    	  dbNames.add(dbNo);
		      }
         }catch (Exception e) {
		      logToErrorFile("Error :",  " MssqlLongRunQryTest execute " + " first query ", e.toString());
			   closeRs(rs);closeStmt(stmt);closeConn(con);
		     e.printStackTrace();
	     }
			// With no database left there are no measures; isNewDynamicInfoTest is set and
			// everything is closed before returning.
			if(dbIds==null||dbIds.size()==0){
				isNewDynamicInfoTest = true;
				closeRs(rs);closeStmt(stmt);closeConn(con);
	    	 logToErrorFile("INFO :",  entity, " No ONLINE User Databases to monitor in "  + " targetHost :" + targetHost + 
	   			" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
				return; 
			}
			else{
			closeRs(rs);
			 try{
			      int dbsize =  dbIds.size();
			      
			      // Every database starts with total, max and count at 0.0, so one with no
			      // long-running request still reports avg 0 and max 0.
			      for(int idx=0;idx< dbIds.size();idx++){
			    	  String dbNam = (String)dbNames.get(idx);
			    	  ArrayList tmpr = new ArrayList();
		    		  tmpr .add(new Double(0.0));
		    		  tmpr .add(new Double(0.0));
		    		  tmpr .add(new Double(0.0));
			    	  placeHolder1.put(dbNam, tmpr);
			      }
			      
			      // tempList holds the keys already counted this cycle, so a repeated key is
			      // counted and stored only once.
			      ArrayList tempList = new ArrayList();
			      
			      double total=0.0,max=0.0,count=0.0;
			      double curr=0.0,avg=0.0,maxBlocked=0.0;int str=0;
			  	
			    String secQuery=s_query2+s_query3;
			    str=1;
			    	
			    System.out.println("[MsSqlLongRunTest]- secQuery : " + secQuery);
			    rs= stmt.executeQuery(secQuery);
			    Hashtable tempStore = new Hashtable();
			    while(rs.next()){
			       	 // Each text field longer than 32 characters is cut to its first 31 and later
			       	 // passed through EgTest.getValidValue; a 40-character name keeps 31
			       	 // characters, while a 32-character one stays whole.
			       	 String dbName_1 = rs.getString(1).trim();
			       	 if(dbName_1.length()>32)
			       		 dbName_1=dbName_1.substring(0,31);
			       	 String sessionId_1 = rs.getString(3);
			       	 if(sessionId_1.length()>32)
			       		sessionId_1=sessionId_1.substring(0,31);
			       	 //elapsedtime
			       	 double elapsedSecs = rs.getDouble(9)/(double)1000;
		       		 String elapsedTime_1 ,cpuTime_1;
			       	 elapsedTime_1 = round(elapsedSecs,4);
			       	 if(elapsedTime_1.length()>32)
			       		elapsedTime_1=elapsedTime_1.substring(0,31);
			       	 //cputime
			       	 cpuTime_1 = (rs.getDouble(12)/(double)1000)+"";
			       	 cpuTime_1 = round(Double.parseDouble(cpuTime_1),4);
			       	 if(cpuTime_1.length()>32)
			       		cpuTime_1=cpuTime_1.substring(0,31);
			       	 // Column 13 is the request start time, which getDateFormat reformats or
			       	 // returns unchanged.
			       	 String requestCmd_1 = rs.getString(13);
			       	 if(requestCmd_1.length()>32)
			       		requestCmd_1=requestCmd_1.substring(0,31);
			       	 String temp =getDateFormat(requestCmd_1.trim());
			       		 
			       		 String lDBId=rs.getString(2);
				       	 if(lDBId.length()>32)
				       		lDBId=lDBId.substring(0,31);
				       	 String lLoginName=rs.getString(4);
				       	 if(lLoginName.length()>64)
				       		lLoginName=lLoginName.substring(0,63);
				       	 String lHostName=rs.getString(5);
				       	 if(lHostName==null || lHostName.trim().length()==0)
				       		lHostName="-";
					        if(lHostName.length()>64)
					        	lHostName=lHostName.substring(0,63);
				       	 
				       	 String lResourceConsumed =rs.getString(6);
				       	 if(lResourceConsumed==null || lResourceConsumed.trim().length()==0)
				       		lResourceConsumed="-";
					        if(lResourceConsumed.length()>32)
					        	lResourceConsumed=lResourceConsumed.substring(0,31);
					        
				       	 String lCommand =rs.getString(7);
				       	 if(lCommand==null || lCommand.trim().length()==0)
				       		lCommand="-";
				       	 
				       	 if(lCommand.length()>32)
				       		lCommand=lCommand.substring(0,31);
				       	 //some string format conversions
				       	 lLoginName=(String)EgTest.getValidValue(lLoginName, 64);
				       	 lHostName=(String)EgTest.getValidValue(lHostName, 64);
				       	lResourceConsumed=(String)EgTest.getValidValue(lResourceConsumed, 32);
				       	elapsedTime_1=(String)EgTest.getValidValue(elapsedTime_1, 32);
				       	 cpuTime_1=(String)EgTest.getValidValue(cpuTime_1, 32);
				       	lCommand=(String)EgTest.getValidValue(lCommand, 32);
				       	
				       	String lBlockingTransaction ="-";
				       	String lLinesReturned="-";
				       	String LastStmtTime =(String)EgTest.getValidValue(temp, 32);
				       	String LastSentSql =getCompleteText(rs.getString(14));
				       
				       	 
				       	 // The line holds twelve fields in fixed order: database id, session,
				       	 // login, host, program, "-", elapsed, CPU, client interface, "-", start
				       	 // time and the statement text joined onto one line.
				       	 String ddLine=lDBId+fieldSep+sessionId_1+fieldSep+lLoginName+fieldSep+lHostName+fieldSep+lResourceConsumed+fieldSep+
				       	lBlockingTransaction+fieldSep+elapsedTime_1+fieldSep+cpuTime_1+fieldSep+lCommand+fieldSep+lLinesReturned+fieldSep+LastStmtTime+
				       	fieldSep+LastSentSql;   
				       	// blockingSessId is never set in this method and stays empty, so the key
				       	// takes the form database#session#, e.g. "Sales#57#".
				       	String key = dbName_1.trim() +"#"+ sessionId_1.trim() +"#"+ blockingSessId.trim();
				       	 
				       	 
				        if(!tempList.contains(key)){
				       		tempList.add(key);
				        	// Totals are only updated for databases listed by the first query, so
				        	// rows for other databases add no measures.
				        	ArrayList loopHash = (ArrayList)placeHolder1.get(dbName_1);
			      			 
				        	if(loopHash!= null){
				        					        			 
				        		 total = ((Double)loopHash.get(0)).doubleValue();
				        		 max   = ((Double)loopHash.get(1)).doubleValue();
				        		 count = ((Double)loopHash.get(2)).doubleValue();
				        		 // For example, requests of 12.5 and 30 seconds in one database
				        		 // give total 42.5, max 30 and count 2, later reported as avg
				        		 // 21.25.
				        		 if(elapsedSecs > max)
				        			 max = elapsedSecs;
			     			        		 
				        		 total = total+ elapsedSecs ;
				        		 count = count + 1.0 ;
				        			    	
				        		 loopHash.set(0 , new Double(total));
				        		 loopHash.set(1 , new Double(max));
				        		 loopHash.set(2 , new Double(count));
                                 placeHolder1.put(dbName_1, loopHash);
                                 
				       		}
				        	if(debug){
			       				
			       				System.out.println("[MsSqlLongRunTest]-ddLine : " + ddLine);
			       				System.out.println("[MsSqlLongRunTest]-tempList : " + tempList);
				           }
				        	// Detail lines are capped per database at maximumRows, but the first
				        	// line is stored without that check, so even with a cap of 0 a
				        	// database keeps one line.
				        	if(!tempStore.containsKey(dbName_1)){
				                
				                ArrayList ddArrList=new ArrayList();
				                ddArrList.add(ddLine);
				                
				                tempStore.put(dbName_1,ddArrList);
				                
				            }
				            else{
				                ArrayList tempArr=(ArrayList)tempStore.get(dbName_1);
				                if(tempArr.size()<maximumRows){
				                    tempArr.add(ddLine);
				                    tempStore.put(dbName_1,tempArr);
				                }
				            }
				            System.out.println("metricDDHash:"+tempStore); 
				        		        	
				       	 }
				     
			      }
			      if(rs!=null){
				      closeRs(rs);
					  }
			    	 rs=null;  
			  if(debug)
			  System.out.println("[MssqlLongRunQryTest] longRunDDHash===>"+longRunDDHash);
			  
			  ArrayList infoRows = new ArrayList();
			  ArrayList measureRow = null;
			  ArrayList infoRow = null;
			  
			  // Every database from the first query gets one info row, whether or not it had a
			  // long-running request.
			  Enumeration dbNo = placeHolder1.keys();
			  while(dbNo.hasMoreElements()) {
				String dbNameA = (String)dbNo.nextElement();

				ArrayList loopHash = (ArrayList)placeHolder1.get(dbNameA);
		       		    double totalA = ((Double)loopHash.get(0)).doubleValue();
		       		    double maxA   = ((Double)loopHash.get(1)).doubleValue();
		       		    double countA = ((Double)loopHash.get(2)).doubleValue();
		       		    // avg is reset for each database; with a count of 0 it stays 0 instead of
		       		    // dividing by zero.
		       		    avg=0;
		       		    if(countA > 0) 
		       			 avg = totalA/countA;
		       		    
		       		 measureRow = new ArrayList();
		      		 measureRow.add(new Double(avg));
		      		 measureRow.add(new Double(maxA));
		      		 // The count measure is only sent when more than two measures are configured.
		      		 if(measureCount > 2) measureRow.add(new Double(countA));
		      		 		      		 
					 infoRow = new ArrayList();
					 infoRow.add(dbNameA);
					 infoRow.add(measureRow);
					 
					 System.out.println("info:" + dbNameA + " measure:" + measureRow);
					 infoRows.add(infoRow);    
			  	}

				if(infoRows!=null && infoRows.size()>0){
					
					String infoName = "";
				  	String tempInfo = "";
				  	for(int t=0;t<infoRows.size();t++) {
				  		infoRow = (ArrayList)infoRows.get(t);
				  		String measDesc = (String)infoRow.get(0);
				  		measureRow = (ArrayList)infoRow.get(1);
				  		String tempMeasDesc = measDesc.toLowerCase();
				  		boolean isNewInfo = true;
				  	 	
				  		// A stored entry matches either exactly or, for entries containing "__",
				  		// by the part before the first "__". A match reuses that entry as the info
				  		// name.
				  		if(infoCaseList!=null && infoCaseList.size()>0){

				  			for(int tm =0;tm<infoCaseList.size();tm++){
				  				String exactInfo = (String)infoCaseList.get(tm);
				  				if(exactInfo.indexOf("__")>-1){
				  					String orgInfo = exactInfo.substring(0,exactInfo.indexOf("__"));
				  					System.out.println("exactInfo::"+orgInfo);
				  					if(measDesc.equals(orgInfo)){
				  						isNewInfo = false;
				  						tempInfo = exactInfo;
				  						System.out.println("Already available conditiion::"+exactInfo);
				  						break;
				  					}
				  				} else if(infoCaseList.contains(measDesc)){
				  					System.out.println("Already available conditiion::"+measDesc);
				  					isNewInfo = false;
				  					tempInfo = measDesc;
				  					break;
				  				}
				  			}
				  			
				  		} 
				  		
				  		// names that differ only in case from a known info get a "__Copy<n>" suffix
				  		if(isNewInfo) {
				  			System.out.println("measDesc is a new info::" + measDesc);
				  			if(infoCaseHash!=null && infoCaseHash.size()>0){
					  			if(infoCaseHash.containsKey(tempMeasDesc)){
					  				ArrayList tmpList = (ArrayList)infoCaseHash.get(tempMeasDesc);
					  				// version is the number of spellings seen before this one:
					  				// after "Sales", a new "SALES" becomes "SALES__Copy1" and a
					  				// later "sales" becomes "sales__Copy2".
					  				int version = tmpList.size(); 
					  				tmpList.add(measDesc);
					  				infoCaseHash.put(tempMeasDesc,tmpList);
					  				tempInfo = measDesc+"__Copy"+version;
					  				infoCaseList.add(tempInfo);
					  			} else{
					  				ArrayList tmpList = new ArrayList();
					  				tmpList.add(measDesc);
					  				infoCaseList.add(measDesc);
					  				infoCaseHash.put(tempMeasDesc,tmpList);
					  				tempInfo = measDesc;
					  			}
				  			} else{
				  				ArrayList tmpList = new ArrayList();
				  				tmpList.add(measDesc);
				  				infoCaseHash.put(tempMeasDesc,tmpList);
				  				infoCaseList.add(measDesc);
				  				tempInfo = measDesc;
				  			}
				  		}

				  		infoName = tempInfo;
				  		
				  		// Detail lines are looked up by database name but stored under the info
				  		// name, so a suffixed info carries the lines of its own spelling.
				  		if(tempStore!=null && tempStore.size()>0 && tempStore.containsKey(measDesc)){
			      			ArrayList ddList = (ArrayList) tempStore.get(measDesc);
			      			System.out.println("INFO::" + measDesc+":ddList:" + ddList );
			      			longRunDDHash.put(infoName, ddList);	      			
				  		}
				  		
				  		System.out.println("Passing measure INFO::" +  infoName + "::" + measureRow);
				  		addNewMeasure(infoName,measureRow);
				  	}
				  	
				  	System.out.println("infoCaseList::" + infoCaseList);
				  	System.out.println("infoCaseHash::" + infoCaseHash);  	
				}
				
			}catch (Exception e) {
				logToErrorFile("Error :", entity + " computeMeasures" +
					       " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
				 e.printStackTrace();
			       return;
			     }finally {
			     	if(rs    != null)  { closeRs(rs); }
				    if(stmt  != null)  { closeStmt(stmt);}
				    if(con   != null)  { closeConn(con);  }
		       }
       } 
 }
  /**
   * Reformats a "yyyy-MM-dd hh:mm:ss" value; returns the input unchanged if it cannot be parsed.
   * */
  private String getDateFormat(String dateValue){
	    String returnDate="";
	    try{    
	    			Date date = new Date();							
					// hh is the 12-hour field. parse ignores trailing text such as the fractional
					// seconds left after the 31-character cut.
					date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(dateValue);
					// The output begins with a space and uses HH, the 24-hour field.
					returnDate = new SimpleDateFormat(" MMM dd, yyyy HH:mm:ss").format(date);	
	    }catch(Exception e){
	         System.out.println("ERROR :[" + this.getClass().getName() + "]=>" + e.toString());
	    return dateValue;
	    }
		return returnDate;
		
	}
  
  @Override
  public void freeTest() {
	  // Drops every detail line kept from earlier cycles.
	  longRunDDHash=new Hashtable();
	}
  
  /**
   * Turns a multi-line statement into one line by trimming each line and joining them with single
   * spaces, e.g. "SELECT a\n   FROM t" becomes "SELECT a FROM t". Empty lines between breaks are
   * skipped, and null or empty input gives "-".
   */
  private String getCompleteText(String key){
 	 String value="-";
	 if(key!=null && key.length()>0){
	    StringBuffer buffer=new StringBuffer();
	    StringTokenizer tokenizer=new StringTokenizer(key,"\n");
	    while(tokenizer.hasMoreTokens()){
	    	buffer.append(tokenizer.nextToken().trim());
	    	if(tokenizer.hasMoreTokens()){
	    		buffer.append(" ");
	    	}
	    }
	    value=buffer.toString();
	 }
	 
     return value;
  }
  
  /**
   * These close helpers ignore a null argument; closeRs drops any error silently, while the other
   * two print it.
   */
  private void closeRs(ResultSet rs){
		 if(rs!=null){
			 try{
				 rs.close();rs=null;
			 }catch(Exception e){}
		 }
	 }
  private void closeStmt(Statement stmt){
		 if(stmt!=null){
			 try{
				 stmt.close();stmt=null;
			 }
			 catch(Exception e){
				 e.printStackTrace();
			 }
			 catch(Throwable t){
				 t.printStackTrace();
			 }
		 }
	 }
  
  private void closeConn(Connection con){
		 if(con!=null){
			 try{
				 con.close();con=null;
			 }
			 catch(Exception e){
				 e.printStackTrace();
			 }
			 catch(Throwable t){
				 t.printStackTrace();
			 }
		 }
	 }
  
  /**
   * Runs a single cycle, passing the command-line arguments to the constructor as the test
   * parameters.
   */
  public static void main(String[] args) {
	  MsSqlLongRunQryTest mLR= new MsSqlLongRunQryTest(args);
	  Hashtable measureHt = new Hashtable();
	  mLR.computeMeasures(measureHt);
     }
  
}
