/*
 * Reports container-inventory measures for a Docker host on each poll and keeps the tables behind
 * them for drill-down. computeMeasures fetches all, running, crashed and paused containers from
 * helper. It enriches the running ones with IP, pod and Kubernetes-derived component data, and
 * compares the full set with prev_tab from the previous poll to count added and removed
 * containers. Size and status parsers feed getLargestCounts and getMatchedContainers to find
 * containers over the size and age limits. The other methods read component-to-port mappings from
 * agent ini files and probe a container's ports through reflection to name its component.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.AgentLogger;
import com.eg.IniFile;
import com.eg.PortDiscovery;
import com.eg.apm.ContainerUtils;
import com.eg.apm.ContainerzServerTypeDecider;
import com.eg.apm.K8sSpecHandler;
import com.eg.apm.KubernetesAPI;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instance state carries prev_tab and first_time from one computeMeasures call to the next, so
 * added and removed counts only have meaning when the same instance serves consecutive polls.
 */
public class DockContainerStTest extends DockerBase {

    Hashtable tot_tabDD = new Hashtable(); // stores the total containers

    Hashtable run_tabDD = new Hashtable(); // stores the running containers

    Hashtable stop_tabDD = new Hashtable(); // stores the stopped containers

    /**
     * Unlike the other drill-down tables, longtimeDD and sizeDD are not reset at the start of
     * computeMeasures. They keep the last poll's matches until a new non-empty match replaces
     * them.
     */
    Hashtable longtimeDD = new Hashtable();

    // Long back crashed containers

    Hashtable sizeDD = new Hashtable(); // stores the size of containers >= limit

    Hashtable add_tab = new Hashtable(); // stores the added containers

    Hashtable rm_tab = new Hashtable(); // stores the removed containers

    Hashtable prev_tab = new Hashtable(); // stores the previous container

    // details

    Hashtable pause_tabDD = new Hashtable(); // paused containers

    /**
     * Stays true until a poll returns at least one container; while it is true, computeMeasures
     * reports a baseline instead of a diff.
     */
    boolean first_time = true;

    /**
     * Threshold in MB taken from size_limit_in_MB. It is kept as text and parsed on each poll by
     * getLargestCounts, where an unparsable value acts as 0.
     */
    public String size = "";

    /**
     * Age threshold in weeks taken from time_limit_in_Weeks, compared in the same way against the
     * ages from getStatusofContainers.
     */
    public String time_limit = "";

    /**
     * Defaults to true; the constructor turns it off for any configured value other than yes or
     * true.
     */
    public boolean showDDForTotal_Containers = true;

    public boolean showDDForStopped_Containers = true;

    public static Hashtable ht_containerAppTypes = new Hashtable();

    /**
     * Static, so it is shared by all instances in the JVM. It maps each enriched running container
     * id to its pod IP if present, else its own IP, else an empty string.
     */
    public static Hashtable ht_continerIdAndIpMap = new Hashtable();

    /**
     * Discovery timeout text from DiscTimeout. It is set only by getSelectedCompTypes and spliced
     * into the probe arguments of discoverComponent, so that method should run first.
     */
    String timeOut;

    /**
     * Recreated by each getSelectedCompTypes call. It gets the component name of every well-formed
     * AGENT_DISCOVERY line, including lines later skipped as NoDiscovery.
     */
    public ArrayList selectedServerTypeList;

    /**
     * Static map of container id to the start instant in epoch milliseconds from
     * getUptimeOfContainer. Only positive values are stored, and the map is passed to
     * ContainerzServerTypeDecider on each enrichment pass.
     */
    public static Hashtable ht_prevContainerUpTime = new Hashtable();

    private static ArrayList al_javaCompTypes = null;

    // component types that run on a Java runtime
    static {
        if (al_javaCompTypes == null) {
            al_javaCompTypes = new ArrayList();
            al_javaCompTypes.add("atlassian_confluence");
            al_javaCompTypes.add("glassfish_server");
            al_javaCompTypes.add("ibmwlp");
            al_javaCompTypes.add("ibm_was_server");
            al_javaCompTypes.add("jboss_as_server");
            al_javaCompTypes.add("jboss_server");
            al_javaCompTypes.add("jeus_server");
            al_javaCompTypes.add("java_virtual_machine");
            al_javaCompTypes.add("jetty_server");
            al_javaCompTypes.add("mule_esb");
            al_javaCompTypes.add("o9ias");
            al_javaCompTypes.add("oc4j_server");
            al_javaCompTypes.add("ora_app_server");
            al_javaCompTypes.add("tomcat_server");
            al_javaCompTypes.add("weblogic6x_server");
            al_javaCompTypes.add("weblogic_server");
            al_javaCompTypes.add("websphere_server");
            al_javaCompTypes.add("wildfly");
        }
    }

    /**
     * Reads the limits and drill-down switches from test parameters. A switch that is absent
     * (null) keeps its default of true, while any present value other than yes or true, in any
     * case, turns it off; for example no and 1 both disable it.
     */
    public DockContainerStTest(String args[]) {
        super(args);
        needAgentlessDD = true;
        // measureCount comes from the base class and also decides later whether the paused count
        // is appended as an eighth measure.
        setMeasureCount(measureCount);
        size = getValueForParam("size_limit_in_MB");
        time_limit = getValueForParam("time_limit_in_Weeks");
        String showTotal = getValueForParam("Show_Total_Containers_in_dd");
        if (showTotal != null) {
            if ((showTotal.equalsIgnoreCase("yes") || showTotal.equalsIgnoreCase("true")) == false)
                showDDForTotal_Containers = false;
            else
                showDDForTotal_Containers = true;
        }

        String showStopped = getValueForParam("Show_Stopped_Containers_in_dd");
        if (showStopped != null) {
            if ((showStopped.equalsIgnoreCase("yes") || showStopped.equalsIgnoreCase("true")) == false)
                showDDForStopped_Containers = false;
            else
                showDDForStopped_Containers = true;
        }

    }

