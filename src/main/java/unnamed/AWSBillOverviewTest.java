/*
 * Turns cost data fetched for each time range into one row of eight measures per dimension. It
 * also keeps detail tables for each dimension in the public ht_DD* fields, which the companion
 * detail class reads. computeMeasures asks costExplorer for the data and rebuilds every detail
 * table. For each dimension it counts the entries in each category and calls getEC2TagsData to
 * attach resource ids to tag pairs. When instance cost entries exist, it loads instance details
 * through CloudEc2Helper and reduces them with getInstanceIdAndState. The detail tables describe
 * only the data from the latest computeMeasures run.
 */
package unnamed;

import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.AmazonEC2Client;
import com.amazonaws.services.ec2.model.DescribeTagsRequest;
import com.amazonaws.services.ec2.model.DescribeTagsResult;
import com.amazonaws.services.ec2.model.TagDescription;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class AWSBillOverviewTest extends AWSEc2CloudBase {
	/**
	 * Detail tables keyed by dimension string; each value is an inner table taken from the cost
	 * data or built here, read by the detail class after computeMeasures fills them.
	 */
	public Hashtable ht_DDTag = new Hashtable();
	public Hashtable ht_DDRegion = new Hashtable();
	public Hashtable ht_DDService = new Hashtable();
	public Hashtable ht_DDInstanceType = new Hashtable();
	public Hashtable ht_DDTagResource = new Hashtable();
	public Hashtable ht_DDInsCost = new Hashtable();
	public Hashtable ht_DDInsUsage = new Hashtable();
	public Hashtable ht_DDInsState = new Hashtable();
	
	private String nameSpace = "AWS/Billing";
	private static Hashtable measureType=null;
	private String serviceName = "Billing_Overview";
	private String filterName = "Currency";
	
	AWSClientApiBase costExplorer = null;
	public boolean isDebugEnable = false;
	/**
	 * Cleared after the first instance-detail wait in computeMeasures, so the polling of up to
	 * three minutes happens at most once per object.
	 */
	private boolean firstTime = true;
	
	/**
	 * Registers the billing namespace, service name and Currency filter with the base class, then
	 * builds the cost client from the base class's cInfo.
	 */
	public AWSBillOverviewTest(String obj[]) {
		super(obj);
		isNewDynamicInfoTest = true;
		//AWSBillingOverview
		setTestMetrics(nameSpace, serviceName, null, filterName);
		costExplorer = new AWSClientApiBase(cInfo);
    }
	/**
	 * Replaces every detail table with an empty one; computeMeasures also does this before each
	 * run.
	 */
	public void freeTest(){
		ht_DDTag = new Hashtable();
		ht_DDRegion = new Hashtable();
		ht_DDService = new Hashtable();
		ht_DDInstanceType = new Hashtable();
		ht_DDTagResource = new Hashtable();
		ht_DDInsCost = new Hashtable();
		ht_DDInsUsage = new Hashtable();
		ht_DDInsState = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable totalMetricCount){
		if (costExplorer == null) {
		    return;
		}
		Hashtable ht_costData = null;
		// The service key joins the trimmed reporting name and the service name with "#", e.g.
		// "host1#Billing_Overview".
		String str_serviceName = reportingName.trim() + "#" + serviceName;
		// Data is requested only when getPerformanceData returns true; otherwise ht_costData stays
		// null and only the table reset below happens.
		if (costExplorer.getPerformanceData()) {
			ht_costData = costExplorer.getServiceData(str_serviceName);
		}
		if (isDebugEnable) System.out.println(reportingName+" AWSBillOverviewTest ht_costData : "+ht_costData);
		// The reset comes before parsing so that a dimension missing from the latest data leaves
		// no stale details for the detail class.
		ht_DDRegion = new Hashtable();
		ht_DDService = new Hashtable();
		ht_DDInstanceType = new Hashtable();
		ht_DDTag = new Hashtable();
		ht_DDTagResource = new Hashtable();
		ht_DDInsCost = new Hashtable();
		ht_DDInsUsage = new Hashtable();
		ht_DDInsState = new Hashtable();
		if(ht_costData != null && ht_costData.size() > 0){
			Enumeration e_costData = ht_costData.keys();
			while(e_costData.hasMoreElements()){
				String timeRange = (String) e_costData.nextElement(); 
				Hashtable htData = (Hashtable) ht_costData.get(timeRange);
				// An empty range ends the whole method, so ranges later in enumeration order are
				// not read.
				if(htData == null || htData.size() == 0) return;
				Enumeration e = htData.keys();
				while(e.hasMoreElements()){
					// Any exception inside one dimension, such as a failed cast, skips only that
					// dimension and its measure.
					try{
						String str_dimension = (String)e.nextElement();
						if(str_dimension == null || str_dimension.length() == 0) continue;
						// -5.0 is kept for any category the dimension lacks, so every measure list
						// still has eight entries.
						double tagTotalValues = -5.0;
						double regionCountValues = -5.0;
						double serviceCountValues = -5.0;
						double instanceCountValues = -5.0;
						double tagCountValues = -5.0;
						double numberOfResources = -5.0;
						double instanceCost = -5.0;
						double instanceUsage = -5.0;
						Hashtable htdata = (Hashtable) htData.get(str_dimension);
						if(htdata == null || htdata.size() == 0) continue;
						
						//tag key and value data
						Hashtable ht_keyValue = null;
						if(htdata != null){
							if(htdata.containsKey("REGION")){
								Hashtable ht_region = (Hashtable) htdata.get("REGION");
								// Region, service, instance type and tag measures are entry
								// counts, e.g. a REGION table with three keys gives 3.0.
								regionCountValues = ht_region.size();
								ht_DDRegion.put(str_dimension, ht_region);
							}
							if(htdata.containsKey("SERVICE")){
								Hashtable ht_service = (Hashtable) htdata.get("SERVICE");
								serviceCountValues = ht_service.size();
								ht_DDService.put(str_dimension, ht_service);
							}
							if(htdata.containsKey("INSTANCE_TYPE")){
								Hashtable ht_instanceType = (Hashtable) htdata.get("INSTANCE_TYPE");
								instanceCountValues = ht_instanceType.size();
								ht_DDInstanceType.put(str_dimension, ht_instanceType);
							}
							if(htdata.containsKey("TAG")){
								Hashtable ht_tag = (Hashtable) htdata.get("TAG");
								tagCountValues = ht_tag.size();
								ht_DDTag.put(str_dimension, ht_tag);
							}
							if(htdata.containsKey("Total")){
								Hashtable ht = (Hashtable) htdata.get("Total");
								// Only the Total category carries an amount, unboxed from its own
								// Total key; if that key is missing the unboxing throws and the
								// dimension is skipped.
								tagTotalValues = (Double) ht.get("Total");
							}
							if(htdata.containsKey("TAG_KEY")){
								ht_keyValue = (Hashtable) htdata.get("TAG_KEY");
							}
							if(htdata.containsKey("Instance_Cost")){
								Hashtable ht_instanceCost = (Hashtable) htdata.get("Instance_Cost");
								// Holds the number of entries in the Instance_Cost table, not
								// their sum; any positive count triggers the instance lookup
								// below.
								instanceCost = ht_instanceCost.size();
								ht_DDInsCost.put(str_dimension, ht_instanceCost);
							}
							if(htdata.containsKey("Instance_Usage")){
								Hashtable ht_instUsage = (Hashtable) htdata.get("Instance_Usage");
								instanceUsage = ht_instUsage.size();
								ht_DDInsUsage.put(str_dimension, ht_instUsage);
							}
						}
						
						if(ht_keyValue != null && ht_keyValue.size() > 0){
							// EC2 tags are fetched once for each dimension that has TAG_KEY data;
							// the result maps "key$value" to comma-joined resource ids.
							Hashtable ht_keyValueData = getEC2TagsData();
							if(isDebugEnable) System.out.println(reportingName+" AWSBillOverviewTest ht_keyValue : "+ht_keyValueData);
							Enumeration e_keyVal = ht_keyValue.keys();
							Hashtable ht = new Hashtable();
							while(e_keyVal.hasMoreElements()){
								String key = (String) e_keyVal.nextElement();
								Double temptagValue = (Double) ht_keyValue.get(key);
								String tagValue = "";
								String str_tag_keyValue = "";
								if(key != null && ht_keyValueData != null && ht_keyValueData.containsKey(key)){
									tagValue = (String) ht_keyValueData.get(key);
									// Only tag pairs that EC2 also reports are kept; "$" becomes
									// "~!~" and the ids are appended, e.g. "env$prod" with ids
									// "i-1,i-2" gives "env~!~prod~!~i-1,i-2", mapped to that
									// pair's cost.
									if(key.indexOf("$") >= 0) key = key.replace("$", "~!~");
									str_tag_keyValue = key+"~!~"+tagValue;
									ht.put(str_tag_keyValue, temptagValue);
								}
							} //end of while loop
							if(ht != null && ht.size() > 0){
								// Counts matched tag pairs, not individual resource ids.
								numberOfResources = ht.size();
								ht_DDTagResource.put(str_dimension, ht);
							}	
						}
						if(instanceCost > 0){
							CloudEc2Helper cloudEc2Helper = CloudEc2Helper.getCloudEc2Helper();
							ArrayList al_regionSet = cloudEc2Helper.getRegionDetails(cInfo);
							Hashtable instDetails = cloudEc2Helper.getInstanceDetails(cInfo,al_regionSet);
							long endTime = 3*60*1000;//3 minute
							long curtime = System.currentTimeMillis();
							// On the first run only, an empty instance-detail result is retried
							// every 30 seconds until data arrives or three minutes pass.
							if(firstTime && (instDetails == null || instDetails.size() <= 0)){
								while(((System.currentTimeMillis()-curtime) < endTime) && (instDetails == null || instDetails.size() <= 0)){
									try{
										Thread.currentThread().sleep(30*1000);//sleep for 30 seconds and check if data available.
									}catch(Exception ex){}
									instDetails = cloudEc2Helper.getInstanceDetails(cInfo,al_regionSet);
								}
								firstTime = false;
							}
							// Reduced to instance id → [Name tag, instance type] for the instance
							// cost detail lines.
							Hashtable ht_insIdState = getInstanceIdAndState(instDetails);
							if(isDebugEnable) System.out.println(reportingName +" AWSBillOverviewTest str_dimension : "+str_dimension+" ht_insIdState : "+ht_insIdState);
							if(ht_insIdState != null && ht_insIdState.size() > 0)
								ht_DDInsState.put(str_dimension, ht_insIdState);
						}
						
						
						//Add measures in arraylist.
						ArrayList al_measureSet = new ArrayList();
						// Measure order: total, service count, region count, instance type count,
						// tag count, matched tag pairs, instance cost entries, instance usage
						// entries.
						al_measureSet.add(new Double(tagTotalValues));
						al_measureSet.add(new Double(serviceCountValues));
						al_measureSet.add(new Double(regionCountValues));
						al_measureSet.add(new Double(instanceCountValues));
						al_measureSet.add(new Double(tagCountValues));
						al_measureSet.add(new Double(numberOfResources));
						al_measureSet.add(new Double(instanceCost));
						al_measureSet.add(new Double(instanceUsage));
						if(isDebugEnable) System.out.println(reportingName +" [AWSBillOverviewTest] str_dimension : "+str_dimension+" al_measureset : "+al_measureSet);
						addNewMeasure(str_dimension,al_measureSet);
					}catch(Exception e1){}
				}
				
			}
		}
		
	}
	/**
	 * Flattens a table of region → list of CloudInstances into instance id → [Name tag or "-",
	 * instance type], with a later region overwriting a repeated id. Returns null for null or
	 * empty input; an exception stops the scan and returns what was collected so far.
	 */
	public Hashtable getInstanceIdAndState(Hashtable htData){
		if(htData == null || htData.size() == 0) return null;
		Hashtable ht = new Hashtable();
		try{
			Enumeration e  = htData.keys();
			while(e.hasMoreElements()){
				String region = (String) e.nextElement();
				ArrayList al = (ArrayList) htData.get(region);
				ArrayList al_insDetails = new ArrayList();
				if(al != null){
					for(int i=0;i<al.size();i++){
						CloudInstances ci = (CloudInstances) al.get(i);
						String instanceId = ci.getInstanceId();
						String instanceName= "-";
						String instanceType = "-";
						Hashtable tagKeyPairValue = ci.getTagKeyPairValue();
						if(tagKeyPairValue != null && tagKeyPairValue.containsKey("Name")){
							instanceName = (String) tagKeyPairValue.get("Name");
						}
						instanceType = ci.getInstanceType();
						al_insDetails = new ArrayList();
						al_insDetails.add(instanceName);
						al_insDetails.add(instanceType);
						ht.put(instanceId,al_insDetails);
					}
				}
			}//end of while
		}catch(Exception e){
			System.out.println(reportingName +" [AWSAmazonEC2Test] exception occured in getInstanceIdAndState method");
			e.printStackTrace();
		}
		return ht;
	}
	/**
	 * Builds a table from "tagKey$tagValue" to the comma-joined ids of resources carrying that
	 * tag, over the configured region or, for "all", every region listed in CloudConstants.
	 * Returns null when no regions are listed or a client cannot be obtained.
	 */
	private Hashtable getEC2TagsData(){
		String region = cInfo.getEc2RegionName();
		ArrayList al_region = new ArrayList();
		if (region.equalsIgnoreCase("all")) {
			al_region = CloudConstants.getAWSRegions();
		}else{
			al_region.add(region);
		}
		if(al_region == null || al_region.size() == 0) return null;
		Hashtable ht = new Hashtable();
		AmazonEC2 amazonEC2Client = null;
		String strType = cInfo.getAccessType();
		CloudConnection cloudConnection = null;
		
		// A "Role_Based" access type, in any letter case, uses role credentials; any other value,
		// including null, uses access keys.
		if (strType != null && strType.equalsIgnoreCase("Role_Based")) {
			cloudConnection = new RoleBasedCloudConnection(cInfo);
		} else {
			cloudConnection = new AccessKeyBasedCloudConnection(cInfo);
		}
		for(int l=0;l<al_region.size();l++){
			region = (String) (al_region.get(l));
			if(region == null || region.length() <= 0) continue;
			
			amazonEC2Client = null;
			try{
				if (!region.startsWith("https:")) {
					region = "https://ec2." + region;
				}
				if (!region.endsWith(".com")) {
					region = region + ".amazonaws.com";
				}
				amazonEC2Client = cloudConnection.getAWSConnectionWithURL(region);
				// A null client ends the whole scan and drops the tags gathered from earlier
				// regions.
				if(amazonEC2Client == null ) return null;
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				DescribeTagsRequest describeTagsRequest = new DescribeTagsRequest();
				DescribeTagsResult describeTagsResult = amazonEC2Client.describeTags(describeTagsRequest);
				if(describeTagsResult != null){
					List tagDescription = describeTagsResult.getTags();
					if(tagDescription != null){
						for(int i=0;i<tagDescription.size();i++){
							TagDescription ts = (TagDescription) (tagDescription.get(i));
							String tag_keyDd = ts.getKey();
							String tag_keyValueDd = ts.getResourceId();
							String resourceType = ts.getResourceType();
							String tagValueDd = ts.getValue();
							String resourcename = "";
							String resourcedata = "";
							// Tags with an empty key or value are skipped.
							if(tag_keyDd != null && tag_keyDd.length() > 0 && tagValueDd != null && tagValueDd.length() > 0){
								resourcedata = tag_keyDd+"$"+tagValueDd;
								if(resourcedata != null && ht != null && ht.containsKey(resourcedata)){
									resourcename = (String) ht.get(resourcedata);
									// A resource id is appended only when it does not already
									// occur in the joined string, so an id reported by another
									// region is not repeated.
									if(resourcename != null && resourcename.indexOf(tag_keyValueDd) < 0 ){
										resourcename = resourcename+","+tag_keyValueDd;
									}
									ht.put(resourcedata, resourcename);
								}else{
									ht.put(resourcedata, tag_keyValueDd);
								}
							}
						}
					}
				}
			}catch(Exception e){
				String msg = e.getMessage() == null ? "" : e.getMessage().toLowerCase();
				// On an expired-request error the error flag is set on cInfo and the scan restarts
				// from the first region; any other error skips just this region.
				if(msg.indexOf("request has expired") >= 0 || msg.indexOf("request is expired") >= 0){
					cInfo.setErrorMsg(true);
					return getEC2TagsData();
				}
			}finally{
				AmazonEC2Client amazon = (AmazonEC2Client) amazonEC2Client;
				// The client is released after each region whether or not the tag call succeeded.
				if(amazonEC2Client != null) cloudConnection.disconnectWebClient(amazon);
			}
		}
		return ht;
	}
	/**
	 * Runs a single measure cycle, passing the command-line arguments to the constructor.
	 */
	public static void main(String a[]){
		AWSBillOverviewTest obj = new AWSBillOverviewTest(a);
		obj.computeMeasures(new Hashtable());
	}
}
