package unnamed;

/**
 * A guest reached by a VM agent request (VmRequestThread, AutoVmRequestThread) that is not a
 * VmGuest of a monitored host.
 */
public class VsGuest
{
}
