/*
 * Keeps one lock-guarded record of the manager this agent reports to, and moves the agent to
 * another manager when the current one stops answering. getManagerToUpload picks the first manager
 * by the agent's IP. switchManager later probes the current manager, then the others, then the
 * agent's own manager, each through isThisManagerAvailable, which sends an HTTP GET and waits on a
 * ConnectionThread via checkForTimeout. Whenever the current manager is set, updateEgMainAgent
 * copies its settings into EgMainAgent statics and EgMgrInfo. A real change also clears the
 * parent's download timestamps. parent is set only by getManagerToUpload, so that call must come
 * before any path that reaches updateEgMainAgent or reinitConfigUpdateTimes.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgManagerInfo;
import com.eg.EgMgrInfo;
import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Only one instance exists; getInstance creates it lazily, and most mutable fields are read and
 * written while holding syncString.
 */
class AgentClusterHelper {
	private EgManagerInfo managerToReport = null;
	/**
	 * Ten-minute window in milliseconds that isThisManagerAvailable uses to judge whether uploads
	 * have recently been failing.
	 */
	private long successTimeOut = EgConfigInfo.msecPerMin * 10;
	public long timeWhenManagerChangeOccured = 0;
	public boolean managerChangeOccured = false;
	/**
	 * Counts failed checks of the agent's own manager; it is reset to 0 by every switch, and
	 * needToCheckThisAgentsManager stops allowing checks once it reaches 3.
	 */
	public int numberOfTimesTried = 0;
	public boolean foundAManagerToUpload = false;
	
	private static AgentClusterHelper thisInstance = null;
	private EgMainAgent parent = null;
	/**
	 * Total milliseconds checkForTimeout waits for an availability probe to finish, read once from
	 * EgConfigInfo in the constructor.
	 */
	private long getResponseCodeTimeout = 0;

	/**
	 * syncString - Lock guarding the shared state of this helper
	 *
	 */
	public static String syncString = new String("sara");
	
	public static AgentClusterHelper getInstance() {
		// Creating the instance under syncString means concurrent first callers all receive the
		// same object.
		synchronized(syncString) {
			if(thisInstance == null) {
				thisInstance = new AgentClusterHelper();
			}
			
			return thisInstance;
		}
	}
	
	private AgentClusterHelper() {
		new EgConfigInfo("agent");
		getResponseCodeTimeout = EgConfigInfo.getResponseCodeTimeout;
	}
	
	public EgMainAgent getParent() {
		synchronized(syncString) {
			return parent;
		}
	}
	
	/*
	 * getManagerToUpload -
	 * Looks up the manager this agent should report to and makes it
	 * the current manager.
	 */
	public EgManagerInfo getManagerToUpload(EgMainAgent mainAgent) {
		EgManagerInfo managerToUpload = null;
		String ipStr = null;
		
		synchronized(syncString) {
			// Recording the caller here is what later lets updateEgMainAgent and
			// reinitConfigUpdateTimes reach the main agent.
			this.parent = mainAgent;
			// The IP is copied under the lock so that the ini lookup below, done outside the lock,
			// uses one consistent value.
			ipStr = new String(EgMainAgent.ipStr);
		}
		
		EgManagersIniForAgent managersIniForAgent = EgManagersIniForAgent.getInstance();
		if(managersIniForAgent == null) {
			return null;
		}
		
		managerToUpload = managersIniForAgent.getManagerToReport(ipStr);
		
		if(managerToUpload == null) {
			synchronized(syncString) {
				foundAManagerToUpload = false;
			}
		} else {
			synchronized(syncString) {
				foundAManagerToUpload = true;
				
				managerToReport = managerToUpload;
				// updateEgMainAgent locks syncString again, which Java allows because the same
				// thread already holds it.
				updateEgMainAgent();
			}
		}

		return managerToUpload;
	}
	
