/*
 * Collects datastore capacity, usage, file-size and optional performance measures for one ESX
 * host, reading them either directly or through a vCenter connection. realComputeMeasures starts a
 * VmEsxConnectionThread and polls its done flag in checkForTimeout; only when the thread finishes
 * in time does parse turn the instance tables into measure rows. Those tables are filled by
 * toMonitorVmPerformance, which runs getNewDatastoreInfo over the results of getAllDatastores,
 * getHostMOR and getvSphereHostMoRef. All of those need vcHelper, which getEsxConnection creates.
 * The field lastRunTime is a shared heartbeat for the timeout check, and the value -5 marks any
 * measure that could not be obtained.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.IPV6Helper;
import com.vmware.vim25.DatastoreInfo;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostConnectInfo;
import com.vmware.vim25.HostDatastoreConnectInfo;
import com.vmware.vim25.HostScsiDiskPartition;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.HostVmfsVolume;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VmfsDatastoreInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Measure test for ESX datastores. Most state lives in instance Hashtables that one run fills and
 * the next run reads, so the order of calls matters: connect, fill the tables, then parse. Static
 * maps hold vSphere timestamps and cached host references that every instance shares.
 */
class EsxDiskUsageRealTest extends GenericTest {
	/**
	 * Equals 1024 * 1024. Dividing the byte counts from DatastoreSummary by it gives megabytes:
	 * for example, 10737418240 bytes becomes 10240.0.
	 */
	private static double				divisor					= 1048576;
	/**
	 * Decides how many values each reported row carries. The code branches at the thresholds 4, 6,
	 * 10, 11, 19 and 23, so changing it changes the row layout that parse and getNewDatastoreInfo
	 * produce. The constructor can override it from the mCount parameter.
	 */
	int													measureCount		= 4;
	/**
	 * Stays at -5 until toMonitorVmPerformance parses the first three characters of the version
	 * that vcHelper reports.
	 */
	private float								vcVersion	= -5;
	/**
	 * Heartbeat for checkForTimeout. The long-running steps refresh it to the current time. parse
	 * sets it to -1 around each updateEsxMap call so that the timeout check is paused while the
	 * map is rebuilt.
	 */
	public long									lastRunTime		= System
																												.currentTimeMillis();

	/**
	 * Connection settings for the monitored host, filled from the test parameters in the
	 * constructor and read again on every run.
	 */
	public ESX3iInfo						esx						= null;
	boolean											isSslDone			= false;

	/**
	 * When false, parse skips any datastore whose multi-host flag is true, so that datastore
	 * appears neither as its own row nor in the Total row.
	 */
	boolean											reportSharedDatastore		= false;
	/**
	 * Copied from EgMainAgent.bRefreshEsxDatastore at the start of each run. When it is true, the
	 * datastore loops register the current URL and credentials with RefreshDataStore.
	 */
	private boolean isToRefreshDatastore = true;
	private boolean isDebugEnabled = false;

	public static Vector syncFlag = new Vector();
	private static Hashtable syncVecs = new Hashtable();

	/**
	 * Maps each host name to a table of datastore name to value list. toMonitorVmPerformance takes
	 * it from the DataStoreMeasures entry, and parse reads it.
	 */
	private Hashtable ht_HostDataStoreDetails = new Hashtable();
	/**
	 * Maps each host name to a table of datastore name to a Vector of VM names, taken from the
	 * DataStoreVms entry of getNewDatastoreInfo.
	 */
	private Hashtable ht_HostDataStoreVmDetails = new Hashtable();
	/**
	 * The datastore-to-VM-names table that parse picks for this host. parse resets it on every
	 * call before it searches again.
	 */
	public Hashtable htStorageVmDetails = new Hashtable();
	/**
	 * Filled by getDatastoreFiles: datastore name mapped to a table of file path to size in
	 * megabytes.
	 */
	public Hashtable ht_HostDiskSpaceUsageDetails = new Hashtable();
	/**
	 * Filled by getDatastoreFiles: datastore name mapped to four path-to-size tables, in the order
	 * disk, delta/snapshot, swap/memory, other.
	 */
	public Hashtable ht_HostStorageFiles = new Hashtable();
	/**
	 * Maps each host name to a table of datastore name to its multipleHostAccess Boolean. parse
	 * uses it to recognise shared datastores.
	 */
	public Hashtable ht_HostMultiAccess = new Hashtable();
	public Hashtable ht_HostDatastoreMap = new Hashtable();
	/**
	 * getNewDatastoreInfo puts datastore name mapped to [type, lun list] into this table.
	 * toMonitorVmPerformance then replaces it with the StorageType table, which is keyed by host.
	 */
	public Hashtable ht_HostStorageType = new Hashtable();
	public Hashtable htStorageType = new Hashtable();

	/**
	 * The constructor arguments, kept so that parse can build a VmEsx3iBaseReal with the same
	 * settings when performance measures are wanted.
	 */
	private String[] testArgs = null;

	/**
	 * The URL, user name and password stored by getEsxConnection. The URL also serves as the key
	 * for the vSphere time maps and for RefreshDataStore.
	 */
	URL up;
	String username;
	String password;
	Vm25Connection vc;
	/**
	 * Set in the constructor when a virtual_center value is given. It makes getHostMOR fetch only
	 * this host's reference instead of every object of the requested type.
	 */
	boolean isConnectedThroughVC = false;

	/**
	 * Lock for the two static vSphere time maps. new String creates an object distinct from the
	 * interned literal, so only code that holds this field can synchronize on it.
	 */
	private static String syncStrForVSphere = new String("vSphere");
	/**
	 * vSphere URL mapped to the time of the last getEsxConnection call made through vCenter.
	 */
	public static Hashtable ht_vSphereURLActiveTime = new Hashtable();
	/**
	 * vSphere URL mapped to the time of the last getNewDatastoreInfo run that reached the end with
	 * at least one datastore table.
	 */
	public static Hashtable ht_vSphereURLSuccessTime = new Hashtable();

	/**
	 * Created in getEsxConnection from the pooled connection. finish and disconnectEsx clear it,
	 * so every method that uses it must run between those points.
	 */
	VCHelper vcHelper = null;
	public VmGetInfo vmInfo = null;
	
	/**
	 * Returns the pooled connection with the extra true argument, which disconnectEsx does not
	 * pass.
	 */
	@Override
	public void stopTest() {
		Vm25ConnectionPool.freeConnection(up, vc, true);
	}


	
	/**
	 * Drops the per-run helpers after realComputeMeasures, so the next run builds its own
	 * VmGetInfo.
	 */
	private void finish ()
	{
		vcHelper = null;
		vmInfo = null;
	}

	/**
	 * Replaces the per-run result and performance tables with empty ones. The multi-access,
	 * storage-type and datastore-map tables keep their contents.
	 */
	@Override
	public void freeTest ()
	{
		ht_HostDataStoreDetails = new Hashtable();
		ht_HostDataStoreVmDetails = new Hashtable();
		htStorageVmDetails = new Hashtable();
		ht_HostDiskSpaceUsageDetails = new Hashtable();
		ht_HostStorageFiles = new Hashtable ();
		 
		htWriteReq = new Hashtable();
		htReadReq = new Hashtable();
		htWriteLatency = new Hashtable();
		htReadLatency = new Hashtable();
		htStorageCtrlNormal = new Hashtable();
		htStorageCtrlIOPS = new Hashtable();
		htReadRate = new Hashtable();
		htWriteRate= new Hashtable();
		htStorageType = new Hashtable();
	}

	/**
	 * Reads the test parameters into esx and the measure settings. For every string parameter,
	 * null, empty or "none" counts as not set.
	 */
	public EsxDiskUsageRealTest(String[] args) {

		super(args);

		testArgs = args;
		
		esx = new ESX3iInfo(reportingName);

		String esxUserId = "";
		String esxPassword = "";
		String esxSsl = "";
		String vcIp = "";
		String webPort = "";

		// A missing or non-numeric mCount leaves measureCount at 4, because the parse error is
		// swallowed.
		String mc = getValueForParam("mCount");
		if (mc != null) {
			try {
				measureCount = Integer.parseInt(mc);
			} catch (Exception e) {
			}
		}

		// The values yes or true, in any case, turn shared datastores on, and any other given
		// value turns them off. When the parameter is absent they are on.
		String value = getValueForParam("Report_Shared_Datastores");
		if ( value != null ) {
			if (value.equalsIgnoreCase("yes")
					|| value.equalsIgnoreCase("true")) {
				reportSharedDatastore = true; 
			} else {
				reportSharedDatastore=false;
			}
		} else {
			reportSharedDatastore = true; // As default we are counting shared datastore values.
		}

	
		esxUserId = getValueForParam("Esx_user");
	
		esxPassword = getValueForParam("Esx_password");
		esxSsl = getValueForParam("ssl");
		vcIp = getValueForParam("virtual_center");
		webPort = getValueForParam("webPort");

		if ((esxUserId != null) && (esxUserId.length() != 0)
				&& (!esxUserId.equalsIgnoreCase("none"))) {

			// A real user name also sets esx.isEsx3i.
			esx.setRootUser(esxUserId);
			esx.isEsx3i = true;
			
		}

		if ((esxPassword != null) && (esxPassword.length() != 0)
				&& (!esxPassword.equalsIgnoreCase("none"))) {
			String tempStr = esxPassword;
			// The stored password is decrypted with EgCrypt before it is handed to esx.
			tempStr = EgCrypt.decrypt(tempStr);
			esx.setRootPassword(tempStr);
		}

		if ((targetHost != null)
				&& (targetHost.length() != 0)
				&& (!targetHost.equalsIgnoreCase("none"))) {
			esx.setEsxHostIp(targetHost);
		}

		if ((esxSsl != null) && (esxSsl.length() != 0)
				&& (!esxSsl.equalsIgnoreCase("none"))) {

			esx.setSsl(esxSsl);
		}

		if ((webPort != null) && (webPort.length() != 0)
				&& (!webPort.equalsIgnoreCase("none"))) {

			esx.setWebPort(webPort);
		}

		// A given vCenter address switches the test to vCenter mode. Otherwise esx receives an
		// empty vCenter address and the test connects to the host directly.
		if ((vcIp != null) && (vcIp.length() != 0)
				&& (!vcIp.equalsIgnoreCase("none"))) {

			esx.setVirtualCenterHostIp(vcIp);
			isConnectedThroughVC = true;
		}else {
			isConnectedThroughVC = false;
			vcIp = "";  esx.setVirtualCenterHostIp(vcIp);
		}

		esx.meAgentless = meAgentless;

		setMeasureCount(measureCount);
		// The timeout is twice the measure period.
		timeout = (long) 2 * measurePeriod;
		
		isNewDynamicInfoTest = true;
	}

