/*
 * Collects CloudFront figures per distribution and hands them on as measure rows. CloudWatch
 * metric values come from the inherited getAWSMonitor table, and distribution details come from a
 * live ListDistributions call. Both are matched by distribution id. Each computeMeasures call
 * rebuilds the three public per-distribution tables, so readers of those tables see only the
 * latest run. It then emits one measure list per metric key through addNewMeasure, in a fixed
 * order.
 */
package unnamed;

import com.amazonaws.services.cloudfront.AmazonCloudFrontClient;
import com.amazonaws.services.cloudfront.model.Aliases;
import com.amazonaws.services.cloudfront.model.DistributionList;
import com.amazonaws.services.cloudfront.model.DistributionSummary;
import com.amazonaws.services.cloudfront.model.ListDistributionsRequest;
import com.amazonaws.services.cloudfront.model.ListDistributionsResult;
import com.amazonaws.services.cloudfront.model.Origin;
import com.amazonaws.services.cloudfront.model.Origins;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

class AWSCloudFrontTest extends AWSEc2CloudBase {

	private String nameSpace = "AWS/CloudFront";
	/**
	 * Maps each CloudWatch metric name to the statistic requested for it; the constructor passes
	 * it to setTestMetrics along with the namespace and the DistributionId dimension.
	 */
	private static Hashtable measureType = null;
	private String filterName = "DistributionId";
	private String serviceName = "CloudFront";
	public Hashtable ht_ddAliase = new Hashtable();
	public Hashtable ht_ddOrgins = new Hashtable();
	public Hashtable ht_ddState = new Hashtable();

	static {
		if (measureType == null) {
			measureType = new Hashtable();
			
			measureType.put("Requests", "Sum");

			measureType.put("BytesDownloaded", "Sum");
			measureType.put("BytesUploaded", "Sum");
			
			measureType.put("TotalErrorRate", "Average");
			measureType.put("4xxErrorRate", "Average");
			measureType.put("5xxErrorRate", "Average");
		}
	}
	
	/**
	 * Drops the alias, origin and domain tables built by the last computeMeasures run by swapping
	 * in empty tables.
	 */
	public void freeTest() {
		ht_ddAliase = new Hashtable();
		ht_ddOrgins = new Hashtable();
		ht_ddState = new Hashtable();
	}

	public AWSCloudFrontTest(String[] keys) {
		super(keys);
		// Marks this test as dynamic before the metric setup is registered.
		isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
		return;
	}
	