    /**
     * Measures are always added in this order: total, running, stopped, added, removed, over-size,
     * long-crashed, and then paused only when measureCount is at least 8. Each reporting path sets
     * prev_tab from the current full table, and that becomes the baseline for the next added and
     * removed diff.
     */
    public void computeMeasures(Hashtable mes_tab) {
        // Resets this poll's drill-down tables so that drill-down only shows current data; sizeDD
        // and longtimeDD are left alone.
        tot_tabDD = new Hashtable();
        run_tabDD = new Hashtable();
        stop_tabDD = new Hashtable();
        add_tab = new Hashtable();
        rm_tab = new Hashtable();
        pause_tabDD = new Hashtable();

        // prepare a temp hashtable for every container

        Hashtable tot_tab = helper.getAllContainers();
        Hashtable run_tab = helper.getRunningContainers();
        Hashtable stop_tab = helper.getCrashedContainers();
        // Enrichment writes IP, pod and component fields into the running-container entries in
        // place. It returns that same table, or null when run_tab is null.
        Hashtable runningContainerDetails = updateRunningContainersIpDetails(
                run_tab, getRunningContainerInfo());
        Hashtable pause_tab = helper.getPausedContainers();
        if (AgentLogger.testLogger.isTraceEnabled()) {
            AgentLogger.testLogger.trace(
                    "{} computeMeasures() getAllContainers {} ", logDispStr,
                    tot_tab);
            AgentLogger.testLogger.trace(
                    "{} computeMeasures() getRunningContainers {} ",
                    logDispStr, runningContainerDetails);
            AgentLogger.testLogger.trace(
                    "{} computeMeasures() getCrashedContainers {} ",
                    logDispStr, stop_tab);
            AgentLogger.testLogger.trace(
                    "{} computeMeasures() getPausedContainers {} ",
                    logDispStr, pause_tab);

        }
        // With no baseline and no containers nothing is reported and first_time stays true, so the
        // next poll tries the baseline again.
        if (first_time) {
            if (tot_tab == null || (tot_tab != null && tot_tab.size() == 0)) {
                System.out.println(reportingName
                        + " [DockContainerStTest] first_time container details are not collected "
                        + new java.util.Date());
                return;
            }
        }

        // Defaulting the measures to -5
        double val_tab = -5;

        double val_runtab = -5;

        double val_stoptab = -5;

        double val_addtab = -5;

        double val_rmtab = -5;

        // Despite its name, val_stime holds the count of containers at or above the size limit,
        // which is the sixth measure.
        double val_stime = -5;

        double val_longTimeCrashed = -5;

        double remaining_measures = -5;

        // On the baseline poll, added and removed stay -5 because there is nothing to compare
        // with. A null source list likewise leaves its own measure at -5.
        if (first_time) {

            // take all the container details

            if (tot_tab != null) {
                val_tab = tot_tab.size();

                // clone all of them

                tot_tabDD = (Hashtable) tot_tab.clone();
                // below meas is created to display the containers which exceed
                // limit specified by user

                Hashtable sizes = getnotStartedContainer(tot_tab);

                // getnotStartedContainer normalizes sizes to MB, then getLargestCounts keeps those
                // at or over the limit. For example, limit 100 with sizes 150 and 50 keeps one, so
                // val_stime becomes 1.
                Hashtable large_sizes = getLargestCounts(size, sizes);
                if (large_sizes != null && large_sizes.size() > 0) {
                    val_stime = large_sizes.size();

                    sizeDD = getMatchedContainers(tot_tab, large_sizes);
                }

            }

            // running containers details

            if (runningContainerDetails != null) {
                val_runtab = runningContainerDetails.size();
                run_tabDD = (Hashtable) runningContainerDetails.clone();
            }
            if (stop_tab != null) {
                val_stoptab = stop_tab.size();
                stop_tabDD = (Hashtable) stop_tab.clone();
                // Only stopped containers whose status reads in weeks get an age, so longtime
                // counts those at or past time_limit weeks.
                Hashtable dbl_times = getStatusofContainers(stop_tab);

                Hashtable longtime = getLargestCounts(time_limit, dbl_times);
                if (longtime != null && longtime.size() > 0) {
                    val_longTimeCrashed = longtime.size();

                    longtimeDD = getMatchedContainers(stop_tab, longtime);
                }

            }
            // paused container details

            if (pause_tab != null) {
                remaining_measures = pause_tab.size();
                pause_tabDD = (Hashtable) pause_tab.clone();
            }
            ArrayList measures = new ArrayList();

            measures.add(new Double(val_tab));
            measures.add(new Double(val_runtab));
            measures.add(new Double(val_stoptab));

            measures.add(new Double(val_addtab));

            measures.add(new Double(val_rmtab));
            measures.add(new Double(val_stime));
            measures.add(new Double(val_longTimeCrashed));

            // The eighth measure exists only for tests configured with at least eight measures;
            // otherwise the paused count is computed but not reported.
            if (measureCount >= 8)
                measures.add(new Double(remaining_measures));

            addNewMeasure(measures);

            // Stores the baseline for the next poll's diff. It is a shallow clone, so the inner
            // per-container tables are shared with tot_tab.
            if (tot_tab != null)
                prev_tab = (Hashtable) tot_tab.clone();
            else
                prev_tab = null;
            first_time = false;
            return;
        }

        // if it is not the first time

        double total_dock = 0;
        double running_dock = 0;
        double stopped_dock = 0;
        double add_dock = 0;
        double rm_dock = 0;
        double size_dock = 0;
        double longtime_dock = 0;
        double paused_dock = 0;

        // A non-empty baseline allows a real diff; otherwise the else branch counts every current
        // container as newly added. Unlike the baseline poll, any measure whose list comes back
        // null is reported here as 0, not -5.
        if (prev_tab != null && prev_tab.size() > 0) {
            // check whether the containers are removed

            if (tot_tab == null || tot_tab.size() == 0) {
                // entire container details are removed

                double tottime = prev_tab.size();
                // Everything seen last time is reported as removed. For example, a baseline of 4
                // containers followed by an empty poll gives removed 4 and 0 for every other
                // measure. Apart from rm_tab, the drill-down tables stay empty from the reset
                // above.
                ArrayList measures = new ArrayList();

                measures.add(new Double(total_dock));
                measures.add(new Double(running_dock));
                measures.add(new Double(stopped_dock));

                measures.add(new Double(add_dock));

                measures.add(new Double(tottime));
                measures.add(new Double(size_dock));
                measures.add(new Double(longtime_dock));

                if (measureCount >= 8)
                    measures.add(new Double(paused_dock));

                addNewMeasure(measures);

                // rm_tab gets the whole previous table and prev_tab becomes empty or null, so the
                // next poll takes the no-baseline branch.
                rm_tab = (Hashtable) prev_tab.clone();
                if (tot_tab != null)
                    prev_tab = (Hashtable) tot_tab.clone();
                else
                    prev_tab = null;

                return;

            } else {
                total_dock = tot_tab.size();
                // below meas is created to display the containers which
                // exceed limit specified by user

                Hashtable sizes = getnotStartedContainer(tot_tab);

                Hashtable large_sizes = getLargestCounts(size, sizes);
                if (large_sizes != null && large_sizes.size() > 0) {
                    size_dock = large_sizes.size();
                    sizeDD = getMatchedContainers(tot_tab, large_sizes);
                }

                // running containers details

                if (runningContainerDetails != null)
                    running_dock = runningContainerDetails.size();
                if (stop_tab != null) {
                    stopped_dock = stop_tab.size();
                    Hashtable dbl_times = getStatusofContainers(stop_tab);

                    Hashtable longtime = getLargestCounts(time_limit,
                            dbl_times);
                    if (longtime != null && longtime.size() > 0) {
                        longtime_dock = longtime.size();

                        longtimeDD = getMatchedContainers(stop_tab, longtime);
                    }

                }

                if (pause_tab != null)
                    paused_dock = pause_tab.size();

                // Keys in the baseline but not in the current table are removed containers. For
                // example, a baseline of {a,b,c} and a current table of {b,c,d} give removed 1 (a)
                // here and added 1 (d) in the loop below. rm_tab keeps the previous detail tables
                // for drill-down.
                Enumeration enume = prev_tab.keys();
                while (enume.hasMoreElements()) {
                    String rmstr = (String) enume.nextElement();
                    if (!tot_tab.containsKey(rmstr)) {
                        rm_dock = rm_dock + 1;
                        Hashtable bmps = (Hashtable) prev_tab.get(rmstr);
                        rm_tab.put(rmstr, bmps);
                    }
                }

                // Second pass over the current table; keys absent from the baseline are new
                // containers, stored with their current details for drill-down.
                Enumeration enume2 = tot_tab.keys();
                while (enume2.hasMoreElements()) {
                    String ms = (String) enume2.nextElement();
                    if (!prev_tab.containsKey(ms)) {
                        add_dock = add_dock + 1;
                        Hashtable mf = (Hashtable) tot_tab.get(ms);
                        add_tab.put(ms, mf);
                    }
                }

            }

        } else {
            // this condition is for prev tab null or size 0, means the
            // details were not collected for last iteration, some fail

            if (tot_tab != null && tot_tab.size() >= 0) {
                // The size check always holds, so this branch runs whenever the current table is
                // non-null; a null table sends every measure as 0.
                total_dock = tot_tab.size();
                // below meas is created to display the containers which
                // exceed limit specified by user

                Hashtable sizes = getnotStartedContainer(tot_tab);

                Hashtable large_sizes = getLargestCounts(size, sizes);
                if (large_sizes != null && large_sizes.size() > 0) {
                    size_dock = large_sizes.size();
                    sizeDD = getMatchedContainers(tot_tab, large_sizes);
                }

                // running containers details

                if (runningContainerDetails != null)
                    running_dock = runningContainerDetails.size();
                if (stop_tab != null) {
                    stopped_dock = stop_tab.size();
                    Hashtable dbl_times = getStatusofContainers(stop_tab);

                    Hashtable longtime = getLargestCounts(time_limit,
                            dbl_times);
                    if (longtime != null && longtime.size() > 0) {
                        longtime_dock = longtime.size();

                        longtimeDD = getMatchedContainers(stop_tab, longtime);
                    }

                }

                if (pause_tab != null)
                    paused_dock = pause_tab.size();

                // Without a baseline every current container counts as added. For example, 5
                // containers after a failed previous poll report added 5 and removed 0.
                add_dock = tot_tab.size();
                add_tab = (Hashtable) tot_tab.clone();
            }
        }

        // Shallow clones, so clearing them in freeTest leaves prev_tab and the fetched tables
        // intact while the inner entries stay shared.
        if (tot_tab != null)
            tot_tabDD = (Hashtable) tot_tab.clone();
        if (runningContainerDetails != null)
            run_tabDD = (Hashtable) runningContainerDetails.clone();

        if (stop_tab != null)
            stop_tabDD = (Hashtable) stop_tab.clone();

        if (pause_tab != null)
            pause_tabDD = (Hashtable) pause_tab.clone();

        ArrayList measures = new ArrayList();
        measures.add(new Double(total_dock));
        measures.add(new Double(running_dock));
        measures.add(new Double(stopped_dock));
        measures.add(new Double(add_dock));
        measures.add(new Double(rm_dock));
        measures.add(new Double(size_dock));
        measures.add(new Double(longtime_dock));

        if (measureCount >= 8)
            measures.add(new Double(paused_dock));

        addNewMeasure(measures);

        // A null current table leaves prev_tab null, so the following poll takes the no-baseline
        // path.
        if (tot_tab != null)
            prev_tab = (Hashtable) tot_tab.clone();
        else
            prev_tab = null;

    }

