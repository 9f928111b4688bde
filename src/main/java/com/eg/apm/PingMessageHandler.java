/*
 * Answers a ping line: splits it on "!;-;!", takes the second field as the node ID and, if the
 * socket handler accepts that ID, sends "OFFLOAD - PONG!;-;!OK" back and then sleeps two seconds.
 */
package com.eg.apm;

public class PingMessageHandler implements MessageHandler
{

	public boolean handleMessage(String line, Object os,ClientSocketHandler clientSocketHandler)
	{
		handlePingMsgWithNodeID(line, os, clientSocketHandler);
		// Always returns false, whatever the ping outcome.
		return false;
	}

	public PingMessageHandler()
	{
	}

	private void handlePingMsgWithNodeID(String line, Object os, ClientSocketHandler clientSocketHandler)
	{
		String[] outStrInfo = line.split("!;-;!");
		// A line without the separator has no second field and throws here.
		String onodeID = outStrInfo[1];
		if (clientSocketHandler.validateComponentGUID(onodeID, os))
		{
			StringBuffer outStrBuffer = new StringBuffer();
			outStrBuffer.append("OFFLOAD - PONG");
			outStrBuffer.append("!;-;!");
			outStrBuffer.append("OK");
			clientSocketHandler.sendResponseToProfiler(outStrBuffer.toString(), os, onodeID);
			clientSocketHandler.sleep(2000L);
		}

	}

}
