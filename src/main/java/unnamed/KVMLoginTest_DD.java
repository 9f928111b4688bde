/*
 * Turns the login data gathered by a KVMLoginTest into detail rows and uploads them.
 * Sessions_logging_out_dd walks three parallel lists (user, duration, start time) and adds idle
 * minutes and an idle percent taken from VmgSessionActTest.totalIdleHash. New_logins_dd adds one
 * row per new login, with fixed values in the duration and idle columns. Both methods build the
 * display user name the same way through myTokenizer, add rows with addLine, and then call
 * uploadResults once after the loop. The caller must pass a KVMLoginTest as object, since each
 * method casts to it.
 */
package unnamed;

import java.util.ArrayList;

public class KVMLoginTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest uploadResults call from either method; an exception during
	 * upload leaves the previous value in place.
	 */
	boolean uploadStatus = false;

	public KVMLoginTest_DD (String name) {
		super(name);
	}

	/**
	 * Splits on the literal delimiter (no regex, unlike String.split), trims each piece and keeps
	 * empty pieces, trailing ones included; e.g. "a ~#~ b~#~" gives [a, b, ""]. Null or empty
	 * input gives an empty list.
	 */
	private ArrayList myTokenizer(String istr, String delim) { 
		if (istr == null || istr.length() == 0){ 
			return new ArrayList();
		} 
		ArrayList result = new ArrayList();
		String curr = null;
		int oldind = 0, ind = istr.indexOf(delim);

		while (ind >= 0) { 
			curr = istr.substring(oldind, ind).trim(); result.add(curr); oldind = ind + delim.length(); ind = istr.indexOf(delim, oldind); }
		result.add(istr.substring(oldind).trim());
		return result;
	}

	public void Sessions_logging_out_dd (String attr1, String attr2, String sys, String component, String info3,
			String info4, String recordingName, String url, String source, String timestamp, EgTest object) {
		KVMLoginTest kvmlogintest = (KVMLoginTest)object;
		// The three lists are read at the same index, so any missing, empty or unequal-length list
		// ends the whole call with no rows and no upload.
		if (kvmlogintest.user == null ||
				kvmlogintest.user.size() == 0 ||
				kvmlogintest.timeduration == null ||
				kvmlogintest.timeduration.size() == 0 ||
				kvmlogintest.starttime == null ||
				kvmlogintest.starttime.size() == 0 ||
				((ArrayList)(kvmlogintest.timeduration)).size() != ((ArrayList)(kvmlogintest.user)).size() ||
				((ArrayList)(kvmlogintest.user)).size() != ((ArrayList)(kvmlogintest.starttime)).size()){
			return;
		}
		int size = ((ArrayList)(kvmlogintest.user)).size();
		for (int itr = 0; itr < size; itr ++ ) {
			String olduser = (String)((ArrayList)(kvmlogintest.user)).get(itr);
			Double timeduration =(Double)((ArrayList)(kvmlogintest.timeduration)).get(itr);
			String starttime = (String)((ArrayList)(kvmlogintest.starttime)).get(itr);
			double totalIdletime = 0;
			double idleTimePercent = 0;
			// An entry with a null duration produces no row at all.
			if (timeduration != null){
				// Each user entry has the form "address~#~user"; the address becomes the row index
				// and is also part of the idle-time key below.
				ArrayList tmpTokens = myTokenizer(olduser,"~#~");
				if (tmpTokens.size() < 2)
					continue;
				String saddr = ((String)tmpTokens.get(0)).trim();
				String user = ((String)tmpTokens.get(1)).trim();
				if(user.contains("UserName=")){
					tmpTokens = myTokenizer(user, "#*#");
					String domainName = (String)tmpTokens.get(1); 
					String username = (String)tmpTokens.get(2);
					domainName = domainName.substring
							(domainName.indexOf("DomainName=") + 11).trim();
					username = username.substring
							(username.indexOf("UserName=") + 9).trim();
					user = domainName + "\\" + username;

					if (EgMainAgent.isShowFullName){
						if (tmpTokens.size() >= 5){
							String fullUserName = (String)tmpTokens.get(4);
							if (fullUserName != null &&
									fullUserName.trim().length()>0 &&
									!fullUserName.trim().equalsIgnoreCase("-")){
								user = domainName + "\\" + fullUserName.trim();
							}
						}
					}

					if (EgMainAgent.isShowUsernameInLowercase)
						user = user.toLowerCase();
				}
				double timedurationD = (double)timeduration;

				String searchFor  = component + ":" + saddr ;
				// Idle seconds are keyed by "component:address". With 1800 s idle and a 20-minute
				// session, the 30 minutes are clamped to 20 and the percent is 100; with a
				// 60-minute session the percent is 50. The entry is removed from both tables so a
				// later call does not count it again.
				Double totalIdletimeD = (Double)VmgSessionActTest.totalIdleHash.get(searchFor);
				if(totalIdletimeD != null){
					totalIdletime = totalIdletimeD.doubleValue() / 60; //Convert sec to min

					if(totalIdletime > timedurationD) totalIdletime = timedurationD;
					idleTimePercent = (totalIdletime/timedurationD)*100;

					if(idleTimePercent >= 100) idleTimePercent = 100;
					VmgSessionActTest.totalIdleHash.remove(searchFor);
					VmgSessionActTest.totalIdleTimeHash.remove(searchFor);
				}

				// The row has six columns: index, user, start time, duration rounded to 4 places,
				// idle minutes and idle percent; the idle columns stay 0 when no idle entry
				// exists.
				String timedurationStr = round(timedurationD, 4);
				String oindex = EgTest.getValidValue(saddr, 128); // control length
				String oaddr = EgTest.getValidValue(user, 128); // control length
				String ostarttime = starttime;
				String outStr = EgTest.getValidIndex(oindex) + fieldSep + oaddr
						+ fieldSep + ostarttime + fieldSep + timedurationStr
						+ fieldSep + totalIdletime + fieldSep + idleTimePercent;
				addLine(outStr);
			}
		}
		try {
			uploadStatus = uploadResults(attr1, attr2, component, info3,
					info4, recordingName, url, source, timestamp);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}	

	public void New_logins_dd (String attr1, String attr2, String sys, String component, String info3,
			String info4, String recordingName, String url, String source, String timestamp, EgTest object) {
		KVMLoginTest kvmlogintest = (KVMLoginTest)object;
		ArrayList dd_NewLogins = kvmlogintest.dd_NewLogins;
		if ( dd_NewLogins == null
				|| dd_NewLogins.size() == 0 )
			return;

		int size = dd_NewLogins.size();
		for (int itr = 0; itr < size; itr ++ ) {
			String newUser = (String)dd_NewLogins.get(itr);
			if(newUser == null || newUser.length() == 0) continue;
			// Entries have the form "index~#~user~#~loginTime"; a null or empty entry, or one with
			// fewer than three pieces, yields no row.
			ArrayList tmpTokens = myTokenizer(newUser.trim(),"~#~");
			if (tmpTokens.size() < 3)
				continue;

			String index = (String)tmpTokens.get(0);
			if(index != null && index.trim().length()>0)
				index = index.trim();
			String user = (String)tmpTokens.get(1);
			if(user != null && user.trim().length()>0)
				user = user.trim();

			if(user.contains("UserName=")){
				ArrayList userTokens = myTokenizer(user, "#*#");
				String domainName = (String)userTokens.get(1);
				String username = (String)userTokens.get(2);
				domainName = domainName.substring
						(domainName.indexOf("DomainName=") + 11).trim();
				username = username.substring
						(username.indexOf("UserName=") + 9).trim();	
				user = domainName + "\\" + username;

				if (EgMainAgent.isShowFullName){
					if (userTokens.size() >= 5){
						String fullUserName = (String)userTokens.get(4);
						if (fullUserName != null &&
								fullUserName.trim().length()>0 &&
								!fullUserName.trim().equalsIgnoreCase("-")){
							user = domainName + "\\" + fullUserName.trim();
						}
					}
				}

				if (EgMainAgent.isShowUsernameInLowercase)
					user = user.toLowerCase();

			}
			String newLoginTime = (String)tmpTokens.get(2);
			String oindex = EgTest.getValidValue(index, 128); // control length
			String oaddr = EgTest.getValidValue(user, 128);
			String ostarttime = newLoginTime;
			// Keeps the six-column layout of the logout rows, with "-" for the duration and -1 in
			// both idle columns.
			String outStr  = EgTest.getValidIndex(oindex) + fieldSep + oaddr +
					fieldSep + ostarttime + fieldSep + "-"  + fieldSep + "-1" + fieldSep + "-1";

			addLine(outStr);
		}
		try {
			uploadStatus = uploadResults(attr1, attr2, component, info3,
					info4, recordingName, url, source, timestamp);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			logToErrorFile("Error", "[XenLoginTest_DD] Exception while uploading New_logins_dd");
		}
	}
}
