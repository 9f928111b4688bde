/*
 * Drilldown class that reuses VmgDiskActivityTest_DD unchanged under this test's name.
 */
package unnamed;

public class IGELDiskActivityTest_DD extends VmgDiskActivityTest_DD
{
	public IGELDiskActivityTest_DD(String testName)
	{	
		super(testName);
	}
}
