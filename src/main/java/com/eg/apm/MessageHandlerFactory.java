/*
 * Singleton registry from message keys to handlers. The five handlers are built once when the
 * class loads and are shared by every caller of getMessageHandler.
 */
package com.eg.apm;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * class that provide message handler object according to the given key
 * 
 *
 */
public final class MessageHandlerFactory {
	
	private final static MessageHandlerFactory instance = new MessageHandlerFactory();
	private final Map<String, MessageHandler> handlerMap = new HashMap<String, MessageHandler>();
	
	private MessageHandlerFactory(){
		handlerMap.put("OFFLOAD - PING", new PingMessageHandler());
		handlerMap.put("HeartBeatCheck", new HeartBeatMessageHandler());
		handlerMap.put("LogPath", new LogPathMessageHandler());
		handlerMap.put("ACK4BTM_", new AckMessageHandler());
		handlerMap.put("DISCOVER_ME", new DiscoverMessageHandler());
	}
	
	public static MessageHandlerFactory getInstance(){
		return instance;
	}
	
	/**
	 * The lookup is exact and case-sensitive, and an unknown key returns null, so callers must
	 * check the result before they dispatch.
	 */
	public MessageHandler getMessageHandler(String keyString){
		return handlerMap.get(keyString);
	}

}
