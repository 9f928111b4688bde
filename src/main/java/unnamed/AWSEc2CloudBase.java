package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base of the AWS tests: the account settings of the test (aws_access_key_id, aws_secret_access_key,
 * access_type, aws_role_name, aws_account_id, aws_region ("all" or empty for every region),
 * exclude_region, exclude_instance, proxy settings) in cInfo, and the CloudWatch metrics of the
 * test's namespace, fetched region by region.
 */
public class AWSEc2CloudBase extends GenericTest {
	public CloudInfo cInfo = null;

	public AWSEc2CloudBase(String[] args) {
		super(args);
		cInfo = new CloudInfo(reportingName);
		cInfo.setCloudProviderName("AWS");
		cInfo.setEntityName(entity);
		cInfo.setAWSAccessKey(param("aws_access_key_id"));
		cInfo.setAWSSecretKey(param("aws_secret_access_key"));
		cInfo.setAccessType(param("access_type"));
		cInfo.setAWSRoleName(param("aws_role_name"));
		cInfo.setAWSAccountId(param("aws_account_id"));
		cInfo.setEc2RegionName(param("aws_region"));
		cInfo.setExcludedRegion(param("exclude_region"));
		cInfo.setExcludedInstances(param("exclude_instance"));
		cInfo.setProxyHost(param("proxyHost"));
		cInfo.setProxyPort(param("proxyPort"));
		cInfo.setProxyUserName(param("proxyUsername"));
		cInfo.setProxyPassword(param("proxyPassword"));
		cInfo.setMeasureTime(measurePeriod);
	}

	/** A test parameter, "" when it is missing or "none". */
	private String param(String name) {
		String value = getValueForParam(name);
		return value == null || value.trim().equalsIgnoreCase("none") ? "" : value.trim();
	}

	/** The CloudWatch namespace, service, metric name to statistic, and resource dimensions of the test. */
	public void setTestMetrics(String nameSpace, String serviceName, Hashtable measureType, String filterName) {
		cInfo.setNameSpace(nameSpace);
		cInfo.setServiceName(serviceName);
		cInfo.setMetricType(measureType);
		cInfo.setFilterNames(filterName == null || filterName.equalsIgnoreCase("none") ? null : filterName);
	}

	/**
	 * Region to (resource to (metric name to value)), one AWSCloudWatchThread a region: the configured
	 * region, or every region but the excluded ones. Waits for them up to 80% of the measure period.
	 */
	public Hashtable getAWSMonitor() {
		Hashtable out = new Hashtable();
		ArrayList regions = new ArrayList();
		String region = cInfo.getEc2RegionName();
		if (region != null && region.length() > 0 && !region.equalsIgnoreCase("all"))
			regions.add(region);
		else
			regions = CloudConstants.getAWSRegions();
		ArrayList excluded = cInfo.getExcludeRegion();
		ArrayList threads = new ArrayList();
		for (int i = 0; i < regions.size(); i++) {
			boolean isExcluded = false;
			for (int j = 0; excluded != null && j < excluded.size(); j++)
				isExcluded |= isPaternMatch(((String) regions.get(i)).toLowerCase(), ((String) excluded.get(j)).toLowerCase());
			if (!isExcluded)
				threads.add(new AWSCloudWatchThread(cInfo, this, (String) regions.get(i)));
		}
		long deadline = System.currentTimeMillis() + (long) (0.8 * measurePeriod);
		for (int i = 0; i < threads.size(); i++) {
			AWSCloudWatchThread thread = (AWSCloudWatchThread) threads.get(i);
			try {
				thread.join(Math.max(1, deadline - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				break;
			}
			if (thread.isDone())
				out.putAll(thread.getOutput());
		}
		return out;
	}

	// A leading or trailing '*' in the pattern is dropped and the rest is matched as a substring
	public boolean isPaternMatch(String stringVal, String patternStr) {
		if (stringVal == null || patternStr == null)
			return false;
		String patternVal = patternStr;
		if (patternStr.startsWith("*"))
			patternVal = patternStr.substring(1);
		else if (patternStr.endsWith("*"))
			patternVal = patternStr.substring(0, patternStr.indexOf("*"));
		return stringVal.indexOf(patternVal) != -1;
	}
}
