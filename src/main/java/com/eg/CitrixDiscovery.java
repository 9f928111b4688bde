/*
 * Decides whether the local machine runs a Citrix component and returns discovery lines, headed by
 * a format string. startTest parses a fixed-order argument string through nested checks and probes
 * the machine only when -fromAgentDiscovery is "true". On Windows it checks service states through
 * getServiceType and isWindowsServiceRunning. On Ubuntu and Red Hat style Linux it looks for the
 * XenDesktopVDA package in command output. Once a Citrix line is found, AgentDiscoveryHelper may
 * add non-port-based and dependent components, skipping exact duplicates. doesSocketExist and
 * suspendForPeriod poll a HelperThread against timeOut, but startTest does not call them.
 */
package com.eg;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CitrixDiscovery {

	String hostName;
	String serverType;
	String hostIp;
	int[] portNos;
	String[] output;
	HelperThread helperThread;
	int timeOut;
	/**
	 * Supplies the clock that suspendForPeriod measures its waits against.
	 */
	EgDateInfo dateInfo = new EgDateInfo();
	private int IMAport = 2512;

	public static void main(String args[]) {
		String[] temp;
		CitrixDiscovery t = new CitrixDiscovery();
		temp = t.startTest("-timeout 2000 -server Atg_server -hostIp 192.168.10.28 -hostName mf -port 1494");
		for (int i = 0; i < temp.length; i++)
			System.out.println(temp[i]);
	}

	public String[] startTest(String args) {
		String fromAgentDiscovery = "false";
		String isPortBased = "false";
		String isNonPortBased = "false";
		String isDependencyBased = "false";

		boolean doesSocketExist = false;
		String osName = System.getProperty("os.name");
		osName = osName.toLowerCase();
		String argument[] = null;
		boolean isSupport = false;
		StringTokenizer st = new StringTokenizer(args, " ");
		// Counted before any token is consumed. More than 12 tokens means the four agent options
		// must follow in fixed order; a 12-token input like main's goes straight to building the
		// result.
		int sizeOfArgs = st.countTokens();
		if (st.nextToken().equals("-timeout")) {
			timeOut = Integer.parseInt(st.nextToken());		
			if (st.nextToken().equals("-server")) {
				serverType = new String(st.nextToken());
				if (new String(st.nextToken()).equals("-hostIp")) {
					hostIp = new String(st.nextToken());
					if (new String(st.nextToken()).equals("-hostName")) {
						// This local shadows the hostName field, so the output lines use this
						// value while the field stays unset.
						String hostName = new String(st.nextToken());
						if (new String(st.nextToken()).equals("-port")) {
							String portNo = st.nextToken();
							// A port of NULL in any letter case returns only a four-field header,
							// with no probing and no isPassive column.
							if (portNo.equalsIgnoreCase("NULL")) {
								output = new String[1];
								output[0] = "Format:name=serverType,hostIp,hostName,portNo";
								return output;
							} else {
								// For example, "1494:2598" gives [1494, 2598], but only portNos[0]
								// appears in output lines; a non-numeric piece throws
								// NumberFormatException.
								if (portNo.indexOf(":") != -1) {
									StringTokenizer st1 = new StringTokenizer(
											portNo, ":");
									int size = st1.countTokens();
									portNos = new int[size];
									for (int i = 0; i < size; i++)
										portNos[i] = Integer.parseInt(st1
												.nextToken().trim());
								} else {
									portNos = new int[1];
									portNos[0] = Integer.parseInt(portNo.trim());
								}

								if (st.hasMoreTokens()) {
									if (sizeOfArgs > 12) {
										String agentDiscovery = new String(st
												.nextToken());
										if (agentDiscovery
												.equals("-fromAgentDiscovery")) {
											fromAgentDiscovery = new String(st
													.nextToken());
										} else {
											System.out
													.println("please pass the proper argument");
											return null;
										}
										agentDiscovery = new String(st
												.nextToken());
										if (agentDiscovery
												.equals("-isPortBased")) {
											isPortBased = new String(st
													.nextToken());
										} else {
											System.out
													.println("please pass the proper argument");
											return null;
										}
										agentDiscovery = new String(st
												.nextToken());
										if (agentDiscovery
												.equals("-isNonPortBased")) {
											isNonPortBased = new String(st
													.nextToken());
										} else {
											System.out
													.println("please pass the proper argument");
											return null;
										}
										agentDiscovery = new String(st
												.nextToken());
										if (agentDiscovery
												.equals("-isDependencyBased")) {
											isDependencyBased = new String(st
													.nextToken());
										} else {
											System.out
													.println("please pass the proper argument");
											return null;
										}
									}
								}

								ArrayList list = new ArrayList();
								list
										.add("Format:name=serverType,hostIp,hostName,portNo,isPassive");

								int discoveryResult = 1;
								int counter = 0;
								boolean isSingleServer = false;
								boolean isMonitored = false;
								boolean serviceStatus = false;
								// Without the agent-discovery flag, nothing below adds a line, so
								// the result is the one-element header array.
								if (fromAgentDiscovery != null
										&& fromAgentDiscovery.equals("true")) {
									// os.name was lowercased above, so the "win" test is what
									// matches. A running BrokerAgent service gives the
									// Citrix_XcXenApp_server type; otherwise a running
									// IMAAdvanceSrv gives Citrix_server. Each getServiceType call
									// runs a full service-state scan.
									if ((osName != null  && osName.startsWith(
											"win"))
											|| osName
													.startsWith("microsoft")
											|| (osName != null && (osName
													.indexOf("win") >= 0))){
										serverType = "Citrix_XcXenApp_server"; // Citrix_server, Citrix_XcXenApp_server
										serviceStatus = getServiceType("BrokerAgent");
										if (serviceStatus) {
											serverType = "Citrix_XcXenApp_server"; // Citrix_server,Citrix_XcXenApp_server
											list.add(serverType + ":" + hostName + ":" + portNos[0] + 
													"=" + serverType + ","
													+ hostIp + "," + hostName
													+ "," + portNos[0] + "," + "no");
										} else {
											String winServiceName = "IMAAdvanceSrv";
											serverType = "Citrix_server";
											serviceStatus = getServiceType(winServiceName);
											if (serviceStatus) {
												list.add(serverType + ":" + hostName + ":" + portNos[0]
														+ "=" + serverType + ","
														+ hostIp + "," + hostName
														+ "," + portNos[0] + "," + "no");
											}
										}
									}
									// The package is found only when the command output holds at
									// least two lists and some line of the first list contains
									// "xendesktopvda" in any case.
									if (osName.equalsIgnoreCase("Ubuntu") || (osName.toLowerCase().indexOf("ubuntu")>-1)){
										serverType = "Citrix_XcXenApp_server";
										boolean flag = false;
										String componentName = null;
										EgUtilities instance = EgUtilities
												.createInstance();
										ArrayList temp = instance
												.getExecOutputLines("dpkg -L xenDesktopVDA");
										if (temp != null && temp.size() >= 2) {
											ArrayList result = (ArrayList) temp.get(0);
											if (result != null && result.size() > 0) {
												int size2 = result.size();
												for (int i = 0; i < size2; i++) {
													componentName = (String) result.get(i);
													if (componentName != null) {
														if (componentName.toLowerCase().indexOf("xendesktopvda") > -1) {
															flag = true;
															break;
														}
													}
												}
											}
										}
										if(flag)
											list.add(serverType + ":" + hostName+ ":" + portNos[0] + "="+ serverType + "," + hostIp + ","
													+ hostName+ "," + portNos[0] + "," + "no");
									
									}
									// Runs the same package check as the Ubuntu branch, but reads
									// rpm output filtered through grep.
									if ((osName.equalsIgnoreCase("CentOS Linux")) || (osName.equalsIgnoreCase("Linux")) || (osName.equalsIgnoreCase("Red Hat")) || (osName.equalsIgnoreCase("Red Hat Enterprise Linux Server")) || (osName.startsWith("Red")) || (osName.indexOf("Hat")>0)){
										serverType = "Citrix_XcXenApp_server";
										boolean flag = false;
										String componentName = null;
										EgUtilities instance = EgUtilities
												.createInstance();
										ArrayList temp = instance
												.getExecOutputLines("rpm -qa | grep XenDesktopVDA");
										if (temp != null && temp.size() >= 2) {
											ArrayList result = (ArrayList) temp.get(0);
											if (result != null && result.size() > 0) {
												int size2 = result.size();
												for (int i = 0; i < size2; i++) {
													componentName = (String) result.get(i);
													if (componentName != null) {
														if (componentName.toLowerCase().indexOf("xendesktopvda") > -1) {
															flag = true;
															break;
														}
													}
												}
											}
										}
										if(flag)
											list.add(serverType + ":" + hostName+ ":" + portNos[0] + "="+ serverType 
													+ "," + hostIp + "," + hostName+ "," + portNos[0] + "," + "no");
									}
									// The helpers run only when a Citrix line was added beyond the
									// header. serverType passed to them is whatever the last
									// matching OS branch assigned.
									if (list.size() > 1) {
										System.out
												.println("[CitrixDiscovery] inside if ");
										if (isNonPortBased != null
												&& isNonPortBased.equals("true")) {
											AgentDiscoveryHelper aD = new AgentDiscoveryHelper();
											ArrayList result = aD
													.componentDiscover(
															serverType,
															hostName, hostIp);
											if (result != null
													&& result.size() > 0) {
												for (int x = 0; x < result
														.size(); x++) {
													String temp = (String) result
															.get(x);
													// contains compares with String.equals, so only
													// exact duplicate lines are dropped. Order is kept:
													// header, Citrix line, component lines, then
													// dependency lines.
													if (!list.contains(temp)) {
														list.add(temp);
													}
												}
											}
										}
										if (isDependencyBased != null
												&& isDependencyBased
														.equals("true")
												&& list.size() > 1) {
											AgentDiscoveryHelper aD = new AgentDiscoveryHelper();
											ArrayList depResult = aD.discoverDependentComponents(serverType,
														hostName, hostIp);
											if (depResult != null && depResult.size() > 0) {
												for (int x = 0; x < depResult.size(); x++) {
													String temp = (String) depResult.get(x);
													if (!list.contains(temp)) {
														list.add(temp);
													}
												}
											}
										}
									}
								}
								// This local array shadows the output field; the header always
								// sits at index 0.
								String[] output = new String[list.size()];
								for (int i = 0; i < list.size(); i++) {
									output[i] = (String) list.get(i);
								}
								return output;
							}
						} else {
							System.out.println("please pass the proper argument");
							return null;
						}
					} else {
						System.out.println("please pass the proper argument");
						return null;
					}
				} else {
					System.out.println("please pass the proper argument");
					return null;
				}
			} else {
				System.out.println("please pass the proper argument");
				return null;
			}
		} else {
			System.out.println("please pass the proper argument");
			return null;
		}

	}

	/**
	 * Sleeps 5, 10, 20 ms and so on, doubling each time but capped to the time left, and returns
	 * the thread's status once done is set. For example, with timeOut 30 it sleeps 5, 10, then 15;
	 * the elapsed time reaches 30, so it interrupts the thread and returns false. A timeOut of 0
	 * fails after the first 5 ms.
	 */
	public boolean doesSocketExist(String ip, int port) {
		helperThread = new HelperThread(ip, port, timeOut);
		long timeExpended = 0L;
		long sleepTime = 5L;
		do {
			suspendForPeriod(sleepTime);
			if (helperThread.done)
				return helperThread.status;
			timeExpended += sleepTime;
			if (timeExpended >= (long) timeOut) {
				helperThread.interrupt();
				Thread.currentThread();
				Thread.yield();
				helperThread = null;
				return false;
			}
			sleepTime *= 2L;
			if ((long) timeOut - timeExpended < sleepTime)
				sleepTime = (long) timeOut - timeExpended;
		} while (sleepTime > 0L);
		helperThread.interrupt();
		Thread.currentThread();
		Thread.yield();
		helperThread = null;
		return false;
	}

	/**
	 * Re-sleeps for the remainder until the dateInfo clock passes start plus period, and swallows
	 * every exception, including interrupts. The full period is therefore waited even when the
	 * thread is woken early.
	 */
	private void suspendForPeriod(long msecPeriod) {
		long msecEnd = dateInfo.egetUTCDate() + msecPeriod;
		for (; msecPeriod > 0L; msecPeriod = msecEnd - dateInfo.egetUTCDate()) {
			try {
				Thread.sleep(msecPeriod);
			} catch (Exception ie) {
			}
		}

	}

	public boolean getServiceType(String serviceName) {
		boolean status = false;
		EgServiceStatesDiscovery serviceInfo = new EgServiceStatesDiscovery();
		// The command timeout is six times EgConfigInfo.msecPerMin, spent on a fresh scan of all
		// service states each call; a null or empty table yields false.
		long maxCmdTimeout = 6L * EgConfigInfo.msecPerMin;
		serviceInfo.execute(maxCmdTimeout);
		Hashtable result = serviceInfo.getServiceStates();
		if (result == null || result.size() == 0) {
			return status;
		} else {
			status = isWindowsServiceRunning(serviceName, result);
			return status;
		}
	}

	/**
	 * Matches the keys case-insensitively and skips blank ones. It returns true only when a
	 * matching key's state reads "running" in any case, and false for a null or empty table.
	 */
	public boolean isWindowsServiceRunning(String winServiceName,
			Hashtable result) {
		String serviceName = "";
		String state = "";
		boolean isRunning = false;
		if (result != null && result.size() != 0) {
			Enumeration serviceNames = result.keys();
			while (serviceNames.hasMoreElements()) {
				serviceName = (String) serviceNames.nextElement();
				if (serviceName == null || serviceName.trim().length() == 0)
					continue;
				if (serviceName.equalsIgnoreCase(winServiceName)) {
					state = (String) result.get(serviceName);
					if ((state != null) && (state.equalsIgnoreCase("running"))) {
						isRunning = true;
						break;
					}
				}
			}

		}
		return isRunning;
	}
}
