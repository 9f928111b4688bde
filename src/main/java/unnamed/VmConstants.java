package unnamed;

/**
 * Read access to the guest-test settings of VmInfo.
 */
public class VmConstants
{
	public static boolean isDebugEnabled()
	{
		return VmInfo.bDebugEnabled;
	}

	/**
	 * Timeout of a Java SSH session to a guest or host, in seconds.
	 */
	public static long getJavaSshTimeOut()
	{
		return VmInfo.JavaSshTimeOut;
	}
}
