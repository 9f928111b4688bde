/*
 * Counts user sessions on VM guests for each polling interval: how many are open, how many are new
 * and how many have ended. It compares this call's VM-to-users table with the one kept from the
 * previous call. computeMeasures builds currentSessions from the guest list and diffs it against
 * prevSessions. It also keeps each session's first-seen time in prevSessionStartTime, keyed
 * vm~#~user, so an ended session gets a duration in minutes. The first call with guests only
 * records a baseline. Ended sessions are left in the public user, starttime and timeduration
 * lists, and new ones in dd_NewLogins, for HvLoginTest_DD to read before the next call clears
 * them.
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

/**
 * HvLoginTest (Hyper-V) tracks the sessions of each VM guest between intervals.
 * It stores all info about NEW sessions in one place and all ended sessions
 * data in one place with time/duration etc. Sessions are keyed as
 * vm~#~username. Measures reported:
 * <p>
 * 1.	Total logins = number of sessions currently tracked with a start time.
 * 2.	New logins = compare current sessions with previous interval
 * sessions and increment for each new session.
 * 3.	New logins percentage = new logins out of the total logins.
 * 4.	Ended logins = compare current interval with previous interval sessions and
 * increment for each session ended/ logged off, keeping start time and
 * duration (in minutes) for each such session.
 */
public class HvLoginTest extends HypervTestBase {

    /**
     * Maps each VM name to the user list seen in the last call. It is replaced by currentSessions
     * at the end of computeMeasures, and reset to an empty table when the guest list is null.
     */
    private Hashtable prevSessions = null;
    /**
     * Maps vm~#~user to the Long time the session was first seen. New sessions are added and ended
     * ones removed, so after each call its size is the total-logins measure.
     */
    private Hashtable prevSessionStartTime = null;

    /**
     * Parallel lists holding one ended session per index: the key, the start date text and the
     * duration in minutes. HvLoginTest_DD uses them only when all three have the same non-zero
     * size.
     */
    public ArrayList user = null;
    public ArrayList starttime = null;
    public ArrayList timeduration = null;
    /**
     * Stays true until a call reaches the baseline step at the end of computeMeasures. The
     * null-guest early return leaves it unchanged.
     */
    boolean firstTime = true;

    /**
     * Holds one entry per session first seen in this call, in the form vm~#~user~#~start date.
     */
    public ArrayList dd_NewLogins = new ArrayList();

    /**
     * Both tables are rebuilt on each call. The first maps a VM name to its OS name, stored only
     * when the name is non-empty; the second maps a VM name to whether desktop experience is on.
     * They are read only when EgMainAgent.isReportVmWithoutUserName is set.
     */
    private Hashtable vm_os_hash = new Hashtable();
    private Hashtable serverOSWithDesktopExpHash = new Hashtable();

    /**
     * Declares four measures, matching the four values added on every path through
     * computeMeasures.
     */
    public HvLoginTest(String[] input) {
        super(input);
        setMeasureCount(4);

        // A missing or empty Exclude_IP value, or "none" in any case, clears the exclusion list
        // instead of passing the text on.
        String excludeIpValue = getValueForParam("Exclude_IP");
        if (excludeIpValue != null && excludeIpValue.length() > 0 && !excludeIpValue.equalsIgnoreCase("none")) {
            esx.setExcludeIps(excludeIpValue);
        } else {
            esx.setExcludeIps(null);
        }

        esx.fromInsideView = true;
    }

