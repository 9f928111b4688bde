/*
 * Collects connection measures for each node of a MySQL cluster. Each run calls collectMetrics and
 * then looks up the "Available_Nodes" list of [host, port] entries. For each node it queries the
 * status values and keeps the raw values per host in currHash. Those values are compared with
 * prevHash from the previous run to produce per-host rows of deltas and current values. When the
 * node list is present, prevHash is then replaced with a copy of currHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This profiling check collects connection measures for each available
 * node of a MySQL Cluster.
 */

public class MySQLCluConnTest extends EgMySQLCluBase {
	/**
	 * Maps host to the raw value list from the previous run. It is read by the delta step and
	 * replaced at the end of each run that had a node list.
	 */
	public Hashtable prevHash = new Hashtable();

	public MySQLCluConnTest(String[] args) {
        super(args);        
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    
    public void debugComputeMeasures(Hashtable agentHash, boolean isTest) {
		try {
			String fMN = "[debugComputeMeasures]:";
			collectMetrics();
			// The cluster data is looked up under a key built as reportingName:portNo:db.
			Hashtable clustListHash = getData(reportingName+":"+portNo+":"+db);
			printOut(fMN+"clustListHash :"+clustListHash);
			Hashtable currHash = new Hashtable();
			ArrayList resultList =  new ArrayList();
			if (clustListHash!=null && clustListHash.size()>0) {
				if(clustListHash.containsKey("Available_Nodes")){
				ArrayList hostPortList = (ArrayList) clustListHash.get("Available_Nodes");
				printOut(fMN + "hostPortList :" + hostPortList);
				String locHost = "";
				String locPort = "";
				if (hostPortList != null && hostPortList.size() > 0) {
					for (int i = 0; i < hostPortList.size(); i++) {
						ArrayList individualList = (ArrayList) hostPortList.get(i);
						printOut(fMN + "individualList :" + individualList);
						if (individualList != null && individualList.size() > 0) {
							locHost = (String) individualList.get(0);
							locPort = (String) individualList.get(1);
						}
						printOut(fMN + "host And port :" + locHost+""+locPort);
						// The five returned values are used in this order: connections, threads
						// connected, aborted clients, aborted connects, and the max-connection
						// threshold value.
						ArrayList al_returnedMetrics = getMySqlStatusMeasures(locHost, locPort, db, userName, password, "connTest", measurePeriod);
						printOut(fMN + "Measure data from mysqlStatusMeasures :" + al_returnedMetrics);
						// A node with no metrics reports -5 values through addNewMeasure without a
						// host. This happens even when isTest is true, and the node gets no
						// currHash entry.
						if (al_returnedMetrics == null) {
							printOut(fMN + "[al_returnedMetrics] is null for host and port :"+""+locHost + "/" + locPort);
							for (int temp = 0; temp < 5; temp++) {// Connection Measure size is
								// 5
								resultList.add(new Double(-5d));
							}
							addNewMeasure(resultList);
						} else {
							double maxConnections = -5d;
							double maxClientErrors = 0.0d;
							double connections = 0.0d;
							double abortedClients = 0.0d;
							double abortedConnects = 0.0d;
							double maxConThresh = -5d;
							double connusestatus = -5d;
							double connections_int = (Double) al_returnedMetrics.get(0);
							double threads_connected = (Double) al_returnedMetrics.get(1);
							double aborted_clients = (Double) al_returnedMetrics.get(2);
							double aborted_connects = (Double) al_returnedMetrics.get(3);
							double max_con_thresh_usg = (Double) al_returnedMetrics.get(4);
							ArrayList currList = new ArrayList();
							currList.add(new Double(connections_int));
							currList.add(new Double(threads_connected));
							currList.add(new Double(aborted_clients));
							currList.add(new Double(aborted_connects));
							currList.add(new Double(max_con_thresh_usg));
							// The extra two values are added only when measureCount is above 5.
							// Example: 30 threads connected with max connections 150 gives a usage
							// of 30 / 150 * 100 = 20.0. A max of 0 or less gives -5.
							if (measureCount > 5) {
								maxConnections = collectMaxConnDet(locHost, locPort);
								if (maxConnections > 0.0d) {
									connusestatus =  (threads_connected  / maxConnections) * 100;
								}
								else {
									connusestatus = -5d;
								}
								currList.add(new Double(maxConnections));
								currList.add(new Double(connusestatus));
							}
							currHash.put(locHost, currList);
						}
					}
					printOut(fMN+"currHash :"+currHash);
					printOut(fMN+"prevHash :"+prevHash);
				}
			  }
				if (currHash!=null && currHash.size()>0) {
					Enumeration Keys = currHash.keys();
					while (Keys.hasMoreElements()) {
						String locHost = (String) Keys.nextElement();
						ArrayList finalMeasure = new ArrayList();
						// When prevHash is empty, as on the first run, finalMeasure stays empty
						// for every host.
						if (prevHash != null && prevHash.size() > 0) {
							if (prevHash.containsKey(locHost)) {
								double connectionsPercent = 0.0d;
								double DeltaAbortedc = 0.0d;
								double DeltaAbortedCon = 0.0d;
								double DeltaThresholdTh = 0.0d;
								double threads_connected = 0.0d;
								double CustCurrentThreadsConnected = 0.0d;
								double MaxConnections = 0.0d;
								double ConnectionUsage = 0.0d;
								ArrayList currList = new ArrayList();
								ArrayList prevList = new ArrayList();
								prevList = (ArrayList) prevHash.get(locHost);
								printOut("prevList :"+prevList);
								
								// A host whose previous or current list is empty is skipped and
								// gets no measure at all.
								if (prevList == null || prevList.size() == 0) {
									continue;
								}
								currList = (ArrayList) currHash.get(locHost);
								printOut(fMN+"currList :"+currList);
								if (currList == null || currList.size() == 0) {
									continue;
								}
								// Indexes 0, 2 and 3 are reported as changes since the last run,
								// and indexes 1, 4, 5 and 6 as current values. Example:
								// connections going from 1200 to 1260 give getDiff's result, 60
								// for these values, which is then passed to perSecCalc.
								DeltaAbortedc = getDiff(((Double) currList.get(0)).doubleValue(), ((Double) prevList.get(0)).doubleValue());
								threads_connected = ((Double) currList.get(1)).doubleValue();
								DeltaAbortedCon = getDiff(((Double) currList.get(2)).doubleValue(), ((Double) prevList.get(2)).doubleValue());
								DeltaThresholdTh = getDiff(((Double) currList.get(3)).doubleValue(), ((Double) prevList.get(3)).doubleValue());
								CustCurrentThreadsConnected = ((Double) currList.get(4)).doubleValue();
								MaxConnections = ((Double) currList.get(5)).doubleValue();
								ConnectionUsage = ((Double) currList.get(6)).doubleValue();
								connectionsPercent = perSecCalc(DeltaAbortedc);
								finalMeasure.add(new Double(connectionsPercent));
								finalMeasure.add(new Double(threads_connected));
								finalMeasure.add(new Double(DeltaAbortedCon));
								finalMeasure.add(new Double(DeltaThresholdTh));
								finalMeasure.add(new Double(CustCurrentThreadsConnected));
								if (measureCount > 5) {
									finalMeasure.add(new Double(MaxConnections));
									finalMeasure.add(new Double(ConnectionUsage));
								}
		
							} else {
								finalMeasure.add(new Double(-5d));
								finalMeasure.add(new Double(-5d));
								finalMeasure.add(new Double(-5d));
								finalMeasure.add(new Double(-5d));
								finalMeasure.add(new Double(-5d));
								if (measureCount > 5) {
									finalMeasure.add(new Double(-5d));
									finalMeasure.add(new Double(-5d));
								}
							}
						
						// Per-host rows are uploaded only when isTest is false.
						if (!isTest) {
							addNewMeasure(locHost, finalMeasure);
						}
						printOut(fMN+"Adding measure info "+locHost+", measurelist "+finalMeasure);
					}
				 }
				}
				else {
					// No node produced metrics this run, so a single row of five -5 values is
					// added without a host. It is not gated by isTest.
					ArrayList finalMeasure = new ArrayList();
					finalMeasure.add(new Double(-5d));
					finalMeasure.add(new Double(-5d));
					finalMeasure.add(new Double(-5d));
					finalMeasure.add(new Double(-5d));
					finalMeasure.add(new Double(-5d));
					addNewMeasure(finalMeasure);
				}
	
				// This snapshot step is reached only when a cluster list came back. If getData
				// returns null or an empty table, the older prevHash is kept.
				prevHash = (Hashtable) currHash.clone();
				printOut("After cloning prevhash :"+prevHash);
				
			}
		}
        catch (Exception e) {
            e.printStackTrace();
            putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
        }
    }
    @Override
    public void computeMeasures(Hashtable agentHash) {
        // Always uploads, because it passes isTest false.
        debugComputeMeasures(agentHash, false);
    }
    
    /**
     * Debug entry point: runs the test every 3 seconds without uploading
     * the measures.
     */
    public static void main(String[] args) {

    	// Every call here passes isTest true, and the first one runs only after the first 3000 ms
    	// sleep.
    	MySQLCluConnTest mIO = new MySQLCluConnTest(args);
		int count = 0;
		while (true) {
			count++;
			try {
				Thread.sleep(3000);
			} catch (Exception ex) {
			}
			mIO.debugComputeMeasures(new Hashtable(), true);
		}
	}        
    
}
