/*
 * Reports three uptime measures for an ESX host on each run and keeps the previous uptime in a
 * per-host file so that consecutive runs can be compared. computeMeasures takes the host's current
 * time and boot time from getUptimeData and derives uptime in seconds. It reads the prior value
 * through readDoubleFromFile, decides whether a reboot occurred, then stores the new value with
 * writeDoubleToFile. The measures are, in order, a reboot flag, a seconds value, and total uptime
 * in minutes. On a reboot it also fills ddLine with the previous check time, reboot time, outage
 * minutes and maintenance state, which freeTest clears.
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

public class EsxUptimeTest extends EsxHealthBaseReal { 
  /**
   * Fixed at false; when true, computeMeasures and the file helpers print their values to standard
   * output.
   */
  private boolean debugEnabled = false;
  /**
   append all the variables with either curr or prev eg: currvalue, prevvalue etc to indicate the
   fact that these variables will be used in computing measures.
   Try to reuse variables as much as possible and also reset them at appropriate places. This will 
   reduce the number of objects created, thus reducing the memory and sweeping load!!
   */
  private double currSysuptime = 0.0;
  /**
   * currSysuptime stays 0.0 until uptime data arrives, which marks a first run; prevSysuptime
   * holds the value read back from the file.
   */
  private double prevSysuptime = 0.0;
  private DataOutputStream dos =  null;
  private DataInputStream dis = null;
  private File f = null;
  /**
   * Field initializers run after the superclass constructor, so reportingName is already set; each
   * host gets its own file holding one 8-byte double.
   */
  private String installdir = EgInstallInfo.getInstallDir()+"/agent/logs/"+"EsxUptime_"+reportingName+".log";
  /**
   * Shared by all instances and filled once from the agent settings in the constructor, with sync0
   * as the lock.
   */
  private static String fieldSep = new String("");
  private static String sync0 = new String("x");
  public String ddLine ="";
  /**
   * Shared helper that supplies the UTC-based times and date text used when isReportMgrTime is
   * set.
   */
  private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
  private String reportMgrTime = new String("");
  private boolean isReportMgrTime = true;

  public EsxUptimeTest(String args[]) {
    super(args);
    setMeasureCount(3);
    fixedTestPeriod = true;
    isNewDynamicInfoTest = true; 
    f = new File(installdir);
    reportMgrTime= getValueForParam("reportmanagertime");

    // Only the values no and false, in any case, turn report-manager time off; a missing parameter
    // leaves it on.
    if((reportMgrTime != null) && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false")))
	isReportMgrTime = false;
    else
	isReportMgrTime = true;
    // Double-checked initialization: the outer test skips the lock once the separator is set, and
    // the inner test keeps a second thread from loading it again.
    if (fieldSep.length() == 0) {
		synchronized(sync0) {
			if (fieldSep.length() == 0) {
				EgTesterInfo etif  = new EgTesterInfo("agent");
				fieldSep = etif.getDDSeparator1();
			}
		}
	}

  }

  @SuppressWarnings("unchecked")
public void computeMeasures(Hashtable dataTab) {
  	ArrayList x = new ArrayList();
  	double[] uptime = new double[2];
  	boolean isInMaintenanceMode= false;
  	long currentEsxTime=0l;
  	long bootTime=0l;

  	/**
  	 We can use dataTab for getting the dynamic dataName mapping.
  	 Structure of this hashtable is hostname, Hashtable . The latter 
  	 hashtable has the dataName as the key and instanceName , dataValue
  	 as the value.
  	 The easy way is to use method isDataCollected.
  	 Check for this first.
  	 */
  	boolean gotData = isDataCollected();
  	// Without collected data the run adds no measures at all, not even -5 values.
  	if (!gotData) {
  		return;
  	}
  	/**
          Use the timestamp feature, we can use this for 
          getting the time of last modification of the 
          log file. For a data driven test, this will tell
          what is the time of the arrival of data locally.
  	 */
  	long lastModified = f.lastModified();
  	// lastModified was read before this run writes the file, so it is the time of the previous
  	// run's write, or 0 if the file does not exist.
  	if (gotData) {
  		Hashtable uptimeHt = getUptimeData();
  		// No uptime data yields -5 for all three measures and resets currSysuptime to 0.0, so a
  		// later run with the file also missing is handled as a first run.
  		if (uptimeHt == null || uptimeHt.size() == 0) {
  			currSysuptime = 0.0;
  			x.add(new Double(-5));
  			x.add(new Double(-5));
  			x.add(new Double(-5));
  			addNewMeasure(x);
  			return;
  		}
  		if(uptimeHt != null && uptimeHt.size() > 0){
  			Long currentEsxT= (Long)uptimeHt.get("CurrentEsxTime");
  			Long bootTimeTemp= (Long)uptimeHt.get("BootTime");
  			Boolean isInMaintenanceModeTemp = (Boolean)uptimeHt.get("MaintenanceMode");

  			if(this.debugEnabled)  {
  				System.out.println("[EsxUptimeTest]"+" Esx is "+reportingName+" esxTime "+currentEsxT+" boot time "+bootTimeTemp);
  			}
  			if(isInMaintenanceModeTemp!=null){
  				isInMaintenanceMode= isInMaintenanceModeTemp.booleanValue();
  			}
  			if(currentEsxT != null){
  				currentEsxTime= currentEsxT.longValue();
  			}
  			if(bootTimeTemp!= null){
  				bootTime=bootTimeTemp.longValue();
  			}
  			double upt=0.0;
  			// A negative host time reports -5 for all three measures without touching the file.
  			if (currentEsxTime < 0) { //-5.0
  				x.add(new Double(-5));
  				x.add(new Double(-5));
  				x.add(new Double(-5));
  				addNewMeasure(x);
  				return;
  			}
  			else if (currentEsxTime > bootTime) {
  				// Long division truncates to whole seconds before widening: 1,000,005,500 minus
  				// 1,000,000,000 ms gives 5.0.
  				upt= (currentEsxTime-bootTime)/1000;
  			}
  			else{
  				//if current time < boot time , there might be a chance to get current time of less value. so get it once again.
  				Hashtable uptimeHtAgain = toGetDetailsOnceAgain();
  				// Host time not after boot time triggers one refetch; an empty refetch ends the
  				// run with no measures and no file update.
  				if (uptimeHtAgain == null || uptimeHtAgain.size() == 0) {
  					return;
  				}
  				Long currentEsxTAgain= (Long)uptimeHtAgain.get("CurrentEsxTime");
  				if(currentEsxTAgain != null){
  					currentEsxTime= currentEsxTAgain.longValue();
  				}
  			}
  			if(this.debugEnabled)  {
  				System.out.println("[EsxUptimeTest]"+" 2 Esx is "+reportingName+" esxTime "+currentEsxT+" boot time "+bootTimeTemp);
  			}
  			// The refetched time is checked again; if it is still not after boot time, upt stays
  			// 0.0 and is reported as the current uptime.
  			if (currentEsxTime < 0) {
  				x.add(new Double(-5));
  				x.add(new Double(-5));
  				x.add(new Double(-5));
  				addNewMeasure(x);
  				return;
  			}
  			else if (currentEsxTime > bootTime) {
  				upt= (currentEsxTime-bootTime)/1000;
  			}
  			uptime[0]= upt;
  		}

  		if (uptime == null || uptime.length == 0) {
  			currSysuptime = 0.0;
  			x.add(new Double(-5));
  			x.add(new Double(-5));
  			x.add(new Double(-5));
  			addNewMeasure(x);
  			return;
  		}
  		// First run with no stored file: no reboot can be detected, so the flag is 0, the seconds
  		// measure is -5 and total uptime is uptime/60 (7200 s gives 120.0 minutes); the value is
  		// then stored for the next run.
  		if ((currSysuptime == 0.0) && (!f.exists())) {
  			currSysuptime = uptime[0];
  			x.add(new Double(0.0));
  			x.add(new Double(-5));
  			double totUptime = currSysuptime / 60;
  			x.add(new Double(totUptime));
  			if(this.debugEnabled)
  				System.out.println("[EsxUptimeTest]"+" 1st time Esx is "+reportingName+" currSysuptime "+currSysuptime+" totUptime "+totUptime);
  			addNewMeasure(x);
  			writeDoubleToFile(currSysuptime);
  			return;
  		}
  		else  if (!f.exists()) {
  			// The file is missing on a later run, so the baseline is rebuilt the same way.
  			currSysuptime = uptime[0];
  			x.add(new Double(0.0));
  			x.add(new Double(-5));
  			double totUptime = currSysuptime / 60;
  			x.add(new Double(totUptime));
  			if(this.debugEnabled)
  				System.out.println("[EsxUptimeTest]"+" no log file case Esx is "+reportingName+" currSysuptime "+currSysuptime+" totUptime "+totUptime);
  			addNewMeasure(x);
  			writeDoubleToFile(currSysuptime);
  			return;
  		}

  		currSysuptime = uptime[0];
  		// The file exists at this point, so this returns the stored value, or 0.0 if it cannot be
  		// read.
  		prevSysuptime = readDoubleFromFile();

  		if(this.debugEnabled)
            System.out.println("[EsxUptimeTest]"+" Esx is "+reportingName+" currSysuptime "+currSysuptime+" prevSysuptime "+prevSysuptime);

  		// A drop in uptime is considered only while TIME_OUT_UPTIME is -1 or the new uptime is
  		// within it; otherwise the final else reports the difference as growth.
  		if(currSysuptime < prevSysuptime && (EgMainAgent.TIME_OUT_UPTIME == -1 || currSysuptime <= EgMainAgent.TIME_OUT_UPTIME)){
  			double timeSyncThreshold = EgMainAgent.EgTimesyncforEsxUptime;
  			// A drop no larger than a positive sync threshold counts as a clock adjustment: prev
  			// 300 and curr 270 with threshold 60 gives 30, so no reboot, while prev 86400 and curr
  			// 300 gives 86100, a reboot. A threshold of 0 or less makes every qualifying drop a
  			// reboot.
  			double diffTmp = prevSysuptime-currSysuptime;

  			//the uptime dropped by more than the time sync threshold: treat it as a reboot
  			if(!(timeSyncThreshold > 0.0 && diffTmp <= timeSyncThreshold)) {
  				// Reboot: flag 1, seconds since boot as the second measure, total minutes as the
  				// third.
  				x.add(new Double(1));
                x.add(new Double(currSysuptime));
                double totUptime = currSysuptime / 60;
                x.add(new Double(totUptime));
                SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
                java.util.Date createdDate = null;
                long time = 0;
                long reboot_time = 0; //to store reboot timestamp in millis
                String createdDateStr = "";
                String reboot_time_Str = "";
                long currentTimeMillis=0l;

                if(isReportMgrTime){
                	currentTimeMillis=System.currentTimeMillis();
                	// Shifts the previous write time onto the egetUTCDate clock by subtracting how
                	// long ago, on this machine, the file was written.
                	time=dateInfo.egetUTCDate() - (currentTimeMillis - lastModified);
                	createdDateStr = dateInfo.egetDate(time);

                	// Reboot time is now minus uptime; the cast binds before the multiply, so
                	// uptime is cut to whole seconds first.
                	reboot_time = dateInfo.egetUTCDate() - (long)currSysuptime*1000;
                	reboot_time_Str =  dateInfo.egetDate(reboot_time);
                }
                else{
                	// Without report-manager time, the local file time and the host's boot time
                	// are formatted directly.
                	time=lastModified;
                	createdDateStr= formatter.format(new Date(time));
                	reboot_time_Str= formatter.format(new Date(bootTime));
                	reboot_time=bootTime;
                }
                long diff =0l;
                // Outage is counted only when the reboot falls after the previous write; otherwise
                // diff stays 0 and ddLine keeps its earlier value.
                if(reboot_time >= time)
                	diff = reboot_time - time;
                if (diff > 0) {
                	// Milliseconds to minutes: 90,000 ms gives 1.5, rounded to 4 places in the
                	// line.
                	double outageTime = (double) (diff / 1000.0);
                	outageTime = (outageTime/60);
                	String isInMaintenanceModeText="No";
                	if(isInMaintenanceMode)
                		isInMaintenanceModeText="Yes";
                	ddLine = createdDateStr + fieldSep + reboot_time_Str + fieldSep	+ round(outageTime, 4)+fieldSep+isInMaintenanceModeText;
                }
  			} else {
  				// Drop within the sync threshold: no reboot and no interval value.
  				x.add(new Double(0.0));
  				x.add(new Double(-5));
  				double totUptime = currSysuptime / 60;
  				x.add(new Double(totUptime));
            }
  		}
  		else {
  			x.add(new Double(0.0));
  			// Normal case: seconds of uptime gained since the stored value, e.g. 3660 minus 3600
  			// gives 60.
  			x.add(new Double(currSysuptime-prevSysuptime));
  			double totUptime = currSysuptime / 60;
  			x.add(new Double(totUptime));
  		}
  		prevSysuptime = currSysuptime;
  		if(this.debugEnabled)
			  System.out.println("[EsxUptimeTest]"+" Esx is "+reportingName+" prevSysuptime here "+prevSysuptime);
  		// The new uptime is stored before the measures are added, so the next run compares against
  		// it, including right after a reboot.
  		writeDoubleToFile(currSysuptime);
  		addNewMeasure(x);
  		return;
  	}
  }

  public void freeTest() {
	  // Resets ddLine to empty; computeMeasures sets it again only on a reboot with a positive
	  // outage.
	  ddLine = new String();
  }

  private void writeDoubleToFile(double value) {
  	if(this.debugEnabled)
		  System.out.println("[EsxUptimeTest]"+" Esx is "+reportingName+" writing to file "+value);
  	try {
  		// Overwrites the file with a single double; if opening fails, the close in finally hits
  		// null and that error is silently ignored.
  		dos = new DataOutputStream(new FileOutputStream(f));
  		dos.writeDouble(value);
  		dos.flush();
  	} catch(Exception e) {
  		e.printStackTrace();
  	} finally {
  		try {dos.close();} catch(Exception e) {}
  		dos = null;
  	}
  }

  private double readDoubleFromFile() {
  	double retVal = 0.0;
  	try {
  		if(f.exists()) {
  			retVal = 0.0;
  			dis = new DataInputStream(new FileInputStream(f));
  			// Reads the first 8 bytes as a double; a shorter file throws and the method returns
  			// 0.0.
  			retVal = dis.readDouble();
  			if(this.debugEnabled)
				System.out.println("[EsxUptimeTest]"+" Esx is "+reportingName+" reading from file "+retVal);
  		} else {
  			// -5.0 marks a missing file.
  			retVal = -5.0;
  		}
  	} catch(Exception e) {
  		e.printStackTrace();
  	} finally {
  		try {dis.close();} catch(Exception e) {}
  		dis = null;
  	}
  	return retVal;
  }

  public static void main(String args[]) {
	// Runs the test standalone once a minute with an empty table until any exception, including an
	// interrupt, ends the loop.
	EsxUptimeTest fat = new EsxUptimeTest(args);
  	try {
  		while(true) {
  			fat.computeMeasures(new Hashtable());
  			System.out.println(" [EsxUptimeTest]"+" going to sleep for 1 minute");
  			Thread.sleep(60000);
  			System.out.println(" [EsxUptimeTest]"+" after sleep ");
  			System.out.println("=========================================");
  		}
  	} catch(Exception e) {
  		return;
  	}
  }
}
