/*
 * Adds nothing to VmgOSMemoryTest_DD; the constructor passes the server URL unchanged.
 */
package unnamed;

public class IGELOSMemoryTest_DD extends VmgOSMemoryTest_DD {

	public IGELOSMemoryTest_DD(String serverURL) {
		super(serverURL);

	}

}
