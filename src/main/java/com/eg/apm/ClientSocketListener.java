/*
 * Accepts client connections on a given server socket in a loop and hands each accepted socket to
 * a ClientSocketHandler on its own daemon thread, passing the agent language along. The loop ends
 * once the server socket is seen closed, or on the first exception while accepting or preparing a
 * connection. In the error case the socket being prepared, if any, is closed. Because accept
 * blocks, run is meant to be driven by its own thread.
 */
package com.eg.apm;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * This is a class which handles client socket connections 
 * 
 *
 */

public final class ClientSocketListener implements Runnable
{
	
	/**
	 * A class member representing the ServerSocket object which handles Client side socket connections
	 */

	private ServerSocket serverSocket;
	
	
	/**
	 * A Language variable for the agent whether DOTNET or JAVA.
	 */
	private APMLanguage language;
	private final String logPrefix = " ["+this.getClass().getName()+"] ";
	
	public ClientSocketListener (ServerSocket serverSocket, APMLanguage language)
	{
		try {		
			this.serverSocket = serverSocket;
			this.language = language;
		} catch (Exception e) {
			AgentStartupLogger.logger.error(" {} Unable to initialize ClientSocketListener object {}", logPrefix, e);	
			
		}
	}

	public void run() {
            Socket clientSocket = null;		
			boolean acceptClientConnection = true;
			while(acceptClientConnection){
				try
				{
					// the previous connection is owned by its handler thread
					clientSocket = null;
					// Checked before each accept, so a socket closed elsewhere ends the loop with
					// a warning instead of going through the error path.
					if(serverSocket.isClosed()) {
						AgentStartupLogger.logger.warn("{} Server socket is closed :{} ", logPrefix, serverSocket.isClosed());
						acceptClientConnection = false;
					}else {
						clientSocket = serverSocket.accept();
					}
					if(clientSocket!=null){
						// Disables Nagle's algorithm so small messages are sent at once, and turns
						// on TCP keep-alive probes for idle connections.
						clientSocket.setTcpNoDelay(true);
						clientSocket.setKeepAlive(true);
						ClientSocketHandler socketHandler = new ClientSocketHandler(clientSocket,language);
						Thread socketHandlerThread = new Thread(socketHandler);
						socketHandlerThread.setName("Client Socket Handler");
						// Daemon handler threads do not keep the JVM alive on shutdown.
						socketHandlerThread.setDaemon(true);
						socketHandlerThread.start();
						acceptClientConnection = true;
					}else{
					     acceptClientConnection = false;
					}
				}
				catch(SocketTimeoutException ste){
					System.err.println("Client socket connection has been timedout " + ste.getMessage());
					AgentStartupLogger.logger.error("{} Client socket connection has been timedout {} ", logPrefix, ste);
					closeClientSocket(clientSocket);
					acceptClientConnection = false;
				}
				catch(IOException ioe){
					System.err.println("IO Exception while waiting for client socket connection " + ioe.getMessage());
					AgentStartupLogger.logger.error("{} IO Exception while waiting for client socket connection {} ", logPrefix, ioe);
					closeClientSocket(clientSocket);
					acceptClientConnection = false;
				}
				catch(SecurityException se){
					System.err.println("Security Manager settings not allowing to accept client socket connection " + se.getMessage());
					AgentStartupLogger.logger.error("{} Security Manager settings not allowing to accept client socket connection {} ", logPrefix, se);
					closeClientSocket(clientSocket);
					acceptClientConnection = false;
				}
				catch(Exception e){
					System.err.println("Unable to get client socket connection ... " + e.getMessage());
					AgentStartupLogger.logger.error("{} nable to get client socket connection ... {} ", logPrefix, e);
					closeClientSocket(clientSocket);
					acceptClientConnection = false;
				}						
			}
	}

	/**
	 * Closes the socket only if it is non-null and still open. Setting the parameter to null
	 * affects only this local copy, not the caller's variable.
	 */
	private void closeClientSocket(Socket clientSocket) {
		try {
			if(clientSocket!=null && !clientSocket.isClosed()){
				clientSocket.close();
				clientSocket = null;
			}
		} catch (IOException ioe) {
			AgentStartupLogger.logger.error("{} Exception while closing the client socket {} {} ", logPrefix, clientSocket.toString(),ioe);
		}
	}
}