	// Sums up the file sizes of all types of files per datastore
	private Hashtable getDatastoreFiles(Hashtable htDatastoreFiles) {
		
		// htDatastoreFiles maps each key to a table whose vSphereDiskFiles entry maps a file path
		// to [type, size in bytes].
		if (isDebugEnabled)
			System.out.println(reportingName + "  [EsxDiskUsageRealTest] htDatastoreFiles ="
						+ htDatastoreFiles);
		double std = 1024 * 1024;
		Hashtable htFileSizes = null;
		Object obj=null;
		// each value of htDatastoreFiles holds a "vSphereDiskFiles" Hashtable with key=file path and value=[type, size]
		if (htDatastoreFiles != null && htDatastoreFiles.size() > 0) {
			Enumeration filesEnum = htDatastoreFiles.keys();
			// Groups the files by datastore name across all entries of the input. If the same path
			// appears under two entries, the later one replaces the earlier.
			Hashtable ht_Datastore = new Hashtable(); // store all files for each datastore
			htFileSizes = new Hashtable();
			while (filesEnum.hasMoreElements()) {

				String url = (String) filesEnum.nextElement();
				
				Hashtable ht_FileMetaInfo = (Hashtable)htDatastoreFiles.get(url);
				
				if( ht_FileMetaInfo != null && ht_FileMetaInfo.size() > 0 
								&& ht_FileMetaInfo.containsKey("vSphereDiskFiles") ) {
					
					Hashtable files =(Hashtable) ht_FileMetaInfo.get("vSphereDiskFiles");

				if ((files != null) && (files.size() > 0)) {
					Enumeration fileSet = files.keys();
					while (fileSet.hasMoreElements()) {
						String fileName = (String) fileSet
								.nextElement();
						if (fileName != null && fileName.length() > 0) {
							// Paths look like "[ds1] vm1/vm1-flat.vmdk". The text between the
							// brackets, "ds1", becomes the datastore key, and the rest, "
							// vm1/vm1-flat.vmdk" with its leading space, becomes the file key.
							int diskIndex = fileName.indexOf('[');
							int index = fileName.indexOf(']');
							String diskName = fileName.substring(
									diskIndex + 1, index);
							ArrayList al_FileInfo = (ArrayList)files.get(fileName);
								String str_Ownerkey = fileName.substring(
										index + 1, fileName.length());
								if (ht_Datastore != null
										&& ht_Datastore
												.containsKey(diskName)) {
									Hashtable allFiles = (Hashtable) ht_Datastore
											.get(diskName);
									allFiles.put(str_Ownerkey, al_FileInfo);

									ht_Datastore.put(diskName,
											allFiles);

								} else {
									Hashtable allFiles = new Hashtable();
									allFiles.put(str_Ownerkey, al_FileInfo);
									ht_Datastore.put(diskName,
											allFiles);

								}
							}
						}
					}
				}
			}

			if (isDebugEnabled)
				System.out.println(reportingName + "  [EsxDiskUsageRealTest] allData ="
					+ ht_Datastore);
			// These four tables are replaced for every datastore inside the loop below. The lists
			// stored in ht_HostStorageFiles therefore belong to one datastore each.
			Hashtable diskFileSizes = new Hashtable();
			Hashtable deltaFileSizes = new Hashtable();
			Hashtable swapFileSizes = new Hashtable();
			Hashtable otherFilesSizes = new Hashtable();
			
			if (ht_Datastore != null && ht_Datastore.size() > 0) {
				
				Enumeration diskNames = ht_Datastore.keys();
				
				Long fileSize=null;
				String fileName = "";
				
				while (diskNames.hasMoreElements()) {
					String key = (String) diskNames.nextElement();
					Hashtable value = (Hashtable) ht_Datastore.get(key);
					
					double diskFilesTotalSize = 0;
					double snapTotalSize = 0; 
					double deltaTotalSize = 0; 
					double otherFilesTotal  = 0; 
					
					// Storage vmdk, delta, swap, other files
					
					
					diskFileSizes = new Hashtable();
					deltaFileSizes = new Hashtable();
					swapFileSizes = new Hashtable();
					otherFilesSizes = new Hashtable();
					
					// keep all the files info along with its size... key:value = path:size 
					Hashtable ht_FileSizes = new Hashtable();
					
					if ( value != null ) {
						Enumeration fileNames = value.keys();
								
						while ( fileNames.hasMoreElements() ) {
							 
							 fileName = (String)fileNames.nextElement();
							 ArrayList al_FileProps = (ArrayList)value.get(fileName);
							 
							 // Index 1 of the property list is the size in bytes as a Long.
							 // Dividing it by std converts it to megabytes: 2147483648 bytes
							 // becomes 2048.0.
							 if( al_FileProps != null && al_FileProps.size() > 1 ) {
								 String FileType = (String)al_FileProps.get(0);
									
								 fileSize = (Long)al_FileProps.get(1);
							 }
							 
							 double fSize  = (double)fileSize /(double)std;
							 
							 ht_FileSizes.put(fileName, new Double(fSize));
							 // For disk file only
							 
							if (fileName.endsWith("flat.vmdk")) {
									
									if( diskFilesTotalSize==0 ) 
										diskFilesTotalSize = fSize;
									else 
										diskFilesTotalSize = diskFilesTotalSize + fSize;
									
									diskFileSizes.put(fileName, new Double(fSize) );
									 
							// For delta + snapfile + checkpoint files (*delta.vmdk, *Snaphot*.vmsn)
							}else if ( fileName.endsWith(".vmsn") || fileName.endsWith("delta.vmdk") ) {
									if ( deltaTotalSize == 0 )  
										deltaTotalSize = fSize;
									else 
										deltaTotalSize = deltaTotalSize + fSize;
									
									deltaFileSizes.put( fileName, new Double(fSize) );
							// For swap + snapmem files
							}else if ( fileName.endsWith(".vswp") || fileName.endsWith(".vmem")) {
							 
								if ( snapTotalSize == 0 ) 
									snapTotalSize = fSize ;
								else 
									snapTotalSize = snapTotalSize + fSize;
									
									swapFileSizes.put( fileName, new Double(fSize) );
									
							 // For other files 
							}else { 
								if ( otherFilesTotal == 0 ) 
									otherFilesTotal = fSize ;
								else 
									otherFilesTotal = otherFilesTotal + fSize;
								
								otherFilesSizes.put( fileName, new Double(fSize) );
							}
							 
						} // while ends for fileNames
					}
				
					// Overwrites the previous entry for this datastore name, so the table holds
					// only the latest sizes.
					ht_HostDiskSpaceUsageDetails.put(key, ht_FileSizes);
							
					
					// Keep in ht_HostStorageFiles table along with its size... key:value = datastore:[diskfiles(path:size), deltafiles(path:size), swap, others]
					ArrayList al_tmpData  = new ArrayList();
							
					al_tmpData.add(diskFileSizes);
					al_tmpData.add(deltaFileSizes);
					al_tmpData.add(swapFileSizes);
					al_tmpData.add(otherFilesSizes);
							
					ht_HostStorageFiles.put(key, al_tmpData);
							
					// The order here is a contract with getAllDatastores, which reads index 0 as
					// diskFiles, 1 as snapFiles (the delta total), 2 as swapFiles and 3 as
					// otherFiles.
					ArrayList tmpData = new ArrayList();
					
					tmpData.add(new Double(diskFilesTotalSize));
					tmpData.add(new Double(deltaTotalSize));
					tmpData.add(new Double(snapTotalSize));
					tmpData.add(new Double(otherFilesTotal));
									
					if (isDebugEnabled)
						System.out.println(reportingName + "  [EsxDiskUsageRealTest]  storage ="
								+ key	+ "\tFile sizes =" + tmpData);
					
					htFileSizes.put(key, tmpData);
					
				} // while ends for diskName

			} // if ends for ht_Datastore != null
		}
		
		// Returns null when the input is null or empty. Otherwise it returns datastore name mapped
		// to the four totals in megabytes.
		return htFileSizes;
	}

	/**
	 * Runs one measurement cycle. It builds the VmGetInfo helper from the esx settings, runs the
	 * connection thread under the timeout, and parses the tables only when the thread has
	 * finished.
	 */
	public void realComputeMeasures(Hashtable inParams) {
		
		// Re-read on every run, so a change to the agent flag takes effect at the next cycle.
		isToRefreshDatastore=EgMainAgent.bRefreshEsxDatastore;
		
		lastRunTime = System.currentTimeMillis();
		
		vmInfo = new VmGetInfo(esx.getEsxHostIp(), esx.getRootUser(),
				esx.getRootPassword(), esx.isSsl(), esx.getVirtualCenterHostIp(), esx.meAgentless,esx.getWebPort());


		int timeoutPeriod = 0;
		long startTime = System.currentTimeMillis();
		Hashtable ht_DatastoreMap = null;
		Hashtable ht_DatastoreVmMap = null;
		boolean useCachedFiles = false;
		lastRunTime = System.currentTimeMillis();

		// The thread receives this test. checkForTimeout polls its done flag and interrupts it if
		// the deadline passes first.
		VmEsxConnectionThread vmThr = new VmEsxConnectionThread(esx, this, false);
		if (checkForTimeout(vmThr)) {
			if (vmThr.done) {
				// useCachedFiles is false, so parse reports through addNewMeasure instead of
				// printing Result lines. If the cycle times out, nothing is reported.
				parse(ht_HostDataStoreDetails, ht_HostDataStoreVmDetails,
						ht_HostMultiAccess, ht_HostStorageType,ht_HostDatastoreMap
						,useCachedFiles);
			}
		}

		// Runs after both outcomes, so vmInfo and vcHelper never carry over into the next cycle.
		finish();		
	}

