/*
 * Tracks user sessions inside guest VMs across calls to computeMeasures and reports four counts:
 * active sessions, new logins, new logins as a percentage of active sessions, and logoffs. Each
 * call gets the guests from EsxHelper, builds a map from VM name to its current user ids, and
 * compares that map with prevSessions, the map kept from the previous call. Sessions are keyed as
 * "vm~#~user", and the time each was first seen is kept in prevSessionStartTime. The first call
 * only records a baseline and reports -5 for every count. Logged-off sessions are listed in user,
 * timeduration and starttime, and new sessions in dd_NewLogins.
 */
package unnamed;

import com.eg.EgDateInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class XenLoginTest extends XenGuestTestBase {

	/**
	 * Maps VM name to the user ids seen on the previous call; it is replaced by that call's
	 * filtered user map at the end of each computeMeasures.
	 */
	private Hashtable prevSessions = null;
	/**
	 * Maps a "vm~#~user" key to a Long of the UTC milliseconds when the session was first seen. It
	 * is created on the first call, and its size is reported as the active session count.
	 */
	private Hashtable prevSessionStartTime  = null;

	/**
	 * user, starttime and timeduration are parallel lists: index i of each describes the same
	 * logged-off session, with its key, its reformatted start date and its duration in minutes.
	 */
	public ArrayList user = null;
	public ArrayList starttime = null;
	public ArrayList timeduration = null;

	/**
	 * Stays true until the first computeMeasures call has recorded its baseline.
	 */
	boolean firstTime = true;

	/**
	 * Each entry has the form "vm~#~user~#~date" and is added for a newly detected login in the
	 * current call.
	 */
	public ArrayList dd_NewLogins=new ArrayList();

	/**
	 * This map and the next one link a VM name to its OS name and to its desktop-experience flag.
	 * Both are rebuilt on each call and filled only when EgMainAgent.isReportVmWithoutUserName is
	 * set.
	 */
	private Hashtable vm_os_hash = new Hashtable();
	private Hashtable serverOSWithDesktopExpHash = new Hashtable();

	public XenLoginTest(String[] param) {
		super(param);
		setMeasureCount(4); // ActiveSessions, NewLogins, NewLogins(%), Logoff
		// An empty value or "none" (in any case) clears the IP exclusion list.
		String value = getValueForParam("Exclude_IP");
		if (value != null && value.length() > 0 && !value.equalsIgnoreCase("none")) {
			esx.setExcludeIps(value);
		} else {
			esx.setExcludeIps(null);
		}
		esx.fromInsideView = true;
	}

	public static void main(String[] args) {
		XenLoginTest lt = new XenLoginTest(args);
		try {

			// Three cycles run 10 seconds apart: the first sets the baseline, and the later ones
			// report changes against it.
			for(int i=0;i<3;i++) {
				lt.computeMeasures(new Hashtable());
				Thread.sleep(10 * 1000);
			}
		}catch(Exception e)
		{}
	}

	@Override
	public void freeTest() {
		user = new ArrayList();
		timeduration = new ArrayList();
		starttime = new ArrayList();
		dd_NewLogins = new ArrayList();
	}

	/**
	 * Formats the date as "MM/dd/yyyy HH:mm" with the US locale in the JVM default time zone, and
	 * returns "-" if formatting throws.
	 */
	private String convertInstallDate(Date d) {
		String installdate = "-";
		try {
			Locale currentLocale = Locale.US;
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy",currentLocale);
			StringBuffer sbffer=new StringBuffer();
			sbffer.append("");
			sbffer.append(df.format(d));

			sbffer.append(" ");

			df.applyPattern("HH:mm");
			sbffer.append(df.format(d));

			installdate=sbffer.toString();
			return installdate;

		} catch (Exception ee) {
			System.out.println(ee);
		}
		return installdate;
	}

	/**
	 * Swaps the first two slash-separated fields, so "A/B/C" becomes "B/A/C". Fields after the
	 * third are dropped, and input with fewer than three fields gives "-".
	 */
	private String swapDateAndMonth(String acdate){
		String date="-";
		try {
			StringTokenizer acValues=new StringTokenizer(acdate,"/");
			if(acValues.countTokens()>=3){
				String mm	= acValues.nextToken();
				String dd	= acValues.nextToken();
				String yy	= acValues.nextToken();
				date=dd+"/"+mm+"/"+yy;
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return date;
	}

	@Override
	public void computeMeasures(Hashtable h) {
		// -5 is the value reported when a count could not be determined.
		double cur_usr_cnt = -5, new_usr_cnt = -5, new_usr_cnt_per = -5, logout_usr_cnt = -5;
		// These lists are rebuilt here so that they describe only the sessions found in this call.
		user = new ArrayList();
		timeduration = new ArrayList();
		starttime = new ArrayList();
		dd_NewLogins = new ArrayList();
		vm_os_hash = new Hashtable();
		serverOSWithDesktopExpHash = new Hashtable();

		EgDateInfo ei = new EgDateInfo();
		// NowDate is the reference time for every duration in this call: (NowDate - login) / 60000
		// turns 90000 ms into 1.5 minutes.
		long NowDate = ei.egetUTCDate(false); // false is specified so that it returns
							 // long instead of string date.
		Long nowTime = new Long(NowDate);

		EsxHelper esxCli = EsxHelper.getEsxHelper();

		// A null guest list means no current session data. Every previously known session that
		// passes the desktop filter is then counted as logged off.
		ArrayList vms = esxCli.getAllVmGuests(esx);
		if( vms ==null ){
			// With nothing tracked before either, all four counts are reported as zero. firstTime
			// is left unchanged on this path.
			if( prevSessions==null || prevSessions.size()==0 ){
				ArrayList arr=new ArrayList();
				arr.add(new Double(0));
				arr.add(new Double(0));
				arr.add(new Double(0));
				arr.add(new Double(0));
				addNewMeasure(arr);

				prevSessions = new Hashtable();
				return;
			}

			Enumeration e = prevSessions.keys();
			String vmName = "";
			double loggedOffCount = 0;
			while (e.hasMoreElements()) {
				vmName = (String) e.nextElement();
				ArrayList users = (ArrayList) prevSessions.get(vmName);

				// When the reporting flag is set, a VM whose OS is not a desktop OS and that has
				// no desktop experience enabled is left out of the count.
				if (EgMainAgent.isReportVmWithoutUserName) {
					String az_os_name = "";
					if (vm_os_hash != null && vm_os_hash.containsKey(vmName)) {
						az_os_name = (String) vm_os_hash.get(vmName);
					}
					if (!isDesktopOperatingSystem(az_os_name)) {
						boolean DesktopExperienceEnabled = false;

						Boolean bValue =
							(Boolean) serverOSWithDesktopExpHash.get(vmName);
						if (bValue != null) {
							DesktopExperienceEnabled = bValue.booleanValue();
						}

						if (!DesktopExperienceEnabled) {
							continue;
						}
					}
				}

				if (users != null && users.size() > 0) {
					int cnt = users.size();
					for (int j = 0; j < cnt; j++) {
						String id = (String) users.get(j);
						String sId = vmName + "~#~" + id;

						if(prevSessionStartTime !=null){
							Long loginTime= null;
							if((loginTime = (Long)prevSessionStartTime.get(sId))!=null){
								long timeOfLogin = loginTime.longValue();
								double differenceInMin = (NowDate - timeOfLogin) / 60000.0;
								// A login time later than NowDate gives a negative difference and
								// is not counted as a logoff.
								if (differenceInMin >= 0) {
									loggedOffCount++;
									user.add(sId);
									timeduration.add(new Double(differenceInMin));
									String tmpinstalldate = "";
									Date dd = new Date(timeOfLogin);
									tmpinstalldate = ei.egetDate(timeOfLogin);
									tmpinstalldate = swapDateAndMonth(tmpinstalldate);
									starttime.add(tmpinstalldate);
								}
							}
						}

					}
				}
			}

			// forget the start times of the logged-off sessions
			for (int i = 0; i < user.size(); i++) {
				String sId = (String) user.get(i);
				prevSessionStartTime.remove(sId);
			}

			ArrayList arr=new ArrayList();
			arr.add(new Double(0));
			arr.add(new Double(0));
			arr.add(new Double(0));
			// On this path only the logoff count can be non-zero.
			arr.add(new Double(loggedOffCount));
			addNewMeasure(arr);

			// An empty prevSessions makes the next call with guest data take the branch that
			// treats untracked users as new logins without counting logoffs.
			prevSessions = new Hashtable();
			return;
		}

		// report the user login duration only for desktop operating systems and desktop experience enabled servers
		if (EgMainAgent.isReportVmWithoutUserName) {
			// Fills the OS and desktop-experience maps that later filter which VMs are reported.
			if (vms != null && vms.size() > 0) {
				for (int j = 0; j < vms.size(); j++) {
					VmGuest vm = (VmGuest) vms.get(j);
					if (vm != null) {
						String az_VMName = vm.getVmName();
						VmGuestOsInfo osInfo = vm.getOsInfo();

						String az_os_name  = "";
						boolean DesktopExperienceEnabled = false;
						if (osInfo != null) {
							az_os_name  = osInfo.getOsName();
							DesktopExperienceEnabled = osInfo.getDesktopExperienceEnabled();
						}
						if (az_os_name != null && az_os_name.length() > 0) {
							vm_os_hash.put(az_VMName, az_os_name);
						}
						// The flag is stored as false when the guest has no OS info.
						serverOSWithDesktopExpHash.put(az_VMName, new Boolean(DesktopExperienceEnabled));
					}
				}
			}
		}

		// get the logged on users
		esxCli.getLoggedOnUsers(vms, reportingName);

		// now build the userInfo hashtable for the code below
		Hashtable userInfo = new Hashtable();
		// Only VMs whose user list has at least one entry go into userInfo.
		if (vms != null && vms.size() > 0) {
			for (int j = 0; j < vms.size(); j++) {
				VmGuest vm = (VmGuest) vms.get(j);
				if (vm != null) {
					String vmName = vm.getVmName();
					ArrayList userInformations = vm.getUserInformations();
					if (userInformations == null || userInformations.size() == 0)
						continue;
					userInfo.put(vmName, userInformations);
				}
			}
		}
		// drop VMs reporting 'No one is' logged on, and VMs that are not to be reported
		if(userInfo!=null && userInfo.size()>0){
			Enumeration e=userInfo.keys();
			String vmName="";
			while(e.hasMoreElements()){
				vmName=(String)e.nextElement();
				ArrayList users=(ArrayList)userInfo.get(vmName);

				if(users!=null && users.size()>0){
					String ff=(String)users.get(0);
				// A first entry of "No one is" marks a VM with nobody logged on, so the VM is
				// dropped.
				if(ff.equals("No one is")){
					userInfo.remove(vmName);
				}
				}else if(users.size()==0){
					userInfo.remove(vmName);
				}

				if (EgMainAgent.isReportVmWithoutUserName) {
					String az_os_name = "";
					if (vm_os_hash != null && vm_os_hash.containsKey(vmName)) {
						az_os_name = (String) vm_os_hash.get(vmName);
					}
					if (!isDesktopOperatingSystem(az_os_name)) {
						boolean DesktopExperienceEnabled = false;

						Boolean bValue =
							(Boolean) serverOSWithDesktopExpHash.get(vmName);
						if (bValue != null) {
							DesktopExperienceEnabled = bValue.booleanValue();
						}

						if (!DesktopExperienceEnabled) {
							userInfo.remove(vmName);
						}
					}
				}
			}
		}

		// This is the normal comparison path, taken when both the previous and current maps have
		// entries. A VM that has disappeared counts all of its previous users as logged off, and a
		// VM that is still present counts only the previous users missing from its current list.
		if (prevSessions != null && prevSessions.size() > 0 && userInfo != null
		&& userInfo.size() > 0) {
			logout_usr_cnt = 0;
			Enumeration e = prevSessions.keys();
			String vmName = "";
			while (e.hasMoreElements()) {
				vmName = (String) e.nextElement();
				ArrayList prev_users = (ArrayList) prevSessions.get(vmName);
				ArrayList cur_users = (ArrayList) userInfo.get(vmName);

				//if userInfo does not have a VM entry - all the users on the VM have been logged out
				if (!userInfo.containsKey(vmName)) {
					if (prev_users != null && prev_users.size() > 0) {
						for (int j = 0; j < prev_users.size(); j++) {
							String id = (String) prev_users.get(j);
							String sId = vmName + "~#~" + id;

							if(prevSessionStartTime !=null){
								Long loginTime= null;
								if((loginTime = (Long)prevSessionStartTime.get(sId))!=null){
									long timeOfLogin = loginTime.longValue();
									double differenceInMin = (NowDate - timeOfLogin) / 60000.0;
									if (differenceInMin >= 0) {
										logout_usr_cnt++;
										user.add(sId);
										timeduration.add(new Double(differenceInMin));
										String tmpinstalldate = "";
										Date dd = new Date(timeOfLogin);
										tmpinstalldate = ei.egetDate(timeOfLogin);
										tmpinstalldate = swapDateAndMonth(tmpinstalldate);
										starttime.add(tmpinstalldate);
									}
								}
							}
						}
					}
				} else if (cur_users != null && prev_users != null &&
				cur_users.size() > 0 && prev_users.size() > 0) {
					for (int j = 0; j < prev_users.size(); j++) {
						String id = (String) prev_users.get(j);
						String sId = vmName + "~#~" + id;

						// Ids are compared with equals through ArrayList.contains.
						if (!cur_users.contains(id)) {
							if(prevSessionStartTime !=null){
								Long loginTime= null;
								if((loginTime = (Long)prevSessionStartTime.get(sId))!=null){
									long timeOfLogin = loginTime.longValue();
									double differenceInMin = (NowDate - timeOfLogin) / 60000.0;
									if (differenceInMin >= 0) {
										logout_usr_cnt++;
										user.add(sId);
										timeduration.add(new Double(differenceInMin));
										String tmpinstalldate = "";
										Date dd = new Date(timeOfLogin);
										tmpinstalldate = ei.egetDate(timeOfLogin);
										tmpinstalldate = swapDateAndMonth(tmpinstalldate);
										starttime.add(tmpinstalldate);
									}
								}
							}
						}
					}
				}
			} //end of while loop


			// forget the start times of the logged-off sessions
			for (int i = 0; i < user.size(); i++) {
				String sId = (String) user.get(i);
				prevSessionStartTime.remove(sId);
			}

			// now do the new session check.
		   	new_usr_cnt = 0;
			cur_usr_cnt=0;
			new_usr_cnt_per=0;
			// Second pass: users that are present now but were absent before are new logins,
			// provided they have no recorded start time yet.
			e = userInfo.keys();
			while (e.hasMoreElements()) {
				vmName = (String) e.nextElement();
				ArrayList cur_users = (ArrayList) userInfo.get(vmName);
				ArrayList prev_users = (ArrayList) prevSessions.get(vmName);

				// For a VM not seen before, every current user is a candidate new login.
				if (!prevSessions.containsKey(vmName)) {
					if (cur_users != null && cur_users.size() > 0) {
						for (int j = 0; j < cur_users.size(); j++) {
							String id = (String) cur_users.get(j);
							String sId = vmName + "~#~" + id;
							// it's a user who has just logged on.
							// so create an entry for him(her)
							if(prevSessionStartTime !=null && (Long)prevSessionStartTime.get(sId) ==null){//put only if not exists..i.e NewLogin
								// Because a key that already has a start time is skipped, the same
								// session is never counted as new twice.
								new_usr_cnt++;
								prevSessionStartTime.put(sId,nowTime);
								dd_NewLogins.add(sId+"~#~"+swapDateAndMonth(ei.egetDate(nowTime.longValue())));
							}
						}
					}
				} else if (cur_users != null && prev_users != null &&
				cur_users.size() > 0 && prev_users.size() > 0) {
					for (int j = 0; j < cur_users.size(); j++) {
						String id = (String) cur_users.get(j);
						String sId = vmName + "~#~" + id;
						if (!prev_users.contains(id)) {
							// it's a user who has just logged on.
							// so create an entry for him(her)

							if(prevSessionStartTime !=null && (Long)prevSessionStartTime.get(sId)==null){//put only if not exists..i.e NewLogin
								new_usr_cnt++;
								prevSessionStartTime.put(sId, nowTime);

								dd_NewLogins.add(sId+"~#~"+swapDateAndMonth(ei.egetDate(nowTime.longValue())));
							}
						}
					}
				}

			} //end of while loop

			if( prevSessionStartTime !=null){
				// The active count is the size of the start-time map, so it includes every tracked
				// session that has not logged off, not just the users found in this call.
				cur_usr_cnt=prevSessionStartTime.size();
			}
			if(cur_usr_cnt > 0) {
				// new_usr_cnt is a double, so the division is floating point: 1 new login out of 3
				// active gives 33.33.
				new_usr_cnt_per = (new_usr_cnt*100)/cur_usr_cnt;
			}
		}

		/*
		 * if valid user infomation is available and the previous session information is null or
		 * empty then ignore the logoff count
		 */
		if( !firstTime && (prevSessions==null || prevSessions.size()==0) && userInfo!=null && userInfo.size()>0){
			// There are current users but no previous map, for example after the null-guest path.
			// No logoffs are counted, and every untracked user is a new login.
			new_usr_cnt =0; cur_usr_cnt=0; logout_usr_cnt=0;new_usr_cnt_per=0; String vmName="";
			Enumeration e = userInfo.keys();
			while (e.hasMoreElements()) {
				  vmName = (String) e.nextElement();
				  ArrayList cur_users = (ArrayList) userInfo.get(vmName);

				  if (cur_users != null && cur_users.size() > 0) {
					for (int j = 0; j < cur_users.size(); j++) {
						String id = (String) cur_users.get(j);
						String sId = vmName + "~#~" + id;
						// it's a user who has just logged on.
						// so create an entry for him(her)

						if(prevSessionStartTime !=null&& (Long)prevSessionStartTime.get(sId)==null){//put only if not exists..i.e NewLogin
							new_usr_cnt++;
							prevSessionStartTime.put(sId, nowTime);
							dd_NewLogins.add(sId+"~#~"+swapDateAndMonth(ei.egetDate(nowTime.longValue())));
						}
					}
			 	 }

		 	}

			 if( prevSessionStartTime !=null){
				cur_usr_cnt=prevSessionStartTime.size();
			}
			if(cur_usr_cnt > 0) {
				new_usr_cnt_per = (new_usr_cnt*100)/cur_usr_cnt;
			}

		}//end of if

		/* if valid user information is not available and the previous session information is valid
		  then, logoff the previoussession users.   */
		if( !firstTime && (userInfo==null || userInfo.size()==0)&& prevSessions!=null && prevSessions.size()>0 ){
			logout_usr_cnt=0;   new_usr_cnt=0;  cur_usr_cnt=0; new_usr_cnt_per=0;

			Enumeration e = prevSessions.keys();
			String vmName = "";
			while (e.hasMoreElements()) {
				vmName = (String) e.nextElement();
				ArrayList prev_users = (ArrayList) prevSessions.get(vmName);
				for (int j = 0; j < prev_users.size(); j++) {
					String id = (String) prev_users.get(j);
					String sId = vmName + "~#~" + id;

					if(prevSessionStartTime !=null){
						Long loginTime= null;
						if((loginTime = (Long)prevSessionStartTime.get(sId))!=null){
							long timeOfLogin = loginTime.longValue();
							double differenceInMin = (NowDate - timeOfLogin) / 60000.0;
							if (differenceInMin >= 0) {
								logout_usr_cnt++;
								user.add(sId);
								timeduration.add(new Double(differenceInMin));
								String tmpinstalldate = "";
								Date dd = new Date(timeOfLogin);
								tmpinstalldate = ei.egetDate(timeOfLogin);
								tmpinstalldate = swapDateAndMonth(tmpinstalldate);
								starttime.add(tmpinstalldate);
							}
						}
					}
				}
			}
			for (int i = 0; i < user.size(); i++) {
				String sId = (String) user.get(i);
				prevSessionStartTime.remove(sId);
			}
			 if( prevSessionStartTime !=null){
				cur_usr_cnt=prevSessionStartTime.size();
			 }
		 }

		/**
		if valid user information is not available and the previous session information is also null or empty
		then mark logoff=0, newlogins=0, cur_user_count=0 */
		if( !firstTime && (userInfo==null || userInfo.size()==0)&& (prevSessions==null || prevSessions.size()==0)){
			 // No data now and none before: all counts are zero.
			 cur_usr_cnt=0;  new_usr_cnt=0;  new_usr_cnt_per=0;  logout_usr_cnt=0;
		}

		// first run: record the current sessions as the baseline
		if (firstTime) {
			// The first call reports -5 for every count. It also gives each current session a
			// start time of now, so later durations are measured from first observation rather
			// than from the actual login.
			prevSessions = new Hashtable();
			firstTime = false;
			new_usr_cnt = new Double(-5);
			new_usr_cnt_per = new Double(-5);
			logout_usr_cnt = new Double(-5);
			cur_usr_cnt =  new Double(-5);
			prevSessionStartTime = new Hashtable();
			user = new ArrayList();
			timeduration = new ArrayList();
			starttime = new ArrayList();
			dd_NewLogins = new ArrayList();

			// now populate the prevSessionStartTime
			if (userInfo != null && userInfo.size() > 0) {
				Enumeration e = userInfo.keys();
				String vmName = "";
				while (e.hasMoreElements()) {
					vmName = (String) e.nextElement();
					ArrayList users = (ArrayList) userInfo.get(vmName);
					if (users != null && users.size() > 0) {
						int cnt = users.size();
						for (int j = 0; j < cnt; j++) {
							String id = (String) users.get(j);
							String sId = vmName + "~#~" + id;
							// Baseline sessions get start times but are not added to dd_NewLogins.
							prevSessionStartTime.put(sId, nowTime);
						}
					}
				}
			}

		}

		ArrayList arr=new ArrayList();
		arr.add(new Double(cur_usr_cnt));
		arr.add(new Double(new_usr_cnt));
		arr.add(new Double(new_usr_cnt_per));
		arr.add(new Double(logout_usr_cnt));
		addNewMeasure(arr);
		// prevSessions takes the filtered map, so VMs removed above are never compared on the next
		// call.
		prevSessions = userInfo;
	}
}
