package unnamed;

import java.util.Hashtable;

/**
 * Base of the tests of an Oracle VDI VirtualBox host (first version, with what VmgTestBase needs; the N-O area completes it for OraVBoxLoginTest).
 */
public class OraVdiVMBoxTestBase extends GenericTest
{
	/**
	 * Reporting name of a test to the ESX3iInfo of its host, shared with the guest tests
	 * (VmgTestBase) that reach the same host.
	 */
	public static Hashtable esxHash = new Hashtable();

	public OraVdiVMBoxTestBase(String[] args)
	{
		super(args);
	}
}
