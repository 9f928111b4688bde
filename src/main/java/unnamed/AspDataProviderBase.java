/*
 * Collects fourteen connection-pool performance counters for each instance of a given performance
 * object and folds them into per-website totals. Counters are read either locally through the
 * native utility or remotely through perfmon against the target's NetBIOS name. getMeasures drives
 * the flow: it rebuilds the website filter list on every call and refreshes the site name/id map
 * once the cache window passes. It then reads the counters, clamps negatives to zero and strips
 * bracketed suffixes from instance names. Each instance is filtered and mapped to a site name,
 * rows sharing a site are summed, and the table goes to addAllMeasures. The utility object
 * persists across calls until stopTest releases it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AspDataProviderBase extends GenericTest {
    private EgJNIUtil egutil = null;
    /**
     * Column k of each counter row in getMeasures corresponds to counters[k], and the summing
     * there reads exactly fourteen columns, matching this array's length.
     */
    private static final String[] counters = new String[]{"HardConnectsPerSecond", "HardDisconnectsPerSecond", "NumberOfActiveConnectionPoolGroups", "NumberOfActiveConnectionPools", "NumberOfActiveConnections", "NumberOfFreeConnections", "NumberOfInactiveConnectionPools", "NumberOfInactiveConnectionPoolGroups", "NumberOfNonPooledConnections", "NumberOfPooledConnections", "NumberOfReclaimedConnections", "NumberOfStasisConnections", "SoftConnectsPerSecond", "SoftDisconnectsPerSecond"};

    /**
     * Keyed by the id text cut from an _LM_W3SVC_<id>_ROOT instance name, valued by website name;
     * replaced wholesale on each refresh.
     */
    private Hashtable siteNameIdHash = new Hashtable();
    private String websiteName = "";
    private boolean isWebsiteConfigured = false;
    private String excludedWebsites = "";
    private ArrayList websiteList = new ArrayList();
    /**
     * Zero makes the first getMeasures call refresh the map, since the current time minus zero
     * exceeds the window.
     */
    private long scriptLastCheckTime = 0;
    /**
     * Evaluated once at construction from the inherited measurePeriod and compared against
     * differences of System.currentTimeMillis readings.
     */
    private long scriptCacheTime = 12L * measurePeriod;

    public AspDataProviderBase(String[] args) {
        super(args);

        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

        // A missing, empty or "none" value selects "all"; anything else is passed as given to the
        // website list lookup.
        String temp = this.getValueForParam("website_name");

        if (temp == null || temp.length() == 0 || temp.equalsIgnoreCase("none")) {
            isWebsiteConfigured = true;
            websiteName = "all";
        } else {
            isWebsiteConfigured = true;
            websiteName = temp;
        }

        temp = this.getValueForParam("exclude_websites");

        // Normalised to "none" or a trimmed list before being handed to the website list lookup.
        if (temp == null || temp.length() == 0 || temp.equalsIgnoreCase("none")) {
            excludedWebsites = "none";
        } else {
            excludedWebsites = temp.trim();
        }
    }

    @Override
    public void stopTest() {
        // Nulling the field makes getMeasures build a fresh utility on its next call.
        if (egutil != null) {
            egutil.stop();
            egutil = null;
        }
    }

    public void getMeasures(String objectName) {

        IISHelper heplper = new IISHelper(reportingName);

        // Rebuilt every call so the filter follows website changes; a null result becomes an empty
        // list, under which the filter below drops every instance.
        websiteList = heplper.getWebsiteList(websiteName, excludedWebsites);

        if (websiteList == null) {
            websiteList = new ArrayList();
        }

        //periodically refresh the site name/id map to pick up new websites
        if (System.currentTimeMillis() - scriptLastCheckTime > scriptCacheTime) {
            // A null map becomes empty so lookups don't throw; unmapped ids then leave getSiteName
            // returning the raw name and getIISwebsiteName returning null.
            siteNameIdHash = heplper.getSiteNameIdMap();

            if (siteNameIdHash == null) {
                siteNameIdHash = new Hashtable();
            }

            // Stamped after the fetch, so a slow fetch does not shorten the next window.
            scriptLastCheckTime = System.currentTimeMillis();
        }

        // Checked after the refreshes, so the lists are updated even when no object name is given.
        if (objectName == null) {

            System.out.println(" [AspDataProviderBase] object is null so return");
            return;
        }

        ArrayList instances = new ArrayList();

        double values[][] = null;

        String instanceValues[] = null;

        // When agentless but not perfmon, neither branch runs and values stays null, so the
        // no-values check below sets an error.
        if (!meAgentless) {

            if (this.egutil == null)
                egutil = new EgJNIUtil();

            //instance values  for the given object.
            instanceValues = EgJNIUtil.discoverInstances(objectName);
            if (instanceValues == null || instanceValues.length == 0) {

                System.out.println(" [AspDataProviderBase] instance values are null");
                stopTest();
                return;
            }

            // Result is indexed [instance][counter], with row i belonging to instanceValues[i].
            values = this.egutil.getCounterValue(objectName, instanceValues, counters);
        } else if (isPerfmon) {
            // Resolves nbtName, used as the remote host for both discovery and counter reads.
            checkNbt();

            if (nbtName == null) {
                errorMsg = "[AspDataProviderBase]  Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            }

            // The remote utility is created once and reused on later calls.
            if (egutil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egutil = new EgJNIUtil();
            }

            instanceValues = EgJNIUtil.discoverPdhInstancesWithTotal(objectName, nbtName);
            if (instanceValues == null || instanceValues.length == 0) {
                System.out.println("[AspDataProviderBase] Perfmon InstanceValues are null");
                stopTest();
                return;
            }

            values = this.egutil.getCounterValue(objectName, instanceValues, counters,
                    nbtName, "perfmon");
        }

        if (values == null || values.length == 0) {

            setErrorMessage("No counter values are available in [AspDataProviderBase] for " + this.targetHost);
            stopTest();
            return;
        }

        Hashtable finalValueTalble = new Hashtable();

        for (int i = 0; i < instanceValues.length; i++) {
            ArrayList data = new ArrayList();

            for (int k = 0; k < counters.length; ++k) {
                double v1 = values[i][k];

                // Clamping happens before summing, so readings of -1 and 3 for one site total 3.
                if (v1 < 0)
                    v1 = 0;

                data.add(new Double(v1));
            }

            String ss = instanceValues[i];

            //strip the bracketed suffix from the instance name
            int index = (ss.indexOf("["));

            // For example "_LM_W3SVC_2_ROOT[12]" becomes "_LM_W3SVC_2_ROOT", letting instances of
            // the same site collapse to one key.
            if (index > -1) {
                ss = ss.substring(0, index).trim();
            }

            if (isWebsiteConfigured) {
                // The mapped website name, not the raw instance name, is tested against
                // websiteList, so instances whose id is missing from the map give null and are
                // skipped.
                if (websiteList.indexOf(getIISwebsiteName(ss)) == -1) {
                    continue;
                }

            }

            // Unlike the filter lookup, getSiteName falls back to the raw instance name when no
            // mapping exists.
            String siteName = getSiteName(ss);

            if (siteName == null)
                continue;

            ArrayList oldData = (ArrayList) finalValueTalble.get(siteName);

            if (oldData == null || oldData.size() == 0) {
                // The first row for a site is stored as is; later rows are added to it column by
                // column.
                finalValueTalble.put(siteName, data.clone());
            } else {
                //sum the counters of instances that map to the same site
                double q1 = ((Double) data.get(0)).doubleValue() + ((Double) oldData.get(0)).doubleValue();
                double q2 = ((Double) data.get(1)).doubleValue() + ((Double) oldData.get(1)).doubleValue();
                double q3 = ((Double) data.get(2)).doubleValue() + ((Double) oldData.get(2)).doubleValue();
                double q4 = ((Double) data.get(3)).doubleValue() + ((Double) oldData.get(3)).doubleValue();
                double q5 = ((Double) data.get(4)).doubleValue() + ((Double) oldData.get(4)).doubleValue();
                double q6 = ((Double) data.get(5)).doubleValue() + ((Double) oldData.get(5)).doubleValue();
                double q7 = ((Double) data.get(6)).doubleValue() + ((Double) oldData.get(6)).doubleValue();
                double q8 = ((Double) data.get(7)).doubleValue() + ((Double) oldData.get(7)).doubleValue();
                double q9 = ((Double) data.get(8)).doubleValue() + ((Double) oldData.get(8)).doubleValue();
                double q10 = ((Double) data.get(9)).doubleValue() + ((Double) oldData.get(9)).doubleValue();
                double q11 = ((Double) data.get(10)).doubleValue() + ((Double) oldData.get(10)).doubleValue();
                double q12 = ((Double) data.get(11)).doubleValue() + ((Double) oldData.get(11)).doubleValue();
                double q13 = ((Double) data.get(12)).doubleValue() + ((Double) oldData.get(12)).doubleValue();
                double q14 = ((Double) data.get(13)).doubleValue() + ((Double) oldData.get(13)).doubleValue();

                // Element-wise sum in counter order: two instances of one site reporting 3 and 4
                // in column 4 (NumberOfActiveConnections) store 7.
                ArrayList al = new ArrayList();

                al.add(new Double(q1));
                al.add(new Double(q2));
                al.add(new Double(q3));
                al.add(new Double(q4));
                al.add(new Double(q5));
                al.add(new Double(q6));
                al.add(new Double(q7));
                al.add(new Double(q8));
                al.add(new Double(q9));
                al.add(new Double(q10));
                al.add(new Double(q11));
                al.add(new Double(q12));
                al.add(new Double(q13));
                al.add(new Double(q14));

                finalValueTalble.put(siteName, al);
            }
        }

        this.addAllMeasures(finalValueTalble);
    }

    /**
     * Skips empty names and empty rows; an exception during iteration is printed, and entries not
     * yet reached are not added.
     */
    private void addAllMeasures(Hashtable results) {
        if (results == null || results.size() == 0)
            return;

        try {
            Enumeration e = results.keys();

            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();

                if (name == null || name.length() == 0)
                    continue;

                ArrayList data = (ArrayList) results.get(name);

                if (data == null || data.size() == 0)
                    continue;

                this.addNewMeasure(name, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value, or -5 for null or negative input: Double(-2.0) gives -5, Double(3.0)
     * gives 3.0.
     */
    private double getDoubleValue(Double dd) {
        double result = -5;

        try {
            if (dd != null) {
                result = dd.doubleValue();
            }

            if (result < 0) {
                result = -5;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String getSiteName(String siteName) {
        //map an _LM_W3SVC_<id>_ROOT instance to its website name
        String slmtemp = siteName;
        String mySiteName = null;
        // Uppercasing makes the marker search case-insensitive, and the extracted id is taken from
        // the uppercased text, so "_lm_w3svc_3_root" yields key "3".
        siteName = siteName.toUpperCase();

        String slm = "_LM_W3SVC_";
        String sRoot = "_ROOT";
        int iLM = siteName.indexOf(slm.toUpperCase());
        int iRoot = siteName.indexOf(sRoot.toUpperCase());

        // A name with neither marker is returned unchanged; one with a single marker, or with
        // _ROOT before _LM_W3SVC_, falls through to the original-name fallback.
        if (iLM == -1 && iRoot == -1)
            return slmtemp;
        if (iLM > -1 && iLM < iRoot) {
            String str = siteName.substring(iLM + slm.length(), iRoot).trim();

            if (siteNameIdHash != null) {

                String siteId = (String) siteNameIdHash.get(str);

                mySiteName = siteId;

            }
        }

        if (mySiteName == null) {
            mySiteName = slmtemp;
        }

        return mySiteName;
    }

    /**
     * Returns the mapped website name, or null when the id is unmapped, or "" when the markers are
     * absent or out of order; a null argument throws inside the try and "" is returned.
     */
    private String getIISwebsiteName(String orgiinalValue) {
        String result = "";

        try {

            int iLM = orgiinalValue.toUpperCase().indexOf("_LM_W3SVC_".toUpperCase());
            int iRoot = orgiinalValue.toUpperCase().indexOf("_ROOT".toUpperCase());

            if (iLM > -1 && iLM < iRoot) {
                // The id is cut from the original-case string, whereas getSiteName cuts it from
                // the uppercased one.
                String str = orgiinalValue.substring(iLM + "_LM_W3SVC_".length(), iRoot).trim();

                if (siteNameIdHash != null) {

                    String siteId = (String) siteNameIdHash.get(str);

                    result = siteId;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
