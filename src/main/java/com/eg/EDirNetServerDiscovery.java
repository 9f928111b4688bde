/*
 * Looks for a fixed OID on one host over SNMP and reports the host as a server when the lookup
 * succeeds. startTest reads a space-separated argument string in a set flag order and stores
 * timeout, server type, address, host name and community text in instance fields. With agent
 * discovery off it tries each colon-separated community in turn; with it on, it makes one call
 * with the full community string, version and retries. The returned array holds a header and
 * either null or one server line, and the fields are overwritten on each call.
 */
package com.eg;

import java.util.StringTokenizer;

public class EDirNetServerDiscovery extends EgSnmpDiscovery {

	String serverType;

	String commName;

	String hostName;

	String hostIp;

	String EDirNetServerDiscoveryOid = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.4";

	String whoami = "manager";

	private String snmpCommunityStrings;

	private String[] communityStrings;

	private int timeOut;

	/**
	 * Tries startTest on two hosts with the same three communities and prints each non-null result
	 * line.
	 */
	public static void main(String args[]) {
		EDirNetServerDiscovery testObj = new EDirNetServerDiscovery();
		String results[] = new String[1];
		results = testObj
				.startTest("-timeout 250 -server EDirectory_netware_server -hostIp 203.0.113.10 -hostName 203.0.113.10 -port NULL -snmpCommunity public:private:examplecommunity");
		if (results != null) {
			for (int count = 0; count < results.length; count++) {
				System.out.println(results[count]);
			}
		}
		results = testObj
				.startTest("-timeout 250 -server EDirectory_netware_server -hostIp 203.0.113.20 -hostName 203.0.113.20 -port NULL -snmpCommunity public:private:examplecommunity");
		if (results != null) {
			for (int count = 0; count < results.length; count++) {
				System.out.println(results[count]);
			}
		}
	}

	/**
	 * Null is returned for fewer than 12 tokens, any required flag out of sequence, or malformed
	 * trailing flags; the required 12 are the value pairs from -timeout through -snmpCommunity.
	 */
	public String[] startTest(String argsString) {
		// Values kept when the trailing flags are absent: agent discovery false, version v1,
		// retries null.
		String fromAgentDiscovery = "false";
		int addCommunityIfFound = 1;
		String snmpVersion = "v1";
		String snmpRetries = null;	
		StringTokenizer stringTokens = new StringTokenizer(argsString, " ");
		if (stringTokens.countTokens() < 12) {
			return null;
		}
		if (stringTokens.nextToken().equals("-timeout")) {
			// An integer is required here; other text throws NumberFormatException.
			this.timeOut = Integer.parseInt(stringTokens.nextToken());
		} else {
			System.out
					.println("Usage:EDirNetServerDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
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
						
						// The trailing flags are parsed only when six tokens remain, in the order
						// -fromAgentDiscovery, -snmpVersion, -snmpRetries, each with a value; any
						// other number is ignored.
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
						// A true value disables the community loop below, so only the
						// agent-discovery call is made.
						if(fromAgentDiscovery != null && fromAgentDiscovery.trim().length() > 0 && fromAgentDiscovery.trim().equals("true")) {
							addCommunityIfFound = 0;
						}
						
						String[] serverArray = new String[2];
						serverArray[0] = "Format:name=serverType,hostIp,hostName,portNo,isPassive";
						// Left null when nothing is found, so a checked-but-absent host returns
						// the header alone while bad arguments return null.
						serverArray[1] = null;
						// No SNMP call is made for an empty community value or the word none.
						if (this.snmpCommunityStrings != null
								&& !this.snmpCommunityStrings.equals("")
								&& !this.snmpCommunityStrings.equals("none")) {						
							if (addCommunityIfFound != 0) {	
								// A value without a colon is one trimmed community;
								// public:private:examplecommunity gives three, used in that order.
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

									// The loop ends at the first community where the call is true
									// and lhs is non-empty, so later ones are skipped.
									for (int counter = 0; counter < this.communityStrings.length; counter++) {
									if (runSnmpCmdForOid(this.EDirNetServerDiscoveryOid, this.hostIp,
									this.timeOut, this.communityStrings[counter])) {
										if(lhs != null && lhs.length > 0){
									// Type T, host name h and address a produce
									// T:h:NULL=T,a,h,NULL,no, fields matching the header after the
									// name part.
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
					
							if (this.snmpCommunityStrings != null
									&& this.snmpCommunityStrings.trim().length() > 0){	
								// Passes the community text unsplit, together with the version and
								// retries taken from the trailing flags, which are the only way
								// agent mode is turned on.
								if (runSnmpCmdForOid(
									this.EDirNetServerDiscoveryOid, this.hostIp,
									this.timeOut, this.snmpCommunityStrings, snmpVersion,
									snmpRetries)) {
									if(lhs != null && lhs.length > 0){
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
								.println("Usage:EDirNetServerDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
						return null;
					}
				} else {
					System.out
							.println("Usage:EDirNetServerDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
					return null;
				}
			} else {
				System.out
						.println("Usage:EDirNetServerDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
				return null;
			}
		} else {
			System.out
					.println("Usage:EDirNetServerDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
			return null;
		}
	}
}
