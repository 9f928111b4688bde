/*
 * Counts the pSeries logical partitions and Virtual I/O servers reported by the HMC, how many are
 * running or not, and how many appeared or disappeared since the previous run. computeMeasures()
 * walks both parsed entry lists, keying every entry by its resource monitoring IP address, and
 * fills the public detail tables with name~!~ip~!~type strings. The two private tables keep the
 * previous run's IP set between calls, so the added and removed counts depend on the order of
 * successive runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The pSeriesGuestTest test class implements a template test to monitor metric values from the HMC pSeries partition.
 **/
public class pSeriesGuestTest extends HMCpSeriesTestBase{
    /**
     * IP keys from the previous run's total; an IP not in it counts as added.
     */
    private Hashtable added_lparHash = new Hashtable();
	/**
	 * Starts as a copy of the previous run's total; each IP seen again is removed, and what
	 * remains counts as removed.
	 */
	private Hashtable removed_lparHash = new Hashtable();
	
	
	// partition details per IP address, rebuilt on every run
	public Hashtable total_lparDDHash = new Hashtable(); 
	public Hashtable added_lparDDHash = new Hashtable();
	public Hashtable removed_lparDDHash = new Hashtable();
	/**
	 * The poweron and poweroff tables split the same entries by state; entries without a state key
	 * appear in neither.
	 */
	public Hashtable poweron_lparDDHash = new Hashtable();
	public Hashtable poweroff_lparDDHash = new Hashtable();

	public pSeriesGuestTest( String[] args )
	{
		super( args );
		
		setMeasureCount(measureCount);
	}

	/**
	 * Resets only the public detail tables; the two private snapshots survive, so change detection
	 * continues across freeTest().
	 */
	@Override
	public void freeTest()
	{
		total_lparDDHash = new Hashtable(); 
		added_lparDDHash = new Hashtable();
		removed_lparDDHash = new Hashtable();
		poweron_lparDDHash = new Hashtable();
		poweroff_lparDDHash = new Hashtable();
		
	}

