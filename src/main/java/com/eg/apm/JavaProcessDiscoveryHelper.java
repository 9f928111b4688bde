package com.eg.apm;

import com.eg.EgInstallInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * One Java process discovery pass: lists the Java processes of this machine by every enabled
 * discovery mode, skips those already known, completes each new one (command line and system
 * properties through jcmd, listening ports through netstat, server type through the server type
 * patterns) and sorts it into discovered or blocked (matched by an exclude pattern).
 */
public class JavaProcessDiscoveryHelper {

	private static final String loggerDispStr = "[JavaProcessDiscoveryHelper]";

	private final ProcessPatternMatcher processPatternMatcher;
	private final ServerTypePatternMatcher serverTypePatternMatcher;

	public JavaProcessDiscoveryHelper(ProcessPatternMatcher processPatternMatcher,
			ServerTypePatternMatcher serverTypePatternMatcher) {
		this.processPatternMatcher = processPatternMatcher;
		this.serverTypePatternMatcher = serverTypePatternMatcher;
	}

	/**
	 * The command that lists the Java processes through the ProcessHandle API: ProcessInfo run
	 * by the agent's own runtime with the agent's class path and install folder.
	 */
	String getJavaProcHandleExecCmd() {
		String sep = File.separator;
		String java = EgInstallInfo.getInstallDir() + sep + "jre" + sep + "bin" + sep + "java";
		return java + " -DegurkhaInstallDir=" + EgInstallInfo.getInstallDir() + " -cp " + System.getProperty("java.class.path")
				+ " " + ProcessInfo.class.getName() + " --java-filter --debug-off";
	}

	/**
	 * Returns two maps keyed by pid: the newly discovered processes, then the newly blocked ones.
	 */
	public ArrayList doActivity(JavaDiscoveryRepository discoveredRepository, JavaDiscoveryRepository blockedRepository,
			DiscoveryModes discoveryModes, String ipAddress) {
		HashMap<String, Process> discovered = new HashMap<String, Process>();
		HashMap<String, Process> blocked = new HashMap<String, Process>();
		HashMap<String, TreeSet<Integer>> listenPorts = null;

		for (DiscoveryMode mode : discoveryModes.getAllModes()) {
			DiscoveryProtocol protocol = EgDiscoveryHelper.getDiscoveryProtocol(mode);
			if (protocol == null) {
				APMDiscoveryLogger.discoveryLogger.debug("{} No discovery protocol for {}", loggerDispStr, mode);
				continue;
			}
			ArrayList<Process> processes = new EgDiscoveryHelper(getJavaProcHandleExecCmd(), processPatternMatcher, protocol)
					.getProcessList();
			if (processes == null) {
				continue;
			}
			for (Process process : processes) {
				JavaProcess javaProcess = (JavaProcess) process;
				String pid = javaProcess.getPid();
				if (discovered.containsKey(pid) || blocked.containsKey(pid)
						|| discoveredRepository.getDiscoveredProcessData().isAlreadyDiscovered(pid, javaProcess.getUptime())
						|| blockedRepository.getDiscoveredProcessData().isAlreadyDiscovered(pid, javaProcess.getUptime())) {
					continue;
				}
				complete(javaProcess);
				if (processPatternMatcher.isIgnoredJvm(javaProcess)) {
					javaProcess.setStatus(TAG.BLOCK_LISTED);
					blocked.put(pid, javaProcess);
					continue;
				}
				if (listenPorts == null) {
					listenPorts = NetstatUtils.getListenPorts();
				}
				javaProcess.setListeningPort(listenPorts.get(pid));
				findServerType(javaProcess);
				discovered.put(pid, javaProcess);
			}
		}
		ArrayList result = new ArrayList();
		result.add(discovered);
		result.add(blocked);
		return result;
	}

	private void complete(JavaProcess javaProcess) {
		String pid = javaProcess.getPid();
		String commandLine = JcmdUtils.getInstance().getCommandLine(pid, "");
		if (commandLine.length() > 0) {
			javaProcess.setCommand(commandLine);
		} else if (javaProcess.getCommand() != null && javaProcess.getCommand().length() > 0) {
			javaProcess.setCommandStatus();
		}
		javaProcess.setSystemProperties(JcmdUtils.getInstance().getSystemProperties(pid, ""));
	}

	private void findServerType(JavaProcess javaProcess) {
		String serverType = serverTypePatternMatcher.getComponentType(javaProcess.getCommand(), javaProcess);
		if (isNone(serverType)) {
			serverType = serverTypePatternMatcher.getComponentTypeFromExecutable(javaProcess.getExecutable(), javaProcess);
		}
		if (isNone(serverType) && javaProcess.getSystemPropertiesAsString() != null) {
			serverType = serverTypePatternMatcher.getComponentTypeFromSystemProperty(javaProcess.getSystemPropertiesAsString(), javaProcess);
		}
		if (!isNone(serverType)) {
			javaProcess.setServerType(serverType);
		}
	}

	private static boolean isNone(String serverType) {
		return serverType == null || serverType.length() == 0 || serverType.equals("NONE");
	}

	public String toString() {
		return "JavaProcessDiscoveryHelper [processPatternMatcher=" + processPatternMatcher
				+ ", serverTypePatternMatcher=" + serverTypePatternMatcher + "]";
	}
}
