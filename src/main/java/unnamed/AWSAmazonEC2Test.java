/*
 * Turns EC2 monitoring data into measure rows, one per instance and, when the filter parameter is
 * "InstanceId", one summary row per region. The constructor hands the namespace, service name and
 * metric-to-statistic table to the base class. computeMeasures then asks the helper for regions
 * and instances and has getInstanceIdAndState build a region → instanceId → attribute-list map;
 * that step also fills the volume table and the per-region counts. Next it walks the monitored
 * metric values region by region, converting units and emitting a fixed-order list through
 * addNewMeasure. Instances with no metrics are emitted with placeholders. Region sums then go
 * through aggricateEc2InsData and getMetricsForTest. The value -5 marks "no value" everywhere.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class AWSAmazonEC2Test extends AWSEc2CloudBase{
	private String nameSpace = "AWS/EC2";
	/**
	 * Shared by every instance of the class and built once when the class is loaded; each metric
	 * listed here is requested with the Average statistic.
	 */
	private static Hashtable measureType = null;
	/**
	 * Read from the EC2_filter_Name parameter. Only when it equals "InstanceId", ignoring case,
	 * does getInstanceIdAndState return data, per-region sums get collected and summary rows get
	 * emitted.
	 */
	private String filterName="";
	private String serviceName="EC2";
	private String excldRegion="";
	/**
	 * Key is region:name:instanceId, the same key used for measure rows; value is the instance's
	 * EBS volume list, stored only when that list is non-empty.
	 */
	public Hashtable dd_volumeList=new Hashtable();
	/**
	 * Same region:name:instanceId key as the measure rows, mapped to the availability zone string,
	 * or to "" when no attribute list was found.
	 */
	public Hashtable dd_availZone=new Hashtable();
	/**
	 * Region → two-entry list [total instances, running instances], filled by countInstances while
	 * getInstanceIdAndState runs, then read by the region summary.
	 */
	private Hashtable ht_instReg=new Hashtable();
	static{
		// Maps each CloudWatch metric name that the row builders below recognise to the statistic
		// requested for it.
		if(measureType == null){
			measureType = new Hashtable();
			measureType.put("CPUUtilization", "Average");
			measureType.put("CPUCreditUsage", "Average");
			measureType.put("CPUCreditBalance", "Average");
			measureType.put("NetworkIn", "Average");
			measureType.put("NetworkOut", "Average");
			measureType.put("DiskReadBytes", "Average");
			measureType.put("DiskWriteBytes", "Average");
			measureType.put("DiskReadOps", "Average");
			measureType.put("DiskWriteOps", "Average");
			measureType.put("StatusCheckFailed", "Average");
			measureType.put("StatusCheckFailed_Instance", "Average");
			measureType.put("StatusCheckFailed_System", "Average");
			measureType.put("NetworkPacketsIn", "Average");
			measureType.put("NetworkPacketsOut", "Average");
			measureType.put("EBSReadOps", "Average");
			measureType.put("EBSWriteOps", "Average");
			measureType.put("EBSReadBytes", "Average");
			measureType.put("EBSWriteBytes", "Average");
			measureType.put("EBSIOBalance%", "Average");
			measureType.put("EBSByteBalance%", "Average");
			measureType.put("CPUSurplusCreditBalance", "Average");
			measureType.put("CPUSurplusCreditsCharged", "Average");
		}
	}
	
	/**
	 * Replaces only the two public tables with empty ones; ht_instReg is left as it is until the
	 * next computeMeasures call resets it.
	 */
	public void freeTest(){
		dd_volumeList = new Hashtable();
		dd_availZone = new Hashtable();
	}
	public AWSAmazonEC2Test(String[] args){
		super(args);
		this.isNewDynamicInfoTest=true;
        // The filter must be read before setTestMetrics, because it is passed in as the last
        // argument.
        filterName = this.getValueForParam("EC2_filter_Name");	
        setTestMetrics(nameSpace, serviceName, measureType,filterName);	
		
	}
	
	public void computeMeasures(Hashtable params){
		
		// All three tables are rebuilt on every run, so rows and counts from an earlier run do not
		// carry over.
		dd_volumeList = new Hashtable();
		dd_availZone = new Hashtable();
		ht_instReg = new Hashtable();
		CloudEc2Helper ec2Instance=CloudEc2Helper.getCloudEc2Helper();
		//Discover EC2 instances
    	ArrayList regionList = ec2Instance.getRegionDetails(cInfo);
    	// The result is keyed by region, each value a list of CloudInstances objects, which is the
    	// shape getInstanceIdAndState expects.
    	Hashtable instDataList=ec2Instance.getInstanceDetails(cInfo, regionList);
    	// Null unless the filter is "InstanceId" and instances were found; otherwise region →
    	// instanceId → [state, volume count, uptime minutes, name, type, zone, credit type].
    	Hashtable instStateVal = getInstanceIdAndState(instDataList);
		Hashtable tmpInstStateVal = new Hashtable();
		if(instStateVal!=null){
			// Hashtable.clone copies only the outer table, so the per-region tables are shared
			// with instStateVal. Each instance removed below disappears from both, and whatever is
			// still left after the loop is an instance that had no monitoring data.
			tmpInstStateVal=(Hashtable)instStateVal.clone();
		}
		
		// Per the casts below: region → instanceId → metric name → Double value.
		Hashtable awsMonitor=this.getAWSMonitor();
		
		Hashtable ht_Summ=new Hashtable();
		
		if(awsMonitor!=null && awsMonitor.size()>0){
			
			Enumeration reg=awsMonitor.keys();
			while(reg.hasMoreElements()){
				String region=(String)reg.nextElement();
				
				Hashtable csEc2PropertyInfo=(Hashtable)awsMonitor.get(region);
				// A missing or empty region table ends the whole method at this point, so any
				// regions not yet visited, the leftover-instance pass and the region summaries are
				// all skipped for that run.
				if (csEc2PropertyInfo == null || csEc2PropertyInfo.size() == 0) {
					return;
				}
				Enumeration ec2Instances = csEc2PropertyInfo.keys();
			
				// Metric name → sum over all instances of this region, built only under the
				// "InstanceId" filter and later turned into that region's summary row.
				Hashtable ht_summary=new Hashtable();
				String instName="";
				
				while (ec2Instances.hasMoreElements()) {
					String instanceId = (String)ec2Instances.nextElement();
					
					// Every slot starts at -5 so that a metric absent from the data reaches the
					// row as "no value".
					double cpuUsage=-5;double cpuCreditUsage=-5;double cpuCreditBal=-5;double netIn=-5;double netOut=-5;
					double diskRead=-5;double diskWrite=-5;double diskReadOps=-5;double diskWriteOps=-5;
					double statusCheckFailed=-5;double statusCheckFailed_Ins=-5;double statusCheckFailed_Sys=-5;
					double insCount=-5;double instanceVolumeCount=-5;
					double totalDiskOps=-5;double totalDiskBytes=-5;double netBytes=-5;double upTimel=-5;
					double netPacketsIn= -5;double netPacketsOut= -5;
					double ebsReadOps= -5 ;double ebsWriteOps=-5;
					double ebsReadBytes= -5;double ebsWriteBytes= -5;
					double ebsIOBal= -5;double ebsByteBal= -5;
					double cpuSurpCreditBalance= -5;
					double cpuSurpCreditCharged= -5;
					double unlimitedEnabled=-5;
					
					Hashtable csPropertyInfo = (Hashtable)csEc2PropertyInfo.get(instanceId);
					Object callableObj = null;
					Hashtable tmpInstIdVal =(Hashtable)tmpInstStateVal.get(region);
					String indName="";
					String area="";
					String az="";
					String gpuUnit="";
					// The instance's attribute list is used only if discovery also saw it in this
					// same region.
					if(tmpInstIdVal != null && tmpInstIdVal.containsKey(instanceId)){
						//we want to fetch check instance is running or stop mode
						  ArrayList params_new = (ArrayList)tmpInstIdVal.get(instanceId);
						  if(params_new != null && params_new.size() >=2){
							  Double instStatus = (Double)params_new.get(0);
							  if(instStatus != null){
								  insCount=instStatus.doubleValue();
							  }
							  Double instVolCnt=(Double)params_new.get(1);
							  if(instVolCnt != null){
								  instanceVolumeCount=instVolCnt.doubleValue();
							  }
							  if(params_new.size()>=3){
								  Double instUpTime=(Double)params_new.get(2);
								  if(instUpTime!=null){
									  upTimel=instUpTime.doubleValue();
								  }
							  }
							  if(params_new.size()>3){
								 
								  indName=(String)params_new.get(3);
							  }
							  // A list longer than four entries is taken to also hold index 5;
							  // lists built by getInstanceIdAndState always have seven entries.
							  if(params_new.size()>4){
								 
								  gpuUnit=(String)params_new.get(4);
								 
								  az=(String)params_new.get(5);
							  }
							  // A credit type of "unlimited", in any case, gives 1. Any other
							  // value, including null, gives 2. An instance without a seventh
							  // entry keeps -5.
							  if(params_new.size()>6){
								  String unlimitedLimit=(String)params_new.get(6);
								  if(unlimitedLimit!=null && "unlimited".equalsIgnoreCase(unlimitedLimit))
								  {
									   unlimitedEnabled=1.0;
									  
								  }else{
									  unlimitedEnabled=2.0;
								  }
							  }
							  
						  }
						  
						  // Removing the instance marks it as reported, so the leftover pass
						  // further down does not emit a second row for it.
						  tmpInstIdVal.remove(instanceId);
							

					}
					
					String indirrgName="";
					// Builds the row key. Example: region "us-east-1", name "web", id "i-1" gives
					// "us-east-1:web:i-1". A null, empty or "-" name gives "us-east-1:-:i-1",
					// which matches the key built in getInstanceIdAndState.
					if(indName!=null && !indName.equalsIgnoreCase("-") && indName.length()>0)
					{
					  indirrgName=region+":"+indName+":"+instanceId;
						
					}
					else {
						indName="-";
						indirrgName=region+":"+indName+":"+instanceId;
					}

					indirrgName=indirrgName.trim();
					dd_availZone.put(indirrgName, az);
					
					Enumeration metrics = csPropertyInfo.keys();
					while (metrics.hasMoreElements()) {
						double proValue=-5;
						instName = (String) metrics.nextElement();
						
						if (instName == null) {
							continue;
						}
						
						Double compVal=(Double)csPropertyInfo.get(instName);
						if(compVal != null){
							proValue=compVal.doubleValue();
						}
						// Null or negative values are skipped, so they neither replace the -5
						// default nor enter the region sum.
						if (proValue < 0) {
							continue;
						}
						
						// Sums the same metric across the region's instances through
						// getTotalValue. Example: CPUUtilization 20 and 30 give 50 here;
						// getMetricsForTest later divides that by the running count.
						if(filterName.equalsIgnoreCase("InstanceId")){
								if(ht_summary!=null && ht_summary.containsKey(instName)){
									Double valObj=(Double)ht_summary.get(instName);
									
									Double totlValObj=getTotalValue(valObj.doubleValue(),proValue);
									ht_summary.put(instName, totlValObj);
									
								}else{
									Double valObj=new Double(proValue);
									ht_summary.put(instName, valObj);
								}
								
							}
						if (((String) instName).equalsIgnoreCase("CPUUtilization")) {
							cpuUsage=proValue;
						}else if (((String) instName).equalsIgnoreCase("CPUCreditUsage")) {
							cpuCreditUsage=proValue;
						}else if (((String) instName).equalsIgnoreCase("CPUCreditBalance")) {
							cpuCreditBal=proValue;
						}else if (((String) instName).equalsIgnoreCase("NetworkIn")) {
							// Network and disk byte values are divided by 1024 * 60. Example:
							// 6,144,000 / 61,440 = 100.
							netIn=-5;
							if (proValue >= 0) {
								netIn = proValue / (1024 * 60);
							}
						}else if (((String) instName).equalsIgnoreCase("NetworkOut")) {
							netOut=-5;
							if (proValue >= 0) {
								netOut = proValue / (1024 * 60);

							}
						}else if (((String) instName).equalsIgnoreCase("DiskReadBytes")) {
							
							diskRead=-5;
							if (proValue >= 0) {
								diskRead = proValue / (1024 * 60);
							}
						}else if (((String) instName).equalsIgnoreCase("DiskWriteBytes")) {
							
							diskWrite=-5;
							if (proValue >= 0) {
								diskWrite = proValue / (1024 * 60);
							}
						}else if (((String) instName).equalsIgnoreCase("DiskReadOps")) {
							diskReadOps=-5;
							if (proValue >= 0) {
								// Operation counts are divided by 60. Example: 1,200 becomes 20.
								diskReadOps = proValue / (60);
							}

						}else if (((String) instName).equalsIgnoreCase("DiskWriteOps")) {
							diskWriteOps=-5;
							
							if (proValue >= 0) {
								diskWriteOps = proValue /(60);
							}
						}else if (((String) instName).equalsIgnoreCase("StatusCheckFailed")) {
							statusCheckFailed=proValue;
						}else if (((String) instName).equalsIgnoreCase("StatusCheckFailed_Instance")) {
							statusCheckFailed_Ins=proValue;
						}else if (((String) instName).equalsIgnoreCase("StatusCheckFailed_System")) {
							statusCheckFailed_Sys=proValue;
						}else if (((String) instName).equalsIgnoreCase("NetworkPacketsIn")) {
							netPacketsIn=proValue;
						}else if (((String) instName).equalsIgnoreCase("NetworkPacketsOut")) {
							netPacketsOut=proValue;
						}else if (((String) instName).equalsIgnoreCase("EBSReadOps")) {
							ebsReadOps=-5;
							if (proValue >= 0) {
								ebsReadOps = proValue /(60);
							}
						}
						else if (((String) instName).equalsIgnoreCase("EBSWriteOps")) {
							ebsWriteOps=-5;
							
							if (proValue >= 0) {
								ebsWriteOps = proValue /(60);
							}
						}
						else if (((String) instName).equalsIgnoreCase("EBSReadBytes")) {
							ebsReadBytes=-5;
							if (proValue >= 0) {
								// EBS byte values are divided by 1024 only, with no division by
								// 60. Example: 2,048 becomes 2.
								ebsReadBytes = proValue / (1024);
							}
						}
						else if (((String) instName).equalsIgnoreCase("EBSWriteBytes")) {
							ebsWriteBytes=-5;
							if (proValue >= 0) {
								ebsWriteBytes = proValue / (1024);
							}
						}
						else if (((String) instName).equalsIgnoreCase("EBSIOBalance%")) {
							ebsIOBal=proValue;
						}
						else if (((String) instName).equalsIgnoreCase("EBSByteBalance%")) {
							ebsByteBal=proValue;
						}
						else if (((String) instName).equalsIgnoreCase("CPUSurplusCreditsCharged")) {
							cpuSurpCreditCharged=proValue;
						}
						else if (((String) instName).equalsIgnoreCase("CPUSurplusCreditBalance")) {
							cpuSurpCreditBalance=proValue;
						}
					}
					// Both present gives their sum. If only one is present, that one is used. If
					// both are -5, the first else-if copies diskWriteOps, so the result stays -5.
					// Example: read 20, write -5 gives 20. The two blocks below follow the same
					// rule.
					if(diskReadOps>=0 && diskWriteOps>=0)
					{
						totalDiskOps=diskReadOps+diskWriteOps;
						
					}else if(diskReadOps<0){
						totalDiskOps=diskWriteOps;
					}else if(diskWriteOps<0){
						totalDiskOps=diskReadOps ;
					}
					
					
					if(diskRead>=0 && diskWrite>=0)
					{
						totalDiskBytes=diskRead+diskWrite;
						
					}else if(diskRead<0){
						totalDiskBytes=diskWrite;
					}else if(diskWrite<0){
						totalDiskBytes=diskRead ;
					}
					
					if(netIn>=0 && netOut>=0)
					{
						netBytes=netIn+netOut;
						
					}else if(netIn<0){
						netBytes=netOut;
					}else if(netOut<0){
						netBytes=netIn ;
					}
					// The positions must line up with the measures registered by the base class.
					// The inherited measureCount decides how many groups are appended: 14 fixed
					// entries, then +2 (16), +4 (20), +3 (23), +6 (29), +2 (31), +2 (33). With
					// measureCount 33 the list has 33 entries.
					ArrayList proList= new ArrayList();
					proList.add(new Double(insCount));
					proList.add(new Double(cpuCreditBal));
					proList.add(new Double(cpuCreditUsage));
					proList.add(new Double(cpuUsage));
					proList.add(new Double(diskRead));
					proList.add(new Double(diskReadOps));
					proList.add(new Double(diskWrite));
					proList.add(new Double(diskWriteOps));
					proList.add(new Double(netIn));
					proList.add(new Double(netOut));
					proList.add(new Double(statusCheckFailed));
					proList.add(new Double(statusCheckFailed_Ins));
					proList.add(new Double(statusCheckFailed_Sys));
					proList.add(new Double(instanceVolumeCount));
					if(measureCount>14){
							proList.add(new Double(netPacketsIn));
							proList.add(new Double(netPacketsOut));
					}
					if(measureCount>16){
						proList.add(new Double(totalDiskOps));
						proList.add(new Double(totalDiskBytes));
						proList.add(new Double(netBytes));
						proList.add(new Double(upTimel));
					}
					// Positions 20 to 22 are always -5 on instance rows; on summary rows
					// aggricateEc2InsData fills them with the total, running and stopped counts.
					if(measureCount>20){
							proList.add(new Double(-5));
							proList.add(new Double(-5));
							proList.add(new Double(-5));
							
					}
					if(measureCount>23){
						proList.add(new Double(ebsReadOps));
						proList.add(new Double(ebsWriteOps));
						proList.add(new Double(ebsReadBytes));
						proList.add(new Double(ebsWriteBytes));
						proList.add(new Double(ebsIOBal));
						proList.add(new Double(ebsByteBal));
					}
					if(measureCount > 29){
						proList.add(new Double(cpuSurpCreditBalance));
						proList.add(new Double(cpuSurpCreditCharged));
					}
					if(measureCount > 31){
							
						
							proList.add(new Double(unlimitedEnabled));
							// Unlimited credit gives -5 in the last slot. Every other case,
							// including an instance with no credit type, repeats the CPU credit
							// balance there.
							if(unlimitedEnabled==1){
								proList.add(new Double(-5));
							}else{
								proList.add(new Double(cpuCreditBal));
							}
					}
					
				
					addNewMeasure(indirrgName, proList);
					
					
				}
				
				// A region gets a summary entry only if at least one non-negative metric was
				// summed for it.
				if(ht_summary!=null && ht_summary.size()>0){
					ht_Summ.put(region,ht_summary);
				}
			}
			
		}
		//Report instances that had no monitoring data
		if(tmpInstStateVal != null && tmpInstStateVal.size()>0){
		  
		
			// Emits rows for instances that discovery found but the monitoring data did not
			// contain, including every instance of a region missing from awsMonitor. Only state,
			// volume count, name and zone come from the attribute list; all metrics stay at -5.
			for (Enumeration regKeys = tmpInstStateVal.keys(); regKeys
						.hasMoreElements();) {
				String region = (String) regKeys.nextElement();
				Hashtable evaltTmpInstIdVal =(Hashtable)tmpInstStateVal.get(region);
				if(evaltTmpInstIdVal!=null && evaltTmpInstIdVal.size() > 0)
			    {
				   for (Enumeration envKeys2 = evaltTmpInstIdVal.keys(); envKeys2.hasMoreElements();) 
				    {
					   double insCount=-5;double instanceVolumeCount=-5;
					   double cpuUsage=-5;double cpuCreditUsage=-5;double cpuCreditBal=-5;double netIn=-5;double netOut=-5;
					   double diskRead=-5;double diskWrite=-5;double diskReadOps=-5;double diskWriteOps=-5;
					   double statusCheckFailed=-5;double statusCheckFailed_Ins=-5;double statusCheckFailed_Sys=-5;
					   double netPacketsIn,netPacketsOut,ebsReadOps,ebsWriteOps,ebsReadBytes,ebsWriteBytes,ebsIOBal,ebsByteBal;
					   netPacketsIn=netPacketsOut=ebsReadOps=ebsWriteOps=ebsReadBytes=ebsWriteBytes=ebsIOBal=ebsByteBal=-5;
					   double unlimitedEnabled=-5;
					   
					   String instanceId = (String) envKeys2.nextElement();
					   
					   ArrayList procList = (ArrayList) evaltTmpInstIdVal.get(instanceId);
					   String gpuUnit="";
					   String indName="";
					   String AZ = "";
					   if (procList != null && procList.size() > 0) 
					   {
						   Double instStatus = (Double)procList.get(0);
						   if(instStatus != null)
						   {
							   insCount=instStatus.doubleValue();
						   }
						   Double instVolCnt=(Double)procList.get(1);
						   if(instVolCnt != null){
							   instanceVolumeCount=instVolCnt.doubleValue();
						   }
						   // Index 2, the uptime, is not read here, so the uptime position of
						   // these rows is always -5.
						   if(procList.size()>3)
						   {
							   indName=(String)procList.get(3);
						   }
						   if(procList.size()>4){							 
								  gpuUnit=(String)procList.get(4);	
								  AZ =  (String)procList.get(5);
							  }
					   }
					   if(indName!=null && !indName.equalsIgnoreCase("-") && indName.length()>0)
						{
						  // info is an inherited field; it is reused as the row key, with the same
						  // format as indirrgName above.
						  info=region+":"+indName+":"+instanceId;
							
						}
						else 
						{
							indName="-";
							info=region+":"+indName+":"+instanceId;
						}
					   
					   dd_availZone.put(info,AZ);
					   
					   ArrayList earl=new ArrayList();
					   earl.add(new Double(insCount));
					   earl.add(new Double(cpuCreditBal));
					   earl.add(new Double(cpuCreditUsage));
					   earl.add(new Double(cpuUsage));
					   earl.add(new Double(diskRead));
					   earl.add(new Double(diskReadOps));
					   earl.add(new Double(diskWrite));
					   earl.add(new Double(diskWriteOps));
					   earl.add(new Double(netIn));
					   earl.add(new Double(netOut));
					   earl.add(new Double(statusCheckFailed));
					   earl.add(new Double(statusCheckFailed_Ins));
					   earl.add(new Double(statusCheckFailed_Sys));
					   earl.add(new Double(instanceVolumeCount));
					   if(measureCount>14){
							earl.add(new Double(netPacketsIn));
							earl.add(new Double(netPacketsOut));
					   }
					   // The four combined-value positions, including uptime, are placeholders
					   // because these instances have no metrics.
					   if(measureCount>16){
						
							earl.add(new Double(-5));
							earl.add(new Double(-5));
							earl.add(new Double(-5));
							earl.add(new Double(-5));
					   }
					   if(measureCount>20){
							earl.add(new Double(-5));
							earl.add(new Double(-5));
							earl.add(new Double(-5));
							
					   }
					   if(measureCount > 23){
							earl.add(new Double(ebsReadOps));
							earl.add(new Double(ebsWriteOps));
							earl.add(new Double(ebsReadBytes));
							earl.add(new Double(ebsWriteBytes));
							earl.add(new Double(ebsIOBal));
							earl.add(new Double(ebsByteBal));
						}
					   if(measureCount > 29){
							earl.add(new Double(-5));
							earl.add(new Double(-5));
						}
					   if(measureCount > 31){
							
								// unlimitedEnabled is never set in this pass, so the else branch
								// runs and both slots get -5, since cpuCreditBal is also -5 here.
								earl.add(new Double(unlimitedEnabled));
								if(unlimitedEnabled==1){
									earl.add(new Double(-5));
								}else{
									earl.add(new Double(cpuCreditBal));
								}
						   }
						
					   
					   addNewMeasure(info, earl);
					   
				    }
			     }
									  
			}
		}
		
		//aggregate Instances for region name 
		if (filterName.equalsIgnoreCase("InstanceId")){
			// ht_instReg holds the counts gathered during discovery and ht_Summ holds the
			// per-region metric sums gathered above.
			aggricateEc2InsData("Regions",ht_instReg,ht_Summ);
		}
		
	}
	
	/**
	 * Adds pVal2 into a running total pVal1. A negative pVal2 gives -5 whatever pVal1 is. A
	 * negative pVal1 gives pVal2. Otherwise it returns the plain sum. Examples: (10, 5) gives 15
	 * and (-5, 7) gives 7.
	 */
	private Double getTotalValue(double pVal1,double pVal2){
		double totalVal=-5;
		if(pVal2>=0){
			if(pVal1<0){
				totalVal=pVal2;
			}else{
				totalVal=pVal1+pVal2;	
			}	
		}
		return(new Double(totalVal));
	}
	
	/**
	 * Emits one summary row for each key of instance. A key that appears only in instanceSummData
	 * gets no row. Nothing is emitted when both tables are null or empty.
	 */
	private void aggricateEc2InsData(String type,Hashtable instance,Hashtable instanceSummData){
		
		if((instanceSummData==null || instanceSummData.size()==0) && (instance==null || instance.size()==0)){
			return;
		}
		if(instance!=null && instance.size()>0){
			for (Enumeration data = instance.keys();
			data.hasMoreElements();) {
				double sRunCount=-5;double sStopCount=-5;double tRunCount=-5;
				String dataName = (String) data.nextElement();
				ArrayList mName =(ArrayList) instance.get(dataName);
				// The third value is total minus running, so every non-running state (pending,
				// stopping, terminated and so on) is counted in it. Example: [5, 3] gives 2.
				if(mName!=null && mName.size()==2)
				{
					tRunCount=(Double)mName.get(0);
					sRunCount=(Double)mName.get(1);
					sStopCount=tRunCount-sRunCount;
				}
				Hashtable tmpRegData=null;
				// A region with counts but no metric sums keeps tmpRegData null, which makes
				// getMetricsForTest return an all -5 row.
				if(instanceSummData!=null && instanceSummData.containsKey(dataName))
				{
					tmpRegData=(Hashtable)instanceSummData.get(dataName);
					if(tmpRegData==null){
						continue;
					}
				}
				// The running count, not the total, is the divisor used for the averages.
				ArrayList sData=getMetricsForTest(sRunCount,tmpRegData);
				// Any list built while measureCount is above 20 has at least 23 entries, so
				// positions 20 to 22 exist to be overwritten.
				if(measureCount >20 && sData !=null && sData.size()>=23){
					sData.set(20, new Double(tRunCount));//Total Instances
					sData.set(21, new Double(sRunCount));//Running Instances
					sData.set(22, new Double(sStopCount));//Stopped Instances
				}
				String insRegName="";
				if(type!=null && type.equalsIgnoreCase("Regions")){
					// Only "Regions" is passed in by computeMeasures, giving keys such as
					// "us-east-1:Summary".
					insRegName=dataName+":Summary";
				}else{
					insRegName="Instances_Type:"+dataName;
				}
				addNewMeasure(insRegName, sData);
			}
				
		}
	}
	
	/**
	 * Builds a summary row with the same positions as an instance row from one region's metric
	 * sums. When there are no sums, every position is -5, and the length still follows
	 * measureCount.
	 */
	private ArrayList  getMetricsForTest(double totalInstance,Hashtable tmpData){
		
		ArrayList a1=new ArrayList();
		
		if(tmpData==null || tmpData.size()==0){
			
			a1.add(new Double(-5));a1.add(new Double(-5));
			a1.add(new Double(-5));a1.add(new Double(-5));a1.add(new Double(-5));
			a1.add(new Double(-5));a1.add(new Double(-5));a1.add(new Double(-5));a1.add(new Double(-5));
			a1.add(new Double(-5));a1.add(new Double(-5));a1.add(new Double(-5));
			a1.add(new Double(-5));a1.add(new Double(-5));
			if(measureCount > 14){
				a1.add(new Double(-5));
				a1.add(new Double(-5));
			}
			if(measureCount > 16){
				a1.add(new Double(-5));
				a1.add(new Double(-5));
				a1.add(new Double(-5));
				a1.add(new Double(-5));
			}
			if(measureCount > 20){
				a1.add(new Double(-5));
				a1.add(new Double(-5));
				a1.add(new Double(-5));
			}
			if(measureCount > 23){
				a1.add(new Double(-5));
				a1.add(new Double(-5));
				a1.add(new Double(-5));
				a1.add(new Double(-5));
				a1.add(new Double(-5));
				a1.add(new Double(-5));
			}
			if(measureCount > 29){
				a1.add(new Double(-5));
				a1.add(new Double(-5));
			}
			if(measureCount > 31){
				a1.add(new Double(-5));
				a1.add(new Double(-5));
			}
			return(a1);
		}
		double cpuUsage=-5;double cpuCreditUsage=-5;double cpuCreditBal=-5;double netIn=-5;double netOut=-5;
		double diskRead=-5;double diskWrite=-5;double diskReadOps=-5;double diskWriteOps=-5;
		double statusCheckFailed=-5;double statusCheckFailed_Ins=-5;double statusCheckFailed_Sys=-5;
		double netPacketsIn,netPacketsOut,ebsReadOps,ebsWriteOps,ebsReadBytes,ebsWriteBytes,ebsIOBal,ebsByteBal;
		double totalDiskOps=-5;double totalDiskBytes=-5;double netBytes=-5;
		double instanceVolumeCount=-5;double uptime=-5;
		double cpuSurpCreditBalance=-5;
		double cpuSurpCreditCharged=-5;
		
		netPacketsIn=netPacketsOut=ebsReadOps=ebsWriteOps=ebsReadBytes=ebsWriteBytes=ebsIOBal=ebsByteBal=-5;
		for (Enumeration tmpData1 = tmpData.keys();
				tmpData1.hasMoreElements();) {
			double proValue=-5;
			String proName = (String) tmpData1.nextElement();
			if (proName == null) {
				continue;
			}
			Double compVal=(Double)tmpData.get(proName);
			if(compVal != null){
				proValue=compVal.doubleValue();
			}
			if (proValue < 0) {
				continue;
			}
			// There is no branch for the status-check metrics, so positions 10 to 12 of a summary
			// row are always -5.
			if (((String) proName).equalsIgnoreCase("CPUUtilization")) {
				cpuUsage=proValue;
			}else if (((String) proName).equalsIgnoreCase("CPUCreditUsage")) {
				cpuCreditUsage=proValue;
			}else if (((String) proName).equalsIgnoreCase("CPUCreditBalance")) {
				cpuCreditBal=proValue;
			}else if (((String) proName).equalsIgnoreCase("NetworkIn")) {
				netIn=-5;
				if (proValue >= 0) {
					netIn = proValue / (1024 * 60);
				}
			}else if (((String) proName).equalsIgnoreCase("NetworkOut")) {
				netOut=-5;
				if (proValue >= 0) {
					netOut = proValue / (1024 * 60);
				}
			}else if (((String) proName).equalsIgnoreCase("DiskReadBytes")) {
				diskRead=-5;
				if (proValue >= 0) {
					diskRead = proValue / (1024 * 60);
				}
			}else if (((String) proName).equalsIgnoreCase("DiskWriteBytes")) {
				diskWrite=-5;
				if (proValue >= 0) {
					diskWrite = proValue / (1024 * 60);
				}
			}else if (((String) proName).equalsIgnoreCase("DiskReadOps")) {
				diskReadOps=-5;
				if (proValue >= 0) {
					diskReadOps = proValue / (60);
				}
			}else if (((String) proName).equalsIgnoreCase("DiskWriteOps")) {
				diskWriteOps=-5;
				if (proValue >= 0) {
					diskWriteOps = proValue / (60);
				}
			}
			else if (((String) proName).equalsIgnoreCase("NetworkPacketsIn")) {
				netPacketsIn=proValue;
			}
			else if (((String) proName).equalsIgnoreCase("NetworkPacketsOut")) {
				netPacketsOut=proValue;
			}
			else if (((String) proName).equalsIgnoreCase("EBSReadOps")) {
				ebsReadOps=-5;
				if (proValue >= 0) {
					ebsReadOps = proValue / (60);
				}
			}
			else if (((String) proName).equalsIgnoreCase("EBSWriteOps")) {
				ebsWriteOps=-5;
				if (proValue >= 0) {
					ebsWriteOps = proValue / (60);
				}
			}
			else if (((String) proName).equalsIgnoreCase("EBSReadBytes")) {
				ebsReadBytes=-5;
				if (proValue >= 0) {
					ebsReadBytes = proValue / (1024);
				}
			}
			else if (((String) proName).equalsIgnoreCase("EBSWriteBytes")) {
				ebsWriteBytes=-5;
				if (proValue >= 0) {
					ebsWriteBytes = proValue / (1024);
				}
			}
			else if (((String) proName).equalsIgnoreCase("EBSIOBalance%")) {
				ebsIOBal=proValue;
			}
			else if (((String) proName).equalsIgnoreCase("EBSByteBalance%")) {
				ebsByteBal=proValue;
			}
			else if (((String) proName).equalsIgnoreCase("CPUSurplusCreditsCharged")) {
				cpuSurpCreditCharged=proValue;
			}
			else if (((String) proName).equalsIgnoreCase("CPUSurplusCreditBalance")) {
				cpuSurpCreditBalance=proValue;
			}
		}
		
		if(diskReadOps>=0 && diskWriteOps>=0)
		{
			totalDiskOps=diskReadOps+diskWriteOps;
			
		}else if(diskReadOps<0){
			totalDiskOps=diskWriteOps;
		}else if(diskWriteOps<0){
			totalDiskOps=diskReadOps ;
		}
		
		if(diskRead>=0 && diskWrite>=0)
		{
			totalDiskBytes=diskRead+diskWrite;
			
		}else if(diskRead<0){
			totalDiskBytes=diskWrite;
		}else if(diskWrite<0){
			totalDiskBytes=diskRead ;
		}
		
		if(netIn>=0 && netOut>=0)
		{
			netBytes=netIn+netOut;
			
		}else if(netIn<0){
			netBytes=netOut;
		}else if(netOut<0){
			netBytes=netIn ;
		}
		
		// Region totals of the per-instance metrics become averages over the running instances
		if(totalInstance>1){
			if(cpuCreditBal>=0){
				cpuCreditBal=cpuCreditBal/totalInstance;
			 
			}
			
			if(cpuCreditUsage>=0){
				cpuCreditUsage=cpuCreditUsage/totalInstance;
			 
			}
			
			if(cpuUsage>=0){
				cpuUsage=cpuUsage/totalInstance;
			 
			}
			
			if(cpuSurpCreditCharged>=0){
				cpuSurpCreditCharged=cpuSurpCreditCharged/totalInstance;
			 
			}
			
			if(cpuSurpCreditBalance>=0){
				cpuSurpCreditBalance=cpuSurpCreditBalance/totalInstance;
			 
			}
			 
		}
		// Position 0, the state, has no meaning for a region and is -5.
		a1.add(new Double(-5));a1.add(new Double(cpuCreditBal));a1.add(new Double(cpuCreditUsage));a1.add(new Double(cpuUsage));
		
		
		a1.add(new Double(diskRead));a1.add(new Double(diskReadOps));a1.add(new Double(diskWrite));
		a1.add(new Double(diskWriteOps));a1.add(new Double(netIn));a1.add(new Double(netOut));
		a1.add(new Double(statusCheckFailed));a1.add(new Double(statusCheckFailed_Ins));
		a1.add(new Double(statusCheckFailed_Sys));
		
		// uptime is never assigned, so the volume-count position of a summary row is -5.
		a1.add(new Double(uptime));
	
		if(measureCount > 14){
			a1.add(new Double(netPacketsIn));
			a1.add(new Double(netPacketsOut));
		}
		
		if(measureCount > 16){
			a1.add(new Double(totalDiskOps));
			a1.add(new Double(totalDiskBytes));
			a1.add(new Double(netBytes));
			// Position 19, the uptime slot, is -5 for summaries.
			a1.add(new Double(-5));
		}
		
		if(measureCount>20){
				a1.add(new Double(-5));
				a1.add(new Double(-5));
				a1.add(new Double(-5));
		}
		if(measureCount > 23){
			a1.add(new Double(ebsReadOps));
			a1.add(new Double(ebsWriteOps));
			a1.add(new Double(ebsReadBytes));
			a1.add(new Double(ebsWriteBytes));
			a1.add(new Double(ebsIOBal));
			a1.add(new Double(ebsByteBal));
			
		}
		if(measureCount > 29){
			a1.add(new Double(cpuSurpCreditBalance));
			a1.add(new Double(cpuSurpCreditCharged));
		}
		if(measureCount > 31){
			// The credit-type positions have no region value and are -5.
			a1.add(new Double(-5));
			a1.add(new Double(-5));
			
		}
		
		
		return(a1);
		
	}
	
	
	
	
	/**
	 * Shifts a millisecond timestamp by the default time zone's offset at that moment. It starts a
	 * Calendar at local 1970-01-01 00:00:00, adds the timestamp, asks TimeZone.getOffset for the
	 * offset at the resulting local date and time, and subtracts it. timeDiff stays 0. Example: in
	 * a fixed UTC+2 zone, the result is two hours earlier than the input.
	 */
	public Date convertLocalTimestamp(long utcTimestamp) {
    	long offset  = 2147483647;
    	TimeZone tz = TimeZone.getDefault();
    	java.util.Calendar localTime = java.util.Calendar.getInstance(tz);
    	long timeDiff = 0;
    	long remaining = utcTimestamp;

    	localTime.set(1970, 0, 1, 0, 0, 0);
    	// Calendar.add takes an int, so large timestamps are added in Integer.MAX_VALUE steps.
    	// Example: 5,000,000,000 takes two full steps, and the remaining 705,032,706 is added
    	// below.
    	while (remaining > offset) {
    		localTime.add(java.util.Calendar.MILLISECOND, 2147483647);
    		remaining -= offset;
    	}
    	localTime.add(java.util.Calendar.MILLISECOND, (int) remaining);
    	// The last argument is the milliseconds elapsed in the local day, which getOffset needs to
    	// decide whether daylight time applies.
    	int utcOffset = (tz.getOffset(localTime.get(java.util.Calendar.ERA), localTime
    			.get(java.util.Calendar.YEAR), localTime
    			.get(java.util.Calendar.MONTH), localTime
    			.get(java.util.Calendar.DAY_OF_MONTH), localTime
    			.get(java.util.Calendar.DAY_OF_WEEK), 
    			(localTime.get(java.util.Calendar.MILLISECOND) +
    					localTime.get(java.util.Calendar.SECOND) * 1000 + 
    			localTime.get(java.util.Calendar.MINUTE) * 60 * 1000 + 
    			localTime.get(java.util.Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 )));

    	Date newDate = new Date(utcTimestamp-timeDiff-utcOffset);

    	return newDate;
	}
	
	/**
	 * Builds region → instanceId → seven-entry attribute list for non-excluded instances. Along
	 * the way it fills dd_volumeList and, through countInstances, ht_instReg. Excluded regions and
	 * instances get no entry, so they get no row anywhere. An exception is printed and ends the
	 * scan, and the regions finished before it are still returned.
	 */
	public Hashtable getInstanceIdAndState(Hashtable instDataList){
		//incorrect Filter Name
		if (!this.filterName.equalsIgnoreCase("InstanceId")){
			return null;
		}
		
		//No Instance Id
		if (instDataList == null || instDataList.size() == 0){
			return null;
		}
		ArrayList excldRegionList=null;
		ArrayList excldInstances=null;
		if(cInfo!=null){
			excldRegionList=cInfo.getExcludeRegion();
			excldInstances=cInfo.getExcludedInstances();
		}
		Hashtable instDetails = new Hashtable();// region -> (instanceId -> [state, no of ebs volumes, uptime, name, type, zone, credit type])
		try{
			for (Enumeration instIdList = instDataList.keys();instIdList.hasMoreElements();) 
			{
				
				String datacenter = (String) instIdList.nextElement();
				boolean exclude=false;
				if(excldRegionList!=null && excldRegionList.size()>0){
					for(int k=0;k<excldRegionList.size();k++){
						String excldRegionName=(String)excldRegionList.get(k);
						// Region patterns are matched after both sides are lowercased. Instance
						// patterns below are matched with their case as it is.
						if(excldRegionName!=null && isPaternMatch(datacenter.toLowerCase(),excldRegionName.toLowerCase())){
							exclude=true;
							break;
						}
					}
				}
				if(exclude){
					continue;
				}
			    
				ArrayList allInstances = (ArrayList)instDataList.get(datacenter);
				// Put into the result even when the region's list is null, in which case the
				// region maps to an empty table.
				Hashtable insTag = new Hashtable();
				ArrayList instanceVolumes = new ArrayList();
				if(allInstances != null){
				for(int inst=0;inst<allInstances.size();inst++){
					 CloudInstances instDetail= (CloudInstances)allInstances.get(inst);
					String instanceId = instDetail.getInstanceId(); 
					String state = instDetail.getInstanceState();
					
					exclude=false;
					if(excldInstances!=null && excldInstances.size()>0){
						int eSize=excldInstances.size();
						for(int k=0;k<eSize;k++){
							String excldInsName=(String)excldInstances.get(k);
							if(excldInsName!=null && isPatternMatch(instanceId,excldInsName)){
								exclude=true;
								break;
							}
						}
					}
					if(exclude){
						continue;
					}
					
					String instName="-";
					Hashtable tagKeyPairVal=instDetail.getTagKeyPairValue();
					if(tagKeyPairVal!=null){
						
						if(tagKeyPairVal.containsKey("Name")){
							instName=(String)tagKeyPairVal.get("Name");
						}
					}

					// State codes: running 1, pending 2, terminated 3, shutting-down 4, stopping
					// 5, stopped 0; a null or any other state keeps -5.
					double inst_State=-5;//NON|RUNNING|STOPPING|STOPPED|PENDING|SHUTTING-DOWN|TERMINATED
					if(state!=null){
						
						if( state.equalsIgnoreCase("running")){
							inst_State=1;
						}else if( state.equalsIgnoreCase("pending")){
								inst_State=2;
						}else if( state.equalsIgnoreCase("terminated")){
								inst_State=3;
						}else if( state.equalsIgnoreCase("shutting-down")){
								inst_State=4;
						}else if( state.equalsIgnoreCase("stopping")){
								inst_State=5;
						}else if(state.equalsIgnoreCase("stopped")){
								inst_State=0;
						}
					}
					 ArrayList instanceVolumeIdList = instDetail.getEBSVolumeForEC2();
					 int numInstanceVolumes =instanceVolumeIdList.size();
				         String insFilterName="";
					if(instName!=null && !instName.equalsIgnoreCase("-") && instName.length()>0)
					{
						  // Same key format as the measure rows, so dd_volumeList lines up with
						  // dd_availZone and the emitted rows.
						  insFilterName=datacenter+":"+instName+":"+instanceId;
					     
					}
					else {
						instName="-";
						insFilterName=datacenter+":"+instName+":"+instanceId;
					}
				
					if(instanceVolumeIdList != null && instanceVolumeIdList.size() > 0){
						dd_volumeList.put(insFilterName,instanceVolumeIdList);
					}
					
					Date launchTimeAll =instDetail.getLaunchTime();
					double uptimel=-5;
					// Uptime is computed only for running instances. Both ends go through the same
					// conversion, so when both moments share an offset the difference equals the
					// raw difference.
					if(launchTimeAll != null && state.equalsIgnoreCase("running"))
					{
						long tm1=convertLocalTimestamp(launchTimeAll.getTime()).getTime();
						long tm2=convertLocalTimestamp(System.currentTimeMillis()).getTime();
						if(tm1>=0 && tm2>tm1){
							long ut_millis=tm2-tm1;
							// The long division truncates to whole seconds before the conversion
							// to minutes. Example: 125,500 ms gives 125 s, then 2.0833 minutes.
							double upSeconds=ut_millis/1000;
							if(upSeconds>0){
								
								uptimel=upSeconds/60;
							}
						}
					}
					ArrayList securityGroupsList = instDetail.getSecurityGroup();
					String availZone = instDetail.getAvailabilityZone();
					String instanceType = instDetail.getInstanceType();
					
					
					// Runs only after the exclusion checks, so excluded instances are not counted
					// in the region totals.
					countInstances(datacenter,ht_instReg,inst_State);
					
					String creditLimitType = instDetail.getCreditLimitType();
					
					ArrayList il = new ArrayList();
					il.add(new Double(inst_State));
					il.add(new Double(numInstanceVolumes));
					il.add(new Double(uptimel));
					il.add(instName);
					il.add(instanceType);
					il.add(availZone);
					il.add(creditLimitType);
					// A repeated instance id within a region replaces the earlier list, though
					// countInstances has already counted both.
					insTag.put(instanceId, il);
				
				}
				
				}
				instDetails.put(datacenter,insTag);
			}
		}catch(Exception e){
			System.out.println(reportingName+" [AWSAmazonEC2Test] exception occured in getInstanceIdAndState method");
			e.printStackTrace();
		}
		return(instDetails);
	}
	
	/**
	 * Keeps [total, running] per region: the first instance creates [1, 1] or [1, 0], and each
	 * later one adds 1 to total and, if running, 1 to running. Example: running, stopped, running
	 * gives [3, 2].
	 */
	private void countInstances(String datacentre,Hashtable ht_instReg,double inst_State){
		
		if(datacentre !=null && ht_instReg!=null && ht_instReg.containsKey(datacentre)){
			ArrayList tmpList=(ArrayList)ht_instReg.get(datacentre);
			double tIns=(Double)tmpList.get(0);
			double rIns=(Double)tmpList.get(1);
			if(inst_State==1){
				rIns=rIns+1;
			}
			tmpList.set(0, new Double(tIns+1));
			tmpList.set(1, new Double(rIns));
			ht_instReg.put(datacentre, tmpList);
		}else{
			ArrayList tmpList=new ArrayList();
			tmpList.add(new Double(1));
			if(inst_State==1){
				tmpList.add(new Double(1));
			}else{
				tmpList.add(new Double(0));
			}
			ht_instReg.put(datacentre, tmpList);
		}
	}
	
	/**
	 * Runs one collection pass using the command-line arguments; the empty table passed in is not
	 * read by computeMeasures.
	 */
	public static void main(String[] args){
		AWSAmazonEC2Test eg = new AWSAmazonEC2Test(args);
		eg.computeMeasures(new Hashtable());
	
	
	}
}
