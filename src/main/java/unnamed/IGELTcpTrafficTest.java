/*
 * Adds nothing to VmgTcpTrafficTest; the constructor passes its parameter array unchanged.
 */
package unnamed;

/**
 * TCP traffic test.
 */
public class IGELTcpTrafficTest extends VmgTcpTrafficTest {

    public IGELTcpTrafficTest(String[] data) {
        super(data);
    }
}
