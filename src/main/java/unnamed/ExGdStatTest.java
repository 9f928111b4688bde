/*
 * Reads one SNMP subtree and reports three values picked from it by the key prefixes 1, 2 and 3,
 * with no arithmetic on them. getMeasure copies the inherited lhs/rhs pairs into a table, and
 * getMeasureDouble parses the entry whose text before the first dot equals the prefix, defaulting
 * to -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ExGdStatTest extends EgSnmpGenericTest
{

	public ExGdStatTest(String strArray[])
	{

		super(strArray);
		// Three measures, matching the three lookups in computeMeasures.
		this.setMeasureCount(3);
		this.isNewDynamicInfoTest = true; 
	}	

	public void computeMeasures(Hashtable measuresStr)
	{
		try
		{
			
			Hashtable table_1 = getMeasure(".1.3.6.1.4.1.14941.4.7");
			double  capacity = getMeasureDouble(table_1,"1");
			double  used = getMeasureDouble(table_1,"2");
			double  free = getMeasureDouble(table_1,"3");
			
			
			
			ArrayList measures = new ArrayList();
			measures.add(new Double( capacity)); 
			measures.add(new Double( used)); 
			measures.add(new Double( free)); 
			
			addNewMeasure(measures);
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public Hashtable getMeasure(String mibName)
	{
		boolean status = runSnmpCmdForOid(mibName);
		int index = 0;
		String tempLabel = "";
		String tempValue = "";
		String key = "";
		Hashtable table = new Hashtable();
		if(status)
		{
			// Duplicate keys overwrite earlier ones; a failed command yields an empty table.
			for(index = 0; index < lhs.length; index++)
			{
				key=lhs[index];
				tempLabel =rhs[index];
				table.put(key,tempLabel);
			}
		}
		return table;
	}

	public double getMeasureDouble(Hashtable table,String subNo)
	{
		Enumeration e = table.keys();
		double measureValue = -5;
		String result = "";
		String key = "";
		String incr = "";
		while (e.hasMoreElements())
		{
			key = (String)e.nextElement();
			try
			{
				// Example: key "2.0" matches subNo "2"; a key without a dot throws, and the result
				// drops back to -5 until a later key matches.
				int end=key.indexOf(".");
				if((subNo.equals(key.substring(0,end))))
				{
					result = (String)table.get(key);
					
					measureValue =  Double.parseDouble(result);
				}
			}catch(Exception err)
			{	measureValue = -5 ;
				err.printStackTrace();}
		}
		return measureValue;
	}

		
}
