/*
 * Turns the detail rows collected by an O365UserLogtest run into detailed-diagnosis output, with
 * one public method per user category. Each method casts the passed test to O365UserLogtest and
 * reads that category's row list. It queues every row with addLine, then calls uploadResults with
 * nine of its ten string arguments as the columns. A null or empty list ends the method before any
 * upload. Errors while reading rows are logged and the upload still runs; upload errors are only
 * logged.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class O365UserLogtest_DD extends EgTest_DD {

	/**
	 * Every method overwrites this, so it holds only the result of the most recent uploadResults
	 * call; it keeps its previous value when that call throws.
	 */
	boolean uploadStatus=false;

	public O365UserLogtest_DD(String prefCompletePath) {
		super(prefCompletePath);
	}

	/*
	 * This method read & loads dd_extrnlUser array list values as DD
	 */
	public void External_users_dd(String useraccname,String displayname,String userPrincipalName,String location,String usertype,	
			String licenseDetails,String guestInvitedBy,String createdTime,String lastSignedInTime,
			String agentTime,EgTest test) {
		
		
		try {
			// Any EgTest that is not an O365UserLogtest makes this cast throw ClassCastException.
			// The catch below logs it, nothing is queued, and the upload block after it still
			// runs.
			ArrayList dd_extrnlUser = ((O365UserLogtest) test).dd_extrnlUser;		
			// A null or empty list returns here, so for this category neither rows nor columns
			// reach uploadResults; this is the only path that skips the upload.
			if (dd_extrnlUser == null || dd_extrnlUser.size() == 0 || dd_extrnlUser.isEmpty ()){
				return;
			}
			// Rows are queued in list order and each element must be a String. A non-String
			// element throws at that index, leaving the earlier rows queued, and the upload below
			// still runs.
			for (int i = 0; dd_extrnlUser.size() > i; i++) {
				String dd = (String) dd_extrnlUser.get(i);
				addLine((dd));
			}
		
		} catch (Exception e) {
			logToErrorFile("Error Occured O365UserLogtest_DD ", EgInstallInfo.getStackTraceAsString(e));
		}
        // For uploading (the third column is not uploaded)
		try {
			// Reached after the loop finishes or after its exception has been logged, so a partial
			// set of queued rows can be uploaded.
			uploadStatus = uploadResults(useraccname, displayname, location, usertype, licenseDetails, guestInvitedBy, createdTime, lastSignedInTime, agentTime);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");

		}
	}
	
	/*
	 * This method read & loads dd_deleteduser array list values as DD
	 */
	public void Deleted_users_dd(String userAccName,String usertype,String userPrincipalName,String DisplayName,String userAcctCreationTime,String signInName,String lastSignInData,String deletedDate,String configurationtime,String agentTime,EgTest test) {
		
		
		try {
			// The same cast rule applies: a test of another type is logged and the method goes on
			// to upload with no rows queued.
			ArrayList dd_deleteduser = ((O365UserLogtest) test).dd_deleteduser;		
			if (dd_deleteduser == null || dd_deleteduser.size() == 0 || dd_deleteduser.isEmpty ()){
				return;
			}
			// Rows from dd_deleteduser are queued exactly as stored, with no trimming or field
			// clean-up.
			for (int i = 0; dd_deleteduser.size() > i; i++) {
				String dd = (String) dd_deleteduser.get(i);
				addLine((dd));
			}
		
		} catch (Exception e) {
			logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
        // For uploading (the third column is not uploaded)
		try {
			// The dropped third argument is userPrincipalName, so DisplayName follows usertype as
			// the third uploaded value.
			uploadStatus = uploadResults(userAccName, usertype, DisplayName, userAcctCreationTime, signInName, lastSignInData, deletedDate, configurationtime, agentTime);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");

		}
	}
	
	/*
	 * This method read & loads dd_passnever array list values as DD
	 */
	public void Password_exp_dd(String displayName,String acctCreationTime,String userPrincipalName,String accName,String accType,String PasswordExpireDate,String PaswdNotificationTimeBeforeExp,String agentTime,String season,String username,EgTest test) {
	
		try {
			// Reads dd_passnever from the same test object; the null or empty check below returns
			// before any upload.
			ArrayList dd_passnever = ((O365UserLogtest) test).dd_passnever;		
			if (dd_passnever == null || dd_passnever.size() == 0 || dd_passnever.isEmpty ()){
				return;
			}
			for (int i = 0; dd_passnever.size() > i; i++) {
				String dd = (String) dd_passnever.get(i);
				addLine((dd));
			}
		
		} catch (Exception e) {
			logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
        // For uploading (the third column is not uploaded)
		try {
			// Drops userPrincipalName and keeps accName and accType, with season and username as
			// the last two values.
			uploadStatus = uploadResults(displayName, acctCreationTime, accName, accType, PasswordExpireDate, PaswdNotificationTimeBeforeExp, agentTime, season, username);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");

		}
	}
	
	/*
	 * This method read & loads dd_unliceuser array list values as DD
	 */
	public void Unlicensed_users_dd(String displayName,String accountType,String userPrincipalnam,String objectID,String label,String accCreationTime,String configurationTime,String AgentTime,String season,String username,EgTest test) {
		
		try {
			// Reads dd_unliceuser; an empty list returns without uploading.
			ArrayList dd_unliceuser = ((O365UserLogtest) test).dd_unliceuser;		
			if (dd_unliceuser == null || dd_unliceuser.size() == 0 || dd_unliceuser.isEmpty ()){
				return;
			}
			for (int i = 0; dd_unliceuser.size() > i; i++) {
				String dd = (String) dd_unliceuser.get(i);
				addLine((dd));
			}
		
		} catch (Exception e) {
			logToErrorFile("Error Occured O365UserLogtest_DD ", EgInstallInfo.getStackTraceAsString(e));
		}
        // For uploading (the third column is not uploaded)
		try {
			// Drops userPrincipalnam, so objectID becomes the third uploaded value.
			uploadStatus = uploadResults(displayName, accountType, objectID, label, accCreationTime, configurationTime, AgentTime, season, username);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");

		}
	}
	
	/*
	 * This method read & loads dd_blocked array list values as DD
	 */
	public void Blocked_users_dd(String usrAcctName,String displayName,String userPrinciName,String licenseDetails,String location,String createdTime,String lastSignInData,String agentTime,String season,String username,EgTest test) {
		
		
		try {
			// Reads dd_blocked; a cast failure is logged and the upload still runs with no rows.
			ArrayList dd_blocked = ((O365UserLogtest) test).dd_blocked;		
			if (dd_blocked == null || dd_blocked.size() == 0 || dd_blocked.isEmpty ()){
				return;
			}
			for (int i = 0; dd_blocked.size() > i; i++) {
				String dd = (String) dd_blocked.get(i);
				addLine((dd));
			}
		
		} catch (Exception e) {
			logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
        // For uploading (the third column is not uploaded)
		try {
			// Drops userPrinciName and keeps licenseDetails as the third value.
			uploadStatus = uploadResults(usrAcctName, displayName, licenseDetails, location, createdTime, lastSignInData, agentTime, season, username);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");

		}
	}
	
	/*
	 * This method read & loads dd_usernever array list values as DD
	 */
	public void user_pwdexpire_dd(String displayname,String userprincipalName,String accountType,String accCreationTime,String lastPswdChangeData,String passwdNotificationTimeBeforeExp,String passwdNotificationDayBeforeExp,String passwdNotificationDayBeforeExpDays,String configurationTime,String AgentTime,EgTest test) {
	
		try {
			// Reads dd_usernever; an empty list returns without uploading.
			ArrayList dd_usernever = ((O365UserLogtest) test).dd_usernever;		
			if (dd_usernever == null || dd_usernever.size() == 0 || dd_usernever.isEmpty ()){
				return;
			}
			for (int i = 0; dd_usernever.size() > i; i++) {
				String dd = (String) dd_usernever.get(i);
				addLine((dd));
			}
		
		} catch (Exception e) {
			logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
        // For uploading (the third column is not uploaded)
		try {
			// Here the third parameter is accountType, so accountType is the one dropped and
			// userprincipalName is uploaded as the second value.
			uploadStatus = uploadResults(displayname, userprincipalName, accCreationTime, lastPswdChangeData, passwdNotificationTimeBeforeExp, passwdNotificationDayBeforeExp, passwdNotificationDayBeforeExpDays, configurationTime, AgentTime);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");

		}
	}
	
	/*
	 * This method read & loads dd_MFAEnableduser array list values as DD
	 */
	public void MFA_enabled_users_dd(String userName,String ObjectID,String principalName,String emailID,String displayname,String usagelocation,String accCreationTime,String StrongAuthenticationStat,String confgnTime, String agentTime,EgTest test) {
		

		try {
			// Reads dd_MFAEnableduser; a null or empty list returns before any upload.
			ArrayList dd_MFAEnableduser = ((O365UserLogtest) test).dd_MFAEnableduser;		
			if (dd_MFAEnableduser == null || dd_MFAEnableduser.size() == 0 || dd_MFAEnableduser.isEmpty ()){
				return;
			}
			for (int i = 0; dd_MFAEnableduser.size() > i; i++) {
				String dd = (String) dd_MFAEnableduser.get(i);
				addLine((dd));
			}
		
		} catch (Exception e) {
			logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
        // For uploading (the third column is not uploaded)
		try {
			// Drops principalName, so ObjectID stays second and emailID becomes the third value.
			uploadStatus = uploadResults(userName, ObjectID, emailID, displayname, usagelocation, accCreationTime, StrongAuthenticationStat, confgnTime, agentTime);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");

		}
	}
	
	/*
	 * This method read & loads dd_MFAEnforceduser array list values as DD
	 */
	public void MFA_enforced_users_dd(String displayName,String objID,String usageLoc,String principalName,String emailId,String accCreationTime,String configurationTime,String agentTime,String Season,String username,EgTest test) {
		
		try {
			// Reads dd_MFAEnforceduser; a null or empty list returns before any upload.
			ArrayList dd_MFAEnforceduser = ((O365UserLogtest) test).dd_MFAEnforceduser;		
			if (dd_MFAEnforceduser == null || dd_MFAEnforceduser.size() == 0 || dd_MFAEnforceduser.isEmpty ()){
				return;
			}
			for (int i = 0; dd_MFAEnforceduser.size() > i; i++) {
				String dd = (String) dd_MFAEnforceduser.get(i);
				addLine((dd));
			}
		
		} catch (Exception e) {
			logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
        // For uploading (the third column is not uploaded)
		try {
			// Drops usageLoc, so principalName is uploaded as the third value.
			uploadStatus = uploadResults(displayName, objID, principalName, emailId, accCreationTime, configurationTime, agentTime, Season, username);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");

		}
	}
	
	
}
