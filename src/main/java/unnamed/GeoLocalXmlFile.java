package unnamed;

import com.eg.EgInstallInfo;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The locations that a user gives for client addresses, read from an XML file: a path, or for a
 * test's reporting name the agent's agent/config/geolocation.xml. Each element Location has the
 * attribute ip (one address, a CIDR block "10.1.0.0/16" or a range "10.1.0.1-10.1.0.99") and
 * country, countryCode, region, city, latitude and longitude.
 */
public class GeoLocalXmlFile
{
	private File file;

	public GeoLocalXmlFile(String nameOrPath)
	{
		if (nameOrPath != null && (nameOrPath.indexOf('/') >= 0 || nameOrPath.indexOf('\\') >= 0 || nameOrPath.toLowerCase().endsWith(".xml")))
			file = new File(nameOrPath);
		else
			file = new File(EgInstallInfo.getInstallDir() + File.separator + "agent" + File.separator + "config" + File.separator + "geolocation.xml");
	}

	/**
	 * Country, country code, region, city, latitude and longitude of the first entry that holds
	 * the address; an empty list when none does or the file cannot be read.
	 */
	public ArrayList getLocation(String ip)
	{
		ArrayList location = new ArrayList();
		if (ip == null || !file.exists())
			return location;
		try
		{
			BigInteger addr = toNumber(ip.trim());
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			NodeList nodes = doc.getElementsByTagName("Location");
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Element e = (Element) nodes.item(i);
				if (!holds(e.getAttribute("ip").trim(), addr))
					continue;
				String[] names = { "country", "countryCode", "region", "city", "latitude", "longitude" };
				for (int j = 0; j < names.length; j++)
				{
					String v = e.getAttribute(names[j]).trim();
					location.add(v.length() == 0 ? "-" : v);
				}
				return location;
			}
		}
		catch (Exception e)
		{
			System.out.println("[GeoLocalXmlFile] " + file + ": " + e);
		}
		return location;
	}

	/**
	 * True when the location is not a full one from the file, so that the caller looks the
	 * address up elsewhere.
	 */
	public boolean isDefault(ArrayList location)
	{
		return location == null || location.size() < 6;
	}

	private static BigInteger toNumber(String ip) throws Exception
	{
		return new BigInteger(1, InetAddress.getByName(ip).getAddress());
	}

	private static boolean holds(String spec, BigInteger addr) throws Exception
	{
		if (spec.length() == 0)
			return false;
		int slash = spec.indexOf('/');
		int dash = spec.indexOf('-');
		if (slash > 0)
		{
			byte[] net = InetAddress.getByName(spec.substring(0, slash)).getAddress();
			int bits = Integer.parseInt(spec.substring(slash + 1).trim());
			int hostBits = net.length * 8 - bits;
			return new BigInteger(1, net).shiftRight(hostBits).equals(addr.shiftRight(hostBits));
		}
		if (dash > 0)
			return toNumber(spec.substring(0, dash).trim()).compareTo(addr) <= 0 && toNumber(spec.substring(dash + 1).trim()).compareTo(addr) >= 0;
		return toNumber(spec).equals(addr);
	}
}
