/*
 * Checks one host over SNMP for a fixed OID and reports it as a discovered server when the query
 * succeeds. startTest parses a space-separated argument string, in a fixed flag order, into
 * instance fields. It then either tries each colon-separated community, or, in agent-discovery
 * mode, makes one call with the whole community string, version and retries. It returns a header
 * plus either null or one server line, and each call overwrites the previous host's fields.
 */
package com.eg;

import java.util.StringTokenizer;

public class CtxBRDiscovery extends EgSnmpDiscovery {

	String serverType;

	String commName;

	String hostName;

	String hostIp;

	String ctxBranchRepeaterOid = ".1.3.6.1.4.1.3845.30.4.1.1.1.10";

	String whoami = "manager";

	private String snmpCommunityStrings;

	private String[] communityStrings;

	private int timeOut;

	/**
	 * Runs startTest for two hosts with three communities and prints each returned line; a null
	 * result prints nothing.
	 */
	public static void main(String args[]) {
		CtxBRDiscovery testObj = new CtxBRDiscovery();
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
	 * Returns null on fewer than 12 tokens, on a required flag out of order, or on malformed
	 * trailing flags; the 12 are six flag/value pairs from -timeout to -snmpCommunity.
	 */
	public String[] startTest(String argsString) {
		// Defaults when the trailing flags are absent: agent discovery off, SNMP v1, retries
		// unset.
		String fromAgentDiscovery = "false";
		int addCommunityIfFound = 1;
		String snmpVersion = "v1";
		String snmpRetries = null;
		StringTokenizer stringTokens = new StringTokenizer(argsString, " ");
		if (stringTokens.countTokens() < 12) {
			return null;
		}
		if (stringTokens.nextToken().equals("-timeout")) {
			// A non-integer timeout throws NumberFormatException.
			this.timeOut = Integer.parseInt(stringTokens.nextToken());
		} else {
			System.out
					.println("Usage:CtxBRDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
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
										
						// Trailing flags are read only when exactly six tokens remain, as
						// -fromAgentDiscovery, -snmpVersion and -snmpRetries pairs in that order;
						// any other count leaves the defaults.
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
						// Agent-discovery mode turns off the per-community loop, leaving only the
						// single call below.
						if(fromAgentDiscovery != null && fromAgentDiscovery.trim().length() > 0 && fromAgentDiscovery.trim().equals("true")) {
							addCommunityIfFound = 0;
						}	
						String[] serverArray = new String[2];
						serverArray[0] = "Format:name=serverType,hostIp,hostName,portNo,isPassive";

						// Stays null unless detection succeeds, which lets callers tell no match
						// (header only) from a usage error (null array).
						serverArray[1] = null;
						// An empty value or the literal none skips every SNMP call.
						if (this.snmpCommunityStrings != null
								&& !this.snmpCommunityStrings.equals("")
								&& !this.snmpCommunityStrings.equals("none")) {						
							if (addCommunityIfFound != 0) {	
							
			                  // public:private:examplecommunity splits into three trimmed names
			                  // tried in that order; text without a colon becomes one name.
			                  if (this.snmpCommunityStrings.indexOf(":") < 0) {
									this.communityStrings = new String[1];
									this.communityStrings[0] = this.snmpCommunityStrings
									.trim();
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

									// The first community whose call returns true with a non-empty
									// lhs fills the result and ends the loop.
									for (int counter = 0; counter < this.communityStrings.length; counter++) {
									if (runSnmpCmdForOid(this.ctxBranchRepeaterOid, this.hostIp,
									this.timeOut, this.communityStrings[counter])) {
									if(lhs != null && lhs.length > 0) {
									// Server type T, host name h and address a give
									// T:h:NULL=T,a,h,NULL,no; the port is always NULL and
									// isPassive is no.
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
										break;
									 }
									}
								}
							}
							if(fromAgentDiscovery != null && fromAgentDiscovery.trim().length() > 0 && fromAgentDiscovery.equals("true")) {
								if (this.snmpCommunityStrings != null && this.snmpCommunityStrings.trim().length() > 0){	
									// Sends the unsplit community string with the parsed version
									// and retries; both come from the trailing flags, since only
									// they can turn agent mode on.
									if ( runSnmpCmdForOid(
										this.ctxBranchRepeaterOid, this.hostIp,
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
								.println("Usage:CtxBRDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
						return null;
					}
				} else {
					System.out
							.println("Usage:CtxBRDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
					return null;
				}
			} else {
				System.out
						.println("Usage:CtxBRDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
				return null;
			}
		} else {
			System.out
					.println("Usage:CtxBRDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
			return null;
		}
	}
}
