/*
 * Passes its arguments unchanged to CloudVmStatusTest and adds nothing.
 */
package unnamed;

public class PhMachineTest extends CloudVmStatusTest
{
	public PhMachineTest(String[] args)
	{
		super(args);
	}
}
