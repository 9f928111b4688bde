package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.COM.WbemcliUtil;
import com.sun.jna.platform.win32.Ole32;

/**
 * The Windows version ("Microsoft Windows Server 2019 Standard", the Caption of
 * Win32_OperatingSystem) of this machine or of a host (by its NetBIOS name), read through WMI
 * (JNA). setOs() keeps each component's answer in osNameHash, keyed by its reporting name. Where
 * there is no WMI (any other system than Windows) there is no answer: null.
 */
public class WindowsOsHelper
{
	public static Hashtable osNameHash = new Hashtable();

	private String nbtName = null;
	private String reportingName = null;
	private boolean agentless = false;

	enum OsProperty { Caption, WindowsDirectory }

	public WindowsOsHelper()
	{
	}

	public WindowsOsHelper(String reportingName, boolean agentless)
	{
		this.reportingName = reportingName;
		this.agentless = agentless;
	}

	/** nbtName: the host read (when agentless), by its NetBIOS name. */
	public WindowsOsHelper(String nbtName, String reportingName, boolean agentless)
	{
		this(reportingName, agentless);
		this.nbtName = nbtName;
	}

	/** Win32_OperatingSystem of the host (this machine when nbtName is not set); null when it cannot be read. */
	private WbemcliUtil.WmiResult query()
	{
		if (!Platform.isWindows())
			return null;
		try
		{
			Ole32.INSTANCE.CoInitializeEx(null, Ole32.COINIT_MULTITHREADED);
			String ns = (agentless && nbtName != null) ? "\\\\" + nbtName + "\\root\\cimv2" : "root\\cimv2";
			WbemcliUtil.WmiResult r = new WbemcliUtil.WmiQuery(ns, "Win32_OperatingSystem", OsProperty.class).execute();
			return r.getResultCount() > 0 ? r : null;
		}
		catch (Exception e)
		{
			System.out.println("WindowsOsHelper: cannot read the OS of " + (nbtName == null ? "this machine" : nbtName) + ": " + e);
			return null;
		}
	}

	/** The OS caption; null when it cannot be read. */
	public String setOs()
	{
		String key = reportingName == null ? "" : reportingName;
		String os = (String) osNameHash.get(key);
		if (os != null)
			return os;
		WbemcliUtil.WmiResult r = query();
		if (r == null)
			return null;
		os = (String) r.getValue(OsProperty.Caption, 0);
		if (os != null)
			osNameHash.put(key, os);
		return os;
	}

	/**
	 * [lines, error lines], the lines being "Caption : ..." and "WindowsDirectory : ..."; null when
	 * the OS cannot be read.
	 */
	public ArrayList getOsInfo()
	{
		WbemcliUtil.WmiResult r = query();
		if (r == null)
			return null;
		ArrayList lines = new ArrayList();
		lines.add("Caption : " + r.getValue(OsProperty.Caption, 0));
		lines.add("WindowsDirectory : " + r.getValue(OsProperty.WindowsDirectory, 0));
		ArrayList result = new ArrayList();
		result.add(lines);
		result.add(new ArrayList());
		return result;
	}
}
