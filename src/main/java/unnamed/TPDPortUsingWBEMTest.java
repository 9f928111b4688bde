/*
 * Collects per-port throughput and status from a WBEM/CIM server and returns one five-value list
 * per port. Each debugComputeMeasures call opens a CIMClient and reads TPD_PortStatisticalData
 * counters. It turns them into per-second rates by subtracting the counters kept in prevHashtable
 * from the previous call, so the first call for a port yields only -5 defaults. It then reads
 * TPD_FCPort instances for health, operational and detailed status, matches them to the
 * performance entries by port name, and puts status before rates. main repeats the call on one
 * instance, so the saved counters carry over between runs.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class TPDPortUsingWBEMTest extends TPDStorageBaseUsingWBEM
{
	// Data transmitted and iops, plus the health, operational and detailed status indexes of each port
	private static final int MEASURE_COUNT = 5;
	private static final String STATISTIC_TIME = "StatisticTime"; // StatisticTime
	private static final String TOTAL_IOS = "TotalIOs"; // TotalIOs
	private static final String K_BYTES_TRANSFERRED = "KBytesTransferred"; // K_Bytes_Transffered
	private static final String STATISTICAL_DATA_CIM_CLASS_NAME = "TPD_PortStatisticalData"; // CIM_Class
	private static final String CIM_CLASS = "TPD_FCPort"; // CIM_Class
	/**
	 * Shared by all instances and filled once from EgTesterInfo in the constructor; an empty
	 * string means it has not been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Monitor for the one-time load of fieldSep; because it is static, it serializes that load
	 * across every instance.
	 */
	private static String lock = new String("x");
	/**
	 * When a statistic's ElementName starts with "Port" and contains this text, the key is
	 * shortened to the bare port name while the results are assembled.
	 */
	String delim = "Statistical Data";
	String replace = "";
	/**
	 * Keyed by statistic ElementName; each value is [statistic time in ms, KBytesTransferred,
	 * TotalIOs] from the last call and serves as the baseline for the next rate calculation.
	 */
	private Hashtable prevHashtable = new Hashtable();

	private CIMClient client = null;
	private UserPrincipal principal = null;
	private PasswordCredential credential = null;
	private CIMNameSpace ns = null;

	/**
	 * The order matters: getPropertyValueArrayList results are read by position, with index 0 as
	 * KBytesTransferred and index 1 as TotalIOs.
	 */
	ArrayList perfKeyArrayList = new ArrayList();

	public TPDPortUsingWBEMTest(String[] args)
	{
		super(args);
		setMeasureCount(MEASURE_COUNT);
		String methodNameTemplte = methodNameTemplate("Constructor");
		namespace ="/root/tpd";
		String temp = protocol + "://" + targetHost + ":" + port + "/" + namespace;
		this.ns = new CIMNameSpace(temp);
		printOut(methodNameTemplte + "Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - "
				+ ns.getScheme() + " || NameSpace - " + ns.getNameSpace());

		this.principal = new UserPrincipal(userName);
		this.credential = new PasswordCredential(password);
		// The outer test skips the lock once fieldSep is loaded; the inner test stops a thread
		// that waited on the lock from loading it a second time.
		if (fieldSep.length() == 0)
		{
			synchronized (lock)
			{
				if (fieldSep.length() == 0)
				{
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}
		this.perfKeyArrayList.add(K_BYTES_TRANSFERRED);
		this.perfKeyArrayList.add(TOTAL_IOS);
	}

	/**
	 * Returns a Hashtable mapping each port name to [health, operational status, detailed status,
	 * data transmitted, iops]; the argument is never read. Exceptions are logged and whatever was
	 * gathered so far is returned, so an empty table means nothing usable was collected.
	 */
	public Hashtable debugComputeMeasures(Hashtable unused)
	{

		String methodNameTemplte = methodNameTemplate("debugComputeMeasures");

		Hashtable returnHt = new Hashtable();

		Hashtable tempPrevious = new Hashtable();

		Object primary = null;

		Object secondaryHT = null;
		Object rtString = null;

		Object rtHT = null;

		Object secondaryArrayListHT = null;
		Object lastTempPreviousArrayList = null;
		ArrayList arrList = null;
		ArrayList perfMeasureArrayList = null;

		ArrayList omeArrayList = null;
		ArrayList omeArrayList1 = null;

		ArrayList statusArrayList = null;

		int randomInt = 0;
		int i = 0;
		double doubleValue = 0.0;
		Object perfObject = null;
		double rate = 0.0;
		Object lastTempPerf = null;
		Object lastSecondaryHT = null;
		Object lastSecondaryArrayListHT = null;
		Object tempObject = null;

		Object lastTempStatus = null;
		double vErPresent = 0.0;

		double diffStatisticTimeInMills = 0.0;
		double diffKBytesTransferred = 0.0;
		double diffTotalIOs = 0.0;
		double iops = 0.0;

		double minusfive = -5.0;

		/************************************************************************************
		 * Port values for client
		 ************************************************************************************/
		try
		{
			// A fresh client is opened on every call and closed at the end of the outer try block.
			this.client = new CIMClient(ns, this.principal, this.credential);
		}
		catch (CIMException e2)
		{
			e2.printStackTrace();
		}

		try
		{
			Hashtable perfMeasureHT = new Hashtable();
			CIMInstance statistic = null;
			Enumeration interopNameSpaceEnum = client.enumerateInstances(new CIMObjectPath(STATISTICAL_DATA_CIM_CLASS_NAME), true, false);
			while ((interopNameSpaceEnum != null) && (interopNameSpaceEnum.hasMoreElements()))
			{
				statistic = (CIMInstance) interopNameSpaceEnum.nextElement();
				printOut(methodNameTemplte + "statistic1  :" + statistic);
				if (statistic != null)
				{
					arrList = new ArrayList();
					String InstanceID = getPropertyValue(statistic, "ElementName");

					printOut(methodNameTemplte + "InstanceID: " + InstanceID);

					// A port already seen gets rates from the difference between this sample and
					// the stored one.
					if (prevHashtable.containsKey(InstanceID))
					{
						lastSecondaryArrayListHT = prevHashtable.get(InstanceID);
						System.out.println("Previous Hashtable  :" + prevHashtable);
						System.out.println("Previous ArrayList  :" + lastSecondaryArrayListHT);
						// Element 0 of the stored list is the previous sample time in ms; the
						// variable holds the old value, not the current one.
						double currentStatisticTime = (Double) ((ArrayList) lastSecondaryArrayListHT).get(0);
						String lastStatisticTimeStampStr = getPropertyValue(statistic, STATISTIC_TIME);
						double currentTimeDouble = timeStampToMillsecond(lastStatisticTimeStampStr, format);
						diffStatisticTimeInMills = currentTimeDouble - currentStatisticTime;
						printOut(methodNameTemplte + "Current statistic time stamp   :" + lastStatisticTimeStampStr);
						perfMeasureArrayList = getPropertyValueArrayList(statistic, perfKeyArrayList, true);

						// ***** KBytesTransferred *****
						currentStatisticTime = (Double) ((ArrayList) lastSecondaryArrayListHT).get(1);
						// By this point currentStatisticTime holds the previous KBytesTransferred
						// from element 1 of the stored list.
						double currentPMA = (Double) perfMeasureArrayList.get(0);
						diffKBytesTransferred = currentPMA - currentStatisticTime;

						// ***** TotalIOs *****
						currentStatisticTime = (Double) ((ArrayList) lastSecondaryArrayListHT).get(2);
						double currentTotalIOs = (Double) perfMeasureArrayList.get(1);
						// currentStatisticTime now holds the previous TotalIOs from element 2, so
						// this is the I/O count since the last call.
						diffTotalIOs = currentTotalIOs - currentStatisticTime;

						double dataTransmitted = -5.0;
						
						iops = -5.0;
						// Rates are computed only when time moved forward; otherwise both stay -5.
						// Example: samples 300000 ms apart with a KBytes difference of 307200 give
						// 307200/1024 = 300, and 300/300 s = 1.0. A TotalIOs difference of 1500
						// gives 5.0 per second.
						if (diffStatisticTimeInMills > 0)
						{
							if (diffKBytesTransferred > 0)
							{
								diffKBytesTransferred = diffKBytesTransferred / 1024;
							}

							// KBytesTransferred
							dataTransmitted = roundDouble(diffKBytesTransferred / (diffStatisticTimeInMills / 1000), 2);

							// TotalIOs
							iops = roundDouble(diffTotalIOs / (diffStatisticTimeInMills / 1000),
									2);
						}

						// [dataTransmitted, iops] becomes the tail of this port's final five-value
						// list.
						omeArrayList1 = new ArrayList();

						omeArrayList1.add(new Double(dataTransmitted));
						omeArrayList1.add(new Double(iops));

						printOut(methodNameTemplte + "diffStatisticTimeInMills=" + diffStatisticTimeInMills);
						printOut(methodNameTemplte + "diffKBytesTransferred=" + diffKBytesTransferred + " dataTransmitted=" + dataTransmitted);
						printOut(methodNameTemplte + "diffTotalIOs=" + diffTotalIOs + " iops=" + iops);

						// The new baseline holds this sample's raw time and counters; it takes
						// effect only when tempPrevious replaces prevHashtable after the loop.
						tempObject = new ArrayList();
						((ArrayList) tempObject).add(new Double(currentTimeDouble));

						//KBytesTransferred
						((ArrayList) tempObject).add(new Double(currentPMA));
						//TotalIOs
						((ArrayList) tempObject).add(new Double(currentTotalIOs));
						
						printOut(methodNameTemplte + " if  Loop : tempArrayList=" + tempObject + " elementName="
								+ InstanceID);

						// Entries with a blank ElementName are neither stored as a baseline nor
						// reported.
						if ((InstanceID != null) && (InstanceID.trim().length() > 0))
						{
							tempPrevious.put(InstanceID, tempObject);
							perfMeasureHT.put(InstanceID, omeArrayList1);
						}

					}
					else
					{
						// First sighting of a port: only the baseline is stored, and both rates
						// are reported as DEFAULT_MINUS_FIVE.
						tempObject = new ArrayList();

						((ArrayList) tempObject).add(new Double(timeStampToMillsecond(
								getPropertyValue(statistic, STATISTIC_TIME), format)));
						
						printOut(methodNameTemplte + "Statistic time  :" + new Double(timeStampToMillsecond(
								getPropertyValue(statistic, STATISTIC_TIME), format)));

						perfMeasureArrayList = getPropertyValueArrayList(statistic, this.perfKeyArrayList, true);
						//KBytesTransferred
						((ArrayList) tempObject).add(perfMeasureArrayList.get(0));
						
						//TotalIOs
						((ArrayList) tempObject).add(perfMeasureArrayList.get(1));

						omeArrayList = new ArrayList();
						for (int j = 0; j < 2; j++)
						{
							omeArrayList.add(DEFAULT_MINUS_FIVE);
						}

						if ((InstanceID != null) && (InstanceID.trim().length() > 0))
						{
							tempPrevious.put(InstanceID, tempObject);
							perfMeasureHT.put(InstanceID, omeArrayList);
						}

					}

				}
				else
				{
					tempPrevious = null;
				}
			}// while end

			// keep the previous values when nothing usable was collected in this run
			if ((tempPrevious != null) && (!tempPrevious.isEmpty()) && (tempPrevious.size() > 0))
			{
				// The whole table is swapped, so a port absent from this run loses its baseline
				// and restarts with defaults next time.
				prevHashtable = tempPrevious;

			}

			Hashtable finalPerfHT = new Hashtable();
			Enumeration enum1 = perfMeasureHT.keys();
			if ((enum1 != null) && (enum1.hasMoreElements()))
			{
				printOut(methodNameTemplte + "Measure datas for port :");
			}
			else
			{
				printOut(methodNameTemplte + "Could not collect port information");
			}
			while ((enum1 != null) && (enum1.hasMoreElements()))
			{
				String key = (String) enum1.nextElement();

				ArrayList array = (ArrayList) perfMeasureHT.get(key);

				printOut(methodNameTemplte + "Key  perfMeasureHashtable   :" + key);

				String key1 = key;
				printOut(methodNameTemplte + "Key1  substring procesing   :" + key1);
				// Example: "Port 0:1:1 Statistical Data" drops its first five characters to give
				// "0:1:1 Statistical Data". It then keeps the first six characters and trims them,
				// leaving "0:1:1".
				if (key1.startsWith("Port"))
				{
					if (key1.indexOf(delim) > 0)
					{
						key1 = key1.substring(5);
						printOut(methodNameTemplte + "1 st substring Key1   :" + key1);
						key1 = key1.trim();
						// After the first trim the remainder must have at least six characters, or
						// substring throws and the outer catch ends the run.
						key1 = key1.substring(0, 6);
						key1 = key1.trim();
						printOut(methodNameTemplte + "2nd st substring Key1   :" + key1);
					}
				}

				printOut(methodNameTemplte + "Value perfMeasureHashtable :" + array);
				// Keys that are not shortened keep their full ElementName. They receive status
				// only if that name exactly equals a TPD_FCPort ElementName.
				finalPerfHT.put(key1, array);
			}

			printOut(methodNameTemplte + "Final Perf hashtable    :" + finalPerfHT);

			Hashtable statusHT = new Hashtable();

			CIMInstance fcport = null;
			Enumeration nameSpaceEnum = null;
			double healthStatus = -5.0;
			int operationalStatusIndex = 0;
			double healthStatusIndex = -5;
			int detailedStatusindex = 0;
			Vector vec = null;
			ArrayList array = new ArrayList();

			// Exceptions in the status pass are caught here, so client.close below still runs with
			// whatever returnHt already holds.
			try
			{
				nameSpaceEnum = client.enumerateInstances(new CIMObjectPath(CIM_CLASS), true, false);
				printOut(methodNameTemplte + "Going to collect information about the CIMClass :" + CIM_CLASS);

				while ((nameSpaceEnum != null) && (nameSpaceEnum.hasMoreElements()))
				{
					array = new ArrayList();
					fcport = (CIMInstance) nameSpaceEnum.nextElement();
					printOut(methodNameTemplte + "Statistic2  :" + fcport);

					String elementName = getPropertyValue(fcport, "ElementName");
					
					printOut(methodNameTemplte + "Element Name: " + elementName);

					if ((elementName == null) || (elementName.trim().length() == 0))
					{
						printOut(methodNameTemplte + "Element Name  is null ");
					}
					if ((elementName != null) && (elementName.trim().length() > 0))
					{
						elementName = elementName.trim();

					}

					// Getting Operational Status
					try
					{
						vec = getVectorValue(fcport, "OperationalStatus");
						// The defaults are set only after the vector is read, so a failed parse of
						// either entry leaves -5 in its place.
						operationalStatusIndex = -5;
						detailedStatusindex = -5;
						int vindex = Integer.parseInt(vec.get(0).toString());
						operationalStatusIndex = vindex;
						// The second OperationalStatus entry is optional; without it the detailed
						// index stays -5.
						if (vec.size() > 1)
						{
							vindex = Integer.parseInt(vec.get(1).toString());
							detailedStatusindex = vindex;
						}
					}
					catch (Exception ex)
					{
						printOutStackTrace("Exception while processing  operational status", ex);
					}
					
					healthStatusIndex = getPropertyValue(fcport, "HealthState", true);
					

					printOut(methodNameTemplte + "Port Element Name  :" + elementName);
					printOut(methodNameTemplte + "Port HealthState   :" + healthStatusIndex);
					printOut(methodNameTemplte + "Port Operational Status :" + operationalStatusIndex);
					printOut(methodNameTemplte + "Port Operational detailed  Status :" + detailedStatusindex);

					// The raw CIM codes are passed through the mapping helpers before they are
					// stored.
					healthStatus = getHealthStatusIndex((int) healthStatusIndex);
					operationalStatusIndex = getOperationalStatusIndex(operationalStatusIndex);
					detailedStatusindex = getDetailedOperationalStatusIndex(detailedStatusindex);

					array.add(new Double(healthStatus));
					array.add(new Double(operationalStatusIndex));
					array.add(new Double(detailedStatusindex));

					// The key is the trimmed ElementName, which must equal a performance key for
					// the port's status to be used.
					statusHT.put(elementName, array);
				}
				Enumeration enum2 = null;
				printOut("***************************************************************************************");
				printOut(methodNameTemplte + " Port status info :" + statusHT);
				// The result is driven by the performance keys alone: ports that have status but
				// no performance entry are left out.
				if ((finalPerfHT != null) && (!finalPerfHT.isEmpty()) && (finalPerfHT.size() > 0))
				{
					enum2 = finalPerfHT.keys();
					if ((enum2 != null) && (enum2.hasMoreElements()))
					{
						while ((enum2 != null) && (enum2.hasMoreElements()))
						{
							String key = (String) enum2.nextElement();

							ArrayList perfArrayList = (ArrayList) finalPerfHT.get(key);
							ArrayList finalArrayList = new ArrayList();

							printOut(methodNameTemplte + " key2  :" + key + " Performance arraylist " + perfArrayList);
							ArrayList Al2 = null;
							// A port with no status entry gets three DEFAULT_MINUS_FIVE values in
							// place of health, operational and detailed status.
							if (!statusHT.containsKey(key))
							{
								Al2 = new ArrayList();
								Al2.add(DEFAULT_MINUS_FIVE);
								Al2.add(DEFAULT_MINUS_FIVE);
								Al2.add(DEFAULT_MINUS_FIVE);
								printOut(methodNameTemplte + " key2 " + key + "  not found Al2 adding defaults ");
							}
							else
							{
								Al2 = (ArrayList) statusHT.get(key);
								printOut(methodNameTemplte + " key2  :" + key + " Status arraylist " + Al2);
							}
							if ((Al2 != null) && (!Al2.isEmpty()) && (Al2.size() > 0))
							{
								// Three status values followed by two rates give the five values
								// declared in MEASURE_COUNT.
								finalArrayList.addAll(Al2);
								finalArrayList.addAll(perfArrayList);
							}
							else
							{
								finalArrayList.add(DEFAULT_MINUS_FIVE);
								finalArrayList.add(DEFAULT_MINUS_FIVE);
								finalArrayList.add(DEFAULT_MINUS_FIVE);
								finalArrayList.addAll(perfArrayList);
								printOut(methodNameTemplte + " Al2 null or empty adding defaults ");
							}

							printOut(methodNameTemplte + " key2  :" + key + " All  arraylist " + finalArrayList);

							returnHt.put(key, finalArrayList);

						} // while
					}
					else
					{
						printOut(methodNameTemplte + "HT value is null or empty ");
					}
				}

			}
			catch (Exception e)
			{
				printOutStackTrace("Exception occured while iterate the CIMClass  :" + CIM_CLASS, e);
			}

			client.close();
		}
		catch (Exception e)
		{
			printOutStackTrace("Exception", e);

		}
		return returnHt;

	}

	public static void main(String[] args)

	{
		System.out
				.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>"
						+ "\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
		TPDPortUsingWBEMTest test = new TPDPortUsingWBEMTest(args);

		// The same instance is reused, so prevHashtable persists; rates appear from the second
		// pass on. Passes are spaced 300000 ms (five minutes) apart, and any exception is ignored,
		// so the loop keeps going.
		while (true)
		{
			try
			{
				test.debugComputeMeasures(new Hashtable());

				Thread.sleep(300000);
			}
			catch (Exception e)
			{

			}
		}
	}
}
