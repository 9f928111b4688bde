/*
 * Reports configuration values for each pSeries logical partition and each Virtual I/O server from
 * one sample of HMC data. computeMeasures() calls collectMeasures(), reads the partition and
 * Virtual I/O server outputs from measureHashTable under keys prefixed by reportingName, and
 * parses each output into a list of per-entry Hashtables with parsingValues().
 * getVIOGuestInfoDetails() turns the Virtual I/O server entries into eleven-value lists keyed by
 * partition name, and those are reported first. Each logical partition is then turned into a list
 * of the same shape and reported by its name through addNewMeasure().
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The pSeriesGuestInfoTest test class implements a test to monitor partition information values from the HMC for all pSeries partitions.
 **/
public class pSeriesGuestInfoTest extends HMCpSeriesTestBase{

	/**
	 * Hands the arguments to the base class first, then sets the measure count from measureCount,
	 * which is not declared in this class.
	 */
	public pSeriesGuestInfoTest( String[] args )
	{
		super( args );
		
		setMeasureCount(measureCount);
	}

	/**
	 * computeMeasures() -- This method computes the measured values for one sample of monitoring data and reports
	 * them per partition, including the Virtual I/O servers.
	 *
	 * @param measures java.util.Hashtable -- not used
	 **/
	@Override
	public void computeMeasures( Hashtable measures )
	{
		try{
			// measureHashTable is read only after this call, so collection must stay ahead of
			// every check below.
			collectMeasures();
			// Both the LogicalPartition and the VirtualIOServer keys must be present; if either is
			// missing, nothing is reported for this sample, not even the logical partitions.
			if((measureHashTable == null) || (measureHashTable.size() == 0) || (!measureHashTable.containsKey(reportingName+":LogicalPartition"))||(!measureHashTable.containsKey(reportingName+":VirtualIOServer"))){
				if(isDebugOn)
					System.out.println("[pSeriesGuestInfoTest] measureHashTable is null and return the hashtable");
				return;
			}
			
			String partition_output = (String)measureHashTable.get(reportingName+":LogicalPartition");
			String viopartin_output = (String)measureHashTable.get(reportingName+":VirtualIOServer");
			
			if(isDebugOn){
				System.out.println("[pSeriesGuestInfoTest] partition_output ==> " + partition_output );
				System.out.println("[pSeriesGuestInfoTest] viopartin_output ==> " + viopartin_output );
			}
		
			// Only the partition output is checked for blank text here; the Virtual I/O server
			// output goes to parsingValues() as it is.
			if((partition_output== null) || (partition_output.trim().length() == 0)) 
					return;
				
			// Each list element is cast to a Hashtable below, one per "entry" element, mapping
			// qualified keys such as "LogicalPartition:LogicalPartition:PartitionName" to string
			// values.
			ArrayList partition_list 	= parsingValues(partition_output, "entry");
			ArrayList viopartin_list 	= parsingValues(viopartin_output, "entry");
			
			// Returning here also skips the Virtual I/O servers, so they are reported only when at
			// least one logical partition entry was parsed.
			if((partition_list== null) || (partition_list.size() == 0)) {
				if(isDebugOn)
					System.out.println("[pSeriesGuestInfoTest] partition_list is empty so test is not running !!!");
					
				return;
			}
			
			// Virtual I/O server measures are added before any logical partition; names that are
			// blank after trimming and empty value lists are not reported.
			Hashtable vioDetilas = getVIOGuestInfoDetails(viopartin_list);
			if((vioDetilas!= null) && (vioDetilas.size() >0 ) ){
				// Hashtable key order is unspecified, so Virtual I/O servers are not reported in
				// their order in viopartin_list.
				Enumeration e1 = vioDetilas.keys();
				while(e1.hasMoreElements()){
					String info = (String)e1.nextElement();
					if((info != null) && (info.trim().length() != 0)){
						ArrayList measureList = (ArrayList)vioDetilas.get(info);
						if((measureList != null) && (measureList.size() != 0))
							addNewMeasure(info, measureList);
					}
				}
			}
			
			int size = partition_list.size();
			Hashtable vListEntry = null;	
			for(int o=0; o<size; o++){
				vListEntry = (Hashtable)partition_list.get(o);
				// Null or empty entries are skipped without reporting anything for them.
				if((vListEntry == null) || (vListEntry.size()== 0))
					continue;
				
				String info				= "";
				// -5 marks a partition whose state key is absent or blank; the check below sets 1
				// for running and 0 for any other state, and every numeric field defaults to 0.
				double pstate			= -5;
				double gram_current		= 0;
				double gram_maximum		= 0;
				double gram_minimum		= 0;
				double gcpu_virtual		= 0;
				double gcpu_maximum		= 0;
				double gcpu_minimum		= 0;
				double gcpu_allocated	= 0;
				double gcpu_weight		= 0;
				double gcpu_min_virt	= 0;
				double gcpu_max_virt	= 0;
				
				// Without a name key the entry is still reported, under the initial value of info.
				if(vListEntry.containsKey("LogicalPartition:LogicalPartition:PartitionName")){
					info = (String)vListEntry.get("LogicalPartition:LogicalPartition:PartitionName");
				}
				
				if(vListEntry.containsKey("LogicalPartition:LogicalPartition:PartitionState")){
					String lc = (String)vListEntry.get("LogicalPartition:LogicalPartition:PartitionState");
					if((lc != null) && (lc.trim().length()>0)){
						// The comparison ignores case, so "Running" and "RUNNING" both give 1,
						// while any other non-blank state text gives 0.
						if(lc.equalsIgnoreCase("running"))
							pstate = 1;
						else
							pstate = 0;
					}
				}

				// Each numeric field follows the same rule: when its key exists and the value is
				// non-blank, the trimmed text is converted by EgLangInfo.getDoubleValue();
				// otherwise the field keeps 0. The memory fields come from the
				// PartitionMemoryConfiguration keys.
				if(vListEntry.containsKey("PartitionMemoryConfiguration:CurrentMaximumMemory")){
					String gram_maximum_str = (String)vListEntry.get("PartitionMemoryConfiguration:CurrentMaximumMemory");
					if((gram_maximum_str != null) && (gram_maximum_str.trim().length()>0)){
						gram_maximum = EgLangInfo.getDoubleValue(gram_maximum_str.trim());
					}
				}

				if(vListEntry.containsKey("PartitionMemoryConfiguration:CurrentMemory")){
					String gram_current_str = (String)vListEntry.get("PartitionMemoryConfiguration:CurrentMemory");
					if((gram_current_str != null) && (gram_current_str.trim().length()>0)){
						gram_current = EgLangInfo.getDoubleValue(gram_current_str.trim());
					}
				}
				
				if(vListEntry.containsKey("PartitionMemoryConfiguration:CurrentMinimumMemory")){
					String gram_minimum_str = (String)vListEntry.get("PartitionMemoryConfiguration:CurrentMinimumMemory");
					if((gram_minimum_str != null) && (gram_minimum_str.trim().length()>0)){
						gram_minimum = EgLangInfo.getDoubleValue(gram_minimum_str.trim());
					}
				}
				
				// The processor fields read CurrentSharedProcessorConfiguration keys; a partition
				// lacking all of these keys reports 0 for all seven of them.
				if(vListEntry.containsKey("CurrentSharedProcessorConfiguration:AllocatedVirtualProcessors")){
					String gcpu_allocated_str = (String)vListEntry.get("CurrentSharedProcessorConfiguration:AllocatedVirtualProcessors");
					if((gcpu_allocated_str != null) && (gcpu_allocated_str.trim().length()>0)){
						gcpu_allocated = EgLangInfo.getDoubleValue(gcpu_allocated_str.trim());
					}
				}
				
				if(vListEntry.containsKey("CurrentSharedProcessorConfiguration:CurrentMaximumProcessingUnits")){
					String gcpu_maximum_str = (String)vListEntry.get("CurrentSharedProcessorConfiguration:CurrentMaximumProcessingUnits");
					if((gcpu_maximum_str != null) && (gcpu_maximum_str.trim().length()>0)){
						gcpu_maximum = EgLangInfo.getDoubleValue(gcpu_maximum_str.trim());
					}
				}
				
				if(vListEntry.containsKey("CurrentSharedProcessorConfiguration:CurrentMinimumProcessingUnits")){
					String gcpu_minimum_str = (String)vListEntry.get("CurrentSharedProcessorConfiguration:CurrentMinimumProcessingUnits");
					if((gcpu_minimum_str != null) && (gcpu_minimum_str.trim().length()>0)){
						gcpu_minimum = EgLangInfo.getDoubleValue(gcpu_minimum_str.trim());
					}
				}
				
				// CurrentProcessingUnits is stored in gcpu_virtual; the virtual processor counts
				// go to gcpu_allocated, gcpu_min_virt and gcpu_max_virt.
				if(vListEntry.containsKey("CurrentSharedProcessorConfiguration:CurrentProcessingUnits")){
					String gcpu_virtual_str = (String)vListEntry.get("CurrentSharedProcessorConfiguration:CurrentProcessingUnits");
					if((gcpu_virtual_str != null) && (gcpu_virtual_str.trim().length()>0)){
						gcpu_virtual = EgLangInfo.getDoubleValue(gcpu_virtual_str.trim());
					}
				}
				
				if(vListEntry.containsKey("CurrentSharedProcessorConfiguration:CurrentUncappedWeight")){
					String gcpu_weight_str = (String)vListEntry.get("CurrentSharedProcessorConfiguration:CurrentUncappedWeight");
					if((gcpu_weight_str != null) && (gcpu_weight_str.trim().length()>0)){
						gcpu_weight = EgLangInfo.getDoubleValue(gcpu_weight_str.trim());
					}
				}
				
				if(vListEntry.containsKey("CurrentSharedProcessorConfiguration:CurrentMinimumVirtualProcessors")){
					String gcpu_min_virt_str = (String)vListEntry.get("CurrentSharedProcessorConfiguration:CurrentMinimumVirtualProcessors");
					if((gcpu_min_virt_str != null) && (gcpu_min_virt_str.trim().length()>0)){
						gcpu_min_virt = EgLangInfo.getDoubleValue(gcpu_min_virt_str.trim());
					}
				}
				
				if(vListEntry.containsKey("CurrentSharedProcessorConfiguration:CurrentMaximumVirtualProcessors")){
					String gcpu_max_virt_str = (String)vListEntry.get("CurrentSharedProcessorConfiguration:CurrentMaximumVirtualProcessors");
					if((gcpu_max_virt_str != null) && (gcpu_max_virt_str.trim().length()>0)){
						gcpu_max_virt = EgLangInfo.getDoubleValue(gcpu_max_virt_str.trim());
					}
				}
				
				// The list carries no labels, so position is the only link to each measure: state,
				// current, maximum and minimum memory, allocated virtual processors, maximum,
				// minimum and current processing units, uncapped weight, then minimum and maximum
				// virtual processors. getVIOGuestInfoDetails() builds the same order, and both
				// must change together.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(pstate));
				measureList.add(new Double(gram_current));
				measureList.add(new Double(gram_maximum));
				measureList.add(new Double(gram_minimum));
				measureList.add(new Double(gcpu_allocated));
				measureList.add(new Double(gcpu_maximum));
				measureList.add(new Double(gcpu_minimum));
				// gcpu_virtual is added eighth, after the minimum processing units, not in the
				// order the variables are declared.
				measureList.add(new Double(gcpu_virtual));
				measureList.add(new Double(gcpu_weight));
				measureList.add(new Double(gcpu_min_virt));
				measureList.add(new Double(gcpu_max_virt));

				if(isDebugOn)
					System.out.println( "[pSeriesGuestInfoTest] info ==> " + info + " measureList ==> " + measureList);

				// One call per partition entry; two entries with the same name each produce a call
				// with that name.
				addNewMeasure(info, measureList);
			}
		}catch(Exception e){
			// Any exception ends this sample early; measures already passed to addNewMeasure(),
			// including all Virtual I/O servers, are not withdrawn.
			e.printStackTrace();
		}
	}

