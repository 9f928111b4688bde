package unnamed;

import java.util.Hashtable;

/**
 * Base of the tests of a Hyper-V host (first version, with what VmgTestBase needs; the H area completes it for HvLoginTest).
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

	public HypervTestBase(String[] args)
	{
		super(args);
	}
}
