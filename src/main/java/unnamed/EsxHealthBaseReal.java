/*
 * Collects hardware sensor health, storage status, boot time and the host clock of VMware ESX
 * hosts through the vSphere web-services API, either from one host or from every host a vCenter
 * server manages. isDataCollected limits collection per reportingName, creates a
 * VmEsxConnectionThread and waits for it with a timeout, then publishes the host-name-keyed result
 * in a static cache shared by instances with the same reportingName. Each host's value is a
 * two-element Vector of a health table and an uptime table built by getDatastoreInfo.
 * getUpdatedData maps the configured IP to a host name to pick one host's entry. Static tables
 * also cache host object references, hosts without sensors, reset times and URL activity times.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfHostNumericSensorInfo;
import com.vmware.vim25.ArrayOfHostStorageElementInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ElementDescription;
import com.vmware.vim25.HostNumericSensorInfo;
import com.vmware.vim25.HostStorageElementInfo;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Report the health details(Voltages,Power,memory,Temperature..etc) on Esx Host.
 * And uptime of ESX server will also collected by this class itself. 
 * Implemented by using VI+SOAPAPI
 */
class EsxHealthBaseReal extends GenericTest
{
	/**
	 * Progress stamp refreshed all through collection. checkForTimeout adds TIME_OUT_VmAPI seconds
	 * to it to get its deadline, and getUpdatedData holds it at -1 while the host map is being
	 * updated.
	 */
	public long lastRunTime = 0;
	
	/**
	 * Stays -5 until toMonitorVmPerformance parses the first three characters of the server
	 * version; "4.0.0" becomes 4.0, and a parse failure keeps the previous value.
	 */
	private float vcVersion = -5; //init value
	
	/**
	 * Holds the settings parsed in the constructor: user, decrypted password, host IP, SSL, port
	 * and vCenter IP. Every lookup and URL in this class reads them from here.
	 */
	public ESX3iInfo esx = null ; 

	/**
	 * Not read or written by any method in this class.
	 */
	boolean isSslDone = false;

	/**
	 * Monitor held only while the per-reportingName lock objects in syncVecs and syncVecs1 are
	 * created, so two threads cannot install different locks for the same name.
	 */
	public static Vector syncFlag = new Vector();      //object on which this lock is obtained 
	/**
	 * Maps reportingName to the lock that guards the actual collection. syncVecs1 on the next line
	 * maps it to the lock for the quick freshness check that runs first.
	 */
	private static Hashtable syncVecs = new Hashtable();
	private static Hashtable syncVecs1 = new Hashtable();
	
	/**
	 * Maps reportingName to the last host-name table published by isDataCollected. Instances that
	 * share a reportingName reuse it instead of querying again within 0.8 measure periods.
	 */
	private static Hashtable ht_VCHealthDetails = new Hashtable();
	/**
	 * Maps reportingName to the time of the last collection attempt. It is written before an
	 * attempt starts and again when it ends, whatever the outcome.
	 */
	private static Hashtable ht_lastUpdateHash = new Hashtable();
	/**
	 * Keyed by the vCenter IP in vCenter mode and by the host IP otherwise. Holds the time the
	 * skip list in ht_forMobObj was last rebuilt.
	 */
	private static Hashtable ht_forTimeObj = new Hashtable();
	/**
	 * Same key as ht_forTimeObj. Holds a Vector of host references whose property set lacked
	 * numeric sensor info; getDatastoreInfo skips them until timeForCheck has passed.
	 */
	private static Hashtable ht_forMobObj = new Hashtable();
	/**
	 * Maps reportingName to the time of the last hardware health reset request made in
	 * getDatastoreInfo.
	 */
	private static Hashtable ht_lastResetDoneTime = new Hashtable();
	
	//holds the health and uptime information for each esx host
	public Hashtable ht_HealthDetails = new Hashtable();
	
	/**
	 * Age in ms after which the skip list of hosts without sensors is dropped and rebuilt. A
	 * setting of 3600 seconds gives 3600000 ms.
	 */
	public long timeForCheck = EgMainAgent.TIME_OUT_EsxHealthCheck * 1000L;
	
	/**
	 * Default of five minutes, which the constructor replaces with a value derived from the VM
	 * guest cache period.
	 */
	long cacheTimeOut = (long)(EgConfigInfo.msecPerMin * 5L) ;  

	/**
	 * Set by getEsxConnection. Used to return the pooled connection and as the key of the vSphere
	 * active and success time tables.
	 */
	URL up = null; 
	String username = null; 
	String password = null;
	/**
	 * Pooled connection from getEsxConnection. Its isAnyTimeout flag is raised when the watchdog
	 * expires or when a host clock stays behind its boot time after a refresh.
	 */
	Vm25Connection vc = null;
	/**
	 * Wrapper whose lock and unlock calls surround every direct service call here. finish and
	 * disconnectEsx set it to null, and toGetDetailsOnceAgain replaces it with one on a private
	 * connection.
	 */
	VCHelper vcHelper = null;

	/**
	 * True when no ESX credentials were configured and the vCenter credentials were used instead.
	 * The target host is then the vCenter, and every host it returns is collected.
	 */
	boolean isItForVCComp = false;

	/**
	 * Turns on the console tracing of map lookups and results; main sets it to true.
	 */
	private boolean isDebugEnabled = false;
	/**
	 * Host names that reported a red or yellow sensor in their latest collection, shared by all
	 * instances. In vCenter mode only these hosts get a hardware health reset.
	 */
	private static ArrayList hostWithAlert = new ArrayList();
	
	/**
	 * Keyed by "hostIp:vcIp". With ht_HostMOBUpdatedTime it caches a host's object reference and
	 * its lookup time, which getvSphereHostMoRef reuses for three hours.
	 */
	public static Hashtable ht_HostMOBReference = new Hashtable();
	public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();
	
	/**
	 * True when a vCenter address is in use, either configured for a single ESX host or taken from
	 * the target host in vCenter mode.
	 */
	boolean isConnectedThroughVC = false;
	
	/**
	 * Built with new String, so the monitor is a separate object and not the interned literal. It
	 * guards the two URL time tables below.
	 */
	private static String syncStrForVSphere = new String("vSphere"); 
		
	//tracking variables for vSphere
	public static Hashtable ht_vSphereURLActiveTime = new Hashtable() ;
	/**
	 * Maps a URL string to the last time getDatastoreInfo got properties for at least one host
	 * through it. ht_vSphereURLActiveTime, just above, holds the last connection attempt time for
	 * the same key.
	 */
	public static Hashtable ht_vSphereURLSuccessTime = new Hashtable() ;
	
	/** Expect parameters:
	 * Esx_user = root user for esx HOST
	 * Esx_password = password of esx HOST;
	 * targetHost = HOST IP
	 * webPort = in general 80 or 443
	 */
	public EsxHealthBaseReal(String args[]) 
	{
		super(args);
		// Marks this test as needing agentless data collection; the flag belongs to the
		// superclass.
		this.needAgentlessDD = true;

		esx = new ESX3iInfo(reportingName);
		String esxUser = "";
		String esxPassword = "";
		String webPort = ""; 
		String vCenterHost = "";
		
		// A value that is null, empty or "none" in any case is treated as unset by the checks
		// below.
		esxUser = this.getValueForParam("Esx_user");
		esxPassword = this.getValueForParam("Esx_password");
		String ssl = this.getValueForParam("ssl");
		vCenterHost = this.getValueForParam("virtual_center");
		webPort = this.getValueForParam("webPort");
		
		// With neither an ESX user nor a password, the component is handled as a vCenter. The
		// vCenter credentials are used and the target host becomes the vCenter address, which
		// later makes isConnectedThroughVC true.
		if( (esxUser == null || esxUser.length() == 0) && 
			(esxPassword == null || esxPassword.length() == 0) ){
			esxUser = this.getValueForParam("Vc_user");
			esxPassword = this.getValueForParam("Vc_password");
			vCenterHost = targetHost;
			isItForVCComp = true;
		}
		// Only a usable user name sets isEsx3i. The password is stored in its decrypted form.
		if(esxUser != null && esxUser.length() != 0 && !esxUser.equalsIgnoreCase("none")){
			esx.setRootUser(esxUser);
			esx.isEsx3i = true ;
		}
			
		if(esxPassword != null && esxPassword.length() != 0 && !esxPassword.equalsIgnoreCase("none")){
			String decrypt = EgCrypt.decrypt(esxPassword);
			esx.setRootPassword(decrypt);
		}
		if(targetHost != null && targetHost.length() != 0 && !targetHost.equalsIgnoreCase("none"))
			esx.setEsxHostIp(targetHost);
		if(ssl != null && ssl.length() != 0 && !ssl.equalsIgnoreCase("none"))
			esx.setSsl(ssl);
		if(webPort != null && webPort.length() != 0 && !webPort.equalsIgnoreCase("none"))
			esx.setWebPort(webPort);
		
		// When no vCenter is set, an empty string rather than null is stored, so later string
		// checks on it never see null.
		if(vCenterHost != null && vCenterHost.length() != 0 && !vCenterHost.equalsIgnoreCase("none"))
		{
			esx.setVirtualCenterHostIp(vCenterHost);
			isConnectedThroughVC = true;
		}
		else
		{
			isConnectedThroughVC = false;
			esx.setVirtualCenterHostIp("");
		}
		
		esx.meAgentless = meAgentless;		

		// The timeout is twice the measure period.
		timeout = 2L*measurePeriod;
		this.isNewDynamicInfoTest = true;
		// The cache timeout is half the VM guest cache period in vCenter mode and a fifth of it
		// for a single host, converted from minutes to ms, and never below one minute. A period of
		// 10 gives 5 minutes for a vCenter and 2 for a host; a period of 3 gives 0.6 minutes for a
		// host, which is raised to 1.
		if(isItForVCComp)
		cacheTimeOut = (long)(((double)VmInfo.CACHE_PERIOD_getVmGuestsInfo/(double)2)*EgConfigInfo.msecPerMin) ;
		else
		cacheTimeOut = (long)(((double)VmInfo.CACHE_PERIOD_getVmGuestsInfo/(double)5)*EgConfigInfo.msecPerMin) ;
		if(cacheTimeOut < EgConfigInfo.msecPerMin )
			cacheTimeOut = EgConfigInfo.msecPerMin ;

		lastRunTime = System.currentTimeMillis();
	}

	/**
	 * Returns element 0 of this host's Vector from getUpdatedData. That is the health table keyed
	 * by category, such as "Voltage", "Fan", "Sensors" and "TotalSensors", or null when nothing
	 * matches.
	 */
	public Hashtable getHealthData()
	{	
		Vector data = this.getUpdatedData();
		Hashtable healthData = null;
		if(data != null && data.size() >= 2)
			healthData = (Hashtable) data.get(0);
		return healthData;
	}
	/**
	 * Returns element 1, the uptime table with BootTime, CurrentEsxTime and MaintenanceMode.
	 * CurrentEsxTime is -5 when the host clock could not be read.
	 */
	public Hashtable getUptimeData()
	{	
		Vector data = this.getUpdatedData();
		Hashtable uptimeData = null;
		if(data != null && data.size() >= 2)
			uptimeData = (Hashtable) data.get(1);
		return uptimeData;
	}

	/**
	 * Returns the whole table keyed by host name, each value a Vector of the health and uptime
	 * tables. An empty table is returned as null.
	 */
	public Hashtable getVCSensorData()
	{	
		if(this.ht_HealthDetails == null || this.ht_HealthDetails.size() == 0)		
			return null;
		else
			return this.ht_HealthDetails;
	}
	
