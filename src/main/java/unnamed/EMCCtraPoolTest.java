/*
 * Reports one measure list per pool, taken directly from a table of pool key to ArrayList returned
 * by getShowPoolCapacityDetails. Nothing is computed here, so the list contents and their order
 * come entirely from that table. main applies the same password handling and runs a dry run that
 * only prints, while computeMeasures runs with reporting on.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCCtraPoolTest extends EMCCenteraBase
{
	private String logMessage = "";

	public EMCCtraPoolTest(String[] args)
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

		EMCCtraPoolTest emc_object = new EMCCtraPoolTest(args);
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


    /**
     * Empty or missing pool data logs a warning and returns before any report. Otherwise each key
     * is handled in Hashtable enumeration order, which follows no defined sort.
     */
    public void debugComputeMeasures(Hashtable argHash, boolean dryRun)
	{
		String strTitle = "[debugComputeMeasures]:";
        
        
        /****************************************************************************************************************************************************************/
        /*CALCULATING MEASURES*/
        
        double pool_measure              =     -5.0;
        
		try
		{
            
            /***********CALCULATE MEASURES***********/
			// pool capacity info, keyed by pool
            Hashtable pool_details = getShowPoolCapacityDetails();
            
            //comment out this line after debugging
			printOut(strTitle + "Measure from Pools info : " + pool_details);
            
			// check for empty / null
			if(pool_details == null || pool_details.isEmpty() || pool_details.size() == 0)
			{
				logMessage = "[debugComputeMeasures]:Output is null or size is zero or empty" + targetHost + ",So returning";
				putWarningMessageToLogfile(logMessage);
                
				logMessage = "";
				return;
			}
            
			//comment out this line after debugging
			printOut(strTitle + "Measure from Pools info size : " + pool_details.size());
            
			ArrayList measureList   = new ArrayList();
            
            Enumeration enumm = pool_details.keys();
            
            if(enumm != null && enumm.hasMoreElements())
            {
                while(enumm != null && enumm.hasMoreElements())
                {
                    String keyy = ""+enumm.nextElement();
                    
                    ArrayList poolList = new ArrayList();
                    
                    // The stored ArrayList is passed to addNewMeasure as is, under the pool key. A
                    // value that is not an ArrayList raises a cast error that ends the loop, so
                    // later pools are not reported.
                    poolList = (ArrayList)pool_details.get(keyy);
                    
                    if(!dryRun) addNewMeasure(keyy,poolList);
                    
                        //comment out this line after debugging
                    printOut(strTitle + "Node  :"+keyy +" , Measure list :" + poolList);
                    
                    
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
			// After an error, pools already handled in the loop keep their reports; the remaining
			// pools get none.
			ex.printStackTrace();			
			printOutStackTrace(strTitle + " Exception occured ", ex);
		}
	}
}
