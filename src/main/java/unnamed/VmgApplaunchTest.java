/*
 * Gathers application launch measures for VM guests. computeMeasuresFor runs the launch command on
 * guests with a wmi or tcp inside view and passes the output, with the white-list settings, to
 * VmgApplaunchTestHelper. The static geo maps are shared by all instances and pruned in
 * finishWork.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collects application launch measures from Windows VM guests.
 */
@SuppressWarnings("unchecked")
public class VmgApplaunchTest extends VmgTestBase {

    public Hashtable ddHash = new Hashtable();
    /**
     * Static, so shared across instances and runs; the time map holds each key's last update in
     * epoch milliseconds.
     */
    public static Hashtable geoInfoHash = new Hashtable();
    public static Hashtable geoInfoHashLastUpdateTime = new Hashtable();
    private boolean isShowWhiteListApps = false;
    private ArrayList whiteListAppsList = new ArrayList();


    /**
     * Only "true" or "yes", in any case, turns white-list filtering on.
     */
    public VmgApplaunchTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        String temp = getValueForParam("show_whitelist_apps_only");
        if (temp != null && (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("yes")))
            isShowWhiteListApps = true;
        else
            isShowWhiteListApps = false;
    }


    @Override
    public void freeTest() {
        ddHash = new Hashtable();
    }

    @Override
    public void computeMeasuresFor(VmGuest vmg) {
        if (!vmg.isOperatingSystem(0))
            return;
        CommandInfo cmdInfo = null;
        ArrayList out = null;
        vmg.getIpAddress();

        String strRealDescriptor = getDescriptorToReport(vmg);
        // A descriptor without "_on_" is skipped and nothing is reported for it.
        if (strRealDescriptor.indexOf("_on_") == -1) //ftest validation
            return;

        String strDescriptor = strRealDescriptor.trim();

        // Taken from EgMainAgent on each call; null becomes an empty list.
        whiteListAppsList = EgMainAgent.whiteListAppsList;

        if (whiteListAppsList == null)
            whiteListAppsList = new ArrayList();
        //if case if it is windows
        if (vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {

            if (vmg.isOperatingSystem(0)) {
                cmdInfo = VmCommands.getVmgApplaunchCommand(vmg);

                try {
                    out = getVmgTestResult(vmg, cmdInfo);

                    if (out == null || out.size() == 0) {
                        // Empty output reports the defaults, while an exception reports nothing.
                        setDefaultValue(strDescriptor);
                        return;
                    }
                } catch (Exception ex) {
                    return;
                }


            }
        }


        // With any other inside view, out stays null and executeTest returns without parsing.
        Hashtable hash = new Hashtable(7);
        hash.put("vmg", vmg);


        executeTest(out, hash);
    }


    public void executeTest(ArrayList out, Hashtable settingPropsMap) {
        VmGuest vmg = (VmGuest)settingPropsMap.get("vmg");


        VmgApplaunchTestHelper helper = new VmgApplaunchTestHelper(this);

        if (out == null || out.size() == 0) {
            return;
        }

        if (vmg.isOperatingSystem(0)) {
            helper.parseWindowOutput(out, settingPropsMap, isShowWhiteListApps, whiteListAppsList);
        }
    }


    @Override
    public boolean parse(ArrayList out, Hashtable hash) throws Exception {

        return false;
    }


    /**
     * Reports 0, -5 and -5 under the descriptor plus ":Total".
     */
    private void setDefaultValue(String descriptor) {
        ArrayList temp = new ArrayList();
        temp.add(new Double(0));
        temp.add(new Double(-5));
        temp.add(new Double(-5));


        String key = descriptor + ":" + "Total";
        addNewMeasure(key, temp);

    }

    /**
     * Removes geo info entries that were not updated in the last 30 minutes.
     */
    @Override
    public void finishWork() {
        // Entries last updated 30 minutes (1800000 ms) ago or more are removed from both maps,
        // while one updated 29 minutes ago stays; keys with no recorded time are left alone.
        long gap = 30 * 60 * 1000;
        long now = System.currentTimeMillis();
        Enumeration all1 = VmgApplaunchTest.geoInfoHashLastUpdateTime.keys();
        while (all1.hasMoreElements()) {
            String key = (String)all1.nextElement();
            Long lastUpdatedTime = (Long)VmgApplaunchTest.geoInfoHashLastUpdateTime.get(key);
            if (lastUpdatedTime == null)
                continue;
            if ((now - lastUpdatedTime.longValue()) < gap)
                continue;
            VmgApplaunchTest.geoInfoHashLastUpdateTime.remove(key);
            VmgApplaunchTest.geoInfoHash.remove(key);
        }
    }

}
