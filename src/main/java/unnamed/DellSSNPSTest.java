/*
 * Reports one state value per power supply by joining two SNMP columns on their lhs key. The first
 * column gives the name used as "PS " plus value, and the second gives the value parsed by
 * getDoubleValue. getMeasure converts each column into a Hashtable, and an empty name table ends
 * the poll, logged only once per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSSNPSTest extends EgSnmpGenericTest
{
	boolean isFirst=true;
	public DellSSNPSTest(String[] args)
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
			Hashtable portNameTable = getMeasure(".1.3.6.1.4.1.674.11000.5000.100.4.1.2.1.1.3");

			Hashtable ifOperStatusTable = getMeasure(".1.3.6.1.4.1.674.11000.5000.100.4.1.2.1.1.4");

			if (portNameTable == null || portNameTable.size()==0)
			{
				if(isFirst)
				{
				 logToErrorFile("Error :", entity + " error occured in getMeasure for targetHost:",targetHost);
				 isFirst = false;
				}
				return;
			}
			Enumeration keys = portNameTable.keys();
			while(keys.hasMoreElements())
			{   
				String love=(String)keys.nextElement();
				String id=(String)portNameTable.get(love);
				String singleEntryVal1 = null; 
				// If the state column lacks this key, null reaches getDoubleValue and the measure
				// becomes -5.
				singleEntryVal1 = (String)ifOperStatusTable.get(love);
				double m=getDoubleValue(singleEntryVal1);
				String keyName="PS "+id;
				ArrayList measures = new ArrayList();
				measures.add(new java.lang.Double(m));
				System.out.println(this.entity + ": Measure list:" + measures);
				addNewMeasure(keyName,measures);
			}
		}
		catch (Exception e)
		{
			System.out.println(this.entity + ": Error in computeMeasure" + e);
		}
	}


	public Hashtable getMeasure(String oid)
	{
		boolean isTableRetrieved = runSnmpCmdForOid(oid);

		Hashtable h = new Hashtable();
		String desc = "";
		String  utility = "" ;
		try
		{
			if (isTableRetrieved)
			{
				// Rows whose lhs begins with '.' are not stored. An exception here, such as a null
				// rhs that Hashtable refuses, is logged, and the rows already stored are still
				// returned.
				for (int i = 0; i < lhs.length; i++)
				{
					if (!lhs[i].startsWith("."))
					{
						h.put(lhs[i], rhs[i]);
					}
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :", entity + " error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return h;
	}
	private double getDoubleValue(String val)
	  {
		double cv = -5;
		try
		{
		  cv = Double.parseDouble(val);
		}
		catch (Exception e)
		{
		  System.out.println(this.entity + " Exception in getDoubleValueMethod:" + e);
		  e.printStackTrace();
		}
		return cv;
	  }
}
