/*
 * Reads one SNMP subtree into a key/value table and takes two sizes from it. It reports five
 * measures: both raw values, their difference, the difference as a percentage of the first value,
 * and the second value as a percentage of the first. computeMeasures calls getMeasure once and
 * getMeasureDouble twice, and falls back to -5 wherever an input is missing or non-positive.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ExGdRetnSpTest extends EgSnmpGenericTest
{

	public ExGdRetnSpTest(String strArray[])
	{

		super(strArray);
		// Five measures, added in computeMeasures in the same order they are reported.
		this.setMeasureCount(5);
		this.isNewDynamicInfoTest = true; 
	}	

	public void computeMeasures(Hashtable measuresStr)
	{
		try
		{
			
			Hashtable table_1 = getMeasure(".1.3.6.1.4.1.14941.4.2");
			double avFile_MB_Csupply = getMeasureDouble(table_1,"1");
			double avTempFile_MB_Csupply = getMeasureDouble(table_1,"3");
			double avData_Avail=-5;				 
			double avData_Avail_Pct=-5;				
			double usedData_Pct=-5;			

			
			// Example: 400 and 100 give 300 available, 75% and 25%; a 0 or -5 in either input
			// leaves all three derived values at -5.
			if(avFile_MB_Csupply>0 && avTempFile_MB_Csupply>0)
			{
			 	avData_Avail= (avFile_MB_Csupply-avTempFile_MB_Csupply);				 
				avData_Avail_Pct = ((avData_Avail/avFile_MB_Csupply)*100);	
				usedData_Pct = ((avTempFile_MB_Csupply/avFile_MB_Csupply)*100);			
			}
			
			ArrayList measures = new ArrayList();
			
			measures.add(new Double(avFile_MB_Csupply)); 
			measures.add(new Double(avTempFile_MB_Csupply)); 

			// When the second value exceeds the first, the difference and its percentage go
			// negative and are replaced by -5.
			if(avData_Avail>=0)
				measures.add(new Double(avData_Avail));
			else measures.add(new Double("-5")); 
			if(avData_Avail_Pct>=0)measures.add(new Double(avData_Avail_Pct));
			else measures.add(new Double("-5")); 
			
			if(usedData_Pct>=0)measures.add(new Double(usedData_Pct));
			else measures.add(new Double("-5")); 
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
			// A failed command skips the copy, leaving an empty table and -5 for every lookup.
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
				// Only the text before the first dot is compared; when several keys match, the
				// last one enumerated wins, and a key without a dot throws and resets the result
				// to -5.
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
