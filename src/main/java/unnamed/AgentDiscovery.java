package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgMgrInfo;
import com.eg.IniFile;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import com.eg.EgConfigInfo;
import com.eg.AgentDiscoveryHelper;
import com.egurkha.util.EgUtilities;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;
import java.util.StringTokenizer;
import com.eg.AgentLogger;
import com.eg.IPV6Helper;
import com.eg.MSSQLDiscovery;
import com.eg.NoDiscovery;
import com.eg.PortDiscovery;
import java.util.Arrays;
import java.util.Date;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import com.eg.EgManagerInfo;
import java.util.HashMap;
import com.eg.EgCrypt;
import java.util.Enumeration;
import java.util.Vector;
import com.eg.SSLWebServerDiscovery;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import com.eg.EgDateInfo;
import java.net.InetSocketAddress;
import java.net.Proxy;
import com.eg.apm.APMUtils;
import com.eg.apm.EgLogbackWatcher;
import com.eg.apm.NodeModuleSetup;
import com.eg.apm.ProcessBasedDiscoveryThreadsController;
import com.eg.EgServiceStatesDiscovery;
import com.eg.apm.APMDiscoveryHelper;
import com.eg.apm.EgDiscoveryUtils;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Background thread driving agent-side discovery; most state is static, so the last-constructed
 * instance's parent and the shared tables are seen by every instance.
 *
 * Implement the Agent discovery thread.
 * This class is used to discover the components currently available
 * on the server.
 *
 * Discovers the servers running on this host and its addresses, records them in
 * eg_agentdiscover.ini and uploads the results to the manager. The static tables are shared by
 * every instance.
 *
 * Background discovery thread. It collects found servers into discoverResult as flat (serverType,
 * host, port) triples from index 2 onward; indexes 0 and 1 hold the name list and IP list built by
 * assignNickNameForIps.
 *
 * Finds monitoring targets during agent discovery and records the discovered hosts
 * together with their test configuration parameters.
 */
public class AgentDiscovery extends Thread
{

	/**
	 * Cleared at the start of each suspendTesterForPeriod call and set again when the wait ends
	 * normally; if it turns true while the thread is between sleep chunks, the wait returns early
	 * instead of sleeping out the rest of the period.
	 */
	public boolean startWork;

	private static final String COLON = ":";

	/**
	 * Reference to the main EG agent class
	 */
	private static EgMainAgent parent = null;

	/**
	 * Used only as the monitor around the writes to startWork in suspendTesterForPeriod; because
	 * it is static, one lock object is shared by every instance of this class.
	 */
	public static Boolean syncFlag = new Boolean(true);

	/**
	 * Maps each discovered address or name to the host name sent with the results. It is static
	 * and emptied at the top of every run() loop, so a pass only sends names resolved during that
	 * pass; an entry whose value is its own key (as the cloud sources write) makes the later
	 * lookups in preUpdateDiscoverIni skip DNS for that name.
	 */
	private static Hashtable ipHostTable = new Hashtable();
	// it stores the relation ships between ip and host
	private static Hashtable removedipHostTable = new Hashtable();
	/**
	 * Removed-server entries rebuilt from eg_agentAutoDelete.ini by getRemovedList near the end of
	 * startDiscover; each entry reads serverKey,ip,hostname,extraInfo and is sent with the upload
	 * and the topology data.
	 */
	private static ArrayList removedList = new ArrayList();

	/**
	 * This class only clears it, when a discovery begins; if it is true once run()'s short sleep
	 * ends, discovery starts at once instead of waiting for the rediscovery period to run out.
	 */
	public static boolean isToRunDiscovery = false;

	/**
	 * Time of the last downloadDiscoverInfo call that got past its throttle. Being static, the
	 * three-minute gap holds across all instances, and its start value of zero lets the very first
	 * call through.
	 */
	private static long l_lastDownLoadTime=0;
	
	/**
	 * Set to true when the host pool name found on this machine differs from
	 * EgMainAgent.wvdHostPoolName; this class never sets it back to false.
	 */
	public static boolean toRestartMainAgent=false;
	
	/**
	 * Operating-system server types; a result of one of these types for the probed address is
	 * recorded only when the agent type in eg_agentmisc.ini is Internal.
	 */
	private static ArrayList al_OSServerTypes = new ArrayList();
	
	/**
	 * Local record of discovered servers: one subject per server type with variable type:ip:port
	 * and value type,ip,port, plus a Send_Failed_Server subject for results that could not be
	 * sent. It is saved once, at the end of each startDiscover pass.
	 */
	IniFile discoverAgentsIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentdiscover.ini", true);
	/**
	 * Holds the last external discovery built by callExternalAgentDiscovery; its success flag and
	 * result tables are read right after construction.
	 */
	EgAgentExtDiscovery discovery = null;

	/**
	 * DiscTimeout from eg_agentTests.ini, pasted unchanged as the -timeout argument into the
	 * argument string of every discovery class.
	 */
	String timeOut;
	/**
	 * Colon-separated nick names read from eg_nick.ini in the constructor; assignNickNameForIps
	 * uses them, in order, as the display names of the first addresses.
	 */
	String nickNames;
	// Period for discovery
	public long updatePeriod;

	/**
	 * Usable local addresses chosen by startDiscover, IPv4 if there are any, otherwise IPv6; it
	 * stays null until the first startDiscover call.
	 */
	String[] ipAddresses;

	/**
	 * HTTP code of the last discovery upload. startDiscover sets it to 0 before probing so its
	 * retry loop runs, and that loop ends as soon as it reads 200.
	 */
	int responseCode;
	/**
	 * Failed upload attempts in the current pass: the first two are followed by five-minute waits
	 * and later ones by thirty-minute waits; it is reset to 0 when the pass ends.
	 */
	int contactManagerCount = 0;
	/**
	 * False after an upload that could not open a connection or threw; startDiscover then saves
	 * the triples as Send_Failed_Server entries and sets it back to true for the next pass.
	 */
	boolean isSuccessfullSent = true;
	/**
	 * Set when the upload retries give up because the waited time reached the update period;
	 * cleared again by a successful upload.
	 */
	boolean isRediscoverPeriodReached = false;

	/**
	 * Cleared at the end of each pass. The commit call preUpdateDiscoverIni("none", ...) strips
	 * the two leading lists before writing the triples, so that call must come once and only after
	 * the upload.
	 */
	ArrayList discoverResult = new ArrayList();

	/**
	 * Lower-cased serverType+host+port keys already in discoverResult, so the same triple is added
	 * only once per pass whatever its letter case; cleared with discoverResult.
	 */
	Hashtable ht_discoverResults = new Hashtable();
	/**
	 * Extra maps sent with the upload under keys such as RemoteAgent, PreparedAgentIP and one
	 * table per remote source; unlike discoverResult it is not cleared between passes, so a key
	 * stays until a later pass overwrites it.
	 */
	Hashtable mappintDetailsTable = new Hashtable();
	
	/**
	 * Agent identity from getRemoteAgentIp, set at the start of callRemoteAgentDiscovery and
	 * copied into mappintDetailsTable as RemoteAgent by updateMappingDetailsTable.
	 */
	String remoteAgent4Mgr = "";
	/**
	 * First non-loopback, non-link-local IPv4 address of the local host name, picked by
	 * assignNickNameForIps and sent as PreparedAgentIP.
	 */
	String agentPreparedIP = "";

	/**
	 * DiscBase setting; the value IP makes assignNickNameForIps use bare addresses as names
	 * instead of reverse lookups.
	 */
	String discBase = "";

	/**
	 * Agent host name taken from the parent; it is cut to 32 characters wherever it is sent as the
	 * agent identity.
	 */
	String hostName = "";
	/**
	 * Local host address found in the constructor, used as a fallback section name in
	 * eg_externalDiscovery.ini; it stays empty if the lookup fails.
	 */
	String extHostIP = "";

	/**
	 * Manager address and port, refreshed from the parent before each discovery upload.
	 */
	String thisMgrIp;
	String thisMgrPort;

	// List containing the port numbers to be excluded while connecting
	ArrayList excludePortList;

	/**
	 * Turned on by a true token inside ExcludeSpecificPorts; it makes startDiscover scan the
	 * listening ports of each address with netstat and probe them.
	 */
	boolean connectListenPort = false;

	/**
	 * Kept as the strings true or false because they are pasted straight into the argument string
	 * of every discovery class.
	 */
	private String isPortBased = "false";
	/**
	 * Used to identify whether non port based discovery
	 */
	private String isNonPortBased = "false";

	/**
	 * Used to identify whether Dependency based discovery
	 */
	private String isDependencyBased = "false";

	// First Discovery Time
	public long firsttime;
	// Rediscover Period
	public long rediscoverPeriod;

	/**
	 * Last UpdatedTime seen in eg_DiscoveryHelper.ini; a different value with discovery enabled
	 * forces a discovery. It starts as 0, so the first loop forces one unless the file also holds
	 * 0.
	 */
	String updateTime = "0";

	/**
	 * Path separator used to build the marker file and debug log paths.
	 */
	String sep = System.getProperty("file.separator");

	boolean natURLExists = false;
	String primaryNATUrl = "none";

	/**
	 * Server types this pass may report, from the AGENT_DISCOVERY variables plus their dependents;
	 * preUpdateDiscoverIni drops results of any other type.
	 */
	private ArrayList selectedServerTypeList = null;
	/**
	 * Server types listed for this agent in eg_externalDiscovery.ini; preUpdateExtDiscoverIni
	 * keeps external results only for these types.
	 */
	private ArrayList extEnabledServerList = null;

	// Priority based discovery settings
	private Hashtable highPriorityServerTypes = null;
	/**
	 * Low-priority server type to weightage text, from LOW_PRIORITY_COMPONENTS; a missing
	 * weightage is stored as 0.
	 */
	private Hashtable lowPriorityServerTypes = null;

	/**
	 * Priority mode with an inverted source: DiscoverBasedOnPriority=true in eg_agentTests.ini
	 * turns it off, and writeAgentTestsIni fills that key from allowDuplicates, so allowing
	 * duplicates disables the priority filter.
	 */
	boolean discoverBasedOnPriority = true;
	/**
	 * IncludeDependencyComponents; when set, the types listed under DEPENDENT_COMPONENTS for a
	 * selected type are selected as well.
	 */
	boolean considerDependentComponents = false;
	/**
	 * LowPriorityDepedencyMapping, passed on to AgentDiscoveryHelper.
	 */
	boolean lowPriorityDepedencyRequired = false;
	private static final String HIGH = "HIGH";
	/**
	 * Address to the distinct high-priority types already found there, fed by
	 * considerAlreadyDiscovered and preUpdateDiscoverIni; addLowPriorityTypesToResult drops every
	 * low-priority row whose host is a key here.
	 */
	private Hashtable highPriorityIPServerTypeMap = null;
	/**
	 * Weightage text to the list of [serverType, host, port] rows held back until
	 * addLowPriorityTypesToResult keeps only the highest weightage per host.
	 */
	private  Hashtable lowPriorityListTable=null;
	/**
	 * Address to the sorted weightages already recorded for it in eg_agentdiscover.ini.
	 */
	private  Hashtable lowPriorityIPWeightageMap=null;

	/**
	 * Result lines that contain DGroup:, sent unparsed as their own slot of the upload and cleared
	 * at the end of each pass.
	 */
	ArrayList grpList = null;

	/**
	 * Agg_Automanage; together with AutoCreateGroups it can start a reduced discovery even when
	 * AgentDiscover is off.
	 */
	boolean agg_Automanage = false;
	// List holds all the server types that are forced to be grouped into aggregates.
	private ArrayList aggregateServerTypeList = null;
	
	// Set when discovery runs only for aggregation or automatic group creation
	private boolean isSpecialCaseForAggregate = false;

	/**
	 * Lower-cased os.name, read once in the constructor and used for the OS type and the Windows
	 * checks.
	 */
	String osName = null;
	/**
	 * Discover_only_os: register only the operating system for each address and skip every other
	 * probe.
	 */
	boolean discoverOnlyOs = false;
	/**
	 * Discover_os_no_applications: when a pass finds nothing at all, register the operating system
	 * for each address instead.
	 */
	boolean discoverOsNoApps = true;

	// Whether to create auto groups or not
	boolean create_autoGroups = false;
	
	/**
	 * AgentDiscoveryDebug; adds progress and result lines to AgentDiscoveryLog.log through
	 * writeToDiscoveryDebugLog.
	 */
	boolean isDiscoveryDebugEnabled = false;
	
	/**
	 * Group details sent with the upload: either [group component, domain, site] or
	 * [DirectoryDiscovery, domain, host list]. It is rebuilt for every address, so the value from
	 * the last address is the one sent.
	 */
	ArrayList grpCompList = null;
	
	/**
	 * Used to indicate whether topology based discovery is needed or not.
	 */
	// Enables/disables topology discovery
	private String isTopoDiscoveryEnabled = "false";
	
	/**
	 * Time the short remote rediscovery last ran; its start value of 0 makes the first enabled
	 * loop run it.
	 */
	private long alDiscoveryRunTime = 0;
	public static final long minSleep = 50;
	
	/**
	 * RunDiscoveryInDesktop; when false, a Windows desktop OS only registers itself as a client
	 * desktop and is not probed.
	 */
	boolean isRunDiscoveryInDesktop = false;
	
	/**
	 * Makes downloadDiscoverInfo fetch the manager files on its first call, whatever the upload
	 * state.
	 */
	boolean isFirstTime = true;



	/**
	 * Install directory and the two input files handed to the external discovery, fixed once at
	 * class load.
	 */
	public static String optEgurkha;
	public static String egDiscInFile1;
	public static String egDiscInFile2;

