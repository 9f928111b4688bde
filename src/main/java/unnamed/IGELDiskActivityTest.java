/*
 * Disk activity test that reuses VmgDiskActivityTest unchanged, passing its parameters through.
 */
package unnamed;

public class IGELDiskActivityTest extends VmgDiskActivityTest
{
	
	public IGELDiskActivityTest(String[] par)
	{
		super(par);
	}
}