	/**
	 * Finds this host's entry in the collected tables and reports one row per datastore plus a
	 * Total row. With useCachedFiles set, it prints the rows and the VM names instead of reporting
	 * them.
	 */
	public void parse(Hashtable htDataStoreDetailInfo,
			Hashtable htDataStoreVmInfo,
			Hashtable ht_HoststAllAccessDetails,
			Hashtable ht_HostStrorageTypeInfo,Hashtable ht_DatastoreMap ,
			boolean useCachedFiles) {
		
		lastRunTime = System.currentTimeMillis();
		// With no datastore details, nothing is reported, not even the Total row.
		if ((htDataStoreDetailInfo == null)
				|| (htDataStoreDetailInfo.size() == 0)) {
			System.out.println(reportingName 
							+ " [EsxDiskUsageRealTest] ht_HostDataStoreDetails is null so return");
			return;
		}
		String esxHostIp = esx.getEsxHostIp();
		
		Double d=new Double(-5);
		String index  = esxHostIp;
		Hashtable dsDetails = null;
		Hashtable dsMultiAccess = null;
		Hashtable dsType = null;
		boolean isMapRefreshed = false;
		// A negative lastRunTime makes checkForTimeout skip its deadline test, so the map update
		// cannot cause a timeout. The heartbeat is restored right after the call.
		lastRunTime = (long) -1;
		
		EsxHostMap esxMap = new EsxHostMap();
		esxMap.updateEsxMap(esx, isMapRefreshed);
		
		// get datastore and its hosts map
		Hashtable map = esxMap.getNameIpMap(index);
		// Maps a datastore name to the disk instance name that is used to look up performance
		// data.
		Hashtable dsUrlMap = esxMap.getStorageInfo(index);
		lastRunTime = System.currentTimeMillis();
		
		if (isDebugEnabled)
			
		System.out.println(reportingName + "  [EsxDiskUsageRealTest]  index ="
				+ index	+ "\tmap =" + map);
		

		// When the map is empty, it is refreshed once with force set to true. If it is still
		// empty, the method returns without reporting.
		if (map == null || map.size() == 0 ) {
			lastRunTime = (long) -1;
			esxMap.updateEsxMap(esx,true);
			lastRunTime = System.currentTimeMillis();
			isMapRefreshed = true;
			map = esxMap.getNameIpMap(index);
			
			if (map == null || map.size() == 0 ) {
				if (isDebugEnabled)
					System.out.println(reportingName + "  [EsxDiskUsageRealTest]" + "  map is null so return");
				return;
			}
			
		}
		
		boolean bFound = false;
		
		Enumeration dataStores = htDataStoreDetailInfo.keys();
		
		while (dataStores.hasMoreElements()) {
			lastRunTime = System.currentTimeMillis();
			String datastore = (String) dataStores.nextElement();
			ArrayList alHosts = (ArrayList) map.get(datastore);
			
			if (alHosts == null) {
				continue;
			}
			
			if (datastore.equalsIgnoreCase(esxHostIp)){
				bFound = true;
			}
			
			if (bFound == false) {
				for (int i = 0; i < alHosts.size(); i++) {
			
						if( ((String)alHosts.get(i)).equalsIgnoreCase(esxHostIp)) {
							bFound = true;
							break;
						}
			
				}
			}
			if (bFound == true) {

				dsDetails = (Hashtable)htDataStoreDetailInfo.get(datastore);

				if( ht_HoststAllAccessDetails != null ) {
					dsMultiAccess = (Hashtable)ht_HoststAllAccessDetails.get(datastore);
				}
				
				if ( ht_HostStrorageTypeInfo != null ) {
					htStorageType = (Hashtable)ht_HostStrorageTypeInfo.get(datastore);
				}
				
				if ( dsUrlMap != null ) {
					dsType = (Hashtable)dsUrlMap.get(datastore);
				}
				break;
			}
		}
		
		// When no key matched and the map has not been refreshed yet, a forced refresh is done so
		// that the next run can match. This run reports only VM names, if any.
		if ((bFound == false) && (isMapRefreshed == false)) {
			lastRunTime = (long) -1;
			esxMap.updateEsxMap(esx,true);
			lastRunTime = System.currentTimeMillis();
		}
		
		boolean isDSMultiHostEnabled = false;
		Hashtable htMeasures = null;
		// Performance columns are added only when more than 11 measures are configured.
		// VmEsx3iBaseReal is built with the original arguments, and its data is reshaped by
		// getDSPerfData and getVmPerfData.
		if(measureCount > 11) {
			boolean real_available = false;
			 VmEsx3iBaseReal base = null;
			 
		  if( testArgs != null ) {
			  
			  	  base = new VmEsx3iBaseReal(testArgs);
			 
			  	  real_available = base.getRealData();
		  }
		  
		  if ( isDebugEnabled ) {
			  System.out.println( reportingName + "  [EsxDiskUsageRealTest]  available ="
						+ real_available );
		  }
		  
		  if( real_available && base != null ) {
			  
			  	Hashtable ht_AllData = base.getPerformanceData();
			  	
			  	Hashtable htVmPerfDetails  = base.getVmStoragePerfDetails();
			  	
			  	htMeasures = getDSPerfData(ht_AllData);
			  	getVmPerfData(htVmPerfDetails, dsType);
		  }
		  
		}
		
		if ((dsDetails != null ) && (dsDetails.size() > 0)) {
			Enumeration datastoreEum = dsDetails.keys();
			double unHostedFreeSpace = 0;
			double totFreeSpace = 0;
			double totCapacity =0 ;
			double totUsedPct=-5 ;
			double totDsPct = -5;
			double datastoreAvail = 0;
			double totUsedSpace = 0;
			double totDiskFiles = 0;
			double totSnapFiles = 0;
			double totSwapFiles = 0;
			double totOtherFiles = 0;
			
			// unhosted space + used disk files
			double totNonVmdkUsedSpace = 0;
			double totAvailableds = -5 ;
			
			boolean hasDataStoreValues = false;
			
			while (datastoreEum.hasMoreElements()) {
				lastRunTime = System.currentTimeMillis();
				String dataStoreUrl = (String) datastoreEum.nextElement();
				if( dsMultiAccess != null && dsMultiAccess.containsKey( dataStoreUrl ) ) {
					
					Boolean isSharedDs = (Boolean) dsMultiAccess.get(dataStoreUrl);
					if ( isSharedDs != null ) {
						isDSMultiHostEnabled = isSharedDs;
					}
					
				}
				
				// If reportSharedDatastore = false, Don't count shared datastore 
				if( reportSharedDatastore == false && isDSMultiHostEnabled == true ) {
					continue;
				}
				
				ArrayList alVals = (ArrayList) dsDetails.get(dataStoreUrl);
				if (alVals == null) {
					continue;
				}
				// The clone keeps the appended performance values out of the list stored in
				// ht_HostDataStoreDetails. Otherwise every run would make the cached list longer.
				ArrayList al = (ArrayList)alVals.clone();
				
				// The list has at least 10 entries only when measureCount is 10 or more. Its
				// layout is 0 capacity, 1 used, 2 free, 3 pctused, 4 avail, 5 to 8 file sizes, 9
				// capacity minus free plus uncommitted, 10 lun count. With shorter lists, the
				// totals stay at 0.
				if ((al != null) && (al.size() >= 10)   ) {

					double totCap = (Double) al.get(0);
					double totUsed = (Double) al.get(1);
					double totFree = (Double) al.get(2);

					double totDiskFile = (Double) al.get(5);
					double totSnapFile = (Double) al.get(6);
					double totSwapFile = (Double) al.get(7);
					double totOtherFile = (Double) al.get(8);
					

					double tot_NonVmdk_Used_Space = (Double) al.get(9);
					
					// Placeholders of -5 are kept out of the sums. Only real, non-negative values
					// add to the totals.
					if (totCap >= 0) {
						totCapacity = totCapacity + totCap;
					}
					
					if (totUsed >= 0) {
						totUsedSpace = totUsedSpace + totUsed;
					}
					
					if (totFree >= 0) {
						totFreeSpace = totFreeSpace + totFree;
					}
					
					if (totDiskFile >= 0) {
						totDiskFiles = totDiskFiles + totDiskFile;
					}
					
					if (totSnapFile >= 0) {
						totSnapFiles = totSnapFiles + totSnapFile;
					}
					
					if (totSwapFile >= 0) {
						totSwapFiles = totSwapFiles + totSwapFile;
					}
					
					if (totOtherFile >= 0) {
						totOtherFiles = totOtherFiles + totOtherFile;
					}
					
					if( tot_NonVmdk_Used_Space >= 0 ){
						totNonVmdkUsedSpace = totNonVmdkUsedSpace + tot_NonVmdk_Used_Space;
					}
					 
				}
				
				// Appends the performance columns for this datastore. It maps the datastore to its
				// disk instance through dsType and copies that instance's list from getDSPerfData.
				// Where data is missing, it appends as many -5 values instead, so the row length
				// still matches measureCount.
				if (measureCount > 11 ) {
					
					if( dsType != null && dsType.containsKey(dataStoreUrl) ) {
						String diskName = (String)dsType.get(dataStoreUrl);
						
						if( diskName != null && htMeasures != null ) {
							// htMeasures contains diskname and its perf data
							ArrayList alDiskPerf = (ArrayList)htMeasures.get(diskName);
							
							// The first eight values are write requests, read requests, write
							// latency, read latency, storage I/O control normalized latency,
							// storage I/O control aggregated IOPS, read rate and write rate, in
							// that order.
							if( (al != null) && (al.size() >= 10) && (alDiskPerf != null) && (alDiskPerf.size()>=8) ) {
								
								al.add(alDiskPerf.get(0));
								al.add(alDiskPerf.get(1));
								al.add(alDiskPerf.get(2));
								al.add(alDiskPerf.get(3));
								al.add(alDiskPerf.get(4));
								al.add(alDiskPerf.get(5));
								al.add(alDiskPerf.get(6));
								al.add(alDiskPerf.get(7));
								
							}else {
								al.add(d);al.add(d);al.add(d);al.add(d);
								al.add(d);al.add(d);al.add(d);al.add(d);
							}
							
							// With 19 or more measures, it adds the active-time value plus three
							// sums. For example, 10 write and 5 read requests per second give a
							// total of 15. If either input is -5, the sum stays -5.
							if( measureCount >=19 && alDiskPerf != null && alDiskPerf.size() >= 9 ) {
								
								if(alDiskPerf.size()>=9){
									al.add(alDiskPerf.get(8)); 
								}
								else{al.add(d);}
								
								double vmWriteReq=(Double)alDiskPerf.get(0);
								double vmReadReq=(Double)alDiskPerf.get(1);
								
								double vmWriteLatency=(Double)alDiskPerf.get(2);
								double vmReadLatency=(Double)alDiskPerf.get(3);
																		
								double vmReadRate=(Double)alDiskPerf.get(6);
								double vmWriteRate=(Double)alDiskPerf.get(7);
								
								double totalIops = -5;
								double totalLatency = -5;
								double totalRate = -5;
								
								
								// (Write Requests / Sec + Read Requests / Sec)
								if( vmWriteReq >= 0 && vmReadReq >= 0) {
									totalIops = vmWriteReq + vmReadReq;
								}
								
								// (Write Latency + Read Latency)
								if( vmWriteLatency >= 0 && vmReadLatency >= 0) {
									totalLatency = vmWriteLatency + vmReadLatency;
								}
								
								// (Read Rate + Write Rate)
								if( vmReadRate >= 0 && vmWriteRate >= 0 ) {
									totalRate = vmReadRate + vmWriteRate;
								}
								
								al.add( new Double(totalIops) );
								al.add( new Double(totalLatency) );
								al.add( new Double(totalRate) );
							}
							// With more than 23 measures, it copies slots 9 to 19 of the instance
							// list. Those are the storage DRS and queue-depth values that
							// getDSPerfData stores when it builds 20-slot lists.
							if( measureCount > 23 && alDiskPerf != null && alDiskPerf.size() >= 19 ) {
								al.add(alDiskPerf.get(9)); 
								al.add(alDiskPerf.get(10));
								al.add(alDiskPerf.get(11));
								al.add(alDiskPerf.get(12)); 
								al.add(alDiskPerf.get(13));
								al.add(alDiskPerf.get(14));
								al.add(alDiskPerf.get(15));
								al.add(alDiskPerf.get(16));
								al.add(alDiskPerf.get(17));
								al.add(alDiskPerf.get(18)); 
								al.add(alDiskPerf.get(19)); 
							}else {
								al.add(d);al.add(d);al.add(d);al.add(d);
								al.add(d);al.add(d);al.add(d);al.add(d);
								al.add(d);al.add(d);al.add(d);
							}
						}
					}else {
						al.add(d);al.add(d);al.add(d);al.add(d);
						al.add(d);al.add(d);al.add(d);al.add(d);
						if( measureCount >= 19 ) {
							al.add(d);al.add(d);al.add(d);al.add(d);
						}
						if( measureCount > 23 ) {
							al.add(d);al.add(d);al.add(d);al.add(d);
							al.add(d);al.add(d);al.add(d);al.add(d);
							al.add(d);al.add(d);al.add(d);
						}
					}
				}

				hasDataStoreValues = true;
								
				if ( !useCachedFiles ) {
					
					if (isDebugEnabled)
					System.out.println( reportingName + "  [EsxDiskUsageRealTest]  sName =" + dataStoreUrl
							+ "\tmeasures =" + al);
					
					addNewMeasure(dataStoreUrl, al);
					
				} else {
					
					// Cached mode prints one line per datastore, such as
					// "Result:ds1~#~1024.0~#~512.0", instead of reporting.
					StringBuffer buf = new StringBuffer(dataStoreUrl);
					
					for (int i = 0; i < al.size(); i++) {
						buf.append("~#~" + (Double) al.get(i));
					}
					System.out.println("Result:" + buf.toString());
				}
			}
			
			// For example, 500 MB used out of 2000 MB capacity gives 25.0. With zero capacity, the
			// value stays -5.
			if( totCapacity > 0 && totUsedSpace >= 0 ) {
				totUsedPct = (totUsedSpace / totCapacity) * 100;
			}
			
			// The Total row follows the column order of the datastore rows. The slot that holds
			// avail in those rows is filled here with totDsPct, which stays -5, and the lun-count
			// slot holds totAvailableds, also -5.
			ArrayList alTotValues = new ArrayList();
			
			alTotValues.add(new Double(totCapacity) );
			alTotValues.add(new Double(totUsedSpace) );
			alTotValues.add(new Double(totFreeSpace) );
			alTotValues.add(new Double(totUsedPct) );
			alTotValues.add(new Double(totDsPct) );
			
			if( measureCount >= 6 )
			{
				alTotValues.add(new Double(totDiskFiles) );
				alTotValues.add(new Double(totSnapFiles) );
				alTotValues.add(new Double(totSwapFiles) );
				alTotValues.add(new Double(totOtherFiles) );
			}
			if( measureCount >= 10 )
			{
				alTotValues.add(new Double(totNonVmdkUsedSpace));
				alTotValues.add(new Double(totAvailableds));
			}
			
			if( measureCount > 11 )
			{
				alTotValues.add(d);alTotValues.add(d);alTotValues.add(d);alTotValues.add(d);
				alTotValues.add(d);alTotValues.add(d);alTotValues.add(d);alTotValues.add(d);
				
				if( measureCount > 19 ) {
					alTotValues.add(d);alTotValues.add(d);alTotValues.add(d);alTotValues.add(d);
				}
				if( measureCount > 23 ) {
					alTotValues.add(d);alTotValues.add(d);alTotValues.add(d);alTotValues.add(d);
					alTotValues.add(d);alTotValues.add(d);alTotValues.add(d);alTotValues.add(d);
					alTotValues.add(d);alTotValues.add(d);alTotValues.add(d);
				}
			}
			String sDataStore = "Total";
			// The Total row is reported only when at least one datastore row was produced in this
			// call.
			if ( hasDataStoreValues ) {
				addNewMeasure(sDataStore, alTotValues);
			}
		}
		htStorageVmDetails = new Hashtable();
		lastRunTime = System.currentTimeMillis();
		// Uses the same host matching as above to pick this host's datastore-to-VM-names table.
		if (( htDataStoreVmInfo != null ) &&  htDataStoreVmInfo.size() > 0 ) {
			
			boolean isAvailable = false;
			
			Enumeration vmDataStores = htDataStoreVmInfo.keys();
			
			while ( vmDataStores.hasMoreElements() ) {
				lastRunTime = System.currentTimeMillis();
				String datastore = (String) vmDataStores.nextElement();
				
				ArrayList alHosts = (ArrayList)map.get(datastore);
				
				if ( alHosts == null ) { 
					continue;
				}
				
				if (datastore.equalsIgnoreCase(esxHostIp)){
					isAvailable = true;
				}
				
				if (isAvailable == false) {
					for (int i = 0; i < alHosts.size(); i++) {
						lastRunTime = System.currentTimeMillis();
						if( ((String)alHosts.get(i)).equalsIgnoreCase(esxHostIp)) {
							isAvailable = true;
							break;
						}
					}
				}
				
				if ( isAvailable == true ) {
					htStorageVmDetails = (Hashtable)htDataStoreVmInfo.get(datastore);
					break;
				}
				
			}
		
		}
		// Prints lines such as "DataStoreVmNames:ds1~#~vm1~#~vm2". A datastore with an empty list
		// prints only its name.
		if ( useCachedFiles && htStorageVmDetails != null && htStorageVmDetails.size() > 0 ) {
			
			Enumeration datastores = htStorageVmDetails.keys();
			
			while ( datastores.hasMoreElements() ) {
				lastRunTime = System.currentTimeMillis();
				String datastore = (String)datastores.nextElement();
				
				Vector vmList = (Vector)htStorageVmDetails.get(datastore);
				
				StringBuffer buf = new StringBuffer(datastore);
				
				if( vmList != null && vmList.size() > 0 ) {
					
					int size = vmList.size();
					
					for ( int i = 0; i < size; i++ ) {
						buf.append("~#~" + (String)vmList.get(i));
					}
				}
				System.out.println("DataStoreVmNames:" + buf.toString());
			}
		}
	}

