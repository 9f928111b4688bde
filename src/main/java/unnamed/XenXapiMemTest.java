/*
 * Reports four xapi memory figures for a host. computeMeasures first calls collectMetrics, then
 * reads the hash that measureListTable holds under reportingName + ":HostXAPI". It converts each
 * KiB value to MB and passes the four values, in a fixed order, to addNewMeasure. parseDoubleValue
 * turns missing values into -5, and checkValue turns out-of-range ones into -5. An exception is
 * printed and logged, and no measure is added.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class XenXapiMemTest extends XenGuestTestBase
{
	public XenXapiMemTest( String[] args)
	{
		super(args);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable allValsHash)
	{
		try
		{
			boolean areVMsFeatched = collectMetrics();
			if (!areVMsFeatched)
			{
				System.out.println("[XenXapiMemTest] Data is not collected, so return!");
				return;
			}

			Hashtable<String, Double> tmpHash = (Hashtable)measureListTable.get(reportingName + ":HostXAPI");
			if (tmpHash == null || tmpHash.size() == 0)
			{
				// Hash table is null or empty
				return;
			}

			double VmsHost_xapi_memory_usage_kib = parseDoubleValue((Double)tmpHash.get("xapi_memory_usage_kib"));
			double VmsHost_xapi_free_memory_kib = parseDoubleValue((Double)tmpHash.get("xapi_free_memory_kib"));
			double VmsHost_xapi_live_memory_kib = parseDoubleValue((Double)tmpHash.get("xapi_live_memory_kib"));
			double VmsHost_memory_allocation_kib = parseDoubleValue((Double)tmpHash.get("xapi_allocation_kib"));

			// The positive check keeps the -5 marker from being divided; 2048 KiB becomes 2 MB,
			// while -5 and 0 pass through unchanged.
			if(VmsHost_xapi_memory_usage_kib > 0) VmsHost_xapi_memory_usage_kib = VmsHost_xapi_memory_usage_kib/1024; // Convert the value to MB
			if(VmsHost_xapi_free_memory_kib > 0) VmsHost_xapi_free_memory_kib = VmsHost_xapi_free_memory_kib/1024; // Convert the value to MB
			if(VmsHost_xapi_live_memory_kib > 0) VmsHost_xapi_live_memory_kib = VmsHost_xapi_live_memory_kib/1024; // Convert the value to MB
			if(VmsHost_memory_allocation_kib > 0) VmsHost_memory_allocation_kib = VmsHost_memory_allocation_kib/1024; // Convert the value to MB

			// Add the values to the measures list
			ArrayList newMeasure = new ArrayList();
			// The order of these adds fixes the measure order: usage, free, live, allocation.
			newMeasure.add(new Double(checkValue(VmsHost_xapi_memory_usage_kib)));
			newMeasure.add(new Double(checkValue(VmsHost_xapi_free_memory_kib)));
			newMeasure.add(new Double(checkValue(VmsHost_xapi_live_memory_kib)));
			newMeasure.add(new Double(checkValue(VmsHost_memory_allocation_kib)));

			this.addNewMeasure(newMeasure);
		}
		catch (Exception e)
		{
			System.out.println("[XenXapiMemTest] Exception occured while calling the computeMeasures method "+e);
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
			e.printStackTrace();
		}
	}


	/**
	 * Negative values, or values above 999999999999999, become -5; zero and anything in range pass
	 * through unchanged.
	 */
	private double checkValue(double tmpVal)
	{
		double val = tmpVal;
		if (val < 0 || val > 999999999999999D)
		{
			val = -5;
		}
		return val;
	}

	/**
	 * A null value gives -5; otherwise the boxed value is unboxed and returned.
	 */
	private double parseDoubleValue(Double val)
	{
		double valToReturn = -5.0;
		if(val==null)
			return valToReturn;
		
		try {
			valToReturn = (double)val;
		} catch(Exception e){
		}
		
		return valToReturn;
	}

}
