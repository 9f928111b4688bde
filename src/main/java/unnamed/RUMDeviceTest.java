/*
 * Builds one row of RUM measures per device from the collector's per-device statistics, and notes
 * which drill-down categories hold data for each device. After collection and the run-time stamp,
 * computeMeasures takes one of three exits: a single limit-exceeded row, the new-collector map, or
 * the legacy Hashtable. Placeholder rows for known devices come first when reportAllMetrics is
 * set. The drill-down getters read the tables left by the latest run.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class RUMDeviceTest extends EgRUMBase {

	private Hashtable ddDataTable = null;
	private Hashtable ddResourceDataTable = null;
	/**
	 * Static and private, so all instances of this class share one map from service name to the
	 * device keys seen so far, which only grows.
	 */
	private static Hashtable serviceInfoTable = new Hashtable();
	/**
	 * Keys look like "Error:<device>" and map to true. The map is recreated empty at the start of
	 * every computeMeasures.
	 */
	private Hashtable measureDDAvailabilityMap = null;
	private boolean reportAllMetrics = false;

	public RUMDeviceTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		String reportAllMet = getValueForParam("report_all_metrics");
		if(reportAllMet!=null && (reportAllMet.equals("true") || reportAllMet.equals("yes"))){
			reportAllMetrics = true;
		}
		logger.debug("["+reportingName+"]["+entity+"] Report all metrics is : " + reportAllMetrics);
		logger.info("["+reportingName+"]["+entity+"] Test is initilized !!!");
	}

	@Override
	public void computeMeasures(Hashtable paramList) {

		logger.debug("["+reportingName+"]["+entity+"] #########################################");
		logger.debug("["+reportingName+"]["+entity+"] IS STARTING !!!");

		isAppTestFinishedExecution();
		measureDDAvailabilityMap=new Hashtable();
		ddResourceDataTable=new Hashtable();
		
		boolean newCollectorUsed = false;
		try{
			newCollectorUsed = computeValues();
		}catch(Exception e){
			logger.error("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : " +e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : ",e);
		}
		
		// Putting last time for site in the Hashtable
		siteRumTimeMap.put(entity+":"+reportingName, new Long(System.currentTimeMillis()));
		ArrayList measuresList = new ArrayList();
		// Over the daily limit, the service name gets a single row of minusFive values and nothing
		// else runs.
		if(isPerDayLimitExceeded()){

			for(int i =0;i<measureCount;i++){
				measuresList.add(minusFive);
			}
			measuresList = removeExtraMeasure(measureCount, measuresList);
			addNewMeasure(serviceName, measuresList);
			return;

		}

		HashSet infoSet = (HashSet)serviceInfoTable.get(serviceName);
		if(infoSet == null){
			infoSet = new HashSet();
		}

		dataForReportAllMetrics(measuresList, infoSet);

		if(newCollectorUsed){

			try {

				Map<String, JsonNode> deviceStatsMap  = getDeviceStatisticsMap();
				logger.debug("[{}][{}] deviceStatsMap is = {}",reportingName,entity,deviceStatsMap);

				// Drill-down availability comes from updateDataFromNewCollector here, and
				// ddDataTable is left as it was.
				updateDataFromNewCollector(deviceStatsMap, measureDDAvailabilityMap, 13, infoSet, 34);

			}catch (Exception ee) {
				logger.error("[{}][{}] Iteration of specified hashMap failed : ",reportingName,entity,ee.getMessage());
			}
			serviceInfoTable.put(serviceName, infoSet);	

			return;
		}


		// Only this legacy path creates ddDataTable anew.
		ddDataTable = new Hashtable();
		try{

			Hashtable deviceStats = getDeviceStatistics();
			RUMSummaryData data = null;
			if(deviceStats != null){
				Iterator it = deviceStats.keySet().iterator();
				while(it.hasNext()){

					String key = (String)it.next();
					data = (RUMSummaryData)deviceStats.get(key);

					// Calculate Apdex value
					double normalRequestCount = data.getSatisfiedRequestCount();
					double toleratedRequestCount = data.getToleratedRequestCount();
					Double apdex = new Double(-5);
					// With 40 satisfied, 20 tolerated and 80 requests, Apdex = (40 + 10) / 80 =
					// 0.625. Zero requests keep -5, and -5 is also getDoubleValue's fallback.
					if(data.getRequestCount().doubleValue() != 0)
					{    
						double totalapdex = (normalRequestCount + toleratedRequestCount/2) / data.getRequestCount();
						apdex = getDoubleValue(formatter.format(totalapdex), apdex);
					}

					measuresList = new ArrayList();
					// Positions follow add order: requests at 0, user sessions at 18, Apdex at 22
					// and the last five timings at 23 to 27.
					measuresList.add(data.getRequestCount());
					measuresList.add(data.getSlowRequestCount());
					measuresList.add(data.getErrorRequestCount());

					measuresList.add(data.getAveragePageLoadTime());
					measuresList.add(data.getAverageFrontEndTime());
					measuresList.add(data.getPageRenderingTime());
					measuresList.add(data.getAverageDocumentReadyTime());
					measuresList.add(data.getDomDownloadTime());
					measuresList.add(data.getDomProcessingTime());

					measuresList.add(data.getAverageFirstByteTime());
					measuresList.add(data.getAverageResponseAvailableTime());
					measuresList.add(data.getAverageNetworkTime());

					measuresList.add(data.getDNSLookUpTime());
					measuresList.add(data.getTCPConnectionTime());

					measuresList.add(data.getRequestPerMinute());

					measuresList.add(data.getNormalPercentage());
					measuresList.add(data.getSlowPercentage());
					measuresList.add(data.getErrorPercentage());
					// An unparsable session string throws out of the loop, so later devices are
					// skipped while the info set is still stored afterwards.
					measuresList.add(new Double(Double.parseDouble(data.getUserSession())));

					// Apdex measures
					measuresList.add(data.getSatisfiedRequestCount());
					measuresList.add(data.getToleratedRequestCount());
					measuresList.add(data.getFrustratedRequestCount());
					measuresList.add(apdex);

					measuresList.add(data.getAverageSslHandshakeTime());
					measuresList.add(data.getAverageAppCacheTime());
					measuresList.add(data.getAverageRedirectionTime());
					measuresList.add(data.getAverageBrowserWaitTime());
					measuresList.add(data.getAverageBrowserInitialReqTime());
					// Unlike the country test, device keys are stored exactly as received, with no
					// rename of "-".
					infoSet.add(key);

					ddDataTable.put(key,data.getDDDataList());
					// This entry is keyed by the service, so only the last device's resource data
					// survives the loop.
					ddResourceDataTable.put(serviceName,data.getDDResourceData());

					// The "All" entry also requires a non-zero healthyTopNDD_Limit.
					if(healthyTopNDD_Limit != 0 && data.getRequestCount() > 0) {
						measureDDAvailabilityMap.put("All:"+key,new Boolean(true));
					} 
					if(data.getSlowRequestCount() > 0 ) {
						measureDDAvailabilityMap.put("Slow:"+key,new Boolean(true));
					}
					if(data.getErrorRequestCount() > 0 ) {
						measureDDAvailabilityMap.put("Error:"+key,new Boolean(true));
					}

					if(data.getSatisfiedRequestCount() > 0) {
						measureDDAvailabilityMap.put("Satisfied:"+key,new Boolean(true));
					}
					if(data.getToleratedRequestCount() > 0) {
						measureDDAvailabilityMap.put("Tolerating:"+key,new Boolean(true));
					}
					if(data.getFrustratedRequestCount() > 0) {
						measureDDAvailabilityMap.put("Frustrated:"+key,new Boolean(true));
					}

					measuresList = removeExtraMeasure(measureCount, measuresList);
					addNewMeasure(key, measuresList);

				}
			}
		}catch (Exception e) {
			logger.error("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed : " +e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed : ",e);
		}
		serviceInfoTable.put(serviceName, infoSet);
	}

	/**
	 * When reportAllMetrics is on, emits the same row of measureCount values for each known
	 * device. Indexes 18 and 22, the user-session and Apdex slots, get minusFive and the rest get
	 * zeroDouble.
	 */
	private void dataForReportAllMetrics(ArrayList measuresList, HashSet infoSet) {

		if(reportAllMetrics)
		{
			for(int i =0;i<measureCount;i++){
				if(i==18 || i==22){
					measuresList.add(minusFive);
				}else{
					measuresList.add(zeroDouble);
				}
			}
			measuresList = removeExtraMeasure(measureCount, measuresList);

			Iterator infoItr = infoSet.iterator();
			while (infoItr.hasNext()) {
				String  thisInfo = (String) infoItr.next();
				addNewMeasure(thisInfo, measuresList);
			}

		}
	}

	/**
	 * An absent "<category>:<device>" key means false.
	 */
	public boolean isDDAvailable(String measureColanInfo){

		if(!measureDDAvailabilityMap.containsKey(measureColanInfo)){
			return false;
		}else if(((Boolean)measureDDAvailabilityMap.get(measureColanInfo)).booleanValue())
		{
			return true;
		}

		return false;
	}	

	/**
	 * Removing on read gives each device's drill-down list out once. After isDDSent reports the
	 * entity as sent, the result is null.
	 */
	public ArrayList getDDData(String info){

		ArrayList dd = null;
		if(!isDDSent(entity)){
			dd = (ArrayList)ddDataTable.remove(info);
		}
		return dd;
	}

	/**
	 * Follows the same once-only rule as getDDData, keyed by service name.
	 */
	public ArrayList getDDResourceData(String info){
		ArrayList dd = null;
		if(!isDDSent(entity)){
			dd = (ArrayList)ddResourceDataTable.remove(info);
		}
		return dd;

	}
}
