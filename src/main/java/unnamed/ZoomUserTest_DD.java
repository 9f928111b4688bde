/*
 * Each public method takes one named list of strings from a ZoomUserTest object, passes every
 * string to the inherited addLine, and then calls the inherited uploadResults once with the
 * caller's domain, message type, email, status, cause and detail strings. All eight methods follow
 * the same steps and differ only in which list field they read. The uploadStatus field is shared
 * by all of them and is overwritten by each upload, so it reflects only the latest call that
 * reached the upload. No exception leaves these methods: any failure is printed to standard error
 * with the email and message type.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

/**
 * addLine and uploadResults are called without qualification and are not declared here, so they
 * come from the EgTest_DD superclass.
 */
public class ZoomUserTest_DD extends EgTest_DD {

    /** <tt>true</tt> if uploads are successful, otherwise false */
    boolean uploadStatus = false;

    /**
     * Passes the source string straight to the EgTest_DD constructor and sets nothing else, so
     * uploadStatus starts out false.
     */
    public ZoomUserTest_DD(String source) {
        super(source);
    }

    /**
     * Reads the created_dd list. testObj must be a ZoomUserTest, otherwise the cast throws
     * ClassCastException, which the catch below reports, and the upload is skipped.
     */
    public void created_dd(String domain, String messageType, String APIName, String email, String status, String causeCode, String serviceInterface, String serviceInterfaceDetail, String parameterDetail, String stackTrace, EgTest testObj) {
        try {
            ArrayList alert = ((ZoomUserTest) testObj).created_dd;
            // A null or empty list returns before any upload and leaves uploadStatus at whatever
            // the previous call set; for example, an empty list after a successful upload keeps it
            // true.
            if (alert == null || alert.size() == 0) return;
            // Lines are added in list order: with a two-element list, addLine runs for element 0
            // and then element 1 before the single upload. Each element must be a String, or the
            // cast fails and the catch fires after the earlier elements have already been added.
            for (int i = 0; alert.size() > i; i++) {
                String reportAs = (String)alert.get(i);
                addLine(reportAs);
            }
            // Runs exactly one upload per call, after all lines are added, and its boolean result
            // replaces the shared field value.
            uploadStatus = uploadResults(domain, messageType, email, status, causeCode, serviceInterface, serviceInterfaceDetail, parameterDetail, stackTrace);
            if (!uploadStatus) {
            }

        } catch (Exception e) {
            // Catches any Exception from the casts, addLine or uploadResults and turns its stack
            // trace into text for standard error instead of rethrowing. Callers see no failure
            // apart from the log line and an uploadStatus left unchanged.
            String stacktrace = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomUserTest-->[" + email + "] Error occurred while upload dd for " + messageType + " measure -- " + stacktrace);
        }
    }

    /**
     * Runs the same steps as created_dd but reads the updated_dd list.
     */
    public void updated_dd(String domain, String messageType, String APIName, String email, String status, String causeCode, String serviceInterface, String serviceInterfaceDetail, String parameterDetail, String stackTrace, EgTest testObj) {
        try {
            ArrayList alert = ((ZoomUserTest) testObj).updated_dd;
            if (alert == null || alert.size() == 0) return;
            for (int i = 0; alert.size() > i; i++) {
                String reportAs = (String)alert.get(i);
                addLine(reportAs);
            }
            uploadStatus = uploadResults(domain, messageType, email, status, causeCode, serviceInterface, serviceInterfaceDetail, parameterDetail, stackTrace);
            if (!uploadStatus) {
            }

        } catch (Exception e) {
            String stacktrace = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomUserTest-->[" + email + "] Error occurred while upload dd for " + messageType + " measure -- " + stacktrace);
        }
    }

    /**
     * Runs the same steps but reads the deleted_dd list; a missing or empty list means no upload.
     */
    public void deleted_dd(String domain, String messageType, String APIName, String email, String status, String causeCode, String serviceInterface, String serviceInterfaceDetail, String parameterDetail, String stackTrace, EgTest testObj) {
        try {
            ArrayList alert = ((ZoomUserTest) testObj).deleted_dd;
            if (alert == null || alert.size() == 0) return;
            for (int i = 0; alert.size() > i; i++) {
                String reportAs = (String)alert.get(i);
                addLine(reportAs);
            }
            uploadStatus = uploadResults(domain, messageType, email, status, causeCode, serviceInterface, serviceInterfaceDetail, parameterDetail, stackTrace);
            if (!uploadStatus) {
            }

        } catch (Exception e) {
            String stacktrace = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomUserTest-->[" + email + "] Error occurred while upload dd for " + messageType + " measure -- " + stacktrace);
        }
    }

