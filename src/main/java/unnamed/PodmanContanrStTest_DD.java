/*
 * Inherits the container status detail handling and adds a false uploadStatus flag.
 */
package unnamed;

public class PodmanContanrStTest_DD extends DockContainerStTest_DD {

    boolean uploadStatus = false;

    public PodmanContanrStTest_DD(java.lang.String args) {
        super(args);
    }

}
