/*
 * Collects configuration details of vSphere hosts through a VCHelper over a pooled Vm25Connection
 * and publishes them into static Hashtables keyed by the monitored VC or ESX address. The details
 * cover DNS, routing, port groups, vSwitches, NICs, HBAs, LUNs, datastores, services, firewall,
 * auto-start, advanced options and hardware. updateEsxMap throttles and serialises requests per
 * name, then either hands the work to EsxHostMapConfigRunner or starts an EsxMapConfigConnThread
 * and blocks in checkForTimeout until the thread reports done or a deadline passes.
 * toMonitorVmPerformance fills per-instance working tables from HostSystem properties, using
 * getDatastoreInfo, portNetworkPolicy and getvSphereHostMoRef as helpers. A successful update then
 * stores those same table objects in the static maps. vcHelper is set only by getEsxConnection and
 * cleared by finish, so each collection needs a fresh getEsxConnection first, or every lookup is
 * skipped.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfHostCpuPackage;
import com.vmware.vim25.ArrayOfHostFirewallRuleset;
import com.vmware.vim25.ArrayOfHostHostBusAdapter;
import com.vmware.vim25.ArrayOfHostPortGroup;
import com.vmware.vim25.ArrayOfHostService;
import com.vmware.vim25.ArrayOfHostVirtualNic;
import com.vmware.vim25.ArrayOfHostVirtualSwitch;
import com.vmware.vim25.ArrayOfPhysicalNic;
import com.vmware.vim25.ArrayOfScsiLun;
import com.vmware.vim25.ArrayOfString;
import com.vmware.vim25.DatastoreCapability;
import com.vmware.vim25.DatastoreInfo;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostConfigManager;
import com.vmware.vim25.HostConnectInfo;
import com.vmware.vim25.HostCpuPackage;
import com.vmware.vim25.HostDatastoreConnectInfo;
import com.vmware.vim25.HostFirewallRule;
import com.vmware.vim25.HostFirewallRuleDirection;
import com.vmware.vim25.HostFirewallRuleset;
import com.vmware.vim25.HostHostBusAdapter;
import com.vmware.vim25.HostIpConfig;
import com.vmware.vim25.HostIpConfigIpV6Address;
import com.vmware.vim25.HostIpConfigIpV6AddressConfiguration;
import com.vmware.vim25.HostNasVolume;
import com.vmware.vim25.HostNetworkPolicy;
import com.vmware.vim25.HostNetworkSecurityPolicy;
import com.vmware.vim25.HostNetworkTrafficShapingPolicy;
import com.vmware.vim25.HostNicOrderPolicy;
import com.vmware.vim25.HostNicTeamingPolicy;
import com.vmware.vim25.HostPortGroup;
import com.vmware.vim25.HostPortGroupSpec;
import com.vmware.vim25.HostScsiDiskPartition;
import com.vmware.vim25.HostService;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.HostSystemResourceInfo;
import com.vmware.vim25.HostVirtualNic;
import com.vmware.vim25.HostVirtualNicSpec;
import com.vmware.vim25.HostVirtualSwitch;
import com.vmware.vim25.HostVirtualSwitchSpec;
import com.vmware.vim25.HostVmfsVolume;
import com.vmware.vim25.LocalDatastoreInfo;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.NasDatastoreInfo;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.OptionValue;
import com.vmware.vim25.PhysicalNic;
import com.vmware.vim25.PhysicalNicLinkInfo;
import com.vmware.vim25.ResourceAllocationInfo;
import com.vmware.vim25.ResourceConfigSpec;
import com.vmware.vim25.ScsiLun;
import com.vmware.vim25.ScsiLunDurableName;
import com.vmware.vim25.VmfsDatastoreInfo;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Instances hold one run's working tables (the thisVc fields) plus a connection and helper. The
 * static tables are shared by all instances and threads and keep the last published result for
 * every monitored name, so the getters on any instance return data that another instance
 * published.
 */
public class EsxHostMapConfig {
	       /**
	        * Set from the first three characters of the server version in toMonitorVmPerformance.
	        * The negative start keeps the IPv6 address collection, which needs at least 4.0,
	        * switched off until a version has been parsed.
	        */
	       private float vcVersion=-5.0f;
	       /**
	        * Static result tables. Each maps a monitored name (the VC address, or the ESX address
	        * when one is configured) to a Hashtable keyed by host name. nameIpMap holds each
	        * host's list of known addresses and names, and the others hold section-specific lists
	        * or tables. A successful update replaces the whole entry for the name. Whether
	        * nameIpMap already has an entry also decides whether updateEsxMap may use the runner.
	        */
	       public static Hashtable nameIpMap     = new Hashtable();
	       public static Hashtable nameNetworkMap     = new Hashtable();
	       public static Hashtable vcHostEsxConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostCpuConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostMemoryConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostDnsConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostNetworkConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostSystemConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostStorageConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostSCSIConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostLUNConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostPhyAdptConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostVswitchConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostServicesConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostfirewallConfigInfoHash = new Hashtable();
	       public static Hashtable vcHostStartStopCongiInfoHash = new Hashtable();
	       public static Hashtable vcHostAdvSettingsConfigInfoHash =new Hashtable();
	       /**
	        * Per monitored name, the datastore details table from the last successful publication.
	        * getDatastoreInfo reads capacity and free space back from it when a live summary
	        * reports zero.
	        */
	       public static Hashtable ht_DataStoreInfoHash = new Hashtable();
	       /**
	        * Cache used by getvSphereHostMoRef, keyed by "esxAddress:vcAddress". The companion
	        * table holds the millisecond time each reference was stored, and an entry younger than
	        * three hours is returned without a new search.
	        */
	       public static Hashtable ht_HostMOBReference = new Hashtable();
	       public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();
	       /**
	        * Throttle and deadline settings. A runner-driven update is skipped when the same name
	        * was updated within two minutes, and any other caller when it was updated within an
	        * hour. maxTimeOut is how long checkForTimeout waits for the collection thread,
	        * measured from lastRunTime.
	        */
	       public static long miniTimeOut = EgConfigInfo.msecPerMin * 2L ;
	       public static long maxTimeOut = EgConfigInfo.msecPerMin * 30L ;
	       /**
	        * Names whose synchronous update is under way. updateEsxMap returns at once for a name
	        * already listed. The synchronous path removes the name on each of its exits
	        * (published, failed, timed out), while the runner path returns without removing it
	        * here.
	        */
	       public  static ArrayList processingRPs = new ArrayList();
	       /**
	        * Global lock that guards the one-time creation of each name's lock Vector, and the
	        * publication step in doTheWork.
	        */
	       public static Vector syncFlag2 = new Vector();
	       /**
	        * Per monitored name, an empty Vector used only as a lock object. It serialises the
	        * throttle check, the processingRPs bookkeeping and the publication for that one name,
	        * while different names proceed in parallel.
	        */
	       private static Hashtable syncVecs = new Hashtable();
	       /**
	        * Per monitored name, the time in milliseconds of the last update attempt. It is
	        * stamped before collection starts and again when the wait ends, whether or not the
	        * attempt worked, so a failing host is still held back by the throttle windows.
	        */
	       public static Hashtable ht_lastUpdateHash = new Hashtable();

	       /**
	        * The request being served, set by updateEsxMap and read by doTheWork,
	        * toMonitorVmPerformance and getDatastoreInfo. doTheWork relies on an earlier
	        * updateEsxMap having set it.
	        */
	       private ESX3iInfo esx ; 
	       /**
	        * Reset at the start of each synchronous update. It becomes true when the connection
	        * flagged a timeout for a name that already has published data, or when the thread
	        * ended with status false.
	        */
	       public boolean configError = false;
	       /**
	        * Global switch for the runner hand-off. Even when true, updateEsxMap runs a name
	        * synchronously until that name has an entry in nameIpMap.
	        */
	       public static boolean useRunner = true ; 

		//local variables
	    public Hashtable thisVcInfo = new Hashtable();
	    /**
	     * Working tables for one collection run, keyed by host name. toMonitorVmPerformance
	     * assigns fresh empty tables at its start and fills them. A successful update puts these
	     * same objects into the static maps rather than copies.
	     */
	    public Hashtable thisVcNetworkInfo = new Hashtable();
	    public Hashtable thisVcHostEsxConfigInfo = new Hashtable();
	    public Hashtable thisVcHostMemoryConfigInfo = new Hashtable();
	    public Hashtable thisVcHostDnsConfigInfo = new Hashtable();
	    public Hashtable thisVcHostNetworkConfigInfo = new Hashtable();
	    public Hashtable thisVcHostSystemConfigInfo = new Hashtable();
	    public Hashtable thisVcHostStorageConfigInfo = new Hashtable();
	    public Hashtable thisVcHostSCSIConfigInfo = new Hashtable();
	    public Hashtable thisVcHostLUNConfigInfo = new Hashtable();
	    public Hashtable thisVcHostPhyAdptConfigInfo = new Hashtable();
	    public Hashtable thisVcHostVswitchConfigInfo = new Hashtable();
	    public Hashtable thisVcHostServicesConfigInfo = new Hashtable();
	    public Hashtable thisVcHostfirewallConfigInfo = new Hashtable();
	    public Hashtable thisVcHostStartStopCongiInfo = new Hashtable();
	    public Hashtable thisVcHostAdvSettingConfigInfo = new Hashtable();
	    public Hashtable ht_DataStoreHash = new Hashtable();
	    /**
	     * Activity timestamp, refreshed all through collection. checkForTimeout computes its
	     * deadline once from the value it finds on entry, and a negative value makes it wait with
	     * no deadline at all.
	     */
	    public long lastRunTime = System.currentTimeMillis();
	    private  boolean isDebugEnabled = false;
	    /**
	     * True when no ESX address is configured, so the VC's address is the key and all of its
	     * hosts are collected. It is set by updateEsxMap and doTheWork and read during collection
	     * and by getDatastoreInfo.
	     */
	    boolean isVC=true;
	    URL up ;
	    String username;
	    String password;
	    String reportingName="";
	    boolean isSslDone = false;
	    Vm25Connection vc ;
	    VCHelper vcHelper = null;

	/**
	 * Runs at the end of every update. It drops only the helper reference, while the pooled
	 * connection stays in vc until disconnectEsx returns it.
	 */
	private void finish(){
		vcHelper = null;
	}

	 /**
	  * Each getter returns the table last published for a monitored name (VC address, or ESX
	  * address), keyed by host name. It returns null when nothing has been published for that name
	  * yet.
	  */
	 public Hashtable getNameIpMap(String myName){
		    return (Hashtable)nameIpMap.get(myName);		     
	 }
	 public Hashtable getNameNetworkMap(String myName){
		return (Hashtable)nameNetworkMap.get(myName);		     
	 }
	 public Hashtable getEsxConfigInfo(String myName){
		 return (Hashtable)vcHostEsxConfigInfoHash.get(myName);
	 }
	 /**
	  * Replaces a missing value with "-" so lines such as "domainName :-" always carry a
	  * placeholder instead of the text null.
	  */
	 private String checkVal(String v){
			if(v == null)
				return "-";
			return v;
		}
	 public Hashtable getHostCpuConfigInfo(String myName){
		 return (Hashtable)vcHostCpuConfigInfoHash.get(myName);
	 }
	 public Hashtable getHostMemoryConfigInfo(String myName){
		 return (Hashtable)vcHostMemoryConfigInfoHash.get(myName);
	 }
	 public Hashtable getHostDnsConfigInfo(String myName){
		 return (Hashtable)vcHostDnsConfigInfoHash.get(myName);
	 }
	 public Hashtable getHostNetworkConfigInfo(String myName){
		 return (Hashtable)vcHostNetworkConfigInfoHash.get(myName);
	 }
	 
	 public Hashtable getHostSystemConfigInfo(String myName){
		 return (Hashtable)vcHostSystemConfigInfoHash.get(myName);
	 }
	 public Hashtable getHostStorageConfigInfo(String myName){
		 return (Hashtable)vcHostStorageConfigInfoHash.get(myName);
	 }
	 public Hashtable getHostSCSIConfigInfo(String myName){
		 return (Hashtable)vcHostSCSIConfigInfoHash.get(myName);
	 }
	 public Hashtable getHostLUNConfigInfo(String myName){
		 return (Hashtable)vcHostLUNConfigInfoHash.get(myName);
	 }
	 public Hashtable getHostPhyAdptConfigInfo(String myName){
		 return (Hashtable)vcHostPhyAdptConfigInfoHash.get(myName);
	 }
	 public Hashtable getHostVswitchConfigInfo(String myName){
		 return (Hashtable)vcHostVswitchConfigInfoHash.get(myName);
	 }
	 public Hashtable getHostServicesCongigInfo(String myName){
		 return (Hashtable)vcHostServicesConfigInfoHash.get(myName);
	 }
	 public Hashtable getHostfirewallConfigInfo(String myName){
		 return (Hashtable)vcHostfirewallConfigInfoHash.get(myName);
	 }
	 public Hashtable getHostStartStopCongiInfo(String myName){
		 return (Hashtable)vcHostStartStopCongiInfoHash.get(myName);
	 }
	 public Hashtable getHostAdvSettingsConfigInfo(String myName){
		 return (Hashtable)vcHostAdvSettingsConfigInfoHash.get(myName);
	 }
	 
