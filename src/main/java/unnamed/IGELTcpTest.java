/*
 * Adds nothing to VmgTcpTest; the constructor passes its parameter array unchanged.
 */
package unnamed;

/**
 * TCP test.
 */
public class IGELTcpTest extends VmgTcpTest {

    public IGELTcpTest(String[] data) {
        super(data);
    }
}
