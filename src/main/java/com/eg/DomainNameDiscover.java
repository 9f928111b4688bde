/*
 * Finds the local machine's DNS domain and returns one resolved address of it that answers on a
 * given port. getDomainName derives the domain from the local canonical name and passes it to
 * getIPAddressesByDomainName, which tests addresses with checkPort. checkPort waits on a
 * HelperThread for up to one second. The static lastSentDomainIp, shared by all instances, makes
 * later calls keep returning the first address chosen while it still answers.
 */
package com.eg;

import java.net.InetAddress;
import java.util.ArrayList;

public class DomainNameDiscover {
	public static String lastSentDomainIp = null;

	public DomainNameDiscover() {
	}

	/**
	 * Returns null when no domain can be derived, otherwise a list holding at most one address.
	 */
	public ArrayList getDomainName(String inputPort) {
		ArrayList allIPs = null;
		String localhostname = "";
		String canonicalHostName = "";
		String localaddress = "";
		String domanName = "";
		boolean isNotCompletedDomain = false;

		try {
			localhostname = InetAddress.getLocalHost().getHostName();
			InetAddress addr = InetAddress.getLocalHost();
			localaddress = addr.getHostAddress();
			canonicalHostName = addr.getCanonicalHostName();

		} catch (Exception e) {
			e.printStackTrace();
		}
		localaddress = localaddress.trim();
		String beforeFirstDot = localaddress.substring(0, localaddress
				.indexOf("."));

		// beforeFirstDot is the address text up to its first dot; a canonical name equal to the
		// address, starting with that prefix, or equal to the host name means no domain suffix.
		if (canonicalHostName.equals(localaddress)
				|| canonicalHostName.startsWith(beforeFirstDot)
				|| canonicalHostName.equalsIgnoreCase(localhostname)) {
			isNotCompletedDomain = true;
		} else {
			isNotCompletedDomain = false;
		}
		int hostNameLength = localhostname.length();

		if (!isNotCompletedDomain) {
			// domain part of the canonical name follows "<hostname>."
			if (hostNameLength > 0 && canonicalHostName != null
					&& !canonicalHostName.equals("")
					&& canonicalHostName.length() > hostNameLength + 1) {
				// Host name srv with canonical name srv.corp.example yields corp.example.
				domanName = canonicalHostName.substring(hostNameLength + 1);
			}

			if (domanName != null && !domanName.equals("")) {
				allIPs = getIPAddressesByDomainName(domanName, inputPort);
				
			}
		}

		return allIPs;
	}

	public ArrayList getIPAddressesByDomainName(String domainName,
			String inputPort) {
		InetAddress[] addrs;
		String invalidIP = "";
		ArrayList domainNameIPs = new ArrayList();
		try {
			addrs = InetAddress.getAllByName(domainName);
			for (int i = 0; i < addrs.length; i++) {
				String IP = addrs[i].getHostAddress();

				

				// An answering address is taken if nothing was sent before or if it matches the
				// last one sent; otherwise scanning continues.
				if (checkPort(IP, inputPort)) {
					invalidIP = IP;
					if (lastSentDomainIp == null) {
						lastSentDomainIp = IP;
						domainNameIPs.add(IP);
						break;
					} else if (lastSentDomainIp.equalsIgnoreCase(IP)) {
						domainNameIPs.add(IP);
						break;
					}

				}
			}
			// With no match, the last answering address is returned instead, without updating
			// lastSentDomainIp.
			if (domainNameIPs.size() < 1 && invalidIP.length() > 0) {
				System.out
						.println("[DomainNameDiscovery] getIPAddressesByDomainName adding validip ="
								+ invalidIP);
				domainNameIPs.add(invalidIP);
			}

		} catch (Exception e) {
			System.err.println("Error in getIPAddressesByDomainName: "
					+ e.getMessage());
		}
		return domainNameIPs;
	}

	public ArrayList getValidIP(ArrayList domainNameIP, String inputPort) {
		ArrayList validDomainNameIps = new ArrayList();
		// Keeps only addresses that answer on the port, in input order; null or empty input gives
		// an empty list.
		if (domainNameIP != null && domainNameIP.size() > 0) {

			for (int k = 0; k < domainNameIP.size(); k++) {
				String IP = (String) domainNameIP.get(k);

				
				if (checkPort(IP, inputPort)) {

					validDomainNameIps.add(IP);
				}
			}
		}
		return validDomainNameIps;
	}

	public boolean checkPort(String ip, String inputPort) {
		// Checks the helper's done flag every 5 ms and returns its status; after 200 checks, 1000
		// ms counted from requested sleeps, it interrupts the helper and returns false.
		int timeout = 1000;
		HelperThread helperThread = new HelperThread(ip, inputPort, timeout);
		long startTime = 0;
		long maxSleepInterval = 5;
		long sleepInterval = maxSleepInterval;
		do {
			suspendForPeriod(sleepInterval);
			if (helperThread.done) {
				return helperThread.status;
			}
			startTime += sleepInterval;
			if (startTime >= timeout) {
				helperThread.interrupt();
				helperThread = null;
				Thread.currentThread().yield();
				return false;
			}
			sleepInterval = (timeout - startTime) < maxSleepInterval ? timeout
					- startTime : maxSleepInterval;
		} while (sleepInterval > 0);
		helperThread.interrupt();
		helperThread = null;
		Thread.currentThread().yield();
		return false;
	}

	public void suspendForPeriod(long sleepInterval) {
		// Sleeps until the deadline even when interrupted, retrying with the time left; zero or
		// negative returns at once.
		long endOfSleep = System.currentTimeMillis() + sleepInterval;
		while (sleepInterval > 0) {
			try {
				Thread.sleep(sleepInterval);
			} catch (Exception ignore) {
			}
			sleepInterval = endOfSleep - System.currentTimeMillis();
		}
	}

	public static void main(String args[]) {

		DomainNameDiscover obj = new DomainNameDiscover();
		
		

		
	}
}
