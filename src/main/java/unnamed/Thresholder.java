/*
 * Runs one background thread that keeps downloading per-test threshold data from the manager's
 * threshold servlet over HTTP POST and writes each test's reply to a file in the agent threshold
 * directory. The run loop calls getThresholds, which walks the parent's current test list with
 * immediate tests first, fetches the tests that are due, schedules each test's next attempt and
 * returns how long to sleep. suspendForPeriod then waits in bounded chunks, and an interrupt cuts
 * the wait short. Per-test schedules live in two Hashtables, while the GZIP mode, the
 * immediate-test list and the tried-test list are static and shared. A newer configuration update
 * time in a reply pulls the test schedules earlier through resetThresholdTimes.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgTesterInfo;
import com.eg.EgDebugInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Extends Thread so the constructor can start itself; the static isRunning flag stops a second
 * instance from starting its own download loop.
 */
public class Thresholder extends Thread {
    public String entity = "Thresholder";
    public boolean isInterrupted = false;
    /**
     * A Boolean object used only as a lock around startWork, isInterrupted and the start check;
     * new Boolean gives each instance its own lock object.
     */
    public Boolean syncFlag = new Boolean(true);
    /**
     * False while suspendForPeriod is waiting, and true once the wait ends or is interrupted; a
     * true value seen after a sleep chunk ends the wait early.
     */
    public boolean startWork = true;
    public boolean debug = EgDebugInfo.getAgentdebug();
    private String whoami = "agent";
    private EgDateInfo date = new EgDateInfo();
    private com.eg.EgConfigInfo configInfo;
    private EgMainAgent parent;
    private String measurementHost;
    private static String mgrIp;
    private static String port;
    private long speriod;
    private long lperiod;
    /**
     * Length of the future window, in milliseconds past now, that each request asks for; the
     * constructor sets it from thresholdUpdatePeriod.
     */
    long howFarForward;
    private String ipStr;
    private String idDigestStr;
    private String urlString;
    /**
     * A single-entry array; configUpdateTime[0] holds the newest update time parsed from a reply
     * header and starts at 0, so the first positive header time counts as newer.
     */
    public String[] configFile;
    public long[] configUpdateTime;
    private long startTime;
    ArrayList tests = new ArrayList();
    /**
     * Maps test name to the epoch millis of its next download; a name that is absent means the
     * test is due now.
     */
    private Hashtable nextDownloadOfTest = new Hashtable();
    private Hashtable lastDownloadOfTest = new Hashtable();
    public long lastInterruptTime;
    public static long minSleep = 50L;
    public long oneSleep;
    public static boolean isRunning = false;
    /**
     * Static list of every test name getThresholds has attempted at least once, kept without
     * duplicates.
     */
    public static ArrayList triedThresholdTests = new ArrayList();
    /**
     * Rebuilt under the sync2 lock on every pass; tests in it are fetched back to back without the
     * two-second pause.
     */
    private static ArrayList immediateTests = null;
    private static String sync2 = "modelo";
    public boolean inSync;
    /**
     * -1 until the first getThresholds call decides it; 1 selects the gzip=true servlet URL and 0
     * selects gzip=false.
     */
    private static int readGZIP = -1;

