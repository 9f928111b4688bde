/*
 * Reports three measures per server/sub-object from its "uptime" field: a 0/1 restart flag, the
 * change in uptime since the stored value (the current uptime after a restart, -5 on the first
 * pass), and uptime divided by 60. The last uptime is kept as a single double in a per host and
 * port file under the install directory, so it also survives process restarts. That file holds one
 * value that every sub-object overwrites, so each comparison uses whatever was written last. When
 * uptime drops, the last-up time, restart time, downtime in minutes and a maintenance flag are
 * stored in rebootedHash_DD under the descriptor, and uptimeHash_DD exposes that table under
 * "isRebooted" for the detailed-diagnosis class.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class MongoCluUptimeTest extends MongoCluBase{

    public static void main(String[] mainParams) {
        MongoCluUptimeTest test = new MongoCluUptimeTest(mainParams);
        Hashtable params = new Hashtable();
        test.computeMeasures(params);
    }

    /**
     * While true, values are written to the file without being compared; cleared only after a pass
     * with no early return.
     */
    private boolean isFirstTime = true;
    double prevValue = 0.0;
    double diffuptime = 0.0;
    double rebooted = 0.0;
    private DataOutputStream dataOutStm = null;
    private DataInputStream dataInStm = null;
    private File file = null;
    private String installdir = "";
    /**
     * Read by MongoCluUptimeTest_DD; it holds just the "isRebooted" entry, which is the same table
     * object as rebootedHash_DD.
     */
    protected Hashtable uptimeHash_DD = new Hashtable();
    /**
     * Entries are only added or replaced here, so a descriptor's reboot details remain until a
     * later restart replaces them.
     */
    protected Hashtable rebootedHash_DD = new Hashtable();

    /**
     * Static, so these are shared by every instance in the process.
     */
    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
    /**
     * An empty string means the separator is not loaded yet; it is checked again inside the lock
     * on sync0 so only the first constructor fetches it.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    private Hashtable prevValueHT_WRAP = new Hashtable();
    private Hashtable prevValueHT = new Hashtable();



    public MongoCluUptimeTest(String [] mainParams) {
        super(mainParams);
        setMeasureCount(3);
        isNewDynamicInfoTest = true;
        // Despite its name, this holds a file path, one per target host and port, so each
        // monitored target keeps its own stored uptime.
        installdir = EgInstallInfo.getInstallDir() + "/agent/logs/mongodbuptime"+"_" + targetHost + "_" + portNo + ".log";
        file = new java.io.File(installdir);
        if(fieldSep.length() == 0)
        {
            synchronized(sync0)
            {
                if(fieldSep.length()==0)
                {
                    EgTesterInfo ti = new EgTesterInfo("agent");
                    fieldSep = ti.getDDSeparator1();                        
                }
            }
        }
    }
    
    public void computeMeasures(Hashtable params) {
        String methodName = methodNameTemplate("computeMeasures");
        // One-element holder for the uptime read in the current iteration.
        double[] uptimeTestValue = new double[1];
        double dbTotal = 0.0;

        // Taken before this run rewrites the file, so it is the time the previous value was
        // written; File.lastModified gives 0 when the file does not exist.
        long fileLastModified = file.lastModified();
        try {
            collectMetrics();
            Hashtable metricHash = getData();
            printOut(methodName+ "After call getData() method ::: metricHash.size : "+metricHash.size() +" metricHash : "+metricHash);
            Hashtable serverStatus = (Hashtable)metricHash.get("serverStatus");
            if (null == serverStatus || 0 == serverStatus.size()) { return; }
            for (Object serverKey_ : serverStatus.keySet()) {
                String serverKey = (String)serverKey_;
                Hashtable dbStatusHash = (Hashtable)serverStatus.get(serverKey);
                for (Iterator iter = dbStatusHash.keySet().iterator(); iter.hasNext();) {
                    double uptime = 0.0;
                    ArrayList outList = new ArrayList();
                    String subObjectKey = (String)iter.next();
                    Hashtable subObjectHash = (Hashtable)dbStatusHash.get(subObjectKey);
                    try {
                        // A sub-object with no uptime ends the whole call, leaving isFirstTime
                        // set.
                        if(!(subObjectHash.containsKey("uptime"))) {return;}
                        // A non-Double value throws ClassCastException and a null one throws on
                        // unboxing; both are caught below and end the call.
                        uptime = (Double)subObjectHash.get("uptime");
                    } catch (Exception e) {
                        printOutStackTrace(methodName+" MongoCluUptimeTest Exception while getting uptime measures from srvStatsHT. ", e);
                        return;
                    }
                    uptimeTestValue[0] = uptime;  

                    double currUptimeTestValue = uptimeTestValue[0];
                    // First pass: flag 0, delta -5 and uptime in minutes, e.g. 7200 seconds gives
                    // 120.
                    if (isFirstTime) {
                        double initUptimeTestValue = 0.0;
                        initUptimeTestValue = uptimeTestValue[0];
                        writeDoubleToFile(initUptimeTestValue);
                        outList.add(new Double(0)); //0
                        outList.add(new Double(-5.0));
                        outList.add(new Double(initUptimeTestValue / 60.0));
                        printOut(methodName+ " [isFirstTime] Descriptor :: " + serverKey + "/" + subObjectKey + "/" + dbName + " , measureList :: " + outList);
                        addNewMeasure(serverKey + "/" + subObjectKey, outList);

                    } else {
                        // A missing file yields -5, so any uptime of zero or more takes the
                        // no-restart branch with a delta of uptime + 5.
                        prevValue = readDoubleFromFile();
                        // A smaller uptime than stored means a restart: stored 86400 and now 120
                        // gives flag 1, 120 and 2.0.
                        if (currUptimeTestValue < prevValue) {
                            outList.add(new Double(1));
                            outList.add(new Double(currUptimeTestValue));
                            outList.add(new Double(currUptimeTestValue / 60.0));
                            printOut(methodName+ " [is not first time] (uptime < prevValue) Descriptor :: " + serverKey + "/" + subObjectKey + "/" + dbName + " , measureList :: " + outList);
                            addNewMeasure(serverKey + "/" + subObjectKey, outList);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            String lastUp = null, lastDown = null;
                            long bootTime = 0L, shutDownTime = 0L, millis = 0L;
                            String boot = "", shutDown = "";
                            millis = System.currentTimeMillis();
                            // Both branches compute the same two instants: when the previous value
                            // was written, and now minus the current uptime, i.e. when the process
                            // came back up; this one works from dateInfo.egetUTCDate() and
                            // dateInfo formatting.
                            if(isReportMgrTime){
                                bootTime = dateInfo.egetUTCDate()-(millis-fileLastModified);
                                lastUp = dateInfo.egetDate(bootTime);                                            
                                shutDownTime = dateInfo.egetUTCDate()-(long)currUptimeTestValue*1000L;
                                lastDown = dateInfo.egetDate(shutDownTime);
                            }else{
                                // With the file written at 10:00:00, now at 10:05:00 and uptime
                                // 120 s, lastUp is 10:00:00 and lastDown is 10:03:00.
                                bootTime = fileLastModified;
                                lastUp = sdf.format(new Date(bootTime));
                                // The cast to long applies to the uptime before multiplying, so
                                // fractional seconds are dropped.
                                shutDownTime = millis-(long)currUptimeTestValue*1000L;
                                lastDown = sdf.format(new Date(shutDownTime));
                            }  
                            long diff = shutDownTime-bootTime;
                            // Only a positive gap is recorded; in the example, 180000 ms gives 3.0
                            // minutes of downtime.
                            if(diff>0)
                            {
                                double downtime = diff/1000.0/60.0;
                                String maintenance = "No";
                                if(checkMaintenance())
                                    maintenance = "Yes";
                                // Four fields in fixed order, joined by the shared separator: last
                                // up, restart time, minutes rounded to four places, and Yes or No
                                // from checkMaintenance().
                                String downTimeDetails = lastUp + fieldSep + lastDown  + fieldSep + round(downtime,4) + fieldSep + maintenance;
                                rebootedHash_DD.put(serverKey + "/" + subObjectKey,downTimeDetails);
                            } 
                        } else {
                            // Raw difference in seconds, not divided by the test interval: 3600
                            // after 3300 gives 300.
                            diffuptime = currUptimeTestValue - prevValue;
                            double uptimVal = currUptimeTestValue / 60.0;
                            outList.add(new Double(0)); //0
                            outList.add(new Double(diffuptime));
                            outList.add(new Double(uptimVal));
                            printOut(methodName+ " [is not first time] !(uptime < prevValue) Descriptor :: " + serverKey + "/" + subObjectKey + "/" + dbName + " , measureList :: " + outList);
                            addNewMeasure(serverKey + "/" + subObjectKey, outList);
                        }
                    }
                    // Written for every descriptor in both branches, so the next descriptor or
                    // call compares against this value.
                    writeDoubleToFile(currUptimeTestValue);
                }
                // Re-put for each server, but always the same table object under the same key.
                uptimeHash_DD.put("isRebooted",rebootedHash_DD);
            }
            isFirstTime = false;
        } catch(Exception e) {
            printOutStackTrace(methodName+" MongoCluUptimeTest Exception while getting uptime measures. ", e);
        }        
    }  
    /**
     * A new FileOutputStream truncates the file, so it always holds exactly one 8-byte double.
     */
    private void writeDoubleToFile(double val) {
        String methodName = methodNameTemplate("writeDoubleToFile");
        try {
            dataOutStm = new DataOutputStream(new FileOutputStream(file));
            dataOutStm.writeDouble(val);
            dataOutStm.flush();
        } catch (Exception e) {
            printOutStackTrace(methodName+" MongoCluUptimeTest Exception while write double to File. ", e);
        }
        finally {
            // If opening the stream failed, dataOutStm is null here and the close error is
            // swallowed.
            try { dataOutStm.close(); } catch (Exception e) {}
            dataOutStm = null;   
        }
    }

  
    /**
     * Returns -5 when the file is absent and 0.0 when reading fails, such as on an empty file.
     */
    private double readDoubleFromFile() {
        String methodName = methodNameTemplate("readDoubleFromFile");
        double val = 0.0;
        try {
            if (file.exists()) {
                dataInStm = new DataInputStream(new FileInputStream(file));
                val = dataInStm.readDouble();
            } else { 
                val = -5.0; 
            }
            
        } catch (Exception e) {
            printOutStackTrace(methodName+" MongoCluUptimeTest Exception while read double from File. ", e);
        }
        finally {
            try { dataInStm.close(); } catch (Exception e) {}
            dataInStm = null;   
        }
        return val;
    }
}
