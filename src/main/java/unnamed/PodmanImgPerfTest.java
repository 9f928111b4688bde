/*
 * Runs the inherited image performance test with no changes.
 */
package unnamed;

public class PodmanImgPerfTest extends DockImgPerfTest {

    public PodmanImgPerfTest(String args[]) {
        super(args);
    }
}
