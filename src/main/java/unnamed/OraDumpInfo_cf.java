package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Monitors the dump-related settings of an instance and reports them as a single row of six
 * values.
 */
public class OraDumpInfo_cf extends OraServerBase
{

	/**
	 * Must match the number of values added to the measure list in computeMeasures.
	 */
	private int measureCount = 6;

	public OraDumpInfo_cf(String paramArgs[]) {
		super(paramArgs);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
		// On cloud the instance name is not set here.
		if (!isOracleOnCloud)
			setSid(strOraSid); // sets the instance name
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void computeMeasures(Hashtable eginargs)
	{
		ArrayList measurelist = null;
		
		// Checking here if config error or not
		if (! computeValues())
		{
			configError = true;
			return;
		}
		
		// Checking if the hashtable is empty or not
		if (datacoll.isEmpty())
		{
			
		}
		else
		{
			// The hashtable is filled up; there is only one row in the output
			measurelist = new ArrayList();
			
			// The order of these six entries is the order the measures are reported in; keep it in
			// step with measureCount.
			measurelist.add(checkNull((String) datacoll.get("background_core_dump"), null));
			measurelist.add(checkNull((String) datacoll.get("background_dump_dest"), null));
			measurelist.add(checkNull((String) datacoll.get("core_dump_dest"), null));
			measurelist.add(checkNull((String) datacoll.get("max_dump_file_size"), null));
			measurelist.add(checkNull((String) datacoll.get("shadow_core_dump"), null));
			measurelist.add(checkNull((String) datacoll.get("user_dump_dest"), null));
			
			addNewMeasure(measurelist);
		}

		return;
	}

	public static void main(String args[]) throws Exception
	{
		Hashtable dummy = new Hashtable();
		new OraDumpInfo_cf(args).computeMeasures(dummy);
	}

}