	public void computeMeasures(Hashtable prevData) {
		
		Hashtable cloudMon = getAWSMonitor();
		// Recreated on each run so that distributions gone since the last call do not linger in
		// the public tables.
		ht_ddAliase = new Hashtable();
		ht_ddOrgins = new Hashtable();
		ht_ddState = new Hashtable();
		Hashtable ht_cloudFront_DistData = getCloudFrontDistData();
		// Returns with no measures only when both sources are empty; if just one has data, the
		// loop still runs, with defaults filling the gaps.
		if ((cloudMon == null || cloudMon.size() == 0) && 
				(ht_cloudFront_DistData == null || ht_cloudFront_DistData.size() == 0)) {
			System.out.println(reportingName + " [AWSCloudFrontTest] value : " + cloudMon);
			return;
		}
		if (cloudMon != null && cloudMon.size() > 0) {
			Enumeration enum1 = cloudMon.keys();
			while (enum1.hasMoreElements()) {
				// Each chart entry maps metric keys to tables of measure name to Double.
				Hashtable cInsData = (Hashtable) cloudMon.get((String) enum1.nextElement());
				Enumeration enum2 = cInsData.keys();
				while (enum2.hasMoreElements()) {
					String dimensions = "";
					String metricKey = (String) enum2.nextElement();
					if (metricKey != null) {
						// A key such as "x:E1ABC" yields the distribution id "E1ABC". A key with a
						// colon but other than two tokens leaves dimensions as "", and a key with
						// no colon is used whole.
						if (metricKey.indexOf(":") != -1) {
							StringTokenizer st = new StringTokenizer(metricKey, ":");
							if (st.countTokens() == 2) {
								st.nextToken();
								dimensions = st.nextToken();
							}
						} else {
							dimensions = metricKey;
						}
					}
					// trims the inherited info field
					info = info.trim();
					
					 // Reset for every metric key so that values never carry over from one
					 // distribution to the next.
					 double Requests = 0.0;
					 double BytesDownloaded = 0.0;
					 double BytesUploaded = 0.0;
					 double TotalErrorRate = 0.0;
					 double err4xxRate = 0.0;
					 double err5xxRate = 0.0;
					 double Enabled = 0.0;
					 double Status = 0.0;
					 double noOfAliases = 0.0;
					 double noOfOrgins = 0.0;

					if(ht_cloudFront_DistData != null && ht_cloudFront_DistData.containsKey(dimensions)){
						// The list order is fixed by getCloudFrontDistData: enabled flag, status,
						// domain name, alias list, origin list.
						ArrayList distData = (ArrayList)ht_cloudFront_DistData.get(dimensions);
						if(distData != null && distData.size() >= 4){
							boolean boolEnabled = (Boolean)distData.get(0);
							if(boolEnabled)
								Enabled = 1.0;
							else
								Enabled=0.0;
							String status = (String)distData.get(1);
							if(status != null){
								// "Deployed" gives 1.0, while "InProgress" and any other status
								// leave 0.0.
								if(status.equalsIgnoreCase("Deployed"))
									Status = 1.0;
								else if(status.equalsIgnoreCase("InProgress"))
									Status = 0.0;
							}
							String domainName = (String)distData.get(2);
							ArrayList listAliases = (ArrayList)distData.get(3);
							noOfAliases = listAliases.size();
							ht_ddAliase.put(dimensions, listAliases);

							ArrayList listOrgins = (ArrayList)distData.get(4);
							noOfOrgins = listOrgins.size();
							ht_ddOrgins.put(dimensions, listOrgins);
							
							// Keyed by distribution id, this table holds the distribution's domain
							// name.
							ht_ddState.put(dimensions, domainName);
							
						}
					}
					 
					Hashtable lData = (Hashtable) cInsData.get(metricKey);
					Enumeration enum3 = lData.keys();
					while (enum3.hasMoreElements()) {
						// A measure present with a null value keeps -5.0. Requests and the three
						// error rates pass that through as is, while the byte counts stay 0.0
						// because of the non-negative checks below.
						double monitorValue = -5.0;
						String measure = (String) enum3.nextElement();
						if (measure == null) {
							continue;
						}
						Double val = (Double) lData.get(measure);
						if(val != null)
							monitorValue = (double)val;
						
						if(measure.equalsIgnoreCase("Requests")){
							Requests = monitorValue;
							
						}else if(measure.equalsIgnoreCase("BytesDownloaded")){
							// Converted to kilobytes; for example, 2048 bytes downloaded becomes
							// 2.0.
							if(monitorValue >= 0)
								BytesDownloaded = (monitorValue / 1024);
							
						}else if(measure.equalsIgnoreCase("BytesUploaded")){
							if(monitorValue >= 0)
								BytesUploaded = (monitorValue / 1024);
							
						}else if(measure.equalsIgnoreCase("TotalErrorRate")){
							TotalErrorRate = monitorValue;
							
						}else if(measure.equalsIgnoreCase("4xxErrorRate")){
							err4xxRate = monitorValue;
							
						}else if(measure.equalsIgnoreCase("5xxErrorRate")){
							err5xxRate = monitorValue;
						}
					} //end of measures

					// The order of this list must match the measure order expected by
					// addNewMeasure: the six CloudWatch values first, then the four distribution
					// values.
					ArrayList measureData = new ArrayList();
					
					measureData.add(new Double(Requests));
					measureData.add(new Double(BytesDownloaded));
					measureData.add(new Double(BytesUploaded));
					measureData.add(new Double(TotalErrorRate));
					measureData.add(new Double(err4xxRate));
					measureData.add(new Double(err5xxRate));
					
					// The distribution state columns are added only when more than six measures
					// are configured in measureCount.
					if (measureCount > 6) {
						measureData.add(new Double(Enabled));
						measureData.add(new Double(Status));
						measureData.add(new Double(noOfAliases));
						measureData.add(new Double(noOfOrgins));

					}
					addNewMeasure(dimensions, measureData);

				} // end of monitor metrics for each chart

			} // end of charts

		} // end of cloudMon
		return;
	}
	
