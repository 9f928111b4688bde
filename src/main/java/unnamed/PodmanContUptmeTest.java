/*
 * Runs the inherited container uptime test with no changes.
 */
package unnamed;

public class PodmanContUptmeTest extends DockContUptimeTest {

    public PodmanContUptmeTest(String args[]) {
        super(args);
    }
}
