/*
 * Reports, for each row of an SNMP cluster table, total and free space converted from bytes to GB,
 * plus used space and free and used percentages. computeMeasures fetches a name column and two
 * size columns with getMeasures, joins them by row key and sends five doubles per row to
 * addNewMeasure, matching setMeasureCount(5).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ChstyClusSpceTest extends EgSnmpGenericTest
{
	/**
	 * 1073741824 bytes per GB, the divisor for both size columns.
	 */
	public double byteToGB = 1024*1024*1024;
	private boolean isFirst = true;
	public ChstyClusSpceTest(String [] args)
	{
		super(args);
		setMeasureCount(5);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable snmpVars)
	{
		try
		{
			Hashtable clusterSourceNameOid = getMeasures(".1.3.6.1.4.1.47421.3.100.1");
			Hashtable clusterOid1 = getMeasures(".1.3.6.1.4.1.47421.3.100.7");
			Hashtable clusterOid2 = getMeasures(".1.3.6.1.4.1.47421.3.100.8");

			// An empty name table is logged once, guarded by isFirst, and nothing is reported.
			if(clusterSourceNameOid == null || clusterSourceNameOid.size() == 0)
			{
				if(isFirst){
					logToErrorFile("Info", "ChstyClusSpceTest No Cluser configured for", targetHost);
					isFirst = false;
				}
				return;

			}
			Enumeration keys = clusterSourceNameOid.keys();
			// Set once before the loop and not reset per row, so each row starts from the previous
			// row's figures.
			double spaceTotal = -5.0;
			double spaceUsed = -5.0;
			double spaceFree = -5.0;
			double spaceFreePercent = -5.0;
			double spaceUsedPercent = -5.0;

			while(keys.hasMoreElements())
			{
				String key = (String )keys.nextElement();
				String nameValue = (String)clusterSourceNameOid.get(key);
				String valueValue1 = (String)clusterOid1.get(key);
				String valueValue2 = (String)clusterOid2.get(key);

				if(valueValue1 != null && valueValue1.trim().length() > 0)
					spaceTotal = getDoubleValue(valueValue1);

				if(valueValue2 != null && valueValue2.trim().length() > 0)
					spaceFree = getDoubleValue(valueValue2);

				// E.g. 107374182400 and 32212254720 bytes become 100 and 30 GB, giving used 70 GB,
				// free 30% and used 70%.
				spaceTotal = spaceTotal/byteToGB;
				spaceFree = spaceFree/byteToGB;
				// Used space and percentages are computed only when total is positive and not
				// below free; otherwise they keep their earlier values.
				if(spaceTotal > 0 && spaceFree <= spaceTotal)
				{
					spaceUsed = spaceTotal - spaceFree;
					spaceFreePercent = (spaceFree/spaceTotal)*100;
					spaceUsedPercent = (spaceUsed/spaceTotal)*100;
				}


				ArrayList clusterSpaceParameters = new ArrayList();
				clusterSpaceParameters.add(new Double(spaceTotal));
				clusterSpaceParameters.add(new Double(spaceFree));
				clusterSpaceParameters.add(new Double(spaceUsed));
				clusterSpaceParameters.add(new Double(spaceFreePercent));
				clusterSpaceParameters.add(new Double(spaceUsedPercent));


				System.out.println(entity + " Info ==>"+ nameValue +" MeasureList ==>"+clusterSpaceParameters);

				addNewMeasure(nameValue,clusterSpaceParameters);

			}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception","ChstyClusSpceTest Exception occured in computeMeasures() for"+targetHost,e.toString());
		}
	}


	/**
	 * Trims before parsing; null or non-numeric text logs the exception and gives -5.0.
	 */
	private double getDoubleValue(String value)
	{
		double toBeReturned = -5.0;
		double returnValue = -5.0;
		try
		{
			returnValue = Double.parseDouble(value.trim());
			toBeReturned = returnValue ;

		}
		catch(Exception e)
		{
		  logToErrorFile("Exception","ChstyClusSpceTest Exception occured in getDoubleValue() for"+targetHost,e.toString());
		}

		return toBeReturned;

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
			logToErrorFile("Exception","ChstyClusSpceTest Exception occured in getMeasures() for"+targetHost,e.toString());
		}
		return snmpVars;
	}

}
