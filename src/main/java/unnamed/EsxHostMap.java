package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The map of the ESX hosts of a virtual center (or of one ESX host) that EsxHostMapConfig
 * collects (updateEsxMap), read by address: host names and addresses, DNS settings, host
 * references, hardware and datastores.
 */
public class EsxHostMap extends EsxHostMapConfig
{
	/**
	 * Host name to its ManagedObjectReference, for the hosts looked up through the given address.
	 */
	public Hashtable getHostRefs(String index)
	{
		Hashtable refs = new Hashtable();
		String suffix = ":" + index;
		for (Enumeration e = ht_HostMOBReference.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (key.endsWith(suffix))
				refs.put(key.substring(0, key.length() - suffix.length()), ht_HostMOBReference.get(key));
		}
		return refs;
	}

	/**
	 * Host name to the list of its hardware and system details.
	 */
	public Hashtable getNameHwMap(String index)
	{
		return getHostSystemConfigInfo(index);
	}

	/**
	 * The datastores seen through the given address.
	 */
	public Hashtable getStorageInfo(String index)
	{
		if (index == null)
			return null;
		return (Hashtable) ht_DataStoreInfoHash.get(index);
	}
}
