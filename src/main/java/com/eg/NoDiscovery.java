package com.eg;

/**
 * Discovery class of the server types that are never discovered: startTest returns only the
 * format line, so the caller records nothing.
 */
public class NoDiscovery {

	public String[] startTest(String args) {
		String[] output = new String[1];
		output[0] = "Format:name=serverType,hostIp,hostName,portNo,isPassive";
		return output;
	}
}