 /**
  * Starts with empty working tables and stamps lastRunTime, so a timeout check made right after
  * construction measures its deadline from creation time.
  */
 public EsxHostMapConfig(){
	    
      thisVcInfo = new Hashtable(); 
      thisVcNetworkInfo = new Hashtable();
      thisVcHostEsxConfigInfo = new Hashtable();
      thisVcHostMemoryConfigInfo = new Hashtable();
      thisVcHostDnsConfigInfo = new Hashtable();
      thisVcHostNetworkConfigInfo = new Hashtable();
      thisVcHostSystemConfigInfo = new Hashtable();
      thisVcHostStorageConfigInfo = new Hashtable();
      thisVcHostSCSIConfigInfo = new Hashtable();
      thisVcHostLUNConfigInfo = new Hashtable();
      thisVcHostPhyAdptConfigInfo = new Hashtable();
      thisVcHostVswitchConfigInfo = new Hashtable();
      thisVcHostServicesConfigInfo = new Hashtable();
      thisVcHostfirewallConfigInfo = new Hashtable();
      thisVcHostStartStopCongiInfo = new Hashtable();
      ht_DataStoreHash = new Hashtable();
      lastRunTime = System.currentTimeMillis();
 }
 /**
  * Refreshes the published data for the VC or ESX described by esx. It returns true when the data
  * counts as current: freshly published, recently updated, already being updated by another
  * caller, or handed to the runner. It returns false when the thread failed or the wait timed out.
  * isFromRunner narrows the skip window from one hour to two minutes.
  */
 public boolean updateEsxMap(ESX3iInfo esx ,boolean isFromRunner ) {
	 this.esx = esx ; 
	 lastRunTime = System.currentTimeMillis();
	 reportingName = esx.reportingName ; 
	 String vcHostIp = esx.getVirtualCenterHostIp() ;
	 String esxHostIp =  esx.getEsxHostIp();
	 String myName= "" ;
	 boolean proceed =false;
	 if(esxHostIp == null || esxHostIp.length()==0 || esxHostIp.equalsIgnoreCase("none")  ){//vc
		 myName = vcHostIp ;
		 isVC = true ;
	 }else{//esx
		 myName = esxHostIp ;
		 isVC = false ;
	 }
	 
	 // The check is repeated under syncFlag2, so two first calls racing for the same name still
	 // end up sharing a single lock Vector rather than each locking its own.
	 Vector syncVec = (Vector)syncVecs.get(myName);
	 if(syncVec == null){
		 synchronized(syncFlag2){
			 syncVec = (Vector)syncVecs.get(myName);
			 if(syncVec == null){
			 syncVec = new Vector();
			 syncVecs.put(myName, syncVec);
		 }
	 	}
	 }
	 
	 synchronized(syncVec){
		 Long lu =(Long)ht_lastUpdateHash.get(myName);
		long last =0;
		if(lu != null) last =lu.longValue();
		 // Worked example for the check below: a last update 10 minutes ago gives a diff of 600000
		 // ms. A non-runner call returns true here, while a runner call (beyond two minutes) goes
		 // on. After 90 minutes both go on. A name never updated has last 0, so diff is huge and
		 // the update always proceeds.
		 long diff = System.currentTimeMillis() -last;
		 // recently updated, so nothing to do
		 if((diff <= (EgConfigInfo.msecPerHour )) && (!isFromRunner || diff <= miniTimeOut) ){
			 return true;
		 }
		 // A second caller for a name already in progress gets true without waiting, and leaves
		 // publishing to the caller already working.
		 if(processingRPs.contains(myName)){
				System.out.println("EsxHostMapConfig "+myName +" is already in processing so return at "+new Date());
				return true;
		 }
		 
	 	if(!processingRPs.contains(myName))
	 		processingRPs.add(myName);
		proceed=true; 
	 	
	 	// Stamping before the work starts makes concurrent and later callers treat the name as
	 	// recently updated, even when this attempt later fails or times out.
	 	ht_lastUpdateHash.put(myName,new Long(System.currentTimeMillis()));
		
	 } 
	if(proceed){
		boolean useRunner = EsxHostMapConfig.useRunner;
		EsxMapConfigConnThread vmEsxTh = null ;
		
	configError = false;
	// The runner is used only once the name has published host data. The first update of a name
	// always runs here, so that first call blocks until data is collected or the deadline passes.
	if(useRunner && !nameIpMap.containsKey(myName)  ) useRunner = false ; 
	
	if(useRunner ) {
		// Hands the request, this instance and the name's lock to EsxHostMapConfigRunner and
		// returns true at once. This path leaves the name in processingRPs and does not call
		// finish.
		new EsxHostMapConfigRunner( esx , this , false ,myName ,syncVec);
		return true;
	}
	// Starts the collection thread and blocks in checkForTimeout. Despite its name, isAnyTimeout
	// is true when the thread finished in time and false when the deadline passed.
	vmEsxTh = new EsxMapConfigConnThread( esx , this ,false);
	boolean isAnyTimeout=checkForTimeout( vmEsxTh );
	
	long curTime= System.currentTimeMillis();
	ht_lastUpdateHash.put(myName,new Long(curTime));
	

	// rpTimeout marks a name that already has published host data while the connection flagged a
	// timeout. That case skips publication below, so the earlier published data stays in place.
	Hashtable htVmInfo = (Hashtable)nameIpMap.get( (Object)myName );
	int rpTimeout=0;
	if(htVmInfo!=null && htVmInfo.size()>0 && vc != null && vc.isAnyTimeout) {
	   rpTimeout=1;
	   configError = true;
	} else if(!vmEsxTh.status) {
	   configError = true;
	}
	// Publication needs both conditions: the thread finished before the deadline, and no
	// connection timeout was flagged for an already-known name.
	if( (isAnyTimeout && rpTimeout==0) ){
		
		// The thread's done and status flags choose between publishing and returning false without
		// touching any static map.
		if(vmEsxTh.done && vmEsxTh.status  ){

			// Publication runs under the per-name lock, so a throttle check for the same name
			// never sees a half-published set. Each static map receives the instance table object
			// itself. toMonitorVmPerformance assigns new tables at its start, so tables published
			// here are not refilled by the next run.
			if(syncVec != null){
					synchronized(syncVec){
						processingRPs.remove(myName);
						
						if(thisVcInfo!=null)
			    		nameIpMap.put(myName,thisVcInfo) ;
			    	if(thisVcNetworkInfo!=null)
			    		nameNetworkMap.put(myName,thisVcNetworkInfo) ;
			    	
			    	if(thisVcHostEsxConfigInfo!=null)
			    		vcHostEsxConfigInfoHash.put(myName,thisVcHostEsxConfigInfo) ;
			    	if(thisVcHostMemoryConfigInfo!=null)
			    		vcHostMemoryConfigInfoHash.put(myName,thisVcHostMemoryConfigInfo) ;
			    	if(thisVcHostDnsConfigInfo!=null)
			    		vcHostDnsConfigInfoHash.put(myName,thisVcHostDnsConfigInfo) ;
			    	if(thisVcHostNetworkConfigInfo!=null)
			    		vcHostNetworkConfigInfoHash.put(myName,thisVcHostNetworkConfigInfo) ;
			    	if(thisVcHostSystemConfigInfo!=null)
			    		vcHostSystemConfigInfoHash.put(myName,thisVcHostSystemConfigInfo) ;
			    	if(thisVcHostStorageConfigInfo!=null)
			    		vcHostStorageConfigInfoHash.put(myName,thisVcHostStorageConfigInfo) ;
			    	if(thisVcHostSCSIConfigInfo!=null)
			    		vcHostSCSIConfigInfoHash.put(myName,thisVcHostSCSIConfigInfo) ;
			    	if(thisVcHostLUNConfigInfo!=null)
			    		vcHostLUNConfigInfoHash.put(myName,thisVcHostLUNConfigInfo) ;
			    	if(thisVcHostPhyAdptConfigInfo!=null)
			    		vcHostPhyAdptConfigInfoHash.put(myName,thisVcHostPhyAdptConfigInfo) ;
			    	if(thisVcHostVswitchConfigInfo!=null)
			    		vcHostVswitchConfigInfoHash.put(myName,thisVcHostVswitchConfigInfo) ;
			    	if(thisVcHostServicesConfigInfo!=null)
			    		vcHostServicesConfigInfoHash.put(myName,thisVcHostServicesConfigInfo) ;
			    	if(thisVcHostfirewallConfigInfo!=null)
			    		vcHostfirewallConfigInfoHash.put(myName,thisVcHostfirewallConfigInfo) ;
			    	if(thisVcHostStartStopCongiInfo!=null)	
			    		vcHostStartStopCongiInfoHash.put(myName,thisVcHostStartStopCongiInfo) ;
			    	if(thisVcHostAdvSettingConfigInfo!=null)
			    		vcHostAdvSettingsConfigInfoHash.put(myName,thisVcHostAdvSettingConfigInfo) ;
			    	if(ht_DataStoreHash!=null)
			    		ht_DataStoreInfoHash.put(myName,ht_DataStoreHash) ;
			    	
					lastRunTime = System.currentTimeMillis();
					}
		    } else {
		    	// Same publication without the per-name lock, reached only when no lock Vector
		    	// exists for the name.
		    	processingRPs.remove(myName);
			    
		    	if(thisVcInfo!=null)
		    		nameIpMap.put(myName,thisVcInfo) ;
		    	if(thisVcNetworkInfo!=null)
		    		nameNetworkMap.put(myName,thisVcNetworkInfo) ;
		    	
		    	if(thisVcHostEsxConfigInfo!=null)
		    		vcHostEsxConfigInfoHash.put(myName,thisVcHostEsxConfigInfo) ;
		        if(thisVcHostMemoryConfigInfo!=null)
		    		vcHostMemoryConfigInfoHash.put(myName,thisVcHostMemoryConfigInfo) ;
		        if(thisVcHostDnsConfigInfo!=null)
		    		vcHostDnsConfigInfoHash.put(myName,thisVcHostDnsConfigInfo) ;
		        if(thisVcHostNetworkConfigInfo!=null)
		    		vcHostNetworkConfigInfoHash.put(myName,thisVcHostNetworkConfigInfo) ;
		        if(thisVcHostSystemConfigInfo!=null)
		    		vcHostSystemConfigInfoHash.put(myName,thisVcHostSystemConfigInfo) ;
		        if(thisVcHostStorageConfigInfo!=null)
		    		vcHostStorageConfigInfoHash.put(myName,thisVcHostStorageConfigInfo) ;
		        if(thisVcHostSCSIConfigInfo!=null)
		    		vcHostSCSIConfigInfoHash.put(myName,thisVcHostSCSIConfigInfo) ;
		        if(thisVcHostLUNConfigInfo!=null)
		    		vcHostLUNConfigInfoHash.put(myName,thisVcHostLUNConfigInfo) ;
		        if(thisVcHostPhyAdptConfigInfo!=null)
		    		vcHostPhyAdptConfigInfoHash.put(myName,thisVcHostPhyAdptConfigInfo) ;
		        if(thisVcHostVswitchConfigInfo!=null)
		    		vcHostVswitchConfigInfoHash.put(myName,thisVcHostVswitchConfigInfo) ;
		        if(thisVcHostServicesConfigInfo!=null)
		    		vcHostServicesConfigInfoHash.put(myName,thisVcHostServicesConfigInfo) ;
		        if(thisVcHostfirewallConfigInfo!=null)
		    		vcHostfirewallConfigInfoHash.put(myName,thisVcHostfirewallConfigInfo) ;
		        if(thisVcHostStartStopCongiInfo!=null)	
		    		vcHostStartStopCongiInfoHash.put(myName,thisVcHostStartStopCongiInfo) ;
		        if(thisVcHostAdvSettingConfigInfo!=null)
		    		vcHostAdvSettingsConfigInfoHash.put(myName,thisVcHostAdvSettingConfigInfo) ;
		        if(ht_DataStoreHash!=null)
		    		ht_DataStoreInfoHash.put(myName,ht_DataStoreHash) ;
		    	
				lastRunTime = System.currentTimeMillis();
		      }//end of else
				// finish drops vcHelper on every synchronous exit, so the next collection on this
				// instance needs getEsxConnection again.
				finish();
			   return true;				
		    }else{
			    // The thread finished but reported failure. The name is released and false
			    // returned, and the data published by earlier runs stays untouched.
			    if(syncVec != null){
					synchronized(syncVec){
						processingRPs.remove(myName);
					}
				}else {
					processingRPs.remove(myName);
					lastRunTime = System.currentTimeMillis();
				}
				finish();
				return false;
		    	  }
	} else {
		// Reached when the deadline expired or a timeout was flagged for a known name. It releases
		// the name so a later call can retry once the throttle window allows.
		System.out.println("["+this.getClass().getName()+"] Connection timedout with the Esxserver ["+myName+"] ");
		
		if(syncVec != null){
			synchronized(syncVec){
				processingRPs.remove(myName);
				lastRunTime = System.currentTimeMillis();
			}
		}else {
			processingRPs.remove(myName);
			lastRunTime = System.currentTimeMillis();
		}
		finish();
		return false;
	}	
	
	}
	thisVcInfo = new Hashtable(); 
    thisVcNetworkInfo = new Hashtable();
    thisVcHostEsxConfigInfo = new Hashtable();
    thisVcHostMemoryConfigInfo = new Hashtable();
    thisVcHostDnsConfigInfo = new Hashtable();
    thisVcHostNetworkConfigInfo = new Hashtable();
    thisVcHostSystemConfigInfo = new Hashtable();
    thisVcHostStorageConfigInfo = new Hashtable();
    thisVcHostSCSIConfigInfo = new Hashtable();
    thisVcHostLUNConfigInfo = new Hashtable();
    thisVcHostPhyAdptConfigInfo = new Hashtable();
    thisVcHostVswitchConfigInfo = new Hashtable();
    thisVcHostServicesConfigInfo = new Hashtable();
    thisVcHostfirewallConfigInfo = new Hashtable();
    thisVcHostStartStopCongiInfo = new Hashtable();
    thisVcHostAdvSettingConfigInfo =new Hashtable();
	return true;
}	
 /**
  * Runs one synchronous collection for the esx stored by the last updateEsxMap call, passing true
  * to the connection thread. It skips the throttle and the processingRPs bookkeeping. When the
  * thread finished in time, it publishes under syncFlag2 without looking at the thread's status.
  */
 public void doTheWork() {
	 boolean proceed =true ;
	 String vcHostIp = esx.getVirtualCenterHostIp() ;
	 String esxHostIp =  esx.getEsxHostIp();
	 String myName= "" ;
	 esx.getWebPort();
	 if(esxHostIp == null || esxHostIp.length()==0 || esxHostIp.equalsIgnoreCase("none")  ){//vc
		 myName = vcHostIp ;
		 isVC = true ;
	 }else{//esx
		 myName = esxHostIp ;
		 isVC = false ;
	 }

	 if(proceed){
		EsxMapConfigConnThread vmEsxTh = null ;

	vmEsxTh = new EsxMapConfigConnThread( esx , this ,true);
	
	boolean isAnyTimeout=checkForTimeout( vmEsxTh );
	long curTime= System.currentTimeMillis();
	// The stamp is written after the wait, so the throttle in updateEsxMap also counts this run.
	ht_lastUpdateHash.put(myName,new Long(curTime));
	
	Hashtable htVmInfo = (Hashtable)nameIpMap.get( (Object)myName );
	int rpTimeout=0;
	// As in updateEsxMap, a flagged connection timeout for a name that already has data blocks
	// publication and keeps the old entries.
	if(htVmInfo!=null && htVmInfo.size()>0 && vc != null && vc.isAnyTimeout ) {
	    rpTimeout=1;
	}
	if( isAnyTimeout && rpTimeout==0){
		if(vmEsxTh.done){
			synchronized(syncFlag2){
		    	if(thisVcInfo!=null)
		    		nameIpMap.put(myName,thisVcInfo) ;
		    	if(thisVcNetworkInfo!=null)
		    		nameNetworkMap.put(myName,thisVcNetworkInfo) ;
		    	
		    	if(thisVcHostEsxConfigInfo!=null)
		    		vcHostEsxConfigInfoHash.put(myName,thisVcHostEsxConfigInfo) ;
		    	if(thisVcHostMemoryConfigInfo!=null)
		    		vcHostMemoryConfigInfoHash.put(myName,thisVcHostMemoryConfigInfo) ;
		    	if(thisVcHostDnsConfigInfo!=null)
		    		vcHostDnsConfigInfoHash.put(myName,thisVcHostDnsConfigInfo) ;
		    	if(thisVcHostNetworkConfigInfo!=null)
		    		vcHostNetworkConfigInfoHash.put(myName,thisVcHostNetworkConfigInfo) ;
		    	if(thisVcHostSystemConfigInfo!=null)
		    		vcHostSystemConfigInfoHash.put(myName,thisVcHostSystemConfigInfo) ;
		    	if(thisVcHostStorageConfigInfo!=null)
		    		vcHostStorageConfigInfoHash.put(myName,thisVcHostStorageConfigInfo) ;
		    	if(thisVcHostSCSIConfigInfo!=null)
		    		vcHostSCSIConfigInfoHash.put(myName,thisVcHostSCSIConfigInfo) ;
		    	if(thisVcHostLUNConfigInfo!=null)
		    		vcHostLUNConfigInfoHash.put(myName,thisVcHostLUNConfigInfo) ;
		    	if(thisVcHostPhyAdptConfigInfo!=null)
		    		vcHostPhyAdptConfigInfoHash.put(myName,thisVcHostPhyAdptConfigInfo) ;
		    	if(thisVcHostVswitchConfigInfo!=null)
		    		vcHostVswitchConfigInfoHash.put(myName,thisVcHostVswitchConfigInfo) ;
		    	if(thisVcHostServicesConfigInfo!=null)
		    		vcHostServicesConfigInfoHash.put(myName,thisVcHostServicesConfigInfo) ;
		    	if(thisVcHostfirewallConfigInfo!=null)
		    		vcHostfirewallConfigInfoHash.put(myName,thisVcHostfirewallConfigInfo) ;
		    	if(thisVcHostStartStopCongiInfo!=null)	
		    		vcHostStartStopCongiInfoHash.put(myName,thisVcHostStartStopCongiInfo) ;
		    	if(thisVcHostAdvSettingConfigInfo!=null)
		    		vcHostAdvSettingsConfigInfoHash.put(myName,thisVcHostAdvSettingConfigInfo) ;
		    	if(ht_DataStoreHash!=null)
		    		ht_DataStoreInfoHash.put(myName,ht_DataStoreHash) ;
			}
			finish();
			return ;
		}
		synchronized(syncFlag2){
		}
		finish();
	    return ;
	}
	synchronized(syncFlag2){
	}
	finish();
	return ;
	}
}	
 /**
  * Collects every host visible through vcHelper, or only the configured ESX host when both a VC
  * and an ESX address are set. Each host's details go into the instance tables, keyed by the
  * host's inventory name. Any exception ends the run and is printed, and tables filled before it
  * are kept as they are.
  */
 public void toMonitorVmPerformance(boolean isFromRunner) {

		try{
			String vcHostIp = esx.getVirtualCenterHostIp() ;
			String esxHostIp =  esx.getEsxHostIp();
			boolean noVc =false ;
			// noVc means the ESX host is reached without a VC. It later makes the configured ESX
			// address head the host's address list if the host did not report that address itself.
			if(vcHostIp == null || vcHostIp.length()==0 || vcHostIp.equalsIgnoreCase("none")  ){//no vc
				noVc = true ;
			}

		System.out.println(isVC+"\t[EsxHostMapConfig] starts at "+new Date());
		
		// Fresh table objects each run, so tables published by an earlier run keep their contents
		// while this run fills new ones.
		thisVcInfo = new Hashtable(); 
       thisVcNetworkInfo = new Hashtable();
       thisVcHostEsxConfigInfo = new Hashtable();
       thisVcHostMemoryConfigInfo = new Hashtable();
       thisVcHostDnsConfigInfo = new Hashtable();
       thisVcHostNetworkConfigInfo = new Hashtable();
       thisVcHostSystemConfigInfo = new Hashtable();
       thisVcHostStorageConfigInfo = new Hashtable();
       thisVcHostSCSIConfigInfo = new Hashtable();
       thisVcHostLUNConfigInfo = new Hashtable();
       thisVcHostPhyAdptConfigInfo = new Hashtable();
       thisVcHostVswitchConfigInfo = new Hashtable();
       thisVcHostServicesConfigInfo = new Hashtable();
       thisVcHostfirewallConfigInfo = new Hashtable();
       thisVcHostStartStopCongiInfo = new Hashtable();
       thisVcHostAdvSettingConfigInfo =new Hashtable();
       ht_DataStoreHash = new Hashtable();

		String v = "";
 		if(vcHelper!= null)
			v = vcHelper.getVersion();
		// Version example: "4.1.0" is cut to "4.1", giving vcVersion 4.1 and enabling IPv6
		// collection, while "3.5.0" gives 3.5 and IPv6 is skipped. A string that does not parse
		// leaves the previous vcVersion in place.
		if(v != null && v.length()>0){
      	      v = v.substring(0,3);
		      try{
			      vcVersion = Float.parseFloat(v.trim());
		      }catch(Exception ee){}
	    }
		lastRunTime = System.currentTimeMillis();

	  // Properties fetched for each HostSystem. The dispatch loop below matches these exact
	  // strings, so a path added here is stored only if a matching branch is added too.
	  String[] paths = { "name", "config.network.dnsConfig.domainName", "config.network.dnsConfig.dhcp",
			  "config.network.consoleIpRouteConfig.defaultGateway",
			  "config.network.consoleIpRouteConfig.gatewayDevice", "config.network.ipRouteConfig.defaultGateway",
			  "config.network.ipRouteConfig.gatewayDevice", "config.network.dnsConfig.address",
			  "config.network.dnsConfig.searchDomain", "config.network.dnsConfig.virtualNicDevice",
			  "config.network.consoleVnic", "config.network.portgroup", "config.network.vswitch",
			  "config.network.vnic", "config.network.pnic", "config.network.dnsConfig.hostName",
			  "config.storageDevice.hostBusAdapter", "config.storageDevice.scsiLun", "config.product.name",
			  "config.product.version", "config.hyperThread.active",
			  "config.consoleReservation.serviceConsoleReserved", "config.autoStart.defaults.stopDelay",
			  "config.autoStart.defaults.stopAction", "config.autoStart.defaults.startDelay",
			  "config.autoStart.defaults.enabled", "config.service.service", "config.firewall.ruleset",
			  "capability.vmotionSupported", "summary.hardware.cpuMhz", "summary.hardware.numCpuCores",
			  "summary.hardware.memorySize", "summary.hardware.vendor", "summary.hardware.cpuModel",
			  "summary.config.vmotionEnabled", "runtime.connectionState", "runtime.inMaintenanceMode",
			  "systemResources.config.memoryAllocation.reservation", "hardware.cpuPkg",
			  "hardware.systemInfo.model", "hardware.systemInfo.vendor", "hardware.biosInfo.biosVersion",
			  "hardware.biosInfo.releaseDate", "configManager" };
	  String ptobjCode ="HostSystem";
	  ObjectContent[] ocary = null;

      	if(!isVC && !noVc){
      		String esxHId= esx.getEsxHostIp();
      		String vchId= esx.getVirtualCenterHostIp();
      		
      		if (isDebugEnabled) {
      			System.out.println("[EsxHostMapConfig] EsxHostIndex is " + vchId );
      		}
      		// for a host, get its ManagedObjectReference through the vSphere API
      		ManagedObjectReference esxMobref =  getvSphereHostMoRef( esxHId ,vchId);
      		// No reference for the ESX host leaves ocary null, and the run then collects nothing
      		// and leaves every instance table empty.
      		if (esxMobref != null ) {
      			ManagedObjectReference[] morefs = { esxMobref };
      			if(vcHelper != null)
      				ocary = vcHelper.getObjectContentForSpecifiedMorefs(ptobjCode, morefs, paths);
      		}
      	}else if(vcHelper != null){
      		ocary = vcHelper.getObjectContent(ptobjCode, paths);
      	}

        if( isDebugEnabled )
 	    	System.out.println(" EsxHostMapConfig  ocary ="+ocary);

		lastRunTime = System.currentTimeMillis();
		if(ocary != null && ocary.length > 0 ) {
			Hashtable dataStore = new Hashtable();
			DynamicProperty[] dps = null;
			for(int ixx =0 ;ixx < ocary.length; ixx++ ){
				lastRunTime = System.currentTimeMillis();	
				List lps = ocary[ixx].getPropSet();
				if(lps != null)
					dps = (DynamicProperty[])lps.toArray(new DynamicProperty[lps.size()]);
				ManagedObjectReference mor = ocary[ixx].getObj();
				ArrayList hostEsxDetailsAl = new ArrayList();
				// Datastores are read before the property loop. The returned Vector holds the
				// datastore table, the summed capacity and the comma-joined names. A null result
				// adds no disk or datastore lines for this host.
				Vector vt = getDatastoreInfo( mor, ht_DataStoreHash);
				lastRunTime = System.currentTimeMillis();
				if(vt != null && vt.size() >2){
					dataStore = (Hashtable)vt.get(0);
					Long totalDiskStorage = (Long)vt.get(1);
					if(totalDiskStorage != null )
						hostEsxDetailsAl.add("DiskStorage:"+totalDiskStorage.longValue());
					String strDas = (String)vt.get(2);
					if(strDas  != null )
						hostEsxDetailsAl.add("DataStore : "+strDas );
				}

				String myName = null;
				ArrayList HostMemoryDetails = new ArrayList();
				ArrayList HostdnsDetails = new ArrayList();
				ArrayList HostSystemDetails = new ArrayList();
				if(dps != null){
					int len = dps.length;
					ArrayList dnsEntryInfoAl = new ArrayList();
					String vnicName = "-";
					Hashtable nicLnkList = new Hashtable();
					Hashtable portGroupInfo = new Hashtable();
					Hashtable hostBusAdapterInfo = new Hashtable();
					ArrayList scsiLunDetailsAl = new ArrayList();
					Hashtable scsiLunInfoLuns = new Hashtable();
					Hashtable phyAdptInfo = new Hashtable();
					Hashtable vitualvswitchNameList = new Hashtable();
					Hashtable serviceInfo = new Hashtable();
					Hashtable firewallInfoHash = new Hashtable();
					Hashtable startstopInfo = new Hashtable();
					Hashtable advSettingsInfo = new Hashtable();
					// Each property is routed by its path prefix. Values become "label :value"
					// strings in lists, or tables keyed by device, adapter, LUN, label or option
					// name, all declared per host above and stored once the loop ends.
					for( int jxx =0 ; jxx < len; jxx ++ ){ 
						lastRunTime = System.currentTimeMillis();
						String dpn = dps[jxx].getName() ;
						if(dpn == null)
							continue;
						DynamicProperty dp = dps[jxx];
						// The advanced option manager reference needs a second fetch of its
						// setting property, which yields the list of OptionValue entries read
						// below.
						if (dpn.equals( "configManager" )) {
							HostConfigManager hcm = (HostConfigManager)dp.getVal();
							if( hcm != null ) {
								ManagedObjectReference advOptions = hcm.getAdvancedOption();
								ArrayList optionHashValAl = (ArrayList)vcHelper.getDynamicProperty(advOptions,"setting");
							    Hashtable HostAnnotationsInfo = new Hashtable();
							    Hashtable HostScratchConfiginfo = new Hashtable();
							    Hashtable HostFileSystemInfo = new Hashtable();
							    Hashtable HostIRQInfo = new Hashtable();
							    Hashtable HostNumaInfo = new Hashtable();
							    Hashtable HostLvmInfo = new Hashtable();
							    Hashtable HostLargePageInfo = new Hashtable();
							    Hashtable HostMiscInfo = new Hashtable();
							    Hashtable HostCpuInfo = new Hashtable();
							    Hashtable HostDiskInfo = new Hashtable();
							    Hashtable HostBufferCache = new Hashtable();
							    Hashtable HostNetInfo = new Hashtable();
							    Hashtable HostCowInfo = new Hashtable();
							    Hashtable HostMigrateInfo = new Hashtable();
							    Hashtable HostMemInfo = new Hashtable();
							    Hashtable HostNfsInfo = new Hashtable();
							    Hashtable HostVMfsInfo = new Hashtable();
							    Hashtable HostUserInfo = new Hashtable();
							    Hashtable HostScsiInfo = new Hashtable();
							    Hashtable VMkernelInfo = new Hashtable();
							    Hashtable HostSysLogInfo = new Hashtable();
								// Each option is filed under the group whose prefix its key starts
								// with. For example, key Mem.ShareScanTime with value 60 lands in
								// the Mem table as Mem.ShareScanTime mapped to 60. true and false
								// become Enabled and Disabled, and an empty value becomes "-".
								// Keys matching no listed prefix are dropped. Once any option
								// exists, every group table is put into advSettingsInfo, even one
								// that stays empty.
								if(optionHashValAl != null){
									for (int i = 0; i < optionHashValAl.size(); i++){
										OptionValue ov =  (OptionValue)optionHashValAl.get(i);
										String opKey = ov.getKey();
										String opVal = ov.getValue().toString();
										if(opKey==null){
											opKey = "-"; 
										}
										if((opVal == null ) || (opVal.length() == 0)) {
											opVal = "-";
										}
										else if(opVal.equalsIgnoreCase("true")){
											opVal="Enabled"; 
										}
										else if(opVal.equalsIgnoreCase("false")){
											opVal="Disabled"; 
										}
										
										if(opKey.startsWith("Irq")){
											if(opVal.length() > 0)
												HostIRQInfo.put(opKey,opVal);
										}
										if(HostIRQInfo != null )
											advSettingsInfo.put("Irq",HostIRQInfo);

										if(opKey.startsWith("Numa")){
											if(opVal.length() > 0)
												HostNumaInfo.put(opKey,opVal);
										}
										if(HostNumaInfo != null )
											advSettingsInfo.put("Numa",HostNumaInfo);

										if(opKey.startsWith("LVM")){
											if(opVal.length() > 0)
												HostLvmInfo.put(opKey,opVal);
										}
										if(HostLvmInfo != null )
											advSettingsInfo.put("LVM",HostLvmInfo);

										if(opKey.startsWith("LPage")){
											if(opVal.length() > 0)
												HostLargePageInfo.put(opKey,opVal);
										}
										if(HostLargePageInfo != null )
											advSettingsInfo.put("LPage",HostLargePageInfo);

										if(opKey.startsWith("Misc")){
											if(opVal.length() > 0)
												HostMiscInfo.put(opKey,opVal);
										}
										if(HostMiscInfo != null )
											advSettingsInfo.put("Misc",HostMiscInfo);

										if(opKey.startsWith("Cpu")){
											if(opVal.length() > 0)
												HostCpuInfo.put(opKey,opVal);
										}
										if(HostCpuInfo != null )
											advSettingsInfo.put("Cpu",HostCpuInfo);

										if(opKey.startsWith("Disk")){
											if(opVal.length() > 0)
												HostDiskInfo.put(opKey,opVal);
										}
										if(HostDiskInfo != null )
											advSettingsInfo.put("Disk",HostDiskInfo);

										if(opKey.startsWith("BufferCache")){
											if(opVal.length() > 0)
												HostBufferCache.put(opKey,opVal);
										}
										if(HostBufferCache != null )
											advSettingsInfo.put("BufferCache",HostBufferCache);

										if(opKey.startsWith("Net")){
											if(opVal.length() > 0)
												HostNetInfo.put(opKey,opVal);
										}
										if(HostNetInfo != null )
											advSettingsInfo.put("Net",HostNetInfo);

										if(opKey.startsWith("COW")){
											if(opVal.length() > 0)
												HostCowInfo.put(opKey,opVal);
										}
										if(HostCowInfo != null )
											advSettingsInfo.put("COW",HostCowInfo);

										if(opKey.startsWith("Migrate")){
											if(opVal.length() > 0)
												HostMigrateInfo.put(opKey,opVal);
										}
										if(HostMigrateInfo != null )
											advSettingsInfo.put("Migrate",HostMigrateInfo);

										if(opKey.startsWith("Mem")){
											if(opVal.length() > 0)
												HostMemInfo.put(opKey,opVal);
										}
										if(HostMemInfo != null )
											advSettingsInfo.put("Mem",HostMemInfo);

										if(opKey.startsWith("NFS")){
											if(opVal.length() > 0)
												HostNfsInfo.put(opKey,opVal);
										}
										if(HostNfsInfo != null )
											advSettingsInfo.put("NFS",HostNfsInfo);

										// Keys beginning VMFS3 are grouped under the shorter name
										// VMFS in advSettingsInfo, unlike the other groups, whose
										// table name equals their prefix.
										if(opKey.startsWith("VMFS3")){
											if(opVal.length() > 0)
												HostVMfsInfo.put(opKey,opVal);
										}
										if(HostVMfsInfo != null )
											advSettingsInfo.put("VMFS",HostVMfsInfo);

										if(opKey.startsWith("User")){
											if(opVal.length() > 0)
												HostUserInfo.put(opKey,opVal);
										}
										if(HostUserInfo != null )
											advSettingsInfo.put("User",HostUserInfo);

										if(opKey.startsWith("Scsi")){
											if(opVal.length() > 0)
												HostScsiInfo.put(opKey,opVal);
										}
										if(HostScsiInfo != null )
											advSettingsInfo.put("Scsi",HostScsiInfo);

										if(opKey.startsWith("ScratchConfig")){
											if(opVal.length() > 0)
												HostScratchConfiginfo.put(opKey,opVal);
										}
										if(HostScratchConfiginfo != null )
											advSettingsInfo.put("ScratchConfig",HostScratchConfiginfo);

										if(opKey.startsWith("Annotations")){
											if(opVal.length() > 0)
												HostAnnotationsInfo.put(opKey,opVal);
										}
										if(HostAnnotationsInfo != null )
											advSettingsInfo.put("Annotations",HostAnnotationsInfo);

										if(opKey.startsWith("FileSystem")){
											if(opVal.length() > 0)
												HostFileSystemInfo.put(opKey,opVal);
										}
										if(HostFileSystemInfo != null )
											advSettingsInfo.put("FileSystem",HostFileSystemInfo);

										if(opKey.startsWith("VMkernel")){
											if(opVal.length() > 0)
												VMkernelInfo.put(opKey,opVal);
										}
										if(VMkernelInfo != null )
											advSettingsInfo.put("VMkernel",VMkernelInfo);

										if(opKey.startsWith("Syslog")){
											if(opVal.length() > 0)
												HostSysLogInfo.put(opKey,opVal);
										}
										if(HostSysLogInfo != null )
											advSettingsInfo.put("Syslog",HostSysLogInfo);
									}
								}
							}
						}else if(dpn.startsWith("config")){	
							// When the bulk fetch returns no host name, it is read again directly
							// from the host object. Any name found also joins the address list
							// later published in nameIpMap.
							if(dpn.equals("config.network.dnsConfig.hostName")){
								String hname = (String)dp.getVal();
								if(hname == null && vcHelper != null){
									hname = (String)vcHelper.getDynamicProperty(mor, "config.network.dnsConfig.hostName");  
								}
								if(hname != null)
									dnsEntryInfoAl.add(hname);
								HostdnsDetails.add("hostName :" + checkVal(hname));
							}else if (dpn.equals("config.storageDevice.scsiLun")) {
								// One details list per LUN, keyed by canonical name. The scsiLevel
								// line is always present, showing -5 when the LUN reports no
								// level, while the other lines appear only when their value
								// exists.
								ArrayOfScsiLun aofs = (ArrayOfScsiLun)dp.getVal();
								ScsiLun[] scsiLunConfigArray = null;
								List scsiLunList = null ;
								if(aofs != null)
									scsiLunList = aofs.getScsiLun();
								if(scsiLunList != null)
									scsiLunConfigArray = (ScsiLun[])scsiLunList.toArray(new ScsiLun[scsiLunList.size()]) ;
								if (scsiLunConfigArray != null) {
									for (int cx = 0; cx < scsiLunConfigArray.length ; cx ++ ) {
										lastRunTime = System.currentTimeMillis();
										scsiLunDetailsAl = new ArrayList();
										ScsiLun scsiLun = scsiLunConfigArray[cx];
										String serialNum = scsiLun.getSerialNumber();
										Integer scsiLevel = scsiLun.getScsiLevel();
										int scsiLevelVal = -5;
										if(scsiLevel!=null)
											scsiLevelVal = scsiLevel;
										String revisionVal = scsiLun.getRevision();
										String modelVal = scsiLun.getModel();
										scsiLun.getUuid();
										scsiLun.getKey();
										String lunType= scsiLun.getLunType();
										String cnameVal = scsiLun.getCanonicalName();
										String vendorVal= scsiLun.getVendor();
										ScsiLunDurableName dn = scsiLun.getDurableName();
										if(dn != null){
											dn.getNamespace();
											dn.getNamespaceId();
										}
										if (serialNum != null)
											scsiLunDetailsAl.add("serialNumber :" + serialNum);
										scsiLunDetailsAl.add("scsiLevel :" + scsiLevelVal);
										if (revisionVal != null)
											scsiLunDetailsAl.add("revision :" + revisionVal);
										if (modelVal != null)
											scsiLunDetailsAl.add("model :" + modelVal);
										if (lunType != null)
											scsiLunDetailsAl.add("Device Type :" + lunType);
										if (cnameVal != null)
											scsiLunDetailsAl.add("Name :" + cnameVal);
										if (vendorVal != null)
											scsiLunDetailsAl.add("vendor :" + vendorVal);
										if (scsiLunDetailsAl != null)
											scsiLunInfoLuns.put(cnameVal, scsiLunDetailsAl);
									}
								}
							}else if (dpn.equals("config.storageDevice.hostBusAdapter")) {
								// One details list per host bus adapter, keyed by device name. An
								// adapter without a device name is left out, and the bus number
								// line is always present for the ones kept.
								ArrayOfHostHostBusAdapter aofs = (ArrayOfHostHostBusAdapter)dp.getVal();
								HostHostBusAdapter[] hostBusArray = null;
								List hostBusList = null ;
								if(aofs != null)
									hostBusList = aofs.getHostHostBusAdapter();
								if(hostBusList != null)
									hostBusArray = (HostHostBusAdapter[])hostBusList.toArray(new HostHostBusAdapter[hostBusList.size()]) ;
								if(hostBusArray != null) {
									for (int cx = 0; cx < hostBusArray.length ; cx ++ ) {
										lastRunTime = System.currentTimeMillis();
										ArrayList hostBusAdapterDetailsAl = new ArrayList();
										HostHostBusAdapter hostBus = hostBusArray[cx];
										int busNumberVal = hostBus.getBus();
										String deviceVal =  hostBus.getDevice();
										String driverVal =  hostBus.getDriver();
										String modelVal =  hostBus.getModel();
										String pciVal =  hostBus.getPci();
										String statusVal =  hostBus.getStatus();
										hostBusAdapterDetailsAl.add("bus Number :" + busNumberVal);
										if (deviceVal != null)
											hostBusAdapterDetailsAl.add("Name :" + deviceVal);
										if (driverVal != null)
											hostBusAdapterDetailsAl.add("driver :" + driverVal);
										if (modelVal != null)
											hostBusAdapterDetailsAl.add("model :" + modelVal);
										if (pciVal != null)
											hostBusAdapterDetailsAl.add("pci :" + pciVal);
										if (statusVal != null)
											hostBusAdapterDetailsAl.add("status :" + statusVal);
										if (deviceVal != null && hostBusAdapterDetailsAl != null)
											hostBusAdapterInfo.put(deviceVal, hostBusAdapterDetailsAl);
									}
								}
							}else if(dpn.equals("config.product.name")) {
								String prodName = (String)dp.getVal();
								if(prodName != null)
									hostEsxDetailsAl.add("EsxName : " + prodName);
							}else if(dpn.equals("config.product.version")) {
								String prodVersion = (String)dp.getVal();
								if(prodVersion != null)
									hostEsxDetailsAl.add("EsxVersion :" + prodVersion);
							}else if(dpn.equals("config.hyperThread.active")) {
								Boolean prodHyperAl = (Boolean)dp.getVal();
								if(prodHyperAl != null) {
									boolean prodHyperVal = prodHyperAl.booleanValue();
									HostSystemDetails.add("Hyperthread :" + prodHyperVal);
								}
							}else if(dpn.equals("config.consoleReservation.serviceConsoleReserved")) {
								Long serviceConsoleVal = (Long)dp.getVal();
								if(serviceConsoleVal != null)
									HostMemoryDetails.add("service console :" + serviceConsoleVal.longValue());
							}else if(dpn.equals("config.network.ipRouteConfig.defaultGateway")) {
								String defaultGatewayVal = (String)dp.getVal();
								if(defaultGatewayVal!=null)
								     HostdnsDetails.add("Default Gateways : " + defaultGatewayVal);
							}else if(dpn.equals("config.network.ipRouteConfig.gatewayDevice")) {
								String gatewayDeviceVal  = (String)dp.getVal();
								if(gatewayDeviceVal !=null)
									HostdnsDetails.add("gateway device : " +gatewayDeviceVal);
							}else if(dpn.equals("config.network.consoleIpRouteConfig.defaultGateway")) {
								String consoledefaultGatewayVal = (String)dp.getVal();
								if(consoledefaultGatewayVal != null )
									HostdnsDetails.add("default gateways(sc) :" + consoledefaultGatewayVal);
							}else if(dpn.equals("config.network.consoleIpRouteConfig.gatewayDevice")) {
								String consolegatewayDeviceVal = (String)dp.getVal();
								if(consolegatewayDeviceVal != null)
									HostdnsDetails.add("gateways device(sc) : " +consolegatewayDeviceVal);
							}else if(dpn.equals("config.network.dnsConfig.address")) {
								ArrayOfString ofS = (ArrayOfString) dp.getVal();
								String[] strArry = null; 
								List strList = null;
								if(ofS != null)
									strList = ofS.getString(); 
								if(strList != null)
									strArry = (String[])strList.toArray(new String[strList.size()]);
								String preferedIp = "-";
								String alternateIp ="";
								if(strArry != null && strArry.length > 0){
									int alen = strArry.length;
									for(int q=0; q<alen; q++){
										lastRunTime = System.currentTimeMillis();
										if(q == 0) {
											preferedIp  = strArry[q];
										}else {
											if(alternateIp.length() == 0)
												alternateIp = strArry[q];
											else
												alternateIp += "," + strArry[q];
										}
									}
								}
								HostdnsDetails.add("preferedIp : " + preferedIp);
								HostdnsDetails.add("AlternateIp : " + alternateIp);
							} else if(dpn.equals("config.network.dnsConfig.dhcp")) {
								Boolean dhcpval = (Boolean)dp.getVal();
								if(dhcpval != null) {
									boolean dhcp = dhcpval.booleanValue();
									HostdnsDetails.add("dhcp :" + dhcp);
								}
							} else if (dpn.equals("config.network.dnsConfig.domainName")) {
								String dnsDomainName = (String)dp.getVal();
								HostdnsDetails.add("domainName :" + checkVal(dnsDomainName));
							} else if (dpn.equals("config.network.dnsConfig.searchDomain")) {
								// Every domain is followed by a comma, so [a.example, b.example]
								// gives "a.example,b.example,". An empty or missing list gives
								// "-".
								ArrayOfString ofS = (ArrayOfString)dp.getVal();
								String[] strArry  = null;
								if(ofS != null) {
									List strList = ofS.getString(); 
									if(strList != null)
										strArry = (String[])strList.toArray(new String[strList.size()]);
								}
								String searchDomain;
								if(strArry != null && strArry.length != 0){
									searchDomain = "";
									for(int p=0; p<strArry.length; p++)
										searchDomain  += strArry[p] + ",";
								}else{
									searchDomain = "-";
								}
								HostdnsDetails.add("searchDomain :" + searchDomain);
							} else if (dpn.equals("config.network.dnsConfig.virtualNicDevice")) {
								// Kept until after the loop, where it is added to the DNS details
								// exactly once, as "-" when the property did not arrive.
								vnicName = (String)dp.getVal();
							} else if(dpn.equals("config.network.consoleVnic")) {
								// The service console interfaces' IPv4 addresses, trimmed, join
								// the host's address list for nameIpMap.
								ArrayOfHostVirtualNic ofn = (ArrayOfHostVirtualNic)dp.getVal();
								HostVirtualNic[] nicArry = null;
								List nicList = null;
								if(ofn != null)
									nicList = ofn.getHostVirtualNic();
								if(nicList != null)
									nicArry = (HostVirtualNic[])nicList.toArray(new HostVirtualNic[nicList.size()]);	
								if(nicArry != null) {
									for(int i =0; i< nicArry.length; i++){
										HostVirtualNicSpec nicSpec = nicArry[i].getSpec();
										if(nicSpec != null){
											HostIpConfig hip = nicSpec.getIp();
											if (hip != null)
												dnsEntryInfoAl.add(hip.getIpAddress().trim());
										}
									}
								}
							}else if (dpn.equals("config.network.portgroup")) {
								// One details list per port group, built from its computed policy
								// and stored under the port group name.
								ArrayOfHostPortGroup portGrouparray = (ArrayOfHostPortGroup)dp.getVal();
								HostPortGroup[] portArry= null;
								List portList = null;
								if(portGrouparray != null)
									portList = portGrouparray.getHostPortGroup();
								if(portList != null)
									portArry = (HostPortGroup[])portList.toArray(new HostPortGroup[portList.size()]);
								if(portArry != null) {
									for(int h =0; h< portArry.length; h++){
										String key = portArry[h].getKey();
										if (key != null) {
											// The name is the text after "PortGroup-", e.g.
											// key-vim.host.PortGroup-VM Network gives VM Network.
											// The VLAN line is appended after the list is stored,
											// and still shows because the table holds the same
											// list object.
											String pgName = key.substring( key.indexOf("PortGroup-") + "PortGroup-".length() );
											// A port group with no computed policy gets null
											// details, which prints a message and stores nothing
											// for that port group.
											ArrayList portGroupDetailsAl = portNetworkPolicy(portArry[h].getComputedPolicy());
											lastRunTime = System.currentTimeMillis();
											if(pgName != null && portGroupDetailsAl != null)
												portGroupInfo.put(pgName, portGroupDetailsAl);
											else
												System.out.println("Host Network is null");
											HostPortGroupSpec HPGS = portArry[h].getSpec();
											if(HPGS != null && portGroupDetailsAl != null)
												portGroupDetailsAl.add("VLAN ID:" + HPGS.getVlanId());
										}
									}
								}
							}else if (dpn.equals("config.network.vswitch")){
								// One entry per vSwitch, keyed by its name, holding a physical
								// adapter line and a port group line.
								ArrayOfHostVirtualSwitch vswitcharray =(ArrayOfHostVirtualSwitch)dp.getVal();
								HostVirtualSwitch[] vswitchArry = null;
								String strvitualvswitchName = "";
								String strPhisicalAdapterName = "-";
								List vswitchList = null;
								if(vswitcharray != null)
									vswitchList = vswitcharray.getHostVirtualSwitch();
								if(vswitchList != null)
									vswitchArry = (HostVirtualSwitch[])vswitchList.toArray(new HostVirtualSwitch[vswitchList.size()]);
								if(vswitchArry != null) {
									for (int p = 0; p < vswitchArry.length; p++) {
										lastRunTime = System.currentTimeMillis();
										ArrayList vswitchNameArrayList = new ArrayList();
										HostVirtualSwitch hostVirtualSwitch = vswitchArry[p];
										HostVirtualSwitchSpec hostVswitchSpec = hostVirtualSwitch.getSpec();
										if(hostVswitchSpec != null)
											hostVswitchSpec.getPolicy();
										lastRunTime = System.currentTimeMillis();
										String vswitchName = hostVirtualSwitch.getName();
										if(strvitualvswitchName.length() <= 0){
											strvitualvswitchName  = vswitchName;
										}else {
											strvitualvswitchName += "," + vswitchName;
										}

										// Only the text after the last hyphen of an uplink key is
										// kept, e.g. key-vim.host.PhysicalNic-vmnic0 gives vmnic0.
										// When a switch has several uplinks, the line shows the
										// last one.
										List pnicList = hostVirtualSwitch.getPnic();
										String[] pnicArry = (String[])pnicList.toArray(new String[pnicList.size()]);
										if(pnicArry != null) {
											for (int a = 0; a < pnicArry.length; a++) {
												String phisicalAdapterName = pnicArry[a];
												if(phisicalAdapterName != null) {
													int indexPhisicalAdapter=phisicalAdapterName.lastIndexOf("-");
													if(indexPhisicalAdapter > 0) {
														phisicalAdapterName.substring(0,indexPhisicalAdapter);
														strPhisicalAdapterName = phisicalAdapterName.substring(indexPhisicalAdapter+1,phisicalAdapterName.length());
													}
												}
											}
										}
										vswitchNameArrayList.add("Physical Adapters :" + strPhisicalAdapterName);

										// Port group keys are cut after their last hyphen in the
										// same way and joined with commas into one line. The
										// switch's list is then stored under the switch name.
										List portGroup = hostVirtualSwitch.getPortgroup();
										String[]pgList = (String[])portGroup.toArray(new String[portGroup.size()]);
										String strPortGroup  = "";
										if(pgList != null) {
											String tempPorts = "";
											for (int i = 0; i < pgList.length; i++) {
												String s1 = pgList[i];
												if(s1 != null) {
													int boo=s1.lastIndexOf("-");
													if(boo > 0) {
														s1.substring(0,boo);
														tempPorts = s1.substring(boo+1,s1.length());
													}
													if(strPortGroup.length() <= 0){
														strPortGroup  = tempPorts;
													}else {
														strPortGroup += "," + tempPorts;
													}
												}
											}
										}
										vswitchNameArrayList.add("PortGroup :" + strPortGroup);
										vitualvswitchNameList.put(vswitchName, vswitchNameArrayList) ;
									}
								}
							} else if(dpn.equals("config.network.vnic")) {
								// The virtual NICs' IPv4 addresses join the address list. From
								// version 4.0 on, IPv6 addresses whose duplicate-address-detection
								// state is preferred join too, so addresses in any other state are
								// left out.
								ArrayOfHostVirtualNic ofn = (ArrayOfHostVirtualNic)dp.getVal();
								HostVirtualNic[] nicArry = null;
								List nicList = null;
								if(ofn != null)
									nicList = ofn.getHostVirtualNic();
								if(nicList != null)
									nicArry = (HostVirtualNic[])nicList.toArray(new HostVirtualNic[nicList.size()]);	
								if(nicArry != null) {
									for(int i =0; i< nicArry.length; i++){
										HostVirtualNicSpec nicSpec = nicArry[i].getSpec();
										if(nicSpec != null){
											HostIpConfig hip = nicSpec.getIp();
											if (hip != null) {
												dnsEntryInfoAl.add(hip.getIpAddress().trim());
												if(vcVersion >= 4.0f) {
													HostIpConfigIpV6AddressConfiguration ipV6config = hip.getIpV6Config();
													if(ipV6config != null) {
														HostIpConfigIpV6Address[] hipv6ConfigAddrArr = null;
														List hipv6ConfigAddresslist = ipV6config.getIpV6Address();
														if(hipv6ConfigAddresslist != null)
															hipv6ConfigAddrArr = (HostIpConfigIpV6Address[])hipv6ConfigAddresslist.toArray(new HostIpConfigIpV6Address[hipv6ConfigAddresslist.size()]);
														if(hipv6ConfigAddrArr != null) {
															for(int hx=0 ; hx< hipv6ConfigAddrArr.length ;hx++) {
																String ipv6add = hipv6ConfigAddrArr[hx].getIpAddress();
																String status = hipv6ConfigAddrArr[hx].getDadState();
																if(ipv6add != null && status != null && status.equalsIgnoreCase("preferred"))
																	dnsEntryInfoAl.add(ipv6add.trim());
															}
														}
													}
												}
											}
										}
									}
								}
							}else if (dpn.equals("config.network.pnic")) {
								// One details list per physical NIC, keyed by device name.
								// nicLnkList separately records per device whether a link was
								// reported.
								ArrayOfPhysicalNic physicalNicarray = (ArrayOfPhysicalNic)dp.getVal();
								PhysicalNic[] pnicArry = null;
								List pnicList = null;
								if(physicalNicarray != null)
									pnicList = physicalNicarray.getPhysicalNic();
								if(pnicList != null)
									pnicArry = (PhysicalNic[])pnicList.toArray(new PhysicalNic[pnicList.size()]);
								if(pnicArry !=null) {
									for(int k=0; k<pnicArry.length; k++) {
										ArrayList hostNicDetailsAl = new ArrayList();
										lastRunTime = System.currentTimeMillis();
										String device = pnicArry[k].getDevice();
										if (device != null)
											hostNicDetailsAl.add("Name :" + device);
										// The speed line joins megabits and duplex, e.g. 1000 with
										// duplex gives "1000 Full" and without it "1000 Half". A
										// NIC with no link info shows "down".
										PhysicalNicLinkInfo linkSpeed = pnicArry[k].getLinkSpeed();
										if(linkSpeed != null) {
											String direModebuff;
											int speedVal = linkSpeed.getSpeedMb();
											if(linkSpeed.isDuplex()){
												direModebuff = speedVal + " Full";
											}
											else{
												direModebuff = speedVal + " Half";
											}
											hostNicDetailsAl.add("Speed :" + direModebuff);
										}
									 	else if(linkSpeed == null){
											hostNicDetailsAl.add(new StringBuilder().append("Speed :").append("down").toString());
										}
										// A NIC counts as available only when link info exists
										// with a non-negative speed. For example, speed 1000 gives
										// true and no link info gives false.
										boolean nicAvailable = false ; 
										if(linkSpeed == null)
											nicAvailable = false;
										else if(linkSpeed.getSpeedMb() >= 0 )
											nicAvailable = true;
										nicLnkList.put(device,new Boolean(nicAvailable));
										if(device != null && hostNicDetailsAl != null)
											phyAdptInfo.put(device,hostNicDetailsAl);
									}
								}
							}
							else if (dpn.equals("config.autoStart.defaults.enabled")) {
								// The auto-start defaults go into one small table under the keys
								// IsEnabled, Start, Action and Stop, each added only when its
								// property arrived.
								Boolean startStopVal = (Boolean)dp.getVal();
								if(startStopVal != null){
									String  startStopValue;
									if(startStopVal)
										startStopValue = "Enabled";
									else
										startStopValue = "Disabled";
									startstopInfo.put("IsEnabled",startStopValue);
								}
							}
							else if(dpn.equals("config.autoStart.defaults.startDelay")) {
								Integer startDelay = (Integer)dp.getVal();
								if(startDelay != null)
									startstopInfo.put("Start",startDelay.toString());
							}else if (dpn.equals("config.autoStart.defaults.stopAction")) {
								String stopAction = (String)dp.getVal();
								if(stopAction != null)
									startstopInfo.put("Action",stopAction);
							}else if(dpn.equals("config.autoStart.defaults.stopDelay")) {
								Integer stopDelay = (Integer)dp.getVal();
								if(stopDelay != null)
									startstopInfo.put("Stop",stopDelay.toString());
							}
							else if (dpn.equals("config.firewall.ruleset")) {
								// One table per ruleset label holds its status, its daemon (N/A
								// when none), and its incoming, outgoing and protocol lists. A
								// rule gives "port" or "port-endPort", e.g. 902-903, and an empty
								// direction list holds "-". The HashSet pass leaves list order
								// unspecified. For example, inbound TCP 22 plus inbound UDP 22
								// give Incoming [22] and Protocol TCP and UDP in any order.
								ArrayOfHostFirewallRuleset firewallRulesetarray = (ArrayOfHostFirewallRuleset)dp.getVal();
								HostFirewallRuleset[] hostFirewallRuleArry = null;
								List hfwlList = null ;
								if(firewallRulesetarray != null)
								    hfwlList = firewallRulesetarray.getHostFirewallRuleset();
								if(hfwlList != null)
									hostFirewallRuleArry = (HostFirewallRuleset[])hfwlList.toArray(new HostFirewallRuleset[hfwlList.size()]);
								if(hostFirewallRuleArry !=null) {
									firewallInfoHash =  new Hashtable();
									HostFirewallRule[]rule_array=null;
									for (int t = 0; t < hostFirewallRuleArry.length; t++) {
										lastRunTime = System.currentTimeMillis();
										boolean isenabled =hostFirewallRuleArry[t].isEnabled();
										String label = hostFirewallRuleArry[t].getLabel();
										String service = hostFirewallRuleArry[t].getService();
										if(service == null)
											service = "N/A";
										List port_list=hostFirewallRuleArry[t].getRule();
										if(port_list != null)
											rule_array = (HostFirewallRule[])port_list.toArray(new HostFirewallRule[port_list.size()]);
										ArrayList inComings = new ArrayList();
										ArrayList outGoings = new ArrayList();
										ArrayList protocolAl = new ArrayList();
										if(rule_array!=null)
										{
											for(int k=0;k<rule_array.length;k++)
											{
												lastRunTime = System.currentTimeMillis();
												Integer endPortint = null;
												if(rule_array[k].getEndPort()!=null)
													endPortint=rule_array[k].getEndPort();
												int port=rule_array[k].getPort();
												String protocol=rule_array[k].getProtocol().toUpperCase();
												HostFirewallRuleDirection direction=rule_array[k].getDirection();
												// The direction is matched on its text form. A rule
												// with neither inbound nor outbound adds only its
												// protocol.
												if(direction!=null && direction.toString().equals("inbound"))
												{
													String incomingsTemp;
													if(endPortint ==null){
														 incomingsTemp = String.valueOf(Math.round(port));
													}else{  
														 incomingsTemp = String.valueOf(Math.round(port))+"-"+endPortint.toString();
													}
													if(incomingsTemp.length()!=0)
														inComings.add(incomingsTemp);
												}
												else if(direction!=null && direction.toString().equals("outbound"))
												{
													String outgoingsTemp;
													if(endPortint == null){
														 outgoingsTemp = String.valueOf(Math.round(port));
													}else{  
														outgoingsTemp = String.valueOf(Math.round(port))+"-"+ endPortint.toString();
													}
													if(outgoingsTemp.length()!=0)
														outGoings.add(outgoingsTemp);
												}
												if(protocol.length()!=0)
													protocolAl.add(protocol);
											}
										}
										String statusMsg;
										if(isenabled)
											statusMsg = "Enabled";
										else
											statusMsg = "Disabled";
									    if(inComings == null || inComings.size() == 0)
									    	inComings.add("-");
									    if(outGoings == null || outGoings.size() == 0)
									    	outGoings.add("-");

									    // remove duplicate entries
									    HashSet hs = new HashSet(inComings) ; 
									    inComings = new ArrayList(hs) ;
									    hs = new HashSet(outGoings) ; 
									    outGoings = new ArrayList(hs) ;
									    hs = new HashSet(protocolAl) ; 
									    protocolAl = new ArrayList(hs) ;

									    Hashtable fireWallInternalInfo = new Hashtable();
									    fireWallInternalInfo.put("IsEnabled",statusMsg);
									    fireWallInternalInfo.put("Incoming",inComings);
									    fireWallInternalInfo.put("Outgoing",outGoings);
									    fireWallInternalInfo.put("Protocol",protocolAl);
									    fireWallInternalInfo.put("Daemon",service);
									    firewallInfoHash.put(label,fireWallInternalInfo);
									}
								}
							}else if(dpn.equals("config.service.service")) {
								// Each service label maps to Running or Stopped, and a later
								// service with the same label overwrites an earlier one.
								ArrayOfHostService serviceArray = (ArrayOfHostService)dp.getVal();
								HostService[] hostServiceArry = null;
								List srList = null;
								if(serviceArray != null)
								    srList = serviceArray.getHostService();
								if(srList != null)
									hostServiceArry = (HostService[])srList.toArray(new HostService[srList.size()]);
								if(hostServiceArry !=null) {
									for(int t=0;t<hostServiceArry.length;t++)
									{
										lastRunTime = System.currentTimeMillis();
										String serviceName=hostServiceArry[t].getLabel();
										String status;
										if(hostServiceArry[t].isRunning())
											status="Running";
										else
											status="Stopped";
										serviceInfo.put(serviceName,status);
									}
								}
							}
						}else if(dpn.startsWith("summary")){	
							if(dpn.equals("summary.managementServerIp"))
							{
								String MSIP =(String)dp.getVal();
								if(MSIP!=null)
									HostSystemDetails.add("Management ServerIp :"+MSIP);	
							}else if(dpn.equals("summary.hardware.cpuMhz")) {
								// The MHz figure is divided by 1000 before EgConfigUtil.round with
								// one place. For example, 2394 becomes 2.394 before rounding, and
								// the result is added to both the ESX and the system details.
								Integer hostCpuMhz = (Integer)dp.getVal();
								if(hostCpuMhz != null){
									hostCpuMhz.intValue();
									String Speedvalue = EgConfigUtil.round(hostCpuMhz.floatValue() / 1000.0f, 1);
									if(Speedvalue!=null){
										hostEsxDetailsAl.add("Processor speed :"+ Speedvalue);
										HostSystemDetails.add("cpu speed :"+ Speedvalue);
									}
								}
							}else if (dpn.equals("summary.hardware.numCpuCores")) {
								Short numCpuCores = (Short)dp.getVal();
								if(numCpuCores != null){
									short numCpuCoresVal = numCpuCores.shortValue();
									HostSystemDetails.add("cores :"+numCpuCoresVal);
								}
							}else if(dpn.equals("summary.hardware.memorySize")){
								Long memorySizeaa = (Long)dp.getVal();
								if(memorySizeaa!=null)
								{
									long memorysizevalue = memorySizeaa.longValue();
									hostEsxDetailsAl.add("memory size :"+ memorysizevalue);
									HostMemoryDetails.add("memory size :"+memorysizevalue);
								}
							}else if(dpn.equals("summary.hardware.vendor")) {
								String s = (String)dp.getVal();
								if(s != null)
								{
									HostSystemDetails.add("Vendor :"+ s);	
									hostEsxDetailsAl.add("Vendor :"+ s);
								}
							}else if(dpn.equals("summary.hardware.cpuModel")){
								String s1 = (String)dp.getVal();
								if(s1 != null)
								{
									HostSystemDetails.add("cpu model :"+ s1);
									hostEsxDetailsAl.add("cpu model :"+ s1);
								}
							}
							else if (dpn.equals("summary.config.vmotionEnabled")) {
								// When an ESX address is configured (isVC false), a false flag is
								// shown as N/A. When the whole VC is monitored, the real value is
								// shown either way.
								Boolean vmtenabled = (Boolean)dp.getVal();
								if(vmtenabled != null) {
									if (!isVC && !vmtenabled)
										hostEsxDetailsAl.add("vmotionEnabled : N/A");
									else
										hostEsxDetailsAl.add("vmotionEnabled : "+ vmtenabled.booleanValue());
								}
							}
						} 
						else if(dpn.startsWith("runtime")){
							if(dpn.equals("runtime.connectionState")) {
								HostSystemConnectionState conState  = (HostSystemConnectionState) dp.getVal();
								if(conState != null)
									hostEsxDetailsAl.add("HostSystemConnectionState : "+ conState);
							}else if (dpn.equals("runtime.inMaintenanceMode")) {
								Boolean mm = (Boolean)dp.getVal() ;
								if(mm != null)
									hostEsxDetailsAl.add("MaintenanceMode : "+ mm.booleanValue());
							}
						}
						else if (dpn.equals("systemResources.config.memoryAllocation.reservation")) {
							Long memoryResrevation = (Long)dp.getVal();
							if(memoryResrevation != null)
								HostMemoryDetails.add("Reservation :" +  memoryResrevation.longValue());
						}
						else if(dpn.startsWith("hardware")){
							if (dpn.equals("hardware.cpuPkg")) {
								// Sockets are the number of CPU packages, and logical processors
								// are the thread IDs of the first package. For example, two
								// packages with 16 thread IDs each give sockets 2 and logical
								// processor 16.
								ArrayOfHostCpuPackage aoh = (ArrayOfHostCpuPackage)dp.getVal();
								HostCpuPackage[] hcpArr  = null;
								List hcpList = null ; 
								if(aoh != null)
									hcpList = aoh.getHostCpuPackage();
								if(hcpList != null)
									hcpArr = (HostCpuPackage[])hcpList.toArray(new HostCpuPackage[hcpList.size()]) ;
								if(hcpArr != null){
									hostEsxDetailsAl.add("No.of Processors : "+ hcpArr.length);
									HostSystemDetails.add("sockets : "+ hcpArr.length);
									HostSystemDetails.add("logical processor : "+ hcpArr[0].getThreadId().size());
									hostEsxDetailsAl.add("logical processor : "+ hcpArr[0].getThreadId().size());
								}
							}
							else if(dpn.equals("hardware.systemInfo.model")) {
								String Sysmodel = (String) dp.getVal();
								if(Sysmodel != null)
									HostSystemDetails.add("sys model :"+ Sysmodel);
							}else if(dpn.equals("hardware.systemInfo.vendor")) {
								String manufacturer = (String)dp.getVal();
								if(manufacturer != null)
									HostSystemDetails.add("Manufacturer :"+ manufacturer );
							}else if(dpn.equals("hardware.biosInfo.biosVersion")) {
								String bio = (String)dp.getVal();
								if (bio != null)
									HostSystemDetails.add("biosVersion : " + bio);
							}else if(dpn.equals("hardware.biosInfo.releaseDate")) {
								XMLGregorianCalendar xc = (XMLGregorianCalendar)dp.getVal();
								if(xc != null)
								{
									// The BIOS date is rendered with this pattern, including its
									// trailing space, in the zone looked up from the ID string
									// below.
									GregorianCalendar greg = xc.toGregorianCalendar();
									String pattern = "MM/dd/yyyy h:mm:ss a ";
									String timeZone ="GMT+5.30";
									SimpleDateFormat sdf = new SimpleDateFormat(pattern);
									sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
									String priSchedTime = sdf.format(greg.getTime());
									if (priSchedTime != null)
										HostSystemDetails.add("Bios releaseDate : " + priSchedTime);
								}
							}
						}
						else if(dpn.equals("name")) {
							// The host's inventory name becomes the key for every instance table
							// of this host, and it is also added as a HostIp line to the ESX
							// details.
							myName =(String)dp.getVal();
							if(myName!=null)
							{
								scsiLunDetailsAl.add("HostIp :" +myName);
								hostEsxDetailsAl.add("HostIp :" +myName);
							}
						}
					}
					HostdnsDetails.add("virtualNicDevice :" + checkVal(vnicName));
					// A host whose name did not arrive is looked up directly. A host still without
					// a name is left out of every table.
					if(myName == null && vcHelper != null)
						myName = (String)vcHelper.getDynamicProperty(mor, "name");
					if(myName != null && myName.length() != 0) {
						dnsEntryInfoAl.add(myName);
						HashSet hs = new HashSet(dnsEntryInfoAl);
						ArrayList ipList = new ArrayList(hs);
						if(noVc && !ipList.contains(esxHostIp))
							ipList.add(0, esxHostIp);
						if( isDebugEnabled )
							System.out.println(" EsxHostMapConfig  myName ="+myName+"\tHostESXDetails ="+hostEsxDetailsAl);
						// Every table is stored under the same host name, so one host can be
						// looked up across all sections of the published data.
						thisVcInfo.put(myName,ipList) ;
						thisVcNetworkInfo.put(myName,nicLnkList);
						thisVcHostEsxConfigInfo.put(myName,hostEsxDetailsAl);
						thisVcHostMemoryConfigInfo.put(myName,HostMemoryDetails);
						thisVcHostDnsConfigInfo.put(myName,HostdnsDetails);
						thisVcHostNetworkConfigInfo.put(myName,portGroupInfo );
						thisVcHostSystemConfigInfo.put(myName,HostSystemDetails);		
						thisVcHostStorageConfigInfo.put(myName,dataStore);
						thisVcHostSCSIConfigInfo.put(myName,hostBusAdapterInfo); 
						thisVcHostLUNConfigInfo.put(myName,scsiLunInfoLuns);
						thisVcHostPhyAdptConfigInfo.put(myName,phyAdptInfo) ;
						thisVcHostVswitchConfigInfo.put(myName,vitualvswitchNameList);
						thisVcHostServicesConfigInfo.put(myName,serviceInfo);
						thisVcHostfirewallConfigInfo.put(myName,firewallInfoHash);
						thisVcHostStartStopCongiInfo.put(myName,startstopInfo);
						thisVcHostAdvSettingConfigInfo.put(myName,advSettingsInfo);
						lastRunTime = System.currentTimeMillis();
					}
				}
			}
		}
	
			lastRunTime = System.currentTimeMillis();
			 System.out.println(isVC+"\t[EsxHostMapConfig] ends at "+new Date());
	}catch(Exception e){
		System.out.println("Exception in EsxHostMapConfig");
		e.printStackTrace();
	}
} 

