package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgMgrInfo;
import com.eg.IniFile;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Background thread driving agent-side discovery; most state is static, so the last-constructed
 * instance's parent and the shared tables are seen by every instance.
 */
public class AgentDiscovery extends Thread
{

	public boolean startWork;

	private static final String COLON = ":";

	private static EgMainAgent parent = null;

	public static Boolean syncFlag = new Boolean(true);

	private static Hashtable ipHostTable = new Hashtable();
	private static Hashtable removedipHostTable = new Hashtable();
	private static ArrayList removedList = new ArrayList();

	public static boolean isToRunDiscovery = false;

	private static long l_lastDownLoadTime=0;
	
	public static boolean toRestartMainAgent=false;
	
	private static ArrayList al_OSServerTypes = new ArrayList();
	
	/**
	 * Opened as soon as an instance is created, before the constructor body runs, so it relies on
	 * the install directory being known at that point.
	 */
	IniFile discoverAgentsIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentdiscover.ini", true);
	EgAgentExtDiscovery discovery = null;

	String timeOut;
	String nickNames;
	public long updatePeriod;

	String[] ipAddresses;

	int responseCode;
	int contactManagerCount = 0;
	boolean isSuccessfullSent = true;
	boolean isRediscoverPeriodReached = false;

	ArrayList discoverResult = new ArrayList();

	Hashtable ht_discoverResults = new Hashtable();
	Hashtable mappintDetailsTable = new Hashtable();
	
	String remoteAgent4Mgr = "";
	String agentPreparedIP = "";

	String discBase = "";

	String hostName = "";
	String extHostIP = "";

	String thisMgrIp;
	String thisMgrPort;

	ArrayList excludePortList;

	boolean connectListenPort = false;

	private String isPortBased = "false";
	private String isNonPortBased = "false";

	private String isDependencyBased = "false";

	public long firsttime;
	public long rediscoverPeriod;

	String updateTime = "0";

	String sep = System.getProperty("file.separator");

	boolean natURLExists = false;
	String primaryNATUrl = "none";

	private ArrayList selectedServerTypeList = null;
	private ArrayList extEnabledServerList = null;

	private Hashtable highPriorityServerTypes = null;
	private Hashtable lowPriorityServerTypes = null;

	boolean discoverBasedOnPriority = true;
	boolean considerDependentComponents = false;
	boolean lowPriorityDepedencyRequired = false;
	private static final String HIGH = "HIGH";
	private Hashtable highPriorityIPServerTypeMap = null;
	private  Hashtable lowPriorityListTable=null;
	private  Hashtable lowPriorityIPWeightageMap=null;

	ArrayList grpList = null;

	boolean agg_Automanage = false;
	private ArrayList aggregateServerTypeList = null;
	
	private boolean isSpecialCaseForAggregate = false;

	String osName = null;
	boolean discoverOnlyOs = false;
	boolean discoverOsNoApps = true;

	// Whether to create auto groups or not
	boolean create_autoGroups = false;
	
	boolean isDiscoveryDebugEnabled = false;
	
	ArrayList grpCompList = null;
	
	// Enables/disables topology discovery
	private String isTopoDiscoveryEnabled = "false";
	
	private long alDiscoveryRunTime = 0;
	/**
	 * Minimum sleep value; not to be confused with updatePeriod, which comes from AgentDiscDelay.
	 */
	public static final long minSleep = 50;
	
	boolean isRunDiscoveryInDesktop = false;
	
	boolean isFirstTime = true;



	public static String optEgurkha;
	public static String egDiscInFile1;
	public static String egDiscInFile2;

	/**
	 * Fixed list of OS server types and install-relative ini paths, built once when the class
	 * loads; EgInstallInfo.getInstallDir must already return the install root by then.
	 */
	static
	{
		
		al_OSServerTypes.add("Windows_server");
		al_OSServerTypes.add("Linux_server");

		al_OSServerTypes.add("HPUX_server");
		al_OSServerTypes.add("AIX_server");
		al_OSServerTypes.add("Solaris_server");


		optEgurkha = EgInstallInfo.getInstallDir();
		egDiscInFile1 = optEgurkha + "/agent/config/eg_agentTests.ini";
		egDiscInFile2 = optEgurkha + "/agent/config/eg_externalDiscovery.ini";
		

	}

