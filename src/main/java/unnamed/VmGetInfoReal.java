package unnamed;

import com.eg.EgConfigInfo;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

class VmGetInfoReal
{

    private boolean isWindows=false;
    /**
     * Bytes per megabyte, 1024*1024 = 1048576.
     */
    private static double divisor = 1024*1024;
    private boolean isDebugEnabled=false;
    
    /**
     * Parallel to reserverCharArray: entry i is the percent-encoded form of the reserved character
     * at the same index, so both arrays must keep the same order and length.
     */
    String asciiArray[] = new String[] {
    	    "%21", "%23", "%24", "%26", "%27", "%28", "%29", "%2A", "%2B", "%2C", "%2F", "%3A", "%3B", "%3D", "%3F", "%40", "%5B", "%5D"
    	};
    String reserverCharArray[] = new String[] 
    	    {
    	    	"!", "#", "$", "&", "'", "(", ")", "*", "+", ",", "/", ":", ";", "=", "?", "@", "[", "]"
    	     };
    
    //For connect to a HOST, Params
    protected String  host = "";
    protected String  userName= "";
    protected String  password= "";
	protected boolean isSsl =false;
	protected String strVirtualCenterIp ="";
	protected String strWebPort ="default";
	/**
	 * -5 acts as a sentinel meaning the API version has not been read yet.
	 */
	private float apiVersion=-5;
	private boolean isToRefreshDatastore=true;
	private ArrayList al_HarddiskNames = new ArrayList();
	

	/**
	 * Shared lock object for the static tables. It is built with new String so it is a distinct
	 * object rather than the interned literal, which other code could also lock on.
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
	public  Hashtable htVCAllVmDs = new Hashtable();
	public  Hashtable htVCHostsAndVms = new Hashtable();
	//KEY:Server/HOST/VCenter Name VALUE: Hashtable Key: Value OF Every particular VM
	public  Hashtable ht_htVmDetails = new Hashtable();
	public  Hashtable ht_htTempVmDetails = new Hashtable();
	public  Hashtable ht_htVmHardwareDetails = new Hashtable();
	public  Hashtable ht_htVmSnapShotDetails = new Hashtable();
	public  Hashtable htVmNetIDDetails = new Hashtable();
	public  Hashtable ht_htVmToolsDetails = new Hashtable();
	//KEY: VM managedObject reference <->VALUE: List Containing the IPDetails of this VM 
	public  Hashtable htVmNetDetails = new Hashtable();
	//KEY: HostIP <->VALUE: List Containing the previous VM Managed Object Reference details
	public  Hashtable ht_PrevVmRefs = new Hashtable();
	public  Hashtable ht_ResourcePoolRefs = new Hashtable();
	
	public  Hashtable ht_PrevVmNames = new Hashtable();
	public  Hashtable ht_VmVirtualDiskIds = new Hashtable();
	public  Hashtable ht_VmDiskSpace = new Hashtable();
	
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
	public  static Hashtable ht_PrevVmNamesHash = new Hashtable();
	public  static Hashtable ht_VmVirtualDiskIdsHash = new Hashtable();
	public static Hashtable ht_VCVmDiskSpace = new Hashtable();
	
	//data structure for refresh
	public static Hashtable lastvAppVmUpdate = new Hashtable();
	public static Hashtable vAppVmCache = new Hashtable();
	
	
	/**
	 * Five minutes, in milliseconds.
	 */
	public long vAppCacheTime = EgConfigInfo.msecPerMin*5;
	public static Hashtable useRunnerHash = new Hashtable();
	public boolean useRunner=true;
	
	private boolean sendFromCache =false;
	private long localCacheTime = EgConfigInfo.msecPerMin; 
	private long timeout;
	URL up;
	Vm25Connection vc;
	VCHelper vcHelper=null;
	private ESX3iInfo esx;
	public static ArrayList processingVCs = new ArrayList();
	public static Hashtable processingVCsHash = new Hashtable();
	/**
	 * Built with new String for the same reason, a lock no other holder of the literal "12" can
	 * share.
	 */
	private static String sync=new String("12");
	
	private static boolean isSslDone = false;

	public long lastRunTime = System.currentTimeMillis();

	public static Hashtable ht_HostMOBReference = new Hashtable();
	public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();
	
