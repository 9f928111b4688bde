/*
 * Singleton that opens the server socket for Java profilers. It tries the configured Java port
 * first, then each port in the fallback list until one succeeds. On success it sets up worker
 * pools and listeners sized by the configuration and creates the sampling controller. Failures are
 * logged and never thrown to the caller.
 */
package com.eg.apm;

import com.eg.jtm.sampling.SamplingController;

public final class AgentJavaSocketServer extends AgentSocketServer {

	private static AgentJavaSocketServer instance = null;
	
	private static final String logPrefix = " [AgentJavaSocketServer] Java - ";
	
	private AgentJavaSocketServer() {
	}

	public void startServer(BTMOffloadAPMSocketConfiguration configuration, boolean isContainerZHost) {
		boolean isServerSocketCreated = false;
		try {
			// Socket setup is only attempted while no server socket exists on this instance.
			if(!isServerSocketCreated()) {
				int offloadPort = configuration.getOffloadJavaServerSocketPort();
				isServerSocketCreated = createServerSocket(configuration, offloadPort, isContainerZHost, APMLanguage.JAVA);
				if(!isServerSocketCreated) {
					String[] offloadPorts = configuration.getOffloadJavaPortList();
					if(offloadPorts != null && offloadPorts.length > 0) {
						for(String portString : offloadPorts) {
							// Entries that getPortNo maps to -1 are skipped. Once a socket is
							// created, later entries are passed over.
							int port_no = getPortNo(portString);
							if(port_no != -1 && !isServerSocketCreated) {
								isServerSocketCreated = doReattempt(configuration, port_no, isContainerZHost, APMLanguage.JAVA);
							}
						}
					}
				}
			}
		} catch(Exception e) {
			AgentStartupLogger.logger.error("{} Unable to create server socket due to {} ... ",
					logPrefix, e);
		} finally {
			if(isServerSocketCreated) {
				AgentStartupLogger.logger.info("{} Agent Server Socket has been created successfully !!! ",
						logPrefix);
				int offloadWorkers = configuration.getOffloadWorkers();
				int offloadQueueSize = configuration.getQueueSize();
				initializePoolsAndListeners(offloadWorkers, offloadQueueSize, APMLanguage.JAVA);
				try {
					// A failure here is only logged, so the socket and pools stay running without
					// sampling.
					SamplingController.getInstance();
					AgentStartupLogger.logger.debug("{} SamplingController has been created successfully !!!", 
							logPrefix);
				} catch (Exception e) {
					AgentStartupLogger.logger.error("{} Exception when creating SamplingController", 
							logPrefix, e);
				}
				AgentStartupLogger.logger.debug("{} Server Socket instance is handed off to ClientSocketListener !!!",
						logPrefix);
			} else {
				AgentStartupLogger.logger.error("{} Unable to create agent server socket, returning without socket creation ... ",
						logPrefix);
			}
		}
	}
    
    public boolean isSocketServerStarted() {
		// This checks the shared instance, not this object, so it reports false after
		// closeServerSocket has cleared the singleton.
		if(instance != null && instance.isServerSocketCreated()) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
    public static AgentJavaSocketServer getInstance() {
       // The second null check inside the class lock stops two threads that both saw null from
       // each creating an instance.
       if(instance == null) {
           synchronized (AgentJavaSocketServer.class) {
                if(instance == null) {
                   instance = new AgentJavaSocketServer();
                }
             }
          }
       return instance;
    }

	@Override
	public void closeServerSocket() {
		super.closeServerSocket();
		// Clearing the singleton makes the next getInstance build a fresh server object.
		if(instance != null) {
			instance = null;
		}
	}
}
