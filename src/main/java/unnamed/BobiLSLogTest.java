/*
 * Runs the inherited log test unchanged; its main runs it twice, ten seconds apart, printing any
 * exception.
 */
package unnamed;

public class BobiLSLogTest extends BobiLumLogTest {

	public BobiLSLogTest(String[] args) {
		super(args);
	}

	@Override
	public boolean executeTest() {
		return super.executeTest();
	}
	
	public static void main(String[] args) {
		BobiLSLogTest lslt = new BobiLSLogTest(args);

		for (int i=0; i<2; i++){
			try {
				lslt.executeTest();
			} catch (Exception e) {				
				e.printStackTrace();
			}
			try {
				Thread.sleep(10000L);
			} catch (Exception e) {				
			}
		}
	}	

}
