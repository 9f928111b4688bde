/*
 * Collects Amazon ECS cluster, container-instance and service data for each configured region and
 * turns it into measures and two report tables. computeMeasures picks the regions and calls
 * getClusterServicesData. That method queries ECS through a per-region client and returns a
 * region-to-key table whose keys are either a bare cluster name or "cluster:service".
 * computeMeasures then joins each key with the metric values that getAWSMonitor returns for the
 * same region. Cluster keys become measures through addNewMeasure, service keys become rows in
 * ht_ddService, and container-instance rows go into ht_ddContainer, which getClusterServicesData
 * fills directly. An ECS error saying the request expired is passed up from every level so
 * computeMeasures can flag it and retry once.
 */
package unnamed;

import com.amazonaws.services.ecs.AmazonECSClient;
import com.amazonaws.services.ecs.model.AmazonECSException;
import com.amazonaws.services.ecs.model.Cluster;
import com.amazonaws.services.ecs.model.ContainerInstance;
import com.amazonaws.services.ecs.model.DescribeClustersRequest;
import com.amazonaws.services.ecs.model.DescribeClustersResult;
import com.amazonaws.services.ecs.model.DescribeContainerInstancesRequest;
import com.amazonaws.services.ecs.model.DescribeContainerInstancesResult;
import com.amazonaws.services.ecs.model.DescribeServicesRequest;
import com.amazonaws.services.ecs.model.DescribeServicesResult;
import com.amazonaws.services.ecs.model.ListClustersRequest;
import com.amazonaws.services.ecs.model.ListClustersResult;
import com.amazonaws.services.ecs.model.ListContainerInstancesRequest;
import com.amazonaws.services.ecs.model.ListContainerInstancesResult;
import com.amazonaws.services.ecs.model.ListServicesRequest;
import com.amazonaws.services.ecs.model.ListServicesResult;
import com.amazonaws.services.ecs.model.Resource;
import com.amazonaws.services.ecs.model.Service;
import com.amazonaws.services.ecs.model.VersionInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Builds on AWSEc2CloudBase, which supplies cInfo, measureCount, getAWSMonitor, setTestMetrics,
 * addNewMeasure and isPaternMatch as they are used here.
 */
class AWSAmazonECSTest extends AWSEc2CloudBase {
    /**
     * Metric namespace passed to setTestMetrics together with serviceName, measureType and
     * filterName.
     */
    private String nameSpace = "AWS/ECS";
    /**
     * Static, so every instance shares one table, filled once by the static block below.
     */
    private static Hashtable measureType = null;
    private String filterName 	 = "ClusterName";
    private String serviceName = "ECS";
    private String excldRegion = "";
    /**
     * Container-instance rows per "region:cluster", each a list of "~!~"-joined strings. It is
     * replaced at the start of computeMeasures and written inside getClusterServicesData, so it is
     * complete only after that call returns.
     */
    public Hashtable ht_ddContainer = new Hashtable();
    /**
     * Service rows per "region:cluster", each a list of
     * "service~!~cpu~!~mem~!~desired~!~running~!~pending" strings built by computeMeasures from
     * the service keys of the cluster table.
     */
    public Hashtable ht_ddService = new Hashtable();
    
    
    
    static {
        if (measureType == null) {
            measureType = new Hashtable();
            // Maps each of the four metrics that computeMeasures reads back by name to the
            // statistic "Average". The names must match those case-insensitive checks, or the
            // values stay at -5.0.
            measureType.put("CPUUtilization",    "Average");
            measureType.put("MemoryUtilization",   "Average");
            measureType.put("CPUReservation",   "Average");
            measureType.put("MemoryReservation",   "Average");
        }
    }

    /**
     * Hands args to the base class, sets isNewDynamicInfoTest and registers the ECS metric
     * settings, so a constructed object is ready for computeMeasures.
     */
    public AWSAmazonECSTest(String [] args) {
        super(args);
        isNewDynamicInfoTest = true;
        setTestMetrics(nameSpace, serviceName, measureType, filterName);
    }
   
