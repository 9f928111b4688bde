/*
 * Reports data-node heartbeat activity by comparing counter snapshots between successive runs.
 * computeMeasures reads the name node's JMX JSON and gets a table of data-node addresses from
 * getNameNodeData. It fetches each data node's JMX and uses getDataNodeData to pull the
 * DataNodeActivity heartbeat and lifeline counters into a per-host list. Those lists are compared
 * with the ones saved by the previous call in prevDatNodHeartBeatHash. For that reason
 * computeMeasures must be called repeatedly on the same instance: the first call only submits -5
 * placeholders, and later calls submit deltas. At the end of each completed call the current
 * snapshot replaces the saved one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpDatNodHrtbtTest extends HadoopBase {

	/**
	 * Maps a data node's reported host name to the list getDataNodeData built for it on the
	 * previous call. It starts empty, which is what triggers the placeholder rows on the first
	 * run.
	 */
	private Hashtable prevDatNodHeartBeatHash = new Hashtable();

	public HdpDatNodHrtbtTest(String[] args) {
		super(args);
	}

	/**
	 * An empty name-node response, or an empty address table, ends the call before any snapshot is
	 * saved. The address table case submits one -5 row without a host name. Exceptions are printed
	 * with the target host, reporting name and port, and the elapsed time is always printed.
	 */
	public void computeMeasures(Hashtable storeMeasuresHash) {
		long startTime = System.currentTimeMillis();
		try {
			String logPrefix = "[computeMeasures] : ";

			String responseString = "";
			printOut(logPrefix + "  targetHost :" + targetHost
					+ " nameNodeWebPortNo :" + nameNodeWebPortNo
					+ " userNameNN :" + userNameNN);
			responseString = getJSONDataFromURL("jmx", targetHost,
					nameNodeWebPortNo, userNameNN);
			printOut(logPrefix + "  responseString :" + responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				logMessage = logPrefix
						+ "Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			Hashtable getMeasureDataHash = new Hashtable();
			Hashtable currMeasHash = new Hashtable();
			
			// The values of this table are used as the addresses to query for each data node's
			// JMX, and the keys are only used to look them up.
			getMeasureDataHash = getNameNodeData(responseString);
			printOut(logPrefix + "  getMeasureDataHash :" + getMeasureDataHash);
			ArrayList measureList = null;
			if (getMeasureDataHash == null || getMeasureDataHash.isEmpty()
					|| getMeasureDataHash.size() == 0) {
				measureList = new ArrayList();
				for (int i = 0; i < measureCount; i++) {
					measureList.add(new Double(-5));
				}
				addNewMeasure(measureList);
				logMessage = logPrefix
						+ "getMeasureDataHash is empty, passing default measures ";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			
			
			Enumeration enmKeys = getMeasureDataHash.keys();
			while (enmKeys.hasMoreElements()) {
				// This try is per data node, so an exception on one node is printed and the loop
				// moves on to the next address.
				try {

					String keyVal = (String) enmKeys.nextElement();
					String httpAddr = (String) getMeasureDataHash.get(keyVal);

					printOut(logPrefix + " httpAddr :" + httpAddr);

					String responseDataNodeString = getJSONDataFromURL("jmx", httpAddr,userNameNN);

					printOut(logPrefix + "  responseDataNodeString :"+ responseDataNodeString);
					
					// A blank reply from any single data node returns from computeMeasures
					// entirely. Nodes not yet visited get no reading, and prevDatNodHeartBeatHash
					// keeps its earlier snapshot.
					if(responseDataNodeString == null || responseDataNodeString.trim().length() == 0){
						
						logMessage=logPrefix+"Response for method is null or empty ,Could not proceed further ,So test returning";
						printOut(logMessage,debug);
						putWarningMessageToLogfile(logMessage);
						logMessage="";
						return;
					}
					
					ArrayList dataNodeDataList = getDataNodeData(responseDataNodeString);

					printOut(logPrefix + " dataNodeDataList :"	+ dataNodeDataList);

					// Keys the snapshot by the host name the data node reports itself (list
					// element 0), not by the address-table key. Nodes whose JMX had no
					// DataNodeActivity bean yield an empty list and are left out.
					if (dataNodeDataList != null&& dataNodeDataList.size() > 0) {
						currMeasHash.put((String) dataNodeDataList.get(0), dataNodeDataList);
						dataNodeDataList = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}// while(enmKeys.hasMoreElements())

			measureList = null;
			printOut(logPrefix + " currMeasHash :" + currMeasHash);
			printOut(logPrefix + " prevDatNodHeartBeatHash :" + prevDatNodHeartBeatHash);
			if (currMeasHash != null && currMeasHash.size() > 0) {
				Enumeration enmKeys1 = currMeasHash.keys();
				while (enmKeys1.hasMoreElements()) {
					String hostName = (String) enmKeys1.nextElement();

					ArrayList currList = (ArrayList) currMeasHash.get(hostName);

					if (currList == null || currList.size() == 0) {
						continue;
					}

					// On the first run, or after a run that saved nothing, each host gets
					// measureCount values of -5 instead of deltas, because no earlier counters
					// exist to compare against.
					if (prevDatNodHeartBeatHash == null|| prevDatNodHeartBeatHash.size() <= 0) {
						ArrayList defMeasureList = new ArrayList();
						for (int i = 0; i < measureCount; i++) {
							defMeasureList.add(new Double(-5));
						}
						printOut(logPrefix + " INFO::"+hostName+" defMeasureList ::"+ defMeasureList);
						addNewMeasure(hostName, defMeasureList);
						defMeasureList = null;
						continue;
					}

					ArrayList prevList = (ArrayList) prevDatNodHeartBeatHash.get(hostName);

					// A host missing from the previous snapshot is skipped this run. Its counters
					// are still saved below, so it is reported from the next run on.
					if (prevList == null || prevList.size() == 0) {
						continue;
					}

					System.out.println(entity+"INFO::" + hostName + " ::currList::"	+ currList);
					System.out.println(entity+"INFO::" + hostName + " ::prevList::"	+ prevList);
					double measValue1 = 0;
					double measValue1_perSec = 0;
					double measValue2 = 0;
					double measValue2_perSec = 0;
					double measValue3 = 0;
					double measValue3_perSec = 0;

					double measValue3_prev = 0;
					double measValue3_perSec_prev = 0;
					double measValue5_prev = 0;
					double measValue5_perSec_prev = 0;
					double measValue6_prev = 0;
					double measValue6_perSec_prev = 0;

					// These indices follow getDataNodeData's layout: 1 heartbeat ops, 2 heartbeat
					// average time, 3 total heartbeat ops, 4 lifeline ops, 5 lifeline average
					// time. Both lists must hold all six entries or the casts and gets throw.
					double currNumOpsVal = ((Double) currList.get(1)).doubleValue();
					double currAvgTimVal = ((Double) currList.get(2)).doubleValue();
					double currTotalNumOpsVal = ((Double) currList.get(3)).doubleValue();
					double currLifelinesNumOpsVal = ((Double) currList.get(4)).doubleValue();
					double currLifelinesAvgTimVal = ((Double) currList.get(5)).doubleValue();

					double prevNumOpsVal = ((Double) prevList.get(1)).doubleValue();
					double prevTotalNumOpsVal = ((Double) prevList.get(3)).doubleValue();
					double prevLifelinesNumOpsVal = ((Double) prevList.get(4)).doubleValue();

					double actNumsVal1 = getDiff(currNumOpsVal, prevNumOpsVal);

					double actNumsVal3 = getDiff(currTotalNumOpsVal, prevTotalNumOpsVal);

					double actLifelinesVal2 = getDiff(currLifelinesNumOpsVal, prevLifelinesNumOpsVal);

					// measurePerSecCalc scales each getDiff result by timeSinceLastTest. For
					// example, a difference of 30 over an interval of 30 gives 1.0.
					measValue1_perSec = measurePerSecCalc(actNumsVal1);

					measValue2_perSec = measurePerSecCalc(actNumsVal3);

					measValue3_perSec = measurePerSecCalc(actLifelinesVal2);

					// When no new heartbeat operations occurred between runs, the average time is
					// reported as 0 rather than the stale value the node still exposes.
					if (actNumsVal1 == 0) {
						currAvgTimVal = 0;
					}

					if (actLifelinesVal2 == 0) {
						measValue5_prev = 0;
					}

					// Each host's submitted row holds three values in this order: the
					// heartbeat-ops difference, its rate, and the heartbeat average time.
					ArrayList measureList1 = new ArrayList();
					measureList1.add(new Double(actNumsVal1));
					measureList1.add(new Double(measValue1_perSec));
					measureList1.add(new Double(currAvgTimVal));

					printOut(logPrefix + " INFO::"+hostName+" MeasureList::"+ measureList1);
					addNewMeasure(hostName, measureList1);
					measureList1 = null;
					currList = null;

				}// while(enmKeys1.hasMoreElements())
			}// if(currMeasHash != null && currMeasHash.size()>0)
			
			// Hashtable.clone is shallow, so the saved snapshot shares the list objects. That is
			// acceptable here because every call builds fresh lists and a fresh currMeasHash.
			prevDatNodHeartBeatHash = (Hashtable)currMeasHash.clone();

		} catch (Exception exp) {
			exp.printStackTrace();
			printOutStackTrace("computeMeasures Exception while executing targetHost :"
							+ targetHost + " reportingName :" + reportingName
							+ " Port :" + portNo, exp);
		}
		printOut("computeMeasures ends here, total time to execute :"+ (System.currentTimeMillis() - startTime)+ " milliSeconds");
	}

	/**
	 * Returns null for a blank response, and an empty list when no matching bean is found or
	 * parsing throws. Otherwise it returns a six-element list: the host name followed by five
	 * counters as Double.
	 */
	private ArrayList getDataNodeData(String responseString) {
		if (responseString == null || responseString.trim().length() == 0) {
			return null;
		}
		ArrayList dataNodeDetList = new ArrayList();
		String logPrefix = "[getDataNodeData] : ";
		Object responseJSONObject = null;
		try {
			JSONParser jsonParser = new JSONParser();
			responseJSONObject = jsonParser.parse(responseString);
			JSONObject responseJsonObject = (JSONObject) responseJSONObject;
			JSONArray beanDetailsArray = (JSONArray) responseJsonObject.get("beans");
			JSONObject jsonObject = null;
			ArrayList measureList = null;
			String measureNameAndValue = "";

			double hb_opday = 0.0;
			double hb_opavgtim = 0.0;
			double hb_totalopday = 0.0;
			double hbll_opday = 0.0;
			double hbll_opavgtim = 0.0;
			for (int i = 0; i < beanDetailsArray.size(); i++) {
				jsonObject = (JSONObject) beanDetailsArray.get(i);

				String hadoopBeanName = getValueFromJSONObject(jsonObject, "name");

				printOut(logPrefix + " name :" + hadoopBeanName);

				// Matches on a case-sensitive substring of the bean name and stops at the first
				// hit, so only one DataNodeActivity bean per node is read.
				if (hadoopBeanName.indexOf("DataNodeActivity") > -1) {

					String hostName = getValueFromJSONObject(jsonObject, "tag.Hostname").trim();
					hb_opday = getDoubleValue(getValueFromJSONObject(jsonObject, "HeartbeatsNumOps"));
					hb_opavgtim = getDoubleValue(getValueFromJSONObject(jsonObject, "HeartbeatsAvgTime"));
					hb_totalopday = getDoubleValue(getValueFromJSONObject(jsonObject, "HeartbeatsTotalNumOps"));
					hbll_opday = getDoubleValue(getValueFromJSONObject(jsonObject, "LifelinesNumOps"));
					hbll_opavgtim = getDoubleValue(getValueFromJSONObject(jsonObject, "LifelinesAvgTime"));

					dataNodeDetList.add(hostName);
					dataNodeDetList.add(new Double(hb_opday));
					dataNodeDetList.add(new Double(hb_opavgtim));
					dataNodeDetList.add(new Double(hb_totalopday));
					dataNodeDetList.add(new Double(hbll_opday));
					dataNodeDetList.add(new Double(hbll_opavgtim));

					break;

				}

			}

			beanDetailsArray = null;
			measureList = null;
			responseJSONObject = null;
		} catch (Exception exp) {
			logMessage = logPrefix + "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, exp);
			logMessage = "";
			exp.printStackTrace();
		}
		printOut(logPrefix + "  dataNodeDetList:" + dataNodeDetList);
		return dataNodeDetList;

	}

	/**
	 * Positive values are divided by timeSinceLastTest when that interval is positive. Anything
	 * else, including negative or zero differences, is returned unchanged.
	 */
	private double measurePerSecCalc(double measValue) {
		double perSecVale = 0;
		if (timeSinceLastTest > 0) {
			if (measValue > 0) {
				perSecVale = measValue / timeSinceLastTest;
			} else {
				perSecVale = measValue;
			}

		} else {
			perSecVale = measValue;
		}

		return perSecVale;
	}
	
	/**
	 * Performs five passes 30 seconds apart on one instance. Only the second and later passes can
	 * produce real deltas, since the first fills prevDatNodHeartBeatHash. Exceptions, including an
	 * interrupted sleep, are swallowed so the loop continues.
	 */
	public static void main(String[] args) {
		HdpDatNodHrtbtTest mytask = new HdpDatNodHrtbtTest(args); 
		for(int i=0;i<5;i++)
		{
			try
			{
				mytask.computeMeasures(new Hashtable()); 
				Thread.sleep(30000);
			}catch(Exception e){}
		}
	 }
}
