/*
 * Builds directory user statistics for one reporting name. It authenticates, pages through the
 * Graph "users" query and flattens each user into a 33-field "~!~"-joined record. It then makes
 * one licenseDetails request and one memberOf request per user. computeMeasures drives the whole
 * flow: parseJsonObject yields the records, parseLicenseJson and parseMemberJson add per-user
 * license and group data, and every user is sorted into category lists. Each non-empty list is
 * stored in a public hashtable under "reportingName:category", and the list sizes become the
 * measures handed to addNewMeasure. Keys are only ever put, never removed, so freeTest's reset is
 * what clears categories that became empty.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Each detail hashtable maps a key such as "name:guestUser" to an ArrayList of "~!~"-joined
 * strings built in computeMeasures; the measure for a category is the size of the matching list.
 */
public class AzrADUserTest extends AzureARMTestBase
{
    /**
     * Holds the registeredUser, guestUser and otherUser lists, split by the userType value.
     */
    public Hashtable userTypeHash = new Hashtable();
    public Hashtable accountEnabledHash = new Hashtable();
    /**
     * Holds the weakPassword and passwordNotExpired lists, derived from the passwordPolicies
     * tokens parsed in parseJsonObject.
     */
    public Hashtable passwordDDHash = new Hashtable();
    /**
     * Holds the cloudOnly list (no on-premises immutable id) and the syncedUser list (sync enabled
     * with a parsable last sync time).
     */
    public Hashtable cloudUserHash = new Hashtable();
    /**
     * Holds the licensedUser and unLicensedUser lists built from each user's licenseDetails
     * response.
     */
    public Hashtable licenseDDHash = new Hashtable();
    /**
     * Holds one inMember entry per group or role membership, and one notInMember entry per user
     * whose memberOf result is empty or unparsable.
     */
    public Hashtable userMemberHash = new Hashtable();
    /**
     * Holds the totalUser, NoSignInUsers, ActiveUsers, InActiveUsers, accountEnabled and
     * accountDisabled lists.
     */
    public Hashtable accountDetailHash = new Hashtable();
    
