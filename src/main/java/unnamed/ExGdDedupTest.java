/*
 * Polls two SNMP subtrees and reports three numeric measures, plus one string value that it keeps
 * in ddHash for a separate uploader to read. computeMeasures drives the flow: getMeasure runs the
 * query and copies the inherited lhs and rhs arrays into a Hashtable. getMeasureDouble and
 * getDDMeasure then pick values out of that table by the leading part of each key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ExGdDedupTest extends EgSnmpGenericTest
{

	/**
	 * Holds a one-element list under the key "ddDeduplication"; ExGdDedupTest_DD reads that same
	 * key after a run, so the two must stay in step.
	 */
	public Hashtable ddHash=new Hashtable();

	public ExGdDedupTest(String args[])
	{
		super(args);
		// Three measures, matching the three Doubles added in computeMeasures; the string value
		// travels separately through ddHash.
		this.setMeasureCount(3);
		this.isNewDynamicInfoTest = true; 
		
	}

	public void computeMeasures(Hashtable measuresStr)
	{
		try
		{
			
			Hashtable table_1 = getMeasure(".1.3.6.1.4.1.14941.4.3"); 
			double Read_MB_Csupply = getMeasureDouble(table_1,"1"); 
			double Write_MB_Csupply = getMeasureDouble(table_1,"3"); 
			
			Hashtable dd_table = getMeasure(".1.3.6.1.4.1.14941.4.4"); 
			double b4_MB = getMeasureDouble(dd_table,"1"); 
			String toptendd = getDDMeasure(dd_table,"3"); 
			
			
			ArrayList ddList=new ArrayList();
			ddList.add(toptendd);
			
			ArrayList measures = new ArrayList();
			measures.add(new Double(Read_MB_Csupply)); 
			measures.add(new Double(Write_MB_Csupply)); 
			measures.add(new Double(b4_MB)); 
		
			 
			addNewMeasure(measures);
			
			// Stored only after addNewMeasure returns, so if anything above throws, ddHash keeps
			// the previous run's list.
			ddHash.put("ddDeduplication",ddList);
			
			
			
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
			// lhs and rhs are read as parallel arrays, and a later duplicate key overwrites an
			// earlier one; if the command fails, the table is empty and every lookup falls back to
			// its default.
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
				// Compares only the first character of the key, so subNo "1" also matches a key
				// starting "12"; when several keys match, the last one the Hashtable enumerates
				// wins, and an exception resets the result to -5 until a later key matches.
				if((subNo.equals(key.substring(0,1))))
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
	

	public String getDDMeasure(Hashtable table, String subNo)
	{
		Enumeration e =table.keys();
		String result="";
		String key = "";
		while (e.hasMoreElements())
		{
			key = (String)e.nextElement();
			try
			{
				// Matches the text before the first dot, so key "3.1" gives "3"; a key with no dot
				// makes substring throw and is skipped, and an unmatched subNo returns the empty
				// string.
				int end=key.indexOf(".");
				if((subNo.equals(key.substring(0,end))))
				{
					result = (String)table.get(key);
				}
			}catch(Exception err)
			{	err.printStackTrace();}
		}
		return result;
	}

}