	public AgentDiscovery(EgMainAgent parent)
	{
		// Stored in a static field, so constructing a second instance replaces the parent used by
		// all of them.
		AgentDiscovery.parent = parent;
	
		osName  = (System.getProperty("os.name")).toLowerCase();

		this.hostName = parent.getHostName();

		thisMgrIp = EgMainAgent.mgrIp;
		thisMgrPort = EgMainAgent.port;
		// Manager connection details are pushed into the shared EgMgrInfo singleton before
		// downloadDiscoverInfo runs, so any manager contact made during the download sees the
		// current address, SSL flag and proxy settings.
		EgMgrInfo.getInstance().setMgrIp(thisMgrIp);
		EgMgrInfo.getInstance().setMgrPort(thisMgrPort);
		EgMgrInfo.getInstance().setSsl(EgMainAgent.sslFlag);
		EgMgrInfo.getInstance().setProxyHost(EgMainAgent.proxyHost);
		EgMgrInfo.getInstance().setProxyPort(EgMainAgent.proxyPort);
		EgMgrInfo.getInstance().setProxySet(EgMainAgent.isProxySet);
		// Proxy authentication
		EgMgrInfo.getInstance().setProxyUserName(EgMainAgent.proxyUsername);
		EgMgrInfo.getInstance().setProxyPwd(EgMainAgent.proxyPassword);

		// Runs before the priority tables below are created; anything it does must not rely on
		// highPriorityIPServerTypeMap, lowPriorityListTable or lowPriorityIPWeightageMap, which
		// are still null here.
		downloadDiscoverInfo();
		
		highPriorityIPServerTypeMap = new Hashtable();
		lowPriorityListTable = new Hashtable();
		lowPriorityIPWeightageMap = new Hashtable();

		try
		{
			IniFile iNick = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini");
			nickNames = iNick.getValue("NICKNAME", "Nick");

			// Writes a format line into the logs ini, which was opened with the extra true flag
			// when the field was initialised.
			discoverAgentsIni.setValue("Send_Failed_Server", "Format:name", "serverType,hostIp,portNo");

		}
		catch (Exception e)
		{
			// A failure here leaves nickNames null; construction still continues.
			System.out.println("Exception in AgentDiscovery.AgentDiscovery() constructor:" + e.toString());
			e.printStackTrace();
		}
		
		// delete eg_agentAutoDelete.ini
		try
		{
			// Leftover ini files from an earlier run are removed at start-up; failures are ignored
			// so a locked or unreadable file never stops construction.
			File file = new File(new String (EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentAutoDelete.ini"));
	        if (file != null && file.exists()) {
	                file.delete();
	        }
		}
		catch (Exception e){}
		
		// delete eg_nutanixmapping.ini
		try
		{
			File file = new File(new String (EgInstallInfo.getInstallDir() + "/agent/logs/eg_nutanixmapping.ini"));
	        if (file != null && file.exists()) {
	                file.delete();
	        }
		}
		catch (Exception e){}
		
		try{
			// On failure extHostIP keeps its initial empty string.
			extHostIP = InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * Rereads AGENT_SETTINGS from eg_agentTests.ini. Every boolean flag is reset on each call, so
	 * a key that is removed or blank switches the feature off.
	 */
	private void getDiscoverySettings()
	{

		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");

		// updatePeriod Checking
		String s_updatePeriod = iniFile.getValue("AGENT_SETTINGS", "AgentDiscDelay");

		// A missing or empty AgentDiscDelay leaves updatePeriod at its previous value (0 on first
		// use); only a value that fails to parse falls back to 3.
		if (s_updatePeriod != null && s_updatePeriod.length() != 0)
		{
			try
			{
				updatePeriod = new Long(s_updatePeriod).longValue();
			}
			catch (Exception e)
			{
				updatePeriod = 3; // default
			}
		}

		// isPortBased Checking
		String s_isPortBased = iniFile.getValue("AGENT_SETTINGS", "PortBasedDiscovery");
		// Only "true" or "yes", in any case, enable the option; any other text, such as "1" or
		// "on", disables it.
		if (s_isPortBased != null && s_isPortBased.length() > 0
				&& (s_isPortBased.equalsIgnoreCase("true") || s_isPortBased.equalsIgnoreCase("yes")))
		{
			// Kept as the strings "true"/"false" rather than booleans, unlike the flags further
			// down.
			isPortBased = "true";
		}
		else
		{
			isPortBased = "false";
		}

		// isNonPortBased Checking
		String s_isNonPortBased = iniFile.getValue("AGENT_SETTINGS", "NonPortBasedDiscovery");
		if (s_isNonPortBased != null && s_isNonPortBased.length() > 0
				&& (s_isNonPortBased.equalsIgnoreCase("true") || s_isNonPortBased.equalsIgnoreCase("yes")))
		{
			isNonPortBased = "true";
		}
		else
		{
			isNonPortBased = "false";
		}

		// isDependencyBased Checking
		String s_isDependencyBased = iniFile.getValue("AGENT_SETTINGS", "DependencyDiscovery");
		if (s_isDependencyBased != null && s_isDependencyBased.length() > 0
				&& (s_isDependencyBased.equalsIgnoreCase("true") || s_isDependencyBased.equalsIgnoreCase("yes")))
		{
			isDependencyBased = "true";
		}
		else
		{
			isDependencyBased = "false";
		}

		// Check if Automanage is set for aggregates or not
		String s_agg_Automanage = iniFile.getValue("AGENT_SETTINGS", "Agg_Automanage");
		if (s_agg_Automanage != null && s_agg_Automanage.length() > 0
				&& (s_agg_Automanage.equalsIgnoreCase("true") || s_agg_Automanage.equalsIgnoreCase("yes")))
		{
			agg_Automanage = true;
		}
		else
		{
			agg_Automanage = false;
		}

		// OS discovery
		String s_discover_only_os = iniFile.getValue("AGENT_SETTINGS", "Discover_only_os");
		if (s_discover_only_os != null && s_discover_only_os.length() > 0
				&& (s_discover_only_os.equalsIgnoreCase("true") || s_discover_only_os.equalsIgnoreCase("yes")))
		{
			discoverOnlyOs = true;
		}
		else
		{
			discoverOnlyOs = false;
		}

		// Unlike its field's initial value of true, this ends up false whenever the key is absent,
		// once this method has run.
		String s_discover_os_no_applications = iniFile.getValue("AGENT_SETTINGS", "Discover_os_no_applications");
		if (s_discover_os_no_applications != null && s_discover_os_no_applications.length() > 0
				&& (s_discover_os_no_applications.equalsIgnoreCase("true") || s_discover_os_no_applications
						.equalsIgnoreCase("yes")))
		{
			discoverOsNoApps = true;
		}
		else
		{
			discoverOsNoApps = false;
		}

		// Checking whether to create auto groups or not
		String s_create_groups = iniFile.getValue("AGENT_SETTINGS", "AutoCreateGroups");
		if (s_create_groups != null && s_create_groups.length() > 0
				&& (s_create_groups.equalsIgnoreCase("true") || s_create_groups.equalsIgnoreCase("yes")))
		{
			create_autoGroups = true;
		}
		else
		{
			create_autoGroups = false;
		}

		// Discovery debug
		String agentDiscoveryDebug = iniFile.getValue("AGENT_SETTINGS", "AgentDiscoveryDebug");
		if (agentDiscoveryDebug != null && agentDiscoveryDebug.length() > 0
				&& (agentDiscoveryDebug.equalsIgnoreCase("true") || agentDiscoveryDebug.equalsIgnoreCase("yes")))
		{
			isDiscoveryDebugEnabled = true;
		}
		else
		{
			isDiscoveryDebugEnabled = false;
		}
		
		// Topology discovery
		String topoDiscoveryEnabledFlag = iniFile.getValue("AGENT_SETTINGS", "TopoDiscoveryEnabled");
		if (topoDiscoveryEnabledFlag != null && topoDiscoveryEnabledFlag.length() > 0
				&& (topoDiscoveryEnabledFlag.equalsIgnoreCase("true") || topoDiscoveryEnabledFlag.equalsIgnoreCase("yes")))
		{
			isTopoDiscoveryEnabled = "true";
		}
		else
		{
			isTopoDiscoveryEnabled = "false";
		}

		// Same true/yes rule as above; a missing key leaves discovery off on desktops.
		String runDiscoveryInDesktopFlag = iniFile.getValue("AGENT_SETTINGS", "RunDiscoveryInDesktop");
		if (runDiscoveryInDesktopFlag != null && runDiscoveryInDesktopFlag.length() > 0
				&& (runDiscoveryInDesktopFlag.equalsIgnoreCase("true") || runDiscoveryInDesktopFlag.equalsIgnoreCase("yes")))
		{
			isRunDiscoveryInDesktop = true;
		}
		else
		{
			isRunDiscoveryInDesktop = false;
		}
	}

}
