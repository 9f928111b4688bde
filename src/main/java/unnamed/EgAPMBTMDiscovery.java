/*
 * Runs a daemon loop that turns entries in the APM discovery ini into upload lists for the
 * manager: components to manage, components to auto-delete, and app/service name pairs, which it
 * posts over HTTP. Each cycle first runs optional container port discovery, then startBTMDiscover,
 * which reads timestamps and mappings from ini sections, decides per component, uploads, and on
 * HTTP 200 rewrites ini sections and records removed entries. Static counters, the guid map and
 * the marked-for-deletion set carry state between steps and cycles, so deleteBtmComponents must
 * fill the marked set before prepareData reads it. Settings come from the agent tests ini and the
 * APM ini, reread when their modification times change.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.AgentLogger;
import com.eg.EgInstallInfo;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.eg.apm.APMCleanUpUtils;
import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMDiscoveryHelper;
import com.eg.apm.APMDiscoveryLogger;
import com.eg.apm.APMUtils;
import com.eg.apm.ApmConfigManager;
import com.eg.apm.ApmDemoInfo;
import com.eg.apm.Container;
import com.eg.apm.ContainerInstanceFactory;
import com.eg.apm.ContainersService;
import com.eg.apm.ContainerzDiscovery;
import com.eg.jtm.BTMConstants;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class EgAPMBTMDiscovery extends Thread {

	/**
	 * Static, so the agent passed to the most recent constructor is the one every instance uses
	 * for proxy settings in getConnection.
	 */
	private static EgMainAgent parent = null;
	public static Boolean syncFlag = new Boolean(true);
	;
	/**
	 * Agent host name captured once in the constructor; it is the nickname of standalone
	 * components and the suffix of container nicknames, cut to 32 characters where it is sent.
	 */
	String hostName = "";

	/**
	 * The primary values start as the agent's manager and are replaced from the PRIMARY section of
	 * the agent tests ini when clustering is on; the this-manager values are refreshed before each
	 * upload, and comparing the two IPs picks the upload URL.
	 */
	String primaryMgrIp,
	        primaryMgrPort, thisMgrIp, thisMgrPort;
	/**
	 * True only when the PRIMARY natUrl is non-empty and not "none"; together with primaryNATUrl
	 * it enables the fallback upload.
	 */
	boolean natURLExists = false;
	String primaryNATUrl = "none";
	
	/**
	 * Modification times of the APM ini and the discovery ini as seen by the last processed run;
	 * startBTMDiscover compares them to skip runs where neither file changed.
	 */
	private long apmIniLastUpdatedTime = 0;
	private long apmDiscoveryIniLastUpdatedTime = 0;
	/**
	 * Time of the last upload answered with 200; with reuploadTime it forces a run at least every
	 * six hours (6 * 60 * 60 * 1000 = 21,600,000 ms) even when nothing changed.
	 */
	private long lastuploadedTime = 0;

	/**
	 * When the already-managed components were last sent successfully; compared with
	 * ApmConfigManager's reupload time to decide whether the _MANAGED sections are sent again.
	 */
	private long lastUploadTimeOfAllManagedComponents = 0;

	private long reuploadTime = (6 * 60 * 60 * 1000);

	/**
	 * HTTP code of the most recent upload, 0 when no connection was made or the response timed
	 * out; startBTMDiscover reads this field rather than a return value.
	 */
	int responseCode;
	/**
	 * Set by each upload attempt; false after a missing connection or an exception, which triggers
	 * the NAT URL retry.
	 */
	boolean isSuccessfullSent = true;
	/**
	 * Read from the APM ini; when false, deleteBtmComponents returns an empty list and nothing is
	 * proposed for deletion.
	 */
	boolean autoDelete = true;
	/**
	 * Heartbeat age in minutes after which a component becomes a deletion candidate: 1440 (one
	 * day) for standalone servers, 5 for container-based ones; both can be overridden from the APM
	 * ini.
	 */
	private static int threshForApmDiscovery = 1440; //will be in minute
	private static int threshForDockerApmDiscovery = 5;
	/**
	 * Minutes that must pass after agentStartUpTime before isOkToSendAutoDeleteData allows
	 * auto-delete lists; 6 means 360,000 ms.
	 */
	private static int autoDeleteListStartUpdelay = 6;
	/**
	 * When true, container components report their Kubernetes service name in place of the tier
	 * name in the app/service list.
	 */
	private static boolean useKubeServiceNameInAppflow = true;
	/**
	 * Set only on Linux in run(); elsewhere it stays null, so prepareData treats the host as not
	 * containerized and sends empty pod names.
	 */
	Container containerInstance = null;
	public static final long minSleep = 50;
	/**
	 * -1 means the APM ini has not been checked yet, so the first apmIniUpdated call reports a
	 * change and the settings are read.
	 */
	private long lastApmIniModifiedTime = -1;

	/**
	 * Keys (type:id:guid) that processAutoDeleteData chose for deletion in the current run;
	 * rebuilt at the start of each processed run and read by prepareData and getDeletedDetails.
	 */
	private TreeSet markedForDeletion = null;
	/**
	 * Holds, per marked key, its nickname under key+"_Nick" and its guid under key+"_Guid", used
	 * to build related ini keys when an entry is removed; cleared at the end of each run.
	 */
	private HashMap markedForDeletionFullData = null;
	/**
	 * Same -1 sentinel as for the APM ini, but static, so all instances share it.
	 */
	private static long lastAgentTestsModifiedTime = -1;
	/**
	 * Captured when the class loads, not when the thread starts, and used as the start point of
	 * the auto-delete delay.
	 */
	private static long agentStartUpTime = System.currentTimeMillis();
	/**
	 * Latches to true once the delay has passed and is never reset.
	 */
	private static boolean okToSendAutoDeleteData = false;
	/**
	 * Mirrors AgentDiscover from the agent tests ini; it keeps its previous value when the setting
	 * is missing or empty.
	 */
	private static boolean agentDiscoverEnabled = true;
	/**
	 * Maps newly discovered keys (type:id:guid:nickname) to the guid whose heartbeat is checked;
	 * replaced on every processed run from both NEWLY_DISCOVERD sections.
	 */
	private static HashMap guidMap = new HashMap();
	/**
	 * Count, per component key, how many successful uploads have listed it for managing or
	 * deleting; the action is taken on the fifth and the counter removed. Both maps are cleared
	 * when a processed run has nothing to upload.
	 */
	private static HashMap managedCompCounter = new HashMap();
	private static HashMap deletedCompCounter = new HashMap();
	
	
	private static final String loggerDispStr = "[EgAPMBTMDiscovery]";
	/**
	 * Colon-separated nickname list read from the nick ini in the constructor; its entries are
	 * paired with IPs by position in getIpAndNickNamesList.
	 */
	String nickNames;
	/**
	 * Filtered local IPs, rebuilt on each getIpAndNickNamesList call.
	 */
	String[] ipAddresses;
	/**
	 * DiscBase setting from the agent tests ini; "IP" makes addresses without a configured
	 * nickname use the IP itself as nickname.
	 */
	String discBase = "";
	
    /**
     * Copies the agent's manager address into both the primary and current values, so uploads go
     * to that manager until clustering settings say otherwise. As a daemon thread it does not keep
     * the JVM alive. A failure reading the nick ini is only logged and leaves nickNames unset.
     */
    public EgAPMBTMDiscovery(EgMainAgent parent) {
        this.parent = parent;

		hostName = parent .getHostName();
		primaryMgrIp = EgMainAgent.mgrIp;
		primaryMgrPort = EgMainAgent.port;

		thisMgrIp = EgMainAgent.mgrIp;
		thisMgrPort = EgMainAgent.port;

		setDaemon(true);
		setName("EgAPMBTMDiscovery");

		markedForDeletion = new TreeSet();
		markedForDeletionFullData = new HashMap();

		ApmDemoInfo.initDemoMode();
		ApmConfigManager.getInstance();
		new ApmDiscoveryContributor();
		APMDiscoveryLogger.discoveryLogger.info("{} EgAPMBTMDiscovery Thread started ", loggerDispStr);
		try {
			IniFile nickIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini");
			nickNames = nickIni.getValue("NICKNAME", "Nick");
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to read nickname from eg_nick.ini in EgAPMBTMDiscovery Thread", loggerDispStr,e);
		}
    }

	/**
	 * When the upload lists were last built; startBTMDiscover forces processing once five minutes
	 * have passed since then.
	 */
	private long lastRunTime = 0;

	/**
	 * Waits 30 seconds, reads the discover flag, then loops forever: read the sleep time and
	 * cluster settings, run container port discovery, run BTM discovery, sleep. Each discovery
	 * step can block another three minutes while discovery is disabled.
	 */
	public void run() {
		suspendForPeriod(30 * 1000);

		isAgentTestsIniUpdated();
		APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} ", loggerDispStr, agentDiscoverEnabled);
		
		// Container detection happens only on Linux.
		if (APMUtils.isLinux())
		containerInstance = ContainerInstanceFactory.getInstance() .getContainerInstance();

		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");

		long fiveMinuteSleep = 5 * 60 * 1000;

		while (true) {

			// BTMDiscoveryShortSleepTime is in seconds: "90" gives 90 * 1000 = 90,000 ms. A
			// missing, empty or non-numeric value falls back to 2 minutes (120,000 ms).
			String shortSleepStr = iniFile.getValue("AGENT_SETTINGS", "BTMDiscoveryShortSleepTime");

			long shortSleepTime = 120000;

			if (null == shortSleepStr || 0 == shortSleepStr.length()) {
				shortSleepTime = 2 * 60 * 1000;
			} else {
				try {
					shortSleepTime = 1000L * Integer.parseInt(shortSleepStr);
				} catch (Exception e) {
					shortSleepTime = 2 * 60 * 1000;
				}
			}

			// new Boolean(String) is true only for "true" in any case, so a missing setting leaves
			// clustering off and the primary manager values untouched.
			boolean clusterSupported = new Boolean(iniFile.getValue("MANAGER_SETTINGS", "ClusterSupported")) .booleanValue();
			if (clusterSupported) {

				primaryMgrIp = iniFile.getValue("PRIMARY", "Ip");
				primaryMgrPort = iniFile.getValue("PRIMARY", "Port");
				primaryNATUrl = iniFile.getValue("PRIMARY", "natUrl");

				// Recomputed every cycle, so setting natUrl to empty or none stops the NAT
				// fallback on the next upload.
				if (primaryNATUrl != null && primaryNATUrl.length() > 0 && ! primaryNATUrl.equalsIgnoreCase("none")) natURLExists = true;
				else natURLExists = false;
				}

			// doing container port discovery
			startContainerPortDiscovery();
			// Port discovery runs first; both steps go through uploadAgentDiscoveryData and so
			// both overwrite the responseCode field.
			startBTMDiscover();
			suspendForPeriod(shortSleepTime);

		}

	}

    /**
     * One discovery pass. It returns early when discovery is disabled, when the helper says this
     * path should not transmit, or when nothing changed recently. Otherwise it builds the delete
     * list, then the manage list, which depends on the marked set the delete step filled,
     * optionally adds already-managed components, uploads, and on HTTP 200 applies the counted ini
     * moves and deletions.
     */
    public void startBTMDiscover()
    {
    	// When disabled, waits three minutes and rechecks the ini once before giving up for this
    	// cycle.
    	if (!agentDiscoverEnabled)
	 	{
	 		suspendForPeriod(3 * 60 * 1000);
	 		isAgentTestsIniUpdated();
	 		
		 	if(!agentDiscoverEnabled)
		 	{
		 		APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} , Skipping the process..",loggerDispStr,agentDiscoverEnabled);
		 		return;
		 	}
	 	}
	 	
	 	APMDiscoveryHelper.printConfigs();
	 	if(!APMDiscoveryHelper.isProcessAndTransmitBTMDiscoveryDataViaEgApmBtmDiscovery())
	 	{
	 		AgentLogger.discoveryLogger.trace("{} Transmit discovery data via EgApmBtmDiscovery is disabled, Skipping the process..",loggerDispStr);
	 		return;
	 	}
		
		long currentTime = System.currentTimeMillis();
		boolean doProcess = false;
		// Processing is forced once five minutes have passed since lastRunTime; the ini is
		// rechecked on both branches so the discover flag stays current.
		if(currentTime -  lastRunTime >= 5 * 60 * 1000)
		{
			isAgentTestsIniUpdated();
			doProcess = true;
		} else 	isAgentTestsIniUpdated();
		
		// Latches okToSendAutoDeleteData once the start-up delay has passed.
		isOkToSendAutoDeleteData();
		
		new ApmDiscoveryContributor(true).findKubernetesServiceNames();
		
		String discoveryIniFilePath = EgInstallInfo.getInstallDir() + "/agent/config/eg_apmdiscovery.ini";
		String apmIniFilePath = EgInstallInfo.getInstallDir() + "/agent/config/eg_apm.ini";
		
		IniFile discoveryIní = new IniFile(discoveryIniFilePath);
		
		long currentApmIniTime = IniFile.getLastModified(apmIniFilePath);
		long currentdiscoveryIniTime = IniFile.getLastModified(discoveryIniFilePath);
		if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
			APMDiscoveryLogger.discoveryLogger.trace("{} managedCompCounter  : {} ", loggerDispStr, managedCompCounter);
			APMDiscoveryLogger.discoveryLogger.trace("{} deletedCompCounter  : {} ", loggerDispStr, deletedCompCounter);
			APMDiscoveryLogger.discoveryLogger.trace("{} okToSendAutoDeleteData  : {} ", loggerDispStr,okToSendAutoDeleteData);
			APMDiscoveryLogger.discoveryLogger.trace("{} doProcess  : {} , reuploadTime  : {}, lastRunTime  : {} ", new Object[]{loggerDispStr, doProcess,reuploadTime,lastRunTime});
			APMDiscoveryLogger.discoveryLogger.trace("{} apmIniLastUpdatedTime  : {}, apmDiscoveryIniLastUpdatedTime  : {}, currentApmIniTime  : {} ", new Object[]{loggerDispStr, apmIniLastUpdatedTime,apmDiscoveryIniLastUpdatedTime,currentApmIniTime});
			APMDiscoveryLogger.discoveryLogger.trace("{} hostName  : {} ", loggerDispStr, hostName);
		} 
		
		long uploadedTimeMinusCurrentTime = currentTime - lastuploadedTime;
		
		// Skips only when all four hold: neither ini changed, the last good upload is younger than
		// reuploadTime, and no forced run is due. Example: files unchanged, last upload one hour
		// ago, lastRunTime three minutes ago gives a skip.
		if (currentdiscoveryIniTime == apmDiscoveryIniLastUpdatedTime && currentApmIniTime == apmIniLastUpdatedTime && uploadedTimeMinusCurrentTime < this.reuploadTime && !doProcess)
		{
			APMDiscoveryLogger.discoveryLogger.trace("{} eg_apmDiscovery.ini not updated, so skipping the discovery data upload process  : {} ",loggerDispStr);
			return;
		} 
		
		// APM ini settings are reread only when its modification time changed; the first call
		// reads them.
		if(apmIniUpdated())
		{
			readFromApmIni();
		}
		
		// Stored before any upload, so a failed upload is retried through the five-minute forced
		// run rather than through the ini-change check.
		apmIniLastUpdatedTime = currentApmIniTime;
		apmDiscoveryIniLastUpdatedTime = currentdiscoveryIniTime;
		
		ArrayList autoDeleteObjectsToBeUploaded = new ArrayList(); 
		
		// Read once per run and passed down; discovery and heartbeat times are millisecond
		// timestamps stored as strings and parsed with Long.parseLong where compared with the
		// current time.
		HashMap lastDiscoveredTime = getLinesAsMap(discoveryIní, "JAVA_SERVER_DETAILS_DISCOVERD_TIME");
		HashMap lastHeartBeatTime = getLinesAsMap(discoveryIní, "LAST_HEART_BEAT_CHECK_TIME");
		HashMap appNameMapping = getLinesAsMap(discoveryIní, "APPFLOW_SERVICE_AUTO_NAME_MAPPING");
		HashMap kubernetesDetails = getLinesAsMap(discoveryIní, "KUBERNETES_DETAILS");
		
		// Reset here; deleteBtmComponents must run before discoverBtmComponentsNew, because
		// prepareData treats marked keys differently.
		markedForDeletion = new TreeSet();
		markedForDeletionFullData = new HashMap();
		
		HashMap dockerDiscovered = new HashMap();
		HashMap standAloneDiscovered = new HashMap();
		
		// Before the start-up delay has passed no deletions are proposed, but guidMap is still
		// rebuilt from both NEWLY_DISCOVERD sections, which prepareData needs for its heartbeat
		// lookup.
		if(okToSendAutoDeleteData ) autoDeleteObjectsToBeUploaded = deleteBtmComponents(discoveryIní,lastDiscoveredTime,lastHeartBeatTime,appNameMapping);
		else {
			dockerDiscovered = getLinesAsMap(discoveryIní, "NEWLY_DISCOVERD_DETAILS_CONTAINER_BASED");
			standAloneDiscovered  = getLinesAsMap(discoveryIní, "NEWLY_DISCOVERD_DETAILS");
			
			guidMap = new HashMap();
			// putAll order means a key present in both sections keeps the standalone value.
			guidMap.putAll(dockerDiscovered);
			guidMap.putAll(standAloneDiscovered);
		}
		
		ArrayList appNameServiceName = new ArrayList();
		
		ArrayList managedComponentsObjectsToBeUploaded = discoverBtmComponentsNew(discoveryIní, lastDiscoveredTime, autoDeleteObjectsToBeUploaded, lastHeartBeatTime, appNameServiceName, appNameMapping, kubernetesDetails);
		
		ArrayList altreadyManagedComp = null;
		
		// Already-managed components are resent once ApmConfigManager's reupload interval has
		// passed since they were last sent successfully.
		boolean  sendAlreadyManagedComp = (currentTime - lastUploadTimeOfAllManagedComponents)  >= ApmConfigManager.getInstance().getDiscoveryDataReUploadTime();
		
		if(sendAlreadyManagedComp)
		{
			altreadyManagedComp = managedBtmComponents(discoveryIní, lastDiscoveredTime, autoDeleteObjectsToBeUploaded, lastHeartBeatTime, appNameServiceName, appNameMapping, kubernetesDetails);
			// Appended so the manager receives newly and already managed components in one upload.
			if(managedComponentsObjectsToBeUploaded != null && altreadyManagedComp.size()>0 ) managedComponentsObjectsToBeUploaded.addAll(altreadyManagedComp);
		}
		
		if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
			APMDiscoveryLogger.discoveryLogger.trace("{} managedList  : {} ",loggerDispStr,altreadyManagedComp);
			APMDiscoveryLogger.discoveryLogger.trace("{} sendAlreadyManaged  : {} ",loggerDispStr,sendAlreadyManagedComp);
			APMDiscoveryLogger.discoveryLogger.trace("{} guidMap  : {} ",loggerDispStr,guidMap);
			APMDiscoveryLogger.discoveryLogger.trace("{} heartBeatMap  : {} ",loggerDispStr,lastHeartBeatTime);
			APMDiscoveryLogger.discoveryLogger.trace("{} lastDiscoveredTime  : {} ",loggerDispStr,lastDiscoveredTime);
			APMDiscoveryLogger.discoveryLogger.trace("{} appNameMap  : {} ",loggerDispStr,appNameMapping);
			APMDiscoveryLogger.discoveryLogger.trace("{} serviceNameMap  : {} ",loggerDispStr,kubernetesDetails);
		}
		
		
		if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
			if(autoDeleteObjectsToBeUploaded.size() > 0 ) APMDiscoveryLogger.discoveryLogger.info("{} Auto Delete List  : {} ",loggerDispStr,autoDeleteObjectsToBeUploaded);
			if(managedComponentsObjectsToBeUploaded.size() > 0 ) APMDiscoveryLogger.discoveryLogger.info("{} Auto Manager List : {} ",loggerDispStr,managedComponentsObjectsToBeUploaded);
			if(appNameServiceName.size() > 0 ) APMDiscoveryLogger.discoveryLogger.info("{} Auto Appname Service List : {} ",loggerDispStr,appNameServiceName);
		}
		
		// Recorded whether or not anything is uploaded, which restarts the five-minute forced-run
		// window.
		lastRunTime  = System.currentTimeMillis();
		
		// Uploads only if either list has entries; otherwise both counters are cleared, so the
		// five-upload counts start again from zero.
		if((managedComponentsObjectsToBeUploaded != null && managedComponentsObjectsToBeUploaded.size() >0) || (autoDeleteObjectsToBeUploaded != null && autoDeleteObjectsToBeUploaded.size() > 0) )
		{
			
			uploadAgentDiscoveryData(managedComponentsObjectsToBeUploaded, autoDeleteObjectsToBeUploaded,appNameServiceName);
			
			// Uses the field set by the upload; on any other code nothing is written back and the
			// counters keep their values.
			if (responseCode == 200) {
			
				ArrayList deletedData = new ArrayList();
				ArrayList deleteFromIni = new ArrayList();
				ArrayList addToIni = new ArrayList();
				
				// Deletions are computed before moves, and both fill the same add and delete
				// lists, which APMDiscoveryHelper.storeToIni then applies together.
				if(autoDeleteObjectsToBeUploaded.size()>0) deletedData = getDeletedDetails(discoveryIní, autoDeleteObjectsToBeUploaded, addToIni,deleteFromIni,lastHeartBeatTime,lastDiscoveredTime,appNameMapping,standAloneDiscovered,dockerDiscovered);
				if(managedComponentsObjectsToBeUploaded.size()>0) getManagedDetails(discoveryIní, managedComponentsObjectsToBeUploaded, lastDiscoveredTime, addToIni,deleteFromIni);
				if(addToIni.size() > 0 ) APMDiscoveryLogger.discoveryLogger.info("{} addThis to eg_apmdiscovery.ini: {} ", loggerDispStr, addToIni);
				if(deleteFromIni.size()>0) APMDiscoveryLogger.discoveryLogger.info("{} deleteThis from eg_apmdiscovery.ini: {} ", loggerDispStr, deleteFromIni);
				
				APMDiscoveryHelper.storeToIni(addToIni, deleteFromIni);
					
				
				// Old values of removed entries are handed to APMCleanUpUtils rather than
				// discarded.
				if(deletedData.size() > 0 ) 	
				{
					APMDiscoveryLogger.discoveryLogger.info("{} addThis to trash.ini: {} ", loggerDispStr, deletedData);
					new APMCleanUpUtils().addToTempDebugIni(deletedData);
				}
				
				// Both timestamps advance only after a 200 response.
				if(sendAlreadyManagedComp) lastUploadTimeOfAllManagedComponents = System.currentTimeMillis();
				lastuploadedTime = System.currentTimeMillis();
				
			}
		
		}
			else clearCounters();
		
		// Cleared at the end so nickname and guid data never carry into the next run;
		// markedForDeletion itself is reset at the start of the next processed run.
		markedForDeletionFullData.clear();
    }
    
    /**
     * Also reached when a processed run has nothing to upload.
     */
    private void clearCounters() {
		deletedCompCounter.clear();
		managedCompCounter.clear();
	}

	/*
	 * Once a component marked for deletion has been reported five times, its entries are
	 * queued for removal from the ini and their old values are returned as trash data.
	 */
	private ArrayList getDeletedDetails(IniFile apmDiscoveryIni,ArrayList autoDeleteObjectsToBeUploaded, ArrayList addToIni,ArrayList deleteFromIni,HashMap lastHeartBeatTime,HashMap lastDiscoveredTime,HashMap appNameMap,HashMap standAloneDiscovered,HashMap dockerDiscovered) {
		
		ArrayList deletedData = new ArrayList();
		
		 try {
			 // Only keys marked in this run are counted; each call adds one to that key's deletion
			 // counter.
			 if (markedForDeletion != null && markedForDeletion.size() > 0) {
				// Managed and unmanaged sections are merged so a component is found in either;
				// standalone is checked first, so a key present in both families is removed as
				// standalone.
				HashMap allDockerApps = getLinesAsMap(apmDiscoveryIni, "JAVA_SERVER_DETAILS_CONTAINER_BASED_MANAGED");
				allDockerApps.putAll(getLinesAsMap(apmDiscoveryIni, "JAVA_SERVER_DETAILS_CONTAINER_BASED"));
				HashMap standAloneManaged = getLinesAsMap(apmDiscoveryIni, "JAVA_SERVER_DETAILS_MANAGED");
				standAloneManaged.putAll(getLinesAsMap(apmDiscoveryIni, "JAVA_SERVER_DETAILS"));
				
				if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
					APMDiscoveryLogger.discoveryLogger.trace("{} [AutoDelete - IniCleanUp] dockerManaged : {} ", loggerDispStr, allDockerApps);
					APMDiscoveryLogger.discoveryLogger.trace("{} [AutoDelete - IniCleanUp] standAloneManaged : {} ", loggerDispStr, standAloneManaged);
					APMDiscoveryLogger.discoveryLogger.trace("{} [AutoDelete - IniCleanUp] markedForDeletionFullData : {} ", loggerDispStr, markedForDeletionFullData);
				}
				
				 
				Iterator itr = markedForDeletion.iterator();	
				// Placeholder value for removal requests; the managed-section entries carry the
				// key itself instead.
				String deleteMe = "DELETE_THIS" ;
				
				while(itr.hasNext())
				{
					String key = (String)itr.next();
					addToCounter(deletedCompCounter, key);
					APMDiscoveryLogger.discoveryLogger.trace("{} [AutoDelete - IniCleanUp] process for : {} ", loggerDispStr,key);
					if(isReachedToMaximumCounter(deletedCompCounter, key, 5) )
					{
							// Nickname and guid were stored by processAutoDeleteData. Example: key
							// "T:I:G" with nickname "N" and guid "X" gives "T:I:G:N" for the
							// NEWLY_DISCOVERD section and "T:I:G:X" for the HTTP port list.
							String nickName = (String)markedForDeletionFullData.get(key+"_Nick");
							String guid = (String)markedForDeletionFullData.get(key+"_Guid");
							String nick_Nick = key+":"+nickName;
							String nick_guid = key+":"+guid;
							// Standalone servers also lose their JMX mapping and HTTP port list
							// entries; the container branch below leaves those sections alone.
							if(standAloneManaged.containsKey(key)) {
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_MANAGED", key, key));
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS", key, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("APPFLOW_SERVICE_AUTO_NAME_MAPPING", key, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME", key, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("NEWLY_DISCOVERD_DETAILS", nick_Nick, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("LAST_HEART_BEAT_CHECK_TIME", guid, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_UNIQUE_GUID_MAPPING", key, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING", guid, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_SERVER_JMX_MAPPING", key, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_SERVER_HTTP_PORT_LIST", nick_guid, deleteMe));
								
								
								// Records the removal time and each entry's value before deletion,
								// read from the maps loaded at the start of the run or straight
								// from the ini.
								deletedData.add(APMUtils.getIniHelper("AUTO_DELETED_TIME", key, new Date().toString()));
								
								deletedData .add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS", key, (String)standAloneManaged.get(key)));
								
								deletedData .add(APMUtils.getIniHelper("APPFLOW_SERVICE_AUTO_NAME_MAPPING", key, (String)appNameMap.get(key)));
								
								deletedData .add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME", key, (String)lastDiscoveredTime.get(key)));
								
								deletedData .add(APMUtils.getIniHelper("NEWLY_DISCOVERD_DETAILS", nick_Nick, (String)standAloneDiscovered.get(nick_Nick)));
								
								deletedData .add(APMUtils.getIniHelper("LAST_HEART_BEAT_CHECK_TIME", guid, (String)lastHeartBeatTime.get(guid)));
								
								deletedData .add(APMUtils.getIniHelper("JAVA_UNIQUE_GUID_MAPPING", key, apmDiscoveryIni.getValue("JAVA_UNIQUE_GUID_MAPPING", key)));
								
								deletedData .add(APMUtils.getIniHelper("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING", key, apmDiscoveryIni.getValue("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING", guid)));
								
								deletedData .add(APMUtils.getIniHelper("JAVA_SERVER_JMX_MAPPING", key, apmDiscoveryIni.getValue("JAVA_SERVER_JMX_MAPPING", key)));
								
								deletedData .add(APMUtils.getIniHelper("JAVA_SERVER_HTTP_PORT_LIST", key, apmDiscoveryIni.getValue("JAVA_SERVER_HTTP_PORT_LIST", nick_guid)));
								
								
								// Counters are dropped only when a removal was queued; a marked
								// key found in neither section keeps counting.
								deletedCompCounter.remove(key);
								managedCompCounter.remove(key);
							} else if(allDockerApps.containsKey(key)) {
								
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED_MANAGED", key, key));
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED", key, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("APPFLOW_SERVICE_AUTO_NAME_MAPPING", key, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME", key, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("NEWLY_DISCOVERD_DETAILS_CONTAINER_BASED", nick_Nick, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("LAST_HEART_BEAT_CHECK_TIME", guid, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_UNIQUE_GUID_MAPPING", key, deleteMe));
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING", guid, deleteMe));
								
								deletedData.add(APMUtils.getIniHelper("AUTO_DELETED_TIME", key, new Date().toString()));
								
								deletedData .add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED", key, (String)allDockerApps.get(key)));
								deletedData .add(APMUtils.getIniHelper("APPFLOW_SERVICE_AUTO_NAME_MAPPING", key, (String)appNameMap.get(key)));
								deletedData .add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME", key,   (String)lastDiscoveredTime.get(key)));
								deletedData .add(APMUtils.getIniHelper("NEWLY_DISCOVERD_DETAILS_CONTAINER_BASED", nick_Nick,  (String)dockerDiscovered.get(nick_Nick)));
								deletedData .add(APMUtils.getIniHelper("LAST_HEART_BEAT_CHECK_TIME", guid,  (String)lastHeartBeatTime.get(guid)));
								deletedData .add(APMUtils.getIniHelper("JAVA_UNIQUE_GUID_MAPPING", key,  (String)apmDiscoveryIni.getValue("JAVA_UNIQUE_GUID_MAPPING", key)));
								deletedData .add(APMUtils.getIniHelper("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING", key,  (String)apmDiscoveryIni.getValue("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING", guid)));
								
								deletedCompCounter.remove(key);
								managedCompCounter.remove(key);
								
							}
					}
					
				}
			
			}
		} catch (Exception e) {
			// An exception ends the loop, but entries gathered so far are still returned and the
			// caller still applies them.
			APMDiscoveryLogger.discoveryLogger.warn("{} [AutoDelete - IniCleanUp] Exception occured in getDeletedDetails() : {} ", loggerDispStr, e);
		}
		
		return deletedData;
	}

	/**
	 * For each uploaded vector, counts the component and on its fifth successful upload moves its
	 * entry from the unmanaged to the matching _MANAGED section, unless it was discovered under 30
	 * minutes ago. In prepareData vectors index 0 is the guid, 1 the type and 3 the id, so the key
	 * built here reads type:id:guid like the section keys.
	 */
	private ArrayList getManagedDetails(IniFile iní, ArrayList managedComponentsObjectsToBeUploaded, HashMap lastDiscoveredTime, ArrayList addToIni,ArrayList deleteFromIni) {
		
		HashMap dockerDiscovered = getLinesAsMap(iní, "JAVA_SERVER_DETAILS_CONTAINER_BASED");
		HashMap standAloneDiscovered = getLinesAsMap(iní, "JAVA_SERVER_DETAILS");
		
		if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
			APMDiscoveryLogger.discoveryLogger.trace("{} [AutoManage - SectionMove] dockerDiscovered : {} ", loggerDispStr, dockerDiscovered);
			APMDiscoveryLogger.discoveryLogger.trace("{} [AutoManage - SectionMove] standAloneDiscovered : {} ", loggerDispStr, standAloneDiscovered);
		}
		long currentTime = System.currentTimeMillis();
		
		for (int index = 0; index < managedComponentsObjectsToBeUploaded.size(); index++) {
			
			try {
				Vector vector = (Vector) managedComponentsObjectsToBeUploaded.get(index);
				
				// Vectors from prepareData have eight elements; shorter ones are ignored.
				if (vector!=null && vector.size()>=8) {
					
					String componentType = (String) vector.get(0);
					String componentId = (String) vector.get(1);
					String nickName = (String) vector.get(3);
					String componentKey = componentId + ":" + nickName+":"+componentType;
					addToCounter(managedCompCounter, componentKey);
					APMDiscoveryLogger.discoveryLogger.trace("{} [AutoManage - SectionMove] process for : {} ", loggerDispStr,componentKey);
					
					
					if(isReachedToMaximumCounter(managedCompCounter, componentKey, 5) )
					{
						
						String lastDiscoveredTimeStr = (String) lastDiscoveredTime.get(componentKey);
						boolean sendForSectionMove = true;
						
						// Example: discovered 10 minutes ago gives 600,000 ms, under 1,800,000, so
						// the move waits; the counter is kept, so a later run moves it once 30
						// minutes have passed.
						if (lastDiscoveredTimeStr != null && lastDiscoveredTimeStr.length() > 0) {
							long discoveredTime = Long.parseLong(lastDiscoveredTimeStr);
							
							long thirtyMins = 30 *60 * 1000;
							if ((currentTime - discoveredTime) < thirtyMins) {
								sendForSectionMove = false;
							}
						}
						
						APMDiscoveryLogger.discoveryLogger.trace("{} [AutoManage - SectionMove] process for : {}, doThis : {} ", new Object [] {loggerDispStr,componentKey,sendForSectionMove });
						
						if (sendForSectionMove) {
							// Only entries still in an unmanaged section are moved; a key already
							// in a _MANAGED section matches neither map and nothing is queued for
							// it.
							if(standAloneDiscovered.containsKey(componentKey))
							{
								addToIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_MANAGED", componentKey, (String) standAloneDiscovered.get(componentKey)));
								deleteFromIni .add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS", componentKey, "DELETING"));
								managedCompCounter.remove(componentKey);
							} else	if(dockerDiscovered.containsKey(componentKey)) {
									addToIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED_MANAGED", componentKey, (String) dockerDiscovered.get(componentKey)));
									deleteFromIni .add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED", componentKey, "DELETING"));
									managedCompCounter.remove(componentKey);
							}
						}
					}
					
				}
				
			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} [AutoManage - SectionMove] Exception occured getManagedDetails() : {} ", loggerDispStr, e);
			}
		}
		
		return addToIni;
	}


	/**
	 * Example: with the default delay of 6 minutes, the flag flips on the first call at least
	 * 360,000 ms after class loading.
	 */
	private void isOkToSendAutoDeleteData() {
		if( !okToSendAutoDeleteData) {
			long timeDifference = System.currentTimeMillis() - agentStartUpTime;
			
			if( timeDifference >= ( autoDeleteListStartUpdelay *60 *1000 ) ) {
				okToSendAutoDeleteData = true;
			}
		}

	}

	/**
	 * Each setting overrides its field only when present and non-empty; durations are in minutes.
	 * Any exception stops the remaining settings from being read and leaves the earlier ones
	 * applied; order is auto-delete, Kubernetes flag, standalone duration, container duration,
	 * start-up delay.
	 */
	private void readFromApmIni() {
		try {
			String apmIníPath = EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH ;
			IniFile iní = new IniFile(apmIníPath);
			
			String value = iní.getValue("APM_DISCOVERY_AUTO_DELETE", "Apm_Discovery_Auto_Delete") .trim();
			if (value != null && value.length() > 0)
			autoDelete = Boolean.parseBoolean(value);
			
			String kubeServiceNameInAppflow = iní.getValue("BTM_APPFLOW", "UseKubeServiceNameInAppflow").trim();
			if (kubeServiceNameInAppflow != null && kubeServiceNameInAppflow.length() > 0)
				useKubeServiceNameInAppflow  = Boolean.parseBoolean(kubeServiceNameInAppflow);
			
			String value1 = iní.getValue("APM_DISCOVERY_AUTO_DELETE", "Delete_Duration_For_NonContainer_Apps").trim();
			if (value1 != null && value1.length() > 0)
				threshForApmDiscovery = Integer.parseInt(value1);
			
			String value2 = iní.getValue("APM_DISCOVERY_AUTO_DELETE", "Delete_Duration_For_Container_Apps").trim();
			if (value2 != null && value2.length() > 0)
				threshForDockerApmDiscovery = Integer.parseInt(value2);
			
			String value3 = iní.getValue("APM_DISCOVERY_AUTO_DELETE", "Delay_To_Prepare_AutoDelete").trim();
			if (value3 != null && value3.length() > 0)
				autoDeleteListStartUpdelay = Integer.parseInt(value3);
			
			if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
				APMDiscoveryLogger.discoveryLogger.trace("{} autoDelete  : {} ", loggerDispStr, autoDelete);
				APMDiscoveryLogger.discoveryLogger.trace("{} autoDeleteListStartUpdelay  : {} ", loggerDispStr, autoDeleteListStartUpdelay);
				APMDiscoveryLogger.discoveryLogger.trace("{} useKubeServiceNameInAppflow  : {} ", loggerDispStr, useKubeServiceNameInAppflow);
				APMDiscoveryLogger.discoveryLogger.trace("{} Delete_Duration_For_NonContainer_Apps  : {} ", loggerDispStr, threshForApmDiscovery);
				APMDiscoveryLogger.discoveryLogger.trace("{} Delete_Duration_For_Container_Apps  : {} ", loggerDispStr, threshForDockerApmDiscovery);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred while reading eg_apm.ini :{} ", loggerDispStr, e);
		}
		
	}

	/**
	 * Compares the agent tests ini modification time with the last one seen; the first call counts
	 * as a change. AgentDiscover is reread only on a change, and Boolean.parseBoolean makes any
	 * value other than "true" in any case disable discovery.
	 */
	private boolean isAgentTestsIniUpdated() {
		boolean isUpdated = false;
		
		try {
			String agentTestsIniPath = EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini";
			long currentAgentTestsModifiedTime = IniFile.getLastModified(agentTestsIniPath);
			APMDiscoveryLogger.discoveryLogger.trace("{} Current eg_agentTests.ini file LastModified {}", loggerDispStr, currentAgentTestsModifiedTime);
			APMDiscoveryLogger.discoveryLogger.trace("{} Previous eg_agentTests.ini lastAgentTestsModifiedTime {}", loggerDispStr, lastAgentTestsModifiedTime);
			
			if (lastAgentTestsModifiedTime > -1) {
				if (currentAgentTestsModifiedTime != lastAgentTestsModifiedTime) {
					isUpdated = true;
					lastAgentTestsModifiedTime = currentAgentTestsModifiedTime;
				}
			} else {
				lastAgentTestsModifiedTime = currentAgentTestsModifiedTime;
				isUpdated = true;
			}
			
			if (isUpdated) {
				try {
					IniFile agentTestsIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");
				    String agentDiscoverValue = agentTestsIni .getValue("AGENT_SETTINGS", "AgentDiscover");
					if (null != agentDiscoverValue && 0 != agentDiscoverValue.length()) {
						agentDiscoverEnabled = Boolean.parseBoolean(agentDiscoverValue);
					}
				} catch (Exception e) {
					APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred :{} ", loggerDispStr, e);
				}
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred :{} ", loggerDispStr, e);
		}
		return isUpdated;
	}

	/**
	 * Same timestamp pattern for the APM ini with an instance field; it has no exception handling
	 * of its own.
	 */
	private boolean apmIniUpdated() {
		boolean isUpdated = false;
		
		String apmIniPath = EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH;
		long currentApmIniModifiedTime = IniFile.getLastModified(apmIniPath);
		APMDiscoveryLogger.discoveryLogger.trace("{} Current eg_apm.ini file LastModified {}", loggerDispStr, currentApmIniModifiedTime);
		APMDiscoveryLogger.discoveryLogger.trace("{} Previous eg_apm.ini lastApmIniModifiedTime {}", loggerDispStr, lastApmIniModifiedTime);
		
		if (lastApmIniModifiedTime > -1) {
			if (currentApmIniModifiedTime != lastApmIniModifiedTime) {
				isUpdated = true;
				lastApmIniModifiedTime = currentApmIniModifiedTime;
			}
		} else {
			lastApmIniModifiedTime = currentApmIniModifiedTime;
			isUpdated = true;
		}

		return isUpdated;
	}


	
	/**
	 * Returns an empty list when auto-delete is off; otherwise rebuilds guidMap and checks
	 * container entries first, with the container threshold, then standalone ones, both appending
	 * to the same list.
	 */
	private ArrayList deleteBtmComponents(IniFile discoveryIní, HashMap lastDiscoveredTime, HashMap lastHeartBeatTime,
			HashMap appNameMap) {
		
		ArrayList autoDeleteObjectsToBeUploaded = new ArrayList();
		
		if(!autoDelete) return autoDeleteObjectsToBeUploaded;
		
		HashMap dockerDiscovered = getLinesAsMap(discoveryIní, "NEWLY_DISCOVERD_DETAILS_CONTAINER_BASED");
		HashMap standAloneDiscovered  = getLinesAsMap(discoveryIní, "NEWLY_DISCOVERD_DETAILS");
		
		guidMap = new HashMap();
		guidMap.putAll(dockerDiscovered);
		guidMap.putAll(standAloneDiscovered);
		
		APMDiscoveryLogger.discoveryLogger.trace("{} dockerDiscovered  : {} ", loggerDispStr, dockerDiscovered);
		APMDiscoveryLogger.discoveryLogger.trace("{} standAloneDiscovered  : {} ", loggerDispStr, standAloneDiscovered);
		
		autoDeleteObjectsToBeUploaded  =	processAutoDeleteData(autoDeleteObjectsToBeUploaded, lastHeartBeatTime, dockerDiscovered, true,lastDiscoveredTime,appNameMap );
		autoDeleteObjectsToBeUploaded  =	processAutoDeleteData(autoDeleteObjectsToBeUploaded, lastHeartBeatTime, standAloneDiscovered, false,lastDiscoveredTime,appNameMap );
	
		return autoDeleteObjectsToBeUploaded;
	}

	/**
	 * Each entry maps type:id:guid:nickname to the guid whose heartbeat is checked. It becomes a
	 * candidate when that heartbeat is older than the threshold, but is held back if rediscovered
	 * after the heartbeat within the last 15 minutes or pinged under 5 minutes ago. Held-back keys
	 * are removed from the marked set. Entries without a heartbeat, or with fewer than four key
	 * parts, are skipped.
	 */
	private ArrayList processAutoDeleteData(ArrayList autoDeleteObjectsToBeUploaded, HashMap lastHeartBeatTime, HashMap autoDeleteList, boolean isDocker, HashMap lastDiscoveredTime, HashMap appNameMap) {

		 Iterator iterator = autoDeleteList.entrySet().iterator();
		 long fifteenMinutes = 15* 60 * 1000;
		 long currentTime = System.currentTimeMillis();
		
		 long timehreshholdForSpecificType;
		 
		 // Minutes to milliseconds: container default 5 gives 300,000 ms, standalone default 1440
		 // gives 86,400,000 ms.
		 if(isDocker) timehreshholdForSpecificType = threshForDockerApmDiscovery *60*1000; 
		 else  timehreshholdForSpecificType = threshForApmDiscovery *60*1000; 
		 
		while (iterator.hasNext()) {
			try {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				
				String lastHeartBeatTimeStr = (String) lastHeartBeatTime.get(value);
				
				if (lastHeartBeatTimeStr != null && lastHeartBeatTimeStr.length() > 0) {
				
				long heartBeatTime = Long.parseLong(lastHeartBeatTimeStr);
				
				long timeDifference = currentTime - heartBeatTime;
				
				APMDiscoveryLogger.discoveryLogger.trace("{} Key : {}, Guid : {}, isDocker : {} ", new Object[]{loggerDispStr, key,value,isDocker});
				APMDiscoveryLogger.discoveryLogger.trace("{} {} Threshold[mins] will be applied on {} ", loggerDispStr,( timehreshholdForSpecificType/(60*1000)),key);
				
				// Example: a container heartbeat 20 minutes old exceeds 5 minutes; if the
				// component was discovered 10 minutes ago, after that heartbeat, the 15-minute
				// rule holds it back.
				if (timeDifference > timehreshholdForSpecificType) {
					APMDiscoveryLogger.discoveryLogger.trace("{} Doing auto-delete check for : {} and met auto delete theshold time ", loggerDispStr, key);
					
					boolean doThis = true;
					
					StringTokenizer stringTokenizer = new StringTokenizer(key, ":");
					// Only the first four colon-separated parts are read; further parts are
					// ignored.
					if (stringTokenizer.countTokens() > 3) {

						String componentType = stringTokenizer.nextToken();
						String componentId = stringTokenizer.nextToken();
						String guid = stringTokenizer.nextToken();
						String at = stringTokenizer.nextToken();
						
						String variable = componentType + ":" + componentId + ":" + guid;
						String discoveredTime = (String) lastDiscoveredTime.get(variable);
						if (discoveredTime != null && discoveredTime.length() > 0) {
							
							long discoveredTimeLong  = Long.parseLong(discoveredTime);
							APMDiscoveryLogger.discoveryLogger.trace("{} variable key in auto delete : {} ", loggerDispStr, variable);
							APMDiscoveryLogger.discoveryLogger.trace("{} discovery time   : {} , heartbeat time   : {}", new Object[]{loggerDispStr, discoveredTimeLong,heartBeatTime});

							if (discoveredTimeLong > heartBeatTime) {
								APMDiscoveryLogger.discoveryLogger.trace("{} Discovery time is grater than heartbeat time : {} ", loggerDispStr, variable);

								long discDiff = currentTime - discoveredTimeLong;
								APMDiscoveryLogger.discoveryLogger.trace("{} discDiff  : {} ", loggerDispStr, discDiff);

								if (discDiff <= fifteenMinutes) {
									doThis = false;
									APMDiscoveryLogger.discoveryLogger.debug("{} {} is newly discovered, Skipping to send for auto delete",loggerDispStr, variable);
								}
							}
						}
						// check discovery ping time
						try {
							
						String  discoveryTemp= APMComponentIDRepository.getRepository().getLastPingTimeFromDiscoveryTemp(variable);
						
					    if(discoveryTemp != null && discoveryTemp.length() >0 )
					    {
					    	long discoveryTempTime= Long.parseLong(discoveryTemp);
					    	APMDiscoveryLogger.discoveryLogger.trace("{} {} : last discovery Ping time : {} ", new Object [] {loggerDispStr, variable, discoveryTempTime });
					    	
					    	// A ping time in the future holds the entry back just like one within
					    	// the last five minutes.
					    	if (discoveryTempTime > currentTime)
					    		doThis = false;
					    	else  {
					    	
					    	long discDiff = currentTime - discoveryTempTime;
					    	APMDiscoveryLogger.discoveryLogger.trace("{} pingDiff : {} ", loggerDispStr, discDiff);
					    	
					    	
					    	if (discDiff < (1000 * 60 * 5)) 
					    		doThis = false;
					    	}
					    	
					    }
						}catch (Exception e) {
							APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred :{} ", loggerDispStr, e);
						}

						APMDiscoveryLogger.discoveryLogger.trace("{} {} - add to auto delete list  : {} ", new Object [] {loggerDispStr, variable, doThis });
					    if(doThis)
					    {
	                          // Upload record order is nickname, id, third key part, container
	                          // flag, app, tier; app and tier default to MyApp and MyTier unless
	                          // the name mapping has exactly two parts and that part is non-empty.
	                          ArrayList autoDeleteArray=new ArrayList();
	                          autoDeleteArray.add(at);
	                          autoDeleteArray.add(componentId);
						      autoDeleteArray.add(guid);
						      autoDeleteArray.add(isDocker);
							
	                          String appId = "MyApp";
						      String compName = "MyTier";
						      
	                          String appNameAndTierName = (String) appNameMap .get(variable.trim());
						               	
						if(appNameAndTierName!=null && appNameAndTierName.length()>0) {
						               		
						     String[] appAndTier = appNameAndTierName.split(":");
												
							if (appAndTier.length == 2) {
						       String appId1 = appAndTier[0];
							   String compName1 = appAndTier[1];
							     	
							 if(appId1!=null && appId1.length() >0)  appId = appId1;
							 if(compName1!=null && compName1.length() >0)  compName = compName1;
						                
							}
						 }
												
							autoDeleteArray.add(appId); 
							autoDeleteArray.add(compName); 
							
							autoDeleteObjectsToBeUploaded.add(autoDeleteArray);
							
							// prepareData and getDeletedDetails look up these keys; nickname and
							// guid are kept alongside for building related ini keys.
							markedForDeletion.add(variable);
							
							markedForDeletionFullData.put(variable+"_Nick",at);
							markedForDeletionFullData.put(variable+"_Guid",value);
							 
						} else markedForDeletion.remove(variable); 
						 
					}
					
				} else {
					APMDiscoveryLogger.discoveryLogger.trace("{} {} - [{}] Not met auto delete threshold, So skipping, auto-delete process", new Object [] {loggerDispStr, key, value });
				}
			} else {
				APMDiscoveryLogger.discoveryLogger.trace("{} Skipping auto-delete check for : {} due to time not found in heartbeat map for guid [{}] ", new Object [] {loggerDispStr, key, value });
			}
				} catch (Exception e) {
					APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred in processAutoDeleteData() :{} ", loggerDispStr, e);
			}

		}
		return autoDeleteObjectsToBeUploaded;
		
	}
	
	
	

	/**
	 * Splits each line at its first '=', so "a:b:c=x=y" gives key "a:b:c" and value "x=y"; lines
	 * without '=' are dropped and a repeated key keeps its last value. A failure returns whatever
	 * was collected so far instead of throwing.
	 */
	private HashMap getLinesAsMap(IniFile iniFile, String iniSection) {
		HashMap data = new HashMap();

		try {
			String[] lines = iniFile.getLinesUnderSubject(iniSection);

			if (lines != null && lines.length > 0) {
				for (int i = 0; i < lines.length; i++) {
					String lineString = lines[i];
					int indexOf = lineString.indexOf("=");
					if (indexOf >= 0) {
						data.put(lineString.substring(0, indexOf), lineString.substring(indexOf + 1));
					}
				}
			}

		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred in getLinesAsMap() :{} ", loggerDispStr, e);
		}

		return data;
	}


	/**
	 * AVAILABLE_APM_DISCOVERY_SECTION holds comma-separated section names, e.g.
	 * "JAVA_SERVER_DETAILS,JAVA_SERVER_DETAILS_CONTAINER_BASED"; each non-empty name goes to
	 * prepareData, which appends to one shared list and to appNameServiceName. An exception keeps
	 * the components gathered before it.
	 */
	public ArrayList discoverBtmComponentsNew(IniFile iniFile, HashMap lastDiscoveredTime,ArrayList autoDeleteObjectsToBeUploaded, HashMap lastHeartBeatTime, ArrayList appNameServiceName, HashMap appNameMap, HashMap serviceNameMap) {

		ArrayList componentsToBeUploaded = new ArrayList();
		
		try {
			
			String agentUaid = EgMainAgent.uaid;

			Vector availableSections = iniFile.getAllValues("AVAILABLE_APM_DISCOVERY_SECTION");

			if (availableSections != null && availableSections.size() > 0) {

				for (int n = 0; n < availableSections.size(); n++) {
					String sections = (String) availableSections.get(n);

					if (sections != null && sections.length() > 0) {

						String[] section = sections.split(",");

						if (section != null && section.length > 0) {
							for (int i = 0; i < section.length; i++) {
								String iniSection = section[i];

								if (iniSection != null && iniSection.length() > 0) {
								     componentsToBeUploaded  =prepareData(componentsToBeUploaded, iniFile, iniSection,  agentUaid,lastDiscoveredTime,autoDeleteObjectsToBeUploaded,lastHeartBeatTime,appNameServiceName,appNameMap,serviceNameMap);
								}
							}
						}
					}

				}
			}
			
			if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
				APMDiscoveryLogger.discoveryLogger.trace("{} agentUaid  : {} ", loggerDispStr, agentUaid);
				APMDiscoveryLogger.discoveryLogger.trace("{} markedForDeletion  : {} ", loggerDispStr, markedForDeletion);
				APMDiscoveryLogger.discoveryLogger.trace("{} lastDiscoveredTime  : {} ",loggerDispStr, lastDiscoveredTime);
				APMDiscoveryLogger.discoveryLogger.trace("{} Last Discovery Ping Time  : {} ", loggerDispStr, APMComponentIDRepository.getRepository().getDiscoveryPingTimeTable());
			}
			
			
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred in discoverBtmComponentsNew() :{} ", loggerDispStr, e);
		}
		return componentsToBeUploaded;
		
	}

	/**
	 * Same walk, but each listed section is read with "_MANAGED" appended, e.g.
	 * JAVA_SERVER_DETAILS_MANAGED, so already-managed components go through the same send checks.
	 */
	private ArrayList managedBtmComponents(IniFile iniFile, HashMap lastDiscoveredTime,ArrayList autoDeleteObjectsToBeUploaded, HashMap lastHeartBeatTime, ArrayList appNameServiceName, HashMap appNameMap, HashMap serviceNameMap)
	{
		
		APMDiscoveryLogger.discoveryLogger.trace("{} Preparing to send already managed component list to update timestamp", loggerDispStr);
		ArrayList componentsToBeUploaded = new ArrayList();
		
		try {
			
			String agentUaid = EgMainAgent.uaid;

			Vector availableSections = iniFile.getAllValues("AVAILABLE_APM_DISCOVERY_SECTION");

			if (availableSections != null && availableSections.size() > 0) {

				for (int n = 0; n < availableSections.size(); n++) {
					String sections = (String) availableSections.get(n);

					if (sections != null && sections.length() > 0) {

						String[] section = sections.split(",");

						if (section != null && section.length > 0) {
							for (int i = 0; i < section.length; i++) {
								String iniSection = section[i];

								if (iniSection != null && iniSection.length() > 0) {
									iniSection = iniSection + "_MANAGED";

									componentsToBeUploaded = prepareData(componentsToBeUploaded, iniFile, iniSection,  agentUaid,lastDiscoveredTime,autoDeleteObjectsToBeUploaded,lastHeartBeatTime,appNameServiceName,appNameMap,serviceNameMap);
								}
							}
						}
					}

				}
			}
			
			if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
				APMDiscoveryLogger.discoveryLogger.trace("{} agentUaid  : {} ", loggerDispStr, agentUaid);
				APMDiscoveryLogger.discoveryLogger.trace("{} markedForDeletion  : {} ", loggerDispStr, markedForDeletion);
				APMDiscoveryLogger.discoveryLogger.trace("{} lastDiscoveredTime  : {} ",loggerDispStr, lastDiscoveredTime);
				APMDiscoveryLogger.discoveryLogger.trace("{} Last Discovery Ping Time  : {} ", loggerDispStr, APMComponentIDRepository.getRepository().getDiscoveryPingTimeTable());
			}
			
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred in discoverBtmComponentsNew() :{} ", loggerDispStr, e);
		}
		return componentsToBeUploaded;
	}


	
	/**
	 * For each "type:id:guid=..." line, builds an eight-element vector for the manager and a
	 * matching app/service list, then decides whether to send both. Unmarked components go when
	 * recently discovered, heartbeating or pinged; components marked for deletion in this run go
	 * only if discovered within the last 15 minutes. Lines with fewer than three key parts are
	 * skipped.
	 */
	private ArrayList prepareData(ArrayList componentsToBeUploaded, IniFile iniFile, String iniSection, String agentUaid, HashMap lastDiscoveredTime, ArrayList autoDeleteObjectsToBeUploaded,  HashMap lastHeartBeatTime, ArrayList appNameServiceName, HashMap appNameMap, HashMap serviceNameMap) {
		String[] lines = iniFile.getLinesUnderSubject(iniSection);
		
		boolean isDocker = false;
		// The _MANAGED variant of the container section starts with the same prefix, so managed
		// container entries count as container-based too.
		if(iniSection.startsWith("JAVA_SERVER_DETAILS_CONTAINER_BASED")) isDocker = true;
		
		boolean isContainerZ = containerInstance!= null && containerInstance.isContainerZ();
		long currentTime = System.currentTimeMillis();
		// Looked up once per section, not per line.
		String agentHostName = getAgentIp();
		
		
		if (lines != null && lines.length > 0) {

			for (int i = 0; i < lines.length; i++) {

				String lineString = lines[i];
				APMDiscoveryLogger.discoveryLogger.trace("{} lineString  : {} ", loggerDispStr, lineString);

				int indexOf = lineString.indexOf("=");
				if (indexOf >= 0) {

					try {
						String variableString = lineString.substring(0, lineString.indexOf("="));
						StringTokenizer tokenizer = new StringTokenizer(variableString, ":");

						String nickNameTemp = "";
						String at= "";
                         String kubernetesFlag = "";
						String podName = "";
						
						if (!(tokenizer.countTokens() >= 3))
							continue;

						String componentType = tokenizer.nextToken();
						String componentId = tokenizer.nextToken();
						String guid = tokenizer.nextToken();

						Vector componentDetailsVector = new Vector();

						ArrayList appNameAndServiceList = new ArrayList();

						componentDetailsVector.add(guid);
						componentDetailsVector.add(componentType);
						
					    String serviceNameForNickName = "NONE";
					    // serviceNameMap comes from KUBERNETES_DETAILS and is keyed by the first
					    // key part; its value must split into exactly three parts, the third being
					    // the service name.
					    String appAndTierAndService = (String)serviceNameMap.get(componentType);
					    
			if(appAndTierAndService != null && appAndTierAndService.length() >0) {

				String[] appAndTierAndServiceArr = appAndTierAndService.split(":");
							
				if (appAndTierAndServiceArr.length == 3) {
							
					String servicename = appAndTierAndServiceArr[2];
							    	
					if(servicename!=null && servicename.length() >0) serviceNameForNickName = servicename;
								
				}
			}
									
				// Standalone components take the host name; container ones use type_host, prefixed
				// with the service name cut to 17 characters. Example: type "c1", host "node1",
				// service "orders" gives "orders_c1_node1". The result is then cut to 32
				// characters and one trailing '.' or '_' is dropped.
				String nickNameEntry = componentType+"_" + hostName;
				
				if(!isDocker)
				{
					nickNameEntry = hostName;
				} else {
							if (serviceNameForNickName
									.equalsIgnoreCase("none")
									|| serviceNameForNickName
											.equalsIgnoreCase("null") || nickNameEntry == null)
								;
							else {
		if (serviceNameForNickName.length() > 17)
			serviceNameForNickName = serviceNameForNickName.substring(0, 17);

		nickNameEntry = serviceNameForNickName + "_" + nickNameEntry;
							}
				}

				if (nickNameEntry != null && nickNameEntry.length() > 32 )
					nickNameEntry = nickNameEntry.substring(0, 32);

				if (nickNameEntry.endsWith(".") || nickNameEntry.endsWith("_"))
					nickNameEntry = nickNameEntry.substring(0,
							nickNameEntry.length() - 1);

				
				// Pod names are looked up only in a containerized environment; otherwise the
				// vector carries an empty string.
				if (componentType != null && isContainerZ){
							podName = (String) containerInstance.getPodName(componentType);
				}
				
				// Vector order: guid, type, nickname, id, "ip#sep#host", agent uaid, pod name,
				// container flag; getManagedDetails relies on these positions.
				componentDetailsVector
				.add(nickNameEntry);

						componentDetailsVector.add(componentId);

						// Only the host part is cut to 32 characters; the IP from getAgentIp is
						// joined to it with #sep#.
						String home = hostName;
						if(home.length() > 32) home = home.substring(0, 32);
						
						componentDetailsVector .add(agentHostName + "#sep#" + home);
						componentDetailsVector.add(agentUaid);

						componentDetailsVector.add(podName);

						
						componentDetailsVector.add(isDocker);

						String appId = "MyApp";
						String compName = "MyTier";
						
						// The mapping key is the trimmed variable; a value of exactly two parts
						// replaces app and tier, with empty parts falling back to MyApp and
						// MyTier.
						String appNameAndTierName = (String) appNameMap .get(variableString.trim());
							
							if(appNameAndTierName!=null && appNameAndTierName.length()>0) {
								String[] appAndTierName = appNameAndTierName.split(":");
								
								if (appAndTierName.length == 2) {
							    appId = appAndTierName[0];
								compName = appAndTierName[1];
							    
						    	if(appId==null || appId.length() <=0) appId = "MyApp";
								if(compName==null || compName.length() <=0)  compName = "MyTier";
								
								
								}
							}
						
						appNameAndServiceList.add(appId);
						
						// The second entry is the Kubernetes service name for container components
						// when useKubeServiceNameInAppflow is on and a service is known; otherwise
						// it is the tier.
						appNameAndServiceList
						.add(isDocker
								&& useKubeServiceNameInAppflow
								&& !serviceNameForNickName
										.equalsIgnoreCase("NONE")
								&& !serviceNameForNickName
										.equalsIgnoreCase("NULL") ? serviceNameForNickName
								: compName);
						
						appNameAndServiceList.addAll(componentDetailsVector);
						
						// Marked means processAutoDeleteData chose this key earlier in the same
						// run.
						boolean isAddToAutoDelete = markedForDeletion.contains(variableString);
						
						APMDiscoveryLogger.discoveryLogger.trace("{} Doing auto-manage process for : {} ", loggerDispStr, variableString);
						APMDiscoveryLogger.discoveryLogger.trace("{} Is this markedAsDeletion  : {} ", loggerDispStr,  isAddToAutoDelete);
						
						if (!isAddToAutoDelete) {
							
							boolean sendForAutoManage = false;
							
							try {
								// a recent discovery time makes the heartbeat check unnecessary
								boolean checkHeartBeat = true;
								long heartBeatTime = 0;
								long discoveryTime = 0;
								
								String lastDiscoveredTimeStr = (String) lastDiscoveredTime .get(variableString);
								
								// Discovered within 6 minutes (360,000 ms) sends the component at
								// once and skips the heartbeat check.
								if(lastDiscoveredTimeStr != null && lastDiscoveredTimeStr.length() > 0 )
								{
									long lastDiscoveredTimeLong = Long.parseLong(lastDiscoveredTimeStr);
									
									if ((currentTime - lastDiscoveredTimeLong) <= (6 * 60 * 1000)) {
										sendForAutoManage = true;
										checkHeartBeat = false;
									} else {
										checkHeartBeat = true;
									}
									discoveryTime = lastDiscoveredTimeLong;
									APMDiscoveryLogger.discoveryLogger.trace("{} On Discovery time check - Send for auto manage : {} & discoveryTime : {}", new Object [] {loggerDispStr, sendForAutoManage, discoveryTime });
								}
								
								if (checkHeartBeat) {
									// The guid is found through guidMap using the variable plus
									// the computed nickname. Without a heartbeat record the
									// component is sent only if discovered within 30 minutes;
									// discoveryTime stays 0 when no discovery time exists, which
									// fails that test.
									String guidKey = variableString + ":" + nickNameEntry;
									String guidValue = (String) guidMap.get(guidKey);
									String guidForComponent = guidValue != null ? guidValue : "";
									APMDiscoveryLogger.discoveryLogger.trace("{} Guid for {} : {} ", new Object [] {loggerDispStr, guidKey, guidForComponent });
									
									if (!lastHeartBeatTime.containsKey(guidForComponent)) {
										if ((currentTime - discoveryTime) <= (30 * 60 * 1000))
											sendForAutoManage = true;
									} else {
										String heartBeatTimeStr = (String) lastHeartBeatTime.get(guidForComponent);
										if (heartBeatTimeStr != null && heartBeatTimeStr.length() > 0) {
											long heartBeatTimeLong = Long.parseLong(heartBeatTimeStr);
											// Example: a heartbeat 4 minutes old (240,000 ms) is
											// within 6 minutes and sends the component.
											if ((currentTime - heartBeatTimeLong) <= (6 * 60 * 1000))
												sendForAutoManage = true;
											heartBeatTime = heartBeatTimeLong;
										}
									}
									APMDiscoveryLogger.discoveryLogger.trace("{} On HeartBeat check - Send for auto manage : {}& heartBeatTime : {} ", new Object [] {loggerDispStr, sendForAutoManage, heartBeatTime });
								}
								
								// Last check: a repository ping time in the future or under five
								// minutes old also sends the component.
								if (!sendForAutoManage) {
									String discoveryTemp = APMComponentIDRepository.getRepository().getLastPingTimeFromDiscoveryTemp(variableString);
									
									if (discoveryTemp != null && discoveryTemp.length() > 0) {
										long discoveryTempTime = Long.parseLong(discoveryTemp);
										
										if (discoveryTempTime > currentTime)
											sendForAutoManage = true;
										else if ((currentTime - discoveryTempTime) < (1000 * 60 * 5))
											sendForAutoManage = true;
									}
									APMDiscoveryLogger.discoveryLogger.trace("{} On Discovery last ping time check - Send for auto manage : {} & Last Discovery Ping Time : {} ", new Object [] {loggerDispStr, sendForAutoManage, discoveryTemp });
								}

							} catch (Exception e) {
								APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred :{} ", loggerDispStr, e);
							}

							APMDiscoveryLogger.discoveryLogger.trace("{} Send for auto manage : {}", loggerDispStr, sendForAutoManage);
							
							if (sendForAutoManage) {
									componentsToBeUploaded.add(componentDetailsVector);
								
									appNameServiceName .add(appNameAndServiceList);
							}

						} else {

							// For a component about to be deleted, a discovery within the last 15
							// minutes still sends it for managing; with no discovery time it is
							// left out.
							boolean doThis_ = false;

							try {
								String lastDiscoveredTimeStr = (String) lastDiscoveredTime .get(variableString);
								APMDiscoveryLogger.discoveryLogger.trace("{} Last discovery ping time  : {} ", loggerDispStr,  lastDiscoveredTimeStr);

								if (lastDiscoveredTimeStr != null
										&& lastDiscoveredTimeStr.length() > 0) {
									long lastDiscoveredTimeLong = Long.parseLong(lastDiscoveredTimeStr);

									long differenceDiscoveryTimings = currentTime
											- lastDiscoveredTimeLong;

									if (differenceDiscoveryTimings >= (15 * 60 * 1000)) {
											doThis_ = false;
										APMDiscoveryLogger.discoveryLogger.debug("{} {} is reached maximum discovery wait time, Skipping to send for auto manage", loggerDispStr, variableString);
									} else {
										doThis_ = true;
									}
								}

							} catch (Exception e) {
								APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred :{} ", loggerDispStr, e);
							}

							if (doThis_) {
									componentsToBeUploaded .add(componentDetailsVector);
								
									appNameServiceName .add(appNameAndServiceList);
							}

						}

					} catch (Exception e) {
						APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred prepareData() :{} ", loggerDispStr, e);
					}
					
			    }
			}

		}
		
		
		return componentsToBeUploaded;

	}
			
	/**
	 * Targets the primary manager when its IP matches the agent's current manager, otherwise the
	 * current one, then retries once against the NAT URL when the first attempt could not connect
	 * or threw and a NAT URL is configured. A malformed URL stays null, which getConnection turns
	 * into a failed send. The result is stored in responseCode as well as returned.
	 */
	private int uploadAgentDiscoveryData(ArrayList componentsToBeUploaded,ArrayList autoDeleteObjectsToBeUploaded, ArrayList userNamesAndDbNamesToBeUploaded) {

		URL managementUrl = null;
		try {
			
			thisMgrIp = EgMainAgent.mgrIp;
			thisMgrPort = EgMainAgent.port;
			
			if (primaryMgrIp.equalsIgnoreCase(thisMgrIp)) {

				managementUrl = new URL(com.eg.EgInstallInfo.urlPrefix+ "//" + primaryMgrIp + ":" + primaryMgrPort + "/final/servlet/com.eg.EgApmBtmDiscoveryServlet");
			} else {
				managementUrl = new URL(com.eg.EgInstallInfo.urlPrefix+ "//" + thisMgrIp + ":" + thisMgrPort + "/final/servlet/com.eg.EgApmBtmDiscoveryServlet");
			}

		} catch (MalformedURLException e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} MalformedURLException  : {} ", loggerDispStr, e);
		}

		responseCode = uploadAgentDiscoveryData(managementUrl, componentsToBeUploaded, autoDeleteObjectsToBeUploaded,userNamesAndDbNamesToBeUploaded);

		APMDiscoveryLogger.discoveryLogger.trace("{} after uploadAgentDiscoveryData responseCode  : {} ", loggerDispStr, responseCode);

		// A timeout does not count as a failed send here: isSuccessfullSent stays true with code
		// 0, so no NAT retry happens.
		if (!isSuccessfullSent) {
			if ((primaryNATUrl != null) && (primaryNATUrl.length() > 0)&& (natURLExists)) {
				try {
					// The NAT URL is used as a prefix and the servlet class name is appended
					// directly.
					managementUrl = new URL(primaryNATUrl + "com.eg.EgApmBtmDiscoveryServlet");
				} catch (MalformedURLException e) {
					APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred in EgAPMBTMDiscovery.uploadAgentDiscoveryData() in creating URL  : {} ", loggerDispStr, e);
				}
				responseCode = uploadAgentDiscoveryData( managementUrl, componentsToBeUploaded, autoDeleteObjectsToBeUploaded,userNamesAndDbNamesToBeUploaded);
			}
		}

		return responseCode;

	}
	
	/**
	 * Sends a four-part list (components, auto-delete records, app/service names, and the
	 * nicknames/IPs pair) through a ConnectionThread and waits with checkForTimeout. Returns that
	 * thread's code only if it finished in time, otherwise 0.
	 */
	private int uploadAgentDiscoveryData(URL managementUrl, ArrayList componentsToBeUploaded, ArrayList autoDeleteObjectsToBeUploaded, ArrayList userNamesAndDbNamesToBeUploaded) {

		HttpURLConnection httpUC = null;
		int code = 0;
		   
		APMDiscoveryLogger.discoveryLogger.trace("{} uploading discovery information to the URL   : {} ", loggerDispStr,  managementUrl);

		try {

			httpUC = getConnection(managementUrl);
			APMDiscoveryLogger.discoveryLogger.trace("{} uc  : {} ", loggerDispStr, httpUC);

			if (httpUC == null) {
				isSuccessfullSent = false;
				return code; 
			}

			ArrayList dataObjectsToBeUploaded = new ArrayList();
			
			dataObjectsToBeUploaded.add(componentsToBeUploaded);
			dataObjectsToBeUploaded.add(autoDeleteObjectsToBeUploaded);
			dataObjectsToBeUploaded.add(userNamesAndDbNamesToBeUploaded);
			// The IP and nickname list is rebuilt on every upload.
			dataObjectsToBeUploaded.add(getIpAndNickNamesList());
			
			APMDiscoveryLogger.discoveryLogger.info("{} dataObjectsToBeUploaded  : {} ", loggerDispStr,  dataObjectsToBeUploaded);
			
			
			ConnectionThread ct = new ConnectionThread(httpUC, true, null, false, (ArrayList)null, dataObjectsToBeUploaded, true);
			
			boolean cflag = checkForTimeout(ct);
			APMDiscoveryLogger.discoveryLogger.trace("{} cflag  : {} ", loggerDispStr,  cflag);
			if (cflag)
			code = ct.code;
			
			
			APMDiscoveryLogger.discoveryLogger.info("{} httpResponseCode  : {} ", loggerDispStr,  code);
						
			dataObjectsToBeUploaded = null;
			
			ct=null;
			isSuccessfullSent = true;
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Manager could not be contacted  : {} ", loggerDispStr, e);
			isSuccessfullSent =  false;
		}
		
		return code;
	}

	/**
	 * Opens a POST connection with an octet-stream body, through an HTTP proxy when the agent has
	 * one set. A missing or non-numeric proxy port becomes 0. Any failure is logged and returns
	 * null, which callers treat as an unsent upload.
	 */
	private HttpURLConnection getConnection( URL url )
    {
    HttpURLConnection httpUC = null ;
    try
    {
        if ( parent .isProxySet )
        {
			int proxyPort = 0;

			try {
				if (parent .proxyPort != null) {
					proxyPort = Integer.parseInt(parent .proxyPort.trim());
				}
			} catch (Exception e) {
				// DO NOTHING
			}
			InetSocketAddress proxyInetSocketAddress = new InetSocketAddress(
					parent .proxyHost, proxyPort);
			httpUC = (HttpURLConnection) url
					.openConnection(new Proxy(Proxy.Type.HTTP, proxyInetSocketAddress));
        }
        else
        {
            httpUC = (HttpURLConnection) url.openConnection();
        }

        httpUC.setRequestMethod("POST");
        httpUC.setDoOutput(true);
        httpUC.setDoInput(true);
        httpUC.setUseCaches(false);
        httpUC.setRequestProperty("Content-Type", "application/octet-stream");
		httpUC.setRequestProperty("Content-length",
				0 + "");
    }
    catch( Exception e )
    {
        httpUC = null ;
        APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred while getting HTTP connection for the URL : {} ", loggerDispStr, url ,e);
    }
    return httpUC ;
    }


	/**
	 * An interrupt ends the sleep early and is swallowed; Thread.sleep clears the interrupted
	 * status when it throws, so callers carry on as if the period had passed.
	 */
	public void suspendForPeriod(long period) {
		try {
			sleep(period);
		} catch (InterruptedException ie) {

		}
	}
	
	/**
	 * Polls the connection thread's done flag, sleeping in steps clamped to the EgAgentCommon
	 * minimum and maximum, and returns true as soon as it is set. It gives up once the summed
	 * sleep time reaches ten times EgConfigInfo's response-code timeout or the clock goes
	 * backwards, then interrupts and stops the thread and returns false.
	 */
	private boolean checkForTimeout(ConnectionThread ct) {
		new EgConfigInfo("agent");
		
		
		long maxTimeForResponse = EgConfigInfo.getResponseCodeTimeout * 10L;
		long totalTime = 0;
		long sleepyTime = 250;
		
		while (true) {
			long st = System.currentTimeMillis();
			if (sleepyTime < EgAgentCommon.minimumSleep)
				sleepyTime = EgAgentCommon.minimumSleep;
			else if (sleepyTime > EgAgentCommon.maxSleep)
				sleepyTime = EgAgentCommon.maxSleep;
			
			try {
				Thread.currentThread().sleep(sleepyTime);
			} catch (Exception e) {
			}
			
			if (ct.done)
				return true;
			
			long et = System.currentTimeMillis() - st;
			totalTime = totalTime + et;
			
			if (totalTime >= maxTimeForResponse || et < 0)
				break;
			
			// Shortens the last step to the time left; e.g. with 100 ms remaining and a 250 ms
			// step the next sleep is 100 ms. A step of zero or less stops the thread at once.
			long sl = sleepyTime;
			if ((maxTimeForResponse - totalTime) < sl)
				sl = (maxTimeForResponse - totalTime);
			sleepyTime = sl;
			
			if (sleepyTime <= 0) {
				ct.interrupt();
				
				try {
					Thread.currentThread().sleep(50);
				} catch (Exception e) {
				}
				;
				
				ct.stop();
				return false;
			}
		}
		
		ct.interrupt();
		try {
			Thread.currentThread().sleep(50);
		} catch (Exception e) {
		}
		ct.stop();
		return false;
	}
	
	/**
	 * A key starts at 1 on its first call and rises by one on each later call; values are boxed
	 * Integers.
	 */
	private void addToCounter(HashMap map, String key)
	{
		try
		{
			if(map.containsKey(key))
			{
				int count = (int) map.get(key);
				map.put(key, count+1);
			} else {
				map.put(key, 1);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception in addToCounter() : ", loggerDispStr, e);
		}
	}
    
	/**
	 * A missing key is never at the maximum; with max 5 the result turns true on the fifth
	 * addToCounter call for that key.
	 */
	private boolean isReachedToMaximumCounter(HashMap map, String key , int max)
	{
		try {
			boolean value = false;
			if (map.containsKey(key)) {
				int count = (int) map.get(key);
				if (count >= max)
					value = true;
			}

			return value;

		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception in isReachedToMaximumCounter() : ", loggerDispStr, e);
		}
		return false;

	}
	
    /**
     * Returns two lists, nicknames then IPs, matched by position. Loopback, link-local and IPv6
     * loopback addresses are dropped; addresses that are neither valid IPv4 nor IPv6 come first,
     * then all IPv4 ones, or the IPv6 ones only when no IPv4 exists. Nick ini names cover the
     * first IPs; the rest are named by IP when DiscBase is IP, else by reverse lookup. Any
     * exception gives an empty list.
     */
    public ArrayList getIpAndNickNamesList() { 
    	ArrayList nickNameIp = new  ArrayList(); 
    	try { 
    		IniFile discBasePath = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini"); 
    		discBase = discBasePath.getValue("AGENT_SETTINGS", "DiscBase"); 
    		String[] ipAddresses = EgMainAgent.ipAddresses; 
    		ArrayList ipAddsV4 = new ArrayList();
    		ArrayList ipAddsV6 = new ArrayList();
    		ArrayList tempIpAddresses = new ArrayList();
    		for (int i = 0; i < ipAddresses.length; i++) { String ipV4v6 = ipAddresses[i].trim(); 
    		if (ipV4v6 != null && !ipV4v6.startsWith("127.") &&	!ipV4v6.startsWith("169.254.") &&
    				!ipV4v6.startsWith("0:0:0:0:0:0:0:1")) {
    			if(IPV6Helper.validateIPV4(ipV4v6)) ipAddsV4.add(ipV4v6); 
    			else if(IPV6Helper.validateIPV6(ipV4v6)) ipAddsV6.add(ipV4v6); 
    			else tempIpAddresses.add(ipV4v6); 
    		}
    		} 
    		
    		if( ipAddsV4!= null && ipAddsV4.size() > 0) tempIpAddresses.addAll(ipAddsV4); 
    		else if( ipAddsV6!= null && ipAddsV6.size() > 0) tempIpAddresses.addAll(ipAddsV6);
    		
    		// Also replaces the ipAddresses field on every call.
    		int ipCount = tempIpAddresses.size(); this.ipAddresses = new String[ipCount]; 
    		for (int i = 0; i < ipCount; i++) { 
    			String localIp = (String) tempIpAddresses.get(i); 
    			this.ipAddresses[i] = localIp; 
    		}
    		ArrayList nickNames = new ArrayList(); 
    		ArrayList ipAddsList = new ArrayList(); 
    		int ind = 0; 
    		// StringTokenizer skips empty tokens, so "a::b" gives two nicknames, which pair with
    		// the first two IPs.
    		StringTokenizer st = new StringTokenizer(this.nickNames, ":"); 
    		int tokensCount = st.countTokens(); 
    		for (int i = 0; i < tokensCount; i++) { 
    			String name = st.nextToken(":"); 
    			nickNames.add(name); 
    		}
    	
    		String localHostName = InetAddress.getLocalHost().getHostName();
    		InetAddress[] all = InetAddress.getAllByName(localHostName);
    		String preferedIp = "";
    		if(all != null && all.length > 1)
    		{
    			for (int i=0;i<all.length;i++)
    			{
    				InetAddress inetAddress = all[i];
    				if(inetAddress!=null && APMUtils.isLoopbackAddress(inetAddress))continue;
    				
    				String ip = inetAddress.getHostAddress();
    				if(ip!=null && !ip.startsWith("169.254.") && ip.indexOf(":")<=0)
    				{
    					preferedIp = ip;
    					break;
    				}
    			} 
    		}
    		
    	
    		for (int i = 0; i < this.ipAddresses.length; i++) { 
    			ipAddsList.add(this.ipAddresses[i]); 
    			if (nickNames.size() == 0 || nickNames.size() <= i) { 
    				if (discBase.equalsIgnoreCase("IP")) { 
    					nickNames.add(this.ipAddresses[i]); 
    				} else 	{
    					String nickName = null; 
    					try { 
    						nickName =  InetAddress.getByName(this.ipAddresses[i]).getHostName(); 
    					} catch (Exception e) {// DO NOTHING
    					} 
    					// A looked-up name containing the local host name followed by a dot, or
    					// equal to the address itself, becomes the plain local host name; e.g.
    					// with local host node1, any name containing "node1." becomes node1.
    					if(localHostName != null) { 
    						if(nickName.indexOf(localHostName + ".") >= 0) 
    							nickName = localHostName; 
    						if(nickName.equalsIgnoreCase(this.ipAddresses[i])) 
    							nickName = localHostName; 
    					} 
    					if (nickName != null && nickName.length() > 0) { 
    						nickNames.add(nickName); 
    					} else { 
    						nickNames.add(this.ipAddresses[i]); 
    					} 
    				} 
    			} 
    		}
    		if (nickNameIp.size() == 0) { 
    			nickNameIp.add(nickNames); 
    			nickNameIp.add(ipAddsList); 
    		} 
    	} catch (Exception e) { 
    		APMDiscoveryLogger.discoveryLogger.warn("{} Exception in assignNickNameForIps() : ", loggerDispStr, e); 
    	}
    	return nickNameIp; 
    }

    /**
     * Runs only when discovery is enabled, the port-discovery switch is on and ContainersService
     * reports a containerized host. Discovered ports are uploaded as component vectors with empty
     * delete and name lists and recorded as discovered only on a 200 response. Throwable is caught
     * so the main loop keeps running.
     */
    public void startContainerPortDiscovery() {
		try {

			if (!agentDiscoverEnabled) {
				suspendForPeriod(3 * 60 * 1000);
				isAgentTestsIniUpdated();

				if (!agentDiscoverEnabled) {
					APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} , Skipping the process of ContainerPortDiscovery..", loggerDispStr, agentDiscoverEnabled);
					return;
				}
			}

			boolean isPortDiscoveryEnabled = isContainerzPortDiscoveryEnabled();
			boolean isContainerZ = ContainersService.getInstance().isContainerZ();

			if (isPortDiscoveryEnabled && isContainerZ) {
				APMDiscoveryLogger.discoveryLogger.info("{} Doing port discovery in containerized env.. ", loggerDispStr);
				ContainerzDiscovery containerzDiscoveryInstance = new ContainerzDiscovery();
				Hashtable containerDetails = containerzDiscoveryInstance.getContainerDetails();

				ArrayList discoverList = prepareDiscoveryData(containerDetails);

				if (discoverList != null && discoverList.size() > 0) {
					APMDiscoveryLogger.discoveryLogger.info("{} discoverList to upload : {} ", loggerDispStr, discoverList);
					int discoveryStatus = uploadAgentDiscoveryData(discoverList, new ArrayList(), new ArrayList());
					if (discoveryStatus == 200)
						containerzDiscoveryInstance.addToDiscoveredData(containerDetails);
				}
			} else
				APMDiscoveryLogger.discoveryLogger.debug("{} isPortDiscoveryEnabled: {}, isContainerZ : {} ", new Object[]{ loggerDispStr, isPortDiscoveryEnabled, isContainerZ });
		} catch (Throwable e1) {
			APMDiscoveryLogger.discoveryLogger.info("{} startContainerPortDiscovery() Error occurred {} ", loggerDispStr, e1);
		}

    }

    /**
     * Builds one eight-element vector per entry from its compType, compId, compPort, serviceName
     * and podName values, with the container flag true. The nickname is the entry key joined to
     * the host with '_', prefixed by up to 17 characters of the service name unless it is none or
     * null, then cut to 32; no trailing separator is removed here. Returns null instead of an
     * empty list when nothing was built.
     */
    private ArrayList prepareDiscoveryData(Hashtable containerDetails) {
		if (containerDetails != null && containerDetails.size() > 0)
			try {
				boolean isContainerZ = true;

				String agentUaid = EgMainAgent.uaid;
				String prefferedHostName = hostName;
				if(prefferedHostName.length() > 32) prefferedHostName = prefferedHostName.substring(0, 32);
				
				Iterator itr = containerDetails.entrySet().iterator();
				ArrayList allDiscoveredData = new ArrayList();
				String agentIp = getAgentIp();
				while (itr.hasNext()) {
					try {
						Map.Entry entry = (Map.Entry) itr.next();
						String cId = (String) entry.getKey();
						Hashtable dataValues = (Hashtable) entry.getValue();

						if (dataValues != null && dataValues.size() > 0) {
							Vector componentDetailsVector = new Vector();
							componentDetailsVector.add(dataValues.get("compType"));
							componentDetailsVector.add(dataValues.get("compId"));

							String nickNameEntry = cId + "_" + hostName;
							String serviceNme = (String) dataValues.get("serviceName");

							if (serviceNme != null && serviceNme.length() > 0 && !serviceNme.equalsIgnoreCase("none") && !serviceNme.equalsIgnoreCase("null")) {
								if (serviceNme.length() > 17)
									serviceNme = serviceNme.substring(0, 17);

								nickNameEntry = serviceNme + "_" + nickNameEntry;
							}

							if (nickNameEntry != null && nickNameEntry.length() > 32) nickNameEntry = nickNameEntry.substring(0, 32);

							componentDetailsVector.add(nickNameEntry);
							componentDetailsVector.add(dataValues.get("compPort"));
							componentDetailsVector.add(agentIp + "#sep#" + prefferedHostName);
							componentDetailsVector.add(agentUaid);
							componentDetailsVector.add(dataValues.get("podName"));
							componentDetailsVector.add(isContainerZ);

							allDiscoveredData.add(componentDetailsVector);
						}
					} catch (Exception e) {
						APMDiscoveryLogger.discoveryLogger.warn("{} prepareDiscoveryData() Error occurred {} ", loggerDispStr, e);
					}
				}

				if (allDiscoveredData.size() <= 0)
					return null;
				return allDiscoveredData;

			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} prepareDiscoveryData() Error occurred {} ", loggerDispStr, e);
			}

		return null;
    }

    /**
     * The environment variable is checked first; the system property matters only when the
     * variable is not "true" (trimmed, any case).
     */
    private boolean isContainerzPortDiscoveryEnabled() {
		boolean enabled = false;
		try {
			String envVar = System.getenv("EG_CONTAINERZ_PORT_DISCOVERY");

			if (envVar != null && envVar.trim().equalsIgnoreCase("true"))
				enabled = true;

			if (!enabled) {
				String systemProp = System.getProperty("eg.containerz.port.discovery");

				if (systemProp != null && systemProp.trim().equalsIgnoreCase("true"))
					enabled = true;
			}

		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} isContainerzPortDiscoveryEnabled() Error occurred {} ", loggerDispStr, e);
		}

		return enabled;
    }

    /**
     * Uses the first address from getIpAndNickNamesList, where entries that are neither IPv4 nor
     * IPv6 come before IPv4 ones, and falls back to APMUtils.getAgentIpAddress when that list is
     * empty or the lookup fails.
     */
    private String getAgentIp() {
		try {
			ArrayList ipsList = getIpAndNickNamesList();

			if (ipsList != null && ipsList.size() >= 2) {
				ArrayList ipAddsList = (ArrayList) ipsList.get(1);

				if (ipAddsList != null && ipAddsList.size() > 0) {
					String ip = (String) ipAddsList.get(0);
					if (ip != null && ip.length() > 0)
						return ip;
				}
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} getAgentIp() Error occurred {} ", loggerDispStr, e);
		}

		return APMUtils.getAgentIpAddress();
    }
    
    public static void main(String[] args) {
    }
}
