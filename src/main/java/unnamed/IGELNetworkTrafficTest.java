/*
 * Adds nothing to VmgNetworkTrafficTest; the constructor passes its parameter array unchanged.
 */
package unnamed;

public class IGELNetworkTrafficTest extends VmgNetworkTrafficTest {
    public IGELNetworkTrafficTest(String data[]) {
        super(data);
    }
}
