/*
 * Turns event-log query output from a guest VM into one list of logon measures per user key,
 * reported against a descriptor that must contain "_on_". computeMeasuresFor runs the guest
 * commands and stops early when checkReconnSession finds a reconnect record. Otherwise it derives
 * the client address and remote-logon delays, groups group-policy event lines by user and
 * correlation value, and hands each group that has both start and end events to
 * addAllMeasuresValues. That method decodes the events, adds profile-size figures, files detail
 * rows into public per-descriptor tables that computeMeasuresFor resets on every call, and reports
 * a 24-value list. The static reportedUserList keeps a user key from being reported twice, and the
 * constructor sets static size limits that all instances share.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgTermUsrLogOnTest extends VmgTestBase {

	/**
	 * Static, so shared by every instance and every call: holds the "user:corrId" keys that
	 * addAllMeasuresValues has already reported, and computeMeasuresFor skips any key found here.
	 * A key is added only after its measures are reported, so an exception earlier in
	 * addAllMeasuresValues leaves the key to be tried again on a later call.
	 */
	private static ArrayList reportedUserList = new ArrayList();

	/**
	 * Maps the column-4 value of group-policy lines to "<user>_on_<vm name>". getUserMappingValues
	 * fills it and getformatGPPolicyOut reads it. computeMeasuresFor does not reset it, so
	 * mappings from earlier calls remain, and a newer line with the same column-4 value replaces
	 * the old name.
	 */
	private Hashtable userMappingHash = new Hashtable();

	boolean debugOn = true;

	public Hashtable totalTrimHash = new Hashtable();

	public Hashtable totalDescrHash = new Hashtable();

	/**
	 * Lists of interim-delay strings per descriptor, appended by getInterimDelay;
	 * computeMeasuresFor replaces it with an empty table at the start of each call.
	 */
	public Hashtable totalIntrimHash = new Hashtable();

	public Hashtable cesHash_DD = new Hashtable();

	public Hashtable tot_cseDispName = new Hashtable();

	public Hashtable tot_gpoIdHash = new Hashtable();

	private Hashtable PreviousHashTable = new Hashtable();

	private boolean procCreation = false, procTerm = false, isLogreadCmpltd = false, isUserNotComing = false;

	public boolean firstTime = true;

	Hashtable rmtLgnDetails_DD = new Hashtable();

	public Hashtable tot_file_DD = new Hashtable();

	public static Hashtable readLogHash = new Hashtable();

	public Hashtable userNameFromSessionGuidHash = new Hashtable();

	public Hashtable userNameFromSessionIdHash = new Hashtable();

	/**
	 * Per-VM call counter, keyed by the trimmed, lowercased VM name, that checkLogsEnabled uses to
	 * run its log check only on some calls.
	 */
	private Hashtable logCheckPeriodHash = new Hashtable();

	/**
	 * Last check results per VM under "<vm>:procCreation" and "<vm>:procTermination". These
	 * entries persist between checks, unlike the procCreation and procTerm fields, which
	 * checkLogsEnabled clears on every call.
	 */
	private Hashtable checkProcessHash = new Hashtable();

	/**
	 * Profile size in MB at or above which the profile-limit value in the measure list is 1. It is
	 * static, so the value parsed by the most recently constructed instance applies to all
	 * instances.
	 */
	static double ProfileSizeLimit = 100;

	private static int maxLogCheckPeriod = 10; // to check events enabled or not.

	/**
	 * Group policy name-to-value pairs decoded from 5312 lines. computeMeasuresFor replaces this
	 * table once per call, not once per user, so pairs from every user handled in the same call
	 * gather here. Each descriptor entry that tot_gpoIdHash receives points to this same table.
	 */
	Hashtable gpoIdHash = new Hashtable();

	public Hashtable userDisc_DD = new Hashtable();

	public Hashtable ObjFileHash_DD = new Hashtable();

	public Hashtable slowLnkThresh_DD = new Hashtable();

	public Hashtable synchpricList_DD = new Hashtable();

	private String prevGpIdValue = "", prevSecIdValue = "";

	/**
	 * Per-file size in MB above which a profile file counts as large and is listed in tot_file_DD;
	 * static and shared in the same way as ProfileSizeLimit.
	 */
	static double thresholdQuota = 1;

	public String excludeProfileDir = "";

	private String GP_policy = "Microsoft-Windows-GroupPolicy/Operational", SecurityLog = "Security";

	private String gpIDval = null, secIDval = null;

	public boolean is623Mgr = false;

	public double LogfileReadSize = 0;

	private double defaultLogfileSize = 1024 * 1024;

	// variables for Total measures reporting.
	private boolean reportTotalMeasure = false;

	// Declaring userauth channels variables.
	private final static String userAuthChannel = "Microsoft-Windows-TerminalServices-RemoteConnectionManager/Operational", acLogonChannel = "Security", ssnLogonChannel = "Microsoft-Windows-TerminalServices-LocalSessionManager/Operational";

	// variables for to storing last record ID's for new cycle.
	private String usrAuthctinLstRcdID = null, acLogonLstRcdID = null, ssnLogonLstRcdID = null;

	// variable for getting previous cycle last record ID's.
	private String prUsrAuthLstRcdID = "", prACLgnLstRcdID = "", prSsnLognLstRcdID = "";

	/**
	 * Client address taken from the first account-logon record. It is reset to "0" at the start of
	 * each computeMeasuresFor call and becomes the first column of the remote-logon row.
	 */
	private String ipaddress = "0";

	/**
	 * User profile root from the User_profile_dir parameter, stored without one trailing separator
	 * and with backslashes turned into forward slashes. It is empty when the parameter is absent,
	 * "none" or "null".
	 */
	String profileRootDir = "";

	/**
	 * Lowercased folder names from the Exclude_folders parameter, with "recycle.bin" stored as
	 * "$recycle.bin".
	 */
	ArrayList excludeFolders = new ArrayList();

	public VmgTermUsrLogOnTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		// ProfileSizeLimit falls back to 100 when the parameter is missing, empty or "none", or
		// when it does not parse as a number; for example "250" gives 250.
		String pl = getValueForParam("ProfileSizeLimit");

		if ((pl == null) || (pl.equalsIgnoreCase("none"))
				|| (pl.length() == 0)) {
			VmgTermUsrLogOnTest.ProfileSizeLimit = 100;

		} else { // if
			try {
				VmgTermUsrLogOnTest.ProfileSizeLimit = Double.parseDouble(pl);
			} catch (Exception ex) {
				VmgTermUsrLogOnTest.ProfileSizeLimit = 100;
			} // catch

		} // else

		// FileSizeLimit follows the same rules as ProfileSizeLimit, with a default of 1.
		pl = getValueForParam("FileSizeLimit");

		if ((pl == null) || (pl.equalsIgnoreCase("none"))
				|| (pl.length() == 0)) {
			VmgTermUsrLogOnTest.thresholdQuota = 1;

		} else { // if
			try {
				VmgTermUsrLogOnTest.thresholdQuota = Double.parseDouble(pl);
			} catch (Exception ex) {
				VmgTermUsrLogOnTest.thresholdQuota = 1;
			} // catch

		} // else

			// Ecxcluding folders

			// ex:exclude_folders=OneDrive,NTUSER.DAT,ntuser.dat.LOG1,ntuser.dat.LOG2,Saved Games,Searches,AppData,Recycle Bin,Local Settings,My Documents,Application Data,cookies,Intuit,Links,nethood,Printhood,Recent,Sendto,Start Menu,Templatess,Content.IE5
		String ef = getValueForParam("Exclude_folders");

		// The whole list is trimmed and lowercased before splitting on commas, so every stored
		// name is lowercase; blank entries between commas are dropped.
		if ((ef != null) && !(ef.equalsIgnoreCase("none"))
				&& !(ef.equalsIgnoreCase("null"))) {

			ef = ef.trim();
			ef = ef.toLowerCase();
			// convert in to array

			ArrayList temp = myTokenizer(ef, ",");
			int n = temp.size();
			for (int i = 0; i < n; i++) {
				String val = (String) temp.get(i);

				if (val == null || val.trim().length() == 0)
					continue;

				String tmp = val.trim();

				// Only an entry equal to "recycle.bin" gains a leading "$", giving "$recycle.bin".
				if (tmp.equalsIgnoreCase("Recycle.Bin")) {
					tmp = "$" + tmp;
				}

				excludeFolders.add(tmp);

			}

		} // if

		String upd = getValueForParam("User_profile_dir");

		if ((upd == null) || (upd.equalsIgnoreCase("none"))
				|| (upd.equalsIgnoreCase("null"))) {
			this.profileRootDir = "";

		} else {

			// Removes one trailing separator by cutting at the last backslash, or at the last
			// slash when no backslash sits after position 0. For example "C:\Users\" becomes
			// "C:\Users" and "/home/" becomes "/home".
			if (upd.endsWith("/") || upd.endsWith("\\")) {

				int lastIdx = upd.lastIndexOf("\\");

				if (lastIdx > 0) {
					upd = upd.substring(0, lastIdx);

				} else {
					lastIdx = upd.lastIndexOf("/");

					if (lastIdx > 0) {
						upd = upd.substring(0, lastIdx);
					} // if

				} // else

			} // if

			if (upd != null && upd.trim().length() > 0)
				this.profileRootDir = upd;
			else
				this.profileRootDir = "";

			// Backslashes become forward slashes, so "C:\Users" is stored as "C:/Users".
			profileRootDir = profileRootDir.replace('\\', '/');

		} // else

	} // construtor

	/**
	 * This method finds remote logon session is reconnect session or not.
	 * 
	 * @param rawRcrds
	 * @param descr
	 * @return
	 */
	private boolean checkReconnSession(final ArrayList rawRcrds,
			final String descr) {
		
		boolean flag_ = false;
		
		try {
			// Scans the session-logon lines in order. Each line is split on "~!~", column 5 holds
			// the event id, and the first line with id 25 ends the scan.
			int size = rawRcrds.size();
			for (int i = 0; i < size; i++) {
				String line = (String) rawRcrds.get(i);
				if (line == null || line.trim().length() == 0)
					continue;
				ArrayList temp = myTokenizer(line.trim(), "~!~");
				if (temp == null || temp.size() < 5)
					continue;
				String eventIdCol = (String) temp.get(5);
				if (eventIdCol == null || eventIdCol.trim().length() == 0)
					continue;
				int eventId = Integer.parseInt(eventIdCol.trim());
				if (eventId == 25) {
					flag_ = true;
					// Reports a 24-value list whose first value and index 19 are 1 and whose other
					// entries are -5. Index 19 is the session-reconnect position that
					// addAllMeasuresValues also uses, so the length and positions of this list
					// must stay in step with that method.
					ArrayList values = new ArrayList();
					values.add(new Double(1));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(1)); // session reconnect
					values.add(new Double(-5)); // profile size measures
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));

					addNewMeasure(descr, values);

					break;
				} // if
			} // for
		} catch (Exception e) {

		}

		// Any exception, such as a non-numeric id column, ends the scan and returns the flag as it
		// stood. So a bad line before the reconnect record yields false, and computeMeasuresFor
		// carries on with normal processing.
		return flag_;

	} // private boolean checkReconnSession(final ArrayList rawRcrds, String ...

	/**
	 * Resets the per-call tables, then runs the guest commands only when the VM's inside view is
	 * wmi or tcp and isOperatingSystem(0) holds. The order is fixed: session logon comes first so
	 * that a reconnect ends the call, then the group-policy events, which must be non-empty, then
	 * the security, user-authentication and account-logon records. For other VMs no command runs,
	 * the group-policy step gets null input and yields null or an empty table, and nothing is
	 * reported. Exceptions are written to the error file and end the call.
	 */
	@Override
	public void computeMeasuresFor(VmGuest vm) {
		// These fields are rebuilt on every call, so the detail tables only hold data from the
		// current call; reportedUserList and userMappingHash are not reset here.
		ipaddress = "0";
		totalIntrimHash = new Hashtable();
		totalTrimHash = new Hashtable();
		totalDescrHash = new Hashtable();
		cesHash_DD = new Hashtable();
		tot_cseDispName = new Hashtable();
		tot_gpoIdHash = new Hashtable();
		isLogreadCmpltd = false;
		isUserNotComing = false;
		rmtLgnDetails_DD = new Hashtable();
		gpoIdHash = new Hashtable();

		try {

			// A null guest ends the call after the reset, so the tables are left empty rather than
			// holding the previous call's data.
			if (!validateVmGuest(vm)) {
				return;
			} // if

			String name = vm.getVmName();

			if (name == null || name.length() == 0)
				return;

			name = name.trim();
			name = name.toLowerCase();

			String descr = getDescriptorToReport(vm);

			// Descriptors without "_on_" are not measured.
			if (descr.indexOf("_on_") == -1)
				return;

			new VmgTermUserLogOnQueryParser(vm, descr, name, this);

			ArrayList rawSsnLogonOutput = null;

			ArrayList rawDCEmdOtput = null;

			// Security log query.

			ArrayList secLogRcrds = null;

			ArrayList rawUsrAuthOutput = null;

			String secLogOutput = null;

			if ((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView()
					.equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0)) {

				// UserSession logon channel.

				rawSsnLogonOutput = getVmgTestResult(vm,
						VmCommands.getVmgTermSsnLogonChnlCommand(vm));

				// A reconnected session is reported by checkReconnSession.

				if (rawSsnLogonOutput != null && rawSsnLogonOutput.size() > 0) {
					// checkReconnSession has already reported the reconnect list, so no other
					// measures are computed for this call.
					if (checkReconnSession(rawSsnLogonOutput, descr))
						return;
				} // if

				rawDCEmdOtput = getVmgTestResult(vm,
						VmCommands.getVmgTermUserlogonEventCommand(vm));

				// Without group-policy event lines there is nothing to group by user, so the call
				// ends before the security and logon-channel commands run.
				if (rawDCEmdOtput == null || rawDCEmdOtput.size() == 0) {
					return;

				} // if

				// These three outputs may be null or empty; each later use checks for that first.
				secLogRcrds = getVmgTestResult(vm,
						VmCommands.getVmgTermUserSecLogCommand(vm));

				rawUsrAuthOutput = getVmgTestResult(vm,
						VmCommands.getVmgTermUsrAuthChnlCommand(vm));

				ArrayList rawAcLogonOutput = getVmgTestResult(vm,
						VmCommands.getVmgTermAcLogonChnlCommand(vm));

				if (this.debugOn) {
					System.out.println("[" + this.entity + "]  securityLogOutput ====>"
							+ secLogRcrds);
					System.out.println("[" + this.entity
							+ "]  rawUsrAuthenticationRcds ====>" + rawUsrAuthOutput);
					System.out.println("[" + this.entity
							+ "]  rawAccountLogonSccedRcds ====>" + rawAcLogonOutput);
				} // if

				// Getting ip address.
				if (rawAcLogonOutput != null && rawAcLogonOutput.size() > 0) {
					// Only the first account-logon record is used. Its column 6 text is searched
					// for "Source Network Address:", and the text between the end of that
					// 23-character label and "Source Port:" becomes ipaddress. Both labels must be
					// found after position 0; otherwise ipaddress keeps "0".
					String temp = (String) rawAcLogonOutput.get(0);
					if (temp != null && temp.trim().length() > 0) {
						ArrayList tempList = this
								.myTokenizer(temp.trim(), "~!~");
						if (tempList != null && tempList.size() >= 6) {
							temp = (String) tempList.get(6); // ip address
															// column
							if (temp != null && temp.trim().length() > 0) {
								int startIndex = temp
										.indexOf("Source Network Address:");
								int endIndex = temp.indexOf("Source Port:");
								if (startIndex > 0 && endIndex > 0) {
									temp = temp.substring(startIndex + 23,
											endIndex);
									if (temp != null && temp.trim().length() > 0) {
										this.ipaddress = temp.trim();
									} // inner inner if
								} // inner if
							} // inner if

						} // if

					} // outer if
				} // outer if

				// Element 1 is taken out into secLogOutput, whose second token
				// addAllMeasuresValues reads as the session-logon value. The rest of the list goes
				// to getRmtLognUsrsDtls as the account-logon records, of which only element 0 is
				// read.
				if (secLogRcrds != null && secLogRcrds.size() >= 2) {
					secLogOutput = (String) secLogRcrds.get(1);
					secLogRcrds.remove(1);
				} // if
			} // if

			// Getting remote logon users successful logon records.

			Hashtable rmtLgnDetails = this.getRmtLognUsrsDtls(rawUsrAuthOutput,
					secLogRcrds, rawSsnLogonOutput, descr);

			if (this.debugOn) {
				System.out.println("[" + this.entity + "] rmtLgnDetails ->"
						+ rmtLgnDetails);
			} // if

			// Groups the event lines under "<user>_on_<vm name>:<column 4 value>" keys; name here
			// is the trimmed, lowercased VM name.
			Hashtable frmtdRcrds = getformatGPPolicyOut(rawDCEmdOtput, name);

			if (this.debugOn) {
				System.out
						.println("[" + this.entity
								+ "] group policy formatted output ->"
								+ frmtdRcrds);
			} // if

			if (frmtdRcrds == null || frmtdRcrds.size() <= 0)
				return;

			Enumeration e = frmtdRcrds.keys();

			while (e.hasMoreElements()) {

				String object = (String) e.nextElement();

				if (object == null || object.trim().length() == 0)
					continue;

				object = object.trim();

				// Keys already reported in an earlier call, by this or any other instance, are
				// skipped.
				if (reportedUserList.contains(object)) {
					continue;
				} // if

				StringTokenizer tokens = new StringTokenizer(object, ":");

				String corrId = "", user = "";

				// The key splits into user and correlation value only when it holds exactly two
				// colon-separated tokens. A user name containing ':' leaves user empty, and
				// addAllMeasuresValues then returns without reporting.
				if (tokens.countTokens() == 2) {
					user = tokens.nextToken();
					corrId = tokens.nextToken();
				} // if

				ArrayList crntUsrdtls = (ArrayList) frmtdRcrds.get(object);

				if (this.debugOn) {
					System.out.println("[" + this.entity + "] corrID ->" + corrId
							+ " user ->" + user + " and the output ->"
							+ crntUsrdtls);
				} // if

				if (crntUsrdtls == null || crntUsrdtls.size() == 0)
					continue;

				// Only groups that contain a start event (4000 or 4001) and an end event (8001,
				// 7001 or 6001) give "100" and are measured. Groups with only one side are skipped
				// without being added to reportedUserList.
				String gpitecompleted = CheckGroupPolicyCompleted(crntUsrdtls);

				if (gpitecompleted == null || gpitecompleted.trim().length() == 0)
					continue;

				gpitecompleted = gpitecompleted.trim();

				if (this.debugOn) {
					System.out.println("[" + this.entity
							+ "] group policy completed ->" + gpitecompleted
							+ " for user user key ->" + user);
				} // if

				if (gpitecompleted != null
						&& gpitecompleted.equalsIgnoreCase("100")) {
					ArrayList crntRmtLgnDtls = new ArrayList();
					// rmtLgnDetails is keyed by descriptor, not by user, so every user key handled
					// in this call receives the same remote-logon row list.
					if (rmtLgnDetails != null && rmtLgnDetails.containsKey(descr)) {
						crntRmtLgnDtls = (ArrayList) rmtLgnDetails.get(descr);
						if (this.debugOn) {
							System.out.println("[" + this.entity + "] uKey : "
									+ user + " , crntRmtLgnData : "
									+ crntRmtLgnDtls);
						} // if
					} // if
					// The key itself is passed as object so that addAllMeasuresValues can record
					// it in reportedUserList once its measures are reported.
					this.addAllMeasuresValues(descr, vm, user, crntUsrdtls,
							secLogOutput, object, crntRmtLgnDtls);

				} // if

			} // while

		} catch (Exception e) {

			String issue = com.eg.EgInstallInfo.getStackTraceAsString(e);

			logToErrorFile(this.entity, "Error", issue);

		} // catch

	} // compute

	/***
	 * This method builds the remote logon details of the given descriptor from
	 * the user authentication, account logon and session logon records.
	 * 
	 * @param userAuthenticationRcrdDetails
	 * @param accntLogonRcrdDetails
	 * @param sessionLogonRcrdDetails
	 * @param descr
	 * @return
	 */

	private Hashtable getRmtLognUsrsDtls(
			final ArrayList userAuthenticationRcrdDetails,
			final ArrayList accntLogonRcrdDetails,
			final ArrayList sessionLogonRcrdDetails, final String descr) {
		String mthdName = "getRmtLognUsrsDtls";
		// If any step throws, the result stays an empty table, which computeMeasuresFor treats as
		// no remote-logon data.
		Hashtable rmtLgnUsrsDt = new Hashtable();
		try {

			ArrayList usrAuthenticationRcrds = new ArrayList();

			ArrayList accntLogonRcrds = new ArrayList();

			ArrayList sessionLogonRcrds = new ArrayList();

			// Each record type is reduced to a one-element list holding the column that
			// getSuccedLgnRcrds parses as that record's time. A missing or empty input leaves that
			// list empty.
			if (userAuthenticationRcrdDetails != null
					&& userAuthenticationRcrdDetails.size() > 0) {
				usrAuthenticationRcrds = this.getRcrdsInRcrdIDwise(
						userAuthenticationRcrdDetails, "userauth");
			}

			if (accntLogonRcrdDetails != null
					&& accntLogonRcrdDetails.size() > 0) {
				accntLogonRcrds = this.getRcrdsInRcrdIDwise(
						accntLogonRcrdDetails, "aclogon");
			}

			if (sessionLogonRcrdDetails != null
					&& sessionLogonRcrdDetails.size() > 0) {
				sessionLogonRcrds = this.getRcrdsInRcrdIDwise(
						sessionLogonRcrdDetails, "sessionlogon");
			}

			// Getting success remote logon records for each user.

			if (usrAuthenticationRcrds != null
					&& sessionLogonRcrds != null) {
				// Both lists start non-null and getRcrdsInRcrdIDwise always returns a list, so
				// this runs even when some record types are missing; the delays that cannot be
				// computed are then reported as 0.
				rmtLgnUsrsDt = getSuccedLgnRcrds(usrAuthenticationRcrds,
						accntLogonRcrds, sessionLogonRcrds, descr);
			} // if

		} catch (Exception e) {

		} // catch

		if (this.debugOn) {
			System.out.println("[" + this.entity + "] [" + mthdName
					+ "] rmtLgnUsrsDetails: " + rmtLgnUsrsDt);
		}

		return rmtLgnUsrsDt;

	} // private Hashtable getRmtLognUsrsDtls(final ArrayList ...


	/**
	 * This method builds the remote logon record of the descriptor with the
	 * logon times and the delays measured from user authentication.
	 * 
	 * @param userAuthenticationRcrds
	 * @param accntLogonRcrds
	 * @param sessionLogonRcrds
	 * @param descr
	 * @return
	 */
	private Hashtable getSuccedLgnRcrds(
			final ArrayList userAuthenticationRcrds,
			final ArrayList accntLogonRcrds,
			final ArrayList sessionLogonRcrds, final String descr) {
		String mthdName = "getSuccedLgnRcrds";
		if (this.debugOn) {
			
			System.out.println("[" + this.entity + "] [" + mthdName
					+ "] usrAuthenticationSucceedRcrds: "
					+ userAuthenticationRcrds);
			System.out.println("[" + this.entity + "] [" + mthdName
					+ "] accountLogonSccedRcrds: " + accntLogonRcrds);
			System.out.println("[" + this.entity + "] [" + mthdName
					+ "] sessionLogSuccedRcrds: " + sessionLogonRcrds);
			
		}

		Hashtable succedUsrsRcrds = new Hashtable();

		boolean isReconnect = false;

		try {

			String key = descr;
			String SessionIDLcl = "";
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-d'T'HH:mm:ss.SS");

			// Delays are in seconds and measured from the user-authentication time: timeTilConn
			// runs to the account logon and timeSsnConn to the session logon. For example,
			// authentication at 10.000 s, account logon at 12.500 s and session logon at 15.250 s
			// past the same minute give 2.5 and 5.25.
			long userAuthenTme = 0, sesionTme = 0, accntLgnTme = 0;

			double timeSsnConn = 0d;

			double timeTilConn = 0d;

			String usrAuthTme = "0", acLgnTme = "0", ssnLgnTme = "0";

			if (userAuthenticationRcrds.size() > 0) {
				usrAuthTme = (String) userAuthenticationRcrds.get(0);
				// Only the first 23 characters are parsed, which covers the date, 'T', the time
				// and the fraction. A value shorter than 23 characters is not parsed, and its time
				// stays 0.
				if (usrAuthTme != null && usrAuthTme.trim().length() > 22) {
					usrAuthTme = usrAuthTme.substring(0, 23);
					userAuthenTme = format.parse(usrAuthTme).getTime();
					System.out.println("[" + this.entity + "] [" + mthdName
							+ "] crUsrAuthTmeInMs =>" + userAuthenTme);
				}
			} // if

			if (accntLogonRcrds.size() > 0) {
				acLgnTme = (String) accntLogonRcrds.get(0);
				if (acLgnTme != null && acLgnTme.trim().length() > 22) {
					acLgnTme = acLgnTme.substring(0, 23);
					accntLgnTme = format.parse(acLgnTme).getTime();
					System.out.println("[" + this.entity + "] [" + mthdName
							+ "] crAcLgnTimeInMs =>" + accntLgnTme);
				}
			} // if

			if (sessionLogonRcrds.size() > 0) {
				ssnLgnTme = (String) sessionLogonRcrds.get(0);
				if (ssnLgnTme != null && ssnLgnTme.trim().length() > 22) {
					ssnLgnTme = ssnLgnTme.substring(0, 23);
					sesionTme = format.parse(ssnLgnTme).getTime();
					System.out.println("[" + this.entity + "] [" + mthdName
							+ "] crSsnlgTimeinMs =>" + sesionTme);
				}
			} // if

			// A delay is computed only when both the authentication record and that delay's end
			// record exist; for example, with no session-logon record timeSsnConn stays 0 while
			// timeTilConn is still set.
			if (sessionLogonRcrds.size() > 0 && accntLogonRcrds.size() > 0
					&& userAuthenticationRcrds.size() > 0) {
				timeTilConn = (accntLgnTme - userAuthenTme) / 1000d;
				timeSsnConn = (sesionTme - userAuthenTme) / 1000d;
			} else if (accntLogonRcrds.size() > 0
					&& userAuthenticationRcrds.size() > 0) {
				timeTilConn = (accntLgnTme - userAuthenTme) / 1000d;
			} else if (userAuthenticationRcrds.size() > 0
					&& sessionLogonRcrds.size() > 0) {
				timeSsnConn = (sesionTme - userAuthenTme) / 1000d;
			}

			// getting all required columns from user auth record and add to
			// success rcrds hash.
			String rowData = ipaddress + "~!~" + key + "~!~" + usrAuthTme
					+ "~!~" + acLgnTme + "~!~" + ssnLgnTme + "~!~" + timeTilConn
					+ "~!~" + timeSsnConn + "~!~" + isReconnect;

			// The row holds eight "~!~" columns: address, descriptor, the three raw time strings,
			// the two delays, and isReconnect, which stays false in this method.
			// getAvgTimeforCrntData reads columns 5, 6 and 7.
			ArrayList crntUsrDtls = new ArrayList();
			crntUsrDtls.add(rowData);

			// Only one row is ever stored, under the descriptor, so the average later taken over
			// this list equals that row's delays.
			succedUsrsRcrds.put(key, crntUsrDtls);

		} catch (Exception e) {
			if (this.debugOn) {
				System.out.println(this.entity + " : " + mthdName
						+ " : Exception : " + e.getMessage());
			}
		} // catch

		if (this.debugOn) {
			System.out.println("[" + this.entity + "] [" + mthdName
					+ "] succedUsrsRcrds: " + succedUsrsRcrds);
		}

		return succedUsrsRcrds;

	} // private Hashtable getSuccedLgnRcrds(final ArrayList ...

	/**
	 * Reads only the first raw record and splits it on "~!~". When it has at least seven columns,
	 * returns a one-element list holding column 6 for "aclogon" or column 2 for "userauth" and
	 * "sessionlogon". Fewer columns, or an exception, give an empty list.
	 */
	private ArrayList getRcrdsInRcrdIDwise(
			final ArrayList rawRcrdDetails, String format) {
		String mthdName = "getRcrdsInRcrdIDwise";
		if (this.debugOn) {
			System.out.println("[" + this.entity + "]  [" + mthdName
					+ "] rawRcrdDetails: " + rawRcrdDetails);
			System.out.println("[" + this.entity + "]  [" + mthdName
					+ "] format: " + format);
		}

		String crntRcrdId = null;

		ArrayList rcrdIDwiseDetails = new ArrayList();

		try {

			if (rawRcrdDetails.size() > 0) {
				String crntDetails = (String) rawRcrdDetails.get(0);
				if (crntDetails == null || crntDetails.trim().length() == 0) {
					crntDetails = crntDetails.trim();
				}
				ArrayList rcrdDtls = myTokenizer(crntDetails, "~!~");
				if (this.debugOn) {
					System.out.println("[" + this.entity + "]  [" + mthdName
							+ "] crntDetails: " + rcrdDtls + " and size =>"
							+ rcrdDtls.size());

					System.out.println("[" + this.entity + "]  [" + mthdName
							+ "] format: " + format);

				} // if

				if (rcrdDtls.size() >= 7) {
					if (format.equalsIgnoreCase("aclogon")) {
						crntRcrdId = rcrdDtls.get(6).toString().trim();
					} // if
					else if (format.equalsIgnoreCase("userauth")) {
						crntRcrdId = rcrdDtls.get(2).toString().trim();
					} // else
					else if (format.equalsIgnoreCase("sessionlogon")) {
						crntRcrdId = rcrdDtls.get(2).toString().trim();
					} // else

					rcrdIDwiseDetails.add(crntRcrdId);
				} // if

			} // if

		} catch (Exception e) {
			e.printStackTrace();
		} // catch

		if (this.debugOn) {
			System.out.println("rcrdIDwiseDetails: " + rcrdIDwiseDetails);
		}

		return rcrdIDwiseDetails;

	} // private ArrayList getRcrdsInRcrdIDwise(final ArrayList ...

	/**
	 * This method is used to check vm guest is valid or not.
	 * 
	 * @return boolean
	 * @param guest
	 *            VmGuest
	 */
	public boolean validateVmGuest(VmGuest guest) {
		// Returns false only for a null guest, after printing the class name; any other guest
		// passes.
		if (guest == null) {
			System.out.println("[" + this.getClass().getName()
					+ "][VmGuest is null.............]");
			return false;
		} // if
		return true;
	} // private boolean validateVmGuest(VmGuest guest) {


	/**
	 * Builds and reports the measure list for one user key from the key's group-policy lines, the
	 * session-logon text and the remote-logon rows, and also runs the profile-size command for the
	 * VM. Event lines are decoded in one pass: for single-valued fields a later line with the same
	 * id overwrites an earlier one, while counts and totals accumulate. Detail rows go into the
	 * public per-descriptor tables, and the 24-value list goes to addNewMeasure and totalDescrHash
	 * before the key is added to reportedUserList. Any exception logs the stack trace and skips
	 * the user for this call.
	 */
	private void addAllMeasuresValues(String descr, VmGuest vm,
			String keyUser, ArrayList DCECmdOutput,
			String securityLogOutput, String object, ArrayList rmtLgnUsrDtls) {

		try {
			double logonDuration = 0d, interimDelay1 = 0d, interimDelay2 = 0d, interimDelay3 = 0d, gpcompletedTime = 0d;

			double interimDelay5 = 0d, interimDelay6 = 0d, interimDelay7 = 0d;

			double logontype = 0d, Event4118 = 0d, Event4120 = 0d, Event5326 = 0d, TimeSpentProcessFileReg = 0d, Event4016Count = 0d;

			double successCount = 0d, warningCount = 0d, errorCount = 0d, totDurSWE = 0d;

			String timeRange = "";

			long dcetime = 0, gplogontime = 0;

			// Measures that start at -5 keep that value when no matching event or column is seen;
			// the counts start at 0 and are switched to -5 further down if they are still 0.
			double userEnvSlow = -5d, slowLnkTime = -5d, isForeground = -5d, asynchProcessing = -5d;

			double sessionLock = -5d, interimSslogonDelay7 = -5d, interimSslogonDelay2 = -5d, interimSslogonDelay3 = -5d, interimSslogonDelay1 = -5d;

			double interimSslogonDelay5 = -5d, interimSslogonDelay6 = -5d, interimSslogonDelay4 = -5d, interimLogonReconnect2 = -5d, interimLogonReconnect3 = -5d;

			double interimLogonReconnect4 = -5d, interimLogonReconnect5 = -5d, interimLogonReconnect6 = -5d, interimLogonReconnect7 = -5d, interimLogonReconnect1 = -5d;

			double totalSslogonTime = 0, rmtLgnCount = 0, totalAclogonTime = 0, sesionLogon = -5d;

			int i = 0;

			ArrayList cseList = new ArrayList();

			Hashtable totCseDispName = new Hashtable();

			ArrayList warningCseList = new ArrayList();

			ArrayList errorCseList = new ArrayList();

			ArrayList userDisc_LL = new ArrayList();

			ArrayList ObjFileList_LL = new ArrayList();

			ArrayList slowLnkLd = new ArrayList();

			String synchpricList = "";

			tot_file_DD = new Hashtable();

			ArrayList file_LL = new ArrayList();

			long prevTime = 0, currentTime = 0;

			if (keyUser == null || keyUser.trim().length() == 0)
				return;

			if (securityLogOutput != null && securityLogOutput.trim().length() > 0) {
				// StringTokenizer treats '~' and '!' each as a delimiter and skips empty tokens,
				// so "a~!~b" yields "a" and "b". The second token becomes sesionLogon, which stays
				// -5 when it is absent or not numeric.
				StringTokenizer secTokens = new StringTokenizer(
						securityLogOutput, "~!~");
				if (secTokens.countTokens() >= 2) {

					secTokens.nextToken();
					String temp = secTokens.nextToken();
					if (temp != null && temp.trim().length() > 0) {
						temp = temp.trim();
						try {
							sesionLogon = Double.parseDouble(temp);
						} catch (Exception e1) {
							sesionLogon = -5d;
						}
					} // if
				} // if
			} // if

			// Processing profile size.

			int fileCount = -5;

			ArrayList numFileList = null;

			double totMBFiles = -5;

			int numLargeFiles = -5;

			int sessionLock_fileCount = 0;

			CommandInfo vcmdInfo = VmCommands.getVmgTermUserProfileCommand(vm);

			// The profile command runs only for wmi or tcp inside views where isOperatingSystem(0)
			// holds; otherwise totMBFiles, fileCount and numLargeFiles stay -5.
			if ((vm.getInsideView().equalsIgnoreCase("wmi") || vm
					.getInsideView().equalsIgnoreCase("tcp"))
					&& vm.isOperatingSystem(0)) {
				numFileList = getVmgTestResult(vm, vcmdInfo);
			} // if

			// With output present the three counters restart at 0, so output whose lines are all
			// unusable reports 0 files rather than -5.
			if (numFileList != null && numFileList.size() > 0) {

				totMBFiles = 0;
				fileCount = 0;
				numLargeFiles = 0;

				for (int k = 0, len = numFileList.size(); k < len; k++) {

					String col = (String) numFileList.get(k);

					if (col == null || col.length() == 0)
						continue;

					col = col.trim();

					// Each line is "<path>#<bytes>". Splitting at the last '#' keeps any '#'
					// inside the path, and lines without a '#' are ignored and not counted.
					int index = col.lastIndexOf("#");

					double fileSize = 0;

					if (index < 0)
						continue;

					String filePath = col.substring(0, index);// FilePath

					String size = col.substring(index + 1);// filesize in Bytes

					// fileCount counts every line with a '#', including zero-size files. A size
					// that does not parse as a number throws, and the outer catch then drops the
					// whole user for this call.
					fileCount++;

					fileSize = Double.parseDouble(size);

					if (fileSize <= 0)
						continue;
					// Converts bytes to MB. For example, 3145728 / 1048576 = 3.0; with the default
					// FileSizeLimit of 1 that file counts as large, and its path, passed through
					// getValidValue with 512, goes into file_LL.
					fileSize = fileSize / (1024 * 1024);

					if (fileSize > VmgTermUsrLogOnTest.thresholdQuota) {

						numLargeFiles++;

						filePath = EgTest.getValidValue(filePath, 512);

						file_LL.add(filePath + "~!~" + fileSize);

					} // if

					// Only positive sizes reach the total, so totMBFiles is the profile size in
					// MB.
					totMBFiles += fileSize;

				} // for

			} // if

			if (this.debugOn) {
				System.out.println("[VmgTermUsrLogOnTest] Log vm_name ==>"
						+ vm.getVmName() + " and numFileList ==>" + file_LL);

			} // if

			if (DCECmdOutput != null && DCECmdOutput.size() > 0) {

				for (int gpDtls = 0, len = DCECmdOutput.size(); gpDtls < len; gpDtls++) {

					String line = ((String) DCECmdOutput.get(gpDtls));

					if (line == null || line.trim().length() == 0)
						continue;

					ArrayList tempList = myTokenizer(line.trim(), "~!~");

					// Lines with fewer than 18 columns, or with a missing, non-numeric or zero id
					// in column 3, are skipped.
					if (tempList == null || tempList.size() < 18)
						continue;

					String eventid = (String) tempList.get(3);

					if (eventid == null || eventid.length() == 0)
						continue;

					eventid = eventid.trim();

					int eventId = 0;

					try {
						eventId = Integer.parseInt(eventid);
					} catch (Exception ex) {
						eventId = 0;
					} // catch

					if (eventId == 0)
						continue;

					// A 4001 line supplies the group-policy start time from column 1 and two
					// flags. Column 19 "true" sets isForeground to 1 and "false" sets it to 2;
					// column 20 "true" sets asynchProcessing to 2 and "false" sets it to 1. Any
					// other text leaves the value at -5.
					if (eventId == 4001) {

						String tempLogStartTime = (String) tempList.get(1);

						if (tempLogStartTime != null
								&& tempLogStartTime.trim().length() > 0) {

							gplogontime = convertTimeToLong(tempLogStartTime);

						} // if

						String foreGroundApp = "", asyncProcessOn = "";

						String isProcessingSynchronously = (String) tempList
								.get(19);

						if (isProcessingSynchronously != null
								&& isProcessingSynchronously.length() > 0) {
							isProcessingSynchronously = isProcessingSynchronously
									.trim();
							if (isProcessingSynchronously
									.equalsIgnoreCase("true")) {
								isForeground = 1;
								isProcessingSynchronously = "Yes";
							} // if
							else if (isProcessingSynchronously
									.equalsIgnoreCase("false")) {
								isForeground = 2;
								isProcessingSynchronously = "No(ForeGround process)";
							} // else if
						} // if

						String asynchProcessingCol = (String) tempList.get(20);

						if (asynchProcessingCol != null
								&& asynchProcessingCol.length() > 0) {

							asynchProcessingCol = asynchProcessingCol.trim();

							if (asynchProcessingCol.equalsIgnoreCase("true")) {
								asynchProcessing = 2;
								asynchProcessingCol = "No(Async process)";
							} // if
							else if (asynchProcessingCol
									.equalsIgnoreCase("false")) {
								asynchProcessing = 1;
								asynchProcessingCol = "Yes";
							} // else if

						} // if

						// Both display texts are kept as "<col19 text>~!~<col20 text>", with the
						// raw column text kept when it is neither true nor false.
						synchpricList = isProcessingSynchronously + "~!~"
								+ asynchProcessingCol;

					} // if
					else if (eventId == 8000 || eventId == 8001 || eventId == 6001
							|| eventId == 7001) {
						// logontype becomes 2 for 6001, 3 for 7001 and 1 for 8000 or 8001. Only
						// 8001 also supplies dcetime, the end time that is paired with gplogontime
						// below.
						if (eventId == 6001) {
							logontype = 2;
						} else if (eventId == 7001) {
							logontype = 3;
						} else {
							logontype = 1;
							if (eventId == 8001) {
								dcetime = convertTimeToLong((String) tempList
										.get(1));
								prevTime = dcetime;
							} // if
						} // else
					} // if
					else if (eventId == 5017) {
						// For 5017 lines the column 10 tag selects the measure and column 11 holds
						// its value, which getDecimalValue divides by 1000 and rounds to two
						// places, so 4500 becomes 4.5.
						String tagGp = (String) tempList.get(10);
						String temp = (String) tempList.get(11);
						if (tagGp != null && tagGp.trim().length() > 0) {
							tagGp = tagGp.trim();
							if (tagGp.equalsIgnoreCase("%%4118")) {
								Event4118 = EgLangInfo.getDoubleValue(
										temp.trim());
								Event4118 = getDecimalValue(Event4118, 2); // seconds
							} // if
							else if (tagGp.equalsIgnoreCase("%%4120")) {
								Event4120 = EgLangInfo.getDoubleValue(
										temp.trim());
								Event4120 = getDecimalValue(Event4120, 2); // seconds
							} // else if
							else if (tagGp.equalsIgnoreCase("%%4132")) {
								// Lines with the %%4132 tag accumulate rather than overwrite. Each
								// also adds a detail row made of the column 25 text, column 11,
								// two -5 fields and column 14.
								TimeSpentProcessFileReg = TimeSpentProcessFileReg
										+ getDecimalValue(EgLangInfo.getDoubleValue(
												temp.trim()), 2); // seconds
							
								temp = (String) tempList.get(25);
								
								temp = EgTest.getValidValue(temp, 512);
								
								String modeFlags = (String) tempList.get(11);
								String objectType = (String) tempList.get(14);

								ObjFileList_LL.add(temp + "~!~" + modeFlags
										+ "~!~" + "-5" + "~!~" + "-5" + "~!~"
										+ objectType);

							} // else if
						} // if
					} // else if
					else if (eventId == 5326) {
						// Column 12 of a 5326 line, divided by 1000 and rounded, replaces any
						// earlier value.
						String processTime = (String) tempList.get(12);
						if (processTime != null && processTime.trim().length() > 0) {
							processTime = processTime.trim();
							Event5326 = EgLangInfo.getDoubleValue(
									processTime.trim());
							Event5326 = getDecimalValue(Event5326, 2);
						} // if
					} // else if
					else if (eventId == 4016) {
						// Every 4016 line is counted. Its column 16 name maps to the column 18
						// text, so a repeated name keeps the last text.
						Event4016Count++;

						String extName = (String) tempList.get(16);
						String pluginDisp = (String) tempList.get(18);
						if (extName != null && extName.trim().length() > 0
								&& pluginDisp != null
								&& pluginDisp.trim().length() > 0) {
							totCseDispName
									.put(extName, EgTest.getValidValue(
											pluginDisp, 2000));

						} // if

					} // else if
					else if (eventId == 5016 || eventId == 6016 || eventId == 7016) {
						String CESType = "";
						if (eventId == 5016) {
							successCount++;
							CESType = "Success";
						} // if
						else if (eventId == 6016) {
							warningCount++;
							CESType = "Warning";
						} // else if
						else if (eventId == 7016) {
							errorCount++;
							CESType = "Error";
						} // else if

						// Each 5016, 6016 or 7016 line adds to the success, warning or error
						// count, and its column 13 value, divided by 1000 and rounded, is added to
						// totDurSWE.
						String perceivedLinkSpd = (String) tempList.get(13);
						double perceivedLinkSpdinMb = getDecimalValue(
								EgLangInfo.getDoubleValue(perceivedLinkSpd.trim()), 2);
						totDurSWE += perceivedLinkSpdinMb;

						String CESProtVal = (String) tempList.get(15);
						String CESDispName = (String) tempList.get(16);
						String CESVal = (String) tempList.get(14);
						CESProtVal = EgTest.getValidValue(CESProtVal, 512);
						// Every such row goes into cseList, and warning and error rows also go
						// into their own lists. These are stored below under descr, descr +
						// ":Warning" and descr + ":Error".
						String row = CESProtVal + "~!~" + perceivedLinkSpdinMb +
								"~!~" + CESDispName + "~!~" + CESVal;
						cseList.add(row);
						if (CESType.equalsIgnoreCase("Warning")) {
							warningCseList.add(row);
						} // if
						else if (CESType.equalsIgnoreCase("Error")) {
							errorCseList.add(row);
						} // else if
					} // else if
					else if (eventId == 5310) {
						// A 5310 line adds a row of reason code, reason text, the user text passed
						// through getValidValue with 128, and column 22.
						String userDsc = (String) tempList.get(21);
						String userEnv = (String) tempList.get(22);
						String rsnCde = (String) tempList.get(23);
						String rsnDsc = (String) tempList.get(24);
						userDsc = EgTest.getValidValue(userDsc, 128);
						userDisc_LL.add(rsnCde + "~!~" + rsnDsc + "~!~"
								+ userDsc + "~!~" + userEnv);
					} // else if
					else if (eventId == 5314) {
						// A 5314 line is used only when column 29 holds %%4113 or %%4112. Column
						// 26 then becomes slowLnkTime, without the division by 1000 applied
						// elsewhere; column 27 true or false sets userEnvSlow to 1 or 2; and
						// column 28 is added to slowLnkLd.
						String evntDsc = (String) tempList.get(29);
						if (evntDsc.equalsIgnoreCase("%%4113")
								|| evntDsc.equalsIgnoreCase("%%4112")) {
							evntDsc = (String) tempList.get(26);
							evntDsc = evntDsc.trim();
							slowLnkTime = EgLangInfo.getDoubleValue(
									evntDsc.trim());

							evntDsc = (String) tempList.get(27);
							if (evntDsc != null && evntDsc.trim().length() > 0) {
								evntDsc = evntDsc.trim();
								if (evntDsc.equalsIgnoreCase("true")) {
									userEnvSlow = 1;
								} // if
								else if (evntDsc.equalsIgnoreCase("false")) {
									userEnvSlow = 2;
								} // else if
							} // if

							evntDsc = (String) tempList.get(28);

							slowLnkLd.add(evntDsc);
						} // if
					} // else if
					else if (eventId == 5312 && tempList.size() >= 30) {
						// Column 30 of a 5312 line holds entries separated by "~$~", each of the
						// form "<name>~#~<value>". Entries without exactly two parts, or with a
						// blank part, are ignored, and a repeated name keeps its last value.
						String gpoVal = (String) tempList.get(30);

						if (gpoVal != null && gpoVal.trim().length() > 0) {
							ArrayList gpo_LL = myTokenizer(gpoVal, "~$~");
							int len1 = gpo_LL.size();
							for (int grpolen = 0; grpolen < len1; grpolen++) {
								ArrayList lstVal = myTokenizer(
										(String) gpo_LL.get(grpolen), "~#~");
								if (lstVal != null && lstVal.size() == 2) {
									String grpPolName = (String) lstVal.get(0);
									String grpPolVal = (String) lstVal.get(1);
									if (grpPolName != null
											&& grpPolName.trim().length() > 0
											&& grpPolVal != null
											&& grpPolVal.trim().length() > 0) {
										grpPolName = grpPolName.trim();
										grpPolVal = grpPolVal.trim();
										gpoIdHash.put(grpPolName, grpPolVal);
									} // if

								} // if
							} // for
						} // if

					} // else if

				} // for
			} // if

			// The group-policy time needs both a 4001 start and an 8001 end, each positive
			// (convertTimeToLong gives -1 on failure), with the end later than the start. For
			// example, a start at 10.000 s and an end at 14.500 s give 4500 ms, which
			// getDecimalValue turns into 4.5; otherwise gpcompletedTime stays 0.
			if (dcetime > 0
					&& gplogontime > 0
					&& dcetime > gplogontime) {

				gpcompletedTime = getDecimalValue
						(dcetime - gplogontime, 2);
				timeRange = dcetime + "~" + gplogontime;
			} // if

			if (this.debugOn) {
				System.out.println("logOnDur =>" + logonDuration
						+ " and gpolicyTime ->" + gpcompletedTime);
			} // if

			if (gpcompletedTime > logonDuration) {
				logonDuration = gpcompletedTime;
			} // if

			// Counts still at 0 here are reported as -5 rather than 0.
			if (successCount == 0) {
				successCount = -5d;
			} // if

			if (warningCount == 0) {
				warningCount = -5d;
			} // if

			if (errorCount == 0) {
				errorCount = -5d;
			} // if

			// Detail lists are stored only when non-empty, so a descriptor with no rows of a kind
			// has no entry in that table.
			if (cseList != null && cseList.size() > 0) {
				cesHash_DD.put(descr, cseList);
			} // if

			if (warningCseList != null && warningCseList.size() > 0) {
				cesHash_DD.put(descr + ":Warning", warningCseList);
			} // if

			if (errorCseList != null && errorCseList.size() > 0) {
				cesHash_DD.put(descr + ":Error", errorCseList);
			} // if

			if (totCseDispName != null && totCseDispName.size() > 0) {
				tot_cseDispName.put(descr, totCseDispName);
			} // if

			if (gpoIdHash != null && gpoIdHash.size() > 0) {
				tot_gpoIdHash.put(descr, gpoIdHash);
			} // if

			if (userDisc_LL != null && userDisc_LL.size() > 0) {
				userDisc_DD.put(descr, userDisc_LL);
			} // if

			if (ObjFileList_LL != null && ObjFileList_LL.size() > 0) {
				ObjFileHash_DD.put(descr, ObjFileList_LL);
			} // if

			if (slowLnkLd != null && slowLnkLd.size() > 0) {
				slowLnkThresh_DD.put(descr, slowLnkLd);
			} // if

			if (synchpricList != null && synchpricList.length() > 0) {
				synchpricList_DD.put(descr, synchpricList);
			} // if

			if (file_LL != null && file_LL.size() > 0) {
				tot_file_DD.put(descr, file_LL);
			} // if

			if (currentTime > prevTime) {

				interimSslogonDelay1 = logonDuration + interimDelay5;

			} // if

			if (interimDelay1 == 0) {
				interimSslogonDelay1 = -5;
			} // if

			if (interimDelay3 == 0) {
				interimSslogonDelay3 = -5;
			} // if

			if (interimDelay5 == 0) {
				interimSslogonDelay5 = -5;
			} // if

			if (interimDelay6 == 0) {
				interimSslogonDelay6 = -5;
			} // if

			if (interimDelay7 == 0) {
				interimSslogonDelay7 = -5;
			} // if
			String sessionReconnect = "false";
			System.out.println("[" + this.entity + "] keyUser: " + keyUser
					+ " , rmtLgnUsrDtls: " + rmtLgnUsrDtls);

			// rmtLgnCount is the number of remote-logon rows, which is 1 when getSuccedLgnRcrds
			// produced its row. The averages below become the session-logon and account-logon
			// delay measures.
			if (rmtLgnUsrDtls != null && rmtLgnUsrDtls.size() > 0) {
				rmtLgnCount = rmtLgnUsrDtls.size();
				this.rmtLgnDetails_DD.put(descr, rmtLgnUsrDtls);

				Hashtable avrageTimeDtlsfrCrUsr = getAvgTimeforCrntData(rmtLgnUsrDtls);

				System.out.println("[" + this.entity + "] keyUser: " + keyUser
						+ " , avrageTimeDtlsfrCrUsr: "
						+ avrageTimeDtlsfrCrUsr);

				if (avrageTimeDtlsfrCrUsr != null
						&& avrageTimeDtlsfrCrUsr.size() > 0) {
					// sessionReconnect comes from the last row's column 7. totalSslogonTime stays
					// 0 when getAvgTimeforCrntData stores no session average.
					if (avrageTimeDtlsfrCrUsr.containsKey("sessionReconnect")) {
						sessionReconnect = avrageTimeDtlsfrCrUsr.get(
								"sessionReconnect").toString();
					} // if
					if (avrageTimeDtlsfrCrUsr.containsKey("avrgeTmeforsslgn")) {
						Double sslogonavrg = (Double) avrageTimeDtlsfrCrUsr
								.get("avrgeTmeforsslgn");
						if (sslogonavrg != null)
							totalSslogonTime = sslogonavrg;
					} // if

					if (avrageTimeDtlsfrCrUsr.get("avrgeTmeforAclgn").toString() != null) {
						Double lid = (Double) avrageTimeDtlsfrCrUsr
								.get("avrgeTmeforAclgn");
						if (lid != null)
							totalAclogonTime = lid;
					} // if
				} // if

			} // if

			double recon = 0;

			// Only the text "true" sets recon to 1; any other text, including the "false" written
			// by getSuccedLgnRcrds, gives 0.
			if (sessionReconnect != null
					&& sessionReconnect.trim().length() > 0) {
				if (sessionReconnect.trim().equalsIgnoreCase("true")) {
					recon = 1;
				} // if
				else {
					recon = 0;
				} // else
			} // if

			// The list has a fixed layout of 24 values. Positions 0 to 2 hold the remote-logon
			// count, session-logon average and account-logon average. Positions 3 to 19 hold
			// seventeen event-derived values, with the reconnect flag at 19. Positions 20 to 23
			// hold the profile flag, total MB, file count and large-file count. checkReconnSession
			// builds the same layout, so the two must change together.
			ArrayList reportMeaskList = new ArrayList();

			reportMeaskList.add(new Double(rmtLgnCount));
			reportMeaskList.add(new Double(totalSslogonTime));
			reportMeaskList.add(new Double(totalAclogonTime));

			// For a reconnect, the seventeen event values become -5 and index 19 is set to 1.
			if (recon == 1) {

				reportMeaskList.add(new Double(-5));// 3
				reportMeaskList.add(new Double(-5));// 4
				reportMeaskList.add(new Double(-5));// 5
				reportMeaskList.add(new Double(-5));// 6
				reportMeaskList.add(new Double(-5));// 7
				reportMeaskList.add(new Double(-5));// 8
				reportMeaskList.add(new Double(-5));// 9
				reportMeaskList.add(new Double(-5));// 10
				reportMeaskList.add(new Double(-5));// 11
				reportMeaskList.add(new Double(-5));// 12
				reportMeaskList.add(new Double(-5));// 13
				reportMeaskList.add(new Double(-5));// 14
				reportMeaskList.add(new Double(-5));// 15
				reportMeaskList.add(new Double(-5));// 16
				reportMeaskList.add(new Double(-5));// 17
				reportMeaskList.add(new Double(-5));// 18
				reportMeaskList.add(new Double(1)); // 19

			} // if
			else {

				// Otherwise the seventeen values follow in order from sesionLogon to
				// asynchProcessing, with 0 at index 19 for no reconnect.
				reportMeaskList.add(new Double(sesionLogon));// 3
				reportMeaskList.add(new Double(gpcompletedTime));

				reportMeaskList.add(new Double(logontype));
				reportMeaskList.add(new Double(Event4118));
				reportMeaskList.add(new Double(Event4120));

				reportMeaskList.add(new Double(Event5326));
				reportMeaskList.add(new Double(TimeSpentProcessFileReg));

				reportMeaskList.add(new Double(Event4016Count));// 10

				reportMeaskList.add(new Double(successCount));
				reportMeaskList.add(new Double(warningCount));
				reportMeaskList.add(new Double(errorCount));

				reportMeaskList.add(new Double(totDurSWE));
				reportMeaskList.add(new Double(slowLnkTime));
				reportMeaskList.add(new Double(userEnvSlow));
				reportMeaskList.add(new Double(isForeground));
				reportMeaskList.add(new Double(asynchProcessing));
				reportMeaskList.add(new Double(0));

			} // else

			// The profile flag is 1 only when the total is positive and at least ProfileSizeLimit.
			// For example, 150 MB with the default limit of 100 gives 1, while a total left at -5
			// gives 0.
			if (totMBFiles > 0 && totMBFiles >= VmgTermUsrLogOnTest.ProfileSizeLimit)
				reportMeaskList.add(new Double(1));

			else
				reportMeaskList.add(new Double(0));

			reportMeaskList.add(new Double(totMBFiles));

			reportMeaskList.add(new Double(fileCount));

			reportMeaskList.add(new Double(numLargeFiles));

			if (this.debugOn) {
				System.out.println("[" + this.entity + "] keyUser ===>" + keyUser
						+ "  measureList =>" + reportMeaskList);
			} // if

			// Reporting happens before the key enters reportedUserList, so an exception while
			// reporting leaves the key free to be reported on a later call.
			this.addNewMeasure(descr, reportMeaskList);

			totalDescrHash.put(descr, reportMeaskList);

			reportedUserList.add(object);

		} catch (Exception e) {

			String issue = com.eg.EgInstallInfo.getStackTraceAsString(e);

			logToErrorFile(this.entity, "Error", issue);

		} // catch

	} // addAllMeasuresValues

	/**
	 * Sums column 5 (account-logon delay) and column 6 (session-logon delay) over rows with more
	 * than five "~!~" columns, then divides each positive total by the full list size; for one row
	 * holding 2.5 and 5.25 the averages are 2.5 and 5.25. A non-positive account total stores -5,
	 * and a non-positive session total stores nothing. sessionReconnect holds the last row's
	 * column 7. A malformed number leaves the table empty or partly filled.
	 */
	private Hashtable getAvgTimeforCrntData(final ArrayList avrgDataList) {
		String mthdName = "getAvgTimeforCrntData";

		System.out.println("[" + this.entity + "] [" + mthdName
				+ "] avrgDataList: " + avrgDataList);

		Hashtable avrgTmfrCrntDtls = new Hashtable();

		try {

			double totalAclogon = 0d;
			double totalSslogon = 0d;
			double avrage = 0;
			String sessionReconnect = "false";
			String tempColumn[];
			for (int i = 0; i < avrgDataList.size(); i++) {
				tempColumn = ((String) avrgDataList.get(i)).split("~!~");
				if (tempColumn.length > 5) {
					totalAclogon = totalAclogon
							+ Double.parseDouble(tempColumn[5]);
					totalSslogon = totalSslogon
							+ Double.parseDouble(tempColumn[6]);
					sessionReconnect = tempColumn[7];
				} // if
			} // for

			avrgTmfrCrntDtls.put("sessionReconnect", sessionReconnect);
			if (totalAclogon > 0) {
				avrage = totalAclogon / avrgDataList.size();
				avrgTmfrCrntDtls.put("avrgeTmeforAclgn", new Double(avrage));
			} // if
			else {
				avrgTmfrCrntDtls.put("avrgeTmeforAclgn", new Double(-5));
			} // else

			if (totalSslogon > 0) {
				avrage = totalSslogon / avrgDataList.size();
				avrgTmfrCrntDtls.put("avrgeTmeforsslgn", new Double(avrage));
			} // if

		} catch (Exception e) {
			if (this.debugOn) {
				System.out.println(this.entity + " : " + mthdName
						+ " : Exception : " + e.getMessage());
			}
		} // catch

		System.out.println("[" + this.entity + "] [" + mthdName
				+ "] avrgTmfrCrntDtls: " + avrgTmfrCrntDtls);

		return avrgTmfrCrntDtls;

	} // private Hashtable getAvgTimeforCrntData(final ArrayList ...

	/**
	 * For each account-logon time in Log_accntOn_LL, chains six delays in seconds, using only the
	 * last non-blank "~"-separated entry of each stage list. Delay 1 is the first list's end minus
	 * the logon time. Each later delay is that stage's end minus the previous stage's start, and a
	 * stage with no end carries the previous start forward. gpRpl_LL entries have four fields: the
	 * first ends delay 5 and the second and third bound delay 6. Each "d1~d2~d3~d4~d5~d6" result
	 * is appended to totalIntrimHash under descr, and the last result is returned.
	 */
	private String getInterimDelay(String descr, ArrayList Log_accntOn_LL,
			ArrayList gpDll_lstio,
			ArrayList gpDll_lst, String pldModGpc,
			ArrayList gpExn_dtNull,
			ArrayList gpRpl_LL) {

		double gpRplD_LL = 0d, gpcl_DD = 0d, dplMdGpC = 0d, gpRpl_gpDet = 0d, gpUsRpl_DD = 0d, gpExRpl_LL = 0d;

		String interimDelay = "";

		try {
			if (Log_accntOn_LL == null || Log_accntOn_LL.size() == 0)
				return interimDelay;

			for (int i = 0, len = Log_accntOn_LL.size(); i < len; i++) {

				Long acLgon_TM = (Long) Log_accntOn_LL.get(i);

				if (acLgon_TM == null)
					continue;

				long acLgonTime = acLgon_TM.longValue();

				long prevTime = 0, currentTime = 0;

				if (gpDll_lstio != null && gpDll_lstio.size() > 0) {

					for (int gpId = 0, len1 = gpDll_lstio.size(); gpId < len1; gpId++) {

						String GpLgOn_dll = (String) gpDll_lstio.get(gpId);

						if (GpLgOn_dll == null || GpLgOn_dll.trim().length() <= 0)
							continue;

						StringTokenizer acrnt = new StringTokenizer(
								GpLgOn_dll, "~");
						prevTime = Long.parseLong(acrnt.nextToken().trim());
						currentTime = Long.parseLong(acrnt.nextToken().trim());

					} // for

				} // if

				// For example, a logon time of 1000 and a last entry "1500~3000" give 3000 - 1000
				// = 2000 ms, reported as 2.0, and leave 1500 as the start from which the second
				// delay is measured.
				if (currentTime > 0 && acLgonTime > 0) {
					gpRplD_LL = getDecimalValue(currentTime - acLgonTime, 2);

				} // if
				else {
					// When the first list has no end time, the logon time becomes the start for
					// the second delay.
					prevTime = acLgonTime;
				} // else

				long prevTime2 = 0, currentTime2 = 0;

				if (gpDll_lst != null && gpDll_lst.size() > 0) {

					for (int exn = 0, len1 = gpDll_lst.size(); exn < len1; exn++) {

						String GpLgOn_dll = (String) gpDll_lst.get(exn);

						if (GpLgOn_dll == null || GpLgOn_dll.trim().length() == 0)
							continue;

						GpLgOn_dll = GpLgOn_dll.trim();

						StringTokenizer acrnt = new StringTokenizer(
								GpLgOn_dll, "~");

						prevTime2 = Long.parseLong(acrnt.nextToken().trim());

						currentTime2 = Long.parseLong(acrnt.nextToken().trim());

					} // for

				} // if

				if (currentTime2 > 0 && prevTime > 0) {
					gpcl_DD = getDecimalValue(currentTime2 - prevTime, 2);
				} // if
				else {
					prevTime2 = prevTime;
				} // else

				long prevTime3 = 0, currentTime3 = 0;

				if (pldModGpc != null && pldModGpc.trim().length() > 0) {
					pldModGpc = pldModGpc.trim();
					StringTokenizer acrnt = new StringTokenizer(pldModGpc,
							"~");
					prevTime3 = Long.parseLong(acrnt.nextToken().trim());
					currentTime3 = Long.parseLong(acrnt.nextToken().trim());

				} // if

				if (currentTime3 > 0 && prevTime2 > 0) {

					dplMdGpC = getDecimalValue(currentTime3 - prevTime2, 2);

				} // if
				else {
					prevTime3 = prevTime2;
				} // else

				long prevTime4 = 0, currentTime4 = 0;

				if (gpExn_dtNull != null && gpExn_dtNull.size() > 0) {

					for (int y = 0, len1 = gpExn_dtNull.size(); y < len1; y++) {

						String GpLgOn_dll = (String) gpExn_dtNull.get(y);

						if (GpLgOn_dll == null || GpLgOn_dll.trim().length() == 0)
							continue;

						GpLgOn_dll = GpLgOn_dll.trim();

						StringTokenizer acrnt = new StringTokenizer(
								GpLgOn_dll, "~");

						prevTime4 = Long.parseLong(acrnt.nextToken().trim());

						currentTime4 = Long.parseLong(acrnt.nextToken().trim());

					} // for

				} // if

				if (currentTime4 > 0 && prevTime3 > 0) {
					gpRpl_gpDet = getDecimalValue(currentTime4 - prevTime3, 2);
				} // if
				else {
					prevTime4 = prevTime3;
				} // else

				long startTime5 = 0, prevTime5 = 0, currentTime5 = 0, endTime5 = 0;

				if (gpRpl_LL != null && gpRpl_LL.size() > 0) {

					for (int x = 0, len1 = gpRpl_LL.size(); x < len1; x++) {

						String GpLgOn_dll = (String) gpRpl_LL.get(x);

						if (GpLgOn_dll == null || GpLgOn_dll.trim().length() == 0)
							continue;

						GpLgOn_dll = GpLgOn_dll.trim();

						StringTokenizer acrnt = new StringTokenizer(
								GpLgOn_dll, "~");

						startTime5 = Long.parseLong(acrnt.nextToken().trim());

						prevTime5 = Long.parseLong(acrnt.nextToken().trim());

						currentTime5 = Long.parseLong(acrnt.nextToken().trim());

						// Entries must have four numeric fields. A shorter or non-numeric entry
						// throws; the catch logs it, and the method returns the last completed
						// string.
						Long.parseLong(acrnt.nextToken().trim());

					} // for

				} // if

				if (startTime5 > 0 && prevTime4 > 0) {
					gpUsRpl_DD = getDecimalValue(startTime5 - prevTime4, 2);
				} // if
				else {
					prevTime5 = prevTime4;
				} // else

				if (prevTime5 > 0 && currentTime5 > 0) {
					gpExRpl_LL = getDecimalValue(currentTime5 - prevTime5, 2);
				} // if

				interimDelay = gpRplD_LL + "~" + gpcl_DD + "~" + dplMdGpC
						+ "~" + gpRpl_gpDet + "~" + gpUsRpl_DD + "~"
						+ gpExRpl_LL;

				ArrayList interim_LL = null;

				// Results are appended to the descriptor's list, so one call with three logon
				// times leaves three strings there until computeMeasuresFor clears the table on
				// its next call.
				if (totalIntrimHash != null && totalIntrimHash.containsKey(descr)) {
					interim_LL = (ArrayList) totalIntrimHash.get(descr);
					if (interim_LL == null)
						interim_LL = new ArrayList();
					interim_LL.add(interimDelay);
					totalIntrimHash.put(descr, interim_LL);

				} // if
				else {
					interim_LL = new ArrayList();
					interim_LL.add(interimDelay);
					totalIntrimHash.put(descr, interim_LL);
				} // else

			} // for

		} catch (Exception e) {
			String issue = com.eg.EgInstallInfo.getStackTraceAsString(e);

			logToErrorFile(this.entity, "Error", issue);

		} // catch

		return interimDelay;

	} // private String getInterimDelay(ArrayList accntOn_LL, ...

	/**
	 * Sums the first field minus the second over entries with exactly two "~" fields, then
	 * converts the millisecond total to seconds. For example, "5000~2000" and "9000~8000" give
	 * 3000 + 1000 = 4000, reported as 4.0. Entries with another field count are skipped, and a
	 * non-numeric field logs the error and returns the total unconverted.
	 */
	private double getDiffValue(ArrayList gpRplD_LL) {

		long prevTime = 0, currentTime = 0;

		double timevalue = 0;

		try {

			if (gpRplD_LL != null && gpRplD_LL.size() > 0) {
				for (int i = 0, len = gpRplD_LL.size(); i < len; i++) {

					String gpD_flDet = (String) gpRplD_LL.get(i);

					if (gpD_flDet == null || gpD_flDet.length() == 0)
						continue;

					gpD_flDet = gpD_flDet.trim();

					StringTokenizer acrnt = new StringTokenizer(gpD_flDet,
							"~");

					if (acrnt.countTokens() == 2) {
						currentTime = Long.parseLong(acrnt.nextToken()
								.trim());

						prevTime = Long.parseLong(acrnt.nextToken().trim());

						timevalue = timevalue + (currentTime - prevTime);

					} // if

				} // for

				timevalue = getDecimalValue(timevalue, 2);

			} // if

		} catch (Exception e) {
			String issue = com.eg.EgInstallInfo.getStackTraceAsString(e);

			logToErrorFile(this.entity, "Error", issue);

		} // catch

		return timevalue;

	} // private double getDiffValue(ArrayList gpRplD_LL) ...

	/**
	 * Treats the input as milliseconds: positive values are divided by 1000, rounded through round
	 * to the given number of places, and parsed back with EgLangInfo.getDoubleValue. Zero,
	 * negative input and any failure give 0; for example, 4500 with two places becomes 4.5.
	 */
	private double getDecimalValue(double timevalue, int places) {

		double timeDiff = 0;

		try {

			if (timevalue > 0) {

				timevalue = timevalue / 1000;

				String timeCount = round(timevalue, places);

				if (timeCount != null && timeCount.length() > 0) {
					timeDiff = EgLangInfo.getDoubleValue(timeCount.trim());
				} // if

			} // if

		} catch (Exception e) {

			e.printStackTrace();

			timeDiff = 0;

		} // catch

		return timeDiff;

	} // private double getDecimalValue(double timevalue, ...

	private long convertTimeToLong(String value) {
		long timeinMilliSec = 0;

		try {
			// Keeps the text up to three digits after the last '.' and appends everything from the
			// first 'Z' onward, so "...:10.1234567Z" becomes "...:10.123Z".
			String timeTemp = value.substring(0,
					value.lastIndexOf(".") + 4);

			String valueTemp = value.substring(value.indexOf("Z"));
			String timeVal = timeTemp + valueTemp;

			if (timeVal == null)
				return timeinMilliSec;

			// 'Z' is matched as literal text, so the time is read in the JVM default time zone;
			// the callers only use differences between such values.
			DateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

			Date sysdate = null;

			try {
				sysdate = dateFormat.parse(timeVal);
			} // try
			catch (Exception e) {
				e.printStackTrace();
			} // catch

			timeinMilliSec = sysdate.getTime();

		} // try
		catch (Exception e) {
			System.out.println(e);
			// Any failure, including a missing '.' or 'Z' or an unparseable date that leaves
			// sysdate null, returns -1, which the > 0 checks in addAllMeasuresValues exclude.
			timeinMilliSec = -1;
		} // catch

		return timeinMilliSec;
	} // private long convertTimeToLong(String value) {

	private String CheckGroupPolicyCompleted(ArrayList DCECmdOutput) {
		
		String isCompleted = "";

		try {
			// 100 - start and end events found
			// 4001 - only start event found
			// 8001 - only end event found
			// 0 - neither found
			int discount = 0, incount = 0;

			// Both markers are only ever set to 1, so line order and repeats make no difference.
			// For example, lines with ids 4001, 5016 and 8001 give "100", and lines with only 5016
			// and 6001 give "8001". An exception returns an empty string, which computeMeasuresFor
			// skips.
			for (int i = 0, len = DCECmdOutput.size(); i < len; i++) {

				String line = (String) DCECmdOutput.get(i);
				if (line == null || line.trim().length() == 0)
					continue;

				ArrayList tempList = myTokenizer(line.trim(), "~!~");

				if (tempList == null || tempList.size() < 3)
					continue;

				String eventid = (String) tempList.get(3);
				if (eventid == null || eventid.length() == 0)
					continue;
				eventid = eventid.trim();
				int eventId = 0;
				try {
					eventId = Integer.parseInt(eventid);
				} catch (Exception ex) {
					com.eg.EgInstallInfo.getStackTraceAsString(ex);
					eventId = 0;
				} // catch

				if (eventId > 0) {
					if (eventId == 4000 || eventId == 4001) {
						incount = 1;
					} // if
					else if (eventId == 8001 || eventId == 7001 || eventId == 6001) {
						discount = 1;
					} // else if
				} // if
			} // for
			if (incount == 1 && discount == 1) {
				isCompleted = "100";
			} // if
			else if (incount == 1 && discount != 1) {
				isCompleted = "4001";
			} // else if
			else if (discount == 1 && incount != 1) {
				isCompleted = "8001";
			} // else if
			else {
				isCompleted = "0";
			} // else

		} // try
		catch (Exception e) {
			e.printStackTrace();
			isCompleted = "";
		} // catch

		return isCompleted;
	} // private String CheckGroupPolicyCompleted(ArrayList

	/**
	 * Fills userMappingHash, then groups each line that has at least 18 columns and an id of 4000,
	 * 4001, 8000, 8001, 6001, 7001, 4016, 5016, 5017, 5326, 6016, 7016, 5310, 5314 or 5312. Lines
	 * are grouped under "<mapped user>:<column 4>", keeping their original order within each
	 * group. Returns null when no mapping exists at all, and an empty or partial table after an
	 * exception.
	 */
	private Hashtable getformatGPPolicyOut(ArrayList DCECmdOutput,
			String acclVal) {

		Hashtable formatedout = new Hashtable();

		try {

			// The mapping must be built before grouping, because grouping looks up the user by the
			// column-4 value.
			getUserMappingValues(DCECmdOutput, acclVal);

			if (this.userMappingHash == null || userMappingHash.size() == 0)
				return null;

			for (int i = 0, len = DCECmdOutput.size(); i < len; i++) {
				String line = (String) DCECmdOutput.get(i);
				if (line == null || line.trim().length() == 0)
					continue;
				line = line.trim();

				ArrayList tempList = myTokenizer(line.trim(), "~!~");

				if (tempList == null || tempList.size() < 18)
					continue;

				String eventid = (String) tempList.get(3);
				if (eventid == null || eventid.length() == 0)
					continue;
				eventid = eventid.trim();
				int eventId = 0;
				try {
					eventId = Integer.parseInt(eventid);
				} catch (Exception ex) {
					String issue = com.eg.EgInstallInfo
							.getStackTraceAsString(ex);
					logToErrorFile(this.entity, "Error", issue);
					eventId = 0;
				} // catch

				if (eventId > 0 && (eventId == 4000
						|| eventId == 4001
						|| eventId == 8000
						|| eventId == 8001
						|| eventId == 6001 || eventId == 7001)
						|| (eventId == 4016 || eventId == 5016 || eventId == 5017
								|| eventId == 5326 || eventId == 6016 || eventId == 7016)
						|| (eventId == 5310 || eventId == 5314 || eventId == 5312)) {

					// Lines whose column-4 value never appeared on a 4001 or 8001 line, in this
					// call or an earlier one, have no user and are dropped.
					String tempVal = (String) tempList.get(4);

					if (this.userMappingHash != null
							&& userMappingHash.containsKey(tempVal)) {

						String userName = (String) this.userMappingHash
								.get(tempVal);
						if (userName == null || userName.length() == 0) {
							continue;
						} // if
						userName = userName.trim();
						ArrayList crntUserVal = null;

						if (formatedout != null
								&& formatedout.containsKey(userName + ":"
										+ tempVal)) {
							crntUserVal = (ArrayList) formatedout.get(userName
									+ ":" + tempVal);
							if (crntUserVal == null)
								crntUserVal = new ArrayList();
							crntUserVal.add(line);
							formatedout.put(userName + ":"
									+ tempVal, crntUserVal);

						} // if
						else {
							crntUserVal = new ArrayList();
							crntUserVal.add(line);
							formatedout.put(userName + ":"
									+ tempVal, crntUserVal);
						} // else

					} // if

				} // if

			} // for

		} catch (Exception e) {

			String issue = com.eg.EgInstallInfo.getStackTraceAsString(e);

			logToErrorFile(this.entity, "Error", issue);

		} // catch

		return formatedout;

	} // private Hashtable getformatGPPolicyOut(ArrayList ...

	/**
	 * For each 4001 or 8001 line with at least 18 columns, maps column 4 to column 7 plus "_on_"
	 * plus acclVal; for example, user "u1" on VM "vm1" gives "u1_on_vm1". A later line with the
	 * same column-4 value replaces the earlier name.
	 */
	private void getUserMappingValues(ArrayList DCECmdOutput,
			String acclVal) {

		try {
			for (int i = 0, len = DCECmdOutput.size(); i < len; i++) {

				String line = (String) DCECmdOutput.get(i);

				if (line == null || line.trim().length() == 0)
					continue;

				ArrayList tempList = myTokenizer(line.trim(), "~!~");

				if (tempList == null || tempList.size() < 18)
					continue;

				String eventid = (String) tempList.get(3);
				if (eventid == null || eventid.length() == 0)
					continue;
				eventid = eventid.trim();
				int eventId = 0;
				try {
					eventId = Integer.parseInt(eventid);
				} catch (Exception ex) {
					String issue = com.eg.EgInstallInfo
							.getStackTraceAsString(ex);
					logToErrorFile(this.entity, "Error", issue);
					eventId = 0;
				} // catch

				if (eventId > 0 && (eventId == 4001 || eventId == 8001)) {

					String userName = (String) tempList.get(7);
					String tempVal = (String) tempList.get(4);
					// A blank acclVal stores the bare column 7 name.
					if (acclVal != null && acclVal.trim().length() > 0) {
						userName = userName + "_on_" + acclVal;
					} // if
					userMappingHash.put(tempVal, userName);

				} // if

			} // for

			if (this.debugOn) {
				System.out
						.println("["
								+ this.entity
								+ "] [getUserMappingValues] userMappingHash ==>"
								+ userMappingHash);
			} // if

		} catch (Exception e) {

			String issue = com.eg.EgInstallInfo.getStackTraceAsString(e);

			logToErrorFile(this.entity, "Error", issue);

		} // catch

	} // private void getUserMappingValues(ArrayList ...

	/**
	 * Returns true without reading either argument.
	 */
	@Override
	public boolean parse(ArrayList dhcpsrvrResult, Hashtable parsedClientIpsList) {
		return true;
	} // parse

	/**
	 * Runs the "checklogs" command through VmgTermUserLogVmcommands on some calls per VM. It
	 * records whether the output has lines containing "process termination" or "process creation"
	 * together with "success and failure". The counter starts at 1 and the check runs when it is
	 * 1: a check stores 2, other calls add one, and a stored 10 is reset to 1, so calls 1, 10, 19
	 * and so on run the check.
	 */
	private void checkLogsEnabled(VmGuest vm) {
		String ip = vm.getIpAddress(), vmName = vm.getVmName().trim()
				.toLowerCase();
		int temp = 1;
		// The flags are cleared on every call, so on calls that skip the check they read false,
		// while checkProcessHash keeps the last check's result.
		procCreation = false;
		procTerm = false;
		try {
			// Checking account management enabled or not.

			Integer val = (Integer) logCheckPeriodHash.get(vmName);
			if (val == null) {
				val = 1;
			} // if
			if (val >= maxLogCheckPeriod)
				val = 1;
			if (val == 1) {
				val++;
				ArrayList output = null;

				Hashtable params = null;
				VmgTermUserLogVmcommands obj = new VmgTermUserLogVmcommands(
						this);
				output = obj.vmcommands(vm, "checklogs", "");
				if (debugOn)
					System.out.println(ip + "[" + entity + "] list ->"
							+ output);
				if (output != null && output.size() > 0) {
					int found = 0;
					for (int k = 0, len = output.size(); k < len; k++) {
						String line = (String) output.get(k);
						if (line == null || line.trim().length() == 0)
							continue;
						line = line.trim().toLowerCase();
						// Lines are lowercased before matching, and the scan stops once two
						// matches have been counted.
						if (line.indexOf("process termination") > -1
								&& line.indexOf("success and failure") > -1) {
							procTerm = true;
							found++;
						} // if
						else if (line.indexOf("process creation") > -1
								&& line.indexOf("success and failure") > -1) {
							found++;
							procCreation = true;
						} // else if
						if (found == 2) {
							if (debugOn)
								System.out.println(ip + " Found ->" + found
										+ "  procCreation =>" + procCreation
										+ " and procTerm ->" + procTerm);
							break;
						} // if
					} // for
				} // if
				if (debugOn)
					System.out.println(ip + " procCreation =>" + procCreation
							+ " and procTerm ->" + procTerm);
				checkProcessHash.put(vmName + ":"
						+ "procCreation", new Boolean(procCreation));
				checkProcessHash.put(vmName + ":"
						+ "procTermination", new Boolean(procTerm));
			} // if
			else {
				val++;
			} // else
			logCheckPeriodHash.put(vmName, new Integer(val));
		} // try
		catch (Exception ex) {
			ex.printStackTrace();
		} // catch
	} // private void checkLogsEnabled(VmGuest vm) {

	/**
	 * Builds an instance from the command-line arguments and calls the inherited computeMeasures
	 * with an empty table.
	 */
	public static void main(String args[]) {

		VmgTermUsrLogOnTest test = new VmgTermUsrLogOnTest(args);
		test.computeMeasures(new Hashtable());

	} // main
} // class
