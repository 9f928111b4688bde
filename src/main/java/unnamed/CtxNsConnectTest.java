/*
 * Checks whether the appliance can be reached, once per call to computeMeasures. That method
 * resets its six metric fields and starts a CtxNsConnectionThread, which logs in on its own
 * thread. checkForTimeout then polls that thread until it is done or NITRO_API_TIMEOUT runs out.
 * The worker calls back into setConnectionStatus after a good login, which times a systemcpu_stats
 * request and logs out, or into setDefaultValue after a failed one. Those fields are therefore
 * written on the worker thread and read by computeMeasures once polling ends. installSSL changes
 * the JVM-wide HTTPS socket factory and is guarded by a static lock and flag.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.citrix.netscaler.nitro.resource.stat.system.systemcpu_stats;
import com.citrix.netscaler.nitro.service.nitro_service;
import com.eg.EgSSL;
import com.eg.IniFile;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * CtxNsConnectTest is used to collect the NetScaler connection metrics.
 * 
 * service available metric will be calculated by checking if the connection
 * can be established or not. It will be the aggregation of the login
 * availability and the resource (system cpu stats) availability. response
 * time will be calculated by summarising the login time and the resource
 * request response time.
 * 
 * login availability will be calculated by checking if the connection can be
 * established or not. Either (i) Login api fails or (ii) the connection thread
 * times out. The connection timeout is configurable. login response time will
 * be calculated by the login api response time.
 *
 */
public class CtxNsConnectTest extends GenericTest {

    /**
     * Stays empty unless the NetScaler_username parameter holds non-blank text; it is passed
     * trimmed to the login thread, as is the password below.
     */
    private String netscalerUsername = "";
    private String netscalerPassword = "";
    private String protocol = "http";
    /**
     * Static, so every instance shares it and any constructor can overwrite it from eg_tests.ini;
     * checkForTimeout multiplies it by 1000 to get milliseconds.
     */
    public static long NITRO_API_TIMEOUT = 120; // in seconds
    private boolean isSsl = false;
    /**
     * Set only when installSSL finishes without an exception, so a failed setup is tried again by
     * the next SSL-enabled instance.
     */
    private static boolean isSslDone = false;
    /**
     * new String gives this lock its own object instead of the shared interned literal.
     */
    private static String sslSynch = new String("sslSynch");
    /**
     * Availability uses 100 for up and 0 for down; response times are in seconds, and -5 means no
     * value.
     */
    private double totalAvail = 100.0;
    private double totalResponseTime = -5;
    private double loginAvail = 100.0;
    private double loginResponseTime = -5;
    private double resourceAvail = 100.0;
    private double resourceResponseTime = -5;
    /**
     * Set by setConnectionStatus on the worker thread; computeMeasures reads them after polling to
     * decide availability.
     */
    private boolean isLoginValid = false;
    private boolean isResourceValid = false;

