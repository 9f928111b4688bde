package unnamed;

import java.util.Hashtable;

/**
 * Base of the tests of a XenServer host (first version, with what VmgTestBase needs; the X-Z area completes it for XenGuestTest, XenHostNetworkTest, XenLoginTest, XenXapiMemTest).
 */
public class XenGuestTestBase extends GenericTest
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

	public XenGuestTestBase(String[] args)
	{
		super(args);
	}
}
