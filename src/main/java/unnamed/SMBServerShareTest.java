/*
 * Passes its arguments unchanged to FCCluSMBSShareTest and adds no behaviour of its own.
 */
package unnamed;

public class SMBServerShareTest extends FCCluSMBSShareTest {

	public SMBServerShareTest(String[] args) {
		super(args);
	}
	
}
