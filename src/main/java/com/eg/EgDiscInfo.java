package com.eg;

import java.util.Hashtable;

/**
 * The discovered names of eg_discover.ini for the manager or the agent.
 */
public class EgDiscInfo {

	private String discFile;

	public EgDiscInfo(String who) {
		String testsFile = new EgConfigInfo(who).getTestsFile(who);
		discFile = testsFile.substring(0, testsFile.lastIndexOf(EgConfigInfo.egTestConfigFile)) + "eg_discover.ini";
	}

	/**
	 * IP or nick name -> host names (":" separated) of the IP_NICK_MAP subject, or null when the
	 * file has none.
	 */
	public Hashtable getIpNickMap() {
		IniFile ini = new IniFile(discFile);
		String[] names = ini.getVariables("IP_NICK_MAP");
		if (names == null || names.length == 0)
			return null;
		Hashtable map = new Hashtable();
		for (int i = 0; i < names.length; i++) {
			String value = ini.getValue("IP_NICK_MAP", names[i]);
			if (value != null)
				map.put(names[i], value);
		}
		return map;
	}
}
