/*
 * Turns per-region billing metrics from getAWSMonitor into one EstimatedCharges measure per billed
 * service, and builds drill-down tables in ht_DDValue. The constructor registers the billing
 * namespace and the EstimatedCharges measure and reads showTop; computeMeasures then runs,
 * replacing ht_DDValue whenever the monitor returns data. When a region reports AWSDataTransfer
 * charges, it queries Cost Explorer, splits EC2-Other costs into five categories and writes their
 * totals back into the region table as extra ':USD' metrics, so the later per-metric loop reports
 * them like any other service. getTopBillingServices ranks service-to-charge tables into
 * 'name~!~amount' strings, which AWSBillingTest_DD reads by key.
 */
package unnamed;

import com.amazonaws.services.costexplorer.AWSCostExplorerClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class AWSBillingTest extends AWSEc2CloudBase{
	/**
	 * Drill-down data keyed by label: ':AWSDataTransfer' and 'EC2-...' keys hold
	 * usage-type-to-charge tables, and '<region>:Total for the month' holds a ranked string list.
	 * It is public so the drill-down class can read it after computeMeasures.
	 */
	public Hashtable	ht_DDValue		= new Hashtable();

	private String m_nameSpace		= "AWS/Billing";

	/**
	 * Shared by every instance; maps the single measure EstimatedCharges to the statistic
	 * 'Average' and is passed to setTestMetrics.
	 */
	private static Hashtable measureType 	= null; 
	static{
		if(measureType == null){
			measureType = new Hashtable();
			measureType.put("EstimatedCharges", "Average");
		}
	}

	private String serviceName 		= "Billing";

	private String m_filterName 	= "Currency";
	private String m_excldRegion 	= "";

	/**
	 * Maximum number of lines the drill-down class writes per EC2 table; default 10, overridden by
	 * the showTop parameter.
	 */
	public int showTop = 10; 

	public AWSBillingTest(String testArgs[]) {
		super(testArgs);

		String paramName = "showTop";
		String paramValue = getValueForParam(paramName);;
		if(paramValue != null && paramValue.length()>0){
			// A non-numeric value such as 'ten' throws NumberFormatException, which is swallowed,
			// leaving the default of 10.
			try {
				showTop = Integer.parseInt(paramValue);
			}catch(Exception ex) {}
		}

		isNewDynamicInfoTest = true;

		// Registers namespace, service name, measure table and the Currency filter with the base
		// class before any computeMeasures call.
		setTestMetrics(m_nameSpace, serviceName, measureType, m_filterName);

	}

	public void computeMeasures(Hashtable ht_finalMetricValue) {
		Hashtable ht_AWSBillingData = getAWSMonitor();
		// With no regions the method returns before ht_DDValue is replaced, so the previous run's
		// drill-down data stays.
		if(ht_AWSBillingData == null || ht_AWSBillingData.size() == 0 ){
			System.out.println(reportingName +" [AWSBillingTest] ht_finalMetricValue is null or empty so return");
			return;
		}


		ht_DDValue =  new Hashtable();

		if( ht_AWSBillingData != null && ht_AWSBillingData.size() > 0 ) {
			Enumeration keys_keys1 = ht_AWSBillingData.keys();
			while(keys_keys1.hasMoreElements()){
				Double cumulativeCharge = -5.0;
				String region = (String)keys_keys1.nextElement();
				Hashtable hashtable = (Hashtable) ht_AWSBillingData.get(region);
				// An empty region table ends the whole method, not just this region, so regions
				// enumerated after it get no measures.
				if(hashtable == null || hashtable.size() == 0 ){
					return;
				}

				Double awsDataTransferCharge = null;
				Hashtable awsDataTransferMetrics = null;
				// Cost Explorer is only queried when the region reports a non-empty
				// AWSDataTransfer:USD metric.
				if(hashtable != null &&  hashtable.containsKey("AWSDataTransfer:USD")){
					awsDataTransferMetrics = (Hashtable) hashtable.get("AWSDataTransfer:USD");
					if(awsDataTransferMetrics != null && awsDataTransferMetrics.size() > 0 ){
						AWSCostExplorerClient costExplorerClient = null;
						String accessType = cInfo.getAccessType();

						CloudConnection connection =  null;
						// Credentials follow cInfo's access type: 'Role_Based' in any case uses a
						// role connection; any other value, including null, uses access keys.
						if(accessType != null && accessType.equalsIgnoreCase("Role_Based")){
							connection = new RoleBasedCloudConnection(cInfo);
						}else{
							connection = new AccessKeyBasedCloudConnection(cInfo);
						}

						costExplorerClient = connection.getAWSCostExplorerConection(region);
						try{
							if(costExplorerClient != null){
								AWSClientApiHelper helper = new AWSClientApiHelper(cInfo);
								Hashtable ec2Hash = helper.getEC2InstanceCost(costExplorerClient);
								Hashtable ec2OtherHash = helper.getEC2OthersCost(costExplorerClient);
								// Stored under ':AWSDataTransfer' with no region part, so a later
								// region replaces an earlier region's entry.
								if(ec2Hash!=null && ec2Hash.containsKey("AWSDataTransfer")){
									Hashtable ec2Data = (Hashtable) ec2Hash.get("AWSDataTransfer");
									if(ec2Data != null && ec2Data.size() > 0 ){
										ht_DDValue.put(":"+ "AWSDataTransfer", ec2Data);
									}
								}

								// EC2-Other keys look like '<prefix>~!~<usageType>'; only the text
								// after the first '~!~' picks the category, and keys without the
								// separator are skipped.
								if(ec2OtherHash!=null && ec2OtherHash.containsKey("EC2-Other")) {
									Hashtable awsDataTransfer = (Hashtable) ec2OtherHash.get("EC2-Other");
									Enumeration keys = awsDataTransfer.keys();
									double snapshotTotal = 0.00;
									double ebsTotal = 0.00;
									double natgatewaycharge = 0.00;
									double dataTransferCharge = 0.00;
									double elasticIPCharge = 0.00;

									String unknownCharges = "";

									Hashtable ebsDetails = new Hashtable();
									Hashtable snapshotDetails = new Hashtable();
									Hashtable natgatewayDetails = new Hashtable();
									Hashtable dataTransferDetails = new Hashtable();
									Hashtable elasticIPDetails = new Hashtable();

									Hashtable ebsTotalCharge = new Hashtable();
									Hashtable snapshotTotalCharge = new Hashtable();
									Hashtable natgatewayCharge = new Hashtable();
									Hashtable dataTransferTotalCharge = new Hashtable();
									Hashtable elasticIPTotalCharge = new Hashtable();

									while(keys.hasMoreElements()){
										String key = (String) keys.nextElement();

										String usageType = "";
										String resourceID = "";
										if(key!=null && key.indexOf("~!~")>=0){
											usageType = key.substring(key.indexOf("~!~")+3);

											// The else-if order settles overlaps: a type
											// containing both 'SnapshotUsage' and 'DataTransfer'
											// counts only as a snapshot. Each branch keeps a
											// running total, e.g. snapshot items 1.5 and 2.0 give
											// EstimatedCharges 3.5; types matching no branch are
											// dropped.
											if(usageType.contains("SnapshotUsage")) {
												Double snapshotValue = (Double) awsDataTransfer.get(key);
												// A null value throws on unboxing; the catch below
												// discards it and this region's category totals are
												// not written back.
												snapshotTotal = snapshotTotal + snapshotValue;
												snapshotTotalCharge.put("EstimatedCharges", snapshotTotal);
												snapshotDetails.put(usageType, snapshotValue);
												ht_DDValue.put("EC2-Snapshot", snapshotDetails);
											}else if(usageType.contains("VolumeUsage") || 
													usageType.contains("Throughput") || 
													usageType.contains("IOPS")) {
												Double ebsValue = (Double) awsDataTransfer.get(key);
												ebsTotal = ebsTotal + ebsValue;
												ebsTotalCharge.put("EstimatedCharges", ebsTotal);
												ebsDetails.put(usageType, ebsValue);
												ht_DDValue.put("EC2-EBS", ebsDetails);

											}else if(usageType.contains("NatGateway")) {
												Double natGHoursCharge = (Double) awsDataTransfer.get(key);
												natgatewaycharge = natgatewaycharge + natGHoursCharge;
												natgatewayCharge.put("EstimatedCharges", natgatewaycharge);
												natgatewayDetails.put(usageType, natGHoursCharge);
												ht_DDValue.put("EC2-NatGatewayHours", natgatewayDetails);											 

											}else if(usageType.contains("AWS-Out-Bytes") || 
													usageType.contains("AWS-In-Bytes") || 
													usageType.contains("DataTransfer")) {
												Double  dtCharge = (Double) awsDataTransfer.get(key);
												dataTransferCharge = dataTransferCharge + dtCharge;
												dataTransferTotalCharge.put("EstimatedCharges", dataTransferCharge);
												dataTransferDetails.put(usageType, dtCharge);
												ht_DDValue.put("EC2-DataTransfer", dataTransferDetails);

											}else if(usageType.contains("ElasticIP")) {
												Double ipCharge = (Double) awsDataTransfer.get(key);
												elasticIPCharge = elasticIPCharge + ipCharge;
												elasticIPTotalCharge.put("EstimatedCharges", elasticIPCharge);
												elasticIPDetails.put(usageType, ipCharge);
												ht_DDValue.put("EC2-ElasticIP", elasticIPDetails);
											}
										}
									}

									// Totals become synthetic ':USD' metrics so the loop below
									// reports them as services; a category with no items gets an
									// empty table, which that loop skips.
									hashtable.put("EC2-EBS:USD", ebsTotalCharge);
									hashtable.put("EC2-Snapshot:USD", snapshotTotalCharge);
									hashtable.put("EC2-NatGatewayHours:USD", natgatewayCharge);
									hashtable.put("EC2-DataTransfer:USD", dataTransferTotalCharge);
									hashtable.put("EC2-ElasticIP:USD", elasticIPTotalCharge);

								}

								if( ec2OtherHash != null && ec2OtherHash.containsKey("EC2-Other_Cost")) {
									Hashtable awsDataTransfer = (Hashtable) ec2OtherHash.get("EC2-Other_Cost");
									if(awsDataTransfer != null && awsDataTransfer.size() > 0 ) {
										Double value = (Double) awsDataTransfer.get("NoResourceId");
										if(value != null) {
											awsDataTransferCharge = value.doubleValue();
										}
									}
								}								
							}

						}catch(Exception e1){
						}finally{
							// The client is released even when a Cost Explorer call throws; any
							// exception from the block above is discarded.
							if(costExplorerClient != null){
								connection.disconnectWebClient(costExplorerClient);
							}
						}
					}
				}

				Hashtable billingMetricsHash = null;
				Enumeration keys = hashtable.keys();
				String prefix = "";
				Hashtable billingServerHash = new Hashtable();
				while(keys.hasMoreElements()){
					String billingMetrics  = (String)keys.nextElement();
					String filterName = "";
					// A key such as 'AmazonEC2:USD' yields 'AmazonEC2' (text before the last
					// colon); a bare 'USD' is treated as the account total.
					if (billingMetrics != null && billingMetrics.indexOf(":") != -1 ){
						filterName = billingMetrics.substring(0, billingMetrics.lastIndexOf(":"));
					}else if(billingMetrics.equalsIgnoreCase("USD")){
						filterName = "Total for the month";
					}else{
						filterName = billingMetrics;
					}

					// A key such as 'USD:USD' yields 'USD' and is not reported.
					if (filterName.equalsIgnoreCase("usd")|| filterName.equalsIgnoreCase("-")){
						continue;
					}

					// With an empty filter name (key ':USD') prefix keeps the previous metric's
					// value, so that measure is reported under the earlier name.
					if (region != null && filterName.length() > 0) {
						prefix = filterName;
					}
					prefix = prefix.trim();

					// -5.0 marks a missing charge: it stays when the metric has no
					// EstimatedCharges entry or its value is null.
					cumulativeCharge = -5.0;

					billingMetricsHash = (Hashtable) hashtable.get(billingMetrics);
					if(billingMetricsHash == null || billingMetricsHash.size() == 0 ) {
						continue;
					}

					Enumeration billingServerHashKeyHashtable = billingMetricsHash.keys();
					while(billingServerHashKeyHashtable.hasMoreElements()){
						double tempVal = -5.0;
						String billingServerHashKey = (String) billingServerHashKeyHashtable.nextElement();
						if(billingServerHashKey == null) {
							continue;
						}
						Double data = (Double) billingMetricsHash.get(billingServerHashKey);
						if(data != null) {
							tempVal = data;
						}

						// Only EstimatedCharges is kept; other measures in the table are read and
						// ignored.
						if(billingServerHashKey.equalsIgnoreCase("EstimatedCharges")){
							cumulativeCharge = tempVal;
						}
					}

					// The account total is reported as a measure but left out of the ranking, so
					// the drill-down lists only individual services.
					if(!filterName.equalsIgnoreCase("Total for the month")){
						billingServerHash.put(filterName, new Double(cumulativeCharge));
					}

					ArrayList measureContainer = new ArrayList();
					measureContainer.add(new Double(cumulativeCharge));

					// Each metric yields one measure row keyed by the service name.
					addNewMeasure(prefix,  measureContainer);
				}


				// Services still at -5.0 are dropped by the ranking, since negative charges are
				// not placed.
				ArrayList billingTop = getTopBillingServices(billingServerHash);
				// Key matches what AWSBillingTest_DD looks up for ':Total for the month' labels.
				String key = region + ":"+ "Total for the month";
				if( key != null && billingTop != null && billingTop.size() > 0){
					ht_DDValue.put(key, billingTop);
				}

			}
		}
	}

	/**
	 * Returns null for a null or empty table, otherwise 'name~!~amount' strings in descending
	 * charge order with amounts rounded to two places; entries that are negative, null or round to
	 * 0.00 or below are left out.
	 */
	public ArrayList getTopBillingServices(Hashtable billingServerHash) {
		if(billingServerHash == null || billingServerHash.size() == 0) {
			return null;
		}

		ArrayList arrayList = new ArrayList();
		int hashSize = billingServerHash.size();
		double chargeArray[] = new double[hashSize];
		String serviceArray[] = new String[hashSize];

		Enumeration keys = billingServerHash.keys();
		int index = 0;
		while(keys.hasMoreElements()){
			String serviceName = (String) keys.nextElement();
			Double value = (Double) billingServerHash.get(serviceName);
			double currentRevenueCharge = 0.0;
			if(value != null) {
				currentRevenueCharge = value;
			}

			// A negative charge leaves its slot at 0.0 with a null name; the rounding step later
			// drops such slots.
			if(currentRevenueCharge >= 0){
				chargeArray[index] = currentRevenueCharge;
				serviceArray[index] = serviceName;
			}
			index++;
		}

		//sort the chargeArray
		for(int i=0; i<hashSize; i++) {
			// For each i, any earlier element smaller than chargeArray[i] trades places with it,
			// keeping 0..i descending and moving names with their charges. E.g. [1,3,2] becomes
			// [3,1,2] at i=1 and [3,2,1] at i=2.
			for(int j=0;j<i;j++) {
				if(chargeArray[i] > chargeArray[j] ){
					double temp = chargeArray[i];
					chargeArray[i] = chargeArray[j];
					chargeArray[j] = temp;

					String temp1 = serviceArray[i];
					serviceArray[i] = serviceArray[j];
					serviceArray[j] = temp1;
				}
			}

		}

		String customChargeArray = "";
		for(int i=0; i<chargeArray.length; i++){
			double tmpCharge = chargeArray[i];
			BigDecimal formattedCost= new BigDecimal(tmpCharge);
			// HALF_UP at two decimals: 3.456 becomes 3.46 and 0.004 becomes 0.0, which the next
			// check drops.
			double value = formattedCost.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			if(value <= 0) {
				continue;
			}
			String serviceName = serviceArray[i];
			// Line format read by the drill-down, e.g. 'AmazonEC2~!~3.46'.
			customChargeArray = serviceName + "~!~" + value;
			arrayList.add(customChargeArray);
		}

		return arrayList;
	}

	/**
	 * Runs one collection from the command line with an empty result table.
	 */
	public static void main(String args[])
	{
		Hashtable ht_finalMetricValue = new Hashtable();

		AWSBillingTest billingTest = new AWSBillingTest(args);
		billingTest.computeMeasures(ht_finalMetricValue);

	}
}
