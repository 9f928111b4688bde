/*
 * Exposes FileModifyTest under another class name, passing arguments unchanged.
 */
package unnamed;

public class AppFileModifyTest extends FileModifyTest
{
	public AppFileModifyTest(String[] argv)
	{
		super (argv);
	}
}
