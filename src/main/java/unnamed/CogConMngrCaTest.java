/*
 * Gathers content manager cache readings through inherited CognosBase getters and turns request
 * counters into per-interval values. debugComputeMeasures calls setData and fetches the cache
 * measure table and the status table. It passes both to collectMBeanData, which returns seven
 * doubles ending with the service status. The list is handed to addNewMeasure only when printOut
 * is false. prevList carries the last raw request readings between calls, so differencing only
 * works when the same instance collects repeatedly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogConMngrCaTest extends CognosBase
{

  /**
   * Four raw readings from the last successful pass: failed, processed and successful requests,
   * then successful requests per minute. It starts empty, so the opening pass differences against
   * -5.
   */
  ArrayList prevList = new ArrayList();

  public CogConMngrCaTest(String[] args)
  {
    super(args);
  }

  /**
   * The values argument is ignored; the inherited params table is passed with printOut false, so
   * results are published through addNewMeasure.
   */
  public void computeMeasures(Hashtable values)
  {
    debugComputeMeasures(this.params, false);
  }

  /**
   * The printOut flag only gates publishing; the log lines are written either way, and values is
   * not read.
   */
  public void debugComputeMeasures(Hashtable values, boolean printOut)
  {
    String methodName = methodNameTemplate("debugComputeMeasures");

    ArrayList list = new ArrayList();
    Hashtable headerHashTable = new Hashtable();
    Hashtable footerHashTable = new Hashtable();

    try
    {
      // A setData failure is logged and swallowed; the getters still run afterwards.
      setData();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      printOutStackTrace(methodName + " Exception occured in setData()", e);
    }

    Hashtable contentCacheHT = getContentManagerCacheData();
    printOut(methodName + "content Manager Cache MeasuresHT:" + contentCacheHT);

    Hashtable statusHT = getCognosStatusData();
    printOut(methodName + "cognos Status Measure HT:" + statusHT);

    ArrayList measureList = collectMBeanData(contentCacheHT, statusHT);

    printOut(methodName + "ContentManagerCache measureArrayList:" + measureList);

    // A list rejected by isArrayListNull, such as the empty list from missing tables, is only
    // reported, never published.
    if (!isArrayListNull(measureList))
    {
      if (!printOut)
        addNewMeasure(measureList);
      printOut(methodName + " MeasureArrayList :" + measureList);
    }
    else
    {
      printOut(methodName + " Measures for the ContentManagerCacheTest is null or not available");
    }
  }

  /**
   * Returns seven doubles in this order: failed, processed and successful requests, failed
   * percent, successful percent, per-minute rate and status. When either table is rejected, the
   * list is empty and prevList keeps its old readings.
   */
  public ArrayList collectMBeanData(Hashtable measureHT, Hashtable statusHT)
  {
    String methodName = methodNameTemplate("collectMBeanData");

    ArrayList measureList = new ArrayList();

    String numberOfFailedRequests = "";
    String numberOfProcessedRequests = "";
    String numberOfSuccessfulRequests = "";
    String failedRequestsPercentage = "";
    String successfulRequestsPercentage = "";
    String successfulRequestsPerMin = "";

    double cogNumberOfFailedRequests = -5;
    double cogNumberOfProcessedRequests = -5;
    double cogNumberOfSuccessfulRequests = -5;
    double cogFailedRequestsPercentage = -5;
    double cogSuccessfulRequestsPercentage = -5;
    double cogSuccessfulRequestsPerMin = -5;

    double cogNumberOfFailedRequestsPr = -5;
    double cogNumberOfProcessedRequestsPr = -5;
    double cogNumberOfSuccessfulRequestsPr = -5;
    double cogSuccessfulRequestsPerMinPr = -5;

    Hashtable mbeanHT = new Hashtable();
    Hashtable headerHT = new Hashtable();
    Hashtable footerHT = new Hashtable();

    if ((isHashtableNull(measureHT)) || (isHashtableNull(statusHT)))
    {
      printOut(methodName + " Mbean data is null or not available ,So returning Null ");
    }
    else
    {
      Hashtable cogStatusData = statusHT;
      printOut(methodName + "status for Content Manager Cache Service:" + cogStatusData);

      Hashtable mbeanData = measureHT;
      printOut(methodName + "mbean data for ContentManagerCacheTest:" + mbeanData);

      // Previous readings are taken by position, matching the four entries written at the end of
      // this branch, and are read only once both tables have passed the check.
      if ((prevList != null) && (!prevList.isEmpty())
        && (prevList.size() >= 3))
      {
        cogNumberOfFailedRequestsPr = ((Double)prevList.get(0)).doubleValue();
        cogNumberOfProcessedRequestsPr = ((Double)prevList.get(1)).doubleValue();
        cogNumberOfSuccessfulRequestsPr = ((Double)prevList.get(2)).doubleValue();
        cogSuccessfulRequestsPerMinPr = ((Double)prevList.get(3)).doubleValue();
      }

      Enumeration e = mbeanData.keys();

      if ((e != null) && (e.hasMoreElements()))
      {
        while ((e != null) && (e.hasMoreElements()))
        {
          // Keys are compared case-insensitively, unknown attributes are skipped, and a NaN text
          // value becomes -5; an attribute that is missing leaves an empty string for
          // convertToDouble.
          String attr = "" + e.nextElement();
          String attrValue = (String)mbeanData.get(attr);
          if (attrValue.equalsIgnoreCase("NaN"))
            attrValue = "-5";

          if (attr.equalsIgnoreCase("NumberOfFailedRequests"))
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
      double cogNumberOfFailedRequestsCur = convertToDouble(numberOfFailedRequests);
      double cogNumberOfProcessedRequestsCur = convertToDouble(numberOfProcessedRequests);
      double cogNumberOfSuccessfulRequestsCur = convertToDouble(numberOfSuccessfulRequests);
      double cogSuccessfulRequestsPerMinCur = convertToDouble(successfulRequestsPerMin);

      // Status is looked up under the contentManagerCacheService key and passed through without
      // differencing.
      double cogStatus = getStatus("contentManagerCacheService", cogStatusData);

      cogNumberOfFailedRequests = getDiffValue(cogNumberOfFailedRequestsPr, cogNumberOfFailedRequestsCur, false);
      cogNumberOfProcessedRequests = getDiffValue(cogNumberOfProcessedRequestsPr, cogNumberOfProcessedRequestsCur, false);
      cogNumberOfSuccessfulRequests = getDiffValue(cogNumberOfSuccessfulRequestsPr, cogNumberOfSuccessfulRequestsCur, false);

      // Percentages are computed from the interval deltas above, not from lifetime totals, so
      // these calls must follow the getDiffValue lines.
      cogFailedRequestsPercentage = getFailedRequestsPercentage(cogNumberOfFailedRequests, cogNumberOfProcessedRequests, cogNumberOfSuccessfulRequests);
      cogSuccessfulRequestsPercentage = getSuccessfulRequestsPercentage(cogNumberOfFailedRequests, cogNumberOfProcessedRequests, cogNumberOfSuccessfulRequests);

      // Only the per-minute rate passes true as getDiffValue's third argument.
      cogSuccessfulRequestsPerMin = getDiffValue(cogSuccessfulRequestsPerMinPr, cogSuccessfulRequestsPerMinCur, true);

      // This block prints the string variables rather than the computed doubles.
      if (deep_debug)
      {
        printOut(methodName + "Status                   :" + cogStatus);
        printOut(methodName + "FailedRequests           :" + numberOfFailedRequests);
        printOut(methodName + "ProcessedRequests        :" + numberOfProcessedRequests);
        printOut(methodName + "SuccessfulRequests       :" + numberOfSuccessfulRequests);
        printOut(methodName + "FailedRequestsPerc       :" + failedRequestsPercentage);
        printOut(methodName + "SuccessfulRequestsPerc   :" + successfulRequestsPercentage);
        printOut(methodName + "SuccessfulRequestsPerMin :" + successfulRequestsPerMin);
      }

      // Values are identified downstream only by position, with status last at index 6; reordering
      // these adds moves them to different slots.
      measureList.add(new Double(cogNumberOfFailedRequests));
      measureList.add(new Double(cogNumberOfProcessedRequests));
      measureList.add(new Double(cogNumberOfSuccessfulRequests));

      measureList.add(new Double(cogFailedRequestsPercentage));
      measureList.add(new Double(cogSuccessfulRequestsPercentage));

      measureList.add(new Double(cogSuccessfulRequestsPerMin));
      measureList.add(new Double(cogStatus));

      // Rebuilt with the raw current readings only, so the next pass differences against this one;
      // percentages and status are not kept.
      prevList = new ArrayList();

      prevList.add(0, new Double(cogNumberOfFailedRequestsCur));
      prevList.add(1, new Double(cogNumberOfProcessedRequestsCur));

      prevList.add(2, new Double(cogNumberOfSuccessfulRequestsCur));
      prevList.add(3, new Double(cogSuccessfulRequestsPerMinCur));
    }

    printOut(methodName + "Collected Mbean data :" + measureList);
    // No footer data needed

    return measureList;
  }

  /**
   * Runs one collection with printOut true, logging the values without publishing them; the empty
   * Hashtable is not read.
   */
  public static void main(String[] args)
  {
    // For debug Printing set 2nd Parameter as TRUE, to populate to Dashboards
    // write false
    CogConMngrCaTest invoke = new CogConMngrCaTest(args);

    invoke.debugComputeMeasures(new Hashtable(), true);
  }
}
