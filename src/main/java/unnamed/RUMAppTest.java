/*
 * Gathers application-level real user monitoring measures on each poll and reports them through
 * addNewMeasure. computeMeasures clears the per-poll tables, runs computeValues and records the
 * run time. It then takes one of three paths: placeholder values when the daily limit is exceeded,
 * the new-collector path, or a walk of the legacy application statistics. Drill-down data and
 * availability flags filled during that walk are read later through isDDAvailable and the getDD
 * methods. The getDD methods remove each entry as they return it.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Test for Real Usage monitoring at application level.
 */
public class RUMAppTest extends EgRUMBase {
	/**
	 * Maps serviceName to the drill-down list for the last legacy walk; it is rebuilt only on that
	 * path, at the start of its try block.
	 */
	private Hashtable ddDataTable 				= null;
	/**
	 * Maps serviceName to drill-down resource data; recreated at the start of every
	 * computeMeasures call.
	 */
	private Hashtable ddResourceDataTable	 	= null;
	/**
	 * Maps serviceName to drill-down error data; recreated at the start of every computeMeasures
	 * call, like the resource table.
	 */
	private Hashtable ddErrorDataTable			= null;
	/**
	 * Keys take the form "Category:serviceName", such as "Slow:shop"; this class only ever stores
	 * Boolean true as the value.
	 */
	private Hashtable measureDDAvailabilityMap 	= null;

	/** Initializes {@link RUMAppTest} object. 
	 */
	public RUMAppTest(String[] args) {
		super(args);

		setMeasureCount(measureCount);

		// Index 0 is allowed to go negative because the limit-exceeded path reports -100 in that
		// first position; all other indexes are not.
		allowNegativeValues = new boolean[measureCount];
		for(int i = 0 ; i < measureCount ; i++)
			allowNegativeValues[i] = false;
		allowNegativeValues[0] = true;

		logger.info("["+reportingName+"]["+entity+"] Test is initilized !!!");
	}

