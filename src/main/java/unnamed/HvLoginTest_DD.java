package unnamed;

import java.util.ArrayList;

public class HvLoginTest_DD extends EgTest_DD {

    /**
     * Holds the result of the last upload, and keeps its old value when no upload is tried or one
     * throws.
     */
    boolean uploadStatus = false;

    public HvLoginTest_DD(String desc) {
        super(desc);
    }

    public void Sessions_logging_out_dd(String url, String app_name, String dbName, String hostGuid, String owner, String password, String locator, String testDuration, String startHostGuid, String elementGuid, EgTest test) {
        HvLoginTest mytest = (HvLoginTest) test;
        // Rows are built only when the three lists are non-empty and the same length, because
        // their entries are matched by index.
        if ((mytest.user == null || mytest.user.size() == 0) || (mytest.timeduration == null || mytest.timeduration.size() == 0) || (mytest.starttime == null || mytest.starttime.size() == 0) || (mytest.timeduration.size() != mytest.user.size())
                || (mytest.user.size() != mytest.starttime.size())) {
            //Do nothing
        } else {
            ArrayList stmpu = mytest.user;
            int sizeofusers = stmpu.size();
            for (int i = 0; i < sizeofusers; i++) {
                String vm_user = (String) stmpu.get(i);//Contains vm~#~user info
                Double td = (Double) mytest.timeduration.get(i);
                String stLogout = (String) mytest.starttime.get(i);
                if (td == null) continue;
                ArrayList tmp_vm_user = myTokenizer(vm_user, "~#~");
                if (tmp_vm_user.size() >= 2) {
                    String vm_name = ((String) tmp_vm_user.get(0)).trim();
                    String actual_user = ((String) tmp_vm_user.get(1)).trim();

                    // The user part is split on "#*#": token 1 holds "DomainName=" and token 2
                    // holds "UserName=". The text after each marker (11 and 9 characters) is kept,
                    // so "DomainName=CORP" gives "CORP". If there are at least five tokens, token
                    // 4 can replace the user with the full name, unless it is blank or "-".
                    if (actual_user.contains("UserName=")) {
                        ArrayList tmp = myTokenizer(actual_user, "#*#");//if cust is using. To get info of respective user
                        String domain = (String) tmp.get(1);
                        domain = domain.substring(domain.indexOf("DomainName=") + 11).trim();
                        String user = (String) tmp.get(2);
                        user = user.substring(user.indexOf("UserName=") + 9).trim();
                        actual_user = domain + "\\" + user;
                        //adding full name in username
                        if (EgMainAgent.isShowFullName && tmp.size() >= 5) {
                            String fullName = (String) tmp.get(4);
                            if (fullName != null && fullName.trim().length() > 0 && (!fullName.trim().equalsIgnoreCase("-"))) {
                                actual_user = domain + "\\" + fullName.trim();
                            }
                        }
                        if (EgMainAgent.isShowUsernameInLowercase) {
                            actual_user = actual_user.toLowerCase();
                        }
                    }

                    //check idle time for this session
                    double totalIdlemin = 0.0;
                    double durationInN = td.doubleValue();
                    double idleThreshold = 0.0;
                    String key = hostGuid + ":" + vm_name;
                    // Looks up the VM's idle total by hostGuid:vm, divides it by 60, caps it at
                    // the duration and takes it as a percentage. For example, 600 gives 10
                    // minutes, which is 25 percent of a 40-minute session. Both idle tables drop
                    // the key, so later ended sessions of the same VM in this pass get 0 idle.
                    Double totalIdletime_double = (Double) VmgSessionActTest.totalIdleHash.get(key);
                    if (totalIdletime_double != null) {
                        double totalIdletime = totalIdletime_double.doubleValue();
                        totalIdlemin = totalIdletime / 60;
                        if (totalIdlemin > durationInN) totalIdlemin = durationInN;
                        idleThreshold = (totalIdlemin / durationInN) * 100.0;
                        if (idleThreshold >= 100) idleThreshold = 100;

                        //remove this entry after each use.
                        VmgSessionActTest.totalIdleHash.remove(key);
                        VmgSessionActTest.totalIdleTimeHash.remove(key);
                    }

                    String sTimeDuration = round(durationInN, 4);
                    vm_name = EgTest.getValidValue(vm_name, 128);
                    String sActualUser = EgTest.getValidValue(actual_user, 128);

                    // Column order: VM index, user, start date, duration rounded to four places,
                    // idle minutes, idle percentage.
                    addLine(EgTest.getValidIndex(vm_name) + fieldSep + sActualUser + fieldSep + stLogout + fieldSep + sTimeDuration + fieldSep + totalIdlemin + fieldSep + idleThreshold);
                }// if
            }// for

            try {
                // An upload failure is logged but not rethrown.
                uploadStatus = uploadResults(url, app_name, hostGuid, owner, password, locator, testDuration, startHostGuid, elementGuid);
            } catch (Exception e) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }
    }

