/*
 * Reads the WAFV2 allowed, blocked and counted request values and reports them as one measure row
 * per resource and instance. The constructor passes the namespace, the service name, the statistic
 * table and a filter from the WAF_filter_Name parameter to setTestMetrics. computeMeasures then
 * walks the nested table from getAWSMonitor, keyed first by resource and then by instance id. It
 * hands each instance's three values to addNewMeasure under a "resource:instance" key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazonWAFTest extends AWSEc2CloudBase {
    private String nameSpace = "AWS/WAFV2";

    /**
     * Holds the statistic to request for each metric name. It is shared by all instances and
     * filled once by the static block at class load, so it is already populated when the
     * constructor hands it to setTestMetrics.
     */
    private static Hashtable measureType = null;

    private String filterName = "";

    private String serviceName = "WAFV2";

    // Class Constructor
    public AWSAmazonWAFTest(String args[]) {
        super(args);
        this.isNewDynamicInfoTest = true;

        filterName = getValueForParam("WAF_filter_Name");
        setTestMetrics(nameSpace, serviceName, measureType, filterName);
    }

    public void computeMeasures(Hashtable ht) {
        Hashtable ht_Metrics = null;
        Hashtable ht_WAF = null;
        Hashtable ht_WAF_Metrics = null;
        String key = "";
        String temp_Key = "";
        Enumeration resourceList;
        Enumeration metricEnum;

        ht_Metrics = getAWSMonitor();
        // A null or empty result is printed with the reporting name, and the pass ends with no
        // measures added.
        if ((ht_Metrics != null) && (ht_Metrics.size() != 0)) {
        } else {
            System.out.println(reportingName + " [" + "AWSAmazonWAFTest" + "] value : " + ht_Metrics);
            return;
        }

        if ((ht_Metrics != null) && (ht_Metrics.size() > 0)) {
            resourceList = ht_Metrics.keys();
            while (resourceList.hasMoreElements()) {
                temp_Key = (String) resourceList.nextElement();
                ht_WAF = (Hashtable) ht_Metrics.get(temp_Key);
                // A null table for one resource returns from the whole method, so resources
                // enumerated after it add no measures in this pass.
                if (ht_WAF == null) {
                    return;
                }
                metricEnum = ht_WAF.keys();
                String instance_id = "";
                String process_Key = "";

                while (metricEnum.hasMoreElements()) {
                    instance_id = (String) metricEnum.nextElement();
                    key = "";
                    // -5 marks a value that was not found and stays in the row when a metric name
                    // or its Double is absent; e.g. a table holding only AllowedRequests=12.0
                    // reports 12.0, -5, -5.
                    double ti_allowed_requests = -5;
                    double ti_blocked_requests = -5;
                    double ti_counted_requests = -5;

                    if (temp_Key != null) {
                        if (!instance_id.equalsIgnoreCase("")) {
                            process_Key = temp_Key + ":" + instance_id;
                        }
                    }
                    key = process_Key;
                    key = key.trim();
                    ht_WAF_Metrics = (Hashtable) ht_WAF.get(instance_id);

                    // An instance whose metric table is null or empty adds no row at all.
                    if ((ht_WAF_Metrics != null) && (ht_WAF_Metrics.size() != 0)) {
                        Enumeration et_Metrics = ht_WAF_Metrics.keys();
                        while (et_Metrics.hasMoreElements()) {
                            double temp_EC2_Metric_Val = -5;
                            String temp_EC2_MetricName = (String) et_Metrics.nextElement();
                            if (temp_EC2_MetricName == null)
                                continue;
                            Double temp_val = (Double) (ht_WAF_Metrics.get(temp_EC2_MetricName));
                            if (temp_val != null) {
                                temp_EC2_Metric_Val = temp_val;
                            }

                            // Names match case-insensitively; any other metric name is read but
                            // not stored.
                            if (temp_EC2_MetricName.equalsIgnoreCase("AllowedRequests")) {
                                ti_allowed_requests = temp_EC2_Metric_Val;
                            } else if (temp_EC2_MetricName.equalsIgnoreCase("BlockedRequests")) {
                                ti_blocked_requests = temp_EC2_Metric_Val;
                            } else if (temp_EC2_MetricName.equalsIgnoreCase("CountedRequests")) {
                                ti_counted_requests = temp_EC2_Metric_Val;
                            }
                            temp_EC2_MetricName = null;
                            temp_val = null;
                        }

                        // The row is positional: allowed, blocked, counted.
                        ArrayList lis_Metrics = new ArrayList<>();
                        lis_Metrics.add(new Double(ti_allowed_requests));
                        lis_Metrics.add(new Double(ti_blocked_requests));
                        lis_Metrics.add(new Double(ti_counted_requests));

                        addNewMeasure(key, lis_Metrics);
                        ti_allowed_requests = -5;
                        ti_blocked_requests = -5;
                        ti_counted_requests = -5;
                        key = "";
                        lis_Metrics = null;
                        instance_id = "";
                    }
                    ht_WAF_Metrics = null;
                }
                metricEnum = null;
                temp_Key = "";
            }

            key = "";
            resourceList = null;
            temp_Key = "";
            ht_WAF = null;
        }
        ht_Metrics = null;
    }

    /**
     * Runs one pass from the command line; computeMeasures never reads the table passed in.
     */
    public static void main(String args[]) {

        AWSAmazonWAFTest test = new AWSAmazonWAFTest(args);

        Hashtable ht = new Hashtable();
        test.computeMeasures(ht);

        ht = null;
        test = null;
    }

    static {

        // Each of the three metrics is requested as a Sum.
        if (measureType == null) {
            measureType = new Hashtable();

            measureType.put("AllowedRequests", "Sum");
            measureType.put("BlockedRequests", "Sum");
            measureType.put("CountedRequests", "Sum");

        }
    }
}
