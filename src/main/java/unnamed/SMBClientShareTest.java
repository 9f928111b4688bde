/*
 * Passes its arguments unchanged to FCCluSMBCShareTest and adds no behaviour of its own.
 */
package unnamed;

public class SMBClientShareTest extends FCCluSMBCShareTest {

	public SMBClientShareTest(String[] args) {
		super(args);
	}
	
}
