/*
 * Collects per-service thread statistics from the m_service_threads view for one host and
 * publishes them as measures, with per-thread detail lines kept for a companion detail writer.
 * computeMeasures first resolves, once, the host name to filter on. It then queries the view and
 * groups the rows by host:port:service. For each group it records the thread count, the largest
 * duration and the largest CPU time, plus a total row. The two public tables hold the detail lines
 * from the latest run. They are replaced at the start of each collection and read afterwards by
 * HanaSvcThreadsTest_DD.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HanaSvcThreadsTest extends GenericTest {
	private String userName = "";
	private String password = "";
	private String hostNameToFilter = "";
	/**
	 * Stays true until a host lookup succeeds, so a failed lookup is retried on the next
	 * computeMeasures call.
	 */
	private boolean checkHostName =true;
	
	/**
	 * Both tables map a group key such as "h1:30003:svc" to a list of separator-joined detail
	 * lines. maxThreadDDList holds the lines in query (duration-descending) order;
	 * maxCPUTimeDDList holds them in the sorted CPU-time order.
	 */
	public Hashtable maxThreadDDList = new Hashtable();
	public Hashtable maxCPUTimeDDList = new Hashtable();
	
	/**
	 * Shared by all instances and filled once from the agent's detail separator. An empty string
	 * means it has not been loaded yet.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	/** CONSTRUCTOR(*)
	@param args	Contains a list of arguments, e.g. param=value
	*/
	public HanaSvcThreadsTest(String[] args) {
		super(args);
		
        setMeasureCount(measureCount);
		needAgentlessDD = true;

		userName = getValueForParam("user");
		password = getValueForParam("password");
		
	    // The literal values "NULL" and "none" (any case) are treated like a missing credential
	    // and become empty strings.
	    if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
	      	userName = "";
	    if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
	    	password = "";

	    // Checks the separator again after taking the lock, so only the first thread to get the
	    // lock loads it; later instances skip the lock once it is set.
	    if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
		            EgTesterInfo  testerInfo = new EgTesterInfo ("agent");
		            fieldSep = testerInfo.getDDSeparator1();
				}
			}
	    }

	    needAgentlessDD = true;
	}
	
	/** Collect values for measures
	*/
	@Override
	public void computeMeasures(Hashtable h) {
	    // Looks up the database host name only until it is found. Its first entry, lower-cased and
	    // trimmed, becomes the value bound to "lower(host)=?" in the query.
	    if(checkHostName) {
	    	ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
			ArrayList list = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
			// Returns before the two tables are reset, so a failed lookup leaves the previous
			// run's detail lines in place.
			if(list == null || list.size() <=0) {
				logToErrorFile("INFO :",entity,"Failed to find the Hana Host details for targetHost:"+targetHost +" reportingName :"+reportingName +" Port :" +portNo );
				return ;
			}
			hostNameToFilter = (String) list.get(0);
			hostNameToFilter =hostNameToFilter.toLowerCase().trim();
			checkHostName =false;
	    }
	    System.out.println(entity +" ::hostNameToFilter==>" +hostNameToFilter  +":targetHost:"+targetHost +" reportingName :"+reportingName +" Port :" +portNo);
	    // Fresh tables each run, so the detail writer sees only the threads from this collection.
	    // If the connection below fails, they stay empty.
	    this.maxCPUTimeDDList = new Hashtable();
	    this.maxThreadDDList = new Hashtable();
	    
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement st = null;

		String statement = "";
		String strInfo ="" ;
		String strInfo1 ="" ;
		String strInfo2 ="" ;
		String strInfo3 ="" ;
		String cpuInfo ="" ;
		double tempCPUTime =0 ;
		String conn_id ="" ;
		String thread_id ="" ;
		String thread_type ="" ;
		String thread_method ="" ;
		double duration_milli_sec =0 ;
		String caller ="" ;
		String calling ="" ;
		// This local shadows the userName field and receives each row's user column. The
		// connection call below uses this.userName for the login.
		String userName ="" ;
		String appUserName ="" ;
		String threadDetail ="" ;
		double cpuTimeCumulative =0 ;
		double durationSec =0 ;
		  

		Hashtable hTemp = new Hashtable();
		StringBuffer sbStatement = new StringBuffer();
		
		 // Only threads with a positive connection id on the filtered host are read. The rows come
		 // in descending duration order, and each group's list keeps that order.
		 sbStatement.append("select  host, port, service_name, connection_id, thread_id, thread_type, thread_method, thread_detail,");
		 sbStatement.append("duration duration_millisec, caller,calling,user_name, application_user_name,cpu_time_cumulative ");
		 sbStatement.append("from  m_service_threads where connection_id > 0 and lower(host)=? order by duration DESC");
		
		statement = sbStatement.toString() ;
		System.out.println(entity+"==>Query:" +statement +" targetHost :"+targetHost +" reportingName :"+reportingName +" Port :" +portNo);
		
		try {
			conn=ConnectionManager.getConnection(entity, targetHost, portNo, this.userName, password, debug);
			if(conn == null ) {
			  logToErrorFile("ERROR :",entity,"Connection is null for targetHost :" +targetHost+" reportingName :"+reportingName +" Port :" +portNo );
			  return;	
			}
			// If preparing fails, resources are closed and the method returns. The finally block
			// below still runs and closes them again.
			try{
				st = conn.prepareStatement(statement);  
			}
			catch(Exception ex) {
				logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :" +targetHost +" reportingName :"+reportingName +" Port :" +portNo,  ex.toString());
				closeSt(st);
				closeConn(conn) ;
				ex.printStackTrace();
				return ;
			}
			
			st.setString(1, hostNameToFilter);
			rs = st.executeQuery();
			
			while (rs.next()) {
				strInfo =getStringValue(rs.getString(1)) ;
				strInfo1 =getStringValue(rs.getString(2)) ;
				strInfo2 =getStringValue(rs.getString(3)) ;
				conn_id =rs.getString(4);
				thread_id =rs.getString(5);
				thread_type =rs.getString(6);
				thread_method =rs.getString(7);
				threadDetail =rs.getString(8);
				duration_milli_sec =getDoubleValue(rs.getString(9));
				caller =rs.getString(10);
				calling =rs.getString(11);
				userName =rs.getString(12);
				appUserName =rs.getString(13);
				cpuTimeCumulative =rs.getDouble(14);
				// Both raw values are divided by one million, so a raw duration of 2500000 is
				// stored as 2.5.
				durationSec =duration_milli_sec/1000000 ;
				tempCPUTime =cpuTimeCumulative/1000000 ;
				
				// Blank or null text columns become "-" so every detail field has a value. The
				// trailing numbers give each value's index in rowList.
				conn_id =getDDValue(conn_id); //0
				thread_id =getDDValue(thread_id); //1
				thread_type =getDDValue(thread_type); //2
				thread_method =getDDValue(thread_method); //3
				caller =getDDValue(caller); //5
				calling =getDDValue(calling); //6
				userName =getDDValue(userName); //7
				appUserName =getDDValue(appUserName); //8
				threadDetail =getDDValue(threadDetail); //9
				
				// Each row becomes an 11-element list. Index 4 is the scaled duration and index 10
				// the scaled CPU time; the loops below read them back by these positions.
				ArrayList rowList = new ArrayList();
                rowList.add (new String(conn_id)); //0
                rowList.add (new String(thread_id)); //1
                rowList.add (new String(thread_type)); //2
                rowList.add (new String(thread_method)); //3
                rowList.add (new Double(durationSec)); //4
                rowList.add (new String(caller)); //5 
                rowList.add (new String(calling)); //6
                rowList.add (new String(userName)); //7
                rowList.add (new String(appUserName)); //8
                rowList.add (new String(threadDetail)); //9
                rowList.add (new Double(tempCPUTime)); //10
                
                // The group key joins host, port and service, each already mapped to "-" when
                // empty, for example "h1:30003:svc".
                strInfo =strInfo+":"+strInfo1+":"+strInfo2 ;
				if(hTemp.containsKey(strInfo)) {
					ArrayList tempMeasureList = (ArrayList)hTemp.get(strInfo);
					tempMeasureList.add(rowList) ;
					hTemp.put(strInfo,tempMeasureList );
				}
				else {
					ArrayList tempMeasureList = new ArrayList() ;
					tempMeasureList.add(rowList) ;
					hTemp.put(strInfo,tempMeasureList );
				}
			}
		 System.out.println("Hash values are  "+hTemp) ;
			if(hTemp != null) {
				Enumeration en =hTemp.keys();
				// Declared outside the group loop. It is reassigned for each group, because each
				// group's list holds at least one row.
				ArrayList cpuTimeList = new ArrayList() ;
				double listsize =0 ;
				double tempmeasureCount =0 ;
				double temptotMaxDuration =0 ;
				double temptotMaxCpuTime =0 ;
				double tempTotAllThreads =0 ;
				double temptotMaxAllDuration =0 ;
				double temptotMaxAllCpuTime =0 ;
				while(en.hasMoreElements()) {
					strInfo = (String)en.nextElement() ;
					ArrayList tempMeasureList = (ArrayList)hTemp.get(strInfo) ;
					
					tempmeasureCount =0 ;
					 temptotMaxDuration =0 ;
					 temptotMaxCpuTime =0 ;
					
					System.out.println(entity+" strInfo :"+strInfo +" tempMeasureList :"+tempMeasureList) ;
					if(tempMeasureList != null && tempMeasureList.size() > 0) {
						// Sorts a copy, so tempMeasureList keeps its duration order for the first
						// half of the loop below.
						ArrayList	tempmeasureList =(ArrayList)tempMeasureList.clone() ;
						cpuTimeList =getSortedDDList(tempmeasureList) ;
						System.out.println(entity+" strInfo :"+strInfo +" cpuTimeList :"+cpuTimeList) ;
					}
					 temptotMaxDuration =0 ;
					 temptotMaxCpuTime =0 ;
					 listsize =0 ;
					 listsize =tempMeasureList.size() ;
					 ArrayList durationList = new ArrayList() ;
					 ArrayList cpuInfoList = new ArrayList() ;
					 
					for(int i=0 ;i < listsize ; i++) {
						// Detail lines are built only when the sorted list has the same length as
						// the group. Otherwise the group still reports its count, but with zero
						// maxima and no detail lines.
						if(cpuTimeList.size() == listsize) {
							// Reads row i in duration order. Its lines go to maxThreadDDList, and
							// the largest duration seen becomes the group's maximum.
							ArrayList durationArray = (ArrayList)tempMeasureList.get(i) ;
							if(durationArray != null && durationArray.size() > 0) {
								conn_id = (String) durationArray.get(0); 
				                thread_id = (String) durationArray.get(1);
				                thread_type = (String) durationArray.get(2);
				                thread_method = (String) durationArray.get(3);
				                caller = (String) durationArray.get(5);
				                calling = (String) durationArray.get(6);
				                userName = (String) durationArray.get(7);
				                appUserName = (String) durationArray.get(8);
				                threadDetail = (String) durationArray.get(9);
				                
				                tempCPUTime = (Double) durationArray.get(10);
				                duration_milli_sec = (Double) durationArray.get(4);
				                
				                if(temptotMaxDuration  < duration_milli_sec)
				                	temptotMaxDuration   = duration_milli_sec;
				                
				                // The joined order differs from rowList: duration comes before
				                // caller, and CPU time comes between calling and user name. For
				                // example: conn, thread, type, method, duration, caller, calling,
				                // cpu, user, app user, detail.
				                String tempStr = conn_id+fieldSep+thread_id +fieldSep +thread_type +fieldSep+thread_method+fieldSep+duration_milli_sec+fieldSep+caller+fieldSep+calling+fieldSep+tempCPUTime+fieldSep+userName+fieldSep+appUserName+fieldSep+threadDetail ;
				                durationList.add(new String(tempStr)); 
				                this.maxThreadDDList.put(strInfo, durationList);
							}
							
							// Reads row i of the sorted list. Its lines go to maxCPUTimeDDList,
							// and the largest CPU time becomes the group's maximum.
							ArrayList durationArray1 = (ArrayList)cpuTimeList.get(i) ;
							if(durationArray1 != null && durationArray1.size() > 0) {
								 conn_id = (String) durationArray1.get(0); 
				                 thread_id = (String) durationArray1.get(1);
				                 thread_type = (String) durationArray1.get(2);
				                 thread_method = (String) durationArray1.get(3);
				                 caller = (String) durationArray1.get(5);
				                 calling = (String) durationArray1.get(6);
				                 userName = (String) durationArray1.get(7);
				                 appUserName = (String) durationArray1.get(8);
				                 threadDetail = (String) durationArray1.get(9);
				                
				                 tempCPUTime = (Double) durationArray1.get(10);
				                 duration_milli_sec = (Double) durationArray1.get(4);
				                 
				                 if(temptotMaxCpuTime  < tempCPUTime)
				                	 temptotMaxCpuTime   = tempCPUTime ;
				                
				                String tempStr = conn_id+fieldSep+thread_id +fieldSep +thread_type +fieldSep+thread_method+fieldSep+duration_milli_sec+fieldSep+caller+fieldSep+calling+fieldSep+tempCPUTime+fieldSep+userName+fieldSep+appUserName+fieldSep+threadDetail ;
				                cpuInfoList.add(new String(tempStr)); 
				                this.maxCPUTimeDDList.put(strInfo, cpuInfoList);
				                
							}   
						}
					}
					// The thread count is summed across groups, while the two maxima are kept as
					// maxima of the group maxima for the total row.
					tempmeasureCount =listsize ;
					tempTotAllThreads +=tempmeasureCount ;
					if(temptotMaxAllDuration < temptotMaxDuration)
						temptotMaxAllDuration = temptotMaxDuration ;
					
					if(temptotMaxAllCpuTime < temptotMaxCpuTime)
						temptotMaxAllCpuTime = temptotMaxCpuTime ;
					
					// Measure order per group is thread count, maximum duration, then maximum CPU
					// time.
					ArrayList measures = new ArrayList();
					measures.add(new Double(listsize));
					measures.add(new Double(temptotMaxDuration));
					measures.add(new Double(temptotMaxCpuTime));
					System.out.println(entity+"Info  "+strInfo + "  Measure "+measures);
				   	addNewMeasure (strInfo, measures);
				}
					
				// for all Threads 
				    ArrayList	allmeasures = new ArrayList();
					// The total row uses the same three positions, under the fixed key "All
					// Threads " (with its trailing space).
					allmeasures.add(new Double(tempTotAllThreads));
					allmeasures.add(new Double(temptotMaxAllDuration));
					allmeasures.add(new Double(temptotMaxAllCpuTime));
				   	addNewMeasure ("All Threads ",allmeasures);
				   	
				   	System.out.println(entity+" maxThreadDDList :" +this.maxThreadDDList);
				   	System.out.println(entity+" maxCPUTimeDDList :" +this.maxCPUTimeDDList);
					System.out.println("All Info    Measure "+allmeasures);
			} // if condition hashtable not null condition ends here
		}
		catch(SQLException sqe){
			// SQL failures and any other failures are logged and the run ends. Measures already
			// added for earlier groups stay added.
			logToErrorFile("ERROR :",entity +" SQL Error in computeMeasures targetHost :"+targetHost +" reportingName :"+reportingName +" Port :" +portNo, sqe.toString());
			System.out.println("ERROR : Exception occured in "+ entity + "targetHost :"+targetHost +" reportingName :"+reportingName +" Port :" +portNo + " Exception:"+sqe.toString());
			sqe.printStackTrace() ;
			return ;
		}
		catch(Exception e) {
			logToErrorFile("ERROR :",entity +" computeMeasures targetHost :"+targetHost +" reportingName :"+reportingName +" Port :" +portNo, e.toString());
			System.out.println("ERROR : Exception occured in "+ entity + "targetHost :"+targetHost +" reportingName :"+reportingName +" Port :" +portNo + " Exception:"+e.toString());
			e.printStackTrace() ;
			return ;
			
		}
		finally {
			// Runs on every exit path, including the early returns above. Each helper ignores null
			// and swallows close errors.
			try{
				closeRs(rs);
				closeSt(st);
				closeConn(conn) ;
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Null, empty or "none" (any case) becomes "-". Any other value is returned unchanged, without
	 * trimming.
	 */
	private String getStringValue(String tmpStr) {
		String strValue ="" ;
		if(tmpStr == null || tmpStr.length() ==0 || tmpStr.equalsIgnoreCase("none"))
    		strValue = "-".toString() ;
		else
			strValue = tmpStr ;
		    
		return strValue ;
	}
	
	/**
	 * Null, empty, "none" or unparseable text yields 0. Otherwise the trimmed text is parsed, so "
	 * 12.5 " gives 12.5.
	 */
	private double getDoubleValue(String tmpStr) {
		double tmpValue =0 ;
		        if(tmpStr == null || tmpStr.length() ==0 || tmpStr.equalsIgnoreCase("none"))
		    		tmpValue = 0 ;
		        else {
		        	try {
		                tmpValue = Double.parseDouble(tmpStr.trim());
		        	}
		        	catch(Exception ex){
		        		tmpValue =0 ;
		        	}
		        }
		        return tmpValue ;
	}
	
	/**
	 * Close failures are ignored so that cleanup of the statement and connection still proceeds.
	 */
	private void closeRs(ResultSet rs) {
		try{
		  if(rs != null) {
			rs.close() ;
		  }
		  rs = null ;
		}
		catch(Exception ex){
			
		}
	}
	
	private void closeSt(Statement st) {
		try{
		  if(st!= null) {
			st.close() ;
		  }
		  st = null ;
		}
		catch(Exception ex){
			
		}
	}
	
	private void closeConn(Connection con) {
		try{
		  if(con!= null) {
			con.close() ;
		  }
		  con = null ;
		}
		catch(Exception ex){
			
		}
	}
	

	@Override
	public void freeTest() {
		// Drops the detail lines held from the last collection.
		maxCPUTimeDDList = new Hashtable();
		maxThreadDDList = new Hashtable();
	}	

	/**
	 * A null or empty input gives an empty list. The result is used as the CPU-time order and is
	 * read index by index against the unsorted group.
	 */
	private	ArrayList getSortedDDList (ArrayList list) {
		System.out.println(entity +" unSortList :" +list) ;
		ArrayList ddList = new ArrayList();

		if(list != null && list.size()> 0) {
			EgSorter Sorter8 = new EgSorter(list, 11);
	        ddList = (ArrayList)Sorter8.sort(11, "Double", "desc");
		}
		System.out.println ("ddList :" + ddList);
		return ddList;
	} 
	
		  
	/**
	 * Null or whitespace-only text becomes "-". Otherwise surrounding spaces are trimmed; unlike
	 * getStringValue, the text "none" is kept as is.
	 */
	private String getDDValue(String tmpStr) {
		String arrayVal = "-";
		if(tmpStr != null && tmpStr.trim().length() !=0) 
			arrayVal = tmpStr.trim() ;
		
		return arrayVal ;
	}
	
    /**
     * Runs a single collection with the command-line parameters. The passed table is not read by
     * computeMeasures.
     */
    public static void main(String[] args) {
    	HanaSvcThreadsTest obj = new HanaSvcThreadsTest(args) ;
    	Hashtable h = new Hashtable();
        obj.computeMeasures(h);
    }
  
}
