/*
 * Computes per-location real-user-monitoring measures for one service and records which
 * detailed-diagnosis categories have data. computeMeasures first calls computeValues. If that
 * reports that the new collector was used, rows come from getLocationStatisticsMap through
 * updateDataFromNewCollector. Otherwise each RUMSummaryData from getLocationStatistics becomes one
 * 28-value row, reported under its info key. The static serviceInfoTable remembers every info key
 * seen per service, so when report_all_metrics is on, known locations get placeholder rows first.
 * The DD maps filled during a run are read afterwards through isDDAvailable, getDDData and
 * getDDResourceData.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class RUMCityTest extends EgRUMBase {
    private Hashtable ddDataTable = null;
    private Hashtable ddResourceDataTable = null;
    /**
     * Static, so it is shared by every instance in the JVM; it maps a service name to a HashSet of
     * info keys, and the shown code only adds keys to that set and never removes them.
     */
    private static Hashtable serviceInfoTable = new Hashtable();
    /**
     * Keys are a category prefix (All, Slow, Error, Satisfied, Tolerating, Frustrated), a colon
     * and an info key; the map is recreated at the start of each computeMeasures run, so flags
     * from an earlier run do not survive.
     */
    private Hashtable measureDDAvailabilityMap = null;
    private boolean reportAllMetrics = false;

    public RUMCityTest(String[] args) {
        super(args);
        super.setMeasureCount(measureCount);
        String reportAllMet = super.getValueForParam("report_all_metrics");
        // Matching is exact and case-sensitive: only "true" or "yes" turn it on, while "TRUE", "1"
        // or a missing parameter leave it false.
        if (reportAllMet != null
                && (reportAllMet.equals("true") || reportAllMet.equals("yes")))
            reportAllMetrics = true;
        logger.debug("[" + reportingName + "][" + entity
                + "] Report all metrics is : " + reportAllMetrics);

        logger.info("[" + reportingName + "][" + entity
                + "] Test is initilized !!!");
    }

    @Override
    public void computeMeasures(Hashtable paramList) {
        logger.debug("[" + reportingName + "][" + entity
                + "] #########################################");
        logger.debug("[" + reportingName + "][" + entity
                + "] IS STARTING !!!");
        isAppTestFinishedExecution();
        // Both tables are reset before collection so the DD getters only see this run's data;
        // ddDataTable is reset further down, and only on the older collection path.
        measureDDAvailabilityMap = new Hashtable();
        ddResourceDataTable = new Hashtable();

        boolean newCollectorUsed = false;
        // If computeValues throws, the error is logged and newCollectorUsed stays false, so the
        // run falls through to the getLocationStatistics path.
        try {
            newCollectorUsed = computeValues();
        } catch (Exception e) {
            logger.error("[" + reportingName + "][" + entity
                    + "] Error occured during computingmeasurs method : "
                    + e.getMessage());
            logger.trace("[" + reportingName + "][" + entity
                    + "] Error occured during computingmeasurs method : ", e);

        }
        // The timestamp is stored even when collection failed, under the key entity:reportingName.
        siteRumTimeMap.put(entity + ":" + reportingName,
                new Long(System.currentTimeMillis()));

        ArrayList measuresList = new ArrayList();

        // When the daily limit is hit, one row of minusFive values is reported under serviceName,
        // and the method returns before serviceInfoTable or the DD maps are filled.
        if (isPerDayLimitExceeded()) {
            for (int i = 0; i < measureCount; i++) {
                measuresList.add(minusFive);
            }
            measuresList = removeExtraMeasure(measureCount, measuresList);
            addNewMeasure(serviceName, measuresList);
            return;
        }

        // A service seen for the first time gets an empty set, so report-all-metrics emits nothing
        // for it on that first run.
        HashSet infoSet = (HashSet) serviceInfoTable.get(serviceName);
        if (infoSet == null)
            infoSet = new HashSet();

        // Runs before any fresh data is added, so the placeholder rows for known info keys are
        // reported ahead of this run's real rows.
        dataForReportAllMetrics(measuresList, infoSet);

        // The new-collector path fills measureDDAvailabilityMap and infoSet through
        // updateDataFromNewCollector, saves infoSet whether or not that call threw, and returns
        // without entering the per-location loop.
        if (newCollectorUsed) {
            try {
                Map<String, JsonNode> locationStatisticsStatsMap = getLocationStatisticsMap();
                logger.debug("[{}][{}] locationStatisticsMap is = {}", reportingName, entity, locationStatisticsStatsMap);
                updateDataFromNewCollector(locationStatisticsStatsMap, measureDDAvailabilityMap, 13,
                        infoSet, 34);
            } catch (Exception ee) {
                logger.error("[{}][{}] Iteration of specified hashMap failed : ", reportingName, entity, ee.getMessage());
            }

            serviceInfoTable.put(serviceName, infoSet);

            return;
        }
        ddDataTable = new Hashtable();

        try {
            Hashtable locationStats = this.getLocationStatistics();
            if (locationStats != null) {
                Iterator it = locationStats.keySet().iterator();
                String key = null;

                while (it.hasNext()) {
                    key = (String) it.next();
                    RUMSummaryData data = (RUMSummaryData) locationStats
                            .get(key);

                    double normalRequestCount = data.getSatisfiedRequestCount();
                    double toleratedRequestCount = data
                            .getToleratedRequestCount();
                    // Apdex is (satisfied + tolerated / 2) / requests, formatted with formatter
                    // and parsed back by getDoubleValue with -5 as the fallback; for example 80
                    // satisfied, 10 tolerated and 100 requests give (80 + 5) / 100 = 0.85, while
                    // zero requests keep -5.
                    Double apdex = new Double(-5);

                    if (data.getRequestCount().doubleValue() != 0.0) {
                        double totalapdex = (normalRequestCount + ((double) (toleratedRequestCount / 2.0)))
                                / data.getRequestCount();
                        apdex = getDoubleValue(formatter.format(totalapdex),
                                apdex);
                    }

                    // Each location gets a new list whose add order is the measure order: index 18
                    // holds the user session value and index 22 the apdex, the two slots that
                    // dataForReportAllMetrics fills with minusFive.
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
                    // getUserSession returns a String; a value that is not numeric throws
                    // NumberFormatException, which the outer catch logs, and that ends processing
                    // of the remaining locations.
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
                    measuresList.add(data.getAverageBrowserInitialReqTime());

                    String info = getInfo(key);
                    // DD data is stored per info key, but resource data is stored under
                    // serviceName, so each location replaces the previous entry and the last
                    // location processed remains.
                    ddDataTable.put(info, data.getDDDataList());
                    ddResourceDataTable.put(serviceName,
                            data.getDDResourceData());
                    infoSet.add(info);
                    // The All flag needs a non-zero healthyTopNDD_Limit as well as requests; every
                    // other flag needs only a positive count in its own category.
                    if (healthyTopNDD_Limit != 0 && data.getRequestCount() > 0) {
                        measureDDAvailabilityMap.put("All:" + info, new Boolean(
                                true));
                    }
                    if (data.getSlowRequestCount() > 0) {
                        measureDDAvailabilityMap.put("Slow:" + info,
                                new Boolean(true));
                    }
                    if (data.getErrorRequestCount() > 0) {
                        measureDDAvailabilityMap.put("Error:" + info,
                                new Boolean(true));
                    }
                    if (data.getSatisfiedRequestCount() > 0) {
                        measureDDAvailabilityMap.put("Satisfied:" + info,
                                new Boolean(true));
                    }
                    if (data.getToleratedRequestCount() > 0) {
                        measureDDAvailabilityMap.put("Tolerating:" + info,
                                new Boolean(true));
                    }
                    if (data.getFrustratedRequestCount() > 0) {
                        measureDDAvailabilityMap.put("Frustrated:" + info,
                                new Boolean(true));
                    }
                    measuresList = removeExtraMeasure(measureCount, measuresList);
                    addNewMeasure(info, measuresList);
                }
            }
        } catch (Exception e) {
            logger.error("[" + reportingName + "][" + entity
                    + "] Iteration of specied hashtable failed : "
                    + e.getMessage());
            logger.trace("[" + reportingName + "][" + entity
                    + "] Iteration of specied hashtable failed : ", e);
        }

        // Saving infoSet after the loop lets the next run emit report-all-metrics rows for every
        // location seen so far, including those added before an exception stopped the loop.
        serviceInfoTable.put(serviceName, infoSet);
    }

    /**
     * Fills the caller's list with measureCount placeholders (minusFive at indexes 18 and 22, the
     * user session and apdex slots of a location row, and zeroDouble elsewhere), then reports that
     * one list under every info key in infoSet; it does nothing when reportAllMetrics is false.
     */
    private void dataForReportAllMetrics(ArrayList measuresList, HashSet infoSet) {
        if (reportAllMetrics) {
            for (int i = 0; i < measureCount; i++) {
                if (i == 18 || i == 22)
                    measuresList.add(minusFive);
                else
                    measuresList.add(zeroDouble);
            }

            measuresList = removeExtraMeasure(measureCount, measuresList);
            Iterator infoItr = infoSet.iterator();
            while (infoItr.hasNext()) {
                addNewMeasure((String) infoItr.next(), measuresList);
            }
        }
    }

    /**
     * computeMeasures must run first, since the map is created there; the result is true only when
     * the key, such as "Slow:" followed by an info key, was stored with TRUE, and false for an
     * absent key.
     */
    public boolean isDDAvailable(String measureColanInfo) {
        if (!measureDDAvailabilityMap.containsKey(measureColanInfo)) {
            return false;
        } else {
            if (((Boolean) measureDDAvailabilityMap.get(measureColanInfo))
                    .booleanValue())
                return true;
            else
                return false;
        }
    }

    /**
     * Hands out each info key's DD list once: remove makes a second call return null until a later
     * run stores the list again; when isDDSent(entity) is true it returns null and leaves the
     * table untouched.
     */
    public ArrayList getDDData(String info) {
        ArrayList dd = null;
        if (!isDDSent(entity)) {
            dd = (ArrayList) ddDataTable.remove(info);
        }

        return dd;
    }

    /**
     * Uses the same one-shot removal as getDDData, but entries are stored under serviceName, so
     * only that name finds data.
     */
    public ArrayList getDDResourceData(String info) {
        ArrayList dd = null;
        if (!isDDSent(entity)) {
            dd = (ArrayList) ddResourceDataTable.remove(info);
        }

        return dd;
    }

}
