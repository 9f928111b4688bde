/*
 * Adds nothing to VmgOSMemoryTest; the constructor passes its parameter array unchanged.
 */
package unnamed;

public class IGELOSMemoryTest extends VmgOSMemoryTest {
	
	public IGELOSMemoryTest(String[] data) {
		super(data);
	}
	
}
