/*
 * Inherits the container image detail handling and adds a false uploadStatus flag.
 */
package unnamed;

public class PodmanContImgTest_DD extends DockContImgTest_DD {

    boolean uploadStatus = false;

    public PodmanContImgTest_DD(java.lang.String args) {
        super(args);
    }

}
