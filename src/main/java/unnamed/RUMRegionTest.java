/*
 * Publishes per-region real user monitoring measures for one service on each run. computeMeasures
 * first asks the base class to collect data through computeValues, then takes one of two paths.
 * When the newer collector was used, it hands a JSON map of region statistics to
 * updateDataFromNewCollector. Otherwise it walks a table of RUMSummaryData objects and publishes a
 * fixed, ordered list of measures for each region label. Detailed-diagnosis rows and availability
 * flags gathered here are read back later through isDDAvailable, getDDData and getDDResourceData.
 * The region labels seen so far are kept in a static table shared by every instance, so labels
 * carry over from run to run.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class RUMRegionTest extends EgRUMBase {


	private Hashtable ddDataTable=null;
	private Hashtable ddResourceDataTable=null;
	/**
	 * Static, so every instance shares it: each serviceName maps to the HashSet of region labels
	 * reported so far, and dataForReportAllMetrics uses that set to publish placeholder rows on
	 * later runs.
	 */
	private static Hashtable serviceInfoTable=new Hashtable();
	/**
	 * Rebuilt at the start of each computeMeasures run; keys look like "Slow:" plus a region
	 * label, and a key is present only when that category had requests.
	 */
	private Hashtable measureDDAvailabilityMap = null;
	private boolean reportAllMetrics = false;
	/**
	 * Constructor to initialize the egInput
	 *
	 * @param inputData
	 *            eg input
	 */
	public RUMRegionTest(String inputData[]) {
		super(inputData);

		// measureCount is read from the base class, so the publish loops and removeExtraMeasure
		// calls below all use the same width.
		setMeasureCount(measureCount);

		String reportAllMet=(String)this.getValueForParam("report_all_metrics");

		// The match is exact and case-sensitive, so "TRUE" or "Yes" leaves reportAllMetrics false.
		if(reportAllMet!=null && (reportAllMet.equals("true") || reportAllMet.equals("yes"))) {
			reportAllMetrics=true;
		}

		logger.debug("["+reportingName+"]["+entity+"] Report all metrics is : "+reportAllMetrics);

		/** Printing an initialized message, so the AppLogs show whether the Test was initialized without error. * */
		logger.info("["+reportingName+"]["+entity+"] Test is initilized !!!");
	}

	/**
	 * Collects the region statistics and publishes the measures per region
	 *
	 * @param paramList
	 *            test parameters
	 *
	 */

	@Override
	public void computeMeasures(Hashtable paramList) {
		logger.debug("["+reportingName+"]["+entity+"] #########################################");
		logger.debug("["+reportingName+"]["+entity+"] IS STARTING !!!");
		isAppTestFinishedExecution();
		measureDDAvailabilityMap = new Hashtable();
		ddResourceDataTable = new Hashtable();
		// Stays false when computeValues throws, so a failed collection falls through to the
		// legacy table path.
		boolean newCollectorUsed=false;
		
		try{
			newCollectorUsed=computeValues();
		}catch(Exception e){
			logger.error("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : "+e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : ",e);
		}
		// The run time is stamped even when collection failed, keyed as entity plus ":" plus
		// reportingName.
		siteRumTimeMap.put(entity+":"+reportingName, new Long(System.currentTimeMillis()));

		ArrayList measuresList=new ArrayList();

		// Over the daily limit, a single row of minusFive values is published under serviceName,
		// and the method returns before serviceInfoTable is updated.
		if(isPerDayLimitExceeded()){
			for(int i=0;i<measureCount;i++){
				measuresList.add(minusFive);
			}
			measuresList=removeExtraMeasure(measureCount,measuresList);
			addNewMeasure(serviceName,measuresList);
			return;
		}

		// On a first run for this service there is no set yet, so the empty set created here makes
		// dataForReportAllMetrics publish nothing.
		HashSet infoSet=(HashSet)serviceInfoTable.get(serviceName);

		if(infoSet==null){
			infoSet=new HashSet();
		}
		
		dataForReportAllMetrics(measuresList,infoSet);

		if(newCollectorUsed){		
			try {			
				Map<String, JsonNode> regionStatsMap = getRegionStatisticsMap();
				logger.debug("[{}][{}] deviceStatsMap is = {}", reportingName, entity, regionStatsMap);
				// The new-collector path fills measureDDAvailabilityMap and infoSet through the
				// base class and never builds ddDataTable.
				updateDataFromNewCollector(regionStatsMap, measureDDAvailabilityMap, 13, infoSet, 34);

			} catch (Exception ee) {
				logger.error("[{}][{}] Iteration of specified hashMap failed : ",reportingName, entity, ee.getMessage());
			}
			serviceInfoTable.put(serviceName,infoSet);			
			return;

		}
		// Replaced on each legacy run, so getDDData only sees rows from the latest collection.
		ddDataTable=new Hashtable();

		try{
			Hashtable regionStats=getRegionStatistics();

			if(regionStats!=null){
				Iterator it=regionStats.keySet().iterator();

				while(it.hasNext()){
					String key=(String)it.next();
					RUMSummaryData data=(RUMSummaryData)regionStats.get(key);

					double normalRequestCount=data.getSatisfiedRequestCount();
					double toleratedRequestCount=data.getToleratedRequestCount();

					// -5 is the default when there were no requests, which also avoids dividing by
					// zero.
					Double apdex=new Double(-5);

					if(data.getRequestCount().doubleValue()!=0){
						// Satisfied requests count fully and tolerated ones count half; 80
						// satisfied and 10 tolerated out of 100 requests gives (80 + 5) / 100 =
						// 0.85.
						double totalapdex=(normalRequestCount+(toleratedRequestCount/2))/data.getRequestCount();
						apdex=(Double)getDoubleValue(formatter.format(totalapdex),apdex);
					}

					measuresList=new ArrayList();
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
					// The user-session string is parsed; a non-numeric value throws, the catch
					// below logs it, and any regions not yet published are skipped.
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

					String region=key;
					String country="";
					String info=key;

					// A key such as "IN:Karnataka" becomes "Karnataka (IN)", "null:-" becomes
					// "Unknown", and a key with no colon is used as it is.
					int index=key.indexOf(":");

					if(index>-1){
						country=key.substring(0,index);
						region=key.substring(index+1);

						if(region.trim().equals("-")){
							region="Unknown";
						}

						if(country.equals("null") || country.trim().equals(""))
							info=region;
						else
							info=region+" ("+country+")";
					}

					ddDataTable.put(info,data.getDDDataList());
					// Keyed by serviceName rather than the region label, so each region replaces
					// the entry and the resource data of the last region iterated remains.
					ddResourceDataTable.put(serviceName,data.getDDResourceData());
					infoSet.add(info);

					// For measuring DD Availability
					if (healthyTopNDD_Limit != 0 && data.getRequestCount() > 0) {
						measureDDAvailabilityMap.put("All:" + info, new Boolean(true));
					}

					if(data.getSlowRequestCount() > 0) {
						measureDDAvailabilityMap.put("Slow:" + info, new Boolean(true));
					}

					if(data.getErrorRequestCount() > 0) {
						measureDDAvailabilityMap.put("Error:" + info, new Boolean(true));
					}

					if(data.getSatisfiedRequestCount() > 0) {
						measureDDAvailabilityMap.put("Satisfied:" + info, new Boolean(true));
					}

					if(data.getToleratedRequestCount() > 0) {
						measureDDAvailabilityMap.put("Tolerating:" + info, new Boolean(true));
					}

					if(data.getFrustratedRequestCount() > 0) {
						measureDDAvailabilityMap.put("Frustrated:" + info, new Boolean(true));
					}

					measuresList=removeExtraMeasure(measureCount,measuresList);
					addNewMeasure(info,measuresList);
				}
			}
		}catch(Exception e){
			logger.error("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed : "+e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed : ",e);
		}
		// Labels added during this run, including on the new-collector path, are saved so the next
		// run can publish placeholder rows for them.
		serviceInfoTable.put(serviceName,infoSet);
	}


	/**
	 * When report_all_metrics is on, publishes a row of zeros for every label already in infoSet
	 * so regions with no traffic still report; a region that does have data this run publishes
	 * again afterwards with its real values.
	 */
	private void dataForReportAllMetrics(ArrayList measuresList, HashSet infoSet) {
		if(reportAllMetrics){
			for(int i=0;i<measureCount;i++){
				// Positions 18 and 22 match the user-session and apdex slots in the legacy measure
				// order, so they get minusFive instead of zero.
				if(i==18 || i==22){
					measuresList.add(minusFive);
				}else{
					measuresList.add(zeroDouble);
				}
			}

			measuresList=removeExtraMeasure(measureCount,measuresList);						
			Iterator infoItr =infoSet.iterator();
			while(infoItr.hasNext()){
				addNewMeasure((String)infoItr.next(),measuresList);
			}
		}
	}

	/**
	 * Takes a key such as "Error:" plus a region label; it returns false when the key is absent
	 * and otherwise the stored flag.
	 */
	public boolean isDDAvailable(String measureColanInfo) {
		if(!measureDDAvailabilityMap.containsKey(measureColanInfo))
			return false;
		else if(((Boolean)measureDDAvailabilityMap.get(measureColanInfo)).booleanValue())
			return true;
		else
			return false;
	}

	/**
	 * Removes the entry, so each label's rows are handed out at most once per collection, and
	 * nothing is returned once isDDSent reports the entity as sent.
	 */
	public ArrayList getDDData(String info){
		ArrayList dd=null;
		if(!isDDSent(entity)){
			dd=(ArrayList)ddDataTable.remove(info);
		}
		return dd;
	}

	/**
	 * computeMeasures stores these entries under serviceName, so that is the key that finds them;
	 * like getDDData, the entry is removed on read.
	 */
	public ArrayList getDDResourceData(String info){
		ArrayList dd=null;

		if(!isDDSent(entity)){
			dd=(ArrayList)ddResourceDataTable.remove(info);
		}

		return dd;
	}
}