    public void New_logins_dd(String url, String app_name, String dbName, String hostGuid, String owner, String password, String locator, String testDuration, String startHostGuid, String elementGuid, EgTest test) {
        HvLoginTest mytest = (HvLoginTest) test;
        ArrayList new_logins = mytest.dd_NewLogins;
        if (new_logins == null || new_logins.size() == 0) {
            //Do nothing
        } else {
            int size = new_logins.size();
            for (int j = 0; j < size; j++) {
                String user = (String) new_logins.get(j);
                if (user == null || user.length() == 0) continue;
                user = user.trim();
                ArrayList tmp = myTokenizer(user, "~#~");
                //entries are stored as vm~#~user~#~starttime
                if (tmp.size() >= 3) {
                    String hname = (String) tmp.get(0);
                    if (hname != null && hname.trim().length() > 0) hname = hname.trim();

                    String username = (String) tmp.get(1);
                    if (username != null && username.trim().length() > 0) username = username.trim();

                    if (username.contains("UserName=")) {
                        ArrayList stmp = myTokenizer(username, "#*#");//if cust is using. To get info of respective user
                        String domain = (String) stmp.get(1);
                        domain = domain.substring(domain.indexOf("DomainName=") + 11).trim();
                        String userName = (String) stmp.get(2);
                        userName = userName.substring(userName.indexOf("UserName=") + 9).trim();
                        username = domain + "\\" + userName;
                        //adding full name in username
                        if (EgMainAgent.isShowFullName && stmp.size() >= 5) {
                            String fullName = (String) stmp.get(4);
                            if (fullName != null && fullName.trim().length() > 0 && (!fullName.trim().equalsIgnoreCase("-"))) {
                                username = domain + "\\" + fullName.trim();
                            }
                        }
                        if (EgMainAgent.isShowUsernameInLowercase) {
                            username = username.toLowerCase();
                        }
                    }

                    String starttime = (String) tmp.get(2);

                    hname = EgTest.getValidValue(hname, 128);
                    username = EgTest.getValidValue(username, 128);

                    // New logins have no duration or idle data yet, so the fixed values -5 and -1
                    // fill those columns.
                    addLine(EgTest.getValidIndex(hname) + fieldSep + username + fieldSep + starttime + fieldSep + "-5" + fieldSep + "-1" + fieldSep + "-1");

                } // if stmp.size
            } //for
            try {
                uploadStatus = uploadResults(url, app_name, hostGuid, owner, password, locator, testDuration, startHostGuid, elementGuid);
            } catch (Exception e) {
                logToErrorFile("Error", "[XenLoginTest_DD] Exception while uploading New_logins_dd");
            }
        }
    }

    /**
     * Splits on the literal separator, not a pattern, and trims each piece while keeping empty
     * ones. For example, "vm1 ~#~ user1" gives ["vm1", "user1"]. Text without the separator gives
     * one piece, and null or empty text gives an empty list.
     */
    private ArrayList myTokenizer(String sessionName, String chkS) {
        if (sessionName == null || sessionName.length() == 0) return new ArrayList();
        ArrayList al = new ArrayList();
        int fromIndex = 0;
        int curentIndex = sessionName.indexOf(chkS);
        while (curentIndex >= 0) {
            String sn = sessionName.substring(fromIndex, curentIndex).trim();
            al.add(sn);
            fromIndex = curentIndex + chkS.length();
            curentIndex = sessionName.indexOf(chkS, fromIndex);
        }
        al.add(sessionName.substring(fromIndex).trim());
        return al;
    }
}
