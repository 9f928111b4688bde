/*
 * Collects page-group real-user-monitoring statistics for one service and reports one measure row
 * per group, plus data-dictionary (DD) details that are fetched afterwards. computeMeasures drives
 * each run: computeValues picks either a map-based collector path or a legacy Hashtable path, and
 * either path fills measureDDAvailabilityMap and reports rows through addNewMeasure.
 * isDDAvailable, getDDData and getDDResourceData read what the latest run left behind. Group keys
 * seen so far are kept per service in a static table shared by all instances.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class RUMGrpTest extends EgRUMBase {
	private Hashtable ddDataTable =null;
	private Hashtable ddResourceDataTable =null;
	/**
	 * Maps serviceName to the set of group keys reported in earlier runs. Because it is static,
	 * instances share it, and the shown code only ever adds to it.
	 */
	private static Hashtable serviceInfoTable = new Hashtable();
	private Hashtable measureDDAvailabilityMap = null;
	private boolean reportAllMetrics = false; 

	public RUMGrpTest(String[] args){
		super (args);
		setMeasureCount(measureCount);	
		String reportAllMet = getValueForParam("report_all_metrics");
		// Only the exact lowercase values "true" or "yes" enable the option; "TRUE", "1" or a
		// missing parameter leave it false.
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
		// Rebuilt every run, so DD flags and resource data never carry over; ddDataTable is reset
		// later, and only on the legacy path.
		measureDDAvailabilityMap = new Hashtable();
		ddResourceDataTable  = new Hashtable();
		boolean newCollectorUsed = false;
		try {
			// If computeValues throws, newCollectorUsed stays false and the run falls through to
			// the legacy path.
			newCollectorUsed = computeValues(); 
		} catch (Exception e) {
			logger.error("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : " + e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : ", e);
		}
		siteRumTimeMap.put(entity + ":" + reportingName, new Long(System.currentTimeMillis()));
		ArrayList measuresList = new ArrayList();
		// At the daily limit, one row of minusFive values is reported under serviceName and the
		// run ends, leaving infoSet and DD data untouched.
		if (isPerDayLimitExceeded()) {
			for(int i=0; i < measureCount; i++) {
				measuresList.add(minusFive);
			}
			measuresList = removeExtraMeasure(measureCount,measuresList);
			addNewMeasure(serviceName, measuresList);
			return;
		}
		
		HashSet infoSet = (HashSet) serviceInfoTable.get(serviceName);
		if(infoSet == null){
			infoSet = new HashSet();
		}
		// Default rows for known groups go out first; a group with fresh data then gets a second
		// row below carrying real values.
		dataForReportAllMetrics(measuresList, infoSet);
		
		if (newCollectorUsed) {
			try {
				Map<String, JsonNode> pageGroupStatsMap = getGroupStatisticsMap();
				logger.debug("[{}][{}] deviceStatsMap is = {}", reportingName, entity, pageGroupStatsMap);
				updateDataFromNewCollector(pageGroupStatsMap, measureDDAvailabilityMap, 
						13 /* index of tcp connection time */,  infoSet, 35 /* page group index or device index */);
			} catch (Exception ee) {
				logger.error("[{}][{}] Iteration of specified hashMap failed : {}", reportingName, entity, ee.getMessage());
			}
			serviceInfoTable.put(serviceName, infoSet);
			return;
		}
		ddDataTable = new Hashtable();
		try{
			Hashtable groupStats = getGroupStatistics();
			if(groupStats != null){
				Iterator it = groupStats.keySet().iterator();
				while(it.hasNext()){
					String key = (String)it.next();
					ArrayList dataList=(ArrayList)groupStats.get(key);
					// Each value is a two-element list: the summary data at index 0 and an
					// optional numeric string at index 1.
					RUMSummaryData data=(RUMSummaryData)dataList.get(0);
					String value=(String)dataList.get(1);
					double normalRequestCount=((RUMSummaryData)data).getSatisfiedRequestCount();
					double toleratedRequestCount=((RUMSummaryData)data).getToleratedRequestCount();
					Double apdex = new Double(-5);
					if(((RUMSummaryData)data).getRequestCount().doubleValue() !=0){
					   // Apdex is (satisfied + tolerated / 2) / total. For example, 80 satisfied,
					   // 10 tolerated and 100 requests give (80 + 5) / 100 = 0.85; zero requests
					   // leave the value at -5.
					   double totalapdex=(normalRequestCount + (toleratedRequestCount / 2)) /((RUMSummaryData)data).getRequestCount();
					   apdex = getDoubleValue(formatter.format(totalapdex), apdex);
					}				
					// Order matters here: user sessions sit at index 18 and apdex at 22, the two
					// slots dataForReportAllMetrics fills with minusFive, and the group value
					// follows at 23.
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
					// A non-numeric user-session string throws here, and the outer catch then ends
					// the whole loop, so groups not yet visited get no row this run.
					measuresList.add(new Double(Double.parseDouble(data.getUserSession())));
					measuresList.add(data.getSatisfiedRequestCount());
					measuresList.add(data.getToleratedRequestCount());
					measuresList.add(data.getFrustratedRequestCount());
					measuresList.add(apdex);
					if(value != null) {
						measuresList.add(new Double(value));
					} else {
						measuresList.add(zeroDouble);
					}
					measuresList.add(data.getAverageSslHandshakeTime());
					measuresList.add(data.getAverageAppCacheTime());
					measuresList.add(data.getAverageRedirectionTime());
					measuresList.add(data.getAverageBrowserWaitTime());
					measuresList.add(data.getAverageBrowserInitialReqTime());
					// The key joins infoSet only after its row is built, so a group that failed
					// above is not remembered.
					infoSet.add(key);
					ddDataTable.put(key,((RUMSummaryData)data).getDDDataList());
					// Keyed by serviceName, so each group overwrites the previous entry; only the
					// last group in Hashtable iteration order, which is unspecified, keeps its
					// resource data.
					ddResourceDataTable.put(serviceName, data.getDDResourceData());
					// The "All:" flag also needs a non-zero healthyTopNDD_Limit; the other
					// category flags depend only on their own counts.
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
		serviceInfoTable.put(serviceName, infoSet);
	}
	
	/**
	 * Reports one row of measureCount values, zero except for minusFive at positions 18 and 22,
	 * for every key in infoSet, passing the same list object each time. The caller's list is
	 * filled in place. Does nothing when reportAllMetrics is false.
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
		// Only Boolean.TRUE is stored in the shown code, so the presence of the "Category:key"
		// entry decides the answer.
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
			  // The entry is removed rather than read, so each group's DD list is handed out at
			  // most once, and nothing is returned once isDDSent reports the entity done.
			  dd = (ArrayList)ddDataTable.remove(info);
		  }
		  return dd;
	  }
	  
	  public ArrayList getDDResourceData(String info){
		  ArrayList dd = null;
		  if(!isDDSent(entity)){
			  // Looked up by serviceName, the key used when the table was filled; a group key
			  // finds nothing.
			  dd  = (ArrayList)ddResourceDataTable.remove(info);
		  }
		  return dd;
	  }
	  
}
