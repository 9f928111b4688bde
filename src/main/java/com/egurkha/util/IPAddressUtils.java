package com.egurkha.util;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.regex.Pattern;

/**
 * Checks on IP address text. Only address literals are looked at; no name is resolved.
 */
public class IPAddressUtils
{
	private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	private static final Pattern IPV6_CHARS = Pattern.compile("[0-9a-fA-F:.]+(%[\\w.]+)?");

	public static boolean isValidIPV4(String ip)
	{
		return ip != null && IPV4.matcher(ip.trim()).matches();
	}

	private static InetAddress ipv6(String ip)
	{
		if (ip == null)
			return null;
		String s = ip.trim();
		if (s.startsWith("[") && s.endsWith("]"))
			s = s.substring(1, s.length() - 1);
		if (s.indexOf(':') < 0 || !IPV6_CHARS.matcher(s).matches())
			return null;
		try
		{
			InetAddress a = InetAddress.getByName(s);
			return a;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static boolean isValidIPAddress(String ip)
	{
		return isValidIPV4(ip) || ipv6(ip) != null;
	}

	/**
	 * Whether ip is a valid address that is routed on the internet: not private (10/8, 172.16/12,
	 * 192.168/16, fc00::/7), link-local, multicast, unspecified or shared (100.64/10); a loopback
	 * address counts as public only when loopbackIsPublic is true.
	 */
	public static boolean isValidPublicIp(String ip, boolean loopbackIsPublic)
	{
		try
		{
			InetAddress a;
			if (isValidIPV4(ip))
				a = InetAddress.getByName(ip.trim());
			else if ((a = ipv6(ip)) == null)
				return false;
			if (a.isLoopbackAddress())
				return loopbackIsPublic;
			if (a.isSiteLocalAddress() || a.isLinkLocalAddress() || a.isMulticastAddress() || a.isAnyLocalAddress())
				return false;
			byte[] b = a.getAddress();
			if (a instanceof Inet6Address)
				return (b[0] & 0xfe) != 0xfc;
			return !((b[0] & 0xff) == 100 && (b[1] & 0xc0) == 64);
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