	private Hashtable getCloudFrontDistData() {	
		CloudConnection conn = null;			
		// A "Role_Based" access type (any case) selects role credentials, and everything else uses
		// access keys.
		String accessType = cInfo.getAccessType();
		if (accessType != null && accessType.equalsIgnoreCase("Role_Based")) {
			conn = new RoleBasedCloudConnection(cInfo);
		} else {
			conn = new AccessKeyBasedCloudConnection(cInfo);
		}
		AmazonCloudFrontClient client = conn.getAWSCloudFrontConnection();
		Hashtable ht_cloudFrontDistData = new Hashtable();

		// With no client, an empty table is returned, so computeMeasures falls back to the
		// CloudWatch data alone.
		if (client == null) {
			return ht_cloudFrontDistData;
		}
		try {
			ListDistributionsRequest listDistributionsRequest = new ListDistributionsRequest();
			ListDistributionsResult ListDistributionsResult = client.listDistributions(listDistributionsRequest);
			if (ListDistributionsResult != null) {
				DistributionList distList = ListDistributionsResult.getDistributionList();
				if (distList != null) {
					// Only summaries from this single listDistributions result are read.
					List<DistributionSummary> distributionSummaryList= null;
					distributionSummaryList = distList.getItems();
					if(distributionSummaryList != null && distributionSummaryList.size() > 0){
						DistributionSummary summary = null;
						for(int i = 0; i < distributionSummaryList.size(); i++){
							Boolean enabled = null;
							String domainName = "";
							summary = distributionSummaryList.get(i);
							if(summary != null){								
								domainName = summary.getDomainName();
								enabled = summary.getEnabled();
								
								String id = summary.getId();
								String status = summary.getStatus();
								
								Aliases aliase = summary.getAliases();
								List<String> aliaselst = null;
								if(aliase != null){
									aliaselst = aliase.getItems();
								}

								Origins orgins = summary.getOrigins();
								List<Origin> oriList = null;
								ArrayList originList = new ArrayList();
								if(orgins != null){
									oriList = orgins.getItems();
									if(oriList != null){
										Origin oobj = null;
										for(int ii =0; ii < oriList.size(); ii++){
											oobj = oriList.get(ii);
											if(oobj == null)
												continue;
											String domainNm = oobj.getDomainName();
											String oid = oobj.getId();
											// Each origin is encoded as its domain name and id
											// joined by "~!~", for example
											// "bucket.example~!~origin1".
											String oriPath = domainNm + "~!~" + oid; 
											originList.add(oriPath);
										}
									}
								 }
								ArrayList list = new ArrayList();
								list.add(enabled);
								list.add(status);
								list.add(domainName);
								list.add(aliaselst);
								list.add(originList);
								
								// A duplicate id would replace the earlier entry.
								ht_cloudFrontDistData.put(id, list);
								
							}
						}//end of for
					}
				}
				
				
			}
		} catch (Exception ex) {
			String errorMessage = ex.getMessage();
			if (errorMessage != null) {
				errorMessage = errorMessage.toLowerCase();
				// On an expired-request message, the error flag is set on cInfo and the whole
				// lookup runs again recursively. Any other exception is swallowed and whatever was
				// gathered so far is returned.
				if (errorMessage.indexOf("request has expired") >= 0 || errorMessage.indexOf("request is expired") >= 0) {
					 cInfo.setErrorMsg(true);
					 return getCloudFrontDistData();
				}
			}
		}

		return ht_cloudFrontDistData;
	}

	public static void main(String[] args) {
		// Runs a single collection pass using the command-line arguments as the keys and an empty
		// previous-data table.
		AWSCloudFrontTest objAWSCloudFrontTest = new AWSCloudFrontTest(args);
		Hashtable prevData = new Hashtable();
		objAWSCloudFrontTest.computeMeasures(prevData);
	}
	
	
	
}
