package com.eg;

import java.util.Hashtable;

/**
 * The sessions the agent holds open on ESX hosts and virtual centers: a session is recorded when a
 * connection logs in and removed when it logs out.
 */
public class VmSessionInfo
{
	/**
	 * Key: server address + "#" + session id; value: the state recorded for it.
	 */
	private static Hashtable sessions = new Hashtable();

	public static void setValue(String url, String sessionId, String value)
	{
		sessions.put(url + "#" + sessionId, value);
	}

	public static String getValue(String url, String sessionId)
	{
		return (String) sessions.get(url + "#" + sessionId);
	}

	public static void deleteVariables(String url, String sessionId)
	{
		sessions.remove(url + "#" + sessionId);
	}
}
