/*
 * Passes its argument string unchanged to CloudVmStatusTest_DD and adds nothing.
 */
package unnamed;

public class PhMachineTest_DD extends CloudVmStatusTest_DD
{
	public PhMachineTest_DD(String args)
	{
		super(args);
	}
}
