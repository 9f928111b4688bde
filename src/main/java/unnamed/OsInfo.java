package unnamed;

/**
 * Operating system details of a machine as the tests read them (VmGuestOsInfo is the one a guest
 * reports).
 */
public abstract class OsInfo
{
	/**
	 * The broker (such as Citrix or VMware Horizon) through which the machine's desktops are
	 * delivered; empty when none.
	 */
	public abstract String getBrokeredBy();
}