	 /**
	  * Walks a system resource tree depth first. It adds, under each node's key, a list of memory
	  * and CPU reservation, expandable flag, limit and shares lines, and returns the same table it
	  * was given, with children added after their parent.
	  */
	 private Hashtable childSystemResources( HostSystemResourceInfo hsri, Hashtable htpp){
		      String name = hsri.getKey();
		      ResourceConfigSpec rcs = hsri.getConfig();
		      ResourceAllocationInfo rai = rcs.getMemoryAllocation();
		      ArrayList keyMethodVideo = new ArrayList();
            if(rai != null) {
			        keyMethodVideo.add("Memory Reservation :"+rai.getReservation());
			        keyMethodVideo.add("Memory expandableReservation :"+rai.isExpandableReservation());
			        keyMethodVideo.add("Memory limit :"+rai.getLimit());
			        keyMethodVideo.add("Memory shares :"+rai.getShares().getShares());
            }
	          rai = rcs.getCpuAllocation();
	          if(rai!=null)
	          {
	               keyMethodVideo.add("Cpu Reservation :"+rai.getReservation());
	               keyMethodVideo.add("Cpu expandableReservation :"+rai.isExpandableReservation());
	               keyMethodVideo.add("Cpu limit :"+rai.getLimit());
	               keyMethodVideo.add("Cpu shares :"+rai.getShares().getShares());
	          }
	          htpp.put(name, keyMethodVideo);
		       
		      List lchild = hsri.getChild();
		      if(lchild != null){
		      		for(int k = 0; k < lchild.size(); k ++){
		      			 htpp = childSystemResources( (HostSystemResourceInfo)lchild.get(k) ,htpp);
		      		}
		      	}
		      	return htpp;
		   }
	
