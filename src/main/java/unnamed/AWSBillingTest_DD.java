/*
 * Writes drill-down lines for billing labels from the data an AWSBillingTest run left in
 * ht_DDValue, then uploads them. Estimate_charges_dd picks a branch by the text of pref_name,
 * fetches the matching entry and adds one line per ranked charge through addLine, then calls
 * uploadResults. The test must have run computeMeasures first; the upload is attempted even when
 * building the lines fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class AWSBillingTest_DD extends EgTest_DD{
	/**
	 * Result of the most recent upload; false until one succeeds.
	 */
	boolean uploadStatus = false;
	public AWSBillingTest_DD(String classname) {
		super(classname);
	}

	public void Estimate_charges_dd( String DCregion, String LabelId, String componentName, String Treefixed_id, String custom_rule_id, String pref_id, String pref_name, String dyna_subgroup_id, String dq_time,String dq_id,EgTest test )
	{

		Object [] ObjectKeys = null;

		try
		{
			// A test that is not an AWSBillingTest throws ClassCastException here; the catch below
			// only prints it and the upload still runs with no lines.
			AWSBillingTest awsBilling = (AWSBillingTest) test;
			int showTop = awsBilling.showTop;
			Hashtable ht_DDValue = awsBilling.ht_DDValue;

			// Drops the first character of pref_name and trims; the result is the exact ht_DDValue
			// key, so data is found only when it equals a key written by computeMeasures, such as
			// '<region>:Total for the month' or ':AWSDataTransfer'.
			String prefName = pref_name.substring(1).trim();
			String valueString = "";
			// Total lists are already ranked strings and are written in full, without the showTop
			// limit.
			if(prefName.indexOf(":Total for the month") >=0){
				if(ht_DDValue != null && ht_DDValue.size() > 0){
					ArrayList arrayList = (ArrayList) ht_DDValue.get(prefName);
					if(arrayList != null && arrayList.size() > 0 ){
						for(int i=0;i<arrayList.size();i++){
							valueString = (String) arrayList.get(i);
							addLine(valueString);
						}
					}
				}
			}else if(prefName.toLowerCase().indexOf(":awsdatatransfer") >= 0){
				// Matched case-insensitively, unlike the EC2 branches; the stored usage-type table
				// is ranked here by getTopBillingServices.
				if(ht_DDValue != null && ht_DDValue.size() > 0){
					Hashtable hash = (Hashtable) ht_DDValue.get(prefName);
					ArrayList myList = awsBilling.getTopBillingServices(hash);
					if(myList != null && myList.size()>0){
						for(int j=0; j<myList.size() && j!=showTop; j++) {
							String data = (String) myList.get(j);
							addLine(data);
						}
					}
				}
			}else if(prefName.indexOf("EC2-EBS") >=0){
				// Branches are tried in order and the first substring match wins; each EC2 branch
				// ranks its stored table the same way.
				if(ht_DDValue != null && ht_DDValue.size() > 0){
					Hashtable hash = (Hashtable) ht_DDValue.get(prefName);

					ArrayList myList = awsBilling.getTopBillingServices(hash);
					if(myList != null && myList.size()>0){
						int size = myList.size();

						for(int j=0; j<size && j!=showTop; j++) {
							String data = (String) myList.get(j);
							addLine(data);
						}
					}
				}
			}else if(prefName.indexOf("EC2-NatGatewayHours") >=0){
				if(ht_DDValue != null && ht_DDValue.size() > 0){
					Hashtable hash = (Hashtable) ht_DDValue.get(prefName);

					ArrayList myList = awsBilling.getTopBillingServices(hash);
					if(myList != null && myList.size()>0){
						int size = myList.size();

						for(int j=0; j<size && j!=showTop; j++) {
							String data = (String) myList.get(j);
							addLine(data);
						}
					}
				}
			}else if(prefName.indexOf("EC2-DataTransfer") >=0){
				if(ht_DDValue != null && ht_DDValue.size() > 0){
					Hashtable hash = (Hashtable) ht_DDValue.get(prefName);

					ArrayList myList = awsBilling.getTopBillingServices(hash);
					if(myList != null && myList.size()>0){
						int size = myList.size();

						for(int j=0; j<size && j!=showTop; j++) {
							String data = (String) myList.get(j);
							addLine(data);
						}
					}
				}
			}else if(prefName.indexOf("EC2-ElasticIP") >=0){
				if(ht_DDValue != null && ht_DDValue.size() > 0){
					Hashtable hash = (Hashtable) ht_DDValue.get(prefName);

					ArrayList myList = awsBilling.getTopBillingServices(hash);
					if(myList != null && myList.size()>0){
						int size = myList.size();

						for(int j=0; j<size && j!=showTop; j++) {
							String data = (String) myList.get(j);
							addLine(data);
						}
					}
				}
			}else if(prefName.indexOf("EC2-Snapshot") >=0){
				if(ht_DDValue != null && ht_DDValue.size() > 0){
					Hashtable hash = (Hashtable) ht_DDValue.get(prefName);

					ArrayList myList = awsBilling.getTopBillingServices(hash);
					if(myList != null && myList.size()>0){
						int size = myList.size();

						for(int j=0; j<size && j!=showTop; j++) {
							String data = (String) myList.get(j);
							addLine(data);
						}
					}
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}

		try
		{
			// Runs whatever the outcome of the line-building block, so an empty drill-down can
			// still be uploaded.
			uploadStatus = uploadResults(DCregion, LabelId, Treefixed_id, custom_rule_id, pref_id, pref_name, dyna_subgroup_id, dq_time,dq_id);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// On an upload exception the error is printed and logged, and uploadStatus keeps its
			// earlier value.
			logToErrorFile("Error","Exception while uploading AWSBillingTest");
			return;
		}
	}

	/**
	 * Prints a fixed message and runs no drill-down.
	 */
	public static void main(String args[]){
		System.out.println("Hello World!");
	}
}
