/*
 * Works out whether a host has rebooted by comparing its current uptime in seconds with the last
 * uptime saved in a small binary file. The uptime comes from a local performance counter, a remote
 * perfmon counter, or the output of uptime run over ssh or rexec; any other agentless mode only
 * sets isDynamicInfoTest and returns. Each cycle reports three values: a reboot flag (1 or 0), an
 * uptime figure in seconds, and the current uptime in minutes. It then rewrites the file with the
 * new uptime. On a reboot it also builds ddLine, which holds the time last seen up, the boot time,
 * the downtime in minutes, a maintenance flag and recent Windows shutdown event descriptions. When
 * no usable saved value exists, checkFileNotExists decides the reboot flag by comparing the uptime
 * against a threshold instead.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class UptimeTest extends GenericTest {

    private static final String object = "System";
    /**
     * Single counter read from the "System" object. Its first returned value is used as the uptime
     * in seconds.
     */
    private static final String[] counters = { "System Up Time" };
    /**
     * Latest uptime in seconds. It is kept across calls and set to 0 when reading fails, so the
     * next call can treat itself as a first call.
     */
    private double currSysuptime = 0;
    private double prevSysuptime = 0;
    private EgJNIUtil egutil = null;
    private DataOutputStream dos = null;
    private DataInputStream dis = null;
    /**
     * File holding the last uptime as one 8-byte double. Its modification time stands for the last
     * moment the host was seen up.
     */
    private File f = null;
    /**
     * Field initializers run after the superclass constructor, so reportingName is already set
     * here. This is the default file path, used when no log_location parameter is given.
     */
    private String installdir = EgInstallInfo.getInstallDir() + "/agent/logs/sysuptime_" + reportingName + ".log";
    /**
     * Shared by all instances and used to turn times into the report manager's clock and date
     * text.
     */
    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
    private static final double DAY = 86400.0d;
    private static final double HOUR = 3600.0d;
    private static final double MINUTES = 60.0d;
    /**
     * Remote command connection, created once and reused on later calls.
     */
    RemoteCmdHelper helper = null;
    /**
     * Separator placed between ddLine fields. It is static and filled once, on the first
     * construction.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object that serialises the one-time loading of fieldSep.
     */
    private static String sync0 = new String("x");
    private String reportMgrTime = new String("");
    private boolean isReportMgrTime = true;
    /**
     * Detailed line for the last reboot found. It is overwritten when a new one is found and
     * emptied by freeTest.
     */
    public String ddLine = "";
    private boolean highSecure = false;


    public UptimeTest(String args[]) {

        super(args);
        setMeasureCount(3);
        // Setting Hyperv or isQVD to "yes" or "true" (in any case) turns on needAgentlessDD.
        String val = getValueForParam("Hyperv");
        if(val != null && (val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("true"))){
            needAgentlessDD = true;
        }
        val = getValueForParam("isQVD");
        if(val != null && (val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("true"))) {
            needAgentlessDD = true;
        }
		String logDir=getValueForParam("log_location");
        if(logDir==null || logDir.equalsIgnoreCase("None") || logDir.equalsIgnoreCase("Null")){
            f = new File(installdir);
		} else {
		    // One trailing separator is removed before the logs subfolder is appended. For
		    // example, "D:\data\" becomes "D:\data". The subfolder is created if it doesn't exist.
		    if (logDir.endsWith("\\") || logDir.endsWith("/")){
		        int indexBack = logDir.lastIndexOf("\\");
    			 int indexFront = logDir.lastIndexOf("/");
    			 if(indexBack>0) {
				    logDir=logDir.substring(0,indexBack);
				} else if(indexFront>0) {
				   logDir=logDir.substring(0,indexFront);
				}
			 }
			File logDirFile = new File(logDir+"\\eGagent\\logs\\");
			if(!logDirFile.exists()) {
			   logDirFile.mkdirs();
			}
			String logFile = logDir+"\\eGagent\\logs\\sysuptime_" + reportingName+ ".log";
		    f = new File(logFile);
		}
        fixedTestPeriod = true;
        // A missing reportmanagertime value counts as true, so times are reported in the manager's
        // clock unless "no" or "false" is given.
        reportMgrTime = getValueForParam("reportmanagertime");
        if(reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false"))){
            isReportMgrTime = false;
        }
        else{
            isReportMgrTime = true;
        }

        // High security is also on by default. Only "no" or "false" turn it off.
        String highSecureStr = getValueForParam("high_security");
        if(highSecureStr != null && (highSecureStr.equalsIgnoreCase("no") || highSecureStr.equalsIgnoreCase("false"))){
            highSecure = false;
        }
        else{
            highSecure = true;
        }
        // Double-checked under sync0 so that only one of several instances built at once loads the
        // separator.
        if(fieldSep.length() == 0){
		    synchronized(sync0){
		        if(fieldSep.length() == 0){
		            EgTesterInfo tinfo = new EgTesterInfo("agent");
                    fieldSep = tinfo.getDDSeparator1();
                }
            }
        }
    }

    public void stopTest() {
        if (egutil != null) {
            egutil.stop();
            egutil = null;
        }
    }

    public void computeMeasures(Hashtable refParam) {

        ArrayList temp = new ArrayList();
        double[] d = null;
		// Read before any write in this call, because writeDoubleToFile would reset it to the
		// current time. It marks when the previous uptime was stored.
		long fLastModified = f.lastModified();
        if (!meAgentless) {
            // The JNI helper is created lazily and dropped on failure, so a failed read forces a
            // new one on the next call.
            if (egutil == null) {
                egutil = new EgJNIUtil();
            }
            d = egutil.getCounterValue(object, counters);
        } else {
            if (isPerfmon) {
                checkNbt();
                // If the NetBIOS name can't be resolved, the test reports an error, stops the
                // helper and adds no values.
                if (nbtName == null) {
                    errorMsg = "Failed to get the NETBios name for  " + targetHost;
                    setErrorMessage(errorMsg);
                    stopTest();
                    return;
                }
                if (egutil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egutil = new EgJNIUtil();
                }
                d = egutil.getCounterValue(object, counters, nbtName, "perfmon");
            } else if (isSSH || isRexec) {
                String connectionType = "";
                if (isSSH) {
                    connectionType = "ssh";
                } else if (isRexec) {
                    connectionType = "rexec";
                }
                if (helper == null) {
                    if (highSecure) {
                        helper = new RemoteCmdHelper(connectionType, targetHost, sshPort, aluser,
                                alpassword, highSecure);
                    } else {
                        helper = new RemoteCmdHelper(connectionType, targetHost, sshPort, aluser,
                                alpassword);
                    }
                }
                d = getUptime(helper);

            } else {
                isDynamicInfoTest = true;
                return;
            }
        }

        // No uptime was read, so all three values are -5. currSysuptime is set to 0 so the next
        // successful call is handled as a first call.
        if (d == null || d.length == 0) {
            System.out.println("[UpTimeTest] could not get the perfmon object");
            if (egutil != null) {
                egutil.stop();
                egutil = null;
            }
            currSysuptime = 0;

            temp.add(new Double(-5));
            temp.add(new Double(-5));
            temp.add(new Double(-5));
            addNewMeasure(temp);

            return;
        }

        // if it is called at very first time
        if (currSysuptime == 0 && !f.exists()) {
            currSysuptime = d[0];
            System.out.println("[UpTimeTest] called at very first Time[" + currSysuptime + "]");
            checkFileNotExists();
            return;
        }

        // check the file is not exists
        if (!f.exists()) {
            currSysuptime = d[0];
            System.out.println("[UpTimeTest] called when there is no file[" + currSysuptime + "]");
            checkFileNotExists();
            return;
        }
        currSysuptime = d[0];

        // readDoubleFromFile gives -5 if the file vanished and 0 if it couldn't be read. Either
        // value fails the prevSysuptime > 0 test below.
        prevSysuptime = readDoubleFromFile();

        System.out.println("[UpTimeTest] " + reportingName + " Reportingname " + currSysuptime + " " + prevSysuptime + " " + (currSysuptime - prevSysuptime));

        // an uptime lower than the stored one means the system was rebooted
        if (prevSysuptime > 0) {
           // A drop in uptime means a reboot, unless TIME_OUT_UPTIME is set (not -1) and the new
           // uptime is above it. For example, a stored 90000 and a current 300 give the values 1,
           // 300 and 5.0.
           if(currSysuptime < prevSysuptime && (EgMainAgent.TIME_OUT_UPTIME == -1 || currSysuptime <= EgMainAgent.TIME_OUT_UPTIME)) {

                    temp.add(new Double(1.0));
                    temp.add(new Double(currSysuptime));
                    double val=currSysuptime/MINUTES;
                    temp.add(new Double(val));
                    SimpleDateFormat smf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Date date1 = null;
                    Date date2 = null;
                    String date1Str = "";
                    String date2Str = "";
                    long cTimeInMillisec = System.currentTimeMillis();
                    long serviceStartedTArr[] = new long[2];
					long serviceStartedTime = fLastModified;
                    long serviceDownTimeArr[] = new long[2];
                    long serviceDownTime = 0l;
                    if(isReportMgrTime){
                        // Start marks when the file was last written, shifted from the local clock
                        // into the egetUTCDate clock by subtracting the time elapsed since then.
                        // Down marks the boot time, which is now minus the uptime.
                        serviceStartedTArr[0] = dateInfo.egetUTCDate()-(cTimeInMillisec - serviceStartedTime);
                        date1Str = dateInfo.egetDate(serviceStartedTArr[0]);
                        serviceDownTimeArr[0] = dateInfo.egetUTCDate() - (long)currSysuptime*1000;
                        date2Str = dateInfo.egetDate(serviceDownTimeArr[0]);
                    }
                    else{
                        serviceStartedTArr[0] = serviceStartedTime;
                        date1 = new Date(serviceStartedTArr[0]);
                        date1Str = smf.format(date1);
                        serviceDownTimeArr[0] = cTimeInMillisec - (long)currSysuptime*1000;
                        date2 = new Date(serviceDownTimeArr[0]);
                        date2Str = smf.format(date2);
                    }
                    // Downtime is boot time minus last-seen time. For example, last seen at 10:00
                    // and booted at 10:10 gives 10.0 minutes. ddLine is only rebuilt when this
                    // difference is positive.
                    serviceDownTime = serviceDownTimeArr[0] - serviceStartedTArr[0];
                    if(serviceDownTime > 0){
                        double downTimeInMinutes = serviceDownTime/1000.0d/60d;
                        String markedMaintenance = "No";
                        if(checkMaintenance())
                            markedMaintenance = "Yes";
                        String eventMessages = "-";
                        if(!meAgentless){
                            // Shutdown event text is only gathered when the agent runs on the
                            // monitored host, because the event query runs locally.
                            eventMessages = getEventMessages();
                            if(eventMessages == null || eventMessages.trim().length() == 0){
                                eventMessages = "-";
                            }
                        }
                        ddLine = date1Str + fieldSep + date2Str + fieldSep + round(downTimeInMinutes, 4) + fieldSep +  markedMaintenance  + fieldSep + eventMessages;
                    }
                } else {
                    // No reboot. The second value is the uptime gained since the last check, for
                    // example 3900 - 3600 = 300. If the uptime dropped but was above
                    // TIME_OUT_UPTIME, the second value is the current uptime instead.
                    temp.add(new Double(0.0));
                    if (currSysuptime < prevSysuptime)
                        temp.add(new Double(currSysuptime));
                    else
                        temp.add(new Double(currSysuptime - prevSysuptime));

                    double val=currSysuptime/MINUTES;
                    temp.add(new Double(val));

                }

                // The new uptime is saved on every path through this block, so the next call
                // compares against it.
                prevSysuptime = currSysuptime;
                writeDoubleToFile(currSysuptime);
                addNewMeasure(temp);

           } else {

         System.out.println("[UpTimeTest] read file having some issues!!!. So going to checkc the current time with measure period.");
                // Reached when the saved value is 0 or less, meaning the file was missing or
                // unreadable. The decision falls back to the threshold check.
                currSysuptime = d[0];
                checkFileNotExists();
            }
    }

    /**
     * Decides the reboot flag without a saved value. It counts a reboot when the uptime is
     * positive and below UPTIME_FACTOR times the measure period in seconds (with TIME_OUT_UPTIME
     * at -1), or when the uptime is at most TIME_OUT_UPTIME. For example, a measure period of
     * 300000 ms and a factor of 2 give a threshold of 600, so an uptime of 400 counts as a reboot.
     * The values go into the inherited measures list, and the uptime is saved on both branches.
     */
    private void checkFileNotExists() {
        try{
            long measPeriodInSeconds=measurePeriod/1000;
            long timeoutuptime=(long) (EgMainAgent.UPTIME_FACTOR * measPeriodInSeconds);
            if((currSysuptime >0 && currSysuptime < timeoutuptime && EgMainAgent.TIME_OUT_UPTIME == -1) || (currSysuptime <= EgMainAgent.TIME_OUT_UPTIME)) {
                measures.add(new Double(1.0));
                measures.add(new Double(currSysuptime));
                double val=currSysuptime/MINUTES;
                measures.add(new Double(val));
                SimpleDateFormat smf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date date1 = null;
                Date date2 = null;
                String date1Str = "";
                String date2Str = "";
                long cTimeInMillisec = System.currentTimeMillis();
                long serviceStartedTArr[] = new long[2];
                long serviceStartedTime = cTimeInMillisec;
                long serviceDownTimeArr[] = new long[2];
                long serviceDownTime = 0l;
                if(isReportMgrTime){
                    serviceStartedTArr[0] = dateInfo.egetUTCDate() - serviceStartedTime;
                    date1Str = dateInfo.egetDate(serviceStartedTArr[0]);
                    serviceDownTimeArr[0] = dateInfo.egetUTCDate() - (long)currSysuptime*1000;
                    date2Str = dateInfo.egetDate(serviceDownTimeArr[0]);
                }
                else{
                    serviceStartedTArr[0] = serviceStartedTime;
                    date1 = new Date(serviceStartedTArr[0]);
                    date1Str = smf.format(date1);
                    serviceDownTimeArr[0] = cTimeInMillisec - (long)currSysuptime*1000;
                    date2 = new Date(serviceDownTimeArr[0]);
                    date2Str = smf.format(date2);
                }
                serviceDownTime = serviceDownTimeArr[0] - serviceStartedTArr[0];
                if(serviceDownTime > 0){
                    double downTimeInMinutes = serviceDownTime/1000.0d/60d;
                    String markedMaintenance = "No";
                    if(checkMaintenance())
                        markedMaintenance = "Yes";
                    String eventMessages = "-";
                    if(!meAgentless){
                        eventMessages = getEventMessages();
                        if(eventMessages == null || eventMessages.trim().length() == 0){
                            eventMessages = "-";
                        }
                    }
                    // With no saved time to work from, the line uses the boot time for both date
                    // fields and reports the downtime as "0.00".
                    ddLine = date2Str + fieldSep + date2Str + fieldSep + "0.00" + fieldSep + markedMaintenance + fieldSep + eventMessages;
                }
                prevSysuptime = currSysuptime;
                writeDoubleToFile(currSysuptime);
                addNewMeasure(measures);
            } else {
                // No reboot. The second value is -5 because there is no earlier uptime to take a
                // difference from.
                measures.add(new Double(0.0));
                measures.add(new Double(-5.0));
                double val=currSysuptime/MINUTES;
                measures.add(new Double(val));
                addNewMeasure(measures);
                writeDoubleToFile(currSysuptime);
            }
        } catch(Exception ex) {
            String msg=EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, msg);
        }
    }

    /**
     * Parses the first usable line of uptime output into seconds. For example, "10:15am up 3 days,
     * 4:05, 2 users" skips "10:15am" and "up", takes 3 days, and then splits "4:05" into hours and
     * minutes, giving 3*86400 + 4*3600 + 5*60 = 273900. Returns null if the command produced no
     * output list or no line was parsed.
     */
    private double[] getUptime(RemoteCmdHelper helper) {
        double upTimeArr[] = null;
        double numberOfDays = 0.0d;
        double numberOfHours = 0.0d;
        double numbeOfMinutes = 0.0d;
        String uptimeCmd = "/usr/bin/uptime";
        ArrayList outputLines = helper.execCommand(uptimeCmd);
        if (outputLines == null) {
            return upTimeArr;
        }
        int size = outputLines.size();
        int count = 0;
        while (count < size) {
            String line = (String) outputLines.get(count);
            // Null lines and "unknown command" replies are skipped, so the result comes from the
            // first other line.
            if (line == null || line.trim().toLowerCase().startsWith("unknown command")) {
                count++;
                continue;
            }
            StringTokenizer st = new StringTokenizer(line);
            // skip the first two tokens
            st.nextToken();
            st.nextToken();
            String days = "0";
            String hrs = "0";
            String minutes = "";
            if (line.indexOf("day") >= 0)  {
                days = st.nextToken();
                st.nextToken();
            }
            // When an hour count with its unit is present, the unit token is consumed so that the
            // next token is the minutes or h:mm value.
            if (line.indexOf("hrs") >= 0 || line.indexOf("hr") >= 0) {
                hrs = st.nextToken();
                st.nextToken();
            }

            String mins = st.nextToken();
            String users = "";
            if (st.hasMoreTokens()) {
                users = st.nextToken();
            }
            // If the following token mentions users, the token before it was the user count and
            // not minutes. For example, "up 3 days, 2 users" gives minutes "" and so 3 days only.
            if (users.toLowerCase().indexOf("user") >= 0) {
                mins = "";
            }

            if (mins.endsWith(",")) {
                mins = mins.substring(0, mins.length() - 1);
            }

            int ind = mins.indexOf(":");
            if (ind < 0) {
                if (mins != null && mins.length() > 0) {
                    minutes = mins;
                }
            } else {
                hrs = mins.substring(0, ind);
                minutes = mins.substring(ind + 1);
            }
            double d = 0.0d;
            double h = 0.0d;
            double m = 0.0d;
            // Parsing stops at the first bad field, and later fields keep 0. An empty minutes
            // string gives a result of whole days and hours.
            try {
                d = Double.parseDouble(days);
                h = Double.parseDouble(hrs);
                m = Double.parseDouble(minutes);
            } catch (Exception e) {
            }
            upTimeArr = new double[1];
            numberOfDays = d * DAY;
            numberOfHours = h * HOUR;
            numbeOfMinutes = m * MINUTES;
            upTimeArr[0] = numberOfDays + numberOfHours + numbeOfMinutes;
            break;
        }
        return upTimeArr;
    }

    /**
     * Overwrites the file with the single double, which also updates its modification time. A
     * failure to close is ignored, and the stream is always cleared.
     */
    private void writeDoubleToFile(double d) {
        try {
            dos = new DataOutputStream(new FileOutputStream(f));
            dos.writeDouble(d);
            dos.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (Exception ex) {
            }
            dos = null;
        }
    }

    /**
     * Returns the stored uptime, -5 when the file is absent, or 0 when it can't be read, for
     * example when the file is shorter than 8 bytes.
     */
    private double readDoubleFromFile() {
        try {
            double d = 0.0d;
            if (!f.exists()) {
                d = -5.0d;
                return d;
            }
            dis = new DataInputStream(new FileInputStream(f));
            d = dis.readDouble();
            System.out.println("[UpTimeTest] d value while reading the log file =>" + d);
            return d;
        } catch (Exception ex) {
            System.out.println("[UpTimeTest] read file having some problem. so return zero!!!");
            ex.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception ex) {
            }
            dis = null;
        }
        return 0.0d;
    }

    /**
     * Empties ddLine so a reboot line is not reported again in later cycles.
     */
    public void freeTest() {
        ddLine = new String();
    }

    /**
     * Runs wevtutil to fetch the newest 10 matching System log events as text. It returns, joined
     * by "#~#", the descriptions of events dated within 15 minutes of the newest event, in
     * ascending date order. It returns an empty string when there is no output or an error occurs.
     */
    private String getEventMessages() {
        String downtimeDesc = "";
        try{
            String cmd  = "wevtutil qe System /q:\"*[System[(EventID=41) or (EventID=1074) or (EventID=6006) or (EventID=6008)]]\" /c:10 /f:text /rd:true";
            ArrayList logRecords = EgUtilities.createInstance().getExecOutputLines(cmd);
            // The first element of the returned list is taken as the output lines, and fewer than
            // two elements count as no result.
            if(logRecords == null || logRecords.size() < 2){
                return downtimeDesc;
            }
            ArrayList outArr = (ArrayList)logRecords.get(0);
            if(outArr == null || outArr.size() == 0){
                return downtimeDesc;
            }
            TreeSet dateSet = new TreeSet();
            Hashtable idTable = new Hashtable();
            Hashtable descTable = new Hashtable();
            Hashtable dateToEventIdTable = new Hashtable();
            String logLine = null;
            long logTime = -1;
            String eventId = "";
            int size = outArr.size();
            for(int  i = 0; i < size; i++){
                logLine = (String)outArr.get(i);
                if(logLine == null || logLine.trim().length() == 0){
                    continue;
                }
                logLine = logLine.trim();
                int idx = logLine.indexOf(":");
                // Each text record gives a Date line, then an Event ID line, then a Description
                // label with the text on the next line. Date and ID are held until that
                // description is read.
                if(logLine.startsWith("Date:")){
                    logTime = getDateLongValue(logLine.substring(idx+1).trim());
                    dateSet.add(new Long(logTime));
                }
                else if(logLine.startsWith("Event ID:")){
                    eventId = logLine.substring(idx+1).trim();
                }
                else if(logLine.startsWith("Description:")){
                    ++i;
                    if(i >= size){
                        continue;
                    }
                    logLine = (String)outArr.get(i);
                    if(logLine == null || logLine.trim().length() == 0){
                        continue;
                    }
                    logLine = logLine.trim();
                    // Only the first description seen for each event ID is kept. With /rd:true
                    // that is the newest one. It is filed under its date so it can be matched with
                    // the date window below.
                    if(!idTable.containsKey(eventId)){
                        idTable.put(eventId, new Long(logTime));
                        descTable.put(eventId, logLine);
                        ArrayList eArr = (ArrayList)dateToEventIdTable.get(new Long(logTime));
                        if(eArr == null){
                            eArr = new ArrayList();
                        }
                        eArr.add(eventId);
                        dateToEventIdTable.put(new Long(logTime), eArr);
                    }
                }
            }
            // only events within 15 minutes of the latest one are reported
            long limit = 60*15*1000;
            ArrayList filteredList = new ArrayList();
            if(dateSet.size() > 0){
                long last = ((Long)dateSet.last()).longValue();
                Iterator dateIterator = dateSet.iterator();
                Long dt = null;
                while(dateIterator.hasNext()){
                    dt = (Long)dateIterator.next();
                    if(dt == null){
                        continue;
                    }
                    if((last - dt.longValue()) <= limit){
                        filteredList.add(dt);
                    }
                }
            }

            if(filteredList != null && filteredList.size() > 0){
                int length = filteredList.size();
                for(int i = 0; i < length; i++){
                    ArrayList evtList = (ArrayList)dateToEventIdTable.get((Long)filteredList.get(i));
                    if(evtList == null || evtList.size() == 0){
                        continue;
                    }
                    int len = evtList.size();
                    for(int j = 0; j < len; j++){
                       String desc = (String)descTable.get((String)evtList.get(j));
                       if(desc == null || desc.trim().length() == 0){
                            continue;
                       }
                       if(downtimeDesc == null || downtimeDesc.trim().length() == 0){
                            downtimeDesc = desc;
                       }
                       else{
                            downtimeDesc = downtimeDesc + "#~#" + desc;
                       }
                    }
                }
            }
        }
        catch(Exception ex){

        }
        System.out.println("[UptimeTest] descStr " + downtimeDesc);
        return downtimeDesc;
    }

    /**
     * Cuts the text at the last dot to drop fractional seconds, then parses the rest as a local
     * date-time and returns epoch milliseconds. Returns -1 when there is no dot or the text
     * doesn't match the pattern.
     */
    public long getDateLongValue(String inputString) {
        long time = -1;
        Date date;

        String dateString = "";

        try {
            inputString = inputString.trim();
            dateString = inputString.substring(0, inputString.lastIndexOf("."));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            ParsePosition pos = new ParsePosition(0);
            date = sdf.parse(dateString);
            sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            time = date.getTime();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Runs the test repeatedly every 5 seconds until an exception ends the loop.
     */
    public static void main(String[] args) {
        UptimeTest obj = new UptimeTest(args);
        try {
            while (true) {
                obj.computeMeasures(new Hashtable());
                Thread.sleep(5000);
            }
        } catch (Exception ex) {

        }

    }
}