	/**
	 * Fills the tables that parse reads in the next step. It resets the detail tables, records the
	 * vCenter version, and copies the four tables out of getNewDatastoreInfo. Any exception ends
	 * the method silently, leaving the tables as they stand.
	 */
	@Override
	public void toMonitorVmPerformance(boolean useCache) {
		try {
			System.out.println( reportingName + " [EsxDiskUsageRealTest]  starts at "
					+ new Date());
			lastRunTime = System.currentTimeMillis();
			ht_HostDataStoreDetails = new Hashtable();
			ht_HostDataStoreVmDetails = new Hashtable ();
			ht_HostDiskSpaceUsageDetails = new Hashtable();

			String vcVer = "";
			if(vcHelper != null)
				vcVer = vcHelper.getVersion();
			
			if ( vcVer!= null && vcVer.length() > 0 ) {
				// Only the first three characters are parsed: "6.7.0" gives 6.7. If parsing fails,
				// vcVersion keeps its previous value.
				String temp = vcVer.substring(0, 3);
				
				try {
					vcVersion = Float.parseFloat(temp.trim());
				}catch(Exception e) {
				}
			}

			Hashtable dataStoreInfo = getNewDatastoreInfo();
			
			if ( dataStoreInfo != null ) {
				
				// Each table is replaced only when its key is present. Otherwise the table keeps
				// its earlier contents.
				if (dataStoreInfo.containsKey("DataStoreMeasures") ) {
					ht_HostDataStoreDetails = (Hashtable)dataStoreInfo.get("DataStoreMeasures");
				}
				
				if ( dataStoreInfo.containsKey("DataStoreVms") ) {
					ht_HostDataStoreVmDetails = (Hashtable)dataStoreInfo.get("DataStoreVms");
				}
				
				if (dataStoreInfo.containsKey("MultiHostAccess") ) {
					ht_HostMultiAccess = (Hashtable)dataStoreInfo.get("MultiHostAccess");
				}
				
				if ( dataStoreInfo.containsKey("StorageType") ) {
					ht_HostStorageType = (Hashtable)dataStoreInfo.get("StorageType");
				}
			}
			lastRunTime = System.currentTimeMillis();
			System.out.println(reportingName + " [EsxDiskUsageRealTest]  ends at " + new Date());
		} catch (Exception ex) {
		}

	}


	/**
	 * Per-path performance tables filled by getVmPerfData. Each path maps to a list of [disk
	 * instance, value] pairs, and each call replaces the entries for the paths it processes.
	 */
	public Hashtable htWriteReq = new Hashtable();
	public Hashtable htReadReq = new Hashtable();
	public Hashtable htWriteLatency = new Hashtable();
	public Hashtable htReadLatency = new Hashtable();
	public Hashtable htStorageCtrlNormal = new Hashtable();
	public Hashtable htStorageCtrlIOPS = new Hashtable();
	public Hashtable htReadRate = new Hashtable();
	public Hashtable htWriteRate = new Hashtable();
	
	/**
	 * For each path, looks up the VM named in ht_DatastoreMap, goes through that VM's per-disk
	 * counters, and sorts every value into the matching table by its lowercase counter name. A
	 * path without metrics still gets empty lists.
	 */
	public void getVmPerfData( Hashtable htVmPerfDetails,Hashtable ht_DatastoreMap ) {
		
		Object obj=null;
		double d = -5;double readDiff = -5;double latencyDiff = -5; 
		double ctrlIopsDiff = -5; double ctrlNormalDiff = -5; double readRateDiff = -5;
		double writeDiff = -5; double writelatencyDiff = -5; double writeRateDiff = -5;
		Hashtable vmPerMetrcis =(Hashtable) obj;
		
		// ht_DatastoreMap contains StoragePath:VmName map
		if( ht_DatastoreMap != null && ht_DatastoreMap.size() > 0 ) {
			
			Enumeration paths = ht_DatastoreMap.keys();
			
			while( paths.hasMoreElements() ) {
				
				String path = (String)paths.nextElement();
				
				String vmName = (String)ht_DatastoreMap.get(path);
				ArrayList alWriteReq = new ArrayList();
				ArrayList alReadReq = new ArrayList();
				ArrayList alWriteLatency = new ArrayList();
				ArrayList alReadLatency = new ArrayList();
				ArrayList alStorageCtrlNormal = new ArrayList();
				ArrayList alStorageCtrlIOPS = new ArrayList();
				ArrayList alReadRate = new ArrayList();
				ArrayList alWriteRate = new ArrayList();
				
				
				if( htVmPerfDetails != null && htVmPerfDetails.containsKey(vmName) ) {
					vmPerMetrcis = (Hashtable)htVmPerfDetails.get(vmName);
					
					if( vmPerMetrcis != null && vmPerMetrcis.size() > 0 ) {
						
						Enumeration instances = vmPerMetrcis.keys();
						
						while( instances.hasMoreElements() ) {
							
							String diskIndex =(String) instances.nextElement();
							Hashtable allData = (Hashtable)vmPerMetrcis.get(diskIndex);
							
							if(allData != null && allData.size()>0){
								Enumeration enu = allData.keys();
								Double value = null;
								
								while(enu.hasMoreElements()){
								String str1=(String)enu.nextElement();
								
								value = (Double)allData.get(str1);

								double dVal = (double)value;
								// Any negative sample becomes the -5 placeholder before scaling,
								// and the scaling steps below touch only non-negative values.
								if (dVal < 0) dVal = -5;
								
								// Names are matched by substring, so the order of tests matters.
								// "average write requests per second" is tested before the latency
								// and rate names.
								String sTmp = str1.toLowerCase();

									if( sTmp.indexOf("average write requests per second")>=0 ) {
										
										ArrayList alVal = new ArrayList();
										
										double val = dVal;
										alVal.add(diskIndex);
										alVal.add(new Double(val));
										alWriteReq.add(alVal);
										
									}									
									else if( sTmp.indexOf("average read requests per second")>=0 ) {
										
										ArrayList alVal = new ArrayList();

										double val = dVal;
										alVal.add(diskIndex);
										alVal.add(new Double(val));
										alReadReq.add(alVal);
									}									
									else if( sTmp.indexOf("write latency")>=0 ) {
										
										ArrayList alVal = new ArrayList();
										
										// Latencies are divided by 1000: 2500 becomes 2.5.
										if ( dVal >= 0 ) {
											
											dVal = dVal/1000;
											
										}
										double val = dVal;
										alVal.add(diskIndex);
										alVal.add(new Double(val));
										alWriteLatency.add(alVal);
									}
									else if( sTmp.indexOf("read latency")>=0 ){
										
			
										ArrayList alVal = new ArrayList();
										
										if ( dVal >= 0 ) {
											dVal = dVal/1000;
										}
										double val = dVal;
										alVal.add(diskIndex);
										alVal.add(new Double(val));
										alReadLatency.add(alVal);
									}
									else if( sTmp.indexOf("storage i/o control normalized latency")>=0 ) {
										
										ArrayList alVal = new ArrayList();

										// The normalized latency is divided by 1000000: 3000000
										// becomes 3.0.
										if ( dVal >= 0 ) {
											dVal = dVal/1000000;
										}
										double val = dVal;
										alVal.add(diskIndex);
										alVal.add(new Double(val));
										alStorageCtrlNormal.add(alVal);
									}
									
									else if( sTmp.indexOf("storage i/o control aggregated iops")>=0 ) {
										
										ArrayList alVal = new ArrayList();

										double val = dVal;
										alVal.add(diskIndex);
										alVal.add(new Double(val));
										alStorageCtrlIOPS.add(alVal);
									}
									else if ( sTmp.indexOf("read rate") >= 0 ) {
										
										ArrayList alVal = new ArrayList();

										// Rates are divided by 1024: 2048 becomes 2.0.
										if ( dVal >= 0 ) {
											dVal = dVal/1024 ;
										}
										double val = dVal;
										alVal.add(diskIndex);
										alVal.add(new Double(val));
										alReadRate.add(alVal);
									}
									else if ( sTmp.indexOf("write rate") >= 0 ) {
										
										ArrayList alVal = new ArrayList();
										
										if ( dVal >= 0 ) {
											dVal = dVal/1024 ;
										}
										double val = dVal;
										alVal.add(diskIndex);
										alVal.add(new Double(val));
										alWriteRate.add(alVal);
									}									
								}
							}
							
						}
						
					}
					
				}
				
				// Storing all in diff hashtables
				htWriteReq.put(path, alWriteReq);
				htReadReq.put(path, alReadReq);
				htWriteLatency.put(path, alWriteLatency);
				htReadLatency.put(path, alReadLatency);
				htStorageCtrlNormal.put(path, alStorageCtrlNormal);
				htStorageCtrlIOPS.put(path, alStorageCtrlIOPS);
				htReadRate.put(path, alReadRate);
				htWriteRate.put(path, alWriteRate);
				
			}
			
		}
	}
	

