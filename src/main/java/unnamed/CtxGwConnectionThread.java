package unnamed;

import com.eg.EgInstallInfo;
/**
 * Runnable object used to get the performance metrics of the CGWC in
 * a separate thread.
 *
 */
public class CtxGwConnectionThread extends Thread
{

	/** completed status for the thread */
	public boolean done = false;


	/** base reference object */
	private Object baseReference = null;


	/** The constructor */
	public CtxGwConnectionThread(Object reference)
	{
		baseReference = reference;
		start();
	}


	/**
 	 * This method performs the operation of this thread.
 	 * It collects the performance metrics from the Citrix Gateway Connector.
     */
    public void run()
    {
		try
		{
			if (baseReference instanceof CtxGwTestBase)
			{
				CtxGwTestBase baseObj = (CtxGwTestBase)baseReference;
				
				// collect the performance metrics
				baseObj.setPerformanceMetrics(baseObj);
			}
			
			// set the completed status
			done = true;
		}
		catch(Exception e)
		{
			Exception ex1 = e;
			EgInstallInfo.getStackTraceAsString(ex1);
			
			System.out.println("[CtxGwConnectionThread] Exception occured while collect the performance metrics of Citrix Cloud Gateway Connector "+e);
			e.printStackTrace();
		}
	}
}
