/*
 * Reports the availability of gateway hosts on Windows agents, and does nothing when the agent is
 * agentless. computeMeasures runs a PowerShell script that lists the gateways, and getAllUrlList
 * reduces each listed URL to its host name. getUrlAvailability then pings each host with nfping
 * and falls back to a TCP connection on port 443, scoring each host 100 or 0. Each score becomes a
 * new measure keyed by host. The host list and the lazily created EgUtilities instance are kept in
 * fields and reused across runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSFGateWayTest extends GenericTest {
	private EgUtilities egu = null;
	private ArrayList urlList = null;
	private int sfGWRunCheck = 0;
	private static int maxsfGWRunCheck = 12;

	public CtxSFGateWayTest(String[] _cs) {
		super(_cs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest= true;
	}

	public void computeMeasures(Hashtable ht) {
		try{
			if (meAgentless) {
				System.out.println("[CtxSFGateWayTest] Agentless not support. So return!");
				return;
			}
			String osName = System.getProperty("os.name");
			boolean isWin = (osName.toLowerCase().indexOf("win") >= 0);
			if (!isWin) {
				return;
			}
			String scriptPathInBin = EgInstallInfo.getInstallDir() + "/lib/CtxSFGateway.ps1";
			if (EgMainAgent.isPSSignedScriptEnabled) {
				scriptPathInBin = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CtxSFGateway.ps1";
			}
			// The gateway list is refreshed only every maxsfGWRunCheck runs
			if (sfGWRunCheck == 0 || sfGWRunCheck >= maxsfGWRunCheck) {
				urlList = getAllUrlList(scriptPathInBin);
				sfGWRunCheck = 0;
			}
			// Trace: the counter starts at 0, so the first call refreshes and leaves it at 1.
			// Calls two to twelve leave it at 2 to 12, and the thirteenth call sees 12 and
			// refreshes again. Refreshes therefore happen on calls 1, 13, 25 and so on.
			sfGWRunCheck++;
			
			// getAllUrlList returns an empty list rather than null when the script fails. Such a
			// failure silences the test until the next refresh.
			if (urlList == null || urlList.size() == 0) {
				return;
			}
			Hashtable urlHash = this.getUrlAvailability(urlList);
			if (urlHash == null || urlHash.size() <= 0) {
				return;
			}
			Enumeration e = urlHash.keys();
			while (e.hasMoreElements()) {
				String url = (String) e.nextElement();
				Double availability = (Double) urlHash.get(url);
				if (availability == null) {
					continue;
				}
				ArrayList measurements = new ArrayList();
				measurements.add(availability);
				addNewMeasure(url, measurements);
				
			}
		} catch (Exception _ex) {
			String errorStr = EgInstallInfo.getStackTraceAsString(_ex);
			logToErrorFile("ERROR", entity, errorStr);
		}
	}

	/**
	 * Returns host to Double. A host with no ping output is left out of the map, so
	 * computeMeasures reports nothing for it.
	 */
	private Hashtable getUrlAvailability(ArrayList urlList) {
		Hashtable urlMap = new Hashtable();
		try {
			String pathToNFPing = EgInstallInfo.getInstallDir();
			for (int i = 0, size = urlList.size(); i < size; i++) {
				int successCount = 0;
				String url = (String) urlList.get(i);
				if (url == null || url.trim().length() == 0) {
					continue;
				}
				url = url.trim();
				String pingCmd = pathToNFPing + "\\bin\\nfping.exe " + url + " -t 100";
				ArrayList lst = getMeasures(pingCmd);
				if (lst == null || lst.size() == 0) {
					continue;
				}
				for (int j=0; j < lst.size(); j++) {
					String line = (String) lst.get(j);
					// Counts reply lines in the ping output. Two or more mark the host as fully
					// available, so a single reply falls through to the socket check.
					if (line != null && line.startsWith("Reply")) {
						successCount++;
					}
				}
				if (successCount >= 2) {
					urlMap.put(url, new Double(100));
				} else {
					// Ping failed, fall back to opening a socket
					Socket socket = null;
					double availability = 0.0;
					try {
						String urlStr = url.trim();
						System.out.println("[CtxSFGateWayTest] try urlStr " + urlStr + " 443");
						// If the connection cannot be made, the constructor throws and the catch
						// below keeps availability at 0.0, so the host is still reported, as down.
						socket = new Socket(urlStr, 443);
						System.out.println("[CtxSFGateWayTest] urlStr " + urlStr + " 443 socket " + socket);
						if (socket != null) {
							availability = 100.0;
						} else {
							System.out.println("[CtxSFGateWayTest] try urlStr " + urlStr + " 80");
							socket = new Socket(urlStr, 80);
							System.out.println("[CtxSFGateWayTest] urlStr " + urlStr + " 80 socket " + socket);
							if (socket != null) {
								availability = 100.0;
							}
						}
					} catch(Exception _ex) {
						System.out.println("[CtxSFGateWayTest] Exception url " + url);
						_ex.printStackTrace();
					}
					// Closing in its own try means an error on close cannot lose the result that
					// is stored next.
					try {
						if (socket != null) {
							socket.close();
						}
					} catch (Exception _ex) {}
					urlMap.put(url, new Double(availability));				
				}
			}
		} catch (Exception _ex) {
			String errorStr = EgInstallInfo.getStackTraceAsString(_ex);
			logToErrorFile("ERROR", entity, errorStr);
		}	
		return urlMap;
	}
	
	/**
	 * getExecOutputLines returns a list whose first element is the list of output lines. Fewer
	 * than two elements, or an empty first element, counts as failure, and null is returned.
	 */
	private ArrayList getMeasures(String execCmd) {
		if (egu == null) {
			egu = EgUtilities.createInstance();
		}
		ArrayList execResult = egu.getExecOutputLines(execCmd);
		if (execResult == null || execResult.size() < 2) {
			System.out.println("CtxSFGateWayTest  " + execCmd + "command failed to execute");
			return null;
		}
		ArrayList lst = (ArrayList) execResult.get(0);
		if (lst == null || lst.size() <= 0) {
			System.out.println("In CtxSFGateWayTest the command  " + execCmd + " is not in expected format");
			return null;
		}
		return lst;
	}
	
	private ArrayList getAllUrlList(String scriptPathInBin) {
		ArrayList listUrls = new ArrayList();
		try {
			if (egu == null) {
				egu = EgUtilities.createInstance();
			}
			ArrayList execResult = egu.getExecOutputLinesForPSCommand(scriptPathInBin);
			if (execResult == null || execResult.size() < 2) {
				System.out.println("CtxSFGateWayTest  " + scriptPathInBin + "command failed to execute");
				return listUrls;
			}
			ArrayList lst = (ArrayList) execResult.get(0);
			if (lst == null || lst.size() <= 0) {
				System.out.println("In CtxSFGateWayTest the command  " + scriptPathInBin + " is not in expected format");
				return listUrls;
			}
			// Expected output:
			// NetScaler Gateways - starts
			// Loading modules and snapins ...
			// <name>; https://<gateway host>/<path>
			// NetScaler Gateways - ends
			for (int i=0, size= lst.size(); i < size; i++) {
				String line = (String) lst.get(i);
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				line = line.trim();
				if (line.indexOf("Loading") >= 0) {
					continue;
				} else if (line.indexOf("NetScaler Gateways - ends") >= 0) {
					continue;
				} else if (line.indexOf("NetScaler Gateways - starts") >= 0) {
					// The start marker discards anything collected before it, so only entries
					// after the last marker are kept.
					listUrls = new ArrayList();
					continue;
				}
				ArrayList tokens = myTokenizer(line, ";");
				if (tokens.size() < 2) {
					continue;
				}
				String token2 = (String) tokens.get(1);
				String url = token2.substring(token2.indexOf(":") + 3);
				if (url.indexOf("/") > 0) {
					url = url.substring(0, url.indexOf("/"));
				}
				if (url.indexOf("\\") > 0) {
					url = url.substring(0, url.indexOf("\\"));
				}
				// Only the host name is kept in the list
				listUrls.add(url);
			}
		} catch (Exception _ex) {
			String errorStr = EgInstallInfo.getStackTraceAsString(_ex);
			logToErrorFile("ERROR", entity, errorStr);
		}
		return listUrls;
	}
	
	/**
	 * Splits on a literal delimiter string and trims each token. Empty tokens are kept, so "a;b;"
	 * gives "a", "b" and "". Null or empty text gives an empty list.
	 */
	private static ArrayList myTokenizer (String text, String delim) {
		if (text == null || text.length() == 0) {
			return new ArrayList();
		}
		ArrayList arrList = new ArrayList();
		String token = null;
		int cPos = 0;
		int pos = text.indexOf(delim);
		while (pos >= 0) {
			token = text.substring(cPos, pos);
			arrList.add(token.trim());
			cPos = pos + delim.length();
			pos = text.indexOf(delim, cPos);
		}
		token = text.substring(cPos);
		arrList.add(token.trim());
		return arrList;
	}
}
