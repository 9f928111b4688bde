/*
 * Reports receive throughput per ICA client type for one device from the flow analyzer's
 * GUID/connection-ID aggregation. Each computeMeasures call runs the analyzer, records the client
 * type of sessions that have a user name, stores each known session's receive bytes, Mbps and the
 * aggregator's total bytes, removes sessions flagged as ended, then sums the remaining sessions by
 * client type and uploads one row per type. guidClienttypeTable and guidMeasuresMappingTable
 * persist across calls, so a session missing from an interval keeps its last stored values until
 * it is flagged. The per-type tables and the termination list are rebuilt on each call.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;
import eg.netflow.flow.analyzer.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class AFHDXUsrAgntTest extends GenericTest 
{
	FlowAnalyzer flowAnalyzer;
	Util util;
	SimpleGroupAggregator GuidConnectionId_Aggregator;
	private String deviceIP;
	private int testFrequency = (int)measurePeriod/1000;
	/**
	 * Example: 1048576 bytes times this factor gives 8 megabits.
	 */
	private double bytesToMbits = 1d/(1024d*1024d)*8d ;
	private double bytesToMB = 1d/(1024d*1024d)  ;
	Hashtable guidClienttypeTable = new Hashtable();
	Hashtable<String,ArrayList> guidMeasuresMappingTable = new Hashtable();//Key : GUID~ConnectionId, Value: ArrayList [RxBytes,Mbps,total RxBytes received by netscaler device]
	Hashtable<Integer,ArrayList<Double>> clienttypeMeasuresMappingTable = new Hashtable();//Key : ClientType, Value: ArrayList [RxBytes,Mbps,total RxBytes]
	/**
	 * Maps a client-type number, as a String, to a display name read from the ICA_CLIENT_TYPE
	 * section; it is reloaded only when the aggregation list is non-empty.
	 */
	Hashtable clientType_nameTable = new Hashtable();
	ArrayList<String> terminatedUserList = new ArrayList();
	
	/**
	 * Resolves targetHost to a bare IP string and enables the GUID/connection-ID aggregation on
	 * the per-device analyzer; on an unknown host deviceIP stays null and is still passed to
	 * getInstance.
	 */
	public AFHDXUsrAgntTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;
		util = new Util();
		Object o=null;
		
		try {
			InetAddress address=InetAddress.getByName(targetHost);
			deviceIP = address.toString().substring(address.toString().indexOf("/")+1);
		} catch (UnknownHostException e) {
			System.err.println("unknown host '" + targetHost);
		}
		flowAnalyzer=FlowAnalyzer.getInstance(deviceIP,ComponentType.HDX_APPFLOW);

		flowAnalyzer.setFrequency(testFrequency);
		GuidConnectionId_Aggregator=(SimpleGroupAggregator)flowAnalyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
	}//end const

	@Override
	public void computeMeasures(Hashtable measureTable) {
            terminatedUserList = new ArrayList();
            clienttypeMeasuresMappingTable = new Hashtable();
            clientType_nameTable = new Hashtable();
            flowAnalyzer.analyze();
            if (GuidConnectionId_Aggregator != null){
                try{
                    List list = GuidConnectionId_Aggregator.getOriginalList();
                    // The aggregator's total byte count is stored with every session and later
                    // serves as the denominator of the receive percentage.
                    long netScalerDevRestTotalBytes_Mb = GuidConnectionId_Aggregator.getTotalBytes();
                    if(list!=null && !list.isEmpty()){
                        clientType_nameTable = util.readInifile("ICA_CLIENT_TYPE");
                        Iterator<AggregateItem> iterator = list.iterator();
                        while(iterator.hasNext()){
                            AggregateItem item = iterator.next();
                            String guid = item.getGroupByElements()[1].toString();
                            String connectionId = item.getGroupByElements()[2].toString();
                            String guidConnectionId = guid + "~" + connectionId;
                            if(!item.getnetscalerICAUserName().trim().equals("-"))
                                guidClienttypeTable.put(guidConnectionId,item.getNetscalerIcaClientType());
                            // Only sessions seen at least once with a real user name get measures;
                            // others are skipped entirely.
                            if(guidClienttypeTable.containsKey(guidConnectionId)){
                                /**
                                 * Client receive bytes are the sum of client side and server side receive bytes
                                 **/
                                double clientSideRxMb = (item.getNetscalerClientsideRXBytes() + (item.getNetscalerServersideRXBytes()));//Byte values
                                // Example: 7864320 bytes is 7.5 MB, times 8 is 60 megabits, and
                                // over 60 seconds that gives 1.0 Mbps.
                                double rxMbps = Math.round((clientSideRxMb * bytesToMbits /testFrequency) * 100.0)/100.0;
                                ArrayList measuresList = new ArrayList();
                                measuresList.add(clientSideRxMb);
                                measuresList.add(rxMbps );
                                measuresList.add((double)netScalerDevRestTotalBytes_Mb);
                                guidMeasuresMappingTable.put(guidConnectionId,measuresList);
                                // Any of the three end signals lists the session, possibly more
                                // than once, which does no harm because removal is by key.
                                if(item.getNoOfNWUpdateRecords()==0){
                                    terminatedUserList.add(guidConnectionId);
                                }
                                if(item.getNetscalerIcaSessionEndTime()>0){
                                    terminatedUserList.add(guidConnectionId);
                                }
                                if(item.getNetscalerNsicaSessionStatus()==1002)//ica status code 1002 means logout
                                    terminatedUserList.add(guidConnectionId);
                            }
                        }
                    }
                    // Ended sessions are removed before grouping, so they are left out of this
                    // interval's per-type sums.
                    updateUsersAvailability();
                    groupByClienttype();
                    uploadMeasures();
                }catch(Exception e){e.printStackTrace();}
            }else
                sop("GuidConnectionId_Aggregator is null,return");
        }//end compute
		
	/**
	 * Removing each key from both tables keeps their key sets aligned, so groupByClienttype finds
	 * a client type for every remaining session.
	 */
	private void updateUsersAvailability(){
		try{
			if(terminatedUserList!=null & terminatedUserList.size()>0){
				for(String userStr:terminatedUserList){
					guidMeasuresMappingTable.remove(userStr);
					guidClienttypeTable.remove(userStr);
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * The first session of a type stores its own list as the running total, and later sessions of
	 * that type are added to it element by element. Index 2 therefore accumulates the device total
	 * once per session: two sessions with total T give 2T.
	 */
	private void groupByClienttype(){
        try{
            if(guidMeasuresMappingTable!=null && guidMeasuresMappingTable.size()>0){
                Enumeration e = guidMeasuresMappingTable.keys();
                while(e.hasMoreElements()){
                    String guidKey = (String)e.nextElement();
                    ArrayList valuesListToAdd = guidMeasuresMappingTable.get(guidKey);
                    int ctypeKey = (Integer)guidClienttypeTable.get(guidKey);
                    if(clienttypeMeasuresMappingTable.containsKey(ctypeKey)){
                        ArrayList currentSummary = clienttypeMeasuresMappingTable.get(ctypeKey);
                        currentSummary.set(0,(Double)currentSummary.get(0)+(Double)valuesListToAdd.get(0));
                        currentSummary.set(1,(Double)currentSummary.get(1)+(Double)valuesListToAdd.get(1));
                        currentSummary.set(2,(Double)currentSummary.get(2)+(Double)valuesListToAdd.get(2));
                    }
                    else
                        clienttypeMeasuresMappingTable.put(ctypeKey,valuesListToAdd);
                }
            }
	}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Emits one row per client type: bytes converted to MB per second, summed Mbps, and summed
	 * receive bytes as a percentage of summed device totals. The name lookup uses the type number
	 * as a String and falls back to "Client type_" plus the number.
	 */
	private void uploadMeasures(){
		try{
			if(clienttypeMeasuresMappingTable!=null && clienttypeMeasuresMappingTable.size()>0){
				Enumeration e = clienttypeMeasuresMappingTable.keys();
				while(e.hasMoreElements()){
					int ctypeKey = (Integer)e.nextElement();
					ArrayList valuesListToUpload = clienttypeMeasuresMappingTable.get(ctypeKey);
					ArrayList finalTableToUpload = new ArrayList();//[MB per second,Mbps,percentage of the device RX bytes]
					finalTableToUpload.add(((Double)valuesListToUpload.get(0)* bytesToMB/testFrequency));//show this value in MB's instead of bytes
					finalTableToUpload.add(valuesListToUpload.get(1));
					// Example: sessions of 100 and 300 bytes with a device total of 1000 each give
					// 400/2000*100 = 20; a zero total yields NaN or Infinity under double
					// division.
					double rxPercentage = ((Double)valuesListToUpload.get(0)/(Double)valuesListToUpload.get(2)) * 100;
					finalTableToUpload.add(rxPercentage);
					String ctypeName = "Client type_"+ctypeKey;
					if(clientType_nameTable!=null && clientType_nameTable.containsKey(ctypeKey+""))
						ctypeName = (String)clientType_nameTable.get(ctypeKey+"");
					sop(ctypeName+"="+finalTableToUpload);
					addNewMeasure(ctypeName,finalTableToUpload);
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}

	private void sop(String arg)
	{
		if (debug)
			System.out.println("[AFHDXUsrAgnt]"+arg);
	}
}
