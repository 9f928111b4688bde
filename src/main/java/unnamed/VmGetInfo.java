package unnamed;

/**
 * The VMware inventory of one ESX host or virtual center as the tests call it; the work is done by
 * VmGetInfoReal.
 */
public class VmGetInfo extends VmGetInfoReal
{
	public VmGetInfo(String host, String userName, String password, boolean isSsl, String strVirtualCenterIp, String strWebPort)
	{
		super(host, userName, password, isSsl, strVirtualCenterIp, strWebPort);
	}

	public VmGetInfo(String host, String userName, String password, boolean isSsl, String strVirtualCenterIp, boolean sendFromCache,
			String strWebPort)
	{
		super(host, userName, password, isSsl, strVirtualCenterIp, sendFromCache, strWebPort);
	}
}
