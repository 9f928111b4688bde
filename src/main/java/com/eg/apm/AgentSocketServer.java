/*
 * Opens and manages a listening server socket that receives BTM offload traffic from Java or
 * Node.js APM agents. The bind IP comes from getBindIP, the port is checked by getPortNo, and the
 * socket is bound by the createServerSocket overloads and stored in serverSocket. For Java agents,
 * when the address came from custom, container or agent-IP settings, the chosen IP and port are
 * also written into config.props files and the BTM zip. initializePoolsAndListeners then starts a
 * language-specific thread pool and a listener thread over the stored socket, so it belongs after
 * a successful bind. closeServerSocket() tears down both shared fields, and the class, being
 * abstract, leaves the order of these calls to subclasses.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.jtm.BTMConstants;
import com.eg.jtm.BaseThreadPoolManager;
import com.eg.jtm.NodeThreadPoolManager;
import com.eg.jtm.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Date;

import org.apache.commons.configuration.PropertiesConfiguration;

public abstract class AgentSocketServer {
	
	private static final String logPrefix = " [AgentSocketServer] "; 
	
	/**
	 * Pause in milliseconds before every bind attempt made by doReattempt.
	 */
	private static final long AGENT_SOCKET_RETRY_SLEEP_DURATION = 1000;
	
	private static final int AGENT_SOCKET_MAX_RETRY_ATTEMPTS = 0;
	
	/**
	 * Shared by isSocketCreated, initializePoolsAndListeners and closeServerSocket(); null means
	 * no socket is currently bound.
	 */
	private ServerSocket serverSocket = null;
	
	/**
	 * Set only by initializePoolsAndListeners and cleared only by closeServerSocket().
	 */
	private BaseThreadPoolManager threadPoolManager = null;
	
	public AgentSocketServer() {
		ComponentWatcherTracker.isWatcherNull(true);
	}
	
	/**
	 * Closes the given socket only if it is still open; an I/O error is logged and not rethrown.
	 */
	private void closeServerSocket(ServerSocket serverSocket){
		try{
			if( serverSocket != null && !serverSocket.isClosed() ){
				serverSocket.close();
			}
		}catch(IOException ioe){
			AgentStartupLogger.logger.error("{} I/O Error when try to close server socket port  : {} ", logPrefix, ioe);
		}
		serverSocket = null;
	}
	
	/**
	 * Closes the socket passed in before binding a new one to bindIp and serverSocketPort, so a
	 * rebind replaces the old socket. Returns null on any failure, such as a port already in use,
	 * a port out of range or a security manager refusal, after writing to stderr and the startup
	 * log.
	 */
	protected ServerSocket createServerSocket(ServerSocket serverSocket, int serverSocketPort, String bindIp) {
		
		closeServerSocket(serverSocket);
		
		try{
			serverSocket = new ServerSocket();
			serverSocket.bind(new InetSocketAddress(bindIp, serverSocketPort));
			AgentStartupLogger.logger.info("{} BTM Offload Server Socket is listening on bindIp: {} \t serverSocketPort: {} ", logPrefix, bindIp, serverSocketPort);
		}catch(IOException ioe){
			System.err.println("BTM Offload - Unable to create agent server socket on port :" + serverSocketPort + ". Port may be already in use. " + ioe.getMessage());
			AgentStartupLogger.logger.error("{} BTM Offload - Unable to create agent server socket on port : {} \t . Port may be already in use. {} ", logPrefix, serverSocketPort, ioe);
			serverSocket = null;
		}catch (SecurityException se){
			System.err.println("BTM Offload - Security Manager settings not allowing to create server socket "+ se.getMessage());
			AgentStartupLogger.logger.error("{} BTM Offload - Security Manager settings not allowing to create server socket{}", logPrefix, se);
			serverSocket = null;
		}catch (IllegalArgumentException iae){
			System.err.println("BTM Offload - Specified server socket port "+serverSocketPort+" is out of range or invalid "+ iae.getMessage() );
			AgentStartupLogger.logger.error("{} Given agent server socket port is out of range or invalid :{} {}", logPrefix, serverSocketPort, iae);
			serverSocket = null;
		}catch (Exception e){
			System.err.println("BTM Offload - Unable to create server socket due to "+ e.getMessage() );
			AgentStartupLogger.logger.error("{} BTM Offload - Unable to create server socket due to {}", logPrefix, e);
			serverSocket = null;
		}
		
		return serverSocket;
	}
	
	
	/**
	 * Any exception, including interruption, is logged and swallowed, so callers carry on as if
	 * the full sleep had passed.
	 */
	protected void sleepMethod(long sleeptime){
		try{
			Thread.sleep(sleeptime);
		}catch (Exception e){
			AgentStartupLogger.logger.error("{} Unable to sleep   : {}", logPrefix, e);
		}
	}
	
	
	/**
	 * Resolves the bind IP, then binds and records the socket; any exception is printed and turned
	 * into false, so callers only see the boolean.
	 */
	protected boolean createServerSocket(BTMOffloadAPMSocketConfiguration configuration, int offloadPort, boolean isContainerZHost, APMLanguage language){
		boolean isCreated = false;
		try {
				boolean bindLocalOnly = configuration.isBindLocalHostOnly();
				SocketIpSelectorUtil socketIpSelectorUtil = SocketIpSelectorUtil.getInstance();
				AgentStartupLogger.logger.info("{} isBindLocalHostOnly? {} , isContainerZHost? {} , isContainerHostIpAvailable? {} ", logPrefix, bindLocalOnly,  isContainerZHost, socketIpSelectorUtil.isContainerHostIpAvailable() );
				String bindIP = getBindIP(configuration, socketIpSelectorUtil, isContainerZHost, bindLocalOnly);
				AgentStartupLogger.logger.info("{} Bind IP is {} ", logPrefix, bindIP);
				isCreated = isSocketCreated(configuration, isContainerZHost, offloadPort, bindIP, socketIpSelectorUtil, language);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return isCreated;
		
	}
	
	/**
	 * Sleeps before every attempt, the first one included, and returns whether a socket ended up
	 * bound.
	 */
	protected boolean doReattempt(BTMOffloadAPMSocketConfiguration configuration, int offloadPort, boolean isContainerZHost, APMLanguage language) {
		
		int retryCounter = 1;
		boolean created = false;
		while( !created ){
			sleepMethod(AGENT_SOCKET_RETRY_SLEEP_DURATION);
			created = createServerSocket(configuration, offloadPort, isContainerZHost, language);
			// retryCounter counts attempts made, so the loop runs limit + 1 times; with the limit
			// at 0, retryCounter 1 > 0 stops it after a single attempt.
			if(created || retryCounter > AGENT_SOCKET_MAX_RETRY_ATTEMPTS ){
				break;
			}
			retryCounter = retryCounter + 1;
		}
		
		return created;
	}
	
	/**
	 * Initialize respective ThreadPool for APM Type
	 * @param workers
	 * @param queueSize
	 * @param language
	 */
	protected void initializePoolsAndListeners(int workers, int queueSize, APMLanguage language){

		// The listener is handed the current serverSocket, so a socket should be bound first; an
		// unsupported language returns before any pool or thread is started.
		if(language == APMLanguage.JAVA) {
			threadPoolManager = ThreadPoolManager.getInstance();
		} else if( language == APMLanguage.NODEJS) {
			threadPoolManager = NodeThreadPoolManager.getInstance();
		}else {
			System.err.println("APM Language(" + language + ") is not supported. So not initialining thread pools, etc. Exiting !!!");
			return;
		}

		threadPoolManager.start(workers, queueSize);
		ClientSocketListener listener = new ClientSocketListener(serverSocket, language);
		Thread clientSocketListenerThread = new Thread(listener);
		clientSocketListenerThread.setName("Client Socket Listener - " + language);
		// As a daemon thread, the listener does not keep the JVM running on its own.
		clientSocketListenerThread.setDaemon(true);
		
		clientSocketListenerThread.start();
	}
	
	/**
	 * Returns -1 for unparsable input or any port at or below 1024; "8080" gives 8080, while "80",
	 * "abc" and null all give -1, which makes isSocketCreated skip binding.
	 */
	protected int getPortNo(String portString){
		int port_no = -1;
		try{
			port_no = Integer.parseInt(portString);
		}catch(Exception e){	// This will catch NullPointerException, NumberFormatException, etc
			AgentStartupLogger.logger.warn("{} Invalid Port No ({}) is specified.", logPrefix, portString);
			port_no = -1;
		} 
		
		// Also catches the -1 set in the catch block, so a bad string logs a second warning.
		if(port_no <= 1024){
			AgentStartupLogger.logger.warn("{} Invalid Port No ({}) is specified.", logPrefix, port_no);
			port_no = -1;
		}
		
		return port_no;
	}
	
	/**
	 * Closes and forgets the bound socket, then clears and drops the thread pool manager, so a
	 * later initializePoolsAndListeners call starts fresh.
	 */
	protected void closeServerSocket(){
		if (serverSocket != null){
			try {
				if( !serverSocket.isClosed() ){
					serverSocket.close();
					serverSocket = null;
					AgentStartupLogger.logger.warn("{} eG APM - Java/NodeJS BTM Offload Server Socket Closed", logPrefix);
				}
			} catch (IOException ioe) {
				AgentStartupLogger.logger.error("{} I/O Error when try to close Java/NodeJS server socket port  : ", logPrefix, ioe);
			} 
		}
		if(threadPoolManager != null) {
			threadPoolManager.clearThreadPoolManager();
			threadPoolManager = null;
			AgentStartupLogger.logger.warn("{} Cleared ThreadPoolManager for eG APM - Java/NodeJS", logPrefix);
		}
	}
	
	
	protected boolean isServerSocketCreated(){
		if( serverSocket == null ){
			return false;
		}
		return true;
	}
	
	// When offloadPort is -1, no new server socket is created.
	private boolean isSocketCreated(BTMOffloadAPMSocketConfiguration configuration, boolean isContainerZHost, int offloadPort, String bindIP, SocketIpSelectorUtil socketIpSelectorUtil, APMLanguage language) {
		
		boolean created = false;
		// With -1 no bind is tried and the existing socket is kept, so a socket bound earlier
		// still counts as success.
		if(offloadPort != -1) {
			serverSocket = createServerSocket(serverSocket, offloadPort, bindIP);
		}
		
		if(serverSocket != null){
			created = true;
			System.out.println(new Date() + logPrefix +  " BTM Offload Server Socket running on IP -  " +  bindIP + " found from, " + configuration.getIpDecidedFrom() + " and Port :" + offloadPort + " found From : " + configuration.getPortDecidedFrom() );
			AgentStartupLogger.logger.warn("{} INFO :- BTM Offload Server Socket running on IP - {} found from {}, port - {} found from {}", logPrefix, bindIP, configuration.getIpDecidedFrom(), offloadPort, configuration.getPortDecidedFrom() );
			if(language == APMLanguage.JAVA) {
				// Only for Java agents, and only when the address came from a container host, the
				// agent IP, a custom IP or port, or an available container host IP, are the config
				// files and BTM zip rewritten with the chosen IP and port.
				if(isContainerZHost || 
						socketIpSelectorUtil.isAgentIPAssignedAsBindIp() ||
						configuration.isCustomIPAvailable() ||
						configuration.isCustomPortAvailable() ||
						socketIpSelectorUtil.isContainerHostIpAvailable()) {
					updateBtmFiles(bindIP,offloadPort);
				}
			}
			// Stores the IP actually bound in the shared SocketIpSelectorUtil instance.
			socketIpSelectorUtil.setListeningIp(bindIP);
		}
		return created;

	}
	
	private String getBindIP(BTMOffloadAPMSocketConfiguration configuration, SocketIpSelectorUtil socketIpSelectorUtil, boolean isContainerZHost, boolean bindLocalOnly) {
		String bindIP = configuration.getOffloadServerSocketIP();
		if(configuration.isCustomIPAvailable()) {
			bindIP = configuration.getCustomOffloadServerSocketIP();
		} else if (isContainerZHost && socketIpSelectorUtil.isContainerHostIpAvailable()) {
				bindIP = socketIpSelectorUtil.getContainerHostIp();
		} else if (!bindLocalOnly){
			bindIP = "0.0.0.0";
		} else if (bindLocalOnly){
			bindIP = "127.0.0.1";
		}
		return bindIP;
	}
	
	/**
	 * Writes the same IP and port into config.props under the container mount path, but only when
	 * the container service accepts the mount path and the file exists and is writable; otherwise
	 * it just logs.
	 */
	private void updateMountPathConfigs(String bindIP, int port_no) {
		ContainersService containersService = ContainersService.getInstance();
		
		AgentStartupLogger.logger.warn("{} [EG_EVENT_INFO] eG Agent is running as a DAEMON-SET : {},  Container Runtime exits : {} !!!",logPrefix, containersService.isDaemonSet(),containersService.isContainerZ());
		
		if(containersService.isValidForMountPath()) {
			String mountPath = containersService.getMountPath() + "/config.props";
			boolean isMountPathAvailable = false;
			boolean canWrite = false;
			try {
				File file = new File(mountPath);
				if(file.exists()) {
					isMountPathAvailable = true;
					if(file.canWrite()) {
						canWrite = true;
					}
				}
			}
			catch(Exception e) {
				AgentStartupLogger.logger.warn("{} Unable to find mount path  {} ",logPrefix, mountPath,e);
			}
			
			AgentStartupLogger.logger.warn("{} [EG_EVENT_INFO] {} - isMountPathAvailable : {} , canWrite : {} ",logPrefix, mountPath,isMountPathAvailable,canWrite);
			
			if(isMountPathAvailable && canWrite) {
				updateToOffloadConfigProperties(mountPath,bindIP,port_no);
			}else {
				AgentStartupLogger.logger.warn("{}  eG Agent running as a daemonset, but unable to find {} path to update the offload socket ip details",logPrefix, mountPath );
			}
		}
	}
	
	/**
	 * Loads the properties file, sets AGENT_PORT plus AGENT_IP and AGENT_CONTAINER_IP, both to
	 * bindIP, and saves to the same file; any failure is logged, not thrown.
	 */
	private void updateToOffloadConfigProperties(String propsFilePath, String bindIP, int port_no) {
		try {
			PropertiesConfiguration properties = new PropertiesConfiguration(propsFilePath);
			properties.setProperty("AGENT_PORT", port_no);
			properties.setProperty("AGENT_IP", bindIP);
			properties.setProperty("AGENT_CONTAINER_IP", bindIP);
			properties.save();
			AgentStartupLogger.logger.warn("{} [EG_EVENT_INFO] - {} - Bind IP : {}, Port: {}  - updated Successfully!!",logPrefix,properties.getFileName(),bindIP,port_no);
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Exception Occurred while updating config.props {} ", logPrefix,e);
		}
	}

		/**
		 * Rewrites three copies of config.props: the default one, the mount-path one and the one
		 * inside the BTM source zip.
		 */
		private void updateBtmFiles(String bindIP, int port_no) {
			System.out.println("update btm files ");
			try {
				String btmPropsDir4Zip = EgInstallInfo.getInstallDir() + BTMConstants.apmOffloadFolderPath;
				String propsFilePath = btmPropsDir4Zip + "default"+ BTMConstants.fileSeperator+"config.props";
				updateToOffloadConfigProperties(propsFilePath, bindIP, port_no);
				updateMountPathConfigs(bindIP,port_no);
				APMFileOperations apm = new APMFileOperations();
				String tempPath = EgInstallInfo.getInstallDir() + BTMConstants.apmOffloadFilePathTemp + "ipupdate";
				String zipFilePath = EgInstallInfo.getInstallDir() + BTMConstants.javaApmSrcZipFilePath;
				String zipFilePathBkp = EgInstallInfo.getInstallDir() + BTMConstants.apmOffloadFolderPath + "btm_default.zip";
				// The zip backup is made only when none exists, so later runs keep the first copy
				// rather than overwrite it with an already edited zip.
				File btm = new File(zipFilePathBkp);
				if(!btm.exists()) {
					apm.copyFile(new File(zipFilePath),btm);
				}
				// The zip is unpacked to a temporary folder, its config.props edited, then zipped
				// back over the original path and the folder deleted; an exception at any step is
				// logged and the later steps are skipped.
				apm.unZip(zipFilePath, tempPath);
				String propsFilePathTemp = tempPath + BTMConstants.fileSeperator+"config.props";
				updateToOffloadConfigProperties(propsFilePathTemp, bindIP, port_no);
				apm.zipDirectory(new File(tempPath), zipFilePath);
				apm.deleteDirectory(tempPath);
				System.out.println("update btm files finished");
			}
			catch(Exception e) {
				AgentStartupLogger.logger.error("{} Exception Occurred while updating btm files {} ", logPrefix,e);
			}
		}
	

}
