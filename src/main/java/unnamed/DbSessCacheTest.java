/*
 * Reads per-session access counters from the cachestatistics table through the base class query
 * helper and reports one measure: the overall cache hit percentage, total successful accesses over
 * total accesses times 100. parseHitOutput also fills ddCacheResults with one entry per session:
 * session id, access count, successful count and that session's own hit percentage. Missing data
 * and failures are reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DbSessCacheTest extends DbBaseTest
{
	/*
	 * The Header names of the session cache
	 */
	private static String sessionId			= "SESSIONID";
	/**
	 * Row keys from getOutput are the column names as the driver reports them, and Hashtable
	 * lookups are case-sensitive, so these upper-case names must match them exactly.
	 */
	private static String cacheAccess		= "ACCESSCOUNT";
	private static String successAccess		= "SUCCESSFULACCESSCOUNT";

	double prevAccess 		= -5;
	double prevSuccessAccess 	= -5;

	ArrayList ddCacheResults = null;

	/**
	 * @param args test parameters, passed on to the base class
	 */

	public DbSessCacheTest(String[] args)
	{
		super(args);
		setMeasureCount(1);
	}

	public void freeTest()
	{
		ddCacheResults = new ArrayList();
	}

	// For testing from command line
	public static void main(String[] args)
	{
		DbSessCacheTest dbst = new DbSessCacheTest(args);
		// Passing false keeps addNewMeasure from being called, so a command-line run only prints
		// its results.
		dbst.debugComputeMeasures(false);
	}

	public void computeMeasures(Hashtable optionValueMap)
	{
		// true means the result is handed to addNewMeasure.
		debugComputeMeasures(true);
	}


	public void debugComputeMeasures(boolean isFromDirector)
	{
		ArrayList alhit = new ArrayList();

		try
		{
		ArrayList cacheHit = getOutput("select sessionid, accesscount, successfulaccesscount from cachestatistics");
		printOut("computeMeasures method, cacheHit:" + cacheHit);

		// getOutput returns null when the connection fails and an empty list when the table has no
		// rows; both become -5.
		if(cacheHit == null || cacheHit.size() == 0)
		{
		alhit.add(new Double(-5));
		printOut("computeMeasures method, cacheHit data is null, so send -5 values.");
		if (isFromDirector) {
			addNewMeasure(alhit);
		}
		return;
		}

		ArrayList alHit = parseHitOutput(cacheHit);

		printOut("computeMeasures method, alHit:" + alHit);

		alhit = new ArrayList();
		// parseHitOutput returns null when any row is empty.
		if( alHit == null || alHit.size() == 0)
		{
			alhit.add(new Double(-5));
			printOut("computeMeasures method, alHit data is null, so send -5 values.");
		}
		else
		{
			alhit.add((Double)alHit.get(0));
		}


		printOut("computeMeasures method, alhit measure list:" + alHit);
		if (isFromDirector) {
			addNewMeasure(alhit);
		}
		}
		catch(Exception e)
		{
			printOut("computeMeasures method,Exception:" + e.getStackTrace());
			logToErrorFile("ERROR", entity + " : " + reportingName, ("Exception:" + e.getStackTrace()));
			alhit.add(new Double(-5));

			if (isFromDirector) {
				addNewMeasure(alhit);
			}
		}
	}

	/**
	 * Example: rows with access/success counts of 100/80 and 50/45 give totals 150 and 125 and an
	 * output of 83.33, while the per-session entries carry 80.0 and 90.0. A count stored as NA, or
	 * a missing column, makes Double.valueOf throw, and the caller turns that into -5.
	 */
	private ArrayList parseHitOutput(ArrayList al)
	{
		double hitValue = -5;

		double tSession = 0;

		double tCacheAccess = 0;
		double tCacheAccess1 = 0;

		double tSuccessAccess = 0;
		double tSuccessAccess1 = 0;

		double hit = 0;

		ArrayList output = null;

		/*
		 * It is important that we assign a new list for ddCacheResults. If
		 * we do not then we have no way to differentiate between previous
		 * values and the current values.
		 */
		ddCacheResults = new ArrayList();

		if(al != null && al.size() > 0)
		{
		Hashtable ht = new Hashtable();
		output = new ArrayList();

		for(int jj = 0; jj < al.size(); jj++)
		{
			ht = (Hashtable)al.get(jj);

			/*
			 * An empty row means no usable cache statistics were returned.
			 * */
			if( ht == null || ht.size() <= 0)
			{
			return null;
			}

			ArrayList alCache = new ArrayList();
			String sessMsg = (String)ht.get(sessionId);
			// Rows without a session id are skipped and add nothing to the totals.
			if (sessMsg != null) {
				alCache.add(sessMsg);
				String cacheAccessValue = (String)ht.get(cacheAccess);

				tCacheAccess1 = Double.valueOf(cacheAccessValue).doubleValue();
				// Only positive counts enter the totals; the per-session entry still records the
				// raw value.
				if(tCacheAccess1 > 0) tCacheAccess = tCacheAccess + tCacheAccess1;
				alCache.add(new Double(tCacheAccess1));

				String successAccessValue = (String)ht.get(successAccess);
				tSuccessAccess1 = Double.valueOf(successAccessValue).doubleValue();
				if(tSuccessAccess1 > 0) tSuccessAccess = tSuccessAccess + tSuccessAccess1;
				alCache.add(new Double(tSuccessAccess1));
				if(tCacheAccess1 > 0)hitValue = ((double)tSuccessAccess1 / tCacheAccess1) * 100;
				else hitValue = 0;

				alCache.add(new Double(hitValue));
				ddCacheResults.add(alCache);
			}

		}

		// Zero total accesses yield a hit value of 0 instead of a division by zero.
		if(tCacheAccess > 0) hit = ((double)tSuccessAccess / tCacheAccess) * 100;
		else hit = 0;
		output.add(new Double(hit));
		printOut("parseHitOutput method, output:" + output);
		printOut("parseHitOutput method, cacheresults:" + ddCacheResults);
		return output;
		}
		else return null;

	}

	private double getValue (String s) {

		if (s == null) {
			return -5.0;
		}

		double d = 0.0;

		try {
			d = Double.parseDouble(s);
		} catch (NumberFormatException e) {
			printOut("Passing -5. getValue() NumberFormatException for " + s + " : " + e);
			d = -5.0;
		}

		return d;

	}
}