	/** This method will be called by the Eg client framework periodically based on the poll interval.
	 */
	@Override
	public void computeMeasures(Hashtable paramList) {

		logger.debug("["+reportingName+"]["+entity+"] #########################################");
		logger.debug("["+reportingName+"]["+entity+"] IS STARTING !!!");

		// per iteration
		measureDDAvailabilityMap = new Hashtable();
		// Fresh tables each poll keep the getDD methods from returning data left over from an
		// earlier poll.
		ddResourceDataTable = new Hashtable();
		ddErrorDataTable 	= new Hashtable();
		boolean newCollectorUsed = false;

		try {
			// If computeValues throws, newCollectorUsed stays false and the legacy statistics path
			// below still runs.
			newCollectorUsed = computeValues();
		}catch(Exception e) {
			logger.error("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : "+e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : ",e);
		}

		// Update RUM execution map
		siteRumTimeMap.put(reportingName, new Long(System.currentTimeMillis()));

		// to store measures for this site
		ArrayList measuresList = new ArrayList();

		// check whether daily limit has been exceeded or not
		if(isPerDayLimitExceeded()) {
			logger.debug("["+reportingName+"]["+entity+"] Per day limit has been exceeded sending -100 for page views !!!");

			// The limit-exceeded marker is -100 for the first measure, followed by minusFive for
			// every remaining index up to measureCount.
			measuresList.add(new Double(-100D));
			for(int i = 1 ; i < measureCount ; i++) {
				measuresList.add(minusFive);
			}

			// remove extra added items form measuresList
			measuresList = removeExtraMeasure(measureCount, measuresList);

			addNewMeasure(serviceName, measuresList);
			// Returning here leaves the availability map empty, so isDDAvailable returns false for
			// every key in this poll.
			return;
		}

		if(newCollectorUsed) {
			Map<String, JsonNode> applicationStatsMap = getApplicationStatisticsMap();
			// The literal 38 is passed where the inline label names the app-availability index;
			// the new-collector helper does all of the reporting for this path.
			updateRumAppDataFromNewCollector(applicationStatsMap, measureDDAvailabilityMap, /*isAppAvailableIndex*/38);
			return ;
		}

		// per iteration		
		try {
			ddDataTable 		= new Hashtable();
			
			Hashtable applicationStats = getApplicatonStatistics();
			String flag = (String)flagTable.get(reportingName);
			logger.debug("["+reportingName+"]["+entity+"] flagTable is : "+flagTable);
			logger.debug("["+reportingName+"]["+entity+"] isFlag is : "+flag);

			// check the collector is down or not
			if((applicationStats != null) && (flag.equalsIgnoreCase("true"))) {
				Iterator it = applicationStats.keySet().iterator();
				while(it.hasNext()) {

					final String key 				= (String) it.next();
					final RUMSummaryData data 	= (RUMSummaryData) applicationStats.get(key);

					double normalRequestCount = data.getSatisfiedRequestCount();
					double toleratedRequestCount = data.getToleratedRequestCount();
					Double apdex = new Double(-5.0);
					// Apdex stays -5.0 when there are no requests, which avoids a division by
					// zero. Example: 80 satisfied, 10 tolerated and 100 total gives (80 + 10/2) /
					// 100 = 0.85.
					if(data.getRequestCount().doubleValue()!= 0){
						double totalapdex=(normalRequestCount +toleratedRequestCount/2)/(double)data.getRequestCount();
						apdex=getDoubleValue(formatter.format(totalapdex), apdex);
					}

					// The position of each value is its measure index. Entries 0 to 22 come from
					// the summary, 23 to 25 hold the desktop, mobile and tablet counts, and 26 to
					// 31 hold the remaining timings. Inserting or reordering entries shifts every
					// later measure.
					measuresList 	= new ArrayList();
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
					// The session count arrives as a String. A non-numeric value throws
					// NumberFormatException, which ends the whole loop in the outer catch.
					measuresList.add(new Double(Double.parseDouble(data.getUserSession())));
					measuresList.add(data.getSatisfiedRequestCount());
					measuresList.add(data.getToleratedRequestCount());
					measuresList.add(data.getFrustratedRequestCount());
					measuresList.add(apdex);


					Hashtable deviceStats = getDeviceStatistics();

					// A missing device, or missing device statistics, adds zeroDouble so that
					// later positions stay aligned.
					if(deviceStats != null) {

						RUMSummaryData desktopData 		= (RUMSummaryData)deviceStats.get("Desktop");
						if(desktopData != null) {
							measuresList.add(desktopData.getRequestCount());
							if(desktopData.getRequestCount() > 0){
								measureDDAvailabilityMap.put("Desktop:"+serviceName,new Boolean(true));
							}
						}else {
							measuresList.add(zeroDouble);
						}

						RUMSummaryData mobileData 		= (RUMSummaryData)deviceStats.get("Mobile");
						if(mobileData != null) {
							measuresList.add(mobileData.getRequestCount());
							if(mobileData.getRequestCount() > 0){
								measureDDAvailabilityMap.put("Mobile:"+serviceName,new Boolean(true));
							}
						}else {
							measuresList.add(zeroDouble);
						}

						RUMSummaryData tabletData 		= (RUMSummaryData)deviceStats.get("Tablet");
						if(tabletData != null) {
							measuresList.add(tabletData.getRequestCount());
							if(tabletData.getRequestCount() > 0){
								measureDDAvailabilityMap.put("Tablet:"+serviceName,new Boolean(true));
							} 
						}else {
							measuresList.add(zeroDouble);
						}
					}else {
						measuresList.add(zeroDouble);
						measuresList.add(zeroDouble);
						measuresList.add(zeroDouble);
					}
					measuresList.add(data.getAverageSslHandshakeTime());
					measuresList.add(data.getAverageAppCacheTime());
					measuresList.add(data.getAverageRedirectionTime());
					measuresList.add(data.getAverageBrowserWaitTime());
					measuresList.add(data.getAverageBrowserInitialReqTime());
					measuresList.add(new Double(Double.parseDouble(data.getUniqueIPCount())));
					
					logger.debug("-["+reportingName+"]["+entity+"]-measuresList : "+measuresList);

					// These tables are keyed by serviceName, not by key, so with several
					// statistics keys the last one written wins.
					ddDataTable.put(serviceName, data.getDDDataList());
					ddResourceDataTable.put(serviceName,data.getDDResourceData());
					ddErrorDataTable.put(serviceName,data.getDDErrorData());
					

					// The "All" drill-down is flagged only when a non-zero healthyTopNDD_Limit is
					// set; the other categories depend only on their own counts.
					if((healthyTopNDD_Limit != 0) && (data.getRequestCount() > 0))
						measureDDAvailabilityMap.put("All:"+serviceName,new Boolean(true));
					if(data.getSlowRequestCount() > 0)
						measureDDAvailabilityMap.put("Slow:"+serviceName,new Boolean(true));
					if(data.getErrorRequestCount() > 0)
						measureDDAvailabilityMap.put("Error:"+serviceName,new Boolean(true));
					if(data.getSatisfiedRequestCount() > 0)
						measureDDAvailabilityMap.put("Satisfied:"+serviceName,new Boolean(true));
					if(data.getToleratedRequestCount() > 0)
						measureDDAvailabilityMap.put("Tolerating:"+serviceName,new Boolean(true));
					if(data.getFrustratedRequestCount() > 0)
						measureDDAvailabilityMap.put("Frustrated:"+serviceName,new Boolean(true));

					// remove extra added items form measuresList
					measuresList = removeExtraMeasure(measureCount, measuresList);

					// Every key is reported under the same serviceName.
					addNewMeasure(serviceName, measuresList);
					logger.debug("["+reportingName+"]["+entity+"] Successfully sent the measures !!!");
				}
			}else {
				logger.warn("Either the collector is down or there is no data to send !!!");
			}
		}catch(Exception e) {
			logger.error("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed : "+e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed : ",e);
		}
	}



	/** 
	 * Returns true if measure for the parameter specified by <code>measureColanInfo</code> is available, 
	 * false if it is not..
	 * <br>
	 * For example: <code>Slow:AppName</code> will return true if slow application data is available 
	 * @param measureColanInfo
	 * @return boolean	
	 */
	public boolean isDDAvailable(String measureColanInfo) {
		// The key must be present and also map to true.
		if(!measureDDAvailabilityMap.containsKey(measureColanInfo))
			return false;

		if(((Boolean)measureDDAvailabilityMap.get(measureColanInfo)).booleanValue())
			return true;

		return false;
	}

	/** 
	 * Returns drill down data for the given service, or null if drill down data was already sent
	 * @param info
	 * @return ArrayList
	 */
	public ArrayList getDDData(String info) {

		ArrayList dd = null;
		// Data is handed out only while isDDSent(entity) is false. Because remove is used, a
		// second call for the same service returns null until the table is refilled.
		if(!isDDSent(entity))
		{
			dd = (ArrayList)ddDataTable.remove(info);
		}
		return dd;
	}
	/** 
	 * Returns drill down resource data for the given service, or null if drill down data was already sent
	 * @param info
	 * @return ArrayList
	 */
	public ArrayList getDDResourceData(String info) {

		ArrayList dd = null;
		if(!isDDSent(entity))
		{
			// Same rule as getDDData, applied to the resource table, which is refilled on every
			// poll.
			dd = (ArrayList)ddResourceDataTable.remove(info);
		}
		return dd;
	}
	/** 
	 * Returns drill down error data for the given service, or null if drill down data was already sent
	 * @param info
	 * @return ArrayList
	 */
	public ArrayList getDDErrorData(String info) {

		ArrayList dd = null;
		if(!isDDSent(entity))
		{
			// Same rule as getDDData, applied to the error table, which is also refilled on every
			// poll.
			dd = (ArrayList)ddErrorDataTable.remove(info);
		}
		return dd;
	}
}
