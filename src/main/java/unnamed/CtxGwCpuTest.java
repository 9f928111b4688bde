package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class monitors the CPU and Memory Statistics of Citrix Gateway Connector 
 */

public class CtxGwCpuTest extends CtxGwTestBase
{
    /** The constructor */
    public CtxGwCpuTest(String args[])
    {
        super(args);

        setMeasureCount(measureCount);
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
            
            ArrayList alist = (ArrayList)cpuHash.get(reportingName);
			
			if (alist != null)
			{
				// At least four values must be present before the list is reported as it is.
				if (alist.size() < 4)
				{
					return;
				}
				// calculate the measures to wrap up processing
                addNewMeasure(alist);
			}
        }
        catch(Exception e)
        {
            System.out.println("[CtxGwCpuTest] Exception occured while calling the computeMeasures method "+e);
            logToErrorFile("ERROR", "CtxGwCpuTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
    
}
