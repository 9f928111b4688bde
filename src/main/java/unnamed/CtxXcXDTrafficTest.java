/*
 * Measures network round-trip latency from a fixed set of Windows processes to the services they
 * talk to, grouped by process and remote port. computeMeasures first maps each process to its PID
 * through the EgJNIUtil performance counter. getTCPConnectionDetails then groups TcpRowDetails
 * connection rows by owning process and by a measure chosen from the remote port. computeMeasures
 * turns each group into average latency, maximum latency and connection count via addNewMeasure,
 * and setDefaultValue reports -5 for expected measures that had no matching connection.
 * Per-connection latencies are kept in ddHash for CtxXcXDTrafficTest_DD, and a pass is skipped
 * when agentless or when the daily check found a WinHTTP proxy.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDTrafficTest extends GenericTest{

	private static final String object="Process";
	
	private static final String[] counters = {"ID Process"};
	
	/**
	 * Each instance's ID Process counter gives that process's PID; computeMeasures reads the
	 * counter result rows in this same array order.
	 */
	private static final String[] instances = { "BrokerAgent","BrokerService","Citrix.NetScaler.CloudGateway","XaXdCloudProxy","StreamProcess"};	
	
	private EgJNIUtil egPerfUtil = null;	
	
	/**
	 * PID string (e.g. "1234") to process name, rebuilt each pass; it decides which TCP rows
	 * getTCPConnectionDetails keeps.
	 */
	private Hashtable pidWithProcessNameHash = new Hashtable();
		
	/**
	 * Process name to a table of measure name to a list of connection entries [localIp, localPort,
	 * remoteIp, remotePort, rtt].
	 */
	private Hashtable latencyMeasureHash = new Hashtable();
	
	/**
	 * Measure name to a list of [localIp, remoteIp, latency] entries from the latest pass, read by
	 * CtxXcXDTrafficTest_DD.Latency_dd.
	 */
	public Hashtable ddHash = new Hashtable();//For Drilldown
	
	/**
	 * Expected measures per process; the names must exactly match the strings
	 * getTCPConnectionDetails assigns, or setDefaultValue also adds a -5 default for a measure
	 * that was computed.
	 */
	private static ArrayList brokerAgentList=new ArrayList();
	private static ArrayList brokerServiceList=new ArrayList();
	private static ArrayList cloudGatewayList=new ArrayList();
	private static ArrayList cloudProxyList=new ArrayList();
	private static ArrayList streamProcessList=new ArrayList();
	
	static {
		brokerAgentList.add("VDA to Citrix Control Plane");
		brokerAgentList.add("VDA to Active Directory");
		
		brokerServiceList.add("Delivery Controller to License Server");
		brokerServiceList.add("Delivery Controller to Active Directory");
		brokerServiceList.add("Delivery Controller to MS SQL Server");
		
		cloudGatewayList.add("Connector to Citrix Cloud Gateway");
		
		cloudProxyList.add("Connector to Citrix Cloud Brokering Service");
		
		streamProcessList.add("PVS to MS SQL Server");
		streamProcessList.add("PVS to License Server");
	}
	/**
	 * Static, so the proxy result and its check time are shared by every instance in the JVM.
	 */
	private static boolean isProxyEnabled=false;
	private static long lastProxyCheckTime=0;
	
	public CtxXcXDTrafficTest(String[] name) {
		super(name);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}	

	/**
	 * Drops all per-pass state; computeMeasures also rebuilds these maps at the start of each pass
	 * that is not skipped.
	 */
	public void freeTest(){
		
		ddHash = new Hashtable();
		pidWithProcessNameHash = new Hashtable();
		latencyMeasureHash = new Hashtable();	
	}

	public void computeMeasures(Hashtable rawMsrmtHash){	

		try{

			if(meAgentless){
				return;
			}
			
			// Runs the netsh check at most once per 24 hours; between checks the cached static
			// flag decides.
			getProxyDetails();
			if(isProxyEnabled){
				System.out.println("[CtxXcXDTrafficTest] Proxy is enabled on this server. So don't report this test!.");
				return ;
			}

			// Cleared before collecting so ddHash and the latency data never mix in connections
			// from an earlier pass.
			ddHash = new Hashtable();
			pidWithProcessNameHash = new Hashtable();
			latencyMeasureHash = new Hashtable();	

			// Created lazily and kept across passes; stopTest discards it so the next pass builds
			// a fresh one.
			if(egPerfUtil==null){
				egPerfUtil = new EgJNIUtil();
			}
			
			double[][] counterValHolder = egPerfUtil.getCounterValue(object,instances,counters);

			// No counter data: the counter helper is released and nothing is reported this pass.
			if( counterValHolder == null || counterValHolder.length == 0 ){
				stopTest();
				return;
			}	

			int noOfProcess = instances.length;
			String processName = "";
			
			for(int s = 0; s < noOfProcess; s++){
				processName = instances[s];
				// A negative value means no PID for that process; it is skipped, and because
				// defaults are only set for listed PIDs, that process reports no measures at all.
				if(counterValHolder[s][0] < 0.0){ 
					continue;
				}
				// The PID is cut to a whole-number string, e.g. 4312.0 becomes "4312", to match
				// the PID token of TCP rows; if two instances report the same PID, the later name
				// wins.
				String threadIdForTheProcess =  (long)counterValHolder[s][0] +""; 
				pidWithProcessNameHash.put(threadIdForTheProcess,processName);
			}

			// None of the target processes has a PID, so nothing is reported.
			if(pidWithProcessNameHash.size() == 0){
				return;
			}

			// Get the all tcp connection details
			getTCPConnectionDetails();

			// Now latencyMeasureHash contains the latencies of all tcp connections.            
            if(latencyMeasureHash == null){
				latencyMeasureHash = new Hashtable();
			}
			
            
			Enumeration processesEnum = pidWithProcessNameHash.keys();
			while(processesEnum.hasMoreElements()){

				String pid = (String)processesEnum.nextElement();
				String pName =(String) pidWithProcessNameHash.get(pid);
                
                // List that contain the processed measures for the default list
				ArrayList computedList = new ArrayList();
                
				// Null when none of this process's connections matched a mapped port; computedList
				// then stays empty and every expected measure gets -5.
				Hashtable latencyWithMeasureHash = (Hashtable)latencyMeasureHash.get(pName);
                if(latencyWithMeasureHash != null){
					Enumeration measures = latencyWithMeasureHash.keys();

					while(measures.hasMoreElements()){

						String measure = (String)measures.nextElement();
	
						ArrayList connectionsList = (ArrayList)latencyWithMeasureHash.get(measure);
						double measureLatency = 0;
						// -5 marks unknown; both switch to 0 on the first non-negative latency, so
						// a measure keeps -5 only if no connection had one.
						double maxOfLatency = -5;
						double totalLatency = -5;						
						
						// Counts every stored entry, including any skipped below, and is also the
						// reported connection count.
						double totalConnectionCount = connectionsList.size();
						
						for(int index=0;index<totalConnectionCount;index++){
							
							ArrayList connList = (ArrayList)connectionsList.get(index);
							
                            if(connList == null || connList.size() < 5){
								continue;
							}
							String localIp = (String)connList.get(0);
                            String remoteIp = (String)connList.get(2);
							Double latency = (Double)connList.get(4);
							// -5 for unknown
							measureLatency = -5;
							if(latency != null) {
                                measureLatency = (double)latency;
                            }
							if(measureLatency >= 0)
							{
                                if (totalLatency < 0) {
	                                totalLatency = 0;
                                }
                                totalLatency = totalLatency + measureLatency;
                                if (maxOfLatency < 0) {
                                    maxOfLatency = 0;
                                }
                                if(measureLatency > maxOfLatency) {
                                    maxOfLatency = measureLatency;
                                } 
                            }
                            
                            //Collect all measures for drilldown.
                             ArrayList multiDD = new ArrayList();
                             multiDD.add(localIp);
                             multiDD.add(remoteIp);
                             multiDD.add(new Double(measureLatency));
 
                             // One drill-down list per measure name; entries from all connections
                             // with that measure accumulate here.
                             ArrayList ddList= (ArrayList) ddHash.get(measure);
 
                             if (ddList == null) {
                                ddList = new ArrayList();
                            }
                             ddList.add(multiDD);
                             //set to hash
                            ddHash.put(measure,ddList);

						}// end of for

						// Example: latencies 10 and 30 give total 40, average 40/2 = 20 and
						// maximum 30; a total of exactly 0 stays 0 and -5 stays -5.
						if(totalLatency > 0 && totalConnectionCount > 0){
							totalLatency = totalLatency/(totalConnectionCount);
						}

						computedList.add(measure);
						ArrayList valueList = new ArrayList();
						valueList.add(new Double(totalLatency));

						// With more than one measure the order is average, maximum, count;
						// setDefaultValue must add values in the same order.
						if(measureCount > 1){		    
							valueList.add(new Double(maxOfLatency));
						    valueList.add(new Double(totalConnectionCount));						    
						}
						addNewMeasure(measure,valueList);

					}//end of while(measures.hasMoreElements()){

                }
				
				// Adds -5 for this process's expected measures that had no matching connection.
				if(pName.equalsIgnoreCase("BrokerAgent")){
					setDefaultValue(brokerAgentList,computedList);
				}else if(pName.equalsIgnoreCase("BrokerService")){
					setDefaultValue(brokerServiceList,computedList);
				}else if(pName.equalsIgnoreCase("Citrix.NetScaler.CloudGateway")){
					setDefaultValue(cloudGatewayList,computedList);
				}else if(pName.equalsIgnoreCase("XaXdCloudProxy")){
					setDefaultValue(cloudProxyList,computedList);
				}else if(pName.equalsIgnoreCase("StreamProcess")){
					setDefaultValue(streamProcessList,computedList);
				}
				
            }//end of while(processesEnum.hasMoreElements()){

		}catch(Exception e){
            System.out.println("["+entity+"] Exception occured while calling the computeMeasures(-) : "+e);                
			String err = EgInstallInfo.getStackTraceAsString(e);				
			logToErrorFile("ERROR",entity,err);
			e.printStackTrace();
        }
	}//end of computeMeasures()

    /**
     * Each name in totalMeasures that is not in computedList is added with average -5 and, when
     * measureCount > 1, maximum -5 and count 0.
     */
    private void setDefaultValue(ArrayList totalMeasures,ArrayList computedList){

		for(int index=0;index<totalMeasures.size();index++){

			String measure1 = (String)totalMeasures.get(index);

			if(!computedList.contains(measure1)){
				ArrayList valList1 = new ArrayList();
				valList1.add(new Double(-5));

				if(measureCount>1){
					valList1.add(new Double(-5));
					valList1.add(0d);
				}
				addNewMeasure(measure1,valList1);
			}
		}
	}
	/* The order of tokens in each tcp connection entry would be 0 - Process ID,1 - Local Address, 2 - Foreign Address
	   3 - RTT (ms)
	*/
	private void getTCPConnectionDetails(){

		// Each row is matched to a target process by PID, then its remote port picks the measure;
		// rows with a blank or unknown PID, a missing or unparseable RTT, or an unmapped port are
		// dropped. Any exception ends the scan, keeping only the rows grouped so far.
		try{

			ArrayList tcpList = TcpRowDetails.getTcpConnections();

			if(tcpList == null || tcpList.size() == 0)
				return;
			
			int sizeOfTCPList = tcpList.size();            
			
			String tcpParams = "";
            
			for(int index=0;index<sizeOfTCPList;index++){
                
				tcpParams = (String)tcpList.get(index);

				if(tcpParams == null || tcpParams.trim().length() == 0)
					continue;

				// Process ID;Local Address;Foreign Address;RTT (ms)
                ArrayList subTokenList = myTokenizer(tcpParams.trim(),";");

				if(subTokenList == null || subTokenList.size() < 4)
					continue;
                
                String processIdStr = (String)subTokenList.get(0);
				if(processIdStr == null || processIdStr.trim().length() == 0)
					continue;
				processIdStr = processIdStr.trim();
				
				String processNameAgainstPid = (String)pidWithProcessNameHash.get(processIdStr);
				if(processNameAgainstPid == null || processNameAgainstPid.trim().length() == 0){
					continue;
				}
				// getDoubleValue returns -5 for blank or unparseable text, so such rows are
				// skipped below.
				double rttValue = getDoubleValue((String)subTokenList.get(3));
				
				if(rttValue < 0)		
					continue;

				String remoteAddress1 = (String)subTokenList.get(2);
				String localAddress = (String)subTokenList.get(1);				
				
				String localIp = "";
                String localPort = "";                
                String remoteIp = "";
                String remotePort = "";

                int index1 = 0;                                     
			    
                index1 = localAddress.indexOf(":");

				if(index1 > 0){
				    localIp = localAddress.substring(0,index1);
                    localPort =	localAddress.substring(index1+1);
				}
                
				index1 = remoteAddress1.indexOf(":");
				
				if(index1 > 0){
				    remoteIp = remoteAddress1.substring(0,index1);
                    remotePort =	remoteAddress1.substring(index1+1);
				}
								
				// The owning process and the remote port together choose the measure, so the same
				// port maps to different measures per process.
				String measure = "";
				if(processNameAgainstPid.equalsIgnoreCase("BrokerAgent")){
					if(remotePort.equals("80")){
						measure = "VDA to Citrix Control Plane";
					}else if(remotePort.equalsIgnoreCase("389") || remotePort.equalsIgnoreCase("636") || remotePort.equalsIgnoreCase("3268") ){
						measure = "VDA to Active Directory";
					}
				}else if(processNameAgainstPid.equalsIgnoreCase("BrokerService")){
					if(remotePort.equals("7279")){
						measure = "Delivery Controller to License Server";
					}else if(remotePort.equalsIgnoreCase("389") || remotePort.equalsIgnoreCase("636") || remotePort.equalsIgnoreCase("3268") ){
						measure = "Delivery Controller to Active Directory";
					}else if(remotePort.equals("1433")){
						measure = "Delivery Controller to MS SQL Server";
					}
				}else if(processNameAgainstPid.equalsIgnoreCase("Citrix.NetScaler.CloudGateway")){
					if(remotePort.equals("443")){
						measure = "Connector to Citrix Cloud Gateway";
					}
				
				}else if(processNameAgainstPid.equalsIgnoreCase("XaXdCloudProxy")){
					if(remotePort.equals("443")){
						measure = "Connector to Citrix Cloud Brokering Service";
					}

				}else if(processNameAgainstPid.equalsIgnoreCase("StreamProcess")){
					if(remotePort.equals("1433")){
						measure = "PVS to MS SQL Server";
					}else if(remotePort.equals("7279")){
						measure = "PVS to License Server";
					}
				}
				
				if(measure.length() == 0){
					continue;	
				}
				ArrayList valueList = new ArrayList();
                
				valueList.add(localIp);
				valueList.add(localPort);
				valueList.add(remoteIp);
				valueList.add(remotePort);
				valueList.add(new Double(rttValue));
				
				// The inner table and connection list are created on first use, then both are put
				// back so new ones are stored.
				Hashtable latencyWithMeasureHash = (Hashtable)latencyMeasureHash.get(processNameAgainstPid);
				if(latencyWithMeasureHash == null){
					latencyWithMeasureHash = new Hashtable();
				}

				ArrayList connectionList = (ArrayList)latencyWithMeasureHash.get(measure);
				if(connectionList == null){
					connectionList = new ArrayList();
				}
				
				connectionList.add(valueList);
				latencyWithMeasureHash.put(measure,connectionList);                    
                latencyMeasureHash.put(processNameAgainstPid,latencyWithMeasureHash);
				
            }

		}catch(Exception e){
            System.out.println("["+entity+"] Exception occured while calling the getTcpConnDetails(-) "+e);
            String err = EgInstallInfo.getStackTraceAsString(e);				
			logToErrorFile("ERROR",entity,err);
			e.printStackTrace();
        }
	}
	
	/**
	 * Nulling the field makes a second call do nothing and makes computeMeasures create a new
	 * helper.
	 */
	public void stopTest(){

		if(egPerfUtil != null){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	/**
	 * -5 is the same unknown marker used for measure values.
	 */
	private double getDoubleValue(String valStr){
		double returnVal = -5;
		try{
			if(valStr == null || valStr.trim().length() == 0)
				return returnVal;
			returnVal = EgLangInfo.getDoubleValue(valStr.trim());
		}catch(Exception e){
			returnVal = -5;
		}		

		return returnVal;
	}
    
    /**
     * Splits on the literal delimiter string, trimming each token and keeping empty ones: "12; a
     * ;;b" gives ["12","a","","b"]. An empty line gives an empty list, and a line without the
     * delimiter gives one token.
     */
    private ArrayList myTokenizer(String line,String delimiter){

		if(line == null || line.length() == 0)
			return new ArrayList();

		ArrayList tokensList = new ArrayList();

		int startIndex = 0;
		String nextToken = null;

		final int delimiterLength = delimiter.length();     

		startIndex = line.indexOf(delimiter);

		while(startIndex >= 0)
		{	
			nextToken = line.substring(0, startIndex);                
			tokensList.add(nextToken.trim());
			line = line.substring(startIndex + delimiterLength); 
			startIndex = line.indexOf(delimiter);
		}
		
		tokensList.add(line.trim());

		return tokensList;
    }//end of myTokenizer(-)

	private void getProxyDetails(){
		
		
		// Returns until 24 hours have passed since the last check; lastProxyCheckTime starts at 0,
		// so the first call always runs.
		long currentTime = System.currentTimeMillis();
		
		// The proxy setting is checked only once a day
		long noOfMsPerHour = 60 * 60 * 1000;
		if(currentTime - lastProxyCheckTime < 24 * noOfMsPerHour){
			return ;
		}		
		try{
			EgUtilities egUtilObj = EgUtilities.createInstance();
			String command = "netsh winhttp show proxy";
			ArrayList cmdOutputList = egUtilObj.getExecOutputLines(command);
			
			// Only the first element of the exec result is read, as the list of output lines; the
			// flag is reset and set again only if a line contains "proxy server(s)" in any letter
			// case.
			if(cmdOutputList != null && cmdOutputList.size() >= 2){
				ArrayList outputList = (ArrayList)cmdOutputList.get(0);
				if(outputList != null && outputList.size() > 0){
					isProxyEnabled = false;
					int noOfLines = outputList.size();
					for(int i=0; i<noOfLines;i++){
						String outputStr = (String)outputList.get(i);
						if(outputStr == null){
							continue;
						}
						outputStr = outputStr.toLowerCase();
						int ps = outputStr.indexOf("proxy server(s)");
						if(ps > -1){
							// Proxy is there
							isProxyEnabled = true;
							break;
						}				
					}
				}
			}
		} catch(Exception ex) {
			
		}
		
		// Set even when the command failed, so a failed check keeps the previous flag and is not
		// retried for 24 hours.
		lastProxyCheckTime = currentTime;
		System.out.println("[CtxXcXDTrafficTest] isProxyEnabled "+isProxyEnabled+" at "+new Date());
	}
	
	public static void main(String args[]){
		
		// Runs a single collection pass, with the command-line arguments as the test name.
		CtxXcXDTrafficTest obj = new CtxXcXDTrafficTest(args);
		Hashtable rawMesrmtHash = new Hashtable();
		obj.computeMeasures(rawMesrmtHash);
	}
}
