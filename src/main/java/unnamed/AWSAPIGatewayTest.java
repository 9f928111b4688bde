/*
 * Collects AWS API Gateway CloudWatch metrics through AWSEc2CloudBase and reports seven values per
 * instance plus a Summary per API. The static measureType table gives the statistic requested for
 * each metric. The constructor registers that table with setTestMetrics, together with the
 * namespace, the service name and the configured filter dimension. computeMeasures walks the
 * nested table returned by getAWSMonitor and adds one measure per inner key and one total per
 * outer key. It uses getTotalValue so that only non-negative values are summed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAPIGatewayTest extends AWSEc2CloudBase
{
	private String nameSpace = "AWS/ApiGateway";

	/**
	 * Maps each metric name to its CloudWatch statistic: the counts are summed and the two
	 * latencies are averaged.
	 */
	private static Hashtable measureType = null;
	private String filterName = "ApiId";
	private String serviceName = "APIGateway";

	static
	{
		if (measureType == null)
		{
			measureType = new Hashtable();
			measureType.put("4XXError", "Sum");
			measureType.put("5XXError", "Sum");
			measureType.put("CacheHitCount", "Sum");
			measureType.put("CacheMissCount", "Sum");
			measureType.put("Count", "Sum");
			measureType.put("IntegrationLatency", "Average");
			measureType.put("Latency", "Average");

		}
	}

	public AWSAPIGatewayTest(String[] extraInfoToReportEngine)
	{
		super(extraInfoToReportEngine);

		this.isNewDynamicInfoTest = true;

		// Replaces the "ApiId" default with the configured dimension name.
		filterName = getValueForParam("APIGateway_filter_Name");

		setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}

	@Override
	public void computeMeasures(Hashtable dvalues)
	{
		Hashtable collectedMonitor = null;
		collectedMonitor = getAWSMonitor();
		// With nothing collected, a single Summary of seven zeros is reported, in the same order
		// as every other measure.
		if (collectedMonitor == null || collectedMonitor.size() == 0)
		{
			ArrayList list = new ArrayList();
			list.add(new Double(0));
			list.add(new Double(0));
			list.add(new Double(0));
			list.add(new Double(0));
			list.add(new Double(0));
			list.add(new Double(0));
			list.add(new Double(0));
			addNewMeasure("Summary", list);
			return;
		}

		if (collectedMonitor != null && collectedMonitor.size() > 0)
		{

			// Outer keys become the prefix of each measure name. Each one maps to a table of inner
			// keys, and each inner key holds metric names mapped to Double values.
			Enumeration queueList = collectedMonitor.keys();
			while (queueList.hasMoreElements())
			{
				double total4XXError = 0.0;
				double total5XXError = 0.0;
				double totalCacheHit = 0.0;
				double totalCacheMiss = 0.0;
				double totalCount = 0.0;
				double totalIL = 0.0;
				double totalL = 0.0;

				String queueInstanceStr = (String) queueList.nextElement();
				Hashtable queueInst = (Hashtable) collectedMonitor.get(queueInstanceStr);
				// A null inner table ends the whole method, skipping the remaining outer keys and
				// their Summary measures.
				if (queueInst == null)
					return;
				Enumeration queueIntStrList = queueInst.keys();
				String dateStr = "";
				while (queueIntStrList.hasMoreElements())
				{
					String tempInstanceHashKey = "";

					String queueInstance = (String) queueIntStrList.nextElement();

					// The measure name is "outer:inner"; an empty inner key leaves the name empty.
					if (queueInstanceStr != null && !queueInstance.equalsIgnoreCase(""))
						tempInstanceHashKey = queueInstanceStr + ":" + queueInstance;
					String instanceHashKey = tempInstanceHashKey.trim();

					// -5 marks a metric with no value. It is reported as is, and getTotalValue
					// treats it as missing.
					double fourXXErrorValue = -5.0d;
					double fiveXXErrorValue = -5.0d;
					double cacheHitValue = -5.0d;
					double cacheMissValue = -5.0d;
					double countvalue = -5.0d;
					double ilValue = -5.0d;
					double lValue = -5.0d;
					Hashtable queueMetricType = (Hashtable) queueInst.get(queueInstance);

					if (queueMetricType != null && queueMetricType.size() != 0)
					{

						Enumeration metricTypeList = queueMetricType.keys();
						while (metricTypeList.hasMoreElements())
						{
							double value = -5.0d;
							String metricType = (String) metricTypeList.nextElement();
							if (metricType == null)
								continue;
							Double temp = (Double) queueMetricType.get(metricType);
							if (temp != null)
								value = temp.doubleValue();

							if (metricType.equalsIgnoreCase("4XXError"))
							{
								fourXXErrorValue = value;
								total4XXError = getTotalValue(total4XXError, fourXXErrorValue);
							}
							else if (metricType.equalsIgnoreCase("5XXError"))
							{
								fiveXXErrorValue = value;
								total5XXError = getTotalValue(total5XXError, fiveXXErrorValue);
							}
							else if (metricType.equalsIgnoreCase("CacheHitCount"))
							{
								cacheHitValue = value;
								totalCacheHit = getTotalValue(totalCacheHit, cacheHitValue);
							}
							else if (metricType.equalsIgnoreCase("CacheMissCount"))
							{
								cacheMissValue = value;
								totalCacheMiss = getTotalValue(totalCacheMiss, cacheMissValue);
							}
							else if (metricType.equalsIgnoreCase("Count"))
							{
								countvalue = value;
								totalCount = getTotalValue(totalCount, countvalue);
							}
							else if (metricType.equalsIgnoreCase("IntegrationLatency"))
							{
								// Latencies are divided by 1000 before reporting and totalling,
								// e.g. 250 becomes 0.25.
								ilValue = value / 1000;
								totalIL = getTotalValue(totalIL, ilValue);
							}
							else if (metricType.equalsIgnoreCase("Latency"))
							{
								lValue = value / 1000;
								totalL = getTotalValue(totalL, lValue);
							}

						}

						// The seven values go in a fixed order: 4XX, 5XX, cache hits, cache
						// misses, count, integration latency, latency.
						ArrayList list = new ArrayList();
						list.add(new Double(fourXXErrorValue));
						list.add(new Double(fiveXXErrorValue));
						list.add(new Double(cacheHitValue));
						list.add(new Double(cacheMissValue));
						list.add(new Double(countvalue));
						list.add(new Double(ilValue));
						list.add(new Double(lValue));
						addNewMeasure(instanceHashKey, list);
					}

				}
				// Per-API totals over all inner keys, named "outer:Summary". Latencies are summed
				// here, not averaged.
				ArrayList list = new ArrayList();
				list.add(new Double(total4XXError));
				list.add(new Double(total5XXError));
				list.add(new Double(totalCacheHit));
				list.add(new Double(totalCacheMiss));
				list.add(new Double(totalCount));
				list.add(new Double(totalIL));
				list.add(new Double(totalL));
				addNewMeasure(queueInstanceStr + ":" + "Summary", list);
			}
		}
	}

	/**
	 * Adds metricValue to a running total. A negative metricValue returns -5 whatever the total,
	 * and a negative total restarts from metricValue. For example, total 4 and value 6 give 10,
	 * total -5 and value 3 give 3, and total 10 and value -5 give -5.
	 */
	private double getTotalValue(double total, double metricValue)
	{
		double retValue = -5.0d;
		if (metricValue >= 0)
		{
			if (total < 0d)
				retValue = metricValue;
			else
				retValue = total + metricValue;
		}
		return retValue;

	}

	/**
	 * Runs one collection with the command-line arguments as the report-engine info and an empty
	 * dvalues table.
	 */
	public static void main(String args[])
	{
		new AWSAPIGatewayTest(args).computeMeasures(new Hashtable());
	}

}
