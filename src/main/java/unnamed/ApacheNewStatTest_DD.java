package unnamed;

import java.util.ArrayList;

/**
 * This class is a datadictionary creator for the test ApacheNewStatTest.
 */

public class ApacheNewStatTest_DD extends EgTest_DD {

    /** The upload status. */
    boolean uploadStatus = false;

    /**
     * Instantiates a new apache new stat test_ dd.
     *
     * @param retvalue the retvalue
     */
    public ApacheNewStatTest_DD(String retvalue) {
        super(retvalue);
    }

    /**
     * Wait conn_dd.
     *
     * @param userName the user name
     * @param passwordField the password field
     * @param password the password
     * @param interval the interval
     * @param scriptPath the script path
     * @param logLevel the log level
     * @param executeErrDir the execute err dir
     * @param logDir the log dir
     * @param excludeCalculatedVariables the exclude calculated variables
     * @param serverName the server name
     * @param srvr the srvr
     */
    public void waitConn_dd(
            String userName,
            String passwordField,
            String password,
            String interval,
            String scriptPath,
            String logLevel,
            String executeErrDir,
            String logDir,
            String excludeCalculatedVariables,
            String serverName,
            EgTest srvr) {
        // Casting srvr to ApacheNewStatTest throws ClassCastException for any other EgTest
        // subtype; the cast runs outside the try block, so that exception reaches the caller
        // instead of being logged.
        ArrayList ddWaitConnectionList = ((ApacheNewStatTest) srvr).ddWaitConnectionList;
        // A null or empty list returns before anything is added or uploaded, so nothing is sent
        // for this section and uploadStatus keeps its previous value.
        if (ddWaitConnectionList == null || ddWaitConnectionList.size() == 0) {
            return;
        }
        int size = ddWaitConnectionList.size();

        // Entries are added in list order; null and empty strings are skipped, but a name made
        // only of spaces passes the check and is added as an empty line after trimming.
        for (int i = 0; i < size; i++) {
            // A list element that is not a String makes this cast throw ClassCastException, which
            // is not caught here.
            String measureName = (String) ddWaitConnectionList.get(i);
            if (measureName == null || measureName.length() == 0)
                continue;
            addLine(measureName.trim());
        }
        // The password parameter is never passed on; uploadResults receives passwordField as its
        // second argument.
        try {
            // uploadStatus is a field shared by all the *_dd methods, so it always holds the
            // result of whichever upload ran last, not of a particular section.
            uploadStatus = uploadResults(userName, passwordField, interval, scriptPath, logLevel, executeErrDir, logDir, excludeCalculatedVariables, serverName);
            // Returning on success and falling through on failure end the same way; a false result
            // is neither logged nor retried.
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            // Upload exceptions are swallowed after being logged, so the caller cannot tell a
            // failed upload from a successful one except by reading uploadStatus.
            e.printStackTrace();
            // The logged label names ADRepHealthTest_DD, and every method in this class writes the
            // same text, so this log line does not show which section failed.
            logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
        }
    }

    
    /**
     * Start up_dd.
     *
     * @param userName the user name
     * @param passwordField the password field
     * @param password the password
     * @param interval the interval
     * @param scriptPath the script path
     * @param logLevel the log level
     * @param executeErrDir the execute err dir
     * @param logDir the log dir
     * @param excludeCalculatedVariables the exclude calculated variables
     * @param serverName the server name
     * @param srvr the srvr
     */
    public void startUp_dd(
            String userName,
            String passwordField,
            String password,
            String interval,
            String scriptPath,
            String logLevel,
            String executeErrDir,
            String logDir,
            String excludeCalculatedVariables,
            String serverName,
            EgTest srvr) {
        // Same steps as waitConn_dd, but it reads ddStartUpList; the cast and the element casts
        // are likewise outside the try block.
        ArrayList ddStartUpList = ((ApacheNewStatTest) srvr).ddStartUpList;
        // A null or empty start-up list means no lines are added and no upload is attempted.
        if (ddStartUpList == null || ddStartUpList.size() == 0) {
            return;
        }
        int size = ddStartUpList.size();

        for (int i = 0; i < size; i++) {
            String measureName = (String) ddStartUpList.get(i);
            if (measureName == null || measureName.length() == 0)
                continue;
            addLine(measureName.trim());
        }
        try {
            // The upload result overwrites the shared uploadStatus field.
            uploadStatus = uploadResults(userName, passwordField, interval, scriptPath, logLevel, executeErrDir, logDir, excludeCalculatedVariables, serverName);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
        }
    }
    
