package com.egurkha.util;

import java.util.Hashtable;
import java.util.List;

import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.BaseTSD;
import com.sun.jna.platform.win32.Pdh;
import com.sun.jna.platform.win32.PdhUtil;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.W32APIOptions;

/**
 * Windows performance counters (PDH) through JNA.
 *
 * The discover methods list an object's instances (null when the object is absent); getCounterValue
 * reads counters of an object, or of each of its instances, on this machine or on a host. A query
 * stays open between calls, so a rate counter has a value from the second call on (its first
 * sample gives -1); stop() closes it. A counter that cannot be read gives -1, and an object that
 * is not there gives null. Where there is no PDH (any other system than Windows) every object is
 * absent.
 */
public class EgJNIUtil
{
	/** PdhGetFormattedCounterValue, which JNA's Pdh interface does not declare. */
	interface PdhFormat extends com.sun.jna.Library
	{
		PdhFormat INSTANCE = Platform.isWindows() ? (PdhFormat) Native.load("Pdh", PdhFormat.class, W32APIOptions.DEFAULT_OPTIONS) : null;

		int PdhGetFormattedCounterValue(WinNT.HANDLE hCounter, int dwFormat, WinDef.DWORDByReference lpdwType, PDH_FMT_COUNTERVALUE pValue);
	}

	@Structure.FieldOrder({ "CStatus", "pad", "doubleValue" })
	public static class PDH_FMT_COUNTERVALUE extends Structure
	{
		public int CStatus;
		public int pad;
		public double doubleValue;
	}

	private static final int PERF_DETAIL_WIZARD = 400;

	private WinNT.HANDLEByReference query = null;
	private Hashtable counterHandles = new Hashtable();

	public static boolean isHostAvailable(String host)
	{
		if (!Platform.isWindows())
			return false;
		return Pdh.INSTANCE.PdhConnectMachine(host) == 0;
	}

