package com.egurkha.util;

import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Runs commands on this machine for the tests and returns what they print.
 *
 * The getExecOutputLines forms (and the PowerShell, eGRunas and 32-bit forms) return a list of two
 * lists: the command's standard output lines, then its standard error lines. A command string runs
 * through the shell ("cmd.exe /c" on Windows, "/bin/sh -c" elsewhere), so pipes and redirections work.
 * The timeout forms stop the command (and the processes it started) after the given seconds and
 * return what it printed until then.
 */
public class EgUtilities
{
	public static boolean isPSSignedScriptEnabled = false;

	private static final boolean isWindows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	private static EgUtilities instance = null;
	private static EgUtilities debugInstance = null;

	private boolean debug = false;

	private EgUtilities(boolean debug)
	{
		this.debug = debug;
	}

	public static synchronized EgUtilities createInstance()
	{
		if (instance == null)
			instance = new EgUtilities(false);
		return instance;
	}

	/** With true, each command run and its output are printed. */
	public static synchronized EgUtilities createInstance(boolean debug)
	{
		if (!debug)
			return createInstance();
		if (debugInstance == null)
			debugInstance = new EgUtilities(true);
		return debugInstance;
	}

	public static String getOSName()
	{
		return System.getProperty("os.name");
	}

	/** Whether str matches pattern, where '*' in the pattern stands for any text. */
	public static boolean isMatch(String str, String pattern)
	{
		if (str == null || pattern == null)
			return false;
		StringBuffer regex = new StringBuffer();
		String[] parts = pattern.split("\\*", -1);
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
				regex.append(".*");
			if (parts[i].length() > 0)
				regex.append(Pattern.quote(parts[i]));
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(str).matches();
	}

	private static String[] shellCommand(String command)
	{
		if (isWindows)
			return new String[] { "cmd.exe", "/c", command };
		return new String[] { "/bin/sh", "-c", command };
	}

	private static String powerShell(boolean bit32)
	{
		if (!isWindows)
			return "pwsh";
		if (bit32)
			return System.getenv("SystemRoot") + "\\SysWOW64\\WindowsPowerShell\\v1.0\\powershell.exe";
		return "powershell.exe";
	}

	private static String psCommand(String consolePath, String command, boolean bit32)
	{
		StringBuffer sb = new StringBuffer(powerShell(bit32));
		sb.append(" -NoProfile -NonInteractive -ExecutionPolicy ").append(isPSSignedScriptEnabled ? "RemoteSigned" : "Bypass");
		if (consolePath != null && consolePath.trim().length() > 0 && !consolePath.trim().equalsIgnoreCase("none"))
			sb.append(" -PSConsoleFile \"").append(consolePath.trim()).append("\"");
		sb.append(" -Command ").append(command);
		return sb.toString();
	}

	/**
	 * Runs cmdArray and returns [stdout lines, stderr lines]. timeout is in seconds (0 or less: wait
	 * until the command ends). label is the text that messages name the command by.
	 */
	private ArrayList run(String[] cmdArray, String[] envp, String encoding, long timeout, String label)
	{
		ArrayList result = new ArrayList();
		ArrayList out = new ArrayList();
		ArrayList err = new ArrayList();
		if (label == null)
			label = String.join(" ", cmdArray);
		Process process = null;
		try
		{
			if (debug)
				System.out.println("EgUtilities: running " + label);
			process = Runtime.getRuntime().exec(cmdArray, envp);
			process.getOutputStream().close();
			EgStreamReaderThread outReader = new EgStreamReaderThread(process.getInputStream(), encoding);
			EgStreamReaderThread errReader = new EgStreamReaderThread(process.getErrorStream(), encoding);
			outReader.start();
			errReader.start();
			boolean ended = true;
			if (timeout > 0)
				ended = process.waitFor(timeout, TimeUnit.SECONDS);
			else
				process.waitFor();
			if (!ended)
			{
				System.out.println("EgUtilities: " + label + " did not end within " + timeout + " seconds; stopping it");
				destroyTree(process);
				outReader.join(2000);
				errReader.join(2000);
				out = outReader.getDataSoFar();
				err = errReader.getDataSoFar();
			}
			else
			{
				outReader.join(5000);
				errReader.join(5000);
				out = outReader.getDataSoFar();
				err = errReader.getDataSoFar();
			}
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			if (process != null)
				destroyTree(process);
		}
		catch (Exception e)
		{
			err.add(e.getMessage());
			if (debug)
				System.out.println("EgUtilities: " + label + " failed: " + e);
		}
		if (debug)
			System.out.println("EgUtilities: " + label + " output " + out + " errors " + err);
		result.add(out);
		result.add(err);
		return result;
	}

	private static void destroyTree(Process process)
	{
		// the shell goes first, so that it runs nothing more once its children are gone
		Object[] children = process.descendants().toArray();
		process.destroyForcibly();
		for (int i = 0; i < children.length; i++)
			((ProcessHandle) children[i]).destroyForcibly();
	}

