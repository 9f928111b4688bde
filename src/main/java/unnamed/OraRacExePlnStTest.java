/*
 * Watches an Oracle RAC cluster for sessions running a statement under a plan hash value that
 * dba_hist_sqlstat has not recorded for that sql_id. It reports a per-instance count and rate,
 * plus a Summary total, and builds an HTML plan table for each instance. The constructor reads
 * connection parameters and loads a shared field separator once. computeMeasures connects, lists
 * the instances, runs the detection query and hands measure lists to addNewMeasure. It then passes
 * the same Statement to getExeplanDD, which fills explainPlanHash. The fields prevInfoList and
 * prevMetricsHash carry instance keys and the previous run's results from one computeMeasures call
 * to the next.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraRacExePlnStTest extends GenericTest {

	/**
	 * Database SID, read from the "info" parameter or, when that is absent, from "orasid"; a null,
	 * "NULL" or "none" value becomes an empty string.
	 */
	private String oraSid;
	private String username;
	private String password;
	/**
	 * Separator placed between detail fields. It is static so every instance shares one value, and
	 * it starts empty so the constructor can tell it still needs loading.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock for the one-time load of fieldSep; new String makes it a distinct object rather than an
	 * interned literal that other code could also lock on.
	 */
	private static String sync0 = new String("x");
	
	/**
	 * Maps an instance key such as "DB01" to a one-element list holding the session details,
	 * fieldSep and the HTML plan table; each store for a key replaces the earlier entry.
	 */
	public Hashtable explainPlanHash = new Hashtable();
		private String serviceName="";
		/**
		 * False when servicename is missing, blank, "NULL" or "none"; it is passed to
		 * ConnectionManager together with serviceName.
		 */
		private boolean service=true;
		/**
		 * Instance keys from the latest instance query, used to give every instance a value,
		 * including when the next run cannot connect.
		 */
		private ArrayList prevInfoList = new ArrayList();
		/**
		 * Value reported for every measure when no data could be gathered.
		 */
		private final static double DEFAULT_MINUS_ONE   = -1.0D;
		/**
		 * Copy of the previous run's dataHash, keyed by instance, that the current counts are
		 * compared against to derive the rate measure.
		 */
		private Hashtable prevMetricsHash =  new Hashtable();

	public OraRacExePlnStTest(String args[]) {
		super(args);

		setMeasureCount(measureCount);
		username = getValueForParam("username");
		// Accepts "user" as a fallback name for the username parameter.
		if(username == null){
			username = getValueForParam("user");
		}
		password = getValueForParam("password");
		oraSid = getValueForParam("info");
		if(oraSid == null){
			oraSid = getValueForParam("orasid");
		}
		serviceName = getValueForParam("servicename");
		// The placeholders "NULL" and "none" are treated the same as an absent value.
		if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")){
			username ="";
		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
			password ="";
		}
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")){
			oraSid ="";
		}
		// Unlike the other parameters, serviceName keeps its raw value; only the service flag
		// records that it is unusable.
		if(serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none")  || serviceName.length()==0){
			service=false;
		}
		// Double-checked: only a constructor that sees an empty separator takes the lock, and the
		// second check stops a thread that waited on the lock from loading the separator again.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo agentInfo = new EgTesterInfo("agent");
					fieldSep = agentInfo.getDDSeparator1();
				}
			}
		}
		System.out.println(entity+" measureCount ::"+measureCount+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName:"+serviceName);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
	}// End of ctor

	@Override
	public void computeMeasures(Hashtable ht_masterLoop) {
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			conn=ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid,service,serviceName, username, password, debug);
			// Without a connection, each instance from the previous run gets measureCount values
			// of -1. prevInfoList stays intact, so the next failed attempt reports the same
			// instances.
			if (conn == null) {
				logToErrorFile("Error  :",entity, "Connection is null for"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName:"+serviceName);
				System.out.println("Connection is null ");
				for (int i = 0; i < prevInfoList.size();i++ ) {
					ArrayList measureList = new ArrayList();
					String classNameInstanceKey = (String) prevInfoList.get(i);
					for (int j = 0; j < measureCount; j++) {
						measureList.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :"+measureList);
					addNewMeasure(classNameInstanceKey,measureList);
				}
				return;
			} 
			System.out.println(entity+" Connection established successfully..."+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName:"+serviceName);
			// Reset only after a connection succeeds, so a failed connection still reports the
			// last run's instances.
			prevInfoList = new ArrayList();
			try {
				// If createStatement fails, the connection is closed and the method returns
				// without reporting any measures.
				st = conn.createStatement();
			} catch (Exception e) {
				logToErrorFile("Error :",entity + " Failed to Create Statement"+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
				e.printStackTrace();
				closeConn(conn);
				return;
			}
			System.out.println(entity + " Statement created successfully..."+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName:"+serviceName);
			// Keys are built by prefixing the numeric inst_id with DB0, so instance 1 becomes
			// "DB01". The main query uses the same expression so its keys match these.
			String instanceQry = "select 'DB0'|| inst_id as inst_id from gv$instance";
			System.out.println(entity+" instanceQry ::"+instanceQry);
			String instanceIDKey="";
			rs=st.executeQuery(instanceQry);
			while(rs.next()){
				instanceIDKey=rs.getString(1);
				prevInfoList.add(instanceIDKey);
				
			}
			closeRs(rs);
			System.out.println(entity+" prevInfoList ::"+prevInfoList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName:"+serviceName);
				// The first subquery keeps sessions whose child cursor uses a plan hash value
				// never recorded for that sql_id. The second requires the sql_id to have at least
				// one recorded plan, so statements with no history at all are excluded.
				String selectQry="select 'DB0'||vs.inst_id inst_id,vs.sid sid ,vs.serial# serial#,vs.username Username,vs.machine hostname,vs.sql_id sql_id,sq.child_number child_number,sq.plan_hash_value plan_hash_value,sq.sql_fulltext sql_text from  gv$session vs, gv$sql sq where  vs.sql_id=sq.sql_id and vs.sql_child_number=sq.child_number and sq.plan_hash_value not in (select  ss.plan_hash_value  from  dba_hist_sqlstat ss where  ss.sql_id=sq.sql_id) and 0 <  (select  count(ss.plan_hash_value)  from  dba_hist_sqlstat ss  where  ss.sql_id=sq.sql_id)";
				
				System.out.println(entity+" selectQry :"+selectQry+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName:"+serviceName) ;
				String instID = "";
				String sid = "";
				String serial="";
				String username="";
				String hostname="";
				String sqlID="";
				String sql_text="";
				String cNum = "";
				String phv = "";
				
				double phvCount =0;
				
				ArrayList dataList=new ArrayList();
				Hashtable dataHash =new Hashtable();
				rs = st.executeQuery(selectQry);
				while (rs.next()) {
					
					instID=rs.getString(1);
					sid = rs.getString(2);
					serial=rs.getString(3);
					username=rs.getString(4);
					hostname=rs.getString(5);
					sqlID=rs.getString(6);
					cNum =rs.getString(7);
					phv = rs.getString(8);
					sql_text=rs.getString(9);
					// Session fields are joined by fieldSep, then "@" and
					// sql_id/child_number/plan_hash_value follow; getExeplanDD splits at the last
					// "@" and at the slashes. For sql_id abc, child 0 and plan 123 the tail is
					// "@abc/0/123".
					String totalDetails = sid + fieldSep + serial + fieldSep + username +fieldSep +hostname +fieldSep +sqlID +fieldSep +sql_text+"@"+sqlID+"/"+cNum+"/"+phv;
					// A new one-element list replaces any earlier entry for the same instance, so
					// each instance key maps to the details of its last returned row.
					dataList = new ArrayList();
					dataList.add(totalDetails);
					dataHash.put(instID,dataList);
				}
				closeRs(rs);
				System.out.println(entity+" metricHash :"+dataHash+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName :"+serviceName);
				// With no rows, Summary and each current instance all receive the same [0, -5]
				// list object.
				if(dataHash!=null && dataHash.size()==0){
					System.out.println(entity+" We get empty results from select qry, So we sent Summary measure ::"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName :"+serviceName);
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(0));
						measureList.add(new Double(-5));
						phvCount=0;
						addNewMeasure("Summary", measureList);
						if(prevInfoList !=null && prevInfoList.size()>0){
							for(int i=0;i<prevInfoList.size();i++){
								String classNameInstanceKey=(String) prevInfoList.get(i);
								addNewMeasure(classNameInstanceKey, measureList);
							}
						}
						
				} else {
											
					// Running total of the per-instance counts, reported as the first Summary
					// measure.
					double cdmCount = 0;
					System.out.println(entity+" prevMetricsHash :" + prevMetricsHash+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName :"+serviceName);
					Enumeration e1 = dataHash.keys();
					while (e1.hasMoreElements()) {
						String classNameInstanceKey = (String) e1.nextElement();
						ArrayList dataList1 = (ArrayList) dataHash.get(classNameInstanceKey);
						if (dataList1 == null || dataList1.size() == 0) {
							continue;
						}
						double currCount = dataList1.size();
						ArrayList measureList = new ArrayList();
						double prevCount1 = 0;
						double diff1 = 0;
						// -5 is reported as the rate whenever no growth can be computed.
						double deltaValAsPerKey1 = -5;
						if (prevMetricsHash != null&& prevMetricsHash.containsKey(classNameInstanceKey)) {
							ArrayList prevMetricsList = (ArrayList) prevMetricsHash.get(classNameInstanceKey);
							prevCount1 = prevMetricsList.size();
							// The rate is the count's growth divided by timeSinceLastTest. It is
							// computed only when the key was present last run with a positive
							// count and the count rose. On a first run the key is absent, so a
							// single row gives [1, -5].
							if (prevCount1 > 0 && currCount > prevCount1) {
								diff1 = currCount - prevCount1;
								deltaValAsPerKey1 = diff1 /timeSinceLastTest;
							}
							measureList.add(new Double(currCount));
							measureList.add(new Double(deltaValAsPerKey1));
							
						} else {
							measureList.add(new Double(currCount));
							measureList.add(new Double(deltaValAsPerKey1));
						}
						System.out.println(entity+" instanceIDKey :" + classNameInstanceKey+ " measureList :" + measureList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName :"+serviceName);
						addNewMeasure(classNameInstanceKey, measureList);
						cdmCount += currCount;
						
						// Reuses the statement; its previous ResultSet was already closed, so it
						// is free to run the plan queries.
						getExeplanDD(st,classNameInstanceKey,dataList1);
					
					}
					// Resources are released before the remaining measures are added. The finally
					// block closes them again, which JDBC treats as no effect on objects already
					// closed.
					closeRs(rs);
					closeStmt(st);
					closeConn(conn);
									
					// prevInfoList now holds this run's instances, so instances that have no rows
					// in dataHash still get a value.
					if (prevInfoList != null && prevInfoList.size() > 0) {
						for (int i = 0; i < prevInfoList.size();i++) {
							String classNameInstanceKey = (String) prevInfoList.get(i);
							// instances without new plans report zero values
							if (dataHash != null&& !dataHash.containsKey(classNameInstanceKey)) {
								ArrayList measureList = new ArrayList();
								measureList.add(new Double(0));
								measureList.add(new Double(0));
								addNewMeasure(classNameInstanceKey,measureList);
							}
						}
					}
					// Clone
					prevMetricsHash = (Hashtable) dataHash.clone();
					// Summary carries the total across instances and -5 in place of a rate.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(cdmCount));
					measureList.add(new Double(-5));
					addNewMeasure("Summary", measureList);
				}// End of else
			
		}catch (Exception ex) {
			logToErrorFile("Error :",entity+" ComputeMeasures() exception while uploading" +" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +"serviceName :"+serviceName, ex.toString());
			ex.printStackTrace();
			// Reports -1 for each key in prevInfoList. If the failure came after the reset above,
			// this is the current run's list, filled only as far as the instance query got.
			for (int i = 0; i < prevInfoList.size();i++ ) {
				ArrayList measureList = new ArrayList();
				String classNameInstanceKey = (String) prevInfoList.get(i);
				for (int j = 0; j < measureCount; j++) {
					measureList.add(new Double(DEFAULT_MINUS_ONE));
				}
				System.out.println("Adding MeasureList :"+measureList);
				addNewMeasure(classNameInstanceKey,measureList);
		}
			return;
		} finally {
			// Runs on every exit path, including the early returns.
			closeRs(rs);
			closeStmt(st);
			closeConn(conn);
		}
	}// End of compute measure
	

	
	/**
	 * For one instance, turns each session detail line into an explainPlanHash entry. It splits
	 * off the SQL identifiers, queries v$sql_plan on the given statement and renders up to ten
	 * rows as an HTML table. The table is stored after the session details.
	 */
	private void getExeplanDD( Statement st,String instanceIDKey,ArrayList dataList){
		
		ResultSet rs=null;
		try {
			System.out.println(entity+" (getExeplanDD) instanceIDKey ::"+instanceIDKey+" dataList ::"+dataList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName :"+serviceName) ;

				for(int i=0;i<dataList.size();i++){
					String processInfo=(String) dataList.get(i);
					// Blank lines, and lines without an "@", lack the identifier tail and are
					// skipped.
					if(processInfo==null || processInfo.trim().length()==0){
						continue;
					}
					if(processInfo.lastIndexOf("@")<=-1){
						continue;
					}
					// lastIndexOf is used because the SQL text before the tail may itself contain
					// "@".
					String query_text=processInfo.substring(0, processInfo.lastIndexOf("@"));
					if(query_text==null || query_text.trim().length()==0){
						continue;
					}
					String sqlDetails=processInfo.substring(processInfo.lastIndexOf("@")+1, processInfo.length());
				System.out.println("dataLine :"+sqlDetails);
				if(sqlDetails==null || sqlDetails.trim().length()==0){
					continue;
				}
				String sql_id = "";
				String sql_childNumber ="";
				String sql_planHashValue ="";
				// StringTokenizer drops empty tokens, so a line yields three tokens only when all
				// three parts are non-empty; any other count skips the line with no message.
				StringTokenizer st1= new StringTokenizer(sqlDetails,"/");
				if(st1.countTokens() == 3){
					sql_id=st1.nextToken();
					if(sql_id==null || sql_id.trim().length()==0){
						continue;
					}
					sql_childNumber=st1.nextToken();
					if(sql_childNumber==null || sql_childNumber.trim().length()==0){
						continue;
					}
					sql_planHashValue=st1.nextToken();
					if(sql_planHashValue==null || sql_planHashValue.trim().length()==0){
						continue;
					}
					System.out.println("sql_id :"+sql_id+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName :"+serviceName) ;
					System.out.println("sql_child_number :"+sql_childNumber+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName :"+serviceName) ;
					System.out.println("sql_planHashValue :"+sql_planHashValue+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName :"+serviceName) ;
					
					// The column order here fixes the positions read below: the sixth and seventh
					// values are optimizer and cardinality, whatever the local variable names say.
					String explainQry="SELECT child_number,id,operation,OPTIONS,object_name, optimizer,cardinality num_Rows,bytes,cost,partition_start,partition_stop,cpu_cost, io_cost,access_predicates FROM v$sql_plan where sql_id='"+sql_id+"' and child_number='"+sql_childNumber+"' and plan_hash_value='"+sql_planHashValue+"'";
					System.out.println(entity+" explainQry :"+explainQry+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName :"+serviceName);
					int count=0;
					// A failure on one line is caught here, so the remaining lines are still
					// processed.
					try {
						System.out.println(entity+" before executing explainQry"+" targetHost:"+targetHost+" CurrentTime:"+new Date());
						rs = st.executeQuery(explainQry);
						System.out.println(entity+"  after execting query explainQry"+" targetHost:"+targetHost+" CurrentTime:"+new Date());
						StringBuffer explain_html=new StringBuffer();
						explain_html.append("<table border='0' cellspacing='0' cellpadding='0' width='100%'>");
						int cc=0;	
						String plan_DD="";
						if(rs!=null)
						{
							// at most 10 plan rows are rendered
							while (rs.next()) {
								// Header cells come from the result's column names and are written
								// once, before the first data row.
								ResultSetMetaData md=rs.getMetaData();
								
								String hChildNumber = md.getColumnName(1);
								String hId = md.getColumnName(2);
								String hOperation = md.getColumnName(3);
								String hOptions	= md.getColumnName(4);		
								String hObjectName	= md.getColumnName(5);				
								String hOptimizer	= md.getColumnName(6);				
								String hnumRows = md.getColumnName(7);
								String hBytes = md.getColumnName(8);
								String hCost = md.getColumnName(9);
								String hPartitionStart	= md.getColumnName(10);				
								String hPartitionStop	= md.getColumnName(11);
								String hcpuCost = md.getColumnName(12);
								String hioCost = md.getColumnName(13);
								String haccessPredicates	= md.getColumnName(14);								
			
								if(cc==0){
				explain_html.append("<tr><td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>"+hChildNumber+"</td><td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>"+hId+"</td>"+
								"<td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>"+hOperation+"</td><td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>"+hOptions+"</td>"+
								"<td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>"+hObjectName+"</td><td class='lineright padding4 table_head' align='center'>"+hOptimizer+"</td>"+
								"<td class='lineright padding4 table_head' align='center'>"+hnumRows+"</td><td class='lineright padding4 table_head' align='center'>"+hBytes+"</td>"+
								"<td class='lineright padding4 table_head' align='center'>"+hCost+"</td><td class='lineright padding4 table_head' align='center'>"+hPartitionStart+"</td>"+
								"<td class='lineright padding4 table_head' align='center'>"+hPartitionStop+"</td><td class='lineright padding4 table_head' align='center'>"+hcpuCost+"</td>"+
								"<td class='lineright padding4 table_head' align='center'>"+hioCost+"</td><td class='lineright padding4 table_head' align='center'>"+haccessPredicates+"</td></tr>"); 
								}
								++cc;
								String childNumber = rs.getString(1);
								String id = rs.getString(2);
								String operation = rs.getString(3);
								String options = rs.getString(4);
								String objectName	= rs.getString(5);
								String applicationName	= rs.getString(6);
								String user = rs.getString(7);
								String bytes = rs.getString(8);
								String cost = rs.getString(9);
								String partitionStart = rs.getString(10);
								String partitionStop = rs.getString(11);
								String cpuCost = rs.getString(12);
								String ioCost = rs.getString(13);
								String accessPredicates = rs.getString(14);
												
								// A null, blank or literal "null" value in any column is shown as
								// "-".
								if(childNumber==null||childNumber.trim().equalsIgnoreCase("null")||childNumber.trim().length()==0){
									childNumber="-";
								}
								
								if(id==null||id.trim().equalsIgnoreCase("null")||id.trim().length()==0){
									id="-";
								}
								
								
								if(operation==null||operation.trim().equalsIgnoreCase("null")||operation.trim().length()==0){
									operation="-";
								}
								
								if(options==null||options.trim().equalsIgnoreCase("null")||options.trim().length()==0){
									options="-";
								}
								if(objectName==null||objectName.trim().equalsIgnoreCase("null")||objectName.trim().length()==0){
									objectName="-";
								}
								
								if(applicationName==null||applicationName.trim().equalsIgnoreCase("null")||applicationName.trim().length()==0){
									applicationName="-";
								}
								
								if(user==null||user.trim().equalsIgnoreCase("null")||user.trim().length()==0){
									user="-";
								}
									
								if(bytes==null||bytes.trim().equalsIgnoreCase("null")||bytes.trim().length()==0){
									bytes="-";
								}
								
								if(cost==null||cost.trim().equalsIgnoreCase("null")||cost.trim().length()==0){
									cost="-";
								}
								
								if(partitionStart==null||partitionStart.trim().equalsIgnoreCase("null")||partitionStart.trim().length()==0){
									partitionStart="-";
								}
								
								if(partitionStop==null||partitionStop.trim().equalsIgnoreCase("null")||partitionStop.trim().length()==0){
									partitionStop="-";
								}
								
								if(cpuCost==null||cpuCost.trim().equalsIgnoreCase("null")||cpuCost.trim().length()==0){
									cpuCost="-";
								}
								
								if(ioCost==null||ioCost.trim().equalsIgnoreCase("null")||ioCost.trim().length()==0){
									ioCost="-";
								}
								
								if(accessPredicates==null||accessPredicates.trim().equalsIgnoreCase("null")||accessPredicates.trim().length()==0){
									accessPredicates="-";
								}
								
				 				// Data values are HTML-escaped; the header names come from the
				 				// fixed query and are not escaped.
				 				explain_html.append("<tr><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(childNumber)+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(id)+"</td>"+
											"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(operation)+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(options)+"</td>"+
											"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(objectName)+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(applicationName)+"</td>"+
											"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(user)+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(bytes)+"</td>"+
											"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(cost)+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(partitionStart)+"</td>"+
											"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(partitionStop)+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(cpuCost)+"</td>"+
											"<td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(ioCost)+"</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>"+escapeHtml(accessPredicates)+"</td></tr>"); 
								
								// count restarts at zero for each detail line, so the row cap
								// applies to each plan separately.
								++count;
									
								if(count==10)
								{
									break;
								}
													
						}//while loop
						}// if loop
						// When the plan query returns no rows, the table holds only its opening
						// and closing tags.
						closeRs(rs);
						explain_html.append("</table>");
						 plan_DD = explain_html.toString();
						System.out.println(entity+" exePlan :"+plan_DD+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName :"+serviceName);						
						String Time="";
						// Each entry is the session detail text, then fieldSep, then the table
						// markup.
						String details = query_text+fieldSep +plan_DD;
						ArrayList details1 = new ArrayList();
						details1.add(details);
						// put replaces any earlier entry for this instance, so when an instance
						// has several lines only the last one's plan remains.
						explainPlanHash.put(instanceIDKey, details1);
						System.out.println(entity+" ddLine :"+details+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName :"+serviceName);						
						System.out.println(entity+" explainPlanHash :"+explainPlanHash+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName :"+serviceName) ;
					} catch (Exception e) {
						System.out.println(entity+" (getExeplanDD) Exception while executing Explain plan query :: "+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName :"+serviceName);
						e.printStackTrace();
					}
				} //end of token count if
				}// End of dataList for loop
		} catch (Exception e) {
			System.out.println(entity+" (getExeplanDD) Exception while processing for Explain plan :: "+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid +" serviceName :"+serviceName);
			e.printStackTrace();
		}
	}
	@Override
	public void freeTest() {
		// Drops all explain-plan details collected so far by replacing the map with a new, empty
		// one.
		explainPlanHash = new Hashtable();
		
	
	}

	/**
	 * Closes quietly and ignores any failure.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception ex1) {
			}
		}
	}

	/**
	 * Also catches Throwable, so errors raised by close are printed rather than passed to the
	 * caller.
	 */
	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt=null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the connection; any failure, errors included, is printed and not rethrown.
	 */
	private void closeConn(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
				conn=null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b". val must
	 * be non-null, which callers ensure by substituting "-" first.
	 */
	private String escapeHtml(String val) {
		StringBuilder sb = new StringBuilder(val.length());
		for (char c : val.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Returns "-" for null or blank input and the trimmed value otherwise, so " x " gives "x".
	 */
	private String getValue(String value) {
		String returnVal = "";
		if (value == null || value.trim().length() == 0) {
			returnVal = "-";
		}else{
			returnVal=value.trim();
		}
		return returnVal;
	}
	/**
	 * Returns "-" for null or empty input. A longer value keeps its first size-4 characters plus
	 * "..", so a 15-character value with size 10 becomes 6 characters plus "..", 8 in all. When
	 * truncation applies, size must be at least 4, or substring throws.
	 */
	private String checkSize(String val,int size){
		String tempData = "";
		if(val == null || val.length() <= 0){
			val = "-";
		}else{
			if(val.length() > size){
				tempData = val.substring(0,size-4);
				tempData = tempData +"..";
				val = tempData;
			}
		}

		return val;
	}
	/**
	 * Runs one computeMeasures pass with the command-line arguments; the empty map is passed only
	 * to satisfy the signature, and computeMeasures does not read it.
	 */
	public static void main(String args[]) {
		Hashtable gg = new Hashtable();
		new OraRacExePlnStTest(args).computeMeasures(gg);
	}// End Of Main
}