    public Thresholder(EgMainAgent parent) {
        this.ipStr = "";
        this.lastInterruptTime = 0L;
        this.oneSleep = EgConfigInfo.msecPerMin * 2L;
        this.inSync = false;
        this.startTime = System.currentTimeMillis();
        this.parent = parent;
        this.measurementHost = EgInstallInfo.getHostName();
        mgrIp = EgMainAgent.mgrIp;
        port = EgMainAgent.port;
        this.speriod = this.speriod;
        this.lperiod = this.lperiod;
        this.configInfo = parent.configInfo;
        this.configFile = new String[1];
        this.configFile[0] = com.eg.EgConfigInfo.egThresholdConfigFile;
        this.configUpdateTime = new long[this.configFile.length];
        for (int i = 0; i < this.configFile.length; ++i) {
            this.configUpdateTime[i] = 0L;
        }
        // With no IP addresses for the host, the constructor returns before it sets ipStr, the id
        // digest and howFarForward, and before it starts the thread, so no downloads run.
        final String[] arrayOfAddress = EgMainAgent.getIpAddressesOfHost();
        if (arrayOfAddress == null || arrayOfAddress.length == 0) {
            return;
        }
        this.ipStr = EgMainAgent.ipStr;
        this.idDigestStr = parent.idDigestStr;
        this.howFarForward = com.eg.EgConfigInfo.thresholdUpdatePeriod;
        // The flag is tested again inside the lock, so only the caller that still finds it false
        // marks it and starts this thread.
        if (!Thresholder.isRunning) {
            synchronized (this.syncFlag) {
                if (!Thresholder.isRunning) {
                    Thresholder.isRunning = true;
                    this.start();
                }
            }
        }
    }

    /**
     * Waits until wakeUpTime in chunks clamped between minimumSleep and maxSleep. Each chunk is
     * worked out again from the clock, so an overslept chunk shortens the next one. The method
     * returns early once startWork turns true.
     */
    public void suspendForPeriod(long sleepTime) {
        if (sleepTime < EgAgentCommon.minimumSleep) {
            sleepTime = EgAgentCommon.minimumSleep;
        }
        final long wakeUpTime = System.currentTimeMillis() + sleepTime;
        long remaining;
        synchronized (this.syncFlag) {
            this.startWork = false;
            this.isInterrupted = false;
            // Cleared under the lock so an interrupt left over from an earlier wait does not end
            // this wait at once.
            remaining = sleepTime;
        }
        while (remaining > 0L) {
            // A last chunk shorter than minimumSleep is raised to it, so the wait can run past
            // wakeUpTime by up to minimumSleep.
            if (remaining < EgAgentCommon.minimumSleep) {
                remaining = EgAgentCommon.minimumSleep;
            }
            else if (remaining > EgAgentCommon.maxSleep) {
                remaining = EgAgentCommon.maxSleep;
            }
            try {
                Thread.currentThread();
                Thread.sleep(remaining);
            }
            catch (InterruptedException e) {
                synchronized (this.syncFlag) {
                    this.isInterrupted = true;
                    this.startWork = true;
                }
            }
            if (this.startWork) {
                return;
            }
            remaining = wakeUpTime - System.currentTimeMillis();
        }
        synchronized (this.syncFlag) {
            this.startWork = true;
        }
    }

    /**
     * Loops forever. The sleep comes from getThresholds and is raised to at least oneSleep (two
     * minutes). Any exception, including a header that fails to parse as a number, falls back to
     * oneSleep, so the loop keeps going.
     */
    public void run() {
        long Nsleep = this.oneSleep;
        while (true) {
        	try {
        		Nsleep = this.getThresholds();
        		if (Nsleep < this.oneSleep) {
        			Nsleep = this.oneSleep;
        		}
        	}
        	catch (Exception e) {
        		Nsleep = this.oneSleep;
        	}
        	this.suspendForPeriod(Nsleep);
        }
    }

    /**
     * Returns -1 for a test never scheduled, which getThresholds treats as due; the cast unboxes
     * the stored Long.
     */
    public long getNextDownloadOfTest(final String testName) {
        if (!this.nextDownloadOfTest.containsKey(testName)) {
            return -1L;
        }
        return (long) this.nextDownloadOfTest.get(testName);
    }

    public long getLastDownloadOfTest(final String testName) {
        if (!this.lastDownloadOfTest.containsKey(testName)) {
            return -1L;
        }
        return (long) this.lastDownloadOfTest.get(testName);
    }

    /**
     * Synchronized on this instance, while the getters and setLastDownloadOfTest are not.
     */
    public synchronized void setNextDownloadOfTest(final String testName, final long time) {
        this.nextDownloadOfTest.put(testName, new Long(time));
    }

    public void setLastDownloadOfTest(final String testName, final long time) {
        this.lastDownloadOfTest.put(testName, new Long(time));
    }

