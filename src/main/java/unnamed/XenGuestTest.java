/*
 * Turns per-VM guest metrics gathered by the base class into reported measure rows, keyed either
 * by VM name or by the names found in the logged-on user table. The constructor reads yes/true
 * flags and exclusion settings from the test parameters and passes the exclusions on to esx. Each
 * computeMeasures run collects metrics, takes the GuestDetails table for the reporting name,
 * stores a reduced copy in vmgAppHash and rebuilds registeredVm from the registered guests. With
 * Report_By_User set, it inverts the logged-on user table and then either sums each key's VM
 * values into one row or writes one row per key and VM. VMs used in that pass are removed from
 * registeredVm, so getNoUserLoginGuestDetails, which reports only names still in that list, covers
 * the rest; every row shares one slot order that grows in tiers with measureCount, and -5 fills
 * any slot with no usable value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class XenGuestTest extends XenGuestTestBase {

	/**
	 * Set from Report_By_User; when false, computeMeasures skips the logged-on user pass and
	 * reports every registered VM by name.
	 */
	private boolean reportByUser = false;

	/**
	 * Set from Report_Powered_Os; after the user pass, it also sends VMs still left in
	 * registeredVm to the by-VM report.
	 */
	private boolean reportPoweredOs = false;

	/**
	 * Set from Report_Powered_On; in by-VM rows it makes slot 0 read 0 for a VM whose availability
	 * is not 1, instead of -5.
	 */
	private boolean reportAvailability = false;

	/**
	 * Set from Aggregate_user_sessions; when true, the user pass writes one summed row per key
	 * instead of one row per key and VM pair.
	 */
	private boolean aggregateUserSession = false;

	/**
	 * Per run, maps each row key to a Hashtable of VM name to OS name ("N/A" when empty); null
	 * until freeTest or a user pass sets a new table.
	 */
	public Hashtable noOfSessionDt = null;

	/**
	 * Names of registered guests, rebuilt on each computeMeasures call; entries are removed as
	 * their VMs are used, so what remains drives the by-VM report.
	 */
	private Vector registeredVm = new Vector();

	/**
	 * Lower-cased, trimmed exclusion patterns from exclude_vms, checked through isPatternMatch by
	 * isVmInExcludeList.
	 */
	ArrayList excludeVmList = new ArrayList();

	/**
	 * Set from Report_only_poweredOn_Vms; when true, only rows whose availability value (index 0
	 * of the guest list) equals 1 are written.
	 */
	private boolean reportOnlyPoweredOnVm = false;

	/**
	 * Reads every option once; each boolean flag turns on only for "yes" or "true" in any case,
	 * and a missing or other value leaves it false.
	 */
	public XenGuestTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;

		String reportByUsers = getValueForParam("Report_By_User");

		if (reportByUsers != null && (reportByUsers.equalsIgnoreCase("yes") || reportByUsers.equalsIgnoreCase("true")))
			this.reportByUser = true;

		// The same variable is reused for each flag; each check reads only the value fetched just
		// before it.
		reportByUsers = getValueForParam("Report_Powered_Os");

		if (reportByUsers != null && (reportByUsers.equalsIgnoreCase("yes") || reportByUsers.equalsIgnoreCase("true")))
			this.reportPoweredOs = true;

		reportByUsers = getValueForParam("Report_Powered_On");

		if (reportByUsers != null && (reportByUsers.equalsIgnoreCase("yes") || reportByUsers.equalsIgnoreCase("true")))
			this.reportAvailability = true;

		reportByUsers = getValueForParam("Aggregate_user_sessions");

		if (reportByUsers != null && (reportByUsers.equalsIgnoreCase("yes") || reportByUsers.equalsIgnoreCase("true")))
			this.aggregateUserSession = true;

		String exludeVm = getValueForParam("exclude_vms");

		// A null, empty or "none" (any case) value leaves excludeVmList empty and never calls
		// esx.setExcludeVms.
		if (!(exludeVm == null || exludeVm.length() <= 0 || exludeVm.equalsIgnoreCase("none"))) {
			this.excludeVmList = new ArrayList();
			// Comma-separated, for example "VM1, Web*" gives the entries "vm1" and "web*" after
			// lower-casing and trimming.
			StringTokenizer st = new StringTokenizer(exludeVm, ",");
			if (st.countTokens() > 0) {
				while (st.hasMoreTokens()) {
					String tmpStr = st.nextToken();
					// The empty and "none" checks run on the raw token, before trimming.
					if (!(tmpStr == null || tmpStr.length() <= 0 || tmpStr.equalsIgnoreCase("none"))) {
						// Patterns are lower-cased here because isVmInExcludeList lower-cases the
						// VM name before matching.
						this.excludeVmList.add(tmpStr.toLowerCase().trim());
					}
				}
			}
			// The same list object is handed to esx, so both sides see the parsed patterns.
			esx.setExcludeVms(this.excludeVmList);
		}

		String excludeIp = getValueForParam("Exclude_IP");

		// Exclude_IP is passed on as the raw string; a blank or "none" value clears it with null.
		if (!(excludeIp == null || excludeIp.length() <= 0 || excludeIp.equalsIgnoreCase("none"))) {
			esx.setExcludeIps(excludeIp);
		} else {
			esx.setExcludeIps(null);
		}

		exludeVm = getValueForParam("Report_only_poweredOn_Vms");

		// Set to false explicitly otherwise, so any value other than yes/true turns the filter
		// off.
		if (exludeVm != null && (exludeVm.equalsIgnoreCase("yes") || exludeVm.equalsIgnoreCase("true"))) {
			this.reportOnlyPoweredOnVm = true;
		} else {
			this.reportOnlyPoweredOnVm = false;
		}

		esx.fromInsideView = true;
	}

	/**
	 * Replaces noOfSessionDt with an empty table, so a later reader sees no session data until the
	 * next user pass fills it.
	 */
	@Override
	public void freeTest() {
		noOfSessionDt = new Hashtable();
	}

	/**
	 * Runs one collection pass; the ht argument is never read, and all input comes from
	 * collectMetrics and the esx helpers.
	 */
	@Override
	public void computeMeasures(Hashtable ht) {
		try {

			// A failed collection is only logged; the run goes on with whatever measureListTable
			// holds.
			if (!collectMetrics()) {
				System.out.println("[XenGuestTest] Error in getting metrics ");

			}

			// The base-class table for this reporting name maps VM name to an ArrayList of Double
			// values read by fixed index; without it the run writes nothing.
			guestInfo = (Hashtable) measureListTable.get(reportingName + ":GuestDetails");

			if (guestInfo == null)
				return;

			// Hashtable.clone is shallow, so addToGuestInfo gets its own table but shares the
			// per-VM lists; it only reads them.
			addToGuestInfo((Hashtable) guestInfo.clone());

			EsxHelper esxh = EsxHelper.getEsxHelper();
			// get the All vm guest details
			ArrayList vmDetailsList = esxh.getAllVmGuests(esx);
			// get the attridute wise data
			Hashtable attributeWise = new Hashtable();

			// Reset before the null check, so an early return leaves registeredVm empty instead of
			// holding the previous run's names.
			registeredVm = new Vector();

			// if vmDetailsList is null then no need to go
			if (vmDetailsList == null)
				return;
			// Registered guest names are gathered without duplicates; later steps remove names as
			// VMs are reported.
			ArrayList tmpVmDetailsList = esxh.getRegisteredVmGuests(esx);
			if (tmpVmDetailsList != null && tmpVmDetailsList.size() != 0) {
				int count = tmpVmDetailsList.size();
				for (int i = 0; i < count; i++) {
					VmGuest vmGuest = (VmGuest) tmpVmDetailsList.get(i);
					String vmName = vmGuest.getVmName();
					String state = vmGuest.getState();
					String templateVmName = vmGuest.getTemplateVmName();

					if (vmName != null && vmName.length() > 0) {

					}
					if (!registeredVm.contains(vmName))
						registeredVm.add(vmName);

				}

			} else {
				// No registered guests means getNoUserLoginGuestDetails finds no VM to report.
				registeredVm = new Vector();
			}

			ArrayList measureList = new ArrayList(measureCount);
			// Initialize the measure of the object so that it corresponds with
			// the measure count
			for (int j = 0; j < measureCount; j++) {
				measureList.add(new Double(-5));
			}
			// check whethe we need to report the by user or by vm

			if (reportByUser) {
				// get the logged on users, keyed by user name
				Hashtable loggedOnUsers = esxh.getLoggedOnUsers(vmDetailsList, reportingName);

				// attributeWise, filled below, inverts loggedOnUsers: each name in a user's list
				// becomes a key holding the users that list it.
				ArrayList auto_name_details = new ArrayList();
				String userName = "";
				if (loggedOnUsers != null && loggedOnUsers.size() > 0) {
					Enumeration userList = loggedOnUsers.keys();
					while (userList.hasMoreElements()) {
						userName = (String) userList.nextElement();
						auto_name_details = (ArrayList) loggedOnUsers.get(userName);
						// check the size of the list if thsi is greater than zero then only need to go
						if (auto_name_details != null && auto_name_details.size() > 0) {
							// True only when the list has two or more distinct entries:
							// ["v1","v2"] maps userName to the list [userName], while ["v1","v1"]
							// falls through to the loop below.
							if ((auto_name_details.size() != 1)
									&& (!isUniqueUser(auto_name_details))) {

								// The self-mapped entry later matches its own key, which gives it
								// reportingValue -5 or a plain key without a suffix.
								auto_name_details = new ArrayList();
								auto_name_details.add(userName);
								attributeWise.put(userName, auto_name_details);

								continue;
							} else {
								// Example: u1 with ["v1"] and u2 with ["v1"] give v1 mapped to
								// [u1, u2]; the contains check keeps each user once per key.
								for (int count = 0; count < auto_name_details.size(); count++) {
									String name = (String) auto_name_details.get(count);
									/*
									 * if the table already contains the name then add the user to its list
									 * else create a new list for the name
									 */
									if (!attributeWise.containsKey(name)) {
										ArrayList userNameList = new ArrayList();
										userNameList.add(userName);
										attributeWise.put(name, userNameList);
									} else {
										ArrayList tmpUserNameList = (ArrayList) attributeWise.get(name);
										if (!tmpUserNameList.contains(userName))
											tmpUserNameList.add(userName);
										attributeWise.put(name, tmpUserNameList);
									}
								}
							}
						}
					}
				}

				// then attributewise has data
				if (this.aggregateUserSession) {

					// An empty attributeWise skips aggregation and falls to the by-VM report only
					// if reportPoweredOs is set.
					if (attributeWise != null && attributeWise.size() > 0) {
						Enumeration userList = attributeWise.keys();
						// A new table for each pass, so OS details from earlier runs do not carry
						// over.
						noOfSessionDt = new Hashtable();

						while (userList.hasMoreElements()) {
							userName = (String) userList.nextElement();
							// Every accumulator starts at -5; the first value of 0 or more
							// replaces it and later ones add to it.
							double available = -5;
							double insAppNames = -5;
							double uptime_Secs = -5;
							double freeDiskIn_MB = -5;
							double freeDiskIn_Percent = -5;
							double OS_UPatch_Level = -5;
							double OS_UPatch_Needed = -5;
							double OS_Patch_Needed = -5;
							double noOfSessions = -5;
							double noOfouldRbt = -5;
							double noOfIdleSessions = -5;
							double idleFor_Secs = -5;
							double idleFor_Mins = -5;
							double hasFailedLogin = -5;
							double noOfDisconnctSession = -5;
							double disconnectedFor_Secs = -5;
							double disconnectedFor_Mins = -5;
							double egentAgeInDays = -5;
							double osType = -5;
							double updatesNeeded = -5;
							double installedUpdates = -5;
							double requiredUpdates = -5;
							double updatesUnknown = -5;
							double criticalUpdatesNeeded = -5;
							double importantUpdatesNeeded = -5;

							auto_name_details = (ArrayList) attributeWise.get(userName);
							// Starts as the entry count, e.g. 2 for [u1, u2]; it drops to -5 when
							// the key matches one of its own entries or the VM passes the
							// server-OS check below.
							double reportingValue = auto_name_details.size();
							for (int i = 0; i < auto_name_details.size(); i++) {
								String vmName = (String) auto_name_details.get(i);
								if (vmName != null) {
									if (isVmInExcludeList(vmName)) {
										System.out.println("XenGuestTest " + reportingName + " vmName  " + vmName
												+ "\tin exclude list so continue ");
										continue;
									}

									// Matches the self-mapped entries made for users whose list
									// holds several distinct names.
									if (userName.equalsIgnoreCase(vmName)) {
										reportingValue = -5;
									}

									if (vmDetailsList != null && vmDetailsList.size() > 0) {
										for (int k = 0; k < vmDetailsList.size(); k++) {
											VmGuest vmGuest = (VmGuest) vmDetailsList.get(k);
											String _osName = "";
											boolean desktopExperience = false;
											VmGuestOsInfo guestOsInfo = vmGuest.getOsInfo();
											if (guestOsInfo != null) {
												_osName = guestOsInfo.getOsName();
												desktopExperience = guestOsInfo.getDesktopExperienceEnabled();
											}
											// Only the guest whose VM name matches the current
											// entry, ignoring case, is used; the OS name and
											// desktop flag are read for every guest before this
											// test.
											if (vmGuest.getVmName().equalsIgnoreCase(vmName)) {
												// When EgMainAgent.isReportVmWithoutUserName is set
												// and the OS is neither desktop nor
												// desktop-experience, the row is keyed by the VM
												// name and marked available; the break leaves only
												// the guest search, so the guestInfo sums below
												// still run.
												if (EgMainAgent.isReportVmWithoutUserName) {
													if (!isDesktopOperatingSystem(_osName) && !desktopExperience) {
														reportingValue = -5;
														available = 1;
														// This replaces the loop key for the rest of this
														// entry list, so later comparisons and addNewMeasure
														// use the VM name.
														userName = vmName;
														break;
													}
												}
												if (_osName.length() == 0) {
													_osName = "N/A";
												}

												// Records the OS of each VM under the current key,
												// creating the inner table on first use.
												if (!noOfSessionDt.containsKey(userName)) {
													Hashtable<String, String> vmtlt = new Hashtable<>();
													vmtlt.put(vmName, _osName);
													noOfSessionDt.put(userName, vmtlt);
												} else {
													Hashtable<String, String> vmtlt = (Hashtable<String, String>) noOfSessionDt.get(userName);
													vmtlt.put(vmName, _osName);
													noOfSessionDt.put(userName, vmtlt);
												}
											}
										}
									}

									// Reads indices 1 to 18 and 20 to 25 of the VM's list, so a
									// non-empty list needs at least 26 entries; index 0 is not
									// read in this aggregate path.
									if (guestInfo != null && guestInfo.containsKey(vmName)) {
										ArrayList tmpList = (ArrayList) guestInfo.get(vmName);
										if (tmpList != null && tmpList.size() > 0) {
											double _insAppNames = (Double) tmpList.get(1);
											double _uptime_Secs = (Double) tmpList.get(2);
											double _freeDiskIn_MB = (Double) tmpList.get(3);
											double _freeDiskIn_Percent = (Double) tmpList.get(4);
											double _OS_UPatch_Level = (Double) tmpList.get(5);
											double _OS_UPatch_Needed = (Double) tmpList.get(6);
											double _OS_Patch_Needed = (Double) tmpList.get(7);
											double _noOfSessions = (Double) tmpList.get(8);
											double _noOfouldRbt = (Double) tmpList.get(9);
											double _noOfIdleSessions = (Double) tmpList.get(10);
											double _idleFor_Secs = (Double) tmpList.get(11);
											double _idleFor_Mins = (Double) tmpList.get(12);
											double _HasFailedLogin = (Double) tmpList.get(13);
											double _noOfDisconnctSession = (Double) tmpList.get(14);
											double _disconnectedFor_Secs = (Double) tmpList.get(15);
											double _disconnectedFor_Mins = (Double) tmpList.get(16);
											double _EgentAgeInDays = (Double) tmpList.get(17);
											double _OsType = (Double) tmpList.get(18);
											double _updatesNeeded = (Double) tmpList.get(20);
											double _installedUpdates = (Double) tmpList.get(21);
											double _RequiredUpdates = (Double) tmpList.get(22);
											double _updatesUnknown = (Double) tmpList.get(23);
											double _criticalUpdatesNeeded = (Double) tmpList.get(24);
											double _importantUpdatesNeeded = (Double) tmpList.get(25);

											// Only these values go through checkValue; free disk
											// MB and percent, OS_UPatch_Level, idle sessions and
											// idle minutes are summed raw, and the sums below
											// accept only values of 0 or more.
											_insAppNames = checkValue(_insAppNames);
											_uptime_Secs = checkValue(_uptime_Secs);
											_OS_UPatch_Needed = checkValue(_OS_UPatch_Needed);
											_OS_Patch_Needed = checkValue(_OS_Patch_Needed);
											_noOfSessions = checkValue(_noOfSessions);
											_noOfouldRbt = checkValue(_noOfouldRbt);
											_idleFor_Secs = checkValue(_idleFor_Secs);
											_HasFailedLogin = checkValue(_HasFailedLogin);
											_noOfDisconnctSession = checkValue(_noOfDisconnctSession);
											_disconnectedFor_Secs = checkValue(_disconnectedFor_Secs);
											_disconnectedFor_Mins = checkValue(_disconnectedFor_Mins);
											_EgentAgeInDays = checkValue(_EgentAgeInDays);
											_OsType = checkValue(_OsType);
											_updatesNeeded = checkValue(_updatesNeeded);
											_installedUpdates = checkValue(_installedUpdates);
											_RequiredUpdates = checkValue(_RequiredUpdates);
											_updatesUnknown = checkValue(_updatesUnknown);
											_criticalUpdatesNeeded = checkValue(_criticalUpdatesNeeded);
											_importantUpdatesNeeded = checkValue(_importantUpdatesNeeded);

											// add up the valid values of all vms of the user
											if (insAppNames >= 0 && _insAppNames >= 0)
												insAppNames = insAppNames + _insAppNames;
											else if (_insAppNames >= 0)
												insAppNames = _insAppNames;

											// The same rule repeats for each value: with per-VM
											// uptimes 300, -5 and 120, the accumulator goes -5 to
											// 300, stays 300, then becomes 420.
											if (uptime_Secs >= 0 && _uptime_Secs >= 0)
												uptime_Secs = uptime_Secs + _uptime_Secs;
											else if (_uptime_Secs >= 0)
												uptime_Secs = _uptime_Secs;

											if (freeDiskIn_MB >= 0 && _freeDiskIn_MB >= 0)
												freeDiskIn_MB = freeDiskIn_MB + _freeDiskIn_MB;
											else if (_freeDiskIn_MB >= 0)
												freeDiskIn_MB = _freeDiskIn_MB;

											if (freeDiskIn_Percent >= 0 && _freeDiskIn_Percent >= 0)
												freeDiskIn_Percent = freeDiskIn_Percent + _freeDiskIn_Percent;
											else if (_freeDiskIn_Percent >= 0)
												freeDiskIn_Percent = _freeDiskIn_Percent;

											if (OS_UPatch_Level >= 0 && _OS_UPatch_Level >= 0)
												OS_UPatch_Level = OS_UPatch_Level + _OS_UPatch_Level;
											else if (_OS_UPatch_Level >= 0)
												OS_UPatch_Level = _OS_UPatch_Level;

											if (OS_UPatch_Needed >= 0 && _OS_UPatch_Needed >= 0)
												OS_UPatch_Needed = OS_UPatch_Needed + _OS_UPatch_Needed;
											else if (_OS_UPatch_Needed >= 0)
												OS_UPatch_Needed = _OS_UPatch_Needed;

											if (OS_Patch_Needed >= 0 && _OS_Patch_Needed >= 0)
												OS_Patch_Needed = OS_Patch_Needed + _OS_Patch_Needed;
											else if (_OS_Patch_Needed >= 0)
												OS_Patch_Needed = _OS_Patch_Needed;

											if (noOfSessions >= 0 && _noOfSessions >= 0)
												noOfSessions = noOfSessions + _noOfSessions;
											else if (_noOfSessions >= 0)
												noOfSessions = _noOfSessions;

											if (noOfouldRbt >= 0 && _noOfouldRbt >= 0)
												noOfouldRbt = noOfouldRbt + _noOfouldRbt;
											else if (_noOfouldRbt >= 0)
												noOfouldRbt = _noOfouldRbt;

											if (noOfIdleSessions >= 0 && _noOfIdleSessions >= 0)
												noOfIdleSessions = noOfIdleSessions + _noOfIdleSessions;
											else if (_noOfIdleSessions >= 0)
												noOfIdleSessions = _noOfIdleSessions;

											if (idleFor_Secs >= 0 && _idleFor_Secs >= 0)
												idleFor_Secs = idleFor_Secs + _idleFor_Secs;
											else if (_idleFor_Secs >= 0)
												idleFor_Secs = _idleFor_Secs;

											if (idleFor_Mins >= 0 && _idleFor_Mins >= 0)
												idleFor_Mins = idleFor_Mins + _idleFor_Mins;
											else if (_idleFor_Mins >= 0)
												idleFor_Mins = _idleFor_Mins;

											if (hasFailedLogin >= 0 && _HasFailedLogin >= 0)
												hasFailedLogin = hasFailedLogin + _HasFailedLogin;
											else if (_HasFailedLogin >= 0)
												hasFailedLogin = _HasFailedLogin;

											if (noOfDisconnctSession >= 0 && _noOfDisconnctSession >= 0)
												noOfDisconnctSession = noOfDisconnctSession + _noOfDisconnctSession;
											else if (_noOfDisconnctSession >= 0)
												noOfDisconnctSession = _noOfDisconnctSession;

											if (disconnectedFor_Secs >= 0 && _disconnectedFor_Secs >= 0)
												disconnectedFor_Secs = disconnectedFor_Secs + _disconnectedFor_Secs;
											else if (_disconnectedFor_Secs >= 0)
												disconnectedFor_Secs = _disconnectedFor_Secs;

											if (disconnectedFor_Mins >= 0 && _disconnectedFor_Mins >= 0)
												disconnectedFor_Mins = disconnectedFor_Mins + _disconnectedFor_Mins;
											else if (_disconnectedFor_Mins >= 0)
												disconnectedFor_Mins = _disconnectedFor_Mins;

											if (egentAgeInDays >= 0 && _EgentAgeInDays >= 0)
												egentAgeInDays = egentAgeInDays + _EgentAgeInDays;
											else if (_EgentAgeInDays >= 0)
												egentAgeInDays = _EgentAgeInDays;

											if (osType >= 0 && _OsType >= 0)
												osType = osType + _OsType;
											else if (_OsType >= 0)
												osType = _OsType;

											if (updatesNeeded >= 0 && _updatesNeeded >= 0)
												updatesNeeded = updatesNeeded + _updatesNeeded;
											else if (_updatesNeeded >= 0)
												updatesNeeded = _updatesNeeded;

											if (installedUpdates >= 0 && _installedUpdates >= 0)
												installedUpdates = installedUpdates + _installedUpdates;
											else if (_installedUpdates >= 0)
												installedUpdates = _installedUpdates;

											if (requiredUpdates >= 0 && _RequiredUpdates >= 0)
												requiredUpdates = requiredUpdates + _RequiredUpdates;
											else if (_RequiredUpdates >= 0)
												requiredUpdates = _RequiredUpdates;

											if (updatesUnknown >= 0 && _updatesUnknown >= 0)
												updatesUnknown = updatesUnknown + _updatesUnknown;
											else if (_updatesUnknown >= 0)
												updatesUnknown = _updatesUnknown;

											if (criticalUpdatesNeeded >= 0 && _criticalUpdatesNeeded >= 0)
												criticalUpdatesNeeded = criticalUpdatesNeeded + _criticalUpdatesNeeded;
											else if (_criticalUpdatesNeeded >= 0)
												criticalUpdatesNeeded = _criticalUpdatesNeeded;

											if (importantUpdatesNeeded >= 0 && _importantUpdatesNeeded >= 0)
												importantUpdatesNeeded = importantUpdatesNeeded + _importantUpdatesNeeded;
											else if (_importantUpdatesNeeded >= 0)
												importantUpdatesNeeded = _importantUpdatesNeeded;
										}
									}

									// remove the vm from registered vm
									if (registeredVm != null && registeredVm.size() > 0) {
										// Removes the first name that matches ignoring case; the
										// break stops the index loop once the Vector has shifted.
										for (int regVm = 0; regVm < registeredVm.size(); regVm++) {
											String regVmName = (String) registeredVm.get(regVm);
											if (regVmName.equalsIgnoreCase(vmName)) {
												registeredVm.removeElement(regVmName);
												break;
											}
										}
									}
								}

							}
							// An idle-session total of zero or less is written as -5.
							if (noOfIdleSessions <= 0) {
								noOfIdleSessions = -5;
							}
							// Slots 0 to 10 follow guest list indices 0 to 10, except that slot 0
							// holds the available flag worked out above.
							ArrayList attriArray = new ArrayList();
							attriArray.add(new Double(available));
							attriArray.add(new Double(insAppNames));
							attriArray.add(new Double(uptime_Secs));
							attriArray.add(new Double(freeDiskIn_MB));
							attriArray.add(new Double(freeDiskIn_Percent));
							attriArray.add(new Double(OS_UPatch_Level));
							attriArray.add(new Double(OS_UPatch_Needed));
							attriArray.add(new Double(OS_Patch_Needed));
							attriArray.add(new Double(noOfSessions));
							attriArray.add(new Double(noOfouldRbt));
							attriArray.add(new Double(noOfIdleSessions));
							// Each tier appends a fixed group: the row then has 13, 16, 22 or 28
							// slots, depending on how far measureCount reaches.
							if (measureCount >= 12) {
								attriArray.add(new Double(reportingValue));
								attriArray.add(new Double(idleFor_Secs));
								if (measureCount >= 15) {

									// Slot 13 is the sum of the summed indices 6 and 7, e.g. 2 and
									// 3 give 5; it stays -5 if either sum is negative.
									double totalTimeIinUse1 = -5;
									if (OS_UPatch_Needed >= 0 && OS_Patch_Needed >= 0) {
										totalTimeIinUse1 = OS_UPatch_Needed + OS_Patch_Needed;
									}
									attriArray.add(new Double(totalTimeIinUse1));

									// Slot 14 sums the values from indices 8 and 9 with the same
									// both-non-negative rule.
									double totalTimeIinUse = -5;
									if (noOfSessions >= 0 && noOfouldRbt >= 0) {
										totalTimeIinUse = noOfSessions + noOfouldRbt;
									}

									attriArray.add(new Double(totalTimeIinUse));
									attriArray.add(new Double(idleFor_Mins));

									if (measureCount > 16) {
										attriArray.add(new Double(hasFailedLogin));
										attriArray.add(new Double(noOfDisconnctSession));
										attriArray.add(new Double(disconnectedFor_Secs));
										attriArray.add(new Double(disconnectedFor_Mins));
										attriArray.add(new Double(egentAgeInDays));
										attriArray.add(new Double(osType));

										if (measureCount > 22) {
											attriArray.add(new Double(updatesNeeded));
											attriArray.add(new Double(installedUpdates));
											attriArray.add(new Double(requiredUpdates));
											attriArray.add(new Double(updatesUnknown));
											attriArray.add(new Double(criticalUpdatesNeeded));
											attriArray.add(new Double(importantUpdatesNeeded));
										}
									}
								}
							}
							// Written under userName, which may have been replaced by a VM name
							// during the entry loop.
							addNewMeasure(userName, attriArray);
						}
					} else if (reportPoweredOs) {

						// Only reached when attributeWise is empty; when aggregation writes rows,
						// no by-VM report follows in this mode.
						getNoUserLoginGuestDetails(guestInfo);
					}

				} else {
					if (attributeWise != null && attributeWise.size() > 0) {
						Enumeration userList = attributeWise.keys();
						// Reset for each pass, so only this run's keys are present.
						noOfSessionDt = new Hashtable();

						while (userList.hasMoreElements()) {
							userName = (String) userList.nextElement();
							auto_name_details = (ArrayList) attributeWise.get(userName);
							// Each entry in the list gives its own row, so one key can produce
							// several rows.
							String _userName = userName;
							double reportingValue = -5;
							for (int i = 0; i < auto_name_details.size(); i++) {
								String vmName = (String) auto_name_details.get(i);
								if (vmName != null) {
									if (isVmInExcludeList(vmName)) {
										System.out.println("XenGuestTest " + reportingName + " vmName  " + vmName
												+ "\tin exclude list so continue ");
										continue;
									}

									// Compared with the first entry, not the current one: key "u1"
									// with ["u1"] gives row "u1" with -5, while key "u1" with
									// ["v1","v2"] gives "u1_on_v1" and "u1_on_v2", both with 1.
									if (userName.equalsIgnoreCase((String) auto_name_details.get(0))) {
										_userName = userName;
										reportingValue = -5;
									} else {
										_userName = userName + "_on_" + vmName;
										reportingValue = 1;
									}

									if (vmDetailsList != null && vmDetailsList.size() > 0) {
										for (int k = 0; k < vmDetailsList.size(); k++) {
											VmGuest vmGuest = (VmGuest) vmDetailsList.get(k);
											String _osName = "";
											boolean desktopExperience = false;
											
											VmGuestOsInfo guestOsInfo = vmGuest.getOsInfo();
											
											if (guestOsInfo != null) {
												_osName = guestOsInfo.getOsName();
												desktopExperience = guestOsInfo.getDesktopExperienceEnabled();
											}
											if (vmGuest.getVmName().equalsIgnoreCase(vmName)) {
												// The same server-OS check as the aggregate path:
												// the row is keyed by the bare VM name with
												// reportingValue -5, and no OS detail is recorded.
												if (EgMainAgent.isReportVmWithoutUserName) {
													if (!isDesktopOperatingSystem(_osName) && !desktopExperience) {
														reportingValue = -5;
														_userName = vmName;
														break;
													}
												}
												if (_osName.length() == 0)
													_osName = "N/A";

												// OS details are filed under the composed row key,
												// so each suffixed row has its own inner table.
												if (!noOfSessionDt.containsKey(_userName)) {
													Hashtable<String, String> vmtlt = new Hashtable<>();
													vmtlt.put(vmName, _osName);
													noOfSessionDt.put(_userName, vmtlt);
												} else {
													Hashtable<String, String> vmtlt = (Hashtable<String, String>) noOfSessionDt.get(_userName);
													vmtlt.put(vmName, _osName);
													noOfSessionDt.put(_userName, vmtlt);
												}
											}

										}
									}

									// Guest list indices are read as in the aggregate path, but
									// each VM's values are reported unsummed in their own row.
									if (guestInfo != null && guestInfo.containsKey(vmName)) {
										ArrayList tmpList = (ArrayList) guestInfo.get(vmName);
										if (tmpList != null && tmpList.size() > 0) {
											// Here availability comes from index 0 and goes raw
											// into slot 0; it also decides the power filter below.
											double available = (Double) tmpList.get(0);
											double _insAppNames = (Double) tmpList.get(1);
											double _uptime_Secs = (Double) tmpList.get(2);
											double _freeDiskIn_MB = (Double) tmpList.get(3);
											double _freeDiskIn_Percent = (Double) tmpList.get(4);
											double _OS_UPatch_Level = (Double) tmpList.get(5);
											double _OS_UPatch_Needed = (Double) tmpList.get(6);
											double _OS_Patch_Needed = (Double) tmpList.get(7);
											double _noOfSessions = (Double) tmpList.get(8);
											double _noOfouldRbt = (Double) tmpList.get(9);
											double _noOfIdleSessions = (Double) tmpList.get(10);
											double _idleFor_Secs = (Double) tmpList.get(11);
											double _idleFor_Mins = (Double) tmpList.get(12);
											double _HasFailedLogin = (Double) tmpList.get(13);
											double _noOfDisconnctSession = (Double) tmpList.get(14);
											double _disconnectedFor_Secs = (Double) tmpList.get(15);
											double _disconnectedFor_Mins = (Double) tmpList.get(16);
											double _EgentAgeInDays = (Double) tmpList.get(17);
											double _OsType = (Double) tmpList.get(18);
											double _updatesNeeded = (Double) tmpList.get(20);
											double _installedUpdates = (Double) tmpList.get(21);
											double _RequiredUpdates = (Double) tmpList.get(22);
											double _updatesUnknown = (Double) tmpList.get(23);
											double _criticalUpdatesNeeded = (Double) tmpList.get(24);
											double _importantUpdatesNeeded = (Double) tmpList.get(25);

											_insAppNames = checkValue(_insAppNames);
											_uptime_Secs = checkValue(_uptime_Secs);
											_OS_UPatch_Needed = checkValue(_OS_UPatch_Needed);
											_OS_Patch_Needed = checkValue(_OS_Patch_Needed);
											_noOfSessions = checkValue(_noOfSessions);
											_noOfouldRbt = checkValue(_noOfouldRbt);
											_idleFor_Secs = checkValue(_idleFor_Secs);
											_HasFailedLogin = checkValue(_HasFailedLogin);
											_noOfDisconnctSession = checkValue(_noOfDisconnctSession);
											_disconnectedFor_Secs = checkValue(_disconnectedFor_Secs);
											_disconnectedFor_Mins = checkValue(_disconnectedFor_Mins);
											_EgentAgeInDays = checkValue(_EgentAgeInDays);
											_OsType = checkValue(_OsType);
											_updatesNeeded = checkValue(_updatesNeeded);
											_installedUpdates = checkValue(_installedUpdates);
											_RequiredUpdates = checkValue(_RequiredUpdates);
											_updatesUnknown = checkValue(_updatesUnknown);
											_criticalUpdatesNeeded = checkValue(_criticalUpdatesNeeded);
											_importantUpdatesNeeded = checkValue(_importantUpdatesNeeded);

											// As in the aggregate path, an idle-session count of
											// zero or less becomes -5.
											if (_noOfIdleSessions <= 0)
												_noOfIdleSessions = -5;

											// When reportOnlyPoweredOnVm is set, a VM whose
											// availability is not exactly 1 writes no row.
											if (!this.reportOnlyPoweredOnVm || available == 1) {

												ArrayList attriArray = new ArrayList();
												attriArray.add(new Double(available));
												attriArray.add(new Double(_insAppNames));
												attriArray.add(new Double(_uptime_Secs));
												attriArray.add(new Double(_freeDiskIn_MB));
												attriArray.add(new Double(_freeDiskIn_Percent));
												attriArray.add(new Double(_OS_UPatch_Level));
												attriArray.add(new Double(_OS_UPatch_Needed));
												attriArray.add(new Double(_OS_Patch_Needed));
												attriArray.add(new Double(_noOfSessions));
												attriArray.add(new Double(_noOfouldRbt));
												attriArray.add(new Double(_noOfIdleSessions));
												if (measureCount >= 12) {
													attriArray.add(new Double(reportingValue));
													attriArray.add(new Double(_idleFor_Secs));
													if (measureCount >= 15) {
														// Slot 13 adds indices 6 and 7 and slot 14 adds
														// indices 8 and 9, each only when both values are 0
														// or more.
														double totalTimeIinUse = -5;
														if (_OS_UPatch_Needed >= 0 && _OS_Patch_Needed >= 0) {
															totalTimeIinUse = _OS_UPatch_Needed + _OS_Patch_Needed;
														}
														attriArray.add(new Double(totalTimeIinUse));
														double totalIdleTimeIinMin = -5;
														if (_noOfSessions >= 0 && _noOfouldRbt >= 0) {
															totalIdleTimeIinMin = _noOfSessions + _noOfouldRbt;
														}
														attriArray.add(new Double(totalIdleTimeIinMin));
														attriArray.add(new Double(_idleFor_Mins));
														if (measureCount > 16) {
															attriArray.add(new Double(_HasFailedLogin));
															attriArray.add(new Double(_noOfDisconnctSession));
															attriArray.add(new Double(_disconnectedFor_Secs));
															attriArray.add(new Double(_disconnectedFor_Mins));
															attriArray.add(new Double(_EgentAgeInDays));
															attriArray.add(new Double(_OsType));
															if (measureCount > 22) {
																attriArray.add(new Double(_updatesNeeded));
																attriArray.add(new Double(_installedUpdates));
																attriArray.add(new Double(_RequiredUpdates));
																attriArray.add(new Double(_updatesUnknown));
																attriArray.add(new Double(_criticalUpdatesNeeded));
																attriArray.add(new Double(_importantUpdatesNeeded));
															}
														}
													}
												}
												// Only VMs that produced a row are removed from
												// registeredVm; a filtered-out VM stays there, and
												// the later by-VM pass applies the same power filter
												// to it.
												addNewMeasure(_userName, attriArray);
												if (registeredVm != null && registeredVm.size() > 0) {
													for (int regVm = 0; regVm < registeredVm.size(); regVm++) {
														String regVmName = (String) registeredVm.get(regVm);
														if (regVmName.equalsIgnoreCase(vmName)) {
															registeredVm.removeElement(regVmName);
															break;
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

					// Runs whether or not attributeWise had entries, reporting registered VMs that
					// the user rows did not use.
					if (reportPoweredOs) {
						getNoUserLoginGuestDetails(guestInfo);
					}
				}
				// report as by Vm performed
			} else {
				// Without per-user reporting, every registered, non-excluded VM in guestInfo is
				// reported by name.
				getNoUserLoginGuestDetails(guestInfo);
			}
		} catch (Exception e) {
			// Any exception ends this run's processing here; rows already handed to addNewMeasure
			// are not undone in this method.
			e.printStackTrace();
		}
	}

	/**
	 * Reports the registered vms by vm name, used when no user login is reported for a Vm.
	 * 
	 * @param allVmDetails
	 */

	void  getNoUserLoginGuestDetails(Hashtable allVmDetails) {

		// allVmDetails must be non-null; computeMeasures passes guestInfo only after checking it.
		Enumeration userList = allVmDetails.keys();
		while (userList.hasMoreElements()) {
			String vmName = (String) userList.nextElement();

			// check whether vmname is in exclude vm list
			if (isVmInExcludeList(vmName)) {
				System.out.println("XenGuestTest " + reportingName + " vmName  " + vmName + "\tin exclude list so continue ");
				continue;
			}

			// check if the registere vm list contains the vmName
			if (registeredVm != null && registeredVm.contains(vmName)) {
				// Vector.contains matches names exactly, while the removals elsewhere match
				// ignoring case.
				ArrayList tmpList = (ArrayList) allVmDetails.get(vmName);
				if (tmpList != null && tmpList.size() > 0) {

					double available = -5;

					// Index 0 holds the VM's availability; only a value of exactly 1 counts as
					// powered on below.
					available = (Double) tmpList.get(0);

					// is we are reporting only powered on vms
					if (this.reportOnlyPoweredOnVm && available != 1)
						continue;

					double reportingValue = -5;

					// Examples: availability 1 gives 1; availability 0 gives 0 when
					// reportAvailability is set, and -5 otherwise.
					if (available == 1) {
						reportingValue = 1;
					} else {
						if (this.reportAvailability) {
							reportingValue = 0;
						} else {
							reportingValue = -5;
						}
					}

					// Indices 1 to 18 and 20 to 25 are read, as in the user paths; index 19 is not
					// used, so the list needs at least 26 entries.
					double _insAppNames = (Double) tmpList.get(1);
					double _uptime_Secs = (Double) tmpList.get(2);
					double _freeDiskIn_MB = (Double) tmpList.get(3);
					double _freeDiskIn_Percent = (Double) tmpList.get(4);
					double _OS_UPatch_Level = (Double) tmpList.get(5);
					double _OS_UPatch_Needed = (Double) tmpList.get(6);
					double _OS_Patch_Needed = (Double) tmpList.get(7);

					double _noOfSessions = (Double) tmpList.get(8);
					double _noOfouldRbt = (Double) tmpList.get(9);
					double _noOfIdleSessions = (Double) tmpList.get(10);
					double _idleFor_Secs = (Double) tmpList.get(11);
					double _idleFor_Mins = (Double) tmpList.get(12);
					double _HasFailedLogin = (Double) tmpList.get(13);

					double _noOfDisconnctSession = (Double) tmpList.get(14);
					double _disconnectedFor_Secs = (Double) tmpList.get(15);
					double _disconnectedFor_Mins = (Double) tmpList.get(16);

					double _EgentAgeInDays = (Double) tmpList.get(17);

					double _OsType = (Double) tmpList.get(18);

					double _updatesNeeded = (Double) tmpList.get(20);
					double _installedUpdates = (Double) tmpList.get(21);
					double _RequiredUpdates = (Double) tmpList.get(22);
					double _updatesUnknown = (Double) tmpList.get(23);
					double _criticalUpdatesNeeded = (Double) tmpList.get(24);
					double _importantUpdatesNeeded = (Double) tmpList.get(25);

					_insAppNames = checkValue(_insAppNames);
					_uptime_Secs = checkValue(_uptime_Secs);
					_OS_UPatch_Needed = checkValue(_OS_UPatch_Needed);
					_OS_Patch_Needed = checkValue(_OS_Patch_Needed);
					_noOfSessions = checkValue(_noOfSessions);
					_noOfouldRbt = checkValue(_noOfouldRbt);
					_idleFor_Secs = checkValue(_idleFor_Secs);
					_HasFailedLogin = checkValue(_HasFailedLogin);
					_noOfDisconnctSession = checkValue(_noOfDisconnctSession);
					_disconnectedFor_Secs = checkValue(_disconnectedFor_Secs);
					_disconnectedFor_Mins = checkValue(_disconnectedFor_Mins);
					_EgentAgeInDays = checkValue(_EgentAgeInDays);
					_OsType = checkValue(_OsType);
					_updatesNeeded = checkValue(_updatesNeeded);
					_installedUpdates = checkValue(_installedUpdates);
					_RequiredUpdates = checkValue(_RequiredUpdates);
					_updatesUnknown = checkValue(_updatesUnknown);
					_criticalUpdatesNeeded = checkValue(_criticalUpdatesNeeded);
					_importantUpdatesNeeded = checkValue(_importantUpdatesNeeded);

					// Zero or negative idle-session counts are written as -5, as in the other
					// paths.
					if (_noOfIdleSessions <= 0)
						_noOfIdleSessions = -5;

					ArrayList attriArray = new ArrayList();
					// Unlike the per-user rows, slot 0 holds the derived reportingValue, not the
					// raw availability.
					attriArray.add(new Double(reportingValue));
					attriArray.add(new Double(_insAppNames));
					attriArray.add(new Double(_uptime_Secs));
					attriArray.add(new Double(_freeDiskIn_MB));
					attriArray.add(new Double(_freeDiskIn_Percent));
					attriArray.add(new Double(_OS_UPatch_Level));
					attriArray.add(new Double(_OS_UPatch_Needed));
					attriArray.add(new Double(_OS_Patch_Needed));
					attriArray.add(new Double(_noOfSessions));
					attriArray.add(new Double(_noOfouldRbt));
					attriArray.add(new Double(_noOfIdleSessions));
					if (measureCount >= 12) {
						// no user value is reported for a vm
						attriArray.add(new Double(-5));
						attriArray.add(new Double(_idleFor_Secs));
						if (measureCount >= 15) {
							// Slot 13 sums indices 6 and 7, e.g. 10 and 5 give 15, and stays -5
							// unless both are 0 or more.
							double totalTimeIinUseInseconds = -5;
							if (_OS_UPatch_Needed >= 0 && _OS_Patch_Needed >= 0) {
								totalTimeIinUseInseconds = _OS_UPatch_Needed + _OS_Patch_Needed;
							}
							attriArray.add(new Double(totalTimeIinUseInseconds));
							// Slot 14 sums indices 8 and 9 under the same rule.
							double totalTimeIinUseInMinute = -5;
							if (_noOfSessions >= 0 && _noOfouldRbt >= 0) {
								totalTimeIinUseInMinute = _noOfSessions + _noOfouldRbt;
							}

							attriArray.add(new Double(totalTimeIinUseInMinute));
							attriArray.add(new Double(_idleFor_Mins));
							if (measureCount > 16) {
								attriArray.add(new Double(_HasFailedLogin));
								attriArray.add(new Double(_noOfDisconnctSession));
								attriArray.add(new Double(_disconnectedFor_Secs));
								attriArray.add(new Double(_disconnectedFor_Mins));
								attriArray.add(new Double(_EgentAgeInDays));
								attriArray.add(new Double(_OsType));
								if (measureCount > 22) {
									attriArray.add(new Double(_updatesNeeded));
									attriArray.add(new Double(_installedUpdates));
									attriArray.add(new Double(_RequiredUpdates));
									attriArray.add(new Double(_updatesUnknown));
									attriArray.add(new Double(_criticalUpdatesNeeded));
									attriArray.add(new Double(_importantUpdatesNeeded));
								}
							}
						}
					}

					// By-VM rows are keyed by the bare VM name from guestInfo.
					addNewMeasure(vmName, attriArray);
					// Removing the name leaves registeredVm holding only VMs not yet reported in
					// this run.
					if (registeredVm != null && registeredVm.size() > 0) {
						for (int regVm = 0; regVm < registeredVm.size(); regVm++) {
							String regVmName = (String) registeredVm.get(regVm);
							if (regVmName.equalsIgnoreCase(vmName)) {
								registeredVm.removeElement(regVmName);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true for null, zero or one entry, or when all entries are equal: ["a","a"] gives
	 * true, ["a","b"] gives false; the comparison is case-sensitive.
	 */
	private boolean isUniqueUser(ArrayList userList) {
		if (userList != null && userList.size() > 1) {
			ArrayList countingVmOfUser = new ArrayList();
			for (int i = 0; i < userList.size(); i++) {
				String userNameV = (String) userList.get(i);
				if (!countingVmOfUser.contains(userNameV)) {
					countingVmOfUser.add(userNameV);
				}
			}
			// Only the count of distinct entries matters, not their order.
			if (countingVmOfUser.size() <= 1) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}

	}

	/**
	 * Builds a per-VM table of [state, -5] and stores it in vmgAppHash under reportingName,
	 * replacing any earlier table for that name.
	 */
	public void addToGuestInfo(Hashtable dhclonedGuestInfo) {

		// Null or empty input returns before the put, leaving the previous vmgAppHash entry in
		// place.
		if (dhclonedGuestInfo == null || dhclonedGuestInfo.size() == 0)
			return;

		Hashtable<Object, Object> tmpHt = new Hashtable<>();

		Enumeration enumList = dhclonedGuestInfo.keys();
		while (enumList.hasMoreElements()) {
			String vmName = (String) enumList.nextElement();
			ArrayList tmpDtls = (ArrayList) dhclonedGuestInfo.get(vmName);
			// continue if details are null or blanks

			if (tmpDtls == null || tmpDtls.size() == 0)
				continue;

			double state = -5;
			double insAppNames = -5;

			if (tmpDtls.size() >= 1) {
				// The value at index 1 of the VM's list is kept as state.
				state = (Double) tmpDtls.get(1);
			}
			// VMs whose state is negative get no entry; if every VM is skipped, an empty table is
			// still stored.
			if (state < 0)
				continue;

			ArrayList tmpInfo = new ArrayList();
			tmpInfo.add(new Double(state));
			// The second slot is always -5 here.
			tmpInfo.add(new Double(insAppNames));
			tmpHt.put(vmName, tmpInfo);

		}
		// The whole table is replaced at once, so VMs missing from this run drop out of it.
		vmgAppHash.put(reportingName, tmpHt);

	}

	/*
	 * ############## DESC: This method check the vm is in ignore list or not. INPUT: String vmName return boolean
	 * ############
	 */

	public boolean isVmInExcludeList( String vmName ) {
		boolean ignoreVm = false;
		// With no patterns, every VM is kept.
		if ( excludeVmList == null || excludeVmList.size() <= 0 )
		return ignoreVm;
		int sz = excludeVmList.size();
		for ( int i = 0 ; i < sz ; ++i ){
			String rgxPttrn = (String) excludeVmList.get( i );
			// The name is lower-cased to match the lower-cased patterns; the first matching
			// pattern excludes the VM. vmName must be non-null.
			if ( rgxPttrn != null && isPatternMatch( vmName.toLowerCase(), rgxPttrn ) ){
				return true;
			}
		}
		return ignoreVm;
	}

	/**
	 * Normalises one metric: negatives become -5, e.g. -1 gives -5 and 42 stays 42.
	 */
	private double checkValue(double tmpVal) {

		if (tmpVal < 0) {
			tmpVal = -5;
		} else {
			// 999999999999999 is 10^15 minus 1, so 1e15 or more becomes -5; NaN fails both
			// comparisons and passes through unchanged.
			if (tmpVal > 999999999999999D) {
				tmpVal = -5;
			}
		}
		return tmpVal;

	}

	/**
	 * Builds the test from command-line parameters and runs a single pass.
	 */
	public static void main( String[] args ) {
		XenGuestTest test = new XenGuestTest(args);
		try {
			// Passes an empty table, since computeMeasures does not read its argument.
			test.computeMeasures(new Hashtable());
			// Waits ten seconds after the pass before main returns.
			Thread.currentThread().sleep(10000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
