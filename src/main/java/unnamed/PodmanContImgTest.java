/*
 * Runs the inherited container image test unchanged, and main runs one pass with an empty table.
 */
package unnamed;

import java.util.Hashtable;

public class PodmanContImgTest extends DockContImgTest {

    public PodmanContImgTest(String args[]) {
        super(args);
    }

    public static void main(String args[]) {
        new PodmanContImgTest(args).computeMeasures(new Hashtable());
    }
}
