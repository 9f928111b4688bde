/*
 * Converts the high-availability state string and master state string held for this reportingName
 * into numeric codes. It reports them together with a third measure that flags whether the master
 * state changed since the previous run. The last master code is kept in previousMasterState across
 * calls, and -5 marks a value that could not be coded or compared.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 *  This class monitors the HA Statistics of Citrix Gateway Connector
 */



public class CtxGwHATest extends CtxGwTestBase
{
    /**
     * Master code from the last run, or -5 when there is none to compare against.
     */
    private double previousMasterState;


    /** The constructor */
    public CtxGwHATest(String args[])
    {
        super(args);
        previousMasterState = -5d;
        
        setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
    }
    
    
    /**
    * Computes the measures for this test.
    *
    * @param results    performance test results
    */
    public void computeMeasures(Hashtable results)
    {
        try
        {
            collectMetrics();
            ArrayList alist = (ArrayList)haHash.get(reportingName);
			
            // When data is missing, the remembered master state is cleared, so the next run with
            // data reports its change as -5 instead of comparing against an older state.
            if (alist == null || alist.size() < 2)
            {
				previousMasterState = -5d;
                return;
            }
            
            String staStr = (String)alist.get(0);
            String masterStaStr = (String)alist.get(1);

            double staD = -5d;
            double masterStaD = -5d;
            double masterChangeD = -5d;
            
            // parse the masterState
            if (masterStaStr != null)
            {
                // Matching ignores case; a string outside the five listed keeps -5, and so does a
                // null value.
                if (masterStaStr.equalsIgnoreCase("PRIMARY"))
                {
                    masterStaD = 0;
                }
                else if (masterStaStr.equalsIgnoreCase("SECONDARY"))
                {
                    masterStaD = 1;                     
                }			
                else if (masterStaStr.equalsIgnoreCase("STAYSECONDARY"))
                {
                    masterStaD = 2;                    
                }
                else if (masterStaStr.equalsIgnoreCase("CLAIMING"))
                {
                    masterStaD = 3;                    
                }
                else if (masterStaStr.equalsIgnoreCase("FORCE CHANGE"))
                {
                    masterStaD = 4;                     
                }
            }
            
            // compute the masterChange
            if (timeSinceLastTest < 0 || previousMasterState < 0)
            {
                // The change is unknown on a run with a negative timeSinceLastTest or with no
                // earlier code, as on the first run after construction.
                masterChangeD = -5d;
            }
            else if (masterStaD == previousMasterState)
            {
                // The same code as last run gives 0; for example, PRIMARY (0) followed by
                // SECONDARY (1) reaches the branch below and gives 1.
                masterChangeD = 0d;
            }
            else
            {
                masterChangeD = 1d;
            }
            // Stored even when it is -5, so an unrecognised master string also makes the next
            // run's change -5.
            previousMasterState = masterStaD;
            
            // parse the state
            if (staStr != null)
            {
                // State strings map to codes 0 to 7 in the order tested; any other string, or
                // null, leaves -5.
                if (staStr.equalsIgnoreCase("UP"))
                {
                    staD = 0;
                }
                else if (staStr.equalsIgnoreCase("INIT"))
                {
                    staD = 1;                    
                }
                else if (staStr.equalsIgnoreCase("DISABLED"))
                {
                    staD = 2;                    
                }                
                else if (staStr.equalsIgnoreCase("PARTIALFAIL"))
                {
                    staD = 3;                    
                }
                else if (staStr.equalsIgnoreCase("COMPLETEFAIL"))
                {
                    staD = 4;                     
                }
                else if (staStr.equalsIgnoreCase("DUMB"))
                {
                    staD = 5;                    
                }
                else if (staStr.equalsIgnoreCase("PARTIALFAILSSL"))
                {
                    staD = 6;                     
                }
                else if (staStr.equalsIgnoreCase("ROUTEMONITORFAIL"))
                {
                    staD = 7;                    
                }									
            }
            
            // add the computed values to a ArrayList
            ArrayList tmpList = new ArrayList();
            // Reported order is state, then master state, then master change.
            tmpList.add(new Double(staD));
            tmpList.add(new Double(masterStaD));
            tmpList.add(new Double(masterChangeD));
            
            // calculate the measures to wrap up processing
            addNewMeasure(tmpList);
            
        }
        catch(Exception e)
        {
            System.out.println("[CtxGwHATest] Exception occured while calling the computeMeasures method "+e);
            logToErrorFile("ERROR", "CtxGwHATest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
    
 }