	/**
	 * Runs once at class load, so EgInstallInfo must already know the install directory when this
	 * class is first touched.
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

	/**
	 * Stores the parent in the static field, so a new instance changes it for every instance;
	 * publishes the manager and proxy settings to the EgMgrInfo singleton, rebuilds
	 * eg_agentTests.ini and deletes two ini files in the logs directory so they start empty.
	 */
	public AgentDiscovery(EgMainAgent parent)
	{
		AgentDiscovery.parent = parent;
	
		osName  = (System.getProperty("os.name")).toLowerCase();

		this.hostName = parent.getHostName();

		thisMgrIp = EgMainAgent.mgrIp;
		thisMgrPort = EgMainAgent.port;
		EgMgrInfo.getInstance().setMgrIp(thisMgrIp);
		EgMgrInfo.getInstance().setMgrPort(thisMgrPort);
		EgMgrInfo.getInstance().setSsl(EgMainAgent.sslFlag);
		EgMgrInfo.getInstance().setProxyHost(EgMainAgent.proxyHost);
		EgMgrInfo.getInstance().setProxyPort(EgMainAgent.proxyPort);
		EgMgrInfo.getInstance().setProxySet(EgMainAgent.isProxySet);
		// Proxy authentication
		EgMgrInfo.getInstance().setProxyUserName(EgMainAgent.proxyUsername);
		EgMgrInfo.getInstance().setProxyPwd(EgMainAgent.proxyPassword);

		// Runs before the priority tables exist; for the first instance isFirstTime is true and
		// the static throttle time is 0, so the manager files are fetched and eg_agentTests.ini is
		// rebuilt from them.
		downloadDiscoverInfo();
		
		highPriorityIPServerTypeMap = new Hashtable();
		lowPriorityListTable = new Hashtable();
		lowPriorityIPWeightageMap = new Hashtable();

		try
		{
			IniFile iNick = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini");
			nickNames = iNick.getValue("NICKNAME", "Nick");

			// Writes the Format:name line first, so getSendFailedServers can skip index 0 when it
			// reads this subject back.
			discoverAgentsIni.setValue("Send_Failed_Server", "Format:name", "serverType,hostIp,portNo");

		}
		catch (Exception e)
		{
			System.out.println("Exception in AgentDiscovery.AgentDiscovery() constructor:" + e.toString());
			e.printStackTrace();
		}
		
		// delete eg_agentAutoDelete.ini
		try
		{
			// With this file gone, getRemovedList finds no removed servers until new ones are
			// recorded.
			File file = new File(new String (EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentAutoDelete.ini"));
	        if (file != null && file.exists()) {
	                file.delete();
	        }
		}
		catch (Exception e){}
		
		// delete eg_nutanixmapping.ini
		try
		{
			// Removed for the same reason: mapping data is rebuilt from fresh discovery.
			File file = new File(new String (EgInstallInfo.getInstallDir() + "/agent/logs/eg_nutanixmapping.ini"));
	        if (file != null && file.exists()) {
	                file.delete();
	        }
		}
		catch (Exception e){}
		
		try{
			// A failed lookup leaves extHostIP empty, so that fallback section is never matched.
			extHostIP = InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * Reads the discovery flags from AGENT_SETTINGS of eg_agentTests.ini; each flag is on only for
	 * true or yes in any case, and anything else, including a missing key, turns it off.
	 * AgentDiscDelay goes into updatePeriod in minutes: text that does not parse gives 3, and a
	 * missing or empty key keeps the previous value, 0 on the first call.
	 */
	private void getDiscoverySettings()
	{

		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");

		// updatePeriod Checking
		String s_updatePeriod = iniFile.getValue("AGENT_SETTINGS", "AgentDiscDelay");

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
		if (s_isPortBased != null && s_isPortBased.length() > 0
				&& (s_isPortBased.equalsIgnoreCase("true") || s_isPortBased.equalsIgnoreCase("yes")))
		{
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


    /**
     * Implement the run method of the thread
     */
    public void run () {
	// APM helpers start once, before anything else; run() never returns, so they are not started
	// again.
	startAPMActivity();
	// A fixed one-minute wait, then a further AgentDiscDelay minus one minute: with
	// AgentDiscDelay=3 the thread waits 1 + 2 = 3 minutes before its first check, and a delay of 1
	// or less adds nothing.
	suspendTesterForPeriod(60000L);
	boolean autoDiscover = false;
	long updateP = 0;

	getDiscoverySettings(); 
	updateP = updatePeriod-1;
	if (updateP > 0) {
	    suspendTesterForPeriod(updateP * 60000L);
	}
	int discover_Pass = 1;
	// Marker file holding true or false; it is written as false here and whenever discovery is
	// disabled, and as true after a manager-forced discovery.
	String TIME_STAMP_FILENAME = EgInstallInfo.getInstallDir() + sep + "agent"
	    + sep + "logs" + sep + "AgentRediscover.discover";
	String agentDiscoveryInitString = "false";

	File f = new File(TIME_STAMP_FILENAME);
	try {
	    BufferedWriter bw = new BufferedWriter(new FileWriter(f));
	    bw.write(agentDiscoveryInitString);
	    bw.close();
	} catch(IOException ie) {
	    ie.printStackTrace();
	}
	long actualRunTime = 0;
	// iter equal to 1 makes the next loop reset firsttime, which restarts the rediscovery clock.
	int iter = 1;
	String tempTimeStamp = "";

	while (true) {
	    // The static tables are emptied on every loop, including the short-sleep loops, so only
	    // data gathered after this point is sent.
	    ipHostTable.clear();
	    removedipHostTable.clear();
	    removedList.clear();
	    getDiscoverySettings();
	    if (iter == 1) {
		firsttime = System.currentTimeMillis();
	    }
	    boolean settingsUpdated = false, discoverNow = false;

	    // The discovery helper file is fetched only while the parent has no testers running;
	    // otherwise the last local copy is read.
	    if (parent != null && parent.runningTesters==0) {
		parent.getHttpFileFromMgr (parent.configInfo.getDiscoveryHelperFile(parent.remote), parent.configInfo.getDiscoveryHelperFile(parent.local));
	    }
	    IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
					  + "/agent/config/eg_agentTests.ini");
	    IniFile discInfoFile = new IniFile (EgInstallInfo.getInstallDir()
						+ "/agent/config/eg_DiscoveryHelper.ini");

	    // AgentDiscoveryEnabled=false resets the marker file to false.
	    String discStatus = discInfoFile.getValue ("DISCOVERY_SETTINGS", "AgentDiscoveryEnabled");	
	    if (discStatus != null && discStatus.equalsIgnoreCase("false")) {
		File tempFile = null;
		String tempMsg  = "";
		tempFile = new File(TIME_STAMP_FILENAME);
		if (tempFile != null && tempFile.exists()) {
		    // Save false value in discover file
		    tempMsg = "false";
		    BufferedWriter bw = null; 
		    try {
			tempFile.delete();
			tempMsg = "false";
			File file = new File(TIME_STAMP_FILENAME);
			bw = new BufferedWriter(new FileWriter(file)); 
			bw.write(tempMsg); 
			bw.close(); 
		    } catch(IOException ie) {
			ie.printStackTrace();
		    }
		}	
	    }	

	    tempTimeStamp = "";
	    // Only the last line of the marker file counts; a missing file counts as false.
	    if (f != null && f.exists()) {
		try {
		    BufferedReader br = new BufferedReader(new FileReader(f));
		    String currentLine = "";
		    while((currentLine = br.readLine()) != null) {
			tempTimeStamp  = currentLine;
		    }
		    br.close();
		} catch(IOException ie) {
		    ie.printStackTrace();
		}
	    } else {	
		tempTimeStamp = agentDiscoveryInitString;	
	    }

	    // Time elapsed since the current rediscovery period began.
	    actualRunTime = System.currentTimeMillis() - firsttime;
	    String config_discovery_Period = iniFile.getValue("AGENT_SETTINGS", "AgentReDiscoverPeriod");
	    // Without AgentReDiscoverPeriod nothing can be decided: the thread waits five minutes,
	    // refreshes the settings file and loops again without touching iter.
	    if (config_discovery_Period == null || config_discovery_Period.length() == 0) {
		// No rediscover period configured: wait and fetch the discovery info again
		parent.logToErrorFile("ERROR", "AgentDiscovery",
		    "Something went wrong in" + EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");
		parent.logToErrorFile("ERROR", "AgentDiscovery", "Suspending A G E N T  D I S C O V E R Y");
		suspendTesterForPeriod(300000L);
		downloadDiscoverInfo();
		continue;
	    }
	    
	    /* fix the ReDiscoveryPeriod */
	    try {
		// Minutes to milliseconds, e.g. 60 becomes 3600000; text that does not parse gives one
		// hour.
		rediscoverPeriod = Integer.parseInt(config_discovery_Period) * 60000;
	    } catch(Exception e) {
		rediscoverPeriod = 3600000L;
	    }
	    // A changed UpdatedTime with discovery enabled forces a discovery on this loop and makes
	    // the marker read as false, so the settingsUpdated path is taken below.
	    boolean isForceRediscover = false;
	    String tempUpdatedtime = discInfoFile.getValue ("DISCOVERY_SETTINGS", "UpdatedTime");	
	    if (!updateTime.equals(tempUpdatedtime)) {
		if (discStatus != null && discStatus.equalsIgnoreCase("true")) {
		    isForceRediscover = true;
		    tempTimeStamp  = "false";
		}
	    }
	    updateTime = tempUpdatedtime;
	    // The short remote rediscovery runs at most once per AgentShortReDiscoverPeriod minutes, 5
	    // if missing or invalid, measured from its last run.
	    boolean isShortRDP = false;
	    if(discStatus!=null && ( discStatus.equalsIgnoreCase("true") || discStatus.equalsIgnoreCase("yes")))
	    {
	      String alShortDisPeriod = iniFile.getValue("AGENT_SETTINGS", "AgentShortReDiscoverPeriod");

	      int alAggregateDisPeriod = 5;
	      try {
	        alAggregateDisPeriod = Integer.parseInt(alShortDisPeriod);
	      } catch(Exception ex){
	        //Do nothing
	      }
	      alAggregateDisPeriod = alAggregateDisPeriod * 60000;
	      long alCurrDiscoveryTime = System.currentTimeMillis();
	      if((alCurrDiscoveryTime - alDiscoveryRunTime) > alAggregateDisPeriod)
	      {
		alDiscoveryRunTime = alCurrDiscoveryTime;
		isShortRDP = true;
	      } 
	    }
	    // Manager-forced path: the settings changed and discovery is enabled.
	    if (discStatus!=null && discStatus.equalsIgnoreCase("true") 
		&& tempTimeStamp!=null && tempTimeStamp.equalsIgnoreCase("false") 
		&& isForceRediscover)	{
		settingsUpdated = true;
	    } else {	
		if (rediscoverPeriod > 0 ) {
		    // Jitter of plus or minus 20 percent, recomputed from the configured value every loop
		    // so it never builds up: a 60-minute period becomes a random value from 48 up to just
		    // under 72 minutes.
		    rediscoverPeriod = getRandom(rediscoverPeriod*0.8, rediscoverPeriod*1.2, new Random());
		}
		// Still inside the period: run the short remote rediscovery if due, sleep for the short
		// period, then loop again unless isToRunDiscovery was set meanwhile.
		if (actualRunTime < rediscoverPeriod) {
		    if (discover_Pass == 1) {
			// Only on the first pass with aggregation or auto groups on; the continue below still
			// skips it unless isToRunDiscovery is set.
			if (!settingsUpdated && (agg_Automanage || create_autoGroups))
			    discoverNow = true;
		    }
		    iter++;
		    // Get the short duration sleep time from eg_agentTests.ini
	    	    String shortSleepDiscovery = iniFile.getValue("AGENT_SETTINGS", "AgentDiscoveryShortSleepPeriod");
		    // AgentDiscoveryShortSleepPeriod in minutes, 5 minutes when missing or not a number.
		    long sleepPeriod = 300000L;
			if(shortSleepDiscovery!=null && shortSleepDiscovery.length()>0) {
			   try {
                       			sleepPeriod = Integer.parseInt(shortSleepDiscovery) * 60 * 1000L;
			   } catch(Exception e){
			   }
			}		

		    // Only lines that are new or changed in eg_agentlessdisc.ini are rediscovered; passing
		    // false makes callRemoteAgentDiscovery upload them at once.
		    if (isShortRDP)
		    {
		      //Code to run short duration discovery
		      ArrayList alShortRediscoveryList = downloadRemoteDiscoverInfo();
		      if(alShortRediscoveryList!=null && alShortRediscoveryList.size() > 0) {
			//call remote discovery to discover only the servers in the list.
			callRemoteAgentDiscovery(alShortRediscoveryList,false);
			callExternalAgentDiscovery();
		      }
		    } 
		    suspendTesterForPeriod(sleepPeriod);
		    // Without an outside request the loop starts over, sleeping and checking again.
		    if (!isToRunDiscovery) {
			continue;
		    }
		    discoverNow = true;
		} else if (actualRunTime >= rediscoverPeriod) {
		    // Period used up; iter is reset afterwards, so the next period starts from the next
		    // loop.
		    discoverNow = true;
		}	
	    }
	    // Settings are refreshed again right before discovering, so startDiscover works on current
	    // values.
	    if (settingsUpdated || discoverNow) {
		isToRunDiscovery = false;	    
		downloadDiscoverInfo();
		getDiscoverySettings();
		boolean isWindows = false;
		if (osName != null && osName.indexOf("win") >-1) {
		    isWindows = true;
		}

		// On Windows, unless TerminalServerAsAVD (or TerminalServerAsVWD when the first is empty)
		// is true or yes, the host is checked for the loader service named in wvdOsName and, when
		// it exists, a script reports the host pool it belongs to.
		if (isWindows) {
		    IniFile actIni = new IniFile(EgInstallInfo.getInstallDir()
			    + "/agent/config/eg_tests.ini");
		    boolean isTS = false;
		    try {
			if (actIni != null) {
			    String actTS = actIni.getValue("AGENT_SETTINGS", "TerminalServerAsAVD");
			    if (actTS == null || (actTS != null && actTS.trim().length() ==0)) {
				actTS = actIni.getValue("AGENT_SETTINGS", "TerminalServerAsVWD");
			    }
			    if (actTS != null && actTS.trim().length() > 0) {
				actTS = actTS.trim();
				if (actTS.equalsIgnoreCase("true") || actTS.equalsIgnoreCase("yes")) {
				    isTS = true;
				}	
			    }	
			}
		    } catch(Exception e) {}
		    if (!isTS) {
			try {

			    // Service states are collected within one minute; the existence check and the
			    // running check each take their own snapshot.
			    boolean isSerLoader = false;
			    String wvdOsName = "RDAgentBootLoader";
			    EgServiceStates esStates = new EgServiceStates();	
			    esStates.execute(EgConfigInfo.msecPerMin);
			    Hashtable ht = esStates.getServiceStates();
			    boolean isAVD_LoaderService = isWindowsServiceExists(wvdOsName, ht);	
			    if (isAVD_LoaderService) {
				    parent.logToErrorFile("INFO", "AgentDiscovery",
				    "AVD Service(Remote Desktop Agent Loader) exists.");
			    }		    
			    if (isAVD_LoaderService) {
				ArrayList outputList = null;
				EgServiceStates esStates1 = new EgServiceStates();	
				esStates1.execute(EgConfigInfo.msecPerMin);
				Hashtable serviceStateHash = esStates1.getServiceStates();
				if (serviceStateHash != null && serviceStateHash.size() > 0) {
				    isSerLoader = isWindowsServiceRunning(wvdOsName, serviceStateHash);
				}	
				if (isSerLoader) {
				    parent.logToErrorFile("INFO", "AgentDiscovery",
				    "AVD [Remote Desktop Agent Loader] service is running.");
				} else {
				    parent.logToErrorFile("INFO", "AgentDiscovery",
				    "AVD [Remote Desktop Agent Loader] service is not running.");
				}	
				String cmdString = "cscript.exe "
				    + EgInstallInfo.getInstallDir() + "/lib/wvd_info.vbs //Nologo";
				ArrayList nativeArr = EgUtilities.createInstance().getExecOutputLines(cmdString);
				parent.logToErrorFile("INFO", "AgentDiscovery",
				    "AVD Output" + nativeArr.toString());
				// The exec helper's list holds the output lines as its first element; with fewer
				// than two elements or no lines, the thread waits a minute and this pass parses no
				// pool.
				if (nativeArr != null && nativeArr.size() >= 2) {
				    outputList = (ArrayList) nativeArr.get(0);
				    if (outputList == null || (outputList.size()<=0)) {		   
					parent.logToErrorFile("INFO", "AgentDiscovery",
				    	"AVD Output is empty and wait for a min then retry again." + outputList);
					Thread.sleep(EgConfigInfo.msecPerMin);
				    }
				} else {
				     parent.logToErrorFile("INFO", "AgentDiscovery",
					 "AVD Output is null or size is zero and wait for a min then retry again." + outputList);
				    Thread.sleep(EgConfigInfo.msecPerMin);
				}
				if (outputList != null && outputList.size() >0) {
				    String currentLine = null;	
				    String wvdHostPool = ""; 
				    String tempStr = "";
				    int count = outputList.size();
				    for (int i = 0; i < count; i++) {
					currentLine = (String) outputList.get(i);
					if (currentLine == null || currentLine.trim().length() == 0) {
					    continue;
					}
					currentLine = currentLine.trim();
					int pos = currentLine.indexOf(":");
					if (pos < 0) {
					    continue;
					}
					tempStr = currentLine.substring(pos + 1).trim();
						
					// Only a SessionHostPool: name line is used; spaces and special characters in
					// the pool name become dashes, e.g. 'Pool A(1)' becomes 'Pool-A-1-'.
					if (currentLine.startsWith("SessionHostPool")) {
						    wvdHostPool = tempStr;	
						    EgInstallInfo.getHostNameFromCommand();
						    if (wvdHostPool != null) {
							String wvdHostPoolName = AgentDiscoveryHelper.findAndReplaceString(wvdHostPool, " ", "-"); 				
							wvdHostPoolName = changeSpecialCharacters(wvdHostPoolName);
							parent.logToErrorFile("INFO", "AgentDiscovery",
							    "EgMainAgent.wvdHostPoolName " + EgMainAgent.wvdHostPoolName + " NewWVDHostPoolName " + wvdHostPoolName);
							// A new or changed pool name starts MainAgentHelper and flags the main
							// agent for restart; the same name as before changes nothing.
							if (EgMainAgent.wvdHostPoolName == null || (EgMainAgent.wvdHostPoolName != null && !wvdHostPoolName.equalsIgnoreCase(EgMainAgent.wvdHostPoolName))) {
							    MainAgentHelper mHelper = new MainAgentHelper();
							    mHelper.start();
							    parent.logToErrorFile("INFO", "AgentDiscovery",
								"AVD host pool name has changed from " + EgMainAgent.wvdHostPoolName + " to " + wvdHostPoolName);		
							    AgentDiscovery.toRestartMainAgent = true;
							}
						    }
						    // Set for any host that reports a pool, which stops regular discovery
						    // below.
						    EgMainAgent.isWVD = true;	
					    }
					}
				}
			    }
			} catch(Exception e) {}
		    }
		    // While EgMainAgent.isWVD is true, regular discovery is skipped: the loop only resets
		    // its timers and goes back to sleep.
		    if (EgMainAgent.isWVD) {
			if (discoverNow) {
			    iter = 1;
			}
			discover_Pass = 0;
			continue;
		    }	
		}
	    

		// Boolean(String) is true only for the text true in any case, so yes here counts as off.
		if (settingsUpdated) {
		    if (discStatus != null && discStatus.length() != 0) {
			autoDiscover = new Boolean(discStatus).booleanValue();
		    }
		}
	        try {
   		IniFile actIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");
		// A scheduled discovery takes AgentDiscover from the file and re-reads the two aggregate
		// settings.
		if (discoverNow) {
		    String agentDiscover = actIni.getValue("AGENT_SETTINGS", "AgentDiscover");
		    if (agentDiscover != null && agentDiscover.length() != 0) {
		    	autoDiscover = new Boolean(agentDiscover).booleanValue();
		    }
		    String auto_Manage = actIni.getValue("AGENT_SETTINGS", "Agg_Automanage");
		    if(auto_Manage != null &&  auto_Manage.length() > 0 && (auto_Manage.equalsIgnoreCase("true") || auto_Manage.equalsIgnoreCase("yes")))
			agg_Automanage=true;
		    else
			agg_Automanage = false;
		    String automatic_grp = actIni.getValue("AGENT_SETTINGS", "AutoCreateGroups");	
		    if (automatic_grp != null && automatic_grp.length() > 0 && (automatic_grp.equalsIgnoreCase("true") || automatic_grp.equalsIgnoreCase("yes")))
			 create_autoGroups = true;
		    else
			 create_autoGroups = false;
		}	

		    // updatePeriod is replaced by the rediscovery period in minutes; it then gates
		    // startDiscover and bounds the upload retries. A non-numeric value throws into the
		    // catch below and skips this discovery.
		    String rediscover_Period = actIni.getValue("AGENT_SETTINGS", "AgentReDiscoverPeriod");
		    if (rediscover_Period != null && rediscover_Period.length() != 0) {
			updatePeriod = (new Long(rediscover_Period)).longValue();
		    }
		    discBase = actIni.getValue("AGENT_SETTINGS", "DiscBase");
			
		    // Ports to be excluded while connecting
		    String connectPorts = actIni.getValue("AGENT_SETTINGS","ExcludeSpecificPorts");
		    // Comma list of ports to skip in the netstat scan: numeric tokens are kept as strings,
		    // a true token enables listening-port scanning, other text is ignored, and - means
		    // none. '80, 443, true' excludes 80 and 443 and enables the scan.
		    excludePortList = new ArrayList();
		    if (connectPorts!=null && connectPorts.length() > 0 && !connectPorts.equals("-")) {
			StringTokenizer st = new StringTokenizer(connectPorts, ",");
			String curToken = "";
			while (st.hasMoreTokens()) {
			    curToken = st.nextToken().trim();
			    try {
				Integer.parseInt(curToken);
			    } catch (NumberFormatException nfe) {
				if (curToken.equalsIgnoreCase("true")) {
				    connectListenPort = true;
				}
				continue;
			    }
       		    	    excludePortList.add(curToken);
			}
		    }
		    // Reset on every discovery, then set from the file, so keys removed from the file do
		    // not keep their old effect.
		    discoverBasedOnPriority = true;
		    considerDependentComponents = false;
		    lowPriorityDepedencyRequired = false;
			
		    // true or yes here turns priority filtering off.
		    String discoverType = actIni.getValue("AGENT_SETTINGS", "DiscoverBasedOnPriority");
		    if(discoverType!=null && discoverType.length()>0 && (discoverType.equalsIgnoreCase("true") || discoverType.equalsIgnoreCase("yes")))
			discoverBasedOnPriority = false;
			
		    String dependencyDiscovery = actIni.getValue("AGENT_SETTINGS", "IncludeDependencyComponents");

		    if(dependencyDiscovery!=null && dependencyDiscovery.length()>0 && (dependencyDiscovery.equalsIgnoreCase("true") || dependencyDiscovery.equalsIgnoreCase("yes")))
			considerDependentComponents = true;

		    String lowPriorityDiscovery = actIni.getValue("AGENT_SETTINGS", "LowPriorityDepedencyMapping");

		    if(lowPriorityDiscovery!=null && lowPriorityDiscovery.length()>0 && (lowPriorityDiscovery.equalsIgnoreCase("true") || lowPriorityDiscovery.equalsIgnoreCase("yes")))
			lowPriorityDepedencyRequired = true;
			
		    // Every HIGH_PRIORITY_COMPONENTS variable except the format line is stored with the
		    // mark HIGH; only the keys are looked at later.
		    String highPriorityVariables[] = actIni.getVariables("HIGH_PRIORITY_COMPONENTS");

		    highPriorityServerTypes = new Hashtable();

		    if(highPriorityVariables!=null && highPriorityVariables.length>0)
		    {
		    	for(int i=0;i<highPriorityVariables.length;i++)
		    	{
				String serverVar = highPriorityVariables[i];
				if(serverVar!=null && !serverVar.equalsIgnoreCase("Format:serverType"))
				{
				    String priorityVal = "HIGH";
				    highPriorityServerTypes.put(serverVar,priorityVal);	
				}	
		        }			
	   	    }		
	   	    // LOW_PRIORITY_COMPONENTS maps each type to its weightage text; a missing value
	   	    // becomes 0.
	   	    String  lowPriorityVariables[] = actIni.getVariables("LOW_PRIORITY_COMPONENTS");
	   	    lowPriorityServerTypes = new Hashtable();
		
			
	   	    if(lowPriorityVariables!=null && lowPriorityVariables.length>0)
		    {
		    	for(int i=0;i<lowPriorityVariables.length;i++)
		    	{
				String serverVar = lowPriorityVariables[i];
				if(serverVar!=null && !serverVar.equalsIgnoreCase("Format:serverType"))
				{

				    String priorityVal = actIni.getValue("LOW_PRIORITY_COMPONENTS", serverVar);
				    if(priorityVal==null)
                    			priorityVal = "0";

				    lowPriorityServerTypes.put(serverVar,priorityVal);	
				}	
		        }			
	   	    }
			
				
				
	            // Server types to be grouped into aggregates
	            String aggregateVariables[] = actIni.getVariables("AGGREGATE_SERVER_TYPES");

	            // Types to report in the reduced aggregate mode; empty names are skipped.
	            aggregateServerTypeList = new ArrayList();

	            if(aggregateVariables!=null && aggregateVariables.length>0)
	            {

	                for(int m=0;m<aggregateVariables.length;m++)
	                {
		             String serverType = aggregateVariables[m];
		             if(serverType!=null && serverType.length()!=0)
		             {
				 	aggregateServerTypeList.add(serverType);
			     }

	                }

	            }
	            // startDiscover builds this list again from the file, so this copy serves
	            // considerAlreadyDiscovered on the first pass; an exception here is swallowed and
	            // leaves the list as far as it got.
	            selectedServerTypeList = new ArrayList();
	            try {
		    	String[] selectedServerTypes = actIni.getVariables("AGENT_DISCOVERY");
		    	if (selectedServerTypes != null && selectedServerTypes.length > 0) {
			    String serverName;
			    int size = selectedServerTypes.length;
			    for (int i = 0; i < size; i++) {
			    	serverName = selectedServerTypes[i];
			    	if(serverName!=null && serverName.equals("Format:serverType")) {
                     			continue;
			    	}
			    	selectedServerTypeList.add(serverName);
			    }
		    	}
			if(considerDependentComponents) {	
				String[] dependencyLines = actIni.getLinesUnderSubject("DEPENDENT_COMPONENTS");	
		        addDependencyServerTypes(dependencyLines);
			}    
	          } catch (Exception eg) {}
			
	        	    
	            // Only on the first discovery since the thread started: the priority tables are
	            // seeded from what eg_agentdiscover.ini already holds, so earlier finds keep their
	            // priority.
	            if (discover_Pass == 1) {
	    	    	if (discoverBasedOnPriority) {
			    considerAlreadyDiscovered();
	            	}
                    }
			
		     
		    // With AgentDiscover off but aggregation or auto groups on, discovery runs in a
		    // reduced mode: non-port probes only, no dependency or topology data, and only the
		    // aggregate server types reported.
		    if (!autoDiscover) {
			if(agg_Automanage || create_autoGroups)
		    	{
			    isNonPortBased = "true";
			    isDependencyBased = "false";
			    isSpecialCaseForAggregate = true;
			    isTopoDiscoveryEnabled = "false";
		    	} else {
			    isSpecialCaseForAggregate = false;
			}	
		    } else {
			isSpecialCaseForAggregate = false;
		    }		

		    // An updatePeriod of 0 disables discovery in both cases.
		    if(autoDiscover && (updatePeriod != 0)) {
			startDiscover ();
		    } else if ((agg_Automanage || create_autoGroups) && (updatePeriod != 0)) {
			startDiscover();
		    }
		} catch (Exception e) {
		   e.printStackTrace();
		}
		// After a manager-forced discovery the marker becomes true.
		if (settingsUpdated) {
		    File tempFile = new File(TIME_STAMP_FILENAME);
		    if (tempFile != null && tempFile.exists()) {
			// Save true value in discover file
			String tempMsg = "true";
			BufferedWriter bw = null; 
			try {
			    tempFile.delete();
			    tempMsg = "true";
			    File file = new File(TIME_STAMP_FILENAME);
			    bw = new BufferedWriter(new FileWriter(file)); 
			    bw.write(tempMsg); 
			    bw.close(); 
			} catch(IOException ie) {
			    ie.printStackTrace();
			}
		    }	
		    // iter above 1 keeps firsttime, so the current period continues.
		    iter++;
		}
		if (discoverNow) {
		    // A scheduled discovery restarts the period on the next loop.
		    iter = 1;
		}
	    }	
	    // Cleared after the first loop that gets this far; a loop that continues earlier keeps it
	    // at 1.
	    discover_Pass = 0;
	}   // end of while
    }

    /**
     * One discovery pass: picks the local addresses, probes each of them, adds remote, cloud and
     * external sources, then in finally merges low-priority results, uploads with retries, commits
     * or keeps the triples as failed, and clears the per-pass state. The finally block runs even
     * when probing throws, so whatever was collected is still sent.
     */
    public void startDiscover() {
        String osType = "";

        // 0 so the upload loop below runs at least once when there is something to send.
        responseCode = 0;

        String hostName1[] = {""};


        EgMainAgent parent = AgentDiscovery.parent;

        String allIps[] = EgMainAgent.ipAddresses;
        // Keep usable addresses, preferring IPv4 over IPv6

        ArrayList ipList = new ArrayList();

        ArrayList ip4List = new ArrayList();

        ArrayList ip6List = new ArrayList();


        for(int loop = 0; loop < allIps.length; loop++) {
            String ipValue = allIps[loop].trim();

            if(ipValue != null && !ipValue.startsWith("127.") && !ipValue.startsWith("169.254.") && !ipValue.startsWith("0:0:0:0:0:0:0:1")) {
                if(IPV6Helper.validateIPV4(ipValue)) {
                    ip4List.add(ipValue);
                } else if(IPV6Helper.validateIPV6(ipValue)) {
                    ip6List.add(ipValue);
                } else ipList.add(ipValue);
            }
        }

        if(ip4List != null && ip4List.size() > 0) ipList.addAll(ip4List);
        else if(ip6List != null && ip6List.size() > 0) ipList.addAll(ip6List);

        int lenIP = ipList.size();

        ipAddresses = new String[lenIP];

        for(int loop = 0; loop < lenIP; loop++) {
            String ipValue = (String)ipList.get(loop);
            ipAddresses[loop] = ipValue;
        }

        System.out.println(new Date() + "=========== Agent Discovery Started ==============");

        if(isDiscoveryDebugEnabled) {
            writeToDiscoveryDebugLog("======= Agent Discovery Started ========");
        }

        // Controls the OS and client-desktop entries below; they are registered only when this
        // returns false on an Internal agent.
        boolean anyCompAvailForThisAgent = anyCompAvailForThisAgent();

        boolean isInternal = false;

        String agentType = "";

        try {

            String tests_inifile = EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini";
            IniFile iniObj = new IniFile(tests_inifile);
            String externalDiscovery_inifile = EgInstallInfo.getInstallDir() + "/agent/config/eg_externalDiscovery.ini";
            IniFile extIni = new IniFile(externalDiscovery_inifile);

            // Lines of AGENT_DISCOVERY, each read later as serverType=ClassName, port; the loop
            // over them skips the first line.
            String serTypesAndClasses[] = iniObj.getLinesUnderSubject("AGENT_DISCOVERY");

            timeOut = iniObj.getValue("AGENT_SETTINGS", "DiscTimeout");

            // Adds the name and address lists at indexes 0 and 1 of discoverResult if it is still
            // empty; every later step appends its triples after them.
            assignNickNameForIps();

            // Agent type from eg_agentmisc.ini
            String miscIniFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini";
            IniFile miscIniObj = new IniFile(miscIniFile);
            // Only Internal agents report operating-system types for their own addresses.
            agentType = miscIniObj.getValue("MISC_ARGS", "agentType");
            if(agentType != null && agentType.equalsIgnoreCase("Internal"))
                isInternal = true;

            // One instance of each is reused for every address and line.
            PortDiscovery obj = new PortDiscovery();
            NoDiscovery noObj = new NoDiscovery();

            // Rebuilt from the file here, replacing the list run() prepared.
            String vars[] = iniObj.getVariables("AGENT_DISCOVERY");

            selectedServerTypeList = new ArrayList();

            if(vars != null && vars.length > 0) {
                int size = vars.length;

                for(int loop = 0; loop < size; loop++) {
                    String valueStr = vars[loop];

                    if(valueStr != null && valueStr.equals("Format:serverType")) continue;
                    else {
                        selectedServerTypeList.add(valueStr);
                    }
                }
            }

            // Dependents are added after the base list is complete.
            if(considerDependentComponents) {
                String depedentCompLines[] = iniObj.getLinesUnderSubject("DEPENDENT_COMPONENTS");
                addDependencyServerTypes(depedentCompLines);
            }

            // Type list handed to the helper for its low-priority dependency mapping.
            ArrayList confLowPriDepedtypeList = new ArrayList();

            String lowPriorityDepedencyProp[] = iniObj.getVariables("LOW_PRIORITY_DEPEDENTENCY_MAPPING");

            if(lowPriorityDepedencyProp != null && lowPriorityDepedencyProp.length > 0) {
                int len = lowPriorityDepedencyProp.length;

                for(int loop = 0; loop < len; loop++) {
                    String value = lowPriorityDepedencyProp[loop];
                    confLowPriDepedtypeList.add(value);
                }
            }

            // In the reduced aggregate mode only the aggregate types may be reported.
            if(isSpecialCaseForAggregate) {
                selectedServerTypeList = new ArrayList();
                if(aggregateServerTypeList != null && aggregateServerTypeList.size() > 0) {
                    selectedServerTypeList.addAll(aggregateServerTypeList);
                }
            }

            // The helper receives the final address list and selected types, so both must be
            // settled before this point.
            AgentDiscoveryHelper helper = new AgentDiscoveryHelper("agent", ipAddresses, selectedServerTypeList,
                    confLowPriDepedtypeList, lowPriorityDepedencyRequired);

            boolean kvmServerFound = false;

            boolean dockerServerFound = false;
            boolean crioServerFound = false;
            boolean podmanServerFound = false;

            // Fresh for this pass; filled only from result lines that contain DGroup:.
            grpList = new ArrayList();

            String networkId = "";

            boolean isWindows = false;

            boolean isDesktopOs = true;

            // A Windows name counts as a desktop unless it mentions one of the server years or
            // server: 'windows 10' is a desktop, 'windows server 2019' is not. Other systems are
            // also marked desktop, but the desktop check below requires Windows too.
            String osName = System.getProperty("os.name").toLowerCase();
            if(osName != null && osName.indexOf("win") > -1) {
                isWindows = true;
                if(osName.indexOf("2008") > 0 || osName.indexOf("2012") > 0
                        || osName.indexOf("2016") > 0 || osName.indexOf("2019") > 0
                        || osName.indexOf("2022") > 0 || osName.indexOf("server") > 0) isDesktopOs = false;
            } else {
                isWindows = false;

                isDesktopOs = true;

            }

            for(int ipIndex = 0; ipIndex < ipAddresses.length; ipIndex++) {

                // A Windows desktop host is only registered as a client desktop
                if(!isRunDiscoveryInDesktop && isWindows && isDesktopOs) {

                    // Even that single entry needs no manager directory and an Internal agent; the
                    // break then ends the address loop after the first address.
                    if(!anyCompAvailForThisAgent && isInternal) {
                        preUpdateDiscoverIni("Client_desktop", ipAddresses[ipIndex],
                                "NULL");
                    }

                    break;
                }

                // OS-only mode: the OS type is found once, registered for every address, and all
                // other probes are skipped.
                if(discoverOnlyOs) {
                    if(ipIndex == 0) osType = getOperatingSytem();
                    if(osType != null && osType.length() > 0 && !anyCompAvailForThisAgent && isInternal) {
                        preUpdateDiscoverIni(osType, ipAddresses[ipIndex], "NULL");
                    }
                    continue;
                }

                // Work done for the first address only: OS type, a Dfs service check that turns
                // Windows_server into MS_file_server, container runtime detection and the helper's
                // component discovery.
                if(ipIndex == 0) {

                    if(osType == null || osType.length() <= 0) osType = getOperatingSytem();

                    if(osType.equalsIgnoreCase("Windows_server") && getServiceType("Dfs")) osType = "MS_file_server";

                    AdditionalDiscoveryHelper addiDiscoveryHelper = new AdditionalDiscoveryHelper();
                    // EG_CONTAINER_RUNTIME names the one runtime to check first; if that check
                    // fails or the variable is unset, the probes run in order crio, docker,
                    // podman, and the kvm probe runs whenever crio fails and podman was not found,
                    // so it also runs after docker succeeds.
                    String container = System.getenv("EG_CONTAINER_RUNTIME");
                    String containerRunTimeValidatedFrom = "NONE";

                    if(container != null && container.length() > 0){
                        if(container.equalsIgnoreCase("crio")) {
                            crioServerFound = addiDiscoveryHelper.crioDiscovery();
                        } else if(container.equalsIgnoreCase("docker")) {
                            dockerServerFound = addiDiscoveryHelper.dockerDiscovery();
                        } else if(container.equalsIgnoreCase("podman")) {
                            podmanServerFound = addiDiscoveryHelper.podmanDiscovery();
                        }
                    containerRunTimeValidatedFrom = "ENV-" + container;
                    }

                    if(!crioServerFound && !dockerServerFound && !podmanServerFound) {
                        containerRunTimeValidatedFrom = "DISCOVERY";
                        crioServerFound = addiDiscoveryHelper.crioDiscovery();
                        if(!crioServerFound) {
                            dockerServerFound = addiDiscoveryHelper.dockerDiscovery();
                            if(!dockerServerFound) {
                                podmanServerFound = addiDiscoveryHelper.podmanDiscovery();
                            }
                            if(!podmanServerFound)
                                kvmServerFound = addiDiscoveryHelper.kvmDiscovery();
                        }
                    }
                    AgentLogger.eventLogger.debug("{} contaniner environment EG_CONTAINER_RUNTIME : {}, containerRunTimeValidatedFrom : {} ","[AgentDiscovery]", container, containerRunTimeValidatedFrom);

                    // Each helper line reads key=type,ip,name,port; lines with fewer than four
                    // fields are ignored, and a name equal to the address is not passed as a
                    // separate name.
                    ArrayList wmiServers = helper.componentDiscover(osType, hostName,
                            ipAddresses[ipIndex]);

                    if(wmiServers != null && wmiServers.size() > 0) {
                        for(int wmiIndex = 0; wmiIndex < wmiServers.size(); wmiIndex++) {
                            String data = (String)wmiServers.get(wmiIndex);
                            if(data != null) {
                                String serData = data.substring(data.indexOf("=") + 1);

                                StringTokenizer strTokWMI = new StringTokenizer(serData, ",");

                                int countWMI = strTokWMI.countTokens();
                                if(countWMI >= 4) {
                                    String server = strTokWMI.nextToken();
                                    String ip = strTokWMI.nextToken();
                                    String serverName = strTokWMI.nextToken();
                                    String port = strTokWMI.nextToken();

                                    // An OS type for this same address needs an Internal agent; OS
                                    // types for other addresses and every other type are always
                                    // passed on.
                                    if(al_OSServerTypes.contains(server)
                                            && ip.equalsIgnoreCase(ipAddresses[ipIndex])) {
                                        if(isInternal) {
                                            if(ip.equals(serverName)) preUpdateDiscoverIni(server,
                                                    ip, port);
                                            else preUpdateDiscoverIni(server, ip, port,
                                                    serverName);
                                        }
                                    } else {
                                        if(ip.equals(serverName)) preUpdateDiscoverIni(server, ip,
                                                port);
                                        else preUpdateDiscoverIni(server, ip, port, serverName);
                                    }
                                }
                            }
                        }
                    }
                }

                // The kvm probe registers two types on every address.
                if(kvmServerFound) {
                    preUpdateDiscoverIni("KVM_server", ipAddresses[ipIndex],
                            "NULL");
                    preUpdateDiscoverIni("KVM_vdi_server", ipAddresses[ipIndex],
                            "NULL");
                }

                if(dockerServerFound || crioServerFound || podmanServerFound) {

                    if(ipIndex == 0) {
                        networkId = getValidGatewayIp();
                    }

                    if(networkId != null && networkId.length() > 0) {
                        networkId = networkId.trim();

                        if(networkId.length() >= 7) {
                            String bridgeShort = networkId.substring(0, 6);
                            String bridgeAlter = networkId.substring(0, 4);
                            if(!ipAddresses[ipIndex].startsWith(bridgeShort)
                                    && !ipAddresses[ipIndex].startsWith(bridgeAlter)) continue;
                        }

                    }

                    // This address is always skipped on a container host.
                    if(ipAddresses[ipIndex].trim().equalsIgnoreCase("192.168.122.1")) continue;

                    if(dockerServerFound) {
                        preUpdateDiscoverIni("Docker_server", ipAddresses[ipIndex], "2375");
                        AgentLogger.eventLogger.info("{} {}:{}:2375 component has been discovered..","[AgentDiscovery]","Docker_server", ipAddresses[ipIndex]);
                        continue;
                    }
                    else if(crioServerFound) {
                        preUpdateDiscoverIni("CORE_OS",ipAddresses[ipIndex], "2379");
                        AgentLogger.eventLogger.info("{} CORE_OS:{}:2379 component has been discovered..","[AgentDiscovery]", ipAddresses[ipIndex]);
                        continue;
                    } else if(podmanServerFound) {
                        preUpdateDiscoverIni("PODMAN_SERVER",ipAddresses[ipIndex], "NULL");
                        AgentLogger.eventLogger.info("{} PODMAN_SERVER:{}:NULL component has been discovered..","[AgentDiscovery]", ipAddresses[ipIndex]);
                        continue;
                    }

                }

                // Per address, each ClassName plus port text runs once, except
                // ServiceBaseDiscovery which may run for every line.
                Hashtable portVsClass = new Hashtable();

                grpCompList = new ArrayList();

                boolean isDDCFound = false;

                boolean isXenAppFound = false;

                String grpStr = "";

                String siteStr = "";

                String domainName = "";

                // Each line needs '=', ',' and a space: 'Web_server=PortDiscovery, 80' gives
                // server Web_server, class PortDiscovery and port text 80, which is everything
                // after the first space. A line missing one of them throws out of the whole
                // address loop into the outer catch.
                for(int i = 1; i < serTypesAndClasses.length; i++) {
                    String serverName = serTypesAndClasses[i].substring(0, serTypesAndClasses[i]
                            .indexOf("="));

                    String className = serTypesAndClasses[i].substring(serTypesAndClasses[i]
                            .indexOf("=") + 1, serTypesAndClasses[i].indexOf(","));

                    String portNoAndTestReq = serTypesAndClasses[i].substring(serTypesAndClasses[i]
                            .indexOf(" "), serTypesAndClasses[i].length());
                    if(portNoAndTestReq != null) {
                        portNoAndTestReq = portNoAndTestReq.trim();
                    }
                    if(className != null) {
                        className = className.trim();
                    }

                    if(className.equalsIgnoreCase("PortDiscovery")) {

                        if(!portNoAndTestReq.equalsIgnoreCase("null")) {

                            String argument[] = new String[2];

                            argument[0] = className;

                            String arg = "-timeout " + timeOut + " -server " + serverName
                                    + " -hostIp " + ipAddresses[ipIndex] + " -hostName "
                                    + ipAddresses[ipIndex] + " -port " + portNoAndTestReq
                                    + " -fromAgentDiscovery true -isPortBased " + isPortBased + " -isNonPortBased "
                                    + isNonPortBased + " -isDependencyBased " + isDependencyBased;

                            argument[1] = arg;

                            String results[] = obj.startTest(argument[1]);

                            if(results != null && results.length >= 2) {
                                for(int loop = 1; loop < results.length; loop++) {

                                    if(results[loop] != null && !isSpecialCaseForAggregate) {

                                        String newServerType = results[loop].substring(0, results[loop]
                                                .indexOf(":"));

                                        String valueOfCompo = results[loop].substring(0, results[loop]
                                                .indexOf("="));
                                        valueOfCompo = valueOfCompo.substring(valueOfCompo.lastIndexOf(":") + 1,
                                                valueOfCompo.length());

                                        if(al_OSServerTypes.contains(newServerType)) {
                                            if(isInternal) preUpdateDiscoverIni(newServerType,
                                                    ipAddresses[ipIndex], valueOfCompo);
                                        } else {
                                            preUpdateDiscoverIni(newServerType, ipAddresses[ipIndex],
                                                    valueOfCompo);
                                        }

                                    }

                                }

                            }

                        }

                    } else if(className.equalsIgnoreCase("NoDiscovery")) {

                        // Any non-null second result registers the type with port 0.
                        String argument = "nothing";

                        String results[] = noObj.startTest(argument);

                        if(results != null && results.length >= 2) {
                            if(results[1] != null) {
                                preUpdateDiscoverIni(serverName, ipAddresses[ipIndex], "0");
                            }
                        }

                    } else if(!portNoAndTestReq.equalsIgnoreCase("null")
                            || serverName.equals("Network_node")) {

                        // Other classes run only with a port, or for Network_node even without
                        // one.
                        boolean isMSSQLDiscovery = false;

                        if(className != null && className.equalsIgnoreCase("MSSQLDiscovery")) {
                            isMSSQLDiscovery = true;
                        }

                        // ServiceBaseDiscovery is exempt from the per-address class and port
                        // dedup.
                        if(!className.equalsIgnoreCase("ServiceBaseDiscovery")) {
                            String classAndPort = className + portNoAndTestReq;
                            if(portVsClass.containsKey(classAndPort)) continue;
                            portVsClass.put(classAndPort, new Integer(1));
                        }

                        // The class is loaded by name from the com.eg package and called through
                        // reflection.
                        String matchClass = "com.eg." + className;

                        String arguments = "-timeout " + timeOut + " -server " + serverName
                                + " -hostIp " + ipAddresses[ipIndex] + " -hostName "
                                + ipAddresses[ipIndex] + " -port " + portNoAndTestReq;

                        arguments += " -fromAgentDiscovery true -isPortBased " + isPortBased + " -isNonPortBased "
                                + isNonPortBased + " -isDependencyBased " + isDependencyBased;

                        String argument[] = {matchClass, arguments};

                        String results[] = loadDiscoverClass(argument);

                        if(results != null && results.length >= 2) {

                            // Static values left by the helper after a discovery call; when set,
                            // they define the group component, and the domain is the local
                            // canonical name after its first dot, e.g. host1.corp.local gives
                            // corp.local.
                            String ddcrptName = AgentDiscoveryHelper.ddcrptName;

                            String ddc_ComPort = AgentDiscoveryHelper.ddcCompPort;

                            if(ddcrptName != null && ddcrptName.length() > 0) {
                                grpStr = "Citrix_XcXenDesktop_server:" + ddcrptName + ":"
                                        + ddc_ComPort;
                                try {
                                    domainName = InetAddress.getLocalHost().getCanonicalHostName();
                                    if(domainName != null && domainName.indexOf(".") >= 0) {
                                        domainName = domainName.substring(domainName.indexOf(".") + 1);
                                    }
                                } catch(Exception e) {
                                }
                                isDDCFound = true;
                            }

                            for(int loop = 1; loop < results.length; loop++) {

                                if(results[loop] != null) {

                                    String ipAddress = ipAddresses[ipIndex];
                                    String serTypesAndData = results[loop];

                                    // Group lines go to grpList unparsed; every other line is
                                    // checked for site data and then recorded.
                                    if(serTypesAndData.indexOf("DGroup:") >= 0) {
                                        grpList.add(serTypesAndData);
                                    } else {

                                        if(AgentDiscoveryHelper.citrixDirectoryManaged) {
                                            if(serTypesAndData.indexOf("Citrix_XcXenApp_server") >= 0) {
                                                isXenAppFound = true;
                                            }
                                        }

                                        // Site lines read type,arg,host,port after '='; siteStr
                                        // becomes type:host:port, and for the second site type arg
                                        // is also stored as RemoteAgent.
                                        if(isDDCFound
                                                && (serTypesAndData.indexOf("Citrix_XcXenDesktop_Site") >= 0 || serTypesAndData
                                                        .indexOf("Citrix_Cloud_Site") >= 0)) {
                                            String arg = "";
                                            if(serTypesAndData.indexOf("=") > 0) {
                                                String siteData = serTypesAndData.substring(serTypesAndData
                                                        .indexOf("=") + 1);
                                                StringTokenizer strTok = new StringTokenizer(
                                                        siteData, ",");
                                                if(strTok.countTokens() >= 4) {
                                                    String siteType = strTok.nextToken();
                                                    arg = strTok.nextToken();
                                                    String siteHost = strTok.nextToken();
                                                    String sitePort = strTok.nextToken();
                                                    siteStr = siteType + ":" + siteHost + ":"
                                                            + sitePort;
                                                }
                                            }

                                            if(serTypesAndData.indexOf("Citrix_Cloud_Site") >= 0) {
                                                mappintDetailsTable.put("RemoteAgent", arg);
                                            }
                                        }

                                        if(!isSpecialCaseForAggregate) {

                                            if(serTypesAndData != null)
                                                serTypesAndData = serTypesAndData
                                                        .substring(serTypesAndData.indexOf("=") + 1);

                                            StringTokenizer strTok = new StringTokenizer(serTypesAndData,
                                                    ",");

                                            int strTokLen = strTok.countTokens();

                                            if(strTokLen >= 4) {
                                                String newServerType = strTok.nextToken();
                                                String ip = strTok.nextToken();
                                                String serverName1 = strTok.nextToken();
                                                String port = strTok.nextToken();

                                                if(!ip.equals(ipAddress)) {
                                                    ipAddress = ip;
                                                }
                                                if(ipAddress.equals("0.0.0.0")
                                                        || ipAddress.equals("0:0:0:0:0:0:0:1"))
                                                    continue;

                                                // For this server type a sixth field, when present,
                                                // is appended to the port as port:field6.
                                                if(newServerType.equals("Oracle_server")) {
                                                    String dbnamePort = null;
                                                    if(strTokLen >= 6) {
                                                        strTok.nextToken();
                                                        dbnamePort = strTok.nextToken();
                                                    }
                                                    if(dbnamePort != null)
                                                        port = port + ":" + dbnamePort;
                                                }

                                                // For MSSQLDiscovery a Windows_server row goes
                                                // straight into discoverResult, bypassing the type
                                                // and priority filters, but only when Windows_server
                                                // is not a selected type; the class's cluster node
                                                // map is passed on as eg_appClusterMapping.
                                                if(isMSSQLDiscovery) {
                                                    if(newServerType
                                                            .equals("Windows_server")) {
                                                        if(!selectedServerTypeList
                                                                .contains("Windows_server")) {
                                                            updateDiscoverResult(newServerType, ip,
                                                                    port, serverName1);
                                                            updateIPHostable(ip);
                                                        }
                                                    }

                                                    Hashtable tempClusterNodeMap = MSSQLDiscovery.ht_ClusterNodeMap;

                                                    if(tempClusterNodeMap != null
                                                            && tempClusterNodeMap.size() > 0) {
                                                        mappintDetailsTable.put(
                                                                "eg_appClusterMapping",
                                                                tempClusterNodeMap);
                                                    }
                                                }

                                                // Same OS rule as above; other types are recorded
                                                // with a separate name only when it differs from the
                                                // ip.
                                                if(al_OSServerTypes.contains(newServerType)) {
                                                    if(isInternal) {
                                                        if(ip.equals(serverName1)) preUpdateDiscoverIni(
                                                                newServerType, ipAddress, port);
                                                        else preUpdateDiscoverIni(newServerType,
                                                                ipAddress, port, serverName1);
                                                    }
                                                } else if(ip.equals(serverName1)) {
                                                    preUpdateDiscoverIni(newServerType, ipAddress,
                                                            port);
                                                } else {
                                                    preUpdateDiscoverIni(newServerType, ipAddress,
                                                            port, serverName1);
                                                }

                                                // This type also yields a derived client entry whose
                                                // host is the mapped host name plus a fixed suffix,
                                                // unless that name is an address.
                                                if(newServerType
                                                        .equalsIgnoreCase("IGEL_Mgmt_Server")) {
                                                    String hostName2 = (String)ipHostTable
                                                            .get(ipAddress);
                                                    boolean isIpV4 = IPV6Helper
                                                            .validateIPV4(hostName2);
                                                    boolean isIpV6 = IPV6Helper
                                                            .validateIPV6(hostName2);
                                                    if(hostName2 != null && !isIpV4 && !isIpV6) {
                                                        hostName2 = hostName2 + "-igel";
                                                    }
                                                    ipHostTable.put(hostName2, hostName2);
                                                    preUpdateDiscoverIni("IGEL_Thin_Client",
                                                            hostName2, "NULL");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

                if(isDiscoveryDebugEnabled) {
                    System.out.println(" [AgentDiscovery]  isDDCFound  = " + isDDCFound
                            + "\tisXenAppFound = " + isXenAppFound);
                    System.out.println("[AgentDiscovery] ddcComponent is " + grpStr + " ddcDomainName is "
                            + domainName);
                    System.out.println("[AgentDiscovery] siteStr is " + siteStr);
                }

                // The group list is rebuilt for every address, so only the last address's group
                // data is uploaded.
                if(isDDCFound) {
                    grpCompList.add(grpStr);

                    grpCompList.add(domainName);

                    grpCompList.add(siteStr);

                }

                // A directory-managed result replaces the group list with DirectoryDiscovery, the
                // domain and the helper's host list.
                if(isXenAppFound) {

                    String domainNameString = "";

                    try {
                        domainNameString = InetAddress.getLocalHost().getCanonicalHostName();
                        if(domainNameString != null && domainNameString.indexOf(".") >= 0) {
                            domainNameString = domainNameString.substring(domainNameString
                                    .indexOf(".") + 1);
                        }
                    } catch(Exception e) {
                    }

                    ArrayList hostList = AgentDiscoveryHelper.al_DDCHosts;

                    if(hostList == null) {
                        hostList = new ArrayList();
                    }

                    grpCompList = new ArrayList();

                    grpCompList.add("DirectoryDiscovery");
                    grpCompList.add(domainNameString);
                    grpCompList.add(hostList);
                }

                if(isDiscoveryDebugEnabled) {
                    System.out.println(" [AgentDiscovery] grpCompList = " + grpCompList);
                }

                // In aggregate mode the group members need host names too, since no normal results
                // supplied them.
                if(isSpecialCaseForAggregate) {
                    if(grpList != null && grpList.size() > 0) {
                        updateIpHostTableForGroup(grpList);
                    }
                }

                // Listening ports of this address are probed only when ExcludeSpecificPorts
                // contained true.
                if(connectListenPort) {
                    runNetStatCommand(ipAddresses[ipIndex]);
                }

            }

            // Remote discovery from eg_agentlessdisc.ini with true, so it records results without
            // uploading on its own.
            callRemoteAgentDiscovery(true);

            // Cloud tenants configured in eg_agents.ini are discovered next; their entries still
            // pass through the filters of preUpdateDiscoverIni.
            checkAndDiscoverWVD();

            // Cluster credentials of the other cloud tests are handled the same way.
            getAWSDiscDetails();

            // Discover external agents when it is enabled for this agent's nick name

            String nickName = "";

            // Section of eg_externalDiscovery.ini to use: the first nick part, else the manager
            // address if it is local, else the host name or host address whose section has
            // DiscoveryEnabled.
            String nicknameIniFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";

            IniFile iniNickName = new IniFile(nicknameIniFile);

            String value = iniNickName.getValue("NICKNAME", "Nick");

            if(value != null && value.length() > 0) {
                int index = value.indexOf(":");
                if(index > -1) nickName = value.substring(0, index);
                else nickName = value;
            } else {

                if(Arrays.asList(EgMainAgent.ipAddresses).contains(EgMainAgent.mgrIp))
                    nickName = EgMainAgent.mgrIp;
                else if(extIni.getValue(hostName, "DiscoveryEnabled") != null) nickName = hostName;
                else if(extIni.getValue(extHostIP, "DiscoveryEnabled") != null) nickName = extHostIP;

            }

            extEnabledServerList = new ArrayList();
            // NetworkDevices and Applications are joined with a comma; a null value becomes the
            // text null, which holds no ~|~ and adds no type.
            extEnabledServerList = addServerType(extIni.getValue(nickName, "NetworkDevices")
                    + "," + extIni.getValue(nickName, "Applications"));
            String isDisEnabled = extIni.getValue(nickName, "DiscoveryEnabled");

            // Only yes, in any case, enables external discovery.
            if(isDisEnabled != null && isDisEnabled.trim().length() > 0
                    && isDisEnabled.trim().equalsIgnoreCase("yes")) {
                callExternalAgentDiscovery();
            }

            // Non-port-based mode adds virtual, process-based and profiler-based components; their
            // failures are caught so the upload still happens.
            if(isNonPortBased != null
                    && (isNonPortBased.equalsIgnoreCase("true") || isNonPortBased
                            .equalsIgnoreCase("yes"))
                    && !discoverOnlyOs) {
                ArrayList arrayList = helper.discoverVirtualComponents();
                updateINI(arrayList);
                try {
                    prepareProcessBasedDiscoveredBTMComponents();
                    prepareBTMBasedDiscoveredBTMComponents();
                    printConfigDetails();
                } catch(Throwable e) {
                    e.printStackTrace();
                }

                // Virtual components also set RemoteAgent to this agent's identity.
                if(arrayList != null && arrayList.size() > 0) {
                    String remoteAgent = getRemoteAgentIp();
                    if(remoteAgent != null && remoteAgent.length() > 0)
                        mappintDetailsTable.put("RemoteAgent", remoteAgent);
                }

            }

            // Triples saved from an earlier failed send are appended unless this pass already
            // found them.
            getSendFailedServers();

        } catch(Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.startDiscocver():" + e.toString());
            e.printStackTrace();
        } finally {
            try {

                // Low-priority rows held back during the pass are added now, one highest-weightage
                // set per host.
                if(discoverBasedOnPriority) addLowPriorityTypesToResult();

                // Size 2 means only the header lists: nothing was found, so the OS type is
                // registered for every address on an Internal agent.
                if(discoverOsNoApps && discoverResult != null && discoverResult.size() == 2) {

                    osType = getOperatingSytem();

                    for(int ipIndex = 0; ipIndex < ipAddresses.length; ipIndex++) {

                        if(osType != null && osType.length() > 0 && !anyCompAvailForThisAgent
                                && isInternal) {
                            if(osType.equalsIgnoreCase("Windows_server")
                                    && getServiceType("Dfs"))
                                osType = "MS_file_server";
                            preUpdateDiscoverIni(osType, ipAddresses[ipIndex],
                                    "NULL");
                        }
                    }

                }

                ArrayList finalTopoResults = new ArrayList();

                // Removed servers from eg_agentAutoDelete.ini also count as something to send.
                removedList = getRemovedList();

                // Nothing found, no groups and nothing removed means no upload at all.
                if(discoverResult.size() > 2 || grpList.size() > 0 || removedList.size() > 0) {

                    if(!mappintDetailsTable.containsKey("RemoteAgent")) {
                        String remoteAgent = getRemoteAgentIp();

                        if(remoteAgent != null && remoteAgent.length() > 0)
                            mappintDetailsTable.put("RemoteAgent", remoteAgent);
                    }

                    // Retry schedule: after the first two failures wait 5 minutes each, then 30
                    // minutes, until the waited time reaches updatePeriod. With updatePeriod 60
                    // the uploads happen at 0, 5, 10, 40 and 70 minutes, and the loop gives up
                    // after the fifth failure.
                    long scheduleInvokeTime = 0;

                    long responseRetryTime = 300000; // 5 mins

                    long contactManagerLongTime = 30 * 60 * 1000; // 30 mins

                    /*
                        * Retries the upload until the manager answers 200: the first two retries
                        * wait 5 mins, later ones wait 30 mins until the update period has elapsed.
                    */
                    while(responseCode != 200) {
                        responseCode = uploadAgentDiscoveryData();

                        if(responseCode == 200) {
                            // Topology data is sent only after the main upload succeeds, and the
                            // dependency items go into eg_topoTemp.ini only when that send returns
                            // true.
                            if(isTopoDiscoveryEnabled != null
                                    && (isTopoDiscoveryEnabled.equalsIgnoreCase("true") || isTopoDiscoveryEnabled
                                            .equalsIgnoreCase("yes"))) {
                                Hashtable itemMap = new Hashtable();
                                finalTopoResults = addDependencyDataToResult(removedList, itemMap);
                                if(finalTopoResults.size() > 0) {
                                    if(isDiscoveryDebugEnabled) {
                                        writeToDiscoveryDebugLog("[AgentDiscovery] finalTopoResults "
                                                + finalTopoResults);
                                    }
                                    boolean isUploaded = uploadTopoDiscoveryData(finalTopoResults);
                                    if(isUploaded) updateEgTopoTempIni(itemMap);
                                }
                            }

                            isRediscoverPeriodReached = false;
                            break;
                        }

                        // contactManagerCount counts failures in this pass; it decides which wait
                        // applies.
                        if(contactManagerCount < 2) {
                            suspendTesterForPeriod(responseRetryTime);
                            scheduleInvokeTime += responseRetryTime;
                        } else {

                            // updatePeriod is in minutes.
                            long serverSendTime = updatePeriod * 60 * 1000;
                            if(scheduleInvokeTime >= serverSendTime) {
                                isRediscoverPeriodReached = true;
                                break;
                            }

                            scheduleInvokeTime += contactManagerLongTime;

                            suspendTesterForPeriod(contactManagerLongTime);
                        }

                        contactManagerCount++;
                    }
                }

                // After a successful upload the removed servers list is cleared
                if(responseCode == 200) {

                    // The none call commits: it removes the two header lists and writes each
                    // triple into eg_agentdiscover.ini.
                    preUpdateDiscoverIni("none", "none", "0");

                    IniFile autoDeleteFile = new IniFile(EgInstallInfo.getInstallDir()
                            + "/agent/logs/eg_agentAutoDelete.ini", true);

                    // The manager now has the removed servers, so the auto-delete list is emptied.
                    autoDeleteFile.deleteSubject("Removed_Servers");
                    autoDeleteFile.saveFile();

                    autoDeleteFile = null;
                }

                // After a failed send the triples are kept under Send_Failed_Server for the next
                // pass; the header lists are still present here because no commit ran.
                if(!isSuccessfullSent) updateSendFailedServers(discoverResult);

                discoverAgentsIni.saveFile();

                // Reload the discovered details from the local INI file
                AgentDiscoveryHelper discoveryHelper = new AgentDiscoveryHelper();
                // Rereads the saved details into AgentDiscoveryHelper after the file was saved.
                discoveryHelper.getDetailsFromIni();

                // Per-pass state is reset so the next pass starts clean; the static ipHostTable is
                // left as is and emptied by run().
                contactManagerCount = 0;

                isSuccessfullSent = true;

                discoverResult.clear();

                ht_discoverResults.clear();
                if(grpList != null) grpList.clear();

                if(AgentDiscoveryHelper.ht_DDCSiteMap != null)
                    AgentDiscoveryHelper.ht_DDCSiteMap.clear();

                System.out.println(new Date() + "=========== Agent Discovery Completed ==============");

                if(isDiscoveryDebugEnabled) {
                    writeToDiscoveryDebugLog("======= Agent Discovery Completed ========");
                }

                System.out.println(" AgentDiscovery . ipHostTable :" + ipHostTable);
            } catch(Exception e) {
                System.out.println("Exception Occured in AgentDiscovery.startDiscocver() finally block:"
                        + e.toString());
                e.printStackTrace();
            }
        }
    }

	/**
	 * loadDiscoverClass
	 */
	public String[] loadDiscoverClass(String[] params) {
		// Default of one empty string, so on any failure callers see fewer than two results and
		// record nothing. The class needs a public no-argument constructor, and every reflection
		// or discovery exception is swallowed.
		String[] result = { "" };

		try {
			Class discoverClass = Class.forName(params[0]);

			Object obj = discoverClass.newInstance();

			Method method = findDiscoverMethod(discoverClass);

			result =
				(String[]) method.invoke(obj, new String[] { params[1] });
		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * findDiscoverMethod
	 */
	public Method findDiscoverMethod(Class clazz) {
		// Returns the first public method named startTest, whatever its parameters; getMethods has
		// no fixed order, so with several overloads the pick is not fixed. A null return makes the
		// invoke in loadDiscoverClass throw, which it swallows.
		try {
			Method[] methods = clazz.getMethods();

			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals("startTest"))
					return methods[i];
			}

			return null;
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.findDiscoverMethod():"+ e.toString());
			return null;
		}
	}

	/**
	 * updateDiscoverIni
	 */
	public void updateDiscoverIni(String serverType, String ip, String port) {
		try {
			if (serverType.startsWith("Send_Failed_Server")) {
				serverType = serverType.substring(18);

				discoverAgentsIni.setValue(
					"Send_Failed_Server",
					serverType + ":" + ip + ":" + port,
					serverType + "," + ip + "," + port);
			} else {
				discoverAgentsIni.setValue(
					serverType,
					serverType + ":" + ip + ":" + port,
					serverType + "," + ip + "," + port);
				System.out.println(new java.util.Date()+" [AgentDiscovery] the component "+serverType+"  "+ip+"  "+port+"  found." );
				if(isDiscoveryDebugEnabled){
					// writing discovered results to the discovery debug log if enabled
					writeToDiscoveryDebugLog( "[AgentDiscovery] the component "+serverType+"  "+ip+"  "+port+"  found." );
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.updateDiscoverIni():"+ e.toString());
			 e.printStackTrace();
		}
	}

	/**
	 * assignNickNameForIps
	 */
	public void assignNickNameForIps() {
		// Builds the parallel name and address lists for discoverResult. Nick names fill the first
		// positions; each later address gets itself when DiscBase is IP, otherwise its
		// reverse-lookup name, with names of the local host collapsed to the local host name. With
		// nick 'a:b' and three addresses the names are a, b and the third address's name. A null
		// nickNames or ipAddresses throws and is caught here, leaving discoverResult without
		// headers.
		try {

			ArrayList namesList = new ArrayList();
			ArrayList ips = new ArrayList();
			Hashtable ipNameTable = new Hashtable();

			StringTokenizer nickNamesStok =
				new StringTokenizer(nickNames, ":");

			int len = nickNamesStok.countTokens();
			for(int i = 0;i < len ;i++  ) {
				namesList.add(nickNamesStok.nextToken(":"));
			}

			/*
			 * Finding the agent's host name and its first usable IPv4 address.
			 */
			
			String localHostName = "";
			try{
				localHostName = InetAddress.getLocalHost().getHostName();
			}catch(Exception e){
				e.printStackTrace();
			}
			System.out.println(" [AgentDiscovery] assignNickNameForIps localHostName = "+localHostName);
			InetAddress addrs[] = null;
			try{
				addrs = InetAddress.getAllByName(localHostName); 
			}catch(Exception e){
				e.printStackTrace();
			}
			
			String preparedIp = "";
			// A prepared address is chosen only when the local host name resolves to more than one
			// address: the first that is not loopback, not 169.254.x and has no ':', so IPv6 is
			// skipped.
			if(addrs !=null && addrs.length > 1){
				for(int i=0;i<addrs.length;i++){
					InetAddress inetAddrs = addrs[i];
					if( inetAddrs != null && isLoopbackAddress(inetAddrs)){
						continue;
					}
					String addr = addrs[i].getHostAddress();
					if(addr != null){
						if(addr.startsWith("169.254.")){
							continue;
						}
						// checking for IPV6 format address - checking for colon character
						if(addr.indexOf(":") > 0){
							continue;
						}
						preparedIp = addr;
						agentPreparedIP = addr;
						break;
					}
				}
			}
			// Stored only when one was found in this or an earlier call.
			if(agentPreparedIP != null && agentPreparedIP.length() > 0){
				mappintDetailsTable.put("PreparedAgentIP", agentPreparedIP);
			}
			if(preparedIp != null && localHostName != null ){
				ipNameTable.put(preparedIp , localHostName);
			}
			for (int i = 0; i < ipAddresses.length; i++) {
				ips.add(ipAddresses[i]);
				if (namesList.size() != 0 && namesList.size() > i) {
					continue;
				}
				// Positions already covered by a nick name are skipped; the address list itself is
				// always filled.
				if (discBase.equalsIgnoreCase("IP")) {					
					namesList.add(ipAddresses[i]);
				} else {
					// resolving the host name for the address
					String tempHost = null;
					try {
						tempHost =	InetAddress.getByName(ipAddresses[i]).getHostName();
					} catch (Exception e) {
					}
					
					// names that refer to the local host are replaced by the local host name
					if(localHostName != null && tempHost != null){
						// A lookup result containing the local name followed by a dot, or equal to
						// the address because the lookup failed, becomes the local host name; e.g.
						// srv1.corp.local becomes srv1 on host srv1.
						if(tempHost.indexOf(localHostName+".") >= 0){
							tempHost = localHostName;
						}
						if(tempHost.equalsIgnoreCase(ipAddresses[i])){
							tempHost = localHostName;
						}
					}
					
					if ( tempHost != null && tempHost.length() > 0) {
						namesList.add(tempHost);
					} else {
						namesList.add(ipAddresses[i]);
					}
				}
			}
			// Headers are added only to an empty list, so repeated calls within one pass do not
			// shift the triples.
			if (discoverResult.size() == 0) {
				discoverResult.add(namesList);
				discoverResult.add(ips);
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.assignNickNameForIps:" + e.toString());
			e.printStackTrace();
		}
	}

	/*
	 * This function will return true for IP addresses which are same as LoopBack address .
	 */
	private boolean isLoopbackAddress(InetAddress addr){
		// Compares text only: 127.x, or the full-form IPv6 loopback that getHostAddress produces.
		boolean isLoopbackAddr = false;
		String addrString = addr.getHostAddress();
		if( addrString.startsWith("127.") ){
			isLoopbackAddr = true;
		}else if(addrString.startsWith("0:0:0:0:0:0:0:1")){
			isLoopbackAddr = true;
		}
		return isLoopbackAddr;
	}

	/**
	 * Sleeps the agent discovery thread for the specified time or until awaken by
	 * urgent events
	 */
	public void suspendTesterForPeriod(long suspensePeriod) {
		// Sleeps until expectedWakeup in chunks clamped between EgAgentCommon.minimumSleep and
		// maxSleep, recomputing the rest after each chunk, so interrupts and short chunks do not
		// shorten the wait. If startWork turns true between chunks the method returns at once;
		// otherwise startWork is set true at the end. A zero or negative period returns after only
		// the flag updates.
		long expectedWakeup =  System.currentTimeMillis() + suspensePeriod;

		// Sleep to maximum suspensePeriod. If sleep is interrupted,
		// continue to sleep until the expected wake up time.
		synchronized (syncFlag) {
			startWork = false;
		}
		while (suspensePeriod > 0) {
			/*
			 * Keep each sleep between the minimum and maximum sleep times
			 */
			if (suspensePeriod < EgAgentCommon.minimumSleep)
				suspensePeriod = EgAgentCommon.minimumSleep;
			else if (suspensePeriod > EgAgentCommon.maxSleep)
				suspensePeriod = EgAgentCommon.maxSleep;

			try {
				sleep(suspensePeriod);
			} catch (InterruptedException E) {
			}

			// The check happens only after a chunk, so an early wake-up still waits out the
			// current chunk.
			if (startWork)
				// woken up early by another thread
				return;
			else
				suspensePeriod =
					expectedWakeup - System.currentTimeMillis();
		}
		synchronized (syncFlag) {
			startWork = true;
		}
	}

	/**
	 * Uploads the agent discovery data to the Agent servlet on the manager
	 */
	private int uploadAgentDiscoveryData() {
		// Builds the servlet URL from the parent's current manager address and port. A malformed
		// URL leaves it null; getConnection then fails and returns null, so the result is 0 and
		// isSuccessfullSent false.
		URL discoveryAgentsServlet = null;

		try {
			thisMgrIp = parent.mgrIp;
			thisMgrPort = parent.port;
			discoveryAgentsServlet =
				new URL(
					EgInstallInfo.urlPrefix +
						"//" +
						thisMgrIp +
						":" +
						thisMgrPort +
						"/final/servlet/com.eg.AgentDiscoverServlet");

		} catch (MalformedURLException e) {
			e.printStackTrace();
			System.out.println("Exception Occured in AgentDiscovery.uploadAgentDiscoveryData() in creating URL:" + e);
		}
		responseCode =
			uploadAgentDiscoveryData(discoveryAgentsServlet);

		if (isSuccessfullSent) {
		}
		return responseCode;
	}

	/**
	 * Upload the agent discovery data to the specified URL
	 */
	private int uploadAgentDiscoveryData(URL urObj) {

		// Posts the results as one positional list: results, ipHostTable, mappintDetailsTable,
		// grpList, UID=uaid, removedList, removedipHostTable, grpCompList and the test config
		// parameters. Returns the HTTP code only when the sending thread finishes within
		// checkForTimeout's limit, otherwise 0; isSuccessfullSent is true whenever nothing threw,
		// whatever the code.
		HttpURLConnection conn = null;
		int httpResponseCode = 0;

		System.out.println(new java.util.Date()+" [AgentDiscovery] - uploading discovery information to the URL  :"+urObj);
		try {
			conn = getConnection(urObj);
			if(conn==null){
				isSuccessfullSent = false;
				return httpResponseCode;
			}
			
			if(isDiscoveryDebugEnabled){
				// adding debug information for the discovery results
				writeToDiscoveryDebugLog( "[AgentDiscovery] discoverResult "+discoverResult );
				writeToDiscoveryDebugLog( "[AgentDiscovery] ipHostTable "+ipHostTable);
				if(grpList != null && grpList.size() > 0){
					writeToDiscoveryDebugLog( "[AgentDiscovery] grpList "+ grpList );
				}
				if(removedList != null && removedList.size() > 0){
					writeToDiscoveryDebugLog( "[AgentDiscovery] removedList "+ removedList );
					writeToDiscoveryDebugLog( "[AgentDiscovery] removedipHostTable "+ removedipHostTable );
				}
				if(grpCompList != null && grpCompList.size() > 0){
					writeToDiscoveryDebugLog( "[AgentDiscovery] grpCompList "+ grpCompList );
				}
			}
			
			// The order of entries is fixed; each slot holds the same kind of data on every
			// upload.
			ArrayList arr = new ArrayList();
			arr.add(discoverResult);
			arr.add(ipHostTable);
			
			// Each helper map is merged into mappintDetailsTable under its key; for entries
			// present in both, putAll lets the helper's value win.
			Hashtable ht_EsxForVCMapp = AgentDiscoveryHelper.ht_EsxForVCMapp;
			if(ht_EsxForVCMapp != null && ht_EsxForVCMapp.size() > 0){
				if( !mappintDetailsTable.containsKey("vc")){
					mappintDetailsTable.put("vc", ht_EsxForVCMapp);
				}else{
					Hashtable ht_existing_EsxForVCMapp = (Hashtable) mappintDetailsTable.get("vc");
					ht_existing_EsxForVCMapp.putAll(ht_EsxForVCMapp);
					mappintDetailsTable.put("vc", ht_existing_EsxForVCMapp);
				}				
			}
			
			Hashtable ht_nutanixMapp = AgentDiscoveryHelper.ht_nutanixMapp;
			if(ht_nutanixMapp != null && ht_nutanixMapp.size() > 0){
				if( !mappintDetailsTable.containsKey("nutanix")){
					mappintDetailsTable.put("nutanix", ht_nutanixMapp);
				}else{
					Hashtable ht_existing_ClusterForNutanixMapp = (Hashtable) mappintDetailsTable.get("nutanix");
					ht_existing_ClusterForNutanixMapp.putAll(ht_nutanixMapp);
					mappintDetailsTable.put("nutanix", ht_existing_ClusterForNutanixMapp);
				}				
			}
			
			Hashtable ht_nutanixCenterMapp = AgentDiscoveryHelper.ht_nutanixCenterMapp;
			if(ht_nutanixCenterMapp != null && ht_nutanixCenterMapp.size() > 0){
				if( !mappintDetailsTable.containsKey("nutanixcentral")){
					mappintDetailsTable.put("nutanixcentral", ht_nutanixCenterMapp);
				}else{
					Hashtable ht_existing_nutanixCenterMapp = (Hashtable) mappintDetailsTable.get("nutanixcentral");
					ht_existing_nutanixCenterMapp.putAll(ht_nutanixCenterMapp);
					mappintDetailsTable.put("nutanixcentral", ht_existing_nutanixCenterMapp);
				}				
			}
			
			Hashtable ht_DDCSiteMap = AgentDiscoveryHelper.ht_DDCSiteMap;
			if(ht_DDCSiteMap != null && ht_DDCSiteMap.size() > 0){
				if( !mappintDetailsTable.containsKey("DDCMap")){
					mappintDetailsTable.put("DDCMap", ht_DDCSiteMap);
				}else{
					Hashtable ht_existing_DDCSiteMap = (Hashtable) mappintDetailsTable.get("DDCMap");
					ht_existing_DDCSiteMap.putAll(ht_DDCSiteMap);
					mappintDetailsTable.put("DDCMap", ht_existing_DDCSiteMap);
				}				
			}
			
			arr.add(mappintDetailsTable);
			
			// Null lists are replaced with empty ones so every slot of the upload is present.
			if(grpList == null){ 
				grpList = new ArrayList();
			}
			arr.add(grpList);
			arr.add("UID="+parent.uaid);
			if(removedList == null){ 
				removedList = new ArrayList();
			}
			if(removedipHostTable == null){ 
				removedipHostTable = new Hashtable();
			}
			arr.add(removedList);
			arr.add(removedipHostTable);
			
			if(grpCompList == null){
				grpCompList = new ArrayList();
			}
			arr.add(grpCompList);

			// Shared parameters gathered by all sources during the pass, keyed
			// type~#~host~#~name~#~port.
			Hashtable ht_testConfigParams = AgentDiscoveryHelper.ht_testConfigParams;
			if( ht_testConfigParams == null){
				ht_testConfigParams = new Hashtable();
			}
			arr.add(ht_testConfigParams);
			
			
			
			ConnectionThread thread 
			= new ConnectionThread(conn, true, null, false, (ArrayList)null, arr, true);

			// A thread that does not finish in time leaves the code at 0, which keeps the retry
			// loop going.
			if(checkForTimeout(thread)) {
				httpResponseCode = thread.code;
			}
			thread = null;
			arr = null;
			
			if(isDiscoveryDebugEnabled){
				writeToDiscoveryDebugLog("[AgentDiscovery] successfully sent discovered data to manager httpResponseCode is "+httpResponseCode);
			}
			isSuccessfullSent = true;
			
		} catch (Exception exp) {
			System.out.println("Manager could not be contacted...");
			isSuccessfullSent = false;
		}	
		return httpResponseCode;
	}

	/**
	 * Update failed servers
	 */
	public void updateSendFailedServers(ArrayList arr) {

		try {

			// Saves each triple from index 2 under Send_Failed_Server, so discoverResult must
			// still hold its two header lists; if the size is not 2 plus a multiple of three, the
			// last partial triple throws and is caught after the full ones are written.
			for (int i = 2;i < arr.size();i = i + 3) {
				updateDiscoverIni(
					"Send_Failed_Server"
						+ (String) arr.get(i),
					(String) arr.get(i + 1),
					(String) arr.get(i + 2));
			}
			arr = null;
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.updateSendFailedServers():"+e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * getSendFailedServers
	 */
	public void getSendFailedServers() {
		// Moves saved failed triples back into discoverResult. The subject is emptied and its
		// format line rewritten first, so entries only return to the file if they fail again. Each
		// line reads key=type,ip,port, and index 0, the format line, is skipped.
		String[] names = new String[0];
		String value = "";
		String serverType = "";
		String portNo = "";
		String hostIp = "";
		String temp = "";
		String agentDisLine = "";
		int add = 1;

		try {
			names =
				discoverAgentsIni.getLinesUnderSubject(
					"Send_Failed_Server");

			if (names.length != 0) {
				discoverAgentsIni.deleteSubject(
					"Send_Failed_Server");

				discoverAgentsIni.setValue(
					"Send_Failed_Server",
					"Format:name",
					"serverType,hostIp,portNo");

				for (int i = 1;i < names.length;i++) {

					StringTokenizer agentStok =
						new StringTokenizer(names[i], "=");
					serverType = agentStok.nextToken();
					temp = agentStok.nextToken();

					StringTokenizer hostPortStok =
						new StringTokenizer(temp, ",");
					serverType = hostPortStok.nextToken();
					hostIp = hostPortStok.nextToken();
					portNo = hostPortStok.nextToken();

					temp = serverType + hostIp + portNo;

					// A saved triple is dropped when type+ip+port, concatenated and compared
					// ignoring case, matches one already in this pass.
					for (int index = 2;index < discoverResult.size();index = index + 3) {
						if (temp.equalsIgnoreCase((String) discoverResult.get(index)
							+ (String) discoverResult.get(index + 1)
							+ (String) discoverResult.get(index + 2))) {
							add = 0;
							break;
						}
					}
					if (add == 1) {
						discoverResult.add(serverType);
						discoverResult.add(hostIp);
						discoverResult.add(portNo);
					}
					add = 1;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.getSendFailedServers():"+ e.toString());
			 e.printStackTrace();
		}
	}

	/*
	 * This function checks whether a server is already recorded in the discovery ini file.
	 * If it is, its entries are removed from the list so that they are not sent to the
	 * manager again.
	*/
	public void filterAlreadyDiscoverServer(ArrayList arr) {

		// Removes triples whose exact key and value already sit in eg_agentdiscover.ini. After a
		// removal j stays put because the next triple has shifted into its place; only a mismatch
		// advances j by three. Expects the header lists at 0 and 1.
		String keyName = "";
		String value = "";

		try {
			int j = 2;
			while (j < arr.size() ) {

				value = discoverAgentsIni.getValue(
						arr.get(j).toString(), arr.get(j) + ":" + arr.get(j + 1) + ":" + arr.get(j + 2));
				if (value != null && ! value.equalsIgnoreCase("")) {

					if (value.equalsIgnoreCase(arr.get(j) + ","	+ arr.get(j + 1) + "," + arr.get(j + 2))) {
						
						arr.remove(j);
						arr.remove(j);
						arr.remove(j);
					}else{
						j = j + 3;
					}
				}else{
					j = j + 3;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.fileterAlreadyDiscoverServer():"+ e.toString());
			 e.printStackTrace();
		}
	}

	private void updateDiscoverResult(String serverType, String hostIp, String port, String mappedNickName) {
		String nickName = "";
		if(mappedNickName != null && mappedNickName.length() > 0){
			nickName = hostIp+","+mappedNickName;
		}else{
			nickName = hostIp;
		}
		String key = serverType + nickName + port;
		
		if (!ht_discoverResults.containsKey(key.toLowerCase()) ){
				ht_discoverResults.put(key.toLowerCase(), new Boolean(true));
				discoverResult.add(serverType);
				discoverResult.add(nickName);
				discoverResult.add(port);
		}
	}
	
	private void addLowPriorityTypesToResult(){
		// each row in lowPriorityListTable holds server type, IP and port
		if(lowPriorityListTable != null && lowPriorityListTable.size() > 0){
			
			Hashtable lowPriorityTable = new Hashtable();
			Set keySet = lowPriorityListTable.keySet();
			// Sorted keys give a fixed processing order.
			TreeSet keys = new TreeSet( keySet );
			Iterator keySetItr = keys.iterator();
			while (keySetItr.hasNext()) {
				String key =  (String)keySetItr.next();
				ArrayList rowsList = (ArrayList)lowPriorityListTable.get(key);
				if(rowsList != null && rowsList.size() > 0){
					int keyInt = 0;
					try{
						keyInt = Integer.parseInt(key);
					}catch(NumberFormatException ex){
						keyInt = 0;
					}
					for(int i=0;i<rowsList.size();i++){
						ArrayList row = (ArrayList )rowsList.get(i);
						if( row != null && row.size() == 3){
							String nick = (String)row.get(0);
							String serType = (String)row.get(1);
							String portVal = (String)row.get(2);
							if(highPriorityIPServerTypeMap == null || ! highPriorityIPServerTypeMap.containsKey(serType) ){
								Hashtable tempHt = null;
								if( lowPriorityTable.containsKey(serType)){
									tempHt = (Hashtable) lowPriorityTable.get(serType);
								}	
								if(tempHt == null){
									tempHt = new Hashtable();
								}
								ArrayList hostDetailsList = null;
								
								Integer keyInteger = new Integer(keyInt);
								if( tempHt.containsKey(keyInteger) ){
									hostDetailsList = (ArrayList) tempHt.get(keyInteger);
								}
								if(hostDetailsList ==null){
									hostDetailsList = new ArrayList();
								}
								hostDetailsList.add(row);
								tempHt.put(keyInteger, hostDetailsList);
								lowPriorityTable.put(serType, tempHt);
							}
						}
					}
				}
			}
			
			if(lowPriorityTable != null && lowPriorityTable.size() > 0){
				// for each entry only the rows with the highest version
				// are added to discoverResult.
				Iterator serTypeItr = lowPriorityTable.keySet().iterator();
				while (serTypeItr.hasNext()) {
					String serType = (String) serTypeItr.next();
					Hashtable tempHt = (Hashtable) lowPriorityTable.get((Object)serType);
					if(tempHt != null && tempHt.size() > 0){
						
						Iterator versionItr =  tempHt.keySet().iterator();
						// Weightages sort ascending, so the last one is the highest.
						List versionList = new ArrayList(tempHt.keySet());
						Collections.sort(versionList);
						ArrayList highestVersionHostList = (ArrayList)tempHt.get((Integer)versionList.get( versionList.size() - 1));
						
						if(highestVersionHostList != null && highestVersionHostList.size() > 0){
							for(int i=0;i<highestVersionHostList.size();i++){
								ArrayList row = (ArrayList)highestVersionHostList.get(i);
								if(row != null && row.size() == 3){
									String serType_forres = (String)row.get(0);
									String nick = (String)row.get(1);
									String portVal_forres = (String)row.get(2);
									updateDiscoverResult(serType_forres,nick,portVal_forres,null);
								}
							}
						}
					}
				}
			}
		}
	}
  
    
	/**
	 * Seeds the priority tables from earlier finds saved in eg_agentdiscover.ini, for selected
	 * types only. Variables must split on ':' into exactly three parts, type:ip:port, so keys
	 * holding IPv6 addresses are skipped. High-priority finds mark their address; low-priority
	 * finds are queued with their configured weightage, which is also added to the address's
	 * sorted set.
	 */
	private void considerAlreadyDiscovered() {
		String[] stA = discoverAgentsIni.getSubjects();
		if(stA != null && stA.length > 0){
		    for (int subI = 0; subI < stA.length; subI++) {
                String subject = stA[subI];
                if(selectedServerTypeList.contains(subject)) {
                  if(highPriorityServerTypes.containsKey(subject)) {
                	  String[] iStrArray = discoverAgentsIni.getVariables(subject);
                	  if(iStrArray != null && iStrArray.length > 0){
                		  for(int iCount = 0; iCount < iStrArray.length; iCount++){
                			  String iStr = iStrArray[iCount];
                			  if(iStr != null){
                				  StringTokenizer stk = new StringTokenizer(iStr, ":");
                				  if(stk.countTokens() == 3){
                					  String serverType = stk.nextToken();
                					  String ip = stk.nextToken();
                					  updateHighPriorityTableData(serverType,ip);
                				  }
                			  }
                		  }
                	  }
                  }else if(lowPriorityServerTypes.containsKey(subject)){
                	  String[] iStrArray = discoverAgentsIni.getVariables(subject);
                	  if(iStrArray != null && iStrArray.length > 0){
                		  for(int iCount = 0; iCount < iStrArray.length; iCount++){
                			  String iStr = iStrArray[iCount];
                			  if(iStr != null){
                				  StringTokenizer stk = new StringTokenizer(iStr, ":");
                				  if(stk.countTokens() == 3){
                					  String serverType = stk.nextToken();
                					  String ip = stk.nextToken();
                					  String port = stk.nextToken();
                					  String serverName = null;
                					  String weightageStr = (String)lowPriorityServerTypes.get(serverType);
                                      int weightage = 0;
                                      if(weightageStr != null && weightageStr.length() > 0){
                                          try{
                                              weightage = Integer.parseInt(weightageStr);
                                          }catch(NumberFormatException nfe){
                                              weightage = 0;
                                          }
                                      }
                					  updateLowPriorityTableData(serverType,ip,port,serverName,weightage+"");
                					  
                					  if(lowPriorityIPWeightageMap.containsKey(ip)) {
                                          TreeSet weightageTree = (TreeSet)lowPriorityIPWeightageMap.get(ip);
                                          weightageTree.add(new Integer(weightage));
                                          lowPriorityIPWeightageMap.put(ip,weightageTree);
                                      } else {
                                          TreeSet weightageTree = new TreeSet();
                                          weightageTree.add(new Integer(weightage));
                                          lowPriorityIPWeightageMap.put(ip,weightageTree);
                                      }
                				  }
                			  }
                		  }
                	  }
                  }
                }
            }
		}
	}
	
	/**
	 * Lines read type=dep1,dep2; when type is selected, each dependent not yet selected is added.
	 * It is a single pass in line order, so with A=B then B=C selecting A selects B and C, but
	 * with the lines the other way round only B.
	 */
	private void addDependencyServerTypes(String[] dependencies){
        if(dependencies != null && dependencies.length > 0){
            for(int i = 0; i < dependencies.length; i++){
                String serverTypeDep = dependencies[i];
                if(serverTypeDep.indexOf("=") > 0){
                    String cachedServer = serverTypeDep.substring(0,serverTypeDep.indexOf("="));
                    if(selectedServerTypeList != null && selectedServerTypeList.contains(cachedServer)){
                        serverTypeDep = serverTypeDep.substring(serverTypeDep.indexOf("=") + 1);
                        StringTokenizer stk = new StringTokenizer(serverTypeDep,",");
                        while(stk.hasMoreTokens()){
                            String serverType = stk.nextToken();
                            if(serverType != null && !selectedServerTypeList.contains(serverType)){
                                selectedServerTypeList.add(serverType);
                            }
                        }
                    }
                }
            }
        }
    }
	
	/**
	 * Keeps one list of distinct types per address.
	 */
	private void updateHighPriorityTableData(String serverType, String ip){
        if(highPriorityIPServerTypeMap.containsKey(ip)) {
            ArrayList stList = (ArrayList)highPriorityIPServerTypeMap.get(ip);
            if(!stList.contains(serverType)) {
                stList.add(serverType);
                highPriorityIPServerTypeMap.put(ip,stList);
            }
        } else {
            ArrayList serverTypeList = new ArrayList();
            serverTypeList.add(serverType);
            highPriorityIPServerTypeMap.put(ip,serverTypeList);
        }
        
    }
	
	
	
	/**
	 * Queues [serverType, host, port] under its weightage text, with host 'ip,name' when a name is
	 * given; ArrayList equality makes an identical row a no-op.
	 */
	private void updateLowPriorityTableData(String serverType, String ip, String port, String serverName, String weightage){
        
        ArrayList mappingList = new ArrayList();
        mappingList.add(serverType);
        if(serverName != null) {
            mappingList.add(ip+","+serverName);
        } else {
            mappingList.add(ip);    
        }
        mappingList.add(port);
        ArrayList weightageIpList = null;
        if(lowPriorityListTable.containsKey(weightage)) {
            weightageIpList = (ArrayList)lowPriorityListTable.get(weightage);
        } else {
            weightageIpList = new ArrayList();
        }
        if(!weightageIpList.contains(mappingList)) {
            weightageIpList.add(mappingList);
            lowPriorityListTable.put(weightage,weightageIpList);
        }
    }

	/**
	 * Single gate for local results. With none as type or host it commits: the two header lists
	 * are removed and every triple is written through updateDiscoverIni. Otherwise it records a
	 * host name for the address and applies the filters: in MSP mode a result without a real host
	 * name is dropped, types outside selectedServerTypeList are dropped, and in priority mode a
	 * type must be high (added now) or low (queued); types in neither list are dropped.
	 */
	public void preUpdateDiscoverIni(String subject, String variable,
			String value, String hostName) {
		boolean isMsp = false;
		if (EgMainAgent.mgrModel.equalsIgnoreCase("msp")) {
			isMsp = true;
		}
		try {
			if (subject.equalsIgnoreCase("none")
					|| variable.equalsIgnoreCase("none")) {
				discoverResult.remove(0);
				discoverResult.remove(0);
				for (int k = 0; k < discoverResult.size(); k = k + 3) {
					updateDiscoverIni(discoverResult.get(k).toString(),
							discoverResult.get(k + 1).toString(),
							discoverResult.get(k + 2).toString());
				}

			} else {
				
				//populating the IpAddress to HostName 
				Hashtable hostImportTable = AgentDiscoveryHelper.getIpHostTable();
				
				// DNS is tried only when neither this table nor the helper's imported table knows
				// the address; a name known to the helper is copied instead.
				if( ipHostTable != null && !ipHostTable.containsKey( variable ) &&
						(hostImportTable  != null )&& !hostImportTable.containsKey( variable )) {
					try{
						InetAddress inetAddress = InetAddress.getByName( variable ); 
						String strHostName = inetAddress.getHostName();
						
						//in MSP mode only a resolved host name (not an IP) is kept
						if(isMsp == false)
						{
							ipHostTable.put( variable, strHostName );
						}else{
							// In MSP mode a lookup that only returns an address is not stored,
							// which makes the check below drop the result.
							if(!(IPV6Helper.validateIPV4(strHostName)) && !(IPV6Helper.validateIPV6(strHostName))){
								ipHostTable.put( variable, strHostName );
							}
						}
					}catch(Exception ex){
						System.out.println(" Cannot get the Host name of the IpAddress :"+variable );
						
						// Outside MSP mode a failed lookup maps the address to itself; in MSP mode
						// nothing is stored.
						if(isMsp == false)
						{
							System.out.println("[AgentDiscovery] preUpdateDiscoverIni  222 ipAddress = "+variable+"\tinetaddress hostname ="+variable );
							ipHostTable.put(variable, variable);
						}
						ex.printStackTrace();
					}
				}else{
					if(hostImportTable.containsKey(variable)){
						String hostNameIpHost = (String)hostImportTable.get( variable );
						ipHostTable.put(variable,hostNameIpHost);
					}
				}
				
				if(isMsp == true)
               	{
					String hostNameTable = (String)ipHostTable.get(variable);
					if(hostNameTable == null || IPV6Helper.validateIPV4(hostNameTable) ||IPV6Helper.validateIPV6(hostNameTable))
					{
						System.out.println("[AgentDiscovery] preUpdateDiscoverIni component hostname is "+hostNameTable+"so comp will not be added in discovery");
						return; 
					}
               	}
				
				// A null selected list drops every result.
				if (selectedServerTypeList != null
						&& selectedServerTypeList.contains(subject)) {
					if(discoverBasedOnPriority){
					    if(highPriorityServerTypes.containsKey(subject)) {
					        updateDiscoverResult(subject, variable, value,
	                                hostName);
					        this.updateHighPriorityTableData(subject,variable);
					    } else if(lowPriorityServerTypes.containsKey(subject)) {
					        String weightage = (String)lowPriorityServerTypes.get(subject);
					        if(weightage == null || weightage.length() <= 0){
					            weightage = "0";
					        }
					        this.updateLowPriorityTableData(subject,variable,value,hostName,weightage);
					    }
					}else{
					    updateDiscoverResult(subject, variable, value,
	                            hostName);
					}
				}
			}
		} catch (Exception e) {
			System.out
					.println("Exception Occured in AgentDiscovery.preUpdateDiscoverIni():"
							+ e.toString());
			e.printStackTrace();
		}
	
	}

    
	/**
	 * Gate for results from remote managers and cloud sources, with no type or priority filter.
	 * When hostName is an address, the reverse lookup of variable supplies the name; otherwise
	 * hostName itself is stored. Every accepted call also rebuilds the mapping tables from
	 * eg_almapping.ini through updateMappingDetailsTable.
	 */
	public void preUpdateDiscoverIni2(String subject,String variable, String value, String hostName) {
		boolean isMsp = false;
		if (EgMainAgent.mgrModel.equalsIgnoreCase("msp")) {
			isMsp = true;
		}
 
		try {
			
			//IP address not yet mapped: store its host name in ipHostTable
			if( ipHostTable != null && !ipHostTable.containsKey( variable )) {
				if (IPV6Helper.validateIPV4(hostName) || IPV6Helper.validateIPV6(hostName)) {
					try{
						InetAddress inetAddress = InetAddress.getByName( variable ); 
						String strHostName = inetAddress.getHostName();
						
						//in MSP mode only a resolved host name (not an IP) is kept
						if(isMsp == false)
						{
							ipHostTable.put( variable, strHostName );
						}else{
							if(!(IPV6Helper.validateIPV4(strHostName)) && !(IPV6Helper.validateIPV6(strHostName))){
								ipHostTable.put( variable, strHostName );
							}
						}
					}catch(Exception ex){
						System.out.println(" [AgentDiscovery] preUpdateDiscoverIni2 Cannot get the Host name of the IpAddress :"+variable );
						if (EgMainAgent.mgrModel.equalsIgnoreCase("msp")) {
							isMsp=true;
						}
						else{
							ipHostTable.put(variable,variable);
						}
						ex.printStackTrace();
					}
				}else{
					ipHostTable.put(variable,hostName);
				}
			}
			
			// The MSP rule is the same as in preUpdateDiscoverIni: no real host name, no result.
			if(isMsp == true)
        	{
				String hostNameTable = (String)ipHostTable.get(variable);
				if(hostNameTable == null || IPV6Helper.validateIPV4(hostNameTable) ||IPV6Helper.validateIPV6(hostNameTable))
				{
					System.out.println("[AgentDiscovery] preUpdateDiscoverIni2 component hostname is "+hostNameTable+"so comp will not be added in discovery");
					return;
				}
        	}
			
			// No separate name is passed, so the host slot holds only variable.
			updateDiscoverResult(subject, variable, value, null);
			updateMappingDetailsTable();
		} catch (Exception e) {
			System.out.println("Exception Occured in AgentDiscovery.preUpdateDiscoverIni():"+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Shortcut with no separate host name.
	 */
	public void preUpdateDiscoverIni(String subject, String variable,
			String value) {
		preUpdateDiscoverIni(subject, variable, value, null);
	}

	/**
	 * Refreshes the tests, services, APM and containerized apps files from the
	 * manager on the first run or when uploads are overdue, at most once every
	 * three minutes, then rewrites the agent tests ini.
	 * */

	public void downloadDiscoverInfo() {

		// Timeline: a first call at minute 0 fetches the four files; a call at minute 2 returns at
		// once; a call at minute 4 fetches again only if the last successful upload is more than
		// 15 minutes old, and otherwise just rebuilds eg_agentTests.ini from the local copies.
		long currTimeStamp = System.currentTimeMillis();
		if (currTimeStamp - l_lastDownLoadTime < 180000L) {
			return;
		}
		l_lastDownLoadTime = currTimeStamp;

		boolean isUploadOverdue = false;
		long lastSuccessfulUploadTime = EgMgrUpload.lastSuccessfulUploadTime;

		// Files are refetched whenever uploads have not succeeded for 15 minutes.
		if (currTimeStamp - lastSuccessfulUploadTime > 15 * 60 * 1000) {
			isUploadOverdue = true;
		}

		if (isFirstTime || isUploadOverdue) {

			if (parent != null) {
				parent.getHttpFileFromMgr(parent.configInfo
						.getTestsFile(parent.remote),
						parent.configInfo.getTestsFile(parent.local));
				parent.getHttpFileFromMgr(parent.configInfo
						.getServicesFile(parent.remote),
						parent.configInfo.getServicesFile(parent.local));
				parent.getHttpFileFromMgr(parent.configInfo
						.getApmFile(parent.remote), parent.configInfo
						.getApmFile(parent.local));
				parent.getHttpFileFromMgr(parent.configInfo
						.getContrzedAppsFile(parent.remote),
						parent.configInfo.getContrzedAppsFile(parent.local));
			}

			isFirstTime = false;
		}

		writeAgentTestsIni();

	}

	/**
	 * Download Discoverinfo from Manager
	 */
	public ArrayList downloadRemoteDiscoverInfo() {
		ArrayList finalDataFromMgr = new ArrayList();
		HttpURLConnection uc = null;
		URL url = null;

		HashMap eachRecordMap = new HashMap();
		String ipAddress = "";

		String strAgentNick = new IniFile(EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_nick.ini").getValue(
				"NICKNAME",
				"Nick");

		if (EgMainAgent.mgrModel.equalsIgnoreCase("enterprise")) {

			if (strAgentNick != null && strAgentNick.length() > 0) {
				StringTokenizer nickTokens = new StringTokenizer(strAgentNick,
						":");
				while (nickTokens.hasMoreTokens()) {
					String data = nickTokens.nextToken();
					ipAddress += data + ",";
				}
			}

			for (int i = 0; i < EgMainAgent.ipAddresses.length; i++) {
				String ip = EgMainAgent.ipAddresses[i];
				ipAddress += ip + ",";
			}
			String hostName = this.hostName;
			if(hostName.length() > 32){
				hostName = hostName.substring(0,32);
			}
			ipAddress += hostName;
			
		} else {

			// Other models send one name: the first nick part, else the manager address if it is
			// one of this host's addresses, else the host name cut to 32 characters.
			if (strAgentNick == null || strAgentNick.length() <= 0) {
				if (Arrays.asList(EgMainAgent.ipAddresses)
						.contains(EgMainAgent.mgrIp)) {
					ipAddress = EgMainAgent.mgrIp;
				} else {
					String hostName = this.hostName;
					if(hostName.length() > 32){
						hostName = hostName.substring(0,32);
					}
					ipAddress = hostName;
				}
			} else {
				int index = strAgentNick.indexOf(":");
				if (index > -1) {
					ipAddress = strAgentNick.substring(0, index);
				} else {
					ipAddress = strAgentNick;
				}
			}

		}
		eachRecordMap.put("remoteAgent", ipAddress);
		eachRecordMap.put("remoteDiscAlone", "yes");
		// A manager chosen by AgentClusterHelper is used when there is one; otherwise the
		// configured manager address and port.
		EgManagerInfo manager = AgentClusterHelper.getInstance()
				.getManagerToUpload();
		if (manager == null) {
			try {
				url = new URL((EgInstallInfo.urlPrefix + "//" + thisMgrIp + ":"
						+ thisMgrPort + "/final/servlet/com.eg.RemoteDiscoveryInfoDownload"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
				System.out
						.println("Exception Occured in AgentDiscovery.downloadDiscoverInfo() in creating URL:"
								+ e);
			}
		} else {
			String mgrIpPort = manager.getURL();
			try {
				url = new URL(mgrIpPort + "com.eg.RemoteDiscoveryInfoDownload");
			} catch (MalformedURLException e) {
				e.printStackTrace();
				System.out
						.println("Exception Occured in AgentDiscovery.downloadDiscoverInfo() in creating URL:"
								+ e);
			}
		}
		try {
			uc = getConnection(url);
			if (uc == null) {
				System.out.println(new Date()
						+ " [AgentDiscovery] downloadRemoteDiscoverInfo uc is null so return ");
				return finalDataFromMgr;
			}
			ArrayList data = new ArrayList();
			data.add(eachRecordMap);
			ConnectionThread ct = new ConnectionThread(uc, true, null, false,
					(ArrayList) null, data, true);
			// checkForTimeout returns true when the thread finished, so isTimedOut is true on
			// completion; the reply is taken only with HTTP 200.
			boolean isTimedOut = checkForTimeout(ct);
			if (isTimedOut) {
				if (ct.done && ct.code == HttpURLConnection.HTTP_OK) {
					finalDataFromMgr = (ArrayList) ct.data;
				} 
			}
			
			ArrayList tempdataFromMgr = null;
			HashMap mgrfileDataMap = null;
			Object objTemp = null;
			
			// A first element that is a list holding exactly one map is the reply: it is written
			// to the ini and replaced by the changed lines. A list of another size gives an empty
			// result; any other reply is returned as it came.
			if(finalDataFromMgr != null && finalDataFromMgr.size() > 0){
				objTemp = finalDataFromMgr.get(0);
			}
			if(objTemp instanceof ArrayList){
				tempdataFromMgr = (ArrayList) objTemp;
				if(tempdataFromMgr.size()==1){
					mgrfileDataMap = (HashMap)tempdataFromMgr.get(0);
					finalDataFromMgr = writeAlDiscIniAndGetNewChanges(mgrfileDataMap , ipAddress);
				}else
				{
					finalDataFromMgr = new ArrayList();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception Manager could not be contacted..."
					+ e.toString());
		}
		return finalDataFromMgr;
	}

	/**
	 * With an empty list the entries are read from eg_agentlessdisc.ini.
	 */
	public void callRemoteAgentDiscovery(boolean testAutomatically) {
		callRemoteAgentDiscovery(new ArrayList(), testAutomatically);
	}

    /**
     * @param newList entries of the form key=token; when empty, the agentless discovery ini is read instead
     * @param flag when false, the discovery data is uploaded afterwards
     */
    public void callRemoteAgentDiscovery(ArrayList newList,boolean flag) {
        // Keys and tokens are parallel lists: from newList each 'key=token' is split at its first
        // '=', and from the ini the variables and getAllValues of each subject are paired by
        // position. Tokens split on '~#~' keeping empty parts; a first part of no skips the entry,
        // and the later parts hold user, password, port and flags. Each key prefix selects one
        // source, whose servers are registered through preUpdateDiscoverIni2 with their settings
        // stored in ht_testConfigParams.
        remoteAgent4Mgr = getRemoteAgentIp();
		IniFile agentlessiniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentlessdisc.ini");
		/*
		* keyValues will contain the %TOKEN keys like vcenter#192.168.2.112.
		* each Token value will be maintained in keyTokenValues list.
		*/
		List keyValues 		  	= new ArrayList();
		List keyTokenValues 	= new ArrayList();
		if(newList != null && newList.size() > 0) {
		    // Adds the header lists to discoverResult if this call comes before startDiscover
		    // added them.
		    assignNickNameForIps();
	        for(int i=0;i<newList.size();i++){
	            String value = newList.get(i).toString();
	            int j = value.indexOf("=");
	            if(j >= 0) {
	                String key   = value.substring(0, j);
	                String token = value.substring(j+1);
	                keyValues.add(key);
	                keyTokenValues.add(token);
	            }
	        }
		} else {
			String s_subject[] = agentlessiniFile.getSubjects();
			if (s_subject != null && s_subject.length > 0) {
				for (int i = 0, Len = s_subject.length; i < Len; i++) {
					String[] keys = agentlessiniFile.getVariables(s_subject[i]);
					if (keys != null && keys.length > 0) {
						ArrayList idsList = new ArrayList(Arrays.asList(keys));
						if (idsList != null && idsList.size() > 0) {
							keyValues.addAll(idsList);
						}
					}
					Vector keyTokens = agentlessiniFile.getAllValues(s_subject[i]);
					if (keyTokens != null && keyTokens.size() > 0) {
						keyTokenValues.addAll(keyTokens);
					}
				}
			}
		}
		eGAgentVCDiscovery vcdis	 = null;
		pSeriesDiscovery psdis       = null;
		RHEVHypervisorDiscovery rhevdiscovery = null;
		NutanixDiscovery nutanixDiscover = null;
		OracleVMDiscovery orcldis	= null;
		NetScalerDiscovery nsdis	= null;
		
		Hashtable hash =  new Hashtable();
		if(keyValues != null){
			int numofKeys = keyValues.size();
			for(int i=0; i<numofKeys ; i++ ){
				String keyid = keyValues.get(i).toString();
				String tokenid = keyTokenValues.get(i).toString();
				ArrayList tokenList = egTokenizer(tokenid, "~#~");
				
				// Entries marked no are configured but switched off.
				if((tokenList.get(0).toString().equalsIgnoreCase("no"))){
					continue;
				}

				if ( keyid.startsWith("vcenter#") ){

					if ( vcdis == null ) {
	    				vcdis = new eGAgentVCDiscovery();
					}
					String vcIP   = keyid.substring(keyid.indexOf("#")+1);
                    String vcUser = tokenList.get(1).toString();
                    String vcpasswd=tokenList.get(2).toString();
                    String port = tokenList.get(3).toString();
                    String hscap= tokenList.get(4).toString();
                    String protocol = " http://";
                    if(hscap.equalsIgnoreCase("yes") || hscap.equalsIgnoreCase("true")){
                    	protocol = " https://";
                    }
	                ArrayList hsList = vcdis.getHSInfo(protocol+vcIP+":"+port+"/sdk/vimService ", vcUser, EgCrypt.decrypt(vcpasswd));
					System.out.println("AgentDiscovery vc Disc result: "+hsList);
	                if ( hsList != null ) {
	                    int size = hsList.size();
	                    PortDiscovery pd = new PortDiscovery();
						for ( int k = 0; k < size; k++ ) {

							String host = hsList.get(k).toString();
							String prodCtxType = host.substring(0, host.indexOf(":"));
							String tmpIp       = host.substring(host.indexOf(":")+1, host.indexOf("="));
							String discIp      = host.substring(host.indexOf("=")+1);
							
							if ( discIp.indexOf("~") > -1 ) {
								String ipCandidates = discIp;
								StringTokenizer st = new StringTokenizer(ipCandidates, "~");
								boolean flg = false;
								while( st.hasMoreTokens() ) {
									discIp = st.nextToken();
									flg    = pd.doesSocketExist(discIp, 902 );
									if ( flg ) {
										break;
									}
								}
								if (  ! flg ) {
									// no address answered on port 902: fall back to the first one
									discIp = ipCandidates.substring( 0, ipCandidates.indexOf("~") );
								}
							}
							// Two display types are renamed to the server-type names used
							// elsewhere.
							if(prodCtxType.equals("Esx Server")){
							    prodCtxType = "VmEsx_i_server";
							}
							else if(prodCtxType.equals("Vdi Server")){
								prodCtxType = "VmVdi_i_server";
							}
								
							preUpdateDiscoverIni2(prodCtxType, discIp, "NULL", tmpIp);
							// Config keys read type~#~host~#~name~#~port; the prerequisite keys in
							// hash read parent:ip:port#child:ip:port and map to the child type.
							String servicekey  = prodCtxType+"~#~"+discIp+"~#~"+tmpIp+"~#~NULL";
							//Added values for Service Identifier values
							Hashtable serviceIdentifier = new Hashtable();
							serviceIdentifier.put("virtual_center", vcIP);
							serviceIdentifier.put("Esx_user", vcUser);
							serviceIdentifier.put("Esx_password", vcpasswd);
							serviceIdentifier.put("webPort", port);
							serviceIdentifier.put("ssl", hscap);
							AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
							
							StringBuffer prereqKey = new StringBuffer();
							prereqKey.append("Virtual_center").append(":").append(vcIP).append(":").append("NULL").append("#");
							prereqKey.append(prodCtxType).append(":").append(discIp).append(":").append("NULL");
							hash.put(prereqKey.toString(),prodCtxType);
						}
						// The manager itself is registered after its hosts, with its own address
						// as host name.
						String prodCtxType = "Virtual_center";
						String discIp      = vcIP;
						System.out.println("[AgentDiscovery] discType ="+prodCtxType+"\tvcIP = "+vcIP);

						String tmpIp = discIp;
						preUpdateDiscoverIni2(prodCtxType, discIp, "NULL", tmpIp);
						String key  = prodCtxType+"~#~"+discIp+"~#~"+tmpIp+"~#~NULL";
						//Added values for Service Identifier values
						Hashtable serviceIdentifier = new Hashtable();
						serviceIdentifier.put("virtual_center", vcIP);
						serviceIdentifier.put("Vc_user", vcUser);
						serviceIdentifier.put("Vc_password", vcpasswd);							
						serviceIdentifier.put("webPort", port);
						serviceIdentifier.put("ssl", hscap);		
						AgentDiscoveryHelper.ht_testConfigParams.put(key,serviceIdentifier);
	                }
				}
				else if(keyid.startsWith("hmc#")){

					if ( psdis == null ) {
	    				psdis = new pSeriesDiscovery();
					}
					// The connection port is fixed at 22; servers come as prefix:name and the part
					// after the first ':' is registered. The manager is registered on 443 only
					// when at least one server was found.
					String hmcPort = "22";
					String hmc  		= 	keyid.substring(keyid.indexOf("#")+1);
					String mgr_user 	= 	tokenList.get(1).toString();;
					String mgr_pass 	= 	tokenList.get(2).toString();
					String mgr_port 	= tokenList.get(3).toString();
					String sslOrNot 	= tokenList.get(4).toString();
					ArrayList serversList = psdis.getpSeriesServers(hmc, Integer.parseInt(hmcPort), mgr_user, EgCrypt.decrypt(mgr_pass));
					System.out.println("AgentDiscovery hmc Disc result: "+serversList);
					if(serversList != null){
						int m = serversList.size();
						if(m > 0){
							for(int j =0;j<m;j++){
								String data = serversList.get(j).toString();
								data.substring(0,data.indexOf(":"));
								String pSeriesServer = data.substring(data.indexOf(":")+1);
								preUpdateDiscoverIni2("pSeries_server", pSeriesServer, "NULL", pSeriesServer);
								//Added values for Service Identifier values									
								String servicekey  = "pSeries_server"+"~#~"+pSeriesServer+"~#~"+pSeriesServer+"~#~NULL";
								Hashtable serviceIdentifier = new Hashtable();
								serviceIdentifier.put("management_server", hmc);
								serviceIdentifier.put("management_user", mgr_user);
								serviceIdentifier.put("management_password", mgr_pass);
								serviceIdentifier.put("ssl", mgr_port);
								AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
								
								StringBuffer prereqKey = new StringBuffer();
								prereqKey.append("hmc_server").append(":").append(hmc).append(":").append("443").append("#");
								prereqKey.append("pSeries_server").append(":").append(pSeriesServer).append(":").append("NULL");
								hash.put(prereqKey.toString(),"pSeries_server");
							}
							preUpdateDiscoverIni2("hmc_server", hmc, "443", hmc);
						}
					}
				}
				else if(keyid.startsWith("rhev#")){

					if(rhevdiscovery == null){
						rhevdiscovery = new RHEVHypervisorDiscovery();
					}
					// Hosts come keyed by address with [connection name, host name]; each is
					// registered under two types with the host name in the port slot of the
					// triple. A key that is not IPv4 is cut at its first dot for the config key,
					// so hv1.corp.local gives hv1. The manager is registered only after a
					// successful connection.
					String rhevManager = keyid.substring(keyid.indexOf("#")+1);
					String rhevManagerName = getHostName(rhevManager);
					String mgr_user = tokenList.get(1).toString();
					String mgr_pass = tokenList.get(2).toString();
					String port = tokenList.get(3).toString();
					int portNo = Integer.parseInt(port);
					String sslOrNot = tokenList.get(4).toString();
					boolean ssl = Boolean.parseBoolean(sslOrNot);
					String domain = tokenList.get(5).toString();
					Hashtable hypervisorTable = rhevdiscovery.getRHEVHypervisorInfo(rhevManager, mgr_user, EgCrypt.decrypt(mgr_pass), domain, portNo, ssl);
					System.out.println("AgentDiscovery rhev Disc result: "+hypervisorTable);
					if(rhevdiscovery.isConnected() && hypervisorTable != null){
						Enumeration linuxEnum = hypervisorTable.keys();
						while(linuxEnum.hasMoreElements()){
							String linuxHostIp = (String)(linuxEnum.nextElement()).toString();
							ArrayList linuxHostDetails = (ArrayList)hypervisorTable.get(linuxHostIp);
							if(linuxHostDetails != null && linuxHostDetails.size()>= 2){
								String connName = (String)linuxHostDetails.get(0);
								String hostName = (String)linuxHostDetails.get(1);
								preUpdateDiscoverIni2("Redhat_linux_hpv",connName, hostName, linuxHostIp);
								// the same host is also registered as a VDI service
								preUpdateDiscoverIni2("Redhat_linux_vdi",connName, hostName, linuxHostIp);
								// use the short host name when the key is not an IPv4 address
								int idx = linuxHostIp.indexOf(".");
								if ( ! IPV6Helper.validateIPV4(linuxHostIp) && idx != -1 ) {
									linuxHostIp = linuxHostIp.substring(0, idx);
								}
								//Added values for Service Identifier values
								String servicekey  = "Redhat_linux_hpv"+"~#~"+connName+"~#~"+linuxHostIp+"~#~"+hostName;
								String servicekey1 = "Redhat_linux_vdi"+"~#~"+connName+"~#~"+linuxHostIp+"~#~"+hostName;
								Hashtable serviceIdentifier = new Hashtable();
								serviceIdentifier.put("Rhel_mgr_host", rhevManager);
								serviceIdentifier.put("Rhel_mgr_user", mgr_user);
								serviceIdentifier.put("Rhel_mgr_password", mgr_pass);
								serviceIdentifier.put("Rhel_mgr_port", port);
								serviceIdentifier.put("Rhel_mgr_domain", domain);
								serviceIdentifier.put("ssl", sslOrNot);
								AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
								AgentDiscoveryHelper.ht_testConfigParams.put(servicekey1,serviceIdentifier);

								StringBuffer prereqKey = new StringBuffer();
								prereqKey.append("Redhat_linux_mgr").append(":").append(rhevManager).append(":").append(port).append("#");
								prereqKey.append("Redhat_linux_hpv").append(":").append(connName).append(":").append(hostName);
								hash.put(prereqKey.toString(),"Redhat_linux_hpv");
							}
						}
						preUpdateDiscoverIni2("Redhat_linux_mgr", rhevManager, port, rhevManagerName);
						int idx = rhevManagerName.indexOf(".");
						if ( ! IPV6Helper.validateIPV4(rhevManagerName) && idx != -1 ) {
							rhevManagerName = rhevManagerName.substring(0, idx);
						}

						//Added values for Service Identifier values
						String servicekey  = "Redhat_linux_mgr"+"~#~"+rhevManager+"~#~"+rhevManagerName+"~#~"+port;
						Hashtable serviceIdentifier = new Hashtable();
						serviceIdentifier.put("Rhel_manager_user", mgr_user);
						serviceIdentifier.put("Rhel_manager_password", mgr_pass);
						serviceIdentifier.put("Rhel_manager_domain", domain);	
						serviceIdentifier.put("ssl", sslOrNot);	
						AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
					}
				}
				else if ( keyid.startsWith("nutanix#")) {
					if(nutanixDiscover == null){
						nutanixDiscover = new NutanixDiscovery();
					}
					// An optional sixth token set to true or yes routes discovery through the
					// central manager instead of a single cluster.
					String nutanixManager = keyid.substring(keyid.indexOf("#")+1);
					String user = tokenList.get(1).toString();
					String pswd = tokenList.get(2).toString();
					String port = tokenList.get(3).toString();
					String ssl  = tokenList.get(4).toString();
					String decryptPswd = EgCrypt.decrypt(pswd);
					boolean isThroughPrismCenter = false;
					ArrayList clusterPrism = new ArrayList();
					ArrayList centralEntries = new ArrayList();
					String str;
					if(tokenList.size() >= 6){
						str = tokenList.get(5).toString();
						if(str != null && (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("yes"))){
							isThroughPrismCenter = true;
						}else{
							isThroughPrismCenter = false;
						}
					}
					Hashtable ctrl = null;
					if(isThroughPrismCenter){
						ctrl = nutanixDiscover.getNutanixServersFromPrismCenter(nutanixManager, user, decryptPswd, port, ssl);
					}else{
						ctrl = nutanixDiscover.getNutanixServers(nutanixManager, user, decryptPswd, port, ssl,null);
					}
					System.out.println("AgentDiscovery Nutanix Disc result: "+ctrl);
					boolean isClusterDiscoveredSuccess = false;
					if ( nutanixDiscover.isConnected() && ctrl != null ) {

						Enumeration ctrlEnum = ctrl.keys();
						while(ctrlEnum.hasMoreElements()){
							String dupKey     = (String)ctrlEnum.nextElement();
							if ( dupKey == null || dupKey.length() == 0 ) {
								continue;
							}
							Hashtable clusters = (Hashtable)ctrl.get(dupKey);
							String clusterName = "";
							String pscName  = "";
							// Reply keys read cluster#egsep#central and are split around the
							// 7-character separator: 'c1#egsep#pc1' gives cluster c1 and central
							// pc1; a key without it is the cluster alone, and the cluster name
							// then stands in for the central name.
							int  indx    = dupKey.indexOf("#egsep#");
							int  len     = dupKey.length();
							//dupKey will be of format clustername#egsep#pscname
							if ( indx > 0 && indx + 7 < len ) {
								clusterName = dupKey.substring(0, indx );
								pscName     = dupKey.substring(indx+7, len );
							} else {
								clusterName = dupKey;
							}
							
							if ( clusterName != null && clusterName.length() > 0 && 
									pscName != null && pscName.length() > 0  ) {
								ipHostTable.put(clusterName,pscName);
							}
							if ( pscName == null || pscName.length() == 0 ) {
								pscName = clusterName;
							}

							if(clusters != null && clusters.size() > 0){
								Enumeration clEnum = clusters.keys();
								while(clEnum.hasMoreElements()){
									String category = clEnum.nextElement().toString();
									Hashtable clusterCategories = (Hashtable)clusters.get(category);
									if ( clusterCategories != null && clusterCategories.size() != 0 ) {
										Enumeration catEnum = clusterCategories.keys();
										while( catEnum.hasMoreElements() ) {
											String ip = catEnum.nextElement().toString();
											String vmName = clusterCategories.get(ip).toString();
											String innerPort = "NULL";
											// Only this category gets port 9440; the others use
											// NULL.
											if(category.equals("Nutanix_Cluster")){
												innerPort = "9440";
											}
											preUpdateDiscoverIni2(category, vmName, innerPort, ip);
											if(category.equalsIgnoreCase("Nutanix_Acropolis")){
												preUpdateDiscoverIni2("Nutanix_Acropolis_Vdi", vmName, innerPort, ip);
											}
												
											String servicekey  = category+"~#~"+vmName+"~#~"+ip+"~#~NULL";
											Hashtable serviceIdentifier = new Hashtable();
											serviceIdentifier.put("Prism_IP" , clusterName);
											serviceIdentifier.put("Prism_user", user); 
											serviceIdentifier.put("Prism_password", pswd);
											serviceIdentifier.put("webPort", port);
											serviceIdentifier.put("ssl", ssl);
											AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);

											if(category.equalsIgnoreCase("Nutanix_Acropolis")){
												String servicekey1  = "Nutanix_Acropolis_Vdi"+"~#~"+vmName+"~#~"+ip+"~#~NULL";
												AgentDiscoveryHelper.ht_testConfigParams.put(servicekey1,serviceIdentifier);
											}

											// Addresses longer than 32 characters are cut to 32
											// and a trailing dot removed.
											if ( ip != null && ip.length() > 32 ) {
												ip = ip.substring(0, 32 );
												if ( ip.endsWith(".")  ) {
													int idx = ip.lastIndexOf(".");
													ip = ip.substring( 0, idx );
												}
											}
											// mapping entries for the servers of this cluster
											String value     = "no";
											String checkForService = category;
											// Mapping lines read
											// type:ip:port=type,name,name,port,no; a second line
											// is added for the VDI type.
											String keyData = checkForService+":"+(ip)+":"+innerPort+"="+checkForService+","+vmName+","+(vmName)+","+innerPort+","+value;
											clusterPrism.add(keyData);
											String keyDataVdi = "Nutanix_Acropolis_Vdi"+":"+(ip)+":"+innerPort+"="+checkForService+","+vmName+","+(vmName)+","+innerPort+","+value;
											clusterPrism.add(keyDataVdi);
											isClusterDiscoveredSuccess = true;
											StringBuffer prereqKey = new StringBuffer();
											prereqKey.append("Nutanix_Cluster").append(":").append(clusterName).append(":").append("9440").append("#");
											prereqKey.append("Nutanix_Acropolis").append(":").append(vmName).append(":").append("NULL");
											hash.put(prereqKey.toString(),"Nutanix_Acropolis");
										}
									}
								}
								// The entries collected so far are published under a key built
								// from the cluster name inside mappintDetailsTable, merging with
								// entries already there.
								if ( clusterPrism != null && clusterPrism.size() > 0 ) {
									String mappingKey = "nutanix#" + clusterName;
									Hashtable tempHt = new Hashtable();
									tempHt.put(mappingKey, clusterPrism.toArray(new String[clusterPrism.size()]));
									if(! mappintDetailsTable.containsKey("nutanix")){
										mappintDetailsTable.put("nutanix", tempHt);
									}else{
										Hashtable preHt = (Hashtable)mappintDetailsTable.get("nutanix");
										preHt.putAll(tempHt);
										mappintDetailsTable.put("nutanix", preHt);
									}
								}
							}

							// Once a cluster produced any server, the cluster is registered on
							// 9440 and a central-manager entry is queued.
							if ( isClusterDiscoveredSuccess ) {
								String dupKeyForPsc = "nutanix#" + clusterName + "#" + pscName + "#"
										+ AgentDiscoveryHelper.getHostName() ;
								String pscValue     = "no~#~" + user + "~#~" + pswd + "~#~" + port + "~#~" + ssl + "~#~" + "false";
								centralEntries.add(dupKeyForPsc + "=" + pscValue);
								preUpdateDiscoverIni2("Nutanix_Cluster", clusterName, "9440", clusterName);
								String servicekey  = "Nutanix_Cluster"+"~#~"+clusterName+"~#~"+"~#~9440";
								Hashtable serviceIdentifier = new Hashtable();
								serviceIdentifier.put("Nutanix_prism_user", user); 
								serviceIdentifier.put("Nutanix_prism_password", pswd);
								serviceIdentifier.put("webPort", port);
								serviceIdentifier.put("ssl", ssl);
								AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);

								if ( isThroughPrismCenter ) {
									StringBuffer prereqKey = new StringBuffer();
									prereqKey.append("Nutanix_Prism_Center").append(":").append(nutanixManager).append(":").append("9440").append("#");
									prereqKey.append("Nutanix_Cluster").append(":").append(clusterName).append(":").append("NULL");
									hash.put(prereqKey.toString(),"Nutanix_Cluster");
								}
							}

						}
						// register the prism center and its nutanixcentral mapping entries
						if ( isThroughPrismCenter && isClusterDiscoveredSuccess ) {

							// The central manager is registered only when reached through it and
							// at least one cluster produced servers.
							preUpdateDiscoverIni2("Nutanix_Prism_Center", nutanixManager, "9440", nutanixManager);
							String servicekey  = "Nutanix_Prism_Center"+"~#~"+nutanixManager+"~#~"+nutanixManager+"~#~9440";
							Hashtable serviceIdentifier = new Hashtable();
							serviceIdentifier.put("Nutanix_prism_center_user", user);
							serviceIdentifier.put("Nutanix_prism_center_password", pswd);	
							serviceIdentifier.put("webPort", port);
							serviceIdentifier.put("ssl", ssl);
							AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);

							if ( centralEntries != null && centralEntries.size() > 0 ) {
								String mappingKeyNutanixCentral = "nutanixcentral#" + nutanixManager;
								Hashtable tempHt1 = new Hashtable();
								tempHt1.put(mappingKeyNutanixCentral, centralEntries.toArray(new String[centralEntries.size()]));
								if(! mappintDetailsTable.containsKey("nutanixcentral")){
									mappintDetailsTable.put("nutanixcentral", tempHt1);
								} else {
									Hashtable preHt2 = (Hashtable)mappintDetailsTable.get("nutanixcentral");
									preHt2.putAll(tempHt1);
									mappintDetailsTable.put("nutanixcentral", preHt2);
								}
							}
							
						}
					}
				}
				else if( keyid.startsWith("ctxxenpool#")) {
					// Pool servers come as type to (address to name); each is registered with its
					// name as host and the address as the separate name.
					String hostName = keyid.substring(keyid.indexOf("#")+1);
					String username = tokenList.get(1).toString();;
					String password = tokenList.get(2).toString();
					String port = tokenList.get(3).toString();
					int portNo = Integer.parseInt(port);
					String ssl = tokenList.get(4).toString();
					boolean useSSL = Boolean.parseBoolean(ssl);
					CitrixXenServerPoolDiscovery ctxpool = new CitrixXenServerPoolDiscovery(hostName,portNo, useSSL, username, EgCrypt.decrypt(password));
					Hashtable ctrl = ctxpool.getXenPoolServers();
					System.out.println("AgentDiscovery CtxXen Disc result: "+ctrl);
					if ( ctxpool.isConnected() && ctrl != null ) {
					    String typ = "";
						Enumeration ctrlEnum = ctrl.keys();
						while(ctrlEnum.hasMoreElements()){
							typ     = ctrlEnum.nextElement().toString();
							Hashtable ctlHT = (Hashtable)ctrl.get(typ);
							if(ctlHT != null && ctlHT.size() != 0){
								Enumeration ctlenum = ctlHT.keys();
								while( ctlenum.hasMoreElements() ) {
									String ip = ctlenum.nextElement().toString();
									String vmName = ctlHT.get(ip).toString();
									preUpdateDiscoverIni2(typ, vmName, "NULL", ip);
										
									String servicekey  = typ+"~#~"+vmName+"~#~"+ip+"~#~NULL";
									Hashtable serviceIdentifier = new Hashtable();
									serviceIdentifier.put("Xen_user", username); 
									serviceIdentifier.put("Xen_password", password);
									serviceIdentifier.put("webPort", port);
									serviceIdentifier.put("ssl", ssl);
									AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
								}
							}
						}
					}
				}
				else if(keyid.startsWith("oraclevm#")){
					// Servers come as address to host; the manager is registered on 7002 only when
					// the call returned a table.
					if(orcldis == null){
						orcldis = new OracleVMDiscovery();
					}
					String oracleVMMgr = keyid.substring(keyid.indexOf("#")+1);
					String user = tokenList.get(1).toString();
					String pswd = tokenList.get(2).toString();
					String port = tokenList.get(3).toString();
					String ssl  = tokenList.get(4).toString();
					Hashtable vms = orcldis.getConnection(oracleVMMgr, user, EgCrypt.decrypt(pswd), port, ssl);
					System.out.println("AgentDiscovery OraVm Disc result: "+vms);
					if(vms != null){
						Enumeration ctrlEnum = vms.keys();
						while(ctrlEnum.hasMoreElements()){
							String linuxIp = ctrlEnum.nextElement().toString();
							String linuxHost = (String)vms.get(linuxIp);
							preUpdateDiscoverIni2("Oracle_vm_server", linuxHost, "NULL", linuxIp);
							String servicekey = "Oracle_vm_server"+"~#~"+linuxHost+"~#~"+linuxIp+"~#~NULL";
							Hashtable serviceIdentifier = new Hashtable();
							serviceIdentifier.put("Oracle_vm_mgr_user", user); 
							serviceIdentifier.put("Oracle_vm_mgr_pass", pswd);
							serviceIdentifier.put("webPort", port);
							serviceIdentifier.put("ssl", ssl);
							AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
						}
						preUpdateDiscoverIni2("Oracle_vm_mgr", oracleVMMgr, "7002", oracleVMMgr);
					}
				}
				else if(keyid.startsWith("netscaler#")){
					// Virtual servers come as type to (name to [port, protocol]); the triple
					// carries the port in its host slot and the protocol in its port slot,
					// matching the config key.
					if(nsdis == null){
						nsdis = new NetScalerDiscovery();
					}
					String netscaler = keyid.substring(keyid.indexOf("#")+1);
					String user = tokenList.get(1).toString();
					String pswd = tokenList.get(2).toString();
					String ssl  = tokenList.get(3).toString();
					boolean useSSL = Boolean.parseBoolean(ssl);
					Hashtable nsttable = nsdis.getNetScalerInfo(netscaler, user, EgCrypt.decrypt(pswd), useSSL);
					System.out.println("AgentDiscovery NetScaler Disc result: "+nsttable);
					if(nsttable != null){
						Enumeration nstEnum = nsttable.keys();
						while(nstEnum.hasMoreElements()){
							String discoveredSC = nstEnum.nextElement().toString();
							Hashtable netscalerServerTable = (Hashtable)nsttable.get(discoveredSC);
							Enumeration serverEnum = netscalerServerTable.keys();
							while(serverEnum.hasMoreElements()){
								String vserver = serverEnum.nextElement().toString();
								ArrayList data = (ArrayList)netscalerServerTable.get(vserver);
								String port = (String)data.get(0);
								String protocol = (String)data.get(1);
								preUpdateDiscoverIni2(discoveredSC, port, protocol, vserver);
								
								String servicekey = discoveredSC+"~#~"+port+"~#~"+vserver+"~#~"+protocol;
								Hashtable serviceIdentifier = new Hashtable();
								serviceIdentifier.put("NetScaler_username", user); 
								serviceIdentifier.put("NetScaler_password", pswd);
								serviceIdentifier.put("ssl", ssl);
								AgentDiscoveryHelper.ht_testConfigParams.put(servicekey,serviceIdentifier);
							}
						}
					}
				}

				// Called after every entry with the prerequisite pairs gathered so far, so earlier
				// pairs are passed again.
				AgentDiscoveryHelper.validateDependencyResults(hash);
			}
		}

		// Short rediscovery uploads right away; the code is reset so it does not affect the next
		// full pass.
		if(flag == false)
		{
			uploadAgentDiscoveryData();
			responseCode = 0;
		}
	}


	/**
	 * Replaces eg_agentTests.ini with the given map: String values go to AGENT_SETTINGS, String[]
	 * values are key=value lines written under the map key with comment lines skipped, and
	 * Hashtable values are written entry by entry. The file is saved in finally, so a failure part
	 * way leaves a partly rebuilt file.
	 */
	public void writeAgentTestsIni( Hashtable server_hash_all ) 
	{
		IniFile agentTestsIni =  new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini", true);
		try {
			String AgentSettings = "AGENT_SETTINGS" ;
			String ndt_subjects[] = agentTestsIni.getSubjects() ;
			if(ndt_subjects!=null && ndt_subjects.length > 0 )
			{
				for(int i = 0 ; i < ndt_subjects.length; i++ )
				{
					agentTestsIni.deleteSubject( ndt_subjects[i]) ;
				}
			}
			
			for(Iterator iterator= server_hash_all.keySet().iterator();iterator.hasNext();)
			{	
				String key = ( String ) iterator.next();
				Object objValue = server_hash_all.get( key) ; 
				
				if( objValue instanceof String)
				{
					agentTestsIni.setValue(AgentSettings, key, (String)objValue);
				}
				else if( objValue instanceof String[])
				{
					String values[] = (String[])objValue;
					for(int j = 0 ; j < values.length; j++)
					{
						String value = values[j];
						// skip commented lines
						if (value.startsWith("#") || value.startsWith(";"))
              						{
                					        continue ;
             					        }
                	                        	StringTokenizer st = new StringTokenizer(value, "=");
                                        	        if (st.countTokens() >= 2)
                                               		{
                                                        	agentTestsIni.setValue(key,st.nextToken(), st.nextToken());
                                               		}
					} //For loop for String Array( String[] )
				}
				else if ( objValue instanceof Hashtable) 
				{
					Hashtable ipToEntryValue = (Hashtable)objValue;
					
					for(Iterator iterator2 = ipToEntryValue.keySet().iterator();iterator2.hasNext();)
					{
						String ipaddr = (String) iterator2.next();
						String EntryValue = ( String )ipToEntryValue.get(ipaddr);
					
						agentTestsIni.setValue(key,ipaddr,EntryValue);
					}
			
				} //else if ( objValue instanceof Hashtable) ...objValue is a hash table....
				
			}
		} catch (Exception e) { 
			System.out.println(" Exception  Occured in writeAgentTestsIni - Hashtable Method....");
			e.printStackTrace();
		} finally {
			agentTestsIni.saveFile();
		}	
	}



	/**
	 * Rebuilds eg_agentTests.ini from eg_tests.ini and eg_services.ini; every subject is deleted
	 * first, so keys gone from the sources disappear. Lines are split on '=' with StringTokenizer,
	 * which keeps only the text between the first and second '=' as value and ignores empty parts,
	 * so 'a=b=c' gives a=b.
	 */
	public void writeAgentTestsIni( ) 
	{
		IniFile agentTestsIni =  new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini", true);
		IniFile testIni =  new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
		String AgentSettings = "AGENT_SETTINGS" ;
		IniFile serviceIni =  new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_services.ini", false);
		String MiscArgs	 = "MISC_ARGS" ;
		try {
			String ndt_subjects[] = agentTestsIni.getSubjects() ;
			if(ndt_subjects!=null && ndt_subjects.length > 0 )
			{
				for(int i = 0 ; i < ndt_subjects.length; i++ )
				{
					agentTestsIni.deleteSubject( ndt_subjects[i]) ;
				}
			}
			
			//-----------------------------------------------
			//AGENT_SETTINGS subject in eg_agentTests.ini: 
			//-----------------------------------------------
			String AgentDiscover 			= testIni.getValue(AgentSettings, "AgentDiscover");
			// Copied as read; a missing key is written as whatever getValue returned.
			String AgentDiscDelay 			= testIni.getValue(AgentSettings, "AgentDiscDelay");
			String AgentReDiscoverPeriod		= testIni.getValue(AgentSettings, "AgentReDiscoverPeriod");
			String DiscTimeout 			= testIni.getValue(AgentSettings, "DiscTimeout");
			String PortBasedDiscovery 		= testIni.getValue(AgentSettings, "PortBasedDiscovery");
			String NonPortBasedDiscovery 		= testIni.getValue(AgentSettings, "NonPortBasedDiscovery");
			String DependencyDiscovery 		= testIni.getValue(AgentSettings, "DependencyDiscovery");
			String ComponentsWindowsServiceMapping[]	= testIni.getLinesUnderSubject("COMPONENTS_WINDOWS_SERVICE_MAPPING");
			//From eg_services.ini
        		String DiscBase 			= serviceIni.getValue(MiscArgs, "DiscBase");
        		String AgentDiscoverSub[]		= serviceIni.getLinesUnderSubject("DISCOVERY_SPECIFICATION");
			//Writing above to eg_agentTests.ini	
			agentTestsIni.setValue(AgentSettings , "AgentDiscover",AgentDiscover);
			agentTestsIni.setValue(AgentSettings , "AgentDiscDelay",AgentDiscDelay);
			agentTestsIni.setValue(AgentSettings , "AgentReDiscoverPeriod",AgentReDiscoverPeriod);
			agentTestsIni.setValue(AgentSettings , "DiscTimeout",DiscTimeout);
			agentTestsIni.setValue(AgentSettings , "DiscBase",DiscBase);
			agentTestsIni.setValue(AgentSettings , "PortBasedDiscovery",PortBasedDiscovery);
			agentTestsIni.setValue(AgentSettings , "NonPortBasedDiscovery",NonPortBasedDiscovery);
			agentTestsIni.setValue(AgentSettings , "DependencyDiscovery",DependencyDiscovery);

			//-----------------------------------------------
			// AGENT_DISCOVERY subject in eg_agentTests.ini
			//-----------------------------------------------	
			if(AgentDiscoverSub!=null && AgentDiscoverSub.length > 0)
			{
				// Discovery lines from DISCOVERY_SPECIFICATION become the AGENT_DISCOVERY subject
				// that startDiscover reads.
				for(int i = 0 ; i < AgentDiscoverSub.length; i++)
				{
					String value = AgentDiscoverSub[i];
					// skip commented lines
					if (value.startsWith("#") || value.startsWith(";"))
              				{
               						continue ;
             				}
				 	StringTokenizer st = new StringTokenizer(value, "=");
                                        	if (st.countTokens() >= 2)
                                              	{
                                                	agentTestsIni.setValue("AGENT_DISCOVERY",st.nextToken(), st.nextToken());
							
                                               	}
				}
			}
			//For COMPONENTS_WINDOWS_SERVICE_MAPPING
			if(ComponentsWindowsServiceMapping!=null && ComponentsWindowsServiceMapping.length > 0)
			{
				for(int i = 0 ; i < ComponentsWindowsServiceMapping.length; i++)
				{
					String value = ComponentsWindowsServiceMapping[i];
					if (value.startsWith("#") || value.startsWith(";"))
              				{
                     				   continue ;
             				}
				 	StringTokenizer st = new StringTokenizer(value, "=");
                                        	if (st.countTokens() >= 2)
                                              	{
                                                	agentTestsIni.setValue("COMPONENTS_WINDOWS_SERVICE_MAPPING",st.nextToken(), st.nextToken());
                                               	}
				}
			}
              		//---------------------------------------------------------
			// For  DISCOVERY_CREDENTIAL subject in eg_agentTests.ini
			// All the credentials will be written here.
      		 	//---------------------------------------------------------
			String DISCOVERY_CREDENTIAL[] = testIni.getLinesUnderSubject("DISCOVERY_CREDENTIAL") ;
			// Credentials are copied line by line, with comment lines skipped.
			if(DISCOVERY_CREDENTIAL!=null && DISCOVERY_CREDENTIAL.length > 0)
			{
				 for(int i = 0; i < DISCOVERY_CREDENTIAL.length; i++)
                		 {
						String value = DISCOVERY_CREDENTIAL[i];
						if (value.startsWith("#") || value.startsWith(";"))
              			 		{
                     			   		continue ;
              					}
						StringTokenizer st = new StringTokenizer(value, "=");
							if (st.countTokens() >= 2)
                                              		{
								agentTestsIni.setValue("DISCOVERY_CREDENTIAL",st.nextToken(), st.nextToken());
							}
				}
			}
			//---------------------------------------------------------
			// For  EXCLUDE_PROCESS subject in eg_agentTests.ini
      		 	//---------------------------------------------------------
                        try{

				 	// Each optional subject has its own catch, so one broken subject does not stop
				 	// the rest.
				 	String EXCLUDE_PROCESS[] = testIni.getLinesUnderSubject("EXCLUDE_PROCESS") ;
					if(EXCLUDE_PROCESS !=null && EXCLUDE_PROCESS.length > 0)
					{
				 		for(int i = 0; i < EXCLUDE_PROCESS.length; i++)
                		 		{
							String value = EXCLUDE_PROCESS[i];
						 	if (value.startsWith("#") || value.startsWith(";"))
              				 		{
                					   continue ;
             				 		}
						 	StringTokenizer st = new StringTokenizer(value, "=");
						   		if (st.countTokens() >= 2)
                                              		 	{
								agentTestsIni.setValue("EXCLUDE_PROCESS",st.nextToken(), st.nextToken());
								}
						 }
					} 
			}catch(Exception e)
					{ System.out.println(" Subject \"[EXCLUDE_PROCESS]\"  is missing / invalid in eg_tests.ini ");}

				
			//-----------------------
			//" Exclude IPs" Section
			//-----------------------
  		      try{
				 	String EXCLUDE_IPS[] = testIni.getLinesUnderSubject("EXCLUDE_IPS") ;
					if(EXCLUDE_IPS !=null && EXCLUDE_IPS.length > 0)
					{
				 		for(int i = 0; i < EXCLUDE_IPS.length; i++)
                		 		{
							String value = EXCLUDE_IPS[i];
						 	if (value.startsWith("#") || value.startsWith(";"))
              				 		{
                					   continue ;
             				 		}
						 	StringTokenizer st = new StringTokenizer(value, "=");
						   		if (st.countTokens() >= 2)
                                              		 	{
								agentTestsIni.setValue("EXCLUDE_IPS",st.nextToken(), st.nextToken());
								}
						 }
					} 
			}catch(Exception e)
					{ System.out.println(" Subject \"[EXCLUDE_IPS]\"  is missing / invalid in eg_tests.ini ");
					}
				

			//-----------------------
			//Process Mapping" Section
			//-----------------------
  		      try{
				 	String PROCESS_MAPPING[] = testIni.getLinesUnderSubject("PROCESS_MAPPING") ;
					if(PROCESS_MAPPING !=null && PROCESS_MAPPING.length > 0)
					{
						for(int i = 0; i < PROCESS_MAPPING.length; i++)
                		 		{
								String value = PROCESS_MAPPING[i];
								if (value.startsWith("#") || value.startsWith(";"))
              				 		{
                							continue ;
             				 		}
								StringTokenizer st = new StringTokenizer(value, "=");
						   				if (st.countTokens() >= 2) { 
								agentTestsIni.setValue("PROCESS_MAPPING",st.nextToken(), st.nextToken());
											}
						}
					} 
			}catch(Exception e)
					{ System.out.println(" Subject \"[PROCESS_MAPPING]\"  is missing / invalid in eg_tests.ini ");
					}

			//--------------------------------------------------------
			//Adding Topological Discovery Variables to eg_agentTests.ini.
			// 	-if empty or unreadable in eg_tests.ini write default value
			//-------------------------------------------------------
			try {
           			String TopoDiscoveryEnabled;
				String TopoDiscoverySendFrequency;
				String TopoDiscoveryFrequency;
				String TopoReDiscoverPeriod; 


                		TopoDiscoveryEnabled 		= testIni.getValue(AgentSettings, "TopoDiscoveryEnabled") ;
				TopoDiscoverySendFrequency 		= testIni.getValue(AgentSettings, "TopoDiscoverySendFreqeuncy") ;
				TopoDiscoveryFrequency 			= testIni.getValue(AgentSettings, "TopoDiscoveryFrequency") ;
				TopoReDiscoverPeriod 			= testIni.getValue(AgentSettings, "TopoReDiscoverPeriod") ;

				// Defaults apply only when a value is present but empty; the catch writes all four
				// defaults.
				if(TopoDiscoveryEnabled != null && TopoDiscoveryEnabled.length() == 0){
					TopoDiscoveryEnabled			= "false" ;
				}
				if(TopoDiscoverySendFrequency != null && TopoDiscoverySendFrequency.length() == 0){
					TopoDiscoverySendFrequency	= "5/5" ;
				}
				if(TopoDiscoveryFrequency != null && TopoDiscoveryFrequency.length() == 0 ){
					TopoDiscoveryFrequency 	= "60" ;
				}
				if(TopoReDiscoverPeriod != null && TopoReDiscoverPeriod.length() == 0 ){
					TopoReDiscoverPeriod 	= "360" ;
				}
				agentTestsIni.setValue(AgentSettings , "TopoDiscoveryEnabled",TopoDiscoveryEnabled);
				agentTestsIni.setValue(AgentSettings , "TopoDiscoverySendFreqeuncy",TopoDiscoverySendFrequency);
				agentTestsIni.setValue(AgentSettings , "TopoDiscoveryFrequency",TopoDiscoveryFrequency);
				agentTestsIni.setValue(AgentSettings , "TopoReDiscoverPeriod",TopoReDiscoverPeriod);
				
			} catch(Exception e)  {
					agentTestsIni.setValue(AgentSettings , "TopoDiscoveryEnabled","false");
					agentTestsIni.setValue(AgentSettings , "TopoDiscoverySendFreqeuncy","5/5");
					agentTestsIni.setValue(AgentSettings , "TopoDiscoveryFrequency","60");
					agentTestsIni.setValue(AgentSettings , "TopoReDiscoverPeriod","360");
			}

	                // The - default is used only if the read throws.
	                String ExcludeSpecificPorts                     = "-" ;
                        try {
                                ExcludeSpecificPorts                    = testIni.getValue(AgentSettings, "ExcludeSpecificPorts") ;
                        }
                        catch (Exception e)     {
                        }

                        agentTestsIni.setValue(AgentSettings , "ExcludeSpecificPorts",ExcludeSpecificPorts);

			//-----------------------------------------------------------------------
			//"allowDuplicates" variable fetch from eg_services.ini
			//-----------------------------------------------------------------------
			String allowDuplicates 				= "false" ;
			try{
			allowDuplicates				= serviceIni.getValue("DISCOVERY_SETTINGS","allowDuplicates");
			}catch(Exception e){allowDuplicates = "false" ;}
			// allowDuplicates is stored as DiscoverBasedOnPriority, which run() reads inverted.
			agentTestsIni.setValue(AgentSettings , "DiscoverBasedOnPriority",allowDuplicates);

			//Start to write high_priority_components
			try{
				String[] subHighPriorityComponentsLines = serviceIni.getLinesUnderSubject("HIGH_PRIORITY_COMPONENTS");
				if (subHighPriorityComponentsLines != null && subHighPriorityComponentsLines.length > 0)
                        	{
                                	for(int i=0;i < subHighPriorityComponentsLines.length; i++)
                                	{
                                        	String subHighPriorityComponentsLine = subHighPriorityComponentsLines[i] ;
						// commented lines are taken too, without the comment mark
						if(subHighPriorityComponentsLine.startsWith("#") || subHighPriorityComponentsLine.startsWith(";"))
                                		{
                                			// In the two priority subjects a commented line is not
                                			// skipped: its first character is dropped and the
                                			// entry is written like any other.
                                			subHighPriorityComponentsLine = subHighPriorityComponentsLine.substring(1);
                                   		}
				        	StringTokenizer st = new StringTokenizer(subHighPriorityComponentsLine, "=");
                                       	 	if (st.countTokens() >= 2) {
                                               		agentTestsIni.setValue("HIGH_PRIORITY_COMPONENTS",st.nextToken(), st.nextToken());
                                              	 	}
					}
				}
			}catch(Exception e){System.out.println( " Subject \"[HIGH_PRIORITY_COMPONENTS]\"  is missing.");}

			//Start to write low_priority_components
			try{
				String[] subLowPriorityComponentsLines = serviceIni.getLinesUnderSubject("LOW_PRIORITY_COMPONENTS");
				if (subLowPriorityComponentsLines != null && subLowPriorityComponentsLines.length > 0)
                        	{
                                	for(int i=0;i < subLowPriorityComponentsLines.length; i++)
                                	{
                                        	String subLowPriorityComponentsLine = subLowPriorityComponentsLines[i] ;
						if(subLowPriorityComponentsLine.startsWith("#") || subLowPriorityComponentsLine.startsWith(";"))
                                		{
                                			subLowPriorityComponentsLine = subLowPriorityComponentsLine.substring(1);
                                   		}
				        	StringTokenizer st = new StringTokenizer(subLowPriorityComponentsLine, "=");
                                        	if (st.countTokens() >= 2) {
                                                	agentTestsIni.setValue("LOW_PRIORITY_COMPONENTS",st.nextToken(), st.nextToken());
                                               	}
                                	}
				}
			}catch(Exception e){System.out.println( " Subject \"[LOW_PRIORITY_COMPONENTS]\"  is missing.");}

			//Start to write dependent_components

			try{
				// Commented lines in these subjects are skipped.
				String[] subDependentComponentsLines = serviceIni.getLinesUnderSubject("DEPENDENT_COMPONENTS");
                        	if (subDependentComponentsLines != null && subDependentComponentsLines.length > 0)
                        	{
                                	for(int i=0;i < subDependentComponentsLines.length; i++)
                                	{
                                        	  String subDependentComponentsLine = subDependentComponentsLines[i] ;
						  if(subDependentComponentsLine.startsWith("#") || subDependentComponentsLine.startsWith(";"))
                                		  {
                                			 continue;
                                   		  }
				        	StringTokenizer st = new StringTokenizer(subDependentComponentsLine, "=");
                                        	if (st.countTokens() >= 2) {
                                                	agentTestsIni.setValue("DEPENDENT_COMPONENTS",st.nextToken(), st.nextToken());
                                                }
                                	}
				}
			}catch(Exception e){System.out.println( " Subject \"[DEPENDENT_COMPONENTS]\"  is missing.");}

			//Start to write low_priority;
			try{
				String[] subLowPriorityDepedencyMappingLines = serviceIni.getLinesUnderSubject("LOW_PRIORITY_DEPEDENTENCY_MAPPING");
				if (subLowPriorityDepedencyMappingLines != null && subLowPriorityDepedencyMappingLines.length > 0)
                        	{
                                	for(int i=0;i < subLowPriorityDepedencyMappingLines.length; i++)
                               		{
                                       	 	String subLowPriorityDepedencyMappingLine = subLowPriorityDepedencyMappingLines[i] ;
						if(subLowPriorityDepedencyMappingLine.startsWith("#") || subLowPriorityDepedencyMappingLine.startsWith(";"))
                                		{
                                			continue ;
                                   		}
				        	StringTokenizer st = new StringTokenizer(subLowPriorityDepedencyMappingLine, "=");
                                        		if (st.countTokens() >= 2) {
                                                		agentTestsIni.setValue("LOW_PRIORITY_DEPEDENTENCY_MAPPING",st.nextToken(), st.nextToken());
                                               	 	}
                                	}
				}
			}catch(Exception e){System.out.println( " Subject \"[LOW_PRIORITY_DEPEDENTENCY_MAPPING]\"  is missing.");}


			//Reading and writing includeDependencyComponents variable from eg_tests.ini to eg_agentTests.ini

                	String IncludeDependencyComponents 		= "no" ;
			try {
                	IncludeDependencyComponents 		= testIni.getValue(AgentSettings, "IncludeDependencyComponents") ;
			}catch(Exception e){IncludeDependencyComponents = "no" ;}
			agentTestsIni.setValue(AgentSettings , "IncludeDependencyComponents",IncludeDependencyComponents);

			//Reading and writing to LowPriorityDepedencyMapping

                	String LowPriorityDepedencyMapping 		= "no" ;
			try {
                	LowPriorityDepedencyMapping 		= testIni.getValue(AgentSettings, "IncludeDependencyComponents") ;
			}catch(Exception e){LowPriorityDepedencyMapping = "no" ;}
			agentTestsIni.setValue(AgentSettings , "LowPriorityDepedencyMapping",LowPriorityDepedencyMapping);

			//Read and write AgentDiscoveryShortSleepPeriod from eg_tests.ini
                        String AgentDiscoveryShortSleepPeriod                = "5" ;
                        try {
                        AgentDiscoveryShortSleepPeriod               = testIni.getValue(AgentSettings, "AgentDiscoveryShortSleepPeriod") ;
                        }catch(Exception e){AgentDiscoveryShortSleepPeriod = "5" ;}
                        agentTestsIni.setValue(AgentSettings , "AgentDiscoveryShortSleepPeriod",AgentDiscoveryShortSleepPeriod);

			//Read and write Agg_Automanage  from eg_tests.ini
                        String Agg_Automanage                = "No" ;
                        try {
                        	Agg_Automanage               = testIni.getValue(AgentSettings, "Agg_Automanage") ;
                        }catch(Exception e){Agg_Automanage = "No" ;}
                        agentTestsIni.setValue(AgentSettings , "Agg_Automanage",Agg_Automanage);
			//Start to write aggregate_server_types
			try{
				String[] subAggregate_server_types = serviceIni.getLinesUnderSubject("AGGREGATE_SERVER_TYPES");
				if (subAggregate_server_types != null && subAggregate_server_types.length > 0)
                        	{
                                	for(int i=0;i < subAggregate_server_types.length; i++)
                               		{
                                       	 	String subAggregate_server_typesLine = subAggregate_server_types[i] ;
						if(subAggregate_server_typesLine.startsWith("#") || subAggregate_server_typesLine.startsWith(";"))
                                		{
                                			continue ;
                                   		}
				        	StringTokenizer st = new StringTokenizer(subAggregate_server_typesLine, "=");
                                        		if (st.countTokens() >= 2) {
                                                		agentTestsIni.setValue("AGGREGATE_SERVER_TYPES",st.nextToken(), st.nextToken());
                                               	 	}
                                	}
				}
			}catch(Exception e){System.out.println( " Subject \"[AGGREGATE_SERVER_TYPES]\"  is missing.");}

			//Read and write Discover_only_os  from eg_tests.ini
                        String Discover_only_os                = "No" ;
                        try {
                        	Discover_only_os               = testIni.getValue(AgentSettings, "Discover_only_os") ;
                        }catch(Exception e){Discover_only_os = "No" ;}
                        agentTestsIni.setValue(AgentSettings , "Discover_only_os",Discover_only_os);

			//Read and write Discover_os_no_applications from eg_tests.ini
                        String Discover_os_no_applications                = "No" ;
                        try {
                        	Discover_os_no_applications               = testIni.getValue(AgentSettings, "Discover_os_no_applications") ;
                        }catch(Exception e){Discover_os_no_applications = "Yes" ;}
                        agentTestsIni.setValue(AgentSettings , "Discover_os_no_applications",Discover_os_no_applications);
			
			//Read and write AutoCreateGroups from eg_services.ini
                        String AutoCreateGroups                = "No" ;
			try{
                        AutoCreateGroups               	 = serviceIni.getValue("DISCOVERY_SETTINGS", "AutoCreateGroups") ;
                	}catch(Exception e){AutoCreateGroups = "No" ;}
                        agentTestsIni.setValue(AgentSettings , "AutoCreateGroups",AutoCreateGroups);

			//Read and write DiscoverIIS WebSites From eg_tests.ini
                        String DiscoverIISWebsites                = "false" ;
                        try {
                        	DiscoverIISWebsites               = testIni.getValue(AgentSettings, "DiscoverIISWebsites") ;
                        }catch(Exception e){DiscoverIISWebsites = "false" ;}
                        agentTestsIni.setValue(AgentSettings , "DiscoverIISWebsites",DiscoverIISWebsites);

			//Read and Write AgentDiscoveryDebug

                        String AgentDiscoveryDebug               = "No" ;
                        try {
                        	AgentDiscoveryDebug               = testIni.getValue(AgentSettings, "AgentDiscoveryDebug") ;
                        }catch(Exception e){AgentDiscoveryDebug = "No" ;}
                        agentTestsIni.setValue(AgentSettings , "AgentDiscoveryDebug",AgentDiscoveryDebug);
					
			//Read and Write AgentShortReDiscoverPeriod

                        String AgentShortReDiscoverPeriod               = "5" ;
                        try {
                        	AgentShortReDiscoverPeriod               = testIni.getValue(AgentSettings, "AgentShortReDiscoverPeriod") ;
                        }catch(Exception e){AgentShortReDiscoverPeriod = "5" ;}
                        agentTestsIni.setValue(AgentSettings , "AgentShortReDiscoverPeriod",AgentShortReDiscoverPeriod);

			//Read and Write RunDiscoveryInDesktop
                        String RunDiscoveryInDesktop               = "No" ;
                        try {
                        	RunDiscoveryInDesktop               = testIni.getValue(AgentSettings, "RunDiscoveryInDesktop") ;
                        }catch(Exception e){RunDiscoveryInDesktop = "No" ;}
                        agentTestsIni.setValue(AgentSettings , "RunDiscoveryInDesktop",RunDiscoveryInDesktop);

			//Read and Write DiscoverXenappsInDeliveryGroup
			
                        String DiscoverXenappsInDeliveryGroup               = "No" ;
                        try {
                        	DiscoverXenappsInDeliveryGroup               = testIni.getValue(AgentSettings, "DiscoverXenappsInDeliveryGroup") ;
                        }catch(Exception e){DiscoverXenappsInDeliveryGroup = "No" ;}
                        agentTestsIni.setValue(AgentSettings , "DiscoverXenappsInDeliveryGroup",DiscoverXenappsInDeliveryGroup);

			// Socket and offload settings are copied by readOffloadSocketSettings before the file
			// is saved in finally.
			agentTestsIni = readOffloadSocketSettings(agentTestsIni, testIni);
			//Read and Write few Discovery Settings

			try
			{
				// Thread and ping limits for the manager-side discovery; a failure here only skips
				// these three values.
				agentTestsIni.setValue("SERVICE_MISC_ARGS", "DiscoveryMgrMaxThreads", serviceIni.getValue(MiscArgs,"DiscoveryMgrMaxThreads"));
				agentTestsIni.setValue("SERVICE_MISC_ARGS", "DiscoveryMgrMaxAddrPing", serviceIni.getValue(MiscArgs,"DiscoveryMgrMaxAddrPing"));
				agentTestsIni.setValue("SERVICE_MISC_ARGS", "DiscoverNetworkDeviceThroughCode", serviceIni.getValue(MiscArgs,"DiscoverNetworkDeviceThroughCode"));
			} catch( Exception  e )
			{
				System.out.println("Exception Occured in AgentDiscovery.writeAgentTestsIni() for MISC_ARGS:" + e.toString());
			}

		
		} catch(Exception e)  {
			System.out.println("Exception Occured in AgentDiscovery.writeAgentTestsIni():" + e.toString());
			e.printStackTrace();
		}finally{
			agentTestsIni.saveFile();
		}
	}


	/**
	 * Rewrites one group of eg_agentlessdisc.ini from the map. groupName may list several groups
	 * separated by commas; the first one the map contains is used. A group without lines is
	 * deleted, and with an empty or null map every listed group is deleted.
	 */
	private void writeAlDiscIni(HashMap selectedAlDiscHash, String groupName) {
		// pick the first listed group that is present in the map
		if(selectedAlDiscHash != null && groupName.indexOf(",")>0){
			StringTokenizer selectedAlDiscHashGroups = new StringTokenizer(groupName,",");
		    while (selectedAlDiscHashGroups.hasMoreTokens()) {
		    	String  selectedAlDiscHashName = selectedAlDiscHashGroups.nextToken();
				if(selectedAlDiscHash.containsKey(selectedAlDiscHashName)){
					groupName=selectedAlDiscHashName;
					break;
				}
		    }
		}
		IniFile modifyAgentlessGrp = new IniFile(EgInstallInfo.getInstallDir() +  "/agent/config/eg_agentlessdisc.ini", true);
        String[] subGroupHearderLines = null;
        if ((selectedAlDiscHash != null) && (selectedAlDiscHash.size() > 0))
		{
			subGroupHearderLines = (String[])selectedAlDiscHash.get(groupName);
			if ((subGroupHearderLines != null) && (subGroupHearderLines.length > 0)) {
					modifyAgentlessGrp.deleteSubject(groupName);
					for (String lineName:subGroupHearderLines){
						modifyAgentlessGrp.setValue(groupName,lineName.substring(0, lineName.indexOf("=")),lineName.substring(lineName.indexOf("=")+1));
			        }
			}
			else modifyAgentlessGrp.deleteSubject(groupName);
		}
		else
	        if(groupName.indexOf(",")>0){
	        	StringTokenizer subJects = new StringTokenizer(groupName,",");
	          	while (subJects.hasMoreTokens()) {
	        	  modifyAgentlessGrp.deleteSubject(subJects.nextToken());
			  }
	        }
	        else
	        	modifyAgentlessGrp.deleteSubject(groupName);
		modifyAgentlessGrp.saveFile();
		
	}
	/**
	 * Replaces each group in the map with its new header=value lines and returns the lines that
	 * are new. With old {k1=v1} and new {k1=v1, k2=v2}, only k2=v2 is returned. A null or empty
	 * map deletes every subject and returns nothing.
	 */
	private ArrayList writeAlDiscIniAndGetNewChanges(HashMap selectedAlDiscHash, String groupName) {
		IniFile modifyAgentlessGrp = new IniFile(EgInstallInfo.getInstallDir() +  "/agent/config/eg_agentlessdisc.ini", true);
        String[] subGroupHearderLines = null;
        ArrayList newChanges =new ArrayList();
        if ((selectedAlDiscHash != null) && (selectedAlDiscHash.size() > 0))
		{
			Iterator iterator = selectedAlDiscHash.keySet().iterator();
			while (iterator.hasNext())
			{
				groupName = (String)iterator.next();
				String[] subHeaders = modifyAgentlessGrp.getVariables(groupName);
				ArrayList<String> oldHeaders = new ArrayList<String>();
				if(subHeaders!=null){
					oldHeaders = new ArrayList(Arrays.asList(subHeaders));
				}
				Vector<String> oldValues=modifyAgentlessGrp.getAllValues(groupName);
					subGroupHearderLines = (String[])selectedAlDiscHash.get(groupName);
					if ((subGroupHearderLines != null) && (subGroupHearderLines.length > 0)) {
							modifyAgentlessGrp.deleteSubject(groupName);
							for (String lineName:subGroupHearderLines){
								String newHeader = lineName.substring(0, lineName.indexOf("="));
								String newValue = lineName.substring(lineName.indexOf("=")+1);
								modifyAgentlessGrp.setValue(groupName,newHeader,newValue);
								// entries whose header or value was not there before count as new
								if(!oldHeaders.contains(newHeader)||!oldValues.contains(newValue)	)	{
									// A line counts as new when its header was not in the group or
									// its value matched none of the group's old values.
									newChanges.add(newHeader+"="+newValue);
								}
					        }
					}
					else modifyAgentlessGrp.deleteSubject(groupName);
			}
		}
		else{
	        	String[] allSubjects = modifyAgentlessGrp.getSubjects();
	        	if (allSubjects!=null && allSubjects.length>0){
	        		for(String string:allSubjects){
	        			 modifyAgentlessGrp.deleteSubject(string);
	        		}
	        	}
	        }
		modifyAgentlessGrp.saveFile();
		return newChanges;
		
	}


	
	


	/**
	 * Picks the netstat parser by OS name; Windows 2000 has its own parser, and names matching no
	 * branch scan nothing.
	 */
	public void runNetStatCommand(String ip) {
		String opSystem = System.getProperty("os.name").toLowerCase();
		if (opSystem.startsWith("windows")
				&& !(opSystem.equalsIgnoreCase("Windows 2000"))) {
			runWindowsNetstat(ip);
		} else if (opSystem.equalsIgnoreCase("windows 2000")) {
			runWindows2000Netstat(ip);
		} else if (opSystem.indexOf("sun") >= 0) {
			runSolarisNetstat(ip);
		} else if (opSystem.indexOf("linux") >= 0) {
			runLinuxNetstat(ip);
		} else if (opSystem.indexOf("aix") >= 0) {
			runAixNetstat(ip);
		} else if (opSystem.indexOf("hp-ux") >= 0) {
			runUnixNetstat(ip);
		}

	}

	public void runWindows2000Netstat(String ip) {
		
		EgUtilities com = EgUtilities.createInstance();
		ArrayList comOpLines = com.getExecOutputLines("netstat -anp tcp");
		ArrayList ar = (ArrayList) comOpLines.get(0);
		String portVal = null;
		for (int a = 0; a < ar.size(); a++) {
			String netStr = (String) ar.get(a);

			if (netStr.indexOf("LISTENING") > 0) {
				StringTokenizer st = new StringTokenizer(netStr);
				if (st.countTokens() == 4) {
					st.nextToken();
					String locAdt = st.nextToken();
					if (locAdt.lastIndexOf(":") > 0) {
						portVal = locAdt.substring(locAdt.lastIndexOf(":") + 1);
						if (excludePortList.contains(portVal)) {
							continue;
						} else {
							checkWebServerType(Integer.parseInt(portVal), ip);
							checkJmx(ip, Integer.parseInt(portVal));
						}
					}
				}
			}
		}

	}

	/**
	 * Lines with exactly seven fields; the port is the text after the last '.' of the first field,
	 * so '*.3628' gives 3628, and a port containing '*' is skipped.
	 */
	public void runSolarisNetstat(String ip) {
		// AIX ---->netstat -tna | grep "LISTEN"
		// Solaris --- >netstat -anP tcp | grep "LISTEN"

		String comm = "netstat -anP tcp | grep \"LISTEN\"";
		EgUtilities com = EgUtilities.createInstance();
		ArrayList resultLines;
		String portval = null;
		try {
			resultLines = com.getCommandOutputLines(comm);

			for (int i = 0; i < resultLines.size(); i++) {
				String result = (String) resultLines.get(i);

				StringTokenizer st = new StringTokenizer(result);
				if (st.countTokens() == 7) {
					// TCP *.3628 *.*
					// 0 0 49152 0 LISTEN
					String localAddress = st.nextToken();
					if (localAddress.lastIndexOf(".") > 0) {
						portval = localAddress.substring(localAddress
								.lastIndexOf(".") + 1);
						if (portval.indexOf("*") > -1) {
							continue;
						}
						if (!excludePortList.contains(portval)) {
							checkWebServerType(Integer.parseInt(portval), ip);
							checkJmx(ip, Integer.parseInt(portval));
						}
					}

				}

			}

		} catch (Exception ex) {
			System.out.println("Exception Occured in runSolarisNetstat()");
			ex.printStackTrace();
		}
	}

	/**
	 * Lines with exactly six fields; the fourth field is the local address and the text after its
	 * last '.' is the port, skipped when it holds '*'.
	 */
	public void runUnixNetstat(String ip) {

		// For the HP-UX Machine ---> netstat -an | grep LISTEN
		// *.5001 *.* 0 0 32768 0 LISTEN
		String comm = "netstat -an | grep \"LISTEN\"";
		EgUtilities com = EgUtilities.createInstance();
		ArrayList resultLines;
		try {
			resultLines = com.getCommandOutputLines(comm);
			String portVal = null;

			for (int i = 0; i < resultLines.size(); i++) {
				String result = (String) resultLines.get(i);
				StringTokenizer st = new StringTokenizer(result);

				if (st.countTokens() == 6) {
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String localAddress = st.nextToken();
					if (localAddress.indexOf(".") > 0) {
						portVal = localAddress.substring(localAddress
								.lastIndexOf(".") + 1);
						if (portVal.indexOf("*") > -1) {
							continue;
						}
						if (excludePortList.contains(portVal)) {
							continue;
						} else {

							checkWebServerType(Integer.parseInt(portVal), ip);
							checkJmx(ip, Integer.parseInt(portVal));
						}
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("Exception Occured in runUnixNetstat()");
			ex.printStackTrace();
		}
	}

	/**
	 * Lines with exactly six fields; the port is the text after the last ':' of the fourth field,
	 * skipped when it contains '*'.
	 */
	public void runAixNetstat(String ip) {

		// AIX ---->netstat -tna | grep "LISTEN"
		// Solaris --- >netstat -anP tcp | grep "LISTEN"

		String comm = "netstat -tna | grep \"LISTEN\"";
		EgUtilities com = EgUtilities.createInstance();
		ArrayList comOpLines;
		try {
			comOpLines = com.getExecOutputLines(comm);
			ArrayList ar = (ArrayList) comOpLines.get(0);
			String portVal = null;
			for (int a = 0; a < ar.size(); a++) {
				String netStr = (String) ar.get(a);

				StringTokenizer st = new StringTokenizer(netStr);
				if (st.countTokens() == 6) {

					st.nextToken();
					st.nextToken();
					st.nextToken();
					String localAddress = st.nextToken();

					if (localAddress.indexOf(":") > 0) {
						portVal = localAddress.substring(localAddress
								.lastIndexOf(":") + 1);
						if (portVal.indexOf("*") > -1) {
							continue;
						} else {
							if (excludePortList.contains(portVal)) {
								continue;

							} else {
								checkWebServerType(Integer.parseInt(portVal),
										ip);
								checkJmx(ip, Integer.parseInt(portVal));
							}
						}

					}
				}
			}
		} catch (Exception ex) {
			System.out.println("Exception Occured in runAixNetstat()");
			ex.printStackTrace();
		}

	}

	/**
	 * Parses /proc/net/tcp rows of at least 17 fields, skipping blanks and the header: the second
	 * field is address:port in hex and the fourth the state. '0100007F:0016' with state 0A is a
	 * listener on port 22.
	 */
	public void runAlterNetStatComm(ArrayList resultLines, String ip) {
		try {
			for (int i = 0; i < resultLines.size(); i++) {
				String result = (String) resultLines.get(i);
				if (result == null || result.trim().length() == 0) {
					continue;
				} else if (result.indexOf("local_address") >= 0
						|| result.indexOf("rem_address") >= 0) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(result);
				if (st.countTokens() >= 17) {
					// For Linux Machine
					 // /proc/net/tcp

					st.nextToken();
					String loc_Address = st.nextToken();
					String portInHex = loc_Address.substring(loc_Address
							.indexOf(":") + 1);
					int idx = loc_Address.indexOf(":");
					loc_Address.substring(0, idx);
					String portInDec = getPortInDec(portInHex);
					st.nextToken();
					String connection_Status = getStatus(st.nextToken());

					if (connection_Status.equalsIgnoreCase("LISTEN")) {
						if (portInDec.equalsIgnoreCase("0")) {
							continue;
						} else if (excludePortList.contains(portInDec)) {
							continue;

						} else {
							checkWebServerType(Integer.parseInt(portInDec), ip);
							checkJmx(ip, Integer.parseInt(portInDec));
						}
					}

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Maps the kernel's hex TCP state to a name; other codes give -, so only 0A leads to probes.
	 */
	private String getStatus(String connectionStatus) {
		String status = "-";
		try {
			if (connectionStatus == null || connectionStatus.trim().length() <= 0) {
				return status;
			} else {
				connectionStatus = connectionStatus.trim();
			}
			if (connectionStatus.equalsIgnoreCase("01")) {
				status = "ESTABLISHED";
			} else if (connectionStatus.equalsIgnoreCase("02")) {
				status = "SYN_SENT";
			} else if (connectionStatus.equalsIgnoreCase("03")) {
				status = "SYN_RECEIVED";
			} else if (connectionStatus.equalsIgnoreCase("04")) {
				status = "FIN_WAIT1";
			} else if (connectionStatus.equalsIgnoreCase("05")) {
				status = "FIN_WAIT2";
			} else if (connectionStatus.equalsIgnoreCase("06")) {
				status = "TIME_WAIT";
			} else if (connectionStatus.equalsIgnoreCase("08")) {
				status = "CLOSE_WAIT";
			} else if (connectionStatus.equalsIgnoreCase("0A")) {
				status = "LISTEN";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return status;
	}

	/**
	 * Hex to decimal text: 1F90 gives 8080; bad input gives 0, which the caller skips.
	 */
	private String getPortInDec(String portInHex) {
		String port = "0";
		try {
			port = String.valueOf(Integer.parseInt(portInHex, 16));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return port;
	}

	public void runLinuxNetstat(String ip) {
		String comm = "netstat -tnpl";
		EgUtilities com = EgUtilities.createInstance();
		String portval = null;

		try {
			if (!EgMainAgent.isNetStatExistsOnLinux) {
				comm = "cat /proc/net/tcp";
				ArrayList commandLineOutputLines = com
						.getExecOutputLines(comm);
				if (commandLineOutputLines != null
						&& commandLineOutputLines.size() >= 2) {
					ArrayList ar = (ArrayList) commandLineOutputLines
							.get(0);
					if (ar != null && ar.size() > 0) {
						runAlterNetStatComm(ar, ip);
						return;
					}
				}
			}

			ArrayList resultLines = (ArrayList) com.getExecOutputLines(comm)
					.get(0);

			for (int i = 0; i < resultLines.size(); i++) {
				String result = (String) resultLines.get(i);

				StringTokenizer st = new StringTokenizer(result);
				if (st.countTokens() == 7) {
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String localAddress = st.nextToken();
					if (localAddress.lastIndexOf(":") > 0) {

						portval = localAddress.substring(localAddress
								.lastIndexOf(":") + 1);
						if (portval.indexOf("*") > -1) {
							continue;
						}
						if (excludePortList.contains(portval)) {
							continue;
						}
						checkWebServerType(Integer.parseInt(portval), ip);
						checkJmx(ip, Integer.parseInt(portval));
					}

				}

			}

		} catch (Exception ex) {
			System.out.println("Exception Occured in runLinuxNetstat()");
			ex.printStackTrace();
		}
	}

	/**
	 * TCP LISTENING lines with more than three fields; the text after the last ':' of the second
	 * field is the port, so '[::]:445' gives 445.
	 */
	public void runWindowsNetstat(String ip) {

		String comm = "netstat -an -p TCP";

		String portval;
		try {
			EgUtilities com = EgUtilities.createInstance();
			ArrayList opLines = com.getExecOutputLines(comm);
			ArrayList ar = (ArrayList) opLines.get(0);
			for (int a = 0; a < ar.size(); a++) {
				String netStr = (String) ar.get(a);
				netStr = netStr.trim();
				if (netStr.startsWith("TCP") && netStr.indexOf("LISTENING") > 0) {
					StringTokenizer st = new StringTokenizer(netStr);
					if (st.countTokens() > 3) {
						st.nextToken();
						String localAddress = st.nextToken();
						if (localAddress.lastIndexOf(":") > 0) {

							portval = localAddress.substring(localAddress
									.lastIndexOf(":") + 1);
							if (excludePortList.contains(portval)) {
								continue;
							} else {
								checkWebServerType(Integer.parseInt(portval), ip);
								checkJmx(ip, Integer.parseInt(portval));
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("Exception Occured in runWindowsNetstat()");
			ex.printStackTrace();
		}

	}

	/**
	 * Records a JVM on this port when JmxDiscovery can connect; any failure is ignored.
	 */
	public void checkJmx(String ip, int portNo) {
		try {
			JmxDiscovery jmx = new JmxDiscovery();
			if (jmx.connectToJVM(ip, portNo)) {
				preUpdateDiscoverIni("Java_virtual_machine", ip, Integer
						.toString(portNo));
			}
		} catch (Exception ex) {
		}
	}

	// Check Webserver
	public void checkWebServerType(int port, String serverIP) {

		// Sends GET / HTTP/1.0 and classifies the reply: two body markers each record a type, then
		// the last Server: header is matched in a fixed order where the first matching branch
		// wins. If nothing matched, including when a read timed out after one second, an SSL probe
		// with a 250 timeout runs; only a failed connect returns without it.
		boolean isDiscoverRequired = true;
		String searchWebServerString = "HTTP/1.0\r\n\r\n";
		Socket s = null;
		PrintWriter out = null;
		BufferedReader in = null;

		try {
			// The connect has no timeout of its own; only reads are limited to one second.
			try {
				s = new Socket(serverIP, port);
				s.setSoTimeout(1000);
			} catch (Exception ex) {
				// nothing listens here, so no SSL probe either
				return;
			}
			out = new PrintWriter(s.getOutputStream(), false);
			out.print("GET / " + searchWebServerString);
			out.flush();
			in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			String strLine = null;

			String locationValue = null;
			String serverValue = null;
			int lineCount = 0;
			boolean jboss = false;
			if (in != null) {
				strLine = in.readLine();
				while (strLine != null) {
					lineCount++;
					if (strLine.indexOf("<address>Xapi Server</address>") >= 0) {
						preUpdateDiscoverIni("Xen_virtual_server", serverIP,
								Integer.toString(port));
						isDiscoverRequired = false;
					} else if (strLine.indexOf("JBoss") >= 0) {
						preUpdateDiscoverIni("JBoss_server", serverIP,
								Integer.toString(port));
						jboss = true;
						isDiscoverRequired = false;
					}
					if (strLine.startsWith("Server:")) {
						serverValue = strLine;
					} else if (strLine.startsWith("Content-Location")) {
						locationValue = strLine;
					}

					strLine = in.readLine();
					// Reading stops after 2000 lines so a long body cannot keep the probe busy.
					if (lineCount >= 2000) {
						break;
					}
				}
			}

			if (serverValue != null) {
				if (serverValue.indexOf("Microsoft") >= 0
						|| serverValue.indexOf("IIS") >= 0) {
					preUpdateDiscoverIni("IIS_web_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				} else if ((serverValue.indexOf("Apache") >= 0 && serverValue
						.indexOf("Coyote") >= 0) // Tomcat
						|| (serverValue.indexOf("Apache") >= 0 && serverValue
								.indexOf("HTTP") >= 0)
						|| // Tomcat
						(serverValue.indexOf("atalina") >= 0) || // Tomcat
						(serverValue.indexOf("Tomcat") >= 0) // Tomcat
				) {
					// The container match is skipped when the body already named the other server
					// type for this port.
					if (!jboss) {
						preUpdateDiscoverIni("Tomcat_server", serverIP, Integer
								.toString(port));
						isDiscoverRequired = false;
					}
				} else if (serverValue.indexOf("Apache/") >= 0) {
					preUpdateDiscoverIni("Apache_web_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				} else if (serverValue.indexOf("WebLogic") >= 0) {
					preUpdateDiscoverIni("WebLogic_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				}

				else if (serverValue.indexOf("Citrix") >= 0) {
					preUpdateDiscoverIni("Citrix_Nfuse_server", serverIP,
							Integer.toString(port));
					isDiscoverRequired = false;
				} else if (serverValue.indexOf("JRun") >= 0) { // Jrun
																// webserver.
					preUpdateDiscoverIni("JRun_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				} else if (serverValue.indexOf("Sun-ONE") >= 0) { // Sunone
															// Web
					// server.
					preUpdateDiscoverIni("Sun1_App_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				} else if (serverValue.indexOf("WebSphere Application Server") >= 0) { 
					preUpdateDiscoverIni("IBM_WAS_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				} else if (serverValue.indexOf("GlassFish Server") >= 0) { 
					preUpdateDiscoverIni("GlassFish_server", serverIP, Integer
							.toString(port));
					isDiscoverRequired = false;
				}
			}
		} catch (Exception ex) {
		} finally {
			try {
				if (s != null) {
					s.close();
				}
			} catch (Exception ex1) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ex1) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ex1) {
			}
		}

		if (!isDiscoverRequired) {
			return;
		}

		SSLWebServerDiscovery sslServer = new SSLWebServerDiscovery();
		String[] webServerSslLines = sslServer
				.startTest("-timeout 250 -server Web_server -hostIp "
						+ serverIP + " -hostName " + serverIP + " -port "
						+ port);
		String serverName;
		// SSL result lines other than the format line and Web_server lines read type:ip:port=...;
		// entries that do not split into exactly three parts are ignored.
		for (int i = 0; i < webServerSslLines.length; i++) {

			String resultString = webServerSslLines[i];
			if (resultString.startsWith("Format:name")
					|| resultString.startsWith("Web_server:")) {
				continue;
			}
			serverName = resultString.substring(0, resultString
					.indexOf("="));
			StringTokenizer resultStringTokens = new StringTokenizer(
					serverName, ":");
			if (resultStringTokens.countTokens() == 3) {
				preUpdateDiscoverIni(resultStringTokens.nextToken(),
						resultStringTokens.nextToken(),
						resultStringTokens.nextToken());
			}
		}
	}

	/**
	 * Collects the dependency lines of eg_discover.ini that are still valid. Lines of the form
	 * source#target, other than the two prefixed kinds, get host names for both addresses, taken
	 * from the second ':' field of each side. Each name=value line whose name contains a key built
	 * from a removedList entry is deleted from the file; the rest are returned under
	 * AGENT_DEPENDENCY_COMPONENTS and marked DONE in discoveredCompsTable.
	 */
	private ArrayList addDependencyDataToResult(ArrayList arrayList, Hashtable discoveredCompsTable) {
		ArrayList result = new ArrayList();
		try {
			IniFile discoverIni = new IniFile(EgInstallInfo.getInstallDir()+ "/agent/config/eg_discover.ini", true);
			IniFile topoTempIni = new IniFile(EgInstallInfo.getInstallDir()+ "/agent/logs/eg_topoTemp.ini", false);
			Hashtable tempResult = new Hashtable();
			String[] dependencyComponents = discoverIni.getLinesUnderSubject("DEPENDENCY_COMPONENTS");
			if (dependencyComponents != null) {
				topoTempIni.getVariables("DEPENDENCY_PREVIOUS", true);
				String resultString;
				String sourceIp = "";
				String destinationIP = "";
				ArrayList dependencyConfig = new ArrayList();
				boolean needToSave = false;
				for (int i = 0; i < dependencyComponents.length; i++) {
					resultString = dependencyComponents[i];
					StringTokenizer componentData = new StringTokenizer(resultString, "=");
					if (resultString.contains("#") && !resultString.startsWith("ddcDomainName") && !resultString.startsWith("DirectoryDiscovery~")) {
						StringTokenizer st = new StringTokenizer(resultString, "#");
						String sourceDetails = (String) st.nextToken();
						String destinationDetails = (String) st.nextToken();
						StringTokenizer sourceComponentTokens = new StringTokenizer(sourceDetails, ":");
						sourceComponentTokens.nextToken();
						sourceIp = sourceComponentTokens.nextToken();
						if (sourceIp != null && !ipHostTable.containsKey(sourceIp)) {
							String sourceHostName = getHostNameForIp(sourceIp);
							if (sourceHostName != null) {
								ipHostTable.put(sourceIp, sourceHostName);
							}
						}
						StringTokenizer destinationTokens = new StringTokenizer(destinationDetails, ":");
						destinationTokens.nextToken();
						destinationIP = destinationTokens.nextToken();
						if (destinationIP != null && !ipHostTable.containsKey(destinationIP)) {
							String destinationHostName = getHostNameForIp(destinationIP);
							if (destinationHostName != null) {
								ipHostTable.put(destinationIP, destinationHostName);
							}
						}
					}
					if (componentData.countTokens() == 2) {
						String fixedCompName = componentData.nextToken();
						componentData.nextToken();
						boolean isDependentFound = false;
						if (arrayList != null && arrayList.size() > 0) {
							for (int k = 0; k < arrayList.size(); k++) {
								String collectedData = (String) arrayList.get(k);
								String hostPortKey = null;
								String outDiskDepProcTempPortKey = null;
								// removedList entries read serverKey,ip,hostname,extraInfo, so
								// despite the local names the keys are serverKey:ip:extraInfo and
								// serverKey:hostname:extraInfo.
								if (collectedData != null && collectedData.indexOf(",") > 0) {
									StringTokenizer rk = new StringTokenizer(collectedData, ",");
									if (rk.countTokens() >= 4) {
										String address = rk.nextToken();// address
										String localPort = rk.nextToken();// local
										String remotePort = rk.nextToken();// remote
										String status = rk.nextToken();// status
										hostPortKey = address + ":" + localPort + ":" + status;
										outDiskDepProcTempPortKey = address + ":" + remotePort + ":" + status;
									}
								}
								if (hostPortKey != null && fixedCompName.indexOf(hostPortKey) >= 0) {
									discoverIni.deleteValue("DEPENDENCY_COMPONENTS", fixedCompName);
									isDependentFound = true;
									needToSave = true;
									break;
								} else if (outDiskDepProcTempPortKey != null && fixedCompName.indexOf(outDiskDepProcTempPortKey) >= 0) {
									discoverIni.deleteValue("DEPENDENCY_COMPONENTS", fixedCompName);
									isDependentFound = true;
									needToSave = true;
									break;
								}
							}
						}
						if (!isDependentFound) {
							dependencyConfig.add(resultString);
							discoveredCompsTable.put(fixedCompName, "DONE");
						}
					} else {
						continue;
					}
				}
				// The file is saved only when a line was deleted.
				if (needToSave) {
					discoverIni.saveFile();
				}
				if (dependencyConfig.size() > 0) {
					tempResult.put("AGENT_DEPENDENCY_COMPONENTS", dependencyConfig);
				}
			}
			int l = result.size();
			// The result holds one table, or nothing when no line survived.
			if (tempResult.size() > 0 || l > 0) {
				result.add(tempResult);
			}
		} catch (Exception ex) {
			System.out.println("Exception in addDependencyDataToResult...... ");
			ex.printStackTrace();
		}
		return result;
	}	
	/**
	 * Opens a POST connection for binary data, through the configured proxy when one is set; an
	 * unparseable proxy port becomes 0. Any failure, including a null URL, returns null, which
	 * callers treat as a failed send.
	 */
	private HttpURLConnection getConnection(URL url) {
		HttpURLConnection con = null;
		try {

			if (EgMainAgent.isProxySet ) {
				int proxyPortInt = 0;
				try{
					if(EgMainAgent.proxyPort != null) {
						proxyPortInt = Integer.parseInt(EgMainAgent.proxyPort.trim());
					}
				}catch(Exception e) {
					proxyPortInt = 0;
				}
				InetSocketAddress addr = new InetSocketAddress(EgMainAgent.proxyHost, proxyPortInt);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
				con = (HttpURLConnection) url.openConnection(proxy);
			} else {
				con = (HttpURLConnection) url.openConnection();
			}
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type",	"application/octet-stream");
			con.setRequestProperty("Content-length", "" + 0);
		} catch (Exception e) {
			con = null;
			System.out
					.println("Exception occured while getting HTTP connection for the URL :"
							+ url);
			e.printStackTrace();
		}
		return con;
	}
	/**
	 * Posts [servers, ipHostTable, removedList, UID=uaid] to the topology servlet. Returns true
	 * whenever a connection was opened and nothing threw, whether or not the thread finished in
	 * time and whatever code came back.
	 */
	private boolean uploadTopoDiscoveryData(ArrayList servers) {
		URL url = null;
		int responseCode = 0;
		try {
			thisMgrIp =  EgMainAgent.mgrIp;
			thisMgrPort =  EgMainAgent.port;
			url = new URL((EgInstallInfo.urlPrefix + "//" +thisMgrIp + ":" + thisMgrPort + "/final/servlet/com.eg.TopologyDiscoveryServlet"));     
		} catch (MalformedURLException e) {
			e.printStackTrace();
			System.out.println("Exception Occured in AgentDiscovery.uploadTopoDiscoveryData() in creating URL:" + e);
		}
		boolean status = false;
		boolean success = true;
		try{
			HttpURLConnection con = getConnection(url);
			if (con == null) {
				return false;
			} else {
				ArrayList traceData = new ArrayList();
				traceData.add(servers);
				traceData.add(ipHostTable);
				if(removedList ==null){
					removedList = new ArrayList();
				}
				traceData.add(removedList);
				traceData.add("UID=" + EgMainAgent.uaid);
				ConnectionThread upload = new ConnectionThread(con, true, null,false, (ArrayList) null, traceData,success);
				if (checkForTimeout(upload)) {
					responseCode = upload.code;
				}
				status = true;
			}

		} catch (Exception e) {
			System.out.println("Manager could not be contacted...");
			status = false;
		}
		return status;
		
	}
	/**
	 * Records each processed dependency item under DEPENDENCY_PREVIOUS in eg_topoTemp.ini, then
	 * empties the map so it is not written twice.
	 */
	public void updateEgTopoTempIni(Hashtable unProcessedObjs){
		try{
			if(unProcessedObjs != null && unProcessedObjs.size()>0){
				IniFile lastDiscoveryInfo = new IniFile(EgInstallInfo.getInstallDir() + "/agent" + "/logs" + "/eg_topoTemp.ini", true);
				for (Iterator iterator = unProcessedObjs.keySet().iterator(); iterator.hasNext();) {
					String objName = (String) iterator.next();
					lastDiscoveryInfo.setValue("DEPENDENCY_PREVIOUS", objName, (String) unProcessedObjs.get(objName));
				}
				lastDiscoveryInfo.saveFile();
				unProcessedObjs.clear();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void updateIpHostTableForGroup(ArrayList nodeList){
		boolean is_msp = false;
		if (EgMainAgent.mgrModel.equalsIgnoreCase("msp")) {
			is_msp = true;
		}
		      if(nodeList != null && nodeList.size() != 0){
		    	  String node = null;
		    	  StringTokenizer token = null;
		    	  String ip = null;
		    	  for (int i = 0; i < nodeList.size();i++){
		    		 node = (String) nodeList.get(i);
		    		 token = new StringTokenizer(node,"#");
		    		 String withOutId = null;
		    		 ip = null;
		    		 if (token != null && token.countTokens() == 2) {
		    			 String id = token.nextToken();
		    			 withOutId = token.nextToken();
		    		 }
		    		 if (withOutId != null) {
		    			 token = new StringTokenizer(withOutId,":");
		 				if (token.countTokens() == 3) {
		 					String objName = token.nextToken();
		 					ip = token.nextToken();
		 				}
		    		 }
		    		 if (ip != null ) {
		    			 if(!ipHostTable.containsKey(ip) ){
		    				 Hashtable hasAgentIpHostTable = AgentDiscoveryHelper.getIpHostTable();
		    				 if(hasAgentIpHostTable != null && hasAgentIpHostTable.containsKey(ip)){
		    					 String hostNameStr=(String) hasAgentIpHostTable.get(ip);
		    					if(hostNameStr != null){
		    						ipHostTable.put(ip,hostNameStr);
		    					}
		    				 } else {
		    					 try {
									InetAddress inetAddr = InetAddress.getByName(ip);
									String hostName = inetAddr.getHostName();
									if(!is_msp){
										ipHostTable.put(ip, hostName);
									} else if (!IPV6Helper.validateIPV4(hostName) && !IPV6Helper.validateIPV6(hostName)){
										ipHostTable.put(ip, hostName);
									}
								} catch (Exception e) {
									System.out.println(" Cannot get the Host name of the IpAddress :" + ip);	
									if(!is_msp){
										ipHostTable.put(ip,ip);
									}
									e.printStackTrace();
								}
		    				 }
		    			 }
		    		 }
		    	  }
		      }
    }

    /**
     * Maps osName to an OS server type: Linux-family names, hp-ux, aix or vio, and sun or solaris
     * each map to their own type, and everything else, e.g. 'mac os x', is Windows_server. A null
     * osName also gives Windows_server.
     */
    public String getOperatingSytem(){
    	String mgrType = "";
        if (osName == null) {
            return "Windows_server";
        } else if (osName.startsWith("win") || osName.startsWith("microsoft") || osName.indexOf("win") > 0) {
            mgrType = "Windows_server";
        } 
		if (osName.equalsIgnoreCase("linux") || osName.startsWith("rhel") || osName.startsWith("oes") || osName.startsWith("otherlinux") ||
        		osName.startsWith("redhat") || osName.startsWith("freebsd") || osName.startsWith("suse") || osName.startsWith("ubuntu") || osName.startsWith("centos")) {
        	mgrType = "Linux_server";
        }else if (osName.equalsIgnoreCase("hp-ux")) {
                mgrType = "HPUX_server";
        }
        else if (osName.equalsIgnoreCase("aix") || (osName.indexOf("aix") > -1) || osName.startsWith("vio") || (osName.indexOf("vio") > -1)) {
                mgrType = "AIX_server";
        }
        else if (osName.equalsIgnoreCase("sunos") || (osName.indexOf("sun") >= 0) || (osName.indexOf("solaris") >= 0)) {
        	mgrType = "Solaris_server";
        }else{
        	mgrType = "Windows_server";
        }
        return mgrType;
    }
    
 
	
	public String getGateWayIpFromAlterComm(ArrayList routeFileValues) {
		String gateway = "0.0.0.0";
		try {
			int routeSize = routeFileValues.size();
			String str = null;
			for (int i = 0; i < routeSize ; i++ ){
				str = (String) routeFileValues.get(i);
				if (str == null || str.trim().length() == 0) {
					continue;
				}
				str = str.trim();
				if (str.indexOf("Iface") >= 0 || str.indexOf("Gateway") >= 0){
					continue;
				}
				StringTokenizer tokens = new StringTokenizer(str);
				if (tokens.countTokens() >= 11){
					tokens.nextToken();
					tokens.nextToken();
					String tempGatwayIp = tokens.nextToken();
					if (tempGatwayIp != null && tempGatwayIp.trim().length() != 0){
						tempGatwayIp = getIpAddressToDecForm(tempGatwayIp.trim());
						if (!tempGatwayIp.equalsIgnoreCase("0.0.0.0")) {
							gateway = tempGatwayIp;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gateway;
	}
	// Converts a little-endian hex address (as in /proc/net/route) to dotted decimal form
	private String getIpAddressToDecForm(String hex)	{
		// Reverses the byte order: 0101A8C0 gives 192.168.1.1. Only the low 32 bits of the
		// combined value are printed, so the unmasked high bits from the first shift do not reach
		// the result.
		String tempIp = "0.0.0.0";
		try {
			long adr, b0, b1, b2, b3;
			adr = Long.parseLong(hex, 16);
			b0 = (adr) << 24;
			b1 = (adr << 8) & 0x00FF0000;
			b2 = (adr >> 8) & 0x0000FF00;
			b3 = (adr) >>> 24;
			adr = b0 | b1 | b2 | b3;
			System.out.println("[adr] :" + adr);
			tempIp = ((adr >> 24) & 0xFF) + "." + ((adr >> 16) & 0xFF) + "."
					+ ((adr >> 8) & 0xFF) + "." + (adr & 0xFF);
		} catch (Exception e) {
			tempIp = "0.0.0.0";
			e.printStackTrace();
		}
		return tempIp;
	}
	// For pickup default gateway ip from netstat -rn command
	public String getValidGatewayIp() {
		// Linux only; other systems get an empty string. Without netstat, /proc/net/route is used
		// when it gives output.
		String commandStr = "netstat -rn";
		String Validip = "";
		if (osName.indexOf("linux") >= 0){			
			EgUtilities util = EgUtilities.createInstance();
			if(!EgMainAgent.isNetStatExistsOnLinux){
				ArrayList routefilelineArray  = util.getExecOutputLines("cat /proc/net/route"); 
				if(routefilelineArray != null && routefilelineArray.size() >= 2){
					ArrayList tempArray = (ArrayList)routefilelineArray.get(0);
					if(tempArray != null && tempArray.size() > 0){
						return getGateWayIpFromAlterComm(tempArray);
					}
				}
			}
			ArrayList values = util.getCommandOutputLines(commandStr);			
			if(values != null && values.size() >0){
				int start = 0;
				int last = 0;
				boolean headerString = false;
				int valueSize = values.size();
				String tempIp = null;
				for (int i=0;i<valueSize; i++){
					String tempStr = (String)values.get(i);
					if(tempStr == null){
						continue;
					}
					if(tempStr.indexOf("Gateway") >=0){
						start = tempStr.indexOf("Gateway");
						last = tempStr.indexOf("Genmask");
						headerString = true;
						continue;
					}
					if(headerString){
						tempIp = tempStr.substring(start, last-1).trim();
						if(tempIp == null || tempIp.length() ==0){
							continue;
						}
						if(!tempIp.trim().equalsIgnoreCase("0.0.0.0")){
							Validip = tempIp;
						}
					}
				}
			}
		}
		return Validip;
	}
	  /**
	   * Reads Removed_Servers lines of eg_agentAutoDelete.ini as
	   * key=serverKey,ip,hostname,extraInfo, dropping any further fields, and fills
	   * removedipHostTable. When the host name equals the address, non-IPv4 text is taken as the
	   * name; for an IPv4 address the name comes from ipHostTable or a reverse lookup, falling
	   * back to the address.
	   */
	  public ArrayList getRemovedList(){
		  ArrayList removList = new ArrayList();
		  IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/"+"agent"+"/logs"+"/eg_agentAutoDelete.ini", true);
		  String[] removedLines =iniFile.getLinesUnderSubject("Removed_Servers");
		  String line=null;
		  String removeObjName=null;
		  StringTokenizer token=null;
		  if(removedLines != null && removedLines.length > 0){
		  for(int i=0;i<removedLines.length;i++){
			  line=removedLines[i];
			  if(line != null && line.indexOf("=") > 0){
			  removeObjName=line.substring(line.indexOf("=") + 1);
			  token = new StringTokenizer(removeObjName,",");
			  if(token.countTokens() >= 4){
			  String serverKey =token.nextToken();
			  String ip = token.nextToken();
			  String hostname =token.nextToken();  
			  String extraInfo =token.nextToken();
			  if(ip.equalsIgnoreCase(hostname)){
				  
				  if (!IPV6Helper.validateIPV4(hostname)){
					  removedipHostTable.put(ip, hostname);
				  }else {
					if( ipHostTable != null && !ipHostTable.containsKey(ip)){
						  try {
							InetAddress inetAddr = InetAddress.getByName(ip);
							String hostnameStr = inetAddr.getHostName();
							  removedipHostTable.put(ip, hostnameStr);
						} catch (Exception e) {
							System.out.println(" Cannot get the Host name of the srvIp :" + ip);	

							removedipHostTable.put(ip, ip);
							e.printStackTrace();
						}
					}else{
						
						if( ipHostTable.containsKey(ip)){
							String hostnameStr=(String) ipHostTable.get(ip);
							removedipHostTable.put(ip, hostnameStr);
						} else {
							removedipHostTable.put(ip, ip);
						}
					}
				}				  
			  }else{
				  removedipHostTable.put(ip, hostname);	
			  }	  
			  removList.add(serverKey+","+ip+","+hostname+","+extraInfo);
		  }
		  }
		  }
		  }	  
		  return removList;
	  }
	/**
	 * Sets RemoteAgent and groups the subjects of eg_almapping.ini by key prefix into one table
	 * per source; each non-empty table replaces, not merges, whatever mappintDetailsTable held
	 * under that source key.
	 */
	private void updateMappingDetailsTable() {
		mappintDetailsTable.put("RemoteAgent", remoteAgent4Mgr);
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/"+"agent"+"/logs"+"/eg_almapping.ini");
		String[] subjects = iniFile.getSubjects();
		String line =null, vcKey = null, hmcKey = null, rhvKey = null, nutanixKey = null,ctxxenKey = null, ovmKey = null,netscalarKey = null;
		Hashtable vcTable = null,hmcTable = null, rhvTable =  null,nutanixTable = null, ctxxenpoolTable = null,ovmTable = null, netscalarTable = null;
		if(subjects != null){
			vcTable = new Hashtable();
			hmcTable = new Hashtable();
			rhvTable = new Hashtable();
			nutanixTable = new Hashtable();
			ctxxenpoolTable = new Hashtable();
			ovmTable = new Hashtable();
			netscalarTable = new Hashtable();
		   for(int i=0 ; i< subjects.length; i++){
			   line = subjects[i];
			   if(line.startsWith("vcenter#")){
				   vcKey = line;
				   vcTable.put(vcKey,iniFile.getLinesUnderSubject(vcKey));
			   }
			   else if(line.startsWith("hmc#")){
				   hmcKey = line;
				   hmcTable.put(hmcKey,iniFile.getLinesUnderSubject(hmcKey));
			   }
			   else if(line.startsWith("rhev#")){
				   rhvKey = line;
				   rhvTable.put(rhvKey,iniFile.getLinesUnderSubject(rhvKey));
			   }
			   else if(line.startsWith("nutanix#")){
				   nutanixKey = line;
				   nutanixTable.put(nutanixKey,iniFile.getLinesUnderSubject(nutanixKey));
			   }
			   else if(line.startsWith("ctxxenpool#")){
				   ctxxenKey = line;
				   ctxxenpoolTable.put(ctxxenKey,iniFile.getLinesUnderSubject(ctxxenKey));
			   }
			   else if(line.startsWith("oraclevm#")){
				   ovmKey = line;
				   ovmTable.put(ovmKey,iniFile.getLinesUnderSubject(ovmKey));
			   }
			   else if(line.startsWith("netscaler#")){
				   netscalarKey = line;
				   netscalarTable.put(netscalarKey,iniFile.getLinesUnderSubject(netscalarKey));
			   }
		   }
		   if(vcTable.size()>0){
			   mappintDetailsTable.put("vc", vcTable);
		   }
		   if(hmcTable.size()>0){
			   mappintDetailsTable.put("hmc", hmcTable);
		   }
		   if(rhvTable.size()>0){
			   mappintDetailsTable.put("rhev", rhvTable);
		   }
		   if(nutanixTable.size()>0){
			   mappintDetailsTable.put("nutanix", nutanixTable);
		   }
		   if(ctxxenpoolTable.size()>0){
			   mappintDetailsTable.put("ctxxenpool", ctxxenpoolTable);
		   }
		   if(ovmTable.size()>0){
			   mappintDetailsTable.put("oraclevm", ovmTable);
		   }
		   if(netscalarTable.size()>0){
			   mappintDetailsTable.put("netscaler", netscalarTable);
		   }
		}
   }
	/**
	 * Splits on the whole delimiter string and keeps empty parts, unlike StringTokenizer:
	 * 'yes~#~u~#~~#~443' gives yes, u, an empty part and 443. Null or empty input returns null.
	 */
	public ArrayList egTokenizer(String egEnvStr, String delim) {
		if (egEnvStr == null || egEnvStr.length() == 0){
			return null;
		}
		ArrayList list = new ArrayList();
		String str = null;
		int pos = -1;
		int delLength = delim.length();
		int pos0 = 0;
		pos = egEnvStr.indexOf(delim);
		while (pos >= 0) {
			str = egEnvStr.substring(pos0, pos);
			list.add(str);
			pos0 = pos + delLength;
			pos = egEnvStr.indexOf(delim, pos0);
		}
		str = egEnvStr.substring(pos0);
		list.add(str);
		return list;
	}	
	/**
	 * Writes one value into eg_almapping.ini and saves at once.
	 */
	private void updateMappingIni(String section, String key, String value){
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/"+"agent"+"/logs"+"/eg_almapping.ini",true);
		iniFile.setValue(section, key, value);
		iniFile.saveFile();	
	}
	 /**
	  * Falls back to the address itself when no name is known.
	  */
	 private String getHostName( String ipAddr){
 			String hostName = EgInstallInfo.getHostName(ipAddr);
 			if(hostName == null || hostName.length() == 0){
 				hostName = ipAddr;
 			}
		return hostName;
 	}
	 /**
	  * Adds a reverse-lookup name for an unknown address; in MSP mode an address-only answer or a
	  * failed lookup adds nothing, otherwise a failed lookup maps the address to itself.
	  */
	 public void updateIPHostable(String targetIp){
		 boolean is_msp = false;
		if (EgMainAgent.mgrModel.equalsIgnoreCase("msp")) {
			is_msp = true;
		}
		 if(ipHostTable == null){
			 ipHostTable = new Hashtable();
		 }
		   if(!ipHostTable.containsKey(targetIp) ){
			 try {
				InetAddress inetAddr = InetAddress.getByName(targetIp);
				String hostName = inetAddr.getHostName();
				if(!is_msp){
					ipHostTable.put(targetIp, hostName);
				}else if (!IPV6Helper.validateIPV4(hostName) && !IPV6Helper.validateIPV6(hostName)){
					ipHostTable.put(targetIp, hostName);
				}
			} catch (Exception e) {
				System.out.println(" Cannot get the Host name of the IpAddress :" + targetIp);
				if(!is_msp){
					ipHostTable.put(targetIp,targetIp);
				}
				e.printStackTrace();
			}
			  
		   }
	  }    
    /**
     * Appends a dated line to AgentDiscoveryLog.log; once the file reaches 5 MB it is renamed with
     * a .1 suffix first, so writing starts a new file. Synchronized per instance.
     */
    public synchronized void writeToDiscoveryDebugLog(String str) {
            String egane;
            egane = new EgDateInfo().egetDate(false);
            int rollOverSize = 5 * 1024 * 1024;
            String vcDebugLog = EgInstallInfo.getInstallDir() + sep + "agent" + sep + "logs" + sep + "AgentDiscoveryLog"+ ".log";
            File fil = new File(vcDebugLog);
            if(fil.exists()) {
                    long sz = fil.length();
                    if(sz >= rollOverSize) {
                            EgInstallInfo.fileRename(vcDebugLog, vcDebugLog + ".1");
                    }
            }
            PrintWriter pw = null;
            try {
                    pw = new PrintWriter(new FileWriter(vcDebugLog,true));
            }
            catch(Exception e) {
                    System.err.println("writeToVmGetInfoDebugLog: Cannot open log file " );
                    return;
            }
            pw.println(egane + " : " + str);
            pw.close();
    }
	
	/**
	 * Copies the socket, offload and profiler discovery settings from eg_tests.ini into the target
	 * file and returns it. Each default replaces the read value only when getValue throws; any
	 * other result is written unchanged.
	 */
	private IniFile readOffloadSocketSettings(IniFile inifile, IniFile agentIni )  {
		String socketSettings = "AGENT_SOCKET_SETTINGS", agentSettings = "AGENT_SETTINGS";
		String serverSocketIP = "AgentServerSocketIP", serverSocketPortNo = "AgentServerSocketPortNo", 
			serverSocketPortOrder = "AgentServerSocketPortOrder", agentOffloadQueueSize = "AgentOffloadQueueSize",
			agentOffloadWorkers = "AgentOffloadWorkers", bindBTMOffloadPortToLocalhostOnly = "BindBTMOffloadPortToLocalhostOnly",
			openBTMOffloadPortInAgent = "OpenBTMOffloadPortInAgent", checkUpdatesForOpenBTMOffloadPortInAgent = "CheckUpdatesForOpenBTMOffloadPortInAgent",
			btmDiscoveryShortSleepTime = "BTMDiscoveryShortSleepTime"; 
		String defaultServerSocketIP = "localhost", defaultServerSocketPortNo = "13700",
			defaultServerSocketPortOrder = "11700,12700,13700,14700,15700,16700,17700,18700,19700,20700",
			defaultNodeJSPortNo = "23700",
			defaultNodeJSPortOrder = "21700,22700,23700,24700,25700,26700,27700,28700,29700,30700",
			defaultAgentOffloadQueueSize = "100000",
			defaultAgentOffloadWorkers = "5", defaultBindBTMOffloadPortToLocalhostOnly = "true", defaultOpenBTMOffloadPortInAgent = "false",
			defaultCheckUpdatesForOpenBTMOffloadPortInAgent = "15", defaultBTMDiscoveryShortSleepTime = "60";
		
		String serverSocketIPStr = defaultServerSocketIP;
		try{
			serverSocketIPStr = agentIni.getValue(socketSettings, serverSocketIP);
		}catch(Exception ex){
			serverSocketIPStr = defaultServerSocketIP;
		}
		inifile.setValue(socketSettings, serverSocketIP, serverSocketIPStr);
		String serverSocketPortNoStr = defaultServerSocketPortNo;
		try{
			serverSocketPortNoStr = agentIni.getValue(socketSettings, serverSocketPortNo);
		}catch(Exception ex){
			serverSocketPortNoStr = defaultServerSocketPortNo;
		}
		inifile.setValue(socketSettings, serverSocketPortNo, serverSocketPortNoStr);
		String serverSocketPortOrderStr = defaultServerSocketPortOrder;
		try{
			serverSocketPortOrderStr = agentIni.getValue(socketSettings, serverSocketPortOrder);
		}catch(Exception ex){
			serverSocketPortOrderStr = defaultServerSocketPortOrder;
		}
		inifile.setValue(socketSettings, serverSocketPortOrder, serverSocketPortOrderStr);
		String nodeJSAgentServerSocketPortNoStr = defaultNodeJSPortNo;
		try{
			nodeJSAgentServerSocketPortNoStr = agentIni.getValue(socketSettings, "NodeJSAgentServerSocketPortNo");
		}catch(Exception ex){
			nodeJSAgentServerSocketPortNoStr = defaultNodeJSPortNo;
		}
		inifile.setValue(socketSettings,"NodeJSAgentServerSocketPortNo", nodeJSAgentServerSocketPortNoStr);
		String nodeJSAgentServerSocketPortOrderStr = defaultNodeJSPortOrder;
		try{
			nodeJSAgentServerSocketPortOrderStr = agentIni.getValue(socketSettings, "NodeJSAgentServerSocketPortOrder");
		}catch(Exception ex){
			nodeJSAgentServerSocketPortOrderStr = defaultNodeJSPortOrder;
		}
		inifile.setValue(socketSettings,"NodeJSAgentServerSocketPortOrder", nodeJSAgentServerSocketPortOrderStr);
		
		String agentOffloadQueueSizeStr = defaultAgentOffloadQueueSize;
		try{
			agentOffloadQueueSizeStr = agentIni.getValue(socketSettings, agentOffloadQueueSize);
		}catch(Exception ex){
			agentOffloadQueueSizeStr = defaultAgentOffloadQueueSize;
		}
		inifile.setValue(socketSettings, agentOffloadQueueSize, agentOffloadQueueSizeStr);
		String agentOffloadWorkersStr = defaultAgentOffloadWorkers;
		try{
			agentOffloadWorkersStr = agentIni.getValue(socketSettings, agentOffloadWorkers);
		}catch(Exception ex){
			agentOffloadWorkersStr = defaultAgentOffloadWorkers;
		}
		inifile.setValue(socketSettings, agentOffloadWorkers, agentOffloadWorkersStr);
		String bindBTMOffloadPortToLocalhostOnlyStr = defaultBindBTMOffloadPortToLocalhostOnly;
		try{
			bindBTMOffloadPortToLocalhostOnlyStr = agentIni.getValue(socketSettings, bindBTMOffloadPortToLocalhostOnly);
		}catch(Exception ex){
			bindBTMOffloadPortToLocalhostOnlyStr = defaultBindBTMOffloadPortToLocalhostOnly;
		}
		inifile.setValue(socketSettings, bindBTMOffloadPortToLocalhostOnly, bindBTMOffloadPortToLocalhostOnlyStr);
		
		String openBTMOffloadPortInAgentStr = defaultOpenBTMOffloadPortInAgent;
		try{
			openBTMOffloadPortInAgentStr = agentIni.getValue(socketSettings, openBTMOffloadPortInAgent);
		}catch(Exception ex){
			openBTMOffloadPortInAgentStr = defaultOpenBTMOffloadPortInAgent;
		}
		inifile.setValue(socketSettings, openBTMOffloadPortInAgent, openBTMOffloadPortInAgentStr);
		String checkUpdatesForOpenBTMOffloadPortInAgentStr = defaultCheckUpdatesForOpenBTMOffloadPortInAgent;
		try{
			checkUpdatesForOpenBTMOffloadPortInAgentStr = agentIni.getValue(socketSettings, checkUpdatesForOpenBTMOffloadPortInAgent);
		}catch(Exception ex){
			checkUpdatesForOpenBTMOffloadPortInAgentStr = defaultCheckUpdatesForOpenBTMOffloadPortInAgent;
		}
		inifile.setValue(socketSettings, checkUpdatesForOpenBTMOffloadPortInAgent, checkUpdatesForOpenBTMOffloadPortInAgentStr);
		String btmDiscoveryShortSleepTimeStr = defaultBTMDiscoveryShortSleepTime;
		try{
			btmDiscoveryShortSleepTimeStr = agentIni.getValue(agentSettings, btmDiscoveryShortSleepTime);
		}catch(Exception ex){
			btmDiscoveryShortSleepTimeStr = defaultBTMDiscoveryShortSleepTime;
		}
		inifile.setValue(agentSettings, btmDiscoveryShortSleepTime, btmDiscoveryShortSleepTimeStr);
		return inifile;
	}

    /**
     * Method to get Host name for a Ip address.
     *
     * @param ip address of a IP.
     * @return hostname for a IP.
     */
    public String getHostNameForIp(String ip) {
        // A failed lookup gives an empty string, not null.
        String hostName = "";
        try {
            InetAddress addr = InetAddress.getByName(ip);
            hostName = addr.getHostName();

        } catch (Exception e1) {
            hostName = "";

        }
        return hostName;
    }

    /**
     * Method to get IP address for a Host name.
     *
     * @param hostName host name to resolve.
     * @return ip address for a host name.
     */
    public String getIpForHostName(String hostName) {
        // A failed lookup gives an empty string, not null.
        String ip = "";
        try {
            InetAddress addr = InetAddress.getByName(hostName);
            ip = addr.getHostAddress();

        } catch (Exception e1) {
            ip = "";
        }
        return ip;
    }

    /**
     * Check specified thread to see if there has been a timeout or done
     * Thread needs "boolean done" attribute to indicate the thread is done.
     *
     * @param laThread Thread to check for timeout or thread complete
     * @return True if the thread completed. False if the timeout has been
     * reached and the thread was stopped.
     */
    private boolean checkForTimeout(ConnectionThread laThread) {
        // Polls the thread's done flag, waiting 250 ms at first and never longer than the time
        // left, kept within EgAgentCommon.minimumSleep and maxSleep. The limit is
        // getResponseCodeTimeout times 10, compared with the sum of measured waits. If it runs
        // out, or the clock moves backwards, the thread is interrupted, given 50 ms and stopped,
        // and false is returned.
        long laTimeout = 0;
        new EgConfigInfo("agent");
        laTimeout = EgConfigInfo.getResponseCodeTimeout * 10L;
        long ms = 0;
        long laWaitTime = 250;

        while (true) {
            long start = System.currentTimeMillis();

            // make sure laWaitTime is in a sane range.
            if (laWaitTime < EgAgentCommon.minimumSleep) {
                laWaitTime = EgAgentCommon.minimumSleep;
            } else if (laWaitTime > EgAgentCommon.maxSleep) {
                laWaitTime = EgAgentCommon.maxSleep;
            }
            try {
                Thread.currentThread().sleep(laWaitTime);
            } catch (Exception e) {
            }

            // has this thread completed?
            if (laThread.done == true) {
                return true;
            }

            // nope, has the timeout been reached or the clock gone backwards?
            long stop = System.currentTimeMillis() - start;

            ms += stop;
            if (ms >= laTimeout || stop < 0) {
                laThread.interrupt();
                try {
                    Thread.currentThread().sleep(50);
                } catch (Exception e) {
                }
                laThread.stop();
                return false;
            }
            // check the remaining time until termination and set laWaitTime
            // accordingly.
            long laWaitBuffer = laWaitTime;
            // The last wait is shortened to the time remaining, so the limit is not overshot by a
            // full step.
            if (laTimeout - ms < laWaitBuffer) {
                laWaitBuffer = laTimeout - ms;
            }
            laWaitTime = laWaitBuffer;
            if (laWaitTime <= 0) {
                laThread.interrupt();
                try {
                    Thread.currentThread().sleep(50);
                } catch (Exception e) {
                }
                laThread.stop();
                return false;
            }
        }
    }

    /**
     * Do the APM start-up sequence for this agent.
     */
    private void startAPMActivity() {
        // Each start-up step has its own catch of Throwable, so a missing class or failed step
        // does not stop the later ones.
        try {
            AgentLogger logger = new AgentLogger();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (APMUtils.isWindows() || APMUtils.isLinux()) {
                NodeModuleSetup nodeModuleSetup = NodeModuleSetup
                        .getInstance();
                // Node modules are installed on Windows or Linux when their status is below 50.
                if (nodeModuleSetup.getNodeModuleStatus() < 50) {
                    nodeModuleSetup.installNodeModules();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Start BTMOffloadServerSocketCreater.
        try {
            BTMOffloadServerSocketCreater bTMOffloadServerSocketCreater = new BTMOffloadServerSocketCreater();
            bTMOffloadServerSocketCreater.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        //Calling AgentDataContributor.
        try {
            AgentDataContributor agentDataContributor = new AgentDataContributor(parent);
            agentDataContributor.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Start EgAPMBTMDiscovery.
        try {
            EgAPMBTMDiscovery egAPMBTMDiscovery = new EgAPMBTMDiscovery(parent);
            egAPMBTMDiscovery.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Initialise Logback config watcher.
        try {
            EgLogbackWatcher.getInstance();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Start APM application discovery threads.
        try {
            ProcessBasedDiscoveryThreadsController processBasedDiscoveryThreadsController = ProcessBasedDiscoveryThreadsController.getInstance();
            processBasedDiscoveryThreadsController.startApmAppDiscoveryThreads();

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Method to get remote Agent Ip for server socket communication.
     *
     * @return the Nick name or IP or host name for communication.
     */
    public String getRemoteAgentIp() {
        // Same identity rule as downloadRemoteDiscoverInfo: enterprise gets every nick part, every
        // address and the host name up to 32 characters, joined by commas; other models get a
        // single name.
        String agentLocation = "";

        String ipWithNick = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini").getValue("NICKNAME", "Nick");

        if (EgMainAgent.mgrModel.equalsIgnoreCase("enterprise")) {

            if (ipWithNick != null && ipWithNick.length() > 0) {
                StringTokenizer st = new StringTokenizer(ipWithNick, ":");
                while (st.hasMoreTokens()) {
                    String nick = st.nextToken();
                    agentLocation = agentLocation + nick + ",";
                }
            }
            for (int i = 0; i < EgMainAgent.ipAddresses.length; i++) {
                String ipString = EgMainAgent.ipAddresses[i];
                agentLocation = agentLocation + ipString + ",";
            }
            String hostname = hostName;
            if (hostname.length() > 32) {
                hostname = hostname.substring(0, 32);
            }
            agentLocation = agentLocation + hostname;
        } else {
            if (ipWithNick != null && ipWithNick.length() > 0) {
                int i = ipWithNick.indexOf(":");
                if (i > -1) {
                    agentLocation = ipWithNick.substring(0, i);
                } else {
                    agentLocation = ipWithNick;
                }
            } else {
                List<String> myIpList = Arrays.asList(EgMainAgent.ipAddresses);
                if (myIpList.contains(EgMainAgent.mgrIp)) {
                    agentLocation = EgMainAgent.mgrIp;
                } else {
                    String hostname = hostName;
                    if (hostname.length() > 32) {
                        hostname = hostname.substring(0, 32);
                    }
                    agentLocation = hostname;
                }
            }
        }

        return agentLocation;

    }

    /**
     * To check any component availability base on eg_agents.ini
     *
     * @return anyCompAvail if any component available return true else return
     * false.
     */
    public boolean anyCompAvailForThisAgent() {

        Vector vec = null;
        boolean anyCompAvail = false;

        try {

            String filename = EgInstallInfo.getInstallDir() + "/agent/config/eg_agents.ini";
            // Vector read ini file
            IniFile fi = new IniFile(filename, true);
            vec = fi.getLines();
            if (vec != null && vec.size() > 0) {
                for (int i = 0; i < vec.size(); i++) {
                    String line = (String) vec.get(i);
                    if (line != null) {
                        line = line.toLowerCase();

                        if (line.indexOf("-agentless n") >= 0) {
                            anyCompAvail = true;
                            break;
                        }
                    }
                }
            }

            // The value returned is decided by whether a manager directory exists under the
            // install directory.
            File agentLess = new File(new String(EgInstallInfo.getInstallDir() + "/manager"));
            if (agentLess != null && agentLess.exists()) {
                anyCompAvail = true;
            } else {
                anyCompAvail = false;
            }

        } catch (Exception e) {
        }

        return anyCompAvail;

    }

    /**
     * Random value between min (inclusive) and max.
     */
    public static long getRandom(double min, double max, Random random) {
        long unused = -5L;
        // Returns min plus the truncated product of (max - min) and a uniform value in [0, 1): for
        // 2880000 and 4320000 the result lies from 2880000 up to just below 4320000.
        return (long) ((long) ((max - min) * random.nextDouble()) + min);
    }

	/**
	 * Discovers cloud tenant resources from credentials in eg_agents.ini. Lines of the four tenant
	 * tests that carry -tenant_id are parsed as flag/value pairs after stripping a leading
	 * -manual, or -auto, prefix, and the first line per report name wins. For each tenant it
	 * registers directory, federation and connect servers, load balancers, traffic managers, host
	 * pools, brokers, a tenant directory entry and cluster endpoints, each mapped to itself in
	 * ipHostTable so no DNS lookup runs.
	 */
	public void checkAndDiscoverWVD()
	{
		try
		{
			String inpfile = EgInstallInfo.getInstallDir()+"/agent/config/eg_agents.ini";
			
			IniFile objIniFile = new IniFile(inpfile,true);
			Vector lines=objIniFile.getLines();
			
			boolean browse_azurelfdsppal = false;
			Hashtable _tenantDetailsTabale = new Hashtable();
			
			String agentAzrCheck = "";
			
			if(lines!=null && lines.size()>0)
			{
				for(int i=0;i<lines.size();i++)
				{
					agentAzrCheck = (String)lines.get(i);
					if(agentAzrCheck!=null && (agentAzrCheck.startsWith("AzrBillBySrvcTest") || agentAzrCheck.startsWith("AzrStorageTest") || agentAzrCheck.startsWith("AzrVmTest") || agentAzrCheck.startsWith("AzrSubcripTest"))  && agentAzrCheck.indexOf("-tenant_id")>-1 )
					{
						agentAzrCheck = agentAzrCheck.substring(agentAzrCheck.indexOf("=")+1).trim();
						if(agentAzrCheck!=null && (agentAzrCheck.startsWith("-manual,") || agentAzrCheck.startsWith("-auto,")))
							agentAzrCheck = agentAzrCheck.substring(agentAzrCheck.indexOf(",")+1).trim();
						browse_azurelfdsppal= true;
						
						String agentAzrSbsId = "";
						String agentAzrTntId = "";
						String agentAzrClntId = "";
						String agentAzrClntPswd = "";
						String agentAzrPrxyHst = "";
						String agentAzrPrxyPrt = "";
						String agentAzrPrxyUsrNm = "";
						String agentAzrPrxyPswd = "";
						String agentAzrTntNm = "";
						
						StringTokenizer stAzr = new StringTokenizer(agentAzrCheck);
						
						while(stAzr.hasMoreTokens())
						{
							String nxttoken = stAzr.nextToken();
							if(nxttoken!=null)
							{
								if(nxttoken.equalsIgnoreCase("-Subscription_ID"))
								{
									agentAzrSbsId = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-tenant_id"))
								{
									agentAzrTntId = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-client_id"))
								{
									agentAzrClntId = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-client_password"))
								{
									agentAzrClntPswd = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-proxyHost"))
								{
									agentAzrPrxyHst = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-proxyPort"))
								{
									agentAzrPrxyPrt = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-proxyUsername"))
								{
									agentAzrPrxyUsrNm = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-proxyPassword"))
								{
									agentAzrPrxyPswd = stAzr.nextToken().trim();
								}
								else if(nxttoken.equalsIgnoreCase("-rptName"))
								{
									agentAzrTntNm = stAzr.nextToken().trim();
								}
								
							}										
						}
						if(!_tenantDetailsTabale.containsKey(agentAzrTntNm))
						{
							Vector _tempVec = new Vector();
							_tempVec.add(agentAzrSbsId);
							_tempVec.add(agentAzrTntId);
							_tempVec.add(agentAzrClntId);
							_tempVec.add(agentAzrClntPswd);
							_tempVec.add(agentAzrPrxyHst);
							_tempVec.add(agentAzrPrxyPrt);
							_tempVec.add(agentAzrPrxyUsrNm);
							_tempVec.add(agentAzrPrxyPswd);
							
							_tenantDetailsTabale.put(agentAzrTntNm,_tempVec);
						}
					}
				}
			}
			
			AzureWVDServiceDiscovery azrWvdDscv = null;
			AzureWVDBrokerDiscovery azrWvdBrkrdscv = null;
			AzrAdDsDscovery azrObj=null;
			AzrAdFsDscovery azrFdsObj=null;
			AzrAdCntSrvrsDscvry azrCntSrvrObj=null;
			
			String tntNmKy = null;
			ArrayList al_hostPoolList = null;
			ArrayList al_wvdBrokerList = null;
			ArrayList al_azrAdDmnSrvrDtls=null;
			ArrayList al_azrAdFedSrvrDtls=null;
			ArrayList al_azrAdCnctSrvrsDtls=null;
			ArrayList al_loadBalancerList = null;
			ArrayList al_KberNtsList = null;
			ArrayList al_trffMngrList = null;
			if(browse_azurelfdsppal && _tenantDetailsTabale!=null && _tenantDetailsTabale.size()>0)
			{
				Enumeration evTntNms = _tenantDetailsTabale.keys();
				while(evTntNms.hasMoreElements())
				{
					tntNmKy = (String)evTntNms.nextElement();
					
					if(tntNmKy==null) continue;
					
					Vector _tempVec = (Vector)_tenantDetailsTabale.get(tntNmKy);
					// Tenants with fewer than eight stored values are skipped.
					if(_tempVec==null || _tempVec.size()<8) continue;
					
					String agentAzrSbsId = (String)_tempVec.get(0);
					String agentAzrTntId = (String)_tempVec.get(1);
					String agentAzrClntId = (String)_tempVec.get(2);
					String agentAzrClntPswd = (String)_tempVec.get(3);
					String agentAzrPrxyHst = (String)_tempVec.get(4);
					String agentAzrPrxyPrt = (String)_tempVec.get(5);
					String agentAzrPrxyUsrNm = (String)_tempVec.get(6);
					String agentAzrPrxyPswd = (String)_tempVec.get(7);
					
					// Only the discovery calls get decrypted passwords; the config tables keep the
					// stored tokens.
					String enoyPwd = com.eg.EgCrypt.decrypt(agentAzrClntPswd);
					String enoyPrxyPwd = com.eg.EgCrypt.decrypt(agentAzrPrxyPswd);					
					
					azrWvdDscv = new AzureWVDServiceDiscovery(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,agentAzrPrxyHst,agentAzrPrxyPrt,agentAzrPrxyUsrNm,enoyPrxyPwd);							

					al_hostPoolList = azrWvdDscv.getHostpoolsDetail();
					
					azrWvdBrkrdscv = new AzureWVDBrokerDiscovery(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,tntNmKy,agentAzrPrxyHst,agentAzrPrxyPrt,agentAzrPrxyUsrNm,enoyPrxyPwd);

					al_wvdBrokerList = azrWvdBrkrdscv.getWVDBrokerDetails();
					
					System.out.println("[AgentDiscovery] checkAndDiscoverWVD al_hostPoolList = "+al_hostPoolList);

					Hashtable tmpht = null;
					
					azrObj = new AzrAdDsDscovery(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,tntNmKy);

					al_azrAdDmnSrvrDtls = azrObj.getAzrAdDmnSrvrDtls();
					
					if(al_azrAdDmnSrvrDtls!=null && al_azrAdDmnSrvrDtls.size()>0)
					{
						for(int i=0; i<al_azrAdDmnSrvrDtls.size(); i++)
						{
							String temp = (String)al_azrAdDmnSrvrDtls.get(i) ;
							ipHostTable.put(temp,temp);
							preUpdateDiscoverIni("ActiveDirectory_server",temp,"NULL");

							String fulcpTyKey = "ActiveDirectory_server~#~"+temp+"~#~"+temp+"~#~NULL";

							Hashtable azadcpHttb = new Hashtable();

							AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azadcpHttb);
						}
					}
					azrFdsObj = new AzrAdFsDscovery(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,tntNmKy);

					al_azrAdFedSrvrDtls = azrFdsObj.getAzrAdFedSrvrDtls();

					if(al_azrAdFedSrvrDtls!=null && al_azrAdFedSrvrDtls.size()>0)
					{
						for(int i=0; i<al_azrAdFedSrvrDtls.size(); i++)
						{
							String temp = (String)al_azrAdFedSrvrDtls.get(i) ;
							ipHostTable.put(temp,temp);
							preUpdateDiscoverIni("ADFS_Server",temp,"NULL");

							String fulcpTyKey = "ADFS_Server~#~"+temp+"~#~"+temp+"~#~NULL";

							Hashtable azadcpHttb = new Hashtable();

							AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azadcpHttb);
						}
					}
					
					azrCntSrvrObj = new AzrAdCntSrvrsDscvry(agentAzrTntId,agentAzrClntId,enoyPwd,tntNmKy);

					al_azrAdCnctSrvrsDtls = azrCntSrvrObj.getAzrAdCnctSrvrsDtls();

					if(al_azrAdCnctSrvrsDtls!=null && al_azrAdCnctSrvrsDtls.size()>0)
					{
						for(int i=0; i<al_azrAdCnctSrvrsDtls.size(); i++)
						{
							String temp = (String)al_azrAdCnctSrvrsDtls.get(i) ;
							// StringTokenizer treats ~!~ as the characters ~ and !, giving the
							// machine, then an optional forest and domain controller.
							StringTokenizer cttb = new StringTokenizer(temp,"~!~");
							int ttstks = cttb.countTokens();
							String cntctTontrlMchne = cttb.nextToken();
							String adDamn = null;
							String adDoCnt = null;
							if(cttb.hasMoreTokens())
							{
								adDamn = cttb.nextToken();
							}
							if(cttb.hasMoreTokens())
							{
								adDoCnt = cttb.nextToken();
							}
							ipHostTable.put(cntctTontrlMchne,cntctTontrlMchne);
							preUpdateDiscoverIni("Azure_AD_Connect_server",cntctTontrlMchne,"443");

							String fulcpTyKey = "Azure_AD_Connect_server~#~"+cntctTontrlMchne+"~#~"+cntctTontrlMchne+"~#~443";

							Hashtable azadcpHttb = new Hashtable();
							if(adDamn!=null && adDamn.trim().length()>0)
								azadcpHttb.put("Forest_fqdn",adDamn);
							if(adDoCnt!=null && adDoCnt.trim().length()>0)
								azadcpHttb.put("Domain_controller",adDoCnt);
							
							azadcpHttb.put("tenant_id",agentAzrTntId);
							azadcpHttb.put("client_id",agentAzrClntId);
							azadcpHttb.put("client_password",agentAzrClntPswd);		
							
							AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azadcpHttb);
						}
					}

					AzrLoadBlncrsFrDscvry azrLdbObj = new AzrLoadBlncrsFrDscvry(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,tntNmKy,agentAzrPrxyHst,agentAzrPrxyPrt,agentAzrPrxyUsrNm,enoyPrxyPwd);

					al_loadBalancerList = azrLdbObj.getAzrLoadBalancerDtls();
					
					String az_tmp = null;
					
					AzureKubernetesDiscovery azrKberObj = new AzureKubernetesDiscovery(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,agentAzrPrxyHst,agentAzrPrxyPrt,agentAzrPrxyUsrNm,enoyPrxyPwd);

					al_KberNtsList = azrKberObj.getHostpoolsDetail();
					
					if(al_loadBalancerList!=null && al_loadBalancerList.size()>0)
					{
						int tmpsz = al_loadBalancerList.size();
						Hashtable htTentDtails = new Hashtable();
						for(int i=0;i<tmpsz;i++)
						{
							az_tmp = (String)al_loadBalancerList.get(i);
							
							if(az_tmp==null || az_tmp.indexOf(":")==-1) 
							{
								System.out.println("[AgentDiscovery] checkAndDiscoverWVD  loadBalancer = "+az_tmp+" continue here");
								continue;
							}						
							StringTokenizer stld = new StringTokenizer(az_tmp,":");
							int stldLn = stld.countTokens();
							
							if(stldLn<2) continue;
							
							// A load balancer name already seen under another resource group gets
							// that group as prefix while the first keeps its bare name: 'web' in
							// rg1 then rg2 gives web and rg2_web. The config still carries the
							// bare name and its group.
							String ldRsGrpNm = stld.nextToken();
							String loadNmNNull = stld.nextToken();
							String loadNamer = loadNmNNull;
							
							// a name already seen in another resource group gets that group as prefix
							if(htTentDtails.containsKey(loadNmNNull))
							{
								String ldPrNm = (String)htTentDtails.get(loadNmNNull);
								if(!ldPrNm.equalsIgnoreCase(ldRsGrpNm))
								{
									loadNmNNull = ldRsGrpNm+"_"+loadNmNNull;
								}
							}
							else
							{
								htTentDtails.put(loadNmNNull,ldRsGrpNm);
							}
							ipHostTable.put(loadNmNNull,loadNmNNull);
							preUpdateDiscoverIni("MS_Azure_Ld_Blncr",loadNmNNull,"NULL");

							String fulcpTyKey = "MS_Azure_Ld_Blncr~#~"+loadNmNNull+"~#~"+loadNmNNull+"~#~NULL";

							Hashtable azmsabcpHttb = new Hashtable();
							azmsabcpHttb.put("tenant_id",agentAzrTntId);
							azmsabcpHttb.put("client_id",agentAzrClntId);
							azmsabcpHttb.put("client_password",agentAzrClntPswd);
							azmsabcpHttb.put("Subscription_ID",agentAzrSbsId);
							azmsabcpHttb.put("Load_Balancer",loadNamer);
							azmsabcpHttb.put("Resource_Group",ldRsGrpNm);
							
							azmsabcpHttb.put("proxyHost",agentAzrPrxyHst);
							azmsabcpHttb.put("proxyPort",agentAzrPrxyPrt);
							azmsabcpHttb.put("proxyUsername",agentAzrPrxyUsrNm);
							azmsabcpHttb.put("proxyPassword",agentAzrPrxyPswd);
							

							AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azmsabcpHttb);

							
						}
					}
					
					AzrTrfcMngrFrDscvry azrtrfcObj = new AzrTrfcMngrFrDscvry(agentAzrTntId,agentAzrClntId,enoyPwd,agentAzrSbsId,tntNmKy,agentAzrPrxyHst,agentAzrPrxyPrt,agentAzrPrxyUsrNm,enoyPrxyPwd);

					al_trffMngrList = azrtrfcObj.getAzrTrfcMngrPrfls();
					
					if(al_trffMngrList!=null && al_trffMngrList.size()>0)
					{
						int tmpsz = al_trffMngrList.size();
						Hashtable ht_Tnts = new Hashtable();
						for(int i=0;i<tmpsz;i++)
						{
							az_tmp = (String)al_trffMngrList.get(i);
							
							if(az_tmp==null || az_tmp.indexOf(":")==-1) continue;

							StringTokenizer stTg = new StringTokenizer(az_tmp,":");
							int stTgLn = stTg.countTokens();
							
							if(stTgLn<2) continue;
							
							// Same renaming rule for traffic manager profiles seen in more than
							// one resource group.
							String trfRsGrpNm = stTg.nextToken();
							String trfMngNm = stTg.nextToken();
							String trfMngNNull = trfMngNm;
							
							// a name already seen in another resource group gets that group as prefix
							if(ht_Tnts.containsKey(trfMngNm))
							{
								String trfMPrNm = (String)ht_Tnts.get(trfMngNm);
								if(!trfMPrNm.equalsIgnoreCase(trfRsGrpNm))
								{
									trfMngNNull = trfRsGrpNm+"_"+trfMngNNull;
								}
							}
							else
							{
								ht_Tnts.put(trfMngNm,trfRsGrpNm);
							}
							
							ipHostTable.put(trfMngNNull,trfMngNNull);
							preUpdateDiscoverIni("MS_Azure_Trfc_Mngr",trfMngNNull,"NULL");

							String fulcpTyKey = "MS_Azure_Trfc_Mngr~#~"+trfMngNNull+"~#~"+trfMngNNull+"~#~NULL";

							Hashtable azmsabcpHttb = new Hashtable();
							azmsabcpHttb.put("tenant_id",agentAzrTntId);
							azmsabcpHttb.put("client_id",agentAzrClntId);
							azmsabcpHttb.put("client_password",agentAzrClntPswd);
							azmsabcpHttb.put("Subscription_ID",agentAzrSbsId);
							azmsabcpHttb.put("Traffic_Manager_Profile",trfMngNm);
							azmsabcpHttb.put("Resource_Group",trfRsGrpNm);

							azmsabcpHttb.put("proxyHost",agentAzrPrxyHst);
							azmsabcpHttb.put("proxyPort",agentAzrPrxyPrt);
							azmsabcpHttb.put("proxyUsername",agentAzrPrxyUsrNm);
							azmsabcpHttb.put("proxyPassword",agentAzrPrxyPswd);
							
							AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azmsabcpHttb);

							
						}
					}
					
					// Host pools read tenant:group:pool; names get dashes for spaces and special
					// characters, and a name already used by another tenant:group becomes
					// name#sep#group. The pool to tenant:group map is sent as WVDMapping.
					if(al_hostPoolList!=null && al_hostPoolList.size()>0)
					{
						int tmpsz = al_hostPoolList.size();

						if(mappintDetailsTable.containsKey("WVDMapping"))
							tmpht = (Hashtable)mappintDetailsTable.get("WVDMapping");
						
						if(tmpht==null)
							tmpht = new Hashtable();
														
						for(int i=0;i<tmpsz;i++)
						{
							az_tmp = (String)al_hostPoolList.get(i);
							
							if(az_tmp==null || az_tmp.indexOf(":")<-1) 
							{
								System.out.println("[AgentDiscovery] checkAndDiscoverWVD  poolList = "+az_tmp+" continue here");
								continue;
							}						
							StringTokenizer stly = new StringTokenizer(az_tmp,":");
							int hplsz = stly.countTokens();
							
							if(hplsz<3) continue;
							
							String tenantId = stly.nextToken();
							String resourceGroup = stly.nextToken();
							String poolName = stly.nextToken();								
							
							if(poolName==null || tenantId==null || resourceGroup==null)
								System.out.println("[AgentDiscovery] checkAndDiscoverWVD poolName = " + poolName + "\ttenantId1 = " + tenantId + "\tresourceGroup = " + resourceGroup);
							else{
								tenantId = tenantId + ":" +  resourceGroup;
								
								String ptlNmAr = AgentDiscoveryHelper.findAndReplaceString(poolName, " ", "-");
								
								ptlNmAr = changeSpecialCharacters(ptlNmAr);
								
								if(tmpht.containsKey(ptlNmAr))
								{
									String ptlNmAr_tend = (String)tmpht.get(ptlNmAr);
									if(ptlNmAr_tend!=null && !ptlNmAr_tend.equalsIgnoreCase(tenantId))
									{
										ptlNmAr = ptlNmAr+"#sep#"+resourceGroup;
										tmpht.put(ptlNmAr,tenantId);
									}
								}
								else
								{
									tmpht.put(ptlNmAr,tenantId);
								}
																	
								ipHostTable.put(ptlNmAr,ptlNmAr);
								preUpdateDiscoverIni("WVD_RDS_server",ptlNmAr,"NULL");							
							}
						}	
						
						mappintDetailsTable.put("WVDMapping",tmpht);
					}
					
					
					if(al_wvdBrokerList!=null && al_wvdBrokerList.size()>0)
					{
						int tmpsz = al_wvdBrokerList.size();
						for(int i=0;i<tmpsz;i++)
						{
							az_tmp = (String)al_wvdBrokerList.get(i);
							
							if(az_tmp==null || az_tmp.length()==0) continue;
														
							ipHostTable.put(az_tmp,az_tmp);
							preUpdateDiscoverIni("MS_Azure_WVD_Broker",az_tmp,"NULL");

							String fulcpTyKey = "MS_Azure_WVD_Broker~#~"+az_tmp+"~#~"+az_tmp+"~#~NULL";

							Hashtable azmsabcpHttb = new Hashtable();
							azmsabcpHttb.put("tenant_id",agentAzrTntId);
							azmsabcpHttb.put("client_id",agentAzrClntId);
							azmsabcpHttb.put("client_password",agentAzrClntPswd);
							azmsabcpHttb.put("Subscription_ID",agentAzrSbsId);
							
							azmsabcpHttb.put("proxyHost",agentAzrPrxyHst);
							azmsabcpHttb.put("proxyPort",agentAzrPrxyPrt);
							azmsabcpHttb.put("proxyUsername",agentAzrPrxyUsrNm);
							azmsabcpHttb.put("proxyPassword",agentAzrPrxyPswd);

							AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azmsabcpHttb);
						}
					}
					
					// One directory entry per tenant, named with a fixed prefix plus the report
					// name.
					if(agentAzrTntId!=null && agentAzrTntId.length()>0)
					{
						az_tmp = "AzureAD_"+tntNmKy;
						ipHostTable.put(az_tmp,az_tmp);
						preUpdateDiscoverIni("MS_Azure_Active_Directory",az_tmp,"NULL");

						String fulcpTyKey = "MS_Azure_Active_Directory~#~"+az_tmp+"~#~"+az_tmp+"~#~NULL";

						Hashtable azmsabcpHttb = new Hashtable();
						azmsabcpHttb.put("tenant_id",agentAzrTntId);
						azmsabcpHttb.put("client_id",agentAzrClntId);
						azmsabcpHttb.put("client_password",agentAzrClntPswd);
						azmsabcpHttb.put("Subscription_ID",agentAzrSbsId);
						
						azmsabcpHttb.put("proxyHost",agentAzrPrxyHst);
						azmsabcpHttb.put("proxyPort",agentAzrPrxyPrt);
						azmsabcpHttb.put("proxyUsername",agentAzrPrxyUsrNm);
						azmsabcpHttb.put("proxyPassword",agentAzrPrxyPswd);
						
						AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azmsabcpHttb);
					}
					
					// Cluster endpoints are kept only if their API port answers, 443 first and
					// then 6443, each with a 350 timeout.
					if(al_KberNtsList!=null && al_KberNtsList.size()>0)
					{
						int tmpsz = al_KberNtsList.size();
						Hashtable ht_Tnts = new Hashtable();
						PortDiscovery prt_dsc = new PortDiscovery();
						for(int sk=0;sk<tmpsz;sk++)
						{
							az_tmp = (String)al_KberNtsList.get(sk);
							StringTokenizer cstr = new StringTokenizer(az_tmp,":");
							int ctrlDtlsTokCnt = cstr.countTokens();
							if(ctrlDtlsTokCnt>=2)
							{
								String cntctTontrlMchne = cstr.nextToken();
								String cnctCnrlMMnd = cstr.nextToken();
								
								if(cntctTontrlMchne==null || cntctTontrlMchne.length()==0) continue;

								boolean skyNofondFlag = false;
								String ppsrvcportTocheck = "443";
								
								prt_dsc.setTimeOut(350);
								
								// the API server listens on 443 or, failing that, on 6443
								if(prt_dsc.doesSocketExist(cnctCnrlMMnd,443)) {
									skyNofondFlag=true;
									ppsrvcportTocheck ="443";
								}
								
								if(!skyNofondFlag)
								{
									if(prt_dsc.doesSocketExist(cnctCnrlMMnd,6443)) {
										skyNofondFlag=true;
										ppsrvcportTocheck ="6443";
									}
								}			
								
								if(!skyNofondFlag) continue;
								
								ipHostTable.put(cntctTontrlMchne,cntctTontrlMchne);
								preUpdateDiscoverIni("Kubernetes",cntctTontrlMchne,ppsrvcportTocheck);

								String fulcpTyKey = "Kubernetes~#~"+cntctTontrlMchne+"~#~"+cntctTontrlMchne+"~#~"+ppsrvcportTocheck;

								Hashtable azadcpHttb = new Hashtable();
								if(cnctCnrlMMnd!=null && cnctCnrlMMnd.length()>0)
									azadcpHttb.put("Load_balancer/Master_node_ip",cnctCnrlMMnd);
								
								azadcpHttb.put("proxyHost",agentAzrPrxyHst);
								azadcpHttb.put("proxyPort",agentAzrPrxyPrt);
								azadcpHttb.put("proxyUsername",agentAzrPrxyUsrNm);
								azadcpHttb.put("proxyPassword",agentAzrPrxyPswd);
								
								AgentDiscoveryHelper.ht_testConfigParams.put(fulcpTyKey,azadcpHttb);
								
							}
						}
					}
						
					
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

    /**
     * Same pattern for the four tests that carry -AWS_access_key: parameters are parsed per line
     * after the same prefix stripping, then clusters reported as name:masterIp are registered when
     * their master answers on 443 or, failing that, 6443.
     */
    public void getAWSDiscDetails() {
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agents.ini", true);
        Vector allLines = iniFile.getLines();
        boolean configExists = false;
        Hashtable credentialHT = new Hashtable();

        if (allLines != null && allLines.size() > 0) {
            for(int i=0;i<allLines.size();i++) {
                String eachLine = (String) allLines.get(i);
                if (eachLine != null && (eachLine.startsWith("AWSAmazonEBSTest") || eachLine.startsWith("AWSAmazonEC2Test") || eachLine.startsWith("AWSServiceUsgTest") || eachLine.startsWith("AWSBillOverviewTest")) && eachLine.indexOf("-AWS_access_key") > -1) {
                    eachLine = eachLine.substring(eachLine.indexOf("=")+1).trim();
                    if (eachLine != null && (eachLine.startsWith("-manual,") || eachLine.startsWith("-auto,"))) {
                        eachLine = eachLine.substring(eachLine.indexOf(",")+1).trim();
                    }
                    configExists = true;
                    String accountId = "";
                    String roleName = "";
                    String accessKey = "";
                    String secretKey = "";
                    String proxyHost = "";
                    String proxyPort = "";
                    String proxyUserName = "";
                    String proxyPassword = "";
                    String rptName = "";
                    String accessType = "";
                    StringTokenizer confStringTokens = new StringTokenizer(eachLine);
                    while(confStringTokens.hasMoreTokens()) {
                        String now = confStringTokens.nextToken();
                        if (now == null) {
                            continue;
                        } else if (now.equalsIgnoreCase("-AWS_Account_ID_To_Monitor")) {
                            accountId = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-AWS_Role_Name")) {
                            roleName = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-AWS_access_key")) {
                            accessKey = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-AWS_secret_key")) {
                            secretKey = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-proxyHost")) {
                            proxyHost = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-proxyPort")) {
                            proxyPort = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-proxyUsername")) {
                            proxyUserName = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-proxyPassword")) {
                            proxyPassword = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-rptName")) {
                            rptName = confStringTokens.nextToken().trim();
                        } else if (now.equalsIgnoreCase("-Access_Type")) {
                            accessType = confStringTokens.nextToken().trim();
                        }
                    }
                    // The first line per report name wins.
                    if (!credentialHT.containsKey(rptName)) {
                        Vector paramVcr = new Vector();
                        paramVcr.add(accountId);
                        paramVcr.add(roleName);
                        paramVcr.add(accessKey);
                        paramVcr.add(secretKey);
                        paramVcr.add(proxyHost);
                        paramVcr.add(proxyPort);
                        paramVcr.add(proxyUserName);
                        paramVcr.add(proxyPassword);
                        paramVcr.add(accessType);
                        credentialHT.put(rptName, paramVcr);
                    }
                }
            }
        }
        if (configExists && credentialHT != null && credentialHT.size() > 0) {
            Enumeration uniqueKeys = credentialHT.keys();
            while (uniqueKeys.hasMoreElements()) {
                String uniqueKey = (String) uniqueKeys.nextElement();
                if (uniqueKey == null) {
                    continue;
                } else {
                    Vector paramVcr = (Vector) credentialHT.get(uniqueKey);
                    if (paramVcr != null && paramVcr.size() >= 8) {
                        String accountId = (String) paramVcr.get(0);
                        String roleName = (String) paramVcr.get(1);
                        String accessKey = (String) paramVcr.get(2);
                        String secretKey = (String) paramVcr.get(3);
                        String proxyHost = (String) paramVcr.get(4);
                        String proxyPort = (String) paramVcr.get(5);
                        String proxyUserName = (String) paramVcr.get(6);
                        String proxyPassword = (String) paramVcr.get(7);
                        String accessType = (String) paramVcr.get(8);
                        com.eg.EgCrypt.decrypt(accessKey);
                        com.eg.EgCrypt.decrypt(secretKey);
                        com.eg.EgCrypt.decrypt(proxyPassword);
                        AWSKubernetesDiscovery awsDiscObj = new AWSKubernetesDiscovery(accountId, roleName, accessKey, secretKey, accessType, uniqueKey, proxyHost, proxyPort, proxyUserName, proxyPassword);
                        ArrayList clusters = awsDiscObj.getkubcluster();
                        PortDiscovery dscvry = new PortDiscovery();
                        if (clusters != null && clusters.size() > 0) {
                            int size = clusters.size();
                            Hashtable keyParam = new Hashtable();
                            for (int itr = 0; itr < size; itr++) {
                                String eachLine = (String) clusters.get(itr);
                                StringTokenizer stk = new StringTokenizer(eachLine, ":");
                                if (stk.countTokens() >= 2) {
                                    String clusterName = stk.nextToken();
                                    String masterNodeIP = stk.nextToken();
                                    boolean isAvailable = false;
                                    String servicePort = "443";
                                    dscvry.setTimeOut(350);
                                    if (dscvry.doesSocketExist(masterNodeIP, 443)) {
                                        isAvailable = true;
                                        servicePort = "443";
                                    }
                                    if (!isAvailable && dscvry.doesSocketExist(masterNodeIP, 6443)) {
                                        isAvailable = true;
                                        servicePort = "6443";
                                    }
                                    if (isAvailable) {
                                        ipHostTable.put(clusterName, clusterName);
                                        preUpdateDiscoverIni("Kubernetes", clusterName, servicePort);
                                        String k8sKey = "Kubernetes~#~" + clusterName + "~#~" + clusterName + "~#~" + servicePort;
                                        Hashtable<String, String> paramTbl = new Hashtable<String, String>();
                                        paramTbl.put("Load_balancer/Master_node_ip", masterNodeIP);
                                        paramTbl.put("proxyHost", proxyHost);
                                        paramTbl.put("proxyPort", proxyPort);
                                        paramTbl.put("proxyUsername", proxyUserName);
                                        paramTbl.put("proxyPassword", proxyPassword);
                                        AgentDiscoveryHelper.ht_testConfigParams.put(k8sKey, paramTbl);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lines read key=type,ip,alias,port; unspecified addresses are skipped, and an alias equal to
     * the address is not passed separately.
     */
    private void updateINI(ArrayList allServers) {
        for (int size = 0; size < allServers.size(); size++) {
            String eachServerDetails = (String) allServers.get(size);
            eachServerDetails = eachServerDetails.substring(eachServerDetails.indexOf("=") + 1);
            StringTokenizer stk = new StringTokenizer(eachServerDetails, ",");
            if (stk.countTokens() >= 4) {
                String type = stk.nextToken();
                String ip = stk.nextToken();
                String straliasName = stk.nextToken();
                String port = stk.nextToken();
                if (ip.equals("0.0.0.0") || ip.equals("0:0:0:0:0:0:0:1"))
                    continue;
                if (ip.equals(straliasName)) {
                    preUpdateDiscoverIni(type, ip, port);
                } else {
                    preUpdateDiscoverIni(type, ip, port, straliasName);
                }
            }
        }
    }

    //process based discovery of BTM components
    private void prepareProcessBasedDiscoveredBTMComponents() {
        // Throwable is caught so a failure here does not stop the upload.
        try {
            ArrayList allServers = EgDiscoveryUtils.getProcessBasedDiscoveryDetails(hostName, selectedServerTypeList);
            if (allServers != null && allServers.size() > 0) {
                updateINI(allServers);
                AgentLogger.eventLogger.info("{} Process based discovered 'BTM Components' data : {}", "[EG_APM]", allServers);
            }
        } catch (Throwable th) {
            AgentLogger.discoveryLogger.warn("Exception occurred while preparing 'Process Based Discovery Data' :", th);
            System.err.println(" [AgentDiscovery] Exception occurred while preparing 'Process Based Discovery Data' :" + th.toString());
            th.printStackTrace();
        }

    }

    //discovery support for java process with btm jar
    private void prepareBTMBasedDiscoveredBTMComponents() {
        // Runs only when the helper says profiler data travels with agent discovery.
        try {
            ArrayList allServers = null;
            if (APMDiscoveryHelper.isProcessAndTransmitBTMDiscoveryDataViaAgentDiscovery()) {
                allServers = APMDiscoveryHelper.discoverBTMComponents(hostName, selectedServerTypeList);
                if (allServers != null && allServers.size() > 0) {
                    updateINI(allServers);
                    AgentLogger.eventLogger.info("{} BTM profiler based discovered 'BTM Components' data : {}", "[EG_APM]", allServers);
                }
            }
        } catch (Throwable th) {
            AgentLogger.discoveryLogger.warn("Exception occurred while preparing 'BTM Jar Based Discovery Data' :" , th);
            System.err.println("Exception while preparing 'BTM Jar Based Discovery Data' :" + th.toString());
            th.printStackTrace();
        }
    }

    private void printConfigDetails() {
        try {
            AgentLogger.discoveryLogger.debug("hostName : {}, isNonPortBased : {}, discoverOnlyOs : {}, selectedServerTypeList : {}, highPriorityServerTypes :{}, lowPriorityListTable :{}",
                    hostName, isNonPortBased, discoverOnlyOs,  selectedServerTypeList, highPriorityServerTypes, lowPriorityListTable);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void printContainerHostDetails(String message, String hostName, String containerHostDetails) {
        try {
            AgentLogger.eventLogger.info(message, "[EG_DISCOVERY]", hostName, containerHostDetails);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Runs external discovery with the two config files, this agent's name, the manager address
     * and all local addresses, then records each result through preUpdateExtDiscoverIni and builds
     * SNMP parameters from its credentials.
     */
    private void callExternalAgentDiscovery() {
        String discoverySrvIP = "";
        IniFile egProdChkinifile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_externalDiscovery.ini");
        IniFile nickNameFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini");

        String nickName = nickNameFile.getValue("NICKNAME", "Nick");
        // Same name choice as in startDiscover: first nick part, else the local manager address,
        // else the host name or host address with a DiscoveryEnabled section.
        if (nickName != null && nickName.length() > 0) {
            int index = nickName.indexOf(":");
            discoverySrvIP = (index > -1) ? nickName.substring(0, index) : nickName;
        } else {
            List ipAdds = Arrays.asList(EgMainAgent.ipAddresses);
            if (ipAdds.contains(EgMainAgent.mgrIp)) {
                discoverySrvIP = EgMainAgent.mgrIp;
            } else if (egProdChkinifile.getValue(hostName, "DiscoveryEnabled") != null) {
                discoverySrvIP = hostName;
            } else if (egProdChkinifile.getValue(extHostIP, "DiscoveryEnabled") != null) {
                discoverySrvIP = extHostIP;
            }
        }

        String inputIP = getArrayAsString(EgMainAgent.ipAddresses);
        String[] arguments = new String[10];
        arguments[0] = "-inFile1";
        arguments[1] = egDiscInFile1;
        arguments[2] = "-inFile2";
        arguments[3] = egDiscInFile2;
        arguments[4] = "-hostName";
        arguments[5] = discoverySrvIP;
        arguments[6] = "-mgrIp";
        arguments[7] = EgMainAgent.mgrIp;
        arguments[8] = "-ipaddress";
        arguments[9] = inputIP;
        discovery = new EgAgentExtDiscovery(arguments);
        if (discovery.d_success) {
            Hashtable resultHT = discovery.discResultHT;
            Hashtable credentialHT = discovery.discCompCredentailHT;
            // credentials are not printed, only how many entries were found
            System.out.println("[callExternalAgentDiscovery]resultHT    :" + resultHT + ",credentialHT size:" + (credentialHT == null ? 0 : credentialHT.size()));
            if (resultHT != null && !resultHT.isEmpty() && resultHT.size() > 0) {
                Enumeration resultKeys = resultHT.keys();
                while (resultKeys != null && resultKeys.hasMoreElements()) {
                    String key = (String) resultKeys.nextElement();
                    if (key == null || key.trim().length() == 0)
                        continue;
                    ArrayList aliList = (ArrayList) resultHT.get(key);
                    String value = (String) aliList.get(0);
                    if (value != null && value.trim().length() > 0 && value.trim().indexOf("~#~") > -1) {
                        // StringTokenizer treats ~#~ as the set of characters ~ and #, so the
                        // value must split into exactly four parts, none holding ~ or #; a port of
                        // '-port 161' becomes 161.
                        StringTokenizer st = new StringTokenizer(value, "~#~");
                        if (st.countTokens() == 4) {
                            String servType = st.nextToken();
                            String aliasName = st.nextToken();
                            String ipAddress = st.nextToken();
                            String port = st.nextToken();
                            if (port != null && port.trim().length() > 0 && port.trim().startsWith("-port"))
                                port = port.substring(5).trim();
                            preUpdateExtDiscoverIni(servType, ipAddress, port, aliasName);
                            if (credentialHT != null && credentialHT.size() > 0 && credentialHT.containsKey(key)) {
                                ArrayList credentialAliList = (ArrayList) credentialHT.get(key);
                                if (credentialAliList != null && credentialAliList.size() == 2) {
                                    String snmpVersion = (String) credentialAliList.get(0);
                                    String credentailsList = (String) credentialAliList.get(1);
                                    // v3 credentials split on #eghash# give user, auth password
                                    // and type, context, TCP flag, encryption flag with type and
                                    // password, and engine id in parts 1 to 9; other versions use
                                    // part 0 as community and part 1 as TCP flag, with fixed
                                    // defaults for the rest.
                                    Hashtable paramTable = new Hashtable();
                                    ArrayList tokenizedVector = discovery.myTokenizer(credentailsList, "#eghash#");
                                    paramTable.put("snmpPort", "161");
                                    if (snmpVersion.equalsIgnoreCase("v3")) {
                                        paramTable.put("snmpCommunity", "$community");
                                        paramTable.put("snmpversion", "v3");
                                        paramTable.put("username", tokenizedVector.get(1));
                                        paramTable.put("authpass", tokenizedVector.get(2));
                                        paramTable.put("authtype", tokenizedVector.get(3));
                                        paramTable.put("context", tokenizedVector.get(4));
                                        paramTable.put("data_over_tcp", tokenizedVector.get(5).toString().toLowerCase());
                                        String encryptionEnabled = (String) tokenizedVector.get(6);
                                        if (encryptionEnabled != null && encryptionEnabled.equalsIgnoreCase("yes")) {
                                            paramTable.put("encryptflag", "true");
                                            paramTable.put("encrypttype", tokenizedVector.get(7));
                                            paramTable.put("encryptpassword", tokenizedVector.get(8));
                                        } else {
                                            paramTable.put("encryptflag", "false");
                                            paramTable.put("encrypttype", "des");
                                            paramTable.put("encryptpassword", "none");
                                        }
                                        if (tokenizedVector.get(9).toString().equalsIgnoreCase("No")) {
                                            String sudyIdChek = "false";
                                            paramTable.put("engineid", "false");
                                        } else {
                                            String studyIdChek = (String) tokenizedVector.get(9);
                                            paramTable.put("engineid", tokenizedVector.get(9));
                                        }
                                    } else {
                                        paramTable.put("snmpCommunity", tokenizedVector.get(0));
                                        paramTable.put("snmpversion", snmpVersion);
                                        paramTable.put("username", "none");
                                        paramTable.put("authpass", "none");
                                        paramTable.put("authtype", "md5");
                                        paramTable.put("context", "none");
                                        paramTable.put("data_over_tcp", tokenizedVector.get(1));
                                        paramTable.put("encryptflag", "false");
                                        paramTable.put("encrypttype", "des");
                                        paramTable.put("encryptpassword", "none");
                                        paramTable.put("engineid", "false");
                                    }
                                    // The config key is the value with '-port ' removed, matching
                                    // the type~#~alias~#~ip~#~port form.
                                    String keyTest = value.replace("-port ", "");
                                    AgentDiscoveryHelper.ht_testConfigParams.put(keyTest, paramTable);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void preUpdateExtDiscoverIni(String name, String hostIP, String port) {
        preUpdateExtDiscoverIni(name, hostIP, port, null);
    }

    /**
     * Like preUpdateDiscoverIni but for external results: none commits the triples, otherwise the
     * address gets a host name (itself on failure) and the result is kept only if its type is in
     * extEnabledServerList. No MSP, selected-type or priority check applies.
     */
    public void preUpdateExtDiscoverIni(String name, String hostIP, String port, String aliasName) {
        try {
            if (name.equalsIgnoreCase("none") || hostIP.equalsIgnoreCase("none")) {

                // Drop the first 2 entries, then write out the remaining (type, ip, port) triples
                discoverResult.remove(0);
                discoverResult.remove(0);

                // i moves three places per round, so the list after the headers must hold whole
                // triples.
                for (int i = 0; i < discoverResult.size(); i++) {
                    name = discoverResult.get(i).toString();
                    hostIP = discoverResult.get(i + 1).toString();
                    port = discoverResult.get(i + 2).toString();

                    updateDiscoverIni(name, hostIP, port);
                    i = i + 2;
                }
            } else {
                if (ipHostTable != null && !ipHostTable.containsKey(hostIP)) {
                    try {
                        InetAddress inetAddr = InetAddress.getByName(hostIP);
                        ipHostTable.put(hostIP, inetAddr.getHostName());
                    } catch (Exception e) {
                        System.out.println(" Cannot get the Host name of the IpAddress :" + hostIP);
                        ipHostTable.put(hostIP, hostIP);
                        e.printStackTrace();
                    }
                }

                if (extEnabledServerList != null && extEnabledServerList.size() > 0 && extEnabledServerList.contains(name)) {
                    updateDiscoverResult(name, hostIP, port, aliasName);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.preUpdateExtDiscoverIni():" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Comma-joins the array without a trailing comma; an empty array gives an empty string.
     */
    private static String getArrayAsString(String[] parameter) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < parameter.length; i++) {
            strbuf.append(parameter[i]);
            strbuf.append(",");
        }
        if (parameter.length > 0) {
            strbuf.deleteCharAt(strbuf.length() - 1);
        }
        return strbuf.toString();
    }

    /**
     * Accepts comma-separated entries of the form type~|~version~|~file and keeps the type of each
     * entry that splits into exactly three parts. The split is on any ~ or | character, so
     * 'Router~|~v2~|~cfg.ini' gives Router, while a part containing either character is dropped.
     */
    private ArrayList addServerType(String serverTypes) {
        ArrayList serverTypesList = new ArrayList();
        if (serverTypes != null && serverTypes.trim().length() > 0) {
            if (serverTypes.trim().indexOf(",") > -1) {
                StringTokenizer doubleStk = new StringTokenizer(serverTypes, ",");
                while (doubleStk.hasMoreTokens()) {
                    String eachServerType = doubleStk.nextToken();
                    if (eachServerType != null && eachServerType.trim().length() > 0 && eachServerType.trim().indexOf("~|~") > -1) {
                        StringTokenizer stk = new StringTokenizer(eachServerType, "~|~");
                        if (stk.countTokens() == 3) {
                            String type = stk.nextToken();
                            String serverVersion = stk.nextToken();
                            String configFile = stk.nextToken();
                            serverTypesList.add(type);
                        }
                    }
                }
            } else {
                if (serverTypes != null && serverTypes.trim().length() > 0 && serverTypes.trim().indexOf("~|~") > -1) {
                    StringTokenizer stk = new StringTokenizer(serverTypes, "~|~");
                    if (stk.countTokens() == 3) {
                        String type = stk.nextToken();
                        String serverVersion = stk.nextToken();
                        String configFile = stk.nextToken();
                        serverTypesList.add(type);
                    }
                }
            }
        }
        return serverTypesList;
    }

    /**
     * Collects service states, allowing six minutes, and reports whether the named service is
     * running; no states gives false.
     */
    public boolean getServiceType(String serviceName) {
        boolean result = false;
        EgServiceStatesDiscovery discService = new EgServiceStatesDiscovery();
        discService.execute(6L * EgConfigInfo.msecPerMin);
        Hashtable<String, String> serviceNameStateTable = discService.getServiceStates();
        if (serviceNameStateTable == null || serviceNameStateTable.size() == 0)
            return result;
        return isWindowsServiceRunning(serviceName, serviceNameStateTable);
    }

    /**
     * The name match ignores case, and the state must read running in any case.
     */
    public boolean isWindowsServiceRunning(String servicename, Hashtable serviceNameStateTable) {
        boolean result = false;
        if (serviceNameStateTable == null || serviceNameStateTable.size() == 0)
            return result;

        String getObjVal = "";
        String getServiceStatus = "";
        Enumeration initialEnum = serviceNameStateTable.keys();
        while (initialEnum.hasMoreElements()) {
            String serviceName = (String) initialEnum.nextElement();
            if (serviceName == null || serviceName.trim().length() == 0)
                continue;
            if (serviceName.equalsIgnoreCase(servicename)) {

                getObjVal = (String) serviceNameStateTable.get(serviceName);
                if (getObjVal != null && getObjVal.equalsIgnoreCase("running")) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * True when any key matches the name ignoring case, whatever its state.
     */
    public boolean isWindowsServiceExists(String servicename, Hashtable serviceNameStateTable) {
        boolean result = false;
        if (serviceNameStateTable == null || serviceNameStateTable.size() == 0)
            return result;

        String getObjVal = "";
        Enumeration initialEnum = serviceNameStateTable.keys();
        while (initialEnum.hasMoreElements()) {
            String serviceName = (String) initialEnum.nextElement();
            if (serviceName == null || serviceName.trim().length() == 0)
                continue;
            if (serviceName.equalsIgnoreCase(servicename)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Replaces each character of the regex class with a dash, while letters, digits, spaces,
     * dashes, underscores and dots stay: 'Pool-A(1)' becomes 'Pool-A-1-'. Null or empty input is
     * returned as is.
     */
    public static String changeSpecialCharacters(String str) {
        if (str == null || str.length() == 0) {
            System.out.println("[AgentDiscovery]  changeSpecialCharacters return str " + str);
            return str;
        }
        String strToReturn = str;
        try {
            String regex = "[`~!@#%^&*()+={}|\\:;\"'<>,?/$]";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(str);
            StringBuffer sb = new StringBuffer();
            if (matcher.find()) {
                matcher.reset();
                while (matcher.find()) {
                    matcher.appendReplacement(sb, "-");
                }
                matcher.appendTail(sb);
                strToReturn = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strToReturn;
    }

}
