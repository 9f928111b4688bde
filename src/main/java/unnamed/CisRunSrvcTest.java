/*
 * Walks a table of service names, then for each row walks a state OID built from that row's key.
 * The first state value found becomes the single measure of a descriptor named after the service.
 * Both walks go through runSnmpCmdForOid, whose results in the inherited lhs and rhs arrays are
 * read by getMeasures and getMeasures1 right after the call. isFirst limits the "no services"
 * message to the first empty cycle of an instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisRunSrvcTest extends EgSnmpGenericTest
{

	private boolean isFirst = true;

	// ---------------------------------------------------------------------
	// constructor
	// ---------------------------------------------------------------------
	public CisRunSrvcTest(String[] args)
	{
		super(args);
		// Each descriptor carries one measure, the service state.
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	@Override
	public void computeMeasures(Hashtable measureValues)
	{
		try
		{

			Hashtable mainhash = getMeasures(".1.3.6.1.2.1.54.1.1.1.1.3");
			if (mainhash == null || mainhash.size() == 0)
			{
				if (isFirst)
				{
					logToErrorFile("Info ",
							"CisRunSrvcTest No Cisco services available for ",
							targetHost);
					isFirst = false;
				}
				return;
			}

			Enumeration keys = mainhash.keys();
			while (keys.hasMoreElements())
			{
				String kk = (String) keys.nextElement();

				String val = (String) mainhash.get(kk);

				// Additional code for getting state values

				kk = kk.trim();
				System.out.println("[" + entity + "] key ==>" + kk);
				// The trimmed row key is appended to the state column OID, so the service at key 5
				// is read from that OID ending in ".5".
				String OID = ".1.3.6.1.2.1.54.1.2.1.1.3." + kk;
				Hashtable hash = getMeasures1(OID);
				if (hash == null && hash.size() == 0)
				{
					logToErrorFile("Info ",
							"CisRunSrvcTest State OID is retruning null value for ",
							targetHost);
					return;
				}

				Enumeration e1 = hash.keys();
				while (e1.hasMoreElements())
				{
					String key1 = (String) e1.nextElement();

					String state = (String) hash.get(key1);

					// The state stays -5 when blank or non-numeric, so the service is still
					// reported.
					double stateVal = -5;

					if (state != null && state.trim().length() > 0)
					{
						try
						{

							stateVal = Double.parseDouble(state);

						}
						catch (Exception e)
						{

							logToErrorFile("Exception ",
									"CisRunSrvcTest Exception occured in double conversion for ",
									targetHost);
							stateVal = -5;
						}
					}

					// A one-element list, matching setMeasureCount(1).
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(stateVal));
					System.out.println("[" + entity + "] Service Name ==>" + val
							+ " MeasureList ==>" + measureList);
					addNewMeasure(val, measureList);

				}

			}

		}
		catch (Exception e)
		{
			logToErrorFile("Exception ",
					"CisRunSrvcTest Exception occured in computeMeasures for ",
					targetHost);
			e.printStackTrace();
		}
	}

	/**
	 * Trims keys and non-blank values, and returns an empty table when the walk fails.
	 */
	private Hashtable getMeasures(String oid)
	{

		Hashtable map = new Hashtable();
		boolean walkOk = runSnmpCmdForOid(oid);
		String var = "";
		String val = "";
		try
		{
			if (walkOk)
			{
				for (int i = 0; i < lhs.length; i++)
				{
					var = lhs[i].trim();
					if (rhs[i] != null && rhs[i].trim().length() > 0)
					{
						val = rhs[i].trim();

					}

					map.put(var, val);
				}
			}
		}
		catch (Exception e)
		{

			logToErrorFile(
					"Exception :",
					"CisRunSrvcTest Exception occured in getMeasures() for "
							+ targetHost, e.toString());
		}
		return map;
	}

	/**
	 * Keeps only the first row of the walk, so each state lookup yields at most one entry.
	 */
	private Hashtable getMeasures1(String oid)
	{

		Hashtable map = new Hashtable();
		boolean walkOk = runSnmpCmdForOid(oid);
		String var = "";
		String val = "";
		try
		{
			if (walkOk && lhs != null && lhs.length > 0)
			{

				map.put(lhs[0], rhs[0]);

			}
		}
		catch (Exception e)
		{

			logToErrorFile(
					"Exception :",
					"CisRunSrvcTest Exception occured in getMeasures1() for "
							+ targetHost, e.toString());
		}
		return map;
	}

	/**
	 * Runs a single cycle with the command-line arguments as the test parameters.
	 */
	public static void main(String[] args)
	{

		CisRunSrvcTest obj = new CisRunSrvcTest(args);
		Hashtable h = new Hashtable();
		obj.computeMeasures(h);

	}

}
