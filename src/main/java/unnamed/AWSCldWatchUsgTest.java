package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *  Supports to Display the Call Count of AWS API service usages metrics.
 */

public class AWSCldWatchUsgTest extends AWSEc2CloudBase {

	/**
	 * Per test metric key (group:name), maps each service~!~measure label to its CallCount value
	 * for drill-down.
	 */
	public Hashtable ht_DDCallCnt=new Hashtable();	
	private String nameSpace = "AWS/Usage";
	private static Hashtable measureType = null;
	private String filterName = "Service";
	private String serviceName = "Cloudwatch_Usage";
	private String excldRegion = "";
	private boolean isCollectData = false;
	public boolean isNeedDDForCall = false;

	static {

		if(measureType == null) {
			measureType = new Hashtable();
			// Only CallCount is requested, aggregated with the Sum statistic.
			measureType.put("CallCount", "Sum");
		}
	}

	public void freeTest(){
		ht_DDCallCnt=new Hashtable();
	}

	public AWSCldWatchUsgTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		String isNeedDDForCallCount = getValueForParam("DD_for_callcount");
		if(isNeedDDForCallCount != null && (isNeedDDForCallCount.equalsIgnoreCase("true") || isNeedDDForCallCount.equalsIgnoreCase("yes")))
			isNeedDDForCall = true;	
		setTestMetrics(nameSpace,serviceName,measureType,filterName);
	}

	public void computeMeasures(Hashtable awsMonitorData) {

		// Reset on every run so drill-down data never mixes old and new polls.
		ht_DDCallCnt=new Hashtable();

		Hashtable ht_GroupViewData = getAWSMonitor();

		// contains the AWS account level data. This will be the grouped metric data.
		if(ht_GroupViewData == null || ht_GroupViewData.size() == 0) { // check for zero size also

			System.out.println(reportingName+ " [AWSCldWatchUsgTest] value : " +ht_GroupViewData+" so return..");	
			return;
		}

		// check whether the value is null / 0
		if(ht_GroupViewData != null) {
			// Replaces raw per-group data with flat keys such as "group:name", "group:Total" and
			// "Summary", each holding one Double.
			ht_GroupViewData = getGroupMetrics(ht_GroupViewData);
			Enumeration keysGM = ht_GroupViewData.keys();

			String cloudWatch_Data_key = null;

			while(keysGM.hasMoreElements()) {

				cloudWatch_Data_key = (String) keysGM.nextElement();
				Double pod_Level_GroupMetrics_value = (Double) ht_GroupViewData.get(cloudWatch_Data_key);

				ArrayList al_type = new ArrayList();
				al_type.add( pod_Level_GroupMetrics_value);
				addNewMeasure(cloudWatch_Data_key,al_type);
			}
		}	
	}

	/**
	 * Sums the CallCount values per service, per group and overall, and fills the
	 * drill-down data in ht_DDCallCnt.
	 * @param awsMonitorData
	 * @return group metrics
	 */

	private Hashtable getGroupMetrics(Hashtable awsMonitorData) {

		if(awsMonitorData == null || awsMonitorData.size() == 0) return null;

		// get the group metrics
		Hashtable ht_tmp = new Hashtable();	
		Enumeration groupEnum = awsMonitorData.keys();
		String testMetricKey="";
		// add single summary key 
		double summaryTotal=0;
		while(groupEnum.hasMoreElements()) {

			// Null or empty group keys are skipped so no key like ":Total" is built.
			String grpKey = (String) groupEnum.nextElement(); // now the group key name e.g AWS/EC2
			if(grpKey == null || grpKey.length() == 0) continue;
			// get the group value
			Hashtable grpValue = (Hashtable) awsMonitorData.get(grpKey);

			// add Total key at group level; negative means no value yet
			double totalService=-5; 

			// now goes inside group level key (metric name) and sum all the values into one
			if(grpValue != null && grpValue.size() > 0) {

				Enumeration metricInfo = grpValue.keys(); 

				while(metricInfo.hasMoreElements()) {

					// get the resource name
					String instance = (String) metricInfo.nextElement();

					if(instance == null || instance.length() == 0) continue;

					String measureLabel="";
					String metrcInfoName="";
					String dms = "";
					if(instance != null && instance.indexOf(":") >=0) {
						StringTokenizer str = new StringTokenizer(instance,":");
						int listcount = str.countTokens();
						// Only four-part instance names give a label; otherwise dms and
						// metrcInfoName stay empty and values land under "group:".
						if(listcount == 4) {
							measureLabel = str.nextToken();
							String measureName =str.nextToken();
							metrcInfoName = str.nextToken();
							dms = measureLabel+"~!~"+measureName;

						}
					}

					// testMetricKey keeps its value from the previous instance until reassigned;
					// here metrcInfoName is never null, so it is rebuilt each time.
					if(metrcInfoName != null && grpKey != null)
						testMetricKey = grpKey+":"+metrcInfoName;
					Hashtable ht_merticLevelData = (Hashtable) grpValue.get(instance); // e.q instanceid:i-9f99db64:Maximum_Percent=> 0.4206667

					if(ht_merticLevelData == null || ht_merticLevelData.size()<=0) continue;

					Enumeration metricInfoEnum = ht_merticLevelData.keys();
					while (metricInfoEnum.hasMoreElements()) {

						String metricName = (String) metricInfoEnum.nextElement();

						if(metricName == null) continue;

						Double d = (Double) ht_merticLevelData.get(metricName); // get the value for a single resource name

						// Zero, negative and null values are ignored, so they affect neither
						// totals nor drill-down.
						if(d == null || d <=0) continue;

						double pod_Level_GroupMetrics_value = d;

						// add the value to group metric key
						if(metricName.equalsIgnoreCase("CallCount")) {

							//Service Level total
							if(totalService>=0){

								totalService+=pod_Level_GroupMetrics_value;
							}
							else{

								totalService=pod_Level_GroupMetrics_value;
							}

							// now check if the key already exist
							if(ht_tmp != null && ht_tmp.containsKey(testMetricKey)) {

								Double prev = (Double) ht_tmp.get(testMetricKey);
								if(prev != null) {
									// add the previous and present value
									double add = prev + pod_Level_GroupMetrics_value;
									// Set Dimension Data
									Hashtable ht_tse_dms=(Hashtable)ht_DDCallCnt.get(testMetricKey);
									// The drill-down table exists here because it is created
									// together with the ht_tmp entry in the else branch.
									ht_tse_dms.put(dms,d);
									ht_DDCallCnt.put(testMetricKey,ht_tse_dms);
									ht_tmp.put(testMetricKey, new Double(add));
								}						
							}
							else { // not exist put as it is

								Hashtable ht_tse_dms=new Hashtable();
								ht_tse_dms.put(dms,d);
								ht_DDCallCnt.put(testMetricKey,ht_tse_dms);
								ht_tmp.put(testMetricKey, d);								

							}
						}
					}					
				}
			}

			// set the group level total
			if(totalService>=0){
				String totalkey = grpKey + ":Total";
				//Summary total
				summaryTotal+=totalService;
				ht_tmp.put(totalkey, new Double(totalService));

			}

		}
		// Example: groups totaling 3.0 and 4.5 give Summary 7.5; if all are zero, Summary is left
		// out.
		if(summaryTotal>0){
			// account level total over all groups
			ht_tmp.put("Summary", new Double(summaryTotal));			
		}
		// return the hashtable
		return ht_tmp;
	}


	//Declare a Main Method
	public static void main (String[] args){												
		AWSCldWatchUsgTest obj = new AWSCldWatchUsgTest(args);
		Hashtable ht= new Hashtable();
		obj.computeMeasures(ht);		
	}//End of Main

}
