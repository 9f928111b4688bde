package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Test for Real Usage monitoring at browser level.
 */
public class RUMBrowserTest extends EgRUMBase {
	private Hashtable ddDataTable = null;
	private Hashtable ddResourceDataTable = null;
	/**
	 * Static and keyed by serviceName, this set keeps every browser ever seen across polls and all
	 * instances. It lets browsers absent from this poll still be reported with default values.
	 */
	private static Hashtable serviceInfoTable = new Hashtable();
	private Hashtable measureDDAvailabilityMap = null;
	/**
	 * Turned on by report_all_metrics set to "true" or "yes". The match is case sensitive.
	 */
	private boolean reportAllMetrics = false;

	/**
	 * Initializes {@link RUMBrowserTest} object.
	 */
	public RUMBrowserTest(String[] args) {
		super(args);

		setMeasureCount(measureCount);
		String reportAllMet = (String) getValueForParam(
				"report_all_metrics");
		if (reportAllMet != null
				&& (reportAllMet.equals("true") || reportAllMet.equals("yes")))
			reportAllMetrics = true;
		logger.debug("["+reportingName+"]["+entity+"] Report all metrics is : "+ reportAllMetrics);

		logger.info("["+reportingName+"]["+entity+"] Test is initilized !!!");
	}

	/** This method will be called by the Eg client framework periodically based on the poll interval.
	 */
	@Override
	public void computeMeasures(Hashtable paramList) {

		logger.debug("["+reportingName+"]["+entity+"] #########################################");
		logger.debug("["+reportingName+"]["+entity+"] IS STARTING !!!");

		// Called before this test's own per poll maps are reset.
		isAppTestFinishedExecution();

		// per iteration
		measureDDAvailabilityMap = new Hashtable();
		ddResourceDataTable = new Hashtable();
		boolean newCollectorUsed = false;

		try {
			newCollectorUsed = computeValues();
		} catch (Exception e) {
			logger.error("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : "+ e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : ",e);
		}

		// Update RUM execution map
		siteRumTimeMap.put((entity + ":" + reportingName),
				new Long(System.currentTimeMillis()));

		// to store measures for this site
		ArrayList measuresList = new ArrayList();

		// check whether daily limit has been exceeded or not
		if (isPerDayLimitExceeded()) {
			// add the measures
			for (int i = 0; i < measureCount; i++) {
				// In the browser test every measure gets minusFive on limit excess, with no -100
				// page view marker.
				measuresList.add(minusFive);
			}
			// remove extra added items form measuresList
			measuresList = removeExtraMeasure(measureCount, measuresList);
			addNewMeasure(serviceName, measuresList);
			return;
		}

		// The set is only stored back at the end of the method, so newly seen browsers are added
		// only after this poll's defaults have been sent.
		HashSet infoSet = (HashSet) serviceInfoTable.get(serviceName);
		if (infoSet == null) {
			infoSet = new HashSet();
		}

		// Runs before fresh data is sent. Browsers that do report this poll then get their real
		// values sent after these defaults.
		dataForReportAllMetrics(measuresList, infoSet);

		if(newCollectorUsed) {
			try {
				Map<String, JsonNode> browserStatsMap = getBrowserStatisticsMap();
				logger.debug("[{}][{}] browserStatisticsMap is = {}", new Object[]{reportingName, entity, browserStatsMap});
				// 13 and 34 are the indexes passed to the new collector update. infoSet is filled
				// there as well.
				updateDataFromNewCollector(browserStatsMap, measureDDAvailabilityMap, /*ddAvailabilityIndex*/13, infoSet,
						/*isAppAvailIndex*/34);
			} catch(Exception ee) {
				logger.error("[{}][{}] Iteration of specified hashMap failed : {}",new Object[]{reportingName,entity,ee.getMessage()});
			}
			// Saved even if the update threw, so that browsers added before the failure are kept.
			serviceInfoTable.put(serviceName, infoSet);
			return ;
		}

		// per iteration
		ddDataTable = new Hashtable();

		try {
			Hashtable browserStats = getBrowserStatistics();
			if (browserStats != null) {
				Iterator it = browserStats.keySet().iterator();
				while (it.hasNext()) {
					final String key = (String) it.next();
					final RUMSummaryData data = (RUMSummaryData) browserStats
							.get(key);

					double normalRequestCount = data
							.getSatisfiedRequestCount();
					double toleratedRequestCount = data
							.getToleratedRequestCount();
					Double apdex = new Double(-5.0);
					if (data.getRequestCount().doubleValue() != 0) {
						// Same Apdex formula as the application test. For example, 50 satisfied
						// and 20 tolerated out of 80 requests gives (50 + 10) / 80 = 0.75.
						double totalapdex = (normalRequestCount + toleratedRequestCount / 2)
								/ (double) data.getRequestCount();
						apdex = getDoubleValue(
								formatter.format(totalapdex),
								apdex);
					}

					measuresList = new ArrayList();
					// The order of these adds fixes each measure index and must match the indexes
					// used in dataForReportAllMetrics.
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
					measuresList.add(data
							.getAverageResponseAvailableTime());
					measuresList.add(data.getAverageNetworkTime());
					measuresList.add(data.getDNSLookUpTime());
					measuresList.add(data.getTCPConnectionTime());
					measuresList.add(data.getRequestPerMinute());
					measuresList.add(data.getNormalPercentage());
					measuresList.add(data.getSlowPercentage());
					measuresList.add(data.getErrorPercentage());
					measuresList.add(new Double(Double.parseDouble(data
							.getUserSession())));
					measuresList.add(data.getSatisfiedRequestCount());
					measuresList.add(data.getToleratedRequestCount());
					measuresList.add(data.getFrustratedRequestCount());
					measuresList.add(apdex);
					measuresList.add(data.getAverageSslHandshakeTime());
					measuresList.add(data.getAverageAppCacheTime());
					measuresList.add(data.getAverageRedirectionTime());
					measuresList.add(data.getAverageBrowserWaitTime());
					measuresList.add(data
							.getAverageBrowserInitialReqTime());

					infoSet.add(key);

					// Drill down data is keyed by browser. The resource data is keyed by
					// serviceName, so the last browser's entry remains.
					ddDataTable.put(key, data.getDDDataList());
					ddResourceDataTable.put(serviceName,
							data.getDDResourceData());
					if ((healthyTopNDD_Limit != 0)
							&& (data.getRequestCount() > 0))
						measureDDAvailabilityMap.put("All:" + key,
								new Boolean(true));
					if (data.getSlowRequestCount() > 0)
						measureDDAvailabilityMap.put("Slow:" + key,
								new Boolean(true));
					if (data.getErrorRequestCount() > 0)
						measureDDAvailabilityMap.put("Error:" + key,
								new Boolean(true));
					if (data.getSatisfiedRequestCount() > 0)
						measureDDAvailabilityMap.put("Satisfied:" + key,
								new Boolean(true));
					if (data.getToleratedRequestCount() > 0)
						measureDDAvailabilityMap.put("Tolerating:" + key,
								new Boolean(true));
					if (data.getFrustratedRequestCount() > 0)
						measureDDAvailabilityMap.put("Frustrated:" + key,
								new Boolean(true));

					// remove extra added items form measuresList
					measuresList = removeExtraMeasure(measureCount,
							measuresList);

					addNewMeasure(key, measuresList);
				}
			}
		} catch (Exception e) {
			logger.error("["+reportingName+"]["+entity+"] Exception in computing the measures : "+ e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Exception in computing the measures : ",e);
		}
		serviceInfoTable.put(serviceName, infoSet);
	}

	/**
	 * Reports default values for all previously known browsers if report all metrics is enabled.
	 * 
	 * @param measuresList
	 * @param infoSet
	 */
	private void dataForReportAllMetrics(ArrayList measuresList, HashSet infoSet) 
	{
		if (reportAllMetrics) 
		{
			for (int i = 0; i < measureCount; i++) 
			{
				// Indexes 18 and 22 (user sessions and Apdex) get minusFive as defaults. All other
				// measures default to zero.
				if (i == 18 || i == 22) 
				{
					measuresList.add(minusFive);
				} else 
				{
					measuresList.add(zeroDouble);
				}
			}
			// remove extra added items form measuresList
			measuresList = removeExtraMeasure(measureCount,	measuresList);

			Iterator infoItr = infoSet.iterator();
			while (infoItr.hasNext()) 
			{
				addNewMeasure((String) infoItr.next(), measuresList);
			}
		}
	}
	
	/**
	 * Returns true if measure for the parameter specified by <code>measureColanInfo</code>
	 * is available, false if it is not..
	 * <br>
	 * For example: <code>Slow:BrowserName</code> will return true if slow data for that browser is available 
	 * @param measureColanInfo
	 * @return boolean 
	 */
	public boolean isDDAvailable(String measureColanInfo) {
		// Keys have the form "Category:browserName", for example "Slow:Chrome". Keys not set this
		// poll count as unavailable.
		if (!measureDDAvailabilityMap.containsKey(measureColanInfo)) {
			return false;
		}

		if (((Boolean) measureDDAvailabilityMap.get(measureColanInfo))
				.booleanValue()) {
			return true;
		}

		return false;
	}

	/**
	 * Returns drill down data for the given browser, or null if drill down
	 * data was already sent
	 * 
	 * @param info
	 * @return ArrayList
	 */
	public ArrayList getDDData(String info) {
		ArrayList dd = null;
		if (!isDDSent(entity)) {
			// remove hands out each browser's list at most once per poll.
			dd = (ArrayList) ddDataTable.remove(info);
		}
		return dd;
	}

	/**
	 * Returns drill down resource data for the given service, or null if
	 * drill down data was already sent
	 * 
	 * @param info
	 * @return ArrayList
	 */
	public ArrayList getDDResourceData(String info) {
		ArrayList dd = null;

		if (!isDDSent(entity)) {
			dd = (ArrayList) ddResourceDataTable.remove(info);
		}
		return dd;
	}
}
