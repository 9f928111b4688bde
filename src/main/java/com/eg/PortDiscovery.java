package com.eg;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Port based discovery: reports the server type for each of the given ports that accepts a TCP
 * connection on the host within the timeout.
 * Arguments: -timeout <msec> -server <serverType> -hostIp <ip> -hostName <name> -port <p1:p2..>
 * [-fromAgentDiscovery <flag> -isPortBased <flag> -isNonPortBased <flag> -isDependencyBased <flag>]
 * Result: index 0 is the format line, then one "type:hostName:port=type,hostIp,hostName,port,no"
 * line for each open port.
 */
public class PortDiscovery {

	// connect timeout in msecs for doesSocketExist; startTest sets it from -timeout
	private int timeOut = 1000;

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public String[] startTest(String args) {
		String serverType = null, hostIp = null, hostName = null, ports = null;
		String fromAgentDiscovery = "false", isPortBased = "true";
		StringTokenizer st = new StringTokenizer(args, " ");
		String token = st.hasMoreTokens() ? st.nextToken() : null;
		while (token != null) {
			String option = token;
			// an option with an empty value (e.g. "-timeout  -server") is followed by the next option
			token = st.hasMoreTokens() ? st.nextToken() : null;
			String value = "";
			if (token != null && !token.startsWith("-")) {
				value = token;
				token = st.hasMoreTokens() ? st.nextToken() : null;
			}
			if (option.equals("-timeout")) {
				// a missing or unparsable timeout keeps the one second default
				try {
					timeOut = Integer.parseInt(value);
				} catch (NumberFormatException e) {
				}
			} else if (option.equals("-server"))
				serverType = value;
			else if (option.equals("-hostIp"))
				hostIp = value;
			else if (option.equals("-hostName"))
				hostName = value;
			else if (option.equals("-port"))
				ports = value;
			else if (option.equals("-fromAgentDiscovery"))
				fromAgentDiscovery = value;
			else if (option.equals("-isPortBased"))
				isPortBased = value;
		}
		if (serverType == null || hostIp == null || ports == null) {
			System.out.println("Usage:PortDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port>");
			return null;
		}
		if (hostName == null)
			hostName = hostIp;
		ArrayList list = new ArrayList();
		list.add("Format:name=serverType,hostIp,hostName,portNo,isPassive");
		// The agent turns port based discovery off with PortBasedDiscovery=false.
		if (fromAgentDiscovery.equals("true") && !isPortBased.equals("true")) {
			return (String[]) list.toArray(new String[list.size()]);
		}
		StringTokenizer portTokens = new StringTokenizer(ports, ":");
		while (portTokens.hasMoreTokens()) {
			String port = portTokens.nextToken().trim();
			int portNo;
			try {
				portNo = Integer.parseInt(port);
			} catch (NumberFormatException e) {
				continue;
			}
			if (doesSocketExist(hostIp, portNo)) {
				list.add(serverType + ":" + hostName + ":" + portNo + "=" + serverType + ","
						+ hostIp + "," + hostName + "," + portNo + "," + "no");
			}
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	public boolean doesSocketExist(String ip, int port) {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(ip, port), timeOut);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}
}
