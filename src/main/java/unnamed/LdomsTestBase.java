package unnamed;

import java.util.Hashtable;

/**
 * The hosts of the tests of an Oracle LDoms (Solaris logical domains) server; the guest tests share its hosts' settings.
 */
public class LdomsTestBase
{
	/**
	 * Reporting name of a test to the ESX3iInfo of its host, shared with the guest tests
	 * (VmgTestBase) that reach the same host.
	 */
	public static Hashtable esxHash = new Hashtable();
}
