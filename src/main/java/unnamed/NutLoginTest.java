/*
 * Tracks user logons on the guest VMs of one Nutanix AHV host from one run to the next, and
 * reports four measures per run: open sessions, new logins, new logins as a percentage of open
 * sessions, and sessions that logged out. computeMeasures compares the VM-to-users table from the
 * previous run (prevSessions) with the current one. It keeps each session's first-seen time in
 * prevSessionStartTime under the key "vmName~#~userEntry". Logged-out sessions go into the
 * parallel lists user, timeduration and starttime, and new logins go into dd_NewLogins;
 * NutLoginTest_DD reads these lists to build detail rows. The first complete run only records a
 * baseline and reports -5 for every measure.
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

class NutLoginTest extends NutanixAcropolisBase 
{
	/**
	 * Maps VM name to the list of user entries seen in the previous run. It is null before the
	 * first run, and afterwards it is replaced by each run's filtered table or by an empty table.
	 */
	private Hashtable prevSessions = null;
	/**
	 * Maps "vmName~#~userEntry" to the Long UTC time, in milliseconds, at which the session was
	 * first seen. Entries are added on login and removed on logout, so the size of this table is
	 * the open-session count.
	 */
	private Hashtable prevSessionStartTime = null;
	/**
	 * user, timeduration and starttime are parallel lists with one index per logged-out session,
	 * holding the key, the duration in minutes, and the start date in day/month order.
	 * NutLoginTest_DD uses them only when all three lists have the same size.
	 */
	public ArrayList user = null;
	public ArrayList starttime = null;
	public ArrayList timeduration = null;
	/**
	 * Cleared only when computeMeasures reaches its final section; every early return leaves it
	 * set, so the baseline is taken on the first run that gets that far.
	 */
	boolean firstTime = true;
	/**
	 * Holds entries of the form "vmName~#~userEntry~#~date" for logins found in the current run,
	 * and is rebuilt on each call.
	 */
	public ArrayList dd_NewLogins = new ArrayList();
	/**
	 * These two maps hold, per VM name, the OS name and the Desktop Experience flag. They are
	 * filled only when EgMainAgent.isReportVmWithoutUserName is set, and they are used to skip VMs
	 * that have neither a desktop OS nor Desktop Experience.
	 */
	private Hashtable vm_os_hash = new Hashtable();
	private Hashtable serverOSWithDesktopExpHash = new Hashtable();
	/**
	 * Set to the host found for targetHost; computeMeasures stops when this is null.
	 */
	private NutanixAHVServer ahvServer = null;
	
	public NutLoginTest(String[] args)
	{
		super(args);
		// Four values are added per run, in the order used at the end of computeMeasures.
		this.setMeasureCount(4);
		acrInfo.fromInsideView = true;
		String excludeIPs = this.getValueForParam("Exclude_IP");
		// An empty value or "none", in any case, leaves no IPs excluded.
		if(excludeIPs != null && excludeIPs.length() > 0 && !excludeIPs.equalsIgnoreCase("none"))	{
			acrInfo.setExcludeIps(excludeIPs);
		}else{
			acrInfo.setExcludeIps(null);	
		}
	}

	/**
	 * Runs three collection cycles ten seconds apart, so the second and third cycles show changes
	 * against the first cycle's baseline. Any exception ends the loop with no output.
	 */
	public static void main(String[] args)
	{
		NutLoginTest xlt = new NutLoginTest(args);
		try {
			for (int i = 0; i < 3; i++) {
				xlt.computeMeasures(new Hashtable());
				Thread.sleep(10000);
			}
		}catch(Exception e) {
		}
	}

	@Override
	public void freeTest()
	{
		// Gives the three logout lists fresh empty instances. dd_NewLogins and the session maps
		// are left unchanged.
		this.user = new ArrayList();
		this.timeduration = new ArrayList();
		this.starttime = new ArrayList();
	}
	
	/**
	 * Formats a Date in the US locale as "MM/dd/yyyy HH:mm", reusing one SimpleDateFormat with two
	 * patterns. On any exception it prints the exception and returns "-".
	 */
	private String convertInstallDate(Date dtFormat)
	{
		String strFormatedDate = "-";
		try{
			Locale currentLocale= Locale.US;
			SimpleDateFormat fmtTime = null;
			fmtTime = new SimpleDateFormat( "MM/dd/yyyy", currentLocale );  
			
			StringBuffer strTimes = new StringBuffer( "" );
			strTimes.append(fmtTime.format(dtFormat));  
			
			fmtTime.applyPattern( "HH:mm" );
			strTimes.append(" ").append(fmtTime.format(dtFormat));
			strFormatedDate = strTimes.toString();
			
		}catch(Exception _ex){
			System.out.println(_ex);
		}
		return strFormatedDate;
	}
	
	/**
	 * Swaps the first two slash-separated fields. For example, "03/15/2024 10:30" gives the tokens
	 * "03", "15" and "2024 10:30", and returns "15/03/2024 10:30". Fields after the third are
	 * dropped, fewer than three fields give "-", and a null input ends in the catch block, which
	 * also gives "-".
	 */
	private String swapDateAndMonth(String actualDate)
	{
		String swappedDt = "-";
		try{
			StringTokenizer st = new StringTokenizer(actualDate, "/");
			if(st.countTokens() >= 3){
				String mon = st.nextToken();
				String day = st.nextToken();
				String year = st.nextToken();
				swappedDt = day+"/"+mon+"/"+year;
			}
		}catch(Exception _ex){
			System.out.println(_ex);
			swappedDt = "-";
		}
		return swappedDt;
	}

	/**
	 * The Hashtable argument is never read. Every exit that adds a measure adds four values in
	 * this order: open sessions, new logins, new-login percentage, sessions logging out.
	 */
	@Override
	public void computeMeasures(Hashtable empty)
	{
		// -5.0 is the value reported on the first run; the transition branches below overwrite
		// these values with counts.
		double nociconnect  = -5.0;
		double nocreconnect =  -5.0;
		double nocdiscon =  -5.0;
		double nocopensession = -5.0;

		// The per-run output lists and the OS maps are rebuilt here, so nothing left over from the
		// previous call reaches this run's detail rows.
		user = new ArrayList();
		timeduration = new ArrayList();
		starttime = new ArrayList();
		dd_NewLogins = new ArrayList();
		vm_os_hash = new Hashtable();
		serverOSWithDesktopExpHash = new Hashtable();
		
		EgDateInfo dateInfo = new EgDateInfo();
		// Current UTC time in milliseconds. Durations below are (currentUTime - start) / 60000
		// minutes, and utime is the same value boxed so it can be stored as a start time.
		long currentUTime = dateInfo.egetUTCDate(false);
		Long utime = new Long(currentUTime);
		
		collectMeasures();
		
		// No measure is added when the connection failed or the host is not found, and firstTime
		// and prevSessions stay as they were.
		if(!isConnected)	{
			System.out.println(reportingName+" "+"NutLoginTest nutanix prism/control vm is down so return ");
			return;
		}
		
		NutanixAHVInfo nutanixAHVInfo = new NutanixAHVInfo(acrInfo);
		nutanixAHVInfo.updateNutanixAHVInfo(false);
		
		ahvServer = nutanixAHVInfo.getNutanixAHVServerUuid(targetHost);
		if(ahvServer == null){
			System.out.println(reportingName+" "+"Nutanix hypervisor "+targetHost+" is down so return...");
			return;
		}
		
		EsxHelper esxHelper = EsxHelper.getEsxHelper();
		ArrayList serverGuestInfoList = esxHelper.getAllVmGuests(acrInfo);
		
		// With no guest list, every session from the previous run is reported as logged out, the
		// session table is emptied, and the method returns without clearing firstTime.
		if(serverGuestInfoList == null){	//VM information is not available
			if((prevSessions != null) && (prevSessions.size() != 0))	//users were logged in earlier, so all their sessions count as logged out
			{
				Enumeration keyEmum = prevSessions.keys();
				String strKey = "";
				double vmsessions = 0.0;
				while(keyEmum.hasMoreElements())
				{
					strKey = (String)keyEmum.nextElement();
					ArrayList vmSessions = (ArrayList)prevSessions.get(strKey);
					
					//------------------------------------------------------------------------------------------------------------------
					String osType = "";
					// Both OS maps were emptied at the top of this call, so in this branch osType
					// stays empty and hasDesktopExp stays false. Whether a VM is kept therefore
					// depends only on isDesktopOperatingSystem("").
					if(EgMainAgent.isReportVmWithoutUserName)
					{
						if((this.vm_os_hash != null) && this.vm_os_hash.containsKey(strKey)){
							osType = (String)vm_os_hash.get(strKey);
						}
						if(!(isDesktopOperatingSystem(osType)))
						{
							boolean hasDesktopExp = false;
							Boolean isDesktopExpEnabled = (Boolean)serverOSWithDesktopExpHash.get(strKey);
							if(isDesktopExpEnabled != null)
								hasDesktopExp = isDesktopExpEnabled.booleanValue();
							
							if(!hasDesktopExp)
								continue;	//skip VMs with neither a desktop OS nor Desktop Experience
						}
					}
					//------------------------------------------------------------------------------------------------------------------
					
					
					if(vmSessions != null && vmSessions.size() > 0)
					{
						int vmSize = vmSessions.size();
						for(int sess=0; sess<vmSize; sess++){
							String strLoggedUserName = (String)vmSessions.get(sess);
							
							String strIdleTime = strKey + "~#~" + strLoggedUserName; 
							if(prevSessionStartTime != null)
							{
								Object objSessTime = prevSessionStartTime.get(strIdleTime);
								
								if(objSessTime != null)
								{
									long lnSessTime = (Long)objSessTime;
									
									// Minutes since the session was first seen; for example, a
									// start 90000 ms before now gives 1.5.
									double sessTime = (currentUTime - lnSessTime)/60000.0;
									
									// A start time later than now is skipped and not counted.
									if(sessTime < 0)
									    continue;
									vmsessions = vmsessions+1;
									
									this.user.add(strIdleTime);
									this.timeduration.add(new Double(sessTime)); 
									
									Date dtStartTime = new Date(lnSessTime);
									String strStartTime = dateInfo.egetDate(lnSessTime);
									strStartTime = swapDateAndMonth(strStartTime);
									this.starttime.add(strStartTime);
								}
							}
						}
					}
				}
				
				
				// Logged-out keys are removed so their start times are not used again.
				// prevSessionStartTime is non-null here, because prevSessions can only be
				// non-empty after a run that reached the first-run section, which creates it.
				for(int g=0; g<user.size(); g++){
					String userName=(String)user.get(g);
					this.prevSessionStartTime.remove(userName);
				}
				
				// Only the logout count is reported here; open sessions, new logins and the
				// percentage are zero.
				ArrayList sort = new ArrayList();
				sort.add(new Double(0.0));
				sort.add(new Double(0.0));
				sort.add(new Double(0.0));
				sort.add(new Double(vmsessions));
				this.addNewMeasure(sort);
				this.prevSessions=new Hashtable();
				
			}else{
				ArrayList sort = new ArrayList();	
				sort.add(new Double(0.0));
				sort.add(new Double(0.0));
				sort.add(new Double(0.0));
				sort.add(new Double(0.0));
				this.addNewMeasure(sort);
				this.prevSessions=new Hashtable();
				return;
			}
			
			return;
		}	
		
		
		//-------------------------------------------------------------------------------------------------------------------------------
		//	Remember the OS name and Desktop Experience state of each VM
		if(EgMainAgent.isReportVmWithoutUserName && serverGuestInfoList != null && serverGuestInfoList.size() > 0)
		{
			for(int sgil=0; sgil<serverGuestInfoList.size(); sgil++)
			{
				VmGuest vmGuest = (VmGuest)serverGuestInfoList.get(sgil);
				if(vmGuest != null)
				{
					String vmName = vmGuest.getVmName();
					VmGuestOsInfo osInfo = vmGuest.getOsInfo();
					String osType = "";
					boolean isDesktopExpEnabled = false;
					if(osInfo != null)
					{
						osType = osInfo.getOsName();
						isDesktopExpEnabled = osInfo.getDesktopExperienceEnabled();
					}
					
					if(osType != null && osType.length() > 0)
						vm_os_hash.put(vmName, osType);
					serverOSWithDesktopExpHash.put(vmName, new Boolean(isDesktopExpEnabled));
				}
			}
		}
		//-------------------------------------------------------------------------------------------------------------------------------
		esxHelper.getLoggedOnUsers(serverGuestInfoList, reportingName);
		// getLoggedOnUsers is called before each guest's user list is read through
		// getUserInformations. Only VMs with a non-empty list enter this table.
		Hashtable currLoggedInUsersHash = new Hashtable();
		if(serverGuestInfoList != null && serverGuestInfoList.size() > 0)
		{
			for(int sgil=0; sgil<serverGuestInfoList.size(); sgil++)
			{
				VmGuest vmGuest = (VmGuest)serverGuestInfoList.get(sgil);
				if(vmGuest == null)	continue;
				
				String vmName = vmGuest.getVmName();
				ArrayList userInfoList = vmGuest.getUserInformations();
				if(userInfoList != null && userInfoList.size() != 0)
				{
					currLoggedInUsersHash.put(vmName, userInfoList);
				}
			}
		}
		
		//-------------------------------------------------------------------------------------------------------------------------------
		//	Drop VMs without logged in users
		if(currLoggedInUsersHash != null && currLoggedInUsersHash.size() > 0)
		{
			Enumeration vmNameEnum = currLoggedInUsersHash.keys();
			String vmName = "";
			while(vmNameEnum.hasMoreElements())
			{
				vmName = (String)vmNameEnum.nextElement();
				ArrayList currLoggedInUserList = (ArrayList)currLoggedInUsersHash.get(vmName);
				if(currLoggedInUserList != null && currLoggedInUserList.size() > 0)
				{
					String userInfo = (String)currLoggedInUserList.get(0);
					if(userInfo.equals("No one is"))
						currLoggedInUsersHash.remove(vmName);
				}else if(currLoggedInUserList.size() == 0){
					currLoggedInUsersHash.remove(vmName);
				}
				
				
				//------------------------------------------------------------------------------------------------------------------
				String osType = "";
				if(EgMainAgent.isReportVmWithoutUserName)
				{
					if((this.vm_os_hash != null) && this.vm_os_hash.containsKey(vmName)){
						osType = (String)vm_os_hash.get(vmName);
					}
					if(!(isDesktopOperatingSystem(osType)))	
					{
						boolean hasDesktopExp = false;
						Boolean isDesktopExpEnabled = (Boolean)serverOSWithDesktopExpHash.get(vmName);
						if(isDesktopExpEnabled != null)
							hasDesktopExp = isDesktopExpEnabled.booleanValue();
						
						if(!hasDesktopExp)
							currLoggedInUsersHash.remove(vmName);	//skip VMs with neither a desktop OS nor Desktop Experience
					}
				}
				//------------------------------------------------------------------------------------------------------------------
				
			}
		}
		
		
		
		
		// Both runs have sessions, so logouts are counted first and then logins. A logout is every
		// user of a VM that is no longer in the table, plus every user missing from a known VM's
		// current list. Each one needs a stored start time, and each is added to the three logout
		// lists.
		if((prevSessions != null) && (prevSessions.size() > 0) 
			&& (currLoggedInUsersHash != null) && (currLoggedInUsersHash.size() > 0))			//User earlier was logged in VMs and current session count is more than zero
		{
			
			//New LOGOFF cases Calculation
			nociconnect = 0.0;
			Enumeration prevSessionEnum = prevSessions.keys();
			String strPrevSessKey = "";
			while(prevSessionEnum.hasMoreElements())
			{
				strPrevSessKey = (String)prevSessionEnum.nextElement();
				ArrayList prevUserArray = (ArrayList)prevSessions.get(strPrevSessKey);
				ArrayList currUserArray = (ArrayList)currLoggedInUsersHash.get(strPrevSessKey);
				
				if(!(currLoggedInUsersHash.containsKey(strPrevSessKey)))
				{
					if(prevUserArray != null && prevUserArray.size() > 0)
					{
						int ps=prevUserArray.size();
						for(int pu=0; pu<ps; pu++)
						{
							String strLoggedUserName = (String)prevUserArray.get(pu);
							
							String strIdleTime = strPrevSessKey + "~#~" + strLoggedUserName; 
							if(prevSessionStartTime != null)
							{
								Object objSessTime = prevSessionStartTime.get(strIdleTime);
								
								if(objSessTime != null)
								{
									long lnSessTime = (Long)objSessTime;
									
									double sessTime = (currentUTime - lnSessTime)/60000.0;
									
									if(sessTime < 0)	//a negative duration is not expected, skip it
									    continue;
				
									nociconnect = nociconnect+1;
									
									this.user.add(strIdleTime);
									this.timeduration.add(new Double(sessTime)); 
									
									Date dtStartTime = new Date(lnSessTime);
									String strStartTime = dateInfo.egetDate(lnSessTime);
									
									//change mm/dd to dd/mm
									strStartTime = swapDateAndMonth(strStartTime);
									this.starttime.add(strStartTime);
								}
							}
						}
					}
				}else if((currUserArray != null) && (prevUserArray != null) 
						&& (currUserArray.size() > 0) && (prevUserArray.size() > 0))
				{
					int pus=prevUserArray.size();
					for(int pu=0; pu<pus; pu++)
					{
						String strLoggedUserName = (String)prevUserArray.get(pu);
						
						String strIdleTime = strPrevSessKey + "~#~" + strLoggedUserName; 
						if(!(currUserArray.contains(strLoggedUserName)))
						{
							if(prevSessionStartTime != null)
							{
								Object objSessTime = prevSessionStartTime.get(strIdleTime);
								
								if(objSessTime != null)
								{
									long lnSessTime = (Long)objSessTime;
									
									double sessTime = (currentUTime - lnSessTime)/60000.0;
									
									if(sessTime < 0)	//a negative duration is not expected, skip it
									    continue;
				
									nociconnect = nociconnect+1;
									
									this.user.add(strIdleTime);
									this.timeduration.add(new Double(sessTime)); 
									
									Date dtStartTime = new Date(lnSessTime);
									String strStartTime = dateInfo.egetDate(lnSessTime);
									
									//change mm/dd to dd/mm
									strStartTime = swapDateAndMonth(strStartTime);
									this.starttime.add(strStartTime);
								}
							}
						}
					}
				}
				
			}
			
			
			// This is done before the login pass so that nocopensession below counts only sessions
			// that are still open.
			for(int g=0; g<user.size(); g++){
				String userName=(String)user.get(g);
				this.prevSessionStartTime.remove(userName);
			}
			
			
			//New USER LOGONS Calculation
			nocreconnect = 0.0;
			nocopensession = 0.0;
			nocdiscon = 0.0;
			Enumeration currSessionEnum = currLoggedInUsersHash.keys();
			String strCurrSessKey = "";
			while(currSessionEnum.hasMoreElements())
			{
				strCurrSessKey = (String)currSessionEnum.nextElement();
				ArrayList currUserArray = (ArrayList)currLoggedInUsersHash.get(strCurrSessKey);
				ArrayList prevUserArray = (ArrayList)prevSessions.get(strCurrSessKey);
				
				if(!(prevSessions.containsKey(strCurrSessKey)))
				{
					if(currUserArray != null && currUserArray.size() > 0)
					{
						int cs=currUserArray.size();
						for(int cu=0; cu<cs; cu++)
						{
							String strLoggedUserName = (String)currUserArray.get(cu);
							
							String strIdleTime = strCurrSessKey + "~#~" + strLoggedUserName; 
							if(prevSessionStartTime != null && prevSessionStartTime.get(strIdleTime) == null)
							{
								nocreconnect = nocreconnect + 1;	//new login as its not there in prevSessionStartTime 
								// The stored start time is this run's time, so a later logout's
								// duration is measured from the run that first saw the login.
								prevSessionStartTime.put(strIdleTime, utime);
								dd_NewLogins.add(strIdleTime+"~#~"+swapDateAndMonth(dateInfo.egetDate(utime)));
							}
						}
					}
				}else if((prevUserArray != null) && (currUserArray != null) 
						&& (prevUserArray.size() > 0) && (currUserArray.size() > 0))
				{
					int cus=currUserArray.size();
					for(int cu=0; cu<cus; cu++)
					{
						String strLoggedUserName = (String)currUserArray.get(cu);
						
						String strIdleTime = strCurrSessKey + "~#~" + strLoggedUserName; 
						if(!(prevUserArray.contains(strLoggedUserName)))
						{
							if(prevSessionStartTime != null && prevSessionStartTime.get(strIdleTime) == null)
							{
								nocreconnect = nocreconnect + 1;	//new login as its not there in prevSessionStartTime 
								prevSessionStartTime.put(strIdleTime, utime);
								dd_NewLogins.add(strIdleTime+"~#~"+swapDateAndMonth(dateInfo.egetDate(utime)));
							}
						}
					}
				}
				
			}
			
			
			// Open sessions is the size of the start-time table after the removals and additions.
			// The percentage is new logins over open sessions; for example, 2 new logins with 8
			// open sessions gives 25.0.
			if(prevSessionStartTime != null)
				nocopensession = prevSessionStartTime.size();
			
			//For measure #3
			if(nocopensession > 0)
				nocdiscon = (nocreconnect*100)/nocopensession;
		}
		
		// If the previous table was empty but there are sessions now, every current user without a
		// stored start time is a new login, and no logouts are counted.
		if((!this.firstTime) && (prevSessions == null || prevSessions.size() == 0) && 
				(currLoggedInUsersHash != null && currLoggedInUsersHash.size() > 0)){
			//User was not logged in earlier VMs but now its logged
			nocreconnect =0.0;
			nocopensession =0.0;
			nociconnect =0.0;
			nocdiscon =0.0;
			String strCurrSessKey = "";
			Enumeration currSessionEnum = currLoggedInUsersHash.keys();
			while(currSessionEnum.hasMoreElements())
			{
				strCurrSessKey = (String)currSessionEnum.nextElement();
				ArrayList currUserArray = (ArrayList)currLoggedInUsersHash.get(strCurrSessKey);
				
				if(currUserArray != null && currUserArray.size() > 0){
					int cus=currUserArray.size();
					for(int cu=0; cu<cus; cu++)
					{
						String strLoggedUserName = (String)currUserArray.get(cu);
						
						String strIdleTime = strCurrSessKey + "~#~" + strLoggedUserName; 
						if(prevSessionStartTime != null && prevSessionStartTime.get(strIdleTime) == null)
						{
							nocreconnect = nocreconnect + 1;	//new login as its not there in prevSessionStartTime 
							prevSessionStartTime.put(strIdleTime, utime);
							dd_NewLogins.add(strIdleTime+"~#~"+swapDateAndMonth(dateInfo.egetDate(utime)));
						}
					}
				}
			}
			
			if(prevSessionStartTime != null)
				nocopensession = prevSessionStartTime.size();
			
			//For measure #3
			if(nocopensession > 0)
				nocdiscon = (nocreconnect*100)/nocopensession;
		}
		
		// If there were sessions before but none now, every stored user is reported as logged out
		// and new logins and the percentage are 0. Open sessions is whatever remains in the
		// start-time table after the removals.
		if((!this.firstTime) && (currLoggedInUsersHash == null || currLoggedInUsersHash.size() == 0) && 
				(prevSessions != null && prevSessions.size() > 0))
		{	//User was logged in earlier VMs but now its logged off
			//New LOGOFF cases Calculation
			nociconnect = 0.0;
			nocreconnect =0.0;
			nocopensession =0.0;
			nocdiscon =0.0;
			Enumeration prevSessionEnum = prevSessions.keys();
			String strPrevSessKey = "";
			while(prevSessionEnum.hasMoreElements())
			{
				strPrevSessKey = (String)prevSessionEnum.nextElement();
				ArrayList prevUserArray = (ArrayList)prevSessions.get(strPrevSessKey);
				
				int ps=prevUserArray.size();
				for(int pu=0; pu<ps; pu++)
				{
					String strLoggedUserName = (String)prevUserArray.get(pu);
					
					String strIdleTime = strPrevSessKey + "~#~" + strLoggedUserName; 
					if(prevSessionStartTime != null)
					{
						Object objSessTime = prevSessionStartTime.get(strIdleTime);
						
						if(objSessTime != null)
						{
							long lnSessTime = (Long)objSessTime;
							
							double sessTime = (currentUTime - lnSessTime)/60000.0;
							
							if(sessTime < 0)	//a negative duration is not expected, skip it
							    continue;
		
							nociconnect = nociconnect+1;
							
							this.user.add(strIdleTime);
							this.timeduration.add(new Double(sessTime)); 
							
							Date dtStartTime = new Date(lnSessTime);
							String strStartTime = dateInfo.egetDate(lnSessTime);
							
							//change mm/dd to dd/mm
							strStartTime = swapDateAndMonth(strStartTime);
							this.starttime.add(strStartTime);
						}
					}
				}
			}
			
			for(int g=0; g<user.size(); g++){
				String userName=(String)user.get(g);
				this.prevSessionStartTime.remove(userName);
			}
			if(prevSessionStartTime != null)
				nocopensession = prevSessionStartTime.size();
		}
		
		// No sessions in either run, so all four measures are 0.
		if((!this.firstTime) && ((currLoggedInUsersHash == null 
				|| currLoggedInUsersHash.size() == 0) && (prevSessions == null || prevSessions.size() == 0)))
		{
			nociconnect = 0.0;
			nocreconnect = 0.0;
			nocdiscon = 0.0;
			nocopensession = 0.0;
		}
		
		// On the first run every branch above was skipped, because each needs a non-empty previous
		// table or firstTime false. This section reports -5 for all four measures and stores every
		// current user with this run's time as the start time, so later runs measure durations
		// from here. None of these users is reported as a new login.
		if(this.firstTime)
		{
			prevSessions = new Hashtable();
			this.firstTime = false;
			nociconnect  =  -5.0;
			nocreconnect =  -5.0;
			nocdiscon =  -5.0;
			nocopensession =  -5.0;
			prevSessionStartTime = new Hashtable();
			user = new ArrayList();
			timeduration = new ArrayList();
			starttime = new ArrayList();
			dd_NewLogins = new ArrayList();
			
			if(currLoggedInUsersHash != null && currLoggedInUsersHash.size() > 0){
				
				String strCurrSessKey = "";
				Enumeration currSessionEnum = currLoggedInUsersHash.keys();
				while(currSessionEnum.hasMoreElements())
				{
					strCurrSessKey = (String)currSessionEnum.nextElement();
					ArrayList currUserArray = (ArrayList)currLoggedInUsersHash.get(strCurrSessKey);
					
					if(currUserArray != null && currUserArray.size() > 0){
						int cus =currUserArray.size();
						for(int cu=0; cu<cus; cu++)
						{
							String strLoggedUserName = (String)currUserArray.get(cu);
							
							String strIdleTime = strCurrSessKey + "~#~" + strLoggedUserName; 
							
							if(prevSessionStartTime != null){
								prevSessionStartTime.put(strIdleTime, utime);
							}
						}
					}
				}
			}
		}
		
		// Measure order: open sessions, new logins, new-login percentage, sessions logging out.
		ArrayList sort = new ArrayList();
		sort.add(new Double(nocopensession));	//open sessions
		sort.add(new Double(nocreconnect));
		sort.add(new Double(nocdiscon));
		sort.add(new Double(nociconnect));	//sessions logging out
		this.addNewMeasure(sort);
		// The filtered current table becomes the baseline for the next call.
		this.prevSessions=currLoggedInUsersHash;
	}
}
