package unnamed;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.SSLWebServerDiscovery;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AgentDiscovery extends Thread {

	private static Hashtable ipHostTable = new Hashtable();
	

	ArrayList excludePortList ;


	
	


	/**
	 * Chooses the netstat parser from the os.name property; "Windows 2000" is matched before the
	 * general Windows case, and an unmatched OS runs no scan at all.
	 */
	public void runNetStatCommand(String ip) {
		String opSystem = System.getProperty("os.name").toLowerCase();
		if (opSystem.startsWith("windows")
				&& !(opSystem.equalsIgnoreCase("Windows 2000"))) {
			runWindowsNetstat(ip);
		} else if (opSystem.equalsIgnoreCase("windows 2000")) {
			runWindows2000Netstat(ip);
		} else if (opSystem.indexOf("sun") >= 0) {
			runSolarisNetstat(ip);
		} else if (opSystem.indexOf("linux") >= 0) {
			runLinuxNetstat(ip);
		} else if (opSystem.indexOf("aix") >= 0) {
			runAixNetstat(ip);
		} else if (opSystem.indexOf("hp-ux") >= 0) {
			runUnixNetstat(ip);
		}

	}

	public void runWindows2000Netstat(String ip) {
		
		EgUtilities com = EgUtilities.createInstance();
		ArrayList comOpLines = com.getExecOutputLines("netstat -anp tcp");
		ArrayList ar = (ArrayList) comOpLines.get(0);
		String portVal = null;
		for (int a = 0; a < ar.size(); a++) {
			String netStr = (String) ar.get(a);

			if (netStr.indexOf("LISTENING") > 0) {
				StringTokenizer st = new StringTokenizer(netStr);
				// Only LISTENING lines with exactly 4 tokens are used; the second token is the
				// local address, and the port is the text after its last ':'.
				if (st.countTokens() == 4) {
					st.nextToken();
					String locAdt = st.nextToken();
					if (locAdt.lastIndexOf(":") > 0) {
						portVal = locAdt.substring(locAdt.lastIndexOf(":") + 1);
						if (excludePortList.contains(portVal)) {
							continue;
						} else {
							checkWebServerType(Integer.parseInt(portVal), ip);
							checkJmx(ip, Integer.parseInt(portVal));
						}
					}
				}
			}
		}

	}

	public void runSolarisNetstat(String ip) {
		// AIX ---->netstat -tna | grep "LISTEN"
		// Solaris --- >netstat -anP tcp | grep "LISTEN"

		String comm = "netstat -anP tcp | grep \"LISTEN\"";
		EgUtilities com = EgUtilities.createInstance();
		ArrayList resultLines;
		String portval = null;
		try {
			resultLines = com.getCommandOutputLines(comm);

			for (int i = 0; i < resultLines.size(); i++) {
				String result = (String) resultLines.get(i);

				StringTokenizer st = new StringTokenizer(result);
				// Solaris separates address and port with '.', so the port is the text after the
				// last '.'; a wildcard port such as "*" is skipped.
				if (st.countTokens() == 7) {
					// TCP *.3628 *.*
					// 0 0 49152 0 LISTEN
					String localAddress = st.nextToken();
					if (localAddress.lastIndexOf(".") > 0) {
						portval = localAddress.substring(localAddress
								.lastIndexOf(".") + 1);
						if (portval.indexOf("*") > -1) {
							continue;
						}
						if (!excludePortList.contains(portval)) {
							checkWebServerType(Integer.parseInt(portval), ip);
							checkJmx(ip, Integer.parseInt(portval));
						}
					}

				}

			}

		} catch (Exception ex) {
			System.out.println("Exception Occured in runSolarisNetstat()");
			ex.printStackTrace();
		}
	}

	public void runUnixNetstat(String ip) {

		// For the HP-UX Machine ---> netstat -an | grep LISTEN
		// *.5001 *.* 0 0 32768 0 LISTEN
		String comm = "netstat -an | grep \"LISTEN\"";
		EgUtilities com = EgUtilities.createInstance();
		ArrayList resultLines;
		try {
			resultLines = com.getCommandOutputLines(comm);
			String portVal = null;

			for (int i = 0; i < resultLines.size(); i++) {
				String result = (String) resultLines.get(i);
				StringTokenizer st = new StringTokenizer(result);

				// HP-UX lines are used only with exactly 6 tokens, and the fourth token is taken
				// as the local address.
				if (st.countTokens() == 6) {
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String localAddress = st.nextToken();
					if (localAddress.indexOf(".") > 0) {
						portVal = localAddress.substring(localAddress
								.lastIndexOf(".") + 1);
						if (portVal.indexOf("*") > -1) {
							continue;
						}
						if (excludePortList.contains(portVal)) {
							continue;
						} else {

							checkWebServerType(Integer.parseInt(portVal), ip);
							checkJmx(ip, Integer.parseInt(portVal));
						}
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("Exception Occured in runUnixNetstat()");
			ex.printStackTrace();
		}
	}

	public void runAixNetstat(String ip) {

		// AIX ---->netstat -tna | grep "LISTEN"
		// Solaris --- >netstat -anP tcp | grep "LISTEN"

		String comm = "netstat -tna | grep \"LISTEN\"";
		EgUtilities com = EgUtilities.createInstance();
		ArrayList comOpLines;
		try {
			comOpLines = com.getExecOutputLines(comm);
			// getExecOutputLines returns a list whose first element holds the output lines; this
			// method reads only that element.
			ArrayList ar = (ArrayList) comOpLines.get(0);
			String portVal = null;
			for (int a = 0; a < ar.size(); a++) {
				String netStr = (String) ar.get(a);

				StringTokenizer st = new StringTokenizer(netStr);
				if (st.countTokens() == 6) {

					st.nextToken();
					st.nextToken();
					st.nextToken();
					String localAddress = st.nextToken();

					if (localAddress.indexOf(":") > 0) {
						portVal = localAddress.substring(localAddress
								.lastIndexOf(":") + 1);
						if (portVal.indexOf("*") > -1) {
							continue;
						} else {
							if (excludePortList.contains(portVal)) {
								continue;

							} else {
								checkWebServerType(Integer.parseInt(portVal),
										ip);
								checkJmx(ip, Integer.parseInt(portVal));
							}
						}

					}
				}
			}
		} catch (Exception ex) {
			System.out.println("Exception Occured in runAixNetstat()");
			ex.printStackTrace();
		}

	}

	public void runAlterNetStatComm(ArrayList resultLines, String ip) {
		try {
			for (int i = 0; i < resultLines.size(); i++) {
				String result = (String) resultLines.get(i);
				// Blank lines and the header row, which carries "local_address" and "rem_address",
				// are skipped before tokenizing.
				if (result == null || result.trim().length() == 0) {
					continue;
				} else if (result.indexOf("local_address") >= 0
						|| result.indexOf("rem_address") >= 0) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(result);
				// A data row in /proc/net/tcp splits into at least 17 whitespace tokens; header
				// lines are already skipped above, and shorter rows are ignored.
				if (st.countTokens() >= 17) {
					// For Linux Machine
					 // /proc/net/tcp

					st.nextToken();
					String loc_Address = st.nextToken();
					String portInHex = loc_Address.substring(loc_Address
							.indexOf(":") + 1);
					int idx = loc_Address.indexOf(":");
					loc_Address.substring(0, idx);
					// /proc/net/tcp stores ports in hex, so "1F90" becomes "8080"; an unparsable
					// value falls back to "0", which the LISTEN branch below then skips.
					String portInDec = getPortInDec(portInHex);
					st.nextToken();
					// The fourth field of a /proc/net/tcp row is the state code; only "0A" maps to
					// LISTEN, so rows in any other state never reach the probes.
					String connection_Status = getStatus(st.nextToken());

					if (connection_Status.equalsIgnoreCase("LISTEN")) {
						if (portInDec.equalsIgnoreCase("0")) {
							continue;
						} else if (excludePortList.contains(portInDec)) {
							continue;

						} else {
							checkWebServerType(Integer.parseInt(portInDec), ip);
							checkJmx(ip, Integer.parseInt(portInDec));
						}
					}

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Translates a two-digit hex TCP state code into a netstat-style name; null, blank or unlisted
	 * codes (such as "07") return "-".
	 */
	private String getStatus(String connectionStatus) {
		String status = "-";
		try {
			if (connectionStatus == null || connectionStatus.trim().length() <= 0) {
				return status;
			} else {
				connectionStatus = connectionStatus.trim();
			}
			if (connectionStatus.equalsIgnoreCase("01")) {
				status = "ESTABLISHED";
			} else if (connectionStatus.equalsIgnoreCase("02")) {
				status = "SYN_SENT";
			} else if (connectionStatus.equalsIgnoreCase("03")) {
				status = "SYN_RECEIVED";
			} else if (connectionStatus.equalsIgnoreCase("04")) {
				status = "FIN_WAIT1";
			} else if (connectionStatus.equalsIgnoreCase("05")) {
				status = "FIN_WAIT2";
			} else if (connectionStatus.equalsIgnoreCase("06")) {
				status = "TIME_WAIT";
			} else if (connectionStatus.equalsIgnoreCase("08")) {
				status = "CLOSE_WAIT";
			} else if (connectionStatus.equalsIgnoreCase("0A")) {
				status = "LISTEN";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return status;
	}

	private String getPortInDec(String portInHex) {
		String port = "0";
		try {
			port = String.valueOf(Integer.parseInt(portInHex, 16));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return port;
	}

	public void runLinuxNetstat(String ip) {
		String comm = "netstat -tnpl";
		EgUtilities com = EgUtilities.createInstance();
		String portval = null;

		try {
			// When netstat is flagged as missing, ports are read from /proc/net/tcp instead; the
			// early return applies only if that output has at least two lists and its first is
			// non-empty, otherwise the netstat command still runs below.
			if (!EgMainAgent.isNetStatExistsOnLinux) {
				comm = "cat /proc/net/tcp";
				ArrayList commandLineOutputLines = com
						.getExecOutputLines(comm);
				if (commandLineOutputLines != null
						&& commandLineOutputLines.size() >= 2) {
					ArrayList ar = (ArrayList) commandLineOutputLines
							.get(0);
					if (ar != null && ar.size() > 0) {
						runAlterNetStatComm(ar, ip);
						return;
					}
				}
			}

			ArrayList resultLines = (ArrayList) com.getExecOutputLines(comm)
					.get(0);

			for (int i = 0; i < resultLines.size(); i++) {
				String result = (String) resultLines.get(i);

				StringTokenizer st = new StringTokenizer(result);
				// A line of "netstat -tnpl" is used only when it has exactly 7 tokens; the fourth
				// is the local address, whose text after the last ':' is the port.
				if (st.countTokens() == 7) {
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String localAddress = st.nextToken();
					if (localAddress.lastIndexOf(":") > 0) {

						portval = localAddress.substring(localAddress
								.lastIndexOf(":") + 1);
						if (portval.indexOf("*") > -1) {
							continue;
						}
						if (excludePortList.contains(portval)) {
							continue;
						}
						checkWebServerType(Integer.parseInt(portval), ip);
						checkJmx(ip, Integer.parseInt(portval));
					}

				}

			}

		} catch (Exception ex) {
			System.out.println("Exception Occured in runLinuxNetstat()");
			ex.printStackTrace();
		}
	}

	public void runWindowsNetstat(String ip) {

		String comm = "netstat -an -p TCP";

		String portval;
		try {
			EgUtilities com = EgUtilities.createInstance();
			ArrayList opLines = com.getExecOutputLines(comm);
			ArrayList ar = (ArrayList) opLines.get(0);
			for (int a = 0; a < ar.size(); a++) {
				String netStr = (String) ar.get(a);
				netStr = netStr.trim();
				// Lines are trimmed first so that the "TCP" prefix test works despite leading
				// spaces in netstat output.
				if (netStr.startsWith("TCP") && netStr.indexOf("LISTENING") > 0) {
					StringTokenizer st = new StringTokenizer(netStr);
					if (st.countTokens() > 3) {
						st.nextToken();
						String localAddress = st.nextToken();
						if (localAddress.lastIndexOf(":") > 0) {

							portval = localAddress.substring(localAddress
									.lastIndexOf(":") + 1);
							if (excludePortList.contains(portval)) {
								continue;
							} else {
								checkWebServerType(Integer.parseInt(portval), ip);
								checkJmx(ip, Integer.parseInt(portval));
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("Exception Occured in runWindowsNetstat()");
			ex.printStackTrace();
		}

	}

	/**
	 * Any error from the JMX attempt is swallowed, so a failed connection simply means no JVM
	 * entry is added for that port.
	 */
	public void checkJmx(String ip, int portNo) {
		try {
			JmxDiscovery jmx = new JmxDiscovery();
			if (jmx.connectToJVM(ip, portNo)) {
				preUpdateDiscoverIni("Java_virtual_machine", ip, Integer
						.toString(portNo));
			}
		} catch (Exception ex) {
		}
	}

	// Check Webserver
	public void checkWebServerType(int port, String serverIP) {

		boolean isDiscoverRequired = true;
		String searchWebServerString = "HTTP/1.0\r\n\r\n";
		Socket s = null;
		PrintWriter out = null;
		BufferedReader in = null;

		try {
			try {
				s = new Socket(serverIP, port);
				// The one-second read timeout keeps a silent, non-HTTP listener from stalling the
				// scan; a timeout ends up in the outer catch.
				s.setSoTimeout(1000);
			} catch (Exception ex) {
				// nothing listens here, so no SSL probe either
				return;
			}
			out = new PrintWriter(s.getOutputStream(), false);
			out.print("GET / " + searchWebServerString);
			out.flush();
			in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			String strLine = null;

			String locationValue = null;
			String serverValue = null;
			int lineCount = 0;
			boolean jboss = false;
			if (in != null) {
				strLine = in.readLine();
				while (strLine != null) {
					lineCount++;
					// Body markers are checked on every line, so Xapi and JBoss can be registered
					// alongside a later match on the Server header.
					if (strLine.indexOf("<address>Xapi Server</address>") >= 0) {
						preUpdateDiscoverIni("Xen_virtual_server", serverIP,
								Integer.toString(port));
						isDiscoverRequired = false;
					} else if (strLine.indexOf("JBoss") >= 0) {
						preUpdateDiscoverIni("JBoss_server", serverIP,
								Integer.toString(port));
						jboss = true;
						isDiscoverRequired = false;
					}
					if (strLine.startsWith("Server:")) {
						serverValue = strLine;
					} else if (strLine.startsWith("Content-Location")) {
						locationValue = strLine;
					}

					strLine = in.readLine();
					// At most 2000 lines are read per response, which bounds the work on a large
					// or endless body.
					if (lineCount >= 2000) {
						break;
					}
				}
			}

			if (serverValue != null) {
				if (serverValue.indexOf("Microsoft") >= 0
						|| serverValue.indexOf("IIS") >= 0) {
					preUpdateDiscoverIni("IIS_web_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				} else if ((serverValue.indexOf("Apache") >= 0 && serverValue
						.indexOf("Coyote") >= 0) // Tomcat
						|| (serverValue.indexOf("Apache") >= 0 && serverValue
								.indexOf("HTTP") >= 0)
						|| // Tomcat
						(serverValue.indexOf("atalina") >= 0) || // Tomcat
						(serverValue.indexOf("Tomcat") >= 0) // Tomcat
				) {
					if (!jboss) {
						preUpdateDiscoverIni("Tomcat_server", serverIP, Integer
								.toString(port));
						isDiscoverRequired = false;
					}
				} else if (serverValue.indexOf("Apache/") >= 0) {
					preUpdateDiscoverIni("Apache_web_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				} else if (serverValue.indexOf("WebLogic") >= 0) {
					preUpdateDiscoverIni("WebLogic_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				}

				else if (serverValue.indexOf("Citrix") >= 0) {
					preUpdateDiscoverIni("Citrix_Nfuse_server", serverIP,
							Integer.toString(port));
					isDiscoverRequired = false;
				} else if (serverValue.indexOf("JRun") >= 0) { // Jrun
																// webserver.
					preUpdateDiscoverIni("JRun_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				} else if (serverValue.indexOf("Sun-ONE") >= 0) { // Sunone
															// Web
					// server.
					preUpdateDiscoverIni("Sun1_App_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				} else if (serverValue.indexOf("WebSphere Application Server") >= 0) { 
					preUpdateDiscoverIni("IBM_WAS_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				} else if (serverValue.indexOf("GlassFish Server") >= 0) { 
					preUpdateDiscoverIni("GlassFish_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				}
			}
		} catch (Exception ex) {
		} finally {
			try {
				if (s != null) {
					s.close();
				}
			} catch (Exception ex1) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ex1) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ex1) {
			}
		}

		// A recognised plain-HTTP server makes the slower SSL probe unnecessary.
		if (!isDiscoverRequired) {
			return;
		}

		SSLWebServerDiscovery sslServer = new SSLWebServerDiscovery();
		String[] webServerSslLines = sslServer
				.startTest("-timeout 250 -server Web_server -hostIp "
						+ serverIP + " -hostName " + serverIP + " -port "
						+ port);
		String serverName;
		for (int i = 0; i < webServerSslLines.length; i++) {

			String resultString = webServerSslLines[i];
			// Format and header lines are skipped; every other result line must contain '=', and
			// the part before it must be exactly "type:ip:port" for an entry to be recorded.
			if (resultString.startsWith("Format:name")
					|| resultString.startsWith("Web_server:")) {
				continue;
			}
			serverName = resultString.substring(0, resultString
					.indexOf("="));
			StringTokenizer resultStringTokens = new StringTokenizer(
					serverName, ":");
			if (resultStringTokens.countTokens() == 3) {
				preUpdateDiscoverIni(resultStringTokens.nextToken(),
						resultStringTokens.nextToken(),
						resultStringTokens.nextToken());
			}
		}
	}

	/**
	 * Rows from DEPENDENCY_COMPONENTS that match a collected connection are deleted from
	 * eg_discover.ini; the rest are returned under AGENT_DEPENDENCY_COMPONENTS. The result list is
	 * empty when nothing is left.
	 */
	private ArrayList addDependencyDataToResult(ArrayList arrayList, Hashtable discoveredCompsTable) {
		ArrayList result = new ArrayList();
		try {
			IniFile discoverIni = new IniFile(EgInstallInfo.getInstallDir()+ "/agent/config/eg_discover.ini", true);
			IniFile topoTempIni = new IniFile(EgInstallInfo.getInstallDir()+ "/agent/logs/eg_topoTemp.ini", false);
			Hashtable tempResult = new Hashtable();
			String[] dependencyComponents = discoverIni.getLinesUnderSubject("DEPENDENCY_COMPONENTS");
			if (dependencyComponents != null) {
				topoTempIni.getVariables("DEPENDENCY_PREVIOUS", true);
				String resultString;
				String sourceIp = "";
				String destinationIP = "";
				ArrayList dependencyConfig = new ArrayList();
				boolean needToSave = false;
				for (int i = 0; i < dependencyComponents.length; i++) {
					resultString = dependencyComponents[i];
					StringTokenizer componentData = new StringTokenizer(resultString, "=");
					// Rows of the form "src#dst" get the second ':' field of each side resolved to
					// a host name, cached in the shared static table. Names that cannot be
					// resolved are retried on a later call.
					if (resultString.contains("#") && !resultString.startsWith("ddcDomainName") && !resultString.startsWith("DirectoryDiscovery~")) {
						StringTokenizer st = new StringTokenizer(resultString, "#");
						String sourceDetails = (String) st.nextToken();
						String destinationDetails = (String) st.nextToken();
						StringTokenizer sourceComponentTokens = new StringTokenizer(sourceDetails, ":");
						sourceComponentTokens.nextToken();
						sourceIp = sourceComponentTokens.nextToken();
						if (sourceIp != null && !ipHostTable.containsKey(sourceIp)) {
							String sourceHostName = getHostNameForIp(sourceIp);
							if (sourceHostName != null) {
								ipHostTable.put(sourceIp, sourceHostName);
							}
						}
						StringTokenizer destinationTokens = new StringTokenizer(destinationDetails, ":");
						destinationTokens.nextToken();
						destinationIP = destinationTokens.nextToken();
						if (destinationIP != null && !ipHostTable.containsKey(destinationIP)) {
							String destinationHostName = getHostNameForIp(destinationIP);
							if (destinationHostName != null) {
								ipHostTable.put(destinationIP, destinationHostName);
							}
						}
					}
					if (componentData.countTokens() == 2) {
						String fixedCompName = componentData.nextToken();
						componentData.nextToken();
						boolean isDependentFound = false;
						if (arrayList != null && arrayList.size() > 0) {
							for (int k = 0; k < arrayList.size(); k++) {
								String collectedData = (String) arrayList.get(k);
								String hostPortKey = null;
								String outDiskDepProcTempPortKey = null;
								if (collectedData != null && collectedData.indexOf(",") > 0) {
									StringTokenizer rk = new StringTokenizer(collectedData, ",");
									// Collected entries are "address,localPort,remotePort,status";
									// a row is matched when it contains either the
									// address:localPort:status key or the
									// address:remotePort:status key.
									if (rk.countTokens() >= 4) {
										String address = rk.nextToken();// address
										String localPort = rk.nextToken();// local
										String remotePort = rk.nextToken();// remote
										String status = rk.nextToken();// status
										hostPortKey = address + ":" + localPort + ":" + status;
										outDiskDepProcTempPortKey = address + ":" + remotePort + ":" + status;
									}
								}
								if (hostPortKey != null && fixedCompName.indexOf(hostPortKey) >= 0) {
									discoverIni.deleteValue("DEPENDENCY_COMPONENTS", fixedCompName);
									isDependentFound = true;
									needToSave = true;
									break;
								} else if (outDiskDepProcTempPortKey != null && fixedCompName.indexOf(outDiskDepProcTempPortKey) >= 0) {
									discoverIni.deleteValue("DEPENDENCY_COMPONENTS", fixedCompName);
									isDependentFound = true;
									needToSave = true;
									break;
								}
							}
						}
						if (!isDependentFound) {
							dependencyConfig.add(resultString);
							discoveredCompsTable.put(fixedCompName, "DONE");
						}
					} else {
						continue;
					}
				}
				// The ini file is written only when at least one row was deleted.
				if (needToSave) {
					discoverIni.saveFile();
				}
				if (dependencyConfig.size() > 0) {
					tempResult.put("AGENT_DEPENDENCY_COMPONENTS", dependencyConfig);
				}
			}
			int l = result.size();
			if (tempResult.size() > 0 || l > 0) {
				result.add(tempResult);
			}
		} catch (Exception ex) {
			System.out.println("Exception in addDependencyDataToResult...... ");
			ex.printStackTrace();
		}
		return result;
	}
}
