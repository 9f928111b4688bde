/*
 * Adds nothing of its own; the constructor forwards the test name to VmgUptimeTest_DD.
 */
package unnamed;

public class IGELUptimeTest_DD extends VmgUptimeTest_DD 
{
  public IGELUptimeTest_DD(String test)
  {
    super(test);
  }

}
