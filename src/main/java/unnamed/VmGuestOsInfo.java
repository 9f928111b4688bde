/*
 * Holds what a guest reports about its operating system as plain fields, each string starting
 * empty and the flag false; setters store values without checks. The language fields and
 * ipAddresses have setters but no getters here, so they can be written but not read through this
 * class. VmGuest.isOperatingSystem falls back on getOsName when the guest's own OS string is
 * empty.
 */
package unnamed;

/**
 * Operating system details a guest reports: name, architecture, language and IP addresses.
 */
public class VmGuestOsInfo extends OsInfo
{
	private String osName = "";
	private String osArch = "";
	private String languageID = "";
	private String languageCode = "";
	private String primaryLanguageCode = "";
	private String ipAddresses = "";
	private String brokeredBy = "";
	private boolean desktopExperienceEnabled = false;

	public String getOsName() { return osName; }
	public void setOsName(String osName) { this.osName = osName; }
	public String getOsArch() { return osArch; }
	public void setOsArch(String osArch) { this.osArch = osArch; }
	public void setLanguageID(String languageID) { this.languageID = languageID; }
	public void setLanguageCode(String languageCode) { this.languageCode = languageCode; }
	public void setPrimaryLanguageCode(String primaryLanguageCode) { this.primaryLanguageCode = primaryLanguageCode; }
	/**
	 * Separate from VmGuest's ipAddresses; VmGuest.getIpAddresses does not read this value.
	 */
	public void setIpAddresses(String ipAddresses) { this.ipAddresses = ipAddresses; }
	public String getBrokeredBy() { return brokeredBy; }
	public void setBrokeredBy(String brokeredBy) { this.brokeredBy = brokeredBy; }
	public boolean getDesktopExperienceEnabled() { return desktopExperienceEnabled; }
	public void setDesktopExperienceEnabled(boolean desktopExperienceEnabled) { this.desktopExperienceEnabled = desktopExperienceEnabled; }
}
