/*
 * Turns per-country RUM statistics into one measure row per country and records which drill-down
 * categories have data for each country. computeMeasures runs the collection step and stamps the
 * run time. It then emits one of two things: a single row for the service when the daily limit is
 * exceeded, or optional placeholder rows for known countries followed by rows from either the
 * new-collector map or the legacy Hashtable. isDDAvailable, getDDData and getDDResourceData read
 * the state left by the latest computeMeasures call.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class RUMCountryTest extends EgRUMBase {
	private Hashtable ddDataTable = null;
	private Hashtable ddResourceDataTable = null;

	/**
	 * Static, so every instance of this class shares it. It maps a service name to the country
	 * keys seen in earlier runs, and keys are only ever added.
	 */
	private static Hashtable serviceInfoTable = new Hashtable();
	private Hashtable measureDDAvailabilityMap=null;
	private boolean reportAllMetrics = false;

	public RUMCountryTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		String reportAllMet = getValueForParam("report_all_metrics");
		if(reportAllMet!=null && (reportAllMet.equals("true")|| reportAllMet.equals("yes"))){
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
		measureDDAvailabilityMap	=	new Hashtable();
		ddResourceDataTable	=	new Hashtable();

		boolean newCollectorUsed = false;
		try{
			newCollectorUsed = computeValues();
		}catch(Exception e){
			logger.error("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : " +e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : ",e);
		}
		
		
		// Putting last time for site in the Hashtable
		siteRumTimeMap.put(entity+":"+reportingName, new Long(System.currentTimeMillis()));
		
		// When the daily limit is exceeded, one row keyed by the service name carries minusFive in
		// all measureCount positions. The method then returns before the info set or ddDataTable
		// are touched.
		ArrayList measuresList = new ArrayList();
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

				Map<String, JsonNode> countryStatsMap  = getCountryStatisticsMap();
				logger.debug("[{}][{}] locationStatisticsMap is = {}",reportingName,entity,countryStatsMap);

				// This path fills measureDDAvailabilityMap through updateDataFromNewCollector and
				// never builds ddDataTable. The info set is saved even if the call throws.
				updateDataFromNewCollector(countryStatsMap, measureDDAvailabilityMap, 13, infoSet, 34);

			}catch (Exception ee) {
				logger.error("[{}][{}] Iteration of specified hashMap failed : ",reportingName,entity,ee.getMessage());
			}
			serviceInfoTable.put(serviceName, infoSet);	

			return;
		}

		ddDataTable = new Hashtable();
		try{
			Hashtable countryStats = getCountryStatistics();
			if(countryStats != null){
				Iterator it = countryStats.keySet().iterator();
				while(it.hasNext()){

					String key = (String)it.next();
					RUMSummaryData data = (RUMSummaryData)countryStats.get(key);

					// Calculate Apdex value
					double normalRequestCount = data.getSatisfiedRequestCount();
					double toleratedRequestCount = data.getToleratedRequestCount();
					Double apdex = new Double(-5);
					// Apdex = (satisfied + tolerated/2) / requests. For example, 80 satisfied, 10
					// tolerated and 100 requests give (80 + 5) / 100 = 0.85. With zero requests
					// the value stays -5, and -5 is also the fallback passed to getDoubleValue.
					if(data.getRequestCount().doubleValue() != 0 )
					{
						double totalapdex = (normalRequestCount + toleratedRequestCount/2) / data.getRequestCount();
						apdex = getDoubleValue(formatter.format(totalapdex), apdex);
					}

					// The order of adds fixes each measure's position: requests at index 0, user
					// sessions at 18 and Apdex at 22, with the five timings after that at 23 to
					// 27.
					measuresList = new ArrayList();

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
					// If the session string does not parse, the exception ends the whole loop in
					// the outer catch. Later countries then get no row, but the info set is still
					// saved.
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

					// A "-" key is reported as "Unknown". The rename happens before the key goes
					// into ddDataTable, the info set, the availability map and the row.
					if(key.trim().equals("-")){
						key = "Unknown";
					}
					ddDataTable.put(key,data.getDDDataList());
					// This table is keyed by service name, so each country overwrites the entry
					// and the last country iterated wins.
					ddResourceDataTable.put(serviceName,data.getDDResourceData());

					infoSet.add(key);

					// "All" is recorded only when healthyTopNDD_Limit is non-zero. The other
					// categories need only a positive count.
					if(healthyTopNDD_Limit != 0 && data.getRequestCount() > 0) {
						measureDDAvailabilityMap.put("All:"+key,new Boolean(true));
					}
					if(data.getSlowRequestCount() > 0) {
						measureDDAvailabilityMap.put("Slow:"+key,new Boolean(true));
					}
					if(data.getErrorRequestCount() > 0) {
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
	 * Builds one placeholder row of measureCount values and emits it for every country already in
	 * the info set. The row has minusFive at the user-session and Apdex indexes 18 and 22 and
	 * zeroDouble elsewhere.
	 */
	private void dataForReportAllMetrics(ArrayList measuresList, HashSet infoSet) {

		if(reportAllMetrics)
		{
			for(int i =0;i<measureCount;i++)
			{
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
			return;

		}

	}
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
	 * Each country's list is handed out at most once, because it is removed when read. Nothing is
	 * returned once isDDSent is true for the entity.
	 */
	public ArrayList getDDData(String info){

		ArrayList dd = null;
		if(!isDDSent(entity)){
			dd = (ArrayList)ddDataTable.remove(info);
		}
		return dd;
	}

	public ArrayList getDDResourceData(String info){
		ArrayList dd = null;
		if(!isDDSent(entity)){
			dd = (ArrayList)ddResourceDataTable.remove(info);
		}
		return dd;

	}
}
