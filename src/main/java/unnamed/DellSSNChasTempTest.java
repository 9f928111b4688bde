/*
 * Polls one SNMP OID and reports a single unnamed temperature measure: computeMeasures wraps the
 * double from getMeasure in a one-element list for addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DellSSNChasTempTest extends EgSnmpGenericTest
{
	public DellSSNChasTempTest(String[] args)
	{
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable customValuesTable)
	{
		try
		{
			// Ftemp
			double m = getMeasure(".1.3.6.1.4.1.674.11000.5000.100.4.1.1.3.1.11");
			ArrayList measures = new ArrayList();
			measures.add(new java.lang.Double(m));
			System.out.println(this.entity + ": Measure list:" + measures);
			addNewMeasure(measures);
		}
		catch (Exception e)
		{
			System.out.println(this.entity + ": Error in computeMeasure" + e);
		}
	}


	public double getMeasure(String oid)
	{
		// cv is reset on every row, so the result is the parse of the last row only. It stays -5
		// when retrieval fails or no rows return; for example, rhs {"31","n/a"} yields -5.
		double cv = -5;
		boolean isTableRetrieved = runSnmpCmdForOid(oid);

		String desc = "";

		if (isTableRetrieved)
		{

			for (int i = 0; i < lhs.length; i++)
			{
				cv = -5;
				String temp = rhs[i];
				try
				{
					cv = Double.parseDouble(temp);
				}
				catch (Exception e)
				{
					cv = -5;
					System.out.println(this.entity + " Exception in getMeasure:" + e);
				}
			}
		}
		
		return cv;
	}
}