    /**
     * Runs the same steps but reads the activated_dd list.
     */
    public void activated_dd(String domain, String messageType, String APIName, String email, String status, String causeCode, String serviceInterface, String serviceInterfaceDetail, String parameterDetail, String stackTrace, EgTest testObj) {
        try {
            ArrayList alert = ((ZoomUserTest) testObj).activated_dd;
            if (alert == null || alert.size() == 0) return;
            for (int i = 0; alert.size() > i; i++) {
                String reportAs = (String)alert.get(i);
                addLine(reportAs);
            }
            uploadStatus = uploadResults(domain, messageType, email, status, causeCode, serviceInterface, serviceInterfaceDetail, parameterDetail, stackTrace);
            if (!uploadStatus) {
            }

        } catch (Exception e) {
            String stacktrace = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomUserTest-->[" + email + "] Error occurred while upload dd for " + messageType + " measure -- " + stacktrace);
        }
    }

    /**
     * Runs the same steps but reads the deactivated_dd list.
     */
    public void deactivated_dd(String domain, String messageType, String APIName, String email, String status, String causeCode, String serviceInterface, String serviceInterfaceDetail, String parameterDetail, String stackTrace, EgTest testObj) {
        try {
            ArrayList alert = ((ZoomUserTest) testObj).deactivated_dd;
            if (alert == null || alert.size() == 0) return;
            for (int i = 0; alert.size() > i; i++) {
                String reportAs = (String)alert.get(i);
                addLine(reportAs);
            }
            uploadStatus = uploadResults(domain, messageType, email, status, causeCode, serviceInterface, serviceInterfaceDetail, parameterDetail, stackTrace);
            if (!uploadStatus) {
            }

        } catch (Exception e) {
            String stacktrace = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomUserTest-->[" + email + "] Error occurred while upload dd for " + messageType + " measure -- " + stacktrace);
        }
    }

    /**
     * Runs the same steps but reads the accepted_dd list.
     */
    public void accepted_dd(String domain, String messageType, String APIName, String email, String status, String causeCode, String serviceInterface, String serviceInterfaceDetail, String parameterDetail, String stackTrace, EgTest testObj) {
        try {
            ArrayList alert = ((ZoomUserTest) testObj).accepted_dd;
            if (alert == null || alert.size() == 0) return;
            for (int i = 0; alert.size() > i; i++) {
                String reportAs = (String)alert.get(i);
                addLine(reportAs);
            }
            uploadStatus = uploadResults(domain, messageType, email, status, causeCode, serviceInterface, serviceInterfaceDetail, parameterDetail, stackTrace);
            if (!uploadStatus) {
            }

        } catch (Exception e) {
            String stacktrace = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomUserTest-->[" + email + "] Error occurred while upload dd for " + messageType + " measure -- " + stacktrace);
        }
    }

    /**
     * Runs the same steps but reads the disassociated_dd list.
     */
    public void disassociated_dd(String domain, String messageType, String APIName, String email, String status, String causeCode, String serviceInterface, String serviceInterfaceDetail, String parameterDetail, String stackTrace, EgTest testObj) {
        try {
            ArrayList alert = ((ZoomUserTest) testObj).disassociated_dd;
            if (alert == null || alert.size() == 0) return;
            for (int i = 0; alert.size() > i; i++) {
                String reportAs = (String)alert.get(i);
                addLine(reportAs);
            }
            uploadStatus = uploadResults(domain, messageType, email, status, causeCode, serviceInterface, serviceInterfaceDetail, parameterDetail, stackTrace);
            if (!uploadStatus) {
            }

        } catch (Exception e) {
            String stacktrace = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomUserTest-->[" + email + "] Error occurred while upload dd for " + messageType + " measure -- " + stacktrace);
        }
    }

    /**
     * Runs the same steps but reads the settingsupdated_dd list, with the same catch-and-log
     * handling as the others.
     */
    public void settingsupdated_dd(String domain, String messageType, String APIName, String email, String status, String causeCode, String serviceInterface, String serviceInterfaceDetail, String parameterDetail, String stackTrace, EgTest testObj) {
        try {
            ArrayList alert = ((ZoomUserTest) testObj).settingsupdated_dd;
            if (alert == null || alert.size() == 0) return;
            for (int i = 0; alert.size() > i; i++) {
                String reportAs = (String)alert.get(i);
                addLine(reportAs);
            }
            uploadStatus = uploadResults(domain, messageType, email, status, causeCode, serviceInterface, serviceInterfaceDetail, parameterDetail, stackTrace);
            if (!uploadStatus) {
            }

        } catch (Exception e) {
            String stacktrace = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomUserTest-->[" + email + "] Error occurred while upload dd for " + messageType + " measure -- " + stacktrace);
        }
    }

}