	private static List items(String host, String object, boolean counters)
	{
		if (!Platform.isWindows() || object == null)
			return null;
		try
		{
			PdhUtil.PdhEnumObjectItems items = PdhUtil.PdhEnumObjectItems(null, host, object, PERF_DETAIL_WIZARD);
			return counters ? items.getCounters() : items.getInstances();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static String[] toArray(List l, boolean withTotal)
	{
		if (l == null)
			return null;
		java.util.ArrayList out = new java.util.ArrayList();
		for (int i = 0; i < l.size(); i++)
		{
			String s = (String) l.get(i);
			if (withTotal || !s.equalsIgnoreCase("_Total"))
				out.add(s);
		}
		return (String[]) out.toArray(new String[0]);
	}

	/** The instances of the object on this machine, without _Total. */
	public static String[] discoverInstances(String object)
	{
		return toArray(items(null, object, false), false);
	}

	/** With counters true, the object's counter names instead of its instances. */
	public static String[] discoverInstances(String object, boolean counters)
	{
		return toArray(items(null, object, counters), false);
	}

	/** The instances of the object on the host, without _Total. */
	public static String[] discoverPdhInstances(String object, String host)
	{
		return toArray(items(host, object, false), false);
	}

	public static String[] discoverPdhInstancesWithTotal(String object, String host)
	{
		return toArray(items(host, object, false), true);
	}

	private static String[] objects(String host)
	{
		if (!Platform.isWindows())
			return null;
		try
		{
			Pdh.INSTANCE.PdhConnectMachine(host);
			WinDef.DWORDByReference len = new WinDef.DWORDByReference(new WinDef.DWORD(0));
			PdhEnum.INSTANCE.PdhEnumObjects(null, host, null, len, PERF_DETAIL_WIZARD, true);
			int n = len.getValue().intValue();
			if (n == 0)
				return null;
			char[] buf = new char[n];
			if (PdhEnum.INSTANCE.PdhEnumObjects(null, host, buf, len, PERF_DETAIL_WIZARD, false) != 0)
				return null;
			return new String(buf).split("\u0000+");
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	interface PdhEnum extends com.sun.jna.Library
	{
		PdhEnum INSTANCE = Platform.isWindows() ? (PdhEnum) Native.load("Pdh", PdhEnum.class, W32APIOptions.DEFAULT_OPTIONS) : null;

		int PdhEnumObjects(String dataSource, String machine, char[] list, WinDef.DWORDByReference size, int detail, boolean refresh);
	}

	/** The performance objects of this machine. */
	public static String[] discoverObjects()
	{
		return objects(null);
	}

	public static String[] discoverRemoteObjects(String host)
	{
		return objects(host);
	}

	public static int getProcessors()
	{
		return Runtime.getRuntime().availableProcessors();
	}

	private static String path(String host, String object, String instance, String counter)
	{
		StringBuffer sb = new StringBuffer();
		if (host != null && host.trim().length() > 0)
			sb.append("\\\\").append(host.trim());
		sb.append("\\").append(object);
		if (instance != null)
			sb.append("(").append(instance).append(")");
		sb.append("\\").append(counter);
		return sb.toString();
	}

	/** Reads the counters at the paths; null when none of them exists. */
	private double[] read(String[] paths, boolean twoSamples)
	{
		if (!Platform.isWindows() || paths == null)
			return null;
		try
		{
			if (query == null)
			{
				WinNT.HANDLEByReference q = new WinNT.HANDLEByReference();
				if (Pdh.INSTANCE.PdhOpenQuery(null, new BaseTSD.DWORD_PTR(0), q) != 0)
					return null;
				query = q;
			}
			boolean any = false;
			for (int i = 0; i < paths.length; i++)
			{
				if (!counterHandles.containsKey(paths[i]))
				{
					WinNT.HANDLEByReference c = new WinNT.HANDLEByReference();
					if (Pdh.INSTANCE.PdhAddEnglishCounter(query.getValue(), paths[i], new BaseTSD.DWORD_PTR(0), c) == 0)
						counterHandles.put(paths[i], c);
				}
				any |= counterHandles.containsKey(paths[i]);
			}
			if (!any)
				return null;
			Pdh.INSTANCE.PdhCollectQueryData(query.getValue());
			if (twoSamples)
			{
				Thread.sleep(1000);
				Pdh.INSTANCE.PdhCollectQueryData(query.getValue());
			}
			double[] values = new double[paths.length];
			for (int i = 0; i < paths.length; i++)
			{
				values[i] = -1;
				WinNT.HANDLEByReference c = (WinNT.HANDLEByReference) counterHandles.get(paths[i]);
				if (c == null)
					continue;
				PDH_FMT_COUNTERVALUE v = new PDH_FMT_COUNTERVALUE();
				if (PdhFormat.INSTANCE.PdhGetFormattedCounterValue(c.getValue(), Pdh.PDH_FMT_DOUBLE, null, v) == 0 && v.CStatus == 0)
					values[i] = v.doubleValue;
			}
			return values;
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	/** The counters of the object (which may name its instance: "Process(java)"), one value each. */
	public double[] getCounterValue(String object, String[] counters)
	{
		return getCounterValue(object, counters, null, null);
	}

	/** The same on host; mode is how the caller reaches it ("perfmon"). */
	public double[] getCounterValue(String object, String[] counters, String host, String mode)
	{
		if (counters == null)
			return null;
		String[] paths = new String[counters.length];
		for (int i = 0; i < counters.length; i++)
			paths[i] = path(host, object, null, counters[i]);
		return read(paths, false);
	}

	/** values[i][j]: counter j of instance i. */
	public double[][] getCounterValue(String object, String[] instances, String[] counters)
	{
		return getCounterValue(object, instances, counters, null, null, false);
	}

	/** twoSamples: take two samples a second apart, so that rate counters have a value at once. */
	public double[][] getCounterValue(String object, String[] instances, String[] counters, boolean twoSamples)
	{
		return getCounterValue(object, instances, counters, null, null, twoSamples);
	}

	public double[][] getCounterValue(String object, String[] instances, String[] counters, String host, String mode)
	{
		return getCounterValue(object, instances, counters, host, mode, false);
	}

	private double[][] getCounterValue(String object, String[] instances, String[] counters, String host, String mode, boolean twoSamples)
	{
		if (instances == null || counters == null)
			return null;
		String[] paths = new String[instances.length * counters.length];
		for (int i = 0; i < instances.length; i++)
			for (int j = 0; j < counters.length; j++)
				paths[i * counters.length + j] = path(host, object, instances[i], counters[j]);
		double[] flat = read(paths, twoSamples);
		if (flat == null)
			return null;
		double[][] values = new double[instances.length][counters.length];
		for (int i = 0; i < instances.length; i++)
			for (int j = 0; j < counters.length; j++)
				values[i][j] = flat[i * counters.length + j];
		return values;
	}

	/** Closes the query; the next getCounterValue opens a new one. */
	public void stop()
	{
		if (query != null && Platform.isWindows())
			Pdh.INSTANCE.PdhCloseQuery(query.getValue());
		query = null;
		counterHandles.clear();
	}
}
