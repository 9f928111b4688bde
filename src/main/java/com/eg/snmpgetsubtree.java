/*
 * Reads the option list, opens an SNMP4J session over UDP or TCP, and builds a community target
 * for v1 and v2c or a USM user target for v3. It then walks the subtree with TreeUtils and turns
 * each tree event into text lines. Bad arguments, errors and timeouts all come back as lines
 * instead of exceptions, and the session is closed on every path.
 */
package com.eg;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

/**
 * Walks the SNMP subtree under an OID, as the SNMP tests give it in their argument list:
 * options -p port, -c community, -v 1|2|3, -u user, -a md5|sha, -A auth password, -x des|aes,
 * -X privacy password, -n context, -o and -w n (kept for the command form), then the target,
 * the OID, for v3 the engine id, and the transport (udp or tcp). getSubTree returns one
 * "oid=value" line a variable (the OID dotted as asked), or a line "time out after retries"
 * when the host does not answer.
 */
public class snmpgetsubtree {
	private String[] args;
	private int timeout;
	private int retries;
	private String testName;

	// timeout in seconds
	public snmpgetsubtree(String[] args, int timeout, int retries, String testName) {
		this.args = args;
		this.timeout = timeout;
		this.retries = retries;
		this.testName = testName;
	}

	public snmpgetsubtree(String[] args, int timeout) {
		this(args, timeout, 1, "");
	}

	public ArrayList getSubTree() {
		// Defaults when no option overrides them: port 161, community "public", SNMP v1, and an
		// empty context.
		String port = "161", community = "public", version = "1", user = null, auth = null, authPass = null;
		String priv = null, privPass = null, context = "";
		ArrayList positional = new ArrayList();
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a == null) {
				continue;
			}
			// A known two-character option takes the next argument as its value, so "-w 3"
			// consumes the "3". A known option given as the very last argument has no value and
			// falls through to the positional list. A bare "-o" is dropped.
			if (a.length() == 2 && a.charAt(0) == '-' && "pcvuaAxXnw".indexOf(a.charAt(1)) >= 0 && i + 1 < args.length) {
				String v = args[++i];
				switch (a.charAt(1)) {
					case 'p': port = v; break;
					case 'c': community = v; break;
					case 'v': version = v; break;
					case 'u': user = v; break;
					case 'a': auth = v; break;
					case 'A': authPass = v; break;
					case 'x': priv = v; break;
					case 'X': privPass = v; break;
					// A null value is replaced with an empty context so the OctetString built
					// later always has a string.
					case 'n': context = v == null ? "" : v; break;
					default: break;
				}
			} else if (!a.equals("-o")) {
				positional.add(a);
			}
		}
		ArrayList lines = new ArrayList();
		// With fewer than two positionals there is no target or OID, so only the usage line is
		// returned and no session is opened.
		if (positional.size() < 2) {
			lines.add("usage: snmpgetsubtree [options] target oid");
			return lines;
		}
		String host = (String) positional.get(0);
		String oid = (String) positional.get(1);
		// With three or more positionals the last one is the transport. For "host oid engineId"
		// the engine id is taken as the transport and falls back to udp below.
		String transport = positional.size() > 2 ? (String) positional.get(positional.size() - 1) : "udp";
		if (!transport.equalsIgnoreCase("tcp")) {
			transport = "udp";
		}
		Snmp snmp = null;
		try {
			TransportMapping mapping = transport.equals("tcp") ? (TransportMapping) new DefaultTcpTransportMapping() : new DefaultUdpTransportMapping();
			snmp = new Snmp(mapping);
			Target target;
			DefaultPDUFactory factory;
			if (version.equals("3")) {
				// A new USM with a locally created engine id is registered in the process-wide
				// SecurityModels before the user is added.
				USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
				SecurityModels.getInstance().addSecurityModel(usm);
				// An auth name starting with "sha" selects SHA and any other name selects MD5.
				// Privacy is set only when both -x and -X are given: "aes..." selects AES-128,
				// anything else DES.
				OID authId = auth == null ? null : (auth.toLowerCase().startsWith("sha") ? AuthSHA.ID : AuthMD5.ID);
				OID privId = priv == null || privPass == null ? null : (priv.toLowerCase().startsWith("aes") ? PrivAES128.ID : PrivDES.ID);
				snmp.getUSM().addUser(new OctetString(user), new UsmUser(new OctetString(user), authId,
						authId == null ? null : new OctetString(authPass), privId, privId == null ? null : new OctetString(privPass)));
				UserTarget userTarget = new UserTarget();
				userTarget.setSecurityName(new OctetString(user));
				// The security level follows the keys that are set: privacy gives authPriv, auth
				// alone gives authNoPriv, neither gives noAuthNoPriv.
				userTarget.setSecurityLevel(privId != null ? SecurityLevel.AUTH_PRIV : (authId != null ? SecurityLevel.AUTH_NOPRIV : SecurityLevel.NOAUTH_NOPRIV));
				userTarget.setVersion(SnmpConstants.version3);
				target = userTarget;
				factory = new DefaultPDUFactory(PDU.GETBULK, null, new OctetString(context));
			} else {
				CommunityTarget communityTarget = new CommunityTarget();
				communityTarget.setCommunity(new OctetString(community));
				communityTarget.setVersion(version.equals("1") ? SnmpConstants.version1 : SnmpConstants.version2c);
				target = communityTarget;
				// v1 has no GETBULK, so it walks with GETNEXT; any other non-3 version is treated
				// as v2c.
				factory = new DefaultPDUFactory(version.equals("1") ? PDU.GETNEXT : PDU.GETBULK);
			}
			target.setAddress(GenericAddress.parse(transport + ":" + host + "/" + port));
			// The timeout is given in seconds, so 5 becomes 5000 ms.
			target.setTimeout(timeout * 1000L);
			target.setRetries(retries);
			// The transport must listen before the walk so that replies can be received.
			mapping.listen();
			// the OIDs come back in the form asked for: with a leading dot if the OID had one
			String dot = oid.startsWith(".") ? "." : "";
			List events = new TreeUtils(snmp, factory).getSubtree(target, new OID(oid));
			for (int i = 0; events != null && i < events.size(); i++) {
				TreeEvent event = (TreeEvent) events.get(i);
				if (event.isError()) {
					// A timeout is reported with the host and test name; other errors use the
					// library's message. The remaining events are still read.
					if (event.getStatus() == TreeEvent.STATUS_TIMEOUT) {
						lines.add("time out after retries for " + host + " (" + testName + ")");
					} else {
						lines.add(event.getErrorMessage());
					}
					continue;
				}
				VariableBinding[] vbs = event.getVariableBindings();
				for (int j = 0; vbs != null && j < vbs.length; j++) {
					lines.add(dot + vbs[j].getOid().toDottedString() + "=" + vbs[j].getVariable().toString());
				}
			}
		} catch (Exception e) {
			lines.add("snmpgetsubtree failed for " + host + ": " + e);
		} finally {
			try {
				if (snmp != null) {
					// Closing releases the transport; an error while closing is ignored so the
					// lines gathered so far are still returned.
					snmp.close();
				}
			} catch (Exception e) {
			}
		}
		return lines;
	}
}
