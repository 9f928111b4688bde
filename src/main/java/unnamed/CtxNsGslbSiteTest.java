/*
 * Reports GSLB sites, one measure row per site in gslbSiteHash under this reporting name, which is
 * read after collectMetrics runs. Each row has twelve values: two byte counts, two byte deltas in
 * MB, two further counter deltas, and six state codes. A state code is 0 for UP or ENABLED, 1 for
 * DOWN or DISABLED, and -5 otherwise. Three strings per site go to ddHash for dynamic display. Raw
 * counters are kept per site in prevValueHash between runs; a site's first run reports -1 for its
 * deltas.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CtxNsGslbSiteTest is used to collect the GSLB site metrics.
 *
 */
public class CtxNsGslbSiteTest extends CtxNsTestBase {

    /*
     * dynamic information display purpose
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Maps each site name to four raw counters from the last full run. It is replaced whole, so
     * sites that disappear are dropped.
     */
    private Hashtable prevValueHash = new Hashtable();

    public CtxNsGslbSiteTest(String[] Args) {
        super(Args);
        this.setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;
    }

    @Override
    public void freeTest() {
        // Only the display hash is reset; prevValueHash keeps the baselines.
        ddHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable ts) {
        try {
            // collect metrics
            this.collectMetrics();
            // collect instances
            Hashtable instanceHash = null;
            if ((gslbSiteHash != null) && (gslbSiteHash.containsKey(this.reportingName))) {
                instanceHash = (Hashtable) gslbSiteHash.get(this.reportingName);
            }
            // no instances: reset the previous values
            if ((instanceHash == null) || (instanceHash.size() == 0)) {
                // No sites means no baselines, so the next run's deltas are -1.
                this.prevValueHash = new Hashtable();
                return;
            }
            // collect the HA configuration
            ArrayList configList = null;
            if (haHash != null) {
                configList = (ArrayList) haHash.get(this.reportingName);
            }
            // With no HA entry, or a blank first element, the method returns before ddHash and
            // prevValueHash change, so the old baselines stay for the next run.
            if ((configList == null) || (configList.size() < 1)) {
                return;
            }
            String peIpStr = (String) configList.get(0);
            if ((peIpStr == null) || (peIpStr.trim().length() <= 0)) {
                return;
            }
            // Only the value PRIMARY, in any case, lets the two state values below be reported.
            String siteType = peIpStr.trim();
            // initialize the hash
            ddHash = new Hashtable();
            Hashtable tempPrevValueHash = new Hashtable();
            Enumeration iter = instanceHash.keys();
            while (iter.hasMoreElements()) {
                String siteName = (String) iter.nextElement();
                ArrayList metricsList = (ArrayList) instanceHash.get(siteName);
                // A site with fewer than 15 entries is skipped and gets no baseline for the next
                // run.
                if ((metricsList == null) || (metricsList.size() < 15)) {
                    continue;
                }
                // collect site values
                Long payloadBytes = (Long) metricsList.get(0);
                Long payloadReceivedBytes = (Long) metricsList.get(1);
                Long metric2292 = (Long) metricsList.get(2);
                Long metric2293 = (Long) metricsList.get(3);
                Long metric2816 = (Long) metricsList.get(4);
                Long metric2817 = (Long) metricsList.get(5);
                String stateNCN = (String) metricsList.get(6);
                String parentNCN = (String) metricsList.get(7);
                String stNdState = (String) metricsList.get(8);
                String nsStateName = (String) metricsList.get(9);
                String mcNsState = (String) metricsList.get(10);
                String raSrvState = (String) metricsList.get(11);
                String siteMasterStateStr = (String) metricsList.get(12);
                String metricExchangeStr = (String) metricsList.get(13);
                String persistentSiteIPStr = (String) metricsList.get(14);
                
                // process values
                double devBE = -5;
                double devBS = -5;
                double c1EC2292 = -5;
                double c1EC2293 = -5;
                double c1EC2816 = -5;
                double c1EC2817 = -5;
                double state = -5;
                double parentState = -5;
                double vsState = -5;
                double nsState = -5;
                double mcState = -5;
                double raState = -5;
                // Null counters stay at -5.
                if (payloadBytes != null) devBE = payloadBytes.doubleValue();
                if (payloadReceivedBytes != null) devBS = payloadReceivedBytes.doubleValue();
                if (metric2292 != null) c1EC2292 = metric2292.doubleValue();
                if (metric2293 != null) c1EC2293 = metric2293.doubleValue();
                if (metric2816 != null) c1EC2816 = metric2816.doubleValue();
                if (metric2817 != null) c1EC2817 = metric2817.doubleValue();
                // Matching ignores case; any other text leaves -5. The same holds for the four
                // state strings below.
                if (stateNCN != null) {
                    if (stateNCN.equalsIgnoreCase("UP")) {
                        state = 0;
                    } else if (stateNCN.equalsIgnoreCase("DOWN")) {
                        state = 1;
                    }
                }
                if (parentNCN != null) {
                    if (parentNCN.equalsIgnoreCase("UP")) {
                        parentState = 0;
                    } else if (parentNCN.equalsIgnoreCase("DOWN")) {
                        parentState = 1;
                    }
                }
                // Both values become -5 unless the HA type is PRIMARY and the site master state is
                // not "local" (trimmed, any case). Example: type SECONDARY gives -5 for both, even
                // when UP.
                if (!siteType.equalsIgnoreCase("PRIMARY") || (siteMasterStateStr != null && siteMasterStateStr.trim().equalsIgnoreCase("local"))) {
                    state = -5;
                    parentState = -5;
                }
                if (stNdState != null) {
                    if (stNdState.equalsIgnoreCase("UP")) {
                        vsState = 0;
                    } else if (stNdState.equalsIgnoreCase("DOWN")) {
                        vsState = 1;
                    }
                }
                if (nsStateName != null) {
                    if (nsStateName.equalsIgnoreCase("ENABLED")) {
                        nsState = 0;
                    } else if (nsStateName.equalsIgnoreCase("DISABLED")) {
                        nsState = 1;
                    }
                }
                if (mcNsState != null) {
                    if (mcNsState.equalsIgnoreCase("ENABLED")) {
                        mcState = 0;
                    } else if (mcNsState.equalsIgnoreCase("DISABLED")) {
                        mcState = 1;
                    }
                }
                if (raSrvState != null) {
                    if (raSrvState.equalsIgnoreCase("ENABLED")) {
                        raState = 0;
                    } else if (raSrvState.equalsIgnoreCase("DISABLED")) {
                        raState = 1;
                    }
                }
                // collect prev values
                double prevF2292 = -1;
                double prevF2293 = -1;
                double prevC4BF162292 = -1;
                double prevC4BF162293 = -1;
                // Baselines are used only if exactly four were stored; otherwise -1 marks that
                // there is none.
                if ((prevValueHash != null) && (prevValueHash.containsKey(siteName))) {
                    ArrayList prevValues = (ArrayList) prevValueHash.get(siteName);
                    if ((prevValues != null) && (prevValues.size() == 4)) {
                        prevF2292 = ((Double) prevValues.get(0)).doubleValue();
                        prevF2293 = ((Double) prevValues.get(1)).doubleValue();
                        prevC4BF162292 = ((Double) prevValues.get(2)).doubleValue();
                        prevC4BF162293 = ((Double) prevValues.get(3)).doubleValue();
                    }
                }
                // compute final values
                double f2292 = -5;
                double f2293 = -5;
                double c4BF162292 = -5;
                double c4BF162293 = -5;
                // Each delta is the current raw value minus the stored one; e.g. 1000 then 1600
                // gives 600. A missing baseline or a negative timeSinceLastTest gives -1. A
                // counter that was null last run was stored as -5, which also counts as no
                // baseline.
                f2292 = ((this.timeSinceLastTest < 0) || (prevF2292 < 0)) ? -1 : (c1EC2292 - prevF2292);
                f2293 = ((this.timeSinceLastTest < 0) || (prevF2293 < 0)) ? -1 : (c1EC2293 - prevF2293);
                c4BF162292 = ((this.timeSinceLastTest < 0) || (prevC4BF162292 < 0)) ? -1
                        : (c1EC2816 - prevC4BF162292);
                c4BF162293 = ((this.timeSinceLastTest < 0) || (prevC4BF162293 < 0)) ? -1
                        : (c1EC2817 - prevC4BF162293);
                double devBER = f2292;
                double devBSR = f2293;
                // convert the byte differences to MB
                if (devBER > 0) devBER = f2292 / 1.048576E06;
                if (devBSR > 0) devBSR = f2293 / 1.048576E06;
                // prepare the prev values hash
                ArrayList computedValuesList = new ArrayList();
                computedValuesList.add(new Double(c1EC2292));
                computedValuesList.add(new Double(c1EC2293));
                computedValuesList.add(new Double(c1EC2816));
                computedValuesList.add(new Double(c1EC2817));
                // Raw values are stored, not deltas, so the next run subtracts from them.
                tempPrevValueHash.put(siteName, computedValuesList);
                // prepare the dd metrics
                ArrayList ddMetricsList = new ArrayList();
                // Display strings come from positions 12, 13 and 14 of the site's list.
                ddMetricsList.add(siteMasterStateStr);
                ddMetricsList.add(metricExchangeStr);
                ddMetricsList.add(persistentSiteIPStr);
                ddHash.put(siteName, ddMetricsList);
                // prepare the md metrics
                ArrayList measureList = new ArrayList();
                // Order of the twelve values: the two byte counts, the two MB deltas, the two
                // counter deltas, then state, parent, virtual server, and the three enabled
                // states.
                measureList.add(new Double(devBE));
                measureList.add(new Double(devBS));
                measureList.add(new Double(devBER));
                measureList.add(new Double(devBSR));
                measureList.add(new Double(c4BF162292));
                measureList.add(new Double(c4BF162293));
                measureList.add(new Double(state));
                measureList.add(new Double(parentState));
                measureList.add(new Double(vsState));
                measureList.add(new Double(nsState));
                measureList.add(new Double(mcState));
                measureList.add(new Double(raState));
                this.addNewMeasure(siteName, measureList);
            }
            // Swapped in only after every site is done, so a failure partway keeps the older
            // baselines.
            this.prevValueHash = tempPrevValueHash;
        } catch (Exception e) {
            System.out.println("[CtxNsGslbSiteTest] Exception occured while calling the computeMeasures method " + (e));
            this.logToErrorFile("ERROR", "CtxNsGslbSiteTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }

}
