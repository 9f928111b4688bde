/*
 * Reports, for each configured SQL Azure database, how much memory its largest cached query plans
 * take, after checking on every call that the server is version 12 or later. debugComputeMeasures
 * reads the five biggest plans per database. It keeps the largest size in MB as the measure, keyed
 * by database and cache object type, and builds detail rows in ddTbl. computeMeasures posts the
 * measures, while main runs the same path without posting. freeTest empties ddTbl between runs.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SqlAzuCachPlTest extends AzureBase{
   
	/**
	 * Database names from getDBList, read in order; the first one is also used for the version
	 * query.
	 */
	ArrayList dbList = null;
	/**
	 * Detail strings keyed by database*cacheobjtype:objtype, filled only when a database's largest
	 * plan is above zero MB, and replaced by freeTest.
	 */
	Hashtable ddTbl = new Hashtable();
	
    /**
     * Never cleared in this class, so the version query runs on every call to
     * debugComputeMeasures.
     */
    private boolean checkSqlAzureVersion  = true;;
    private int msgLogCounter =0;
    /**
     * Once set true it stays true; while it is false, every call returns early after at most a
     * throttled notice.
     */
    private boolean isValidSqlAzureVersion = false;
    
	public SqlAzuCachPlTest(String[] args) {		
		super(args);
		setMeasureCount(measureCount);	
		dbList 				= new ArrayList();
		dbList				= getDBList(isMultipleDB);
		needAgentlessDD		= true;
	}
	
	/**
	 * Splits str on any single character of pattern, not on pattern as a whole, and joins the
	 * tokens with replace; runs of delimiters collapse and leading or trailing ones vanish, so
	 * replace("a\"\"b\"", "\"", "`") gives "a`b".
	 */
	public String replace(String str,
		   String pattern,
		   String replace)
{
  String replacedStr = "";
  String tempStr = "";
  StringTokenizer tk = new StringTokenizer(str, pattern);
  // nextToken throws when str has no token at all, and str is then returned unchanged.
  try{
      tempStr = tk.nextToken();
  }catch(Exception e1){
      return str;//no tokens at all; return the original string.
  }
  
  replacedStr = tempStr;
  while(tk.hasMoreTokens()){
      replacedStr = replacedStr + replace + tk.nextToken();
  }
  return replacedStr;
}
	
	public void computeMeasures(Hashtable mHash) {				
		debugComputeMeasures(mHash,true);
		
		
	}	
	
	public void debugComputeMeasures(Hashtable mHash,boolean isPost) {				
		
		String computeSql = "select top 5 bucketid, refcounts, usecounts, size_in_bytes/(1024) size_KB, memory_object_address, cacheobjtype, objtype,c.text,b.query_plan "
                    +"from sys.dm_exec_cached_plans as a cross apply sys.dm_exec_query_plan ( a.plan_handle ) as b "
                    +"cross apply sys.dm_exec_sql_text(a.plan_handle) as c "
                    +"order by size_in_bytes desc";
		try{           
			if(checkSqlAzureVersion) {
   
                    if (dbList == null || dbList.size() <= 0){
                        logToErrorFile("Error  :" ,entity,"Failed to find the SQL Azure version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
                        return;
                    }
                    String firstDbName = (String)dbList.get(0);
                    ArrayList retList = new ArrayList();
                    retList = getSqlAzureVersion(firstDbName,reportingName + ":" + targetHost + ":" + portNo);
                    // The first element is read as a Double; a version of 12 or higher enables the
                    // test.
                    if ( retList != null && retList.size() > 0 &&(Double)retList.get(0) >= 12)  {
                        isValidSqlAzureVersion = true;
                    }
          
            }
            if ( !isValidSqlAzureVersion) {
              
                // Logs on the first failing call and then on every fourth: the counter runs 1, 2,
                // 3, 4 silently, fires again once it exceeds 3, and is reset to 0 before the
                // increment.
                if ( msgLogCounter >3 || msgLogCounter==0) {
              
                    logToErrorFile("INFO" ,entity + " will run SQL AZURE VERSION 12 and above only " ,"targetHost:"+targetHost+" reportingName :"+reportingName + " Port :"+portNo);
                    msgLogCounter = 0;
                }
                msgLogCounter++;
                return;
              
            }

		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
			
			
			
			// Each database gets its own connection, statement and result set; an error in one is
			// logged and the loop moves on, but a null connection or failed statement on the last
			// database returns before the detail table is printed.
			for(int i=0;i<dbList.size();i++){
                try{
				String dbName = (String)dbList.get(i);
				con =	this.getSqlAzureConnection(dbName);
				if(con == null){
                    logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                    if (i == dbList.size()-1)
                    return;
                    else
                    continue;					
				}
				try{
	              stmt = 	con.createStatement();
                }catch(Exception exc){
                logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,exc.toString());
                closeStmt(stmt);
                closeConn(con);
                if (i == dbList.size()-1)
                    return;
                else
                    continue;
                
                }
				String qPlan ="";
				rs = stmt.executeQuery(computeSql);
				double maxCost = 0;
				String cobj=null;
				ArrayList ddTblVector = new ArrayList();
				ArrayList topList = new ArrayList();
				double memCosumed;
				
				
				while(rs.next()){
			    	ArrayList tempTbl = new ArrayList();
					
					String totRef = rs.getString(1);
					String userCount = rs.getString(2);
					String dsCount = rs.getString(3);
					// Column 4 is already in KB, so dividing by 1024 gives MB: 3072 KB becomes
					// 3.0.
					memCosumed = Double.parseDouble(rs.getString(4))/1024 ;
					printOut("memCosumed : "+memCosumed);
					 String cacheObjType = rs.getString(6);
					 String objType = rs.getString(7);
					 String qryptext  = rs.getString(8);
					 String qryPlan = rs.getString(9);
					 String qryPlanStats = null;  

					 qPlan = getQueryPlan(qryPlan);

					 // Rows arrive largest first, so the first row with a positive size sets
					 // maxCost and cobj; a later row replaces them only if strictly larger.
					 if (maxCost < memCosumed){
						 maxCost = memCosumed;
						 cobj = cacheObjType + ":"+objType;
					 }
					 
					qryptext = getProperDbQuery(qryptext);
					// Double quotes in the plan become backticks through replace; a null plan is
					// recorded as "-".
					if ( qPlan != null )
						qryPlanStats = replace(qPlan,"\"","`");
					else
					qryPlanStats = "-";
					printOut("qryPlanStats :"+qryPlanStats);
							// Row layout handed to sortDDMeasures: the three count columns as
							// strings, size in MB, query text, then plan text.
							tempTbl.add(totRef);
							tempTbl.add(userCount);
							tempTbl.add(dsCount);
							tempTbl.add(new Double(memCosumed));
							tempTbl.add(qryptext);
							tempTbl.add(qryPlanStats);
							topList.add(tempTbl);
					}
					if(topList != null && topList.size() > 0){
						ddTblVector = sortDDMeasures(topList, 4, 6, 5);
					}
					ArrayList tmp = new ArrayList();
					Double d = new Double(maxCost);
					tmp.add(d);
	                // When no rows come back, cobj stays null, so the key ends in "null" and
	                // maxCost is 0.
	                String measureTbKey = dbName +"*"+cobj;
					printOut("Dbname :"+measureTbKey+" and it's measures : "+tmp);
					// Only computeMeasures passes true here; main passes false and just prints.
					if (isPost){
						
						addNewMeasure(measureTbKey,tmp);
						
					}
					if (maxCost >0){
					ddTbl.put(measureTbKey,convertArrayToDDString(ddTblVector));
					}
                  } catch(Exception ex){
					  logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,ex.toString());
					  ex.printStackTrace();
					}
					finally{
                       closeRs(rs);
					   closeStmt(stmt);
					   closeConn(con);
					}
				}
			  
			
			printOut("DD table : " + ddTbl);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	public void freeTest() {
		ddTbl = new Hashtable();
	}
	
	public static void main(String[] args) {
		SqlAzuCachPlTest tst = new SqlAzuCachPlTest(args);
		tst.debugComputeMeasures(new Hashtable(),false);
	}
	
	
}