	/**
	 * Returns a three-item Vector for the host: a table of datastore name to details list, the
	 * summed capacity as a Long, and the comma-joined datastore names. It returns null when the
	 * connection query fails or reports no datastores, and when an exception occurs. htpp caches
	 * details per datastore name across the hosts of one run.
	 */
	private Vector getDatastoreInfo( ManagedObjectReference mor , Hashtable htpp){
		String vcHostIp = esx.getVirtualCenterHostIp() ;
		String esxHostIp =  esx.getEsxHostIp();
		esx.getWebPort();
		String myName;
		if(isVC){
			 myName = vcHostIp ;
		}else{
			 myName = esxHostIp ;
		}
		 
       lastRunTime = System.currentTimeMillis();
 		Hashtable htDsInfo = new Hashtable();
		long totalDiskSpace =0l;
		String eachHostDSniame = "";
	 	HostConnectInfo hci = null;
		try{
		   if(vcHelper != null && vcHelper.getService() != null && mor != null){
				// The host query runs while holding the helper lock. A failing query leaves hci
				// null, which makes the method return null below.
				vcHelper.lock(reportingName+" : EsxHostMapConfig ");
			  try{
	                hci = vcHelper.getService().queryHostConnectionInfo(  mor );
		      }catch(Exception e){
          	  }
				vcHelper.unlock(reportingName+" : EsxHostMapConfig ");
		   }
		}catch(Exception ee){
			System.out.println("Exception in EsxHostMapConfig  while calling queryHostConnectionInfo "+ee.toString());
		}
				
		try{
			List lss = null;
			if(hci != null)
			 	lss = hci.getDatastore();
			lastRunTime = System.currentTimeMillis();
			if(lss == null){
	   		       return  null;
			}
			   
			for(int imi =0 ; imi < lss.size(); imi++ ){
				lastRunTime = System.currentTimeMillis();
				DatastoreSummary ds = ( (HostDatastoreConnectInfo)lss.get(imi) ).getSummary();
				if(ds != null){
					String name = ds.getName();
					// A datastore already collected in this run, such as shared storage seen from
					// an earlier host, is reused from htpp. It still appears in this host's table
					// but adds to neither totalDiskSpace nor the name list.
					if((ArrayList)htpp.get(name) == null){
						String thisHostDiskNamelist = "";
						String verison = "-";
						String remotepath = "-";
						String remotehost = "-";
						String hostpath = "-";
						String url = "-";
						int partno = 0;
						int blockSizeMb = 0;
						long maxFileSize = 0L;
   					    boolean directoryHierarchySupported = false;
   						boolean perFileThinProvisioningSupported = false;
   						boolean rawDiskMappingsSupported = false;
						// Positions 9 and 5 passed to hashData below are the capacity and
						// freeSpace lines of the details list built further down, where diskname
						// is position 0.
						long capacity = ds.getCapacity();
						long freeSpace =  ds.getFreeSpace();
						// fall back to the previously collected values when the summary has none
						if(capacity ==0)
							capacity = hashData(name , (Hashtable)ht_DataStoreInfoHash.get(myName),9);
						if(freeSpace == 0)
							freeSpace = hashData(name , (Hashtable)ht_DataStoreInfoHash.get(myName),5);
 						totalDiskSpace += capacity  ;   
 						String type= ds.getType();
 						if(eachHostDSniame.length() <= 0){
     			            eachHostDSniame  = name;
     		            }else {
     			            eachHostDSniame += "," + name;
     			        }
						// Info and capability each take another property fetch per datastore.
						// Without a helper, the type-specific and capability fields keep the
						// defaults set above.
						ManagedObjectReference datastoreMRef = ds.getDatastore();
						lastRunTime = System.currentTimeMillis();
						DatastoreInfo datainfo = null;
						DatastoreCapability ddss = null;
						if(vcHelper != null){
							datainfo = (DatastoreInfo)vcHelper.getDynamicProperty(datastoreMRef , "info");
							ddss = (DatastoreCapability)vcHelper.getDynamicProperty(datastoreMRef , "capability");
						}
						if(ddss!= null){
							directoryHierarchySupported = ddss.isDirectoryHierarchySupported();
							perFileThinProvisioningSupported = ddss.isPerFileThinProvisioningSupported();
							rawDiskMappingsSupported = ddss.isRawDiskMappingsSupported();
						}
						// VMFS extents are joined by disk name, e.g. two extents give
						// "diskA,diskB". The partition shown is that of the last extent.
						if(datainfo instanceof  VmfsDatastoreInfo)
	       		        {
							 lastRunTime = System.currentTimeMillis();
							 VmfsDatastoreInfo vdi = (VmfsDatastoreInfo)datainfo;
							 HostVmfsVolume hvv = vdi.getVmfs();
							 blockSizeMb = hvv.getBlockSizeMb();
							 verison = hvv.getVersion();
							 url = vdi.getUrl();
							 maxFileSize = vdi.getMaxFileSize();
							 List vmfsL = hvv.getExtent();
							 for(int vi =0 ; vi < vmfsL.size(); vi++ ){
								 lastRunTime = System.currentTimeMillis();
								 HostScsiDiskPartition ddp = (HostScsiDiskPartition)vmfsL.get(vi);
								 String dn = ddp.getDiskName();
								 if(thisHostDiskNamelist != null && thisHostDiskNamelist.length()!=0)
									 thisHostDiskNamelist = thisHostDiskNamelist +","+dn;
								 else
									 thisHostDiskNamelist = dn;
								 partno = ddp.getPartition();
							 }
						}  else if(datainfo instanceof NasDatastoreInfo ){
							 lastRunTime = System.currentTimeMillis();
							 // A NAS datastore reports "remoteHost:remotePath" as its disk name.
							 HostNasVolume hostNasVolume = ((NasDatastoreInfo )datainfo).getNas(); 
							 remotehost = hostNasVolume.getRemoteHost();
							 remotepath = hostNasVolume.getRemotePath();
							 thisHostDiskNamelist = remotehost + ":" + remotepath;
						} else if(datainfo instanceof LocalDatastoreInfo){
						    hostpath = ((LocalDatastoreInfo)datainfo).getPath();
					    }
						// Fixed order of the 15 detail lines. hashData reads positions 5 and 9, so
						// inserting a line before capacity would make the fallback read the wrong
						// values.
						ArrayList htInfo = new ArrayList();
						htInfo.add("diskname :"+thisHostDiskNamelist);
		    		    htInfo.add("Type : "+type );
						htInfo.add("version :"+verison);
						htInfo.add("block size :"+blockSizeMb);
						htInfo.add("path :"+hostpath );
						htInfo.add("freeSpace :"+freeSpace);
						htInfo.add("remotePath :"+remotepath);
						htInfo.add("remoteHost :"+remotehost);
						htInfo.add("partition :"+partno);
						htInfo.add("capacity :"+capacity);
						htInfo.add("maxFileSize :"+maxFileSize);
						htInfo.add("url :"+url);
						htInfo.add("directoryHierarchySupported :"+directoryHierarchySupported);
						htInfo.add("perFileThinProvisioningSupported :"+perFileThinProvisioningSupported);
						htInfo.add("rawDiskMappingsSupported :"+rawDiskMappingsSupported);
						htpp.put(name,htInfo);
       				    lastRunTime = System.currentTimeMillis();
					}
					ArrayList htInfo = (ArrayList)htpp.get(name);
					if(htInfo != null)
						htDsInfo.put(name,htInfo);
				}
			} // for loop 

			// The caller relies on these positions: 0 is the table, 1 the Long total and 2 the
			// names string. It reads them only when all three are present.
			Vector vt = new Vector();
			vt.add(htDsInfo);
			vt.add(new Long(totalDiskSpace));
			vt.add(new String(eachHostDSniame));
			return vt;
		}catch(Exception ee){
			System.out.println("Exception in EsxHostMapConfig while calling datastore info");
			return null;
		}
	}
	
