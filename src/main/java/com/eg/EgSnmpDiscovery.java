package com.eg;

import java.util.ArrayList;

/**
 * SNMP probe of the discovery classes: walks an OID on a host with snmpgetsubtree, as
 * EgSnmpGenericTest does for the tests. After a call, lhs holds the index suffixes and rhs the
 * values of the walked OID; runSnmpCmdForOid is true when the OID answered.
 */
public class EgSnmpDiscovery {

	public String[] lhs = null;
	public String[] rhs = null;

	public boolean runSnmpCmdForOid(String oid, String hostIp, int timeOut, String community) {
		return runSnmpCmdForOid(oid, hostIp, timeOut, community, "v1", null);
	}

	/**
	 * snmpVersion "v1" or "v2" (anything else is taken as v1); snmpRetries null or unparsable means
	 * no retries.
	 */
	public boolean runSnmpCmdForOid(String oid, String hostIp, int timeOut, String community,
			String snmpVersion, String snmpRetries) {
		lhs = null;
		rhs = null;
		if (oid == null || hostIp == null || community == null)
			return false;
		if (oid.endsWith(".0"))
			oid = oid.substring(0, oid.lastIndexOf(".0"));
		if (oid.startsWith("."))
			oid = oid.substring(1);
		int retries = 0;
		try {
			if (snmpRetries != null)
				retries = Integer.parseInt(snmpRetries.trim());
		} catch (NumberFormatException e) {
		}
		String[] param_list = new String[10];
		param_list[0] = "-p";
		param_list[1] = "161";
		param_list[2] = "-c";
		param_list[3] = community;
		param_list[4] = "-o";
		param_list[5] = "-v";
		param_list[6] = (snmpVersion != null && snmpVersion.equalsIgnoreCase("v2")) ? "2" : "1";
		param_list[7] = hostIp;
		param_list[8] = oid;
		param_list[9] = "udp";

		ArrayList values = (new snmpgetsubtree(param_list, timeOut, retries, "EgSnmpDiscovery")).getSubTree();
		ArrayList lhsList = new ArrayList();
		ArrayList rhsList = new ArrayList();
		for (int i = 0; values != null && i < values.size(); i++) {
			String line = ((String) values.get(i)).trim();
			if (line.indexOf("time out after retries") > -1)
				return false;
			if (line.startsWith(oid) && line.indexOf('=') >= 0) {
				String index = line.substring(oid.length(), line.indexOf('='));
				if (index.startsWith("."))
					index = index.substring(1);
				lhsList.add(index);
				rhsList.add(line.substring(line.indexOf('=') + 1).replace("\"", ""));
			}
		}
		lhs = (String[]) lhsList.toArray(new String[lhsList.size()]);
		rhs = (String[]) rhsList.toArray(new String[rhsList.size()]);
		return lhs.length > 0;
	}
}
