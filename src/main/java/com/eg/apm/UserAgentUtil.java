/*
 * Parses the header once with the user-agent-utils library and copies four values into a new
 * Hashtable. The browser is reported by its group name, so different versions of one browser
 * family share a BROWSER value.
 */
package com.eg.apm;

import eu.bitwalker.useragentutils.Browser;
import eu.bitwalker.useragentutils.OperatingSystem;
import eu.bitwalker.useragentutils.UserAgent;
import eu.bitwalker.useragentutils.Version;

import java.util.Hashtable;

/**
 * Splits a User-Agent header into the DEVICE, OS, BROWSER and Browser_version that the
 * transaction tests report.
 */
public final class UserAgentUtil {

	private UserAgentUtil() {
	}

	public static Hashtable getUserAgentDetails(String userAgentString) {
		Hashtable details = new Hashtable();
		UserAgent userAgent = UserAgent.parseUserAgentString(userAgentString);
		Browser browser = userAgent.getBrowser();
		OperatingSystem os = userAgent.getOperatingSystem();
		Version version = userAgent.getBrowserVersion();
		details.put("DEVICE", os.getDeviceType().getName());
		details.put("OS", os.getName());
		details.put("BROWSER", browser.getGroup().getName());
		// Hashtable rejects null values, so when no browser version is found, "-" is stored
		// instead.
		details.put("Browser_version", version != null ? version.getVersion() : "-");
		return details;
	}
}
