/*
 * Adds nothing to VmgSystemTest_DD; the constructor passes the server URL unchanged.
 */
package unnamed;

public class IGELSystemTest_DD extends VmgSystemTest_DD {

	public IGELSystemTest_DD(String serverURL) {
		super(serverURL);
	}

}
