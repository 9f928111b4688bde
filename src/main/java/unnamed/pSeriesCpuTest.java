package unnamed;

import java.util.Hashtable;

/**
 * The pSeries CPU test as VmgTestBase.execute sees it: after each run over the LPARs it is handed
 * the run's process table (lparProcess) to report the totals. The test itself is not in the first
 * commit, so the class stays abstract here.
 */
public abstract class pSeriesCpuTest extends VmgTestBase
{
	public pSeriesCpuTest(String[] args)
	{
		super(args);
	}

	public abstract void getTotalProcess(Hashtable lparProcess);
}
