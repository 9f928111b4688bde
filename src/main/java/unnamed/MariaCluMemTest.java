/*
 * Polls each MariaDB cluster member listed in the inherited clusterStatusHash and records two
 * status codes per node. computeMeasures splits each "memberInfo" entry into host:port tokens and
 * opens a JDBC connection per node. It runs two SHOW STATUS queries on one statement, maps the
 * returned text to numbers and hands them to addNewMeasure keyed by host. A node whose connection,
 * statement or query fails is skipped and reports nothing. perSecCalc turns a count into a rate
 * over timeSinceLastTest, and main runs a single pass with the given arguments.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluMemTest extends MariaClusterMetricsBase{

	/**
	 * The arguments go to the base class; measureCount is not declared here, so the inherited
	 * value is handed back to setMeasureCount.
	 */
	public MariaCluMemTest(String[] strArgs){
		super(strArgs);

		setMeasureCount(measureCount);	
		isNewDynamicInfoTest = true;
	}



	@Override
	public void computeMeasures(Hashtable dbHash){

		String logTag = "[computeMeasures]:";

		//Statement Connection and ResultSet
		Connection conn = null;
		ResultSet clusRst = null;
		Statement clusStmt = null;

		try {

			String statusQry = "";
			ArrayList clusMeasureList = new ArrayList();

			// Without a "memberInfo" entry nothing is queried and only an info line is logged; an
			// empty list logs nothing at all.
			if(clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")){

				ArrayList clusterNodedtls = (ArrayList)clusterStatusHash.get("memberInfo");

				if(clusterNodedtls != null && clusterNodedtls.size() > 0){

					String tk = null;
					for(int i=0; i < clusterNodedtls.size(); i++){
						
						String nodeStr = (String)clusterNodedtls.get(i);
						printOut(logTag +" nodeString ::"+ nodeStr+" targetHost ::"+ targetHost+" portNo :"+ portNo +" database :"+ db);
						// One entry may hold several comma-separated nodes, and each token is
						// handled as its own node.
						StringTokenizer st = new StringTokenizer(nodeStr , ",");
						while(st.hasMoreTokens()) {
					      tk = st.nextToken();
					      // Tokens without a colon are ignored.
					      if(tk != null && tk.indexOf(":")> -1) {
					    	  // The host is the text before the first colon and the port is
					    	  // everything after it, so "nodeA:3307" gives host "nodeA" and port
					    	  // "3307".
					    	  String clusterHost = tk.substring(0, tk.indexOf(":"));
					    	  String clusterPort = tk.substring(tk.indexOf(":")+1, tk.length());
					    	  printOut(logTag +" clusterHost ::"+ clusterHost+" clusterPort ::"+ clusterPort+" targetHost ::"+ targetHost+" portNo :"+ portNo +" database :"+ db);
							
							int clusterStatus = -5;
							int clusterNodeStatus = 0;
							String database = db;							
							String connURL ="";
							String dbInWhichConnected ="";
							// isSSL selects a URL that turns on TLS 1.2; both URL variants fix the
							// server time zone to UTC.
							if(isSSL){
								connURL = "jdbc:mysql://"+clusterHost+":"+clusterPort+"/"+database+"?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
							}
							else{
								connURL = "jdbc:mysql://"+clusterHost+":"+clusterPort+"/"+database+"?useSSL=false&serverTimezone=UTC";
							}
							
							conn = getConnection(connURL, userName, password);

							// A null connection means this node contributes no measure in this
							// run, and the loop moves on to the next token.
							if(conn == null ){
								putErrorMessageToLogfile(logTag+" Connection is Null for this clusterHost "+clusterHost+" clusterPort "+clusterPort+" Database :"+ database);
								continue;
							}else { 
								printOut(logTag+" Connection established Successfully..for this clusterHost ::"+clusterHost);
							}

							try {
								clusStmt = conn.createStatement();
								//15 seconds query timeout for the statement
								clusStmt.setQueryTimeout(15);
							} catch (Exception e) {
								printOutStackTrace(logTag+" Failed to Create Statement clusterHost :"+ clusterHost+" clusterPort :"+clusterPort+" Database :"+ database,e);
								// The connection is closed here because the next node's connection
								// will replace the reference held in conn.
								closeConn(conn);
								e.printStackTrace();
								continue;
							}

							//querying for cluster status in mariadb cluster
							statusQry = "SHOW STATUS LIKE 'wsrep_cluster_status'";

							printOut(logTag+ " statusQry ::"+ statusQry);

							long time = System.currentTimeMillis();
							String memVariable="";
							String memVariableValue="";
							try{
								clusRst = clusStmt.executeQuery(statusQry);
								printOut(logTag+ " Time taken for statusQry execution :: "+ (System.currentTimeMillis() - time) +" .ms" );

								// -5 stays as the cluster code when no row comes back or the value
								// matches none of the three known states.
								clusterStatus = -5;
							}catch (Exception e) {
								printOutStackTrace("ERROR:"+entity+" Exception while execute query and execution time taken :: "+statusQry+" "+ (System.currentTimeMillis() - time) +" .ms"+" for clusterHost :"+ clusterHost+" reportingName :"+reportingName+" clusterPort :"+clusterPort ,e);
								closeStmt(clusStmt);
								e.printStackTrace();
								continue;
							}

							while (clusRst.next()) {

								memVariable = clusRst.getString(1);
								memVariableValue = clusRst.getString(2);

								if(memVariableValue != null && memVariableValue.trim().length() > 0){

									// Matching ignores case: primary gives 2, Non_primary 1 and
									// Disconnected 0, so a row ("wsrep_cluster_status", "Primary")
									// yields 2.
									if(memVariableValue.equalsIgnoreCase("primary")){
										clusterStatus = 2;
									}else if(memVariableValue.equalsIgnoreCase("Non_primary")){
										clusterStatus = 1;
									}else if(memVariableValue.equalsIgnoreCase("Disconnected")){
										clusterStatus = 0;
									}
									
								}
							}
							closeRset(clusRst);

							//querying for cluster node status in mariadb cluster
							statusQry = "SHOW status  LIKE 'wsrep_local_state_comment'";
							printOut(logTag+ " nodeStateQry ::"+ statusQry);

							String nodeStateComment = "";
							String stateComment = "";
							try{
								clusRst = clusStmt.executeQuery(statusQry);

								// The default is 0, the same code as Initialized, so a missing or
								// unrecognised state reads as Initialized.
								clusterNodeStatus = 0;
							}catch (Exception e) {
								printOutStackTrace("ERROR:"+entity+" Exception while execute query and execution time taken :: "+statusQry+" "+ (System.currentTimeMillis() - time) +" .ms"+" for clusterHost :"+ clusterHost+" reportingName :"+reportingName+" clusterPort :"+clusterPort ,e);
								closeStmt(clusStmt);
								e.printStackTrace();
								// A failure here drops the node entirely, even though its cluster
								// code was already read.
								continue;
							}

							while (clusRst.next()) {

								nodeStateComment = clusRst.getString(1);
								stateComment = clusRst.getString(2);

								if(stateComment != null && stateComment.trim().length() > 0){

									// The mapping is Synced 4, Joined 3, Donor 2, Joining 1 and
									// Initialized 0.
									if(stateComment.equalsIgnoreCase("Synced")){
										clusterNodeStatus = 4;
									}else if(stateComment.equalsIgnoreCase("Joined")){
										clusterNodeStatus = 3;
									}else if(stateComment.equalsIgnoreCase("Donor")){
										clusterNodeStatus = 2;
									}else if(stateComment.equalsIgnoreCase("Joining")){
										clusterNodeStatus = 1;
									}else if(stateComment.equalsIgnoreCase("Initialized")){
										clusterNodeStatus = 0;
									}
								}
							}
							closeRset(clusRst);


							// The order is fixed: cluster code first, node state second; a node
							// that is Primary and Synced gives [2.0, 4.0].
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(clusterStatus));
							measureList.add(new Double(clusterNodeStatus));

							printOut(logTag+ " clusterHost ::"+ clusterHost+" measureList ::" + measureList);
							addNewMeasure(clusterHost, measureList);
						}
					}
				}
					//closing assigned Db connection
					closeRset(clusRst);
					// At this point conn, clusStmt and clusRst hold only the last node's objects,
					// and the finally block closes them again.
					closeStmt(clusStmt);
					closeConn(conn);
				}
			}else{
				putInfoMessageToLogfile(logTag+" Nodes/Members not configured for the targetHost ::" +targetHost+ " portno :: "+ portNo +" database :"+ db);
			}
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(logTag + " Exception while executing for targetHost ::" +targetHost + " portNo :" + portNo +" database :"+ db ,e);
		} finally{
			closeRset(clusRst);
			closeStmt(clusStmt);
			closeConn(conn);
		}
	}	

	/**
	 * Returns now divided by timeSinceLastTest, so 300 over 60 gives 5.0; a negative count or a
	 * non-positive interval yields 0.0.
	 */
	protected double perSecCalc(double now){
		double sec = 0.0;
		try{
			if(now >= 0 && timeSinceLastTest > 0){
				sec = now / timeSinceLastTest;
			}else{
				sec = 0.0;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return sec;
	}

	/**
	 * Runs one pass with an empty table, which computeMeasures does not read.
	 */
	public static void main(String args[]){
		Hashtable dbHash =new Hashtable();
		MariaCluMemTest t = new MariaCluMemTest(args);
		t.computeMeasures(dbHash);
	}
}
