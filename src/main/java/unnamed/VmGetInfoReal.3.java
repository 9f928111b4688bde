package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <font face = verdana size=-1><b>
 * Class <code>VmGetInfoReal</code>
 * </b></font><br>
 * <font face = verdana size=-1>
 * This class is used to collect Vm specific information from the Esxvirtualcenter server.<br><br>
 * The connection is made to the <i>"url"</i> specified in the <i>DataObject(esx)</i> object.
 * </font>
 *
 */
class VmGetInfoReal {

	private boolean isDebugEnabled = false;

	// Stores name of the server which has to be accessed.
	protected String host = "";

	private boolean isToRefreshDatastore = true ;

	// This Hashtable contains the information collected from the esx server.
	public Hashtable ht_HostVmDetails = new Hashtable();

	public Hashtable ht_VmDataStoreDetails = new Hashtable();

	public Hashtable ht_VmDiskSizeDetails = new Hashtable();

	public Hashtable ht_VmSystemDetails = new Hashtable();

	public Hashtable htHostVmRefs = new Hashtable();

	public Hashtable htVCAllVmRefs = new Hashtable();

	public Hashtable htVCAllVmDs = new Hashtable();

	public Hashtable htVCHostsAndVms = new Hashtable();

	public Hashtable ht_htVmDetails = new Hashtable();

	public Hashtable ht_htTempVmDetails = new Hashtable();

	public Hashtable ht_htVmHardwareDetails = new Hashtable();

	public Hashtable ht_htVmSnapShotDetails = new Hashtable();

	public Hashtable htVmNetIDDetails = new Hashtable();

	public Hashtable ht_htVmToolsDetails = new Hashtable();

	public Hashtable htVmNetDetails = new Hashtable();

	public Hashtable ht_PrevVmRefs = new Hashtable();

	public Hashtable ht_ResourcePoolRefs = new Hashtable();

	public Hashtable ht_PrevVmNames = new Hashtable();

	public Hashtable ht_VmVirtualDiskIds = new Hashtable();

	public Hashtable ht_VmDiskSpace = new Hashtable();

	public static Hashtable ht_lastUpdateHash = new Hashtable();

	public static Hashtable ht_VCDetails = new Hashtable();

	public static Hashtable ht_VCDiskSizeDetails = new Hashtable();

	public static Hashtable ht_VCSystemDetails = new Hashtable();

	public static Hashtable ht_VCDataStoreDetails = new Hashtable();

	public static Hashtable ht_htHostVmRefs = new Hashtable();

	public static Hashtable ht_htVCAllVmRefs = new Hashtable();

	public static Hashtable ht_htVCAllVmDs = new Hashtable();

	public static Hashtable ht_htVCHostsAndVms = new Hashtable();

	public static Hashtable ht_htVcDetails = new Hashtable();

	public static Hashtable ht_htTempVcDetails = new Hashtable();

	public static Hashtable ht_htVcHardwareDetails = new Hashtable();

	public static Hashtable ht_htVcSnapShotDetails = new Hashtable();

	public static Hashtable htAllVmNetIDDetails = new Hashtable();

	public static Hashtable ht_htVcToolsDetails = new Hashtable();

	public static Hashtable htAllVmNetDetails = new Hashtable();

	public static Hashtable ht_PrevVmRefsHash = new Hashtable();

	public static Hashtable ht_ResourcePoolRefsHash = new Hashtable();

	public static Hashtable ht_PrevVmNamesHash = new Hashtable();

	public static Hashtable ht_VmVirtualDiskIdsHash = new Hashtable();

	public static Hashtable ht_VCVmDiskSpace = new Hashtable();

	URL up;