    /**
     * Sets the static mode once: 1 when the manager version is at least the GZIP-supported
     * version, so equal versions select gzip, and 0 otherwise.
     */
    private void useGZIP(final EgTesterInfo egTesterInfo) {
        boolean supported = false;
        if (egTesterInfo.getManagerVersion()>=egTesterInfo.getGZIPSupportedVersion()) {
            supported = true;
        }
        if (supported) {
            Thresholder.readGZIP = 1;
        }
        else {
            Thresholder.readGZIP = 0;
        }
    }

    /**
     * Makes one pass over the current tests. It downloads each due test, records the earliest
     * next-download time across all tests, and returns milliseconds from now until that time, with
     * the one-minute and ten-minute cases below.
     */
    public long getThresholds() {
        long nextWakeUp = -1L;
        final ArrayList currentTestNames = this.parent.currentTestNames;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTestNames != null) {
            // ArrayList.clone gives a shallow copy, so the parent can replace or change its list
            // while this pass iterates.
            this.tests = (ArrayList)currentTestNames.clone();
        }
        else {
            this.tests = new ArrayList();
        }
        final EgTesterInfo egTesterInfo = new EgTesterInfo(this.whoami);
        if (Thresholder.readGZIP < 0) {
            this.useGZIP(egTesterInfo);
        }
        // The static sync2 string serves as the lock for rebuilding immediateTests, which
        // resetThresholdTimes also locks on.
        synchronized (Thresholder.sync2) {
            Thresholder.immediateTests = null;
            // When every threshold is immediate, all current tests skip the pause between
            // requests.
            if (egTesterInfo.allImmediateThresholds()) {
                Thresholder.immediateTests = (ArrayList)this.tests.clone();
            }
            else {
                Thresholder.immediateTests = egTesterInfo.getImmediateThresholds();
                // Example: tests [A, B, C] and immediate [C, X] give [C, A, B]; X is dropped
                // because it is not a current test.
                if (Thresholder.immediateTests != null && Thresholder.immediateTests.size() > 0 && this.tests != null && this.tests.size() > 0) {
                    // Immediate tests go first, followed by the remaining tests
                    final ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < Thresholder.immediateTests.size(); ++i) {
                        final String immediateTest = (String)Thresholder.immediateTests.get(i);
                        if (this.tests.contains(immediateTest)) {
                            list.add(immediateTest);
                        }
                    }
                    for (int j = 0; j < this.tests.size(); ++j) {
                        final String test = (String)this.tests.get(j);
                        if (!list.contains(test)) {
                            list.add(test);
                        }
                    }
                    this.tests = list;
                }
            }
        }
        final long lastUpdateTime = this.parent.lastUpdateTime;
        final int size = this.tests.size();
        int index = 0;
        // An empty test list makes no requests and asks for a ten-minute sleep.
        if (size == 0) {
            return EgConfigInfo.msecPerMin * 10L;
        }
        while (index < size) {
            final String testName = (String)this.tests.get(index);
            final long nextDownloadOfTest = this.getNextDownloadOfTest(testName);
            currentTimeMillis = System.currentTimeMillis();
            // A test is due if it was never scheduled or its scheduled time has come.
            if (nextDownloadOfTest < 0L || nextDownloadOfTest <= currentTimeMillis) {
                if (this.debug) {
                    System.out.println("getThresholdsFor "+testName);
                }
                boolean downloaded = false;
                // Config tests and EgDummyTest count as downloaded without a request, so they
                // still get the normal success schedule.
                if (EgInstallInfo.isConfigTest(testName) || testName.equalsIgnoreCase("EgDummyTest")) {
                    downloaded = true;
                }
                else {
                    downloaded = this.getThresholdsForTest(testName, this.howFarForward, Thresholder.readGZIP);
                }
                if (this.debug) {
                    System.out.println("GET THRESHOLD IS "+downloaded);
                }
                currentTimeMillis = System.currentTimeMillis();
                if (!Thresholder.triedThresholdTests.contains(testName)) {
                    Thresholder.triedThresholdTests.add(testName);
                }
                long nextDownload = 0L;
                long updatePeriod = 0L;
                // The period depends on the time since the parent's threshFileDownloadTime: under
                // one hour gives 30 minutes, one to two hours gives 48 minutes, and anything
                // longer gives thresholdUpdatePeriod. getNextSleepTime then scales the period
                // randomly.
                if (downloaded) {
                    final long threshFileDownloadTime = this.parent.threshFileDownloadTime;
                    this.setLastDownloadOfTest(testName, currentTimeMillis);
                    updatePeriod = com.eg.EgConfigInfo.thresholdUpdatePeriod;
                    if (currentTimeMillis - threshFileDownloadTime < EgConfigInfo.msecPerHour) {
                        updatePeriod = (long)(EgConfigInfo.msecPerHour * 0.5);
                    }
                    else if (currentTimeMillis - threshFileDownloadTime < 2L * EgConfigInfo.msecPerHour) {
                        updatePeriod = (long)(EgConfigInfo.msecPerHour * 0.8);
                    }
                    nextDownload = currentTimeMillis + this.getNextSleepTime(updatePeriod);
                }
                else {
                    // A failed download is retried after the fixed thresholdRetryPeriod, with no
                    // random spread.
                    nextDownload = currentTimeMillis + com.eg.EgConfigInfo.thresholdRetryPeriod;
                }
                this.setNextDownloadOfTest(testName, nextDownload);
                // nextWakeUp keeps the earliest scheduled time seen in this pass.
                if (nextWakeUp < 0L) {
                    nextWakeUp = nextDownload;
                }
                else {
                    nextWakeUp = ((nextWakeUp > nextDownload) ? nextDownload : nextWakeUp);
                }
                // Tests that are not immediate pause two seconds after each attempt; immediate
                // tests run back to back.
                if (Thresholder.immediateTests == null || !Thresholder.immediateTests.contains(testName)) {
                    this.suspendForPeriod(2000L);
                }
                // An interrupt during that pause ends the pass, so later tests are not checked and
                // the return value drops to one minute.
                if (this.isInterrupted) {
                    break;
                }
            }
            else {
                // Tests that are not due still count, so the sleep ends no later than the earliest
                // scheduled download.
                if (nextWakeUp < 0L) {
                    nextWakeUp = nextDownloadOfTest;
                }
                else {
                    nextWakeUp = ((nextWakeUp > nextDownloadOfTest) ? nextDownloadOfTest : nextWakeUp);
                }
            }
            ++index;
        }
        // If no time was recorded, the pass falls back to one retry period from now.
        if (nextWakeUp < 0L) {
            nextWakeUp = currentTimeMillis + com.eg.EgConfigInfo.thresholdRetryPeriod;
        }
        long sleepTime = nextWakeUp - System.currentTimeMillis();
        // A wake-up time already in the past becomes a one-minute sleep instead of zero or
        // negative.
        if (sleepTime <= 0L) {
            sleepTime = EgConfigInfo.msecPerMin;
        }
        // Takes the parent's list again, so this.tests reflects it after the pass; this is the
        // list resetThresholdTimes walks.
        ArrayList currentTestNames2 = this.parent.currentTestNames;
        if (currentTestNames2 != null) {
            this.tests = (ArrayList)currentTestNames2.clone();
        }
        else {
            this.tests = new ArrayList();
        }
        final long lastUpdateTime2 = this.parent.lastUpdateTime;
        // If the pass was interrupted, or the parent's lastUpdateTime changed during it, the next
        // pass comes after one minute so a changed test list is picked up soon.
        if (this.isInterrupted || lastUpdateTime2 != lastUpdateTime) {
            sleepTime = EgConfigInfo.msecPerMin;
        }
        return sleepTime;
    }

    /**
     * Builds the servlet URL, posts the request through a ConnectionThread and waits for it with
     * checkForTimeout. On a 2xx reply with at least one line it writes the reply to the test's
     * file. It returns true only when that file is written.
     */
    private boolean getThresholdsForTest(final String testName, final long howFar, final int gzipMode) {
        int responseCode = 0;
        ArrayList responseLines = null;
        boolean completed = false;
        if (this.debug) {
            System.out.println("Attempting to get thresholds for test " + testName);
        }
        final StringBuilder sb = new StringBuilder();
        // The test name is appended directly to egAgentThresholdDir, so that value has to end with
        // a path separator.
        final String thresholdFile = sb.append(com.eg.EgConfigInfo.egAgentThresholdDir).append(testName).toString();
        PrintWriter printWriter = null;
        try {
            final File file = new File(com.eg.EgConfigInfo.egAgentThresholdDir);
            // mkdir creates only the last directory level; a failure is printed and ignored, and
            // it shows up later as a write failure that returns false.
            if (!file.exists()) {
                file.mkdir();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        URL url;
        try {
            final StringBuilder append =
                    new StringBuilder().append(EgInstallInfo.urlPrefix).append("//");
            final EgMainAgent parent = this.parent;
            final StringBuilder append2 = append.append(EgMainAgent.mgrIp).append(":");
            final EgMainAgent parent2 = this.parent;
            final StringBuilder append3 = append2.append(EgMainAgent.port);
            // Example shape: urlPrefix + "//" + mgrIp + ":" + port + egMgrUrl +
            // "com.eg.ThresholdServlet?gzip=false".
            String servletUrl = append3.append(com.eg.EgConfigInfo.egMgrUrl).append("com.eg.ThresholdServlet?gzip=false").toString();
            if (gzipMode == 1) {
                final StringBuilder append4 = new StringBuilder().append(EgInstallInfo.urlPrefix).append("//");
                final EgMainAgent parent3 = this.parent;
                final StringBuilder append5 = append4.append(EgMainAgent.mgrIp).append(":");
                final EgMainAgent parent4 = this.parent;
                final StringBuilder append6 = append5.append(EgMainAgent.port);
                servletUrl = append6.append(com.eg.EgConfigInfo.egMgrUrl).append("com.eg.ThresholdServlet?gzip=true").toString();
            }
            final EgMainAgent parent5 = this.parent;
            // The desktop flag is joined with & because the query string has already started.
            if (EgMainAgent.isDesktopAgent()) {
                servletUrl = servletUrl + "&isDesktop=true";
            }
            url = new URL(servletUrl);
        }
        catch (MalformedURLException e) {
            return false;
        }
        try {
            final long now = this.date.egetUTCDate();
            // The requested window runs from one hour before now to howFar after now, with now
            // taken from egetUTCDate.
            long fromTime = now - com.eg.EgConfigInfo.msecPerHour;
            final long toTime = now + howFar;
            final EgMainAgent parent5 = this.parent;
            HttpURLConnection httpURLConnection;
            if (EgMainAgent.isProxySet) {
                int proxyPortNumber = 0;
                try {
                    final EgMainAgent parent6 = this.parent;
                    // A missing or unparsable proxy port leaves the port at 0, and the proxy is
                    // still used.
                    if (EgMainAgent.proxyPort != null) {
                        final EgMainAgent parent7 = this.parent;
                        proxyPortNumber = Integer.parseInt(EgMainAgent.proxyPort.trim());
                    }
                }
                catch (Exception e) {}
                final EgMainAgent parent8 = this.parent;
                final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(EgMainAgent.proxyHost, proxyPortNumber));
                httpURLConnection = (HttpURLConnection)url.openConnection(proxy);
            }
            else {
                httpURLConnection = (HttpURLConnection)url.openConnection();
            }
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("content-type", "text/html;charset=UTF-8");
            final ArrayList<String> parameters = new ArrayList<String>();
            parameters.add("TestName=" + testName);
            parameters.add("MeasHost=" + this.parent.measHosts);
            parameters.add("StartTime=" + fromTime);
            parameters.add("EndTime=" + toTime);
            parameters.add("IpAddresses=" + this.ipStr);
            parameters.add("Id=" + this.idDigestStr);
            parameters.add("Multi=y");
            // The connection and parameters are handed to ConnectionThread; its code and data are
            // read only when checkForTimeout reports it done.
            ConnectionThread connectionThread = new ConnectionThread(httpURLConnection, false, parameters);
            completed = this.checkForTimeout(connectionThread);
            if (completed) {
                responseCode = connectionThread.code;
                responseLines = connectionThread.data;
            }

            httpURLConnection = null;
            connectionThread = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (!completed) {
            return false;
        }
        // Success needs a 2xx code and at least one reply line; anything else returns false.
        if (responseCode >= 200 && responseCode < 300 && responseLines != null&& responseLines.size() != 0) {
            if (responseLines == null || responseLines.size() == 0) {
                return false;
            }
            // Each test gets one Vector from EgTester.threshFileSync to lock its file writes. A
            // second lookup under the map's lock stops two threads from creating different lock
            // objects for the same test.
            Vector vector = (Vector) EgTester.threshFileSync.get(testName);
            if (vector == null) {
                synchronized (EgTester.threshFileSync) {
                    vector = (Vector) EgTester.threshFileSync.get(testName);
                    if (vector == null) {
                        vector = new Vector();
                        EgTester.threshFileSync.put(testName, vector);
                    }
                }
            }
            // The first line carries the configuration update time
            final String header = (String)responseLines.get(0);
            if (header != null) {
                final EgMainAgent parent10 = this.parent;
                if (!EgMainAgent.isDesktopAgent()) {
                    final int index;
                    // The text after the first '=' is parsed, and only when '=' is past position
                    // 0; for example "x=12345" gives 12345. Text that is not a number throws out
                    // of this method, and run then sleeps oneSleep.
                    if ((index = header.indexOf("=")) > 0) {
                        final long updateTime = Long.parseLong(header.substring(index + 1));
                        // A newer update time is stored, and resetThresholdTimes then pulls every
                        // schedule earlier. A previous value of 0 marks the first header, and that
                        // case uses a shorter window.
                        if (updateTime > this.configUpdateTime[0]) {
                            final long previousUpdateTime = this.configUpdateTime[0];
                            synchronized (this) {
                                this.configUpdateTime[0] = updateTime;
                                this.inSync = true;
                            }
                            this.inSync = false;
                            this.resetThresholdTimes(previousUpdateTime);
                        }
                    }
                }
                // With more than one line, only the lines after the header are written. A
                // header-only reply writes the header itself, so the file is never left empty.
                if (responseLines.size() > 1) {
                    synchronized (vector) {
                        this.inSync = true;
                        try {
                            // FileOutputStream replaces any existing file for this test.
                            printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(thresholdFile),"UTF-8"));
                            for (int i = 1; i < responseLines.size(); ++i) {
                                printWriter.println((String)responseLines.get(i));
                            }
                            printWriter.close();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            try {
                                if (printWriter != null) {
                                    printWriter.close();
                                }
                            }
                            catch (Exception e1) {
                            }
                            return false;
                        }
                    }
                    this.inSync = false;
                    return true;
                }
                synchronized (vector) {
                    this.inSync = true;
                    try {
                        printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(thresholdFile), "UTF-8"));
                        printWriter.println(header);
                        printWriter.close();
                        printWriter = null;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        try {
                            if (printWriter != null) {
                                printWriter.close();
                            }
                        }
                        catch (Exception e1) {
                        }
                        return false;
                    }
                }
                this.inSync = false;
                return true;
            }
            return false;
        }
        if (this.debug) {
            System.out.println("RETURNING FALSE!");
        }
        return false;
    }

    /**
     * Scales the period by the factor EgMainAgent.getRandom returns for bounds 0.4 and 1.0,
     * floored at ten minutes. For example, a 30-minute period with a factor of 0.5 gives 15
     * minutes, and any result under ten minutes returns ten minutes.
     */
    public long getNextSleepTime(final long period) {
        final long sleepTime = (long)(EgMainAgent.getRandom(0.4, 1.0, new Random()) * period);
        if (sleepTime < EgConfigInfo.msecPerMin * 10L) {
            return EgConfigInfo.msecPerMin * 10L;
        }
        return sleepTime;
    }

    /**
     * Gives each test in this.tests a new time of now plus a random fraction of retryPeriod, and
     * moves a test only if that time is earlier than its current schedule. Tests with no schedule
     * read -1, so they stay unscheduled and therefore due.
     */
    public void resetThresholdTimes(final long previousUpdateTime) {
        if (this.tests == null || this.tests.size() == 0) {
            return;
        }
        // For example, a 20-minute retry period gives 30 minutes here, or 7.5 minutes when
        // previousUpdateTime is 0.
        long retryPeriod = (long)(com.eg.EgConfigInfo.thresholdRetryPeriod * 1.5);
        if (previousUpdateTime == 0L) {
            retryPeriod /= 4L;
        }
        System.currentTimeMillis();
        for (int size = this.tests.size(), i = 0; i < size; ++i) {
            final long nextDownload = System.currentTimeMillis() + (long)(EgMainAgent.getRandom(0.5, 1.0, new Random()) * retryPeriod);
            final String testName = (String)this.tests.get(i);
            synchronized (Thresholder.sync2) {
                this.inSync = true;
                final long nextDownloadOfTest = this.getNextDownloadOfTest(testName);
                if (nextDownloadOfTest > nextDownload) {
                    this.setNextDownloadOfTest(testName, nextDownload);
                }
            }
            this.inSync = false;
        }
    }

    /**
     * Passes 1 so the longer window for a schedule that is not first is used.
     */
    public void resetThresholdTimes() {
        this.resetThresholdTimes(1L);
    }

    /**
     * Polls the thread's done flag, starting at 250 ms per poll and clamped between minimumSleep
     * and maxSleep. The total wait is limited to getResponseCodeTimeout times ten milliseconds. On
     * timeout it interrupts the thread, waits minSleep, stops it and returns false.
     */
    private boolean checkForTimeout(final ConnectionThread connectionThread) {
        final long timeout = com.eg.EgConfigInfo.getResponseCodeTimeout * 10L;
        long elapsed = 0L;
        long sleepTime = 250L;
        while (true) {

            final long currentTimeMillis = System.currentTimeMillis();
            if (sleepTime < EgAgentCommon.minimumSleep) {
                sleepTime = EgAgentCommon.minimumSleep;
            }
            else if (sleepTime > EgAgentCommon.maxSleep) {
                sleepTime = EgAgentCommon.maxSleep;
            }
            try {
                Thread.currentThread();
                Thread.sleep(sleepTime);
            }
            catch (Exception e) {}
            if (connectionThread.done) {
                return true;
            }
            final long slept = System.currentTimeMillis() - currentTimeMillis;
            elapsed += slept;
            if (elapsed >= timeout) {
                break;
            }
            // A negative slept time, from the clock moving backwards, ends the wait the same way
            // as a timeout.
            if (slept < 0L) {
                break;
            }
            long nextSleep = sleepTime;
            // The last sleep is cut to the time left; for example, 100 ms left turns a 250 ms
            // sleep into 100 ms, and the clamp above may raise it again.
            if (timeout - elapsed < nextSleep) {
                nextSleep = timeout - elapsed;
            }
            sleepTime = nextSleep;
            if (sleepTime > 0L) {
                continue;
            }
            connectionThread.interrupt();
            try {
                Thread.currentThread();
                Thread.sleep(Thresholder.minSleep);
            }
            catch (Exception e) {}
            connectionThread.stop();
            return false;
        }
        // Timeout path: the request thread is interrupted, given minSleep to finish, then stopped,
        // so its code and data are never read.
        connectionThread.interrupt();
        try {
            Thread.currentThread();
            Thread.sleep(Thresholder.minSleep);
        }
        catch (Exception e) {}
        connectionThread.stop();
        return false;
    }
}
