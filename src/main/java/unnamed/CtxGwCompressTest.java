package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 *  This class monitors the Compression Statistics of Citrix Gateway Connector
 */
public class CtxGwCompressTest extends CtxGwTestBase
{

    /** The constructor */
    public CtxGwCompressTest(String args[])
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

			ArrayList alist = (ArrayList)compressionHash.get(reportingName);

			if (alist != null)
			{
				// At least two values must be present before the list is reported as it is.
				if (alist.size() < 2)
				{
					return;
				}

				// calculate the measures to wrap up processing
				addNewMeasure(alist);
			}
		}
		catch(Exception e)
		{
			System.out.println("[CtxGwCompressTest] Exception occured while calling the computeMeasures method "+e);
			logToErrorFile("ERROR", "CtxGwCompressTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
    }

}