	private ESX3iInfo esx;
	public static ArrayList processingVCs = new ArrayList();
	public long lastRunTime = System.currentTimeMillis();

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
	private boolean performAction( Vector ht_TestReqCalcHash ,String strVirtualCenterIp ){

		// Marks the start of this run; the value is reset on every call, so it reflects only the
		// latest attempt.
		lastRunTime = System.currentTimeMillis();

		int counter = 0;  

		try{

			VmGetInfoConnectionThread vmInfoWrkRoboThread = new
					VmGetInfoConnectionThread(this);


			// Blocks until the connection thread finishes or the wait ends; false means the wait
			// ran out before the thread was done.
			boolean queryTimeOut = checkForTimeout(vmInfoWrkRoboThread);

			// The datastore refresh time is updated whether or not the collection succeeded or
			// timed out.
			if(isToRefreshDatastore){

				RefreshDataStore.updateLastTestRuntime(up);

			}

			// Record the time of this update for the virtual center.
			long now = System.currentTimeMillis();
			// The update time is recorded before the outcome is known, so it is set on failed and
			// timed out runs as well.
			if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
				ht_lastUpdateHash.put(strVirtualCenterIp,new Long(now));

			if(queryTimeOut) {


				// A thread that is not done or did not succeed leaves the static tables holding
				// the previous entries for this virtual center.
				if(vmInfoWrkRoboThread.done) {

					if(vmInfoWrkRoboThread.status) {

						if(ht_TestReqCalcHash != null){

							// Readers holding the same lock see either all of this virtual
							// center's tables swapped in or none of them.
							synchronized (ht_TestReqCalcHash)
							{
								if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0){

									// Each table is stored by reference, not copied, so later
									// changes to this instance's tables show through the static
									// tables.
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
									
									// Removing the address only after all tables are stored lets
									// callers treat its absence from processingVCs as "data ready
									// or run ended".
									processingVCs.remove(strVirtualCenterIp);
								}
							}
						}else{
							
							// Without a lock object the same stores run unsynchronized, so a
							// reader may see a mix of old and new tables.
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

						finish();

						return true;



					}else {

						// On every failure path the address is still removed from processingVCs,
						// so the virtual center can be queued again.
						if(ht_TestReqCalcHash != null){
							synchronized (ht_TestReqCalcHash)
							{
								if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
									processingVCs.remove(strVirtualCenterIp);
							}

						}else if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
						processingVCs.remove(strVirtualCenterIp);
						

						// finish() runs on every path except the exception path below.
						finish();

						return false;
					}


				}else {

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

				// This branch means the wait ran out, not that the thread reported failure.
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

			e.printStackTrace();

			if(ht_TestReqCalcHash != null){
				synchronized (ht_TestReqCalcHash)
				{
					if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
						processingVCs.remove(strVirtualCenterIp);
				}
			}else if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
				processingVCs.remove(strVirtualCenterIp);

			// No finish() call here, unlike the other exit paths.
			return false;
		}
	}//EoM performAction()


	/**
	 * Finds the entry of strVirtualCenterIps whose key is this esx host, either by host name or by
	 * one of the addresses mapped to that name. Returns null on a null or empty argument, when no
	 * host map can be built, or when nothing matches.
	 */
	public Object getList(Hashtable strVirtualCenterIps){

		if(strVirtualCenterIps  == null || strVirtualCenterIps .size() == 0)
			return null;

		lastRunTime = System.currentTimeMillis();   

		String esxHost = esx.getEsxHostIp();

		String strVirtualCenterIp = esx.getVirtualCenterHostIp();

		Object tempReturn = null;

		String index = "";

		// Use the configured host as index, else the virtual center address.

		if(this.host != null && this.host.length() != 0 && !this.host.equalsIgnoreCase("none")){

			// A host of "none" in any letter case counts as unset.
			index = this.host;

		}else{

			index = strVirtualCenterIp;

		}

		if(isDebugEnabled)
			System.out.println(" [VmGetInfoReal] esxHost =" + esxHost + "\tstrVirtualCenterIp =" + strVirtualCenterIp + "\tindex =" + index);


		boolean isRefreshed = false;

		// -1 is written while the host map is being built and refreshed, and a real time is
		// restored afterwards.
		lastRunTime = -1;
		//EsxHostMap maps each esx host name to its addresses.
		EsxHostMap hostMap = new EsxHostMap();
		// Get the map here...
		hostMap.updateEsxMap(esx,false);
		// Maps each host name to an ArrayList of its address strings for the chosen index.
		Hashtable htTemp = hostMap.getNameIpMap(index);

		if(isDebugEnabled)
			System.out.println(index + " [VmGetInfoReal] map =" + htTemp);

		// An empty map after the first try forces one refresh; if that is still empty the lookup
		// gives up.
		if(htTemp == null || htTemp.size() == 0){
			hostMap.updateEsxMap(esx,true);
			isRefreshed = true;
			htTemp = hostMap.getNameIpMap(index);
			lastRunTime = System.currentTimeMillis();   
			if(htTemp == null || htTemp.size() == 0)
				return null;
		}

		lastRunTime = System.currentTimeMillis();   
		// Walks the keys in Hashtable order, so with several matching keys the first one
		// enumerated wins.
		if(htTemp != null && strVirtualCenterIps != null && strVirtualCenterIps.size() > 0){

			boolean isFound = false;

			for(Enumeration eKeys = strVirtualCenterIps.keys();eKeys.hasMoreElements();){

				String vIp = (String)eKeys.nextElement();

				// Keys with no entry in the host map are skipped, even when the key itself equals
				// esxHost.
				if(vIp == null)
					continue;

				ArrayList IpAdr = (ArrayList)htTemp.get(vIp);

				if(IpAdr == null)
					continue;

				// A direct name match is checked first, ignoring case; the address list is
				// searched only if that fails.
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

				// A miss refreshes the map for later calls only; this call still returns null and
				// does not look again.
				if(!isRefreshed){
					lastRunTime = -1;          
					hostMap.updateEsxMap(esx,true);
					lastRunTime = System.currentTimeMillis();   
				}

			}
		}
		return tempReturn;
	}


}//EoC VmGetInfoReal
