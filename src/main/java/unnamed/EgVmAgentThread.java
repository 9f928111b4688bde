package unnamed;

import com.eg.EgManagerObject;

import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Singleton worker that periodically connects to each configured vm server and pushes the manager
 * details as one UTF string, then closes the connection.
 */
class EgVmAgentThread extends Thread {
	//socket connection timeout
	public int connTimeOut = 10000;	
	//vm agent connection attempt period
	public long reconnectTimePeriod = 6*60*60*1000;
	//is connected to vm agent socket
	public boolean isConnected = false;
	//vm server port
	private int vmAgentPort = 60001;
	//vm server socket
	private Socket vmAgent;
	//vector of available vm servers
	private Vector aListAvailVmAgents = new Vector();
	//output to vm server
	private ObjectOutputStream vmAgentOutStream;
	//manager object
	private EgManagerObject managerObject = null;
	//synchronized object
	static String strSyc = new String("managerObject");
	//synchronized object for EgMainAgent instance
	static String strSycMainAgent = new String("MainAgentObject");

	//instance
	static EgVmAgentThread thread = null;
	//parent object EgMainAgent
	EgMainAgent parentObj = null;

	/**
	 * constructor
	 */
	private EgVmAgentThread() {
		
	}
	
	/**
	 * returns an instance of EgVmAgentThread
	 */
	public static EgVmAgentThread getInstance() {
		// The null check and assignment are not synchronized, so two threads calling at once can
		// each create an instance.
		if (thread == null)
			thread = new EgVmAgentThread();

		return thread;
	}
	
	/**
	 * sets vm server port
	 */
	public void setVmAgentPort(int x) {
		vmAgentPort = x;
	}

	/**
	 * sets manager object
	 */
	public void setManagerObject(EgManagerObject mgrObj) {
		synchronized (strSyc) {
			managerObject = mgrObj;
		}
	}
	
	/**
	 * sets parent object
	 */
	public void setMainAgent(EgMainAgent obj) {
		synchronized (strSycMainAgent) {
			parentObj = obj;
		}
	}

	/**
	 * sets vm servers list
	 */
	public void setVmAgents(Vector v) {
		synchronized (strSyc) {
			if (v != null && v.size() > 0) {
				// A null or empty vector is ignored, so the previous list stays in place; the
				// clone keeps later changes by the caller from reaching this thread.
				aListAvailVmAgents = (Vector) v.clone();
			}
		}
	}
	
	/**
	 * returns vm servers list
	 */
	public Vector getVmAgents() {
		synchronized (strSyc) {
			if (aListAvailVmAgents != null && aListAvailVmAgents.size() > 0) {
				// Returns a copy so the run loop can iterate without holding the lock; an empty
				// list gives null, not an empty vector.
				return (Vector) aListAvailVmAgents.clone();
			}
		}
		return null;
	}
	
	/**
	 * builds manager object
	 */
	private void prepareManagerObject() {
		if (parentObj != null) {
			// The URL is built as urlPrefix + "//" + mgrIp + ":" + port + "/final/servlet".
			String mgrUrl = com.eg.EgInstallInfo.urlPrefix + "//" + parentObj.mgrIp + ":" + parentObj.port + "/final/servlet";
			boolean useSSL = false;
			if (parentObj.sslFlag != null && parentObj.sslFlag.equalsIgnoreCase("true"))
				useSSL = true;
			// This replaces any object given through setManagerObject on every pass of the run
			// loop.
			managerObject = new EgManagerObject(parentObj.mgrIp, parentObj.isAuthenticationRequired, parentObj.highSecurity, parentObj.isProxySet, useSSL, parentObj.isEncryptionRequired, mgrUrl, parentObj.proxyHost, parentObj.proxyPort, parentObj.proxyUsername, parentObj.proxyPassword);
		}else {
			managerObject = null;
		}
	}