	/**
	 * Reads a number back from a stored details list. Position inderVal must hold a line starting
	 * with capacity or freeSpace, and the text after the first colon is parsed, e.g. "capacity
	 * :107374182400" gives 107374182400. It returns 0 when the table, name or list is missing,
	 * when the list has 10 or fewer entries, or when parsing fails.
	 */
	private long hashData(String name , Hashtable dsht ,int inderVal){
	   	long ret = 0L;
	   	if(dsht == null)
	   		return 0L;
	   	if(dsht.containsKey(name)){
	   		ArrayList htInfo = (ArrayList)dsht.get(name);
	   		if(htInfo == null)
				return 0L;
	   		if(htInfo.size() <= 10)
	   			return 0L;
	   		String stngVal = (String)htInfo.get(inderVal);
	   		if(stngVal.startsWith("capacity") || (stngVal.startsWith("freeSpace"))){
	   			int ik =stngVal.indexOf(":" );
	   			if(ik > 0){
	   				stngVal = stngVal.substring(ik+1, stngVal.length());
	   				try{
	   					ret = Long.parseLong(stngVal);
	   				}catch(Exception e){
	   					System.out.println("Exception in casting :EsxHostMapConfig");	
	   				}
	   			} 
	   		}
	   	}
	   	return ret;
	}