    /**
     * Read request_dd.
     *
     * @param userName the user name
     * @param passwordField the password field
     * @param password the password
     * @param interval the interval
     * @param scriptPath the script path
     * @param logLevel the log level
     * @param executeErrDir the execute err dir
     * @param logDir the log dir
     * @param excludeCalculatedVariables the exclude calculated variables
     * @param serverName the server name
     * @param srvr the srvr
     */
    public void readRequest_dd(
            String userName,
            String passwordField,
            String password,
            String interval,
            String scriptPath,
            String logLevel,
            String executeErrDir,
            String logDir,
            String excludeCalculatedVariables,
            String serverName,
            EgTest srvr) {
        // Same pattern, reading ddReadRequestList from the ApacheNewStatTest instance.
        ArrayList ddReadRequestList = ((ApacheNewStatTest) srvr).ddReadRequestList;
        if (ddReadRequestList == null || ddReadRequestList.size() == 0) {
            return;
        }
        int size = ddReadRequestList.size();

        for (int i = 0; i < size; i++) {
            String measureName = (String) ddReadRequestList.get(i);
            if (measureName == null || measureName.length() == 0)
                continue;
            addLine(measureName.trim());
        }
        try {
            // The result overwrites uploadStatus; an exception leaves the previous value in place.
            uploadStatus = uploadResults(userName, passwordField, interval, scriptPath, logLevel, executeErrDir, logDir, excludeCalculatedVariables, serverName);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
        }
    }
    
    /**
     * Send reply_dd.
     *
     * @param userName the user name
     * @param passwordField the password field
     * @param password the password
     * @param interval the interval
     * @param scriptPath the script path
     * @param logLevel the log level
     * @param executeErrDir the execute err dir
     * @param logDir the log dir
     * @param excludeCalculatedVariables the exclude calculated variables
     * @param serverName the server name
     * @param srvr the srvr
     */
    public void sendReply_dd(
            String userName,
            String passwordField,
            String password,
            String interval,
            String scriptPath,
            String logLevel,
            String executeErrDir,
            String logDir,
            String excludeCalculatedVariables,
            String serverName,
            EgTest srvr) {
        // Same pattern, reading ddSendReplyList.
        ArrayList ddSendReplyList  = ((ApacheNewStatTest) srvr).ddSendReplyList;
        if (ddSendReplyList == null || ddSendReplyList.size() == 0) {
            return;
        }
        int size = ddSendReplyList.size();

        for (int i = 0; i < size; i++) {
            String measureName = (String) ddSendReplyList.get(i);
            if (measureName == null || measureName.length() == 0)
                continue;
            addLine(measureName.trim());
        }
        try {
            uploadStatus = uploadResults(userName, passwordField, interval, scriptPath, logLevel, executeErrDir, logDir, excludeCalculatedVariables, serverName);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
        }
    }
    
    /**
     * Keep alive_dd.
     *
     * @param userName the user name
     * @param passwordField the password field
     * @param password the password
     * @param interval the interval
     * @param scriptPath the script path
     * @param logLevel the log level
     * @param executeErrDir the execute err dir
     * @param logDir the log dir
     * @param excludeCalculatedVariables the exclude calculated variables
     * @param serverName the server name
     * @param srvr the srvr
     */
    public void keepAlive_dd(
            String userName,
            String passwordField,
            String password,
            String interval,
            String scriptPath,
            String logLevel,
            String executeErrDir,
            String logDir,
            String excludeCalculatedVariables,
            String serverName,
            EgTest srvr) {
        // Same pattern, reading ddKeepAliveList.
        ArrayList ddKeepAliveList = ((ApacheNewStatTest) srvr).ddKeepAliveList;
        if (ddKeepAliveList == null || ddKeepAliveList.size() == 0) {
            return;
        }
        int size = ddKeepAliveList.size();

        for (int i = 0; i < size; i++) {
            String measureName = (String) ddKeepAliveList.get(i);
            if (measureName == null || measureName.length() == 0)
                continue;
            addLine(measureName.trim());
        }
        try {
            uploadStatus = uploadResults(userName, passwordField, interval, scriptPath, logLevel, executeErrDir, logDir, excludeCalculatedVariables, serverName);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
        }
    }
    
