package com.eg;

/**
 * Settings of eg_services.ini (MISC_ARGS) for the manager or the agent.
 */
public class EgServicesInfo {

	private String servicesFile;

	public EgServicesInfo(String who) {
		servicesFile = new EgConfigInfo(who).getServicesFile(who);
	}

	/**
	 * AutoIpNameCheck of MISC_ARGS: only "true" or "yes", in any case, turn the check on.
	 */
	public boolean autoIpNameCheck() {
		String value = new IniFile(servicesFile).getValue("MISC_ARGS", "AutoIpNameCheck");
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes"));
	}
}
