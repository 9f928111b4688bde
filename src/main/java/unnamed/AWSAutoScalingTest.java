/*
 * Collects per-group metrics for EC2 Auto Scaling groups in every included region and passes one
 * list of numbers per "region:group" key to addNewMeasure. computeMeasures drives each cycle. It
 * clears the per-cycle tables and calls getGroupInstanceDetails, which queries launch
 * configurations, groups and instances through the SDK client. It then compares the current
 * instance ids with those kept from the previous cycle to count added and removed instances.
 * Finally it appends CloudWatch-derived values from getAWSMonitor for the same region and group.
 * Instance ids carry over between cycles only through prevInstance, while the public tables hold
 * per-key detail filled during a single cycle.
 */
package unnamed;

import com.amazonaws.SdkClientException;
import com.amazonaws.services.autoscaling.AmazonAutoScaling;
import com.amazonaws.services.autoscaling.model.AmazonAutoScalingException;
import com.amazonaws.services.autoscaling.model.AutoScalingGroup;
import com.amazonaws.services.autoscaling.model.DescribeAutoScalingGroupsRequest;
import com.amazonaws.services.autoscaling.model.DescribeAutoScalingGroupsResult;
import com.amazonaws.services.autoscaling.model.DescribeLaunchConfigurationsRequest;
import com.amazonaws.services.autoscaling.model.DescribeLaunchConfigurationsResult;
import com.amazonaws.services.autoscaling.model.Instance;
import com.amazonaws.services.autoscaling.model.LaunchConfiguration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Each object keeps state across cycles (firstTime, prevInstance), so the same object must be
 * reused from one computeMeasures call to the next for the added and removed counts to mean
 * anything.
 */
@SuppressWarnings({ "rawtypes", "unused","unchecked"})
public class AWSAutoScalingTest extends AWSEc2CloudBase
{
	// Passed to setTestMetrics together with serviceName, measureType and filterName, so the base
	// class knows which CloudWatch namespace and dimension to query.
	private String nameSpace = "AWS/EC2";
    // Shared by every object of this class and filled once in the static block. It maps a
    // CloudWatch metric name to the statistic to request.
    private static Hashtable measureType = null;
    private String filterName = "AutoScalingGroupName";
    private String serviceName = "AutoScaling";
    // Maps a "region:group" key to the ids of its instances in the InService state. A key is
    // present only when the list would be non-empty; the three tables below follow the same rule
    // for their states.
    public Hashtable ht_inServInstance = new Hashtable();
    public Hashtable ht_pendInstance = new Hashtable();
    public Hashtable ht_terminate = new Hashtable();
    public Hashtable ht_standBy = new Hashtable();
    // Maps a "region:group" key to a table of instance id to detail list for the current cycle
    // only. computeMeasures replaces it before each query and copies it into prevInstance at the
    // end.
    public Hashtable totalIns = new Hashtable();
    // Filled by computeMeasures with the ids that appeared in a group since the previous cycle;
    // ht_removeIns below holds the ids that disappeared.
    public Hashtable ht_addedIns = new Hashtable();
    public Hashtable ht_removeIns = new Hashtable();
    // Holds the same per-key instance tables as totalIns, but freeTest also clears it, while
    // totalIns is left alone there.
    public Hashtable ht_totalIns = new Hashtable();
    // Maps a "region:group" key to a table of launch configuration name to instance type. The
    // table covers the group's own configuration and every configuration its instances use.
    public Hashtable ht_confgTemp = new Hashtable();
    // Maps a "region:group" key to "loadBalancers~!~targetGroups". It is only set for groups that
    // have at least one of the two.
    public Hashtable ht_elbConnToAuto = new Hashtable();
    
    // Set to true by the constructor when the DD_For_Total_Instance parameter is "true" or "yes",
    // in any letter case.
    public boolean isNeedDDForTotal = false;
    
    static 
    {
        if (measureType == null)
        {
        	measureType = new Hashtable();
        	
        	// Every metric here uses the Average statistic. computeMeasures matches these names
        	// case-insensitively when reading the values back.
        	measureType.put("CPUUtilization", "Average");
        	measureType.put("CPUCreditUsage", "Average");
            measureType.put("CPUCreditBalance", "Average");
            measureType.put("CPUSurplusCreditBalance", "Average");
            measureType.put("CPUSurplusCreditsCharged", "Average");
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
        }
    }
    
    // Clears the per-key detail tables but keeps totalIns, prevInstance and firstTime. The next
    // computeMeasures call can therefore still compare instance ids against the last cycle.
    @Override
    public void freeTest()
    {
    	ht_inServInstance = new Hashtable();
        ht_pendInstance = new Hashtable();
        ht_terminate = new Hashtable();
        ht_standBy = new Hashtable();
        ht_totalIns = new Hashtable();
        ht_addedIns = new Hashtable();
        ht_removeIns = new Hashtable();
        ht_confgTemp = new Hashtable();
        ht_elbConnToAuto = new Hashtable();
    }
    
    public AWSAutoScalingTest(String args[])
    {
        super(args);
        isNewDynamicInfoTest = true;
        // A missing parameter (null) leaves isNeedDDForTotal false.
        String str_totDD = getValueForParam("DD_For_Total_Instance");
        if(str_totDD != null && (str_totDD.equalsIgnoreCase("true") || str_totDD.equalsIgnoreCase("yes")) )
        	isNeedDDForTotal = true;
        // Must run after the fields above are initialised, because it hands over the namespace,
        // service name, statistic map and dimension name used for the CloudWatch queries.
        super.setTestMetrics(nameSpace, serviceName, measureType, filterName);
    }