	/**
	 * computeMeasures() -- This method computes the measured values for one sample of monitoring data: the number
	 * of partitions, powered on and off partitions, and partitions added and removed since the previous run.
	 *
	 * @param measures java.util.Hashtable -- not used
	 **/
	@Override
	public void computeMeasures( Hashtable measures )
	{
 		// Cleared first so that an early return below leaves every detail table empty for this
 		// run.
 		total_lparDDHash = new Hashtable();
 		added_lparDDHash = new Hashtable();
 		removed_lparDDHash = new Hashtable();
 		poweron_lparDDHash = new Hashtable();
 		poweroff_lparDDHash = new Hashtable();

		try{
			collectMeasures();
			// Returning here leaves both snapshots unchanged, so the next run compares against the
			// last run that got through.
			if((measureHashTable == null) || (measureHashTable.size() == 0) || (!measureHashTable.containsKey(reportingName+":LogicalPartition"))||(!measureHashTable.containsKey(reportingName+":VirtualIOServer"))){
				if(isDebugOn)
					System.out.println("[pSeriesGuestTest] measureHashTable is null and return the hashtable");
				return;
			}
			
			String partition_output = (String)measureHashTable.get(reportingName+":LogicalPartition");
			String viopartin_output = (String)measureHashTable.get(reportingName+":VirtualIOServer");
		
			if(isDebugOn){
				System.out.println("[pSeriesGuestTest] partition_output ==> " + partition_output );
				System.out.println("[pSeriesGuestTest] viopartin_output ==> " + viopartin_output );
			}
			
			if((partition_output== null) || (partition_output.trim().length() == 0)) {
				if(isDebugOn)
					System.out.println("[pSeriesGuestTest] There is no partition is available so test is not running !!!");
					
				return;
			}
			
			ArrayList partition_list 	= parsingValues(partition_output, "entry");
			ArrayList viopartin_list 	= parsingValues(viopartin_output, "entry");
			
			if((partition_list== null) || (partition_list.size() == 0))
				return;
				
			double count		= 0;
			double ssup_runn_lpar 	= 0;
			double ssup_stop_lpar 	= 0;
			double audition		= 0;
			double departure	= 0;
			Hashtable vListEntry = null;
			String partitionType = "";
			
			int size = partition_list.size();
			for(int o=0; o<size; o++){
				String partitionName = "";
				String ip			= "";
				partitionType ="";
				vListEntry = (Hashtable)partition_list.get(o);
					
				if((vListEntry == null) || (vListEntry.size()== 0))
					continue;
					
				if(vListEntry.containsKey("LogicalPartition:LogicalPartition:PartitionName")){
					partitionName = (String)vListEntry.get("LogicalPartition:LogicalPartition:PartitionName");
				}
				
				if(vListEntry.containsKey("LogicalPartition:LogicalPartition:PartitionType")){
					partitionType = (String)vListEntry.get("LogicalPartition:LogicalPartition:PartitionType");
				}
					
				if(vListEntry.containsKey("LogicalPartition:LogicalPartition:ResourceMonitoringIPAddress")){
					ip = (String)vListEntry.get("LogicalPartition:LogicalPartition:ResourceMonitoringIPAddress");
				}
				
				// Entries without an IP are skipped entirely: they are neither counted by state
				// nor added to any table.
				if((ip == null) || (ip.trim().length() == 0))
					continue;
				
				String devicedetails=partitionName + "~!~"+ip+"~!~"+partitionType;
				
				if(vListEntry.containsKey("LogicalPartition:LogicalPartition:PartitionState")){
					String pstate = (String)vListEntry.get("LogicalPartition:LogicalPartition:PartitionState");
					if((pstate!= null) && (pstate.trim().length()>0)){
						// Case is ignored; any other non-blank state counts as stopped.
						if(pstate.equalsIgnoreCase("running")){
							ssup_runn_lpar +=1;
							poweron_lparDDHash.put(ip, devicedetails);
						}
						else
						{
							ssup_stop_lpar +=1;
							poweroff_lparDDHash.put(ip, devicedetails);
						}
					}
				}
				
				// a partition unknown in the previous run counts as added
				if(added_lparHash!=null && added_lparHash.size()>0)
				{
					// Example: previous IPs {A, B}, current {B, C}: C counts as added. When the
					// previous run recorded nothing, as on the first run, no entry counts as
					// added.
					if(!added_lparHash.containsKey(ip))
					{
					    audition +=1;
						added_lparDDHash.put(ip, devicedetails);
					}
				}
				
				// partitions still present are dropped; what is left counts as removed
				if(removed_lparHash!=null && removed_lparHash.size()>0)
				{
					if(removed_lparHash.containsKey(ip))
					{
						// Removing matched IPs leaves only those from the previous run that are
						// gone now.
						removed_lparHash.remove(ip);
						}
				}
				
				if((ip != null) && (ip.trim().length() != 0))
					total_lparDDHash.put(ip, devicedetails);
				
			}
	
			// Virtual I/O servers follow the same rules and add to the same counters and tables as
			// logical partitions.
			if((viopartin_list != null) && (viopartin_list.size()>0)){
				int vio_size = viopartin_list.size();
				Hashtable vList = null;
				for(int o=0; o<vio_size; o++){
					String partitionName = "";
					String ip			= "";
					partitionType ="";
					vList = (Hashtable)viopartin_list.get(o);
					if((vList == null) || (vList.size()== 0))
						continue;
					
					if(vList.containsKey("VirtualIOServer:VirtualIOServer:PartitionName")){
						partitionName = (String)vList.get("VirtualIOServer:VirtualIOServer:PartitionName");
					}
					
					if(vList.containsKey("VirtualIOServer:VirtualIOServer:PartitionType")){
						partitionType = (String)vList.get("VirtualIOServer:VirtualIOServer:PartitionType");
					}
					
					if(vList.containsKey("VirtualIOServer:VirtualIOServer:ResourceMonitoringIPAddress")){
						ip = (String)vList.get("VirtualIOServer:VirtualIOServer:ResourceMonitoringIPAddress");
					}
						
					if((ip == null) || (ip.trim().length() == 0))
						continue;
					
					String devicedetails=partitionName + "~!~"+ip+"~!~"+partitionType;
					
					if(vList.containsKey("VirtualIOServer:VirtualIOServer:PartitionState")){
						String pstate = (String)vList.get("VirtualIOServer:VirtualIOServer:PartitionState");
						if((pstate!= null) && (pstate.trim().length()>0)){
							if(pstate.equalsIgnoreCase("running")){
								ssup_runn_lpar +=1;
								poweron_lparDDHash.put(ip, devicedetails);
							}
							else{
								ssup_stop_lpar +=1;
								poweroff_lparDDHash.put(ip, devicedetails);
							}
						}
					}
					
					if(added_lparHash!=null && added_lparHash.size()>0)
					{
						if(!added_lparHash.containsKey(ip))
						{
						    audition +=1;
							added_lparDDHash.put(ip, devicedetails);
						}
					}
					
					if(removed_lparHash!=null && removed_lparHash.size()>0)
					{
						if(removed_lparHash.containsKey(ip))
						{
							removed_lparHash.remove(ip);
						}
					}
					
					if((ip != null) && (ip.trim().length() != 0))
						total_lparDDHash.put(ip, devicedetails);
				}
			}
			
			
			// count is the number of distinct IPs, whereas the running and stopped counters grow
			// once per entry with a state.
			count    = total_lparDDHash.size();
			
			// Continuing the example, A remains, so departure is 1.
			departure = removed_lparHash.size();
			
			// Copied before the snapshot is replaced below.
			removed_lparDDHash =(Hashtable) removed_lparHash.clone();
			
		    // Two separate clones are needed because the next run removes keys from
		    // removed_lparHash while still checking added_lparHash against the full set.
		    added_lparHash =(Hashtable)total_lparDDHash.clone();
		    removed_lparHash =(Hashtable)total_lparDDHash.clone();
		    
		    ArrayList measureList = new ArrayList();
			
			
			// Order: total, running, stopped, added, removed.
			measureList.add(new Double(count));
			measureList.add(new Double(ssup_runn_lpar));
			measureList.add(new Double(ssup_stop_lpar));
			measureList.add(new Double(audition));
			measureList.add( new Double(departure) );
			
			if(isDebugOn)
				System.out.println("[pSeriesGuestTest] measureList ==> " + measureList);
			
			addNewMeasure(measureList);
		}catch(Exception e){
			// On an exception the snapshots keep their previous state if the failure came before
			// they were replaced.
			e.printStackTrace();
		}
	}
	
	
}
