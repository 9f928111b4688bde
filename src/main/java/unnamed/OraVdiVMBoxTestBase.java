package unnamed;

import java.util.Hashtable;

/**
 * Base of the tests of an Oracle VDI VirtualBox host (OraVBoxLoginTest): esx holds the host's
 * settings, one ESX3iInfo a reporting name, shared through esxHash with the guest tests
 * (VmgTestBase) that reach the same host.
 */
public class OraVdiVMBoxTestBase extends GenericTest
{
	/**
	 * Reporting name of a test to the ESX3iInfo of its host, shared with the guest tests
	 * (VmgTestBase) that reach the same host.
	 */
	public static Hashtable esxHash = new Hashtable();

	ESX3iInfo esx = null;

	public OraVdiVMBoxTestBase(String[] args)
	{
		super(args);
		synchronized (esxHash)
		{
			esx = (ESX3iInfo) esxHash.get(reportingName);
			if (esx == null)
			{
				esx = new ESX3iInfo(reportingName);
				esx.setEsxHostIp(targetHost);
				esx.isOraHypervisor = true;
				esx.setESX3i(true);
				String user = getValueForParam("oracle_hypervisor_user");
				if (user != null && user.length() != 0 && !user.equalsIgnoreCase("none"))
					esx.setRootUser(user);
				esxHash.put(reportingName, esx);
			}
		}
	}
}
