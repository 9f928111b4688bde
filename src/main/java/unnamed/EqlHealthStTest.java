/*
 * Reports one health value per member over SNMP. Names come from one OID table and values from a
 * second table that shares the same row keys. When the name table is empty, it falls back to a
 * single unnamed measure read from the second OID. Both helpers call runSnmpCmdForOid and then
 * read the inherited lhs and rhs arrays it fills. Missing values become -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EqlHealthStTest extends EgSnmpGenericTest
{

	
	
	public EqlHealthStTest(String[] args) 
	{
		super(args);
		
		
		isDynamicInfoTest = true;

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		String debugVal =  getValueForParam("debug");
		if(debugVal == null)
		{
			debug = false;
		}
		// A non-null value other than "true" or "yes" leaves debug at its inherited setting.
		if((debugVal != null) && (debugVal.equalsIgnoreCase("true") || debugVal.equalsIgnoreCase("yes")))
		{
			debug = true;
		}
		setMeasureCount (1);
	
	}


	public void computeMeasures( Hashtable params )
	{
		ArrayList lst = new ArrayList();
		
		String oid ="";
		
		oid=".1.3.6.1.4.1.12740.2.1.1.1.9";
		
		Hashtable health1Hash = getMeasure1(oid);
		if(health1Hash != null && health1Hash.size() != 0)
		{
			oid =".1.3.6.1.4.1.12740.2.1.5.1.1";
			Hashtable health2Hash = getMeasure1(oid);
			String key, health2Val;
			String objName;
			for(Enumeration enum_arr = health1Hash.keys(); enum_arr.hasMoreElements(); )
			{
				key = (String)enum_arr.nextElement();
				objName = (String)health1Hash.get(key);
				// Rows are joined on the key, so a member missing from the second table, or blank
				// there, is reported as -5.
				health2Val = (String)health2Hash.get(key);
				if (health2Val == null || health2Val.trim().length()<=0)
					health2Val ="-5";
				
				
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(health2Val));
				addNewMeasure(objName,measureList);

			}
		}
		else
		{
			oid =".1.3.6.1.4.1.12740.2.1.5.1.1";
			double h1 = getMeasure(oid);
			lst.add(new Double(h1));
			// Fallback path: a single measure with no name, taken from getMeasure.
			addNewMeasure(lst);
		}
		return;
		
	} 


	/**
	 * Parses every rhs entry and keeps only the last one, so rhs {"1","x"} gives -5. Returns -5
	 * when the SNMP command fails.
	 */
	public double getMeasure(String oid)
	{
		
		boolean val = runSnmpCmdForOid( oid );
		String value = "";
		double h1 = -5;
				
		if (val)
		{
			for (int i = 0; i < lhs.length; i++)
			{
				value = rhs[i];
				try
				{
					h1 = Double.parseDouble(value);
				}
				catch (Exception e)
				{
					h1 = -5;
				}
			}
			
		}
	
		return h1;
		
	}	


	/**
	 * Keeps only rows whose lhs does not start with "." and maps lhs to rhs. Returns an empty
	 * table, not null, when the command fails.
	 */
	public Hashtable getMeasure1(String oid)
	{
		
		boolean val = runSnmpCmdForOid( oid );
		Hashtable healthInfo = new Hashtable();
		String objName = "";
		String value = "";
		
		if (val)
		{
			for (int i = 0; i < lhs.length; i++)
			{
				if(!lhs[i].startsWith("."))
		 			healthInfo.put(lhs[i],rhs[i]);
			}
			
		}
	
		return healthInfo;
		
	}	

	public static void main (String[] args) 
	{
		EqlHealthStTest obj = new EqlHealthStTest(args);
		obj.computeMeasures(new Hashtable());


	} 
}
