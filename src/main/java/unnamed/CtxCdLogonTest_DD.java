/*
 * Builds drilldown rows of logon detail and uploads them. No_of_logins_dd takes the per-site table
 * of logon records held by a CtxCdLogonTest instance and normalises the requested path. It passes
 * both to setUploadData, which picks the matching keys and turns each 32-element record into one
 * separator-joined line through the inherited addLine, converting timings with getTimeInSecs. Only
 * after that step is the inherited uploadResults called, and its outcome is kept in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdLogonTest_DD extends EgTest_DD {
	/**
	 * Gates both aggregate branches in setUploadData. While it is false, a path of "All" or an
	 * OS-wide "All" falls through to a plain lookup of that exact string as a key.
	 */
	private boolean reportDDForAllInfo = false;
	
	/**
	 * Holds the result of the most recent uploadResults call and stays false until the first
	 * upload attempt returns.
	 */
	boolean uploadStatus = false;
	
	public CtxCdLogonTest_DD(String name) {
		super(name);
	}

	/**
	 * Entry point for the logon drilldown. It returns without uploading when the table is missing
	 * or empty. Otherwise any failure while selecting rows, such as a bad cast of egObj or a null
	 * path, is swallowed and the upload below still runs. Only path decides which rows are added;
	 * sites and the other arguments go straight to uploadResults.
	 */
	public void No_of_logins_dd(String stime, String repoId, String label,
			String toTimeZone, String fromTimeZone, String format, String path,
			String customName, String host, String sites, EgTest egObj) {

		//setting the data for Drilldown
		Object obj = null;
		Hashtable logonDDHash = null;
		String site = null;
		try {
			//get the stored logon drilldown
			logonDDHash = ((CtxCdLogonTest)egObj).logonDDHash;
			
			// A missing or empty table ends the call here, so uploadResults is not called at all.
			if(logonDDHash == null || logonDDHash.size() == 0) {
				//do nothing
				return;
			}
			
			site = path;
			// A leading "+" is dropped only for the key lookup, so "+SiteA" becomes "SiteA";
			// uploadResults still receives the unmodified path.
			if(path.startsWith("+")){
				site = path.substring(1, path.length());
			}
			
			// Rows are added before the upload block below, so they already exist when
			// uploadResults runs.
			setUploadData(logonDDHash, site, "Logons");
			
			
		} catch (Exception e) {
			//do nothing
		}
		
		//upload data to portal
		try {			
			// Runs even when row selection above threw, because that exception was swallowed. An
			// exception here is printed and logged rather than passed to the caller.
			uploadStatus = uploadResults(stime, repoId, toTimeZone, fromTimeZone, format, path, customName, host, sites);
			
			if(!uploadStatus) {
			}else {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Chooses the keys to report from server and adds one line per valid record. With the flag
	 * set, "All" walks every key and an OS-wide "All" walks only the keys of that OS family; any
	 * other value is looked up as an exact key. The record-to-line conversion is repeated in each
	 * of the three cases, so a layout change must be made in all of them. Any exception, such as a
	 * ClassCastException from a record element of the wrong type, is printed and stops the
	 * remaining records.
	 */
	private void setUploadData(Hashtable logonDDHash, String server, String toolname){

		try {
			// These values are overwritten for each record, not accumulated, so each line reflects
			// only its own record.
			double complete_logon_time =0.0;
			double active_dir_time =0.0;
			double logonscreen_time =0.0;
			double smartcard_time =0.0;
			double authentication_time =0.0;
			double logonscript_time =0.0;
			double gpo_time =0.0;
			double interactivesession_time =0.0;
			double other_time =0.0;
			double extra_time1 =0.0;
			double extra_time2 =0.0;
			double extra_time3 =0.0;
			double extra_time4 =0.0;
			String addLine = null;

			//list to collect logons
			ArrayList logonList = null;

			// The match on "All" ignores case. Without reportDDForAllInfo, the literal key "All"
			// is looked up in the final branch instead.
			if(server.equalsIgnoreCase("All") && reportDDForAllInfo) {
				Enumeration keys = logonDDHash.keys();
				String key = null;

				// Hashtable enumeration order is unspecified, so the order of lines across sites
				// is not stable.
				while(keys.hasMoreElements()) {
					key = (String)keys.nextElement();
					logonList = (ArrayList)logonDDHash.get(key);

					// A key that maps to a null or empty list adds nothing and does not stop the
					// loop.
					if(logonList == null || logonList.size() == 0) {
						continue;
					}
					int size = logonList.size();

					for(int i = 0; i < size; i++) {
						ArrayList ethLogon = (ArrayList) logonList.get(i);


						// Null records and records shorter than 32 elements are skipped silently;
						// longer records are read only up to index 31.
						if(ethLogon != null && ethLogon.size() >= 32) {


							// Record layout: index 0 is the site; 1-9 are timing Longs that
							// getTimeInSecs divides by 1000; 10-27 are strings; 28-31 are four
							// extra timing Longs. An element of the wrong type throws
							// ClassCastException, which ends the whole method.
							String site                       = (String)ethLogon.get(0);
							Long complete_logon_time_long     = (Long)ethLogon.get(1);
							Long active_dir_time_long         = (Long)ethLogon.get(2);
							Long logonscreen_time_long        = (Long)ethLogon.get(3);
							Long smartcard_time_long          = (Long)ethLogon.get(4);
							Long authentication_time_long     = (Long)ethLogon.get(5);
							Long logonscript_time_long        = (Long)ethLogon.get(6);
							Long gpo_time_long                = (Long)ethLogon.get(7);
							Long interactivesession_time_long = (Long)ethLogon.get(8);
							Long other_time_long              = (Long)ethLogon.get(9);
							String userName                    = (String)ethLogon.get(10);
							String workerName                  = (String)ethLogon.get(11);
							String Result                      = (String)ethLogon.get(12);
							String userProfileType             = (String)ethLogon.get(13);
							String userProfileSize             = (String)ethLogon.get(14);
							String roamingUserProfileSize      = (String)ethLogon.get(15);
							String userProfileFolRedir         = (String)ethLogon.get(16);
							String roamProfileDeleted          = (String)ethLogon.get(17);
							String roamProfileOverWritten      = (String)ethLogon.get(18);
							String roamingUserProfileState     = (String)ethLogon.get(19);
							String serverState                 = (String)ethLogon.get(20);
							String loggedOnCount               = (String)ethLogon.get(21);
							String disconnectedCount           = (String)ethLogon.get(22);
							String workerGroup                 = (String)ethLogon.get(23);
							String UPMserverName               = (String)ethLogon.get(24);
							String logonErrorStartTime         = (String)ethLogon.get(25);
							String userOrgUnit                 = (String)ethLogon.get(26);
							String clientIp                    = (String)ethLogon.get(27);
							Long extra_time1_long              = (Long)ethLogon.get(28);
							Long extra_time2_long              = (Long)ethLogon.get(29);
							Long extra_time3_long              = (Long)ethLogon.get(30);
							Long extra_time4_long              = (Long)ethLogon.get(31);

							// These casts re-box the same Long values and change nothing.
							Long complete_logon_time_l     =   (Long)complete_logon_time_long;
							Long active_dir_time_l         =   (Long)active_dir_time_long;
							Long logonscreen_time_l        =   (Long)logonscreen_time_long;
							Long smartcard_time_l          =   (Long)smartcard_time_long;
							Long authentication_time_l     =   (Long)authentication_time_long;
							Long logonscript_time_l        =   (Long)logonscript_time_long;
							Long gpo_time_l                =   (Long)gpo_time_long;
							Long interactivesession_time_l =   (Long)interactivesession_time_long;
							Long other_time_l              =   (Long)other_time_long;



							// Null timings become 0.0 here, so a missing component never makes the
							// overhead subtraction fail.
							complete_logon_time = getTimeInSecs(complete_logon_time_l);
							active_dir_time = getTimeInSecs(active_dir_time_l);
							logonscreen_time = getTimeInSecs(logonscreen_time_l);
							smartcard_time = getTimeInSecs(smartcard_time_l);
							authentication_time = getTimeInSecs(authentication_time_l);
							logonscript_time = getTimeInSecs(logonscript_time_l);
							gpo_time = getTimeInSecs(gpo_time_l);
							interactivesession_time = getTimeInSecs(interactivesession_time_l);
							other_time = getTimeInSecs(other_time_l);
							extra_time1 = getTimeInSecs(extra_time1_long);
							extra_time2 = getTimeInSecs(extra_time2_long);
							extra_time3 = getTimeInSecs(extra_time3_long);
							extra_time4 = getTimeInSecs(extra_time4_long);


							// Overhead is the part of the complete logon time not covered by the
							// eight components. For example, complete 12000 gives 12.0 and
							// components summing to 10.5 leave 1.5. A component sum above the
							// total is clamped to 0.0, and a complete time of 0 or less leaves
							// overhead at 0.0. The four extra timings are not part of the sum.
							double logonOverheadCountForLogonTime = 0.0;
							if(complete_logon_time > 0) {
								logonOverheadCountForLogonTime = complete_logon_time - (active_dir_time + logonscreen_time + smartcard_time  + 
										authentication_time + logonscript_time + gpo_time + interactivesession_time + other_time) ;

								if(logonOverheadCountForLogonTime < 0) {
									logonOverheadCountForLogonTime = 0.0;
								}
							}
							
							// Output order differs from record order: site, then
							// logonErrorStartTime (index 25), the ten timing columns, strings
							// 10-18, UPMserverName (index 24) before 19-23, then 26 and 27, the
							// four extra timings and finally overhead, 33 fields in all. Null
							// strings appear as the text "null", and doubles print in Java's
							// default form, such as 1.5.
							addLine  = 
									site                        + fieldSep +
									logonErrorStartTime         + fieldSep +
									complete_logon_time         + fieldSep +
									active_dir_time             + fieldSep + 
									logonscreen_time            + fieldSep +
									smartcard_time              + fieldSep +
									authentication_time         + fieldSep +
									logonscript_time            + fieldSep +
									gpo_time                    + fieldSep +
									interactivesession_time     + fieldSep +
									other_time                  + fieldSep +
									userName                    + fieldSep +
									workerName                  + fieldSep +
									Result                      + fieldSep +
									userProfileType             + fieldSep +
									userProfileSize             + fieldSep +
									roamingUserProfileSize      + fieldSep +
									userProfileFolRedir         + fieldSep +
									roamProfileDeleted          + fieldSep +
									roamProfileOverWritten      + fieldSep +
									UPMserverName               + fieldSep +
									roamingUserProfileState     + fieldSep +
									serverState                 + fieldSep +
									loggedOnCount               + fieldSep +
									disconnectedCount           + fieldSep +
									workerGroup                 + fieldSep +
									userOrgUnit                 + fieldSep +
									clientIp                    + fieldSep +
									extra_time1                 + fieldSep +
									extra_time2                 + fieldSep +
									extra_time3                 + fieldSep +
									extra_time4                 + fieldSep +
									logonOverheadCountForLogonTime;
							// Each line goes to the inherited addLine; nothing is returned to the
							// caller.
							addLine(addLine);
						}
					}
				}
			}else {

				//an OS-wide "All" request reports only the keys of that OS type
				boolean handleAllScenario = false;
				boolean windowsServerOS_scenario = false;
				boolean windowsClientOS_scenario = false;

				// Each OS-wide request is recognised by two names, compared ignoring case; any
				// other value leaves handleAllScenario false.
				if(server.equalsIgnoreCase("Windows Server OS:All") || server.equalsIgnoreCase("Server OS Machines:All")) {
					windowsServerOS_scenario = true;
					handleAllScenario = true;
				}else if(server.equalsIgnoreCase("Windows Client OS:All") || server.equalsIgnoreCase("Desktop OS Machines:All")) {
					windowsClientOS_scenario = true;
					handleAllScenario = true;
				}

				// Without the flag, an OS-wide name is looked up as an exact key in the final
				// branch.
				if(handleAllScenario && reportDDForAllInfo) {
					Enumeration keys = logonDDHash.keys();
					String key = null;

					while(keys.hasMoreElements()) {
						key = (String)keys.nextElement();

						// A key is excluded only when it starts with the other family's prefix.
						// Keys with this family's prefix and keys with no recognised prefix are
						// all reported. These prefix checks are case-sensitive, unlike the request
						// match above.
						if(windowsServerOS_scenario && (key.startsWith("Windows Client OS:") || key.startsWith("Desktop OS Machines:"))) {
							continue;
						}else if(windowsClientOS_scenario && (key.startsWith("Windows Server OS:") || key.startsWith("Server OS Machines:"))) { 
							continue;
						}

						logonList = (ArrayList)logonDDHash.get(key);

						if(logonList == null || logonList.size() == 0) {
							continue;
						}

						int size = logonList.size();	
						for(int i = 0; i < size; i++) {
							ArrayList ethLogon = (ArrayList) logonList.get(i);

							// Same conversion and line format as in the "All" branch; keep the two
							// in step.
							if(ethLogon != null && ethLogon.size() >= 32) {

								String site                       = (String)ethLogon.get(0);
								Long complete_logon_time_long     = (Long)ethLogon.get(1);
								Long active_dir_time_long         = (Long)ethLogon.get(2);
								Long logonscreen_time_long        = (Long)ethLogon.get(3);
								Long smartcard_time_long          = (Long)ethLogon.get(4);
								Long authentication_time_long     = (Long)ethLogon.get(5);
								Long logonscript_time_long        = (Long)ethLogon.get(6);
								Long gpo_time_long                = (Long)ethLogon.get(7);
								Long interactivesession_time_long = (Long)ethLogon.get(8);
								Long other_time_long              = (Long)ethLogon.get(9);
								String userName                    = (String)ethLogon.get(10);
								String workerName                  = (String)ethLogon.get(11);
								String Result                      = (String)ethLogon.get(12);
								String userProfileType             = (String)ethLogon.get(13);
								String userProfileSize             = (String)ethLogon.get(14);
								String roamingUserProfileSize      = (String)ethLogon.get(15);
								String userProfileFolRedir         = (String)ethLogon.get(16);
								String roamProfileDeleted          = (String)ethLogon.get(17);
								String roamProfileOverWritten      = (String)ethLogon.get(18);
								String roamingUserProfileState     = (String)ethLogon.get(19);
								String serverState                 = (String)ethLogon.get(20);
								String loggedOnCount               = (String)ethLogon.get(21);
								String disconnectedCount           = (String)ethLogon.get(22);
								String workerGroup                 = (String)ethLogon.get(23);
								String UPMserverName               = (String)ethLogon.get(24);
								String logonErrorStartTime         = (String)ethLogon.get(25);
								String userOrgUnit                 = (String)ethLogon.get(26);
								String clientIp                    = (String)ethLogon.get(27);
								Long extra_time1_long              = (Long)ethLogon.get(28);
								Long extra_time2_long              = (Long)ethLogon.get(29);
								Long extra_time3_long              = (Long)ethLogon.get(30);
								Long extra_time4_long              = (Long)ethLogon.get(31);

								Long complete_logon_time_l     =   (Long)complete_logon_time_long;
								Long active_dir_time_l         =   (Long)active_dir_time_long;
								Long logonscreen_time_l        =   (Long)logonscreen_time_long;
								Long smartcard_time_l          =   (Long)smartcard_time_long;
								Long authentication_time_l     =   (Long)authentication_time_long;
								Long logonscript_time_l        =   (Long)logonscript_time_long;
								Long gpo_time_l                =   (Long)gpo_time_long;
								Long interactivesession_time_l =   (Long)interactivesession_time_long;
								Long other_time_l              =   (Long)other_time_long;




								complete_logon_time = getTimeInSecs(complete_logon_time_l);
								active_dir_time = getTimeInSecs(active_dir_time_l);
								logonscreen_time = getTimeInSecs(logonscreen_time_l);
								smartcard_time = getTimeInSecs(smartcard_time_l);
								authentication_time = getTimeInSecs(authentication_time_l);
								logonscript_time = getTimeInSecs(logonscript_time_l);
								gpo_time = getTimeInSecs(gpo_time_l);
								interactivesession_time = getTimeInSecs(interactivesession_time_l);
								other_time = getTimeInSecs(other_time_l);
								extra_time1 = getTimeInSecs(extra_time1_long);
								extra_time2 = getTimeInSecs(extra_time2_long);
								extra_time3 = getTimeInSecs(extra_time3_long);
								extra_time4 = getTimeInSecs(extra_time4_long);


								double logonOverheadCountForLogonTime = 0.0;
								if(complete_logon_time > 0) {
									logonOverheadCountForLogonTime = complete_logon_time - (active_dir_time + logonscreen_time + smartcard_time  + 
											authentication_time + logonscript_time + gpo_time + interactivesession_time + other_time) ;

									if(logonOverheadCountForLogonTime < 0) {
										logonOverheadCountForLogonTime = 0.0;
									}
								}
								
								addLine  = 
										site                        + fieldSep +
										logonErrorStartTime         + fieldSep +
										complete_logon_time         + fieldSep +
										active_dir_time             + fieldSep + 
										logonscreen_time            + fieldSep +
										smartcard_time              + fieldSep +
										authentication_time         + fieldSep +
										logonscript_time            + fieldSep +
										gpo_time                    + fieldSep +
										interactivesession_time     + fieldSep +
										other_time                  + fieldSep +
										userName                    + fieldSep +
										workerName                  + fieldSep +
										Result                      + fieldSep +
										userProfileType             + fieldSep +
										userProfileSize             + fieldSep +
										roamingUserProfileSize      + fieldSep +
										userProfileFolRedir         + fieldSep +
										roamProfileDeleted          + fieldSep +
										roamProfileOverWritten      + fieldSep +
										UPMserverName               + fieldSep +
										roamingUserProfileState     + fieldSep +
										serverState                 + fieldSep +
										loggedOnCount               + fieldSep +
										disconnectedCount           + fieldSep +
										workerGroup                 + fieldSep +
										userOrgUnit                 + fieldSep +
										clientIp                    + fieldSep +
										extra_time1                 + fieldSep +
										extra_time2                 + fieldSep +
										extra_time3                 + fieldSep +
										extra_time4                 + fieldSep +
										logonOverheadCountForLogonTime;
								addLine(addLine);

							}
						}
					}
				}else {
					// Exact, case-sensitive Hashtable lookup, so the "+"-stripped path from
					// No_of_logins_dd must equal a stored key.
					logonList = (ArrayList)logonDDHash.get(server);

					// A missing or empty list returns early, but the caller still uploads.
					if(logonList == null || logonList.size() == 0) {
						return;
					}

					int size = logonList.size();	
					for(int i = 0; i < size; i++) {
						ArrayList ethLogon = (ArrayList) logonList.get(i);

						// Same record layout and line format as the two aggregate branches above.
						if(ethLogon != null && ethLogon.size() >= 32) {

							String site                       = (String)ethLogon.get(0);
							Long complete_logon_time_long     = (Long)ethLogon.get(1);
							Long active_dir_time_long         = (Long)ethLogon.get(2);
							Long logonscreen_time_long        = (Long)ethLogon.get(3);
							Long smartcard_time_long          = (Long)ethLogon.get(4);
							Long authentication_time_long     = (Long)ethLogon.get(5);
							Long logonscript_time_long        = (Long)ethLogon.get(6);
							Long gpo_time_long                = (Long)ethLogon.get(7);
							Long interactivesession_time_long = (Long)ethLogon.get(8);
							Long other_time_long              = (Long)ethLogon.get(9);
							String userName                    = (String)ethLogon.get(10);
							String workerName                  = (String)ethLogon.get(11);
							String Result                      = (String)ethLogon.get(12);
							String userProfileType             = (String)ethLogon.get(13);
							String userProfileSize             = (String)ethLogon.get(14);
							String roamingUserProfileSize      = (String)ethLogon.get(15);
							String userProfileFolRedir         = (String)ethLogon.get(16);
							String roamProfileDeleted          = (String)ethLogon.get(17);
							String roamProfileOverWritten      = (String)ethLogon.get(18);
							String roamingUserProfileState     = (String)ethLogon.get(19);
							String serverState                 = (String)ethLogon.get(20);
							String loggedOnCount               = (String)ethLogon.get(21);
							String disconnectedCount           = (String)ethLogon.get(22);
							String workerGroup                 = (String)ethLogon.get(23);
							String UPMserverName               = (String)ethLogon.get(24);
							String logonErrorStartTime         = (String)ethLogon.get(25);
							String userOrgUnit                 = (String)ethLogon.get(26);
							String clientIp                    = (String)ethLogon.get(27);
							Long extra_time1_long              = (Long)ethLogon.get(28);
							Long extra_time2_long              = (Long)ethLogon.get(29);
							Long extra_time3_long              = (Long)ethLogon.get(30);
							Long extra_time4_long              = (Long)ethLogon.get(31);

							Long complete_logon_time_l     =   (Long)complete_logon_time_long;
							Long active_dir_time_l         =   (Long)active_dir_time_long;
							Long logonscreen_time_l        =   (Long)logonscreen_time_long;
							Long smartcard_time_l          =   (Long)smartcard_time_long;
							Long authentication_time_l     =   (Long)authentication_time_long;
							Long logonscript_time_l        =   (Long)logonscript_time_long;
							Long gpo_time_l                =   (Long)gpo_time_long;
							Long interactivesession_time_l =   (Long)interactivesession_time_long;
							Long other_time_l              =   (Long)other_time_long;

							complete_logon_time = getTimeInSecs(complete_logon_time_l);
							active_dir_time = getTimeInSecs(active_dir_time_l);
							logonscreen_time = getTimeInSecs(logonscreen_time_l);
							smartcard_time = getTimeInSecs(smartcard_time_l);
							authentication_time = getTimeInSecs(authentication_time_l);
							logonscript_time = getTimeInSecs(logonscript_time_l);
							gpo_time = getTimeInSecs(gpo_time_l);
							interactivesession_time = getTimeInSecs(interactivesession_time_l);
							other_time = getTimeInSecs(other_time_l);
							extra_time1 = getTimeInSecs(extra_time1_long);
							extra_time2 = getTimeInSecs(extra_time2_long);
							extra_time3 = getTimeInSecs(extra_time3_long);
							extra_time4 = getTimeInSecs(extra_time4_long);


							double logonOverheadCountForLogonTime = 0.0;
							if(complete_logon_time > 0) {
								logonOverheadCountForLogonTime = complete_logon_time - (active_dir_time + logonscreen_time + smartcard_time  + 
										authentication_time + logonscript_time + gpo_time + interactivesession_time + other_time) ;

								if(logonOverheadCountForLogonTime < 0) {
									logonOverheadCountForLogonTime = 0.0;
								}
							}
							
							addLine  = 
									site                        + fieldSep +
									logonErrorStartTime         + fieldSep +
									complete_logon_time         + fieldSep +
									active_dir_time             + fieldSep + 
									logonscreen_time            + fieldSep +
									smartcard_time              + fieldSep +
									authentication_time         + fieldSep +
									logonscript_time            + fieldSep +
									gpo_time                    + fieldSep +
									interactivesession_time     + fieldSep +
									other_time                  + fieldSep +
									userName                    + fieldSep +
									workerName                  + fieldSep +
									Result                      + fieldSep +
									userProfileType             + fieldSep +
									userProfileSize             + fieldSep +
									roamingUserProfileSize      + fieldSep +
									userProfileFolRedir         + fieldSep +
									roamProfileDeleted          + fieldSep +
									roamProfileOverWritten      + fieldSep +
									UPMserverName               + fieldSep +
									roamingUserProfileState     + fieldSep +
									serverState                 + fieldSep +
									loggedOnCount               + fieldSep +
									disconnectedCount           + fieldSep +
									workerGroup                 + fieldSep +
									userOrgUnit                 + fieldSep +
									clientIp                    + fieldSep +
									extra_time1                 + fieldSep +
									extra_time2                 + fieldSep +
									extra_time3                 + fieldSep +
									extra_time4                 + fieldSep +
									logonOverheadCountForLogonTime;
							addLine(addLine);
						}
					}
				}
			}

		}catch(Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Converts a Long timing to seconds. Null gives 0.0, positive values are divided by 1000 (2500
	 * becomes 2.5), and zero or negative values are returned unchanged, so -5 becomes -5.0.
	 */
	private double getTimeInSecs(Long thisval) {
		double thisvalDo = 0.0;

		if(thisval != null) {
			try {
				long thisvallong =  thisval.intValue();

				thisvalDo = thisvallong;
			}catch(Exception e) {
				//do nothing
			}
		}

		// Division comes after the null check, so a missing value stays exactly 0.0.
		if(thisvalDo > 0) {
			thisvalDo /= 1000;
		}
		return thisvalDo;
	}

}
