/*
 * Reads one SNMP subtree into a key/value table and takes two sizes from it. It reports five
 * measures: the two raw values, their difference, and each of them as a percentage of the first.
 * computeMeasures drives the flow through getMeasure and getMeasureDouble, and the derived values
 * stay at -5 unless both raw values are positive.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ExGdLandSpTest extends EgSnmpGenericTest
{

	public ExGdLandSpTest(String strArray[])
	{

		super(strArray);
		// Five measures, in the order they are added in computeMeasures.
		this.setMeasureCount(5);
		this.isNewDynamicInfoTest = true; 
	}	

	public void computeMeasures(Hashtable measuresStr)
	{
		try
		{
			
			Hashtable table_1 = getMeasure(".1.3.6.1.4.1.14941.4.1");
			double oriData_MB_Csupply = getMeasureDouble(table_1,"1");
			double bBufferData_MB_Csupply = getMeasureDouble(table_1,"3");
			double inBuffer_Data=-5;				 
			double inBuffer_Data_Pct=-5;				
			double outBuffer_Data_Pct=-5;			
			
			// Example: 200 and 50 give a difference of 150, then 75% and 25%; if either input is 0
			// or the -5 default, all three derived values stay -5.
			if(oriData_MB_Csupply>0&&bBufferData_MB_Csupply>0)
			{
				inBuffer_Data =(oriData_MB_Csupply-bBufferData_MB_Csupply);				 
				inBuffer_Data_Pct =(inBuffer_Data/oriData_MB_Csupply)*100;				
				outBuffer_Data_Pct =(bBufferData_MB_Csupply/oriData_MB_Csupply)*100;			
			}
			
			ArrayList measures = new ArrayList();
			
			measures.add(new Double(oriData_MB_Csupply)); 
			measures.add(new Double(bBufferData_MB_Csupply)); 

			// A second value larger than the first makes the difference and its percentage
			// negative, and these are reported as -5 instead.
			if(inBuffer_Data>=0)
				measures.add(new Double(inBuffer_Data));
			else measures.add(new Double("-5")); 
			if(inBuffer_Data_Pct>=0)measures.add(new Double(inBuffer_Data_Pct));
			else measures.add(new Double("-5")); 
			
			if(outBuffer_Data_Pct>=0)measures.add(new Double(outBuffer_Data_Pct));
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
			// lhs and rhs are parallel arrays; a failed command leaves the table empty, so every
			// lookup returns -5.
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
				// Matches the text before the first dot, so key "3.0" matches subNo "3"; a key
				// without a dot throws and resets the result to -5 until a later key matches.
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