	/**
	 * Reshapes the host datastore counters into one list per disk instance, keyed by the text
	 * after the last '#' in the counter name. For example, "Read latency#naa.1" gives the instance
	 * "naa.1". Slots 0 to 8 hold requests, latencies, SIOC values, rates and active time, and
	 * slots 9 to 19 hold the storage DRS values and maximum queue depth.
	 */
	public Hashtable getDSPerfData( Hashtable ht_AllData ) {
		double d = -5;double readDiff = -5;double latencyDiff = -5; 
		double ctrlIopsDiff = -5; double ctrlNormalDiff = -5; double readRateDiff = -5;
		double writeDiff = -5; double writelatencyDiff = -5; double writeRateDiff = -5;
		double iopsDiff = -5 ; double readIops = -5; double writeIops = -5; double avgLatency = -5;
		double dsDrsIOPSDiff = -5; double vmWlRandDiff = -5; double dsDrsReadRandDiff = -5; 
		double dsDrsWriteRandDiff = -5; double dsDrsActiveTime = -5; double dsWriteWorkloadDiff = -5;
		double dsReadWorkloadDiff = -5; double dsDrsReadLatDiff = -5;
		int maxSCSIUnitSize = 1024;
		String name="";
		Hashtable allData = new Hashtable();
		// One shared -5 Double fills every empty slot. Double is immutable, so sharing the object
		// is harmless.
		Double dObj=new Double(d) ;
		
		// Only the host/datastore branch of the performance data is read. If it is missing, the
		// result is an empty table.
		if( ht_AllData != null && ht_AllData.containsKey("host") ) {
			
			Hashtable htHost = (Hashtable)ht_AllData.get("host");
			
			if( htHost != null && htHost.size() > 0 && htHost.containsKey("datastore") ) {
		
				Hashtable htDataStore = (Hashtable)htHost.get("datastore");
				
				if( htDataStore != null && htDataStore.size() > 0 ){
					Enumeration enu = htDataStore.keys();
					
					while( enu.hasMoreElements() ) {
					
					String stat = (String)enu.nextElement();
					 name ="";
					double dVal = (Double)htDataStore.get( stat );
					
					if( dVal < 0 ) dVal = -5;
					// Without a '#' the index is -1 and the whole name becomes the instance. A
					// trailing '#' leaves the instance empty.
					int index = stat.lastIndexOf("#");
					int len = stat.length();
					
					if( (index + 1) < len  ) {
						name = stat.substring(index + 1, len);
					}
					String sTmp = stat.toLowerCase();
					
					String instance = name;

						if( sTmp.indexOf("average write requests per second")>=0) {
							
							double val = dVal;				
					
							if ( allData.containsKey(instance) ){
								
								ArrayList alData = (ArrayList) allData.get(instance);
								
								// A later counter for a known instance only overwrites its own
								// slot. The first counter seen for an instance creates the full
								// list with -5 in every other slot.
								if ( alData != null && alData.size() >= 8 ) {
									alData.set(0,new Double(val));
								}
								
								allData.put(instance, alData);
								
							}else {
								
								// A new list has 9 slots, or 20 when measureCount is above 23,
								// because the storage DRS slots exist only in that case.
								ArrayList alData = new ArrayList();
								
								alData.add(new Double(val));
								
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								
								if( measureCount > 23 ){
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
								}
								
								allData.put(instance, alData);
							}
							
						}
						//Read requests
						else if( sTmp.indexOf("average read requests per second")>=0 ){
					
							double val = dVal;
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if ( alData != null && alData.size() >= 8 ) {
									alData.set(1, new Double(val));
								}
								
								allData.put(instance, alData);
								
							}else {
								
								ArrayList alData = new ArrayList();
								
								alData.add(dObj);
								alData.add(new Double(val));
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								
								if( measureCount > 23 ){
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
								}
								
								allData.put(instance, alData);
							}
							
						}
					
						else if ( sTmp.indexOf("storage drs datastore normalized read latency") >= 0 ) {
							
							double val = dVal;
							
							if ( val >= 0 ) {
								val = val/1000;
							}
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if( alData != null && alData.size() >= 19 ) {
									alData.set(17, new Double(val));
								}
								allData.put(instance, alData);
							}else {
								
								ArrayList alData = new ArrayList();
								
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									// At 23 measures or fewer, a new list has only nine slots and
									// this value is not stored.
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(new Double(val));
										alData.add(dObj);
										alData.add(dObj);
									}
									allData.put(instance, alData);
							}
						}
						
						else if ( sTmp.indexOf("storage drs datastore normalized write latency") >= 0 ) {
							
							double val = dVal;
							
							if ( val >= 0 ) {
								val = val/1000;
							}
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if ( alData != null && alData.size() >= 19 ) {
									alData.set(18, new Double(val));
								}
								
								allData.put(instance, alData);
								
							}else {
								
								ArrayList alData = new ArrayList();
								
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(new Double(val));
										alData.add(dObj);
									}
									
									allData.put(instance, alData);
							}
						}
						
						//write latency
						else if( sTmp.indexOf("write latency")>=0 ){

							double val = dVal;
							
							if ( val >= 0 ) {
								val = val/1000;
							}
							
							if ( allData.containsKey(instance)  ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if ( alData != null && alData.size() >= 8 ) {
									
									alData.set(2, new Double(val));
									
								}
								
								allData.put(instance, alData);
								
							}else {
								
								ArrayList alData = new ArrayList();
								
									alData.add(dObj);
									alData.add(dObj);
									alData.add(new Double(val));
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									allData.put(instance, alData);
							}
							
						}
						
