/*
 * Collects, on each pass, counts of the virtual machines registered on one host and records them
 * as one list of measures, along with name-keyed detail tables for registered, powered-on,
 * powered-off, added, removed and user-logged-in guests. computeMeasures drives each pass: it
 * refreshes data through getData, lets getVMNames sort the guest list into plain, template,
 * orphaned and other-state names, fills the detail tables, and diffs the current names against the
 * snapshot kept from the previous pass. That snapshot (prevVmNames, prevPoweredGuestOsDt) and the
 * firstTime flag persist across passes and across freeTest, so the first pass reports -5
 * placeholders or zero changes and later passes report additions and removals. Client session
 * records found in static tables for this server get location fields from setHrznGeoDetails, which
 * splits them with myTokenizer, and logged-in user details are published to a static table with a
 * timestamp.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EsxGuestStatusTest extends VmEsx3iBase
{
	/**
	 * Set from the IsVdiServer parameter; only when true does computeMeasures count powered-on VMs
	 * with logged-in users and VMs yet to log in, otherwise both measures stay at -5.
	 */
	public boolean isVdiServer = false;
	/**
	 * VM name to a list of IP addresses, OS name and DNS name for guests in VM_EXECUTION_STATE_ON;
	 * rebuilt on each pass with a non-empty guest list and cloned into prevPoweredGuestOsDt after
	 * the measures are added.
	 */
	public Hashtable poweredGuestOsDt = null;
	/**
	 * Same three-entry layout as poweredGuestOsDt, for guests in VM_EXECUTION_STATE_OFF.
	 */
	public Hashtable poweredOffGuestOdDt = null;
	/**
	 * Every name in the current VM list mapped to its IP, OS and DNS entries, or to three N/A
	 * entries when no guest record matched it; cleared at the start of each computeMeasures.
	 */
	public Hashtable registeredGuestOsDt = null;
	/**
	 * VM name to a list whose first entry is the comma-joined user names, followed by IP, OS and
	 * DNS entries from a case-insensitively matching poweredGuestOsDt entry, or N/A values when
	 * that table is empty.
	 */
	public Hashtable userLoginGuestOsDt = null;
	/**
	 * Names from the last pass that produced a full measure list; diffed against the current names
	 * to count added and removed VMs, and emptied after a pass that found no VMs.
	 */
	private Vector prevVmNames = null;
	/**
	 * Names that appeared since the previous pass, each mapped to its detail list from
	 * poweredGuestOsDt or to N/A placeholders.
	 */
	public Hashtable addedGuests = null;
	/**
	 * Names that disappeared since the previous pass, mapped to details from prevPoweredGuestOsDt
	 * or to N/A placeholders; when a pass finds no VMs, every previously known name is put here.
	 */
	public Hashtable removedGuests = null;
	/**
	 * Copy of poweredGuestOsDt from the previous full pass, used for the details of removed VMs
	 * because they no longer appear in the current tables.
	 */
	public Hashtable prevPoweredGuestOsDt = null;
	/**
	 * True until the first measure list is added; while true, a pass with no VMs reports -5 for
	 * every measure and the add and remove counts come out as 0 instead of from a diff.
	 */
	private boolean firstTime = true;
	private String server = null;
	/**
	 * Result of getData for the current pass; computeMeasures returns without recording anything
	 * when it is false.
	 */
	boolean available = false;
	/**
	 * Taken by position from the four-part result of getVMNames; the sizes of these three become
	 * the template, orphaned and other-state measures when measureCount is at least 9.
	 */
	public Vector templateVmNames = null;
	public Vector orphanedVmNames = null;
	public Hashtable otherStateVms = null;
	public boolean isRegister_dd_report = false;
	public boolean isPoweron_dd_report = true;
	/**
	 * VM name (lowercased when EgMainAgent.bReportVmNameInLowerCase is set) to OS name, rebuilt by
	 * each getVMNames call and used to decide whether a VM with logged-in users is counted.
	 */
	Hashtable vm_os_hash = null;
	/**
	 * VM name to the desktop-experience flag from the guest's OS info, false when the guest has no
	 * OS info; rebuilt by getVMNames.
	 */
	private Hashtable serverOSWithDesktopExpHash = null;
	public boolean isPoweroff_dd_report = false;
	/**
	 * Set true when setHrznGeoDetails returns a non-empty table for this server.
	 */
	public boolean horizonDD = false;
	/**
	 * Session key to a client record prefixed with six location fields, as built by
	 * setHrznGeoDetails.
	 */
	public Hashtable ClientDetailsDDHash = new Hashtable();

	/**
	 * Clears the powered-on count stored for this server and resets the static download-thread
	 * state, so the next computeMeasures with the geo flag on constructs a new
	 * CtxNsInfoXDDownloadThread.
	 */
	@Override
	public void stopTest() {
		deleteVmInfo("Physical_server_VMs_poweredOn", "VMware#~#" + this.reportingName, false);
		CtxNsInfoXDDownloadThread.isThreadStarted = false;
		CtxNsInfoXDDownloadThread.previousUsersList = new ArrayList();
	}
	
	/**
	 * IsVdiServer, dd_for_registered_vm and dd_for_poweredoff_vm count as on only for yes or true
	 * in any case, while dd_for_poweredon_vm counts as on unless it is no or false, so a missing
	 * value leaves it on. Exclude_IP is passed to the esx object unless it is missing, empty or
	 * none, in which case exclusions are set to null.
	 */
	public EsxGuestStatusTest(String args[])
	{
		super(args);
		prevVmNames = new Vector();
		prevPoweredGuestOsDt = new Hashtable();

		server = getValueForParam("IsVdiServer");
		if (server != null && (server.equalsIgnoreCase("yes") || server.equalsIgnoreCase("true")))
			isVdiServer = true;
		else
			isVdiServer = false;

		String param = getValueForParam("dd_for_registered_vm");
		if (param != null && (param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true")))
			isRegister_dd_report = true;
		else
			isRegister_dd_report = false;

		param = getValueForParam("dd_for_poweredon_vm");
		if (param != null && (param.equalsIgnoreCase("no") || param.equalsIgnoreCase("false")))
			isPoweron_dd_report = false;
		else
			isPoweron_dd_report = true;
			
		param = getValueForParam("dd_for_poweredoff_vm");
		if (param != null && (param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true")))
			isPoweroff_dd_report = true;
		else
			isPoweroff_dd_report = false;
		
		isNewDynamicInfoTest = true;
		esx.fromInsideView = true;
		String exclude = getValueForParam("Exclude_IP");
		if(exclude != null && exclude.length() > 0 && !exclude.equalsIgnoreCase("none"))
			esx.setExcludeIps(exclude);
		else
			esx.setExcludeIps(null);

		this.setMeasureCount(measureCount);
		
	}

	/**
	 * Returns null for a null list, an empty Vector for an empty list, and otherwise a
	 * four-element Vector: all names, template names, orphaned names, and a Hashtable of
	 * not-connected names to their connection state. Orphaned and not-connected names also go into
	 * the all-names list, while template names stay only in their own list. Duplicates are dropped
	 * after lowercasing when EgMainAgent.bReportVmNameInLowerCase is set.
	 */
	public Vector getVMNames(ArrayList guestsList)
	{
		Vector vmNames = new Vector();

		// These locals shadow the fields of the same name; computeMeasures copies them into the
		// fields from the returned Vector.
		Vector templateVmNames = new Vector();
		Vector orphanedVms = new Vector();
		Hashtable otherVms = new Hashtable();
		
		// Both lookup tables are replaced before the null check, so a null or empty guest list
		// leaves them empty for the rest of the pass.
		vm_os_hash = new Hashtable();
		serverOSWithDesktopExpHash = new Hashtable();

		if (guestsList == null)
			return null;

		if (guestsList.size() == 0)
			return vmNames;

		VmGuest guest = null;
		String name = null;
		String template = null;
		String orphaned = null;
		String notConnected = null;
		int size = guestsList.size();
		for (int i=0; i<size; i++)
		{
			guest = (VmGuest)guestsList.get(i);
			name = guest.getVmName();
			template = guest.getTemplateVmName();
			orphaned = guest.getOrphenedVmName();
			notConnected = guest.getNotConnectedVmName();
			if (name != null && name.length() > 0)
			{
				if(EgMainAgent.bReportVmNameInLowerCase)
						name = name.toLowerCase();
				if (!vmNames.contains(name))
					vmNames.add(name);
			}
			if (template != null && template.length() > 0)
			{
				if(EgMainAgent.bReportVmNameInLowerCase)
						template = template.toLowerCase();
				if (!templateVmNames.contains(template))
					templateVmNames.add(template);
			}

			if (orphaned != null && orphaned.length() > 0)
			{
				if(EgMainAgent.bReportVmNameInLowerCase)
						orphaned = orphaned.toLowerCase();
				if (!orphanedVms.contains(orphaned))
					orphanedVms.add(orphaned);

				if (!vmNames.contains(orphaned))
					vmNames.add(orphaned);
			}

			if (notConnected != null && notConnected.length() > 0)
			{
				if(EgMainAgent.bReportVmNameInLowerCase)
						notConnected = notConnected.toLowerCase();
				// Only the first connection state seen for a not-connected name is kept.
				if (!otherVms.containsKey(notConnected))
					otherVms.put(notConnected, guest.getVmConnectionState());

				if (!vmNames.contains(notConnected))
					vmNames.add(notConnected);
			}

			VmGuestOsInfo osInfo = guest.getOsInfo();

			boolean desktopOsWithDesktopExp = false;
			
			String os_name = "";
			if(osInfo != null){
				os_name = osInfo.getOsName();
				desktopOsWithDesktopExp = osInfo.getDesktopExperienceEnabled();
			}
			
			// The OS and desktop-experience entries are keyed by the plain VM name, not by the
			// orphaned or not-connected name.
			if (os_name != null && os_name.length() > 0)
				vm_os_hash.put(name, os_name);
				
			// A guest without OS info is recorded as false, so later it counts as having no
			// desktop experience.
			serverOSWithDesktopExpHash.put(name, new Boolean(desktopOsWithDesktopExp));
				
		}

		// Order matters: computeMeasures reads indexes 0 to 3 by position.
		Vector returnList = new Vector();
		returnList.add(vmNames);
		returnList.add(templateVmNames);
		returnList.add(orphanedVms);
		returnList.add(otherVms);
		

		return returnList;
	}

	/**
	 * Replaces the per-pass result tables with empty ones; prevVmNames, prevPoweredGuestOsDt and
	 * firstTime are left alone, so the next pass still diffs against the last snapshot.
	 */
	@Override
	public void freeTest()
	{
		poweredGuestOsDt = new Hashtable();
		poweredOffGuestOdDt = new Hashtable();
		addedGuests = new Hashtable();
		removedGuests = new Hashtable();
		registeredGuestOsDt = new Hashtable();
		userLoginGuestOsDt = new Hashtable();

		templateVmNames = new Vector();
		orphanedVmNames = new Vector();
		otherStateVms = new Hashtable();
		ClientDetailsDDHash = new Hashtable();
	}

	/**
	 * Builds the test from command-line arguments and runs one measurement pass.
	 */
	public static void main(String[] args)
	{
		EsxGuestStatusTest test = new EsxGuestStatusTest(args);
		test.computeMeasures(new Hashtable());
	}

	/**
	 * Adds one list of measures in this order: total VMs, powered on, added, removed, powered-on
	 * VMs with logged-in users, VMs yet to log in, then template, orphaned and other-state counts
	 * when measureCount is at least 9, and powered-off VMs when it is at least 10.
	 */
	@Override
	public void computeMeasures(Hashtable actualData)
	{
		// The download thread is constructed only while isThreadStarted is false; stopTest resets
		// that flag.
		if (EgMainAgent.isCitrixGeoEnabled) {
			CtxNsInfoData ctxns = null;
			if(!CtxNsInfoXDDownloadThread.isThreadStarted)
				new CtxNsInfoXDDownloadThread();
		}
			Hashtable table1 = new Hashtable();
			Hashtable table2 = new Hashtable();
			// Both static tables are keyed by reporting name; only this server's inner session
			// table is used, and a missing entry leaves an empty table.
			table1 = VmgGeoTestBase.BlastClientHash;
			table2 = VmgGeoTestBase.pcoipClientHash;
			Hashtable table1FilteredHash = new Hashtable();
			Hashtable table2FilteredHash = new Hashtable();

			if (table1 != null && table1.size() > 0 && table1.containsKey(reportingName))
				table1FilteredHash = (Hashtable) table1.get(reportingName);

			if (table2 != null && table2.size() > 0 && table2.containsKey(reportingName))
				table2FilteredHash = (Hashtable) table2.get(reportingName);

			// Location details are rebuilt only when at least one table has sessions; otherwise
			// ClientDetailsDDHash and horizonDD keep their earlier values.
			if ((table1FilteredHash != null && table1FilteredHash.size() > 0)
					|| (table2FilteredHash != null && table2FilteredHash.size() > 0)) {

				ClientDetailsDDHash = setHrznGeoDetails(table1FilteredHash, table2FilteredHash);
				if (ClientDetailsDDHash != null && ClientDetailsDDHash.size() > 0)
					this.horizonDD = true;
			}
		// -5 is the value reported for any measure this pass cannot compute.
		double poweredOnGuests = -5;
		double poweredOffGuests = -5;
		double statusAddEntry = -5;
		double statusRemoveEntry = -5;
		double statusNumVms = -5;
		double poweredOnVmsLogedinUsers = -5;
		double yetToLogin=-5;

		ArrayList recordList = new ArrayList(measureCount);

		// Cleared on every pass so the added, removed and registered details describe only this
		// pass.
		addedGuests = new Hashtable();
		removedGuests = new Hashtable();
		registeredGuestOsDt = new Hashtable();

		// The per-server cache refresh flag is set before getData runs.
		VmInfo.isToRefreshEsxCache.put(reportingName, new Boolean(true));
		
		available = getData();

		// On failure nothing is recorded and the snapshot and firstTime stay as they were, so the
		// next successful pass diffs against the older snapshot.
		if(!available)
			return;
		
		// When it is time for the stored info, the old powered-on value is deleted here and the
		// new count is written with setVmInfo later in the same pass.
		boolean makeVmInfoCall = isItVmInfoTime();
		if(makeVmInfoCall)
			deleteVmInfo("Physical_server_VMs_poweredOn", "VMware#~#" + this.reportingName, false);
		
		EsxHelper helper = EsxHelper.getEsxHelper();

		ArrayList guests = helper.getRegisteredVmGuests(esx);
		Vector vmNames = getVMNames(guests);
		Vector currentVms = null;
		
		Hashtable vmConfigDetailsHash = getVMConfigDetails();

		// Only the four-part result has at least four elements; a null or empty guest list leaves
		// currentVms null and takes the no-VM branch below.
		if(vmNames != null && vmNames.size() >= 4){
			currentVms = (Vector)vmNames.get(0);
			templateVmNames = (Vector)vmNames.get(1);
			orphanedVmNames = (Vector)vmNames.get(2);
			otherStateVms = (Hashtable)vmNames.get(3);
		}

		// Entered when currentVms is null or empty.
		if (currentVms == null || currentVms.size() == 0 ||
			(currentVms != null && currentVms.size() == 0 &&
				(prevVmNames == null || prevVmNames.size() == 0)))
		{
			// With measureCount 9 this adds nine -5 values and with 10 it adds ten, matching the
			// length of a full measure list.
			if (firstTime)
			{
				recordList.add(new Double(-5.0));
				recordList.add(new Double(-5.0));
				recordList.add(new Double(-5.0));
				recordList.add(new Double(-5.0));
				recordList.add(new Double(-5.0));
				recordList.add(new Double(-5.0));
				if(measureCount >= 8){
					recordList.add(new Double(-5.0));
					recordList.add(new Double(-5.0));
				}

				if(measureCount >= 9)
					recordList.add(new Double(-5.0));

				if(measureCount >= 10)
					recordList.add(new Double(-5.0));

				this.addNewMeasure(recordList);
				firstTime = false;
				return;
			}
			else
			{
				// Reports zero VMs, zero powered on and zero added, and counts every previously
				// known name as removed; the two logged-in measures are -5 because no VMs exist to
				// check.
				recordList.add(new Double(0.0));

				if(makeVmInfoCall)
				{
					setVmInfo("Physical_server_VMs_poweredOn", "VMware#~#" + this.reportingName, "0");
					setVmInfoTime();
				}

				recordList.add(new Double(0.0));

				recordList.add(new Double(0.0));

				if (prevVmNames == null)
					recordList.add(new Double(-5.0));
				else if(available)
					recordList.add(new Double(prevVmNames.size()));

				recordList.add(new Double(-5.0));
				recordList.add(new Double(-5.0));

				if(measureCount >= 9)
				{
					if(templateVmNames != null)
						recordList.add(new Double(templateVmNames.size()));
					else
						recordList.add(new Double(-5.0));

					if(orphanedVmNames != null)
						recordList.add(new Double(orphanedVmNames.size()));
					else
						recordList.add(new Double(-5.0));

					if(otherStateVms != null)
						recordList.add(new Double(otherStateVms.size()));
					else
						recordList.add(new Double(-5.0));
				}

				if(measureCount >= 10)
					recordList.add(new Double(0.0));

				this.addNewMeasure(recordList);

				// Every previous name goes into removedGuests, with its details from
				// prevPoweredGuestOsDt when a key matches case-insensitively and a placeholder
				// list otherwise.
				if(available)
				{
					if (prevVmNames != null)
					{
						for (int i = 0; i< prevVmNames.size(); ++i)
						{
							String name = (String)prevVmNames.get(i);
							boolean found = false;
							if (prevPoweredGuestOsDt != null)
							{
								Enumeration keys = prevPoweredGuestOsDt.keys();
								while (keys.hasMoreElements())
								{
									String key =(String) keys.nextElement();
									if (key.equalsIgnoreCase(name))
									{
										ArrayList lst = (ArrayList)prevPoweredGuestOsDt.get(name);
										if (lst != null && lst.size() > 0)
										{
											String ipAdd = (String)lst.get(0);
											removedGuests.put(name, lst);
											found = true;
											break;
										}
										else
										{
											ArrayList defList = new ArrayList();
											defList.add("N/A");
											defList.add("N/A");
											defList.add("N/A");
											removedGuests.put(name, defList);
											found = true;
											break;
										}
									}
								}

								if (!found)
								{
									ArrayList defList = new ArrayList();
									defList.add("N/A");
									defList.add("N/A");
									removedGuests.put(name, defList);
								}
							}
							else
							{
								ArrayList defList = new ArrayList();
								defList.add("N/A");
								defList.add("N/A");
								removedGuests.put(name, defList);
							}
						}
					}
				}

				// Emptying the snapshot makes VMs that come back in a later pass count as added.
				prevVmNames = new Vector();
				prevPoweredGuestOsDt = new Hashtable();
				return;
			}
		}

		Vector vmNamesLocal = currentVms;

		if (guests != null)
		{
			if (guests.size() == 0)
			{
				poweredOnGuests = 0;
				poweredOffGuests = 0;
			}

			if (guests.size() > 0)
			{
				poweredGuestOsDt = new Hashtable();
				poweredOnGuests = 0;
				poweredOffGuestOdDt = new Hashtable();
				poweredOffGuests = 0;

				for (int i =0; i< guests.size();++i)
				{
					VmGuest guest = (VmGuest)guests.get(i);
					String state = guest.getState();
					String name = guest.getVmName();
					String ipAddress = guest.getIpAddresses();
					String dnsName = "";
					String orphanedVmName = guest.getOrphenedVmName();
					String notConnectedVmName = guest.getNotConnectedVmName();
					String templateVmName = guest.getTemplateVmName();

					// Template entries without a plain name are skipped, so templates never enter
					// the state counts or detail tables.
					if ((name == null || name.length() == 0 || name.equals("-")) && (templateVmName != null && templateVmName.length() > 0) )
							continue;

					// An entry without a usable plain name falls back to its orphaned name, then
					// to its not-connected name, so those VMs can still match currentVms.
					if ((name == null || name.length() == 0 || name.equals("-")))
					{
						if (orphanedVmName != null && orphanedVmName.length() > 0 && !orphanedVmName.equals("-"))
						{
							name = orphanedVmName;
						}
						else if (notConnectedVmName != null && notConnectedVmName.length() > 0 && !notConnectedVmName.equals("-"))
						{
							name = notConnectedVmName;
						}
					}

					VmGuestOsInfo osInfo = guest.getOsInfo();


					String osName = null;
					if (osInfo == null)
						osName = "";
					else
						osName = osInfo.getOsName();
						
					String osNameFromConfigDetails = null;
					// Config detail lines have the form key : value; splitting on colons and
					// taking the second token gives the value, so Guest_os_name : Linux 64 yields
					// Linux 64, and any text after a further colon is dropped.
					if(vmConfigDetailsHash != null && vmConfigDetailsHash.containsKey(name)){
						ArrayList vmConfigDetailList = (ArrayList)vmConfigDetailsHash.get(name);
						if(vmConfigDetailList != null && vmConfigDetailList.size() > 0){
							String vmConfigDetail = null;
							int vmConfigDetailListSize = vmConfigDetailList.size();
							for(int k=0; k<vmConfigDetailListSize; k++){
								vmConfigDetail = (String)vmConfigDetailList.get(k);
								if(vmConfigDetail == null)
									continue;
								
								if(vmConfigDetail.startsWith("Guest_os_name :"))
								{
									StringTokenizer stk = new StringTokenizer(vmConfigDetail,":");
									if(stk.countTokens() >= 2)
									{
										stk.nextToken();
										osNameFromConfigDetails = stk.nextToken().trim();
									}
								}else if(vmConfigDetail.startsWith("dnsName :"))
								{
									StringTokenizer stk = new StringTokenizer(vmConfigDetail,":");
									if(stk.countTokens() >= 2)
									{
										stk.nextToken();
										dnsName = stk.nextToken().trim();
									}
								}
							}
						}
					}
					
					// OS name precedence: the guest's OS info, then the config detail line, then
					// N/A.
					if(osName == null || osName.length() <= 0)
					{
						if(osNameFromConfigDetails != null && osNameFromConfigDetails.length() > 0)
							osName = osNameFromConfigDetails;
						else
							osName = "N/A";
					}
						
					if (ipAddress == null || ipAddress.length() <= 0)
						ipAddress = "N/A";

					if(dnsName == null)
						dnsName = "";

					if(EgMainAgent.bReportVmNameInLowerCase)
								name = name.toLowerCase();

					// Registered details are stored only for names found in currentVms, compared
					// without case.
					for (int cvm=0;cvm<vmNamesLocal.size();++cvm)
					{
						String cvmName = (String)vmNamesLocal.get(cvm);
						if (cvmName != null && cvmName.equalsIgnoreCase(name))
						{
							ArrayList lst = new ArrayList();
							lst.add(ipAddress);
							lst.add(osName);
							lst.add(dnsName);
							registeredGuestOsDt.put(name, lst);
							break;
						}
					}

					// States other than on and off are counted in neither total but still get
					// registered details.
					if (state.equals("VM_EXECUTION_STATE_ON"))
					{
						poweredOnGuests++;
						ArrayList lst = new ArrayList();
						lst.add(ipAddress);
						lst.add(osName);
						lst.add(dnsName);
						poweredGuestOsDt.put(name,lst);
					}

					if (state.equals("VM_EXECUTION_STATE_OFF"))
					{
						poweredOffGuests++;
						ArrayList lst = new ArrayList();
						lst.add(ipAddress);
						lst.add(osName);
						lst.add(dnsName);
						poweredOffGuestOdDt.put(name,lst);
					}
				}
			}

			if (isVdiServer)
			{
				// Each key maps to a list of user names; a first entry of No one is marks a VM
				// with nobody logged in.
				Hashtable userInfo = helper.getLoggedOnUsers(guests, this.reportingName);
				poweredOnVmsLogedinUsers = 0;
				yetToLogin=0;

				if (userInfo != null && userInfo.size() > 0)
				{
					userLoginGuestOsDt = new Hashtable();
					Enumeration enm = userInfo.keys();
					while (enm.hasMoreElements())
					{
						String vmName = (String)enm.nextElement();
						ArrayList userList = (ArrayList)userInfo.get(vmName);

						if(userList != null && userList.size() > 0 && !userList.get(0).equals("No one is"))
						{
							// With EgMainAgent.isReportVmWithoutUserName set, a VM is counted only
							// if its OS is a desktop OS or a server OS with desktop experience
							// enabled; both lookups try the exact name first, then a
							// case-insensitive match.
							if(EgMainAgent.isReportVmWithoutUserName)
							{
								String vm_os = "";
								if(vm_os_hash != null && vm_os_hash.containsKey(vmName))
									vm_os = (String)vm_os_hash.get(vmName);

								if((vm_os==null || vm_os.length() <=0) && vm_os_hash != null)
								{
									Enumeration vm_os_enum = vm_os_hash.keys();
									while (vm_os_enum.hasMoreElements())
									{
										String tmpName = (String)vm_os_enum.nextElement();
										if(tmpName != null && tmpName.equalsIgnoreCase(vmName))
										{
											vm_os = (String)vm_os_hash.get(tmpName);
											break;
										}
									}								
								}

								if(!isDesktopOperatingSystem(vm_os))
								{
									boolean isServerOsWithDesktopExperience = false;
									
									Boolean isDesktopExperienceEnabledOnVm = (Boolean)serverOSWithDesktopExpHash.get(vmName);
									if(isDesktopExperienceEnabledOnVm == null)
									{
										Enumeration serverOSWithDesktopExpHash_enum = serverOSWithDesktopExpHash.keys();
										while (serverOSWithDesktopExpHash_enum.hasMoreElements())
										{
											String tmpName = (String)serverOSWithDesktopExpHash_enum.nextElement();
											if(tmpName != null && tmpName.equalsIgnoreCase(vmName))
											{
												isDesktopExperienceEnabledOnVm = (Boolean)serverOSWithDesktopExpHash.get(tmpName);
												break;
											}
										}								
									}
										
									if(isDesktopExperienceEnabledOnVm != null)
										isServerOsWithDesktopExperience = isDesktopExperienceEnabledOnVm.booleanValue();
										
									// Skipping here keeps the VM out of both the logged-in count
									// and userLoginGuestOsDt.
									if(!isServerOsWithDesktopExperience)
										continue;
								}
							}
							// Counted once per VM, not once per user.
							poweredOnVmsLogedinUsers++;

							for (int i=0; i< userList.size(); ++i)
							{
								String userName = (String)userList.get(i);
								String mapName = null;
								// Looks for an existing entry case-insensitively so several users
								// of one VM accumulate in one list.
								Enumeration dtEnm = userLoginGuestOsDt.keys();
								while (dtEnm.hasMoreElements())
								{
									String tmpName = (String)dtEnm.nextElement();
										if (tmpName.equalsIgnoreCase(vmName))
										{
											mapName = tmpName;
											break;
										}
								}


								// First user for this VM: the list starts with the user name and
								// takes the IP, OS and DNS entries from the matching powered-on
								// entry; if poweredGuestOsDt has entries but none matches, only
								// the user name is stored.
								if (mapName == null)
								{
									ArrayList dtList = new ArrayList();
									dtList.add(userName);

									if (poweredGuestOsDt != null && poweredGuestOsDt.size() > 0)
									{
										Enumeration keys = poweredGuestOsDt.keys();
										while (keys.hasMoreElements())
										{
											String key =(String) keys.nextElement();
											if (key.equalsIgnoreCase(vmName))
											{
												ArrayList tmpList = (ArrayList)poweredGuestOsDt.get(key);
												if (tmpList != null && tmpList.size() > 2)
												{
													dtList.add(tmpList.get(0));
													dtList.add(tmpList.get(1));
													dtList.add(tmpList.get(2));
												}
												else
												{
													dtList.add("N/A");
													dtList.add("N/A");
													dtList.add("N/A");
												}

												break;
											}
										}
									}
									else
									{
										dtList.add("N/A");
										dtList.add("N/A");
										dtList.add("N/A");
									}

									userLoginGuestOsDt.put(vmName,dtList);
								}
								else
								{
									ArrayList tmpList = (ArrayList)userLoginGuestOsDt.get(mapName);
									String tmpUsername = (String)tmpList.get(0);

									// An entry holding alice plus a new user bob becomes alice,
									// bob; a new name equal to the whole stored string is not
									// appended again.
									if (tmpUsername.length() > 0 &&  !tmpUsername.equals(userName))
										userName = tmpUsername + ", " + userName;

									ArrayList dtList = new ArrayList();
									dtList.add(userName);
									if (poweredGuestOsDt != null && poweredGuestOsDt.size() > 0)
									{
										Enumeration keys = poweredGuestOsDt.keys();
										while (keys.hasMoreElements())
										{
											String key =(String) keys.nextElement();
											if (key.equalsIgnoreCase(vmName))
											{
												ArrayList tmpList1 = (ArrayList)poweredGuestOsDt.get(key);
												if (tmpList1 != null && tmpList1.size() > 2)
												{
													dtList.add(tmpList1.get(0));
													dtList.add(tmpList1.get(1));
													dtList.add(tmpList1.get(2));
												}
												else
												{
													dtList.add("N/A");
													dtList.add("N/A");
													dtList.add("N/A");
												}

												break;
											}
										}
									}
									else
									{
										dtList.add("N/A");
										dtList.add("N/A");
										dtList.add("N/A");
									}

									userLoginGuestOsDt.put(mapName,dtList);
								}
							}
						}
					}
				}

				// yetToLogin stays 0 unless both counts are non-negative and logged-in does not
				// exceed powered-on; for 10 powered-on VMs and 7 with users it is 3.
				if (poweredOnGuests >= poweredOnVmsLogedinUsers && poweredOnGuests >= 0 && poweredOnVmsLogedinUsers >= 0)
					yetToLogin = poweredOnGuests - poweredOnVmsLogedinUsers;	
			}
			
			// Any current name with no guest match gets three N/A values, so registeredGuestOsDt
			// covers every current VM.
			if (currentVms != null)
			{
				statusNumVms = currentVms.size();
				int cSize = currentVms.size();
				for (int j =0;j<statusNumVms;++j)
				{
					String vmName = (String)currentVms.get(j);
					
					String prevName = vmName;
					if(EgMainAgent.bReportVmNameInLowerCase)
						prevName = vmName.toLowerCase();

					if (!registeredGuestOsDt.containsKey(prevName))
					{
						ArrayList list = new ArrayList();
						list.add("N/A");
						list.add("N/A");
						list.add("N/A");
						registeredGuestOsDt.put(prevName, list);
					}
				}

				if(!firstTime)
				{
					statusAddEntry = 0;
					statusRemoveEntry = 0;
				}

				// On the first pass both counts stay 0, because a diff needs an earlier snapshot.
				if (prevVmNames != null)
				{
					double prevNumVms = prevVmNames.size();

					statusAddEntry = 0;
					statusRemoveEntry = 0;

					if(!firstTime)
					{
						boolean contains = currentVms.containsAll(prevVmNames);
						boolean pcontains = prevVmNames.containsAll(currentVms);

						// The diff runs only when the name sets differ and the current count is at
						// least the powered-on count. Names are compared with Vector.contains,
						// which is case-sensitive, while details are then looked up without case.
						// Example: previous a, b and current b, c give one added (c) and one
						// removed (a).
						if (!(contains && pcontains) && cSize >= poweredOnGuests)
						{
							statusAddEntry = 0;
							for (int i=0; i< cSize; ++i)
							{
								String name = (String)currentVms.get(i);
								if (!prevVmNames.contains(name))
								{
									statusAddEntry++;
									if (poweredGuestOsDt != null)
									{
										Enumeration addenum = poweredGuestOsDt.keys();
										boolean found = false;
										while (addenum.hasMoreElements())
										{
											String cName = (String)addenum.nextElement();
											if (!cName.equalsIgnoreCase(name)) {
												continue;
											}

											ArrayList lst1 = (ArrayList)poweredGuestOsDt.get(cName);
											if (lst1 != null && lst1.size() > 0)
											{
												String ipAdd = (String)lst1.get(0);
												found = true;

												addedGuests.put(name, lst1);
												break;
											}
											else
											{
												ArrayList defList = new ArrayList();
												defList.add("N/A");
												defList.add("N/A");
												defList.add("N/A");
												addedGuests.put(name, defList);
												found = true;
												break;
											}
										}

										if (!found)
										{
											ArrayList defList = new ArrayList();
											defList.add("N/A");
											defList.add("N/A");
											defList.add("N/A");
											addedGuests.put(name, defList);
										}
									}
									else
									{
										ArrayList defList = new ArrayList();
										defList.add("N/A");
										defList.add("N/A");
										defList.add("N/A");
										addedGuests.put(name, defList);
									}
								}
							}
						}

						// Removed names take their details from the previous pass's powered-on
						// table, since they are absent from the current one.
						if (!(contains && pcontains) && cSize >= poweredOnGuests)
						{
							statusRemoveEntry = 0;
							for  (int i=0; i<prevNumVms;++i)
							{
								String pvmName = (String)prevVmNames.get(i);
								if (!currentVms.contains(pvmName))
								{
									statusRemoveEntry++;
									if (prevPoweredGuestOsDt != null)
									{
										Enumeration prevenum = prevPoweredGuestOsDt.keys();
										boolean found = false;
										while (prevenum.hasMoreElements())
										{
											String cName = (String)prevenum.nextElement();
											if (!cName.equalsIgnoreCase(pvmName)) {
												continue;
											}


											ArrayList lst2 = (ArrayList)prevPoweredGuestOsDt.get(cName);
											if (lst2 != null && lst2.size() > 0)
											{
												String ipAdd = (String)lst2.get(0);
												found = true;
												removedGuests.put(pvmName, lst2);
												break;
											}
											else
											{
												ArrayList defList = new ArrayList();
												defList.add("N/A");
												defList.add("N/A");
												defList.add("N/A");
												removedGuests.put(pvmName, defList);
												found = true;
												break;
											}
										}

										if (!found)
										{
											ArrayList defList = new ArrayList();
											defList.add("N/A");
											defList.add("N/A");
											defList.add("N/A");
											removedGuests.put(pvmName, defList);
										}
									}
									else
									{
										ArrayList defList = new ArrayList();
										defList.add("N/A");
										defList.add("N/A");
										defList.add("N/A");
										removedGuests.put(pvmName, defList);
									}
								}
							}
						}
					}
				}
			}
			else if(!firstTime)
			{
				if(available)
				{
					statusNumVms = 0;
					poweredOnGuests = 0;
					poweredOffGuests = 0;
				}
			}

			// Values are added in the fixed measure order; reordering these calls changes which
			// measure each value lands in.
			recordList.add(new Double(statusNumVms));

			// Stores the powered-on count as a whole-number string under this server's key, then
			// records the time checked by isItVmInfoTime.
			if(makeVmInfoCall)
			{
				setVmInfo("Physical_server_VMs_poweredOn", "VMware#~#" + this.reportingName, "" + (int) poweredOnGuests);
				setVmInfoTime();
			}

			recordList.add(new Double(poweredOnGuests));

			recordList.add(new Double(statusAddEntry));

			recordList.add(new Double(statusRemoveEntry));

			recordList.add(new Double(poweredOnVmsLogedinUsers));

			recordList.add(new Double(yetToLogin));

			if(measureCount >= 9)
			{
				if(templateVmNames != null)
					recordList.add(new Double(templateVmNames.size()));
				else
					recordList.add(new Double(-5.0));

				if(orphanedVmNames != null)
					recordList.add(new Double(orphanedVmNames.size()));
				else
					recordList.add(new Double(-5.0));

				if(otherStateVms != null)
					recordList.add(new Double(otherStateVms.size()));
				else
					recordList.add(new Double(-5.0));
			}

			if(measureCount >= 10)
				recordList.add(new Double(poweredOffGuests));

			this.addNewMeasure(recordList);

			// The snapshot for the next diff is taken after the measures are added;
			// Hashtable.clone copies only the map, so the detail lists inside are shared with
			// poweredGuestOsDt.
			prevVmNames = (Vector)currentVms.clone();
			firstTime = false;
			if (poweredGuestOsDt != null)
				prevPoweredGuestOsDt = (Hashtable)poweredGuestOsDt.clone();

			// Publish the logged-in users details for this server

			Hashtable userTable = new Hashtable();
			// A null or empty user table is published as an empty Hashtable, so readers of
			// loggedInUsersHash get a map rather than null.
			if (userLoginGuestOsDt != null  && userLoginGuestOsDt.size() > 0 )
				userTable = (Hashtable)userLoginGuestOsDt.clone();

			// The current time is stored per reporting name next to the published user table.
			long currentTime = System.currentTimeMillis();
			VmgGeoTestBase.loggedInUsersHash.put(this.reportingName, userTable);
			VmgGeoTestBase.loggedInUsersLastUpdateTimeHash.put(this.reportingName, new Long(currentTime));
			return;
		}

		if (firstTime)
		{
			recordList.add(new Double(-5.0));
			recordList.add(new Double(-5.0));
			recordList.add(new Double(-5.0));
			recordList.add(new Double(-5.0));
			recordList.add(new Double(-5.0));
			recordList.add(new Double(-5.0));
			if(measureCount >= 8)
			{
				recordList.add(new Double(-5.0));
				recordList.add(new Double(-5.0));
			}

			if(measureCount >= 9)
				recordList.add(new Double(-5.0));

			if(measureCount >= 10)
				recordList.add(new Double(-5.0));

			this.addNewMeasure(recordList);
			firstTime = false;
			return;
		}
		else
		{
			recordList.add(new Double(0.0));

			if(makeVmInfoCall)
			{
				setVmInfo("Physical_server_VMs_poweredOn", "VMware#~#" + this.reportingName, "0");
				setVmInfoTime();
			}

			recordList.add(new Double(0.0));

			recordList.add(new Double(0.0));

			if (prevVmNames == null)
				recordList.add(new Double(-5.0));
			else if(available)
				recordList.add(new Double(prevVmNames.size()));

			recordList.add(new Double(-5.0));
			recordList.add(new Double(-5.0));

			if(measureCount >= 9)
			{
				if(templateVmNames != null)
					recordList.add(new Double(templateVmNames.size()));
				else
					recordList.add(new Double(-5.0));

				if(orphanedVmNames != null)
					recordList.add(new Double(orphanedVmNames.size()));
				else
					recordList.add(new Double(-5.0));

				if(otherStateVms != null)
					recordList.add(new Double(otherStateVms.size()));
				else
					recordList.add(new Double(-5.0));
			}

			if(measureCount >= 10)
				recordList.add(new Double(0.0));

			this.addNewMeasure(recordList);
		}

		if(available)
		{
			if (prevVmNames != null)
			{
				for (int i = 0; i< prevVmNames.size(); ++i)
				{
					String name = (String)prevVmNames.get(i);
					boolean found = false;

					if (prevPoweredGuestOsDt != null)
					{
						Enumeration keys = prevPoweredGuestOsDt.keys();
						while (keys.hasMoreElements())
						{
							String key =(String) keys.nextElement();
							if (key.equalsIgnoreCase(name))
							{
								ArrayList lst = (ArrayList)prevPoweredGuestOsDt.get(name);
								if (lst != null && lst.size() > 0)
								{
									String ipAdd = (String)lst.get(0);
									removedGuests.put(name,lst);
									found = true;
									break;
								}
								else
								{
									ArrayList defList = new ArrayList();
									defList.add("N/A");
									defList.add("N/A");
									defList.add("N/A");
									removedGuests.put(name,defList);
									found = true;
									break;
								}
							}
						}

						if (!found)
						{
							ArrayList defList = new ArrayList();
							defList.add("N/A");
							defList.add("N/A");
							removedGuests.put(name,defList);
						}
					}
					else
					{
						ArrayList defList = new ArrayList();
						defList.add("N/A");
						defList.add("N/A");
						removedGuests.put(name,defList);
					}
				}
			}
		}

		prevVmNames = new Vector();
		prevPoweredGuestOsDt = new Hashtable();

	}

	/**
	 * Keeps records from both tables that split on ~!~ into at least 15 fields with a non-blank
	 * fourth field, gathers those fourth fields for the geo lookup, then prefixes each kept record
	 * with country, region, city, isp, latitude and longitude from the lookup. When table2 has the
	 * same session key as table1, its record replaces the earlier one.
	 */
	private Hashtable setHrznGeoDetails(Hashtable table1, Hashtable table2)
	{
		Hashtable clientHash = new Hashtable();
		Hashtable tmpHash = new Hashtable();
		Hashtable tmpHash1 = new Hashtable();
		GeoLocationInfo geoObj = null;
		System.out.println("[EsxGuestStatusTest]  table1 =>" + table1 + " table2 ==>" + table2);
		try
		{

			String blastStr = "";
			ArrayList blastClientStrList = new ArrayList();
			String blastStrOne = "";

			String pcoipStr = "";
			ArrayList pcoipClientStrList = new ArrayList();
			String pcoipStrOne = "";

			ArrayList ipsList = new ArrayList();

			if (table1 != null && table1.size() > 0)
			{
				Enumeration enm = table1.keys();
				while (enm.hasMoreElements())
				{
					String session = (String) enm.nextElement();
					if (session == null || session.trim().length() == 0)
						continue;

					blastStrOne = (String)table1.get(session);
					if (blastStrOne == null || blastStrOne.trim().length() == 0)
						continue;

					blastStrOne = blastStrOne.trim();
					// Index 3 is the field collected into ipsList; records with fewer than 15
					// fields are dropped.
					blastClientStrList = myTokenizer(blastStrOne, "~!~");
					if (blastClientStrList == null || blastClientStrList.size() < 15)
						continue;

					blastStr = (String) blastClientStrList.get(3);
					if (blastStr == null || blastStr.trim().length() == 0)
						continue;
					blastStr = blastStr.trim();
					ipsList.add(blastStr);
					tmpHash1.put(session, blastStrOne);
				}
			}

			if (table2 != null && table2.size() > 0)
			{
				Enumeration enm = table2.keys();
				while (enm.hasMoreElements())
				{
					String session = (String) enm.nextElement();
					if (session == null || session.trim().length() == 0)
						continue;

					pcoipStrOne = (String)table2.get(session);
					if (pcoipStrOne == null || pcoipStrOne.trim().length() == 0)
						continue;

					pcoipStrOne = pcoipStrOne.trim();
					pcoipClientStrList = myTokenizer(pcoipStrOne, "~!~");
					if (pcoipClientStrList == null || pcoipClientStrList.size() < 15)
						continue;

					pcoipStr = (String) pcoipClientStrList.get(3);
					if (pcoipStr == null || pcoipStr.trim().length() == 0)
						continue;
					pcoipStr = pcoipStr.trim();
					ipsList.add(pcoipStr);

					tmpHash1.put(session, pcoipStrOne);
				}
			}
			// All collected addresses are handed to the shared GeoLocationInfo instance before any
			// single lookup.
			geoObj = GeoLocationInfo.getInstance();
			if(ipsList != null && ipsList.size() > 0)
				geoObj.setIPAddresses(ipsList);

			GeoLocalXmlFile localFileDbObj = new GeoLocalXmlFile(this.reportingName);

			ArrayList ipDetails = new ArrayList();
			String session = "";

			// Records are split again here because tmpHash1 holds only the raw strings.
			Enumeration tmpEnm = tmpHash1.keys();
			while (tmpEnm.hasMoreElements())
			{
				session	= (String) tmpEnm.nextElement();
				if (session == null || session.trim().length() == 0)
					continue;

				blastStrOne = (String) tmpHash1.get(session);
				if (blastStrOne == null || blastStrOne.trim().length() == 0)
					continue;

				blastStrOne = blastStrOne.trim();
				blastClientStrList = myTokenizer(blastStrOne, "~!~");
				if (blastClientStrList == null || blastClientStrList.size() < 15)
					continue;

				blastStr = (String) blastClientStrList.get(3);
				if (blastStr == null || blastStr.trim().length() == 0)
					continue;
				blastStr = blastStr.trim();

				// tmpHash caches details per address for this call, so sessions from one address
				// are looked up once; a result counts only with at least six entries, and failing
				// that the local file lookup is tried with its exceptions ignored.
				ipDetails  = (ArrayList)tmpHash.get(blastStr);
				if (ipDetails == null || ipDetails.size() == 0)
				{
					ipDetails = (ArrayList)geoObj.getGeoLocationDetails(blastStr);
					if(ipDetails != null && ipDetails.size() >= 6)
						tmpHash.put(blastStr, ipDetails);
					else
					{
						try
						{
							ipDetails = localFileDbObj.getLocation(blastStr);
						}
						catch(Exception ee) {}

						if(ipDetails != null && ipDetails.size() >= 6)
							tmpHash.put(blastStr, ipDetails);
					}
				}

				// Defaults used when neither lookup gives six entries.
				String countryName = "Unknown";
				String regionName = "Unknown";
				String cityName = "Unknown";
				String isp = "Unknown";
				String latitude = "-";
				String longitude = "-";

				if (ipDetails != null && ipDetails.size() >= 6)
				{
					countryName = (String) ipDetails.get(0);
					regionName = (String) ipDetails.get(1);
					cityName = (String) ipDetails.get(2);
					isp = (String) ipDetails.get(3);
					latitude = (String) ipDetails.get(4);
					longitude = (String)ipDetails.get(5);
				}

				// Six location fields come first, then the original record, all joined with ~!~,
				// so the original fields shift by six; the address field moves from index 3 to
				// index 9 when split with myTokenizer.
				String ddStr = countryName + "~!~" + regionName+ "~!~" + cityName + "~!~" + isp+ "~!~" + latitude + "~!~" + longitude + "~!~" + blastStrOne;

				clientHash.put(session, ddStr);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return clientHash;
	}

	/**
	 * Splits on the literal delimiter text, not a regular expression, trimming each piece and
	 * keeping empty ones; null or empty input gives an empty list. For example a ~!~ b~!~~!~c
	 * split on ~!~ gives a, b, an empty string and c, and a trailing delimiter adds a final empty
	 * entry.
	 */
	public static ArrayList myTokenizer(String myString, String delimiter)
	{
		if (myString == null || myString.length() == 0)
			return new ArrayList();

		ArrayList resultList = new ArrayList();

		String nextToken = null;
		int start = 0;
		int end = 0;
		try
		{
			end = myString.indexOf(delimiter);
			while (end >= 0)
			{
				nextToken = myString.substring(start, end);
				resultList.add(nextToken.trim());
				start = end + delimiter.length();
				end = myString.indexOf(delimiter, start);
			}
			// The text after the last delimiter, or the whole string when none occurs, is added as
			// the last piece.
			nextToken = myString.substring(start);
			resultList.add(nextToken.trim());
		}
		catch (Exception e)
		{
			String  stacktrace = EgInstallInfo.getStackTraceAsString(e);
			System.err.println(stacktrace);
		}

		return resultList;
	}
}