    /**
     * Has no zone and no trailing 'Z', so parsing reads the timestamp as local time and ignores
     * the 'Z' left over after normalization. It is static, so one instance is shared by every
     * object of this class.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", new Locale("", ""));

    /**
     * Passes the arguments to the base class and registers its measureCount; computeMeasures later
     * appends the three sign-in measures only when measureCount is above 14.
     */
    public AzrADUserTest(String[] args) 
    {
        super(args);

        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Replaces all seven hashtables with empty ones, dropping every category list stored by
     * earlier calls to computeMeasures.
     */
    public void freeTest() 
    {
        userTypeHash = new Hashtable();
        accountEnabledHash = new Hashtable();
        passwordDDHash = new Hashtable();
        cloudUserHash = new Hashtable();
        licenseDDHash = new Hashtable();
        userMemberHash = new Hashtable();
        accountDetailHash = new Hashtable();
    }

    /**
     * Runs one collection cycle. It gets a token, fetches and parses all users, then classifies
     * each user into local lists while making two extra requests per user. Finally it stores the
     * non-empty lists in the hashtables and publishes the counts in a fixed order. Any exception
     * aborts the cycle before addNewMeasure, so nothing is published for that run.
     */
    public void computeMeasures(Hashtable htData) 
    {
        // The counters stay 0 unless the matching list ends up non-empty, so an empty category is
        // still published as 0.0.
        double totalUser                = 0;
        double accountEnabled           = 0;
        double accountDisabled          = 0;
        double registeredUser           = 0;
        double guestUser                = 0;
        double otherUser                = 0;
        double weakPassword             = 0;
        double pwdNotExpired            = 0;
        double cloudUser                = 0;
        double syncedUser               = 0;
        double licensedUser             = 0;
        double unlicensedUser           = 0;
        double inMember                 = 0;
        double noSignInUserCount        = 0;
        double activeUserCount          = 0;
        double inActiveUserCount        = 0;
        
        String key = "";
        ArrayList outList           = null;
        ArrayList accountEnabledList = new ArrayList();
        ArrayList accountDisabledList = new ArrayList();
        ArrayList userRegisteredList = new ArrayList();
        ArrayList userGuestList = new ArrayList();
        ArrayList userOthersList = new ArrayList();
        ArrayList pwdWeakList = new ArrayList();
        ArrayList pwdNotExpiredList = new ArrayList();
        ArrayList cloudUserList = new ArrayList();
        ArrayList syncUserList = new ArrayList();
        ArrayList licensedUserList = new ArrayList();
        ArrayList unlicensedUserList = new ArrayList();

        ArrayList notinMemberList = new ArrayList();
        ArrayList inMemberList = new ArrayList();
        ArrayList totalUserList = new ArrayList();
        
        ArrayList activeUserList = new ArrayList();
        ArrayList inactiveUserList = new ArrayList();
        ArrayList noSignInUserList = new ArrayList();
        
        ArrayList measures          = null;

        // Receives the size of notinMemberList and is published as the fourteenth measure.
        double lastpublishnotinmember       = 0;

        try
        {
            // Must run before the token lookup below, which reads AzureAccessTokenHashForAAD keyed
            // by reportingName.
            getAuthendicationForAAD();

            // Without a token for this reporting name the method ends quietly, with no measures
            // and no hashtable changes.
            if(AzureAccessTokenHashForAAD != null && AzureAccessTokenHashForAAD.containsKey(reportingName) == true)
            {
                key = reportingName;
                String accessToken = (String)AzureAccessTokenHashForAAD.get(key);
                if(accessToken != null && accessToken.trim().length() != 0)
                {
                    // parseJsonObject reads most of these fields by name. Gson's get returns null
                    // for a field missing from the response, and the following toString then
                    // throws, which stops parsing at that user.
                    String azureADCmd = "users?$select=id,dispalyName,accountEnabled,ageGroup,assignedLicenses,assignedPlans,businessPhones,city,companyName,consentProvidedForMinor,country,department,displayName,givenName,imAddresses,jobTitle,legalAgeGroupClassification,mail,mailNickname,mobilePhone,passwordPolicies,passwordProfile,officeLocation,postalCode,provisionedPlans,usageLocation,userPrincipalName,userType,onPremisesExtensionAttributes,onPremisesImmutableId,onPremisesLastSyncDateTime,onPremisesProvisioningErrors,onPremisesSecurityIdentifier,onPremisesSyncEnabled,onPremisesDomainName,onPremisesSamAccountName,onPremisesUserPrincipalName,onPremisesDistinguishedName,signInActivity,createdDateTime";
                
                    // Returns the first response body; parseJsonObject passes it to
                    // collectPaginatedData, which supplies the remaining pages.
                    String userOutStr = connectHttpClientAndExecuteCmdForAAD(azureADCmd);
                    if(userOutStr != null && userOutStr.trim().length() != 0)
                    {
                        userOutStr = userOutStr.trim();
                        if(isDebugOn == true)
                        {
                            System.out.println("["+entity+"] userOutStr: "+userOutStr);
                        }

                        // Each element is one user record whose field positions match the indexes
                        // read below.
                        outList = parseJsonObject(userOutStr);
                        // No users means no measures at all this cycle, rather than a row of
                        // zeros.
                        if(outList == null || outList.size() == 0)
                        {
                            return;
                        }
                        int size = outList.size();
        
                        for(int i = 0; i < size; i++)
                        {
                            String line = (String)outList.get(i);
                            boolean isNull = false;
                            if(line == null | line.trim().length() == 0)
                            {
                                isNull = true;
                            }
                            if(isNull == false)
                            {
                                line = line.trim();
                                // A record shorter than 33 tokens is skipped entirely, so that
                                // user is counted in no category.
                                ArrayList lineList = myTokenizer(line, "~!~");
                                if(lineList != null && lineList.size() >= 33)
                                {
                                    String usrId                    = (String)lineList.get(0);
                                    String usrDisplayName           = (String)lineList.get(1);
                                    String usrGivenName             = (String)lineList.get(2);
                                    String usrAccountEnabled        = (String)lineList.get(3);
                                    String usrCountry               = (String)lineList.get(4);
                                    String usrCity                  = (String)lineList.get(5);
                                    String usrCompanyName           = (String)lineList.get(6);
                                    String usrOfficeLocation        = (String)lineList.get(7);
                                    String usrPostalCode            = (String)lineList.get(8);
                                    String usrUsageLocation         = (String)lineList.get(9);
                                    String usrDepartment            = (String)lineList.get(10);
                                    String usrJobTitle              = (String)lineList.get(11);
                                    String usrAgeGroup              = (String)lineList.get(12);
                                    String usrConsentPrvForMinor    = (String)lineList.get(13);
                                    String usrLegalAgeGroup         = (String)lineList.get(14);
                                    String usrMail                  = (String)lineList.get(15);
                                    String usrMailNickName          = (String)lineList.get(16);
                                    String usrImAddresses           = (String)lineList.get(17);
                                    String usrBusinessPhone         = (String)lineList.get(18);
                                    String usrMobilePhone           = (String)lineList.get(19);
                                    String usrPrincipalName         = (String)lineList.get(20);
                                    String usrType                  = (String)lineList.get(21);
                                    String usrDisableStrongPwd      = (String)lineList.get(22);
                                    String usrDisablePwdExpire      = (String)lineList.get(23);
                                    String usrCloudOnly             = (String)lineList.get(24);
                                    String usrSynced                = (String)lineList.get(25);
                                    String usrLastSyncDateTime      = (String)lineList.get(26);
                                    String usrImmutableId           = (String)lineList.get(27);
                                    String usrDistinguishedName     = (String)lineList.get(28);
                                    String usrOnPremisesPrincipalName = (String)lineList.get(29);
                                    String usrDomainName            = (String)lineList.get(30);
                                    // Holds the text from signInActivity.lastSignInDateTime, or ""
                                    // when the response has no sign-in data for the user.
                                    String lastSignInDateTime       = (String)lineList.get(31);
                                    String usrCreatedDateTime       = (String)lineList.get(32);

                                    // Only a user with a non-blank sign-in time is classed as
                                    // active or inactive; a blank value goes to the no-sign-in
                                    // list instead.
                                    if (lastSignInDateTime != null && lastSignInDateTime.trim().length() > 0) {
                                        lastSignInDateTime = lastSignInDateTime.trim();
                                        // no fractional seconds: replace the trailing 'Z' with ".000Z"
                                        if (lastSignInDateTime.indexOf(".") == -1) {
                                            // Assumes the last character is the 'Z' designator:
                                            // "yyyy-MM-ddTHH:mm:ssZ" becomes
                                            // "yyyy-MM-ddTHH:mm:ss.000Z", which matches the ".SSS"
                                            // pattern.
                                            int indx = lastSignInDateTime.length();
                                            lastSignInDateTime = lastSignInDateTime.substring(0,indx-1) + ".000Z";
                                        }
                                        // DateFormat.parse(String) stops at unparsed trailing
                                        // text, so the final 'Z' is accepted and ignored.
                                        Date lastSignInDate = dateFormat.parse(lastSignInDateTime);
                                        // The parse treated UTC wall-clock time as local time.
                                        // Adding the zone's raw offset moves the result back to
                                        // the UTC instant; daylight saving is not included,
                                        // because getRawOffset excludes it.
                                        long lastSignInTime = lastSignInDate.getTime() + TimeZone.getDefault().getRawOffset();
                                        long availableSignInTime = System.currentTimeMillis();
                                        long diff = availableSignInTime - lastSignInTime;
                                        // Integer division truncates to whole days. A gap of
                                        // 7,862,400,000 ms divided by 86,400,000 gives 91, so the
                                        // user is inactive; a gap of 90 days and 23 hours gives 90
                                        // and stays active.
                                        long daysSinceSignIn = diff/(1000*60*60*24);
                                        // Record layout: principal name, display name, sign-in
                                        // time as formatted by getManagerTime, and whole days
                                        // since sign-in.
                                        String out = usrPrincipalName + "~!~" + usrDisplayName + "~!~" + getManagerTime(lastSignInDateTime) + "~!~" + daysSinceSignIn;
                                        // The threshold is strict: exactly 90 days still counts as
                                        // active.
                                        if (daysSinceSignIn > 90) {
                                            inactiveUserList.add(out);
                                        } else {
                                            activeUserList.add(out);
                                        }
                                    } else if (lastSignInDateTime.trim().length() == 0) {
                                        // Users who never signed in are listed with their creation
                                        // time in the time column, and without a days field.
                                        String out = usrPrincipalName + "~!~" + usrDisplayName + "~!~" + getManagerTime(usrCreatedDateTime);
                                        noSignInUserList.add(out);
                                    }

                                    // A user with a blank accountEnabled value is left out of
                                    // every remaining category, including total, license and
                                    // membership, and triggers no per-user requests.
                                    if(usrAccountEnabled != null && usrAccountEnabled.trim().length() != 0)
                                    {
                                        usrAccountEnabled = usrAccountEnabled.trim();
                                        // This shared detail (principal, display name, country,
                                        // department) is reused for the enabled, type, password
                                        // and cloud-only lists.
                                        String accountEnabledDetail = usrPrincipalName + "~!~" + usrDisplayName + "~!~" +usrCountry + "~!~" + usrDepartment;
                                        // Any non-blank value other than "true" or "yes",
                                        // including "false" and the text "null", counts as
                                        // disabled.
                                        if(usrAccountEnabled.equalsIgnoreCase("true") || usrAccountEnabled.equalsIgnoreCase("yes"))
                                        {
                                            accountEnabledList.add(accountEnabledDetail);
                                        }
                                        else
                                        {
                                            accountDisabledList.add(accountEnabledDetail);
                                        }
                                        
                                        // The indexOf checks are case-sensitive substring matches,
                                        // while equalsIgnoreCase also accepts lowercase exact
                                        // values. Member is tested first, so a value containing
                                        // both words counts as registered.
                                        int memberIdx = usrType.indexOf("Member");
                                        int guestIdx = usrType.indexOf("Guest");
                                        if (usrType.equalsIgnoreCase("Member") || memberIdx > -1) {
                                             userRegisteredList.add(accountEnabledDetail);
                                        } else if (usrType.equalsIgnoreCase("Guest") || guestIdx > -1) {
                                             userGuestList.add(accountEnabledDetail);
                                        } else {
                                             // Reassigns the shared detail, so for these users the
                                             // password and cloud-only lists below carry userType
                                             // where the others carry department.
                                             accountEnabledDetail = usrPrincipalName + "~!~" + usrDisplayName + "~!~" +usrCountry + "~!~" + usrType;
                                             userOthersList.add(accountEnabledDetail);
                                        }
                                        // The total-user record has 19 fields, starting with
                                        // principal, display name, country and department and
                                        // ending with the three age and consent values.
                                        String totalUserDetail = usrPrincipalName + "~!~" +usrDisplayName+ "~!~"+usrCountry + "~!~" +usrDepartment + "~!~"+usrGivenName
                                                    + "~!~" +usrJobTitle + "~!~"+usrCompanyName + "~!~" +usrMail
                                                    + "~!~" +usrMailNickName + "~!~"+usrImAddresses + "~!~" +usrBusinessPhone
                                                    + "~!~" +usrMobilePhone+ "~!~"+usrOfficeLocation + "~!~" +usrCity+ "~!~"+usrPostalCode
                                                    + "~!~" +usrUsageLocation + "~!~"+usrAgeGroup + "~!~" +usrConsentPrvForMinor + "~!~"+usrLegalAgeGroup;
                                        // totalUser therefore counts only users that passed the
                                        // accountEnabled check, not every parsed record.
                                        totalUserList.add(totalUserDetail);    
                                        // These flags arrive as "true" or "false" from
                                        // parseJsonObject's booleans, so only "true" adds the
                                        // user.
                                        if(usrDisableStrongPwd != null && usrDisableStrongPwd.trim().length() > 0)
                                        {
                                            if(usrDisableStrongPwd.equalsIgnoreCase("true")) {
                                                pwdWeakList.add(accountEnabledDetail);
                                            }
                                        }
                                        if(usrDisablePwdExpire != null && usrDisablePwdExpire.trim().length() > 0)
                                        {
                                            if(usrDisablePwdExpire.equalsIgnoreCase("true")) {
                                                pwdNotExpiredList.add(accountEnabledDetail);
                                            }
                                        }
                                        // cloudOnly is "true" unless the user has an on-premises
                                        // immutable id whose text is not "null".
                                        if(usrCloudOnly != null && usrCloudOnly.equalsIgnoreCase("true")) {
                                            cloudUserList.add(accountEnabledDetail);
                                        }
                                        // The synced record lists principal, formatted last sync
                                        // time, distinguished name, on-premises principal name and
                                        // domain; isSynced is "true" only when the sync time
                                        // parsed.
                                        if(usrSynced != null && usrSynced.equalsIgnoreCase("true")) {
                                            String accountDetail = usrPrincipalName + "~!~" +usrLastSyncDateTime+ "~!~"+usrDistinguishedName + "~!~" +usrOnPremisesPrincipalName + "~!~"+usrDomainName;
                                            syncUserList.add(accountDetail);
                                        }
                                        // One request per qualifying user; with the memberOf call
                                        // below, N users cost 2N requests on top of the paged user
                                        // query.
                                        String cmd = "users/"+usrId+"/licenseDetails";
                                        String licenseStr = connectHttpClientAndExecuteCmdForAAD(cmd);
                                        if(licenseStr != null && licenseStr.trim().length() != 0)
                                        {
                                            licenseStr = licenseStr.trim();
                                            if(isDebugOn == true)
                                            {
                                                System.out.println("["+entity+"] licenseStr: "+licenseStr);
                                            }
        
                                            // A usable result has four entries: flag, license
                                            // count, plan count and plan names. An unparsable body
                                            // or a body without "value" yields fewer than four,
                                            // and then the user is counted as neither licensed nor
                                            // unlicensed.
                                            ArrayList list = parseLicenseJson(licenseStr);
                                            if(list != null && list.size() >= 4)
                                            {
                                                String isLicensed = (String)list.get(0);
                                                // parseLicenseJson only produces "true" or "false"
                                                // as the flag, so in practice users reach the
                                                // unlicensed list through the "false" check.
                                                if(isLicensed == null || isLicensed.trim().length() == 0)
                                                {
                                                    unlicensedUserList.add(usrPrincipalName);
                                                }
                                                else if(isLicensed != null && isLicensed.trim().length() > 0)
                                                {
                                                    if(isLicensed.equalsIgnoreCase("false"))
                                                        unlicensedUserList.add(usrPrincipalName);
                                                }
                                                if(isLicensed != null && isLicensed.trim().length() > 0)
                                                {
                                                    if(isLicensed.equalsIgnoreCase("true"))
                                                    {
                                                        // The counts are kept as strings and copied verbatim
                                                        // into the licensed-user record.
                                                        String skuCntStr = (String)list.get(1);
                                                        String planCntStr = (String)list.get(2);
                                                        String planDetail = (String)list.get(3);
    
                                                        String licenseDetail = usrPrincipalName + "~!~" + skuCntStr + "~!~" +planCntStr + "~!~"+planDetail;
                                                        licensedUserList.add(licenseDetail);
                                                    }
                                                }
                                            }
                                        }
                                        else
                                        {
                                            if(isDebugOn == true)
                                            {
                                                System.out.println("["+entity+"] licenseStr is null or empty. So user license detail will not provide!");
                                            }
                                        }
        
                                        // The membership request reuses cmd and also runs once per
                                        // qualifying user.
                                        cmd = "users/"+usrId+"/memberOf";
                                        String memberStr = connectHttpClientAndExecuteCmdForAAD(cmd);
                                        if(memberStr != null && memberStr.trim().length() != 0)
                                        {
                                            memberStr = memberStr.trim();
                                            if(isDebugOn == true)
                                            {
                                                System.out.println("["+entity+"] memberStr: "+memberStr);
                                            }
                                            // inMember counts users, not memberships: a user in
                                            // three groups adds three inMemberList entries but
                                            // only 1 to inMember.
                                            if(parseMemberJson(memberStr, usrPrincipalName, inMemberList, notinMemberList) == true)
                                                inMember++;
                                        }
                                        else
                                        {
                                            if(isDebugOn == true)
                                            {
                                                System.out.println("["+entity+"] memberStr is null or empty. So user member will not provide!");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A category is stored only when its list is non-empty; otherwise the key
                        // from an earlier run stays in the hashtable until freeTest.
                        if(totalUserList != null && totalUserList.size() > 0)
                        {
                            totalUser =  totalUserList.size();
                            accountDetailHash.put(key+":totalUser", totalUserList);
                        }
                        if(noSignInUserList != null && noSignInUserList.size() > 0)
                        {
                            noSignInUserCount =  noSignInUserList.size();
                            accountDetailHash.put(key+":NoSignInUsers", noSignInUserList);
                        }
                        if(activeUserList != null && activeUserList.size() > 0)
                        {
                            activeUserCount =  activeUserList.size();
                            accountDetailHash.put(key+":ActiveUsers", activeUserList);
                        }
                        if(inactiveUserList != null && inactiveUserList.size() > 0)
                        {
                            inActiveUserCount =  inactiveUserList.size();
                            accountDetailHash.put(key+":InActiveUsers", inactiveUserList);
                        }
                        if(accountEnabledList != null && accountEnabledList.size() > 0)
                        {
                            accountEnabled =  accountEnabledList.size();
                            accountDetailHash.put(key+":accountEnabled", accountEnabledList);
                        }
                        if(accountDisabledList != null && accountDisabledList.size() > 0)
                        {
                            accountDisabled =  accountDisabledList.size();
                            accountDetailHash.put(key+":accountDisabled", accountDisabledList);
                        }
                        if(userRegisteredList != null && userRegisteredList.size() > 0)
                        {
                            registeredUser =  userRegisteredList.size();
                            userTypeHash.put(key+":registeredUser", userRegisteredList);
                        }
                        if(userGuestList != null && userGuestList.size() > 0)
                        {
                            guestUser =  userGuestList.size();
                            userTypeHash.put(key+":guestUser", userGuestList);
                        }
                        if(userOthersList != null && userOthersList.size() > 0)
                        {
                            otherUser =  userOthersList.size();
                            userTypeHash.put(key+":otherUser", userOthersList);
                        }
                        if(pwdWeakList != null && pwdWeakList.size() > 0)
                        {
                            weakPassword =  pwdWeakList.size();
                            passwordDDHash.put(key+":weakPassword", pwdWeakList);
                        }
                        if(pwdNotExpiredList != null && pwdNotExpiredList.size() > 0)
                        {
                            pwdNotExpired =  pwdNotExpiredList.size();
                            passwordDDHash.put(key+":passwordNotExpired", pwdNotExpiredList);
                        }
                        if(cloudUserList != null && cloudUserList.size() > 0)
                        {
                            cloudUser =  cloudUserList.size();
                            cloudUserHash.put(key+":cloudOnly", cloudUserList);
                        }
                        if(syncUserList != null && syncUserList.size() > 0)
                        {
                            syncedUser =  syncUserList.size();
                            cloudUserHash.put(key+":syncedUser", syncUserList);
                        }
                        if(licensedUserList != null && licensedUserList.size() > 0)
                        {
                            licensedUser =  licensedUserList.size();
                            licenseDDHash.put(key+":licensedUser", licensedUserList);
                        }
                        if(unlicensedUserList != null && unlicensedUserList.size() > 0)
                        {
                            unlicensedUser =  unlicensedUserList.size();
                            licenseDDHash.put(key+":unLicensedUser", unlicensedUserList);
                        }
                        // No counter is set here; the inMember measure comes from the per-user
                        // counter incremented above.
                        if(inMemberList != null && inMemberList.size() > 0)
                        {
                            userMemberHash.put(key+":inMember", inMemberList);
                        }
                        if(notinMemberList != null && notinMemberList.size() > 0)
                        {
                            lastpublishnotinmember =  notinMemberList.size();
                            userMemberHash.put(key+":notInMember", notinMemberList);
                        }

                        // Measure order is fixed, and consumers depend on it: the first fourteen
                        // are always present.
                        measures = new ArrayList();
                        measures.add(new Double(totalUser));
                        measures.add(new Double(accountEnabled));
                        measures.add(new Double(accountDisabled));
                        measures.add(new Double(registeredUser));
                        measures.add(new Double(guestUser));
                        measures.add(new Double(otherUser));
                        measures.add(new Double(weakPassword));
                        measures.add(new Double(pwdNotExpired));
                        measures.add(new Double(cloudUser));
                        measures.add(new Double(syncedUser));
                        measures.add(new Double(licensedUser));
                        measures.add(new Double(unlicensedUser));
                        measures.add(new Double(inMember));
                        measures.add(new Double(lastpublishnotinmember));
                        // The sign-in measures (active, inactive, never signed in) are appended
                        // only for configurations with more than fourteen measures.
                        if(measureCount > 14) {
                            measures.add(new Double(activeUserCount));
                            measures.add(new Double(inActiveUserCount));
                            measures.add(new Double(noSignInUserCount));
                        }

                        addNewMeasure(measures);
                    }
                    else
                    {
                        if(isDebugOn == true)
                        {
                            System.out.println("["+entity+"] userOutStr is null or empty. So return!");
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Covers timestamp parse failures as well as request failures; the stack trace is
            // logged and the cycle ends without measures.
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, errMsg);
        }        
    }
    /**
     * Parses a numeric string and returns 0.0 for null or blank input. If a plain parse fails and
     * the text has a comma, commas become dots and it retries, so "12,5" yields 12.5. When every
     * attempt fails, the stack trace is printed and 0.0 is returned.
     */
    public double getDoubleValueForBill(String value)
    {
        if(value != null && value.trim().length() != 0)
        {
            double doubleVal = 0.0;
            try
            {
                doubleVal = Double.parseDouble(value);
            }
            catch(Exception e)
            {
                if(value.indexOf(",") >= 0)
                {
                    value = value.replace(',', '.');
                    try
                    {
                        doubleVal = Double.parseDouble(value);
                    }
                    catch(Exception e1)
                    {
                        e1.printStackTrace();
                    }
                }
                else
                {
                    value = value.replace('.', ',');
                    try
                    {
                        doubleVal = Double.parseDouble(value);
                    }
                    catch(Exception e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }

            return doubleVal;
        }
        else
            return 0.0;
    }
    /**
     * Turns the paged users response into one "~!~"-joined string per user object that has an
     * "id". Each element from collectPaginatedData is treated as one page's JSON text. Records
     * from all pages are appended to a single list.
     */
    private ArrayList parseJsonObject(String jsonStr)
    {
        ArrayList outList = new ArrayList();
        try
        {
            ArrayList pages = collectPaginatedData(jsonStr, "Graph");
            int pagesSize = pages.size();
            for(int z = 0; z < pagesSize; z++)
            {
                String pageJsonStr = (String)pages.get(z);
                
                if(pageJsonStr == null || pageJsonStr.trim().length() == 0)
                    continue;
                JsonObject mainJObj = getParsedJsonObject(pageJsonStr.trim());
                // An unparsable page discards records gathered from earlier pages and returns an
                // empty list, so computeMeasures publishes nothing.
                if(mainJObj == null)
                {
                    outList = new ArrayList();
                    return outList;
                }

                // A page without a "value" array is skipped, and records already collected are
                // kept.
                if(mainJObj.has("value") == false)
                    continue;
                JsonArray vms = (JsonArray)mainJObj.get("value");
                // An empty "value" array on any page also throws away everything collected so far.
                if(vms == null || vms.size() == 0)
                {
                    outList = new ArrayList();
                    return outList;
                }

                int size = vms.size();
                JsonObject vmObj = null;
                String usrId  = "";
                String usrdisplayName  = "";
                String usrAccountEnabled  = "";
                String usrAgeGroup  = "";
                String usrBusinessPhone  = "";
                String usrCity  = "";
                String usrCompanyName  = "";
                String usrConsentPrvForMinor  = "";
                String usrCountry  = "";
                String usrDepartment  = "";
                String usrGivenName  = "";
                String usrImAddresses  = "";
                String usrJobTitle  = "";
                String usrLegalAgeGroup  = "";
                String usrMail  = "";
                String usrMailNickName  = "";
                String usrMobilePhone  = "";
                String usrPasswordPolicies  = "";
                String usrOfficeLocation  = "";
                String usrPostalCode  = "";
                String usrUsageLocation  = "";
                String usrPrincipalName  = "";
                String usrType  = "";
                String createdDateTime  = "";
                String usrsyncEnabled  = "";
                String usrLastSyncDateTime = "";
                String usrImmutableId = "";
                String usrDistinguishedName = "";
                String usrOnPremisesPrincipalName = "";
                String usrDomainName = "";
                
                // These flags are reset for every user below, so one user's password or sync state
                // never carries into the next record.
                boolean disableStrongPwd    = false;
                boolean disablePwdExpire    = false;
                boolean cloudOnly           = true;
                boolean isSynced            = false;
                String lastSyncTime         = "";
                String usrLastSignInDateTime = "";
                for (int i = 0; i < size; i++)
                {
                    vmObj = (JsonObject)vms.get(i);
                    if(vmObj == null)
                        continue;

                    disableStrongPwd    = false;
                    disablePwdExpire    = false;
                    cloudOnly           = true;
                    isSynced            = false;
                    lastSyncTime        = "";
                    
                    // Objects without an "id" produce no record.
                    if(vmObj.has("id"))
                    {
                        // JsonElement.toString keeps the JSON quotes, which replace strips. A JSON
                        // null becomes the text "null", and an array such as ["x","y"] becomes
                        // [x,y].
                        usrId = replace(vmObj.get("id").toString(),"\"","").trim();
                        usrdisplayName = replace(vmObj.get("displayName").toString(),"\"","").trim();
                        usrAccountEnabled = replace(vmObj.get("accountEnabled").toString(),"\"","").trim();
                        usrAgeGroup = replace(vmObj.get("ageGroup").toString(),"\"","").trim();
                        usrBusinessPhone = replace(vmObj.get("businessPhones").toString(),"\"","").trim();
                        usrCity = replace(vmObj.get("city").toString(),"\"","").trim();
                        usrCompanyName = replace(vmObj.get("companyName").toString(),"\"","").trim();
                        usrConsentPrvForMinor = replace(vmObj.get("consentProvidedForMinor").toString(),"\"","").trim();
                        usrCountry = replace(vmObj.get("country").toString(),"\"","").trim();
                        usrDepartment = replace(vmObj.get("department").toString(),"\"","").trim();
                        usrGivenName = replace(vmObj.get("givenName").toString(),"\"","").trim();
                        usrImAddresses = replace(vmObj.get("imAddresses").toString(),"\"","").trim();
                        usrJobTitle = replace(vmObj.get("jobTitle").toString(),"\"","").trim();
                        usrLegalAgeGroup = replace(vmObj.get("legalAgeGroupClassification").toString(),"\"","").trim();
                        usrMail = replace(vmObj.get("mail").toString(),"\"","").trim();
                        usrMailNickName = replace(vmObj.get("mailNickname").toString(),"\"","").trim();
                        usrMobilePhone = replace(vmObj.get("mobilePhone").toString(),"\"","").trim();
                        usrPasswordPolicies = replace(vmObj.get("passwordPolicies").toString(),"\"","").trim();
                        usrOfficeLocation = replace(vmObj.get("officeLocation").toString(),"\"","").trim();
                        usrPostalCode = replace(vmObj.get("postalCode").toString(),"\"","").trim();
                        usrUsageLocation = replace(vmObj.get("usageLocation").toString(),"\"","").trim();
                        usrPrincipalName = replace(vmObj.get("userPrincipalName").toString(),"\"","").trim();
                        usrType = replace(vmObj.get("userType").toString(),"\"","").trim();
                        createdDateTime = replace(vmObj.get("createdDateTime").toString(),"\"","").trim();
                        usrsyncEnabled = replace(vmObj.get("onPremisesSyncEnabled").toString(),"\"","").trim();  // true -- onPremisesLastSyncDateTime has a Value
                        usrLastSyncDateTime = replace(vmObj.get("onPremisesLastSyncDateTime").toString(),"\"","").trim();  // returns a date and time
                        usrImmutableId = replace(vmObj.get("onPremisesImmutableId").toString(),"\"","").trim();  // has a value -- account synced from on-premises
                        usrDistinguishedName = replace(vmObj.get("onPremisesDistinguishedName").toString(),"\"","").trim();
                        usrOnPremisesPrincipalName = replace(vmObj.get("onPremisesUserPrincipalName").toString(),"\"","").trim();
                        usrDomainName = replace(vmObj.get("onPremisesDomainName").toString(),"\"","").trim();
                        usrLastSignInDateTime = "";
                        // A user without a signInActivity member keeps "" and is later treated as
                        // never signed in.
                        JsonElement je = vmObj.get("signInActivity");
                        if (je != null) {
                            JsonObject signInActivity = je.getAsJsonObject();
                            if(signInActivity != null && signInActivity.has("lastSignInDateTime") == true) {
                                usrLastSignInDateTime = replace(signInActivity.get("lastSignInDateTime").toString(),"\"","").trim();
                                if (usrLastSignInDateTime == null || usrLastSignInDateTime.trim().length() == 0) {
                                    usrLastSignInDateTime = "";
                                }
                            }
                        }
                        // assignedPlans is read but not reported
                        replace(vmObj.get("assignedPlans").toString(),"\"","").trim();

                        // Only the first two comma-separated tokens are examined.
                        // "DisablePasswordExpiration, DisableStrongPassword" sets both flags,
                        // while a single value like "None" sets neither.
                        if(usrPasswordPolicies != null && usrPasswordPolicies.trim().length() > 0)
                        {
                            if(usrPasswordPolicies.indexOf(",") > -1)
                            {
                                StringTokenizer stk = new StringTokenizer(usrPasswordPolicies, ",");
                                String pwdToken1 = stk.nextToken();
                                pwdToken1 = pwdToken1.trim();
                                String pwdToken2 = stk.nextToken();
                                pwdToken2 = pwdToken2.trim();
                                if(pwdToken1.equalsIgnoreCase("DisableStrongPassword") || pwdToken2.equalsIgnoreCase("DisableStrongPassword"))
                                    disableStrongPwd = true;
                                if(pwdToken1.equalsIgnoreCase("DisablePasswordExpiration") || pwdToken2.equalsIgnoreCase("DisablePasswordExpiration"))
                                    disablePwdExpire = true;
                            }
                            else
                            {
                                if(usrPasswordPolicies.equalsIgnoreCase("DisableStrongPassword"))
                                    disableStrongPwd = true;
                                else if(usrPasswordPolicies.equalsIgnoreCase("DisablePasswordExpiration"))
                                    disablePwdExpire = true;
                            }
                        }
                        // An immutable id is taken to mean the account comes from on-premises. The
                        // JSON null, seen here as the text "null", keeps the user cloud-only.
                        if(usrImmutableId != null && usrImmutableId.trim().length() > 0)
                        {
                            if(usrImmutableId.equalsIgnoreCase("null") == false)
                            {
                                cloudOnly = false;
                            }
                        }
                        // true -- onPremisesLastSyncDateTime has a value
                        if(usrsyncEnabled != null && usrsyncEnabled.trim().length() > 0)
                        {
                            // Tries the millisecond pattern first and falls back to whole seconds.
                            // If neither parses, isSynced stays false even though sync is enabled.
                            if(usrsyncEnabled.equalsIgnoreCase("true") && usrLastSyncDateTime != null && usrLastSyncDateTime.trim().length() > 0) {
                                SimpleDateFormat dFormat = null;
                                Date tempDate = null;
                                try
                                {
                                    dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                    tempDate = dFormat.parse(usrLastSyncDateTime);
                                }
                                catch(ParseException pe)
                                {
                                    try
                                    {
                                        dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                        tempDate = dFormat.parse(usrLastSyncDateTime);
                                    }
                                    catch(Exception etemp)
                                    {
                                    }
                                }
                                if(tempDate != null)
                                {
                                    isSynced = true;
                                    // Parse and format both use the default zone, so the displayed
                                    // time has the same clock value as the UTC text, shown as "dd
                                    // MMM yyyy hh:mm a".
                                    dFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
                                    lastSyncTime = dFormat.format(tempDate);
                                }
                            }
                        }
                        if(usrAgeGroup == null)
                            usrAgeGroup = "Undefined";

                        // The field order must stay in step with indexes 0 to 32 in
                        // computeMeasures; the booleans are appended as "true" or "false".
                        String data = usrId + "~!~"+usrdisplayName + "~!~" +usrGivenName + "~!~"+usrAccountEnabled
                            + "~!~" +usrCountry + "~!~"+usrCity + "~!~" +usrCompanyName + "~!~"+usrOfficeLocation
                            + "~!~" +usrPostalCode + "~!~"+usrUsageLocation + "~!~" +usrDepartment + "~!~" +usrJobTitle
                            + "~!~" +usrAgeGroup + "~!~"+usrConsentPrvForMinor + "~!~" +usrLegalAgeGroup + "~!~" +usrMail
                            + "~!~" +usrMailNickName + "~!~"+usrImAddresses + "~!~" +usrBusinessPhone
                            + "~!~" +usrMobilePhone+ "~!~"+usrPrincipalName + "~!~" +usrType+ "~!~"+disableStrongPwd
                            + "~!~"+disablePwdExpire+ "~!~"+cloudOnly+ "~!~"+isSynced+ "~!~"+lastSyncTime
                            + "~!~"+usrImmutableId+ "~!~"+usrDistinguishedName+ "~!~"+usrOnPremisesPrincipalName
                            + "~!~"+usrDomainName+ "~!~"+usrLastSignInDateTime+ "~!~"+createdDateTime;

                        outList.add(data);
                    }
               } //end for (i=0)
            }
        }
        catch(Exception e)
        {
            // An exception while reading one user stops parsing there; records already added,
            // including those from earlier pages, are still returned.
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, errMsg);
        }
        if(isDebugOn == true)
        {
            System.out.println("[AzrADUserTest] user details outList--->"+outList);
        }
        return outList;
    }
    /**
     * Returns an empty list for an unparsable body or one without "value", and
     * ["false","0","0",""] for an empty "value" array. Otherwise it returns "true", the count of
     * license objects with an id, the total plan count, and the plan names. planDetail is reset
     * for each license object, so the names come from the last object, while planCnt sums plans
     * across all of them.
     */
    private ArrayList parseLicenseJson(String jsonStr)
    {
        ArrayList outList = new ArrayList();
        JsonObject vmObj = null;
        int planCnt = 0;
        int licenseCnt = 0;
        try
        {
            JsonObject mainJObj = getParsedJsonObject(jsonStr);
            if(mainJObj == null)
            {
                outList = new ArrayList();
                return outList;
            }

            if(mainJObj.has("value"))
            {
                JsonArray vms = (JsonArray)mainJObj.get("value");
                if(vms == null || vms.size() == 0)
                {
                    outList.add("false");
                    outList.add("0");
                    outList.add("0");
                    outList.add("");
                    return outList;
                }
                // "true" is added before the loop; an exception inside it leaves a one-entry list,
                // which computeMeasures ignores because it needs four entries.
                outList.add("true");
                int size = vms.size();
                JsonObject propObj = null;
                String servicePlanName  = "";
                String planDetail = "";

                for (int i = 0; i < size; i++)
                {
                    vmObj = (JsonObject)vms.get(i);
                    if(vmObj == null)
                        continue;

                    planDetail = "";
                    if(vmObj.has("id"))
                    {
                        JsonArray propArr = (JsonArray)vmObj.get("servicePlans");
                        if(propArr != null && propArr.size() > 0)
                        {
                            int propSize = propArr.size();
                            for(int j = 0; j < propSize; j++)
                            {
                                 servicePlanName = "";
                                 propObj = (JsonObject)propArr.get(j);
                                 if(propObj != null)
                                 {
                                     servicePlanName = replace(propObj.get("servicePlanName").toString(), "\"", "");
                                     if(planDetail.length() == 0)
                                         planDetail = servicePlanName;
                                     else
                                         planDetail += ","+servicePlanName;
                                     // Example: two licenses with 3 and 2 service plans give
                                     // licenseCnt 2 and planCnt 5.
                                     planCnt++;
                                 }
                            }
                        }
                        licenseCnt++;
                    }
                }
                outList.add(""+licenseCnt);
                outList.add(""+planCnt);
                outList.add(planDetail);
            }
        }
        catch(Exception e)
        {
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, errMsg);
        }
        if(isDebugOn == true)
        {
            System.out.println("[AzrADUserTest] license outList--->"+outList);
        }
        return outList;
    }
    /**
     * Adds one "uid~!~type~!~id~!~name~!~description" entry to memberList for each membership
     * object with an id. It returns true once any entry is added, even if a later object throws.
     * notmemberList receives uid only for an unparsable body or an empty "value" array; a body
     * without "value" changes neither list.
     */
    private boolean parseMemberJson(String jsonStr, String uid, ArrayList memberList, ArrayList notmemberList)
    {
        boolean isMember = false;
        try
        {
            JsonObject mainJObj = getParsedJsonObject(jsonStr);
            if(mainJObj == null)
            {
                notmemberList.add(uid);
                return isMember;
            }

            if(mainJObj.has("value") == false)
                return isMember;

            JsonArray vms = (JsonArray)mainJObj.get("value");
            if(vms == null || vms.size() == 0)
            {
                notmemberList.add(uid);
                return isMember;
            }
            int size = vms.size();
            JsonObject propObj = null;
            String type  = "";
            String grpId  = "";
            String grpName  = "";
            String odataType  = "";
            String desc  = "";

            for (int i = 0; i < size; i++)
            {
                propObj = (JsonObject)vms.get(i);
                if(propObj == null)
                    continue;

                odataType  = "";
                type  = "";
                grpId  = "";
                grpName  = "";
                desc  = "";
                if(propObj.has("id"))
                {
                    odataType = replace(propObj.get("@odata.type").toString(), "\"", "");
                    // The directoryRole check runs before the group check. Any other type keeps
                    // the text after the last dot, so "#microsoft.graph.administrativeUnit"
                    // becomes "administrativeUnit".
                    if(odataType.indexOf("microsoft.graph.directoryRole") > -1)
                        type = "DirectoryRole";
                    else if(odataType.indexOf("microsoft.graph.group") > -1)
                        type = "Group";
                    else
                        type = odataType.substring(odataType.lastIndexOf(".")+1);

                    grpId = replace(propObj.get("id").toString(), "\"", "");
                    grpName = replace(propObj.get("displayName").toString(), "\"", "");
                    // A membership object without a description member makes toString throw; the
                    // catch below then ends the loop, and entries added before it are kept.
                    desc = replace(propObj.get("description").toString(), "\"", "");

                    String output = uid + "~!~"+type + "~!~" +grpId + "~!~"+grpName + "~!~"+desc;

                    memberList.add(output);
                    isMember = true;
                }
            }
        }
        catch(Exception e)
        {
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, errMsg);
        }

        return isMember;
    }
}