	public ArrayList getExecOutputLines(String command)
	{
		return run(shellCommand(command), null, null, 0, command);
	}

	/** encoding: the character set the command prints in. */
	public ArrayList getExecOutputLines(String command, String encoding)
	{
		return run(shellCommand(command), null, encoding, 0, command);
	}

	/** Runs the command and its arguments as given, without a shell. */
	public ArrayList getExecOutputLines(String[] command)
	{
		return run(command, null, null, 0, null);
	}

	/** timeout in seconds; name is how messages name the command (callers pass a copy without secrets). */
	public ArrayList getExecOutputLines(String command, long timeout, String name)
	{
		return run(shellCommand(command), null, null, timeout, name);
	}

	public ArrayList getExecOutputLines(String command, long timeout, String name, String encoding)
	{
		return run(shellCommand(command), null, encoding, timeout, name);
	}

	/** debug: print the command and its output. */
	public ArrayList getExecOutputLines(String command, long timeout, String name, boolean debug)
	{
		ArrayList result = run(shellCommand(command), null, null, timeout, name);
		if (debug)
			System.out.println("EgUtilities: " + name + " output " + result);
		return result;
	}

	/** The last argument is not read. */
	public ArrayList getExecOutputLines(String command, long timeout, String name, int notUsed)
	{
		return run(shellCommand(command), null, null, timeout, name);
	}

	/** With outputOnly, the standard output lines alone are returned, not the two lists. */
	public ArrayList getExecOutputLines(String command, int timeout, String name, boolean debug, boolean outputOnly)
	{
		ArrayList result = getExecOutputLines(command, (long) timeout, name, debug);
		return outputOnly ? (ArrayList) result.get(0) : result;
	}

	/** envp: the environment ("NAME=value" entries) the command runs with. */
	public ArrayList getExecOutputLinesForUnix(String command, String[] envp)
	{
		return run(shellCommand(command), envp, null, 0, command);
	}

	/** Runs a command line built around eGRunas (the agent's run-as helper). */
	public ArrayList getExecOutputLinesFromeGRunas(String command)
	{
		return run(shellCommand(command), null, null, 0, command);
	}

	/** Runs the command through the 32-bit command interpreter on 64-bit Windows. */
	public ArrayList getExecOutputLinesFor32BitCmd(String command)
	{
		if (isWindows)
			return run(new String[] { System.getenv("SystemRoot") + "\\SysWOW64\\cmd.exe", "/c", command }, null, null, 0, command);
		return getExecOutputLines(command);
	}

	public ArrayList getExecOutputLinesForPSCommand(String command)
	{
		return run(shellCommand(psCommand(null, command, false)), null, null, 0, command);
	}

	public ArrayList getSyncExecOutputLinesForPSCommand(String command)
	{
		return getExecOutputLinesForPSCommand(command);
	}

	public ArrayList getExecOutputLinesForNewPSCommand(String command)
	{
		return getExecOutputLinesForPSCommand(command);
	}

	/** consolePath: a PowerShell console file to load first ("none" or empty for none). */
	public ArrayList getExecOutputLinesForPSCommand(String consolePath, String command)
	{
		return run(shellCommand(psCommand(consolePath, command, false)), null, null, 0, command);
	}

	/** timeout in seconds; name is how messages name the command. */
	public ArrayList getExecOutputLinesForPSCommand(String command, String name, long timeout)
	{
		return run(shellCommand(psCommand(null, command, false)), null, null, timeout, name);
	}

	/**
	 * Runs the command in the 32-bit PowerShell; prefix (a launcher, e.g. one that runs it in a
	 * user's session) goes in front unless it is "none" or empty.
	 */
	public ArrayList getExecOutputLinesFor32BitPSCommand(String consolePath, String command, String prefix)
	{
		String cmd = psCommand(consolePath, command, true);
		if (prefix != null && prefix.trim().length() > 0 && !prefix.trim().equalsIgnoreCase("none"))
			cmd = prefix.trim() + " " + cmd;
		return run(shellCommand(cmd), null, null, 0, command);
	}

	/** The standard output lines of the command. */
	public ArrayList getCommandOutputLines(String command)
	{
		return (ArrayList) getExecOutputLines(command).get(0);
	}

	/** The standard output lines of the command; useShell false runs it without a shell. */
	public ArrayList getCommandOutputLines(String command, boolean useShell)
	{
		return (ArrayList) getCommandOutputLines(command, useShell, true).get(0);
	}

	/**
	 * [stdout lines, stderr lines]; useShell false runs the command without a shell; with
	 * separateErrors false the error lines follow the output lines in the first list.
	 */
	public ArrayList getCommandOutputLines(String command, boolean useShell, boolean separateErrors)
	{
		ArrayList result = useShell ? getExecOutputLines(command) : getExecOutputLines(splitArgs(command));
		if (!separateErrors)
		{
			((ArrayList) result.get(0)).addAll((ArrayList) result.get(1));
			((ArrayList) result.get(1)).clear();
		}
		return result;
	}

