package com.eg;

/**
 * Discovery class of the server types that need no probe: such a type is reported on every
 * address the agent discovers on (AgentDiscovery records it with port 0 when result 1 is set).
 * startTest hands its argument back as that result.
 */
public class NoDiscovery {

	public String[] startTest(String args) {
		String[] output = new String[2];
		output[0] = "Format:name=serverType,hostIp,hostName,portNo,isPassive";
		output[1] = args;
		return output;
	}
}