    /**
     * Joins ECS inventory with metric values for one run: regions come from cInfo, cluster and
     * service data from getClusterServicesData, and metric values from getAWSMonitor. Cluster keys
     * become measures, service keys become report rows.
     */
    @Override
    public void computeMeasures(Hashtable actualTrapData) {
        // Fresh tables on each run. This has to happen before getClusterServicesData, which writes
        // container rows into ht_ddContainer.
        ht_ddContainer       = new Hashtable();
        ht_ddService         = new Hashtable();
        // Metric values by region, then by cluster or "service:cluster" key, then by metric name,
        // as the lookups below read them.
        Hashtable trapData = this.getAWSMonitor();
        String regionName = cInfo.getEc2RegionName();
        ArrayList regions = new ArrayList();
        // The value "all", in any case, expands to the region list from CloudConstants; any other
        // value is used as a single region name.
        if (regionName.equalsIgnoreCase("all")) {
            regions = CloudConstants.getAWSRegions();
        }else {
            regions.add(regionName);
        }
        String region = null;
        Hashtable clusterData = null;
        try {
            clusterData = getClusterServicesData(regions);
        }catch (Exception ex) {
            String errorMsg = ex.getMessage().toLowerCase();
            if (errorMsg.indexOf("request has expired") >= 0 || errorMsg.indexOf("request is expired") >= 0) {
                cInfo.setErrorMsg(true);
                clusterData = getClusterServicesData(regions);
            }
        }
        // With metric data but no cluster data, the loop below is skipped as well, because only
        // cluster keys drive measures and rows.
        if ((trapData == null || trapData.size() == 0) && (clusterData == null || clusterData.size() == 0)) {
            return;
        }
        if (clusterData != null && clusterData.size() > 0) {
            Enumeration enumfil = clusterData.keys();
            while (enumfil.hasMoreElements()) {
                region = (String) enumfil.nextElement();
                // Keys are cluster names, whose value is five counts, or "cluster:service", whose
                // value is a single "desired~!~running~!~pending" string.
                Hashtable ht_temp = (Hashtable) clusterData.get(region);
                Hashtable ht_data = null;
                // A region with no metric data still produces measures and rows, with every metric
                // left at -5.0.
                if (trapData != null && trapData.containsKey(region)) {
                    ht_data = (Hashtable)trapData.get(region);
                }
                if (ht_temp == null) {return;}
                Enumeration enumfil1 = ht_temp.keys();
                String clstrInstName = "";
                while (enumfil1.hasMoreElements()) {
                    String instname = "";
                    String cluster 	= (String) enumfil1.nextElement();
                    String instName = "";
                    String clusterWithRegion = "";
                    // keys of the form "cluster:service" hold service entries
                    if (cluster != null) {
                        // For the key "web:api", instName gets "web" and clusterWithRegion gets
                        // "api". That makes instname "api:web", the key used for this service in
                        // the metric table.
                        if (cluster.indexOf(":") != -1) {
                            StringTokenizer tokens = new StringTokenizer(cluster, ":");
                            // A name that itself contains a colon gives more than two tokens. Then
                            // instName, clusterWithRegion and instname stay empty and no metric
                            // values are found for that entry.
                            if (tokens.countTokens() == 2) {
                                instName   = tokens.nextToken();
                                clusterWithRegion = tokens.nextToken();
                                instname = clusterWithRegion + ":" + instName;
                            }
                        }else {
                            instname = cluster;
                        }
                    }
                    // The measure name is the region plus the full key, for example "r1:web" for
                    // cluster web in region r1.
                    if (region != null && !cluster.equalsIgnoreCase("")) {
                        clstrInstName = region + ":" + cluster;
                    }
                    // Groups service rows by "region:cluster". For a plain cluster key instName is
                    // empty, and this value is not used on that path.
                    String regn_clstr = region + ":" + instName;
                    clstrInstName = clstrInstName.trim();
                    // -5.0 marks a metric with no value. The service branch prints any negative
                    // value as "-".
                    double cpuUtil  = -5.0, memUtil = -5.0, cpuRsrv = -5.0, memRsrv = -5.0;
                    Hashtable clusterinstndata = null;
                    if (ht_data != null && ht_data.containsKey(instname)) {
                        clusterinstndata = (Hashtable)ht_data.get(instname);
                    }
                    // Holds the five counts for a cluster key, or the one count string for a
                    // service key.
                    ArrayList serv_taskdef = (ArrayList)ht_temp.get(cluster);
                    if (clusterinstndata != null && clusterinstndata.size() > 0) {
                        Enumeration measures = clusterinstndata.keys();
                        while (measures.hasMoreElements()) {
                            double value = -5.0d;
                            String metricName = (String) measures.nextElement();
                            if (metricName == null) {continue;}
                            // A metric present with a null value keeps -5.0. Names other than the
                            // four known ones fall through every check and are ignored.
                            Double valueFromCloud = (Double)clusterinstndata.get(metricName);
                            if (valueFromCloud != null) {value = valueFromCloud;}
                            if (metricName.equalsIgnoreCase("CPUUtilization")) {cpuUtil = value; continue;}
                            if (metricName.equalsIgnoreCase("MemoryUtilization")) {memUtil = value; continue;}
                            if (metricName.equalsIgnoreCase("CPUReservation")) {cpuRsrv = value; continue;}
                            if (metricName.equalsIgnoreCase("MemoryReservation")) {memRsrv = value; continue;}
                        }
                    }
                    // Service keys end here as report rows and never become measures, so
                    // addNewMeasure only sees cluster keys.
                    if (cluster.indexOf(":") != -1) {
                        String strcpuUtil = "-";
                        if (cpuUtil >= 0.0) strcpuUtil = Double.toString(cpuUtil);
                        String strmemUtil = "-";
                        if (memUtil >= 0.0) strmemUtil = Double.toString(memUtil);
                        String instancesrvname = "";
                        if (serv_taskdef != null && serv_taskdef.size() > 0) {
                            // The first and only element is the "desired~!~running~!~pending"
                            // string. So with CPU 12.5, no memory value and counts 3, 2, 1, the
                            // row for service api reads "api~!~12.5~!~-~!~3~!~2~!~1".
                            instancesrvname = (String)serv_taskdef.get(0);
                        }
                        String key = clusterWithRegion + "~!~" + strcpuUtil + "~!~" + strmemUtil + "~!~" + instancesrvname;
                        // All services of one cluster share one list under the same
                        // "region:cluster" key, appended in the order the keys are enumerated.
                        if (ht_ddService != null && ht_ddService.containsKey(regn_clstr)) {
                            ArrayList tmp = (ArrayList)ht_ddService.get(regn_clstr);
                            tmp.add(key);
                            ht_ddService.put(regn_clstr, tmp);
                        }else {
                            ArrayList tmp = new ArrayList();
                            tmp.add(key);
                            ht_ddService.put(regn_clstr, tmp);
                        }
                        continue;
                    }
                    // Value order is fixed: CPU utilization and memory utilization first. When
                    // measureCount exceeds 2, CPU and memory reservation follow, then the five
                    // counts in the order getClusterServicesData adds them: active flag, active
                    // services, running tasks, pending tasks, registered instances.
                    ArrayList values = new ArrayList();
                    values.add(new Double(cpuUtil));
                    values.add(new Double(memUtil));
                    // With measureCount of 2 or less, only the two utilization values are sent and
                    // the cluster counts are not included.
                    if (measureCount > 2) {
                        values.add(new Double(cpuRsrv));
                        values.add(new Double(memRsrv));
                        if (serv_taskdef != null && serv_taskdef.size() > 0) {
                            values.addAll(serv_taskdef);
                        }
                    }
                    addNewMeasure(clstrInstName, values);
                }
            }    
        }    
    }
    