	/** wait false: start the command and return two empty lists without waiting for it. */
	public ArrayList getCommandOutputLines(String command, boolean useShell, boolean wait, boolean separateErrors)
	{
		if (!wait)
		{
			ArrayList result = new ArrayList();
			try
			{
				Process p = Runtime.getRuntime().exec(useShell ? shellCommand(command) : splitArgs(command));
				p.getOutputStream().close();
			}
			catch (Exception e)
			{
				System.out.println("EgUtilities: " + command + " failed: " + e);
			}
			result.add(new ArrayList());
			result.add(new ArrayList());
			return result;
		}
		return getCommandOutputLines(command, useShell, separateErrors);
	}

	/** Splits a command line at blanks; double-quoted parts stay one argument. */
	private static String[] splitArgs(String command)
	{
		ArrayList args = new ArrayList();
		StringBuffer cur = new StringBuffer();
		boolean quoted = false, any = false;
		for (int i = 0; i < command.length(); i++)
		{
			char c = command.charAt(i);
			if (c == '"')
			{
				quoted = !quoted;
				any = true;
			}
			else if (Character.isWhitespace(c) && !quoted)
			{
				if (any)
					args.add(cur.toString());
				cur.setLength(0);
				any = false;
			}
			else
			{
				cur.append(c);
				any = true;
			}
		}
		if (any)
			args.add(cur.toString());
		return (String[]) args.toArray(new String[0]);
	}

	/**
	 * The ids (as text) of the processes whose command line contains one of the patterns; a process
	 * whose parent matches too is left out, so that only the top of each matching tree is given.
	 */
	public ArrayList getPid(ArrayList patterns)
	{
		ArrayList pids = new ArrayList();
		if (patterns == null || patterns.size() == 0)
			return pids;
		ArrayList matching = new ArrayList();
		Iterator it = ProcessHandle.allProcesses().iterator();
		while (it.hasNext())
		{
			ProcessHandle ph = (ProcessHandle) it.next();
			if (matches(ph, patterns))
				matching.add(ph);
		}
		for (int i = 0; i < matching.size(); i++)
		{
			ProcessHandle ph = (ProcessHandle) matching.get(i);
			Optional parent = ph.parent();
			if (parent.isPresent() && matches((ProcessHandle) parent.get(), patterns))
				continue;
			pids.add(String.valueOf(ph.pid()));
		}
		return pids;
	}

	private static boolean matches(ProcessHandle ph, ArrayList patterns)
	{
		Optional cmd = ph.info().commandLine();
		if (!cmd.isPresent())
			return false;
		String line = ((String) cmd.get()).replaceAll("\\s+", " ").trim();
		for (int i = 0; i < patterns.size(); i++)
		{
			Object p = patterns.get(i);
			if (p != null && line.indexOf(p.toString().replaceAll("\\s+", " ").trim()) >= 0)
				return true;
		}
		return false;
	}

	/** Stops the processes whose ids (numbers or their text) are given, with the processes they started. */
	public void killProcesses(ArrayList pids)
	{
		if (pids == null)
			return;
		for (int i = 0; i < pids.size(); i++)
		{
			try
			{
				Optional ph = ProcessHandle.of(Long.parseLong(pids.get(i).toString().trim()));
				if (!ph.isPresent())
					continue;
				Iterator it = ((ProcessHandle) ph.get()).descendants().iterator();
				while (it.hasNext())
					((ProcessHandle) it.next()).destroyForcibly();
				((ProcessHandle) ph.get()).destroyForcibly();
			}
			catch (Exception e)
			{
				System.out.println("EgUtilities: cannot stop process " + pids.get(i) + ": " + e);
			}
		}
	}

	/**
	 * Runs a helper program that exchanges objects: each element of inputs is written to its standard
	 * input with an ObjectOutputStream, and the objects it writes to its standard output (with an
	 * ObjectOutputStream) are read until the stream ends. Returns [objects read, stderr lines].
	 */
	public ArrayList getExecOutputObject(String command, Vector inputs)
	{
		ArrayList result = new ArrayList();
		ArrayList objects = new ArrayList();
		ArrayList err = new ArrayList();
		try
		{
			Process p = Runtime.getRuntime().exec(shellCommand(command));
			EgStreamReaderThread errReader = new EgStreamReaderThread(p.getErrorStream());
			errReader.start();
			ObjectOutputStream oos = new ObjectOutputStream(p.getOutputStream());
			for (int i = 0; inputs != null && i < inputs.size(); i++)
				oos.writeObject(inputs.get(i));
			oos.close();
			try
			{
				ObjectInputStream ois = new ObjectInputStream(p.getInputStream());
				while (true)
					objects.add(ois.readObject());
			}
			catch (EOFException e)
			{
				// the helper has written all it had
			}
			p.waitFor();
			err = errReader.getData();
		}
		catch (Exception e)
		{
			err.add(String.valueOf(e));
		}
		result.add(objects);
		result.add(err);
		return result;
	}
}
