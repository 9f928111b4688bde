/*
 * Disk space test that reuses VmgDiskSpaceTest unchanged, passing its parameters through.
 */
package unnamed;

public class IGELDiskSpaceTest extends VmgDiskSpaceTest
{
	public IGELDiskSpaceTest(String[] malist) 
	{
		super(malist);
	}
}
