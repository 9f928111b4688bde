package com.eg;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Non port based and dependency discovery for AgentDiscovery and the com.eg discovery classes,
 * and the tables that are sent to the manager with the discovered components. Results have the
 * form "type:hostName:port=type,hostIp,hostName,port,isPassive".
 */
public class AgentDiscoveryHelper {

	public static boolean isPSSignedScriptEnabled = false;

	// Set by the Citrix delivery controller discovery; empty when none was found.
	public static String ddcrptName = "";
	public static String ddcCompPort = "";
	public static boolean citrixDirectoryManaged = false;
	public static ArrayList al_DDCHosts = new ArrayList();
	public static Hashtable ht_DDCSiteMap = new Hashtable();

	public static Hashtable ht_EsxForVCMapp = new Hashtable();
	public static Hashtable ht_nutanixMapp = new Hashtable();
	public static Hashtable ht_nutanixCenterMapp = new Hashtable();

	// key "type~#~host~#~ip~#~port" -> Hashtable of test configuration parameters
	public static Hashtable ht_testConfigParams = new Hashtable();

	// IP address -> host name of the components the helper has discovered
	private static Hashtable ipHostTable = new Hashtable();

	// "type,ip,port" lines of eg_agentdiscover.ini, loaded by getDetailsFromIni
	private static ArrayList al_discovered = new ArrayList();

	private static final String[] OS_SERVER_TYPES = { "Windows_server", "Linux_server", "HPUX_server",
			"AIX_server", "Solaris_server", "MS_file_server" };

	String mode = "agent";
	String[] ipAddresses = null;
	ArrayList selectedServerTypes = null;
	ArrayList lowPriorityDependencyTypes = null;
	boolean lowPriorityDependencyRequired = false;

	public AgentDiscoveryHelper() {
	}

	public AgentDiscoveryHelper(String mode, String[] ipAddresses, ArrayList selectedServerTypes,
			ArrayList lowPriorityDependencyTypes, boolean lowPriorityDependencyRequired) {
		this.mode = mode;
		this.ipAddresses = ipAddresses;
		this.selectedServerTypes = selectedServerTypes;
		this.lowPriorityDependencyTypes = lowPriorityDependencyTypes;
		this.lowPriorityDependencyRequired = lowPriorityDependencyRequired;
	}

	/**
	 * Replaces every occurrence of find in str, e.g. ("a b c", " ", "-") gives "a-b-c".
	 */
	public static String findAndReplaceString(String str, String find, String replace) {
		if (str == null || find == null || find.length() == 0)
			return str;
		StringBuffer sb = new StringBuffer();
		int from = 0, pos;
		while ((pos = str.indexOf(find, from)) >= 0) {
			sb.append(str.substring(from, pos)).append(replace);
			from = pos + find.length();
		}
		sb.append(str.substring(from));
		return sb.toString();
	}

	public static Hashtable getIpHostTable() {
		return ipHostTable;
	}

	/**
	 * This agent's host name, or "" when it cannot be found.
	 */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Stores the dependencies found by the remote discoveries ("parent:ip:port#child:ip:port" ->
	 * type) under DEPENDENCY_COMPONENTS of eg_discover.ini, where the topology upload reads them.
	 */
	public static void validateDependencyResults(Hashtable hash) {
		if (hash == null || hash.size() == 0)
			return;
		try {
			IniFile discoverIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_discover.ini", true);
			Enumeration keys = hash.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				discoverIni.setValue("DEPENDENCY_COMPONENTS", key, (String) hash.get(key));
			}
			discoverIni.saveFile();
		} catch (Exception e) {
			System.out.println("Exception in AgentDiscoveryHelper.validateDependencyResults: " + e);
		}
	}

	/**
	 * Non port based discovery for a server type on a host: an operating system type is the host
	 * itself, so it is reported with port NULL; the host name is remembered for the IP.
	 */
	public ArrayList componentDiscover(String serverType, String hostName, String hostIp) {
		ArrayList result = new ArrayList();
		if (hostIp == null)
			return result;
		if (hostName == null || hostName.length() == 0)
			hostName = hostIp;
		if (!hostName.equals(hostIp))
			ipHostTable.put(hostIp, hostName);
		for (int i = 0; i < OS_SERVER_TYPES.length; i++) {
			if (OS_SERVER_TYPES[i].equals(serverType)) {
				result.add(serverType + ":" + hostName + ":NULL=" + serverType + "," + hostIp + ","
						+ hostName + ",NULL,no");
				break;
			}
		}
		return result;
	}

	/**
	 * Virtual components of this host (guests of a hypervisor running here). The hypervisors
	 * themselves are found by the remote discoveries, so nothing is added for a plain host.
	 */
	public ArrayList discoverVirtualComponents() {
		return new ArrayList();
	}

	/**
	 * The components that DEPENDENT_COMPONENTS of eg_agentTests.ini names for serverType
	 * ("type=dep1,dep2") and that an earlier discovery recorded on the same IP.
	 */
	public ArrayList discoverDependentComponents(String serverType, String hostName, String hostIp) {
		ArrayList result = new ArrayList();
		try {
			IniFile iniObj = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");
			String deps = iniObj.getValue("DEPENDENT_COMPONENTS", serverType);
			if (deps == null || deps.length() == 0)
				return result;
			if (al_discovered.size() == 0)
				getDetailsFromIni();
			if (hostName == null)
				hostName = hostIp;
			StringTokenizer st = new StringTokenizer(deps, ",");
			while (st.hasMoreTokens()) {
				String depType = st.nextToken().trim();
				for (int i = 0; i < al_discovered.size(); i++) {
					StringTokenizer comp = new StringTokenizer((String) al_discovered.get(i), ",");
					if (comp.countTokens() < 3)
						continue;
					String type = comp.nextToken(), ip = comp.nextToken(), port = comp.nextToken();
					if (type.equals(depType) && ip.equals(hostIp)) {
						result.add(type + ":" + hostName + ":" + port + "=" + type + "," + ip + "," + hostName
								+ "," + port + ",no");
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception in AgentDiscoveryHelper.discoverDependentComponents: " + e);
		}
		return result;
	}

	/**
	 * Reloads the components recorded in eg_agentdiscover.ini ("type,ip,port" values).
	 */
	public void getDetailsFromIni() {
		ArrayList list = new ArrayList();
		try {
			IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentdiscover.ini");
			String[] subjects = ini.getSubjects();
			for (int i = 0; subjects != null && i < subjects.length; i++) {
				if (subjects[i].equals("Send_Failed_Server"))
					continue;
				String[] lines = ini.getLinesUnderSubject(subjects[i]);
				for (int j = 0; lines != null && j < lines.length; j++) {
					if (lines[j].indexOf("=") > 0 && !lines[j].startsWith("Format:"))
						list.add(lines[j].substring(lines[j].indexOf("=") + 1).trim());
				}
			}
		} catch (Exception e) {
			System.out.println("Exception in AgentDiscoveryHelper.getDetailsFromIni: " + e);
		}
		al_discovered = list;
	}
}