    @Override
    public void computeMeasures(Hashtable mapRef)
    {
    	// totalIns must be emptied before getGroupInstanceDetails refills it. Otherwise groups
    	// that no longer exist would keep their old instances and would never show up as removed.
    	ht_inServInstance = new Hashtable();
        ht_pendInstance = new Hashtable();
        ht_terminate = new Hashtable();
        ht_standBy = new Hashtable();
        ht_totalIns = new Hashtable();
        totalIns = new Hashtable();
        ht_addedIns = new Hashtable();
        ht_removeIns = new Hashtable();
        ht_confgTemp = new Hashtable();
        ht_elbConnToAuto = new Hashtable();
        
        Hashtable groupDetails = null;
        try
        {
        	// Returns null when no region is configured or the connection fails. It throws for an
        	// expired request.
        	groupDetails = getGroupInstanceDetails();
        }
        catch(Exception e)
        {
        	// An expired request gets exactly one more attempt. That attempt is outside the try,
        	// so a second failure propagates to the caller. Any other exception leaves
        	// groupDetails null, and the method returns further down.
        	String excep_msg = e.getMessage().toLowerCase();
        	if( excep_msg.indexOf("request has expired")>=0 || excep_msg.indexOf("request is expired")>=0 )//reframing the connection and calling again
        	{
        		groupDetails = getGroupInstanceDetails();
        	}
        }
                
        // Layout read below: region to (group name to (metric name to Double)).
        Hashtable awsMonitorDetails = (Hashtable)getAWSMonitor();
        
        // Both early returns skip the updates of prevInstance and firstTime at the end, so the
        // next successful cycle still compares against the last good instance set.
        if((prevInstance == null || prevInstance.size() == 0) 
        		&& (groupDetails == null || groupDetails.size() == 0)
        		&& (awsMonitorDetails == null || awsMonitorDetails.size() == 0))
        {
        	System.out.println(reportingName+" [AWSAutoScalingTest] value is "+groupDetails+" so return...");
        	return;
        }
        
        if(groupDetails == null || groupDetails.size() <= 0)
        	return;
        
        Enumeration values = groupDetails.keys();
        
        String region = "";
        String group = "";
        
        while(values.hasMoreElements())
        {
        	// Keys are built as region + ":" + group name and are split at the first colon. For
        	// example, "us-east-1:web:blue" gives region "us-east-1" and group "web:blue". A key
        	// without a colon leaves both empty, so no monitor values are found for it.
        	String key = (String)values.nextElement();
        	ArrayList measures = (ArrayList)groupDetails.get(key);
        	region = "";
        	group = "";
            if(key != null && key.indexOf(":")>=0)
            {
            	region = key.substring(0,key.indexOf(":"));
            	group = key.substring(key.indexOf(":")+1);
            }
        	
        	double avg_NetIn__ = -5.0, avg_NetOut__ = -5.0;
        	
        	// On the first cycle there is no earlier instance set to compare with, so the added
        	// and removed counts (indices 8 and 9) become 0 instead of staying at -5.
        	if(firstTime)
        	{
        		double np_Ins = 0, nc_Ins = 0;
        		// Indices 8 and 9 are the added/removed slots that getGroupInstanceDetails fills
        		// with -5 placeholders; the size check guards against a shorter list.
        		if(measureCount > 8 && measures.size()>=10)
        		{
        			measures.set(8,new Double(np_Ins));
        			measures.set(9,new Double(nc_Ins));
        		}
        	}
        	else
        	{
        		double np_Ins = 0, nc_Ins = 0;
        		
        		// Ids seen for this key in the current cycle. The list stays empty when the group
        		// had no instance with an id.
        		ArrayList tempNewInstance = new ArrayList();
		        
		        if (totalIns != null && totalIns.containsKey(key)) 
				{
					Hashtable tempInstance = (Hashtable)totalIns.get(key);
					Set intanceIds = tempInstance.keySet();
					tempNewInstance.addAll(intanceIds);
				}
		        
		        if (prevInstance != null && prevInstance.containsKey(key)) 
				{
					Hashtable tempInstance = (Hashtable)prevInstance.get(key);
					Set intanceIds = tempInstance.keySet();
					ArrayList tempOldInstance = new ArrayList(intanceIds);
					
					// Key sets hold no duplicates, so containsAll in both directions means the two
					// id sets are equal, and then none of the branches below changes the counts.
					boolean firstMatch = tempNewInstance.containsAll(tempOldInstance);
        	   		boolean secondMatch = tempOldInstance.containsAll(tempNewInstance);
        	   		
        	   		int newSize = tempNewInstance.size();
        	   		int oldSize = tempOldInstance.size();
					
					// Current set is larger. Each current id not seen before is added. For
					// example, old {a,b} and new {a,b,c} give added [c] and removed [].
					if(!(firstMatch && secondMatch) && (newSize > oldSize))
	        	   	{//check the difference
	  					/*
	  					 * PREVIOUS DATA WILL CONTAIN LESS NUMBER OF ELEMENT 
	  					 */
	    				ArrayList newTemp = new ArrayList();
	    				// Starts as every previous id; each id also present now is taken out, so
	    				// only the ids that disappeared remain.
	    				ArrayList oldTemp = (ArrayList)tempOldInstance.clone();
						for (int m = 0; m < newSize; m++) 
						{
							String currentObj = (String)tempNewInstance.get(m);
							if (!tempOldInstance.contains(currentObj)) 				
								newTemp.add(currentObj);// add
							else  	   	     			
								oldTemp.remove(currentObj);// terminate
						}
						
						if(newTemp != null && newTemp.size()>0)
						{//print new instances
	    					np_Ins = newTemp.size();
	    	    			ht_addedIns.put(key, newTemp);
						}
						if(oldTemp != null && oldTemp.size()>0)
						{
							nc_Ins = oldTemp.size();
	        	   			ht_removeIns.put(key,oldTemp);
						}
	        	   	}
	        	   	else if(!(firstMatch && secondMatch) && (newSize < oldSize))
	        	   	{//previous data will contain more number of element
	        	   		// Current set is smaller. Previous ids that are gone count as removed, and
	        	   		// current ids not matched against the previous set count as added. For
	        	   		// example, old {a,b,c} and new {a,d} give removed [b,c] and added [d].
	        	   		ArrayList removedTemp = new ArrayList();
	        	   		ArrayList addedTemp = (ArrayList)tempNewInstance.clone();
	    				
	    	       		for (int k=0;k< oldSize;k++)
	    				{
	    					String currentObj = (String)tempOldInstance.get(k);
	    					if (!tempNewInstance.contains(currentObj))
	    						removedTemp.add(currentObj);  // terminate
	    					else 	   		 
	    						addedTemp.remove(currentObj);
	    				}
						
						if(addedTemp != null && addedTemp.size()>0)
						{
	        	   			np_Ins = addedTemp.size();
	        	   			ht_addedIns.put(key,addedTemp);
						}
						if(removedTemp != null && removedTemp.size()>0)
						{
							nc_Ins = removedTemp.size();
							ht_removeIns.put(key, removedTemp);
						}
	        	   	}
	    	       	else
	    	       	{//same number of instances, the instances themselves may differ
	    	       		// Same count but different members. For example, old {a,b} and new {a,c}
	    	       		// give added [c] and removed [b]. Current ids are trimmed before lookup
	    	       		// here, unlike in the other two branches.
	    	       		if((!firstMatch || !secondMatch) && (newSize == oldSize))
		        	   	{
	    	       			ArrayList newTemp = new ArrayList();
	    	        	   	ArrayList oldTemp = (ArrayList)tempOldInstance.clone();
	
	    	        	   	for (int m=0;m< newSize;m++) 		   	            
		    		        {      
		    	       			String currentObj = ((String)tempNewInstance.get(m)).trim();
		    	       			
		    	       			if (!oldTemp.contains(currentObj))
		    	       				newTemp.add(currentObj);   // add
		    	       			else  	   	     			
		    	       				oldTemp.remove(currentObj); // terminate
		    				}
	    	        		
	    	        		if(newTemp != null && newTemp.size()>0)
	    					{//print new instances
	    	        			np_Ins = newTemp.size();
	    						ht_addedIns.put(key, newTemp);
	    					}
	    					if(oldTemp != null && oldTemp.size()>0)
	    					{
	    				
	    						nc_Ins = oldTemp.size();
	    						ht_removeIns.put(key,oldTemp);
	    					}
	        	   		}
	    	       	}
				}
				else
				{
					// The key had no entry in the previous cycle, as with a group created since
					// then. Every current id counts as added and none as removed.
					np_Ins = tempNewInstance.size();
					ht_addedIns.put(key, tempNewInstance);
				}
				
				// Overwrites the -5 placeholders at indices 8 and 9 with the counts worked out
				// above; counts stay 0 when nothing changed.
				if(measureCount > 8 && measures.size()>=10)
        		{
        			measures.set(8,new Double(np_Ins));
        			measures.set(9,new Double(nc_Ins));
        		}
        	}
        	
        	// -5.0 means no value was available. Each variable keeps it when the metric is missing
        	// for this region and group or its value is null.
        	double cpuUtilizationAvg = -5.0, cpuCreditUsage = -5.0, cpuCreditBalance =  -5.0;//cpu utilization value calculation
        	double cpuSurplusCreditBalance = -5.0, cpuSurplusCreditsCharged = -5.0;
        	
        	double netInAvg = -5.0, netOutAvg = -5.0, networkPacketsIn = -5.0, networkPacketsOut = -5.0;//network value calculation
            double diskReadBytesAvg = -5.0, diskWriteBytesAvg = -5.0, diskReadOpsAvg = -5.0, diskWriteOpsAvg = -5.0;//Disk Ops value calculation
            double statusCheckFailed = -5.0, statusCheckFailed_Instance = -5.0, statusCheckFailed_System = -5.0;//status check values
            
            double diskReadWriteTotal = -5.0, diskReadWriteBytesTotal = -5.0,  netInOut = -5.0;
        	
        	// Values are only read when both the region and the group name appear in the monitor
        	// data; otherwise every appended metric stays -5.
        	if (region != null && awsMonitorDetails != null && awsMonitorDetails.containsKey(region)) 
			{
				Hashtable regionDetail = (Hashtable)awsMonitorDetails.get(region);
				if (group != null && regionDetail != null && regionDetail.containsKey(group)) 
				{
					Hashtable asDetail = (Hashtable)regionDetail.get(group);
					Enumeration keys = asDetail.keys();
					while (keys.hasMoreElements()) 
					{
						// A metric present with a null value is treated as missing and stays -5.
						double mValue = -5.0;
						String measure = (String)keys.nextElement();
						if(measure == null)
							continue;
						
						Double value = (Double)asDetail.get(measure);
						if(value != null)
							mValue = value.doubleValue();
						
						if(measure.equalsIgnoreCase("CPUUtilization"))
        	                cpuUtilizationAvg = mValue;
						else if(measure.equalsIgnoreCase("CPUCreditUsage"))
        	                cpuCreditUsage = mValue;
        	            else if(measure.equalsIgnoreCase("CPUCreditBalance"))
        	            	cpuCreditBalance = mValue;
        	            else if(measure.equalsIgnoreCase("CPUSurplusCreditBalance"))
        	            	cpuSurplusCreditBalance = mValue;
        	            else if(measure.equalsIgnoreCase("CPUSurplusCreditsCharged"))
        	            	cpuSurplusCreditsCharged = mValue;
						else if(measure.equalsIgnoreCase("NetworkIn"))
        	            {
        	                // Negative input is left at -5. Otherwise the value is divided by 1024
        	                // and by 60. For example, 614400 becomes 614400 / 61440 = 10.0. The
        	                // three byte metrics below use the same formula.
        	                if(mValue >= 0)
        	                	netInAvg = mValue/(1024 * 60); 
        	            }
        	            else if(measure.equalsIgnoreCase("NetworkOut"))
        	            {
        	                if(mValue >= 0)
        	                	netOutAvg = mValue/(1024 * 60); 
        	            }
        	            else if(measure.equalsIgnoreCase("DiskReadBytes"))
        	            {
        	                if(mValue >= 0)
        	                	diskReadBytesAvg = mValue/(1024 * 60);
        	            }
        	            else if(measure.equalsIgnoreCase("DiskWriteBytes"))
        	            {
        	                if(mValue >= 0)
        	                	diskWriteBytesAvg = mValue/(1024 * 60); 
        	            }
        	            else if(measure.equalsIgnoreCase("DiskReadOps"))
        	            {
        	                // Operation counts are only divided by 60. For example, 120 becomes
        	                // 2.0.
        	                if(mValue >= 0)
        	                	diskReadOpsAvg = mValue/60;
        	            }
        	            else if(measure.equalsIgnoreCase("DiskWriteOps"))
        	            {
        	                if(mValue >= 0)
        	                	diskWriteOpsAvg = mValue/60; 
        	            }
        	            else if(measure.equalsIgnoreCase("StatusCheckFailed"))
        	            {
        	            	// Status check values are passed through unchanged, including negative
        	            	// ones.
        	            	statusCheckFailed = mValue;
        	            }
        	            else if(measure.equalsIgnoreCase("StatusCheckFailed_Instance"))
        	            {
        	            	statusCheckFailed_Instance = mValue;
        	            }
        	            else if(measure.equalsIgnoreCase("StatusCheckFailed_System"))
        	            {
        	            	statusCheckFailed_System = mValue;
        	            }
        	            else if(measure.equalsIgnoreCase("NetworkPacketsIn"))
        	            {
        	            	networkPacketsIn = mValue;
        	            }
        	            else if(measure.equalsIgnoreCase("NetworkPacketsOut"))
        	            {
        	            	networkPacketsOut = mValue;
        	            }
					}
					
					// Sums read and write when both are present, otherwise takes whichever is
					// present. For example, read 2.0 and write -5 give 2.0. When both are missing
					// the result is -5, taken from the write value. The two totals below follow
					// the same rule.
					if(diskReadOpsAvg >= 0 && diskWriteOpsAvg >= 0)
                    	diskReadWriteTotal = diskReadOpsAvg + diskWriteOpsAvg;
                    else if(diskReadOpsAvg < 0)
                    	diskReadWriteTotal = diskWriteOpsAvg;
                    else if(diskWriteOpsAvg < 0)
                    	diskReadWriteTotal = diskReadOpsAvg;
                    
                    if(diskReadBytesAvg >= 0 && diskWriteBytesAvg >= 0)
                    	diskReadWriteBytesTotal = diskReadBytesAvg + diskWriteBytesAvg;
                    else if(diskReadBytesAvg < 0)
                    	diskReadWriteBytesTotal = diskWriteBytesAvg;
                    else if(diskWriteBytesAvg < 0)
                    	diskReadWriteBytesTotal = diskReadBytesAvg;
                    
                    if(netInAvg >= 0 && netOutAvg >= 0)
                    	netInOut = netInAvg + netOutAvg;
                    else if(netInAvg < 0)
                    	netInOut = netOutAvg;
                    else if(netOutAvg <0)
                    	netInOut = netInAvg;
				}
			}
        	
        	// Appends only when the list holds exactly the 12 base values, so each list is
        	// extended at most once. The append order fixes which metric sits at indices 12 to 30,
        	// since position is the only thing that identifies a value.
        	if(measureCount > 12 && measures.size() == 12)
        	{
        		measures.add(new Double(cpuCreditBalance));
        		measures.add(new Double(cpuCreditUsage));
        		measures.add(new Double(cpuUtilizationAvg));
        		measures.add(new Double(diskReadBytesAvg));
        		measures.add(new Double(diskReadOpsAvg));
        		measures.add(new Double(diskWriteBytesAvg));
        		measures.add(new Double(diskWriteOpsAvg));
        		measures.add(new Double(netInAvg));
        		measures.add(new Double(netOutAvg));
        		measures.add(new Double(statusCheckFailed));
        		measures.add(new Double(statusCheckFailed_Instance));
        		measures.add(new Double(statusCheckFailed_System));
        		measures.add(new Double(networkPacketsIn));
        		measures.add(new Double(networkPacketsOut));
        		measures.add(new Double(diskReadWriteTotal));
        		measures.add(new Double(diskReadWriteBytesTotal));
        		measures.add(new Double(netInOut));
        		measures.add(new Double(cpuSurplusCreditBalance));
        		measures.add(new Double(cpuSurplusCreditsCharged));
        	}	
        	
        	// Called once per key with the complete list: base values, added/removed counts and,
        	// when enabled, the appended metric values.
        	addNewMeasure(key, measures);	
        }
        
        // Hashtable.clone is shallow, so the per-group tables are shared. totalIns is replaced
        // with a new table at the start of the next cycle, which leaves these tables unchanged for
        // the comparison.
        prevInstance = (Hashtable)totalIns.clone();
        firstTime = false;
    }

