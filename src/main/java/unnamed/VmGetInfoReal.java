/*
 * Collects virtual machine inventory, configuration, network, datastore and snapshot details from
 * a host or a virtual center through the vim25 API, and caches the results in static tables keyed
 * by the host or virtual center address. Every public getter goes through getInfo, which serves
 * the cache while it is fresh. Otherwise it refreshes the cache in one of two ways: performAction
 * waits on a VmGetInfoConnectionThread built on this object and then publishes the instance
 * tables, or a VmGetInfoRunner is started while the previous data is returned.
 * toSetVmDetailsOfEsxServer fills those instance tables: it lists hosts and vApps, fetches VM
 * properties in bulk, and calls getVmDetailsOfEsxServer once per host. The lastRunTime field is a
 * heartbeat that checkForTimeout reads. vcHelper stays null until getEsxConnection runs, and
 * nearly every query is skipped or fails without it.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfGuestDiskInfo;
import com.vmware.vim25.ArrayOfGuestNicInfo;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ArrayOfVirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.ArrayOfVirtualMachineUsageOnDatastore;
import com.vmware.vim25.DatastoreCapability;
import com.vmware.vim25.DatastoreInfo;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.Description;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.GuestDiskInfo;
import com.vmware.vim25.GuestInfo;
import com.vmware.vim25.GuestNicInfo;
import com.vmware.vim25.HostScsiDiskPartition;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.HostVmfsVolume;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.NetIpConfigInfo;
import com.vmware.vim25.NetIpConfigInfoIpAddress;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ResourceAllocationInfo;
import com.vmware.vim25.ResourceConfigSpec;
import com.vmware.vim25.SharesInfo;
import com.vmware.vim25.SharesLevel;
import com.vmware.vim25.ToolsConfigInfo;
import com.vmware.vim25.VirtualController;
import com.vmware.vim25.VirtualDevice;
import com.vmware.vim25.VirtualDeviceConnectInfo;
import com.vmware.vim25.VirtualDisk;
import com.vmware.vim25.VirtualEthernetCard;
import com.vmware.vim25.VirtualHardware;
import com.vmware.vim25.VirtualMachineAffinityInfo;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineConfigSummary;
import com.vmware.vim25.VirtualMachineConnectionState;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachineFileLayout;
import com.vmware.vim25.VirtualMachineFileLayoutDiskLayout;
import com.vmware.vim25.VirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.VirtualMachineFlagInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineQuickStats;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import com.vmware.vim25.VirtualMachineSnapshotInfo;
import com.vmware.vim25.VirtualMachineSnapshotTree;
import com.vmware.vim25.VirtualMachineSummary;
import com.vmware.vim25.VirtualMachineToolsStatus;
import com.vmware.vim25.VirtualMachineUsageOnDatastore;
import com.vmware.vim25.VirtualSCSIController;
import com.vmware.vim25.VmfsDatastoreInfo;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.xml.datatype.XMLGregorianCalendar;

class VmGetInfoReal
{

    /**
     * Set only by the first constructor, from the os.name property. When true, the deduplicated
     * IPv6 addresses of a VM are appended to the address reported in its summary string.
     */
    private boolean isWindows=false;
    private static double divisor = 1024*1024;
    /**
     * Turns on the console trace output. main sets it directly on the instance it builds.
     */
    private boolean isDebugEnabled=false;
    
    /**
     * Percent-encoded forms of the characters at the same positions in reserverCharArray.
     * getVmName walks both arrays by index, so they must keep the same length and order. For
     * example, position 0 pairs %21 with !.
     */
    String asciiArray[] = new String[] {
    	    "%21", "%23", "%24", "%26", "%27", "%28", "%29", "%2A", "%2B", "%2C", "%2F", "%3A", "%3B", "%3D", "%3F", "%40", "%5B", "%5D"
    	};
    /**
     * Replacement characters, paired by position with asciiArray.
     */
    String reserverCharArray[] = new String[] 
    	    {
    	    	"!", "#", "$", "&", "'", "(", ")", "*", "+", ",", "/", ":", ";", "=", "?", "@", "[", "]"
    	     };
    
    //For connect to a HOST, Params
    protected String  host = "";
    protected String  userName= "";
    protected String  password= "";
	protected boolean isSsl =false;
	/**
	 * Virtual center address. When it is empty or none, the instance talks to a host directly.
	 * When host is empty or none, this address becomes the cache key instead.
	 */
	protected String strVirtualCenterIp ="";
	/**
	 * Passed to ESX3iInfo only when it is not the literal default. The constructors turn a null or
	 * empty value into default.
	 */
	protected String strWebPort ="default";
	/**
	 * Major.minor API version, parsed from the first three characters of the server version: 6.7.0
	 * gives 6.7. It is -5 until known. It gates the quick-stat fields, which are read only above
	 * 4.1, and the per-NIC IP configuration, which is read from 4.0.
	 */
	private float apiVersion=-5;
	/**
	 * Copied from EgMainAgent.bRefreshEsxDatastore at the start of each getInfo. When true,
	 * performAction and both datastore loops in getVmDetailsOfEsxServer call RefreshDataStore.
	 */
	private boolean isToRefreshDatastore=true;
	/**
	 * Substrings matched against device labels to decide which devices' summary text counts toward
	 * a VM's disk capacity. Reloaded from EgMainAgent.al_VMDiskSizeNames on every getInfo.
	 */
	private ArrayList al_HarddiskNames = new ArrayList();
	

	/**
	 * Built with new String, so it is a distinct object from the interned literal and no unrelated
	 * code that locks the same literal can contend with it. It guards the lazy creation of the
	 * per-key lock Vectors in syncVecs and the seeding of the first cache entries for a key.
	 */
	public static String syncFlag = new String("VmGetInfo");
	//Variables used to store the various information
	private static Hashtable syncVecs= new Hashtable();
	
	//to store details of one Individual Host's Vm Details...  Hashtable<VmID,"VmName+CPUUsage+RamUsage"> where CPUUsage, which is in MHz is changed to %Usage
	public Hashtable ht_HostVmDetails =  new Hashtable();
	//Hashtable to store the Details of one Individual Host's Data stores...
	public Hashtable ht_VmDataStoreDetails = new Hashtable();
	//Hashtable to store the Details of one Individual Host's VM disk size details...
	public Hashtable ht_VmDiskSizeDetails  = new Hashtable();
	//Hashtable to store the Details of one Individual Host's VM System Information(OS D IP Name..)
	public Hashtable ht_VmSystemDetails  = new Hashtable();
	
	//KEY:Server/HOST Name VALUE: Hashtable <VM name,Mors.>*		Host VM Managed Object Reference 
	public  Hashtable htHostVmRefs = new Hashtable();
	//KEY:Server/HOST Name VALUE: Hashtable <VM name,Mors.>*		Virtual center All VM Managed object reference
	public  Hashtable htVCAllVmRefs = new Hashtable();
	/**
	 * Merge, across all hosts in one collection, of each VM reference's datastore table. Published
	 * to ht_htVCAllVmDs and returned whole, as a copy, for index 14.
	 */
	public  Hashtable htVCAllVmDs = new Hashtable();
	/**
	 * Host name to a Vector of the reference values of that host's VMs. Returned whole, as a copy,
	 * for index 6.
	 */
	public  Hashtable htVCHostsAndVms = new Hashtable();
	//KEY:Server/HOST/VCenter Name VALUE: Hashtable Key: Value OF Every particular VM
	public  Hashtable ht_htVmDetails = new Hashtable();
	/**
	 * Host name to the detail strings of that host's template VMs. Filled only when
	 * EgMainAgent.isManagerConfigEnabled is set.
	 */
	public  Hashtable ht_htTempVmDetails = new Hashtable();
	/**
	 * Host name to each VM's device tables, stored under the keys SCSI, Network, CDDrive, FDrive,
	 * HardDisk, VirtualController, MACADD, DiskFile and vSphereDiskFiles.
	 */
	public  Hashtable ht_htVmHardwareDetails = new Hashtable();
	/**
	 * Host name to each VM's Vector of snapshot tables, flattened from the snapshot tree by
	 * getAllSnapShotDetails.
	 */
	public  Hashtable ht_htVmSnapShotDetails = new Hashtable();
	/**
	 * Host name to each VM's map from guest NIC device id to network name.
	 */
	public  Hashtable htVmNetIDDetails = new Hashtable();
	/**
	 * Host name to each VM's tools state code as a Double: 1 ok or running, 0 not running, 2
	 * executing scripts, 3 not installed, 4 old, -5 unknown.
	 */
	public  Hashtable ht_htVmToolsDetails = new Hashtable();
	//KEY: VM managedObject reference <->VALUE: List Containing the IPDetails of this VM 
	public  Hashtable htVmNetDetails = new Hashtable();
	//KEY: HostIP <->VALUE: List Containing the previous VM Managed Object Reference details
	public  Hashtable ht_PrevVmRefs = new Hashtable();
	/**
	 * Host name to the list of distinct resource pool references seen among that host's VMs.
	 */
	public  Hashtable ht_ResourcePoolRefs = new Hashtable();
	
	/**
	 * Cache from a percent-encoded VM name to its decoded form, used by getVmName. Loaded from
	 * ht_PrevVmNamesHash at the start of each collection and published back by performAction, so
	 * decoded names survive from run to run.
	 */
	public  Hashtable ht_PrevVmNames = new Hashtable();
	/**
	 * Host name to each VM's list of lower-cased controller:unit strings such as scsi0:1.
	 */
	public  Hashtable ht_VmVirtualDiskIds = new Hashtable();
	/**
	 * Host name to each VM's guest disk table, which maps a disk path to a list of capacity and
	 * free space.
	 */
	public  Hashtable ht_VmDiskSpace = new Hashtable();
	
	/**
	 * Key to the time in milliseconds of the last collection attempt. A stored 0 makes the first
	 * getInfo for the key refresh.
	 */
	public static Hashtable ht_lastUpdateHash = new Hashtable(); // used to check if data is left away for long time.
	//to store details of ALL Vm Details... Key=hostId of server Value=RESXML so that when ever engines  goes offline then engines gets to refer this Data.. Hashtable<VmID,"VmName+CPUUsage+RamUsage"> where CPUUsage, which is in MHz is changed to %Usage
	public static Hashtable ht_VCDetails = new Hashtable();
	//to store the details of all Virtual Machine's  Disk size details...
	public static Hashtable ht_VCDiskSizeDetails  = new Hashtable();
	//to store the details of all Virtual Machine's  System details...
	public static Hashtable ht_VCSystemDetails  = new Hashtable();
	//to store the details of all Virtual Machine's  Data Store details...
	public static Hashtable ht_VCDataStoreDetails  = new Hashtable();

	//to store details of ALL Vm Objects ==KEY:Server/HOST Name VALUE: Hashtable <VM name,Mors.>*
	public static Hashtable ht_htHostVmRefs = new Hashtable();
	//to store details of ALL Vm Objects ==KEY:Server/HOST Name VALUE: Hashtable <VM name,Mors.>*
	public static Hashtable ht_htVCAllVmRefs = new Hashtable();
	//Key is Vc/Host IP and all VM's under that Host
	public static Hashtable ht_htVCAllVmDs = new Hashtable();
	//KEY:Server/HOST/VCenter Name VALUE: Hashtable Key: Value OF Every particular VM
	public static Hashtable ht_htVCHostsAndVms = new Hashtable();

	/**
	 * Static counterparts of the per-instance tables, each keyed by host or virtual center
	 * address. performAction copies the non-null instance tables in after a successful collection,
	 * and getInfo reads them back on both the cache path and the runner path.
	 */
	public  static Hashtable ht_htVcDetails = new Hashtable();
	public  static Hashtable ht_htTempVcDetails = new Hashtable();
	public  static Hashtable ht_htVcHardwareDetails = new Hashtable();
	public  static Hashtable ht_htVcConfigParam = new Hashtable();
	public  static Hashtable ht_htVcSnapShotDetails = new Hashtable(); 
	public  static Hashtable htAllVmNetIDDetails = new Hashtable(); 
	public  static Hashtable ht_htVcToolsDetails = new Hashtable();
	public  static Hashtable htAllVmNetDetails = new Hashtable();
	//KEY: HostIP <->VALUE: List Containing the previous VM Managed Object Reference details
	public  static Hashtable ht_PrevVmRefsHash = new Hashtable();
	public  static Hashtable ht_ResourcePoolRefsHash = new Hashtable();
	/**
	 * Per-key store of the decoded-name cache, reloaded into ht_PrevVmNames when a collection
	 * starts.
	 */
	public  static Hashtable ht_PrevVmNamesHash = new Hashtable();
	public  static Hashtable ht_VmVirtualDiskIdsHash = new Hashtable();
	public static Hashtable ht_VCVmDiskSpace = new Hashtable();
	
	//data structure for refresh
	public static Hashtable lastvAppVmUpdate = new Hashtable();
	/**
	 * Server address to the vApp table built by getAllvAppVmRefs. It is reused while
	 * lastvAppVmUpdate shows it is younger than vAppCacheTime.
	 */
	public static Hashtable vAppVmCache = new Hashtable();
	
	
	/**
	 * Five minutes: how long getAllvAppVmRefs serves its cached vApp table before querying again.
	 */
	public long vAppCacheTime = EgConfigInfo.msecPerMin*5;
	/**
	 * Key to whether the last collection took a minute or more, or failed. getInfo reads it to
	 * choose between starting a background VmGetInfoRunner and running performAction
	 * synchronously.
	 */
	public static Hashtable useRunnerHash = new Hashtable();
	/**
	 * Instance copy of the runner decision. It is overwritten from useRunnerHash before each
	 * cache-age check, and by toSetVmDetailsOfEsxServer after each run.
	 */
	public boolean useRunner=true;
	
	/**
	 * When true, getInfo never starts a refresh on its own and only serves cached data. The one
	 * exception is a refresh of the key that has been marked as running for more than thirty
	 * minutes.
	 */
	private boolean sendFromCache =false;
	/**
	 * Maximum age of cached data before getInfo refreshes. It is recomputed on each call and never
	 * drops below one minute.
	 */
	private long localCacheTime = EgConfigInfo.msecPerMin; 
	/**
	 * Timeout in milliseconds used by checkForTimeout: EgMainAgent.TIME_OUT_VmAPI seconds, or five
	 * minutes when that value is zero or less.
	 */
	private long timeout;
	URL up;
	Vm25Connection vc;
	/**
	 * Helper over the pooled connection. getEsxConnection creates it; finish and disconnectEsx
	 * clear it. Most queries in this class are skipped or fail while it is null.
	 */
	VCHelper vcHelper=null;
	/**
	 * Connection settings built by the constructors. getList, getAllvAppVmRefs and
	 * getDecendentMoRef read the host and virtual center addresses back from it.
	 */
	private ESX3iInfo esx;
	/**
	 * Keys whose refresh is in progress. getInfo adds a key, under its per-key lock, before
	 * refreshing; the key is removed when the refresh ends or fails.
	 */
	public static ArrayList processingVCs = new ArrayList();
	/**
	 * Key to the time its refresh was marked as running. getInfo uses it to drop a refresh that
	 * has been stuck for more than thirty minutes.
	 */
	public static Hashtable processingVCsHash = new Hashtable();
	private static String sync=new String("12");
	
	private static boolean isSslDone = false;

	/**
	 * Heartbeat in milliseconds. Collection code updates it as it progresses, and getList sets it
	 * to -1 around host map refreshes so that checkForTimeout skips its deadline check while it is
	 * negative. Its value when checkForTimeout starts fixes the deadline.
	 */
	public long lastRunTime = System.currentTimeMillis();

	/**
	 * Cache of host references found by getvSphereHostMoRef, keyed by the host address, a colon
	 * and the virtual center address.
	 */
	public static Hashtable ht_HostMOBReference = new Hashtable();
	/**
	 * Time at which each ht_HostMOBReference entry was stored. An entry is reused for three hours.
	 */
	public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();
	
	/**
	 * Stores the connection settings and derives the cache age: a third of
	 * VmInfo.CACHE_PERIOD_getVmGuestsInfo minutes with a virtual center, a fifth without one, and
	 * never below one minute. The cache key is the host, or the virtual center address when the
	 * host is empty or none. When a virtual center is configured, the key's update time is seeded
	 * with 0 so the first getInfo refreshes.
	 */
	public VmGetInfoReal(String host, String userName , String password, boolean isSsl, String strVirtualCenterIp, String strWebPort)
	{
			//Initialize paramters
			if (host == null || host.length()==0)
				host="";

	        //First find the OS on which the application is running.
	        String os = System.getProperty("os.name").toLowerCase();
	    	// Windows detection controls whether IPv6 addresses are joined into the reported
	    	// address in getVmDetailsOfEsxServer.
	    	if (os!=null&& os.indexOf("win")>=0 )
	    		isWindows = true;

			this.host = host ;
			this.userName = userName;
			this.password = password;
			this.isSsl=isSsl;
			this.strVirtualCenterIp = strVirtualCenterIp;
			this.strWebPort = strWebPort;
			// A null or empty web port becomes default, which leaves the ESX3iInfo port unset.
			if (strWebPort==null || strWebPort.length()==0){
				this.strWebPort ="default";
			}
			
			// Example: a period of 10 gives 10/5 = 2 minutes without a virtual center. With one,
			// the integer division 10/3 gives 3 minutes; the integer result is assigned without a
			// cast.
			if(this.strVirtualCenterIp == null || this.strVirtualCenterIp.length() == 0)
				localCacheTime = (long)(((double)VmInfo.CACHE_PERIOD_getVmGuestsInfo/5D) * EgConfigInfo.msecPerMin);
			else
				localCacheTime =  ((VmInfo.CACHE_PERIOD_getVmGuestsInfo/3) * EgConfigInfo.msecPerMin);
			
			// One-minute floor, so a very short period does not refresh on every call.
			if (localCacheTime<EgConfigInfo.msecPerMin)
				localCacheTime =  EgConfigInfo.msecPerMin;
			
			//Initialize the associated variable Key to use for synchronisation
			String vcKey ="";
		    
			// Same key rule as getInfo and getList: the host address, or the virtual center
			// address when the host is empty or none.
			if(this.host == null || this.host.length() == 0 || this.host.equalsIgnoreCase("none"))
	        	vcKey = this.strVirtualCenterIp;
	        else
	        	vcKey = this.host;
		   
			// Seeds update time 0 and an empty VM table for the key under syncFlag, so concurrent
			// constructors create the entries only once. A key that already exists keeps its
			// cached data.
			if(this.strVirtualCenterIp!=null && strVirtualCenterIp.length()>0) {
				synchronized(syncFlag){
		        	//Initialize the the value for last update if there is no already in hashtable
		        	if(ht_lastUpdateHash.get(vcKey) == null)
		        	{
		        		   ht_lastUpdateHash.put(vcKey,new Long(0L));
		        		   ht_VCDetails.put(vcKey,new Hashtable());
		        	}
		        }
			}

			//Initialize the the data necessary for connecting to ESX
			esx = new ESX3iInfo("test");
			esx.setEsxHostIp(host);
			esx.setEsx3i(true);
			esx.setRootUser(userName);
			esx.setRootPassword(password);
			if (!this.strWebPort.equalsIgnoreCase("default"))
				esx.setWebPort(this.strWebPort);
			esx.setSsl("" + isSsl);
			if (strVirtualCenterIp != null && !strVirtualCenterIp.equalsIgnoreCase("none") && strVirtualCenterIp.length() > 0)
				esx.setVirtualCenterHostIp(strVirtualCenterIp);
			
	}

	/**
	 * Same as the other constructor, plus the sendFromCache flag. Here the cache entries are
	 * seeded whenever the key is non-empty, so a key for a host without a virtual center is primed
	 * with update time 0 as well.
	 */
	public VmGetInfoReal(String host, String userName , String password, boolean isSsl, String strVirtualCenterIp,boolean sendFromCache, String strWebPort)
	{	
		// A true value stops getInfo from triggering its own refreshes.
		this.sendFromCache =sendFromCache ;
		//Initialize paramters
			if (host == null || host.length()==0)
				host="";

			this.host = host;
			this.userName = userName;
			this.password = password;
			this.isSsl=isSsl;
			this.strVirtualCenterIp = strVirtualCenterIp;
			this.strWebPort = strWebPort;
			if (strWebPort==null || strWebPort.length()==0)
				this.strWebPort ="default";

			if(this.strVirtualCenterIp == null || this.strVirtualCenterIp.length() == 0)
				localCacheTime = (long)(((double)VmInfo.CACHE_PERIOD_getVmGuestsInfo/5D) * EgConfigInfo.msecPerMin);
			else
				localCacheTime =  ((VmInfo.CACHE_PERIOD_getVmGuestsInfo/3) * EgConfigInfo.msecPerMin);
			
			if (localCacheTime<EgConfigInfo.msecPerMin)
				localCacheTime =  EgConfigInfo.msecPerMin;
			
			
			//Initialize the associated variable Key to use for synchronisation
			String vcKey ="";
		    
			if(this.host == null || this.host.length() == 0 || this.host.equalsIgnoreCase("none"))
	        	vcKey = this.strVirtualCenterIp;
	        else
	        	vcKey = this.host;
		   
			if(vcKey != null && vcKey.length() > 0) {
				synchronized(syncFlag){
		        	//Initialize the the value for last update if there is no already in hashtable
		        	if(ht_lastUpdateHash.get(vcKey) == null)
		        	{
		        		   ht_lastUpdateHash.put(vcKey,new Long(0L));
		        		   ht_VCDetails.put(vcKey,new Hashtable());
		        	}
		        }
			}

			//Initialize the the data necessary for connecting to ESX
			esx = new ESX3iInfo("test");
			esx.setEsxHostIp(host);
			esx.setEsx3i(true);
			esx.setRootUser(userName);
			esx.setRootPassword(password);
			if (!this.strWebPort.equalsIgnoreCase("default"))
				esx.setWebPort(this.strWebPort);
			esx.setSsl("" + isSsl);
			if (strVirtualCenterIp != null && !strVirtualCenterIp.equalsIgnoreCase("none") && strVirtualCenterIp.length() > 0)
				esx.setVirtualCenterHostIp(strVirtualCenterIp);
	}
	
    
	/**
	 * Drops the helper reference after a collection. The pooled connection itself is returned only
	 * by disconnectEsx.
	 */
	private void finish()
	{
		vcHelper=null;
		 
	}
	//Following methods return the details through getInfo

   public ArrayList getGuestInfo()
   {
		// Index 1: the list of summary strings (name, address, OS, state, DNS name) for the host
		// this instance targets.
		return (ArrayList)getInfo(1);
	}



	public java.util.Hashtable getDiskInfo() {

	  // Index 2: VM name to disk capacity for the targeted host.
	  return (java.util.Hashtable) getInfo(2);
	}



	public java.util.Hashtable getDataStoreInfo() {

		// Index 3: VM name to its datastore table for the targeted host.
		return (java.util.Hashtable)getInfo(3);
	}

	
	
	public java.util.Hashtable getVmRefs() {
		// Index 4: VM name to VM reference for the targeted host.
		return (java.util.Hashtable)getInfo(4);
	}

	
	public java.util.Hashtable getAllVmRefs() {

	  // Index 5: a copy of the merged table of VM details by reference value for the whole key,
	  // not narrowed to one host.
	  return (java.util.Hashtable)getInfo(5);
	}

	

	public java.util.Hashtable getHostAndVmDetails() {

	  // Index 6: a copy of the table from host name to VM reference values for the whole key.
	  return (java.util.Hashtable)getInfo(6);
	}

	
	
	
	public Hashtable getVmConfig()
	{
		return (java.util.Hashtable) getInfo(7);
	}
	
	public Hashtable getVmTempConfig()
	{
		return (java.util.Hashtable) getInfo(8);
	}

	public Hashtable getVmHardware()
	{
		// Index 9: the targeted host's per-VM device tables.
		return (java.util.Hashtable) getInfo(9);
	}

	public Hashtable getVmConfigParam()
	{
		// Index 10 has no table behind it and always returns null.
		return (java.util.Hashtable) getInfo(10);
	}


	public Hashtable getVmSnapShot()
	{
		return (java.util.Hashtable) getInfo(11);
	}


	public Hashtable getVmNetworkDetails()
	{
		// Index 12: VM name to its map from NIC device id to network name.
		return (java.util.Hashtable) getInfo(12);
	}

	public Hashtable getVmNetDetails()
	{
		// Index 13: VM reference value to its list of network reference values.
		return (java.util.Hashtable) getInfo(13);
	}
	public java.util.Hashtable getVcDataStoreInfo()
	{
		// Index 14: a copy of the table from VM reference to datastore table for the whole key.
		return (java.util.Hashtable) getInfo(14);
	}
	
	
	public Hashtable getVmToolsDetails()
	{
		return (java.util.Hashtable) getInfo(15);
	}

	
	public Hashtable getVCVmHardware()
	{
		// Index 16: the whole host-to-hardware table for the key, returned as stored, not narrowed
		// to one host and not copied.
		return (java.util.Hashtable) getInfo(16);
	}

	
	
	public Hashtable getVmSystemDetails()
	{
		// Index 17: VM name to its table of quick stats, limits, shares and reservations.
		return (java.util.Hashtable) getInfo(17);
	}
		
	public ArrayList getResourcePoolRefs()
	{
		// Index 18: the list of resource pool references for the targeted host.
		return (ArrayList) getInfo(18);
	}


	public Hashtable getVmVirtualDiskIds()
	{
		return (java.util.Hashtable) getInfo(19);
	}

	public Hashtable getVmDiskSpaceDetails()
	{ 
		return (java.util.Hashtable) getInfo(20);
	}
	
	/**
	 * Returns the table selected by index for the current host. Stale caches are refreshed
	 * first, unless a refresh of this host is already running.
	 * index: 1 host VM details, 2 disk sizes, 3 datastores, 4 host VM refs, 5 all VM refs,
	 * 6 hosts and VMs, 7 VM details, 8 temp VM details, 9 and 16 hardware details, 10 none,
	 * 11 snapshots, 12 network ids, 13 network details, 14 VM datastores, 15 tools details,
	 * 17 system details, 18 resource pool refs, 19 virtual disk ids, 20 disk space
	 */
    public Object getInfo(int index){
		// Both settings are reloaded on every call, so changes in EgMainAgent take effect at the
		// next collection.
		isToRefreshDatastore = EgMainAgent.bRefreshEsxDatastore;
		al_HarddiskNames     = EgMainAgent.al_VMDiskSizeNames;
		
    	boolean bForceUpdate   = false;
    	Object retValue        = null;

    	// Marks activity at entry. If this call goes on to performAction, that method resets the
    	// heartbeat again before checkForTimeout bases its deadline on it.
    	lastRunTime = System.currentTimeMillis();

		String index1 = "";
		if ((host != null) && (host.length() !=0)&& (!host.equalsIgnoreCase("none"))) {
			index1 = host;
		}
		else {
			index1 = strVirtualCenterIp;
		}
		if (isDebugEnabled == true) {
			System.out.println("VmGetInfoReal host ="+host+"\tstrVirtualCenterIp ="+strVirtualCenterIp+	"\tindex ="+index1);
		}

		
		// synchronize initialization of the per-host synchronization vector
		Vector syncVec = (Vector) syncVecs.get(index1);
		if (syncVec == null) {
			synchronized (syncFlag) {
				syncVec = (Vector) syncVecs.get(index1);
				if (syncVec == null) {
					syncVec = new Vector();
					syncVecs.put(index1, syncVec); // note that get/put are thread-safe in hashtable.
				} // else in case two threads queued on synFlag, second will test entry in syncVecs
			}
		}
		// The per-key Vector serializes the cache decision for one host or virtual center, while
		// other keys proceed in parallel. performAction later locks the same object while it
		// publishes new data, so readers holding it see either the old set of tables or the new
		// one.
		synchronized (syncVec) {
			boolean update = false;
			// A refresh of this key is already marked as running. Serve the cache, unless the mark
			// is older than thirty minutes; in that case clear the mark and refresh again.
			if (processingVCs.contains(index1)) {
				// a refresh running for more than 30 minutes is dropped and started again
				long lastUpdateMillisP = 0;
				// A missing start time counts as 0, so the age check finds the mark stale and
				// resets it.
				Long tempP = (Long) processingVCsHash.get(index1);
				if (tempP != null) {
					lastUpdateMillisP = tempP.longValue();
				}
				if ((System.currentTimeMillis() - lastUpdateMillisP) > 1800000L) {
					processingVCs.remove(index1);
					processingVCsHash.remove(index1);
					update = true;
				}
				else {
					update = false;
				}
			}
			else {
				// Uses the runner decision from the last collection for this key. Without one, the
				// instance value stays, and it starts out true.
				Boolean valueRunner = (Boolean) useRunnerHash.get(index1);
				if (valueRunner != null) {
					useRunner = valueRunner.booleanValue();
				}
				
				// With a background runner the cache may be older. Example with a period of 10
				// minutes: 5 minutes with a virtual center and 2 without. The synchronous path
				// uses 10/3, about 3.3 minutes, with a virtual center.
				if (useRunner == true) {
					if (strVirtualCenterIp!=null && strVirtualCenterIp.length() != 0) {
						localCacheTime = (long) (((double) VmInfo.CACHE_PERIOD_getVmGuestsInfo / 2.0) * EgConfigInfo.msecPerMin);
					}
					else {
						localCacheTime = (long) (((double) VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0) * EgConfigInfo.msecPerMin);
					}
				}
				else {
						if (strVirtualCenterIp!=null && strVirtualCenterIp.length() != 0) {
							localCacheTime = (long) (((double) VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3.0) * EgConfigInfo.msecPerMin);
						}
						else {
							localCacheTime = (long) (((double) VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0) * EgConfigInfo.msecPerMin);
						}
				}
				if (localCacheTime < EgConfigInfo.msecPerMin) {
					localCacheTime = EgConfigInfo.msecPerMin;
				}
				// No recorded update counts as time 0, so the first call for a key always finds
				// the cache stale.
				Long temp = (Long) ht_lastUpdateHash.get(index1);
				long lastUpdateMillis = 0;
				if (temp == null) {
					lastUpdateMillis = 0;
				}
				else {
					lastUpdateMillis = temp.longValue();
				}
				long endTime = System.currentTimeMillis();
				// Refresh only when caching is not forced and the data is older than
				// localCacheTime. Example: a last update 4 minutes ago against a 3-minute limit
				// refreshes; 2 minutes ago serves the cache.
				if (!sendFromCache && (endTime - lastUpdateMillis) > localCacheTime) {
					update = true;
				}
				else {
					update = false;
				}
			}
			// Cache path. Each index loads the stored table for this key into its instance field
			// and narrows it to the targeted host with getList, which returns null when nothing is
			// stored or no host matches.
			if (!update) {
				if (isDebugEnabled == true) {
					System.out.println(index1+" [VmGetInfoReal] Get from cache - for VmGetInfo "+ index);
				}
				if(index==1){
					ht_HostVmDetails =(Hashtable)ht_VCDetails.get(index1);
					retValue = (ArrayList) getList(ht_HostVmDetails);
				} else if(index==2){
					ht_VmDiskSizeDetails =(Hashtable)ht_VCDiskSizeDetails.get(index1); 
					retValue = (Hashtable) getList(ht_VmDiskSizeDetails);	
			}else if(index==3){
					ht_VmDataStoreDetails =(Hashtable)ht_VCDataStoreDetails.get(index1); 
					retValue = (Hashtable) getList(ht_VmDataStoreDetails);
			}else if(index==4){
				htHostVmRefs =(Hashtable)ht_htHostVmRefs.get(index1); 
				retValue = (Hashtable) getList(htHostVmRefs);
			}else if(index==5){
				htVCAllVmRefs =(Hashtable)ht_htVCAllVmRefs.get(index1);
				if (htVCAllVmRefs == null) {
					retValue = null;
				}
				else {
					// Hashtable.clone copies only the outer table, so callers share the nested
					// per-VM values with the cache.
					retValue = htVCAllVmRefs.clone();
				}
			} else if(index == 6){
				htVCHostsAndVms =(Hashtable)ht_htVCHostsAndVms.get(index1);
				if (htVCHostsAndVms == null) {
					retValue = null;
				}
				else {
					retValue = htVCHostsAndVms.clone();
				}
			}	else if(index == 7){
				ht_htVmDetails =(Hashtable)ht_htVcDetails.get(index1); 
				retValue = (Hashtable) getList(ht_htVmDetails);
			}else if(index == 8){
				ht_htTempVmDetails =(Hashtable)ht_htTempVcDetails.get(index1); 
				retValue = (Hashtable) getList(ht_htTempVmDetails);
			}else  if(index == 9){
				ht_htVmHardwareDetails =(Hashtable)ht_htVcHardwareDetails.get(index1); 
				retValue = (Hashtable) getList(ht_htVmHardwareDetails);
			}else  if(index == 10){
				retValue = null;
			}
			else if(index == 11){
				ht_htVmSnapShotDetails =(Hashtable)ht_htVcSnapShotDetails.get(index1); 
				retValue = (Hashtable) getList(ht_htVmSnapShotDetails);
			}
			else if (index == 12) {
				htVmNetIDDetails = (Hashtable) htAllVmNetIDDetails.get(index1);
				retValue = (Hashtable) getList(htVmNetIDDetails);
			}else if (index == 13) {
				htVmNetDetails = (Hashtable) htAllVmNetDetails.get(index1);
				retValue = (Hashtable) getList(htVmNetDetails);
			}else if(index == 14){
				htVCAllVmDs =(Hashtable)ht_htVCAllVmDs.get(index1);
				if (htVCAllVmDs == null) {
					retValue = null;
				}
				else {
					retValue = htVCAllVmDs.clone();
				}
			}
			else if (index == 15) {
				ht_htVmToolsDetails = (Hashtable) ht_htVcToolsDetails
						.get(index1);
				retValue = (Hashtable) getList(ht_htVmToolsDetails);
			}
			
			else if (index == 16) {
				ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails
						.get(index1);
				// Index 16 returns the stored table itself, without getList and without a copy.
				retValue = ht_htVmHardwareDetails;
			}
			  
			else if(index==17){
				ht_VmSystemDetails =(Hashtable)ht_VCSystemDetails.get(index1);
				retValue = (Hashtable) getList(ht_VmSystemDetails);
			}
			else if (index == 18) {
				ht_ResourcePoolRefs = (Hashtable) ht_ResourcePoolRefsHash
						.get(index1);
				retValue = (ArrayList) getList(ht_ResourcePoolRefs);
			}
			else if (index == 19) {
				ht_VmVirtualDiskIds = (Hashtable) ht_VmVirtualDiskIdsHash
						.get(index1);
				retValue = (Hashtable) getList(ht_VmVirtualDiskIds);
			}
			else if (index == 20) {
				ht_VmDiskSpace = (Hashtable) ht_VCVmDiskSpace.get(index1);
				retValue = (Hashtable) getList(ht_VmDiskSpace);
			}

        }		
		// Still inside the per-key lock: the key is marked as being refreshed, with its start
		// time, so other callers for the key serve the cache until the mark is cleared.
		if(update) {
			if (processingVCs.indexOf(index1) < 0) {
				long startTimeP = System.currentTimeMillis();
				processingVCs.add(index1);
				processingVCsHash.put(index1, new Long(startTimeP));
			}
			// The refresh itself runs after the per-key lock is released, so other callers for the
			// key are not blocked while it runs.
			bForceUpdate = true;
		}
		}
		try {
			if (bForceUpdate) {
		        // Stays true on the runner path; on the synchronous path it becomes
		        // performAction's result.
		        boolean performAction = true;
		        // local copy: the field keeps its value when the host has no refs yet
		        boolean useRunner = this.useRunner;
		        
		        // A runner is used only when the last collection was slow or failed and some data
		        // for the key is already stored, because the runner path answers at once from
		        // stored data.
		        if (!useRunner || !ht_htHostVmRefs.containsKey(index1)) {
		        	useRunner = false;
		        }
		        
				if (isDebugEnabled == true) {
					System.out.println(index1+" [VmGetInfoReal] isRunner ="+useRunner);
				}
		        
		        // Runner path: load every stored table for the key into the instance fields and
		        // answer from them. Below, a VmGetInfoRunner is constructed with the per-key lock,
		        // this object and the virtual center address.
		        if (useRunner) {
		        		ht_HostVmDetails =(Hashtable)ht_VCDetails.get(index1);
		        		ht_VmDiskSizeDetails =(Hashtable)ht_VCDiskSizeDetails.get(index1);
		        		ht_VmSystemDetails=(Hashtable)ht_VCSystemDetails.get(index1);
		        		ht_VmDataStoreDetails =(Hashtable)ht_VCDataStoreDetails.get(index1);
		        		htHostVmRefs =(Hashtable)ht_htHostVmRefs.get(index1);
		        		htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(index1);
						htVCAllVmDs=(Hashtable)ht_htVCAllVmDs.get(index1);
						htVCHostsAndVms =(Hashtable)ht_htVCHostsAndVms.get(index1);
						ht_htVmDetails =(Hashtable)ht_htVcDetails.get(index1);
						ht_htTempVmDetails =(Hashtable)ht_htTempVcDetails.get(index1);
						ht_htVmHardwareDetails =(Hashtable)ht_htVcHardwareDetails.get(index1);
						ht_htVmSnapShotDetails =(Hashtable)ht_htVcSnapShotDetails.get(index1);
						htVmNetIDDetails = (Hashtable) htAllVmNetIDDetails.get(index1); 
						ht_htVmToolsDetails=(Hashtable)ht_htVcToolsDetails.get(index1);
						htVmNetDetails = (Hashtable) htAllVmNetDetails.get(index1);
						ht_PrevVmRefs  = (Hashtable) ht_PrevVmRefsHash.get(index1);
						ht_ResourcePoolRefs = (Hashtable) ht_ResourcePoolRefsHash.get(index1);
						ht_PrevVmNames = (Hashtable) ht_PrevVmNamesHash.get(index1);
						ht_VmVirtualDiskIds = (Hashtable) ht_VmVirtualDiskIdsHash.get(index1); 
						ht_VmDiskSpace = (Hashtable) ht_VCVmDiskSpace.get(index1); 
						
		        } else {
				   // Synchronous path: collect now and wait. On success the static tables hold
				   // fresh data for this key, and each branch below rereads its table from them.
				   performAction = performAction(syncVec, index1);
		        }
		        
				// Every branch below follows one pattern: reread the table on the synchronous
				// path, narrow or copy it, then either construct the runner or clear this key's
				// in-progress marks.
				if (performAction) {// if no error
			    if(index==1){
						if (useRunner == false) {
							ht_HostVmDetails =(Hashtable)ht_VCDetails.get(index1);
						}
						retValue = (ArrayList) getList(ht_HostVmDetails);
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							// On the synchronous path the refresh is over, so both marks are
							// cleared and the next caller decides afresh.
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
			    } else if(index==2){
					    if (useRunner == false) {
							ht_VmDiskSizeDetails =(Hashtable)ht_VCDiskSizeDetails.get(index1);
						}
						retValue = (Hashtable) getList(ht_VmDiskSizeDetails);
					    if (useRunner == true) {
					    	new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						} else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
			    } else if (index==3){
			    	if (useRunner == false) {
						ht_VmDataStoreDetails =(Hashtable)ht_VCDataStoreDetails.get(index1);
					}
						retValue = (Hashtable) getList(ht_VmDataStoreDetails);	
						if (useRunner == true) {	
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
			    else if (index==4){
			    	if (useRunner == false) {
						htHostVmRefs =(Hashtable)ht_htHostVmRefs.get(index1);
					}
						retValue = (Hashtable) getList(htHostVmRefs);
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
			    else if (index==5){
					if (useRunner == false) {
						htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(index1);
					}
					if (htVCAllVmRefs == null) {
						retValue = null;
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
					else {
						retValue = (Hashtable) htVCAllVmRefs.clone();
						if (useRunner == true) {
								new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
							}
							else {
								processingVCs.remove(index1);
								processingVCsHash.remove(index1);
							}
						}
				}
			    else if (index == 6) {
					if (useRunner == false) {
						htVCHostsAndVms = (Hashtable) ht_htVCHostsAndVms
								.get(index1);
					}
					if (htVCHostsAndVms == null) {
						retValue = null;
						if (useRunner == true) {
							new VmGetInfoRunner(
										syncVec, index1, this,
										strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
					else {
						retValue = (Hashtable) htVCHostsAndVms.clone();
						if (useRunner == true) {
							new VmGetInfoRunner(
										syncVec, index1, this,
										strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
				}

			    else if(index == 7){
			    	if (useRunner == false) {
						ht_htVmDetails =(Hashtable)ht_htVcDetails.get(index1);
					}
						retValue = (Hashtable) getList(ht_htVmDetails);
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
			    else if(index == 8){
			    	if (useRunner == false) {
						ht_htTempVmDetails =(Hashtable)ht_htTempVcDetails.get(index1);
					}
						retValue = (Hashtable) getList(ht_htTempVmDetails);
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
			    else  if(index == 9){
			    	if (useRunner == false) {
						ht_htVmHardwareDetails =(Hashtable)ht_htVcHardwareDetails.get(index1);
					}
					retValue = (Hashtable) getList(ht_htVmHardwareDetails);
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
			    }
			    
			    else if(index == 10){
					// Index 10 has no table; it only clears the marks.
					retValue = null;
					processingVCs.remove(index1);
					processingVCsHash.remove(index1);
				}
			    else if(index == 11){
			    	if (useRunner == false) {
						ht_htVmSnapShotDetails =(Hashtable)ht_htVcSnapShotDetails.get(index1);
					}
						retValue = (Hashtable) getList(ht_htVmSnapShotDetails);
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
			    else if(index == 12){
		        	if(useRunner == false){
		        		htVmNetIDDetails =(Hashtable)htAllVmNetIDDetails.get(index1);
		        	}
					retValue = (Hashtable) getList(htVmNetIDDetails);
					if (useRunner == true) {
						new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
					} else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}		
				}			    		  
			    else if (index == 13) {
					if (useRunner == false) {
						htVmNetDetails = (Hashtable) htAllVmNetDetails
								.get(index1);
					}
					retValue = (Hashtable) getList(htVmNetDetails);
					if (useRunner == true) {
						new VmGetInfoRunner(
								syncVec, index1, this, strVirtualCenterIp);
					} else {
						processingVCs.remove(index1);
						processingVCsHash.remove(index1);
					}
				}
			    else if(index == 14){
		        	if(useRunner == false){
		        		htVCAllVmDs =(Hashtable)ht_htVCAllVmDs.get(index1);
		        	}
					if (htVCAllVmDs == null){
						retValue = null;
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						} else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}else{
						retValue = (Hashtable)htVCAllVmDs.clone();
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						} else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
				}
			    else if (index == 15) {
					if (useRunner == false) {
						ht_htVmToolsDetails = (Hashtable) ht_htVcToolsDetails
								.get(index1);
					}
					retValue = (Hashtable) getList(ht_htVmToolsDetails);
					if (useRunner == true) {
						new VmGetInfoRunner(
								syncVec, index1, this, strVirtualCenterIp);
					} else {
						processingVCs.remove(index1);
						processingVCsHash.remove(index1);
					}
				}
			    else if (index == 16) {
					if (useRunner == false) {
						ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(index1);
					}
					// Index 16 constructs the runner or clears the marks before taking the whole
					// table as its answer.
					if (useRunner == true) {
						new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
				
					} else {
					processingVCs.remove(index1);
					processingVCsHash.remove(index1);
					}
					retValue = ht_htVmHardwareDetails;
				}
			    else if (index == 17) {
					if (useRunner == false) {
						ht_VmSystemDetails = (Hashtable) ht_VCSystemDetails.get(index1);
					}
					retValue = (Hashtable) getList(ht_VmSystemDetails);
					if (useRunner == true) {
						new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
					} else {
						processingVCs.remove(index1);
						processingVCsHash.remove(index1);
					}
				}
							else if (index == 18) {
								if (useRunner == false) {
									ht_ResourcePoolRefs = (Hashtable) ht_ResourcePoolRefsHash.get(index1);
								}
							
									retValue = (ArrayList) getList(ht_ResourcePoolRefs);
									if (useRunner == true) {
										new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
									} else {
										processingVCs.remove(index1);
										processingVCsHash.remove(index1);
									}
								}
							else if (index == 19) {
								if (useRunner == false) {
									ht_VmVirtualDiskIds = (Hashtable) ht_VmVirtualDiskIdsHash.get(index1);
								}
									retValue = (Hashtable) getList(ht_VmVirtualDiskIds);
									if (useRunner == true) {
										new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
									} else {
										processingVCs.remove(index1);
										processingVCsHash.remove(index1);
									}
								}
							
							else if (index == 20) {
									
								if (useRunner == false) {
										ht_VmDiskSpace = (Hashtable) ht_VCVmDiskSpace.get(index1);
									}

										retValue = (Hashtable) getList(ht_VmDiskSpace);
										if (useRunner == true) {
											new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
								} else {
										processingVCs.remove(index1);
										processingVCsHash.remove(index1);
									}
								}
			    
			    else{
			    	// An unknown index yields null and clears the marks.
			    	retValue = null;
					processingVCs.remove(index1);
					processingVCsHash.remove(index1);
				}
			} else {
			// Reached when performAction reports failure, which happens only on the synchronous
			// path. performAction has already removed the key from processingVCs, and the start
			// time left in processingVCsHash is not read again while the key is off that list.
			if (useRunner == true) {
					new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
				}
				if (isDebugEnabled == true) {
					System.out.println("Perform action in GetInfo is false!");
				}
			}
		}
		}
			catch (Exception e) {
				// Any exception, such as a failed cast of a stored value, yields null and clears
				// the marks so the next call can refresh.
				retValue = null;
				processingVCs.remove(index1);
				processingVCsHash.remove(index1);
			}
		
		  return retValue;
    }

	/**
	 * <font face = verdana size=-1><b>
	 * method <code>performAction(Vector ht_TestReqCalcHash,String strVirtualCenterIp)
	 * </b></font><br>
	 * <font face = verdana size=-1>
	 * Runs the collection on a connection thread and waits for it via <i>checkForTimeout()</i>.
	 * On success the collected tables are stored in the static tables under the key <i>strVirtualCenterIp</i>.
	 * In every case the virtual center is removed from <i>processingVCs</i>.
	 * <br><br>
	 *
	 * @param	ht_TestReqCalcHash 	object used as lock while the shared tables are updated, may be null.
	 * @param	strVirtualCenterIp 	key under which the collected data is stored.
	 * @return 	boolean      	returns true if the collection completed successfully.
	 *
	 * <br><br>
	 * </font>
	 */
	boolean performAction( Vector ht_TestReqCalcHash ,String strVirtualCenterIp ){

		// Restarts the heartbeat, so the deadline in checkForTimeout runs from now.
		lastRunTime = System.currentTimeMillis();

		int counter = 0;  

		try{

			// The thread is given this object, and done and status are read from it below. The
			// instance tables published afterwards are the ones a collection run fills.
			VmGetInfoConnectionThread vmInfoWrkRoboThread = new
					VmGetInfoConnectionThread(this);


			// Blocks until the thread sets done or the deadline passes. True means it finished in
			// time.
			boolean queryTimeOut = checkForTimeout(vmInfoWrkRoboThread);

			if(isToRefreshDatastore){

				RefreshDataStore.updateLastTestRuntime(up);

			}

			// Record the time of this update for the virtual center.
			long now = System.currentTimeMillis();
			// The update time is stored before the outcome is checked. A timed-out or failed
			// collection therefore also waits a full localCacheTime before the next synchronous
			// attempt, and the parameter here is the same key getInfo uses.
			if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
				ht_lastUpdateHash.put(strVirtualCenterIp,new Long(now));

			if(queryTimeOut) {


				if(vmInfoWrkRoboThread.done) {

					// status true means the collection succeeded; only then are the tables
					// published.
					if(vmInfoWrkRoboThread.status) {

						// With a lock supplied, publishing happens under it, so getInfo's cache
						// path for this key sees either all old or all new tables.
						if(ht_TestReqCalcHash != null){

							synchronized (ht_TestReqCalcHash)
							{
								if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0){

									// Null instance tables are skipped, so the stored value for
									// such a table remains from the previous collection.
									if(ht_HostVmDetails != null)
										ht_VCDetails.put(strVirtualCenterIp,ht_HostVmDetails);
									if(ht_VmDiskSizeDetails != null)
										ht_VCDiskSizeDetails.put(strVirtualCenterIp,ht_VmDiskSizeDetails);
									if(ht_VmSystemDetails != null)
										ht_VCSystemDetails.put(strVirtualCenterIp,ht_VmSystemDetails);
									if(ht_VmDataStoreDetails != null)
										ht_VCDataStoreDetails.put(strVirtualCenterIp,ht_VmDataStoreDetails);
									if(htHostVmRefs != null)
										ht_htHostVmRefs.put(strVirtualCenterIp,htHostVmRefs);
									if(htVCAllVmRefs != null)
										ht_htVCAllVmRefs.put(strVirtualCenterIp,htVCAllVmRefs);
									if(htVCAllVmDs != null)
										ht_htVCAllVmDs.put(strVirtualCenterIp,htVCAllVmDs);
									if(htVCHostsAndVms != null)
										ht_htVCHostsAndVms.put(strVirtualCenterIp,htVCHostsAndVms);
									if(ht_htVmDetails != null)
										ht_htVcDetails.put(strVirtualCenterIp,ht_htVmDetails);
									if(ht_htTempVmDetails != null)
										ht_htTempVcDetails.put(strVirtualCenterIp,ht_htTempVmDetails);
									if(ht_htVmHardwareDetails != null)
										ht_htVcHardwareDetails.put(strVirtualCenterIp,ht_htVmHardwareDetails);
									if(ht_htVmSnapShotDetails != null)
										ht_htVcSnapShotDetails.put(strVirtualCenterIp,ht_htVmSnapShotDetails);
									if(htVmNetIDDetails != null)
										htAllVmNetIDDetails.put(strVirtualCenterIp,htVmNetIDDetails);
									if(ht_htVmToolsDetails != null)
										ht_htVcToolsDetails.put(strVirtualCenterIp,ht_htVmToolsDetails);
									if(htVmNetDetails != null)
										htAllVmNetDetails.put(strVirtualCenterIp,htVmNetDetails);
									if(ht_PrevVmRefs != null)
										ht_PrevVmRefsHash.put(strVirtualCenterIp,ht_PrevVmRefs);
									if(ht_ResourcePoolRefs != null)
										ht_ResourcePoolRefsHash.put(strVirtualCenterIp,ht_ResourcePoolRefs);
									if(ht_PrevVmNames != null)
										ht_PrevVmNamesHash.put(strVirtualCenterIp,ht_PrevVmNames);
									if(ht_VmVirtualDiskIds != null)
										ht_VmVirtualDiskIdsHash.put(strVirtualCenterIp,ht_VmVirtualDiskIds);
									if(ht_VmDiskSpace != null)
										ht_VCVmDiskSpace.put(strVirtualCenterIp,ht_VmDiskSpace);
									
									// Only processingVCs is cleared here; getInfo clears
									// processingVCsHash on its synchronous path.
									processingVCs.remove(strVirtualCenterIp);
								}
							}
						}else{
							
							if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0){
								
								if(ht_HostVmDetails != null)
									ht_VCDetails.put(strVirtualCenterIp,ht_HostVmDetails);
								if(ht_VmDiskSizeDetails != null)
									ht_VCDiskSizeDetails.put(strVirtualCenterIp,ht_VmDiskSizeDetails);
								if(ht_VmSystemDetails != null)
									ht_VCSystemDetails.put(strVirtualCenterIp,ht_VmSystemDetails);
								if(ht_VmDataStoreDetails != null)
									ht_VCDataStoreDetails.put(strVirtualCenterIp,ht_VmDataStoreDetails);
								if(htHostVmRefs != null)
									ht_htHostVmRefs.put(strVirtualCenterIp,htHostVmRefs);
								if(htVCAllVmRefs != null)
									ht_htVCAllVmRefs.put(strVirtualCenterIp,htVCAllVmRefs);
								if(htVCAllVmDs != null)
									ht_htVCAllVmDs.put(strVirtualCenterIp,htVCAllVmDs);
								if(htVCHostsAndVms != null)
									ht_htVCHostsAndVms.put(strVirtualCenterIp,htVCHostsAndVms);
								if(ht_htVmDetails != null)
									ht_htVcDetails.put(strVirtualCenterIp,ht_htVmDetails);
								if(ht_htTempVmDetails != null)
									ht_htTempVcDetails.put(strVirtualCenterIp,ht_htTempVmDetails);
								if(ht_htVmHardwareDetails != null)
									ht_htVcHardwareDetails.put(strVirtualCenterIp,ht_htVmHardwareDetails);
								if(ht_htVmSnapShotDetails != null)
									ht_htVcSnapShotDetails.put(strVirtualCenterIp,ht_htVmSnapShotDetails);
								if(htVmNetIDDetails != null)
									htAllVmNetIDDetails.put(strVirtualCenterIp,htVmNetIDDetails);
								if(ht_htVmToolsDetails != null)
									ht_htVcToolsDetails.put(strVirtualCenterIp,ht_htVmToolsDetails);
								if(htVmNetDetails != null)
									htAllVmNetDetails.put(strVirtualCenterIp,htVmNetDetails);
								if(ht_PrevVmRefs != null)
									ht_PrevVmRefsHash.put(strVirtualCenterIp,ht_PrevVmRefs);
								if(ht_ResourcePoolRefs != null)
									ht_ResourcePoolRefsHash.put(strVirtualCenterIp,ht_ResourcePoolRefs);
								if(ht_PrevVmNames != null)
									ht_PrevVmNamesHash.put(strVirtualCenterIp,ht_PrevVmNames);
								if(ht_VmVirtualDiskIds != null)
									ht_VmVirtualDiskIdsHash.put(strVirtualCenterIp,ht_VmVirtualDiskIds);
								if(ht_VmDiskSpace != null)
									ht_VCVmDiskSpace.put(strVirtualCenterIp,ht_VmDiskSpace);
								processingVCs.remove(strVirtualCenterIp);

							}

						}

						// Drops the helper before returning. The pooled connection is not freed
						// here.
						finish();

						return true;



					}else {

						// Failed collection: nothing is published, so the previously stored tables
						// remain and only the in-progress mark is cleared.
						if(ht_TestReqCalcHash != null){
							synchronized (ht_TestReqCalcHash)
							{
								if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
									processingVCs.remove(strVirtualCenterIp);
							}

						}else if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
						processingVCs.remove(strVirtualCenterIp);
						

						finish();

						return false;
					}


				}else {

					// The thread was not done despite a completed wait; this is treated like a
					// failure.
					if(ht_TestReqCalcHash != null){
						synchronized (ht_TestReqCalcHash)
						{
							if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
								processingVCs.remove(strVirtualCenterIp);
						}
					}else if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
						processingVCs.remove(strVirtualCenterIp);

					finish();

					return false;


				}

			}else {

				// Deadline passed. checkForTimeout has already interrupted the thread, and nothing
				// is published.
				System.out.println("["+getClass().getName()+"] Connection timedout with the Esxserver ["+host+"] ");

				if(ht_TestReqCalcHash != null){
					synchronized (ht_TestReqCalcHash)
					{
						if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
							processingVCs.remove(strVirtualCenterIp);
					}
				}else if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
					processingVCs.remove(strVirtualCenterIp);

				finish();

				return false;


			}

		} catch(Exception e) {

			// Any exception is printed and reported as failure after the in-progress mark is
			// cleared.
			e.printStackTrace();

			if(ht_TestReqCalcHash != null){
				synchronized (ht_TestReqCalcHash)
				{
					if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
						processingVCs.remove(strVirtualCenterIp);
				}
			}else if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
				processingVCs.remove(strVirtualCenterIp);

			return false;
		}
	}//EoM performAction()


	public Object getList(Hashtable strVirtualCenterIps){

		if(strVirtualCenterIps  == null || strVirtualCenterIps .size() == 0)
			return null;

		lastRunTime = System.currentTimeMillis();   

		// Keys are always matched against the ESX3iInfo host address, even when the map is chosen
		// by the virtual center address.
		String esxHost = esx.getEsxHostIp();

		String strVirtualCenterIp = esx.getVirtualCenterHostIp();

		Object tempReturn = null;

		String index = "";

		// Use the configured host as index, else the virtual center address.

		if(this.host != null && this.host.length() != 0 && !this.host.equalsIgnoreCase("none")){

			index = this.host;

		}else{

			index = strVirtualCenterIp;

		}

		if(isDebugEnabled)
			System.out.println(" [VmGetInfoReal] esxHost =" + esxHost + "\tstrVirtualCenterIp =" + strVirtualCenterIp + "\tindex =" + index);


		boolean isRefreshed = false;

		// Negative heartbeat: checkForTimeout skips its deadline check while the map update below
		// may take long.
		lastRunTime = -1;
		//EsxHostMap maps each esx host name to its addresses.
		EsxHostMap hostMap = new EsxHostMap();
		// Get the map here...
		hostMap.updateEsxMap(esx,false);
		// First try the map as it is. Only an empty result forces an update with true.
		Hashtable htTemp = hostMap.getNameIpMap(index);

		if(isDebugEnabled)
			System.out.println(index + " [VmGetInfoReal] map =" + htTemp);

		// Empty map: force one update. If the map is still empty, there is nothing to match
		// against and null is returned.
		if(htTemp == null || htTemp.size() == 0){
			hostMap.updateEsxMap(esx,true);
			isRefreshed = true;
			htTemp = hostMap.getNameIpMap(index);
			lastRunTime = System.currentTimeMillis();   
			if(htTemp == null || htTemp.size() == 0)
				return null;
		}

		lastRunTime = System.currentTimeMillis();   
		if(htTemp != null && strVirtualCenterIps != null && strVirtualCenterIps.size() > 0){

			boolean isFound = false;

			for(Enumeration eKeys = strVirtualCenterIps.keys();eKeys.hasMoreElements();){

				String vIp = (String)eKeys.nextElement();

				if(vIp == null)
					continue;

				// A key missing from the map is skipped before its name is compared, so it cannot
				// match even when it equals the host address.
				ArrayList IpAdr = (ArrayList)htTemp.get(vIp);

				if(IpAdr == null)
					continue;

				// A key equal to the host address matches at once. Otherwise each address listed
				// for that host name is compared, ignoring case.
				if(vIp.equalsIgnoreCase(esxHost)){
					isFound = true;
				}

				if(isFound == false){
					for(int i = 0 ;i < IpAdr.size();i++){
						String temp = (String)IpAdr.get(i);
						if(temp != null && temp.equalsIgnoreCase(esxHost)){
							isFound = true;
							break;
						}
					}
				}

				if(isFound){
					tempReturn = strVirtualCenterIps.get(vIp);
					break;
				}
			}

			lastRunTime = System.currentTimeMillis();   
			// If not found and not yet refreshed, refresh the esx host map...
			if(!isFound ){

				// No match and the map was not forced yet: force an update so the next call can
				// match. This call still returns null.
				if(!isRefreshed){
					lastRunTime = -1;          
					hostMap.updateEsxMap(esx,true);
					lastRunTime = System.currentTimeMillis();   
				}

			}
		}
		return tempReturn;
	}

	/**
	 * One collection run. It lists hosts and their VMs, adds vApp VMs to the host each one runs
	 * on, fetches VM properties in bulk, and then builds every per-instance table host by host
	 * from getVmDetailsOfEsxServer. At the end it records whether the run took a minute or more,
	 * which getInfo uses next time to choose the background runner; an exception also selects the
	 * runner. Nothing is reset or collected when neither hosts nor vApp VMs are found.
	 */
	public void toSetVmDetailsOfEsxServer() {
		String host1 = "";
		boolean isConnectedUsingVC = false;
		// A set host means a direct host connection. Otherwise everything under the virtual center
		// is collected, and the key is the virtual center address.
		if (this.host == null || this.host.length() == 0 || this.host.equalsIgnoreCase("none")) {
			host1 = strVirtualCenterIp;
			isConnectedUsingVC = true;
		} else {
			host1 = this.host;
			isConnectedUsingVC = false;
		}
		
		try {
			System.out.println(host1 + " [VmGetInfoReal] starts at " + new Date());
			long start = System.currentTimeMillis();
			
			// The previous name maps from the static caches keep VM names and decoded names stable
			// across runs. When they are absent, new empty maps are used.
			ht_PrevVmRefs = (Hashtable)ht_PrevVmRefsHash.get(host1);
			ht_PrevVmNames =(Hashtable)ht_PrevVmNamesHash.get(host1);
			if (ht_PrevVmRefs == null) {
				ht_PrevVmRefs = new Hashtable();
			}
			if (ht_PrevVmNames == null) {
				ht_PrevVmNames = new Hashtable();
			}
			
			Hashtable ht_HostNames = new Hashtable();
			
			String version = "";
			if (vcHelper != null) {
				version = vcHelper.getVersion();
			}

	
	        // Example: server version 6.7.0 gives the substring 6.7 and apiVersion 6.7. An
	        // unparsable prefix sets -5.
	        if (version != null && version.length() > 0) {
	        	version = version.substring(0, 3);
	        	float ver = -5f;
	        	try {
	        		ver =  Float.parseFloat(version);
	        	} catch (Exception ex) {
	
	        	}
	        	
                apiVersion =	ver;
	        }
			
			if (isDebugEnabled) {
				System.out.println(host1 + " VmGetInfoReal - isConnectedUsingVC =" + isConnectedUsingVC
						+ "\tversion =" + version);
			}
	
			// Fills ht_HostNames with host reference to name, and returns host name to VM
			// reference list, for connected hosts only.
			Hashtable tempHostVmRefs = getDecendentMoRef((null), "HostSystem",
					ht_HostNames, this.host, isConnectedUsingVC);
			
			if (isDebugEnabled) {
				System.out.println(host1 + " VmGetInfoReal - tempHostVmRefs =" + tempHostVmRefs);
			}
	
			// The vApp table, from the five-minute cache or a fresh query. It is null when no
			// vApps exist or on error.
			Hashtable allVapps  = getAllvAppVmRefs();
			
			if (isDebugEnabled) {
				System.out.println(host1 + " VmGetInfoReal - allvAppVMs =" + allVapps);
			}
			
			
			// Groups vApp member VMs by the name of the host they run on, using ht_HostNames to
			// avoid a name query per host.
			Hashtable vAppHostVmRefs  = getvAppHostVmRefs(allVapps, ht_HostNames);
			if (isDebugEnabled) {
				System.out.println(host1 + " VmGetInfoReal - vAppHostVmRefs =" + vAppHostVmRefs);
			}
			
			
			// Neither source has VMs: return without touching the tables or the runner decision.
			if (tempHostVmRefs == null && vAppHostVmRefs == null) {
				return;
			}
			lastRunTime = System.currentTimeMillis();
			int numServers = 0;	
			Hashtable txnFrequency = new Hashtable();
			Hashtable htVmGetInfoDescription = new Hashtable();
		
			ManagedObjectReference arrOfVmMob[] = null;
			if (tempHostVmRefs != null) {
				// For a direct host connection, the bulk query is limited to the host's VMs, vApp
				// members included. Through a virtual center arrOfVmMob stays null, and all VMs
				// are fetched.
				if (!isConnectedUsingVC) {
					Enumeration enum_tempHostVmRefs = tempHostVmRefs.keys();
					while (enum_tempHostVmRefs.hasMoreElements()) {
						this.lastRunTime = System.currentTimeMillis();
						String hostName = (String) enum_tempHostVmRefs.nextElement();
						if (null == hostName) {
							continue;
						}
						
						ArrayList esxVmRefs = (ArrayList) tempHostVmRefs.get(hostName);
						if (esxVmRefs == null) {
							continue;
						}
						
						ArrayList vAppVmRefs = null;
						
						if (vAppHostVmRefs != null && vAppHostVmRefs.size() > 0) {
							vAppVmRefs =	(ArrayList) vAppHostVmRefs.get(hostName);
						}
						
						if (vAppVmRefs != null && vAppVmRefs.size() > 0) {
							int numVapps = vAppVmRefs.size();
							for (int z = 0; z < numVapps; z++) {
								ManagedObjectReference ref = (ManagedObjectReference)vAppVmRefs.get(z);
								if (ref != null) {
									esxVmRefs.add(ref);
								}
							}
						}
						
						// The HashSet removes duplicates, such as a VM listed under the host and
						// again through its vApp. The order of references is not kept.
						HashSet vmRefs = new HashSet(esxVmRefs);
						ArrayList finalEsxVmRefs = new ArrayList(vmRefs);
						arrOfVmMob = (ManagedObjectReference[]) finalEsxVmRefs
								.toArray(new ManagedObjectReference[finalEsxVmRefs.size()]);
					
					}
				}
				
				if (isDebugEnabled) {
					System.out.println(host1 + " VmGetInfoReal - arrOfVmMob =" + arrOfVmMob);
				}
				// VM reference value to merged property table. It is null on error, in which case
				// getVmDetailsOfEsxServer fetches each VM's properties one by one.
				Hashtable htAllVms = getAllVmMoRefs(version, arrOfVmMob, isConnectedUsingVC);
				if (isDebugEnabled) {
					System.out.println(host1 + " VmGetInfoReal allVMs=" + htAllVms);
				}
				
				// Fresh tables for this run, replacing the instance tables loaded from the caches.
				// ht_PrevVmRefs and ht_PrevVmNames are kept, so names assigned earlier persist.
				this.ht_HostVmDetails = new Hashtable();
				this.ht_VmDiskSizeDetails  = new Hashtable();
				this.ht_VmSystemDetails  = new Hashtable();
				this.ht_VmDataStoreDetails  = new Hashtable();
				this.htHostVmRefs  = new Hashtable();
				this.htVCAllVmRefs  = new Hashtable();
				this.htVCAllVmDs  = new Hashtable();
				this.htVmNetDetails  = new Hashtable();
				this.htVCHostsAndVms  = new Hashtable();
				
				this.ht_htVmDetails =  new Hashtable();
				this.ht_htTempVmDetails =  new Hashtable();	
				this.ht_htVmHardwareDetails =  new Hashtable();
				this.ht_htVmSnapShotDetails =  new Hashtable();
				this.ht_htVmToolsDetails =  new Hashtable();
				this.htVmNetIDDetails  = new Hashtable();
				this.ht_ResourcePoolRefs = new Hashtable();
				this.ht_VmDiskSpace = new Hashtable();
				
				Enumeration hostsEnum = tempHostVmRefs.keys();
				for (;hostsEnum.hasMoreElements();) {
					this.lastRunTime = System.currentTimeMillis();
					String hostName = (String) hostsEnum.nextElement();
					
					if (null == hostName) {
						continue;
					}
					ArrayList esxVmRefs = (ArrayList) tempHostVmRefs.get(hostName);
					if (esxVmRefs == null) {
						continue;
					}
					
					ArrayList vAppVmRefs = null;
					
					if (vAppHostVmRefs != null && vAppHostVmRefs.size() > 0) {
						vAppVmRefs =	(ArrayList) vAppHostVmRefs.get(hostName);
					}
					// vApp VMs are added to the host's list again here. The HashSet below removes
					// any that an earlier loop already added.
					if (vAppVmRefs != null && vAppVmRefs.size() > 0) {
						int numVapps = vAppVmRefs.size();
						for (int z = 0; z < numVapps; z++) {
							ManagedObjectReference ref = (ManagedObjectReference)vAppVmRefs.get(z);
							if (ref != null) {
								esxVmRefs.add(ref);
							}
						}
					}
					
					HashSet vmRefs = new HashSet(esxVmRefs);
					ArrayList finalEsxVmRefs = new ArrayList(vmRefs);
					
						if (isDebugEnabled) {
							System.out.println(host1 + " VmGetInfoReal - VMs for " +hostName+" are "+finalEsxVmRefs.size());
						}
						
						// txnFrequency and htVmGetInfoDescription act as caches shared across all
						// hosts in this run. The first receives datastore reference to [name,
						// availability, capacity, thin provisioning]; the second receives network
						// reference to name. Each datastore and each network is therefore looked
						// up at most once per run.
						ArrayList arrOfVmDetails = getVmDetailsOfEsxServer(finalEsxVmRefs, htAllVms, txnFrequency, htVmGetInfoDescription);
						
						if (isDebugEnabled) {
							System.out.println(host1 + " VmGetInfoReal results =" + arrOfVmDetails);
						}
						
						// The result is a fixed-order list of 18 tables. A null or short result
						// skips the host entirely.
						if (arrOfVmDetails == null || arrOfVmDetails.size() < 17) {
							continue;			
						}
	
						// Each position is stored under the host name in the matching instance
						// table, in the order the list is built at the end of
						// getVmDetailsOfEsxServer.
						ArrayList htHDetails =  (ArrayList)arrOfVmDetails.get(0);
						if (htHDetails != null) {
							ht_HostVmDetails.put(hostName,htHDetails);
						}
	
						Hashtable htDDetails =(Hashtable)arrOfVmDetails.get(1);
						if (htDDetails != null) {
							ht_VmDiskSizeDetails.put(hostName,htDDetails);
						}
					
						Hashtable htDsdetails =(Hashtable)arrOfVmDetails.get(2);
						if(htDsdetails != null) {
							ht_VmDataStoreDetails.put(hostName,htDsdetails);
						}
						
						Hashtable htVRefs =(Hashtable)arrOfVmDetails.get(3);
						if(htVRefs != null) {
							htHostVmRefs.put(hostName, htVRefs);
							
							Enumeration vmRefsEnum = htVRefs.keys();
							for (;vmRefsEnum.hasMoreElements();) {
								String vmName = (String) vmRefsEnum.nextElement();									
								if (vmName == null) {
									continue;
								}
								ManagedObjectReference vmRef = (ManagedObjectReference)htVRefs.get(vmName);						
								// The first name seen for a reference wins, so a name assigned in
								// an earlier run is not replaced.
								if (vmRef != null && !ht_PrevVmRefs.containsKey(vmRef.getValue())) {
									ht_PrevVmRefs.put(vmRef.getValue(), vmName);
								}
							}
						}
						
						Hashtable allVmRefs =(Hashtable)arrOfVmDetails.get(4);
						if(allVmRefs != null && allVmRefs.size() > 0) {
							// Positions 4 and 12 are keyed by VM reference, so they are merged
							// across hosts instead of being stored per host name.
							htVCAllVmRefs.putAll(allVmRefs);
						}
						
						Hashtable htMainDet =(Hashtable)arrOfVmDetails.get(5);
						if (ht_htVmDetails != null && htMainDet != null) {
							ht_htVmDetails.put(hostName,htMainDet);
						}
						Hashtable htTempDet =(Hashtable)arrOfVmDetails.get(6);
						if (ht_htTempVmDetails != null && htTempDet != null) {
							ht_htTempVmDetails.put(hostName,htTempDet);
						}
	
						Hashtable htHardDet =(Hashtable)arrOfVmDetails.get(7);
						if (ht_htVmHardwareDetails != null && htHardDet != null) {
							ht_htVmHardwareDetails.put(hostName,htHardDet);
						}
						Hashtable htSnapShotRefs =(Hashtable)arrOfVmDetails.get(8);
						Hashtable htSnapShotDet =(Hashtable)arrOfVmDetails.get(9);
						if (ht_htVmSnapShotDetails != null && htSnapShotDet != null) {
							ht_htVmSnapShotDetails.put(hostName,htSnapShotDet);
						}
	
						Hashtable htNetIdDetail =(Hashtable)arrOfVmDetails.get(10);
						if (htVmNetIDDetails != null && htNetIdDetail != null) {
							htVmNetIDDetails.put(hostName,htNetIdDetail);
						}
	
						Hashtable htNetTempDetails =(Hashtable)arrOfVmDetails.get(11);
						//to get VM NET details
						if (htVmNetDetails != null && htNetTempDetails!= null) {
							htVmNetDetails.put(hostName,htNetTempDetails);
						}
	
						Hashtable htVamVMDetails =(Hashtable)arrOfVmDetails.get(12);
						//to get chain of VM DS
						if (htVCAllVmDs != null && htVamVMDetails!= null) {
							htVCAllVmDs.putAll(htVamVMDetails);
						}
	
						Hashtable htToolsDetails =(Hashtable)arrOfVmDetails.get(13);
						if (ht_htVmToolsDetails != null && htToolsDetails != null) {
							ht_htVmToolsDetails.put(hostName,htToolsDetails);
						}
						
						Hashtable ht_Details = (Hashtable) arrOfVmDetails.get(14);
						if (ht_Details != null) {
							ht_VmSystemDetails.put(hostName, ht_Details);
						}
	
						ArrayList htResourcePoolRefs = (ArrayList) arrOfVmDetails.get(15);
						if (htResourcePoolRefs != null) {
							ht_ResourcePoolRefs.put(hostName, htResourcePoolRefs);
						}
	
						Hashtable htVmVirtualDisk =(Hashtable)arrOfVmDetails.get(16);
						if (ht_VmVirtualDiskIds != null && htVmVirtualDisk!= null) {
							ht_VmVirtualDiskIds.put(hostName,htVmVirtualDisk);
						}
						
						// Position 17, the guest disks, is stored only when present.
						if (arrOfVmDetails!= null && arrOfVmDetails.size() >= 18) {
							Hashtable htDiskSpace =(Hashtable)arrOfVmDetails.get(17);
							if (ht_VmDiskSpace != null && htDiskSpace!= null) {
								ht_VmDiskSpace.put(hostName,htDiskSpace);
							}
						}
						
						//Collect MoRefs
						
						Vector hostVmVct = new Vector();
						// The host's VMs as reference value strings; these are what index 6
						// returns.
						if (finalEsxVmRefs != null && finalEsxVmRefs.size() > 0) {
							int len = finalEsxVmRefs.size();
							for (int z = 0; z < len; z++) {
								Object obj = finalEsxVmRefs.get(z);
								ManagedObjectReference vmRef = (ManagedObjectReference)obj;
								if (vmRef != null) {
									hostVmVct.add(vmRef.getValue());
								}
							}
						}
						
						htVCHostsAndVms.put(hostName, hostVmVct);
					} //hostsEnum loop ends here
				
				
			}	
			long end = System.currentTimeMillis();
			if (isDebugEnabled) {						
				System.out.println(host1 + " [VmGetInfoReal](end-start) " + (end - start) + "\tEgConfigInfo.msecPerMin ="
								+ EgConfigInfo.msecPerMin);
			}
			// Example: a 45-second run sets useRunner false, so the next stale getInfo collects
			// synchronously. A 90-second run selects the background runner.
			if ((end - start) < EgConfigInfo.msecPerMin) {
				useRunner = false;
			} else {
				useRunner = true;
			}
			useRunnerHash.put(host1, new Boolean(useRunner));
			System.out.println(host1 + " [VmGetInfoReal] ends at " + new Date());
		} catch (Exception ex) {
			System.out.println(" Failed during GetInfo1!");
			ex.printStackTrace();
			useRunner = true;
			useRunnerHash.put(host1, new Boolean(useRunner));
		}
	}

	/**
	 * Maps each host name to the vApp member VMs running on it. Runtime info for a vApp's VMs
	 * comes from one batch query, with a single-VM query as fallback, and the host name comes from
	 * ht_HostNames or from a name query. Returns an empty table when there are no vApps. Errors
	 * are printed, and the table built so far is returned.
	 */
	public Hashtable getvAppHostVmRefs(Hashtable htVapps, Hashtable ht_HostNames) {
		
		if (isDebugEnabled) {
			System.out.println(" VmGetInfoReal getvAppHostVmRefs starts at " + new Date());
		}
		
		Hashtable htVAppHostVmRefs = new Hashtable();
		
		try {
		
			String hostName = "";
			if (htVapps != null && htVapps.size() > 0) {
				Enumeration vAppEnum = htVapps.keys();
				for (; vAppEnum.hasMoreElements();) {
					this.lastRunTime = System.currentTimeMillis();
					ManagedObjectReference vAppRef = (ManagedObjectReference)vAppEnum.nextElement();
					if (vAppRef == null) {
						continue;
					}
					Hashtable vAppVmDetails = (Hashtable)htVapps.get(vAppRef);
					if (vAppVmDetails == null || vAppVmDetails.size() == 0) {
						continue;
					}
					
					// The VM references that getAllvAppVmRefs stored as an array under vm.
					ManagedObjectReference arrOfVMs[] =  (ManagedObjectReference [])vAppVmDetails.get("vm");
					

					Hashtable runtimeInfos = new Hashtable();
					if (arrOfVMs != null && arrOfVMs.length != 0) {
							String param = "VirtualMachine";
							String s[] = new String[1];
							s[0] = "runtime";
							
							ObjectContent objContents[] = null;
							if (vcHelper != null) {
								// One batch query for the runtime property of all of this vApp's
								// VMs. Results are keyed by VM reference in runtimeInfos.
								objContents = vcHelper.getObjectContentForSpecifiedMorefs(param, arrOfVMs, s);
							}
							if (objContents != null && objContents.length > 0) {
							ManagedObjectReference tempMor = null;
							DynamicProperty dyP[] = null;
							List listDp = null;
							for (int jk = 0; jk < objContents.length; jk++) {
								this.lastRunTime = System.currentTimeMillis();
								ObjectContent objContent = (ObjectContent) objContents[jk];
								listDp = objContent.getPropSet();
								dyP = (DynamicProperty[]) listDp.toArray(new DynamicProperty[listDp.size()]);
								if (dyP != null) {
									tempMor = objContent.getObj();
									Object vMSummary = null;
									for (int ld = 0, lengthd = dyP.length; ld < lengthd; ld++) {
										this.lastRunTime = System.currentTimeMillis();
										if (dyP[ld].getName().equals("runtime")) {
											vMSummary = dyP[ld].getVal();
										}
									}
									
									if (tempMor != null && vMSummary != null) {
										runtimeInfos.put(tempMor, vMSummary);
									}
								} // end of - if (dyP != null)
							}
						}
						

						for (int i = 0; i < arrOfVMs.length; i++) {
							ManagedObjectReference vmRef = (ManagedObjectReference)arrOfVMs[i];
							if (vmRef == null) {
								continue;
							}
							
							VirtualMachineRuntimeInfo vmRunTimeInfo = null;
							
							try {
								// Prefer the batch result, and query a single VM only when the
								// batch missed it. Query errors leave the runtime info null.
								if (runtimeInfos != null && runtimeInfos.containsKey(vmRef)) {
									vmRunTimeInfo = (VirtualMachineRuntimeInfo)runtimeInfos.get(vmRef);
								} else if (vcHelper != null) {
									vmRunTimeInfo = (VirtualMachineRuntimeInfo) vcHelper
										.getDynamicProperty(vmRef, "runtime");
								}
							} catch (Exception ex) {
							}
							
							// A VM without runtime info is skipped, so it is attributed to no
							// host.
							if (vmRunTimeInfo == null) {
								continue;
							}
							
							ManagedObjectReference hostRef = vmRunTimeInfo.getHost();
							
							
							if (ht_HostNames != null && ht_HostNames.containsKey(hostRef)) {
								hostName = (String)ht_HostNames.get(hostRef);
								
							} else  {
								try {
									if (vcHelper != null) {
										hostName = (String)vcHelper.getDynamicProperty(hostRef, "name");
									}
								} catch (Exception ex) {
								}
								
							}
							
							ArrayList vmRefs = null;
							if (hostName != null  && htVAppHostVmRefs != null) {	
								vmRefs = (ArrayList)htVAppHostVmRefs.get(hostName);
							}
							if (vmRefs == null) {
								vmRefs = new ArrayList();
							}
							
							vmRefs.add(vmRef);
							// A null host name leaves the reference unrecorded.
							if (hostName != null) {
								htVAppHostVmRefs.put(hostName, vmRefs);
							}
							
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		if (isDebugEnabled) {
			System.out.println(" VmGetInfoReal getvAppHostVmRefs ends at " + new Date());
		}
		
		return htVAppHostVmRefs;
	}

    /**
     * <P>Method that gets all moref's for VM's.</P>
     * 
     * @return moref's Hashtable
     */

    public Hashtable getAllVmMoRefs(String vimVersion, ManagedObjectReference[] vmMoRefs, boolean allVms)
    {
        // Chooses property lists by API version and by EgMainAgent.isManagerConfigEnabled, fetches
        // them in up to four batches, and merges the batches per VM reference value. Each VM ends
        // up with one table from property name to a list of values, plus its name. Returns null
        // after printing on any exception.
        try {

            if (isDebugEnabled)
                System.out.println(" VmGetInfoReal getAllVmMoRefs starts at " + new Date());

            String vmProps[] = null;
            String configProps[] = null;
            String runtimeProps[] = null;
            String resourceProps[] = null;

            // Base lists for versions below 4.0 or unknown. Runtime and summary properties travel
            // in configProps, and there is no separate runtime or resource batch.
            vmProps = new String[] { "network", "name", "datastore", "guest.toolsStatus", "guest.disk", "guest.guestId",
                    "guest.ipAddress", "guest.net", "guest.guestFullName", "guest.hostName",
                    "resourceConfig.memoryAllocation.limit", "network", "resourcePool" };

            configProps = new String[] { "config.name", "config.guestFullName", "config.template", "config.version",
                    "config.hardware", "config.files.vmPathName", "runtime.connectionState", "runtime.host",
                    "runtime.powerState", "summary.config.memorySizeMB", "summary.quickStats",
                    "summary.config.numCpu", "layout", "snapshot" };

            if (isDebugEnabled)
                System.out.println(" VmGetInfoReal isManagerConfigEnabled = " + EgMainAgent.isManagerConfigEnabled);

            // Manager configuration adds annotations, file locations, tools settings and affinity.
            // It also adds a resource batch with CPU and memory limits, reservations and shares.
            if (EgMainAgent.isManagerConfigEnabled) {
                vmProps = new String[] { "network", "name", "datastore", "guest.toolsStatus", "guest.disk",
                        "guest.guestId", "guest.ipAddress", "guest.net", "guest.toolsVersion", "guest.guestFullName",
                        "guest.hostName",
                        "resourcePool" };

                configProps = new String[] { "config.name", "config.guestFullName", "config.template",
                        "config.version", "config.hardware", "config.annotation", "config.files.logDirectory",
                        "config.files.vmPathName", "config.flags.htSharing", "config.cpuAffinity",
                        "config.tools.afterPowerOn", "config.tools.afterResume", "config.tools.beforeGuestReboot",
                        "config.tools.beforeGuestStandby", "config.tools.beforeGuestShutdown" };

                runtimeProps = new String[] { "runtime.connectionState", "runtime.host", "runtime.powerState",
                        "runtime.memoryOverhead", "summary.quickStats", "summary.config.memorySizeMB",
                        "summary.config.numVirtualDisks", "summary.config.numEthernetCards",
                        "summary.config.numCpu", "network", "layout", "snapshot" };

                resourceProps = new String[] { "resourceConfig.cpuAllocation.limit",
                        "resourceConfig.cpuAllocation.reservation", "resourceConfig.cpuAllocation.expandableReservation",
                        "resourceConfig.cpuAllocation.shares.shares", "resourceConfig.cpuAllocation.shares.level",
                        "resourceConfig.memoryAllocation.limit", "resourceConfig.memoryAllocation.reservation",
                        "resourceConfig.memoryAllocation.expandableReservation",
                        "resourceConfig.memoryAllocation.shares.shares",
                        "resourceConfig.memoryAllocation.shares.level"
                };

            }

            // From 4.0 the lists gain tools running status, per-datastore usage, the extended file
            // layout and CPU and memory reservations. The resource batch is dropped unless manager
            // configuration is on.
            if (vimVersion != null && vimVersion.length() > 0) {
                String verStr = vimVersion.substring(0, 3);
                float version = -5f;
                try {
                    version = Float.parseFloat(verStr);
                }
                catch (Exception ex) {
                }
                // Also updates the instance apiVersion; for example, 4.1.0 gives 4.1.
                apiVersion = version;
                if (version >= 4.0) {
                    vmProps = new String[] { "network", "name", "datastore", "guest.toolsStatus", "guest.disk",
                            "guest.guestId", "guest.ipAddress", "guest.net", "guest.guestFullName", "guest.hostName",
                            "guest.toolsRunningStatus", "storage.perDatastoreUsage", "layoutEx.file", "resourcePool" };

                    configProps = new String[] { "config.name", "config.guestFullName", "config.template",
                            "config.version", "config.hardware", "resourceConfig.memoryAllocation.limit" };

                    runtimeProps = new String[] { "runtime.connectionState", "runtime.host", "runtime.powerState",
                            "summary.quickStats", "summary.config.memorySizeMB", "summary.config.numCpu",
                            "summary.config.cpuReservation", "summary.config.memoryReservation", "network", "layout",
                            "snapshot" };
                    resourceProps = null;

                    if (EgMainAgent.isManagerConfigEnabled) {
                        vmProps = new String[] { "network", "name", "datastore", "guest.toolsStatus", "guest.disk",
                                "guest.guestId", "guest.ipAddress", "guest.net", "guest.toolsVersion",
                                "guest.guestFullName", "guest.hostName", "guest.toolsRunningStatus",
                                "storage.perDatastoreUsage", "layoutEx.file", "resourcePool" };

                        configProps = new String[] { "config.name", "config.guestFullName", "config.template",
                                "config.version", "config.hardware", "config.annotation", "config.files.logDirectory",
                                "config.files.vmPathName", "config.flags.htSharing", "config.cpuAffinity",
                                "config.tools.afterPowerOn", "config.tools.afterResume",
                                "config.tools.beforeGuestReboot", "config.tools.beforeGuestStandby",
                                "config.tools.beforeGuestShutdown" };

                        runtimeProps = new String[] { "runtime.connectionState", "runtime.host", "runtime.powerState",
                                "runtime.memoryOverhead", "summary.quickStats", "summary.config.memorySizeMB",
                                "summary.config.numVirtualDisks", "summary.config.numEthernetCards",
                                "summary.config.numCpu", "summary.config.cpuReservation",
                                "summary.config.memoryReservation", "network", "layout", "snapshot" };
                        resourceProps = new String[] { "resourceConfig.cpuAllocation.limit",
                                "resourceConfig.cpuAllocation.reservation",
                                "resourceConfig.cpuAllocation.expandableReservation",
                                "resourceConfig.cpuAllocation.shares.shares",
                                "resourceConfig.cpuAllocation.shares.level", "resourceConfig.memoryAllocation.limit",
                                "resourceConfig.memoryAllocation.reservation",
                                "resourceConfig.memoryAllocation.expandableReservation",
                                "resourceConfig.memoryAllocation.shares.shares",
                                "resourceConfig.memoryAllocation.shares.level"
                        };
                    }
                }
            }

            String vmType = "VirtualMachine";

            com.vmware.vim25.ObjectContent[] vmRuntime = null;
            com.vmware.vim25.ObjectContent[] vmConfig = null;
            com.vmware.vim25.ObjectContent[] vmProp = null;
            com.vmware.vim25.ObjectContent[] vmResourceConfig = null;

            // All VMs are fetched when connected through the virtual center or when no reference
            // list was given. Otherwise only the listed references are fetched.
            if (allVms || vmMoRefs == null) {
                if (vcHelper != null) {
                    if (vmProps != null)
                        vmProp = vcHelper.getObjectContent(vmType, vmProps);
                    if (configProps != null)
                        vmConfig = vcHelper.getObjectContent(vmType, configProps);
                    if (runtimeProps != null)
                        vmRuntime = vcHelper.getObjectContent(vmType, runtimeProps);
                    if (resourceProps != null)
                        vmResourceConfig = vcHelper.getObjectContent(vmType, resourceProps);
                }
            }
            else {
                if (vcHelper != null) {
                    if (vmProps != null)
                        vmProp = vcHelper.getObjectContentForSpecifiedMorefs(vmType, vmMoRefs, vmProps);
                    if (configProps != null)
                        vmConfig = vcHelper.getObjectContentForSpecifiedMorefs(vmType, vmMoRefs, configProps);
                    if (runtimeProps != null)
                        vmRuntime = vcHelper.getObjectContentForSpecifiedMorefs(vmType, vmMoRefs, runtimeProps);
                    if (resourceProps != null)
                        vmResourceConfig = vcHelper.getObjectContentForSpecifiedMorefs(vmType, vmMoRefs, resourceProps);
                }
            }

            Hashtable vmHash = new Hashtable();
            Hashtable vmConfigHash = new Hashtable();
            Hashtable vmRuntimeHash = new Hashtable();
            Hashtable vmResConfigHash = new Hashtable();

            Hashtable vmNameHash = new Hashtable();

            // vmProp is processed first because it includes name. The names it records in
            // vmNameHash let the later batches, which lack name, skip a name query per VM.
            if (vmProp != null)
                vmHash = getTypeInfoRefs(vmProp, vmNameHash);

            if (vmConfig != null)
                vmConfigHash = getTypeInfoRefs(vmConfig, vmNameHash);

            if (vmRuntime != null)
                vmRuntimeHash = getTypeInfoRefs(vmRuntime, vmNameHash);

            if (vmResourceConfig != null)
                vmResConfigHash = getTypeInfoRefs(vmResourceConfig, vmNameHash);

            Hashtable vmReturnHash = new Hashtable();

            // Merging needs all four tables. A queried batch that came back empty makes
            // getTypeInfoRefs return null, and the result then stays an empty table.
            if (vmHash != null && vmConfigHash != null && vmRuntimeHash != null && vmResConfigHash != null) {
                int hs = vmHash.size();
                int cs = vmConfigHash.size();
                int rs = vmRuntimeHash.size();
                int rrs = vmResConfigHash.size();

                Enumeration propKeys = vmHash.keys();

                // Only VMs present in the first batch are kept. Each one absorbs its entries from
                // the other three batches.
                while (propKeys.hasMoreElements()) {
                    String vmKey = (String) propKeys.nextElement();
                    if (vmKey == null)
                        continue;
                    Hashtable vmHashProp = (Hashtable) vmHash.get(vmKey);
                    if (vmHashProp == null)
                        vmHashProp = new Hashtable();

                    Hashtable vmHashProp1 = (Hashtable) vmConfigHash.get(vmKey);
                    if (vmHashProp1 != null && vmHashProp1.size() > 0) {
                        Hashtable vmHashPropVal = (Hashtable) vmConfigHash.get(vmKey);
                        vmHashProp.putAll(vmHashPropVal);
                    }

                    // Removing merged keys leaves in the other tables only VMs that the first
                    // batch lacked, and those are dropped.
                    vmConfigHash.remove(vmKey);

                    vmHashProp1 = (Hashtable) vmRuntimeHash.get(vmKey);
                    if (vmHashProp1 != null && vmHashProp1.size() > 0) {
                        Hashtable vmHashPropVal = (Hashtable) vmRuntimeHash.get(vmKey);
                        vmHashProp.putAll(vmHashPropVal);
                    }
                    vmRuntimeHash.remove(vmKey);

                    vmHashProp1 = (Hashtable) vmResConfigHash.get(vmKey);
                    if (vmHashProp1 != null && vmHashProp1.size() > 0) {
                        Hashtable vmHashPropVal = (Hashtable) vmResConfigHash.get(vmKey);
                        vmHashProp.putAll(vmHashPropVal);
                    }
                    vmResConfigHash.remove(vmKey);

                    vmReturnHash.put(vmKey, vmHashProp);

                }
            }
            if (isDebugEnabled)
                System.out.println(" VmGetInfoReal getAllVmMoRefs ends at " + new Date());
            // Result: reference value to a table whose entries are lists of property values,
            // except name, which is a plain string.
            return vmReturnHash;
        }
        catch (Exception e) {
            System.out.println("Exception occured in VmGetInfoReal while collecting VM references");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns a batch of object contents into a table from reference value to (property name to the
     * list of its non-null values), with the VM name stored under name. The name comes from the
     * batch, then from vmNameHash, then from a server query. Objects without a name are left out,
     * and each name found is recorded in vmNameHash for later batches. Returns null for a null or
     * empty batch, or on error.
     */
    public Hashtable getTypeInfoRefs(com.vmware.vim25.ObjectContent[] objContent, Hashtable vmNameHash)
    {
        try {
            if (objContent == null || objContent.length == 0) {
                System.out.println("VmGetInfoReal ObjectContent array is null");
                return null;
            }

            DynamicProperty[] dynProps = null;
            List objChangeSets = null;
            ManagedObjectReference vmRef = null;

            Hashtable propsHash = null;
            Hashtable returnHash = new Hashtable();

            for (int i = 0; i < objContent.length; i++) {
                lastRunTime = System.currentTimeMillis();
                com.vmware.vim25.ObjectContent obj = objContent[i];
                if (obj == null)
                    continue;
                objChangeSets = obj.getPropSet();
                dynProps = (DynamicProperty[]) objChangeSets
                        .toArray(new DynamicProperty[objChangeSets.size()]);
                if (dynProps == null)
                    continue;
                vmRef = obj.getObj();
                if (vmRef == null)
                    continue;

                String name = null;
                String ipAddress = "";
                List ipAddressList = new ArrayList();

                int length = dynProps.length;
                propsHash = new Hashtable();

                for (int j = 0; j < length; j++) {
                    lastRunTime = System.currentTimeMillis();
                    if (dynProps[j] == null)
                        continue;

                    if (dynProps[j].getName().equals("name")) {
                        name = (String) dynProps[j].getVal();
                        continue;
                    }

                    String propsName = dynProps[j].getName();
                    // Values are gathered in a list per property name, so a property requested
                    // twice yields two entries. Readers take element 0.
                    List currentPropsVal = (ArrayList) propsHash.get(propsName);

                    if (currentPropsVal == null)
                        currentPropsVal = new ArrayList();

                    Object val = dynProps[j].getVal();

                    // Null values are dropped, so an unset property has no entry at all.
                    if (val != null) {
                        currentPropsVal.add(val);

                        if (propsName != null)
                            propsHash.put(propsName, currentPropsVal);
                    }
                }

                if (name == null || name.length() == 0)
                    name = (String) vmNameHash.get(vmRef.getValue());

                if (name == null || (name.length() == 0 && vcHelper != null))
                    name = (String) vcHelper.getDynamicProperty(vmRef, "name");

                if (name == null || name.length() == 0)
                    continue;

                // The first name found for a reference is kept.
                if (!vmNameHash.containsKey(vmRef.getValue()))
                    vmNameHash.put(vmRef.getValue(), name);

                propsHash.put("name", name);

                returnHash.put(vmRef.getValue(), propsHash);
            }
            return returnHash;
        }
        catch (Exception e) {
            System.out.println("Exception occured in VmGetInfoReal while collecting getTypeInfoRefs");
            e.printStackTrace();
            return null;
        }
    }


    /*
     * <P>Collects the name and the VM list of every vApp; the result is cached
     * per server for vAppCacheTime.</P>
     * 
     * @return vAppHash
     */

    public Hashtable getAllvAppVmRefs()
    {

        // Cache and lock key: the virtual center address when one is set, otherwise the host
        // address.
        String serverIp = "";

        if (strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
            serverIp = strVirtualCenterIp;
        else
            serverIp = esx.getEsxHostIp();

        // The same per-key Vector that getInfo uses for an equal key, created with the same
        // double-check under syncFlag.
        Vector syncVec = (Vector) syncVecs.get(serverIp);

        if (syncVec == null) {
            synchronized (syncFlag) {
                syncVec = (Vector) syncVecs.get(serverIp);
                if (syncVec == null) {
                    syncVec = new Vector();
                    syncVecs.put(serverIp, syncVec);
                }
            }
        }
        Long lastUpdate = (Long) lastvAppVmUpdate.get(serverIp);
        if (lastUpdate != null) {
            long currentTime = System.currentTimeMillis();
            lastRunTime = System.currentTimeMillis();
            // Younger than vAppCacheTime (five minutes): answer from the cache without taking the
            // lock.
            if ((currentTime - lastUpdate) < vAppCacheTime) {
                if (isDebugEnabled)
                    System.out.println(serverIp + " [VmGetInfoReal]  getAllvAppVmRefs returns from cache "
                            + vAppVmCache.get(serverIp));
                return (Hashtable) vAppVmCache.get(serverIp);
            }
        }

        synchronized (syncVec) {
            try {
                String vAppProp[] = new String[] { "vm", "name" };
                String vAppType = "VirtualApp";

                com.vmware.vim25.ObjectContent[] vAppObjs = null;

                long t1 = System.currentTimeMillis();

                if (vcHelper != null)
                    vAppObjs = vcHelper.getObjectContent(vAppType, vAppProp);

                long t2 = System.currentTimeMillis();

                if (isDebugEnabled)
                    System.out.println(serverIp + " VmGetInfoReal getAllvAppVmRefs getObjectContent takes  " + (t2 - t1));

                // No vApps: return null and leave the cache time unchanged, so the next call
                // queries again.
                if (vAppObjs == null || vAppObjs.length == 0)
                    return null;

                DynamicProperty[] vAppSets = null;
                List vAppChangeSets = null;
                ManagedObjectReference vAppRef = null;

                Hashtable vAppPropsHash = null;
                Hashtable vAppHash = new Hashtable();

                for (int i = 0; i < vAppObjs.length; i++) {
                    lastRunTime = System.currentTimeMillis();
                    com.vmware.vim25.ObjectContent obj = vAppObjs[i];
                    if (obj == null)
                        continue;
                    vAppChangeSets = obj.getPropSet();
                    vAppSets = (DynamicProperty[]) vAppChangeSets
                            .toArray(new DynamicProperty[vAppChangeSets.size()]);
                    if (vAppSets == null)
                        continue;
                    vAppRef = obj.getObj();
                    if (vAppRef == null)
                        continue;

                    String vmName = null;
                    List vAppVmList = new ArrayList();

                    int length = vAppSets.length;

                    ManagedObjectReference[] vmMoRef = null;

                    vAppPropsHash = new Hashtable();

                    for (int j = 0; j < length; j++) {
                        if (vAppSets[j] == null)
                            continue;

                        lastRunTime = System.currentTimeMillis();

                        // Any property holding a reference array is taken as the VM list. name is
                        // read from the other property.
                        if (vAppSets[j].getVal() instanceof com.vmware.vim25.ArrayOfManagedObjectReference) {

                            com.vmware.vim25.ArrayOfManagedObjectReference arrayObj = (com.vmware.vim25.ArrayOfManagedObjectReference) vAppSets[j]
                                    .getVal();
                            if (arrayObj != null) {
                                List vmsval = arrayObj.getManagedObjectReference();
                                vmMoRef = (com.vmware.vim25.ManagedObjectReference[]) vmsval
                                        .toArray(new ManagedObjectReference[vmsval.size()]);
                            }
                        }
                        else {

                            if (vAppSets[j].getName().equals("name")) {
                                vmName = (String) vAppSets[j].getVal();
                            }
                        }
                    }
                    if (vmName != null)
                        vAppPropsHash.put("name", vmName);
                    if (vmMoRef != null)
                        vAppPropsHash.put("vm", vmMoRef);
                    // Each vApp reference maps to name and vm entries; either entry is absent when
                    // the server did not return it.
                    vAppHash.put(vAppRef, vAppPropsHash);
                }
                // The cache time and table are updated together while the per-key lock is held.
                lastvAppVmUpdate.put(serverIp, new Long(System.currentTimeMillis()));
                vAppVmCache.put(serverIp, vAppHash);
                if (isDebugEnabled)
                    System.out.println(serverIp + " VmGetInfoReal getAllvAppVmRefs ends at " + new Date());
                return vAppHash;
            }
            catch (Exception e) {
                System.out.println("Exception occured in VmGetInfoReal while collecting vApp VM references");
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Builds every per-VM table for one host's VMs and returns them in an 18-element list whose
     * order toSetVmDetailsOfEsxServer relies on. A VM found in vm_Info is read from those bulk
     * properties; otherwise each property group is fetched from the server separately.
     * hostDsNameDetailsAtHostServer and networkDetails are caches owned by the caller and extended
     * here. Returns null after printing on any exception.
     */
    public ArrayList getVmDetailsOfEsxServer(ArrayList rvwVmRefs, Hashtable vm_Info, Hashtable hostDsNameDetailsAtHostServer, Hashtable networkDetails) {
        try {
            System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer starts at " + new Date());
            ArrayList generalList = new ArrayList();
            Hashtable dskSize = new Hashtable();
            Hashtable vmStorageDetails = new Hashtable();
            Hashtable vmRefStorageDetails = new Hashtable();
            Hashtable vmNameHmap = new Hashtable();
            Hashtable vmIPOSDetails = new Hashtable();
            Hashtable vmStatusHM = new Hashtable();
            Hashtable vmTemplateStatusHM = new Hashtable();
            Hashtable vmNwAdapterHashTable = new Hashtable();
            Hashtable emptyHmap = new Hashtable();
            Hashtable snapShotHmap = new Hashtable();
            Hashtable vmHmapNetworkName = new Hashtable();
            Hashtable vmToolsStatusHM = new Hashtable();
            Hashtable vmPropsAll = new Hashtable();
            Hashtable vmAdapter = new Hashtable();
            ArrayList resourceGrpList = new ArrayList();
            Hashtable resourceGrp = new Hashtable();
            Hashtable hmVmUnitNumbers = new Hashtable();
            Hashtable hfAllDcdSdsNames = new Hashtable();
            Hashtable vmGDiskSize = new Hashtable();
            if (rvwVmRefs != null && rvwVmRefs.size() > 0) {
                lastRunTime = System.currentTimeMillis();
                int mrl_box = rvwVmRefs.size();
                for (int i = 0; i < mrl_box; i++) {
                    lastRunTime = System.currentTimeMillis();
                    ManagedObjectReference vmObj = (ManagedObjectReference) rvwVmRefs.get(i);
                    if (vmObj != null) {
                        String vmRefObjectValue = vmObj.getValue();
                        Hashtable vmPrps = new Hashtable();
                        // Only VirtualMachine references are processed; other types add nothing.
                        if (vmObj.getType().equals("VirtualMachine")) {
                            String powerStateStr = "";
                            String dnsName = "";
                            String guestOSName = "";
                            String ipAddress = "";
                            String guestID = "";
                            String workingLocation = "";
                            String vmConfigFile = "";
                            String networkAdapters = "";
                            double diskcapacity = 0.0;
                            double conf_memory_incorrect = 0.0;
                            // -5 marks a quick stat as unavailable. These stats are read only when
                            // apiVersion is above 4.1.
                            double compressedMemory = -5.0;
                            double consumedOverheadMemory = -5.0;
                            double distributedCpuEntitlement = -5.0;
                            double distributedMemoryEntitlement = -5.0;
                            double overallCpuDemand = -5.0;
                            double privateMemory = -5.0;
                            double staticCpuEntitlement = -5.0;
                            double staticMemoryEntitlement = -5.0;
                            Integer memoryusage = null;
                            Integer cpuReservation = null;
                            Integer memoryReservation = null;
                            int memorySizeMB = 0;
                            int numCPU = 0;
                            int numVirtualDisks = 0;
                            int numEthernetCards = 0;
                            ManagedObjectReference hostMof = null;
                            boolean isTemplateVm = false;
                            boolean isOrphanedVM = false;
                            String connectionState = null;
                            // -5 means the tools state is unknown.
                            double toolsStatIntValue = -5.0;
                            double cpuLimit = 0.0;
                            double CpuReserved = 0.0;
                            // -5 means no memory limit was read. It leads to the -5 result of
                            // Is_configured_correct.
                            double memLimit = -5.0;
                            double memoryReserved = 0.0;
                            boolean isCpuExpandable = false;
                            boolean isMemoryExpandable = false;
                            int cpuShares = 0;
                            int memoryShares = 0;
                            long overhead = 0L;
                            String cpuShareLevel = "-";
                            String memShareLevel = "-";
                            String configName = "-";
                            String configGuestName = "-";
                            String macAddress = "";
                            String toolStatus = "-";
                            String vmVersion = "-";
                            Hashtable hostDsNameDetailsAtDsServer = new Hashtable();
                            ArrayList vmDetails = new ArrayList();
                            Hashtable hmVmRefDets = new Hashtable();
                            Hashtable vmFilePathDet = new Hashtable();
                            ArrayList ipv4List = new ArrayList();
                            ArrayList ipv6List = new ArrayList();
                            Hashtable hmDiskIds = new Hashtable();
                            Hashtable hmVmNetDiskLabels = new Hashtable();
                            Hashtable hmhardWare = new Hashtable();
                            Hashtable hmFloppyDiskDetails = new Hashtable();
                            Hashtable hmdrivesDetails = new Hashtable();
                            Hashtable hmVmNets = new Hashtable();
                            Hashtable hmhardWareController = new Hashtable();
                            ArrayList alVmNets = new ArrayList();
                            Vector snapShots = new Vector();
                            Hashtable networkdDeviceID_netName = new Hashtable();
                            ArrayList netRefValues = new ArrayList();
                            Hashtable hfDiskFiles = new Hashtable();
                            String dsList = "";
                            Hashtable diskUnitNumber = new Hashtable();
                            Hashtable vmGuestDisks = new Hashtable();
                            long totalGuestDiskCapacity = 0L;
                            String rName = "";
                            String vmName;
                            // Bulk path: getAllVmMoRefs prefetched this VM's properties. Each
                            // property is a list, and element 0 is its value.
                            if (vm_Info != null && vm_Info.containsKey(vmRefObjectValue)) {
                                lastRunTime = System.currentTimeMillis();
                                Hashtable hmVmProps = (Hashtable) vm_Info.get(vmRefObjectValue);
                                if (hmVmProps == null || hmVmProps.size() == 0) {
                                    continue;
                                }
                                String propName = (String) hmVmProps.get("name");
                                if (propName == null || propName.length() == 0) {
                                    continue;
                                }
                                // Percent-encoded characters in the name are decoded; for example,
                                // a%2Fb becomes a/b.
                                vmName = getVmName(propName);
                                // Every file in the extended layout is kept as path to [type,
                                // size].
                                ArrayList alLayoutExFile = (ArrayList) hmVmProps.get("layoutEx.file");
                                if (alLayoutExFile != null && alLayoutExFile.size() > 0) {
                                    ArrayOfVirtualMachineFileLayoutExFileInfo alfiExArrTmp = (ArrayOfVirtualMachineFileLayoutExFileInfo) alLayoutExFile.get(0);
                                    if (alfiExArrTmp != null) {
                                        List virtualMachineFileLayoutExFileInfo = alfiExArrTmp.getVirtualMachineFileLayoutExFileInfo();
                                        VirtualMachineFileLayoutExFileInfo[] fiExArrTmNew = (VirtualMachineFileLayoutExFileInfo[]) virtualMachineFileLayoutExFileInfo
                                                .toArray(new VirtualMachineFileLayoutExFileInfo[virtualMachineFileLayoutExFileInfo.size()]);
                                        if (fiExArrTmNew != null) {
                                            for (int jj = 0; jj < fiExArrTmNew.length; jj++) {
                                                if (fiExArrTmNew[jj] != null) {
                                                    String type = fiExArrTmNew[jj].getType();
                                                    if (type == null) {
                                                        type = "";
                                                    }
                                                    String dataStore_diskFile__Path = fiExArrTmNew[jj].getName();
                                                    ArrayList temp = new ArrayList();
                                                    temp.add(type);
                                                    temp.add(new Long(fiExArrTmNew[jj].getSize()));
                                                    if (dataStore_diskFile__Path != null) {
                                                        hfDiskFiles.put(dataStore_diskFile__Path, temp);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                ArrayList alsummaryQuickStats = (ArrayList) hmVmProps.get("summary.quickStats");
                                if (alsummaryQuickStats != null && alsummaryQuickStats.size() > 0) {
                                    VirtualMachineQuickStats quickStats = (VirtualMachineQuickStats) alsummaryQuickStats.get(0);
                                    if (quickStats != null) {
                                        // These quick stats are read only above API 4.1; otherwise
                                        // they stay -5.
                                        if (apiVersion > 4.1) {
                                            Long compressedMemVal = quickStats.getCompressedMemory();
                                            if (compressedMemVal != null) {
                                                compressedMemory = compressedMemVal.longValue();
                                            }
                                            Integer consumedOverheadMemVal = quickStats.getConsumedOverheadMemory();
                                            if (consumedOverheadMemVal != null) {
                                                consumedOverheadMemory = consumedOverheadMemVal.intValue();
                                            }
                                            Integer distributedCpuEntitlementVal = quickStats.getDistributedCpuEntitlement();
                                            if (distributedCpuEntitlementVal != null) {
                                                distributedCpuEntitlement = distributedCpuEntitlementVal.intValue();
                                            }
                                            Integer distributedMemoryEntitlementVal = quickStats.getDistributedMemoryEntitlement();
                                            if (distributedMemoryEntitlementVal != null) {
                                                distributedMemoryEntitlement = distributedMemoryEntitlementVal.intValue();
                                            }
                                            Integer overallCpuDemandVal = quickStats.getOverallCpuDemand();
                                            if (overallCpuDemandVal != null) {
                                                overallCpuDemand = overallCpuDemandVal.intValue();
                                            }
                                            Integer privateMemoryVal = quickStats.getPrivateMemory();
                                            if (privateMemoryVal != null) {
                                                privateMemory = privateMemoryVal.intValue();
                                            }
                                            Integer staticCpuEntitlementVal = quickStats.getStaticCpuEntitlement();
                                            if (staticCpuEntitlementVal != null) {
                                                staticCpuEntitlement = staticCpuEntitlementVal.intValue();
                                            }
                                            Integer staticMemoryEntitlementVal = quickStats.getStaticMemoryEntitlement();
                                            if (staticMemoryEntitlementVal != null) {
                                                staticMemoryEntitlement = staticMemoryEntitlementVal.intValue();
                                            }
                                        }
                                        memoryusage = quickStats.getHostMemoryUsage();
                                    }
                                }
                                ArrayList alNet = (ArrayList) hmVmProps.get("network");
                                if (alNet != null && alNet.size() > 0) {
                                    ArrayOfManagedObjectReference amOf = (ArrayOfManagedObjectReference) alNet.get(0);
                                    if (amOf != null) {
                                        List networksList = amOf.getManagedObjectReference();
                                        ManagedObjectReference[] moRNet = (ManagedObjectReference[]) networksList
                                                .toArray(new ManagedObjectReference[networksList.size()]);
                                        if (moRNet != null) {
                                            for (int k = 0; k < moRNet.length; k++) {
                                                ManagedObjectReference netRef = moRNet[k];
                                                if (netRef != null) {
                                                    netRefValues.add(netRef.getValue());
                                                }
                                            }
                                        }
                                    }
                                }
                                ArrayList alMemorySizeMB = (ArrayList) hmVmProps.get("summary.config.memorySizeMB");
                                if (alMemorySizeMB != null && alMemorySizeMB.size() > 0) {
                                    Integer memsze = (Integer) alMemorySizeMB.get(0);
                                    if (memsze != null) {
                                        memorySizeMB = memsze;
                                    }
                                    // Detail strings are added only for properties that were
                                    // fetched, so the content of the list varies with the property
                                    // set in use.
                                    vmDetails.add("memorySizeMB :" + memorySizeMB);
                                }
                                ArrayList alNumCpu = (ArrayList) hmVmProps.get("summary.config.numCpu");
                                if (alNumCpu != null && alNumCpu.size() > 0) {
                                    Integer numCPUInt = (Integer) alNumCpu.get(0);
                                    if (numCPUInt != null) {
                                        numCPU = numCPUInt;
                                    }
                                    vmDetails.add("numCpu :" + numCPU);
                                }
                                ArrayList alNumVirtualDisks = (ArrayList) hmVmProps.get("summary.config.numVirtualDisks");
                                if (alNumVirtualDisks != null && alNumVirtualDisks.size() > 0) {
                                    Integer numVirtualDisksInt = (Integer) alNumVirtualDisks.get(0);
                                    if (numVirtualDisksInt != null) {
                                        numVirtualDisks = numVirtualDisksInt;
                                    }
                                    vmDetails.add("numVirtualDisks :" + numVirtualDisks);
                                }
                                ArrayList alNumEthernetCards = (ArrayList) hmVmProps.get("summary.config.numEthernetCards");
                                if (alNumEthernetCards != null && alNumEthernetCards.size() > 0) {
                                    Integer numEthernetCardsInt = (Integer) alNumEthernetCards.get(0);
                                    if (numEthernetCardsInt != null) {
                                        numEthernetCards = numEthernetCardsInt;
                                    }
                                    // Zero adapters adds no adapter line.
                                    if (numEthernetCards != 0) {
                                        vmDetails.add("Virtual network adapters : " + numEthernetCards);
                                    }
                                }
                                ArrayList alCpuReservation = (ArrayList) hmVmProps.get("summary.config.cpuReservation");
                                if (alCpuReservation != null && alCpuReservation.size() > 0) {
                                    cpuReservation = (Integer) alCpuReservation.get(0);
                                }
                                ArrayList alMemReservation = (ArrayList) hmVmProps.get("summary.config.memoryReservation");
                                if (alMemReservation != null && alMemReservation.size() > 0) {
                                    memoryReservation = (Integer) alMemReservation.get(0);
                                }
                                ArrayList alpowerState = (ArrayList) hmVmProps.get("runtime.powerState");
                                if (alpowerState != null && alpowerState.size() > 0) {
                                    VirtualMachinePowerState poweState = (VirtualMachinePowerState) alpowerState.get(0);
                                    if (poweState != null) {
                                        powerStateStr = "" + poweState;
                                    }
                                    vmDetails.add("Power State : " + powerStateStr);
                                }
                                lastRunTime = System.currentTimeMillis();
                                ArrayList alruntime = (ArrayList) hmVmProps.get("runtime.host");
                                if (alruntime != null && alruntime.size() > 0) {
                                    hostMof = (ManagedObjectReference) alruntime.get(0);
                                }
                                ArrayList alconnectionState = (ArrayList) hmVmProps.get("runtime.connectionState");
                                if (alconnectionState != null && alconnectionState.size() > 0) {
                                    VirtualMachineConnectionState couState = (VirtualMachineConnectionState) alconnectionState.get(0);
                                    if (couState != null) {
                                        String connState = "" + couState;
                                        connectionState = connState;
                                        vmDetails.add("Connection State :" + connState);
                                        // An orphaned VM is marked so that its summary string gets
                                        // the OrphanedVm prefix.
                                        if (connState.toLowerCase().trim().equalsIgnoreCase("orphaned")) {
                                            isOrphanedVM = true;
                                        }
                                    }
                                }
                                ArrayList alMemoryOverHead = (ArrayList) hmVmProps.get("runtime.memoryOverhead");
                                if (alMemoryOverHead != null && alMemoryOverHead.size() > 0) {
                                    Long memoryOverHead = (Long) alMemoryOverHead.get(0);
                                    if (memoryOverHead != null) {
                                        overhead = memoryOverHead;
                                    }
                                    vmDetails.add("Memory Overhead :" + overhead);
                                }
                                // Each virtual disk key maps to the last file listed for that disk
                                // in the layout.
                                ArrayList alLayout = (ArrayList) hmVmProps.get("layout");
                                if (alLayout != null && alLayout.size() > 0) {
                                    VirtualMachineFileLayout vmLayOut = (VirtualMachineFileLayout) alLayout.get(0);
                                    if (vmLayOut != null) {
                                        List alDisk = vmLayOut.getDisk();
                                        VirtualMachineFileLayoutDiskLayout[] diskLayouts = (VirtualMachineFileLayoutDiskLayout[]) alDisk
                                                .toArray(new VirtualMachineFileLayoutDiskLayout[alDisk.size()]);
                                        if (diskLayouts != null) {
                                            int dlLen = diskLayouts.length;
                                            String[] diskFileStr = null;
                                            for (int j = 0; j < dlLen; j++) {
                                                if (diskLayouts[j] != null) {
                                                    lastRunTime = System.currentTimeMillis();
                                                    List alDiskFile = diskLayouts[j].getDiskFile();
                                                    if (alDiskFile != null) {
                                                        diskFileStr = (String[]) alDiskFile.toArray(new String[alDiskFile.size()]);
                                                    }
                                                    String tmStr = String.valueOf(diskLayouts[j].getKey());
                                                    String f1 = "";
                                                    if (diskFileStr != null && diskFileStr.length > 0) {
                                                        f1 = diskFileStr[diskFileStr.length - 1];
                                                    }
                                                    if (tmStr != null && f1 != null) {
                                                        vmFilePathDet.put(tmStr, f1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                ArrayList alGuestStat = (ArrayList) hmVmProps.get("guest.toolsStatus");
                                if (alGuestStat != null && alGuestStat.size() > 0) {
                                    VirtualMachineToolsStatus guestToolStatus = (VirtualMachineToolsStatus) alGuestStat.get(0);
                                    if (guestToolStatus != null) {
                                        toolStatus = guestToolStatus.toString();
                                    }
                                }
                                if (toolStatus != null) {
                                    vmDetails.add("toolsStatus :" + toolStatus);
                                }
                                // Tools state codes: 1 ok, 0 not running, 3 not installed, 4 old.
                                // Both the camel-case and the underscored spellings are matched,
                                // ignoring case.
                                if (toolStatus != null && toolStatus.length() > 0) {
                                    if (toolStatus.equalsIgnoreCase("toolsOk") || toolStatus.equalsIgnoreCase("tools_Ok")) {
                                        toolsStatIntValue = 1;
                                    } else if (toolStatus.equalsIgnoreCase("toolsNotRunning") || toolStatus.equalsIgnoreCase("tools_Not_Running")) {
                                        toolsStatIntValue = 0;
                                    } else if (toolStatus.equalsIgnoreCase("toolsNotInstalled") || toolStatus.equalsIgnoreCase("tools_Not_Installed")) {
                                        toolsStatIntValue = 3;
                                    } else if (toolStatus.equalsIgnoreCase("toolsOld") || toolStatus.equalsIgnoreCase("tools_Old")) {
                                        toolsStatIntValue = 4;
                                    }
                                } else {
                                    ArrayList alGuestToolRunStatus = (ArrayList) hmVmProps.get("guest.toolsRunningStatus");
                                    if (alGuestToolRunStatus != null && alGuestToolRunStatus.size() > 0) {
                                        String toolsRunningStatus = (String) alGuestToolRunStatus.get(0);
                                        if (toolsRunningStatus != null) {
                                            if (toolsRunningStatus.equalsIgnoreCase("guestToolsRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Running")) {
                                                toolsStatIntValue = 1;
                                            } else if (toolsRunningStatus.equalsIgnoreCase("guestToolsNotRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Not_Running")) {
                                                toolsStatIntValue = 0;
                                            } else if (toolsRunningStatus.equalsIgnoreCase("guestToolsExecutingScripts") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_ExecutingScripts")) {
                                                toolsStatIntValue = 2;
                                            }
                                        }
                                    }
                                }
                                // Guest disks: path to [capacity, free space]. Capacities are also
                                // summed into totalGuestDiskCapacity.
                                ArrayList alguestDisk = (ArrayList) hmVmProps.get("guest.disk");
                                if (alguestDisk != null && alguestDisk.size() > 0) {
                                    ArrayOfGuestDiskInfo afGdInfo = (ArrayOfGuestDiskInfo) alguestDisk.get(0);
                                    if (afGdInfo != null) {
                                        List alDisk = afGdInfo.getGuestDiskInfo();
                                        GuestDiskInfo[] gdArr = (GuestDiskInfo[]) alDisk.toArray(new GuestDiskInfo[alDisk.size()]);
                                        if (gdArr != null) {
                                            for (int j = 0; j < gdArr.length; j++) {
                                                if (gdArr[j] != null) {
                                                    lastRunTime = System.currentTimeMillis();
                                                    Long diskCap = gdArr[j].getCapacity();
                                                    if (diskCap != null) {
                                                        totalGuestDiskCapacity += diskCap;
                                                    }
                                                    Long freeSpace = gdArr[j].getFreeSpace();
                                                    String diskPathName = gdArr[j].getDiskPath();
                                                    ArrayList diskStatus = new ArrayList();
                                                    diskStatus.add(diskCap);
                                                    diskStatus.add(freeSpace);
                                                    if (diskPathName != null && diskStatus != null && diskStatus.size() > 0) {
                                                        vmGuestDisks.put(diskPathName, diskStatus);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                ArrayList alToolsVersion = (ArrayList) hmVmProps.get("guest.toolsVersion");
                                if (alToolsVersion != null && alToolsVersion.size() > 0) {
                                    String toolsVersion = (String) alToolsVersion.get(0);
                                    if (toolsVersion != null) {
                                        vmDetails.add("toolsVersion : " + toolsVersion);
                                    }
                                }
                                lastRunTime = System.currentTimeMillis();
                                ArrayList alHostName = (ArrayList) hmVmProps.get("guest.hostName");
                                if (alHostName != null && alHostName.size() > 0) {
                                    dnsName = (String) alHostName.get(0);
                                    if (dnsName != null) {
                                        vmDetails.add("dnsName :" + dnsName);
                                    }
                                }
                                ArrayList alGuestFullName = (ArrayList) hmVmProps.get("guest.guestFullName");
                                if (alGuestFullName != null && alGuestFullName.size() > 0) {
                                    String guestFullName = (String) alGuestFullName.get(0);
                                    if (guestFullName != null) {
                                        guestOSName = guestFullName;
                                    } else {
                                        guestOSName = "-";
                                    }
                                    vmDetails.add("Guest os name :" + guestOSName);
                                }
                                ArrayList alGuestId = (ArrayList) hmVmProps.get("guest.guestId");
                                if (alGuestId != null && alGuestId.size() > 0) {
                                    guestID = (String) alGuestId.get(0);
                                }
                                ArrayList alIpAddress = (ArrayList) hmVmProps.get("guest.ipAddress");
                                if (alIpAddress != null && alIpAddress.size() > 0) {
                                    String guestIp = (String) alIpAddress.get(0);
                                    if (guestIp != null && guestIp.length() > 0) {
                                        // Addresses are sorted into IPv4 and IPv6 lists; strings
                                        // that are neither are dropped.
                                        if (isIpAddress(guestIp)) {
                                            ipv4List.add(guestIp);
                                        } else if (IPV6Helper.validateIPV6(guestIp)) {
                                            ipv6List.add(guestIp);
                                        }
                                    }
                                }
                                ArrayList alListGuest = (ArrayList) hmVmProps.get("guest.net");
                                if (alListGuest != null && alListGuest.size() > 0) {
                                    ArrayOfGuestNicInfo genicArr = (ArrayOfGuestNicInfo) alListGuest.get(0);
                                    if (genicArr != null) {
                                        List guestNicInfoList = genicArr.getGuestNicInfo();
                                        GuestNicInfo[] guestNicInfo = null;
                                        if (guestNicInfoList != null) {
                                            guestNicInfo = (GuestNicInfo[]) guestNicInfoList.toArray(new GuestNicInfo[guestNicInfoList.size()]);
                                        }
                                        if (guestNicInfo != null) {
                                            for (int k = 0; k < guestNicInfo.length; k++) {
                                                lastRunTime = System.currentTimeMillis();
                                                List aIpAddresses = guestNicInfo[k].getIpAddress();
                                                String[] test = (String[]) aIpAddresses.toArray(new String[aIpAddresses.size()]);
                                                if (test != null) {
                                                    for (int tt = 0; tt < test.length; tt++) {
                                                        lastRunTime = System.currentTimeMillis();
                                                        if (isIpAddress(test[tt])) {
                                                            ipv4List.add(test[tt]);
                                                        } else if (IPV6Helper.validateIPV6(test[tt])) {
                                                            ipv6List.add(test[tt]);
                                                        }
                                                    }
                                                }
                                                // From API 4.0 the NIC's IP configuration is read as
                                                // well. The duplicates this creates are removed
                                                // later.
                                                if (apiVersion >= 4.0) {
                                                    NetIpConfigInfo netIpConfigInfo = guestNicInfo[k].getIpConfig();
                                                    if (netIpConfigInfo != null) {
                                                        List netipAddresses = netIpConfigInfo.getIpAddress();
                                                        NetIpConfigInfoIpAddress[] ipAddrArray = null;
                                                        if (netipAddresses != null) {
                                                            ipAddrArray = (NetIpConfigInfoIpAddress[]) netipAddresses
                                                                    .toArray(new NetIpConfigInfoIpAddress[netipAddresses.size()]);
                                                        }
                                                        lastRunTime = System.currentTimeMillis();
                                                        if (ipAddrArray != null) {
                                                            for (int ak = 0; ak < ipAddrArray.length; ak++) {
                                                                if (ipAddrArray[ak] != null) {
                                                                    String netIpCfgIpStr = ipAddrArray[ak].getIpAddress();
                                                                    if (netIpCfgIpStr != null) {
                                                                        if (isIpAddress(netIpCfgIpStr)) {
                                                                            ipv4List.add(netIpCfgIpStr);
                                                                        } else if (IPV6Helper.validateIPV6(netIpCfgIpStr)) {
                                                                            ipv6List.add(netIpCfgIpStr);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                boolean connected = guestNicInfo[k].isConnected();
                                                vmDetails.add("connected : " + connected);
                                                String macAddr = guestNicInfo[k].getMacAddress();
                                                if (macAddr != null && macAddr.length() > 0) {
                                                    // MAC addresses and network names are joined with
                                                    // commas across all NICs, in NIC order.
                                                    if (macAddress.length() <= 0) {
                                                        macAddress = macAddr;
                                                    } else {
                                                        macAddress += "," + macAddr;
                                                    }
                                                }
                                                String network = guestNicInfo[k].getNetwork();
                                                int deviceConfigId = guestNicInfo[k].getDeviceConfigId();
                                                if (network == null) {
                                                    network = "";
                                                }
                                                String tmpDeviceId = "" + deviceConfigId;
                                                if (tmpDeviceId != null && network != null) {
                                                    // NIC device id to network name, with an empty
                                                    // string when the guest reports none.
                                                    networkdDeviceID_netName.put(tmpDeviceId, network);
                                                }
                                                if (network != null) {
                                                    if (networkAdapters.length() <= 0) {
                                                        networkAdapters = network;
                                                    } else {
                                                        networkAdapters += "," + network;
                                                    }
                                                }
                                            }
                                            vmDetails.add("macAddress : " + macAddress);
                                            vmDetails.add("Network Adapter : " + networkAdapters);
                                            if (macAddress != null) {
                                                alVmNets.add(macAddress);
                                            }
                                            if (networkAdapters != null && alVmNets != null) {
                                                // A single entry keyed by the joined network names,
                                                // holding a list with the joined MAC addresses.
                                                hmVmNets.put(networkAdapters, alVmNets);
                                            }
                                        }
                                    }
                                }
                                // Duplicates are removed with a HashSet before the address is
                                // chosen, so the joined order is not the reported order.
                                HashSet ipv4HashSet = new HashSet(ipv4List);
                                ArrayList ipv4Unique = new ArrayList(ipv4HashSet);
                                int ipv4List_size = ipv4Unique.size();
                                String ipDisp = "-";
                                HashSet ipv6HashSet = new HashSet(ipv6List);
                                ArrayList ipv6Unique = new ArrayList(ipv6HashSet);
                                if (ipv4List_size == 0) {
                                    if (ipv6Unique.size() == 0) {
                                        ipAddress = dnsName;
                                    } else if (isWindows) {
                                        for (int xx = 0; xx < ipv6Unique.size(); xx++) {
                                            if (ipAddress.length() == 0) {
                                                ipAddress = (String) ipv6Unique.get(xx);
                                            } else {
                                                ipAddress = ipAddress + "," + (String) ipv6Unique.get(xx);
                                            }
                                        }
                                    } else {
                                        ipAddress = dnsName;
                                    }
                                } else if (ipv4List_size == 1) {
                                    ipAddress = (String) ipv4Unique.get(0);
                                    // The displayed value keeps only the single IPv4 address; the
                                    // IPv6 additions go only into ipAddress.
                                    ipDisp = ipAddress;
                                    if (isWindows) {
                                        for (int xx = 0; xx < ipv6Unique.size(); xx++) {
                                            if (ipAddress.length() == 0) {
                                                ipAddress = (String) ipv6Unique.get(xx);
                                            } else {
                                                ipAddress = ipAddress + "," + (String) ipv6Unique.get(xx);
                                            }
                                        }
                                    }
                                } else {
                                    String tmpdisp = "";
                                    for (int xx = 0; xx < ipv4Unique.size(); xx++) {
                                        if (tmpdisp.length() == 0) {
                                            tmpdisp = (String) ipv4Unique.get(xx);
                                        } else {
                                            tmpdisp = tmpdisp + "," + (String) ipv4Unique.get(xx);
                                        }
                                    }
                                    if (isWindows) {
                                        for (int xx = 0; xx < ipv6Unique.size(); xx++) {
                                            if (tmpdisp.length() == 0) {
                                                tmpdisp = (String) ipv6Unique.get(xx);
                                            } else {
                                                tmpdisp = tmpdisp + "," + (String) ipv6Unique.get(xx);
                                            }
                                        }
                                    }
                                    ipAddress = tmpdisp;
                                    ipDisp = ipAddress;
                                }
                                // The detail list shows - when no IPv4 address exists.
                                vmDetails.add("ipAddress : " + ipDisp);
                                // When VmInfo.bUseDnsNameForVmGetInfo is set, the DNS name
                                // replaces the address in the summary string. The displayed value
                                // is unchanged.
                                if (VmInfo.bUseDnsNameForVmGetInfo) {
                                    ipAddress = dnsName;
                                }
                                lastRunTime = System.currentTimeMillis();
                                ArrayList alHmVmNets = (ArrayList) hmVmProps.get("network");
                                if (alHmVmNets != null && alHmVmNets.size() > 0) {
                                    ArrayOfManagedObjectReference aoRef = (ArrayOfManagedObjectReference) alHmVmNets.get(0);
                                    if (aoRef != null) {
                                        List netRefList = aoRef.getManagedObjectReference();
                                        ManagedObjectReference[] netObjRefs = null;
                                        if (netRefList != null) {
                                            netObjRefs = (ManagedObjectReference[]) netRefList.toArray(new ManagedObjectReference[netRefList.size()]);
                                        }
                                        if (netObjRefs != null) {
                                            String netName_RefValue = "";
                                            for (int p = 0; p < netObjRefs.length; p++) {
                                                if (netObjRefs[p] != null) {
                                                    lastRunTime = System.currentTimeMillis();
                                                    // Network names come from the caller's
                                                    // networkDetails cache. A miss is queried once and
                                                    // stored, so later VMs and hosts reuse the name.
                                                    String tmpnetName = (String) networkDetails.get(netObjRefs[p]);
                                                    if (tmpnetName == null) {
                                                        String netName = (String) vcHelper.getDynamicProperty(netObjRefs[p], "name");
                                                        if (netName_RefValue == null || netName_RefValue.length() == 0) {
                                                            if (netName != null) {
                                                                netName_RefValue = netName;
                                                            }
                                                        } else {
                                                            if (netName != null) {
                                                                netName_RefValue += "," + netName;
                                                            }
                                                        }
                                                        if (netName != null) {
                                                            networkDetails.put(netObjRefs[p], netName);
                                                        }
                                                    } else {
                                                        if (netName_RefValue != null && netName_RefValue.length() != 0) {
                                                            netName_RefValue += "," + tmpnetName;
                                                        } else {
                                                            netName_RefValue = tmpnetName;
                                                        }
                                                    }
                                                }
                                            }
                                            vmDetails.add("Network Name :" + netName_RefValue);
                                        }
                                    }
                                }
                                ArrayList alCpuLimit = (ArrayList) hmVmProps.get("resourceConfig.cpuAllocation.limit");
                                if (alCpuLimit != null && alCpuLimit.size() > 0) {
                                    Long dCpuLimitLong = (Long) alCpuLimit.get(0);
                                    if (dCpuLimitLong != null) {
                                        cpuLimit = dCpuLimitLong.longValue();
                                    }
                                    vmDetails.add("dCpuLimit :" + cpuLimit);
                                }
                                ArrayList alCpuReserved = (ArrayList) hmVmProps.get("resourceConfig.cpuAllocation.reservation");
                                if (alCpuReserved != null && alCpuReserved.size() > 0) {
                                    Long cpuReservedLong = (Long) alCpuReserved.get(0);
                                    if (cpuReservedLong != null) {
                                        CpuReserved = cpuReservedLong.longValue();
                                    }
                                    vmDetails.add("CPU reserved :" + CpuReserved);
                                }
                                ArrayList alCpuExpandable = (ArrayList) hmVmProps.get("resourceConfig.cpuAllocation.expandableReservation");
                                if (alCpuExpandable != null && alCpuExpandable.size() > 0) {
                                    Boolean cpuExpandable = (Boolean) alCpuExpandable.get(0);
                                    if (cpuExpandable != null) {
                                        isCpuExpandable = cpuExpandable;
                                    }
                                    vmDetails.add("cpuExpandable Reservation :" + isCpuExpandable);
                                }
                                ArrayList alCpuShares = (ArrayList) hmVmProps.get("resourceConfig.cpuAllocation.shares.shares");
                                if (alCpuShares != null && alCpuShares.size() > 0) {
                                    Integer cpuSharef = (Integer) alCpuShares.get(0);
                                    if (cpuSharef != null) {
                                        cpuShares = cpuSharef;
                                    }
                                }
                                ArrayList alCpuShareLevel = (ArrayList) hmVmProps.get("resourceConfig.cpuAllocation.shares.level");
                                if (alCpuShareLevel != null && alCpuShareLevel.size() > 0) {
                                    SharesLevel sharesLevel = (SharesLevel) alCpuShareLevel.get(0);
                                    if (sharesLevel != null) {
                                        // The displayed form is the level followed by the share
                                        // count in brackets. CPU_Share_level stores the level
                                        // alone.
                                        cpuShareLevel = sharesLevel + "(" + cpuShares + ")";
                                        vmPrps.put("CPU_Share_level", sharesLevel.toString());
                                    }
                                    if (cpuShareLevel != null) {
                                        vmDetails.add("cpuShares :" + cpuShareLevel);
                                    }
                                }
                                ArrayList alResoc = (ArrayList) hmVmProps.get("resourceConfig.memoryAllocation.limit");
                                if (alResoc != null && alResoc.size() > 0) {
                                    Long limtLong = (Long) alResoc.get(0);
                                    if (limtLong != null) {
                                        memLimit = limtLong.longValue();
                                    }
                                    vmDetails.add("Memory Limit :" + memLimit);
                                }
                                lastRunTime = System.currentTimeMillis();
                                ArrayList alResocReservation = (ArrayList) hmVmProps.get("resourceConfig.memoryAllocation.reservation");
                                if (alResocReservation != null && alResocReservation.size() > 0) {
                                    Long lResocReservation = (Long) alResocReservation.get(0);
                                    if (lResocReservation != null) {
                                        memoryReserved = lResocReservation.longValue();
                                    }
                                    vmDetails.add("Memory reserved :" + memoryReserved);
                                }
                                ArrayList alResocExpanable = (ArrayList) hmVmProps.get("resourceConfig.memoryAllocation.expandableReservation");
                                if (alResocExpanable != null && alResocExpanable.size() > 0) {
                                    Boolean resocExpanable = (Boolean) alResocExpanable.get(0);
                                    if (resocExpanable != null) {
                                        isMemoryExpandable = resocExpanable;
                                    }
                                    vmDetails.add("memExpandable Reservation :" + isMemoryExpandable);
                                }
                                ArrayList alMemoryShares = (ArrayList) hmVmProps.get("resourceConfig.memoryAllocation.shares.shares");
                                if (alMemoryShares != null && alMemoryShares.size() > 0) {
                                    Integer memShareas = (Integer) alMemoryShares.get(0);
                                    if (memShareas != null) {
                                        memoryShares = memShareas;
                                    }
                                }
                                ArrayList alMemoryShareLevel = (ArrayList) hmVmProps.get("resourceConfig.memoryAllocation.shares.level");
                                if (alMemoryShareLevel != null && alMemoryShareLevel.size() > 0) {
                                    SharesLevel sharesLevel = (SharesLevel) alMemoryShareLevel.get(0);
                                    if (sharesLevel != null) {
                                        memShareLevel = sharesLevel + "(" + memoryShares + ")";
                                        vmPrps.put("Mem_Share_level", sharesLevel.toString());
                                    }
                                    if (memShareLevel != null) {
                                        vmDetails.add("memoryShares :" + memShareLevel);
                                    }
                                }
                                ArrayList alConfigName = (ArrayList) hmVmProps.get("config.name");
                                if (alConfigName != null && alConfigName.size() > 0) {
                                    configName = (String) alConfigName.get(0);
                                }
                                ArrayList alguestFullName = (ArrayList) hmVmProps.get("config.guestFullName");
                                if (alguestFullName != null && alguestFullName.size() > 0) {
                                    configGuestName = (String) alguestFullName.get(0);
                                }
                                ArrayList alIsTemplate = (ArrayList) hmVmProps.get("config.template");
                                if (alIsTemplate != null && alIsTemplate.size() > 0) {
                                    isTemplateVm = (Boolean) alIsTemplate.get(0);
                                }
                                ArrayList alVersion = (ArrayList) hmVmProps.get("config.version");
                                if (alVersion != null && alVersion.size() > 0) {
                                    vmVersion = (String) alVersion.get(0);
                                }
                                lastRunTime = System.currentTimeMillis();
                                vmDetails.add("Virtual Machine Version :" + vmVersion);
                                vmDetails.add("vm_name : " + configName);
                                vmDetails.add("Guest_os_name : " + configGuestName);
                                vmDetails.add("isTemplate :" + isTemplateVm);
                                ArrayList alHardWare = (ArrayList) hmVmProps.get("config.hardware");
                                if (alHardWare != null && alHardWare.size() > 0) {
                                    VirtualHardware virH = (VirtualHardware) alHardWare.get(0);
                                    if (virH != null) {
                                        List alDevice = virH.getDevice();
                                        VirtualDevice[] vdevice = null;
                                        if (alDevice != null) {
                                            vdevice = (VirtualDevice[]) alDevice.toArray(new VirtualDevice[alDevice.size()]);
                                        }
                                        if (vdevice != null) {
                                            int vDlen = vdevice.length;
                                            for (int xx_i = 0; xx_i < vDlen; xx_i++) {
                                                lastRunTime = System.currentTimeMillis();
                                                Description desc = vdevice[xx_i].getDeviceInfo();
                                                ArrayList alDiskDetails = new ArrayList();
                                                alDiskDetails.add(desc.getSummary());
                                                String diskLabel = desc.getLabel();
                                                boolean found = false;
                                                // A device counts toward disk capacity when its
                                                // label contains any configured name from
                                                // al_HarddiskNames.
                                                if (al_HarddiskNames != null && al_HarddiskNames.size() > 0) {
                                                    int hlen = al_HarddiskNames.size();
                                                    for (int h = 0; h < hlen; h++) {
                                                        String tmpHardDiskName = (String) al_HarddiskNames.get(h);
                                                        if (tmpHardDiskName != null && diskLabel.indexOf(tmpHardDiskName) >= 0) {
                                                            found = true;
                                                        }
                                                    }
                                                }
                                                // Example: a summary of 41,943,040 KB keeps the
                                                // digits 41943040 and adds them to the total. The
                                                // total is divided by 1024 at the end, giving 40960.
                                                if (found) {
                                                    // the capacity is read from the summary text, e.g. "1,048,576 KB"
                                                    String tmpSubtract = desc.getSummary().trim();
                                                    if (tmpSubtract != null && tmpSubtract.indexOf("KB") > 0) {
                                                        tmpSubtract = tmpSubtract.substring(0, tmpSubtract.indexOf("KB"));
                                                    }
                                                    String tmpCapacity = "";
                                                    if (tmpSubtract != null && tmpSubtract.length() > 0) {
                                                        tmpSubtract = tmpSubtract.trim();
                                                        for (int u = 0; u < tmpSubtract.length(); u++) {
                                                            lastRunTime = System.currentTimeMillis();
                                                            if (Character.isDigit(tmpSubtract.charAt(u))) {
                                                                tmpCapacity = tmpCapacity + tmpSubtract.charAt(u);
                                                            }
                                                        }
                                                        double tsTemp;
                                                        try {
                                                            // Text without digits does not parse and counts as
                                                            // 0.
                                                            tsTemp = Double.parseDouble(tmpCapacity);
                                                        } catch (Exception ee) {
                                                            tsTemp = 0.0;
                                                        }
                                                        if (diskcapacity >= 0) {
                                                            diskcapacity += tsTemp;
                                                        } else {
                                                            diskcapacity = tsTemp;
                                                        }
                                                    }
                                                }
                                                // The device's connection state and
                                                // connect-at-power-on setting are added as Enabled
                                                // or Disabled.
                                                VirtualDeviceConnectInfo vdci = vdevice[xx_i].getConnectable();
                                                if (vdci != null) {
                                                    boolean connected = vdci.isConnected();
                                                    boolean startConnected = vdci.isStartConnected();
                                                    String connStr;
                                                    if (connected) {
                                                        connStr = "Enabled";
                                                    } else {
                                                        connStr = "Disabled";
                                                    }
                                                    String startConnStr;
                                                    if (startConnected) {
                                                        startConnStr = "Enabled";
                                                    } else {
                                                        startConnStr = "Disabled";
                                                    }
                                                    alDiskDetails.add(connStr);
                                                    alDiskDetails.add(startConnStr);
                                                }
                                                // A controller maps every attached device key to a
                                                // compact label. SCSI controller 0 becomes SCSI0
                                                // because the word controller and its spaces are
                                                // removed. Other controllers only lose their spaces;
                                                // for example, IDE 0 becomes IDE0.
                                                if (vdevice[xx_i] instanceof VirtualController) {
                                                    VirtualController vcntrlr = (VirtualController) vdevice[xx_i];
                                                    if (vcntrlr != null) {
                                                        List vcDevice = vcntrlr.getDevice();
                                                        Integer[] keys = (Integer[]) vcDevice.toArray(new Integer[vcDevice.size()]);
                                                        if (keys != null) {
                                                            int vclen = keys.length;
                                                            for (int k = 0; k < vclen; k++) {
                                                                if (diskLabel != null && diskLabel.length() > 0) {
                                                                    if (vdevice[xx_i] instanceof VirtualSCSIController) {
                                                                        diskLabel = diskLabel.replace(" controller ", "");
                                                                    } else {
                                                                        diskLabel = diskLabel.replace(" ", "");
                                                                    }
                                                                }
                                                                hmhardWareController.put(String.valueOf(keys[k]), diskLabel);
                                                            }
                                                        }
                                                    }
                                                }
                                                // A virtual disk records its label and unit number
                                                // under its device key. diskUnitNumber feeds the
                                                // controller:unit list built later.
                                                if (vdevice[xx_i] instanceof VirtualDisk) {
                                                    String key = String.valueOf(vdevice[xx_i].getKey());
                                                    String unitNumber = String.valueOf(vdevice[xx_i].getUnitNumber());
                                                    alDiskDetails.add(diskLabel);
                                                    alDiskDetails.add(unitNumber);
                                                    hmhardWare.put(key, alDiskDetails);
                                                    diskUnitNumber.put(key, unitNumber);
                                                } else if (vdevice[xx_i] instanceof VirtualEthernetCard) {
                                                    VirtualEthernetCard vEthCard = (VirtualEthernetCard) vdevice[xx_i];
                                                    String macaddres = null;
                                                    if (vEthCard != null) {
                                                        macaddres = vEthCard.getMacAddress();
                                                    }
                                                    if (macaddres != null && macaddres.length() > 0) {
                                                        alDiskDetails.add(macaddres);
                                                    } else {
                                                        alDiskDetails.add("-");
                                                    }
                                                }
                                                // Devices are also filed by label prefix: scsi,
                                                // network, floppy and cd/dvd drive. Labels with
                                                // other prefixes appear only in the tables filled
                                                // above.
                                                String lowerLabel = diskLabel.toLowerCase();
                                                if (lowerLabel.startsWith("scsi")) {
                                                    hmDiskIds.put(diskLabel, alDiskDetails);
                                                } else if (lowerLabel.startsWith("network")) {
                                                    hmVmNetDiskLabels.put(diskLabel, alDiskDetails);
                                                } else if (lowerLabel.startsWith("floppy")) {
                                                    hmFloppyDiskDetails.put(diskLabel, alDiskDetails);
                                                } else if (lowerLabel.startsWith("cd/dvd drive")) {
                                                    hmdrivesDetails.put(diskLabel, alDiskDetails);
                                                }
                                            }
                                            hmVmRefDets.put("SCSI", hmDiskIds);
                                            hmVmRefDets.put("Network", hmVmNetDiskLabels);
                                            hmVmRefDets.put("CDDrive", hmdrivesDetails);
                                            hmVmRefDets.put("FDrive", hmFloppyDiskDetails);
                                            hmVmRefDets.put("HardDisk", hmhardWare);
                                            hmVmRefDets.put("VirtualController", hmhardWareController);
                                        }
                                        hmVmRefDets.put("MACADD", hmVmNets);
                                        hmVmRefDets.put("DiskFile", vmFilePathDet);
                                        hmVmRefDets.put("vSphereDiskFiles", hfDiskFiles);
                                        if (diskcapacity >= 0) {
                                            diskcapacity = diskcapacity / 1024;
                                        }
                                        vmDetails.add("diskcapacity :" + diskcapacity);
                                        lastRunTime = System.currentTimeMillis();
                                    }
                                }
                                ArrayList alAnnotationList = (ArrayList) hmVmProps.get("config.annotation");
                                if (alAnnotationList != null && alAnnotationList.size() > 0) {
                                    String annotation = (String) alAnnotationList.get(0);
                                    if (annotation != null) {
                                        // Multi-line annotations are joined onto one line by
                                        // getNewLine.
                                        String annot_Tmp = getNewLine(annotation);
                                        vmDetails.add("annotation : " + annot_Tmp);
                                    } else {
                                        vmDetails.add("annotation : " + "-");
                                    }
                                }
                                ArrayList alLogDir = (ArrayList) hmVmProps.get("config.files.logDirectory");
                                if (alLogDir != null && alLogDir.size() > 0) {
                                    String logDirectory = (String) alLogDir.get(0);
                                    if (logDirectory != null) {
                                        vmDetails.add("vm WorkingLocation : " + logDirectory);
                                    }
                                }
                                ArrayList alVmPathName = (ArrayList) hmVmProps.get("config.files.vmPathName");
                                if (alVmPathName != null && alVmPathName.size() > 0) {
                                    vmConfigFile = (String) alVmPathName.get(0);
                                    if (vmConfigFile != null) {
                                        vmDetails.add("vm Configuration File : " + vmConfigFile);
                                    }
                                }
                                ArrayList alHtSharing = (ArrayList) hmVmProps.get("config.flags.htSharing");
                                if (alHtSharing != null && alHtSharing.size() > 0) {
                                    String htSharing = (String) alHtSharing.get(0);
                                    if (htSharing != null) {
                                        vmDetails.add("Hyperthreaded Core Sharing : " + htSharing);
                                    }
                                }
                                ArrayList alCpuAffinity = (ArrayList) hmVmProps.get("config.cpuAffinity");
                                if (alCpuAffinity != null && alCpuAffinity.size() > 0) {
                                    VirtualMachineAffinityInfo vmAffInfo = (VirtualMachineAffinityInfo) alCpuAffinity.get(0);
                                    if (vmAffInfo != null) {
                                        List alAffinitySet = vmAffInfo.getAffinitySet();
                                        Integer[] cpuAffinity = (Integer[]) alAffinitySet.toArray(new Integer[alAffinitySet.size()]);
                                        if (cpuAffinity != null) {
                                            for (int m = 0; m < cpuAffinity.length; m++) {
                                                vmDetails.add("cpu(Affinity) : " + cpuAffinity[m]);
                                            }
                                        }
                                    }
                                }
                                ArrayList alAfterPowerOn = (ArrayList) hmVmProps.get("config.tools.afterPowerOn");
                                boolean isAfterPowerOn = false;
                                if (alAfterPowerOn != null && alAfterPowerOn.size() > 0) {
                                    Boolean afterPowerOn = (Boolean) alAfterPowerOn.get(0);
                                    if (afterPowerOn != null) {
                                        isAfterPowerOn = afterPowerOn;
                                    }
                                    vmDetails.add("After Powering On : " + isAfterPowerOn);
                                }
                                ArrayList alAfterResume = (ArrayList) hmVmProps.get("config.tools.afterResume");
                                boolean isAfterResuming = false;
                                if (alAfterResume != null && alAfterResume.size() > 0) {
                                    Boolean afterResume = (Boolean) alAfterResume.get(0);
                                    if (afterResume != null) {
                                        isAfterResuming = afterResume;
                                    }
                                    vmDetails.add("After Resuming : " + isAfterResuming);
                                }
                                lastRunTime = System.currentTimeMillis();
                                ArrayList albeforeGuestReboot = (ArrayList) hmVmProps.get("config.tools.beforeGuestReboot");
                                boolean isbeforeGuestReboot = false;
                                if (albeforeGuestReboot != null && albeforeGuestReboot.size() > 0) {
                                    Boolean beforeGuestReboot = (Boolean) albeforeGuestReboot.get(0);
                                    if (beforeGuestReboot != null) {
                                        isbeforeGuestReboot = beforeGuestReboot;
                                    }
                                    vmDetails.add("beforeGuestReboot : " + isbeforeGuestReboot);
                                }
                                ArrayList alBeforeSuspending = (ArrayList) hmVmProps.get("config.tools.beforeGuestStandby");
                                boolean isBeforeSuspending = false;
                                if (alBeforeSuspending != null && alBeforeSuspending.size() > 0) {
                                    Boolean beforeSuspending = (Boolean) alBeforeSuspending.get(0);
                                    if (beforeSuspending != null) {
                                        isBeforeSuspending = beforeSuspending;
                                    }
                                    vmDetails.add("Before suspending : " + isBeforeSuspending);
                                }
                                ArrayList alBeforeShutdown = (ArrayList) hmVmProps.get("config.tools.beforeGuestShutdown");
                                boolean isBeforeShutdown = false;
                                if (alBeforeShutdown != null && alBeforeShutdown.size() > 0) {
                                    Boolean beforeShutdown = (Boolean) alBeforeShutdown.get(0);
                                    if (beforeShutdown != null) {
                                        isBeforeShutdown = beforeShutdown;
                                    }
                                    vmDetails.add("Before Shutting down Guest : " + isBeforeShutdown);
                                }
                                lastRunTime = System.currentTimeMillis();
                                ArrayList alDataStruc = (ArrayList) hmVmProps.get("datastore");
                                if (alDataStruc != null && alDataStruc.size() > 0) {
                                    ArrayOfManagedObjectReference amof = (ArrayOfManagedObjectReference) alDataStruc.get(0);
                                    if (amof != null) {
                                        List lManageObjRef = amof.getManagedObjectReference();
                                        ManagedObjectReference[] moref = (ManagedObjectReference[]) lManageObjRef
                                                .toArray(new ManagedObjectReference[lManageObjRef.size()]);
                                        if (moref != null) {
                                            // With datastore refresh on, the stored address and
                                            // credentials are registered with RefreshDataStore
                                            // before the datastores are walked.
                                            if (isToRefreshDatastore) {
                                                RefreshDataStore.addDataStore(up, userName, password);
                                                RefreshDataStore.getInstance();
                                            }
                                            for (int mf = 0; mf < moref.length; mf++) {
                                                Hashtable hfDiskStorage = new Hashtable();
                                                lastRunTime = System.currentTimeMillis();
                                                // The caller's datastore cache is checked first. A
                                                // miss queries summary, capability and info once,
                                                // then stores [name, availability, capacity, thin
                                                // provisioning].
                                                ArrayList dsUsageRs = (ArrayList) hostDsNameDetailsAtHostServer.get(moref[mf]);
                                                boolean modSize = false;
                                                String dataStoreName;
                                                double diskCapacity;
                                                Double dbla;
                                                if (dsUsageRs == null) {
                                                    DatastoreSummary dsSum = null;
                                                    DatastoreCapability dsCap = null;
                                                    ArrayList dstoreList1 = new ArrayList();
                                                    try {
                                                        if (vcHelper != null) {
                                                            dsSum = (DatastoreSummary) vcHelper.getDynamicProperty(moref[mf], "summary");
                                                            dsCap = (DatastoreCapability) vcHelper.getDynamicProperty(moref[mf], "capability");
                                                            DatastoreInfo obDs = (DatastoreInfo) vcHelper.getDynamicProperty(moref[mf], "info");
                                                            VmfsDatastoreInfo vmfsDSinfo = null;
                                                            if (obDs != null && obDs instanceof VmfsDatastoreInfo) {
                                                                vmfsDSinfo = (VmfsDatastoreInfo) obDs;
                                                            }
                                                            if (vmfsDSinfo != null) {
                                                                // For a VMFS datastore, the SCSI disk names of its
                                                                // extents are recorded per datastore name.
                                                                // getAllSnapShotDetails uses them as a snapshot's
                                                                // LUN list.
                                                                HostVmfsVolume v = vmfsDSinfo.getVmfs();
                                                                if (v != null) {
                                                                    List ex = v.getExtent();
                                                                    HostScsiDiskPartition[] arrPart = (HostScsiDiskPartition[]) ex
                                                                            .toArray(new HostScsiDiskPartition[ex.size()]);
                                                                    if (arrPart != null) {
                                                                        for (HostScsiDiskPartition p : arrPart) {
                                                                            String tmpScsiDisk = p.getDiskName();
                                                                            if (tmpScsiDisk != null && tmpScsiDisk.length() > 0) {
                                                                                dstoreList1.add(tmpScsiDisk);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception ex1) {
                                                        // a datastore that cannot be read is skipped below
                                                    }
                                                    lastRunTime = System.currentTimeMillis();
                                                    // A datastore whose summary or name cannot be read
                                                    // is left out of this VM's datastore list.
                                                    if (dsSum == null) {
                                                        continue;
                                                    }
                                                    dataStoreName = dsSum.getName();
                                                    if (dataStoreName == null) {
                                                        continue;
                                                    }
                                                    hfAllDcdSdsNames.put(dataStoreName, dstoreList1);
                                                    if (dsList.length() <= 0) {
                                                        dsList = dataStoreName;
                                                    } else {
                                                        dsList += "," + dataStoreName;
                                                    }
                                                    if (dsCap != null) {
                                                        modSize = dsCap.isPerFileThinProvisioningSupported();
                                                    }
                                                    boolean accessible = dsSum.isAccessible();
                                                    diskCapacity = dsSum.getCapacity();
                                                    double Availability;
                                                    // Availability is 100 when the datastore is
                                                    // accessible, else 0.
                                                    if (accessible) {
                                                        Availability = 100.0;
                                                    } else {
                                                        Availability = 0.0;
                                                    }
                                                    dbla = new Double(Availability);
                                                    ArrayList dsStorageList = new ArrayList();
                                                    dsStorageList.add(dataStoreName);
                                                    dsStorageList.add(dbla);
                                                    dsStorageList.add(new Double(diskCapacity));
                                                    dsStorageList.add(new Boolean(modSize));
                                                    hostDsNameDetailsAtHostServer.put(moref[mf], dsStorageList);
                                                } else {
                                                    // Cache hit: name, availability, capacity and thin
                                                    // flag are taken from positions 0 to 3.
                                                    dataStoreName = (String) dsUsageRs.get(0);
                                                    if (dsList.length() <= 0) {
                                                        dsList = dataStoreName;
                                                    } else {
                                                        dsList += "," + dataStoreName;
                                                    }
                                                    dbla = (Double) dsUsageRs.get(1);
                                                    diskCapacity = (Double) dsUsageRs.get(2);
                                                    modSize = (Boolean) dsUsageRs.get(3);
                                                }
                                                if (dbla != null) {
                                                    hfDiskStorage.put("Availability", dbla);
                                                }
                                                // This VM's table maps a datastore name to
                                                // Availability, Capacity and isThinProvisioning.
                                                hfDiskStorage.put("Capacity", new Double(diskCapacity));
                                                hfDiskStorage.put("isThinProvisioning", new Boolean(modSize));
                                                if (dataStoreName != null && hfDiskStorage != null) {
                                                    hostDsNameDetailsAtDsServer.put(dataStoreName, hfDiskStorage);
                                                }
                                            }
                                            vmDetails.add("datastore_name :" + dsList);
                                        }
                                    }
                                }
                                ArrayList alDatastoreUsage = (ArrayList) hmVmProps.get("storage.perDatastoreUsage");
                                if (alDatastoreUsage != null && alDatastoreUsage.size() > 0) {
                                    ArrayOfVirtualMachineUsageOnDatastore av = (ArrayOfVirtualMachineUsageOnDatastore) alDatastoreUsage.get(0);
                                    if (av != null) {
                                        List aVms = av.getVirtualMachineUsageOnDatastore();
                                        VirtualMachineUsageOnDatastore[] vmUsage = (VirtualMachineUsageOnDatastore[]) aVms
                                                .toArray(new VirtualMachineUsageOnDatastore[aVms.size()]);
                                        if (vmUsage != null) {
                                            for (int table = 0; table < vmUsage.length; table++) {
                                                if (vmUsage[table] != null) {
                                                    double committed = vmUsage[table].getCommitted();
                                                    double uncommitted = vmUsage[table].getUncommitted();
                                                    double unshared = vmUsage[table].getUnshared();
                                                    ManagedObjectReference ds = vmUsage[table].getDatastore();
                                                    // Usage figures are attached only to datastores that
                                                    // are already present in both the caller's cache and
                                                    // this VM's table.
                                                    if (hostDsNameDetailsAtHostServer != null && hostDsNameDetailsAtHostServer.size() > 0
                                                            && hostDsNameDetailsAtHostServer.containsKey(ds)) {
                                                        ArrayList dsUsageRs = (ArrayList) hostDsNameDetailsAtHostServer.get(ds);
                                                        if (dsUsageRs != null && dsUsageRs.size() > 0) {
                                                            String dataStoreName = (String) dsUsageRs.get(0);
                                                            if (dataStoreName != null && hostDsNameDetailsAtDsServer != null
                                                                    && hostDsNameDetailsAtDsServer.size() > 0
                                                                    && hostDsNameDetailsAtDsServer.containsKey(dataStoreName)) {
                                                                Hashtable storgDetMap = (Hashtable) hostDsNameDetailsAtDsServer.get(dataStoreName);
                                                                if (storgDetMap != null) {
                                                                    // The entry is replaced by a copy that also holds
                                                                    // Committed, Uncommitted and Unshared.
                                                                    Hashtable storageInfoHashTable = (Hashtable) storgDetMap.clone();
                                                                    storageInfoHashTable.put("Committed", new Double(committed));
                                                                    storageInfoHashTable.put("Uncommitted", new Double(uncommitted));
                                                                    storageInfoHashTable.put("Unshared", new Double(unshared));
                                                                    Hashtable tmptable = (Hashtable) storageInfoHashTable.clone();
                                                                    if (dataStoreName != null && tmptable != null) {
                                                                        hostDsNameDetailsAtDsServer.put(dataStoreName, tmptable);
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
                                ArrayList alSnapShot = (ArrayList) hmVmProps.get("snapshot");
                                if (alSnapShot != null && alSnapShot.size() > 0) {
                                    VirtualMachineSnapshotInfo vmInfo = (VirtualMachineSnapshotInfo) alSnapShot.get(0);
                                    if (vmInfo != null) {
                                        List rootSnapshotList = vmInfo.getRootSnapshotList();
                                        VirtualMachineSnapshotTree[] snapTree = (VirtualMachineSnapshotTree[]) rootSnapshotList
                                                .toArray(new VirtualMachineSnapshotTree[rootSnapshotList.size()]);
                                        if (snapTree != null) {
                                            for (int xx = 0; xx < snapTree.length; xx++) {
                                                lastRunTime = System.currentTimeMillis();
                                                // Each root snapshot and its descendants are
                                                // appended to the same Vector, counted from 1.
                                                snapShots = getAllSnapShotDetails(snapShots, snapTree[xx], vmRefObjectValue, vmName, null, 1,
                                                        hfAllDcdSdsNames);
                                            }
                                        }
                                    }
                                }
                                ArrayList alResourcePool = (ArrayList) hmVmProps.get("resourcePool");
                                if (alResourcePool != null && alResourcePool.size() > 0) {
                                    ManagedObjectReference poolObj = (ManagedObjectReference) alResourcePool.get(0);
                                    if (poolObj != null) {
                                        // Each resource pool's name is queried once per call and
                                        // remembered in resourceGrp. The pool list is returned at
                                        // position 15.
                                        if (!resourceGrpList.contains(poolObj)) {
                                            resourceGrpList.add(poolObj);
                                            rName = (String) vcHelper.getDynamicProperty(poolObj, "name");
                                            if (rName != null) {
                                                resourceGrp.put(poolObj, rName);
                                            }
                                        } else {
                                            rName = (String) resourceGrp.get(poolObj);
                                        }
                                    }
                                }
                            } else {
                                if (isDebugEnabled) {
                                    System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer  else block starts at " + new Date());
                                }
                                // Per-VM path: the VM was missing from the bulk results, so each
                                // property group is fetched with its own call. The tables filled
                                // are the same as in the bulk path.
                                ManagedObjectReference ref = vmObj;
                                String propName = null;
                                if (vcHelper != null) {
                                    propName = (String) vcHelper.getDynamicProperty(ref, "name");
                                }
                                if (propName == null || propName.length() == 0) {
                                    continue;
                                }
                                vmName = getVmName(propName);
                                ArrayList alVirtualMachineFileLayoutExFileInfos = (ArrayList) vcHelper.getDynamicProperty(ref, "layoutEx.file");
                                VirtualMachineFileLayoutExFileInfo[] arVirtualMachineFileLayoutExFileInfos = (VirtualMachineFileLayoutExFileInfo[]) alVirtualMachineFileLayoutExFileInfos
                                        .toArray(new VirtualMachineFileLayoutExFileInfo[alVirtualMachineFileLayoutExFileInfos.size()]);
                                if (arVirtualMachineFileLayoutExFileInfos != null) {
                                    for (int jj = 0; jj < arVirtualMachineFileLayoutExFileInfos.length; jj++) {
                                        if (arVirtualMachineFileLayoutExFileInfos[jj] != null) {
                                            String type = arVirtualMachineFileLayoutExFileInfos[jj].getType();
                                            if (type == null) {
                                                type = "";
                                            }
                                            String dataStore_diskFile__Path = arVirtualMachineFileLayoutExFileInfos[jj].getName();
                                            ArrayList temp = new ArrayList();
                                            temp.add(type);
                                            temp.add(new Long(arVirtualMachineFileLayoutExFileInfos[jj].getSize()));
                                            if (dataStore_diskFile__Path != null) {
                                                hfDiskFiles.put(dataStore_diskFile__Path, temp);
                                            }
                                        }
                                    }
                                }
                                List alNetRefs = (ArrayList) vcHelper.getDynamicProperty(ref, "network");
                                ManagedObjectReference[] netRefs = (ManagedObjectReference[]) alNetRefs
                                        .toArray(new ManagedObjectReference[alNetRefs.size()]);
                                if (netRefs != null) {
                                    for (int k = 0; k < netRefs.length; k++) {
                                        ManagedObjectReference netRef = netRefs[k];
                                        if (netRef != null) {
                                            netRefValues.add(netRef.getValue());
                                        }
                                    }
                                }
                                VirtualMachineSummary vmHFS1 = (VirtualMachineSummary) vcHelper.getDynamicProperty(ref, "summary");
                                if (vmHFS1 != null) {
                                    VirtualMachineQuickStats vmNew = vmHFS1.getQuickStats();
                                    if (vmNew != null) {
                                        if (apiVersion > 4.1) {
                                            Long compressedMemVal = vmNew.getCompressedMemory();
                                            if (compressedMemVal != null) {
                                                compressedMemory = compressedMemVal.longValue();
                                            }
                                            Integer consumedOverheadMemVal = vmNew.getConsumedOverheadMemory();
                                            if (consumedOverheadMemVal != null) {
                                                consumedOverheadMemory = consumedOverheadMemVal.intValue();
                                            }
                                            Integer distributedCpuEntitlementval = vmNew.getDistributedCpuEntitlement();
                                            if (distributedCpuEntitlementval != null) {
                                                distributedCpuEntitlement = distributedCpuEntitlementval.intValue();
                                            }
                                            Integer distributedMemoryEntitlementval = vmNew.getDistributedMemoryEntitlement();
                                            if (distributedMemoryEntitlementval != null) {
                                                distributedMemoryEntitlement = distributedMemoryEntitlementval.intValue();
                                            }
                                            Integer overallCpuDemandval = vmNew.getOverallCpuDemand();
                                            if (overallCpuDemandval != null) {
                                                overallCpuDemand = overallCpuDemandval.intValue();
                                            }
                                            Integer privateMemoryval = vmNew.getPrivateMemory();
                                            if (privateMemoryval != null) {
                                                privateMemory = privateMemoryval.intValue();
                                            }
                                            Integer staticCpuEntitlementval = vmNew.getStaticCpuEntitlement();
                                            if (staticCpuEntitlementval != null) {
                                                staticCpuEntitlement = staticCpuEntitlementval.intValue();
                                            }
                                            Integer staticMemoryEntitlementval = vmNew.getStaticMemoryEntitlement();
                                            if (staticMemoryEntitlementval != null) {
                                                staticMemoryEntitlement = staticMemoryEntitlementval.intValue();
                                            }
                                        }
                                        memoryusage = vmNew.getHostMemoryUsage();
                                    }
                                    VirtualMachineConfigSummary vmSumary = vmHFS1.getConfig();
                                    if (vmSumary != null) {
                                        try {
                                            Integer memsze = vmSumary.getMemorySizeMB();
                                            if (memsze != null) {
                                                memorySizeMB = memsze;
                                            }
                                            vmDetails.add("memorySizeMB :" + memorySizeMB);
                                            Integer numCPUInt = vmSumary.getNumCpu();
                                            if (numCPUInt != null) {
                                                numCPU = numCPUInt;
                                            }
                                            vmDetails.add("numCpu :" + numCPU);
                                            // Disk and adapter counts are read here only with
                                            // manager configuration, matching the bulk property
                                            // lists.
                                            if (EgMainAgent.isManagerConfigEnabled) {
                                                Integer numVirtualDisksInt = vmSumary.getNumVirtualDisks();
                                                if (numVirtualDisksInt != null) {
                                                    numVirtualDisks = numVirtualDisksInt;
                                                }
                                                vmDetails.add("numVirtualDisks :" + numVirtualDisks);
                                                Integer numEthernetCardsInt = vmSumary.getNumEthernetCards();
                                                if (numEthernetCardsInt != null) {
                                                    numEthernetCards = numEthernetCardsInt;
                                                }
                                                if (numEthernetCards != 0) {
                                                    vmDetails.add("Virtual network adapters : " + numEthernetCards);
                                                }
                                            }
                                            cpuReservation = vmSumary.getCpuReservation();
                                            memoryReservation = vmSumary.getMemoryReservation();
                                        } catch (Exception e) {
                                            System.out.println("memorySizeMB : Exception");
                                        }
                                    }
                                }
                                lastRunTime = System.currentTimeMillis();
                                VirtualMachineRuntimeInfo vmInfo = (VirtualMachineRuntimeInfo) vcHelper.getDynamicProperty(ref, "runtime");
                                if (vmInfo != null) {
                                    VirtualMachinePowerState oPowerState = vmInfo.getPowerState();
                                    if (oPowerState != null) {
                                        powerStateStr = "" + oPowerState;
                                    }
                                    hostMof = vmInfo.getHost();
                                    VirtualMachineConnectionState oConnState = vmInfo.getConnectionState();
                                    if (EgMainAgent.isManagerConfigEnabled) {
                                        Long memOver = vmInfo.getMemoryOverhead();
                                        if (memOver != null) {
                                            overhead = memOver;
                                        }
                                        vmDetails.add("Memory Overhead :" + overhead);
                                    }
                                    vmDetails.add("Power State : " + powerStateStr);
                                    if (oConnState != null) {
                                        String connState = "" + oConnState;
                                        connectionState = connState;
                                        vmDetails.add("Connection State :" + connState);
                                        if (connState.toLowerCase().trim().equalsIgnoreCase("orphaned")) {
                                            isOrphanedVM = true;
                                        }
                                    }
                                }
                                lastRunTime = System.currentTimeMillis();
                                VirtualMachineFileLayout vf = (VirtualMachineFileLayout) vcHelper.getDynamicProperty(ref, "layout");
                                if (vf != null) {
                                    List alDisks = vf.getDisk();
                                    VirtualMachineFileLayoutDiskLayout[] arVf1 = (VirtualMachineFileLayoutDiskLayout[]) alDisks
                                            .toArray(new VirtualMachineFileLayoutDiskLayout[alDisks.size()]);
                                    if (arVf1 != null) {
                                        for (int jj = 0; jj < arVf1.length; jj++) {
                                            if (arVf1[jj] != null) {
                                                lastRunTime = System.currentTimeMillis();
                                                List diskFile = arVf1[jj].getDiskFile();
                                                String[] ar_Vm_dir = (String[]) diskFile.toArray(new String[diskFile.size()]);
                                                String scsiId1 = String.valueOf(arVf1[jj].getKey());
                                                String f1 = "";
                                                if (ar_Vm_dir != null && ar_Vm_dir.length > 0) {
                                                    f1 = ar_Vm_dir[ar_Vm_dir.length - 1];
                                                }
                                                if (scsiId1 != null && f1 != null) {
                                                    vmFilePathDet.put(scsiId1, f1);
                                                }
                                            }
                                        }
                                    }
                                }
                                GuestInfo guestInformation = (GuestInfo) vcHelper.getDynamicProperty(ref, "guest");
                                if (guestInformation != null) {
                                    VirtualMachineToolsStatus toolsStatus = guestInformation.getToolsStatus();
                                    if (toolsStatus != null) {
                                        toolStatus = toolsStatus.toString();
                                    }
                                    if (toolStatus != null) {
                                        vmDetails.add("toolsStatus :" + toolStatus);
                                    }
                                    List alVirtualMachineGuestInfoDisk = guestInformation.getDisk();
                                    GuestDiskInfo[] strGuestDiskInfoArr = (GuestDiskInfo[]) alVirtualMachineGuestInfoDisk
                                            .toArray(new GuestDiskInfo[alVirtualMachineGuestInfoDisk.size()]);
                                    if (strGuestDiskInfoArr != null) {
                                        for (int jj = 0; jj < strGuestDiskInfoArr.length; jj++) {
                                            if (strGuestDiskInfoArr[jj] != null) {
                                                Long diskCap = strGuestDiskInfoArr[jj].getCapacity();
                                                if (diskCap != null) {
                                                    totalGuestDiskCapacity += diskCap;
                                                }
                                                Long freeSpace = strGuestDiskInfoArr[jj].getFreeSpace();
                                                String diskPath = strGuestDiskInfoArr[jj].getDiskPath();
                                                ArrayList diskCapsFreeSpcs = new ArrayList();
                                                diskCapsFreeSpcs.add(diskCap);
                                                diskCapsFreeSpcs.add(freeSpace);
                                                if (diskPath != null && diskCapsFreeSpcs != null && diskCapsFreeSpcs.size() > 0) {
                                                    vmGuestDisks.put(diskPath, diskCapsFreeSpcs);
                                                }
                                            }
                                        }
                                    }
                                    if (toolStatus != null && toolStatus.length() > 0) {
                                        if (toolStatus.equalsIgnoreCase("toolsOk") || toolStatus.equalsIgnoreCase("tools_Ok")) {
                                            toolsStatIntValue = 1;
                                        } else if (toolStatus.equalsIgnoreCase("toolsNotRunning") || toolStatus.equalsIgnoreCase("tools_Not_Running")) {
                                            toolsStatIntValue = 0;
                                        } else if (toolStatus.equalsIgnoreCase("toolsNotInstalled") || toolStatus.equalsIgnoreCase("tools_Not_Installed")) {
                                            toolsStatIntValue = 3;
                                        } else if (toolStatus.equalsIgnoreCase("toolsOld") || toolStatus.equalsIgnoreCase("tools_Old")) {
                                            toolsStatIntValue = 4;
                                        }
                                    } else {
                                        String toolsRunningStatus = guestInformation.getToolsRunningStatus();
                                        if (toolsRunningStatus != null) {
                                            if (toolsRunningStatus.equalsIgnoreCase("guestToolsRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Running")) {
                                                toolsStatIntValue = 1;
                                            } else if (toolsRunningStatus.equalsIgnoreCase("guestToolsNotRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Not_Running")) {
                                                toolsStatIntValue = 0;
                                            } else if (toolsRunningStatus.equalsIgnoreCase("guestToolsExecutingScripts") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_ExecutingScripts")) {
                                                toolsStatIntValue = 2;
                                            }
                                        }
                                    }
                                    if (EgMainAgent.isManagerConfigEnabled) {
                                        String tools_Version_str = guestInformation.getToolsVersion();
                                        if (tools_Version_str != null) {
                                            vmDetails.add("toolsVersion : " + tools_Version_str);
                                        }
                                    }
                                    String hostNamefromTV = guestInformation.getHostName();
                                    if (hostNamefromTV != null) {
                                        vmDetails.add("dnsName :" + hostNamefromTV);
                                    }
                                    String guestFullName = guestInformation.getGuestFullName();
                                    String guestOSNameDisp;
                                    if (guestFullName != null) {
                                        guestOSNameDisp = guestFullName;
                                    } else {
                                        guestOSNameDisp = "-";
                                    }
                                    vmDetails.add("Guest os name :" + guestOSNameDisp);
                                    dnsName = guestInformation.getHostName();
                                    guestOSName = guestInformation.getGuestFullName();
                                    guestID = guestInformation.getGuestId();
                                    String guestIp = guestInformation.getIpAddress();
                                    if (guestIp != null && guestIp.length() > 0) {
                                        if (isIpAddress(guestIp)) {
                                            ipv4List.add(guestIp);
                                        } else if (IPV6Helper.validateIPV6(guestIp)) {
                                            ipv6List.add(guestIp);
                                        }
                                    }
                                    List alGuestNicInfo = guestInformation.getNet();
                                    GuestNicInfo[] ar_alGuestNicInfo = (GuestNicInfo[]) alGuestNicInfo.toArray(new GuestNicInfo[alGuestNicInfo.size()]);
                                    if (ar_alGuestNicInfo != null) {
                                        for (int jj = 0; jj < ar_alGuestNicInfo.length; jj++) {
                                            if (ar_alGuestNicInfo[jj] != null) {
                                                lastRunTime = System.currentTimeMillis();
                                                List nicIpAddresses = ar_alGuestNicInfo[jj].getIpAddress();
                                                String[] test = (String[]) nicIpAddresses.toArray(new String[nicIpAddresses.size()]);
                                                if (test != null) {
                                                    for (int tt = 0; tt < test.length; tt++) {
                                                        lastRunTime = System.currentTimeMillis();
                                                        if (isIpAddress(test[tt])) {
                                                            ipv4List.add(test[tt]);
                                                        } else if (IPV6Helper.validateIPV6(test[tt])) {
                                                            ipv6List.add(test[tt]);
                                                        }
                                                    }
                                                }
                                                if (apiVersion >= 4.0) {
                                                    NetIpConfigInfo netIpConfigInfo = ar_alGuestNicInfo[jj].getIpConfig();
                                                    if (netIpConfigInfo != null) {
                                                        List netipAddresses = netIpConfigInfo.getIpAddress();
                                                        NetIpConfigInfoIpAddress[] gufirst_IPInfo = (NetIpConfigInfoIpAddress[]) netipAddresses
                                                                .toArray(new NetIpConfigInfoIpAddress[netipAddresses.size()]);
                                                        lastRunTime = System.currentTimeMillis();
                                                        if (gufirst_IPInfo != null) {
                                                            for (int kk = 0; kk < gufirst_IPInfo.length; kk++) {
                                                                if (gufirst_IPInfo[kk] != null) {
                                                                    String ipAddr_nicCard = gufirst_IPInfo[kk].getIpAddress();
                                                                    if (ipAddr_nicCard != null) {
                                                                        if (isIpAddress(ipAddr_nicCard)) {
                                                                            ipv4List.add(ipAddr_nicCard);
                                                                        } else if (IPV6Helper.validateIPV6(ipAddr_nicCard)) {
                                                                            ipv6List.add(ipAddr_nicCard);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                boolean connected = ar_alGuestNicInfo[jj].isConnected();
                                                vmDetails.add("connected : " + connected);
                                                String macAddr = ar_alGuestNicInfo[jj].getMacAddress();
                                                if (macAddr != null && macAddr.length() > 0) {
                                                    if (macAddress.length() <= 0) {
                                                        macAddress = macAddr;
                                                    } else {
                                                        macAddress += "," + macAddr;
                                                    }
                                                }
                                                String tmpNetwork = ar_alGuestNicInfo[jj].getNetwork();
                                                int deviceConfigId = ar_alGuestNicInfo[jj].getDeviceConfigId();
                                                String tmpDeviceId = "" + deviceConfigId;
                                                if (tmpDeviceId != null && tmpNetwork != null) {
                                                    networkdDeviceID_netName.put(tmpDeviceId, tmpNetwork);
                                                }
                                                if (tmpNetwork != null) {
                                                    if (networkAdapters.length() <= 0) {
                                                        networkAdapters = tmpNetwork;
                                                    } else {
                                                        networkAdapters += "," + tmpNetwork;
                                                    }
                                                }
                                            }
                                        }
                                        vmDetails.add("macAddress :" + macAddress);
                                        vmDetails.add("Network Adapter : " + networkAdapters);
                                        alVmNets.add(macAddress);
                                        if (networkAdapters != null && alVmNets != null) {
                                            hmVmNets.put(networkAdapters, alVmNets);
                                        }
                                    }
                                    HashSet hsSampleHashSet = new HashSet(ipv4List);
                                    ArrayList ipv4Unique1 = new ArrayList(hsSampleHashSet);
                                    int ipv4List_size1 = ipv4Unique1.size();
                                    String tmpipAdrr = "-";
                                    HashSet ipv6HashSet1 = new HashSet(ipv6List);
                                    ArrayList ipv6Unique1 = new ArrayList(ipv6HashSet1);
                                    // Same address choice as the bulk path, except that here the
                                    // displayed value also includes any appended IPv6 addresses.
                                    if (ipv4List_size1 == 0) {
                                        if (ipv6Unique1.size() == 0) {
                                            ipAddress = dnsName;
                                        } else if (isWindows) {
                                            for (int xx = 0; xx < ipv6Unique1.size(); xx++) {
                                                if (ipAddress.length() == 0) {
                                                    ipAddress = (String) ipv6Unique1.get(xx);
                                                } else {
                                                    ipAddress = ipAddress + "," + (String) ipv6Unique1.get(xx);
                                                }
                                            }
                                        } else {
                                            ipAddress = dnsName;
                                        }
                                    } else if (ipv4List_size1 == 1) {
                                        ipAddress = (String) ipv4Unique1.get(0);
                                        if (isWindows) {
                                            for (int xx = 0; xx < ipv6Unique1.size(); xx++) {
                                                if (ipAddress.length() == 0) {
                                                    ipAddress = (String) ipv6Unique1.get(xx);
                                                } else {
                                                    ipAddress = ipAddress + "," + (String) ipv6Unique1.get(xx);
                                                }
                                            }
                                        }
                                        tmpipAdrr = ipAddress;
                                    } else {
                                        ipAddress = "";
                                        for (int xx = 0; xx < ipv4Unique1.size(); xx++) {
                                            if (ipAddress.length() == 0) {
                                                ipAddress = (String) ipv4Unique1.get(xx);
                                            } else {
                                                ipAddress = ipAddress + "," + (String) ipv4Unique1.get(xx);
                                            }
                                        }
                                        if (isWindows) {
                                            for (int xx = 0; xx < ipv6Unique1.size(); xx++) {
                                                if (ipAddress.length() == 0) {
                                                    ipAddress = (String) ipv6Unique1.get(xx);
                                                } else {
                                                    ipAddress = ipAddress + "," + (String) ipv6Unique1.get(xx);
                                                }
                                            }
                                        }
                                        tmpipAdrr = ipAddress;
                                    }
                                    vmDetails.add("ipAddress :" + tmpipAdrr);
                                    if (VmInfo.bUseDnsNameForVmGetInfo) {
                                        ipAddress = dnsName;
                                    }
                                }
                                lastRunTime = System.currentTimeMillis();
                                List alist = (List) vcHelper.getDynamicProperty(ref, "network");
                                ManagedObjectReference[] agobject_vah = (ManagedObjectReference[]) alist
                                        .toArray(new ManagedObjectReference[alist.size()]);
                                if (agobject_vah != null) {
                                    String netName_RefValue = "";
                                    for (int ih = 0; ih < agobject_vah.length; ih++) {
                                        lastRunTime = System.currentTimeMillis();
                                        String tmpnetName = (String) networkDetails.get(agobject_vah[ih]);
                                        if (tmpnetName == null) {
                                            String vmHashTableforNetName = (String) vcHelper.getDynamicProperty(agobject_vah[ih], "name");
                                            if (netName_RefValue == null || netName_RefValue.length() == 0) {
                                                if (vmHashTableforNetName != null) {
                                                    netName_RefValue = vmHashTableforNetName;
                                                }
                                            } else {
                                                if (vmHashTableforNetName != null) {
                                                    netName_RefValue += "," + vmHashTableforNetName;
                                                }
                                            }
                                            if (vmHashTableforNetName != null) {
                                                networkDetails.put(agobject_vah[ih], vmHashTableforNetName);
                                            }
                                        } else {
                                            if (netName_RefValue != null && netName_RefValue.length() != 0) {
                                                netName_RefValue += "," + tmpnetName;
                                            } else {
                                                netName_RefValue = tmpnetName;
                                            }
                                        }
                                    }
                                    vmDetails.add("Network Name :" + netName_RefValue);
                                }
                                lastRunTime = System.currentTimeMillis();
                                ResourceConfigSpec vmCRS = (ResourceConfigSpec) vcHelper.getDynamicProperty(ref, "resourceConfig");
                                if (vmCRS != null) {
                                    // CPU settings are read only with manager configuration. The
                                    // memory limit is always read.
                                    if (EgMainAgent.isManagerConfigEnabled) {
                                        ResourceAllocationInfo CRS = vmCRS.getCpuAllocation();
                                        if (CRS != null) {
                                            try {
                                                Long limit = CRS.getLimit();
                                                if (limit != null) {
                                                    cpuLimit = limit.longValue();
                                                }
                                                vmDetails.add("dCpuLimit :" + cpuLimit);
                                                Long reservation = CRS.getReservation();
                                                if (reservation != null) {
                                                    CpuReserved = reservation.longValue();
                                                }
                                                vmDetails.add("CPU reserved :" + CpuReserved);
                                                Boolean vCRSEr = CRS.isExpandableReservation();
                                                if (vCRSEr != null) {
                                                    isCpuExpandable = vCRSEr;
                                                }
                                                vmDetails.add("cpuExpandable Reservation :" + isCpuExpandable);
                                                SharesInfo shareInfo = CRS.getShares();
                                                int cpuShareVal = 0;
                                                SharesLevel cpu_shareLevel = null;
                                                if (shareInfo != null) {
                                                    cpuShareVal = shareInfo.getShares();
                                                    cpu_shareLevel = shareInfo.getLevel();
                                                }
                                                if (cpuShareVal != 0) {
                                                    cpuShares = cpuShareVal;
                                                }
                                                if (cpu_shareLevel != null) {
                                                    vmPrps.put("CPU_Share_level", cpu_shareLevel.toString());
                                                    cpuShareLevel = cpu_shareLevel + "(" + cpuShares + ")";
                                                }
                                                if (cpuShareLevel != null) {
                                                    vmDetails.add("cpuShares :" + cpuShareLevel);
                                                }
                                            } catch (Exception e) {
                                                System.out.println("Exception(ResourceAllocationInfo) : " + e);
                                            }
                                        }
                                    }
                                    lastRunTime = System.currentTimeMillis();
                                    ResourceAllocationInfo vmCRMI = vmCRS.getMemoryAllocation();
                                    if (vmCRMI != null) {
                                        try {
                                            Long memory = vmCRMI.getLimit();
                                            if (memory != null) {
                                                memLimit = memory.longValue();
                                            }
                                            vmDetails.add("Memory Limit :" + memLimit);
                                            if (EgMainAgent.isManagerConfigEnabled) {
                                                Long memoryRes = vmCRMI.getReservation();
                                                if (memoryRes != null) {
                                                    memoryReserved = memoryRes.longValue();
                                                }
                                                vmDetails.add("Memory reserved :" + memoryReserved);
                                                Boolean brexp = vmCRMI.isExpandableReservation();
                                                if (brexp != null) {
                                                    isMemoryExpandable = brexp;
                                                }
                                                vmDetails.add("memExpandable Reservation :" + isMemoryExpandable);
                                                SharesInfo sharesInfo = vmCRMI.getShares();
                                                int memShares = sharesInfo.getShares();
                                                if (memShares != 0) {
                                                    memoryShares = memShares;
                                                }
                                                SharesLevel mem_sharesLevel = sharesInfo.getLevel();
                                                if (mem_sharesLevel != null) {
                                                    memShareLevel = mem_sharesLevel + "(" + memoryShares + ")";
                                                    vmPrps.put("Mem_Share_level", mem_sharesLevel.toString());
                                                }
                                                if (memShareLevel != null) {
                                                    vmDetails.add("memoryShares :" + memShareLevel);
                                                }
                                            }
                                        } catch (Exception e) {
                                            System.out.println("Exception(ResourceAllocationInfo) : " + e);
                                        }
                                    }
                                }
                                lastRunTime = System.currentTimeMillis();
                                VirtualMachineConfigInfo vmci = (VirtualMachineConfigInfo) vcHelper.getDynamicProperty(ref, "config");
                                if (vmci != null) {
                                    VirtualMachineFileInfo vmPathInfo = vmci.getFiles();
                                    if (vmPathInfo != null) {
                                        workingLocation = vmPathInfo.getLogDirectory();
                                        vmConfigFile = vmPathInfo.getVmPathName();
                                    }
                                    if (EgMainAgent.isManagerConfigEnabled) {
                                        String other = vmci.getAnnotation();
                                        if (other != null) {
                                            String annot_Tmp = getNewLine(other);
                                            if (annot_Tmp != null) {
                                                vmDetails.add("annotation : " + annot_Tmp);
                                            }
                                        } else {
                                            vmDetails.add("annotation : " + "-");
                                        }
                                        if (workingLocation != null) {
                                            vmDetails.add("vm WorkingLocation : " + workingLocation);
                                        }
                                        if (vmConfigFile != null) {
                                            vmDetails.add("vm Configuration File : " + vmConfigFile);
                                        }
                                        VirtualMachineFlagInfo vmHtsharing = vmci.getFlags();
                                        if (vmHtsharing != null) {
                                            String htSharing = vmHtsharing.getHtSharing();
                                            vmDetails.add("Hyperthreaded Core Sharing : " + htSharing);
                                        }
                                        VirtualMachineAffinityInfo vmAffinityInfo = vmci.getCpuAffinity();
                                        if (vmAffinityInfo != null) {
                                            List cpuAffinity = vmAffinityInfo.getAffinitySet();
                                            Integer[] ar_cpuAffinity = (Integer[]) cpuAffinity.toArray(new Integer[cpuAffinity.size()]);
                                            if (ar_cpuAffinity != null) {
                                                for (int jj = 0; jj < ar_cpuAffinity.length; jj++) {
                                                    vmDetails.add("cpu(Affinity) : " + ar_cpuAffinity[jj]);
                                                }
                                            }
                                        }
                                        ToolsConfigInfo toolConfigInfo = vmci.getTools();
                                        if (toolConfigInfo != null) {
                                            vmDetails.add("After Powering On : " + toolConfigInfo.isAfterPowerOn());
                                            vmDetails.add("After Resuming : " + toolConfigInfo.isAfterResume());
                                            vmDetails.add("beforeGuestReboot : " + toolConfigInfo.isBeforeGuestReboot());
                                            vmDetails.add("Before suspending : " + toolConfigInfo.isBeforeGuestStandby());
                                            vmDetails.add("Before Shutting down Guest : " + toolConfigInfo.isBeforeGuestShutdown());
                                        }
                                    }
                                    String configVmName = vmci.getName();
                                    configGuestName = vmci.getGuestFullName();
                                    vmDetails.add("vm_name : " + configVmName);
                                    vmDetails.add("Guest_os_name : " + configGuestName);
                                    isTemplateVm = vmci.isTemplate();
                                    String version = vmci.getVersion();
                                    vmDetails.add("Virtual Machine Version :" + version);
                                    vmDetails.add("isTemplate :" + isTemplateVm);
                                    VirtualHardware vh = vmci.getHardware();
                                    if (vh != null) {
                                        List device = vh.getDevice();
                                        VirtualDevice[] vd = (VirtualDevice[]) device.toArray(new VirtualDevice[device.size()]);
                                        if (vd != null) {
                                            int vdLen = vd.length;
                                            for (int k = 0; k < vdLen; k++) {
                                                if (vd[k] != null) {
                                                    lastRunTime = System.currentTimeMillis();
                                                    Description desc = vd[k].getDeviceInfo();
                                                    ArrayList tmpArr = new ArrayList();
                                                    tmpArr.add(desc.getSummary());
                                                    String hardwareTypes = desc.getLabel();
                                                    boolean found = false;
                                                    if (al_HarddiskNames != null && al_HarddiskNames.size() > 0) {
                                                        int hlen = al_HarddiskNames.size();
                                                        for (int h = 0; h < hlen; h++) {
                                                            String tmpHardDiskName = (String) al_HarddiskNames.get(h);
                                                            if (tmpHardDiskName != null && hardwareTypes.indexOf(tmpHardDiskName) >= 0) {
                                                                found = true;
                                                            }
                                                        }
                                                    }
                                                    // The capacity is summed from the summary text
                                                    // exactly as in the bulk path.
                                                    if (found) {
                                                        // the capacity is read from the summary text, e.g. "1,048,576 KB"
                                                        String tmpSubtract = desc.getSummary().trim();
                                                        if (tmpSubtract.indexOf("KB") > 0) {
                                                            tmpSubtract = tmpSubtract.substring(0, tmpSubtract.indexOf("KB"));
                                                        }
                                                        tmpSubtract = tmpSubtract.trim();
                                                        String tmpCapacity = "";
                                                        if (tmpSubtract != null && tmpSubtract.length() > 0) {
                                                            for (int u = 0; u < tmpSubtract.length(); u++) {
                                                                lastRunTime = System.currentTimeMillis();
                                                                if (Character.isDigit(tmpSubtract.charAt(u))) {
                                                                    tmpCapacity = tmpCapacity + tmpSubtract.charAt(u);
                                                                }
                                                            }
                                                            double tsTemp;
                                                            try {
                                                                tsTemp = Double.parseDouble(tmpCapacity);
                                                            } catch (Exception ee) {
                                                                tsTemp = 0.0;
                                                            }
                                                            if (diskcapacity >= 0) {
                                                                diskcapacity += tsTemp;
                                                            } else {
                                                                diskcapacity = tsTemp;
                                                            }
                                                        }
                                                    }
                                                    VirtualDeviceConnectInfo vdci = vd[k].getConnectable();
                                                    if (vdci != null) {
                                                        boolean connected = vdci.isConnected();
                                                        boolean startConnected = vdci.isStartConnected();
                                                        String connStr;
                                                        if (connected) {
                                                            connStr = "Enabled";
                                                        } else {
                                                            connStr = "Disabled";
                                                        }
                                                        String startConnStr;
                                                        if (startConnected) {
                                                            startConnStr = "Enabled";
                                                        } else {
                                                            startConnStr = "Disabled";
                                                        }
                                                        tmpArr.add(connStr);
                                                        tmpArr.add(startConnStr);
                                                    }
                                                    if (vd[k] instanceof VirtualController) {
                                                        VirtualController vcntrlr = (VirtualController) vd[k];
                                                        if (vcntrlr != null) {
                                                            List vcDevice = vcntrlr.getDevice();
                                                            Integer[] keys = (Integer[]) vcDevice.toArray(new Integer[vcDevice.size()]);
                                                            if (keys != null) {
                                                                int vclen = keys.length;
                                                                for (int kk = 0; kk < vclen; kk++) {
                                                                    if (hardwareTypes != null && hardwareTypes.length() > 0) {
                                                                        if (vd[k] instanceof VirtualSCSIController) {
                                                                            hardwareTypes = hardwareTypes.replace(" controller ", "");
                                                                        } else {
                                                                            hardwareTypes = hardwareTypes.replace(" ", "");
                                                                        }
                                                                    }
                                                                    if (hardwareTypes != null) {
                                                                        hmhardWareController.put(String.valueOf(keys[kk]), hardwareTypes);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (vd[k] instanceof VirtualDisk) {
                                                        String key = String.valueOf(vd[k].getKey());
                                                        String unitNumber = String.valueOf(vd[k].getUnitNumber());
                                                        tmpArr.add(hardwareTypes);
                                                        tmpArr.add(unitNumber);
                                                        hmhardWare.put(key, tmpArr);
                                                        diskUnitNumber.put(key, unitNumber);
                                                    } else if (vd[k] instanceof VirtualEthernetCard) {
                                                        String macaddres = ((VirtualEthernetCard) vd[k]).getMacAddress();
                                                        if (macaddres != null && macaddres.length() > 0) {
                                                            tmpArr.add(macaddres);
                                                        } else {
                                                            tmpArr.add("-");
                                                        }
                                                    }
                                                    String lowerLabel = hardwareTypes.toLowerCase();
                                                    if (lowerLabel.startsWith("scsi")) {
                                                        hmDiskIds.put(hardwareTypes, tmpArr);
                                                    } else if (lowerLabel.startsWith("network")) {
                                                        hmVmNetDiskLabels.put(hardwareTypes, tmpArr);
                                                    } else if (lowerLabel.startsWith("floppy")) {
                                                        hmFloppyDiskDetails.put(hardwareTypes, tmpArr);
                                                    } else if (lowerLabel.startsWith("cd/dvd drive")) {
                                                        hmdrivesDetails.put(hardwareTypes, tmpArr);
                                                    }
                                                }
                                            }
                                            hmVmRefDets.put("SCSI", hmDiskIds);
                                            hmVmRefDets.put("Network", hmVmNetDiskLabels);
                                            hmVmRefDets.put("CDDrive", hmdrivesDetails);
                                            hmVmRefDets.put("FDrive", hmFloppyDiskDetails);
                                            hmVmRefDets.put("HardDisk", hmhardWare);
                                            hmVmRefDets.put("VirtualController", hmhardWareController);
                                        }
                                        hmVmRefDets.put("MACADD", hmVmNets);
                                        hmVmRefDets.put("DiskFile", vmFilePathDet);
                                        hmVmRefDets.put("vSphereDiskFiles", hfDiskFiles);
                                        if (diskcapacity >= 0) {
                                            diskcapacity = diskcapacity / 1024;
                                        }
                                        vmDetails.add("diskcapacity :" + diskcapacity);
                                    }
                                }
                                List alDataStores = (List) vcHelper.getDynamicProperty(ref, "datastore");
                                ManagedObjectReference[] moref = (ManagedObjectReference[]) alDataStores
                                        .toArray(new ManagedObjectReference[alDataStores.size()]);
                                if (moref != null) {
                                    if (isToRefreshDatastore) {
                                        RefreshDataStore.addDataStore(up, userName, password);
                                        RefreshDataStore.getInstance();
                                    }
                                    double diskCapacity = 0.0;
                                    for (int mf = 0; mf < moref.length; mf++) {
                                        if (moref[mf] != null) {
                                            lastRunTime = System.currentTimeMillis();
                                            Hashtable hfDiskStorage = new Hashtable();
                                            ArrayList dsUsageRs = (ArrayList) hostDsNameDetailsAtHostServer.get(moref[mf]);
                                            String dataStoreName = "";
                                            double Availability = 0.0;
                                            boolean modSize = false;
                                            Double dbla;
                                            // A datastore without a readable summary is still
                                            // recorded here, with an empty name and availability
                                            // 0.
                                            if (dsUsageRs == null) {
                                                DatastoreSummary dsSum = null;
                                                DatastoreCapability dsCap = null;
                                                ArrayList dstoreList1 = new ArrayList();
                                                try {
                                                    if (vcHelper != null) {
                                                        dsSum = (DatastoreSummary) vcHelper.getDynamicProperty(moref[mf], "summary");
                                                        dsCap = (DatastoreCapability) vcHelper.getDynamicProperty(moref[mf], "capability");
                                                        DatastoreInfo obDs = (DatastoreInfo) vcHelper.getDynamicProperty(moref[mf], "info");
                                                        VmfsDatastoreInfo vmfsDSinfo = null;
                                                        if (obDs != null && obDs instanceof VmfsDatastoreInfo) {
                                                            vmfsDSinfo = (VmfsDatastoreInfo) obDs;
                                                        }
                                                        if (vmfsDSinfo != null) {
                                                            HostVmfsVolume v = vmfsDSinfo.getVmfs();
                                                            if (v != null) {
                                                                List ex = v.getExtent();
                                                                HostScsiDiskPartition[] arrPart = (HostScsiDiskPartition[]) ex
                                                                        .toArray(new HostScsiDiskPartition[ex.size()]);
                                                                if (arrPart != null) {
                                                                    for (HostScsiDiskPartition p : arrPart) {
                                                                        String tmpScsiDisk = p.getDiskName();
                                                                        if (tmpScsiDisk != null && tmpScsiDisk.length() > 0) {
                                                                            dstoreList1.add(tmpScsiDisk);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception ex1) {
                                                    // a datastore that cannot be read keeps its default values
                                                }
                                                lastRunTime = System.currentTimeMillis();
                                                if (dsSum != null) {
                                                    dataStoreName = dsSum.getName();
                                                    hfAllDcdSdsNames.put(dataStoreName, dstoreList1);
                                                    if (dsList.length() <= 0) {
                                                        dsList = dataStoreName;
                                                    } else {
                                                        dsList += "," + dataStoreName;
                                                    }
                                                    boolean accessible = dsSum.isAccessible();
                                                    diskCapacity = dsSum.getCapacity();
                                                    if (accessible) {
                                                        Availability = 100.0;
                                                    } else {
                                                        Availability = 0.0;
                                                    }
                                                }
                                                if (dsCap != null) {
                                                    modSize = dsCap.isPerFileThinProvisioningSupported();
                                                }
                                                dbla = new Double(Availability);
                                                ArrayList dsStorageList = new ArrayList();
                                                dsStorageList.add(dataStoreName);
                                                dsStorageList.add(dbla);
                                                dsStorageList.add(new Double(diskCapacity));
                                                dsStorageList.add(new Boolean(modSize));
                                                hostDsNameDetailsAtHostServer.put(moref[mf], dsStorageList);
                                            } else {
                                                dataStoreName = (String) dsUsageRs.get(0);
                                                if (dsList.length() <= 0) {
                                                    dsList = dataStoreName;
                                                } else {
                                                    dsList += "," + dataStoreName;
                                                }
                                                dbla = (Double) dsUsageRs.get(1);
                                                diskCapacity = (Double) dsUsageRs.get(2);
                                                modSize = (Boolean) dsUsageRs.get(3);
                                            }
                                            hfDiskStorage.put("Availability", dbla);
                                            hfDiskStorage.put("Capacity", new Double(diskCapacity));
                                            hfDiskStorage.put("isThinProvisioning", new Boolean(modSize));
                                            if (dataStoreName != null && hfDiskStorage != null) {
                                                hostDsNameDetailsAtDsServer.put(dataStoreName, hfDiskStorage);
                                            }
                                        }
                                    }
                                    vmDetails.add("datastore_name :" + dsList);
                                }
                                lastRunTime = System.currentTimeMillis();
                                List aVms = (List) vcHelper.getDynamicProperty(ref, "storage.perDatastoreUsage");
                                VirtualMachineUsageOnDatastore[] vmUsage = (VirtualMachineUsageOnDatastore[]) aVms
                                        .toArray(new VirtualMachineUsageOnDatastore[aVms.size()]);
                                if (vmUsage != null) {
                                    for (int table = 0; table < vmUsage.length; table++) {
                                        if (vmUsage[table] != null) {
                                            double committed = vmUsage[table].getCommitted();
                                            double uncommitted = vmUsage[table].getUncommitted();
                                            double unshared = vmUsage[table].getUnshared();
                                            ManagedObjectReference ds = vmUsage[table].getDatastore();
                                            if (hostDsNameDetailsAtHostServer != null && hostDsNameDetailsAtHostServer.size() > 0
                                                    && hostDsNameDetailsAtHostServer.containsKey(ds)) {
                                                ArrayList dsUsageRs = (ArrayList) hostDsNameDetailsAtHostServer.get(ds);
                                                if (dsUsageRs != null && dsUsageRs.size() > 0) {
                                                    String dataStoreName = (String) dsUsageRs.get(0);
                                                    if (hostDsNameDetailsAtDsServer != null && hostDsNameDetailsAtDsServer.size() > 0
                                                            && hostDsNameDetailsAtDsServer.containsKey(dataStoreName)) {
                                                        Hashtable storgDetMap = (Hashtable) hostDsNameDetailsAtDsServer.get(dataStoreName);
                                                        if (storgDetMap != null) {
                                                            Hashtable storageInfoHashTable = (Hashtable) storgDetMap.clone();
                                                            storageInfoHashTable.put("Committed", new Double(committed));
                                                            storageInfoHashTable.put("Uncommitted", new Double(uncommitted));
                                                            storageInfoHashTable.put("Unshared", new Double(unshared));
                                                            hostDsNameDetailsAtDsServer.put(dataStoreName, (Hashtable) storageInfoHashTable.clone());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                VirtualMachineSnapshotInfo snapInfo = (VirtualMachineSnapshotInfo) vcHelper.getDynamicProperty(ref, "snapshot");
                                if (snapInfo != null) {
                                    List rootSnapshotList = snapInfo.getRootSnapshotList();
                                    VirtualMachineSnapshotTree[] snapTree = (VirtualMachineSnapshotTree[]) rootSnapshotList
                                            .toArray(new VirtualMachineSnapshotTree[rootSnapshotList.size()]);
                                    if (snapTree != null) {
                                        for (int xx = 0; xx < snapTree.length; xx++) {
                                            lastRunTime = System.currentTimeMillis();
                                            snapShots = getAllSnapShotDetails(snapShots, snapTree[xx], vmRefObjectValue, vmName, null, 1,
                                                    hfAllDcdSdsNames);
                                        }
                                    }
                                }
                                ManagedObjectReference poolObj = (ManagedObjectReference) vcHelper.getDynamicProperty(ref, "resourcePool");
                                if (poolObj != null) {
                                    if (!resourceGrpList.contains(poolObj)) {
                                        resourceGrpList.add(poolObj);
                                        rName = (String) vcHelper.getDynamicProperty(poolObj, "name");
                                        if (rName != null) {
                                            resourceGrp.put(poolObj, rName);
                                        }
                                    } else {
                                        rName = (String) resourceGrp.get(poolObj);
                                    }
                                }
                                lastRunTime = System.currentTimeMillis();
                                if (isDebugEnabled) {
                                    System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer  else block ends at " + new Date());
                                }
                            }
                            // Quick stats that were not read keep -5.
                            vmPrps.put("compressedMemory", new Double(compressedMemory));
                            vmPrps.put("consumedOverheadMemory", new Double(consumedOverheadMemory));
                            vmPrps.put("distributedCpuEntitlement", new Double(distributedCpuEntitlement));
                            vmPrps.put("distributedMemoryEntitlement", new Double(distributedMemoryEntitlement));
                            vmPrps.put("overallCpuDemand", new Double(overallCpuDemand));
                            vmPrps.put("privateMemory", new Double(privateMemory));
                            vmPrps.put("staticCpuEntitlement", new Double(staticCpuEntitlement));
                            vmPrps.put("staticMemoryEntitlement", new Double(staticMemoryEntitlement));
                            String executionState;
                            // Execution state: powered off, powered on or suspended, by either
                            // spelling. Anything else, or no state at all, counts as off.
                            if (powerStateStr != null) {
                                vmPrps.put("Powerstate", powerStateStr);
                                if (powerStateStr.equalsIgnoreCase("poweredOff") || powerStateStr.equalsIgnoreCase("powered_off")) {
                                    executionState = "VM_EXECUTION_STATE_OFF";
                                } else if (powerStateStr.equalsIgnoreCase("poweredOn") || powerStateStr.equalsIgnoreCase("powered_on")) {
                                    executionState = "VM_EXECUTION_STATE_ON";
                                } else if (powerStateStr.equalsIgnoreCase("suspended")) {
                                    executionState = "VM_EXECUTION_STATE_SUSPENDED";
                                } else {
                                    executionState = "VM_EXECUTION_STATE_OFF";
                                }
                            } else {
                                executionState = "VM_EXECUTION_STATE_OFF";
                            }
                            lastRunTime = System.currentTimeMillis();
                            if (ipAddress == null) {
                                ipAddress = "";
                            }
                            if (executionState == null) {
                                executionState = "";
                            }
                            if (dnsName == null) {
                                dnsName = "";
                            }
                            if (guestID == null) {
                                guestID = "";
                            }
                            String vmPath = "";
                            // For a non-template VM whose configuration path contains the VM name
                            // plus an underscore, a folder name is derived. Example: [ds1]
                            // web_2/web_2.vmx with name web gives web_2.
                            if (!isTemplateVm && vmConfigFile != null && vmConfigFile.indexOf(vmName + "_") >= 0 && vmConfigFile.indexOf("/") > 0) {
                                int slashIndex = vmConfigFile.indexOf("/");
                                if (slashIndex > 0) {
                                    vmPath = vmConfigFile.substring(0, slashIndex).trim();
                                }
                                if (vmPath != null && vmPath.indexOf("[") >= 0 && vmPath.indexOf("]") > 0) {
                                    int index = vmPath.indexOf("]");
                                    int len = vmPath.length();
                                    if (len + 1 > index && index + 1 < len) {
                                        vmPath = vmPath.substring(index + 1, len).trim();
                                    }
                                    vmPath = getVmName(vmPath);
                                }
                            }
                            // Example: VM web at reference vm-1 and VM web at vm-2 in folder web_2
                            // are named web and web_2. If the folder were also named web, the
                            // second would become web[vm-2].
                            boolean present = false;
                            if (vmNameHmap != null && vmNameHmap.size() > 0) {
                                Enumeration vmNames = vmNameHmap.keys();
                                while (vmNames.hasMoreElements()) {
                                    String vmname = (String) vmNames.nextElement();
                                    if (vmname.equalsIgnoreCase(vmName)) {
                                        ManagedObjectReference tempMof = (ManagedObjectReference) vmNameHmap.get(vmname);
                                        String value = null;
                                        if (tempMof != null) {
                                            value = tempMof.getValue();
                                        }
                                        // a second VM with the same name gets its folder name or its reference appended
                                        if (value != null && !vmRefObjectValue.equalsIgnoreCase(value) && vmPath != null && vmPath.length() > 0) {
                                            if (!vmPath.equalsIgnoreCase(vmName)) {
                                                vmName = vmPath;
                                            } else {
                                                vmName = vmName + "[" + vmRefObjectValue + "]";
                                            }
                                        }
                                        vmNameHmap.put(vmName, vmObj);
                                        present = true;
                                        break;
                                    }
                                }
                            }
                            // A name seen for the first time in this call reuses the name an
                            // earlier run stored for this reference, when that name starts with
                            // this name and contains an underscore and a closing bracket. Example:
                            // db_1[vm-7] for name db_1. This keeps disambiguated names stable
                            // across runs.
                            if (!present) {
                                String tmpName = (String) ht_PrevVmRefs.get(vmRefObjectValue);
                                if (tmpName != null && tmpName.startsWith(vmName) && tmpName.indexOf("_") > 0 && tmpName.indexOf("]") > 0) {
                                    vmName = tmpName;
                                }
                                vmNameHmap.put(vmName, vmObj);
                            }
                            // Templates go to the template table, and only with manager
                            // configuration; all other VMs go to the main table.
                            if (isTemplateVm) {
                                if (EgMainAgent.isManagerConfigEnabled) {
                                    vmTemplateStatusHM.put(vmName, vmDetails);
                                }
                            } else {
                                vmStatusHM.put(vmName, vmDetails);
                            }
                            // Per-reference summary, returned at position 4 and merged across
                            // hosts into htVCAllVmRefs.
                            Hashtable hmDate = new Hashtable();
                            hmDate.put("vmname", vmName);
                            hmDate.put("state", executionState);
                            if (hostMof != null) {
                                hmDate.put("host", hostMof.getValue());
                            }
                            hmDate.put("TemplateVm", new Boolean(isTemplateVm));
                            hmDate.put("OrphanedVm", new Boolean(isOrphanedVM));
                            if (connectionState != null) {
                                hmDate.put("VmConnectionState", connectionState);
                            }
                            if (memoryusage != null) {
                                hmDate.put("memoryusage", memoryusage);
                            }
                            if (cpuReservation != null) {
                                hmDate.put("VmCpuReserved", cpuReservation);
                            }
                            if (memoryReservation != null) {
                                hmDate.put("VmMemReserved", memoryReservation);
                            }
                            if (dsList != null) {
                                hmDate.put("DatastoreName", dsList);
                            }
                            if (rName != null) {
                                hmDate.put("RPName", rName);
                            }
                            hmDate.put("ConfiguredMemory", new Double(memorySizeMB));
                            hmDate.put("VMMOB", vmObj);
                            hmDate.put("NumCpu", new Double(numCPU));
                            hmDate.put("HardDiskSize", new Double(diskcapacity));
                            vmIPOSDetails.put(vmObj.getValue(), hmDate);
                            ArrayList alControllerUnitNumbers_Temp = new ArrayList();
                            // Builds controller:unit strings by joining each controller's device
                            // keys with the disk unit numbers. Example: disk key 2000 on SCSI0
                            // with unit 1 gives scsi0:1.
                            if (diskUnitNumber != null && diskUnitNumber.size() > 0 && hmhardWareController != null
                                    && hmhardWareController.size() > 0) {
                                Enumeration controllerKey = hmhardWareController.keys();
                                while (controllerKey.hasMoreElements()) {
                                    String controllerKeyNumber = (String) controllerKey.nextElement();
                                    if (controllerKeyNumber == null) {
                                        continue;
                                    }
                                    String controllerLabel = (String) hmhardWareController.get(controllerKeyNumber);
                                    String unitNumber_Vals = (String) diskUnitNumber.get(controllerKeyNumber);
                                    if (controllerLabel != null && controllerLabel.length() > 0 && unitNumber_Vals != null && unitNumber_Vals.length() > 0) {
                                        alControllerUnitNumbers_Temp.add((controllerLabel + ":" + unitNumber_Vals).toLowerCase());
                                    }
                                }
                            }
                            hmVmUnitNumbers.put(vmName, alControllerUnitNumbers_Temp);
                            // An empty or otherguest guest id is replaced by the configured guest
                            // name when that name is known.
                            if ((guestID.equalsIgnoreCase("") || guestID.length() == 0 || guestID.trim().equalsIgnoreCase("otherguest"))
                                    && configGuestName != null && !configGuestName.equals("-") && configGuestName.length() > 0) {
                                guestID = configGuestName;
                            }
                            String tmpStr;
                            if (isTemplateVm) {
                                tmpStr = "Machine Name:TemplateVm:" + vmName + "~!~IP Address:" + ipAddress + "~!~OS:" + guestID
                                        + "~!~State:" + executionState + "~!~DNSname:" + dnsName;
                                generalList.add(tmpStr);
                            } else if (isOrphanedVM) {
                                tmpStr = "Machine Name:OrphanedVm:" + vmName + "~!~IP Address:" + ipAddress + "~!~OS:" + guestID
                                        + "~!~State:" + executionState + "~!~DNSname:" + dnsName;
                                generalList.add(tmpStr);
                            } else if (connectionState != null && !connectionState.equalsIgnoreCase("connected")
                                    && !connectionState.equalsIgnoreCase("orphaned")) {
                                tmpStr = "Machine Name:VmConnState:" + connectionState + ":" + vmName + "~!~IP Address:" + ipAddress
                                        + "~!~OS:" + guestID + "~!~State:" + executionState + "~!~DNSname:" + dnsName;
                                generalList.add(tmpStr);
                            } else {
                                tmpStr = "Machine Name:" + vmName + "~!~IP Address:" + ipAddress + "~!~OS:" + guestID + "~!~State:"
                                        + executionState + "~!~DNSname:" + dnsName;
                                generalList.add(tmpStr);
                            }
                            System.out.println(" [VmGetInfoReal] guestDt = " + tmpStr);
                            // Is_configured_correct is 1 when configured memory exceeds a set
                            // limit. It is 0 when the two are equal, when the limit is larger, or
                            // when the limit is -1, which is stored as -2. It is -5 when no limit
                            // was read. Example: 4096 MB with limit 2048 gives 1.
                            if (memorySizeMB > memLimit && memLimit != -1) {
                                conf_memory_incorrect = 1;
                            }
                            if (memorySizeMB == memLimit) {
                                conf_memory_incorrect = 0;
                            }
                            if (memLimit == -1) {
                                memLimit = -2;
                                conf_memory_incorrect = 0;
                            }
                            if (memLimit == -5) {
                                conf_memory_incorrect = -5;
                            }
                            vmPrps.put("MemoryLimited", new Double(memLimit));
                            vmPrps.put("ConfiguredMemory", new Double(memorySizeMB));
                            vmPrps.put("Is_configured_correct", new Double(conf_memory_incorrect));
                            vmPrps.put("CPULimited", new Double(cpuLimit));
                            vmPrps.put("CPU_Shares", new Double(cpuShares));
                            vmPrps.put("CPU_Reservation", new Double(CpuReserved));
                            vmPrps.put("Memory_Shares", new Double(memoryShares));
                            vmPrps.put("Memory_Reservation", new Double(memoryReserved));
                            // Name-keyed tables use the final, possibly disambiguated, name; the
                            // other tables use the reference or its value.
                            dskSize.put(vmName, new Double(diskcapacity));
                            vmStorageDetails.put(vmName, hostDsNameDetailsAtDsServer);
                            vmRefStorageDetails.put(vmObj, hostDsNameDetailsAtDsServer);
                            vmHmapNetworkName.put(vmName, networkdDeviceID_netName);
                            vmAdapter.put(vmRefObjectValue, netRefValues);
                            vmNwAdapterHashTable.put(vmName, hmVmRefDets);
                            if (snapShots != null) {
                                snapShotHmap.put(vmName, snapShots);
                            }
                            vmToolsStatusHM.put(vmName, new Double(toolsStatIntValue));
                            vmPropsAll.put(vmName, vmPrps);
                            if (vmGuestDisks != null) {
                                vmGDiskSize.put(vmName, vmGuestDisks);
                            }
                            lastRunTime = System.currentTimeMillis();
                        }
                    }
                }
            }
            // The position order is fixed and read by index: 0 summaries, 1 disk sizes, 2
            // datastores by name, 3 name to reference, 4 details by reference value, 5 config, 6
            // templates, 7 hardware, 8 empty table, 9 snapshots, 10 NIC networks, 11 network
            // references, 12 datastores by reference, 13 tools state, 14 stats and limits, 15
            // resource pools, 16 controller units, 17 guest disks.
            ArrayList temp = new ArrayList();
            temp.add(generalList);
            temp.add(dskSize);
            temp.add(vmStorageDetails);
            temp.add(vmNameHmap);
            temp.add(vmIPOSDetails);
            temp.add(vmStatusHM);
            temp.add(vmTemplateStatusHM);
            temp.add(vmNwAdapterHashTable);
            temp.add(emptyHmap);
            temp.add(snapShotHmap);
            temp.add(vmHmapNetworkName);
            temp.add(vmAdapter);
            temp.add(vmRefStorageDetails);
            temp.add(vmToolsStatusHM);
            temp.add(vmPropsAll);
            temp.add(resourceGrpList);
            temp.add(hmVmUnitNumbers);
            temp.add(vmGDiskSize);
            lastRunTime = System.currentTimeMillis();
            System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer ends at " + new Date());
            return temp;
        } catch (Exception el) {
            el.printStackTrace();
            return null;
        }
    }

	/********************************************************************
	 *
	 * Method for extracting all info from a snapshot tree structure. These trees
	 * can be nested ... so that a set of nested snapshots can actually be a tree 
	 * structure.
	 * 
	 ********************************************************************/
	public Vector getAllSnapShotDetails(Vector list, VirtualMachineSnapshotTree st,String vmId,
			String vmName,String ssParentName,int count, Hashtable dsLunMap)
	{
		// Appends one table per snapshot in depth-first order, parent before children, and returns
		// the list. A null list is created; a null node returns the list unchanged. Any exception
		// returns the list as built so far.
		try
		{
			String ssVmName = "-";
			String ssParent = "-";
			String ssDataStore = "-";
			String ssDataName = "-";
			String vmPowerState = "";

			this.lastRunTime = System.currentTimeMillis();

			VirtualMachineConfigInfo self = null;
			Integer ssId = null;

			if(list == null)
			{
				list = new Vector();

			}

			if( st == null)
			{
				return list;
			}

			Hashtable ht = new Hashtable();

			ssId = st.getId();
			String strSnapId = "";
			String ssName = st.getName();
			boolean isQuiesced = st.isQuiesced();
			XMLGregorianCalendar createTime = st.getCreateTime();
			VirtualMachinePowerState vmPower = st.getState();
			if(vmPower != null)
			{
				vmPowerState = vmPower.toString();
			}

			ManagedObjectReference vmMorReq = st.getVm();
			String vmMorStr = "";
			if(vmMorReq != null)
			{
				vmMorStr = vmMorReq.toString();
			}

			// The VM name is filled in only when the string form of the snapshot's VM reference
			// equals vmId; otherwise it stays -.
			if(vmMorStr != null && vmMorStr.equalsIgnoreCase(vmId))
			{
				ssVmName= vmName;
			}

			if(ssParentName != null)
			{
				ssParent = ssParentName;
			}

			this.lastRunTime = System.currentTimeMillis();
			ManagedObjectReference self1 = st.getSnapshot();

			if(self1 != null)
			{	
				try
				{ 
					// The snapshot's own configuration provides the snapshot directory. A failed
					// query leaves the datastore as -.
					self = (VirtualMachineConfigInfo )vcHelper.getDynamicProperty(self1, "config");
				}
				catch(Exception e)
				{
				}
				if(self != null)
				{
					VirtualMachineFileInfo fileInfo = self.getFiles();
					if(fileInfo != null)
					{
						ssDataStore = fileInfo.getSnapshotDirectory();
						// the datastore name is the part between the square brackets
						int i = ssDataStore.indexOf('[');
						int k = ssDataStore.lastIndexOf(']');
						// Example: [ds1] web/ gives the datastore name ds1.
						if(i + 1 > 0 && k > 0)
							ssDataName = ssDataStore.substring(i+1,k);
					}
				}
			}

			if(ssId != null)
			{
				strSnapId = ""+ssId;
			}

			// Without an id, the running count is used instead.
			if(strSnapId == null || strSnapId.length() == 0)
			{
				strSnapId = ""+count;
			}

			if(ssDataStore == null)
				ssDataStore = "-";
			if(ssDataName == null)
				ssDataName = "-";
			if(ssName == null)
				ssName = "";

			ht.put("SnapShot_id", strSnapId);
			ht.put("SnapShot ssName", ssName);
			ht.put("SnapShot_quiesced", new Boolean(isQuiesced));
			if(createTime != null)
				ht.put("SnapShot_createTime", createTime);
			ht.put("SnapShot_vmPowerState", vmPowerState);
			ht.put("SnapShot_ssVMName", ssVmName);
			ht.put("SnapShot_ssParentName", ssParent);
			ht.put("snapshotDirectory", ssDataStore);
			
			ht.put("SnapShot_Datastore",ssDataName);
			// LUN names come from the map from datastore name to SCSI disk names built in
			// getVmDetailsOfEsxServer.
			if(dsLunMap != null && ssDataName != null && dsLunMap.containsKey(ssDataName))
			{
				ArrayList tempLunList = (ArrayList)dsLunMap.get(ssDataName);
				if(tempLunList != null)
				{
					ht.put("SnapShot_Lun",tempLunList);
				}
			}
			
			list.add(ht);


			List sList = st.getChildSnapshotList();
			VirtualMachineSnapshotTree[] vmArr = null;
			vmArr = (VirtualMachineSnapshotTree[])sList.toArray(new VirtualMachineSnapshotTree[sList.size()]);
			if(vmArr != null)
			{
				for(int index = 0; index < vmArr.length; index++)
				{
					this.lastRunTime = System.currentTimeMillis();
					// count rises before each child, and each child passes its own copy down.
					// Counting inside one subtree does not carry over to the next sibling.
					// Example: root 1 with children A and B gives A the count 2 and B the count 3,
					// however many children A has.
					count++;
					// The parent name passed down is this snapshot's name.
					list = getAllSnapShotDetails(list,vmArr[index],vmId,vmName,ssName,count,dsLunMap);
				}
			}
			this.lastRunTime = System.currentTimeMillis();
			return list;

		}catch (Exception e) {
		}
		return list;

	}

	/********************************************************************
	 * 
	 * This method returns a string from a source string ... if the source string
	 * is multiline ... then its lines are joined with single spaces.
	 * 
	 *******************************************************************/
	public String getNewLine(String a)
	{
		// Example: line1\n\nline2 gives line1 line2, because StringTokenizer skips empty pieces. A
		// single line is returned as it is, and null or empty input gives -.
		String ret="-";
		StringTokenizer st = null;
		if(a != null && a.length() > 0)
		{
			st = new StringTokenizer(a,"\n");
			String n = "";

			if(st.countTokens() <= 1)
			{
				ret = a;
			}
			else
			{
				while(st.hasMoreTokens())
				{
					String b = st.nextToken();
					if(n.length() == 0)
					{
						n = b;

					}
					else
					{
						n = n+" "+b;	
					}
				}

				ret = n;
			}
		}

		return ret;
	}	

	/**
	 * Stores the address and credentials, which RefreshDataStore also receives later, then takes a
	 * connection from the pool. If a connection is available, vcHelper is built on it and true is
	 * returned. Otherwise false is returned and vcHelper keeps its earlier value.
	 */
	public boolean getEsxConnection(URL up, String userName, String password)
	{
		this.up = up;
		this.userName = userName;
		this.password = password;

		// get a connection to the ESX server
		boolean bReturn = false;


		// get a connection from the global connection pool
		vc = Vm25ConnectionPool.getConnection(up,userName,password);
		if(vc != null)
		{
			vcHelper   = new VCHelper(vc);
		}
		else
		{
			return false;
		}
		bReturn = true;
		this.lastRunTime = System.currentTimeMillis();

		return bReturn;
	}




	/*****************************************************************************
	 * 
	 * disconnectEsx
	 * 
	 * Method that disconnects from an ESX server. 
	 * 
	 ******************************************************************************/
	public void disconnectEsx()
	{
		// Returns the connection to the pool and clears both references; the helper cannot be used
		// afterwards.
		Vm25ConnectionPool.freeConnection(up,vc);
		vc = null;
		vcHelper = null;
	}


	/*****************************************************************************
	 * 
	 * getDecendentMoRef
	 * 
	 * Collects the objects of the given type with their names and VM references.
	 * Connected objects are put into htRef (object to name); the returned table
	 * maps each name to its list of VM references.
	 * 
	 ******************************************************************************/
	public Hashtable getDecendentMoRef(ManagedObjectReference root,String type,Hashtable htRef,String esxHostIp,boolean  isConnectedUsingVc)
	{
		try
		{
			// The connection is direct unless a virtual center other than none is configured.
			boolean isDirectEsxConnection = true;
			
			if(strVirtualCenterIp != null && strVirtualCenterIp.length() != 0 && !strVirtualCenterIp.equalsIgnoreCase("none"))
			{
				isDirectEsxConnection = false;
			}
			
			if (this.isDebugEnabled) {
				System.out.println("VmGetInfoReal getDecendentMoRef starts at "+new Date());
				System.out.println("VmGetInfoReal isConnectedUsingVC ="+ isConnectedUsingVc +"\tesxHostIp ="+ esxHostIp+"\tisDirectEsxConnection = "+ isDirectEsxConnection);
			}
			
			ManagedObjectReference entity1[] = null;
			ObjectContent props[] = null;

			String strProps[] = new String[] {"name","vm","runtime.connectionState"};

			// Host targeted through a virtual center: find that host's reference and query only
			// that host. Otherwise query every object of the given type.
			if (!isConnectedUsingVc && !isDirectEsxConnection) {
				

				long startTime = System.currentTimeMillis();
				String virtualCenterHostIp = esx.getVirtualCenterHostIp();

				if (this.isDebugEnabled) {
					System.out.println("[VmGetInfoReal] EsxHostIndex is "+virtualCenterHostIp);
				}

				ManagedObjectReference mor = getvSphereHostMoRef(esxHostIp,virtualCenterHostIp);
				long lap = System.currentTimeMillis();
				if (this.isDebugEnabled) {
					System.out.println("VmGetInfoReal in getDecendentMoRef getvSphereHostMoRef takes "+ (lap-startTime));
				}
				if(mor != null)
				{	
					entity1 = new ManagedObjectReference[] { mor };
					if (vcHelper != null) {
						props = vcHelper.getObjectContentForSpecifiedMorefs(type, entity1, strProps);
					}
				}

				long lap2 = System.currentTimeMillis();
				if (this.isDebugEnabled) {
					System.out.println("VmGetInfoReal in getDecendentMoRef getObjectContentForSpecifiedMorefs takes "+ (lap2-lap));
				}

			} else {
				long lap1 = System.currentTimeMillis();

				if (vcHelper != null) {
					props      = vcHelper.getObjectContent(type,strProps); 
				}

				long lap2 = System.currentTimeMillis();
				if (this.isDebugEnabled) {
					System.out.println("VmGetInfoReal in getDecendentMoRef getObjectContent takes "+ (lap2-lap1));
				}

			}

			// null means the query could not run or failed; an empty table means it ran and found
			// nothing.
			if(props == null)
			{
				System.out.println(new Date()+"VmGetInfoReal getDecendentMoRef Returning NULL HERE!!! ______");
				return null;
			}

			if(props.length == 0)
			{
				return new Hashtable();
			}

			DynamicProperty[] dyn = null;
			String hostName = null;
			ArrayOfManagedObjectReference vmMorArr;
			ManagedObjectReference[] vmMorList;
			ManagedObjectReference vmMorRef;

			Hashtable ht = new Hashtable();
			for (int i1 = 0; i1 < props.length; i1++) {
				this.lastRunTime = System.currentTimeMillis();
				ObjectContent oc = props[i1];
				List li = oc.getPropSet();
				dyn = null;
				if(li != null)
				{
					dyn = (DynamicProperty[])li.toArray(new DynamicProperty[li.size()]);
				}
				System.out.println("DynamicProperty===>  "+dyn);
				if(dyn != null)
				{
					ManagedObjectReference m = oc.getObj();
					hostName = null;
					String hostConnectionStatus = "";
					int ni = dyn.length;
					ArrayList al1 = new ArrayList();

					for (int idx = 0; idx < ni; idx++)
					{ 
						this.lastRunTime = System.currentTimeMillis();

						// vm supplies the VM references, name the host name, and
						// runtime.connectionState the state.
						if(dyn[idx].getName().equals("vm"))
						{
							vmMorArr = (ArrayOfManagedObjectReference)dyn[idx].getVal();
							if(vmMorArr != null)
							{
								li = vmMorArr.getManagedObjectReference();
								vmMorList = (ManagedObjectReference[])li.toArray(new ManagedObjectReference[li.size()]);
								if(vmMorList != null)
								{
									for(int j = 0; j < vmMorList.length; j++)
									{
										vmMorRef = vmMorList[j];
										al1.add(vmMorRef);
									}
								}
							}

						}
						else if(dyn[idx].getName().equals("name"))
						{
							hostName = (String)dyn[idx].getVal();
						}	
						else if(dyn[idx].getName().equals("runtime.connectionState"))
						{
							HostSystemConnectionState hscs =(HostSystemConnectionState) dyn[idx].getVal();
							if(hscs != null)
							{
								hostConnectionStatus = ""+hscs;
							}

						}

					}	

					if(hostName == null|| hostName.length() == 0 && vcHelper != null)
					{
						hostName = (String)vcHelper.getDynamicProperty(m, "name");
					}

					// Only hosts with a name and a connected state are returned. A host without a
					// state property keeps an empty state and is left out.
					if(hostName != null && hostName.length() != 0 && (hostConnectionStatus == null || hostConnectionStatus.equalsIgnoreCase("connected")))
					{
						// htRef receives reference to name, and the returned table name to VM
						// references. When a name repeats, the last entry wins.
						htRef.put(m,hostName);
						ht.put(hostName,al1);
					}	
				}	

			}
			if(isDebugEnabled)

				System.out.println("VmGetInfoReal getDecendentMoRef ends at "+new Date());


			return ht;
		}
		catch(Exception e)
		{
			System.out.println("Exception occured in VmGetInfoReal while collecting VM references");
			e.printStackTrace();
			return null;
		}
	}




	public boolean isIpAddress(String ip)
	{
		StringTokenizer st = new StringTokenizer(ip,".");

		if(st.countTokens() != 4)
		{
			return false;
		}

		int max;
		max = st.countTokens();

		for(int i = 0; i < max; i++)
		{

			try
			{
				int ipVal = Integer.parseInt(st.nextToken());
				if(ipVal > 255 || ipVal < 0)
					return false;

			}
			catch(Exception e)
			{
				return false;
			}
		}

		return true;

	}




	/*********************************************************************************************************************************************
	 * 
	 * Waits for the collection thread to finish. If it does not finish within the timeout, the thread is
	 * interrupted, the connection is flagged as timed out and false is returned.
	 * 
	 * ********************************************************************************************************************************************/
	public boolean checkForTimeout(VmGetInfoConnectionThread thread)
	{

		// Returns true when the thread set done and false when the deadline passed. The deadline
		// is lastRunTime at entry plus timeout and does not move afterwards; while lastRunTime is
		// negative the check is skipped.
		boolean esxServerTimedout = false;
		long diff = 0;
		long SLEEP_DURATION_L = 50;

		// Example: a TIME_OUT_VmAPI of 300 gives 300000 ms. Zero or less falls back to five
		// minutes.
		timeout  = EgMainAgent.TIME_OUT_VmAPI * 1000L;
		if(timeout <= 0)
		{
			timeout = 5L * EgConfigInfo.msecPerMin;
		}

		// maxtime is the last time the thing got "heard" from ... maxTime + timeout is the expiration
		long maxTime  = this.lastRunTime;
		long timeoutTime = maxTime + timeout;

		// Polls in steps of at most 50 ms, checking done before the deadline, so a thread that
		// finishes at the last moment still counts as done.
		while(true)
		{

			if(SLEEP_DURATION_L > 0)
			{
				suspendForPeriod(SLEEP_DURATION_L);
			}

			if(thread.done == true)
			{
				esxServerTimedout = true;
				break;
			}

			// Negative heartbeat, as set by getList around host map refreshes: skip the deadline
			// check and poll again in 50 ms.
			if(this.lastRunTime < 0)
			{
				SLEEP_DURATION_L = 50;
				continue;
			}

			// the curent time after the suspend
			long curTime1 = System.currentTimeMillis();
			diff= timeoutTime - curTime1;
			// check for the problem case
			if(curTime1 >= timeoutTime)
			{
				esxServerTimedout = false;
				System.err.println("VmGetInfoReal timeout happeneded ... "+SLEEP_DURATION_L+" diff = "+diff+" timeout = "+timeout);
				// On timeout the worker thread is interrupted and isAnyTimeout is set; the loop
				// then ends and false is returned.
				thread.interrupt();
				Thread.currentThread().yield();

				try
				{
					Thread.currentThread().sleep(50);
				}
				catch(Exception e){}

				if(vc != null)
					vc.isAnyTimeout = true;
				break;

			}

			// set the sleep duration for the next phase
			SLEEP_DURATION_L = diff;

			// The next sleep is the time left, clamped to 50 ms. For example, 30 ms left sleeps
			// 30, and 2 s left sleeps 50.
			if(SLEEP_DURATION_L > 50 || SLEEP_DURATION_L < 0)
			{
				SLEEP_DURATION_L = 50;
			}

		}

		return esxServerTimedout;

	}	

	/*
	 * sleeps for the given period, at least EgAgentCommon.minimumSleep per step
	 */
	private void suspendForPeriod(long curSleepDuration) 
	{
		// Sleeps until the end time, each step lasting at least EgAgentCommon.minimumSleep; an
		// early wake-up sleeps the rest. Example: 30 ms with a minimum of 50 sleeps 50 once, after
		// which the remaining time is negative.
		long endTime = System.currentTimeMillis() + curSleepDuration;
		long sleepTime = curSleepDuration;
		while (sleepTime > 0) {
			if (sleepTime < EgAgentCommon.minimumSleep) {
				sleepTime = EgAgentCommon.minimumSleep;
			}
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				System.out.println(e);
			}
			sleepTime = endTime - System.currentTimeMillis();
		}

	}	

	/**
	 * method which returns ManagedObjectReference of vSphere Host
	 * @param esxHostIp
	 * @param vcHostIp
	 * @return hostMoR
	 */
	public ManagedObjectReference getvSphereHostMoRef(String esxHostIp,String vcHostIp)
	{
		// The original address is kept for the cache key, because esxHostIp may be replaced by a
		// resolved address below.
		String oriEsxHostIP = esxHostIp;
		if(esxHostIp == null || esxHostIp.length() == 0)
		{
			System.out.println(" VmGetInfoReal esxHostIp is "+ esxHostIp +"\tnull/empty getvSphereHostMoRef returns  null");
			return null;

		}

		Long updatedTime = (Long)ht_HostMOBUpdatedTime.get(esxHostIp+":"+vcHostIp);

		long lastUpdatedTime = 0;
		if(updatedTime != null)
		{	
			lastUpdatedTime = updatedTime.longValue();
		}

		long currentTime = System.currentTimeMillis();

		long diffTime = currentTime - lastUpdatedTime;

		// cached vSphere Host MoRs are refreshed every 3 hours
		if(diffTime < 3 * EgConfigInfo.msecPerHour)
		{
			// Within three hours of the last store, the cached reference is returned without a
			// lookup. Entries are stored only for references that were found.
			return (ManagedObjectReference)ht_HostMOBReference.get(esxHostIp+":"+vcHostIp);		
		}

		// Address kinds: an IPv4 address uses findByIp, an IPv6 address is first resolved to a
		// host name, and anything else is treated as a host name.
		boolean isIpV4 = isIpAddress(esxHostIp);
		boolean isIpV6Address = false;
		boolean isipv64Hostname = false;

		if(!isIpV4)
		{	
			isIpV6Address = IPV6Helper.validateIPV6(esxHostIp);

			if(!isIpV6Address)
			{
				try {
					isipv64Hostname = true;
				} catch (Exception e) {
					System.out.println(" VmGetInfoReal exception in getvSphereHostMoRef ");
					e.printStackTrace();
				}

			}

		}

		String v6HostName = null;
		if(isIpV6Address)
		{
			// An IPv6 address without a resolvable name cannot be searched by DNS name, so null is
			// returned and nothing is cached.
			v6HostName = IPV6Helper.getHostnameForIPV6(esxHostIp);

			// returns because hostname is invalid for the esxHostIp 
			if(v6HostName == null)
			{
				System.out.println(" VmGetInfoReal cant able to find Hostname for "+ esxHostIp +"\tso getvSphereHostMoRef method returns  null");
				return null;  
			}

		}
		else if(isipv64Hostname)
		{
			isIpV4 = isIpAddress(esxHostIp);
			if(!isIpV4)
			{
				v6HostName = esxHostIp;
			}
		}

		ManagedObjectReference se = null;

		// lock and unlock bracket each use of the shared helper and are labelled with this host.
		vcHelper.lock(host+" : VmGetInfoReal ");
		try
		{
			if(vcHelper != null && vcHelper.getServiceContent() != null)
			{
				se = vcHelper.getServiceContent().getSearchIndex();
			}	
		}
		catch(Exception e)
		{

		}	
		vcHelper.unlock(host+" : VmGetInfoReal ");
		ManagedObjectReference mor = null;

		if(se != null)
		{
			try
			{
				if(isIpV4)
				{
					if(vcHelper != null && vcHelper.getService() != null)
					{ 
						vcHelper.lock(host+" : VmGetInfoReal ");
						try
						{
							mor  = vcHelper.getService().findByIp(se, null, esxHostIp, false);
						}
						catch(Exception e)
						{

						}
						vcHelper.unlock(host+" : VmGetInfoReal ");

					}	
				}	
				else
				{
					if(v6HostName != null)
					{	

						// A trailing dot is removed and the name is lowercased before the DNS name
						// search.
						if(v6HostName.endsWith("."))
						{
							v6HostName = v6HostName.substring(0, v6HostName.length() - 1);
						}


						if(vcHelper != null && vcHelper.getService() != null)
						{ 
							vcHelper.lock(host+" : VmGetInfoReal ");
							try
							{
								mor = vcHelper.getService().findByDnsName(se, null, v6HostName.toLowerCase(), false);

							}
							catch(Exception e)
							{

							}
							vcHelper.unlock(host+" : VmGetInfoReal ");
						}

						// Not found by name: resolve the name to an address and search by address.
						if(mor == null)
						{
							esxHostIp  = IPV6Helper.getValidIPForHostName(v6HostName);
							if(esxHostIp != null && esxHostIp.length() > 0)
							{
								if(vcHelper != null && vcHelper.getService() != null)
								{ 
									vcHelper.lock(host+" : VmGetInfoReal ");
									try
									{
										mor = vcHelper.getService().findByIp(se, null, esxHostIp, false);

									}
									catch(Exception e)
									{

									}
									vcHelper.unlock(host+" : VmGetInfoReal ");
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

		// Only a found reference is cached, so a failed lookup is retried on the next call.
		if(mor != null)
		{
			ht_HostMOBUpdatedTime.put(oriEsxHostIP+":"+vcHostIp,new Long(currentTime));
			ht_HostMOBReference.put(oriEsxHostIP+":"+vcHostIp, mor);
		}	
		System.out.println("VmGetInfoReal EsxHostIp = "+oriEsxHostIP+"\thostRef = "+mor);  
		if(mor != null)
			System.out.println("VmGetInfoReal EsxHostIp = "+oriEsxHostIP+"\thost mob = "+mor.getValue());
		return mor;

	}		

	
	/******************************************************************************
	 * 
	 * returns the name of the Vm with its URL-escaped reserved characters
	 * decoded; decoded names are cached
	 * 
	 ******************************************************************************/
	public String getVmName(String vmName)
	{
		// Decodes the percent codes listed in asciiArray into their characters. Names without %
		// are returned unchanged. Decoded results are cached in ht_PrevVmNames under the encoded
		// name.
		long start = 0;
		long end = 0;

		
		if(vmName == null || vmName.length() == 0)
			return "";

		if(vmName.indexOf("%") < 0)
		{
			return vmName;
		}
		
		String previousValue = (String)ht_PrevVmNames.get(vmName);
		
		if(previousValue != null && previousValue.length() > 0)
		{
			return previousValue;
		}
		
		start = System.currentTimeMillis();
		
		
		
		String replacedVmName = vmName;
		
		int length = asciiArray.length;
		for(int i = 0; i < length; i++)
		{
			String vm = asciiArray[i];
			
			int j = 0;
			// Each code is replaced in upper case when the original name contains that form,
			// otherwise in lower case. Example: web%2fdb becomes web/db.
			j = vmName.indexOf(vm);
			
			if(j < 0)
			{
				vm = vm.toLowerCase();
			}
			
			replacedVmName = findAndReplaceInfoString(replacedVmName,vm, reserverCharArray[i]);
		}
		
		ht_PrevVmNames.put(vmName,replacedVmName);
		
		end = System.currentTimeMillis();
		
		if(isDebugEnabled)
		System.out.println("  [VCVmGetInfoReal] getVmName takes "+ (end-start)+"\tfor vm ="+replacedVmName);
		
		return replacedVmName;
	}

	/******************************************************************************
	 * 
	 * 	Replaces all the occurancies of the replace string in the source string 
	 * with the string with which, we need to replace
	 * 
	 ******************************************************************************/
	public String findAndReplaceInfoString(String source , String replace, String replacedWith)
	{
		// Cuts the source at each occurrence, appending the text before it and then the
		// replacement. Example: x%21y%21 with %21 and ! gives x!y!.
		StringBuffer sb = new StringBuffer();
		int iValue = -1;
		
		
		while(true)
		{
			iValue = source.indexOf(replace);
			
			if(iValue > -1)
			{
				
				sb.append(source.substring(0,source.indexOf(replace))+replacedWith);
				source = source.substring(source.indexOf(replace) + replace.length(),source.length());
			}
			else
			{
				break;
			}
				
		}
		if(source.length() > 0)
			sb.append(source);
		
		return sb.toString();
	}
	

	public static void main(String args[])
	{
		String esxhost1="";
		String username1="";
		String password1="";
		boolean  isSsl1 = false;
		String vCenter1 = "";
		String webPort1 = "";

		try
		{
			// Flags: -host, -user, -pass (decrypted with EgCrypt.decrypt), -ssl, -vc (where none
			// clears the value) and -webPort. Each flag takes the following argument as its value.
			if(args != null && args.length > 0)
			{
				for(int i = 0; i<args.length;i++)
				{
					if((args[i].trim()).equals("-host"))
					{	
						i++;
						if (i < args.length)
						{
							esxhost1 =  args[i];
							continue;
						}
					}

					if((args[i].trim()).equals("-user"))
					{	
						i++;
						if (i < args.length)
						{
							username1 = args[i];
							continue;
						}
					}
					if((args[i].trim()).equals("-pass"))
					{	
						i++;
						if (i < args.length) 
						{
							password1 = EgCrypt.decrypt(args[i]);
							continue;
						}
					}
					if((args[i].trim()).equals("-ssl"))
					{	
						i++;
						if (i < args.length) 
						{
							isSsl1 = new Boolean(args[i]);
							continue;
						}
					}
					if((args[i].trim()).equals("-vc"))
					{	
						i++;
						if (i < args.length) 
						{
							if(args[i] != null && !args[i].equalsIgnoreCase("none"))
								vCenter1 = args[i];
							else
								vCenter1 = "";
							continue;
						}	
					}
					if((args[i].trim()).equals("-webPort"))
					{	
						i++;
						if (i < args.length) 
							webPort1 = args[i];
							
					}
				}



			}

			System.out.println("Time to start"+ new Date());

			// Builds an instance with the first constructor and enables debug output. Each getter
			// below goes through getInfo, so the first call collects and later calls reuse the
			// fresh cache while it is younger than localCacheTime.
			VmGetInfoReal vc1 = new VmGetInfoReal(esxhost1, username1, password1, isSsl1,vCenter1,webPort1);

			vc1.isDebugEnabled = true;
			int j = 1;
			for(int i = 0; i <j; i++)
			{
				System.out.println("VmGetInfoReal final  o/p:"+vc1.getGuestInfo());
				System.out.println("VmGetInfoReal final  o/p for datastore :"+vc1.getDataStoreInfo());
				System.out.println("VmGetInfoReal final  o/p for getDiskInfo :"+vc1.getDiskInfo());
				System.out.println("VmGetInfoReal final  o/p for vm refs :"+vc1.getVmRefs());
				System.out.println("VmGetInfoReal final  o/p for vm All refs :"+vc1.getAllVmRefs());
				System.out.println("VmGetInfoReal final  o/p for vm confDetails :"+ vc1.getVmConfig());
				System.out.println("VmGetInfoReal final  o/p for vmTemp confDetails :"+ vc1.getVmTempConfig());
				System.out.println("VmGetInfoReal final  o/p for HostAndVmDetails :"+ vc1.getHostAndVmDetails());
				System.out.println("VmgetInfoReal final  o/p for Vm Hardware :" +vc1.getVmHardware());
				System.out.println("VmGetInfoReal final\t o/p for VmConfigparam :"+vc1.getVmConfigParam());
				System.out.println("VmGetInfoReal final\t o/p for VmNetworkDetails :"+vc1.getVmNetworkDetails());
				System.out.println("VmGetInfoReal final\t o/p for VmNetDetails :"+vc1.getVmNetDetails());
			}
			System.out.println("Time to Finish"+ new Date());
			System.exit(0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("Format should be : java VmGetInfoReal -host <EsxHostIp> -user <rootUser> -pass <rootPass> -ssl <true> -vc <Virtual center Ip> -webPort <default>");
		}
	}

}
