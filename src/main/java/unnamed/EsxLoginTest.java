/*
 * Tracks user sessions on the VM guests of an ESX host across polls and reports four measures per
 * call: sessions tracked, new logins, new logins as a percent of tracked sessions, and sessions
 * that logged out. computeMeasures gets the current VM-to-users map through EsxHelper and compares
 * it with the snapshot kept in prevSessions from the previous call. It stamps newly seen sessions
 * in prevSessionStartTime and drops sessions that disappeared, after recording how long they
 * lasted. The lists user, starttime, timeduration and dd_NewLogins are rebuilt on every call and
 * are then read by EsxLoginTest_DD to build its detail rows.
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

//********************************************************************************************
// class EsxLoginTest
// handles Esx Login Stats
//********************************************************************************************
class EsxLoginTest extends VmEsx3iBase {

	/**
	 * VM name to the list of user entries seen on the previous call. It is null until a call sets
	 * it, and it is replaced by the current filtered snapshot at the end of each full
	 * computeMeasures.
	 */
	private Hashtable prevSessions = null;	
	// login time of each session, keyed by "vmName~#~user"
	private Hashtable prevSessionStartTime = null;
	/**
	 * Key "vmName~#~user" of each session found to have logged out on the latest call. The same
	 * index in starttime and timeduration describes the same session, and EsxLoginTest_DD only
	 * reports when all three lists have the same size.
	 */
	public ArrayList user = null; 
	/**
	 * Login time of each logged-out session, formatted by EgDateInfo and then reordered by
	 * swapDateAndMonth, or "-" when that fails.
	 */
	public ArrayList starttime = null; 
	/**
	 * Minutes from the login stamp to the current poll, stored as Double.
	 */
	public ArrayList timeduration = null;
    /**
     * Stays true until the first call that gets a VM list; that call only seeds start times and
     * counts no logins or logouts.
     */
    boolean firstTime = true;
    /**
     * One entry per new login, in the form "vmName~#~user~#~loginTime", read by
     * EsxLoginTest_DD.New_logins_dd.
     */
    public ArrayList dd_NewLogins = new ArrayList();
    /**
     * VM name to guest OS name, filled only when EgMainAgent.isReportVmWithoutUserName is set.
     */
    private Hashtable vm_os_hash = new Hashtable();
    /**
     * VM name to the guest's desktop experience flag. It is used with vm_os_hash so that VMs
     * without a desktop OS are kept only when this flag is true.
     */
    private Hashtable serverOSWithDesktopExpHash = new Hashtable();
	//------------------------------------------------------------------------------------
	// instance constructor
	// @param  params	parameters to the test
	//------------------------------------------------------------------------------------
	public EsxLoginTest(String[] params) {
		super(params);
		// Four measures, added in the order total, new logins, percent new logins, logged-out
		// sessions.
		setMeasureCount(4);
		// A missing, empty or "none" Exclude_IP value clears the exclusion list; any other value
		// is passed on as given.
		String exIps = getValueForParam("Exclude_IP");
		if (exIps == null || exIps.length() <= 0 || exIps.equalsIgnoreCase("none")) { 
			esx.setExcludeIps(null); 
		} else {  
			esx.setExcludeIps(exIps);
		}
        esx.fromInsideView = true;
	}

    //------------------------------------------------------------------------------------
	// Method: main
	// runs the test three times, ten seconds apart
	//------------------------------------------------------------------------------------
    public static void main(String[] args) {
        // Each pass compares against the sessions kept by the previous pass, so the first pass
        // that finds VMs only seeds start times.
        EsxLoginTest elt = new EsxLoginTest(args);
        try {
            for (int i=0; i<3; i++) {
                Hashtable ht = new Hashtable();
                elt.computeMeasures(ht);    
                Thread.sleep(10000);
            }
        }
        catch (Exception e) {

        }
    }

	//------------------------------------------------------------------------------------
	// method: freeTest 
	// resets the lists holding the sessions that logged out
	//------------------------------------------------------------------------------------
	public void freeTest() {
		user = new ArrayList();
        timeduration = new ArrayList();
        starttime = new ArrayList();
	}

    /**
     * Applies two patterns to one US-locale formatter to build "MM/dd/yyyy HH:mm". Any exception
     * is printed and yields "-".
     */
    private String convertInstallDate(Date myDate)
    {
        String installDate = "-";        
        try {
            Locale locale = Locale.US;
            String pattern = "MM/dd/yyyy";
            SimpleDateFormat simpleDate = new SimpleDateFormat(pattern,locale);

            StringBuffer buffer = new StringBuffer("");
            buffer.append(simpleDate.format(myDate));

            pattern = "HH:mm";           
            simpleDate.applyPattern(pattern);

            buffer.append(" ");
            buffer.append(simpleDate.format(myDate));                        

            installDate = buffer.toString();
        }
        catch (Exception ex) {
            System.out.println(ex);
            installDate = "-";
        }
        return installDate;
    }


    /**
     * Swaps the first two "/"-separated fields, so "MM/dd/yyyy HH:mm" becomes "dd/MM/yyyy HH:mm".
     * Input with fewer than three fields yields "-". Null input makes StringTokenizer throw, which
     * is caught and also yields "-".
     */
    private String swapDateAndMonth(String date)
    {
        String myDate = "-";
        try {
            StringTokenizer st = new StringTokenizer(date,"/");
            if (st.countTokens() >= 3) {
                String month = st.nextToken();
                String day = st.nextToken();
                
                // Only the third token is kept, so any text after a fourth "/" is dropped.
                String rest = st.nextToken();
                myDate = day + "/" + month + "/" + rest;
            }
        }
        catch (Exception ex) {
            System.out.println(ex);
            myDate = "-";
        }
        return myDate;
    }
	//------------------------------------------------------------------------------------
	// method: computeMeasures 
	// this method is where the computing of the measures happens
	//------------------------------------------------------------------------------------
	public void computeMeasures(Hashtable ht) {
        
        // A measure that no branch below assigns is reported as -5.
        double total = -5;
        double newLogins = -5;
        double percentNewLogins = -5;
        double loggedOutSessions = -5;
        
        // These lists are rebuilt on every call, so the detail rows describe only this poll.
        user = new ArrayList();
        timeduration = new ArrayList();
        starttime = new ArrayList();
        dd_NewLogins = new ArrayList();
        
        vm_os_hash = new Hashtable();
        serverOSWithDesktopExpHash = new Hashtable();
                   
        EgDateInfo egDate = new EgDateInfo();
        // now is used as epoch milliseconds: durations divide differences from it by 60000, and
        // new logins are stamped with it.
        long now = egDate.egetUTCDate(false);
        Long nowInMillis = new Long(now);

        EsxHelper helper = EsxHelper.getEsxHelper();       
        // With a null VM list, every previously seen session is treated as logged out.
        ArrayList vmList = helper.getAllVmGuests(esx);
        if (vmList == null) {
            // Nothing was tracked, so all four measures are zero. firstTime is not changed, so the
            // seeding pass still happens on a later call that gets VMs.
            if (prevSessions == null || prevSessions.size() == 0) {
                ArrayList singleList = new ArrayList();
                singleList.add(new Double(0)); // total sessions
                singleList.add(new Double(0)); // new logins
                singleList.add(new Double(0)); // percent new logins
                singleList.add(new Double(0)); // sessions logging out
                addNewMeasure(singleList);
                prevSessions = new Hashtable();
                return;
            }
            
            Enumeration e = prevSessions.keys();
            String key = "";
            double loggedOutCount = 0;
            while (e.hasMoreElements()) {
               key = (String) e.nextElement();
               ArrayList old = (ArrayList) prevSessions.get(key);
               // When the flag is set, a VM without a desktop OS is skipped unless its desktop
               // experience flag is true.
               if (EgMainAgent.isReportVmWithoutUserName) {
                    String vmOs = "";
                    boolean isRdp = false;

                    if (vm_os_hash != null && vm_os_hash.containsKey(key)) {
                        vmOs = (String) vm_os_hash.get(key); 
                    }
                    boolean isDesktopOs = isDesktopOperatingSystem(vmOs);
                    if (!isDesktopOs) {
                        Boolean st = (Boolean) serverOSWithDesktopExpHash.get(key);
                        if (st != null) {
                            isRdp = st.booleanValue();
                        }
                        if (!isRdp) {
                            continue;
                        }
                    }
                }

               if (old != null && old.size() > 0) {
                    int size = old.size();
                    for (int i=0; i<size; i++) {
                        String userName = (String) old.get(i);
                        String newValue = key + "~#~" + userName;
                        if (prevSessionStartTime != null) {
                             Long yyy = (Long) prevSessionStartTime.get(newValue);
                             if (yyy != null) {
                                long val = yyy.longValue();                        
                                // Duration in minutes, e.g. a stamp 90000 ms before now gives 1.5.
                                // A negative value, meaning the stamp is later than now, is
                                // neither counted nor listed.
                                double dd = (now - val)/60000.0;
                                if (dd < 0) {
                                } else {
                                    loggedOutCount++;
                                    user.add(newValue);
                                    timeduration.add(new Double(dd));
                                    java.util.Date dateOfLogin = new Date(val);
                                    String dd_date = egDate.egetDate(val);
                                    String loginTime = swapDateAndMonth(dd_date);
                                    starttime.add(loginTime); 
                                }
                            }
                        }
                            
                    }
               }
            }
            // Sessions reported as logged out are removed from the start-time map, so a later
            // login under the same key gets a fresh stamp.
            int size = user.size();
            for (int k=0; k<size; k++) {
                String x1 = (String) user.get(k);
                prevSessionStartTime.remove(x1);
            }
            // Only the logged-out count is reported here; total, new logins and percent are zero.
            ArrayList singleList = new ArrayList();
        
            singleList.add(new Double(0));
            singleList.add(new Double(0)); 
            singleList.add(new Double(0)); 
            singleList.add(new Double(loggedOutCount)); 
            addNewMeasure(singleList);
            // The empty snapshot makes the next call that finds VMs (once firstTime is false)
            // treat every unstamped user as a new login.
            prevSessions = new Hashtable();
            return;
        }
        // Records the OS name and desktop experience flag for each VM name, for the filter applied
        // to loggedOnUsers below.
        if (EgMainAgent.isReportVmWithoutUserName) {
            if (vmList!= null && vmList.size() > 0) {
                int sz = vmList.size();
                for (int z=0; z<sz; z++) {
                    VmGuest vmguest = (VmGuest) vmList.get(z);
                    if (vmguest != null) {
                        String currVmName = vmguest.getVmName();
                        VmGuestOsInfo vmGuestInfo = vmguest.getOsInfo();
                        String vmOs = "";
                        boolean isRdp = false;
                        if (vmGuestInfo != null) {
                            vmOs = vmGuestInfo.getOsName();
                            isRdp = vmGuestInfo.getDesktopExperienceEnabled();
                        }
                        if (vmOs != null && vmOs.length() > 0) {
                             vm_os_hash.put(currVmName, vmOs);
                        }
                        serverOSWithDesktopExpHash.put(currVmName, new Boolean(isRdp));
                    }
                }
            }
        }
        // After this call, each VmGuest's getUserInformations is read as that VM's list of user
        // entries.
        helper.getLoggedOnUsers(vmList, reportingName);
        Hashtable loggedOnUsers = new Hashtable();
        if (vmList != null && vmList.size() > 0) {
            int size = vmList.size();
            for (int i=0; i<size; i++) {
                VmGuest vm = (VmGuest) vmList.get(i);
                if (vm != null) {
                    String vmName = vm.getVmName();
                    ArrayList al = (ArrayList) vm.getUserInformations();
                    // VMs with no user entries never enter the map, so every list it holds is
                    // non-empty.
                    if (al == null || al.size() == 0) {
                        continue;
                    } else {
                        loggedOnUsers.put(vmName, al);
                    }
                }
            }
        }

        
        if (loggedOnUsers != null && loggedOnUsers.size() > 0) {
            Enumeration e = loggedOnUsers.keys();
            String key = "";
            while (e.hasMoreElements()) {
               key = (String) e.nextElement();
               ArrayList al = (ArrayList) loggedOnUsers.get(key);
               if (al != null && al.size() > 0) {
                    String val = (String) al.get(0);
                    // A first entry of "No one is" marks a VM with no sessions, so the VM is
                    // dropped.
                    if (val.equals("No one is")) {
                        loggedOnUsers.remove(key);
                    }
                } else {
                    if (al.size() == 0) {
                        loggedOnUsers.remove(key);
                    }
                }
                // Server-OS VMs without desktop experience are dropped here. Their users are then
                // neither counted as logins nor compared for logouts.
                if (EgMainAgent.isReportVmWithoutUserName) {
                    String vmOs = "";
                    boolean isRdp = false;

                    if (vm_os_hash != null && vm_os_hash.containsKey(key)) {
                        vmOs = (String) vm_os_hash.get(key); 
                    }
                    boolean isDesktopOs = isDesktopOperatingSystem(vmOs);
                    if (!isDesktopOs) {
                        Boolean st = (Boolean) serverOSWithDesktopExpHash.get(key);
                        if (st != null) {
                            isRdp = st.booleanValue();
                        }
                        if (!isRdp) {
                            loggedOnUsers.remove(key);
                        }
                    }
                } 
            }
        }
        
         // Both snapshots hold sessions. A previous user has logged out if its VM is gone, or if
         // its name is missing from that VM's current list.
         if ((prevSessions != null && prevSessions.size() > 0) && (loggedOnUsers != null && loggedOnUsers.size() > 0)) {            
            loggedOutSessions = 0;
            Enumeration e = prevSessions.keys();
            String pk = "";
            while (e.hasMoreElements()) {
               pk = (String) e.nextElement();
               ArrayList cl = (ArrayList) prevSessions.get(pk);
               ArrayList yy = (ArrayList) loggedOnUsers.get(pk);
               if (loggedOnUsers.containsKey(pk) == false) {
                    if (cl != null && cl.size() > 0) {
                        int size = cl.size();
                        for (int i=0; i<size; i++) {
                            String userName = (String) cl.get(i);
                            String newValue = pk + "~#~" + userName;
                            
                            if (prevSessionStartTime != null) {
                                 Long yyy = (Long) prevSessionStartTime.get(newValue);
                                 if (yyy != null) {
                                    long val = yyy.longValue();
                                    double dd = (now - val)/60000.0;
                                    if (dd < 0) {
                                    } else {
                                        loggedOutSessions++;
                                        user.add(newValue);
                                        timeduration.add(new Double(dd));
                                        java.util.Date dateOfLogin = new Date(val);
                                        String dd_date = egDate.egetDate(val);
                                        String loginTime = swapDateAndMonth(dd_date);
                                        starttime.add(loginTime); 
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The VM is still present, so each previous user name is looked up in its
                    // current list. A name still there is a continuing session and is left alone.
                    if (cl != null && yy != null && cl.size() > 0 && yy.size() > 0) {
                        int size = cl.size();
                        for (int i=0; i<size; i++) {
                            String userName = (String) cl.get(i);
                            String newValue = pk + "~#~" + userName;
                            if (yy.contains(userName) == false) {
                                if (prevSessionStartTime != null) {
                                     Long yyy = (Long) prevSessionStartTime.get(newValue);
                                     if (yyy != null) {
                                        long val = yyy.longValue();
                                        double dd = (now - val)/60000.0;
                                        if (dd < 0) {
                                        } else {
                                            loggedOutSessions++;
                                            user.add(newValue);
                                            timeduration.add(new Double(dd));
                                            java.util.Date dateOfLogin = new Date(val);
                                            String dd_date = egDate.egetDate(val);
                                            String loginTime = swapDateAndMonth(dd_date);
                                            starttime.add(loginTime); 
                                        }
                                    }
                                }
                            }
                        }
                    }
                }                            
            }
            // Logged-out keys are removed before new logins are counted, so total below covers
            // only sessions still present.
            for (int k=0; k<user.size(); k++) {
                String x1 = (String) user.get(k);
                prevSessionStartTime.remove(x1);
            }
            
                // A user is a new login when its VM is new, or when its name is missing from the
                // VM's previous list, and only if its key has no stamp yet. Because of the stamp
                // check, a key is never counted twice.
                Enumeration z = loggedOnUsers.keys();
                String key = "";
                newLogins = 0;
                total = 0;
                percentNewLogins = 0;
                while (z.hasMoreElements()) {
                    key = (String) z.nextElement();
                    ArrayList al = (ArrayList) loggedOnUsers.get(key);
                    ArrayList old = (ArrayList) prevSessions.get(key);
                    if (prevSessions.containsKey(key) == false) {
                        if (al != null && al.size() > 0) {
                            int size = al.size();
                            for (int i=0; i<size; i++) {
                                String userName = (String) al.get(i);
                                String newValue = key + "~#~" + userName;
                                if (prevSessionStartTime != null) {
                                    Long xxx = (Long) prevSessionStartTime.get(newValue);
                                    if (xxx == null) {
                                        newLogins++;
                                        prevSessionStartTime.put(newValue,nowInMillis);
                                        dd_NewLogins.add(newValue + "~#~" + swapDateAndMonth(egDate.egetDate(nowInMillis.longValue())));
                                    }
                                }
                            }
                       }
                    } else {
                        if (al != null && old != null && al.size() > 0 && old.size() > 0) {
                            int size = al.size();
                            for (int i=0; i<size; i++) {
                                String userName = (String) al.get(i);                                
                                String newValue = key + "~#~" + userName;
                                
                                if (old.contains(userName) == false) {
                                    if (prevSessionStartTime != null) {
                                        Long xxx = (Long) prevSessionStartTime.get(newValue);
                                        if (xxx == null) {
                                            newLogins++;
                                            prevSessionStartTime.put(newValue,nowInMillis);
                                            dd_NewLogins.add(newValue + "~#~" + swapDateAndMonth(egDate.egetDate(nowInMillis.longValue())));                               
                                        }
                                    }
                                }
                            }
                       }                    
                    }
                }
                // total is every session in the start-time map, whether carried over or stamped on
                // this call.
                if (prevSessionStartTime != null) {
                    total = prevSessionStartTime.size();
                }
                // E.g. 3 new logins among 12 tracked sessions gives 3*100/12 = 25. With no tracked
                // sessions the percent stays 0.
                if (total > 0) {
                    percentNewLogins = (newLogins * 100)/total;
                }
         } 
      
        // There were no previous sessions but there are some now. Every unstamped current user
        // counts as a new login, and nothing counts as logged out.
        if (firstTime == false && (prevSessions == null || prevSessions.size() == 0) && (loggedOnUsers != null && loggedOnUsers.size() > 0)) {
            Enumeration z = loggedOnUsers.keys();
            String key = "";
            newLogins = 0;
            total = 0;
            percentNewLogins = 0;
            loggedOutSessions =0;
            while (z.hasMoreElements()) {
                key = (String) z.nextElement();
                ArrayList al = (ArrayList) loggedOnUsers.get(key);
                if (al != null && al.size() > 0) {
                    int size = al.size();
                    for (int i=0; i<size; i++) {
                        String userName = (String) al.get(i);
                        String newValue = key + "~#~" + userName;
                        if (prevSessionStartTime != null) {
                            Long xxx = (Long) prevSessionStartTime.get(newValue);
                            if (xxx == null) {
                                newLogins++;
                                prevSessionStartTime.put(newValue,nowInMillis);
                                dd_NewLogins.add(newValue + "~#~" + swapDateAndMonth(egDate.egetDate(nowInMillis.longValue())));
                            }
                        }
                   }
                } 
            }
           if (prevSessionStartTime != null) {
                total = prevSessionStartTime.size();
            }
            if (total > 0) {
               percentNewLogins = (newLogins * 100)/total;
            }
            
        }
        // There were sessions before but none now. Every stamped previous session with a
        // non-negative duration is logged out, and no new logins are counted.
        if (firstTime == false && (loggedOnUsers == null || loggedOnUsers.size() == 0) && (prevSessions != null && prevSessions.size() > 0)) {
            Enumeration e = prevSessions.keys();
            String key = "";
            loggedOutSessions = 0;
            newLogins = 0;
            total = 0;
            percentNewLogins = 0;
            while (e.hasMoreElements()) {
               key = (String) e.nextElement();
               ArrayList al = (ArrayList) prevSessions.get(key);
               // Lists in prevSessions come from loggedOnUsers, which only holds non-empty lists.
               int size = al.size();
               for (int i=0; i<size; i++) {
                  String userName = (String) al.get(i);                 
                  String newValue = key + "~#~" + userName;
                  if (prevSessionStartTime != null) {
                       Long yyy = (Long) prevSessionStartTime.get(newValue);
                       if (yyy != null) {
                          long val = yyy.longValue();
                          double dd = (now - val)/60000.0;
                          if (dd < 0) {
                          } else {
                              loggedOutSessions++;
                              user.add(newValue);
                              timeduration.add(new Double(dd));
                              java.util.Date dateOfLogin = new Date(val);
                              String dd_date = egDate.egetDate(val);
                              String loginTime = swapDateAndMonth(dd_date);
                              starttime.add(loginTime); 
                          }
                       }
                    }
              }
            }
            int size = user.size();
            for (int k=0; k<size; k++) {
                String x1 = (String) user.get(k);
                prevSessionStartTime.remove(x1);
            }
            // total is whatever stays in the start-time map after the logged-out keys are removed.
            if (prevSessionStartTime != null) {
                total = prevSessionStartTime.size();
            }            
        }
        // Neither snapshot holds sessions, so all four measures are zero.
        if (firstTime == false && (loggedOnUsers == null || loggedOnUsers.size() == 0) && (prevSessions == null || prevSessions.size() == 0)) {
            total = 0;
            newLogins = 0;
            percentNewLogins = 0;
            loggedOutSessions = 0;
        }
        // On the first full call, every current session is stamped with now and all four measures
        // are -5. Sessions already open are therefore not counted as new logins on the next call.
        // Resetting the lists keeps anything from this call out of the detail rows.
        if (firstTime == true) {
            prevSessions = new Hashtable();
            firstTime = false;
            newLogins = -5;
            percentNewLogins = -5;
            loggedOutSessions = -5;
            total = -5;
            prevSessionStartTime = new Hashtable();
            user = new ArrayList();
            timeduration = new ArrayList();
            starttime = new ArrayList();
            dd_NewLogins = new ArrayList();
            if (loggedOnUsers != null && loggedOnUsers.size() > 0) {
                Enumeration z = loggedOnUsers.keys();
                String key = "";
                while (z.hasMoreElements()) {
                    key = (String) z.nextElement();
                    ArrayList al = (ArrayList) loggedOnUsers.get(key);
                    if (al != null && al.size() > 0) {
                        int size = al.size();
                        for (int i=0; i<size; i++) {
                            String userName = (String) al.get(i);
                            String newValue = key + "~#~" + userName;
                            prevSessionStartTime.put(newValue, nowInMillis);
                       }
                    }
                } 
            }       
        }
                
        ArrayList singleList = new ArrayList();
        singleList.add(new Double(total));
        singleList.add(new Double(newLogins));
        singleList.add(new Double(percentNewLogins));
        singleList.add(new Double(loggedOutSessions));       
        addNewMeasure(singleList);     
        // This call's filtered map becomes the baseline that the next call compares against.
        prevSessions = loggedOnUsers;
	}
}
