/*
 * Logs in to the Nitro service on a thread that the constructor starts. It then hands the session
 * to the object passed as the reference point, which is checked against four test types. After a
 * good login it calls that type's collection method. After a failure it calls the type's reset
 * method, except CtxNsSystemLogTest, which gets no call. The session is logged out after the
 * callback, and done becomes true only if run ends without an exception; that flag is what callers
 * poll.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.citrix.netscaler.nitro.service.nitro_service;

/**
 * CtxNsConnectionThread to open the NetScaler connection.
 *
 */
public class CtxNsConnectionThread extends Thread {

    /**
     * Public so callers can read it; null until run creates it.
     */
    public nitro_service ns_session = null;
    /**
     * Set last in run, after the callback and logout, so a caller that sees true knows the
     * callback has returned.
     */
    public boolean done = false;
    private boolean isLoginDone = false;
    private String targetHost = null;
    private String protocol = null;
    private String netscalerUsername = null;
    private String netscalerPassword = null;
    /**
     * Matched with instanceof in run; any other type gets no callback, but done is still set.
     */
    private Object baseReference = null;

    /**
     * Constructor
     * 
     * @param targetHost
     *            targetHost
     * @param protocol
     *            protocol HTTP/HTTPS
     * @param netscalerUsername
     *            netscalerUsername
     * @param netscalerPassword
     *            netscalerPassword
     * @param referencePoint
     *            referencePoint
     */
    public CtxNsConnectionThread(String targetHost, String protocol, String netscalerUsername, String netscalerPassword, Object referencePoint) {
        this.targetHost = targetHost;
        this.protocol = protocol;
        this.netscalerUsername = netscalerUsername;
        this.netscalerPassword = netscalerPassword;
        this.baseReference = referencePoint;
        // All fields are assigned before start, so run sees them; the thread runs as soon as it is
        // constructed.
        this.start();
    }

    @Override
    public void run() {
        // Stays -5.0 unless login returns. It is in seconds, e.g. 1250 ms gives 1.25.
        double loginResponseTime = -5.0;
        try {
            try {
                ns_session = new nitro_service(this.targetHost, this.protocol);
                // Certificate and host name checks are turned on for the session before login.
                ns_session.set_certvalidation(new Boolean(true));
                ns_session.set_hostnameverification(new Boolean(true));
                if (ns_session != null) {
                    long requestStartTime = System.currentTimeMillis();
                    ns_session.login(this.netscalerUsername, this.netscalerPassword);
                    long requestCompleteTime = System.currentTimeMillis();
                    loginResponseTime = (requestCompleteTime - requestStartTime) / 1000.0;
                    isLoginDone = true;
                }
            } catch (Exception e) {
                try {
                    if (ns_session != null) {
                        ns_session.logout();
                    }
                } catch (Exception ie) {
                    // nothing can do
                }
                EgInstallInfo.getStackTraceAsString(e);
                System.out.println("[CtxNsConnectionThread] Exception occured while establish connection to Citrix NetScaler " + (e));
                e.printStackTrace();
            }
            // A failed login is logged out here, before the failure callback below.
            if (!isLoginDone) {
                try {
                    if (ns_session != null) {
                        ns_session.logout();
                    }
                } catch (Exception ie) {
                    // nothing can do
                }
            }
            // The callback runs on this thread, so it must finish before done is set, and before a
            // caller's timeout stops the thread.
            if (baseReference instanceof CtxNsTestBase) {
                CtxNsTestBase tmpObj = (CtxNsTestBase) baseReference;
                if (isLoginDone) {
                    tmpObj.setPerformanceMetrics(ns_session);
                } else {
                    tmpObj.clearMetrics();
                }
            }else if (baseReference instanceof CtxNsConfigTestBase) {
                CtxNsConfigTestBase tmpObj =(CtxNsConfigTestBase) baseReference;
                if (isLoginDone) {
                    tmpObj.setConfigurationMetrics(ns_session);
                }else {
                    tmpObj.clearMetrics();
                }
            }else if (baseReference instanceof CtxNsConnectTest) {
                CtxNsConnectTest tmpObj = (CtxNsConnectTest) baseReference;
                if (isLoginDone) {
                    tmpObj.setConnectionStatus(ns_session, loginResponseTime);
                } else {
                    tmpObj.setDefaultValue();
                }
            }else if (baseReference instanceof CtxNsSystemLogTest) {
                CtxNsSystemLogTest tmpObj = (CtxNsSystemLogTest) baseReference;
                if (isLoginDone) {
                    tmpObj.getSystemLog(ns_session);
                }
            } 
            // Logout after a success callback; errors are ignored, including when the callback has
            // already logged out.
            if (isLoginDone) {
                try {
                    if (ns_session != null) {
                        ns_session.logout();
                    }
                } catch (Exception ie) {
                    // nothing can do
                }
            }
            done = true;
        } catch (Exception e) {
            try {
                if (ns_session != null) {
                    ns_session.logout();
                }
            } catch (Exception ie) {
                // nothing can do
            }
            EgInstallInfo.getStackTraceAsString(e);
            System.out.println("[CtxNsConnectionThread] Exception occured while collect the performance metrics of Citrix NetScaler " + (e));
            e.printStackTrace();
        }
    }

}