    // data drill down
    public void freeTest() {
        // Clears only this poll's drill-down tables. prev_tab, sizeDD and longtimeDD are
        // untouched, so the next diff still has its baseline.
        tot_tabDD.clear();
        run_tabDD.clear();
        stop_tabDD.clear();
        add_tab.clear();
        rm_tab.clear();
        pause_tabDD.clear();
    }

    /**
     * Merges Kubernetes spec and server-type results into the detail tables of
     * runningContainerInfo, changing them in place and returning the same table. The second table
     * is keyed by container id with fields such as IPAddress, StartedAt and PodIPAddr. When it is
     * null or empty, the first table comes back unchanged and the static maps are not updated.
     */
    public Hashtable updateRunningContainersIpDetails(
            Hashtable runningContainerInfo, Hashtable runningContIpDetails) {
        if (runningContainerInfo == null)
            return null;
        if (runningContIpDetails == null
                || runningContIpDetails.size() == 0) {
            return runningContainerInfo;
        }

        Hashtable containerPidMap = null;
        // Starts empty and is passed to the pid lookup, then logged and handed to
        // decideServerDetails; the pid table itself is only logged.
        Hashtable containerIdWithHostProcessArgsMap = new Hashtable();

        containerPidMap = helper
                .getPidForContainer(containerIdWithHostProcessArgsMap);
        AgentLogger.testLogger.debug(
                "{} Container Id with Pid table : {} ", logDispStr,
                containerPidMap);
        AgentLogger.testLogger.info(
                "{} containerIdWithHostProcessArgsMap  : {} ", logDispStr,
                containerIdWithHostProcessArgsMap);
        KubernetesAPI k8sAPI = KubernetesAPI.createInstance();
        // serviceKey joins reportingName and portNo and goes to both spec discovery and the
        // server-type decision.
        String serviceKey = reportingName + ":" + portNo;
        ContainerUtils.discoverSpecInfo(k8sAPI, runningContIpDetails,
                serviceKey);

        // filter out based on the K8s Spec Info.
        ConcurrentHashMap sortListedSpecInfo = new ConcurrentHashMap(
                runningContIpDetails);
        // Filtering works on a concurrent copy, so entries it drops stay in runningContIpDetails.
        // Only containers left in sortListedSpecInfo later get their component type, port, service
        // and namespace copied.
        K8sSpecHandler.getInstance()
                .filterOutWithSpecInfo(sortListedSpecInfo);
        AgentLogger.testLogger.info(
                "{} updateRunningContainersIpDetails() After filtering spec info - sortListedSpecInfo: {} ",
                logDispStr, sortListedSpecInfo);

        ContainerzServerTypeDecider.decideServerDetails(sortListedSpecInfo,
                k8sAPI, ht_prevContainerUpTime, "docker",
                containerIdWithHostProcessArgsMap, serviceKey);

        // putAll writes the decided entries back over the originals without removing the
        // filtered-out ones, so later lookups by container id see decided data where it exists.
        runningContIpDetails.putAll(sortListedSpecInfo);
        AgentLogger.testLogger.debug(
                "{} updateRunningContainersIpDetails() ht_runningContIpDetails {} ",
                logDispStr, runningContIpDetails);

        // Any exception in the loop is logged and ends the loop. Containers after the failing one
        // are then left unenriched, but the table is still returned.
        try {

            Enumeration keys = runningContainerInfo.keys();
            String cont_id = null;
            Hashtable h = null;
            while (keys.hasMoreElements()) {
                cont_id = (String) keys.nextElement();
                if (cont_id == null)
                    continue;
                h = (Hashtable) runningContainerInfo.get(cont_id);
                if (h == null)
                    continue;
                Hashtable ipDetails = null;
                if (runningContIpDetails != null) {
                    ipDetails = (Hashtable) runningContIpDetails.get(cont_id);
                }
                // Every field defaults to empty, so a missing key leaves an empty value;
                // containerIp stays empty unless a non-blank IP or pod IP is found.
                String ip = "";
                String comp_type = "";
                String Container_AppPort = "";
                String podNameSpace = "";
                String serviceName = "";
                ArrayList containerExposedPorts = null;
                ArrayList containerAppCMD = null;
                ArrayList containerEnv = null;
                String containerImg = "";
                String containerIp = "";
                String podName = "";
                // Holds a start instant in epoch milliseconds, or 0 when StartedAt is absent or
                // unparsable.
                long currContainerUptime = 0;

                String startTime = "", handlerTest = "";
                if (ipDetails != null) {
                    if (ipDetails.containsKey("IPAddress")) {
                        ip = (String) ipDetails.get("IPAddress");
                        if (ip != null) {
                            h.put("Container_IP", ip);
                            if (ip.trim().length() > 0)
                                containerIp = ip;
                        }
                    }

                    if (ipDetails.containsKey("StartedAt")) {
                        startTime = (String) ipDetails.get("StartedAt");
                        if (startTime != null) {
                            currContainerUptime = getUptimeOfContainer(
                                    startTime);
                        }
                        System.out.println(
                                reportingName + " [DockContainerStTest] "
                                        + "currContainerUptime ="
                                        + currContainerUptime + "\tstartTime = "
                                        + startTime);
                    }

                    // A non-blank pod IP overrides the container IP in containerIp, so
                    // ht_continerIdAndIpMap prefers the pod address.
                    if (ipDetails.containsKey("PodIPAddr")) {
                        String podIp = (String) ipDetails.get("PodIPAddr");
                        if (podIp != null) {
                            h.put("PodIPAddr", podIp);
                            // fall back to the pod IP when the container has no IP of its own
                            if (ip == null || ip.length() <= 0)
                                h.put("IPAddress", podIp);
                            if (podIp.trim().length() > 0)
                                containerIp = podIp;
                        }
                    }

                    if (ipDetails.containsKey("podName")) {
                        podName = (String) ipDetails.get("podName");
                        if (podName != null) {
                            h.put("podName", podName);
                        }
                    }

                    if (ipDetails.containsKey("ContainerPort")) {
                        containerExposedPorts = (ArrayList) ipDetails
                                .get("ContainerPort");

                    }
                    if (ipDetails.containsKey("ContainerAppStartCmd")) {
                        containerAppCMD = (ArrayList) ipDetails
                                .get("ContainerAppStartCmd");
                    }
                    if (ipDetails.containsKey("ContainerEnv")) {
                        containerEnv = (ArrayList) ipDetails
                                .get("ContainerEnv");
                    }
                    if (ipDetails.containsKey("ContainerImage")) {
                        containerImg = (String) ipDetails
                                .get("ContainerImage");
                        if (containerImg != null) {
                            h.put("ContainerImage", containerImg);
                        }
                    }

                }

                System.out.println(reportingName
                        + " DockContainerStTest sortListedSpecInfo : "
                        + sortListedSpecInfo + " containerId=>" + cont_id);
                // Component fields are copied only for containers that survived spec filtering.
                if (sortListedSpecInfo.containsKey(cont_id)) {
                    if (ipDetails.containsKey("Comp_type")) {
                        comp_type = (String) ipDetails.get("Comp_type");
                    }

                    if (ipDetails.containsKey("Container_AppPort")) {
                        Container_AppPort = (String) ipDetails
                                .get("Container_AppPort");
                    }

                    if (ipDetails.containsKey("serviceName")) {
                        serviceName = (String) ipDetails.get("serviceName");
                    }

                    if (ipDetails.containsKey("nameSpace")) {
                        podNameSpace = (String) ipDetails.get("nameSpace");
                    }

                    System.out.println(reportingName
                            + " DockContainerStTest containerId : " + cont_id
                            + " componentType : " + comp_type
                            + " containerAppPort : " + Container_AppPort);

                    if (h != null) {
                        if (podNameSpace != null)
                            h.put("nameSpace", podNameSpace);
                        if (comp_type != null)
                            h.put("Comp_type", comp_type);
                        if (Container_AppPort != null)
                            h.put("Container_AppPort", Container_AppPort);
                        if (Container_AppPort != null)
                            h.put("serviceName", serviceName);

                        ContainerUtils.updateEgPayloadData(h, ipDetails);
                    }
                }

                // Only positive start instants are stored, keyed by container id in a static map,
                // so they outlive this poll and are visible to every instance.
                if (currContainerUptime > 0)
                    ht_prevContainerUpTime.put(cont_id,
                            new Long(currContainerUptime));
                // containerIp is never null here, so every running container processed gets an
                // entry, possibly an empty string.
                if (containerIp != null)
                    ht_continerIdAndIpMap.put(cont_id, containerIp);
                System.out.println(
                        reportingName + " DockContainerStTest ht_data : " + h);

            }
        } catch (Exception e) {
            AgentLogger.testLogger.warn(
                    "{} updateRunningContainersIpDetails() Exception : ",
                    logDispStr, e);
        }
        return runningContainerInfo;
    }

