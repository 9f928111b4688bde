package unnamed;

/**
 * DD counterpart of the TCP test.
 */
public class IGELTcpTest_DD extends VmgTcpTest_DD {

    public IGELTcpTest_DD(String targetHost) {
        super(targetHost);
    }
}