						//read latency
						else if( sTmp.indexOf("read latency")>=0 ){							
							
							double val = dVal;
							
							if ( val >= 0 ) {
								val = val/1000;
							}
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if ( alData != null && alData.size() >= 8 ) {
								
									alData.set(3, new Double(val));
									
								}
								
								allData.put(instance, alData);
								
							}else {
								
								ArrayList alData = new ArrayList();
								
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(new Double(val));
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									allData.put(instance, alData);
							}
						}
						
						// storage i/o control normalized latency
						else if( sTmp.indexOf("storage i/o control normalized latency")>=0 ) {

							double val = dVal;
							
							if( val >= 0 ) {
								val = val/1000000;
							}
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if ( alData != null && alData.size() >= 8 ) {
									
									alData.set(4, new Double(val));
									
								}
								allData.put(instance, alData);
								
							} else {
								
								ArrayList alData = new ArrayList();
								
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(new Double(val));
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									allData.put(instance, alData);
							}
							
						}
						
						// storage i/o control aggregated iops
						else if( sTmp.indexOf("storage i/o control aggregated iops")>=0 ) {

							double val = dVal;
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if ( alData != null && alData.size() >= 8 ) {
								
									alData.set(5, new Double(val));
									
								}
								allData.put(instance, alData);
								
							}else {
								
								ArrayList alData = new ArrayList();
								
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(new Double(val));
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									allData.put(instance, alData);
								
							}
							
						}
						// read rate
						else if ( sTmp.indexOf("read rate") >= 0 ) {
													
							double val = dVal;

							if ( val >= 0 ) {
								val = val/1024;
							}
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if( alData != null && alData.size() >= 8 ) {
								
									alData.set(6, new Double(val));
								}
								allData.put(instance, alData);
							}else {
								
								ArrayList alData = new ArrayList();
								
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(new Double(val));
								alData.add(dObj);
								alData.add(dObj);
								if( measureCount > 23 ){
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
								}
								
								allData.put(instance, alData);
								
							}
						}
						
						// write rate
						else if ( sTmp.indexOf("write rate") >= 0 ) {
												
							double val = dVal;
							if ( val >= 0 ) {
								val = val/1024;
							}
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if( alData != null && alData.size() >= 8 ) {
								
									alData.set(7,new Double(val));
								}
								
								allData.put(instance, alData);
								
							}else {
								
								ArrayList alData = new ArrayList();
								
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(new Double(val));
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									
									allData.put(instance, alData);
								
							}
						}
						else if ( sTmp.indexOf("storage i/o control active time percentage") >= 0 ) {
							
							double val = dVal;
						
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if(alData != null && alData.size() >= 8 ) {
								
									alData.set(8,new Double(val));
								}
								allData.put(instance, alData);
							}else {
								
								ArrayList alData = new ArrayList();
								
									
									alData.add(dObj); 
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(new Double ( val ));
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									allData.put(instance, alData);
									
								
							}							
						}
					
						else if ( sTmp.indexOf("storage drs datastore write workload metric") >= 0 ) {
												
							double val = dVal;
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if ( alData != null && alData.size() >= 19 ) {
								
									alData.set(9,new Double(val));
								}
								
								allData.put(instance, alData);
								
							}else {
								
								ArrayList alData = new ArrayList();
								
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								alData.add(dObj);
								
								if( measureCount > 23 ){
									alData.add(new Double(val));
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
								}
								
								allData.put(instance, alData);
								
							}
						}
					
						else if ( sTmp.indexOf("storage drs datastore read workload metric") >= 0 ) {
							
							double val = dVal;
						
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if( alData != null && alData.size() >= 19 ) {
								
									alData.set(10, new Double(val));
								}
									allData.put(instance, alData);
								
								}else {
									
									ArrayList alData = new ArrayList();
									
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(new Double(val));
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									allData.put(instance, alData);
								}
							}
					
						else if ( sTmp.indexOf("storage drs datastore bytes written") >= 0 ) {
							
							// Bytes are divided by 1048576, so 5242880 becomes 5.0.
							double val =  dVal  ;
							
							if ( val >= 0 ) {
								val = val/1048576;
							}
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if( alData != null && alData.size() >= 19 ) {
								
									alData.set(11,new Double(val));
								}
									allData.put(instance, alData);
									
								}else {
									
									ArrayList alData = new ArrayList();
									
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(dObj);
										alData.add(new Double(val));
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									allData.put(instance, alData);
									
								}
							}
					
						else if ( sTmp.indexOf("storage drs datastore bytes read") >= 0 ) {
							
							double val = dVal;

							if ( val >= 0 ) {
								val = val/1048576;
							}
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								if( alData != null && alData.size() >= 19 ) { 
								
									alData.set(12, new Double(val));
								}	
									allData.put(instance, alData);
									
								}else {
									
									ArrayList alData = new ArrayList();
									
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(new Double(val));
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									
									allData.put(instance, alData);
								}
							}
							
						else if ( sTmp.indexOf("storage drs datastore read i/o rate") >= 0 ) {
							
							double val = dVal;
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if( alData != null && alData.size() >= 19 ) {
								
									alData.set(13, new Double(val));
								}	
									allData.put(instance, alData);
									
								}else {
									
									ArrayList alData = new ArrayList();
									
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(new Double(val));
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									
									allData.put(instance, alData);
									
								}
							}
							
						else if ( sTmp.indexOf("storage drs datastore write i/o rate") >= 0 ) {
							
							double val = dVal ;
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if( alData != null && alData.size() >= 19 ) {
								
									alData.set(14, new Double(val));
								}	
									allData.put(instance, alData);
									
								}else {
									
									ArrayList alData = new ArrayList();
									
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(new Double(val));
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									allData.put(instance, alData);
									
								} 
							} 
					
						else if ( sTmp.indexOf("storage drs datastore outstanding read requests") >= 0 ) {
							
							double val = dVal;
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if( alData != null && alData.size() >= 19 ) {
								
									alData.set(15, new Double(val));
								}	
									allData.put(instance, alData);
									
								}else {
									
									ArrayList alData = new ArrayList();
									
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj); 
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(new Double(val));
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									allData.put(instance, alData);
									
								}
							}
				
						else if ( sTmp.indexOf("storage drs datastore outstanding write requests") >= 0 ) {
							
							double val = dVal;
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if( alData != null && alData.size() >= 19 ) {
								
									alData.set(16, new Double(val));
								}	
									allData.put(instance, alData);
									
								}else {
									
									ArrayList alData = new ArrayList();
									
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj); 
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(new Double(val));
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
									}
									
									allData.put(instance, alData);
									
								}
							}
				
						else if ( sTmp.indexOf("storage i/o control datastore maximum queue depth") >= 0 ) {
							double val = dVal;
							
							if ( allData.containsKey(instance) ) {
								
								ArrayList alData = (ArrayList)allData.get(instance);
								
								if( alData != null && alData.size() >= 19 ) {
								
									alData.set(19, new Double(val));
								}	
									allData.put(instance, alData);
									
								}else {
									
									ArrayList alData = new ArrayList();
									
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									alData.add(dObj);
									
									if( measureCount > 23 ){
										alData.add(dObj); 
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(dObj);
										alData.add(new Double(val));
									}
									allData.put(instance, alData);
									
								}
							}
					
					}
					
				}				
				
			}
			
		}
		// Maps each instance name to its slot list. parse looks lists up by the disk name it finds
		// in dsType.
		return allData;
		
	   }

	/**
	 * Builds per-host datastore information. It loads the VM file details, lists the connected
	 * hosts, queries each host's datastores, and merges in the file sizes. It returns [host name
	 * to list of datastore tables, datastore name to table], or null when no host is found.
	 */
	public ArrayList getAllDatastores() {

		vmInfo = new VmGetInfo(esx.getEsxHostIp(), esx.getRootUser(), esx
				.getRootPassword(), esx.isSsl(), esx.getVirtualCenterHostIp(),
				esx.meAgentless,esx.getWebPort());
		Hashtable ht_VmFileDetails = vmInfo.getVCVmHardware();
		lastRunTime = System.currentTimeMillis();

		/* 1. vm hardware : esx host --> file details */

		Hashtable htFileDetails = null;

		// Only hosts in the connected state with a non-empty name come back. In vCenter mode there
		// is at most one host, this one.
		Hashtable ht_HostInfo = getHostMOR("HostSystem", new String[]{"name","runtime.connectionState"});
		if( ht_HostInfo == null || ht_HostInfo.size() == 0  ) {
			if (isDebugEnabled)
				System.out.println(reportingName + "  [EsxDiskUsageRealTest]  hosts  null so return");
			return null;

		}
		
		
		/* 2. Get datastores */
		// esxHostIp --> list<DataStoreDetails>
		ArrayList al_FinalData = new ArrayList();
		Hashtable ht_AllDatastores = new Hashtable();
		Hashtable ht_VmDetails = new Hashtable();
		ManagedObjectReference mor_Host = null;
		Enumeration enu_Esxs = ht_HostInfo.keys();
		
		String hostIp = esx.getEsxHostIp();
		String vcIp = esx.getVirtualCenterHostIp();
		
		String esxIPName = "";
		
		esxIPName = hostIp;
		
		try {
		
		while (enu_Esxs.hasMoreElements()) {
			
			lastRunTime = System.currentTimeMillis();
			String esxIP = (String) enu_Esxs.nextElement();
			
			if (ht_VmFileDetails != null && ht_VmFileDetails.containsKey(esxIP)) {
				htFileDetails = (Hashtable)ht_VmFileDetails.get(esxIP);
			}
			
			// Turns this host's file details into datastore name mapped to [disk, snapshot, swap,
			// other] in megabytes.
			Hashtable htDatastoreFiles = getDatastoreFiles(htFileDetails);
			
			mor_Host = (ManagedObjectReference)ht_HostInfo.get(esxIP);
			
			if ( mor_Host == null )
				continue;
			
			HostConnectInfo hostconnection =null;
			
			boolean isAnyFault = false;
			// The query runs between lock and unlock on vcHelper. If it fails,
			// toGetDataStoreDetails reads the datastores property by property instead, and the
			// loop moves on.
			vcHelper.lock(reportingName + " : EsxDiskUsageRealTest ");
			try {
				lastRunTime = System.currentTimeMillis();
				if (vcHelper != null && vcHelper.getService() != null) {
					hostconnection=vcHelper.getService().queryHostConnectionInfo(mor_Host);
				}
				lastRunTime = System.currentTimeMillis();

			} catch (Exception e) {
				System.out.println(reportingName +" Exception in [EsxDiskUsageRealTest]   while calling queryHostConnectionInfo");
				e.printStackTrace();
				isAnyFault = true;
			}
			vcHelper.unlock(reportingName + " : EsxDiskUsageRealTest ");
			if(isAnyFault) {
				toGetDataStoreDetails(ht_VmDetails, ht_AllDatastores,mor_Host,esxIP,htDatastoreFiles);
				continue;
			}
			if ( hostconnection == null )
				continue;

			List lst_Datastore = hostconnection.getDatastore();
			HostDatastoreConnectInfo[] hostds=(HostDatastoreConnectInfo[])(HostDatastoreConnectInfo[]) lst_Datastore.toArray(new HostDatastoreConnectInfo[lst_Datastore.size()]);
			
			if( hostds == null ) continue;
			
			
			// Register the connection for the periodic datastore refresh
			if ( isToRefreshDatastore ) {
				RefreshDataStore.addDataStore(up,username,password);
				
	            RefreshDataStore.getInstance();
			
			}
			
			int datastoreCount = hostds.length;
			
			ArrayList al_Data = new ArrayList();
			for (int j = 0; j < datastoreCount; j++) {
				lastRunTime = System.currentTimeMillis();
				
				DatastoreSummary summary = ((HostDatastoreConnectInfo)hostds[j]).getSummary();
				lastRunTime = System.currentTimeMillis();

				if (summary == null) continue;
				
				String name = summary.getName();
				
				// htDatastoreInfo contains freespace, capacity, used, url, type, avail, name, multihostaccess, lun..
				Hashtable htDatastoreInfo  = (Hashtable)ht_AllDatastores.get(name);
				
				boolean avail_from_cache = false;
				
				if( htDatastoreInfo != null && htDatastoreInfo.containsKey("capacity") ) {

					double vcCap = (Double) htDatastoreInfo.get("capacity");
					double vcAvail = (Double) htDatastoreInfo.get("avail");
					if ((vcCap == 0) && (vcAvail == ((double)100)))
						avail_from_cache = true;
				}
				
				// -5 is the value reported for anything not read below, for example on an
				// inaccessible datastore.
				double free = -5, cap = -5, used = -5, pctused = -5, uncommitted = -5;
				double diskFiles = -5, snapFiles = -5, swapFiles = -5, otherFiles = -5;
				ArrayList files = null;
				Boolean MultipleHostAccess = null;
				if( htDatastoreInfo != null && avail_from_cache == false) {
					
					if (htDatastoreFiles != null && htDatastoreFiles.containsKey(name)) {
						
						files = (ArrayList) htDatastoreFiles.get(name);
						
						if( files != null && files.size() > 3 ) {
							htDatastoreInfo.put("diskFiles" ,(Double)files.get(0));
							htDatastoreInfo.put("snapFiles" ,(Double)files.get(1));
							htDatastoreInfo.put("swapFiles" ,(Double)files.get(2));
							htDatastoreInfo.put("otherFiles" ,(Double)files.get(3));
						}
						
					}else {
						htDatastoreInfo.put("diskFiles" ,new Double(diskFiles));
						htDatastoreInfo.put("snapFiles" ,new Double(snapFiles));
						htDatastoreInfo.put("swapFiles" ,new Double(swapFiles));
						htDatastoreInfo.put("otherFiles" ,new Double(otherFiles));
					}
					
					ht_AllDatastores.put(name, htDatastoreInfo);
					
				}else {
					
					long tft = System.currentTimeMillis();
					htDatastoreInfo = new Hashtable();
					double avail = 0;				
					Object obj=null;
					String urlStr = null;
					String type = "";
					ArrayList lunArr = new ArrayList();
					MultipleHostAccess = summary.isMultipleHostAccess();
					// Only an accessible datastore gets avail 100 and real sizes. For example,
					// 102400 MB capacity with 40960 MB free gives used 61440 and pctused 60.0. An
					// inaccessible one keeps avail 0 and -5 sizes.
					if( summary.isAccessible() ) {
					
						avail = 100;
						free = summary.getFreeSpace() / divisor ;
						cap = summary.getCapacity() / divisor;
						type = summary.getType();
						
						// For VMFS datastores, the disk names of the volume extents become the lun
						// list. getNewDatastoreInfo later reports its size as the lun count.
						if( type.equalsIgnoreCase("vmfs") ) {
						
							ManagedObjectReference moref = summary.getDatastore();
							DatastoreInfo info = (DatastoreInfo)vcHelper.getDynamicProperty(moref, "info");
							VmfsDatastoreInfo vmfsInfo = null;
							if(  info instanceof VmfsDatastoreInfo ) {
								vmfsInfo =( VmfsDatastoreInfo)info;
							}
							
							if( vmfsInfo != null ) {
								HostVmfsVolume vmfsVolume = vmfsInfo.getVmfs();
								
							
								if( vmfsVolume != null ) {
								List lst_Ext = (List)vmfsVolume.getExtent();
								HostScsiDiskPartition[]  extentDisks =(HostScsiDiskPartition[])(HostScsiDiskPartition[]) 
								lst_Ext.toArray(new HostScsiDiskPartition[lst_Ext.size()]);
								if( extentDisks != null ) {
									for( HostScsiDiskPartition extendedDisk : extentDisks) {
										
										lunArr.add(extendedDisk.getDiskName());
									}
								}
								}
							}
						}
						
						
						Long uncommittedVal= summary.getUncommitted();
						if( uncommittedVal != null  ) {
							uncommitted=uncommittedVal/divisor;
						}
						
						urlStr = summary.getUrl();
						used = cap - free;
						if( cap > 0 ) {
							pctused = (used * 100) / cap;
						}
					}
					
					if ( MultipleHostAccess == null ) {
						MultipleHostAccess = new Boolean(false);
					}
					
					htDatastoreInfo.put("avail",new Double(avail));
					htDatastoreInfo.put("free",new Double(free));
					htDatastoreInfo.put("capacity",new Double(cap));
					htDatastoreInfo.put("type",(String)type);
					htDatastoreInfo.put("lun",lunArr);
					htDatastoreInfo.put("uncommitted",new Double(uncommitted));
					if(urlStr != null) htDatastoreInfo.put("url",urlStr);
					htDatastoreInfo.put("used",new Double(used));
					htDatastoreInfo.put("pctused",new Double(pctused));
					htDatastoreInfo.put("name",name);
					htDatastoreInfo.put("multiHostAccess",MultipleHostAccess);

					
				
					// File sizes are merged only for accessible datastores that getDatastoreFiles
					// knows. Any other datastore gets -5 for all four.
					if( avail == 100 ){
						if (htDatastoreFiles != null && htDatastoreFiles.containsKey(name)) {
							
							files = (ArrayList) htDatastoreFiles.get(name);
							
							if( files != null && files.size() > 3 ) {
								htDatastoreInfo.put("diskFiles" ,(Double)files.get(0));
								htDatastoreInfo.put("snapFiles" ,(Double)files.get(1));
								htDatastoreInfo.put("swapFiles" ,(Double)files.get(2));
								htDatastoreInfo.put("otherFiles" ,(Double)files.get(3));
							}
							
							
						}else {
							htDatastoreInfo.put("diskFiles" ,new Double(diskFiles));
							htDatastoreInfo.put("snapFiles" ,new Double(snapFiles));
							htDatastoreInfo.put("swapFiles" ,new Double(swapFiles));
							htDatastoreInfo.put("otherFiles" ,new Double(otherFiles));
						}
					}else {
						htDatastoreInfo.put("diskFiles" ,new Double(-5));
						htDatastoreInfo.put("snapFiles" ,new Double(-5));
						htDatastoreInfo.put("swapFiles" ,new Double(-5));
						htDatastoreInfo.put("otherFiles" ,new Double(-5));
					}
					
					
					ht_AllDatastores.put(name, htDatastoreInfo);
					
				}
				al_Data.add(htDatastoreInfo);
				
			}
			
			ht_VmDetails.put(esxIP, al_Data);
		}

		} catch ( Exception e ) {
		}
		al_FinalData.add(ht_VmDetails);
		al_FinalData.add(ht_AllDatastores);
		
		if (isDebugEnabled )System.out.println(reportingName + " [EsxDiskUsageRealTest] ht_HostDiskSpaceUsageDetails =" + ht_HostDiskSpaceUsageDetails);
		if (isDebugEnabled ) System.out	.println(reportingName + "\tEsxDiskUsageRealTest getAllDatastores ends at " + new Date());
		if (isDebugEnabled ) System.out.println(reportingName + "\tEsxDiskUsageRealTest results ="	+ al_FinalData);

		return al_FinalData;
	}

	/**
	 * Returns host name mapped to managed object reference for connected hosts. Outside vCenter
	 * mode, every object of the type is read. In vCenter mode, only the reference from
	 * getvSphereHostMoRef is read. Any exception is printed and gives null.
	 */
	public Hashtable getHostMOR( String type, String[] properties) {
		try {
			Hashtable ht_HostMap = null;

			String esxIndex = esx.getEsxHostIp();
			String vcIndex = esx.getVirtualCenterHostIp();
			if (isDebugEnabled)
				System.out
						.println("[EsxDiskUsageRealTest] EsxHostIndex is "	+ vcIndex);

			ObjectContent[] objs = null;
			if (!isConnectedThroughVC) {
				objs = (ObjectContent[]) vcHelper.getObjectContent(type,
						properties);
			} else {
				ManagedObjectReference moRef = getvSphereHostMoRef(esxIndex,vcIndex);
				if(moRef != null ) {
					ManagedObjectReference[] hosts = {moRef};
					if( vcHelper != null)
					objs = (ObjectContent[]) vcHelper.getObjectContentForSpecifiedMorefs(type,
							hosts, properties);
				}
			}
			
			if (objs == null || objs.length == 0)
				return null;

			// host name --> MOR
			DynamicProperty[] valSet = null;

			ht_HostMap = new Hashtable();
			for (int i = 0; i < objs.length; i++) {
				lastRunTime = System.currentTimeMillis();
				ObjectContent oc = objs[i];

				List lst_Props = oc.getPropSet();
				if( lst_Props != null ) {
					valSet = (DynamicProperty[])(DynamicProperty[]) 
					lst_Props.toArray(new DynamicProperty[lst_Props.size()]);
				}
				if ( valSet != null ) {
					ManagedObjectReference mor = oc.getObj();
					String name = null;
					String connectState = null;
					String status = "";
					ArrayList vals = new ArrayList();
					int nv = valSet.length;
					ArrayList vmEnv = new ArrayList();
					for (int j = 0; j < nv; j++) {
						lastRunTime = System.currentTimeMillis();
						// Picks out the name and the connection state from the returned
						// properties, whatever order they come in.
						if (valSet[j].getName().equals("name")) {
							name = (String) valSet[j].getVal();
						}else if(valSet[j].getName().equals("runtime.connectionState") ) {
							HostSystemConnectionState  connectionstate = (HostSystemConnectionState )valSet[j].getVal();
							if( connectionstate != null )
							connectState = connectionstate+"";
						}
						
					}
					
						// Collect data for Esx only which in connected state
					if( name == null || name.length() == 0 && vcHelper != null ) {
							name = (String) vcHelper.getDynamicProperty(mor,
								"name");
					}
					// Disconnected or unnamed hosts are left out, so the datastore loop in
					// getAllDatastores never queries them.
					if( name != null && name.length() !=0 && connectState != null && connectState.equalsIgnoreCase("connected")) {
						ht_HostMap.put(name, mor);
					}
					
				}

			}
			lastRunTime = System.currentTimeMillis();
			return ht_HostMap;
		} catch (Exception e) {
			System.out.println("Exception occured in EsxDiskUsageReal while collecting Host references");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fallback for one host when queryHostConnectionInfo fails. It reads the host's datastore
	 * references and each summary through vcHelper, builds the same tables as getAllDatastores,
	 * and stores the host's list under esxIP in the first argument. Errors are printed and end the
	 * loop early.
	 */
	public void toGetDataStoreDetails(Hashtable al_FinalData, Hashtable ht_AllDatastores
					,ManagedObjectReference mor_Host, String esxIP, Hashtable htDatastoreFiles) {
		try {
			
			lastRunTime = System.currentTimeMillis();
			
			if( mor_Host == null ) return;
			
			// The datastore property is read as an ArrayList of managed object references.
			ArrayList datastores = (ArrayList) vcHelper.getDynamicProperty(mor_Host,"datastore");
			
			if (datastores == null ) {
				return;
			}
			
			ManagedObjectReference[] mor_datastore = (ManagedObjectReference[]) datastores.toArray(new ManagedObjectReference[datastores.size()]);
			if( mor_datastore ==null ) return;
			
			// Register the connection for the periodic datastore refresh
			if ( isToRefreshDatastore ) {
				RefreshDataStore.addDataStore(up,username,password);
				
	            RefreshDataStore.getInstance();
			
			}
			
			int datastoreCount = mor_datastore.length;
			ArrayList al_Data = new ArrayList();
			for (int j = 0; j < datastoreCount; j++) {
				lastRunTime = System.currentTimeMillis();
				DatastoreSummary summary = (DatastoreSummary) vcHelper.getDynamicProperty(mor_datastore[j], "summary");
				if (summary == null) continue;
				
				String name = summary.getName();
				Hashtable htDatastoreInfo  = (Hashtable)ht_AllDatastores.get(name);
				
				boolean avail_from_cache = false;
				
				// The same reuse rule as in getAllDatastores applies: an existing table is reused
				// unless it has capacity 0 and avail 100.
				if( htDatastoreInfo != null && htDatastoreInfo.containsKey("capacity") ) {
					double vcCap = (Double) htDatastoreInfo.get("capacity");
					double vcAvail = (Double) htDatastoreInfo.get("avail");
					if ((vcCap == 0) && (vcAvail == ((double)100)))
						avail_from_cache = true;
				}
				
				double free = -5, cap = -5, used = -5, pctused = -5, uncommitted = -5;
				double diskFiles = -5, snapFiles = -5, swapFiles = -5, otherFiles = -5;
				ArrayList files = null;
				Boolean MultipleHostAccess = null;
				if( htDatastoreInfo != null && avail_from_cache == false) {
					
					if (htDatastoreFiles != null && htDatastoreFiles.containsKey(name)) {
						
						files = (ArrayList) htDatastoreFiles.get(name);
						
						if( files != null && files.size() > 3 ) {
							htDatastoreInfo.put("diskFiles" ,(Double)files.get(0));
							htDatastoreInfo.put("snapFiles" ,(Double)files.get(1));
							htDatastoreInfo.put("swapFiles" ,(Double)files.get(2));
							htDatastoreInfo.put("otherFiles" ,(Double)files.get(3));
						}						
					}else{
						htDatastoreInfo.put("diskFiles" ,new Double(diskFiles));
						htDatastoreInfo.put("snapFiles" ,new Double(snapFiles));
						htDatastoreInfo.put("swapFiles" ,new Double(swapFiles));
						htDatastoreInfo.put("otherFiles" ,new Double(otherFiles));
					}
					
					ht_AllDatastores.put(name, htDatastoreInfo);
					
				}else {
					htDatastoreInfo = new Hashtable();
					double avail = 0;
					
					Object obj=null;
					String urlStr = null;
					String type = "";
					ArrayList lunArr = new ArrayList();
					MultipleHostAccess = summary.isMultipleHostAccess();
					if( summary.isAccessible() ) {
					
						avail = 100;
						free = summary.getFreeSpace() / divisor;
						cap = summary.getCapacity() / divisor;
						type = summary.getType();
						
						if( type.equalsIgnoreCase("vmfs") ) {
							DatastoreInfo info = (DatastoreInfo)vcHelper.getDynamicProperty(mor_datastore[j], "info");
							VmfsDatastoreInfo vmfsInfo = null;
							if(  info instanceof VmfsDatastoreInfo ) {
								vmfsInfo =(VmfsDatastoreInfo)info ;
							}
							
							if( vmfsInfo != null ) {
								
							
								HostVmfsVolume vmfsVolume = vmfsInfo.getVmfs();
								
								if( vmfsVolume != null ) {
									List listExt  = vmfsVolume.getExtent();
									
									HostScsiDiskPartition[] extentDisks = (HostScsiDiskPartition[])(HostScsiDiskPartition[])
									listExt.toArray(new HostScsiDiskPartition[listExt.size()]);
								
									if( extentDisks != null ) {
										for( HostScsiDiskPartition extendedDisk : extentDisks ) {
											
											lunArr.add(extendedDisk.getDiskName());
										}
									}
								}
								
							}
						}
						Long uncommittedVal=  summary.getUncommitted();
						if( uncommittedVal != null ) {
							uncommitted=uncommittedVal/divisor;
						}
						
						urlStr = summary.getUrl();
						used = cap - free;
						if( cap > 0 ) {
							pctused = (used * 100) / cap;
						}
					}
					if ( MultipleHostAccess == null ) {
						MultipleHostAccess = new Boolean(false);
					}
					htDatastoreInfo.put("avail",new Double(avail));
					htDatastoreInfo.put("free",new Double(free));
					htDatastoreInfo.put("capacity",new Double(cap));
					htDatastoreInfo.put("uncommitted",new Double(uncommitted));
					htDatastoreInfo.put("type",(String)type);
					htDatastoreInfo.put("lun",lunArr);
					if(urlStr != null) 
						htDatastoreInfo.put("url",urlStr);
					htDatastoreInfo.put("used",new Double(used));
					htDatastoreInfo.put("pctused",new Double(pctused));
					htDatastoreInfo.put("name",name);
					htDatastoreInfo.put("multiHostAccess",MultipleHostAccess);
					if( avail == 100 ){
						if (htDatastoreFiles != null && htDatastoreFiles.containsKey(name)) {
							
							files = (ArrayList) htDatastoreFiles.get(name);
							
							if( files != null && files.size() > 3 ) {
								htDatastoreInfo.put("diskFiles" ,(Double)files.get(0));
								htDatastoreInfo.put("snapFiles" ,(Double)files.get(1));
								htDatastoreInfo.put("swapFiles" ,(Double)files.get(2));
								htDatastoreInfo.put("otherFiles" ,(Double)files.get(3));
							}
							
						}else{
							htDatastoreInfo.put("diskFiles" ,new Double(diskFiles));
							htDatastoreInfo.put("snapFiles" ,new Double(snapFiles));
							htDatastoreInfo.put("swapFiles" ,new Double(swapFiles));
							htDatastoreInfo.put("otherFiles" ,new Double(otherFiles));
						}
					}else{
						htDatastoreInfo.put("diskFiles" ,new Double(-5));
						htDatastoreInfo.put("snapFiles" ,new Double(-5));
						htDatastoreInfo.put("swapFiles" ,new Double(-5));
						htDatastoreInfo.put("otherFiles" ,new Double(-5));
					}					
					ht_AllDatastores.put(name, htDatastoreInfo);
				}
				al_Data.add(htDatastoreInfo);
				
			}
			
			al_FinalData.put(esxIP, al_Data);
			
		} catch (Exception e) {
			System.out.println("Exception occured in EsxDiskUsageReal while calling toGetDataStoreDetails "+ e.toString());
		}
	}
	
		// Collecting all Data Related with DataStore and VM at one call
		private Hashtable getNewDatastoreInfo() {
			
			lastRunTime = System.currentTimeMillis();
			
			// [0] host --> list of datastore details, [1] datastore name --> datastore details
			ArrayList al = getAllDatastores();
			// A null result from getAllDatastores means no connected host was found, so nothing is
			// returned.
			if( al == null || al.size() < 0 ) return null;
			
			Hashtable ht_VMsMetrics = (Hashtable)al.get(0);
			Hashtable ht_AllDatastores = (Hashtable)al.get(1);
			Hashtable ht_DsVms = new Hashtable(); // host --> (datastore --> vm names)
			
			if( ht_VMsMetrics == null || ht_AllDatastores== null ) return null;
			
			boolean pushAvailValue = false;
			// avail is added as the fifth value only when more than four measures are configured.
			// That keeps the default four-value row to capacity, used, free and pctused.
			if ( measureCount > 4 ){
				pushAvailValue = true;
			}
			
			lastRunTime = System.currentTimeMillis();
			
			Hashtable ht_HostWise = new Hashtable();
			Hashtable ht_HostMultiAccess = new Hashtable();
			Hashtable ht_Type = new Hashtable();
			boolean hashValues = false;
			Enumeration enu = ht_VMsMetrics.keys();
			while ( enu.hasMoreElements() ) {
				lastRunTime = System.currentTimeMillis();
				String hostIp = (String)enu.nextElement();
				
				ArrayList al_UniqueHostWiseDS = (ArrayList)ht_VMsMetrics.get(hostIp);
				
				if( al_UniqueHostWiseDS == null || al_UniqueHostWiseDS.size() == 0) continue;
				
				Hashtable ht_DataStoreWiseValues = new Hashtable();
				Hashtable ht_MultiAccess = new Hashtable();
				
				Hashtable ht_VmNames = new Hashtable();
				
				// Get Datastore matrics
				for ( int i =0; i < al_UniqueHostWiseDS.size(); i++ ) {
					ArrayList al_Temp = new ArrayList();
				
					lastRunTime = System.currentTimeMillis(); 
					
					Vector vmNames = new Vector();
					
					
					Hashtable ht_DatastoreWise = (Hashtable)al_UniqueHostWiseDS.get(i);
					
					if( ht_DatastoreWise != null ) {
						hashValues = true;
						
						

						String dsName = (String)ht_DatastoreWise.get("name");
						String type = (String)ht_DatastoreWise.get("type");
						ArrayList lun=(ArrayList)ht_DatastoreWise.get("lun");
						
						double capacity = ((Double)ht_DatastoreWise.get("capacity")).doubleValue();
						double used = ((Double)ht_DatastoreWise.get("used")).doubleValue();
						double free = ((Double)ht_DatastoreWise.get("free")).doubleValue();
						double uncom = ((Double)ht_DatastoreWise.get("uncommitted")).doubleValue();
						double pctused = ((Double)ht_DatastoreWise.get("pctused")).doubleValue();
						double diskFiles = -5;
						double lunCount=-5;
						// A capacity of 0 falls back to the shared table for the same datastore
						// name, which may hold sizes read for another host.
						if( capacity == 0 && ht_AllDatastores != null && ht_AllDatastores.containsKey(dsName) ) {
							
							Hashtable tmp = (Hashtable)ht_AllDatastores.get(dsName);
							if( tmp != null && tmp.containsKey("capacity") ) {
								capacity = ((Double)tmp.get("capacity")).doubleValue();
								used = ((Double)tmp.get("used")).doubleValue();
								free = ((Double)tmp.get("free")).doubleValue();
								uncom = ((Double)tmp.get("uncommitted")).doubleValue();
								pctused = ((Double)tmp.get("pctused")).doubleValue();
							}
						}
						if( lun!=null )
						{
							lunCount=lun.size();
						}
						// For example, capacity 1000, free 400 and uncommitted 200 give 800.0.
						// That is the space used once every thin disk is fully allocated.
						double totUsed = capacity - free + uncom;
						Boolean bool = (Boolean)ht_DatastoreWise.get("multiHostAccess");
						
						
						ArrayList al_InnerValues = new ArrayList();
						al_InnerValues.add(new Double(capacity));
						al_InnerValues.add(new Double(used));
						al_InnerValues.add(new Double(free));
						al_InnerValues.add(new Double(pctused));
						if ( pushAvailValue ) {
							al_InnerValues.add((Double)ht_DatastoreWise.get("avail"));
						}
						
						
					if ( measureCount >= 6 ) {
						al_InnerValues.add((Double)ht_DatastoreWise.get("diskFiles"));
						al_InnerValues.add((Double)ht_DatastoreWise.get("snapFiles"));
						al_InnerValues.add((Double)ht_DatastoreWise.get("swapFiles"));
						al_InnerValues.add((Double)ht_DatastoreWise.get("otherFiles"));
					}
					if ( measureCount >= 10 ) {
						al_InnerValues.add( new Double(totUsed ));
						al_InnerValues.add( new Double(lunCount ));
					}
						al_Temp.add(type);
						al_Temp.add(lun);
						
						ht_DataStoreWiseValues.put(dsName,al_InnerValues);
						ht_MultiAccess.put(dsName, bool);
						// ht_HostStorageType is one instance table, so every host entry in ht_Type
						// points to the same datastore-keyed table.
						ht_HostStorageType.put(dsName,al_Temp);

						ht_VmNames.put(dsName, vmNames);
						
					}
					
				}
				ht_HostWise.put(hostIp, ht_DataStoreWiseValues);
				ht_HostMultiAccess.put(hostIp, ht_MultiAccess);
				ht_Type.put(hostIp, ht_HostStorageType);
				
				ht_DsVms.put(hostIp, ht_VmNames);
				
			}
			
			Hashtable dataStoreInfo = new Hashtable();
			
			
			dataStoreInfo.put("DataStoreMeasures",ht_HostWise );
			dataStoreInfo.put("DataStoreVms", ht_DsVms);
			dataStoreInfo.put("MultiHostAccess", ht_HostMultiAccess );
			dataStoreInfo.put("StorageType", ht_Type);
			
			lastRunTime = System.currentTimeMillis();
			
			// Updating vsphere last success time if all ends sucessfully
			if( isConnectedThroughVC && hashValues && up != null) {
				synchronized( syncStrForVSphere ) {
					
					long currentTime = System.currentTimeMillis();
					
					ht_vSphereURLSuccessTime.put(up.toString(), new Long ( currentTime ));
				}
			}
			
			return dataStoreInfo;
		}

	/**
	 * Records the attempt time for the vSphere URL, keeps the URL and credentials, and takes a
	 * pooled connection. It returns false, and vcHelper is not replaced, when the pool returns
	 * null.
	 */
	@Override
	public boolean getEsxConnection(URL in_up, String in_username, String in_password) {
		
		if( isConnectedThroughVC && in_up != null) {
			long currentTime = System.currentTimeMillis();
			synchronized( syncStrForVSphere ) {
			ht_vSphereURLActiveTime.put(in_up.toString(), new Long(currentTime));
			}
		}
		
		up = in_up;
		username = in_username;
		password = in_password;
		vc = Vm25ConnectionPool.getConnection(up, username, password);
		if (vc == null) {
			return false;
		}
		vcHelper = new VCHelper(vc);
		lastRunTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * Gives the connection back to the pool and clears vc and vcHelper, so any datastore call made
	 * after this needs a new getEsxConnection first.
	 */
	@Override
	public void disconnectEsx() {
		Vm25ConnectionPool.freeConnection(up, vc);
		vc = null;
		vcHelper = null;
	}

	@Override
	public boolean isIpAddress(String esxIp) {
		StringTokenizer st = new StringTokenizer(esxIp, ".");
		int tokenCount = st.countTokens();

		if (tokenCount != 4)
			return false;
		
		for (int ii = 0, count = st.countTokens(); ii < count; ii++) {
			try {
				int value = Integer.parseInt(st.nextToken());
				if (value > 255 || value < 0)
					return false;
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}	
	
	/**
	 * Polls the worker every 50 ms until it finishes or the deadline passes. It returns true when
	 * the worker is done. On timeout, it interrupts the worker, marks the connection as timed out
	 * and returns false.
	 */
	private boolean checkForTimeout(VmEsxConnectionThread thread) {
		long lastTime = 0;
		long sleepPeriod = 50; // msec

		// TIME_OUT_VmAPI is in seconds. A zero or negative value falls back to five minutes.
		long vmTimeOut = EgMainAgent.TIME_OUT_VmAPI * 1000;
		if (vmTimeOut <= 0)
			vmTimeOut = 5 * EgConfigInfo.msecPerMin;

		// The deadline is fixed from lastRunTime at entry. Later heartbeats do not extend it, but
		// a negative heartbeat pauses the check.
		long timeOutTime = (lastRunTime + vmTimeOut);

		// keep checking until we are done.
		while (true) {
			
			long currentTime = System.currentTimeMillis();
			
			if (sleepPeriod > 0){
				suspendForPeriod(sleepPeriod);
			}
			if (thread.done){
				return true;
			}
			
			// a negative value suspends the timeout check
			if (lastRunTime < 0L) {
				sleepPeriod = 50;
				continue;
			}

			// check the time against the timeout period
			currentTime = System.currentTimeMillis();
			long diffTime = timeOutTime - currentTime;
			if (currentTime >= timeOutTime) {
				EgDateInfo d = new EgDateInfo();
				System.err.println(d.egetDate() + " EsxDisk - VmEsxConnectionThread timeout happeneded ... " + sleepPeriod + " diff = " + diffTime + " timeout = " + vmTimeOut);
				thread.interrupt();
				Thread.currentThread().yield();
				try {
					Thread.currentThread().sleep(50);
				} catch (Exception ee) {
				}
				if (vc != null ) 
				vc.isAnyTimeout = true;
				return false;
			} else {
				// When less than 50 ms remains, the next sleep is exactly the remainder. For
				// example, with 30 ms left it sleeps 30 ms, and the next pass times out.
				sleepPeriod = diffTime;
				if (sleepPeriod <= 50 && sleepPeriod >= 0)
					continue;
				sleepPeriod = 50;
			} // end if (we are still within the timeout period)
		} // end while for always
	}

	/**
	 * Sleeps until the target time, sleeping again if woken early. Each sleep lasts at least
	 * EgAgentCommon.minimumSleep, so the total can run past the period.
	 */
	private void suspendForPeriod(long period) {
		long breakTime = System.currentTimeMillis() + period;
		while (period > 0) {
			// make sure we have a valid interval
			if (period < EgAgentCommon.minimumSleep)
				period = EgAgentCommon.minimumSleep;
			try {
				Thread.sleep(period);
			} catch (Exception e) {
				System.out.println(e);
			}
			// check the time again
			period = breakTime - System.currentTimeMillis();
		}
	}

	/**
	 * Caches shared by all instances, keyed "host:vsphereUrl". They hold the last host reference
	 * found and the time it was found.
	 */
	public static Hashtable ht_HostMOBReference = new Hashtable();
	public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();
	
	
	/*************************************************
	 * This function gets the Host mob reference using the latest SearchIndex object.
	 * 
	 * @param esxHostIp
	 * @param vsphereUrl  ( this is used as key "esxhostip:vsphereUrl" ) 
	 * @return the host reference, or null if it is not found
	 */
	public ManagedObjectReference getvSphereHostMoRef ( String esxHostIp ,String vsphereUrl ) {
		
		if( esxHostIp == null || esxHostIp.length() == 0) { 
			System.out.println(" EsxDiskUsageRealTest esxHostIp is "+esxHostIp+"\tnull/empty getvSphereHostMoRef returns  null"); 
			return null; 
		}
		String index = esxHostIp;
		
		// With no stored time, diff stays 0, so the age is huge and a fresh search is done.
		Long containerTime = (Long) ht_HostMOBUpdatedTime.get(esxHostIp+":"+vsphereUrl);

		long diff = 0;

		if (containerTime != null)
			diff = (long) containerTime;

		// the container need to get updated in 3 hour time....
		long currTime = System.currentTimeMillis();
		
		// A reference found less than three hours ago is reused without asking the server.
		if ((currTime - diff) < 3 * EgConfigInfo.msecPerHour) {

			// use the old reference and continue....
			return (ManagedObjectReference) ht_HostMOBReference.get(esxHostIp+":"+vsphereUrl);
		}
		// An IPv4 address is searched by IP. An IPv6 address is first turned into a host name.
		// Anything else is used as a DNS name as given.
		boolean ipAddressFlag = isIpAddress(esxHostIp);
		boolean useIPV6, useFQDN; useIPV6 = useFQDN = false;
		String fullyQualifiedName = null;
		if (!ipAddressFlag) {
			// check whether its IPV6 address.....
			useIPV6 = IPV6Helper.validateIPV6(esxHostIp);
			if (!useIPV6) {
				try {
					useFQDN = true;
				} catch (Exception e) {
					System.out.println(" EsxDiskUsageRealTest exception in getvSphereHostMoRef ");
					e.printStackTrace();
				}
			}
		}

		if (useIPV6) {
			fullyQualifiedName = IPV6Helper.getHostnameForIPV6(esxHostIp);
			
			if (fullyQualifiedName == null) {
				System.out.println(" EsxDiskUsageRealTest cant able to find Hostname for " + esxHostIp + "\tso getvSphereHostMoRef method returns  null");
				
				return null;
			}
		} else if (useFQDN) {
			// check if the given vmHost is IP address or not...
			ipAddressFlag = isIpAddress(esxHostIp);
			if (!ipAddressFlag) {
				fullyQualifiedName = esxHostIp;
			} 
		}
		
		ManagedObjectReference searchIndex = null;
		
		vcHelper.lock(reportingName + " : EsxDiskUsageRealTest ");
		try {
			if ( vcHelper != null && vcHelper.getServiceContent() != null )
				searchIndex = vcHelper.getServiceContent().getSearchIndex();
		} catch (Exception e) {
		}
		
		vcHelper.unlock(reportingName + " : EsxDiskUsageRealTest ");
		
		ManagedObjectReference searchMob = null;
		if (searchIndex != null) {
			try {
				if (ipAddressFlag) {
					if ( vcHelper != null && vcHelper.getService() != null ) {
						vcHelper.lock(reportingName + " : EsxDiskUsageRealTest ");
						try {
						searchMob = vcHelper.getService().findByIp ( searchIndex,null,esxHostIp, false);
						} catch ( Exception e ) { }
						vcHelper.unlock(reportingName + " : EsxDiskUsageRealTest ");
					}
				} else {
					if (fullyQualifiedName != null) {

						// check whether the domain name end with Dot(.)
						if(fullyQualifiedName.endsWith(".")) {
							fullyQualifiedName = fullyQualifiedName.substring(0,fullyQualifiedName.length()-1);
						}
						
						if ( vcHelper != null && vcHelper.getService() != null ) {
							vcHelper.lock(reportingName + " : EsxDiskUsageRealTest ");
							try {
								searchMob = vcHelper.getService().findByDnsName (searchIndex,null, fullyQualifiedName.toLowerCase(), false);
							}
							catch ( Exception e){ }
							vcHelper.unlock(reportingName + " : EsxDiskUsageRealTest ");
						}
							
						// not found by host name, so find the reference using the resolved IP address
						if (searchMob == null ) {
							String validHostIPAddress = IPV6Helper.getValidIPForHostName(fullyQualifiedName);
							if(validHostIPAddress != null && validHostIPAddress.length() > 0 && vcHelper != null && vcHelper.getService() != null ) {
								vcHelper.lock(reportingName + " : EsxDiskUsageRealTest ");
								try {
									searchMob = vcHelper.getService().findByIp ( searchIndex,null, validHostIPAddress, false);
								} catch (Exception e ) {}
								vcHelper.unlock(reportingName + " : EsxDiskUsageRealTest ");
							}
						}
						
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Only successful searches are cached, so a host that was not found is searched again on
		// the next call.
		if ( searchMob  != null) {
			// updating the container and also the map with the latest value.	
			ht_HostMOBUpdatedTime.put(esxHostIp+":"+vsphereUrl, new Long(currTime));					
			ht_HostMOBReference.put(esxHostIp+":"+vsphereUrl, searchMob);
		}
		
		return searchMob;
	}
	

	
	/**
	 * Runs one cycle from the command line with debug output on, then exits the JVM.
	 */
	public static void main(String[] args) {
		EsxDiskUsageRealTest test = new EsxDiskUsageRealTest(args);
		test.isDebugEnabled = true;
		
		Hashtable htValues = new Hashtable();

		test.realComputeMeasures(htValues);
		System.out.println("Ends");
		System.exit(0);

	}
}
