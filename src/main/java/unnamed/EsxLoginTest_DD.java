package unnamed;

import java.util.ArrayList;

//********************************************************************************************
// EsxLoginTest_DD
//********************************************************************************************
public class EsxLoginTest_DD extends EgTest_DD {

    /**
     * Result of the most recent uploadResults call.
     */
    boolean uploadStatus = false;
    //------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------
    public EsxLoginTest_DD(String name) {
        super(name);
    }

    /**
     * Splits on a multi-character separator and trims each piece. The text after the last
     * separator is always added, so "a~#~b~#~" gives ["a","b",""], and a string without the
     * separator gives a one-element list. Null or empty input gives an empty list.
     */
    private ArrayList myTokenizer(String val, String token)
    {
        if (val == null || val.length() == 0) {
            return (new ArrayList());
        }
        ArrayList all = new ArrayList();        
        String str = null;
        int start = 0;
        for (int end = val.indexOf(token); end >= 0; end = val.indexOf(token, start))
        {
            str = val.substring(start, end);
            all.add(str.trim());
            start = end + token.length();
        }
        str = val.substring(start);
        all.add(str.trim());
        return all;
    }


    //------------------------------------------------------------------------------------
    // method: Sessions_logging_out_dd 
    //
    //------------------------------------------------------------------------------------
    public void Sessions_logging_out_dd(String owner_uname,
                               String owner_pword,
                               String group_name,
                               String category_name,
                               String sub_category_name,
                               String group_description,
                               String category_description,
                               String sub_category_description,
                               String wtype_string,
                               String repeat_string,
                               EgTest testObj)
    {

        // testObj must be an EsxLoginTest. Rows are built only when user, timeduration and
        // starttime are all non-empty and the same size; index i of each describes one session.
        EsxLoginTest lc = (EsxLoginTest) testObj;
        if ((lc.user != null && lc.user.size() != 0) && (lc.timeduration != null && lc.timeduration.size() != 0) && (lc.starttime != null && lc.starttime.size() != 0))
        {
            if ((lc.timeduration.size() == lc.user.size()) && (lc.user.size() == lc.starttime.size())) {
                ArrayList user = lc.user;                
                int size = user.size();
                for (int i=0; i<size; i++) {
                    String key = (String) user.get(i);
                    Double dduration = (Double) lc.timeduration.get(i);
                    String userTime = (String) lc.starttime.get(i);
                    if (dduration != null) {                        
                        // Each key is "vmName~#~sessionId"; a key with fewer than two parts adds
                        // no row.
                        ArrayList ds = myTokenizer(key, "~#~");
                        if (ds.size() >= 2) {
                            String vmName = ((String) ds.get(0)).trim();
                            String sID = ((String) ds.get(1)).trim();
                            // Structured entries are split on "#*#" and need at least three parts:
                            // part 1 holds "DomainName=" and part 2 holds "UserName=". The offsets
                            // 11 and 9 are the lengths of those markers, so the text after each
                            // marker becomes the domain and the user name.
                            if (sID.contains("UserName=")) {
                                ds = myTokenizer(sID, "#*#"); 
                                String str1 = (String) ds.get(1);
                                String str2 = (String) ds.get(2);
                                String domainName = str1.substring(str1.indexOf("DomainName=") + 11).trim();
                                String userName = str2.substring(str2.indexOf("UserName=") + 9).trim();
                                sID = domainName + "\\" + userName;
                                
                                // With full names enabled, a fifth part that is non-blank and not
                                // "-" replaces the user name.
                                if (EgMainAgent.isShowFullName && ds.size() >= 5) {
                                    String fullName = (String) ds.get(4); 
                                    if (fullName != null && fullName.trim().length() > 0 && (!fullName.trim().equalsIgnoreCase("-"))) {
                                        sID = domainName + "\\" + fullName.trim();
                                    }
                                }
                                if (EgMainAgent.isShowUsernameInLowercase) {
                                    sID = sID.toLowerCase();
                                }
                            }
                            double duration = dduration.doubleValue();
                            // Idle data is shared through the VmgSessionActTest maps, keyed
                            // "category:vmName".
                            String newValue = category_name + ":" + vmName;
                            double idleTime = 0;
                            double idlePercentage = 0;
                            Double d = (Double) VmgSessionActTest.totalIdleHash.get(newValue);
                             if (d != null) {
                                // The stored idle value is divided by 60 and capped at the session
                                // duration. E.g. a stored 600 with a 40-minute session gives an
                                // idle time of 10 and 10/40*100 = 25 percent.
                                idleTime = d.doubleValue()/60;
                                if (idleTime > duration) {
                                    idleTime = duration;
                                }
                                idlePercentage = ((double)idleTime/(double)duration) * 100;
                                if (idlePercentage >= 100) { 
                                    idlePercentage = 100;
                                }
                                // Both idle entries are removed once used, so a second session on
                                // the same VM in this pass gets zero idle figures.
                                VmgSessionActTest.totalIdleHash.remove(newValue);
                                VmgSessionActTest.totalIdleTimeHash.remove(newValue);
                            }                        
                                                    
                            String userDuration = round(duration, 4);
                            String fixedUserName = EgTest.getValidValue(vmName, 128);
                            String fixedsID = EgTest.getValidValue(sID, 128);
                            // Row fields, separated by fieldSep: VM name index, user, login time,
                            // duration, idle time, idle percent.
                            addLine(EgTest.getValidIndex(fixedUserName) + fieldSep 
                                     +fixedsID + fieldSep
                                     +userTime + fieldSep
                                     +userDuration + fieldSep
                                     +idleTime + fieldSep
                                     +idlePercentage);
                        }
                    }
                }
                // Upload runs once after the loop, and only when the lists passed the checks
                // above. A failure is logged and not rethrown.
                try {
					uploadStatus = uploadResults(owner_uname, owner_pword, category_name, sub_category_name, group_description, category_description, sub_category_description, wtype_string, repeat_string);
					if(uploadStatus){
					} 
				} catch (Exception e) {
					logToErrorFile("Error", "Exception while uploading");
				}		            
	        }
        }
    }    

