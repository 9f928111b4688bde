/*
 * Polls a fan table over SNMP and reports one value per row, named by the row's description.
 * computeMeasures fetches three columns by index, reports the parsed value of the third, and keeps
 * the second as a raw string in ddHash, keyed by description.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXFanStatTest extends EgSnmpGenericTest
{
		/**
		 * Limits the empty-descriptor error to one log entry per instance.
		 */
		boolean isFirst = true;
		
	/**
	 * Entries are only ever put here, so they persist across runs, and a repeated description
	 * replaces its list.
	 */
	public Hashtable ddHash = new Hashtable();
		
	public MLXFanStatTest(String args[])    
	{
		super(args);
			setMeasureCount(1);
			
		isNewDynamicInfoTest = true;
	}
		
	public void computeMeasures(Hashtable previousTestData)  
	{
		try  
		{
			Hashtable descHash = getMeasure(".1.3.6.1.4.1.33049.2.1.1.5.1.1.2");
			Hashtable oneHash = getMeasure(".1.3.6.1.4.1.33049.2.1.1.5.1.1.3");
			Hashtable fiveHash = getMeasure(".1.3.6.1.4.1.33049.2.1.1.5.1.1.4");
		
		
		if (descHash == null || descHash.size() == 0) {
			if(isFirst) logToErrorFile("Error :",entity+" descriptor is null for targetHost:",targetHost);
				isFirst = false;
			return;
		}
			Enumeration enum1 = descHash.keys();
		while (enum1.hasMoreElements())
		{
				String index =(String)enum1.nextElement();
			String desc = (String)descHash.get(index);
			String oneStr = (String)oneHash.get(index);
			String fiveStr = (String)fiveHash.get(index);
			ArrayList list = new ArrayList();
			list.add(oneStr);
			ddHash.put(desc,list); 
				// The reported value comes from the third column; missing or unparsable text
				// becomes -5.
				double one = (double)getDoubleValue(fiveStr);
					ArrayList measure = new ArrayList();
					measure.add(new Double(one));
					addNewMeasure(desc,measure);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(); 
		}    
	}
 
	/**
	 * Copies lhs/rhs rows only when runSnmpCmdForOid returns true, skipping left sides that start
	 * with a dot.
	 */
	public Hashtable getMeasure(String snmpdetails)
	{
		boolean connError=runSnmpCmdForOid(snmpdetails);
		Hashtable snmpTable=new Hashtable();
		String attName="";
		String status="";
		try{
			if (connError==true)
			{
				for(int i=0;i<lhs.length;i++) {
					if(lhs[i].startsWith(".")) continue;
					snmpTable.put(lhs[i],rhs[i]);
				}
			}
		}catch(Exception e) {
			logToErrorFile("Error :",entity+" error occured in getMeasure",e.toString());
			e.printStackTrace(); 
		}
			return snmpTable;
	}
 
 
 
	/**
	 * Null and non-numeric text both throw inside parseDouble, are caught, and leave -5.
	 */
	private double getDoubleValue(String value)
	{
		double result=-5;
		try
		{
			result=Double.parseDouble(value);
		}
		catch(Exception e)
		{
			System.out.println(entity+" Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		return result;
	}
}
