/*
 * Collects page-type real-user-monitoring statistics for one service, reporting a measure row per
 * page type and keeping data-dictionary (DD) details for later retrieval. Each computeMeasures
 * call lets computeValues choose between a map-based collector path and a legacy Hashtable path.
 * Both paths flag DD availability per "Category:pageType" key and report through addNewMeasure.
 * The DD getters and isDDAvailable serve what the most recent run stored. Page types seen before
 * are remembered per service in a static table shared across instances, which feeds the optional
 * report-all default rows.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class RUMPageTypeTest extends EgRUMBase  {
	private Hashtable ddDataTable = null;
	private Hashtable ddResourceDataTable = null;
	/**
	 * Static map from serviceName to the page-type keys seen so far; every instance of this class
	 * shares it, and keys are never removed in the shown code.
	 */
	private static Hashtable serviceInfoTable = new Hashtable();
	private Hashtable measureDDAvailabilityMap = null;
	/**
	 * When true, each run also reports a default row for every remembered page type, so types with
	 * no fresh data still appear.
	 */
	private boolean reportAllMetrics = false;

	public RUMPageTypeTest(String[] args){
		super (args);
		setMeasureCount(measureCount);
		String reportAllMet = getValueForParam("report_all_metrics");
		// Matching is exact and case-sensitive: only "true" or "yes" turn reporting of all metrics
		// on.
		if(reportAllMet == null || !(reportAllMet.equals("true") || reportAllMet.equals("yes"))) {
		} else {
			reportAllMetrics = true;
		}
		logger.debug("["+reportingName+"]["+entity+"] Report all metrics is : " + reportAllMetrics);
		logger.info("["+reportingName+"]["+entity+"] Test is initilized !!!");
	}

	@Override
	public void computeMeasures(Hashtable paramList){
		logger.debug("["+reportingName+"]["+entity+"] #########################################");
		logger.debug("["+reportingName+"]["+entity+"] IS STARTING !!!");
		isAppTestFinishedExecution();
		// Fresh tables each run keep DD flags and resource data from leaking between runs.
		measureDDAvailabilityMap = new Hashtable();
		ddResourceDataTable  = new Hashtable();
		boolean newCollectorUsed = false;
		try {			
			newCollectorUsed = computeValues();	
		} catch (Exception e) {
			logger.error("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : " + e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : ", e);
		}
		// Recorded before the daily-limit check, so the timestamp updates even when no real data
		// is reported.
		siteRumTimeMap.put(entity + ":" + reportingName, new Long(System.currentTimeMillis()));
		ArrayList measuresList = new ArrayList();
		// Over the daily limit, measureCount copies of minusFive are reported as one row under
		// serviceName, and the run stops before any DD state is built.
		if (isPerDayLimitExceeded()) {
			for(int i=0; i < measureCount; i++) {
				measuresList.add(minusFive);
			}
			measuresList = removeExtraMeasure(measureCount,measuresList);
			addNewMeasure(serviceName, measuresList);
			return;
		}
		HashSet infoSet = (HashSet) serviceInfoTable.get(serviceName);
		if (infoSet == null) {
			infoSet = new HashSet();
		}
		dataForReportAllMetrics(measuresList, infoSet);
		if (newCollectorUsed) {
			try {
				Map<String, JsonNode> pageTypeStatsMap = getPageTypeStatisticsMap();
				logger.debug("[{}][{}] deviceStatsMap is = {}", reportingName, entity, pageTypeStatsMap);
				// The legacy ddDataTable is left as it is here, so getDDData returns whatever a
				// previous legacy run stored.
				updateDataFromNewCollector(pageTypeStatsMap, measureDDAvailabilityMap, 
						13 /* index of tcp connection time */,  infoSet, 34 /* page type index or device index */);
			} catch (Exception ee) {
	        	logger.error("[{}][{}] Iteration of specified hashMap failed : {}", reportingName, entity, ee.getMessage());
			}
			serviceInfoTable.put(serviceName, infoSet);
			return;
		}
		ddDataTable = new Hashtable();
		try{
			Hashtable pageStats = getPageStatistics();
			if(pageStats != null){
				Iterator it = pageStats.keySet().iterator();
				while(it.hasNext()){
					String key = (String)it.next();
					// Unlike the group variant, each value is the RUMSummaryData itself with no
					// extra value column, so the list below has 28 entries.
					RUMSummaryData data=(RUMSummaryData)pageStats.get(key);
					double normalRequestCount=((RUMSummaryData)data).getSatisfiedRequestCount();
					double toleratedRequestCount=((RUMSummaryData)data).getToleratedRequestCount();
					Double apdex = new Double(-5);
					if(((RUMSummaryData)data).getRequestCount().doubleValue() !=0){
					   // For example, 50 satisfied, 20 tolerated and 100 total give (50 + 10) /
					   // 100 = 0.6. The formatted string goes through getDoubleValue with -5 as
					   // the fallback, which is also the value kept when the request count is
					   // zero.
					   double totalapdex=(normalRequestCount + (toleratedRequestCount / 2)) /((RUMSummaryData)data).getRequestCount();
					   apdex = getDoubleValue(formatter.format(totalapdex), apdex);
					}
					// Index 18 holds user sessions and index 22 holds apdex, the two slots
					// dataForReportAllMetrics sets to minusFive in its default row.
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
					// Double.parseDouble throws on a null or non-numeric session string; the catch
					// below then abandons the remaining page types for this run.
					measuresList.add(new Double(Double.parseDouble(data.getUserSession())));
					measuresList.add(data.getSatisfiedRequestCount());
					measuresList.add(data.getToleratedRequestCount());
					measuresList.add(data.getFrustratedRequestCount());
					measuresList.add(apdex);
					measuresList.add(data.getAverageSslHandshakeTime());
					measuresList.add(data.getAverageAppCacheTime());
					measuresList.add(data.getAverageRedirectionTime());
					measuresList.add(data.getAverageBrowserWaitTime());
					measuresList.add(data.getAverageBrowserInitialReqTime());
					// Added only after the row is built, so a page type that failed above is not
					// remembered.
					infoSet.add(key);
					ddDataTable.put(key, ((RUMSummaryData)data).getDDDataList());
					// Every page type writes under the same serviceName key, so only the last one
					// iterated remains; Hashtable does not define that order.
					ddResourceDataTable.put(serviceName,data.getDDResourceData());
					
					if(healthyTopNDD_Limit != 0 && ((RUMSummaryData)data).getRequestCount()>0){
						measureDDAvailabilityMap.put("All:"+key,new Boolean(true));	
					}
					if(((RUMSummaryData)data).getSlowRequestCount()>0){
						measureDDAvailabilityMap.put("Slow:"+key,new Boolean(true));	
					}
					if(((RUMSummaryData)data).getErrorRequestCount()>0){                                                                         
						measureDDAvailabilityMap.put("Error:"+key,new Boolean(true));	
					}
					
					if(((RUMSummaryData)data).getSatisfiedRequestCount()>0){
						measureDDAvailabilityMap.put("Satisfied:"+key,new Boolean(true));	
					}
					if(((RUMSummaryData)data).getToleratedRequestCount()>0){                                                                         
						measureDDAvailabilityMap.put("Tolerating:"+key,new Boolean(true));	
					}
					if(((RUMSummaryData)data).getFrustratedRequestCount()>0){                                                                         
						measureDDAvailabilityMap.put("Frustrated:"+key,new Boolean(true));	
					}
					measuresList = removeExtraMeasure(measureCount,measuresList);
					addNewMeasure(key, measuresList);
				}
			}
		}catch(Exception e){
			logger.error("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed : " + e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed : ", e);
		}
		// Runs even if the loop stopped early, so keys collected before a failure are kept.
		serviceInfoTable.put(serviceName, infoSet);
	}

	/**
	 * Fills the caller's list in place with measureCount values, minusFive at positions 18 and 22
	 * and zero elsewhere, then reports that one list object for each remembered page type. Does
	 * nothing unless reportAllMetrics is set.
	 */
	private void dataForReportAllMetrics(ArrayList measuresList, HashSet infoSet){
		if(reportAllMetrics){
			for(int i=0;i<measureCount;i++){
				if(i==18 || i==22){
					measuresList.add(minusFive);
				}else{
					measuresList.add(zeroDouble);
				}
			}
			measuresList = removeExtraMeasure(measureCount,measuresList);
			Iterator infoItr = infoSet.iterator();
			while(infoItr.hasNext()){
				addNewMeasure((String)infoItr.next(), measuresList);
			}
		}
	}
	/************************************************************************
	 * This function will be called before adding Data Dictionary.
	 * @param measureColanInfo
	 * @return true if Data Dictionary is available for perticular measure.
	 * 			otherwise false.
	 *************************************************************************/
	public boolean isDDAvailable(String measureColanInfo){
		// A missing key means no DD; in the shown code every stored value is Boolean.TRUE.
		if(!measureDDAvailabilityMap.containsKey(measureColanInfo)){
			return false;
		}
		if(((Boolean)measureDDAvailabilityMap.get(measureColanInfo)).booleanValue() ==true){
			return true;
		}
		return false;
	}
	/*************************************************************************************************
	 * This will return 2d array list
	 * First column will contain DataDictionary Key
	 * Second column will contain DataDictionary value
	 * @param info
	 *****************************************************************************************************/ 
	public ArrayList getDDData(String info){
		  ArrayList dd = null;
		  if(!isDDSent(entity)){
			  // Entries are removed as they are read, so a page type's DD list is returned at most
			  // once, and never once isDDSent is true for the entity.
			  dd = (ArrayList)ddDataTable.remove(info);
		  }
		  return dd;
	  }
	  
	  public ArrayList getDDResourceData(String info){
		  ArrayList dd = null;
		  if(!isDDSent(entity)){
			  // The table is keyed by serviceName, so only that key returns data.
			  dd = (ArrayList)ddResourceDataTable.remove(info);
		  }
		  return dd;
	  }
}