    //------------------------------------------------------------------------------------
    // method: New_logins_dd
    //
    //------------------------------------------------------------------------------------
    public void New_logins_dd(String owner_uname,
                                   String owner_pword,
                                   String group_name,
                                   String category_name,
                                   String sub_category_name,
                                   String group_description,
                                   String category_description,
                                   String sub_category_description,
                                   String wtype_string,
                                   String repeat_string,
                                   EgTest testObj)
    {
        EsxLoginTest lc = (EsxLoginTest) testObj;
        // Each entry is "vmName~#~user~#~loginTime"; entries with fewer than three parts add no
        // row.
        ArrayList newLogins = lc.dd_NewLogins;
        if (newLogins != null && newLogins.size() != 0) {
            int size = newLogins.size();
            for(int k = 0; k < size; k++) {
                String key = (String) newLogins.get(k);
                if (key == null || key.length() == 0) {
                    continue;
                }
                String user = "";
                String rcdDate = ""; 
                
                key = key.trim();
                ArrayList val = myTokenizer(key, "~#~");
                if (val.size() >= 3) {
                    user = (String) val.get(0);
                    if (user != null && user.trim().length() > 0) {
                        user = user.trim();
                    }
                    String str = (String) val.get(1);
                    if (str != null && str.trim().length() > 0) {
                        str = str.trim();
                    }
                    if (str.contains("UserName=")) {
                        ArrayList parts = myTokenizer(str, "#*#"); 
                        String str1 = (String) parts.get(1);
                        String str2 = (String) parts.get(2);
                        String domainName = str1.substring(str1.indexOf("DomainName=") + 11).trim();
                        String userName = str2.substring(str2.indexOf("UserName=") + 9).trim();
                        str = domainName + "\\" + userName;
                        
                        if (EgMainAgent.isShowFullName && parts.size() >= 5) {
                            String fullName = (String) parts.get(4); 
                            if (fullName != null && fullName.trim().length() > 0 && (!fullName.trim().equalsIgnoreCase("-"))) {
                                str = domainName + "\\" + fullName.trim();
                            }
                        }
                        if (EgMainAgent.isShowUsernameInLowercase) {
                            str = str.toLowerCase();
                        }
                    }
                    rcdDate = (String) val.get(2);
                    key = EgTest.getValidValue(user, 128);
                    str = EgTest.getValidValue(str, 128);
                    // New logins have no duration or idle figures yet, so those fields are "-", -1
                    // and -1.
                    String logObj = new String(EgTest.getValidIndex(key)+ fieldSep+ str 
                                         + fieldSep + rcdDate + fieldSep + "-" + fieldSep + "-1" + fieldSep + "-1");
                    addLine(logObj);
                }            
            }
            // Upload runs whenever the list is non-empty, even if every entry in it was skipped.
            try {
				uploadStatus = uploadResults(owner_uname, owner_pword, category_name, sub_category_name, group_description, category_description, sub_category_description, wtype_string, repeat_string);
				if(uploadStatus){
				} 
			} catch (Exception e) {
				logToErrorFile("Error", "[XenLoginTest_DD] Exception while uploading New_logins_dd");
			}
        }
    }
}