		/**
		 * Turns a port group's computed policy into "label:value" lines for security flags,
		 * traffic shaping, teaming and NIC order. It returns null for a missing policy, which the
		 * caller reports instead of storing anything.
		 */
		private ArrayList portNetworkPolicy(HostNetworkPolicy hnp){
	       lastRunTime = System.currentTimeMillis();
	       if(hnp == null)
	    	   return null;
	      ArrayList portGroupDetailsAl = new ArrayList();
	       HostNetworkSecurityPolicy hnwSP = hnp.getSecurity();

	       if(hnwSP != null) {
		       portGroupDetailsAl.add("allowPromiscuous :"+hnwSP.isAllowPromiscuous());
		       portGroupDetailsAl.add("forgedTransmits :"+hnwSP.isForgedTransmits());
		       portGroupDetailsAl.add("macChanges :"+hnwSP.isMacChanges());
	       }

	       HostNetworkTrafficShapingPolicy hnwTSP = hnp.getShapingPolicy();
	       // With shaping enabled, the three figures are divided by 1024 and passed to
	       // EgConfigUtil.round with 2, e.g. an average bandwidth of 102400 gives 100.0 before
	       // rounding. A figure that does not parse counts as 0. With shaping disabled, the raw
	       // values are listed unchanged.
	       if(hnwTSP != null && hnwTSP.isEnabled() )
	       {
			   String strM = String.valueOf(hnwTSP.getAverageBandwidth());
			   double abVal = 0.0d;
			   try{
			   	abVal=Double.parseDouble(strM);
			   }catch(Exception iee){
			   	abVal=0.0d;
			   }
			   abVal = abVal/1024.0d;
		    portGroupDetailsAl.add("averageBandwidth:"+EgConfigUtil.round(abVal,2)+" Kbps");
		    strM = String.valueOf(hnwTSP.getBurstSize());
		     abVal = 0.0d;
			   try{
			   	abVal=Double.parseDouble(strM);
			   }catch(Exception iee){
			   	abVal=0.0d;
			   }
			   abVal = abVal/1024.0d;
		    portGroupDetailsAl.add("burstSize:"+EgConfigUtil.round(abVal,2)+" KB");
	       strM = String.valueOf(hnwTSP.getPeakBandwidth());
		     abVal = 0.0d;
			   try{
			   	abVal=Double.parseDouble(strM);
			   }catch(Exception iee){
			   	abVal=0.0d;
			   }
			   abVal = abVal/1024.0d;
		   portGroupDetailsAl.add("peakBandwidth:"+EgConfigUtil.round(abVal,2)+" Kbps");
	       portGroupDetailsAl.add("enabled:Enabled");
	   }else if(hnwTSP != null){
	       portGroupDetailsAl.add("averageBandwidth:"+(hnwTSP.getAverageBandwidth()));
		   portGroupDetailsAl.add("burstSize:"+hnwTSP.getBurstSize());
		    portGroupDetailsAl.add("peakBandwidth:"+hnwTSP.getPeakBandwidth());
		    portGroupDetailsAl.add("enabled:Disabled");
	    }
	       HostNicTeamingPolicy hnwTP = hnp.getNicTeaming();
	       HostNicOrderPolicy hnwOP = null;
	       if(hnwTP != null)
	       {
		       portGroupDetailsAl.add("notifySwitches:"+hnwTP.isNotifySwitches());
		       portGroupDetailsAl.add("FailureCriteria :"+hnwTP.getFailureCriteria());
		       portGroupDetailsAl.add("policy:"+hnwTP.getPolicy());
		       portGroupDetailsAl.add("ReversePolicy:"+hnwTP.isReversePolicy());
		       portGroupDetailsAl.add("RollingOrder:"+hnwTP.isRollingOrder());
		       hnwOP = hnwTP.getNicOrder();
	       }
	       List aDaptersList = null;
	       List standByadaptersList = null;
	       if(hnwOP != null) {
		       aDaptersList = hnwOP.getActiveNic();
		       standByadaptersList = hnwOP.getStandbyNic();
	       }
	       // Active and standby NIC names are comma joined, e.g. vmnic0 and vmnic1 give
	       // "vmnic0,vmnic1". An empty or missing list shows None.
	       String aDapters = "";
	       if(aDaptersList != null){
	    	   int size = aDaptersList.size() ;
	    	   for(int i = 0 ; i < size ; i++) { 
			       lastRunTime = System.currentTimeMillis();
			       if (aDapters.length() == 0) {
	           	   aDapters  = (String)aDaptersList.get(i);
	    		} else {
					 aDapters  += "," + (String)aDaptersList.get(i);
				}
			}
		}
		if(aDapters == null || aDapters.length() == 0){
			aDapters  = "None";
		}
	       String sDapters= "";
	       if(standByadaptersList != null ){
	    	   int size = standByadaptersList.size() ;
	    	   for(int i = 0 ; i < size ; i++) { 
			       lastRunTime = System.currentTimeMillis();
			       if (sDapters.length() == 0) {
				 sDapters  = (String)standByadaptersList.get(i);
				} else {
					 sDapters  += "," + (String)standByadaptersList.get(i);
				}
			}
		}
			if(sDapters == null || sDapters.length() == 0){
	         sDapters  = "None";
			}
	        portGroupDetailsAl.add("Active addopters:"+aDapters);
	       portGroupDetailsAl.add("Stand adopters:"+sDapters);
	       lastRunTime = System.currentTimeMillis();
	       return portGroupDetailsAl;
	}


/**
 * Takes a connection from Vm25ConnectionPool for this URL and these credentials, and wraps it in a
 * VCHelper. When the pool returns none, it returns false and leaves vcHelper as it was.
 * disconnectEsx hands the connection back.
 */
public boolean getEsxConnection( URL up , String username , String password) {
	     this.up = up;  
	     this.username = username ;
	     this.password = password;
	      vc = Vm25ConnectionPool.getConnection(up, username, password);
	      if( vc == null ) {
		      return false ;
	      }
	      vcHelper = new VCHelper(vc);
		  lastRunTime = System.currentTimeMillis();
	     return true;
	}
	/**
	 * Returns the connection to the pool under the URL it was taken with, then clears both
	 * references so later collection finds no helper.
	 */
	public void disconnectEsx(){
		 Vm25ConnectionPool.freeConnection(up , vc);
		 vc = null;
		 vcHelper = null;
	}
	