    /**
     * Runs three polls ten seconds apart, each with a fresh hash. Any exception ends the loop
     * silently.
     */
    public static void main(String args[]) {
        final HvLoginTest test = new HvLoginTest(args);
        try {
            for (int i = 0; i < 3; i++) {
                Hashtable my_hash = new Hashtable();
                test.computeMeasures(my_hash);
                Thread.sleep(10000);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void freeTest() {
        // Clears only the lists the DD class reads. prevSessions and prevSessionStartTime survive,
        // so session tracking carries on across intervals.
        user = new ArrayList();
        timeduration = new ArrayList();
        starttime = new ArrayList();
        dd_NewLogins = new ArrayList();
    }

    /**
     * Builds "MM/dd/yyyy HH:mm" in the US locale by formatting the same date twice and changing
     * the pattern in between. Any exception yields "-".
     */
    private String convertInstallDate(Date externalDate) {
        Locale locale = null;
        String dt = "-";
        try {
            locale = Locale.US;
            SimpleDateFormat simpDate = new SimpleDateFormat("MM/dd/yyyy", locale);
            //it will take the date like MM/dd/yyyy
            StringBuffer buf = new StringBuffer("");
            buf.append(simpDate.format(externalDate));
            simpDate.applyPattern("HH:mm");
            buf.append(" ");
            buf.append(simpDate.format(externalDate));
            dt = buf.toString();
        } catch (Exception e) {
            //log exception
            System.out.println(e);
            dt = "-";
        }
        return dt;
    }

    //swap the Date and the Month for the date
    private String swapDateAndMonth(String date) {
        // Splits on "/" and swaps the first two tokens, so "MM/DD/YYYY" becomes "DD/MM/YYYY".
        // Tokens after the third are dropped, and fewer than three tokens give "-". A null input
        // makes the tokenizer throw inside the try, which also gives "-".
        String retVal = "-";
        try {
            StringTokenizer st = new StringTokenizer(date, "/");
            if (st.countTokens() >= 3) {
                String month = st.nextToken();
                String day = st.nextToken();
                String year = st.nextToken();
                retVal = day + "/" + month + "/" + year;
            }
        } catch (Exception e) {
            //log exception
            System.out.println(e);
            retVal = "-";
        }
        return retVal;
    }


    @Override
    @SuppressWarnings("unchecked")
    public void computeMeasures(Hashtable intervalHash) {
        // -5 marks a value not measured. The first call with guests keeps it. Every later call
        // sets all four values in exactly one of the branches below, because those branches cover
        // each combination of empty and non-empty previous and current tables.
        double newLoginCount = -5;
        double totalLogins = -5;
        double newLoginPercentage = -5;
        double totalLoggedOff = -5;

        // Cleared at the start of every call, so the DD class sees only this interval's ended and
        // new sessions.
        user = new ArrayList();
        timeduration = new ArrayList();
        starttime = new ArrayList();
        dd_NewLogins = new ArrayList();
        vm_os_hash = new Hashtable();
        serverOSWithDesktopExpHash = new Hashtable();

        EgDateInfo objEgDateInfo = new EgDateInfo();
        // Treated as milliseconds: the durations below divide differences of this value by 60 000.
        long timeNow = objEgDateInfo.egetUTCDate(false);//getUTC time.
        // The same boxed value is stored as the start time of every session first seen in this
        // call.
        Long timeNowLong = new Long(timeNow);

        EsxHelper helper = EsxHelper.getEsxHelper();

        ArrayList vmGuestsList = helper.getAllVmGuests(esx);
        // With no guest list, every tracked session counts as ended. If nothing was tracked, four
        // zeros are reported. prevSessions is reset either way and firstTime is not touched, so a
        // later call with guests can still be the baseline.
        if (vmGuestsList == null) {
            if (prevSessions == null || prevSessions.size() == 0) {
                ArrayList to_ret = new ArrayList();
                to_ret.add(new Double(0));
                to_ret.add(new Double(0));
                to_ret.add(new Double(0));
                to_ret.add(new Double(0));

                addNewMeasure(to_ret);

                //resetting the table.
                prevSessions = new Hashtable();
                return;
            }

            //to found out the disconnected/ logged off sessions.
            Enumeration keys = prevSessions.keys();
            String keyString = "";
            double totalEnded = 0;
            while (keys.hasMoreElements()) {
                keyString = (String) keys.nextElement();
                ArrayList userList = (ArrayList) prevSessions.get(keyString);

                // When the flag is on, a VM is skipped unless its OS counts as desktop or desktop
                // experience is enabled. The lookups read the tables cleared at the start of this
                // call.
                if (EgMainAgent.isReportVmWithoutUserName) {
                    String osName = "";
                    if ((vm_os_hash != null) && (vm_os_hash.containsKey(keyString))) {
                        osName = (String) vm_os_hash.get(keyString);
                    }
                    if (!isDesktopOperatingSystem(osName)) {
                        boolean isDesktopExp = false;
                        Boolean serverOSDesktopBool = (Boolean) serverOSWithDesktopExpHash.get(keyString);
                        if (serverOSDesktopBool != null) isDesktopExp = serverOSDesktopBool;
                        if (!isDesktopExp) continue;

                    }
                }

                // Each previous user of the VM that still has a start time is counted as ended.
                // Users without one were never tracked and are passed over.
                if (userList != null && userList.size() > 0) {
                    int uSize = userList.size();
                    String userName = "";
                    for (int j = 0; j < uSize; j++) {
                        userName = (String) userList.get(j);
                        String vmUserNameKey = keyString + "~#~" + userName;

                        if (prevSessionStartTime != null) {
                            Long value = (Long) prevSessionStartTime.get(vmUserNameKey);
                            if (value == null) {
                                continue;
                            }
                            long lLogout = timeNow;
                            // Minutes from the first-seen time to now. For example, a start 930
                            // 000 ms before timeNow gives 930 000 / 60 000 = 15.5. A negative
                            // result, where the start lies after now, is skipped and not counted.
                            double timeInMin = ((lLogout - value) / (60 * 1000.0));
                            if (timeInMin < 0) continue;

                            totalEnded++;

                            // save vm~#~user data for the DD
                            user.add(vmUserNameKey);
                            timeduration.add(new Double(timeInMin));
                            Date myDate = new Date(value.longValue());
                            // The starttime list receives the session's start time, formatted day
                            // first.
                            String dtLogout = swapDateAndMonth(objEgDateInfo.egetDate(value.longValue()));
                            starttime.add(dtLogout);
                        }
                    }
                } else {
                    continue;
                }
            }

            // Removing ended keys means a user seen again later gets a fresh start time and counts
            // as a new login.
            int size = user.size();
            for (int j = 0; j < size; j++) {
                String key = (String) user.get(j);
                prevSessionStartTime.remove(key);
            }

            ArrayList to_ret = new ArrayList();
            to_ret.add(new Double(0));
            to_ret.add(new Double(0));
            to_ret.add(new Double(0));
            // Only the ended count is reported; the other three are zero because no sessions can
            // be seen.
            to_ret.add(new Double(totalEnded));

            addNewMeasure(to_ret);

            //resetting the table.
            prevSessions = new Hashtable();
            return;
        }
        // Fills the OS tables before sessions are filtered. A guest without OS info gets no OS
        // entry, and its desktop experience is recorded as false.
        if (EgMainAgent.isReportVmWithoutUserName) {
            if ((vmGuestsList != null) && (vmGuestsList.size() > 0)) {
                for (int i = 0; i < vmGuestsList.size(); i++) {
                    VmGuest vmGuest = (VmGuest) vmGuestsList.get(i);
                    if (vmGuest != null) {
                        String vmName = vmGuest.getVmName();
                        VmGuestOsInfo vmOsInfo = vmGuest.getOsInfo();
                        String vm_os = "";
                        boolean isDesktopExp = false;
                        if (vmOsInfo != null) {
                            vm_os = vmOsInfo.getOsName();
                            isDesktopExp = vmOsInfo.getDesktopExperienceEnabled();
                        }
                        if ((vm_os != null) && (vm_os.length() > 0)) {
                            vm_os_hash.put(vmName, vm_os);
                        }
                        serverOSWithDesktopExpHash.put(vmName, new Boolean(isDesktopExp));
                    }
                }
            }
        }
        // populate informations for vmGuests
        helper.getLoggedOnUsers(vmGuestsList, reportingName);

        Hashtable currentSessions = new Hashtable();

        if (vmGuestsList != null && vmGuestsList.size() > 0) {
            int size = vmGuestsList.size();
            for (int i = 0; i < size; i++) {
                VmGuest vmGuest = (VmGuest) vmGuestsList.get(i);
                if (vmGuest != null) {
                    String vm_name = vmGuest.getVmName();
                    ArrayList sessionInfo = vmGuest.getUserInformations();
                    if (sessionInfo != null) {
                        // A VM with an empty user list is left out, so it looks the same as a VM
                        // that has no sessions.
                        if (sessionInfo.size() == 0) continue;
                        currentSessions.put(vm_name, sessionInfo);
                    }
                }
            }
        }

        if (currentSessions != null && currentSessions.size() > 0) {
            Enumeration keys = currentSessions.keys();
            String keyString = "";
            while (keys.hasMoreElements()) {
                keyString = (String) keys.nextElement();
                ArrayList userList = (ArrayList) currentSessions.get(keyString);
                if (userList != null && userList.size() > 0) {
                    // A list whose first entry is exactly "No one is" is treated as nobody logged
                    // on, and the VM is dropped.
                    if (((String) userList.get(0)).equals("No one is")) {
                        currentSessions.remove(keyString);
                    }
                } else if (userList.size() == 0) {
                    currentSessions.remove(keyString);
                }
                // Applies the same desktop filter as the null-guest path. A VM with a non-desktop
                // OS and no desktop experience is removed, so its users never enter any count.
                if (EgMainAgent.isReportVmWithoutUserName) {
                    String osName = "";
                    if ((vm_os_hash != null) && (vm_os_hash.containsKey(keyString))) {
                        osName = (String) vm_os_hash.get(keyString);
                    }
                    if (!isDesktopOperatingSystem(osName)) {
                        boolean isDesktopExp = false;
                        Boolean serverOSDesktopBool = (Boolean) serverOSWithDesktopExpHash.get(keyString);
                        if (serverOSDesktopBool != null) isDesktopExp = ((Boolean) serverOSDesktopBool).booleanValue();
                        if (!isDesktopExp) {
                            currentSessions.remove(keyString);
                        }
                    }
                }
            }
        }

        // Handles the case where both intervals have sessions. Ended sessions are found first,
        // then new ones.
        if ((prevSessions != null) && (prevSessions.size() > 0) && (currentSessions != null) && (currentSessions.size() > 0)) {
            //checking for vms terminated that is prevSessions has vm but currentSessions does not.
            totalLoggedOff = 0;
            Enumeration keys = prevSessions.keys();
            String keyString = "";
            while (keys.hasMoreElements()) {
                keyString = (String) keys.nextElement();
                ArrayList userList = (ArrayList) prevSessions.get(keyString);
                ArrayList newUserList = (ArrayList) currentSessions.get(keyString);

                // If a VM is missing from this interval, every previous user on it has ended.
                // Otherwise only the users absent from its new list have ended.
                if (!currentSessions.containsKey(keyString)) {
                    //No user logged in this vm so get previous users of this vm against prevSessions
                    if (userList != null && userList.size() > 0) {
                        int uSize = userList.size();
                        String userName = null;
                        for (int j = 0; j < uSize; j++) {
                            userName = (String) userList.get(j);
                            String vmUserNameKey = keyString + "~#~" + userName;

                            if (prevSessionStartTime != null) {
                                Long value = (Long) prevSessionStartTime.get(vmUserNameKey);
                                if (value == null) continue;
                                long lLogout = timeNow;
                                double timeInMin = ((lLogout - value) / (60 * 1000.0));
                                if (timeInMin < 0) continue;

                                totalLoggedOff++;

                                // save vm~#~user data for the DD
                                user.add(vmUserNameKey);
                                timeduration.add(new Double(timeInMin));
                                Date myDate = new Date(value.longValue());
                                String dtLogout = swapDateAndMonth(objEgDateInfo.egetDate(value.longValue()));
                                starttime.add(dtLogout);
                            }
                        }
                    }
                } else {
                    // If either list is empty, no user of this VM is counted as ended.
                    if ((newUserList == null) || (userList == null) || (newUserList.size() == 0) || (userList.size() == 0)) continue;
                    int uSize = userList.size();
                    String userName = null;
                    for (int j = 0; j < uSize; j++) {
                        userName = (String) userList.get(j);
                        String vmUserNameKey = keyString + "~#~" + userName;
                        if (!newUserList.contains(userName)) {
                            if (prevSessionStartTime != null) {
                                Long value = (Long) prevSessionStartTime.get(vmUserNameKey);
                                if (value == null) continue;
                                long lLogout = timeNow;
                                double timeInMin = ((lLogout - value) / (60 * 1000.0));
                                if (timeInMin < 0) continue;

                                totalLoggedOff++;

                                // save vm~#~user data for the DD
                                user.add(vmUserNameKey);
                                timeduration.add(new Double(timeInMin));
                                Date myDate = new Date(value.longValue());
                                String dtLogout = swapDateAndMonth(objEgDateInfo.egetDate(value.longValue()));
                                starttime.add(dtLogout);
                            }
                        }
                    }
                }
            }

            //==========================================================
            //removing the disconnected/ logged off user dtls from prevSessionStartTime hashtable
            int size = user.size();
            // Dropping ended keys before the new-login pass keeps them out of totalLogins.
            for (int j = 0; j < size; j++) {
                String key = (String) user.get(j);
                prevSessionStartTime.remove(key);
            }
            //==========================================================
            totalLogins = 0;
            newLoginCount = 0;
            newLoginPercentage = 0;
            Enumeration keys1 = currentSessions.keys();
            String key1 = "";
            while (keys1.hasMoreElements()) {
                key1 = (String) keys1.nextElement();
                ArrayList newUserList = (ArrayList) currentSessions.get(key1);
                ArrayList oldUserList = (ArrayList) prevSessions.get(key1);

                // If the VM is new in this interval, all its users are candidates; for an existing
                // VM, only users not in its old list are. A candidate counts as new only if it has
                // no start time yet, and then it gets timeNow as its start.
                if (!prevSessions.containsKey(key1)) {
                    if (newUserList != null && newUserList.size() > 0) {
                        int uSize = newUserList.size();
                        for (int k = 0; k < uSize; k++) {
                            String userName = (String) newUserList.get(k);
                            String vmUserNameKey = key1 + "~#~" + userName;
                            //finding new logged on user/session.
                            //finding their logon times.
                            if (prevSessionStartTime != null) {
                                Long value = (Long) prevSessionStartTime.get(vmUserNameKey);
                                if (value == null) {
                                    newLoginCount++;
                                    prevSessionStartTime.put(vmUserNameKey, timeNowLong);
                                    dd_NewLogins.add(vmUserNameKey + "~#~" + swapDateAndMonth(objEgDateInfo.egetDate(timeNowLong.longValue())));
                                }
                            }
                        }
                    }
                } else {
                    // If either list is empty, no new login is counted for this VM in this pass.
                    if ((oldUserList == null) || (newUserList == null) || (oldUserList.size() == 0) || (newUserList.size() == 0)) {
                        continue;
                    }
                    int uSize = newUserList.size();
                    for (int k = 0; k < uSize; k++) {
                        String userName = (String) newUserList.get(k);
                        String vmUserNameKey = key1 + "~#~" + userName;
                        if (!oldUserList.contains(userName)) {
                            //finding new logged on user/session.
                            //finding their logon times.
                            if (prevSessionStartTime != null) {
                                Long value = (Long) prevSessionStartTime.get(vmUserNameKey);
                                if (value == null) {
                                    newLoginCount++;
                                    prevSessionStartTime.put(vmUserNameKey, timeNowLong);
                                    dd_NewLogins.add(vmUserNameKey + "~#~" + swapDateAndMonth(objEgDateInfo.egetDate(timeNowLong.longValue())));
                                }
                            }
                        }
                    }
                }
            }

            //calculate the total Logins..
            //ane newLoginPercentage for the total new login..
            if (prevSessionStartTime != null) totalLogins = prevSessionStartTime.size();
            // Total logins is the size of the start-time table after removals and additions, so it
            // counts every tracked session, not only new ones. For example, 2 new out of 8 tracked
            // gives 2 * 100 / 8 = 25 percent.
            if (totalLogins > 0) {
                newLoginPercentage = (newLoginCount * 100) / totalLogins;
            }
        }
        //===============================================================================
        if ((!firstTime) && (prevSessions == null || prevSessions.size() == 0) && (currentSessions != null && currentSessions.size() > 0)) {
            newLoginCount = 0;
            totalLogins = 0;
            totalLoggedOff = 0;
            newLoginPercentage = 0;

            String keyString = "";
            Enumeration keys = currentSessions.keys();
            while (keys.hasMoreElements()) {
                keyString = (String) keys.nextElement();
                ArrayList userNamesList = (ArrayList) currentSessions.get(keyString);

                if (userNamesList != null && userNamesList.size() > 0) {
                    int uSize = userNamesList.size();
                    for (int j = 0; j < uSize; j++) {
                        String userName = (String) userNamesList.get(j);
                        String vmUserNameKey = keyString + "~#~" + userName;

                        if (prevSessionStartTime != null) {
                            Long value = (Long) prevSessionStartTime.get(vmUserNameKey);
                            if (value == null) {
                                newLoginCount++;
                                prevSessionStartTime.put(vmUserNameKey, timeNowLong);
                                dd_NewLogins.add(vmUserNameKey + "~#~" + swapDateAndMonth(objEgDateInfo.egetDate(timeNowLong.longValue())));
                            }
                        }
                    }
                } else {
                    continue;
                }
            }

            if (prevSessionStartTime != null)
                totalLogins = prevSessionStartTime.size();


            if (totalLogins > 0) {
                newLoginPercentage = (newLoginCount * 100) / totalLogins;
            }
        }

        //=========We are in this loop,means there is no currentSessions as we haven't found any.But there is a chance that we have some old entries in our prevSession as well as in our prevSessionStartTime varaibles..
        //Need to add their logoff calculation here...

        if ((!firstTime) && (currentSessions == null || currentSessions.size() == 0) && (prevSessions != null) && (prevSessions.size() > 0)) {
            totalLoggedOff = 0;
            newLoginCount = 0;
            totalLogins = 0;
            newLoginPercentage = 0;
            Enumeration keys = prevSessions.keys();
            String keyString = "";
            while (keys.hasMoreElements()) {
                keyString = (String) keys.nextElement();
                ArrayList userNamesList = (ArrayList) prevSessions.get(keyString);
                int uSize = userNamesList.size();
                String userName = null;
                for (int j = 0; j < uSize; j++) {
                    userName = (String) userNamesList.get(j);
                    String vmUserNameKey = keyString + "~#~" + userName;

                    if (prevSessionStartTime != null) {
                        Long value = (Long) prevSessionStartTime.get(vmUserNameKey);
                        if (value == null) continue;
                        long lLogout = timeNow;
                        double timeInMin = ((lLogout - value) / (60 * 1000.0));
                        if (timeInMin < 0) continue;

                        totalLoggedOff++;

                        // save vm~#~user data for the DD
                        user.add(vmUserNameKey);
                        timeduration.add(new Double(timeInMin));
                        Date myDate = new Date(value.longValue());
                        String dtLogout = swapDateAndMonth(objEgDateInfo.egetDate(value.longValue()));
                        starttime.add(dtLogout);

                    }
                }
            }

            //==========================================================
            //removing the disconnected/ logged off user dtls from prevSessionStartTime hashtable
            int size = user.size();
            for (int j = 0; j < size; j++) {
                String key = (String) user.get(j);
                prevSessionStartTime.remove(key);
            }
            //==========================================================

            if (prevSessionStartTime != null)
                totalLogins = prevSessionStartTime.size();

        }
        //====================================================
        //If we have no data in any variable just make the default values..
        if ((!firstTime) && (currentSessions == null || currentSessions.size() == 0) && (prevSessions == null || prevSessions.size() == 0)) {
            totalLogins = 0;
            newLoginCount = 0;
            newLoginPercentage = 0;
            totalLoggedOff = 0;
        }


        // On the baseline call all four measures stay -5 and the DD lists are emptied. Every
        // current session gets timeNow as its start, so sessions already open at this point are
        // never reported as new logins.
        if (firstTime) {
            prevSessions = new Hashtable();
            firstTime = false;

            newLoginCount = -5;
            newLoginPercentage = -5;
            totalLoggedOff = -5;
            totalLogins = -5;

            // The start-time table is created only here, so every path above finds it null until
            // the first baseline call runs.
            prevSessionStartTime = new Hashtable();

            // store all required conainters..
            user = new ArrayList();
            timeduration = new ArrayList();
            starttime = new ArrayList();
            dd_NewLogins = new ArrayList();

            if (currentSessions != null && currentSessions.size() > 0) {
                String keyString = "";
                Enumeration keys = currentSessions.keys();
                while (keys.hasMoreElements()) {
                    keyString = (String) keys.nextElement();
                    ArrayList vmUserNameList = (ArrayList) currentSessions.get(keyString);
                    String userName = null;
                    //===========================================================
                    //storing vm~#~username object as a key with their login time
                    //===========================================================
                    if (vmUserNameList != null && vmUserNameList.size() > 0) {
                        for (int ik = 0; ik < vmUserNameList.size(); ik++) {
                            userName = (String) vmUserNameList.get(ik);
                            String vmUserNameKey = keyString + "~#~" + userName;
                            prevSessionStartTime.put(vmUserNameKey, timeNowLong);
                        }
                    }
                }
            }
        }

        // This order must match the other paths: total, new, percentage, ended.
        ArrayList to_ret = new ArrayList();
        to_ret.add(new Double(totalLogins));
        to_ret.add(new Double(newLoginCount));
        to_ret.add(new Double(newLoginPercentage));
        to_ret.add(new Double(totalLoggedOff));

        addNewMeasure(to_ret);

        // The filtered table from this call becomes the comparison base for the next call.
        prevSessions = currentSessions;
    }
}
