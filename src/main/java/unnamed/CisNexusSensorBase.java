/*
 * Reads a sensor table over SNMP walks and publishes the readings, grouped by sensor type code,
 * into the static totalHash under this test's reportingName. Instances that share a reportingName
 * also share one lock object and one last-run time through static tables. Across all of them,
 * collectMetrics runs setMeasures at most once per roughly 90% of measurePeriod. The constructor
 * must run first, because it registers the lock and initial time that collectMetrics reads.
 * setMeasures joins five column walks from getMeasure by row key and scales each raw value with
 * getSensorReading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class CisNexusSensorBase extends EgSnmpGenericTest
{
	/**
	 * Last collection time in milliseconds per reportingName, shared by every instance in the JVM;
	 * it is copied into lastTime and written back from it.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Global lock around registering names in syncHash, so two constructors cannot both create a
	 * lock for the same reportingName.
	 */
	private static String gSync = new String ("gSync");
	/**
	 * Maps each reportingName to the one String used as its lock, so instances with equal names
	 * synchronize on the same object.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * The constructor replaces this value with the shared lock from syncHash.
	 */
	private String sync = new String ("ciscoNexus");
	private long lastTime = 0;
	/**
	 * Per reportingName, the four-table list built by setMeasures; each successful cycle replaces
	 * the earlier list.
	 */
	protected static Hashtable totalHash = new Hashtable();

	/**
	 * Powers of ten for getSensorReading: YOCTO to UNITS divide the raw value for scale codes 1 to
	 * 9, and KILO to YOTTA multiply it for codes 10 to 17.
	 */
	private double YOCTO = 1e24;
	private double ZEPTO = 1e21;
	private double ATTO = 1e18;
	private double FEMTO = 1e15;
	private double PICO = 1e12;
	private double NANO = 1e9;
	private double MICRO = 1e6;
	private double MILLI = 1e3;
	private double UNITS = 1d;
	private double KILO = 1e3;
	private double MEGA = 1e6;
	private double GIGA = 1e9;
	private double TERA = 1e12;
	private double EXA = 1e18;
	private double PETA = 1e15;
	private double ZETTA = 1e21;
	private double YOTTA = 1e24;

	// ********************************************************************************
	//
	// Constructor
	//
	// ********************************************************************************
	public CisNexusSensorBase(String[] args)
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;

		// Only the first instance for a reportingName creates its lock and seeds its last-run time
		// with 0, so its first interval check sees the whole epoch as elapsed; later instances
		// keep the existing time.
		synchronized (gSync)
		{
			if ((String) syncHash.get(reportingName) == null)
			{
				String tmp = new String(reportingName);
				syncHash.put(reportingName, tmp);

				setLastExectionTime();
			}
			sync = (String) syncHash.get(reportingName);
		}
	}

	// ********************************************************************************
	//
	// Public Methods
	//
	// ********************************************************************************
	
	public void collectMetrics()
	{
		// The unlocked check avoids taking the lock when another instance ran recently. It is
		// repeated under the shared lock because an instance with the same reportingName may have
		// collected between the two checks.
		boolean doCollectValues = false;
		getLastExectionTime();
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - lastTime;
		// With measurePeriod 60000 the threshold is 54000, so a call 55000 ms after the last run
		// collects, while one after 50000 ms does not.
		long minInterval = (long) (measurePeriod * .9);

		if (elapsedTime >= minInterval) {
			doCollectValues = true;
		}

		if (doCollectValues) {
			synchronized (sync) {
				getLastExectionTime();
				currentTime = System.currentTimeMillis();
				elapsedTime = currentTime - lastTime;
				minInterval = (long) (measurePeriod * .9);

				if (elapsedTime >= minInterval) {
					doCollectValues = true;
					lastTime = currentTime;
					setLastExectionTime();
				} else {
					doCollectValues = false;
				}

				if (doCollectValues) {
					setMeasures();
					// The shared time is stamped again after setMeasures, so the next interval
					// counts from the end of this collection.
					lastTime = System.currentTimeMillis();
					setLastExectionTime();
				}
			}
		}
	}

	/**
	 * Builds four tables keyed by entity name, each value a list of [precision, reading], by
	 * joining the column walks on their shared row key. Rows are driven by the type column. Any
	 * exception abandons the cycle and leaves totalHash's previous list in place.
	 */
	private void setMeasures()
	{
		try
		{
			ArrayList totalList = new ArrayList();
			String measureStr = null;
			Hashtable acHash = new Hashtable();
			Hashtable dcHash = new Hashtable();
			Hashtable averageHash = new Hashtable();
			Hashtable latestHash = new Hashtable();
			ArrayList dataList = new ArrayList();

			Hashtable entityHash = getMeasure(".1.3.6.1.2.1.47.1.1.1.1.7");// Get Entity Index Object Values
			Hashtable typeHash = getMeasure(".1.3.6.1.4.1.9.9.91.1.1.1.1.1");// Get Unit type Object Values
			Hashtable precisionHash = getMeasure(".1.3.6.1.4.1.9.9.91.1.1.1.1.5");// Get Unit Precision Object Values
			Hashtable valueHash = getMeasure(".1.3.6.1.4.1.9.9.91.1.1.1.1.4");// Get Unit value Object Values
			Hashtable scaleHash = getMeasure(".1.3.6.1.4.1.9.9.91.1.1.1.1.2");// Get Unit scale Object Values

			if (typeHash != null && typeHash.size() > 0)
			{
				Enumeration typeEnum = typeHash.keys();
				while (typeEnum.hasMoreElements())
				{
					String key = (String) typeEnum.nextElement();
					if (key == null)
					{
						continue;
					}
					
					// A row with no entity name has nothing to be stored under and is skipped, as
					// is a row with a blank type below.
					String preEntityName = (String) entityHash.get(key);
					if (preEntityName == null)
					{
						continue;
					}
					String entityName = new String(preEntityName);
					String type = (String) typeHash.get(key);
					if ((type == null) || (type.trim().length() == 0))
					{
						continue;
					}
					String precision = (String) precisionHash.get(key);
					String value = (String) valueHash.get(key);
					String scale = (String) scaleHash.get(key);
					// A missing precision becomes "-5", and a missing value gives a reading of -5,
					// so the row is still reported.
					if (precision == null || precision.trim().length() == 0)
					{
						precision = "-5";
					}
					double measure = -5;
					if (value == null || value.trim().length() == 0)
					{
						measure = -5;
					}
					else
					{
						measure = getSensorReading(value, scale);
					}
					dataList = new ArrayList();
					// A non-numeric precision makes new Double throw, which reaches the outer
					// catch and ends this cycle.
					dataList.add(new Double(precision));
					dataList.add(new Double(measure));
					// Type codes 3 and 4 share the first table, while 6, 8 and 10 each fill their
					// own; any other code drops the row. A repeated entity name keeps the last row
					// enumerated.
					if (type.trim().equalsIgnoreCase("3")
							|| type.trim().equalsIgnoreCase("4"))
					{
						acHash.put(entityName, dataList);

					}
					else if (type.trim().equalsIgnoreCase("6"))
					{
						dcHash.put(entityName, dataList);
					}
					else if (type.trim().equalsIgnoreCase("8"))
					{
						averageHash.put(entityName, dataList);
					}
					else if (type.trim().equalsIgnoreCase("10"))
					{
						latestHash.put(entityName, dataList);
					}
				}
			}
			// Positions 0 to 3 always hold the tables in this order, empty ones included, so
			// readers of totalHash can index by position.
			totalList.add(acHash);
			totalList.add(dcHash);
			totalList.add(averageHash);
			totalList.add(latestHash);
			if (totalList != null && totalList.size() > 0)
			{
				totalHash.put(reportingName, totalList);
			}
			System.out.println("CisNexusSensorBase targetHost :" + targetHost
					+ " reportingName: " + reportingName + " Current TIme ::"
					+ new Date().toString() + "totalHash: " + totalHash);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Setting Execuation time
	private void setLastExectionTime()
	{
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	// Getting Execuation time
	private void getLastExectionTime()
	{
		// Unboxes the shared entry, which exists once the constructor has registered this
		// reportingName.
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}

	// This mehtod gives the results of SNMPWalk cmd in Hashtble objet
	public Hashtable getMeasure(String oid)
	{
		// runSnmpCmdForOid fills the inherited parallel arrays lhs and rhs. Only rows whose left
		// side does not start with a dot are kept, and a failed walk yields an empty table.
		boolean walkOK = runSnmpCmdForOid(oid);
		Hashtable measureHash = new Hashtable();
		String variable = "";
		String value = "";
		try
		{
			if (walkOK)
			{
				for (int i = 0; i < lhs.length; i++)
				{
					if (!lhs[i].startsWith("."))
					{
						measureHash.put(lhs[i], rhs[i]);
					}
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :",
					"CisNexusSensorBase error occured in getMeasure",
					e.toString());
			e.printStackTrace();
		}
		return measureHash;
	}

	/**
	 * Parses str, returning -5.0 when it cannot be parsed.
	 */
	private double getDoubleValue(String str)
	{
		double val = -5.0;
		try
		{
			val = Double.parseDouble(str);
		}
		catch (Exception e)
		{
			System.out.println("Exception in getDoubleValueMethod:" + e);
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * Example: value "2500" with scale "8" gives 2500 / 1e3 = 2.5, with scale "10" gives 2500 *
	 * 1e3 = 2500000, and with scale "20" stays 2500. A null or non-numeric scale or value fails to
	 * parse, and the method returns -5.
	 */
	private double getSensorReading(String sensorValue, String scaleType)
	{
		double sensorReading = -5;
		try
		{
			int scale = Integer.parseInt(scaleType);
			double measure = Double.parseDouble(sensorValue);
			switch (scale)
			{
			case 1:
				sensorReading = measure / YOCTO;
				break;
			case 2:
				sensorReading = measure / ZEPTO;
				break;
			case 3:
				sensorReading = measure / ATTO;
				break;
			case 4:
				sensorReading = measure / FEMTO;
				break;
			case 5:
				sensorReading = measure / PICO;
				break;
			case 6:
				sensorReading = measure / NANO;
				break;
			case 7:
				sensorReading = measure / MICRO;
				break;
			case 8:
				sensorReading = measure / MILLI;
				break;
			case 9:
				sensorReading = measure / UNITS;
				break;
			case 10:
				sensorReading = measure * KILO;
				break;
			case 11:
				sensorReading = measure * MEGA;
				break;
			case 12:
				sensorReading = measure * GIGA;
				break;
			case 13:
				sensorReading = measure * TERA;
				break;
			case 14:
				sensorReading = measure * EXA;
				break;
			case 15:
				sensorReading = measure * PETA;
				break;
			case 16:
				sensorReading = measure * ZETTA;
				break;
			case 17:
				sensorReading = measure * YOTTA;
				break;
			default:
				sensorReading = measure;

			}
		}
		catch (Exception e)
		{
			System.out.println("Exception in getDoubleValueMethod:" + e);
			e.printStackTrace();
		}
		return sensorReading;
	}
}
