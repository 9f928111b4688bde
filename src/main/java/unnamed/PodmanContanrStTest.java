/*
 * Runs the inherited container status test with no changes.
 */
package unnamed;

public class PodmanContanrStTest extends DockContainerStTest {

    public PodmanContanrStTest(String args[]) {
        super(args);
    }
}
