package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports one connectivity measure per node from the network status table.
 */
public class EMCCtraNwStTest extends EMCCenteraBase
{
	private String logMessage = "";

	public EMCCtraNwStTest(String[] args)
	{
		// calling base class constructor
		super(args);
	}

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

		EMCCtraNwStTest emc_object = new EMCCtraNwStTest(args);
        Hashtable argHash = new Hashtable();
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


    public void debugComputeMeasures(Hashtable argHash, boolean dryRun)
	{
		String strTitle = "[debugComputeMeasures]:";
        
        
        /****************************************************************************************************************************************************************/
        /*CALCULATING MEASURES*/

        double node_connectivity_status                   =     -5.0;
       
        
		try
		{
            
            /***********CALCULATE MEASURES***********/
			// network status info, keyed by node
            Hashtable network_status = getShowNetworkDetails();
            
            //comment out this line after debugging
			printOut(strTitle + "Measure from Network status info : " + network_status);

			// check for empty / null
			if(network_status == null || network_status.isEmpty() || network_status.size() == 0)
			{
				logMessage = "[debugComputeMeasures]:Output is null or size is zero or empty" + targetHost + ",So returning";
				putWarningMessageToLogfile(logMessage);

				logMessage = "";
				// An empty or null table returns early, so no measure is added at all.
				return;
			}
            
			//comment out this line after debugging
			printOut(strTitle + "Measure from Network status info size : " + network_status.size());

			// Never used; each node gets its own list.
			ArrayList measureList   = new ArrayList();
            
            Enumeration enumm = network_status.keys();
            
            
            if(enumm != null && enumm.hasMoreElements())
            {
                while(enumm != null && enumm.hasMoreElements())
                {
                    String keyy = ""+enumm.nextElement();
                    
                    // The value must be a Double; a null value throws NullPointerException on
                    // unboxing and stops all remaining nodes.
                    double connectivityStatus   =   (Double) network_status.get(keyy);
                
                    ArrayList ddList = new ArrayList();
                    
                    /***********ADD MEASURES TO  LIST FOR REPORTING***********/
                    
                    ddList.add(new Double(connectivityStatus));
                    
                    
                    // One single-value row per node, named by the table key.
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

		}
		catch(Exception ex)
		{
			ex.printStackTrace();			
			printOutStackTrace(strTitle + " Exception occured ", ex);
		}
	}
}
