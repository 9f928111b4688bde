/*
 * Runs a PowerShell script with the configured username, password and tenant id. It turns the
 * first line of the script's output into one row of measures plus drill-down data. The constructor
 * reads and normalizes the three parameters. computeMeasures builds the command, splits the line
 * on "#~#" with myTokenizer, maps the fields through convertToBool, getValidString and
 * EgLangInfo.getDoubleValue, and passes the values to addNewMeasure. Along the way it refills the
 * public connectDDList and errorDDList, which AADConnectTest_DD reads after a run, so both lists
 * describe only the latest run that got past the parameter check. freeTest replaces both lists
 * with empty ones.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;


public class AADConnectTest extends GenericTest {

    /**
     * Each of these three is either a trimmed non-blank string or "", and computeMeasures stops
     * before running the script while any of them is "".
     */
    private String username        = "";
    private String password        = "";
    private String tenantId        = "";
    
    /**
     * Four strings from the latest run, at indexes 0 to 3: the user name reported by the script,
     * the last password write attempt, the last write result, and the configured tenant id.
     */
    public ArrayList connectDDList = new ArrayList();
    /**
     * Holds at most one entry per run, a ten-string list built by setErrorDD.
     */
    public ArrayList errorDDList   = new ArrayList();

    public AADConnectTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // A value is kept only when it is non-null, non-blank and not "none" in any case;
        // otherwise it becomes "". The "none" check sees the untrimmed text, so " none " passes
        // and is stored as "none".
        String username_Str = getValueForParam("username");
        if (username_Str != null && username_Str.trim().length() > 0 && !username_Str.equalsIgnoreCase("none")) {
            username = username_Str.trim();
        }
        else {
            username = "";
        }
        String password_Str = getValueForParam("password");
        if (password_Str != null && password_Str.trim().length() > 0 && !password_Str.equalsIgnoreCase("none")) {
            password = password_Str.trim();
        }
        else {
            password = "";
        }
        String tenantId_Str = getValueForParam("tenant_id");
        if (tenantId_Str != null && tenantId_Str.trim().length() > 0 && !tenantId_Str.equalsIgnoreCase("none")) {
            tenantId = tenantId_Str.trim();
        }
        else {
            tenantId = "";
        }
    }

    public void freeTest() {

        // Replaces both drill-down lists with new empty ones, so no data from the previous run
        // stays visible through these fields.
        connectDDList = new ArrayList();
        errorDDList = new ArrayList();

    }

    public void computeMeasures(Hashtable paramHashtable) {

        try {

            // Nothing is measured and the lists are left untouched when meAgentless is set.
            if (meAgentless) {
                return;
            }

            // An empty parameter ends the run here, before the lists are reset, so any drill-down
            // data from an earlier run stays in place.
            if (username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0 || tenantId == null
                                    || tenantId.trim().length() == 0) {
                System.out.println("[" + entity + "] username or password or tenantId is empty .So return!");
                return;
            }

            // Reset before parsing because setErrorDD appends to errorDDList and errorCount is
            // taken from its size.
            connectDDList = new ArrayList();
            errorDDList = new ArrayList();
            
            String scriptPath = EgInstallInfo.getInstallDir();
            // The trailing space after the script name separates it from the first argument. When
            // signed scripts are enabled, the same file is taken from bin/PSSignedScripts/lib
            // instead.
            scriptPath += "/lib/AADConnect.ps1 ";
            if (EgMainAgent.isPSSignedScriptEnabled) {
                scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/AADConnect.ps1 ";
            }

            // Arguments are passed positionally, joined by single spaces: user name, the password
            // as returned by EgCrypt.oldencrypt, tenant id, then the install directory.
            String command = scriptPath + username + " " + EgCrypt.oldencrypt(password) + " " + tenantId + " "+EgInstallInfo.getInstallDir();
            ArrayList cmdOutputList = EgUtilities.createInstance().getExecOutputLinesForPSCommand(command);
            // A result with fewer than two elements produces no measures. Only the first element
            // is used, taken as the list of output lines.
            if (cmdOutputList == null || cmdOutputList.size() < 2) {
                return;
            }
            ArrayList methodList = (ArrayList) cmdOutputList.get(0);
            if (methodList == null || methodList.size() == 0) {
                return;
            }
            
            // Only the first output line is parsed, and any further lines are ignored.
            String readLine        = (String) methodList.get(0);
            
            if (readLine == null || readLine.trim().length() == 0) {
                return;
            }
            readLine               = readLine.trim();
            // A line beginning with ProvisioningError is recorded as an error entry. It still goes
            // through the fourteen-field parse below, so it also yields measures only if it has at
            // least 14 fields.
            if (readLine.startsWith("ProvisioningError")) {
                setErrorDD(readLine);
            }
            
            
            // Fewer than 14 fields means no measures for this run, even if setErrorDD has already
            // added an error entry; for example "a#~#b" gives only 2 fields.
            ArrayList readLineList      = myTokenizer(readLine, "#~#");
            if (readLineList == null || readLineList.size() < 14) {
                return;
            }
            
            String recentPingAttempStatus_Str        = (String) readLineList.get(0);
            // Status fields become 1, 0 or -5 through convertToBool. Text fields become "-" when
            // blank through getValidString.
            double recentPingAttempStatus            = convertToBool(recentPingAttempStatus_Str);
            String ping_targetmachine                = (String) readLineList.get(1);
            ping_targetmachine = getValidString(ping_targetmachine);
            String aadConnect_Service_Status_Str     = (String) readLineList.get(2);
            double aadConnect_Service_Status         = convertToBool(aadConnect_Service_Status_Str);
            String logon_authenticationSuccess_Str   = (String) readLineList.get(3);
            double logon_authenticationSuccess       = convertToBool(logon_authenticationSuccess_Str);
            
            // This local variable shadows the configured username field, so connectDDList gets the
            // name reported by the script, not the parameter.
            String username                          = (String) readLineList.get(4);
            username = getValidString(username);
            String lastPasswordWriteAttempt          = (String) readLineList.get(5);
            lastPasswordWriteAttempt = getValidString(lastPasswordWriteAttempt);
            String lastPasswordWriteResult           = (String) readLineList.get(6);
            lastPasswordWriteResult = getValidString(lastPasswordWriteResult);
            
            String passwordWritebackCounts_Str       = (String) readLineList.get(7);
            double passwordWritebackCounts           = EgLangInfo.getDoubleValue(passwordWritebackCounts_Str);
            
            String homeOrganizationalUnit_Str        = (String) readLineList.get(8);
            double homeOrganizationalUnit            = convertToBool(homeOrganizationalUnit_Str);
            String remoteMailbox_Str                 = (String) readLineList.get(9);
            double remoteMailbox                     = convertToBool(remoteMailbox_Str);
            String isAADConnectExist_Str             = (String) readLineList.get(10);
            double isAADConnectExist                 = convertToBool(isAADConnectExist_Str);
            String modifyPermission_Str              = (String) readLineList.get(11);
            double modifyPermission                  = convertToBool(modifyPermission_Str);
            String serviceaccount_enabled_status_Str = (String) readLineList.get(12);
            double serviceaccount_enabled_status     = convertToBool(serviceaccount_enabled_status_Str);
            String serviceaccount_epoch_time_Str     = (String) readLineList.get(13);
            double serviceaccount_epoch_time         = EgLangInfo.getDoubleValue(serviceaccount_epoch_time_Str);
            
            // errorDDList was reset for this run and setErrorDD adds at most one entry, so
            // errorCount is 0 or 1.
            int errorCount = errorDDList.size();
            
            // Negative counts and negative times are reported as 0.
            if (passwordWritebackCounts < 0) {
                passwordWritebackCounts = 0;
            }
            
            if(serviceaccount_epoch_time < 0) {
                serviceaccount_epoch_time = 0;
            }
            // The order matches indexes 0 to 3 read by AADConnectTest_DD.Auth_status_dd. tenantId
            // here is the configured field, not a script value.
            connectDDList.add(username);
            connectDDList.add(lastPasswordWriteAttempt);
            connectDDList.add(lastPasswordWriteResult);
            connectDDList.add(tenantId);
            
            // The order of values here, not the field order of the output, decides the measure
            // positions. Service account enabled status (field 12) is placed sixth, ahead of
            // remote mailbox (field 9).
            ArrayList newMeasure = new ArrayList();
            newMeasure.add(new Double(recentPingAttempStatus));
            newMeasure.add(new Double(aadConnect_Service_Status));
            newMeasure.add(new Double(logon_authenticationSuccess));
            newMeasure.add(new Double(passwordWritebackCounts));
            newMeasure.add(new Double(homeOrganizationalUnit));
            newMeasure.add(new Double(serviceaccount_enabled_status));
            newMeasure.add(new Double(remoteMailbox));
            newMeasure.add(new Double(isAADConnectExist));
            newMeasure.add(new Double(modifyPermission));
            
            // The last two values are added only when measureCount exceeds 9, giving 11 values
            // instead of 9.
            if(measureCount>9){
                newMeasure.add(new Double(serviceaccount_epoch_time)); 
                newMeasure.add(new Double(errorCount));
            }
            
            addNewMeasure(newMeasure);
        }
        catch (Exception ex) {
            // Any failure, such as a cast error from an unexpected output shape, is logged here.
            // No measures are added if it happens before addNewMeasure.
            logToErrorFile("ERROR", "AADConnectTest", EgInstallInfo.getStackTraceAsString(ex));
        }
    }
    
    /**
     * Maps " Success " or "TRUE" (trimmed, any case) to 1, any other non-blank text such as
     * "Failed" to 0, and null or blank input to -5.
     */
    private double convertToBool(String booleanStr) {
        double booleanVal = -5;
        try {
            if (booleanStr == null || booleanStr.trim().length() == 0) {
                return booleanVal;
            }
            booleanStr = booleanStr.trim();
            if (booleanStr.equalsIgnoreCase("Success") || booleanStr.equalsIgnoreCase("True")) {
                booleanVal = 1;
            }
            else {
                booleanVal = 0;
            }
        }
        catch (Exception ex) {
            System.out.println("[" + entity + "] " + "Exception occured in convertToBool(-) :" + ex.getMessage());
        }
        return booleanVal;
    }
    
    /**
     * Returns the trimmed text, or "-" for null or blank input, so drill-down columns never hold
     * an empty string.
     */
    private String getValidString(String str) {
        String validStr = "-";
        try {
            if (str == null || str.trim().length() == 0) {
                return validStr;
            }
            
            validStr = str.trim();
        }
        catch (Exception ex) {
            System.out.println("[" + entity + "] " + "Exception occured dateFormatter(-) :" + ex.getMessage());
        }
        return validStr;
    }
    
    /**
     * Splits on every occurrence of the delimiter, trims each piece and keeps empty pieces: "a #~#
     * #~#b" gives ["a", "", "b"], so non-empty input always yields one more piece than delimiters.
     * Null or empty input gives an empty list. The delimiter must be non-empty, since the search
     * advances by its length.
     */
    private ArrayList myTokenizer(String perfObjectList, String delimeter) {

        if (perfObjectList == null || perfObjectList.length() == 0) {
            return new ArrayList();
        }

        ArrayList returnList = new ArrayList();
        int index = 0;
        String subString = null;

        int fromIndex = 0;
        int length = delimeter.length();
        index = perfObjectList.indexOf(delimeter);
        while (index >= 0) {
            subString = perfObjectList.substring(fromIndex, index);
            returnList.add(subString.trim());
            // Skips past the whole delimiter so the next search starts after it.
            fromIndex = index + length;
            index = perfObjectList.indexOf(delimeter, fromIndex);
        }
        // The text after the last delimiter is the final field, possibly empty.
        subString = perfObjectList.substring(fromIndex);
        returnList.add(subString.trim());

        return returnList;
    }
    
   /**
    * Needs at least 11 fields. Fields 1 to 10 are stored in the order that
    * Provisioning_error_count_dd reads them as indexes 0 to 9.
    */
   private void setErrorDD(String readLine) {
        ArrayList readLineList      = myTokenizer(readLine, "#~#");
        if (readLineList == null || readLineList.size() < 11) {
            return;
        }
        String provisionError_Str        = getValidString((String) readLineList.get(0));
        String userPrincipalName                = (String) readLineList.get(1);
        userPrincipalName = getValidString(userPrincipalName);

        String immutableId = (String) readLineList.get(2);
        immutableId = getValidString(immutableId);
        String devErrorText = (String) readLineList.get(3);
        devErrorText = getValidString(devErrorText);
        String initialError = (String) readLineList.get(4);
        initialError = getValidString(initialError);
        
        String errorDescription = (String) readLineList.get(5);
        errorDescription = getValidString(errorDescription);
        
        String timeStamp = (String) readLineList.get(6);
        timeStamp = getValidString(timeStamp);
        String errorCategory = (String) readLineList.get(7);
        errorCategory = getValidString(errorCategory);
        String lastsuccessfulRunTime = (String) readLineList.get(8);
        lastsuccessfulRunTime = getValidString(lastsuccessfulRunTime);

        String tenantID = (String) readLineList.get(9);
        tenantID = getValidString(tenantID);
        String requestID = (String) readLineList.get(10);
        requestID = getValidString(requestID);
        
        ArrayList errorDDDetail = new ArrayList();
        errorDDDetail.add(userPrincipalName);
        errorDDDetail.add(immutableId);
        errorDDDetail.add(devErrorText);
        errorDDDetail.add(initialError);
        errorDDDetail.add(errorDescription);
        errorDDDetail.add(timeStamp);
        errorDDDetail.add(errorCategory);
        errorDDDetail.add(lastsuccessfulRunTime);
        errorDDDetail.add(tenantID);
        errorDDDetail.add(requestID);
        errorDDList.add(errorDDDetail);
    }

    public static void main(String[] paramArrayOfString) {
        
        // Passes the command-line arguments to the constructor and runs one cycle with an empty
        // parameter table.
        AADConnectTest aADConnectTest1 = new AADConnectTest(paramArrayOfString);
	Hashtable hashtable = new Hashtable();
        aADConnectTest1.computeMeasures(hashtable);
    }

}
