/*
 * Fetches one scalar SNMP value and reports it as a single-measure row, or -5 when the read fails
 * or cannot be parsed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDPSysUsageTest extends EgSnmpGenericTest
{
	public IBMDPSysUsageTest(String [] args)
	{
		super(args);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	
	}


	public void computeMeasures (Hashtable inp)
	{
		double val = -5;

		try
		{
			val = getMeasure(".1.3.6.1.4.1.14685.3.1.52.2");

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(val));

			addNewMeasure(measureList);
		}
		catch (Exception e)
		{
			logToErrorFile("Exception", "IBMDPSysUsageTest Exception occured in computeMeasures()", targetHost);
		}
	}

	/**
	 * Uses only rhs[0]; it is parsed untrimmed, but Double.parseDouble ignores surrounding
	 * whitespace. Any exception, parse errors included, returns -5 and is logged.
	 */
	private double getMeasure (String OID)
	{
		double val = -5;

		try
		{
			boolean flg = runSnmpCmdForOid(OID);
			if (flg && lhs != null && lhs.length > 0)
			{
				String tmp = rhs[0];
				if (tmp != null && tmp.trim().length() > 0)
					val = Double.parseDouble(tmp);
			}
		}
		catch (Exception e)
		{
			val = -5;
			logToErrorFile("Exception ", "IBMDPSysUsageTest Exception occured in getMeasure()", targetHost);
		}

		return val;
	}
	
	   public static void main(String [] args) {
		      IBMDPSysUsageTest mem = new IBMDPSysUsageTest(args);
		      mem.computeMeasures(new Hashtable());
	}

}
