/*
 * Polls a CPU table over SNMP and reports three values per row, named "CPU " plus the row's
 * description. computeMeasures fetches four columns with getMeasure, walks the description column,
 * and looks up the other three columns by the same index. Missing or unparsable values become -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXCPUStatTest extends EgSnmpGenericTest
{
	/**
	 * Limits the empty-descriptor error to one log entry per instance.
	 */
	boolean isFirst = true;
		
	public MLXCPUStatTest(String args[])    
	{
		super(args);
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}
		
	public void computeMeasures(Hashtable previousTestData)  
	{
		try  
		{
			Hashtable ddHash = getMeasure(".1.3.6.1.4.1.33049.2.1.1.4.1.1.1");
			Hashtable oneHash = getMeasure(".1.3.6.1.4.1.33049.2.1.1.4.1.1.2");
			Hashtable fiveHash = getMeasure(".1.3.6.1.4.1.33049.2.1.1.4.1.1.3");
			Hashtable fifteenHash = getMeasure(".1.3.6.1.4.1.33049.2.1.1.4.1.1.4");

		
		
			// With no description rows, nothing is reported on this run.
			if (ddHash == null || ddHash.size() == 0) {
				if(isFirst) logToErrorFile("Error :",entity+" descriptor is null for targetHost:",targetHost);
				isFirst = false;
				return;
			}
			Enumeration enum1 = ddHash.keys();
			while (enum1.hasMoreElements())
			{
				String index =(String)enum1.nextElement();
				String desc = (String)ddHash.get(index);
				String oneStr = (String)oneHash.get(index);
				String fiveStr = (String)fiveHash.get(index);
				String fifteenStr = (String)fifteenHash.get(index);
				String desc1 = "CPU "+ desc;
				double one = (double)getDoubleValue(oneStr);
				double five = (double)getDoubleValue(fiveStr);
				double fifteen = (double)getDoubleValue(fifteenStr);
				// Values go in the order of the three columns, matching the three measures set in
				// the constructor.
				ArrayList measure = new ArrayList();
				measure.add(new Double(one));
				measure.add(new Double(five));
				measure.add(new Double(fifteen));
				addNewMeasure(desc1,measure);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}    
	}
 
	/**
	 * Copies lhs/rhs rows, with console tracing, only when runSnmpCmdForOid returns true;
	 * otherwise it returns an empty table.
	 */
	public Hashtable getMeasure(String snmpdetails)
	{
		System.out.println(entity +"  1 "+snmpdetails);
		boolean connError=runSnmpCmdForOid(snmpdetails);
		System.out.println(entity +"  2 "+connError);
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