	/**
	 * Returns the health and uptime data of the esx host name that matches the configured host ip.
	 */
	public Vector getUpdatedData()
	{
		// Missing or empty collected data returns null before any host map work.
		if(this.ht_HealthDetails == null || this.ht_HealthDetails.size() == 0)		
			return null;
		
		String esxHostIp = esx.getEsxHostIp();
		String strIpAddress = esxHostIp;
		String strEsxHostName = "";
		 
     	Vector uptimeDetails = null;
		int isIpFound = 0;
		
		/**resolving ip/name pair started*/ 
	     
		lastRunTime = -1;       
     	// The first pass builds the name-to-IP map from stored information only. A second pass
     	// that resolves names runs only if the first one yields nothing for this IP.
     	EsxHostMap ehm = new EsxHostMap();
     	ehm.updateEsxMap(esx,false);//false-Do not resolve here
     	
     	Hashtable map = ehm.getNameIpMap(strIpAddress);//this will not resolve here.map is created from xml file info.   
     	lastRunTime = System.currentTimeMillis();
     	
     	if(isDebugEnabled)  	
  			System.out.println(reportingName+" [EsxHealthBaseReal] index ="+strIpAddress+"\tmap ="+map);
     	
     	if (map == null || map.size() == 0)
     	{
     		// lastRunTime is held at -1 while the map is being updated with name resolution and is
     		// restamped afterwards.
     		lastRunTime = -1;
     		ehm.updateEsxMap(esx, true);//true-Resolve here
     		lastRunTime = System.currentTimeMillis();
     		
     		//map is resolved now
     		map = ehm.getNameIpMap(strIpAddress);
     		
     		if (map == null || map.size() == 0)
     		{
     			if(isDebugEnabled) 
     	 			  System.out.println(reportingName+" [EsxHealthBaseReal] index ="+strIpAddress+"\tmap is null so return");
     			
     			return null;
     		}
     	}
     	/** resolving ip/name pair ended*/
     	
     	if(map !=null && map.size()>0)
     	{
     		lastRunTime = System.currentTimeMillis();
     		// Each key is a DNS name mapped to its IP list. The host is found when the key, or any
     		// IP in its list, equals the configured address ignoring case. Hashtable order is
     		// unspecified, so if several keys match, which one is chosen is not fixed.
     		Enumeration ennum=map.keys();
     		while(ennum.hasMoreElements())
     		{
     			String dnsName=(String)ennum.nextElement();
     			ArrayList al_ipAddressList=(ArrayList)map.get(dnsName);
     			
     			if(al_ipAddressList == null) continue;
     			
     			if(dnsName.equalsIgnoreCase(strIpAddress)) {isIpFound = 1;}
     			if(isIpFound == 0)
     			{
     				for(int j=0; j<al_ipAddressList.size();j++)
     				{
     					if(((String)al_ipAddressList.get(j)).equalsIgnoreCase(strIpAddress))
     					{
     						isIpFound = 1;
     						break;
     					}
     				}
     			}
     			if(isIpFound == 1)
     			{
     				strEsxHostName = dnsName;
     				break;
     			}
     		}//while-1
     	}//if-1
     	
		if(strEsxHostName == null || strEsxHostName.length() == 0)
		{
			if(isDebugEnabled)  
	 			System.out.println(reportingName+" [EsxHealthBaseReal] strEsxHostName ="+strEsxHostName+"\tis null so return");
			return null;
		}	
		// Health data is keyed by the host's inventory name, so the resolved DNS name must equal
		// one of those keys ignoring case. Otherwise uptimeDetails stays null and null is
		// returned.
		Enumeration enn1 = this.ht_HealthDetails.keys();
		while(enn1.hasMoreElements())
		{
			String hostname = (String)enn1.nextElement();
			if(hostname.equalsIgnoreCase(strEsxHostName))
			{
				uptimeDetails = (Vector)this.ht_HealthDetails.get(hostname);
				break;
			}
		}
		if(isDebugEnabled)  
 			System.out.println(reportingName+" [EsxHealthBaseReal] strEsxHostName ="+strEsxHostName+"\tdata ="+uptimeDetails);
		return uptimeDetails;
	}
		
