package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Turns a guest's uptime (seconds) into the three measures of VmgUptimeTest, by the rules of the
 * agent's own UptimeTest: whether the guest was rebooted since the last run (1 or 0), the uptime
 * during the last measure period (seconds) and the total uptime (minutes). The uptime of the last
 * run is kept per VM name in the test's htprevuptimevalue.
 */
public class VmgUptimeTestHelper
{
	private static final double MINUTES = 60.0d;
	private VmgUptimeTest test;

	public VmgUptimeTestHelper(VmgUptimeTest test)
	{
		this.test = test;
	}

	/**
	 * The guest agent's answer: the uptime in seconds is the first number of its output.
	 */
	public void parseWindowsOutput(ArrayList output, Hashtable details)
	{
		report((VmGuest) details.get("vmg"), firstNumber(output));
	}

	/**
	 * /proc/uptime: the uptime in seconds is its first number.
	 */
	public void parseLinuxOutput(ArrayList output, Hashtable details)
	{
		report((VmGuest) details.get("vmg"), firstNumber(output));
	}

	static double firstNumber(ArrayList output)
	{
		for (int i = 0; output != null && i < output.size(); i++)
		{
			StringTokenizer st = new StringTokenizer(String.valueOf(output.get(i)));
			while (st.hasMoreTokens())
			{
				try
				{
					return Double.parseDouble(st.nextToken());
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		return -1;
	}

	private void report(VmGuest vmg, double uptime)
	{
		if (vmg == null || uptime < 0)
			return;
		String vmName = vmg.getVmName().trim();
		// isUptime is the TimeOutForVmgUptime setting in seconds; -1 when it is not set.
		long timeout = test.isUptime;
		ArrayList measures = new ArrayList();
		String prevStr = (String) test.htprevuptimevalue.get(vmName);
		double prev = -1;
		try
		{
			if (prevStr != null)
				prev = Double.parseDouble(prevStr);
		}
		catch (NumberFormatException e)
		{
		}
		if (prev > 0)
		{
			if (uptime < prev && (timeout == -1 || uptime <= timeout))
			{
				measures.add(new Double(1.0));
				measures.add(new Double(uptime));
			}
			else
			{
				measures.add(new Double(0.0));
				measures.add(new Double(uptime < prev ? uptime : uptime - prev));
			}
		}
		else
		{
			// No earlier uptime: the guest counts as just rebooted when its uptime is shorter than
			// the measure period (or within the timeout when one is set).
			long periodSecs = test.measurePeriod / 1000;
			if ((uptime > 0 && uptime < EgMainAgent.UPTIME_FACTOR * periodSecs && timeout == -1) || uptime <= timeout)
			{
				measures.add(new Double(1.0));
				measures.add(new Double(uptime));
			}
			else
			{
				measures.add(new Double(0.0));
				measures.add(new Double(-5.0));
			}
		}
		measures.add(new Double(uptime / MINUTES));
		test.htprevuptimevalue.put(vmName, String.valueOf(uptime));
		test.addNewMeasure(test.getDescriptorToReport(vmg), measures);
	}
}
