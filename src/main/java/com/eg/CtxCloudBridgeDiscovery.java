/*
 * Probes one host over SNMP for a fixed OID and, on a hit, returns it as a server entry. startTest
 * walks a space-separated argument string in strict flag order and keeps the timeout, server type,
 * address, host name and communities in instance fields. Then it either loops over colon-separated
 * communities, or, when agent discovery is requested, makes one call carrying the raw community
 * string, version and retries. The answer is a header plus a null or filled server line, and each
 * call replaces the fields set by the last one.
 */
package com.eg;

import java.util.StringTokenizer;

public class CtxCloudBridgeDiscovery extends EgSnmpDiscovery {

	String serverType;

	String commName;

	String hostName;

	String hostIp;

	String ctxCloudBridgeOid = ".1.3.6.1.4.1.3845.30.4.1.1.1.20";

	String whoami = "manager";

	private String snmpCommunityStrings;

	private String[] communityStrings;

	private int timeOut;

	/**
	 * Calls startTest on two hosts, each with three communities, and prints whatever lines come
	 * back.
	 */
	public static void main(String args[]) {
		CtxCloudBridgeDiscovery testObj = new CtxCloudBridgeDiscovery();
		String results[] = new String[1];
		results = testObj
				.startTest("-timeout 250 -server Citrix_branch_repeater -hostIp 203.0.113.10 -hostName 203.0.113.10 -port NULL -snmpCommunity public:private:examplecommunity");
		if (results != null) {
			for (int count = 0; count < results.length; count++) {
				System.out.println(results[count]);
			}
	}
		results = testObj
				.startTest("-timeout 250 -server Citrix_branch_repeater -hostIp 203.0.113.20 -hostName 203.0.113.20 -port NULL -snmpCommunity public:private:examplecommunity");
		if (results != null) {
			for (int count = 0; count < results.length; count++) {
				System.out.println(results[count]);
			}
		}
	}

