/*
 * Runs as a background thread that repeatedly collects measurement lines from the per-test data
 * files in the agent data directory, posts them in batches to the manager over HTTP, and removes
 * the sent lines from each file only after the post succeeds. run drives each pass:
 * findSleepPeriod sizes the wait, uploadToMgr groups lines into batches, upload filters out
 * license-blocked tests and calls uploadData, and needToSleep then decides whether to wait or
 * start the next pass at once. The manager's reply is a list of name=timestamp entries; when a
 * timestamp differs from the one the parent agent holds, getHttpFileFromMgr fetches that
 * configuration file and the parent, thresholder or test-info thread is signalled. The per-file
 * Vectors in EgTester.dataFileSync serve as locks around the reads, truncations and deletions of
 * data files in uploadToMgr and upload. In cluster mode, failed uploads feed counters that switch
 * the manager the agent reports to.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.EgTesterInfo;
import com.eg.EgManagerInfo;
import com.eg.EgThresholdInfo;
import com.eg.IniFile;
import com.eg.downloadJarFile;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.GZIPOutputStream;

public class EgMgrUpload extends Thread {

  /**
   * Starts at construction time and is updated in uploadData only after the manager answers HTTP
   * 200 with a non-empty reply, so it marks the last upload the manager acknowledged.
   */
  public static long lastSuccessfulUploadTime = System.currentTimeMillis();
  /**
   * Updated in uploadData just before a request thread is created, which only happens when at
   * least one line survives filtering, so empty passes do not move it.
   */
  public static long lastUploadAttemptTime = System.currentTimeMillis(); //initializing the variable, while agent startup
  /**
   * Holds the duration in milliseconds of the most recent upload request, measured from before the
   * connection opens until the wait ends, not a point in time; -5 until the first request
   * completes.
   */
  public static long lastUpdateTime = -5;
  public static String entity = new String("EgMgrUpload");
  public static String urlString = "";
  
  /**
   * The smallest measure period is divided by this to get the upload interval. The constructor
   * replaces the default with getMgrUploadSetting; for example a 300000 ms period with a divisor
   * of 12 gives a 25000 ms interval.
   */
  private long divisor = 12;
  /**
   * Lines per post while uploads succeed; run refreshes it from EgMainAgent.agentMaxBurst on each
   * pass, so this default only holds until the first pass.
   */
  private static int maxBurst = 25;
  /**
   * Lines per post after a failure, so a manager that is struggling receives small requests until
   * a post succeeds again.
   */
  private static int minBurst = 2;

  EgMainAgent parent;

  public static long managerDownloadTime = 0;
  /**
   * Static base wait between passes. run sets it to managerDownCheckTime after a failed pass, and
   * findSleepPeriod treats that value as a signal to recompute instead of reusing the cached
   * period.
   */
  public static long sleepPeriod = 100*1000;
  /**
   * One minute: the retry wait after a failed pass and the step by which failedTime grows in run,
   * so six failed passes add up to the six-minute failover threshold.
   */
  public static long managerDownCheckTime = EgConfigInfo.msecPerMin;
  
  public long lastUpdated = System.currentTimeMillis();
  /**
   * Lower bound for the pass interval; the constructor replaces it with the configured upload
   * period but never lets it drop below 6000 ms.
   */
  public long minSleep = 5*1000;
  /**
   * Upper bound of ten minutes on the interval that findSleepPeriod derives from measure periods.
   */
  public long maxSleep = 10 * EgConfigInfo.msecPerMin;

  /**
   * getNextPeriod spreads each wait across plus or minus this fraction, so agents that start
   * together drift apart instead of posting at the same moment.
   */
  private static double randomizeFactor = 0.10; // 10% randomization
  private static double onePlus = 1.0 + randomizeFactor;
  private static double oneMinus = 1.0 - randomizeFactor;
  private String mgrIp = "";
  private String threshFile = "";

  private String port = "";
  /**
   * Data files longer than this many lines are trimmed from the front by removeLinesFromFile; run
   * refreshes it from EgMainAgent on every pass.
   */
  private static long maxLineCount = 3000;

  private long lastCheckTime = 0;
  /**
   * Copy of parent.measurePeriodForTest taken at the last recompute; findSleepPeriod compares the
   * live map with it to tell whether the periods have changed.
   */
  private Hashtable measureTimes = new Hashtable();

  /**
   * Set to true the first time findSleepPeriod derives an interval from real measure periods.
   */
  public static boolean isRun = false;
  /**
   * Result of the most recent post. When false, the next pass starts with minBurst lines per post,
   * and run forces a wait when this pass also fails.
   */
  public boolean lastSuccess = true;

  /**
   * How old the valid-test list may get before needToSleep reloads it: 45 s at first, raised to
   * 150 s once the thresholds file yields a test list.
   */
  private long threshTimeOut = 45 * 1000;
  public boolean isFirstTime = true;

  public static AgentClusterHelper agentClusterHelper = null;
  public static EgManagerInfo managerToReport = null;
  /**
   * Counts ConnectExceptions inside the current five-minute window when computeStateForOldData is
   * on; a third error inside the window triggers a manager switch in uploadData.
   */
  public static int noOfErrorsIn5Mins = 0;
  /**
   * Start of the current five-minute error window, or 0 when no window is open.
   */
  public static long timeSinceLastError = 0;
  public static boolean computeStateForOldData = false;
  /**
   * Names of the data files that may be uploaded: the tests listed in the thresholds file plus
   * EgDummyTest. Files with other names are left in the data directory untouched.
   */
  private List validTests = new ArrayList();
  private com.eg.EgConfigInfo myconfigInfo;
  private com.eg.EgThresholdInfo threshInfo;
  /**
   * For each data file name, the time it was last read for a batch or first seen waiting; used to
   * hold back small files that have a _DD companion until measureTimeOutForDD has passed.
   */
  private Hashtable lastUploadTime = new Hashtable();
  long lastThreshTime=0L;
  /**
   * Test names whose lines upload drops while blockUserTests is set; rebuilt from
   * eg_autoupgrade.ini on every pass of run.
   */
  private ArrayList userTests = new ArrayList();
  private boolean blockUserTests=false;

  /**
   * Test names dropped while blockEUCUserTests is set; rebuilt every pass from the Endpoints_Tests
   * section.
   */
  private ArrayList enduserTests = new ArrayList();
  private boolean blockEUCUserTests=false;
  
  /**
   * Test names dropped while blockO365Tests is set; rebuilt every pass from the O365_Tests
   * section.
   */
  private ArrayList o365Tests = new ArrayList();
  private boolean blockO365Tests=false;

  IniFile upgradeIni = null;
  /**
   * Once this becomes false it stays false, because run only re-reads the global setting while it
   * is still true.
   */
  private boolean useGZIP = false;
  String skipOldData = "";
  String logOldData = "";
  /**
   * Set from SkipOldData in eg_tests.ini; when true, uploadData passes each line through
   * checkForOldData and drops lines that are too old.
   */
  boolean blockOldData = false;
  /**
   * Set from LogOldData; when true, checkForOldData writes each dropped line to oldData.log.
   */
  boolean logData= false;
  String lookBackDate="0";
  /**
   * Number of whole days a line's timestamp may lag behind the current time before it counts as
   * old; 0 when the setting is missing, blank or not a number.
   */
  int lookBackDateVal = 0;
  /**
   * Parses the timestamp that checkForOldData reads from the sixth tab-separated field of a data
   * line.
   */
  SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
  EgDateInfo dateInfo = new EgDateInfo();

  /**
   * Milliseconds in one day, 86400000, used to turn a time difference into whole days.
   */
  long perDay = 1000*60*60*24;

  /**
   * Once oldData.log grows past this size, logOldData opens it without append, so the log starts
   * over instead of growing without limit.
   */
  int fileMaxSize = 30*1024*1024; // 30MB

  //The egGeonfigFile path
  private static String geoFileName=EgInstallInfo.getInstallDir() + "/agent/config/eg_geomapxml.ini";
  //The path where the agent geo.ini file is available
  private static String geoLocalFileName=EgInstallInfo.getInstallDir() + "/agent/config/eg_geolocalmapxml.ini";

  /**
   * A line from a file ending in _cf that is longer than this ends the current batch and switches
   * the post to large-text handling.
   */
  long maxConfigTestLength = 5*1024*1024;// 5*1024 KB

  /**
   * Minutes allowed for a large-text request; checkForTimeout uses this value in place of its
   * computed timeout.
   */
  int maxConfigTestTimeout = 5; // time out in minutes

  String fileSeparator = System.getProperty("file.separator");
  
  /**
   * Files no larger than this many bytes that have a _DD companion are held back, while larger
   * files are sent without waiting.
   */
  public long  testDataMaxLengthWait = 25000L;
  
  //exception output time out 
  public long uploadFailLogTimeOut = 5*EgConfigInfo.msecPerMin;
  
  /**
   * Together with uploadFailLogTimeOut this limits upload-failure entries in the error file to
   * about one per five minutes, while the console still gets every failure.
   */
  public static long  lastUploadFailLogWriteTime = System.currentTimeMillis();
  

  /**
   * Builds the valid-test list, the upload URL and the timing limits from the tester settings,
   * turns on GZIP when the manager version is at least the supported version, picks a manager in
   * cluster mode, and finally starts the thread itself, so the object begins uploading as soon as
   * it is constructed.
   */
  public EgMgrUpload(EgMainAgent parent1) {
    myconfigInfo = parent1.configInfo;
    threshFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_thresholds.ini";
    // Without the thresholds file the list holds only EgDummyTest, so no regular test data is sent
    // until the file appears.
    if (new File(threshFile).exists()) {
      if (threshInfo == null) {
        threshInfo = new EgThresholdInfo("agent");
      }
      String[] tests = threshInfo.getAllTests();
      if (tests == null) {
        validTests = new ArrayList();
      } else {
        validTests = new ArrayList(Arrays.asList(tests));
      }
    } else {
      validTests = new ArrayList();
    }

    // EgDummyTest is always accepted, so its lines reach the manager even when the thresholds file
    // does not list it.
    if (!validTests.contains("EgDummyTest")) {
      validTests.add("EgDummyTest");
    }

    lastThreshTime = System.currentTimeMillis();

    urlString = new String(EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" +
    EgMainAgent.port + myconfigInfo.egMgrUrl + "com.eg.upload");

    EgTesterInfo testerInfo = new EgTesterInfo("agent");
    minSleep = testerInfo.getDataUploadPeriod();
    // Enforces the 6-second floor; a configured period of 2000 ms, for example, becomes 6000 ms.
    if (minSleep < 6*1000) {
      minSleep = 6*1000;
    }
    divisor = testerInfo.getMgrUploadSetting();
    maxConfigTestLength = testerInfo.getMaxConfigTestLength();
    maxConfigTestTimeout = testerInfo.getMaxConfigTestTimeout();
    testDataMaxLengthWait = testerInfo.getTestFileSizeToTransferB4DD();
    maxLineCount = EgMainAgent.maxLineCount;
    mgrIp = EgMainAgent.mgrIp;
    port = EgMainAgent.port;
    // GZIP is only turned on here; run may turn it off later, and nothing in this class turns it
    // back on.
    if (testerInfo.getManagerVersion() >= testerInfo.getGZIPSupportedVersion()) {
      System.out.println("Using Gzip Compression while uploading data to eG Manager");
      useGZIP = true;
    }

    parent = parent1;
    // In cluster mode the helper is asked for its current manager first and, when it has none,
    // again with the parent agent.
    if (EgInstallInfo.isClusterSupported) {
      agentClusterHelper = agentClusterHelper.getInstance();
      managerToReport = agentClusterHelper.getManagerToUpload();
      if (managerToReport == null) {
        managerToReport = agentClusterHelper.getManagerToUpload(parent1);
      }
    }
    // start is the last step so that run sees every field already set.
    start();
  }


  /**
   * Prints the names of every entry in the data directory to standard output, as a debugging aid.
   */
  private void printFiles2() {
  	ArrayList al = new ArrayList();
    String path = myconfigInfo.egAgentDataDir;
    String[] tests = new File(path).list();
    if (tests != null && tests.length > 0) {
      for (int i = 0; i < tests.length; i++) {
   	  	al.add(tests[i]);
   	  }
   	}
   	System.out.println("Files are "+al);
  }  

  /**
   * Decides whether run should wait before the next pass (true) or start another pass at once
   * (false). It returns true when no valid non-empty data file exists, or when every such file is
   * being held back: its _DD companion exists, isDDB4Measure is on, it is at most
   * testDataMaxLengthWait bytes, and it has waited less than measureTimeOutForDD. Any file that
   * could be sent now makes it return false.
   */
  private boolean needToSleep() {
    // Reloads the valid-test list at most once per threshTimeOut, so uploads notice changes to the
    // thresholds file without reading it on every pass.
    if (System.currentTimeMillis()-lastThreshTime > threshTimeOut) {
      if (new File(threshFile).exists()) {
        if (threshInfo == null) {
          threshInfo = new EgThresholdInfo("agent");
        }
        String[] tests = threshInfo.getAllTests();
        if (tests == null) {
          validTests = new ArrayList();
        } else {
          validTests = new ArrayList(Arrays.asList(tests));
          // The longer reload interval is only used once the file has produced a test list, so an
          // empty or unreadable file is checked again sooner.
          threshTimeOut = 150 * 1000;
        }
      } else {
        validTests = new ArrayList();
      }

      if (!validTests.contains("EgDummyTest")) {
        validTests.add("EgDummyTest");
      }
      lastThreshTime = System.currentTimeMillis();
    }


    String path = myconfigInfo.egAgentDataDir;
    String[] tests = new File(path).list();
    ArrayList dd = new ArrayList();
    ArrayList reg = new ArrayList();
    ArrayList regSize = new ArrayList();

    if (tests != null && tests.length > 0) {
      for (int i = 0; i < tests.length; i++) {
        String fileName = tests[i];

        // Names ending in _tmp are partial rewrites made by performActualRemove and are never
        // counted as data.
        if (fileName.endsWith("_tmp")) {
          continue;
        } else if (fileName.endsWith("_DD")) {
          File f = new File(path + "/" + fileName);
          boolean exists = f.exists();
          long size = f.length();

          if (!exists || size <= 0) {
            continue;
          }

          // Split measure files such as T#2_DD and T#3_DD both collapse to T_DD, so each test is
          // counted once however many parts it has.
          int pos = fileName.indexOf("#");
          if (pos >= 0) {
            fileName = fileName.substring(0, pos);
            if (!dd.contains(fileName + "_DD")) {
              dd.add(fileName + "_DD");
            }
          } else {
            dd.add(fileName);
          }
        } else {
          File f = new File(path + "/" + fileName);
          boolean exists = f.exists();
          long size = f.length();

          // Only valid tests with a non-empty file count as pending data.
          if (!validTests.contains(fileName) || !exists || size <= 0) {
            continue;
          }
          reg.add(fileName);
          regSize.add(new Long(size));
        }
      }
    }

    int sz = reg.size();
    if (sz <= 0) {
      return true;
    } else {
      // Pending data with no _DD files at all can never be held back, so the answer is to go again
      // now.
      if (sz > 0 && dd.size() == 0) {
        return false;
      } else {
        boolean flag = true;
        for (int i = 0; i < sz; i++) {
          String name = (String) reg.get(i);
          String name1 = name + "_DD";
          // A single file that is not eligible for holding back is enough to return false.
          if (!EgMainAgent.isDDB4Measure || !dd.contains(name1)) {
            flag = false;
            break;
          } else {
            Long sSize = (Long) regSize.get(i);
            if (sSize != null && sSize > testDataMaxLengthWait) {
              flag = false;
              break;
            }

            // The first time a file is seen its wait starts now, so it is held back for a full
            // measureTimeOutForDD.
            Long lastTime = (Long) lastUploadTime.get(name);
            long lastTime1 = System.currentTimeMillis();
            if (lastTime != null) {
              lastTime1 = lastTime.longValue();
            } else {
              lastUploadTime.put(name, new Long(lastTime1));
            }

            // Once the wait has run out the file must be sent, so the pass should not sleep.
            if (System.currentTimeMillis()-lastTime1 >= EgMainAgent.measureTimeOutForDD) {
              flag = false;
              break;
            }
          }
        }
        return flag;
      }
    }
  }

  /**
   * Derives the pass interval in milliseconds from the smallest measure period in
   * parent.measurePeriodForTest divided by divisor, capped at maxSleep and at least 1. It returns
   * 2 minutes when no periods are known and -1 when every value is null. For example a smallest
   * period of 60000 with divisor 12 gives 5000, which run then raises to minSleep.
   */
  private long findSleepPeriod() {
    Hashtable mpTest = parent.measurePeriodForTest;
    if (mpTest == null || mpTest.size()==0) {
      long timeLimit = 2*EgConfigInfo.msecPerMin;
      return timeLimit;
    }
    // Hashtable.equals compares contents, so the cached value is reused while the periods are
    // unchanged, unless the last pass failed and left sleepPeriod at managerDownCheckTime.
    if (mpTest.equals(measureTimes) && sleepPeriod != managerDownCheckTime) {
      return sleepPeriod;
    }
    // the measurements have changed, recompute ...
    measureTimes = (Hashtable)mpTest.clone();
    // find the smallest measure period
    Enumeration enu1 = mpTest.keys();
    long umin = -1;
    while (enu1.hasMoreElements()) {
      String key = (String)enu1.nextElement();
      Integer iValue = (Integer)mpTest.get(key);
      if (null == iValue ) {
        continue;
      }
      long value = iValue.intValue();
      if (umin < 0) {
        umin = value;
      } else {
        if (umin > value) {
          umin = value;
        }
      }
    }
    // Returning -1 makes run skip the upload for this pass.
    if (umin < 0) {
      return -1;
    }

    long millSec = umin/divisor;
    if (millSec > maxSleep) millSec = maxSleep;
    // Integer division can give 0 when the smallest period is below the divisor, so 1 ms is used
    // instead.
    if (millSec == 0)  {
      millSec = 1;
    }
    isRun = true;
    return millSec;
  }

  /**
   * Returns its argument unchanged; the random spread is applied by getNextPeriod.
   */
  public long getRandomPeriod(long sleepPeriod1) {
    return sleepPeriod1;
  }

  /**
   * Picks a period between 0.9 and 1.1 times the input by scaling with EgMainAgent.getRandom().
   * For an input of 60000 and a random value of 0.25 the result is 54000 + 12000 × 0.25 = 57000.
   */
  public long getNextPeriod(long sleepPeriod1) {
    double up = sleepPeriod1*onePlus;
    double down = sleepPeriod1*oneMinus;
    long nextPeriod = (long)(down+(up-down)*EgMainAgent.getRandom());
    return nextPeriod;
  }

  private void printFiles() {
    String path = myconfigInfo.egAgentDataDir;
    String[] files = new File(path).list();
    if (files == null || files.length <= 0) {
      return;
    }

  	int count = 0;
    for (int i = 0; i < files.length; i++) {
      if (files[i].endsWith("_tmp")) {
        continue;
      } else if (files[i].endsWith("_DD")) {
        continue;
      }
      File f = new File(path + "/" + files[i]);
    }
  }

  /**
   * Reads the old-data settings once, waits a random delay of up to 30 seconds, and then loops
   * without end: it reloads the license block lists, uploads, tracks how long uploads have failed,
   * switches manager in cluster mode, and sleeps or starts the next pass at once.
   */
  public void run() {

    try {
      IniFile managerIniFile = new IniFile(EgConfigInfo.egAgentConfigDir+"eg_managers.ini");
      String managerSettings = "MANAGER_SETTINGS";
      // An exception anywhere in this block only resets computeStateForOldData; any skip or log
      // settings read before the exception keep the values already read.
      computeStateForOldData = new Boolean(managerIniFile.getValue(managerSettings,"computeStateForOldData")).booleanValue();
      IniFile testsIniFile = new IniFile(EgConfigInfo.egAgentConfigDir+"eg_tests.ini");
      String hea_old_data = "OLD_DATA";
      skipOldData = testsIniFile.getValue(hea_old_data,"SkipOldData");
      skipOldData = (skipOldData ==null) ?"" : skipOldData;
      logOldData = testsIniFile.getValue(hea_old_data, "LogOldData");
      logOldData = (logOldData ==null) ?"" : logOldData;
      lookBackDate = testsIniFile.getValue(hea_old_data, "LookBack_Period_DiscardData");
      // A missing or blank setting becomes "0", so by default any line more than a full day old
      // counts as old when skipping is on.
      lookBackDate = (lookBackDate ==null || (lookBackDate.trim().length()==0)) ?"0" : lookBackDate;
      try {
        lookBackDateVal = Integer.parseInt(lookBackDate);
      }catch(Exception e){
        lookBackDateVal = 0;
      }
      // Both "yes" and "true" are accepted, in any letter case.
      if ((skipOldData !=null) && (skipOldData.equalsIgnoreCase("yes") || skipOldData.equalsIgnoreCase("true"))) {
        blockOldData = true;
      }

      if ( (logOldData !=null) && (logOldData.equalsIgnoreCase("yes") || logOldData.equalsIgnoreCase("true"))) {
        logData = true;
      }

    } catch (Exception e) {
      computeStateForOldData = false;
    }

    long failedTime = 0;
    lastUpdated = System.currentTimeMillis();
    try {
      // The random start delay spreads the first uploads of agents that start at the same time.
      long sleep = (long)(EgMainAgent.getRandom()*30*1000); // randomize from 0 to 30 secs
      Thread.sleep(sleep);
    } catch (Exception e) {}

    // failedTime is the time duration for which upload has failed to happen
    // It is used to know whether we should change the manager if that time
    // duration exceeds a certain level
    long upMillSec=-1;
    while (true) {

      // Reads the global GZIP setting only while GZIP is still on, so once it is turned off it
      // stays off for this thread.
      if (useGZIP) {
        useGZIP = EgConfigInfo.useGzip;
        if (!useGZIP) {
          System.out.println("*********** EgMgrUpload is not going to use GZIP compression any more!");
        }
      }

      // The license block settings are read again on every pass, so a change in eg_autoupgrade.ini
      // takes effect on the next pass; the flag and each listed name are passed through
      // EgCrypt.olddecrypt before use.
      upgradeIni = new IniFile(EgConfigInfo.egAgentConfigDir+"eg_autoupgrade.ini");
      String userTestUpload = upgradeIni.getValue("MANAGER_COMMUNICATION","user_tests_upload");
      blockUserTests=false;
      // Only the value "no", in any case, turns the block on; the list is rebuilt from scratch so
      // tests removed from the section stop being blocked.
      if(userTestUpload!= null && EgCrypt.olddecrypt(userTestUpload).equalsIgnoreCase("no")) {
        blockUserTests=true;
        userTests = new ArrayList() ;
        String header = "User_Tests";
        String[] priorTests1 = upgradeIni.getVariables(header);
        if (priorTests1 != null) {
          for (int i=0; i<priorTests1.length; i++) {
            if (!userTests.contains(EgCrypt.olddecrypt(priorTests1[i]))) {
              userTests.add(EgCrypt.olddecrypt(priorTests1[i]));
            }
          }
        }
      }
      
      // Same handling for endpoint tests, read from the Endpoints_Tests section.
      String EUCUserTestUpload = upgradeIni.getValue("MANAGER_COMMUNICATION", "enduser_tests_upload");
      blockEUCUserTests=false;
      if(EUCUserTestUpload!= null && EgCrypt.olddecrypt(EUCUserTestUpload).equalsIgnoreCase("no")) {
        blockEUCUserTests=true;
        enduserTests = new ArrayList() ;
        String header = "Endpoints_Tests";
        String[] priorTests2 = upgradeIni.getVariables(header);
        if (priorTests2 != null) {
          for (int i=0; i<priorTests2.length; i++) {
         	String testname = EgCrypt.olddecrypt(priorTests2[i]);
            if (!enduserTests.contains(testname)) {
              enduserTests.add(testname);
            }
          }
        }
      }
      
      // Same handling for O365 user tests, read from the O365_Tests section.
      String O365EndUsersTestUpload = upgradeIni.getValue("MANAGER_COMMUNICATION", "O365User_tests_upload");
      blockO365Tests=false;
      if(O365EndUsersTestUpload!= null && EgCrypt.olddecrypt(O365EndUsersTestUpload).equalsIgnoreCase("no")) {
        blockO365Tests=true;
        o365Tests = new ArrayList() ;
        String header = "O365_Tests";
        String[] priorTests3 = upgradeIni.getVariables(header);
        if (priorTests3 != null) {
          for (int i=0; i<priorTests3.length; i++) {
         	String testname1 = EgCrypt.olddecrypt(priorTests3[i]);
            if (!o365Tests.contains(testname1)) {
              o365Tests.add(testname1);
            }
          }
        }
      }
      
      // The ini object is created again on the next pass, so the reference is dropped here.
      upgradeIni =null;
      // Default wait of one minute, used if an exception escapes before a wait is chosen.
      long sleep = EgConfigInfo.msecPerMin;
      try {
        long newSleep = findSleepPeriod();
        boolean tellManagerStatus = true;
        EgMainAgent agent1 = parent;
        maxLineCount = EgMainAgent.maxLineCount;
        agent1 = parent;
        maxBurst = (int)EgMainAgent.agentMaxBurst;
        // A negative period means there are no usable measure periods, so no upload is tried and
        // tellManagerStatus stays true.
        if (newSleep >=0) {
          if (newSleep > minSleep) {
            sleepPeriod = newSleep;
          } else {
            sleepPeriod = minSleep;
          }

          try {
            tellManagerStatus = uploadToMgr();
          } catch (Exception e) {
            System.out.println("Exception while uploading to manager .." + e);
            e.printStackTrace();
          }
        }

        lastUpdated = System.currentTimeMillis();
        // After a failure the next retry comes after managerDownCheckTime, and failedTime grows by
        // the same amount, so in cluster mode six failed passes in a row (6 × 1 minute) lead to a
        // manager switch.
        if (!tellManagerStatus) {
          sleepPeriod = managerDownCheckTime;
          failedTime = failedTime + managerDownCheckTime;
          if (EgInstallInfo.isClusterSupported) {
            //If upload failed longer than 6 times the usual checktime then change manager.
            if (failedTime >= (6*managerDownCheckTime)) {
              try {
                // Paths of the managers ini file on this agent and on the manager, used to refresh
                // the manager list before switching.
                String locManFile = myconfigInfo.getManagerIniFile(parent.local);
                String rmtManFile = myconfigInfo.getManagerIniFile(parent.remote);
                if (agentClusterHelper != null) {
                  managerToReport = agentClusterHelper.getManagerToUpload(parent);
                  // When the helper has no manager, the managers ini is downloaded and reloaded
                  // before switching, so the switch picks from the latest list.
                  if (managerToReport == null) {
                    if(getHttpFileFromMgr(rmtManFile,locManFile,false)){
                      EgManagersIniForAgent epm=EgManagersIniForAgent.getInstance();
                      epm.reloadManagersIni();
                    }
                    agentClusterHelper.switchManager();
                    managerToReport = agentClusterHelper.getNewManagerToReport();
                  } else {
                    agentClusterHelper.switchManager();
                    managerToReport = agentClusterHelper.getNewManagerToReport();
                  }
                } else  {
                  // The helper is created on demand when the constructor did not create it; after
                  // that the same refresh and switch steps follow.
                  agentClusterHelper = agentClusterHelper.getInstance();
                  managerToReport = agentClusterHelper.getManagerToUpload(parent);

                  if (managerToReport == null) {
                    if(getHttpFileFromMgr(rmtManFile,locManFile,false)){
                      EgManagersIniForAgent epm=EgManagersIniForAgent.getInstance();
                      epm.reloadManagersIni();
                    }
                    agentClusterHelper.switchManager();
                    managerToReport = agentClusterHelper.getNewManagerToReport();
                  } else {
                    agentClusterHelper.switchManager();
                    managerToReport = agentClusterHelper.getNewManagerToReport();
                  }
                }
              } catch (Exception e) {
                System.out.println("Exception while getting new manager "+e);
                e.printStackTrace();
              }
            }
          }
        } else {
          // Any successful pass clears the failure time, so only failures in a row count toward a
          // manager switch.
          failedTime = 0;  //put it to zero if a successful communication is there to manager.
          if (sleepPeriod < 0) {
            sleepPeriod = minSleep;
          }
        }
        // The thread waits when needToSleep finds nothing that can be sent now, or when this pass
        // and its last post both failed; otherwise it loops straight away, so a backlog drains in
        // back-to-back passes.
        boolean sleepFlag = needToSleep();
        if (sleepFlag || (!tellManagerStatus && !lastSuccess)) {
          sleep = sleepPeriod;
          sleep = getNextPeriod(sleep);
          if (sleep < minSleep) {
            sleep = minSleep;
          }
        } else {
          // continue skips the wait below, so the next pass starts at once.
          continue;
        }
      } catch (Exception e) {
        e.printStackTrace();
        System.out.println("## MgrUpload exception " + e.toString());
        parent.logToErrorFile("Warn", entity, "EgMgrUpload failed with " + e.toString());
      }

      // Sleeps in pieces no longer than EgAgentCommon.maxSleep and measures against a fixed
      // deadline, so interruptions and early wake-ups do not shorten the total wait.
      long finish = System.currentTimeMillis() + sleep;
      while (true) {
        long diff = finish-System.currentTimeMillis();
        if (diff <= 0) {
          break;
        }
        if (diff > EgAgentCommon.maxSleep) {
          diff = EgAgentCommon.maxSleep;
        }
        try {
          sleep(diff);
        } catch (InterruptedException e1) {}
      }
    }
  }

  /**
   * Sleeps for the given time in pieces no longer than EgAgentCommon.maxSleep, recomputing the
   * time left from a fixed deadline after each piece.
   */
  private void sleepFor(long sleep) {
    long finish = System.currentTimeMillis() + sleep;
    while (sleep > 0) {
      if (sleep > EgAgentCommon.maxSleep) {
        sleep = EgAgentCommon.maxSleep;
      }
      try {
        sleep(sleep);
      } catch (InterruptedException e1) {}
      long diff = finish-System.currentTimeMillis();
      if (diff <= 0) {
        break;
      } else {
        sleep = diff;
      }
    }
  }

  /**
   * Scans the data directory, batches lines from valid test files into posts of up to burstCount
   * lines, and calls upload for each full batch and for the leftover. It returns false only when
   * at least one post was tried and none succeeded; with no files, nothing to send or every post
   * successful it returns true, which run takes as a healthy manager.
   */
  private boolean uploadToMgr() {
    boolean uploadFailed = false;
    boolean result = false;
    String path = myconfigInfo.egAgentDataDir;

    String[] files = new File(path).list();
    if (files == null || files.length ==0) {
      return true;
    }
    ArrayList uploadLines = new ArrayList();
    ArrayList fileList = new ArrayList();
    Hashtable lineCounts = new Hashtable();
    Hashtable haveMore = new Hashtable();
    boolean uploadAll = true;
    if (files.length == 0) {
      result = true;
    }
    boolean boolFile = false;
    // Batches start small when the previous post failed, and grow back to maxBurst after the first
    // success.
    int burstCount = maxBurst;
    if (!lastSuccess) {
      burstCount = minBurst;
    }
    int uploadFailCount = 0;
    ArrayList filesToProcess = new ArrayList();
    ArrayList measureFiles = new ArrayList();
    // Ensures a trailing slash so that names can be appended directly to the directory path.
    path = ((!path.endsWith("/")) ? path + "/" : path);
    for (int i = 0; i < files.length; i++) {
      String origName = files[i];
      if (origName.endsWith("_tmp")) {
        continue;
      } else if (origName.endsWith("_DD")) {
        File f = new File(path + origName);
        boolean exists = f.exists();
        long size = f.length();
        if (!exists || size <= 0) {
          continue;
        }
        // As in needToSleep, T#2_DD and T#3_DD are recorded once as T_DD.
        int pos = origName.indexOf("#");
        if (pos >= 0) {
          origName = origName.substring(0, pos);
          if (!measureFiles.contains(origName+"_DD")) {
            measureFiles.add(origName+"_DD");
          }
        } else {
          measureFiles.add(origName);
        }
      } else {
        // Any data file, valid or not, sets boolFile; the return value only depends on the post
        // results when this is set.
        boolFile = true;
        if (validTests.contains(origName)) {
          filesToProcess.add(origName);
        }
      }
    }
    boolean uploadTried = false;
    boolean largeTextFound = false;
    for (int i = 0; i < filesToProcess.size(); i++) {
      String origName = (String)filesToProcess.get(i);
      // Gets or creates the lock object for this file, checking again inside the map lock so two
      // threads cannot install two different locks for the same file.
      Vector testFileMapObject = (Vector)EgTester.dataFileSync.get(origName);
      if (testFileMapObject == null) {
        synchronized(EgTester.dataFileSync) {
          testFileMapObject = (Vector)EgTester.dataFileSync.get(origName);
          if (testFileMapObject == null) {
            testFileMapObject = new Vector();
            EgTester.dataFileSync.put(origName,testFileMapObject);
          }
        }
      }
      String fName = path + origName;
      File f = new File(fName);
      // The empty-file check is repeated inside the file lock, so a file that gained lines between
      // the two checks is kept.
      if (f.exists()  && f.length() == 0) {
        if (testFileMapObject != null) {
          synchronized(testFileMapObject) {
            boolean fileExists = f.exists();
            long size = f.length();
            if (fileExists && size == 0) {
              removeFile(f);
              continue;
            }
          }
        }
      }

      String measureFile = origName + "_DD";
      // a small data file that has measure data waits until measureTimeOutForDD has passed
      if (f.length() <= testDataMaxLengthWait && EgMainAgent.isDDB4Measure && measureFiles.contains(measureFile)) {
        Long timerTime1 = (Long)lastUploadTime.get(origName);
        long timerLong = System.currentTimeMillis();
        if (timerTime1 != null) {
          timerLong = timerTime1.longValue();
        } else {
          lastUploadTime.put(origName, new Long(timerLong));
        }
        if (System.currentTimeMillis()-timerLong < EgMainAgent.measureTimeOutForDD) {
          String absPath = myconfigInfo.egAgentDataDir + origName;
          int lineCount = getLineCount(absPath);
          if (lineCount > maxLineCount && testFileMapObject != null) {
            synchronized(testFileMapObject) {
              removeLinesFromFile(absPath,lineCount-maxLineCount);
              EgMainAgent.isAnyDataFileTruncated = true;
            }
          }
          continue;
        }
      }

      // getLines returns null for a missing, held-back or unreadable file and an empty list when
      // the file holds only blank lines; only the empty list causes the file to be deleted.
      ArrayList lines = null;
      if (testFileMapObject != null) {
        synchronized(testFileMapObject) {
          lines = getLines(fName, burstCount);
          if (lines != null && lines.size() == 0) {
            removeFile(f);
            continue;
          }
        }
      }
      if(lines==null) {
        lines = new ArrayList();
      }
      // Restarts the hold-back timer for this file, since it is being sent now.
      lastUploadTime.put(origName, new Long(System.currentTimeMillis()));
      int linelength = lines.size();
      int newUploadCount = 0;
      boolean lineCountBoolean = false;
      int linesCount = uploadLines.size();
      //add the line for upload into array and break if burst count is reached for the batch
      for (int j = 0; j < linelength; j++) {
        String s = (String)lines.get(j);
        uploadLines.add(s);
        linesCount++;
        newUploadCount++;
        // An oversized line from a _cf file ends the batch at once so that it travels in a
        // large-text request with its own longer timeout.
        if(origName.endsWith("_cf") && (s.length() > maxConfigTestLength)) {
          largeTextFound = true;
          break;
        }
        if (linesCount >= burstCount) {
          break;
        }
      }
      //hold filenames, linecounts and file paths for update and remove lines after successful upload
      haveMore.put(fName,new Boolean(lineCountBoolean));
      // fileList, lineCounts and haveMore are indexed by the full path, and upload uses them to
      // trim exactly the lines sent from each file.
      fileList.add(fName);
      lineCounts.put(fName, new Integer(newUploadCount));		// holds the line and the file name which need to be truncated after post

      // After a failure in this pass, each file's lines are posted on their own instead of waiting
      // for a full batch.
      if (uploadFailed || uploadLines.size() >= burstCount) {
        uploadTried = true;
        boolean uploaded;
        // After three failures with no success in this pass, proceedAnyway is false, so upload
        // skips the post and only trims the files to maxLineCount.
        if (uploadFailCount >= 3) {
          uploaded = upload(uploadLines, fileList, lineCounts, haveMore, false, largeTextFound);
        } else {
          uploaded = upload(uploadLines, fileList, lineCounts, haveMore, true, largeTextFound);
        }
        lastSuccess = uploaded;
        if (uploaded) {
          result = true;
          burstCount = maxBurst;
        } else {
          uploadAll = false;
          uploadFailed = true;
          // Failures only count while no post in this pass has succeeded, so one success stops the
          // count toward the three-failure limit.
          if (!result) {
            uploadFailCount++;
          }
          burstCount = minBurst;
        }
        // Fresh containers for the next batch; the previous ones now belong to the finished upload
        // call.
        fileList = new ArrayList();
        uploadLines = new ArrayList();
        lineCounts = new Hashtable();
        haveMore = new Hashtable();
        largeTextFound = false;
      }
      // A large-text batch ends the pass, and any remaining files wait for the next pass.
      if (largeTextFound) {
        break;
      }
    }
    // Sends whatever is left in a batch that never reached burstCount.
    if (uploadLines.size() > 0) {
      uploadTried = true;
      boolean uploaded;
      if (uploadFailCount >= 3) {
        uploaded = upload(uploadLines, fileList, lineCounts, haveMore, false, largeTextFound);
      } else {
        uploaded = upload(uploadLines, fileList, lineCounts, haveMore, true, largeTextFound);
      }
      lastSuccess = uploaded;
      if (uploaded) {
        result = true;
      } else {
        uploadAll = false;
      }
    }
    // Without data files, or when every file was held back or skipped, the manager is treated as
    // reachable.
    if (boolFile && uploadTried) {
      return result;
    }
    return true;
  }

  /**
   * Counts the lines of a file read as UTF-8, or returns -1 when it cannot be opened or read.
   */
  private int getLineCount(String fileName) {
    BufferedReader reader = null;
    try {
      reader=new BufferedReader(new InputStreamReader(new FileInputStream(fileName),"UTF-8"));
      String line = null;
      int count = 0;
      while((line=reader.readLine()) != null) {
        count++;
      }
      reader.close();
      reader= null;
      line = null;
      return count;
    } catch (Exception e) {
      try {
        if (reader != null) reader.close();
      } catch ( Exception e1) {
      }
    }
    return -1;
  }

  /**
   * Drops lines of license-blocked tests, posts the rest through uploadData, and then updates the
   * data files: after a success it removes the counted lines from each file, otherwise it only
   * trims each file to maxLineCount. Because lineCounts were recorded before filtering, blocked
   * lines are still removed after a successful post, so they are discarded rather than resent. A
   * null or empty list returns true without touching any file.
   */
  private boolean upload(ArrayList lines, ArrayList fileList, Hashtable lineCount, Hashtable haveMore,
  boolean proceedAnyway, boolean singleTestFlag) {
    boolean result = false;
    if (lines != null && lines.size() != 0) {
      if (proceedAnyway) {
        if(blockUserTests) {
          List removedList = new ArrayList();
          List removedTests = new ArrayList();
          for (int j=0;j<lines.size();j++) {
           String line = lines.get(j).toString();
           // The test name is the text before the first '='.
           String testName = line.substring(0,line.indexOf("="));
           if(userTests.contains(testName)) {
             removedList.add(line);
             if(!removedTests.contains(testName))
             removedTests.add(testName);
           }
          }
          
          // removeAll removes every line equal to a collected one, including repeated copies.
          lines.removeAll(removedList);
          if(removedTests.size()>0) {
            System.err.println("INFO : Following tests have been blocked to upload due to User License violation: "+removedTests);
          }
        }
        
        if(blockEUCUserTests) {
  	      List removedList = new ArrayList();
          List removedTests = new ArrayList();
          int size = lines.size();
          for (int j = 0;j < size; j++) {
            String line = lines.get(j).toString();
            String testName = line.substring(0,line.indexOf("="));
            if(enduserTests.contains(testName)) {
              removedList.add(line);
              if(!removedTests.contains(testName)) {
            	removedTests.add(testName);
              }  
         	 }
          }
          lines.removeAll(removedList);
          if(removedTests.size()>0) {
          	System.err.println("INFO : Following tests have been blocked to upload due to EUC Endpoint License violation: "+removedTests);
          }
       }
        
        if(blockO365Tests) {
      	  List removedList = new ArrayList();
          List removedTests = new ArrayList();
          int size = lines.size();
          for (int j = 0;j < size; j++) {
            String line = lines.get(j).toString();
            String testName = line.substring(0,line.indexOf("="));
            if(o365Tests.contains(testName)) {
              removedList.add(line);
              if(!removedTests.contains(testName)) {
            	removedTests.add(testName);
              }  
         	 }
          }
          lines.removeAll(removedList);
          if(removedTests.size()>0) {
         	System.err.println("INFO : Following tests have been blocked to upload due to O365 Users count License violation: "+removedTests);
          }
        }
        
        try {
          result = uploadData(lines, singleTestFlag);
        } catch (Exception e) {
          System.out.println("Exception in upload data .... "+e.toString());
          e.printStackTrace();
        }
      }
      // On success each file loses the lines that went into the batch, under the same per-file
      // lock that uploadToMgr uses.
      if (result) {
        int fileCount = fileList.size();
        for (int i = 0; i < fileCount; i++) {
          String fileName = (String)fileList.get(i);
          String name = "";
          // The lock map is keyed by bare file name, so the directory part of the path is
          // stripped.
          int slash = fileName.lastIndexOf("/");
          if (slash >= 0) {
            name = fileName.substring(slash+1);
          } else {
            name = fileName;
          }
          Vector fMap = (Vector)EgTester.dataFileSync.get(name);
          if (fMap == null) {
            synchronized(EgTester.dataFileSync) {
              fMap = (Vector)EgTester.dataFileSync.get(name);
              if (fMap == null) {
                fMap = new Vector();
                EgTester.dataFileSync.put(name,fMap);
              }
            }
          }
          // A file with no recorded count is left unchanged.
          Integer lCount = (Integer)lineCount.get(fileName);
          if (lCount != null) {
            int lCount1 = lCount.intValue();
            if (fMap != null) {
              synchronized(fMap) {
                try {
                  removeLinesFromFile(fileName, lCount1);
                  File fl = new File(fileName);
                  // A file emptied by the removal is deleted, so the next scan does not see it.
                  if (fl.exists()  && fl.length() == 0) {
                    removeFile(fl);
                  }
                } catch (Exception e) {

                }
              }
            }
          }
        }

      } else {
        //if the result is not true
        int fileCount = fileList.size();
        // lineCount 0 makes removeLinesFromFile keep every line and only cut the file back to
        // maxLineCount, so data that failed to upload is kept for the next try.
        for (int i = 0; i < fileCount; i++) {
          String fileName = (String)fileList.get(i);
          String name = "";
          int slash = fileName.lastIndexOf("/");
          if (slash >= 0) {
            name = fileName.substring(slash+1);
          } else {
            name = fileName;
          }
          Vector fMap = (Vector)EgTester.dataFileSync.get(name);
          if (fMap == null) {
            synchronized(EgTester.dataFileSync) {

              fMap = (Vector)EgTester.dataFileSync.get(name);
              if (fMap == null) {
                fMap = new Vector();
                EgTester.dataFileSync.put(name,fMap);
              }
            }
          }
          if (fMap != null) {
            synchronized(fMap) {
              removeLinesFromFile(fileName,0);
              File fl = new File(fileName);
              if (fl.exists()  && fl.length() == 0) {
                removeFile(fl);
              }
            }
          }
        }
      }
      return result;

    } else {
      return true;
    }
  }

  /**
   * Deletes the file when it exists; any exception is ignored.
   */
  public void removeFile(File file) {
    try {
      if (file.exists()) {
        file.delete();
      }
    } catch (Exception e) {}
  }

  /**
   * Path form of removeFile; it only calls the File form when the file exists.
   */
  public void removeFile(String fileName) {
    try {
      File file = new File(fileName);
      if (file.exists()) {
        removeFile(file);
      }
    } catch (Exception e) {}
  }

  /**
   * For a non-zero count it first drops that many lines from the front and gets back the number
   * left. For example, a 3200-line file with lineCount 25 keeps 3175 lines, and since 3175 is over
   * a maxLineCount of 3000, 175 more lines are removed from the front.
   */
  private void removeLinesFromFile(String fileName, long lineCount) {
    // A lineCount of 0 (used after a failed upload) removes nothing and
    // only trims the file down to maxLineCount lines.
    long lines = 0;
    if (lineCount == 0) {
      lines = getLineCount(fileName);
    } else {
      lines = performActualRemove(fileName, lineCount);
    }

    if (lines < 0) {
      // the file could not be read
      return;
    }
    if (lines > maxLineCount) {
      performActualRemove(fileName, lines-maxLineCount);
      // The flag is later read by uploadData, which marks the parent as in sync with the manager
      // after the next successful upload.
      parent.isAnyDataFileTruncated=true;
      File fl = new File(fileName);
      if (fl.exists()  && fl.length() == 0) {
        removeFile(fl);
      }
    }
  }

  /**
   * Rewrites the file without its first lineCount lines: the kept lines go to fileName_tmp, are
   * copied back over the original, and the temp file is deleted. It returns the number of lines
   * kept, 0 when the file is missing, and -1 on a read or write error, in which case the temp file
   * is deleted. A count larger than the file leaves it empty.
   */
  private long performActualRemove(String fileName, long lineCount) {
    // check the file exists, return 0 right away if it does not
    File file = new File(fileName);
    if (!file.exists()) {
      return 0;
    }
    // The _tmp suffix is why both scanners skip files with that ending.
    String name = fileName+"_tmp"; //concat '_tmp' to create temp file
    file = new File(name); //create a new temp file with '_tmp' filename
    PrintWriter output = null;
    BufferedReader reader = null;
    long totalLines = 0;

    try {
      output = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"), true);
      long count = 0;
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),"UTF-8"));
      String text = null;
      while((text=reader.readLine()) != null) {
        if (count >= lineCount) {
          totalLines++;
          output.println(text);
        }
        count++;
      }
      output.close();
      output = null;
      reader.close();
      reader = null;
      text = null;
      // fileCopy prints its own errors without throwing, so the kept-line count is returned even
      // if the copy back failed.
      fileCopy(name, fileName);
      file.delete();
      file = null;
      return totalLines;
    } catch (Exception e) {
      e.printStackTrace();
      if (output != null) {
        try {
          output.close();
        } catch (Exception e1) {}
      }

      if (reader != null) {
        try {
          reader.close();
        } catch (Exception e1) {}
      }
      reader = null;
      output = null;
      file.delete();
      file = null;
    }
    return -1;
  }

  /**
   * Copies a text file line by line in UTF-8; println ends each line with the platform line
   * separator, so line endings may change. Errors are printed, not thrown.
   */
  private void fileCopy(String sourceFile, String destinationFile) {
    try {
      BufferedReader reader1 = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFile),"UTF-8"));
      PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(destinationFile),"UTF-8"));
      String text = null;
      while((text=reader1.readLine()) != null) {
        pw.println(text);
      }
      reader1.close();
      pw.close();
      reader1 = null;
      pw = null;
      text = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns up to max non-blank lines from the top of the file. It returns null when the file is
   * missing, when a _DD companion exists and the file is still inside its measureTimeOutForDD
   * wait, or when reading fails.
   */
  private ArrayList getLines(String filename, int max) {
    File file = new File(filename);
    if (!file.exists()) {
      return null;
    }
    BufferedReader reader = null;

    String dFilename = filename + "_DD";
    File f = new File(dFilename);
    ArrayList lines = new ArrayList();

    try {
      String fName = filename;
      if (EgMainAgent.isDDB4Measure && f.exists()) {
        fName = filename;
        // Backslashes are turned into slashes so the bare name can be cut off the path and match
        // the keys of lastUploadTime.
        fName = fName.replace('\\', '/');
        int slash = fName.lastIndexOf('/');
        String name = "";
        if (slash >= 0) {
          name = fName.substring(slash+1);
        } else {
          name = fName;
        }
        Long lastTime = (Long)lastUploadTime.get(name);
        long lastTime1 = System.currentTimeMillis();
        if (lastTime != null) {
          lastTime1 = lastTime.longValue();
        } else {
          // The first sighting starts the wait, so a new file with a _DD companion is held back
          // for the full timeout.
          lastUploadTime.put(name, new Long(lastTime1));
        }
        if (System.currentTimeMillis() - lastTime1 < EgMainAgent.measureTimeOutForDD) {
          return null;
        }
      }

      reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));
      String text = null;
      int count = 0;
      while((text=reader.readLine()) != null) {
        if (count > max) {
          break;
        }

        // Blank lines are skipped and do not count toward max.
        if (text.trim().length() == 0) {
          continue;
        }
        lines.add(text);
        count++;
        if (count == max) {
          break;
        }
      }
      reader.close();
      reader = null;
      text = null;
      return lines;
    } catch (Exception e) {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception e1 ) {}
      }
    }
    return null;
  }

  /**
   * Writes the message with the current time to agent/logs/oldData.log, followed by an extra blank
   * line. When the log is larger than fileMaxSize the writer opens it without append, so a 31 MB
   * log is replaced by this one entry.
   */
  public void logOldData(String message) {
    boolean flag = true;
    PrintWriter out = null;
    try {
      File dataFile = new File(EgInstallInfo.getInstallDir()+"/agent/logs/oldData.log");
      if (dataFile.exists()) {
        FileInputStream fis = new FileInputStream(dataFile);
        int size = fis.available();
        if (fileMaxSize < size) {
          flag = false;
        }
      }

      out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/agent/logs/oldData.log", flag));
      Date now = new Date();
      String line = now.toString()+ " -> "+message;
      out.println(line);
      out.write("\n");
      out.flush();
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
      out = null;
    }

  }

  /**
   * Returns false, so the line is dropped, when the sixth tab-separated field after the first '='
   * is more than lookBackDateVal whole days older than dateInfo.egetUTCDate(true). Blank lines,
   * lines with five or fewer fields and lines that throw are kept.
   */
  private boolean checkForOldData(String line) {
    if (line ==null || line.trim().length()<=0) {
      return true;
    }
    long sysDate = -1L;
    long lastDatemsecs = -1L;
    int diffDays = 0;
    try {
      String test = line.substring(line.indexOf("=")+1);
      StringTokenizer st = new StringTokenizer(test,"\t");
      if (st==null || st.countTokens() <= 5) {
        return true;
      }

      // the date is the sixth tab separated field
      for (int ind=1;ind<=5;ind++) {
        st.nextToken();
      }
      String dateString = st.nextToken();
      sysDate = dateInfo.egetUTCDate(true);
      try {
        Date unformattedDate = sdf.parse(dateString);
        lastDatemsecs = unformattedDate.getTime();
      } catch (Exception e2) {
        e2.printStackTrace();
        // An unparseable date leaves -1 here, so the difference is counted from the epoch and the
        // line is treated as old.
        lastDatemsecs = -1L;
      }
      diffDays = (int)((long)(sysDate -lastDatemsecs)/perDay);
    } catch (Exception e) {
      e.printStackTrace();
      return true;
    }

    try {
      if ((int)diffDays > lookBackDateVal) {
        if (logData) {
          logOldData(""+line);
        }
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return true;
  }

  /**
   * Posts the lines to the manager's upload URL through a ConnectionThread, waits for it with
   * checkForTimeout, and reads the reply as name=timestamp entries. Each entry whose timestamp
   * differs from the parent's record marks a configuration file for download or a thread to
   * signal, and the downloads and signals follow. It returns true on an acknowledged upload and
   * false on a timeout, a bad or empty reply, or an exception.
   */
  private boolean uploadData(ArrayList lines, boolean singleTestFlag) {
    if (EgInstallInfo.isClusterSupported) {
      try {
        if (managerToReport == null) {
          if (agentClusterHelper == null) {
            System.out.println("AgentClusterHelper in uploadData of EgMgrUpload is false!!!");
            return false;
          }
          managerToReport = agentClusterHelper.getManagerToUpload(parent);
          if (managerToReport == null) {
            System.out.println("Manager to report is Null in EgMgrUpload!!!");
            return false;
          }
        }
        // After three tries following a manager change, the try count is reset once an hour
        // (3600000 ms) has passed since the change.
        if ((agentClusterHelper.managerChangeOccured) && (agentClusterHelper.numberOfTimesTried >= 3) && ((System.currentTimeMillis()) > (agentClusterHelper.timeWhenManagerChangeOccured + 3600000))) {
          agentClusterHelper.setTimesTried(0);
        }
      } catch (Exception e) {
        System.out.println("Exception in uploaddata..."+e);
        e.printStackTrace();
      }
    }

    HttpURLConnection con = null;
    URL url = null;
    // Nothing to send is a success, so upload goes on to remove the counted lines.
    if (lines == null || lines.size() == 0) {
      System.out.println("Nothing to upload in EgMgrUpload!!!");
      return true;
    }
    String uploadUrl = null;
    try {
      if (EgInstallInfo.isClusterSupported) {
        if (managerToReport == null) {
          parent.logToErrorFile("ERROR", entity, "Manager to report is null!");
          return false;
        }
        // In cluster mode the URL comes from the selected manager; otherwise it is built from the
        // configured address and port.
        uploadUrl = managerToReport.getURL() + "com.eg.upload?hostName="+ parent.hostName;
        url = new URL(uploadUrl);
      } else {
        uploadUrl = EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" +
                                           EgMainAgent.port + myconfigInfo.egMgrUrl+"com.eg.upload?hostName="+
                                           parent.hostName;
        url = new URL(uploadUrl);
      }
    } catch (MalformedURLException e) {
      if (EgInstallInfo.isClusterSupported) {
        parent.logToErrorFile("ERROR", entity, "Invalid url " + managerToReport.getURL());
      } else {
        parent.logToErrorFile("ERROR", entity, "Invalid url " + uploadUrl);
      }
      return false;
    }

    PrintWriter pw = null;
    long start = System.currentTimeMillis();
    GZIPOutputStream out1 = null;
    ObjectOutputStream oout = null;

    try {
      // A proxy port that is missing or not a number becomes 0.
      if (EgMainAgent.isProxySet) {
        int proxyPort1 = 0;
        try {
          if (parent.proxyPort != null) {
            proxyPort1 = Integer.parseInt(parent.proxyPort.trim());
          }
        } catch (Exception e) {}
        InetSocketAddress proxyAd = new InetSocketAddress(parent.proxyHost, proxyPort1);
        Proxy proxy1 = new Proxy(Proxy.Type.HTTP, proxyAd);
        con = (HttpURLConnection)url.openConnection(proxy1);
      } else {
        con = (HttpURLConnection)url.openConnection();
      }
      con.setRequestMethod("POST");
      con.setDoOutput(true);
      con.setDoInput(true);
      int size = lines.size();
      ArrayList vec =null;

      ConnectionThread httpC = null;
      // The GZIP request carries three parts: a header list (marker, Ip, id digest, encryption
      // flag, and "true" for large text), the regular lines, and the EgDummyTest lines prefixed
      // with '#'.
      if (useGZIP) {
        con.setRequestProperty("Content-Type", "application/x-gzip");
        con.setRequestProperty("Content-Encoding", "gzip");
        String encryption = ((parent.isEncryptionRequired) ?"Encrypt=True":"Encrypt=False");
        vec = new ArrayList();
        vec.add("ag");
        vec.add("Ip="+parent.ipStr);
        vec.add(parent.idDigestStr);
        vec.add(encryption);
        if (singleTestFlag) {
          vec.add("true");
        }
        ArrayList dummyTests = new ArrayList();
        ArrayList lines1 = new ArrayList();

        // EgDummyTest lines are marked with a leading '#' and sent separately
        for (int j=0;j<size;j++) {
          String currLine = (String)lines.get(j);

          // The old-data check only runs when skipping is on; lines it rejects are neither sent
          // nor kept, since upload still removes them from the files after a success.
          if (!blockOldData || checkForOldData(currLine)) {
            if (currLine != null && currLine.startsWith("EgDummyTest=")) {
              try {
                currLine="#"+currLine;
                dummyTests.add(currLine);

              } catch(Exception e) {
                System.err.println("[EgMgrUpload] 1494 : Exception happened in EgDummyTest optimization");
                e.printStackTrace();
              }

            } else {
              lines1.add(currLine);
            }
            System.out.println("Transmitting: "+currLine);
          }
        }

        Object objects[] = new Object[3];
        objects[0] = vec;
        objects[1] = lines1;
        objects[2] = dummyTests;

        // When every line was filtered out, true is returned so the caller removes them from the
        // files.
        if (lines1.size() <= 0 && dummyTests.size() <=0) {
          return true;
        }

        lastUploadAttemptTime=System.currentTimeMillis();
        httpC = new ConnectionThread(con, true, null, true, objects, false);

      } else {
        // The plain request is one list: Ip, id digest and encryption flag, an optional
        // "$largeText" marker, then the lines, with EgDummyTest lines prefixed by '#'.
        con.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
        vec = new ArrayList();
        vec.add("Ip="+parent.ipStr);
        vec.add(parent.idDigestStr);
        String encryption = ((EgMainAgent.isEncryptionRequired) ?"Encrypt=True":"Encrypt=False");
        vec.add(encryption);
        if (singleTestFlag) {
          vec.add("$largeText");
        }

        // EgDummyTest lines are marked with a leading '#'
        for (int j=0;j<size;j++) {
          String currLine = (String)lines.get(j);

          if (!blockOldData || checkForOldData(currLine)) {
            if (currLine != null && currLine.startsWith("EgDummyTest=")) {
              currLine="#"+currLine;
            }

            vec.add(currLine);
            System.out.println("Transmitting: "+currLine);
          }
        }

        if (vec.size() <=0) {
          return true;
        }
        lastUploadAttemptTime=System.currentTimeMillis();
        httpC = new ConnectionThread(con, false, "ag", vec, false);
      }

      ArrayList data = null;
      int code = 0;
      // The wait grows with the number of lines passed in, counted before filtering.
      boolean flag = checkForTimeout(httpC, size, singleTestFlag);
      if (flag) {
        data = httpC.data;
        code = httpC.code;
      } else if (singleTestFlag) {
        return true;
      }
      long diff = System.currentTimeMillis()-start;
      lastUpdateTime = diff;
      httpC = null;
      System.out.println("MgrUpload - Response Code is ..."+code+" at "+new Date());

      // A timeout or a non-200 code takes the ConnectException path, which applies the cluster
      // failover counting.
      if (!flag || code != HttpURLConnection.HTTP_OK) {
        throw new ConnectException();
      }

      // An empty reply counts as a failure, so the lines stay in their files.
      if (data == null || data.size() == 0) {
        System.out.println("################ MgrUpload returns false in uploadData");
        return false;
      }
      // A successful upload after any truncation tells the parent that the agent is in sync with
      // the manager again.
      if(parent.isAnyDataFileTruncated) {
        parent.isAgentSyncWithManager=true;
      }

      lastSuccessfulUploadTime = System.currentTimeMillis();
      int aggFlag = 0;
      int excaliburFlag = 0;
      int infoFlag = 0;
      int downloadFlag = 0;
      boolean fileFlag = false;
      boolean threshInfoFlag = false;
      boolean testInfoFlag = false;
      int pFlag = 0;
      int extDiscFlag = 0;
      int contAppFlag = 0;
      int compositeFlag = 0;
      int dbFlag = 0;
      boolean apmFlag = false;
      int autoUpgradeFlag = 0;
      boolean mgrFile = false;
      boolean threshFile = false;
      boolean infoFile = false;

      long aggTime = 0;
      long compositeTime = 0L;
      long dbTime = 0L;
      long apmTime = 0L;
      boolean cFlag = false;
      boolean controlFlag = false;
      ArrayList al = new ArrayList();
      long fileTime = 0;
      long autoUpgradeTime = 0;
      long infoTime = 0;
      long excaliburTime = 0;
      long mgrTime = 0;
      long threshTime = 0;
      long threshInfoTime = 0;

      long pTime = 0;
      int geoFlag = 0;
      long geoTime = 0;

      int servicesFlag = 0;
      long servicesTime = 0;

      long extDiscTime = 0;
      long contAppTime = 0;

      int trapFlag = 0;
      long trapTime = 0;

      int registryFlag = 0;
      long registryTime = 0;
      int responseSize = data.size();
      int ind = 0;
      // In cluster mode the first reply entry is a switch-back flag: "1" asks the helper to check
      // whether this agent's own manager is available again. The name=timestamp entries start at
      // index 1.
      if (EgInstallInfo.isClusterSupported) {
        String strPrev = (String)data.get(0);
        System.out.println("MgrUpload: need to switchback "+strPrev);
        if ((strPrev.equals("1")) && (agentClusterHelper != null)) {
          if (agentClusterHelper.needToCheckThisAgentsManager()) {
            managerToReport = agentClusterHelper.checkAvailabilityOfThisAgentsManager();
          }
        }
        ind = 1;
      }
      // Each entry is name=timestamp, apart from control=true; a value that is not a number throws
      // NumberFormatException, which the generic handler below turns into a false result.
      for (int i = ind; i < responseSize; i++) {
        String s = (String)data.get(i);
        int pos = s.indexOf("=");
        if (pos >= 0) {
          if(s.equalsIgnoreCase("control=true")) {
          	controlFlag = true;
          	continue;
          }
          String token1 = s.substring(pos+1);
          long updateTime = Long.parseLong(token1);
          int j = 0;
          // Finds the parent config file whose name starts the entry; j equals the array length
          // when none matches.
          for (j = 0; j < parent.configFile.length; j++) {
            if (s.startsWith(parent.configFile[j])) {
              break;
            }
          }
          // Changed parent config files are collected in al and handed to the parent only once the
          // main agent has started.
          if (EgMainAgent.startedMainAgent && j < parent.configFile.length) {
            if (parent.configUpdateTime[j] != updateTime) {
              System.out.println("MgrUpload - comparing "+parent.configUpdateTime[j]+" "+updateTime+" "+parent.configFile[j]
              +" to tell main agent!!!");
              cFlag = true;
              al.add(parent.configFile[j]);
            }
          }
          // Entries that match no parent config file are checked against the thresholder's files.
          if (j == parent.configFile.length) {
            if (parent.thresholder != null) {
              for (j = 0; j < parent.thresholder.configFile.length; j++) {
                if (s.startsWith(parent.thresholder.configFile[j])
                    && parent.thresholder.configUpdateTime[j] != updateTime) {
                  System.out.println("MgrUpload - comparing thresh "+parent.thresholder.configUpdateTime[j]+" "+
                  updateTime+" "+parent.configFile[j]+" to tell thresholder!!!");
                  threshFile = true;
                  break;
                }
              }
            }
          }
          // This if-else chain takes at most one of its branches per entry; the separate checks
          // after it run independently.
          if (s.startsWith(parent.testInfoFile)) {
            if (parent.testInfoFileUpdateTime != updateTime) {
              System.out.println("MgrUpload - comparing testinfo "+parent.testInfoFileUpdateTime+" "+updateTime
              +" to tell testInfo!!!");

              testInfoFlag = true;
            }
          } else if (s.startsWith("udtest")) {
            if (parent.downloadTestUpdateTime != updateTime) {
              System.out.println("MgrUpload - comparing downloadTest "+parent.downloadTestUpdateTime+" "
              +updateTime+" to tell download!!!");
              // Kept in a static so the download step below can compare it with the parent's last
              // download time.
              managerDownloadTime = updateTime;
              downloadFlag = 1;
            }
          } else if (s.startsWith(myconfigInfo.egTestConfigFile)) {
            if (parent.downloadTestFileTime != updateTime) {
              System.out.println("MgrUpload - comparing downloadTestFile "+parent.downloadTestFileTime+" "+
              updateTime+" to tell downloadFile!!!");
              fileFlag = true;
              fileTime = updateTime;
            }
          } else if (s.startsWith(myconfigInfo.egAggregateConfigFile)) {
            if (parent.aggFileDownloadTime != updateTime) {
              aggFlag = 1;
              aggTime = updateTime;
            }
          } else if (s.startsWith(myconfigInfo.egCompositeConfigFile)) {
            if (parent.compositeFileDownloadTime != updateTime) {
              compositeFlag = 1;
              compositeTime = updateTime;
            }
          } else if (s.startsWith(myconfigInfo.egDbConfigFile)) {
            if (parent.dbFileDownloadTime != updateTime) {
              dbFlag = 1;
              dbTime = updateTime;
            }
          } else if (s.startsWith(myconfigInfo.egApmConfigFile)) {
            if (parent.downloadAPMFileTime != updateTime) {
              System.out.println("MgrUpload - comparing downloadAPMFile "+parent.downloadAPMFileTime+" "+
              updateTime+" to tell downloadFile!!!");
              apmFlag = true;
              apmTime = updateTime;
            }
          } else if (EgInstallInfo.isClusterSupported &&
                         s.startsWith(myconfigInfo.egManagerConfigFile)) {
            if (parent.downloadMgrConfigFileTime != updateTime) {
              System.out.println("MgrUpload - comparing mgrFile "+parent.downloadMgrConfigFileTime+
              " "+updateTime+" to tell mgrfile download!!!");
              mgrFile = true;
              mgrTime = updateTime;
            }
          }
          if (s.startsWith(myconfigInfo.egAgentAutoUpgradeConfigFile)) {
            if (parent.downloadAutoUpgradeFileTime != updateTime) {
              System.out.println("MgrUpload - comparing "+myconfigInfo.egAgentAutoUpgradeConfigFile+" "+
              parent.downloadAutoUpgradeFileTime+" "+updateTime+" to tell downloadFile!!!");
              autoUpgradeFlag = 1;
              autoUpgradeTime = updateTime;

            }
          }

          // The maintenance file is fetched right away, and its time is recorded only when the
          // fetch succeeds.
          if (s.startsWith(EgConfigInfo.egMaintenancePeriodsFile)) {
            if (parent.maintenanceUpdateTime!= updateTime){
              if(getHttpFileFromMgr(myconfigInfo.getMaintenancePeriodsFile(parent.remote), myconfigInfo.getMaintenancePeriodsFile(parent.local),false))
                parent.maintenanceUpdateTime = updateTime;
            }
          }

          if (s.startsWith(EgConfigInfo.egWebServiceConfigFile)) {
            if (parent.downloadWebServiceFileTime != updateTime) {
              System.out.println("MgrUpload - comparing "+myconfigInfo.egWebServiceConfigFile+" "+
              parent.downloadWebServiceFileTime+" "+updateTime+
              " to tell downloadFile!!!");
              pFlag = 1;
              pTime = updateTime;

            }
          }

          if (s.startsWith(EgConfigInfo.egDiscoveryHelperFile)) {
            if (parent.downloadDiscoveryHelperFileTime != updateTime) {
              System.out.println("MgrUpload - comparing "+myconfigInfo.egDiscoveryHelperFile+" "+parent.downloadDiscoveryHelperFileTime
              +" "+updateTime+" to tell downloadFile!!!");
              infoFlag = 1;
              infoTime = updateTime;
            }
          }
          if (s.startsWith(EgConfigInfo.egExcaliburConfigFile)) {
            if (parent.downloadExcaliburFileTime != updateTime) {
              System.out.println("MgrUpload - comparing "+myconfigInfo.egExcaliburConfigFile+" "+parent.downloadExcaliburFileTime
              +" "+updateTime+" to tell downloadFile!!!");
              excaliburFlag= 1;
              excaliburTime = updateTime;
            }
          }

          if (s.startsWith(EgConfigInfo.egGeoConfigFile)) {
            if (parent.downloadGeoXmlFileTime != updateTime) {
              System.out.println("MgrUpload - comparing "+myconfigInfo.egGeoConfigFile+" "+parent.downloadGeoXmlFileTime+" "+updateTime +
              " to tell downloadFile!!!");
              geoFlag= 1;
              geoTime = updateTime;

              //Downloading the eg_geomapxml file also brings in the newly added geo files
              //and deletes the geo files whose entries have been removed
            }
          }

          if (s.startsWith(EgConfigInfo.egServicesConfigFile)) {
            if (parent.downloadservicsFileTime != updateTime) {
              System.out.println("MgrUpload - comparing "+myconfigInfo.egServicesConfigFile+" "+
              parent.downloadservicsFileTime+" "+updateTime
              +" to tell downloadFile!!!");
              servicesFlag = 1;
              servicesTime = updateTime;
            }
          }

          if (s.startsWith(EgConfigInfo.egTrapPriority)) {
            if (parent.downloadTrapPriorityFileTime != updateTime) {
              System.out.println("MgrUpload - comparing "+myconfigInfo.egTrapPriority+" "+parent.downloadTrapPriorityFileTime+" "+updateTime
              +" to tell downloadFile!!!");
              trapFlag= 1;
              trapTime = updateTime;
            }
          }

          // Handle the Registry File ..
          if (parent.osType != null && parent.osType.toLowerCase().indexOf("windows") > -1) {
            if (s.startsWith(EgConfigInfo.egRegistry)) {
              if (parent.registryFileDownloadTime != updateTime) {
                System.out.println("MgrUpload - comparing " + myconfigInfo.egRegistry + " "
                + parent.registryFileDownloadTime + " " + updateTime + " to tell downloadFile!!!");
                registryFlag = 1;
                registryTime = updateTime;
              }
            }
          }

          if (s.startsWith(EgConfigInfo.egExtDiscConfigFile)) {
            if (parent.downloadextDiscoveryFileTime  != updateTime) {
              System.out.println("MgrUpload - comparing "+myconfigInfo.egExtDiscConfigFile+" "+parent.downloadextDiscoveryFileTime+" "+updateTime
              +" to tell downloadFile!!!");
              extDiscFlag = 1;
              extDiscTime = updateTime;
            }
          }

          if (s.startsWith(EgConfigInfo.egContainizerAppsFile)) {
            if (parent.downloadcontAppDiscoveryFileTime  != updateTime) {
              System.out.println("MgrUpload - comparing "+myconfigInfo.egContainizerAppsFile+" "+parent.downloadcontAppDiscoveryFileTime+" "+updateTime
              +" to tell downloadFile!!!");
              contAppFlag = 1;
              contAppTime = updateTime;
            }
          }



          if (s.startsWith(EgConfigInfo.egThresholdConfigFile)) {
            if (parent.threshFileDownloadTime != updateTime) {
              System.out.println("MgrUpload - comparing "+myconfigInfo.egThresholdConfigFile+" "+parent.threshFileDownloadTime+" "+updateTime
              +" to tell downloadFile!!!");
              threshInfoFlag = true;
              threshInfoTime = updateTime;
            }
          }

          if (s.startsWith(EgConfigInfo.egInfoGroupFile)) {
            if (parent.infoGroupFileDownloadTime != updateTime) {
              System.out.println("MgrUpload - comparing "+myconfigInfo.egInfoGroupFile+" "+parent.infoGroupFileDownloadTime+" "+updateTime
              +" to tell downloadFile!!!");
              infoFile = true;
              threshTime = updateTime;
            }
          }
        }
      }
      // Logs the reply only when it changed something that needs action.
      if (controlFlag || fileFlag || threshFile || testInfoFlag || cFlag || mgrFile || threshInfoFlag || infoFile || apmFlag) {
        System.out.println("MgrUpload: "+new Date()+" "+controlFlag+" "+mgrFile+" "+cFlag+" "+fileFlag+" "+threshFile+" "+testInfoFlag+" "+threshInfoFlag+" "+infoFile+" "+apmFlag);
        System.out.println("Data is "+data);
      }
      // Control mode is checked again under parent.controlSync, so only one RemoteControlThread is
      // started even if two threads see control=true.
      if (controlFlag && !parent.controlMode) {
        System.out.println("MgrUpload: To control ..." + new Date());
        synchronized(parent.controlSync) {
          System.out.println("MgrUpload: In control ..." + new Date());
          if (!parent.controlMode) {
            parent.controlMode = true;
            String url1 = new String(EgInstallInfo.urlPrefix + "//" + parent.mgrIp + ":" +
            parent.port + myconfigInfo.egMgrUrl);
            new RemoteControlThread(parent, url1);
          }
        }
        System.out.println("MgrUpload: After control ..." + new Date());
      } else if (controlFlag) {
        System.out.println("Agent is already in control mode");
      }
      boolean sigFlag = false;
      if (EgInstallInfo.isClusterSupported) {
        long oldMgrTime =-1;
        // The new time is recorded before the download under parent.synch, so a second thread does
        // not start the same download; it is put back to the old value if the download fails, so
        // the next reply tries again.
        if (mgrFile &&
            (parent.downloadMgrConfigFileTime != mgrTime)) {
          System.out.println("MgrUpload: To download mgr config "+new Date());
          synchronized(parent.synch) {
            System.out.println("MgrUpload: In download mgr config "+new Date());
            if (parent.downloadMgrConfigFileTime != mgrTime) {
              oldMgrTime = parent.downloadMgrConfigFileTime;
              parent.downloadMgrConfigFileTime = mgrTime;
              sigFlag = true;
            }
          }
          System.out.println("MgrUpload: After download mgr config "+new Date());
        }

        if (sigFlag) {
          System.out.println("MgrUpload: To getHttpFile mgr file "+new Date());
          String locManFile = myconfigInfo.getManagerIniFile(parent.local);
          String rmtManFile = myconfigInfo.getManagerIniFile(parent.remote);
          if (getHttpFileFromMgr(rmtManFile,locManFile,false)) {
            EgManagersIniForAgent epm = EgManagersIniForAgent.getInstance();
            epm.reloadManagersIni();
          } else {
            synchronized(parent.synch) {
              parent.downloadMgrConfigFileTime = oldMgrTime;
            }
          }
          System.out.println("MgrUpload: After getHttpFile mgr file "+new Date());
        }
      }

      boolean sigFlag1 = false;

      // Each download follows the same pattern: check, lock, check again, and record the new time
      // only after the file arrives, so a failed download is retried when the next reply carries
      // the same time.
      if (aggFlag == 1 && parent.aggFileDownloadTime != aggTime) {
        synchronized(parent.syncFlag) {
          if (parent.aggFileDownloadTime != aggTime) {
            if (getHttpFileFromMgr(myconfigInfo.getAggregateFile(parent.remote),
                                               myconfigInfo.getAggregateFile(parent.local),false)) {
              parent.aggFileDownloadTime = aggTime;
            }
          }
        }
      }

      if (compositeFlag == 1 && parent.compositeFileDownloadTime != compositeTime) {
        synchronized(parent.syncFlag) {
          if (parent.compositeFileDownloadTime != compositeTime) {
            if (getHttpFileFromMgr(myconfigInfo.getCompositeFile(parent.remote),
                                               myconfigInfo.getCompositeFile(parent.local),false)) {
              parent.compositeFileDownloadTime = compositeTime;
            }
          }
        }
      }

      if (dbFlag == 1 && parent.dbFileDownloadTime != dbTime) {
        synchronized(parent.syncFlag) {
          if (parent.dbFileDownloadTime != dbTime) {
            if (getHttpFileFromMgr(myconfigInfo.getDbFile(parent.remote),
                                               myconfigInfo.getDbFile(parent.local),false)) {
              parent.dbFileDownloadTime = dbTime;
            }
          }
        }
      }

      if (apmFlag && parent.downloadAPMFileTime != apmTime) {
        synchronized(parent.syncFlag) {
          if (parent.downloadAPMFileTime != apmTime) {
            if (getHttpFileFromMgr(myconfigInfo.getApmFile(parent.remote),
                                               myconfigInfo.getApmFile(parent.local),false)) {
              parent.downloadAPMFileTime = apmTime;
            }
          }
        }
      }

      // The thresholds file and the other files below are fetched under parent.testFileSync.
      if (threshInfoFlag && parent.threshFileDownloadTime != threshInfoTime) {
        System.out.println("MgrHelper: To download Threshold file "+new Date());
        synchronized(parent.testFileSync) {
          System.out.println("MgrHelper: In download Threshold file "+new Date());
          if (parent.threshFileDownloadTime != threshInfoTime) {
            System.out.println("MgrHelper: To get HttpFile for test file "+new Date());
            if (getHttpFileFromMgr(myconfigInfo.getThresholdsFile(parent.remote),myconfigInfo.getThresholdsFile(parent.local),false)) {
              parent.threshFileDownloadTime = threshInfoTime;
            }
          }
        }
      }

      // After the test file arrives the parent reloads its test info, and sigFlag1 is set so the
      // parent thread is woken at the end.
      if (fileFlag && parent.downloadTestFileTime != fileTime) {
        System.out.println("MgrUpload: To download test file "+new Date());
        synchronized(parent.testFileSync) {
          System.out.println("MgrUpload: In download test file "+new Date());
          if (parent.downloadTestFileTime != fileTime) {
            System.out.println("MgrUpload: To get HttpFile for test file "+new Date());
            if (getHttpFileFromMgr(myconfigInfo.getTestsFile(parent.remote),myconfigInfo.getTestsFile(parent.local),false)) {
              parent.getTestInfo();
              parent.downloadTestFileTime = fileTime;
              sigFlag1 = true;
            }
          }
        }
        System.out.println("MgrUpload: After download test file "+new Date());
        if (sigFlag1) {
          if (parent.ddEnabled) {
            System.out.println("MgrUpload: To parent timer "+new Date());
            synchronized(parent.timer) {
              System.out.println("MgrUpload: In parent timer "+new Date());
              // The mode string is "normal,bad"; for "0,3", normalFreq becomes 0, badFreq 3, and
              // badFlag is set because the normal frequency is 0.
              String modes = parent.timer.getMode(parent.ddEnabled);
              StringTokenizer sTokens = new StringTokenizer(modes, ",");
              if (sTokens.countTokens() >= 2) {
                parent.normalFreq = Integer.parseInt(sTokens.nextToken());
                parent.badFreq = Integer.parseInt(sTokens.nextToken());
                if (parent.normalFreq == 0) {
                  parent.badFlag = true;
                } else {
                  parent.badFlag = false;
                }
              }
            }
            System.out.println("MgrUpload: After parent timer "+new Date());
          }
          // A desktop agent marks every parent config file for update after a new test file.
          if (EgMainAgent.isDesktopAgent()) {
            for (int i = 0; i < parent.configFile.length; i++) {
              if (!al.contains(parent.configFile[i]))
                al.add(parent.configFile[i]);
            }
            cFlag = true;
          }
        }
      }

      // The list is only handed over when the parent is not already working, so a list being
      // processed is not replaced.
      if (cFlag && !parent.startWork) {
        synchronized(parent.syncFlag) {
          if (!parent.startWork) {
            parent.filesToUpdate = new ArrayList();
            for (int i = 0; i < al.size(); i++) {
              parent.filesToUpdate.add(al.get(i));
            }
            sigFlag1 = true;
          }
        }
      }
      // The thresholder is interrupted at most once every five minutes and only when it is idle;
      // its threshold times are reset first.
      if (threshFile && parent.thresholder != null && !parent.thresholder.startWork) {
        long now = System.currentTimeMillis();
        if (now-parent.thresholder.lastInterruptTime > 5*(EgConfigInfo.msecPerMin)) {
          System.out.println("MgrUpload: To thresholder sync "+new Date());
          synchronized(parent.thresholder.syncFlag) {
            System.out.println("MgrUpload: In thresholder sync "+new Date());
            if (!parent.thresholder.startWork) {
              parent.thresholder.startWork = true;
              parent.thresholder.lastInterruptTime = now;
              parent.thresholder.resetThresholdTimes();
              parent.thresholder.isInterrupted = true;
              parent.thresholder.interrupt();
            }
            System.out.println("MgrUpload: After thresholder sync "+new Date());
          }
        }
      }

      // The test info thread is woken at most once every three minutes and only when it is idle.
      if (testInfoFlag && parent.testInfoThread != null) {
        long now = System.currentTimeMillis();
        if ((now-parent.testInfoThread.lastInterruptTime > 3*(EgConfigInfo.msecPerMin)) &&
                (!parent.testInfoThread.startWork)) {
          System.out.println("MgrUpload: To test info thread sync "+new Date());
          synchronized(parent.testInfoThread.syncFlag) {
            System.out.println("MgrUpload: In test info thread sync "+new Date());
            if (!parent.testInfoThread.startWork) {
              parent.testInfoThread.lastInterruptTime = now;
              parent.testInfoThread.startWork = true;
              parent.testInfoThread.interrupt();
            }
          }
          System.out.println("MgrUpload: After test info thread sync "+new Date());
        }
      }

      // The test download runs only for a time newer than the last one, and it is checked again
      // under parent.downloadSync.
      if (downloadFlag != 0 && parent.downloadTest != null &&
              managerDownloadTime > parent.downloadTestUpdateTime) {
        System.out.println("MgrUpload: To download sync "+new Date());
        synchronized(parent.downloadSync) {
          System.out.println("MgrUpload: In download sync "+new Date());
          if (managerDownloadTime > parent.downloadTestUpdateTime) {

            parent.downloadTestUpdateTime = managerDownloadTime;
            parent.downloadTest.download(parent.testsToRun);
          }
        }
        System.out.println("MgrUpload: After download sync "+new Date());
      }

      if (autoUpgradeFlag == 1 && parent.downloadAutoUpgradeFileTime != autoUpgradeTime) {
        System.out.println("MgrHelper: To download Autoupgrade file "+new Date());
        synchronized(parent.testFileSync) {
          System.out.println("MgrHelper: In download Autoupgrade file "+new Date());
          if (parent.downloadAutoUpgradeFileTime != autoUpgradeTime) {
            System.out.println("MgrHelper: To get HttpFile for test file "+new Date());
            if (getHttpFileFromMgr(myconfigInfo.getAutoUpgradeFile(parent.remote),myconfigInfo.getAutoUpgradeFile(parent.local),false)) {
              parent.downloadAutoUpgradeFileTime = autoUpgradeTime;
            }
          }
        }
      }
      if (pFlag == 1 && parent.downloadWebServiceFileTime != pTime) {
        System.out.println("MgrHelper: To download WebService file "+new Date());
        synchronized(parent.testFileSync) {
          System.out.println("MgrHelper: In download WebService file "+new Date());
          if (parent.downloadWebServiceFileTime != pTime) {
            System.out.println("MgrHelper: To get HttpFile for test file "+new Date());
            if (getHttpFileFromMgr(myconfigInfo.getWebServiceFile(parent.remote),myconfigInfo.getWebServiceFile(parent.local),false)) {
              parent.downloadWebServiceFileTime = pTime;
            }
          }
        }
      }
      if (infoFlag == 1 && parent.downloadDiscoveryHelperFileTime != infoTime) {
        System.out.println("MgrHelper: To download DiscoveryHelper file "+new Date());
        synchronized(parent.testFileSync) {
          System.out.println("MgrHelper: In download DiscoveryHelper file "+new Date());
          if (parent.downloadDiscoveryHelperFileTime != infoTime) {
            System.out.println("MgrHelper: To get HttpFile for test file "+new Date());
            if (getHttpFileFromMgr(myconfigInfo.getDiscoveryHelperFile(parent.remote),
                                               myconfigInfo.getDiscoveryHelperFile(parent.local),
                                               false)) {
              parent.downloadDiscoveryHelperFileTime = infoTime;
            }
          }
        }
      }

      if (excaliburFlag== 1 && parent.downloadExcaliburFileTime != excaliburTime) {
        System.out.println("MgrHelper: To download Excalibur file "+new Date());
        synchronized(parent.testFileSync) {
          System.out.println("MgrHelper: In download Excalibur file "+new Date());
          if (parent.downloadExcaliburFileTime != excaliburTime) {
            System.out.println("MgrHelper: To get HttpFile for test file "+new Date());
            if (getHttpFileFromMgr(myconfigInfo.getExcaliburFile(parent.remote),
                                               myconfigInfo.getExcaliburFile(parent.local),
                                               false)) {
              parent.downloadExcaliburFileTime = excaliburTime;
            }
          }
        }
      }
      if (servicesFlag== 1 && parent.downloadservicsFileTime != servicesTime) {
        System.out.println("MgrHelper: To download "+"services file "+new Date());
        synchronized(parent.testFileSync) {
          System.out.println("MgrHelper: In download services file "+new Date());
          if (parent.downloadservicsFileTime != servicesTime) {
            System.out.println("MgrHelper: To get HttpFile for services file "+new Date());
            if (getHttpFileFromMgr(myconfigInfo.getServicesFile(parent.remote),
                                               myconfigInfo.getServicesFile(parent.local),
                                               false)) {
              parent.downloadservicsFileTime = servicesTime;
            }
          }
        }
      }

      if (trapFlag== 1 && parent.downloadTrapPriorityFileTime != trapTime) {
        System.out.println("MgrHelper: To download "+"TrapPriority file "+new Date());
        synchronized(parent.testFileSync) {
          System.out.println("MgrHelper: In download TrapPriority file "+new Date());
          if (parent.downloadTrapPriorityFileTime != trapTime) {
            System.out.println("MgrHelper: To get HttpFile for TrapPriority file "+new Date());
            if (getHttpFileFromMgr(myconfigInfo.getTrapPriorityFile(parent.remote),
                                               myconfigInfo.getTrapPriorityFile(parent.local),
                                               false)) {
              parent.downloadTrapPriorityFileTime = trapTime;
            }
          }
        }
      }

      // Handle the Registry request ..
      if (parent.osType != null && parent.osType.toLowerCase().indexOf("windows") > -1) {
        if (registryFlag == 1 && parent.registryFileDownloadTime != registryTime) {
          System.out.println("MgrHelper: To download Registry file "+new Date());
          synchronized (parent.testFileSync) {
            System.out.println("MgrHelper: In download Registry file " + new Date());
            if (parent.registryFileDownloadTime != registryTime) {
              System.out.println("MgrHelper: To get HttpFile for Registry file " + new Date());
              if (getHttpFileFromMgr(myconfigInfo.getRegistryFile(parent.remote),
                              myconfigInfo.getRegistryFile(parent.local), false)) {
                parent.registryFileDownloadTime = registryTime;
              }
            }
          }
        }
      }

      if (extDiscFlag == 1 && parent.downloadextDiscoveryFileTime != extDiscTime) {
        System.out.println("MgrHelper: To download "+"externalDiscovery file "+new Date());
        synchronized(parent.testFileSync) {
          System.out.println("MgrHelper: In download externalDiscovery file "+new Date());
          if (parent.downloadextDiscoveryFileTime != extDiscTime) {
            System.out.println("MgrHelper: To get HttpFile for externalDiscovery file "+new Date());
            if (getHttpFileFromMgr(myconfigInfo.getExtDiscoveryFile(parent.remote),
                                               myconfigInfo.getExtDiscoveryFile(parent.local),
                                               false)) {
              parent.downloadextDiscoveryFileTime = extDiscTime;
            }
          }
        }
      }
      
      if (contAppFlag == 1 && parent.downloadcontAppDiscoveryFileTime != contAppTime) {
        System.out.println("MgrHelper: To download "+"contAppDiscovery file "+new Date());
        synchronized(parent.testFileSync) {
          System.out.println("MgrHelper: In download contAppDiscovery file "+new Date());
          if (parent.downloadcontAppDiscoveryFileTime != contAppTime) {
            System.out.println("MgrHelper: To get HttpFile for contAppDiscovery file "+new Date());
            if (getHttpFileFromMgr(myconfigInfo.getContrzedAppsFile(parent.remote),
                                               myconfigInfo.getContrzedAppsFile(parent.local),
                                               false)) {
              parent.downloadcontAppDiscoveryFileTime = contAppTime;
            }
          }
        }
      }

      // download the geoxml.ini file from the manager
      if (geoFlag== 1 && parent.downloadGeoXmlFileTime != geoTime) {
        System.out.println("MgrHelper: To download geoXml file "+new Date());
        synchronized(parent.testFileSync) {
          System.out.println("MgrHelper: In download geoXml file "+new Date());
          if (parent.downloadGeoXmlFileTime != geoTime) {
            System.out.println("MgrHelper: To get HttpFile for geoXml file "+new Date());
            if (getHttpFileFromMgr(myconfigInfo.getGeoFile(parent.remote),
                                               myconfigInfo.getGeoFile(parent.local),
                                               false)) {
              parent.downloadGeoXmlFileTime = geoTime;
            }
          }
        }
      }

      // Wakes the parent main thread when a new test file arrived or config files were handed
      // over, unless it is already working.
      if (sigFlag1) {
        System.out.println(
                "MgrUpload: To parent sync "+new Date());
        synchronized(parent.syncFlag) {
          System.out.println("MgrUpload: In parent sync "+new Date());
          if (!parent.startWork) {
            parent.startWork = true;
            parent.isInterrupted = true;
            parent.interrupt();
          }
        }
        System.out.println("MgrUpload: After parent sync "+new Date());
      }

      // The info group file uses threshTime, which is only set by the info group entry above.
      if (infoFile && parent.infoGroupFileDownloadTime != threshTime) {
        System.out.println("MgrHelper: To download Threshold file "+new Date());
        synchronized(parent.testFileSync) {
          System.out.println("MgrHelper: In download Threshold file "+new Date());
          if (parent.infoGroupFileDownloadTime != threshTime) {
            System.out.println("MgrHelper: To get HttpFile for test file "+new Date());
            if (getHttpFileFromMgr(myconfigInfo.getInfoGroupFile(parent.remote),myconfigInfo.getInfoGroupFile(parent.local),false)) {
              parent.infoGroupFileDownloadTime = threshTime;
            }
          }
        }
      }
      data = null;
    } catch (ConnectException ce) {
      // ConnectException failures reach the error file at most once per uploadFailLogTimeOut,
      // while the console gets every one.
      long currTime = System.currentTimeMillis();
      if(currTime-lastUploadFailLogWriteTime > uploadFailLogTimeOut) {          

        parent.logToErrorFile("ERROR", entity, "MgrUpload: ConnectException "+new Date()+ " "+ce.toString());

        lastUploadFailLogWriteTime =currTime;
      }
      System.out.println("MgrUpload: Exception "+new Date()+ " "+ce.toString());
      if (pw != null) {
        try {
          pw.close();
        } catch (Exception e1) {}
      }
      try {
        if (oout != null) {
          oout.close();
        }
        oout = null;
      } catch (Exception e1) {}
      try {
        if (out1 != null) {
          out1.close();
        }
        out1 = null;
      } catch (Exception e1) {}
      // In cluster mode without computeStateForOldData, any connect failure switches manager at
      // once. With it, a third failure within five minutes of the first switches: failures at 0, 1
      // and 2 minutes give counts 1, 2 and 3, and the third switches and resets; a failure after
      // the window starts a new count at 1.
      if (EgInstallInfo.isClusterSupported) {
        if (!computeStateForOldData) {
          agentClusterHelper.switchManager();
          managerToReport = agentClusterHelper.getNewManagerToReport();
          return false;
        } else {
          if (timeSinceLastError == 0) {
            timeSinceLastError = System.currentTimeMillis();
            noOfErrorsIn5Mins++;
            return false;
          } else if ((System.currentTimeMillis() - timeSinceLastError) < (1000 * 60 * 5)) {
            noOfErrorsIn5Mins++;
              if (noOfErrorsIn5Mins < 3) {
                return false;
              } else {
                noOfErrorsIn5Mins = 0;
                timeSinceLastError = 0;
                agentClusterHelper.switchManager();
                managerToReport = agentClusterHelper.getNewManagerToReport();
                return false;
            }
    	  } else {
    		  noOfErrorsIn5Mins = 1;
    		  timeSinceLastError = System.currentTimeMillis();
    		  return false;
    	  }
        }
      }
      return false;
    } catch (Exception e) {
      // Other exceptions are logged at the same limited rate and return false without switching
      // manager.
      long currTime = System.currentTimeMillis();
      if(currTime-lastUploadFailLogWriteTime > uploadFailLogTimeOut) {          

        parent.logToErrorFile("ERROR", entity, "MgrUpload: Exception "+new Date()+ " "+e.toString());
        lastUploadFailLogWriteTime =currTime;

      }
      System.out.println("MgrUpload: Exception2 "+new Date()+ " "+e.toString());
      e.printStackTrace();

      if (pw != null) {
        try {
          pw.close();
        } catch (Exception e1) {}
      }

      System.err.println("Upload problem "+e.toString());

      try {
        if (oout != null) {
          oout.close();
        }
        oout = null;
      } catch (Exception e1) {}
      try {
        if (out1 != null) {
          out1.close();
        }
        out1 = null;
      } catch (Exception e1) {}
      return false;
    }
    System.out.println("MgrUpload returns true!!! "+new Date());
    return true;
  }


  /**
   * Copies raw bytes in 1 KB blocks and closes both streams in the finally block.
   */
  private void copyFile(File in, File out) throws IOException {
    InputStream fis = null;
    OutputStream fos = null;
    try
    {
      fis = new FileInputStream(in);
      fos = new FileOutputStream(out);
      byte[] buf = new byte[1024];
      int i = 0;
      while ((i = fis.read(buf)) > 0) {
        fos.write(buf, 0, i);
      }
    } finally {
      fis.close();
      fos.close();
    }
  }


  /**
   * An XMLs entry holds comma-separated values, and the part before the first comma is the geo
   * file name; null is returned when the entry is missing, blank, has no comma, or reading it
   * throws.
   */
  public String getGeoFilename(IniFile localIni, String filename) {
    String geoFname = null;
    try {
      String geotokens = localIni.getValue("XMLs",filename);
      if (geotokens!= null && geotokens.trim().length() > 0) {
        if (geotokens.indexOf(",") != -1) {
          geoFname = geotokens.substring(0,geotokens.indexOf(","));
        }
      }
    } catch(Exception e ) {
      return null;
    }
    return geoFname;
  }

  /**
   * Brings the geo files in line with the manager's eg_geomapxml.ini. Without a local snapshot it
   * requests every listed file as a jar, unpacks it, and saves the remote ini as the snapshot.
   * With a snapshot it compares both files entry by entry, downloads new or changed files, deletes
   * removed ones, and updates the snapshot. The GeoJar download folder is then deleted. It returns
   * false on every path.
   */
  public boolean downloadGeoFiles() {
    try {

      File agenFile = new File(geoLocalFileName);
      File remFile = new File(geoFileName);
      IniFile localIni = null;
      IniFile remoteIni = null;
      if (!agenFile.exists()) {

        // eg_geolocalmapxml file doesn't exist, download all geo files and copy the eg_geomapxml file
        IniFile remoteini = new IniFile(geoFileName);
        String value[] = remoteini.getVariables("XMLs");
        String purl = EgInstallInfo.urlPrefix + "//" + mgrIp + ":" +
                port + myconfigInfo.egMgrUrl + "com.eg.sendGeoFiles";
        ArrayList dFileNames = new ArrayList();

        if (value!= null && value.length > 0) {
          for (int i=0;i<value.length;i++) {
            String geofname = getGeoFilename(remoteini,value[i]);
            if (geofname!=null)
              dFileNames.add(geofname);
          }
        }
        // With no usable names there is nothing to request, so the snapshot is not created and the
        // next call repeats the full download.
        if (dFileNames.size() == 0) {
          return false;
        }
        boolean geoJarDownLoad = getJarFileFromManager(purl,dFileNames);

        // The snapshot is written only after the jar arrives, so a failed download leads to a full
        // download next time.
        if (geoJarDownLoad) {
          extractJarFile();
          agenFile.createNewFile();
          copyFile(remFile,agenFile);

          File f = new File(EgConfigInfo.egAgentConfigDir+"/GeoJar");
          if (f.exists()) { //If true
            deleteDir(f);
          }
        }
      } else {

        localIni = new IniFile(geoLocalFileName);
        String value1[] = localIni.getVariables("XMLs");
        String filename="";
        Hashtable local = new Hashtable();
        for (int i=0;i<value1.length;i++) {
          filename = value1[i];
          String temp = localIni.getValue("XMLs",filename);
          local.put(filename,temp);
        }

        // Now read the eg_geomapxml file downloaded from the Manager
        remoteIni = new IniFile(geoFileName);
        String value2[] = remoteIni.getVariables("XMLs");
        String remoteFile="";
        Hashtable remote = new Hashtable();
        for (int i=0;i<value2.length;i++) {
          remoteFile = value2[i];
          String temp = remoteIni.getValue("XMLs",remoteFile);
          remote.put(remoteFile,temp);
        }


        // Compares the local and remote entries by variable name and value; see
        // compareOldAndnewFiles.
        Hashtable newFiles = compareOldAndnewFiles(local,remote);

        //First check if the newFiles hashtable contains something called 'FilestoDownload'
        if (newFiles != null && newFiles.containsKey("FilestoDownload")) {
          // the list holds the variable names of the changed entries
          ArrayList val2 = (ArrayList)newFiles.get("FilestoDownload");
          String purl = EgInstallInfo.urlPrefix + "//" + mgrIp + ":" +
                  port + myconfigInfo.egMgrUrl + "com.eg.sendGeoFiles";
          ArrayList dFileNames = new ArrayList();

          //The jar is requested by file name, so convert the variables to their file names
          for (int i=0;i<val2.size();i++) {
            String geofname = getGeoFilename(remoteIni,(String)val2.get(i));
            if (geofname!=null)
              dFileNames.add(geofname);
          }
          boolean geoJarDownLoad = getJarFileFromManager(purl,dFileNames);
          if (geoJarDownLoad) {
            extractJarFile();
            copyFile(remFile,agenFile);
          }
        }

        // Removed entries are looked up in the local snapshot, since the remote ini no longer has
        // them.
        if (newFiles!=null && newFiles.containsKey("removeList")) {
          ArrayList removelist = (ArrayList)newFiles.get("removeList");
          // The folder path ends with the separator of the platform in use.
          String paths = EgConfigInfo.egAgentConfigDir+"GeoXmlFiles\\";
          if (fileSeparator.equals("/")) {
            paths = EgConfigInfo.egAgentConfigDir+"GeoXmlFiles/";
          }

          String geoFileNametoDelete = "";
          for (int i=0;i<removelist.size();i++) {
            try {
              geoFileNametoDelete = (String)removelist.get(i);
              //for each geofile name get the name from eg_geolocalxmlfile file
              String geofilenametoDelete = getGeoFilename(localIni,geoFileNametoDelete);
              if (geofilenametoDelete ==null || geofilenametoDelete.trim().length() == 0) {
                continue;
              }

              String removePath = paths+geofilenametoDelete;

              File remFile1 = new File(removePath);
              if (remFile1.exists()) {
                remFile1.delete();
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          //finally copy rem to local
          copyFile(remFile,agenFile);
        }
        File f = new File(EgConfigInfo.egAgentConfigDir+"/GeoJar");
        if (f.exists()) { //If true
          deleteDir(f);
        }
      }
      remoteIni = null;
      localIni = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }



  /**
   * Deletes a directory tree depth first and stops with false at the first child that cannot be
   * deleted.
   */
  public static boolean deleteDir(File dir) {
    try {
      if (dir.isDirectory()) {
        String[] children = dir.list();
        for (int i=0; i<children.length; i++) {
          boolean success = deleteDir(new File(dir, children[i]));
          if (!success) {
            return false; //If not successful
          }
        }
      }
      return dir.delete();
    } catch (Exception e) {
      return false;
    }
  }

  public boolean isEmpty(Hashtable h) {
    if ((h == null) || (h.size() == 0)) {
      return true;
    }
    return false;
  }

  /**
   * Compares two name-to-value tables. Names with a different value, or present only in remote, go
   * under "FilestoDownload"; names present only in local go under "removeList". Example: local
   * {a=x, b=y} and remote {a=z, c=w} give download [a, c] and remove [b]. It returns null when
   * both are empty or on an exception, and an empty table when they match.
   */
  public Hashtable compareOldAndnewFiles(Hashtable localTable, Hashtable remoteTable) {
    Hashtable addremove = null;
    ArrayList al = new ArrayList();
    ArrayList al2 = new ArrayList();

    try {
      if (isEmpty(localTable) && isEmpty(remoteTable)) {
        return null;
      } else if (isEmpty(localTable) && !isEmpty(remoteTable)) {
        Set removeKS = remoteTable.keySet();
        al = new ArrayList(removeKS);
      } else if (!isEmpty(localTable) && isEmpty(remoteTable)) {
        al2 = new ArrayList(localTable.keySet());
      }

      // Walking the local table finds changed names and names the remote table no longer has.
      Set ks = localTable.entrySet();
      Iterator iterator = ks.iterator();
      String localval, remoteval, var ="";
      while (iterator.hasNext()) {
        Map.Entry me = (Map.Entry)iterator.next();
        localval = (String)me.getKey();
        var = (String)me.getValue();
        //check if the remote hashtable contains the same key
        if (remoteTable.containsKey(localval)) {
          remoteval = (String)remoteTable.get(localval);
          //check if both the value are same or not
          if (!remoteval.equals(var)) {
            al.add(localval);
          }
        } else {
          al2.add(localval);
        }
      }

      // Walking the remote table finds changed names again and names that are new.
      iterator = remoteTable.entrySet().iterator();

      while (iterator.hasNext()) {
        Map.Entry me = (Map.Entry)iterator.next();
        localval = (String)me.getKey();
        var = (String)me.getValue();
        if (localTable.containsKey(localval)) {
          if (!var.equals((String)localTable.get(localval))) {
            al.add(localval);
          }
        } else {
          al.add(localval);
        }
      }
    } catch (Exception e) {
      return null;
    }

    addremove = new Hashtable();
    if (al!=null && al.size() >0) {
      // A changed name is added by both loops, so the set removes duplicates; the order of the
      // list is not kept.
      HashSet hs = new HashSet(al);
      al = new ArrayList(hs);
      addremove.put("FilestoDownload",al);
    }

    if (al2!=null && al2.size() >0) {
      HashSet hs = new HashSet(al2);
      al2 = new ArrayList(hs);
      addremove.put("removeList",al2);
    }
    return addremove;
  }

  /**
   * Unpacks GeoJar/xmls.jar into the GeoXmlFiles folder and keeps only the last part of each entry
   * name, so the folder structure inside the jar is flattened. It returns false if opening or
   * reading fails.
   */
  public boolean extractJarFile() {
    FileInputStream in = null;
    FileOutputStream out = null;
    BufferedOutputStream bos = null ;
    int BUFFER = 1024 ;
    String pathname = EgConfigInfo.egAgentConfigDir+"GeoJar/xmls.jar";
    File newJar = null;
    String currnetJar = new String();
    String jarName = null;
    JarEntry entry ;
    JarInputStream jis = null;
    boolean status = true;
    try {
      File geoExtFiles = new File (EgConfigInfo.egAgentConfigDir+"GeoXmlFiles");
      if (!geoExtFiles.exists()) {
        geoExtFiles.mkdir();
      }
      // Open the Jar file
      in = new FileInputStream(pathname);
      jis = new JarInputStream(in);
      int count=-1;
      byte data[] = new byte[BUFFER];
      String path = "";
      try {
        // Each entry is streamed to its own file in 1 KB blocks and closed before the next entry
        // is read.
        while ((entry = jis.getNextJarEntry()) != null) {
          String entryName = entry.getName();
          if (fileSeparator.equals("/")) {
            currnetJar = entryName.substring(entryName.lastIndexOf(fileSeparator)+1);
            jarName = EgConfigInfo.egAgentConfigDir+"GeoXmlFiles"+fileSeparator+currnetJar;
          } else {
            currnetJar = entryName.substring(entryName.lastIndexOf("\\")+1);
            jarName = EgConfigInfo.egAgentConfigDir+"GeoXmlFiles\\"+currnetJar;
          }
          newJar  = new File(jarName);

          path = jarName.substring(0,jarName.lastIndexOf(fileSeparator));
          File fpath = new File(path);

          if (!fpath.exists()) {
            fpath.mkdirs();
          }
          out = new FileOutputStream(newJar) ;
          bos = new BufferedOutputStream(out, BUFFER) ;
          while ((count = jis.read(data, 0, BUFFER)) != -1) {
            bos.write(data, 0, count);
          }
          bos.close();
          out.close();
        }
      } catch(Exception e) {
        e.printStackTrace();
        status = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      status = false;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out!= null) {
          out.close();
        }
        if (bos != null) {
          bos.close();
        }
        if (jis != null) {
          jis.close();
        }
        in = null;
        out = null;
        bos = null;
        jis = null;
        newJar =null;
        jarName = null;
      } catch(Exception e1) {
      //this exception can be ignored
      }
    }
    return status;
  }

  /**
   * Posts "agent" and the list of requested geo file names to the manager; downloadJarFile writes
   * the reply to GeoJar/xmls.jar. It returns true only when the request ends in time with HTTP 200
   * and the jar was produced.
   */
  public boolean getJarFileFromManager(String urlString, ArrayList fnames) {
    HttpURLConnection con = null;
    boolean isJarDownloaded = false;
    try {
      con = (HttpURLConnection)(new URL(urlString)).openConnection();
      con.setRequestMethod("POST");
      con.setDoInput(true);
      con.setDoOutput(true);
      con.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
      ArrayList al = new ArrayList();
      al.add("agent");
      al.add(fnames);

      downloadJarFile downjarfile = new downloadJarFile(con, true,al,EgConfigInfo.egAgentConfigDir+"/GeoJar",EgConfigInfo.egAgentConfigDir+"/GeoJar/xmls.jar");

      int code=0;
      // Uses the large-text timeout, maxConfigTestTimeout minutes, since a jar can be large.
      boolean flag = checkForTimeout(downjarfile,0,true);
      if (flag) {
        code = downjarfile.code;
        isJarDownloaded = downjarfile.isJarGenerated;
      }

      if (code != HttpURLConnection.HTTP_OK) {
        return false;
      }
      if (!isJarDownloaded) {
        return false;
      }
    } catch (Exception e22) {

      e22.printStackTrace();
      return false;
    }

    con =null;
    return true;
  }


  /**
   * Reads a decimal length one byte at a time up to a '$' marker, then copies the remaining bytes
   * into GeoJar/xmls.jar and compares the number of bytes written with that length.
   */
  private boolean getFile(HttpURLConnection con) {
    InputStream dis = null;
    FileOutputStream pw = null;
    DataInputStream dis1 = null;
    String temp = "";
    int code= 0;
    boolean flag = false;
    try {
      dis = con.getInputStream();
      if (dis == null) {
	      return false;
	  }
      byte buffer[] = new byte[1];
      dis1 = new DataInputStream(dis);
      StringBuffer size = new StringBuffer();
      while (true) {
        dis1.read(buffer);
        temp = new String(buffer);
        if (temp.equals("$")) {break;}
          size.append(temp);
      }

      long filelength = Long.parseLong(size.toString());
      File parentFile = new File(EgConfigInfo.egAgentConfigDir+"/GeoJar");
      if(!parentFile.exists()) {
        parentFile.mkdir();
      }
      String outputFile = EgConfigInfo.egAgentConfigDir+"/GeoJar/xmls.jar" ;
      File file = new File(outputFile);
      pw = new FileOutputStream(file);

      int i1 = dis1.read();
      while(i1!=-1){
        pw.write(i1);
        i1 = dis1.read();
      }

      pw.close();
      dis1.close();


      long total = file.length();
      if (filelength != total) {
        flag= true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return true;
    } finally {
      try {
        if(dis!= null) {
          dis.close();
        }
        if(pw!= null) {
          pw.close();
        }
        if(dis1 != null) {
          dis1 .close();
        }
        dis = null;
        pw = null;
        dis1 = null;
      } catch(Exception e) {
      }
    }
    return flag;
  }


  /**
   * Same as the three-argument form with newEntireFile set to true.
   */
  public boolean getHttpFileFromMgr(String remotePath, String localPath) {
    return getHttpFileFromMgr(remotePath,localPath,true);
  }

  /**
   * Downloads one configuration file from the manager into localPath. The request names the file
   * relative to homeDir and sends the cached checksum, so the manager can answer "sameCS" for an
   * unchanged file. Otherwise the reply is an update-time entry, an optional checksum entry, and
   * the file's lines, which go to a temp file that replaces localPath only when diffFile finds a
   * difference. It returns false on a timeout, a non-200 code, an empty reply, a write failure or
   * a compare error.
   */
  public boolean getHttpFileFromMgr(String remotePath, String localPath, boolean newEntireFile) {
    boolean ret = true;
    boolean geoFlag = false;
    if (localPath.equals(geoFileName)) {
      geoFlag = true;
    }
    PrintWriter pw = null;
    File tmpFile = null;
    String tmpFile1 = null;
    URL url = null;
    HttpURLConnection con = null;
    // remotePath must start with homeDir; the rest is the file name the manager is asked for.
    String file = remotePath.substring(myconfigInfo.homeDir.length());
    System.out.println("MgrUpload: To getHttpFile "+new Date()+file+" "+localPath);
    try {
      if (parent.isDesktopAgent()) {
        url = new URL(EgInstallInfo.urlPrefix + "//" + parent.mgrIp + ":" +
           parent.port + myconfigInfo.egMgrUrl+"com.eg.download?isDesktop=true"+"&gzip="+useGZIP);
      } else {
          url = new URL(EgInstallInfo.urlPrefix + "//" + parent.mgrIp + ":" +
             parent.port + myconfigInfo.egMgrUrl+"com.eg.download?gzip="+useGZIP);

      }
    } catch (MalformedURLException e) {
      parent.logToErrorFile("ERROR", entity, "Invalid url " + EgInstallInfo.urlPrefix + "//" + parent.mgrIp + ":" +
                                           parent.port + myconfigInfo.egMgrUrl+"com.eg.download");
      return false;
    }
    System.out.println(url.toString());
    try {
      if (EgMainAgent.isProxySet) {
        int proxyPort1 = 0;
        try {
          if (parent.proxyPort != null) {
            proxyPort1 = Integer.parseInt(parent.proxyPort.trim());
          }
        } catch (Exception e) {}
        InetSocketAddress proxyAd = new InetSocketAddress(parent.proxyHost, proxyPort1);
        Proxy proxy1 = new Proxy(Proxy.Type.HTTP, proxyAd);
        con = (HttpURLConnection)url.openConnection(proxy1);
      } else {
        con = (HttpURLConnection)url.openConnection();
      }
      con.setRequestMethod("POST");
      con.setDoOutput(true);
      con.setDoInput(true);
      con.setRequestProperty("content-type", "text/html;charset=UTF-8");
      ArrayList vec = null;
      vec = new ArrayList();
      vec.add("Ip="+parent.ipStr);
      String s = "File="+file;
      vec.add(s);
      vec.add(parent.idDigestStr);
      // The trap priority file is requested with the agent's UID, and the geo, thresholds, info
      // group, maintenance and external discovery files with the agent's target host names.
      if (file.endsWith("eg_trappriority.ini")) {
        vec.add("UID="+parent.uaid);
      } else {
      	if((geoFlag)||(file.endsWith("eg_thresholds.ini")) || (file.endsWith("eg_infogroup.ini")) || (file.endsWith("eg_maintenance.ini")) || (file.endsWith("eg_externalDiscovery.ini"))) {
        	vec.add("TargetHosts="+parent.getUniqueNicks());
      	}
      }
      // The first request for a file sends NeedCheckSum, so the manager returns a checksum to
      // cache for later requests.
      String oldValue = (String)parent.iniCheckSumHash.get(file);
      if (oldValue != null) {
        vec.add("checkSum="+oldValue);
      } else {
        vec.add("NeedCheckSum");
      }
      ConnectionThread httpC = new ConnectionThread(con, false, vec);
      ArrayList result = null;
      int code=0;
      System.out.println("MgrUpload: To connect "+new Date()+file+" "+localPath);
      boolean flag = checkForTimeout(httpC,0);
      if (flag) {
        code = httpC.code;
        result = httpC.data;
      }
      con = null;
      System.out.println("MgrUpload: In getHttpFile "+new Date()+" "+localPath+" flag is "+flag);
      if (!flag) {
        parent.logToErrorFile("Warn", entity, "URL Connection timed out ... ");
        return false;
      }
      System.out.println("MgrUpload: In getHttpFile "+new Date()+" "+localPath+" code is "+code);
      if (code != HttpURLConnection.HTTP_OK) {
        parent.logToErrorFile("Warn", entity, "URL Connection returned bad response; Error Code "+code);
        return false;
      }
      if (result == null || result.size() == 0) {
        return false;
      }
      String sizeStr = (String)result.get(0);
      //check if there is a sizeStr equals sameCS
      if (sizeStr.equalsIgnoreCase("sameCS")) {
        try {
          s = (String)result.get(1);
          if (s != null) {
            int pos = s.indexOf("=");
            if (pos >= 0) {
              String token1 = s.substring(pos+1);
              long updateTime = Long.parseLong(token1);
              for (int j = 0; j < parent.configFile.length; j++) {
                if (false == file.endsWith(parent.configFile[j])) {
                  continue;
                }
                if (parent.configUpdateTime[j] != updateTime) {
                  synchronized(parent) {
                    parent.configUpdateTime[j] = updateTime;
                    System.out.println("MgrUpload: In getHttpFile "+new Date()+" "+localPath+" set value for "+file+" "+updateTime);
                  }
                }
                break;
              }
            }
          }
        } catch (Exception e33) { }
        return true;
      }
      try {
        // The reply is written to a temp file in tmpDir first, so a partial download never
        // replaces the real file.
        tmpFile = File.createTempFile("Eg_Mgr_", ".ini", new File(myconfigInfo.tmpDir));
        tmpFile1 = tmpFile.getAbsolutePath();
        pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tmpFile),"UTF-8"));
      } catch (Exception e) {
        parent.logToErrorFile("ERROR", entity, "Cannot open output file "+tmpFile1);
        if (pw != null) {
          pw.close();
        }
        if (tmpFile != null) {
          try {
            tmpFile.delete();
          } catch (Exception e2) {}
        }
        tmpFile = null;
        return false;
      }
      boolean sizeFlag = false;
      try {
        // For a reply such as ["x=123", "cs=abc", "line1"], the checksum "abc" is cached and the
        // file body starts at index 2; without a checksum entry the body starts at index 1.
        if (result.size() > 1) {
          s = (String)result.get(1);
          if (s != null) {
            int pos = s.indexOf("=");
            if (pos >= 0) {
              String sizeStr1 = s.substring(pos+1);
              parent.iniCheckSumHash.put(file,sizeStr1);
              sizeFlag = true;
            }
          }
        }
      } catch (Exception e22) {
        System.err.println("MgrUpload: To connect "+new Date()+file+" "+localPath);
      }
      int ind = 1;
      if (sizeFlag) {
        ind=2;
      }
      for (int i = ind; i < result.size(); i++) {
        s = (String)result.get(i);
        pw.println(s);
        // checkError catches write failures that PrintWriter does not throw, and the partial temp
        // file is deleted.
        if (pw.checkError()) {
          pw.close();
          pw = null;
          try {
            tmpFile.delete();
          } catch (Exception e1) {}
          tmpFile = null;
          return false;
        }
      }
      if (pw != null) {
        pw.close();
      }
      pw = null;
      // 1 means the contents differ, so the temp file replaces the local file and the geo download
      // follows for the geo map file; 0 keeps the local file; a negative value is a compare error
      // and fails the call.
      int result1 = diffFile(tmpFile1, localPath);
      if (result1 == 1) {
        EgInstallInfo.fileRename(tmpFile1, localPath);
        if (geoFlag) {
          downloadGeoFiles();
        }
      } else if (result1 == 0) {
        try {
          tmpFile.delete();
        } catch (Exception e11) {}
      } else if (result1 < 0) {
        try {
          tmpFile.delete();
        } catch (Exception e12) {}
        return false;
      }
      // The first entry carries the file's update time, which is recorded for the matching parent
      // config file so later replies do not ask for it again.
      if (sizeStr != null) {
        int pos1 = sizeStr.indexOf("=");
        if (pos1 >= 0) {
          String sizeStr11 = sizeStr.substring(pos1+1);
          long updateTime = Long.parseLong(sizeStr11);
          for (int j = 0; j < parent.configFile.length; j++) {
            if (file.endsWith(parent.configFile[j])) {
              if (parent.configUpdateTime[j] != updateTime) {
                synchronized(parent) {
                  parent.configUpdateTime[j] = updateTime;
                  System.out.println("MgrUpload: In getHttpFile "+new Date()+" "+localPath+" set value for "+file+" "+updateTime);
                }
              }
              break;
            }
          }
        }
      }
    } catch (Exception e) {
      System.out.println("MgrUpload: In getHttpFile "+new Date()+" "+localPath+" exception is "+e.toString());
      e.printStackTrace();
      parent.logToErrorFile("Warn", entity, "UrlConnection Failed to " + url.toString());
      if (pw != null) {
        pw.close();
      }
      if (tmpFile != null) {
        try {
          tmpFile.delete();
        } catch (Exception e2) {}
        tmpFile = null;
      }
      return false;
    }
    return ret;
  }


  private boolean checkForTimeout(ConnectionThread conn, int startSize) {
    return checkForTimeout(conn,startSize,false);
  }

  /**
   * Waits for a request thread to finish. The timeout is twice getResponseCodeTimeout, multiplied
   * by startSize/10 when that exceeds 1, and held between one and five minutes; large-text
   * requests use maxConfigTestTimeout minutes instead. For example, 20000 ms and 45 lines give
   * 40000 × 4 = 160000 ms, while 300 lines give 1200000, capped to 300000. When time runs out the
   * thread is interrupted and stopped, and false is returned.
   */
  private boolean checkForTimeout(ConnectionThread conn, int startSize, boolean haveLargeText) {
    long timeout = (((long)myconfigInfo.getResponseCodeTimeout)*2);
    int count = startSize/10;
    if (count > 1) {
      timeout *= count;
    }

    long limit = 5L*EgConfigInfo.msecPerMin;
    if (timeout > limit) {
      timeout = limit;
    } else if (timeout < EgConfigInfo.msecPerMin ) {
      timeout = EgConfigInfo.msecPerMin;
    }

    if (haveLargeText) {
      timeout = maxConfigTestTimeout*EgConfigInfo.msecPerMin;
    }

    

    boolean retValue = false;
    long total = 0;
    long sleepTime = 25;
    while (true) {
      long diff = System.currentTimeMillis();
      
      // The poll interval starts at 25 ms and is kept between EgAgentCommon.minimumSleep and
      // EgAgentCommon.maxSleep.
      if(sleepTime< EgAgentCommon.minimumSleep) {
    	  sleepTime=EgAgentCommon.minimumSleep;
      }else if(sleepTime > EgAgentCommon.maxSleep) {
    	  sleepTime= EgAgentCommon.maxSleep;
      }
      try {
        Thread.sleep(sleepTime);
      } catch (Exception e11) {}
      if (conn.done) {
        retValue = true;
        break;
      }
      // a system clock change can make the elapsed time negative, so treat that as a timeout
      long value = System.currentTimeMillis() - diff;
      total += value;
      if (total >= timeout || value<0) {
        conn.interrupt();
        Thread.yield();
        conn.stop();
        retValue = false;
        break;
      }
      long maxValue = sleepTime;
      // Shortens the last poll so the wait does not overshoot the timeout.
      if (timeout - total < maxValue) {
        maxValue = timeout - total;
      sleepTime = maxValue ;
      }
      if (sleepTime <= 0) {
        conn.interrupt();
        Thread.yield();
        conn.stop();
        retValue = false;
        break;
      }
    }
    return retValue;
  }

  /**
   * Same timeout rules and polling as the ConnectionThread version, for a jar download.
   */
  private boolean checkForTimeout(downloadJarFile conn, int startSize, boolean haveLargeText) {
      long timeout = (((long)myconfigInfo.getResponseCodeTimeout)*2);
      int count = startSize/10;
      if (count > 1) {
        timeout *= count;
      }

      long limit = 5L*EgConfigInfo.msecPerMin;
      if (timeout > limit) {
        timeout = limit;
      } else if (timeout < EgConfigInfo.msecPerMin ) {
        timeout = EgConfigInfo.msecPerMin;
      }

      if (haveLargeText) {
        timeout = maxConfigTestTimeout*EgConfigInfo.msecPerMin;
      }

      

      boolean retValue = false;
      long total = 0;
      long sleepTime = 25;
      while (true) {
        long diff = System.currentTimeMillis();
        
        if(sleepTime< EgAgentCommon.minimumSleep) {
      	  sleepTime=EgAgentCommon.minimumSleep;
        }else if(sleepTime > EgAgentCommon.maxSleep) {
      	  sleepTime= EgAgentCommon.maxSleep;
        }
        try {
          Thread.sleep(sleepTime);
        } catch (Exception e11) {}
        if (conn.done) {
          retValue = true;
          break;
        }
        // a system clock change can make the elapsed time negative, so treat that as a timeout
        long value = System.currentTimeMillis() - diff;
        total += value;
        if (total >= timeout || value<0) {
          conn.interrupt();
          Thread.yield();
          conn.stop();
          retValue = false;
          break;
        }
        long maxValue = sleepTime;
        if (timeout - total < maxValue) {
          maxValue = timeout - total;
        sleepTime = maxValue ;
        }
        if (sleepTime <= 0) {
          conn.interrupt();
          Thread.yield();
          conn.stop();
          retValue = false;
          break;
        }
      }
      return retValue;
    }


  /**
   * Builds an HTTP Basic Authorization value from the Base64 form of "username:password".
   */
  public String encode(String username, String password) {
    String encoded = com.eg.Base64Coder.encodeString(
     username + ":" + password);
    return "Basic " + encoded;
  }

  /**
   * Returns 1 when the two text files differ, 0 when they have the same lines, and -1 when either
   * cannot be read. Different lengths in bytes return 1 without reading, so a missing local file,
   * which has length 0, counts as different from a non-empty download.
   */
  public int diffFile(String one, String two) {
    File fOne;
    File fTwo;
    BufferedReader reader1 = null;
    BufferedReader reader2 = null;
    String lineOne = null;
    String lineTwo = null;
    try {
      fOne = new File(one);
      fTwo = new File(two);
      if (fOne == null && fTwo != null) {
        return 1;
      } else if (fOne != null && fTwo == null) {
        return 1;
      } else if (fOne == null && fTwo == null) {
        return 0;
      }
      if (fOne.length() != fTwo.length()) {
        return 1;
      }
      // read both files as UTF-8
      reader1 = new BufferedReader(new InputStreamReader(new FileInputStream(fOne),"UTF-8"));
      reader2 = new BufferedReader(new InputStreamReader(new FileInputStream(fTwo),"UTF-8"));
      // The loop stops at the first different line or when either file runs out; when the first
      // file runs out, the second is not read on that turn.
      while (((lineOne = reader1.readLine()) != null) &&
             ((lineTwo = reader2.readLine()) != null)) {
        if (!lineOne.equals(lineTwo)) {
          reader1.close();
          reader2.close();
          return 1;
        }
      }
      // The first file ran out, so the files match only if the second one has no more lines
      // either.
      if (lineOne == null) {
        reader1.close();
        if (reader2.readLine() == null) {
          reader2.close();
          return 0;
        }
        reader2.close();
        return 1;
      } else {
        reader1.close();
        reader2.close();
        return 1;
      }
    } catch (Exception e) {
      try {
        reader1.close();
      } catch (Exception e2) {}
      try {
        reader2.close();
      } catch (Exception e2) {}
      return -1;
    }
  }
}
