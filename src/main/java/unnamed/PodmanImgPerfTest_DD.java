/*
 * Inherits the image performance detail handling and adds a false uploadStatus flag.
 */
package unnamed;

public class PodmanImgPerfTest_DD extends DockImgPerfTest_DD {

    boolean uploadStatus = false;

    public PodmanImgPerfTest_DD(java.lang.String args) {
        super(args);
    }

}
