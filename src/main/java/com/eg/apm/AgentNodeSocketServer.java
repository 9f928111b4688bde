/*
 * Singleton that opens the server socket for Node.js profilers. It tries the configured Node.js
 * port first, then each fallback port in order. When a socket is created, it starts worker pools
 * and listeners sized from the configuration. If no port works, it logs which port-order setting
 * to change and returns without throwing.
 */
package com.eg.apm;

public final class AgentNodeSocketServer extends AgentSocketServer {

	private static AgentNodeSocketServer instance;

	private static final String logPrefix = " [AgentNodeSocketServer] Node.js - ";

	private AgentNodeSocketServer() {
	}

	public void startServer(BTMOffloadAPMSocketConfiguration configuration, boolean isContainerZHost) {
		boolean isServerSocketCreated = false;
		try {
			// Setup only runs while this instance has no server socket yet.
			if(!isServerSocketCreated()) {
				int offloadPort = configuration.getOffloadNodeServerSocketPort();
				isServerSocketCreated = createServerSocket(configuration, offloadPort, isContainerZHost, APMLanguage.NODEJS);
				if(!isServerSocketCreated) {
					String[] offloadPorts = configuration.getOffloadNodePortList();
					if(offloadPorts != null && offloadPorts.length > 0) {
						for(String portString : offloadPorts) {
							// An entry that getPortNo maps to -1 is skipped. Reattempts stop being
							// made once a socket exists.
							int port_no = getPortNo(portString);
							if(port_no != -1 && !isServerSocketCreated) {
								isServerSocketCreated = doReattempt(configuration, port_no, isContainerZHost, APMLanguage.NODEJS);
							}
						}
					}
				}
			}
		} catch(Exception e) {
			AgentStartupLogger.logger.error("{} Unable to create server socket due to {} ... {} ",
					logPrefix, e.getMessage(), e);
		} finally {
			if(isServerSocketCreated) {
				AgentStartupLogger.logger.info("{} Agent Server Socket has been created successfully",
						logPrefix);
				int offloadWorkers = configuration.getOffloadWorkers();
				int offloadQueueSize = configuration.getQueueSize();
				// Unlike the Java server, no sampling controller is created here.
				initializePoolsAndListeners(offloadWorkers, offloadQueueSize, APMLanguage.NODEJS);
				AgentStartupLogger.logger.debug("{} Server Socket instance is handed off to NodeJS ClientSocketListener !!!",
						logPrefix);
			} else {
				AgentStartupLogger.logger.error("{} Unable to create agent server socket, returning without NodeJS BTM Server Socket creation ... ",
						logPrefix);
				// The second message names the setting and section where a free port should be
				// listed.
				AgentStartupLogger.logger.error("{} Please specify available port to \"{}\" in (manager)eg_tests.ini under [{}] section, & restart eG Agent.",
						logPrefix, "NodeJSAgentServerSocketPortOrder", "AGENT_SOCKET_SETTINGS");
			}
		}
	}
    
    public boolean isSocketServerStarted() {
		// The result comes from the static instance, so it is false once closeServerSocket has
		// run.
		if(instance != null && instance.isServerSocketCreated()) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
    public static AgentNodeSocketServer getInstance() {
       // The first check avoids locking once the instance exists. The second, inside the lock,
       // keeps concurrent first calls from creating two instances.
       if(instance == null) {
           synchronized (AgentNodeSocketServer.class) {
                if(instance == null) {
                   instance = new AgentNodeSocketServer();
                }
             }
          }
       return instance;
    }

	@Override
	public void closeServerSocket() {
		super.closeServerSocket();
		// Dropping the singleton lets a later getInstance create a new server.
		if(instance != null) {
			instance = null;
		}
	}
}
