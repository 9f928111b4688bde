package unnamed;

/**
 * Named by WVDGPUUserTest.getProcessesInfo(), which declares a PdhTransform variable and calls
 * nothing on it; the class has no members.
 */
public class PdhTransform {
}
