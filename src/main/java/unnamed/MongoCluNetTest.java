/*
 * For each replica-set node reported by getClusterStatus, opens a client to that node and measures
 * its connectivity. getConnectivity pings the configured database, finds a responding collection,
 * times the database and collection steps, and counts documents. The resulting seven values are
 * added under "setName/ip:port". Failures are caught and logged at the cluster, client and
 * connectivity steps, so one failing node does not stop the others.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.MongoIterable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.bson.Document;

public class MongoCluNetTest extends MongoCluBase{
	public ArrayList mongoNetDDList = new ArrayList();

	public static void main(String[] args){
		MongoCluNetTest obj = new MongoCluNetTest(args);	
		obj.computeMeasures(new Hashtable());	
	}
	
	public MongoCluNetTest(String[] args) {
		super(args);
		// Seven values per node, in the order getConnectivity builds its list.
		setMeasureCount(7);	
		isNewDynamicInfoTest = true;
	}	
		
	public void computeMeasures(Hashtable measures) {

		String methodName = methodNameTemplate("computeMeasures");
		MongoClient mongoClient = null;		
		Hashtable rsSetNodesHash = new Hashtable();
		Hashtable clusterStatusHT = new Hashtable();
		Hashtable nodeStatusHT = new Hashtable();
		try {			
			// If this throws, clusterStatusHT stays the empty table created above and the method
			// returns at the isEmpty check.
			clusterStatusHT = getClusterStatus(dbName, targetHost,portNo,externalIP,externalPort,externalUser,externalPWD);
		} catch (Exception e) {
			printOutStackTrace(methodName +" MongoCluNetTest Exception while getting server available for targetHost :"+targetHost + " Exception is :",e);
		}	
		printOut(methodName +"After call getClusterStatus() method ::: rsSetNodesHash.size : "
				+ rsSetNodesHash.size() + " rsSetNodesHash : " + rsSetNodesHash);
		try {
					
			if(clusterStatusHT.containsKey("rsSetNodesHash")){
				//Get replica set details
				printOut(methodName +" rsSetNodesHash(After call getClusterStatus()) : "+rsSetNodesHash);
				// Maps each set name to a table of node name to "ip:port".
				rsSetNodesHash = (Hashtable) clusterStatusHT.get("rsSetNodesHash");
			}else{
				printOut(methodName +" rsSetNodesHash is empty :: rsSetNodesHash : "+rsSetNodesHash);
				printOut(methodName +" Please check getClusterStatus() method was generate cluster nodes.");
			}
			
			if(rsSetNodesHash.isEmpty())
				return;
			
			Hashtable srvDDcriptorHT = new Hashtable();
			Hashtable srvConvityHT = new Hashtable();
			
			for (Enumeration nodeSetHash = rsSetNodesHash.keys(); nodeSetHash.hasMoreElements();) {
				String nodeSetName = (String) nodeSetHash.nextElement();
				Hashtable rsNodeNames = (Hashtable) rsSetNodesHash.get(nodeSetName);
				srvDDcriptorHT = new Hashtable();
				srvConvityHT = new Hashtable();
				for (Enumeration nodeNameHT = rsNodeNames.keys(); nodeNameHT
						.hasMoreElements();) {
					String nodeName = (String) nodeNameHT.nextElement();
					String nodeNamePort = (String) rsNodeNames.get(nodeName);
					String nodeNameIP = nodeNamePort.split(":")[0];
					String nodePort = nodeNamePort.split(":")[1];
			
					try {						
						String hostAddr = genURIString(dbName, nodeNameIP, nodePort);
						// A failure here is only logged; the connectivity step below still runs
						// with whatever mongoClient holds.
						mongoClient = getDBClient(nodeNameIP + ":" + nodePort,hostAddr);	
						
									
					} catch (Exception e) {
						printOutStackTrace(methodName +" MongoCluNetTest Exception while create MongoDB Client for nodeIP :"+nodeNameIP, e);
					}
					try {
						
						
						ArrayList srvConvityArr = getConnectivity(mongoClient,dbName);
						printOut(methodName + "DESCRIPTOR : "+nodeSetName + "/"+ nodeNameIP + ":" + nodePort+" , srvConvityArr :: "+srvConvityArr );
						addNewMeasure(nodeSetName + "/"+ nodeNameIP + ":" + nodePort, srvConvityArr);
						
					} catch (Exception e) {
						printOutStackTrace(methodName +" MongoCluNetTest Exception while getting server connectivity for nodeIP :"+nodeNameIP+ " Exception is :", e);
					}

				}		

			}
			
				
		} catch (Exception e) {
			printOutStackTrace(methodName +" MongoCluNetTest Exception while getting server connectivity. ", e);
		}
		
	}

	/**
	 * Returns seven doubles in the order connection, totalTime, dbAvlb, dbTime, collAvlb,
	 * collTime, collObjCount. Availabilities are 100 or 0, times are in seconds, and -5.0 marks a
	 * value that was not measured. If getDatabase throws before the inner try, the list comes back
	 * empty.
	 */
	private  ArrayList getConnectivity(MongoClient mongoClient,String dbName){
		String methodName = methodNameTemplate("getConnectivity");
		MongoDatabase mongoDB = null;
		MongoCollection mongoColl = null;
		String collName = "";
		Document findDoc = null;
		double connection=0.0;
		double totalTime=-5.0;
		double dbAvlb=-5.0;
		double dbTime=-5.0;
		double collAvlb=-5.0;
		double collTime=-5.0;
		double collObjCount=-5.0;
		ArrayList srvConvityMsrs = new ArrayList();
		ArrayList commentList = new ArrayList();
		try{
			long start = System.currentTimeMillis();
			long end=0;
			mongoDB = mongoClient.getDatabase(dbName);
			try{
				
				MongoIterable<String> collNameMI = mongoDB
						.listCollectionNames();				
				// A listing with no names leaves the loop without a pass and dbAvlb at -5.0, so
				// connection is reported as 0.
				if (collNameMI != null) {
					for (Iterator iterator = collNameMI.iterator(); iterator
							.hasNext();) {
						collName = (String) iterator.next();
						// The ping carries the collection name; collName keeps the first
						// collection whose reply is non-empty for the collection step.
						findDoc = mongoDB.runCommand(new Document("ping", collName));							
						// Stop at the first collection that answers the ping
						if (!findDoc.isEmpty()) {
							dbAvlb = 100.00;	
							break;
						}	

					}
				}else{					
					dbAvlb = 0.00;
					dbTime = -5.0;					
					commentList.add("There is no collection for "+dbName);
				}
			}catch(Exception ex){
				dbAvlb = 0.00;
				dbTime = -5.0;
				commentList.add(EgInstallInfo.getStackTraceAsString(ex).toString());
				printOutStackTrace(methodName + " MongoCluNetTest Exception occured in getConnectivity()",ex);
				if(mongoDB != null){
					mongoDB = null;
				}
			}finally{
				try{
					end = System.currentTimeMillis();	
					
					// dbTime runs from start, so it covers listing collections and the ping; 250
					// ms gives 0.25.
					if(dbAvlb==100.00){
						connection=100.00;
						dbTime = (end - start) / 1000.00;						
					}else{
						connection=0.00;
					}
					
					long collStart = System.currentTimeMillis();
					// The collection step runs only after a successful ping, and a collection
					// named "none" in any case is skipped.
					if(dbAvlb==100.00 && !collName.equalsIgnoreCase("none")){
						mongoColl = mongoDB.getCollection(collName);	
						mongoColl.find();
						try {
							if (mongoColl != null) {
								collAvlb = 100.00;
								collObjCount=0.0;
								// collObjCount is reset to 0 before counting, so a failed count
								// reports 0 rather than -5.0, with collAvlb set back to 0.
								collObjCount = mongoColl.countDocuments();
								end = System.currentTimeMillis();
								if (collAvlb == 100.00) {
									collTime = (end - collStart) / 1000.0;
								}	
								
							}
						} catch (Exception e) {
							collAvlb = 0.00;
							printOutStackTrace(methodName +" MongoCluNetTest Exception while getting mongoColl for targetHost :"+targetHost, e);
						}
					}
				}catch(Exception e){
					String exceptionStr = EgInstallInfo.getStackTraceAsString(e).toString();
					commentList.add(exceptionStr);	
					logToErrorFile("INFO :", entity, "Exception occured in  targetHost " +targetHost+" Error::"+exceptionStr+ " reportingName :"+reportingName);
				}
				
				// totalTime covers everything from start through the document count, and is set
				// only when the ping succeeded.
				if(connection==100.00){
					totalTime = (System.currentTimeMillis() - start) / 1000.0;
				}
								
				// The finally block always builds the list once the inner try has started, so a
				// failed ping still yields seven values.
				srvConvityMsrs.add(new Double(connection));
				srvConvityMsrs.add(new Double(totalTime));
				srvConvityMsrs.add(new Double(dbAvlb));
				srvConvityMsrs.add(new Double(dbTime));	
				srvConvityMsrs.add(new Double(collAvlb));
				srvConvityMsrs.add(new Double(collTime));
				srvConvityMsrs.add(new Double(collObjCount));	

			}
			
		}catch(Exception e){
			printOutStackTrace(methodName +" MongoCluNetTest Exception while getting server connectivity for targetHost :"+targetHost, e);
		}
		return srvConvityMsrs;
	}

	public void freeTest(){
		mongoNetDDList = new ArrayList();	
		
	}
	
}
