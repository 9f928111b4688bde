/*
 * Reports AppStream fleet capacity from CloudWatch metrics, together with fleet details from a
 * second source, as one measure row per resource and instance. The constructor registers the
 * namespace, service, Average statistics and the Fleet filter, then builds an AWSClientApiBase
 * from cInfo. For each "resource:instance" key, computeMeasures merges the getAWSMonitor values
 * with the state, fleet type, stacks, sessions and settings from wrkBase.getServiceData. It adds a
 * 13-value row with addNewMeasure and fills the four public ht_DD tables. AWSAppStreamTest_DD
 * reads those tables to upload detail lines, so computeMeasures must fill them before its methods
 * run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class AWSAppStreamTest extends AWSEc2CloudBase {

    private String nameSpace = "AWS/AppStream";

    /**
     * Maps each CloudWatch metric name to its statistic; it is filled once by the static block at
     * class load, before any constructor passes it to setTestMetrics.
     */
    private static Hashtable measureType = null;

    private String filterName = "Fleet";

    private String serviceName = "AppStream";

    /**
     * Built from cInfo in the constructor; computeMeasures asks it whether performance data is
     * wanted and, if so, for the per-fleet detail table.
     */
    AWSClientApiBase wrkBase = null;

    /**
     * The detail tables are keyed by "resource:instance" and hold stack names, the joined settings
     * string, connected sessions and not-connected sessions. AWSAppStreamTest_DD looks each one up
     * after dropping the first character of its own key and trimming, so the keys written here
     * must equal that remainder.
     */
    public Hashtable ht_DDStacks = new Hashtable();

    public Hashtable ht_DDState = new Hashtable();

    public Hashtable ht_DDConSesion = new Hashtable();

    public Hashtable ht_DDNotConSesion = new Hashtable();

    /**
     * Replaces all four detail tables with empty ones, dropping whatever the previous pass stored.
     */
    public void free() {

        ht_DDStacks = new Hashtable();

        ht_DDState = new Hashtable();

        ht_DDConSesion = new Hashtable();

        ht_DDNotConSesion = new Hashtable();
    }

    // Class Constructor
    public AWSAppStreamTest(String args[]) {
        super(args);
        this.isNewDynamicInfoTest = true;

        setTestMetrics(nameSpace, serviceName, measureType, filterName);
        wrkBase = new AWSClientApiBase(cInfo);
    }

    public void computeMeasures(Hashtable ht) {
        Hashtable ht_Metrics = null;
        Hashtable ht_EC2 = null;
        Hashtable ht_EC2_Metrics = null;
        String key = "";
        String temp_Key = "";
        Enumeration resourceList;
        Enumeration metricEnum;

        ArrayList lis_StateMetrics = null;

        ht_Metrics = getAWSMonitor();

        // Joins the trimmed reporting name and the service name with '#'; this key selects this
        // fleet group's entry in the client helper's service data.
        String service_Key = reportingName.trim() + "#" + this.serviceName;
        Hashtable ht_Temp = null;

        // Perfmon Performance Data Flag Value
        boolean isPerfMonPerformanceFlag = wrkBase.getPerformanceData();

        // When the flag is false, ht_Temp stays null, every fleet-detail value keeps its default,
        // and only CloudWatch values are reported.
        if (isPerfMonPerformanceFlag) {
            ht_Temp = wrkBase.getServiceData(service_Key);

        }

        // Without CloudWatch metrics the pass ends here, even if ht_Temp holds fleet details. The
        // detail tables then keep their previous contents, because they are only reset below.
        if ((ht_Metrics != null) && (ht_Metrics.size() != 0)) {
        } else {

            return;
        }

        // Fresh tables for each pass, so detail lines describe only fleets seen in this pass.
        ht_DDStacks = new Hashtable();
        ht_DDConSesion = new Hashtable();
        ht_DDNotConSesion = new Hashtable();
        ht_DDState = new Hashtable();

        if (ht_Metrics != null) {
            resourceList = ht_Metrics.keys();
            while (resourceList.hasMoreElements()) {
                temp_Key = (String) resourceList.nextElement();
                ht_EC2 = (Hashtable) ht_Metrics.get(temp_Key);

                // Perfmon-----------------------------------------------------------------------
                Hashtable ht_AppStream = (ht_Temp != null) ? (Hashtable) ht_Temp.get(temp_Key) : null;

                // Fleet details are looked up with the same resource key as the CloudWatch table.
                // A resource that is missing or empty in CloudWatch is still skipped here, so its
                // details are never reported.
                if ((ht_EC2 == null) || (ht_EC2.size() <= 0)) {
                    continue;
                }
                metricEnum = ht_EC2.keys();
                String instance_id = "";

                String process_Key = "";
                // Only instance ids present in the CloudWatch table are visited; details in
                // ht_AppStream for other ids are ignored.
                while (metricEnum.hasMoreElements()) {
                    instance_id = (String) metricEnum.nextElement();
                    key = "";
                    ht_EC2_Metrics = (Hashtable) ht_EC2.get(instance_id);
                    // Perfmon-----------------------------------------------------------------------
                    Hashtable ht_AppMetrics = null;
                    if (ht_AppStream != null) {

                        ht_AppMetrics = (Hashtable) ht_AppStream.get(instance_id);

                    }

                    // An instance is skipped only when both sources are empty. A fleet with
                    // details but no metric values still gets a row, with its capacities at -5
                    // unless zeroed below.
                    if ((ht_EC2_Metrics == null) || (ht_EC2_Metrics.size() == 0)) {
                        if ((ht_AppMetrics == null) || (ht_AppMetrics.size() == 0)) {
                            continue;
                        }
                    }
                    if (temp_Key != null && instance_id != null)
                        key = temp_Key + ":" + instance_id;

                    // -5 marks a capacity value that was not found; the block below decides when
                    // it becomes 0.
                    double ti_ActualCapacity = -5;

                    double ti_AvailableCapacity = -5;

                    double ti_CapacityUtilization = -5;

                    double ti_DesiredCapacity = -5;

                    double ti_InUseCapacity = -5;

                    double ti_PendingCapacity = -5;

                    double ti_RunningCapacity = -5;

                    double ti_InsufficientCapacityError = -5;

                    if (ht_EC2_Metrics != null && ht_EC2_Metrics.size() > 0) {
                        Enumeration et_EC2_Metrics = ht_EC2_Metrics.keys();
                        while (et_EC2_Metrics.hasMoreElements()) {
                            double temp_EC2_Metric_Val = -5;
                            String temp_EC2_MetricName = (String) et_EC2_Metrics.nextElement();
                            if (temp_EC2_MetricName == null) {
                                continue;
                            }
                            Double temp_val = (Double) (ht_EC2_Metrics.get(temp_EC2_MetricName));
                            if (temp_val != null) {
                                temp_EC2_Metric_Val = temp_val;
                            }

                            // Names match case-insensitively; other metric names are read but
                            // ignored.
                            if (temp_EC2_MetricName.equalsIgnoreCase("ActualCapacity")) {
                                ti_ActualCapacity = temp_EC2_Metric_Val;

                            } else if (temp_EC2_MetricName.equalsIgnoreCase("AvailableCapacity")) {
                                ti_AvailableCapacity = temp_EC2_Metric_Val;

                            } else if (temp_EC2_MetricName.equalsIgnoreCase("CapacityUtilization")) {
                                ti_CapacityUtilization = temp_EC2_Metric_Val;

                            } else if (temp_EC2_MetricName.equalsIgnoreCase("DesiredCapacity")) {
                                ti_DesiredCapacity = temp_EC2_Metric_Val;

                            } else if (temp_EC2_MetricName.equalsIgnoreCase("InUseCapacity")) {
                                ti_InUseCapacity = temp_EC2_Metric_Val;

                            } else if (temp_EC2_MetricName.equalsIgnoreCase("PendingCapacity")) {
                                ti_PendingCapacity = temp_EC2_Metric_Val;

                            } else if (temp_EC2_MetricName.equalsIgnoreCase("RunningCapacity")) {
                                ti_RunningCapacity = temp_EC2_Metric_Val;

                            } else if (temp_EC2_MetricName.equalsIgnoreCase("InsufficientCapacityError")) {
                                ti_InsufficientCapacityError = temp_EC2_Metric_Val;
                            }
                            temp_EC2_MetricName = null;
                            temp_val = null;
                        }
                    }
                    // Perfmon-----------------------------------------------------------------------

                    double ti_NoofConSessions = -5;

                    // Detail counts and codes default to -5 and text fields to "-", and keep those
                    // values when ht_AppMetrics is absent or lacks the key.
                    double ti_NoofNoConSessions = -5;

                    double ti_State = -5;

                    double ti_Fleet_Type = -5;

                    double ti_NoofStacks = -5;

                    String ti_CreatedTime = "-";

                    String ti_ImageName = "-";

                    String ti_DisconnectTimeout = "-";

                    String ti_IdleDisconnectTimeoutInSeconds = "-";

                    String ti_MaxUserDurationInSeconds = "-";

                    if ((ht_AppMetrics != null) && ht_AppMetrics.size() > 0) {

                        if (ht_AppMetrics.containsKey("State")) {
                            // The state text becomes 0 for STARTING, 1 for RUNNING and 2 for
                            // STOPPING or STOPPED; any other text leaves -5.
                            String temp_agentc_state = (String) ht_AppMetrics.get("State");
                            if (temp_agentc_state.equalsIgnoreCase("STARTING")) {
                                ti_State = 0;
                            } else if (temp_agentc_state.equalsIgnoreCase("RUNNING")) {
                                ti_State = 1;
                            } else if (temp_agentc_state.equalsIgnoreCase("STOPPING") || temp_agentc_state.equalsIgnoreCase("STOPPED")) {
                                ti_State = 2;
                            }

                        }

                        if (ht_AppMetrics.containsKey("FleetType")) {

                            String FleetType = (String) ht_AppMetrics.get("FleetType");

                            // ALWAYS_ON maps to 0 and ON_DEMAND to 1; anything else leaves -5.
                            if (FleetType.equalsIgnoreCase("ALWAYS_ON")) {
                                ti_Fleet_Type = 0;
                            } else if (FleetType.equalsIgnoreCase("ON_DEMAND")) {
                                ti_Fleet_Type = 1;
                            }

                        }
                        if (ht_AppMetrics.containsKey("Stacks")) {

                            ArrayList lis_Stack = (ArrayList) ht_AppMetrics.get("Stacks");

                            if (lis_Stack != null) {

                                int StackName = lis_Stack.size();
                                ti_NoofStacks = StackName;
                                // The list size becomes the measure, and the list itself is kept
                                // for the stacks detail; both session lists below follow the same
                                // pattern.
                                ht_DDStacks.put(key, lis_Stack);
                            }
                        }

                        if (ht_AppMetrics.containsKey("DisconnectTimeout")) {

                            // The three timeouts are stored as Integer and reported as text; a
                            // missing key leaves "-".
                            Integer DisconnectTimeout = (Integer) ht_AppMetrics.get("DisconnectTimeout");

                            ti_DisconnectTimeout = DisconnectTimeout.toString();
                        }

                        if (ht_AppMetrics.containsKey("IdleDisconnectTimeout")) {

                            Integer IdleDisconnectTimeout = (Integer) ht_AppMetrics.get("IdleDisconnectTimeout");

                            ti_IdleDisconnectTimeoutInSeconds = IdleDisconnectTimeout.toString();
                        }

                        if (ht_AppMetrics.containsKey("MaxUserDuration")) {

                            Integer MaxUserDurationInSeconds = (Integer) ht_AppMetrics.get("MaxUserDuration");

                            ti_MaxUserDurationInSeconds = MaxUserDurationInSeconds.toString();
                        }

                        if (ht_AppMetrics.containsKey("Connection")) {

                            ArrayList lis_ConSesion = (ArrayList) ht_AppMetrics.get("Connection");

                            if (lis_ConSesion != null) {

                                int ConSession = lis_ConSesion.size();
                                ti_NoofConSessions = ConSession;
                                ht_DDConSesion.put(key, lis_ConSesion);
                            }

                        }

                        if (ht_AppMetrics.containsKey("Not_Connected")) {

                            ArrayList lis_NoConSesion = (ArrayList) ht_AppMetrics.get("Not_Connected");

                            if (lis_NoConSesion != null) {

                                int NoConSession = lis_NoConSesion.size();
                                ti_NoofNoConSessions = NoConSession;
                                ht_DDNotConSesion.put(key, lis_NoConSesion);
                            }
                        }

                        if (ht_AppMetrics.containsKey("CreatedTime")) {

                            String CreatedTime = (String) ht_AppMetrics.get("CreatedTime");

                            if (CreatedTime != null)
                                ti_CreatedTime = CreatedTime;
                        }

                        if (ht_AppMetrics.containsKey("ImageName")) {

                            String ImageName = (String) ht_AppMetrics.get("ImageName");
                            if (ImageName != null)
                                ti_ImageName = ImageName;
                        }

                        // Fields are joined with "~!~" in this order: created time, max user
                        // duration, idle disconnect timeout, disconnect timeout, image name. With
                        // only MaxUserDuration=3600 and DisconnectTimeout=900 present, this gives
                        // "-~!~3600~!~-~!~900~!~-".
                        String Stat = ti_CreatedTime + "~!~" + ti_MaxUserDurationInSeconds + "~!~" + ti_IdleDisconnectTimeoutInSeconds
                                + "~!~" + ti_DisconnectTimeout + "~!~" + ti_ImageName;

                        ht_DDState.put(key, Stat);
                    }

                    // When desired capacity is above zero, missing counts are reported as 0 rather
                    // than -5; e.g. DesiredCapacity 2 with no PendingCapacity value reports
                    // pending as 0. CapacityUtilization, state and fleet type are never zeroed.
                    // When desired capacity is 0 or missing, every -5 stays.
                    if (ti_DesiredCapacity > 0) {

                        if (ti_ActualCapacity < 0) {
                            ti_ActualCapacity = 0;
                        }

                        if (ti_AvailableCapacity < 0) {
                            ti_AvailableCapacity = 0;
                        }

                        if (ti_InUseCapacity < 0) {
                            ti_InUseCapacity = 0;
                        }

                        if (ti_PendingCapacity < 0) {
                            ti_PendingCapacity = 0;
                        }

                        if (ti_RunningCapacity < 0) {
                            ti_RunningCapacity = 0;
                        }

                        if (ti_InsufficientCapacityError < 0) {
                            ti_InsufficientCapacityError = 0;
                        }

                        if (ti_NoofConSessions < 0) {
                            ti_NoofConSessions = 0;
                        }

                        if (ti_NoofNoConSessions < 0) {
                            ti_NoofNoConSessions = 0;
                        }

                        if (ti_NoofStacks < 0) {
                            ti_NoofStacks = 0;
                        }
                    }
                    // The row is positional with 13 values: state, fleet type, actual, available,
                    // in use, utilization, desired, pending, running, insufficient capacity
                    // errors, stacks, connected sessions, not-connected sessions.
                    lis_StateMetrics = new ArrayList();
                    lis_StateMetrics.add(new Double(ti_State));
                    lis_StateMetrics.add(new Double(ti_Fleet_Type));
                    lis_StateMetrics.add(new Double(ti_ActualCapacity));
                    lis_StateMetrics.add(new Double(ti_AvailableCapacity));
                    lis_StateMetrics.add(new Double(ti_InUseCapacity));
                    lis_StateMetrics.add(new Double(ti_CapacityUtilization));
                    lis_StateMetrics.add(new Double(ti_DesiredCapacity));
                    lis_StateMetrics.add(new Double(ti_PendingCapacity));
                    lis_StateMetrics.add(new Double(ti_RunningCapacity));
                    lis_StateMetrics.add(new Double(ti_InsufficientCapacityError));
                    lis_StateMetrics.add(new Double(ti_NoofStacks));
                    lis_StateMetrics.add(new Double(ti_NoofConSessions));
                    lis_StateMetrics.add(new Double(ti_NoofNoConSessions));

                    addNewMeasure(key, lis_StateMetrics);

                    ti_ActualCapacity = -5;

                    ti_AvailableCapacity = -5;

                    ti_CapacityUtilization = -5;

                    ti_DesiredCapacity = -5;

                    ti_InUseCapacity = -5;

                    ti_PendingCapacity = -5;

                    ti_RunningCapacity = -5;

                    ti_InsufficientCapacityError = -5;

                    ti_NoofNoConSessions = -5;

                    ti_NoofConSessions = -5;

                    key = "";
                    lis_StateMetrics = null;
                    instance_id = "";

                }
                metricEnum = null;
                temp_Key = "";
            }

            key = "";
            resourceList = null;
            ht_EC2 = null;
            temp_Key = "";
        }
        ht_Metrics = null;
    }

    /**
     * Runs one pass from the command line; computeMeasures never reads the table passed in.
     */
    public static void main(String args[]) {

        AWSAppStreamTest test = new AWSAppStreamTest(args);

        Hashtable ht = new Hashtable();
        test.computeMeasures(ht);

        ht = null;
        test = null;
    }

    static {

        // All eight CloudWatch metrics are requested with the Average statistic.
        if (measureType == null) {
            measureType = new Hashtable();

            measureType.put("ActualCapacity", "Average");

            measureType.put("AvailableCapacity", "Average");

            measureType.put("CapacityUtilization", "Average");

            measureType.put("DesiredCapacity", "Average");

            measureType.put("InUseCapacity", "Average");

            measureType.put("PendingCapacity", "Average");

            measureType.put("RunningCapacity", "Average");

            measureType.put("InsufficientCapacityError", "Average");

        }
    }
}
