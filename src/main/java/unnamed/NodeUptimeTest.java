/*
 * Turns the cumulative uptime reported for a Node.js master and for each worker or standalone
 * process into three measures per descriptor: a reboot flag, seconds of uptime gained since the
 * last cycle, and total uptime. Each process's last uptime and the time it was read are kept as
 * "uptimeMs#epochMs" in a properties file. A JVM-wide lock guards that file, so the next cycle can
 * compare against the stored values. When uptime has fallen, a reboot is counted and a
 * shutdown/restart/downtime line is parked in a map keyed by worker id, which NodeUptimeTest_DD
 * reads through getDDLine. computeMeasures drives each cycle, pullNodeJsUptimeStatistics computes
 * the values and addMeasures publishes them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.apm.NodeInfra;
import com.eg.apm.NodeInfraCluster;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class NodeUptimeTest extends NodeBase {
    /**
     * Properties file holding one "uptimeMs#epochMs" entry per process key; it is static, so every
     * instance in the JVM reads and writes the same file.
     */
    private static final String nodeJsInfoProps = EgInstallInfo.getInstallDir() + "/agent/logs/nodejsinfo.properties";

	/**
	 * Lock object for all access to nodeJsInfoProps; it is built with new String so it is a
	 * distinct object rather than the interned literal, and it is static so every instance shares
	 * it.
	 */
	private static final String nodeSync = new String("NodeSync");

    /**
     * Pending detailed-diagnosis lines keyed by worker id, with "-1" for standalone; a later
     * reboot for the same id replaces a line that has not been read yet.
     */
    private HashMap<String, String> nodeUptimeDDLines = new HashMap<>();

    private String reportMgrTime = new String("");

    /**
     * When true, reboot and shutdown times are rendered through dateInfo; when false, they use the
     * local clock in dd/MM/yyyy HH:mm:ss form.
     */
    private boolean isReportMgrTime = true;

    public NodeUptimeTest(String[] args) {
        super(args);
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;
        try {
            // Creates the file up front so the first read in getNodeJsPreviousValue finds an empty
            // file instead of failing to open it.
            File f = new File(nodeJsInfoProps);
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
        }
        try {
            logger.info("{} Initializing NodeUpTimeTest ...", logPrefix);
            reportMgrTime = getValueForParam("reportmanagertime");
            // Only "no" or "false", in any case, turn manager time off; a null or any other value
            // keeps it on.
            if (reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false"))) {
                isReportMgrTime = false;
            } else {
                isReportMgrTime = true;
            }
            logger.info("{} NodeUpTimeTest initialized successfully", logPrefix);
        } catch (Exception initException) {
            logger.error("{} Exception while initializing {}", logPrefix, initException);
        }
    }

    @Override
	public void computeMeasures(Hashtable params) {
        getJvmGuid();
        logger.debug("{} - NodeUptimeTest Test cycle starting ", logPrefix);
        Hashtable<String, Double> uptimeInfo = null;
        try {
            logger.debug("{} - params : {} nodeJvmGUID : {} ", logPrefix, params.toString(), apmComponentGUID);
            // Nothing is reported for a cluster the repository does not know yet.
            if (!nodeRepository.isInfraIdExists(apmComponentGUID)) {
                logger.debug("{} nodeJvmGUID: {} is not available", logPrefix, apmComponentGUID);
                return;
            }
            NodeInfraCluster nodeInfraCluster = nodeRepository.getInfraById(apmComponentGUID);
            NodeInfra master = nodeInfraCluster.getMaster();
            if (master != null && master.isMaster()) {
                new ArrayList<>();
                String workerId = master.getWorkerId();
                uptimeInfo = pullNodeJsUptimeStatistics(workerId, master.getTotalUptime());
                addMeasures("Master", uptimeInfo, master.getProcessID());
                // Resets the master's uptime to the -5 marker after use, so a later cycle with no
                // fresh report takes the negative branch of pullNodeJsUptimeStatistics and yields
                // -5 measures.
                master.setTotalUptime(-5);
            }

            HashMap<String, NodeInfra> workers = nodeInfraCluster.getWorkers();
            HashMap<String, NodeInfra> workersClone = null;
            if (workers != null && workers.size() > 0) {
                // Iterates a shallow copy so that changes to the shared workers map during the
                // loop don't affect the iteration.
                workersClone = (HashMap<String, NodeInfra>) workers.clone();
                for (String key : workersClone.keySet()) {
                    NodeInfra infraByPid = workersClone.get(key);
                    // A standalone process keeps its map key as its descriptor; workers are shown
                    // as Worker_<key>.
                    String discriptorName = infraByPid.getMode().equalsIgnoreCase("STANDALONE") ? key : "Worker_" + key;
                    // The key STANDALONE is stored and looked up as "-1", the same id
                    // NodeUptimeTest_DD uses for standalone rows.
                    if (key != null && key.equalsIgnoreCase("STANDALONE")) {
                        key = "-1";
                    }
                    long uptim = infraByPid.getTotalUptime();
                    uptimeInfo = pullNodeJsUptimeStatistics(key, uptim);
                    addMeasures(discriptorName, uptimeInfo, infraByPid.getProcessID());
                }
                workersClone.clear();
                return;
            }

        } catch (Exception e) {
            logger.error("{} Exception occurred while collecting NodeUptime object : {}", logPrefix, e);
        }
	}

    private void addMeasures(String type, Hashtable<String, Double> uptimeInfo, String processId) {
        try {
            // Measures are added in the order Reboot, Uptime, TotalUptime; a null or empty map
            // adds nothing.
            if (uptimeInfo != null && uptimeInfo.size() > 0) {
                Double reboot = uptimeInfo.get("Reboot");
                Double uptime = uptimeInfo.get("Uptime");
                Double totalUptime = uptimeInfo.get("TotalUptime");
                ArrayList<Double> measures = new ArrayList<>();
                measures.add(reboot);
                measures.add(uptime);
                measures.add(totalUptime);
                addNewMeasure(type, measures);
                logger.debug("{} Added measures for NodeJs Uptime Test{} : {}", logPrefix, type, measures);
            } else {
                logger.warn("{} NodeJs Uptime details are null or invalid for {} : {}", logPrefix, type, uptimeInfo);
            }
        } catch (Exception e) {
            logger.error("{} Exception occurred while adding measures for NodeJs Uptime Test : {}", logPrefix, e);
        }
    }

    //Returns Node Js Server on/down info
    private Hashtable<String, Double> pullNodeJsUptimeStatistics(String workerId, long currentUptime) {
        // Compares the process's current cumulative uptime in ms with the value stored last cycle
        // and returns Reboot, Uptime and TotalUptime; any exception yields -5 for all three.
        Hashtable<String, Double> uptimeDatas = new Hashtable<>();
        long currUpTime = 0;
        double uptimeDiff = 0;
        double reboot = 0;
        double totalUpTime = 0;
        try {
            currUpTime = currentUptime;
            double prevUpTime = 0;
            long lastModify = 0;
            //Get the details from file for reboot/uptime algorithm
            String key = reportingName + ":" + portNo + ":" + entity + "_" + workerId;
            String s = getNodeJsPreviousValue(key);
            // A missing or malformed entry leaves prevUpTime and lastModify at 0, so the first
            // reading counts as plain growth from zero.
            if (s != null && s.length() > 0 && s.indexOf("#") > -1) {
                StringTokenizer stc = new StringTokenizer(s, "#");
                if (stc.countTokens() == 2) {
                    try {
                        prevUpTime = Double.parseDouble(stc.nextToken());
                        lastModify = Long.parseLong(stc.nextToken());
                    } catch (Exception e) {
                    }
                }
            }
            // A negative uptime is the -5 no-data marker; storing 0.0 means the next real reading
            // is measured from zero rather than flagged as a reboot.
            if (currUpTime < 0) {
                reboot = -5;
                uptimeDiff = -5;
                totalUpTime = -5;
                setNodeJsCurrentValue(key, "0.0#" + System.currentTimeMillis());
            } else if (currUpTime < prevUpTime) {
                //Server shutdown or reboot occurs
                uptimeDiff = currUpTime / 1000.0;
                reboot = 1;
                totalUpTime = uptimeDiff;
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date dd = null;
                long realShutdown = 0;
                long rebootTime = 0;
                String shutDownTime = "";
                String whenReboot = "";
                long now = System.currentTimeMillis();
                if (isReportMgrTime) {
                    //Jan 1st 1970 GMT time is to be taken
                    long diff = now - lastModify;
                    // The shutdown is placed at the last time the previous value was stored, and
                    // the restart at now minus the current uptime, both shifted onto the clock
                    // returned by dateInfo.egetUTCDate.
                    realShutdown = dateInfo.egetUTCDate() - diff;
                    shutDownTime = dateInfo.egetDate(realShutdown);
                    rebootTime = dateInfo.egetUTCDate() - currUpTime;
                    whenReboot = dateInfo.egetDate(rebootTime);
                } else {
                    // These are the same two instants on the local clock; the computed downtime
                    // matches the other branch apart from the gap between its two egetUTCDate
                    // calls.
                    realShutdown = lastModify;
                    dd = new Date(realShutdown);
                    shutDownTime = df.format(dd);
                    rebootTime = now - currUpTime;
                    dd = new Date(rebootTime);
                    whenReboot = df.format(dd);
                }
                //Calculate the downtime
                long duration = rebootTime - realShutdown;
                // Only a positive gap yields a line; e.g. last store at T, now T+300000 ms and
                // uptime 120000 ms give a restart at T+180000 and 3.0 minutes down.
                if (duration > 0) {
                    double downDuration = (double) ((double) duration / (double) 1000d / (double) 60);
                    String isUnderMaintenance = "No";
                    if (checkMaintenance()) {
                        isUnderMaintenance = "Yes";
                    }
                    String fieldSep = "#";
                    StringBuilder builder = new StringBuilder();
                    // Line layout is shutdown#restart#downMinutes#maintenance, which
                    // NodeUptimeTest_DD splits again on #.
                    builder.append(shutDownTime).append(fieldSep).append(whenReboot).append(fieldSep).append(round(downDuration, 4)).append(fieldSep).append(isUnderMaintenance);
                    String nodeUptimeDDLine = builder.toString();
                    nodeUptimeDDLines.put(workerId, nodeUptimeDDLine);
                }
                //Store the current value also into detail file
                setNodeJsCurrentValue(key, currUpTime + "#" + System.currentTimeMillis());
            } else {
                // On normal growth, Uptime is the seconds gained since the last store and
                // TotalUptime the full uptime in seconds; prevUpTime is a double, so the division
                // keeps fractions.
                uptimeDiff = (currUpTime - prevUpTime) / 1000;
                reboot = 0;
                totalUpTime = currUpTime / 1000.0;
                setNodeJsCurrentValue(key, currUpTime + "#" + System.currentTimeMillis());
            }
            // An unchanged uptime means no new report arrived, so -5 is reported instead of a zero
            // increment.
            if (uptimeDiff == 0 && currUpTime == prevUpTime) {
                uptimeDatas.put("Reboot", new Double(-5));
                uptimeDatas.put("Uptime", new Double(-5));
                uptimeDatas.put("TotalUptime", new Double(-5));
            } else {
                // Only TotalUptime is converted to the minutes form; Uptime stays in seconds.
                totalUpTime = secondsToMinutes(totalUpTime);
                uptimeDatas.put("Reboot", new Double(reboot));
                uptimeDatas.put("Uptime", new Double(uptimeDiff));
                uptimeDatas.put("TotalUptime", new Double(totalUpTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
            uptimeDatas = new Hashtable<>();
            uptimeDatas.put("Reboot", new Double(-5));
            uptimeDatas.put("Uptime", new Double(-5));
            uptimeDatas.put("TotalUptime", new Double(-5));
        }
        return uptimeDatas;
    }

    /**
     * Encodes seconds as a number whose integer part is minutes and whose digits after the point
     * are the seconds text; e.g. 150 gives min 2, sec 30, text 2.30 and result 2.3. Zero and
     * negative values, including -5, pass through unchanged.
     */
    private double secondsToMinutes(double value) {
        if (value <= 0) {
            return value;
        }
        int min = (int) (value / 60);
        int sec = (int) (value % 60);
        double result = min + sec;
        String str = min + "." + sec;
        result = Double.parseDouble(str);
        return result;
    }

	private void setNodeJsCurrentValue(String key, String value) {
		Properties JVMProps = new Properties();
		FileInputStream fi = null;
		BufferedOutputStream bo = null;
		try {
			// The lock covers the whole load, update and store, because the file is rewritten in
			// full and an unlocked writer could drop another instance's keys.
			synchronized (nodeSync) {
				fi = new FileInputStream(nodeJsInfoProps);
				BufferedInputStream bi = new BufferedInputStream(fi);
				JVMProps.load(bi);
				JVMProps.setProperty(key, value);
				bo = new BufferedOutputStream(new FileOutputStream(nodeJsInfoProps));
                JVMProps.store(bo,
                        "eG Node JS Monitor Information file <P> PLEASE DO NOT DELETE <P>");
            }
        } catch (IOException ioException) {
			ioException.printStackTrace();
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException closeException) {
                }
            }
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException closeException) {
                }
            }
        }
	}

    /**
     * Returns the stored "uptime#epochMs" text for key, or null when the key is absent or the file
     * cannot be read.
     */
    private String getNodeJsPreviousValue(String key) {
        String s = null;
        Properties JVMProps = new Properties();
        FileInputStream fi = null;
        try {
            synchronized (nodeSync) {
	            fi = new FileInputStream(nodeJsInfoProps);
	            BufferedInputStream bi = new BufferedInputStream(fi);
	            JVMProps.load(bi);
	            s = JVMProps.getProperty(key);
            }
        } catch (IOException ioException) {
			ioException.printStackTrace();
        } finally {
            if (fi != null) {
                try {
                    fi.close();
	            } catch (IOException closeException) {
	            }
	        }
	    }
	    return s;
	}

	//This method is used for get the downtime details(Shutdown/Startup time and downtime) for DD metrics
	//and Key is Worker id or "-1"
    public HashMap<String, String> getDDLine() {
        // Returns the live map rather than a copy; NodeUptimeTest_DD removes each line as it
        // uploads it.
        return nodeUptimeDDLines;
    }
}