    /**
     * Dns lookup_dd.
     *
     * @param userName the user name
     * @param passwordField the password field
     * @param password the password
     * @param interval the interval
     * @param scriptPath the script path
     * @param logLevel the log level
     * @param executeErrDir the execute err dir
     * @param logDir the log dir
     * @param excludeCalculatedVariables the exclude calculated variables
     * @param serverName the server name
     * @param srvr the srvr
     */
    public void dnsLookup_dd(
            String userName,
            String passwordField,
            String password,
            String interval,
            String scriptPath,
            String logLevel,
            String executeErrDir,
            String logDir,
            String excludeCalculatedVariables,
            String serverName,
            EgTest srvr) {
        // Same pattern, reading ddDnsLookupList.
        ArrayList ddDnsLookupList = ((ApacheNewStatTest) srvr).ddDnsLookupList;
        if (ddDnsLookupList == null || ddDnsLookupList.size() == 0) {
            return;
        }
        int size = ddDnsLookupList.size();

        for (int i = 0; i < size; i++) {
            String measureName = (String) ddDnsLookupList.get(i);
            if (measureName == null || measureName.length() == 0)
                continue;
            addLine(measureName.trim());
        }
        try {
            uploadStatus = uploadResults(userName, passwordField, interval, scriptPath, logLevel, executeErrDir, logDir, excludeCalculatedVariables, serverName);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
        }
    }
    
    /**
     * Logging_dd.
     *
     * @param userName the user name
     * @param passwordField the password field
     * @param password the password
     * @param interval the interval
     * @param scriptPath the script path
     * @param logLevel the log level
     * @param executeErrDir the execute err dir
     * @param logDir the log dir
     * @param excludeCalculatedVariables the exclude calculated variables
     * @param serverName the server name
     * @param srvr the srvr
     */
    public void logging_dd(
            String userName,
            String passwordField,
            String password,
            String interval,
            String scriptPath,
            String logLevel,
            String executeErrDir,
            String logDir,
            String excludeCalculatedVariables,
            String serverName,
            EgTest srvr) {
        // Same pattern, reading ddLoggingList.
        ArrayList ddLoggingList  = ((ApacheNewStatTest) srvr).ddLoggingList;
        if (ddLoggingList == null || ddLoggingList.size() == 0) {
            return;
        }
        int size = ddLoggingList.size();

        for (int i = 0; i < size; i++) {
            String measureName = (String) ddLoggingList.get(i);
            if (measureName == null || measureName.length() == 0)
                continue;
            addLine(measureName.trim());
        }
        try {
            uploadStatus = uploadResults(userName, passwordField, interval, scriptPath, logLevel, executeErrDir, logDir, excludeCalculatedVariables, serverName);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
        }
    }
    
    /**
     * Grace finish_dd.
     *
     * @param userName the user name
     * @param passwordField the password field
     * @param password the password
     * @param interval the interval
     * @param scriptPath the script path
     * @param logLevel the log level
     * @param executeErrDir the execute err dir
     * @param logDir the log dir
     * @param excludeCalculatedVariables the exclude calculated variables
     * @param serverName the server name
     * @param srvr the srvr
     */
    public void graceFinish_dd(
            String userName,
            String passwordField,
            String password,
            String interval,
            String scriptPath,
            String logLevel,
            String executeErrDir,
            String logDir,
            String excludeCalculatedVariables,
            String serverName,
            EgTest srvr) {
        // Same pattern, reading ddGraceFinishList; whitespace-only names still produce an empty
        // line.
        ArrayList ddGraceFinishList  = ((ApacheNewStatTest) srvr).ddGraceFinishList;
        if (ddGraceFinishList == null || ddGraceFinishList.size() == 0) {
            return;
        }
        int size = ddGraceFinishList.size();

        for (int i = 0; i < size; i++) {
            String measureName = (String) ddGraceFinishList.get(i);
            if (measureName == null || measureName.length() == 0)
                continue;
            addLine(measureName.trim());
        }
        try {
            uploadStatus = uploadResults(userName, passwordField, interval, scriptPath, logLevel, executeErrDir, logDir, excludeCalculatedVariables, serverName);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
        }
    }
}
