/*
 * Polls a NetScaler event log through the NITRO API and counts new events as UP, DOWN or other on
 * each run. The constructor reads credentials, the ssl and manager-time flags and the API timeout.
 * computeMeasures builds a CtxNsConnectionThread and waits on its done flag through
 * checkForTimeout, then reads the events array, which only getSystemLog assigns in this class.
 * getSystemLog fetches either the full log or events from lastEventNo and logs out. The first
 * successful run only records a starting event number; later runs fill upList, downList and
 * otherList, which CtxNsSystemLogTest_DD reads.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgDateInfo;
import com.citrix.netscaler.nitro.resource.base.EmptyHostnameVerifier;
import com.citrix.netscaler.nitro.resource.base.EmptyTrustManager;
import com.citrix.netscaler.nitro.resource.config.ns.nsevents;
import com.citrix.netscaler.nitro.resource.config.ns.nsevents_args;
import com.citrix.netscaler.nitro.service.nitro_service;
import com.eg.EgSSL;
import com.eg.IniFile;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class CtxNsSystemLogTest extends GenericTest {


    private String netscalerUsername = "";

    private String netscalerPassword = "";

    private String protocol = "http";
    /**
     * Static and public, so a value read by any instance's constructor applies to every instance;
     * checkForTimeout multiplies it by 1000 to get milliseconds.
     */
    public static long NITRO_API_TIMEOUT = 120; // 120 secs

    private boolean isSsl = false;

    /**
     * Static, so the process-wide HTTPS defaults in installSSL are set once for all instances that
     * ask for ssl.
     */
    private static boolean isSslDone = false;

    /**
     * Shared lock for installSSL so two instances never run its body at the same time.
     */
    private static String sslSynch = new String("sslSynch");

    /**
     * Rows of six strings: time, event number, event code, device id, device name, text; replaced
     * by a new list at the start of every computeMeasures run and by freeTest.
     */
    public ArrayList upList = new ArrayList();

    public ArrayList downList = new ArrayList();

    public ArrayList otherList = new ArrayList();

    /**
     * Set by getSystemLog and read by computeMeasures after the connection thread reports done.
     */
    private nsevents[] events = null;

    /**
     * True until the first run that gets a non-null events array; that run only records the
     * baseline event number and reports zero counts.
     */
    private boolean isFirstTime = true;

    /**
     * -1 means no baseline, which makes getSystemLog fetch the whole log; otherwise it is the
     * highest event number seen so far.
     */
    private long lastEventNo = -1;

    /**
     * When true, event times are converted through EgDateInfo before formatting.
     */
    private boolean showMgrTime = false;

    public CtxNsSystemLogTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        String userName = getValueForParam("NetScaler_username");
        if (userName != null && userName.trim().length() > 0) {
            netscalerUsername = userName.trim();
        }
        String password = getValueForParam("NetScaler_password");
        if (password != null && password.trim().length() > 0) {
            netscalerPassword = password.trim();
        }

        // Only yes or true, in any letter case, turn it on; any other or missing value leaves it
        // off.
        String showmgrtime = getValueForParam("Report_using_manager_time");
        if (showmgrtime != null && showmgrtime.trim().length() > 0) {
            if ((showmgrtime.trim().equalsIgnoreCase("yes"))
                    || (showmgrtime.trim().equalsIgnoreCase("true"))) {
                showMgrTime = true;
            } else {
                showMgrTime = false;
            }
        } else {
            showMgrTime = false;
        }

        // Same yes/true rule; an unset ssl parameter keeps isSsl false and protocol http.
        String temp = getValueForParam("ssl");
        if (temp != null && temp.trim().length() > 0) {
            temp = temp.trim();
            if (temp.equalsIgnoreCase("Yes") || temp.equalsIgnoreCase("True")) {
                isSsl = true;
            } else {
                isSsl = false;
            }
        }
        if (isSsl) {
            protocol = "https";
            // Skipped once any instance has installed the defaults, since the flag is static.
            if (!isSslDone) {
                installSSL();
            }
        } else {
            protocol = "http";
        }

        // The timeout comes from the agent's eg_tests.ini, key Netscaler_API_Timeout in section
        // AGENT_SETTINGS; a blank or absent value keeps the current static value, and a non-number
        // such as abc resets it to 120.
        IniFile agentSettingsIni = new IniFile(EgInstallInfo.getInstallDir()
                + "/agent/config/eg_tests.ini", false);

        String strTimeout = agentSettingsIni.getValue("AGENT_SETTINGS",
                "Netscaler_API_Timeout");
        if (strTimeout != null && strTimeout.trim().length() > 0) {
            try {
                NITRO_API_TIMEOUT = Long.parseLong(strTimeout.trim());
            } catch (Exception e) {
                NITRO_API_TIMEOUT = 120;
                logToErrorFile(
                        "ERROR",
                        "CtxNsSystemLogTest",
                        EgInstallInfo
                                .getStackTraceAsString(e));
            }
        }

        isFirstTime = true;
    }


    public void freeTest() {
        upList = new ArrayList();
        downList = new ArrayList();
        otherList = new ArrayList();
    }

    public void computeMeasures(Hashtable appPerfHash) {
        // Cleared first so a timeout, which returns before any measure is added, leaves the _DD
        // methods nothing from an earlier run to upload.
        upList = new ArrayList();
        downList = new ArrayList();
        otherList = new ArrayList();

        try {
            CtxNsConnectionThread nsThread = new CtxNsConnectionThread(
                    targetHost, protocol, netscalerUsername, netscalerPassword,
                    this);

            // Both a timeout and a thread that ended without setting done drop the baseline, so
            // the next fetch is the full log; once isFirstTime is false, every event in that full
            // fetch is classified and counted.
            boolean connectionDone = checkForTimeout(nsThread);
            if (!connectionDone) {
                lastEventNo = -1;
                return;
            } else if (!(nsThread.done)) {
                lastEventNo = -1;
                return;
            }

            // A null array skips classification and reports three zeros.
            if (events != null) {
                if (isFirstTime) {
                    int sysLogSize = events.length;
                    if (sysLogSize > 0) {
                        // The baseline is the event number of the array's last element; with 50
                        // events it is the eventno of events[49].
                        nsevents t = events[sysLogSize - 1];
                        if (t != null) {
                            Long eventNo = t.get_eventno();
                            if (eventNo != null) {
                                lastEventNo = (eventNo).longValue();
                            }
                        }
                    }
                    // Set even when the array is empty; lastEventNo then stays -1, so the next run
                    // still asks for the full log.
                    isFirstTime = false;
                } else {
                    nsevents s = null;
                    Long devid = null;
                    String devname = null;
                    Long eventcode = null;
                    Long eventno = null;
                    Long time = null;
                    String text = null;
                    EgDateInfo dInfo = new EgDateInfo();
                    String format = "dd/MM/yyyy hh:mm:ss";
                    SimpleDateFormat fmt = new SimpleDateFormat(format);
                    Date installDate = null;
                    String dev = null;
                    String code = null;
                    String eventn = null;
                    String ti = null;

                    int sysLogSize = events.length;
                    for (int i = 0; i < sysLogSize; i++) {
                        s = events[i];
                        if (s != null) {
                            devid = s.get_devid();
                            devname = s.get_devname();
                            eventcode = s.get_eventcode();
                            eventno = s.get_eventno();
                            time = s.get_time();
                            text = s.get_text();
                            // Events without text are dropped entirely, including from lastEventNo
                            // tracking.
                            if (text != null) {
                                if (devid == null) {
                                    dev = "-";
                                } else {
                                    dev = "" + (devid).longValue();
                                }
                                if (devname == null
                                        || devname.trim().length() == 0) {
                                    devname = "-";
                                }
                                if (eventcode == null) {
                                    code = "-";
                                } else {
                                    code = "" + (eventcode).longValue();
                                }
                                if (eventno == null) {
                                    eventn = "-";
                                } else {
                                    eventn = "" + (eventno).longValue();
                                    // Keeps the highest number seen rather than the last one, so
                                    // an out-of-order event never moves the baseline back.
                                    if ((eventno).longValue() > lastEventNo) {
                                        lastEventNo = (eventno).longValue();
                                    }
                                }
                                if (time == null) {
                                    ti = "-";
                                } else {
                                    // The time is in seconds; multiplying by 1000 gives the
                                    // milliseconds Date expects. Negative values are shown as -.
                                    if ((time).longValue() > -1) {
                                        installDate = new Date(((time)
                                                .longValue()) * 1000);
                                        ti = convertInstallDate(installDate);
                                    } else {
                                        ti = "-";
                                    }
                                }
                                if (text.trim().length() == 0) {
                                    text = "-";
                                }

                                ArrayList one = new ArrayList();
                                one.add(ti);
                                one.add(eventn);
                                one.add(code);
                                one.add(dev);
                                one.add(devname);
                                one.add(text);

                                // A plain substring test with a leading space, checked before the
                                // DOWN test, so text containing both ' UP' and ' DOWN' goes to
                                // upList only.
                                if (text.indexOf(" UP") > -1) {
                                    upList.add(one);
                                } else if (text.indexOf(" DOWN") > -1) {
                                    downList.add(one);
                                } else {
                                    otherList.add(one);
                                }

                            }
                        }
                    }// for

                }
            }

            double upSize = upList.size();
            double downSize = downList.size();
            double otherSize = otherList.size();

            // Measure values are the sizes of upList, downList and otherList in that order.
            ArrayList inArray = new ArrayList();
            inArray.add(new Double(upSize));
            inArray.add(new Double(downSize));
            inArray.add(new Double(otherSize));
            addNewMeasure(inArray);

        } catch (Exception e) {
            logToErrorFile(
                    "ERROR",
                    "CtxNsSystemLogTest",
                    EgInstallInfo
                            .getStackTraceAsString(e));
            e.printStackTrace();
        }
    }

    public void getSystemLog(nitro_service nitroObj) {
        try {
            System.out.println("[CtxNsSystemLogTest] lastEventNo " + lastEventNo
                    + " at " + new Date());
            // A full fetch is used before the first successful run or after the baseline was
            // dropped; otherwise lastEventNo is passed as the event number argument of
            // nsevents_args.
            if ((isFirstTime == true) || (lastEventNo == -1)) {
                events = nsevents.get(nitroObj);
            } else {
                if (lastEventNo >= 0) {
                    nsevents_args nsevents_args_obj = new nsevents_args();
                    nsevents_args_obj.set_eventno(lastEventNo);
                    events = nsevents.get(nitroObj, nsevents_args_obj);
                }
            }
            // Logout runs here on success and in the catch on failure; an error from that second
            // logout is ignored so the original exception is still logged.
            if (nitroObj != null) {
                nitroObj.logout();
            }
        } catch (Exception e) {
            try {
                if (nitroObj != null) {
                    nitroObj.logout();
                }
            } catch (Exception ne) {
            }
            logToErrorFile(
                    "ERROR",
                    "CtxNsSystemLogTest",
                    EgInstallInfo
                            .getStackTraceAsString(e));
            e.printStackTrace();
        }
    }

    /**
     * Formats as MM/dd/yyyy then HH:mm (24-hour, US locale), joined by a space. With showMgrTime
     * the date first goes through EgDateInfo.egetDate and is parsed back with the dd/MM/yyyy
     * hh:mm:ss pattern; any parse or format error returns -.
     */
    private String convertInstallDate(Date date) {
        String dd = "-";
        try {
            Date newDate = date;
            if (showMgrTime) {
                String format = "dd/MM/yyyy hh:mm:ss";
                EgDateInfo dInfo = new EgDateInfo();
                SimpleDateFormat fmt = new SimpleDateFormat(format);
                newDate = fmt.parse(dInfo.egetDate(date));
            }

            StringBuffer b = null;
            Locale locale = Locale.US;

            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy", locale);
            b = new StringBuffer("");
            b.append(fmt.format(newDate));
            fmt.applyPattern("HH:mm");
            b.append(" ");
            b.append(fmt.format(newDate));
            dd = b.toString();
        } catch (Exception e) {
            System.out.println(e);
            dd = "-";
        }
        return dd;
    }

    /**
     * Sets the JVM-wide default socket factory and hostname verifier for HttpsURLConnection, so
     * every HTTPS connection made through that class in the process uses them, not only NITRO
     * calls. isSslDone stays false if any step throws, so a later instance tries again.
     */
    private void installSSL() {
        synchronized (sslSynch) {
            try {
                EgSSL egSSL = EgSSL.getInstance();
                EgSSL.enableSSL();
                SSLSocketFactory factory = null;

                EmptyTrustManager trustMgr = new EmptyTrustManager();
                TrustManager[] trustAllcerts = new TrustManager[1];
                trustAllcerts[0] = trustMgr;
                factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

                KeyManager[] keyMgr = null;

                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(keyMgr, trustAllcerts, new SecureRandom());
                HttpsURLConnection
                        .setDefaultSSLSocketFactory(sc.getSocketFactory());
                HttpsURLConnection
                        .setDefaultHostnameVerifier(new EmptyHostnameVerifier());
                isSslDone = true;
            } catch (Exception se) {
                logToErrorFile(
                        "ERROR",
                        "CtxNsSystemLogTest",
                        EgInstallInfo
                                .getStackTraceAsString(se));
                se.printStackTrace();
            }
        }
    }


    /**
     * Polls the thread's done flag after each sleep of up to 200 ms, adds the measured length of
     * each sleep to totalSleepTime, and gives up once that total reaches timeout. With the default
     * 120 s the limit is 120000 ms, reached after roughly 600 polls.
     */
    private boolean checkForTimeout(CtxNsConnectionThread nsAPIThreadObject) {

        long currentTime = 0;

        long totalSleepTime = 0;
        long sleepTime = 200;// Check for every .2 secs for timeout.
        // timeout is the inherited field, set again from NITRO_API_TIMEOUT on every call.
        timeout = NITRO_API_TIMEOUT * 1000;

        // Check if the connection is completed
        while (true) {
            currentTime = System.currentTimeMillis();

            suspendForPeriod(sleepTime);
            if (nsAPIThreadObject.done) {
                return true;
            }
            // The measured step includes any oversleep; a negative step, as when the clock is set
            // back, falls to the timeout branch below.
            currentTime = System.currentTimeMillis() - currentTime;
            totalSleepTime = totalSleepTime + currentTime;
            if ((totalSleepTime < timeout) && (currentTime >= 0)) {

                // Shortens the last sleep to what remains of the limit, e.g. 150 ms left gives a
                // 150 ms sleep.
                if ((timeout - totalSleepTime) < sleepTime) {
                    sleepTime = timeout - totalSleepTime;
                }
                if (sleepTime <= 0) {
                    nsAPIThreadObject.interrupt();

                    // Wait for couple of millis
                    Thread.currentThread().yield();

                    try {
                        Thread.currentThread().sleep(50);
                    } catch (Exception e) {

                    }
                    nsAPIThreadObject.stop();

                    System.out
                            .println("[CtxNsSystemLogTest] CtxNetScalerAPIConnectionThread timeout happeneded ... "
                                    + totalSleepTime);

                    logToErrorFile(
                            entity,
                            "2 - Timeout happened for ",
                            (targetHost + " Timeout is " + timeout
                                    + " TotalSleepTime is " + totalSleepTime + " at " + (new Date())));

                    return false;
                } else {
                    // Go and check again.
                    continue;
                }

            } else {
                // Timeout path: the thread is interrupted, given 50 ms, then stopped, and false
                // makes computeMeasures drop the baseline.
                System.out
                        .println("[CtxNsSystemLogTest] CtxNetScalerAPIConnectionThread timeout happeneded inside if loop ... "
                                + totalSleepTime);
                logToErrorFile(
                        entity,
                        "1 - Timeout happened for ",
                        (targetHost + " Timeout is " + timeout
                                + " TotalSleepTime is " + totalSleepTime + " at " + (new Date())));
                nsAPIThreadObject.interrupt();
                // Wait for couple of millis
                Thread.currentThread().yield();
                try {
                    Thread.currentThread().sleep(50);
                } catch (Exception e) {

                }
                nsAPIThreadObject.stop();
                return false;
            }
        }
    }

    // Sleeps until the given period has elapsed, never less than the minimum sleep per step.
    private void suspendForPeriod(long suspendTime) {
        // The deadline is fixed up front and each wake recomputes the remainder from it, so an
        // interrupted sleep resumes for what is left, and a zero or negative period returns at
        // once.
        long waitTill = System.currentTimeMillis() + suspendTime;
        long now = 0;
        boolean morePeriodToWait = suspendTime > 0;
        while (morePeriodToWait) {
            now = suspendTime;
            // This rounding can make the total wait longer than the requested period.
            if (now < EgAgentCommon.minimumSleep) {
                now = EgAgentCommon.minimumSleep;
            }
            try {
                Thread.sleep(now);
            } catch (Exception e) {
                System.out.println(e);
            }
            now = waitTill - System.currentTimeMillis();
            if (now <= 0) {
                morePeriodToWait = false;
            } else {
                suspendTime = now;
            }
        }
    }
}
