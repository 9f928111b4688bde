/*
 * Inherits the container uptime detail handling and adds a false uploadStatus flag.
 */
package unnamed;

public class PodmanContUptmeTest_DD extends DockContUptimeTest_DD {

    boolean uploadStatus = false;

    public PodmanContUptmeTest_DD(java.lang.String args) {
        super(args);
    }

}
