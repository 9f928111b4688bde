/*
 * Passes its argument string unchanged to CloudLoginTest_DD and adds nothing.
 */
package unnamed;

public class PhMachineLoginTest_DD extends CloudLoginTest_DD
{
	public PhMachineLoginTest_DD(String args)
	{
		super(args);
	}
}