	/***
	 *  Builds the measure list of each Virtual I/O server, keyed by its partition name.
	 *
	 *  @param vioList -- the parsed "VirtualIOServer" entries
	 **/
	private Hashtable getVIOGuestInfoDetails(ArrayList vioList){
		
		// Keys are partition names; a later entry with the same name replaces the earlier list.
		Hashtable infoDetails = new Hashtable();
		try{
				// A null vioList throws here inside the try block, so the caller receives an empty
				// table.
				int size = vioList.size();
				Hashtable vioListEntry = null;
				for(int o=0; o<size; o++){
					vioListEntry = (Hashtable)vioList.get(o);
					String info				= "";
					// Defaults match computeMeasures(): -5 until a non-blank state is found, 0 for
					// every numeric field.
					double pstate		= -5;
					double gram_current		= 0;
					double gram_maximum		= 0;
					double gram_minimum		= 0;
					double gcpu_virtual		= 0;
					double gcpu_maximum		= 0;
					double gcpu_minimum		= 0;
					double gcpu_allocated	= 0;
					double gcpu_weight		= 0;
					double gcpu_min_virt	= 0;
					double gcpu_max_virt	= 0;
					
					// Null or empty entries add nothing to the result.
					if((vioListEntry == null) || (vioListEntry.size()== 0))
						continue;
					
					// Name and state use the VirtualIOServer prefix, while the memory and
					// processor keys below are the same as for logical partitions.
					if(vioListEntry.containsKey("VirtualIOServer:VirtualIOServer:PartitionName")){
						info = (String)vioListEntry.get("VirtualIOServer:VirtualIOServer:PartitionName");
					}
					
					if(vioListEntry.containsKey("VirtualIOServer:VirtualIOServer:PartitionState")){
						String lc = (String)vioListEntry.get("VirtualIOServer:VirtualIOServer:PartitionState");
						if((lc != null) && (lc.trim().length()>0)){
							if(lc.equalsIgnoreCase("running"))
								pstate = 1;
							else
								pstate = 0;
						}
					}
					
					// Same conversion rule as for logical partitions: present, non-blank values
					// are trimmed and converted, others stay 0.
					if(vioListEntry.containsKey("PartitionMemoryConfiguration:CurrentMaximumMemory")){
						String gram_maximum_str = (String)vioListEntry.get("PartitionMemoryConfiguration:CurrentMaximumMemory");
						if((gram_maximum_str != null) && (gram_maximum_str.trim().length()>0)){
							gram_maximum = EgLangInfo.getDoubleValue(gram_maximum_str.trim());
						}
					}
					
					if(vioListEntry.containsKey("PartitionMemoryConfiguration:CurrentMemory")){
						String gram_current_str = (String)vioListEntry.get("PartitionMemoryConfiguration:CurrentMemory");
						if((gram_current_str != null) && (gram_current_str.trim().length()>0)){
							gram_current = EgLangInfo.getDoubleValue(gram_current_str.trim());
						}
					}
					
					if(vioListEntry.containsKey("PartitionMemoryConfiguration:CurrentMinimumMemory")){
						String gram_minimum_str = (String)vioListEntry.get("PartitionMemoryConfiguration:CurrentMinimumMemory");
						if((gram_minimum_str != null) && (gram_minimum_str.trim().length()>0)){
							gram_minimum = EgLangInfo.getDoubleValue(gram_minimum_str.trim());
						}
					}
					
					if(vioListEntry.containsKey("CurrentSharedProcessorConfiguration:AllocatedVirtualProcessors")){
						String gcpu_allocated_str = (String)vioListEntry.get("CurrentSharedProcessorConfiguration:AllocatedVirtualProcessors");
						if((gcpu_allocated_str != null) && (gcpu_allocated_str.trim().length()>0)){
							gcpu_allocated = EgLangInfo.getDoubleValue(gcpu_allocated_str.trim());
						}
					}
					
					if(vioListEntry.containsKey("CurrentSharedProcessorConfiguration:CurrentMaximumProcessingUnits")){
						String gcpu_maximum_str = (String)vioListEntry.get("CurrentSharedProcessorConfiguration:CurrentMaximumProcessingUnits");
						if((gcpu_maximum_str != null) && (gcpu_maximum_str.trim().length()>0)){
							gcpu_maximum = EgLangInfo.getDoubleValue(gcpu_maximum_str.trim());
						}
					}
					
					if(vioListEntry.containsKey("CurrentSharedProcessorConfiguration:CurrentMinimumProcessingUnits")){
						String gcpu_minimum_str = (String)vioListEntry.get("CurrentSharedProcessorConfiguration:CurrentMinimumProcessingUnits");
						if((gcpu_minimum_str != null) && (gcpu_minimum_str.trim().length()>0)){
							gcpu_minimum = EgLangInfo.getDoubleValue(gcpu_minimum_str.trim());
						}
					}
					
					if(vioListEntry.containsKey("CurrentSharedProcessorConfiguration:CurrentProcessingUnits")){
						String gcpu_virtual_str = (String)vioListEntry.get("CurrentSharedProcessorConfiguration:CurrentProcessingUnits");
						if((gcpu_virtual_str != null) && (gcpu_virtual_str.trim().length()>0)){
							gcpu_virtual = EgLangInfo.getDoubleValue(gcpu_virtual_str.trim());
						}
					}
					
					if(vioListEntry.containsKey("CurrentSharedProcessorConfiguration:CurrentUncappedWeight")){
						String gcpu_weight_str = (String)vioListEntry.get("CurrentSharedProcessorConfiguration:CurrentUncappedWeight");
						if((gcpu_weight_str != null) && (gcpu_weight_str.trim().length()>0)){
							gcpu_weight = EgLangInfo.getDoubleValue(gcpu_weight_str.trim());
						}
					}
					
					if(vioListEntry.containsKey("CurrentSharedProcessorConfiguration:CurrentMinimumVirtualProcessors")){
						String gcpu_min_virt_str = (String)vioListEntry.get("CurrentSharedProcessorConfiguration:CurrentMinimumVirtualProcessors");
						if((gcpu_min_virt_str != null) && (gcpu_min_virt_str.trim().length()>0)){
							gcpu_min_virt = EgLangInfo.getDoubleValue(gcpu_min_virt_str.trim());
						}
					}
					
					if(vioListEntry.containsKey("CurrentSharedProcessorConfiguration:CurrentMaximumVirtualProcessors")){
						String gcpu_max_virt_str = (String)vioListEntry.get("CurrentSharedProcessorConfiguration:CurrentMaximumVirtualProcessors");
						if((gcpu_max_virt_str != null) && (gcpu_max_virt_str.trim().length()>0)){
							gcpu_max_virt = EgLangInfo.getDoubleValue(gcpu_max_virt_str.trim());
						}
					}	
					// Same eleven positions as the logical partition list in computeMeasures(),
					// with gcpu_virtual eighth.
					ArrayList vioInfoList = new ArrayList();
					vioInfoList.add(new Double(pstate));
					vioInfoList.add(new Double(gram_current));
					vioInfoList.add(new Double(gram_maximum));
					vioInfoList.add(new Double(gram_minimum));
					vioInfoList.add(new Double(gcpu_allocated));
					vioInfoList.add(new Double(gcpu_maximum));
					vioInfoList.add(new Double(gcpu_minimum));
					vioInfoList.add(new Double(gcpu_virtual));
					vioInfoList.add(new Double(gcpu_weight));
					vioInfoList.add(new Double(gcpu_min_virt));
					vioInfoList.add(new Double(gcpu_max_virt));
	
					if(isDebugOn)
						System.out.println( "[pSeriesGuestInfoTest] [getVIOGuestInfoDetails] info ==> " + info + " vioInfoList ==> " + vioInfoList);

					// An entry without a name key is stored under the initial value of info;
					// computeMeasures() skips keys that are blank after trimming.
					infoDetails.put(info, vioInfoList);
					
				}
		}catch(Exception e){
			e.printStackTrace();
		}
		// After an exception the entries built so far are still returned, so a failure part way
		// leaves only the earlier servers in the result.
		return infoDetails;
	}
}
