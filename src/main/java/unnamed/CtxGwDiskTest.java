/*
 * Reports one set of disk measures per volume. It reads the per-volume table held under this
 * reportingName after collectMetrics has run, and each volume name becomes the descriptor for its
 * list.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  This class monitors the Disk Statistics of Citrix Gateway Connector
 */

public class CtxGwDiskTest extends CtxGwTestBase
{
    /** The constructor */
    public CtxGwDiskTest(String args[])
    {
        super(args);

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
            
            Hashtable diskHT = (Hashtable)diskHash.get(reportingName);
            
            // A missing or empty table ends the run with no measures.
            if (diskHT == null || diskHT.size() == 0)
            {
                return;
            }
            
            // get the disk volume names
            Enumeration e0 = diskHT.keys();
            while (e0.hasMoreElements())
            {
                String strN = (String)e0.nextElement();
                // Blank keys are skipped so that no measure is reported under an empty descriptor.
                if (strN == null || strN.trim().length() == 0)
                {
                    continue;
                }
				
                ArrayList alist = (ArrayList)diskHT.get(strN);
				if (alist != null)
				{
					// A list with fewer than four values is skipped for that volume only; the
					// other volumes are still reported.
					if (alist.size() >= 4)
					{
						addNewMeasure(strN, alist);
					}
				}
            }   
        }
        catch(Exception e)
        {
            System.out.println("[CtxGwDiskTest] Exception occured while calling the computeMeasures method "+e);
            logToErrorFile("ERROR", "CtxGwDiskTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
    
}
