/*
 * Passes its arguments unchanged to CloudLoginTest and adds nothing.
 */
package unnamed;

public class PhMachineLoginTest extends CloudLoginTest
{
	public PhMachineLoginTest(String[] args)
	{
		super(args);
	}
}
