package unnamed;

import java.util.Hashtable;

/**
 * Base of the tests of a Red Hat Enterprise Virtualization host (first version, with what VmgTestBase needs; the P-R area completes it for the RHEV* tests).
 */
public class RHEVHyperVTestBase extends GenericTest
{
	/**
	 * Reporting name of a test to the ESX3iInfo of its host, shared with the guest tests
	 * (VmgTestBase) that reach the same host.
	 */
	public static Hashtable esxHash = new Hashtable();

	public RHEVHyperVTestBase(String[] args)
	{
		super(args);
	}
}
