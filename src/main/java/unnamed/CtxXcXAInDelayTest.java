/*
 * Samples the per-session user input delay counter for its Average and Max instances and reports
 * both as one measure. The counter is read locally through EgJNIUtil, or from targetHost over
 * perfmon when agentless. computeMeasures reads twice a few seconds apart and keeps only the
 * second result. It then calls stopTest, so the EgJNIUtil handle is released and created again on
 * every run. A reading below zero is skipped, which leaves -5 in that slot.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAInDelayTest extends GenericTest 
{
	private static final String object		= "User Input Delay per Session";
	private static final String[] counters	= {"Max Input Delay"};
	/**
	 * Order matters: computeMeasures reads row i of the returned matrix as instances[i], then
	 * picks the output slot by the instance text.
	 */
	private static final String[] instances	= {"Average", "Max"};
	
	private EgJNIUtil egPerfUtil = null;
	
	public CtxXcXAInDelayTest(String[] args)
	{
		super(args);
		
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable queuemgrs)
	{
		try
		{
			double[][] values = null;

			if (!meAgentless)
			{

				if (egPerfUtil == null)
				{
					egPerfUtil = new EgJNIUtil();
				}

				values = egPerfUtil.getCounterValue(object, instances, counters);

				// wait 5 secs and get value - to force JNI to compute second sample
				try { Thread.sleep(5000); } catch(Exception e) {}

				values = egPerfUtil.getCounterValue(object, instances, counters);

				stopTest();

			}
			else
			{

				checkNbt();

				// Without a NetBIOS name nothing is sampled and no measure is added this run.
				if (nbtName == null)
				{
					System.out.println("[" + entity + "] Failed to get NbtName for " + targetHost);
					stopTest();
					return;
				}

				if (egPerfUtil == null)
				{	
					EgJNIUtil.isHostAvailable(nbtName);
					
					egPerfUtil = new EgJNIUtil();
				}

				// Same two-read pattern as the local branch but with a 2 second gap; the handle is
				// created only after the host check on the NetBIOS name.
				values = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");

				// wait 2 secs and get the counter value
				try { Thread.sleep(2000); } catch(Exception e) {}

				values = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");

				stopTest();

			}

			if (values == null || values.length == 0)
			{
				return;
			}

			double maxvalue = -5D;
			double avgvalue = -5D;

			int insLen = instances.length;

			for (int i = 0; i < insLen; i++)
			{
				String instance = instances[i];

				if (instance == null || instance.trim().length() == 0)
				{
					continue;
				}

				// Relies on one row per instance, in the same order as instances, with the single
				// counter in column 0.
				double value = values[i][0];

				if (value < 0)
				{
					continue;
				}
				// Convert from milliseconds to seconds 
				if (value > 0) 
				{
					// A zero reading passes through unchanged; a reading of 250 becomes 0.25.
					value = value/1000;
				}
				if (instance.indexOf("Average") > -1)
				{
					avgvalue = value;
				}
				else if (instance.indexOf("Max") > -1)
				{
					maxvalue = value;
				}

			}

			ArrayList listOfVals = new ArrayList();

			listOfVals.add(new Double(maxvalue)); // index: 0
			listOfVals.add(new Double(avgvalue)); // index: 1

			addNewMeasure(listOfVals);
		}
		catch(Exception e)
		{
			String stkmsg = EgInstallInfo.getStackTraceAsString(e);
			// Any exception, including a short values matrix, ends the run without a measure and
			// is logged with its stack trace.
			logToErrorFile("ERROR", entity, stkmsg);
		}
	}

	@Override
	public void stopTest()
	{
		if (egPerfUtil != null)
		{
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

}
