/*
 * Detects host reboots from the "System Up Time" counter of the "System" performance object, read
 * through a native JNI helper. computeMeasures compares the current uptime, in seconds, with the
 * value stored as a single 8-byte double in a log file named after the reporting name. It then
 * rewrites that file, so each run leaves the baseline for the next. A run normally adds one row of
 * three values for the host: a rebooted flag (1.0 or 0.0), uptime within the period in seconds,
 * and total uptime in minutes, with -5.0 marking a value that could not be found. After a reboot,
 * ddLine holds a "~!~"-separated row of start time, end time, downtime in minutes and maintenance
 * flag for WVDUptimeTest_DD.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class WVDUptimeTest extends GenericTest {
	private static final String object = "System";
	private static final String counters[] = {"System Up Time"};	
	private double currSysuptime = 0.0;
	private double prevSysuptime = 0.0;
	private EgJNIUtil egutil = null;
    private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File f = null;
	/**
	 * Field initialisers run after super(args) returns, so this path uses the reportingName the
	 * superclass constructor left; the constructor builds f from it.
	 */
	private String installdir = com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/sysuptime_"+reportingName+".log";
	/**
	 * Static, so every instance shares one date helper.
	 */
	private static com.eg.EgDateInfo  dateInfo= new com.eg.EgDateInfo ();
	private static final double DAY = 86400d;
	private static final double HOUR = 3600d;
	private static final double MINUTES = 60d;
	private static String fieldSep = new String("~!~");
	/**
	 * Only a Report_manager_time of "no" or "false", in any case, turns this off; a missing or
	 * other value keeps times based on dateInfo rather than the local clock.
	 */
	private boolean isReportMgrTime = true;
	/**
	 * Public so WVDUptimeTest_DD can read the reboot row; it stays empty until a run builds one
	 * with a positive delta.
	 */
	public String ddLine = "";
	private String hostname = "";
	
	public WVDUptimeTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		fixedTestPeriod= true;
		String rpt_passed = getValueForParam("Report_manager_time");
		if((rpt_passed != null) && ((rpt_passed.equalsIgnoreCase("no")) || (rpt_passed.equalsIgnoreCase("false")))){
			isReportMgrTime = false;
		}else{
			isReportMgrTime = true;
		}
		f = new File(installdir);
	}
	
	/**
	 * Empties ddLine; WVDUptimeTest_DD skips an empty line, so the same reboot row is not added
	 * again.
	 */
	@Override
	public void freeTest() {
		ddLine = new String();
	}
	@Override
	public void computeMeasures(Hashtable values){
		// Agentless monitoring adds no measures at all.
		if (meAgentless) {
			return;
		}
		hostname = com.eg.EgInstallInfo.getHostNameFromCommand();
		ArrayList timeStampValues = new ArrayList();
		String timeStamp = null;
		// Read before this run rewrites the file, so it is the time the previous uptime was
		// stored; File.lastModified gives 0 when the file is absent.
		long  current_time_long = f.lastModified();
		if(egutil == null){
			egutil = new EgJNIUtil();
		}
		double[] counterData = egutil.getCounterValue(object , counters);
		// The helper is stopped and dropped so the next run builds a new one; all three values are
		// -5.0 and the stored file is left as it was.
		if(counterData == null || counterData.length == 0){
			System.out.println("[WVDUptimeTest] could not get the perfmon object");
			if (egutil != null){
				egutil.stop();
				egutil = null;
			}
			currSysuptime = 0.0;
			timeStampValues.add(new Double(-5.0));
			timeStampValues.add(new Double(-5.0));
			timeStampValues.add(new Double(-5.0));
			addNewMeasure(hostname,timeStampValues);
			return;
		}
		// With no stored file there is no baseline, so checkFileNotExists decides from the current
		// uptime alone.
		if(currSysuptime == 0 && !f.exists()){
			currSysuptime =  counterData[0];
			System.out.println("[WVDUptimeTest] called at very first Time["+currSysuptime+"]");
			checkFileNotExists();
		}else if(!f.exists()){
			currSysuptime =  counterData[0];
			System.out.println("[WVDUptimeTest] called when there is no file["+currSysuptime+"]");
			checkFileNotExists();
		}else{
			currSysuptime =  counterData[0];
			// readDoubleFromFile gives 0.0 when reading fails, which the prevSysuptime > 0 test
			// below sends to checkFileNotExists.
			prevSysuptime = readDoubleFromFile();
			System.out.println("[WVDUptimeTest] "+reportingName+" Reportingname "+ currSysuptime+" "+ prevSysuptime+" "+(currSysuptime-prevSysuptime));
			if(prevSysuptime > 0){
				// An uptime smaller than the stored one means the counter restarted; when
				// TIME_OUT_UPTIME is not -1, the drop counts as a reboot only if the new uptime is
				// at most that value. Example: stored 5000, current 120 gives 1.0, 120.0 and 2.0
				// minutes.
				if(currSysuptime < prevSysuptime && (EgMainAgent.TIME_OUT_UPTIME == -1 || currSysuptime <= EgMainAgent.TIME_OUT_UPTIME)){
					timeStampValues.add(new Double(1.0));
					timeStampValues.add(new Double(currSysuptime));
					double uptime_min = currSysuptime/MINUTES;
					timeStampValues.add(new Double(uptime_min));
					SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					Date sysuptime_date = null;
					long start_time_long = 0;
					long end_time_long = 0;
					String start_time_str = "";
					String end_time_str = "";
					long  currentTime = System.currentTimeMillis();
					if(isReportMgrTime){
						// Start is when the previous uptime was stored and end is the boot time,
						// now minus current uptime; in this mode both are offset from
						// dateInfo.egetUTCDate() instead of the local clock.
						start_time_long =  (dateInfo.egetUTCDate()-(currentTime - current_time_long));
						start_time_str =  dateInfo.egetDate(start_time_long);
						end_time_long = (dateInfo.egetUTCDate()-( (long)currSysuptime*(long)1000) );
						end_time_str =  dateInfo.egetDate(end_time_long);
					}else{
						start_time_long =  current_time_long;
						start_time_str =  sdf.format(new Date( start_time_long ));
						end_time_long = (currentTime-( (long)currSysuptime*(long)1000) );
						end_time_str = sdf.format(new Date( end_time_long ));
					}
					// Example: file written at 10:00:00, now 10:10:00, uptime 120 s puts boot at
					// 10:08:00, so delta is 480000 ms and downTime 8.0 minutes; a non-positive
					// delta leaves ddLine unchanged.
					long delta = (long)(end_time_long - start_time_long);
					if(delta >0){
						double downTime = (delta/1000.00/60.00);
						String isMaint = "No";
						if(checkMaintenance()){
							isMaint = "Yes";
						}
						ddLine = start_time_str + fieldSep + end_time_str + fieldSep + round(downTime,4) + fieldSep + isMaint;
					}
				}else{
					// No reboot counted: period uptime is the growth since the stored value, so
					// 5000 to 5300 gives 300.0; a drop past the time-out reports the whole current
					// uptime instead.
					timeStampValues.add(new Double(0.0));
					if(currSysuptime < prevSysuptime)
						timeStampValues.add(new Double(currSysuptime));
					else
						timeStampValues.add(new Double(currSysuptime - prevSysuptime));
					double uptime_min = currSysuptime/MINUTES;
					timeStampValues.add(new Double(uptime_min));
				}
				// Stores this reading as the next run's baseline; without it later runs would
				// compare against a stale value.
				prevSysuptime = currSysuptime;
				writeDoubleToFile(currSysuptime);
				addNewMeasure(hostname,timeStampValues);
			}else{
				System.out.println("[WVDUptimeTest] read file having some issues!!!. So going to checkc the current time with measure period.");
				currSysuptime =  counterData[0];
				checkFileNotExists();
			}
		}
	}
	
	/**
	 * Handles runs with no usable baseline, filling the inherited measures list. Since && binds
	 * tighter than ||, the reboot branch runs either when uptime is positive, below one measure
	 * period (measurePeriod / 1000, in seconds) and the time-out is -1, or whenever uptime is at
	 * most TIME_OUT_UPTIME.
	 */
	private void checkFileNotExists(){
		try{
			long measure_period = measurePeriod/1000L;
			if(currSysuptime > 0 && currSysuptime < measure_period && EgMainAgent.TIME_OUT_UPTIME == -1 || currSysuptime <= EgMainAgent.TIME_OUT_UPTIME){
				measures.add(new Double(1.0));
				measures.add(new Double(currSysuptime));
				double uptime_min = currSysuptime/MINUTES;
				measures.add(new Double(uptime_min));
				SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				Date sysuptime_date = null;
				long start_time_long = 0;
				long end_time_long = 0;
				String start_time_str = "";
				String end_time_str = "";
				long  currentTime = System.currentTimeMillis();
				if(isReportMgrTime){
					start_time_long =  (dateInfo.egetUTCDate()-currentTime);
					start_time_str =  dateInfo.egetDate(start_time_long);
					end_time_long = (dateInfo.egetUTCDate()-( (long)currSysuptime*(long)1000) );
					start_time_str =  dateInfo.egetDate(end_time_long);
				}else{
					start_time_long =  currentTime;
					start_time_str =  sdf.format(new Date( start_time_long ));
					end_time_long = (currentTime-( (long)currSysuptime*(long)1000) );
					start_time_str = sdf.format(new Date( end_time_long ));
				}
				long delta = (long)(end_time_long - start_time_long);
				if(delta >0){
					double downTime = (delta/1000.00/60.00);
					String isMaint = "No";
					if(checkMaintenance()){
						isMaint = "Yes";
					}
					// Downtime is written as the fixed text 0.00 here.
					ddLine = start_time_str + fieldSep + start_time_str + fieldSep + "0.00" + fieldSep + isMaint;
				}
				prevSysuptime = currSysuptime;
				writeDoubleToFile(currSysuptime);
				addNewMeasure(hostname,measures);
			}else{
				// Not treated as a fresh boot: flag 0.0, period uptime unknown (-5.0), total
				// minutes still reported, and the file is written so the next run has a baseline.
				measures.add(new Double(0.0));
				measures.add(new Double(-5.0));
				double uptime_min = currSysuptime/MINUTES;
				measures.add(new Double(uptime_min));
				addNewMeasure(hostname,measures);
				writeDoubleToFile(currSysuptime);
			}
		}catch(Exception e){
			String str = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,str);
		}
	}

	/**
	 * Overwrites the file with one 8-byte double; dos is closed and cleared in finally whether or
	 * not the write succeeded.
	 */
	private void writeDoubleToFile(double value){
		try{
			dos =  new DataOutputStream(new FileOutputStream(f));
			dos.writeDouble(value);
			dos.flush();
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			try{
				dos.close();
			}catch(Exception e){}
			dos = null;
		}
	}
	
	/**
	 * Returns -5.0 when the file is missing and 0.0 when reading fails, such as for an empty file
	 * or one shorter than 8 bytes.
	 */
	private double readDoubleFromFile(){
		double d = 0.0;
		try{
			if(!f.exists()){
				d = -5.0;
				return d;
			}
			dis =  new DataInputStream(new FileInputStream(f));
			d = dis.readDouble();
			System.out.println("[WVDUptimeTest] d value while reading the log file =>"+d);
		}catch(Exception e){
			System.out.println("[WVDUptimeTest] read file having some problem. so return zero!!!");
			e.printStackTrace();
		}finally{
			try{
				dis.close();
			}catch(Exception e){}
			dis = null;
		}
		return d;
	}
	/**
	 * Releases the native helper; computeMeasures creates a new one if it runs again.
	 */
	@Override
	public void stopTest() {
		if (egutil != null){
			egutil.stop();
			egutil = null;
		}
	}
}