	public boolean isIpAddress(String s){
		StringTokenizer stk = new StringTokenizer(s , ".");
		if(stk.countTokens() != 4)
			return false;
		int count = stk.countTokens();
		for(int ix = 0; ix < count; ix++ ){
			try{
				int val = Integer.parseInt (stk.nextToken() );
				if(val > 255 ||  val < 0){
					return false;
				}
			}catch(Exception e){
				return false;
			}
		}
		return true;
	}

	/**
	 * Polls the thread's done flag and returns true as soon as it is set. It returns false once
	 * the deadline passes: lastRunTime at entry plus maxTimeOut, or 15 minutes when that is not
	 * positive. On expiry it interrupts the thread, pauses briefly and sets isAnyTimeout on the
	 * connection, which later blocks publication for names that already have data.
	 */
	public boolean  checkForTimeout( EsxMapConfigConnThread vmEsxConnTh ){
	long sleepPeriodMls=50;
	long totalSleepTimeMls = EsxHostMapConfig.maxTimeOut;
	if(totalSleepTimeMls <=0)
		totalSleepTimeMls = EgConfigInfo.msecPerMin * 15;

	// Computed once, so refreshes of lastRunTime during the wait do not move the deadline.
	long finalSleepTime = lastRunTime + totalSleepTimeMls;
	
	while( true){
			if(sleepPeriodMls > 0)
			    suspendForPeriod( sleepPeriodMls );
			
			if(vmEsxConnTh.done){
				return true;
			}
			if(  (lastRunTime < 0)) {//negative activity time means don't check the timeout
				sleepPeriodMls = 50l; 
				continue;
			}

			long actTime = System.currentTimeMillis();
			long diff = finalSleepTime - actTime;
			
			if( (actTime  >= finalSleepTime)  ){
				 System.err.println("EsxHostMapConfig - VmEsxConnectionThread timeout happeneded ... "+sleepPeriodMls+" diff = "+diff+" timeout = "+totalSleepTimeMls);
				    vmEsxConnTh.interrupt();
				    Thread.yield();
                    try{
					      Thread.sleep(50);    
					  }catch(Exception e){}
				 	 if(vc != null){
					      vc.isAnyTimeout = true;
				  	 }
					return false;
			}
		     // The next sleep is the time left when that is between 0 and 50 ms, and otherwise 50
		     // ms. For example, 20 ms left sleeps 20, and the next pass meets the deadline, which
		     // keeps the overshoot small.
		     sleepPeriodMls = diff;
			  if( !((diff <= 50) && (diff >= 0)) ){
				    sleepPeriodMls = 50 ;
			  }
	}//while
}	
	/**
	 * sleep for the arg "longPeriod" time ... 
	 * @param longPeriod  Time interval to sleep.
	 */
	private void suspendForPeriod( long longPeriod ){
    long enableTime = System.currentTimeMillis() + longPeriod ;
    long restMills = longPeriod ;

	// Sleeps again until the wall-clock target is reached, so an early wake-up does not shorten
	// the wait. A remainder shorter than EgAgentCommon.minimumSleep is raised to it, which can run
	// past the target.
	while(restMills > 0){
		//if the remaining time is too small, sleep the minimum period
		if(restMills < EgAgentCommon.minimumSleep )
			restMills = EgAgentCommon.minimumSleep ;
		try{
			Thread.sleep( restMills );
		}catch(Exception eee){
			System.out.println(eee);
		}
		restMills = enableTime - System.currentTimeMillis() ;
	}
	}
    