	/*
	 * Switches to an available manager: the current one, another manager
	 * this agent may report to, or this agent's own manager.
	 */
	protected void switchManager() {
		EgManagerInfo managerToReport1 = null;
		EgManagerInfo managerToConnect = null;
		String ipStr = null;
		
		synchronized (syncString) {
			managerToReport1 = managerToReport;
			ipStr = new String(EgMainAgent.ipStr);
		}
		
		// When no manager has been chosen yet, the method does nothing.
		if(managerToReport1 != null) {
			/*
			 * If the current manager is available then stay with this 
			 * manager.
			 */
			if(isThisManagerAvailable(managerToReport1)) {
				managerToConnect = managerToReport1;
			}
			
			/*
			 * If the current manager is not available then check if 
			 * any other manager is available to which this agent can report.
			 */
			if(managerToConnect == null) {	
				ArrayList otherManagersToReport = EgManagersIniForAgent.getInstance().getOtherManagersToReport(ipStr);
				System.out.println("MANAGERS " + otherManagersToReport);
				managerToConnect = selectManager(otherManagersToReport);
				// This line prints even when selectManager found no available manager and returned
				// null.
				System.out.println("GOT NEW MANAGER TO CONNECT TO!");
			}
			
			/*
			 * If no other manager to which this agent can report is available
			 * then check whether this agent's own manager is available.
			 */
			if(managerToConnect == null) {
				// Passing false makes this fallback only report the manager, leaving the state
				// update to the block below. When the own manager is also down, the call returns
				// the current manager, so that manager is kept and no change is recorded.
				managerToConnect = checkAvailabilityOfThisAgentsManager(false);
				System.out.println("New manager to report is :" + managerToConnect);
				
				if(managerToConnect == null) {
					return;
				}
			}
			
			boolean managerAlreadySelected = false;
			synchronized (syncString) {
				numberOfTimesTried = 0;
				// This compares object references, not IPs, so an equal but separate EgManagerInfo
				// still counts as a change.
				if(managerToReport1 != managerToConnect) {
					managerToReport = managerToConnect;
					managerChangeOccured = true;
				} else {
					managerChangeOccured = false;
				}
				// This is true only when a different manager was chosen, and it gates the
				// timestamp reset below.
				managerAlreadySelected = managerChangeOccured;
				
				timeWhenManagerChangeOccured = System.currentTimeMillis();
				/*
				 * Update the manager ip and port to connect in main agent.
				 */
				updateEgMainAgent();
			}
			
			// Reset the update times so that config and tests are downloaded
			// again from the new manager.
			if(managerAlreadySelected) {
				// Called outside syncString because it takes the parent's own locks.
				reinitConfigUpdateTimes();
			}
			
			System.out.println("Manager ip in main agent after update :" + EgMainAgent.mgrIp + "; ManagerChangeOccurred is " + managerChangeOccured);				
		}
	}
	
	/*
	 * Checks whether this agent's own manager is available and,
	 * if so, makes it the current manager.
	 */
	public EgManagerInfo checkAvailabilityOfThisAgentsManager() {
		return checkAvailabilityOfThisAgentsManager(true);
	}
	
	/**
	 * With updateManager true, an available own manager becomes current, the retry count resets,
	 * and download times are cleared. With false it is only returned. In either mode, a missing or
	 * unreachable own manager increments the count and returns the current manager.
	 */
	public EgManagerInfo checkAvailabilityOfThisAgentsManager(boolean updateManager) {
		String ipStr = "";
		synchronized (syncString) {
			ipStr = EgMainAgent.ipStr;
		}
		
		EgManagerInfo managerInfo = EgManagersIniForAgent.getInstance().getManagerToReport(ipStr);
		if(managerInfo != null && isThisManagerAvailable(managerInfo)) {
			if(updateManager) {
				synchronized (syncString) {
					managerChangeOccured = false;
					numberOfTimesTried = 0;
					managerToReport = managerInfo;
					
					/*
					 * Update the manager ip and port to connect in main agent.
					 */
					updateEgMainAgent();
					
					reinitConfigUpdateTimes();
					
					timeWhenManagerChangeOccured = System.currentTimeMillis();
					return managerToReport;
				}
			} else {
				return managerInfo;
			}
		} else {
			synchronized (syncString) {
				// Each failed check moves the count toward the limit of three in
				// needToCheckThisAgentsManager.
				numberOfTimesTried++;
									
				timeWhenManagerChangeOccured = System.currentTimeMillis();
				return managerToReport;
			}
		}
	}
	
