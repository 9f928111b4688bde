package unnamed;

import java.util.Hashtable;

/**
 * Settings of the guest (VM) tests, copied from the tester's configuration by EgMainAgent.
 */
public class VmInfo
{
	public static int maxVmgThreads = 5;
	/**
	 * Minutes for which the VM tables of a host or virtual center are served from the cache.
	 */
	public static long CACHE_PERIOD_getVmGuestsInfo = 5;
	public static long CACHE_PERIOD_getVCVmGuestsInfo = 5;
	public static long CACHE_PERIOD_getLoggedOnUsers = 5;
	public static long CACHE_PERIOD_getOsInfo = 60;
	/**
	 * Seconds a command in a guest may run.
	 */
	public static long commandTimeOut = 60;
	public static long lparCommandTimeOut = 60;
	public static String strVmGuestsScriptFile = "";
	public static boolean bDebugEnabled = false;
	public static long JavaSshTimeOut = 60;
	public static long LparSshTimeOut = 60;
	public static boolean bUseJavaSsh = true;
	public static boolean bUseDnsNameForVmGetInfo = false;
	public static boolean isToEncryptVmAgentData = false;
	/**
	 * Key: reporting name of a test; value: Boolean, true when its ESX cache is to be refreshed.
	 */
	public static Hashtable isToRefreshEsxCache = new Hashtable();

	public static void print()
	{
		System.out.println("VmInfo: maxVmgThreads=" + maxVmgThreads + " CACHE_PERIOD_getVmGuestsInfo=" + CACHE_PERIOD_getVmGuestsInfo
				+ " CACHE_PERIOD_getVCVmGuestsInfo=" + CACHE_PERIOD_getVCVmGuestsInfo + " CACHE_PERIOD_getLoggedOnUsers=" + CACHE_PERIOD_getLoggedOnUsers
				+ " CACHE_PERIOD_getOsInfo=" + CACHE_PERIOD_getOsInfo + " commandTimeOut=" + commandTimeOut + " lparCommandTimeOut=" + lparCommandTimeOut
				+ " strVmGuestsScriptFile=" + strVmGuestsScriptFile + " bDebugEnabled=" + bDebugEnabled + " JavaSshTimeOut=" + JavaSshTimeOut
				+ " LparSshTimeOut=" + LparSshTimeOut + " bUseJavaSsh=" + bUseJavaSsh + " bUseDnsNameForVmGetInfo=" + bUseDnsNameForVmGetInfo
				+ " isToEncryptVmAgentData=" + isToEncryptVmAgentData);
	}
}
