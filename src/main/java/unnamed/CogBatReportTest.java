/*
 * Gathers batch report service readings through inherited CognosBase getters and turns cumulative
 * counters into per-interval values. debugComputeMeasures calls setData first. It then fetches the
 * measure table and the status table and passes both to collectMBeanData, which returns an ordered
 * list of doubles. That list goes to addNewMeasure only when printOut is false; with true it is
 * only logged. Deltas depend on prevList, an instance field that collectMBeanData replaces on each
 * successful pass, so the same instance must be reused across calls for the differencing to work.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogBatReportTest extends CognosBase
{
  /**
   * Holds six raw readings from the last successful collectMBeanData pass, in this order:
   * configured processes, processes, failed, processed and successful requests, then successful
   * requests per minute. It starts empty, so the first pass differences against the -5 starting
   * values instead.
   */
  ArrayList prevList = new ArrayList();

  public CogBatReportTest(String[] args)
  {
    super(args);
  }

  /**
   * The values argument is ignored; the inherited params table is passed with printOut false, so
   * the collected list is handed to addNewMeasure.
   */
  public void computeMeasures(Hashtable values)
  {
    debugComputeMeasures(this.params, false);
  }

  /**
   * The printOut flag only decides whether the list is published; the log lines are written in
   * both modes, and values is not read.
   */
  public void debugComputeMeasures(Hashtable values, boolean printOut)
  {
    String methodName = methodNameTemplate("debugComputeMeasures");

    ArrayList list = new ArrayList();
    Hashtable headerHashTable = new Hashtable();
    Hashtable footerHashTable = new Hashtable();

    try
    {
      // A failure in setData is logged and swallowed, so the getters below still run regardless.
      setData();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      printOutStackTrace(methodName + " Exception occured in setData()", e);
    }

    Hashtable batchReportHT = getBatchReportData();
    printOut(methodName + "Batch Report MeasuresHT:" + batchReportHT);

    Hashtable statusHT = getCognosStatusData();
    printOut(methodName + "cognos Status Measure HT:" + statusHT);

    ArrayList measureList = collectMBeanData(batchReportHT, statusHT);

    printOut(methodName + "Batch Report measureArrayList:" + measureList);

    // When isArrayListNull rejects the list, such as the empty list returned for missing input
    // tables, nothing is published and only a message is logged.
    if (!isArrayListNull(measureList))
    {
      if (!printOut)
        addNewMeasure(measureList);
      printOut(methodName + " MeasureArrayList :" + measureList);
    }
    else
    {
      printOut(methodName + " Measures for the BatchReportTest is null or not available");
    }
  }

  /**
   * Returns eleven doubles, or an empty list when either table is rejected by isHashtableNull.
   * Counters become interval values via getDiffValue against prevList, and percentages are derived
   * from those interval values. The water marks and status are passed through as read.
   */
  public ArrayList collectMBeanData(Hashtable measureHT, Hashtable statusHT)
  {
    String methodName = methodNameTemplate("collectMBeanData");

    ArrayList measureList = new ArrayList();

    String numberOfConfiguredProcesses = "";
    String numberOfProcesses = "";
    String numberOfProcessesHighWaterMark = "";
    String numberOfProcessesLowWaterMark = "";

    String numberOfFailedRequests = "";
    String numberOfProcessedRequests = "";
    String numberOfSuccessfulRequests = "";
    String failedRequestsPercentage = "";
    String successfulRequestsPercentage = "";
    String successfulRequestsPerMin = "";

    double cogNumberOfConfiguredProcesses = -5;
    double cogNumberOfProcesses = -5;
    double cogNumberOfProcessesHighWaterMark = -5;
    double cogNumberOfProcessesLowWaterMark = -5;
    double cogNumberOfFailedRequests = -5;
    double cogNumberOfProcessedRequests = -5;
    double cogNumberOfSuccessfulRequests = -5;
    double cogFailedRequestsPercentage = -5;
    double cogSuccessfulRequestsPercentage = -5;
    double cogSuccessfulRequestsPerMin = -5;

    double cogNumberOfConfiguredProcessesPr = -5;
    double cogNumberOfProcessesPr = -5;
    double cogNumberOfFailedRequestsPr = -5;
    double cogNumberOfProcessedRequestsPr = -5;
    double cogNumberOfSuccessfulRequestsPr = -5;
    double cogSuccessfulRequestsPerMinPr = -5;

    Hashtable mbeanHT = new Hashtable();
    Hashtable headerHT = new Hashtable();
    Hashtable footerHT = new Hashtable();

    // Previous readings are taken by position and line up with the order in which prevList is
    // filled at the end of the success branch.
    if ((prevList != null) && (!prevList.isEmpty())
      && (prevList.size() >= 5))
    {
      cogNumberOfConfiguredProcessesPr = ((Double)prevList.get(0)).doubleValue();
      cogNumberOfProcessesPr = ((Double)prevList.get(1)).doubleValue();
      cogNumberOfFailedRequestsPr = ((Double)prevList.get(2)).doubleValue();
      cogNumberOfProcessedRequestsPr = ((Double)prevList.get(3)).doubleValue();
      cogNumberOfSuccessfulRequestsPr = ((Double)prevList.get(4)).doubleValue();
      cogSuccessfulRequestsPerMinPr = ((Double)prevList.get(5)).doubleValue();
    }

    // On this branch prevList is left untouched, so the next successful pass differences against
    // readings older than one interval.
    if ((isHashtableNull(measureHT)) || (isHashtableNull(statusHT)))
    {
      printOut(methodName + " Mbean data is null or not available ,So returning Null ");
    }
    else
    {
      Hashtable cogStatusData = statusHT;
      Hashtable mbeanData = measureHT;
      Enumeration e = mbeanData.keys();

      if ((e != null) && (e.hasMoreElements()))
      {
        while ((e != null) && (e.hasMoreElements()))
        {
          // Keys are matched case-insensitively and unknown attributes are ignored; an attribute
          // absent from the table leaves its string empty for convertToDouble.
          String attr = "" + e.nextElement();
          String attrValue = (String)mbeanData.get(attr);
          // A textual NaN reading is replaced by -5, the same value every number here starts with.
          if (attrValue.equalsIgnoreCase("NaN"))
            attrValue = "-5";

          if (attr.equalsIgnoreCase("NumberOfConfiguredProcesses"))
            numberOfConfiguredProcesses = attrValue;
          else if (attr.equalsIgnoreCase("NumberOfProcesses"))
            numberOfProcesses = attrValue;
          else if (attr.equalsIgnoreCase("NumberOfProcessesHighWaterMark"))
            numberOfProcessesHighWaterMark = attrValue;
          else if (attr.equalsIgnoreCase("NumberOfProcessesLowWaterMark"))
            numberOfProcessesLowWaterMark = attrValue;
          else if (attr.equalsIgnoreCase("NumberOfFailedRequests"))
            numberOfFailedRequests = attrValue;
          else if (attr.equalsIgnoreCase("NumberOfProcessedRequests"))
            numberOfProcessedRequests = attrValue;
          else if (attr.equalsIgnoreCase("NumberOfSuccessfulRequests"))
            numberOfSuccessfulRequests = attrValue;
          else if (attr.equalsIgnoreCase("SuccessfulRequestsPerMinute"))
            successfulRequestsPerMin = attrValue;
        }
      }

      // Raw readings; these are remembered in prevList to compute the next deltas
      double cogNumberOfConfiguredProcessesCur = convertToDouble(numberOfConfiguredProcesses);
      double cogNumberOfProcessesCur = convertToDouble(numberOfProcesses);

      double cogNumberOfFailedRequestsCur = convertToDouble(numberOfFailedRequests);
      double cogNumberOfProcessedRequestsCur = convertToDouble(numberOfProcessedRequests);
      double cogNumberOfSuccessfulRequestsCur = convertToDouble(numberOfSuccessfulRequests);
      double cogSuccessfulRequestsPerMinCur = convertToDouble(successfulRequestsPerMin);

      // Status comes from the separate status table under the batchReportService key and is not
      // differenced.
      double cogStatus = getStatus("batchReportService", cogStatusData);

      cogNumberOfConfiguredProcesses = getDiffValue(cogNumberOfConfiguredProcessesPr, cogNumberOfConfiguredProcessesCur, false);
      cogNumberOfProcesses = getDiffValue(cogNumberOfProcessesPr, cogNumberOfProcessesCur, false);

      // Water marks are not kept in prevList and are reported as read, not as deltas.
      cogNumberOfProcessesHighWaterMark = convertToDouble(numberOfProcessesHighWaterMark);
      cogNumberOfProcessesLowWaterMark = convertToDouble(numberOfProcessesLowWaterMark);

      cogNumberOfFailedRequests = getDiffValue(cogNumberOfFailedRequestsPr, cogNumberOfFailedRequestsCur, false);
      cogNumberOfProcessedRequests = getDiffValue(cogNumberOfProcessedRequestsPr, cogNumberOfProcessedRequestsCur, false);
      cogNumberOfSuccessfulRequests = getDiffValue(cogNumberOfSuccessfulRequestsPr, cogNumberOfSuccessfulRequestsCur, false);

      // Both percentages use the interval deltas computed just above, so they describe the latest
      // interval rather than lifetime totals; these calls must stay after the three getDiffValue
      // lines.
      cogFailedRequestsPercentage = getFailedRequestsPercentage(cogNumberOfFailedRequests, cogNumberOfProcessedRequests, cogNumberOfSuccessfulRequests);
      cogSuccessfulRequestsPercentage = getSuccessfulRequestsPercentage(cogNumberOfFailedRequests, cogNumberOfProcessedRequests, cogNumberOfSuccessfulRequests);

      // The per-minute rate is the only getDiffValue call here whose third argument is true.
      cogSuccessfulRequestsPerMin = getDiffValue(cogSuccessfulRequestsPerMinPr, cogSuccessfulRequestsPerMinCur, true);

      if (deep_debug)
      {
        printOut(methodName + "Status                   :" + cogStatus);
        printOut(methodName + "ConfiguredProcesses      :" + cogNumberOfConfiguredProcesses);
        printOut(methodName + "Processes                :" + cogNumberOfProcesses);
        printOut(methodName + "ProcessesHighWatermark   :" + cogNumberOfProcessesHighWaterMark);
        printOut(methodName + "ProcessesLowWatermark    :" + cogNumberOfProcessesLowWaterMark);
        printOut(methodName + "FailedRequests           :" + cogNumberOfFailedRequests);
        printOut(methodName + "ProcessedRequests        :" + cogNumberOfProcessedRequests);
        printOut(methodName + "SuccessfulRequests       :" + cogNumberOfSuccessfulRequests);
        printOut(methodName + "FailedRequestsPerc       :" + cogFailedRequestsPercentage);
        printOut(methodName + "SuccessfulRequestsPerc   :" + cogSuccessfulRequestsPercentage);
        printOut(methodName + "SuccessfulRequestsPerMin :" + cogSuccessfulRequestsPerMin);
      }

      // The list carries no names, so each value is identified only by position; reordering these
      // adds changes which value lands in which slot, with status last at index 10.
      measureList.add(new Double(cogNumberOfConfiguredProcesses));
      measureList.add(new Double(cogNumberOfProcesses));

      measureList.add(new Double(cogNumberOfProcessesHighWaterMark));
      measureList.add(new Double(cogNumberOfProcessesLowWaterMark));

      measureList.add(new Double(cogNumberOfFailedRequests));
      measureList.add(new Double(cogNumberOfProcessedRequests));
      measureList.add(new Double(cogNumberOfSuccessfulRequests));

      measureList.add(new Double(cogFailedRequestsPercentage));
      measureList.add(new Double(cogSuccessfulRequestsPercentage));

      measureList.add(new Double(cogSuccessfulRequestsPerMin));
      measureList.add(new Double(cogStatus));

      // A fresh list is built and only raw current readings go in, so the next call differences
      // against them; water marks, percentages and status are not stored.
      prevList = new ArrayList();

      prevList.add(0, new Double(cogNumberOfConfiguredProcessesCur));
      prevList.add(1, new Double(cogNumberOfProcessesCur));
      prevList.add(2, new Double(cogNumberOfFailedRequestsCur));
      prevList.add(3, new Double(cogNumberOfProcessedRequestsCur));
      prevList.add(4, new Double(cogNumberOfSuccessfulRequestsCur));

      prevList.add(5, new Double(cogSuccessfulRequestsPerMinCur));
    }

    printOut(methodName + "Collected Mbean data :" + measureList);
    // No footer data needed

    return measureList;
  }

  /**
   * Runs one collection with printOut true, so values are logged but not published; the empty
   * Hashtable argument is not read.
   */
  public static void main(String[] args)
  {
    // For debug Printing set 2nd Parameter as TRUE, to populate to Dashboards
    // write false
    CogBatReportTest invoke = new CogBatReportTest(args);

    invoke.debugComputeMeasures(new Hashtable(), true);
  }
}
