/*
 * For each index in one SNMP name column, reports two numeric measures under that name, read from
 * two other columns that share the same index. Blank values are dropped when the columns are read,
 * and an absent or unparsable load value is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisAPCPUUsTest extends EgSnmpGenericTest {
	boolean isFirst = true;
	public CisAPCPUUsTest(String fields[]) {
		super(fields);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable valueTable) {
		try {
			double value1 = -5;
			double value2 = -5;
			Hashtable ifNameTable = getMeasures(".1.3.6.1.4.1.9.9.513.1.1.1.1.5");
			Hashtable load1Table = getMeasures(".1.3.6.1.4.1.9.9.513.1.1.1.1.57");
			Hashtable load2Table = getMeasures(".1.3.6.1.4.1.9.9.513.1.1.1.1.58");
			// This branch only logs, once per instance, and does not return; an empty table just
			// leaves the loop below with nothing to do.
			if(ifNameTable == null || ifNameTable.size() == 0) 
			{
				if(isFirst) {
					logToErrorFile("Info :", entity + " No ports are configured for ",targetHost);
					isFirst = false;
				}
			}
			Enumeration keys = ifNameTable.keys();
			while(keys.hasMoreElements())
			{
				String ifIndex = (String) keys.nextElement();
				String ifName = (String) ifNameTable.get(ifIndex);
				String load1 = (String) load1Table.get(ifIndex);
				String load2 = (String) load2Table.get(ifIndex);
				// Reset for every index so one row's values never carry into the next.
				value1 = value2 = -5;
				if(load1!=null && load1.trim().length()>0)
				{
					value1 = getDoubleValue(load1);
				}
				if(load2!=null && load2.trim().length()>0)
				{
					value2 = getDoubleValue(load2);
				}
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(value1));
				measureList.add(new Double(value2));
				addNewMeasure(ifName, measureList);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception",entity + " Exception occured in compute measure :",
					targetHost);
			e.printStackTrace();
		}
	}

	private double getDoubleValue(String value) 
	{
		double doubleValue = -5;
		try {
			if(value!=null && value.trim().length()>0)
			{
				// Double.parseDouble ignores leading and trailing whitespace itself, so "37" and "
				// 37 " both give 37.0; "abc" is logged and gives -5.
				doubleValue = Double.parseDouble(value);
			}
		} catch (Exception e) {
			doubleValue = -5;
			logToErrorFile("Exception",entity + " Exception occured in Double value conversion for targetHost :",targetHost);
		}
	
		return doubleValue;
	
	}

	private  Hashtable getMeasures(String OID) 
	{
		// Unlike the versions in the other tests, this one trims keys and values and does not
		// store blank values at all, so computeMeasures gets null for them.
		Hashtable table = new Hashtable();
		String key = "";
		String value = "";
		// The query runs outside the try, so an exception from it reaches computeMeasures, which
		// catches and logs it.
		boolean test = runSnmpCmdForOid(OID);
		try 
		{
			if (test) 
			{
				for (int i = 0; i < lhs.length; i++) 
				{
					key = lhs[i].trim();
					if (rhs[i] != null && rhs[i].trim().length() > 0) 
					{
						value = rhs[i].trim();
						table.put(key, value);
					}
				}
			}
		} 
		catch(Exception e) 
		{
			logToErrorFile("Exception ", entity + " Exception occured in getMeasures for ", targetHost);
		}
		return table;
	}
}