    // Builds a map of "region:group" to a list of 10 to 12 Doubles for every group in every
    // non-excluded region. As side effects it fills totalIns and the ht_ detail tables. Returns
    // null when no regions are known, or when a region fails with an invalid security token or no
    // route to host. In that case results already collected for earlier regions are dropped.
    private Hashtable getGroupInstanceDetails()
    {
    	Hashtable outputs = new Hashtable();
    	
    	ArrayList regions = CloudConstants.getAWSRegions();
        if (regions == null || regions.size() == 0) 
        {
        	System.out.println(reportingName+" AWSAutoScalingTest no region collecting so its return... ");
            return null;
        }
        
        // Patterns of regions to skip. Each configured region is tested against them with
        // isPaternMatch, both sides lower-cased.
        ArrayList exRegion = cInfo.getExcludeRegion();
        
        if(regions != null)
		{
			for(int i=0;i<regions.size();i++)
			{
				String region = (String)regions.get(i);			
				if(region == null || region.length()==0)
					continue;
				
				boolean isExclude = false;
				
				if(exRegion != null && exRegion.size()>0)
				{
					for(int j=0;j<exRegion.size();j++)
					{
						String temp = (String)exRegion.get(j);
						if(temp == null)
							continue;
						
						if(isPaternMatch(region.toLowerCase(),temp.toLowerCase())) 
						{
							isExclude = true;
							break;	
						}
					}
				}
				
				if(isExclude) //EXCLUDE REGION SIMPLY NEXT..
					continue;
				
				try
				{
					AmazonAutoScaling amazonAutoScalingClient = null;
 					
					// A new connection object is built for every region. "Role_Based", in any
					// letter case, selects role-based credentials; any other value, including
					// null, uses access keys.
					String accessType = cInfo.getAccessType();
					
					CloudConnection cloudConnection = null;
					if(accessType != null && accessType.equalsIgnoreCase("Role_Based"))
					{
						cloudConnection = new RoleBasedCloudConnection(cInfo);
					}
					else
					{
						cloudConnection = new AccessKeyBasedCloudConnection(cInfo);
					}
					
					amazonAutoScalingClient = cloudConnection.getAWSAutoScaleConnection(region);
					
					if(amazonAutoScalingClient == null || amazonAutoScalingClient == null)
						continue;
					
					// Maps a launch configuration name to its instance type for this region only.
					// It is used to fill ht_confgTemp.
					Hashtable allTypeOfInstance = new Hashtable();
					
					// Errors while listing launch configurations are ignored. Group collection
					// still runs, and instance types then show as "-".
					try
					{
						DescribeLaunchConfigurationsRequest dlcr = new DescribeLaunchConfigurationsRequest();
						if( dlcr!=null )
						{
							DescribeLaunchConfigurationsResult dlcResult = amazonAutoScalingClient.describeLaunchConfigurations(dlcr);
							
							DescribeLaunchConfigurationsResult describeLaunchConfigurationsResult = null;
							if(dlcResult != null)
				            	describeLaunchConfigurationsResult = dlcResult;
							
							List launchConfigs = null;
							if( describeLaunchConfigurationsResult != null )
							{
								launchConfigs = describeLaunchConfigurationsResult.getLaunchConfigurations();
								if(launchConfigs != null)
								{
									for(int k=0;k< launchConfigs.size(); k++)
						        	{
										LaunchConfiguration launchConfiguration = (LaunchConfiguration)(launchConfigs.get(k));
										if(launchConfiguration == null)
											continue;
										
									    String type = launchConfiguration.getInstanceType();
									    allTypeOfInstance.put(launchConfiguration.getLaunchConfigurationName(), type);
						        	}
								}
							}
						}
					}
					catch(Exception ex)
					{
					}
					
					// A single describeAutoScalingGroups call per region with a default request;
					// its result list is walked below.
					DescribeAutoScalingGroupsRequest describeAutoScalingGroupReq = new DescribeAutoScalingGroupsRequest();
				    String nullToken = null;
				    
				    // Access the underlying data structure that carries details about the Auto Scaling Groups in this AWS account
				    DescribeAutoScalingGroupsResult asgResult = amazonAutoScalingClient.describeAutoScalingGroups(describeAutoScalingGroupReq);
				    DescribeAutoScalingGroupsResult autoScalingGroupsResult = null;
				    
				    if(asgResult != null)
				    	autoScalingGroupsResult = asgResult;
				    
				    List autoScalingGroups = null;
				    if(autoScalingGroupsResult != null)
				    {				      
					    // Process all of the Auto Scaling Groups in the current page
				    	autoScalingGroups = autoScalingGroupsResult.getAutoScalingGroups();
					    if( autoScalingGroups != null )
					    {			    
							for(int j=0;j< autoScalingGroups.size();j++)
							{
								try
								{
									AutoScalingGroup autoScalingGroup = (AutoScalingGroup)autoScalingGroups.get(j);
							        if(autoScalingGroup == null)
										continue;
							        
									Hashtable details = new Hashtable();
									
							        String asname = autoScalingGroup.getAutoScalingGroupName();
				                
							        if(asname == null)
				                    	continue;
		                       
				                    // -5.0 marks a value the group did not provide. DD_Added_Ins
				                    // and DD_removed_Ins stay -5 here and are filled in later by
				                    // computeMeasures.
				                    double minDataPointVal=-5.0, maxDataPointVal=-5.0, avgDataPointVal=-5.0, totalDataPointVal = -5.0, desiredTotal = -5.0;
				                    double inServiceInstance = -5.0, pendingInstance = -5.0, standbyInstance = -5.0, terminatingInstance = -5.0;
				                    double totalNoOfInstance = -5.0, DD_Added_Ins = -5.0, DD_removed_Ins = -5.0, totalConfigTemp = -5.0, elbConnToAuto = -5.0;
				                    List<Instance> instances = autoScalingGroup.getInstances();
				                    List<String> availZones = autoScalingGroup.getAvailabilityZones();
				                    Integer desiredCap = autoScalingGroup.getDesiredCapacity();
				                    String healthCheckType = autoScalingGroup.getHealthCheckType();
				                    Integer healthCheckGP = autoScalingGroup.getHealthCheckGracePeriod();
				                    String launchConfig = autoScalingGroup.getLaunchConfigurationName();
				                    List<String> loadBal = autoScalingGroup.getLoadBalancerNames();
				                    Integer maxSize = autoScalingGroup.getMaxSize();
				                    Integer minSize = autoScalingGroup.getMinSize();
				                    String status = autoScalingGroup.getStatus();
				                    List<String> targetGroupARN = autoScalingGroup.getTargetGroupARNs();
					                    
				                    // Min, max and desired capacity are auto-unboxed only when
				                    // present; a null leaves -5.
				                    if(maxSize != null)
				                    	maxDataPointVal = maxSize;
				                    if(minSize != null)
				                    	minDataPointVal = minSize;
				                    if(desiredCap != null)
				                    	desiredTotal = desiredCap;
				                    
				                    String key = "";
				                    if(asname != null)
				                    	key = region + ":" + asname;
				                    
			                      	String loadBalToStr = "";
				                    double netScaling_Policy = 0.0;
				                    // netScaling_Policy becomes 1.0 when the group has at least
				                    // one classic load balancer or target group. It is appended at
				                    // index 11 when measureCount is above 11.
				                    if(loadBal != null && loadBal.size()>0)
				                    {
				                    	netScaling_Policy = 1.0;
				                    	for(int m=0;m<loadBal.size();m++)
				                    	{
				                    		String ldalName = (String)loadBal.get(m);
				                    		if(ldalName != null)
				                    			loadBalToStr = loadBalToStr + "," + ldalName; 
				                    	}                    		
				                    }
				                    
			                    	// Drops the leading comma left by the join loop. For example,
			                    	// ",lb1,lb2" becomes "lb1,lb2".
			                    	if(loadBalToStr != null && loadBalToStr.startsWith(","))
			                    		loadBalToStr = loadBalToStr.substring(1);
			                    	
			                    	String tarGrpToStr = "";
			                		// Each target group ARN is reduced to its name.
			                		// "a:b:targetgroup/web/0f1e" gives "targetgroup/web/0f1e"
			                		// after the last colon, then "web/0f1e" after the first slash,
			                		// and finally "web". A value without a colon past index 0 is
			                		// used whole.
			                		if(targetGroupARN != null && targetGroupARN.size()>0)
			                		{
			                			netScaling_Policy = 1.0;
			                			Iterator<String> it = targetGroupARN.iterator();
			                			
			                			while(it.hasNext()) 
			                			{
			                				String targetGroupARNValue = (String)it.next();
			                				
			                				String tempName = "";
			                				if(targetGroupARNValue != null)
			                				{
			                					if(targetGroupARNValue.indexOf(":")>0)
			                					{
			                						tempName = targetGroupARNValue.substring(targetGroupARNValue.lastIndexOf(":")+1);
			                						
			                						if(tempName.indexOf("/")>0)
			                						{
			                							tempName = tempName.substring(tempName.indexOf("/")+1);
			                							
			                							if(tempName.indexOf("/")>0)
			                							{
			                								tempName = tempName.substring(0,tempName.indexOf("/"));
			                								tempName = tempName;
			                							}
			                						}
			                					}
			                					else
			                						tempName = targetGroupARNValue;
			                					
			                					tarGrpToStr = tarGrpToStr + "," + tempName;
			                				}
			                			}
			                		}
			                			
			                		if(tarGrpToStr != null && tarGrpToStr.startsWith(","))
			                			tarGrpToStr = tarGrpToStr.substring(1);
			                		
			                		// Empty sides are replaced by "-" so the separator "~!~"
			                		// always has two parts. For example, a group with load
			                		// balancers lb1 and lb2 but no target groups stores
			                		// "lb1,lb2~!~-".
			                		if(netScaling_Policy == 1.0)
			                		{
			                			if(loadBalToStr == null || loadBalToStr.length()==0)
			                    			loadBalToStr = "-";
			                    		
			                    		if(tarGrpToStr == null || tarGrpToStr.length()==0)
			                    			tarGrpToStr = "-";
			                    		
			                    		String finalStr = loadBalToStr + "~!~" + tarGrpToStr;
			                    		ht_elbConnToAuto.put(key, finalStr);
			                		}
			                		
				                    ArrayList inserStatusInservice = new ArrayList();
				                    ArrayList inserStatusPending = new ArrayList();
				                    ArrayList inserStatusTerminate = new ArrayList();
				                    ArrayList inserStatusStandby = new ArrayList();
				                    
				                    Hashtable oneMonitorInstance = new Hashtable();//used for added and remove instance for unique instance count
				                    // Maps a launch configuration name to its instance type. It
				                    // starts with the group's own configuration, adds each
				                    // instance's configuration once, and its size becomes
				                    // totalConfigTemp.
				                    Hashtable confTempVal = new Hashtable();
				                    
				                    // Instance type of the group's own launch configuration; "-"
				                    // when the group has none or the type was not found.
				                    String type = "-";
				                    if(launchConfig != null && allTypeOfInstance != null && allTypeOfInstance.containsKey(launchConfig))
					                	type = (String)allTypeOfInstance.get(launchConfig);
					                
					                if(launchConfig != null && confTempVal != null && !confTempVal.containsKey(launchConfig))
					                	confTempVal.put(launchConfig, type);
					                
				                  	if(instances != null)
					                {
			                        	totalNoOfInstance = instances.size();
					            		
					            		for(int k=0;k< instances.size();k++)
					            		{
					            			try 
					            			{
					            				Instance instance = (Instance)instances.get(k);
							            		
							            		String instLife = "";
							            		String launchConf = "-";
										        String helth = "-";
										        String instId = "-";
								                String isProtect = "-";
								                
							                	if(instance != null)
							                	{
							                		String az = instance.getAvailabilityZone();
							                		helth = instance.getHealthStatus();
							                		instId = instance.getInstanceId();
							                		// Instances without an id are skipped entirely. They
							                		// count in no state bucket and in no id table, only
							                		// in the fallback total.
							                		if(instId == null || instId.length() == 0)
							                			continue;
	    							                launchConf = instance.getLaunchConfigurationName();
	    							                instLife = instance.getLifecycleState();
	    							                Boolean valIn = instance.getProtectedFromScaleIn();
	    							                
	    							                if(valIn != null)
	    							                {
	    							                	if(valIn)
	    							                		isProtect = "true";
	    							                	else
	    							                		isProtect = "false";
	    							                }
	    							                
	    							                String tempType = "-";
	    							                if(launchConf != null && allTypeOfInstance != null && allTypeOfInstance.containsKey(launchConf))
	    							                	tempType = (String)allTypeOfInstance.get(launchConf);
	    							                
	    							                if(launchConf != null && confTempVal != null && !confTempVal.containsKey(launchConf))
	    							                	confTempVal.put(launchConf, tempType);
	    							                
	    							                // Per-instance detail list in fixed order: launch
	    							                // configuration, health status, scale-in protection
	    							                // ("true", "false" or "-"), availability zone.
	    							                ArrayList tempAL = new ArrayList();
	    							                tempAL.add(launchConf);
	    							                tempAL.add(helth);
	    							                tempAL.add(isProtect);
	    							                tempAL.add(az);
	    							                
	    							                oneMonitorInstance.put(instId, tempAL);
	    							                
	    							                // Lifecycle state is compared case-insensitively
	    							                // against these names. Any other state adds the
	    							                // instance only to the total, not to a bucket.
	    							                if(instLife != null)
	    							                {
	    							                	if(instLife.equalsIgnoreCase("inservice"))
	    							                		inserStatusInservice.add(instId);
	    							                	else if(instLife.equalsIgnoreCase("Pending") || instLife.equalsIgnoreCase("pendingproceed") || instLife.equalsIgnoreCase("pendingwait"))
	    							                		inserStatusPending.add(instId);
	    							                	else if(instLife.equalsIgnoreCase("standby"))
	    							                		inserStatusStandby.add(instId);
	    							                	else if(instLife.equalsIgnoreCase("terminated") || instLife.equalsIgnoreCase("terminating") || instLife.equalsIgnoreCase("terminatingproceed") || instLife.equalsIgnoreCase("terminatingwait"))
	    							                		inserStatusTerminate.add(instId);
	    							                }
							                	}
					            			}
					            			catch(Exception ex)
					            			{
					            			}
					            		}
				            		
					            		// The state counts become 0 only when the instance list
					            		// exists. A null list leaves them at -5.
					            		inServiceInstance = 0.0;
				            			pendingInstance = 0.0;
				            			standbyInstance = 0.0;
				            			terminatingInstance = 0.0;
				            			totalConfigTemp = 0.0;
				            			
				            			if(oneMonitorInstance != null && oneMonitorInstance.size() > 0)
				            			{
				            				// Uses the count of distinct ids with data. When no
				            				// instance had an id, the total stays at the raw list
				            				// size from above.
				            				totalNoOfInstance = oneMonitorInstance.size();
					                    	totalIns.put(key, oneMonitorInstance);
					                    	ht_totalIns.put(key, oneMonitorInstance);
				            			}
					                    if(inserStatusInservice != null && inserStatusInservice.size()>0)
					                    {
					                    	inServiceInstance = inserStatusInservice.size();
					                    	ht_inServInstance.put(key, inserStatusInservice);
					                    }
					                    if(inserStatusPending != null && inserStatusPending.size()>0)
					                    {
					                    	pendingInstance = inserStatusPending.size();
					                    	ht_pendInstance.put(key, inserStatusPending);
					                    }
					                    if(inserStatusStandby != null && inserStatusStandby.size()>0)
					                    {
					                    	standbyInstance = inserStatusStandby.size();
					                    	ht_standBy.put(key, inserStatusStandby);
					                    }
					                    if(inserStatusTerminate != null && inserStatusTerminate.size()>0)
					                    {
					                    	ht_terminate.put(key, inserStatusTerminate);
					                    	terminatingInstance = inserStatusTerminate.size();
					                    }
					                    if(confTempVal != null && confTempVal.size()>0)
					                    {
					                    	totalConfigTemp = confTempVal.size();
					                    	ht_confgTemp.put(key, confTempVal);
					                    }
				                    }
				                    
				                    // Fixed layout: 0 min, 1 max, 2 desired, 3 in service, 4
				                    // pending, 5 standby, 6 terminating, 7 total, 8 added and 9
				                    // removed (placeholders), then 10 launch configuration count
				                    // and 11 scaling connection flag when measureCount allows
				                    // them.
				                    ArrayList textMap = new ArrayList();
				                    textMap.add(new Double(minDataPointVal));
				                    textMap.add(new Double(maxDataPointVal));
				                    textMap.add(new Double(desiredTotal));
				                    textMap.add(new Double(inServiceInstance));
				                    textMap.add(new Double(pendingInstance));
				                    textMap.add(new Double(standbyInstance));
				                    textMap.add(new Double(terminatingInstance));
				                    textMap.add(new Double(totalNoOfInstance));
				                    textMap.add(new Double(DD_Added_Ins));
				                    textMap.add(new Double(DD_removed_Ins));
				                    // measureCount decides whether indices 10 and 11 exist.
				                    // computeMeasures only appends CloudWatch values to a list of
				                    // exactly 12.
				                    if(measureCount > 10)
				                    	textMap.add(new Double(totalConfigTemp));
				                    if(measureCount > 11)
				                    	textMap.add(new Double(netScaling_Policy));
					                
					                outputs.put(key, textMap);
								}
								catch(AmazonAutoScalingException as_ex)
					            {
									// An expired request is rethrown to the region-level handler,
									// which rethrows it again out of this method. Any other Auto
									// Scaling error for one group silently drops just that group.
									String excep_msg = as_ex.getMessage().toLowerCase();
					            	
									if( excep_msg.indexOf("request has expired")>=0 || excep_msg.indexOf("request is expired")>=0 )
									{
										throw as_ex;
									}
					            }
								catch(Exception e){
									e.printStackTrace();
								}
							}
					    }
				    }
				}
				catch(AmazonAutoScalingException as_ex)
	            {
	            	// An invalid security token marks the connection as failed and aborts all
	            	// regions. Expired requests propagate to computeMeasures, which retries once.
	            	// Other Auto Scaling errors skip only this region.
	            	String excep_msg = as_ex.getMessage().toLowerCase();
	            	if(excep_msg.startsWith("the security token included in the request is invalid"))
					{
						isConnectionFailed = true;
						return null;
					}
	            	else if( excep_msg.indexOf("request has expired")>=0 || excep_msg.indexOf("request is expired")>=0 )
	            		throw as_ex;
	            }
				catch(SdkClientException e)
				{
					// "No route to host" marks the connection as failed and aborts, just like an
					// invalid token. An expired request is rethrown. Any other client error skips
					// only this region.
					String excep_msg = e.getMessage();
					if(excep_msg.toLowerCase().startsWith("unable to execute http request: no route to host"))
					{
						isConnectionFailed = true;
						return null;
					}
					else if( excep_msg.indexOf("request has expired")>=0 || excep_msg.indexOf("request is expired")>=0 )
						throw e;
				}
				catch(Exception e) 
				{
					// Any other failure is printed, and collection moves on to the next region.
					e.printStackTrace();
				}
			}
        }
        return outputs;
    }
    
    // True until computeMeasures completes one cycle that reaches the end. While true, added and
    // removed counts are reported as 0.
    private boolean firstTime = true;
	// Set when the credentials are rejected or the host cannot be reached, just before
	// getGroupInstanceDetails returns null.
	private boolean isConnectionFailed = false;
    // Instance tables per "region:group" key from the last completed cycle. computeMeasures
    // compares the current ids against them.
    public Hashtable prevInstance = new Hashtable();
    
	// Runs a single collection cycle from the command line. computeMeasures does not read the map
	// it is given, so an empty one is enough.
	public static void main(String args[])
	{
		AWSAutoScalingTest as = new AWSAutoScalingTest(args);
		Hashtable params = new Hashtable();
		as.computeMeasures(params);
	}
}