	/**
	 * Collects the health data (and uptime) of the Esx servers, at most once per 0.8 measure period.
	 * @return true if data is available
	 */
	public boolean isDataCollected()
	{
		long currentTime = System.currentTimeMillis();
		Object healthLock = null;
		Object uptimeLock = null;
		int refresh = 0;
		// Lock objects are created once per reportingName with a second lookup under syncFlag.
		// Hashtable.get is itself synchronized, so the first read outside the block only avoids
		// taking syncFlag once the lock exists.
		healthLock  = this.syncVecs.get(reportingName);
		if (healthLock == null)
		{
			synchronized (syncFlag)
			{
				healthLock  = this.syncVecs.get(reportingName);
				if (healthLock == null)
				{
					healthLock = new Vector();
					this.syncVecs.put(reportingName, healthLock);
				}
			}
		}//if			
			uptimeLock  =  this.syncVecs1.get(reportingName);
			if (uptimeLock == null)
			{
				synchronized (syncFlag)
				{
					uptimeLock  = this.syncVecs1.get(reportingName);
					if (uptimeLock == null)
					{
						uptimeLock = new Vector();
						this.syncVecs1.put(reportingName, uptimeLock);
					}
				}
			}
			
			// Quick check under the uptime lock. If the last attempt for this reportingName is
			// within 0.8 measure periods, the shared cached table is adopted and true is returned
			// without a query. With a measure period of 300000, anything newer than 240000 ms is
			// reused.
			synchronized(uptimeLock)
			{
				
				Long lastime = (Long)this.ht_lastUpdateHash.get(reportingName);
				if(lastime == null)
				 lastime = 0L;
				
				if((System.currentTimeMillis() - lastime) > 0.80 * measurePeriod ){
					  refresh = 1;
				}
				else {
				 	healthLock  = null;
					uptimeLock = null;
					refresh = 0;
			 	 ht_HealthDetails = (Hashtable)this.ht_VCHealthDetails.get(reportingName);
					return true;
				}
			}//uptraceLock
			// The same check runs again under the collection lock, because another thread may have
			// finished a collection while this one was waiting here.
			synchronized(healthLock)
			{
				Long lastime = (Long)this.ht_lastUpdateHash.get(reportingName);
				if(lastime == null)
				 lastime = 0L;
				
				if((System.currentTimeMillis() - lastime) > 0.80 * measurePeriod ){
					  refresh = 1;
				}
				else {
				 	healthLock  = null;
					uptimeLock = null;
					refresh = 0;
				 	ht_HealthDetails = (Hashtable)this.ht_VCHealthDetails.get(reportingName);
					return true;
				}
				lastRunTime = System.currentTimeMillis();
				try
				{
					 if(refresh == 0) return false;
					 // The attempt time is written before the connection thread is created.
					 // Callers that arrive during a long collection then pass the check above and
					 // take the cached result instead of waiting to collect again.
					 this.ht_lastUpdateHash.put(reportingName, new Long(System.currentTimeMillis()));
					 // The thread receives the host settings and this object. checkForTimeout then
					 // waits for it, counting the API timeout from the lastRunTime set just above.
					 VmEsxConnectionThread ect = new VmEsxConnectionThread(esx,this,false);
					
					if(this.checkForTimeout(ect))
					{
						// Every outcome below restamps the attempt time, publishes
						// ht_HealthDetails under reportingName (an empty table if it is null) and
						// drops the helper. Only a finished thread whose status is true returns
						// true.
						if(ect.done)
						{
							if(ect.status == false)
							{
								long lastUpdatedTime = System.currentTimeMillis();
								this.ht_lastUpdateHash.put(reportingName, new Long(lastUpdatedTime));
								if(this.ht_HealthDetails == null) this.ht_HealthDetails = new Hashtable();
								this.ht_VCHealthDetails.put(reportingName,this.ht_HealthDetails);
								ect = null;
								healthLock =  null;
								uptimeLock =  null;
								this.finish();
								return false;
							}
							else
							{
								long lastUpdatedTime = System.currentTimeMillis();
								this.ht_lastUpdateHash.put(reportingName, new Long(lastUpdatedTime));
								if(this.ht_HealthDetails == null) this.ht_HealthDetails = new Hashtable();
								this.ht_VCHealthDetails.put(reportingName,this.ht_HealthDetails);
								ect = null;
								healthLock =  null;
								uptimeLock =  null;
								this.finish();
								return true;
							}
						}
						else
						{
							long lastUpdatedTime = System.currentTimeMillis();
							this.ht_lastUpdateHash.put(reportingName, new Long(lastUpdatedTime));
							if(this.ht_HealthDetails == null) this.ht_HealthDetails = new Hashtable();
							this.ht_VCHealthDetails.put(reportingName,this.ht_HealthDetails);
							//finish all connections here.
							ect = null;
							healthLock =  null;
							uptimeLock =  null;
							this.finish();
							return false;
						}
					}
					else
					{
						// The watchdog expired. Whatever ht_HealthDetails holds is still
						// published, so readers within the next interval see that data.
						long lastUpdatedTime = System.currentTimeMillis();
						this.ht_lastUpdateHash.put(reportingName, new Long(lastUpdatedTime));
						if(this.ht_HealthDetails == null) this.ht_HealthDetails = new Hashtable();
						this.ht_VCHealthDetails.put(reportingName,this.ht_HealthDetails);
						//finish all connections here.
						ect = null;
						healthLock =  null;
						uptimeLock =  null;
						this.finish();
						return false;
					}
				} 
				catch (Exception e)
				{
					// Any exception is handled like a failed collection and takes the same
					// publishing steps before returning false.
					e.printStackTrace();
					long lastUpdatedTime = System.currentTimeMillis();
					this.ht_lastUpdateHash.put(reportingName, new Long(lastUpdatedTime));
					if(this.ht_HealthDetails == null) this.ht_HealthDetails = new Hashtable();
					this.ht_VCHealthDetails.put(reportingName,this.ht_HealthDetails);
					//finish all connections here.
					healthLock =  null;
					uptimeLock =  null;
					this.finish();
					return false;
				}
			}
	}
	@Override
	public void stopTest()
	{
		
		// Returns the connection to the pool through the three-argument freeConnection, unlike
		// disconnectEsx, which uses the two-argument form.
		Vm25ConnectionPool.freeConnection(up, vc, true);
				
	}
	private void finish()
	{
				
		 // Only drops the helper reference. The pooled connection stays until disconnectEsx or
		 // stopTest returns it.
		 vcHelper = null;
	}
	/**make call to all vi api's in here*/
	@Override
	public void toMonitorVmPerformance(boolean virtualCenter)
	{
		try
		{
			System.out.println(reportingName+"	[EsxHealthBaseReal] starts at "+new Date());
			// Starts from an empty table, so an exception before getDatastoreInfo returns does not
			// leave the previous run's hosts in place.
			ht_HealthDetails = new Hashtable();
			
			String strVC = "";
			
			if(vcHelper != null) strVC = vcHelper.getVersion(); //like 3.0.0 or 4.0.0..etc
			
			if(strVC != null && strVC.length() > 0)
			{
				// Only the first three characters of the version are parsed, so "4.0.0" gives 4.0.
				strVC = strVC.substring(0,3);
				try{
				vcVersion = Float.parseFloat(strVC.trim());
				}
				catch (Exception e){} 
				
			}//if
			
			long vmTimeStarted = System.currentTimeMillis();
			
			// The result replaces the table. getDatastoreInfo returns null on an exception, and
			// isDataCollected then publishes an empty table in its place.
			ht_HealthDetails = getDatastoreInfo();
							
			long vmTimeEnded = System.currentTimeMillis();
			
			System.out.println(reportingName+"	[EsxHealthBaseReal] ends at "+new Date());
			
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Queries HostSystem properties and builds a table from host name to a Vector of health and
	 * uptime tables for connected hosts. Along the way it may reset hardware health, refreshes
	 * lagging host clocks, and maintains the skip list and the alert host list.
	 */
	private Hashtable getDatastoreInfo()
	{
		lastRunTime = System.currentTimeMillis();
		Object object = null;
		int gripe = 0;
		lastRunTime = System.currentTimeMillis();
		Object reference = null;
		Hashtable alertHashtable = new Hashtable();
		boolean isHostFound = false;
		
		try
		{
			// Property paths requested for each host. A property the server does not return is
			// simply absent from the property set, and the containsKey checks below depend on
			// that.
			String[] strarr_propertyName = new String[] {"name",
					"runtime.healthSystemRuntime.hardwareStatusInfo.cpuStatusInfo",
					"runtime.healthSystemRuntime.hardwareStatusInfo.memoryStatusInfo",
					"runtime.healthSystemRuntime.hardwareStatusInfo.storageStatusInfo",
					"runtime.healthSystemRuntime.systemHealthInfo.numericSensorInfo",
					"runtime.bootTime",
					"runtime.connectionState",
					"runtime.inMaintenanceMode",
					"configManager.dateTimeSystem",
					"configManager.healthStatusSystem",
					"config.network.dnsConfig.hostName"
					
			};

			String type = "HostSystem";
			
			ObjectContent[] ocary = null;
			
			if(isDebugEnabled) System.out.println(reportingName+" [EsxHealthBaseReal] isItForVCComp ="+isItForVCComp);
			
			
			// A single ESX host managed by a vCenter is queried by its own object reference; if
			// none is found, ocary stays null and an empty table is returned. In every other case
			// all HostSystem objects visible on the connection are queried.
			if(!isItForVCComp && isConnectedThroughVC){//means Ip is for esx server and some VC is managing the same
				
				String hostIp = esx.getEsxHostIp();
				String vcIp = esx.getVirtualCenterHostIp();				
				if(isDebugEnabled) System.out.println("[EsxHealthBaseReal] EsxHostIndex is "+vcIp);				
				ManagedObjectReference moRef = getvSphereHostMoRef(hostIp,vcIp);
				if(moRef != null){
					ManagedObjectReference[] strarr_moref = new ManagedObjectReference[] { moRef };
					ocary =vcHelper.getObjectContentForSpecifiedMorefs(type, strarr_moref, strarr_propertyName);
				}
			}else
			{
				//get this info using vi
				ocary =  vcHelper.getObjectContent(type,strarr_propertyName);
			}
			
			
			if(isDebugEnabled) System.out.println(reportingName+" [EsxHealthBaseReal] ocary ="+ocary);
				
			if (ocary != null && ocary.length > 0) {
				
				
				Object list=null;
				int typeFlag=0;
				Vector vec_moref = null;
				String strEsxHostIp = esx.getEsxHostIp();
				String vcIp = esx.getVirtualCenterHostIp();
				String strEsxHostName = "";
				String strHashKey = "";
				
				// The skip list and its timestamp are keyed by the vCenter IP in vCenter mode and
				// by the host IP otherwise.
				if (isItForVCComp) {
					strHashKey = vcIp;
				} else {
					strHashKey = strEsxHostIp;
				}
				
				long previousTime = 0L;
				
				if (this.ht_forTimeObj != null && ht_forTimeObj.containsKey(strHashKey)) {
					previousTime = Long.parseLong("" + ht_forTimeObj.get(strHashKey));
				}
				lastRunTime = System.currentTimeMillis();
				long currentTime =lastRunTime;
				
				// gripe 1 means the list is older than timeForCheck: a new empty list is started
				// and every host is processed in full. gripe 0 reuses the stored list. With
				// timeForCheck at 3600000, a list stored 4000000 ms ago gives gripe 1. A key never
				// stored gives previousTime 0, and so gripe 1.
				long totalTime = currentTime - previousTime;
				if ((totalTime ) < timeForCheck) {
					gripe = 0;
					
				} else {
					
					gripe = 1;
					vec_moref = new Vector();
				}
				if (gripe == 0) {
					if (this.ht_forMobObj != null && ht_forMobObj.containsKey(strHashKey)) {
						vec_moref = (Vector) ht_forMobObj.get(strHashKey);
					}
				}
				
				Object object95=null;
				String connectionState = "";
				for (int j = 0; j < ocary.length; j++)
				{ 
					lastRunTime = System.currentTimeMillis();
					List argList = ocary[j].getPropSet();
					ManagedObjectReference moref = ocary[j].getObj();
					
					// While the list is current, hosts found earlier without numeric sensor info
					// are skipped entirely and add no entries to the result.
					if (gripe == 0) {
						if ((vec_moref != null && vec_moref.contains(moref))) {
							continue;
						}
					}
				
					
					String hostName = "";
					String strDnsName = "";
					long bootTime = 0;
					boolean maintenanceMode = false;
					long currentEsxTime = 0 ;
					Hashtable ht_uptime = new Hashtable();
					Hashtable ht_health = new Hashtable();
					Vector vec_healthDetails = new Vector();					
					Hashtable voltage = new Hashtable();
					Hashtable power = new Hashtable();
					Hashtable temperature = new Hashtable();
					Hashtable fan = new Hashtable();
					Hashtable memory = new Hashtable();
					Hashtable storageInfo = new Hashtable();
					Hashtable processors = new Hashtable();
					Hashtable softwareComponents = new Hashtable();
					Hashtable slotConnectors = new Hashtable();
					Hashtable system  = new Hashtable();
					Hashtable battery = new Hashtable();
					Hashtable chassis = new Hashtable();
					Hashtable watchdog = new Hashtable();
					Hashtable ht_systemHealth = new Hashtable();
					Hashtable voltageDetails = new Hashtable();
					Hashtable powerDetails = new Hashtable();
					Hashtable temperatureDetails = new Hashtable();
					Hashtable fanDetails = new Hashtable();
					Hashtable memoryDetails = new Hashtable();
					Hashtable processorDetails = new Hashtable();
					Hashtable softwareDetails = new Hashtable();
					Hashtable slotConnectorDetails = new Hashtable();
					Hashtable systemDetails  = new Hashtable();
					Hashtable batteryDetails = new Hashtable();
					Hashtable chassisDetails = new Hashtable();
					Hashtable watchdogDetails = new Hashtable();
					String sensorName = "";
					Vector propertyName = new Vector();
					int alertFlag = 0 ;
					
					if (argList != null)
					{
						//process DynamicProperty
						int len = argList.size();
						// Property values are grouped by name into lists, and only the first value
						// in each list is read below.
						Hashtable htProperty = new Hashtable();
						ArrayList vecData = null;
						//storing data from block 1 to hashtable
						int totalO = 0;
						for (int i = 0; i < len; i++)
						{
							lastRunTime = System.currentTimeMillis();
							DynamicProperty dp = (DynamicProperty) argList.get(i);
							String namey = dp.getName();
							propertyName.add(namey);
							vecData = (ArrayList)htProperty.get(namey);
							if(vecData == null) vecData = new ArrayList();
							vecData.add(((DynamicProperty) argList.get(i)).getVal());
							htProperty.put(namey,vecData);
						}
						if (htProperty != null && htProperty.size() > 0)
						{
							// Any host that returned properties marks the run as successful for
							// the vSphere success time recorded at the end.
							isHostFound = true;
							
							boolean isHostFoundWithAlert = false;
							
							if(htProperty.containsKey("name"))
							{
								lastRunTime = System.currentTimeMillis();
								hostName = ((String) ((ArrayList) htProperty.get("name")).get(0));
								// hostWithAlert still reflects the previous collection at this
								// point, which is what the vCenter-mode reset condition needs.
								if(hostWithAlert != null && hostWithAlert.contains(hostName))
									isHostFoundWithAlert = true;
								
							}
							
							if(htProperty.containsKey("config.network.dnsConfig.hostName"))
							{								
								strDnsName = ((String) ((ArrayList) htProperty.get("config.network.dnsConfig.hostName")).get(0));
							}
							
								//reset
							if(htProperty.containsKey("configManager.healthStatusSystem"))
							{
								ManagedObjectReference healthstatusobj = ((ManagedObjectReference)((ArrayList) htProperty.get("configManager.healthStatusSystem")).get(0));								
								if(EgMainAgent.isToResetHardwareForESX)
								{		
									lastRunTime = System.currentTimeMillis();
									Long lastResetDoneTime = (Long)this.ht_lastResetDoneTime.get(reportingName);
									if(lastResetDoneTime == null) lastResetDoneTime = 0L;
										
									long currentTime1 = System.currentTimeMillis();
									
									// For a single host, a reset is sent once more than
									// timeToResetHardwarESX has passed since the last one for this
									// reportingName. In vCenter mode it is sent only for hosts
									// that alerted last time, however recent the last reset was.
									if((!isItForVCComp && (currentTime1 - lastResetDoneTime) > EgMainAgent.timeToResetHardwarESX) ||
											(isItForVCComp && isHostFoundWithAlert == true))
									{
										if(healthstatusobj != null && vcHelper != null && vcHelper.getService() != null )
										{
											lastRunTime = System.currentTimeMillis();
								    		// The reset and the refresh are separate locked calls.
								    		// A failed reset is logged and the refresh is still
								    		// attempted.
								    		vcHelper.lock(reportingName+" : EsxHealthBaseReal ");
								    		try
								    		{
								    			vcHelper.getService().resetSystemHealthInfo(healthstatusobj);
								    			System.out.println(reportingName+" [EsxHealthBaseReal]  resetSystemHealthInfo done at "+new Date());
								    		}
								    		catch(Exception e)
								    		{
								    			System.err.println(reportingName+" [EsxHealthBaseReal] exception occured while calling resetSystemHealthInfo");
								    			e.printStackTrace();
								    		}
								    		vcHelper.unlock(reportingName+" : EsxHealthBaseReal ");
								    		
								    		//apply resetSystemHealthInfo and then refreshHealthStatusSystem
								    		vcHelper.lock(reportingName+" : EsxHealthBaseReal ");
								    		try
								    		{	
								    			vcHelper.getService().refreshHealthStatusSystem(healthstatusobj);
								    			System.out.println(reportingName+" [EsxHealthBaseReal]  refreshHealthStatusSystem done at "+new Date());
								    		}
								    		catch(Exception e)
								    		{
								    			System.err.println(reportingName+" [EsxHealthBaseReal] exception occured while calling refreshHealthStatusSystem");
								    			e.printStackTrace();
								    		}
								    		vcHelper.unlock(reportingName+" : EsxHealthBaseReal ");
										}
										// The reset time is recorded even when the helper or
										// service was missing and no request was sent.
										ht_lastResetDoneTime.put(reportingName,new Long(System.currentTimeMillis()));
									}
								}
							
						}
							if(htProperty.containsKey("runtime.healthSystemRuntime.systemHealthInfo.numericSensorInfo"))
							{
								//get health info
								
										
								lastRunTime = System.currentTimeMillis();
								// The sensor list is copied into an array. An empty list leaves
								// the array null, and the sensor block is skipped.
								ArrayOfHostNumericSensorInfo arrayOfNumericSensorInfo = (ArrayOfHostNumericSensorInfo) ((ArrayList) htProperty.get("runtime.healthSystemRuntime.systemHealthInfo.numericSensorInfo")).get(0);
								
								
								HostNumericSensorInfo[] hostNumericSensorInfos = null;
								
								if(arrayOfNumericSensorInfo != null)
								{
									List hostNumericSensorInfoList = arrayOfNumericSensorInfo.getHostNumericSensorInfo();
									if(hostNumericSensorInfoList != null && hostNumericSensorInfoList.size()>0)
									{
										try
										{
											hostNumericSensorInfos = 
												(HostNumericSensorInfo[])hostNumericSensorInfoList.toArray(new HostNumericSensorInfo[hostNumericSensorInfoList.size()]);
										}
										catch(Exception e){}	
									}
								}
								
								if(hostNumericSensorInfos != null)
								{
									int numericInfoSize = hostNumericSensorInfos.length;
									String healthData = "";
									String name = "";
									long reading = 0;
									String typeOfSensor = "";
									// Every element counts toward TotalSensors, including those
									// skipped below as not installed or lacking a health state.
									totalO += numericInfoSize;
									for(int k=0; k<numericInfoSize; ++k)					
									{	
										sensorName = "";
										healthData = "";
										name = "";
										reading = 0;
										lastRunTime = System.currentTimeMillis();
										ElementDescription healthstate = hostNumericSensorInfos[k].getHealthState();
										if(healthstate != null)
										{										
											 typeOfSensor = hostNumericSensorInfos[k].getSensorType();
											 name = hostNumericSensorInfos[k].getName();
											 
											
											if(name != null && name.length() > 0)
											{
												// " not installed" must follow at least one
												// character; a name that starts with it is kept.
												if((name.toLowerCase()).indexOf(" not installed") > 0) continue; //ignore this.
												// Only the first suffix found, in the order below,
												// is split off into sensorName along with its
												// leading space. The name keeps the part before it,
												// trimmed.
												int indexOfNormal = name.indexOf(" Normal");
												int indexOfdeassert = name.indexOf(" Deassert");
												int indexOfUnknown = name.indexOf(" Unknown");
												int indexOfdeasserted = name.indexOf(" deasserted");
												int indexOfRedundant = name.indexOf(" redundant");
												int indexOfConfigError = name.indexOf(" Config Error");
												
												if(indexOfNormal >0){
													sensorName = name.substring(indexOfNormal, name.length());
													name = name.substring(0,indexOfNormal).trim();			
													
												}
												else if(indexOfdeassert >0){
													sensorName=name.substring(indexOfdeassert, name.length());
													name=name.substring(0, indexOfdeassert).trim();
												}
												else if(indexOfUnknown >0)
												{
													sensorName=name.substring(indexOfUnknown, name.length());
													name=name.substring(0, indexOfUnknown).trim();
												}
												else if(indexOfdeasserted >0)
												{
													sensorName=name.substring(indexOfdeasserted, name.length());
													name=name.substring(0, indexOfdeasserted).trim();
												}
												else if(indexOfRedundant >0)
												{
													sensorName=name.substring(indexOfRedundant, name.length());
													name=name.substring(0, indexOfRedundant).trim();
												}
												else if(indexOfConfigError >0)
												{
													sensorName=name.substring(indexOfConfigError, name.length());
													name=name.substring(0, indexOfConfigError).trim();
												}
												
												//split the sensor name off the name
												int lastindexOfIndex = name.lastIndexOf(" -");
												if(lastindexOfIndex >0 && name != null && name.length() > 0){
													int lastindexOfindex = name.lastIndexOf(":");
													if(lastindexOfindex > 0){
														String strtemp =  name.substring(lastindexOfindex+1,name.length());
														
														if(sensorName == null || sensorName.length() == 0)
															sensorName = strtemp;
														else
															sensorName = strtemp+sensorName; // for ex. if name is A1:SP1 B get->A1 and sensor name ->SP1 B
														
														
														name = name.substring(0,lastindexOfindex);		
														
														
													}else{
														// Without a colon, the text from the hyphen onward
														// becomes sensorName only when no suffix was found
														// earlier. The name is cut before " -".
														String strtemp ="";
														if((lastindexOfIndex+1)<name.length())
															strtemp =  name.substring(lastindexOfIndex+1,name.length());
														
														
														if(sensorName == null || sensorName.length() == 0)
															sensorName = strtemp;
														
														name = name.substring(0,lastindexOfIndex);
													}
												}
											}
			
											// A trailing "_fail" is removed first and a trailing
											// colon second. So "Fan1:_fail" becomes "Fan1", while
											// "Fan1_fail:" only loses its colon.
											if(name.endsWith("_fail"))
												name = name.substring(0,name.length()-5);
											
											if(name.endsWith(":"))
												name = name.substring(0,name.length()-1);
											
											sensorName = sensorName.trim();
											reading = hostNumericSensorInfos[k].getCurrentReading();
											
											// The health state key, such as red, yellow, green or
											// unknown, drives the alert and category logic below.
											healthData = healthstate.getKey();
											
											// The rollup sensor is left out of every category and
											// out of the alert list.
											if(!name.equalsIgnoreCase("VMware Rollup Health State"))
											{
												// Red and yellow sensors go into the "Sensors" table
												// as [state, sensor name, sensor type] and mark the
												// host as alerting. A later sensor with the same
												// name overwrites an earlier one.
												if(healthData.equalsIgnoreCase("red") || healthData.equalsIgnoreCase("yellow"))
												{
													ArrayList value1 = new ArrayList();
													value1.add(healthData);
													value1.add(sensorName);
													value1.add(typeOfSensor);
													ht_systemHealth.put(name,value1);
													
													alertFlag = 1;
												}
												
												// Green sensors show "-" as their sensor name in the
												// category tables. This runs after the alert entry,
												// so alerts keep the real suffix.
												if(healthData.equalsIgnoreCase("green")) sensorName="-";
												
												name = name.trim();
												// Each category keeps one entry per name holding its
												// most severe state. The first reading is stored. A
												// later one replaces it only if it is red when no
												// red was seen, yellow when neither red nor yellow
												// was seen, or unknown when none of the three was
												// seen. contains tests the values of the details
												// table, which are the states seen so far. Green,
												// yellow, green for one name leaves yellow.
												if(typeOfSensor.equalsIgnoreCase("voltage")){
													
													ArrayList red = null;
													if(voltageDetails != null && voltageDetails.containsKey(name)){
														
														Hashtable voltageDetailindex = (Hashtable)voltageDetails.get(name);
														if(voltageDetailindex != null && voltageDetailindex.size() > 0){														
															if((healthData.equalsIgnoreCase("red") && voltageDetailindex.contains("red") == false)
																	|| (healthData.equalsIgnoreCase("yellow") && voltageDetailindex.contains("red") == false && voltageDetailindex.contains("yellow") == false)
																	|| (healthData.equalsIgnoreCase("unknown") 
																			&& (voltageDetailindex.contains("red") == false)
																				 && voltageDetailindex.contains("yellow") == false 
																				 && voltageDetailindex.contains("unknown") == false)){
																
																 // Voltage, power, temperature and fan entries are
																 // [state, reading, sensor name]. The other
																 // categories leave out the reading.
																 red = new ArrayList();
																red.add(healthData);
																red.add(reading);
																red.add(sensorName);
																voltage.put(name,red);
															}														
															// States are recorded under their sensor name, so
															// green sensors with the same name share the key
															// "-".
															voltageDetailindex.put(sensorName,healthData);
															voltageDetails.put(name,voltageDetailindex);
														}
														
													}else{
														
													 red = new ArrayList();
													 	red.add(healthData);
														red.add(reading);
														red.add(sensorName);
														voltage.put(name,red);
													
														Hashtable voltageath = new Hashtable();
														voltageath.put(sensorName,healthData);
														voltageDetails.put(name,voltageath);
													}	
																						
												}	
												
												// Power uses the same ranking as voltage, including
												// the reading.
												if(typeOfSensor.equalsIgnoreCase("power")){
													
													ArrayList red = null;
													if(powerDetails != null && powerDetails.containsKey(name)){
														
														Hashtable voltageDetailindex = (Hashtable)powerDetails.get(name);
														if(voltageDetailindex != null && voltageDetailindex.size() > 0){														
																if((healthData.equalsIgnoreCase("red") && voltageDetailindex.contains("red") == false)
																		|| (healthData.equalsIgnoreCase("yellow") && voltageDetailindex.contains("red") == false && voltageDetailindex.contains("yellow") == false)
																		|| (healthData.equalsIgnoreCase("unknown") 
																				&& (voltageDetailindex.contains("red") == false)
																					 && voltageDetailindex.contains("yellow") == false 
																					 && voltageDetailindex.contains("unknown") == false)){
																	
																	 red = new ArrayList();
																	red.add(healthData);
																	red.add(reading);
																	red.add(sensorName);
																	power.put(name,red);
																}														
																
																voltageDetailindex.put(sensorName,healthData);
																powerDetails.put(name,voltageDetailindex);
																
														}
														
													}else{
														
														 red = new ArrayList();
														 	red.add(healthData);
															red.add(reading);
															red.add(sensorName);
														power.put(name,red);
													
														Hashtable voltageath = new Hashtable();
														voltageath.put(sensorName,healthData);
														powerDetails.put(name,voltageath);
													}	
																						
												}	
												if(typeOfSensor.equalsIgnoreCase("temperature")){
													
													ArrayList red = null;
													if(temperatureDetails != null && temperatureDetails.containsKey(name)){
														
														Hashtable voltageDetailindex = (Hashtable)temperatureDetails.get(name);
														if(voltageDetailindex != null && voltageDetailindex.size() > 0){														
																if((healthData.equalsIgnoreCase("red") && voltageDetailindex.contains("red") == false)
																		|| (healthData.equalsIgnoreCase("yellow") && voltageDetailindex.contains("red") == false && voltageDetailindex.contains("yellow") == false)
																		|| (healthData.equalsIgnoreCase("unknown") 
																				&& (voltageDetailindex.contains("red") == false)
																					 && voltageDetailindex.contains("yellow") == false 
																					 && voltageDetailindex.contains("unknown") == false)){
																	
																	 red = new ArrayList();
																	red.add(healthData);
																	red.add(reading);
																	red.add(sensorName);
																	temperature.put(name,red);
																}														
																
																voltageDetailindex.put(sensorName,healthData);
																temperatureDetails.put(name,voltageDetailindex);
																
														}
														
													}else{
														
														 red = new ArrayList();
														 	red.add(healthData);
															red.add(reading);
															red.add(sensorName);
														temperature.put(name,red);
													
														Hashtable voltageath = new Hashtable();
														voltageath.put(sensorName,healthData);
														temperatureDetails.put(name,voltageath);
													}	
																						
												}	
												if(typeOfSensor.equalsIgnoreCase("fan")){
													
													ArrayList red = null;
													if(fanDetails != null && fanDetails.containsKey(name)){
														
														Hashtable voltageDetailindex = (Hashtable)fanDetails.get(name);
														if(voltageDetailindex != null && voltageDetailindex.size() > 0){														
																if((healthData.equalsIgnoreCase("red") && voltageDetailindex.contains("red") == false)
																		|| (healthData.equalsIgnoreCase("yellow") && voltageDetailindex.contains("red") == false && voltageDetailindex.contains("yellow") == false)
																		|| (healthData.equalsIgnoreCase("unknown") 
																				&& (voltageDetailindex.contains("red") == false)
																					 && voltageDetailindex.contains("yellow") == false 
																					 && voltageDetailindex.contains("unknown") == false)){
																	
																	 red = new ArrayList();
																	red.add(healthData);
																	red.add(reading);
																	red.add(sensorName);
																	fan.put(name,red);
																}														
																
																voltageDetailindex.put(sensorName,healthData);
																fanDetails.put(name,voltageDetailindex);
																
														}
														
													}else{
														
														 red = new ArrayList();
														 	red.add(healthData);
															red.add(reading);
															red.add(sensorName);
														fan.put(name,red);
													
														Hashtable voltageath = new Hashtable();
														voltageath.put(sensorName,healthData);
														fanDetails.put(name,voltageath);
													}	
																						
												}	
												// Memory uses the same ranking with two-element
												// entries, [state, sensor name].
												if(typeOfSensor.equalsIgnoreCase("memory")){													
													ArrayList red = null;
													if(memoryDetails != null && memoryDetails.containsKey(name)){														
														Hashtable voltageDetailindex = (Hashtable)memoryDetails.get(name);
														if(voltageDetailindex != null && voltageDetailindex.size() > 0){														
																if((healthData.equalsIgnoreCase("red") && voltageDetailindex.contains("red") == false)
																		|| (healthData.equalsIgnoreCase("yellow") && voltageDetailindex.contains("red") == false && voltageDetailindex.contains("yellow") == false)
																		|| (healthData.equalsIgnoreCase("unknown") 
																				&& (voltageDetailindex.contains("red") == false)
																					 && voltageDetailindex.contains("yellow") == false 
																					 && voltageDetailindex.contains("unknown") == false)){																	
																	 red = new ArrayList();
																	red.add(healthData);																	
																	red.add(sensorName);
																	memory.put(name,red);
																}																																																			
																voltageDetailindex.put(sensorName,healthData);
																memoryDetails.put(name,voltageDetailindex);																
														}														
													}else{														
														 red = new ArrayList();														 	
														 	red.add(healthData);															
															red.add(sensorName);
														memory.put(name,red);													
														Hashtable voltageath = new Hashtable();
														voltageath.put(sensorName,healthData);
														memoryDetails.put(name,voltageath);
													}											
												}	
												// Both spellings, "Processors" and "Processor", feed
												// one category, just as "System" and "systemBoard"
												// do further down.
												if(typeOfSensor.equalsIgnoreCase("Processors") || typeOfSensor.equalsIgnoreCase("Processor")){													
													ArrayList red = null;
													if(processorDetails != null && processorDetails.containsKey(name)){														
														Hashtable voltageDetailindex = (Hashtable)processorDetails.get(name);
														if(voltageDetailindex != null && voltageDetailindex.size() > 0){														
																if((healthData.equalsIgnoreCase("red") && voltageDetailindex.contains("red") == false)
																		|| (healthData.equalsIgnoreCase("yellow") && voltageDetailindex.contains("red") == false && voltageDetailindex.contains("yellow") == false)
																		|| (healthData.equalsIgnoreCase("unknown") 
																				&& (voltageDetailindex.contains("red") == false)
																					 && voltageDetailindex.contains("yellow") == false 
																					 && voltageDetailindex.contains("unknown") == false)){																	
																	 red = new ArrayList();
																	red.add(healthData);																	
																	red.add(sensorName);
																	processors.put(name,red);
																}																																																			
																voltageDetailindex.put(sensorName,healthData);
																processorDetails.put(name,voltageDetailindex);																
														}														
													}else{														
														 red = new ArrayList();														 	
														 	red.add(healthData);															
															red.add(sensorName);
														processors.put(name,red);													
														Hashtable voltageath = new Hashtable();
														voltageath.put(sensorName,healthData);
														processorDetails.put(name,voltageath);
													}											
												}	
												if(typeOfSensor.equalsIgnoreCase("Software Components")){													
													ArrayList red = null;
													if(softwareDetails != null && softwareDetails.containsKey(name)){														
														Hashtable voltageDetailindex = (Hashtable)softwareDetails.get(name);
														if(voltageDetailindex != null && voltageDetailindex.size() > 0){														
																if((healthData.equalsIgnoreCase("red") && voltageDetailindex.contains("red") == false)
																		|| (healthData.equalsIgnoreCase("yellow") && voltageDetailindex.contains("red") == false && voltageDetailindex.contains("yellow") == false)
																		|| (healthData.equalsIgnoreCase("unknown") 
																				&& (voltageDetailindex.contains("red") == false)
																					 && voltageDetailindex.contains("yellow") == false 
																					 && voltageDetailindex.contains("unknown") == false)){																	
																	 red = new ArrayList();
																	red.add(healthData);																	
																	red.add(sensorName);
																	softwareComponents.put(name,red);
																}																																																			
																voltageDetailindex.put(sensorName,healthData);
																softwareDetails.put(name,voltageDetailindex);																
														}														
													}else{														
														 red = new ArrayList();														 	
														 	red.add(healthData);															
															red.add(sensorName);
														softwareComponents.put(name,red);													
														Hashtable voltageath = new Hashtable();
														voltageath.put(sensorName,healthData);
														softwareDetails.put(name,voltageath);
													}											
												}	
												if(typeOfSensor.equalsIgnoreCase("Slot/Connector")){													
													ArrayList red = null;
													if(slotConnectorDetails != null && slotConnectorDetails.containsKey(name)){														
														Hashtable voltageDetailindex = (Hashtable)slotConnectorDetails.get(name);
														if(voltageDetailindex != null && voltageDetailindex.size() > 0){														
																if((healthData.equalsIgnoreCase("red") && voltageDetailindex.contains("red") == false)
																		|| (healthData.equalsIgnoreCase("yellow") && voltageDetailindex.contains("red") == false && voltageDetailindex.contains("yellow") == false)
																		|| (healthData.equalsIgnoreCase("unknown") 
																				&& (voltageDetailindex.contains("red") == false)
																					 && voltageDetailindex.contains("yellow") == false 
																					 && voltageDetailindex.contains("unknown") == false)){																	
																	 red = new ArrayList();
																	red.add(healthData);																	
																	red.add(sensorName);
																	slotConnectors.put(name,red);
																}																																																			
																voltageDetailindex.put(sensorName,healthData);
																slotConnectorDetails.put(name,voltageDetailindex);																
														}														
													}else{														
														 red = new ArrayList();														 	
														 	red.add(healthData);															
															red.add(sensorName);
														slotConnectors.put(name,red);													
														Hashtable voltageath = new Hashtable();
														voltageath.put(sensorName,healthData);
														slotConnectorDetails.put(name,voltageath);
													}											
												}	
												if(typeOfSensor.equalsIgnoreCase("System") || typeOfSensor.equalsIgnoreCase("systemBoard")){													
													ArrayList red = null;
													if(systemDetails != null && systemDetails.containsKey(name)){														
														Hashtable voltageDetailindex = (Hashtable)systemDetails.get(name);
														if(voltageDetailindex != null && voltageDetailindex.size() > 0){														
																if((healthData.equalsIgnoreCase("red") && voltageDetailindex.contains("red") == false)
																		|| (healthData.equalsIgnoreCase("yellow") && voltageDetailindex.contains("red") == false && voltageDetailindex.contains("yellow") == false)
																		|| (healthData.equalsIgnoreCase("unknown") 
																				&& (voltageDetailindex.contains("red") == false)
																					 && voltageDetailindex.contains("yellow") == false 
																					 && voltageDetailindex.contains("unknown") == false)){																	
																	 red = new ArrayList();
																	red.add(healthData);																	
																	red.add(sensorName);
																	system.put(name,red);
																}																																																			
																voltageDetailindex.put(sensorName,healthData);
																systemDetails.put(name,voltageDetailindex);																
														}														
													}else{														
														 red = new ArrayList();														 	
														 	red.add(healthData);															
															red.add(sensorName);
														system.put(name,red);													
														Hashtable voltageath = new Hashtable();
														voltageath.put(sensorName,healthData);
														systemDetails.put(name,voltageath);
													}											
												}	
												if(typeOfSensor.equalsIgnoreCase("Battery")){													
													ArrayList red = null;
													if(batteryDetails != null && batteryDetails.containsKey(name)){														
														Hashtable voltageDetailindex = (Hashtable)batteryDetails.get(name);
														if(voltageDetailindex != null && voltageDetailindex.size() > 0){														
																if((healthData.equalsIgnoreCase("red") && voltageDetailindex.contains("red") == false)
																		|| (healthData.equalsIgnoreCase("yellow") && voltageDetailindex.contains("red") == false && voltageDetailindex.contains("yellow") == false)
																		|| (healthData.equalsIgnoreCase("unknown") 
																				&& (voltageDetailindex.contains("red") == false)
																					 && voltageDetailindex.contains("yellow") == false 
																					 && voltageDetailindex.contains("unknown") == false)){																	
																	 red = new ArrayList();
																	red.add(healthData);																	
																	red.add(sensorName);
																	battery.put(name,red);
																}																																																			
																voltageDetailindex.put(sensorName,healthData);
																batteryDetails.put(name,voltageDetailindex);																
														}														
													}else{														
														 red = new ArrayList();														 	
														 	red.add(healthData);															
															red.add(sensorName);
														battery.put(name,red);													
														Hashtable voltageath = new Hashtable();
														voltageath.put(sensorName,healthData);
														batteryDetails.put(name,voltageath);
													}											
												}	
												if(typeOfSensor.equalsIgnoreCase("Chassis")){													
													ArrayList red = null;
													if(chassisDetails != null && chassisDetails.containsKey(name)){														
														Hashtable voltageDetailindex = (Hashtable)chassisDetails.get(name);
														if(voltageDetailindex != null && voltageDetailindex.size() > 0){														
																if((healthData.equalsIgnoreCase("red") && voltageDetailindex.contains("red") == false)
																		|| (healthData.equalsIgnoreCase("yellow") && voltageDetailindex.contains("red") == false && voltageDetailindex.contains("yellow") == false)
																		|| (healthData.equalsIgnoreCase("unknown") 
																				&& (voltageDetailindex.contains("red") == false)
																					 && voltageDetailindex.contains("yellow") == false 
																					 && voltageDetailindex.contains("unknown") == false)){																	
																	 red = new ArrayList();
																	red.add(healthData);																	
																	red.add(sensorName);
																	chassis.put(name,red);
																}																																																			
																voltageDetailindex.put(sensorName,healthData);
																chassisDetails.put(name,voltageDetailindex);																
														}														
													}else{														
														 red = new ArrayList();														 	
														 	red.add(healthData);															
															red.add(sensorName);
														chassis.put(name,red);													
														Hashtable voltageath = new Hashtable();
														voltageath.put(sensorName,healthData);
														chassisDetails.put(name,voltageath);
													}											
												}	
												if(typeOfSensor.equalsIgnoreCase("Watchdog")){													
													ArrayList red = null;
													if(watchdogDetails != null && watchdogDetails.containsKey(name)){														
														Hashtable voltageDetailindex = (Hashtable)watchdogDetails.get(name);
														if(voltageDetailindex != null && voltageDetailindex.size() > 0){														
																if((healthData.equalsIgnoreCase("red") && voltageDetailindex.contains("red") == false)
																		|| (healthData.equalsIgnoreCase("yellow") && voltageDetailindex.contains("red") == false && voltageDetailindex.contains("yellow") == false)
																		|| (healthData.equalsIgnoreCase("unknown") 
																				&& (voltageDetailindex.contains("red") == false)
																					 && voltageDetailindex.contains("yellow") == false 
																					 && voltageDetailindex.contains("unknown") == false)){																	
																	 red = new ArrayList();
																	red.add(healthData);																	
																	red.add(sensorName);
																	watchdog.put(name,red);
																}																																																			
																voltageDetailindex.put(sensorName,healthData);
																watchdogDetails.put(name,voltageDetailindex);																
														}														
													}else{														
														 red = new ArrayList();														 	
														 	red.add(healthData);															
															red.add(sensorName);
														watchdog.put(name,red);													
														Hashtable voltageath = new Hashtable();
														voltageath.put(sensorName,healthData);
														watchdogDetails.put(name,voltageath);
													}											
												}	
												// Storage readings from numeric sensors are not
												// ranked. Each one overwrites the entry for its
												// name, and the storage status block below can
												// overwrite them again.
												if(typeOfSensor.equalsIgnoreCase("Storage")){													
													ArrayList red = new ArrayList();													
														 	red.add(healthData);															
															red.add(sensorName);											
													storageInfo.put(name,red);														
												}		

												}	
											
										}//healt state
									}
								}
							}//numericinfo
							
							if(htProperty.containsKey("runtime.healthSystemRuntime.hardwareStatusInfo.storageStatusInfo"))
							{
								//get storage info
								ArrayOfHostStorageElementInfo arrayOfHostStorageElementInfoList = null;
								HostStorageElementInfo[] storageInfoList = null;
								
								// Set when storage status is present. Nothing below reads it.
								typeFlag=1;
								list=((ArrayList) htProperty.get("runtime.healthSystemRuntime.hardwareStatusInfo.storageStatusInfo"));
								if(list!=null)
								{
									lastRunTime = System.currentTimeMillis();
									arrayOfHostStorageElementInfoList=((ArrayOfHostStorageElementInfo) ((ArrayList) htProperty.get("runtime.healthSystemRuntime.hardwareStatusInfo.storageStatusInfo")).get(0));						
								}
								
								if(arrayOfHostStorageElementInfoList != null)
								{
									List HostStorageElementInfoList = arrayOfHostStorageElementInfoList.getHostStorageElementInfo();
									if(HostStorageElementInfoList != null && HostStorageElementInfoList.size()>0)
									{
										try
										{
											storageInfoList = 
												(HostStorageElementInfo[])HostStorageElementInfoList.toArray(new HostStorageElementInfo[HostStorageElementInfoList.size()]);
										}
										catch(Exception e){}	
									}
								}
								
								ElementDescription storageElement = null;
								String healthData = "";	
								String strnameOfStorage = "";
								String strsensorName = "";
								if(storageInfoList != null)
								{
									int uV = storageInfoList.length;
									totalO += uV;
									for(int k=0; k<uV; ++k)					
									{										
										strsensorName = "";
										storageElement = storageInfoList[k].getStatus();
										strnameOfStorage = storageInfoList[k].getName();
										
										if(strnameOfStorage != null && strnameOfStorage.length() > 0)
										{
										// Storage names are split at the last " - ", and the part
										// from the hyphen onward becomes the sensor name. "Disk 0
										// - Degraded" gives name "Disk 0" and sensor "- Degraded".
										// Without that separator the sensor name is "-".
										int lastindexOfIndex = strnameOfStorage.lastIndexOf(" - ");
										if(lastindexOfIndex >0 && strnameOfStorage != null && strnameOfStorage.length() > 0){
																		
											String strtemp ="";
											if((lastindexOfIndex+1)<strnameOfStorage.length())
												strtemp =  strnameOfStorage.substring(lastindexOfIndex+1,strnameOfStorage.length());
											
											
											if(strsensorName == null || strsensorName.length() == 0)
												strsensorName = strtemp;
											
											strnameOfStorage = strnameOfStorage.substring(0,lastindexOfIndex).trim();
										}
										}
										if(strsensorName == null || strsensorName.length() == 0)
										{
											strsensorName = "-";
										}
										
										if(storageElement != null)
										{
											healthData = storageElement.getKey();
											// The category entry is always [state, "-"], and a
											// later element with the same name overwrites it. The
											// split-off sensor name appears only in a red or
											// yellow alert entry, whose type is "Storage".
											ArrayList value1 = new ArrayList();
										 	value1.add(healthData);
											value1.add("-");
											storageInfo.put(strnameOfStorage,value1);
							
											if(healthData.equalsIgnoreCase("red") || healthData.equalsIgnoreCase("yellow"))
											{
												ArrayList value = new ArrayList();
												value.add(healthData);
												value.add(strsensorName);
												value.add("Storage");
												ht_systemHealth.put(strnameOfStorage,value);
											}										
										}									
									}
								}
							}
				
							if(htProperty.containsKey("runtime.bootTime"))
							{
								// A missing bootTime property leaves bootTime at 0.
								XMLGregorianCalendar xml_bootTime = (XMLGregorianCalendar)((ArrayList) htProperty.get("runtime.bootTime")).get(0);
								if(xml_bootTime != null)
								{
									GregorianCalendar  gCal = xml_bootTime.toGregorianCalendar();
									if(gCal != null)
									{
										bootTime  = gCal.getTimeInMillis();
									}
								}
							}
							
							if(htProperty.containsKey("runtime.connectionState"))
							{
								lastRunTime = System.currentTimeMillis();
								HostSystemConnectionState connection = (HostSystemConnectionState)((ArrayList) htProperty.get("runtime.connectionState")).get(0);
								// The state is turned into a string and compared with "connected"
								// ignoring case below.
								if(connection != null)
									connectionState  = "" + connection;
							}
							if(htProperty.containsKey("runtime.inMaintenanceMode"))
							{
								maintenanceMode = ((Boolean) ((ArrayList) htProperty.get("runtime.inMaintenanceMode")).get(0)).booleanValue();
							}
							// The host clock is read only for connected hosts. Otherwise
							// CurrentEsxTime is -5, and an INFO line is logged.
							if(connectionState.equalsIgnoreCase("connected"))
							{
								lastRunTime = System.currentTimeMillis();
								if(htProperty.containsKey("configManager.dateTimeSystem"))
								{
									ManagedObjectReference dateTime = (ManagedObjectReference)((ArrayList) htProperty.get("configManager.dateTimeSystem")).get(0);							
									if(dateTime != null && vcHelper != null && vcHelper.getService() != null)
									{
										lastRunTime = System.currentTimeMillis();
										XMLGregorianCalendar xmlCalendar  = null;
										vcHelper.lock(reportingName+" : EsxHealthBaseReal ");
								    	try
								    	{
								    		// A failed query is logged and leaves currentEsxTime
								    		// at 0.
								    		xmlCalendar = vcHelper.getService().queryDateTime(dateTime);
								    	}
								    	catch(Exception e)
								    	{
								    		System.err.println(reportingName+" EsxHealthBaseReal exception occured while calling queryDateTime");
								    		e.printStackTrace();
								    	}
								    	vcHelper.unlock(reportingName+" : EsxHealthBaseReal ");
								    	
								    	lastRunTime = System.currentTimeMillis();
										if(xmlCalendar != null)
										{
											GregorianCalendar gCal  = xmlCalendar.toGregorianCalendar();
											if(gCal != null)
												currentEsxTime  = gCal.getTimeInMillis();
										}
										
										// A boot time later than the host's current time,
										// including the 0 left by a failed query, triggers
										// refreshDateTimeSystem and a second read. If the clock
										// still lags, the connection's isAnyTimeout flag is
										// raised.
										if(bootTime > currentEsxTime)
										{
											//refresh
											vcHelper.lock(reportingName+" : EsxHealthBaseReal ");
											try
											{
												lastRunTime = System.currentTimeMillis();
												long time11 = System.currentTimeMillis();
												vcHelper.getService().refreshDateTimeSystem(dateTime);
												lastRunTime = System.currentTimeMillis();
											}
											catch(Exception e)
											{
												System.out.println("Exception occured in EsxHealthBaseReal while refreshDateTimeSystem ");
												e.printStackTrace();
											}
											vcHelper.unlock(reportingName+" : EsxHealthBaseReal ");
											
											
											
											//call esx time again
											vcHelper.lock(reportingName+" : EsxHealthBaseReal ");
											XMLGregorianCalendar xmlCalendar1  = null;
									    	try
									    	{
									    		xmlCalendar1 = vcHelper.getService().queryDateTime(dateTime);
									    	}
									    	catch(Exception e)
									    	{
									    		System.err.println(reportingName+" EsxHealthBaseReal    exception occured while calling queryDateTime");
									    		e.printStackTrace();
									    	}
									    	vcHelper.unlock(reportingName+" : EsxHealthBaseReal ");
									    	lastRunTime = System.currentTimeMillis();
											if(xmlCalendar1 != null)
											{
												GregorianCalendar gCal  = xmlCalendar1.toGregorianCalendar();
												if(gCal != null)
													currentEsxTime  = gCal.getTimeInMillis();
											}
											
											if(bootTime > currentEsxTime)
											{
												vc.isAnyTimeout = true;
											}
											
										}
									}
									else
									{
										currentEsxTime  = -5;
										logToErrorFile("INFO",reportingName," dateTimeSystem object is null or service is null." +
										"EsxUptimeTest will not report uptime ");
									}
								}
								else
								{
									currentEsxTime  = -5;
									logToErrorFile("INFO",reportingName," dateTimeSystem object is not available." +
									"EsxUptimeTest will not report uptime ");
								}
							}
							else
							{
								currentEsxTime  = -5;
								logToErrorFile("INFO",reportingName," Esxserver is not in connected state." +
								"EsxUptimeTest will not report uptime ");
							}
						}
						
						// A host whose returned properties lacked numeric sensor info joins the
						// skip list, which is stored at the end only when it was rebuilt in this
						// run.
						if(!propertyName.contains("runtime.healthSystemRuntime.systemHealthInfo.numericSensorInfo"))
						{
							vec_moref.add(moref);
						}
						
						// Category keys read through getHealthData. Every one is present, even
						// when its table is empty.
						ht_health.put("Processors",processors);
						ht_health.put("Memory",memory);
						ht_health.put("Storage",storageInfo);
						ht_health.put("Voltage",voltage);
						ht_health.put("Power",power);
						ht_health.put("Temperature",temperature);
						ht_health.put("Fan",fan);
						ht_health.put("Software Components",softwareComponents);
						ht_health.put("Slot/Connector",slotConnectors);
						ht_health.put("System",system);
						ht_health.put("Battery",battery);
						ht_health.put("Chassis",chassis);
						ht_health.put("Watchdog",watchdog);
						ht_health.put("Sensors",ht_systemHealth);
						// A Double that counts numeric sensors plus storage elements.
						ht_health.put("TotalSensors",new Double(totalO));
						
						// HostDisplayName is added only when the DNS host name is set.
						if(strDnsName != null && strDnsName.length() > 0)
							ht_health.put("HostDisplayName",strDnsName);
								
						ht_uptime.put("BootTime",new Long(bootTime));
						ht_uptime.put("CurrentEsxTime",new Long(currentEsxTime));
						ht_uptime.put("MaintenanceMode",new Boolean(maintenanceMode));
						lastRunTime = System.currentTimeMillis();
						
						if(hostName != null)
						{							
							vec_healthDetails.add(ht_health);
							vec_healthDetails.add(ht_uptime);
							
							// Only connected hosts enter the result, but the alert list below is
							// updated for every host whose properties came back.
							if(connectionState.equalsIgnoreCase("connected"))
							alertHashtable.put(hostName,vec_healthDetails);
							
							if(alertFlag == 1)
							{
								if(hostWithAlert.contains(hostName) == false)
									hostWithAlert.add(hostName);
							}
							else
							{
								if(hostWithAlert.contains(hostName))
									hostWithAlert.remove(hostName);
							}
						}
						
					}					
				}
				// The skip list and its timestamp are saved only when the list was rebuilt in this
				// run.
				if(gripe == 1)
				{
					lastRunTime = System.currentTimeMillis();
					ht_forTimeObj.put(strHashKey,new Long(lastRunTime));
					ht_forMobObj.put(strHashKey, vec_moref);
				}
			}//if(ocary != null && ocary.length > 0)
			lastRunTime = System.currentTimeMillis();
			
			if(isDebugEnabled) System.out.println(reportingName+" [EsxHealthBaseReal] health ="+alertHashtable);
			
			// Records that this URL returned data, for readers of ht_vSphereURLSuccessTime.
			if(isHostFound && up != null)
			{
				synchronized (this.syncStrForVSphere) 
				{
					long activeTime1  = System.currentTimeMillis();
					ht_vSphereURLSuccessTime.put(up.toString(),new Long(activeTime1));
				}
			}
			
		}
		catch(Exception e)
		{
			System.out.println("Exception occured at EsxHealthBaseReal during calling system health status");
			e.printStackTrace();
			// Any exception discards the partial result, and null is returned.
			alertHashtable= null;
		}
		return alertHashtable;
	}
	
	@Override
	public  boolean getEsxConnection(URL up, String username, String password) 
	{
		// The attempt time is recorded before connecting, so it is stored even when the pool
		// returns nothing.
		if(isConnectedThroughVC && up != null)
		{
			long activeTime  = System.currentTimeMillis();
			synchronized (this.syncStrForVSphere) 
			{
				ht_vSphereURLActiveTime.put(up.toString(),new Long(activeTime));
			}
		}
		this.up = up;
		this.username = username;
		this.password = password;
		
		// A null connection returns false and leaves vcHelper as it was. On success, the new
		// helper wraps the pooled connection.
		vc = (Vm25Connection)Vm25ConnectionPool.getConnection(up, username, password);
		
		if (vc == null) { return false; }
		
		vcHelper = new VCHelper(vc);
		lastRunTime = System.currentTimeMillis();
		return true;
	}
	@Override
	public void disconnectEsx()
	{		
		// Returns the connection to the pool and clears both references. A later collection needs
		// getEsxConnection again.
		Vm25ConnectionPool.freeConnection(up, vc);
		vc = null;
		vcHelper = null;
	}

	/**
	 * getMethod finds public methods, including inherited ones. Any failure, such as a null object
	 * or no matching method, gives false.
	 */
	boolean methodExists(Object o, String name, Class args[]) 
	{
		boolean methodExists = false;
		try 
		{
			if (o.getClass().getMethod(name, args) != null) { methodExists = true; }
		}
		catch (Exception ex) 
		{ }
		return methodExists;
	}
	@Override
	public boolean isIpAddress(String ips)
	{
		StringTokenizer st = new StringTokenizer(ips,".");
		if(st.countTokens() != 4)
			return false;
		int cnt = st.countTokens();
		for(int i=0; i<cnt; ++i)
		{
			try
			{
				int num = Integer.parseInt(st.nextToken());
				if( (num > 255) || (num < 0))
					return false;
			} catch(Exception e){
				return false;
			}
		}
		return true;
	}
	/**
	 * Returns true when the thread reports done before the deadline. Otherwise it interrupts the
	 * thread, pauses 50 ms, raises the connection's isAnyTimeout and returns false.
	 */
	private boolean  checkForTimeout(VmEsxConnectionThread eect)
	{
		boolean timeout = true;
		long whenToFinish = 0;
		long timeToTill = 50;
		long timeOutVmApi = EgMainAgent.TIME_OUT_VmAPI * 1000L;
		// The deadline is lastRunTime plus the API timeout. With TIME_OUT_VmAPI at 120, it is
		// 120000 ms after the stamp set just before the thread was created.
		long currentTime = lastRunTime + (timeOutVmApi);

		while(true)
		{
			long startTime = System.currentTimeMillis();
			// Polls in steps of at most 50 ms, though suspendForPeriod may sleep longer if its
			// minimum sleep is larger.
			if(timeToTill > 0)
			suspendForPeriod(timeToTill);		
			if(eect.done == true)
			{
				break;//successful
			}
			whenToFinish = System.currentTimeMillis();
			long diff = currentTime -  whenToFinish;
			if(whenToFinish >= currentTime)
			{
				EgDateInfo egdinfo = new EgDateInfo();
				System.err.println(egdinfo.egetDate() +" EsxHealthBase - VmEsxConnectionThread timeout " +
						"happeneded ... "+timeToTill + " diff = "+diff+" timeout = "+timeOutVmApi);
				eect.interrupt();
				Thread.currentThread().yield();
				try
				{
					Thread.currentThread().sleep(50);//let other threads finish
				}
				catch (Exception sleepEx)
				{ }
				timeout = false;
				if(vc != null)vc.isAnyTimeout = true;
				break;
			}
			// The remaining time becomes the next wait, capped at 50 ms; a negative remainder also
			// falls back to 50.
			timeToTill = diff;
			if(timeToTill > 50 || timeToTill < 0)timeToTill = 50;
		}
		return timeout;
	}
	/**
	 * Sleeps until the wake-up time, going round again after early wake-ups or exceptions. Each
	 * sleep lasts at least EgAgentCommon.minimumSleep, so a period shorter than that still waits
	 * the full minimum.
	 */
	private void suspendForPeriod(long periodMillis)
	{
		long timeToSleep = periodMillis;
		long awakeAt = System.currentTimeMillis() + periodMillis;

		do
		{
			if (timeToSleep < EgAgentCommon.minimumSleep)
			{
				timeToSleep = EgAgentCommon.minimumSleep;
			}
			try
			{
				Thread.sleep (timeToSleep);
			}
			catch (Exception ex)
			{
				System.out.println("Exception in EsxHealthBase! "+ex);
				ex.printStackTrace();
			}
			timeToSleep = (awakeAt - System.currentTimeMillis());
		}
		while (timeToSleep > 0);
	}
	/**
	 * Reads the current host clock again over a private connection and returns the uptime table of
	 * the host matching the configured IP. It returns an empty table when no host matches, and
	 * null when the connection, map or URL fails.
	 */
	public Hashtable toGetDetailsOnceAgain()
	{
		
		
		Object ocary[] = null;
		String virtualCenterIp = "" ;
		virtualCenterIp = esx.getVirtualCenterHostIp();
		URL urltobeused = null;
		String strHost = "";
		// Connects to the vCenter when one is set and to the host otherwise. The URL carries no
		// port, so the scheme's default applies.
		if(virtualCenterIp != null && virtualCenterIp.length() > 0) strHost = virtualCenterIp;
		else strHost = esx.getEsxHostIp();
		
		try{
			if(esx.isSsl())
				urltobeused = new URL("https://"+ strHost +"/sdk/vimService");
			else
				urltobeused = new URL("http://"+ strHost +"/sdk/vimService");
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
		boolean connectionMade = false;
		
		if(urltobeused == null) return null;
		// A fresh connection is created outside the pool and closed here. It replaces the vcHelper
		// field, which from then on refers to this connection.
		Vm25Connection connection = new Vm25Connection();
		try
			{
					connectionMade = connection.getEsxConnection(urltobeused, 
					esx.getRootUser(), esx.getRootPassword());

				if(connectionMade)
				{
					vcHelper = new VCHelper(connection);
					Hashtable allData = getHostUptimeDetails();
					
					Hashtable latestData = new Hashtable();					
					
					/**resolving ip/name pair started*/ 
				     
					
			     	EsxHostMap ehm = new EsxHostMap();
			     	// Uses only stored name and IP information, without the resolving second pass
			     	// that getUpdatedData can make.
			     	ehm.updateEsxMap(esx,false);//false-Do not resolve here
			     	
			     	Hashtable map = ehm.getNameIpMap(esx.getEsxHostIp());//this will not resolve here.map is created from xml file info.   
			     	lastRunTime = System.currentTimeMillis();
			     	
			     	if (map == null || map.size() == 0)
			     	{
			     		return null;
			     	}
			     	/** resolving ip/name pair ended*/
			     	
					String strEsxHostName = "";
					if(map !=null && map.size()>0)
			     	{
			     		lastRunTime = System.currentTimeMillis();
			     		int isIpFound = 0;
			     		Enumeration ennum=map.keys();
			     		while(ennum.hasMoreElements())
			     		{
			     			String dnsName=(String)ennum.nextElement();
			     			ArrayList al_ipAddressList=(ArrayList)map.get(dnsName);
			     			
			     			if(dnsName.equalsIgnoreCase(esx.getEsxHostIp())) {isIpFound = 1;}
			     			if(al_ipAddressList == null) continue;
			     			
			     			if(isIpFound == 0)
			     			{
			     				for(int j=0; j<al_ipAddressList.size();j++)
			     				{
			     					if(((String)al_ipAddressList.get(j)).equalsIgnoreCase(esx.getEsxHostIp()))
			     					{
			     						isIpFound = 1;
			     						break;
			     					}
			     				}
			     			}
			     			if(isIpFound == 1)
			     			{
			     				strEsxHostName = dnsName;
			     				break;
			     			}
			     		}//while-1
			     	}//if-1
					
					
					
					
					
					// The matching host's table holds only CurrentEsxTime; the table stays empty
					// if no host name matches.
					if(allData != null && allData.size() > 0)
					{
						Enumeration enn1 = allData.keys();
						while(enn1.hasMoreElements())
						{
							String hostname = (String)enn1.nextElement();
							if(strEsxHostName != null && hostname.equalsIgnoreCase(strEsxHostName))
							{
								latestData = (Hashtable)allData.get(hostname);	
								break;
							}
						}
					}			
					connection.disconnectEsx();
					return latestData;
				}//ifconnectionmade
				return null;
			}//try
			catch (Exception ex)
			{
				if(connectionMade) connection.disconnectEsx();
				ex.printStackTrace();
				return null;
			}
	}
	/**
	 * Gets current time information of the host from host and uptime info. of the given ip from the respective
	 * host machine itself.
	 * @return Hashtable which will hold hostName as key and uptime information
	 */
	public Hashtable getHostUptimeDetails()
	{
		// Builds a table from host name to a table holding just CurrentEsxTime, for every host
		// returned. The value is -5 when the host is not connected or its clock object or service
		// is missing.
		lastRunTime = System.currentTimeMillis();
		Object object = null;
		String strDnsName = "";
		Hashtable alertHashtable = new Hashtable();
		try
		{
			String[] strarr_propertyName = new String[] {"name",
					"runtime.connectionState",
					"configManager.dateTimeSystem",
					
			};

			String type = "HostSystem";
			
			ObjectContent[] ocary = null;
			

			String hostIp = esx.getEsxHostIp();
			String vcIp = esx.getVirtualCenterHostIp();				
						
			if(isDebugEnabled) System.out.println("[EsxHealthBaseReal] EsxHostIndex is "+vcIp);	
			// A reference lookup is always tried first. When it fails, every HostSystem on the
			// connection is queried instead.
			ManagedObjectReference moRef = getvSphereHostMoRef(hostIp,vcIp);
			
			if(moRef != null){
				ManagedObjectReference[] strarr_moref = new ManagedObjectReference[] { moRef };
				ocary =vcHelper.getObjectContentForSpecifiedMorefs(type, strarr_moref, strarr_propertyName);
				
			}else
				ocary =  vcHelper.getObjectContent(type,strarr_propertyName);
			
			if(ocary == null || ocary.length == 0)
			{
				System.out.println(reportingName+"	EsxUptimTest getHostUptimeDetails ocary null");
				return null;	
			}
			String connectionState ="";
			
			for (int j = 0; j < ocary.length; j++)
			{ 
				lastRunTime = System.currentTimeMillis();
				List argList = ocary[j].getPropSet();
				ManagedObjectReference moref = ocary[j].getObj();
				
				
				String hostName = "";
				
				long currentEsxTime = 0 ;
				strDnsName = "";
				connectionState = "";
				Hashtable ht_uptime = new Hashtable();
				Vector propertyName = new Vector();
				
				if (argList != null)
				{
					int len = argList.size();
					Hashtable htProperty = new Hashtable();
					ArrayList vecData = null;
					for (int i = 0; i < len; i++)
					{
						lastRunTime = System.currentTimeMillis();
						DynamicProperty dp = (DynamicProperty) argList.get(i);
						String namey = dp.getName();
						propertyName.add(namey);
						vecData = (ArrayList)htProperty.get(namey);
						if(vecData == null) vecData = new ArrayList();
						vecData.add(((DynamicProperty) argList.get(i)).getVal());
						htProperty.put(namey,vecData);
					}
					
					if (htProperty != null && htProperty.size() != 0)
					{		
						lastRunTime = System.currentTimeMillis();
						
						if(htProperty.containsKey("runtime.connectionState"))
						{
							HostSystemConnectionState connection = (HostSystemConnectionState)((ArrayList) htProperty.get("runtime.connectionState")).get(0);
							if(connection != null)
								connectionState  = "" + connection;
						}
						
						if(htProperty.containsKey("name"))
							hostName = ((String) ((ArrayList) htProperty.get("name")).get(0));						
							
																	
						lastRunTime = System.currentTimeMillis();
						if(connectionState.equalsIgnoreCase("connected"))
						{
							if(htProperty.containsKey("configManager.dateTimeSystem"))
							{
								ManagedObjectReference dateTime = (ManagedObjectReference)((ArrayList) htProperty.get("configManager.dateTimeSystem")).get(0);
								
								if(dateTime != null && vcHelper != null && vcHelper.getService() != null)
								{
									lastRunTime = System.currentTimeMillis();
									XMLGregorianCalendar xmlCalendar  = null;
									vcHelper.lock(reportingName+" : EsxHealthBaseReal ");
							    	try
							    	{
							    		// A failed query is ignored silently and leaves the time
							    		// at 0.
							    		xmlCalendar = vcHelper.getService().queryDateTime(dateTime);
							    	}
							    	catch(Exception e)
							    	{
							    	}
							    	vcHelper.unlock(reportingName+" : EsxHealthBaseReal ");
							    	
							    	lastRunTime = System.currentTimeMillis();
									if(xmlCalendar != null)
									{
										GregorianCalendar gCal  = xmlCalendar.toGregorianCalendar();
										if(gCal != null)
											currentEsxTime  = gCal.getTimeInMillis();
									}
								}
								else
								{
									currentEsxTime  = -5;
									logToErrorFile("INFO",reportingName," In getHostUptimeDetails dateTimeSystem object is null or service is null." +
									"EsxUptimeTest will not report uptime ");
								}
							}
							else
							{
								currentEsxTime  = -5;
								logToErrorFile("INFO",reportingName," In getHostUptimeDetails dateTimeSystem object is not available." +
								"EsxUptimeTest will not report uptime ");
							}
						}
						else
						{
							currentEsxTime  = -5;
							logToErrorFile("INFO",reportingName," In getHostUptimeDetails Esxserver is not in connected state." +
							"EsxUptimeTest will not report uptime ");
						}
						
						ht_uptime.put("CurrentEsxTime",new Long(currentEsxTime));
						// Hosts without a name property are stored under the empty string, and a
						// later such host replaces the earlier one.
						alertHashtable.put(hostName,ht_uptime);
						
					}					
				}					
			}					
			return alertHashtable;			
		}
		catch(Exception e)
		{
			System.out.println(" Exception occured at EsxHealthBaseReal while collecting uptime details");
			e.printStackTrace();
			alertHashtable= null;
		}
		return alertHashtable;
	}
	
	/**
	 * 
	 * @param esxHostIp
	 * @param strVCIp
	 * @return ManagedObjectReference
	 */
	public ManagedObjectReference getvSphereHostMoRef(String esxHostIp,String strVCIp)
	{
		// Finds a host's object reference through the server's search index by IPv4 address, IPv6
		// host name or DNS name, and caches each success per host and vCenter pair.
		if( esxHostIp == null || esxHostIp.length() == 0) 
		{
				System.out.println(" EsxHealthBaseReal esxHostIp is "+esxHostIp+"	null/empty getvSphereHostMoRef returns  null" );
				return null;
		}
		
		String strHostIpORDnsName = esxHostIp;
		ManagedObjectReference moRef = null;
		
		//finding out whether the reference for host/ip was found within the last 3 hrs
		
		Long refPresentAt =   (Long)ht_HostMOBUpdatedTime.get(esxHostIp+":"+strVCIp);
		
		if(refPresentAt == null) refPresentAt  = 0L;
		
		long refPresentAtt = refPresentAt; //converting to long
		
		long currentTimeMillis = System.currentTimeMillis();//current time
		
		long totalMillis = currentTimeMillis - refPresentAtt;//time difference
		
		// A reference stored less than 3 hours ago (3 * msecPerHour) is returned without a server
		// call. Only successes are stored, so a failed lookup is retried on the next call; a
		// missing timestamp counts as 0 and forces a lookup.
		if(totalMillis < (3L * EgConfigInfo.msecPerHour))
		{
			//reference is less than 3 hrs old so use the cached one
			moRef = (ManagedObjectReference)ht_HostMOBReference.get(esxHostIp+":"+strVCIp);
			
			return moRef;
		}
		
		// An IPv4 address is searched by IP. An IPv6 address is first turned into a host name, and
		// null is returned if that fails. Any other text is used as the DNS name as it stands.
		boolean isIp = isIpAddress(esxHostIp);
		
		boolean isIpv6Found = false;
		boolean isToResolveHost = false;
		
		if(isIp == false) //not an IPv4 address
		{
			isIpv6Found = IPV6Helper.validateIPV6(esxHostIp);
			
			if(isIpv6Found == false)//hostname is not in IPV6 format - So it is done here
			{
				try
				{
					isToResolveHost = true;
				}catch (Exception uhe){
					System.out.println(" EsxHealthBaseReal exception in getvSphereHostMoRef ");
					uhe.printStackTrace();
				}
			}
		}		
		
		String strHostName = null;
		if(isIpv6Found == true)
		{
			//resolve the host name of the IPv6 address
			strHostName = IPV6Helper.getHostnameForIPV6(esxHostIp);
			
			if(strHostName == null)
			{
				System.out.println(" EsxHealthBaseReal cant able to find Hostname for "+esxHostIp+"	so getvSphereHostMoRef method returns  null");
				return null;
			}
		}
		else
		{	//hostname is available
			if(isToResolveHost == true)
			{
				isIp = isIpAddress(esxHostIp);
				if(isIp == false) //not an IPv4 address
				{
					strHostName = esxHostIp;
				}
			}	
		}
			
			
			
			ManagedObjectReference searchIndex = null;
			
	    	// The search index comes from the service content under the helper lock. Without it,
	    	// no search runs and null is returned.
	    	vcHelper.lock(reportingName+" : EsxHealthBaseReal ");
	    	try
	    	{
	    		if(vcHelper != null && vcHelper.getServiceContent() != null)
	    			 searchIndex = vcHelper.getServiceContent().getSearchIndex();
	    	}
	    	catch(Exception e)
	    	{
	    }
	    	vcHelper.unlock(reportingName+" : EsxHealthBaseReal ");
				
			if(searchIndex != null)
			{				
				try
				{
					//ip address - Passing ip address
					if(isIp)
					{
						if(vcHelper != null && vcHelper.getService() != null)
						{
							vcHelper.lock(reportingName+" : EsxHealthBaseReal ");
							try
							{
								// A null datacenter searches every datacenter, and false limits
								// the search to hosts rather than virtual machines.
								moRef = vcHelper.getService().findByIp(searchIndex, null, esxHostIp,false);
							}catch(Exception e){}
							vcHelper.unlock(reportingName+" : EsxHealthBaseReal ");
						}
					}
					else if(strHostName != null)
					{
						// A trailing dot is removed and the name is lowercased before
						// findByDnsName.
						boolean findByDNSName = true;
						
					if(findByDNSName)
					{
						//strHostName - passed to findByDnsName
						if(strHostName.endsWith("."))
							strHostName = strHostName.substring(0,strHostName.length()-1);
						
						if(vcHelper != null && vcHelper.getService() != null)
						{
							vcHelper.lock(reportingName+" : EsxHealthBaseReal ");
							try
							{
								moRef = vcHelper.getService().findByDnsName(searchIndex, null, strHostName.toLowerCase(),false);
							}catch(Exception e){}
							vcHelper.unlock(reportingName+" : EsxHealthBaseReal ");
						}
						
							// When the DNS name finds nothing, the name is resolved to an IP and
							// searched by IP as a fallback.
							if(moRef == null)//not found, try the ip of the host name
							{
								String ipaddress1 = null;
								ipaddress1 = IPV6Helper.getValidIPForHostName(strHostName);
								if(ipaddress1 != null && ipaddress1.length() > 0)
								{
									if(vcHelper != null && vcHelper.getService() != null)
									{
										vcHelper.lock(reportingName+" : EsxHealthBaseReal ");
										try
										{
											moRef = vcHelper.getService().findByIp(searchIndex, null, ipaddress1,false);											
										}catch(Exception e){}
										vcHelper.unlock(reportingName+" : EsxHealthBaseReal ");
									}
								}
							}
						}
					} 
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
		}
			
		// Both the reference and its time are stored under "hostIp:vcIp", the key the cache check
		// above reads.
		if(moRef != null)
		{
			ht_HostMOBUpdatedTime.put(esxHostIp+":"+strVCIp,new Long(currentTimeMillis));
			ht_HostMOBReference.put(esxHostIp+":"+strVCIp,moRef);
		}
		return moRef;
	}
	
	/**
	 * Runs three collection attempts from command-line parameters with tracing on, printing the
	 * health table after each success.
	 */
	public static void main(String args[])
	{
		EsxHealthBaseReal eca = new EsxHealthBaseReal(args);
		eca.isDebugEnabled = true;
		

		// The 10-second pause follows successful attempts only, so failed attempts repeat straight
		// away.
		for(int h=0; h<3; ++h)
		{
			boolean gotData = eca.isDataCollected();
			System.out.println(" EsxHealthBaseReal isCollected ="+gotData);
			
			//lets print
			if(gotData)
			{
				System.out.println("EsxHealthBaseReal final  o/p:"+eca.getHealthData());
				try{
					Thread.currentThread().sleep(10000);
				}catch(Exception d){}
			}			
		}//for loop ends
		
	}

}
