/*
 * Measures reachability and responsiveness of each cluster member found in clusterStatusHash.
 * computeMeasures connects to every host:port token through DriverManager and times the connect.
 * It then runs "show status", counts the returned rows and reports seven values per host through
 * addNewMeasure. A failed connect stores its stack trace in unavailableDetailsHash under the host
 * name, where MariaCluNetTest_DD reads it to add detail lines; freeTest empties that table.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluNetTest extends MariaClusterMetricsBase{

	/**
	 * Maps each host to a one-element list holding the stack trace text of its connect failure;
	 * entries remain until freeTest replaces the table.
	 */
	public Hashtable unavailableDetailsHash = new Hashtable();
	
	public MariaCluNetTest(String[] strArgs){
		super(strArgs);		
		
		setMeasureCount(measureCount);	
		
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
	}

	@Override
	public void computeMeasures(Hashtable dbHash){

		String logTag = " [computeMeasures]: ";
		
		Connection connection = null;
		ResultSet rst = null;
		Statement stmt = null;
		
		try{
			
			double availability = 0.0;
			double connectionTime = -5;
			
			double profAvailability = 0.0;
			double profConnectionTime = -5; 
			
			double queryAvailability = -5;
			double queryExecutionTime = -5;
			
			// This local shadows the inherited measureCount that the constructor uses; here it
			// holds the row count of "show status".
			double measureCount = -1;
			
			long time = 0;
			
			double fullAvailTime = 0;
			
			ArrayList clusMeasureList = new ArrayList();

			if(clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")){

				ArrayList clusterNodedtls = (ArrayList)clusterStatusHash.get("memberInfo");

				if(clusterNodedtls != null && clusterNodedtls.size() > 0){

					String tk = null;
					for(int i=0; i < clusterNodedtls.size(); i++){
						
						String nodeStr = (String)clusterNodedtls.get(i);
						printOut(logTag +" nodeString ::"+ nodeStr+" targetHost ::"+ targetHost+" portNo :"+ portNo +" database :"+ db);
						StringTokenizer st = new StringTokenizer(nodeStr , ",");
						while(st.hasMoreTokens()) {
					      tk = st.nextToken();
					      if(tk != null && tk.indexOf(":")> -1) {
					    	  String clusterHost = tk.substring(0, tk.indexOf(":"));
					    	  String clusterPort = tk.substring(tk.indexOf(":")+1, tk.length());
					    	  printOut(logTag +" clusterHost ::"+ clusterHost+" clusterPort ::"+ clusterPort+" targetHost ::"+ targetHost+" portNo :"+ portNo +" database :"+ db);
							
					    	    String database = db;
								String connURL = "";
								if(isSSL){
									connURL = "jdbc:mysql://"+clusterHost+":"+clusterPort+"/"+database+"?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
								}
								else{
									connURL = "jdbc:mysql://"+clusterHost+":"+clusterPort+"/"+database+"?useSSL=false&serverTimezone=UTC";
								}
							
								// Every value is reset per node so one host's results never carry
								// into the next; -5 marks a value that could not be measured.
								availability = 0;
								profAvailability = 0;
								
								connection =null;
								rst = null;
								stmt = null;
								
								connectionTime = -5;
								
								queryAvailability = -5;
								queryExecutionTime = -5;
								
								measureCount = -5;
								
								time = System.currentTimeMillis();
								
								fullAvailTime = 0;
								
								try{
									connection = DriverManager.getConnection ( connURL, userName, password);
								}catch(Exception e){
									availability = 0;
									// The -5 set here is replaced by 0 further down, because the
									// connection stays null on this path.
									profAvailability = -5;
									String excpStr = EgInstallInfo.getStackTraceAsString(e);
									ArrayList excpList = new ArrayList();
									excpList.add(excpStr);
									unavailableDetailsHash.put(clusterHost,excpList);
								}
								
								if(connection!=null){
									
									// Milliseconds become seconds, so a 250 ms connect gives 0.25.
									connectionTime = (System.currentTimeMillis() - time) /(1000.0);
									
									availability = 100;
									profAvailability = 100;
									
									long queryStartTime = System.currentTimeMillis();
									
									queryAvailability = 0;
									queryExecutionTime = 0;
									
									try{										
										stmt = connection.createStatement();
									}catch(Exception e){
										e.printStackTrace();
									}
									
									String statusQuery = "show status";
									printOut(logTag+" query ::"+ statusQuery+" clusterHost ::"+ clusterHost);
									if(stmt !=null){
										// An exception from executeQuery is not caught here; it
										// ends the whole pass in the outer catch, so later nodes
										// get no measures in this run.
										rst = stmt.executeQuery(statusQuery);
									}

									if(rst != null){
										
										queryExecutionTime = ((System.currentTimeMillis() - queryStartTime)/(1000.0));
										// Counting starts at 0 only once a result set exists; if
										// iteration throws, the count falls back to 0.
										measureCount = 0;
										
										queryAvailability = 100;
										
										try{
											while(rst.next()){
												measureCount++;
											}
										}catch(Exception e){
											measureCount = 0;
										}
									}else{
										// Reached when the statement could not be created;
										// measureCount then keeps -5.
										queryAvailability = 0;
										queryExecutionTime = -5;
									}
								}else{
									profAvailability = 0;
								}
								
								long fullavailTimePoint = System.currentTimeMillis();
								
								fullAvailTime = -5;
								
								// Full time spans connect, query and row counting, and it is only
								// reported for a reachable host.
								if(availability == 100){
									fullAvailTime =  (fullavailTimePoint - time)/(1000.0);
								}
								
								// Seven values go in a fixed order: availability, full time,
								// profile availability, connect time, query availability, query
								// time and row count. An unreachable host gives [0, -5, 0, -5, -5,
								// -5, -5].
								ArrayList measureList = new ArrayList();
								
								measureList.add(new Double(availability));
								measureList.add(new Double(fullAvailTime));
								measureList.add(new Double(profAvailability));
								measureList.add(new Double(connectionTime));
								measureList.add(new Double(queryAvailability));
								measureList.add(new Double(queryExecutionTime));	
								measureList.add(new Double(measureCount));	

								printOut(logTag+ " clusterHost ::"+ clusterHost+" measureList ::"+ measureList);
								addNewMeasure(clusterHost,measureList);
					      }
					}
				}
			}
		}
		}catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(logTag+" Exception while uploading computeMeasures for targetHost::"+targetHost+" portNo::"+portNo, e);			
		}finally{
			
			closeRset(rst);
			closeStmt(stmt);
			closeConn(connection);	
			
		}
	}

	@Override
	public void freeTest() {
		unavailableDetailsHash = new Hashtable();
	}

	public static void main(String args[]){
		Hashtable dbHash =new Hashtable();		
		MariaCluNetTest t = new MariaCluNetTest(args);
		t.computeMeasures(dbHash);
	}
}
