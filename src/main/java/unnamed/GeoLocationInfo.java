package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The agent's table of client address locations: the tests hand in the addresses they see
 * (setIPAddresses) and read the location known for an address (getGeoLocationDetails): country,
 * country code, region, city, latitude and longitude. Addresses handed in whose location is not
 * known yet wait in getPendingAddresses until one is set with setGeoLocationDetails.
 */
public class GeoLocationInfo
{
	private static GeoLocationInfo instance = new GeoLocationInfo();
	private Hashtable details = new Hashtable();
	private Vector pending = new Vector();

	public static GeoLocationInfo getInstance()
	{
		return instance;
	}

	public void setIPAddresses(ArrayList addresses)
	{
		for (int i = 0; addresses != null && i < addresses.size(); i++)
		{
			Object ip = addresses.get(i);
			if (ip != null && !details.containsKey(ip) && !pending.contains(ip))
				pending.add(ip);
		}
	}

	public ArrayList getGeoLocationDetails(String ip)
	{
		return ip == null ? null : (ArrayList) details.get(ip);
	}

	public void setGeoLocationDetails(String ip, ArrayList location)
	{
		details.put(ip, location);
		pending.remove(ip);
	}

	public Vector getPendingAddresses()
	{
		return new Vector(pending);
	}
}