	/**
	 * Walks the list in order and returns the first non-primary manager whose IP differs from the
	 * current one and that answers. The primary entry (the last one, if several) is tried only
	 * after all others fail. Example: for [A primary, B with the current IP, C reachable], the
	 * result is C. If C is also down, A is probed.
	 */
	protected EgManagerInfo selectManager(ArrayList managersAL) {
		EgManagerInfo managerInfo = null;
		EgManagerInfo primaryManagerForDomain = null;
		String currentManagerIp = "";
		synchronized (syncString) {
			if(managerToReport != null) {
				currentManagerIp = managerToReport.getManagerIP();
			} 
		}
		if(managersAL == null || managersAL.size() == 0) {
			return null;
		}
		
		for(int i=0;i<managersAL.size();i++) {
			managerInfo = (EgManagerInfo)managersAL.get(i);
			if(managerInfo != null && managerInfo.isPrimaryManager()) {
				primaryManagerForDomain = managerInfo;
				continue;
			}
			
			try {
				// A null IP makes equals throw; the catch below then skips that entry.
				if(managerInfo == null || managerInfo.getManagerIP().equals(currentManagerIp)) {
					continue;
				}				
			} catch(Exception exception) {
				continue;
			}						

			if(isThisManagerAvailable(managerInfo)) {
				return managerInfo;
			}
		}
		
		if(primaryManagerForDomain != null && 
				isThisManagerAvailable(primaryManagerForDomain)) {
			return primaryManagerForDomain;
		}
		return null;	
	}
	
	/**
	 * A manager counts as available only if the probe finishes within getResponseCodeTimeout,
	 * returns HTTP 200, and its first data line lacks "CONNECTIONFAILED". Even then it counts as
	 * unavailable when uploads have recently been failing. Any exception gives false.
	 */
	protected boolean isThisManagerAvailable(EgManagerInfo managerInfo) {
		HttpURLConnection con = null;
		
		try {
			URL server;
			
			if(managerInfo == null) {
				return false;
			}
			
			String flag = "com.eg.EgManagerAlertServlet";
			if(managerInfo.isSSL()) {
				// For SSL managers, every probe reinstalls the default SSL socket factory before
				// connecting.
				enableSSL(false);
			}
			
			String urlName = managerInfo.getURL();
			try {
				// The servlet name is appended directly to getURL's result, with no separator
				// added.
				server = new URL(urlName + flag);
			} catch (MalformedURLException malfe) {
				return false;
			}		
			con = null;
				
			if(managerInfo.isProxySet()) {
				// A missing or unparsable proxy port leaves the port at 0.
				int portValue = 0;
				try {
					if(managerInfo.getProxyPort() != null) {
						portValue = Integer.parseInt(managerInfo.getProxyPort().trim());
					}
				} catch(Exception e) {					
				}
				InetSocketAddress addr = new InetSocketAddress(managerInfo.getProxyHost(), portValue);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);	
				con = (HttpURLConnection) server.openConnection(proxy);
			} else {
				con = (HttpURLConnection) server.openConnection();
			}
						
			con.setRequestMethod("GET");
	
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "text/html");
					
			con.connect();
				
			ArrayList arrlist = null;
			boolean cflag = false;
			int code = 0;
				
			// The probe's outcome is read from the thread's done, code and data fields after
			// polling.
			ConnectionThread contd = new ConnectionThread(con, false, arrlist);
			
			cflag = checkForTimeout(contd);
			System.out.println("Cflag is " + cflag);			
				
			if(cflag) {
				code = contd.code;
				arrlist = contd.data;
			}
				
			System.out.println("Code is " + code);
			System.out.println("Data is " + arrlist);					
					
