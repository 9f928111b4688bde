/*
 * Reports per-node status and capacity from a table that maps node names to per-node detail
 * tables, sending one six-value list per node. The status text maps to 100, 0 or -5, capacities
 * pass through getMBToTBConverter, and a hardware-failure key sets a flag to 100. That key also
 * stores the failure text in nodeDDHashtable under the node name. The table stays on the object
 * until freeTest replaces it, and EMCCtraNodeTest_DD reads it by node name to show the failure
 * details. main runs a printing dry run, and computeMeasures runs with reporting on.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCCtraNodeTest extends EMCCenteraBase
{
	private String logMessage = "";
    
    /**
     * Node name mapped to a one-element list of failure text; read directly by EMCCtraNodeTest_DD
     * after a run.
     */
    public Hashtable nodeDDHashtable = new Hashtable();
    
	public EMCCtraNodeTest(String[] args)
	{
		// calling base class constructor
		super(args);
	}

	/**
	 * Same password handling as the capacity test's entry point, followed by a dry run that prints
	 * without reporting.
	 */
	public static void main(String[] args)
	{
		// checking for the password in the input arguments
		int argLength = args.length;
		String strTmp = "-password";
		String decrypt = "";

		for(int i = 0;i < argLength;i++){
			// check for password
			if(args[i].equalsIgnoreCase(strTmp)){
				// get the decrypted password
				decrypt = EgCrypt.decrypt(args[i+1]);
				// check for delimiter
				if(decrypt.indexOf("~EG~") != -1){
					decrypt = decrypt.substring(0,decrypt.indexOf("~EG~"));
				}
				//update original password
				args[i+1] = decrypt.trim();
				break;
			}
		}

		EMCCtraNodeTest emc_object = new EMCCtraNodeTest(args);
        Hashtable argHash = new Hashtable();
        emc_object.debugComputeMeasures(argHash,true);
	}

    /**
     * Drops every recorded failure text by replacing the table; until this is called, entries from
     * earlier runs remain.
     */
    public void freeTest()
    {
        nodeDDHashtable = new Hashtable();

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
     * Returns early with a warning when the node table is null or empty. Otherwise it builds and
     * optionally reports one list per node, in Hashtable enumeration order, which follows no
     * defined sort.
     */
    public void debugComputeMeasures(Hashtable argHash, boolean dryRun)
	{
		String strTitle = "[debugComputeMeasures]:";
        
        
        /****************************************************************************************************************************************************************/
        /*CALCULATING MEASURES*/

        double status    =     -5.0;
        // These values live outside the loop, so a node lacking a key reports whatever the
        // previous node set. For the first node they report the starting -5.0, or 0 for
        // hardware_failure.
        double total_capacity_TB                   =     -5.0;
        double free_capacity_TB                  =     -5.0;
        double faulted_capacity_TB                =     -5.0;
        double total_number_of_objects_stored             =     -5.0;
        double hardware_failure             =     0;
        
        String any_hw_failures_exceptions               =     "-";
        
        
		try
		{
            
            /***********CALCULATE MEASURES***********/
			// details of all nodes, keyed by node name
            Hashtable node_capacity = getShowNodeDetailAllDetails();
			
			//comment out this line after debugging
			printOut(strTitle + "Measure from Node capacity info : " + node_capacity);

			// check for empty / null
			if(node_capacity == null || node_capacity.isEmpty() || node_capacity.size() == 0)
			{
				logMessage = "[debugComputeMeasures]:Output is null or size is zero or empty" + targetHost + ",So returning";
				putWarningMessageToLogfile(logMessage);

				logMessage = "";
				return;
			}
            
			//comment out this line after debugging
			printOut(strTitle + "Measure from node capacity info size : " + node_capacity.size());

			ArrayList measureList   = new ArrayList();
            
            Enumeration enumm = node_capacity.keys();
            
            
            if(enumm != null && enumm.hasMoreElements())
            {
                while(enumm != null && enumm.hasMoreElements())
                {
                    // The key is turned into text and used both to look up the node's details and
                    // as the report key.
                    String keyy = ""+enumm.nextElement();
                    
                    Hashtable node_quotas = (Hashtable)node_capacity.get(keyy);
                    // A node whose detail table is null or empty is skipped with a warning and
                    // gets no report.
                    if(isHashtableNull(node_quotas))
                    {
                        logMessage = "[debugComputeMeasures]: " + "Node name :" + keyy + ",  Measure data hashtable value is null or empty ,so continue" ;
                        putWarningMessageToLogfile(logMessage);
                        logMessage = "";
                        continue;
                    }
                    if(node_quotas.containsKey("Status:"))
                    {
                        String stat = ""+(node_quotas.get("Status:"));
                        if(!isStringNull(stat)){
                            // Status text maps without regard to case: "on" gives 100, "off" gives
                            // 0, anything else -5. Text that isStringNull rejects leaves the
                            // previous value.
                            if(stat.equalsIgnoreCase("on")) status = 100.0;
                            else if(stat.equalsIgnoreCase("off")) status = 0.0;
                            else status = -5.0;
                        }
                    }
                    else printOut(strTitle + "There is no " + "Status:" + " information");

                    if(node_quotas.containsKey("Total Capacity:"))
                    {
                        total_capacity_TB = getMBToTBConverter((Double) node_quotas.get("Total Capacity:"));
                    }
                    else printOut(strTitle + "There is no " + "Total Capacity:" + " information");
                
                    if(node_quotas.containsKey("Free Capacity:"))
                    {
                        free_capacity_TB = getMBToTBConverter((Double) node_quotas.get("Free Capacity:"));
                    }
                    else printOut(strTitle + "There is no " + "Free Capacity:" + " information");
                    
                    if(node_quotas.containsKey("Faulted Capacity:"))
                    {
                        faulted_capacity_TB = getMBToTBConverter((Double) node_quotas.get("Faulted Capacity:"));
                    }
                    else printOut(strTitle + "There is no " + "Faulted Capacity:" + " information");
                    
                    if(node_quotas.containsKey("Total number of objects stored:"))
                    {
                        total_number_of_objects_stored = (Double) node_quotas.get("Total number of objects stored:");
                    }
                    else printOut(strTitle + "There is no " + "Total number of objects stored:" + " information");
                    
                    if(node_quotas.containsKey("Hardware Failures/Exceptions:"))
                    {
                        
                        // The failure flag is set by the key's presence alone; the failure text
                        // itself is kept separately for the detail view.
                        hardware_failure = 100.0;
                        
                        String dd = (String)node_quotas.get("Hardware Failures/Exceptions:");
                        
                        ArrayList ddddList = new ArrayList();
                        ddddList.add(dd);
                        
                        // Stores the text as a one-element list, replacing any earlier entry for
                        // the same node.
                        nodeDDHashtable.put(keyy,ddddList);
                    }
                    else if(node_quotas.containsKey("Node is operating okay")) hardware_failure = 0;
                    
                    ArrayList ddList = new ArrayList();
                    
                    /***********ADD MEASURES TO  LIST FOR REPORTING***********/
                    
                    ddList.add(new Double(status));
                    ddList.add(new Double(total_capacity_TB));
                    ddList.add(new Double(free_capacity_TB));
                    ddList.add(new Double(faulted_capacity_TB));
                    ddList.add(new Double(total_number_of_objects_stored));
                    ddList.add(new Double(hardware_failure));
                    
                    // One report per node, keyed by node name, with values in the order status,
                    // total, free, faulted, objects stored, failure flag.
                    if(!dryRun) addNewMeasure(keyy,ddList);
                    
                    //comment out this line after debugging
                    printOut(strTitle + "Node  :"+keyy +" , Measure list :" + ddList);
                    
                    
                }
            }
            else
            {
                logMessage = strTitle+ " No data while iterate";
                printOut(logMessage);
                logMessage = "";
            }
            
            //comment out this line after debugging
            logMessage = strTitle+" Node error hashtable :"+nodeDDHashtable;
            printOut(logMessage);
            logMessage = "";
            
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();			
			printOutStackTrace(strTitle + " Exception occured ", ex);
		}
	}
}