	public VmGetInfoReal(String host, String userName , String password, boolean isSsl, String strVirtualCenterIp, String strWebPort)
	{
			//Initialize paramters
			if (host == null || host.length()==0)
				host="";

	        //First find the OS on which the application is running.
	        String os = System.getProperty("os.name").toLowerCase();
	    	// The OS name is only checked here to set isWindows; nothing else in this class reads
	    	// it.
	    	if (os!=null&& os.indexOf("win")>=0 )
	    		isWindows = true;

			this.host = host ;
			this.userName = userName;
			this.password = password;
			this.isSsl=isSsl;
			this.strVirtualCenterIp = strVirtualCenterIp;
			this.strWebPort = strWebPort;
			if (strWebPort==null || strWebPort.length()==0){
				this.strWebPort ="default";
			}
			
			if(this.strVirtualCenterIp == null || this.strVirtualCenterIp.length() == 0)
				localCacheTime = (long)(((double)VmInfo.CACHE_PERIOD_getVmGuestsInfo/5D) * EgConfigInfo.msecPerMin);
			else
				localCacheTime =  ((VmInfo.CACHE_PERIOD_getVmGuestsInfo/3) * EgConfigInfo.msecPerMin);
			
			// Floor of one minute, so a short or zero CACHE_PERIOD_getVmGuestsInfo never yields a
			// cache time that expires at once.
			if (localCacheTime<EgConfigInfo.msecPerMin)
				localCacheTime =  EgConfigInfo.msecPerMin;
			
			//Initialize the associated variable Key to use for synchronisation
			String vcKey ="";
		    
			// The shared per-server tables are keyed by the ESX host, falling back to the virtual
			// center address when the host is blank or "none", so every object watching the same
			// source shares one entry.
			if(this.host == null || this.host.length() == 0 || this.host.equalsIgnoreCase("none"))
	        	vcKey = this.strVirtualCenterIp;
	        else
	        	vcKey = this.host;
		   
			// Only entries for a virtual center are seeded here, and this tests strVirtualCenterIp
			// rather than vcKey, so a plain host without a virtual center gets no
			// ht_lastUpdateHash entry from this constructor.
			if(this.strVirtualCenterIp!=null && strVirtualCenterIp.length()>0) {
				// The tables are static and shared by every instance, so check-then-put is done
				// under syncFlag to stop two constructors seeding the same key twice.
				synchronized(syncFlag){
		        	//Initialize the the value for last update if there is no already in hashtable
		        	if(ht_lastUpdateHash.get(vcKey) == null)
		        	{
		        		   // A last update time of 0 makes the first read of this key look stale,
		        		   // and the empty ht_VCDetails entry means later lookups for the key find
		        		   // a table instead of null.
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
			// The literal "default" stands for an unset port, and in that case no web port is
			// passed on to the connection settings.
			if (!this.strWebPort.equalsIgnoreCase("default"))
				esx.setWebPort(this.strWebPort);
			// The connection settings take the SSL flag as the text "true" or "false".
			esx.setSsl("" + isSsl);
			// "none" for the virtual center address is treated the same as blank, so no virtual
			// center is set and the host is reached directly.
			if (strVirtualCenterIp != null && !strVirtualCenterIp.equalsIgnoreCase("none") && strVirtualCenterIp.length() > 0)
				esx.setVirtualCenterHostIp(strVirtualCenterIp);
			
	}

	/**
	 * Same setup as the other constructor, plus sendFromCache; unlike it, this one seeds the
	 * shared last update entry for any non-empty key, including a plain host with no virtual
	 * center.
	 */
	public VmGetInfoReal(String host, String userName , String password, boolean isSsl, String strVirtualCenterIp,boolean sendFromCache, String strWebPort)
	{	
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
		   
			// Guards against a null key when both host and virtual center address are blank, since
			// Hashtable rejects null keys.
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
	 * Drops the helper reference so a later call has to build a new one; the connection in vc is
	 * left untouched.
	 */
	private void finish()
	{
		vcHelper=null;
		 
	}
	//Following methods return the details through getInfo

   public ArrayList getGuestInfo()
   {
		return (ArrayList)getInfo(1);
	}



	public java.util.Hashtable getDiskInfo() {

	  return (java.util.Hashtable) getInfo(2);
	}



	public java.util.Hashtable getDataStoreInfo() {

		return (java.util.Hashtable)getInfo(3);
	}

	
	
	public java.util.Hashtable getVmRefs() {
		return (java.util.Hashtable)getInfo(4);
	}

	
	public java.util.Hashtable getAllVmRefs() {

	  return (java.util.Hashtable)getInfo(5);
	}

	

	public java.util.Hashtable getHostAndVmDetails() {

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
		return (java.util.Hashtable) getInfo(9);
	}

	public Hashtable getVmConfigParam()
	{
		return (java.util.Hashtable) getInfo(10);
	}


	public Hashtable getVmSnapShot()
	{
		return (java.util.Hashtable) getInfo(11);
	}


	public Hashtable getVmNetworkDetails()
	{
		return (java.util.Hashtable) getInfo(12);
	}

	public Hashtable getVmNetDetails()
	{
		return (java.util.Hashtable) getInfo(13);
	}
	public java.util.Hashtable getVcDataStoreInfo()
	{
		return (java.util.Hashtable) getInfo(14);
	}
	
	
	public Hashtable getVmToolsDetails()
	{
		return (java.util.Hashtable) getInfo(15);
	}

	
	public Hashtable getVCVmHardware()
	{
		return (java.util.Hashtable) getInfo(16);
	}

	
	
	public Hashtable getVmSystemDetails()
	{
		return (java.util.Hashtable) getInfo(17);
	}
		
	public ArrayList getResourcePoolRefs()
	{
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

}
