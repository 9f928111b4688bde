/*
 * Adds nothing to FileStatusTest; the constructor only forwards its parameters.
 */
package unnamed;

public class FileChangeTest extends FileStatusTest {

	public FileChangeTest(String[] params) {
		super(params);
	}

}