			String result = null;
			if(arrlist != null && arrlist.size() != 0) {						
				result =  (String)arrlist.get(0);
			} 
			
				
			if ((cflag) && code == 200 && result != null && result.indexOf("CONNECTIONFAILED") < 0) {		
				System.out.println("Manager is available!!!");
				long currentTime = System.currentTimeMillis();
				// A reachable manager that keeps failing uploads is treated as unavailable.
				if((currentTime - EgMgrUpload.lastSuccessfulUploadTime > successTimeOut) &&
						(currentTime - EgMgrUpload.lastUploadAttemptTime < successTimeOut)) {
					System.out.println("Manager is available but ... last successful upload " + new Date(EgMgrUpload.lastSuccessfulUploadTime) + " last upload attempt " + new Date(EgMgrUpload.lastUploadAttemptTime) + " current time is " + new Date());
					System.out.println("Hence, indicating that manager is not available ..." + server);
					return false;
				} else {
					return true;
				}
			} else {	
				System.out.println("Manager is unavailable!!!");
				return false;
			}
		} catch (Exception e) {
			System.out.println("Manager is unavailable!!! " + e.toString());
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * A new context is installed only when the argument is false; with true, only the EgSSL setup
	 * runs.
	 */
	public void enableSSL(boolean enableSSL) {
		System.out.println("Inside enableSSL() Method...");
		EgSSL.getInstance();
		EgSSL.enableSSL();
		SSLSocketFactory.getDefault();
		SSLContext sc = null;
		
		//Code for setting up the SSL socket factory used for manager connections
		if(!enableSSL) {
			try {
				// Install a socket factory that uses the platform's default trust managers
		        sc = SSLContext.getInstance("SSL");
		        sc.init(null, null, new java.security.SecureRandom());
		        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds an HTTP Basic authorization value: "Basic " followed by the Base64 encoding of the
	 * user and key joined by a colon.
	 */
	public String encode(String u, String k)
	{
		String s = com.eg.Base64Coder.encodeString(u + ":" + k);
		s = "Basic " + s;
		return s;
	}
	
	protected boolean needToCheckThisAgentsManager() {
		// True for counts 0, 1 and 2; the count is read without taking syncString.
		if(numberOfTimesTried < 3) {
			return true;
		} else {
			return false;
		}
	}
	
	protected void setTimesTried(int numberOfTimesTriedValue) {
		synchronized (syncString) {
			numberOfTimesTried = numberOfTimesTriedValue;
		}	
	}
	
	/**
	 * Address, port, URL, encryption and SSL settings flow from the manager into EgMainAgent and
	 * EgMgrInfo. Proxy and authentication settings flow the other way, from EgMainAgent onto the
	 * manager.
	 */
	private void updateEgMainAgent() {
		synchronized (syncString) {
			EgMainAgent.managerIp = managerToReport.getCurrentManagerIP();
			EgMainAgent.mgrIp = managerToReport.getCurrentManagerIP();
			
			EgMgrInfo.getInstance().setMgrIp(EgMainAgent.mgrIp);
			
			EgMainAgent.port = managerToReport.getCurrentManagerPort();
			EgMgrInfo.getInstance().setMgrPort(EgMainAgent.port);
			EgMainAgent.managerPort = managerToReport.getCurrentManagerPort();
			
			EgMainAgent.urlString = managerToReport.getURL();
			EgMainAgent.isEncryptionRequired = managerToReport.isEncryptionRequired();
			EgMgrInfo.getInstance().setEncryptionRequired(EgMainAgent.isEncryptionRequired);
			
			managerToReport.setProxy(EgMainAgent.isProxySet);
			EgMgrInfo.getInstance().setProxySet(EgMainAgent.isProxySet);
			managerToReport.setProxyHost(EgMainAgent.proxyHost);
			EgMgrInfo.getInstance().setProxyHost(EgMainAgent.proxyHost);
			managerToReport.setProxyPort(EgMainAgent.proxyPort);
			EgMgrInfo.getInstance().setProxyPort(EgMainAgent.proxyPort);
			
			managerToReport.setAuthenticationRequired(EgMainAgent.isAuthenticationRequired);
			managerToReport.setProxyUserName(EgMainAgent.proxyUsername);
			EgMgrInfo.getInstance().setProxyUserName(EgMainAgent.proxyUsername);
			managerToReport.setProxyPassword(EgMainAgent.proxyPassword);
			EgMgrInfo.getInstance().setProxyPwd(EgMainAgent.proxyPassword);
			
			// The flag is pushed to the system property, EgInstallInfo and EgMgrInfo before
			// setUrlPrefix, so the prefix reflects the new manager.
			EgMainAgent.sslFlag = (managerToReport.isSSL())?("true"):("false"); 
			System.setProperty("sslValue", EgMainAgent.sslFlag);
			EgInstallInfo.setSSLFlag(EgMainAgent.sslFlag);
			EgMgrInfo.getInstance().setSsl(EgMainAgent.sslFlag);
			EgInstallInfo.setUrlPrefix();
			
			if (EgMainAgent.sslFlag.equalsIgnoreCase("true")) {
				parent.enableSSL();
			}
		}
	}
	
	/*
	 * This method just returns the manager to which
	 * this agent was able to connect finally.
	 */
	public EgManagerInfo getNewManagerToReport() {
		synchronized(syncString) {
			return managerToReport;
		}
	}
	
	/*
	 * Returns the current manager this agent reports to.
	 */
	public EgManagerInfo getManagerToUpload() {
		synchronized(syncString) {
			return managerToReport;
		}
	}
	
	/**
	 * Polls in 250 ms steps, shortening the last step, until the thread is done or the summed
	 * elapsed time reaches the timeout. With a 600 ms timeout the steps are 250, 250 and 100. done
	 * is checked only after sleeping, so there is always at least one step, even when the timeout
	 * is 0.
	 */
	private boolean checkForTimeout(ConnectionThread contd) {
		long countdown = getResponseCodeTimeout;
		long offset = 0;
		boolean test = false;
		
		long sleepTime = 250;
			
		long endTime = 0;
			
		do {
			long startTime = System.currentTimeMillis();
				
			suspendForPeriod(sleepTime);
				
			if (contd.done) {
				test = true;
				break;
			}
				
			endTime = System.currentTimeMillis();
				
			offset += endTime - startTime;
				
			// A negative elapsed time, meaning the clock moved backwards, also ends the wait.
			if (offset >= countdown || endTime - startTime < 0) {
				break;
			}
				
			sleepTime = countdown - offset < sleepTime ? countdown - offset : sleepTime;
	
		} while(sleepTime > 0);
		
		// On timeout the probe thread is interrupted and then stopped, and false is returned.
		if (!test) {
			contd.interrupt();
			Thread.yield();
			contd.stop();
		}
			
		return test;
	}	
	
	/**
	 * Sleeps until the computed end time, sleeping again if it wakes early. Each sleep lasts at
	 * least EgAgentCommon.minimumSleep, and an interrupt ends the wait early.
	 */
	private void suspendForPeriod(long time)    {
		long endTime = System.currentTimeMillis() + time;
		while (time > 0) {
			if ((time) < EgAgentCommon.minimumSleep) {
				time = EgAgentCommon.minimumSleep;
			}
				
			try {
				Thread.sleep(time);
			} catch (InterruptedException ie) {
				break;
			}
				
			time = endTime - System.currentTimeMillis();
		}
	}

	private void reinitConfigUpdateTimes() {
		// Set the config update time to 0.
		synchronized(parent) {
			if(parent.configFile != null) {
				for (int j=0;j<parent.configFile.length;j++) {
					parent.configUpdateTime[j] = 0;
				}
			}
			
			parent.downloadTestFileTime = 0;
		}
		
		if(parent.thresholder != null) {
			synchronized(parent.thresholder) {
				if(parent.thresholder.configFile != null) {
					for (int j=0;j<parent.thresholder.configFile.length;j++) {
						parent.thresholder.configUpdateTime[j] = 0;
					}
				}
			}
		}

		synchronized(EgMainAgent.synch) {
			parent.downloadMgrConfigFileTime = 0;
		}

		synchronized (EgMainAgent.downloadSync) {
			if (parent.downloadTest != null) {
				parent.downloadTestUpdateTime = 0;
			}
		}

		if (parent.testInfoThread != null) {
			synchronized (TestInfoThread.syncFlag) {
				parent.testInfoThread.lastInterruptTime = 0;
			}
		}
	}

}
