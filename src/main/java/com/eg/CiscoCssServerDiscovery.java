/*
 * Probes a host over SNMP to decide whether to report it as a Cisco CSS server component.
 * startTest parses a fixed-order, space-separated argument string into the instance fields. It
 * then either tries each colon-separated community in turn with runSnmpCmdForOid, or, in the
 * agent-discovery flow, makes one query that also passes the SNMP version and retries. A hit
 * counts only when the call returns true and the inherited lhs array is non-empty. The result is a
 * two-element array: a format header, then the discovered line or null.
 */
package com.eg;

import java.util.StringTokenizer;

public class CiscoCssServerDiscovery extends EgSnmpDiscovery {

	String serverType;
	String commName;
	String hostName;
	String hostIp;
	/**
	 * OID sent in every probe from startTest, in both the per-community loop and the
	 * agent-discovery query.
	 */
	String CiscoCssServerDiscoveryOid = ".1.3.6.1.4.1.9.9.368.1.9.1.25.1";
	String whoami = "manager";
	private String snmpCommunityStrings;

	private String[] communityStrings;
	private int timeOut;

	/**
	 * Runs two sample probes on one instance; fields are overwritten by each startTest call, and a
	 * null result prints nothing.
	 */
	public static void main(String args[]) {
		String argument[] = null;
		CiscoCssServerDiscovery t = new CiscoCssServerDiscovery();
		String[] result = t
				.startTest("-timeout 250 -server Cisco_CSS_server -hostIp 203.0.113.10 -hostName 203.0.113.10 -port NULL -snmpCommunity public:private:COMMUNITY_PLACEHOLDER");
		if (result != null)
			for (int j = 0; j < result.length; j++)
				System.out.println(result[j]);

		result = t
				.startTest("-timeout 250 -server Cisco_CSS_server -hostIp 203.0.113.11 -hostName 203.0.113.11 -port NULL -snmpCommunity public:private:COMMUNITY_PLACEHOLDER");
		if (result != null)
			for (int j = 0; j < result.length; j++)
				System.out.println(result[j]);
	}

	public String[] startTest(String args) {
		String fromAgentDiscovery = "false";
		boolean isAgentDiscoveryFlow = false;
		String snmpVersion = "v1";
		String snmpRetires = null;
		String output[] = null;
		StringTokenizer st = new StringTokenizer(args, " ");
		// The six mandatory option/value pairs need at least 12 tokens, so shorter input returns
		// null before any parsing; the sample strings in main have exactly 12.
		if (st.countTokens() < 12)
			return null;
		// Unlike the options after it, a mismatch here only prints usage and does not return, so
		// timeOut keeps its previous value.
		if (st.nextToken().equals("-timeout"))
			timeOut = Integer.parseInt(st.nextToken());
		else
			System.out
					.println("Usage:CiscoCssServerDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
		if (st.nextToken().equals("-server"))
			serverType = st.nextToken();
		else {
			System.out
					.println("Usage:CiscoCssServerDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
			return null;
		}
		if (st.nextToken().equals("-hostIp"))
			hostIp = st.nextToken();
		else {
			System.out
					.println("Usage:CiscoCssServerDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
			return null;
		}
		if (st.nextToken().equals("-hostName"))
			hostName = st.nextToken();
		else {
			System.out
					.println("Usage:CiscoCssServerDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
			return null;
		}
		// skip the -port option and its value
		String parameters = st.nextToken();
		parameters = st.nextToken();
		if (st.nextToken().equals("-snmpCommunity"))
			snmpCommunityStrings = st.nextToken();
		else {
			System.out
					.println("Usage:CiscoCssServerDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
			return null;
		}
		if (st.hasMoreTokens()) {
			// The optional trailer is read only when exactly six tokens remain, in the order
			// -fromAgentDiscovery, -snmpVersion, -snmpRetries; any other count keeps the defaults
			// "false", "v1" and null retries.
			if (st.countTokens() == 6) {
				String snmpDetails = new String(st.nextToken());
				if (snmpDetails.equals("-fromAgentDiscovery"))
					fromAgentDiscovery = new String(st.nextToken());
				else {
					System.out
							.println("please pass the proper argument for Agent Discovery");
					return null;
				}
				snmpDetails = new String(st.nextToken());
				if (snmpDetails.equals("-snmpVersion"))
					snmpVersion = new String(st.nextToken());
				else {
					System.out
							.println("please pass the proper argument for SNMP Version");
					return null;
				}

				snmpDetails = new String(st.nextToken());
				if (snmpDetails.equals("-snmpRetries"))
					snmpRetires = new String(st.nextToken());
				else {
					System.out
							.println("please pass the proper argument for SNMP Retries");
					return null;
				}
			}
		}

		// Only the trimmed text "true" selects the agent flow, which skips the per-community loop
		// below.
		if (fromAgentDiscovery != null
				&& fromAgentDiscovery.trim().length() > 0
				&& fromAgentDiscovery.trim().equals("true")) {
			isAgentDiscoveryFlow = true;
		}

		boolean status = false;
		// Every path past argument parsing returns this array, whose second slot stays null when
		// no probe succeeds.
		output = new String[2];
		output[0] = "Format:name=serverType,hostIp,hostName,portNo,isPassive";
		output[1] = null;

		// A null, empty or "none" community list means no probe is made, and only the header is
		// returned.
		if (snmpCommunityStrings == null || snmpCommunityStrings.equals("")
				|| snmpCommunityStrings.equals("none"))
			return output;

		if (!isAgentDiscoveryFlow) {
			// For example, "public:private" gives two entries. StringTokenizer drops empty pieces,
			// so "a::b" also yields only two.
			if (snmpCommunityStrings.indexOf(':') < 0) {
				communityStrings = new String[1];
				communityStrings[0] = snmpCommunityStrings.trim();
			} else {
				StringTokenizer st1 = new StringTokenizer(snmpCommunityStrings,
						":");
				communityStrings = new String[st1.countTokens()];
				for (int i = 0; i < communityStrings.length; i++) {
					communityStrings[i] = st1.nextToken().trim();
				}
			}

			for (int i = 0; i < communityStrings.length; i++) {
				status = runSnmpCmdForOid(CiscoCssServerDiscoveryOid, hostIp,
						timeOut, communityStrings[i]);
				// The first community that answers with data wins, and break stops further probes.
				if (status && lhs != null && lhs.length > 0) {
					output[1] = serverType + ":" + hostName + ":" + "NULL"
							+ "=" + serverType + "," + hostIp + "," + hostName
							+ "," + "NULL" + "," + "no";
					break;
				}
			}
		}
		if (fromAgentDiscovery != null
				&& fromAgentDiscovery.trim().length() > 0
				&& fromAgentDiscovery.equals("true")) {

			// The whole community string is passed unsplit, together with the version and retries
			// parsed above, in a single attempt.
			if (snmpCommunityStrings != null
					&& snmpCommunityStrings.trim().length() > 0) {

				status = runSnmpCmdForOid(CiscoCssServerDiscoveryOid, hostIp,
						timeOut, snmpCommunityStrings, snmpVersion, snmpRetires);
				if (status && lhs != null && lhs.length > 0) {
					output[1] = serverType + ":" + hostName + ":" + "NULL"
							+ "=" + serverType + "," + hostIp + "," + hostName
							+ "," + "NULL" + "," + "no";
				}
			}
		}
		return output;

	}
}