    /**
     * Queries ECS in each region not excluded by cInfo and returns a table of region to (cluster
     * or "cluster:service" to values); regions that yield nothing are left out. Returns null for a
     * null or empty region list and when a non-expiry error escapes. Rethrows an
     * AmazonECSException whose message says the request expired, so computeMeasures can retry.
     * Container-instance rows go straight into ht_ddContainer rather than into the returned table.
     */
    public Hashtable getClusterServicesData(ArrayList regions) {
        try {
            String region = "";
            Hashtable ht_templlel = new Hashtable();
            
            if (regions == null || regions.size() == 0) {
                return null;
            }
            if (regions != null) {
                for(int k=0;k<regions.size();k++) {		
                    region = (String) regions.get(k);
                    if (region != null) {
                        ArrayList excludeRegion = cInfo.getExcludeRegion();
                        boolean matchPattern = false;
                        // Each exclude pattern is tested with isPaternMatch after lowercasing both
                        // sides, so matching ignores case, and the first match skips the whole
                        // region.
                        if (excludeRegion != null && excludeRegion.size() > 0) {	
                            for (int a=0; a < excludeRegion.size(); a++) {
                                String excludeReg = (String)excludeRegion.get(a);

                                if (excludeReg != null) {
                                    boolean pattern = isPaternMatch(region.toLowerCase(), excludeReg.toLowerCase());
                                    if (pattern) {matchPattern = true; break; }
                                }
                            }
                        }
                        if (matchPattern) {continue;}
                        AmazonECSClient ecsMon = null;
                        // Created once per region, so each region's entries end up in their own
                        // table inside ht_templlel.
                        Hashtable ht_ecsValuesTemp = new Hashtable();
                        if (region != null) {
                            CloudConnection cloudConnObj = null;
                            String accessType = cInfo.getAccessType();
                            // "Role_Based" in any case selects a role-based connection. Any other
                            // value, including null, uses the access-key connection.
                            if (accessType != null && accessType.equalsIgnoreCase("Role_Based")) {
                                cloudConnObj = new RoleBasedCloudConnection(cInfo);
                            }else {
                                cloudConnObj = new AccessKeyBasedCloudConnection(cInfo);
                            }
                            ecsMon = cloudConnObj.getAWSECSConnection(region);						
                            // No client for the region means no data for it, and the loop moves on
                            // to the next region.
                            if (ecsMon == null) {continue;}
                            if (ecsMon != null) {
                                try {
                                ListClustersRequest lcs_request = new ListClustersRequest();
                                // An empty or missing list of cluster ARNs skips the region.
                                ListClustersResult lcs_result = ecsMon.listClusters();
                                List clusterslist = null;
                                if (lcs_result != null) {
                                    clusterslist = lcs_result.getClusterArns();
                                }
                                if (clusterslist == null || clusterslist.size() == 0) { continue; }
                                
                                DescribeClustersRequest dcs_request = new DescribeClustersRequest();
                                // All listed cluster ARNs are described in one request.
                                DescribeClustersResult dcs_result 	= ecsMon.describeClusters(dcs_request.withClusters(clusterslist));
                                List ecsCluster = null;
                                
                                if (dcs_result != null) {
                                    ecsCluster = dcs_result.getClusters();
                                }
                                if (ecsCluster == null || ecsCluster.size() == 0) { return null; }
                                
                                if (ecsCluster != null && ecsCluster.size() > 0) {
                                    Hashtable ecsdDataTimeStamp = new Hashtable();
                                    // Each cluster gets a five-count entry, then its
                                    // container-instance rows, then its active service entries.
                                    // Each of the two queries sits in its own try, so one failing
                                    // does not stop the other.
                                    for (int i=0;i<ecsCluster.size();i++) {
                                        double reg_mem = -5.0, avail_mem = -5.0, remain_cpu = -5.0, cpu_util = -5.0, mem_util = -5.0;
                                        Cluster cluster = (Cluster) ecsCluster.get(i);
                                        if (cluster != null) {
                                            String clusterName = cluster.getClusterName();
                                            // Counts are unboxed from Integer and stored as
                                            // doubles. The order they enter srvcCountList is the
                                            // order computeMeasures sends after the two
                                            // reservation values.
                                            double activeSrvc = (cluster.getActiveServicesCount()).intValue();
                                            double pendingCnt = (cluster.getPendingTasksCount()).intValue();
                                            double regdCntInst = (cluster.getRegisteredContainerInstancesCount()).intValue();
                                            double runCnt = (cluster.getRunningTasksCount()).intValue();
                                            double activeflg = 0;
                                            String status = cluster.getStatus();
                                            // A status of "ACTIVE", in any case, gives a flag of
                                            // 1.0; any other status, or none, leaves 0.
                                            if (status != null && status.equalsIgnoreCase("ACTIVE")) {activeflg = 1.0d;}
                                            
                                            ArrayList srvcCountList = new ArrayList();
                                            srvcCountList.add(new Double(activeflg));
                                            srvcCountList.add(new Double(activeSrvc));
                                            srvcCountList.add(new Double(runCnt));
                                            srvcCountList.add(new Double(pendingCnt));
                                            srvcCountList.add(new Double(regdCntInst));
                                            // Stored under the bare cluster name, which
                                            // computeMeasures treats as a cluster key because it
                                            // has no colon.
                                            if (clusterName != null && (srvcCountList != null && srvcCountList.size() > 0)) {
                                                ht_ecsValuesTemp.put(clusterName, srvcCountList);
                                            }
                                            // Container instance details
                                            try {
                                            ListContainerInstancesRequest cilr = new ListContainerInstancesRequest();
                                            // The cluster's instance ARNs are listed and then
                                            // described in one request. Nothing is stored when the
                                            // list is empty.
                                            ListContainerInstancesResult contianerInstanceLstResltReq = ecsMon.listContainerInstances(cilr.withCluster(clusterName));
                                            List<String> containerInstanceArns = null;
                                            if (contianerInstanceLstResltReq != null) {
                                                containerInstanceArns = contianerInstanceLstResltReq.getContainerInstanceArns();
                                            }
                                            if (containerInstanceArns != null && containerInstanceArns.size() > 0) {
                                                DescribeContainerInstancesRequest dcir = new DescribeContainerInstancesRequest();
                                                DescribeContainerInstancesResult descContainerInstResult = ecsMon.describeContainerInstances(dcir.withCluster(clusterName).withContainerInstances(containerInstanceArns));
                                                List<ContainerInstance> describeContainerInstanceslst = null;
                                                if (descContainerInstResult != null) {
                                                    describeContainerInstanceslst = descContainerInstResult.getContainerInstances();
                                                    if (describeContainerInstanceslst != null && describeContainerInstanceslst.size() > 0) {
                                                        String containerVal = "";
                                                        ArrayList ecsdDataList = new ArrayList();
                                                        // Rows for every described instance of the cluster
                                                        // accumulate in one list.
                                                        for (int l=0; l<describeContainerInstanceslst.size(); l++) {
                                                            ContainerInstance containerInstance = describeContainerInstanceslst.get(l);
                                                            if (containerInstance != null) {
                                                                Boolean agentConnected = containerInstance.getAgentConnected();
                                                                String ec2Instid = containerInstance.getEc2InstanceId();	
                                                                // The instance status is kept in containerInstName
                                                                // and becomes the third field of the row.
                                                                String containerInstName = containerInstance.getStatus();
                                                                int pendingTskCnt = containerInstance.getPendingTasksCount();
                                                                int runningTaskCnt = containerInstance.getRunningTasksCount();
                                                                String contInstArns = containerInstance.getContainerInstanceArn();
                                                                String instancId = "";	
                                                                try {
                                                                    // Takes the fourth colon-separated token only when
                                                                    // the ARN splits into exactly six; for example
                                                                    // "a:b:c:d:e:f" gives "d". Otherwise instancId stays
                                                                    // empty and is later shown as "-".
                                                                    if (contInstArns != null && contInstArns.indexOf(":") >= 0) {
                                                                        StringTokenizer lotokens = new StringTokenizer(contInstArns, ":");
                                                                        if (lotokens.countTokens() == 6) {
                                                                            lotokens.nextToken();lotokens.nextToken();lotokens.nextToken();
                                                                            instancId = lotokens.nextToken();
                                                                        }
                                                                    }
                                                                }catch(Exception ex) {}
                                                                List REgistResourcelstObj = containerInstance.getRegisteredResources();

                                                                VersionInfo versionnfoObj = containerInstance.getVersionInfo();
                                                                String DockerVers = "";
                                                                if (versionnfoObj != null) {
                                                                    DockerVers = versionnfoObj.getDockerVersion();
                                                                }
                                                                // Drops everything up to and including the first
                                                                // colon, unless the colon is the first character;
                                                                // after the trim "x: 1.2" becomes "1.2".
                                                                if (DockerVers != null && DockerVers.indexOf(":") > 0) {
                                                                    DockerVers = DockerVers.substring(DockerVers.indexOf(":")+1);
                                                                }
                                                                if (DockerVers != null) {
                                                                    DockerVers = DockerVers.trim();
                                                                }
                                                                String instanceId = "";
                                                                if (contInstArns != null && contInstArns.indexOf(":") > 0) {
                                                                    StringTokenizer stringTokenizer = new StringTokenizer(contInstArns, ":");
                                                                    int toknCnt = stringTokenizer.countTokens();
                                                                    if (toknCnt >= 3) {
                                                                        stringTokenizer.nextToken();
                                                                        stringTokenizer.nextToken();
                                                                        stringTokenizer.nextToken();
                                                                        stringTokenizer.nextToken();
                                                                    }
                                                                }

                                                                // -5 marks a CPU or memory amount the instance did
                                                                // not report.
                                                                double registerCpuVal = -5, registerMemVal = -5;
                                                                // Only resources named CPU or MEMORY are read. The
                                                                // getter follows the resource type: INTEGER, DOUBLE,
                                                                // or any other type read as long. A later entry with
                                                                // the same name overwrites an earlier one.
                                                                if (REgistResourcelstObj != null && REgistResourcelstObj.size() > 0) {
                                                                    for (int j=0; j<REgistResourcelstObj.size();j++) {
                                                                        Resource resource = (Resource)REgistResourcelstObj.get(j);
                                                                        if (resource != null) {
                                                                            double resourceVal = -5;
                                                                            String Resrcname = resource.getName();
                                                                            if (Resrcname.equalsIgnoreCase("CPU") || Resrcname.equalsIgnoreCase("MEMORY")) {
                                                                                String type = resource.getType();
                                                                                if (type.equalsIgnoreCase("INTEGER")) {
                                                                                    resourceVal = (resource.getIntegerValue()).intValue();
                                                                                }else if (type.equalsIgnoreCase("DOUBLE")) {
                                                                                    resourceVal = resource.getDoubleValue();
                                                                                }else {
                                                                                    resourceVal = (resource.getLongValue()).longValue();
                                                                                }
                                                                                if (Resrcname.equalsIgnoreCase("CPU")) {
                                                                                    registerCpuVal = resourceVal;
                                                                                }else if (Resrcname.equalsIgnoreCase("MEMORY")) {
                                                                                    registerMemVal = resourceVal;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }

                                                                // Same reading as for registered resources, applied
                                                                // to the remaining amounts.
                                                                List RemaResourcelstObj = containerInstance.getRemainingResources();
                                                                double remainCpuVal = -5, remainMemVal = -5;
                                                                if (RemaResourcelstObj != null && RemaResourcelstObj.size() > 0) {
                                                                    for (int j=0; j<RemaResourcelstObj.size();j++) {
                                                                        Resource resource = (Resource)RemaResourcelstObj.get(j);
                                                                        if (resource != null) {
                                                                            double resourceVal = -5;
                                                                            String Resrcname = resource.getName();
                                                                            if (Resrcname.equalsIgnoreCase("CPU") || Resrcname.equalsIgnoreCase("MEMORY")) {
                                                                                String type = resource.getType();
                                                                                if (type.equalsIgnoreCase("INTEGER")) {
                                                                                    resourceVal = (resource.getIntegerValue()).intValue();
                                                                                }else if (type.equalsIgnoreCase("DOUBLE")) {
                                                                                    resourceVal = resource.getDoubleValue();
                                                                                }else {
                                                                                    resourceVal = (resource.getLongValue()).longValue();
                                                                                }
                                                                                if (Resrcname.equalsIgnoreCase("CPU")) {
                                                                                    remainCpuVal = resourceVal;
                                                                                }else if (Resrcname.equalsIgnoreCase("MEMORY")) {
                                                                                    remainMemVal = resourceVal;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // An empty Docker version or ARN token becomes "-",
                                                                // so those two fields are never blank in the row.
                                                                if (DockerVers == null || DockerVers.length() == 0) {
                                                                    DockerVers = "-";
                                                                }
                                                                if (instancId == null || instancId.length() == 0) {
                                                                    instancId = "-";
                                                                }
                                                                // Eleven fields joined by "~!~": EC2 instance id,
                                                                // ARN token, status, registered CPU, remaining CPU,
                                                                // registered memory, remaining memory, running
                                                                // tasks, pending tasks, agent-connected flag and
                                                                // Docker version. The resource values are doubles
                                                                // and print with a decimal, for example 1024.0.
                                                                containerVal = ec2Instid + "~!~" + instancId + "~!~" + containerInstName + "~!~" + registerCpuVal + "~!~" + remainCpuVal + "~!~" + registerMemVal + "~!~" + remainMemVal + "~!~" + runningTaskCnt + "~!~" + pendingTskCnt  + "~!~" + agentConnected + "~!~" + DockerVers ;
                                                                ecsdDataList.add(containerVal);
                                                            }
                                                        }
                                                        String instInfo = "";
                                                        if (region != null && clusterName != null) {
                                                            // Rows are keyed "region:cluster", for example
                                                            // "r1:web".
                                                            instInfo = region + ":" + clusterName;
                                                        }
                                                        if (instInfo != null && (ecsdDataList != null && ecsdDataList.size() > 0)) {
                                                            // put replaces any earlier list under the same key,
                                                            // so a retry after an expired request overwrites the
                                                            // rows rather than duplicating them.
                                                            ht_ddContainer.put(instInfo, ecsdDataList);
                                                        }	
                                                    }
                                                }							
                                            }}catch(AmazonECSException dcl) {
                                                // Only an expired-request error leaves this block,
                                                // climbing through the enclosing catches to
                                                // computeMeasures. Any other failure is dropped, so
                                                // the service query for this cluster still runs.
                                                String errorMsg1 = dcl.getMessage();
                                                errorMsg1 = errorMsg1.toLowerCase();
                                                if (errorMsg1.indexOf("request has expired") >= 0 || errorMsg1.indexOf("request is expired") >= 0) {
                                                    throw dcl;
                                                }
                                            }catch(Exception ee) { }
                                            // Service details
                                            try {
                                            ListServicesRequest slr = new ListServicesRequest();
                                            // The cluster's service ARNs are listed and then
                                            // described in one request.
                                            ListServicesResult describeServicesLstResltReq = ecsMon.listServices(slr.withCluster(clusterName));
                                            List<String> servicesArnsLst  = null;
                                            if (describeServicesLstResltReq != null) {
                                                servicesArnsLst = describeServicesLstResltReq.getServiceArns();
                                            }	
                                            if (servicesArnsLst != null && servicesArnsLst.size() > 0) {
                                                DescribeServicesRequest dcsr = new DescribeServicesRequest();
                                                DescribeServicesResult describeServicesResult = ecsMon.describeServices(dcsr.withCluster(clusterName).withServices(servicesArnsLst));	
                                                List<Service> serviceslst = null;
                                                if (describeServicesResult != null) {
                                                    serviceslst = describeServicesResult.getServices();
                                                    Hashtable serviceDataTimeStamp = new Hashtable();
                                                    if (serviceslst != null && serviceslst.size() > 0) {
                                                        for (int l=0; l<serviceslst.size(); l++) {
                                                            String desiredCount = "", runningCount = "", pendingCount = "";
                                                            Service services = serviceslst.get(l);
                                                            if (services != null) {
                                                                // This local shadows the serviceName field for the
                                                                // rest of the loop body.
                                                                String serviceName = services.getServiceName();

                                                                pendingCount = (services.getPendingCount()).toString();
                                                                runningCount = (services.getRunningCount()).toString();
                                                                desiredCount = (services.getDesiredCount()).toString();
                                                                String srvcStatus = services.getStatus();
                                                                String taskDef = services.getTaskDefinition();
                                                                // Only services whose status is "active", in any
                                                                // case, produce an entry; others are skipped.
                                                                if (srvcStatus.equalsIgnoreCase("active")) {
                                                                    if (pendingCount == null || pendingCount.length() == 0) {
                                                                        pendingCount = "-";
                                                                    }
                                                                    if (runningCount == null || runningCount.length() == 0) {
                                                                        runningCount  = "-";
                                                                    }
                                                                    if (desiredCount == null || desiredCount.length() == 0) {
                                                                        desiredCount  = "-";
                                                                    }
                                                                    if (serviceName == null || serviceName.length() == 0) {
                                                                        serviceName = "-";
                                                                    }	
                                                                    // Desired 3, running 2 and pending 1 give
                                                                    // "3~!~2~!~1". computeMeasures later puts the
                                                                    // service name and metric values in front of it.
                                                                    String tskDef = desiredCount + "~!~" + runningCount + "~!~" + pendingCount;
                                                                    ArrayList tskDefObj = new ArrayList();
                                                                    tskDefObj.add(tskDef);
                                                                    String info = "";
                                                                    if (clusterName != null && serviceName != null) {
                                                                        // The colon in this key is what computeMeasures uses
                                                                        // to tell service entries from cluster entries.
                                                                        info = clusterName + ":" + serviceName;
                                                                    }
                                                                    if (info != null && tskDefObj != null && tskDefObj.size() > 0) {
                                                                        ht_ecsValuesTemp.put(info, tskDefObj);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }							
                                                }
                                            }}catch(AmazonECSException ecsex) {
                                                // An expired request propagates as above. Other
                                                // service errors are dropped and the next cluster
                                                // continues.
                                                String errorMsg1 = ecsex.getMessage();
                                                errorMsg1 = errorMsg1.toLowerCase();
                                                if (errorMsg1.indexOf("request has expired") >= 0 || errorMsg1.indexOf("request is expired") >= 0) {
                                                    throw ecsex;
                                                }
                                            }catch(Exception e) {}
                                        }
                                    }
                                }
                                }catch(AmazonECSException ecsex) {
                                    // An expired request still propagates here. Other errors end
                                    // this region's queries, but whatever was already gathered in
                                    // ht_ecsValuesTemp is still kept below.
                                    String errorMsg1 = ecsex.getMessage();
                                    errorMsg1 = errorMsg1.toLowerCase();
                                    if (errorMsg1.indexOf("request has expired") >= 0 || errorMsg1.indexOf("request is expired") >= 0) {
                                        throw ecsex;
                                    }
                                }catch(Exception e) {}
                            }
                        }
                        //region Loop
                        if (ht_ecsValuesTemp != null && ht_ecsValuesTemp.size() > 0) {
                            ht_templlel.put(region, ht_ecsValuesTemp);
                        }
                    }
                }
            }	
            return ht_templlel;
        }catch(AmazonECSException dcl) {
            String errorMsg1 = dcl.getMessage();
            errorMsg1 = errorMsg1.toLowerCase();
            if (errorMsg1.indexOf("request has expired") >= 0 || errorMsg1.indexOf("request is expired") >= 0) {
                throw dcl;
            }
            return null;
        }catch(Exception ee) {
            return null;
        }
    }
    /**
     * Runs one collection with the given args, passing an empty table to computeMeasures.
     */
    public static void main(String [] args) {
        AWSAmazonECSTest ecsTest = new AWSAmazonECSTest(args);
        ecsTest.computeMeasures(new Hashtable());	
    }
}
