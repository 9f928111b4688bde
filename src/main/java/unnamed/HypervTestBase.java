package unnamed;

import java.util.Hashtable;

/**
 * Base of the tests of a Hyper-V host: the host (ESX3iInfo) of each test, shared through esxHash.
 */
public class HypervTestBase extends GenericTest
{
	/**
	 * Reporting name of a test to the ESX3iInfo of its host, shared with the guest tests
	 * (VmgTestBase) that reach the same host.
	 */
	public static Hashtable esxHash = new Hashtable();
	/**
	 * Reporting name to the applications of its guests (VmgApplicationTest).
	 */
	public static Hashtable vmgAppHash = new Hashtable();
	/**
	 * The host of this test, kept in esxHash under its reporting name.
	 */
	protected ESX3iInfo esx = null;

	public HypervTestBase(String[] args)
	{
		super(args);
		synchronized (esxHash)
		{
			esx = (ESX3iInfo) esxHash.get(reportingName);
			if (esx == null)
			{
				esx = new ESX3iInfo(reportingName);
				esx.setEsxHostIp(targetHost);
				esx.isHyperV = true;
				esxHash.put(reportingName, esx);
			}
		}
	}
}
