/*
 * Reads cluster-wide capacity figures from two tables supplied by the base class and reports them
 * as one fixed-order list of nineteen values. Each value starts at -5.0 and is replaced only when
 * its exact key is present. Capacity values pass through getMBToTBConverter, object counts are
 * scaled by 1000*1000, and two percentages are derived from the free and total figures. main
 * decrypts the password argument and runs a dry run that only prints, while computeMeasures runs
 * the same path with reporting turned on.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class EMCCtraCapctTest extends EMCCenteraBase
{
	/**
	 * Scratch text for warning messages; it is set just before each putWarningMessageToLogfile
	 * call and cleared right after.
	 */
	private String logMessage = "";

	public EMCCtraCapctTest(String[] args)
	{
		// calling base class constructor
		super(args);
	}

	/**
	 * Command-line entry point for a dry run: it swaps the value after a -password flag for its
	 * decrypted form, then prints the measures without reporting them.
	 */
	public static void main(String[] args)
	{
		// checking for the password in the input arguments
		int argLength = args.length;
		String strTmp = "-password";
		String decrypt = "";

		// Only the first -password flag is handled, matched without regard to case; the loop
		// breaks after it, and the encrypted value must be the next argument.
		for(int i = 0;i < argLength;i++){
			// check for password
			if(args[i].equalsIgnoreCase(strTmp)){
				// get the decrypted password
				decrypt = EgCrypt.decrypt(args[i+1]);
				// check for delimiter
				if(decrypt.indexOf("~EG~") != -1){
					// The decrypted text is cut at the first ~EG~ marker, so only what comes
					// before it is kept; text without the marker is kept whole, then trimmed.
					decrypt = decrypt.substring(0,decrypt.indexOf("~EG~"));
				}
				//update original password
				args[i+1] = decrypt.trim();
				break;
			}
		}

		// args now holds the plain password in place of the encrypted one, so the base constructor
		// receives the decrypted value.
		EMCCtraCapctTest emc_object = new EMCCtraCapctTest(args);
        Hashtable argHash = new Hashtable();
        // An empty argument table and dryRun set to true: the measures are computed and printed,
        // but addNewMeasure is skipped.
        emc_object.debugComputeMeasures(argHash,true);
	}

	/**
	 * computeMeasures method overriding
	 */
	public void computeMeasures(Hashtable argHash)
	{
		// setting dry run off
		debugComputeMeasures(argHash, false);
	}


    /**
     * Shared by main and computeMeasures, and argHash is not read here. It fetches both capacity
     * tables, extracts each known key, and builds the report list. Any exception ends the run
     * before anything is reported.
     */
    public void debugComputeMeasures(Hashtable argHash, boolean dryRun)
	{
		String strTitle = "[debugComputeMeasures]:";
        
        
        /****************************************************************************************************************************************************************/
        /*CALCULATING MEASURES*/

        double number_of_nodes                   =     -5.0;
        // Like number_of_nodes above, every measure here starts at -5.0 and keeps that value in
        // the report when its key is missing.
        double nodes_with_storage                 =     -5.0;
        double total_raw_capacity_TB             =     -5.0;
        double used_raw_capacity_TB              =     -5.0;
        double free_raw_capacity_TB              =     -5.0;
        double system_buffer_TB                  =     -5.0;
        double regeneration_buffer_TB            =     -5.0;
        double available_capacity_TB             =     -5.0;
        double total_object_count                =     -5.0;
        double used_object_count                 =     -5.0;
        double free_object_count                 =     -5.0;
        double system_resources                  =     -5.0;
        double offline_capacity_TB               =     -5.0;
        double spare_capacity_TB                 =     -5.0;
        double used_capacity_TB                  =     -5.0;
        double audit_metadata_TB                 =     -5.0;
        double protected_user_data_TB            =     -5.0;
        double usedFreeCapacity                  =     -5.0;
        double usedFreeObjectCount               =     -5.0;
        
		try
		{
            /***********CALCULATE MEASURES***********/
			// capacity availability info
            Hashtable capacity_availability = getShowCapacityAvailabilityDetails();
			
			// capacity total info
            Hashtable capacity_info = getShowCapacityTotalDetails();
            
			//comment out this line after debugging
			printOut(strTitle + "Measure from cluster capacity info : " + capacity_availability);
			
			//comment out this line after debugging
			printOut(strTitle + "Measure from cluster capacity info about free: " + capacity_info);

			// check for empty / null
			if(this.isHashtableNull(capacity_availability) || this.isHashtableNull(capacity_info))
			{
				// The warning is logged, but the method does not return here; it carries on to the
				// key lookups below.
				logMessage = "[debugComputeMeasures]:Output is null or size is zero or empty" + targetHost;
				putWarningMessageToLogfile(logMessage);

				logMessage = "";
			}
			else
			{
				//comment out this line after debugging
				printOut(strTitle + "Measure from capacity info size : " + capacity_availability.size());
			}

			// Collects the final values in report order; it is filled only after every lookup has
			// finished.
			ArrayList measureList   = new ArrayList();
            // Keys are matched exactly, trailing colon included; a missing key leaves the -5.0
            // default and only prints a notice.
            if(capacity_availability.containsKey("Number of nodes:"))
            {
                // Node counts are stored as read, unlike the capacity values that follow.
                number_of_nodes = (Double) capacity_availability.get("Number of nodes:");
            }
            else printOut(strTitle + "There is no " + "Number of nodes:" + " information");
            
            
            if(capacity_availability.containsKey("Number of nodes with storage role:"))
            {
                nodes_with_storage = (Double) capacity_availability.get("Number of nodes with storage role:");
            }
            else printOut(strTitle + "There is no " + "Number of nodes with storage role:" + " information");
			
            if(capacity_availability.containsKey("Total Raw Capacity:"))
            {
                // Capacity values go through getMBToTBConverter before they are stored; the same
                // holds for every capacity key from both tables.
                total_raw_capacity_TB = getMBToTBConverter((Double) capacity_availability.get("Total Raw Capacity:"));

            }
            else printOut(strTitle + "There is no " + "Total Raw Capacity:" + " information");
            
            if(capacity_availability.containsKey("Used Raw Capacity:"))
            {
                used_raw_capacity_TB = getMBToTBConverter((Double) capacity_availability.get("Used Raw Capacity:"));

            }
            else printOut(strTitle + "There is no " + "Used Raw Capacity:" + " information");

            if(capacity_availability.containsKey("Free Raw Capacity:"))
            {
                free_raw_capacity_TB = getMBToTBConverter((Double) capacity_availability.get("Free Raw Capacity:"));
            }
            else printOut(strTitle + "There is no " + "Free Raw Capacity:" + " information");

            if(capacity_availability.containsKey("System Buffer:"))
            {
                system_buffer_TB = getMBToTBConverter((Double) capacity_availability.get("System Buffer:"));
            }
            else printOut(strTitle + "There is no " + "System Buffer:" + " information");

            if(capacity_availability.containsKey("Regeneration Buffer:"))
            {
                regeneration_buffer_TB = getMBToTBConverter((Double) capacity_availability.get("Regeneration Buffer:"));
            }
            else printOut(strTitle + "There is no " + "Regeneration Buffer:" + " information");
            
            if(capacity_availability.containsKey("Available Capacity:"))
            {
                available_capacity_TB = getMBToTBConverter((Double) capacity_availability.get("Available Capacity:"));
            }
            else printOut(strTitle + "There is no " + "Available Capacity:" + " information");
            
            
            
            if(capacity_availability.containsKey("Total Object Count:"))
            {
                // Object counts are scaled by 1000*1000, so a table value of 2.5 becomes
                // 2,500,000; the used and free counts below follow the same rule.
                total_object_count = (Double) capacity_availability.get("Total Object Count:")*1000*1000;
            }
            else printOut(strTitle + "There is no " + "Total Object Count:" + " information");
            
            if(capacity_availability.containsKey("Used Object Count:"))
            {
                used_object_count = (Double) capacity_availability.get("Used Object Count:")*1000*1000;
            }
            else printOut(strTitle + "There is no " + "Used Object Count:" + " information");
            
            if(capacity_availability.containsKey("Free Object Count:"))
            {
                free_object_count = (Double) capacity_availability.get("Free Object Count:")*1000*1000;
            }
            else printOut(strTitle + "There is no " + "Free Object Count:" + " information");
            
            
            
            // From here on, values come from the second table, capacity_info, not from
            // capacity_availability.
            if(capacity_info.containsKey("System Resources:"))
            {
                system_resources = getMBToTBConverter((Double) capacity_info.get("System Resources:"));
            }
            else printOut(strTitle + "There is no " + "System Resources:" + " information");
            
            if(capacity_info.containsKey("Offline Capacity:"))
            {
                offline_capacity_TB = getMBToTBConverter((Double) capacity_info.get("Offline Capacity:"));
            }
            else printOut(strTitle + "There is no " + "Offline Capacity:" + " information");
            
            
            if(capacity_info.containsKey("Spare Capacity:"))
            {
                spare_capacity_TB = getMBToTBConverter((Double) capacity_info.get("Spare Capacity:"));
            }
            else printOut(strTitle + "There is no " + "Spare Capacity:" + " information");
            
            
            if(capacity_info.containsKey("Used Capacity:"))
            {
                used_capacity_TB = getMBToTBConverter((Double) capacity_info.get("Used Capacity:"));
            }
            else printOut(strTitle + "There is no " + "Used Capacity:" + " information");
            
            
            if(capacity_info.containsKey("Audit & Metadata:"))
            {
                audit_metadata_TB = getMBToTBConverter((Double) capacity_info.get("Audit & Metadata:"));
            }
            else printOut(strTitle + "There is no " + "Audit & Metadata:" + " information");
            
            if(capacity_info.containsKey("Protected User Data:"))
            {
                protected_user_data_TB = getMBToTBConverter((Double) capacity_info.get("Protected User Data:"));            }
            else printOut(strTitle + "There is no " + "Protected User Data:" + " information");
            
            
            // percentage of free raw capacity
            if(total_raw_capacity_TB > 0 )    usedFreeCapacity = roundDouble(free_raw_capacity_TB / total_raw_capacity_TB * 100.0);

            // percentage of free objects
            if(total_object_count > 0)    usedFreeObjectCount = roundDouble(free_object_count / total_object_count * 100.0);
            /***********ADD MEASURES TO  LIST FOR REPORTING***********/

            measureList.add(new Double(number_of_nodes));
            // Position in this list is the only thing that ties a value to its meaning, so
            // inserting or reordering an add shifts every later value.
            measureList.add(new Double(nodes_with_storage));
            measureList.add(new Double(total_raw_capacity_TB));
            measureList.add(new Double(used_raw_capacity_TB));
            measureList.add(new Double(free_raw_capacity_TB));
            // usedFreeCapacity is free raw over total raw, times 100, passed through roundDouble;
            // for example 30 and 120 give 25.0. It stays at -5.0 when the total raw capacity is 0
            // or unknown.
            measureList.add(new Double(usedFreeCapacity));
            measureList.add(new Double(system_buffer_TB));
            measureList.add(new Double(regeneration_buffer_TB));
            measureList.add(new Double(available_capacity_TB));
            measureList.add(new Double(total_object_count));
            measureList.add(new Double(used_object_count));
            measureList.add(new Double(free_object_count));
            // usedFreeObjectCount is free over total object count, times 100, and the shared
            // 1000*1000 scaling cancels out. For example 500,000 free of 2,000,000 gives 25.0; it
            // stays at -5.0 when the total is 0 or unknown.
            measureList.add(new Double(usedFreeObjectCount));
            measureList.add(new Double(system_resources));
            measureList.add(new Double(offline_capacity_TB));
            measureList.add(new Double(spare_capacity_TB));
            measureList.add(new Double(used_capacity_TB));
            measureList.add(new Double(audit_metadata_TB));
            measureList.add(new Double(protected_user_data_TB));
			
			// Reporting happens only here, in one call carrying all nineteen values; in a dry run
			// the list is just printed below.
			if(!dryRun) addNewMeasure(measureList);
			
			//comment out this line after debugging
			printOut(strTitle + "Measure list :" + measureList);
		}
		catch(Exception ex)
		{
			// Errors such as a table value that is not a Double are printed and logged; since the
			// report call comes last, nothing is reported for that run.
			ex.printStackTrace();			
			printOutStackTrace(strTitle + " Exception occured ", ex);
		}
	}
}
