package unnamed;

/**
 * Settings of one WinBtmTransTest, kept per client by WinServerSocketCreator and sent to the
 * profiler, joined with WinBtmTransTest.configSeparator.
 */
public class WinSettings
{
	private String customName = "none";
	private boolean sqlMask = false;
	private boolean publicIpMask = false;
	private boolean privateIpMask = false;
	private boolean urlMask = false;
	private int healthyUrlTrace = 0;
	private int urlSegments = 3;
	private int maxHealthyUrls = 10;
	private int maxSlowUrls = 10;
	private int maxErrorUrls = 10;
	private int maxStalledUrls = 10;
	private int slowUrlThreshold = 4000;
	private int stalledUrlThreshold = 60000;
	private String filteredUrlPatterns = "";
	private int methodExecCutOff = 250;
	private int sqlExecCutOff = 10;
	private int maxGroupedUrlPerMeasure = 50;
	private int maxSqlQueryPerTransaction = 100;
	private String showCookies = "false";
	private String showHeader = "false";

	public void setCustomName(String s) { customName = s; }
	public String getCustomName() { return customName; }
	public void setSqlMask(boolean b) { sqlMask = b; }
	public boolean isSqlMaskEnabled() { return sqlMask; }
	public void setPublicIpMask(boolean b) { publicIpMask = b; }
	public boolean isPublicIpMaskEnabled() { return publicIpMask; }
	public void setPrivateIpMask(boolean b) { privateIpMask = b; }
	public boolean isPrivateIpMaskEnabled() { return privateIpMask; }
	public void setUrlMask(boolean b) { urlMask = b; }
	public boolean isUrlMaskEnabled() { return urlMask; }
	public void setHealthyUrlTrace(int i) { healthyUrlTrace = i; }
	public int getHealthyUrlTrace() { return healthyUrlTrace; }
	public void setUrlSegments(int i) { urlSegments = i; }
	public int getUrlSegments() { return urlSegments; }
	public void setMaxHealthyUrlPerTestPeriod(int i) { maxHealthyUrls = i; }
	public int getMaxHealthyUrlsPerTestPeriod() { return maxHealthyUrls; }
	public void setMaxSlowUrlPerTestPeriod(int i) { maxSlowUrls = i; }
	public int getMaxSlowUrlsPerTestPeriod() { return maxSlowUrls; }
	public void setMaxErrorUrlPerTestPeriod(int i) { maxErrorUrls = i; }
	public int getMaxErrorUrlsPerTestPeriod() { return maxErrorUrls; }
	public void setMaxSatalledUrlPerTestPeriod(int i) { maxStalledUrls = i; }
	public int getMaxSatalledUrlPerTestPeriod() { return maxStalledUrls; }
	public void setSlowUrlThreshold(int i) { slowUrlThreshold = i; }
	public int getSlowUrlThreshold() { return slowUrlThreshold; }
	public void setStalledUrlThreshold(int i) { stalledUrlThreshold = i; }
	public int getStalledUrlThreshold() { return stalledUrlThreshold; }
	public void setFilteredUrlPatterns(String s) { filteredUrlPatterns = s; }
	public String getFilteredUrlPatterns() { return filteredUrlPatterns; }
	public void setMethodExecCutOff(int i) { methodExecCutOff = i; }
	public int getMethodExecCutOff() { return methodExecCutOff; }
	public void setSqlExecCutOff(int i) { sqlExecCutOff = i; }
	public int getSqlExecCutOff() { return sqlExecCutOff; }
	public void setMaxGroupedUrlPerMeasure(int i) { maxGroupedUrlPerMeasure = i; }
	public void setMaxSqlQueryPerTransaction(int i) { maxSqlQueryPerTransaction = i; }
	public int getMaxSqlQueryPerTransaction() { return maxSqlQueryPerTransaction; }
	public void setShowCookies(String s) { showCookies = s; }
	public String getShowCookies() { return showCookies; }
	public void setShowHeader(String s) { showHeader = s; }
	public String getShowHeader() { return showHeader; }
}
