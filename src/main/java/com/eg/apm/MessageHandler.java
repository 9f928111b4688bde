package com.eg.apm;

/**
 *
 * MessageHandler is an abstraction typically used by client applications to
 * communicate with discovery manager
 * 
 *
 */
interface MessageHandler {

	/**
	 * Returns a flag for the caller; the log path handler always returns true.
	 */
	boolean handleMessage(String messageString,Object outputStream,ClientSocketHandler clientSocketHandler);

}