 /**
  * Finds the vSphere reference of an ESX host in the VC inventory: by IP for a dotted IPv4
  * address, otherwise by DNS name. It caches hits for three hours under "esx:vc". It returns null
  * for an empty address, an IPv6 address with no resolvable name, or no match.
  */
 public ManagedObjectReference getvSphereHostMoRef(String esxHostId ,String vcHostId ) {
	 String esxHostIp = esxHostId;
	 if(esxHostIp == null || esxHostIp.length() == 0) {
		 System.out.println(" EsxHostMapConfig esxHostIp is "+esxHostIp+"\tnull/empty getvSphereHostMoRef returns  null");
		 return null;
	 }
	 String key = esxHostId;

	 // Example: a reference stored two hours ago is returned from the cache, while one stored four
	 // hours ago triggers a new search. With no stored time, val is 0, so the search always runs.
	 Long lupdateMills = (Long)ht_HostMOBUpdatedTime.get(esxHostId+":"+vcHostId);
	 long val = 0l;
	 if(lupdateMills != null)
		 val = lupdateMills.longValue();
	 long cur_millis = System.currentTimeMillis();
	 if(cur_millis - val < (3 * EgConfigInfo.msecPerHour )){//updated within the last 3 hours, so return from cache
		 return (ManagedObjectReference)ht_HostMOBReference.get( esxHostId+":"+vcHostId );
	 }
			  
	 ManagedObjectReference hcmoref = null;
	 boolean isIpaddress = isIpAddress(esxHostIp );
	 String hostName = null;
	 boolean isIpv6 = false;
	 boolean isIpv4 = false;
	 // An address that is neither dotted IPv4 nor valid IPv6 is flagged isIpv4, and the branch
	 // below then treats it as a host name.
	 if(!isIpaddress){
	    isIpv6 = IPV6Helper.validateIPV6(esxHostIp);
	    if(!isIpv6){
	    try{
	    	isIpv4 = true;
	    }catch(Exception e){
	    	System.out.println(" EsxHostMapConfig exception in getvSphereHostMoRef ");
	    	e.printStackTrace();
	    }
	    }
	 }
	 // An IPv6 address is searched by the host name it resolves to, not by IP.
	 if( isIpv6 ){
		 hostName = IPV6Helper.getHostnameForIPV6(esxHostIp);
		 if(hostName == null){
			 System.out.println(" EsxHostMapConfig cant able to find Hostname for "+esxHostIp+"\tso getvSphereHostMoRef method returns  null");
			 return null;
		 }
	  }else if(isIpv4){
		 isIpaddress =isIpAddress(esxHostIp );
	     if(!isIpaddress)
	    	 hostName = esxHostIp;
	 }

	 // Both searches need the SearchIndex reference. Without it, the method returns null and
	 // caches nothing.
	 ManagedObjectReference reference = null;
	 vcHelper.lock(reportingName+" : EsxHostMapConfig ");
   	 try{
   		 if(vcHelper != null && vcHelper.getServiceContent() != null)
   			 reference = vcHelper.getServiceContent().getSearchIndex();
   	 }catch(Exception e ){
	 }
	 vcHelper.unlock(reportingName+" : EsxHostMapConfig ");
		
	 if( reference != null){
		 try{
		 if(isIpaddress){
			 if(vcHelper != null && vcHelper.getService() != null){
				 vcHelper.lock(reportingName+" : EsxHostMapConfig ");
			   try{	
       		hcmoref = vcHelper.getService().findByIp(reference, null , esxHostIp, false);
			   }catch(Exception eo){
			   }
       		vcHelper.unlock(reportingName+" : EsxHostMapConfig ");
			 }
		 }else if(hostName != null){
			 // A trailing dot of a fully qualified name is removed and the name lowercased before
			 // the DNS search. For example, ESX01.example. becomes esx01.example.
			 if(hostName.endsWith(".")){
				 hostName = hostName.substring(0, hostName.length()-1);
			 }
			 if(vcHelper != null && vcHelper.getService() != null){
				 vcHelper.lock(reportingName+" : EsxHostMapConfig ");
				try{
					hcmoref = vcHelper.getService().findByDnsName(reference, null, hostName.toLowerCase(), false);
				}catch(Exception ef){
				}
				vcHelper.unlock(reportingName+" : EsxHostMapConfig ");
			 }
		     // When the DNS search finds nothing, the name is resolved to an IP and searched by IP
		     // instead.
		     if(hcmoref == null){
		    	String eip = IPV6Helper.getValidIPForHostName(hostName);
		    	if(eip != null && eip.length() >0  && vcHelper != null && vcHelper.getService() != null){
		    		vcHelper.lock(reportingName+" : EsxHostMapConfig ");
		    		try{
		    		 hcmoref = vcHelper.getService().findByIp(reference, null, eip, false);
		    		}catch(Exception qhe){
		    		}
		    		vcHelper.unlock(reportingName+" : EsxHostMapConfig ");
		    	}
			 }
		 }
         }catch(Exception e){
			e.printStackTrace();
		  }
	  }
	// Only hits are cached, so a host that was not found is searched again on the next call.
	if(hcmoref != null){
		ht_HostMOBUpdatedTime.put(key+":"+vcHostId,new Long(cur_millis));
		ht_HostMOBReference.put(key+":"+vcHostId,hcmoref);
	}
	return hcmoref;
  }

 /**
  * Command-line check that builds an ESX3iInfo from -user, -pass, -ssl, -vc and -webPort. It runs
  * one synchronous updateEsxMap and prints every published table for the -vc address.
  */
 public static void main(String[] args) {
	 ESX3iInfo info = new ESX3iInfo("HostMap");
	 String user = "";
	 String pass = "";
	 String ssl = "";
	 String vcIp = "";
	 String webPort = "";
	 try{
		 if(args == null || args.length <= 0){
			 System.out.println("Format should be : java EsxHostMapConfig -user <rootUser> -pass <rootPass> -ssl <SSl> -vc <Virtual center Ip>");
			 return;
		 }
		 // A flag with no following value is skipped, and -vc none leaves the VC address empty.
		 for(int i = 0; i < args.length; i++){
			 if(args[i].trim().equals("-user")){
				 i++;
				 if(i < args.length){
					 user = args[i];
					 continue;
				 }
			 }
			 if(args[i].trim().equals("-pass")){
				 i++;
				 if(i < args.length){
					 // The password argument is passed through EgCrypt.decrypt before use.
					 pass = EgCrypt.decrypt(args[i]);
					 continue;
				 }
			 }
			 if(args[i].trim().equals("-ssl")){
				 i++;
				 if(i < args.length){
					 ssl = args[i];
					 continue;
				 }
			 }
			 if(args[i].trim().equals("-vc")){
				 i++;
				 if(i < args.length){
					 if(args[i] != null && !args[i].equalsIgnoreCase("none")){
						 vcIp = args[i];
						 continue;
					 }
					 vcIp = "";
					 continue;
				 }
			 }
			 if(args[i].trim().equals("-webPort")){
				 i++;
				 if(i < args.length)
					 webPort = args[i];
			 }
		 }
		 // The -vc address is used as the ESX address as well, so updateEsxMap keys its results by
		 // that address, which is what the getters below look up under vcIp.
		 String esxIp = vcIp;
		 if(esxIp != null && esxIp.length() > 0 && !esxIp.equalsIgnoreCase("none"))
			 info.setEsxHostIp(esxIp);
		 info.setEsx3i(true);
		 if(user != null && user.length() > 0 && !user.equalsIgnoreCase("none"))
			 info.setRootUser(user);
		 if(pass != null && pass.length() > 0 && !pass.equalsIgnoreCase("none"))
			 info.setRootPassword(pass);
		 if(ssl != null && ssl.length() > 0 && !ssl.equalsIgnoreCase("none"))
			 info.setSsl(ssl);
		 if(vcIp != null && !vcIp.equalsIgnoreCase("none") && vcIp.length() > 0)
			 info.setVirtualCenterHostIp(vcIp);
		 if(webPort != null && !webPort.equalsIgnoreCase("none") && webPort.length() > 0)
			 info.setWebPort(webPort);

		 EsxHostMapConfig config = new EsxHostMapConfig();
		 config.isDebugEnabled = true;
		 for(int i = 0; i < 1; i++){
			 // Removing the last-update stamp keeps the throttle in updateEsxMap from skipping
			 // this run.
			 ht_lastUpdateHash.remove(vcIp);
			 boolean flag = config.updateEsxMap(info, false);
			 System.out.println(i + "EsxHostMapConfig4 flag =" + flag);
			 if(flag){
				 System.out.println("EsxHostMapConfig final  o/p: for EsxHostNames : " + config.getNameIpMap(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p for Host network dt : " + config.getNameNetworkMap(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host config details : " + config.getEsxConfigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host cpu config : " + config.getHostCpuConfigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host memory config : " + config.getHostMemoryConfigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host dns details : " + config.getHostDnsConfigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host NetworkConfig details : " + config.getHostNetworkConfigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host System details : " + config.getHostSystemConfigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host StorageConfig details : " + config.getHostStorageConfigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host SCSI details : " + config.getHostSCSIConfigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host LUN details : " + config.getHostLUNConfigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host PhyAdpt details : " + config.getHostPhyAdptConfigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host vSwitch details : " + config.getHostVswitchConfigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host Servuces details : " + config.getHostServicesCongigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host firewall details : " + config.getHostfirewallConfigInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host startstop details : " + config.getHostStartStopCongiInfo(vcIp));
				 System.out.println("EsxHostMapConfig final  o/p: for host Advanced Settings details : " + config.getHostAdvSettingsConfigInfo(vcIp));
				 System.out.println("======================================================================================");
				 try{
					 Thread.sleep(5000L);
				 }catch(Exception e){
					 e.printStackTrace();
				 }
			 }
		 }
		 // Exits with status 1 even after a successful run.
		 System.exit(1);
	 }catch(Exception e){
		 e.printStackTrace();
		 System.out.println("Format should be : java EsxHostMapConfig -user <rootUser> -pass <rootPass> -ssl <SSl> -vc <Virtual center Ip> -webPort <portNo>");
	 }
 }
}
