/*
 * Queries a monitoring endpoint for collector site status and reports three counts: configured,
 * active and inactive site IDs. computeMeasures passes the class's simple name to httpCallToRUMMon
 * and branches on the response status. A success with a data object reports the counts and
 * rebuilds both site-detail lists, a fail reports three zeros, and an error only logs. Each
 * site-detail row is a seven-element list whose last two entries are times converted to yyyy-MM-dd
 * HH:mm:ss. The getters return the lists built by the most recent successful run, or null before
 * one.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import org.json.simple.JSONObject;

public class RUMCollSiteTest extends RUMCollectorBaseTest {

    /**
     * Input pattern for site times: abbreviated weekday and month, day, 12-hour time, numeric zone
     * offset and year; the US locale makes English day and month names parse whatever the default
     * locale is.
     */
    private static final String myDatePattern = "E MMM dd hh:mm:ss Z yyyy";
    private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
    /**
     * The output pattern uses the 24-hour clock and drops the weekday and zone.
     */
    private static final SimpleDateFormat finalformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Each list holds one seven-element ArrayList per site and is replaced, not appended to,
     * whenever its set method runs.
     */
    private ArrayList activeSiteIdsInfoAList = null;
    private ArrayList inactiveSiteIdsInfoAList = null;

    public RUMCollSiteTest(String[] args) {
        super(args);
    }

    /**
     * Appends length zeros to the given list and returns that same list; computeMeasures calls it
     * with 3 for a fail status.
     */
    private ArrayList defaultValues(ArrayList a_measures, int length) {
        for (int i = 0; i < length; i++) {
            a_measures.add(new Double(0));
        }
        return a_measures;
    }

    public ArrayList getActiveSiteIdsInfo() {
        return activeSiteIdsInfoAList;
    }

    public ArrayList getInactiveSiteIdsInfo() {
        return inactiveSiteIdsInfoAList;
    }

    /**
     * Rows keep the input order. A null input list is caught and leaves an empty list; an element
     * that is not a HashMap stops the loop, leaving only the rows built before it.
     */
    private void setInactiveSiteIdsInfo(ArrayList inactiveSiteIdDataAList) {
        inactiveSiteIdsInfoAList = new ArrayList();
        String finalBcnRcvedDate = null;
        String finalAgentReqDate = null;
        try {
            for (int i = 0; i < inactiveSiteIdDataAList.size(); i++) {
                // each site starts without dates so values never carry over from the previous one
                finalBcnRcvedDate = null;
                finalAgentReqDate = null;
                HashMap inactiveSiteIdsInfoHMap = (HashMap) inactiveSiteIdDataAList.get(i);
                String siteId = (String) inactiveSiteIdsInfoHMap.get("siteId");
                String componentName = (String) inactiveSiteIdsInfoHMap.get("componentName");
                String collectorName = (String) inactiveSiteIdsInfoHMap.get("collectorName");
                String agentIp = (String) inactiveSiteIdsInfoHMap.get("agentIP");
                String managerIpAndPort = (String) inactiveSiteIdsInfoHMap.get("managerIPAndPort");
                String lastBcnRcvedTime = (String) inactiveSiteIdsInfoHMap.get("lastBcnRcvedTime");
                String lastAgentReqTime = (String) inactiveSiteIdsInfoHMap.get("lastAgentReqTime");

                try {
                    // Without a beacon time only the agent request time is converted, so the row's
                    // beacon slot stays null; a parse failure here is logged and leaves both date
                    // slots null for this site.
                    if (lastBcnRcvedTime == null) {
                        Date tempAgentReqTime = mySDF.parse(lastAgentReqTime);
                        finalAgentReqDate = finalformat.format(tempAgentReqTime);
                    } else {
                        Date tempBcnRcvedDate = mySDF.parse(lastBcnRcvedTime);
                        Date tempAgentReqTime = mySDF.parse(lastAgentReqTime);
                        finalBcnRcvedDate = finalformat.format(tempBcnRcvedDate);
                        finalAgentReqDate = finalformat.format(tempAgentReqTime);
                    }

                } catch (Exception e) {
                    logger.error("Error while changing DateTime format for DD");
                }

                // Row layout: 0 site ID, 1 component, 2 collector, 3 agent IP, 4 manager IP and
                // port, 5 beacon time, 6 agent request time.
                ArrayList inactvSiteData = new ArrayList();
                inactvSiteData.add(siteId);
                inactvSiteData.add(componentName);
                inactvSiteData.add(collectorName);
                inactvSiteData.add(agentIp);
                inactvSiteData.add(managerIpAndPort);
                inactvSiteData.add(finalBcnRcvedDate);
                inactvSiteData.add(finalAgentReqDate);

                inactiveSiteIdsInfoAList.add(inactvSiteData);
            }
        } catch (Exception e) {
            logger.error("[{}][{}][RUMCollSiteTest][setInactiveSiteIdsInfo] exception occured while processing inactive siteId details: ", reportingName, entity, e);
        }
    }

    /**
     * Builds the active list with the same row layout and error handling as the inactive list,
     * except that both times are always parsed, with no branch for a missing beacon time.
     */
    private void setActiveSiteIdsInfo(ArrayList activeSiteIdDataAList) {
        activeSiteIdsInfoAList = new ArrayList();
        String finalBcnRcvedDate = null;
        String finalAgentReqDate = null;
        try {
            for (int i = 0; i < activeSiteIdDataAList.size(); i++) {
                HashMap activeSiteIdsInfoHMap = (HashMap) activeSiteIdDataAList.get(i);
                String siteId = (String) activeSiteIdsInfoHMap.get("siteId");
                String componentName = (String) activeSiteIdsInfoHMap.get("componentName");
                String collectorName = (String) activeSiteIdsInfoHMap.get("collectorName");
                String agentIp = (String) activeSiteIdsInfoHMap.get("agentIP");
                String managerIpAndPort = (String) activeSiteIdsInfoHMap.get("managerIPAndPort");
                String lastBcnRcvedTime = (String) activeSiteIdsInfoHMap.get("lastBcnRcvedTime");
                String lastAgentReqTime = (String) activeSiteIdsInfoHMap.get("lastAgentReqTime");

                try {
                    Date tempBcnRcvedDate = mySDF.parse(lastBcnRcvedTime);
                    Date tempAgentReqTime = mySDF.parse(lastAgentReqTime);
                    finalBcnRcvedDate = finalformat.format(tempBcnRcvedDate);
                    finalAgentReqDate = finalformat.format(tempAgentReqTime);
                } catch (Exception e) {
                    logger.error("Error while changing DateTime format for DD");
                }

                ArrayList actvSiteIdData = new ArrayList();
                actvSiteIdData.add(siteId);
                actvSiteIdData.add(componentName);
                actvSiteIdData.add(collectorName);
                actvSiteIdData.add(agentIp);
                actvSiteIdData.add(managerIpAndPort);
                actvSiteIdData.add(finalBcnRcvedDate);
                actvSiteIdData.add(finalAgentReqDate);

                activeSiteIdsInfoAList.add(actvSiteIdData);
            }
        } catch (Exception e) {
            logger.error("[{}][{}][RUMCollSiteTest][setActiveSiteIdsInfo] exception occured while processing active siteId details: ", reportingName, entity, e);
        }
    }

    @Override
    public void computeMeasures(Hashtable params) {
        ArrayList a_measures = new ArrayList();
        try {
            String testName = this.getClass().getSimpleName();
            // The test's simple class name is sent with a null second argument; a null response or
            // one without a status key reports nothing.
            JSONObject rumCollSitesInfoJObj = httpCallToRUMMon(testName, null);
            logger.debug("[{}][{}][RUMCollSiteTest][computeMeasures] status and sites data/message: {}", reportingName, entity, rumCollSitesInfoJObj);
            if (rumCollSitesInfoJObj != null && rumCollSitesInfoJObj.containsKey("status")) {
                String status = (String) rumCollSitesInfoJObj.get("status");
                // status is compared case-sensitively; a value other than success, fail or error,
                // or a success without a data key, reports no measures.
                if (status.equals("success")) {
                    if (rumCollSitesInfoJObj.containsKey("data")) {
                        JSONObject sitesInfoJObj = (JSONObject) rumCollSitesInfoJObj.get("data");
                        // The counts are cast to Double and the lists to ArrayList, so a response
                        // carrying other types throws ClassCastException, which the outer catch
                        // logs, and nothing is reported.
                        Double configuredSiteIdsCount = (Double) sitesInfoJObj.get("configuredSiteIdsCount");
                        Double activeSiteIdsCount = (Double) sitesInfoJObj.get("activeSiteIdsCount");
                        Double inactiveSiteIdsCount = (Double) sitesInfoJObj.get("inactiveSiteIdsCount");
                        ArrayList activeSiteIdsDataAList = (ArrayList) sitesInfoJObj.get("activeSiteIdsDataAList");
                        ArrayList inactiveSiteIdsDataAList = (ArrayList) sitesInfoJObj.get("inactiveSiteIdsDataAList");
                        // The set methods catch their own exceptions, so a malformed site entry
                        // does not stop the three counts from being reported.
                        setActiveSiteIdsInfo(activeSiteIdsDataAList);
                        setInactiveSiteIdsInfo(inactiveSiteIdsDataAList);
                        // Measure order is configured, active, inactive; a count missing from data
                        // is added as null.
                        a_measures.add(configuredSiteIdsCount);
                        a_measures.add(activeSiteIdsCount);
                        a_measures.add(inactiveSiteIdsCount);
                        addNewMeasure(a_measures);
                    }
                } else if (status.equals("fail")) {
                    logger.warn("[{}][{}][RUMCollSiteTest][computeMeasures] status: fail, message: {} ", reportingName, entity, rumCollSitesInfoJObj.get("message"));
                    // A fail status reports 0, 0, 0 in the same three slots and leaves both site
                    // lists as the last success built them.
                    a_measures = defaultValues(a_measures, 3);
                    addNewMeasure(a_measures);
                } else if (status.equals("error")) {
                    // An error status only logs, so no measures are reported for this run.
                    logger.warn("[{}][{}][RUMCollSiteTest][computeMeasures] status: error, message: {} ", reportingName, entity, rumCollSitesInfoJObj.get("message"));
                }
            }
        } catch (Exception e) {
            logger.error("[{}][{}][RUMCollConfigrdCompntTest][computeMeasures] Exception occured in computeMeasures: ", reportingName, entity, e);
        }
    }

}
