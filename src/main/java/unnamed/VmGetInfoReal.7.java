package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineSnapshotTree;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.datatype.XMLGregorianCalendar;

class VmGetInfoReal {

	private boolean isDebugEnabled = false;
	
	/**
	 * Percent-encoded forms of the reserved characters decoded by getVmName; each entry pairs by
	 * index with reserverCharArray.
	 */
	String[] asciiArray = { "%21","%23","%24","%26","%27","%28","%29","%2A","%2B","%2C","%2F","%3A","%3B","%3D","%3F","%40","%5B","%5D" };
	/**
	 * Index-aligned with asciiArray: reserverCharArray[i] replaces asciiArray[i], so both arrays
	 * must keep the same length and order.
	 */
	String[] reserverCharArray = {"!","#","$","&","'","(",")","*","+",",","/",":",";","=","?","@","[","]"};
	
	protected String host = "";
	protected String userName = "";
	protected String password = "";
	protected String strVirtualCenterIp = ""; 
	public Hashtable ht_PrevVmNames = new Hashtable();
	
	private long timeout;

	URL up;
	Vm25Connection vc;
	VCHelper vcHelper = null; 
	private ESX3iInfo esx;
	public long lastRunTime = System.currentTimeMillis();
	public static Hashtable ht_HostMOBReference = new Hashtable();
	public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();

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
		try
		{
			String ssVmName = "-";
			String ssParent = "-";
			String ssDataStore = "-";
			String ssDataName = "-";
			String vmPowerState = "";

			// lastRunTime is refreshed throughout as a progress signal; checkForTimeout compares
			// it against its deadline.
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

			// The VM name is recorded only when the snapshot belongs to vmId; otherwise "-" is
			// kept.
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
					// A failed config fetch is ignored, and the datastore fields stay "-".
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
						// Extracts text between the first '[' and the last ']', e.g. "[ds1] vm/"
						// gives "ds1". It is skipped when either bracket is missing.
						if(i + 1 > 0 && k > 0)
							ssDataName = ssDataStore.substring(i+1,k);
					}
				}
			}

			if(ssId != null)
			{
				strSnapId = ""+ssId;
			}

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
					count++;
					// Children receive this snapshot's name as their parent name.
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
		String ret="-";
		StringTokenizer st = null;
		if(a != null && a.length() > 0)
		{
			st = new StringTokenizer(a,"\n");
			String n = "";

			// A string with at most one line is returned unchanged. Consecutive newlines yield no
			// empty tokens, so "a\n\nb" becomes "a b".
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
			boolean isDirectEsxConnection = true;
			
			// An empty vCenter address or "none" means the agent talks to the ESX host directly.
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

			// Through a vCenter that this call is not routed through, only the single host found
			// by IP is queried, not every object of the type.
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

			// Null (no helper or no response) is kept apart from an empty result, so callers can
			// tell a failed query from zero objects.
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

					// Because && binds tighter than ||, this reads hostName == null || (empty &&
					// vcHelper != null). A null name therefore triggers the lookup even when
					// vcHelper is null, and that case ends in the outer catch, which returns null.
					if(hostName == null|| hostName.length() == 0 && vcHelper != null)
					{
						hostName = (String)vcHelper.getDynamicProperty(m, "name");
					}

					// Only objects with a name are kept. Objects whose connection state is present
					// and not "connected" are skipped; an object with no state property keeps ""
					// and is skipped too. Duplicate names overwrite earlier entries in ht.
					if(hostName != null && hostName.length() != 0 && (hostConnectionStatus == null || hostConnectionStatus.equalsIgnoreCase("connected")))
					{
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

		// Requires exactly four dot-separated parts, each 0 to 255. Empty parts are skipped by
		// StringTokenizer, so "1..2.3.4" has only three tokens and fails.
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

		boolean esxServerTimedout = false;
		long diff = 0;
		long SLEEP_DURATION_L = 50;

		// TIME_OUT_VmAPI is in seconds; a value of zero or less falls back to 5 minutes.
		timeout  = EgMainAgent.TIME_OUT_VmAPI * 1000L;
		if(timeout <= 0)
		{
			timeout = 5L * EgConfigInfo.msecPerMin;
		}

		// maxtime is the last time the thing got "heard" from ... maxTime + timeout is the expiration
		long maxTime  = this.lastRunTime;
		// The deadline is fixed once from lastRunTime at entry. Later progress updates from the
		// worker do not extend it.
		long timeoutTime = maxTime + timeout;

		while(true)
		{

			if(SLEEP_DURATION_L > 0)
			{
				suspendForPeriod(SLEEP_DURATION_L);
			}

			// A finished worker returns true, meaning "completed in time", despite the variable
			// name.
			if(thread.done == true)
			{
				esxServerTimedout = true;
				break;
			}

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
				thread.interrupt();
				Thread.currentThread().yield();

				try
				{
					Thread.currentThread().sleep(50);
				}
				catch(Exception e){}

				// Marks the pooled connection so its owner can tell that a call on it was
				// abandoned.
				if(vc != null)
					vc.isAnyTimeout = true;
				break;

			}

			// set the sleep duration for the next phase
			SLEEP_DURATION_L = diff;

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
		long endTime = System.currentTimeMillis() + curSleepDuration;
		long sleepTime = curSleepDuration;
		while (sleepTime > 0) {
			// Each sleep lasts at least EgAgentCommon.minimumSleep, so the total can overshoot the
			// requested period by up to that amount. The loop repeats until the end time passes,
			// even after an early wakeup.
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
			return (ManagedObjectReference)ht_HostMOBReference.get(esxHostIp+":"+vcHostIp);		
		}

		boolean isIpV4 = isIpAddress(esxHostIp);
		boolean isIpV6Address = false;
		boolean isipv64Hostname = false;

		if(!isIpV4)
		{	
			isIpV6Address = IPV6Helper.validateIPV6(esxHostIp);

			// A value that is neither IPv4 nor IPv6 is taken as a hostname and looked up by DNS
			// name below.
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

		// Calls on the shared helper are made between lock and unlock with the same tag; each call
		// sits in its own try so that unlock is reached.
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

						// A trailing dot from a fully qualified name is dropped, and the name is
						// lowercased before findByDnsName.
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

						// If the DNS-name search fails, the name is resolved to an address and
						// searched by IP instead. esxHostIp is overwritten here, so the cache uses
						// oriEsxHostIP.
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
		long start = 0;
		long end = 0;

		
		if(vmName == null || vmName.length() == 0)
			return "";

		// Names without '%' cannot contain an encoded character, so they are returned as-is and
		// never cached.
		if(vmName.indexOf("%") < 0)
		{
			return vmName;
		}
		
		// Cache lookup keyed by the raw encoded name. The table only grows, and an empty decoded
		// value is never treated as a hit.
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
			j = vmName.indexOf(vm);
			
			if(j < 0)
			{
				vm = vm.toLowerCase();
			}
			
			// Each code is tried in its uppercase form; if the original name lacks it, the
			// lowercase form is used instead (e.g. "%2f" for "/"). The check runs against the
			// original name, not the partly replaced one, so a sequence produced by an earlier
			// replacement is not decoded again.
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
		StringBuffer sb = new StringBuffer();
		int iValue = -1;
		
		
		while(true)
		{
			iValue = source.indexOf(replace);
			
			if(iValue > -1)
			{
				
				// Copies the text before the match plus the replacement, then continues on the
				// remainder, so replaced text is never rescanned. An empty replace string would
				// match at 0 forever, so callers must pass a non-empty one.
				sb.append(source.substring(0,source.indexOf(replace))+replacedWith);
				source = source.substring(source.indexOf(replace) + replace.length(),source.length());
			}
			else
			{
				break;
			}
				
		}
		// Appends whatever follows the last match; a source with no match comes back unchanged.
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
							// The -pass value is expected in encrypted form and is decrypted
							// before use.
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
							// "none" for -vc means no vCenter, the same rule getDecendentMoRef
							// applies.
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
