/*
 * Turns CloudWatch RDS metrics and RDS status data into one measure list per dimension, plus a
 * summary list per monitor key. computeMeasures gets the metric tree from getAWSMonitor() and the
 * status tree from an AWSRDSBase. For each monitor key it walks the dimensions that have metrics
 * first, then the status entries left over. Each row is recorded with addNewMeasure, and side
 * tables keyed by the same measure key are filled along the way. A value of -5.0 marks a measure
 * as unavailable throughout, and getTotalValue keeps that marker out of the running totals.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Collects RDS measures for one test run on top of the EC2 cloud base class. It uses the inherited
 * parameter lookup, metric setup, monitor data, measureCount and addNewMeasure.
 */
public class AWSAmazonRDSTest extends AWSEc2CloudBase
{
  /**
   * CloudWatch namespace handed to setTestMetrics in the constructor.
   */
  private String nameSpace = "AWS/RDS";
  /**
   * Maps each CloudWatch metric name to the statistic to fetch. Every entry asks for "Average". It
   * is static, so all instances share one map.
   */
  private static Hashtable measureType = null;
  /**
   * Dimension filter read from the RDS_filter_Name parameter. The value "DBInstanceIdentifier"
   * (matched case-insensitively) switches computeMeasures into per-instance mode; any other value
   * counts list entries instead.
   */
  private String filterName = "";
  private String serviceName = "RDS";
  private String excldRegion = "";
  /**
   * Supplies the status and backup data. It is created in the constructor once the inherited
   * connection info and reporting name exist.
   */
  AWSRDSBase rdsBase = null;

  /**
   * Measure key to a "~!~"-joined text of instance details, filled only in per-instance mode and
   * rebuilt on every computeMeasures call.
   */
  public Hashtable dd_rdsData = new Hashtable();
  public Hashtable ht_optnGrp = new Hashtable();
  public Hashtable ht_paramGrp = new Hashtable();
  public Hashtable ht_replica = new Hashtable();
  public Hashtable ht_srcReplicat = new Hashtable();
  public Hashtable ht_snapshot = new Hashtable();
  /**
   * Measure key to the raw status list, filled only when the filter is not DBInstanceIdentifier.
   * The list's size is the instance count for that key.
   */
  public Hashtable ht_ddTotalIns = new Hashtable();

  static
  {
    if (measureType == null)
    {
      // The keys must match the metric names that computeMeasures tests with equalsIgnoreCase, or
      // a fetched metric is ignored.
      measureType = new Hashtable();
      measureType.put("BinLogDiskUsage", "Average");
      measureType.put("CPUUtilization", "Average");
      measureType.put("CPUCreditUsage", "Average");
      measureType.put("CPUCreditBalance", "Average");
      measureType.put("DatabaseConnections", "Average");
      measureType.put("DiskQueueDepth", "Average");
      measureType.put("FreeableMemory", "Average");
      measureType.put("FreeStorageSpace", "Average");
      measureType.put("ReplicaLag", "Average");
      measureType.put("SwapUsage", "Average");
      measureType.put("ReadIOPS", "Average");
      measureType.put("WriteIOPS", "Average");
      measureType.put("ReadLatency", "Average");
      measureType.put("WriteLatency", "Average");
      measureType.put("ReadThroughput", "Average");
      measureType.put("WriteThroughput", "Average");
      measureType.put("NetworkReceiveThroughput", "Average");
      measureType.put("NetworkTransmitThroughput", "Average");
      measureType.put("BurstBalance", "Average");
      measureType.put("EngineUptime", "Average");
    }
  }

  /**
   * Drops all per-run side tables by replacing each with a new empty table, so earlier results are
   * no longer reachable through these fields.
   */
  @Override
  public void freeTest()
  {
    this.dd_rdsData = new Hashtable();
    this.ht_optnGrp = new Hashtable();
    this.ht_paramGrp = new Hashtable();
    this.ht_replica = new Hashtable();
    this.ht_srcReplicat = new Hashtable();
    this.ht_snapshot = new Hashtable();
    this.ht_ddTotalIns = new Hashtable();
  }

  /**
   * Order matters here: super(args) must run first so getValueForParam, cInfo and reportingName
   * are available. filterName must be read before setTestMetrics, which receives it along with the
   * namespace, service name and statistic map.
   */
  public AWSAmazonRDSTest(String[] args)
  {
    super(args);
    // Sets the inherited isNewDynamicInfoTest flag to true.
    this.isNewDynamicInfoTest = true;
    this.filterName = getValueForParam("RDS_filter_Name");
    setTestMetrics(this.nameSpace, this.serviceName, measureType, this.filterName);
    this.rdsBase = new AWSRDSBase(this.cInfo, this.reportingName);
  }