    public CtxNsConnectTest(String[] Args) {
        super(Args);
        this.setMeasureCount(measureCount);
        this.needAgentlessDD = true;
        String temp = getValueForParam("NetScaler_username");
        if ((temp != null) && (temp.trim().length() > 0)) {
            this.netscalerUsername = temp.trim();
        }
        temp = getValueForParam("NetScaler_password");
        if ((temp != null) && (temp.trim().length() > 0)) {
            this.netscalerPassword = temp.trim();
        }
        temp = getValueForParam("ssl");
        if ((temp != null) && (temp.trim().length() > 0)) {
            temp = temp.trim();
            // The ssl parameter turns on HTTPS only for Yes or True in any case; any other text
            // keeps plain http.
            if (temp.equalsIgnoreCase("Yes") || temp.equalsIgnoreCase("True")) {
                this.isSsl = true;
            }
        }
        if (this.isSsl) {
            this.protocol = "https";
            // The static flag skips setup when an earlier instance has already done it.
            if (!isSslDone) {
                installSSL();
            }
        } else {
            this.protocol = "http";
        }
        IniFile tempIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + "agent" + "/" + "config" + "/" + "eg_tests.ini",
                false);
        String testTimeout = tempIni.getValue("AGENT_SETTINGS", "Netscaler_API_Timeout");
        // A missing or blank key keeps the current static value, which may have been set by an
        // earlier instance. A non-numeric value falls back to 120 seconds and logs the parse
        // error. For example, "30" gives 30 seconds, which is polled as 30000 ms.
        if (testTimeout != null && testTimeout.trim().length() > 0) {
            try {
                NITRO_API_TIMEOUT = Long.parseLong(testTimeout.trim());
            } catch (Exception e) {
                NITRO_API_TIMEOUT = 120;
                this.logToErrorFile("ERROR", "CtxNsConnectTest", EgInstallInfo.getStackTraceAsString(e));
            }
        }
    }

    public void computeMeasures(Hashtable ts) {
        try {
            // initialize
            this.totalAvail = 100.0;
            // Every field is reset each cycle because the worker writes them only if it reaches a
            // callback; a thread stopped on timeout would otherwise leave last cycle's values in
            // this report.
            this.loginAvail = 100.0;
            this.loginResponseTime = -5;
            this.resourceAvail = 100.0;
            this.resourceResponseTime = -5;
            this.totalResponseTime = -5;
            this.isLoginValid = false;
            this.isResourceValid = false;
            // compute loginAvail and loginResponseTime
            try {
                // The constructor starts the thread itself, so login is already running when
                // checkForTimeout begins polling.
                CtxNsConnectionThread startNewConnection = new CtxNsConnectionThread(this.targetHost, this.protocol,
                        this.netscalerUsername, this.netscalerPassword, this);
                // User Defined Timeout check implemented
                boolean isNotTimedOut = checkForTimeout(startNewConnection);
                System.out.println("[CtxNsConnectTest] isNotTimedOut " + (isNotTimedOut));
                // On timeout, login counts as down only if setConnectionStatus had not yet run. If
                // login finished but the CPU request was still pending when the thread was
                // stopped, login stays available.
                if (isNotTimedOut == false) {
                    /*
                     * If the request can not be completed within the user-defined timeout, the thread will be
                     * stopped thereby resetting the API status
                     */
                    if (!this.isLoginValid) {
                        this.loginAvail = 0;
                    }
                }
                // done stays false when the worker was stopped or an exception reached its outer
                // catch; the same rule then applies.
                if (startNewConnection.done == false) {
                    if (!this.isLoginValid) {
                        this.loginAvail = 0;
                    }
                }
            } catch (Exception e) {
                // Any exception while creating or polling the thread counts as a failed login.
                this.loginAvail = 0;
                this.logToErrorFile("ERROR", "CtxNsConnectTest", EgInstallInfo.getStackTraceAsString(e));
                e.printStackTrace();
            }
            // With login down, the dependent values become -5 (no value) rather than 0, so
            // resource availability is not reported as down.
            if (this.loginAvail == 0.0) {
                this.loginResponseTime = -5;
                this.resourceAvail = -5;
                this.resourceResponseTime = -5;
                this.totalResponseTime = -5;
            } else {
                System.out.println("[CtxNsConnectTest] isResourceValid " + (this.isResourceValid));
                System.out.println("[CtxNsConnectTest] resourceResponseTime " + (this.resourceResponseTime));
                // Login worked, so resource availability depends only on whether
                // setConnectionStatus could read a CPU stats entry.
                if (this.isResourceValid == false) {
                    this.resourceAvail = 0.0;
                }
                // A resource that is down reports no response time, even if the request was timed.
                if (this.resourceAvail <= 0) {
                    this.resourceResponseTime = -5;
                }
                // Total time is login time plus resource time. Example: 0.8 s login and 0.3 s CPU
                // request give 1.1 s. If the resource failed, the total is 0.8. A negative login
                // time starts the total at 0.
                if (this.loginResponseTime >= 0) {
                    this.totalResponseTime = this.loginResponseTime;
                }
                if (this.totalResponseTime < 0) {
                    this.totalResponseTime = 0;
                }
                if (this.resourceResponseTime >= 0) {
                    this.totalResponseTime = this.totalResponseTime + this.resourceResponseTime;
                }
            }
            // Either part at 0 makes the total 0; a resource value of -5 does not. Example: login
            // 100 and resource 0 give a total of 0.
            if ((this.loginAvail == 0.0) || (this.resourceAvail == 0.0)) {
                this.totalAvail = 0.0;
            }
            // One row of six values in fixed positions: total availability, total time, login
            // availability, login time, resource availability, resource time.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(this.totalAvail));
            measureList.add(new Double(this.totalResponseTime));
            measureList.add(new Double(this.loginAvail));
            measureList.add(new Double(this.loginResponseTime));
            measureList.add(new Double(this.resourceAvail));
            measureList.add(new Double(this.resourceResponseTime));
            System.out.println("[CtxNsConnectTest] measureList " + (measureList));
            this.addNewMeasure(measureList);
        } catch (Exception e) {
            this.logToErrorFile("ERROR", "CtxNsConnectTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread after a good login. It marks login valid before the CPU request,
     * so a timeout during that request still counts login as up. It logs out on both success and
     * error; the worker's own later logout ignores any error from a second logout.
     */
    public void setConnectionStatus(nitro_service ns_session, double loginResponseTime) {
        try {
            System.out.println("[CtxNsConnectTest] setConnectionStatus start @ " + (new Date()));
            this.isLoginValid = true;
            this.loginResponseTime = loginResponseTime;
            long requestStartTime = System.currentTimeMillis();
            systemcpu_stats cpuStatsList[] = systemcpu_stats.get(ns_session);
            long requestCompleteTime = System.currentTimeMillis();
            // Milliseconds become seconds, e.g. 350 ms gives 0.35.
            this.resourceResponseTime = (requestCompleteTime - requestStartTime) / 1000.0;
            System.out.println("[CtxNsConnectTest] resourceResponseTime " + (this.resourceResponseTime));
            // One non-null entry whose id and CPU use can be read is enough. A null or empty
            // array, or only null entries, leaves the resource invalid.
            if ((cpuStatsList != null) && (cpuStatsList.length > 0)) {
                for (systemcpu_stats xx: cpuStatsList) {
                    if (xx == null) {
                        continue;
                    }
                    /*
                     * if you can get the value of stats then resource level status is valid
                     */
                    xx.get_id();
                    xx.get_percpuuse();
                    this.isResourceValid = true;
                    break;
                }
            }
            if (ns_session != null) {
                ns_session.logout();
            }
        } catch (Exception e) {
            // If the stats request throws, resourceResponseTime keeps the -5 set by
            // computeMeasures and isResourceValid stays false, so the resource is reported down.
            try {
                if (ns_session != null) {
                    ns_session.logout();
                }
            } catch (Exception ee) {
                // nothing can do
            }
            this.logToErrorFile("ERROR", "CtxNsConnectTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        System.out.println("[CtxNsConnectTest] setConnectionStatus end @ " + (new Date()));
    }

    /**
     * Called by the worker when login fails. computeMeasures then sees loginAvail at 0 and keeps
     * the dependent values at -5.
     */
    public void setDefaultValue() {
        this.totalAvail = 0.0;
        this.totalResponseTime = -5;
        this.loginAvail = 0.0;
        this.loginResponseTime = -5;
        this.resourceAvail = -5;
        this.resourceResponseTime = -5;
    }

    /**
     * Turns on the agent's SSL support through EgSSL. It then sets the default HttpsURLConnection
     * socket factory from a new SSLContext; null key and trust manager arrays select the installed
     * defaults. That change affects every HttpsURLConnection in the JVM, hence the static lock and
     * flag.
     */
    private void installSSL() {
        synchronized (sslSynch) {
            try {
                // Enable SSL for HTTPS connectivity
                EgSSL egKey = EgSSL.getInstance();
                egKey.enableSSL();
                SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                Object soc = null;
                // using the platform's default trust managers
                TrustManager[] trustManager = null;
                // setting up a sslcontext to create a Socket Factory..
                KeyManager[] km = null;
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(km, trustManager, new java.security.SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                // Reached only if every step above succeeded.
                isSslDone = true;
            } catch (Exception e) {
                this.logToErrorFile("ERROR", "CtxNsConnectTest", EgInstallInfo.getStackTraceAsString(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls the worker's done flag about every 200 ms and adds up the measured sleep time against
     * the timeout in milliseconds. It returns true as soon as done is seen. Otherwise it
     * interrupts the worker, yields, waits 50 ms, stops the thread and returns false. Example: a
     * 120 s timeout gives 120000 ms, roughly 600 polls.
     */
    private boolean checkForTimeout(CtxNsConnectionThread startNewConnection) {
        boolean isThreadCompleted = false;
        // this function will return true if the thread has finished only within the timeout period else return false.
        long totalSleepTime = 0;
        long requestStartTime;
        long requestCompleteTime;
        long timeToSleep = 200;
        /* Converting the timeout to milli seconds */
        timeout = NITRO_API_TIMEOUT * 1000;
        while (true) {
            requestStartTime = System.currentTimeMillis();
            suspendForPeriod(timeToSleep); // Sleep for "timeToSleep" milli seconds
            isThreadCompleted = startNewConnection.done;
            if (isThreadCompleted) {
                return true;
            }
            requestCompleteTime = System.currentTimeMillis();
            // Elapsed time comes from the wall clock around each sleep, so overshoot in
            // suspendForPeriod is counted. A negative difference, for example after the clock is
            // set back, ends polling as a timeout.
            long diff = requestCompleteTime - requestStartTime;
            /* After each sleep check if the time expiry happened or not */
            totalSleepTime = totalSleepTime + diff;
            /* If timeout is over break from while loop */
            if (totalSleepTime >= timeout || diff < 0) {
                break;
            }
            // Caps the next sleep at the time left; with 150 ms left, the next poll sleeps 150 ms
            // instead of 200.
            timeToSleep = Math.min(timeToSleep, (timeout - totalSleepTime));
            if (timeToSleep <= 0) {
                startNewConnection.interrupt();
                Thread.currentThread();
                Thread.yield();
                try {
                    Thread.currentThread();
                    Thread.sleep(50L);
                } catch (Exception ie) {
                    // nothing can do
                }
                startNewConnection.stop();
                // request has timed out.
                System.out.println("[CtxNsConnectTest] CtxNetScalerAPIConnectionThread timeout happeneded ... " + totalSleepTime);
                this.logToErrorFile(this.entity, "2 - Timeout happened for ", this.targetHost + " Timeout is " + timeout + " TotalSleepTime is "
                        + totalSleepTime + " at " + (new Date()));
                return false; // break the thread
            }
        }
        /*
         * Interrupt the thread to kill in case of timeout
         */
        System.out.println("[CtxNsConnectTest] CtxNetScalerAPIConnectionThread timeout happeneded inside if loop ... " + totalSleepTime);
        this.logToErrorFile(this.entity, "1 - Timeout happened for ", this.targetHost + " Timeout is " + timeout + " TotalSleepTime is " + totalSleepTime
                + " at " + (new Date()));
        // Same sequence as the branch above: interrupt, yield, pause 50 ms, then stop the worker
        // so it does not keep running past the timeout.
        startNewConnection.interrupt();
        Thread.currentThread();
        Thread.yield();
        try {
            Thread.currentThread();
            Thread.sleep(50L);
        } catch (Exception ie) {
            // nothing can do
        }
        startNewConnection.stop();
        return false;
    }

    /**
     * Sleeps until the fixed deadline refTime + timeToSleep, and sleeps again after an early
     * wakeup or interrupt. Each sleep lasts at least EgAgentCommon.minimumSleep, so the pause can
     * run past the request. Example: 200 ms asked and woken after 120 ms means 80 ms more, or
     * minimumSleep if that is larger.
     */
    private void suspendForPeriod(long timeToSleep) {
        long refTime = System.currentTimeMillis();
        long sleepTill = refTime + timeToSleep;
        long toSleep = timeToSleep;
        while (toSleep > 0) {
            if (toSleep < EgAgentCommon.minimumSleep) {
                toSleep = EgAgentCommon.minimumSleep;
            }
            try {
                Thread.sleep(toSleep);
            } catch (Exception ex) {
                System.out.println(ex);
            }
            toSleep = sleepTill - System.currentTimeMillis();
        }
    }

}
