/*
 * Computes per-VM OpenStack measures on each call of computeMeasures: it refreshes inherited data
 * with collectMetrics(), reads the string rows stored in vmsHash under reportingName, parses
 * chosen positions into doubles and hands one 24-value list per VM to addNewMeasure. Several
 * measures are differences between this cycle and the last, so fifteen parsed values per VM are
 * kept in currentDataHash and copied into previousDataHash at the end of the cycle. The value -5
 * marks anything that is blank, unparsable or has no baseline. The static helpers getDoubleValue
 * and percentageCompute both return -5 when input is unusable.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OSHvVmTest extends OpenStackHvTestBase
{
	/**
	 * Maps the VM id taken from position 1 of each row to the 15-value list built in the prior
	 * cycle; it is replaced by a shallow clone of currentDataHash after each cycle that completes,
	 * so a VM missing from one cycle has no baseline in the next.
	 */
	public Hashtable previousDataHash = new Hashtable();
	/**
	 * Filled fresh during each computeMeasures call with the same 15-value lists that become the
	 * next baseline.
	 */
	public Hashtable currentDataHash = new Hashtable();

    //	constructor:
    public OSHvVmTest( String[] args )
    {
        super( args );
        setMeasureCount( measureCount );

		isNewDynamicInfoTest = true;
    }

	/**
	 * Drops only the current-cycle lists; previousDataHash is kept, so the next cycle can still
	 * compute differences.
	 */
	public void freeTest()
	{	currentDataHash = new Hashtable();
	}


    public void computeMeasures( Hashtable measures )
    {	try
        {	
			// Starting empty keeps VMs that are absent from this cycle out of the baseline copied
			// at the end.
			currentDataHash = new Hashtable();
			
			collectMetrics();

			// A null or empty entry returns here before previousDataHash is replaced, so the older
			// baseline carries into the next cycle.
			Hashtable vmDtlsHash = (Hashtable)vmsHash.get( reportingName );

			if( vmDtlsHash == null || vmDtlsHash.size() == 0 ) return;

			// Go through the Hashtable to get each VM details:
			for (Enumeration e1 = vmDtlsHash.keys(); e1.hasMoreElements() ;)
			{	String vmId = (String) e1.nextElement();

				// Blank or null keys are skipped without producing a measure.
				if( vmId == null || vmId.trim().length() == 0 ) continue;

				// each vm details are having values of multiple parameter. say all the param value's is having in one single ArrayList.

				ArrayList curtelValList = (ArrayList)vmDtlsHash.get( vmId );

				// validating the Content of the array

				if(  curtelValList == null || curtelValList.size() < 37 )
					continue;

				// Rows shorter than 37 entries were skipped just above, so every index read below
				// (the highest is 35) is in range; both stored lists and reported measures use
				// this position-1 value as the key, not the hashtable key.
				String vmIdVal = (String)curtelValList.get(1);

				int new_metric_Num_1 = 12;
				String openstack_new_metric_Num_1 = (String)curtelValList.get(new_metric_Num_1); 
				// Parsed straight from position 12; blank or unparsable text gives -5.
				double new_metric_val_1 = getDoubleValue( openstack_new_metric_Num_1 );

				int new_metric_Num_2 = 11;
				String openstack_new_metric_Num_2 = (String)curtelValList.get(new_metric_Num_2);
				// The text at position 11 is matched case-insensitively and must equal a listed
				// state exactly: ACTIVE gives 100, STOPPED gives 10, and unlisted text keeps -5. A
				// null here throws and ends the whole cycle.
				double new_metric_val_2 = -5;
				if( openstack_new_metric_Num_2.equalsIgnoreCase("ACTIVE") )
					new_metric_val_2 = 100;
				else if( openstack_new_metric_Num_2.equalsIgnoreCase("BUILDING") )
					new_metric_val_2 = 90;
				else if( openstack_new_metric_Num_2.equalsIgnoreCase("ERROR") )
					new_metric_val_2 = 85;
				else if( openstack_new_metric_Num_2.equalsIgnoreCase("PAUSED") )
					new_metric_val_2 = 80;
				else if( openstack_new_metric_Num_2.equalsIgnoreCase("SUSPENDED") )
					new_metric_val_2 = 75;
				else if( openstack_new_metric_Num_2.equalsIgnoreCase("RESCUED") )
					new_metric_val_2 = 70;
				else if( openstack_new_metric_Num_2.equalsIgnoreCase("RESIZED") )
					new_metric_val_2 = 60;
				else if( openstack_new_metric_Num_2.equalsIgnoreCase("SHELVED_OFFLOADED") )
					new_metric_val_2 = 50;
				else if( openstack_new_metric_Num_2.equalsIgnoreCase("SHELVED") )
					new_metric_val_2 = 40;
				else if( openstack_new_metric_Num_2.equalsIgnoreCase("SOFT_DELETED") )
					new_metric_val_2 = 30;
				else if( openstack_new_metric_Num_2.equalsIgnoreCase("DELETED") )
					new_metric_val_2 = 20;
				else if( openstack_new_metric_Num_2.equalsIgnoreCase("STOPPED") )
					new_metric_val_2 = 10;

				int new_metric_Num_3 = 14; String ooslp = (String)curtelValList.get(new_metric_Num_3);
				int new_metric_Num_4 = 15; String oosq = (String)curtelValList.get(new_metric_Num_4);
				int new_metric_Num_6 = 17; String OpnstckVmID = (String)curtelValList.get(new_metric_Num_6);
				int new_metric_Num_5 = 16; String OpnstckImage = (String)curtelValList.get(new_metric_Num_5);
				int new_metric_Num_7 = 18; String OpnstckFlavor = (String)curtelValList.get(new_metric_Num_7);
				int new_metric_Num_8 = 19; String OpnstckPIsers = (String)curtelValList.get(new_metric_Num_8);

				double OpenStackPIs = -5;
				try
				{	if( Integer.parseInt( OpnstckPIsers ) == -1 ) { }
				}
				catch( Exception e ) { }

				int new_metric_Num_9 = 20; String OSR = (String)curtelValList.get(new_metric_Num_9);
				int new_metric_Num_10 = 21; String OSMR = (String)curtelValList.get(new_metric_Num_10);
				int new_metric_Num_11 = 22; String OSMCPUR = (String)curtelValList.get(new_metric_Num_11);
				int new_metric_Num_12 = 23; String OSTVMSR = (String)curtelValList.get(new_metric_Num_12);
				int new_metric_Num_13 = 24; String OSC = (String)curtelValList.get(new_metric_Num_13);
				int new_metric_Num_14 = 25; String OSMV = (String)curtelValList.get(new_metric_Num_14);
				int new_metric_Num_15 = 26; String OSMCPUV = (String)curtelValList.get(new_metric_Num_15);
				int new_metric_Num_16 = 27; String OSTVMSV = (String)curtelValList.get(new_metric_Num_16);
				int new_metric_Num_17 = 28; String OSRM = (String)curtelValList.get(new_metric_Num_17);

				int new_metric_Num_18 = 35; String OSDiskCapacity = (String)curtelValList.get(new_metric_Num_18);
				int new_metric_Num_19 = 30; String OSymSbVCPU = (String)curtelValList.get(new_metric_Num_19);
				int new_metric_Num_20 = 31; String OSymSbMB = (String)curtelValList.get(new_metric_Num_20);
				int new_metric_Num_21 = 32; String mcpu = (String)curtelValList.get(new_metric_Num_21);
				int new_metric_Num_22 = 33; String mgb = (String)curtelValList.get(new_metric_Num_22);

				// Parsing
				double openstack_tot_physical_memory_double_val = getDoubleValue( ooslp );
				double openstack_free_physical_memory_double_val = getDoubleValue( oosq );
				double cpu_unreserved_val = getDoubleValue( OSR );
				double ram_unreserved_val = getDoubleValue( OSMR );
				
				// Store the current values to compute the difference in the next cycle
				ArrayList curList = new ArrayList();
    			// The order of these 15 values (from positions 20, 21, 24, 25, 14, 15, 17, 16, 18,
    			// 22, 23, 26, 27, 32, 33) is the baseline layout: next cycle, index i of this list
    			// is subtracted from index i of the new one.
    			curList.add( Double.valueOf( cpu_unreserved_val ) );
				curList.add( Double.valueOf( ram_unreserved_val ) );
				curList.add( Double.valueOf( getDoubleValue(OSC) ) );
				curList.add( Double.valueOf( getDoubleValue(OSMV) ) );
                curList.add( Double.valueOf( openstack_tot_physical_memory_double_val ) );
				curList.add( Double.valueOf( openstack_free_physical_memory_double_val ) );	
				curList.add( Double.valueOf( getDoubleValue(OpnstckVmID) ) );
				curList.add( Double.valueOf( getDoubleValue(OpnstckImage) ) );
				curList.add( Double.valueOf( getDoubleValue(OpnstckFlavor) ) );
				curList.add( Double.valueOf( getDoubleValue(OSMCPUR) ) );
				curList.add( Double.valueOf( getDoubleValue(OSTVMSR) ) );
				curList.add( Double.valueOf( getDoubleValue(OSMCPUV) ) );
				curList.add( Double.valueOf( getDoubleValue(OSTVMSV) ) );
				curList.add( Double.valueOf( getDoubleValue(mcpu) ) );
				curList.add( Double.valueOf( getDoubleValue(mgb) ) );
				currentDataHash.put( vmIdVal, curList );
				
				
				// These stay -5 unless a baseline exists for this VM, so a VM's first cycle
				// reports -5 for every difference measure.
				double OpenStackFlavorCPUs = -5;
				double free_virtual_memory_val = -5;
				double cpu_unreserved_diff = -5;
				double ram_unreserved_diff = -5;
				double disk_unreserved_diff = -5;
				double alocatable_virtual_memory_diff = -5;
				double alocated_virtual_memory_diff = -5;
				double Local_Storage = -5;
				double Local_Provisioning = -5;
				double Local_Swap = -5;
				double OpenStackFlavorVCPU = -5;
				double OpenStackFlavorVMemoryMB = -5;
				double OpenStackFlavorRxtxFactor = -5;
				double OpenStackImageDiskGB = -5;
				double OpenStackImageMemoryMB = -5;

				// compute the difference of the value (current & previous):
				if( previousDataHash.containsKey( vmIdVal ) )
				{	
					// All previous keys are scanned, but the filter lets only the key equal to
					// vmIdVal through, so the body runs at most once.
					for( Enumeration z = previousDataHash.keys() ; z.hasMoreElements() ;)
					{	String pre_host = (String)z.nextElement();

						if( pre_host == null || pre_host.trim().length() == 0 || !pre_host.equals( vmIdVal ) ) continue;

						ArrayList previousVmVals = (ArrayList)previousDataHash.get( pre_host );

						double prev_mapped_OpenStackFlavorCPUs = (Double) previousVmVals.get(0);
						double prev_mapped_free_virtual_memory_val = (Double) previousVmVals.get(1);
						double prev_cpu_unreserved_val = (Double) previousVmVals.get(2);
						double prev_ram_unreserved_val = (Double) previousVmVals.get(3);
						double prev_disk_unreserved_val = (Double) previousVmVals.get(4); 
      					double prev_mapped_alocatable_virtual_memory_val = (Double) previousVmVals.get(5);
      					double prev_mapped_alocated_virtual_memory_val = (Double) previousVmVals.get(6);
      					double prev_Local_Storage = (Double) previousVmVals.get(7);
  						double prev_Local_Provisioning = (Double) previousVmVals.get(8);
  						double prev_Local_Swap = (Double) previousVmVals.get(9);
						double prev_OpenStackFlavorVCPU = (Double) previousVmVals.get(10);
						double prev_OpenStackFlavorVMemoryMB = (Double) previousVmVals.get(11);
						double prev_OpenStackFlavorRxtxFactor = (Double) previousVmVals.get(12);
						double prev_OpenStackImageDiskGB = (Double) previousVmVals.get(13);
						double prev_OpenStackImageMemoryMB = (Double) previousVmVals.get(14);

						double OpenStackFlavorCPUs_1 = ( (Double) curList.get(0) );
						double free_virtual_memory_val_1 = ( (Double) curList.get(1) );
						double cpu_unreserved_val_1 = ( (Double) curList.get(2) );
						double ram_unreserved_val_1 = ( (Double) curList.get(3) );
						double disk_unreserved_val_1 = ( (Double) curList.get(4) );
						double memory_val_1 = ( (Double) curList.get(5) );
      					double free_physical_memory_val_1 = ( (Double) curList.get(6) );
						double Local_Storage_1 = ( (Double) curList.get(7) );
  						double Local_Provisioning_1 = ( (Double) curList.get(8) );
  						double Local_Swap_1 = ( (Double) curList.get(9) );
						double OpenStackFlavorVCPU_1 = ( (Double) curList.get(10) );
						double OpenStackFlavorVMemoryMB_1 = ( (Double) curList.get(11) );
						double OpenStackFlavorRxtxFactor_1 = ( (Double) curList.get(12) );
						double OpenStackImageDiskGB_1 = ( (Double) curList.get(13) ); 
						double OpenStackImageMemoryMB_1 = ( (Double) curList.get(14) );

						// Each difference is the current value minus the previous one at the same
						// list index; for example 40 last cycle and 55 now gives 15.
						OpenStackFlavorCPUs = ( OpenStackFlavorCPUs_1 - prev_mapped_OpenStackFlavorCPUs );
						free_virtual_memory_val = ( free_virtual_memory_val_1 - prev_mapped_free_virtual_memory_val );
                        cpu_unreserved_diff = cpu_unreserved_val_1 - prev_cpu_unreserved_val;
						ram_unreserved_diff = ram_unreserved_val_1 - prev_ram_unreserved_val;
						disk_unreserved_diff = disk_unreserved_val_1 - prev_disk_unreserved_val;
						// Only positive differences are scaled, so a drop stays unscaled and
						// negative; for example a rise of 3E09 reports as 3. The two divisions by
						// 1024 below follow the same positive-only rule.
						if( disk_unreserved_diff > 0 ) disk_unreserved_diff /= 1E09;
						alocatable_virtual_memory_diff = ( memory_val_1 - prev_mapped_alocatable_virtual_memory_val );
						alocated_virtual_memory_diff = ( free_physical_memory_val_1 - prev_mapped_alocated_virtual_memory_val );
						Local_Storage = ( Local_Storage_1 - prev_Local_Storage );
						if( Local_Storage > 0 ) Local_Storage /= 1024; // convert to MB
						Local_Provisioning = ( Local_Provisioning_1 - prev_Local_Provisioning );
						if( Local_Provisioning > 0 ) Local_Provisioning /= 1024; // convert to MB
						Local_Swap = ( Local_Swap_1 - prev_Local_Swap );
						OpenStackFlavorVCPU = ( OpenStackFlavorVCPU_1 - prev_OpenStackFlavorVCPU );
						OpenStackFlavorVMemoryMB = ( OpenStackFlavorVMemoryMB_1 - prev_OpenStackFlavorVMemoryMB );
						OpenStackFlavorRxtxFactor = ( OpenStackFlavorRxtxFactor_1 - prev_OpenStackFlavorRxtxFactor );
						OpenStackImageDiskGB = ( OpenStackImageDiskGB_1 - prev_OpenStackImageDiskGB );
						OpenStackImageMemoryMB = ( OpenStackImageMemoryMB_1 - prev_OpenStackImageMemoryMB );
					}
				}
				
				// Position 28 is divided by 1024 only when positive; for example 8192 becomes 8,
				// while -5 stays -5.
				double mapped_virtual_memory_val = getDoubleValue( OSRM );
				if( mapped_virtual_memory_val > 0 ) mapped_virtual_memory_val /= 1024; // convert to MB

				// Position 35 is scaled the same way and rounded to two places with the inherited
				// round; for example 2048 becomes 2.0.
				double mapped_virtual_free_memory_val = getDoubleValue( OSDiskCapacity );
				if( mapped_virtual_free_memory_val > 0 )
    				mapped_virtual_free_memory_val = EgLangInfo.getDoubleValue( round( mapped_virtual_free_memory_val / 1024,2 ) );

				double mapped_virtual_allocated_memory_val = -5;
				// The difference is taken only when both inputs are non-negative, so -5 from
				// either side passes through; for example 8 - 2.0 = 6.0.
				if( mapped_virtual_memory_val >= 0 && mapped_virtual_free_memory_val >= 0 )
    				mapped_virtual_allocated_memory_val = EgLangInfo.getDoubleValue( round( mapped_virtual_memory_val - mapped_virtual_free_memory_val,2 ) );

				// With the numbers above, 6.0 of 8 gives 75.0 percent, then rounded to two places
				// when positive.
				double ram_util_per = percentageCompute( mapped_virtual_memory_val,mapped_virtual_allocated_memory_val );

				if( ram_util_per > 0 )
                	ram_util_per = EgLangInfo.getDoubleValue( round( ram_util_per,2 ) );

				// Positions 30 and 31 are reported exactly as parsed, with no scaling.
				double DeletedEphemeralDiskCapacity = getDoubleValue( OSymSbVCPU );
				double DeletedEphemeralDiskSpace = getDoubleValue( OSymSbMB );
					
				// Add it to array
					ArrayList resultsList = new ArrayList();
                    // The 24 values are passed to addNewMeasure in this fixed order, and that
                    // order sets each measure's position, so inserting or moving one shifts every
                    // measure after it.
                    resultsList.add( new Double( new_metric_val_1 ) );
                    resultsList.add( new Double( new_metric_val_2 ) );
					resultsList.add( new Double( disk_unreserved_diff ) );
    				resultsList.add( Double.valueOf( alocatable_virtual_memory_diff ) );
    				resultsList.add( Double.valueOf( alocated_virtual_memory_diff ) );
  					resultsList.add( Double.valueOf( Local_Storage ) );
    				resultsList.add( Double.valueOf( Local_Provisioning ) );
    				resultsList.add( Double.valueOf( OpenStackPIs ) );
					resultsList.add( Double.valueOf( OpenStackFlavorCPUs ) );
    				resultsList.add( Double.valueOf( free_virtual_memory_val ) );
  					resultsList.add( Double.valueOf( Local_Swap ) );
    				resultsList.add( Double.valueOf( OpenStackFlavorVCPU ) );
					resultsList.add( Double.valueOf( cpu_unreserved_diff ) );
					resultsList.add( Double.valueOf( ram_unreserved_diff ) );
    				resultsList.add( Double.valueOf( OpenStackFlavorVMemoryMB ) );
    				resultsList.add( Double.valueOf( OpenStackFlavorRxtxFactor ) );
					
					resultsList.add( Double.valueOf( mapped_virtual_memory_val ) );
					resultsList.add( Double.valueOf( mapped_virtual_free_memory_val ) );
					resultsList.add( Double.valueOf( mapped_virtual_allocated_memory_val ) );
    				resultsList.add( Double.valueOf( ram_util_per ) );
					
					resultsList.add( Double.valueOf( DeletedEphemeralDiskCapacity ) );
					resultsList.add( Double.valueOf( DeletedEphemeralDiskSpace ) );
					
					resultsList.add( Double.valueOf( OpenStackImageDiskGB ) );
					resultsList.add( Double.valueOf( OpenStackImageMemoryMB ) );
					// Push meterics
					addNewMeasure( vmIdVal, resultsList );
			}

			// Reached only when every VM was processed without an exception; the clone is shallow,
			// so both tables share the same list objects.
			previousDataHash = (Hashtable) currentDataHash.clone();
		}catch (Exception ex){
			// Any exception aborts the remaining VMs of this cycle; measures already added stay,
			// and the baseline is not replaced.
			System.out.println( "[OSHvVmTest] Exception occured while calling the computeMeasures method " + ex );
			logToErrorFile( "ERROR","OSHvVmTest", EgInstallInfo.getStackTraceAsString( ex ) );
			ex.printStackTrace();
		}
	}


	/**
	 * Returns y as a percentage of x, capped at 100, or -5 when either value is negative; for
	 * example x 8, y 6 gives 75. With x 0 and y above 0, the division gives infinity and the cap
	 * turns it into 100.
	 */
	private static double percentageCompute( double x, double y )
	{
		double result = -5;
		if( x >= 0 && y >= 0 )
			result = ( y / x ) * 100; // converting to percentage - %

		if( result >= 100 ) result = 100; // cap at 100

		return result;
	}


	/**
	 * Trims the text and parses it with EgLangInfo.getDoubleValue; null, blank text or a parse
	 * exception yields -5 instead of throwing.
	 */
	private static double getDoubleValue( String rawVal )
	{
		double retVal = -5;

		try
		{	if( rawVal == null || rawVal.trim().length() == 0 ) return retVal;

			retVal = EgLangInfo.getDoubleValue( rawVal.trim() );
		}
		catch (Exception e)
		{	retVal = -5;
		}
		return retVal;
	}

}
