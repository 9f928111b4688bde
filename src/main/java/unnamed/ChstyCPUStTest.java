/*
 * Reports, for each CPU row an SNMP agent returns, a status flag, a numeric value and a numeric
 * description. computeMeasures walks four OID columns with getMeasures, joins them by row key, and
 * passes three doubles per row to addNewMeasure, matching setMeasureCount(3).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ChstyCPUStTest extends EgSnmpGenericTest
{
	/**
	 * Lets the "no CPU information" message be logged once per test object rather than on every
	 * poll.
	 */
	private boolean isFirst = true;

	public ChstyCPUStTest(String [] args)
	{
		super(args);
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}
	public void computeMeasures(Hashtable snmpVars)
	{
		try
		{
			Hashtable sourceNameOid = getMeasures(".1.3.6.1.4.1.47421.3.600.1.1.1");
			Hashtable sourceValueOid = getMeasures(".1.3.6.1.4.1.47421.3.600.1.1.4");

			Hashtable sourceDescOid = getMeasures(".1.3.6.1.4.1.47421.3.600.1.1.5");
			Hashtable statusOid = getMeasures(".1.3.6.1.4.1.47421.3.600.1.1.6");

			if(sourceNameOid == null || sourceNameOid.size() == 0)
			{
				if(isFirst){
					logToErrorFile("Info ", "ChstyCPUStTest No CPU information available on ", targetHost);
					isFirst = false;
				}
				return;

			}

			Enumeration keys = sourceNameOid.keys();

			while(keys.hasMoreElements())
			{
				String nameKey = (String )keys.nextElement();
				String nameValue = (String)sourceNameOid.get(nameKey);
				// Rows are joined across the four tables by equal key; a key absent from the
				// status table makes trim throw, and the outer catch logs it and skips the
				// remaining rows.
				String valueValue = (String)sourceValueOid.get(nameKey);
				String descValue = (String)sourceDescOid.get(nameKey);
				String statValue = (String)statusOid.get(nameKey);


				double valueToBeSent = -5.0;
				double reservedValue = -5.0;


				// Only the first space-separated word is parsed, e.g. "42 percent" gives 42; a
				// blank or missing value stays -5.0.
				if(valueValue != null && valueValue.trim().length() > 0)
				{
					StringTokenizer tokenizer = new StringTokenizer(valueValue, " ");
					valueToBeSent = getDoubleValue(tokenizer.nextToken());
				}
				double status = 0.0;
				// Status is 1.0 only for "Populated, Enabled" in any case with surrounding spaces
				// ignored, 0.0 otherwise.
				if(statValue.trim().equalsIgnoreCase("Populated, Enabled"))
				{
					status = 1.0;
				}


				ArrayList cpuUsageParameters = new ArrayList();

				// List order is the measure order: status, value, then description parsed as a
				// number.
				cpuUsageParameters.add(new Double(status));
				cpuUsageParameters.add(new Double(valueToBeSent));
				cpuUsageParameters.add(new Double(getDoubleValue(descValue)));

				System.out.println(entity+ " Info ==>"+ nameValue +" MeasureList ==>"+cpuUsageParameters);

				addNewMeasure(nameValue,cpuUsageParameters);

			}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception","ChstyCPUStTest Exception occured in computeMeasures() for"+targetHost,e.toString());
		}
	}

	/**
	 * Walks one OID and maps each lhs key to its rhs value, storing blanks as ""; a failed walk or
	 * exception yields an empty table.
	 */
	private Hashtable getMeasures(String oid)
	{
		Hashtable snmpVars = new Hashtable();
		try
		{
			boolean status = runSnmpCmdForOid(oid);
			String key = "";
			String value = "";
			if (status)
			{
				for(int i=0;i< lhs.length;i++)
				{
					key = lhs[i];
					value = rhs[i];
					if(value != null && value.trim().length() > 0)
					{
						snmpVars.put(key,value);
					}
					else
					{
						snmpVars.put(key,"");
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception","ChstyCPUStTest Exception occured in getMeasures() for"+targetHost,e.toString());
		}
		return snmpVars;
	}


	/**
	 * Null or unparsable text gives -5.0 and a printed stack trace.
	 */
	private double getDoubleValue(String value)
	{
		double returnValue = -5.0;
		try
		{
			returnValue = Double.parseDouble(value);
		}
		catch(Exception e)
		{
			System.out.println("Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		return returnValue;
	}
}
