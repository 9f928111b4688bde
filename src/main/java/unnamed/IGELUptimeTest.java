/*
 * Adds nothing of its own; the constructor forwards keys to VmgUptimeTest.
 */
package unnamed;

public class IGELUptimeTest extends VmgUptimeTest 
{
 
  public IGELUptimeTest(String keys[])
  {
    super(keys);
  }

}