	/**
	 * overrides run method of Thread and contains logic to send manager information to vm server
	 */
	public void run() {
		ArrayList aListTokens = null;
		String vmAgentIP, virtualHostname, vmDisplayName;
		String strReconnectTimePeriod = "";
		Exception ex = null;
		while (true) {
			// The port is reread on each pass, so any value from setVmAgentPort is overwritten
			// here.
			vmAgentPort = (int) EgMainAgent.WmiInsideViewPort;
			com.eg.EgTesterInfo objWorkflowInfo = new com.eg.EgTesterInfo("agent");
			strReconnectTimePeriod = objWorkflowInfo.getValueFor("AGENT_SETTINGS", "VmAgentsReconnectPeriod");
			if (strReconnectTimePeriod != null && strReconnectTimePeriod.length() > 0) {
				try {
					// The setting is in seconds, so 21600 gives 21600000 ms, which equals the
					// six-hour default.
					reconnectTimePeriod = Long.parseLong(strReconnectTimePeriod) * 1000;
				}catch(Exception e) {
					reconnectTimePeriod = 6*60*60*1000;
				}
			}
			ex = null;
			try {
				Vector vmAgentsList = getVmAgents();
				if (vmAgentsList != null && vmAgentsList.size() > 0) {
					prepareManagerObject();
					if (managerObject != null) {
						for (int i = 0; i < vmAgentsList.size(); i++) {
							try {
								// Each entry has the form "ip#~#virtualHostname#~#displayName",
								// and all three fields are required.
								aListTokens = egTokenizer( (String) vmAgentsList.get(i), "#~#");
								if (aListTokens != null && aListTokens.size() > 0) {
									vmAgentIP = (String) aListTokens.get(0);
									// An entry with fewer than three fields throws here; the inner
									// catch skips only that entry.
									virtualHostname = (String) aListTokens.get(1);
									vmDisplayName = (String)aListTokens.get(2);
									managerObject.setVirtualHostname(virtualHostname);
									managerObject.setVMDisplayName(vmDisplayName);
									connectToVmAgent(vmAgentIP, vmAgentPort, connTimeOut);
									if (isConnected && openStreams()) {
										sendManagerInfo();
									}
									// The stream and socket are closed after every send, so each
									// vm server gets a new connection on each pass.
									closeAll();
								}
							} catch (Exception e) {
								e.printStackTrace();
								try {
									closeAll();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
					}
					// The sleep runs even when prepareManagerObject left managerObject null, so no
					// server is contacted until the next period.
					threadSleep(reconnectTimePeriod);
				} else {
				//no vm servers found
					threadSleep((long)5*60*1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				//failed to get vm servers list
				threadSleep(reconnectTimePeriod);
			}
		}
	}

	/**
	 * opens socket connection to vm server
	 */
	private void connectToVmAgent(String serverIP, int port, int timeOut) {
		try {
			// Only the read timeout uses the halved value, with a floor of 1000 ms, so 10000 gives
			// 5000 ms; the connect itself has no timeout.
			int tempConnTimeOut = timeOut / 2;
			if (tempConnTimeOut < 1000)
				tempConnTimeOut = 1000;
			vmAgent = new Socket(serverIP, port);
			vmAgent.setSoTimeout(tempConnTimeOut);
			isConnected = true;
		} catch (Exception e) {
			e.printStackTrace();
			isConnected = false;
		}
	}

	/**
	 * opens object output-stream to vm server
	 */
	private boolean openStreams() {
		try {
			if (!isConnected)
				return false;

			// Constructing an ObjectOutputStream writes the stream header to the socket right
			// away.
			vmAgentOutStream = new ObjectOutputStream(vmAgent.getOutputStream());
			if (vmAgentOutStream != null)
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * sends manager information to vm server
	 */
	private void sendManagerInfo() {
		try {
			if (isConnected)
				vmAgentOutStream.writeUTF("ManagerInfo:" + managerObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * closes object output-stream and socket to vm server
	 */
	private void closeAll() throws Exception {
		// If closing the stream throws, the socket is not closed and both fields stay set.
		if (vmAgentOutStream != null) {
			try {
				vmAgentOutStream.close();
				vmAgentOutStream = null;
			} catch (Exception e) {
				throw e;
			}
		}
		if (vmAgent != null) {
			try {
				vmAgent.close();
				vmAgent = null;
			} catch (Exception e) {
				throw e;
			}
		}
	}

	/**
	 * thread sleep method besed on local agent needs
	 */
	public void threadSleep(long sleepTime) {
		try {
			Thread.currentThread();
			Thread.sleep(sleepTime);
		} catch (Exception e) {}
	}

	/**
	 * tokenizes a given value based on the given separator and returns another arraylist
	 */
	public ArrayList egTokenizer(String value, String separator) {
		// Null or empty input gives an empty list; a string with no separator gives a one-element
		// list.
		if (value == null || value.length() == 0)
			return new ArrayList();
		ArrayList aList = new ArrayList();
		String strSublist = null;

		int separatorIndex = 0;
		int sepatatorLength = separator.length();
		int index = value.indexOf(separator);
		while (index >= 0) {
			// Adjacent separators produce empty tokens, so "a#~##~#b" yields "a", "", "b".
			aList.add(value.substring(separatorIndex, index));
			separatorIndex = index + sepatatorLength;
			index = value.indexOf(separator, separatorIndex);
		}
		aList.add(value.substring(separatorIndex));
		return aList;
	}

	public static void main(String[] args) throws Exception {
		EgVmAgentThread agent = null;
		EgManagerObject managerObj = new EgManagerObject("172.16.14.137", false, false, false, false, false, "http://172.16.8.12:7077/final/servlet", "none", "none", "none", "none");
		Vector<String> listVMs9 = new Vector<String>();
		listVMs9.add("172.16.14.137#~#Esx10.13#~#SampleDesktop");
		agent = EgVmAgentThread.getInstance();
		agent.setManagerObject(managerObj);
		agent.setVmAgents(listVMs9);   
		agent.start();
	}

}
