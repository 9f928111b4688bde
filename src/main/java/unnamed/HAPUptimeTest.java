/*
 * Turns an uptime string collected for reportingName into three measures: a restart flag, uptime
 * or uptime delta in seconds, and uptime in minutes. Each poll parses the current uptime, compares
 * it with the value saved as a raw double in a per-reportingName file, then overwrites that file,
 * so the file's modification time marks the previous poll. On a detected restart it also builds
 * ddLine, a separator-joined row of downtime start, end, minutes and a maintenance flag.
 * checkFileNotExists covers polls with no usable saved value.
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

public class HAPUptimeTest extends HAProxyInfoTestBase {

	private double currSysuptime = 0.0;
	private double prevSysuptime = 0.0;

	private DataOutputStream dos = null;
	private DataInputStream dis = null;

	private File uptimeFile = null;
	/**
	 * Field initializers run after super(args) returns, so reportingName here is whatever the
	 * superclass constructor set.
	 */
	private String installdir = EgInstallInfo.getInstallDir() + "/agent/logs/hapuptime_" + reportingName + ".log";
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	private static final double DAY = 86400.0;
	private static final double HOUR = 3600.0;
	private static final double MINUTES = 60.0;

	/**
	 * Shared by all instances and filled once, under syncLock, from the agent's detail-data
	 * separator by the first constructor that finds it empty.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");

	private String reportMgrTime = new String("");
	private boolean isReportMgrTime = true;

	public String ddLine = "";

	public HAPUptimeTest(String args[]) {
		super(args);
		setMeasureCount(3);
		uptimeFile = new File(installdir);
		fixedTestPeriod = true;

		// Manager-time helpers of dateInfo are used unless this parameter is "no" or "false"; a
		// missing parameter keeps manager time.
		reportMgrTime = getValueForParam("reportmanagertime");
		if (reportMgrTime != null
				&& (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false"))) {
			isReportMgrTime = false;
		} else {
			isReportMgrTime = true;
		}

		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					fieldSep = testerInfo.getDDSeparator1();
				}
			}
		}

	}

	@Override
	public void computeMeasures(Hashtable oldStatsTable) {
		
		ArrayList<Double> um=new ArrayList<>();
		long currTime1 = 0;
		// Read before this poll rewrites the file, so it is when the previous uptime was saved; it
		// becomes the downtime start.
		currTime1 = uptimeFile.lastModified();
		collectMetrics();
		
		Hashtable measureHash = null;
		
		if(measuresHash != null) {
			if(measuresHash.containsKey(reportingName)) {
				measureHash = (Hashtable) measuresHash.get(reportingName);
			}
		}
		
		if(measureHash==null || measureHash.size()==0) {
			return;
		}
		
		String uptime = (String)measureHash.get("uptime");
		
		if(uptime==null || uptime.length()==0) {
			return;
		}
		
	
			// uptime is read as "<days>d <hours>h<minutes>m<seconds>s"
			uptime=uptime.trim(); 

			String days,hours,minutes,seconds;

			int currPtr = 0, startPtr = 0;
			int ptr1 = uptime.indexOf("d");
			int ptr2 = uptime.indexOf("h");
			int ptr3 = uptime.indexOf("m");
			int ptr4 = uptime.indexOf("s");

			days = uptime.substring(currPtr, ptr1);
			days = days.trim();
			startPtr = ptr1;
			// Skips both the "d" and the space after it.
			currPtr= startPtr + 2;
			
			hours = uptime.substring( currPtr, ptr2);
			hours = hours.trim();
			startPtr = ptr2;
			currPtr = startPtr+1;
			
			minutes = uptime.substring(currPtr, ptr3);
			minutes = minutes.trim();
			startPtr = ptr3;
			currPtr = startPtr+1;
			
			seconds = uptime.substring(currPtr, ptr4);
			seconds = seconds.trim();

			// For "3d 4h05m10s": 3*86400 + 4*3600 + 5*60 + 10 = 273910 seconds.
			double sysUptime = Integer.parseInt(uptime.substring(0, ptr1)) * DAY
							+ Integer.parseInt(uptime.substring(ptr1 + 2, ptr2)) * HOUR
							+ Integer.parseInt(uptime.substring(ptr2 + 1, ptr3)) * MINUTES 
							+ Integer.parseInt(uptime.substring(ptr3 + 1, ptr4));
			
			if(currSysuptime == 0.0 && !uptimeFile.exists()) {
				currSysuptime = sysUptime;
				checkFileNotExists();
			}else {
				
				if(!uptimeFile.exists()) {
					
					currSysuptime = sysUptime;
					checkFileNotExists();
					
				}else {
					
					currSysuptime = sysUptime;
					prevSysuptime = readDoubleFromFile();
					
					// A read error gives 0.0 and a missing file -5.0, so any non-positive value
					// falls to checkFileNotExists as if there were no history.
					if(prevSysuptime>0) {
						
						// A drop in uptime counts as a restart only when TIME_OUT_UPTIME is -1 or
						// the new uptime is within it.
						if((currSysuptime< prevSysuptime) && ( (EgMainAgent.TIME_OUT_UPTIME == -1) || 
								(currSysuptime <= EgMainAgent.TIME_OUT_UPTIME) )) {
							
							um.add(0, new Double(1));
							um.add(1, new Double(currSysuptime));
							um.add(2, new Double( currSysuptime / MINUTES) );
							
							SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
							Date startDate = null;
							
							long startTime, endTime;
							startTime = endTime = 0;
							String sTime="", enTime = "";
							
							long mt = System.currentTimeMillis();
							if (isReportMgrTime) {
								// Downtime runs from the previous save to the restart. In the
								// local-time branch, with the file saved 600 s ago and 120 s of
								// uptime, start is now-600 s, end now-120 s, so mntDiff is 8.0.
								startTime = (dateInfo.egetUTCDate()) - (mt - currTime1);
								sTime = dateInfo.egetDate(startTime);
		
								endTime = (dateInfo.egetUTCDate()) - ((long) (currSysuptime) * 1000);
								enTime = dateInfo.egetDate(endTime);
							} else {
								startTime = currTime1;
								sTime = df.format(new Date(startTime));
								
								endTime = (mt - ((long) (currSysuptime) * 1000));
								enTime = df.format(new Date(endTime));
							}
		
							if ((endTime - startTime) > 0L) {
								double mntDiff = (endTime - startTime) / 1000.0 / 60.0;
								String dataBufStr = sTime + fieldSep + enTime + fieldSep + round(mntDiff,4) + fieldSep;
								String maintenance = "No";
								if (checkMaintenance()) {
									maintenance = "Yes";
								}
								dataBufStr += maintenance;
								this.ddLine = dataBufStr;
							}
						}else {
							
							
							um.add(0, new Double(0));
							
							// A drop that failed the timeout test reports the full current uptime
							// rather than a negative delta.
							if(currSysuptime < prevSysuptime) {
								um.add(1,new Double(currSysuptime));
							}else {
								um.add(1,new Double(currSysuptime - prevSysuptime));
							}
							um.add(2,new Double( currSysuptime / MINUTES) );
							
						}
						
						// Saving also refreshes the file's modification time, the next downtime
						// start.
						prevSysuptime = currSysuptime;
						writeDoubleToFile(currSysuptime);
						this.addNewMeasure(um);
						
				}else {
					
						System.out.println("[HAPUptimeTest] read file having some issues!!!. So going to checkc the current time with measure period.");
						
						currSysuptime = sysUptime;
						checkFileNotExists();
					}
				}			
			}		
	}
	
	/**
	 * An uptime below one measure period (measurePeriod divided by 1000, used as seconds) is
	 * reported as a restart; a longer one gives flag 0 with -5 in the second slot. Both paths save
	 * the uptime and fill the inherited measures list.
	 */
	private void checkFileNotExists() {

		try {
			
			double mt = measurePeriod / 1000;
			
			if (currSysuptime < mt) {
				
				measures.add(0,new Double(1));
				measures.add(1, new Double(currSysuptime));
				measures.add(2, new Double( currSysuptime / MINUTES) );

				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				Date startedData = null;
				long startedDate, endDate;
				startedDate = endDate = 0;
				String startTime = "", endTime = "";

				long mt1 = System.currentTimeMillis();

				if (isReportMgrTime) {
					endDate = (dateInfo.egetUTCDate()) - mt1;
					endTime = dateInfo.egetDate(endDate);

					startedDate = (dateInfo.egetUTCDate()) - ((long) (currSysuptime) * 1000);
					startTime = dateInfo.egetDate(startedDate);
				} else {

					endDate = mt1;
					endTime = df.format(new Date(mt1));

					startedDate = mt1 - ((long) (currSysuptime) * 1000);
					startTime = df.format(new Date(startedDate));
				}

				if ((startedDate - endDate) > 0L) {
					double dataWithoutDSeperatiron = (startedDate -endDate) / 1000.0 / 60.0;
					String dataBufStr = startTime + fieldSep + startTime + fieldSep + "0.00" + fieldSep;
					
					String maintenance = "No";
					if (checkMaintenance()) {
						maintenance = "Yes";
					}
					dataBufStr += maintenance;
					this.ddLine = dataBufStr;
				}
				prevSysuptime = currSysuptime;
				writeDoubleToFile(currSysuptime);
				
				this.addNewMeasure(measures);
				
			} else {
				
				measures.add(0, new Double(0));
				measures.add(1, new Double(-5));
				measures.add(2, new Double(currSysuptime / MINUTES ));
				this.addNewMeasure(measures);
				writeDoubleToFile(currSysuptime);
			}

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMsg);
		}

	}
	
	/**
	 * Each call replaces the file's contents with one 8-byte double; failures are only printed.
	 */
	private void writeDoubleToFile(double c) {

		try {

			dos = new DataOutputStream(new FileOutputStream(uptimeFile));
			dos.writeDouble(c);
			dos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				dos.close();
			} catch (Exception e2) {

			}
			dos = null;

		}

	}

	/**
	 * A file shorter than 8 bytes makes readDouble throw, which returns 0.0.
	 */
	private double readDoubleFromFile() {

		double c = 0.0;
		try {
			if (uptimeFile.exists()) {

				dis = new DataInputStream(new FileInputStream(uptimeFile));
				c = dis.readDouble();
			} else {
				c = -5.0;
			}
		} catch (Exception e) {
			System.out.println("[HAPUptimeTest] read file having some problem. so return zero!!!");
			e.printStackTrace();
			c = 0.0;
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
			dis = null;
		}
		return c;
	}

	@Override
	public void freeTest() {

		this.ddLine = new String();

	}

	/*
	 * this main method used for testing the class
	 */

	public static void main(String[] args) {
		// Polls every 5 seconds until the first exception.
		HAPUptimeTest sysUptimeTest = new HAPUptimeTest(args);

		while (true) {
			try {
				sysUptimeTest.computeMeasures(new Hashtable());
				Thread.sleep(5 * 1000);
			} catch (Exception e) {
				return;
			}
		}
	}

}
