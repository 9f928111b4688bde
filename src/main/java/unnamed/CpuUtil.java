package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Optional;

import com.egurkha.util.EgJNIUtil;

/**
 * The processes of a Windows system (this one, or a host by its NetBIOS name) with their CPU and
 * memory use, read from the "Process" performance object (EgJNIUtil, two samples a second apart).
 *
 * execute() gives one line a process: name|% Processor Time|Working Set (MB)|ID Process|Handle Count.
 * With processors true it also fills getProcResult(): one line a processor,
 * index@name@% Processor Time@% Privileged Time. getPidMap/getUserMap map a process id (text) of
 * this machine to its command line (its name without one) and to its user. Where the system is not
 * Windows there is no Process object: execute() gives null.
 */
public class CpuUtil
{
	private static final String[] COUNTERS = { "% Processor Time", "Working Set", "ID Process", "Handle Count" };
	private static final String[] CPU_COUNTERS = { "% Processor Time", "% Privileged Time" };

	private String host = null;
	private String os = null;
	private ArrayList procResult = new ArrayList();

	public CpuUtil()
	{
	}

	/** withCommandLine: kept for the callers' form; getPidMap gives command lines in any case. */
	public CpuUtil(boolean withCommandLine)
	{
	}

	public CpuUtil(String host)
	{
		this.host = host;
	}

	public CpuUtil(String host, boolean withCommandLine)
	{
		this.host = host;
	}

	/** The operating system of the system read (os.name, or the component's configured OS). */
	public void setOS(String os)
	{
		this.os = os;
	}

	public ArrayList execute(boolean remote)
	{
		return execute(remote, false);
	}

	public ArrayList execute(boolean remote, boolean processors)
	{
		if (os != null && os.toLowerCase().indexOf("win") < 0)
			return null;
		String target = remote ? host : null;
		String[] instances = EgJNIUtil.discoverPdhInstancesWithTotal("Process", target);
		if (instances == null || instances.length == 0)
			return null;
		EgJNIUtil pdh = new EgJNIUtil();
		try
		{
			double[][] values = remote ? pdh.getCounterValue("Process", instances, COUNTERS, target, "perfmon")
					: pdh.getCounterValue("Process", instances, COUNTERS, true);
			if (remote && values != null)
			{
				try { Thread.sleep(1000); } catch (InterruptedException e) { }
				values = pdh.getCounterValue("Process", instances, COUNTERS, target, "perfmon");
			}
			if (values == null)
				return null;
			ArrayList lines = new ArrayList();
			for (int i = 0; i < instances.length; i++)
				lines.add(instances[i] + "|" + values[i][0] + "|" + (values[i][1] / (1024 * 1024)) + "|" + (long) values[i][2] + "|" + (long) values[i][3]);
			if (processors)
			{
				procResult = new ArrayList();
				String[] cpus = EgJNIUtil.discoverPdhInstancesWithTotal("Processor", target);
				double[][] cv = cpus == null ? null : pdh.getCounterValue("Processor", cpus, CPU_COUNTERS, true);
				for (int i = 0; cv != null && i < cpus.length; i++)
					procResult.add(i + "@" + cpus[i] + "@" + cv[i][0] + "@" + cv[i][1]);
			}
			return lines;
		}
		finally
		{
			pdh.stop();
		}
	}

	public ArrayList getProcResult()
	{
		return procResult;
	}

	private static boolean isLocal(String host)
	{
		return host == null || host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1");
	}

	/** Process id to command line (or name) for this machine; null for another host. */
	public static Hashtable getPidMap(String host)
	{
		if (!isLocal(host))
			return null;
		Hashtable map = new Hashtable();
		Iterator it = ProcessHandle.allProcesses().iterator();
		while (it.hasNext())
		{
			ProcessHandle ph = (ProcessHandle) it.next();
			ProcessHandle.Info info = ph.info();
			Optional s = info.commandLine();
			if (!s.isPresent())
				s = info.command();
			if (s.isPresent())
				map.put(String.valueOf(ph.pid()), s.get());
		}
		return map;
	}

	/** Process id to user for this machine; null for another host. */
	public static Hashtable getUserMap(String host)
	{
		if (!isLocal(host))
			return null;
		Hashtable map = new Hashtable();
		Iterator it = ProcessHandle.allProcesses().iterator();
		while (it.hasNext())
		{
			ProcessHandle ph = (ProcessHandle) it.next();
			Optional u = ph.info().user();
			if (u.isPresent())
				map.put(String.valueOf(ph.pid()), u.get());
		}
		return map;
	}
}
