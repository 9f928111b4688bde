package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Connections to ESX hosts and virtual centers, kept open and shared between the tests: one free
 * list per address and user. A connection is handed to one caller at a time and given back with
 * freeConnection.
 */
public class Vm25ConnectionPool
{
	/**
	 * Key: address + user; value: ArrayList of free connections.
	 */
	private static Hashtable pool = new Hashtable();
	/**
	 * Key: a connection handed out; value: its pool key.
	 */
	private static Hashtable keys = new Hashtable();

	private static String key(URL url, String userName)
	{
		return url + "#" + userName;
	}

	/**
	 * A free connection for the address and user, or a new one; null when no connection can be
	 * made.
	 */
	public static Vm25Connection getConnection(URL url, String userName, String password)
	{
		if (url == null)
			return null;
		String key = key(url, userName);
		synchronized (pool)
		{
			ArrayList free = (ArrayList) pool.get(key);
			while (free != null && free.size() > 0)
			{
				Vm25Connection vc = (Vm25Connection) free.remove(free.size() - 1);
				if (vc.isServerConnected)
					return vc;
			}
		}
		Vm25Connection vc = new Vm25Connection();
		if (!vc.getEsxConnection(url, userName, password))
			return null;
		keys.put(vc, key);
		return vc;
	}

	/**
	 * Gives a connection back for the next caller.
	 */
	public static void freeConnection(URL url, Vm25Connection vc)
	{
		freeConnection(url, vc, false);
	}

	/**
	 * Gives a connection back; with toDisconnect (after a timeout or failure) it is closed
	 * instead of being kept.
	 */
	public static void freeConnection(URL url, Vm25Connection vc, boolean toDisconnect)
	{
		if (vc == null)
			return;
		String key = (String) keys.get(vc);
		if (toDisconnect || !vc.isServerConnected || key == null)
		{
			keys.remove(vc);
			vc.isServerConnected = false;
			vc.disconnectEsx();
			return;
		}
		synchronized (pool)
		{
			ArrayList free = (ArrayList) pool.get(key);
			if (free == null)
			{
				free = new ArrayList();
				pool.put(key, free);
			}
			if (!free.contains(vc))
				free.add(vc);
		}
	}
}