  /**
   * Reads the two data trees and emits one measure list per dimension, followed by one summary per
   * monitor key. The metric tree is monitorKey, then dimension, then metric name to Double. The
   * status tree is monitorKey, then filter name, then dimension to ArrayList. The hashtable
   * argument is not read.
   */
  @Override
  public void computeMeasures(Hashtable hashtable)
  {
    Hashtable awsMonitor = getAWSMonitor();
    // The side tables are rebuilt at the start of each run, so they only hold keys seen in this
    // run.
    this.dd_rdsData = new Hashtable();
    this.ht_optnGrp = new Hashtable();
    this.ht_paramGrp = new Hashtable();
    this.ht_replica = new Hashtable();
    this.ht_srcReplicat = new Hashtable();
    this.ht_snapshot = new Hashtable();
    this.ht_ddTotalIns = new Hashtable();

    Hashtable backupData = null;
    Hashtable rdsStatus = new Hashtable();

    // Status and backup data are fetched only when collectAWSData reports success. Otherwise
    // rdsStatus stays empty and backupData stays null, and only metric-derived values are filled.
    if (this.rdsBase.collectAWSData())
    {
      new Hashtable();
      Hashtable statusOfRDS = this.rdsBase.getStatusOfRDS();
      // The clone is shallow: the nested tables are still the ones returned by getStatusOfRDS.
      if (statusOfRDS != null)
        rdsStatus = (Hashtable)statusOfRDS.clone();
      backupData = this.rdsBase.getRDSBackupData();
    }

    // Returns without recording anything when neither source has entries. Status data on its own
    // gets past this check, but everything below runs only for keys present in awsMonitor.
    if (((awsMonitor == null) || (awsMonitor.size() == 0)) && ((rdsStatus == null) || (rdsStatus.size() == 0)))
    {
      System.out.println(this.reportingName + " [AWSAmazonRDSTest] ht_finalMetricValue : " + awsMonitor);
      return;
    }

    // Read once, so every backup age in this run is measured from the same instant.
    long currentTime = System.currentTimeMillis();
    if ((awsMonitor != null) && (awsMonitor.size() > 0))
    {
      String monitorKey = null;
      Hashtable dimensions = null;
      Hashtable metrics = null;
      // Each monitor key produces its own dimension rows and its own summary, with totals reset
      // per key.
      Enumeration monitorKeys = awsMonitor.keys();
      while (monitorKeys.hasMoreElements())
      {
        monitorKey = (String)monitorKeys.nextElement();
        dimensions = (Hashtable)awsMonitor.get(monitorKey);
        Hashtable statusByDimension = new Hashtable();
        if ((rdsStatus != null) && (rdsStatus.containsKey(monitorKey)))
        {
          Hashtable filterStatus = (Hashtable)rdsStatus.get(monitorKey);
          // The inner table is cloned before entries are removed from it below. The removals then
          // act on a copy and not on the table from getStatusOfRDS.
          if ((filterStatus != null) && (filterStatus.containsKey(this.filterName)))
            statusByDimension = (Hashtable)((Hashtable)filterStatus.get(this.filterName)).clone();
        }
        // instanceCount decides whether a summary is written. monitoredCount counts only
        // dimensions that have metrics and is the divisor for the averaged totals.
        double instanceCount = 0.0D;
        double monitoredCount = 0.0D;
        // Each total starts at the -5.0 marker and becomes a real sum once the first non-negative
        // value is added through getTotalValue.
        double totalIops = -5.0D;
        double totalIopsUtilization = -5.0D;
        double totalCpuCreditUsage = -5.0D;
        double totalCpuCreditBalance = -5.0D;
        double totalCpuUtilization = -5.0D;
        double totalBinLogDiskUsage = -5.0D;
        double totalSwapUsage = -5.0D;
        double totalReadThroughput = -5.0D;
        double totalWriteThroughput = -5.0D;
        double totalReadIops = -5.0D;
        double totalWriteIops = -5.0D;
        double totalNetworkReceive = -5.0D;
        double totalNetworkTransmit = -5.0D;
        double totalReadLatency = -5.0D;
        double totalWriteLatency = -5.0D;
        double totalFreeableMemory = -5.0D;
        double totalFreeStorage = -5.0D;
        double totalReplicaLag = -5.0D;
        double totalDiskQueueDepth = -5.0D;
        double totalConnections = -5.0D;
        double totalBurstBalance = -5.0D;
        double totalAllocatedStorage = -5.0D;
        double totalUsedStorage = -5.0D;
        double totalFreeStoragePct = -5.0D;
        double totalProvisionedIops = -5.0D;
        Enumeration dimensionKeys = dimensions.keys();
        while (dimensionKeys.hasMoreElements())
        {
          String measureKey = "";
          String dimension = (String)dimensionKeys.nextElement();
          // The key is monitorKey plus ":" plus dimension, for example "eu-west-1:db1". It stays
          // empty when the dimension is empty. In per-instance mode it may later gain a parent
          // segment.
          if ((monitorKey != null) && (dimension != null) && (dimension.length() > 0))
            measureKey = monitorKey + ":" + dimension;
          measureKey = measureKey.trim();

          metrics = (Hashtable)dimensions.get(dimension);
          ArrayList statusList = null;
          // A matched status entry is removed from the copy, so the loop after this one sees only
          // dimensions that had status but no metrics.
          if ((statusByDimension != null) && (statusByDimension.containsKey(dimension)))
          {
            statusList = (ArrayList)statusByDimension.get(dimension);
            statusByDimension.remove(dimension);
          }

          // A dimension with neither metrics nor a status list only prints a log line and produces
          // no row.
          if (((metrics != null) && (metrics.size() != 0)) || ((statusList != null) && (statusList.size() != 0)))
          {
            // Every per-dimension measure starts at -5.0 and keeps it unless the matching source
            // value is present and accepted.
            double cpuCreditUsage = -5.0D;
            double cpuCreditBalance = -5.0D;
            double cpuUtilization = -5.0D;
            double binLogDiskUsage = -5.0D;
            double swapUsage = -5.0D;
            double readThroughput = -5.0D;
            double writeThroughput = -5.0D;
            double readIops = -5.0D;
            double writeIops = -5.0D;
            double networkReceive = -5.0D;
            double networkTransmit = -5.0D;
            double readLatency = -5.0D;
            double writeLatency = -5.0D;
            double freeableMemory = -5.0D;
            double freeStorage = -5.0D;
            double replicaLag = -5.0D;
            double diskQueueDepth = -5.0D;
            double connections = -5.0D;
            double statusValue = -5.0D;
            double burstBalance = -5.0D;
            double allocatedStorage = -5.0D;
            double usedStorage = -5.0D;
            double freeStoragePct = -5.0D;
            double textFlag = -5.0D;
            double backupRetention = -5.0D;
            double backupEnabled = -5.0D;
            double booleanFlag = -5.0D;
            double optionGroupCount = -5.0D;
            double paramGroupCount = -5.0D;
            double provisionedIops = -5.0D;
            double replicaCount = -5.0D;
            double readReplicaSource = -5.0D;
            double snapshotCount = -5.0D;
            double engineUptime = -5.0D;
            double iopsSeed = -5.0D;
            double iopsUtilization = -5.0D;
            double listSize = -5.0D;
            if ((metrics != null) && (metrics.size() > 0))
            {
              // Counts this dimension once for averaging, however many metrics it carries.
              monitoredCount += 1.0D;
              Enumeration metricNames = metrics.keys();
              while (metricNames.hasMoreElements())
              {
                // A missing Double leaves value at -5.0. Metrics that are stored as-is then carry
                // the marker, and getTotalValue receives it.
                double value = -5.0D;
                String metricName = (String)metricNames.nextElement();
                if (metricName != null)
                {
                  Double metricValue = (Double)metrics.get(metricName);
                  if (metricValue != null)
                    value = metricValue.doubleValue();
                  if (metricName.equalsIgnoreCase("CPUUtilization"))
                  {
                    cpuUtilization = value;
                    totalCpuUtilization = getTotalValue(totalCpuUtilization, value);
                  }
                  else if (metricName.equalsIgnoreCase("BinLogDiskUsage"))
                  {
                    // Negative raw values are skipped for the scaled metrics, so their
                    // per-dimension measure stays -5.0 and the total is not touched.
                    if (value >= 0.0D)
                    {
                      // Divided by 1024; for example, 2048 becomes 2.0. The byte-rate, swap and
                      // network metrics below are scaled the same way.
                      binLogDiskUsage = value / 1024.0D;
                      totalBinLogDiskUsage = getTotalValue(totalBinLogDiskUsage, binLogDiskUsage);
                    }
                  }
                  else if (metricName.equalsIgnoreCase("SwapUsage"))
                  {
                    if (value >= 0.0D)
                    {
                      swapUsage = value / 1024.0D;
                      totalSwapUsage = getTotalValue(totalSwapUsage, swapUsage);
                    }
                  }
                  else if (metricName.equalsIgnoreCase("ReadThroughput"))
                  {
                    if (value >= 0.0D)
                    {
                      readThroughput = value / 1024.0D;
                      totalReadThroughput = getTotalValue(totalReadThroughput, readThroughput);
                    }
                  }
                  else if (metricName.equalsIgnoreCase("WriteThroughput"))
                  {
                    if (value >= 0.0D)
                    {
                      writeThroughput = value / 1024.0D;
                      totalWriteThroughput = getTotalValue(totalWriteThroughput, writeThroughput);
                    }
                  }
                  else if (metricName.equalsIgnoreCase("FreeableMemory"))
                  {
                    if (value >= 0.0D)
                    {
                      // Divided by 1048576; for example, 536870912 becomes 512.0. FreeStorageSpace
                      // uses the same factor, and that scaled value is later compared with
                      // allocated storage.
                      freeableMemory = value / 1048576.0D;
                      totalFreeableMemory = getTotalValue(totalFreeableMemory, freeableMemory);
                    }
                  }
                  else if (metricName.equalsIgnoreCase("WriteLatency"))
                  {
                    // Latency, lag, queue depth, IOPS, connection and credit metrics are stored
                    // unscaled, even when negative.
                    writeLatency = value;
                    totalWriteLatency = getTotalValue(totalWriteLatency, value);
                  }
                  else if (metricName.equalsIgnoreCase("NetworkReceiveThroughput"))
                  {
                    if (value >= 0.0D)
                    {
                      networkReceive = value / 1024.0D;
                      totalNetworkReceive = getTotalValue(totalNetworkReceive, networkReceive);
                    }
                  }
                  else if (metricName.equalsIgnoreCase("NetworkTransmitThroughput"))
                  {
                    if (value >= 0.0D)
                    {
                      networkTransmit = value / 1024.0D;
                      totalNetworkTransmit = getTotalValue(totalNetworkTransmit, networkTransmit);
                    }
                  }
                  else if (metricName.equalsIgnoreCase("FreeStorageSpace"))
                  {
                    if (value >= 0.0D)
                    {
                      freeStorage = value / 1048576.0D;
                      totalFreeStorage = getTotalValue(totalFreeStorage, freeStorage);
                    }
                  }
                  else if (metricName.equalsIgnoreCase("ReplicaLag"))
                  {
                    replicaLag = value;
                    totalReplicaLag = getTotalValue(totalReplicaLag, value);
                  }
                  else if (metricName.equalsIgnoreCase("DiskQueueDepth"))
                  {
                    diskQueueDepth = value;
                    totalDiskQueueDepth = getTotalValue(totalDiskQueueDepth, value);
                  }
                  else if (metricName.equalsIgnoreCase("WriteIOPS"))
                  {
                    writeIops = value;
                    totalWriteIops = getTotalValue(totalWriteIops, value);
                  }
                  else if (metricName.equalsIgnoreCase("ReadIOPS"))
                  {
                    readIops = value;
                    totalReadIops = getTotalValue(totalReadIops, value);
                  }
                  else if (metricName.equalsIgnoreCase("DatabaseConnections"))
                  {
                    connections = value;
                    totalConnections = getTotalValue(totalConnections, value);
                  }
                  else if (metricName.equalsIgnoreCase("ReadLatency"))
                  {
                    readLatency = value;
                    totalReadLatency = getTotalValue(totalReadLatency, value);
                  }
                  else if (metricName.equalsIgnoreCase("CPUCreditUsage"))
                  {
                    cpuCreditUsage = value;
                    totalCpuCreditUsage = getTotalValue(totalCpuCreditUsage, value);
                  }
                  else if (metricName.equalsIgnoreCase("CPUCreditBalance"))
                  {
                    cpuCreditBalance = value;
                    totalCpuCreditBalance = getTotalValue(totalCpuCreditBalance, value);
                  }
                  else if (metricName.equalsIgnoreCase("BurstBalance"))
                  {
                    burstBalance = value;
                    totalBurstBalance = getTotalValue(totalBurstBalance, value);
                  }
                  else if (this.filterName.equalsIgnoreCase("DBInstanceIdentifier")
                      && metricName.equalsIgnoreCase("EngineUptime") && (value >= 0.0D))
                  {
                    // Recorded only in per-instance mode and divided by 60; for example, 7200
                    // becomes 120.0. It is not added to any total, and the summary slot for it is
                    // always -5.0.
                    engineUptime = value / 60.0D;
                  }
                }
              }
            }
            // Per-instance mode reads a positional status list: index 0 is a status number, 1 is
            // allocated storage, 2 is a parent name, 3 to 11 are text and flags, 12 is retention,
            // 13 is a Boolean, 14 to 20 are lists, a count and a source marker.
            if (this.filterName.equalsIgnoreCase("DBInstanceIdentifier"))
            {
              // Without a status list, allocated storage stays -5.0 and the detail tables get no
              // entry. The instance is still counted below.
              if ((statusList != null) && (statusList.size() > 0))
              {
                Double firstValue = (Double)statusList.get(0);
                if (firstValue != null)
                  statusValue = firstValue.doubleValue();
                Double storageValue = (Double)statusList.get(1);
                if (storageValue != null)
                  allocatedStorage = storageValue.doubleValue();
                String value4 = "-";
                String value5 = "-";
                String value3 = "-";
                String parentName = "";
                // Fields 2 to 5 are read as one block, and fields 6 to 20 as a second block
                // guarded by the size check.
                if (statusList.size() >= 3)
                {
                  parentName = (String)statusList.get(2);
                  value3 = (String)statusList.get(3);
                  value4 = (String)statusList.get(4);
                  value5 = (String)statusList.get(5);
                }
                // A non-empty parent name inserts itself into the key, as in
                // "eu-west-1:parent:db1". Every side table, the backup lookup and addNewMeasure
                // then use this longer key.
                if ((monitorKey != null) && (dimension != null) && (dimension.length() > 0) && (parentName != null) && (parentName.length() > 0))
                  measureKey = monitorKey + ":" + parentName + ":" + dimension;
                measureKey = measureKey.trim();
                String value6 = "-";
                String value7 = "-";
                String value8 = "-";
                String value10 = "-";
                String value9 = "-";
                if (statusList.size() >= 7)
                {
                  value6 = (String)statusList.get(6);
                  value7 = (String)statusList.get(7);
                  value8 = ((Boolean)statusList.get(8)).toString();
                  value9 = (String)statusList.get(9);
                  value10 = (String)statusList.get(10);
                  String flagText = (String)statusList.get(11);
                  // Only the text "true", in any case, gives 1.0. Any other text or null gives
                  // 0.0.
                  if ((flagText != null) && (flagText.equalsIgnoreCase("true")))
                    textFlag = 1.0D;
                  else
                    textFlag = 0.0D;
                  // A null retention leaves the measure at -5.0, which the backup-enabled rule
                  // below treats as enabled.
                  Integer retention = (Integer)statusList.get(12);
                  if (retention != null)
                    backupRetention = retention.doubleValue();
                  if (((Boolean)statusList.get(13)).booleanValue())
                    booleanFlag = 1.0D;
                  else
                    booleanFlag = 0.0D;
                  // Group lists are stored whole under the measure key, and their sizes become the
                  // count measures.
                  ArrayList paramGroups = (ArrayList)statusList.get(14);
                  if (paramGroups != null)
                  {
                    paramGroupCount = paramGroups.size();
                    this.ht_paramGrp.put(measureKey, paramGroups);
                  }
                  ArrayList optionGroups = (ArrayList)statusList.get(15);
                  if (optionGroups != null)
                  {
                    optionGroupCount = optionGroups.size();
                    this.ht_optnGrp.put(measureKey, optionGroups);
                  }
                  // Provisioned IOPS is both reported and used below as the divisor for IOPS
                  // utilization.
                  Integer iops = (Integer)statusList.get(16);
                  if (iops != null)
                  {
                    provisionedIops = iops.doubleValue();
                    totalProvisionedIops = getTotalValue(totalProvisionedIops, provisionedIops);
                  }
                  List replicas = (List)statusList.get(17);
                  if (replicas != null)
                  {
                    replicaCount = replicas.size();
                    this.ht_replica.put(measureKey, replicas);
                  }
                  // A non-null string at index 18 sets the source measure to 1.0 and stores the
                  // list at index 19. Otherwise the measure is 0.0 and nothing is stored.
                  if ((String)statusList.get(18) != null)
                  {
                    readReplicaSource = 1.0D;
                    ArrayList sourceReplicas = (ArrayList)statusList.get(19);
                    this.ht_srcReplicat.put(measureKey, sourceReplicas);
                  }
                  else
                  {
                    readReplicaSource = 0.0D;
                  }
                  ArrayList snapshots = (ArrayList)statusList.get(20);
                  if (snapshots != null)
                  {
                    snapshotCount = snapshots.size();
                    this.ht_snapshot.put(measureKey, snapshots);
                  }
                }
                // Detail text in a fixed field order joined by "~!~". With fewer than seven status
                // entries, the last five fields are "-", for example
                // "a~!~b~!~p~!~c~!~-~!~-~!~-~!~-~!~-".
                String rdsInfo = value4 + "~!~" + value5 + "~!~" + parentName + "~!~" + value3 + "~!~" + value8 + "~!~" + value7 + "~!~" + value10 + "~!~" + value9 + "~!~" + value6;
                if (rdsInfo != null)
                  this.dd_rdsData.put(measureKey, rdsInfo);
              }
              if (allocatedStorage >= 0.0D)
              {
                // Multiplied by 1024 so it can be compared with freeStorage. For example, 20
                // becomes 20480; with freeStorage 5120, used storage is 15360 and the free
                // percentage is 25.0.
                allocatedStorage *= 1024.0D;
                totalAllocatedStorage = getTotalValue(totalAllocatedStorage, allocatedStorage);
                // An allocation of 0 skips this block, so the percentage is never divided by zero.
                // Used storage and the percentage stay -5.0 when free storage is unavailable.
                if ((allocatedStorage > 0.0D) && (freeStorage >= 0.0D))
                {
                  usedStorage = allocatedStorage - freeStorage;
                  totalUsedStorage = getTotalValue(totalUsedStorage, usedStorage);
                  freeStoragePct = freeStorage / allocatedStorage * 100.0D;
                  totalFreeStoragePct = getTotalValue(totalFreeStoragePct, freeStoragePct);
                }
              }
              // Only a retention of exactly 0 gives 0.0. Any other value, including the -5.0
              // marker, gives 1.0.
              if (backupRetention == 0.0D)
                backupEnabled = 0.0D;
              else
                backupEnabled = 1.0D;
              // Per-instance mode counts one instance per dimension reached here, whether or not a
              // status list was found.
              instanceCount += 1.0D;
            }
            else if ((statusList != null) && (statusList.size() >= 0))
            {
              // Outside per-instance mode, the status list's length is the instance count for this
              // dimension and is also reported as a measure.
              listSize = statusList.size();
              instanceCount += listSize;
              this.ht_ddTotalIns.put(measureKey, statusList);
            }

            // Read and write IOPS are added through getTotalValue starting from the marker. For
            // example, read 100 and write 50 give 150. Read -5.0 with write 50 gives 50, and read
            // 100 with write -5.0 gives -5.0.
            double combinedIops = getTotalValue(getTotalValue(iopsSeed, readIops), writeIops);
            totalIops = getTotalValue(totalIops, combinedIops);
            if ((combinedIops >= 0.0D) && (provisionedIops > 0.0D))
            {
              // Combined IOPS as a percentage of provisioned IOPS; for example, 150 of 1000 gives
              // 15.0. It is computed only when provisioned IOPS is above zero.
              iopsUtilization = combinedIops / provisionedIops * 100.0D;
              totalIopsUtilization = getTotalValue(totalIopsUtilization, iopsUtilization);
            }

            // minutes since the last backup
            double backupAge = 0.0D;
            if ((backupData != null) && (backupData.containsKey(measureKey)))
              backupAge = (currentTime - ((Long)backupData.get(measureKey)).longValue()) / 60000L;

            // The order of values is positional and must match the measure order configured for
            // the test. The summary and leftover rows follow the same order.
            ArrayList measures = new ArrayList();
            measures.add(new Double(cpuCreditUsage));
            measures.add(new Double(cpuCreditBalance));
            measures.add(new Double(binLogDiskUsage));
            measures.add(new Double(cpuUtilization));
            measures.add(new Double(connections));
            measures.add(new Double(diskQueueDepth));
            measures.add(new Double(freeableMemory));
            measures.add(new Double(freeStorage));
            measures.add(new Double(replicaLag));
            measures.add(new Double(swapUsage));
            measures.add(new Double(readIops));
            measures.add(new Double(writeIops));
            measures.add(new Double(readLatency));
            measures.add(new Double(writeLatency));
            measures.add(new Double(readThroughput));
            measures.add(new Double(writeThroughput));
            measures.add(new Double(networkReceive));
            measures.add(new Double(networkTransmit));
            measures.add(new Double(statusValue));
            measures.add(new Double(allocatedStorage));
            measures.add(new Double(usedStorage));
            measures.add(new Double(freeStoragePct));
            // The list length follows measureCount: 22 base values, then 23 with burst balance, 35
            // with the twelve configuration values, 37 with the IOPS pair, and 38 with backup age.
            if (this.measureCount > 22)
              measures.add(new Double(burstBalance));
            if (this.measureCount > 23)
            {
              measures.add(new Double(listSize));
              measures.add(new Double(textFlag));
              measures.add(new Double(backupRetention));
              measures.add(new Double(backupEnabled));
              measures.add(new Double(booleanFlag));
              measures.add(new Double(optionGroupCount));
              measures.add(new Double(paramGroupCount));
              measures.add(new Double(provisionedIops));
              measures.add(new Double(readReplicaSource));
              measures.add(new Double(replicaCount));
              measures.add(new Double(snapshotCount));
              measures.add(new Double(engineUptime));
            }

            if (this.measureCount > 35)
            {
              measures.add(new Double(combinedIops));
              measures.add(new Double(iopsUtilization));
            }

            if (this.measureCount > 37)
              measures.add(new Double(backupAge));
            // The continue skips the log line below, which is reached only by dimensions with
            // neither metrics nor status.
            addNewMeasure(measureKey, measures);
            continue;
          }
          // Printed for each dimension whose metrics and status list are both empty or missing.
          System.out.println(this.reportingName + " [AWSRDSBase] str_dimension : " + dimension + " is null so continue ");
        }
        // status entries that had no CloudWatch metrics
        if ((statusByDimension != null) && (statusByDimension.size() > 0))
        {
          // These leftovers had status but no metrics, so no metric measure can be filled and
          // monitoredCount is not incremented.
          Enumeration remainingKeys = statusByDimension.keys();
          while (remainingKeys.hasMoreElements())
          {
            String dimension = (String)remainingKeys.nextElement();
            // The key starts empty and is set in whichever mode branch below applies.
            String measureKey = "";
            double cpuCreditUsage = -5.0D;
            double cpuCreditBalance = -5.0D;
            double cpuUtilization = -5.0D;
            double binLogDiskUsage = -5.0D;
            double swapUsage = -5.0D;
            double readThroughput = -5.0D;
            double writeThroughput = -5.0D;
            double readIops = -5.0D;
            double writeIops = -5.0D;
            double networkReceive = -5.0D;
            double networkTransmit = -5.0D;
            double readLatency = -5.0D;
            double writeLatency = -5.0D;
            double freeableMemory = -5.0D;
            double freeStorage = -5.0D;
            double replicaLag = -5.0D;
            double diskQueueDepth = -5.0D;
            double connections = -5.0D;
            double statusValue = -5.0D;
            double burstBalance = -5.0D;
            double allocatedStorage = -5.0D;
            double usedStorage = -5.0D;
            double freeStoragePct = -5.0D;
            double textFlag = -5.0D;
            double backupRetention = -5.0D;
            double backupEnabled = -5.0D;
            double booleanFlag = -5.0D;
            double optionGroupCount = -5.0D;
            double paramGroupCount = -5.0D;
            double provisionedIops = -5.0D;
            double replicaCount = -5.0D;
            double readReplicaSource = -5.0D;
            double snapshotCount = -5.0D;
            double combinedIops = -5.0D;
            double iopsUtilization = -5.0D;
            double listSize = -5.0D;
            ArrayList statusList = (ArrayList)statusByDimension.get(dimension);
            // An empty or null status list produces no row for the leftover dimension.
            if ((statusList != null) && (statusList.size() != 0))
            {
              if (this.filterName.equalsIgnoreCase("DBInstanceIdentifier"))
              {
                Double firstValue = (Double)statusList.get(0);
                if (firstValue != null)
                  statusValue = firstValue.doubleValue();
                Double storageValue = (Double)statusList.get(1);
                if (storageValue != null)
                  allocatedStorage = storageValue.doubleValue();
                String value4 = "-";
                String value5 = "-";
                String value3 = "-";
                String parentName = "";
                if (statusList.size() >= 3)
                {
                  parentName = (String)statusList.get(2);
                  value3 = (String)statusList.get(3);
                  value4 = (String)statusList.get(4);
                  value5 = (String)statusList.get(5);
                }
                // Unlike the first loop, the key is built here from scratch, with or without the
                // parent segment.
                if ((monitorKey != null) && (dimension != null) && (dimension.length() > 0) && (parentName != null) && (parentName.length() > 0))
                  measureKey = monitorKey + ":" + parentName + ":" + dimension;
                else if ((monitorKey != null) && (dimension != null) && (dimension.length() > 0))
                  measureKey = monitorKey + ":" + dimension;
                measureKey = measureKey.trim();
                String value6 = "-";
                String value7 = "-";
                String value8 = "-";
                String value10 = "-";
                String value9 = "-";
                if (statusList.size() >= 7)
                {
                  value6 = (String)statusList.get(6);
                  value7 = (String)statusList.get(7);
                  value8 = ((Boolean)statusList.get(8)).toString();
                  value9 = (String)statusList.get(9);
                  value10 = (String)statusList.get(10);
                  String flagText = (String)statusList.get(11);
                  if ((flagText != null) && (flagText.equalsIgnoreCase("true")))
                    textFlag = 1.0D;
                  else
                    textFlag = 0.0D;
                  Integer retention = (Integer)statusList.get(12);
                  if (retention != null)
                    backupRetention = retention.doubleValue();
                  if (((Boolean)statusList.get(13)).booleanValue())
                    booleanFlag = 1.0D;
                  else
                    booleanFlag = 0.0D;

                  ArrayList paramGroups = (ArrayList)statusList.get(14);
                  if (paramGroups != null)
                  {
                    paramGroupCount = paramGroups.size();
                    this.ht_paramGrp.put(measureKey, paramGroups);
                  }
                  ArrayList optionGroups = (ArrayList)statusList.get(15);
                  if (optionGroups != null)
                  {
                    optionGroupCount = optionGroups.size();
                    this.ht_optnGrp.put(measureKey, optionGroups);
                  }
                  Integer iops = (Integer)statusList.get(16);
                  if (iops != null)
                  {
                    provisionedIops = iops.doubleValue();
                    totalProvisionedIops = getTotalValue(totalProvisionedIops, provisionedIops);
                  }
                  List replicas = (List)statusList.get(17);
                  if (replicas != null)
                  {
                    replicaCount = replicas.size();
                    this.ht_replica.put(measureKey, replicas);
                  }
                  if ((String)statusList.get(18) != null)
                  {
                    readReplicaSource = 1.0D;
                    ArrayList sourceReplicas = (ArrayList)statusList.get(19);
                    this.ht_srcReplicat.put(measureKey, sourceReplicas);
                  }
                  else
                  {
                    readReplicaSource = 0.0D;
                  }
                  ArrayList snapshots = (ArrayList)statusList.get(20);
                  if (snapshots != null)
                  {
                    snapshotCount = snapshots.size();
                    this.ht_snapshot.put(measureKey, snapshots);
                  }
                }
                String rdsInfo = value4 + "~!~" + value5 + "~!~" + parentName + "~!~" + value3 + "~!~" + value8 + "~!~" + value7 + "~!~" + value10 + "~!~" + value9 + "~!~" + value6;
                if (rdsInfo != null)
                  this.dd_rdsData.put(measureKey, rdsInfo);
                // freeStorage is still -5.0 in this loop, so only allocated storage is scaled and
                // totalled. Used storage and the percentage stay -5.0.
                if (allocatedStorage >= 0.0D)
                {
                  allocatedStorage *= 1024.0D;
                  totalAllocatedStorage = getTotalValue(totalAllocatedStorage, allocatedStorage);

                  if ((allocatedStorage > 0.0D) && (freeStorage >= 0.0D))
                  {
                    usedStorage = allocatedStorage - freeStorage;
                    totalUsedStorage = getTotalValue(totalUsedStorage, usedStorage);
                    freeStoragePct = freeStorage / allocatedStorage * 100.0D;
                    totalFreeStoragePct = getTotalValue(totalFreeStoragePct, freeStoragePct);
                  }
                }
                // As in the first loop, only an exact retention of 0 gives 0.0; the -5.0 marker
                // gives 1.0.
                if (backupRetention == 0.0D)
                  backupEnabled = 0.0D;
                else
                  backupEnabled = 1.0D;

                instanceCount += 1.0D;
              }
              else
              {
                // Outside per-instance mode the key is monitorKey plus ":" plus dimension, and the
                // list size adds to the instance count.
                if ((monitorKey != null) && (dimension != null) && (dimension.length() > 0))
                  measureKey = (monitorKey + ":" + dimension).trim();
                listSize = statusList.size();
                instanceCount += listSize;
                this.ht_ddTotalIns.put(measureKey, statusList);
              }
              // Same positional layout as the first loop's rows. Engine uptime and backup age are
              // fixed at -5.0, and the IOPS pair stays -5.0 because no metrics exist here.
              ArrayList measures = new ArrayList();
              measures.add(new Double(cpuCreditUsage));
              measures.add(new Double(cpuCreditBalance));
              measures.add(new Double(binLogDiskUsage));
              measures.add(new Double(cpuUtilization));
              measures.add(new Double(connections));
              measures.add(new Double(diskQueueDepth));
              measures.add(new Double(freeableMemory));
              measures.add(new Double(freeStorage));
              measures.add(new Double(replicaLag));
              measures.add(new Double(swapUsage));
              measures.add(new Double(readIops));
              measures.add(new Double(writeIops));
              measures.add(new Double(readLatency));
              measures.add(new Double(writeLatency));
              measures.add(new Double(readThroughput));
              measures.add(new Double(writeThroughput));
              measures.add(new Double(networkReceive));
              measures.add(new Double(networkTransmit));
              measures.add(new Double(statusValue));
              measures.add(new Double(allocatedStorage));
              measures.add(new Double(usedStorage));
              measures.add(new Double(freeStoragePct));
              if (this.measureCount > 22)
                measures.add(new Double(burstBalance));
              if (this.measureCount > 23)
              {
                measures.add(new Double(listSize));
                measures.add(new Double(textFlag));
                measures.add(new Double(backupRetention));
                measures.add(new Double(backupEnabled));
                measures.add(new Double(booleanFlag));
                measures.add(new Double(optionGroupCount));
                measures.add(new Double(paramGroupCount));
                measures.add(new Double(provisionedIops));
                measures.add(new Double(readReplicaSource));
                measures.add(new Double(replicaCount));
                measures.add(new Double(snapshotCount));
                measures.add(new Double(-5.0D));
              }

              if (this.measureCount > 35)
              {
                measures.add(new Double(combinedIops));
                measures.add(new Double(iopsUtilization));
              }

              if (this.measureCount > 37)
                measures.add(new Double(-5.0D));
              // Each leftover dimension with a non-empty status list becomes a row here, even
              // though CloudWatch returned no metrics for it.
              addNewMeasure(measureKey, measures);
            }
          }
        }
        // A summary is written only when at least one instance was counted for this monitor key.
        if (instanceCount > 0.0D)
        {
          // CPU, disk queue depth and the latencies become averages over the dimensions that had
          // metrics. For example, CPU totals of 30 and 50 over two dimensions give 40. The other
          // totals remain sums, and a single dimension needs no division.
          if (monitoredCount > 1.0D)
          {
            if (totalCpuUtilization >= 0.0D)
              totalCpuUtilization /= monitoredCount;
            if (totalDiskQueueDepth >= 0.0D)
              totalDiskQueueDepth /= monitoredCount;
            if (totalReadLatency >= 0.0D)
              totalReadLatency /= monitoredCount;
            if (totalWriteLatency >= 0.0D)
              totalWriteLatency /= monitoredCount;
          }
          // The free percentage is recomputed from the summed storage rather than by adding
          // per-dimension percentages. For example, 10240 free of 40960 allocated gives 25.0.
          if ((totalAllocatedStorage > 0.0D) && (totalFreeStorage >= 0.0D))
            totalFreeStoragePct = totalFreeStorage / totalAllocatedStorage * 100.0D;

          // The summary follows the same positions as the rows. The status slot and the
          // per-instance configuration slots are -5.0, except the instance count and total
          // provisioned IOPS.
          ArrayList summary = new ArrayList();
          summary.add(new Double(totalCpuCreditUsage));
          summary.add(new Double(totalCpuCreditBalance));
          summary.add(new Double(totalBinLogDiskUsage));
          summary.add(new Double(totalCpuUtilization));
          summary.add(new Double(totalConnections));
          summary.add(new Double(totalDiskQueueDepth));
          summary.add(new Double(totalFreeableMemory));
          summary.add(new Double(totalFreeStorage));
          summary.add(new Double(totalReplicaLag));
          summary.add(new Double(totalSwapUsage));
          summary.add(new Double(totalReadIops));
          summary.add(new Double(totalWriteIops));
          summary.add(new Double(totalReadLatency));
          summary.add(new Double(totalWriteLatency));
          summary.add(new Double(totalReadThroughput));
          summary.add(new Double(totalWriteThroughput));
          summary.add(new Double(totalNetworkReceive));
          summary.add(new Double(totalNetworkTransmit));
          summary.add(new Double(-5.0D));
          summary.add(new Double(totalAllocatedStorage));
          summary.add(new Double(totalUsedStorage));
          summary.add(new Double(totalFreeStoragePct));
          if (this.measureCount > 22)
            summary.add(new Double(totalBurstBalance));
          if (this.measureCount > 23)
          {
            // Holds the instance count in the slot where rows carry their status list size.
            summary.add(new Double(instanceCount));
            summary.add(new Double(-5.0D));
            summary.add(new Double(-5.0D));
            summary.add(new Double(-5.0D));
            summary.add(new Double(-5.0D));
            summary.add(new Double(-5.0D));
            summary.add(new Double(-5.0D));
            summary.add(new Double(totalProvisionedIops));
            summary.add(new Double(-5.0D));
            summary.add(new Double(-5.0D));
            summary.add(new Double(-5.0D));
            summary.add(new Double(-5.0D));
          }

          if (this.measureCount > 35)
          {
            // totalIops sums each dimension's combined IOPS. totalIopsUtilization sums the
            // per-dimension percentages and is not recomputed from the totals.
            summary.add(new Double(totalIops));
            summary.add(new Double(totalIopsUtilization));
          }

          if (this.measureCount > 37)
            summary.add(new Double(-5.0D));

          // The summary key is the monitor key with ":Summary" appended, for example
          // "eu-west-1:Summary".
          addNewMeasure(monitorKey + ":Summary", summary);
        }
      }
    }
  }

  // Adds value to total; negative values mean "not available"
  private double getTotalValue(double total, double value)
  {
    // Any negative value returns -5.0, whatever the total was. Otherwise a negative total is
    // replaced by the value, and a non-negative total is added to it. For example, (-5, 3) gives
    // 3, (3, 4) gives 7, and (7, -5) gives -5.
    double result = -5.0D;
    if (value >= 0.0D)
    {
      if (total < 0.0D)
        result = value;
      else
        result = total + value;
    }
    return result;
  }

  /**
   * Builds the test from the command-line arguments and runs one computation with an empty table.
   */
  public static void main(String[] args)
  {
    AWSAmazonRDSTest rdsTest = new AWSAmazonRDSTest(args);
    rdsTest.computeMeasures(new Hashtable());
  }
}