    /**
     * Names the component in one container by probing its candidate ports. agentDiscoveryDetails
     * maps a container id to a table from candidate key to [server, port]. Each candidate is
     * probed, and the text before ':' in a result entry becomes compType. Later candidates
     * overwrite earlier matches, and Hashtable order is unspecified, so with several hits any one
     * may win. Null comes back when the id is absent or nothing matched.
     */
    public String discoverComponent(Hashtable agentDiscoveryDetails,
            String ip_addr, String cont_id) {
        String compType = null;

        if (agentDiscoveryDetails.containsKey(cont_id)) {
            Hashtable countPorts = (Hashtable) agentDiscoveryDetails
                    .get(cont_id);

            PortDiscovery pd = new PortDiscovery();

            if (countPorts != null) {

                int count = countPorts.size();

                Enumeration en = countPorts.keys();
                while (en.hasMoreElements()) {
                    String key = (String) en.nextElement();
                    String[] result = { "" };
                    if (key == null)
                        continue;
                    ArrayList discoveryDetails = (ArrayList) countPorts
                            .get(key);
                    if (discoveryDetails != null
                            && discoveryDetails.size() >= 2) {
                        String server = (String) discoveryDetails.get(0);
                        String container_port = (String) discoveryDetails
                                .get(1);

                        // count is the size of the candidate table, so a single candidate with at
                        // least two detail values returns its key without probing; a malformed
                        // single candidate yields null.
                        if (count == 1) {
                            return key;

                        } else if (server
                                .equalsIgnoreCase("PortDiscovery")) {
                            // The built-in PortDiscovery is called directly. Other server names
                            // are loaded as classes under com.eg and run through reflection with
                            // the same argument string and discovery flags.
                            result = pd.startTest("-timeout " + timeOut + " "
                                    + "-server" + " " + key + " "
                                    + "-hostIp" + " " + ip_addr + " "
                                    + "-hostName" + " " + ip_addr + " "
                                    + "-port" + " " + container_port
                                    + " -fromAgentDiscovery true -isPortBased true -isNonPortBased true -isDependencyBased false");
                        }

                        else {
                            server = "com.eg." + server;

                            String args = ("-timeout " + timeOut + " "
                                    + "-server" + " " + key + " "
                                    + "-hostIp" + " " + ip_addr + " "
                                    + "-hostName" + " " + ip_addr + " "
                                    + "-port" + " " + container_port);
                            args = args
                                    + " "
                                    + " -fromAgentDiscovery true -isPortBased true -isNonPortBased true -isDependencyBased false";

                            result = loadDiscoverClass(
                                    new String[] { server, args });

                        }
                        // Index 0 is skipped, and only the first non-null entry after it is
                        // examined. For example, a result of {"", "tomcat_server:8080"} gives
                        // tomcat_server, while an entry with no ':' or one at index 0 yields
                        // nothing.
                        if (result != null && result.length >= 2) {
                            for (int i = 1; i < result.length; i++) {
                                String val = result[i];
                                if (val != null) {
                                    if (val.indexOf(":") > 0) {
                                        compType = val.substring(0,
                                                val.indexOf(":"));

                                    }
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        }
        return compType;

    }

    /**
     * args[0] is a fully qualified class name with a public no-argument constructor, and args[1]
     * is the argument string. Because a String[] is passed where Method.invoke expects Object...,
     * its one element becomes the only argument, so startTest receives args[1] itself. Any
     * failure, including a missing class or a return that is not a String[], leaves {""}, which
     * discoverComponent treats as no match.
     */
    public String[] loadDiscoverClass(String[] args) {
        Object obj = null;
        String[] result = { "" };
        try {
            Class discClass = Class.forName(args[0]);
            obj = discClass.newInstance();
            Method tests = findDiscoverMethod(discClass);
            if (tests != null) {

                result = (String[]) tests.invoke(obj,
                        new String[] { args[1] });
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * getMethods covers public methods, including inherited ones, and the first one named
     * startTest is taken; if a class overloads it, which one comes first is not defined.
     */
    public Method findDiscoverMethod(Class client_class) {
        try {
            Method m[] = client_class.getMethods();
            for (int i = 0; i < m.length; i++) {
                if (((Method) m[i]).getName().equals("startTest")) {
                    return (Method) m[i];
                }
            }
            return null;
        } catch (Exception e) {
            System.out.println(
                    "Exception Occured in DockeContainerStTest.findDiscoverMethod():"
                            + e.toString());
            return null;
        }
    }

    /**
     * Builds a table from the CONTAINER_PROCESS_MAPPING section of eg_tests.ini, keyed by
     * lowercased group name, with value [component, list of ports]. Agentless components and an
     * empty section give null. Each line needs '=' after its first character and a ',' after that.
     * For example, X=grp,abc -port 80:443 gives grp -> [X, [80, 443]].
     */
    public Hashtable getSelectedCompApplication() {

        System.out.println(
                "DockContainerStTest isItAgentLessComp ==> " + isItAgentLessComp);

        if (isItAgentLessComp) {
            return null;
        }
        IniFile ini = new IniFile(
                EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        String key_name = "CONTAINER_PROCESS_MAPPING";
        String string_ForDelimiter = "=";

        String[] mappingLines = ini.getLinesUnderSubject(key_name);

        if (mappingLines == null || mappingLines.length == 0)
            return null;
        Hashtable groupDetailsTable = new Hashtable();
        for (int i = 0; i < mappingLines.length; i++) {
            String s = mappingLines[i];

            if (s == null || s.length() == 0)
                continue;

            if (s == null || s.indexOf(string_ForDelimiter) <= 0)
                continue;
            String portString = "-port";
            int ind = s.indexOf(string_ForDelimiter);
            ArrayList list = new ArrayList();
            String comp = s.substring(0, ind);

            String groupName = s.substring(ind + 1, s.indexOf(","));
            // The port text is everything after the first -port, matched case-insensitively; ports
            // joined by ':' are split into separate entries.
            String portNumbers = s
                    .substring(s.toLowerCase().indexOf("-port") + portString
                            .length());

            if (groupName == null && (portNumbers == null
                    || portNumbers.equalsIgnoreCase("null")))
                continue;

            portNumbers = portNumbers.trim();
            ArrayList ports = new ArrayList();
            // A port text of null gives an empty port list, and a later line with the same group
            // replaces the earlier one in the table.
            if (!portNumbers.equalsIgnoreCase("null")) {
                if (portNumbers.indexOf(":") > 0) {
                    StringTokenizer str_port = new StringTokenizer(portNumbers,
                            ":");
                    while (str_port.hasMoreTokens()) {
                        String temp = str_port.nextToken();
                        if (temp != null)
                            ports.add(temp);

                    }
                } else {
                    ports.add(portNumbers);
                }
            }
            ArrayList details = new ArrayList(2);
            details.add(comp);
            details.add(ports);

            groupDetailsTable.put(groupName.toLowerCase(), details);
        }
        return groupDetailsTable;

    }

    /**
     * Reads the AGENT_DISCOVERY lines from eg_agentTests.ini and the DiscTimeout setting into
     * timeOut, which discoverComponent needs. It then rebuilds selectedServerTypeList through
     * getComponentWithPort. For agentless components it returns null and sets neither value.
     */
    public Hashtable getSelectedCompTypes() {
        // returns the hashtable keyed by port with the component types
        // configured for it

        if (isItAgentLessComp) {
            return null;
        }
        IniFile ini = new IniFile(EgInstallInfo.getInstallDir()
                + "/agent/config/eg_agentTests.ini");
        String key_name = "AGENT_DISCOVERY";
        String[] groups = ini.getLinesUnderSubject(key_name);
        timeOut = ini.getValue("AGENT_SETTINGS", "DiscTimeout");
        ArrayList group_array = new ArrayList(Arrays.asList(groups));
        selectedServerTypeList = new ArrayList();
        return getComponentWithPort(group_array);

    }

    /**
     * Returns a table from port to (component -> [discovery type, full port text]). Blank lines,
     * lines starting with format (any case) or #, and lines without '=' after the first character
     * are skipped. Lines whose type is NoDiscovery or whose port text is null are skipped after
     * their component is listed. For example, tomcat_server=PortDiscovery,x -port 8080:8443 puts
     * tomcat_server -> [PortDiscovery, 8080:8443] under both 8080 and 8443.
     */
    private Hashtable getComponentWithPort(ArrayList group_array) {
        if (group_array == null || group_array.size() == 0)
            return null;
        Hashtable containerValues = new Hashtable();

        for (int i = 0; i < group_array.size(); i++) {
            String s = (String) group_array.get(i);
            if (s == null || s.length() == 0)
                continue;

            if (s.toLowerCase().startsWith("format"))
                continue;
            if (s.startsWith("#"))
                continue;
            if (s == null || s.indexOf("=") <= 0)
                continue;
            String portString = "-port";
            int ind = s.indexOf("=");
            ArrayList list = new ArrayList();
            String comp = s.substring(0, ind);
            selectedServerTypeList.add(comp);

            String discoveryType = s.substring(ind + 1, s.indexOf(","));
            String portNumbers = s
                    .substring(s.toLowerCase().indexOf("-port") + portString
                            .length());

            if (discoveryType == null
                    || discoveryType.equalsIgnoreCase("NoDiscovery")
                    || portNumbers == null
                    || portNumbers.equalsIgnoreCase("null"))
                continue;

            portNumbers = portNumbers.trim();
            if (portNumbers.indexOf(":") > 0) {
                StringTokenizer str_port = new StringTokenizer(portNumbers,
                        ":");
                while (str_port.hasMoreTokens()) {
                    String temp = str_port.nextToken();
                    if (temp == null)
                        continue;
                    // An existing inner table for the port is reused, so several components on the
                    // same port build up under it; a component repeated for one port keeps only
                    // its last entry.
                    if (containerValues.containsKey(temp)) {
                        Hashtable h = (Hashtable) containerValues.get(temp);
                        if (h == null)
                            h = new Hashtable();
                        ArrayList arr_temp = new ArrayList(2);
                        arr_temp.add(discoveryType);
                        arr_temp.add(portNumbers);
                        h.put(comp, arr_temp);
                        containerValues.put(temp, h);
                    } else {
                        Hashtable h = new Hashtable();

                        ArrayList arr_temp = new ArrayList(2);
                        arr_temp.add(discoveryType);
                        arr_temp.add(portNumbers);
                        h.put(comp, arr_temp);
                        containerValues.put(temp, h);
                    }
                }
            } else {
                if (containerValues.containsKey(portNumbers)) {
                    Hashtable h = (Hashtable) containerValues.get(portNumbers);

                    if (h == null)
                        h = new Hashtable();
                    ArrayList arr_temp = new ArrayList(2);
                    arr_temp.add(discoveryType);
                    arr_temp.add(portNumbers);
                    h.put(comp, arr_temp);
                    containerValues.put(portNumbers, h);
                } else {
                    Hashtable h = new Hashtable();

                    ArrayList arr_temp = new ArrayList(2);
                    arr_temp.add(discoveryType);
                    arr_temp.add(portNumbers);
                    h.put(comp, arr_temp);
                    containerValues.put(portNumbers, h);
                }
            }
        }
        return containerValues;
    }

    /**
     * Converts each container's Size text to megabytes, keyed by container id; entries with no
     * Size key or fewer than two tokens map to 0. Only the digit characters of the first token are
     * kept before parsing. The second token names the unit: b is divided by 1048576, kb by 1024,
     * gb is multiplied by 1024, and anything else, such as mb, is taken as is. For example, 512 kB
     * gives 0.5 and 2 GB gives 2048.
     */
    public Hashtable getnotStartedContainer(Hashtable tt) {
        Hashtable sizes = new Hashtable();
        Enumeration enum_tt = tt.keys();
        while (enum_tt.hasMoreElements()) {
            String val = (String) enum_tt.nextElement();

            Hashtable htable = (Hashtable) tt.get(val);
            double size = 0;
            if (htable.containsKey("Size")) {
                String str = (String) htable.get("Size");
                StringTokenizer str_tok = new StringTokenizer(str);
                if (str_tok.countTokens() >= 2) {
                    String size_number = str_tok.nextToken().trim();

                    try {

                        String temp = "";
                        if (size_number != null && size_number.length() > 0) {
                            for (int i = 0; i < size_number
                                    .length(); i++) {
                                if (Character
                                        .isDigit(size_number.charAt(i)) == true) {
                                    temp = temp + size_number.charAt(i);
                                }
                            }
                            size_number = temp;

                        }

                        // A first token with no digits leaves an empty string, so parsing fails,
                        // the trace is printed and the size stays 0 before the unit is applied.
                        size = Double.parseDouble(size_number);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    String size_string = str_tok.nextToken().toLowerCase()
                            .trim();
                    if (size_string.equalsIgnoreCase("b")) {
                        size = size / (1024 * 1024);
                    }
                    if (size_string.equalsIgnoreCase("kb")) {
                        size = size / 1024;
                    }

                    if (size_string.equalsIgnoreCase("gb")) {
                        size = size * 1024;
                    }
                }
            }
            sizes.put(val, new Double(size));
        }
        return sizes;
    }

    /**
     * Returns container id -> age in weeks for entries whose Status has at least four tokens with
     * weeks as the fourth; for example, Exit 0 2 weeks ago records 2.0. The third token is parsed
     * as an integer; if it is not a number, the age is 1 only when the text contains about an hour
     * ago. Statuses in other units, such as days or months, get no entry.
     */
    public Hashtable getStatusofContainers(Hashtable tt) {
        Hashtable stat = new Hashtable();
        Enumeration enum_tt = tt.keys();
        while (enum_tt.hasMoreElements()) {
            String val = (String) enum_tt.nextElement();

            Hashtable htable = (Hashtable) tt.get(val);
            double size = 0;
            if (htable.containsKey("Status")) {
                String str = (String) htable.get("Status");
                StringTokenizer str_tok = new StringTokenizer(str);
                if (str_tok.countTokens() >= 4) {
                    // Exit 0 2 weeks ago or About an hour ago
                    str_tok.nextToken();
                    str_tok.nextToken();
                    String size_number = str_tok.nextToken().trim();
                    String size_string = str_tok.nextToken().toLowerCase()
                            .trim();

                    try {
                        size = Integer.parseInt(size_number);

                    } catch (Exception ex) {
                        if (str.toLowerCase()
                                .indexOf("about an hour ago") >= 0) {
                            size = 1d;
                        }
                    }

                    if (size_string.equalsIgnoreCase("weeks")) {
                        stat.put(val, new Double(size));
                    }
                }
            }
        }
        return stat;

    }

    /**
     * Keeps the entries whose Double value is at least the parsed limit; for example, limit 2 with
     * ages {a: 3.0, b: 1.0} keeps only a. An unparsable or null limit prints a trace and falls
     * back to 0, so every non-negative value passes.
     */
    public Hashtable getLargestCounts(String limit, Hashtable sizes) {
        Hashtable stat = new Hashtable();
        double limit_size = 0;
        try {
            limit_size = Double.parseDouble(limit);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        double size = 0;
        Enumeration enum_sizes = sizes.keys();
        while (enum_sizes.hasMoreElements()) {
            String val = (String) enum_sizes.nextElement();
            double size_val = ((Double) sizes.get(val)).doubleValue();

            if (size_val >= limit_size) {

                stat.put(val, new Double(size_val));

            }
        }
        return stat;
    }

    /**
     * Maps each id found in both tables to its detail table from tot_t, giving the drill-down view
     * of the ids chosen by getLargestCounts; the detail tables are shared, not copied.
     */
    public Hashtable getMatchedContainers(Hashtable tot_t,
            Hashtable large_sizes) {
        Hashtable bmps_sizes = new Hashtable();
        Enumeration enume = tot_t.keys();
        while (enume.hasMoreElements()) {
            String id_cont = (String) enume.nextElement();
            Hashtable bmps_con = (Hashtable) tot_t.get(id_cont);
            if (large_sizes.containsKey(id_cont)) {
                bmps_sizes.put(id_cont, bmps_con);
            }
        }
        return bmps_sizes;
    }

    /**
     * Parses a start time as UTC and returns it as epoch milliseconds, not as a duration. Text
     * containing Z uses the ISO pattern with milliseconds and a literal Z; any other text uses a
     * space-separated pattern with a 12-hour hh field.
     */
    public long getUptimeOfContainer(String startTime) {
        DateFormat startDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        if (startTime != null && startTime.contains("Z") == false) {
            startDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd hh:mm:ss.SSS", Locale.US);
        }
        startDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = startDateFormat.parse(startTime);
        } catch (Exception ex) {
            AgentLogger.testLogger.debug(
                    "{} getRunContainerData() Exception : {}", logDispStr,
                    ex);
        }

        // A failed parse leaves date null and gives 0, which the caller skips when storing start
        // times.
        long currContainerUpTime = 0l;
        if (date != null)
            currContainerUpTime = date.getTime();

        return currContainerUpTime;

    }

}
