/*
 * Gathers the latest CloudWatch value of each selected metric in one region. For every listed
 * metric it works out a resource key from the metric's dimensions, asks for statistics over one
 * period ending now, and keeps the newest datapoint under that key. The metric list is read page
 * by page until no continuation token remains.
 */
package unnamed;

import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.services.cloudwatch.model.Datapoint;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsRequest;
import com.amazonaws.services.cloudwatch.model.ListMetricsRequest;
import com.amazonaws.services.cloudwatch.model.ListMetricsResult;
import com.amazonaws.services.cloudwatch.model.Metric;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads the CloudWatch metrics of one namespace in one region, as cInfo sets them: the metric names
 * with their statistic (getMetricType, all metrics as Average when null), and the dimensions that name
 * a resource (getFilterNames, all dimensions when null).
 */
public class AWSCloudWatchMonitor {
	private CloudInfo cInfo;
	private String regionName;

	public AWSCloudWatchMonitor(CloudInfo cInfo, String regionName) {
		this.cInfo = cInfo;
		this.regionName = regionName;
	}

	/** Resource (its dimension values joined by ":") to metric name to the latest value over the measure time. */
	public Hashtable fetchAndGetMetrics() {
		Hashtable out = new Hashtable();
		String accessType = cInfo.getAccessType();
		// Any access type other than Role_Based, including null, uses the access-key connection.
		CloudConnection conn = accessType != null && accessType.equalsIgnoreCase("Role_Based")
				? (CloudConnection) new RoleBasedCloudConnection(cInfo) : new AccessKeyBasedCloudConnection(cInfo);
		AmazonCloudWatchClient cw = conn.getAWSCloudWatchConnection(CloudConstants.getAWSCloudWatchURL(CloudConstants.getAWSEC2RegionEndPoint(regionName)));
		// When no client can be built, the result is an empty table, not null.
		if (cw == null)
			return out;
		Hashtable types = cInfo.getMetricType();
		ArrayList filters = cInfo.getFilterNames();
		// The period is the measure time cut down to whole minutes and given in seconds, never
		// below 60. For example, 300000 ms gives 5*60 = 300, while 30000 ms gives 0 and becomes
		// 60.
		int period = (int) Math.max(60, cInfo.getMeasureTime() / 60000 * 60);
		long now = System.currentTimeMillis();
		ListMetricsRequest request = new ListMetricsRequest().withNamespace(cInfo.getNameSpace());
		try {
			do {
				ListMetricsResult result = cw.listMetrics(request);
				for (Metric metric : result.getMetrics()) {
					// When a type table is set, metrics it does not name are skipped.
					String statistic = types == null ? "Average" : (String) types.get(metric.getMetricName());
					if (statistic == null)
						continue;
					String key = "";
					// The dimension values are joined in the order CloudWatch returns them. For
					// example, the values i-1 and eu-west-1a give the key "i-1:eu-west-1a". With
					// no filter, a metric without dimensions has the key "".
					for (Dimension d : metric.getDimensions())
						if (filters == null || filters.contains(d.getName()))
							key = key.length() == 0 ? d.getValue() : key + ":" + d.getValue();
					// With a filter set, a metric that has none of the filtered dimensions is
					// dropped, not stored under "".
					if (filters != null && key.length() == 0)
						continue;
					List points = cw.getMetricStatistics(new GetMetricStatisticsRequest().withNamespace(metric.getNamespace())
							.withMetricName(metric.getMetricName()).withDimensions(metric.getDimensions())
							.withStartTime(new Date(now - period * 1000L)).withEndTime(new Date(now)).withPeriod(period)
							.withStatistics(statistic)).getDatapoints();
					// The datapoints may arrive in any order, so the one with the latest timestamp
					// is picked by a full scan.
					Datapoint latest = null;
					for (int i = 0; i < points.size(); i++)
						if (latest == null || ((Datapoint) points.get(i)).getTimestamp().after(latest.getTimestamp()))
							latest = (Datapoint) points.get(i);
					if (latest == null)
						continue;
					// Any statistic name not matched here falls back to the Average field.
					Double value = statistic.equalsIgnoreCase("Sum") ? latest.getSum() : statistic.equalsIgnoreCase("Maximum") ? latest.getMaximum()
							: statistic.equalsIgnoreCase("Minimum") ? latest.getMinimum() : statistic.equalsIgnoreCase("SampleCount") ? latest.getSampleCount() : latest.getAverage();
					Hashtable metrics = (Hashtable) out.get(key);
					// The resource entry is created even when the chosen value is null, so a
					// resource can map to an empty table.
					if (metrics == null)
						out.put(key, metrics = new Hashtable());
					if (value != null)
						metrics.put(metric.getMetricName(), value);
				}
				// A null next token ends the loop. A non-null one fetches the next page of
				// metrics.
				request.setNextToken(result.getNextToken());
			} while (request.getNextToken() != null);
		} catch (Exception e) {
			// a region that does not answer gives what was read so far
			System.out.println("[AWSCloudWatchMonitor] " + cInfo.getReportingName() + " " + regionName + " : " + e);
		}
		return out;
	}
}