	/**
	 * Gives null for under 12 tokens, a misplaced required flag, or bad trailing flags; the 12
	 * tokens are the value pairs for -timeout, -server, -hostIp, -hostName, -port and
	 * -snmpCommunity.
	 */
	public String[] startTest(String argsString) {
		// Used as-is unless the trailing flags override them: agent discovery false, SNMP v1, no
		// retries.
		String fromAgentDiscovery = "false";
		int addCommunityIfFound = 1;
		String snmpVersion = "v1";
		String snmpRetries = null;
		StringTokenizer stringTokens = new StringTokenizer(argsString, " ");
		if (stringTokens.countTokens() < 12) {
			return null;
		}
		if (stringTokens.nextToken().equals("-timeout")) {
			// Throws NumberFormatException if the timeout is not an integer.
			this.timeOut = Integer.parseInt(stringTokens.nextToken());
		} else {
			System.out
					.println("Usage:CtxCloudBridgeDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
		}
		if (stringTokens.nextToken().equals("-server")) {
			this.serverType = stringTokens.nextToken();
			if (stringTokens.nextToken().equals("-hostIp")) {
				this.hostIp = stringTokens.nextToken();
				if (stringTokens.nextToken().equals("-hostName")) {
					this.hostName = stringTokens.nextToken();
					// skip "-port" and its value
					stringTokens.nextToken();
					stringTokens.nextToken();
					if (stringTokens.nextToken().equals("-snmpCommunity")) {
						this.snmpCommunityStrings = stringTokens.nextToken();
						// Only exactly six leftover tokens are parsed, strictly as
						// -fromAgentDiscovery, -snmpVersion, -snmpRetries with values; other
						// counts are ignored.
						if(stringTokens.hasMoreTokens() && stringTokens.countTokens() == 6) {
							 if (!(new String(stringTokens.nextToken()).equals("-fromAgentDiscovery"))){
								 System.out.println("please pass the proper argument for Agent Discovery");
								 return null;
							 } else {
								 fromAgentDiscovery  = new String(stringTokens.nextToken());
							 }
							 if (!(new String(stringTokens.nextToken()).equals("-snmpVersion"))){
								 System.out.println("please pass the proper argument for SNMP Version");
								 return null;
							 } else {
								 snmpVersion = new String(stringTokens.nextToken());
							 }
							 if (!(new String(stringTokens.nextToken()).equals("-snmpRetries"))){
								 System.out.println("please pass the proper argument for SNMP Retries");
								 return null;
							 } else {
								 snmpRetries  = new String(stringTokens.nextToken());
							 }
						}
						// A true flag zeroes addCommunityIfFound, so only the agent-discovery call
						// further down runs.
						if(fromAgentDiscovery != null && fromAgentDiscovery.trim().length() > 0 && fromAgentDiscovery.trim().equals("true")) {
							addCommunityIfFound = 0;
						}
						
						String[] serverArray = new String[2];
						serverArray[0] = "Format:name=serverType,hostIp,hostName,portNo,isPassive";
						// Null here means the host was checked but not detected, unlike the null
						// array returned for bad arguments.
						serverArray[1] = null;
						// Empty or none means no SNMP call at all.
						if (this.snmpCommunityStrings != null
								&& !this.snmpCommunityStrings.equals("")
								&& !this.snmpCommunityStrings.equals("none")) {						
							if (addCommunityIfFound != 0) {	
			                  // Without a colon the whole trimmed string is one community; a:b:c
			                  // gives three, tried left to right.
			                  if (this.snmpCommunityStrings.indexOf(":") < 0) {
				this.communityStrings = new String[1];
				this.communityStrings[0] = this.snmpCommunityStrings.trim();
				} else {
				StringTokenizer communityTokens = new StringTokenizer(
				this.snmpCommunityStrings, ":");
				this.communityStrings = new String[communityTokens
				.countTokens()];
				for (int i = 0; i < this.communityStrings.length; i++) {
				this.communityStrings[i] = communityTokens.nextToken()
				.trim();
				}
				}

				// Stops at the first community for which the call is true and lhs is non-empty.
				for (int counter = 0; counter < this.communityStrings.length; counter++) {
				if (runSnmpCmdForOid(this.ctxCloudBridgeOid,
				this.hostIp, this.timeOut,
				this.communityStrings[counter])) {
					if(lhs != null && lhs.length > 0) {
						// For type T, name h and address a this builds T:h:NULL=T,a,h,NULL,no.
						serverArray[1] = this.serverType
						+ ":" + this.hostName + ":NULL="
						+ this.serverType + "," + this.hostIp
						+ "," + this.hostName + ","
						+ "NULL,no";
					   break;
						}
					}
				}
				}
				if(fromAgentDiscovery != null && fromAgentDiscovery.trim().length() > 0 && fromAgentDiscovery.equals("true")) {

				if (this.snmpCommunityStrings != null
						&& this.snmpCommunityStrings.trim().length() > 0){	
					// Uses the whole community string unsplit, plus the version and retries read
					// from the trailing flags.
					if (runSnmpCmdForOid(
						this.ctxCloudBridgeOid, this.hostIp,
						this.timeOut, this.snmpCommunityStrings, snmpVersion,
						snmpRetries)) {
						if(lhs != null && lhs.length > 0) {
						serverArray[1] = this.serverType
						+ ":"
						+ this.hostName
						+ ":NULL="
						+ this.serverType
						+ ","
						+ this.hostIp
						+ ","
						+ this.hostName
						+ ","
						+ "NULL,no";
						}	
				 }	
				}		
				}
			}	
				return serverArray;
					} else {
						System.out
								.println("Usage:CtxCloudBridgeDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
						return null;
					}
				} else {
					System.out
							.println("Usage:CtxCloudBridgeDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
					return null;
				}
			} else {
				System.out
						.println("Usage:CtxCloudBridgeDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
				return null;
			}
		} else {
			System.out
					.println("Usage:CtxCloudBridgeDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
			return null;
		}
	}
}
