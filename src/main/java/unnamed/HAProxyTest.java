/*
 * Turns per-process proxy statistics rows into one ordered list of 57 numeric measures per
 * proxy:service key. computeMeasures reads the string fields of every row, parses them to doubles
 * with -5 standing for "no value", converts some units, and turns 25 cumulative counters into
 * differences against the previous call. The previous raw counters live in prev_Hash_report, keyed
 * first by reportingName and then by the proxy:service key, so a call only gets deltas if an
 * earlier call stored lists for the same keys. getServerStatus and getCheckStatus map status text
 * to numeric codes for the same list, and each finished list goes to the inherited addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Besides prev_Hash_report, every other member used here (reportingName, measuresHash,
 * timeSinceLastTest, collectMetrics, addNewMeasure) comes from HAProxyTestBase. The -5 sentinel
 * runs through the whole class: parsing, deltas and unit conversions all test for negative values
 * so that -5 passes through unchanged.
 */
public class HAProxyTest extends HAProxyTestBase {
    /*
     Hashtable to save the values of the metrics that change fast.
     It is needed to compute the change of those values over PI.
     */
    public Hashtable prev_Hash_report = new Hashtable();


    /**
     * The argument array is handed straight to the base class.
     */
    public HAProxyTest (String args[]) {
        super(args);
        // measureCount is the inherited field, passed back through the inherited setter.
        // isNewDynamicInfoTest is also inherited and is switched on for this test.
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures( Hashtable reportData ) {
        Hashtable prev_report = null;
        // This is null on the first call for a reportingName. Every old_* value then stays -5 and
        // so does every Pi_* delta, so the first report never has deltas.
        prev_report = (Hashtable)prev_Hash_report.get(reportingName);

        // Runs the inherited collection step before measuresHash is read, so the lookup below sees
        // whatever measuresHash holds after it.
        collectMetrics();

        // When filled, this maps a process id string to a Hashtable from field name to its raw
        // string value.
        Hashtable Hash_measuresProcessID = null; // the Hashtable with measure values collected from HAProxy report


        // Both the null check and the key check must pass before the per-process table is taken
        // from measuresHash.
        if (measuresHash != null && measuresHash.containsKey(reportingName)) {
            Hash_measuresProcessID = (Hashtable)measuresHash.get(reportingName);
        }

        // Each process id is handled on its own. Each loop pass builds its own measures list and
        // previous-value entry.
        Enumeration pids = Hash_measuresProcessID.keys();
        while (pids.hasMoreElements()) {
            // One statistics row: field name to string, with a field that is absent giving null
            // from get.
            Hashtable measuresInfo = (Hashtable) Hash_measuresProcessID.get((String) pids.nextElement());

            // A fresh list for each row; it is filled in a fixed order below and passed to
            // addNewMeasure at the end of the pass.
            ArrayList measures = new ArrayList();

            // Defining the key
            String key = "";

            // Raw values stay strings here. A null means the field was absent and an empty string
            // means it was present but blank; both later become -5.
            String cur_qcur = (String) measuresInfo.get("qcur");
            String cur_qmax = (String) measuresInfo.get("qmax");
            String cur_conn_rate = (String) measuresInfo.get("conn_rate");
            String cur_rate = (String) measuresInfo.get("rate");
            String cur_req_rate = (String) measuresInfo.get("req_rate");
            String cur_conn_rate_max = (String) measuresInfo.get("conn_rate_max");
            String cur_rate_max = (String) measuresInfo.get("rate_max");
            String cur_req_rate_max = (String) measuresInfo.get("req_rate_max");
            String cur_scur = (String) measuresInfo.get("scur");
            String cur_smax = (String) measuresInfo.get("smax");
            String cur_slim = (String) measuresInfo.get("slim");
            String cur_conn_tot = (String) measuresInfo.get("conn_tot");
            String cur_stot = (String) measuresInfo.get("stot");
            String cur_req_tot = (String) measuresInfo.get("req_tot");
            String cur_hrsp_1xx = (String) measuresInfo.get("hrsp_1xx");
            String cur_hrsp_2xx = (String) measuresInfo.get("hrsp_2xx");
            String cur_hrsp_3xx = (String) measuresInfo.get("hrsp_3xx");
            String cur_hrsp_4xx = (String) measuresInfo.get("hrsp_4xx");
            String cur_hrsp_5xx = (String) measuresInfo.get("hrsp_5xx");
            String cur_hrsp_other = (String) measuresInfo.get("hrsp_other");
            String cur_intercepted = (String) measuresInfo.get("intercepted");
            String cur_comp_rsp = (String) measuresInfo.get("comp_rsp");
            String cur_comp_in = (String) measuresInfo.get("comp_in");
            String cur_comp_out = (String) measuresInfo.get("comp_out");
            String cur_comp_byp = (String) measuresInfo.get("comp_byp");
            String cur_qtime = (String) measuresInfo.get("qtime");
            String cur_ctime = (String) measuresInfo.get("ctime");
            String cur_rtime = (String) measuresInfo.get("rtime");
            String cur_ttime = (String) measuresInfo.get("ttime");
            String cur_lbtot = (String) measuresInfo.get("lbtot");
            String cur_lastsess = (String) measuresInfo.get("lastsess");
            String cur_bin = (String) measuresInfo.get("bin");
            String cur_bout = (String) measuresInfo.get("bout");
            String cur_dreq = (String) measuresInfo.get("dreq");
            String cur_dresp = (String) measuresInfo.get("dresp");
            String cur_dcon = (String) measuresInfo.get("dcon");
            String cur_dses = (String) measuresInfo.get("dses");
            String cur_ereq = (String) measuresInfo.get("ereq");
            String cur_econ = (String) measuresInfo.get("econ");
            String cur_eresp = (String) measuresInfo.get("eresp");
            String cur_cli_abrt = (String) measuresInfo.get("cli_abrt");
            String cur_srv_abrt = (String) measuresInfo.get("srv_abrt");
            String cur_wretr = (String) measuresInfo.get("wretr");
            String cur_wredis = (String) measuresInfo.get("wredis");
            String cur_status = (String) measuresInfo.get("status");
            String cur_check_status = (String) measuresInfo.get("check_status");
            String cur_weight = (String) measuresInfo.get("weight");
            String cur_act = (String) measuresInfo.get("act");
            String  cur_bck = (String) measuresInfo.get("bck");
            String cur_chkfail = (String) measuresInfo.get("chkfail");
            String cur_chkdown = (String) measuresInfo.get("chkdown");
            String cur_downtime = (String) measuresInfo.get("downtime");

            // cur_pxname is only used to build the key.
            String cur_pxname = (String) measuresInfo.get("pxname"); // Proxy Name (used for the key)
            // Because svname is compared with equalsIgnoreCase, spellings such as "frontend" and
            // "FRONTEND" give the same key, "proxy:Frontend". Server names are used as they are.
            String cur_svname = (String) measuresInfo.get("svname"); // Service Name (used for the key) -- FRONTEND, BACKEND or the name of a server.

            // Unifying the svname for frontend and backend
            if (cur_svname.equalsIgnoreCase("FRONTEND")) cur_svname = "Frontend";
            else if (cur_svname.equalsIgnoreCase("BACKEND")) cur_svname = "Backend";

            // creating the key based on the proxy name (pxname) and the service (server) name (svname)
            key = cur_pxname + ":" + cur_svname;

            // Every numeric field starts at -5. Every assignment below also falls back to -5, so
            // these initial values are overwritten each pass.
            double qcur = -5;
            double qmax = -5;
            double conn_rate = -5;
            double rate = -5;
            double req_rate = -5;
            double conn_rate_max = -5;
            double rate_max = -5;
            double req_rate_max = -5;
            double scur = -5;
            double smax = -5;
            double slim = -5;
            double conn_tot = -5;
            double stot = -5;
            double req_tot = -5;
            double hrsp_1xx = -5;
            double hrsp_2xx = -5;
            double hrsp_3xx = -5;
            double hrsp_4xx = -5;
            double hrsp_5xx = -5;
            double hrsp_other = -5;
            double intercepted = -5;
            double comp_rsp = -5;
            double comp_in = -5;
            double comp_out = -5;
            double comp_byp = -5;
            double qtime = -5;
            double ctime = -5;
            double rtime = -5;
            double ttime = -5;
            double lbtot = -5;
            double lastsess = -5;
            double bin = -5;
            double bout = -5;
            double dreq = -5;
            double dresp = -5;
            double dcon = -5;
            double dses = -5;
            double ereq = -5;
            double econ = -5;
            double eresp = -5;
            double cli_abrt = -5;
            double srv_abrt = -5;
            double wretr = -5;
            double wredis = -5;
            double status = -5;
            double check_status = -5;
            double weight = -5;
            double act = -5;
            double bck = -5;
            double chkfail = -5;
            double chkdown = -5;
            double downtime = -5;

            // assigning the values
            // TODO: check the possibility to optimize this code by using HashMaps, TreeMaps, Class Arrays and/or Lists instead.
            qcur = (cur_qcur != null && cur_qcur.length() != 0)? Double.parseDouble(cur_qcur) : -5;
            // Each field follows the same pattern: null or empty gives -5, otherwise
            // Double.parseDouble. A non-empty string that is not a number makes parseDouble throw
            // NumberFormatException, which leaves computeMeasures before this row's list is added.
            qmax = (cur_qmax != null && cur_qmax.length() != 0)? Double.parseDouble(cur_qmax) : -5;

            // The rate fields and their maxima are used as read, with no delta and no unit change.
            conn_rate = (cur_conn_rate != null && cur_conn_rate.length() != 0)? Double.parseDouble(cur_conn_rate) : -5;
            rate = (cur_rate != null && cur_rate.length() != 0)? Double.parseDouble(cur_rate) : -5;
            req_rate = (cur_req_rate != null && cur_req_rate.length() != 0)? Double.parseDouble(cur_req_rate) : -5;
            conn_rate_max = (cur_conn_rate_max != null && cur_conn_rate_max.length() != 0)? Double.parseDouble(cur_conn_rate_max) : -5;
            rate_max = (cur_rate_max != null && cur_rate_max.length() != 0)? Double.parseDouble(cur_rate_max) : -5;
            req_rate_max = (cur_req_rate_max != null && cur_req_rate_max.length() != 0)? Double.parseDouble(cur_req_rate_max) : -5;

            // scur and slim feed session_percent. For example, scur 30 and slim 200 give
            // 30/200*100 = 15.
            scur = (cur_scur != null && cur_scur.length() != 0)? Double.parseDouble(cur_scur) : -5;
            smax = (cur_smax != null && cur_smax.length() != 0)? Double.parseDouble(cur_smax) : -5;
            // slim is parsed like the others. session_percent divides by it directly, without
            // testing for -5 or zero first.
            slim = (cur_slim != null && cur_slim.length() != 0)? Double.parseDouble(cur_slim) : -5;
            // computing the percentage of the active sessions
            double session_percent = (scur/slim)* 100;

            // comp_byp is a cumulative byte count but is not differenced against the previous
            // report. It is only scaled.
            comp_byp= (cur_comp_byp != null && cur_comp_byp.length() != 0)? Double.parseDouble(cur_comp_byp) : -5;
            // Only positive values are scaled, so -5 and 0 pass through. For example, 3145728
            // bytes / 1048576 = 3 MB.
            comp_byp=(comp_byp > 0) ? (comp_byp/(1024*1024)) : comp_byp; // convert from bytes to mbytes;

            // The timing fields are scaled the same way. For example, qtime 2500 ms becomes 2.5 s,
            // while -5 and 0 stay as they are.
            qtime = (cur_qtime != null && cur_qtime.length() != 0)? Double.parseDouble(cur_qtime) : -5;
            qtime=(qtime > 0) ? (qtime/(1000)) : qtime; // convert from ms to seconds;

            ctime = (cur_ctime != null && cur_ctime.length() != 0)? Double.parseDouble(cur_ctime) : -5;
            ctime=(ctime > 0) ? (ctime/(1000)) : ctime; // convert from ms to seconds;

            rtime = (cur_rtime != null && cur_rtime.length() != 0)? Double.parseDouble(cur_rtime) : -5;
            rtime=(rtime > 0) ? (rtime/(1000)) : rtime; // convert from ms to seconds;

            ttime = (cur_ttime != null && cur_ttime.length() != 0)? Double.parseDouble(cur_ttime) : -5;
            ttime=(ttime > 0) ? (ttime/(1000)) : ttime; // convert from ms to seconds;

            // lastsess is scaled by 60. For example, 120 s becomes 2 minutes; a missing value
            // stays -5.
            lastsess = (cur_lastsess != null && cur_lastsess.length() != 0)? Double.parseDouble(cur_lastsess) : -5;
            lastsess=(lastsess > 0) ? (lastsess/(60)) : lastsess; // convert from seconds to minutes;

            // cli_abrt and srv_abrt are parsed here and reported as read, not differenced.
            cli_abrt = (cur_cli_abrt != null && cur_cli_abrt.length() != 0)? Double.parseDouble(cur_cli_abrt) : -5;
            srv_abrt = (cur_srv_abrt != null && cur_srv_abrt.length() != 0)? Double.parseDouble(cur_srv_abrt) : -5;

            // Text fields go through the two mapping methods below, which return -5 for missing or
            // unknown text.
            status = getServerStatus(cur_status);
            check_status = getCheckStatus(cur_check_status);
            // weight, act, bck, chkfail, chkdown and downtime are gauges or totals reported as
            // read.
            weight = (cur_weight != null && cur_weight.length() != 0)? Double.parseDouble(cur_weight) : -5;
            act = (cur_act != null && cur_act.length() != 0)? Double.parseDouble(cur_act) : -5;
            bck = (cur_bck != null && cur_bck.length() != 0)? Double.parseDouble(cur_bck) : -5;
            chkfail = (cur_chkfail != null && cur_chkfail.length() != 0)? Double.parseDouble(cur_chkfail) : -5;
            chkdown = (cur_chkdown != null && cur_chkdown.length() != 0)? Double.parseDouble(cur_chkdown) : -5;
            downtime = (cur_downtime != null && cur_downtime.length() != 0)? Double.parseDouble(cur_downtime) : -5;

            // assigning the values for the metrics that needs more work to be calculated.
            conn_tot = (cur_conn_tot != null && cur_conn_tot.length() != 0)? Double.parseDouble(cur_conn_tot) : -5;
            // These 25 counters are the ones stored between calls and differenced below. The three
            // blocks that follow (old_*, Pi_* and cur_values) must keep the same 25 fields in the
            // same order.
            req_tot = (cur_req_tot != null && cur_req_tot.length() != 0)? Double.parseDouble(cur_req_tot) : -5;
            stot = (cur_stot != null && cur_stot.length() != 0)? Double.parseDouble(cur_stot) : -5;
            hrsp_1xx = (cur_hrsp_1xx != null && cur_hrsp_1xx.length() != 0)? Double.parseDouble(cur_hrsp_1xx) : -5;
            hrsp_2xx = (cur_hrsp_2xx != null && cur_hrsp_2xx.length() != 0)? Double.parseDouble(cur_hrsp_2xx) : -5;
            hrsp_3xx = (cur_hrsp_3xx != null && cur_hrsp_3xx.length() != 0)? Double.parseDouble(cur_hrsp_3xx) : -5;
            hrsp_4xx = (cur_hrsp_4xx != null && cur_hrsp_4xx.length() != 0)? Double.parseDouble(cur_hrsp_4xx) : -5;
            hrsp_5xx = (cur_hrsp_5xx != null && cur_hrsp_5xx.length() != 0)? Double.parseDouble(cur_hrsp_5xx) : -5;
            hrsp_other = (cur_hrsp_other != null && cur_hrsp_other.length() != 0)? Double.parseDouble(cur_hrsp_other) : -5;
            intercepted = (cur_intercepted != null && cur_intercepted.length() != 0)? Double.parseDouble(cur_intercepted) : -5;
            comp_rsp = (cur_comp_rsp != null && cur_comp_rsp.length() != 0)? Double.parseDouble(cur_comp_rsp) : -5;
            comp_in = (cur_comp_in != null && cur_comp_in.length() != 0)? Double.parseDouble(cur_comp_in) : -5;
            comp_out = (cur_comp_out != null && cur_comp_out.length() != 0)? Double.parseDouble(cur_comp_out) : -5;
            bin = (cur_bin != null && cur_bin.length() != 0)? Double.parseDouble(cur_bin) : -5;
            bout = (cur_bout != null && cur_bout.length() != 0)? Double.parseDouble(cur_bout) : -5;
            dreq = (cur_dreq != null && cur_dreq.length() != 0)? Double.parseDouble(cur_dreq) : -5;
            dresp = (cur_dresp != null && cur_dresp.length() != 0)? Double.parseDouble(cur_dresp) : -5;
            ereq = (cur_ereq != null && cur_ereq.length() != 0)? Double.parseDouble(cur_ereq) : -5;
            econ = (cur_econ != null && cur_econ.length() != 0)? Double.parseDouble(cur_econ) : -5;
            eresp = (cur_eresp != null && cur_eresp.length() != 0)? Double.parseDouble(cur_eresp) : -5;
            wretr = (cur_wretr != null && cur_wretr.length() != 0)? Double.parseDouble(cur_wretr) : -5;
            wredis = (cur_wredis != null && cur_wredis.length() != 0)? Double.parseDouble(cur_wredis) : -5;
            lbtot = (cur_lbtot != null && cur_lbtot.length() != 0)? Double.parseDouble(cur_lbtot) : -5;
            dcon = (cur_dcon != null && cur_dcon.length() != 0)? Double.parseDouble(cur_dcon) : -5;
            dses = (cur_dses != null && cur_dses.length() != 0)? Double.parseDouble(cur_dses) : -5;

            /*
                getting previous values.
            */
            // previous values
            double old_conn_tot = -5;
            // Each old_* stays -5 unless a stored list for this key is found. A -5 here forces the
            // matching Pi_* to -5.
            double old_req_tot = -5;
            double old_stot = -5;
            double old_hrsp_1xx = -5;
            double old_hrsp_2xx = -5;
            double old_hrsp_3xx = -5;
            double old_hrsp_4xx = -5;
            double old_hrsp_5xx = -5;
            double old_hrsp_other = -5;
            double old_intercepted = -5;
            double old_comp_rsp = -5;
            double old_comp_in = -5;
            double old_comp_out = -5;
            double old_bin = -5;
            double old_bout = -5;
            double old_dreq = -5;
            double old_dresp = -5;
            double old_ereq = -5;
            double old_econ = -5;
            double old_eresp = -5;
            double old_wretr = -5;
            double old_wredis = -5;
            double old_lbtot = -5;
            double old_dcon = -5;
            double old_dses = -5;


            // The key is missing from prev_report when a proxy or server first appears, or when
            // its row was absent in the earlier call. It then gets no deltas this time.
            if (prev_report != null && prev_report.containsKey(key)) {
                ArrayList prev_values = (ArrayList) prev_report.get(key);
                // The list must hold exactly 25 entries, in the order of the cur_values adds.
                // Index i here reads what the i-th add stored, so reordering one side without the
                // other pairs each delta with the wrong counter.
                if (prev_values != null && prev_values.size() == 25) {
                    old_conn_tot = (Double) prev_values.get(0);
                    old_req_tot = (Double) prev_values.get(1);
                    old_stot = (Double) prev_values.get(2);
                    old_hrsp_1xx = (Double) prev_values.get(3);
                    old_hrsp_2xx = (Double) prev_values.get(4);
                    old_hrsp_3xx = (Double) prev_values.get(5);
                    old_hrsp_4xx = (Double) prev_values.get(6);
                    old_hrsp_5xx = (Double) prev_values.get(7);
                    old_hrsp_other = (Double) prev_values.get(8);
                    old_intercepted = (Double) prev_values.get(9);
                    old_comp_rsp = (Double) prev_values.get(10);
                    old_comp_in = (Double) prev_values.get(11);
                    old_comp_out = (Double) prev_values.get(12);
                    old_bin = (Double) prev_values.get(13);
                    old_bout = (Double) prev_values.get(14);
                    old_dreq = (Double) prev_values.get(15);
                    old_dresp = (Double) prev_values.get(16);
                    old_ereq = (Double) prev_values.get(17);
                    old_econ = (Double) prev_values.get(18);
                    old_eresp = (Double) prev_values.get(19);
                    old_wretr = (Double) prev_values.get(20);
                    old_wredis = (Double) prev_values.get(21);
                    old_lbtot = (Double) prev_values.get(22);
                    old_dcon = (Double) prev_values.get(23);
                    old_dses = (Double) prev_values.get(24);
                }
            }

            // changes since the previous report
            double Pi_conn_tot = -5;
            // The Pi_* values are plain differences between two reports. They are not divided by
            // timeSinceLastTest, which is only used as a negative-value guard.
            double Pi_req_tot = -5;
            double Pi_stot = -5;
            double Pi_hrsp_1xx = -5;
            double Pi_hrsp_2xx = -5;
            double Pi_hrsp_3xx = -5;
            double Pi_hrsp_4xx = -5;
            double Pi_hrsp_5xx = -5;
            double Pi_hrsp_other = -5;
            double Pi_intercepted = -5;
            double Pi_comp_rsp = -5;
            double Pi_comp_in = -5;
            double Pi_comp_out = -5;
            double Pi_bout = -5;
            double Pi_bin = -5;
            double Pi_dreq = -5;
            double Pi_dresp = -5;
            double Pi_ereq = -5;
            double Pi_econ = -5;
            double Pi_eresp = -5;
            double Pi_wretr = -5;
            double Pi_wredis = -5;
            double Pi_lbtot = -5;
            double Pi_dcon = -5;
            double Pi_dses = -5;


            // Checking for errors on reading/computing the values.
            Pi_conn_tot = (timeSinceLastTest < 0 || old_conn_tot < 0)? -5 : (conn_tot - old_conn_tot < 0)? -5 : (conn_tot - old_conn_tot);
            // Each delta is -5 when timeSinceLastTest is negative, when the old value is missing
            // (-5), or when the counter went down. Example: old 100, now 130 gives 30; old 100,
            // now 20 gives -5. A current value of -5 with an old value of at least 0 also gives a
            // negative difference, and so -5.
            Pi_req_tot = (timeSinceLastTest < 0 || old_req_tot < 0)? -5 : (req_tot - old_req_tot < 0)? -5 : (req_tot - old_req_tot);
            Pi_stot = (timeSinceLastTest < 0 || old_stot < 0)? -5 : (stot - old_stot < 0)? -5 : (stot - old_stot);
            Pi_hrsp_1xx = (timeSinceLastTest < 0 || old_hrsp_1xx < 0)? -5 : (hrsp_1xx - old_hrsp_1xx < 0)? -5 : (hrsp_1xx - old_hrsp_1xx);
            Pi_hrsp_2xx = (timeSinceLastTest < 0 || old_hrsp_2xx < 0)? -5 : (hrsp_2xx - old_hrsp_2xx < 0)? -5 : (hrsp_2xx - old_hrsp_2xx);
            Pi_hrsp_3xx = (timeSinceLastTest < 0 || old_hrsp_3xx < 0)? -5 : (hrsp_3xx - old_hrsp_3xx < 0)? -5 : (hrsp_3xx - old_hrsp_3xx);
            Pi_hrsp_4xx = (timeSinceLastTest < 0 || old_hrsp_4xx < 0)? -5 : (hrsp_4xx - old_hrsp_4xx < 0)? -5 : (hrsp_4xx - old_hrsp_4xx);
            Pi_hrsp_5xx = (timeSinceLastTest < 0 || old_hrsp_5xx < 0)? -5 : (hrsp_5xx - old_hrsp_5xx < 0)? -5 : (hrsp_5xx - old_hrsp_5xx);
            Pi_hrsp_other = (timeSinceLastTest < 0 || old_hrsp_other < 0)? -5 : (hrsp_other - old_hrsp_other < 0)? -5 : (hrsp_other - old_hrsp_other);
            Pi_intercepted = (timeSinceLastTest < 0 || old_intercepted < 0)? -5 : (intercepted - old_intercepted < 0)? -5 : (intercepted - old_intercepted);
            Pi_comp_rsp = (timeSinceLastTest < 0 || old_comp_rsp < 0)? -5 : (comp_rsp - old_comp_rsp < 0)? -5 : (comp_rsp - old_comp_rsp);
            Pi_comp_in = (timeSinceLastTest < 0 || old_comp_in < 0)? -5 : (comp_in - old_comp_in < 0)? -5 : (comp_in - old_comp_in);
            Pi_comp_out = (timeSinceLastTest < 0 || old_comp_out < 0)? -5 : (comp_out - old_comp_out < 0)? -5 : (comp_out - old_comp_out);
            Pi_bin = (timeSinceLastTest < 0 || old_bin < 0)? -5 : (bin - old_bin < 0)? -5 : (bin - old_bin);
            Pi_bout = (timeSinceLastTest < 0 || old_bout < 0)? -5 : (bout - old_bout < 0)? -5 : (bout - old_bout);
            Pi_dreq = (timeSinceLastTest < 0 || old_dreq < 0)? -5 : (dreq - old_dreq < 0)? -5 : (dreq - old_dreq);
            Pi_dresp = (timeSinceLastTest < 0 || old_dresp < 0)? -5 : (dresp - old_dresp < 0)? -5 : (dresp - old_dresp);
            Pi_ereq = (timeSinceLastTest < 0 || old_ereq < 0)? -5 : (ereq - old_ereq < 0)? -5 : (ereq - old_ereq);
            Pi_econ = (timeSinceLastTest < 0 || old_econ < 0)? -5 : (econ - old_econ < 0)? -5 : (econ - old_econ);
            Pi_eresp = (timeSinceLastTest < 0 || old_eresp < 0)? -5 : (eresp - old_eresp < 0)? -5 : (eresp - old_eresp);
            Pi_wretr = (timeSinceLastTest < 0 || old_wretr < 0)? -5 : (wretr - old_wretr < 0)? -5 : (wretr - old_wretr);
            Pi_wredis = (timeSinceLastTest < 0 || old_wredis < 0)? -5 : (wredis - old_wredis < 0)? -5 : (wredis - old_wredis);
            Pi_lbtot = (timeSinceLastTest < 0 || old_lbtot < 0)? -5 : (lbtot - old_lbtot < 0)? -5 : (lbtot - old_lbtot);
            Pi_dcon = (timeSinceLastTest < 0 || old_dcon < 0)? -5 : (dcon - old_dcon < 0)? -5 : (dcon - old_dcon);
            Pi_dses = (timeSinceLastTest < 0 || old_dses < 0)? -5 : (dses - old_dses < 0)? -5 : (dses - old_dses);

            // Saving the current values for the metrics that change fast
            if (prev_report == null) prev_report = new Hashtable();
            // The 25 raw counters are saved in the same order as the reads from prev_values. They
            // are saved before the megabyte conversions below, so the next call differences bytes
            // against bytes.
            ArrayList cur_values = new ArrayList();
            cur_values.add(new Double(conn_tot));
            cur_values.add(new Double(req_tot));
            cur_values.add(new Double(stot));
            cur_values.add(new Double(hrsp_1xx));
            cur_values.add(new Double(hrsp_2xx));
            cur_values.add(new Double(hrsp_3xx));
            cur_values.add(new Double(hrsp_4xx));
            cur_values.add(new Double(hrsp_5xx));
            cur_values.add(new Double(hrsp_other));
            cur_values.add(new Double(intercepted));
            cur_values.add(new Double(comp_rsp));
            cur_values.add(new Double(comp_in));
            cur_values.add(new Double(comp_out));
            cur_values.add(new Double(bin));
            cur_values.add(new Double(bout));
            cur_values.add(new Double(dreq));
            cur_values.add(new Double(dresp));
            cur_values.add(new Double(ereq));
            cur_values.add(new Double(econ));
            cur_values.add(new Double(eresp));
            cur_values.add(new Double(wretr));
            cur_values.add(new Double(wredis));
            cur_values.add(new Double(lbtot));
            cur_values.add(new Double(dcon));
            cur_values.add(new Double(dses));
            // This replaces any earlier list for this key. Two rows that map to the same key, such
            // as "FRONTEND" and "frontend" under one proxy, share one entry, and the later row
            // wins. When prev_report was created just above, this is only kept because of the
            // final put into prev_Hash_report.
            prev_report.put(key, cur_values);

            // Pi_bin is converted only after cur_values is built, so the stored bin stays in
            // bytes. For example, 2097152 bytes becomes 2 MB.
            Pi_bin = (Pi_bin > 0) ? Pi_bin/(1024*1024) : Pi_bin;  // converting to Megabyte

            // compression ratio and saved bytes
            double bytes_out = -5, comp_ratio = -5, compSavedBytes=-5, compSavedPercent=-5;
            // Both MB values stay -5 unless the compression block below finds positive bytes out
            // and positive saved bytes.
            double Pi_bout_MB = -5,Pi_compSavedBytes_MB=-5;
            // bytes_out keeps the raw byte delta because Pi_bout is overwritten with megabytes on
            // the next line, and the saved-percent step needs bytes.
            if (Pi_bout > 0) {  // bytes out should be > 0
                bytes_out = Pi_bout;
                Pi_bout = Pi_bout/(1024*1024);  // converting to Megabyte
            }
            // With comp_in 4 MB and comp_out 1 MB over the interval, comp_ratio is 400 and
            // compSavedBytes is 3 MB in bytes. The two deltas are converted to MB only after the
            // ratio and the difference are taken from the raw bytes.
            if (Pi_comp_out > 0 && Pi_comp_in > 0) {  // comp_out should be > 0
                comp_ratio = (Pi_comp_in/Pi_comp_out) * 100;
                compSavedBytes = Pi_comp_in - Pi_comp_out;  // Comp_Saved_Bytes = comp_in - comp_out
                Pi_comp_out = Pi_comp_out/(1024*1024);
                Pi_comp_in = Pi_comp_in/(1024*1024);
            }
            // Saved bytes are measured against total bytes out. For example, 3 MB saved of 6 MB
            // out gives 50. If comp_in is not larger than comp_out, compSavedBytes is zero or
            // negative and all three results stay -5.
            if (bytes_out > 0 && compSavedBytes > 0) {  // compSavedBytes should be > 0
                compSavedPercent = (compSavedBytes/bytes_out) * 100;
                Pi_bout_MB = bytes_out / (1024*1024);
                Pi_compSavedBytes_MB = compSavedBytes / (1024*1024);
            }

            // The order of these adds is the order of the values given to addNewMeasure.
            // Inserting, removing or moving one shifts every later position.
            measures.add(new Double(qcur));
            measures.add(new Double(qmax));
            measures.add(new Double(conn_rate)); // should be good metric to display
            measures.add(new Double(rate));
            measures.add(new Double(req_rate));
            measures.add(new Double(conn_rate_max));
            measures.add(new Double(rate_max));
            measures.add(new Double(req_rate_max));
            measures.add(new Double(scur));  //should be good metric to display
            measures.add(new Double(smax));
            measures.add(new Double(slim));
            measures.add(new Double(session_percent));  //should be good metric to display
            // From here on the list carries interval deltas (or -5) rather than the raw counters.
            // Note that Pi_stot is added before Pi_req_tot, which differs from the order used in
            // cur_values.
            measures.add(new Double(Pi_conn_tot));
            measures.add(new Double(Pi_stot));
            measures.add(new Double(Pi_req_tot));
            measures.add(new Double(Pi_hrsp_1xx));
            measures.add(new Double(Pi_hrsp_2xx));
            measures.add(new Double(Pi_hrsp_3xx));
            measures.add(new Double(Pi_hrsp_4xx));
            measures.add(new Double(Pi_hrsp_5xx));
            measures.add(new Double(Pi_hrsp_other));
            measures.add(new Double(Pi_intercepted));
            measures.add(new Double(Pi_comp_rsp));
            measures.add(new Double(Pi_comp_in));
            measures.add(new Double(Pi_comp_out));
            // comp_byp is the converted cumulative value, in MB when positive, not a delta.
            measures.add(new Double(comp_byp));
            measures.add(new Double(qtime)); // should be good metric to display
            measures.add(new Double(ctime)); // should be good metric to display
            measures.add(new Double(rtime)); // should be good metric to display
            measures.add(new Double(ttime)); // should be good metric to display
            measures.add(new Double(Pi_lbtot));
            measures.add(new Double(lastsess));
            // Pi_bin and Pi_bout are in MB when positive. Pi_bout_MB holds the same number only
            // when compression saved bytes, and is -5 otherwise.
            measures.add(new Double(Pi_bin));
            // When no bytes went out, the value stays 0 or -5 because the conversion only ran for
            // positive deltas.
            measures.add(new Double(Pi_bout));
            measures.add(new Double(Pi_bout_MB));
            measures.add(new Double(comp_ratio)); // should be good metric to display
            measures.add(new Double(Pi_compSavedBytes_MB));
            measures.add(new Double(compSavedPercent)); // should be good metric to display
            measures.add(new Double(Pi_dreq));
            measures.add(new Double(Pi_dresp));
            measures.add(new Double(Pi_dcon));
            measures.add(new Double(Pi_dses));
            measures.add(new Double(Pi_ereq));
            measures.add(new Double(Pi_econ));
            measures.add(new Double(Pi_eresp));
            // The abort counters are cumulative values as read, unlike the neighbouring Pi_* error
            // deltas.
            measures.add(new Double(cli_abrt));
            measures.add(new Double(srv_abrt));
            measures.add(new Double(Pi_wretr));
            measures.add(new Double(Pi_wredis));
            // These use the codes from getServerStatus (0 to 4) and getCheckStatus (0 to 13), with
            // -5 when unknown.
            measures.add(new Double(status));
            measures.add(new Double(check_status));
            measures.add(new Double(weight));
            measures.add(new Double(act));
            measures.add(new Double(bck));
            measures.add(new Double(chkfail));
            measures.add(new Double(chkdown));
            measures.add(new Double(downtime));

            // Called once per row, with that row's key and its complete list.
            addNewMeasure(key, measures);
        }


        // Stores the per-key table under this reportingName so the next call's lookup finds these
        // raw counters.
        prev_Hash_report.put(reportingName, prev_report);

    }

    /**
     * Bucket Info: Status: current up/down/nolb/maint status of server (“DOWN” if backend) (empty if frontend)
     * Description: The status is printed in the format OPEN/UP or DOWN for a server or one of the three special
     * statuses FULL, no LB (disabled) and MAINT. The information about what it going on can be found in the CSV
     * fields check_status, last_chk, last_agt, check_duration which provide respectively the detailed status of
     * the current check, and its previous result, the result of the last agent check, and the time in ms it took
     * to finish the last check.
     * @param statusText the status text from the report
     * @return the numeric status, or -5 if the text is missing or not recognized
     */
    public double getServerStatus (String statusText) {
        // Returns -5 for null, blank or unmatched text.
        double status = -5;
        if (statusText == null) return status;
        // Trimming first lets " UP " match, and lets whitespace-only text fall into the empty
        // check.
        statusText = statusText.trim();
        if (statusText.length() == 0) return status;

        // OPEN, UP and DOWN must match the whole trimmed text, ignoring case, so text with
        // anything after the word, such as "UP 1/3", matches none of them. NOLB and MAINT only
        // need to appear somewhere in the text, but that test is case-sensitive, so "maint" yields
        // -5.
        if (statusText.equalsIgnoreCase("OPEN"))
            status = 2;
        else if (statusText.equalsIgnoreCase("UP"))
            status = 1;
        else if (statusText.equalsIgnoreCase("DOWN"))
            status = 0;
        else if (statusText.contains("NOLB"))
            status = 3;
        else if (statusText.contains("MAINT"))
            status = 4;

        // The codes are OPEN 2, UP 1, DOWN 0, NOLB 3 and MAINT 4. Because the exact matches are
        // tested first, a text equal to "DOWN" is never tested for NOLB or MAINT.
        return status;
    }

    /**
     *Bucket: Info: Detailed status description for the current/last check of this server (empty if frontend).
     * Description: It can take the following forms (return code is reported in parenthesis when available):
     * <p>
     * <b>UNK</b> - unknown
     * <b>INI</b> - initializing
     * <p>
     * <b>SOCKERR</b> - socket error
     * <b>L4OK</b> - check passed on layer 4, no upper layers testing enabled
     * <b>L4TOUT</b> - layer 1-4 timeout
     * <b>L4CON</b> - layer 1-4 connection problem, for example
     * - “Connection refused” (tcp rst) or
     * - “No route to host” (icmp)
     * <p>
     * <b>L6OK</b> - check passed on layer 6
     * <b>L6TOUT</b> - layer 6 (SSL) timeout
     * <b>L6RSP</b> - layer 6 invalid response - protocol error
     * <p>
     * <b>L7OK</b> - check passed on layer 7
     * <b>L7OKC</b> - check conditionally passed on layer 7, for example 404 with disable-on-404
     * <b>L7TOUT</b> - layer 7 (HTTP/SMTP) timeout
     * <b>L7RSP</b> - layer 7 invalid response - protocol error
     * <b>L7STS</b> - layer 7 response error, for example HTTP 5xx
     *
     * @param statusText the check status text from the report
     * @return the numeric check status, or -5 if the text is missing or not recognized
     */
    public double getCheckStatus (String statusText) {
        // Returns -5 for null, blank or unmatched text.
        double checkStatus = -5;
        if (statusText == null) return checkStatus;
        // Surrounding spaces are removed before matching. Whitespace-only text returns -5 through
        // the length check.
        statusText = statusText.trim();
        if (statusText.length() == 0) return checkStatus;

        // Each code must equal the whole trimmed text, ignoring case. A suffix such as a return
        // code in brackets after "L7STS" therefore matches nothing and yields -5. The numbers run
        // 0 to 13 in the order tested, from UNK 0 to L7STS 13.
        if (statusText.equalsIgnoreCase("UNK"))
            checkStatus = 0;
        else if (statusText.equalsIgnoreCase("INI"))
            checkStatus = 1;
        else if (statusText.equalsIgnoreCase("SOCKERR"))
            checkStatus = 2;
        else if (statusText.equalsIgnoreCase("L4OK"))
            checkStatus = 3;
        else if (statusText.equalsIgnoreCase("L4TOUT"))
            checkStatus = 4;
        else if (statusText.equalsIgnoreCase("L4CON"))
            checkStatus = 5;
        else if (statusText.equalsIgnoreCase("L6OK"))
            checkStatus = 6;
        else if (statusText.equalsIgnoreCase("L6TOUT"))
            checkStatus = 7;
        else if (statusText.equalsIgnoreCase("L6RSP"))
            checkStatus = 8;
        else if (statusText.equalsIgnoreCase("L7OK"))
            checkStatus = 9;
        else if (statusText.equalsIgnoreCase("L7OKC"))
            checkStatus = 10;
        else if (statusText.equalsIgnoreCase("L7TOUT"))
            checkStatus = 11;
        else if (statusText.equalsIgnoreCase("L7RSP"))
            checkStatus = 12;
        else if (statusText.equalsIgnoreCase("L7STS"))
            checkStatus = 13;

        // Only one branch can match, so the result is either -5 or a single code from 0 to 13.
        return checkStatus;
    }

    /**
     * Only prints a fixed line. It does not build an HAProxyTest or call computeMeasures.
     */
    public static void main(String args[]) {
        System.out.println("Hello World!");
    }
}
