/*
 * Reports two SNMP measures per member, a RAID status followed by a spare count. Names come from
 * one OID table, and both values are joined to it by row key. A raw status of 5 is reported as 0,
 * and missing values become -5. When the name table is empty, both values are read once as unnamed
 * measures. The helpers read the inherited lhs and rhs arrays filled by runSnmpCmdForOid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EqlRaidStTest extends EgSnmpGenericTest
{

	
	
	public EqlRaidStTest(String[] args) 
	{
		super(args);

		snmpPortNo = getValueForParam("snmpPort"); 
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		String debugVal =  getValueForParam("debug");
		if(debugVal == null)
		{
			debug = false;
		}
		// A non-null value other than "true" or "yes" leaves debug unchanged.
		if((debugVal != null) && (debugVal.equalsIgnoreCase("true") || debugVal.equalsIgnoreCase("yes")))
		{
			debug = true;
		}
		// Two measures, in this order: RAID status, then spares.
		setMeasureCount (2);
	
	}


	public void computeMeasures( Hashtable params )
	{
		Hashtable raidHash = getMeasure1(".1.3.6.1.4.1.12740.2.1.1.1.9");
		ArrayList lst = new ArrayList();

		
		String oid="";
		double raid1, spares;
		if(raidHash != null && raidHash.size() > 0)
		{
			oid =".1.3.6.1.4.1.12740.2.1.13.1.1";
			Hashtable raid1Hash = getMeasure1(oid);
			oid =".1.3.6.1.4.1.12740.2.1.13.1.4";
			Hashtable spareHash = getMeasure1(oid);
			String key, raidVal, spareVal;
			String objName;
			for(Enumeration enum_arr = raidHash.keys(); enum_arr.hasMoreElements(); )
			{
				key = (String)enum_arr.nextElement();
				objName = (String)raidHash.get(key);
				// Each lookup falls back to -5 on its own, so a member may have a real status but
				// -5 spares.
				raidVal = (String)raid1Hash.get(key);
				spareVal = (String)spareHash.get(key);
				if (raidVal == null || raidVal.trim().length()<=0)
					raidVal ="-5";
				if (spareVal == null || spareVal.trim().length()<=0)
					spareVal ="-5";
				// Exact string match, so only "5" itself maps to 0; for example, "5" is reported
				// as 0.0 and "3" stays 3.0.
				if(raidVal.equals("5"))
					raidVal = "0";
				
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(raidVal));
				measureList.add(new Double(spareVal));
				if(debug)
				{
					// Prints the whole status and spare tables on every row, not just the current
					// member.
					System.out.println("[EqlRaidStTest]raidStatus=======>"+raid1Hash);
					System.out.println("[EqlRaidStTest]spares=======>"+spareHash);
					System.out.println("[EqlRaidStTest]measureList=======>"+measureList);
				}
				addNewMeasure(objName,measureList);

			}
		}
		else
		{
			oid =".1.3.6.1.4.1.12740.2.1.13.1.1";
			raid1 = getMeasure(oid);

			// Same 5-to-0 mapping as the per-member path, applied to the parsed double.
			if(raid1==5.0)
				raid1=0.0;
			oid =".1.3.6.1.4.1.12740.2.1.13.1.4";
			spares = getMeasure(oid);

			lst.add(new Double(raid1));
			lst.add(new Double(spares));
			addNewMeasure(lst);
		}
		




		
		return;
		
	} 


	/**
	 * Keeps rows whose lhs does not start with "."; an empty table, never null, signals failure or
	 * no rows.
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

	/**
	 * Returns the last parsed rhs value, or -5 when the command fails or that last value is not
	 * numeric.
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
	public static void main (String[] args) 
	{
		EqlRaidStTest obj = new EqlRaidStTest(args);
		obj.computeMeasures(new Hashtable());


	} 
}
