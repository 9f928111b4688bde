/*
 * Runs the inherited status test unchanged, and main runs one pass with an empty parameter table.
 */
package unnamed;

import java.util.Hashtable;

public class PodmanStatusTest extends DockStatusTest {

    public PodmanStatusTest(String args[]) {
        super(args);
    }

    public static void main(String args[]) {
        new PodmanStatusTest(args).computeMeasures(new Hashtable());
    }
}
