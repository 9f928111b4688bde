/*
 * Reads two SNMP values and reports them together as one two-entry measure list, where -5 marks a
 * value that could not be obtained. getMeasure sends each request through the inherited
 * runSnmpCmdForOid and parses the inherited rhs results, and computeMeasures passes the pair to
 * addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BB12XMDSConnTest extends EgSnmpGenericTest
{
	public BB12XMDSConnTest(String str[])
	{
		super(str);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable ht)
	{
		try
		{
			String oids = ".1.3.6.1.4.1.3530.8.7.40.20.5.1.4";
			double measure1 = getMeasure(oids);
			oids = ".1.3.6.1.4.1.3530.8.7.40.20.5.1.6";
			double measure2 = getMeasure(oids);
			// A negative reading becomes -5, but measure2 is only normalised when measure1 is
			// non-negative.
			if (measure1 < 0)
				measure1 = -5;
			else
			{
				if (measure2 < 0)
					measure2 = -5;
			}

			ArrayList list = new ArrayList();
			list.add(new Double(measure1));
			list.add(new Double(measure2));
			System.out.println(entity+"=======>_measureList"+ list );

			addNewMeasure(list);
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + ",error occur in computeMeasures", e.toString());
			e.printStackTrace();
		}
	}

	public double getMeasure(String oids)
	{
		boolean result = runSnmpCmdForOid(oids);
		double dblVal = -5;
		String strValue = null;
		System.out.println(entity+"=======>_result"+ result );
		// Each pass overwrites dblVal, so the last rhs entry decides the result; it stays -5 when
		// the command fails.
		if (result)
			for (int i = 0; i < lhs.length; i++)
			{
				strValue = rhs[i];
				try
				{
					dblVal = Double.parseDouble(strValue);
				}
				catch (Exception err)
				{
					dblVal = -5;
					logToErrorFile("Error:", entity + ",error occurred in getMeasure", err.toString());
					err.printStackTrace();
				}
			}
		return dblVal;
	}

}
