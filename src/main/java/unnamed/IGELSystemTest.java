/*
 * Adds nothing to VmgSystemTest; the constructor passes its parameter array unchanged.
 */
package unnamed;

public class IGELSystemTest extends VmgSystemTest {

	public IGELSystemTest(String[] data) {
		super(data);
	}

}
