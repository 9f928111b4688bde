/*
 * Polls CloudWatch on its own thread, either for one EC2 instance or for all instances of one
 * instance type, and publishes the latest value of each EC2 metric into a static table shared by
 * all monitors. Each constructor fills the identifying fields, builds hashKey and the whole-hour
 * local offset, then starts the thread. run stores an empty table under hashKey and picks the
 * instance or type dimension. getPerformanceMetrics then opens a client into cloudWatchClient, and
 * retrieveMeasureSet queries each metric through CloudWatchHelper and replaces the entry. Callers
 * poll isDone and read results with getPerformance.
 */
package unnamed;

import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.services.cloudwatch.model.AmazonCloudWatchException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class CloudWatchMonitor extends Thread{
	
	private CloudInstances cldInstance = null;
	
	private CloudInfo cInfo = null;
	private CloudWatchHelper cldWatchHelper = new CloudWatchHelper();	
	private String reportingName = "";
	
	private String cloudInstanceId = "";
	private String name = "";
	private String regionName = "";
	private String instanceType = "";
	private String hashKey ="";
	private boolean aggregatedPerfData = false;
	
	private boolean done = false;
	private boolean threadStarted = false;
	public long startTime = System.currentTimeMillis();
	
	private AmazonCloudWatchClient cloudWatchClient;
	
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	
 
	private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm:ssZ");
	
	/**
	 * Static, so every monitor writes into and reads from one table keyed by hashKey; two monitors
	 * with equal keys overwrite each other's results.
	 */
	private static java.util.Hashtable  instancePerformanceHash = new Hashtable();
    
	/**
	 * Whole hours between local time and UTC, passed to getOutput to shift timestamps; integer
	 * division drops any part hour, e.g. 19800000 ms (5.5 h) gives 5.
	 */
	private int timeOffset = 0;
	public CloudWatchMonitor(String regionName, CloudInstances clInst, CloudInfo cInfoIn){ 
		this.regionName = regionName;
		this.cldInstance = clInst;
		this.cInfo = cInfoIn;
		
		if(cInfo != null){
			reportingName = cInfo.getReportingName();
		}
		if(cldInstance != null){
			cloudInstanceId = cldInstance.getInstanceId();
			Hashtable tagList = cldInstance.getTagKeyPairValue();
			if(tagList != null && tagList.size() >0){
				Enumeration tagenums = tagList.keys();
				while(tagenums.hasMoreElements()){
					String key = (String)tagenums.nextElement();
					if(key == null){
						continue;
					}
					// The first tag key equal to "name" in any case sets the instance name;
					// Hashtable order decides which one when several keys match.
					if(key.equalsIgnoreCase("name")){
						name = (String)tagList.get(key);
						break;
					}
				}
			}
		}
		// Joins reporting name, region and instance id with '#'; with no CloudInfo or instance
		// those parts stay empty, e.g. region r alone gives "#r#".
		hashKey = reportingName + "#" + regionName + "#" + cloudInstanceId;
		TimeZone systemTimeZoneObj = TimeZone.getDefault();
		timeOffset = systemTimeZoneObj.getOffset((new Date()).getTime())/3600000;
		
		start();
	}
	
	public CloudWatchMonitor(String regionName, String instanceType, 
			CloudInfo cInfoIn, boolean aggregatedPerfData){ 
		this.regionName = regionName;
		this.instanceType = instanceType;
		this.aggregatedPerfData = aggregatedPerfData;
		this.cInfo = cInfoIn;
		
		if(cInfo != null){
			reportingName = cInfo.getReportingName();
		}
		hashKey = reportingName  + "#" + this.regionName + "#" + this.instanceType;
		TimeZone systemTimeZoneObj = TimeZone.getDefault();
		timeOffset = systemTimeZoneObj.getOffset((new Date()).getTime())/3600000;
		start();
	}
	
	/**
	 * Returns null before run has stored anything under hashKey and an empty table while the first
	 * fetch is in progress. After the fetch it returns the metric-name-to-value table.
	 */
	public java.util.Hashtable getPerformance(){
		if(instancePerformanceHash == null){
			return null;
		}
		java.util.Hashtable instPerformanceData = null;
		instPerformanceData = (java.util.Hashtable)instancePerformanceHash.get(hashKey);
		return instPerformanceData;
	}
	
	public String getInstaanceId(){
		return cloudInstanceId;
	}
	public String getInstanceName(){
		return name;
	}
	
	public String getInstanceRegName(){
		return regionName;
	}
	public String getInstanceType(){
		return instanceType;
	}
	
	
	public void run(){
		threadStarted = true;
		// Placeholder so getPerformance returns an empty table rather than null while metrics are
		// fetched; it stays empty if any check below returns early.
		instancePerformanceHash.put(hashKey, new Hashtable());
		startTime = System.currentTimeMillis();
		if(aggregatedPerfData){
			getAggricatePerfMetric();
			done = true;
			return;
		}
		
		
		getInstancePerfMetric();
		done = true;
	}
	
	/**
	 * Returns without fetching when type, region, endpoint or CloudInfo is missing; otherwise
	 * filters CloudWatch on the InstanceType dimension.
	 */
	public void getAggricatePerfMetric(){
		if(instanceType == null){
			return;
		}
		if(regionName == null ){
			return;
		}
		String regionEndPoint = CloudConstants.getAWSEC2RegionEndPoint(regionName);
		if(regionEndPoint == null){
			return;
		}
		if(cInfo == null){
			return;
		}
		String accessKey = cInfo.getAWSAccessKey();
		String secretKey = cInfo.getAWSSecretKey();
		
		java.util.Hashtable dimensionsHT = new java.util.Hashtable();
		dimensionsHT.put("InstanceType", instanceType);
		
		getPerformanceMetrics(regionEndPoint, dimensionsHT);
	}
	
	public void getInstancePerfMetric(){ 		
		if(cldInstance == null){
			System.out.println("CloudWatchMonitor cldInstance is null ");
			return;
		}
		String regionEndPoint = cldInstance.getRegionEndPoint();
		String monitoringState = cldInstance.getMonitoringState();
		String instanceId = cldInstance.getInstanceId();		
		
		try{
			java.util.Hashtable dimensionsHT = new java.util.Hashtable();
			// Hashtable rejects null values, so a null instance id throws here and is caught and
			// printed below, leaving no data.
			dimensionsHT.put("InstanceId", instanceId);
			
			getPerformanceMetrics(regionEndPoint, dimensionsHT);
		} catch (Exception exception){
			exception.printStackTrace();
		}
		done = true;
	}
	
	public boolean isDone(){
		return done;
	}
	
	public boolean isThreadStarted(){
		return threadStarted;
	}
	
	public void getPerformanceMetrics(String regionEndPoint, Hashtable dimensionsHt){
		if(cInfo == null){
			return;
		}
		
		try{
		    String cloudWatchURL = CloudConstants.getAWSCloudWatchURL(regionEndPoint);
			if(cloudWatchURL == null){
				return;
			}
			try{
				AmazonCloudWatchClient cWClient = null;
				
				CloudConnection conn = null;
					String accessType = cInfo.getAccessType();
					// "Role_Based" in any case selects the role connection; any other value,
					// including null, uses access keys.
					if(accessType != null && accessType.equalsIgnoreCase("Role_Based")){
						conn =  new RoleBasedCloudConnection(cInfo);
					} else {
						conn =  new AccessKeyBasedCloudConnection(cInfo);
					}
				   
					cWClient = conn.getAWSCloudWatchConnection( cloudWatchURL);
				
				// Kept in a field because retrieveMeasureSet reads the client from here rather
				// than receiving it as an argument.
				cloudWatchClient = cWClient;
				
			} catch (Exception exp){
				System.out.println(" Exception in [CloudWatchMonitor] while calling cloudWatchClient");
				exp.printStackTrace();
				return;
				
			}		
			if(cloudWatchClient == null){
				return;
			}
			
			ArrayList measureNames = cldWatchHelper.getAWSEC2MeasureName();
			
			retrieveMeasureSet(measureNames, dimensionsHt); 

		}  catch (Exception otherEx){
			System.out.println(" Exception in [CloudWatchMonitor] while calling getPerformanceMetrics");
			otherEx.printStackTrace();
			String errString = otherEx.getMessage().toLowerCase();
			// An expired request sets setErrorMsg(true) on the CloudInfo and repeats the whole
			// fetch with the same arguments, new client included; other failures are only printed.
			if(errString.indexOf("request has expired") >= 0 ||
			   errString.indexOf("request is expired") >= 0){
				cInfo.setErrorMsg(true);
				getPerformanceMetrics(regionEndPoint, dimensionsHt);
				return;
			}
		}
	}	
	

	public void retrieveMeasureSet(ArrayList measureNames,
		Hashtable dimensionsHt) {
 
		try {

			String cldInstId = null;
			String instanceState = null;
			String cldImageId = null;
			
			// Per-instance mode fetches nothing unless the instance has an id, metric names exist
			// and its state is "running"; aggregated mode skips these checks.
			if(!aggregatedPerfData){
				if (cldInstance != null) {
					cldInstId = cldInstance.getInstanceId();
					instanceState = cldInstance.getInstanceState();
					cldImageId = cldInstance.getImageId();
				}
				if (cldInstId == null) {
					return;
				}
				if(measureNames == null || measureNames.size() ==0){
					return;
				}
				if (instanceState == null 
						|| !instanceState.equalsIgnoreCase("running")) {
					return;
				}
			}
 
 
			String nameSpace = "AWS/EC2";
			Date startDate = null;
			Date endDate = null;
			int period = 60; 
			 
			// use UTC, window of the last 10 minutes ending at the current full minute
			GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			// Subtracting the seconds field rounds down to the minute, e.g. 10:42:37.250 gives an
			// end of 10:42:00.250 and a start of 10:32:00.250. With period 60 that window holds up
			// to ten one-minute datapoints.
			c.add(Calendar.SECOND, -1 * c.get(Calendar.SECOND));
			endDate = c.getTime();
			c.add(Calendar.MINUTE, -10);
			startDate = c.getTime();
			
			int cnt = measureNames.size();
			Hashtable measureHT = new java.util.Hashtable();
		
			for (int i = 0; i < cnt; i++) {
				String tMeasurName = (String) measureNames.get(i);
				Hashtable outHashTable = cldWatchHelper.getOutput( cloudWatchClient, 
						nameSpace, period, dimensionsHt, startDate, endDate, tMeasurName, timeOffset); 
				
				// A null table means getOutput failed, and that metric is left out of measureHT
				// entirely rather than set to -5.
				if(outHashTable != null){
					Enumeration enumeTime = outHashTable.keys();
					while(enumeTime.hasMoreElements()){
						Double htVal = (Double)outHashTable.get( (Long)enumeTime.nextElement());
					}
					
					// The latest timestamp holds the value to report
					Vector vec = new Vector(outHashTable.keySet());
					// Keys are Long epoch millis, so an ascending sort puts the newest datapoint
					// last; e.g. with keys for 10:40 and 10:41 the 10:41 value is reported.
					Collections.sort(vec);
					if(vec == null || vec.size() ==0){
 						measureHT.put(tMeasurName, new Double(-5));
						continue;
					}
					Long ltm = (Long) vec.get(vec.size() -1);
					if(ltm != null){
						Double value = (Double) outHashTable.get((Long)ltm);
						if(value != null){
							measureHT.put(tMeasurName, value);
						} else {
 							measureHT.put(tMeasurName, new Double(-5));
						}
					} else {
						measureHT.put(tMeasurName, new Double(-5));
						
					}
				}
			}
			if(hashKey != null && hashKey.length() > 0){
				instancePerformanceHash.put(hashKey, measureHT);
				
			}

		} catch (AmazonCloudWatchException cloudExp){
			System.out.println(" Exception in [CloudWatchMonitor] while calling retrieveMeasureSet");
			String errString = cloudExp.getMessage().toLowerCase();
			// Rethrown after flagging CloudInfo so getPerformanceMetrics can retry; other
			// exceptions are dropped and the table already under hashKey stays.
			if(errString.indexOf("request has expired") >= 0 ||
			   errString.indexOf("request is expired") >= 0){
				cInfo.setErrorMsg(true);
				throw cloudExp;
			}
		} catch (Exception e) {
		}

	}
	

	/**
	 * Converts a UTC timestamp to the local time zone.
	 * 
	 * @param timestamp
	 *            A timestamp expressed as milliseconds since January 1, 1970
	 *            UTC.
	 * @return A Date expressed as the local time zone.
	 */
	public Date convertLocalTimestamp(long timestamp) {
		TimeZone tz = TimeZone.getDefault();
		Calendar cal = Calendar.getInstance(tz);
		long remaining = timestamp;

		// Use 1970-01-01T00:00:00 as the origin
		int year = 1970;
		int month = Calendar.JANUARY;
		int date = 1;

		// Midnight on 1 January 1970 in the local zone, not in UTC; the timestamp is then added on
		// top of this local origin.
		cal.set(year, month, date, 0, 0, 0);

		// Repeatedly add millis to work around the integer limit of Calendar.add
		while (remaining > Integer.MAX_VALUE) {
			// Calendar.add takes an int, so larger spans are added in Integer.MAX_VALUE steps,
			// e.g. 5000000000 ms is added as 2147483647 twice plus 705032706.
			cal.add(Calendar.MILLISECOND, Integer.MAX_VALUE);
			remaining -= Integer.MAX_VALUE;
		}

		cal.add(Calendar.MILLISECOND, (int)remaining);

		// Milliseconds elapsed in the day, as needed by TimeZone.getOffset
		int timeVal = cal.get(Calendar.MILLISECOND) + cal.get(Calendar.SECOND) * 1000 +
			cal.get(Calendar.MINUTE) * 60 * 1000 + cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;

		// Offset of the local zone, daylight saving included, at the computed local date and time
		// of day.
		int localOffset = tz.getOffset(cal.get(Calendar.ERA), cal.get(Calendar.YEAR), cal
				.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal
				.get(Calendar.DAY_OF_WEEK), timeVal);
		
		// Subtracting the offset moves the instant by the zone difference, e.g. at UTC+2 the
		// result is 7200000 ms earlier than the input.
		long time = timestamp - localOffset;
		return new Date(time);
	}
	
	
	public String getISO8601DateString(Date date){
		// hh is the 12-hour clock and Z the numeric zone offset, e.g. 14:05:09 at UTC+1 gives the
		// time part 02:05:09+0100.
		return sdfDate.format(date) + "T" + sdfTime.format(date);
			 
	}
	
	public static void main(String[] args) { 
		System.out.println("Hello World!"); 
	}
}
