/*
 * Holds the settings for one monitored cloud account, under the reporting name given to the
 * constructor. Most setters store their argument unchanged. The list, flag and port setters parse
 * text instead: comma lists become ArrayLists, yes/true becomes a boolean and a numeric string
 * becomes the proxy port. Each list setter builds a new list on every call, so a later call
 * replaces the whole earlier list. Metric type, filter names, excluded regions and log groups read
 * back as null until set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CloudInfo 
{	
	private String reportingName = "";
	/**
	 * The reporting name is only set here and has no setter, so it stays fixed for the object's
	 * lifetime.
	 */
	public CloudInfo(String s){
		this.reportingName = s;
	}
	public String getReportingName(){
		return this.reportingName;
	}
	private String strCloudProviderName = "";
	public void setCloudProviderName(String s){
		this.strCloudProviderName = s;
	}
	public String getCloudProviderName(){
		return strCloudProviderName;
	}
	private String strRegionName = "";
	public void setEc2RegionName(String s){
		this.strRegionName = s;
	}
	public String getEc2RegionName(){
		return this.strRegionName;
	}
	private String strAWSAccessKey = "";
	public void setAWSAccessKey(String s){
		this.strAWSAccessKey = s;
	}
	public String getAWSAccessKey(){
		return this.strAWSAccessKey;
	}
	private String strAWSSecretKey = "";
	public void setAWSSecretKey(String s){
		this.strAWSSecretKey = s;
	}
	public String getAWSSecretKey(){
		return this.strAWSSecretKey;
	}
	private boolean bIsCloudWatchEnabled = false;
	/**
	 * Only "yes" or "true", in any letter case, turn the flag on. Null, "1", "on" or any other
	 * text leave it false, and every call overwrites the previous value.
	 */
	public void setCloudWatchEnabled(String s){
		if(s == null){
			bIsCloudWatchEnabled = false;
			return;
		}
		bIsCloudWatchEnabled = s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("true");
	}
	public boolean isCloudWatchEnabled(){
		return bIsCloudWatchEnabled;
	}
	
	private ArrayList alExcludedInstances = new ArrayList();
	/**
	 * Resets the list first, then splits on commas, trims each piece and drops the word none in
	 * any case. For example, "i-1, NONE ,i-2" gives [i-1, i-2], while null, empty text or a lone
	 * "none" leave the list empty. A piece of only spaces trims to an empty string and is still
	 * added.
	 */
	public void setExcludedInstances(String s){
		alExcludedInstances = new ArrayList();
		StringTokenizer strToken = null;
		if(s != null && s.length() > 0 && !s.equalsIgnoreCase("none")){
			strToken = new StringTokenizer(s,",");
		}
		if(strToken!=null && strToken.countTokens() > 0){
			while(strToken.hasMoreTokens()){
				String tmp = strToken.nextToken().trim();
				if(tmp != null && !tmp.equalsIgnoreCase("none")){
					alExcludedInstances.add(tmp.trim());
				}
			}
		}
	}
	/**
	 * Returns the stored list itself, so changes the caller makes to it are seen by this object.
	 */
	public ArrayList getExcludedInstances(){
		return alExcludedInstances;
	}
	/**
	 * Defaults to 5*60*1000 = 300000 until setMeasureTime replaces it. The setter accepts any long
	 * without checking it.
	 */
	private long l_MeasureTime = 5*60*1000;
	public void setMeasureTime(long s){
		this.l_MeasureTime = s;
	}
	public long getMeasureTime(){
		return this.l_MeasureTime;
	}
	// Get the Proxy Host Name
	private String proxyHost = "";
	public void setProxyHost(String s){
		this.proxyHost = s;
	}
	public String getProxyHost(){
		return this.proxyHost;
	}
	// Get the Proxy Port
	private int proxyPort = 0;
	/**
	 * A null argument leaves the previous port untouched. Text that Integer.parseInt rejects, such
	 * as "80a" or "", resets the port to 0, while "8080" gives 8080.
	 */
	public void setProxyPort(String str){
		if(str != null){
			try{
				proxyPort = Integer.parseInt(str);
			}catch(Exception e){
				proxyPort = 0;
			}
		}
	}
	public int getProxyPort(){
		return this.proxyPort;
	}
	// Get the Proxy Username
	private String proxyUser = "";
	public void setProxyUserName(String s){
		this.proxyUser = s;
	}
	public String getProxyUsername(){
		return this.proxyUser;
	}
	// Get the Proxy Password
	private String proxyPass = "";
	public void setProxyPassword(String s){
		this.proxyPass = s;
	}
	public String getProxyPassword(){
		return this.proxyPass;
	}
	// Get the Proxy Domain Name
	private String proxyDomain = "";
	public void setProxyDomain(String s){
		this.proxyDomain = s;
	}
	public String getProxyDomain(){
		return this.proxyDomain;
	}
	// Get the Proxy Work Station
	private String proxyWorkStation ="";
	public void setProxyWorkStation(String s){
		this.proxyWorkStation = s;
	}
	public String getProxyWorkstation(){
		return this.proxyWorkStation;
	}
	// Get the Service Name
	private String serviceName = "";
	public void setServiceName(String s){
		this.serviceName = s;
	}
	public String getServiceName(){
		return this.serviceName ;
	}
	// Get the Metric Type
	private Hashtable metricType = null;
	public void setMetricType(Hashtable s){
		this.metricType = s;
	}
	public Hashtable getMetricType(){
		return this.metricType;
	}
	// Get the Metric Filter Name
	private ArrayList filterName = null;
	/**
	 * Null or empty input stores null rather than an empty list. Text with a comma is split and
	 * each token is kept untrimmed, so "a, b" gives ["a", " b"]. Text without a comma becomes a
	 * one-item list holding it as given.
	 */
	public void setFilterNames(String s){
		ArrayList al = null;
		if(s!= null && s.length() > 0){
			if(s.indexOf(",")!=-1){
				al = new ArrayList();
				StringTokenizer st = new StringTokenizer(s,",");
				while(st.hasMoreTokens()){
					al.add(st.nextToken());
				}
			}else{
				al = new ArrayList();
				al.add(s);
			}
		}
		this.filterName = al;
	}
	public ArrayList getFilterNames(){
		return this.filterName;
	}
	// Get the Namespace
	private String nameSpace = "";
	public void setNameSpace(String s){
		this.nameSpace = s;
	}
	public String getNameSpace(){
		return this.nameSpace;
	}
	private ArrayList excludeRegion = null;
	/**
	 * Works like setFilterNames except that split tokens are trimmed, so "r1, r2" gives [r1, r2].
	 * A single value without a comma is stored untrimmed, and null or empty input stores null.
	 */
	public void setExcludedRegion(String s){
		ArrayList al = null;
		if(s!= null && s.length() > 0){
			if(s.indexOf(",")!=-1){
				al = new ArrayList();
				StringTokenizer st = new StringTokenizer(s,",");
				while(st.hasMoreTokens()){
					al.add(st.nextToken().trim());
				}
			}else{
				al = new ArrayList();
				al.add(s);
			}
		}
		this.excludeRegion = al; 
	}
	public ArrayList getExcludeRegion(){
		return this.excludeRegion;
	}
	private String entityName = "";
	public void setEntityName(String s){
		this.entityName = s;
	}
	public String getEntityName(){
		return this.entityName;
	}
	private long top_disp_val = 0;
	public void setTopInfoDisplayValue(long s){
		this.top_disp_val = s;
	}
	public long getTopInfoDisplayValue(){
		return this.top_disp_val;
	}
	private ArrayList lst_logGroup = null;
	public void setLogGroupForWS(ArrayList s){
		this.lst_logGroup = s;
	}
	public ArrayList getLogGroupForWS(){
		return this.lst_logGroup ;
	}
	private boolean isError = false;
	public void setErrorMsg(boolean b){
		this.isError = b;
	}
	public boolean getErrorMsg(){
		return this.isError;
	}
	private String str_acountId = "";
	public void setAWSAccountId(String str){
		this.str_acountId = str;
	}
	public String getAWSAccountId(){
		return this.str_acountId;
	}
	private String str_roleName = "";
	public void setAWSRoleName(String str){
		this.str_roleName = str;
	}
	public String getAWSRoleName(){
		return this.str_roleName;
	}
	private String str_accessType = "";
	public void setAccessType(String str){
		this.str_accessType = str;
	}
	public String getAccessType(){
		return this.str_accessType;
	}
	/**
	 * Builds a sample configuration, but nothing is read back or printed, so it only exercises the
	 * setters.
	 */
	public static void main(String[] args) 
	{
		CloudInfo ec2_obj = new CloudInfo("Testing");
		ec2_obj.setCloudProviderName("AWS-EC2");
		ec2_obj.setAWSAccessKey("YOUR_AWS_ACCESS_KEY");
		ec2_obj.setAWSSecretKey("YOUR_AWS_SECRET_KEY");
		ec2_obj.setCloudWatchEnabled("true");
		ec2_obj.setExcludedInstances("i-07dbe56d,i-07dbe50s");
	}

}
